/*
 * Deterministic mixing routines that fold the public state field into ints, strings, arrays, maps
 * and matrices to produce hashes, pseudo-random long sequences, bucket counts and reordered
 * copies. Each method starts from local copies seeded by state, its arguments and fixed constants,
 * and no method writes state, so calls may come in any order. Outputs depend only on state and the
 * arguments, with two exceptions: digestSingle first passes its argument through
 * ChecksumEngine.mixValue, and the map methods follow the input map's iteration order. Inputs are
 * truncated before mixing: strings to 64 characters, arrays to 32 elements, matrices to 16 rows of
 * 16 cells, and counts are clamped to 0..64; null inputs act as empty. Long results pack one mixed
 * word into the high 32 bits and another, taken unsigned, into the low 32 bits.
 */
package app.hash137;

import app.hash139.ChecksumEngine;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing, hashing and ordering routines keyed by {@link #state}.
 */
public final class HashMixer6 {
    public final long key = 690871079L;
    /**
     * Seed read by every method. It is public and mutable, so assigning it between calls changes
     * all later results. With the default 204486, state & 31 is 6, bitCount is 10, highestOneBit
     * is 131072 and lowestOneBit is 2, and many rotations and branches below use these values.
     */
    public int state = 204486;

    /**
     * Swapping a and b gives the same starting x, but a is used again for p, taps and acc, so the
     * result is not symmetric in its arguments.
     */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ state;
        int y = Integer.reverse(x);
        int p = 690871137;
        int s = state;
        // The precedence here is (x | s) ^ (x & 0x4F), since & binds tighter than ^. The two XORs
        // with 0x292DDB61 on the last line cancel, which leaves lowestOneBit(s) ^ lowestOneBit(x);
        // for the default state the first term is 2.
        int z = (y ^ 0x292DDB61) - ((x | s) ^ x & 0x4F)
                ^ (Integer.lowestOneBit(s) ^ 0x292DDB61 ^ (Integer.lowestOneBit(x) ^ 0x292DDB61));
        int w = z + (Integer.rotateRight(x, z & 31) + (690871137 + z));
        // The selector takes the low two bits. highestOneBit(204486) is 131072, whose low bits are
        // zero, so with the default state the case depends on w & 3 alone: 0 rebuilds p from w and
        // a, 1 keeps the constant p, and 2 or 3 folds w back into x.
        switch ((Integer.highestOneBit(state) ^ w) & 3) {
            case 0:
                p = Integer.lowestOneBit(w) ^ w ^ w + a;
                break;
            case 1:
                break;
            default:
                x -= w ^ Integer.reverseBytes(x);
                break;
        }
        int[] taps = new int[2];
        // Rotating by state & 31 keeps the amount in 0..31; with the default state x is rotated
        // left by 6 before (x ^ a) is subtracted.
        int acc = Integer.rotateLeft(x, state & 31) - (x ^ a);
        taps[0] = (p | a) ^ p & 0x27C;
        taps[1] = a * acc;
        // Each of the two passes subtracts acc, rotated right by the low five bits of its tap,
        // from (bitCount(x) ^ x) and XORs the difference into acc, so both taps shape the final
        // acc.
        for (int i = 0; i < 2; i++) {
            acc ^= (Integer.bitCount(x) ^ x) - Integer.rotateRight(acc, taps[i] & 31);
        }
        // Parsed as rotl(p,1) ^ (x - (((acc + p) * 233) ^ (x >> (p & 31)))) ^ acc, because shifts
        // bind tighter than ^ and subtraction tighter than both; all arithmetic wraps at 32 bits.
        return Integer.rotateLeft(p, 1) ^ x - ((acc + p) * 233 ^ x >> (p & 31)) ^ acc;
    }

    /**
     * A null string is treated as empty, and only the first 64 characters are mixed, so two
     * strings that differ only after position 64 hash equally. For an empty string the result
     * comes straight from the seeds: rotl(690871940,16) + (reverseBytes(seed ^ state) ^
     * 0x292DDE84), XORed with seed ^ state.
     */
    public int hashString(String s, int seed) {
        int t = seed ^ state;
        int swapped = Integer.reverseBytes(t);
        int seed2 = 690871940;
        int r = swapped ^ 0x292DDE84;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            // The char widens to an int before reverseBytes, which moves its low byte to the top
            // byte; for 'A' (0x41) that gives 0x41000000, so each character first affects the high
            // bits of w.
            int w = (Integer.reverseBytes(s.charAt(i)) ^ seed2) - Integer.rotateRight(seed2, t & 31);
            Integer.rotateRight(r, state & 31);
            // The four passes add t rotated right by state & 31 to t itself each time, so t
            // changes even for identical characters, and position affects the hash.
            for (int j = 0; j < 4; j++) {
                t += Integer.rotateRight(t, state & 31);
            }
            r += (Integer.reverse(state) ^ w) - (Integer.lowestOneBit(w) ^ t);
            seed2 = t >>> (t & 31) ^ w;
        }
        return Integer.rotateLeft(seed2, 16) + r ^ t;
    }

    /**
     * Returns between 0 and 64 values: a negative count gives an empty list and a count of 100
     * gives 64. base still uses the raw count, so counts of 100 and 200 both give 64 entries but
     * with different values.
     */
    public List<Long> generateSequence(int count) {
        int base = state ^ count;
        Integer.reverse(base);
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        int p = 690871313;
        for (int i = 0; i < n; i++) {
            int x = base + i;
            int mixed;
            int hi;
            int lo;
            // This is a signed comparison: values of base ^ p that are negative or at most 10 take
            // the simpler path built from state + base.
            if ((base ^ p) > 10) {
                mixed = p - (((x | x) ^ x & 0x17F) - ((x | p) ^ x & 0x228));
                hi = mixed | base;
                lo = mixed & 0x127;
            } else {
                mixed = state + base;
                hi = x | x;
                lo = x & 0x1F8;
            }
            p = Integer.rotateLeft(mixed ^ (hi ^ lo), i & 31);
            int y = x - ((x | base) ^ x & 0x318);
            // p * y wraps on overflow, so this chooses between XOR-rotating y into base and adding
            // it, based on the sign behavior of that product rather than on magnitude.
            if (p * y < p) {
                base ^= Integer.rotateLeft(y, p & 31);
            } else {
                base += y;
            }
            // Packs ((long) high) << 32 ^ (p & 0xFFFFFFFFL), since & binds tighter than ^. The
            // mask stops a negative p from sign-extending into the high word; high word 1 and p =
            // -1 give 0x00000001FFFFFFFF.
            out.add((long) (y ^ (Integer.rotateLeft(p, 28) ^ base)) << 32 ^ p & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * q is computed once from bitCount(state ^ count) and never reassigned, so every iteration
     * multiplies base by the same q and folds the same constant into p.
     */
    public List<Long> buildLongSeries(int count) {
        int base = state ^ count;
        int bits = Integer.bitCount(base);
        int p = 690871457;
        int q = bits ^ 0x292DDCA1;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // q + q wraps on overflow; the doubled value enters p before the inner loop.
            int doubled = q + q;
            p += base - state ^ doubled;
            // The two passes leave base multiplied by q squared, with 32-bit wraparound.
            for (int j = 0; j < 2; j++) {
                base *= q;
                p ^= doubled;
            }
            base = base + q * base ^ Integer.reverseBytes(q);
            out.add((long) (Integer.rotateLeft(p, 22) - q ^ base) << 32 ^ p & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * The starting p combines a constant, x and (x + y) * 613 with wraparound. a appears again in
     * base and in the default switch case, so argument order matters.
     */
    public int foldPair(int a, int b) {
        int x = b ^ a ^ state;
        int y = 0x292DDE28 ^ Integer.reverseBytes(x);
        int p = 1381743696 - x + (x + y) * 613;
        for (int i = 4; i > 0; i--) {
            // In each of the four passes, the test compares the wrapped square x * x with x. When
            // it holds, x absorbs y shifted right by its own low five bits.
            x ^= x * x < x ? y >>> (y & 31) : p ^ p;
        }
        int base = y - (Integer.highestOneBit(p) ^ y) + p * a;
        int s = state;
        int q = base + (x + s + (Integer.highestOneBit(s) ^ p));
        // p - state picks one of four mixes by its low two bits: rotate-and-XOR q, fold q into p,
        // subtract a square-based term from q, or fold reverse(x) and x - a into q.
        switch ((p - state) & 3) {
            case 0:
                q ^= Integer.rotateLeft(x, p & 31) ^ state + q;
                break;
            case 1:
                p ^= q >>> (q & 31);
                break;
            case 2:
                q -= (x + x) * 805 - q * q;
                break;
            default:
                q = (q ^ Integer.reverse(x)) + (x - a);
                break;
        }
        return Integer.rotateLeft(p, 29) ^ x ^ q;
    }

    /**
     * Starts from state ^ n, so scrambleInt(n) depends on n and state together.
     */
    public int scrambleInt(int n) {
        int a = state ^ n;
        int b = Integer.bitCount(a) ^ 0x292DDD3E;
        int c = 690871614 - Integer.rotateLeft(690871614, a & 31);
        // Parsed as (state | a) ^ (a & 0x26E). Its low two bits choose among rebuilding a, folding
        // n into c, and reducing c by a bit count.
        int sel = (state | a) ^ a & 0x26E;
        switch (sel & 3) {
            case 0:
                a = (c | b) ^ c & 0x25C;
                break;
            case 1:
                c ^= (c + n) * 159 + ((c | b) ^ c & 0x2C2);
                break;
            default:
                c -= Integer.bitCount(n) ^ b;
                break;
        }
        int d = b + (((state | b) ^ b & 0x1AD) + (Integer.lowestOneBit(n) ^ c));
        int e = c - (n * a ^ (c + d) * 89);
        // The loop runs three times with i = 2, 1, 0. Each pass compares highestOneBit(state) ^ a
        // with d as signed ints, then grows a or shrinks d, so later passes see the values changed
        // by earlier ones.
        for (int i = 2; i >= 0; i--) {
            if ((Integer.highestOneBit(state) ^ a) <= d) {
                a += (d | d) ^ d & 0x17D;
            } else {
                d -= e + a - ((a | i) ^ a & 0x334);
            }
        }
        return Integer.rotateLeft(Integer.rotateLeft(e, a & 31) - ((state | e) ^ e & 0xE8) ^ e, 24) + d ^ a;
    }

    /**
     * Scans at most 32 elements, and a null array returns -1. x and p carry over from one element
     * to the next, so the value tested at position i depends on all earlier elements, not only
     * n[i].
     */
    public int findMatchIndex(int[] n, int a) {
        int x = state ^ a;
        int y = Integer.reverse(x);
        int p = 690871608;
        int z = y ^ 0x292DDD38;
        int len = n == null ? 0 : Math.min(n.length, 32);
        int out = -1;
        for (int i = 0; i < len; i++) {
            int k = n[i];
            // (x + k) * 435 and (x + x) * 149 both wrap at 32 bits, so w depends on k modulo 2^32
            // through these products.
            int w = x - ((x + k) * 435 - (x + x) * 149);
            int prod = w * k;
            int t = (prod > w ? (p ^ (p << (z & 31)) - (state + p)) + ((w | z) ^ w & 0x3DA)
                    : p ^ Integer.lowestOneBit(k)) - (prod ^ z * z);
            for (int j = 4; j > 0; j--) {
                // Each of the four passes either multiplies w by z when t >> (w & 31) is exactly
                // 13, or sets w to -(w ^ highestOneBit(w)). The w - w term is zero.
                if (t >> (w & 31) == 13)
                    w *= z;
                else
                    w = w - w - (w ^ Integer.highestOneBit(w));
            }
            int s = state;
            p = t + (z * s - (k + w));
            x = w + ((z + p) * 23 ^ z >>> (s & 31)) + (z ^ s);
            // out is overwritten on every hit, so the method returns the last matching position;
            // if nothing matches it stays -1.
            if ((Integer.rotateLeft(p, 18) + z ^ x) == a) out = i;
        }
        return out;
    }

    /**
     * Runs a running mix once per position, up to 32 positions, and returns the last position
     * whose rotl(z,29) + p ^ x equals a, or -1 for a null array or no match.
     */
    public int locateValue(int[] n, int a) {
        int x = state ^ a;
        int y = Integer.reverse(x);
        int z = 690871405;
        int p = y ^ 0x292DDC6D;
        int len = n == null ? 0 : Math.min(n.length, 32);
        int out = -1;
        for (int i = 0; i < len; i++) {
            int k = n[i];
            // z feeds back on itself through a rotation by its own low five bits and the wrapped
            // product (x + p) * 39, so its sequence changes with every position.
            z -= Integer.rotateLeft(z, z & 31) ^ (x + p) * 39;
            int shifted = x ^ x << (x & 31);
            Integer.rotateLeft(z, p & 31);
            Integer.reverseBytes(k);
            Integer.bitCount(p);
            // Each of the three passes XORs p with its wrapped square.
            for (int j = 0; j < 3; j++) {
                p ^= p * p;
            }
            int s = state;
            p += z * s;
            x = shifted + (Integer.rotateLeft(p, s & 31) + (p ^ p));
            if ((Integer.rotateLeft(z, 29) + p ^ x) == a) out = i;
        }
        return out;
    }

    /**
     * Counts up to 32 strings into keys made of the trimmed string plus one hex suffix. A null
     * element hashes as 0 and contributes an empty base. The LinkedHashMap keeps keys in
     * first-seen order.
     */
    public Map<String, Integer> countStrings(String[] in) {
        int base = state;
        int t = Integer.reverseBytes(base);
        int seed = 690871392;
        int p = t ^ 0x292DDC60;
        int len = in == null ? 0 : Math.min(in.length, 32);
        Map<String, Integer> res = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = in[i];
            int h = s == null ? 0 : s.hashCode();
            // base and p carry over between elements, so equal strings at different positions can
            // get different suffixes and land under different keys.
            int shifted = base + (p >> (base & 31));
            base = shifted ^ shifted << (seed & 31);
            for (int j = 3; j >= 0; j--) {
                p -= p + h - base * h;
                seed = p << (j & 31);
            }
            // The branch depends on the wrapped product seed * p; at most 19 rebuilds seed from
            // state, otherwise p absorbs the string hash again.
            if (seed * p <= 19) {
                int s2 = state;
                int mixed = seed + ((p | s2) ^ p & 0xA3);
                seed = mixed - (Integer.lowestOneBit(s2) ^ base ^ ((mixed | mixed) ^ mixed & 0x28E));
            } else {
                p ^= (h ^ base) + (seed - base);
            }
            seed += seed * p ^ p >>> (p & 31);
            // The value masked with & 31 lies in 0..31, so toHexString gives "0" through "1f". For
            // example, " ab " with a masked value of 26 becomes "ab1a".
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(seed, 4) - p ^ base) & 31);
            // getOrDefault makes the first occurrence count 1; later strings that form the same
            // key add 1 to it.
            res.put(key, res.getOrDefault(key, 0) + 1);
        }
        return res;
    }

    /**
     * Same contract as the other search methods: at most 32 elements, null gives -1, and the last
     * index whose derived value equals target wins.
     */
    public int searchSlot(int[] nums, int target) {
        int cur = state ^ target;
        int rev = Integer.reverse(cur);
        int acc = 690871445;
        int snap = rev ^ 0x292DDC95;
        int found = -1;
        int size = nums == null ? 0 : Math.min(nums.length, 32);
        for (int idx = 0; idx < size; idx++) {
            int val = nums[idx];
            int diff = cur - (cur + acc);
            cur = diff + (diff * acc - state * snap);
            int step = acc + Integer.rotateRight(acc, acc & 31);
            for (int k = 4; k > 0; k--) {
                // Each of the four passes checks whether (snap + snap) * 863 equals cur. Usually
                // it does not, and step absorbs cur ^ val; otherwise snap is rebuilt from step and
                // the loop counter.
                if ((snap + snap) * 863 != cur) step -= cur ^ val;
                else snap = (step ^ k) - (step + k) * 819;
            }
            snap = snap + cur - state * step;
            for (int j = 3; j > 0; j--) {
                // The three passes compare snap ^ cur with 23 as signed ints and update snap or
                // cur, so the final pair depends on which side each pass took.
                if ((snap ^ cur) > 23) snap -= step >> (snap & 31) ^ cur + step;
                else cur = (cur + snap) * 261 + (snap - cur);
            }
            int mixed = snap ^ step;
            acc = step + (mixed + mixed);
            // acc combines step and twice snap ^ step and carries into the next element. The test
            // uses its 11-bit left rotation.
            if ((Integer.rotateLeft(acc, 11) ^ cur ^ snap) == target) found = idx;
        }
        return found;
    }

    /**
     * Returns min(64, max(0, count)) packed longs; the first x comes from state ^ count, and y
     * starts at 10 ^ 0x292DDCE3 for the default state, since bitCount of state ^ count varies with
     * count.
     */
    public List<Long> buildLongList(int count) {
        int x = state ^ count;
        int bits = Integer.bitCount(x);
        int z = 690871523;
        int y = bits ^ 0x292DDCE3;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            x += (y | z) ^ y & 0x3F;
            int base = y - (z >>> (z & 31));
            int t = Integer.rotateRight(z, x & 31);
            y = base + Integer.rotateLeft(base, t & 31);
            for (int j = 1; j >= 0; j--) {
                // With j running 1 then 0, t * j is 0 on the second pass, so that pass always
                // takes the XOR arm; only the first pass can reach the other arm, when t equals
                // 15.
                if (t * j != 15) {
                    t ^= (y | y) ^ y & 0x107 ^ (Integer.reverseBytes(t) ^ x);
                } else {
                    t += (t + t) * 179 - (Integer.bitCount(j) ^ y);
                }
            }
            z = y >>> (t & 31);
            for (int j = 3; j > 0; j--) {
                // Parsed as ((x | j) ^ (x & 0x2D9)) <= 10. Each of the three passes either folds z
                // and y into x or adds z ^ j to z.
                if (((x | j) ^ x & 0x2D9) <= 10) {
                    x ^= (z ^ y) + (y - x);
                } else {
                    z += z ^ j;
                }
            }
            out.add((long) (Integer.rotateLeft(z, 20) ^ x ^ y) << 32 ^ z & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Produces one derived int per input position, up to 32, then orders them with a selection
     * sort. Null input returns an empty array.
     */
    public int[] sortedCopy(int[] arr, boolean descending) {
        int base = Integer.reverse(state);
        int seed = 690871569;
        int p = base ^ 0x292DDD11;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int k = arr[i];
            p ^= (seed ^ seed) + ((state | p) ^ p & 0x30F);
            int inv = Integer.reverseBytes(seed) ^ seed;
            seed -= (Integer.bitCount(inv) ^ seed) - p * inv;
            for (int i1 = 2; i1 > 0; i1--) {
                int s = state;
                if ((seed ^ s) > 3) {
                    p ^= (s | inv) ^ inv & 0x22E;
                } else {
                    seed += ((p | inv) ^ p & 0x2D7) - (seed - inv);
                }
            }
            for (int j = 0; j < 3; j++) {
                p -= (state | p) ^ p & 0x179;
            }
            out[i] = inv ^ Integer.rotateLeft(seed, 6) - p;
        }
        // The selection sort swaps the minimum into place (or the maximum when descending is true)
        // using signed comparisons. With 32 elements it makes 496 comparisons. When best equals i,
        // the swap writes the same value back.
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                boolean cond = descending ? out[j] > out[best] : out[j] < out[best];
                if (cond) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * The mixed int part and a gcd are combined into one long, so the result depends on a, b and
     * state.
     */
    public long mixLongs(int a, int b) {
        int x = a ^ b ^ state;
        int z = Integer.reverseBytes(x) ^ 0x292DDBCB;
        int w = (state ^ z) + (z >>> (z & 31));
        for (int i = 0; i < 2; i++) {
            w -= (x | w) ^ x & 0x1EC;
            x -= (690871243 + x) * 635 + Integer.rotateLeft(w, w & 31);
        }
        int mixed = w * a + (Integer.highestOneBit(a) ^ w) ^ w;
        int res = mixed ^ (mixed >>> 11) - (Integer.highestOneBit(x) ^ x);
        // Casting to long before Math.abs avoids the int overflow for Integer.MIN_VALUE, which
        // becomes 2147483648. Both operands are at least 1, so the loop below ends with a positive
        // gcd.
        long p = Math.abs((long) a) + (x & 0xff) + 1L;
        long q = Math.abs((long) b) + 203 + 1L;
        // Euclid's algorithm. For p = 10 and q = 204 the pairs go (204,10), (10,4), (4,2), (2,0),
        // so p ends as 2.
        while (q != 0) {
            long tmp = p % q;
            p = q;
            q = tmp;
        }
        // The right-hand int expression is sign-extended when XORed with the long gcd, so a
        // negative int result sets all of the upper 32 bits before they combine with p.
        return p ^ (x ^ Integer.rotateLeft(690871243, 24) - res);
    }

    /**
     * Copies entries in the input map's iteration order, renaming each key as prefix + key + hex
     * suffix. A null map returns an empty map, and a null prefix acts as empty. Keys and values go
     * through String.valueOf, so a null key or value becomes "null".
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int k = state;
        int h = 0x292DDBD8 ^ Integer.bitCount(k);
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String kk = String.valueOf(e.getKey());
            int hash = kk.hashCode();
            int hbase = 0;
            for (int i = 2; i > 0; i--) {
                hbase = (h | k) ^ h & 0xFD;
                h ^= k - k;
            }
            // k is state, so this case is the same for every entry. A square's low two bits are 0
            // for even k and 1 for odd k, so the default state 204486 takes case 0.
            switch (k * k & 3) {
                case 0:
                    h -= (state | k) ^ k & 0x1D1;
                    break;
                case 1:
                    hbase ^= (state ^ hbase) + (k << (hash & 31));
                    break;
                default:
                    h ^= Integer.highestOneBit(state) ^ h;
                    break;
            }
            // h carries over between entries, so each suffix depends on entry position as well as
            // on the key.
            h ^= (h ^ hbase) + (k << (state & 31));
            int mix = Integer.highestOneBit(h) ^ h ^ (hbase + k) * 155;
            String key = prefix + kk
                    + Integer.toHexString(Integer.rotateLeft(mix ^ Integer.rotateRight(mix, mix & 31), 25) + h ^ k);
            // When two entries build the same final key, the later put replaces the earlier value
            // and the map ends up smaller than the input.
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one packed long; a null or empty array returns the packing of the
     * starting h, x and base.
     */
    public long foldLongs(long[] n) {
        int base = this.state;
        int rev = Integer.reverse(base);
        int h = 690871189;
        int x = rev ^ 0x292DDB95;
        int size = n == null ? 0 : Math.min(n.length, 32);
        for (int i = 0; i < size; i++) {
            long v = n[i];
            // Folds each long to an int by XORing its halves. For v = 0x0000000100000002 the low
            // 32 bits of v ^ (v >>> 32) are 2 ^ 1 = 3.
            int lv = (int) (v ^ v >>> 32);
            int shift = x & 31;
            int rot = Integer.rotateLeft(base, shift);
            int mixed = base + (Integer.rotateRight(base, shift) ^ rot);
            for (int j = 0; j < 2; j++) {}
            h = Integer.reverse(x) ^ mixed ^ x >>> (lv & 31);
            // mixed - lv <= mixed wraps on overflow, so it does not reduce to a test of lv's sign.
            // Either branch updates base, and the first also resets x from h.
            if (mixed - lv <= mixed) {
                base = mixed ^ mixed - h + (x + x) * 399;
                x = (state | h) ^ h & 0x9A;
            } else {
                base = mixed + Integer.rotateLeft(x, mixed & 31);
            }
            int t = x - ((state | h) ^ h & 0x36E);
            x = t + (lv + t ^ Integer.rotateRight(h, t & 31));
        }
        return (long) (Integer.rotateLeft(h, 13) - x ^ base) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Starts from p ^ q ^ state, but p is used alone again in u, v and a rotation, so argument
     * order matters.
     */
    public int combineInts(int p, int q) {
        int s = q ^ p ^ state;
        Integer.reverse(s);
        int u = 690871570 - (s - p);
        int v = u + p;
        int w = v - s;
        // Each of the four passes rotates u left by state & 31 (6 for the default state) and XORs
        // in the fixed w.
        for (int i = 0; i < 4; i++) {
            u = Integer.rotateLeft(u, state & 31) ^ w;
        }
        // lowestOneBit(state) is 2 for the default state, so the selector is (2 ^ v) & 3: bit 1 of
        // v is flipped before the case is picked.
        switch ((Integer.lowestOneBit(state) ^ v) & 3) {
            case 0:
                u += v * v - (state ^ s);
                break;
            case 1:
                u ^= ((u | s) ^ u & 0xB6) - Integer.rotateLeft(v, p & 31);
                break;
            default:
                v += ((state | u) ^ u & 0x268) + s * v;
                break;
        }
        int d = v - ((u | s) ^ u & 0x113);
        int e = Integer.rotateLeft(u, state & 31) - ((u | d) ^ u & 0x296) ^ u;
        return Integer.rotateLeft(e, 20) - d ^ s - (e >> (s & 31) ^ s * s);
    }

    /**
     * out[i] holds the wrapping long sum of the packed words for positions 0..i. A null array
     * gives an empty array.
     */
    public long[] prefixSums(int[] nums) {
        int a = state;
        int rev = Integer.reverse(a);
        int c = 690871910;
        int b = rev ^ 0x292DDE66;
        int size = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[size];
        long prefix = 0L;
        for (int i = 0; i < size; i++) {
            int v = nums[i];
            // c * b wraps, so this signed test is more than 27 for some negative true products
            // too. It chooses between folding v into c and a, or folding c + a into b.
            if (c * b > 27) {
                c -= (c >>> (v & 31)) + (b ^ v);
                a -= Integer.bitCount(c) ^ a;
            } else {
                b ^= (c + a) * 471;
            }
            int p = c + (b + b);
            b -= p + p;
            c = p & 0x233 ^ (p | a) ^ Integer.rotateLeft(a, v & 31);
            // Each packed word has the mixed int in its high half and c as unsigned in its low
            // half before it is added to the running sum.
            prefix += (long) (Integer.rotateLeft(c, 6) - b ^ a) << 32 ^ c & 0xFFFFFFFFL;
            out[i] = prefix;
        }
        return out;
    }

    /**
     * Starts from state ^ n and a bit-reversed copy. d is r - 2r, the negation of r with
     * wraparound.
     */
    public int mixSingle(int n) {
        int t = state ^ n;
        int r = 0x292DDB38 ^ Integer.reverse(t);
        int d = r - (r + r);
        int b = Integer.rotateRight(d, d & 31);
        int p = d - (t + t ^ (Integer.reverse(n) ^ b));
        // Parsed as ((p | b) ^ (p & 0x1F6)) > 16; the branch chooses whether t or b absorbs the
        // extra mix before the three additive rounds.
        if (((p | b) ^ p & 0x1F6) > 16) {
            t += ((n | t) ^ t & 0xD0) + (Integer.reverse(p) ^ t);
        } else {
            b -= ((state | b) ^ b & 0x251) + (Integer.bitCount(b) ^ b);
        }
        // Each of the three rounds adds state + t and p rotated by its own low five bits, so b
        // grows by three times that amount, with wraparound.
        for (int i = 3; i > 0; i--) {
            b = b + (state + t) + Integer.rotateLeft(p, p & 31);
        }
        return Integer.rotateLeft(b, 12) + p ^ t;
    }

    /**
     * Maps each of up to 32 inputs to one output int. base, h and t carry forward, so out[i]
     * depends on all earlier inputs.
     */
    public int[] transformArray(int[] input) {
        int base = state;
        int bits = Integer.bitCount(base);
        int t = 690871949;
        int h = bits ^ 0x292DDE8D;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = input[i];
            int d = t - (h + v);
            base -= Integer.rotateLeft(d, state & 31) ^ d * h;
            // Parsed as ((d | base) ^ (d & 0x3CC)) > v, a signed comparison against the current
            // input.
            if (((d | base) ^ d & 0x3CC) > v) {
                h = Integer.rotateRight(d, v & 31);
                d -= Integer.lowestOneBit(base) ^ h;
            } else {
                h = Integer.highestOneBit(h) ^ base;
            }
            t = d ^ d - state;
            out[i] = Integer.rotateLeft(t, 29) + h ^ base;
        }
        return out;
    }

    /**
     * Same contract as prefixKeys: insertion order, prefix + key + hex suffix, and String.valueOf
     * for keys and values. Colliding built keys keep the later value.
     */
    public Map<String, String> keyedMapCopy(Map<String, String> input, String prefix) {
        int base = state;
        int rev = Integer.reverse(base);
        int p = 690871280;
        int m = rev ^ 0x292DDBF0;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int shift = base & 31;
            // base >> shift is arithmetic and base >>> shift logical, so they differ only when
            // base is negative; that difference feeds into m.
            m = (base >> shift) + (Integer.highestOneBit(base) ^ m - (base >>> shift));
            int rot = m & 31;
            p += Integer.rotateLeft(m, rot) ^ (p + m) * 549;
            base = m - p;
            // The key's hashCode enters only when the rotated m equals base; otherwise the suffix
            // comes from the running p, m and base alone.
            if (Integer.rotateLeft(m, rot) != base) {
                m = m + (Integer.rotateRight(base, base & 31) - base) + p * p;
            } else {
                p = h + m;
            }
            String k2 = prefix + key + Integer.toHexString(Integer.rotateLeft(p, 25) + m ^ base);
            out.put(k2, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * p is built from t, a and a bit-count term multiplied by 937, with wraparound.
     */
    public int mixTwo(int a, int b) {
        int t = b ^ a ^ state;
        int bits = Integer.bitCount(t);
        int k = 690871834;
        int p = (t ^ a) + ((bits ^ 0x292DDE1A) - ((t | 0x292DDE1A) ^ t & 0x286) + t) * 937;
        for (int i = 0; i < 2; i++) {
            // On the first pass (i = 0) this holds only when k is at most 0; on the second it
            // compares k - 1 with 1. The pass updates k or t.
            if (k - i <= i) {
                k = (t ^ a) - (k - p);
            } else {
                t ^= (t ^ k) - (k + k) * 419;
            }
        }
        int mid = p + p + (Integer.lowestOneBit(t) ^ p) ^ p;
        return t ^ Integer.rotateLeft(k, 31) + mid;
    }

    /**
     * Splits the first 64 characters into consecutive chunks. The chunks in order rejoin to that
     * prefix, and an empty or null string gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int base = state;
        int rev = Integer.reverse(base);
        int h = 690871626;
        int b = rev ^ 0x292DDD4A;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int d = h + Integer.rotateRight(base, h & 31);
            b ^= base * b - ((d | d) ^ d & 0x8B);
            for (int j = 3; j >= 0; j--) {
                // In each of the four passes, bitCount(state) ^ base is compared with d as signed
                // ints, to scale b or to rebuild d from b.
                if ((Integer.bitCount(state) ^ base) < d) {
                    b = (b + d) * 129;
                } else {
                    d = d & 0x2FB ^ (d | b) ^ b + j;
                }
            }
            int mixed = state + d - (d ^ b);
            h = Integer.rotateRight(mixed, mixed & 31) ^ (Integer.highestOneBit(c) ^ mixed) ^ mixed;
            cur = cur.append(c);
            // After each character is appended, bit 1 of the derived value decides whether to
            // close the chunk. A 0 emits it and starts a new builder, so chunks can be a single
            // character.
            if (((Integer.rotateLeft(h, 4) - b ^ base) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Characters added after the last cut would be lost without this final flush.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Derives one int per input, up to 32, from the element value alone. It then insertion-sorts
     * the results ascending, or descending when reverseOrder is true.
     */
    public int[] sortAscending(int[] nums, boolean reverseOrder) {
        Integer.reverseBytes(state);
        int len = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = nums[i];
            int seed = Integer.rotateLeft(690871777, 1) ^ 690871777 * v;
            int d;
            // seed * 835 wraps, so this signed test is not a test of seed's magnitude; the else
            // arm folds seed with its own rotation and zeroes d.
            if (seed * 835 >= 690871777) {
                d = ((seed | seed) ^ seed & 0x2B) - ((v | seed) ^ seed & 0x209);
            } else {
                seed ^= Integer.rotateRight(seed, 1);
                d = 0;
            }
            out[i] = d + seed * seed ^ (Integer.rotateLeft(690871777, 24) ^ seed);
        }
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j = i - 1;
            // Shifts larger values right (or smaller ones when reverseOrder is true) until key's
            // slot is found. Equal values are not moved past each other, so the sort is stable.
            while (j >= 0 && (reverseOrder ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            j += 1;
            out[j] = key;
        }
        return out;
    }

    /**
     * x starts from a ^ b ^ state, and p adds (a + x) * 485 with wraparound, so the result is not
     * symmetric in a and b.
     */
    public int mixWith(int a, int b) {
        int x = b ^ a ^ state;
        int p = (a + x) * 485 ^ Integer.rotateLeft(Integer.reverseBytes(x) ^ 0x292DDEB0, 16);
        // Each of the four rounds multiplies x + p by 299 and subtracts the product's 16-bit
        // rotation.
        for (int i = 4; i > 0; i--) {
            int t = (x + p) * 299;
            x = t - Integer.rotateRight(t, 16);
        }
        int c = 690871984 - (p - p);
        int res = x ^ (state ^ c);
        int d = p - (p + c) * 143;
        return res + (res - d) ^ Integer.rotateLeft(c, 9) + d;
    }

    /**
     * Builds up to 32 mixed ints from the inputs, then selection-sorts them ascending, or
     * descending when descending is true.
     */
    public int[] sortSelection(int[] input, boolean descending) {
        int q = state;
        int acc = 0x292DDD5E ^ Integer.reverseBytes(q);
        int size = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[size];
        for (int i = 0; i < size; i++) {
            int v = input[i];
            int t = q - acc;
            // Each of the four passes XORs q with (acc ^ t) + (q ^ v), so q absorbs v four times
            // while acc stays fixed.
            for (int j = 0; j < 4; j++) {
                q ^= (acc ^ t) + (q ^ v);
                t -= t - t;
            }
            int u = t - (Integer.rotateRight(t, state & 31) ^ t >>> (state & 31));
            out[i] = Integer.rotateLeft(Integer.lowestOneBit(acc) ^ acc ^ u + acc, 14) - acc ^ q;
        }
        for (int i = 0; i < size; i++) {
            int idx = i;
            for (int j = i + 1; j < size; j++) {
                boolean better = descending ? out[j] > out[idx] : out[j] < out[idx];
                if (better) idx = j;
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * idx counts down from limit - 1 to 0. For count 3 the iterations use idx 2, 1, 0, so the last
     * entry mixes in idx 0.
     */
    public List<Long> buildLongSeq(int count) {
        int s = state ^ count;
        int r = Integer.reverseBytes(s);
        int u = 690871676;
        int t = r ^ 0x292DDD7C;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int idx = limit - 1 - i;
            int st = state;
            int mixed = s + (t >> (st & 31));
            int mask = t ^ ((u | t) ^ u & 0x2D6);
            Integer.rotateRight(u, st & 31);
            for (int j = 0; j < 3; j++) {
                u ^= Integer.rotateLeft(mixed, u & 31) ^ (Integer.highestOneBit(mixed) ^ mixed);
            }
            int sum = mixed + (u + idx);
            s = sum - (((mask | sum) ^ mask & 0x239) - Integer.rotateLeft(mask, state & 31));
            t = mask - (idx * u ^ u + s);
            out.add((long) (Integer.rotateLeft(u, 24) - t ^ s) << 32 ^ u & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Walks the first 64 characters from last to first and spreads weights over four buckets. A
     * null or empty string gives four zeros.
     */
    public int[] histogramBuckets(String s) {
        int k = state;
        int rev = Integer.reverseBytes(k);
        int h = 690871749;
        int b = rev ^ 0x292DDDC5;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        int[] buckets = new int[4];
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);
            b += Integer.rotateRight(k, k & 31) + Integer.rotateRight(h, b & 31);
            int p = h ^ (k + ch) * 745 - (Integer.bitCount(h) ^ h);
            int q = k - b * b;
            h = p - (ch + p ^ state * q);
            Integer.highestOneBit(b);
            for (int j = 0; j < 4; j++) {
                b -= b * b;
            }
            k = q ^ (b << (state & 31)) + Integer.rotateLeft(q, b & 31);
            // Masking with 0x7FFFFFFF clears the sign bit, so % 4 gives 0..3. Each character adds
            // 1..4, so ten characters make the buckets total between 10 and 40.
            buckets[((Integer.rotateLeft(h, 3) + b ^ k) & 0x7FFFFFFF) % 4] += (b & 3) + 1;
        }
        return buckets;
    }

    /**
     * Scans up to 32 elements and returns the last index whose derived value equals target, or -1.
     */
    public int findValueIndex(int[] nums, int target) {
        int q = state ^ target;
        int rev = Integer.reverseBytes(q);
        int t = 690872042;
        int r = rev ^ 0x292DDEEA;
        int found = -1;
        int size = nums == null ? 0 : Math.min(nums.length, 32);
        for (int i = 0; i < size; i++) {
            int v = nums[i];
            t ^= (t | q) ^ t & 0x144 ^ (Integer.reverse(r) ^ r);
            int mix = r - v * q;
            for (int k = 0; k < 3; k++) {
                int s = state;
                t -= mix * s;
                mix -= mix - s;
            }
            r = mix ^ t * mix - (t >> (t & 31));
            for (int j = 2; j > 0; j--) {
                int s = state;
                // r >> (s & 31) == r holds when the shift leaves r unchanged, for example a shift
                // of 0, or r being 0 or -1. It chooses between shift-and-rotate and multiply
                // mixing of t.
                if (r >> (s & 31) == r) {
                    int shift = r & 31;
                    t ^= (q << shift) + Integer.rotateLeft(t, shift);
                } else {
                    t ^= (s + r) * 637;
                }
            }
            if ((Integer.rotateLeft(t, 1) + r ^ q) == target) found = i;
        }
        return found;
    }

    /**
     * Returns an array with as many bytes as the input, capped at 32; a null input gives an empty
     * array. x, b and c carry over, so out[i] depends on all earlier bytes.
     */
    public byte[] scrambleBytes(byte[] input, int seed) {
        int x = seed ^ state;
        int rev = Integer.reverseBytes(x);
        int c = 690871747;
        int b = rev ^ 0x292DDDC3;
        int size = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[size];
        for (int i = 0; i < size; i++) {
            byte v = input[i];
            Integer.rotateLeft(b, b & 31);
            for (int j = 0; j < 2; j++) {
                c ^= (x + x) * 53;
            }
            x += c + x - ((state | c) ^ c & 0x2F8);
            int d = c - (b + v) * 389;
            // The input byte's low five bits set the rotation of b, and the rotated value's low
            // two bits choose how d, x or b is updated.
            switch (Integer.rotateRight(b, v & 31) & 3) {
                case 0:
                    d ^= x;
                    break;
                case 1:
                    x -= d ^ d;
                    break;
                default:
                    b -= d + b;
                    break;
            }
            c = d + (b + x + (b >>> (state & 31)));
            // The cast keeps only the low 8 bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(c, 18) ^ x ^ b);
        }
        return out;
    }

    /**
     * One output per input, up to 32, with a and c carried forward between elements.
     */
    public int[] mixArray(int[] input) {
        int a = state;
        Integer.reverseBytes(a);
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        int c = 690871653;
        for (int i = 0; i < len; i++) {
            int v = input[i];
            int e = Integer.bitCount(v) ^ c ^ (Integer.highestOneBit(state) ^ a);
            int d = e - ((e + a) * 227 + (e - v));
            c -= (a | v) ^ a & 0x261 ^ (Integer.highestOneBit(c) ^ a);
            // In both passes d absorbs reverse(v) ^ c, and a subtracts its own rotation by c & 31.
            for (int j = 0; j < 2; j++) {
                d ^= (Integer.reverse(v) ^ c) - (state ^ d);
                a -= Integer.rotateLeft(a, c & 31);
            }
            out[i] = Integer.rotateLeft(c, 15) + d ^ a;
        }
        return out;
    }

    /**
     * out[n] holds the running wrapping difference: r starts at 0 and subtracts each packed word.
     */
    public long[] prefixLongs(int[] nums) {
        int q = state;
        int rev = Integer.reverseBytes(q);
        int t = 690872010;
        int b = rev ^ 0x292DDECA;
        int size = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[size];
        long r = 0L;
        for (int n = 0; n < size; n++) {
            int v = nums[n];
            b ^= (t >>> (v & 31)) - (t - t);
            int zero = q - q;
            // zero is always 0, so when bitCount(state) ^ q is at most 27 this adds v to q.
            if ((Integer.bitCount(state) ^ q) <= 27) {
                q += zero & 0x2C8 ^ (v | zero);
            } else {
                Integer.highestOneBit(0);
            }
            q ^= b - b;
            t = q >> (q & 31);
            r -= (long) (Integer.rotateLeft(t, 30) ^ q ^ b) << 32 ^ t & 0xFFFFFFFFL;
            out[n] = r;
        }
        return out;
    }

    /**
     * Four taps are built from acc, c, state and z, then folded into acc in order, so acc depends
     * on all four.
     */
    public int digestPair(int x, int y) {
        int[] taps = new int[4];
        int s1 = y ^ x ^ state;
        int c = Integer.reverse(s1) ^ 0x292DDB71;
        int acc = 0x292DDB71 ^ (c ^ x) + (c << (s1 & 31));
        int s = state;
        int z = s1 ^ acc * s;
        taps[0] = acc - x;
        taps[1] = (s + c) * 755;
        taps[2] = acc * c;
        taps[3] = z * acc;
        for (int i = 0; i < 4; i++) {
            acc = acc & 0x28 ^ (acc | c) ^ (Integer.reverse(taps[i]) ^ c);
        }
        int mix = acc + ((acc ^ z) - (acc + c) * 609);
        int s2 = state;
        // c >>> (state & 31) is a logical shift, so the left side is non-negative, but mix may be
        // negative; the signed comparison decides whether mix or c changes.
        if (c >>> (s2 & 31) > mix) {
            mix -= s2;
        } else {
            c -= Integer.rotateLeft(z, z & 31);
        }
        return Integer.rotateLeft(mix, 13) - c ^ z;
    }

    /**
     * Up to 64 packed longs; idx counts down from limit - 1 to 0 and enters s and t.
     */
    public List<Long> longSeries(int count) {
        int s = state ^ count;
        int rev = Integer.reverse(s);
        int seed = 690871322;
        int t = rev ^ 0x292DDC1A;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int idx = limit - 1 - i;
            int mixed = seed ^ (seed ^ idx) - (state + t);
            s ^= t - (mixed << (t & 31) ^ (Integer.reverseBytes(idx) ^ mixed));
            Integer.rotateLeft(mixed, s & 31);
            for (int j = 0; j < 4; j++) {
                mixed -= mixed;
            }
            seed = mixed + (mixed >>> (state & 31));
            t = s * idx - (idx ^ s);
            out.add((long) (Integer.rotateLeft(seed, 16) - t ^ s) << 32 ^ seed & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Visits at most 16 rows and 16 cells per row, 256 cells in all; null rows are skipped. h,
     * seed and mix carry over from cell to cell.
     */
    public long digestMatrix(int[][] rows) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int h = 690871288;
        int seed = bits ^ 0x292DDBF8;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < rowCount; i++) {
            int[] row = rows[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // Three passes per cell shift h by seed and seed by the cell, so the cell
                    // affects h through both a left shift and a later subtraction.
                    int cell = rows[i][j];
                    for (int k = 3; k > 0; k--) {
                        h -= (h >>> (seed & 31)) + (seed << (cell & 31));
                        seed ^= mix - k + (h - h);
                    }
                    mix += (seed + h) * 757;
                    int t = h + ((seed ^ cell) - (h >>> (seed & 31)));
                    h = t ^ (Integer.lowestOneBit(cell) ^ t);
                }
            }
        }
        // Packs rotl(h,21) + seed ^ mix in the high word and h, unsigned, in the low word; a null
        // matrix packs the starting values.
        return (long) (Integer.rotateLeft(h, 21) + seed ^ mix) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Starts from a ^ b ^ state, so order matters only through the lowestOneBit(a) term in the
     * return.
     */
    public int mixSeed(int a, int b) {
        int r = b ^ a ^ state;
        int rev = Integer.reverseBytes(r);
        int x = 690871472;
        int y = rev ^ 0x292DDCB0;
        int prod = state * y;
        // x is replaced by 0x292DDCB0 ^ r only when the wrapped state * y equals y, such as when
        // state is 1 or y is 0.
        if (prod == y) {
            x = 0x292DDCB0 ^ r;
        } else {
            Integer.rotateRight(r, 0);
        }
        int sq = x + x * x;
        int m = (r | r) ^ r & 0x31C;
        int st = state;
        int s = (m ^ r + st) + (sq ^ Integer.bitCount(st));
        for (int i = 0; i < 4; i++) s -= s ^ r;
        return Integer.rotateLeft((Integer.lowestOneBit(a) ^ r) + (s - r), 11) - s ^ r;
    }

    /**
     * Returns one character per input character, up to 64, and an empty string for null or empty
     * input.
     */
    public String encodeString(String s) {
        int q = state;
        int rev = Integer.reverseBytes(q);
        int p = 690871269;
        int r = rev ^ 0x292DDBE5;
        if (s == null) s = "";
        int max = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char ch = s.charAt(i);
            for (int j = 4; j > 0; j--) {
                if (p * j <= 15) {
                    p -= p + r;
                } else {
                    int rot = Integer.rotateRight(r, p & 31);
                    q = q ^ Integer.lowestOneBit(q) ^ rot;
                }
            }
            q ^= p + r;
            int t = p + (Integer.reverseBytes(r) ^ r);
            int x = r + q;
            p = t - (r + ch + x * 955);
            switch ((r + r) * 833 & 3) {
                case 0:
                    p = q * r;
                    break;
                case 1:
                    q += state + r - Integer.rotateLeft(p, ch & 31);
                    break;
                case 2:
                    q += state * q ^ x;
                    break;
                case 3:
                    r ^= r ^ p;
                    break;
                default:
                    p -= Integer.rotateLeft(r, p & 31) - (ch + q) * 451;
                    break;
            }
            r += (state | q) ^ q & 0x107;
            // Six bits plus 32 give codes 32..95, from space through underscore. A masked 0
            // becomes ' ' and 63 becomes '_'.
            char sc = (char) (((Integer.rotateLeft(p, 9) - r ^ q) & 0x3F) + 32);
            sb.append(sc);
        }
        return sb.toString();
    }

    /**
     * Spreads weights for the first 64 characters over 16 buckets; a null string gives sixteen
     * zeros.
     */
    public int[] bucketCounts(String s) {
        int a = state;
        int c = Integer.reverse(a) ^ 0x292DDE6C;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        int[] counts = new int[16];
        for (int i = 0; i < limit; i++) {
            // Each character is XORed straight into a, so the order of characters changes every
            // later step.
            a ^= s.charAt(i);
            c ^= Integer.rotateRight(a, 12);
            Integer.rotateLeft(690871916, a & 31);
            for (int j = 0; j < 4; j++) {
                c += (a ^ c) - (c >> 12);
            }
            int bits = Integer.bitCount(a) ^ 0x292DDE6C;
            int st = state;
            int t = a ^ bits - (a >> (st & 31));
            a = t - ((c + t) * 287 - st * 690871916);
            // Clearing the sign bit keeps % 16 in 0..15, and each character adds 1..4 to its
            // bucket.
            counts[((Integer.rotateLeft(690871916, 28) + c ^ a) & 0x7FFFFFFF) % 16] += (c & 3) + 1;
        }
        return counts;
    }

    /**
     * Folds at most 16 by 16 cells, skipping null rows, into one packed long of z and the mixed n,
     * b and z.
     */
    public long foldMatrixLong(int[][] matrix) {
        int n = state;
        int rev = Integer.reverseBytes(n);
        int z = 690871205;
        int b = rev ^ 0x292DDBA5;
        int rowCount = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rowCount; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = matrix[i][j];
                    int d = n - ((z + v) * 591 ^ (state ^ n));
                    // Each of the four passes rebuilds b from d and state; the b - b term is zero,
                    // so each pass depends on the previous b and d.
                    for (int k = 4; k > 0; k--) {
                        int t = b - (Integer.rotateLeft(d, d & 31) ^ b - b);
                        b = t + (state + t);
                    }
                    n = Integer.rotateLeft(z, b & 31) + ((z | b) ^ z & 0x18A) + d;
                    z -= (z | z) ^ z & 0x60 ^ (Integer.highestOneBit(v) ^ n);
                    b ^= n << (v & 31) ^ Integer.rotateLeft(z, n & 31);
                }
            }
        }
        return (long) (Integer.rotateLeft(z, 12) + b ^ n) << 32 ^ z & 0xFFFFFFFFL;
    }

    /**
     * Builds up to 32 mixed values, then selection-sorts them ascending, or descending when desc
     * is true.
     */
    public int[] sortMixed(int[] arr, boolean desc) {
        int x = Integer.reverseBytes(state) ^ 0x292DDCBF;
        int size = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[size];
        for (int i = 0; i < size; i++) {
            int v = arr[i];
            Integer.rotateLeft(x, v & 31);
            int r = x - (v + 690871487) * 233 ^ 690871487 >>> (x & 31);
            for (int j = 4; j > 0; j--) {
                // In each of the four passes, x is rebuilt from state and itself unless the
                // byte-reversed r equals the fixed value; in that case r absorbs r - x.
                if ((Integer.reverseBytes(r) ^ 0x292DDCBF) != 690871487) {
                    x = (state ^ 0x292DDCBF) + (x ^ 0x292DDCBF);
                } else {
                    r += r - x;
                }
            }
            out[i] = r ^ Integer.rotateLeft(690871487, 26) + x;
        }
        for (int i = 0; i < size; i++) {
            int idx = i;
            for (int j = i + 1; j < size; j++) {
                boolean better = desc ? out[j] > out[idx] : out[j] < out[idx];
                if (better) idx = j;
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * Buckets are 0..12, from % 13 after clearing the sign bit. Map keys keep first-seen order,
     * each list keeps input order, and each list stores v ^ w instead of v.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int q = state;
        int bits = Integer.bitCount(q);
        int t = 690871776;
        int w = bits ^ 0x292DDDE0;
        int size = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < size; i++) {
            int v = arr[i];
            int tripled = w + (w + w);
            t += (tripled ^ q) + Integer.rotateLeft(tripled, t & 31);
            int u = tripled ^ tripled + q;
            w = u ^ (t << (u & 31)) - (u + v);
            Integer.rotateRight(q, t & 31);
            Integer.rotateLeft(q, v & 31);
            for (int j = 0; j < 4; j++) {
                int s = state;
                t ^= t - s ^ (t ^ s);
            }
            for (int j = 3; j >= 0; j--) {
                // w << (q & 31) < w compares w with its shifted value as signed ints, to choose
                // between adding a rotation of q to w and folding t into q.
                if (w << (q & 31) < w) {
                    w += Integer.rotateRight(q, state & 31);
                } else {
                    q ^= Integer.rotateLeft(q, j & 31) ^ Integer.rotateLeft(t, w & 31);
                }
            }
            int bucket = ((Integer.rotateLeft(t, 3) + w ^ q) & 0x7FFFFFFF) % 13;
            // computeIfAbsent creates a bucket's list the first time it is chosen, so buckets that
            // are never chosen have no entry.
            groups.computeIfAbsent(bucket, key -> new ArrayList<>()).add(v ^ w);
        }
        return groups;
    }

    /**
     * Visits at most 16 rows and 16 cells per row, skipping null rows. h grows by 2c for each
     * cell, and c absorbs each cell value.
     */
    public long matrixDigest(int[][] a) {
        int b = state;
        int bits = Integer.bitCount(b);
        int h = 690871395;
        int c = bits ^ 0x292DDC63;
        int limit = a == null ? 0 : Math.min(a.length, 16);
        for (int i = 0; i < limit; i++) {
            int[] row = a[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int val = a[i][j];
                    h += c + c;
                    int s = state;
                    // m depends only on b and state, not on the cell, so b follows its own
                    // sequence, and cells reach the result through c and h.
                    int m = b ^ b * s;
                    int t = (c ^ h) + m * m;
                    c = t - val + (h + t) * 9;
                    b = m ^ (m + s) * 353 + (s ^ m);
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 4) + c ^ b) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Mixes a single int with state, using a bit-reversed copy and rotations by b & 31.
     */
    public int mixInt(int a) {
        int b = state ^ a;
        int r = Integer.reverse(b) ^ 0x292DDC66;
        int shift = b & 31;
        int hi = r ^ r >>> shift;
        int lo = b - Integer.rotateRight(b, shift);
        int q = 690871398 - (lo << (lo & 31));
        int t = hi + (hi - hi);
        int st = state;
        int s;
        // q * st wraps, so the second formula runs only when that product is exactly 30.
        if (q * st != 30) {
            s = ((q ^ (q ^ t)) + st) * 521;
        } else {
            s = q - (st * q ^ q << (st & 31));
        }
        Integer.reverse(t);
        // The three passes fold lo into s and subtract lo + t, so lo and t shape s repeatedly.
        for (int i = 0; i < 3; i++) {
            s = (s & 0xFC ^ (s | lo)) - (lo + t);
        }
        return lo ^ Integer.rotateLeft(s, 22) + (((a | lo) ^ lo & 0x1A3) + (t - lo) ^ t);
    }

    /**
     * Each long is folded to an int by XORing its halves, then mixed into b, t and c; at most 32
     * elements are used.
     */
    public long foldLongArray(long[] a) {
        int t = state;
        int rev = Integer.reverseBytes(t);
        int b = 690871393;
        int c = rev ^ 0x292DDC61;
        int limit = a == null ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < limit; i++) {
            long val = a[i];
            int v = (int) (val ^ val >>> 32);
            int q = ((t | c) ^ t & 0x2B5) + (t + v) * 411 + ((t | t) ^ t & 0x8D ^ ((t | v) ^ t & 0x37B));
            int s = state;
            b = Integer.reverse(q + ((c >>> (q & 31)) - (c >>> (s & 31)))) ^ c ^ s * t;
            Integer.highestOneBit(b);
            for (int j = 0; j < 3; j++) {
                t = b + t - (c - t);
            }
            for (int j = 3; j >= 0; j--) {
                // (t + j) * 495 wraps, so an exact match with b is what resets t; otherwise c
                // absorbs b's high bit pattern and j.
                if ((t + j) * 495 == b) {
                    t = Integer.lowestOneBit(c) ^ b;
                } else {
                    c = c - j + (Integer.highestOneBit(b) ^ b);
                }
            }
            c = c * b ^ Integer.rotateLeft(t, v & 31);
        }
        return (long) (Integer.rotateLeft(b, 27) ^ t ^ c) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * A new ChecksumEngine is created on every call, and its mixValue output replaces x before any
     * mixing with state.
     */
    public int digestSingle(int x) {
        x = new ChecksumEngine().mixValue(x);
        int y = state ^ x;
        Integer.reverseBytes(y);
        Integer.highestOneBit(x);
        int z = y + x;
        // Parsed as ((y | z) ^ (y & 0x16F)) < x, a signed comparison against the mixed argument.
        if (((y | z) ^ y & 0x16F) < x) {
            int t = y - ((690871889 >>> (state & 31)) - (Integer.bitCount(690871889) ^ 0x292DDE51));
            y = t ^ (t ^ t);
        } else {
            z = z * z + (690871889 >> (x & 31));
        }
        int r = Integer.highestOneBit(state) ^ y ^ z;
        for (int i = 0; i < 4; i++) {
            r += r * r ^ ((state | r) ^ r & 0x124);
        }
        return r ^ (y ^ Integer.rotateLeft(690871889, 24));
    }

    /**
     * Same key and value contract as prefixKeys: insertion order, prefix + key + hex suffix, and
     * the later value kept on collision.
     */
    public Map<String, String> remapMap(Map<String, String> inMap, String inPrefix) {
        int q = state;
        int rev = Integer.reverseBytes(q);
        int p = 690871210;
        int t = rev ^ 0x292DDBAA;

        Map<String, String> out = new LinkedHashMap<>();
        if (inMap == null) return out;
        if (inPrefix == null) inPrefix = "";

        for (Map.Entry<String, String> e : inMap.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            t ^= t + q;
            for (int j = 1; j > 0; j--) {
                // p * t wraps, and the signed comparison with q decides whether t is rebuilt from
                // the key's hashCode or reduced by its own masked bits.
                if (p * t <= q) {
                    t = q + hk ^ q >> (hk & 31);
                } else {
                    t -= (t | q) ^ t & 0x228;
                }
            }
            p ^= p * t;
            q ^= Integer.rotateLeft(q, hk & 31);
            out.put(inPrefix + k + Integer.toHexString(Integer.rotateLeft(p, 14) + t ^ q), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first, so reversing the string generally changes
     * the result.
     */
    public int mixStringSeed(String s, int seed) {
        int x = seed ^ state;
        int bits = Integer.bitCount(x);
        int acc = 690872074;
        int c = bits ^ 0x292DDF0A;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);
            int b = x - Integer.rotateRight(c, c & 31);
            int d;
            // b * ch wraps, and because ch is at most 65535 the signed product is at most ch for
            // many negative b, which sends those characters down the accumulating arm.
            if (b * ch <= ch) {
                acc += acc - ch ^ Integer.rotateLeft(acc, acc & 31);
                d = b - acc + (c + c) * 599;
            } else {
                d = acc * c - Integer.rotateLeft(acc, state & 31);
            }
            for (int j = 2; j > 0; j--) {
                c = (c + (Integer.highestOneBit(state) ^ acc) | acc) ^ acc & 0xCC;
            }
            int st = state;
            x = d - d + ((d | acc) ^ acc & 0x6C) ^ c * st;
            acc = (acc + st) * 309 + (Integer.reverseBytes(x) ^ c);
        }
        return Integer.rotateLeft(acc, 9) + c ^ x;
    }

    /**
     * out[i] is a running wrapping long sum of packed words, where e, m and a carry across
     * elements.
     */
    public long[] cumulativeLongs(int[] nums) {
        int a = state;
        int rev = Integer.reverse(a);
        int e = 690871171;
        int m = rev ^ 0x292DDB83;
        int count = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[count];
        long sum = 0L;
        for (int i = 0; i < count; i++) {
            int v = nums[i];
            m = m - ((a ^ a) - (m >>> (state & 31))) - (e - v);
            for (int t = 2; t > 0; t--) {
                // Both passes use the same signed test of state ^ e against a. Once a takes the
                // value of m, the second pass applies the same update again.
                if ((state ^ e) > a) {
                    m ^= (Integer.lowestOneBit(a) ^ e) - (e << (e & 31));
                } else {
                    a += m - a;
                }
            }
            int st = state;
            a = a * st + (a ^ e);
            int joined = a | m;
            // The low two bits of (a & 0x48) ^ (a | m) choose the update, and only its default arm
            // rebuilds e through a temporary.
            switch ((a & 0x48 ^ joined) & 3) {
                case 0:
                    a += Integer.bitCount(st) ^ m;
                    break;
                case 1:
                    e -= joined ^ m & 0x389 ^ ((e | e) ^ e & 0x1F5);
                    break;
                default: {
                    int p = e + a;
                    e = p ^ p;
                    break;
                }
            }
            sum += (long) (Integer.rotateLeft(e, 24) + m ^ a) << 32 ^ e & 0xFFFFFFFFL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Up to 64 packed longs, driven by lo from state ^ count and by h.
     */
    public List<Long> expandSeed(int count) {
        int lo = state ^ count;
        int bits = Integer.bitCount(lo);
        int h = 690872075;
        int k = bits ^ 0x292DDF0B;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int[] taps = new int[3];
            int t = h ^ (h << (lo & 31)) - (k - k);
            lo += (state | lo) ^ lo & 0x260;
            int m = t - (lo * lo ^ t * lo);
            h = m ^ ((lo | k) ^ lo & 0xE7 ^ (m + k) * 209);
            taps[0] = Integer.rotateLeft(h, k & 31);
            taps[1] = (h | k) ^ h & 0xAF;
            taps[2] = (h + h) * 449;
            // In each pass lo is set from one tap, k and state + h.
            for (int j = 0; j < 3; j++) {
                lo = (taps[j] + k) * 321 + (state + h);
            }
            out.add((long) (Integer.rotateLeft(h, 21) + k ^ lo) << 32 ^ h & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * out[i] is a running XOR of packed words, not a sum, so a repeated word cancels its earlier
     * contribution.
     */
    public long[] cumulativeMix(int[] n) {
        int t = state;
        int rev = Integer.reverseBytes(t);
        int s = 690871882;
        int u = rev ^ 0x292DDE4A;
        int size = n == null ? 0 : Math.min(n.length, 32);
        long[] out = new long[size];
        long acc = 0L;
        for (int i = 0; i < size; i++) {
            int m = n[i];
            s -= Integer.bitCount(state) ^ u ^ (Integer.bitCount(state) ^ u);
            // t + t wraps: it is less than t for t = -5 (-10 < -5) and for t = 1073741824 (which
            // wraps to Integer.MIN_VALUE), but not for t = 5.
            if (t + t < t) {
                int d = u - (u - m ^ t >>> (state & 31));
                u = d ^ d * m - (d << (m & 31));
            } else {
                s += Integer.rotateRight(s, u & 31);
            }
            int p = t + (t ^ u) ^ ((u | m) ^ u & 0x337);
            int st = state;
            // u ^ state picks one of four updates of s or p before t and the accumulated word are
            // formed.
            switch ((u ^ st) & 3) {
                case 0:
                    s = p + u;
                    break;
                case 1:
                    p ^= st * s + (p >> (m & 31));
                    break;
                case 2:
                    s ^= (s | s) ^ s & 0x72;
                    break;
                default:
                    p -= (u + s) * 401 - (Integer.bitCount(st) ^ s);
                    break;
            }
            t = Integer.highestOneBit(p) ^ u ^ (m + u) * 203;
            acc ^= (long) (Integer.rotateLeft(s, 13) ^ t ^ u) << 32 ^ s & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * The rotation by a & 31 and the product c * a make the result depend on a beyond a ^ b, so
     * order matters.
     */
    public int mixSeedPair(int a, int b) {
        int s = b ^ a ^ state;
        int c = (Integer.bitCount(s) ^ 0x292DDD09) - Integer.rotateLeft(s, a & 31);
        int x = s - (c + 690871561);
        int d = 0x292DDD09 ^ c * 690871561;
        int w = d + (x + d + (x + c));
        int y = c ^ c * a;
        for (int i = 0; i < 4; i++) {
            // In each of the four passes, x is doubled when (y + x) * 61, with wraparound, is
            // below w; otherwise it moves by x - w.
            if ((y + x) * 61 < w) {
                x += x;
            } else {
                x -= w - x;
            }
        }
        int st = state;
        switch (((x | st) ^ x & 0x18B) & 3) {
            case 0:
                x ^= Integer.rotateRight(y, x & 31);
                break;
            case 1:
                w ^= (x << (w & 31)) - (st + y) * 723;
                break;
            case 2:
                x -= (Integer.highestOneBit(y) ^ w) + (y ^ x);
                break;
            default:
                x ^= a * x;
                break;
        }
        return Integer.rotateLeft(w, 27) - y ^ x;
    }

    /**
     * Each of the four rounds computes (r ^ state) + (r + state) * 957 with wraparound, so the
     * result varies with state at every round.
     */
    public int digestSeed(int n) {
        n = n ^ state;
        int t = Integer.bitCount(n) ^ 0x292DDD09;
        int r = n ^ (Integer.rotateRight(t, 9) ^ t << 9);
        Integer.rotateLeft(690871561, t & 31);
        Integer.highestOneBit(t);
        for (int i = 0; i < 4; i++) {
            int s = state;
            r = (r ^ s) + (r + s) * 957;
        }
        int res = r + (state + t) * 293;
        return res ^ Integer.rotateLeft(690871561, 9) - (t ^ (res + res) * 483);
    }

    /**
     * Each input is subtracted from the running y, rotated by its own low five bits, then combined
     * with t, which carries state-derived mixing between elements.
     */
    public int[] transformCopy(int[] input) {
        int t = state;
        Integer.reverseBytes(t);
        int size = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[size];
        int y = 690871140;
        for (int i = 0; i < size; i++) {
            // y - input[i] wraps, so an input of Integer.MIN_VALUE still gives a defined n.
            int n = y - input[i];
            int r = Integer.rotateLeft(n, n & 31);
            int x = r + (r << (r & 31) ^ ((t | r) ^ t & 0x386));
            y -= y - y;
            for (int j = 0; j < 2; j++) {
                y -= (t | y) ^ t & 0x2DB;
            }
            int st = state;
            t ^= y * st - (st ^ x);
            out[i] = x ^ (Integer.rotateLeft(y, 22) ^ t);
        }
        return out;
    }
}
