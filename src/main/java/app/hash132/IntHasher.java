/*
 * Deterministic bit-mixing routines that turn ints, strings, byte, long and double arrays, string
 * maps and int grids into scrambled ints, packed longs, arrays, chunk lists, tagged maps or
 * bucketed groups. Every method starts its own local accumulators from the public seed field,
 * fixed constants and its inputs, so calls share no state and can run in any order; only a change
 * to seed between calls changes later results. Most methods cap their work at 32 array elements,
 * 64 characters or a 16 by 16 grid, and treat a null input as empty. mixWithMixer is the one place
 * that reaches outside the class, feeding ScrambleHasher2.digestInt into its mix.
 */
package app.hash132;

import app.hash81.ScrambleHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Instances differ only through seed: two instances with equal seed fields return equal results
 * for equal inputs, apart from whatever ScrambleHasher2 contributes in mixWithMixer.
 */
public final class IntHasher {

    /**
     * Public and non-final, so callers can reseed between calls; each method reads it afresh, so a
     * new value applies from the next call onward.
     */
    public int seed = 692341;
    /**
     * Fixed by the constructor; transformBytes, scrambleBytes and scrambleBytesAlt take an int
     * parameter also named salt, which shadows this field inside those methods.
     */
    public final long salt;

    public IntHasher() {
        salt = 810294011L;
    }

    // key transforms
    public Map<String, String> hashMapKeys(Map<String, String> map, String prefix) {
        // The hex suffix added to each key is built only from seed and running state chained
        // across entries; neither the key nor the value is read by the mixing, so the suffix
        // depends on seed and the entry's position alone.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 810294715;
        int mix = bitCount ^ 0x304c1dbb;
        // LinkedHashMap keeps output entries in the input map's iteration order, and a null map
        // yields this empty map rather than null.
        Map<String, String> r = new LinkedHashMap<>();
        if (map == null) return r;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text "null"; values get the same treatment
            // at the put below.
            String k = String.valueOf(e.getKey());
            int[] parts = new int[2];
            parts[0] = mix << (seed & 0x1f);
            int product = parts[1] = state * mix;
            for (int j = 0; j < 2; j++) {
                // Each pass assigns h afresh rather than accumulating, so the h leaving the loop
                // is the one computed from parts[1].
                h = state >> (parts[j] & 0x1f) ^ product;
            }
            int t = mix ^ h;
            // h - h is zero and subtraction binds tighter than xor, so u is state ^ t.
            int u = state ^ t - (h - h);
            h += t;
            int rotated = Integer.rotateRight(h, mix & 0x1f);
            int current = seed;
            int v = u - (rotated - (h ^ current));
            mix += mix - current;
            // Three rounds fold mix into v and re-mix mix with the round number, so the state
            // carried to the next entry depends on how many entries came before.
            for (int round = 0; round < 3; round++) {
                v ^= mix * mix;
                mix ^= (mix + round) * 801 - (v + mix) * 305;
            }
            state = v - mix * h;
            // The output key is prefix + key + suffix; if two entries produce the same combined
            // text, the later entry's value replaces the earlier one.
            r.put(p + k + Integer.toHexString(Integer.rotateLeft(h, 3) ^ state ^ mix), String.valueOf(e.getValue()));
        }
        return r;
    }

    /**
     * Combines two ints with seed into one int; the result is rotateLeft(t, 30) ^ v ^ u, all
     * derived from a ^ b ^ seed and a.
     */
    public int mixPair(int a, int b) {
        int[] parts = new int[4];
        int h = b ^ a ^ seed;
        Integer.reverseBytes(h);
        // & binds tighter than ^, so this is 810294481 + (h ^ (h & 0x88)), that is h with bits 3
        // and 7 cleared; for h = 0xFF the added value is 0x77.
        int t = 810294481 + ((h | h) ^ h & 0x88);
        int u = t + h;
        parts[0] = t >> (seed & 0x1f);
        parts[1] = (h | a) ^ h & 0x26d;
        parts[2] = Integer.rotateRight(t, a & 0x1f);
        // The low five bits of u serve both as the left shift for parts[3] and as the rotation
        // inside v.
        int shift = u & 0x1f;
        parts[3] = u << shift;
        for (int j = 0; j < 4; j++) {
            int part = parts[j];
            // Each part feeds both an xor term and a rotation of h by the part's own low five
            // bits.
            h ^= (t ^ part) + Integer.rotateRight(h, part & 0x1f);
        }
        int v = seed * t + (Integer.rotateLeft(u, shift) + (t - a));
        return Integer.rotateLeft(t, 30) ^ v ^ u;
    }

    /**
     * Returns the index of the last element among the first 32 whose mixed value equals key, or -1
     * when none match or arr is null; acc and mix carry over between elements, so a match depends
     * on all earlier elements too.
     */
    public int findMatchIndex(int[] arr, int key) {
        int h = seed ^ key;
        int bitCount = Integer.bitCount(h);
        int acc = 810294203;
        int mix = bitCount ^ 0x304c1bbb;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            h += seed + mix;
            acc -= mix + v;
            // Parsed as (mix & 0x319) ^ (mix | acc).
            mix = mix & 0x319 ^ (mix | acc);
            for (int j = 0; j < 3; j++) {
                // acc and v stay fixed inside this loop, so h gets the same value on each pass
                // while mix is reduced three times.
                h = acc >>> (v & 0x1f);
                mix -= Integer.rotateLeft(acc, mix & 0x1f) ^ seed * h;
            }
            // Parsed as (rotateLeft(acc, 10) + mix) ^ h; idx is overwritten on every hit, which is
            // why the last match wins.
            if ((Integer.rotateLeft(acc, 10) + mix ^ h) == key) idx = i;
        }
        return idx;
    }

    /**
     * Splits the first 64 characters into consecutive pieces in original order; joining the pieces
     * gives back that prefix, and a null or empty string gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 810294021;
        int mix = reverseBytes ^ 0x304c1b05;
        String x = s == null ? "" : s;
        int n = Math.min(x.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder acc = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = x.charAt(i);
            // Parsed as (state & 0x21e) ^ (seed | state).
            mix += state & 0x21e ^ (seed | state);
            // The character's low five bits set this shift and the rotation that produces state
            // below.
            int shift = c & 0x1f;
            h += h >> shift;
            for (int j = 0; j < 3; j++) {
                int current = seed;
                // h ^ (h ^ current) equals current, so h holds seed when the next line reads it.
                h ^= h ^ current;
                mix += (h << (current & 0x1f)) - (Integer.highestOneBit(h) ^ mix);
            }
            state = Integer.rotateRight(h, shift);
            acc.append(c);
            // A piece ends after this character when bit 1 of the mixed value is clear; the
            // character is appended first, so pieces are never empty.
            if (((Integer.rotateLeft(h, 5) ^ state ^ mix) & 2) == 0) {
                out.add(acc.toString());
                acc = new StringBuilder();
            }
        }
        // Flushes characters left after the last boundary; skipped when the final character closed
        // a piece, which keeps empty strings out.
        if (acc.length() > 0) out.add(acc.toString());
        return out;
    }

    /**
     * Returns a new array of min(length, 32) bytes, one per input byte in order; a null input
     * gives an empty array.
     */
    public byte[] transformBytes(byte[] in, int salt) {
        int h = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 810294555;
        int mix = reverseBytes ^ 0x304c1d1b;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            int t = Integer.rotateRight(h, seed & 0x1f) + (seed ^ mix);
            h = t ^ (Integer.rotateRight(mix, mix & 0x1f) ^ (t ^ mix));
            for (int round = 4; round > 0; round--) {
                // Four rounds, each taking one branch by a signed comparison; acc is rebuilt in
                // the first branch and mix in the second, so later rounds see earlier updates.
                if ((Integer.reverse(mix) ^ acc) > mix) {
                    acc = (seed + mix) * 967 - mix * h;
                } else {
                    mix = seed ^ acc;
                }
            }
            // Parsed as mix ^ (((seed | acc) ^ (acc & 0x1a3)) - (b ^ h)); b is sign-extended, so a
            // byte of -1 enters as 0xFFFFFFFF.
            int u = mix ^ ((seed | acc) ^ acc & 0x1a3) - (b ^ h);
            mix = u - Integer.rotateLeft(u, h & 0x1f);
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 23) ^ h ^ mix);
        }
        return out;
    }

    public int scrambleInt(int x) {
        int h = seed ^ x;
        int bitCount = Integer.bitCount(h);
        int acc = 810294681;
        int mix = bitCount ^ 0x304c1d99;
        // The branch comes from two bits of a fixed constant rotated by mix's low five bits, and
        // mix depends only on the bit count of seed ^ x, so any inputs with the same bit count in
        // seed ^ x take the same branch.
        int low = Integer.rotateRight(810294681, mix & 0x1f) & 3;
        if (low == 0) {
            // Parsed as (h & 0xf4) ^ (h | x).
            h = h & 0xf4 ^ (h | x);
            int t = 810294681 >> (x & 0x1f);
            h -= t;
        } else if (low == 1) {
            int t = h - seed + (810294681 + x);
            h -= t;
        } else if (low == 2) {
            // Only this branch changes acc; the other three leave it at its starting constant.
            acc = 810294681 - (810294681 + h) * 511;
        } else {
            h >>>= x & 0x1f;
        }
        int lowest = mix ^ Integer.lowestOneBit(h);
        int diff = h - (acc >>> (seed & 0x1f));
        // Parsed as acc - ((lowest + lowest) ^ (lowest << (diff & 0x1f))), since addition binds
        // tighter than shift and shift tighter than xor.
        int result = acc - (lowest + lowest ^ lowest << (diff & 0x1f));
        for (int i = 0; i < 2; i++) {
            lowest = diff * x + (seed + diff) * 607 - diff;
        }
        // Parsed as (rotateLeft(result, 31) - lowest) ^ diff, where lowest is the value from the
        // loop, not the one used in result.
        return Integer.rotateLeft(result, 31) - lowest ^ diff;
    }

    /**
     * Same output shape as hashMapKeys, but the suffix also depends on each key's String.hashCode
     * through b0 and parts[0], besides seed and earlier entries.
     */
    public Map<String, String> hashMapKeysReverse(Map<String, String> map, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 810294355;
        int mix = reverse ^ 0x304c1c53;
        Map<String, String> r = new LinkedHashMap<>();
        if (map == null) return r;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            int[] parts = new int[3];
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int a0 = state + (h >>> (state & 0x1f));
            // Parsed as reverseBytes(h) ^ a0 ^ (a0 - kh).
            int b0 = h + (Integer.reverseBytes(h) ^ a0 ^ a0 - kh);
            parts[0] = Integer.bitCount(kh) ^ mix;
            parts[1] = b0 * a0;
            parts[2] = (mix + mix) * 789;
            for (int j = 0; j < 3; j++) {
                b0 += (mix ^ a0) - (parts[j] ^ mix);
            }
            // state, mix and h are all rewritten from b0, carrying this entry's key into the
            // suffixes of later entries.
            state = a0 + (Integer.rotateRight(mix, mix & 0x1f) ^ mix - b0);
            mix -= b0 - seed - Integer.rotateRight(mix, state & 0x1f);
            h = b0 - Integer.rotateRight(b0, seed & 0x1f);
            // Parsed as (rotateLeft(h, 25) + mix) ^ state; colliding combined keys keep the later
            // value.
            r.put(p + k + Integer.toHexString(Integer.rotateLeft(h, 25) + mix ^ state), String.valueOf(e.getValue()));
        }
        return r;
    }

    public int mixWithMixer(int x) {
        // A fresh ScrambleHasher2 per call; its digest of x is the only outside input, and the
        // rest of the mix uses m, seed and local constants.
        ScrambleHasher2 mixer = new ScrambleHasher2();
        int m = mixer.digestInt(x);
        int h = seed ^ m;
        int t = Integer.reverse(h) ^ 0x304c1b32;
        int a = 810294066 - (t + t);
        int b = t - ((a + h) * 689 ^ (h ^ t));
        // The do-while runs three times, with rounds at 3, 2 and 1 before the test fails at 0.
        int rounds = 3;
        do {
            int rot = h & 0x1f;
            // rot comes from h, which this loop does not change, so every pass shifts by the same
            // amount; parsed as (b ^ (b >> rot)) - (a >>> rot).
            b = (b ^ b >> rot) - (a >>> rot);
        } while (--rounds > 0);
        // The second part parses as (seed | b) ^ (b & 0x3c8).
        int[] parts = {(b + a) * 767, (seed | b) ^ b & 0x3c8, m ^ h, Integer.reverseBytes(h) ^ h};
        for (int i = 0; i < 4; i++) {
            int part = parts[i];
            h = b - part - (h >>> (part & 0x1f));
        }
        // Parsed as (rotateLeft(h >>> (a & 0x1f), 12) + b) ^ h.
        return Integer.rotateLeft(h >>> (a & 0x1f), 12) + b ^ h;
    }

    /**
     * Folds up to 16 rows of up to 16 cells into one long; null rows are skipped, rows may differ
     * in length, and a null grid returns the packing of the starting values.
     */
    public long digestGrid(int[][] grid) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 810294088;
        int mix = reverse ^ 0x304c1b48;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // The cell value reaches the digest only through mix below, which feeds t for the
                // next cell and the final packing.
                int v = grid[i][j];
                int t = state + state + (mix + state) * 307;
                h -= h - state - (Integer.reverse(state) ^ state);
                int k = 3;
                do {
                    int u = h - Integer.rotateLeft(t, t & 0x1f);
                    // u ^ u is zero, so each pass sets h to u + (t + k) * 871 with k at 3, 2 and
                    // 1.
                    h = u - ((u ^ u) - (t + k) * 871);
                } while (--k > 0);
                mix = state + v;
            }
        }
        // The high 32 bits come from the mixed int and the low 32 from h; the 0xFFFFFFFFL mask
        // stops h's sign from filling the high half.
        return ((long) (Integer.rotateLeft(h, 16) ^ state ^ mix) << 32) ^ (h & 0xFFFFFFFFL);
    }

    public int mixInt(int x) {
        int h = seed ^ x;
        int t = Integer.bitCount(h) ^ 0x304c1cc8;
        int a = (h ^ 0x70027b0) - 810294409;
        // Parsed as (810294472 + x) * 289 + ((a | x) ^ (a & 0x339)).
        int b = (810294472 + x) * 289 + ((a | x) ^ a & 0x339);
        // Parsed as rotateRight((x + b) ^ t, seed & 0x1f) ^ (a ^ rotateLeft(b, 28)); seed's low
        // five bits pick the rotation.
        return Integer.rotateRight(x + b ^ t, seed & 0x1f) ^ (a ^ Integer.rotateLeft(b, 28));
    }

    /**
     * Like splitChunks but walks the first 64 characters from last to first, so joining the pieces
     * gives that prefix reversed; for "abc" they join to "cba".
     */
    public List<String> splitChunksReversed(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 810294373;
        int mix = reverse ^ 0x304c1c65;
        String x = s == null ? "" : s;
        int n = Math.min(x.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder acc = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Index n - 1 - i reads the capped prefix backwards: a 100-character string is read
            // from index 63 down to 0, not from its end.
            char c = x.charAt(n - 1 - i);
            int t = state ^ mix ^ Integer.rotateLeft(state, h & 0x1f);
            h = (Integer.reverseBytes(seed) ^ mix) + t;
            state = h ^ h ^ h;
            int current = seed;
            mix += (mix >>> (current & 0x1f)) + ((current | h) ^ h & 0xc1);
            acc.append(c);
            // Parsed as ((rotateLeft(h, 16) - mix) ^ state) & 6; a boundary needs bits 1 and 2
            // both clear.
            if (((Integer.rotateLeft(h, 16) - mix ^ state) & 6) == 0) {
                out.add(acc.toString());
                acc = new StringBuilder();
            }
        }
        // Adds any characters left after the last boundary.
        if (acc.length() > 0) out.add(acc.toString());
        return out;
    }

    /**
     * Counts trimmed strings among the first 32 elements, keyed by the trimmed text plus a hex
     * tag; a null element counts as the empty string with its tag.
     */
    public Map<String, Integer> countTrimmedStrings(String[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 810294156;
        int mix = reverseBytes ^ 0x304c1b8c;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int code = s == null ? 0 : s.hashCode();
            int current = seed;
            // Parsed as (h - current) & 3; op 0 and 1 update state, while 2 and 3 update h.
            int op = h - current & 3;
            if (op == 0) state = mix - state - (state ^ Integer.reverse(mix));
            else if (op == 1) state += h - code ^ state + mix;
            else h ^= (current + state) * 489 + (h - code);
            for (int j = 0; j < 2; j++) {
                h ^= Integer.rotateLeft(mix, state & 0x1f);
                mix += (state >> (h & 0x1f)) + (h + h);
            }
            // h ^ h is zero, so state becomes h rotated right by the string hash's low five bits.
            state = h ^ h ^ Integer.rotateRight(h, code & 0x1f);
            int v = mix - (state ^ mix);
            int out = v + (v + v) * 633;
            h = h & 0x102 ^ (h | h) ^ ((h | out) ^ h & 0x9f);
            mix = out ^ out + out;
            String s2 = s == null ? "" : s.trim();
            // The tag is 0 to 31 in lowercase hex; " ab " with a masked value of 26 gives key
            // "ab1a". Because the tag comes from chained state, equal strings at different
            // positions can get different tags and separate counts.
            String key = s2 + Integer.toHexString((Integer.rotateLeft(h, 29) ^ state ^ mix) & 0x1f);
            Integer cur = m.get(key);
            // A first sighting stores 1 and later sightings of the same key add one; LinkedHashMap
            // keeps first-seen order.
            m.put(key, cur == null ? 1 : (cur + 1));
        }
        return m;
    }

    /**
     * Produces min(64, max(0, seedIn)) packed longs, so seedIn is both seed and length: 5 gives
     * five values, 100 gives 64, and anything below 1 gives an empty list.
     */
    public List<Long> longSequence(int seedIn) {
        int h = seed ^ seedIn;
        int reverseBytes = Integer.reverseBytes(h);
        int b = 810294212;
        int mix = reverseBytes ^ 0x304c1bc4;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seedIn));
        for (int i = 0; i < n; i++) {
            // k counts down from n - 1 to 0 and feeds both the rotation of b and the products
            // below.
            int k = n - 1 - i;
            int shift = k & 0x1f;
            int t = h + Integer.rotateLeft(b, shift);
            int u = b ^ t * k;
            h = t - (mix - u);
            // op comes from the lowest set bit of mix xored with u; branches 1 and 2 change mix,
            // the others change u.
            int op = (Integer.lowestOneBit(mix) ^ u) & 3;
            if (op == 0) u ^= Integer.rotateLeft(h, h & 0x1f) + Integer.rotateLeft(u, seed & 0x1f);
            else if (op == 1) mix -= Integer.rotateRight(h, h & 0x1f);
            else if (op == 2) mix -= u >> (h & 0x1f);
            else u -= (h << (u & 0x1f)) - (u >> shift);
            // Parsed as u ^ (u + mix + k * mix).
            b = u ^ u + mix + k * mix;
            // Packs the mixed int into the high half and b, masked against sign extension, into
            // the low half.
            long rl = ((long) (Integer.rotateLeft(b, 13) ^ h ^ mix) << 32) ^ (b & 0xFFFFFFFFL);
            out.add(rl);
        }
        return out;
    }

    /**
     * Same contract as findMatchIndex: the last matching index among the first 32 elements, or -1.
     */
    public int findMatchIndexAlt(int[] arr, int key) {
        int h = seed ^ key;
        int reverse = Integer.reverse(h);
        int b = 810294999;
        int mix = reverse ^ 0x304c1ed7;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int res = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            // Parsed as mix + ((seed | h) ^ (h & 0x18f)).
            int t = mix + ((seed | h) ^ h & 0x18f);
            int u = t - (Integer.rotateRight(b, b & 0x1f) ^ t - h);
            for (int round = 1; round > 0; round--) {
                int remaining = round - 1;
                if (b - remaining <= b) {
                    b += b + u;
                } else {
                    b -= b + b ^ seed + u;
                }
            }
            int k = 3;
            do {
                h -= (Integer.lowestOneBit(seed) ^ b) - (b >>> (h & 0x1f));
                // b += b + b triples b, so the three passes multiply it by 27 with wrapping; b = 2
                // becomes 54.
                b += b + b;
            } while (--k > 0);
            mix = u - ((Integer.lowestOneBit(seed) ^ u) + (b + u));
            // Parsed as (rotateLeft(b, 22) - mix) ^ h; later hits overwrite res.
            if ((Integer.rotateLeft(b, 22) - mix ^ h) == key) res = i;
        }
        return res;
    }

    /**
     * Buckets the first 32 elements, read from last to first, under keys 0 to 5, storing v ^ b
     * rather than v; a bucket list is created the first time its key appears, so only used keys
     * are present.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] arr) {
        int reverseBytes = Integer.reverseBytes(seed);
        int h = 810294567;
        int b = reverseBytes ^ 0x304c1d27;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // n - 1 - i walks the capped prefix backwards: a 40-element array is read from index
            // 31 down to 0.
            int v = arr[n - 1 - i];
            int first = Integer.rotateLeft(h, seed & 0x1f);
            int second = h + (seed + first);
            for (int round = 2; round > 0; round--) {
                first = b * v;
                second ^= second ^ second;
            }
            b -= second << (seed & 0x1f);
            h = second + (first << (b & 0x1f));
            for (int j = 0; j < 2; j++) {
                // Each of the two passes either adds first to b and scales by 381, or xors into h,
                // depending on whether rotated b equals 13.
                if (Integer.rotateRight(b, b & 0x1f) != 13) b = (b + first) * 381;
                else h ^= (first ^ first) + b * j;
            }
            // Clearing the sign bit before % 6 keeps the key in 0 to 5; a negative int would
            // otherwise give a negative remainder.
            int compare = ((first ^ Integer.rotateLeft(h, 4) + b) & 0x7fffffff) % 6;
            List<Integer> bucket = m.get(compare);
            if (bucket == null) { bucket = new ArrayList<>(); m.put(compare, bucket); }
            // The stored value is masked with the current b, so recovering v needs that same b.
            bucket.add(v ^ b);
        }
        return m;
    }

    /**
     * Same grid contract as digestGrid with different mixing; the cell value enters only through a
     * at the end of each cell.
     */
    public long digestGridAlt(int[][] grid) {
        int b = seed;
        int reverse = Integer.reverse(b);
        int h = 810294964;
        int a = reverse ^ 0x304c1eb4;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];
                int t = h - Integer.rotateLeft(b, h & 0x1f);
                // Parsed as a ^ (b + a).
                int u = a ^ b + a;
                h = t + ((b ^ u) + ((seed | b) ^ b & 0x57));
                for (int round = 2; round > 0; round--) {
                    int k = round - 1;
                    // The product can wrap, so the comparison is on the wrapped signed value; k
                    // runs 1 then 0.
                    if ((u + k) * 533 <= 18) {
                        u ^= (seed | h) ^ h & 0x27f;
                    } else {
                        b ^= b * b ^ (Integer.bitCount(h) ^ h);
                    }
                }
                // Parsed as u ^ ((v + h) ^ (reverseBytes(seed) ^ b)).
                a = u ^ (v + h ^ (Integer.reverseBytes(seed) ^ b));
            }
        }
        // The high half is the mixed int, the low half h with the mask keeping it unsigned.
        return ((long) (Integer.rotateLeft(h, 14) ^ b ^ a) << 32) ^ (h & 0xFFFFFFFFL);
    }

    /**
     * Returns each of the first 32 values times a positive factor, so signs, zeros, infinities and
     * NaN keep their kind, though a large finite value can overflow to infinity; a null input
     * gives an empty array.
     */
    public double[] scaleDoubles(double[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 810294927;
        int b = reverseBytes ^ 0x304c1e8f;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the double's IEEE bit pattern reach the mix.
            int vbits = (int) Double.doubleToLongBits(arr[i]);
            Integer.rotateLeft(h, b & 0x1f);
            Integer.reverseBytes(h);
            for (int k = 0; k < 3; k++) {
                // Parsed as h -= (b + h) ^ (state * state), three times.
                h -= b + h ^ state * state;
            }
            int rot = state - (b + state) * 381;
            int current = seed;
            int logit = b - (rot >>> (current & 0x1f));
            h -= (rot | h) ^ rot & 0x1ad;
            int t = rot - (h - logit);
            // vbits enters here, so each factor depends on its own value's bits and, through state
            // and b, on all earlier values.
            state = t ^ (vbits + t) * 171;
            b = logit - ((state >> (logit & 0x1f)) + (h >>> (current & 0x1f)));
            // The numerator is 1 to 128 and the denominator at least 1: masked 0 with b = 0 gives
            // factor 1.0, masked 127 with b = -1 gives 128 / 2 = 64. Casting b to double before
            // Math.abs keeps Integer.MIN_VALUE positive as 2147483648.0.
            out[i] = arr[i] * (((Integer.rotateLeft(h, 26) + b ^ state) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * mix is not reassigned in the loop, so the branch below is the same for every cell and is
     * fixed by seed.
     */
    public long digestGridThird(int[][] grid) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int v = 810294285;
        int mix = bitCount ^ 0x304c1c0d;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int b = grid[i][j];
                int mod = Integer.bitCount(mix) ^ mix;
                mod = mod & 0x3;
                if (mod == 0) {
                    int spread = Integer.rotateRight(v, b & 0x1f);
                    acc += spread;
                } else if (mod == 1) {
                    Integer.rotateLeft(v, acc & 0x1f);
                } else if (mod == 3) {
                    // Parsed as (mix >> (v & 0x1f)) ^ (b * mix).
                    int spread = mix >> (v & 0x1f) ^ b * mix;
                    acc += spread;
                }
                // Parsed as (acc | mix) ^ (acc & 0xcf).
                v = (acc | mix) ^ acc & 0xcf;
            }
        }
        // The high half is ((rotateLeft(v, 8) - mix) ^ acc), the low half v masked unsigned.
        return ((long) (Integer.rotateLeft(v, 8) - mix ^ acc) << 32) ^ (v & 0xFFFFFFFFL);
    }

    /**
     * Output has min(length, 32) bytes; salt enters only through the bit count of salt ^ seed, so
     * salts with equal such counts start from the same h.
     */
    public byte[] scrambleBytes(byte[] arr, int salt) {
        int bitCount = Integer.bitCount(salt ^ seed);
        int acc = 810294520;
        int h = bitCount ^ 0x304c1cf8;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte m = arr[i];
            int t = Integer.rotateLeft(acc, acc & 0x1f) + (acc - h);
            h += acc * h;
            for (int j = 0; j < 2; j++) {
                // reverseBytes(0) is 0 and reverseBytes(1) is 0x01000000, so the two passes
                // compare t with acc and with acc having bit 24 flipped.
                if ((Integer.reverseBytes(j) ^ acc) == t) {
                    h -= t ^ acc;
                } else {
                    // Parsed as t -= highestOneBit(acc) ^ t ^ ((h + h) * 945).
                    t -= Integer.highestOneBit(acc) ^ t ^ (h + h) * 945;
                }
            }
            // The byte is sign-extended and then byte-reversed, so 1 becomes 0x01000000 and -1
            // stays 0xFFFFFFFF.
            acc = Integer.reverseBytes(m) ^ t;
            // Parsed as (acc | t) ^ (acc & 0x1a7) ^ t ^ (rotateLeft(acc, 18) - h); the cast keeps
            // the low eight bits.
            out[i] = (byte) ((acc | t) ^ acc & 0x1a7 ^ t ^ Integer.rotateLeft(acc, 18) - h);
        }
        return out;
    }

    /**
     * Folds the first 32 longs into one packed long; a null array returns the packing of the
     * starting values.
     */
    public long digestLongs(long[] arr) {
        int b = seed;
        int reverseBytes = Integer.reverseBytes(b);
        int h = 810294177;
        int mix = reverseBytes ^ 0x304c1ba1;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // Parsed as (int) (v ^ (v >>> 32)), the fold Long.hashCode uses, so 1L and 1L << 32
            // both fold to 1.
            int lower = (int) (v ^ v >>> 32);
            b = h - mix;
            mix = h + mix + mix;
            // Parsed as ((mix | h) ^ (mix & 0x31a)) - (b - seed).
            int t = ((mix | h) ^ mix & 0x31a) - (b - seed);
            int k = 4;
            do {
                t ^= Integer.rotateLeft(b, mix & 0x1f);
                // b ^ b is zero, so each of the four passes sets b to (mix + t) * 261 using that
                // pass's t.
                b = (b ^ b) + (mix + t) * 261;
            } while (--k > 0);
            int u = t - (t * b + lower * t);
            h = u - (u + u) * 637;
        }
        // The high half is (rotateLeft(h, 20) - mix) ^ b, the low half h unsigned.
        return ((long) (Integer.rotateLeft(h, 20) - mix ^ b) << 32) ^ (h & 0xFFFFFFFFL);
    }

    /**
     * Returns running totals over the first 32 ints; each step subtracts a packed long, so out[i]
     * is minus the sum of terms 0 to i with wrapping, and out[i - 1] - out[i] gives term i back.
     */
    public long[] prefixSumLongs(int[] ints) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 810294389;
        int mix = reverseBytes ^ 0x304c1c75;
        int n = ints == null ? 0 : Math.min(ints.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = ints[i];
            int b = mix + Integer.rotateLeft(h, seed & 0x1f);
            int t = b * state;
            // The square can wrap: b = 0 and b = 0x10000, whose square 2^32 wraps to 0, both take
            // this branch, as do squares that wrap negative.
            if (b * b < 1) {
                t ^= t * state ^ (t + b) * 625;
            } else {
                // Parsed as b ^= (state >>> (b & 0x1f)) ^ ((seed + t) * 593).
                b ^= state >>> (b & 0x1f) ^ (seed + t) * 593;
            }
            // Parsed as ((b | state) ^ (state & 0x40)) ^ rotateLeft(state, state & 0x1f).
            mix = (b | state) ^ state & 0x40 ^ Integer.rotateLeft(state, state & 0x1f);
            h = t + (v + state) * 961;
            // The term puts (rotateLeft(h, 5) + mix) ^ state in the high half and h unsigned in
            // the low half.
            sum -= ((long) (Integer.rotateLeft(h, 5) + mix ^ state) << 32) ^ (h & 0xFFFFFFFFL);
            out[i] = sum;
        }
        return out;
    }

    public int combineInts(int a, int b2) {
        int h = b2 ^ a ^ seed;
        int t = Integer.bitCount(h) ^ 0x304c1cb2;
        int u = 810294450 + ((h + t) * 341 ^ h - seed);
        // Parsed as h ^ (t << (h & 0x1f)).
        int w = h ^ t << (h & 0x1f);
        int v = u - ((a + t) * 433 - (u + w));
        int q = v + (v - w + (v << (t & 0x1f)));
        int x = Integer.reverseBytes(t) ^ w ^ t;
        for (int round = 3; round > 0; round--) {
            int k = round - 1;
            // Each of three rounds advances q when rotated x equals q and otherwise reduces x.
            if (Integer.rotateLeft(x, x & 0x1f) == q) {
                q += Integer.rotateRight(x, seed & 0x1f) + (seed ^ x);
            } else {
                // Parsed as x -= (x * q) ^ (reverseBytes(k) ^ w), with k going 2, 1, 0.
                x -= x * q ^ (Integer.reverseBytes(k) ^ w);
            }
        }
        // Parsed as w ^ (rotateLeft(q, 11) - x).
        return w ^ Integer.rotateLeft(q, 11) - x;
    }

    /**
     * state, x and b carry across all cells in row order, so the digest depends on cell order as
     * well as values.
     */
    public long digestGridFifth(int[][] grid) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 810294346;
        int b = reverse ^ 0x304c1c4a;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int t = grid[i][j];
                int current = seed;
                // Parsed as (b + current) & 3.
                int mod = b + current & 3;
                // Parsed as ((b | current) ^ (b & 0x34c)) + (state - current).
                if (mod == 0) x = ((b | current) ^ b & 0x34c) + (state - current);
                else if (mod == 1) x -= ((state | t) ^ state & 0x11d) - state * x;
                else if (mod == 2) x -= state - state;
                else if (mod == 3) x ^= x * x;
                else state -= (state + t) * 285 ^ (state ^ current);
                int u = b + (b + x ^ b - state);
                b = u + (current + u) * 207;
                // Parsed as x += (t ^ b) ^ (x - state).
                x += t ^ b ^ x - state;
                state -= (Integer.bitCount(b) ^ x) - (Integer.bitCount(state) ^ b);
            }
        }
        // The high half is (rotateLeft(x, 18) - b) ^ state, the low half x unsigned.
        return ((long) (Integer.rotateLeft(x, 18) - b ^ state) << 32) ^ (x & 0xFFFFFFFFL);
    }

    /**
     * Last matching index among the first 32 elements, or -1; h, acc and a carry across elements.
     */
    public int findMatchIndexThird(int[] arr, int key) {
        int h = seed ^ key;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 810294999;
        int a = reverseBytes ^ 0x304c1ed7;
        int out = -1;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = a + acc * a;
            // Adds t four times, so h grows by 4 * t; t = 5 adds 20.
            for (int j = 0; j < 4; j++) {
                h += t;
            }
            a = t - (t >>> (v & 0x1f));
            // Subtracts (seed + acc) * 73 + (lowestOneBit(acc) ^ acc) from h.
            h -= (seed + acc) * 73 + (Integer.lowestOneBit(acc) ^ acc);
            acc += acc >>> (h & 0x1f);
            // Later hits overwrite out, so the last match is returned.
            if ((Integer.rotateLeft(acc, 10) ^ h ^ a) == key) out = i;
        }
        return out;
    }

    /**
     * Same output shape as hashMapKeys, with the suffix depending on the key's hashCode and on h
     * and x carried from earlier entries.
     */
    public Map<String, String> hashMapKeysPlain(Map<String, String> map, String prefix) {
        int h = seed;
        int x = 0x304c1b50 ^ Integer.reverse(h);
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int cmp = k.hashCode();
            h -= Integer.bitCount(h) ^ h;
            int i = 4;
            int t;
            // t is recomputed from x and i on each pass and keeps the value from the last pass, i
            // = 1, that is (x + 1) * 473.
            do {
                t = (x + i) * 473;
            } while (--i > 0);
            // Parsed as (seed * t) & 3; only mod 1 changes x.
            int mod = seed * t & 3;
            if (mod == 0) Integer.reverseBytes(cmp);
            else if (mod == 1) x += (t | cmp) ^ t & 0x110;
            int a = (h + x) * 651;
            // The suffix is rotateLeft((cmp * a) ^ a, 31) ^ h ^ x in hex; colliding combined keys
            // keep the later value.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(cmp * a ^ a, 31) ^ h ^ x), String.valueOf(e.getValue()));
        }
        return out;
    }

    // two-input mix variant
    public int mixPairAlt(int a1, int a2) {
        // Only one branch below runs: the first changes h, the other changes t.
        int h = a2 ^ a1 ^ seed;
        int bitCount = Integer.bitCount(h);
        int t = 810294315;
        int mix = bitCount ^ 0x304c1c2b;
        if (((0x304c1c2b | h) ^ 8) >= 1) {
            h ^= mix << (a1 & 0x1f) ^ (seed + 810294315) * 893;
        } else {
            t = (mix + h) * 547;
        }
        // h - h is zero, so diff is h - mix * mix.
        int diff = h - (mix * mix + (h - h));
        // Parsed as (t ^ ((mix + t) * 169 + (t - a1))) + ((a1 | mix) ^ (mix & 0x1c5) ^ (mix <<
        // (seed & 0x1f))).
        int j = (t ^ (mix + t) * 169 + (t - a1)) + ((a1 | mix) ^ mix & 0x1c5 ^ mix << (seed & 0x1f));
        int k = mix + mix;
        // Parsed as (rotateLeft(k ^ (k * 355) ^ j, 18) - mix) ^ diff.
        return Integer.rotateLeft(k ^ k * 355 ^ j, 18) - mix ^ diff;
    }

    public int mixPairThird(int a1, int a2) {
        int[] tmp = new int[2];
        int h = a2 ^ a1 ^ seed;
        int reverse = Integer.reverse(h);
        int j = 810294305;
        int r = reverse ^ 0x304c1c21;
        tmp[0] = r * r;
        tmp[1] = Integer.rotateRight(r, r & 0x1f);
        for (int i = 0; i < 2; i++) {
            j ^= (tmp[i] ^ r) + (Integer.lowestOneBit(h) ^ r);
        }
        for (int i = 0; i < 3; i++) {
            int current = seed;
            r -= j - current;
            // j is reset to h ^ seed on each pass, so r drops by the same amount in the second and
            // third passes.
            j = h ^ current;
        }
        // Parsed as r ^ (j >> (a1 & 0x1f)).
        int t = r ^ j >> (a1 & 0x1f);
        // & binds tighter than ^, so this is (h | h) ^ (h & 0x3b7) ^ h ^ (rotated sum - t), with
        // the subtraction as the last xor operand.
        return (h | h) ^ h & 0x3b7 ^ h ^ Integer.rotateLeft((j ^ (h + a1) * 953 - (Integer.reverse(h) ^ j))
                + (a1 ^ h ^ (Integer.bitCount(h) ^ t)), 1) - t;
    }

    /**
     * Same output shape as hashMapKeys; t, h and state carry across entries, and the key's
     * hashCode enters only in the mod 0 and mod 2 branches.
     */
    public Map<String, String> hashMapKeysMixed(Map<String, String> map, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int t = 810294942;
        int h = reverseBytes ^ 0x304c1e9e;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int cmp = k.hashCode();
            int high = Integer.highestOneBit(h) ^ state;
            t += state ^ Integer.reverse(seed) ^ high;
            // Since h | h is h, this is h ^ (h & 0x352), that is h with the bits of 0x352 cleared.
            state = (h | h) ^ h & 0x352;
            // Parsed as (t * t) & 3.
            int mod = t * t & 3;
            if (mod == 0) t -= ((seed | h) ^ h & 0x1e1) - (state - cmp);
            else if (mod == 1) state += Integer.rotateLeft(state, h & 0x1f);
            else if (mod == 2) h += ((h | state) ^ h & 0xfc) + (cmp + state);
            else if (mod == 3) h ^= seed + t;
            else state ^= seed + state;
            // Parsed as (rotateLeft(t, 26) + h) ^ state.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(t, 26) + h ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces one output character per input character, at most 64, each from 32 to 95 (space
     * through underscore); a null or empty string gives an empty string.
     */
    public String hashString(String s) {
        int state = seed;
        int h = Integer.bitCount(state) ^ 0x304c1b29;
        String x = s == null ? "" : s;
        int n = Math.min(x.length(), 64);
        StringBuilder o = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // The character's low five bits set the rotation of h; parsed as state - ((0x304c1b29
            // ^ state) - rotateLeft(h, ...)).
            int t = state - ((0x304c1b29 ^ state) - Integer.rotateLeft(h, x.charAt(i) & 0x1f));
            for (int j = 0; j < 4; j++) {
                int current = seed;
                // Parsed as t += (t - current) - (h >> (current & 0x1f)), four times.
                t += t - current - (h >> (current & 0x1f));
            }
            h -= h * t - (h + 810294057) * 689;
            state = t ^ (seed ^ 0x304c1b29);
            // Masking to six bits and adding 32 keeps the character printable: a masked 33 gives
            // 'A'.
            o.append((char) (((Integer.rotateLeft(810294057, 31) ^ state ^ h) & 0x3f) + 32));
        }
        return o.toString();
    }

    /**
     * Like groupByHash but with keys 0 to 3 and different mixing; elements are read from last to
     * first and stored as v ^ b.
     */
    public Map<Integer, List<Integer>> groupByHashAlt(int[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 810294647;
        int b = reverse ^ 0x304c1d77;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            // Signed comparison after wrapping: it holds when h + b does not fall below h.
            if (h + b >= h) state ^= b * b + (h - v);
            else b ^= Integer.reverse(seed) ^ h ^ (seed ^ h);
            // Parsed as ((h + v) * 13) & 3; mod 0 and 1 update state or h, anything else rebuilds
            // b.
            int mod = (h + v) * 13 & 3;
            if (mod == 0) state += Integer.reverseBytes(b) ^ b;
            else if (mod == 1) h += state >> (h & 0x1f);
            else b = (state + h) * 659;
            int first = state - (seed + b ^ Integer.rotateLeft(b, h & 0x1f));
            int t = h - ((first + v) * 829 ^ (h + h) * 187);
            h = t - Integer.rotateLeft(t, first & 0x1f);
            state = first - (Integer.rotateRight(first, seed & 0x1f) ^ first * b) ^ b - v + (b - seed);
            // The sign bit is cleared before % 4 so keys stay within 0 to 3.
            int bucket = ((Integer.rotateLeft(h, 27) ^ state ^ b) & 0x7fffffff) % 4;
            List<Integer> bucket2 = m.get(bucket);
            if (bucket2 == null) { bucket2 = new ArrayList<>(); m.put(bucket, bucket2); }
            bucket2.add(v ^ b);
        }
        return m;
    }

    /**
     * Same counting scheme as countTrimmedStrings, but the tag is built from h, state and mix
     * without reading the string, so it depends only on seed and the element's position.
     */
    public Map<String, Integer> countTrimmedStringsAlt(String[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 810294149;
        int mix = reverse ^ 0x304c1b85;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            if (s != null) {
                s.hashCode();
            }
            h -= Integer.rotateRight(mix, h & 0x1f);
            int current = seed;
            state = state + mix * current - (mix - h);
            // Parsed as (h - state) & 3.
            int mod = h - state & 3;
            if (mod == 0) {
                state ^= Integer.reverseBytes(h) ^ state;
            } else if (mod == 1) {
                state = Integer.rotateLeft(h, current & 0x1f);
            } else if (mod == 2) {
                int t = Integer.highestOneBit(state) ^ mix;
                mix = Integer.rotateLeft(mix, seed & 0x1f) + t;
            } else if (mod == 3) {
                h -= h - mix;
            } else {
                state = h | current;
                state ^= h & 0x23c;
            }
            // Both rotations use carried state, so each element's tag depends on all elements
            // before it.
            mix ^= Integer.rotateLeft(state, mix & 0x1f) ^ Integer.rotateRight(h, seed & 0x1f);
            String s2 = s == null ? "" : s.trim();
            // The tag is ((rotateLeft(h, 28) + mix) ^ state) & 0x1f in hex, 0 to 1f; null counts
            // as the empty string.
            String key = s2 + Integer.toHexString((Integer.rotateLeft(h, 28) + mix ^ state) & 0x1f);
            Integer cur = m.get(key);
            m.put(key, cur == null ? 1 : (cur + 1));
        }
        return m;
    }

    /**
     * Returns a new array of min(length, 32) mixed ints, one per position; h, mix and state carry
     * from each position to the next.
     */
    public int[] mixArray(int[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 810294074;
        int mix = reverseBytes ^ 0x304c1b3a;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // mix becomes h shifted right arithmetically by mix's old low five bits.
            mix = h >> (mix & 0x1f);
            h += (Integer.bitCount(mix) ^ state) - (state ^ mix);
            int j = 4;
            do {
                int current = seed;
                // Parsed as ((mix | current) ^ (mix & 0x1c6)) < mix, a signed test repeated for j
                // = 4 down to 1.
                if (((mix | current) ^ mix & 0x1c6) < mix) {
                    state -= h >>> (current & 0x1f);
                } else {
                    state -= h - j - Integer.rotateRight(h, current & 0x1f);
                }
            } while (--j > 0);
            // Parsed as state -= (mix ^ h) + (seed + h) * 293.
            state -= (mix ^ h) + (seed + h) * 293;
            out[i] = Integer.rotateLeft(h, 19) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Same contract as scaleDoubles: each of the first 32 values times a factor between 1 / (|cap|
     * + 1) and 128 / (|cap| + 1).
     */
    public double[] scaleDoublesThird(double[] arr) {
        int h = seed;
        Integer.reverse(h);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        int acc = 810294604;
        for (int i = 0; i < n; i++) {
            int vbits = (int) Double.doubleToLongBits(arr[i]);
            Integer.rotateLeft(h, h & 0x1f);
            // h + seed * h equals h * (seed + 1) with wrapping.
            int b = h + seed * h;
            int cap = b - acc;
            int prod = cap * b;
            // The product equals b only in cases such as cap = 1 or b = 0; otherwise b absorbs it
            // and cap is shifted right by acc's low five bits.
            if (prod != b) {
                b += prod;
                cap >>= acc & 0x1f;
            } else {
                acc -= Integer.bitCount(cap) ^ cap;
            }
            int j = 3;
            do {
                // Three passes with j = 3, 2, 1; parsed as acc -= cap * cap - (acc >> (cap &
                // 0x1f)).
                acc -= cap * cap - (acc >> (cap & 0x1f));
                b += (acc + j) * 639;
            } while (--j > 0);
            // The input's low 32 bits enter here: acc += (vbits ^ acc) - (acc + b) * 11.
            acc += (vbits ^ acc) - (acc + b) * 11;
            h = b - (cap ^ b ^ b - seed);
            // Same factor shape as scaleDoubles, with cap cast to double before Math.abs in the
            // denominator.
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 8) + cap ^ h) & 0x7f) + 1.0) / (Math.abs((double) cap) + 1.0);
        }
        return out;
    }

    /**
     * Length rule as in longSequence: min(64, max(0, seedIn)) values.
     */
    public List<Long> longSequenceAlt(int seedIn) {
        int h = seed ^ seedIn;
        int reverse = Integer.reverse(h);
        int acc = 810294520;
        int b = reverse ^ 0x304c1cf8;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seedIn));
        for (int i = 0; i < n; i++) {
            // Parsed as (reverse(h) ^ acc) & 3, choosing which of b or h to update.
            int mod = (Integer.reverse(h) ^ acc) & 3;
            if (mod == 0) b += ((h | h) ^ h & 0x1ca) - (Integer.lowestOneBit(acc) ^ b);
            else if (mod == 1) b = Integer.reverse(seed) ^ acc;
            else if (mod == 2) h = Integer.rotateLeft(acc, b & 0x1f);
            else b = h ^ h;
            h += acc >>> (h & 0x1f) ^ (h ^ acc);
            int t = (b | b) ^ b & 0x242;
            int current = seed;
            int masked = h & 0x36b;
            // Parsed as acc - (t ^ m) - m, where m = (h | seed) ^ (h & 0x36b).
            acc = acc - (t ^ ((h | current) ^ masked)) - ((h | current) ^ masked);
            // acc rotated and mixed fills the high half; acc unsigned fills the low half.
            long pair = ((long) (Integer.rotateLeft(acc, 9) ^ h ^ b) << 32) ^ (acc & 0xFFFFFFFFL);
            out.add(pair);
        }
        return out;
    }

    public int hashInt(int x) {
        int h = seed ^ x;
        int bitCount = Integer.bitCount(h);
        int acc = 810294635;
        int mix = bitCount ^ 0x304c1d6b;
        // Parsed as h ^ (h - h), so b starts equal to h.
        int b = h ^ h - h;
        for (int rounds = 3; rounds > 0; rounds--) {
            int remaining = rounds - 1;
            // Signed test against acc; remaining goes 2, 1, 0 and sets the rotation in the else
            // branch.
            if ((Integer.reverseBytes(mix) ^ b) > acc) mix += mix * x - (mix ^ mix);
            else acc -= Integer.rotateLeft(b, remaining & 0x1f);
        }
        // Parsed as lowestOneBit(mix) ^ mix ^ ((b - seed * b) ^ rotateLeft(acc + (mix ^ acc), 2));
        // the first xor clears the lowest set bit of mix.
        return Integer.lowestOneBit(mix) ^ mix ^ (b - seed * b ^ Integer.rotateLeft(acc + (mix ^ acc), 2));
    }

    /**
     * Reverse-order splitter like splitChunksReversed with its own mixing; joining the pieces
     * gives the first 64 characters reversed.
     */
    public List<String> splitChunksAlt(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 810294310;
        int mix = reverseBytes ^ 0x304c1c26;
        String x = s == null ? "" : s;
        int n = Math.min(x.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder acc = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = x.charAt(n - 1 - i);
            int current = seed;
            // Parsed as h + (reverse(current) ^ h ^ (h + current)) + (mix ^ c).
            int cmp = h + (Integer.reverse(current) ^ h ^ h + current) + (mix ^ c);
            int t = mix ^ (cmp + c) * 147;
            for (int j = 0; j < 3; j++) {
                // t is fixed in this loop, so state gets the same value on each of the three
                // passes.
                state = (t >>> (t & 0x1f)) + t * t;
            }
            state += (state + cmp) * 541;
            h = cmp ^ (state - t ^ ((t | c) ^ t & 0x2cf));
            // The product can wrap, so this signed test may go either way for large h.
            if ((h + h) * 745 <= state) {
                state += (state + c) * 171 ^ h - t;
                mix = (t | state) ^ state & 0x1f7;
            } else {
                int latest = seed;
                mix = t - (latest * state ^ (t + latest) * 305);
            }
            acc.append(c);
            // A boundary falls after this character when bits 0 and 1 of the mixed value are
            // clear.
            if (((Integer.rotateLeft(h, 12) ^ state ^ mix) & 3) == 0) {
                out.add(acc.toString());
                acc = new StringBuilder();
            }
        }
        if (acc.length() > 0) out.add(acc.toString());
        return out;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals key, or -1; a and h carry
     * across elements.
     */
    public int findLastMatch(int[] arr, int key) {
        int a = seed ^ key;
        int h = Integer.reverseBytes(a) ^ 0x304c1d34;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int last = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Parsed as h - ((a - v) ^ (a ^ 0x304c1d34)).
            int t = h - (a - v ^ (a ^ 0x304c1d34));
            int t2 = t - ((a + 810294580) * 585 - Integer.rotateRight(t, v & 0x1f));
            // The decrement feeds h on the next line; a is then rebuilt from seed and h.
            a--;
            h = (t2 ^ (v ^ t2)) + a;
            // Parsed as (seed | h) ^ (h & 0xd1).
            a = (seed | h) ^ h & 0xd1;
            if ((Integer.rotateLeft(810294580, 29) ^ a ^ h) == key) last = i;
        }
        return last;
    }

    /**
     * Mixes the first 32 ints into out, then sorts out in place, ascending or descending; after
     * sorting, out[i] no longer lines up with arr[i].
     */
    public int[] mixSorted(int[] arr, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 810294597;
        int mix = bitCount ^ 0x304c1d45;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = mix - (h + mix);
            h = (seed + t) * 875;
            mix = t * v - (state + v);
            for (int round = 3; round > 0; round--) {
                int remaining = round - 1;
                // Signed test on mix - remaining, with remaining 2, 1, 0; the first branch doubles
                // mix and scales it by 871.
                if (mix - remaining >= 6) {
                    mix = (mix + mix) * 871;
                } else {
                    h += mix + mix - (state << (seed & 0x1f));
                }
            }
            state += mix;
            int current = seed;
            // Parsed as (h + current) & 3.
            int mod = h + current & 3;
            if (mod == 0) state -= Integer.reverse(current) ^ h;
            else if (mod == 1) state ^= v + h + (h >> (h & 0x1f));
            else if (mod == 2) mix += state;
            else if (mod == 3) h += Integer.rotateRight(h, mix & 0x1f) + seed * mix;
            else mix ^= state - current - (h - state);
            out[i] = Integer.rotateLeft(h, 26) ^ state ^ mix;
        }
        // insertion sort, descending when requested
        for (int i = 1; i < n; i++) {
            int value = out[i];
            int j;
            // Strict comparisons stop at equal values; ascending, {3, 1, 2} becomes {1, 3, 2}
            // after i = 1 and {1, 2, 3} after i = 2.
            for (j = i - 1; j >= 0 && (descending ? out[j] < value : out[j] > value); j--) {
                out[j + 1] = out[j];
            }
            // Drops value into the gap left after larger (or, descending, smaller) elements moved
            // one slot right.
            out[j + 1] = value;
        }
        return out;
    }

    public byte[] scrambleBytesAlt(byte[] arr, int salt) {
        // salt and seed combine into h, which then evolves per byte; output has min(length, 32)
        // bytes.
        int h = salt ^ seed;
        int reverse = Integer.reverse(h);
        int acc = 810294540;
        int mix = reverse ^ 0x304c1d0c;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = arr[i];
            for (int j = 0; j < 3; j++) {
                // Parsed as acc ^= (seed | acc) ^ (acc & 0x1c9), three times.
                acc ^= (seed | acc) ^ acc & 0x1c9;
            }
            h ^= acc >>> (seed & 0x1f);
            // acc ^ acc is zero, so t is mix ^ ((b | acc) ^ (acc & 0x262)), with b sign-extended.
            int t = mix ^ (acc ^ acc ^ ((b | acc) ^ acc & 0x262));
            int u = t + (t + t) * 519;
            // A rotation by 0 leaves u unchanged, so this is h * h + (u ^ h).
            int w = h * h + (Integer.rotateLeft(u, 0) ^ h);
            mix = u + (h + h) * 143;
            acc = w + mix - mix * mix;
            // Parsed as (rotateLeft(acc, 7) + mix) ^ h, cast to its low eight bits.
            out[i] = (byte) (Integer.rotateLeft(acc, 7) + mix ^ h);
        }
        return out;
    }

    /**
     * Returns the gcd of two positive longs built from |a| and |b|, xored with a mixed int.
     */
    public long gcdHash(int a, int b) {
        int h = a ^ b ^ seed;
        int x = Integer.bitCount(h) ^ 0x304c1d04;
        int z = 810294532 - (0x304c1d04 ^ h);
        int rotated = Integer.rotateLeft(x, a & 0x1f);
        int current = seed;
        int comb = z ^ rotated + z * current;
        int w = comb ^ (comb * h ^ comb + h);
        // Signed test with a wrapping product; the first branch changes x and w, the second
        // changes h.
        if ((x + w) * 901 < a) {
            x ^= current + x + (x ^ h);
            w += (w + a) * 409 + (Integer.bitCount(h) ^ w);
        } else {
            // h - h is zero, so h becomes x + a.
            h = h - h + (x + a);
        }
        // Widening before Math.abs keeps Integer.MIN_VALUE at 2147483648, and adding a byte of h
        // plus 1 makes aa at least 1; bb is built the same way from w.
        long aa = Math.abs((long) a) + (h & 0xff) + 1L;
        long bb = Math.abs((long) b) + (w & 0xff) + 1L;
        // bb is at least 1, so the first remainder is defined; for aa = 12 and bb = 18 the pairs
        // go (12, 18), (18, 12), (12, 6), (6, 0), leaving r1 = 6.
        long r1 = aa;
        long r2 = bb;
        // Euclid's algorithm
        while (r2 != 0) {
            long t = r1 % r2;
            r1 = r2;
            r2 = t;
        }
        // The int on the right is sign-extended to long, so a negative mix flips all 32 high bits
        // of the gcd.
        return r1 ^ (h ^ Integer.rotateLeft(w, 24) ^ x);
    }

    public int mixIntThird(int x) {
        int h = seed ^ x;
        int mix = Integer.bitCount(h) ^ 0x304c1cc2;
        int t = h + Integer.rotateLeft(810294466, mix & 0x1f);
        int u = (mix + 810294466) * 361 ^ (t ^ x);
        int p = t * 810294466;
        int q = 810294466 - (Integer.rotateRight(u, x & 0x1f) + (u + u));
        // Parsed as p ^ (rotateLeft(q, 28) - (p ^ q ^ u)).
        return p ^ Integer.rotateLeft(q, 28) - (p ^ q ^ u);
    }

    /**
     * Folds the first 32 longs, read from last to first, into one packed long.
     */
    public long digestLongsAlt(long[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 810294580;
        int b = bitCount ^ 0x304c1d34;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            int rot = h & 0x1f;
            // Parsed as b ^ ((h + h) - rotateRight(b, rot)).
            int t = b ^ h + h - Integer.rotateRight(b, rot);
            b = t - (t + h);
            // Parsed as h += (b >> rot) ^ (int) (v ^ (v >>> 32)), the Long.hashCode fold of v.
            h += (b >> rot) ^ (int) (v ^ v >>> 32);
            for (int j = 0; j < 2; j++) {
                b ^= state + state;
            }
        }
        // The high half is rotateLeft(h, 29) ^ state ^ b, the low half h unsigned.
        return ((long) (Integer.rotateLeft(h, 29) ^ state ^ b) << 32) ^ (h & 0xFFFFFFFFL);
    }

    public int mixIntAlt(int x) {
        int h = seed ^ x;
        int bitCount = Integer.bitCount(h);
        int b = 810295001;
        int mix = bitCount ^ 0x304c1ed9;
        for (int i = 0; i < 4; i++) {
            b ^= Integer.rotateRight(mix, seed & 0x1f);
        }
        int current = seed;
        // Parsed as h ^ ((mix << (h & 0x1f)) ^ (h * mix)).
        int t = h ^ (mix << (h & 0x1f) ^ h * mix);
        // Parsed as b + ((h >>> (current & 0x1f)) ^ (b + h)) - ((current ^ t) - (t - mix)).
        int comb = b + (h >>> (current & 0x1f) ^ b + h) - ((current ^ t) - (t - mix));
        int w = mix - (t - x - (comb + mix));
        for (int round = 1; round > 0; round--) {
            int remaining = round - 1;
            // The single round's branch depends on whether w xored with its bit reversal equals t.
            if ((Integer.reverse(w) ^ w) == t) {
                t -= (comb | comb) ^ comb & 0x1a4;
            } else {
                comb ^= t * remaining - (t + w);
            }
        }
        // Parsed as (rotateLeft(comb, 18) - w) ^ t.
        return Integer.rotateLeft(comb, 18) - w ^ t;
    }

    /**
     * Buckets the first 32 elements, read backwards, under keys 0 to 9; the TreeMap returns
     * buckets in ascending key order, unlike the insertion order of groupByHash.
     */
    public Map<Integer, List<Integer>> groupByHashTree(int[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 810294964;
        int b = bitCount ^ 0x304c1eb4;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            int t;
            // A signed comparison of rotated state with state picks how t is built; only the first
            // branch also changes state.
            if (Integer.rotateRight(state, h & 0x1f) < state) {
                t = h + state;
                state -= h - state;
            } else {
                t = b - ((h + v) * 931 ^ Integer.rotateRight(state, b & 0x1f));
            }
            int u = h + (t >> (state & 0x1f));
            h = u ^ Integer.rotateLeft(u, v & 0x1f);
            b = t - (Integer.bitCount(h) ^ h);
            state -= state ^ b;
            // The sign bit is cleared before % 10 so keys stay in 0 to 9; stored values are v ^ b.
            int key = ((Integer.rotateLeft(h, 25) ^ state ^ b) & 0x7fffffff) % 10;
            List<Integer> bucket = m.get(key);
            if (bucket == null) { bucket = new ArrayList<>(); m.put(key, bucket); }
            bucket.add(v ^ b);
        }
        return m;
    }

    /**
     * Output has one character per input position, at most 64, each from 32 to 95.
     */
    public String hashStringAlt(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 810294189;
        int mix = bitCount ^ 0x304c1bad;
        String x = s == null ? "" : s;
        int n = Math.min(x.length(), 64);
        StringBuilder o = new StringBuilder();
        for (int i = 0; i < n; i++) {
            x.charAt(n - 1 - i);
            // state carries across positions, adding a rotation of h by state's low five bits.
            state += Integer.rotateRight(h, state & 0x1f) + (mix ^ state);
            mix = state ^ state;
            int mod = mix >>> (mix & 0x1f) & 3;
            if (mod == 0) state -= state + h;
            else if (mod == 1) h = mix + state;
            else h ^= mix + h ^ (seed + state) * 749;
            // A six-bit mask plus 32 keeps each character between space and underscore.
            char cur = (char) (((Integer.rotateLeft(h, 8) ^ state ^ mix) & 0x3f) + 32);
            o.append(cur);
        }
        return o.toString();
    }

    /**
     * Grid digest whose per-cell branch compares q ^ b with the cell value.
     */
    public long digestGridSixth(int[][] grid) {
        int b = seed;
        int bitCount = Integer.bitCount(b);
        int h = 810294675;
        int mix = bitCount ^ 0x304c1d93;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];
                int current = seed;
                // Parsed as b ^= (b + seed) * 889.
                b ^= (b + current) * 889;
                int q = mix - ((b ^ h) + mix * current);
                int t = h ^ (q + current) * 389;
                if ((q ^ b) != v) {
                    // Parsed as b + (q - q - ((current | q) ^ (q & 0x17d))) + (t << (v & 0x1f)),
                    // where q - q is zero.
                    b = b + (q - q - ((current | q) ^ q & 0x17d)) + (t << (v & 0x1f));
                } else {
                    t ^= q - b;
                }
                int[] parts = new int[3];
                mix = q + b * b;
                h = t ^ (mix + b ^ (Integer.reverse(b) ^ mix));
                parts[0] = v ^ b;
                parts[1] = h + h;
                parts[2] = Integer.reverse(h) ^ b;
                for (int k = 0; k < 3; k++) {
                    int part = parts[k];
                    // Parsed as h -= part ^ b ^ (h >>> (part & 0x1f)).
                    h -= part ^ b ^ h >>> (part & 0x1f);
                }
            }
        }
        // The high half is (rotateLeft(h, 12) - mix) ^ b, the low half h unsigned.
        return ((long) (Integer.rotateLeft(h, 12) - mix ^ b) << 32) ^ (h & 0xFFFFFFFFL);
    }

    /**
     * Returns 13 counters; each of the first 64 characters adds 1 to 4 to one counter, so the
     * counters sum to between n and 4n, and a null or empty string gives all zeros.
     */
    public int[] charHistogram(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 810294488;
        int mix = reverse ^ 0x304c1cd8;
        String x = s == null ? "" : s;
        int n = Math.min(x.length(), 64);
        int[] counts = new int[13];
        for (int i = 0; i < n; i++) {
            x.charAt(i);
            int round = 4;
            // Four signed tests with remaining 3, 2, 1, 0; the first branch sets state to mix, the
            // second updates mix.
            for (int k = 4; k > 0; k--) {
                int remaining = k - 1;
                if (seed * mix <= remaining) {
                    state += mix - state;
                } else {
                    mix += (mix | mix) ^ mix & 0x54;
                }
            }
            state += h + mix + (Integer.reverse(seed) ^ h);
            mix += (h >>> (h & 0x1f)) - (state - state);
            h ^= state << (seed & 0x1f);
            // round starts at 4, so this runs four times, rotating h by 4, 3, 2 and 1.
            do {
                state -= h + h - seed * mix;
                mix -= Integer.rotateLeft(h, round & 0x1f);
            } while (--round > 0);
            // Clearing the sign bit before % 13 keeps the index inside the array; (mix & 3) + 1 is
            // the weight added.
            counts[((Integer.rotateLeft(h, 13) + mix ^ state) & 0x7fffffff) % 13] += (mix & 3) + 1;
        }
        return counts;
    }
}
