/*
 * Deterministic bit-mixing routines that turn ints, strings, byte and double arrays, grids and
 * maps into mixed values, tagged count maps, sorted arrays, checksums, chunk lists and bucket
 * maps. Every method builds its own local state from the public seed, often combined with an
 * argument, and a constant. It updates that state step by step over its input with wrapping 32-bit
 * arithmetic, shifts and rotations, and derives each output from it, so results depend only on
 * seed and the arguments. No method writes seed or any other field, so calls need no particular
 * order. Collection inputs are capped: arrays at 32 elements, grids at 16 by 16 and strings at 64
 * characters.
 */
package app.hash13;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.mixing.IntMixer;

/**
 * Methods take everything from their arguments and the seed field, so one instance gives
 * repeatable results for as long as seed keeps its value.
 */
public final class HashMixer2 {
    /**
     * Public and mutable; methods read it at call time, some several times per step, so
     * reassigning it changes the result of every later call.
     */
    public int seed = 723581;
    public final long baseKey = 38010908L;

    // Counts trimmed values, each tagged with a hex suffix derived from a rolling state
    public Map<String, Integer> countOccurrences(String[] values) {
        // Local state starts from seed on each call, so two calls with equal arguments and equal
        // seed produce equal maps.
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 38011465;
        int mix = reversed ^ 0x2440249;
        // A null array yields an empty map, and elements past index 31 are ignored.
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String str = values[i];
            int hs;
            // A null element mixes in a hash of 0 and contributes empty base text to its key.
            if (str == null) {
                hs = 0;
            } else {
                hs = str.hashCode();
            }
            // Java binds + and & tighter than ^, so this reads acc ^ (acc + mix + ((acc | acc) ^
            // (acc & 0x88))). The same precedence holds in every mixing expression below, and all
            // int arithmetic wraps silently on overflow.
            int t = acc ^ acc + mix + ((acc | acc) ^ acc & 0x88);
            int u = (Integer.bitCount(hs) ^ mix) + (mix - t);
            // The rotation distance comes from the low five bits of seed, so it is the same for
            // every element of one call.
            int w = state - Integer.rotateRight(u, seed & 0x1f);
            int v = u ^ seed;
            acc = (seed | v) ^ v & 0x1b6 ^ v;
            // The new state depends on hs, so the hash of each element feeds into the suffixes of
            // all later elements, not only its own.
            state = w ^ ((acc | mix) ^ acc & 0x1b3) - (hs ^ w);
            mix -= acc;
            String raw = values[i];
            // The suffix is the low five bits of the mixed value, printed as lowercase hex without
            // padding, so it is one or two characters in the range "0" to "1f". The same trimmed
            // text can therefore be split across several entries, and different texts can meet:
            // "a1" with suffix "f" and "a" with suffix "1f" both give "a1f".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 19) - mix ^ state) & 0x1f);
            // A LinkedHashMap keeps keys in order of first appearance; a repeated key raises its
            // count instead of adding an entry, so counts always sum to n.
            Integer count = map.get(key);
            int newVal = 1;
            if (count != null) {
                newVal = 1 + count.intValue();
            }
            map.put(key, newVal);
        }
        return map;
    }

    // Mixes ints, then insertion-sorts them (descending when the flag is set)
    public int[] sortInts(int[] items, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 38011722;
        int mix = bits ^ 0x244034a;
        int n;
        // A null array gives a zero-length result; only the first 32 items are used.
        if (items == null) {
            n = 0;
        } else {
            n = Math.min(items.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = items[i];
            for (int r = 2; r >= 0; r--) {
                // The test uses only state and seed, which the inner loop does not change, so all
                // three passes take the same branch. Overflow in the multiplication can make the
                // product negative and select the second branch.
                if ((state + seed) * 515 >= 2) {
                    mix += acc - state;
                } else {
                    mix ^= (mix << (seed & 0x1f)) - (state + r);
                }
            }
            // An arithmetic shift, so a negative state fills from the left with ones.
            int shifted = state >> (acc & 0x1f);
            int rot = shifted ^ Integer.rotateLeft(state, shifted & 0x1f);
            acc = rot + rot - state ^ (mix + mix) * 21;
            // Masking with 3 keeps the selector in 0 to 3; only cases 2 and 3 read the input value
            // v.
            switch ((state + acc) * 921 & 3) {
                case 0:
                    state = (mix | mix) ^ mix & 0x3c3;
                    break;
                case 1:
                    mix = seed * state;
                    break;
                case 2:
                    acc += (Integer.highestOneBit(acc) ^ acc) - (v + acc) * 671;
                    break;
                case 3:
                    acc += seed * acc + (v + state);
                    break;
                default:
                    acc ^= Integer.rotateRight(acc, seed & 0x1f) - ((state | acc) ^ state & 0x16a);
            }
            // The output holds mixed values, not the input ints, so the sorted array is generally
            // not a permutation of items.
            out[i] = Integer.rotateLeft(acc, 10) + mix ^ state;
        }
        // Insertion sort over the mixed values. Strict comparisons keep equal values in their
        // original order. Example, ascending on [5, 3, 4]: i=1 moves 5 right and places 3, giving
        // [3, 5, 4]; i=2 moves 5 right and places 4, giving [3, 4, 5].
        for (int i = 1; i < n; i++) {
            int cur = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < cur : out[j] > cur); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = cur;
        }
        return out;
    }

    // Checksum from 2D array
    public long checksum2d(int[][] grid) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 38011733;
        int mix = reversed ^ 0x2440355;
        // A null grid means zero rows, and only the first 16 rows are visited; each row is capped
        // at 16 columns on its own, so ragged rows are fine and null rows are skipped.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int ri = 0; ri < rows; ri++) {
            int[] row = grid[ri];
            if (row != null) {
                int span = Math.min(row.length, 16);
                for (int ci = 0; ci < span; ci++) {
                    int val = grid[ri][ci];
                    acc ^= state - mix;
                    // A cell changes the state only through this comparison: it picks which update
                    // runs, and its value is never added in.
                    if (((acc | seed) ^ acc & 0x272) != val) {
                        mix ^= state + acc + (mix + mix) * 841;
                        // acc -= acc - mix leaves acc equal to mix.
                        acc -= acc - mix;
                    } else {
                        state -= mix * seed ^ seed + acc;
                    }
                    int t = state + (state * mix + (Integer.reverse(state) ^ acc));
                    Integer.rotateRight(t, mix & 0x1f);
                    for (int k = 0; k < 2; k++) {
                        // Two passes of t -= acc ^ t, with acc fixed during the loop.
                        t -= acc ^ t;
                    }
                    mix += (mix >>> (t & 0x1f)) - (Integer.lowestOneBit(mix) ^ t);
                    state = t ^ (Integer.bitCount(mix) ^ acc) - (mix + mix) * 39;
                }
            }
        }
        // Packs two words: the shift moves the mixed int into the high 32 bits, dropping its sign
        // extension, and acc & 0xffffffffL fills the low 32 bits, so the low word is exactly acc.
        // An empty grid still returns a value, built from the starting constants.
        return (long) (Integer.rotateLeft(acc, 24) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    // Pairwise mixing into long
    public long mixPair(int a, int b) {
        // Both arguments and seed are folded into x before any rounds run.
        int x = a ^ b ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x2440155;
        for (int i = 0; i < 3; i++) {
            // Compares the constant shifted right by y's low five bits with y itself; the branch
            // chosen can change from one pass to the next because both x and y change.
            if (38011221 >> (y & 0x1f) == y) {
                x += Integer.reverse(seed) ^ y ^ 38011221 - a;
            } else {
                y -= (x << (x & 0x1f)) - (Integer.highestOneBit(38011221) ^ y);
            }
        }
        int m = 0x2440155 ^ (Integer.lowestOneBit(x) ^ y);
        int z;
        // A signed comparison, so the sign bit of m ^ x decides many cases.
        if ((m ^ x) < x) {
            z = Integer.rotateLeft(y, y & 0x1f) + m + (m << (a & 0x1f));
        } else {
            z = y * x + ((m | x) ^ m & 0x32f);
        }
        int p1 = m + (Integer.rotateLeft(m, a & 0x1f) ^ (seed ^ z));
        int q1 = x - (Integer.lowestOneBit(p1) ^ z) ^ ((z | z) ^ z & 0x32);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, and the added byte
        // plus 1 makes both operands at least 1, so the loop below never divides by zero on its
        // first pass.
        long p = Math.abs((long) a) + (q1 & 0xff) + 1L;
        long q = Math.abs((long) b) + (p1 & 0xff) + 1L;
        // Euclid-ish
        while (q != 0) {
            long t = p % q;
            p = q;
            q = t;
        }
        long gcd = p;
        // The int expression is q1 ^ (rotateLeft(p1, 13) + z); it is sign-extended to long before
        // being XORed with the gcd, so a negative value sets all the high bits.
        return gcd ^ (q1 ^ Integer.rotateLeft(p1, 13) + z);
    }

    // Prefixing keys with a computed tag
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 38011417;
        int mix = reversed ^ 0x2440219;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map yields a new empty map, not null.
        if (input == null) {
            return out;
        }
        // A null prefix counts as empty text.
        String pf = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then hashed and
            // tagged like any other key.
            String key = String.valueOf(e.getKey());
            int hs = key.hashCode();
            // The rotation distance comes from the key's hash, so each key steers how mix enters
            // acc.
            acc -= (mix ^ acc) + Integer.rotateRight(mix, hs & 0x1f);
            state -= mix ^ state;
            int t = mix + hs ^ ((state | state) ^ state & 0x136);
            // The sum t + t may overflow and change sign, which decides the branch.
            if (t + t >= acc) {
                state -= t + acc + (Integer.reverse(acc) ^ state);
                mix = t - (acc + state) * 399;
            } else {
                mix = t + (hs + acc ^ ((acc | t) ^ acc & 0x91));
            }
            // The tag is the full mixed int in lowercase hex, one to eight characters, and the
            // output keeps the input's entry order. If two entries end up with the same tagged
            // key, the later put replaces the earlier value.
            out.put(pf + key + Integer.toHexString(Integer.rotateLeft(acc, 6) - mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    // Scramble bytes into new array
    public byte[] scrambleBytes(byte[] data, int nonce) {
        // The nonce and seed together decide the whole output; the same data, nonce and seed
        // always give the same bytes.
        int key = nonce ^ seed;
        int rolling = 0x2440154 ^ Integer.reverseBytes(key);
        int n;
        if (data == null) {
            n = 0;
        } else {
            // Output length equals the input length capped at 32; later bytes are dropped, and
            // null data gives an empty array.
            n = Math.min(data.length, 32);
        }
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // The shift is taken once per byte, before the loop, so all four passes use the same
            // distance.
            int shift = (key & 0x1F);
            for (int k = 0; k < 4; k++) {
                rolling = key - rolling + (key << shift);
            }
            // rolling - (rolling + key) wraps to -key, so t is the negation of key; for key = 4, t
            // = -4 and key ^ t becomes -8.
            int t = rolling - (rolling + key);
            key ^= t;
            int u = (t >>> (t & 0x1f)) - (t + seed);
            // Each input byte reaches the output only through its low five bits, used as a
            // rotation distance; the byte is sign-extended first, which leaves those bits
            // unchanged.
            int rotated = Integer.rotateLeft(u, b & 0x1f);
            int w = Integer.rotateLeft(rotated, u & 0x1f) + (key - u) ^ u;
            // rolling carries over to the next byte, so each output byte depends on every byte
            // before it.
            rolling = rotated - (w - rotated + (seed + rotated) * 815);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(w, 25) - rolling ^ key);
        }
        return out;
    }

    // Pairwise folding into long
    public long foldPair(int a, int b) {
        int reversed = Integer.reverse(a ^ b ^ seed);
        int x = 38010937;
        // An unsigned shift of the constant by a's low five bits, so y starts non-negative.
        int y = 38010937 >>> (a & 0x1f);
        int z = (reversed ^ 0x2440039) + seed * 38010937;
        int rounds = 3;
        // The do-while runs exactly three times, because rounds drops from 3 to 0.
        do {
            int t = y ^ Integer.rotateRight(y, 25);
            y = t ^ (z + t) * 443 + (Integer.lowestOneBit(seed) ^ t);
        } while (--rounds > 0);
        switch (3 & (z ^ z)) {
            case 0:
                y ^= y + 38010937;
                break;
            case 1:
                y -= 345590038 + (z >>> (seed & 0x1f));
                break;
            default:
                x = 38010937 + ((z << (seed & 0x1f)) + (y + 38010937) * 745);
        }
        int d = y - y;
        // Both operands are at least 1, as in mixPair, so the gcd loop always ends with p at least
        // 1.
        long p = Math.abs((long) a) + (d & 0xff) + 1L;
        long q = Math.abs((long) b) + (x & 0xff) + 1L;
        // Euclid-ish
        while (q != 0) {
            long t = p % q;
            p = q;
            q = t;
        }
        long gcd = p;
        // The int part is z ^ (rotateLeft(x, 20) ^ d), sign-extended to long before the XOR with
        // the gcd.
        return gcd ^ (z ^ (Integer.rotateLeft(x, 20) ^ d));
    }

    // Transforms each int through a rolling state
    public int[] transformInts(int[] items) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 38011778;
        int mix = bits ^ 0x2440382;
        int n;
        if (items == null) {
            n = 0;
        } else {
            n = Math.min(items.length, 32);
        }
        // The result has the capped length; a null array gives a zero-length array.
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int c = items[i];
            // Two passes each add mix * acc to state, with both fixed during the loop.
            for (int k = 0; k < 2; k++) {
                state += mix * acc;
            }
            // Parsed as state ^ (state << (acc & 0x1f)).
            int t = state ^ state << (acc & 0x1f);
            int u = (acc ^ t) - mix * t;
            acc = u - Integer.rotateLeft(mix, u & 0x1f);
            // The input value c reaches the result only here, as the rotation distance c & 0x1f,
            // so inputs with the same low five bits act alike at the same position.
            int w = t - Integer.rotateRight(t, c & 0x1f);
            for (int k = 1; k > 0; k--) {
                acc = (acc + acc ^ w - mix) + (w - seed);
            }
            // (w & 0x3a2) ^ w clears exactly the mask bits of w and keeps the rest.
            state = w & 0x3a2 ^ (w | w);
            out[i] = Integer.rotateLeft(acc, 18) - mix ^ state;
        }
        return out;
    }

    /**
     * Mixes one int with seed into another int, with no loops over input, so it costs the same for
     * every value. A signed comparison picks whether h absorbs value or x absorbs seed, then four
     * rounds update h and w before they are combined with x.
     */
    public int hashInt(int value) {
        int x = seed ^ value;
        int y = Integer.reverse(x) ^ 0x244019d;
        int shift = x & 0x1f;
        int z = y + (x * 38011293 - (y >>> shift));
        int w = 38011293 - (seed * z + ((z | z) ^ z & 0x371));
        int rotated = Integer.rotateLeft(z, shift);
        int h = z ^ Integer.reverseBytes(x) ^ rotated;
        // A signed comparison, so the result depends on the sign bits of both sides.
        if ((Integer.lowestOneBit(w) ^ h) < x) {
            h = h - value ^ (Integer.highestOneBit(x) ^ x);
        } else {
            x += seed ^ x;
        }
        for (int k = 0; k < 4; k++) {
            h ^= Integer.bitCount(value) ^ x ^ x + x;
            // The shift distance k & 0x1f steps from 0 to 3, so each round subtracts a different
            // shift of x.
            w -= (x >>> (k & 0x1f)) - x * x;
        }
        return Integer.rotateLeft(w, 26) ^ x ^ h;
    }

    // Split string into chunks using a rolling-ish hash boundary rule
    public List<String> splitChunks(String text) {
        int state = seed;
        Integer.bitCount(state);
        // A null text is treated as empty and gives an empty list.
        String input = text == null ? "" : text;
        // Only the first 64 characters are ever split; the rest are dropped.
        int limit = Math.min(input.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        int hash = 38011059;

        for (int i = 0; i < limit; i++) {
            char c = input.charAt(i);
            // The rotation distance comes from hash itself, so the amount differs from step to
            // step.
            int rotated = Integer.rotateLeft(hash, hash & 0x1f);
            hash += (state + rotated) * 335;
            for (int k = 0; k < 4; k++) {
                // Each character enters the state here in all four passes, through rotated ^ c.
                state -= (rotated ^ state) + (rotated ^ c);
                hash += Integer.bitCount(state) ^ state;
            }
            int round = 2;
            do {
                hash += ((state | hash) ^ state & 0x35a) - (rotated - hash);
                rotated ^= Integer.rotateLeft(state, state & 0x1f) + ((rotated | round) ^ rotated & 0x98);
            } while (--round > 0);
            // The new state depends on the whole chain, so a boundary decision depends on every
            // character before it, not only on the current one.
            state = (hash | rotated) ^ hash & 0x3cb;
            current.append(c);
            // A piece ends after the current character when the low three bits of the mixed value
            // are zero. Pieces are never empty, and joining them gives back the first limit
            // characters; if a boundary falls after the 'b' of "abc", the result is ["ab", "c"].
            if (((Integer.rotateLeft(hash, 29) + rotated * state ^ state) & 7) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Any characters after the last boundary form the final piece.
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out;
    }

    // Counts trimmed values, each tagged with a hex suffix derived from a rolling state
    public Map<String, Integer> tallyTokens(String[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 38011001;
        int mix = reversed ^ 0x2440079;
        // A null array yields an empty map, and only the first 32 values are counted.
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String str = values[i];
            int hs;
            if (str == null) {
                hs = 0;
            } else {
                hs = str.hashCode();
            }
            // Subtracting highestOneBit(hs) ^ state mixes in only the top set bit of the hash at
            // this step; the full hash comes in later through t.
            state -= Integer.highestOneBit(hs) ^ state;
            // The selector is (state << (state & 0x1f)) & 3. For example, when state's low five
            // bits are 1, the shift by 1 sets bit 1 and clears bit 0, giving case 2.
            switch (state << (state & 0x1f) & 3) {
                case 0:
                    state = Integer.reverse(mix) ^ mix;
                    break;
                case 1:
                    mix ^= Integer.bitCount(mix);
                    break;
                case 2:
                    mix += (acc + state) * 651;
                    break;
                default:
                    acc = state >> (hs & 0x1f);
            }
            // Here the full hash hs enters, through acc - hs.
            int t = mix * state - (acc - hs);
            mix = t + ((t + state) * 197 ^ seed * t) ^ Integer.rotateRight(state, acc & 0x1f);
            for (int k = 0; k < 2; k++) {
                // Two passes; only a mix + k of exactly 28 takes the second branch.
                if (mix + k != 28) {
                    acc ^= (mix ^ state) - Integer.rotateLeft(mix, seed & 0x1f);
                } else {
                    mix -= (acc + acc) * 885;
                }
            }
            String raw = values[i];
            // Keys are formed as in countOccurrences, but from this method's own state, so the
            // same input gets different suffixes here.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 25) - mix ^ state) & 0x1f);
            Integer count = map.get(key);
            int newVal = 1;
            if (count != null) {
                newVal = 1 + count.intValue();
            }
            map.put(key, newVal);
        }
        return map;
    }

    // Index of the last item whose mixed value equals the given state, or -1
    public int findLastMatch(int[] items, int state) {
        // The match target also seeds x, so each target gives a different sequence of mixed
        // values.
        int x = seed ^ state;
        int reversed = Integer.reverseBytes(x);
        int acc = 38011364;
        int mix = reversed ^ 0x24401e4;
        int n = items == null ? 0 : Math.min(items.length, 32);
        // Stays -1 when nothing matches or the array is null or empty.
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int c = items[i];
            acc -= x >> (mix & 0x1f);
            int t = x - (acc + x) * 485;
            int k = 3;
            do {
                // t * k may overflow, so the test can change from one k to the next even with the
                // same t.
                if (t * k > k) {
                    t ^= acc + t + (t + k);
                }
            } while (--k > 0);
            // Shifts t right without sign by its own low five bits, then adds t times seed.
            mix = (t >>> (t & 0x1f)) + t * seed;
            x = t + (acc ^ t) + ((mix << (seed & 0x1f)) - (mix - seed));
            // Assigning on every match without breaking out of the loop means the last matching
            // index wins.
            if ((Integer.rotateLeft(acc, 25) ^ x ^ mix) == state) {
                idx = i;
            }
        }
        return idx;
    }

    // Running xor of mixed longs
    public long[] cumulativeLongs(int[] nums) {
        int state = seed;
        // acc starts from the bit-reversed seed.
        int acc = Integer.reverse(state) ^ 0x24401f8;
        int n;
        if (nums == null) {
            n = 0;
        } else {
            n = Math.min(nums.length, 32);
        }
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            // Parsed as acc ^ ((state - v) + ((v | state) ^ (state & 0x1a4))); this is where each
            // input enters.
            int t = acc ^ state - v + ((v | state) ^ state & 0x1a4);
            for (int k = 0; k < 3; k++) {
                state ^= ((state | 0x24401f8) ^ state & 3) + (t + state) * 769;
            }
            for (int k = 0; k < 3; k++) {
                // Three passes each rotate by t's low five bits, so the same distance is used
                // every time.
                int u = state - (seed ^ state ^ state + t);
                state = Integer.rotateLeft(u, t & 0x1f) ^ (0x24401f8 ^ u);
            }
            int w = t - (state ^ state ^ t * state) + (Integer.highestOneBit(state) ^ state);
            acc = w + (state + w ^ w - state);
            // Each term XORs a high word from the mixed state with a low word that is always the
            // same constant. The running total's low 32 bits are therefore that constant in
            // out[0], out[2] and so on, and zero in out[1], out[3] and so on.
            total ^= (long) (Integer.rotateLeft(38011384, 11) ^ state ^ acc) << 32 ^ 38011384 & 0xffffffffL;
            // out[i] is the XOR of terms 0 through i, so each entry depends on all earlier inputs.
            out[i] = total;
        }
        return out;
    }

    // Combine two ints into a long hash
    public long combinePair(int a, int b) {
        int hx = a ^ b ^ seed;
        // Only the bit count of a ^ b ^ seed seeds mix, so many argument pairs share the same
        // starting mix.
        int bits = Integer.bitCount(hx);
        int val = 38011653;
        int mix = bits ^ 0x2440305;
        // The selector is mix rotated by seed's low five bits, masked to 0 to 3; value 2 or 3
        // falls to the default.
        switch (Integer.rotateRight(mix, seed & 0x1f) & 3) {
            case 0:
                val = 38011653 - (38011653 + hx - (seed + mix));
                break;
            case 1:
                mix -= seed * hx ^ (hx ^ 0x2440305);
                break;
            default:
                val = (0x2440305 | hx) ^ 0x205 ^ hx - hx;
        }
        for (int i = 0; i < 2; i++) {
            // Each of the two passes keeps only the top set bit of val before XORing with mix.
            val = Integer.highestOneBit(val) ^ mix;
            mix -= (mix + val) * 445 ^ hx + hx;
        }
        int t = (hx | val) ^ hx & 0x3a2;
        int left = hx - (hx << (t & 0x1f));
        int u = val ^ (Integer.reverse(val) ^ t) + (left - seed);
        // (u & 0xd5) ^ u clears those mask bits of u.
        int right = u & 0xd5 ^ (u | u);
        int w = t ^ Integer.rotateRight(right, a & 0x1f);
        // Both operands are at least 1, so the gcd loop ends with a positive p; Math.abs works on
        // the widened long, so Integer.MIN_VALUE does not overflow.
        long p = Math.abs((long) a) + (left & 0xff) + 1L;
        long q = Math.abs((long) b) + (right & 0xff) + 1L;
        // Euclid-ish
        while (q != 0) {
            long r = p % q;
            p = q;
            q = r;
        }
        long gcd = p;
        // The int part is left ^ (rotateLeft(right, 26) - w), sign-extended before the XOR with
        // the gcd.
        return gcd ^ (left ^ Integer.rotateLeft(right, 26) - w);
    }

    // Prefix sums of mixed longs
    public long[] prefixSums(int[] items) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 38011835;
        int mix = reversed ^ 0x24403bb;
        int n;
        if (items == null) {
            n = 0;
        } else {
            n = Math.min(items.length, 32);
        }
        // Output length equals the capped input length; a null array gives an empty result.
        long[] out = new long[n];
        long s = 0L;
        for (int i = 0; i < n; i++) {
            int v = items[i];
            int shift = acc & 0x1f;
            // The rotation distance comes from acc, taken before this step's updates.
            mix = Integer.rotateRight(mix, shift) - (mix + v) * 387;
            // The selector is (mix + mix) & 3; for example, mix = 1 gives 2, which takes the
            // default, and mix = 2 gives 4 & 3 = 0, which takes case 0.
            switch (mix + mix & 3) {
                case 0:
                    state -= (state << shift) + (mix + state);
                    break;
                case 1:
                    acc ^= mix + v + mix * acc;
                    break;
                default:
                    state ^= (mix | mix) ^ mix & 0x179;
            }
            int t = acc ^ (acc << (v & 0x1f)) - (acc - state);
            state += t >>> (mix & 0x1f) ^ state - mix;
            int u = mix * t - (t ^ Integer.bitCount(state));
            // u - (u ^ u) is u, so acc simply becomes u.
            acc = u - (u ^ u);
            // Adds a packed term with mixed high bits and acc in the low bits; the long sum wraps
            // silently on overflow, and out[i] holds the total up to i.
            s += (long) (Integer.rotateLeft(acc, 16) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = s;
        }
        return out;
    }

    // Counts trimmed values, each tagged with a hex suffix derived from a rolling state
    public Map<String, Integer> countTokens(String[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 38011788;
        int mix = reversed ^ 0x244038c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String str = values[i];
            // A null element hashes as 0 and uses empty base text in its key.
            int hs = (str == null) ? 0 : str.hashCode();
            state -= (seed | mix) ^ mix & 0x1a9;
            // The hash enters acc through (hs | mix) ^ (mix & 0x2d0), and doubling acc carries
            // forward the effect of earlier elements.
            acc = ((hs | mix) ^ mix & 0x2d0) - (acc + acc) * 203;
            int t = Integer.rotateRight(acc, mix & 0x1f) + ((mix | state) ^ state & 0x153) + (acc ^ acc ^ acc - state);
            // Masking with 3 gives 0 to 3; values 2 and 3 both take the default.
            switch ((Integer.bitCount(acc) ^ t) & 3) {
                case 0:
                    t = acc + acc ^ Integer.rotateRight(t, t & 0x1f);
                    break;
                case 1:
                    t += state * state;
                    break;
                default:
                    acc -= (seed + t) * 687 ^ Integer.rotateLeft(t, t & 0x1f);
            }
            mix = t - (state + t);
            String raw = values[i];
            // Unlike the other counters, this suffix adds mix before the XOR instead of
            // subtracting it; it is still masked to 0 to 0x1f.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 21) + mix ^ state) & 0x1f);
            Integer count = map.get(key);
            int newVal = 1;
            if (count != null) {
                newVal = 1 + count.intValue();
            }
            map.put(key, newVal);
        }
        return map;
    }

    // Runs the value through IntMixer first, then mixes it further
    public int scrambleChained(int value) {
        // A new IntMixer is built on every call, and its output becomes the base for all the steps
        // below.
        int base = new IntMixer().mix(value);
        int x = seed ^ base;
        int y = 0x2440397 ^ Integer.reverse(x);
        // d is the difference of x and its masked bit-reversal, and it drives both the multiply
        // below and the shift at the end.
        int d = x - y;
        int z = y - (d * x + (x + d) * 891);
        int w = base * d + Integer.rotateLeft(z, x & 0x1f) ^ z;
        for (int k = 0; k < 2; k++) {
            // When k is 0 the test is 0 < w, so the first pass depends on the sign of w; when k is
            // 1 the test is w < w, which always fails and takes the else branch.
            if (w * k < w) {
                w += (seed | w) ^ w & 0x2c8;
            } else {
                x = (d | k) ^ d & 0x34d;
            }
        }
        int shifted = w << (d & 0x1f);
        int t = shifted - (((shifted | w) ^ shifted & 0x3ac) - Integer.rotateRight(shifted, shifted & 0x1f));
        int u = w - (seed + t);
        // Parsed as (x - (x - t + rotateRight(t, t & 0x1f))) ^ (rotateLeft(t, 30) - u).
        return x - (x - t + Integer.rotateRight(t, t & 0x1f)) ^ Integer.rotateLeft(t, 30) - u;
    }

    // Hash of a string's length (up to 64) and the given value; the characters themselves are not mixed in
    public int hashString(String text, int value) {
        // value and seed set up x, and through its bit-reversal, mix.
        int x = value ^ seed;
        int reversed = Integer.reverse(x);
        int acc = 38011337;
        int mix = reversed ^ 0x24401c9;
        if (text == null) {
            text = "";
        }
        // The loop runs once per character, up to 64 times; a null text is treated as empty, so it
        // runs zero times and the result comes from the starting values alone.
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            text.charAt(i);
            int t = mix + ((acc | acc) ^ acc & 0x129) - (x * acc + (acc - seed));
            // Four passes, k from 3 down to 0, each folding the pass number into acc through (u +
            // k) * 237.
            for (int k = 3; k >= 0; k--) {
                int u = acc + (Integer.lowestOneBit(acc) ^ t);
                acc = u - (t - seed ^ (u + k) * 237);
            }
            // Parsed as x += (acc + acc) ^ (acc - x).
            x += acc + acc ^ acc - x;
            mix = (x + x) * 31 ^ x + acc;
        }
        return Integer.rotateLeft(acc, 26) ^ x ^ mix;
    }

    // Counts trimmed values, each tagged with a hex suffix derived from a rolling state
    public Map<String, Integer> histogramTokens(String[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 38011855;
        int mix = bits ^ 0x24403cf;
        // A null array yields an empty map, and only the first 32 values are counted.
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String str = values[i];
            int hs;
            if (str == null) {
                hs = 0;
            } else {
                hs = str.hashCode();
            }
            int t = state ^ mix + mix;
            // A signed comparison after shifting acc by seed's low five bits; overflow can flip
            // the sign and so the branch.
            if (acc << (seed & 0x1f) > t) {
                acc += (acc + hs) * 395 + ((mix | mix) ^ mix & 0x21);
                t ^= mix - mix;
            } else {
                mix -= Integer.rotateLeft(acc, t & 0x1f);
            }
            acc ^= (acc | t) ^ acc & 0x1f8;
            // The element's hash enters through hs + mix and through its lowest set bit.
            int u = mix + (hs + mix ^ (Integer.lowestOneBit(hs) ^ t));
            for (int k = 0; k < 2; k++) {
                // Two passes; only an acc ^ u of exactly 1 takes the second branch.
                if ((acc ^ u) != 1) {
                    acc += Integer.highestOneBit(acc) ^ t ^ u - seed;
                } else {
                    acc -= (t << (acc & 0x1f)) - (Integer.lowestOneBit(u) ^ t);
                }
            }
            state = t + (acc ^ u);
            // The shift distance is state's own low five bits.
            mix = u - (state << (state & 0x1f));
            String raw = values[i];
            // The suffix is formed as in countOccurrences, from this method's state and a rotation
            // of 2.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 2) - mix ^ state) & 0x1f);
            Integer count = map.get(key);
            int newVal = 1;
            if (count != null) {
                newVal = 1 + count.intValue();
            }
            map.put(key, newVal);
        }
        return map;
    }

    // Split string into chunks using a hash boundary rule
    public String[] splitToArray(String text) {
        int state = seed;
        // acc starts from the byte-reversed seed.
        int acc = Integer.reverseBytes(state) ^ 0x2440201;
        if (text == null) {
            text = "";
        }
        // A null text is treated as empty, giving a zero-length array; only the first 64
        // characters are split.
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            // The character enters here through (state | c) ^ (state & 0x2ea).
            int t = state - (((state | c) ^ state & 0x2ea) + (38011393 + state) * 455);
            int u = acc - ((t | t) ^ t & 0x184) ^ t + 38011393;
            for (int k = 0; k < 4; k++) {
                // t - t is zero, so each of the four passes adds the constant times t to t.
                t += 38011393 * t - (t - t);
                u += 38011393 * u + (Integer.bitCount(38011393) ^ t);
            }
            state = t + seed;
            // The character enters a second time through the product with the constant.
            acc = u ^ (state - 38011393 ^ 38011393 * c);
            current.append(c);
            // A boundary falls after the current character when bit 2 of the mixed value is zero;
            // the pieces are non-empty and in text order.
            if (((Integer.rotateLeft(38011393, 24) + acc ^ state) & 4) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        // Copies the pieces into an array of exactly the list's size.
        return out.toArray(new String[out.size()]);
    }

    // Scales each double by a factor derived from a rolling state
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 38011531;
        int mix = reversed ^ 0x244028b;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the IEEE 754 pattern, so values such as 1.0 and
            // 2.0, whose low bits are all zero, both give 0 here.
            int bits = (int) Double.doubleToLongBits(values[i]);
            acc += acc * acc ^ ((state | bits) ^ state & 0x349);
            int t = mix ^ (Integer.lowestOneBit(mix) ^ mix) + (mix << (mix & 0x1f));
            int u = t - (Integer.rotateRight(t, acc & 0x1f) ^ seed * t);
            mix = (u + u) * 895;
            int w = state ^ Integer.rotateLeft(acc, bits & 0x1f);
            // mix + seed may overflow, and its sign decides which formula sets state.
            if (mix + seed >= 6) {
                int z = (acc | seed) ^ acc & 0x311;
                state = z - mix * z;
            } else {
                state = w ^ mix + acc - ((acc | w) ^ acc & 0x14);
            }
            // The multiplier is 1 to 128 and the divisor |mix| + 1 is at least 1, so the division
            // never hits zero. For a masked value of 3 and mix = -4, the element is scaled by 4/5.
            // NaN and infinities pass through the arithmetic as usual.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 13) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    // Checksum from 2D array, walking each row back to front
    public long checksum2dReversed(int[][] grid) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 38011103;
        int mix = reversed ^ 0x24400df;
        // A null grid means zero rows; rows and columns are each capped at 16, and null rows are
        // skipped.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int ri = 0; ri < rows; ri++) {
            int[] row = grid[ri];
            if (row != null) {
                int span = Math.min(row.length, 16);
                for (int ci = 0; ci < span; ci++) {
                    // Reads columns from span - 1 down to 0, so a 20-cell row uses cells 15 down
                    // to 0 and ignores cells 16 to 19.
                    int val = grid[ri][span - 1 - ci];
                    int t = acc ^ ((state | acc) ^ state & 0x31c ^ Integer.rotateLeft(state, acc & 0x1f));
                    for (int k = 0; k < 3; k++) {
                        // Three passes; the shift distance for state comes from u's low five bits,
                        // which change each pass.
                        int u = t ^ (state + state) * 569;
                        t = u - ((mix ^ u) - (state << (u & 0x1f)));
                    }
                    // mix ^= lowestOneBit(mix) ^ mix leaves mix equal to its lowest set bit; for
                    // example, 12 becomes 4, and 0 stays 0.
                    mix ^= Integer.lowestOneBit(mix) ^ mix;
                    // The cell value enters the checksum only here, subtracted from t along with
                    // mix.
                    acc = t - (val + mix + (t >>> (state & 0x1f)));
                }
            }
        }
        // Packs as in checksum2d: mixed high word, and acc in the low 32 bits.
        return (long) (Integer.rotateLeft(acc, 9) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    // Prefixing keys with a computed tag
    public Map<String, String> tagKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 38011427;
        int mix = reversed ^ 0x2440223;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map yields a new empty map, not null.
        if (input == null) {
            return out;
        }
        String pf = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int t;
            // The selector uses only seed and mix, never the key, so the key affects nothing
            // except the text of the output key.
            switch (((seed | mix) ^ mix & 0x33) & 3) {
                case 0:
                    t = acc - acc ^ ((mix | acc) ^ mix & 0xac);
                    break;
                case 1:
                    t = acc - (Integer.reverse(mix) ^ mix);
                    break;
                default:
                    t = Integer.highestOneBit(mix) ^ mix;
            }
            mix ^= state - mix;
            for (int k = 0; k < 3; k++) {
                state ^= Integer.rotateRight(mix, mix & 0x1f);
                // mix - (mix + t + (mix + mix)) leaves mix equal to -t - 2 * mix.
                mix -= mix + t + (mix + mix);
            }
            int u = t ^ ((t | state) ^ t & 0x220) + mix * mix;
            acc = u - (Integer.rotateLeft(mix, state & 0x1f) - (mix >> (u & 0x1f)));
            // The tag is full-width lowercase hex; tagged keys that coincide keep only the later
            // value.
            out.put(pf + key + Integer.toHexString(Integer.rotateLeft(acc, 6) ^ state ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    // Scales each double by a factor derived from a rolling state
    public double[] rescaleDoubles(double[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 38011832;
        int mix = reversed ^ 0x24403b8;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = state - (acc * acc + seed * acc);
            // Each pass overwrites acc, so after the loop acc equals mix ^ 2, set by the last
            // pass, k = 3, where bitCount(3) is 2.
            for (int k = 0; k < 4; k++) {
                acc = Integer.bitCount(k) ^ mix;
            }
            int u = acc - (mix >>> (seed & 0x1f) ^ ((mix | mix) ^ mix & 0x7a));
            // The value's low five bits choose the rotation distance; this is the only place the
            // input enters.
            acc = u + Integer.rotateRight(u, bits & 0x1f);
            state = t + Integer.rotateRight(acc, seed & 0x1f);
            mix += mix - acc;
            // As in scaleDoubles, the multiplier is 1 to 128 and the divisor is at least 1.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 13) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    // Group mixed ints into three buckets
    public Map<Integer, List<Integer>> bucketByHashMod3(int[] items) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 38011417;
        int mix = reversed ^ 0x2440219;
        // A null array yields an empty map, and only the first 32 items are grouped.
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = items[i];
            acc -= seed * acc;
            // m adds to state the value of state with its top set bit cleared.
            int m = state + (Integer.highestOneBit(state) ^ state);
            for (int b = 0; b < 3; b++) {
                // Three passes, each rotating m by acc's current low five bits.
                acc ^= Integer.rotateLeft(m, acc & 0x1f);
            }
            state = m ^ ((m | m) ^ m & 0x315);
            int round = 2;
            do {
                int u = mix ^ (mix ^ mix) - (state >>> (mix & 0x1f));
                mix = u - (acc >> (state & 0x1f) ^ (Integer.highestOneBit(u) ^ acc));
            } while (--round > 0);
            // Clearing the sign bit before % 3 keeps the bucket in 0 to 2; without it, Java's
            // remainder can be negative, for example -7 % 3 is -1.
            int r = ((Integer.rotateLeft(acc, 20) - mix ^ state) & 0x7fffffff) % 3;
            // Buckets are made the first time they are hit, so only non-empty buckets appear, in
            // order of first use, and each list keeps item order.
            List<Integer> list = buckets.get(r);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(r, list);
            }
            // Stores the item XORed with this step's mix, not the item itself.
            list.add(v ^ mix);
        }
        return buckets;
    }

    // Produces mixed ints, then selection-sorts them (descending when the flag is set)
    public int[] selectSortInts(int[] items, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 38011315;
        int mix = reversed ^ 0x24401b3;
        int n;
        if (items == null) {
            n = 0;
        } else {
            n = Math.min(items.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = items[i];
            int t = mix + acc;
            state ^= t;
            mix ^= t;
            int u = (Integer.reverseBytes(acc) ^ mix) + (acc >> (state & 0x1f));
            // state ^ u ^ u is state, so acc starts this step equal to state.
            acc = state ^ u ^ u;
            for (int k = 0; k < 2; k++) {
                acc = (Integer.reverseBytes(acc) ^ state) + (state << (seed & 0x1f));
            }
            // mix + mix may overflow, so the branch depends on the signs involved.
            if (mix + mix >= acc) {
                // acc - acc sets mix to zero before it is used just below.
                mix = acc - acc;
                state ^= Integer.rotateLeft(acc, seed & 0x1f) - (state - mix);
            } else {
                acc += (state ^ state) - (state - state);
            }
            out[i] = Integer.rotateLeft(acc, 4) + mix ^ state;
        }
        // Selection sort: each pass swaps the smallest remaining value (the largest when
        // descending) into position i, even when best equals i. The order of equal values is not
        // kept.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int swap = out[i];
            out[i] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Mixes one int with seed into another int in constant time: a switch on a product of x picks
     * one of three tweaks, then t, u and w are combined, and a comparison decides how z is formed.
     */
    public int mixInt(int value) {
        int x = seed ^ value;
        int reversed = Integer.reverseBytes(x);
        int acc = 38011319;
        int mix = reversed ^ 0x24401b7;
        // The product may overflow; masking with 3 gives 0 to 3, and values 2 and 3 both take the
        // default.
        switch ((x + 38011319) * 795 & 3) {
            case 0:
                x ^= Integer.rotateLeft(mix, 23);
                break;
            case 1:
                mix -= 0x24401b7 ^ value;
                break;
            default:
                acc = 38011319 + (Integer.reverseBytes(mix) ^ 0x24401b7);
        }
        int t = x ^ ((x | acc) ^ x & 0x169) - acc * mix;
        // t ^ t is zero, so u starts equal to mix.
        int u = mix ^ (t ^ t);
        int w = value ^ u;
        int z;
        // Any u - t other than 30 takes the first branch.
        if (u - t != 30) {
            u = Integer.rotateLeft(w, u & 0x1f) ^ (t ^ w);
            z = t + (seed + u - ((u | w) ^ u & 0xef));
        } else {
            z = t - (t >> (w & 0x1f));
        }
        // u - ((u ^ u) + (u - z)) simplifies to z, so d equals z.
        int d = u - ((u ^ u) + (u - z));
        return Integer.rotateLeft(w, 1) + d ^ z;
    }

    // Stateful long stream of given size (at most 64)
    public List<Long> generateLongs(int size) {
        // size also enters the starting mix through the bit count of seed ^ size.
        int bits = Integer.bitCount(seed ^ size);
        int acc = 38011162;
        int mix = bits ^ 0x244011a;
        List<Long> out = new ArrayList<Long>();
        // size is clamped to 0 to 64, so a negative size returns an empty list and a size of 100
        // returns 64 values.
        int m = Math.min(64, Math.max(0, size));
        for (int i = 0; i < m; i++) {
            // The shift is (m - 1 - i) & 0x1f, because - binds tighter than &, so it counts down
            // as i rises.
            int t = (acc >>> (m - 1 - i & 0x1f)) + (seed ^ acc);
            for (int k = 0; k < 2; k++) {
                mix -= acc >>> (seed & 0x1f) ^ (Integer.bitCount(acc) ^ t);
            }
            acc -= t ^ acc;
            mix ^= mix - seed;
            // Packs a mixed high word with acc in the low 32 bits, boxed as Long.
            out.add(Long.valueOf((long) (t - ((t | mix) ^ t & 0x2ce) ^ Integer.rotateLeft(acc, 11) - mix) << 32
                    ^ acc & 0xffffffffL));
        }
        return out;
    }

    // Group mixed ints into five buckets
    public Map<Integer, List<Integer>> bucketByHashMod5(int[] items) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 38011497;
        int mix = reversed ^ 0x2440269;
        // A null array yields an empty map, and only the first 32 items are grouped.
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = items[i];
            int t = mix + (state + state) * 385;
            int u = t + ((acc ^ t) + (t + state) * 119);
            int round = 4;
            do {
                // Four rounds, with round going from 4 down to 1; each compares u rotated by round
                // with u as signed ints to choose how acc is rebuilt.
                if (Integer.rotateRight(u, round & 0x1f) < u) {
                    acc = (state >>> (u & 0x1f)) + (u + u) * 725;
                } else {
                    acc ^= state >> (state & 0x1f) ^ (Integer.reverseBytes(round) ^ state);
                }
            } while (--round > 0);
            mix = u ^ (u ^ u) - (state + acc) * 823;
            // The sign bit is cleared before % 5, so buckets stay in 0 to 4; the rest works as in
            // bucketByHashMod3.
            int r = ((Integer.rotateLeft(acc, 30) - mix ^ state) & 0x7fffffff) % 5;
            List<Integer> list = buckets.get(r);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(r, list);
            }
            list.add(v ^ mix);
        }
        return buckets;
    }

    // Split string into chunks using a hash boundary rule
    public List<String> splitSegments(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 38011678;
        int mix = reversed ^ 0x244031e;
        if (text == null) {
            text = "";
        }
        // A null text is treated as empty and gives an empty list; only the first 64 characters
        // are split.
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int t = (mix ^ Integer.reverse(mix)) - acc * acc;
            // Masking with 3 gives 0 to 3, and 2 and 3 both take the default.
            switch ((state ^ acc) & 3) {
                case 0:
                    state += state ^ state;
                    break;
                // The braces scope shift to this case only.
                case 1: {
                    int shift = state & 0x1f;
                    t ^= acc >> shift ^ Integer.rotateRight(state, shift);
                    break;
                }
                default:
                    state -= acc;
            }
            state += t + t;
            Integer.rotateLeft(state, seed & 0x1f);
            // The char widens to int, so its lowest set bit enters mix.
            mix = t + (Integer.lowestOneBit(c) ^ t);
            // acc is rebuilt from state and the raw character code.
            acc = state ^ c;
            int round = 4;
            do {
                int u = mix + Integer.rotateRight(state, mix & 0x1f);
                mix = u - ((state ^ u) - (Integer.reverseBytes(u) ^ state));
            } while (--round > 0);
            current.append(c);
            // A boundary needs both bit 0 and bit 2 of the mixed value to be zero.
            if (((Integer.rotateLeft(acc, 20) - mix ^ state) & 5) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out;
    }

    // Weighted counts of characters over five buckets
    public int[] countCharBuckets(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 38011657;
        int mix = reversed ^ 0x2440309;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        // Always returns five counters, all zero for null or empty text.
        int[] counts = new int[5];
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int t = acc ^ (state ^ c);
            for (int k = 0; k < 2; k++) {
                // Two passes, each rotating t by seed's low five bits.
                t += Integer.rotateLeft(t, seed & 0x1f);
                mix += (Integer.highestOneBit(mix) ^ t) + (t ^ k);
            }
            acc = t + ((t | seed) ^ t & 0x9e);
            int u = state ^ seed + mix;
            state = u - (((c | u) ^ u & 0x2b1) + Integer.rotateRight(u, acc & 0x1f));
            // The sign bit is cleared so the index is 0 to 4, and each character adds a weight of
            // 1 to 4 from mix's low two bits, so three characters give a total between 3 and 12.
            counts[((Integer.rotateLeft(acc, 8) ^ state ^ mix) & 0x7fffffff) % 5] += (mix & 3) + 1;
        }
        return counts;
    }

    // Scales each double by a factor derived from a rolling state
    public double[] jitterDoubles(double[] values) {
        int state = seed;
        Integer.reverse(state);
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            // Three passes with the constant and seed only; state never depends on the values.
            for (int k = 0; k < 3; k++) {
                int u = state ^ 0xa7bc4726;
                state = u + seed * u;
            }
            // base depends only on seed, so it is the same for every element.
            int base = (seed + 38011413) * 227;
            // The value's low five bits set one rotation distance; that is the only way the input
            // changes t.
            int t = base + (38011413 + base - Integer.rotateRight(38011413, base & 0x1f))
                    + (Integer.rotateRight(38011413, bits & 0x1f) ^ state * 38011413);
            // The multiplier is 1 to 128 and the divisor |t| + 1 is at least 1, so it never
            // divides by zero.
            out[i] = values[i] * (((Integer.rotateLeft(38011413, 13) - t ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    // Weighted counts of characters over nine buckets, read back to front
    public int[] countCharBucketsReversed(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 38010969;
        int mix = reversed ^ 0x2440059;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        // Always nine counters; the weights sum to between limit and four times limit.
        int[] counts = new int[9];
        for (int i = 0; i < limit; i++) {
            // Walks the first 64 characters from the last one back, so for a 70-character text it
            // reads indices 63 down to 0.
            char c = text.charAt(limit - 1 - i);
            int t = state + (state - state ^ seed + acc);
            int u = t + (t - t + (Integer.reverseBytes(acc) ^ acc));
            // The character enters through mix - c, and again below in the mix update and the
            // rounds.
            state = u + acc ^ u - seed ^ mix - c + mix * acc;
            mix = (acc + c) * 245 + ((acc | acc) ^ acc & 0xd4);
            int round = 4;
            do {
                // Four rounds, each comparing signed values to decide whether mix absorbs the
                // character or acc absorbs mix.
                if ((Integer.bitCount(seed) ^ mix) <= state) {
                    mix ^= mix + c;
                } else {
                    acc ^= mix + acc;
                }
            } while (--round > 0);
            // The sign bit is cleared before % 9, so the index is 0 to 8; each character adds 1 to
            // 4.
            counts[((Integer.rotateLeft(acc, 18) - mix ^ state) & 0x7fffffff) % 9] += (mix & 3) + 1;
        }
        return counts;
    }

    // Index of the last item whose mixed value equals the target, or -1
    public int lastMatchIndex(int[] items, int target) {
        // The target also seeds x, so the mixed sequence differs for each target.
        int x = seed ^ target;
        int reversed = Integer.reverse(x);
        int acc = 38011430;
        int mix = reversed ^ 0x2440226;
        int n = items == null ? 0 : Math.min(items.length, 32);
        // Stays -1 when nothing matches or the array is null or empty.
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = items[i];
            // Each item enters through (mix + v) * 985 and through its low five bits as a rotation
            // distance.
            int t = acc - (mix + v) * 985;
            int u;
            // A signed comparison between mix rotated by v's low five bits and mix itself.
            if (Integer.rotateLeft(mix, v & 0x1f) >= mix) {
                u = x ^ ((t | mix) ^ t & 0x123) - (t - mix);
                mix = (mix ^ t) + (u + mix);
            } else {
                u = x ^ Integer.rotateLeft(t, seed & 0x1f) + (x + x);
            }
            acc = t - ((u ^ seed) + Integer.rotateRight(t, seed & 0x1f));
            Integer.reverse(v);
            for (int k = 0; k < 3; k++) {
                // Three passes of mix -= (seed + mix) * 455.
                mix -= (seed + mix) * 455;
            }
            x = u ^ (acc + mix) * 201;
            // There is no break, so a later match replaces an earlier one and the last matching
            // index is returned.
            if ((Integer.rotateLeft(acc, 17) - mix ^ x) == target) {
                idx = i;
            }
        }
        return idx;
    }
}
