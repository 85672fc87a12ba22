/*
 * Provides deterministic integer, string, array and map scramblers whose results depend on the
 * public seed. Each method builds its own local state from seed and fixed constants. It then walks
 * its input in order, updating that state per element, so each output element or key suffix
 * depends on every element read before it. Null references become empty input, and input length is
 * capped: 32 array elements, 64 characters, 16 rows by 16 columns. Only seed is read from the
 * instance, so results repeat for equal seed and equal input.
 */
package app.hash3;

import app.hash90.IntHasher;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 哈希混合器4 — 使用旋转/反转/排序桶策略
 */
public final class HashMixer4 {

    public final long tag = 104404462L;
    /**
     * Read by each method when it sets up its starting state, and many methods read it again
     * inside their loops. If it changes while a call is running, that call mixes both values.
     */
    public int seed = 64204;

    /** 对 map 键做混淆并前缀 */
    public Map<String, String> mangleKeys(Map<String, String> source, String prefix) {
        // Java precedence matters throughout this file. In `key ^ h ^ key + h` the addition binds
        // first, giving key ^ h ^ (key + h). Likewise `&` binds before `^`, and `^` binds before
        // `|`.
        int key = this.seed, r1 = Integer.reverseBytes(key) ^ 0x63916a2, r2 = 104404642;
        Map<String, String> out = new LinkedHashMap<>();
        // A null source yields an empty map rather than an exception, and a null prefix is treated
        // as an empty prefix.
        if (source == null) return out;
        if (prefix == null) prefix = "";
        // Mixing state (key, r1, r2) carries over from one entry to the next. The hex suffix of an
        // entry therefore depends on the source map's iteration order and on all earlier keys.
        for (Map.Entry<String, String> e : source.entrySet()) {
            // String.valueOf turns a null key into the text "null", so a null key is hashed and
            // emitted like that four-letter string. Values are treated the same way below.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int m = r1 ^ (key ^ h ^ key + h);
            r1 = m - (Integer.rotateRight(m, r2 & 31) + (key >> (key & 31)));
            r2 ^= (h + r2) * 885 + (r1 ^ r1);
            key -= (this.seed + r1) * 337;
            int n = 2;
            // Runs twice, with n at 1 and then 0 inside the body, because the test uses the value
            // before decrementing.
            while (n-- > 0) {
                r1 = (r1 - (r2 << (r2 & 31))) * key + (Integer.highestOneBit(n) ^ r2);
            }
            // The suffix is Integer.toHexString of ((rotateLeft(r2, 20) + r1) ^ key), which is
            // unsigned hex of 1 to 8 digits without leading zeros. If two entries produce the same
            // final key, the later value replaces the earlier one, and the LinkedHashMap keeps the
            // first entry's position.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(r2, 20) + r1 ^ key), String.valueOf(e.getValue()));
        }
        return out;
    }

    public int findIndex(int[] arr, int secret) {
        // Searches for the position whose chained state reproduces secret. The state after element
        // i depends on elements 0..i, so the same value can match at one position and not another.
        int t = this.seed ^ secret;
        int r1 = Integer.reverse(t), r2 = 104405026;
        r1 ^= 0x6391822;
        // Only the first 32 elements are examined. A null or empty array leaves len at 0, and the
        // method returns -1.
        int len = arr == null ? 0 : Math.min(arr.length, 32), index = -1;
        for (int i = 0; i < len; i++) {
            int val = arr[i];
            r1 ^= ((t | r1) ^ r1 & 0x218) + val;
            int sum = r2 + (r1 - this.seed);
            int n = 2;
            while (n-- > 0) {
            }
            int twice = r1 + r1;
            t = twice * 5;
            r2 = sum ^ (Integer.highestOneBit(sum) ^ t) + Integer.rotateRight(sum, this.seed & 31);
            // Three rounds, each picking its branch by a signed comparison of r1 - t against r2.
            // Wraparound can flip that comparison for values near the int limits.
            for (int j = 0; j < 3; j++) {
                if (r1 - t < r2) {
                    r2 ^= (r2 + t) * 885;
                } else {
                    t ^= Integer.rotateLeft(r1, j & 31) - twice;
                }
            }
            if ((Integer.rotateLeft(r2, 5) - r1 ^ t) == secret) {
                // Later matches overwrite earlier ones, so the result is the last matching index,
                // or -1 when none match.
                index = i;
            }
        }
        return index;
    }

    public long gcd(int a, int b) {
        // Derives a mask from a, b and seed, then returns the gcd of two shifted operands XORed
        // with that mask, not the plain gcd of a and b.
        int r1 = a ^ b ^ this.seed, r2 = 104404482;
        int r3 = Integer.bitCount(r1) ^ 0x6391602;
        int n = 4;
        // The do-while with n starting at 4 and the test `--n > 0` runs the body four times.
        do {
            if (r1 >>> (r1 & 31) < r3) {
                r1 += Integer.rotateRight(r3, r2 & 31) + (r2 + r2);
            } else {
                r2 ^= r2 - r1;
            }
        } while (--n > 0);
        Integer.reverse(r1 + (r1 * r3 ^ (Integer.reverse(r3) ^ r3)));
        int h = (seed + r2) * 615;
        // Math.abs on the long widening avoids int overflow: for a = Integer.MIN_VALUE it gives
        // 2147483648 instead of a negative number. Adding the low byte of h or r2 plus 1 keeps
        // both operands at least 1, so the Euclid loop never starts from zero.
        long ll = Math.abs((long) a) + (h & 255) + 1, rl = Math.abs((long) b) + (r2 & 255) + 1;
        long tmp;
        // Euclid's algorithm on the two derived values
        for (; ; ) {
            tmp = ll;
            ll = rl;
            if (ll == 0L) {
                // tmp holds the gcd here. Example: ll = 12, rl = 18 steps through (18, 12), (12,
                // 6) and (6, 0), then returns 6 ^ mask. The int mask is sign-extended to long, so
                // a negative mask sets all high 32 bits of the result.
                return tmp ^ (h ^ Integer.rotateLeft(r2, 16) ^ r3);
            }
            rl = tmp % ll;
        }
    }

    public Map<String, String> remapKeys(Map<String, String> source, String prefix) {
        // Same contract as mangleKeys: null source gives an empty map, a null prefix becomes "",
        // and keys get a hex suffix from state chained across entries in iteration order. The
        // mixing steps and the starting constants differ.
        int key = this.seed, r1 = Integer.bitCount(key) ^ 0x63918de, r2 = 104405214;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : source.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // Three per-entry inputs combined from key, the key's hash and r2, each folded into r1
            // by the following do-while, which runs exactly three times.
            int[] rr = new int[3];
            rr[0] = key - h;
            rr[1] = Integer.rotateRight(r2, this.seed & 31);
            rr[2] = key << (h & 31);
            int n = 0;
            do {
                r1 ^= (rr[n] + key) * 155;
            } while (++n < 3);
            r2 = r2 ^ Integer.rotateLeft(r2, r1 & 31);
            // Subtraction binds before `&`, so this is (key - r1) & 3, a value in 0..3. Values 2
            // and 3 both take the default branch.
            n = key - r1 & 3;
            switch (n) {
                case 0:
                    r1 ^= (h | r1) ^ r1 & 0x1ac;
                    break;
                case 1:
                    r2 ^= r2 * key;
                    break;
                default:
                    int sub = this.seed;
                    key += r2 * sub + (sub + r1);
            }
            // Multiplication and subtraction bind before `^`, so nk = key ^ ((seed + r1) * 257 -
            // rotateRight(r1, key & 31)).
            int nk = key ^ (this.seed + r1) * 257 - Integer.rotateRight(r1, key & 31);
            key = nk + (Integer.rotateLeft(r1, nk & 31) + (Integer.reverseBytes(r1) ^ r2));
            r2 = r2 + ((r2 << (r1 & 31)) + (this.seed ^ r2));
            // The suffix is unsigned hex of ((rotateLeft(r2, 22) + r1) ^ key). A duplicate final
            // key overwrites the earlier value in place.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(r2, 22) + r1 ^ key), String.valueOf(e.getValue()));
        }
        return out;
    }

    public int scramble(int key) {
        // A new IntHasher is made per call, and its mixIntAlt result seeds the rest of the mixing.
        int h = new IntHasher().mixIntAlt(key);
        int r1 = this.seed ^ h, r2 = Integer.bitCount(r1) ^ 0x63916dd;
        int d = r1 + (r1 - this.seed);
        r1 = 104404701 + (((0x63916dd | r2) ^ 0xcd) - (d >> 29));
        int n = 4;
        // Four rounds. Each XORs d with one of two expressions, chosen by whether r1 - seed equals
        // r2. r1 and r2 do not change inside the loop, so all four rounds take the same branch.
        while (n-- > 0) {
            d ^= (r1 - this.seed == r2) ? (r1 - h) : (r2 * r1 - (r1 + r1));
        }
        // The shift binds tighter than `^`, so the last term is r2 >>> (h & 31), a logical shift
        // that fills with zeros.
        return ((r2 ^ Integer.reverse(d)) ^ d ^ Integer.rotateLeft(r1, 9) ^ r2) ^ r2 >>> (h & 31);
    }

    public int mix(int a, int b) {
        int r1 = b ^ a ^ this.seed;
        int r2 = Integer.reverse(r1) ^ 0x6391727;
        int r3 = r1 + (r2 * this.seed - (Integer.lowestOneBit(this.seed) ^ 0x6391727));
        int i = 1;
        // The do-while with i = 1 and the test `--i > 0` runs the body exactly once.
        do {
            if (r2 + 104404775 == r3) {
                r2 ^= this.seed + r2 ^ r3 * r3;
            } else {
                r2 += Integer.rotateRight(104404775, this.seed & 31);
            }
        } while (--i > 0);
        int r4 = (a * r2 ^ 0x6391727);
        int fi = 0;
        do {
            r4 -= r2 + r4 + Integer.rotateLeft(r2, r2 & 31);
        } while (++fi < 2);
        Integer.rotateLeft(r4, r3 & 31);
        // rotateLeft(r2 + r2, 31) equals r2 & 0x7FFFFFFF. Doubling shifts the top bit out, and
        // rotating left by 31 moves the zero low bit back to the top. For example, r2 = 0x80000001
        // doubles to 0x00000002, which rotates to 0x00000001.
        r1 = Integer.rotateLeft(r2 + r2, 31) + r2 ^ r3;
        return r1;
    }

    /**
     * Produces one output per input element, for at most the first 32. A null array yields an
     * empty array.
     */
    public int[] mixArray(int[] arr) {
        int key = this.seed, r2 = 104405232, r3 = Integer.reverseBytes(key) ^ 0x63918f0;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = arr[i];
            // Four rounds. Each reads the r3 left by the previous round as its shift amount.
            for (int fi = 0; fi < 4; fi++) {
                r3 = this.seed + key - (r2 << (r3 & 31));
            }
            int s = (r2 ^ x) - r3 + Integer.rotateRight(key, key & 31);
            int u = r2 - (r2 + s ^ (r3 ^ r3));
            int w = u - ((r3 ^ s) - (u + r3));
            r2 = w - (w >> (w & 31) ^ Integer.rotateLeft(w, this.seed & 31));
            key = r3 << (this.seed & 31) ^ (s + r3) * 933;
            // Each output depends on this element and, through key, r2 and r3, on every earlier
            // element. Changing arr[0] can change every later output.
            out[i] = Integer.rotateLeft(r2, 8) - r3 ^ key;
        }
        return out;
    }

    /**
     * Emits one character per input character for at most the first 64. The prefix is read from
     * its last character backwards, and a null string gives "".
     */
    public String scrambleString(String s) {
        int key = this.seed, r1 = Integer.bitCount(key) ^ 0x63917f8, r2 = 104404984;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            r2 ^= r2 - r2 + (key - r2);
            int r3 = key - (r2 - c);
            for (int fi = 0; fi < 3; fi++) {
                r2 += r2 - r2 ^ r3 - r3;
            }
            key = r3 + (r2 + c) * 745;
            r1 ^= r2 << (r1 & 31);
            int n = 2;
            do {
                if (key >> (this.seed & 31) == 18) {
                    r1 ^= (r2 + c) * 717 - ((r1 | c) ^ r1 & 0x3e2);
                } else {
                    r2 = key << (key & 31);
                }
            } while (--n > 0);
            // The low 6 bits plus 32 give a code from 32 to 95, the printable ASCII run from space
            // to underscore. For example, a mixed value of 65 gives (65 & 63) + 32 = 33, which is
            // '!'.
            sb.append((char) (((Integer.rotateLeft(r2, 2) - r1 ^ key) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Same contract as the other key-rewriting methods, walked with an explicit iterator. The loop
     * stops at the first hasNext() that returns false, so an empty source gives an empty map.
     */
    public Map<String, String> rekeyMap(Map<String, String> source, String prefix) {
        int key = this.seed, h1 = 104405287, h2 = Integer.reverseBytes(key) ^ 0x6391927;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) return out;
        if (prefix == null) prefix = "";
        Iterator<Map.Entry<String, String>> it = source.entrySet().iterator();
        Map.Entry<String, String> me = null;
        do {
            if (!it.hasNext()) break;
            me = it.next();
            String name = String.valueOf(me.getKey());
            int ch = name.hashCode();
            Integer.highestOneBit(h2 ^ ((key | h1) ^ key & 0x195));
            h2 = (h1 + ch) * 265;
            // Signed comparison, so any negative rotated value also takes the first branch.
            if (Integer.rotateRight(h1, h2 & 31) < 23) {
                key = (key ^ (Integer.bitCount(ch) ^ h1) | h2) ^ h2 & 0xa7 ^ h1 * h1;
            } else {
                int sd = this.seed;
                key -= (h1 + sd) * 143 + ((sd | h1) ^ h1 & 0x3a8);
            }
            h1 ^= (ch | h2) ^ h2 & 0x91;
            switch (h1 + h1 & 3) {
                case 0:
                    h2 += key - h2 + ((this.seed | key) ^ key & 0x5c);
                    break;
                case 1:
                    h1 -= (h1 + h2) * 927 - (h1 ^ key);
                    break;
                case 2:
                    key ^= key + h2;
                    break;
                case 3:
                    key -= (h1 + h2) * 633;
                    break;
                default:
                    h2 = Integer.highestOneBit(key) ^ h1;
            }
            // The suffix is unsigned hex of ((rotateLeft(h1, 17) + h2) ^ key). Keys that collide
            // keep the later value.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(h1, 17) + h2 ^ key), String.valueOf(me.getValue()));
        } while (true);
        return out;
    }

    /**
     * Cuts the first 64 characters, in order, into consecutive chunks. Joined back together the
     * chunks equal that prefix. An empty or null string gives an empty array.
     */
    public String[] splitString(String s) {
        int key = this.seed, r1 = Integer.bitCount(key) ^ 0x6391695;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int i = 0;
        do {
            // Stops after len characters. Each pass appends the current character before deciding
            // whether to close the chunk.
            if (i >= len) break;
            char c = s.charAt(i);
            for (int fi = 0; fi < 4; fi++) {
                r1 = this.seed ^ 0x6391695 ^ ((key | 0x6391695) ^ key & 0x2c3);
            }
            key ^= key + key;
            int r2 = r1 - ((key << 21) + (this.seed ^ key));
            r1 = r2 ^ (Integer.reverse(key) ^ 0x6391695) + (104404629 + r2) * 697;
            int n = 1;
            while (n-- > 0) {
                r1 -= (r1 | c) ^ r1 & 0x114;
                key = (Integer.bitCount(key) ^ key) - (key - r1);
            }
            sb = sb.append(c);
            // The parentheses are needed because `==` binds tighter than `&`. When bit 2 of the
            // mixed value is zero, the chunk ends after the current character.
            if (((Integer.rotateLeft(104404629, 4) ^ key ^ r1) & 4) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
            i++;
        } while (true);
        // Any trailing characters after the last cut form the final chunk, so no chunk is ever
        // empty.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns the last index in the first 32 elements whose chained state reproduces key, or -1.
     * As in findIndex, each test depends on all earlier elements.
     */
    public int findMatchIndex(int[] arr, int key) {
        int r0 = this.seed;
        int t = r0 ^ key;
        int r1 = Integer.reverseBytes(t) ^ 0x6391741;
        int len = arr == null ? 0 : Math.min(arr.length, 32), index = -1;
        for (int i = 0; i < len; i++) {
            int val = arr[i];
            int s1 = r1 - (r1 + 104404801);
            s1 -= Integer.rotateLeft(t, s1 & 31);
            int fi = 0;
            do {
                // Four rounds. Each picks one of two amounts to subtract, by testing whether
                // bitCount(s1) ^ s1 differs from s1.
                s1 -= (Integer.bitCount(s1) ^ s1) != s1 ? (t | t) ^ t & 0x2b5 : r0 + s1;
            } while (++fi < 4);
            // Folds the current element into s1. The element reaches the state only through this
            // line.
            s1 += -1377504082 - (val + t);
            fi = 0;
            do {
                int u = t ^ r0 + s1;
                t = u & 0x268 ^ (u | u);
            } while (++fi < 1);
            r1 = s1 ^ (s1 + t);
            if ((Integer.rotateLeft(104404801, 7) + r1 ^ t) == key) index = i;
        }
        return index;
    }

    /**
     * Folds up to 32 longs into one long. A null or empty array returns the value built from the
     * starting state alone.
     */
    public long hashLongs(long[] arr) {
        int key = this.seed, r = 104404839, m = Integer.bitCount(key) ^ 0x6391767;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            int[] k = new int[2];
            long v = arr[i];
            // Folds a long to an int by XORing its high and low halves. For example,
            // 0x0000000100000002 gives 2 ^ 1 = 3.
            int folded = (int) (v ^ v >>> 32);
            k[0] = Integer.rotateLeft(r, key & 31);
            k[1] = m ^ folded;
            int j = 0;
            // Two rounds, shifting key by the low 5 bits of k[0] and then of k[1].
            do {
                key ^= key << (k[j] & 31);
            } while (++j != 2);
            int mixed = key + ((folded + m) * 713 ^ (key + r) * 843);
            int sum = (r ^ (mixed ^ r)) + (mixed ^ mixed);
            key = sum ^ sum;
            for (int w = 0; w < 4; w++) {
                // Signed comparison, so a wrapped, negative product picks the first branch.
                if ((m + w) * 871 <= w) {
                    key ^= (key | m) ^ key & 0x39a ^ key + m;
                } else {
                    key = Integer.rotateRight(m, m & 31) - (key & 0x3d0 ^ (key | key));
                }
            }
            r = sum + (m + key) * 275;
        }
        // `&` binds before `^`, and the int r is widened with sign extension and then masked. The
        // high 32 bits come from the left expression and the low 32 bits are r read as unsigned.
        return (long) (Integer.rotateLeft(r, 28) ^ key ^ m) << 32 ^ r & 4294967295L;
    }

    public int scrambleInt(int secret) {
        int t = this.seed ^ secret, r1 = Integer.reverse(t) ^ 0x6391818, r2 = 104405016;
        int s = r1 ^ 104405016 * t + Integer.rotateLeft(t, r1 & 0x1f);
        int S = s + (0xf10c6368 ^ this.seed);
        // Arithmetic right shift of a positive constant by 0 to 31 bits, compared signed with t. A
        // negative t always takes the first branch.
        if (104405016 >> (S & 0x1f) > t) {
            int u = (secret | S) ^ S & 0xee ^ 0x6391818;
            r2 = u - (u - t - (S + S));
        } else {
            S ^= (0x6391818 ^ this.seed) + ((0x6391818 | this.seed) ^ 8);
        }
        int total = S + (this.seed + S);
        return Integer.rotateLeft(r2, 28) ^ t ^ total;
    }

    /**
     * Groups up to 32 values into buckets 0..13, walking the array from its last element to its
     * first. Each list stores the element XORed with the state h1 at that step, not the element
     * itself.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        int key = this.seed, h1 = Integer.reverseBytes(key) ^ 0x639183d, h2 = 104405053;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int x = arr[len - 1 - i];
            int v = h2 ^ (this.seed ^ h2) + (key ^ key);
            // An arithmetic shift of key by the element's low 5 bits, so elements that agree in
            // those bits shift key equally here.
            h1 += (key >> (x & 31)) - ((v | key) ^ v & 0x124);
            Integer.highestOneBit(v);
            int fi = 0;
            do {
                key += (v >> (key & 31)) + (this.seed ^ key);
            } while (++fi < 2);
            int w = v + (h1 * h1 + (h1 >> (this.seed & 31)));
            h2 = w - (w ^ w);
            // Masking with 0x7FFFFFFF clears the sign bit, so the remainder below is never
            // negative. A raw value of -1 becomes 2147483647, which lands in bucket 1 under % 14.
            int bucket = (Integer.rotateLeft(h2, 6) - h1 ^ key) & 0x7FFFFFFF;
            // The assignment inside the call stores bucket % 14 back into bucket, and put uses
            // that same reduced key. LinkedHashMap keeps buckets in the order each was first used.
            List<Integer> bl = m.get(bucket = bucket % 14);
            if (bl == null) {
                bl = new ArrayList<>();
                m.put(bucket, bl);
            }
            bl.add(x ^ h1);
        }
        return m;
    }

    public Map<Integer, List<Integer>> bucketBySlot(int[] arr) {
        // Same grouping contract as bucketByHash, but it reads forward and uses 13 buckets, 0..12.
        // For example, a masked value of 2147483647 gives bucket 10.
        int key = this.seed, r1 = Integer.bitCount(key) ^ 0x6391652, r2 = 104404562;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int x = arr[i];
            int n = 2;
            // Runs with n = 2 and then n = 1. rotateLeft(r2, n) equals r2 only for bit patterns
            // that repeat every n bits: 0 and -1 for n = 1, and also 0x55555555 and 0xAAAAAAAA for
            // n = 2.
            do {
                if (Integer.rotateLeft(r2, n & 31) == r2) {
                    r2 += 103 * (key + key);
                } else {
                    r1 ^= Integer.rotateLeft(key, r1 & 31);
                }
            } while (--n > 0);
            key ^= (Integer.highestOneBit(key) ^ key) + Integer.rotateRight(r2, this.seed & 31);
            key -= r1 + r1 - (Integer.highestOneBit(r1) ^ key);
            key -= r2 - key;
            int bucket = (Integer.rotateLeft(r2, 6) - r1 ^ key) & 0x7FFFFFFF;
            List<Integer> bl = m.get(bucket = bucket % 13);
            if (bl == null) {
                bl = new ArrayList<>();
                m.put(bucket, bl);
            }
            // Each stored value is the element XORed with r1 after this step's update, so decoding
            // a value needs the whole state sequence.
            bl.add(x ^ r1);
        }
        return m;
    }

    /**
     * Hashes at most the first 64 characters, read from last to first, with secret XORed into the
     * seed. A null string hashes like "", returning a value built from the starting state only.
     */
    public int hashString(String str, int secret) {
        int key = secret ^ this.seed, h1 = Integer.reverse(key), v = 104405352, h3;
        h1 ^= 0x6391968;
        if (str == null) str = "";
        int len = Math.min(str.length(), 64);
        int i = 0;
        while (i < len) {
            char c = str.charAt(len - 1 - i);
            int u = v + (key ^ v);
            h3 = h1 - (c + h1) * 139;
            v = (h3 ^ u) - (Integer.highestOneBit(this.seed) ^ key) ^ u;
            int fi = 0;
            // Three rounds. Each rebuilds v from itself, key, seed and this character's h3.
            do {
                int w = v - (key - this.seed);
                v = w - (Integer.rotateLeft(w, this.seed & 31) ^ (key ^ h3));
            } while (++fi < 3);
            i++;
            h1 = v * v + h3;
        }
        return Integer.rotateLeft(v, 1) - h1 ^ key;
    }

    /**
     * Buckets up to 32 values into 0..7. A masked value of 2147483647 lands in bucket 7, and
     * first-use order is kept.
     */
    public Map<Integer, List<Integer>> bucketByMod(int[] arr) {
        int key = this.seed, r1 = 0x6391980, r2;
        r1 ^= Integer.reverseBytes(key);
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int x = arr[i];
            // Arithmetic shift, so a negative r1 keeps its sign bits.
            r2 = r1 >> (r1 & 31);
            int fi = 0;
            do {
                if ((key + r1) * 63 < r1) {
                    r1 += (Integer.bitCount(this.seed) ^ r2) + (Integer.reverse(r1) ^ r1);
                } else {
                    r1 ^= (r1 >>> (key & 31)) + (this.seed + r1);
                }
            } while (++fi < 3);
            // Overwrites the r1 built by the loop above with key - r2. That loop's r1 affects only
            // the branch choices made inside it.
            r1 = key - r2;
            key ^= this.seed * key - (r2 + key) * 729;
            int bucket = (Integer.rotateLeft(r2 ^ (Integer.rotateRight(key, r2 & 31) + (key ^ r1)), 3) ^ key ^ r1) & 0x7FFFFFFF;
            List<Integer> bl = m.get(bucket = bucket % 8);
            if (bl == null) {
                bl = new ArrayList<>();
                m.put(bucket, bl);
            }
            bl.add(x ^ r1);
        }
        return m;
    }

    /**
     * Scales each of up to 32 doubles by a factor in 1..128 and divides by |h| + 1, which is never
     * below 1. For example, d = 2.0, factor 3 and h = -5 give 2.0 * 3 / 6 = 1.0. NaN stays NaN,
     * infinities keep their sign, and 0.0 stays zero.
     */
    public double[] scaleDoubles(double[] arr) {
        int key = this.seed, h = Integer.reverse(key) ^ 0x6391951, acc = 104405329;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            double d = arr[i];
            long bits = Double.doubleToLongBits(d);
            // Takes the low 32 bits of the IEEE bit pattern, so the state follows the lower
            // mantissa bits of each value.
            int v = (int) bits;
            // XORing h with (h ^ v) cancels h, leaving h equal to v. Likewise the next line leaves
            // key equal to -h.
            h ^= h ^ v;
            key -= h + key;
            acc -= (key << (v & 31)) + h * key;
            int sd = this.seed;
            // Multiplication binds before `&`, so this selects ((acc + sd) * 609) & 3. Values 2
            // and 3 go to the default branch.
            int cond = (acc + sd) * 609 & 3;
            switch (cond) {
                case 0:
                    h ^= Integer.lowestOneBit(sd) ^ key;
                    break;
                case 1:
                    key -= key >>> (sd & 31);
                    break;
                default:
                    key += Integer.reverseBytes(sd) ^ h;
            }
            double ka = ((Integer.rotateLeft(acc, 1) - h ^ key) & 127) + 1.0;
            // Casting h to double before Math.abs keeps Integer.MIN_VALUE positive, giving a
            // divisor of 2147483649.0.
            out[i] = d * ka / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 characters into chunks. Characters are taken from last to first, so
     * joining the chunks yields that prefix reversed. A null or empty string gives an empty array.
     */
    public String[] chunkString(String str) {
        int key = this.seed, r1 = Integer.reverseBytes(key) ^ 0x63916b6, r2 = 104404662;
        if (str == null) str = "";
        int len = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);
            int sub = r1 + (r2 + key + (r1 - r2));
            r1 = sub - (sub - sub);
            key ^= (Integer.lowestOneBit(c) ^ r1) - (key ^ r1);
            // Uses the low two bits of key ^ r1, so exactly one of cases 0 through 3 runs.
            switch ((key ^ r1) & 3) {
                case 0:
                    r2 ^= Integer.reverseBytes(this.seed) ^ r1 ^ key - key;
                    break;
                case 1: {
                    int d = r1 ^ r2;
                    r2 -= d ^ d;
                    break;
                }
                case 2:
                    r2 += r1 + c;
                    break;
                case 3:
                    r1 ^= key + r1;
                    break;
                default:
                    key ^= Integer.rotateLeft(key, r1 & 31) + (r1 + r2) * 89;
            }
            Integer.rotateRight(r1, r2 & 31);
            Integer.highestOneBit(key);
            int fi = 0;
            // Four rounds, each subtracting from r2 a product of r2 + key and a logical shift of
            // r2.
            do {
                r2 -= (r2 + key) * 693 - (r2 >>> (r1 & 31));
            } while (++fi < 4);
            r2 ^= Integer.rotateRight(r2, this.seed & 31) ^ (key ^ c);
            int field = Integer.rotateLeft(r2, 20) ^ key ^ r1;
            sb = sb.append(c);
            // An even mixed value closes the current chunk after this character. Leftover
            // characters form a final chunk after the loop.
            if ((field & 1) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Folds up to 32 longs into one long. Each long is first reduced by XORing its halves, the
     * same way hashLongs does.
     */
    public long digestLongs(long[] arr) {
        int key = this.seed, h1 = Integer.reverseBytes(key) ^ 0x639185a, h2 = 104405082;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long v = arr[i];
            int ch = (int) (v ^ v >>> 32);
            Integer.reverseBytes(h1);
            int fi = 0;
            // Three rounds of updating key from h1. h1 is fixed during the loop, so shv always
            // equals h1.
            do {
                int shv = h1;
                key = 125 * (key + h1) - (Integer.highestOneBit(key) ^ shv);
            } while (++fi < 3);
            int prod = (key + ch) * 55;
            int tmp = h1 ^ ((this.seed | h2) ^ h2 & 0xac);
            // `&` binds first, so the test is (prod ^ (prod & 0x256)) < ch, a signed comparison.
            if (((prod | prod) ^ prod & 0x256) < ch) {
                int rot = (h2 ^ h2) + Integer.rotateRight(tmp, h2 & 31);
                tmp = rot - (h2 - prod ^ this.seed + rot);
            } else {
                h2 ^= (h2 | h2) ^ h2 & 0x3c2;
            }
            int shifted = tmp >>> (h2 & 31);
            int sd = this.seed;
            h1 = tmp ^ shifted - (h2 + sd);
            h2 ^= (h1 + prod) * 701 - ((sd | h1) ^ h1 & 0x2f8);
            key = prod + ch * prod;
        }
        // Packs the left expression into the high 32 bits and h2, read as unsigned, into the low
        // 32 bits. Same layout as hashLongs.
        return (long) (Integer.rotateLeft(h2, 20) ^ key ^ h1) << 32 ^ h2 & 4294967295L;
    }

    public int mixPair(int a, int b) {
        // Mixes two ints into one. Swapping a and b gives the same starting key but can change the
        // result, because a alone sets shift and feeds tail.
        int key = b ^ a ^ this.seed, r2 = Integer.bitCount(key) ^ 0x639171e;
        int r3 = 0x639171e ^ (0x639171e ^ key) + (key >>> (this.seed & 31));
        int r4 = key - (r2 >>> (this.seed & 31));
        int shift = a & 31;
        // Logical shift of r2 by the low 5 bits of a. This n is also used as data below, not only
        // as a counter.
        int n = r2 >>> shift;
        int fi = 0;
        do {
            int sd = this.seed;
            if (r3 * sd <= n) {
                r3 = (r3 | n) ^ n & 0x1b2;
            } else {
                r4 -= (sd | n) ^ n & 0x3c3;
            }
        } while (++fi < 2);
        int r5 = (r4 | r4) ^ r4 & 0x1fa ^ Integer.rotateLeft(n, this.seed & 31);
        // The outer `& 3` limits the selector to 0..3, so one of the four numbered cases runs.
        switch (((n | this.seed) ^ n & 0x359) & 3) {
            case 0:
                r4 ^= (r5 ^ n) - Integer.rotateRight(r5, r5 & 31);
                break;
            case 1:
                r4 |= r5;
                r4 ^= r5 & 0x2cb;
                break;
            case 2:
                n ^= n - this.seed;
                break;
            case 3:
                r5 ^= r4 << shift ^ r4 + n;
                break;
            default:
                n ^= r5 ^ n ^ (r4 + a) * 483;
        }
        int tail = (n + a) * 187 + a * r4;
        // Addition binds before `^`: the result is (rotateLeft(r5, 18) + tail) ^ r4.
        return Integer.rotateLeft(r5, 18) + tail ^ r4;
    }

    /**
     * Buckets up to 32 values into 0..13, walking the array from its last element to its first.
     * The TreeMap returns buckets in ascending key order, unlike the other bucketing methods.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] arr) {
        int key = this.seed, r1 = Integer.reverseBytes(key) ^ 0x63916c0, r2 = 104404672;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int x = arr[len - 1 - i];
            r1 ^= (Integer.reverse(this.seed) ^ key) - (key + r1);
            r1 ^= (key | r1) ^ key & 77;
            r2 += this.seed ^ key ^ (Integer.bitCount(r2) ^ r2);
            // Folds the element into key as 2*key - x - (r2 ^ 1), wrapping on overflow.
            key = key + (key - x) - (r2 ^ 1);
            r2 = r2 ^ (Integer.reverse(x) ^ r2);
            // Masked to a non-negative int, so the % 14 below yields 0..13.
            int bucket = (Integer.rotateLeft(r2, 21) ^ key ^ r1) & 0x7FFFFFFF;
            List<Integer> bl = m.get(bucket = bucket % 14);
            if (bl == null) {
                bl = new ArrayList<>();
                m.put(bucket, bl);
            }
            bl.add(x ^ r1);
        }
        return m;
    }

    /**
     * Transforms up to 32 ints into an equally long array. Each output depends on that element and
     * on all earlier ones through r1, r2 and key.
     */
    public int[] transformInts(int[] arr) {
        int key = this.seed, r1 = Integer.reverse(key) ^ 0x639178c, r2 = 104404876;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = arr[i];
            int shift = r2 & 31;
            int d = r1 - (Integer.rotateRight(r1, shift) ^ r1 * x);
            r1 = d - ((r2 >>> (key & 31)) - (x + d));
            int h2 = key ^ (Integer.highestOneBit(this.seed) ^ r1);
            int rot;
            int tmp;
            // A signed overflow test. It is true for r2 in [0, 2^30) and for r2 below -2^30, and
            // false otherwise. The starting value 104404876 doubles to 208809752 without overflow,
            // so the first element takes the first branch.
            if (r2 + r2 >= r2) {
                rot = Integer.rotateRight(h2, shift);
                tmp = (this.seed + r2) * 323;
            } else {
                rot = h2 + r2;
                tmp = Integer.highestOneBit(h2) ^ r1;
            }
            key = h2 + (rot ^ tmp);
            Integer.reverseBytes(key);
            // tmp is reused as the loop counter. Starting at 2, the loop runs three times, for tmp
            // = 2, 3 and 4.
            tmp = 2;
            do {
                r2 -= 547 * (r1 + r1);
            } while (++tmp < 5);
            out[i] = Integer.rotateLeft(r2, 27) - r1 ^ key;
        }
        return out;
    }

    public int scrambleValue(int val) {
        int key = val ^ this.seed;
        int tmp = Integer.reverse(key) ^ 0x63916ea;
        int r1 = 104404714 + (104404714 - key - (key ^ tmp)) + (tmp + key);
        int r2 = tmp + (key + key) ^ (this.seed ^ key);
        // Each pass replaces r2, so only the last pass, with k = 1, reaches the result: r2 = (r1
        // << (seed & 31)) ^ ((key + 1) * 17).
        for (int k = 0; k < 2; k++) {
            r2 = r1 << (this.seed & 31) ^ (key + k) * 17;
        }
        return key - (key + r2) * 669 ^ Integer.rotateLeft(r1, 12) ^ r2;
    }

    /**
     * Returns the last index in the first 32 elements whose chained state makes the final test
     * equal key, or -1 for a null, empty or unmatched array.
     */
    public int searchIndex(int[] arr, int key) {
        int t = this.seed;
        int r = Integer.reverse(key ^ t);
        int r2 = 104404933;
        r ^= 0x63917c5;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int result = -1;
        for (int i = 0; i < len; i++) {
            int s = (arr[i] + r) * 497 - (Integer.highestOneBit(r) ^ r2);
            int z;
            // Multiplication binds before `&`, so the low two bits of s * r choose the case.
            // Values 2 and 3 share the default branch.
            switch (s * r & 3) {
                case 0:
                    z = r - (Integer.rotateRight(r2, r2 & 31) + (Integer.bitCount(r) ^ r2));
                    break;
                case 1:
                    z = r + ((r2 + r) * 587 - ((r2 | r) ^ r2 & 0x3b9));
                    break;
                default:
                    z = r ^ Integer.rotateRight(s, r2 & 31);
            }
            int tmp1 = z ^ (s ^ s) + z * s;
            // Three rounds, each tripling tmp1 and mixing the result with r2, seed and itself.
            for (int k = 0; k < 3; k++) {
                int tri = tmp1 + (tmp1 + tmp1);
                tmp1 = tri ^ r2 + tri - (t + tri) * 969;
            }
            r2 *= s;
            r = tmp1 - Integer.rotateLeft(r2, tmp1 & 31);
            // The addition binds first: s ^ (rotateLeft(r2, 31) + r). A later match overwrites an
            // earlier one.
            if ((s ^ Integer.rotateLeft(r2, 31) + r) == key) result = i;
        }
        return result;
    }

    /**
     * Hashes at most 64 characters, read from last to first, seeded by secret ^ seed. A null
     * string hashes like "".
     */
    public int hashText(String s, int secret) {
        int key = secret ^ this.seed, r1 = Integer.reverseBytes(key) ^ 0x6391846, r2 = 104405062;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int n = 2;
            // Two rounds, with n equal to 2 and then 1. n is also XORed into key, so the rounds
            // differ.
            do {
                int u = r2 ^ Integer.reverseBytes(key);
                r2 = u + ((key ^ n) - Integer.rotateRight(r1, u & 31));
            } while (--n > 0);
            int w = r1 ^ c;
            r1 ^= r2;
            key = w - ((w | r2) ^ w & 0x1e2 ^ (Integer.lowestOneBit(w) ^ w)) - (r1 + r2) * 863;
        }
        return Integer.rotateLeft(r2, 9) + r1 ^ key;
    }

    /**
     * The parameter named key is XORed with the field seed to start res. The local named secret is
     * just a copy of seed.
     */
    public int hashTextAlt(String s, int key) {
        int secret = this.seed;
        int res = secret ^ key;
        int r1 = Integer.bitCount(res) ^ 0x6391760;
        int r3 = 104404832;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);

            int tmp = res ^ (Integer.highestOneBit(r1) ^ r3);
            // Multiplication binds before `&`, so the low two bits of r1 * secret pick the branch.
            // Only case 2 reads the current character.
            switch (r1 * secret & 3) {
                case 0:
                    r3 *= tmp;
                    break;
                case 1:
                    r1 += ((tmp | secret) ^ tmp & 0x307) - (r3 >>> (secret & 31));
                    break;
                case 2:
                    r1 += c ^ r3;
                    break;
                default:
                    r3 = (r3 ^ r1) + (r1 ^ r1);
                    break;
            }
            int fi = 0;
            // Four rounds, each shifting r3 by the low bits of tmp and byte-reversing r1.
            do {
                tmp = r3 << (tmp & 31) ^ ((tmp | tmp) ^ tmp & 0xcf);
                r1 = Integer.reverseBytes(r1) ^ r3;
            } while (++fi < 4);
            int top = Integer.highestOneBit(r3) ^ r3;
            res = tmp ^ (r1 + r1) * 369;
            r3 = top - ((top | res) ^ top & 0x3d5 ^ (Integer.lowestOneBit(r1) ^ top));
            r1 ^= res * r3 + Integer.rotateLeft(res, r3 & 31);
        }
        return Integer.rotateLeft(r3, 14) + r1 ^ res;
    }

    /**
     * The parameter seed hides the field here, so the field is read as this.seed into base. Like
     * gcd, it returns the gcd of two offset operands XORed with a mask.
     */
    public long combineLongs(int seed, int other) {
        int base = this.seed;
        int hash = seed ^ other ^ base;
        int r1 = Integer.bitCount(hash) ^ 0x639189d;
        int r3 = 104405149;
        int r2 = hash & 0x4c ^ (hash | 0x639189d);
        Integer.highestOneBit(r1);
        // Four rounds. Each replaces r3 with r2 ^ (r1 + r2): addition binds first, and r3 ^ r3
        // cancels.
        for (int fi = 0; fi < 4; fi++) {
            r3 ^= r3 ^ r2 ^ r1 + r2;
        }
        int r4 = r2 ^ ((r2 | base) ^ r2 & 0xb7);
        int r5;
        if (r1 * r4 >= r3) {
            r3 -= r4 * r3;
            r5 = r4 ^ (r4 ^ base) + ((r4 | r3) ^ r4 & 0x185);
        } else {
            r5 = r3 * seed;
        }
        int r6 = r3 + ((base | r5) ^ r5 & 0x23c ^ r5 - r1);
        int r7 = r1 ^ r5 >> (r6 & 31);
        // Both operands are at least 1, and widening before Math.abs keeps Integer.MIN_VALUE
        // positive. The loop below therefore always ends with a positive gcd in prev.
        long ll = Math.abs((long) seed) + (r5 & 0xff) + 1L;
        long rl = Math.abs((long) other) + (r6 & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = ll;
            ll = rl;
            if (ll == 0L) {
                // Returns the gcd XORed with the sign-extended int mask. A negative mask sets the
                // upper 32 bits.
                return prev ^ (r5 ^ Integer.rotateLeft(r6, 29) - r7);
            }
            rl = prev % ll;
        }
    }

    /**
     * Returns the last index in the first 32 elements whose chained state reproduces key, or -1.
     * This seed, with no qualifier, is the field, since nothing here shadows it.
     */
    public int findIndexOf(int[] arr, int key) {
        int v = this.seed ^ key, acc = Integer.reverseBytes(v) ^ 0x6391647, t = 104404551, t2;
        int len = arr == null ? 0 : Math.min(arr.length, 32), result = -1;
        int i = 0;
        do {
            if (i >= len) break;
            int val = arr[i];
            v += t + ((acc | acc) ^ (acc & 156));
            if ((t + acc) * 979 == 26) {
                t2 = Integer.highestOneBit(seed) ^ t;
            } else {
                t2 = (acc + Integer.rotateLeft(t, acc & 31)) - ((val ^ (acc + Integer.rotateLeft(t, acc & 31))) - (t >> (seed & 31)));
            }
            acc = t2 + ((v >>> (v & 31)) + (v >> (t & 31)));
            // Reduces to t = acc, so t holds this step's acc going into the match test.
            t += acc - t;
            if ((Integer.rotateLeft(t, 2) + acc ^ v) == key) result = i;
            i++;
        } while (true);
        return result;
    }

    /**
     * Hashes at most 16 rows by 16 columns into a long, skipping null rows. Within a row, the
     * first 16 columns are read right to left.
     */
    public long hashMatrix(int[][] mat) {
        int v = this.seed, acc = Integer.bitCount(v) ^ 0x639186c, t = 104405100;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int val = mat[i][cols - 1 - j];
                int tn = t - ((t + t) * 645 ^ v * t) ^ v << (val & 31);
                // Low two bits of seed ^ v. Value 2 and value 3 each update v in their own way,
                // and 0 and 1 leave v unchanged for this element.
                int ic = (this.seed ^ v) & 3;
                if (ic != 2) {
                    if (ic == 3) {
                        v -= tn ^ Integer.highestOneBit(v) ^ acc + v;
                    }
                } else {
                    v -= (v + val) * 731;
                }
                t = (v + acc) * 975 + (val + v) * 259;
            }
        }
        // The high word comes from the left expression and the low word is t read as unsigned, the
        // same packing the other long hashes use.
        return (long) (Integer.rotateLeft(t, 2) - acc ^ v) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Produces one byte per input byte for at most 32, keyed by secret ^ seed. A null source gives
     * an empty array.
     */
    public byte[] transformBytes(byte[] src, int secret) {
        int x = secret ^ this.seed, t = Integer.reverse(x) ^ 0x63916cf, v = 104404687;
        int len = src == null ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // Bytes are signed, so val ranges from -128 to 127. For example, 0xFF reads as -1.
            int val = src[i];
            if (v * t != 9) {
                int sd = this.seed;
                int kk = t ^ (x ^ val) - (v + sd);
                t = kk - (kk + kk - (sd + x));
            } else {
                v -= Integer.rotateRight(x, x & 31) + Integer.rotateLeft(t, val & 31);
            }
            int w = v ^ (t ^ x);
            v = w - w + (t - t) - (t + x);
            // Subtraction binds before `&`, so (v - x) & 3 selects one of cases 0 through 3.
            switch (v - x & 3) {
                case 0:
                    t -= t >>> (this.seed & 31);
                    break;
                case 1:
                    x += (t + t) * 361 ^ ((x | t) ^ x & 0x2dc);
                    break;
                case 2:
                    v ^= Integer.reverse(val);
                    break;
                case 3:
                    t ^= (t | t) ^ t & 0x88;
                    break;
                default:
                    v ^= (t | x) ^ t & 0xc4 ^ Integer.rotateRight(t, v & 31);
            }
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(v, 15) ^ x ^ t);
        }
        return out;
    }

    /**
     * Hashes at most 16 by 16 cells in row-major order, skipping null rows, into a long packed
     * like hashMatrix.
     */
    public long hashGrid(int[][] grid) {
        int v = this.seed, acc = Integer.reverseBytes(v) ^ 0x6391942, t = 104405314;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) { continue; }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int val = grid[i][j];
                for (int k = 0; k < 2; k++) {
                    int sd = this.seed;
                    t ^= v * sd - (v - sd);
                }
                for (int k = 0; k < 2; k++) {
                    // Two rounds. The condition compares seed * t with t, with wraparound, and
                    // picks one of two amounts to subtract from t.
                    t -= this.seed * t == t ? (t + v) * 829 : (t | acc) ^ t & 0x2aa;
                }
                int a2 = t + ((acc ^ acc) - acc * t);
                t = a2 ^ a2 - a2;
                int a3 = acc - t - (v >> (t & 31));
                // The cell value sets only the logical shift amount of a3, through its low 5 bits.
                // Cells that agree in those bits affect v the same way here.
                v ^= a3 >>> (val & 31) ^ t * t;
                acc = Integer.rotateRight(a3, v & 31) ^ a3 >>> (a3 & 31);
            }
        }
        return (long) (Integer.rotateLeft(t, 4) + acc ^ v) << 32 ^ t & 0xffffffffL;
    }
}
