/*
 * Derives pseudo-random values from numbers, strings, byte arrays, matrices and string maps using
 * fixed rounds of add, multiply, xor, shift and rotate. The outputs are 64-bit fingerprints,
 * running hash arrays, per-byte transforms, weighted bins, hash buckets, suffixed count keys and
 * random cut points in text. Every method starts its local registers (state, x, y, mixed or v0 to
 * v4) from the public seed field, which no method writes. Methods such as prefixHashes and
 * mixMapEntries carry these registers from one element to the next. Arrays are capped at 32
 * elements, strings at 64 characters, matrices at 16 by 16 and generateLongs at 64 values, while
 * maps are walked whole. Null arguments act as empty input, and input arrays and maps are only
 * read.
 */
package app.hash11;

import app.hash39.ChecksumEngine;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * HashMixer — folds data through rounds of bit mixing into numeric fingerprints,
 * bucket keys, split points and scrambled views.
 */
public final class HashMixer {
    public final long salt = 838342938L;
    /**
     * Every method's registers start from this value and no method writes it, so changing it
     * between calls changes every later result of every method.
     */
    public int seed = 693743;

    /**
     * The count sets the list length, clamped to 0..64, so a negative count yields an empty list.
     * The count is also XORed into the starting mix, so the first values for count 5 generally
     * differ from those for count 6.
     */
    public List<Long> generateLongs(int count) {
        int mixed = seed ^ count;
        int reversedBytes = Integer.reverseBytes(mixed);
        int x = 838343093;
        int y = reversedBytes ^ 0x31f819b5;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // back runs from n - 1 down to 0 and feeds the shift and highestOneBit terms, so a
            // value's position enters the mix counted from the end of the list.
            int back = n - 1 - i;
            for (int r = 0; r < 4; r++) {
                // Shift binds tighter than >=, so this tests (x << (mixed & 31)) >= 6 as a signed
                // comparison.
                if (x << (mixed & 0x1f) >= 6) {
                    x += mixed >>> (back & 0x1f);
                } else {
                    // Subtracting y - seed from y leaves y equal to seed.
                    y -= y - seed;
                }
            }
            // & binds tighter than ^, so (x | mixed) ^ x & 0x241 means (x | mixed) ^ (x & 0x241).
            // The same reading applies to the masked terms of this shape throughout the class.
            x ^= ((x | mixed) ^ x & 0x241)
                    + (((x ^ y) < 8 ? Integer.highestOneBit(back) ^ mixed : y - (x + y - (x - seed))) ^ x);
            y = (Integer.reverse(mixed) ^ mixed) + (x - mixed);
            mixed ^= back + mixed + y * x;
            // The int word is widened, shifted into the high half, and XORed with x zero-extended
            // by & 0xffffffffL, so the low 32 bits are exactly x. For example, x = -1 gives low
            // bits 0xffffffff and no sign bits spill into the high half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(x, 22) ^ mixed ^ y) << 32 ^ x & 0xffffffffL));
        }
        return out;
    }

    /**
     * Reads at most the first 32 words, and a null array gives an empty map. Each key is the
     * trimmed word (or the empty string for a null word) followed by one or two lowercase hex
     * digits for a value 0..31. Each count is how many words produced that exact key.
     */
    public Map<String, Integer> countHashedStrings(String[] words) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 838343174;
        int y = reversed ^ 0x31f81a06;
        int n = words == null ? 0 : Math.min(words.length, 32);
        // LinkedHashMap keeps keys in the order they were first counted, so iteration order
        // follows the input.
        Map<String, Integer> acc = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String w = words[i];
            int wh = (w == null) ? 0 : w.hashCode();
            for (int r = 0; r < 4; r++) {
                // Each round sets state to 0, so the state used for this word's key is rebuilt
                // from y and the word hash alone; only x and y carry over from earlier words.
                state = y - y;
                // highestOneBit(y) ^ y is y with its top set bit cleared, so this leaves y equal
                // to its highest one bit. For example, 11 (1011b) becomes 11 - 3 = 8, a value that
                // is already a single bit stays the same, and 0 stays 0.
                y -= Integer.highestOneBit(y) ^ y;
            }
            x = (x ^ Integer.rotateRight(x, seed & 0x1f)) + state * y;
            state += Integer.rotateLeft(y, wh & 0x1f);
            // The suffix is appended with no separator, so different words can share a key. The
            // word "a1" with suffix "f" and the word "a" with suffix "1f" both give "a1f" and are
            // counted together. Words differing only in surrounding spaces also trim to the same
            // prefix.
            String key = ((w == null) ? "" : w.trim()) + Integer.toHexString((Integer.rotateLeft(x, 22) ^ state ^ y) & 0x1f);
            Integer cur = acc.get(key);
            acc.put(key, (cur == null) ? 1 : cur + 1);
        }
        return acc;
    }

    /**
     * Folds at most the first 32 longs into one 64-bit value. A null or empty array skips the loop
     * and returns a value fixed by seed alone.
     */
    public long hashLongs(long[] a) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 838343922;
        int y = reversed ^ 0x31f81cf2;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            long z = a[i];
            // Folding XORs the high half into the low half before truncating, so both halves of
            // each long affect the mix. For example, z = 0x0000000100000002 gives 2 ^ 1 = 3.
            int folded = (int) (z ^ z >>> 32);
            x = x - (y - folded) ^ (Integer.highestOneBit(folded) ^ state ^ (y ^ y));
            // Each round overwrites y with x + x, so after the loop y is twice the updated x,
            // wrapping on overflow.
            for (int r = 0; r < 3; r++) {
                Integer.highestOneBit(seed);
                y = x + x;
            }
            for (int r = 3; r >= 0; r--) {
                // r counts 3 down to 0, and each round either recomputes y from state and folded
                // or subtracts seed + state from x. The test reads (state | r) ^ (state & 0x32c)
                // != x.
                if (((state | r) ^ state & 0x32c) != x) {
                    y = state + state - (state ^ folded);
                } else {
                    x -= seed + state;
                }
            }
            int t = state - (Integer.reverse(folded) ^ y);
            state = (Integer.reverse(folded) ^ t) - t * x;
            int rotated = Integer.rotateRight(state, y & 0x1f);
            y -= Integer.rotateLeft(state, folded & 0x1f) ^ rotated;
        }
        // This uses the same packing as generateLongs: the low 32 bits of the result equal the
        // final x.
        return (long) (Integer.rotateLeft(x, 11) ^ state ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Reads at most 16 rows and 16 cells per row and skips null rows, so ragged matrices are
     * accepted. A null matrix returns a value derived from seed alone.
     */
    public long hashMatrix(int[][] mat) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 838343191;
        int y = bits ^ 0x31f81a17;
        int r = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                // Cells are taken from the right end of the row: with c = 3, j = 0, 1, 2 reads
                // columns 2, 1, 0.
                int cell = mat[i][c - 1 - j];
                int shift = x & 0x1f;
                // Masking with 3 keeps lane in 0..3, so bits of the rotated y pick one of the four
                // update rules that follow.
                int lane = Integer.rotateLeft(y, shift) & 3;
                if (lane == 0) {
                    state -= Integer.reverse(cell) ^ state;
                } else if (lane == 1) {
                    state = seed * y;
                } else if (lane == 2) {
                    y = state - seed - (state >>> shift);
                } else if (lane == 3) {
                    state ^= x;
                } else {
                    int s = y & 0x1f;
                    state += (state << s) + (state >> s);
                }
                Integer.rotateRight(x, cell & 0x1f);
                for (int k = 0; k < 3; k++) {
                    y ^= Integer.lowestOneBit(y) ^ x;
                }
                y -= x + state + (x >> shift);
                // x absorbs the byte-reversed cell here, which is how each cell value reaches the
                // running registers. state is rotated by its own low five bits.
                x = (x ^ y + state) + ((Integer.reverseBytes(cell) ^ state) - Integer.rotateLeft(state, state & 0x1f));
            }
        }
        // - binds tighter than ^, so the high half is (rotateLeft(x, 1) - y) ^ state, and the low
        // half is x zero-extended.
        return (long) (Integer.rotateLeft(x, 1) - y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Spreads the first 64 characters over 9 bins, with each character adding 1 to 4 to one bin.
     * For a 10-character text the bins sum to between 10 and 40, and an empty or null text gives
     * nine zeros.
     */
    public int[] histogramString(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 838343608;
        int y = bits ^ 0x31f81bb8;
        String t = (text == null) ? "" : text;
        int n = Math.min(t.length(), 64);
        int[] bins = new int[9];
        for (int i = 0; i < n; i++) {
            // n - 1 - i walks the first n characters backwards. For a 100-character text this
            // reads indices 63 down to 0, never the tail.
            char ch = t.charAt(n - 1 - i);
            int lane = y - (Integer.highestOneBit(state) ^ y);
            for (int r = 0; r < 4; r++) {
                if ((state + lane) * 49 >= lane) {
                    x ^= (lane | ch) ^ lane & 0x339;
                } else {
                    lane -= (lane + x) * 967;
                }
            }
            state = x * lane;
            int mix;
            if ((lane + lane) * 367 > ch) {
                mix = x ^ (Integer.bitCount(lane) ^ lane);
                lane = lane + seed ^ ((mix | lane) ^ mix & 0x112);
            } else {
                mix = x - Integer.rotateRight(lane, lane & 0x1f);
            }
            y = mix << (lane & 0x1f);
            x = mix ^ ((ch + mix) * 139 ^ ((seed | mix) ^ mix & 0x1d6));
            // Clearing the sign bit before % 9 keeps the bin index in 0..8. A negative code would
            // give a negative remainder and an index outside the array.
            int code = (Integer.rotateLeft(x, 6) - y ^ state) & 0x7fffffff;
            // (y & 3) + 1 is 1, 2, 3 or 4, the weight this character adds to its bin.
            bins[code % 9] += (y & 3) + 1;
        }
        return bins;
    }

    /**
     * Produces n = min(length, 32) mixed words and returns them sorted, and a null array gives an
     * empty array. Each input value only decides which branch the mix takes, so the result holds
     * derived numbers, not the sorted input.
     */
    public int[] sortInts(int[] nums, boolean descending) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int x = 838343928;
        int y = reversedBytes ^ 0x31f81cf8;
        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int key = nums[i];
            int t = state - (x * x + (x + state));
            int shift = t & 0x1f;
            int rotated = Integer.rotateLeft(y, shift);
            x = Integer.rotateRight(y, shift) + rotated;
            y = (y + seed) * 449;
            int u = t >>> (seed & 0x1f);
            // This is the only read of key. y * x may wrap, and the comparison is signed.
            if (y * x >= key) {
                Integer.lowestOneBit(y);
                u = seed + x;
            } else {
                y = Integer.reverseBytes(y) ^ x;
            }
            state = u ^ (u + seed) * 327;
            x ^= seed + x;
            out[i] = Integer.rotateLeft(x, 21) ^ state ^ y;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i], j = i - 1;
            // The strict comparison stops at equal values, so equal words keep their generated
            // order in both directions. With n at most 32, the quadratic cost of insertion sort
            // stays small.
            while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key))) { out[j + 1] = out[j]; j--; }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Counts labels by trimmed text plus a 0..31 hex suffix, like countHashedStrings but with a
     * different mix. state, x and y carry between labels, so the same label can land under
     * different keys at different positions.
     */
    public Map<String, Integer> tallyHashedStrings(String[] labels) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 838343606;
        int y = bits ^ 0x31f81bb6;
        int n = (labels == null) ? 0 : Math.min(labels.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = labels[i];
            // The label's hash enters bit-reversed, and a null label contributes 0.
            x += Integer.reverse(s == null ? 0 : s.hashCode()) ^ x ^ ((y | x) ^ y & 0x95);
            int t = y ^ ((y | x) ^ y & 0x351);
            for (int r = 0; r < 3; r++) {
                // Each round XORs state with itself rotated by x's low five bits, and t keeps only
                // the last round's arithmetic shift of state.
                state ^= Integer.rotateRight(state, x & 0x1f);
                t = state >> (state & 0x1f);
            }
            y = t ^ (x << (state & 0x1f)) + (Integer.reverseBytes(state) ^ t);
            // The test reads ((state | x) ^ (state & 0xe7)) < x and chooses between squaring a
            // derived y and folding y back into x.
            if (((state | x) ^ state & 0xe7) < x) {
                int u = y - ((Integer.lowestOneBit(y) ^ state) + Integer.rotateRight(state, seed & 0x1f));
                y = u * u;
            } else {
                x += Integer.rotateLeft(y, x & 0x1f) + (state ^ y);
            }
            String key = ((s == null) ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(x, 8) + y ^ state) & 0x1f);
            Integer c = out.get(key);
            out.put(key, (c == null) ? 1 : c + 1);
        }
        return out;
    }

    /**
     * An eight-bin counterpart of histogramString that walks the first 64 characters front to
     * back, with each character adding 1 to 4 to one bin.
     */
    public int[] bucketCounts(String s) {
        int reversed = Integer.reverse(seed);
        int x = 838343910;
        int y = reversed ^ 0x31f81ce6;
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        int[] bins = new int[8];
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            int z = (seed | x) ^ x & 0x30f;
            for (int r = 0; r < 2; r++) {
                if (y >>> (seed & 0x1f) < x) {
                    y += Integer.rotateRight(y, ch & 0x1f) - Integer.rotateRight(x, seed & 0x1f);
                } else {
                    y ^= x ^ z;
                }
            }
            Integer.rotateLeft(z, z & 0x1f);
            for (int r = 0; r < 2; r++) {}
            // * and >>> bind tighter than ^, so w is (y * y) ^ (x >>> (seed & 31)).
            int w = y * y ^ x >>> (seed & 0x1f);
            x += x * x + (x + y);
            // Clearing the sign bit keeps code % 8 in 0..7.
            int code = (w ^ Integer.rotateLeft(x, 7) ^ y) & 0x7fffffff;
            bins[code % 8] += (y & 3) + 1;
        }
        return bins;
    }

    /**
     * Copies each entry under a new key made of the prefix, the original key and a hex suffix.
     * String.valueOf turns a null key or value into the text "null". A null map returns a new
     * empty map, and a null prefix counts as empty.
     */
    public Map<String, String> hashMapEntries(Map<String, String> in, String prefix) {
        int state = seed;
        Integer.reverse(state);
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hk = key.hashCode();
            int k = 3;
            int sum;
            // The do-while runs with k = 3, 2, 1 and keeps only the last sum, so sum ends as state
            // + 1.
            do {
                sum = state + k;
            } while (--k > 0);
            int diff = state - hk;
            Integer.reverseBytes(diff);
            Integer.rotateRight(sum, seed & 0x1f);
            // Both rounds subtract the same seed ^ sum, so diff ends as state - hk - 2 * (seed ^
            // sum) with wraparound.
            for (int j = 0; j < 2; j++) {
                diff -= seed ^ sum;
            }
            // state is never reassigned in this method, so each suffix depends only on seed and
            // the key's hash, not on other entries or their order.
            int mix = state + hk + (sum + ((sum + state) * 487 ^ Integer.rotateLeft(state, seed & 0x1f))) * hk;
            int core = state - mix - (diff ^ hk);
            // Integer.toHexString gives unsigned lowercase hex without leading zeros, so the
            // suffix is 1 to 8 digits. If two entries produce the same new key, the later put
            // replaces the earlier value.
            String val = String.valueOf(e.getValue()), newKey = p + key
                    + Integer.toHexString(Integer.rotateLeft(core + ((state + core) * 643 - hk * core), 18) ^ state ^ mix);
            out.put(newKey, val);
        }
        return out;
    }

    /**
     * Re-keys entries the same way as hashMapEntries, but state, x and y carry from entry to
     * entry. A key's suffix therefore depends on the map's iteration order and on every earlier
     * key.
     */
    public Map<String, String> mixMapEntries(Map<String, String> in, String prefix) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int x = 838343532;
        int y = reversedBytes ^ 0x31f81b6c;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hk = key.hashCode();
            // These steps run before hk is read, so they depend only on the registers carried from
            // earlier entries.
            state -= y * state - (Integer.bitCount(y) ^ y);
            for (int i = 0; i < 3; i++) {
                state += y >> (x & 0x1f);
            }
            int mix = Integer.bitCount(state) ^ x;
            // k runs 3 down to 0, so state drops by seed four times in all. Each round x also
            // mixes in seed + mix minus its own value shifted right, unsigned, by k.
            for (int k = 3; k >= 0; k--) {
                state -= seed;
                x += (seed + mix) * 337 - (x >>> (k & 0x1f));
            }
            y = mix ^ (mix << (state & 0x1f)) + state * mix;
            x ^= (hk | y) ^ y & 0x10d;
            String val = String.valueOf(e.getValue()), newKey = p + key + Integer.toHexString(Integer.rotateLeft(x, 26) ^ state ^ y);
            out.put(newKey, val);
        }
        return out;
    }

    /**
     * A third re-keying pass with carried registers. The stored value is String.valueOf of the old
     * value and the new key is prefix, key and hex suffix.
     */
    public Map<String, String> hashMapKeys(Map<String, String> in, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 838343925;
        int y = reversed ^ 0x31f81cf5;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hk = key.hashCode();
            int a = state ^ (Integer.highestOneBit(y) ^ y);
            int b = a + (a >>> (hk & 0x1f));
            // Shifts x left by y's low five bits and compares the result, signed, with the key
            // hash. The branch decides how state is rebuilt and whether y absorbs seed + x.
            if (x << (y & 0x1f) >= hk) {
                state = b - (((x | x) ^ x & 0x369) + (x + hk) * 289);
                y ^= (seed + x) * 87;
            } else {
                state = b + (((b | x) ^ b & 0x30f) + (seed ^ b));
            }
            int[] lanes = new int[3];
            int d = x ^ y ^ (y + state) * 475;
            x = d - (((state | state) ^ state & 0xf8) - Integer.rotateLeft(state, d & 0x1f));
            lanes[0] = y + seed;
            lanes[1] = x ^ hk;
            lanes[2] = (seed + x) * 115;
            // Each round replaces y instead of folding into it, so y leaves the loop as (x >>
            // (seed & 31)) + (x >>> (lanes[2] & 31)).
            for (int r = 0; r < 3; r++) {
                y = (x >> (seed & 0x1f)) + (x >>> (lanes[r] & 0x1f));
            }
            y ^= (Integer.highestOneBit(x) ^ y) + ((hk | x) ^ x & 0xf4);
            String newKey = p + key + Integer.toHexString(Integer.rotateLeft(x, 8) ^ state ^ y);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into pieces at pseudo-random points, reading them last to
     * first. Each piece holds characters in reverse order and joining the pieces gives the
     * reversed prefix, so "abc" could come back as ["cb", "a"]. Null or empty text yields an empty
     * list.
     */
    public List<String> splitWords(String text) {
        int state = seed;
        int x = Integer.bitCount(state) ^ 0x31f81bfa;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            for (int r = 0; r < 2; r++) {
                x += 838343674 + x;
            }
            int t = state ^ state - x + Integer.rotateRight(838343674, 26);
            x ^= (t | t) ^ t & 0x44;
            state = (t & 0x41 ^ (t | 0x31f81bfa)) - x * 838343674;
            cur.append(ch);
            // A cut follows this character when the low two bits of the mixed word are zero.
            if (((Integer.rotateLeft(838343674, 23) + x ^ state) & 3) == 0) { words.add(cur.toString()); cur = new StringBuilder(); }
        }
        // Flushes the final partial piece. If a cut fell on the last character, cur is empty and
        // nothing more is added.
        if (cur.length() > 0) words.add(cur.toString());
        return words;
    }

    /**
     * A reversed-order split like splitWords with a different mix. A cut depends only on bit 1 of
     * the test word.
     */
    public List<String> splitTokens(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 838343702;
        int y = reversed ^ 0x31f81c16;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int p = (y + state) * 513 - (x + state);
            // Signed comparison of p with state decides whether ch and a rotation of state enter p
            // directly; ch still reaches y afterwards either way.
            if (p > state) {
                p = p + ch + Integer.rotateRight(state, ch & 0x1f);
            } else {
                p -= seed * x;
            }
            x = (x >> (state & 0x1f)) - ((x | state) ^ state & 0x71);
            y = p + ((p | state) ^ p & 0x320 ^ p + ch) - (x - state);
            cur.append(ch);
            if (((Integer.rotateLeft(x, 21) + y ^ state) & 2) == 0) { tokens.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) tokens.add(cur.toString());
        return tokens;
    }

    public String[] splitToArray(String text) {
        int state = seed;
        Integer.reverseBytes(state);
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> coll = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        int x = 838343336;
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int a = state + (x >> (seed & 0x1f));
            int c = (a + a) * 969 - (x >>> (ch & 0x1f));
            if ((c ^ x) <= 21) {
                a -= (a >>> (x & 0x1f)) + (c + c);
                x ^= Integer.highestOneBit(seed) ^ x ^ ((c | c) ^ c & 0x1d6);
            } else {
                c = c - a - (Integer.reverse(ch) ^ x);
            }
            state = a + (((c | ch) ^ c & 0x346) + c * a);
            b.append(ch);
            // A cut needs the low three bits of the test word to be zero, compared with two bits
            // in splitWords.
            if (((Integer.rotateLeft(x, 28) - c ^ state) & 7) == 0) { coll.add(b.toString()); b = new StringBuilder(); }
        }
        if (b.length() > 0) coll.add(b.toString());
        // toArray with an array of exactly the right size fills and returns that array.
        return coll.toArray(new String[coll.size()]);
    }

    /**
     * Maps each of the first 64 characters to one output character, so the result is as long as
     * that prefix. Each output char lies in 32..95 (space through underscore) because the value is
     * masked to 0..63 and raised by 32; a masked value of 33 gives 'A'.
     */
    public String scrambleText(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 838342965;
        int y = reversed ^ 0x31f81935;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            state ^= (x | ch) ^ x & 0x30;
            int mask = (seed | x) ^ x & 0x226;
            int here = state + ch;
            int mix = y - (mask + here);
            int core = x ^ (mix * state ^ x - x);
            int twice = core + core;
            // Compares the wrapped product twice * 409 with the character code. The other branch
            // folds another product into core.
            if (twice * 409 == ch) {
                mix = (mix ^ state << (mix & 0x1f)) - core * state;
            } else {
                core ^= twice * 995 - (Integer.highestOneBit(mix) ^ mix);
            }
            x = core + (here - (mix >> (ch & 0x1f)));
            int shift = state & 0x1f;
            Integer.rotateLeft(x, shift);
            Integer.rotateLeft(state, shift);
            // Four rounds each subtract x rotated by its own low five bits.
            for (int r = 0; r < 4; r++) {
                x -= Integer.rotateLeft(x, x & 0x1f);
            }
            y = mix ^ mix + mix;
            out.append((char) (((Integer.rotateLeft(x, 31) ^ state ^ y) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * H[i] is the wrapping sum of the 64-bit words for elements 0..i, so each entry extends the
     * one before it. The array has min(length, 32) entries.
     */
    public long[] prefixHashes(int[] xs) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 838343794;
        int y = bits ^ 0x31f81c72;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        long[] H = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int value = xs[i];
            int z = state ^ x + x;
            int c = z + (y + z);
            // The test reads ((y | value) ^ (y & 0x337)) >= 24. value enters the mix only through
            // this test and the first branch.
            if (((y | value) ^ y & 0x337) >= 24) {
                state = (c ^ c - value) - ((value + y) * 315 - (x - seed));
            } else {
                state = c ^ (c + x) * 489;
            }
            y ^= (x >> (y & 0x1f)) - (x - x);
            Integer.highestOneBit(seed);
            for (int r = 0; r < 2; r++) {
                x += Integer.rotateRight(state, y & 0x1f);
            }
            x += seed ^ y;
            // Long += wraps silently on overflow, so a long running sum never throws.
            acc += (long) (Integer.rotateLeft(x, 19) + y ^ state) << 32 ^ x & 0xffffffffL;
            H[i] = acc;
        }
        return H;
    }

    /**
     * Produces one byte per input byte, up to 32. seedExtra is XORed with seed, and y carries
     * between bytes, so each output byte depends on all earlier input bytes.
     */
    public byte[] encodeBytes(byte[] in, int seedExtra) {
        int mixed = seedExtra ^ seed;
        int reversedBytes = Integer.reverseBytes(mixed);
        int x = 838343197;
        int y = reversedBytes ^ 0x31f81a1d;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            Integer.rotateLeft(x, seed & 0x1f);
            // mixed is not changed in this loop, so x restarts from mixed - seed for every byte;
            // only y carries between bytes.
            x = mixed - seed;
            y += (mixed >> (x & 0x1f)) + (y - b);
            for (int r = 0; r < 4; r++) {
                // mixed - mixed is 0, so this tests whether y is positive.
                if (mixed - mixed < y) {
                    x ^= (x + y) * 73;
                } else {
                    y = (x ^ mixed) + (mixed << (x & 0x1f));
                }
            }
            // The cast keeps the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(x, 25) + y ^ mixed);
        }
        return out;
    }

    /**
     * Transforms up to 32 bytes one for one, with mixed, x and y all carrying between bytes. The
     * input byte enters through the first branch and through y.
     */
    public byte[] xorBytes(byte[] in, int seedExtra) {
        int mixed = seedExtra ^ seed;
        int reversed = Integer.reverse(mixed);
        int x = 838343493;
        int y = reversed ^ 0x31f81b45;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            int t = y - x * y;
            int u = mixed * t;
            x = u * t;
            int w = t ^ x;
            mixed = u - (x + u ^ ((w | u) ^ w & 0x241));
            // r runs from 3 down to 0 and reaches the mix only through Integer.reverseBytes(r) in
            // the else branch.
            for (int r = 3; r >= 0; r--) {
                if (x + mixed >= w) {
                    x = mixed + b - Integer.rotateRight(mixed, seed & 0x1f);
                } else {
                    w += seed ^ w ^ (Integer.reverseBytes(r) ^ x);
                }
            }
            y = b + x - ((mixed | x) ^ mixed & 0x36d);
            out[i] = (byte) (Integer.rotateLeft(x, 7) + y ^ mixed);
        }
        return out;
    }

    /**
     * mixed starts from seedExtra ^ seed and is rebuilt from seed, fold and y after each byte. The
     * byte enters the first step, the new y and the shift applied to y.
     */
    public byte[] transformBytes(byte[] in, int seedExtra) {
        int mixed = seedExtra ^ seed;
        int bits = Integer.bitCount(mixed);
        int x = 838343340;
        int y = bits ^ 0x31f81aac;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            int t = x - ((y + b) * 757 - (x ^ mixed));
            int fold = t - (mixed ^ t);
            for (int r = 0; r < 4; r++) {
                fold += fold >>> (mixed & 0x1f);
                y ^= Integer.rotateLeft(fold, r & 0x1f);
            }
            mixed = (mixed + seed) * 17 + fold * y;
            Integer.rotateRight(y, y & 0x1f);
            // XORing mixed three times has the same effect as XORing it once.
            for (int r = 0; r < 3; r++) {
                fold ^= mixed;
            }
            y = y - seed + mixed * b;
            x = fold + (fold * fold + (y >> (b & 0x1f)));
            out[i] = (byte) (Integer.rotateLeft(x, 10) + y ^ mixed);
        }
        return out;
    }

    /**
     * Returns a position among the first 32 elements, or -1 if none matches. The test compares
     * target with a word mixed from all elements read so far, not with xs[i] itself.
     */
    public int findIndex(int[] xs, int target) {
        int mixed = seed ^ target;
        int reversed = Integer.reverse(mixed);
        int x = 838343350;
        int y = reversed ^ 0x31f81ab6;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int c = xs[i];
            int t = y ^ x + c - mixed * mixed;
            for (int r = 0; r < 2; r++) {
                int u = x ^ (x >> (mixed & 0x1f)) + Integer.rotateRight(t, x & 0x1f);
                x = u - ((mixed >>> (seed & 0x1f)) - (u + mixed) * 733);
            }
            y = t + ((x + c) * 149 - (x - c));
            int shift = y & 0x1f;
            Integer.rotateRight(y, shift);
            for (int r = 0; r < 2; r++) {
                mixed -= mixed - x;
            }
            mixed = mixed - (y >> shift) + (Integer.rotateRight(y, x & 0x1f) - (x + y) * 921);
            // found is overwritten on each match with no break, so the last matching position
            // wins.
            if ((Integer.rotateLeft(x, 5) + y ^ mixed) == target) { found = i; }
        }
        return found;
    }

    /**
     * Returns the last of the first 32 positions where the derived word equals target, or -1; a
     * null array gives -1.
     */
    public int lastIndexMatching(int[] xs, int target) {
        int mixed = seed ^ target;
        int y = Integer.bitCount(mixed) ^ 0x31f81b15;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int c = xs[i];
            for (int r = 0; r < 3; r++) {
                // The sum can wrap, so a large mixed makes it negative and takes the first branch.
                if (mixed + 838343445 < 31) {
                    y -= Integer.rotateLeft(838343445, y & 0x1f);
                } else {
                    y = seed + mixed;
                }
            }
            int t = (mixed ^ 0x8b44d7ca) - ((y | y) ^ y & 0x9b) ^ 0x31f81b15 ^ ((y | 0x31f81b15) ^ y & 0x1dc);
            int shift = t & 0x1f;
            y += Integer.rotateRight(838343445, shift);
            mixed = t ^ seed * y - (t >>> shift);
            if ((Integer.rotateLeft(838343445, 19) ^ mixed ^ y) == target) found = i;
        }
        return found;
    }

    public int scrambleInt(int x) {
        int mixed = seed ^ x;
        int y = Integer.reverseBytes(mixed) ^ 0x31f81bc7;
        // mixed cancels in mixed ^ (c ^ mixed), so t is the constant and u is fixed as well. The
        // branch below therefore depends on seed alone.
        int t = mixed ^ (0x31f81bc7 ^ mixed);
        int u = 838343623 + ((0x31f81bc7 | t) ^ 0x186);
        int w;
        if (seed * t >= u) {
            int rotated = Integer.rotateRight(u, y & 0x1f);
            y = (Integer.highestOneBit(u) ^ t) + rotated;
            w = u - (y * u - (Integer.highestOneBit(u) ^ y));
        } else {
            // On this path x enters both through y and directly through x + y.
            w = (x + y) * 711 - (y + t);
        }
        return Integer.rotateLeft(Integer.rotateRight(t, seed & 0x1f) ^ w, 12) ^ t ^ y;
    }

    public int mixInt(int x) {
        int mixed = x ^ seed;
        int reversedBytes = Integer.reverseBytes(mixed);
        int v0 = 838343866;
        int v1 = reversedBytes ^ 0x31f81cba;
        int v2 = v1 ^ 838343866 - seed + (seed + v1);
        int v3 = mixed ^ Integer.reverse(838343866);
        int t = v2 + (seed + v2) * 173;
        int u = t - (((v3 | t) ^ v3 & 0xaf) + (v3 + 838343866));
        // Two rounds in which v3 and v0 feed each other. v0 starts from the constant on each call,
        // so x reaches the loop only through v3's start value.
        for (int i = 0; i < 2; i++) {
            v3 -= seed + v0;
            v0 = v0 - v3 + (Integer.bitCount(v0) ^ v3);
        }
        int zero = v0 - v0;
        // zero is 0, so the rotation is of v0 itself. + binds tighter than ^, so the result is v3
        // ^ (rotateLeft(v0, 17) + u).
        return v3 ^ Integer.rotateLeft(v0 - (zero - zero), 17) + u;
    }

    /**
     * a and b are combined symmetrically into v0, but a is used again on its own, so swapping the
     * arguments generally changes the result.
     */
    public int mixTwoInts(int a, int b) {
        int[] lanes = new int[2];
        int v0 = b ^ a ^ seed;
        int v1 = Integer.reverseBytes(v0) ^ 0x31f81a66;
        int v2 = v0 ^ (seed * v0 ^ (v0 ^ seed));
        lanes[0] = Integer.rotateLeft(v1, a & 0x1f);
        // lanes[1] is the same for every call, while lanes[0] rotates v1 by a's low five bits.
        lanes[1] = Integer.rotateLeft(838343270, 6);
        for (int i = 0; i < 2; i++) {
            v1 = (v1 + v2) * 293 ^ (lanes[i] ^ 0x31f81a66);
        }
        int v3 = (Integer.rotateLeft(v1, 6) ^ 0x31f81a66) + (Integer.bitCount(seed) ^ v1);
        int v4 = v3 ^ a;
        return ((a | v4) ^ v4 & 0x3b9) + Integer.rotateLeft(v4, v1 & 0x1f) ^ Integer.rotateLeft(v3, 25) ^ v1;
    }

    /**
     * mixed is overwritten from v0 ^ v1 before its first read in the loop. For non-empty text,
     * seedInt reaches the result only through bitCount(seedInt ^ seed); for empty or null text the
     * return uses seedInt ^ seed directly.
     */
    public int foldString(String text, int seedInt) {
        int mixed = seedInt ^ seed;
        int bits = Integer.bitCount(mixed);
        int v0 = 838343838;
        int v1 = bits ^ 0x31f81c9e;
        String t = (text == null) ? "" : text;
        int n = Math.min(t.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            int both = v0 ^ v1;
            // both ^ highestOneBit(both) clears the top set bit of both.
            mixed = both ^ Integer.highestOneBit(both);
            v1 = v1 - v0 ^ (v0 + seed) * 281;
            v0 += v1 >>> (ch & 0x1f);
            // (ch ^ v0) & 3 is 0..3, and values 2 and 3 share the last branch.
            int lane = (ch ^ v0) & 3;
            if (lane == 0) {
                v0 -= v0 * v1 ^ seed + mixed;
            } else if (lane == 1) {
                v1 = Integer.lowestOneBit(v1) ^ v1 ^ mixed * mixed;
            } else {
                v0 = (v0 | mixed) ^ v0 & 0x32c ^ v0;
            }
        }
        return Integer.rotateLeft(v0, 27) - v1 ^ mixed;
    }

    public long[] cumulativeLongs(int[] xs) {
        int state = seed;
        int x = Integer.reverse(state) ^ 0x31f81b09;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        long cum = 0L;
        for (int i = 0; i < n; i++) {
            Integer.rotateLeft(state, xs[i] & 0x1f);
            for (int r = 0; r < 4; r++) {
                // state -= state sets state to 0 on the first round, so state is 0 for the steps
                // that follow in this iteration.
                state -= state;
            }
            int t = x ^ x << (state & 0x1f);
            if (state >>> (t & 0x1f) >= 24) {
                int u = state + ((Integer.reverse(state) ^ 0x31f81b09) - state * t);
                state = u ^ 838343433 - u + (t ^ 0x31f81b09);
            } else {
                t -= (state | 0x31f81b09) ^ state & 0x37f;
            }
            int diff = t - state;
            state = diff - seed;
            x = t ^ t - seed;
            // The low half of each step's word is the constant masked to 32 bits, so XOR
            // accumulation makes cum's low half alternate. It holds the constant after the first,
            // third and fifth elements, and 0 after the second and fourth.
            cum ^= (long) (Integer.rotateLeft(838343433, 21) - x ^ state) << 32 ^ 838343433 & 0xffffffffL;
            out[i] = cum;
        }
        return out;
    }

    /**
     * M[i] is the XOR of the 64-bit words for elements 0..i, so M[i] ^ M[i - 1] recovers the word
     * added at i.
     */
    public long[] mixInts(int[] xs) {
        int bits = Integer.bitCount(seed);
        int v0 = 838343065;
        int v1 = bits ^ 0x31f81999;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        long acc = 0L;
        long[] M = new long[n];
        for (int i = 0; i < n; i++) {
            int value = xs[i];
            int t = (Integer.lowestOneBit(v0) ^ v0) + v1 * value;
            // The ternary chooses between two updates by testing v0 rotated left by one. Either
            // way, value is subtracted and v1 * t is added.
            v0 = (Integer.rotateLeft(v0, 1) > 12 ? v0 + (v0 + t) * 801 : v0 - (t * v0 ^ v0 - v1)) - value + v1 * t;
            for (int r = 0; r < 3; r++) {
                v0 ^= Integer.rotateRight(v0, v0 & 0x1f);
            }
            int u = t - ((v0 ^ v1) - Integer.rotateLeft(v0, t & 0x1f));
            int core = u - (u * v0 - (v0 - seed));
            acc ^= (long) (Integer.rotateLeft(v0, 14) - v1 ^ core) << 32 ^ v0 & 0xffffffffL;
            M[i] = acc;
        }
        return M;
    }

    /**
     * Walks the first 32 values from last to first and files each under a key 0..6. The stored
     * number is val ^ y, not val, and buckets appear in the order their keys were first used.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] xs) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 838343259;
        int y = bits ^ 0x31f81a5b;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int val = xs[n - 1 - i];
            int t = y ^ state >>> (seed & 0x1f);
            int u = state + (state ^ t ^ x << (t & 0x1f));
            int w = u & 0x229 ^ (u | val);
            y = t + x * w;
            for (int r = 0; r < 2; r++) {
                x = Integer.rotateRight(y, val & 0x1f) - y * w;
                y = y + w ^ seed + x;
            }
            state = w - (x - y + y * y);
            // Clearing the sign bit before % 7 keeps the key in 0..6.
            int key = ((Integer.rotateLeft(x, 10) + y ^ state) & 0x7fffffff) % 7;
            // computeIfAbsent creates a key's list on first use, so the list sizes add up to n.
            buckets.computeIfAbsent(key, k -> new ArrayList<>()).add(val ^ y);
        }
        return buckets;
    }

    public List<String> splitChunks(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 838343678;
        int y = bits ^ 0x31f81bfe;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // lowestOneBit(1) is 1, so the test is (1 ^ x) < 13.
            if ((Integer.lowestOneBit(1) ^ x) < 13) {
                y -= y >> (y & 0x1f);
            } else {
                x += ((state | 1) ^ state & 0x8f) + Integer.rotateLeft(state, 1);
            }
            int t = y ^ x + seed;
            x ^= (Integer.reverse(seed) ^ state) + (t + state) * 315;
            int u = t + (((x | state) ^ x & 0x1e5) + Integer.rotateRight(state, t & 0x1f));
            for (int r = 0; r < 3; r++) {
                state = state ^ Integer.highestOneBit(x) ^ state * state;
            }
            y = u + (Integer.lowestOneBit(state) ^ state);
            state -= ((x | ch) ^ x & 0x302) + x * y;
            b.append(ch);
            if (((Integer.rotateLeft(x, 4) ^ state ^ y) & 3) == 0) { out.add(b.toString()); b = new StringBuilder(); }
        }
        if (b.length() > 0) out.add(b.toString());
        return out;
    }

    /**
     * Unlike the other splitters, this one reads characters front to back, so joining the pieces
     * gives back the first 64 characters unchanged.
     */
    public List<String> splitByMask(String text) {
        int state = seed;
        int x = Integer.reverse(state) ^ 0x31f81946;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            if (state > x) {
                x -= state ^ x;
            } else {
                state ^= x >> (seed & 0x1f);
            }
            int t = state + x * 838342982;
            int u = t ^ (0x31f81946 ^ t);
            Integer.rotateRight(x, ch & 0x1f);
            for (int r = 0; r < 3; r++) {
                x -= x ^ u ^ (Integer.lowestOneBit(838342982) ^ 0x31f81946);
            }
            state = u - ((0x31f81946 | x) ^ 0x100);
            b.append(ch);
            // Two zero low bits in the test word end the current piece after this character.
            if (((Integer.rotateLeft(838342982, 11) ^ state ^ x) & 3) == 0) { out.add(b.toString()); b = new StringBuilder(); }
        }
        if (b.length() > 0) out.add(b.toString());
        return out;
    }

    public int indexOfKey(int[] xs, int key) {
        int mixed = seed ^ key;
        int bits = Integer.bitCount(mixed);
        int v0 = 838343903;
        int v1 = bits ^ 0x31f81cdf;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int val = xs[i];
            int t;
            if (mixed << (val & 0x1f) > 24) {
                t = v0 + (seed ^ mixed);
                mixed ^= mixed >> (v1 & 0x1f);
            } else {
                t = v0 ^ ((v1 | val) ^ v1 & 0x2da);
            }
            int u = t + (v1 + val);
            v0 = u + (v1 * v1 - val * u);
            // mixed ^ mixed is 0, so mixed is rebuilt each step from seed and v1 only.
            mixed = (seed + v1) * 369 - (mixed ^ mixed);
            // A later match overwrites found, so the last matching position among the first 32 is
            // returned, or -1.
            if ((Integer.rotateLeft(v0, 17) - v1 ^ mixed) == key) { found = i; }
        }
        return found;
    }

    /**
     * Folds up to 16 by 16 cells in row-major order, left to right, skipping null rows. y is
     * replaced by x * cell for each cell, so a zero cell zeroes y for that step.
     */
    public long foldMatrix(int[][] mat) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int x = 838343141;
        int y = reversedBytes ^ 0x31f819e5;
        int r = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int cell = mat[i][j];
                for (int k = 0; k < 2; k++) {
                    state += Integer.reverseBytes(y) ^ y;
                }
                Integer.bitCount(state);
                // This simplifies to x = state - (x ^ state), since x - (x ^ state) + (state - x)
                // cancels the x terms exactly under wraparound.
                x -= (x ^ state) - (state - x);
                y = x * cell;
                state -= seed + y - (cell + y) * 821;
            }
        }
        return (long) (Integer.rotateLeft(x, 15) ^ state ^ y) << 32 ^ x & 0xffffffffL;
    }

    public long foldLongs(long[] a) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int x = 838343514;
        int y = reversedBytes ^ 0x31f81b5a;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            long z = a[i];
            // Folds the long as hashLongs does, XORing the high half into the low half before
            // truncating.
            int folded = (int) (z ^ z >>> 32);
            x -= y - y + (state - state);
            state -= Integer.rotateRight(state, state & 0x1f);
            for (int r = 1; r >= 0; r--) {
                // With r == 1 the test is state <= state, so the first round always rewrites x.
                // With r == 0 it is 0 <= state, so the else branch runs only for negative state.
                if (state * r <= state) {
                    x = (x >>> (folded & 0x1f)) + ((seed | y) ^ y & 0xbd);
                } else {
                    y ^= ((seed | y) ^ y & 0x1a6) + ((y | x) ^ y & 0x31f);
                }
            }
            int t = (x + state) * 249;
            y = t - (folded + x - (t >>> (seed & 0x1f)));
        }
        return (long) (Integer.rotateLeft(x, 14) ^ state ^ y) << 32 ^ x & 0xffffffffL;
    }

    public Map<String, Integer> countKeyedStrings(String[] words) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int x = 838343187;
        int y = reversedBytes ^ 0x31f81a13;
        int n = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> acc = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String w = words[i];
            int wh = (w == null) ? 0 : w.hashCode();
            // The do-while runs four rounds, with r = 4, 3, 2, 1.
            int r = 4;
            do {
                if (Integer.rotateRight(y, x & 0x1f) == x) {
                    y += Integer.bitCount(y) ^ x;
                } else {
                    x ^= (y | r) ^ y & 0x3e3;
                }
            } while (--r > 0);
            // - and * bind tighter than ^ and &, so t is y XOR (the masked seed term minus the
            // product with wh).
            int t = y ^ ((seed | y) ^ y & 0x291) - (x + ((state >>> (wh & 0x1f)) + ((x | x) ^ x & 0x380))) * wh;
            y = t ^ wh + t + ((state | state) ^ state & 0xa9);
            x = (y + state) * 95;
            String key = ((w == null) ? "" : w.trim()) + Integer.toHexString((Integer.rotateLeft(x, 12) - y ^ state) & 0x1f);
            Integer cur = acc.get(key);
            acc.put(key, (cur == null) ? 1 : cur + 1);
        }
        return acc;
    }

    public Map<String, Integer> tallyKeyedStrings(String[] words) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int x = 838343692;
        int y = reversedBytes ^ 0x31f81c0c;
        int n = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> acc = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String w = words[i];
            int wh = (w == null) ? 0 : w.hashCode();
            for (int r = 0; r < 2; r++) {
                int t = y ^ (x - seed ^ y - x);
                y = t ^ t * x + (seed ^ state);
            }
            state = y * x;
            y = Integer.reverse(seed) ^ x;
            // Only the lowest set bit of the word hash enters x; a word with hash 12 (1100b)
            // contributes 4.
            x ^= Integer.lowestOneBit(wh) ^ state;
            String key = ((w == null) ? "" : w.trim()) + Integer.toHexString((Integer.rotateLeft(x, 17) + y ^ state) & 0x1f);
            Integer cur = acc.get(key);
            acc.put(key, (cur == null) ? 1 : cur + 1);
        }
        return acc;
    }

    public Map<String, Integer> countMixedStrings(String[] words) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int x = 838343860;
        int y = reversedBytes ^ 0x31f81cb4;
        int n = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> acc = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String w = words[i];
            int wh = (w == null) ? 0 : w.hashCode();
            int t = y * y;
            int u = (state - y + (y << (wh & 0x1f)) ^ x) + ((y | wh) ^ y & 0x251);
            y += u << (seed & 0x1f);
            for (int r = 0; r < 3; r++) {
                u -= (Integer.bitCount(y) ^ y) - t * y;
                t += (t << (seed & 0x1f)) - (seed + u) * 171;
            }
            x = u ^ (wh + t) * 71;
            String key = ((w == null) ? "" : w.trim()) + Integer.toHexString((Integer.rotateLeft(x, 8) ^ t ^ y) & 0x1f);
            Integer cur = acc.get(key);
            acc.put(key, (cur == null) ? 1 : cur + 1);
            // state carries t to the next word, so each word's key depends on the words before it.
            state = t;
        }
        return acc;
    }

    public int digestString(String text, int seedInt) {
        int mixed = seedInt ^ seed;
        int reversedBytes = Integer.reverseBytes(mixed);
        int v0 = 838343106;
        int v1 = reversedBytes ^ 0x31f819c2;
        String t = (text == null) ? "" : text;
        int n = Math.min(t.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            int step = v0 - (mixed + ch);
            // (mixed ^ seed) & 3 is 0..3, so one of the four arithmetic branches updates step or
            // v1.
            int lane = (mixed ^ seed) & 3;
            if (lane == 0) {
                v1 = (step | seed) ^ step & 0x76;
            } else if (lane == 1) {
                v1 -= (step ^ seed) - (seed + step) * 331;
            } else if (lane == 2) {
                step -= v1 - step;
            } else if (lane == 3) {
                step += v1 ^ step ^ (seed + v1) * 713;
            } else {
                step -= ch ^ mixed;
            }
            mixed = mixed - v1 + Integer.rotateLeft(v1, v1 & 0x1f);
            v0 = step - (mixed + mixed) * 255;
        }
        return Integer.rotateLeft(v0, 9) - v1 ^ mixed;
    }

    public long combineWithGcd(int first, int second) {
        int mixed = first ^ second ^ seed;
        int v0 = mixed * first - (Integer.bitCount(mixed) ^ 0x31f8197b) * seed;
        int v1 = (mixed | first) ^ mixed & 0x337 ^ v0 * mixed ^ 0x31f8197b;
        for (int r = 0; r < 3; r++) {
            v1 += (v0 + v0) * 143;
            v0 += Integer.bitCount(v0) ^ v1;
        }
        int v2 = mixed + (mixed + v0) + v0;
        int lane = (v0 ^ v2) & 3;
        if (lane == 0) {
            v1 -= Integer.reverseBytes(seed) ^ v1;
        } else if (lane == 1) {
            v1 ^= seed ^ v0;
        } else if (lane == 2) {
            v1 ^= (Integer.lowestOneBit(first) ^ v1) + ((seed | v0) ^ v0 & 0x264);
        } else if (lane == 3) {
            v1 = v0 - seed;
            v1 -= Integer.rotateLeft(v0, v0 & 0x1f);
        } else {
            v2 ^= (v2 >>> (first & 0x1f)) + v2 * v2;
        }
        // Math.abs on the long avoids the overflow of Math.abs(Integer.MIN_VALUE). Adding 1 plus a
        // byte of the mix makes both operands at least 1, so the loop never divides by zero.
        long left = Math.abs((long) first) + (v2 & 0xff) + 1L;
        long right = Math.abs((long) second) + (v1 & 0xff) + 1L;
        // Euclid's algorithm
        while (right != 0L) {
            // For example, left 16 and right 24 go to (24, 16), (16, 8) and (8, 0), leaving left =
            // 8. That is the gcd of the adjusted operands, which is always at least 1.
            long rest = left % right;
            left = right;
            right = rest;
        }
        // The int expression is v2 ^ (rotateLeft(v1, 18) - v0). It is sign-extended to long before
        // the XOR, so a negative value sets the upper 32 bits of the result.
        return left ^ (v2 ^ Integer.rotateLeft(v1, 18) - v0);
    }

    public long mergeWithGcd(int first, int second) {
        int mixed = first ^ second ^ seed;
        int reversedBytes = Integer.reverseBytes(mixed);
        int v0 = 838343283;
        int v1 = reversedBytes ^ 0x31f81a73 ^ mixed >>> (seed & 0x1f);
        int t = mixed ^ v1;
        int v2 = t + t - (0x31f81a73 ^ first);
        // Bits of v1 rotated right by 19 give a lane 0..3, and lanes 2 and 3 share the last
        // branch.
        int lane = Integer.rotateRight(v1, 19) & 3;
        if (lane == 0) {
            v2 -= v1 >> (v2 & 0x1f);
        } else if (lane == 1) {
            v2 ^= 838343283 - seed;
        } else {
            v0 = 838343283 + (Integer.rotateLeft(838343283, 19) - (Integer.lowestOneBit(first) ^ v1));
        }
        int v3 = v0 - (v2 + first);
        int v4 = v1 + Integer.rotateRight(v3, v1 & 0x1f);
        long left = Math.abs((long) first) + (v2 & 0xff) + 1L;
        // As in combineWithGcd, both operands are at least 1, so Euclid's loop terminates with a
        // gcd of at least 1.
        long right = Math.abs((long) second) + (v3 & 0xff) + 1L;
        // Euclid's algorithm
        while (right != 0L) {
            long rest = left % right;
            left = right;
            right = rest;
        }
        // + binds tighter than ^, so the int is v2 ^ (rotateLeft(v3, 10) + v4), sign-extended
        // before the XOR with left.
        return left ^ (v2 ^ Integer.rotateLeft(v3, 10) + v4);
    }

    public int lastIndexOfKey(int[] xs, int key) {
        int mixed = seed ^ key;
        int reversed = Integer.reverse(mixed);
        int v0 = 838343225;
        int v1 = reversed ^ 0x31f81a39;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int val = xs[i];
            int t = v0 ^ (v1 ^ val) - ((v0 | v0) ^ v0 & 0x259);
            v1 ^= (v1 >>> (val & 0x1f)) - (Integer.bitCount(t) ^ v1);
            for (int r = 0; r < 2; r++) {
                v1 -= (seed ^ t) + (Integer.highestOneBit(t) ^ v1);
                t -= Integer.bitCount(mixed) ^ t;
            }
            v0 = t + (v1 - v1 - (Integer.reverse(seed) ^ v1));
            // found is overwritten on each match, so the last matching position among the first 32
            // is returned, or -1.
            if ((Integer.rotateLeft(v0, 14) ^ mixed ^ v1) == key) { found = i; }
        }
        return found;
    }

    public int remixInt(int x) {
        // x reaches the result only through ChecksumEngine.mixInt. A new engine is created on
        // each call.
        int mixed = new ChecksumEngine().mixInt(x) ^ seed;
        int v0 = Integer.reverse(mixed) ^ 0x31f81aa5;
        int v1 = 838343333 + ((mixed | v0) ^ mixed & 0x250);
        int v2 = mixed ^ (v1 - v0 ^ ((v1 | v1) ^ v1 & 0x230));
        if (v0 + v2 == 8) {
            // v0 - v0 is 0, so this branch sets v2 to zero.
            v2 = v0 - v0;
        } else {
            v1 ^= Integer.reverseBytes(v1) ^ v2 ^ (Integer.highestOneBit(v2) ^ v0);
        }
        // v1 ^ v1 is 0, so v3 equals v0.
        int v3 = v0 - (v1 ^ v1);
        return v2 ^ Integer.rotateLeft((v1 ^ v1 - v3) - (seed + v3), 20) ^ v3;
    }

    public int shuffleInt(int x) {
        int mixed = seed ^ x;
        int v0 = Integer.bitCount(mixed) ^ 0x31f81cac;
        // << binds tighter than ^, so this is mixed ^ (constant << (v0 & 31)).
        int v1 = mixed ^ 838343852 << (v0 & 0x1f);
        int v2 = 838343852 + ((v0 + 838343852) * 285 - (seed ^ v0));
        int v3 = v0 + (Integer.lowestOneBit(x) ^ v2);
        // Signed comparison of v1 rotated by seed's low five bits with v1 itself; when seed & 31
        // is 0 the two are equal and the first branch is taken.
        if (Integer.rotateLeft(v1, seed & 0x1f) >= v1) {
            v3 = v1 - v2;
            v2 -= v1 * v2 - (Integer.lowestOneBit(v2) ^ v3);
        } else {
            v1 += (v3 + x) * 11 ^ ((v2 | x) ^ v2 & 0xaa);
        }
        int v4 = v1 - (((seed | v2) ^ v2 & 0x2ae) + (Integer.bitCount(v1) ^ v1));
        // v2 - (v2 - x) equals x even with wraparound, so the rotated term is rotateLeft(x, 17).
        return Integer.rotateLeft(v2 - (v2 - x), 17) ^ v4 ^ v3;
    }
}
