/*
 * Derives scrambled 32-bit and 64-bit values from ints, int arrays, small grids, strings and
 * string maps, all keyed by the public seed field. Each method copies seed into locals at entry
 * and may reread it later, but none assigns it, so calls do not affect one another and can run in
 * any order. Inputs are clamped before mixing: 64 list steps or characters, 32 array elements, and
 * 16 by 16 grid cells. Null arrays, grids, strings and maps count as empty. The 64-bit results
 * pack a mixed word into the high half and a zero-extended state word into the low half.
 */
package app.hash149;

import app.hash139.HashMixer4;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Variation family: mixing, digest, and distribution utilities.
 */
public final class HashMixer13 {
    public final long key;
    /**
     * Every method reads this at the start of a call, and several reread it inside their loops.
     * Changing it between calls therefore changes every output, while the methods themselves never
     * write it.
     */
    public int seed = 129629;

    /**
     * Only key is assigned here; seed keeps its field initializer value until a caller changes it.
     */
    public HashMixer13() {
        key = 199447592L;
    }

    /**
     * Returns up to 64 packed longs, one per step, carrying x, y and h across steps so each value
     * depends on every earlier step. limit clamps n into 0..64: n = -3 gives an empty list and n =
     * 100 gives 64 entries. x starts as seed ^ n, so the requested count also seeds the values.
     */
    public List<Long> mixLongs(int n) {
        int x = seed ^ n;
        int rev = Integer.reverse(x);
        int y = 199448047;
        int h = rev ^ 0xbe355ef;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int rounds = 2;
            int s;
            // rounds starts at 2 and the pre-decrement test runs the body exactly twice: after the
            // first pass --rounds is 1 and the loop repeats, after the second it is 0 and the loop
            // stops. s keeps its last value for the y update after the loop.
            do {
                s = seed;
                // Shifts bind tighter than ^, so this is x ^ (x >>> (s & 31)); the mask keeps the
                // shift distance in 0..31.
                int t = x ^ x >>> (s & 31);
                x = t - ((t >>> (y & 31)) - (y + h) * 55);
            } while (--rounds > 0);
            y = y + (Integer.highestOneBit(s) ^ y) + (Integer.rotateRight(x, i & 31) - (x + i) * 837);
            x += h >>> (h & 31);
            // Precedence groups this as ((long) (rotl(y, 19) ^ x ^ h) << 32) ^ (y & 0xffffffffL).
            // The high half holds the mixed word and the low half holds y zero-extended. The mask
            // matters for negative y: high word 1 with y = -1 gives 0x1FFFFFFFF, while an unmasked
            // -1 would sign-extend and invert the whole high half.
            out.add((long) (Integer.rotateLeft(y, 19) ^ x ^ h) << 32 ^ y & 0xffffffffL);
        }
        return out;
    }

    /**
     * Same clamp and packing as mixLongs. Here the starting h comes from the bit count of seed ^
     * n, and each step also mixes in back, its distance from the final step.
     */
    public List<Long> scrambleLongs(int n) {
        int x = seed ^ n;
        int bits = Integer.bitCount(x);
        int y = 199447710;
        int h = bits ^ 0xbe3549e;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            // back counts down. With limit 4 it takes 3, 2, 1, 0, so the first step uses the
            // largest offset and the last uses zero.
            int back = limit - 1 - i;
            // Additive operators bind before ^, so this reads (x + rotl(h, h & 31) + (h - seed)) ^
            // (h - back).
            x = x + Integer.rotateLeft(h, h & 31) + (h - seed) ^ h - back;
            int rounds = 3;
            // Three passes, with rounds going 3, 2, 1 and then stopping.
            do {
                x -= y * back - (h + y) * 849;
                y ^= x ^ y;
            } while (--rounds > 0);
            h += x;
            // y is rebuilt here rather than carried over. It comes from the lowest set bit of seed
            // xor h, plus h shifted right by back; Integer.lowestOneBit(0) is 0, so a zero seed
            // contributes nothing here.
            y = (Integer.lowestOneBit(seed) ^ h) + (h >>> (back & 31));
            out.add((long) (Integer.rotateLeft(y, 8) - h ^ x) << 32 ^ y & 0xffffffffL);
        }
        return out;
    }

    /**
     * Produces up to 64 packed longs. x is fixed at seed ^ n for the whole call, h is updated
     * first in each step, and y is recomputed from t and h. The branch chooses between two
     * formulas for t.
     */
    public List<Long> chainLongs(int n) {
        int x = seed ^ n;
        int rev = Integer.reverse(x);
        int y = 199448558;
        int h = rev ^ 0xbe357ee;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            h -= x * h;
            int s = seed;
            int t;
            // Both sides wrap on overflow, so the test compares the low 32 bits of x * s with h.
            // Only exact equality takes the first branch.
            if (x * s == h) {
                t = x - y ^ ((y | s) ^ y & 0x44);
            } else {
                t = (h | x) ^ h & 0x30e;
            }
            int u = t - ((t | t) ^ t & 0xf1);
            y = u ^ (u ^ u) ^ (h >> (h & 31)) + Integer.rotateRight(h, s & 31);
            out.add((long) (Integer.rotateLeft(y, 25) + h ^ x) << 32 ^ y & 0xffffffffL);
        }
        return out;
    }

    /**
     * Visits at most 16 rows and 16 cells per row, row by row and left to right. It returns y in
     * the low half and a mix of y, h and s in the high half. A null grid or null rows contribute
     * nothing, so such input returns the digest of the starting values alone. s does not change
     * inside the loops, so every cell adds the same 2 * seed to y.
     */
    public long digestRows2d(int[][] rows) {
        int s = seed;
        int swapped = Integer.reverseBytes(s);
        int y = 199448535;
        int h = swapped ^ 0xbe357d7;
        int r = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = rows[i];
            if (row != null) {
                int c = Math.min(row.length, 16);
                for (int j = 0; j < c; j++) {
                    // j stays below c, and c is at most row.length, so this index cannot go out of
                    // range. rows[i] is the non-null row checked above.
                    int v = rows[i][j];
                    // The rotation distance comes from y's own low five bits, so the same cell
                    // value at different positions moves y differently.
                    y = Integer.rotateLeft(y, y & 31) ^ v;
                    y += s + s;
                    h ^= y;
                }
            }
        }
        return (long) (Integer.rotateLeft(y, 12) - h ^ s) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Packed digest like digestRows2d, except that each row is read right to left (index c - 1 -
     * j) and s evolves per cell. For a row of length 3, the cells are visited at indices 2, 1, 0.
     */
    public long foldDigest(int[][] rows) {
        int s = seed;
        int swapped = Integer.reverseBytes(s);
        int y = 199448388;
        int h = swapped ^ 0xbe35744;
        int r = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = rows[i];
            if (row != null) {
                int c = Math.min(row.length, 16);
                for (int j = 0; j < c; j++) {
                    int v = rows[i][c - 1 - j];
                    int rounds = 1;
                    // A single-pass loop: rounds starts at 1, the body runs once, next makes
                    // rounds 0, and the following check breaks out.
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        // The signed comparison of (lowest set bit of y) ^ h with h chooses
                        // between resetting y from a self-rotated seed and folding y ^ h into y.
                        if ((Integer.lowestOneBit(y) ^ h) >= h) {
                            y = Integer.rotateLeft(s, s & 31);
                        } else {
                            y += y ^ h;
                        }
                        rounds = next;
                    }
                    s ^= h + h;
                    for (int k = 0; k < 2; k++) {
                        int t = Integer.lowestOneBit(v) ^ y;
                        s = Integer.rotateLeft(t, seed & 31) - (t + seed);
                    }
                    // y absorbs the new s both directly and rotated by s's own low bits. The cell
                    // value v reaches the running state only through t and s in the loop above.
                    y = y + (s ^ y) + Integer.rotateRight(s, s & 31);
                }
            }
        }
        return (long) (Integer.rotateLeft(y, 26) + h ^ s) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Up to 64 packed longs. In each step, three subtract rounds on x use h shifted by y's low
     * bits, and then y is derived from x, h and seed. h keeps its starting value for the whole
     * call.
     */
    public List<Long> expandLongs(int n) {
        int x = seed ^ n;
        int rev = Integer.reverse(x);
        int y = 199448339;
        int h = rev ^ 0xbe35713;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            for (int j = 0; j < 3; j++) {
                // h << (y & 31) drops h's high bits. With y & 31 = 31, only h's lowest bit
                // survives, moved into the sign position.
                x -= (h << (y & 31)) + (x + y);
            }
            y = h - h + ((x >> (x & 31)) + (h + h)) + (seed + x);
            out.add((long) (Integer.rotateLeft(y, 15) - h ^ x) << 32 ^ y & 0xffffffffL);
        }
        return out;
    }

    /**
     * Counts occurrences of keys built from each trimmed input string plus a one- or two-digit hex
     * tag. At most 32 elements are read, and null elements count as "". The tag comes from s and
     * h, which advance once per element, so equal strings at different positions can fall under
     * different keys. The LinkedHashMap returns keys in first-seen order.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int s = seed;
        int h = Integer.bitCount(s) ^ 0xbe356cf;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < limit; i++) {
            String value = values[i];
            int hash = value == null ? 0 : value.hashCode();
            int t = (199448271 << (s & 31)) + (s << (h & 31));
            int u = s - (s - 199448271 + (t - 199448271));
            int w = u + ((Integer.reverse(seed) ^ u) + (seed ^ 0xbe356cf));
            Integer.rotateLeft(w, hash & 31);
            for (int j = 0; j < 4; j++) {
                int cur = seed;
                t = 199448271 * cur ^ (cur ^ w);
            }
            h = w + w + t;
            // s and h are carried into the next element, so each element's tag depends on how many
            // elements came before it.
            s = w + (Integer.reverseBytes(199448271) ^ h);
            String raw = values[i];
            // The tag is masked with & 31, so it is 0..31 written in lowercase hex without
            // padding: 9 becomes "9" and 26 becomes "1a". It is appended to the trimmed text with
            // no separator.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(199448271, 16) ^ s ^ h) & 31);
            // Absent keys start at 1 and present keys are incremented. Putting an existing key
            // again keeps its original position in the LinkedHashMap.
            Integer count = out.get(key);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            out.put(key, next);
        }
        return out;
    }

    /**
     * Spreads up to 32 ints into 16 buckets keyed 0..15, creating each bucket on first use. The
     * TreeMap returns buckets in ascending key order, and elements keep input order within a
     * bucket. Each stored value is v ^ h, using h as updated for that element, not v itself.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int s = seed;
        int h = 0xbe354c4 ^ Integer.bitCount(s);
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            Integer.reverse(seed);
            int t = (h | v) ^ h & 0xe9;
            int u = t + ((Integer.lowestOneBit(h) ^ s) - (t ^ t));
            // Three words taken from s and h before s changes. The loop below folds each reversed
            // part into s in order.
            int[] parts = new int[3];
            int shift = s & 31;
            int w = u + ((u + u) * 43 - Integer.rotateRight(u, shift));
            parts[0] = s + h;
            parts[1] = Integer.rotateRight(s, shift);
            parts[2] = (s | h) ^ s & 0x6f;
            for (int j = 0; j < 3; j++) {
                s -= Integer.reverse(parts[j]) ^ s;
            }
            h -= Integer.highestOneBit(s) ^ w;
            int rounds = 4;
            // Four passes, with rounds at 4, 3, 2, 1. next is the value rounds takes after the
            // pass, and it also enters the mix, so each pass subtracts a different h ^ next.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                w = ((w | s) ^ s & 0xec ^ w >> (v & 31)) - (h ^ next);
                rounds = next;
            }
            // Clearing the sign bit keeps % 16 non-negative. For example, a mixed value of -1
            // becomes 2147483647 and lands in bucket 15.
            int idx = ((Integer.rotateLeft(w, 26) - h ^ s) & 0x7fffffff) % 16;
            List<Integer> bucket = out.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(idx, bucket);
            }
            bucket.add(v ^ h);
        }
        return out;
    }

    /**
     * Maps one int to another through a fixed chain of add, xor, rotate and reverse steps keyed by
     * seed. The branch changes c as well as the formula for e only when c << (a & 31) equals a.
     */
    public int mixInt(int n) {
        int x = seed ^ n;
        int h = 0xbe3554a ^ Integer.bitCount(x);
        Integer.rotateRight(h, h & 31);
        // x is shifted left by its own low five bits. When x & 31 is 0, shifted equals x.
        int shifted = x << (x & 31);
        int s = seed;
        int a = x - ((x + s) * 17 - ((h | h) ^ h & 0x285));
        int b = shifted - (h ^ s ^ (shifted ^ shifted));
        int c = Integer.rotateRight(b, s & 31) + (Integer.reverse(b) ^ a);
        int d = h ^ a + h + (c + a);
        int e;
        if (c << (a & 31) == a) {
            e = d ^ c ^ d - a;
            c += a + e + (n + a) * 27;
        } else {
            e = (d >>> (c & 31)) - (c - seed);
        }
        // + binds before ^, so the result is (rotl(c, 21) + e) ^ a.
        return Integer.rotateLeft(c, 21) + e ^ a;
    }

    /**
     * Spreads up to the first 64 characters over 15 bins, adding a weight of 1 to 4 per character.
     * The bin total for n characters read therefore lies between n and 4n; "ab" sums to between 2
     * and 8. Null or empty input returns 15 zeros. prev and h chain state from one character to
     * the next, so a character's bin depends on everything before it.
     */
    public int[] charHistogram(String value) {
        int s = seed;
        int rev = Integer.reverse(s);
        int prev = 199448039;
        int h = rev ^ 0xbe355e7;
        String src = value == null ? "" : value;
        int n = Math.min(src.length(), 64);
        int[] bins = new int[15];
        int i = 0;
        while (i < n) {
            char c = src.charAt(i);
            int m;
            // Compares the running s with the previous character's final h. When they are equal, m
            // is rebuilt and h is reset to prev; otherwise m is simply h.
            if (s == prev) {
                m = h ^ s + h + (h + prev) * 239;
                h = prev;
            } else {
                m = h;
            }
            int t = s ^ ((h | m) ^ h & 0x3be) - (h + c) * 733;
            s = t + (t >> (c & 31));
            // The two low bits after rotating s by seed & 31 give route 0..3, which picks one of
            // the updates below.
            int route = Integer.rotateRight(s, seed & 31) & 3;
            if (route == 0) {
                h = s * h - (h & 0x219 ^ (h | h));
            } else if (route == 1) {
                h ^= h ^ m;
            } else if (route == 2) {
                s ^= c + m;
            } else if (route == 3) {
                h += (m >> (h & 31)) - (Integer.highestOneBit(s) ^ m);
            } else {
                h -= s;
            }
            int w = m ^ Integer.rotateRight(h, s & 31);
            // Clearing the sign bit before % 15 gives index 0..14, matching the array length. (w &
            // 3) + 1 is the weight of 1 to 4.
            bins[((Integer.rotateLeft(h, 24) + w ^ s) & 0x7fffffff) % 15] += (w & 3) + 1;
            i++;
            // prev keeps this step's h before h is replaced by w, so the equality test for the
            // next character compares against it.
            prev = h;
            h = w;
        }
        return bins;
    }

    /**
     * Combines two ints with seed into one int. b enters only through the first xor, while a also
     * appears later through reverseBytes and an add, so the two arguments are not treated alike.
     */
    public int combine(int a, int b) {
        int h = b ^ a ^ seed;
        int g = Integer.reverse(h) ^ 0xbe3542b;
        int route = (h + h) * 63 & 3;
        if (route != 0 && route != 1) {
            g += route != 2 ? g * 199447595 : g >> (h & 31) ^ (g + a) * 423;
        }
        // g >> 11 is an arithmetic shift: the sign bit fills the top 11 bits before the xor with
        // the constant.
        int p = g >> 11 ^ 0xbe3542b;
        int q = p << (g & 31);
        int r = q ^ (g & 0x4b ^ g ^ q * p);
        int t = g + g * r - ((Integer.reverseBytes(a) ^ r) + Integer.rotateLeft(p, r & 31));
        return Integer.rotateLeft(p, 1) - t ^ r;
    }

    /**
     * Derives one int per input element (at most 32) and then sorts the derived values. The
     * returned array holds mixed values, not the inputs. Each derived value depends on earlier
     * elements through s, y and h, so reordering the input changes the set of values, not just
     * their order.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int s = seed;
        int swapped = Integer.reverseBytes(s);
        int y = 199447712;
        int h = swapped ^ 0xbe354a0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int cur = seed;
            int t = h << (cur & 31);
            int u = s ^ s + t - (s - y);
            h = y - y + ((t ^ (u ^ t ^ ((t | v) ^ t & 0x207))) + u);
            if (((y | u) ^ y & 0x333) < h) {
                y = cur * u + (h + h) * 623;
                h = Integer.reverse(u) ^ h ^ (Integer.reverse(v) ^ y);
            } else {
                y -= y - h + ((cur | y) ^ y & 0x242);
            }
            s = u ^ Integer.rotateRight(h, v & 31);
            out[i] = Integer.rotateLeft(y, 18) - h ^ s;
        }
        // Arrays.sort orders ascending. Descending order is then produced by swapping from both
        // ends toward the middle, so [1, 4, 9] becomes [9, 4, 1]. An odd length leaves the middle
        // element in place, and lengths 0 or 1 skip the swap loop.
        Arrays.sort(out);
        if (descending) {
            for (int i = 0, j = out.length - 1; i < j; i++, j--) {
                int t = out[i]; out[i] = out[j]; out[j] = t;
            }
        }
        return out;
    }

    /**
     * Scans up to 32 elements, advancing x, y and h once per element. It returns the index of the
     * last element whose check value equals target, or -1 if none does. There is no early exit, so
     * later matches overwrite earlier ones and the state keeps evolving after a hit.
     */
    public int findMatch(int[] values, int target) {
        int x = seed ^ target;
        int swapped = Integer.reverseBytes(x);
        int y = 199448148;
        int h = swapped ^ 0xbe35654;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = x - Integer.rotateLeft(h, seed & 31);
            h -= (h + t) * 283;
            int rot = Integer.rotateRight(t, v & 31);
            int s = seed;
            x = (t - (rot + (t ^ s))) * s;
            int rounds = 3;
            // Three passes. r rotates h by the current rounds value, so the passes use distances
            // 3, 2 and 1.
            do {
                y ^= h + h ^ h * h;
                int r = Integer.rotateRight(h, rounds & 31);
                x = Integer.lowestOneBit(x) ^ h ^ r;
            } while (--rounds > 0);
            if ((Integer.rotateLeft(y, 18) + h ^ x) == target) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Packed digest over up to 16 by 16 cells, read row by row and right to left within each row.
     * For each cell, four parts are folded into h, y may be adjusted in a single-pass loop, and s
     * is recomputed. Null rows are skipped.
     */
    public long digestGrid(int[][] grid) {
        int s = seed;
        int rev = Integer.reverse(s);
        int y = 199448183;
        int h = rev ^ 0xbe35677;
        int r = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = grid[i];
            if (row != null) {
                int c = Math.min(row.length, 16);
                for (int j = 0; j < c; j++) {
                    int[] parts = new int[4];
                    int v = grid[i][c - 1 - j];
                    int t = (Integer.reverse(v) ^ y) + ((y | y) ^ y & 0x3e4);
                    parts[0] = h ^ v;
                    parts[1] = Integer.reverse(seed) ^ h;
                    parts[2] = Integer.rotateRight(t, y & 31);
                    parts[3] = Integer.rotateRight(t, seed & 31);
                    // Four folds, one per part, each weighting the part plus t by 501 and adding
                    // seed + y weighted by 691. All arithmetic wraps.
                    for (int k = 0; k < 4; k++) {
                        h ^= (seed + y) * 691 + (parts[k] + t) * 501;
                    }
                    int u = t + ((Integer.highestOneBit(seed) ^ h) - (seed ^ y));
                    int rounds = 1;
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        int cur = seed;
                        // h - cur <= h holds when subtracting seed does not wrap h upward. With h
                        // = 5 and seed = 3 it holds (2 <= 5); with seed = -3 it fails (8 > 5), and
                        // h is shifted left instead.
                        if (h - cur <= h) {
                            y -= ((cur | y) ^ y & 0x150) - (y - v);
                        } else {
                            h <<= cur & 31;
                        }
                        rounds = next;
                    }
                    s = Integer.bitCount(seed) ^ u ^ u;
                }
            }
        }
        return (long) (Integer.rotateLeft(y, 5) ^ s ^ h) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Returns one int per element (at most 32), threading s, y and h through the elements so each
     * output depends on all earlier ones. The element value itself enters only in the two-pass
     * loop below.
     */
    public int[] transformInts(int[] values) {
        int s = seed;
        int swapped = Integer.reverseBytes(s);
        int y = 199448543;
        int h = swapped ^ 0xbe357df;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = values[i];
            int rounds = 3;
            // Three passes, with rounds going 3, 2, 1, alternately updating s and then y from the
            // new s.
            do {
                s ^= h - seed ^ s * h;
                y ^= s * y - ((h | s) ^ h & 0x365);
            } while (--rounds > 0);
            y ^= y + h - (h >> (y & 31));
            h -= s ^ h;
            // Two passes. Each computes t = y - (y + val) * 207 and then y = t - (t + t), which is
            // -t. For example, y = 0 and val = 1 give t = -207 and y = 207 after the first pass.
            for (int j = 0; j < 2; j++) {
                int t = y - (y + val) * 207;
                y = t - (t + t);
            }
            int shift = s & 31;
            s ^= (s << shift) - (y >>> shift);
            out[i] = Integer.rotateLeft(y, 30) + h ^ s;
        }
        return out;
    }

    /**
     * Copies each entry into a new LinkedHashMap in the input's iteration order. Each key becomes
     * prefix + key + a hex tag, and each value goes through String.valueOf. A null map returns an
     * empty map, and a null prefix acts as "". If two rewritten keys coincide, the later value
     * replaces the earlier one at the earlier position.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int p = seed;
        int t = Integer.reverseBytes(p) ^ 0xbe3550f;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null", so null keys are kept, not skipped.
            String k = String.valueOf(e.getKey());
            for (int i = 0; i < 2; i++) {
                p -= p + p;
                t ^= p ^ p;
            }
            int[] vals = new int[4];
            t -= (199447823 >> (t & 31)) + (Integer.lowestOneBit(199447823) ^ p);
            int u = p - (t - seed - t * p);
            vals[0] = (t + t) * 73;
            vals[1] = Integer.rotateRight(199447823, u & 31);
            vals[2] = u >>> (seed & 31);
            vals[3] = u - 199447823;
            for (int i = 0; i < 4; i++) {
                u += vals[i] * t;
            }
            // p and t are carried to the next entry. Neither depends on the entry's key or value,
            // so with a fixed seed the tag depends only on the entry's position.
            p = u ^ ((0xbe3550f | t) ^ 0x100);
            // Integer.toHexString writes the full int as 1 to 8 lowercase hex digits without
            // leading zeros, and negative values give 8 digits.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(199447823, 8) + t ^ p), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Groups up to 32 values into 9 buckets keyed 0..8, reading the array from the end, so each
     * bucket lists values in reverse input order. The LinkedHashMap orders buckets by first use,
     * not by key. Each stored value is val ^ t, not val.
     */
    public Map<Integer, List<Integer>> bucketByMod(int[] values) {
        int m = seed;
        int bits = Integer.bitCount(m);
        int s = 199448079;
        int t = bits ^ 0xbe3560f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            // Walks backward over only the first n elements. With 40 inputs, n is 32, so reading
            // starts at index 31, not 39.
            int val = values[n - 1 - i];
            int a = s + (Integer.highestOneBit(t) ^ s);
            int cur = seed;
            int b = m + ((m ^ m) - (m + cur) * 525);
            // Compares a shifted right (arithmetically) by t's low bits with t. On equality, t and
            // b absorb val before c is formed; otherwise a is folded with a rotation of itself.
            if (a >> (t & 31) == t) {
                t += t << (val & 31);
                b ^= a - b + (cur + t) * 647;
            } else {
                a += Integer.rotateRight(a, a & 31);
            }
            int c = b + (t >>> (a & 31));
            s = a & 0xa3 ^ (a | c) ^ (a + val) * 609;
            m = c - (s ^ c ^ t * s);
            // % 9 after clearing the sign bit gives a key in 0..8.
            int idx = ((Integer.rotateLeft(s, 8) - t ^ m) & 0x7fffffff) % 9;
            List<Integer> arr = out.get(idx);
            if (arr == null) { arr = new ArrayList<Integer>(); out.put(idx, arr); }
            arr.add(val ^ t);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 elements whose check value equals target, or -1.
     * The loop always runs to the end, so state and matches continue past a hit.
     */
    public int searchIndex(int[] values, int target) {
        int x = seed ^ target;
        int swapped = Integer.reverseBytes(x);
        int s = 199448145;
        int m = swapped ^ 0xbe35651;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int val = values[i];
            s += ((seed | m) ^ m & 0x13) + (s + x) * 63;
            int j = x - (Integer.reverseBytes(val) ^ s);
            m ^= (seed + m) * 829 + (j + s);
            Integer.reverseBytes(j);
            Integer.highestOneBit(j);
            // Neither j nor s changes inside this loop, so m drops by rotl(j, s & 31) three times,
            // 3 * rotl(j, s & 31) in all, with wrap-around.
            for (int k = 0; k < 3; k++) {
                m -= Integer.rotateLeft(j, s & 31);
            }
            int t = j + (Integer.rotateRight(j, j & 31) - (s - m));
            x = t - (t * val + (s >> (val & 31)));
            if ((Integer.rotateLeft(s, 16) ^ x ^ m) == target) out = i;
        }
        return out;
    }

    /**
     * Single-int mix whose branch is chosen by two bits of x after an arithmetic shift by t's low
     * bits. Codes 1 and 2 change x and set s to a constant, code 3 sets s from seed and t, and
     * code 0 leaves x and s as they are.
     */
    public int mixSquare(int n) {
        int x = seed ^ n;
        int s = Integer.bitCount(x);
        int t = s ^ 0xbe35641;
        int code = x >> (t & 31) & 3;
        if (code == 1) { x -= t - n + (Integer.reverse(x) ^ x); s = 199448129; }
        else if (code == 2) { x ^= Integer.reverseBytes(n) ^ 0xbe35641 ^ 199448129 - seed; s = 199448129; }
        else if (code == 3) { s = 0xbe35641 ^ seed * t; }
        else if (code != 0) { x += x >> 1; s = 199448129; }
        int r = x - ((t | x) ^ t & 0x266);
        int m = seed;
        return r ^ (r ^ m) + (t - r)
                ^ Integer.rotateLeft(s & 0x372 ^ (s | s), 21) + (m + s) * 287;
    }

    /**
     * Mixes n with seed through three self-keyed rotate-xor rounds on y, then combines rotated,
     * reversed and xored terms of x, y and n into the result.
     */
    public int scramble(int n) {
        int x = seed ^ n;
        int y = Integer.reverseBytes(x) ^ 0xbe3549d;
        Integer.rotateLeft(199447709, y & 31);
        Integer.rotateLeft(199447709, seed & 31);
        // Each rotation distance comes from y's current low bits, so every round depends on the
        // one before it.
        for (int i = 0; i < 3; i++) {
            y ^= Integer.rotateLeft(199447709, y & 31);
        }
        int m = seed;
        int t = y ^ 199447709 + m;
        return Integer.rotateLeft(Integer.rotateRight(t, m & 31) ^ 0xbe3549d, 28) + t
                ^ x - (n ^ y ^ ((0xbe3549d | x) ^ 0x1c));
    }

    /**
     * One output per input (at most 32). store is the running state between elements; carry keeps
     * its starting value for the whole call.
     */
    public int[] mixArray(int[] values) {
        int bits = Integer.bitCount(seed);
        int store = 199447725;
        int carry = bits ^ 0xbe354ad;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = values[i];
            int t = carry + carry;
            // store - store is zero, so this compares carry with zero: a negative carry takes the
            // first branch and a non-negative one the second.
            if (store - store > carry) {
                store -= Integer.rotateRight(t, val & 31);
            } else {
                t ^= Integer.rotateRight(store, seed & 31);
            }
            int u = store - store ^ ((t | t) ^ t & 0x80);
            store = u - ((u >> (carry & 31)) - (val ^ u));
            out[i] = Integer.rotateLeft(store, 22) - carry ^ t;
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive pieces, closing a piece after a character
     * when bits 0 and 2 (mask 5) of the mixed state are both zero. The character is appended
     * before the test, so no piece is empty, and a leftover piece is added at the end. Joining the
     * pieces restores the first 64 characters. The break points come from seed-driven state alone,
     * not from the text, and null or empty input returns an empty array.
     */
    public String[] word_chunks(String value) {
        int seed4 = seed;
        int bits = Integer.bitCount(seed4);
        int seed3 = 199447926;
        int seed2 = bits ^ 0xbe35576;
        String src = value == null ? "" : value;
        int n = Math.min(src.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = src.charAt(i);
            Integer.rotateLeft(seed3, seed3 & 31);
            // Two passes xoring seed4 with a term built from seed3 and seed2, neither of which
            // changes inside the loop.
            for (int j = 0; j < 2; j++) {
                seed4 ^= (seed3 | seed2) ^ seed3 & 0x2d7;
            }
            int t = seed3 ^ seed4 + seed2;
            seed3 = t + ((seed4 | seed4) ^ seed4 & 0x3c0 ^ (seed4 ^ t));
            seed4 += Integer.rotateLeft(seed2, seed & 31) ^ (seed2 ^ seed3);
            chunk.append(c);
            if (((Integer.rotateLeft(seed3, 12) - seed2 ^ seed4) & 5) == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            out.add(chunk.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Up to 64 packed longs. tmp counts down from limit - 1 to 0 and enters x through its bit
     * count.
     */
    public List<Long> generateLongs(int n) {
        int x = seed ^ n;
        int rev = Integer.reverse(x);
        int y = 199448383;
        int z = rev ^ 0xbe3573f;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int tmp = limit - 1 - i;
            int t = y + ((x >> (z & 31)) + Integer.rotateLeft(x, y & 31));
            int k = 0;
            int rounds;
            // This loop advances k from 0 to 3 and leaves rounds at 3, so the do-while below runs
            // three times.
            while (true) {
                rounds = 3;
                if (k >= 3) {
                    break;
                }
                k++;
            }
            x = (Integer.bitCount(tmp) ^ t) - (t << (t & 31));
            do {
                // A signed comparison of z ^ x against z chooses between adding a reversed-z term
                // or z + z to x.
                x += (z ^ x) > z ? (Integer.reverse(z) ^ t) + (t ^ tmp) : z + z;
            } while (--rounds > 0);
            z ^= t + t + Integer.rotateLeft(x, x & 31);
            int s = seed;
            y = z * x + ((x >>> (s & 31)) + (s + z));
            out.add((long) (Integer.rotateLeft(y, 31) - z ^ x) << 32 ^ y & 0xffffffffL);
        }
        return out;
    }

    /**
     * Same contract as prefixKeys: a new LinkedHashMap in input order, keys rewritten as prefix +
     * key + hex tag, values passed through String.valueOf, and an empty map for null input. Here,
     * however, the tag also draws on the key's hashCode, so different keys at the same position
     * feed different inputs into the mix.
     */
    public Map<String, String> prefixEntries(Map<String, String> input, String prefix) {
        int p = seed;
        int t = 0xbe35608 ^ Integer.reverseBytes(p);
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            // The hash is taken after String.valueOf, so a null key hashes as the string "null".
            int val = k.hashCode();
            int q = t ^ (Integer.reverse(t) ^ p ^ (Integer.reverse(val) ^ p));
            int u = p + val;
            int n = (q ^ q) & 3;
            if (n == 0) q += (p | q) ^ p & 0x21e ^ Integer.rotateRight(p, seed & 31);
            else if (n == 1) q ^= u + p;
            else if (n == 2) q = (p >> (val & 31)) - Integer.rotateLeft(p, seed & 31);
            else p += u * 743;
            t = q ^ u + p + (q + p) * 191;
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(u, 12) ^ p ^ t),
                String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Passes n through mixSeeded on a freshly created HashMixer4 for every call, then mixes that
     * result with this object's seed. The route picks one of three ways to adjust a or b.
     */
    public int mixWithHelper(int n) {
        int mixed = new HashMixer4().mixSeeded(n);
        int h = Integer.reverse(seed ^ mixed) ^ 0xbe35463;
        int a = seed + h;
        int b = 199447651 - Integer.rotateRight(199447651, 3);
        int c = a >>> (h & 31) ^ (h + b) * 141;
        // Subtraction binds before &, so route is (b - c) & 3, in 0..3. Routes 2 and 3 share the
        // last branch and differ only in how d is formed.
        int route = 3 & b - c;
        if (route == 0) {
            int d = (a << (mixed & 31)) + ((c | mixed) ^ c & 0xfd);
            a += d;
        } else if (route == 1) {
            b ^= Integer.rotateLeft(c, seed & 31);
        } else {
            int d = route != 2 ? c >> (c & 31) : c ^ b;
            a += d;
        }
        int e = a - (mixed + c + (b ^ c));
        return Integer.rotateLeft(b, 24) - c ^ e;
    }

    /**
     * Returns the last index among the first 32 elements whose check value equals target, or -1.
     * There is no early exit, and x, y and k keep evolving through every element.
     */
    public int findMatchIndex(int[] values, int target) {
        int x = seed ^ target;
        int bits = Integer.bitCount(x);
        int k = 199448240;
        int y = bits ^ 0xbe356b0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int val = values[i];
            x -= (y ^ x) + (Integer.reverse(y) ^ k);
            int t = k + seed * y;
            int rounds = 2;
            // Two passes. Each either remixes y or shifts x left by t's low bits; when t & 31 is
            // 0, that shift leaves x unchanged.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (((y | y) ^ y & 0x1a5) >= x) {
                    y ^= (t + y) * 121 + ((seed | x) ^ x & 0x3c8);
                } else {
                    x <<= t & 31;
                }
                rounds = next;
            }
            int t2 = (t + val) * 629;
            k = t2 + (((y | val) ^ y & 0xc0) - t2 * t2);
            // Four passes comparing a signed rotation of k with 18. The rotation distance comes
            // from y, which changes every pass, so the branch taken can differ between passes.
            for (int j = 0; j < 4; j++) {
                if (Integer.rotateRight(k, y & 31) < 18) {
                    y -= Integer.rotateRight(y, val & 31);
                } else {
                    y += (y + k) * 79;
                }
            }
            if ((Integer.rotateLeft(k, 10) + y ^ x) == target) out = i;
        }
        return out;
    }

    /**
     * Same tally shape as countStrings: trimmed text (null as "") plus a 0..1f hex tag, counted in
     * a LinkedHashMap in first-seen order. Here the untrimmed string's hashCode steers m and y, so
     * the tag depends on the string contents as well as on position.
     */
    public Map<String, Integer> countTrimmed(String[] values) {
        int qc = seed;
        int swapped = Integer.reverseBytes(qc);
        int y = 199448195;
        int m = swapped ^ 0xbe35683;
        int hLimit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < hLimit; i++) {
            int h = values[i] == null ? 0 : values[i].hashCode();
            int t = m + (y * m + (y ^ m));
            int u = y + (y ^ t ^ y >> (y & 31));
            for (int j = 0; j < 4; j++) {
                int p = t ^ qc;
                int w = u + (p - p);
                u = w ^ t + j - (w - t);
            }
            m = t - ((u << (h & 31)) + Integer.rotateRight(qc, seed & 31));
            y = u + ((h + m) * 665 ^ (seed + qc) * 137);
            qc -= m * m;
            String key = (values[i] == null ? "" : values[i].trim()) + Integer.toHexString((Integer.rotateLeft(y, 7) - m ^ qc) & 31);
            Integer cur = out.get(key);
            // Absent keys start at 1; otherwise the stored count is unboxed and incremented.
            out.put(key, cur == null ? 1 : cur + 1);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 elements whose check value equals target, or -1,
     * with no early exit.
     */
    public int locateIndex(int[] values, int target) {
        int q = seed ^ target;
        int s = 0xbe354d3 ^ Integer.bitCount(q);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int val = values[i];
            int shift = q & 31;
            int rot = Integer.rotateLeft(s, shift);
            s ^= Integer.rotateRight(s, shift);
            // The product wraps on overflow. Only exact equality with the element takes the first
            // branch; otherwise s is reset to seed + rot.
            if (rot * s == val) {
                rot = rot - ((Integer.reverseBytes(q) ^ s) - Integer.rotateLeft(s, s & 31))
                        ^ (s + val) * 65 + (s - val);
            } else {
                s = seed + rot;
            }
            // Four passes. q + q shifts q left one bit with wrap before the xor term is added, and
            // s is rebuilt from the new q each pass.
            for (int t = 0; t < 4; t++) {
                q = q + q + (s ^ Integer.reverseBytes(seed));
                s = q - seed - (rot - q);
            }
            if ((Integer.rotateLeft(rot, 29) - s ^ q) == target) out = i;
        }
        return out;
    }

    /**
     * Another single-int mix keyed by seed. x does not change in either loop, so h ends as a
     * function of x alone and y ends as seed + x. The terms a, b and c then combine y, h and n.
     */
    public int mixSquare_(int n) {
        int x = seed ^ n;
        int rev = Integer.reverse(x);
        int y = 199447910;
        int h = rev ^ 0xbe35566;
        for (int i = 0; i < 2; i++) {
            int t = (x + x) * 79;
            h = t ^ ((x + t) * 67 ^ (199447910 + x) * 539);
        }
        int rounds = 3;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            y = seed + x;
            rounds = next;
        }
        int s = seed;
        int a = ((y | s) ^ y & 0x3cc) - (x + y) * 761;
        int b = a - (((a | n) ^ a & 0x378) - (h >> (n & 31)));
        int c = h + (((b | b) ^ b & 0x12c) + Integer.rotateRight(b, s & 31));
        // ^ binds looser than the rotation call, so the result is rotl(y, 12) xor b xor c.
        return Integer.rotateLeft(y, 12) ^ b ^ c;
    }

    /**
     * Packed digest over up to 16 by 16 cells, read right to left within each row. For each cell,
     * a three-pass loop resets s from y, a two-bit route picks which of t, s or y absorbs the
     * cell, and then s and h are refreshed.
     */
    public long digestMatrix(int[][] grid) {
        int s = seed;
        int swapped = Integer.reverseBytes(s);
        int y = 199448001;
        int h = swapped ^ 0xbe355c1;
        int r = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = grid[i];
            if (row != null) {
                int c = Math.min(row.length, 16);
                for (int j = 0; j < c; j++) {
                    int v = grid[i][c - 1 - j];
                    int t = h * s ^ s + y;
                    for (int k = 0; k < 3; k++) {
                        t -= s - s;
                        s = (y | k) ^ y & 0x200;
                    }
                    int u = t - y;
                    // route is u's two low bits, 0..3. Route 0 rewrites t, route 1 rewrites s, and
                    // routes 2 and 3 both adjust y by s - v.
                    int route = u & 3;
                    if (route == 0) {
                        t = (y ^ s) - (y + v);
                    } else if (route == 1) {
                        s -= u ^ t * s;
                    } else {
                        y += s - v;
                    }
                    s ^= v ^ y;
                    h = t - y + ((t | s) ^ t & 0x3b5);
                }
            }
        }
        return (long) (Integer.rotateLeft(y, 13) ^ s ^ h) << 32 ^ y & 0xffffffffL;
    }

    /**
     * One output per element (at most 32), threading x, y and c through the elements. The two low
     * bits of x * y pick one of four updates before the element value is folded into x.
     */
    public int[] mixInts(int[] values) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 199448332;
        int c = bits ^ 0xbe3570c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = values[i];
            int s = c + ((y | x) ^ y & 0x3d);
            int p = x * y;
            int r = p & 3;
            int m = 2;
            if (r == 0) {
                x += (y ^ y) - p;
            } else if (r == 1) {
                x += (y ^ val) + (y - x);
            } else if (r == 2) {
                x ^= Integer.bitCount(y) ^ y;
            } else if (r == 3) {
                s = Integer.rotateLeft(x, x & 31) + (y << (seed & 31));
            } else {
                x -= (seed ^ x) + (Integer.bitCount(s) ^ y);
            }
            int w = x + (val ^ x);
            x = w ^ (Integer.reverse(s) ^ s) + (s - w);
            // Two passes. Each compares x * seed (wrapping) with y and either shrinks y or grows
            // x.
            while (true) {
                int next = m - 1;
                if (m <= 0) {
                    break;
                }
                int cur = seed;
                if (x * cur < y) {
                    y -= y ^ s;
                } else {
                    x += cur ^ x;
                }
                m = next;
            }
            c = s - (x - s);
            out[i] = Integer.rotateLeft(y, 19) + c ^ x;
        }
        return out;
    }

    /**
     * Splits the first 64 characters into pieces, closing a piece when bit 2 (mask 4) of the mixed
     * state is zero. Unlike word_chunks, each character enters x through m * c, so the break
     * points depend on the text. Pieces are never empty, a leftover piece is added at the end, and
     * joining the pieces restores the first 64 characters.
     */
    public String[] splitString(String value) {
        int x = seed;
        int swapped = Integer.reverseBytes(x);
        int y = 199447686;
        int m = swapped ^ 0xbe35486;
        String src = value == null ? "" : value;
        int n = Math.min(src.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = src.charAt(i);
            int tmp = y ^ x * x;
            // This is a signed test, so rotations that land in the negative range take the else
            // path.
            if (Integer.rotateLeft(m, 1) > 1) {
                m -= x - tmp;
            } else {
                tmp -= Integer.rotateRight(tmp, x & 31) - (m + tmp);
            }
            for (int k = 0; k < 4; k++) {
                m -= Integer.rotateLeft(tmp, m & 31);
            }
            y = tmp + ((Integer.bitCount(tmp) ^ x) - (m >>> (tmp & 31)));
            x += seed ^ x ^ m * c;
            cur.append(c);
            if (((Integer.rotateLeft(y, 25) ^ x ^ m) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * One output per element (at most 32), threading x, y and m through the elements. The element
     * value is read but does not appear in the updates below, so each output is determined by seed
     * and position.
     */
    public int[] mapInts(int[] values) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 199447740;
        int m = bits ^ 0xbe354bc;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = values[i];
            int t = y + ((m + m) * 683 ^ ((x | y) ^ x & 0x8a));
            int cur = seed;
            int u = (x + cur) * 681 - (t ^ x);
            x += cur + x - (x - u);
            m = u - (t >>> (u & 31));
            int i3 = 3;
            // Three passes. m does not change inside the loop, so y is reset to seed ^ m each pass
            // while x accumulates the rotated differences.
            do {
                y = seed ^ m;
                x += Integer.rotateLeft(m, y & 31) - Integer.rotateLeft(x, m & 31);
            } while (--i3 > 0);
            out[i] = Integer.rotateLeft(y, 13) + m ^ x;
        }
        return out;
    }

    /**
     * Hashes up to 64 characters together with salt and seed into one int, reading from the last
     * of those characters back to the first. Only the first 64 characters count: for a
     * 100-character string, indices 63 down to 0 are read. Null is hashed like the empty string,
     * returning a value from the starting state alone.
     */
    public int hashString(String value, int salt) {
        int z = salt ^ seed;
        int swapped = Integer.reverseBytes(z);
        int m = 199448420;
        int y = swapped ^ 0xbe35764;
        String src = value == null ? "" : value;
        int n = Math.min(src.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = src.charAt(n - 1 - i);
            int t = z ^ Integer.rotateLeft(y, y & 31);
            if ((t ^ y) > y) {
                m ^= t * t;
                y += (seed | y) ^ y & 0xa7;
            } else {
                // The character enters the hash only on this branch; the other branch changes m
                // and y without it.
                m += (c | y) ^ y & 0x46;
            }
            z = t - (Integer.reverse(seed) ^ t);
            // y + y is y shifted left one bit with wrap, so this xors y with that shifted copy and
            // spreads low bits upward.
            y ^= y + y;
        }
        return Integer.rotateLeft(m, 7) ^ z ^ y;
    }

    /**
     * Hashes up to the first 64 characters in forward order with salt and seed. A four-way route
     * chosen from z and y decides how x or z absorbs each step, and the result combines z, y and
     * x.
     */
    public int digestString(String value, int salt) {
        int x = salt ^ seed;
        int bits = Integer.bitCount(x);
        int z = 199448046;
        int y = bits ^ 0xbe355ee;
        String src = value == null ? "" : value;
        int n = Math.min(src.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = src.charAt(i);
            int s = seed;
            if ((z ^ s) != 1) {
                y += Integer.rotateRight(x, y & 31) - ((x | x) ^ x & 0x276);
            } else {
                x -= z >>> (s & 31);
            }
            int t = y + c;
            y = t ^ t - c - (x - c);
            z -= z - seed;
            int mixed = z | y;
            // tmp is two bits of (z & 0x12f) ^ (z | y), so it picks one of four updates. The
            // character also enters y above, through t.
            int tmp = (z & 0x12f ^ mixed) & 3;
            if (tmp == 0) {
                z ^= Integer.reverseBytes(x) ^ z ^ ((z | z) ^ z & 0xc8);
            } else if (tmp == 1) {
                x = (x ^ x) - (z & 0x297 ^ mixed);
            } else if (tmp == 2) {
                x ^= z + z;
            } else {
                z += c ^ x ^ (y ^ x);
            }
        }
        return Integer.rotateLeft(z, 28) - y ^ x;
    }

    /**
     * Groups up to 32 values into 12 buckets keyed 0..11, reading the array from the end, so each
     * bucket lists values in reverse input order. The TreeMap returns buckets in ascending key
     * order. Each stored value is val ^ z, using z as updated for that element.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 199448378;
        int z = bits ^ 0xbe3573a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int val = values[n - 1 - i];
            int t = z ^ Integer.bitCount(y) ^ y;
            int cur = seed;
            int u = (cur | t) ^ t & 0x236 ^ (x ^ cur);
            z = u ^ (Integer.lowestOneBit(x) ^ u);
            // The product wraps, so this signed comparison can hold even for large positive val.
            if ((t + val) * 91 <= val) {
                t = (z - val ^ (z ^ z)) - ((z + val) * 119 ^ z - seed);
            } else {
                x -= Integer.reverse(seed) ^ t;
            }
            x += Integer.highestOneBit(t) ^ z ^ (t + val) * 157;
            y = t + ((z + z) * 413 - (t + x) * 521);
            // Clearing the sign bit before % 12 gives a key in 0..11.
            int bucket = ((Integer.rotateLeft(y, 16) + z ^ x) & 0x7fffffff) % 12;
            List<Integer> arr = out.get(bucket);
            if (arr == null) {
                arr = new ArrayList<Integer>();
                out.put(bucket, arr);
            }
            arr.add(val ^ z);
        }
        return out;
    }

    /**
     * Packed digest over up to 16 by 16 cells, read row by row and left to right. For each cell, y
     * and z are rebuilt from the cell, a three-pass loop folds z into w, and x takes the result.
     */
    public long digestRows(int[][] grid) {
        int x = seed;
        int rev = Integer.reverse(x);
        int y = 199448267;
        int z = rev ^ 0xbe356cb;
        int r = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = grid[i];
            if (row != null) {
                int c = Math.min(row.length, 16);
                for (int j = 0; j < c; j++) {
                    int v = grid[i][j];
                    int t = Integer.bitCount(z) ^ y;
                    int u = z + v;
                    int w = t - (u - (y ^ Integer.highestOneBit(v)));
                    y = (w | w) ^ w & 0x315 ^ ((seed | z) ^ z & 0x204);
                    // Signed comparison after a wrapping multiply. The true branch multiplies y by
                    // w and rebuilds z from its top bit and w; the other branch folds the cell
                    // into z.
                    if (u * 677 < z) {
                        y *= w;
                        z = Integer.highestOneBit(z) ^ w;
                    } else {
                        z = (v | y) ^ y & 0x229 ^ z;
                    }
                    int p = y ^ z;
                    for (int k = 0; k < 3; k++) {
                        w = w >> (z & 31) ^ (w ^ z);
                    }
                    x = w + (((y | z) ^ y & 0x367) - p);
                }
            }
        }
        return (long) (Integer.rotateLeft(y, 5) ^ x ^ z) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Single-int mix: three passes settle x and y, then a shift, a reversal and a rotation combine
     * x, y and h into the result.
     */
    public int foldInt(int n) {
        int x = seed ^ n;
        int swapped = Integer.reverseBytes(x);
        int y = 199448554;
        int h = swapped ^ 0xbe357ea;
        int rounds = 3;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // A wrapped int sum equals x only when y is 0, so the first branch runs whenever y is
            // nonzero. For example, x = 5 with n & 31 = 3 sets y = 0, and the next pass then takes
            // the else path and rebuilds x from h.
            if (x + y != x) {
                y = x >> (n & 31);
            } else {
                x = (Integer.highestOneBit(seed) ^ h) - Integer.rotateLeft(h, next & 31);
            }
            rounds = next;
        }
        int t = x << (h & 31) ^ x;
        int u = h + t;
        return t ^ Integer.rotateLeft(y - ((t | u) ^ t & 0x367) + (Integer.reverse(u) ^ t), 11) - u;
    }

    /**
     * One output per element (at most 32). z starts from the lowest set bit of the value xor y and
     * takes two rounds with y, then x and y are updated for the next element.
     */
    public int[] transformArray(int[] values) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0xbe35512;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = values[i];
            int[] parts = {(x + y) * 103, Integer.rotateRight(199447826, y & 31),
                    Integer.reverse(199447826) ^ 0xbe35512};
            for (int j = 0; j < 3; j++) {
                int part = parts[j];
            }
            int z = Integer.lowestOneBit(val) ^ y;
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Xoring the same constant twice restores z, so z leaves this loop with its entry
                // value, while y has absorbed both the flipped and the restored z.
                z ^= 0xe258b1bc;
                y ^= z * y;
                rounds = next;
            }
            x = z - (y >>> (val & 31) ^ (0xbe35512 ^ z));
            y ^= (seed | y) ^ y & 0x49;
            out[i] = Integer.rotateLeft(199447826, 8) - y ^ x;
        }
        return out;
    }

    /**
     * Running sums: out[i] is the wrapping 64-bit sum of the packed per-element values for
     * elements 0 through i. out[0] is the first packed value, and each later entry adds one more.
     * At most 32 entries are produced, and a null array gives an empty result.
     */
    public long[] cumulativeDigests(int[] values) {
        int x = seed;
        int swapped = Integer.reverseBytes(x);
        int y = 199447814;
        int z = swapped ^ 0xbe35506;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int val = values[i];
            int m = val & 31;
            x ^= Integer.rotateRight(y, m) + (Integer.reverse(seed) ^ z);
            int t = x + z;
            int u;
            if (t * 569 != z) {
                int cur = seed;
                x ^= x * cur;
                u = z + (cur + y + (Integer.reverseBytes(val) ^ y));
            } else {
                u = z - t;
            }
            int w = y - (x * u - (u - y));
            // The two low bits of u ^ x pick the update. Routes 2 and 3 share the last branch,
            // which leaves w as computed above.
            int route = (u ^ x) & 3;
            if (route == 0) {
                w += x - u ^ w - seed;
            } else if (route == 1) {
                w -= u ^ Integer.reverseBytes(seed);
            } else {
                Integer.rotateRight(u, x & 31);
            }
            z = w - w;
            y = w + (((w | z) ^ w & 0x239) - (w << m));
            // Long addition wraps on overflow rather than throwing, so the running sum stays well
            // defined for any input.
            acc += (long) (Integer.rotateLeft(y, 19) ^ x ^ z) << 32 ^ y & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Splits the first 64 characters into pieces while reading them from the last back to the
     * first, so joining the pieces gives that prefix reversed: "abc" yields pieces that join to
     * "cba". Pieces are never empty, a leftover piece is added at the end, and null or empty input
     * returns an empty array.
     */
    public String[] chunkString(String value) {
        int x = seed;
        int rev = Integer.reverse(x);
        int y = 199448361;
        int z = rev ^ 0xbe35729;
        String src = value == null ? "" : value;
        int n = Math.min(src.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = src.charAt(n - 1 - i);
            x -= (Integer.reverseBytes(z) ^ x) - (y + y);
            int t = y + (Integer.lowestOneBit(z) ^ z);
            int m = 1;
            while (true) {
                int next = m - 1;
                if (m <= 0) {
                    break;
                }
                if (((t | t) ^ t & 0x238) != 3) {
                    x += Integer.reverseBytes(t) ^ x;
                } else {
                    z = (z ^ Integer.reverseBytes(t)) - (t + x);
                }
                m = next;
            }
            y = t - t;
            z = (z ^ (Integer.highestOneBit(c) ^ y) + (x >> (c & 31)))
                    - (seed * x ^ (Integer.reverseBytes(c) ^ y));
            cur.append(c);
            // Mask 6: a piece closes when bits 1 and 2 of the mixed state are both zero.
            if (((Integer.rotateLeft(y, 3) ^ x ^ z) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Packed digest over up to 16 by 16 cells in right-to-left row order. For each cell, a
     * three-pass loop reduces t, then y, s and h are refreshed; the result packs y with s and h.
     */
    public long reduceGrid(int[][] grid) {
        int s = seed;
        int swapped = Integer.reverseBytes(s);
        int y = 199448010;
        int h = swapped ^ 0xbe355ca;
        int r = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = grid[i];
            if (row != null) {
                int c = Math.min(row.length, 16);
                for (int j = 0; j < c; j++) {
                    int v = grid[i][c - 1 - j];
                    int t = h >> (y & 31);
                    int rounds = 3;
                    // Three passes, with rounds at 3, 2, 1. rounds also enters the comparison, so
                    // each pass tests a different threshold.
                    do {
                        t -= ((h | rounds) ^ h & 0xec) <= t ? s + h + (s << (seed & 31))
                                : t + h - ((t | s) ^ t & 0x57);
                    } while (--rounds > 0);
                    int u = s ^ Integer.rotateLeft(t, t & 31) + (t + seed) * 17;
                    y = Integer.highestOneBit(h) ^ h;
                    s = u ^ ((h | h) ^ h & 0x17c) - (u >> (seed & 31));
                    Integer.rotateRight(s, s & 31);
                    for (int k = 0; k < 2; k++) {
                        s ^= Integer.reverse(s) ^ s;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(y, 30) ^ s ^ h) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Packed digest over up to 16 by 16 cells in right-to-left row order. s, y and h are updated
     * once per visited cell, and a three-pass loop then remixes h against seed.
     */
    public long foldGrid(int[][] grid) {
        int s = seed;
        int rev = Integer.reverse(s);
        int y = 199448213;
        int h = rev ^ 0xbe35695;
        int r = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = grid[i];
            if (row != null) {
                int c = Math.min(row.length, 16);
                for (int j = 0; j < c; j++) {
                    int v = grid[i][c - 1 - j];
                    s -= h ^ h ^ Integer.rotateRight(y, y & 31);
                    y -= y ^ s ^ ((s | s) ^ s & 0xe4);
                    h += Integer.reverseBytes(s) ^ h ^ y - s;
                    Integer.rotateLeft(h, y & 31);
                    Integer.rotateLeft(y, h & 31);
                    for (int k = 0; k < 3; k++) {
                        h ^= (s ^ h) - (seed + h);
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(y, 13) ^ s ^ h) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Tally with the same key shape as countTrimmed: trimmed text (null as "") plus a 0..1f hex
     * tag, counted in first-seen order. The untrimmed string's hashCode steers s, y and h, so the
     * tag depends on the string contents and on the earlier elements.
     */
    public Map<String, Integer> tallyStrings(String[] values) {
        int s = seed;
        int rev = Integer.reverse(s);
        int y = 199447783;
        int h = rev ^ 0xbe354e7;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < limit; i++) {
            String value = values[i];
            int hash = value == null ? 0 : value.hashCode();
            int[] parts = new int[3];
            s -= (h + hash) * 313;
            y -= y >>> (hash & 31);
            parts[0] = (s + y) * 39;
            parts[1] = h * hash;
            parts[2] = (s + h) * 279;
            for (int j = 0; j < 3; j++) {
                y -= y + s + (h - parts[j]);
            }
            // s * s wraps and can be negative, so this signed comparison with the hash can go
            // either way.
            if (s * s < hash) {
                h += y;
                s += h * 17;
            } else {
                y = ((seed | s) ^ s & 0x233) + (y + s) * 459;
            }
            h ^= (s | y) ^ s & 0x131 ^ (seed + s) * 567;
            String raw = values[i];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(y, 6) ^ s ^ h) & 31);
            Integer count = out.get(key);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            out.put(key, next);
        }
        return out;
    }

    /**
     * Single-int mix: three passes fold g and x, four steps alternate between shrinking x and
     * rotating g into h, and the result combines x, h, g and seed.
     */
    public int twistInt(int n) {
        int x = seed ^ n;
        int h = Integer.reverse(x) ^ 0xbe35646;
        int g = 199448134 + (Integer.reverseBytes(h) ^ h);
        int rounds = 3;
        int shift;
        do {
            int t = Integer.reverseBytes(g) ^ x;
            // Set from n alone, so after the loop shift is n & 31 for the four steps below.
            shift = n & 31;
            int u = x + (t - Integer.rotateRight(g, shift));
            x = u + ((u | u) ^ u & 0x93);
        } while (--rounds > 0);
        int steps = 4;
        // Four steps. Each subtracts h rotated by shift from x, then replaces h with g rotated by
        // h's own low bits, so the previous h survives only as a rotation distance.
        while (true) {
            int next = steps - 1;
            if (steps <= 0) {
                break;
            }
            x -= Integer.rotateLeft(h, shift);
            h = Integer.rotateRight(g, h & 31);
            steps = next;
        }
        int w = x + ((x >> (h & 31)) - (n + x) * 265);
        int s = seed;
        int p = (w | h) ^ w & 0x38 ^ g * s;
        return p + ((s | g) ^ g & 0x173 ^ (g ^ p)) ^ Integer.rotateLeft(g, 16) ^ h;
    }
}
