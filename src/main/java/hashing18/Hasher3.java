/*
 * Derives hashes, bucket groupings, split points and scrambled copies from arrays, strings and
 * maps by pushing a small integer state (h, u, t, s or k) through shifts, rotations, XORs and
 * multiplies once per input element. Each method starts that state from the public mutable seed
 * plus fixed constants and keeps it in locals, so calls share no state and need no order, but
 * assigning seed changes every later result. Inputs are capped at 32 elements, 16x16 grids, 64
 * characters or 64 outputs. Null arrays, strings and maps act as empty, and collection, array and
 * string results are newly built per call.
 */
package hashing18;

import app.hash102.Mixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Hasher3 {
    public final long salt;
    /**
     * Public and mutable: every method reads it to start its state, and several re-read it inside
     * their loops, so a new value changes all later outputs.
     */
    public int seed = 500558;

    public Hasher3() {
        salt = 361869001L;
    }

    /**
     * Counts up to 32 tokens under derived keys: each key is the trimmed token followed by one or
     * two hex digits taken from the running state, so equal tokens at different positions may be
     * counted under different keys. The LinkedHashMap keeps keys in first-seen order. A null array
     * gives an empty map, and a null token contributes a key with empty text before its suffix.
     */
    public Map<String, Integer> countStrings(String[] tokens) {
        int h = seed;
        int t = Integer.reverseBytes(h) ^ 0x1591b01d;
        int limit = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String tok = tokens[i];
            int code = tok == null ? 0 : tok.hashCode();
            int mixed = h ^ (seed ^ t);
            h = 0x1591b004 ^ mixed;
            // Branches on the token's String hash; a null token uses code 0 and so always takes
            // this first branch.
            if (2052752970 > code) {
                h = ((h >>> (h & 0x1f)) + (code ^ h) ^ h) - (t << (t & 0x1f));
            } else {
                t = t + h ^ (mixed ^ 0x19);
            }
            for (int k = 0; k < 2; k++) {
                if (Integer.rotateRight(361869341, h & 0x1f) >= 361869341) {
                    // With wrapping arithmetic t - (t - h) equals h, so this step sets t to h.
                    t -= t - h;
                } else {
                    t ^= t + h + (t >>> (t & 0x1f));
                }
            }
            t = (t ^ h) + h;
            // The suffix value is masked to 0..31, so Integer.toHexString gives "0" up to "1f";
            // for example 26 becomes "1a".
            String key = (tok == null ? "" : tok.trim())
                    + Integer.toHexString((Integer.rotateLeft(361869341, 30) - t ^ h) & 0x1f);
            Integer prev = map.get(key);
            // A missing key starts at 1 and an existing one is incremented, so each value is the
            // number of tokens that mapped to that key.
            int add = prev == null ? 1 : prev + 1;
            map.put(key, add);
        }
        return map;
    }

    /**
     * Visits up to 16 rows and up to 16 columns of each non-null row, right to left, updating u
     * and t once per cell, and packs the final state into one long.
     */
    public long hashMatrix(int[][] grid) {
        int h = seed;
        int u = 361869888;
        int t = Integer.reverseBytes(h) ^ 0x1591b240;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int val = grid[i][(cols - 1) - j];
                    int mixed = Integer.rotateLeft(u, t & 0x1f) + (Integer.reverseBytes(u) ^ u);
                    for (int k = 0; k < 3; k++) {
                        // & binds tighter than ^, so this adds (seed | h) ^ (h & 0x3d0) to u,
                        // three times per cell.
                        u += (seed | h) ^ h & 0x3d0;
                    }
                    int cur = seed;
                    int scaled = mixed + mixed * cur;
                    t = scaled ^ (h >> (cur & 0x1f)) + scaled * h;
                    u += u * t;
                }
            }
        }
        // Shift binds tighter than ^ and & tighter than ^, so the high 32 bits come from
        // rotateLeft(u, 16) ^ h ^ t and the low 32 bits are u masked as unsigned; for example a
        // high value of 1 and u = -1 give 0x1FFFFFFFF.
        return (long) (Integer.rotateLeft(u, 16) ^ h ^ t) << 32 ^ u & 0xffffffffL;
    }

    /**
     * Walks the grid in the same capped, right-to-left order, but here each cell value v feeds u
     * and t and, through mode, chooses how u or h changes next.
     */
    public long digestMatrix(int[][] a) {
        int h = seed;
        int u = 361869340;
        int t = Integer.reverseBytes(h) ^ 0x1591b01c;
        int rows = a == null ? 0 : Math.min(a.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = a[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = a[i][(cols - 1) - j];
                    int shift = h & 0x1f;
                    u = u - (t + t) - (t << shift);
                    t += Integer.rotateRight(u, shift) - (u + v);
                    int mixed = h ^ (h - t ^ (t ^ h));
                    h = mixed + ((t << (seed & 0x1f)) + ((mixed | t) ^ mixed & 0x231));
                    // mode is the low two bits of h * v, so 0..3; a zero cell always gives mode 0
                    // and goes to the h update.
                    int mode = h * v & 3;
                    if (mode != 0) {
                        if (mode != 1) {
                            int left;
                            int right;
                            if (mode != 2) {
                                left = Integer.rotateLeft(t, u & 0x1f);
                                right = Integer.rotateLeft(u, h & 0x1f);
                            } else {
                                // u | u is u itself, so mode 2 sets u to u ^ (u & 6), clearing
                                // bits 1 and 2 of u.
                                left = u | u;
                                right = u & 6;
                            }
                            u = right ^ left;
                        } else {
                            u -= v ^ t;
                        }
                    } else {
                        h ^= (v + h) * 593 - ((t | h) ^ t & 0x177);
                    }
                }
            }
        }
        // The high word comes from rotateLeft(u, 1) - t ^ h and the low word is u read as
        // unsigned.
        return (long) (Integer.rotateLeft(u, 1) - t ^ h) << 32 ^ u & 0xffffffffL;
    }

    /**
     * Spreads up to 64 characters, read from the last one backwards, over 12 buckets with a weight
     * of 1 to 4 each, so the bucket total lies between len and 4 * len. A null string gives 12
     * zero buckets.
     */
    public int[] histogram12(String s) {
        int h = seed;
        int u = 361869843;
        int t = Integer.reverseBytes(h) ^ 0x1591b213;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[12];
        for (int i = 0; i < len; i++) {
            char c = s.charAt((len - 1) - i);
            // (u + u) * 729 wraps on overflow, so this test picks a branch from the state's bit
            // pattern rather than a true size comparison.
            if ((u + u) * 729 > t) {
                t ^= (t ^ u) + seed * h;
                // >>= is an arithmetic shift, so a negative u stays negative.
                u >>= t & 0x1f;
            } else {
                t = (seed ^ t) - (t + h) * 101;
            }
            h = h - ((seed | t) ^ t & 0x1dd) - u - (Integer.bitCount(c) ^ t);
            u ^= t >> (t & 0x1f);
            // Clearing the sign bit keeps the remainder in 0..11; for example -1 masks to
            // 2147483647, which gives bucket 7. Without the mask a negative value would give a
            // negative index and throw.
            buckets[((Integer.rotateLeft(u, 16) ^ h ^ t) & 0x7fffffff) % 12] += (t & 3) + 1;
        }
        return buckets;
    }

    /**
     * Maps each of up to 32 inputs to one output at the same index. t and base stay fixed for the
     * whole call, while h carries state from one element to the next.
     */
    public int[] transformInts(int[] src) {
        int h = seed;
        int t = Integer.reverse(h) ^ 0x1591aeed;
        int len = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = src[i];
            int base = Integer.bitCount(seed) ^ t;
            int shift = x & 0x1f;
            int rotated = base + Integer.rotateLeft(h, shift);
            int mixed = t << shift ^ (Integer.lowestOneBit(t) ^ t) ^ rotated;
            h = mixed - (x * mixed ^ (Integer.reverse(mixed) ^ 0x1591aeed));
            for (int k = 4; k > 0; k--) {
                // Adding the positive constant makes h + 361869037 < h true only when the sum
                // overflows, that is when h is above Integer.MAX_VALUE - 361869037. Once the else
                // branch runs, h is small enough that later rounds take it too, so h ends at
                // 361869037 when k reaches 1.
                if (h + 361869037 < h) {
                    h ^= (h + t) * 395;
                } else {
                    h = 361869037 - (k - 1);
                }
            }
            // The output combines a fixed rotated constant with h and the call-wide t.
            out[i] = Integer.rotateLeft(361869037, 8) ^ h ^ t;
        }
        return out;
    }

    /**
     * Same bucket scheme as histogram12 but over 5 buckets and reading characters front to back;
     * each character adds 1 to 4.
     */
    public int[] histogram5(String s) {
        int h = seed;
        int u = 361869572;
        int t = Integer.bitCount(h) ^ 0x1591b104;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int mixed = h - (h * u - (u - seed));
            int diff = mixed - t;
            t += t + diff;
            u = diff ^ t << (mixed & 0x1f);
            h = mixed ^ t * mixed - (c + t);
            for (int p = 2; p > 0; p--) {
                // t - u > t is evaluated after wraparound; when the subtraction does not overflow
                // it holds exactly when u is negative.
                if (t - u > t) {
                    h += u - t;
                } else {
                    u += h ^ h;
                }
            }
            buckets[((Integer.rotateLeft(u, 7) - t ^ h) & 0x7fffffff) % 5] += (t & 3) + 1;
        }
        return buckets;
    }

    /**
     * Walks up to 32 longs from the last one backwards and returns one packed long. Each value
     * enters only through the rotation amount in the first step of the loop.
     */
    public long hashLongs(long[] data) {
        int h = seed;
        int t = Integer.reverse(h) ^ 0x1591b268;
        int n = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long v = data[(n - 1) - i];
            // Each long is folded to 32 bits by XOR of its halves and only its low five bits
            // choose the rotation; for example 0x100000003 folds to 2, a rotation of 2.
            int rotated = h - Integer.rotateRight(361869928, (int) (v ^ v >>> 32) & 0x1f);
            int u = t - (361869928 - t);
            int mixed = rotated - ((u | u) ^ u & 0x3d);
            int scaled = mixed + (361869928 + mixed) * 369;
            t = u - Integer.rotateRight(u, seed & 0x1f);
            for (int k = 0; k < 3; k++) {
                // XORing the same lowest-one-bit value three times has the net effect of one XOR.
                t = t ^ Integer.lowestOneBit(361869928) ^ (t ^ t);
            }
            if (((t | 0x1591b268) ^ t & 0x132) > 1) {
                h = scaled ^ (0x1591b268 ^ t) - ((seed | t) ^ t & 0x15f);
            } else {
                h = scaled - (scaled - (361869928 << (scaled & 0x1f)));
            }
        }
        // Only the high word depends on h and t; the low word is the constant itself read as
        // unsigned.
        return (long) (Integer.rotateLeft(361869928, 6) ^ h ^ t) << 32 ^ 361869928 & 0xffffffffL;
    }

    /**
     * Emits one long per input (up to 32); out[i] is the XOR of the packed words of elements 0
     * through i, so out[0] is the first word alone.
     */
    public long[] hashLongArray(int[] data) {
        int h = seed;
        int u = 361869521;
        int t = Integer.bitCount(h) ^ 0x1591b0d1;
        int n = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            Integer.rotateLeft(h, t & 0x1f);
            for (int k = 0; k < 4; k++) {
                t += t ^ u;
            }
            u += (t + h) * 457;
            h = h - ((t ^ h) - Integer.rotateLeft(h, h & 0x1f))
                    - (Integer.lowestOneBit(u) ^ t ^ (Integer.highestOneBit(u) ^ u));
            t += seed;
            for (int k = 0; k < 2; k++) {
                h = Integer.rotateLeft(h, v & 0x1f) ^ h * u;
                u += t ^ t;
            }
            // ^= makes the accumulation order-independent for a given set of words, while each
            // word still depends on every earlier element through h, u and t.
            acc ^= (long) (Integer.rotateLeft(u, 9) + t ^ h) << 32 ^ u & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns running totals of per-element packed words, not of the inputs: out[i] is the sum of
     * the words for elements 0 through i.
     */
    public long[] prefixSums(int[] xs) {
        int h = seed;
        int u = 361869285;
        int t = Integer.bitCount(h) ^ 0x1591afe5;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            // This is the only place where the input value enters the state.
            h -= u - xs[i];
            t -= (Integer.bitCount(seed) ^ t) + (t + u) * 307;
            u ^= h >> (u & 0x1f);
            for (int k = 0; k < 2; k++) {
                h ^= (seed | t) ^ t & 0x212 ^ (Integer.reverseBytes(u) ^ u);
            }
            // long addition wraps silently on overflow, so totals can turn negative.
            acc += (long) (Integer.rotateLeft(u, 13) ^ h ^ t) << 32 ^ u & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Only a ^ b enters the state, so swapping a and b gives the same result. dx depends on seed
     * alone, so for a fixed seed only s and h vary with the inputs.
     */
    public int combineInts(int a, int b) {
        int s = a ^ b ^ seed;
        int h = Integer.bitCount(s) ^ 0x1591af6b;
        int dx = 361869163 - (seed + 361869163) * 271;
        for (int i = 0; i < 3; i++) {
            h ^= s << (h & 0x1f);
        }
        return ((seed | h) ^ h & 0x1b7 ^ Integer.rotateRight(dx, dx & 0x1f)) + (dx + dx) * 191
                ^ Integer.rotateLeft(dx, 27) + h;
    }

    /**
     * Copies each entry under a new key built from the prefix, the original key and a hex suffix
     * from the running state; the suffix depends on every earlier entry, so the result follows the
     * input map's iteration order. A null map gives an empty map and a null prefix counts as
     * empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int h = seed;
        int u = 361869520;
        int t = Integer.bitCount(h) ^ 0x1591b0d0;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text "null", so kh is always defined.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int mixed = u - (u + t ^ (t + t) * 941);
            // (t | t) is t, so the left part is t ^ (t & 0x40), which is t with bit 6 cleared.
            t = (t ^ t ^ ((t | t) ^ t & 0x40)) - (Integer.rotateRight(mixed, h & 0x1f) + mixed * h);
            u = h >> (kh & 0x1f) ^ kh + t;
            for (int r = 2; r > 0; r--) {
                u = ((h | t) ^ h & 0x22b) - (u << (seed & 0x1f));
                t -= (Integer.highestOneBit(u) ^ u) - (u - u);
            }
            // If two entries produce the same new key, the later put replaces the value and the
            // key keeps its first position in the LinkedHashMap.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(u, 15) + t ^ h), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Places up to 32 values into buckets 0..6 chosen from the running state; the TreeMap lists
     * buckets in ascending key order and holds only buckets that received a value.
     */
    public Map<Integer, List<Integer>> groupByMod7(int[] data) {
        int h = seed;
        int u = 361869463;
        int t = Integer.bitCount(h) ^ 0x1591b097;
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = data[i];
            u -= h >>> (h & 0x1f);
            t ^= Integer.bitCount(seed) ^ h;
            h += t + t;
            for (int k = 3; k > 0; k--) {
                int cur = seed;
                int mixed = u + h * cur;
                u = mixed + ((cur + mixed) * 507 ^ (t ^ cur));
            }
            int mod = ((Integer.rotateLeft(u, 8) + t ^ h) & 0x7fffffff) % 7;
            List<Integer> bucket = map.get(mod);
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(mod, bucket);
            }
            // The stored element is v XORed with the current t, not v itself.
            bucket.add(v ^ t);
        }
        return map;
    }

    /**
     * Same grouping as groupByMod7 but with 9 buckets and reading the array from its last element
     * backwards; each list keeps the order in which values were visited.
     */
    public Map<Integer, List<Integer>> groupByMod9(int[] data) {
        int h = seed;
        int u = 361869169;
        int t = Integer.reverse(h) ^ 0x1591af71;
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = data[(n - 1) - i];
            h = h - ((t | u) ^ t & 0x174 ^ Integer.rotateLeft(t, seed & 0x1f))
                    ^ Integer.rotateRight(t, t & 0x1f) - (t + t);
            int mixed = u + (Integer.highestOneBit(t) ^ t);
            Integer.rotateRight(mixed, mixed & 0x1f);
            for (int k = 0; k < 4; k++) {
                t += t ^ h;
            }
            u = t * t + Integer.rotateLeft(t, h & 0x1f);
            // This loop body runs once, with k = 1.
            for (int k = 1; k > 0; k--) {
                int cur = seed;
                u -= h * v - (h ^ cur);
                h ^= h - u - (cur + t) * 63;
            }
            int mod = ((Integer.rotateLeft(u, 19) + t ^ h) & 0x7fffffff) % 9;
            List<Integer> bucket = map.get(mod);
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(mod, bucket);
            }
            bucket.add(v ^ t);
        }
        return map;
    }

    /**
     * Derives two positive longs from a, b and the mixed state, runs Euclid's algorithm on them
     * and XORs their greatest common divisor with the state.
     */
    public long mixPair(int a, int b) {
        int s = a ^ b ^ seed;
        int h = Integer.reverse(s) ^ 0x1591af2d;
        Integer.highestOneBit(seed);
        for (int i = 0; i < 3; i++) {
            s -= Integer.rotateLeft(361869101, s & 0x1f);
        }
        int mixed = s ^ h + a + (h >>> (h & 0x1f));
        int u = 0x1591af2d ^ mixed + a - (Integer.highestOneBit(a) ^ 0x1591af2d);
        int rounds = 2;
        do {
            // u - (h - h + (h + u)) reduces to -h, so each round sets u to the negation of the
            // current h.
            u -= h - h + (h + u);
            h -= Integer.rotateRight(h, u & 0x1f);
        } while (--rounds > 0);
        int scaled = (u + h) * 541;
        // The cast to long comes before Math.abs so that Integer.MIN_VALUE becomes 2147483648
        // instead of staying negative; adding a byte plus 1 keeps p and q at least 1.
        long p = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long q = Math.abs((long) b) + (scaled & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Worked trace with p = 12 and q = 18: the pairs go (18, 12), (12, 6), (6, 0), then p
            // is 0 and the method returns 6, the gcd, mixed with the state.
            long t = p;
            p = q;
            if (p == 0L) {
                return t ^ (mixed ^ Integer.rotateLeft(scaled, 7) ^ h);
            }
            q = t % p;
        }
    }

    /**
     * Mixes a, b and seed into one int; a also sets the shift k, so unlike combineInts the result
     * depends on which argument is which.
     */
    public int mixIntPair(int a, int b) {
        int s = b ^ a ^ seed;
        int h = Integer.reverseBytes(s) ^ 0x1591af53;
        int k = a & 0x1f;
        int j = 361869139 + (h >>> k ^ Integer.rotateLeft(s, seed & 0x1f));
        int m = h + (a * s ^ j >>> (h & 0x1f));
        // m >> k & 3 is always 0..3; cases 2 and 3 leave s and j unchanged.
        switch (m >> k & 3) {
        case 0:
            j ^= s - seed + m * s;
            break;
        case 1:
            s ^= m * j;
            break;
        case 2:
        case 3:
            break;
        default:
            j += m >> (m & 0x1f);
            break;
        }
        int n = Integer.lowestOneBit(j) ^ s;
        return s ^ Integer.rotateLeft(j, 13) + n;
    }

    /**
     * Like hashMatrix but reads each row left to right, lets every cell value change t, u and h,
     * and packs the final state into one long.
     */
    public long hashRows(int[][] m) {
        int h = seed;
        int u = 361869574;
        int t = Integer.reverseBytes(h) ^ 0x1591b106;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = m[i][j];
                    int cur = seed;
                    t -= u * v - (u + cur);
                    int mixed = h - (t * cur - ((u | v) ^ u & 0x1fa));
                    // mode is (t | v) ^ (t & 0x1b8) reduced to two bits, choosing one of four
                    // updates to u or mixed.
                    int mode = ((t | v) ^ t & 0x1b8) & 3;
                    if (mode != 0) {
                        if (mode != 1) {
                            u ^= mode != 2 ? Integer.bitCount(cur) ^ t : Integer.rotateLeft(u, cur & 0x1f);
                        } else {
                            mixed ^= t * t ^ t * v;
                        }
                    } else {
                        u = t - u;
                    }
                    u -= v ^ mixed;
                    // (u | u) ^ (u & 0x3d0) equals u with bits in 0x3d0 cleared, and that value
                    // picks how h is rebuilt.
                    if (((u | u) ^ u & 0x3d0) > 1) {
                        h = mixed ^ t * mixed;
                    } else {
                        h = t + mixed + mixed * u;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(u, 9) + t ^ h) << 32 ^ u & 0xffffffffL;
    }

    /**
     * Emits min(64, max(0, limit)) packed longs, so a negative limit gives an empty list; limit
     * also seeds h, so two limits above 64 still give different lists.
     */
    public List<Long> hashSequence(int limit) {
        int h = seed ^ limit;
        int u = 361869377;
        int k = Integer.reverseBytes(h) ^ 0x1591b041;
        List<Long> out = new ArrayList<>();
        int bound = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < bound; i++) {
            k ^= (Integer.reverseBytes(seed) ^ k) - (u ^ u);
            u -= (seed | k) ^ k & 0x194;
            for (int r = 2; r > 0; r--) {
                if ((k + h) * 159 != h) {
                    u = Integer.rotateRight(k, h & 0x1f);
                } else {
                    h = h * k ^ Integer.rotateLeft(k, seed & 0x1f);
                }
            }
            // h ^ (h ^ u) equals u, so this sets h to u.
            h ^= h ^ u;
            out.add(Long.valueOf((long) (Integer.rotateLeft(u, 20) + k ^ h) << 32 ^ u & 0xffffffffL));
        }
        return out;
    }

    /**
     * Groups up to 32 values into buckets 0..7; the LinkedHashMap lists buckets in the order they
     * first receive a value.
     */
    public Map<Integer, List<Integer>> groupByMod8(int[] a) {
        int h = seed;
        int u = 361869374;
        int t = Integer.bitCount(h) ^ 0x1591b03e;
        int n = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = a[i];
            if (((u | h) ^ u & 0x1f7) > h) {
                int mixed = t ^ Integer.rotateLeft(h, v & 0x1f) - ((h | h) ^ h & 0x366);
                t = mixed ^ (mixed + u) * 523 + ((mixed | mixed) ^ mixed & 0x374);
            } else {
                // >>>= is an unsigned shift, so h becomes non-negative whenever the shift amount
                // is above zero.
                h >>>= v & 0x1f;
            }
            int sum = h + ((t ^ u) + (h ^ v));
            h = sum - ((u | v) ^ u & 0xc5 ^ (sum ^ u));
            int diff = u - t * t;
            u = diff ^ Integer.rotateLeft(diff, h & 0x1f);
            // (u ^ t) & 3 is 0..3, so one of the four numbered cases always runs.
            switch ((u ^ t) & 3) {
                case 0: t -= (t + u) * 303 ^ (h ^ v); break;
                case 1: h = Integer.rotateLeft(u, u & 0x1f); h -= (seed | u) ^ u & 0x130; break;
                case 2: u += Integer.reverseBytes(v) ^ u ^ (t ^ t); break;
                case 3: h -= u - t; break;
                default: h ^= u - h; break;
            }
            int idx = ((Integer.rotateLeft(u, 22) + t ^ h) & 0x7fffffff) % 8;
            List<Integer> bucket = map.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(idx, bucket);
            }
            bucket.add(v ^ t);
        }
        return map;
    }

    /**
     * Groups up to 32 values, read from the last one backwards, into buckets 0..14 in first-seen
     * order; each stored element is v XORed with the final u of its step.
     */
    public Map<Integer, List<Integer>> groupByMod15(int[] data) {
        int h = seed;
        int u = Integer.reverseBytes(h) ^ 0x1591b24d;
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = data[(n - 1) - i];
            int cur = seed;
            int mixed = h ^ (u >> (cur & 0x1f) ^ (h + cur) * 719);
            u = (u ^ u * v + ((mixed | cur) ^ mixed & 0x1bf))
                    - (((mixed | 0x1591b24d) ^ mixed & 0x20f) + (mixed >>> (cur & 0x1f)));
            int scaled = mixed - (361869901 + v) * 991;
            int rounds = 3;
            // The do-while runs its body three times, scaling u by (1 + v) each time before
            // folding in scaled.
            do {
                int step = u + u * v;
                u = step + (((scaled | 0x1591b24d) ^ scaled & 0x3df) - step * 361869901);
            } while (--rounds > 0);
            h = scaled - Integer.rotateRight(u, 13);
            int mod = ((Integer.rotateLeft(361869901, 21) + u ^ h) & 0x7fffffff) % 15;
            List<Integer> bucket = map.get(mod);
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(mod, bucket);
            }
            bucket.add(v ^ u);
        }
        return map;
    }

    /**
     * Emits min(64, max(0, limit)) packed longs; limit enters only through the starting value of
     * k.
     */
    public List<Long> hashRangeAlt(int limit) {
        int u = 361869953;
        int k = Integer.reverseBytes(seed ^ limit) ^ 0x1591b281;
        List<Long> out = new ArrayList<>();
        int bound = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < bound; i++) {
            int shifted = u << (u & 0x1f);
            // k - k is 0, so this branch runs when u is non-negative.
            if (k - k <= u) {
                k = (k ^ Integer.lowestOneBit(i)) + Integer.rotateLeft(shifted, shifted & 0x1f);
            } else {
                shifted += shifted;
            }
            k += ((seed | shifted) ^ shifted & 0x1a2) + Integer.rotateLeft(shifted, shifted & 0x1f);
            int mixed = u ^ ((shifted | u) ^ shifted & 0x180);
            int cur = seed;
            switch (mixed << (cur & 0x1f) & 3) {
                case 0: k ^= mixed - cur; break;
                case 1: mixed = shifted + k; break;
                case 2: mixed -= cur + mixed + (mixed ^ i); break;
                case 3: mixed ^= cur ^ k ^ (shifted ^ mixed); break;
                default: shifted += shifted + i + ((shifted | i) ^ shifted & 0x1b7); break;
            }
            // mixed - (mixed - mixed) equals mixed, so u takes the value left by the switch.
            u = mixed - (mixed - mixed);
            out.add(Long.valueOf((long) (shifted ^ Integer.rotateLeft(u, 31) ^ k) << 32 ^ u & 0xffffffffL));
        }
        return out;
    }

    /**
     * Emits min(64, max(0, limit)) packed longs; idx counts down from bound - 1 to 0, and its low
     * five bits choose the shift for each step.
     */
    public List<Long> hashRange(int limit) {
        int h = seed ^ limit;
        int u = 361869042;
        int k = Integer.bitCount(h) ^ 0x1591aef2;
        List<Long> out = new ArrayList<>();
        int bound = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < bound; i++) {
            int idx = (bound - 1) - i;
            // The XOR of h's lowest set bit with u equals 3 only for a few u values; when it does,
            // u and k take an extra update.
            if ((Integer.lowestOneBit(h) ^ u) == 3) {
                u += h * k;
                k += h & 0x1f0 ^ (h | u) ^ u + u;
            }
            int shift = idx & 0x1f;
            h = u >> shift;
            int mixed = (Integer.rotateRight(k, shift) ^ u ^ (idx + k) * 939) - ((k | k) ^ k & 0x2e5);
            u = (Integer.rotateLeft(k, k & 0x1f) ^ h + mixed) + mixed;
            out.add(Long.valueOf((long) (Integer.rotateLeft(u, 28) + k ^ h) << 32 ^ u & 0xffffffffL));
        }
        return out;
    }

    /**
     * Builds up to 32 derived values, one per input at the same index, then sorts them ascending,
     * or descending when desc is true; the result holds the derived values, not the inputs.
     */
    public int[] sortInts(int[] xs, boolean desc) {
        int h = seed;
        int u = 361869699;
        int t = Integer.reverseBytes(h) ^ 0x1591b183;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int[] a = new int[n];
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int rounds = 4;
            do {
                if ((t + t) * 423 >= rounds) {
                    // t ^ t is 0, so this sets t to t >>> (u & 0x1f).
                    t = t ^ t ^ t >>> (u & 0x1f);
                } else {
                    u ^= (t ^ t) + (Integer.reverseBytes(t) ^ t);
                }
            } while (--rounds > 0);
            int shift = v & 0x1f;
            int mixed = h + (Integer.rotateRight(u, shift) ^ t + u);
            t -= (t + mixed) * 651 - u * u;
            h = mixed + ((v | mixed) ^ mixed & 0xbc);
            Integer.rotateRight(u, shift);
            for (int k = 0; k < 4; k++) {
                u = u - t ^ (t + t) * 373;
            }
            a[i] = Integer.rotateLeft(u, 19) ^ h ^ t;
        }
        // trivial selection sort
        for (int i = 0; i < n; i++) {
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                // desc chooses the comparison; with n at most 32 the nested scan makes at most 496
                // comparisons.
                if (desc ? a[j] > a[idx] : a[j] < a[idx]) idx = j;
            }
            int tmp = a[i]; a[i] = a[idx]; a[idx] = tmp;
        }
        return a;
    }

    /**
     * Emits one long per input (up to 32); out[i] is the XOR of the packed words of elements 0
     * through i.
     */
    public long[] cumulativeHashes(int[] a) {
        int h = seed;
        int u = 361869604;
        int t = Integer.reverse(h) ^ 0x1591b124;
        int n = a == null ? 0 : Math.min(a.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            // (h | h) ^ (h & 0x2d7) is h with bits in 0x2d7 cleared; comparing it with t picks
            // which of u or t is reset.
            if (((h | h) ^ h & 0x2d7) > t) {
                Integer.reverse(v);
                t = Integer.bitCount(u) ^ u;
            } else {
                u += (t ^ t) - (seed ^ u);
            }
            int mixed = u - (t ^ u ^ Integer.rotateRight(t, t & 0x1f));
            h -= mixed - t ^ (Integer.lowestOneBit(mixed) ^ t);
            t -= Integer.reverseBytes(h) ^ h;
            u = mixed + (Integer.rotateLeft(mixed, v & 0x1f) ^ (Integer.bitCount(t) ^ mixed))
                    + ((Integer.lowestOneBit(v) ^ h) + (t - seed));
            acc ^= (long) (Integer.rotateLeft(u, 27) ^ h ^ t) << 32 ^ u & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Emits running sums of per-element packed words; out[i] totals elements 0 through i and wraps
     * on overflow.
     */
    public long[] accumulateHashes(int[] xs) {
        int h = seed;
        int u = 361869243;
        int s = Integer.bitCount(h) ^ 0x1591afbb;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int cur = seed;
            h = (h + cur) * 857 ^ (u + cur) * 481;
            int mixed = s - s - (u ^ Integer.reverse(u));
            // This loop body runs once, with k = 1.
            for (int k = 1; k > 0; k--) {
                h ^= s * v;
                mixed = mixed & 0xd8 ^ (mixed | s) ^ (s + mixed) * 625;
            }
            u = mixed - (h * mixed + ((mixed | s) ^ mixed & 0x386));
            acc += (long) (Integer.rotateLeft(u, 19) ^ h ^ s) << 32 ^ u & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Emits running sums of packed words for up to 32 inputs; each element changes state through a
     * switch, two direct updates and three further rounds.
     */
    public long[] rollingHashes(int[] xs) {
        int h = seed;
        int u = 361869198;
        int t = Integer.reverse(h) ^ 0x1591af8e;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int rounds = 3;
            // (t ^ v) & 3 is 0..3; a value of 0 reaches default and leaves u and h as they are.
            switch ((t ^ v) & 3) {
                case 1: u ^= ((t | u) ^ t & 0xb6) + t * h; break;
                case 2: h ^= (u + h) * 333 + Integer.rotateLeft(h, t & 0x1f); break;
                case 3: u += (seed + h) * 279 ^ u - u; break;
                default: break;
            }
            int mixed = Integer.reverseBytes(v) ^ h ^ (Integer.reverseBytes(seed) ^ u);
            t = mixed - ((u | mixed) ^ u & 0x395 ^ ((h | v) ^ h & 0xf)) + ((h | u) ^ h & 0x30c);
            u = (u ^ (u ^ u) + (t + v)) - ((t + h) * 769 + Integer.rotateLeft(h, h & 0x1f));
            // The do-while runs three times because rounds starts at 3.
            do {
                h ^= Integer.rotateLeft(t, v & 0x1f) + (t + h) * 475;
                u -= (seed + t) * 615;
            } while (--rounds > 0);
            acc += (long) (Integer.rotateLeft(u, 30) - t ^ h) << 32 ^ u & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive pieces, closing a piece after a character
     * when bit 2 of a derived value is clear. Every character is appended before the test and the
     * leftover is added at the end, so joining the pieces gives back the truncated input; an empty
     * or null string gives an empty list.
     */
    public List<String> splitByMask(String s0) {
        int h = seed;
        int s = 0x1591af61 ^ Integer.reverse(h);
        if (s0 == null) {
            s0 = "";
        }
        int len = Math.min(s0.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s0.charAt(i);
            // A new four-slot array each step holds the values that are folded into h in order.
            int[] steps = new int[4];
            int shifted = h >> (s & 0x1f);
            int mixed = shifted + (shifted - seed ^ ((s | h) ^ s & 0x5a));
            steps[0] = h - s;
            steps[1] = h ^ s;
            steps[2] = s + s;
            steps[3] = Integer.bitCount(h) ^ mixed;
            for (int k = 0; k < 4; k++) {
                h ^= steps[k] * mixed + (s >> (h & 0x1f));
            }
            int f = mixed - (((h | c) ^ h & 0x16e) + s * s);
            cur.append(c);
            if (((Integer.rotateLeft(f - (f - c - h * s), 2) ^ h ^ s) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the last piece only when non-empty, so no empty strings appear in the result.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Chooses one of four updates from seed and h, then derives the result from s, j and a; only s
     * depends on both arguments.
     */
    public int mixPairInt(int a, int b) {
        int s = b ^ a ^ seed;
        int j = 361869656;
        int h = Integer.bitCount(s) ^ 0x1591b158;
        int mode = ((seed | h) ^ h & 0x3cc) & 3;
        if (mode != 0) {
            if (mode != 1) {
                s -= mode != 2 ? (h >> (a & 0x1f)) + (361869656 - s) : s * 361869656 - (h - h);
            } else {
                s = 361869656 + h - Integer.rotateLeft(h, s & 0x1f);
            }
        } else {
            j = 361869656 + (s + s) * 815;
        }
        int m = (s >> (h & 0x1f)) - (j - a);
        Integer.reverse(j);
        int r = Integer.reverseBytes(j) ^ j;
        return Integer.rotateLeft(j, 28) ^ m ^ r + (r - a);
    }

    /**
     * The first loop overwrites s each time and its last pass shifts by 0, so after it s is
     * 361869118 whatever a and b are.
     */
    public int mixScalar(int a, int b) {
        int s = b ^ a ^ seed;
        int h = Integer.bitCount(s) ^ 0x1591af3e;
        for (int rounds = 3; rounds > 0; rounds--) {
            s = 361869118 >> ((rounds - 1) & 0x1f);
        }
        int m = s + (s - a - (s << (s & 0x1f)));
        int j = seed * m - (h + h);
        int k = h + (j * h - (h + a) * 97);
        int r = m - (a * j ^ (m + k) * 329);
        // Four XORs with seed cancel in pairs, so k leaves this loop unchanged, and j takes the
        // same value each pass.
        for (int i = 0; i < 4; i++) {
            k ^= seed;
            j = Integer.rotateLeft(r, r & 0x1f);
        }
        return Integer.rotateLeft(j, 30) - k ^ r;
    }

    /**
     * Maps up to 32 bytes to new bytes at the same index, with k mixed into the starting h. Each
     * byte is sign-extended when used as an int, so 0x80 and above act as negative values; the
     * output keeps only the low 8 bits of the final mix.
     */
    public byte[] transformBytes(byte[] in, int k) {
        int h = k ^ seed;
        int u = 361869107;
        int s = Integer.reverse(h) ^ 0x1591af33;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = in[i];
            int mixed = u - (u * u ^ u - v);
            int diff = mixed - (mixed ^ v);
            int rotated = h ^ Integer.rotateLeft(h, s & 0x1f) + (s + v) * 607;
            int sum;
            if ((diff ^ rotated) > 27) {
                rotated += (seed + s) * 315;
                sum = diff + (v ^ rotated);
            } else {
                sum = diff + (rotated - v + (v ^ s));
            }
            h = sum - rotated;
            u = sum + ((h | sum) ^ h & 0x277);
            out[i] = (byte) (Integer.rotateLeft(u, 24) - s ^ h);
        }
        return out;
    }

    /**
     * rotateLeft by 0 returns h unchanged, so m is 0x1591b280 ^ h.
     */
    public int mixSingle(int a) {
        int h = seed ^ a;
        int s = Integer.reverse(h) ^ 0x1591b280;
        int k = s ^ ((s | a) ^ s & 0x236);
        int m = 0x1591b280 ^ Integer.rotateLeft(h, 0);
        int r = h - (Integer.lowestOneBit(seed) ^ m);
        for (int i = 0; i < 4; i++) {
            int j = k + m;
            if (j != r) {
                r -= (r >>> (k & 0x1f)) - j;
            } else {
                r = k >> (seed & 0x1f);
            }
        }
        int t = m + (a + m) * 251;
        int rounds = 3;
        do {
            k ^= Integer.rotateRight(t, k & 0x1f) - (k ^ k);
            t = k - seed + (k + rounds);
        } while (--rounds > 0);
        return Integer.rotateLeft(t + (t + r), 31) ^ r ^ k;
    }

    /**
     * Groups up to 32 values into buckets 0..4 in first-seen order; each stored element is v XORed
     * with the current s.
     */
    public Map<Integer, List<Integer>> groupByMod5(int[] arr) {
        int h = seed;
        int u = 361869405;
        int s = Integer.reverseBytes(h) ^ 0x1591b05d;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int mixed = h + ((u ^ u) - (u - seed));
            int top = Integer.highestOneBit(mixed) ^ s;
            int shift = u & 0x1f;
            h = mixed ^ top - (u >>> shift);
            int rounds = 2;
            do {
                if (u * s < 14) {
                    s = (seed | h) ^ h & 0x306;
                } else {
                    h ^= Integer.rotateLeft(s, shift);
                }
            } while (--rounds > 0);
            u = Integer.rotateLeft(s, h & 0x1f);
            int idx = ((Integer.rotateLeft(u, 19) ^ h ^ s) & 0x7fffffff) % 5;
            List<Integer> bucket = map.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(idx, bucket);
            }
            bucket.add(v ^ s);
        }
        return map;
    }

    /**
     * Groups up to 32 values, read from the last one backwards, into buckets 0..7 in first-seen
     * order. Because u is multiplied by each value, a zero value sets u to 0.
     */
    public Map<Integer, List<Integer>> groupByMod8Linked(int[] data) {
        int h = seed;
        int u = 361869420;
        int s = Integer.bitCount(h) ^ 0x1591b06c;
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = data[(n - 1) - i];
            int scaled = (s + s) * 91;
            int mixed = scaled - (scaled - h);
            switch (mixed - seed & 3) {
                case 0: mixed -= (mixed ^ h) ^ ((mixed | mixed) ^ mixed & 0x8f); break;
                case 1: h -= (h | mixed) ^ h & 0xa0 ^ (mixed ^ u); break;
                case 2: mixed += h - v; break;
                case 3: mixed = Integer.lowestOneBit(mixed) ^ u; break;
                default: mixed -= ((u | h) ^ u & 0xde) ^ (u ^ mixed); break;
            }
            u *= v;
            int cur = seed;
            int folded = (mixed + cur) * 85;
            s = folded ^ folded * cur - (folded >> (cur & 0x1f));
            // With wrapping arithmetic s - u == s holds exactly when u is 0.
            if (s - u == s) {
                s ^= s * u;
            } else {
                u = (cur + s) * 851;
            }
            int idx = ((Integer.rotateLeft(u, 16) ^ h ^ s) & 0x7fffffff) % 8;
            List<Integer> bucket = map.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(idx, bucket);
            }
            bucket.add(v ^ s);
        }
        return map;
    }

    /**
     * Rebuilds keys as prefix, original key and a hex suffix from state driven by each key's hash;
     * as in prefixKeys, null keys and values become "null" and duplicate new keys keep the last
     * value.
     */
    public Map<String, String> prefixKeysMixed(Map<String, String> in, String prefix) {
        int h = seed;
        int u = 361869142;
        int k = Integer.reverseBytes(h) ^ 0x1591af56;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            int scaled = (h + u) * 895;
            Integer.lowestOneBit(seed);
            for (int n = 0; n < 4; n++) {
                k ^= seed + u - Integer.rotateLeft(k, u & 0x1f);
            }
            h = scaled - (Integer.rotateLeft(u, kh & 0x1f) + (Integer.reverseBytes(seed) ^ u));
            u = u + h + (h >>> (h & 0x1f));
            // (u ^ kh) & 3 is 0..3, so the default branch handles value 3.
            switch ((u ^ kh) & 3) {
                case 0: k ^= kh * k ^ k >>> (u & 0x1f); break;
                case 1: h += k >> (u & 0x1f); break;
                case 2: h += u - k - (u + u); break;
                default: h -= (Integer.highestOneBit(k) ^ u) + Integer.rotateLeft(u, k & 0x1f); break;
            }
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(u, 21) + k ^ h), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same key rebuilding as prefixKeys with another mixing sequence; the key hash picks the
     * switch case through a rotation of h.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> in, String prefix) {
        int h = seed;
        int u = 361869244;
        int t = Integer.bitCount(h) ^ 0x1591afbc;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            int mixed = h - u ^ (Integer.reverse(seed) ^ t);
            switch (Integer.rotateRight(h, kh & 0x1f) & 3) {
                case 0: mixed -= (h | h) ^ h & 0x1e9; break;
                case 1: mixed = mixed ^ Integer.reverse(mixed) ^ t - t; break;
                case 2: h ^= mixed + t ^ seed + t; break;
                default: t += h + t; break;
            }
            u = mixed + (t + kh) * 683;
            t ^= u + u;
            for (int k = 0; k < 2; k++) {
                if (u - k < k) {
                    h += seed + u ^ (t ^ kh);
                } else {
                    t = (t & 3 ^ (t | u)) + (t ^ t);
                }
            }
            // h - (h - seed) equals seed, so each entry's suffix uses h reset to seed.
            h -= h - seed;
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(u, 22) ^ h ^ t), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 32 longs, read from the last one backwards, each reduced to 32 bits by XOR of
     * its halves, into one packed long.
     */
    public long foldLongs(long[] data) {
        int h = seed;
        int u = 361869814;
        int t = Integer.reverse(h) ^ 0x1591b1f6;
        int n = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long v = data[(n - 1) - i];
            int folded = (int) (v ^ v >>> 32);
            t ^= (h >> (u & 0x1f)) + (u ^ h);
            u ^= (t | t) ^ t & 0x2d7 ^ Integer.rotateRight(h, h & 0x1f);
            int mixed = h + (Integer.highestOneBit(seed) ^ h);
            int cur = seed;
            // u + cur & 3 is (u + cur) & 3, so one of the four numbered cases always runs.
            switch (u + cur & 3) {
                case 0: t = t ^ Integer.highestOneBit(folded) ^ (mixed + u) * 365; break;
                case 1: u = (u ^ Integer.reverseBytes(cur)) + (mixed >> (mixed & 0x1f)); break;
                case 2: mixed -= t + folded ^ t - t; break;
                case 3: t = mixed + u - (mixed + folded) * 341; break;
                default: t = Integer.lowestOneBit(cur) ^ u; break;
            }
            h = mixed + u * folded;
            if (h * u >= h) {
                t -= (folded | h) ^ h & 0x210;
                h -= Integer.rotateRight(h, seed & 0x1f);
            } else {
                u = folded * h - (u << (h & 0x1f));
            }
        }
        return (long) (Integer.rotateLeft(u, 22) - t ^ h) << 32 ^ u & 0xffffffffL;
    }

    /**
     * Starts from the result of a new Mixer2 instance on a, then combines it with seed through
     * four conditional rounds and two more on v and w.
     */
    public int mixWithHelper(int a) {
        int h = new Mixer2().mixSingle(a);
        int s = seed ^ h;
        int t = Integer.reverseBytes(s) ^ 0x1591b157;
        int u = s - (t * s + Integer.rotateLeft(s, t & 0x1f));
        int rounds = 4;
        do {
            if (u - 361869655 == t) {
                u ^= u + h - (u << (seed & 0x1f));
            } else {
                u -= seed + t;
            }
        } while (--rounds > 0);
        int v = u + (seed + u) * 603 + 361869655;
        int w = t + ((v | t) ^ v & 0x394);
        int x = w + v ^ 0x1591b157;
        for (int j = 0; j < 2; j++) {
            if (w << (j & 0x1f) > v) {
                w = (w ^ Integer.bitCount(seed)) - (Integer.reverseBytes(v) ^ x);
            } else {
                v ^= v * j + (seed + x);
            }
        }
        return Integer.rotateLeft(x, 22) + w ^ v;
    }

    /**
     * Splits the first 64 characters into pieces, closing a piece when bits 1 and 2 of a derived
     * value are both clear; joining the pieces gives back the truncated input.
     */
    public List<String> splitChunks(String s0) {
        int h = seed;
        int u = 361869451;
        int s = Integer.bitCount(h) ^ 0x1591b08b;
        if (s0 == null) {
            s0 = "";
        }
        int len = Math.min(s0.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s0.charAt(i);
            switch ((h ^ s) & 3) {
                case 0: s ^= seed + h; break;
                case 1: u += (u + s) * 637; break;
                default: u ^= Integer.reverse(c) ^ h ^ seed * h; break;
            }
            int rotated = Integer.rotateRight(s, u & 0x1f) - (u << (c & 0x1f));
            int mixed = s - (rotated + h - (rotated & 0x335 ^ (rotated | rotated)));
            u = (mixed << (h & 0x1f)) + ((h | h) ^ h & 0x13b);
            int diff = mixed - (h ^ c);
            s = diff + ((diff | c) ^ diff & 0x1fc);
            cur.append(c);
            if (((Integer.rotateLeft(u, 29) ^ h ^ s) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Builds one output character per input character, reading the first 64 from the end
     * backwards, so the result has the same length as the truncated input.
     */
    public String scrambleString(String s0) {
        int h = seed;
        int u = 361869605;
        int s = Integer.reverse(h) ^ 0x1591b125;
        if (s0 == null) {
            s0 = "";
        }
        int len = Math.min(s0.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s0.charAt((len - 1) - i);
            int mixed = s ^ u + s;
            s = mixed - (h >> (h & 0x1f) != c ? (seed | mixed) ^ mixed & 0xb9 : seed * h - mixed * c);
            int cur = seed;
            int zero = s - s;
            int folded = s ^ cur ^ zero;
            switch (folded - folded & 3) {
                case 0: s ^= zero + (s ^ s); break;
                case 1: s += folded << (cur & 0x1f); break;
                default: h ^= folded + s - c * s; break;
            }
            u = ((s | s) ^ s & 0x30f) + (s + h) * 213;
            h = Integer.rotateLeft(s, h & 0x1f) - (seed ^ s);
            // The low six bits plus 32 keep every output character in the range 32 to 95.
            sb.append((char) (((Integer.rotateLeft(u, 6) ^ h ^ s) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Multiplies each of up to 32 doubles by a derived factor; the low 32 bits of each value's bit
     * pattern also feed the state.
     */
    public double[] scaleDoubles(double[] in) {
        int h = seed;
        Integer.reverse(h);
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        int u = 361869176;
        for (int i = 0; i < n; i++) {
            int lo = (int) Double.doubleToLongBits(in[i]);
            int[] seeds = new int[2];
            int rotated = Integer.rotateLeft(h, seed & 0x1f);
            int cur = seed;
            u = (u + cur) * 153 + (h ^ cur);
            seeds[0] = rotated + u;
            seeds[1] = rotated - cur;
            for (int p = 0; p < 2; p++) {
                u = Integer.rotateRight(h, seeds[p] & 0x1f);
            }
            int mixed = rotated + (h + h) * 813;
            int cur2 = seed;
            if ((u ^ cur2) < h) {
                u = u + mixed - (h + cur2) - (lo + mixed);
            } else {
                mixed = (h + cur2) * 777;
            }
            h ^= Integer.reverseBytes(cur2);
            int scale = u - seed ^ mixed << (u & 0x1f) ^ mixed;
            // The numerator factor is 1 to 128 and the denominator is at least 1, so there is no
            // division by zero; for example a mask of 3 and scale -4 give in[i] * 4 / 5. NaN and
            // infinite inputs follow IEEE rules.
            out[i] = in[i] * (((Integer.rotateLeft(u, 14) + scale ^ h) & 0x7f) + 1.0) / (Math.abs((double) scale) + 1.0);
        }
        return out;
    }

    /**
     * Same scaling as scaleDoubles with a different state update; the denominator uses s, so it is
     * also at least 1.
     */
    public double[] scaleDoublesAlt(double[] in) {
        int h = seed;
        int u = 361869221;
        int s = Integer.reverse(h) ^ 0x1591afa5;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int lo = (int) Double.doubleToLongBits(in[i]);
            u += ((h | u) ^ h & 0x2ab) - (u ^ u);
            for (int k = 1; k > 0; k--) {
                s ^= h;
                h ^= u + (k - 1);
            }
            int mixed = h - (h + s - ((s | u) ^ s & 0x210));
            int scaled = seed * u;
            int shift = u & 0x1f;
            s -= scaled - Integer.rotateLeft(mixed, shift);
            h = mixed + (s - lo + (u >> shift));
            out[i] = in[i] * (((Integer.rotateLeft(u, 17) + s ^ h) & 0x7f) + 1.0) / (Math.abs((double) s) + 1.0);
        }
        return out;
    }

    /**
     * Spreads up to 64 characters over 3 buckets, adding 1 to 4 per character, read front to back.
     */
    public int[] histogram3(String s0) {
        int h = seed;
        int u = 361869343;
        int s = Integer.reverse(h) ^ 0x1591b01f;
        if (s0 == null) {
            s0 = "";
        }
        int len = Math.min(s0.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < len; i++) {
            char c = s0.charAt(i);
            u += u - h;
            int mixed = h ^ u * s;
            int folded = mixed + (Integer.highestOneBit(mixed) ^ s);
            int cur = seed;
            // Equality with 2 needs an exact bit pattern, so the other branch is the usual path.
            if ((u ^ cur) == 2) {
                h = folded + ((Integer.reverse(cur) ^ u) + (c ^ s));
                s -= seed + s + (h - h);
            } else {
                h = folded ^ (cur + u) * 337 + Integer.rotateLeft(s, c & 0x1f);
            }
            buckets[((Integer.rotateLeft(u, 14) ^ h ^ s) & 0x7fffffff) % 3] += (s & 3) + 1;
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters into pieces, closing one when the low bit of a derived value
     * is 0, and returns them as an array whose concatenation is the truncated input.
     */
    public String[] splitTokens(String s0) {
        int h = seed;
        int u = 361869891;
        int s = Integer.reverseBytes(h) ^ 0x1591b243;
        if (s0 == null) {
            s0 = "";
        }
        int len = Math.min(s0.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s0.charAt(i);
            int mixed = s ^ (Integer.highestOneBit(seed) ^ u) - ((s | u) ^ s & 0x32b);
            for (int k = 0; k < 2; k++) {
                h += (h ^ u) + (h ^ c);
                u -= (h | mixed) ^ h & 0x31e ^ (h ^ u);
            }
            s = mixed ^ u + u;
            u *= s;
            int diff = h - ((u ^ h) - (u ^ s));
            h = diff ^ s + diff - (seed ^ u);
            cur.append(c);
            if (((Integer.rotateLeft(u, 14) + s ^ h) & 1) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) tokens.add(cur.toString());
        return tokens.toArray(new String[tokens.size()]);
    }
}
