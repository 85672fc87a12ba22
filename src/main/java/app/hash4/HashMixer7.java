/*
 * Provides a set of seeded mixing routines: int mixers, 32- and 64-bit digests of strings, long
 * arrays and int grids, per-element transforms, byte scramblers, bucketing, histograms, string
 * chunkers and two sorts over mixed values. Every method reads the public seed field and otherwise
 * keeps its state in local variables, so a result depends only on the arguments and on seed at
 * call time, and no call order is needed. Inputs are capped before mixing: arrays at 32 elements,
 * strings at 64 characters, grids at 16 rows of 16 entries. A null argument is handled like an
 * empty one, and null grid rows are skipped. Methods that return arrays, lists, maps or strings
 * build new ones rather than writing into their arguments.
 */
package app.hash4;

import app.hash27.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer7 {

    /**
     * Mixed into the starting state of every method and often read again inside loops; because it
     * is public and not final, reassigning it changes the results of all later calls on this
     * instance.
     */
    public int seed = 201813;
    /**
     * Set once in the constructor; being final it cannot change afterwards.
     */
    public final long baseKey;

    public HashMixer7() {
        baseKey = 946330919L;
    }

    /**
     * Splits up to the first 32 values into four buckets keyed 0 to 3. It visits them from the
     * last of those values back to the first, and each value is stored XORed with the running key
     * k rather than as itself. The TreeMap iterates keys in ascending order and holds only buckets
     * that received an entry, so a null or empty array yields an empty map. Within a bucket,
     * entries keep visiting order.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int reversed = Integer.reverse(seed);
        int h = 946330935;
        int k = reversed ^ 0x3867dd37;
        // Capping at 32 bounds the work: an array of 40 gives len 32, and the loop then reads
        // indexes 31 down to 0, leaving 32 to 39 untouched.
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            int v = values[len - 1 - i];
            int t = k + v;
            // Subtraction binds tighter than XOR, so this is (k - t) ^ (seed ^ h). All int
            // arithmetic in this class wraps modulo 2^32 instead of failing.
            k = k - t ^ (seed ^ h);
            int r;
            // lowestOneBit(t) ^ t clears the lowest set bit, which differs from t unless t is 0.
            // The rotate branch therefore runs for every nonzero t, and the else branch only for t
            // == 0.
            if ((Integer.lowestOneBit(t) ^ t) != t) {
                // Java uses only the low five bits of a shift count or rotation distance, so the &
                // 0x1f masks here and throughout make that explicit without changing results; a
                // count of 33 behaves as 1.
                r = Integer.rotateRight(h, t & 0x1f);
                t = r >> (k & 0x1f) ^ k << (v & 0x1f);
            } else {
                r = h + k ^ k * v;
            }
            h = r - ((Integer.reverseBytes(t) ^ k) + (t + v) * 975);
            // Masking with 0x7fffffff clears the sign bit before the remainder, so the key is
            // never negative. A mixed value of -5 becomes 2147483643, and 2147483643 % 4 is 3.
            int hh = ((t ^ Integer.rotateLeft(h, 1) + k) & 0x7fffffff) % 4;
            List<Integer> list = out.get(hh);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(hh, list);
            }
            // The stored entry is v ^ k, using the k already updated for this step, not v itself.
            list.add(v ^ k);
        }
        return out;
    }

    /**
     * Scans up to the first 32 values, evolving k, h and m per element from the seed and the
     * needle, and compares a mix of that state with the needle itself. The result stays -1 when
     * the array is null or empty or no step matches.
     */
    public int indexOfMatch(int[] values, int needle) {
        int k = seed ^ needle;
        int h = 946331268;
        int m = Integer.bitCount(k) ^ 0x3867de84;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // & binds before ^, so this subtracts (seed | h) ^ (h & 0x1b9) from the wrapped
            // product k * m.
            k = k * m - ((seed | h) ^ h & 0x1b9);
            for (int j = 0; j < 4; j++) {
                if ((Integer.bitCount(j) ^ k) != 16) {
                    m += m ^ m;
                } else {
                    h = Integer.rotateLeft(h, h & 0x1f);
                }
            }
            h ^= (k << (m & 0x1f)) + (k ^ m);
            m += (m + m) * 195 ^ h * h;
            for (int j = 0; j < 3; j++) {
                // Element values enter the state only here, as the rotation distance v & 0x1f. Two
                // values with equal low five bits, such as 3 and 35, therefore drive the same
                // step.
                m = m - (Integer.rotateLeft(m, v & 0x1f) - (h >>> (h & 0x1f))) + k * h;
            }
            // Remember the last position whose mixed value matches the needle.
            if ((Integer.rotateLeft(h, 29) - m ^ k) == needle) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Mixes a single int with the seed through a fixed three-round loop, a straight-line mix and a
     * branch picked by the low two bits of t + k. The result is a pure function of x and seed.
     */
    public int scrambleInt(int x) {
        int k = seed ^ x;
        int h = 946331819;
        int m = Integer.bitCount(k) ^ 0x3867e0ab;
        for (int j = 2; j >= 0; j--) {
            // Inside the parentheses & binds before ^, so the test is ((k | j) ^ (k & 0x37a)) == j
            // for j = 2, 1, 0 in turn. A match resets h from seed and m; otherwise k is rebuilt
            // from them.
            if (((k | j) ^ k & 0x37a) == j) {
                h = seed + m;
            } else {
                k = seed ^ m ^ (Integer.bitCount(m) ^ m);
            }
        }
        int u = Integer.highestOneBit(x) ^ k;
        int sh = k & 0x1f;
        int t = h + (u ^ k >> sh);
        // t ^ t is zero, so r starts as -(t * seed), with the product wrapping.
        int r = (t ^ t) - t * seed;
        // Addition binds before &, so the selector is (t + k) & 3, a value from 0 to 3; values 2
        // and 3 both reach the default branch.
        switch (t + k & 3) {
        case 0:
            r ^= (Integer.bitCount(seed) ^ t) - (x + k);
            break;
        case 1:
            k -= t - k ^ t >> sh;
            break;
        default:
            k -= seed + r - t * r;
        }
        // Integer.reverse mirrors all 32 bits of r, so bit 0 moves to bit 31; r takes part in the
        // final XOR twice, once mirrored and once plain.
        return Integer.reverse(r) ^ k ^ Integer.rotateLeft(t, 9) ^ r;
    }

    /**
     * Cuts up to the first 64 characters into consecutive pieces. After each character is
     * appended, the current piece is closed when the two low bits of a combined state value are
     * zero. Joining the returned pieces in order gives back exactly the processed prefix, and a
     * null or empty string gives an empty list.
     */
    public List<String> chunkByHashA(String s) {
        int p = seed;
        int h = 946331214;
        int acc = Integer.reverse(p) ^ 0x3867de4e;
        if (s == null) {
            // Treating null as the empty string makes the loop run zero times, so the result is an
            // empty list.
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            h = (h - Integer.rotateRight(p, acc & 0x1f) + (acc - c) ^ Integer.highestOneBit(p)) + (p - acc);
            // acc changes only in the else branch, which runs only when the rotated acc equals h
            // exactly; otherwise h absorbs a further seed-dependent term.
            if (Integer.rotateRight(acc, seed & 0x1f) != h) {
                h = h + ((p + seed) * 505 + (seed ^ acc)) + acc * acc;
            } else {
                acc -= acc * p + (h << (p & 0x1f));
            }
            // Integer.reverse on the character's value moves its bits into the high half: 'A' (65,
            // bits 0 and 6) lands on bits 31 and 25.
            p += Integer.reverse(c) ^ p;
            cur.append(c);
            // The character that triggers a cut stays at the end of the piece being closed, and
            // the next character starts a new builder.
            if (((Integer.rotateLeft(h, 4) ^ p ^ acc) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the last piece that no cut closed. Every piece added inside the loop already
        // holds at least one character, so with this length check the list never contains an empty
        // string.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Same chunking contract as chunkByHashA with a different state update: pieces cover the first
     * 64 characters in order, but a piece closes only when the three low bits of the combined
     * value are zero.
     */
    public List<String> chunkByHashB(String s) {
        int p = seed;
        int h = 946331431;
        int acc = Integer.reverseBytes(p) ^ 0x3867df27;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            p ^= h * acc - (acc - c);
            for (int j = 0; j < 1; j++) {
                // acc + h > acc is tested on wrapped ints, so it depends on overflow and not only
                // on the sign of h: with acc = Integer.MAX_VALUE and h = 1 the sum wraps to
                // MIN_VALUE and the else branch runs.
                if (acc + h > acc) {
                    h -= Integer.rotateRight(acc, h & 0x1f);
                } else {
                    acc += (acc + p) * 573;
                }
            }
            h = h + ((Integer.reverseBytes(seed) ^ acc) - (p + p) * 721)
                    + (Integer.rotateRight(p, seed & 0x1f) + (p ^ p));
            int w = acc + (h + h ^ h + c);
            acc = w + ((w + c) * 973 + (w - p));
            cur.append(c);
            if (((Integer.rotateLeft(h, 24) ^ p ^ acc) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Like bucketInts, but with sixteen buckets keyed 0 to 15 and a different state. Values are
     * read from the last of the first 32 back to the first, and each one is stored as v ^ c0 in
     * the bucket chosen by the masked mix. Only buckets that receive entries appear in the
     * ascending-key TreeMap.
     */
    public Map<Integer, List<Integer>> bucketIntsWide(int[] values) {
        int c2 = seed;
        int acc = 946331714;
        int c0 = Integer.reverseBytes(c2) ^ 0x3867e042;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            int v = values[len - 1 - i];
            c2 = (c2 ^ Integer.reverse(c0)) - (c0 + c0) + acc * v;
            acc += (acc | c0) ^ acc & 0x358;
            for (int it = 0; it < 4; it++) {
                // Each pass clears the lowest set bit of acc and folds the top bit of c2 into c0.
                // Four passes clear at most four bits, and an acc of zero stays zero.
                acc ^= Integer.lowestOneBit(acc);
                c0 += Integer.highestOneBit(c2) ^ acc;
            }
            // Clearing the sign bit first keeps the remainder in 0 to 15.
            int hh = ((Integer.rotateLeft(acc, 12) - c0 ^ c2) & 0x7fffffff) % 16;
            List<Integer> list = out.get(hh);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(hh, list);
            }
            list.add(v ^ c0);
        }
        return out;
    }

    /**
     * Replaces each of the first 32 inputs with a value derived from the element and the running
     * state, then sorts those derived values, not the inputs, ascending or descending by the flag.
     * The returned array is new and has min(length, 32) entries, or none for null.
     */
    public int[] sortInts(int[] nums, boolean descending) {
        int reversed = Integer.reverseBytes(seed);
        int h = 946331471;
        int k = reversed ^ 0x3867df4f;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int sh = k & 0x1f;
            Integer.rotateLeft(k, sh);
            for (int j = 0; j < 3; j++) {
                Integer.highestOneBit(seed);
            }
            int t = h << sh;
            int u = h + h - (Integer.reverseBytes(t) ^ h);
            // The low two bits of lowestOneBit(seed) ^ h pick one of four updates; since h can
            // change in case 2, the choice can differ between elements.
            switch ((Integer.lowestOneBit(seed) ^ h) & 3) {
            case 0:
                u = (u + v) * 85;
                break;
            case 1:
                u += t >>> (seed & 0x1f);
                break;
            case 2:
                h ^= (t << (t & 0x1f)) - ((seed | u) ^ u & 0x2f2);
                break;
            case 3:
                u += (u | u) ^ u & 0x35a ^ t + u;
                break;
            default:
                h += (v + u) * 353 ^ t >>> (v & 0x1f);
                break;
            }
            // ^ u & 0x342 groups as ^ (u & 0x342), and t >> (seed & 0x1f) is an arithmetic shift
            // that copies the sign bit of t.
            int w = t ^ ((u | h) ^ u & 0x342 ^ t >> (seed & 0x1f));
            k = u + u + u;
            // Additive operators bind before ^, so this is w ^ (rotateLeft(h, 16) - k); rotating
            // by 16 swaps the two 16-bit halves of h.
            out[i] = w ^ Integer.rotateLeft(h, 16) - k;
        }

        // Selection sort.
        for (int i = 0; i < n; i++) {
            // Finds the extreme of out[i..n-1] and swaps it into place; the strict comparison
            // leaves ties at the earlier index. For ascending [3, 1, 2]: i = 0 swaps 1 forward
            // giving [1, 3, 2], and i = 1 swaps 2 giving [1, 2, 3].
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? (out[j] > out[best])
                        : (out[j] < out[best]);
                if (better) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Chunks the first 64 characters read from last to first, so each piece holds characters in
     * reverse order and joining all pieces gives the reversed prefix: "abc" cut after one
     * character gives "c" then "ba". A piece closes when the lowest bit of the combined state is
     * zero.
     */
    public List<String> chunkReverse(String s) {
        int q = seed;
        int h = 946331129;
        int p = Integer.bitCount(q) ^ 0x3867ddf9;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Index (n - 1) - i walks from n - 1 down to 0, so with a 70-character string
            // characters 63 down to 0 are used and 64 to 69 are ignored.
            char c = s.charAt((n - 1) - i);
            int t = p - q * q;
            int sh = t & 0x1f;
            // Shift binds before &, so the selector is (h << sh) & 3. With sh of 2 or more the two
            // low bits are shifted-in zeros and case 0 runs.
            switch (h << sh & 3) {
            case 0:
                h = Integer.rotateLeft(q, sh) ^ t * t;
                break;
            case 1:
                t ^= q + h;
                break;
            case 2:
                t ^= Integer.reverseBytes(t);
                break;
            case 3:
                t -= (q + q) * 907;
                break;
            default:
                t += q;
                break;
            }
            for (int j = 0; j < 3; j++) {
                // & binds before ^, so q is adjusted three times by ((t | h) ^ (t & 0x321)) -
                // (lowestOneBit(q) ^ h).
                q ^= ((t | h) ^ t & 0x321) - (Integer.lowestOneBit(q) ^ h);
            }
            int w = h ^ (h + q) * 669 - (seed ^ h);
            h = w ^ w >>> (w & 0x1f);
            p = t + (t + t - (q >> (t & 0x1f))) - (q + h) * 871;
            cur.append(c);
            if (((Integer.rotateLeft(h, 7) ^ q ^ p) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Digests up to the first 64 characters into one int keyed by seed0 and the instance seed. k
     * starts as their XOR, so exchanging the two values gives the same starting key, though seed
     * is also read on its own inside the loop.
     */
    public int digestWithSeed(String s, int seed0) {
        int k = seed0 ^ seed;
        int h = 946331769;
        int acc = Integer.reverse(k) ^ 0x3867e079;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            int t = acc - (k << (k & 0x1f));
            h = Integer.lowestOneBit(k) ^ t ^ t + k;
            for (int w = 0; w < 3; w++) {
                // The rotated value is compared signed, so any rotation with its top bit set
                // counts as at most 10.
                if (Integer.rotateRight(t, seed & 0x1f) <= 10) {
                    t -= (h + t) * 955;
                } else {
                    h ^= (h >>> (h & 0x1f)) + (t + t);
                }
            }
            // acc is rebuilt each step from t and h rather than added to, and t * t wraps in 32
            // bits.
            acc = Integer.reverseBytes(t) ^ h ^ t * t;
            k += seed * h ^ Integer.rotateLeft(h, h & 0x1f);
        }
        // For a null or empty string the loop is skipped and this mixes the starting h, k and acc,
        // which still depend on both seeds.
        return Integer.rotateLeft(h, 13) ^ k ^ acc;
    }

    /**
     * Applies the same piece rules as the other forward chunkers to the first 64 characters, with
     * state carried in q and h from one character to the next. A piece closes when the three low
     * bits of (rotateLeft(m, 29) - h) ^ q are zero.
     */
    public List<String> chunkByTrailing(String s) {
        int q = seed;
        int h = 0x3867de01 ^ Integer.reverseBytes(q);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int h0 = h + (seed ^ h);
            // q >> (h0 & 0x1f) is an arithmetic shift, so a negative q brings in copies of its
            // sign bit.
            int h1 = h0 - (q >> (h0 & 0x1f));
            int h2 = h1 + q - (q + q) * 223;
            int m = h2 ^ (Integer.reverseBytes(h1) ^ q) + (h1 - h2);
            int p = h1 + q * h1;
            int r = p ^ ((p | seed) ^ p & 0x230);
            q -= m + seed - (Integer.bitCount(seed) ^ r);
            h = r - (m - seed ^ q - seed);
            cur.append(c);
            if (((Integer.rotateLeft(m, 29) - h ^ q) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Counts up to the first 32 strings by a key made of the trimmed string plus a lowercase hex
     * suffix, "0" to "1f", taken from a 5-bit state value. The LinkedHashMap keeps keys in
     * first-seen order, and repeated keys add to their count; a null entry trims to the empty
     * string and hashes as 0.
     */
    public Map<String, Integer> countTrimmedHex(String[] values) {
        int q = seed;
        int p = Integer.reverse(q) ^ 0x3867ddff;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = values[i];
            // The untrimmed string's hashCode feeds the state, and that state also carries every
            // earlier entry, so the same string can get different suffixes at different positions.
            int h0 = p * 946331135 + (p + (s == null ? 0 : s.hashCode())) * 239;
            p = seed * q ^ 946331135 + q ^ h0;
            q -= (p | p) ^ p & 0x351;
            Integer.rotateRight(q, p & 0x1f);
            for (int j = 0; j < 4; j++) {
                p = Integer.rotateRight(q, p & 0x1f) - (p - 946331135);
            }
            String item = values[i];
            // trim removes leading and trailing characters up to U+0020, so " a " and "a" share
            // the same text part. Their suffixes may still differ, because the untrimmed hash
            // entered the state.
            String key = (item == null ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(946331135, 15) - p ^ q) & 0x1f);
            Integer cur = m.get(key);
            // A new key starts at 1 and an existing one goes up by 1; put on an existing key keeps
            // its original position in the LinkedHashMap.
            int nc = 1;
            if (cur != null) {
                nc = 1 + cur.intValue();
            }
            m.put(key, nc);
        }
        return m;
    }

    /**
     * Maps each of the first 32 ints to a new value through the chained state q and y1. Each
     * step's q depends on the current element and on all earlier ones, so changing one input can
     * change its own output and every later output.
     */
    public int[] transformInts(int[] nums) {
        int q = seed;
        int y1 = Integer.bitCount(q) ^ 0x3867dd99;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int t = q - (q - y1 ^ Integer.rotateLeft(y1, q & 0x1f));
            int u = t ^ t - seed;
            int w = y1 - (u >> (seed & 0x1f));
            int z = u - (946331033 + w);
            // (v | z) ^ z & 0x112 groups as (v | z) ^ (z & 0x112); this is the one place the
            // element value enters.
            q = z - (z - seed + ((v | z) ^ z & 0x112));
            int r = w ^ (Integer.lowestOneBit(946331033) ^ q);
            y1 = r - ((seed | q) ^ q & 0x249 ^ q - r);
            // Subtraction binds before ^, so the output is (rotateLeft(946331033, 4) - y1) ^ q.
            out[i] = Integer.rotateLeft(946331033, 4) - y1 ^ q;
        }
        return out;
    }

    /**
     * Mixes x with the seed through straight-line steps and a four-round loop with no branches, so
     * each pair of x and seed gives one fixed result.
     */
    public int mixInt(int x) {
        x ^= seed;
        int c = Integer.reverse(x) ^ 0x3867dfbc;
        // x >> 28 keeps the top four bits with sign extension, so it lies between -8 and 7.
        int d = 946331580 - (x >> 28);
        int t = x - (c + seed) * 269;
        int u = t - (d + t + (t >> (seed & 0x1f)));
        int w = d - (((u | seed) ^ u & 0xd5) - (d >>> (seed & 0x1f)));
        for (int k = 0; k < 4; k++) {
            w ^= c >> (seed & 0x1f);
            // c and seed do not change inside the loop, so u ends 4 * (c - seed) lower, wrapping
            // on overflow.
            u -= c - seed;
        }
        // + binds before ^, so this is u ^ (rotateLeft(w, 9) + c + c * u).
        return u ^ Integer.rotateLeft(w, 9) + (c + c * u);
    }

    /**
     * Maps each of the first 32 ints through the state a and a2, carried across elements. The
     * element v enters through u and the a2 updates, and each output is rotateLeft(r, 20) ^ a ^
     * a2.
     */
    public int[] transformIntsB(int[] nums) {
        int a = seed;
        int a2 = 0x3867dda8 ^ Integer.reverseBytes(a);
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int t = a * a2 * a;
            a2 -= a >>> (a2 & 0x1f);
            int u = t - (a >> (a2 & 0x1f) ^ a - v);
            a ^= (a | a2) ^ a & 0x30b ^ Integer.rotateLeft(a2, a & 0x1f);
            for (int k = 0; k < 3; k++) {
                int w = u + a;
                // Compares the wrapped product w * 503 with u; the else branch runs only on exact
                // equality.
                if (w * 503 != u) {
                    a2 = Integer.rotateLeft(a2, u & 0x1f) ^ a2 - v;
                } else {
                    a2 -= w * 871;
                }
            }
            int r;
            // In this branch a2 - a2 is zero, so r is 0 and the output reduces to a ^ a2 after a
            // is updated.
            if ((seed ^ a2) != u) {
                r = a2 - a2;
                a ^= (a + a2) * 497;
            } else {
                r = Integer.rotateRight(a, v & 0x1f) + Integer.rotateRight(a2, u & 0x1f) ^ u;
            }
            out[i] = Integer.rotateLeft(r, 20) ^ a ^ a2;
        }
        return out;
    }

    /**
     * Produces one output byte for each of the first 32 input bytes, keyed by extra XOR seed. Each
     * byte updates acc and base, so output byte i depends on all bytes up to i. Casting to byte
     * keeps only the low eight bits of the mixed int.
     */
    public byte[] scrambleBytes(byte[] bytes, int extra) {
        int m = extra ^ seed;
        int base = 946331518;
        int acc = Integer.bitCount(m) ^ 0x3867df7e;
        int len = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // Java bytes are signed, so b lies between -128 and 127 and a byte 0xFF enters the
            // sums as -1.
            byte b = bytes[i];
            acc += (acc >> (acc & 0x1f)) + (base + (m - seed + ((seed | acc) ^ acc & 0xe4)) + b);
            base = m * m + (m + b) * 295;
            // bitCount(1) is 1, and 1 ^ acc equals 1 only when acc is 0, so this branch runs only
            // for a zero acc.
            if ((Integer.bitCount(1) ^ acc) == 1) {
                acc += Integer.highestOneBit(b) ^ acc;
            } else {
                base = (base + base) * 343 + (base + m);
            }
            // Subtraction binds before ^, giving (rotateLeft(base, 13) - acc) ^ m; the cast then
            // drops bits 8 and up, so 0x1234 becomes 0x34.
            out[i] = (byte) (Integer.rotateLeft(base, 13) - acc ^ m);
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 ints each into a 64-bit digest, skipping null rows. The kept
     * entries of each row are read from the last of them back to the first, and the state a2, b1
     * and b2 carries across rows. A null or empty grid returns the digest of the starting state.
     */
    public long digestGrid(int[][] grid) {
        int a2 = seed;
        int b2 = 946331039;
        int b1 = Integer.reverse(a2) ^ 0x3867dd9f;
        int r = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = grid[i];
            if (row == null)
                continue;
            int c = row.length;
            if (c > 16)
                c = 16;
            for (int j = 0; j < c; j++) {
                // c - 1 - j runs from c - 1 down to 0, so a 20-column row contributes columns 15
                // down to 0.
                int v = grid[i][c - 1 - j];
                a2 ^= b2 - seed - (b2 ^ v);
                b1 = (a2 + b2) * 365 - (a2 - v ^ (Integer.bitCount(a2) ^ b2));
                int t = b2 ^ ((seed | b2) ^ b2 & 0x20b ^ (a2 + b1) * 827);
                Integer.highestOneBit(t);
                for (int q = 0; q < 4; q++) {
                    t = (a2 + a2) * 985 + (Integer.bitCount(b1) ^ a2);
                }
                b2 = t ^ b1 * a2 - (t >>> (t & 0x1f));
            }
        }
        // Shift and & both bind before ^, so the high half holds the mixed int and the low half
        // holds b2 zero-extended. The mask matters: a b2 of -1 would otherwise sign-extend to 64
        // one bits and flip the whole high half.
        return (long) (Integer.rotateLeft(b2, 31) - b1 ^ a2) << 32 ^ b2 & 0xffffffffL;
    }

    /**
     * Like scrambleBytes, keyed by x XOR seed with the state q, k and t. Each byte v feeds the
     * state both as a value and through its low five bits as a shift, and each output byte is the
     * low eight bits of rotateLeft(k, 20) ^ q ^ t.
     */
    public byte[] scrambleBytesB(byte[] bytes, int x) {
        int q = x ^ seed;
        int k = 946331290;
        int t = Integer.bitCount(q) ^ 0x3867de9a;
        int len = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte v = bytes[i];
            q += k >> (t & 0x1f);
            int sh = v & 0x1f;
            int u = t * k ^ t >> sh;
            // Compares the mirrored-bits XOR with k as signed ints. One branch folds v into q; the
            // other rotates u into k.
            if ((Integer.reverse(k) ^ k) > k) {
                q += (k + v) * 111;
                u ^= k ^ k;
            } else {
                k ^= Integer.rotateLeft(u, q & 0x1f);
            }
            k = k ^ u * k + (k >>> (u & 0x1f)) ^ v * q + Integer.rotateLeft(q, sh);
            // k ^ k is zero, so t simply takes the value of u.
            t = u + (k ^ k);
            out[i] = (byte) (Integer.rotateLeft(k, 20) ^ q ^ t);
        }
        return out;
    }

    /**
     * Returns ten counters filled from up to the first 64 characters, read last to first. Each
     * character adds (x & 3) + 1, between 1 and 4, to the bin chosen by the masked mix modulo 10,
     * so the counters sum to between n and 4n. A null or empty string returns all zeros.
     */
    public int[] countDigits(String s) {
        int y = 946331859;
        int x = Integer.reverseBytes(seed) ^ 0x3867e0d3;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] c = new int[10];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt((n - 1) - i);
            // A fresh three-entry array holds snapshots of x and y taken before the loop below
            // changes x, so each pass uses the values from the start of this character.
            int[] arr = new int[3];
            arr[0] = x >> (seed & 0x1f);
            arr[1] = seed ^ y;
            arr[2] = (y | x) ^ y & 0x109;
            for (int j = 0; j < 3; j++) {
                x -= (arr[j] | y) ^ y & 0x116 ^ Integer.rotateRight(y, x & 0x1f);
            }
            int sh = y & 0x1f;
            int z = seed * y ^ x ^ x >>> (x & 0x1f);
            if (((x | x) ^ x & 0xc8) > z) {
                x += y ^ x;
                z ^= Integer.rotateLeft(x, sh) + x * z;
            } else {
                // The character value enters the state only in this branch, through y.
                y = y + ch ^ (Integer.lowestOneBit(ch) ^ z);
            }
            x -= z >> (x & 0x1f);
            y -= z * z + (z - z);
            // If the masked mix is 23, bin 3 gains (x & 3) + 1, which is 4 when x ends in binary
            // 11.
            c[((Integer.rotateLeft(y, 19) ^ z ^ x) & 0x7fffffff) % 10] += (x & 3) + 1;
        }
        return c;
    }

    /**
     * Digests up to the first 32 longs, visited from the last of them back to the first, into 64
     * bits. Each long is folded to 32 bits before it affects the update of a2.
     */
    public long digestLongs(long[] values) {
        int a = seed;
        int a2 = 946331003;
        int b = Integer.reverseBytes(a) ^ 0x3867dd7b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[(n - 1) - i];
            // XORs the high and low halves and keeps the low 32 bits: 0x0000000100000002 folds to
            // 1 ^ 2 = 3, and -1L folds to 0.
            int x = (int) (v ^ v >>> 32);
            int t = a ^ a >>> (b & 0x1f);
            int u = a2 + ((b | a2) ^ b & 0x1c2);
            for (int j = 0; j < 3; j++) {
                t += (b + u) * 61;
                b = Integer.rotateLeft(t, t & 0x1f) - (u >> (seed & 0x1f));
            }
            a = t + (seed ^ b ^ ((b | t) ^ b & 0x212));
            // The folded value enters only as the shift count x & 0x1f, so longs whose folds share
            // their low five bits push the same step.
            a2 = u + (u << (x & 0x1f) ^ b >> (a & 0x1f));
        }
        // Packed like the other 64-bit digests: the high half is the mixed int and the low half is
        // a2 zero-extended.
        return (long) (Integer.rotateLeft(a2, 4) ^ a ^ b) << 32 ^ a2 & 0xffffffffL;
    }

    /**
     * Mixes x with the seed in straight-line steps and a three-round loop. x enters twice: through
     * k = seed ^ x and through its highest set bit.
     */
    public int mixIntB(int x) {
        int k = seed ^ x;
        int t = Integer.reverse(k) ^ 0x3867dffd;
        int u = k + ((Integer.bitCount(946331645) ^ t) - ((seed | t) ^ t & 0x3ac));
        // highestOneBit keeps only the top set bit of x: 0 for x = 0, 0x80000000 for any negative
        // x, and 8 for x = 12.
        int w = t - (Integer.highestOneBit(x) ^ 0x3867dffd);
        for (int i = 0; i < 3; i++) {
            w -= (w | u) ^ w & 0x265 ^ u + w;
        }
        int r = u + Integer.rotateLeft(946331645, w & 0x1f);
        return Integer.rotateLeft(946331645, 21) - w ^ r;
    }

    /**
     * Copies the entries of m, in its iteration order, into a new LinkedHashMap. Each new key is
     * prefix + key text + a hex suffix from state evolved over all earlier keys. Keys and values
     * pass through String.valueOf, so null becomes "null"; a null map gives an empty map and a
     * null prefix counts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> m, String prefix) {
        int a = seed;
        int h = 946331320;
        int c = Integer.bitCount(a) ^ 0x3867deb8;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            // The key's hashCode drives every state update, so an entry's suffix also depends on
            // the entries before it.
            int hc = k.hashCode();
            int t = c - ((h | seed) ^ h & 0x21f ^ h + hc);
            // Precedence gives ((a | h) ^ (a & 0xc1)) & 3, selecting one of four updates.
            switch (((a | h) ^ a & 0xc1) & 3) {
            case 0:
                h = a * seed ^ a - seed;
                break;
            case 1:
                h += Integer.rotateRight(h, seed & 0x1f) ^ (t + t) * 907;
                break;
            case 2:
                t -= t >> (t & 0x1f);
                break;
            case 3:
                a += a + t;
                break;
            default:
                h += t - t - (h << (hc & 0x1f));
                break;
            }
            c = t - ((a ^ h) + ((h | hc) ^ h & 0x8d));
            a -= hc ^ c;
            for (int it = 0; it < 2; it++) {
                int w = (h << (h & 0x1f)) + (a + c) * 145;
                h = w ^ (a + w) * 361;
            }
            // If two entries produce the same final key, put keeps the first entry's position and
            // the later entry's value.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h, 11) - c ^ a),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns four counters over up to the first 64 characters. Each step adds (c & 3) + 1,
     * between 1 and 4, to bin ((rotateLeft(b, 13) + c ^ a) & 0x7fffffff) % 4, so the counters
     * total between n and 4n.
     */
    public int[] histogramStringB(String s) {
        int a = seed;
        int b = 946330954;
        int c = Integer.bitCount(a) ^ 0x3867dd4a;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] h = new int[4];
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            int t = c + (Integer.lowestOneBit(a) ^ b);
            b ^= a * a;
            a += t * t;
            for (int j = 3; j >= 0; j--) {
                // j runs 3, 2, 1, 0, and the rotated t is compared signed, so a negative rotation
                // always takes the else branch.
                if (Integer.rotateLeft(t, seed & 0x1f) >= j) {
                    t ^= b - seed;
                } else {
                    a ^= (b + a) * 195;
                }
            }
            c = t + (Integer.reverseBytes(b) ^ t);
            for (int j = 0; j < 4; j++) {
                int r = Integer.rotateRight(a, a & 0x1f);
                int w = b ^ (r ^ (b + seed) * 487);
                b = w - ((w | seed) ^ w & 0xb ^ (Integer.reverseBytes(a) ^ c));
            }
            h[((Integer.rotateLeft(b, 13) + c ^ a) & 0x7fffffff) % 4] += (c & 3) + 1;
        }
        return h;
    }

    /**
     * Digests a grid the same way as digestGrid but with the state q, p and h. It reads up to 16
     * non-null rows and up to 16 entries per row, right to left, and packs p zero-extended into
     * the low half of the result.
     */
    public long digestGridB(int[][] grid) {
        int q = seed;
        int p = 946331098;
        int h = Integer.bitCount(q) ^ 0x3867ddda;
        int r = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = grid[i];
            if (row == null) {
                continue;
            }
            int c = row.length;
            if (c > 16) {
                c = 16;
            }
            for (int j = 0; j < c; j++) {
                int y = grid[i][c - 1 - j];
                // The selector is ((q | seed) ^ (q & 0x13f)) & 3; a value of 3 takes the default
                // branch.
                switch (((q | seed) ^ q & 0x13f) & 3) {
                case 0:
                    int rot = Integer.rotateLeft(p, h & 0x1f);
                    h = Integer.rotateLeft(h, q & 0x1f) + rot;
                    break;
                case 1:
                    q = (p << (seed & 0x1f)) - (h ^ y);
                    break;
                case 2:
                    h *= p;
                    break;
                default:
                    h ^= (q >> (y & 0x1f)) - (q - p);
                    break;
                }
                h += p + p ^ (q ^ h);
                // * binds before +, and + before >>>, so p becomes (p + h * h) >>> (y & 0x1f); the
                // unsigned shift gives a non-negative result whenever the count is nonzero.
                p = p + h * h >>> (y & 0x1f);
                Integer.rotateLeft(h, q & 0x1f);
                for (int k = 0; k < 3; k++) {
                    h = seed ^ q;
                }
            }
        }
        return (long) (Integer.rotateLeft(p, 2) - h ^ q) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Derives up to 32 values from the inputs and the chained state q, y and idx, then sorts them
     * in place with an insertion sort, ascending or descending by the flag.
     */
    public int[] sortIntsB(int[] nums, boolean descending) {
        int q = seed;
        int y = 946331400;
        int idx = Integer.bitCount(q) ^ 0x3867df08;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int u = ((q | y) ^ y & 0x77) + (y >> (idx & 0x1f));
            int w = idx ^ seed;
            int t;
            if (u + u <= idx) {
                t = w >>> (u & 0x1f);
            } else {
                t = w - (w - u);
            }
            idx = seed * t;
            for (int k = 0; k < 1; k++) {
                if (((t | t) ^ t & 0x124) != t) {
                    idx ^= t + u - (idx ^ u);
                } else {
                    t ^= seed + idx + (t + k) * 607;
                }
            }
            // t ^ (t ^ v) cancels t, so y takes the element value v.
            y = t ^ (t ^ v);
            q = u ^ Integer.rotateLeft(y, u & 0x1f) - (v + idx);
            out[i] = Integer.rotateLeft(y, 4) - idx ^ q;
        }
        int j = 1;
        while (j < n) {
            int key = out[j];
            // insertion sort
            int p = j - 1;
            // Shifts each element that belongs after key one slot to the right; the strict test
            // stops at equal values, so ties keep their order. For ascending [3, 1, 2]: key 1
            // moves 3 right giving [1, 3, 2], then key 2 moves 3 right giving [1, 2, 3].
            while (p >= 0) {
                boolean cond = descending ? (out[p] < key) : (out[p] > key);
                if (!cond) {
                    break;
                }
                out[p + 1] = out[p];
                p--;
            }
            out[p + 1] = key;
            j++;
        }
        return out;
    }

    /**
     * Digests up to the first 64 characters into an int keyed by seed0 XOR the instance seed. Each
     * character enters through u, which then sets the shift used on k and rebuilds t.
     */
    public int digestStringSeed(String s, int seed0) {
        int k = seed0 ^ seed;
        int h = 946331583;
        int t = Integer.reverseBytes(k) ^ 0x3867dfbf;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            int u = t - (s.charAt(i) ^ t);
            int sh = u & 0x1f;
            h = (h ^ k >> sh) - ((k | seed) ^ k & 0x14b) - ((Integer.bitCount(seed) ^ k) + k);
            t = u ^ (Integer.reverseBytes(seed) ^ u) - Integer.rotateLeft(u, sh);
            // w counts 2 then 1; each pass either adjusts t or subtracts h * t from k, depending
            // on a signed comparison of t + w with k.
            for (int w = 2; w > 0; w--) {
                if (t + w <= k) {
                    t += ((k | t) ^ k & 0x77) - (h ^ k);
                } else {
                    k -= h * t;
                }
            }
        }
        // Returns (rotateLeft(h, 15) - t) ^ k; for null or empty input this mixes only the
        // starting values.
        return Integer.rotateLeft(h, 15) - t ^ k;
    }

    /**
     * Encodes up to the first 64 characters, taken last to first, into a string of the same
     * length. Each output character comes from the running state, and output position i
     * corresponds to input position n - 1 - i.
     */
    public String encodeString(String s) {
        int t = seed;
        int h = 946331819;
        int k = Integer.bitCount(t) ^ 0x3867e0ab;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt((n - 1) - i);
            for (int j = 0; j < 3; j++) {
                // (t ^ h) > j is signed, so a negative XOR takes the else branch for every j.
                if ((t ^ h) > j) {
                    h -= Integer.bitCount(ch) ^ t;
                } else {
                    h ^= k * j ^ Integer.rotateRight(t, h & 0x1f);
                }
            }
            int z = t + (h + t) * 863;
            switch ((k ^ k) & 3) {
            case 0:
                Integer.bitCount(k);
                Integer.reverse(ch);
                break;
            case 1:
                break;
            case 2:
                z ^= (h + z) * 945 ^ Integer.rotateLeft(h, h & 0x1f);
                break;
            default:
                h = Integer.rotateRight(k, z & 0x1f) - h * z;
                break;
            }
            int w = z - (Integer.rotateRight(z, ch & 0x1f) + (h ^ z));
            k = w - ch;
            t = w ^ (Integer.lowestOneBit(k) ^ w);
            // The 6-bit mask in the append below gives 0 to 63, and adding 32 places every output
            // character between space (32) and underscore (95).
            h = (h >>> (h & 0x1f)) - (t - h);
            // Map the mixed state to a printable character.
            sb.append((char) (((Integer.rotateLeft(h, 24) ^ t ^ k) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Produces one int per input slot, up to 32, from the chained state y, a and b. Each output is
     * rotateLeft(a, 30) ^ y ^ b after that slot's updates.
     */
    public int[] transformIntsC(int[] values) {
        int y = seed;
        int a = 946331168;
        int b = Integer.reverseBytes(y) ^ 0x3867de20;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            b += y - seed;
            int t = Integer.rotateRight(y, b & 0x1f) - (a & 0x36c ^ (a | b));
            // Compares a wrapped product: with t = 2 and y = 2^30 the product wraps to
            // Integer.MIN_VALUE, which is below y.
            if (t * y > y) {
                t = y ^ b;
            } else {
                y += (t | t) ^ t & 0xff;
            }
            a = t ^ (b - seed ^ ((b | seed) ^ b & 0x312));
            int u = y ^ (seed ^ a);
            for (int z = 0; z < 2; z++) {
                b += (a | b) ^ a & 0x3ab ^ a + a;
                u += (Integer.reverseBytes(seed) ^ a) - (a - u);
            }
            y = u + (u + a) * 107;
            out[i] = Integer.rotateLeft(a, 30) ^ y ^ b;
        }
        return out;
    }

    /**
     * Digests up to the first 32 longs in order into 64 bits. Each long is folded to 32 bits, and
     * only the bit count of the folded value, 0 to 32, enters the state.
     */
    public long digestLongsB(long[] values) {
        int a = seed;
        int a2 = 946331494;
        int b2 = Integer.bitCount(a) ^ 0x3867df66;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int x = (int) (v ^ v >>> 32);
            int t = a2 - (Integer.highestOneBit(a2) ^ a2);
            // b2 gains the rotate-and-add term only when t - seed is below b2; the comparison is
            // signed, and t - seed may wrap.
            if (t - seed < b2) {
                b2 += Integer.rotateRight(b2, a & 0x1f) + (t ^ a);
            }
            a += Integer.bitCount(b2) ^ a;
            a2 = Integer.rotateLeft(a, b2 & 0x1f) ^ (Integer.bitCount(x) ^ a);
        }
        return (long) (Integer.rotateLeft(a2, 5) + b2 ^ a) << 32 ^ a2 & 0xffffffffL;
    }

    /**
     * Multiplies each of the first 32 doubles by a factor from 1 to 128 and divides by |a| + 1.
     * Here a is state mixed from the low 32 bits of each value's IEEE 754 bit pattern. Because the
     * state carries across elements, each factor also depends on the values before it.
     */
    public double[] scaleDoubles(double[] values) {
        int y = seed;
        int z = 946331738;
        int a = Integer.reverse(y) ^ 0x3867e05a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // doubleToLongBits gives the 64-bit IEEE pattern, and the int cast keeps its low 32
            // bits; for 1.0 (0x3FF0000000000000) those bits are 0.
            int x = (int) Double.doubleToLongBits(values[i]);
            int s = x & 0x1f;
            int t;
            if (Integer.rotateRight(y, s) != 19) {
                a -= ((a | z) ^ a & 0xd8) - x * a;
                t = (z ^ a) - (Integer.bitCount(y) ^ y);
            } else {
                t = y << (seed & 0x1f);
            }
            int u = z - t;
            y -= (y << (seed & 0x1f)) - (y - u);
            for (int q = 0; q < 2; q++) {
                u -= (u >>> s) + ((a | y) ^ a & 0x1a4);
                a = seed + y - (a - y);
            }
            z = u - seed * a;
            a += y + z;
            // ((...) & 0x7f) + 1.0 lies in 1 to 128, and the divisor is at least 1. Converting a
            // to double before Math.abs avoids the int case where abs(Integer.MIN_VALUE) stays
            // negative; here it gives 2147483649.0. Zero stays zero, NaN stays NaN, and infinities
            // keep their sign.
            out[i] = values[i] * (((Integer.rotateLeft(z, 5) + a ^ y) & 0x7f) + 1.0)
                    / (Math.abs((double) a) + 1.0);
        }
        return out;
    }

    /**
     * Chunks up to the first 64 characters read last to first, like chunkReverse, so the joined
     * pieces give the reversed prefix. A piece closes when the three low bits of the combined
     * state are zero.
     */
    public List<String> chunkByHashC(String s) {
        int q = seed;
        int h = Integer.bitCount(q) ^ 0x3867dfa5;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt((n - 1) - i);
            for (int j = 0; j < 3; j++) {
                // q is adjusted three times before the current character joins the state through
                // t.
                q -= (0x3867dfa5 | q) ^ 0x124;
            }
            int t = q + (0x3867dfa5 ^ h ^ (h ^ c));
            h += (h | 0x3867dfa5) ^ h & 0x75;
            for (int r = 1; r >= 0; r--) {
                int u = h - (946331557 - t);
                // r takes 1 then 0, so the first pass shifts u right by one and the second uses u
                // unshifted.
                h = u ^ (u >> (r & 0x1f)) + ((u | t) ^ u & 0x395);
            }
            q = t - (((0x3867dfa5 | h) ^ 0x120) + (t << (h & 0x1f)));
            cur.append(c);
            if (((Integer.rotateLeft(946331557, 23) ^ q ^ h) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Returns eight counters over up to the first 64 characters in order. Each character adds (b &
     * 3) + 1 to the bin chosen by the masked mix modulo 8.
     */
    public int[] histogramStringC(String s) {
        int a = seed;
        int b = 0x3867dd67 ^ Integer.bitCount(a);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] h = new int[8];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = (Integer.lowestOneBit(a) ^ a) - (Integer.reverse(a) ^ a);
            int u = t ^ t ^ a + t;
            int w = Integer.reverse(b) ^ b;
            int sh = u & 0x1f;
            a += w + (u >>> sh);
            for (int j = 2; j >= 0; j--) {
                if (u >>> (j & 0x1f) > j) {
                    a -= u * b;
                } else {
                    b = (b + b) * 133 - (u + u);
                }
            }
            // Integer.reverse(ch) moves the character's bits to the top of the int, and a signed
            // comparison with ch picks which of the two b updates runs.
            if ((Integer.reverse(ch) ^ a) <= ch) {
                b = (a - b ^ ((ch | u) ^ u & 0x272)) + (u >> sh);
            } else {
                b -= Integer.rotateLeft(a, sh) ^ a >>> (a & 0x1f);
            }
            h[((Integer.rotateLeft((a + b) * 987 - (b >> (a & 0x1f)) ^ u, 11) + b ^ a) & 0x7fffffff) % 8] += (b & 3)
                    + 1;
        }
        return h;
    }

    /**
     * Buckets up to the first 32 values, visited from the last back to the first, into twelve keys
     * 0 to 11 chosen by the masked mix. Each entry is stored as v ^ k, and a missing key means an
     * empty bucket.
     */
    public Map<Integer, List<Integer>> bucketIntsMod12(int[] nums) {
        int q = seed;
        int z = 946330976;
        int k = Integer.bitCount(q) ^ 0x3867dd60;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = nums[(n - 1) - i];
            int w = z + ((z ^ z) + (q + seed));
            k -= w * q - (w + k) * 125;
            int f = (w ^ (w ^ w) + ((k | q) ^ k & 0xb8))
                    + ((Integer.reverseBytes(seed) ^ k) - (Integer.reverse(seed) ^ q));
            z = f - ((f | q) ^ f & 0x1e1 ^ q << (v & 0x1f));
            for (int p = 0; p < 4; p++) {
                k = (k | z) ^ z & 0x3a2 ^ ((q | z) ^ q & 0xa9);
                q -= k >> (q & 0x1f);
            }
            // Holds z * z and (seed | z) ^ (z & 0x355); the loop below folds each into k in turn.
            int[] pair = {z * z, (seed | z) ^ z & 0x355};
            for (int p = 0; p < 2; p++) {
                k += z - pair[p] + (k >> (z & 0x1f));
            }
            // Masking first keeps a negative mix from giving a negative key; the largest masked
            // value, 0x7fffffff, gives 7.
            int idx = ((Integer.rotateLeft(z, 16) + k ^ q) & 0x7fffffff) % 12;
            List<Integer> bucket = buckets.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                buckets.put(idx, bucket);
            }
            bucket.add(v ^ k);
        }
        return buckets;
    }

    /**
     * Same scaling rule as scaleDoubles, a factor from 1 to 128 over |a| + 1, with a different
     * state t, b and a driven by the low 32 bits of each value's bit pattern.
     */
    public double[] scaleDoublesB(double[] values) {
        int t = seed;
        int b = 946331632;
        int a = Integer.reverseBytes(t) ^ 0x3867dff0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int x = (int) Double.doubleToLongBits(values[i]);
            for (int j = 0; j < 3; j++) {
                // x joins the state only when this test passes, that is when a rotated by the
                // seed's low five bits equals 31.
                if (Integer.rotateLeft(a, seed & 0x1f) == 31) {
                    t -= b + x ^ a - x;
                } else {
                    b = b + a - Integer.rotateLeft(b, 0x1f & seed);
                }
            }
            a ^= (t + t) * 909;
            int u = t - ((b >> (seed & 0x1f)) + (seed ^ t));
            b ^= b + u - (Integer.reverseBytes(b) ^ a);
            t = u - (b * a - (a >> (seed & 0x1f))) - a ^ (Integer.lowestOneBit(1) ^ b);
            out[i] = values[i] * (((Integer.rotateLeft(b, 11) - a ^ t) & 0x7f) + 1.0)
                    / (Math.abs((double) a) + 1.0);
        }
        return out;
    }

    /**
     * Digests a grid under the same row and column limits as digestGrid, with the state y, k and
     * t. Each entry v is multiplied into u and sets a rotation of w. The result packs a mix into
     * the high half and k zero-extended into the low half.
     */
    public long digestGridC(int[][] grid) {
        int y = seed;
        int k = 946331766;
        int t = Integer.reverse(y) ^ 0x3867e076;
        int r = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = grid[i];
            if (row == null) {
                continue;
            }
            int c = row.length;
            if (c > 16) {
                c = 16;
            }
            for (int j = 0; j < c; j++) {
                int v = grid[i][c - 1 - j];
                t += t * y - (y >>> (k & 0x1f));
                for (int z = 0; z < 2; z++) {
                    k -= k ^ t;
                }
                int u = k + t * v;
                // Shift binds before &, so the selector is the two bits of y found at position
                // seed & 0x1f.
                switch (y >> (seed & 0x1f) & 3) {
                case 0:
                    u += seed * u + (t + y);
                    break;
                case 1:
                    t -= t + t;
                    break;
                case 2:
                    t ^= t - u;
                    break;
                case 3:
                    u ^= (t | u) ^ t & 0x28 ^ (Integer.reverse(t) ^ u);
                    break;
                default:
                    u = u & 0x354 ^ (u | y);
                    break;
                }
                int w = u - ((y ^ t) - (Integer.reverseBytes(t) ^ y));
                y += y * t;
                k = w ^ Integer.rotateRight(w, v & 0x1f) + (y - y);
            }
        }
        return (long) (Integer.rotateLeft(k, 23) ^ y ^ t) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Digests a grid under the same limits, with the state y, x and t. Each entry v enters only
     * through the unsigned shift t >>> (v & 0x1f) that rebuilds y. The low half of the result is x
     * zero-extended.
     */
    public long digestGridD(int[][] grid) {
        int y = seed;
        int x = 946331514;
        int t = Integer.reverseBytes(y) ^ 0x3867df7a;
        int r = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = grid[i];
            if (row == null) {
                continue;
            }
            int c = row.length;
            if (c > 16) {
                c = 16;
            }
            for (int j = 0; j < c; j++) {
                int v = grid[i][c - 1 - j];
                int u = t - Integer.rotateRight(t, t & 0x1f);
                t = u + (u + seed - (Integer.bitCount(seed) ^ y));
                int w = y + ((t | t) ^ t & 0xa7);
                int m = seed * t;
                int sh = t & 0x1f;
                x += m + Integer.rotateRight(x, sh);
                for (int k = 0; k < 4; k++) {
                    // Each of the four passes either adds rotated terms, when the wrapped product
                    // w * t equals 22, or subtracts t * t from w.
                    if (w * t == 22) {
                        w += Integer.rotateLeft(w, sh) + (Integer.lowestOneBit(t) ^ w);
                    } else {
                        w -= t * t;
                    }
                }
                y = w + ((t >>> (v & 0x1f)) - seed * w);
            }
        }
        return (long) (Integer.rotateLeft(x, 9) - t ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Passes x through Hasher.mix first and mixes that result with the seed, so x affects the
     * output only through the value mix returns; a new Hasher is created on each call.
     */
    public int mixIntC(int x) {
        int pre = new Hasher().mix(x);
        int k = seed ^ pre;
        int h = 946331038;
        int c = Integer.bitCount(k) ^ 0x3867dd9e;
        // r takes 2 then 1; each pass XORs a rotation of c into k, then adds a rotated k and k * r
        // into h.
        for (int r = 2; r > 0; r--) {
            k ^= Integer.rotateLeft(c, pre & 0x1f);
            h += Integer.rotateRight(k, k & 0x1f) ^ k * r;
        }
        int u = k - (c + c + c * c);
        int w = (seed + h) * 445 ^ h;
        int t = w ^ c + w;
        for (int j = 0; j < 2; j++) {
            u -= Integer.rotateRight(t, c & 0x1f) + Integer.rotateLeft(u, u & 0x1f);
        }
        return Integer.rotateLeft(t, 28) ^ u ^ c;
    }

    /**
     * Maps each of the first 32 ints through the chained state q, h and k. v enters k, the branch
     * test and h, and each output is (rotateLeft(h, 24) + k) ^ q.
     */
    public int[] transformIntsD(int[] nums) {
        int q = seed;
        int h = 946331753;
        int k = Integer.reverse(q) ^ 0x3867e069;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            k += q * v;
            int t = h + (h + k ^ seed + q);
            // The signed comparison of (t | q) ^ (t & 0x16f) with v decides whether q is reshaped
            // by XOR or rebuilt from t and k.
            if (((t | q) ^ t & 0x16f) < v) {
                q ^= q - t ^ k * k;
                Integer.rotateLeft(k, q & 0x1f);
            } else {
                q = (Integer.reverseBytes(t) ^ k) - (Integer.highestOneBit(q) ^ t);
            }
            h = (q ^ v) + Integer.rotateLeft(q, v & 0x1f);
            out[i] = Integer.rotateLeft(h, 24) + k ^ q;
        }
        return out;
    }

    /**
     * Mixes x with the seed through straight-line steps and two branches. x enters through k =
     * seed ^ x, the shift sh = x & 0x1f, the offset 946331572 - x in t, and the test x + w < t.
     */
    public int mixIntD(int x) {
        int k = seed ^ x;
        int c = Integer.reverseBytes(k) ^ 0x3867dfb4;
        int d = k ^ Integer.bitCount(946331572);
        int t = c ^ (d << (c & 0x1f)) + (946331572 - x);
        int sh = x & 0x1f;
        int u = 946331572 + ((t >>> sh) + (t - d));
        int w = d + (d * t - (d - t));
        for (int j = 0; j < 1; j++) {
            // j is 0 on the only pass, so this asks whether t ^ seed is nonzero, that is whether t
            // differs from seed.
            if ((t ^ seed) != j) {
                u -= Integer.rotateRight(u, sh);
            } else {
                u ^= seed + w;
            }
        }
        if (x + w < t) {
            int r = w - (w >> (t & 0x1f));
            w = r ^ r >>> (u & 0x1f);
        } else {
            t -= (w >>> (seed & 0x1f)) - (seed + w) * 55;
        }
        return Integer.rotateLeft(u, 25) ^ w ^ t;
    }

    /**
     * Scrambles up to the first 32 bytes, keyed by x XOR seed, with the state h, k and acc carried
     * across bytes. Each output byte is the low eight bits of (rotateLeft(h, 11) + acc) ^ k.
     */
    public byte[] scrambleBytesC(byte[] bytes, int x) {
        int k = x ^ seed;
        int h = 946331538;
        int acc = Integer.reverseBytes(k) ^ 0x3867df92;
        int len = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = bytes[i];
            for (int j = 0; j < 3; j++) {
                int t = h - ((h ^ acc) - Integer.rotateLeft(k, seed & 0x1f));
                // t - t * t wraps in 32 bits; for t = 3 it gives -6.
                h = t - t * t;
            }
            int u = (h + k) * 787;
            // The low two bits of a product depend only on the low two bits of its factors, so the
            // selector follows k & 3 and u & 3.
            switch (k * u & 3) {
            case 0:
                u += k - seed ^ (h + h) * 341;
                break;
            case 1:
                h -= (seed | u) ^ u & 0x1a6;
                break;
            case 2:
                h += (h ^ k) + Integer.rotateRight(k, b & 0x1f);
                break;
            case 3:
                k -= k ^ u;
                break;
            default:
                k -= Integer.rotateRight(u, b & 0x1f);
                break;
            }
            h ^= u - h;
            int w = k + b;
            int r = w + (u + w + h) * 915;
            acc = (Integer.reverseBytes(b) ^ h) + r;
            out[i] = (byte) (Integer.rotateLeft(h, 11) + acc ^ k);
        }
        return out;
    }

    /**
     * Same scaling rule as scaleDoubles, with the state y, z and k. The divisor is |k| + 1, and
     * the factor comes from rotateLeft(z, 7) ^ y ^ k masked to seven bits.
     */
    public double[] scaleDoublesC(double[] values) {
        int y = seed;
        int z = 946330936;
        int k = Integer.bitCount(y) ^ 0x3867dd38;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int x = (int) Double.doubleToLongBits(values[i]);
            int t = k + (z * seed - ((seed | y) ^ y & 0x1c5));
            for (int j = 0; j < 3; j++) {
                z = (t + x) * 57 ^ t * t;
            }
            int u = t - (t ^ y);
            k = u + ((z + y) * 533 ^ z * u);
            // highestOneBit(y) touches the two low bits only when y is 1, 2 or 3; for any other y
            // the selector is just the low two bits of z.
            switch (3 & (Integer.highestOneBit(y) ^ z)) {
            case 0:
                k += (x | k) ^ k & 0x1dc;
                break;
            case 1:
                z += z >>> (seed & 0x1f);
                break;
            case 2:
                z += seed ^ k;
                break;
            default:
                y += (seed | k) ^ k & 0x328 ^ k * y;
                break;
            }
            out[i] = values[i] * (((Integer.rotateLeft(z, 7) ^ y ^ k) & 0x7f) + 1.0)
                    / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Digests a grid under the same limits with the state y and t. Each entry v is subtracted into
     * t and sets the shift in y's update. The low half of the result is the constant 946331488
     * masked, so only the high half depends on the grid and the seed.
     */
    public long digestGridE(int[][] grid) {
        int y = seed;
        int t = Integer.reverseBytes(y) ^ 0x3867df60;
        int r = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = grid[i];
            if (row == null) {
                continue;
            }
            int c = row.length;
            if (c > 16) {
                c = 16;
            }
            for (int j = 0; j < c; j++) {
                int v = grid[i][c - 1 - j];
                // Precedence gives t ^ ((946331488 * y) - rotateLeft(t, seed & 0x1f)).
                int u = t ^ 946331488 * y - Integer.rotateLeft(t, seed & 0x1f);
                for (int k = 0; k < 2; k++) {
                    u ^= (seed ^ 0x3867df60) - Integer.rotateRight(946331488, 0);
                }
                t = u - v;
                y ^= y << (v & 0x1f) ^ Integer.rotateRight(t, seed & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(946331488, 18) - t ^ y) << 32 ^ 946331488 & 0xffffffffL;
    }

    /**
     * Digests a grid under the same limits with the state y, h and k. A three-way switch on the
     * state updates h or y, k is then rebuilt through t from v, h and y, and the low half of the
     * result is h zero-extended.
     */
    public long digestGridF(int[][] grid) {
        int y = seed;
        int h = 946331082;
        int k = Integer.bitCount(y) ^ 0x3867ddca;
        int r = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = grid[i];
            if (row == null) {
                continue;
            }
            int c = row.length;
            if (c > 16) {
                c = 16;
            }
            for (int j = 0; j < c; j++) {
                int v = grid[i][c - 1 - j];
                switch (((h | y) ^ h & 0x130) & 3) {
                case 0:
                    h = k * h + (y + y) * 783;
                    break;
                case 1:
                    y += y >> (seed & 0x1f);
                    break;
                default:
                    y ^= (y + v) * 49 - (k + seed) * 487;
                    break;
                }
                Integer.reverseBytes(y);
                int t = (v + h) * 87 - (h + seed);
                // t - (t - y - X) reduces to y + X with wrap, where X is lowestOneBit(seed) ^ t.
                k = t - (t - y - (Integer.lowestOneBit(seed) ^ t));
            }
        }
        return (long) (Integer.rotateLeft(h, 30) ^ y ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Derives up to 32 values from the inputs and the chained state q, h and k, then orders them
     * with the same selection sort as sortInts.
     */
    public int[] sortIntsC(int[] nums, boolean descending) {
        int q = seed;
        int h = 946331730;
        int k = Integer.reverse(q) ^ 0x3867e052;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int t = (k << (v & 0x1f)) - (k & 0x369 ^ (k | k));
            int u = q + (h ^ t);
            int w = u - (Integer.lowestOneBit(v) ^ u);
            // Signed test: any w ^ t that is negative or at most 24 takes the else branch, which
            // adds seed + w into h.
            if ((w ^ t) > 24) {
                t = h * v + ((v | h) ^ h & 0x237);
                w += h >>> (seed & 0x1f);
            } else {
                h += seed + w;
            }
            k = Integer.rotateLeft(h, w & 0x1f) + t;
            // h + h ^ h - h groups as (h + h) ^ (h - h), which is 2h ^ 0, so q becomes w - 2h with
            // wrap.
            q = w - (h + h ^ h - h);
            out[i] = Integer.rotateLeft(h, 3) - k ^ q;
        }

        // Selection sort.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? (out[j] > out[best])
                        : (out[j] < out[best]);
                if (better) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Same key format and counting as countTrimmedHex: a trimmed string plus a hex suffix from "0"
     * to "1f", counted in first-seen order. The state p, q and k evolves differently, from each
     * untrimmed string's hashCode.
     */
    public Map<String, Integer> countTrimmedHexB(String[] values) {
        int q = seed;
        int p = 946331804;
        int k = Integer.reverse(q) ^ 0x3867e09c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = values[i];
            int h;
            if (s == null) {
                h = 0;
            } else {
                h = s.hashCode();
            }
            int t = p - (Integer.reverse(p) ^ p) - ((q | h) ^ q & 0x25c);
            // Compares the wrapped product with k. One branch rebuilds k from t and seed; the
            // other rebuilds q from its bit reversal, t and the hash.
            if ((t + k) * 231 <= k) {
                int u = (t | seed) ^ t & 0x45;
                k = u + ((Integer.bitCount(seed) ^ u) - u * q);
            } else {
                q = (Integer.reverse(q) ^ t) + (h + t) * 531;
            }
            p = t - k ^ q >> (seed & 0x1f);
            String item = values[i];
            String key = (item == null ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(p, 26) ^ q ^ k) & 0x1f);
            Integer cur = m.get(key);
            int nc = 1;
            if (cur != null) {
                nc = 1 + cur.intValue();
            }
            m.put(key, nc);
        }
        return m;
    }

    /**
     * Digests up to the first 32 longs in order into 64 bits. Each long is folded by XOR of its
     * halves and enters the state through y = u - (x ^ u).
     */
    public long digestLongsC(long[] values) {
        int y = seed;
        int h = 946331774;
        int k = Integer.reverse(y) ^ 0x3867e07e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int x = (int) (v ^ v >>> 32);
            int sh = h & 0x1f;
            int t = y + Integer.rotateRight(h, sh);
            for (int j = 0; j < 3; j++) {
                t = seed ^ h;
            }
            int u = t + (t >> sh ^ (h ^ k));
            y = u - (x ^ u);
            int w = k - (k >>> (seed & 0x1f) ^ (Integer.reverse(h) ^ h));
            // (w - y) & 3 selects one of four updates to h, y or w before k becomes w * h.
            switch (w - y & 3) {
            case 0:
                h ^= h - y;
                break;
            case 1:
                y ^= h ^ h ^ w >> (seed & 0x1f);
                break;
            case 2:
                w >>>= w & 0x1f;
                break;
            case 3:
                w -= Integer.rotateLeft(w, seed & 0x1f);
                break;
            default:
                h ^= w + w;
                break;
            }
            k = w * h;
        }
        return (long) (Integer.rotateLeft(h, 20) - k ^ y) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Returns twelve counters over up to the first 64 characters in order. Each character adds (k
     * & 3) + 1 to bin ((rotateLeft(h, 19) ^ q ^ k) & 0x7fffffff) % 12.
     */
    public int[] histogramStringD(String s) {
        int q = seed;
        int h = 946331316;
        int k = Integer.reverse(q) ^ 0x3867deb4;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] counts = new int[12];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            k = k + (seed + q) - ((q | q) ^ q & 0x344);
            // h + ch <= 1 is signed, so it holds for any negative sum as well as for 0 and 1; it
            // decides between rebuilding k and rotating k into q.
            if (h + ch <= 1) {
                k = (Integer.bitCount(q) ^ h) + (q << (h & 0x1f));
            } else {
                q = Integer.rotateLeft(k, q & 0x1f);
            }
            int r = Integer.rotateLeft(q, q & 0x1f);
            int sh = h & 0x1f;
            int t = q ^ r + (k >>> sh);
            switch ((k ^ seed) & 3) {
            case 0:
                t = (k + h) * 125;
                break;
            case 1:
                h += ch ^ h ^ seed * k;
                break;
            case 2:
                t -= h >> sh;
                break;
            default:
                k += k - seed;
                break;
            }
            q = t + ((k + h) * 229 ^ ((h | t) ^ h & 0x16c));
            counts[((Integer.rotateLeft(h, 19) ^ q ^ k) & 0x7fffffff) % 12] += (k & 3) + 1;
        }
        return counts;
    }

    /**
     * Returns eleven counters over up to the first 64 characters, read last to first. Each
     * character adds (k & 3) + 1 to the bin chosen by the masked mix modulo 11.
     */
    public int[] histogramStringE(String s) {
        int q = seed;
        int h = 946331039;
        int k = Integer.bitCount(q) ^ 0x3867dd9f;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] counts = new int[11];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt((n - 1) - i);
            for (int j = 3; j >= 0; j--) {
                // j runs 3 down to 0, and the ternary picks its operand by a signed test: k - seed
                // > k holds, for example, when seed is negative and the subtraction does not wrap.
                k ^= k - seed > k ? k - ch ^ h + h : Integer.rotateLeft(q, j & 0x1f);
            }
            h = (h + q) * 847 + (q + q) * 607;
            int t = k + (Integer.rotateRight(h, q & 0x1f) - ((h | ch) ^ h & 0x236));
            int u = q + h;
            if ((t ^ u) >= h) {
                t -= ch ^ u;
                q = u + ((t | t) ^ t & 0x2f9 ^ ((u | h) ^ u & 0x144));
            } else {
                q = h * t;
            }
            k = t ^ (seed + h) * 969;
            counts[((Integer.rotateLeft(h, 12) - k ^ q) & 0x7fffffff) % 11] += (k & 3) + 1;
        }
        return counts;
    }

    /**
     * Scrambles up to the first 32 bytes, keyed by x XOR seed, with the state h, k and acc. Each
     * output byte is the low eight bits of rotateLeft(h, 21) ^ k ^ acc.
     */
    public byte[] scrambleBytesD(byte[] bytes, int x) {
        int k = x ^ seed;
        int h = 946331066;
        int acc = Integer.bitCount(k) ^ 0x3867ddba;
        int len = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = bytes[i];
            // t is 3h with wrap, and acc then loses t squared.
            int t = h + (h + h);
            acc -= t * t;
            h = t - (k + t ^ k + b);
            int u = acc + h;
            int sh = h & 0x1f;
            k = (k ^ ((k | k) ^ k & 0x15f) + u) + Integer.rotateRight(acc, sh);
            // The selector ((h | k) ^ (h & 0x3bb)) & 3 chooses one of four updates.
            switch (((h | k) ^ h & 0x3bb) & 3) {
            case 0:
                acc ^= (h + h) * 399;
                break;
            case 1:
                h ^= (h << sh) - u * 593;
                break;
            case 2:
                k -= Integer.rotateLeft(k, k & 0x1f);
                break;
            default:
                k ^= k + b - (b + h) * 729;
                break;
            }
            out[i] = (byte) (Integer.rotateLeft(h, 21) ^ k ^ acc);
        }
        return out;
    }

    /**
     * Chunks up to the first 64 characters read last to first, so the joined pieces give the
     * reversed prefix. A piece closes when bit 1 (value 2) of rotateLeft(h, 14) ^ q ^ t is clear.
     */
    public List<String> chunkReverseB(String s) {
        int q = seed;
        Integer.reverseBytes(q);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        int h = 946331455;
        for (int i = 0; i < n; i++) {
            char c = s.charAt((n - 1) - i);
            int t = (h >> (c & 0x1f)) - q * c;
            int u = q + ((h ^ h) + (q - h));
            // 375 leaves remainder 3 modulo 4, so the selector is 3(h + c) mod 4: h + c ending in
            // binary 01 gives 3, ending in 11 gives 1, and 00 and 10 map to themselves.
            switch ((h + c) * 375 & 3) {
            case 0:
                t ^= u >>> (u & 0x1f);
                break;
            case 1:
                h += Integer.rotateLeft(h, u & 0x1f);
                break;
            default:
                h ^= u * c ^ ((h | c) ^ h & 0x173);
                break;
            }
            q = u ^ (h + seed) * 501 + (h - seed);
            for (int j = 0; j < 1; j++) {
                h -= Integer.rotateRight(t, q & 0x1f);
                t = Integer.rotateLeft(t, j & 0x1f);
            }
            cur.append(c);
            if (((Integer.rotateLeft(h, 14) ^ q ^ t) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Returns an array for up to the first 32 ints whose entry i accumulates the 64-bit digests of
     * elements 0 through i; digests 5 and 7 give [5, 12]. The state h and k carries across
     * elements, and the bit count of each v enters k.
     */
    public long[] accumulateInts(int[] values) {
        int reversed = Integer.reverse(seed);
        int h = 946331350;
        int k = reversed ^ 0x3867ded6;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            Integer.bitCount(v);
            int t = (seed | k) ^ k & 0x391;
            k = k ^ Integer.rotateRight(h, k & 0x1f) ^ (Integer.bitCount(v) ^ t ^ (t ^ t));
            // Unsigned shift of k by the seed's low five bits, then a signed comparison with t.
            if (k >>> (seed & 0x1f) < t) {
                t += Integer.lowestOneBit(h) ^ t;
            } else {
                h -= h - t;
            }
            // Running sum of the per-element 64-bit digests.
            total += (long) (Integer.rotateLeft(h, 3) ^ t ^ k) << 32 ^ h & 0xffffffffL;
            // Long addition wraps on overflow, so later entries are not guaranteed to be larger
            // than earlier ones.
            out[i] = total;
        }
        return out;
    }

    /**
     * Mixes x with the seed in straight-line steps and one branch. The branch runs only when d *
     * seed equals t exactly; otherwise u comes from t alone.
     */
    public int mixIntE(int x) {
        int k = seed ^ x;
        int c = 0x3867dffd ^ Integer.bitCount(k);
        // The arithmetic shift by the seed's low five bits keeps the sign of c.
        int d = c >> (seed & 0x1f);
        int t = x + k + (c ^ k);
        int u;
        if (d * seed == t) {
            u = seed * k;
            k ^= (Integer.reverseBytes(d) ^ u) - ((d | k) ^ d & 0x386);
        } else {
            u = t ^ ((t | seed) ^ t & 0x3ba);
        }
        return Integer.rotateLeft(d + ((Integer.reverseBytes(d) ^ u) - (u >>> (seed & 0x1f))), 1) + u ^ k;
    }

    /**
     * Derives two offsets d and e from a, b and the seed, adds their low bytes to |a| and |b|, and
     * runs the loop below so that m ends as the greatest common divisor of the two adjusted
     * values. The result mixes that divisor with t, d and e.
     */
    public long digestPair(int a, int b) {
        int t = Integer.reverse(a ^ b ^ seed) ^ 0x3867deae;
        int r = Integer.rotateRight(946331310, 14);
        int u = r - (t - r - Integer.rotateLeft(r, t & 0x1f));
        int d = 946331310 - (((t | u) ^ t & 0x390) + (946331310 + u));
        // k counts 4 down to 1, so highestOneBit(k) is 4, 2, 2, 1 on the four passes.
        for (int k = 4; k > 0; k--) {
            u += Integer.bitCount(seed) ^ u;
            t = ((seed | t) ^ t & 0x12b) - (t ^ Integer.highestOneBit(k));
        }
        int e = u ^ (t >>> (u & 0x1f)) - ((seed | t) ^ t & 0x2bf);
        for (int k = 1; k >= 0; k--) {
            int w = ((t | a) ^ t & 0x10f) - (Integer.reverse(seed) ^ t);
            e = w + (w ^ k);
        }
        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of a
        // negative int. Adding the low byte of e and 1 makes m at least 1, and n likewise, so the
        // loop ends.
        long m = Math.abs((long) a) + (e & 0xff) + 1L;
        long n = Math.abs((long) b) + (d & 0xff) + 1L;
        long t3;
        // Euclid's algorithm on the two derived values.
        while (n != 0) {
            // Each step replaces (m, n) with (n, m % n); for 12 and 18 it goes (18, 12), (12, 6),
            // (6, 0), leaving m = 6.
            t3 = m;
            m = n;
            n = t3 % n;
        }
        // The int expression is sign-extended when XORed with the long m, so a negative mixed
        // value also flips all 32 high bits of the divisor.
        return m ^ (t ^ (Integer.rotateLeft(d, 17) ^ e));
    }

}
