/*
 * Maps ints, longs, strings, byte arrays, int arrays, matrices and string maps through keyed
 * mixing steps built from shifts, rotations, bit and byte reversals, XORs and wrapping
 * multiplications. The results come back as ints, packed longs, arrays, lists of string pieces,
 * histograms or new maps. Every method reads the public seed field and no method writes any field,
 * so calls may come in any order. Apart from mixSeeded, which also depends on ScrambleHasher, the
 * same seed and inputs give the same result. Inputs are capped at 32 array elements, 64 characters
 * or list entries, or 16 by 16 matrix cells, and null arrays, strings and maps count as empty.
 * Each packed long carries a mixed int in its high 32 bits and a zero-extended int in its low 32
 * bits.
 */
package app.hash130;

import app.hash138.ScrambleHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds a single mutable int key that each method reads again on every call, so assigning a new
 * value to seed between calls changes every later output.
 */
public final class BitMixer2 {
    /**
     * Default key for all mixing. Methods that take a seed argument XOR it with this field rather
     * than replace it, so both values shape the result.
     */
    public int seed = 247087;
    public final long salt;

    public BitMixer2() {
        salt = 58817290L;
    }

    /**
     * Maps one int to another in constant time, with no loop over input; the result depends only
     * on x and seed.
     */
    public int mixInt(int x) {
        // Integer.reverse mirrors all 32 bits, so differences in the low bits of x move to the
        // high end before the arithmetic below.
        int r = Integer.reverse(seed ^ x);
        int y = r ^ 0x3817be8;
        int z = Integer.bitCount(58817512) ^ y;
        for (int k = 0; k < 3; k++) {
            z ^= r;
        }
        int w = 58817512 + (seed * z ^ z - x);
        int u = w + y;
        int v = u * 819 - u;
        int t;
        // bitCount(w) lies in 0..32, so the XOR with y is negative whenever y has its top bit set,
        // and any such y takes the first arm of this signed test.
        if ((Integer.bitCount(w) ^ y) < 18) {
            t = seed + w;
            w -= t + w;
        } else {
            t = y - (y + y) * 333;
        }
        // Java already uses only the low five bits of an int shift count, so the mask with 31
        // changes nothing, and rotating by x & 31 equals rotating by x.
        int p = Integer.rotateRight(t, x & 31) + (w << (seed & 31));
        // Subtraction binds tighter than XOR, so this returns v XOR (rotateLeft(w, 25) minus p).
        return v ^ Integer.rotateLeft(w, 25) - p;
    }

    /**
     * Builds a chain of up to 64 longs in which each entry depends on all earlier iterations
     * through x, p and q. count is clamped to 0..64, so -5 gives an empty list and 100 gives 64
     * entries. count is also XORed into the starting x, so lists for different counts differ from
     * the first entry on, not only in length.
     */
    public List<Long> expandLongs(int count) {
        int x = this.seed ^ count;
        int r = Integer.reverseBytes(x);
        int p = 58818182;
        int q = r ^ 0x3817e86;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int sh = x & 31;
            int y = q - ((p + p) * 501 - Integer.rotateRight(x, sh));
            int z = p + (y ^ y);
            int s = this.seed;
            // x * s & 3 keeps two bits, so one of cases 0 to 3 is picked on each iteration.
            switch (x * s & 3) {
                case 0:
                    // >>> fills with zeros and >> copies the sign bit, so for negative z and y the
                    // two shifted terms differ even with the same sh.
                    x += (z >>> sh) - (y >> sh);
                    break;
                case 1:
                    x = y >>> (y & 31);
                    break;
                case 2:
                    z += z + i;
                    break;
                case 3:
                    y -= Integer.rotateLeft(y, s & 31) - (y >>> (y & 31));
                    break;
                default:
                    x ^= (y + i) * 893;
                    break;
            }
            p = z ^ Integer.rotateLeft(x, i & 31);
            q = x >>> (y & 31);
            // The cast applies to the parenthesised int before << 32, and & binds tighter than ^,
            // so p is zero-extended into the low half. For p = -1 the low half is 0xFFFFFFFF and
            // the high half still holds the mixed int; without the mask a negative p would
            // sign-extend and flip all 32 high bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(p, 20) + q ^ x) << 32 ^ p & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Folds two ints into one. Both arguments enter the first XOR, but left is used again on its
     * own later, so swapping the arguments can change the result.
     */
    public int combine(int left, int right) {
        int x = right ^ left ^ seed;
        int y = Integer.reverse(x) ^ 0x3817b3e;
        int z = y - (Integer.rotateLeft(x, y & 31) + (0x3817b3e ^ Integer.reverse(y)));
        int w = ((z | left) ^ z & 0x389) - (Integer.bitCount(left) ^ x);
        // The arm is chosen from two bits of x after rotating it by the seed, so the same pair can
        // take different arms under different seeds.
        switch (Integer.rotateRight(x, seed & 31) & 3) {
            case 0:
                w *= x;
                break;
            case 1:
                z += Integer.rotateLeft(w, x & 31) + (z >> (w & 31));
                break;
            case 2:
                w = w & 0x3a5 ^ (w | x);
                break;
            default:
                z ^= w * x;
                break;
        }
        // Parses as ((w | x) XOR (w & 0x226)) <= x, because & binds tighter than ^. The signed
        // result chooses between tripling w and setting x to zero.
        if (((w | x) ^ w & 0x226) <= x) {
            w += w + w;
        } else {
            x -= x;
        }
        // Parses as (left + w) ^ (z + w) ^ x, because + binds tighter than ^.
        int u = left + w ^ z + w ^ x;
        int v = z - ((u + u) * 505 + (u ^ u));
        return u ^ Integer.rotateLeft(w, 3) - v;
    }

    public int scrambleBits(int v) {
        int x = v ^ seed;
        int y = Integer.reverse(x) ^ 0x3817d99;
        Integer.rotateLeft(58817945, y & 31);
        for (int i = 0; i < 3; i++) {
            x -= 117635890;
        }
        // y >> 25 is an arithmetic shift, so it yields a value in -64..63 that follows y's sign.
        // It is then added to seed + y before the XOR with x.
        int z = x ^ (y >> 25) + (seed + y);
        return z ^ Integer.rotateLeft((0x3817d99 ^ (y + y) * 827) + z, 1) ^ y;
    }

    /**
     * Copies each entry into a new insertion-ordered map keyed by prefix, original key and a hex
     * tag, with the value stored as String.valueOf of the original. A null map gives an empty map
     * and a null prefix counts as empty; a null key or value becomes the text "null". Tags depend
     * on all earlier entries through state, p and q, so a different iteration order gives
     * different tags. If two generated keys coincide, the later put replaces the earlier value.
     */
    public Map<String, String> prefixedHashKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int r = Integer.reverseBytes(state);
        int p = 58817698;
        int q = r ^ 0x3817ca2;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            // The Java String hash of the key text is the only per-entry input besides the values
            // carried over from earlier entries.
            int h = k.hashCode();
            int y = q + (q - q);
            Integer.reverse(this.seed);
            for (int j = 0; j < 3; j++) {
                p ^= Integer.reverseBytes(state) ^ y;
            }
            int c = 2;
            // Runs exactly twice as c goes 2 then 1. Each pass either folds h into y or advances
            // state, depending on a signed test of state shifted right by y & 31.
            do {
                if (state >> (y & 31) < state) {
                    y ^= h;
                } else {
                    state += this.seed ^ y ^ y >> (p & 31);
                }
            } while (--c > 0);
            state ^= h ^ y ^ Integer.rotateRight(p, p & 31);
            q = y + (((state | y) ^ state & 0x28f) + (y + y)) - ((state << (state & 31)) + (state + state));
            // Integer.toHexString prints the tag as unsigned lowercase hex without leading zeros,
            // so a tag is one to eight characters long. The tag is (rotateLeft(p, 23) - q) ^
            // state.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(p, 23) - q ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts how many of the first 32 items fall on each generated key, with keys in first-seen
     * order. A key is the trimmed item followed by a hex suffix from 0 to 1f. A null item uses
     * hash 0 and an empty prefix. The hash is taken from the untrimmed item, so " a" and "a" share
     * a key prefix but are mixed from different hashes.
     */
    public Map<String, Integer> countHashes(String[] items) {
        int state = this.seed;
        int r = Integer.reverse(state);
        int p = 58817969;
        int q = r ^ 0x3817db1;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String it = items[i];
            int h = it == null ? 0 : it.hashCode();
            // state advances before each item is used, so an item's position changes its key
            // suffix even when the item text repeats.
            state = (state + state) * 879 + (state >> (state & 31));
            int y = q ^ this.seed + state;
            int c = 2;
            int k = 2;
            while (k-- > 0) {
                int t = p - (state - p + ((p | y) ^ p & 0xcf));
                p = t - Integer.rotateLeft(t, k & 31);
            }
            int s;
            do {
                p ^= Integer.highestOneBit(h) ^ y;
                s = this.seed;
                y -= y * s ^ state >>> (s & 31);
            } while (--c > 0);
            q = (p ^ s) - ((y | state) ^ state & 0x3e);
            p -= h + state + (q >>> (q & 31));
            // & 31 limits the suffix to 0..31, printed as "0" to "1f", so any one trimmed text can
            // spread over at most 32 keys.
            String key = (it == null ? "" : it.trim()) + Integer.toHexString((Integer.rotateLeft(p, 20) - q ^ state) & 31);
            Integer cur = out.get(key);
            // The first occurrence of a key stores 1; later ones unbox the count and add one.
            out.put(key, cur == null ? 1 : cur + 1);
        }
        return out;
    }

    /**
     * Builds a new ScrambleHasher on every call. The result depends on its twistInt output for
     * x, followed by the seed-keyed steps below.
     */
    public int mixSeeded(int x) {
        int w = new ScrambleHasher().twistInt(x);
        int y = seed ^ w;
        int z = 0x3817d7a ^ Integer.reverseBytes(y);
        Integer.rotateLeft(y, z & 31);
        int u = z ^ y;
        int v = y + (z >> (seed & 31) ^ Integer.rotateRight(z, u & 31));
        // z * u & 3 selects one of four arms; case 3 leaves u and z unchanged.
        switch (z * u & 3) {
            case 0:
                u += Integer.rotateLeft(z, w & 31);
                break;
            case 1:
                z -= v * w;
                break;
            case 2:
                u = v * seed;
                break;
            case 3:
                break;
            default:
                u -= (Integer.reverse(seed) ^ u) - (v + w);
                break;
        }
        // Parses as bitCount(z) ^ u ^ (u >>> (z & 31)) ^ (rotateLeft(u, 23) - z), because >>> and
        // - bind tighter than ^.
        return Integer.bitCount(z) ^ u ^ u >>> (z & 31) ^ Integer.rotateLeft(u, 23) - z;
    }

    /**
     * Groups transformed values into buckets keyed 0..12. At most the first 32 elements are read,
     * from index n-1 down to 0, so for {5, 6, 7} the 7 is mixed first. Each stored entry is v ^ q,
     * using q as updated for that element, not the original value. Buckets appear in the order
     * they were first created, and empty buckets are absent.
     */
    public Map<Integer, List<Integer>> bucketByMod13(int[] values) {
        int state = this.seed;
        int r = Integer.reverseBytes(state);
        int p = 58818178;
        int q = r ^ 0x3817e82;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            q -= Integer.highestOneBit(q) ^ state;
            int y = p - Integer.rotateRight(p, state & 31);
            state = state + (state + v) * 13 - (y + y) * 613;
            int c = 2;
            while (c-- > 0) {
                y = state - q;
                // Shifts state right by its own low five bits with zero fill, so state becomes
                // non-negative unless that shift count happens to be 0.
                state >>>= state & 31;
            }
            p = y - (state * v ^ state - state);
            // Clearing the sign bit before % 13 keeps the key in 0..12. A negative left operand
            // would give a remainder in -12..-1 and create negative keys.
            int mod = ((Integer.rotateLeft(p, 2) ^ state ^ q) & 0x7fffffff) % 13;
            List<Integer> bucket = out.get(mod);
            // The list is created on first use and stored in the map at once, so later elements
            // with the same key add to the same list.
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(mod, bucket);
            }
            bucket.add(v ^ q);
        }
        return out;
    }

    public int foldBits(int x) {
        int a = x ^ seed;
        int r = Integer.reverseBytes(a);
        int b = 58818004;
        int q = r ^ 0x3817dd4;
        int c = q + ((seed + q) * 313 ^ ((q | q) ^ q & 0x2f2));
        int d = 2;
        // Runs twice, with d equal to 2 and then 1. When b - d differs from a, a drops by seed +
        // b; otherwise b is rebuilt from a and d.
        do {
            if (b - d != a) {
                a -= seed + b;
            } else {
                b = (a | d) ^ a & 8;
            }
        } while (--d > 0);
        int u = (a ^ a) - ((b ^ (Integer.highestOneBit(seed) ^ b)) - c);
        int w = c - (Integer.highestOneBit(u) ^ a);
        return a ^ Integer.rotateLeft(u, 24) ^ w;
    }

    /**
     * Returns a new array as long as xs, capped at 32, or length 0 for null. out[i] depends on
     * xs[i] and, through a and s, on every earlier element.
     */
    public int[] transformInts(int[] xs) {
        int s = this.seed;
        int a = 0x3817db5 ^ Integer.reverseBytes(s);
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            a -= Integer.bitCount(s) ^ s;
            Integer.rotateLeft(s, v & 31);
            int t = (a | v) ^ a & 0x32d;
            // Parses as ((t + t) * 589 - seed * t) ^ (a >>> (t & 31)). s starts as the seed and is
            // then replaced by this value, which carries earlier inputs forward.
            s = (t + t) * 589 - this.seed * t ^ a >>> (t & 31);
            out[i] = Integer.rotateLeft(t, 6) + a ^ s;
        }
        return out;
    }

    /**
     * Produces one output byte per input byte, in order, up to 32. The seed parameter hides the
     * field, so this.seed is written out wherever the field is meant.
     */
    public byte[] scrambleBytes(byte[] data, int seed) {
        int x = seed ^ this.seed;
        int y = Integer.reverse(x) ^ 0x3817da3;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            for (int j = 0; j < 4; j++) {
                y = y ^ ((this.seed | y) ^ y & 0x12f) ^ (x ^ x);
            }
            int sh = y & 31;
            int z = y + (Integer.rotateRight(x, sh) - (58817955 << sh));
            int s = this.seed;
            int w = x - x * s;
            x = w ^ ((z + b) * 559 ^ s + w);
            y = Integer.bitCount(b) ^ 0x3817da3;
            int k = 4;
            // Four passes as k goes 3 to 0. Each pass either doubles and scales x or rewrites y,
            // depending on a signed comparison of x + k with 58817955.
            while (k-- > 0) {
                if (x + k < 58817955) {
                    x = (x + x) * 311;
                } else {
                    y -= 58817955 * y ^ Integer.rotateRight(58817955, 3);
                }
            }
            // The (byte) cast keeps only the low eight bits of the int, so out[i] lies in
            // -128..127.
            out[i] = (byte) (Integer.rotateLeft(58817955, 5) ^ x ^ y);
        }
        return out;
    }

    public int finalizeMix(int v) {
        int x = seed ^ v;
        int y = Integer.reverse(x) ^ 0x3817c08;
        // One of two preparation steps for x and y is chosen by comparing (x | 0x3817c08) ^ (x &
        // 0x1ee) with y. The steps after the if run the same either way.
        if (((x | 0x3817c08) ^ x & 0x1ee) == y) {
            int s = seed;
            int t = x ^ ((x | s) ^ x & 0x2f9 ^ y * x);
            x = t + (Integer.rotateRight(t, s & 31) + t * v);
        } else {
            y ^= (x | x) ^ x & 0x338;
        }
        int z = x + ((x >> 8) - (y + 58817544));
        int w = 58817544 + v ^ (y ^ v);
        int u = y ^ (w ^ z) + (w + y) * 879;
        int r = (v + z) * 507 ^ w;
        // Two passes. When u * u differs from z, z is doubled and scaled by 429; otherwise r
        // absorbs bitCount(r) ^ z. All products wrap modulo 2^32.
        for (int k = 0; k < 2; k++) {
            if (u * u != z) {
                z = (z + z) * 429;
            } else {
                r -= Integer.bitCount(r) ^ z;
            }
        }
        int q = z + (z + r + Integer.rotateRight(r, r & 31));
        // Parses as (rotateLeft(r, 11) + u) ^ q.
        return Integer.rotateLeft(r, 11) + u ^ q;
    }

    /**
     * Returns the last index among up to 32 pool entries whose derived value equals target. It
     * returns -1 when there is no match or pool is null or empty. The loop never stops early, so a
     * later match overwrites an earlier index. target also seeds q through the first XOR.
     */
    public int indexOfMatch(int[] pool, int target) {
        int r = Integer.reverseBytes(seed ^ target);
        int p = 58817718;
        int q = r ^ 0x3817cb6;
        int n = pool == null ? 0 : Math.min(pool.length, 32);
        int match = -1;
        for (int i = 0; i < n; i++) {
            int x = pool[i];
            // q advances from p and its own value before the entry is used. p carries the effect
            // of earlier entries into this update.
            q = (Integer.bitCount(p) ^ q) + q * q;
            int c = 4;
            do {
                q ^= p - q;
            } while (--c > 0);
            // The entry enters only through this rotation distance, so only its low five bits
            // matter: pool values 1 and 33 behave the same.
            int sh = x & 31;
            int rot = Integer.rotateLeft(q, sh);
            int w = Integer.rotateRight(p, sh) ^ rot;
            // Feeds this entry's w into p for the next entry, so every entry's result depends on
            // all entries before it.
            p += w << (p & 31);
            if ((w ^ Integer.rotateLeft(p, 15) + q) == target) {
                match = i;
            }
        }
        return match;
    }

    /**
     * Derives one int per element, up to 32, and then orders the derived values, not the inputs.
     */
    public int[] sortMixed(int[] data, boolean asc) {
        int state = this.seed;
        int bc = Integer.bitCount(state);
        int p = 58818200;
        int q = bc ^ 0x3817e98;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int y = state - ((state + p) * 21 ^ this.seed + p);
            int z = (p ^ (y ^ y) + ((p | v) ^ p & 0x26)) - (y - q);
            int k = 3;
            // Inside the body k takes the values 2, 1 and 0, and the signed test (z ^ s) <= k uses
            // that value.
            while (k-- > 0) {
                int s = this.seed;
                if ((z ^ s) <= k) {
                    q += y * v ^ y - y;
                } else {
                    z -= Integer.rotateLeft(y, s & 31) - ((q | q) ^ q & 0x92);
                }
            }
            state = y + ((z + v) * 741 + y * v);
            p = Integer.rotateLeft(q, state & 31) - (z ^ state);
            int s = this.seed;
            // Parses as (p - s) & 3, so one of cases 0 to 3 runs.
            switch (p - s & 3) {
                case 0:
                    p = p - v + (state + q);
                    break;
                case 1:
                    state ^= (state << (q & 31)) + (q + p) * 403;
                    break;
                case 2: {
                    int sh = v & 31;
                    state = (state >> sh) + Integer.rotateLeft(p, sh);
                    break;
                }
                case 3:
                    state = (Integer.lowestOneBit(s) ^ q) + (state + q) * 351;
                    break;
                default:
                    q = Integer.highestOneBit(q) ^ state;
                    break;
            }
            out[i] = Integer.rotateLeft(p, 24) - q ^ state;
        }
        // Selection sort: each pass takes the greatest remaining value when asc is true, or the
        // least when false, and swaps it into position i. For {1, 3, 2} with asc true the result
        // is {3, 2, 1}. It makes at most 496 comparisons for n = 32.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (asc ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /**
     * Uses the same 0..64 clamp as expandLongs. idx counts down from n-1 to 0, so the index mixed
     * into the first entry depends on the total count: chainLongs(3) starts with idx 2 and
     * chainLongs(4) with idx 3.
     */
    public List<Long> chainLongs(int count) {
        int x = this.seed ^ count;
        int r = Integer.reverse(x);
        int p = 58817606;
        int q = r ^ 0x3817c46;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int idx = n - 1 - i;
            int y = p + q;
            // Four passes, each lowering x by (q + idx) * 299 and folding the new x into y.
            for (int j = 0; j < 4; j++) {
                x -= (q + idx) * 299;
                y = y + x - ((x | j) ^ x & 0x2ad);
            }
            // A signed comparison. The first arm rewrites q and y from a seed-scaled term; the
            // other only lowers x.
            if ((Integer.highestOneBit(y) ^ q) < y) {
                int t = (this.seed + y) * 191;
                q = q ^ Integer.highestOneBit(q) ^ t;
                y -= x * x + (x ^ q);
            } else {
                x -= q + y;
            }
            int z = y - ((idx | y) ^ y & 0x389 ^ y >> (x & 31));
            int s = this.seed;
            p = z - ((s | q) ^ q & 0x249 ^ (x ^ s));
            x ^= q ^ q;
            // Packs the same way as expandLongs: the mixed int goes in the high half and the
            // zero-extended p in the low half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(p, 10) ^ x ^ q) << 32 ^ p & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Runs one update per position, over at most 32 positions of input. Each update rebuilds state
     * and h from their previous values and the seed.
     */
    public long foldLongs(long[] input) {
        int state = this.seed;
        int h = Integer.reverse(state) ^ 0x3817e6b;
        int n = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long v = input[i];
            // Holds a fresh two-element array each iteration. The two rotated values are then
            // subtracted into state in index order.
            int[] parts = new int[2];
            int t = h + 58818155;
            int s = this.seed;
            int y = state - (58818155 + s ^ (58818155 + s) * 689);
            // The negative literal is an ordinary int factor; the product wraps modulo 2^32.
            state = y + (t * -1723114229 ^ (y + 58818155) * 111);
            h = (0x3817e6b | s) ^ 0x223 ^ t * 993;
            parts[0] = Integer.rotateLeft(h, h & 31);
            parts[1] = Integer.rotateRight(state, this.seed & 31);
            for (int k = 0; k < 2; k++) {
                state += this.seed + 58818155 - (parts[k] + h);
            }
        }
        return (long) (Integer.rotateLeft(58818155, 7) + h ^ state) << 32 ^ 58818155 & 0xFFFFFFFFL;
    }

    /**
     * Splits the first 64 characters into pieces, reading from the last of those characters back
     * to the first, so each piece holds its characters in reverse; for "abc" the first piece
     * starts with 'c'. A piece closes whenever bit 2 of the mix is zero, and any remainder is
     * added at the end. No piece is empty, and joining the pieces gives the reversed prefix. Empty
     * or null text gives an empty list.
     */
    public List<String> chunkString(String text) {
        int state = this.seed;
        int bc = Integer.bitCount(state);
        int p = 58817891;
        int q = bc ^ 0x3817d63;
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(n - 1 - i);
            int y = q ^ (state + q ^ state >>> (p & 31));
            int k = 1;
            // k starts at 1, so the body runs once, with k equal to 0 inside.
            while (k-- > 0) {
                int z = y - y;
                state -= z ^ z;
                y ^= (state >> (k & 31)) - (state + y);
            }
            int w = y + (p ^ c ^ (Integer.highestOneBit(c) ^ state));
            int u = w + (p * state ^ Integer.rotateRight(w, c & 31));
            p -= u * p;
            q = u + ((state + p) * 667 + (p ^ state));
            buf.append(c);
            // & 4 tests a single bit, so whether a piece closes rests on one bit of the mix.
            if (((Integer.rotateLeft(p, 11) - q ^ state) & 4) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Reads up to 16 rows and up to 16 entries per row, skipping null rows. Each row is read from
     * its last capped entry back to the first, so the row {1, 2, 3} is mixed as 3, 2, 1. Rows may
     * differ in length because each row's own length is used. A null or empty matrix returns the
     * pack of the starting p, q and state.
     */
    public long digest(int[][] matrix) {
        int state = this.seed;
        int bc = Integer.bitCount(state);
        int p = 58818146;
        int q = bc ^ 0x3817e62;
        int n = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                int v = matrix[i][m - 1 - j];
                int k = 3;
                switch (state * state & 3) {
                    case 0:
                        p -= Integer.reverse(q) ^ p;
                        break;
                    case 1:
                        state += (p + q) * 251;
                        break;
                    default:
                        state -= q + q ^ q >> (v & 31);
                        break;
                }
                state = (Integer.lowestOneBit(q) ^ p ^ q - v) + state;
                int y = Integer.highestOneBit(q) ^ state ^ p >>> (v & 31);
                int z = q ^ (y + state) * 395;
                // Runs three times as k goes 3, 2, 1, feeding y into z and z back into y.
                do {
                    y -= Integer.reverseBytes(z) ^ y;
                    z += (y | y) ^ y & 0x2a5;
                } while (--k > 0);
                p = (z >> (this.seed & 31)) - ((state | y) ^ state & 0x3db) ^ y;
                q = z - (z - z ^ Integer.rotateLeft(z, p & 31));
            }
        }
        // High half (rotateLeft(p, 6) - q) ^ state, low half p zero-extended.
        return (long) (Integer.rotateLeft(p, 6) - q ^ state) << 32 ^ p & 0xFFFFFFFFL;
    }

    /**
     * Works like chunkString, but reads forward from index 0 and closes a piece when the low two
     * bits of the mix are both zero, so for "abc" the first piece starts with 'a'.
     */
    public List<String> splitChunks(String text) {
        int state = this.seed;
        int r = Integer.reverse(state);
        int p = 58817829;
        int q = r ^ 0x3817d25;
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            int k = 3;
            int s;
            // Runs three passes. s is declared outside the loop so that its final value, the seed,
            // is still in scope for p += s + state below.
            do {
                s = this.seed;
                p = (p ^ p << (s & 31)) - (state + state);
            } while (--k > 0);
            int y = q + p;
            int z = y - (y ^ state);
            q = z - (z * c - (z << (z & 31)));
            p += s + state;
            buf.append(c);
            if (((Integer.rotateLeft(p, 9) + q ^ state) & 3) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Returns the last index among the first 32 options whose check value equals target, or -1.
     * target enters both the starting v and the final comparison.
     */
    public int lastMatchIndex(int[] options, int target) {
        int v = this.seed ^ target;
        int y = Integer.bitCount(v) ^ 0x3817c20;
        int n = options == null ? 0 : Math.min(options.length, 32);
        int match = -1;
        for (int i = 0; i < n; i++) {
            int x = options[i];
            int k = 2;
            // Two passes; a signed test of v shifted by y & 31 either grows v or sets y to zero.
            do {
                if (v >> (y & 31) > 58817568) {
                    v += y * x + (y + v) * 893;
                } else {
                    y = v - v;
                }
            } while (--k > 0);
            int z = y - (0x3817c20 | x);
            int s = this.seed;
            // Parses as v ^ (((z | s) ^ (z & 0x307)) - (s + z)) ^ (342819840 -
            // rotateRight(58817568, z & 31)), because - binds tighter than ^.
            int w = v ^ ((z | s) ^ z & 0x307) - (s + z) ^ 342819840 - Integer.rotateRight(58817568, z & 31);
            y = z ^ 58817568 >> (this.seed & 31);
            v = w + (Integer.lowestOneBit(x) ^ w ^ w * 58817568);
            int check = Integer.rotateLeft(58817568, 28) - y ^ v;
            if (check == target) {
                match = i;
            }
        }
        return match;
    }

    /**
     * Emits one character per input character, up to 64. The low six bits of the mix plus 32 give
     * codes 32 to 95, so 0 maps to a space and 63 to an underscore.
     */
    public String mixToAscii(String text) {
        int state = this.seed;
        int r = Integer.reverse(state);
        int p = 58817891;
        int q = r ^ 0x3817d63;
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            t.charAt(n - 1 - i);
            int y = p + (Integer.rotateRight(q, state & 31) + (q - q));
            int k = 2;
            do {
                state += Integer.rotateRight(state, q & 31);
                y += ((y | q) ^ y & 0x204) + (q ^ y);
            } while (--k > 0);
            state -= (q >>> (state & 31)) - this.seed * q;
            p = y ^ (y ^ q) - (state + state) * 415;
            int j = 4;
            while (j-- > 0) {
                // Four passes as j goes 3 to 0. The test compares a wrapped product, signed, with
                // q.
                if (state * p < q) {
                    state ^= (p + state) * 685 + (q ^ p);
                } else {
                    q -= state * j ^ ((this.seed | q) ^ q & 0x1c1);
                }
            }
            // The char cast is safe in range: the masked value plus 32 never exceeds 95.
            out.append((char) (((Integer.rotateLeft(p, 5) - q ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Derives up to 32 ints from input and then orders them in place with an insertion sort.
     */
    public int[] sortIntsOrdered(int[] input, boolean asc) {
        int state = this.seed;
        int r = Integer.reverseBytes(state);
        int p = 58817973;
        int q = r ^ 0x3817db5;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            state ^= this.seed * q ^ Integer.rotateRight(q, q & 31);
            // Four passes. state += k adds 0, 1, 2 and 3, 6 in all, between the q updates.
            for (int k = 0; k < 4; k++) {
                q ^= ((this.seed | p) ^ p & 0x32b) - (Integer.reverseBytes(v) ^ state);
                state += k;
            }
            switch ((Integer.reverseBytes(p) ^ state) & 3) {
                case 0:
                    q = Integer.rotateLeft(q, q & 31);
                    break;
                case 1:
                    p -= ((p | p) ^ p & 0x169) + (q + q);
                    break;
                case 2:
                    p += Integer.reverseBytes(this.seed) ^ p;
                    break;
                case 3:
                    state ^= (state << (q & 31)) + state * v;
                    break;
                default:
                    state ^= state << (state & 31);
                    break;
            }
            int y = q + (p - v);
            q = y ^ (y * y ^ y >>> (state & 31));
            out[i] = Integer.rotateLeft(p, 7) ^ state ^ q;
        }
        // Insertion sort: entries less than key, when asc is true, or greater, when false, are
        // shifted one place right before key is placed. For {1, 3, 2} with asc true the result is
        // {3, 2, 1}.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (asc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Returns up to 32 mixed ints, one per input in order. p, q and state are carried from each
     * element to the next.
     */
    public int[] mixArray(int[] arr) {
        int state = this.seed;
        int bc = Integer.bitCount(state);
        int p = 58817524;
        int q = bc ^ 0x3817bf4;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int y = p ^ Integer.reverseBytes(state);
            int s = this.seed;
            int z = y + (q + s);
            state -= z - s ^ q * s;
            int w;
            // z * v == v holds whenever v is 0, so a zero element always takes this first arm.
            if (z * v == v) {
                w = q - (Integer.reverse(v) ^ state ^ ((q | q) ^ q & 0x42));
                z -= w ^ v;
            } else {
                w = q + ((state ^ state) + ((s | z) ^ z & 0x1a8));
            }
            int u = w ^ state * v;
            q = u + ((Integer.lowestOneBit(v) ^ z) - (u - this.seed));
            p = z ^ ((v | state) ^ state & 0x3da);
            out[i] = Integer.rotateLeft(p, 18) + q ^ state;
        }
        return out;
    }

    /**
     * Gives the same output shape as prefixedHashKeys, prefix + key + hex tag mapped to the value
     * as text, in insertion order, with a null map giving an empty map. The tag comes from a
     * different chain of updates.
     */
    public Map<String, String> hashKeyEntries(Map<String, String> map, String prefix) {
        int state = this.seed;
        int bc = Integer.bitCount(state);
        int p = 58817614;
        int q = bc ^ 0x3817c4e;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int c = 2;
            // Two passes. The second uses the state from the first, so p ends as that once-updated
            // state plus q.
            while (c-- > 0) {
                p = state + q;
                state = Integer.reverseBytes(state) ^ q;
            }
            // The low five bits of the key hash give a rotation distance that is used once before
            // the switch and once after it.
            int sh = h & 31;
            q = Integer.rotateRight(p, sh);
            int y = state ^ (q + h ^ (Integer.reverse(this.seed) ^ p));
            switch (y * q & 3) {
                case 0:
                    q = (Integer.reverse(this.seed) ^ p) + (Integer.reverse(q) ^ p);
                    break;
                case 1:
                    p -= Integer.rotateRight(q, q & 31) + (h + y) * 503;
                    break;
                case 2:
                    q += (this.seed ^ p) - Integer.rotateLeft(y, q & 31);
                    break;
                case 3:
                    q += y * p + (this.seed + p) * 69;
                    break;
                default:
                    q = (p - y) + (p + y);
                    break;
            }
            state = y - (p * p + Integer.rotateRight(y, sh));
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(p, 26) ^ state ^ q), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes up to the first 64 characters in order. The argument is XORed with the field, so
     * hashString(t, 0) is keyed by the field alone.
     */
    public int hashString(String text, int seed) {
        int x = seed ^ this.seed;
        int r = Integer.reverse(x);
        int p = 58817605;
        int q = r ^ 0x3817c45;
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            int y = p ^ q + p;
            int z = x - this.seed;
            int w = Integer.rotateRight(y, y & 31) ^ z;
            // The character enters both the sum and the shift distance. 'A' (65) and 'a' (97)
            // share the shift 1 but still differ in the sum.
            int u = q + (x + c) - (w << (c & 31));
            p = (x ^ u) - (w ^ c);
            q = u + (u + x - x * p);
        }
        // Parses as (rotateLeft(p, 31) - q) ^ x.
        return Integer.rotateLeft(p, 31) - q ^ x;
    }

    /**
     * Produces up to 64 longs, with count clamped to 0..64. count enters only through the starting
     * q and the length, and idx counts down from n-1.
     */
    public List<Long> mixLongChain(int count) {
        int r = Integer.reverse(seed ^ count);
        int p = 58817317;
        int q = r ^ 0x3817b25;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int idx = n - 1 - i;
            int y = p + idx;
            for (int j = 0; j < 4; j++) {
                // q + j == j holds exactly when q is 0, whatever j is, so q is replaced only when
                // it is zero.
                if (q + j == j) {
                    q = y + y ^ (p ^ y);
                } else {
                    int sh = p & 31;
                    y -= Integer.rotateLeft(p, sh) + (p >> sh);
                }
            }
            // (p ^ y) & 3 selects the arm: 0 and 1 update p, and 2 and 3 fall to the branch that
            // updates q.
            switch ((p ^ y) & 3) {
                case 0:
                    p += (p + q) * 861 + (q >>> (p & 31));
                    break;
                case 1:
                    p ^= p >> (q & 31) ^ seed + p;
                    break;
                default:
                    q += (p | y) ^ p & 0x1a3 ^ (Integer.highestOneBit(q) ^ q);
                    break;
            }
            p = p + (q - y - ((seed | q) ^ q & 0x73)) ^ q >>> (idx & 31);
            q ^= p + y - (q >> (y & 31));
            out.add(Long.valueOf((long) (Integer.rotateLeft(p, 2) + q ^ y) << 32 ^ p & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Uses the same traversal as digest: up to 16 rows, each row's first 16 entries read last to
     * first, with null rows skipped.
     */
    public long foldMatrixLong(int[][] m) {
        int state = this.seed;
        int r = Integer.reverse(state);
        int p = 58817650;
        int q = r ^ 0x3817c72;
        int n = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int len = Math.min(row.length, 16);
            for (int j = 0; j < len; j++) {
                int v = m[i][len - 1 - j];
                int y = state + ((state + p) * 743 + (p + p));
                int z;
                // A signed comparison of p ^ y with the cell value. Only the first arm also folds
                // a rotation into q.
                if ((p ^ y) >= v) {
                    z = p + Integer.rotateRight(p, this.seed & 31);
                    q ^= Integer.rotateLeft(q, z & 31);
                } else {
                    z = p >> (y & 31) ^ (y ^ y);
                }
                int rot = Integer.rotateLeft(q, q & 31);
                int s = this.seed;
                q = q + (rot + ((y | s) ^ y & 0x2fb)) - (y ^ s);
                int rot2 = Integer.rotateLeft(y, v & 31);
                state = y ^ rot2 - (q + s) * 889;
                p = z - (z ^ state ^ s * q);
            }
        }
        // High half rotateLeft(p, 6) ^ state ^ q, low half p zero-extended.
        return (long) (Integer.rotateLeft(p, 6) ^ state ^ q) << 32 ^ p & 0xFFFFFFFFL;
    }

    /**
     * Returns eight counters. Each of the first 64 characters adds between 1 and 4 to one bin, so
     * the bins sum to between n and 4n: 3 to 12 for "abc".
     */
    public int[] histogram8(String text) {
        int state = this.seed;
        int r = Integer.reverse(state);
        int p = 58817824;
        int q = r ^ 0x3817d20;
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        int[] bins = new int[8];
        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            int y = state | c;
            int s = this.seed;
            int z = (state & 0x3d4 ^ y) - (q & 0x1c7 ^ (q | c)) + ((p >>> (s & 31)) - (state >> (s & 31)));
            for (int k = 0; k < 2; k++) {
                int w = p - this.seed * state;
                p = w ^ (w >>> (z & 31) ^ state << (state & 31));
            }
            switch (p * s & 3) {
                case 0:
                    z -= (y ^ state & 0xbf) + (z >>> (s & 31));
                    break;
                case 1:
                    state += p + c - ((z | p) ^ z & 0x78);
                    break;
                case 2:
                    state += Integer.reverse(c) ^ p;
                    break;
                default:
                    z = state ^ Integer.highestOneBit(state);
                    break;
            }
            Integer.rotateRight(z + (p - state), state & 31);
            q = state - c;
            // Masking off the sign bit before % 8 keeps the index in 0..7; (q & 3) + 1 is the
            // weight added.
            bins[((Integer.rotateLeft(p, 7) + q ^ state) & 0x7fffffff) % 8] += (q & 3) + 1;
        }
        return bins;
    }

    /**
     * Reads the first 64 characters from last to first. The seed argument is XORed with the field.
     */
    public int hashStringMix(String text, int seed) {
        int x = seed ^ this.seed;
        int r = Integer.reverseBytes(x);
        int p = 58817426;
        int q = r ^ 0x3817b92;
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = t.charAt(n - 1 - i);
            int y = (p | c) ^ p & 0x122;
            int z = y - (((p | q) ^ p & 0x383) + (q ^ y));
            int w = p - (Integer.lowestOneBit(q) ^ p ^ (z + c) * 537);
            int u = w + ((q ^ w) - (w >> (z & 31)));
            q -= (z | z) ^ z & 0x52;
            int v = u + z * u;
            // Parses as v - ((v + 1) * 189 - seed * q). All arithmetic wraps.
            p = v - ((v + 1) * 189 - this.seed * q);
            x = (q >> (q & 31)) + (z * q - (c + q) * 803);
        }
        return Integer.rotateLeft(p, 28) + q ^ x;
    }

    /**
     * Derives up to 32 values and sorts them with the same selection sort as sortMixed, so asc
     * true places the largest first.
     */
    public int[] sortMixedInts(int[] src, boolean asc) {
        int state = this.seed;
        int r = Integer.reverse(state);
        int p = 58817624;
        int q = r ^ 0x3817c58;
        int n = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = src[i];
            int y = p + (q - q);
            for (int k = 0; k < 3; k++) {
                y += y + state + (state + state);
            }
            state ^= state * y;
            switch ((Integer.reverseBytes(q) ^ q) & 3) {
                case 0:
                    break;
                case 1:
                    Integer.rotateRight(q, state & 31);
                    break;
                default:
                    state ^= y * state ^ state + state;
                    break;
            }
            p = (q + q) * 317;
            out[i] = Integer.rotateLeft(p, 14) + q ^ state;
        }
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (asc ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /**
     * Produces up to 32 output bytes in order. Java bytes are signed, so 0xFF enters the
     * arithmetic as -1.
     */
    public byte[] mixBytes(byte[] src, int seed) {
        int x = seed ^ this.seed;
        int bc = Integer.bitCount(x);
        int p = 58818222;
        int q = bc ^ 0x3817eae;
        int n = src == null ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = src[i];
            int y = p ^ (Integer.reverseBytes(q) ^ p);
            x += (q << (y & 31)) - x * b;
            Integer.highestOneBit(b);
            for (int k = 0; k < 2; k++) {
                x ^= x - x ^ (this.seed ^ y);
            }
            int z;
            // The left side is always zero, so this is a test of 0 >= b. Byte 0 and bytes
            // 0x80..0xFF, which are negative in Java, take the first arm; 1..127 take the second.
            if (q - q >= b) {
                z = Integer.rotateRight(x, this.seed & 31) + (y ^ x - y ^ Integer.reverse(q));
            } else {
                z = Integer.rotateLeft(x, this.seed & 31) - q * y ^ y;
            }
            p = (z + z) * 157 + z;
            // Keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(p, 30) ^ x ^ q);
        }
        return out;
    }

    /**
     * Runs one round per character of the first 64, carrying x, p and q from round to round; the
     * argument is XORed with the field.
     */
    public int hashStringLoop(String text, int seed) {
        int x = seed ^ this.seed;
        int r = Integer.reverseBytes(x);
        int p = 58818271;
        int q = r ^ 0x3817edf;
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        for (int i = 0; i < n; i++) {
            t.charAt(n - 1 - i);
            int y = x - (x + p) * 785;
            for (int k = 0; k < 2; k++) {
                p += y ^ p;
                y ^= p ^ p;
            }
            int s = this.seed;
            q = s ^ p ^ (y + s) * 209 ^ q;
            int k = 4;
            // Runs four passes, each updating y from q and then p from q and y.
            do {
                y -= q - y;
                p = q - p ^ p * y;
            } while (--k > 0);
            p += this.seed * q;
            x = (y + q) * 973;
        }
        return Integer.rotateLeft(p, 5) + q ^ x;
    }

    /**
     * Uses the same row and column traversal as digest and foldMatrixLong, but with its own update
     * per cell.
     */
    public long foldMatrixSum(int[][] m) {
        int state = this.seed;
        int bc = Integer.bitCount(state);
        int p = 58817974;
        int q = bc ^ 0x3817db6;
        int n = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int len = Math.min(row.length, 16);
            for (int j = 0; j < len; j++) {
                int v = m[i][len - 1 - j];
                int rot = Integer.rotateLeft(state, this.seed & 31);
                int y = state * v;
                q += rot ^ y;
                int z = p - (q * q + p * q);
                int w = z - state * z;
                int s = this.seed;
                int u = w + (q - s ^ w - w);
                switch (u * u & 3) {
                    case 0:
                        q += q - v - y;
                        break;
                    case 1:
                        state ^= state >>> (s & 31) ^ Integer.rotateRight(q, u & 31);
                        break;
                    default:
                        q += s + state;
                        break;
                }
                int sh = q & 31;
                p = u + (q - state ^ Integer.rotateLeft(q, sh));
                Integer.rotateRight(p, sh);
                // Four passes, each adding (q + p) * 317 to p, so p builds on its own previous
                // value.
                for (int k = 0; k < 4; k++) {
                    p += (q + p) * 317;
                }
            }
        }
        return (long) (Integer.rotateLeft(p, 13) ^ state ^ q) << 32 ^ p & 0xFFFFFFFFL;
    }

    /**
     * out[i] is the running sum of the packed longs for elements 0..i, so out[n-1] holds the
     * total. The long addition wraps silently on overflow. A null or empty xs gives a zero-length
     * array.
     */
    public long[] prefixSums(int[] xs) {
        int state = this.seed;
        int r = Integer.reverse(state);
        int p = 58817757;
        int q = r ^ 0x3817cdd;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int k = 1;
            // k starts at 1, so the body runs once, with k equal to 0 inside.
            while (k-- > 0) {
                if ((Integer.reverse(k) ^ state) != q) {
                    p >>= state & 31;
                } else {
                    p = p - q ^ q + k;
                }
            }
            switch (this.seed + p & 3) {
                case 0:
                    state = q * p - (p ^ p);
                    break;
                case 1:
                    p += state + p ^ q + v;
                    break;
                case 2:
                    p -= Integer.lowestOneBit(state) ^ q;
                    break;
                default:
                    p = p ^ p ^ ((state | state) ^ state & 0x24);
                    break;
            }
            q -= p ^ v;
            int rot = Integer.rotateRight(p, state & 31);
            p = (rot ^ v * rot) - (Integer.reverse(state) ^ state);
            // Adds the packed long for this element, with (rotateLeft(p, 21) - q) ^ state in the
            // high half and p zero-extended in the low half, before storing the running total.
            acc += (long) (Integer.rotateLeft(p, 21) - q ^ state) << 32 ^ p & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    public int checkMix(int v) {
        int x = v ^ seed;
        int r = Integer.reverseBytes(x);
        int p = 58818211;
        int q = r ^ 0x3817ea3;
        int k = 2;
        // Two passes with k equal to 2 and then 1. The signed test p << sh < k decides whether q
        // or p is rewritten.
        do {
            int sh = q & 31;
            if (p << sh < k) {
                q = q + seed + (p >> sh);
            } else {
                p -= ((seed | x) ^ x & 0x4f) + x * p;
            }
        } while (--k > 0);
        int t = (q ^ p << (p & 31)) + (Integer.reverseBytes(seed) ^ p);
        // Parses as x ^ (x - t) ^ (rotateLeft(p, 9) - t).
        return x ^ x - t ^ Integer.rotateLeft(p, 9) - t;
    }

    /**
     * Returns the last index among the first 32 entries whose derived value equals target, or -1.
     * target also seeds x, so the same xs can match at different positions for different targets.
     */
    public int findIndex(int[] xs, int target) {
        int x = this.seed ^ target;
        int bc = Integer.bitCount(x);
        int p = 58817920;
        int q = bc ^ 0x3817d80;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int k = 3;
            // Three passes, each folding x into p and then rotating q into x.
            while (k-- > 0) {
                p ^= this.seed ^ x;
                x += Integer.rotateRight(q, x & 31) - ((q | q) ^ q & 0x358);
            }
            q = (q >>> (this.seed & 31)) - (Integer.bitCount(v) ^ x);
            x -= Integer.rotateRight(q, p & 31) - (q >> (this.seed & 31));
            int c = 2;
            do {
                int s = this.seed;
                if (p * s >= c) {
                    p = x + v;
                } else {
                    p -= Integer.rotateLeft(x, s & 31);
                }
            } while (--c > 0);
            p = q - x;
            // The comparison uses p, x and q as they stand after this element. A match does not
            // stop the loop.
            if ((Integer.rotateLeft(p, 21) ^ x ^ q) == target) idx = i;
        }
        return idx;
    }

    /**
     * Reads the first 64 characters last to first and closes a piece when the low two bits of the
     * mix are zero; each piece holds reversed text.
     */
    public List<String> splitWords(String text) {
        int state = this.seed;
        int r = Integer.reverse(state);
        int p = 58817652;
        int q = r ^ 0x3817c74;
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(n - 1 - i);
            int y = Integer.rotateLeft(p, q & 31) - (state >>> (c & 31));
            int sh = state & 31;
            int z = p ^ (state ^ p ^ p >>> sh);
            for (int k = 0; k < 3; k++) {
                if (state - this.seed > z) {
                    y ^= (z | y) ^ z & 0x2c0 ^ (Integer.lowestOneBit(z) ^ z);
                } else {
                    z = state - k - Integer.rotateLeft(state, sh);
                }
            }
            p = z + state - (state ^ y);
            q = y ^ state - state;
            buf.append(c);
            if (((Integer.rotateLeft(p, 25) ^ state ^ q) & 3) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Only the low five bits of each element are used, so 5 and 37 produce the same rotation and
     * shift. The derived values are then selection-sorted as in sortMixed.
     */
    public int[] sortIndexes(int[] input, boolean asc) {
        int state = this.seed;
        Integer.reverseBytes(state);
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        int p = 58817772;
        for (int i = 0; i < n; i++) {
            int v = input[i] & 31;
            int rot = Integer.rotateRight(state, v);
            int t = 2;
            // Two passes; each either folds state and rot into p or rebuilds rot from a shift of
            // itself.
            while (t-- > 0) {
                if ((this.seed ^ rot) < state) {
                    p ^= (state + rot) * 83;
                } else {
                    rot = (p ^ p) - (rot << (state & 31));
                }
            }
            int mid = state >> v;
            state -= state * p ^ ((p | state) ^ p & 0x86);
            p *= state;
            out[i] = state ^ Integer.rotateLeft(p, 29) - mid;
        }
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (asc ? out[j] > out[best] : out[j] < out[best]) {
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
     * Reads the first 64 characters last to first. Each character changes x and q before p is
     * rebuilt from the lowest set bit of x.
     */
    public int mixStringSeed(String text, int seed) {
        int x = seed ^ this.seed;
        int bc = Integer.bitCount(x);
        int p = 58818261;
        int q = bc ^ 0x3817ed5;
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = t.charAt(n - 1 - i);
            x += this.seed * x + (q ^ c);
            q ^= c * x + (q ^ p);
            int y = p ^ (Integer.lowestOneBit(x) ^ p);
            for (int k = 0; k < 2; k++) {
                q -= this.seed + y;
            }
            p = y + y;
        }
        return Integer.rotateLeft(p, 5) - q ^ x;
    }

    /**
     * Mixes two ints with four fixed parts that are derived from x, y, a and the seed and
     * subtracted into y in index order.
     */
    public int mixPair(int a, int b) {
        int[] parts = new int[4];
        int x = b ^ a ^ this.seed;
        int y = Integer.reverseBytes(x) ^ 0x3817de0;
        parts[0] = (x | 0x3817de0) ^ x & 0x356;
        int sh = a & 31;
        parts[1] = Integer.rotateRight(y, sh);
        parts[2] = y << (y & 31);
        parts[3] = 58818016 >>> (this.seed & 31);
        for (int k = 0; k < 4; k++) {
            // Parses as y -= (x - x) + (parts[k] + x) * 827.
            y -= x - x + (parts[k] + x) * 827;
        }
        int z = y + (y - a);
        int w = z + (Integer.reverseBytes(this.seed) ^ z);
        int s = this.seed;
        int u = (58818016 << (s & 31)) + (x + s) * 53;
        int v = (w * u ^ u * a ^ u) + ((0x3817de0 | a) ^ 0x1a0);
        // sel depends only on the seed: with the default 247087 the low bits give sel = 3, so the
        // first arm of the ternary applies.
        int sel = (s ^ 0x3817de0) & 3;
        // Nested ternary: sel 0 takes the last expression, sel 1 the middle one, and sel 2 or 3
        // the first.
        int result = sel != 0
                ? sel != 1 ? (v + 58818016) * 949 - (Integer.reverse(w) ^ w)
                : v - (((0x3817de0 | v) ^ 0xe0) - (a ^ w)) : ((a | w) ^ w & 0x317) - Integer.rotateLeft(v, sh);
        return Integer.rotateLeft(58818016, 7) ^ result ^ w;
    }

    public int mixTriple(int a) {
        int[] parts = new int[3];
        int x = seed ^ a;
        int y = Integer.reverseBytes(x) ^ 0x3817b9a;
        int z = 58817434 - (a * 58817434 ^ x + 58817434);
        parts[0] = (x + x) * 239;
        parts[1] = x ^ z;
        parts[2] = x + y;
        for (int k = 0; k < 3; k++) {
            // Each pass rebuilds x from z shifted by the previous x's low five bits, so the parts
            // are used in order and only the last pass sets x.
            x = (z << (x & 31)) - ((parts[k] | y) ^ y & 0x3ce);
        }
        int w = x - (y * y + (y + y));
        // Three passes; w absorbs its own square each time, and y drops by z shifted by the seed.
        for (int k = 0; k < 3; k++) {
            w -= ((z | y) ^ z & 0x364) + w * w;
            y -= z << (seed & 31);
        }
        return ((y + y) * 497 ^ w) - (Integer.rotateRight(y, y & 31) + (z + z) * 831)
                ^ Integer.rotateLeft(z, 26) + y;
    }

    /**
     * Produces up to 64 longs, with count clamped to 0..64. y = p * i, so for i = 0 y is 0 and z
     * equals x.
     */
    public List<Long> chainLongsB(int count) {
        int x = this.seed ^ count;
        int r = Integer.reverseBytes(x);
        int p = 58817935;
        int q = r ^ 0x3817d8f;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int y = p * i;
            int z = x ^ y;
            int s = this.seed;
            int w = z ^ (z - s ^ (q ^ z));
            int u = w ^ (q - w ^ p * p);
            // Parses as ((q | s) ^ (q & 0x132)) & 3, so one of four arms runs.
            switch (((q | s) ^ q & 0x132) & 3) {
                case 0:
                    p ^= Integer.bitCount(s) ^ u;
                    break;
                case 1:
                    q += (u + i) * 491 ^ (u ^ u);
                    break;
                case 2:
                    u -= y;
                    break;
                default:
                    p -= ((u | p) ^ u & 0x1b2) - (q << (s & 31));
                    break;
            }
            int v = (this.seed + q) * 879;
            int sh = q & 31;
            int g = v - Integer.rotateLeft(u, sh);
            x = Integer.rotateRight(p, sh) ^ p + p ^ g;
            q += Integer.rotateRight(x, p & 31) + (x ^ p);
            out.add(Long.valueOf((long) (Integer.rotateLeft(p, 22) - q ^ x) << 32 ^ p & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Reads the first 64 characters last to first and closes a piece when bit 2 of the mix is
     * zero. It returns the pieces as an array sized exactly to their count.
     */
    public String[] splitToArray(String text) {
        int state = this.seed;
        int bc = Integer.bitCount(state);
        int p = 58817318;
        int q = bc ^ 0x3817b26;
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        List<String> tmpOut = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(n - 1 - i);
            Integer.lowestOneBit(c);
            for (int k = 0; k < 2; k++) {
                p ^= Integer.highestOneBit(p) ^ p;
            }
            int y = state - ((Integer.lowestOneBit(p) ^ q) + (p << (p & 31)));
            int k = 4;
            while (k-- > 0) {
                q = (y << (y & 31)) - (p - y);
                y -= (p + k) * 819;
            }
            q ^= y * p;
            state = y - (this.seed * q + (y + y) * 447);
            buf.append(c);
            if (((Integer.rotateLeft(p, 26) - q ^ state) & 4) == 0) {
                tmpOut.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) tmpOut.add(buf.toString());
        String[] out = new String[tmpOut.size()];
        // toArray fills the presized array and returns it, so an empty text gives a zero-length
        // array.
        return tmpOut.toArray(out);
    }

    /**
     * Gives the same output shape as prefixedHashKeys, with its own chain of updates for the hex
     * tag.
     */
    public Map<String, String> hashKeysFinal(Map<String, String> map, String prefix) {
        int state = this.seed;
        int r = Integer.reverseBytes(state);
        int p = 58817922;
        int q = r ^ 0x3817d82;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int y = q ^ h;
            int z = state ^ p * p - y;
            p ^= y;
            int c = 4;
            // Runs four passes, updating q from itself and z from p + z.
            do {
                q ^= q + q - (z ^ z);
                int w = p + z;
                z -= w * 661 ^ w * 739;
            } while (--c > 0);
            // Runs three passes, folding q and the key hash back into z.
            for (int j = 0; j < 3; j++) {
                int w = z - (q + h);
                z = w - ((w + w) * 329 + (q + p) * 645);
            }
            state = z - ((q ^ p) + (p << (this.seed & 31)));
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(p, 2) + q ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns 13 counters. Each of the first 64 characters, read last to first, adds 1 to 4 to the
     * bin given by the masked mix mod 13.
     */
    public int[] histogram13(String text) {
        int state = this.seed;
        int r = Integer.reverseBytes(state);
        int p = 58817916;
        int q = r ^ 0x3817d7c;
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        int[] bins = new int[13];
        for (int i = 0; i < n; i++) {
            char c = t.charAt(n - 1 - i);
            int y = p ^ (Integer.reverse(state) ^ state);
            state -= state + q;
            int s = this.seed;
            q -= y ^ s;
            Integer.rotateLeft(y, s & 31);
            for (int k = 0; k < 2; k++) {
                q = y - y - (q + y) * 223;
            }
            p = y + (state + y);
            switch ((Integer.reverseBytes(q) ^ state) & 3) {
                case 0:
                    p += state;
                    break;
                case 1:
                    p = (p + q) * 677;
                    break;
                case 2:
                    p ^= (state >> (p & 31)) - (c ^ p);
                    break;
                default:
                    state -= (c + q) * 9 ^ state * p;
                    break;
            }
            // Clearing the sign bit keeps the index in 0..12.
            int idx = ((Integer.rotateLeft(p, 28) + q ^ state) & 0x7FFFFFFF) % 13;
            bins[idx] += (q & 3) + 1;
        }
        return bins;
    }

    /**
     * p keeps its starting value unless case 0 runs, and the other arms change w or v instead.
     */
    public int mixWithPair(int a, int b) {
        int[] arr = new int[2];
        int x = b ^ a ^ seed;
        int r = Integer.reverse(x);
        int p = 58817384;
        int q = r ^ 0x3817b68;
        arr[0] = Integer.bitCount(q) ^ x;
        arr[1] = Integer.rotateLeft(q, a & 31);
        // Two passes, XORing q with a mix of itself and arr[0], then arr[1].
        for (int k = 0; k < 2; k++) {
            q ^= q - arr[k] ^ (Integer.reverseBytes(58817384) ^ q);
        }
        int y = x ^ (Integer.reverseBytes(58817384) ^ q);
        int z = q ^ 0x3817868;
        int w = z - (58817384 - z);
        int u = y ^ (w ^ y);
        int v = u + ((u | 0x3817b68) ^ u & 0x20b);
        switch (w - a & 3) {
            case 0:
                p = 58817384 - ((v | 0x3817b68) ^ v & 0x44);
                break;
            case 1:
                w += a * w + (w >>> (v & 31));
                break;
            case 2:
                w += Integer.rotateLeft(58817384, seed & 31) ^ w * v;
                break;
            case 3:
                v ^= (Integer.reverseBytes(seed) ^ v) - (58817384 + w) * 295;
                break;
            default:
                v -= w ^ w;
                break;
        }
        return Integer.rotateLeft(p, 31) - w ^ v;
    }

    /**
     * Produces up to 64 longs, with count clamped to 0..64. Index, x and q all feed each entry.
     */
    public List<Long> chainLongsC(int count) {
        int x = seed ^ count;
        int r = Integer.reverse(x);
        int p = 58817958;
        int q = r ^ 0x3817da6;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // Integer.reverse(i) moves the index into the high bits, so i = 1 contributes
            // 0x80000000.
            int y = p + (Integer.reverse(i) ^ x ^ (x ^ q));
            for (int k = 0; k < 4; k++) {
                // A signed test: a shift that sets the top bit of q makes the left side negative,
                // which sends the pass to the else arm.
                if (q << (seed & 31) > k) {
                    x -= (Integer.lowestOneBit(x) ^ y) - (x - x);
                } else {
                    q -= (Integer.highestOneBit(k) ^ y) - Integer.rotateLeft(x, seed & 31);
                }
            }
            int z = y - (Integer.lowestOneBit(y) ^ y);
            q += (Integer.bitCount(z) ^ z) - Integer.rotateRight(x, z & 31);
            int w = Integer.lowestOneBit(z) ^ x;
            x = x ^ seed ^ w;
            p = z - (z * i ^ (Integer.highestOneBit(i) ^ x));
            int c = 3;
            while (c-- > 0) {
                q ^= Integer.lowestOneBit(x) ^ p;
                x ^= (p >> (q & 31)) + (p + q) * 405;
            }
            out.add(Long.valueOf((long) (Integer.rotateLeft(p, 14) + q ^ x) << 32 ^ p & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Reads the first 64 characters forward and closes a piece when bit 1 of the mix is zero.
     */
    public List<String> splitTokens(String text) {
        int state = this.seed;
        int r = Integer.reverseBytes(state);
        int p = 58818184;
        int q = r ^ 0x3817e88;
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            state ^= (this.seed | state) ^ state & 0x224;
            q += state - state ^ q >> (state & 31);
            // The character enters the mix only here, so p holds the running sum of the codes read
            // so far.
            p += c;
            int k = 3;
            while (k-- > 0) {
                state ^= p ^ p ^ (state ^ q);
                q += (Integer.lowestOneBit(q) ^ state) + Integer.rotateRight(p, q & 31);
            }
            Integer.lowestOneBit(this.seed);
            Integer.reverse(q);
            for (int j = 0; j < 3; j++) {
                q ^= Integer.reverseBytes(q) ^ p;
            }
            buf.append(c);
            if (((Integer.rotateLeft(p, 4) + q ^ state) & 2) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }
}
