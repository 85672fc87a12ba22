/*
 * Turns ints, strings, arrays, matrices and string maps into seeded pseudo-random hashes, packed
 * longs, histograms, buckets, sorted arrays and token splits. Each method loads the public field
 * seed and a method-specific constant into a few int locals, runs a fixed number of add, xor,
 * multiply, shift and rotate rounds in 32-bit wraparound arithmetic, and builds its result from
 * the final locals. Nothing in the class assigns seed, so a result depends only on the arguments
 * and the seed at call time; changing seed changes every later result. Input sizes are capped at
 * 64 characters, 32 array elements, 16 by 16 matrix cells or 64 generated items, so the work per
 * call is bounded.
 */
package app.hash16;

import hashing.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Each instance holds its own seed, so two instances with different seeds give different outputs
 * for the same arguments.
 */
public final class HashMixer7 {
    /**
     * Read at the start of every method and mixed into most rounds; it is not final, so assigning
     * it changes every later output of this instance.
     */
    public int seed = 691060;
    public final long salt = 522348541L;

    /**
     * Passes n through a new MixHasher3 on each call, then folds that value y together with seed
     * through two loops of rounds; y also sets the final left-shift distance through its low five
     * bits.
     */
    public int scramble(int n) {
        int y = new MixHasher3().mixValue(n);
        int s = seed ^ y;
        int t = Integer.bitCount(s) ^ 0x1F226807;
        for (int i = 0; i < 3; i++) {
            // The shift distance is the low five bits of s itself; for example s = 0 gives 0,
            // which is not 11, so the rotate branch runs.
            if (s >>> (s & 31) != 11) {
                s ^= Integer.rotateRight(t, t & 31);
            } else {
                // Expands to s = s*522348551 - t in wraparound arithmetic, because s - (s + t -
                // s*C) leaves C*s - t.
                s -= s + t - s * 522348551;
            }
        }
        int v = s - (t - 522348551);
        // Subtraction binds tighter than xor, so this is (t - v - y) ^ (t - seed).
        int u = t - v - y ^ t - seed;
        for (int i = 0; i < 2; i++) {
            v = v + (u ^ y ^ t * t) ^ ((t | seed) ^ t & 0x2FD) + (seed ^ u);
        }
        // Shift, then additive operators, then xor: ((v << (y & 31)) - (v ^ reverse(seed)) +
        // seed*t) ^ rotl(u, 17) ^ t.
        return (v << (y & 31)) - (v ^ Integer.reverse(seed)) + seed * t ^ Integer.rotateLeft(u, 17) ^ t;
    }

    /**
     * Mixes x, y and seed into u, v and z, uses the low bytes of z and u to offset |x| and |y|,
     * takes the greatest common divisor of the two offset values and xors it with a mix of the
     * same locals.
     */
    public long combineLong(int x, int y) {
        int s = x ^ y ^ seed;
        int t = Integer.bitCount(s) ^ 0x1F226A0F;
        for (int i = 0; i < 2; i++) {
            if ((522349071 + seed) * 465 != t) {
                t ^= 522349071 - t + Integer.rotateLeft(s, seed & 31);
            } else {
                s += Integer.rotateRight(s, 15);
            }
        }
        // The & binds looser than +, so the distance is (t + (highestOneBit(seed) ^ t)) & 31;
        // rotateRight would use only the low five bits anyway.
        int u = 522349071 - Integer.rotateRight(s, t + (Integer.highestOneBit(seed) ^ t) & 31);
        int v = Integer.rotateLeft(s, seed & 31);
        int w;
        if (s - s < 14) {
            s += (v + s) * 501;
            w = Integer.reverse(v) ^ s;
        } else {
            w = (v + v) * 281;
        }
        int z = s - w;
        // Casting to long before Math.abs lets Integer.MIN_VALUE become 2147483648 instead of
        // staying negative; adding a low byte plus 1 keeps both operands at least 1, so the loop
        // below starts with a nonzero divisor and ends with a positive gcd.
        long first = Math.abs((long) x) + (z & 0xFF) + 1L;
        long second = Math.abs((long) y) + (u & 0xFF) + 1L;
        // Euclid's algorithm on the adjusted operands
        while (second != 0L) {
            long tmp = first % second;
            first = second;
            second = tmp;
        }
        // The int on the right is widened with sign extension, so when it is negative the upper 32
        // bits of the gcd are flipped as well.
        return first ^ (z ^ Integer.rotateLeft(u, 22) ^ v);
    }

    /**
     * Returns min(64, max(0, n)) packed longs, so zero or negative n yields an empty list; r, s
     * and t carry over between iterations, so each value depends on all earlier ones.
     */
    public List<Long> generateLongs(int n) {
        int s = seed ^ n;
        int r = 522349147;
        int t = Integer.reverse(s) ^ 0x1F226A5B;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            // Counts down from limit - 1 to 0; for n = 3 it takes 2, 1, 0. On the last pass rem is
            // 0, so the w * rem term drops out and t is reset to 0.
            int rem = limit - 1 - i;
            int p;
            int q;
            if (t + r != 31) {
                r ^= (s + s) * 967;
                p = r + r;
                q = seed * s;
            } else {
                p = seed | t;
                q = t & 0x107;
            }
            int w = r + (p ^ q) - (s + t - Integer.rotateLeft(s, rem & 31));
            for (int j = 0; j < 3; j++) {
                t ^= (Integer.reverseBytes(w) ^ w) - ((t | s) ^ t & 0x76);
                s ^= t - seed;
            }
            // Since & binds tighter than ^, the right part is (seed | w) ^ (w & 0x33).
            r = w * rem ^ ((seed | w) ^ w & 0x33);
            t = s * rem;
            // The high word is shifted into bits 32 to 63; the low word is masked with 0xFFFFFFFFL
            // so its sign bit is not extended over the high word by the xor.
            out.add(((long) (Integer.rotateLeft(r, 17) + t ^ s) << 32) ^ (r & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Combines x, y and seed into s, t, r and u, then the low two bits of u ^ seed pick one of
     * four updates before the final combine.
     */
    public int mixPair(int x, int y) {
        int s = y ^ x ^ seed;
        int t = Integer.reverse(s) ^ 0x1F2269F5;
        int r = 522349045 + (t - seed ^ s + 522349045);
        // The r terms cancel under xor, so u starts equal to reverseBytes(seed).
        int u = r ^ (Integer.reverseBytes(seed) ^ r);
        for (int i = 0; i < 1; i++) {
            u += s ^ u;
            t ^= Integer.reverseBytes(seed);
        }
        switch ((u ^ seed) & 3) {
            case 0: t ^= x + t ^ u * t; break;
            case 1: u += x + t; break;
            case 2: s += (s | s) ^ s & 0x11C ^ (t ^ seed); break;
            // s - (s - u) leaves s equal to u.
            case 3: s -= s - u; break;
            default: u ^= s + s - (Integer.lowestOneBit(seed) ^ s); break;
        }
        // Subtraction binds first, so the result is (t - s) ^ s ^ rotl(u, 13) ^ t.
        return t - s ^ s ^ Integer.rotateLeft(u, 13) ^ t;
    }

    /**
     * Treats null as empty and runs one step per character for the first 64; each step adds the
     * same weight (t & 3) + 1 to one of 12 bins, because t is set once before the loop and never
     * changed in it.
     */
    public int[] charHistogram(String str) {
        int state = seed;
        int r = 522349054;
        int t = Integer.bitCount(state) ^ 0x1F2269FE;
        if (str == null) {
            str = "";
        }
        int lim = Math.min(str.length(), 64);
        int[] histo = new int[12];
        for (int k = 0; k < lim; k++) {
            str.charAt(k);
            int p = r + (t + r);
            int q;
            if ((state + state) * 387 <= t) {
                p += p * state;
                q = state - p;
            } else {
                q = p ^ state ^ seed * state;
            }
            int u = state ^ q;
            int rot = Integer.rotateLeft(p, t & 31);
            // Addition and & come before xor here: r becomes p - (rot ^ ((u | seed) ^ (u &
            // 0x3D5))).
            r = p - (rot ^ ((u | seed) ^ u & 0x3D5));
            state = u + (r >> (seed & 31));
            // Clearing the sign bit keeps the value non-negative, so % 12 gives an index 0 to 11;
            // a negative value would give a negative index and throw.
            histo[((Integer.rotateLeft(r, 2) ^ state ^ t) & 0x7FFFFFFF) % 12] += (t & 3) + 1;
        }
        return histo;
    }

    /**
     * Copies each entry into a new insertion-ordered map under the key prefix + key + hex suffix;
     * null in gives an empty map and null prefix is treated as empty. r, t and state carry over
     * between entries, so a key's suffix depends on every key before it and reordering the input
     * changes the suffixes.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int state = seed;
        int r = 522349063;
        int t = Integer.reverse(state) ^ 0x1F226A07;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text "null", so a null key and the key
            // "null" are hashed alike.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // Cases 0 and 1 update t; the other two selector values leave t unchanged.
            switch ((Integer.bitCount(h) ^ r) & 3) {
                case 0: t = t + r - (t + state) * 105; break;
                case 1: t ^= Integer.highestOneBit(t) ^ t; break;
                default: Integer.reverse(seed); break;
            }
            // The two t terms cancel, so s starts each entry equal to seed.
            int s = seed ^ t ^ t;
            int p = Integer.rotateRight(r, r & 31);
            for (int q = 0; q < 4; q++) {
                s *= r;
                p -= seed + r + (s + p) * 403;
            }
            // The s terms cancel under xor, so t becomes the bit-reversed hash of the key.
            t = s ^ (Integer.reverse(h) ^ s ^ (s ^ s));
            state = p + (h + r) * 943;
            r = r ^ seed ^ (state + seed) * 675;
            // toHexString prints the int as unsigned hex without leading zeros, so the suffix is 1
            // to 8 characters; if two entries produce the same output key, the later value
            // replaces the earlier one.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(r, 14) + t ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Uses the low five bits of n as a rotation and shift distance, runs two conditional rounds
     * that update either u or r, then folds u, r, s, n and seed into one int.
     */
    public int mixValue(int n) {
        int s = seed ^ n;
        int r = 522349237;
        int t = Integer.reverse(s) ^ 0x1F226AB5;
        int shift = n & 31;
        // Additive operators bind tighter than xor: t ^ (rotl(t, shift) - (s + t)*143).
        int u = t ^ Integer.rotateLeft(t, shift) - (s + t) * 143;
        for (int i = 0; i < 2; i++) {
            if ((u + r) * 243 <= r) {
                u ^= u * u - (s << shift);
            } else {
                r += ((r | r) ^ r & 0x3DE) - (u + s) * 475;
            }
        }
        // The arithmetic shift distance is the low five bits of s.
        int v = u - ((u >> (s & 31)) - (s + n) * 849) + s;
        return v - n ^ ((r | seed) ^ r & 0xC1) ^ v
                ^ (s - ((r + seed) * 215 + (seed + r) * 133) ^ Integer.rotateLeft(r, 24));
    }

    /**
     * Returns running totals: cums[j] is the sum of the first j + 1 packed longs, and the long sum
     * wraps silently on overflow. Null gives an empty array and at most 32 elements are read.
     */
    public long[] cumulativeLongs(int[] arr) {
        int state = seed;
        Integer.reverse(state);
        int lim = arr == null ? 0 : Math.min(arr.length, 32);
        long[] cums = new long[lim];
        int r = 522349416;
        long acc = 0L;
        for (int j = 0; j < lim; j++) {
            int v = arr[j];
            int base = state ^ state;
            r ^= state * r + seed * r;
            // base is state ^ state, which is zero, so the rotation distance is 0 and u reduces to
            // state ^ (r + state)*155.
            int u = base ^ (Integer.rotateLeft(state, base & 31) ^ (r + state) * 155);
            // The low two bits of u + v pick one of four updates, so the input value v influences
            // r or u here.
            switch ((u + v) & 3) {
                case 0: r ^= v; break;
                case 1: u *= seed; break;
                case 2: u ^= u * u ^ Integer.rotateLeft(u, r & 31); break;
                default: u ^= state; break;
            }
            // Packed the same way as the other long builders: high word from the mix, low word r
            // masked to avoid sign extension.
            acc += ((long) (Integer.rotateLeft(r, 9) + u ^ state) << 32) ^ (r & 0xFFFFFFFFL);
            cums[j] = acc;
        }
        return cums;
    }

    /**
     * Null is treated as empty; for each of the first 64 characters, t, q, r and s are updated and
     * the character enters through q and w, so changing any character changes the later state. n
     * only seeds s and t at the start.
     */
    public int hashString(String str, int n) {
        int s = n ^ seed;
        int r = 522348954;
        int t = Integer.reverse(s) ^ 0x1F22699A;
        if (str == null) {
            str = "";
        }
        int lim = Math.min(str.length(), 64);
        for (int j = 0; j < lim; j++) {
            char ch = str.charAt(j);
            int q = s + (s ^ r ^ r + seed);
            int p = r & 31;
            // q - q is zero, so this adds t >>> p to t.
            t -= q - q - (t >>> p);
            switch ((Integer.reverseBytes(seed) ^ r) & 3) {
                // t - (t - r) leaves t equal to r.
                case 0: t -= t - r; break;
                case 1: q = r * ch - (r + ch) * 191; break;
                default: q = ((t | q) ^ t & 0x314) - (q >> p); break;
            }
            // Runs four passes, with idx from 3 down to 0 entering the t update.
            for (int idx = 3; idx >= 0; idx--) {
                if ((t ^ seed) <= q) {
                    q = (q ^ Integer.reverse(q)) + (q >>> (t & 31));
                } else {
                    t ^= q + idx + (seed + t) * 189;
                }
            }
            int w = ch * q;
            // Doubles r and adds w = ch * q, so each character's product feeds all later rounds.
            r = r + r + w;
            s = q ^ w;
        }
        return Integer.rotateLeft(r, 21) ^ s ^ t;
    }

    /**
     * Mixes x, y and seed through one signed comparison that either rebuilds v from x or updates
     * h, then folds v and h into the result.
     */
    public int mixTwo(int x, int y) {
        int s = y ^ x ^ seed;
        int t = Integer.reverse(s) ^ 0x1F226BC2;
        int v = s + (Integer.highestOneBit(522349506) ^ t);
        int h = t + 1044699012;
        // Precedence gives ((v | x) ^ (v & 0x21E)) >= h as a signed comparison.
        if (((v | x) ^ v & 0x21E) >= h) {
            int rot = Integer.rotateLeft(522349506, 2);
            // Evaluates as (rot & 0x266) ^ (x | rot).
            v = rot & 0x266 ^ (x | rot);
        } else {
            h ^= seed + h;
        }
        int w = v + ((522349506 + v) * 689 + (h + v) * 7);
        return Integer.rotateLeft(522349506, 15) - h ^ w;
    }

    /**
     * Reads the first 64 characters from last to first and adds a weight of 1 to 4, taken from (t
     * & 3) + 1, to one of 8 bins; t is recomputed from each character, so the weights vary per
     * step.
     */
    public int[] charHistogram8(String str) {
        int state = seed;
        int t = Integer.bitCount(state) ^ 0x1F226896;
        if (str == null) {
            str = "";
        }
        int lim = Math.min(str.length(), 64);
        int[] h = new int[8];
        for (int i = 0; i < lim; i++) {
            char ch = str.charAt(lim - 1 - i);
            state += Integer.rotateRight(522348694, seed & 31);
            for (int j = 0; j < 1; j++) {
                // Shift binds tighter than xor: state ^ (((0x1F226896 | ch) ^ 0x16) ^ (state <<
                // (seed & 31))).
                int u = state ^ ((0x1F226896 | ch) ^ 0x16 ^ state << (seed & 31));
                state = u + (((t | 0x1F226896) ^ t & 0x79) + u * u);
            }
            t = seed * state - (state - ch) ^ (state ^ 0x1F226896);
            // Masking the sign bit before % 8 keeps the bin index in 0 to 7.
            h[((Integer.rotateLeft(522348694, 19) - t ^ state) & 0x7FFFFFFF) % 8] += (t & 3) + 1;
        }
        return h;
    }

    /**
     * Walks the first 32 elements from last to first and appends v ^ t, not v itself, to bucket 0,
     * 1 or 2; the insertion-ordered map lists buckets in the order they are first used, and only
     * used buckets appear. Null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByModulo3(int[] arr) {
        int state = seed;
        int r = 522348983;
        int t = Integer.reverse(state) ^ 0x1F2269B7;
        int lim = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int j = 0; j < lim; j++) {
            int v = arr[lim - 1 - j];
            int u = state ^ Integer.reverseBytes(seed) ^ ((state | t) ^ state & 0x244);
            Integer.rotateLeft(r, t & 31);
            for (int w = 0; w < 4; w++) {
                // r and seed do not change inside this loop, so u is reduced by the same amount
                // four times.
                u -= ((r | seed) ^ r & 0x1D2) - (Integer.highestOneBit(seed) ^ r);
            }
            r = (r + t) * 795 + (u + v);
            // The left-shift distance is the low five bits of the freshly updated r.
            t -= (t << (r & 31)) + (Integer.reverse(u) ^ u);
            state = u - (r + r) * 747;
            int bucket = ((Integer.rotateLeft(r, 22) - t ^ state) & 0x7FFFFFFF) % 3;
            List<Integer> bl = out.get(bucket);
            if (bl == null) {
                bl = new ArrayList<>();
                out.put(bucket, bl);
            }
            // Stores v xored with the t computed for this element, so callers get mixed values
            // rather than the originals.
            bl.add(v ^ t);
        }
        return out;
    }

    /**
     * Adds 1 to one of 15 bins for each of the first 64 characters, so the bins always sum to
     * min(length, 64); state advances by fixed amounts, so the bins depend only on seed and that
     * count.
     */
    public int[] charHistogram15(String str) {
        int state = seed;
        Integer.reverseBytes(state);
        if (str == null) {
            str = "";
        }
        int limit = Math.min(str.length(), 64);
        int[] hist = new int[15];
        for (int i = 0; i < limit; i++) {
            str.charAt(limit - 1 - i);
            state += 522348872;
            for (int j = 0; j < 3; j++) {
                // j & 31 equals j here, so the three passes add rotations of the constant by 0, 1
                // and 2.
                state = state + 1044697874 - (0 - Integer.rotateRight(522349002, j & 31));
            }
            hist[((Integer.rotateLeft(522349002, 10) ^ state) & 0x7FFFFFFF) % 15]++;
        }
        return hist;
    }

    /**
     * Builds up to 32 mixed values into a new array, then sorts that array in place; the argument
     * array is only read.
     */
    public int[] mixAndSort(int[] arr, boolean descending) {
        int state = seed;
        int r = 522349265;
        int t = Integer.reverseBytes(state) ^ 0x1F226AD1;
        int lim = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[lim];
        for (int idx = 0; idx < lim; idx++) {
            // Each input element enters only through its low five bits, used as the shift distance
            // for r.
            r += (t ^ state) - (r >>> (arr[idx] & 31));
            state ^= t * t;
            for (int j = 0; j < 4; j++) {
                r -= t >>> (r & 31);
            }
            t += state + r - seed * t;
            out[idx] = Integer.rotateLeft(r, 8) + t ^ state;
        }
        // insertion sort
        for (int i = 1; i < lim; i++) {
            int key = out[i];
            int j;
            // Strict comparisons stop at equal keys, so equal values keep their order; ascending
            // [5, 3, 5] ends as [3, 5, 5].
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            // The loop stops one slot below where key belongs; for ascending [5, 3] at i = 1, j
            // goes from 0 to -1, and j++ puts 3 at index 0.
            j++;
            out[j] = key;
        }
        return out;
    }

    /**
     * Runs exactly two rounds that update u and s, then a signed test on a rotation of u picks how
     * s or w is finished before the combine.
     */
    public int mixWithRotate(int x, int y) {
        int s = y ^ x ^ seed;
        int t = Integer.bitCount(s) ^ 0x1F226B65 ^ s;
        int r = 522349413 + ((t | x) ^ t & 0x240);
        int u = Integer.reverseBytes(x) ^ r ^ t;
        int rounds = 2;
        do {
            u += s - r - (s + u) * 683;
            s = Integer.reverseBytes(seed) ^ u ^ u * r;
        } while (--rounds > 0);
        // Parses as ((r + r)*827 + (r << (r & 31))) ^ r.
        int w = (r + r) * 827 + (r << (r & 31)) ^ r;
        if (Integer.rotateLeft(u, seed & 31) >= 19) {
            s = w + w;
        } else {
            w = s - w + (u + s);
        }
        return u ^ (s ^ Integer.rotateLeft(w, 16));
    }

    /**
     * Like prefixKeys in shape but with its own rounds; null in gives an empty map, null prefix is
     * treated as empty, and r, t and state carry across entries so later suffixes depend on
     * earlier keys.
     */
    public Map<String, String> hashKeys(Map<String, String> in, String prefix) {
        int state = seed;
        int r = 522348967;
        int t = Integer.reverseBytes(state) ^ 0x1F2269A7;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> en : in.entrySet()) {
            String key = String.valueOf(en.getKey());
            int keyHash = key.hashCode();
            // The low two bits of state, rotated right by the key hash's low five bits, choose the
            // update.
            switch (Integer.rotateRight(state, keyHash & 31) & 3) {
                case 0: state ^= state - seed ^ (Integer.bitCount(keyHash) ^ r); break;
                case 1: t -= state + keyHash; break;
                case 2: r -= Integer.rotateRight(t, r & 31) ^ Integer.rotateRight(state, seed & 31); break;
                // r - r cancels, so r becomes r ^ t.
                default: r = r - r + (r ^ t); break;
            }
            int u = (t ^ state * keyHash + ((r | state) ^ r & 0x21E) ^ r) + (seed ^ state);
            for (int i = 0; i < 2; i++) {
                // u*state equals u in wraparound arithmetic when u*(state - 1) is a multiple of
                // 2^32, for example when u is 0 or state is 1.
                if (u * state == u) {
                    u = (u ^ state) - (r - seed);
                } else {
                    // Sets state to 2*state - u.
                    state -= u - state;
                }
            }
            t = u * state + ((keyHash | r) ^ r & 0x2AA);
            // Same key format as prefixKeys: prefix, original key, then an unsigned hex suffix of
            // 1 to 8 characters; colliding output keys keep the later value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(r, 1) + t ^ state), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Maps up to 32 input elements to mixed values, then selection-sorts them ascending or
     * descending in a new array; the argument array is only read.
     */
    public int[] sortArray(int[] arr, boolean descending) {
        int state = seed;
        int r = 522349389;
        int t = Integer.reverse(state) ^ 0x1F226B4D;
        int lim = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[lim];
        for (int idx = 0; idx < lim; idx++) {
            int v = arr[idx];
            int w = t ^ r - state;
            // t becomes 3*w.
            t = w + (w + w);
            r = t ^ v ^ seed * t;
            Integer.rotateRight(t, r & 31);
            Integer.rotateLeft(t, v & 31);
            for (int k = 0; k < 4; k++) {
                r ^= (t + t) * 43;
            }
            out[idx] = Integer.rotateLeft(r, 26) + t ^ state;
        }
        // selection sort
        for (int i = 0; i < lim; i++) {
            int best = i;
            for (int j = i + 1; j < lim; j++) {
                // Finds the smallest (or largest) remaining value; ascending [3, 1, 2] swaps to
                // [1, 3, 2], then [1, 2, 3].
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // The swap also runs when best equals i, which leaves the array unchanged; selection
            // sort can reorder equal values.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Runs one round per element for up to 32 elements, null giving zero rounds, and packs r, t
     * and state into one long.
     */
    public long foldLongs(long[] arr) {
        int state = seed;
        int r = 522349358;
        int t = Integer.reverseBytes(state) ^ 0x1F226B2E;
        int lim = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < lim; i++) {
            long v = arr[i];
            switch ((state ^ state) & 3) {
                case 0: t += (state >>> (seed & 31)) + (seed ^ r); break;
                case 1: state ^= (t << (state & 31)) - r * r; break;
                default: state -= t - state - Integer.rotateLeft(state, seed & 31); break;
            }
            state -= (Integer.reverseBytes(state) ^ state) + (r + t) * 217;
            r = (state >> (state & 31)) - state * t + t;
        }
        // High word from rotl(r, 9) - t ^ state, low word from r masked to 32 bits.
        return ((long) (Integer.rotateLeft(r, 9) - t ^ state) << 32) ^ (r & 0xFFFFFFFFL);
    }

    /**
     * Returns a new byte array of min(length, 32) bytes, empty for null; n only seeds s.
     */
    public byte[] mixBytes(byte[] data, int n) {
        int s = n ^ seed;
        Integer.bitCount(s);
        int lim = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[lim];
        int r = 522349054;
        for (int idx = 0; idx < lim; idx++) {
            byte v = data[idx];
            s += s - s;
            int t = s ^ r;
            // Unsigned shift, so the comparison sees a non-negative value.
            if (r >>> (seed & 31) >= 24) {
                r = Integer.rotateRight(s, r & 31) - (t + v);
            } else {
                r += ((t | seed) ^ t & 0x154) - seed * s;
            }
            int u = t + (t + t) * 335;
            switch (Integer.rotateLeft(u, seed & 31) & 3) {
                case 0: r -= v; break;
                case 1: u = r * r; break;
                case 2: s -= (s | s) ^ s & 0xD2 ^ u - s; break;
                default: u -= s * u - (seed ^ r); break;
            }
            // The cast keeps only the low 8 bits of the mixed int.
            out[idx] = (byte) (Integer.rotateLeft(r, 7) ^ s ^ u);
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first, appends each to the current token and ends
     * the token when bit 2 of a mix is zero, so each token holds characters in reverse order.
     * Joining all tokens gives the reversed prefix, no token is empty, and empty or null input
     * gives an empty array.
     */
    public String[] splitTokens(String str) {
        int state = seed;
        int r = 522348807;
        int t = Integer.bitCount(state) ^ 0x1F226907;
        if (str == null) {
            str = "";
        }
        int lim = Math.min(str.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char ch = str.charAt(lim - 1 - i);
            int shift = state & 31;
            int u = t ^ Integer.rotateLeft(t, shift);
            int rounds = 2;
            int inner = 2;
            do {
                // Parses as ((u | r) ^ (u & 0x2FE)) == 1.
                if (((u | r) ^ u & 0x2FE) == 1) {
                    // r - r cancels, so r becomes (state + u)*641.
                    r = r - r + (state + u) * 641;
                } else {
                    u -= ((state | u) ^ state & 0x291) - (u ^ inner);
                }
            } while (--inner > 0);
            int p = state << (u & 31);
            int w = r ^ Integer.rotateRight(p, shift) - (state ^ r);
            // Post-decrement tests 2 and then 1, so this also runs twice.
            while (rounds-- > 0) {
                state = w - state ^ (Integer.highestOneBit(p) ^ w);
                w ^= seed ^ p;
            }
            // Addition first: w ^ (p + state).
            r = w ^ p + state;
            t = (state ^ r) - ((state | ch) ^ state & 0x35B);
            cur.append(ch);
            if (((Integer.rotateLeft(r, 31) - t ^ state) & 4) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the trailing characters that did not hit a split point, for example the final
        // character when the last check is nonzero.
        if (cur.length() > 0) {
            tokens.add(cur.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Null is treated as empty; each of the first 64 characters restarts r at its char code, then
     * r, s and t are mixed, so every character affects the result through s and t.
     */
    public int hashWithSeed(String str, int n) {
        int s = n ^ seed;
        int r = 522348814;
        int t = Integer.reverseBytes(s) ^ 0x1F22690E;
        if (str == null) {
            str = "";
        }
        int lim = Math.min(str.length(), 64);
        for (int i = 0; i < lim; i++) {
            int[] arr = new int[2];
            // r - (r - ch) leaves r equal to the character code.
            r -= r - str.charAt(i);
            s -= t + r + (r ^ s);
            arr[0] = t * t;
            arr[1] = (seed + r) * 933;
            for (int j = 0; j < 2; j++) {
                // Parses as rotl(t, arr[j] & 31) ^ (r << (seed & 31)), with arr supplying two
                // different rotation distances.
                r ^= Integer.rotateLeft(t, arr[j] & 31) ^ r << (seed & 31);
            }
            // t is shifted left, not rotated, by the low five bits of s, so high bits fall off
            // each step.
            t <<= s & 31;
        }
        return Integer.rotateLeft(r, 28) - t ^ s;
    }

    /**
     * Maps up to 32 elements through rounds that carry state and r between elements, then
     * selection-sorts the results in a new array.
     */
    public int[] sortMixed(int[] arr, boolean descending) {
        int state = seed;
        Integer.reverseBytes(state);
        int lim = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[lim];
        int r = 522349340;
        for (int idx = 0; idx < lim; idx++) {
            int v = arr[idx];
            int u = state - v;
            Integer.bitCount(u);
            for (int m = 0; m < 3; m++) {
                state = u * r;
            }
            int w = state - Integer.rotateLeft(state, v & 31) ^ (u + u) * 807;
            int l = 1;
            // Post-decrement tests 1 > 0 once with l already 0 inside, so r becomes w*557.
            while (l-- > 0) {
                r = (w + l) * 557;
            }
            state = w - (r - w);
            out[idx] = Integer.rotateLeft(r, 5) - u ^ state;
        }
        // selection sort
        for (int i2 = 0; i2 < lim; i2++) {
            int b2 = i2;
            for (int j2 = i2 + 1; j2 < lim; j2++) {
                if (descending ? out[j2] > out[b2] : out[j2] < out[b2]) {
                    b2 = j2;
                }
            }
            int tmp2 = out[i2];
            out[i2] = out[b2];
            out[b2] = tmp2;
        }
        return out;
    }

    /**
     * Returns one character per input character, up to 64, built from the input read from last to
     * first; each output character is 6 mixed bits plus 32, so it lies between space and
     * underscore.
     */
    public String mixString(String str) {
        int state = seed;
        int r = 522348715;
        int t = Integer.reverseBytes(state) ^ 0x1F2268AB;
        if (str == null) {
            str = "";
        }
        int lim = Math.min(str.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char ch = str.charAt(lim - 1 - i);
            int d = 4;
            do {
                // d runs 4, 3, 2, 1, so four passes.
                if ((r + d) * 77 != d) {
                    t = t + state ^ (state + r) * 661;
                } else {
                    state = (Integer.reverseBytes(state) ^ r) - (state + d) * 461;
                }
            } while (--d > 0);
            for (int c = 0; c < 3; c++) {
                // The arithmetic shift applies to the whole sum: r = (r + ((t >>> k) - ((state |
                // ch) ^ (state & 0x39C)))) >> k, with k = seed & 31.
                r = r + ((t >>> (seed & 31)) - ((state | ch) ^ state & 0x39C)) >> (seed & 31);
            }
            r -= state - t - (r + state);
            int w = t + (t + t);
            state += Integer.bitCount(r) ^ w ^ Integer.rotateLeft(r, state & 31);
            t = w + state * r;
            // Masking to 0x3F gives 0 to 63, and +32 moves it into printable ASCII 32 to 95.
            out.append((char) (((Integer.rotateLeft(r, 2) ^ state ^ t) & 0x3F) + 32));
        }
        return out.toString();
    }

    /**
     * Returns min(64, max(0, n)) packed longs, with idx counting down to 0; r, s and t carry from
     * one item to the next.
     */
    public List<Long> expandLongs(int n) {
        int s = seed ^ n;
        int r = 522349339;
        int t = Integer.bitCount(s) ^ 0x1F226B1B;
        List<Long> outs = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int k = 0; k < limit; k++) {
            int idx = limit - 1 - k;
            for (int i = 0; i < 3; i++) {
                // Three passes; the ternary tests ((r | t) ^ (r & 0xAF)) != t to choose which term
                // to add to s.
                s += ((r | t) ^ r & 0xAF) != t ? t * idx + (t ^ idx) : t << (r & 31);
            }
            int w = s - ((idx | t) ^ t & 0x311);
            r = Integer.reverseBytes(r) ^ t;
            s = w ^ (Integer.rotateLeft(t, seed & 31) ^ w + r);
            t = r + r + (r >> (r & 31));
            // Packed like the other long builders, with r masked into the low word.
            outs.add(((long) (Integer.rotateLeft(r, 6) ^ s ^ t) << 32) ^ (r & 0xFFFFFFFFL));
        }
        return outs;
    }

    /**
     * Folds n and seed through three rounds on t, then combines r, s, t and comp; precedence in
     * the return gives comp ^ (rotl(...) - t).
     */
    public int mixSingle(int n) {
        int s = seed ^ n;
        int t = Integer.reverseBytes(s) ^ 0x1F226946;
        int r = (seed ^ 0x1F226946) - (Integer.highestOneBit(522348870) ^ t);
        for (int k = 0; k < 3; k++) {
            t += s * t - (Integer.reverseBytes(n) ^ t);
            r = Integer.rotateRight(s, seed & 31);
        }
        int comp = (r + r) * 723 ^ (s + seed) * 691;
        return comp ^ Integer.rotateLeft(r + ((Integer.lowestOneBit(t) ^ t) + ((comp | r) ^ comp & 0x19)), 8) - t;
    }

    /**
     * Walks the first 32 elements from last to first and appends v ^ t to one of ten buckets keyed
     * 0 to 9, in order of first use; null gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByModulo10(int[] arr) {
        int state = seed;
        int r = 522349107;
        int t = Integer.bitCount(state) ^ 0x1F226A33;
        int lim = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int k = 0; k < lim; k++) {
            int v = arr[lim - 1 - k];
            if ((Integer.lowestOneBit(state) ^ state) >= t) {
                t += Integer.rotateLeft(t, seed & 31);
            } else {
                state += r ^ Integer.reverseBytes(seed);
            }
            int u = ((seed | t) ^ t & 0x102) - Integer.rotateRight(state, t & 31);
            r = u ^ t * u;
            t = Integer.rotateRight(r, r & 31);
            Integer.reverse(state);
            Integer.highestOneBit(v);
            for (int m = 0; m < 3; m++) {
                state = state * t - Integer.rotateLeft(r, t & 31);
            }
            // Clearing the sign bit keeps the remainder in 0 to 9.
            int d = ((Integer.rotateLeft(r, 16) ^ state ^ t) & 0x7FFFFFFF) % 10;
            List<Integer> bucket = out.get(d);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(d, bucket);
            }
            bucket.add(v ^ t);
        }
        return out;
    }

    /**
     * Null is treated as empty; the first 64 characters are read from last to first and each
     * enters p and the rotation of w, while n only seeds s and t.
     */
    public int digestString(String str, int n) {
        int s = n ^ seed;
        int r = 522349312;
        int t = Integer.reverseBytes(s) ^ 0x1F226B00;
        if (str == null) {
            str = "";
        }
        int lim = Math.min(str.length(), 64);
        for (int i = 0; i < lim; i++) {
            char ch = str.charAt(lim - 1 - i);
            int q = 2;
            do {
                // t - (r + t) leaves t equal to -r.
                t -= r + t;
                s += r ^ t;
            } while (--q > 0);
            int p = s + ((r ^ s) - (r + ch));
            // r ^ r is zero, so w is (-(t >> (seed & 31))) ^ seed*r.
            int w = (r ^ r) - (t >> (seed & 31)) ^ seed * r;
            r = (Integer.bitCount(r) ^ w) + w * w;
            int adjust = p ^ Integer.rotateLeft(w, ch & 31);
            // The adjust terms cancel, so s is reset to seed at the end of every step.
            s = adjust - (adjust - seed);
            t = r * r;
        }
        return Integer.rotateLeft(r, 28) + t ^ s;
    }

    /**
     * Mixes n and seed into r, u, v and w, runs four conditional rounds indexed by k, then
     * combines v, u and w.
     */
    public int mixFinal(int n) {
        int s = seed ^ n;
        int t = Integer.reverse(s) ^ 0x1F226A2C;
        int r = (0x1F226A2C ^ (Integer.reverseBytes(seed) ^ s ^ ((t | s) ^ t & 0x156))) + (t * n - s * t);
        // r ^ r is zero, so u equals t.
        int u = t + (r ^ r);
        int v = r + (u - n - u * seed);
        int w = s + (s >>> (seed & 31));
        for (int k = 0; k < 4; k++) {
            // Unsigned shift by k for k from 0 to 3; when it exceeds k, v is set to u, since v +
            // (u - v) is u.
            if (v >>> (k & 31) > k) {
                v += u - v;
            } else {
                w = ((u | v) ^ u & 0x299) - (v ^ v);
            }
        }
        return Integer.rotateLeft(v, 12) + u ^ w;
    }

    /**
     * Walks the first 32 elements from last to first into eight buckets; the tree map keeps bucket
     * keys sorted ascending 0 to 7, unlike the insertion-ordered maps elsewhere.
     */
    public Map<Integer, List<Integer>> bucketByModulo8(int[] arr) {
        int state = seed;
        int r = 522349041;
        int t = Integer.reverse(state) ^ 0x1F2269F1;
        int lim = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> outm = new TreeMap<>();
        for (int k = 0; k < lim; k++) {
            int v = arr[lim - 1 - k];
            // Since state | state is state, this is state ^ (state & 0x2DD), which clears the bits
            // of 0x2DD in state.
            state = state & 0x2DD ^ (state | state);
            if ((r & 0x232 ^ (r | t)) <= t) {
                t += t ^ v;
            } else {
                state = t + t + (state ^ Integer.lowestOneBit(t));
            }
            // The rotation distance comes from the low five bits of the input value.
            r = Integer.rotateLeft(state, v & 31) + (state - seed);
            int h = ((Integer.rotateLeft(r, 4) ^ state ^ t) & 0x7FFFFFFF) % 8;
            List<Integer> bl = outm.get(h);
            if (bl == null) {
                bl = new ArrayList<>();
                outm.put(h, bl);
            }
            bl.add(v ^ t);
        }
        return outm;
    }

    /**
     * Splits the first 64 characters, read from last to first, into reversed tokens, ending a
     * token when bits 1 and 2 of a mix are both zero; no token is empty and leftover characters
     * form a final token.
     */
    public List<String> splitWords(String str) {
        int state = seed;
        int r = 522349267;
        int t = Integer.bitCount(state) ^ 0x1F226AD3;
        if (str == null) {
            str = "";
        }
        int lim = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char ch = str.charAt(lim - 1 - i);
            t ^= t * r + t * t;
            Integer.highestOneBit(state);
            Integer.rotateRight(t, r & 31);
            Integer.rotateRight(t, state & 31);
            for (int e = 0; e < 3; e++) {
                // Reduces to r = t - ((state | t) ^ (state & 0x2F1)), repeated three times.
                r -= r - t + ((state | t) ^ state & 0x2F1);
            }
            int e = 3;
            // e runs 3, 2, 1, so t is multiplied by r three times.
            do {
                t *= r;
                r ^= (state | seed) ^ state & 0x78;
            } while (--e > 0);
            int w = r - ((t + t) * 353 ^ ((r | seed) ^ r & 0x14B));
            // t - t is zero, so this xors state with ch - t.
            state ^= t - t - (t - ch);
            r = w + ((seed | w) ^ w & 0x2CD);
            cur.append(ch);
            if (((Integer.rotateLeft(r, 7) ^ state ^ t) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Scales each of up to 32 inputs by a positive factor (1 to 128) / (|t| + 1); the divisor is
     * at least 1, so there is no division by zero, zero stays zero, NaN stays NaN and infinities
     * keep their sign.
     */
    public double[] normalizeDoubles(double[] data) {
        int state = seed;
        int r = 522349407;
        int t = Integer.reverse(state) ^ 0x1F226B5F;
        int lim = data == null ? 0 : Math.min(data.length, 32);
        double[] outd = new double[lim];
        for (int k = 0; k < lim; k++) {
            // The cast keeps the low 32 bits of the IEEE bit pattern; for 1.0 those bits are all
            // zero.
            int v = (int) Double.doubleToLongBits(data[k]);
            r += state >> (state & 31) ^ t >> (seed & 31);
            state -= (state | r) ^ state & 0x41 ^ (Integer.lowestOneBit(seed) ^ r);
            int u = t - (r - r * r) + (state >> (v & 31));
            int w = u ^ ((u | u) ^ u & 0x14A);
            t = w - (Integer.rotateLeft(w, w & 31) - v * state);
            // t is converted to double before Math.abs, so Integer.MIN_VALUE gives 2147483648.0
            // instead of a negative number.
            outd[k] = data[k] * (((Integer.rotateLeft(r, 26) ^ state ^ t) & 0x7F) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return outd;
    }

    /**
     * Mixes x, y and seed into m and z, offsets |x| by the low byte of m plus 1 and |y| by a fixed
     * 190, then returns their gcd xored with a mix.
     */
    public long combineGcdLong(int x, int y) {
        int s = x ^ y ^ seed;
        int t = Integer.reverse(s) ^ 0x1F2269BD;
        int r = s ^ (0x1F2269BD ^ s) - (522348989 + t);
        // The r terms cancel, so u is the lowest set bit of t, or 0 when t is 0.
        int u = r ^ (Integer.lowestOneBit(t) ^ r);
        int v = u - ((u | 0x1F2269BD) ^ u & 0x361);
        int w = v ^ t * v;
        // Both xor pairs cancel, so z equals t.
        int z = t + (t ^ t ^ (w ^ w));
        int m = w + ((seed + z) * 661 - z * z);
        long first = Math.abs((long) x) + (m & 0xFF) + 1L;
        // |y| + 190 is always at least 190, so the loop starts with a nonzero divisor; for x = 10,
        // y = 0 and m & 0xFF = 0 the operands are 11 and 190, with gcd 1.
        long second = Math.abs((long) y) + 189 + 1L;
        // Euclid's algorithm on the adjusted operands
        while (second != 0L) {
            long tmp = first % second;
            first = second;
            second = tmp;
        }
        return first ^ (m ^ Integer.rotateLeft(522348989, 2) - z);
    }

    /**
     * Walks the first 32 elements from last to first into thirteen buckets 0 to 12, in order of
     * first use, storing v ^ t.
     */
    public Map<Integer, List<Integer>> bucketByModulo13(int[] arr) {
        int state = seed;
        int r = 522349168;
        int t = Integer.reverseBytes(state) ^ 0x1F226A70;
        int lim = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> res = new LinkedHashMap<>();
        for (int k = 0; k < lim; k++) {
            int v = arr[lim - 1 - k];
            // t | t is t, so tt is a copy of t.
            int tt = t | t;
            int u = state + (t & 0x2F4 ^ tt);
            r += u - seed;
            int wi = 2;
            do {
                if (t >>> (t & 31) <= u) {
                    r ^= t * v - ((seed | u) ^ u & 0x154);
                } else {
                    u ^= t & 0x392 ^ tt;
                }
            } while (--wi > 0);
            t += r * u - (u - v);
            // u - u is zero, so state becomes u.
            state = u ^ u - u;
            int bucket = ((Integer.rotateLeft(r, 10) + t ^ state) & 0x7FFFFFFF) % 13;
            List<Integer> lst = res.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                res.put(bucket, lst);
            }
            lst.add(v ^ t);
        }
        return res;
    }

    /**
     * Mixes n and seed through two conditional rounds on r and t, then two on u, and combines u, z
     * and t.
     */
    public int mixTail(int n) {
        int s = n ^ seed;
        int r = 522349488;
        int t = Integer.bitCount(s) ^ 0x1F226BB0;
        int u = s + (s + s) * 977;
        for (int i = 0; i < 2; i++) {
            if ((seed + t) * 729 > 6) {
                r -= t + r ^ r * r;
            } else {
                t = u * r;
            }
        }
        int rounds = 2;
        int w = r + (r + u) * 459;
        int z = w - (seed + w) * 477;
        do {
            // reverseBytes moves rounds into the top byte, comparing 0x02000000 and then
            // 0x01000000 xor u against z.
            if ((Integer.reverseBytes(rounds) ^ u) > z) {
                u = (u + u) * 109 + (t + t);
            } else {
                u -= (t + t) * 833 + t * u;
            }
        } while (--rounds > 0);
        // Addition first: u ^ (rotl(...) + t).
        return u ^ Integer.rotateLeft(z ^ ((u | z) ^ u & 0x2F0) - (seed ^ z), 4) + t;
    }

    /**
     * Returns a new array of min(length, 32) mixed values, empty for null; state, r and t carry
     * over, so each output depends on that element and all earlier ones.
     */
    public int[] transformArray(int[] arr) {
        int state = seed;
        int r = 522349095;
        int t = Integer.reverseBytes(state) ^ 0x1F226A27;
        int lim = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[lim];
        for (int idx = 0; idx < lim; idx++) {
            int v = arr[idx];
            t ^= r * state - (seed + state) * 155;
            int u = r + (state * v ^ (state + t) * 869);
            int dbl = t + t;
            int w = u - (dbl * 659 - Integer.rotateLeft(state, u & 31));
            int shift = w & 31;
            for (int q = 0; q < 3; q++) {
                state = state - w - dbl * 441;
            }
            int z = w + ((t >> shift) - Integer.rotateRight(state, v & 31));
            int sum = state + t;
            // sum*79 + sum is sum*80; parses as (z - sum*80) ^ (bitCount(v) ^ t).
            r = z - (sum * 79 + sum) ^ (Integer.bitCount(v) ^ t);
            state -= r - state + Integer.rotateRight(r, state & 31);
            out[idx] = Integer.rotateLeft(r, 25) - t ^ state;
        }
        return out;
    }

    /**
     * Mixes x, y and seed into r, s, t and u, chooses how to finish w or r from the sign of x,
     * then combines w, r and z.
     */
    public int mixRotate(int x, int y) {
        int s = y ^ x ^ seed;
        int r = 522348876;
        int t = Integer.reverse(s) ^ 0x1F22694C;
        switch (t - t & 3) {
            case 0: r = 522348876 + (Integer.reverseBytes(522348876) ^ t); break;
            case 1: r = 0x1F22694C ^ x ^ s >> (x & 31); break;
            case 2: s += (Integer.bitCount(t) ^ s) - (s + x) * 277; break;
            case 3: s -= 522348876 >>> (s & 31); break;
            default: t += Integer.reverse(x) ^ s; break;
        }
        int u = t + ((Integer.bitCount(s) ^ t) + (s - seed));
        int w = s ^ (u << (s & 31)) + Integer.rotateRight(u, x & 31);
        // w - w is zero, so the first branch runs when x is zero or positive.
        if (w - w <= x) {
            w = (r >>> (u & 31)) + (x ^ r);
        } else {
            r ^= Integer.rotateLeft(r, seed & 31) - (r + r) * 407;
        }
        int z = seed ^ w;
        // Addition first: w ^ (rotl(r, 18) + z).
        return w ^ Integer.rotateLeft(r, 18) + z;
    }

    /**
     * Visits up to 16 rows and 16 columns per row in row-major order, skipping null rows and
     * allowing rows of different lengths, and packs the final r, state and t into a long.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int r = 522348774;
        int t = Integer.bitCount(state) ^ 0x1F2268E6;
        int i2 = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < i2; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int j2 = Math.min(row.length, 16);
                for (int j = 0; j < j2; j++) {
                    int v = matrix[i][j];
                    int rounds = 4;
                    // Four passes, each using the current low five bits of r as the shift.
                    do {
                        int shift = r & 31;
                        t -= ((t | t) ^ t & 0x1B8) + Integer.rotateRight(state, shift);
                        r = Integer.rotateLeft(t, shift);
                    } while (--rounds > 0);
                    // Arithmetic shift by the low five bits of v, then xor: state ^ (r >> (v &
                    // 31)).
                    int u = state ^ r >> (v & 31);
                    r ^= Integer.rotateRight(r, r & 31) ^ (u ^ u);
                    switch (((r | v) ^ r & 0x2A0) & 3) {
                        case 0: t += (v + r) * 245; break;
                        case 1: t = (u | v) ^ u & 0x2A1; t += u >>> (u & 31); break;
                        case 2: t -= t >>> (r & 31); break;
                        default: u += (v | t) ^ t & 0x2CD; break;
                    }
                    state = u * r ^ (r ^ t);
                }
            }
        }
        return ((long) (Integer.rotateLeft(r, 15) ^ state ^ t) << 32) ^ (r & 0xFFFFFFFFL);
    }

    /**
     * Mixes x, y and seed into u, w and r, offsets |x| and |y| by the low bytes of w and r plus 1,
     * and xors their gcd with a further mix.
     */
    public long combineLongPair(int x, int y) {
        int s = x ^ y ^ seed;
        int t = Integer.reverseBytes(s) ^ 0x1F2268C6;
        int r = 522348742 + ((s | t) ^ s & 0x37B);
        int u = t ^ (s ^ x);
        int w = s + (r * r - (s - s));
        int k = 3;
        // k runs 3, 2, 1, which are also the rotation distances used in the else branch.
        do {
            if (((w | r) ^ w & 0x2EE) <= w) {
                u ^= Integer.rotateLeft(w, u & 31) - (Integer.lowestOneBit(w) ^ w);
            } else {
                w = Integer.rotateLeft(r, k & 31);
            }
        } while (--k > 0);
        int z = u ^ Integer.lowestOneBit(w);
        // Same overflow and termination rules as combineLong: long abs and the added 1 keep both
        // operands positive.
        long first = Math.abs((long) x) + (w & 0xFF) + 1L;
        long second = Math.abs((long) y) + (r & 0xFF) + 1L;
        // Euclid's algorithm on the adjusted operands
        while (second != 0L) {
            long tmp = first % second;
            first = second;
            second = tmp;
        }
        return first ^ (w ^ Integer.rotateLeft(r, 25) - z);
    }

    /**
     * Folds up to 16 by 16 cells row-major, skipping null rows, and packs r, t and state into a
     * long the same way as hashMatrix but with its own rounds.
     */
    public long foldMatrix(int[][] m) {
        int state = seed;
        int r = 522349267;
        int t = Integer.bitCount(state) ^ 0x1F226AD3;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] rr = m[i];
            if (rr != null) {
                int cols = Math.min(rr.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = m[i][j];
                    int u = t - (seed * t - (Integer.bitCount(r) ^ state));
                    for (int count = 0; count < 2; count++) {
                        if (((state | state) ^ state & 0x96) != 27) {
                            state ^= Integer.rotateLeft(r, state & 31);
                        } else {
                            state = r >> (state & 31) ^ r * state;
                        }
                    }
                    int w = r - (r + seed + (seed ^ u));
                    // Shifts w left by the cell's low five bits, so the cell value enters t here
                    // and later enters r.
                    t = (w << (v & 31)) - Integer.rotateLeft(u, w & 31);
                    for (int k = 0; k < 3; k++) {
                        w -= (w | t) ^ w & 0x365;
                        state ^= t - k ^ seed + state;
                    }
                    r = w - ((v + state) * 623 ^ (Integer.reverseBytes(state) ^ t));
                }
            }
        }
        return ((long) (Integer.rotateLeft(r, 25) - t ^ state) << 32) ^ (r & 0xFFFFFFFFL);
    }

    /**
     * Walks the first 32 values from last to first into ten buckets 0 to 9 in order of first use,
     * storing v ^ t; null gives an empty map.
     */
    public Map<Integer, List<Integer>> partitionByHash(int[] values) {
        int state = seed;
        int r = 522348923;
        int t = Integer.bitCount(state) ^ 0x1F22697B;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int idx = 0; idx < lim; idx++) {
            int v = values[lim - 1 - idx];
            // The outer state terms cancel, leaving t ^ (state - v).
            int u = state ^ (state ^ t ^ state - v);
            switch (u * v & 3) {
                case 0: r ^= seed ^ r; break;
                case 1: t += (r | u) ^ r & 0x294; break;
                case 2: r += Integer.rotateLeft(r, u & 31); break;
                case 3: r += (seed + t) * 373; break;
                default: t = (seed | r) ^ r & 0x1C ^ ((r | v) ^ r & 0xF); break;
            }
            int[] tmpVals = new int[3];
            int w = r - u ^ Integer.rotateLeft(t, u & 31);
            state = w - (r + w);
            tmpVals[0] = Integer.reverse(seed) ^ t;
            tmpVals[1] = state - v;
            tmpVals[2] = seed ^ t;
            for (int ii = 0; ii < 3; ii++) {
                // t ^ t is zero, so each pass adds bitCount(tmpVals[ii]) ^ state to t.
                t += t ^ t ^ (Integer.bitCount(tmpVals[ii]) ^ state);
            }
            // Clearing the sign bit keeps the remainder in 0 to 9.
            int bucket = ((Integer.rotateLeft(r, 8) - t ^ state) & 0x7FFFFFFF) % 10;
            List<Integer> bl = out.get(bucket);
            if (bl == null) {
                bl = new ArrayList<>();
                out.put(bucket, bl);
            }
            bl.add(v ^ t);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read from last to first, into reversed tokens, ending a
     * token when the low two bits of a mix are zero; leftover characters form the last token and
     * no token is empty.
     */
    public List<String> splitOnHash(String str) {
        int state = seed;
        int r = 522348788;
        int t = Integer.bitCount(state) ^ 0x1F2268F4;
        if (str == null) {
            str = "";
        }
        int lim = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int k = 0; k < lim; k++) {
            char ch = str.charAt(lim - 1 - k);
            int u = state * state - Integer.rotateLeft(state, ch & 31);
            int w = Integer.rotateRight(r, t & 31) ^ r << (u & 31) ^ u;
            int z = r + Integer.rotateRight(t, w & 31);
            // In wraparound arithmetic this is not simply w > 0: a positive w that overflows z + w
            // makes it false, and a negative w that wraps makes it true.
            if (z + w > z) {
                z -= w + w ^ (Integer.reverseBytes(ch) ^ t);
                // Parses as (z*t) ^ (t - z).
                state = z * t ^ t - z;
            } else {
                state = w - (w - ch ^ w * z);
            }
            // Addition first: z ^ (seed + state).
            r = z ^ seed + state;
            cur.append(ch);
            if (((Integer.rotateLeft(r, 13) - t ^ state) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }
}
