/*
 * Deterministic integer-mixing routines, all seeded from the instance field salt, that turn ints,
 * longs, doubles, bytes, strings, arrays, grids and maps into hashes, bucket counts, groupings,
 * tallies, split pieces or rescaled values. Most methods start a few int registers from salt and
 * fixed constants, then fold each element of a capped prefix (32 elements, 16 by 16 grids or 64
 * chars, sometimes read back to front) into them with rotations, multiplications and bit counts.
 * Digest methods pack two final registers into one long, and bucket methods reduce a non-negative
 * mix modulo the bucket count. No method writes shared state, so calls can come in any order, but
 * changing salt changes every result.
 */
package app.hash22;

import app.hash88.HashRawMix8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer8 {

    /**
     * Read by every method as a starting value. Where it is used as a shift or rotate amount only
     * the low five bits count: 5712 & 31 is 16, while the full value still feeds the arithmetic.
     */
    public int salt = 5_712;
    public final long seedKey = 760236222L;

    /** Tally of "normalized" keys (trim + hex(mix & 31)). Iteration order = first-insert order. */
public Map<String, Integer> tallyHashedStrings(String[] arr) {
    int state = salt;
    int bitCount = Integer.bitCount(state);
    int acc = 760237020;
    int mix = bitCount ^ 0x2d504bdc;
    // Only the first 32 entries are tallied; a null array gives an empty map.
    int limit = (arr == null) ? 0 : Math.min(arr.length, 32);

    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < limit; i++) {
        String item = arr[i];
        // A null entry hashes as 0, and further down it is keyed as the empty string.
        int v = (item == null) ? 0 : item.hashCode();

        int step;
        // This branch runs only when the rotated mix exactly equals the element's hash code;
        // otherwise a cheaper step is derived from state's bit count.
        if (Integer.rotateLeft(mix, mix & 0x1f) == v) {
            state += Integer.highestOneBit(salt) ^ acc ^ acc * state;
            step = mix + ((mix ^ v) - (state + acc));
        } else {
            step = mix - (Integer.bitCount(state) ^ mix);
        }

        // The two round values are used in order, and only their low five bits set each rotation.
        int[] rounds = { (v + step) * 91, step * acc };
        for (int j = 0; j < 2; j++) {
            state += Integer.rotateRight(state, rounds[j] & 0x1f) ^ (step ^ state);
        }

        mix = step + Integer.rotateLeft(step, salt & 0x1f);
        // With the default salt, salt & 0x1f is 16, so this subtracts acc >> 16 together with the
        // state and acc blend.
        acc -= (acc >> (salt & 0x1f)) - (state & 0x18c ^ (state | acc));
        state = mix ^ acc;

        String baseStr = (arr[i] == null) ? "" : arr[i].trim();
        // The suffix is (rotateLeft(acc, 24) ^ state ^ mix) & 0x1f, written as hex "0" to "1f", so
        // it is one or two characters. The same trimmed text can land under different keys as the
        // state moves, and distinct texts can meet: "a1" with suffix 0 and "a" with suffix 0x10
        // both give "a10".
        String key = baseStr + Integer.toHexString((Integer.rotateLeft(acc, 24) ^ state ^ mix) & 0x1f);

        // A repeated key adds to its count, and the LinkedHashMap keeps the position of its first
        // insert.
        out.put(key, out.getOrDefault(key, 0) + 1);
    }
    return out;
}

public int[] hashCharBuckets(String s) {
    int state = salt;
    int bitCount = Integer.bitCount(state);
    int seed = 760237036;
    int mix = bitCount ^ 0x2d504bec;
    if (s == null) {
        s = "";
    }
    // Only the first 64 chars are hashed; null or empty input returns nine zero counts.
    int n = Math.min(s.length(), 64);
    int[] counts = new int[9];

    for (int i = 0; i < n; i++) {
        char c = s.charAt(i);

        int t = state + Integer.rotateRight(seed, state & 0x1f) + (mix + c) * 927;

        // & binds tighter than ^, and ^ tighter than |, so this is ((mix | t) ^ (mix & 0xe8))
        // compared, signed, against seed.
        if (((mix | t) ^ mix & 0xe8) >= seed) {
            // + binds before ^, so mix is xored with the sum of the rotated t and mix * seed.
            int u = mix ^ Integer.rotateLeft(t, c & 0x1f) + mix * seed;
            mix = u ^ ((u + u) * 303 ^ Integer.rotateRight(u, t & 0x1f));
        } else {
            seed = Integer.bitCount(t) ^ t;
        }

        int h = seed + salt;
        int[] rounds = { mix - c, t - mix };
        for (int j = 0; j < 2; j++) {
            h += (t + h) * 161 + rounds[j] * h;
        }

        state = salt ^ h;
        seed = h ^ mix * h;

        // Masking off the sign bit keeps the index in 0..8. Each char adds a weight of 1 to 4 from
        // mix's low two bits, so for n chars the counts total between n and 4n.
        counts[((Integer.rotateLeft(seed, 10) + mix ^ state) & 0x7fffffff) % 9] += (mix & 3) + 1;
    }

    return counts;
}


public int mixInt(int x) {
    int[] rounds = new int[2];
    int a = x ^ salt;
    int b = Integer.bitCount(a) ^ 0x2d504c67;
    // b >> (b & 31) is an arithmetic shift, so a negative b keeps its sign bits here.
    int t = b - (b >> (b & 31));

    int a1 = a + (a + t) * 675;
    int rotated = Integer.rotateLeft(t, a1 & 31);
    int state = salt;
    int a2 = rotated - (a1 ^ state);
    // Multiplications come first: this is ((a2 + t) * 863) ^ (760237159 * a2), with wraparound.
    int h = (a2 + t) * 863 ^ 760237159 * a2;

    rounds[0] = (t + h) * 199;
    rounds[1] = h - state;
    for (int j = 0; j < 2; j++) {
        h = (h + t) * 429 + (rounds[j] ^ t);
    }

    // Evaluated as (rotateLeft(h, 25) + t) ^ a2.
    return Integer.rotateLeft(h, 25) + t ^ a2;
}


/** Returns the index of the last element whose mixed value equals key, or -1. */
public int lastMatchIndex(int[] arr, int key) {
    int a = salt ^ key;
    int t1 = Integer.bitCount(a);
    int acc = 760237184;
    int seed = t1 ^ 0x2d504c80;

    // Only the first 32 elements are compared; null or empty input gives -1.
    int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
    int res = -1;

    for (int i = 0; i < limit; i++) {
        int v = arr[i];

        for (int k = 1; k-- > 0; ) {
            acc = a - a;
        }

        int t2 = a - ((acc ^ salt) - Integer.rotateRight(seed, salt & 31));

        a = t2 - (((acc | seed) ^ acc & 0xca) + Integer.rotateRight(t2, v & 31));

        // The do-while body runs three times, with s2 equal to 3, 2 and 1.
        int s2 = 3;
        do {
            if ((acc + acc) * 545 > s2) {
                seed ^= a >>> (acc & 31);
            } else {
                seed -= (salt + a) * 739 ^ acc * s2;
            }
        } while (--s2 > 0);

        acc = Integer.rotateRight(acc, a & 31);

        // Scanning goes on after a hit, so a later match overwrites res; an element past index 31
        // is never checked even if it would match.
        if ((Integer.rotateLeft(acc, 10) + seed ^ a) == key) res = i;
    }

    return res;
}


public int[] hashBuckets6(String s) {
    int state = salt;
    int bitCount = Integer.bitCount(state);
    int seed = 760236947;
    int mix = bitCount ^ 0x2d504b93;
    if (s == null) {
        s = "";
    }

    int n = Math.min(s.length(), 64);
    int[] counts = new int[6];

    for (int i = 0; i < n; i++) {
        // Chars are read back to front within the capped prefix: for "abc", c takes 'c', 'b', 'a'.
        // For a longer string, reading starts at index 63, not at the real last char.
        char c = s.charAt(n - 1 - i);

        int t0 = mix ^ (seed + mix) * 125;
        int t1 = state + ((seed >> (state & 31)) + (state - salt));
        mix = t0 + (t0 << (t0 & 31));

        for (int j = 4; j-- > 0; ) {
            mix = seed * salt ^ t1 - salt - salt * t1;
        }

        state = t1 * t1 + seed * mix;
        seed += state >> (c & 31) ^ (Integer.reverse(seed) ^ seed);

        // Six buckets, index 0..5 after clearing the sign bit, each weighted 1 to 4 by mix's low
        // two bits.
        counts[((Integer.rotateLeft(seed, 31) ^ state ^ mix) & 0x7fffffff) % 6] += (mix & 3) + 1;
    }

    return counts;
}


public long digestMatrix(int[][] grid) {
    int state = salt;
    int bitCount = Integer.bitCount(state);
    int mix = 760236403;
    int seed = bitCount ^ 0x2d504973;

    // At most 16 rows are read, null rows are skipped, and each row gives at most 16 columns, read
    // right to left.
    int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

    for (int r = 0; r < rows; r++) {
        if (grid[r] == null) continue;
        int cols = Math.min(grid[r].length, 16);

        for (int i = 0; i < cols; i++) {
            int v = grid[r][cols - 1 - i];
            int vShift = v & 31;
            state = Integer.rotateRight(state, vShift);
            Integer.rotateRight(state, mix & 31);
            int sShift = state & 31;
            Integer.rotateRight(state, sShift);

            // The do-while always runs, so t2 is assigned before it is read below; it loops twice.
            int k = 2;
            int t2;
            do {
                if (state + salt <= seed) {
                    t2 = state - salt - Integer.rotateLeft(state, sShift);
                } else {
                    t2 = seed * seed;
                }
            } while (--k > 0);

            // Taken only when (seed + v) * 259, with 32-bit wraparound, equals v; otherwise mix is
            // rebuilt from t2, v and state.
            if ((seed + v) * 259 == v) {
                state += Integer.lowestOneBit(t2) ^ seed;
                mix = t2 + v - (Integer.highestOneBit(v) ^ seed) ^ t2;
            } else {
                mix = t2 - (Integer.rotateRight(t2, vShift) ^ (Integer.reverse(v) ^ state));
            }
        }
    }

    // Packs two ints into a long: cast and shift bind before ^, and & before ^. The high word is
    // (rotateLeft(mix, 2) - seed) ^ state and the low word is mix. The 0xFFFFFFFFL mask stops sign
    // extension: for mix = -1 the low part is 0x00000000FFFFFFFF, whereas a plain widening would
    // flip all 32 high bits.
    return (long) (Integer.rotateLeft(mix, 2) - seed ^ state) << 32 ^ mix & 0xFFFFFFFFL;
}


public long hashLongsMix(long[] data) {
    int state = salt;
    int bitCount = Integer.bitCount(state);
    int seed = 760236441;
    int t = bitCount ^ 0x2d504999;

    int n = (data == null) ? 0 : Math.min(data.length, 32);

    for (int i = 0; i < n; i++) {
        long v = data[i];
        // Folds the 64-bit value into 32 bits by xoring its halves: 0x0000000100000002L gives 1 ^
        // 2 = 3.
        int hv = (int) (v ^ (v >>> 32));

        int k = 4;
        // Four rounds with k = 4, 3, 2, 1, and k also sets the shift applied to seed.
        do {
            int u = state - (seed + state) * 637;
            state = u ^ (u - seed ^ seed << (k & 31));
        } while (--k > 0);

        // j runs 2, 1, 0; seed * j wraps, so the signed comparison with seed can swing either way.
        for (int j = 3; j-- > 0; ) {
            if (seed * j >= seed) {
                t ^= Integer.reverseBytes(t) ^ state;
            } else {
                seed = (state + j) * 363;
            }
        }

        t ^= Integer.rotateRight(seed, hv & 31) ^ hv;
        seed = salt + t ^ t >>> (state & 31);
    }

    // Same packing as the other digests: the high word mixes seed, state and t, and the low word
    // is seed, masked so it cannot spread sign bits.
    return (long) (Integer.rotateLeft(seed, 29) ^ state ^ t) << 32 ^ seed & 0xFFFFFFFFL;
}


public long mixLongs(long[] arr) {
    int state = salt;
    // This path starts mix from the byte-reversed salt, not from its bit count.
    int reverseBytes = Integer.reverseBytes(state);
    int seed = 760236639;
    int mix = reverseBytes ^ 0x2d504a5f;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);

    for (int i = 0; i < n; i++) {
        // Elements are read from the end of the capped prefix toward index 0.
        long v = arr[n - 1 - i];
        int hv = (int) (v ^ (v >>> 32));

        seed = Integer.reverse(seed) ^ mix;
        int t = state ^ state - hv - (state - mix);
        mix = (salt + mix) * 327 - (seed + seed) * 987 + mix;

        int k = 2;
        do {
            // Runs twice; the branch chosen depends on how salt's bit count xored with mix
            // compares, signed, with seed.
            if ((Integer.bitCount(salt) ^ mix) <= seed) {
                seed += Integer.highestOneBit(seed) ^ seed ^ t - t;
            } else {
                t ^= seed * seed;
            }
        } while (--k > 0);

        int u;
        // t >>> (hv & 31) is unsigned, so the result is never negative before the comparison with
        // 28.
        if (t >>> (hv & 31) > 28) {
            seed -= (mix ^ hv) + ((mix | mix) ^ mix & 0x189);
            u = (salt + mix) * 307;
        } else {
            u = ((salt | mix) ^ mix & 0x30c) - (t + mix) * 963;
        }
        state = t + u;
    }

    // Packs (rotateLeft(seed, 13) - mix) ^ state into the high word and seed into the low word.
    return (long) (Integer.rotateLeft(seed, 13) - mix ^ state) << 32 ^ seed & 0xFFFFFFFFL;
}


public List<String> splitChunks(String s) {
    int state = salt;
    int bitCount = Integer.bitCount(state);
    int seed = 760236361;
    int mix = bitCount ^ 0x2d504949;
    if (s == null) {
        s = "";
    }

    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < n; i++) {
        char c = s.charAt(i);

        // The shift happens first and & 3 then keeps the low two bits of the shifted state as the
        // case number.
        switch (state << (salt & 31) & 3) {
            case 0:
                mix -= seed * c + (mix << (state & 31));
                break;
            case 1:
                mix -= mix * salt - (state - salt);
                break;
            default:
                mix = (state | c) ^ state & 0x114;
        }

        int t = Integer.reverse(state) ^ mix;
        state -= t - state * salt;
        seed = seed + (salt + seed) * 401 - state * c;

        sb = sb.append(c);

        // A piece closes after any char for which bit 1 of the mixed value is clear. The char is
        // appended first, so no piece is empty and the pieces joined give back the first 64 chars
        // in order.
        if (((Integer.rotateLeft(seed, 21) - mix ^ state) & 2) == 0) {
            out.add(sb.toString());
            sb = new StringBuilder();
        }
    }

    // Whatever remains after the last cut becomes the final piece; empty input gives an empty
    // list.
    if (sb.length() > 0) {
        out.add(sb.toString());
    }

    return out;
}


public Map<String, Integer> tallyTrimmedStrings(String[] cells) {
    int state = salt;
    // mix starts from salt's bit count; with the default salt that count is 5.
    int mix = Integer.bitCount(state) ^ 0x2d504c38;
    int limit = (cells == null) ? 0 : Math.min(cells.length, 32);

    // LinkedHashMap<String, Integer> (insertion-ordered)
    Map<String, Integer> freq = new LinkedHashMap<>();

    for (int i = 0; i < limit; i++) {
        String s = cells[i];
        int h = (s == null) ? 0 : s.hashCode();

        int t = mix - Integer.rotateRight(state, mix & 31);
        int base = state + ((state ^ t) - (salt + state) * 159);
        state = base - Integer.rotateRight(base, h & 31);

        // The shift by salt & 31 binds before ^. Every product wraps in 32-bit arithmetic, and the
        // whole sum becomes the next mix.
        mix = t - (t << (salt & 31) ^ (state + 760237112) * 685) + ((h + state) * 567 ^ (760237112 + salt) * 167)
                + ((salt + 760237112) * 259 - 760237112 * state);

        // Key: trimmed cell plus one hex digit of the mixed state
        String trimmed = (s == null) ? "" : s.trim();
        // The suffix ranges from "0" to "1f", so it can be one or two characters, and identical
        // cells may get different keys as state moves.
        String key = trimmed + Integer.toHexString((Integer.rotateLeft(760237112, 2) + mix ^ state) & 31);

        // Counts start at 1 and build up for repeated keys without changing their insertion order.
        freq.put(key, freq.getOrDefault(key, 0) + 1);
    }

    return freq;
}


public long digestNestedInts(int[][] matrix) {
    int state = salt;
    int bitCount = Integer.bitCount(state);
    int seed = 760236388;
    int mix = bitCount ^ 0x2d504964;

    int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);

    for (int i = 0; i < rows; i++) {
        if (matrix[i] == null) continue;
        int cols = Math.min(matrix[i].length, 16);

        for (int j = 0; j < cols; j++) {
            // The row value only sets the shift amount (low five bits of seed ^ (seed - value))
            // applied to state.
            seed = state >> ((seed ^ seed - matrix[i][j]) & 31);

            // Three rounds, each feeding the updated seed into the mix update.
            for (int k = 0; k < 3; k++) {
                seed -= state + seed;
                mix -= state + seed - (salt ^ mix);
            }

            mix ^= state - seed + (seed + state) * 97;
        }
    }

    // The high word is (rotateLeft(seed, 11) - mix) ^ state and the low word is seed, with no sign
    // spill.
    return (long) (Integer.rotateLeft(seed, 11) - mix ^ state) << 32 ^ seed & 0xFFFFFFFFL;
}


public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
    int state = this.salt;
    int bitCount = Integer.bitCount(state);
    int offset = 760236334;
    int mix = bitCount ^ 0x2d50492e;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> map = new TreeMap<>();

    for (int i = 0; i < n; i++) {
        // Values are taken from the end of the capped prefix, so each bin's list is in reverse
        // input order.
        int v = arr[n - 1 - i];

        int t0 = offset + (Integer.lowestOneBit(v) ^ state);
        int t1 = t0 + (Integer.bitCount(this.salt) ^ t0);
        int t2 = Integer.reverse(mix) ^ state;
        int t3 = t1 + (t2 ^ (t1 ^ this.salt));
        int shift = state & 31;

        mix -= (t3 >> shift) - (this.salt + mix) * 895;

        offset = t3 + (Integer.rotateRight(state, shift) ^ (state + state) * 105);

        // Clearing the sign bit before % 7 keeps the bin in 0..6.
        int bin = ((Integer.rotateLeft(offset, 24) + mix ^ state) & 0x7fffffff) % 7;

        // Lists are created the first time a bin is hit, so only bins that got values appear, and
        // TreeMap returns them in ascending order.
        List<Integer> lst = map.get(bin);
        if (lst == null) {
            lst = new ArrayList<>();
            map.put(bin, lst);
        }
        // The stored value is v ^ mix, not v, so the original value can only be recovered with
        // that step's mix.
        lst.add(v ^ mix);
    }

    return map;
}


public int mixWithSeed(int inputVal) {
    // A new HashRawMix8 is built on every call, and its mixSingleInt result is the only input to
    // everything that follows.
    HashRawMix8 mixer = new HashRawMix8();
    int scrambled = mixer.mixSingleInt(inputVal);

    int mix = salt ^ scrambled;
    int hash1 = Integer.reverse(mix) ^ 0x2D504BBC;
    int hash2 = 760236988 + (760236988 + mix) * 365;

    // Precedence gives (mix | mix) ^ (mix & 0x50) ^ (mix - hash1), added to hash1, then rotated by
    // the low five bits of scrambled.
    hash1 = Integer.rotateLeft(hash1 + ((mix | mix) ^ mix & 0x50 ^ mix - hash1), scrambled & 31);

    // Four rounds of hash1 += (hash1 + hash2) * 15, all with wraparound.
    for (int i = 0; i < 4; i++) {
        hash1 += (hash1 + hash2) * 15;
    }

    return hash1 ^ (mix + ((hash1 | mix) ^ hash1 & 0x2bb ^ (hash1 + mix) * 207)
            ^ Integer.rotateLeft((hash1 >>> (hash2 & 31)) - salt * hash2 ^ hash2, 8));
}


/** Returns the index of the last element whose mixed value equals key, or -1. */
public int firstMatchIndex(int[] arr, int key) {
    int base = salt ^ key;
    int reverse = Integer.reverse(base);
    int a = 760236313;
    int t = reverse ^ 0x2d504919;
    // Only the first 32 elements are checked; null gives -1.
    int size = (arr == null) ? 0 : Math.min(arr.length, 32);
    int best = -1;

    for (int i = 0; i < size; i++) {
        int x = arr[i];
        int h1 = base - (t + t);
        int h2 = a ^ Integer.rotateRight(t, h1 & 31) - (h1 ^ h1);
        int h3 = h1 - ((salt | t) ^ t & 0x1e4 ^ Integer.rotateLeft(h1, t & 31));

        // The case is the low two bits of t - x, so every element also steers how t or h3 changes
        // before the match test.
        switch (t - x & 3) {
            case 0:
                t -= t >> (h3 & 31) ^ ((t | h3) ^ t & 0x8e);
                break;
            case 1:
                h3 -= h2 ^ t;
                break;
            case 2:
                t = (h3 + t) * 857 + (t + h2) * 145;
                break;
            case 3:
                t ^= (t + h2) * 145;
                break;
            default:
                t = Integer.rotateLeft(h3, h3 & 31) - (t ^ Integer.reverseBytes(t));
        }

        a = h2 ^ h3 - salt;
        base = h3 + (((a | x) ^ a & 0x209) - (Integer.bitCount(x) ^ h3));

        // best is reassigned on every hit, so the returned index is that of the last matching
        // element within the first 32.
        if ((Integer.rotateLeft(a, 7) + t ^ base) == key) best = i;
    }

    return best;
}


public double[] scaleDoubles(double[] values) {
    int state = salt;
    int reverseBytes = Integer.reverseBytes(state);
    int seed = 760236588;
    int h1 = reverseBytes ^ 0x2d504a2c;

    int n = (values == null) ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
        // Only the low 32 bits of the IEEE pattern are used: for 1.0, which is 0x3FF0000000000000,
        // bits is 0.
        int bits = (int) Double.doubleToLongBits(values[i]);

        int h2 = seed + salt + (h1 ^ seed);
        int shift = h2 & 31;
        seed -= seed - salt - Integer.rotateLeft(state, shift);

        switch ((state + state) * 407 & 3) {
            case 0:
                seed += (Integer.bitCount(bits) ^ h2) - (salt ^ seed);
                break;
            case 1:
                seed = Integer.bitCount(state) ^ state ^ seed;
                break;
            default:
                state ^= Integer.bitCount(state) ^ h2;
        }

        h1 = Integer.rotateLeft(h2, shift) ^ h2;

        // A seven-bit index 0..127, so the multiplier below ranges from 1 to 128.
        int scaleIdx = (Integer.rotateLeft(seed, 24) - h1 ^ state) & 0x7f;
        // The divisor is at least 1, so it is never zero, and taking abs after widening to double
        // gives 2147483648.0 for Integer.MIN_VALUE. Example: value 2.0 with scaleIdx 3 and h1 = 7
        // gives 2 * 4 / 8 = 1.0. NaN and infinities pass through the multiply.
        out[i] = values[i] * (scaleIdx + 1.0) / (Math.abs((double) h1) + 1.0);
    }

    return out;
}


public long digestLongs(long[] vals) {
    int state = salt;
    int bitCount = Integer.bitCount(state);
    int seed = 760237209;
    int t = bitCount ^ 0x2d504c99;

    int n = (vals == null) ? 0 : Math.min(vals.length, 32);

    for (int i = 0; i < n; i++) {
        // Reads the longs back to front, folding each into an int by xoring its halves.
        long v = vals[n - 1 - i];
        int hv = (int) (v ^ (v >>> 32));

        int t2 = state + ((seed + t) * 695 ^ (t + state) * 149);
        // & binds first: (seed & 0x81) ^ (seed | hv).
        seed = seed & 0x81 ^ (seed | hv);
        int h3 = t + ((Integer.reverse(salt) ^ t) + (seed ^ t2));
        state = t2 + (h3 >>> (t2 & 31));
        t = h3 - Integer.rotateRight(state, hv & 31);

        // j = 2, 1, 0; each pass either resets t from seed and state or scrambles state with t.
        for (int j = 3; j-- > 0; ) {
            if (t + j >= state) {
                t = (seed + state) * 629;
            } else {
                state ^= Integer.rotateRight(t, salt & 31) ^ t << (seed & 31);
            }
        }
    }

    // The high word combines the rotated seed with state and t, and the low word is seed.
    return (long) (Integer.rotateLeft(seed, 25) ^ state ^ t) << 32 ^ seed & 0xFFFFFFFFL;
}


public int[] sortCopy(int[] arr, boolean descending) {
    int state = salt;
    int bitCount = Integer.bitCount(state);
    int seed = 760236736;
    int mix = bitCount ^ 0x2d504ac0;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] res = new int[n];

    for (int i = 0; i < n; i++) {
        int x = arr[i];

        // res is filled with values derived from each input through the running state, not with
        // the input values.
        int g = seed ^ (state ^ x) - (seed ^ mix) ^ salt * mix;
        int h;
        // The comparison is signed, so a negative result of the xor always takes this branch.
        if ((Integer.highestOneBit(x) ^ state) < 8) {
            g -= mix;
            h = state - (mix + mix - (state - mix));
        } else {
            h = state + (mix - state);
        }

        state = h ^ ((mix | h) ^ mix & 0x111);
        seed = g ^ (state + mix) * 757;

        // The derived value written out for position i before sorting.
        res[i] = Integer.rotateLeft(seed, 18) ^ state ^ mix;
    }

    // Selection sort, descending or ascending
    for (int i = 0; i < n; i++) {
        int best = i;
        for (int j = i + 1; j < n; j++) {
            // The comparison is strict, so on ties the earliest candidate stays best; with at most
            // 32 entries the quadratic scan is small.
            if (descending ? res[j] > res[best] : res[j] < res[best]) best = j;
        }
        int tmp = res[i];
        res[i] = res[best];
        res[best] = tmp;
    }

    return res;
}


public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
    int state = salt;
    int reverse = Integer.reverse(state);
    int seed = 760236332;
    int mix = reverse ^ 0x2d50492c;

    Map<String, String> out = new LinkedHashMap<>();
    // A null map gives an empty map; note that entries are not capped, so every entry is
    // processed.
    if (in == null) return out;

    String pre = (prefix == null) ? "" : prefix;

    for (Map.Entry<String, String> e : in.entrySet()) {
        // A null key turns into the text "null" here.
        String key = String.valueOf(e.getKey());

        int shift = mix & 31;
        Integer.rotateLeft(seed, shift);
        // Two rounds, each computing seed = 2 * seed - mix with wraparound.
        for (int k = 0; k < 2; k++) {
            seed += seed - mix;
        }

        mix -= mix >>> shift;
        state += Integer.rotateLeft(seed, mix & 31);
        seed = seed - seed - (Integer.reverseBytes(salt) ^ mix);

        // The suffix is the full 32-bit result in unpadded hex, 1 to 8 characters, and negative
        // values always take 8. If two entries produce the same new key, the later put replaces
        // the value but keeps the first position.
        String newKey = pre + key + Integer.toHexString(Integer.rotateLeft(seed, 20) - mix ^ state);

        // Values are stored as text; a null value becomes "null". Output order follows the input
        // map's iteration order.
        out.put(newKey, String.valueOf(e.getValue()));
    }

    return out;
}


public int mixScalar(int input) {
    int r1 = salt ^ input;
    int h1 = Integer.bitCount(r1);
    int r3 = 760236914;
    int seed = h1 ^ 0x2D504B72;

    int r2 = seed ^ (Integer.reverse(input) ^ seed) - (r1 ^ input);
    int rounds = 3;
    // The low two bits of (r1 + input) * 629 choose one of three paths: 0, 1, or 2 and 3 together.
    int sel = (r1 + input) * 629 & 3;
    if (sel != 0) {
        if (sel == 1) {
            r1 = ((0x2D504B72 | salt) ^ 0x10) - (r1 - salt);
        } else {
            int t = r1 - input + ((r1 | input) ^ r1 & 0x6b);
            r3 = 760236914 - t;
        }
    } else {
        int t = Integer.bitCount(760236914) ^ 0x2D504B72;
        r3 = 760236914 - t;
    }

    int r4 = r2 + (r1 ^ r1);
    int r5 = r4 + ((r4 << (input & 31)) - (Integer.lowestOneBit(r1) ^ r1));
    int r6 = (r3 ^ r5) - Integer.rotateRight(r3, salt & 31) ^ r1;
    // Three rounds, rounds counting 3, 2, 1, each feeding r5 into r3.
    do {
        r5 -= (r6 + salt) * 177;
        r3 += (salt | r5) ^ r5 & 0x2af ^ (r6 + r5) * 661;
    } while (--rounds > 0);
    // Evaluated as r6 ^ (rotateLeft(r3, 24) + r5).
    return r6 ^ Integer.rotateLeft(r3, 24) + r5;
}


public int scrambleInt(int in) {
    int r1 = salt ^ in;
    int h1 = Integer.reverseBytes(r1);
    int r3 = 760236253;

    int r2 = Integer.rotateLeft(r1, (h1 ^ 0x2d5048dd) & 31);
    // Three rounds: a negative r1 is xored with a constant rotated by salt's low bits, a
    // non-negative one with 2 * r1.
    for (int i = 3; i-- > 0; ) {
        r1 ^= (r1 < 0)
                ? Integer.rotateRight(760236253, salt & 31)
                : r1 + r1;
    }

    // Signed comparison of a wrapping product, so either branch can be taken for any sign of r1.
    if ((r1 + 760236253) * 971 <= r1) {
        int t = 760236253 - (r1 << (salt & 31) ^ (r2 ^ r1));
        r3 = t ^ (r2 + t) * 591 - r1 * t;
    } else {
        // 1520472506 is exactly 2 * 760236253, and the shift by r2's low five bits can overflow
        // it.
        r2 = 1520472506 - (760236253 << (r2 & 31));
    }

    int r4 = Integer.rotateRight(r2, r3 & 31) - in * r3;
    int r5 = r4 + r3;
    // Multiplications first, then + and -, and the ^ last, between the r4 sum and the rotated r3
    // expression.
    return r4 + r5 * 487 ^ Integer.rotateLeft(r3, 14) - ((r3 + r3) * 415 - r5 * 321);
}


public int[] hashBuckets5(String s) {
    int state = salt;
    int reverseBytes = Integer.reverseBytes(state);
    int seed = 760236295;
    int mix = reverseBytes ^ 0x2d504907;
    if (s == null) {
        s = "";
    }

    int n = Math.min(s.length(), 64);
    int[] counts = new int[5];

    for (int i = 0; i < n; i++) {
        // Chars are read from index n - 1 down to 0.
        char c = s.charAt(n - 1 - i);

        seed -= Integer.rotateLeft(seed, state & 31) - ((salt | mix) ^ mix & 0x257);

        // Four xor rounds; & binds first, so each is mix ^= (salt | seed) ^ (seed & 0x256).
        for (int k = 0; k < 4; k++) {
            mix ^= (salt | seed) ^ seed & 0x256;
        }

        // k runs 2, 1, 0, and Integer.reverseBytes(k) makes each round differ.
        for (int k = 3; k-- > 0; ) {
            seed += (state + c) * 201;
            state += ((salt | seed) ^ seed & 0x2bf) - (Integer.reverseBytes(k) ^ seed);
        }

        state = (state ^ (state - mix ^ seed * state)) + (seed >>> (salt & 31));

        // Five buckets, index 0..4, weighted 1 to 4.
        counts[((Integer.rotateLeft(seed, 19) + mix ^ state) & 0x7fffffff) % 5] += (mix & 3) + 1;
    }

    return counts;
}


public List<Long> generateLongs(int n) {
    int key = salt ^ n;
    int reverse = Integer.reverse(key);
    int mix = 760236358;
    int seed = reverse ^ 0x2d504946;

    List<Long> out = new ArrayList<>();
    // The count is clamped to 0..64: a negative n gives an empty list and n = 100 gives 64 values.
    int count = Math.min(64, Math.max(0, n));

    for (int i = 0; i < count; i++) {
        // x counts down from count - 1 to 0 and feeds the switch and the t calculation.
        int x = count - 1 - i;
        // The case is the low two bits of seed - mix, and each case updates a different register.
        switch (seed - mix & 3) {
            case 0:
                seed -= (mix + mix) * 253 ^ mix - seed;
                break;
            case 1:
                key -= seed * key;
                break;
            case 2:
                seed ^= key - x;
                break;
            case 3:
                mix -= (seed + seed) * 145 - (Integer.reverse(x) ^ key);
                break;
            default:
                seed += (mix | key) ^ mix & 0x31f ^ ((mix | seed) ^ mix & 0x3cb);
        }

        // Four rounds that rebuild mix from key, salt and seed.
        for (int s7 = 4; s7-- > 0; ) {
            int r7 = mix - (key - mix);
            mix = r7 ^ (salt + r7 ^ (seed ^ salt));
        }

        int t = seed + ((x ^ mix) - (seed + key) * 411);
        seed = t - (Integer.highestOneBit(t) ^ t);
        mix = mix & 0x184 ^ (mix | mix);

        // Each list entry packs (rotateLeft(mix, 17) - seed) ^ key into the high word and mix into
        // the low word.
        long packed = (long) (Integer.rotateLeft(mix, 17) - seed ^ key) << 32 ^ mix & 0xFFFFFFFFL;

        out.add(packed);
    }
    return out;
}


public List<String> splitTokens(String s) {
    int state = salt;
    int reverseBytes = Integer.reverseBytes(state);
    int seed = 760237089;
    int mix = reverseBytes ^ 0x2d504c21;
    if (s == null) {
        s = "";
    }

    // Only the first 64 chars are split; null is treated as empty and yields an empty list.
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder buf = new StringBuilder();

    for (int i = 0; i < n; i++) {
        char c = s.charAt(i);

        Integer.highestOneBit(state);
        for (int k = 0; k < 4; k++) {
            state -= state - state ^ ((mix | seed) ^ mix & 0x1d4);
        }

        int h3 = seed ^ Integer.rotateRight(mix, c & 31);

        switch (h3 - h3 & 3) {
            case 0:
                state = (state ^ salt) + ((h3 | mix) ^ h3 & 0x97);
                break;
            case 1:
                mix ^= state - h3;
                break;
            case 2:
                mix -= (salt | h3) ^ h3 & 0x217;
                break;
            default:
                state -= h3 + c + (h3 + mix) * 961;
        }

        state += mix << (h3 & 31);
        int shift = state & 31;
        mix ^= h3 >> shift;
        seed = h3 ^ Integer.rotateLeft(state, shift);

        buf = buf.append(c);

        // A token ends when bits 0 and 2 of the mixed value are both clear, that is when (value &
        // 5) == 0.
        if (((Integer.rotateLeft(seed, 21) ^ state ^ mix) & 5) == 0) {
            out.add(buf.toString());
            buf = new StringBuilder();
        }
    }

    // The unfinished tail becomes the last token, so joining the tokens gives back the capped
    // input.
    if (buf.length() > 0) out.add(buf.toString());
    return out;
}


public byte[] transformBytes(byte[] in, int key) {
    int val = key ^ salt;
    int seed = 0x2D504AE2 ^ Integer.reverseBytes(val);

    // The output is as long as the capped input (at most 32 bytes); null gives an empty array.
    int n = (in == null) ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
        // The byte is sign-extended wherever it meets an int: (byte) 0xF0 acts as 0xFFFFFFF0.
        byte b = in[i];

        int t0 = seed * seed - (Integer.bitCount(salt) ^ val);

        // This loop body runs exactly once, with j = 0.
        for (int j = 1; j-- > 0; ) {
            val = val * salt + Integer.rotateLeft(t0, seed & 31)
                    - (seed + seed) * 37;
        }

        int t1 = t0 + (seed ^ b ^ Integer.rotateRight(t0, val & 31));
        int t2 = t1 + t1;
        int shift = t2 & 31;
        // seed carries over to the next byte, so every output byte depends on all earlier bytes
        // and on key and salt.
        seed = ((val | b) ^ val & 0xc6) + Integer.rotateLeft(t2, shift);

        // The cast keeps only the low eight bits of the mixed int.
        out[i] = (byte) (Integer.rotateLeft(t2 + Integer.rotateRight(val, shift), 9) ^ val ^ seed);
    }

    return out;
}


public double[] weightDoubles(double[] arr) {
    int state = salt;
    int reverse = Integer.reverse(state);
    int seed = 760236611;
    int mix = reverse ^ 0x2d504a43;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
        double d = arr[i];
        // As in scaleDoubles, only the low word of the double's bits is used.
        int bits = (int) Double.doubleToLongBits(d);

        int h1 = seed + bits;
        int h2 = seed + (h1 * 141 - h1 * 239);

        // >>> runs first, then & 3 keeps two bits as the case number.
        switch (mix >>> (state & 31) & 3) {
            case 0:
                mix -= (state | bits) ^ state & 0x221;
                break;
            case 1:
                h2 += h2;
                break;
            case 2:
                state ^= (state ^ state) + (state + h2) * 881;
                break;
            default:
                h2 = Integer.rotateLeft(h2, mix & 31);
        }

        state += salt ^ state;
        seed = h2 - (Integer.bitCount(bits) ^ h2);

        int scaleIdx = (Integer.rotateLeft(seed, 4) + mix ^ state) & 0x7f;
        // The multiplier is 1..128 and the divisor is |mix| + 1 taken in double, which is never
        // zero.
        out[i] = d * (scaleIdx + 1.0) / (Math.abs((double) mix) + 1.0);
    }

    return out;
}


public Map<Integer, List<Integer>> groupByModulo(int[] arr) {
    int state = salt;
    int reverse = Integer.reverse(state);
    int seed = 760236780;
    int mix = reverse ^ 0x2d504aec;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> map = new TreeMap<>();

    for (int i = 0; i < n; i++) {
        // Values are taken back to front, so each list keeps reverse input order.
        int v = arr[n - 1 - i];

        int h0 = seed - Integer.rotateLeft(mix, state & 31);
        for (int j = 0; j < 4; j++) {
            int shift = j & 31;
            // Signed test on mix shifted by 0..3; a negative shifted value always passes.
            if (mix << shift < 3) {
                mix += h0 * v;
            } else {
                h0 -= (state >> (h0 & 31)) - (state << shift);
            }
        }

        for (int k = 1; k-- > 0; ) {
            h0 = (h0 - ((mix | h0) ^ mix & 0x347 ^ (Integer.bitCount(h0) ^ state)) + mix) * 823 ^ state - salt;
        }

        seed = (mix | state) ^ mix & 0x142;
        mix -= seed * v;

        // Clearing the sign bit keeps the bucket in 0..13.
        int mod = ((Integer.rotateLeft(seed, 10) - mix ^ state) & 0x7fffffff) % 14;

        // Only buckets that receive a value appear, in ascending key order from the TreeMap.
        List<Integer> list = map.get(mod);
        if (list == null) {
            list = new ArrayList<>();
            map.put(mod, list);
        }

        list.add(v ^ mix);
    }
    return map;
}


public int combineInts(int a, int b) {
    // a and b are combined symmetrically here, but a is also used alone in a4, a5 and the return,
    // so (a, b) and (b, a) share only this first step.
    int a1 = b ^ a ^ salt;
    int a2 = Integer.reverseBytes(a1) ^ 0x2d504989;
    int a3 = (Integer.reverse(a2) ^ a1) + (a2 - 760236425);
    int a4 = a1 - (a1 - a ^ (Integer.bitCount(a) ^ a3));
    int a5 = a3 * 760236425 ^ (0x2d504989 ^ a) ^ a3;

    // Two rounds; each either grows a5 or resets a4 to a5 - i, based on a signed, wrapping
    // product.
    for (int i = 0; i < 2; i++) {
        if ((a4 + a5) * 883 > 760236425) {
            a5 = (a4 ^ a5) + (a5 + 760236425);
        } else {
            a4 = a5 - i;
        }
    }

    int a6 = 760236425 + (a4 + 760236425) * 997;
    // Picks a5 - (a5 + a6) when rotating a5 by its own low bits does not lower it, else a5 - a5.
    int h = Integer.rotateLeft(a5, a5 & 31) >= a5 ? a5 - (a5 + a6) : a5 - a5;
    return Integer.rotateLeft(a6 - (a + a6) * 887, 12) + h ^ a4;
}


public String scrambleString(String s) {
    int a = salt;
    int reverseBytes = Integer.reverseBytes(a);
    int b = 760237162;
    int mix = reverseBytes ^ 0x2D504C6A;

    s = s == null ? "" : s;
    int n = Math.min(s.length(), 64);

    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
        // Chars are consumed from the end of the capped prefix, so each output char matches an
        // input char at the mirrored position.
        char c = s.charAt(n - 1 - i);

        int t = b + Integer.rotateLeft(b, a & 31);
        Integer.lowestOneBit(c);

        for (int j = 0; j < 4; j++) {
            a ^= t >> (mix & 31);
        }

        int k = 3;
        do {
            int u = t + (mix * c + (mix >> (t & 31)));
            t = u ^ u - u;
        } while (--k > 0);

        mix -= t - c;
        a += mix * t;
        b = t + (a >> (a & 31));
        // Keeps six bits and shifts them into 32..95, space through '_': a value of 33 gives 'A'.
        // The output is as long as the capped input.
        sb.append((char) (((Integer.rotateLeft(b, 30) ^ a ^ mix) & 63) + 32));
    }
    return sb.toString();
}


public int hashStringWithSeed(String s, int seed) {
    int mix = seed ^ salt;
    int reverse = Integer.reverse(mix);
    int state = 760237157;
    int out = reverse ^ 0x2D504C65;

    s = (s == null) ? "" : s;
    int n = Math.min(s.length(), 64);

    for (int i = 0; i < n; i++) {
        // Each char, read back to front, is xored into mix before the rounds.
        mix ^= s.charAt(n - 1 - i);

        int j = 3;
        // Three rounds with j = 3, 2, 1, alternating updates of state and mix.
        do {
            state ^= out ^ mix ^ state - mix;
            mix ^= salt ^ state ^ Integer.rotateLeft(out, j & 31);
        } while (--j > 0);

        state += mix ^ out;
        int delta = mix & 0x12e ^ (mix | state) ^ Integer.rotateLeft(state, salt & 31);

        // highestOneBit(state) ^ state clears state's top set bit; for a negative state that
        // clears the sign bit, so the result is never negative.
        if ((Integer.highestOneBit(state) ^ state) >= out) {
            int m1 = delta >>> (out & 31) ^ (Integer.lowestOneBit(delta) ^ out);
            out = m1 - ((delta + m1) * 955 ^ ((m1 | delta) ^ m1 & 8));
        } else {
            out += (out ^ delta) + (state ^ out);
        }
        mix = delta - ((salt + delta) * 147 + (state + delta) * 185);
    }

    return Integer.rotateLeft(state, 4) ^ mix ^ out;
}


public long digestIntRows(int[][] rows) {
    int state = salt;
    int bitCount = Integer.bitCount(state);
    int h2 = 760236457;
    int h3 = bitCount ^ 0x2D5049A9;

    int n = (rows == null) ? 0 : Math.min(rows.length, 16);

    for (int i = 0; i < n; i++) {
        int[] r = rows[i];
        // Null rows are skipped without touching any register, and at most 16 rows and 16 columns
        // are read.
        if (r == null) {
            continue;
        }
        int m = Math.min(r.length, 16);

        for (int j = 0; j < m; j++) {
            int c = rows[i][j];

            int t = state - (h2 + state) + (h2 + h2) * 695;

            // & binds first, so the case is the low two bits of (h3 | salt) ^ (h3 & 0x3db).
            switch (((h3 | salt) ^ h3 & 0x3db) & 3) {
                case 0:
                    h3 ^= (t + h2) * 387 - (t + c) * 219;
                    break;
                case 1:
                    h3 = t - salt;
                    break;
                case 2:
                    t -= (t ^ h3) + (h3 ^ h2);
                    break;
                default:
                    h2 = t - c - Integer.rotateLeft(t, c & 31);
            }

            state = t + (h2 ^ h2);
            // Signed comparison; depending on the result, h2 and state or else h3 are updated.
            if ((h2 ^ state) >= state) {
                h2 += c ^ h2;
                state -= h3 - state;
            } else {
                h3 = h3 >>> (salt & 31) ^ (h2 + h2) * 751;
            }
        }
    }

    // The high word is rotateLeft(h2, 27) ^ state ^ h3 and the low word is h2.
    return (long) (Integer.rotateLeft(h2, 27) ^ state ^ h3) << 32 ^ h2 & 0xFFFFFFFFL;
}


public int mixIntBits(int x) {
    int s = salt ^ x;
    int h3 = 0x2d504b91 ^ Integer.reverse(s);
    // This literal is the same 32-bit pattern as 0x962e4b91, written as a signed int.
    int h4 = -1775350895;
    int t = h3 & 0x21f ^ (h3 | 0x962e4b91);
    int h5 = s + ((t >> 17) + (t - s));
    int h6 = t ^ (t ^ h5) - (0x962e4b91 ^ t);

    // The shift runs first, then & 3 picks the case; case 2 leaves h4 at its start value.
    switch (h5 << (h6 & 31) & 3) {
        case 0:
            h4 = -1775350895 - salt * -1775350895;
            break;
        case 1:
            h4 = 297265786;
            break;
        case 2:
            h5 -= (salt + h6) * 73 ^ Integer.rotateLeft(h5, h5 & 31);
            break;
        default:
            h4 = 0x962e4b91 ^ (h5 << (x & 31)) - (h5 + h5);
    }

    int t5 = h6 - h5 ^ h4;

    // Three rounds; the signed test against h5 picks which of h5 and t5 changes.
    for (int k = 0; k < 3; k++) {
        if ((Integer.reverse(salt) ^ t5) <= h5) {
            h5 -= Integer.rotateLeft(t5, t5 & 31) ^ h5 >> (h5 & 31);
        } else {
            int g = h5 ^ t5;
            t5 ^= g - g;
        }
    }

    return Integer.rotateLeft(t5, 19) ^ h5 ^ h6;
}


public String[] splitAtMarks(String s) {
    int state = salt;
    int seed = Integer.reverse(state) ^ 0x2D504A7C;

    s = s == null ? "" : s;
    int n = Math.min(s.length(), 64);

    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < n; i++) {
        // Chars are taken back to front, so each piece holds reversed text: "abc" could yield "cb"
        // and "a".
        char x = s.charAt(n - 1 - i);

        Integer.reverse(salt);
        for (int k = 0; k < 3; k++) {
            // state is rebuilt from salt alone for every char, so it carries nothing over from
            // earlier chars.
            state = 760236668 - salt - ((salt | 0x2D504A7C) ^ 0x70);
        }

        int g2 = seed + (Integer.rotateLeft(state, salt & 31) + (state ^ seed));
        int r = 2;
        do {
            if ((state + salt) * 925 != state) {
                g2 ^= state - x - (state + 760236668);
            } else {
                g2 += salt ^ 0x2D504A7C;
            }
        } while (--r > 0);

        seed = g2 + Integer.rotateRight(760236668, x & 31);
        state ^= Integer.reverse(seed) ^ 0x2D504A7C;

        sb = sb.append(x);

        // A piece closes when bit 1 of the mixed value is clear; the char was appended first, so
        // pieces are never empty.
        if (((Integer.rotateLeft(760236668, 27) ^ state ^ seed) & 2) == 0) {
            out.add(sb.toString());
            sb = new StringBuilder();
        }
    }

    if (sb.length() > 0) out.add(sb.toString());
    // The pieces, trailing remainder included, come back as an array in cut order.
    return out.toArray(new String[0]);
}


public String[] splitByParity(String s) {
    int mix = salt;
    Integer.reverseBytes(mix);

    s = s == null ? "" : s;
    int n = Math.min(s.length(), 64);

    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    int seed = 760236237;

    for (int i = 0; i < n; i++) {
        // Unlike splitAtMarks, chars are read front to back, so the pieces joined give back the
        // capped input.
        char x = s.charAt(i);

        int g1 = seed - x ^ ((salt | seed) ^ seed & 0x1df);
        seed += g1 + seed;

        // Runs once; mix * mix wraps, so the test against 12 depends on the low bits of the
        // product.
        for (int j = 1; j-- > 0; ) {
            if (mix * mix > 12) {
                mix -= (mix + salt) * 879 + salt * mix;
            } else {
                seed += (g1 | mix) ^ g1 & 0x148 ^ (Integer.reverseBytes(g1) ^ seed);
            }
        }

        int g2 = g1 - (Integer.bitCount(x) ^ seed);
        int g3 = g2 + (((salt | seed) ^ seed & 0x39e) + (g2 ^ 1));
        int g4 = g3 + (mix + g3);
        mix += (seed + g4) * 347 - (Integer.bitCount(mix) ^ mix);

        sb = sb.append(x);

        // The piece closes when bits 0 and 2 of the mixed value are both clear.
        if (((Integer.rotateLeft(seed, 11) + g4 ^ mix) & 5) == 0) {
            out.add(sb.toString());
            sb = new StringBuilder();
        }
    }

    if (sb.length() > 0) out.add(sb.toString());
    return out.toArray(new String[out.size()]);
}


public long hashLongBlocks(long[] xs) {
    int state = salt;
    int reverseBytes = Integer.reverseBytes(state);
    int seed = 760236688;
    int h1 = reverseBytes ^ 0x2D504A90;

    int n = (xs == null) ? 0 : Math.min(xs.length, 32);

    for (int i = 0; i < n; i++) {
        // A fresh four-slot array per element holds the round inputs, used in order 0..3.
        int[] loop = new int[4];
        long v = xs[n - 1 - i];
        // Folds the long into an int by xoring its halves.
        int bits = (int) (v ^ (v >>> 32));
        int h2 = h1 ^ (salt ^ h1);
        int h4 = h2 + seed;
        state += Integer.rotateLeft(seed, state & 31) + h4;
        loop[0] = seed - seed;
        loop[1] = h2 * seed;
        loop[2] = h4 * 921;
        loop[3] = state >>> (bits & 31);

        // Four rounds, each subtracting a weighted round value from seed.
        for (int k = 0; k < 4; k++) {
            seed -= (loop[k] + h2) * 219 - (state + h2);
        }

        // Two rounds; each either scrambles seed or adjusts h2, based on a signed comparison.
        for (int k = 0; k < 2; k++) {
            if (((seed | h2) ^ seed & 0x11a) < seed) {
                seed ^= (state + h2) * 947;
            } else {
                h2 -= seed + state ^ h2 + seed;
            }
        }

        h1 = h2 ^ (Integer.bitCount(bits) ^ seed ^ (seed + state) * 601);
    }

    // Packs rotateLeft(seed, 30) ^ state ^ h1 into the high word and seed into the low word.
    return (long) (Integer.rotateLeft(seed, 30) ^ state ^ h1) << 32 ^ seed & 0xFFFFFFFFL;
}


public int hashStringSeeded(String s, int seed) {
    int key = seed ^ salt;
    int reverse = Integer.reverse(key);
    int acc = 760237006;
    int mix = reverse ^ 0x2D504BCE;

    s = (s == null) ? "" : s;
    int n = Math.min(s.length(), 64);

    for (int i = 0; i < n; i++) {
        char c = s.charAt(i);

        // mix moves on by (key + mix) * 579 per char, with wraparound.
        mix += (key + mix) * 579;
        acc -= mix + c;

        for (int k = 4; k-- > 0; ) {
            if ((key + key) * 411 != 28) {
                acc -= acc - acc;
            } else {
                acc = mix ^ mix;
            }
        }

        // key takes in the char through c ^ key before the switch.
        key -= c ^ key;

        // The shift runs first and & 3 picks the case; cases 2 and 3 both fall to the default and
        // change acc.
        switch (acc << (acc & 31) & 3) {
            case 0:
                mix -= mix + key + (salt + acc) * 401;
                break;
            case 1:
                mix += Integer.highestOneBit(mix) ^ acc;
                break;
            default:
                acc -= key - salt;
        }
    }

    // The result is the rotated acc xored with key and mix.
    return Integer.rotateLeft(acc, 29) ^ key ^ mix;
}


}
