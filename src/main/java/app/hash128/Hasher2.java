/*
 * Deterministic mixing routines that turn strings, byte, int, long and double arrays, int grids
 * and int pairs into hashes, transformed arrays, printable strings, split pieces, histograms and
 * count maps. Every method copies the public field `state` (often combined with a seed, mask or
 * the inputs) into local variables, steps them through the input with wrapping int arithmetic,
 * shifts and rotations, and derives each output from the locals. No method writes `state`, so
 * results depend only on the arguments and the value `state` holds when the call starts. Inputs
 * are capped: 16 by 16 grid cells, 32 array elements or 64 characters, and null inputs act as
 * empty. `mixIntValue` also routes its argument through `Scrambler.mixSingleValue` before mixing.
 */
package app.hash128;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash61.Scrambler;

/**
 * Hasher2 - hashing and mixing utilities for strings, byte arrays, int arrays, long arrays and doubles.
 */
public final class Hasher2 {

    public final long salt;
    /**
     * Seed read by every method when it starts; it is public and mutable, so assigning it between
     * calls changes every later result, while no method here assigns it.
     */
    public int state;

    /**
     * Both fields get fixed values, so two freshly built instances return identical results for
     * identical arguments.
     */
    public Hasher2() {
        this.salt = 60017879L;
        this.state = 162499;
    }

    // --- Int 2D-array (matrix) hashing ---

    public long hashIntMatrix(int[][] grid) {
        // At most 16 rows and 16 columns per row are visited; a null grid skips the loop and null
        // rows are skipped. For example, a 20 by 3 grid visits 16 rows of 3 cells, 48 steps.
        int h = state;
        int s = Integer.bitCount(h) ^ 0x0393cd6a;
        int ROWS = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < ROWS; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int COLS = Math.min(row.length, 16);
            for (int j = 0; j < COLS; j++) {
                int v = grid[i][j];
                h -= Integer.bitCount(state) ^ s;
                int t = s + (s + h) * 869;
                // `+` binds tighter than `&`, so this is `(h + t) & 3`; 0 and 1 take their own
                // branches and 2 or 3 both fall to the last branch.
                int m = h + t & 3;
                if (m == 0) t += t * h + Integer.rotateRight(h, 10);
                else if (m == 1) h -= h * 60018026 ^ state * 60018026;
                else t ^= 60018026 - state - Integer.rotateRight(t, h & 31);
                s = t + (t >>> 10 ^ Integer.rotateLeft(h, h & 31));
            }
        }
        // The constant is zero-extended into the low half, and the shifted high half leaves those
        // 32 bits untouched, so only the high 32 bits of the result vary.
        return ((long) (Integer.rotateLeft(60018026, 16) ^ h ^ s) << 32) ^ (60018026 & 0xFFFFFFFFL);
    }

    // --- String scrambler (printable-safe) ---

    public String scrambleString(String input) {
        // Reads the first min(length, 64) characters from last to first and emits one character
        // per step, so output length equals that count.
        int h = state;
        int k = Integer.reverseBytes(h);
        int s = 60018770;
        int key = k ^ 0x0393d052;
        String base = input == null ? "" : input;
        int LEN = Math.min(base.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < LEN; i++) {
            char c = base.charAt(LEN - 1 - i);
            // `key` is fixed before the loop and never reassigned, so the branch choice shifts
            // only as `h` changes.
            if (key <= h) s = (s & 0x00000246 ^ (state | s)) + Integer.rotateLeft(h, s & 31);
            else h ^= Integer.rotateLeft(s, 0);
            // Shift binds tighter than `^` and `-` tighter than shift, so this is `s - ((s - c) ^
            // (key << (h & 31)))`.
            int t = s - (s - c ^ key << (h & 31));
            int u = h + (state * h - (Integer.highestOneBit(key) ^ key));
            // Parsed as `(t + (...)) ^ (key + key)`; the outer `^` is applied last.
            s = t + (((t | t) ^ t & 0x00000147) + (u >>> (state & 31))) ^ key + key;
            // If `state` is 0, `h` becomes 0 after every character.
            h = s * state;
            // Masking with 0x3F gives 0..63, and adding 32 keeps each output char in 32..95; a
            // masked value of 33 yields 65, 'A'.
            int mapped = 32 + ((Integer.rotateLeft(s, 28) - key ^ h) & 0x3F);
            out.append((char) mapped);
        }
        return out.toString();
    }

    // --- String splitter at hash-driven boundaries ---

    public String[] splitChunks(String input) {
        // Walks the first min(length, 64) characters backwards and appends them in that order, so
        // joining the pieces gives the reversed prefix; "abc" yields pieces that join to "cba".
        int h = state;
        int k = Integer.reverse(h);
        int s = 60018824;
        int key = k ^ 0x0393d088;
        String base = input == null ? "" : input;
        int LEN = Math.min(base.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder build = new StringBuilder();
        for (int i = 0; i < LEN; i++) {
            char c = base.charAt(LEN - 1 - i);
            key += (key + h) * 579 ^ ((state | key) ^ key & 0x000002ec);
            // Four rounds stir `h` with the current `key` and `s` before the character is folded
            // in.
            for (int t = 0; t < 4; t++) {
                int d = h - (key + s) * 257;
                h = d + (Integer.reverseBytes(d) ^ s);
            }
            int m = (key | c) ^ key & 0x0000008e ^ ((s | c) ^ s & 0x000001f0) ^ (key ^ s);
            s -= ((key | key) ^ key & 0x00000049) - Integer.rotateLeft(s, m & 31);
            h = m - ((s + c) * 581 - (Integer.reverseBytes(key) ^ key));
            // The character is appended before the boundary test, so every piece added on the next
            // lines holds at least one character.
            build.append(c);
            // `& 4` isolates bit 2; a zero there closes the current piece after this character.
            int boundary = (Integer.rotateLeft(s, 19) - key ^ h) & 4;
            if (boundary == 0) { parts.add(build.toString()); build = new StringBuilder(); }
        }
        // Adds the unfinished tail; empty or null input adds nothing and returns an empty array.
        if (build.length() > 0) parts.add(build.toString());
        return parts.toArray(new String[parts.size()]);
    }

    // --- Byte mixer ---

    public byte[] mixBytes(byte[] input, int mask) {
        // The caller's mask is folded into the starting state, so the same bytes with different
        // masks give different outputs; output length is min(length, 32).
        int h = mask ^ state;
        int s = 60018395;
        int seed = Integer.bitCount(h) ^ 0x0393cedb;
        int N = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[N];
        for (int i = 0; i < N; i++) {
            byte b = input[i];
            // Shift binds tighter than `^` and `seed ^ seed` cancels, so this reduces to `s ^=
            // seed >> (s & 31)`.
            s ^= seed ^ seed ^ seed >> (s & 31);
            h = h ^ ((seed | seed) ^ seed & 0x000000db ^ h - seed) ^ (Integer.lowestOneBit(s) ^ s);
            // The byte is sign-extended before comparison, so only `h - seed` values in -128..127
            // can match.
            if (h - seed == b) {
                h ^= state;
                // `s - s - s - X` is `-s - X`, so this sets `s` to `2s + X`, where X is
                // `bitCount(state) ^ seed`.
                s -= s - s - (Integer.bitCount(state) ^ seed);
            } else seed ^= (s + h) * 951;
            seed -= Integer.rotateLeft(s, s & 31);
            // Keeps the low 8 bits as 0..255; the byte cast maps 128..255 to negatives, e.g. 200
            // becomes -56.
            int unsigned = (Integer.rotateLeft(s, 16) + seed ^ h) & 0xFF;
            out[i] = (byte) unsigned;
        }
        return out;
    }

    // --- Token frequency map ---

    public Map<String, Integer> countTokens(String[] tokens) {
        // Counts at most 32 tokens under keys made of the trimmed token plus one hex digit of a
        // 5-bit digest, so one token text can appear under up to 32 different keys.
        int h = state;
        int k = Integer.reverse(h);
        int s = 60018472;
        int key = k ^ 0x0393cf28;
        int COUNT = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < COUNT; i++) {
            int pmul = tokens[i] == null ? 0 : tokens[i].hashCode();
            int mulK = key ^ Integer.rotateRight(key, state & 31);
            Integer.highestOneBit(pmul);
            for (int t = 0; t < 4; t++) s -= (h + s) * 777;
            h += (Integer.reverseBytes(mulK) ^ mulK) - ((s | h) ^ s & 0x0000007c);
            key = mulK + (s >>> (state & 31));
            // `h ^ h` is 0, so this is `(s - s*s) ^ (pmul + h)`, with the subtraction and the
            // addition done before the XOR.
            s = s - s * s ^ pmul + h - (h ^ h);
            String lower = tokens[i];
            // The digest is masked to 0..31, so the suffix is "0".."1f"; token " ab " with digest
            // 26 becomes key "ab1a".
            String bucket = (lower == null ? "" : lower.trim()) + Integer.toHexString((Integer.rotateLeft(s, 3) + key ^ h) & 31);
            Integer c = freq.get(bucket);
            int inc = c == null ? 1 : c + 1;
            // LinkedHashMap keeps keys in the order each was first put; a repeated key only raises
            // its count.
            freq.put(bucket, inc);
        }
        return freq;
    }

    // --- Integer pair mixing ---

    public int mixPair(int a, int b) {
        int h = b ^ a ^ state;
        int s = Integer.reverseBytes(h) ^ 0x0393cff3;
        int key = (s & 0x0000024b ^ (s | a)) - ((h | state) ^ h & 0x0000035d);
        int m = 60018675 - (Integer.rotateRight(key, state & 31) - (key << (a & 31)));
        int r = Integer.rotateRight(key, h & 31) - ((key | state) ^ key & 0x000000d8) ^ m;
        // Signed test after wrapping addition; h = 1 gives 2 < 4 and takes the else branch, and a
        // large positive `h` can double into a negative value.
        if (h + h >= 4) r ^= r + h;
        else h -= key * key ^ r;
        int t = r + h + (r ^ state);
        // `(r | r)` is `r`, and the outer expression is `(rotateLeft(..., 3) - t) ^ h`.
        return Integer.rotateLeft(r - ((r | r) ^ r & 0x00000032 ^ t >>> (t & 31)), 3) - t ^ h;
    }

    // --- Derived int array, insertion-sorted ---

    public int[] sortIntArray(int[] v, boolean desc) {
        // Builds one derived key per position for min(length, 32) positions, then insertion-sorts
        // them; the result has the same length as the capped input.
        int h = state;
        int s = 60018813;
        int key = Integer.bitCount(h) ^ 0x0393d07d;
        int L = v == null ? 0 : Math.min(v.length, 32);
        int[] arr = new int[L];
        for (int i = 0; i < L; i++) {
            int x = v[i];
            key += s + key ^ key * h;
            int rot = Integer.rotateRight(h, key & 31);
            int mag = h ^ ((rot | rot) ^ rot & 0x000001cd);
            int u = 4;
            // The post-decrement in the condition runs the body four times with `u` at 3, 2, 1, 0
            // inside.
            while (u-- > 0) {
                if ((key ^ mag) < rot) rot += rot + mag + (state + key) * 401;
                else key = (key + mag) * 207 ^ rot - u;
            }
            Integer.rotateRight(mag, mag & 31);
            for (int p = 0; p < 2; p++) rot ^= (key | mag) ^ key & 0x00000088;
            s = rot + (mag * state + (mag >>> (rot & 31)));
            h = (state + s) * 705;
            int sortKey = Integer.rotateLeft(s, 9) ^ h ^ key;
            arr[i] = sortKey;
        }
        // Insertion sort with strict comparisons, so equal values keep their relative order; for
        // 32 entries it makes at most 496 comparisons.
        for (int i = 1; i < L; i++) {
            int val = arr[i];
            int j = i - 1;
            // `desc` only flips the comparison: true moves larger values to the front, false
            // smaller.
            while (j >= 0 && (desc ? arr[j] < val : arr[j] > val)) { arr[j + 1] = arr[j]; j--; }
            arr[j + 1] = val;
        }
        return arr;
    }

    // --- Single-int mixer ---

    public int mixInt(int n) {
        // Depends only on `n` and `state`; there is no loop over input.
        int h = state ^ n;
        int s = Integer.bitCount(h) ^ 0x0393cea7;
        int t = h - (60018343 - n - (h + h));
        for (int i = 0; i < 2; i++) {
            // `60018343 + i != 60018343` is false only when i is 0, so the first pass subtracts `s
            // >>> 0`, which is `s`, and the second subtracts `(s - n) ^ rotateLeft(s, state &
            // 31)`.
            t -= 60018343 + i != 60018343 ? s - n ^ Integer.rotateLeft(s, state & 31) : s >>> (i & 31);
        }
        int key = s - ((0x0393cea7 ^ state) - state * s);
        int p = 3;
        // Runs three times with `p` at 2, 1, 0 inside the body.
        while (p-- > 0) {
            if (state + key != t) t += (0x0393cea7 | key) ^ 0x285;
            else t -= (key ^ p) - (t ^ key);
        }
        int d = key - (n + 60018343);
        int m = Integer.bitCount(60018343) ^ 0x0393cea7 ^ (60018343 + d) * 263 ^ d;
        // Parsed as `t ^ (rotateLeft(60018343, 20) - m)`.
        return t ^ Integer.rotateLeft(60018343, 20) - m;
    }

    // --- String key histogram with trailing digest ---

    public Map<String, Integer> countStringKeys(String[] keys) {
        // Same bucketing idea as `countTokens`: trimmed key plus a hex digit 0..1f, at most 32
        // keys read, null keys treated as hash 0 and prefix "".
        int h = state;
        int k = Integer.bitCount(h);
        int s = 60018064;
        int key = k ^ 0x0393cd90;
        int COUNT = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < COUNT; i++) {
            int base = keys[i] == null ? 0 : keys[i].hashCode();
            if (key - key > 16) h = h + ((s ^ s) + (s + key) * 761) + ((s >> (s & 31)) - (Integer.lowestOneBit(base) ^ key));
            else h ^= Integer.rotateRight(h, h & 31) ^ key * key;
            int m = key - (key * key - (h - h));
            // `s -= s + s` leaves `-s`; for example 5 becomes -5.
            s -= s + s;
            key = m + (m - state);
            String lead = keys[i] == null ? "" : keys[i].trim();
            int digest = (Integer.rotateLeft(s, 9) - key ^ h) & 0x0000001f;
            String bucket = lead + Integer.toHexString(digest);
            Integer c = freq.get(bucket);
            int inc = c == null ? 1 : c + 1;
            freq.put(bucket, inc);
        }
        return freq;
    }

    // --- Ten-bucket histogram ---

    public int[] histogramTen(String input) {
        // Reads the first min(length, 64) characters forwards; each step adds 1 to 4 to one of ten
        // slots, so the counts sum to between LEN and 4·LEN.
        int h = state;
        int k = Integer.reverseBytes(h);
        int s = 60018042;
        int key = k ^ 0x0393cd7a;
        String base = input == null ? "" : input;
        int LEN = Math.min(base.length(), 64);
        int[] counts = new int[10];
        for (int i = 0; i < LEN; i++) {
            char ch = base.charAt(i);
            int m = key + (key + key + key * state);
            h += s * m - (s << (h & 31));
            switch ((h ^ state) & 3) {
                case 0 : s ^= s ^ s; break;
                case 1 : h += h + m; break;
                case 2 : s ^= m << (h & 31); break;
                default : h = m + s; h += Integer.highestOneBit(state) ^ s; break;
            }
            // `h - h` is 0, so `m` ends as `lowestOneBit(state) ^ s`, using the `s` left by the
            // switch.
            for (int rot = 0; rot < 4; rot++) m = (Integer.lowestOneBit(state) ^ s) + (h - h);
            Integer.highestOneBit(h);
            s = m ^ h;
            key = m ^ (m + h) * 779;
            // Clearing the sign bit keeps `% 10` in 0..9; without it a negative value such as -7
            // would give -7 % 10 = -7, an invalid index.
            int bucket = (Integer.rotateLeft(s, 28) + key ^ h) & Integer.MAX_VALUE;
            int slot = bucket % 10;
            counts[slot] = counts[slot] + ((key & 3) + 1);
        }
        return counts;
    }

    // --- String hash with seed ---

    public int hashStringSeeded(String input, int seed) {
        // The seed and `state` are combined first, so the same text with different seeds hashes
        // differently; characters are read from the end of the 64-character prefix.
        int h = seed ^ state;
        int k = Integer.reverseBytes(h);
        int s = 60018666;
        int key = k ^ 0x0393cfea;
        String base = input == null ? "" : input;
        int LEN = Math.min(base.length(), 64);
        for (int i = 0; i < LEN; i++) {
            char ch = base.charAt(LEN - 1 - i);
            int t = h ^ (Integer.lowestOneBit(ch) ^ key) - (s + ch) * 873;
            int m = key + key * state;
            int rot = ch & 31;
            h = t + (s >> (state & 31) ^ Integer.rotateRight(t, rot));
            int d = h - ch;
            // Compares the doubled `m` with the character code; equality selects the else branch,
            // which resets `s` from `h` alone.
            if (m + m != ch) {
                s = d - (h >> (d & 31));
                m += Integer.rotateRight(s, rot);
            } else s = d - d + (Integer.highestOneBit(h) ^ h);
            key = m - (((s | h) ^ s & 0x000002a6) + (h + s) * 101);
            int p = 3;
            while (p-- > 0) {
                int x;
                int y;
                // Signed wrapping makes this differ from `h <= 0`: with key = Integer.MIN_VALUE
                // and h = 1, `key - h` wraps to Integer.MAX_VALUE and the test is true.
                if (key - h >= key) {
                    x = (state + key) * 51;
                    y = (h + h) * 659;
                } else {
                    x = (h + h) * 301;
                    y = Integer.reverseBytes(s) ^ s;
                }
                h -= x ^ y;
            }
        }
        // Parsed as `(rotateLeft(s, 6) + key) ^ h`.
        return Integer.rotateLeft(s, 6) + key ^ h;
    }

    // --- Int mix with scrambler ---

    public int mixIntValue(int n) {
        // A new Scrambler is built on every call and its `mixSingleValue` result replaces `n`
        // before any local mixing.
        Scrambler sc = new Scrambler();
        n = sc.mixSingleValue(n);
        int h = n ^ state;
        int k = Integer.bitCount(h);
        int s = 60018733;
        int key = k ^ 0x0393d02d ^ (Integer.rotateLeft(60018733, n & 31) ^ 0xa4cb9aa);
        for (int t = 0; t < 3; t++) s ^= h + key;
        int m = h ^ (h ^ key) - (h + n) * 599;
        // Multiplication binds tighter than `&`, so the case is `((s + m) * 825) & 3`; 2 and 3
        // both take the default.
        switch ((s + m) * 825 & 3) {
            case 0 : key = key & 0x0000004a ^ (key | s); break;
            case 1 : s += (Integer.highestOneBit(n) ^ key) - (key + s) * 229; break;
            default : s += (n | key) ^ key & 0x0000003c; break;
        }
        return Integer.rotateLeft(s + ((m | m) ^ m & 0x00000282), 25) + key ^ m;
    }

    // --- Byte scrambler ---

    public byte[] scrambleBytes(byte[] input, int keyIn) {
        // `keyIn` and `state` seed `h`; output has min(length, 32) bytes and each depends on all
        // earlier bytes through `h`, `s` and `key`.
        int h = keyIn ^ state;
        int k = Integer.bitCount(h);
        int s = 60018060;
        int key = k ^ 0x0393cd8c;
        int N = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[N];
        for (int i = 0; i < N; i++) {
            byte b = input[i];
            int p = 2;
            while (p-- > 0) {
                // Signed comparison after a shift by `s & 31`, so large shifts can turn the value
                // negative and pass the test.
                if (s << (s & 31) < 20) h += state + s - (key << (b & 31));
                else h -= key + h + Integer.rotateLeft(s, h & 31);
            }
            int t = s + (h + b) * 553;
            switch ((h ^ t) & 3) {
                case 0 : t ^= key + h; break;
                case 1 : h = key - state; break;
                case 2 : h += (t + key) * 35; break;
                default : h += (t | b) ^ t & 0x000003db; break;
            }
            int m = h - t * t;
            key += (b | m) ^ m & 0x0000024c;
            s = t + ((Integer.highestOneBit(key) ^ m) - (key + m));
            h = (Integer.bitCount(m) ^ s) - (key << (s & 31));
            // The byte cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(s, 28) + key ^ h);
        }
        return out;
    }

    // --- int to long expand ---

    public long[] hashIntsToLongs(int[] v) {
        // Each output is a running accumulator, so out[i] depends on elements 0..i, and changing
        // one element changes that position and every later one.
        int h = state;
        int k = Integer.bitCount(h);
        int s = 60018453;
        int key = k ^ 0x0393cf15;
        int L = v == null ? 0 : Math.min(v.length, 32);
        long[] out = new long[L];
        long acc = 0L;
        for (int i = 0; i < L; i++) {
            int[] mix = new int[4];
            int x = v[i];
            // Multiplies `h` by 94 with wrapping; if `state` is 0, `h` stays 0.
            h = (h + h) * 47;
            int t = s >> (x & 31);
            mix[1] = mix[0] = h - h;
            mix[2] = Integer.highestOneBit(h) ^ h;
            mix[3] = (x | h) ^ h & 0x000000ba;
            for (int j = 0; j < 4; j++) key -= mix[j] + h;
            s = t ^ ((h | state) ^ h & 0x0000003c);
            key = key + (key * state ^ ((key | state) ^ key & 0x00000109)) + (state ^ h);
            // Parsed as `acc -= ((long) X << 32) ^ (s & 0xFFFFFFFFL)`: the mixed value fills the
            // high half and `s`, zero-extended, the low half before subtraction.
            acc -= (long) (Integer.rotateLeft(s, 3) + key ^ h) << 32 ^ s & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    // --- Int array transform using rotations ---

    public int[] transformInts(int[] v) {
        // Each output position is built from its input and the state carried over from earlier
        // positions, so the same value at different indices usually maps differently.
        int h = state;
        int k = Integer.reverse(h);
        int s = 60018784;
        int key = k ^ 0x0393d060;
        int L = v == null ? 0 : Math.min(v.length, 32);
        int[] out = new int[L];
        for (int i = 0; i < L; i++) {
            int x = v[i];
            for (int j = 0; j < 2; j++) s = (s | key) ^ key & 0x00000077;
            h ^= key - key;
            // The input element enters only here, through `x | s`.
            s = (s & 0x000000a3 ^ (x | s)) + ((h | state) ^ h & 0x0000012c);
            key += key * h + (state ^ s);
            out[i] = Integer.rotateLeft(s, 4) ^ h ^ key;
        }
        return out;
    }

    // --- String arx digest ---

    public int digestString(String input, int seed) {
        // The seed and `state` start `h`; characters are consumed backwards from the 64-character
        // prefix.
        int h = seed ^ state;
        int k = Integer.reverseBytes(h);
        int s = 60018445;
        int key = k ^ 0x0393cf0d;
        String base = input == null ? "" : input;
        int LEN = Math.min(base.length(), 64);
        for (int i = 0; i < LEN; i++) {
            char ch = base.charAt(LEN - 1 - i);
            int w;
            if ((s + s) * 635 != key) {
                w = s + ch;
                s += s >> (key & 31);
            } else w = h ^ (s ^ s);
            int sq = s * s;
            // Parsed as `(sq + (s >> (state & 31)) + w) ^ (w - ch)`.
            key = sq + (s >> (state & 31)) + w ^ w - ch;
            h = w + ((w | key) ^ w & 0x000003e4);
            s -= (state + key) * 65;
        }
        return Integer.rotateLeft(s, 4) + key ^ h;
    }

    // --- Long digest for integer pair (gcd-based) ---

    public long combinePairLong(int a, int b) {
        // Mixes the pair into `g` and `f`, takes the gcd of two positive offsets of |a| and |b|,
        // then XORs in further mix values.
        int h = a ^ b ^ state;
        int k = 0x0393cfe7 ^ Integer.reverseBytes(h);
        int base = 4;
        int p, q;
        do {
            p = Integer.rotateLeft(k, state & 31);
            q = p + (p - state + k * p);
        } while (--base > 0);
        int v = h + a ^ ((k | state) ^ k & 0x00000369);
        int m = k ^ (Integer.highestOneBit(v) ^ k);
        int d = (m + v) * 279 ^ q;
        // `d ^ (d ^ v)` cancels `d`, so `f` equals `v`.
        int f = d ^ (d ^ v);
        int g = v + (Integer.rotateLeft(m, f & 31) ^ (state ^ f));
        // Widening to long before `Math.abs` gives 2147483648 for Integer.MIN_VALUE instead of a
        // negative int; the added offsets make both operands at least 1.
        long x = Math.abs((long) a) + (g & 0xff) + 1L;
        long y = Math.abs((long) b) + (f & 0xff) + 1L;
        // Euclid's algorithm: x = 12, y = 18 steps through (18, 12), (12, 6), (6, 0) and leaves x
        // = 6; x is at least 1 when the loop ends.
        while (y != 0) { long t = x % y; x = y; y = t; }
        // The int expression is sign-extended to long before the XOR, so a negative mix value also
        // flips the high 32 bits.
        return x ^ (g ^ Integer.rotateLeft(f, 16) ^ m);
    }

    // --- Map numeric to doubles (scaled) ---

    public double[] scaleDoubles(double[] v) {
        // Scales each of the first 32 values by a derived factor; NaN and infinite inputs stay NaN
        // or infinite, and 0.0 stays a zero.
        int h = state;
        Integer.bitCount(h);
        int s = 60018048;
        int L = v == null ? 0 : Math.min(v.length, 32);
        double[] out = new double[L];
        for (int i = 0; i < L; i++) {
            // Only the low 32 bits of the IEEE 754 bit pattern are kept.
            int bits = (int) Double.doubleToLongBits(v[i]);
            int m = h << (s & 31);
            switch ((m ^ h) & 3) {
                case 0 : s = Integer.highestOneBit(state) ^ h; break;
                case 1 : m += bits * h ^ h >> (m & 31); break;
                case 2 : h = s + s ^ ((s | m) ^ s & 0x00000231); break;
                case 3 : m = (s | state) ^ s & 0x000000ab; break;
                default : m += (Integer.reverseBytes(state) ^ m) + (Integer.highestOneBit(state) ^ m); break;
            }
            h -= (state + m) * 315 ^ Integer.rotateRight(h, h & 31);
            int d = s + state - (m + state);
            s += (state | s) ^ s & 0x000002a8;
            // The multiplier is 1..128 and the divisor |d| + 1 is at least 1; masked 63 with d =
            // -4 gives a factor of 64 / 5 = 12.8. `d` is cast to double before `Math.abs`, so
            // Integer.MIN_VALUE does not stay negative.
            double scaled = v[i] * (((Integer.rotateLeft(s, 1) + d ^ h) & 127) + 1D) / (Math.abs((double) d) + 1D);
            out[i] = scaled;
        }
        return out;
    }

    // --- Eight-bucket histogram ---

    public int[] histogramEight(String input) {
        // Eight-slot version of the character histogram: first 64 characters read forwards, each
        // adding 1 to 4 to one slot.
        int h = state;
        int k = Integer.bitCount(h);
        int s = 60018171;
        int key = k ^ 0x0393cdfb;
        String base = input == null ? "" : input;
        int LEN = Math.min(base.length(), 64);
        int[] counts = new int[8];
        for (int i = 0; i < LEN; i++) {
            char c = base.charAt(i);
            int t = s + (c + key);
            Integer.rotateRight(h, state & 31);
            for (int e = 0; e < 2; e++) h ^= h * key;
            int m = t ^ (Integer.lowestOneBit(state) ^ key) + (t >>> (key & 31));
            h ^= key + h;
            s = (key >> (h & 31)) - (Integer.lowestOneBit(m) ^ key);
            // Clearing the sign bit keeps `% 8` in 0..7.
            int bucket = (Integer.rotateLeft(s, 9) + key ^ h) & Integer.MAX_VALUE;
            int slot = bucket % 8;
            counts[slot] = counts[slot] + ((key & 3) + 1);
        }
        return counts;
    }

    // --- Four-bucket histogram ---

    public int[] histogramFour(String input) {
        // Four-slot histogram; the weight added per character comes from `rot` here, not from a
        // key.
        int h = state;
        Integer.bitCount(h);
        String base = input == null ? "" : input;
        int LEN = Math.min(base.length(), 64);
        int[] counts = new int[4];
        int s = 60017882;
        for (int i = 0; i < LEN; i++) {
            char c = base.charAt(i);
            if ((Integer.highestOneBit(s) ^ s) <= h) Integer.reverseBytes(c);
            else s = state * h;
            Integer.reverse(c);
            int t = h >> (s & 31);
            h += (state + t) * 659 + (Integer.bitCount(c) ^ t);
            s += t - t;
            int rot = Integer.rotateRight(h, t & 31);
            // Clearing the sign bit keeps `% 4` in 0..3.
            int bucket = (Integer.rotateLeft(s, 28) ^ h ^ rot) & Integer.MAX_VALUE;
            int slot = bucket % 4;
            counts[slot] = counts[slot] + ((rot & 3) + 1);
        }
        return counts;
    }

    // --- Double weighting ---

    public double[] weightDoubles(double[] v) {
        // Like `scaleDoubles`, but the divisor is |key| + 1, so positions where `key` has a large
        // magnitude are shrunk strongly.
        int h = state;
        int k = Integer.reverseBytes(h);
        int s = 60018685;
        int key = k ^ 0x0393cffd;
        int L = v == null ? 0 : Math.min(v.length, 32);
        double[] out = new double[L];
        for (int i = 0; i < L; i++) {
            int bits = (int) Double.doubleToLongBits(v[i]);
            int m = key + ((key ^ h) - (key - state));
            // Takes the else branch only when the low 32 bits of the value equal `s - state`.
            if (s - state != bits) {
                s += s * s;
                m += (m >> (s & 31)) + (bits + s) * 265;
            } else h ^= Integer.rotateLeft(s, state & 31);
            int t = h ^ s ^ m - h;
            h = t ^ (s - state ^ Integer.rotateLeft(t, t & 31));
            key = m + (m - h ^ s + s);
            // Multiplier 1..128 over |key| + 1; the cast to double before `Math.abs` keeps
            // Integer.MIN_VALUE positive.
            double scaled = v[i] * (((Integer.rotateLeft(s, 28) - key ^ h) & 127) + 1D) / (Math.abs((double) key) + 1D);
            out[i] = scaled;
        }
        return out;
    }

    // --- Sort ints + signature ---

    public int[] sortIntArrayOrdered(int[] v, boolean desc) {
        // Derives one signature per position, then sorts them ascending or descending with the
        // same stable insertion sort as `sortIntArray`.
        int h = state;
        int k = Integer.bitCount(h);
        int s = 60017961;
        int key = k ^ 0x0393cd29;
        int L = v == null ? 0 : Math.min(v.length, 32);
        int[] out = new int[L];
        for (int i = 0; i < L; i++) {
            // Only the low five bits of each element are used, so 3 and 35 both give `sh` 3 and,
            // from the same prior state, the same signature.
            int sh = v[i] & 31;
            int m = s ^ (h << sh ^ s * h);
            int rot = m & 31;
            for (int p = 0; p < 2; p++) h ^= h >>> rot;
            s = key - ((m ^ m >>> sh ^ (Integer.highestOneBit(h) ^ key)) + key) ^ (Integer.reverseBytes(h) ^ h);
            int sig = Integer.rotateLeft(s, 24);
            out[i] = sig ^ h ^ key;
        }
        // Insertion sort over at most 32 entries; equal signatures keep their original order.
        for (int i = 1; i < L; i++) {
            int val = out[i];
            int j = i - 1;
            while (j >= 0 && (desc ? (out[j] < val) : (out[j] > val))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = val;
        }
        return out;
    }

    // --- Last index whose running digest equals the target ---

    public int lastMatchIndex(int[] arr, int target) {
        // `target` both seeds the mixing and is the value compared against, so the digest sequence
        // changes with the target; null or empty input returns -1.
        int h = state ^ target;
        int k = Integer.reverseBytes(h);
        int s = 60018254;
        int key = k ^ 0x0393ce4e;
        int N = arr == null ? 0 : Math.min(arr.length, 32);
        int lastIndex = -1;
        for (int i = 0; i < N; i++) {
            int v = arr[i];
            h += Integer.rotateLeft(h, state & 31) ^ h * key;
            int m = (s + h) * 973 - (key - key);
            int p = 2;
            // The do-while body runs twice: after the first pass `--p` gives 1, after the second
            // 0.
            do {
                key = (key ^ (key + state) * 689) + ((m << (state & 31)) + Integer.rotateRight(h, h & 31));
            } while (--p > 0);
            s = m - Integer.rotateRight(key, m & 31);
            int digest = Integer.rotateLeft(s, 18) + key ^ h;
            // Later matches overwrite earlier ones, so the returned index is the last match.
            if (digest == target) lastIndex = i;
        }
        return lastIndex;
    }

    // --- Ints to long pair mixer ---

    public long mixPairLong(int a, int b) {
        // Mixes the pair, takes a gcd of offset magnitudes as in `combinePairLong`, and XORs in
        // the mix.
        int h = a ^ b ^ state;
        int k = Integer.reverse(h);
        int s = 60018186;
        int key = k ^ 0x0393ce0a;
        // The else branch runs only when rotating `h` left by its own low five bits gives exactly
        // 5.
        if (Integer.rotateLeft(h, h & 31) != 5) {
            int t = h + a;
            s = t - (0x0393ce0a ^ Integer.highestOneBit(key));
            key = ((s | h) ^ s & 0x0000016d) + t;
        } else h = k - Integer.rotateLeft(h, 10);
        int m = s - (key << (state & 31));
        int d = (state + m) * 301 ^ h - h ^ key;
        int g = h ^ Integer.bitCount(a);
        // Both gcd operands are at least 1 and built in long, so Math.abs of Integer.MIN_VALUE
        // stays positive.
        long aA = Math.abs((long) a) + (g & 0xff) + 1L;
        long bA = Math.abs((long) b) + (m & 0xff) + 1L;
        while (bA != 0) { long t = aA % bA; aA = bA; bA = t; }
        // Parsed as `aA ^ (g ^ (rotateLeft(m, 2) + d))`; the int is sign-extended to long.
        return aA ^ (g ^ Integer.rotateLeft(m, 2) + d);
    }

    // --- Obfuscate text ---

    public String obfuscateText(String input) {
        // Reads the first 64 characters forwards and maps each to one character in 32..95.
        int h = state;
        int k = Integer.reverse(h);
        int s = 60018283;
        int key = k ^ 0x0393ce6b;
        String base = input == null ? "" : input;
        int LEN = Math.min(base.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < LEN; i++) {
            char ch = base.charAt(i);
            int t = h ^ (key * ch ^ (h + h) * 751);
            // `key` and `state` do not change in this loop, so the same case is taken for every
            // character; case 3 changes `s` and leaves `t` as computed above.
            switch ((key ^ state) & 3) {
                case 0 : t -= t >>> (key & 31); break;
                case 1 : t += s ^ ch; break;
                case 2 : t = s * state; break;
                case 3 : s ^= key + s; break;
                default : t *= ch; break;
            }
            int m = t ^ key >>> (ch & 31);
            int d = m ^ m << (s & 31);
            h = d ^ s >> (d & 31);
            // `& 63` gives 0..63, so adding 32 yields 32..95.
            int mapped = 32 + ((Integer.rotateLeft(s, 15) ^ h ^ key) & 63);
            out.append((char) mapped);
        }
        return out.toString();
    }

    // --- Seeded string fold ---

    public int hashStringKeyed(String input, int seed) {
        // The seed and `state` start `h`; characters are folded forwards.
        int h = seed ^ state;
        int k = Integer.bitCount(h);
        int s = 60018063;
        int key = k ^ 0x0393cd8f;
        String base = input == null ? "" : input;
        int LEN = Math.min(base.length(), 64);
        for (int i = 0; i < LEN; i++) {
            char ch = base.charAt(i);
            int t = s ^ (Integer.lowestOneBit(h) ^ key ^ state * key);
            int a = 1;
            // With `a` starting at 1 the body runs exactly once.
            while (a-- > 0) {
                int d;
                // Signed test after wrapping subtraction picks between a character-weighted update
                // and a rotation of `t` that replaces `h`.
                if (t - h >= 27) d = ((state | h) ^ h & 0x000002f9) - h * ch;
                else {
                    h = Integer.rotateRight(t, h & 31);
                    d = Integer.rotateLeft(t, state & 31);
                }
                h += d;
            }
            int m = h - (Integer.bitCount(ch) ^ key);
            s = t - (Integer.reverse(state) ^ t);
            h = m + (state + s ^ (key + m) * 351);
            key ^= h * s;
        }
        return Integer.rotateLeft(s, 9) + key ^ h;
    }

    // --- Long digest from longs ---

    public long hashLongs(long[] values) {
        // Reads the first min(length, 32) longs from last to first and returns a 64-bit digest
        // packed from three mix values and `s`.
        int h = state;
        int k = Integer.reverseBytes(h);
        int s = 60018595;
        int key = k ^ 0x0393cfa3;
        int L = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < L; i++) {
            long v = values[L - 1 - i];
            // XORs the two 32-bit halves; 0x0000000100000002 folds to 3.
            int fold = (int) (v ^ (v >>> 32));
            int m = (key ^ (s ^ s)) - (s + fold) * 603;
            int t;
            if ((m ^ s) > fold) {
                h ^= h * s - ((s | h) ^ s & 0x00000296);
                t = s + (Integer.reverseBytes(fold) ^ m);
            } else t = s - (h + m + (s >> (h & 31)));
            for (int p = 0; p < 4; p++) {
                int d = m - h * fold;
                m = d + (h ^ p ^ d * h);
            }
            s = t - ((m + h) * 335 - (t + fold) * 235) - (Integer.rotateLeft(m, fold & 31) - ((h | h) ^ h & 0x000002c8));
            key = m ^ (Integer.rotateRight(h, m & 31) ^ (m ^ s));
        }
        // The high half mixes `s`, `h` and `key`; the low half is `s` zero-extended.
        return ((long) (Integer.rotateLeft(s, 1) ^ h ^ key) << 32) ^ (s & 0xFFFFFFFFL);
    }

    // --- Seed sequence generators ---

    public List<Long> generateLongSeq(int seed) {
        // `seed` is both mixed into `h` and used as the length: it is clamped to 0..64, so seed
        // 100 gives 64 entries, 5 gives 5, and zero or negative gives an empty list.
        int h = state ^ seed;
        int k = Integer.reverse(h) ^ 0x0393cf33;
        List<Long> seq = new ArrayList<>();
        int CAP = seed;
        int N = Math.min(64, Math.max(0, CAP));
        for (int i = 0; i < N; i++) {
            int[] steps = new int[2];
            int mix = h - (((h | i) ^ h & 0x0000039c) - (h + i));
            int sh = mix & 31;
            int mix2 = k - 60018483 * k - Integer.rotateLeft(mix, sh);
            // Depends on no loop variable, so `steps[0]` holds the same value every iteration.
            steps[0] = Integer.bitCount(60018483) ^ 0x0393cf33;
            steps[1] = Integer.rotateRight(mix2, sh);
            for (int p = 0; p < 2; p++) {
                int val = steps[p];
                mix -= (mix + val) * 803 - Integer.rotateRight(mix2, val & 31);
            }
            h = mix + state * mix2;
            k = mix2 + (114 - (mix2 - 60018483));
            // Parsed as `((long) X << 32) ^ (60018483 & 0xFFFFFFFFL)`, so every entry has the same
            // low 32 bits and only the high half varies.
            seq.add((long) (Integer.rotateLeft(60018483, 10) ^ h ^ k) << 32 ^ 60018483 & 0xFFFFFFFFL);
        }
        return seq;
    }

    /**
     * Builds a list whose length is the seed clamped to 0..64, each entry packing a
     * threshold-and-key mix in the high half and `s` in the low half.
     */
    public List<Long> generateLongSeqAlt(int seed) {
        int h = state ^ seed;
        int k = Integer.reverseBytes(h);
        int s = 60018250;
        int key = k ^ 0x0393ce4a;
        List<Long> seq = new ArrayList<>();
        int CAP = seed;
        int N = Math.min(64, Math.max(0, CAP));
        for (int i = 0; i < N; i++) {
            int thr = Integer.rotateRight(key, state & 31);
            int p = 2;
            while (p-- > 0) {
                // `key ^ key` is 0, so the false arm is `s >> (p & 31)`, with `p` at 1 on the
                // first pass and 0 on the second.
                s ^= ((state | key) ^ key & 0x00000145) >= thr ? (s + thr) * 937 : key ^ key ^ s >> (p & 31);
            }
            int shift = key & 31;
            int mix = s ^ (s >> (i & 31)) + (key << shift);
            key += mix & 0x00000066 ^ (mix | mix) ^ Integer.rotateRight(mix, shift);
            for (int j = 0; j < 3; j++) key += (state | thr) ^ thr & 0x000001c4;
            s = Integer.reverseBytes(state) ^ key ^ (state + key) * 397;
            // Parsed as `((long) (thr ^ (rotateLeft(s, 18) + key)) << 32) ^ (s & 0xFFFFFFFFL)`.
            seq.add((long) (thr ^ Integer.rotateLeft(s, 18) + key) << 32 ^ s & 0xFFFFFFFFL);
        }
        return seq;
    }

    // --- Map word -> count hashed by digest ---

    public Map<String, Integer> countHexKeyed(String[] ids) {
        // Counts at most 32 ids under the trimmed id plus one hex digit 0..1f, keeping
        // first-insertion order; a null id uses hash 0 and prefix "".
        int h = state;
        int k = Integer.bitCount(h);
        int s = 60017920;
        int key = k ^ 0x0393cd00;
        int IN = ids == null ? 0 : Math.min(ids.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < IN; i++) {
            int ikey = ids[i] == null ? 0 : ids[i].hashCode();
            key -= (ikey | s) ^ s & 0x000000f8;
            h += Integer.rotateRight(key, s & 31);
            // Taken only when `bitCount(state) ^ key` equals exactly 8; any other value adjusts
            // `h` instead.
            if ((Integer.bitCount(state) ^ key) == 8) key -= (s | h) ^ s & 0x000003b4 ^ ((state | s) ^ s & 0x000003e4);
            else h -= (Integer.highestOneBit(s) ^ s) + (state ^ key);
            int t = s - (state + s);
            s = t + ((t | h) ^ t & 0x0000006b);
            String lead = ids[i] == null ? "" : ids[i].trim();
            int digest = (Integer.rotateLeft(s, 19) ^ h ^ key) & 31;
            String tag = lead + Integer.toHexString(digest);
            Integer c = map.get(tag);
            int inc = c == null ? 1 : c + 1;
            map.put(tag, inc);
        }
        return map;
    }

    // --- Long array fold ---

    public long foldLongs(long[] values) {
        // Folds the first 32 longs forwards into a 64-bit value packing a mix of `s`, `h` and
        // `key` over `s`.
        int h = state;
        int k = Integer.bitCount(h);
        int s = 60018566;
        int key = k ^ 0x0393cf86;
        int L = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < L; i++) {
            long x = values[i];
            // Combines both 32-bit halves so bits above 31 still affect the fold;
            // 0x0000000100000002 gives 3.
            int f = (int) (x ^ (x >>> 32));
            int mul = h + (key + h) * 213;
            int t = (mul >> (mul & 31));
            for (int q = 0; q < 4; q++) s ^= mul * mul ^ (key ^ key);
            key = s - mul;
            int m = mul + t;
            h = m ^ s - state + ((s | m) ^ s & 0x0000006b);
            // Signed comparison of a masked `key`/`s` value with the folded input chooses between
            // rewriting `key` and `h` or only perturbing `s`.
            if (((key | s) ^ key & 0x00000296) >= f) {
                key ^= (f | key) ^ key & 0x00000199 ^ ((h | key) ^ h & 0x000002a6);
                h = Integer.rotateRight(key, h & 31) + (key ^ key);
            } else s ^= h + h;
        }
        return ((long) (Integer.rotateLeft(s, 7) ^ h ^ key) << 32) ^ (s & 0xFFFFFFFFL);
    }

    // --- Words with mask ---

    public List<String> splitWords(String input) {
        // Reads the 64-character prefix backwards and closes a word when bits 1 and 2 of the mix
        // are both zero; every word holds at least one character.
        int h = state;
        int k = Integer.reverse(h);
        int s = 60018288;
        int key = k ^ 0x0393ce70;
        String base = input == null ? "" : input;
        int LEN = Math.min(base.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < LEN; i++) {
            char ch = base.charAt(LEN - 1 - i);
            if (Integer.rotateLeft(s, h & 31) > h)
                s = (s ^ Integer.rotateLeft(h, state & 31) - (h - key))
                    + (state * key
                    - ((key | h) ^ key & 0x0000006b));
            else s = s * s ^ key + h;
            int t = key ^ h >>> (s & 31);
            // `h += h + h` triples `h`, wrapping on overflow.
            h += h + h;
            key = t ^ Integer.rotateRight(t, state & 31)
                - Integer.rotateRight(s, state & 31);
            cur.append(ch);
            // `& 6` tests two bits, so a word ends only when both are clear.
            boolean end = ((Integer.rotateLeft(s, 11) - key ^ h) & 6) == 0;
            if (end) { words.add(cur.toString()); cur = new StringBuilder(); }
        }
        // Keeps the unfinished tail; null or empty input yields an empty list.
        if (cur.length() > 0) words.add(cur.toString());
        return words;
    }

    // --- Single int mix ---

    public int mixSingleInt(int n) {
        int h = state ^ n;
        // The shift by `h & 31` can push bits out, and a shift of 0 leaves the value as is.
        int s = (Integer.reverseBytes(h) ^ 0x0393cec7) << (h & 31);
        if (s << (s & 31) > s) {
            int t = (Integer.lowestOneBit(s) ^ 0x0393cec7) + (60018375 - state);
            s = t + (h ^ t ^ (h + 60018375) * 97);
        } else h = ((0x0393cec7 | s) ^ 0x207) + 120036750;
        int m = (n + 60018375) * 345 ^ s;
        // Parsed as `(h + (s >> (n & 31))) ^ (rotateLeft(60018375, 7) + m)`.
        return h + (s >> (n & 31)) ^ Integer.rotateLeft(60018375, 7) + m;
    }

    // --- Chunk splitter ---

    public List<String> splitSegments(String input) {
        // Splits the reversed 64-character prefix into pieces, ending one whenever bit 2 of the
        // mix is clear; every piece holds at least one character.
        int h = state;
        Integer.bitCount(h);
        String base = input == null ? "" : input;
        int LEN = Math.min(base.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < LEN; i++) {
            char ch = base.charAt(LEN - 1 - i);
            int d = h - state;
            int t = (h + ch) * 497 + (h ^ h);
            int m = t ^ (h >> (t & 31) ^ h - ch);
            // Parsed as `(h + m) & 3`; 2 and 3 share the default.
            switch (h + m & 3) {
                case 0 : h -= (d | h) ^ d & 0x0000027c; break;
                case 1 : d += m - d; break;
                default : h = ((d | m) ^ d & 0x000003e1) + ((h | d) ^ d & 0x00000263); break;
            }
            int r = m - (state ^ m ^ h + d);
            int key = (h >> (ch & 31)) + (Integer.lowestOneBit(ch) ^ h) ^ r;
            cur.append(ch);
            boolean end = ((Integer.rotateLeft(key, 6) - d ^ h) & 4) == 0;
            if (end) { parts.add(cur.toString()); cur = new StringBuilder(); }
        }
        // Keeps the tail piece; empty input gives an empty list.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    // --- Text to ASCII-safe mix ---

    public String mixText(String input) {
        // Reads the 64-character prefix backwards and emits one character in 32..95 per input
        // character.
        int h = state;
        int k = Integer.reverse(h);
        int s = 60018814;
        int key = k ^ 0x0393d07e;
        String base = input == null ? "" : input;
        int LEN = Math.min(base.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < LEN; i++) {
            char c = base.charAt(LEN - 1 - i);
            int t = s - (h ^ c);
            s = t + ((key | c) ^ key & 0x000003c9 ^ t - key);
            // Parsed as `((h | key) ^ (h & 0xe8)) & 3`.
            switch (((h | key) ^ h & 0x000000e8) & 3) {
                case 0 : h -= Integer.rotateRight(s, s & 31) ^ Integer.rotateRight(h, key & 31); break;
                case 1 : s ^= Integer.rotateRight(key, h & 31) + (state ^ s); break;
                case 2 : s += (state + key) * 773; break;
                case 3 : key += (s + c) * 855; break;
                default : s += state + key; break;
            }
            int[] steps = new int[4];
            steps[0] = s >> (c & 31);
            steps[1] = (h + h) * 391;
            steps[2] = key >>> (c & 31);
            steps[3] = key - state;
            // Each pass uses the `key` left by the previous pass, so the four steps apply in order
            // rather than independently.
            for (int j = 0; j < 4; j++) key -= steps[j] * key - ((state | s) ^ s & 0x0000010c);
            h += (h ^ state) - ((state | h) ^ h & 0x00000380);
            // `& 63` plus 32 keeps each output char in 32..95.
            int ascii = 32 + ((Integer.rotateLeft(s, 31) ^ h ^ key) & 63);
            out.append((char) ascii);
        }
        return out.toString();
    }

    // --- Mix strategy for ints with stages ---

    public int[] mixIntArray(int[] v) {
        // Output position i depends on input i directly through `key` and on earlier inputs
        // through `h` and `s`.
        int h = state;
        int k = Integer.reverse(h);
        int s = 60018498;
        int key = k ^ 0x0393cf42;
        int L = v == null ? 0 : Math.min(v.length, 32);
        int[] out = new int[L];
        for (int i = 0; i < L; i++) {
            int x = v[i];
            int m = key + ((h | h) ^ h & 0x0000017e);
            for (int t = 0; t < 3; t++) {
                // `s - s - s` is `-s`, which is at least `s` exactly when s ≤ 0 (Integer.MIN_VALUE
                // negates to itself and also passes), so non-positive `s` takes the first arm.
                s -= s - s >= s ? (h + m) * 185 ^ ((s | m) ^ s & 0x00000185) : ((state | m) ^ m & 0x000003d7) + (m ^ h);
            }
            if ((s + s) * 379 < h) {
                int d = s >>> (h & 31);
                s = (Integer.reverse(state) ^ h) + d * d;
            }
            // The only place the input element enters; it then reaches the output through `key`.
            key = s + x;
            s += h + s;
            out[i] = Integer.rotateLeft(s, 23) ^ h ^ key;
        }
        return out;
    }

    // --- Double vector transform ---

    public double[] transformDoubles(double[] v) {
        // Scales each of the first 32 doubles by 1..128 divided by |key| + 1, where `key` comes
        // from the value's low 32 bits.
        int h = state;
        int k = Integer.bitCount(h);
        int s = 60018758;
        int key = k ^ 0x0393d046;
        int L = v == null ? 0 : Math.min(v.length, 32);
        double[] out = new double[L];
        for (int i = 0; i < L; i++) {
            int bits = (int) Double.doubleToLongBits(v[i]);
            int m = key - (key ^ h);
            switch ((s + m) * 141 & 3) {
                case 0 : h = Integer.rotateLeft(h, state & 31); break;
                case 1 : h = m * s ^ (Integer.highestOneBit(bits) ^ m); break;
                case 2 : s -= Integer.reverseBytes(h) ^ h; break;
                default : m ^= m - h ^ (m ^ h); break;
            }
            int z = m - m;
            for (int p = 0; p < 2; p++) s += z - z;
            // `z` is 0, so `key` is `-bits`; for 1.0 the low 32 bits are 0, the divisor is 1, and
            // the output is 1.0 times a factor in 1..128.
            key = z - bits;
            out[i] = v[i] * (((Integer.rotateLeft(s, 13) ^ h ^ key) & 127) + 1D) / (Math.abs((double) key) + 1D);
        }
        return out;
    }

    // --- Character splitter + hash ---

    public String[] splitOnMask(String input) {
        // Walks the 64-character prefix backwards and cuts a piece whenever the low three bits of
        // the mix are zero.
        int h = state;
        int k = Integer.reverseBytes(h);
        int s = 60018012;
        int key = k ^ 0x0393cd5c;
        String base = input == null ? "" : input;
        int LEN = Math.min(base.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < LEN; i++) {
            char c = base.charAt(LEN - 1 - i);
            key ^= (state + s) * 271;
            // A zero rotation leaves `s`, so this tests `s <= 10` as a signed int.
            if (Integer.rotateLeft(s, 0) <= 10) s += (state | h) ^ h & 0x000003c6;
            else h -= (state + key) * 231 + Integer.rotateLeft(key, h & 31);
            s -= (h >>> (state & 31)) - (Integer.reverse(state) ^ h);
            h -= key - h + (s ^ c);
            cur.append(c);
            // `& 7` needs three bits clear, so pieces tend to be longer than those cut by the
            // single-bit tests in `splitChunks` and `splitSegments`.
            boolean end = ((Integer.rotateLeft(s, 23) ^ h ^ key) & 7) == 0;
            if (end) { parts.add(cur.toString()); cur = new StringBuilder(); }
        }
        // Adds the unfinished tail; each piece is non-empty and null or empty input returns an
        // empty array.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }
}
