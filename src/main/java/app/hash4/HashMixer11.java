/*
 * Deterministic scrambling routines that turn ints, longs, doubles, strings, byte arrays, string
 * maps and 2D int grids into mixed outputs. Each method copies the instance's `seed` into local
 * state (mostly `s`, `k` and `base`) and carries that state through a per-element loop, so every
 * output depends on all elements processed before it. No method assigns `seed` or `baseKey`, so
 * calls do not affect each other and can run in any order, but changing `seed` between calls
 * changes every later result. Inputs are capped (32 array elements, 64 characters, 16x16 grids, 64
 * sequence items), and null arrays, strings or maps are treated as empty. `mixSeeded` first passes
 * its input through a `Scrambler` from another package.
 */
package app.hash4;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Provides mixing functions with distinct patterns.
 */
public final class HashMixer11 {
    /**
     * Assigned once, by the no-argument constructor.
     */
    public final long baseKey;
    /**
     * Public and mutable starting state that every mixing method reads. Methods only read it, so
     * assigning a new value changes all later outputs of this instance, including keys and
     * suffixes produced for maps.
     */
    public int seed = 752330;

    public HashMixer11() {
        baseKey = 803535877L;
    }

    // Scale input values with hashed factors.
    public double[] scaleDoubles(double[] values) {
        int s = seed;
        int k = Integer.reverseBytes(s) ^ 0x2FE4FCB1;
        int base = 803536049;
        // A null array counts as length 0 and yields an empty result. Only the first 32 values are
        // scaled, so a 40-element input gives a 32-element output.
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            double v = values[i];
            long bits = Double.doubleToLongBits(v);
            // Keeps the low 32 bits of the IEEE 754 bit pattern. For 1.0 (bits 0x3FF0000000000000)
            // this is 0, so `shift` below is also 0.
            int mixed = (int) bits;
            // Java gives `>>` priority over `^` and `-` priority over `^`, so this is (base >> (s
            // & 31)) ^ (k - base), subtracted from `base`.
            int tmp = base - (base >> (s & 31) ^ k - base);
            for (int j = 0; j < 3; j++) {
                if (k * j == tmp) {
                    tmp += (k + mixed) * 371 - k * mixed;
                } else {
                    // (tmp | tmp) equals tmp, and `&` binds tighter than `^`, so the bracket is
                    // tmp with the 0x2B3 mask bits cleared.
                    k ^= tmp - j + ((tmp | tmp) ^ tmp & 0x2B3);
                }
            }
            int t = tmp ^ (Integer.reverseBytes(seed) ^ tmp);
            int shift = mixed & 31;
            s ^= ((k | s) ^ k & 0x14) + Integer.rotateLeft(t, shift);
            if (Integer.rotateRight(s, shift) != 9) {
                t += (s | t) ^ t & 0x2EB;
                s = (seed | k) ^ k & 0x1CD;
            } else {
                k = t >> (k & 31) ^ Integer.rotateLeft(s, t & 31);
            }
            int m = t + (k >> (k & 31) ^ s + k);
            base = m ^ Integer.rotateLeft(m, m & 31);
            // Masking with 0x7F gives 0..127, so the factor always lies in 1.0..128.0.
            double factor = ((Integer.rotateLeft(base, 16) + k ^ s) & 0x7F) + 1.0;
            // The divisor is at least 1.0, so there is no division by zero. Converting `k` to
            // double first means Integer.MIN_VALUE gives 2147483649.0 instead of overflowing. NaN
            // and infinite inputs stay NaN or infinite.
            out[i] = v * factor / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    // Count characters into buckets.
    public int[] bucketCounts(String input) {
        int s = seed;
        int k = Integer.bitCount(s) ^ 0x2FE4FE60;
        int base = 803536480;
        String text = input == null ? "" : input;
        // Counts UTF-16 code units, so a character outside the Basic Multilingual Plane uses two
        // of the 64 positions.
        int len = Math.min(text.length(), 64);
        int[] buckets = new int[4];
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            // Only the low two bits of s + ch choose the step, so values 2 and 3 both fall to the
            // default rotation update.
            switch ((s + ch) & 3) {
                case 0:
                    s = base * k;
                    break;
                case 1:
                    s -= k + base;
                    break;
                default:
                    base = (k ^ base) - Integer.rotateLeft(s, base & 31);
                    break;
            }
            int v = s - k * base;
            for (int j = 2; j >= 0; j--) {
                int t = (base << (ch & 31)) - v * base;
                v = Integer.rotateLeft(t, j & 31) + (t - base) ^ t;
            }
            s = v - (base + v) * 323;
            base = Integer.rotateLeft(k, s & 31) - ((s | s) ^ s & 0x24A);
            // Masking off the sign bit keeps `bucket` non-negative, so `bucket % 4` is a valid
            // index in 0..3.
            int bucket = (Integer.rotateLeft(base, 27) - k ^ s) & Integer.MAX_VALUE;
            // Each character adds between 1 and 4 to exactly one bucket. For "ab" the four buckets
            // therefore sum to between 2 and 8.
            buckets[bucket % 4] += (k & 3) + 1;
        }
        return buckets;
    }

    // Sort hashed values using selection sort.
    public int[] selectSort(int[] values, boolean descending) {
        int s = seed;
        int k = Integer.bitCount(s) ^ 0x2FE4FCDF;
        int base = 803536095;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        // The first pass replaces each input with a chained hash. The returned array holds the
        // sorted hashes, not the original values.
        for (int i = 0; i < len; i++) {
            int t = s ^ ((values[i] + k) * 677 ^ Integer.rotateRight(k, base & 31));
            s = t ^ ((base | base) ^ base & 0x30B ^ base * t);
            k = base - k ^ k + base;
            for (int j = 0; j < 4; j++) {
                s ^= base - base;
            }
            base -= (s + k) * 443 ^ k - s;
            out[i] = Integer.rotateLeft(base, 28) + k ^ s;
        }
        // Selection sort, at most 32*31/2 comparisons. The comparison is strict, so among equal
        // values the first one found stays as `pick`. Example (ascending): [5, 2, 9] picks 2 and
        // swaps to [2, 5, 9]. The next passes find nothing smaller and swap each element with
        // itself.
        for (int i = 0; i < len; i++) {
            int pick = i;
            for (int j = i + 1; j < len; j++) {
                // `descending` only flips the comparison direction. Both directions use the same
                // hashes.
                if (descending ? out[j] > out[pick] : out[j] < out[pick]) {
                    pick = j;
                }
            }
            int swap = out[i];
            out[i] = out[pick];
            out[pick] = swap;
        }
        return out;
    }

    // Transform map keys with hashed suffixes.
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int s = seed;
        int k = Integer.reverse(s) ^ 0x2FE4FF13;
        int base = 803536659;
        // A LinkedHashMap keeps output entries in the order the input map iterates them.
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String head = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into "null", so null keys are suffixed like any
            // other key.
            String key = String.valueOf(entry.getKey());
            // `*` binds tighter than `&`, so the low two bits of s * base pick the case. 2 and 3
            // share the default.
            switch (s * base & 3) {
                case 0:
                    s -= Integer.bitCount(s) ^ base;
                    break;
                case 1:
                    base -= (k + s) * 513 + (k >>> (base & 31));
                    break;
                default:
                    s -= k - seed;
                    break;
            }
            base = k + base - (base ^ k);
            k ^= base - s - ((s | base) ^ s & 0x270);
            s -= (base + k) * 181;
            int v = Integer.rotateLeft(base, 6) ^ s ^ k;
            // The new key is prefix + original key + lowercase hex of `v` with no leading zeros
            // (for example prefix "p", key "id", v = 255 gives "pidff"). Two entries can produce
            // the same text, and then the later put replaces the earlier value. A null value is
            // stored as "null".
            out.put(head + key + Integer.toHexString(v), String.valueOf(entry.getValue()));
        }
        return out;
    }

    // Fold primitive integers into a checksum array.
    public long[] checksumLongs(int[] values) {
        int s = seed;
        int k = Integer.reverseBytes(s) ^ 0x2FE4FC40;
        int base = 803535936;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        // Running total. Each output slot holds the total after that element, so out[i] depends on
        // values[0..i].
        long sum = 0L;
        for (int i = 0; i < len; i++) {
            int val = values[i];
            base -= (s + base) ^ val;
            s -= (s | seed) ^ s & 0x7E;
            int t = k ^ (Integer.reverseBytes(seed) ^ base);
            k = t - (Integer.reverseBytes(t) ^ base);
            for (int j = 0; j < 4; j++) {
                // `<<` binds tighter than `^`, so this is s ^ (base << (k & 31)), then multiplied
                // by `base` with int wraparound.
                s = (s ^ base << (k & 31)) * base + seed * base;
            }
            // The int is sign-extended to long and shifted into the high word, leaving the low 32
            // bits zero. (base & 0xFFFFFFFFL) then fills the low word without sign bits. The
            // packed value is subtracted from `sum` with long wraparound.
            sum -= (long) (Integer.rotateLeft(base, 2) - k ^ s) << 32 ^ base & 0xFFFFFFFFL;
            out[i] = sum;
        }
        return out;
    }

    // Combine two integers into a mixed value.
    public int mixPair(int a, int b) {
        // XOR is symmetric, so swapping `a` and `b` gives the same start value. Later steps read
        // `a` on its own, so the result is not symmetric.
        int mixed = Integer.reverseBytes(b ^ a ^ seed);
        int base = 803535928;
        int k = mixed ^ 0x2FE4FC38;
        int s = mixed + ((seed | k) ^ k & 0x2A6);
        for (int i = 0; i < 2; i++) {
            if ((Integer.bitCount(k) ^ k) >= k) {
                base += s * k - seed * s;
            } else {
                s += base * s + (s << (base & 31));
            }
        }
        // (base | base) ^ base & 0xEC is `base` with the 0xEC mask bits cleared, because `&` is
        // evaluated before `^`.
        int t = base + ((base ^ k) + ((base | base) ^ base & 0xEC));
        int u = s - k * k;
        for (int i = 0; i < 3; i++) {
            if (t * k != t) {
                // Each time this branch runs, `u` shifts left by a & 31 more bits. For a = 4 over
                // all three rounds that is 12 bits, and higher bits are lost.
                u <<= a & 31;
            } else {
                t -= k - k;
            }
        }
        int v = k ^ t - seed + (u ^ a);
        // `-` is evaluated before `^`, so this XORs (rotl(t,7) - v) with (u - (u - a + a*u)).
        return Integer.rotateLeft(t, 7) - v ^ u - (u - a + a * u);
    }

    // Produce a pseudo sequence of hashes for a given length.
    public List<Long> hashSequence(int limit) {
        // `limit` is mixed into the start state, so a shorter sequence is not a prefix of a longer
        // one.
        int s = seed ^ limit;
        int k = Integer.reverseBytes(s) ^ 0x2FE4FF7B;
        int base = 803536763;
        List<Long> out = new ArrayList<>();
        // Clamps the length to 0..64. A negative or zero limit returns an empty list.
        int cap = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < cap; i++) {
            // `idx` counts down from cap - 1 to 0. For idx = 0, Integer.highestOneBit returns 0.
            int idx = cap - 1 - i;
            base = (base ^ k + base - (k >>> (base & 31))) + (Integer.highestOneBit(idx) ^ s);
            k += (s | s) ^ s & 0x318 ^ ((base | idx) ^ base & 0x3CD);
            for (int j = 0; j < 3; j++) {
                s ^= seed + k - Integer.rotateLeft(s, idx & 31);
                k = (k ^ Integer.reverseBytes(seed)) - (s - seed);
            }
            // Packs one int into the high word and `base` into the low 32 bits of each emitted
            // long.
            out.add((long) (Integer.rotateLeft(base, 25) + k ^ s) << 32 ^ base & 0xFFFFFFFFL);
        }
        return out;
    }

    // Split input into pseudo tokens.
    public List<String> splitTokens(String input) {
        int s = seed;
        int k = Integer.bitCount(s) ^ 0x2FE4FDC5;
        int base = 803536325;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            if (base > s) {
                k += seed * s - (Integer.highestOneBit(s) ^ s);
            } else {
                k += s;
            }
            int t = base - (base ^ base);
            s += k + t;
            base = t - t * s;
            sb.append(ch);
            // The low bit of the mix decides whether the current token ends after this character.
            // Every emitted token is therefore non-empty.
            int flag = (Integer.rotateLeft(base, 2) ^ s ^ k) & 1;
            if (flag == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing partial token. Joining the returned tokens gives back the first 64
        // characters of the input in order.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    // Mix an integer with a rotation and fold.
    public int mixInt(int input) {
        // The input enters only through XOR with `seed`, so inputs that differ only in bits set in
        // `seed` still map to distinct starting states.
        int s = seed ^ input;
        int k = Integer.bitCount(s) ^ 0x2FE4FF8A;
        for (int i = 0; i < 1; i++) {
            k -= (s >> (i & 31)) >= s
                    ? 803536778 - s - seed * k
                    : Integer.highestOneBit(seed) ^ 0x2FE4FF8A;
        }
        int t;
        // The condition compares k ^ input with s, which is seed ^ input, so which branch runs
        // depends on how `k` relates to `seed`.
        if ((k ^ input) != s) {
            s -= (k + seed) * 871 - seed * 803536778;
            t = 0x2FE4FF8A ^ k * 803536778 + (803536778 << (s & 31));
        } else {
            t = (0x2FE4FF8A | seed) ^ 0x308;
        }
        int d = t + t;
        int u = k + Integer.rotateRight(d, input & 31);
        // Shifts and rotations are evaluated first, then `+`, then `^` and `&` as Java ranks them.
        // The bracket is `u` with the 0x53 bits cleared, OR'd with `d` first.
        return Integer.rotateLeft(d, 28) ^ s + ((u | d) ^ u & 0x53) ^ u;
    }

    // Return the last index whose hashed value matches the target.
    public int findHashIndex(int[] values, int target) {
        // `target` seeds the state, so the same array can match at different positions for
        // different targets.
        int s = seed ^ target;
        int k = Integer.reverseBytes(s) ^ 0x2FE4FC10;
        int base = 803535888;
        int len = values == null ? 0 : Math.min(values.length, 32);
        // -1 means no position matched. It is also the result for a null or empty array.
        int slot = -1;
        for (int i = 0; i < len; i++) {
            int val = values[i];
            for (int j = 1; j >= 0; j--) {
                if ((k ^ j) < s) {
                    base ^= ((k | base) ^ k & 0x1D0) + ((s | val) ^ s & 0x18F);
                } else {
                    base = Integer.rotateLeft(k, j & 31);
                }
            }
            s = base - base;
            int t = base + (s ^ s) + s + (seed ^ s);
            base = t + ((Integer.reverse(val) ^ t) - (s + s));
            int checksum = Integer.rotateLeft(base, 29) + k ^ s;
            if (checksum == target) {
                // Later matches overwrite earlier ones, so the result is the last matching index
                // among the first 32 elements.
                slot = i;
            }
        }
        return slot;
    }

    // Count repeats of hashed strings.
    public Map<String, Integer> countStrings(String[] values) {
        int s = seed;
        int k = Integer.reverseBytes(s) ^ 0x2FE4FD3C;
        int base = 803536188;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String val = values[i];
            // Null elements hash as 0 and count under an empty base string.
            int h = val == null ? 0 : val.hashCode();
            int t = s + (s - h ^ ((seed | base) ^ base & 0x6E));
            int u;
            if (Integer.rotateRight(t, base & 31) == t) {
                u = t ^ k - k;
            } else {
                u = t ^ t + t - (k ^ Integer.bitCount(k));
            }
            k = u - h + (u + h) * 593;
            s = u + ((Integer.bitCount(u) ^ u) - ((seed | u) ^ u & 0x1DD));
            base ^= (Integer.highestOneBit(h) ^ k) + (base ^ s);
            // The suffix is the lowercase hex of a value in 0..31, so one or two characters ("0"
            // to "1f"). The same string can be counted under different keys, because the suffix
            // depends on the running state. Different strings can also merge: "a1" + "1" and "a" +
            // "11" both give "a11".
            String key = (val == null ? "" : val.trim())
                    + Integer.toHexString((Integer.rotateLeft(base, 22) + k ^ s) & 31);
            Integer stored = out.get(key);
            // A key seen for the first time starts at 1. Repeats increment the stored count.
            int count = stored == null ? 1 : stored + 1;
            out.put(key, count);
        }
        return out;
    }

    // Accumulate hashed values into a running checksum array.
    public long[] hashEach(int[] values) {
        int s = seed;
        int k = Integer.reverseBytes(s) ^ 0x2FE4FCF8;
        int base = 803536120;
        // Two-slot scratch buffer, rewritten for each element and then subtracted into `s` in slot
        // order.
        int[] mixBlock = new int[2];
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int val = values[i];
            // Parsed as (base | val) ^ (base & 0x3BD), because `&` binds tighter than `^`.
            mixBlock[0] = (base | val) ^ base & 0x3BD;
            mixBlock[1] = Integer.rotateRight(k, k & 31);
            for (int j = 0; j < 2; j++) {
                s -= mixBlock[j] ^ s ^ (s ^ k);
            }
            int shift = val & 31;
            base -= Integer.rotateLeft(s, shift) ^ (Integer.bitCount(val) ^ s);
            s = (k >> shift) + Integer.rotateLeft(k, s & 31);
            k = ((s | s) ^ s & 0x39E) - ((base | s) ^ base & 0x2C);
            int rot = base & 31;
            // Rotation leaves `s` unchanged when `rot` is 0, or when `s` is rotation-invariant
            // such as 0 or -1. Only then does `val` enter `base` and `k` here.
            if (Integer.rotateRight(s, rot) == s) {
                base = (k | k) ^ k & 0x260 ^ (base + val) * 343;
                k += val + k;
            } else {
                s = Integer.rotateRight(s, rot) ^ s;
            }
            // XOR-accumulates the packed high/low long, so out[i] is the XOR of the packed values
            // of elements 0..i.
            acc ^= (long) (Integer.rotateLeft(base, 9) - k ^ s) << 32 ^ base & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    // Generate hash observations over a range.
    public List<Long> hashRange(int count) {
        int s = seed ^ count;
        int k = Integer.reverseBytes(s) ^ 0x2FE4FF3C;
        int base = 803536700;
        List<Long> out = new ArrayList<>();
        // Same clamp as the sequence generator: 0..64 items, empty for a non-positive count.
        int cap = Math.min(64, Math.max(0, count));
        for (int i = 0; i < cap; i++) {
            // For i = 0, Integer.lowestOneBit(0) is 0. For i = 12 it is 4.
            int t = s + ((s + s) * 333 + (Integer.lowestOneBit(i) ^ s));
            int tmp;
            if (base << (seed & 31) >= base) {
                tmp = t + seed;
                t = t ^ tmp ^ (seed ^ tmp);
            } else {
                tmp = base ^ ((base | k) ^ base & 0x2A7) - base * k;
            }
            // The shift uses i & 31, so from i = 32 onward the shift amounts repeat 0..31.
            k += (tmp ^ k) - (tmp >> (i & 31));
            int v = t ^ (k * t ^ k >>> (k & 31));
            base = (tmp + v) * 839 + Integer.rotateRight(tmp, tmp & 31);
            switch ((v + v) & 3) {
                case 0:
                    v = v * i - (Integer.reverseBytes(v) ^ base);
                    break;
                case 1:
                    k += k * v;
                    break;
                default:
                    v += base - seed ^ v >> (seed & 31);
                    break;
            }
            s = Integer.rotateRight(base, v & 31);
            // Packs rotl(base,13) ^ s ^ k into the high word and `base` into the low word.
            long val = (long) (Integer.rotateLeft(base, 13) ^ s ^ k) << 32 ^ base & 0xFFFFFFFFL;
            out.add(val);
        }
        return out;
    }

    // Hash a 2D grid with the mixer.
    public long hashGrid(int[][] grid) {
        int s = seed;
        int k = Integer.bitCount(s) ^ 0x2FE4FE5A;
        int base = 803536474;
        // Both dimensions are capped at 16. Rows may differ in length, and null rows are skipped.
        // A null or empty grid returns the packed initial state.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Cells are visited row by row, left to right, so transposing the grid changes the
                // digest.
                int val = grid[r][c];
                base ^= (seed + s) * 637 - (k >> (k & 31));
                for (int j = 0; j < 2; j++) {
                    s += Integer.reverseBytes(seed) ^ base ^ seed + s;
                }
                int t = s + (base ^ base ^ (s ^ val));
                k = (base >> (val & 31)) - ((seed | t) ^ t & 0x20C);
                s = t - (base - base + base * base);
            }
        }
        return (long) (Integer.rotateLeft(base, 25) + k ^ s) << 32 ^ base & 0xFFFFFFFFL;
    }

    // Hash map entries into prefixed keys.
    public Map<String, String> hashEntries(Map<String, String> input, String prefix) {
        int s = seed;
        int k = Integer.reverseBytes(s) ^ 0x2FE4FE1E;
        int base = 803536414;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String head = prefix == null ? "" : prefix;
        // Same key format as the other map methods (prefix + key + hex), but with its own mixing
        // chain. Colliding output keys keep the last value written.
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int tmp = s - (k + base) ^ (base >> (k & 31)) + (base << (seed & 31));
            for (int i = 3; i >= 0; i--) {
                // The loop runs four times with i = 3..0. `i` only enters the mix in the else
                // branch.
                if (seed * k != base) {
                    base ^= k ^ base;
                } else {
                    tmp = base + i ^ (k ^ i);
                }
            }
            base ^= (k + k) * 231 - base * tmp;
            s = tmp + k * tmp ^ base;
            int v = Integer.rotateLeft(base, 4) ^ s ^ k;
            out.put(head + key + Integer.toHexString(v), String.valueOf(entry.getValue()));
        }
        return out;
    }

    // Scramble a string using hashed rotations.
    public String scrambleText(String input) {
        String seq = input == null ? "" : input;
        int s = seed;
        int k = Integer.reverseBytes(s) ^ 0x2FE4FF93;
        int base = 803536787;
        // The output has one character per input character, for at most 64 characters, taken from
        // the end of the input backwards.
        int len = Math.min(seq.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int idx = len - 1 - i;
            char ch = seq.charAt(idx);
            base += Integer.rotateRight(s, base & 31) + base * k;
            int tmp = k - ((s | k) ^ s & 0x1EB ^ k * ch);
            // The low two bits of base - ch select one of the four state updates.
            switch ((base - ch) & 3) {
                case 0:
                    base += (s + ch) * 243 - (s - ch);
                    break;
                case 1:
                    s -= base - tmp + (base - s);
                    break;
                case 2:
                    s += Integer.lowestOneBit(s) ^ base;
                    break;
                case 3:
                    s ^= tmp - tmp - (Integer.lowestOneBit(seed) ^ tmp);
                    break;
                default:
                    tmp = base - base;
                    break;
            }
            k = tmp - (tmp - ch);
            // Masking with 63 and adding 32 limits every output character to the printable ASCII
            // range 32..95 (space through underscore).
            int value = ((Integer.rotateLeft(base, 26) + k ^ s) & 63) + 32;
            sb.append((char) value);
        }
        return sb.toString();
    }

    // Sort values using a hashed insertion sort.
    public int[] insertSort(int[] values, boolean descending) {
        int s = seed;
        int k = Integer.reverseBytes(s) ^ 0x2FE4FDC5;
        int base = 803536325;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int val = values[i];
            int tmp = (base + seed) * 889 - (k >>> (seed & 31));
            int t = tmp + seed * tmp;
            for (int j = 0; j < 4; j++) {
                s ^= base ^ base;
                base ^= t * s + ((s | s) ^ s & 0xCE);
            }
            int v = s + (Integer.rotateLeft(t, t & 31) ^ s + t);
            s = v + (v - v);
            k = Integer.bitCount(t) ^ s;
            out[i] = Integer.rotateLeft(base, 4) ^ s ^ k;
        }
        // Insertion sort. Elements shift only while strictly out of order, so equal values keep
        // their relative order.
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                // Descending mode shifts smaller values right, and ascending mode shifts larger
                // values right.
                boolean shouldShift = descending ? (out[j] < key) : (out[j] > key);
                if (!shouldShift) {
                    break;
                }
                out[j + 1] = out[j];
                j--;
            }
            // `j + 1` is the first slot past the last shifted element. When nothing shifted, this
            // is `i` itself.
            out[j + 1] = key;
        }
        return out;
    }

    // Fold a longs array into a digest.
    public long foldLongs(long[] values) {
        int s = seed;
        int k = Integer.reverse(s) ^ 0x2FE4FF9A;
        int base = 803536794;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            // Walks the array from the last element to the first.
            long val = values[(len - 1) - i];
            int t = base - (s + s ^ (s + seed) * 41);
            // val ^ (val >>> 32) folds both halves of the long into 32 bits before mixing. For
            // example, 0x0000000100000002L folds to 3.
            k -= k + k ^ (int) (val ^ (val >>> 32));
            base = t + ((t | seed) ^ t & 0x31B ^ s * k);
            for (int j = 0; j < 3; j++) {
                s = base ^ base ^ (s << (base & 31)) + Integer.rotateRight(s, seed & 31);
            }
        }
        // Packs the final int state into a long, `base` in the low 32 bits.
        return (long) (Integer.rotateLeft(base, 2) + k ^ s) << 32 ^ base & 0xFFFFFFFFL;
    }

    // Combine integers with a fold and shift chain.
    public int combineInts(int a, int b) {
        // XOR of `a` and `b` is symmetric, and nothing else reads `a` or `b`, so combineInts(a, b)
        // equals combineInts(b, a).
        int k = Integer.reverse(a ^ b ^ seed) ^ 0x2FE4FC4F;
        int base = 0x5FC9F89E ^ 803535951 * k;
        int s = 0x2FE4FC4F ^ (seed ^ k);
        // Four rounds, with i running 3..0. Each round's rotation amount and additive term use
        // that round's `i`.
        for (int i = 3; i >= 0; i--) {
            k = (k + base) * 75 + (s >> (base & 31));
            base -= Integer.rotateRight(s, i & 31) ^ k + i;
        }
        return k ^ (Integer.rotateLeft(s + (s - base), 23) ^ base);
    }

    // Transform doubles with hashed factors.
    public double[] transformDoubles(double[] values) {
        int s = seed;
        int k = Integer.reverse(s) ^ 0x2FE4FFD7;
        int base = 803536855;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            double v = values[i];
            long bits = Double.doubleToLongBits(v);
            int mixed = (int) bits;
            // Same double-scaling shape as scaleDoubles, but with different start constants and
            // update steps, so the two produce different factors for the same input.
            if (s << (mixed & 31) != base) {
                s = k >> (s - (k - mixed) & 31) ^ (k ^ mixed);
            } else {
                base += k * base + ((s | mixed) ^ s & 0x150);
            }
            k -= (base + base) * 785 + Integer.rotateRight(base, base & 31);
            base ^= (Integer.reverseBytes(k) ^ k) + ((k | s) ^ k & 0x7F);
            // `>>>` runs before `&`, so k is shifted right by (seed & 31) unsigned, and then the
            // low two bits choose the case.
            switch (k >>> (seed & 31) & 3) {
                case 0:
                    base ^= (base << (s & 31)) + (seed + s);
                    break;
                case 1:
                    k += (mixed | base) ^ base & 0x255 ^ base + base;
                    break;
                case 2:
                    k -= k - s;
                    break;
                default:
                    base ^= Integer.rotateLeft(base, k & 31) - (Integer.bitCount(k) ^ s);
                    break;
            }
            s += Integer.rotateLeft(s, s & 31);
            // The factor is in 1.0..128.0. Division by |k| + 1.0 cannot be by zero.
            double factor = ((Integer.rotateLeft(base, 4) - k ^ s) & 127) + 1.0;
            out[i] = v * factor / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    // Split input into chunked strings.
    public String[] splitChunks(String input) {
        int s = seed;
        int k = Integer.reverse(s) ^ 0x2FE4FEA8;
        int base = 803536552;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters are read from the end backwards, so the chunks hold the first 64
            // characters reversed. "abc" gives chunks that join to "cba".
            int idx = len - 1 - i;
            char ch = text.charAt(idx);
            for (int j = 0; j < 3; j++) {
                if (base * k <= base) {
                    s ^= base ^ s;
                } else {
                    base -= (s | base) ^ s & 0x33D;
                }
            }
            int t = (base + base) * 307 + (base ^ ch);
            int u = t * t ^ t;
            int w = k + (k * ch - (u >>> (ch & 31)));
            base = u ^ s >> (w & 31);
            k = w * s + (base + ch) * 117;
            sb.append(ch);
            // `& 5` tests bits 0 and 2. A chunk closes when both bits are clear.
            boolean split = ((Integer.rotateLeft(base, 21) - k ^ s) & 5) == 0;
            if (split) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // The remaining characters become a final chunk. No chunk is empty.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[0]);
    }

    // Split input into words based on hashed checks.
    public String[] splitWords(String input) {
        int s = seed;
        int k = Integer.bitCount(s) ^ 0x2FE4FFCE;
        int base = 803536846;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Reversed traversal, as in splitChunks. The joined words equal the first 64
            // characters in reverse order.
            int idx = len - 1 - i;
            char ch = text.charAt(idx);
            int t = k ^ ((k | ch) ^ k & 0x187);
            int u = s ^ s + s;
            int w = (u ^ u + u - (t + ch))
                    + (Integer.rotateRight(t, base & 31) - (Integer.lowestOneBit(t) ^ t));
            base -= Integer.rotateRight(t, seed & 31);
            k = t - seed * base;
            s = w ^ (w ^ k) + (Integer.lowestOneBit(w) ^ w);
            sb.append(ch);
            // Splits when bit 2 of the mixed value is clear.
            boolean split = ((Integer.rotateLeft(base, 28) ^ s ^ k) & 4) == 0;
            if (split) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[0]);
    }

    // Combine two integers through a branch-selected mixing step.
    public int mixWith(int first, int second) {
        int combined = second ^ first ^ seed;
        // (0x2FE4FFAA | first) ^ 0x80 flips bit 7 of the OR result. `first` is therefore mixed in
        // twice, once through `combined` and once here.
        int k = Integer.reverseBytes(combined) ^ 0x2FE4FFAA ^ ((0x2FE4FFAA | first) ^ 0x80);
        // The selector depends only on the low five bits of `k`, which set the rotation of a fixed
        // constant, then its low two bits pick the case.
        switch (Integer.rotateLeft(803536810, k & 31) & 3) {
            case 0:
                combined += (k ^ first) + (seed + combined) * 203;
                break;
            case 1:
                combined += (803536810 + combined) * 209 ^ (k ^ first);
                break;
            case 2:
                break;
            case 3:
                combined ^= Integer.rotateLeft(combined, seed & 31);
                break;
            default:
                combined = Integer.rotateRight(combined, seed & 31);
                break;
        }
        Integer.rotateLeft(k, first & 31);
        int product = seed * k;
        // Evaluated as (k - first - 2*product) ^ product, because `-` binds tighter than `^`.
        int folded = k - first - (product + product) ^ product;
        int blended = folded + combined + folded * combined;
        int result = combined + (k * blended ^ (combined + combined) * 147);
        return Integer.rotateLeft((result ^ k) + (blended + k) * 339, 31) + k ^ result;
    }

    // Scramble a byte array using a hashed seed.
    public byte[] scrambleBytes(byte[] input, int salt) {
        // `salt` and `seed` enter only through their XOR, so swapping the two gives the same start
        // key.
        int k = Integer.reverse(salt ^ seed) ^ 0x2FE4FC5E;
        int base = 803535966;
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // Bytes are signed. A byte of 0x80 becomes -128 in the int arithmetic below, and
            // Integer.highestOneBit(-128) is Integer.MIN_VALUE.
            byte b = input[i];
            int t = k ^ ((k | seed) ^ k & 0x3D8) - ((base | k) ^ base & 0x10E);
            int u = (seed + t) * 421;
            int w = t ^ (Integer.highestOneBit(t) ^ base);
            if (Integer.rotateLeft(u, base & 31) < u) {
                k = ((base | u) ^ base & 0x159) - (w ^ (Integer.highestOneBit(b) ^ base) ^ b);
            } else {
                k = w - b - (u - w);
            }
            base -= seed * base - (k - u);
            // The narrowing cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(base, 13) + k ^ u);
        }
        return out;
    }

    // Mix an integer with an external scrambler and multiple rounds.
    public int mixSeeded(int input) {
        int[] mixBlock = new int[3];
        // Creates a new Scrambler for each call. The result depends on that class's `mixValue`.
        int mixed = new app.hash132.Scrambler().mixValue(input);
        int x = seed ^ mixed;
        Integer.bitCount(x);
        Integer.lowestOneBit(seed);
        // x ^ x is 0, so `pad` is the constant minus the scrambled value.
        int pad = (x ^ x) + (803536394 - mixed);
        mixBlock[0] = pad - mixed;
        mixBlock[1] = 0x2FE4FE0A ^ x;
        mixBlock[2] = pad * x;
        for (int i = 0; i < 3; i++) {
            x -= mixBlock[i] + x;
        }
        // Shifts and rotation come first, then `-`, then `&`, then `^` and `|` as Java orders
        // them.
        return (seed | pad) ^ pad & 0x2DC ^ x ^ Integer.rotateLeft(803536394, 9) - pad;
    }

    // Mix a grid of integers down to one value.
    public long mixGrid(int[][] grid) {
        int s = seed;
        int k = Integer.reverse(s) ^ 0x2FE4FC8A;
        int base = 803536010;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Each row is read right to left within its first 16 columns.
                int val = grid[r][(cols - 1) - c];
                k ^= Integer.highestOneBit(s) ^ s;
                s = s - base + Integer.rotateRight(k, s & 31);
                int t = (s >>> (seed & 31)) + (base + val) ^ base;
                // Compares the rotated state with the literal 13. The else path replaces t with t
                // - t*t.
                if (Integer.rotateLeft(s, t & 31) == 13) {
                    s = k >> (val & 31);
                } else {
                    t -= t * t;
                }
                base = t + (k - k);
            }
        }
        return (long) (Integer.rotateLeft(base, 23) - k ^ s) << 32 ^ base & 0xFFFFFFFFL;
    }

    // Mix a single value with a fixed seed salt.
    public int mixValue(int input) {
        int x = seed ^ input;
        // Starts from the population count of seed ^ input, XORed with a constant, so inputs with
        // equal bit counts still differ through `x`.
        int pop = Integer.bitCount(x) ^ 0x2FE4FDA2;
        int base = 803536290 - pop;
        int k = x - base * pop;
        for (int i = 0; i < 4; i++) {
            base -= (pop + seed) * 489;
            pop ^= k ^ base;
        }
        int t = base + (input + k);
        // Evaluated as k ^ ((seed + t) * 973) ^ (rotl(t,16) - pop).
        return k ^ (seed + t) * 973 ^ Integer.rotateLeft(t, 16) - pop;
    }

    // Fold a 2D grid and return a digest.
    public long foldGrid(int[][] grid) {
        int s = seed;
        int k = Integer.bitCount(s) ^ 0x2FE4FF2D;
        int base = 803536685;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int val = grid[r][c];
                // Four fixed rounds per cell. Both `s` and `base` change every round.
                for (int j = 0; j < 4; j++) {
                    s -= s - val;
                    base += (base ^ base) + (Integer.lowestOneBit(seed) ^ base);
                }
                // The low two bits of k * s choose the update. 3 falls to the default.
                switch (k * s & 3) {
                    case 0:
                        k ^= (s | s) ^ s & 0x35F ^ Integer.rotateLeft(base, base & 31);
                        break;
                    case 1:
                        base -= Integer.reverse(base) ^ s;
                        break;
                    case 2:
                        s += k >>> (s & 31);
                        break;
                    default:
                        base = (k >>> (seed & 31)) - ((seed | s) ^ s & 0x1E7);
                        break;
                }
                int t = base ^ (Integer.reverse(val) ^ k);
                k += k ^ k;
                s += (Integer.highestOneBit(val) ^ k) + Integer.rotateLeft(t, k & 31);
                int rot = Integer.rotateRight(k, seed & 31);
                // 659 and 929 are multipliers, and the results wrap in 32-bit int arithmetic.
                base = rot ^ ((s + rot) * 659 ^ (k + k) * 929);
            }
        }
        return (long) (Integer.rotateLeft(base, 12) + k ^ s) << 32 ^ base & 0xFFFFFFFFL;
    }

    // Derive a mixed gcd-like score.
    public long gcdMix(int first, int second) {
        int x = first ^ second ^ seed;
        // Only `first` also appears outside the XOR, so gcdMix(a, b) and gcdMix(b, a) can differ.
        int k = (Integer.reverseBytes(x) ^ 0x2FE4FCE4) + x * first;
        for (int i = 0; i < 2; i++) {
            x += (x + x) * 937 + (k - seed);
            k ^= 803536100 >> (k & 31);
        }
        int t = (k ^ first) + (x ^ x);
        int u;
        // k * x may overflow before the comparison, so the sign of the wrapped product decides the
        // branch.
        if (k * x < 8) {
            u = k + (x * t ^ x - t);
            x -= (x ^ u) - (u << (x & 31));
        } else {
            u = k - ((k ^ t) - (seed + x) * 903);
        }
        int w = t ^ x - u - (t + t);
        int v = x - Integer.rotateLeft(u, x & 31);
        int shifted = v << (v & 31);
        int z = v + (shifted ^ shifted);
        // Done in long so that Math.abs of Integer.MIN_VALUE gives 2147483648 rather than
        // overflowing. Adding 1 keeps both operands at least 1, so the loop never divides by zero.
        long a = Math.abs((long) first) + (z & 0xFF) + 1L;
        long b = Math.abs((long) second) + (w & 0xFF) + 1L;
        // Euclid's algorithm. For a = 12 and b = 18: (18,12), then (12,6), then (6,0), leaving a =
        // 6 as the greatest common divisor.
        while (b != 0) {
            long temp = b;
            b = a % b;
            a = temp;
        }
        // The int expression is sign-extended to long before XOR with the gcd, so a negative mix
        // sets all high 32 bits.
        return a ^ (z ^ Integer.rotateLeft(w, 30) - u);
    }

    // Fold values into an index using hashed comparisons.
    public int findMixedIndex(int[] values, int target) {
        int s = seed ^ target;
        int k = Integer.reverse(s) ^ 0x2FE4FC20;
        int base = 803535904;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int slot = -1;
        for (int i = 0; i < len; i++) {
            int val = values[i];
            // Four rounds, with j = 4..1. Because j is non-zero, s ^ j always differs from s.
            for (int j = 4; j > 0; j--) {
                if ((s ^ j) != s) {
                    base -= (s + s) * 975;
                } else {
                    s ^= (base ^ base) - (k + j) * 689;
                }
            }
            int t = base + (base * k + (s << (seed & 31)));
            k += Integer.reverseBytes(s) ^ k;
            int u = s ^ s * s;
            base = t - ((t + u) * 581 ^ k >> (t & 31));
            s = u - (u + base ^ Integer.rotateRight(base, base & 31));
            int checksum = Integer.rotateLeft(base, 30) ^ s ^ k;
            // Records the last index whose mixed checksum equals `target`, or -1 when there is
            // none.
            if (checksum == target) {
                slot = i;
            }
        }
        return slot;
    }

    // Count entries by wide-bucket hashing.
    public int[] bucketCountsWide(String input) {
        int s = seed;
        int k = Integer.bitCount(s) ^ 0x2FE4FF70;
        int base = 803536752;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        // Sixteen buckets. Characters are read from the end of the first 64 backwards.
        int[] buckets = new int[16];
        for (int i = 0; i < len; i++) {
            int idx = len - 1 - i;
            char ch = text.charAt(idx);
            int tmp = Integer.bitCount(ch) ^ k;
            k = tmp + (k + seed);
            int u = s - ((Integer.reverse(seed) ^ k) - (s + ch) * 21);
            s = u ^ base + seed;
            int w = base - seed ^ Integer.rotateRight(base, s & 31);
            for (int j = 1; j >= 0; j--) {
                k -= s * w ^ w >> (k & 31);
                w -= (k >> (j & 31)) + (k << (seed & 31));
            }
            base = w - ((w + w) * 249 + ch * k);
            int bucket = (Integer.rotateLeft(base, 14) ^ s ^ k) & Integer.MAX_VALUE;
            // The sign bit was masked off, so `% 16` gives 0..15. Each character adds 1..4 to one
            // bucket.
            buckets[bucket % 16] += (k & 3) + 1;
        }
        return buckets;
    }

    // Derive a digest from a 2D grid using rotations.
    public long digestGrid(int[][] grid) {
        int s = seed;
        int k = Integer.bitCount(s) ^ 0x2FE4FECB;
        int base = 803536587;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Columns are visited right to left, rows top to bottom.
                int idx = (cols - 1) - c;
                int val = grid[r][idx];
                int t = base + (k + val);
                base = t ^ (Integer.bitCount(val) ^ t) - Integer.rotateRight(k, s & 31);
                int u = k + (s + k ^ k * base);
                k = u ^ ((base | u) ^ base & 0x18E);
                // `>>>` binds tighter than `^`, so the unsigned half of `base` is XORed into the
                // rotated `s`.
                s ^= Integer.rotateRight(s, seed & 31) ^ base >>> 1;
            }
        }
        return (long) (Integer.rotateLeft(base, 9) - k ^ s) << 32 ^ base & 0xFFFFFFFFL;
    }

    // Combine integers with a fold and shift chain.
    public int[] mixInts(int[] values) {
        int s = seed;
        int k = Integer.bitCount(s) ^ 0x2FE4FE6E;
        int base = 803536494;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int val = values[i];
            // Uses the byte-reversed `seed` each element. `t` is then driven by the four rounds
            // below.
            int t = k - (Integer.reverseBytes(seed) ^ k);
            for (int j = 4; j > 0; j--) {
                s ^= base >> (t & 31);
                t -= t * t + Integer.rotateLeft(base, j & 31);
            }
            base -= t ^ s;
            int u = s - (s + t);
            s = u + (Integer.lowestOneBit(u) ^ u);
            int shift = base & 31;
            // `val` enters only here and through `base`, so each output depends on every earlier
            // element through the carried `s`, `k` and `base`.
            k = t - (Integer.rotateLeft(t, shift) + (base - val));
            Integer.rotateRight(s, shift);
            Integer.rotateLeft(base, k & 31);
            for (int j = 0; j < 3; j++) {
                s += Integer.lowestOneBit(s) ^ base;
            }
            // One output per input element, with at most 32 elements.
            out[i] = Integer.rotateLeft(base, 27) ^ s ^ k;
        }
        return out;
    }

    // Hash prefixed entries with hashed suffixes.
    public Map<String, String> hashPrefixedEntries(Map<String, String> input, String prefix) {
        int s = seed;
        int k = Integer.reverseBytes(s);
        k = k ^ 0x2FE4FD41;
        int base = 803536193;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String head = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // Hashes the String.valueOf form, so a null key hashes as "null". Only its low five
            // bits are used, as a shift amount.
            int keyHash = key.hashCode();
            k ^= k - base - Integer.rotateLeft(s, k & 31);
            for (int i = 0; i < 4; i++) {
                k -= base ^ k;
                base ^= (base + seed) * 979;
            }
            s = base - base - (s ^ seed);
            base += base >> (keyHash & 31) ^ base * k;
            int v = Integer.rotateLeft(base, 9) - k ^ s;
            // Output keys are prefix + key + hex, as in the other map methods. When two entries
            // produce the same key, the later one wins.
            out.put(head + key + Integer.toHexString(v), String.valueOf(entry.getValue()));
        }
        return out;
    }

    // Find an index using hashed slot selection.
    public int findSlotIndex(int[] values, int key) {
        // `key` seeds the state and is also the checksum to match.
        int s = seed ^ key;
        int k = Integer.reverseBytes(s) ^ 0x2FE4FF32;
        int base = 803536690;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int out = -1;
        for (int i = 0; i < len; i++) {
            int val = values[i];
            int t = k ^ k + s - (base + seed) * 567;
            s = s + (s * base ^ (seed + base) * 455) - (t + base);
            for (int j = 0; j < 4; j++) {
                t -= base - s;
            }
            k = t << (seed & 31);
            int checksum = Integer.rotateLeft(base, 29) + k ^ s;
            if (checksum == key) {
                out = i;
            }
        }
        return out;
    }

    // Count tokens by hashed frequency.
    public Map<String, Integer> countTokens(String[] values) {
        int s = seed;
        int k = Integer.reverseBytes(s) ^ 0x2FE4FF40;
        int base = 803536704;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String val = values[i];
            int h = val == null ? 0 : val.hashCode();
            int tmp = k ^ (s + k) * 727;
            s += tmp * base;
            for (int j = 0; j < 3; j++) {
                if ((base + s) * 161 != s) {
                    base += (s >> (h & 31)) + (tmp >>> (base & 31));
                } else {
                    tmp -= tmp - tmp ^ (Integer.reverse(base) ^ base);
                }
            }
            k = tmp + (h + base);
            Integer.rotateLeft(base, s & 31);
            Integer.bitCount(s);
            for (int j = 0; j < 3; j++) {
                base += s - s ^ ((base | base) ^ base & 0x36C);
            }
            base += Integer.highestOneBit(seed) ^ s ^ Integer.rotateLeft(k, k & 31);
            // Same key scheme as countStrings: the trimmed text plus a hex suffix in "0".."1f".
            // Equal strings can land under different keys.
            String key = (val == null ? "" : val.trim())
                    + Integer.toHexString((Integer.rotateLeft(base, 17) + k ^ s) & 31);
            Integer stored = out.get(key);
            int count = stored == null ? 1 : stored + 1;
            out.put(key, count);
        }
        return out;
    }

    // Combine integers with a shifted rotation chain.
    public int mixSum(int a, int b) {
        int x = b ^ a ^ seed;
        int pop = Integer.bitCount(x) ^ 0x2FE4FF77;
        int k = pop - ((a + 803536759) * 287 ^ x * pop);
        int s = x - (k + 803536759);
        int base = 803536759 - (s + s);
        for (int i = 0; i < 4; i++) {
            // False for i = 0, and also when s + i overflows. For s = Integer.MAX_VALUE and i = 1
            // the sum wraps to Integer.MIN_VALUE and the else branch runs.
            if (s + i > s) {
                s += base;
            } else {
                s ^= k - s - (Integer.reverseBytes(base) ^ k);
            }
        }
        for (int i = 0; i < 2; i++) {
            // Two further rounds with wrapping multiplication.
            s += (k + s) * 181 - k * base;
        }
        return Integer.rotateLeft(base, 25) + k ^ s;
    }

    // Fold two values with rotation steps.
    public int mixFolded(int a, int b) {
        int x = b ^ a ^ seed;
        int k = Integer.reverseBytes(x);
        k = k ^ 0x2FE4FD44;
        int base = 803536196;
        for (int i = 0; i < 4; i++) {
            k = 803536196 >> (x & 31);
        }
        // The rotation amount comes from the low five bits of `a`, so `a` affects `t` beyond its
        // share in `x`.
        int t = x ^ (Integer.lowestOneBit(k) ^ k ^ Integer.rotateLeft(x, a & 31));
        for (int i = 0; i < 2; i++) {
            base = Integer.rotateRight(base, t & 31) - (base ^ Integer.highestOneBit(k));
            k += base ^ i;
        }
        int u = a ^ t ^ t;
        // Evaluated as (u - (rotl(k, seed & 31) + (u - k))) ^ (rotl(base,5) - k).
        return u - (Integer.rotateLeft(k, seed & 31) + (u - k)) ^ Integer.rotateLeft(base, 5) - k;
    }

    // Scan a slice for a matching index with hashed slots.
    public int findRoundIndex(int[] values, int key) {
        int s = seed ^ key;
        int k = Integer.reverseBytes(s) ^ 0x2FE4FD31;
        int base = 803536177;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int out = -1;
        for (int i = 0; i < len; i++) {
            int val = values[i];
            k += (Integer.reverse(base) ^ base) - ((base | k) ^ base & 0x162);
            base ^= s + k;
            s += Integer.rotateRight(base, k & 31);
            for (int j = 4; j > 0; j--) {
                // Four rounds, with j = 4..1. Each round compares bitCount(s) ^ s with `j` and
                // adds base squared or subtracts `j` depending on the result.
                if ((Integer.bitCount(s) ^ s) > j) {
                    s += base * base;
                } else {
                    s = s + s - (s + j);
                }
            }
            int checksum = Integer.rotateLeft(base, 18) ^ s ^ k;
            // Keeps overwriting on a match, so the last matching index is returned, or -1 if no
            // element matched.
            if (checksum == key) {
                out = i;
            }
        }
        return out;
    }
}
