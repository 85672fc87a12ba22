/*
 * Bundles independent integer-mixing routines that turn ints, int arrays, a grid, strings, string
 * arrays, byte arrays and a map into hashes, split pieces, bucket counts, groups or sorted hash
 * arrays. Each routine starts from the public seed field plus fixed constants and keeps all
 * running state in locals. Each one reads at most 16x16 grid cells, 32 array elements or 64
 * characters, and ignores anything past those caps. No method writes a field, so calls may come in
 * any order, and a result depends only on the arguments and the current seed, apart from the
 * outside call in mixWithMixer. The string splitters share one pattern: append each character to
 * the current piece, cut after it when a masked test of the running state is zero, and keep a
 * non-empty tail.
 */
package app.hash123;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import hashing12.HashMixer4;

public final class HashMixer3 {
    /**
     * Every method reads this value and none assigns it, so changing it between calls changes
     * every later result while earlier results stay as they were.
     */
    public int seed = 526950;
    public final long baseKey;

    public HashMixer3() {
        baseKey = 995030088L;
    }

    // Mixes up to 16x16 cells of the grid into one long.
    public long hashGridPairs(int[][] grid) {
        // acc starts at seed and mix at the bit count of seed, so two seeds with the same bit
        // count still diverge through acc.
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int h = 995030366;
        int mix = bitCount ^ 0x3b4ef55e;
        // A null grid gives zero rows, and the result is then the final packing of the untouched
        // starting h, acc and mix. Null rows are skipped without changing state, and cells past
        // index 15 in either direction never reach the hash.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = grid[r][c];
                    int round = 4;
                    // Runs four rounds with round = 4, 3, 2, 1. This part depends on seed, acc and
                    // h only, not on the cell.
                    do {
                        int step = h ^ (seed + acc) * 181;
                        h = step - (Integer.reverse(round) ^ step);
                    } while (--round > 0);
                    // The cell enters only as a rotation amount, so only its low five bits matter:
                    // cells 3 and 35 (both 3 after & 0x1f) leave identical state.
                    int t = (mix ^ Integer.rotateLeft(h, value & 0x1f) - acc * acc) + (h + h);
                    int u = t + (Integer.bitCount(h) ^ t);
                    acc ^= Integer.rotateLeft(u, h & 0x1f);
                    mix = (u + u) * 803;
                }
            }
        }
        // Shift binds before & and ^, so the high word is rotateLeft(h, 7) ^ acc ^ mix and the low
        // word is h read as unsigned. The masking stops a negative h from sign-extending over the
        // high word.
        return (long) (Integer.rotateLeft(h, 7) ^ acc ^ mix) << 32 ^ h & 0xffffffffL;
    }

    // Splits the first 64 chars wherever the running hash has bits 0 and 2 clear.
    public String[] splitByHashBits(String s) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 995030201;
        int mix = reverseBytes ^ 0x3b4ef4b9;
        // A null string behaves like an empty one and yields a zero-length array.
        if (s == null) {
            s = "";
        }
        // Characters past index 63 are dropped entirely; they are not appended to the last piece.
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(idx);
            // The update of h here does not read the character. The character reaches the state
            // only through acc in the loop below, which then feeds back into h.
            int t = h + Integer.rotateRight(h, seed & 0x1f);
            h = t + (t * t ^ (t + mix) * 617);
            int rotated = Integer.rotateLeft(h, h & 0x1f);
            acc = acc ^ seed ^ rotated;
            int round = 2;
            do {
                // Two rounds. The second round sees the acc and h produced by the first.
                acc -= (mix >> (mix & 0x1f)) - (mix + c) * 809;
                h ^= ((h | mix) ^ h & 0x116) - (Integer.lowestOneBit(acc) ^ acc);
            } while (--round > 0);
            cur.append(c);
            // Mask 5 tests bits 0 and 2. The cut comes after c is appended, so c ends its piece:
            // for "abc" with a cut after 'b' the result is ["ab", "c"]. No piece can be empty, and
            // the pieces concatenate back to the first 64 characters.
            if (((Integer.rotateLeft(h, 9) ^ acc ^ mix) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the tail only when non-empty, so a cut on the last character does not add an empty
        // string.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    // Same kind of splitter, walking the string from its end.
    public List<String> splitReversedByHashBits(String s) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int h = 995030313;
        int mix = bitCount ^ 0x3b4ef529;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            // Reads from index n - 1 down to 0, so each piece holds characters in reverse order:
            // "abcd" with a cut after the second character read gives ["dc", "ba"]. For strings
            // over 64 characters the walk starts at index 63, not at the real end.
            char c = s.charAt(n - 1 - idx);
            int r = 3;
            // Three rounds. Each round compares (acc | seed) ^ (acc & 0x388) with acc to pick one
            // of two additions to h.
            do {
                int current = seed;
                h += ((acc | current) ^ acc & 0x388) != acc
                        ? Integer.highestOneBit(current) ^ h ^ (h + mix) * 921
                        : (h + mix) * 857;
            } while (--r > 0);
            mix = (mix + mix) * 595 + h * acc;
            int t = acc - ((acc + h) * 7 - (seed ^ acc));
            h -= (mix + t) * 345;
            // The character enters the state only here, through Integer.lowestOneBit(c).
            // Characters with the same lowest set bit, such as 'a' (0x61) and 'c' (0x63), both
            // giving 1, drive the state identically.
            acc = t ^ (Integer.lowestOneBit(c) ^ t) + seed * t;
            cur.append(c);
            // Cuts when bits 0 and 2 of the test value are clear, after appending c, as in the
            // forward splitter.
            if (((Integer.rotateLeft(h, 16) + mix ^ acc) & 5) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            list.add(cur.toString());
        }
        return list;
    }

    // Running XOR of per-element 64-bit hashes.
    public long[] cumulativeHashes(int[] nums) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int h = 995030949;
        int mix = reverse ^ 0x3b4ef7a5;
        // A null array yields an empty result; at most the first 32 values are hashed.
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        long[] res = new long[n];
        long cum = 0L;
        for (int idx = 0; idx < n; idx++) {
            int x = nums[idx];
            int t;
            // Picks the branch by whether rotating h by the value's low five bits lands exactly on
            // mix; the second branch ignores x entirely.
            if (Integer.rotateRight(h, x & 0x1f) != mix) {
                t = Integer.rotateLeft(acc, acc & 0x1f) + (acc ^ x);
            } else {
                t = h - (acc + acc) * 71;
            }
            int u = acc + (seed + acc);
            h = t ^ t - x;
            // The loop body runs exactly once, with round = 1 and next = 0.
            for (int round = 1; round > 0; round--) {
                int next = round - 1;
                u = (Integer.reverseBytes(u) ^ h) + ((u | mix) ^ u & 0x3c8);
                mix ^= (u + h) * 647 + ((u | next) ^ u & 0x280);
            }
            acc = u - Integer.rotateLeft(h, seed & 0x1f) - (h - x);
            // The high word is rotateLeft(h, 14) + mix ^ acc and the low word is h unsigned. cum
            // starts at 0, so res[0] is the first packed value, and element i's own packed value
            // is res[i] ^ res[i - 1].
            cum ^= (long) (Integer.rotateLeft(h, 14) + mix ^ acc) << 32 ^ h & 0xffffffffL;
            res[idx] = cum;
        }
        return res;
    }

    // Counts each trimmed string, keyed with a hash-derived hex suffix.
    public Map<String, Integer> countTrimmedOccurrences(String[] arr) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 995030400;
        int mix = reverseBytes ^ 0x3b4ef580;
        // At most 32 strings are counted. LinkedHashMap keeps keys in first-seen order.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String s = arr[idx];
            // A null element hashes as 0 and is keyed from the empty string.
            int hash = s == null ? 0 : s.hashCode();
            Integer.rotateRight(acc, seed & 0x1f);
            // Three rounds that mix h into mix; the string has no effect here.
            for (int round = 0; round < 3; round++) {
                mix += (Integer.reverseBytes(h) ^ h) + (h ^ mix);
            }
            Integer.reverseBytes(seed);
            // Only the low five bits of the string's hashCode reach the state, as the rotation of
            // h, so the running state carries over from one element to the next.
            int shift = hash & 0x1f;
            Integer.rotateLeft(mix, shift);
            h = Integer.rotateLeft(h, shift);
            acc = (seed + mix) * 411;
            String raw = arr[idx];
            // The suffix is masked to 0..31, so Integer.toHexString yields "0" to "1f" (26 gives
            // "1a"). Because it depends on the state carried across elements, the same trimmed
            // text can land under different keys at different positions.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 6) ^ acc ^ mix) & 0x1f);
            // A key's first occurrence stores 1; later ones add 1.
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    /**
     * Splits up to the first 64 characters, read forward, after any character where the two low
     * bits of the test value are clear. It returns a mutable list, empty for null or empty input.
     */
    public List<String> splitByLowBits(String s) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int h = 995030674;
        int mix = bitCount ^ 0x3b4ef692;
        if (s == null) {
            s = "";
        }
        final int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            final char ch = s.charAt(idx);
            // Integer.reverseBytes moves a char's two bytes into the top 16 bits ('a' becomes
            // 0x61000000), so the low two bits tested here come from acc alone: the branch is acc
            // & 3.
            switch ((Integer.reverseBytes(ch) ^ acc) & 3) {
                case 0 -> acc ^= (Integer.bitCount(seed) ^ h) + (h + mix) * 739;
                case 1 -> acc -= mix - seed ^ Integer.rotateRight(h, mix & 0x1f);
                case 2 -> mix -= ((h | ch) ^ h & 0x2a) - ((acc | ch) ^ acc & 0x12a);
                default -> h += h ^ mix;
            }
            int t = (acc + acc ^ ((acc | mix) ^ acc & 0x128)) - (h + h ^ Integer.rotateLeft(h, mix & 0x1f));
            int round = 3;
            // Three rounds assign the same value, since t does not change inside the loop, so mix
            // ends as (t + t) * 319.
            do {
                mix = (t + t) * 319;
            } while (--round > 0);
            // The character enters here twice: as a left-shift amount (its low five bits) and as a
            // multiplier of mix.
            acc = (t << (ch & 0x1f)) - mix * ch;
            mix -= Integer.rotateLeft(acc, acc & 0x1f) ^ ((seed | h) ^ h & 0x128);
            cur.append(ch);
            // Mask 3 cuts when bits 0 and 1 of the test value are both zero.
            if (((Integer.rotateLeft(h, 12) - mix ^ acc) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    // Spreads the characters, read from the end, over six buckets.
    public int[] bucketCountsByChar(String s) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int h = 995030620;
        int mix = bitCount ^ 0x3b4ef65c;
        if (s == null) {
            s = "";
        }
        // Empty or null input returns six zero buckets.
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[6];
        for (int idx = 0; idx < n; idx++) {
            // Walks from index n - 1 down to 0, like the reversed splitters.
            char c = s.charAt(n - 1 - idx);
            for (int round = 0; round < 3; round++) {
                h -= mix + h ^ mix * acc;
            }
            h ^= h + c + (h >>> (h & 0x1f));
            int t = mix ^ (Integer.reverse(acc) ^ h) + mix * h;
            mix = t ^ (c + acc) * 269 + (t << (acc & 0x1f));
            acc = mix - seed ^ (mix ^ h);
            // The & 0x7fffffff keeps the index non-negative before % 6, giving 0..5. Each
            // character adds (mix & 3) + 1, that is 1 to 4 (low bits 10 add 3), so the buckets sum
            // to between n and 4n.
            buckets[((Integer.rotateLeft(h, 25) - mix ^ acc) & 0x7fffffff) % 6] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes two ints with seed into one int. a and b meet seed by XOR in base, but a is also used
     * alone for h, the shift and spin, so swapping the arguments generally changes the result.
     */
    public int mixPair(int a, int b) {
        int[] parts = new int[3];
        int base = b ^ a ^ seed;
        int mix = Integer.reverseBytes(base) ^ 0x3b4ef524;
        // Integer.lowestOneBit(mix) is 0 or a single bit, XORed with the same constant used to
        // build mix.
        int h = 995030308 + ((mix + a) * 733 + (Integer.lowestOneBit(mix) ^ 0x3b4ef524));
        Integer.reverseBytes(mix);
        Integer.lowestOneBit(base);
        // Arithmetic shift by a's low five bits, so a negative mix fills the vacated high bits
        // with ones.
        int shifted = mix >> (a & 0x1f);
        int current = seed;
        int spin = a ^ shifted ^ (h ^ current) ^ h;
        parts[0] = Integer.rotateLeft(mix, current & 0x1f);
        parts[1] = Integer.rotateLeft(spin, mix & 0x1f);
        // x ^ x is 0, so parts[2] is always 0.
        parts[2] = shifted ^ shifted;
        // Folds the three parts into shifted in order 0, 1, 2; each step reads the shifted left by
        // the step before, so the order matters.
        for (int k = 0; k < 3; k++) {
            int g = parts[k];
            shifted -= (g | mix) ^ mix & 0x33f ^ (shifted ^ g);
        }
        return Integer.rotateLeft(spin, 13) - mix * shifted ^ shifted;
    }

    /**
     * Scrambles one int with seed through one of three branches and returns a single int.
     */
    public int mixValue(int k) {
        int base = seed ^ k;
        int mix = 0x3b4ef591 ^ Integer.reverseBytes(base);
        int rotated = Integer.rotateRight(base, mix & 0x1f);
        // base - base cancels, so acc starts as -(base + mix) * 157 with 32-bit wraparound.
        int acc = base - base - (base + mix) * 157;
        // Masking with 3 gives 0..3; values 2 and 3 both fall to the last branch.
        int branch = (Integer.lowestOneBit(k) ^ mix) & 3;
        if (branch == 0) {
            rotated += (mix + acc) * 945 ^ rotated - k;
        } else if (branch == 1) {
            int current = seed;
            acc += (rotated >>> (current & 0x1f)) - (current + rotated) * 795;
        } else {
            acc -= rotated ^ mix;
        }
        int t = acc - ((acc + acc) * 405 ^ acc + mix);
        return Integer.rotateLeft(rotated ^ acc * rotated + ((k | mix) ^ mix & 0x1cf), 17) ^ t ^ mix;
    }

    // Copies the map, prefixing each key and appending a hash-derived hex suffix.
    public Map<String, String> prefixMapKeys(Map<String, String> m, String prefix) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 995030430;
        int t = reverseBytes ^ 0x3b4ef59e;
        Map<String, String> out = new LinkedHashMap<>();

        // A null map returns an empty map; a null prefix is used as "".
        if (m == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into the text "null"; the same happens to null
            // values below.
            String k = String.valueOf(e.getKey());
            int x = k.hashCode();
            int y = acc & 0x31e ^ (acc | t);
            // Either y is rebuilt or h is advanced, never both. The state carries across entries,
            // so a key's suffix depends on the entries before it in m's iteration order.
            if ((Integer.highestOneBit(x) ^ y) >= y) {
                y = t >> (x & 0x1f) ^ Integer.rotateLeft(h, seed & 0x1f) ^ (y ^ y) + (y + t) * 579;
            } else {
                h = (h + y) * 739 + y * x;
            }
            acc = y + h + ((h | x) ^ h & 0x279);
            t = Integer.rotateLeft(h, t & 0x1f);
            h -= acc - x;
            // The suffix is the full unsigned hex of a 32-bit value, 1 to 8 digits. If two entries
            // produce the same key, the later put replaces the earlier value, so the result can be
            // smaller than m.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h, 21) - t ^ acc), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Combines two ints with seed into one int through a two-round loop and a four-way switch.
     */
    public int combinePair(int a, int b) {
        int k = b ^ a ^ seed;
        int h = Integer.bitCount(k) ^ 0x3b4ef478;
        int round = 2;

        do {
            // (h | h) ^ h & 0x2e6 is h with the 0x2e6 bits cleared, and subtracting that from h
            // leaves t = h & 0x2e6.
            int t = h - ((h | h) ^ h & 0x2e6);
            h = t ^ k + t - 995030136 * t;
        } while (--round > 0);

        int current = seed;
        int spin = 995030136 - (h ^ current);
        int mix = k ^ spin * current;
        int acc = h + (mix - a);

        // Shift binds before &, so this is (spin >> (a & 0x1f)) & 3, one of four cases.
        switch (spin >> (a & 0x1f) & 3) {
            case 0:
                // mix ^ (mix ^ acc) equals acc, so this case sets mix to acc.
                mix ^= mix ^ acc;
                break;
            case 1:
                acc -= acc ^ spin;
                break;
            case 2:
                // acc ^ acc is 0, so spin becomes the rotation of mix by seed's low five bits.
                spin = Integer.rotateLeft(mix, current & 0x1f) ^ (acc ^ acc);
                break;
            default:
                acc -= (acc + spin) * 383;
        }

        return Integer.rotateLeft(spin, 28) - acc ^ mix;
    }

    /**
     * Splits up to 64 characters read from index n - 1 backward. It cuts after a character when
     * bits 0 and 2 of the test value are clear, and returns an array.
     */
    public String[] splitAlternating(String s) {
        int acc = seed;
        Integer.bitCount(acc);
        if (s == null) {
            s = "";
        }
        final int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int h = 995030387;

        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(n - 1 - idx);
            int t = ((h | ch) ^ h & 0x128) + Integer.rotateRight(acc, h & 0x1f);
            // t ^ (lowestOneBit(ch) ^ t) cancels t, so mix starts each character as
            // Integer.lowestOneBit(ch).
            int mix = t ^ (Integer.lowestOneBit(ch) ^ t);
            acc += (mix | acc) ^ mix & 0x24a ^ Integer.rotateRight(acc, ch & 0x1f);
            // Two rounds, each feeding the new h into mix.
            for (int round = 0; round < 2; round++) {
                int current = seed;
                h ^= (acc + current) * 357 + (acc - mix);
                mix -= (current + h) * 857;
            }
            int rotated = Integer.rotateRight(h, seed & 0x1f);
            int doubled = mix + mix;
            h += rotated - doubled * 813;

            // h ^ h is 0, so the switch always takes case 0, setting mix to 0. The cut test below
            // therefore reduces to (rotateLeft(h, 10) ^ acc) & 5.
            switch ((h ^ h) & 3) {
                case 0:
                    mix -= mix;
                    break;
                case 1:
                    acc = mix * mix ^ h - h;
                    break;
                default:
                    acc -= doubled * 661 - ((acc | acc) ^ acc & 0x32);
            }

            cur.append(ch);

            if (((Integer.rotateLeft(h, 10) + mix ^ acc) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes two ints with seed into one int.
     */
    public int mixSecond(int a, int b) {
        int h = b ^ a ^ seed;
        int mix = Integer.reverse(h) ^ 0x3b4ef552;
        // spin depends only on h = a ^ b ^ seed at this point.
        int spin = 995030354 - (h + 995030354) * 593;
        int t = mix - (mix - h ^ mix * a);
        int round = 2;

        // Runs with round = 2, then 1; the test compares (lowestOneBit(seed) ^ spin) against the
        // current round number.
        do {
            if ((Integer.lowestOneBit(seed) ^ spin) == round) {
                h = h + h + (h ^ spin);
            } else {
                h = t - h;
            }
        } while (--round > 0);

        int acc;
        // Compares spin - h with t using wrapping int arithmetic to choose how acc is built.
        if (spin - h != t) {
            int shift = t & 0x1f;
            spin = Integer.rotateLeft(spin, shift) ^ t * h;
            acc = h - (Integer.rotateLeft(h, shift) - (Integer.reverse(a) ^ t));
        } else {
            acc = (spin + a) * 185;
        }
        int result = acc - (Integer.rotateLeft(acc, spin & 0x1f) + (a + spin) * 27);
        return Integer.rotateLeft(spin, 2) + t * spin ^ result;
    }

    /**
     * Returns -1 for null, empty or no match. Only the first 32 elements are checked, and k is
     * overwritten on each match, so the last matching index wins.
     */
    public int findLastMatchIndex(int[] a, int target) {
        int h = seed ^ target;
        Integer.reverse(h);
        int n = a == null ? 0 : Math.min(a.length, 32);
        int l = 995030389;
        int k = -1;

        for (int idx = 0; idx < n; idx++) {
            int v = a[idx];
            int t = seed + h - (l ^ v);
            int r;
            // True when rotating h by its own low five bits leaves it unchanged, for example when
            // those bits are 0 or h is 0 or -1.
            if (Integer.rotateLeft(h, h & 0x1f) == h) {
                // l - l is 0, so this adds h with bits 0x201 cleared to h.
                r = h + ((l - l | h) ^ h & 0x201);
            } else {
                r = h - (t + t);
            }
            int sum = t + r;
            l = ((r | t) ^ r & 0x9a) - sum;
            int current = seed;

            switch (((l | current) ^ l & 0x276) & 3) {
                case 0:
                    r += r << (t & 0x1f);
                    break;
                case 1:
                    r = ((l | t) ^ l & 0x38a) - Integer.rotateRight(r, t & 0x1f);
                    break;
                default:
                    l ^= current * r - sum * 945;
            }

            // r - (v + r) wraps to -v, so h going into the next element is just the negated
            // current value: v = 5 gives h = -5.
            h = r - (v + r);
            // The candidate mixes l, the new h and t; matching is exact equality with target.
            if ((Integer.rotateLeft(l, 9) ^ h ^ t) == target) {
                k = idx;
            }
        }
        return k;
    }

    /**
     * Scrambles one int with seed into one int.
     */
    public int scrambleValue(int k) {
        int base = seed ^ k;
        int reverseBytes = Integer.reverseBytes(base);
        int hcc = 995030673;
        int mix = reverseBytes ^ 0x3b4ef691;
        int spin = base + ((base + 995030673) * 481 - ((0x3b4ef691 | k) ^ 0x210));
        int current = seed;
        int h = mix + (mix * current - Integer.rotateRight(spin, current & 0x1f));
        // Picks the branch from the low two bits of the reversed spin XOR the constant; values 2
        // and 3 share the last branch.
        int branch = (Integer.reverse(spin) ^ 0x3b4ef691) & 3;
        if (branch == 0) {
            h ^= Integer.lowestOneBit(k) ^ spin;
        } else if (branch == 1) {
            // hcc changes only in this branch; otherwise it keeps its starting constant in the
            // return line.
            hcc = h + k;
        } else {
            h = spin ^ 0x3b4ef691;
        }
        // Parses as (spin << (spin & 0x1f)) ^ (h + (spin + spin)).
        int t = spin << (spin & 0x1f) ^ h + (spin + spin);
        return spin ^ Integer.rotateLeft(spin - seed - (spin + hcc) * 125 ^ hcc, 25) - t;
    }

    // Hashes up to 32 values, then selection-sorts the hashes.
    public int[] sortIntArray(int[] arr, boolean descending) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int h = 995030539;
        int mix = bitCount ^ 0x3b4ef60b;
        // A null input gives an empty array. The input is only read; the result holds hashes, not
        // the original values.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] arr1 = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = arr[idx];
            int t = mix + (h + acc) * 843;
            // Parses as (h >>> (h & 0x1f)) & 3, which is always 0..3, so one of the four numbered
            // branches runs.
            int branch = h >>> (h & 0x1f) & 3;
            if (branch == 0) {
                h >>>= seed & 0x1f;
            } else if (branch == 1) {
                h -= acc * h ^ (Integer.reverseBytes(seed) ^ acc);
            } else if (branch == 2) {
                t ^= acc ^ acc ^ (t ^ t);
            } else if (branch == 3) {
                h -= (seed ^ h) ^ ((acc | t) ^ acc & 0x392);
            } else {
                t = seed | h;
                t ^= h & 0x363;
            }
            h -= ((acc | value) ^ acc & 0x41) - (acc >> (acc & 0x1f));
            mix = t ^ (acc + value) * 437 + (h + value);
            int u;
            // Compares a wrapped product with mix as signed ints to pick how u is built.
            if ((seed + acc) * 793 >= mix) {
                int w = acc ^ (Integer.reverseBytes(h) ^ h);
                u = w + (value * h ^ (Integer.lowestOneBit(w) ^ w));
            } else {
                u = acc ^ Integer.rotateLeft(acc, mix & 0x1f) + (acc >> (value & 0x1f));
            }
            acc = u - ((h | h) ^ h & 0x2cb);
            // Stores each element's hash in input order; the sort below then reorders only these
            // hashes.
            arr1[idx] = Integer.rotateLeft(h, 6) + mix ^ acc;
        }

        // Selection sort by signed int value: each pass finds the smallest (or largest when
        // descending) from i on and swaps it into i. Ascending [3, -1, 2] becomes [-1, 2, 3]. The
        // strict comparison keeps the earliest of equal values as the choice, and 32 elements take
        // at most 496 comparisons.
        for (int i = 0; i < n; i++) {
            int pos = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? arr1[j] > arr1[pos] : arr1[j] < arr1[pos]) {
                    pos = j;
                }
            }
            int tmp = arr1[i];
            arr1[i] = arr1[pos];
            arr1[pos] = tmp;
        }

        return arr1;
    }

    /**
     * Mixes one int with seed into one int.
     */
    public int mixBits(int v) {
        int h = seed ^ v;
        int mix = Integer.bitCount(h) ^ 0x3b4ef595;
        int shift = v & 0x1f;
        int r = mix - Integer.rotateLeft(mix, shift);
        int t = (h + h) * 963 + (995030421 + ((r | 0x3b4ef595) ^ r & 0x295 ^ (r + v) * 543) + v) * 621;
        int u = t - (Integer.bitCount(h) ^ t);
        // Parses as r ^ (rotateLeft(h, shift) + rotateLeft(u, u & 0x1f)).
        int x = r ^ Integer.rotateLeft(h, shift) + Integer.rotateLeft(u, u & 0x1f);
        int current = seed;
        // The two u terms cancel, so w is v ^ (h >>> (seed & 0x1f)).
        int w = v ^ u ^ h >>> (current & 0x1f) ^ u;
        return Integer.rotateLeft(w + (current ^ w), 29) - x ^ h;
    }

    public int mixWithMixer(int x1) {
        // A new HashMixer4 is built on every call, and its mixInt result is the only form of x1
        // used below.
        HashMixer4 mixer = new HashMixer4();
        int mixed = mixer.mixInt(x1);
        int m = seed ^ mixed;
        int reverse = Integer.reverse(m);
        int h = 995030946;
        int lowest = Integer.lowestOneBit(reverse ^ 0x3b4ef7a2);
        int y = 0x3b4ef7a2 ^ lowest;
        // Integer.lowestOneBit gives 0 or a single bit, so lowest & 3 is 1 only for bit 1, 2 only
        // for bit 2, and 0 otherwise (bit 8 gives 0).
        int branch = lowest & 3;

        if (branch == 0) {
            h = 0x3b4ef7a2 ^ ((m + 995030946) * 303 ^ m - seed);
        } else if (branch == 1) {
            y -= y + m;
        } else if (branch == 2) {
            y = y & 0x110 ^ (y | mixed) ^ Integer.rotateLeft(y, m & 0x1f);
        } else if (branch == 3) {
            y -= (995030946 >> (mixed & 0x1f)) + (Integer.highestOneBit(y) ^ y);
        } else {
            y += (y << (mixed & 0x1f)) + ((y | m) ^ y & 0xf6);
        }

        int round = 4;
        do {
            m += h ^ Integer.lowestOneBit(y);
            // (m | m) ^ m & 0xab is m with bits 0xab cleared, and likewise y loses bits 0x33. y is
            // fixed inside this four-round loop while m and h advance.
            h = ((m | m) ^ m & 0xab) - ((y | y) ^ y & 0x33);
        } while (--round > 0);

        int shift = h & 0x1f;
        int t = (m + m) * 665 - (h >> shift);
        int u = m - ((t + t) * 239 + (m >> shift));
        return Integer.rotateLeft(h, 20) + (t + u) * 905 ^ u + (mixed + h) * 373;
    }

    // Running sum of per-element 64-bit hashes.
    public long[] accumulateLongs(int[] a) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int l = 995030169;
        int t = reverseBytes ^ 0x3b4ef499;
        // A null array gives an empty result; at most 32 steps are taken.
        final int n = a == null ? 0 : Math.min(a.length, 32);
        long[] outs = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int value = a[i];
            // t - t is 0, so this subtracts rotateRight(t, h & 0x1f) from l.
            l -= Integer.rotateRight(t, h & 0x1f) ^ t - t;
            int u = h + (h + h) * 5;
            h = u ^ seed * u - (l + l) * 143;
            t ^= l * t + ((h | l) ^ h & 0xab);
            Integer.reverseBytes(h);

            for (int j = 0; j < 3; j++) {
                l += l - l;
            }

            // Packs rotateLeft(l, 24) ^ h ^ t over l unsigned and adds it to a running long sum.
            // The sum wraps on overflow, and step i's packed value is outs[i] - outs[i - 1].
            acc += (long) (Integer.rotateLeft(l, 24) ^ h ^ t) << 32 ^ l & 0xffffffffL;
            outs[i] = acc;
        }

        return outs;
    }

    // Groups value ^ hash by a hash-derived key in 0..9.
    public Map<Integer, List<Integer>> groupByModTen(int[] a) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int l = 995031077;
        int t = reverseBytes ^ 0x3b4ef825;
        final int n = a == null ? 0 : Math.min(a.length, 32);
        // TreeMap iterates keys in ascending order, and only keys that received at least one value
        // appear.
        Map<Integer, List<Integer>> map = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            final int x0 = a[i];
            int doubled = h + h;
            l = t + l - doubled ^ l;
            int u = (h >> (l & 0x1f)) - doubled * 49;
            int current = seed;
            int w = u ^ (u + current ^ (u + l) * 787);
            // Values 0 and 1 have their own branches; 2 and 3 share the last.
            int branch = (h ^ l) & 3;
            if (branch == 0) {
                // (l | l) ^ l & 0x39d is l with bits 0x39d cleared.
                l += ((l | l) ^ l & 0x39d) + h * w;
            } else if (branch == 1) {
                h ^= current * h ^ h >>> (x0 & 0x1f);
            } else {
                w ^= (h ^ w) + Integer.rotateRight(w, current & 0x1f);
            }
            t = w - ((w ^ x0) - (l - seed));
            // Masking before % 10 keeps the key in 0..9 even when the mixed value is negative.
            final int key = ((Integer.rotateLeft(l, 21) + t ^ h) & 0x7fffffff) % 10;
            List<Integer> list = map.get(key);

            if (list == null) {
                list = new ArrayList<>();
                map.put(key, list);
            }
            // Each list keeps input order but stores x0 ^ t, not x0, so recovering the value needs
            // that element's t.
            list.add(x0 ^ t);
        }

        return map;
    }

    public List<String> splitByMaskEight(String s) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int l = 995031067;
        int t = reverse ^ 0x3b4ef81b;
        if (s == null) {
            s = "";
        }
        final int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Reads from index n - 1 backward, so pieces hold characters in reverse order.
            final char c = s.charAt(n - 1 - i);
            int shift = c & 0x1f;
            int u = h + (h + c - (l >>> shift));

            // Three rounds; the round index r is mixed in through (t + r) * 419.
            for (int r = 0; r < 3; r++) {
                l = l + (l + u) * 929 + (t + r) * 419;
            }

            int w = l - ((l + u) * 939 + (Integer.bitCount(c) ^ t));
            // w - w - w * w is -w * w, so h becomes u - w * w.
            h = u + (w - w - w * w);
            t -= Integer.rotateLeft(h, shift);
            Integer.bitCount(c);

            // Four rounds of multiplying t by seed and XORing the product back in.
            for (int r = 0; r < 4; r++) {
                t ^= seed * t;
            }
            l = w + (((t | t) ^ t & 0x88) - (seed ^ w));

            cur.append(c);
            // Mask 7 cuts only when the low three bits of the test value are all zero.
            if (((Integer.rotateLeft(l, 28) ^ h ^ t) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    // Groups value ^ hash by a hash-derived key in 0..14.
    public Map<Integer, List<Integer>> groupByModFifteen(int[] arr) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int l = 995031071;
        int y = reverse ^ 0x3b4ef81f;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            final int x0 = arr[i];
            // The value's low five bits serve as the shift amount in two places: l << md here and
            // t >>> md below.
            final int md = x0 & 0x1f;
            int t = h + ((l << md) - Integer.rotateRight(y, h & 0x1f));
            int u = y ^ t * y;

            for (int j = 0; j < 2; j++) {
                l ^= seed + t;
                u ^= (l ^ u) - ((l | j) ^ l & 0x29e);
            }

            int w = Integer.reverse(t) ^ u;
            int current = seed;
            y = u + (w + t * current);

            // Parses as ((seed + l) * 411) & 3, one of four cases.
            switch ((current + l) * 411 & 3) {
                case 0:
                    t += y ^ t;
                    break;
                case 1:
                    // t ^ t is 0, so this adds y + l to l.
                    l += (t ^ t) + (y + l);
                    break;
                case 2:
                    l -= (l | x0) ^ l & 0x18d;
                    break;
                default:
                    t *= l;
            }

            h = t - (t >>> md);

            // Masking before % 15 keeps the key in 0..14.
            int key = ((Integer.rotateLeft(l, 17) - y ^ h) & 0x7fffffff) % 15;
            List<Integer> list = map.get(key);

            if (list == null) {
                list = new ArrayList<>();
                map.put(key, list);
            }

            // Stores x0 ^ y rather than x0, in input order within each key's list.
            list.add(x0 ^ y);
        }

        return map;
    }

    /**
     * Maps up to the first 32 values to the same number of mixed ints; a null array gives an empty
     * result.
     */
    public int[] transformArray(int[] arr) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int l = 995030220;
        int t = bitCount ^ 0x3b4ef4cc;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] outs = new int[n];

        for (int i = 0; i < n; i++) {
            final int x0 = arr[i];
            int y = (l + t) * 361;
            final int r = t & 0x1f;
            int u = y - (Integer.rotateRight(y, r) + (y >> (y & 0x1f)));
            int w;
            // t * t can overflow to a negative int, so this branch is chosen by a signed, wrapped
            // comparison. The element value enters only here and, on this branch, through h.
            if (t * t > x0) {
                w = u + (h + u + Integer.rotateRight(t, seed & 0x1f));
                // h is updated only on this branch and is otherwise carried unchanged into the
                // next element.
                h = w - x0;
            } else {
                w = Integer.rotateLeft(t, r) + (h + h);
            }
            l = w ^ (w + t) * 841;
            outs[i] = Integer.rotateLeft(l, 8) + t ^ h;
        }

        return outs;
    }

    // Running XOR of per-element 64-bit hashes.
    public long[] runningHashes(int[] a) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int l = 995030743;
        int t = bitCount ^ 0x3b4ef6d7;
        // A null array gives an empty result; at most 32 values are hashed.
        final int n = a == null ? 0 : Math.min(a.length, 32);
        long[] outs = new long[n];
        long acc = 0L;

        for (int k = 0; k < n; k++) {
            // Parses as (l ^ ((l - t) ^ (t >> (l & 0x1f)))) - ((a[k] | h) ^ (h & 0x1b1)).
            int u = (l ^ (l - t ^ t >> (l & 0x1f))) - ((a[k] | h) ^ h & 0x1b1);
            int current = seed;
            h ^= u ^ current;
            t = t + h + Integer.rotateLeft(h, current & 0x1f);
            l = u - (u + t);
            // Packs rotateLeft(l, 14) - t ^ h over l unsigned and XORs it into acc, so element k's
            // packed value is outs[k] ^ outs[k - 1].
            acc ^= (long) (Integer.rotateLeft(l, 14) - t ^ h) << 32 ^ l & 0xffffffffL;
            outs[k] = acc;
        }

        return outs;
    }

    /**
     * Returns -1 for null, empty or no match. k is overwritten on each match within the first 32
     * elements, so the index returned is that of the last match.
     */
    public int findFirstMatchIndex(int[] a, int target) {
        int h = seed ^ target;
        int reverse = Integer.reverse(h);
        int l = 995030558;
        int t = reverse ^ 0x3b4ef61e;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int k = -1;

        for (int i = 0; i < n; i++) {
            final int v = a[i];
            int s;
            if ((t + h) * 457 <= h) {
                // h ^ h is 0, so t is unchanged here.
                t += h ^ h;
                s = l + (Integer.reverseBytes(seed) ^ t);
            } else {
                s = Integer.rotateLeft(h, v & 0x1f) - Integer.rotateRight(l, seed & 0x1f);
            }
            l = (s + ((s | v) ^ s & 0x144) - ((h + v) * 87 ^ (seed ^ h))) * v;
            // h -= l + h leaves h = -l.
            h -= l + h;
            int round = 3;
            do {
                // Three rounds with round = 3, 2, 1; the unsigned shift treats a negative t as a
                // large value.
                if (t >>> (round & 0x1f) <= round) {
                    t -= Integer.highestOneBit(h) ^ h;
                } else {
                    l -= l * h + (t ^ h);
                }
            } while (--round > 0);
            if ((Integer.rotateLeft(l, 2) + t ^ h) == target) {
                k = i;
            }
        }
        return k;
    }

    public long[] hashWithRounds(int[] a) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int l = 995030794;
        int t = reverseBytes ^ 0x3b4ef70a;
        final int n = a == null ? 0 : Math.min(a.length, 32);
        long[] outs = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            final int x = a[i];

            // Four rounds with k = 3 down to 0. At k = 0 the rotation returns t itself, so the
            // comparison fails and the else branch runs.
            for (int k = 3; k >= 0; k--) {
                if (Integer.rotateLeft(t, k & 0x1f) < t) {
                    l += l - h;
                } else {
                    h ^= Integer.rotateRight(h, h & 0x1f);
                }
            }

            int both = l | l;
            // Both masked terms reduce to l with some bits cleared: l & 0xda ^ l clears 0xda, and
            // l & 0x384 ^ l clears 0x384.
            t = l ^ h ^ (l & 0xda ^ both) + (l & 0x384 ^ both);

            for (int z = 0; z < 4; z++) {
                // The element value x enters the state only inside this four-round loop.
                int u = l + ((h + x) * 601 ^ h + l);
                l = u + (u * t + seed * h);
            }

            // XOR-accumulates rotateLeft(l, 23) - t ^ h over l unsigned, as in the other
            // running-hash methods.
            acc ^= (long) (Integer.rotateLeft(l, 23) - t ^ h) << 32 ^ l & 0xffffffffL;
            outs[i] = acc;
        }

        return outs;
    }

    public byte[] xorBytes(byte[] b, int mask) {
        int key = mask ^ seed;
        int t = 0x3b4ef4a7 ^ Integer.reverse(key);
        // At most 32 bytes are produced; a null array gives an empty result.
        final int n = b == null ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // The byte is sign-extended before the XOR, so 0x80 enters as -128.
            int v = b[i] ^ key;
            // A rotation by 0 returns v, and v & 0x117 ^ v is v with bits 0x117 cleared.
            int h = t ^ (v & 0x117 ^ v) + Integer.rotateRight(v, 0);
            int u = v + (v ^ key);
            int d = (seed + h) * 677 - (key + key);
            // u - u is 0, so t becomes h + u. The key is then rebuilt from t, so each output byte
            // depends on mask, seed and every earlier byte.
            t = h + u + (u - u);
            key = (t >> (d & 0x1f)) - (t + u) * 35 ^ d;
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(u, 26) ^ key ^ t);
        }
        return out;
    }

    // Spreads the characters over six buckets.
    public int[] histogramByHash(String s) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int l = 995030863;
        int t = bitCount ^ 0x3b4ef74f;
        if (s == null) {
            s = "";
        }
        final int n = Math.min(s.length(), 64);
        int[] buckets = new int[6];

        for (int i = 0; i < n; i++) {
            final char c = s.charAt(i);
            int current = seed;
            // t ^ t is 0, so h -= h + seed resets h to -seed at the start of each character.
            h -= h + current - (t ^ t);
            t += l * h;
            int sum = h + t;
            l ^= sum - (l - l);
            // Masked to 0..3, so one of the four numbered branches runs.
            int branch = (l ^ current) & 3;
            if (branch == 0) {
                l -= Integer.lowestOneBit(current) ^ l;
            } else if (branch == 1) {
                h = Integer.rotateRight(l, t & 0x1f);
                h ^= sum * 443;
            } else if (branch == 2) {
                h ^= t * c - (l ^ c);
            } else if (branch == 3) {
                t = l * t + (t ^ l);
            } else {
                h ^= (l ^ t) + current * l;
            }

            int i2 = 4;
            do {
                // h - h is 0 and i2 is at least 1, so the else branch always runs. Over i2 = 4, 3,
                // 2, 1 it subtracts l * 10 from h in total.
                if (h - h > i2) {
                    h = (l | c) ^ l & 0xf9;
                } else {
                    h -= l * i2;
                }
            } while (--i2 > 0);

            // The index is masked non-negative, then % 6. Each character adds (t & 3) + 1, from 1
            // to 4.
            buckets[((Integer.rotateLeft(l, 20) + t ^ h) & 0x7fffffff) % 6] += (t & 3) + 1;
        }

        return buckets;
    }

    /**
     * Splits up to 64 characters read from index n - 1 backward, cutting after a character when
     * the two low bits of the test value are clear.
     */
    public List<String> splitOnLength(String s) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int l = 995030127;
        int t = bitCount ^ 0x3b4ef46f;
        if (s == null) {
            s = "";
        }
        final int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            final char c = s.charAt(n - 1 - i);
            // l ^ l is 0, so h only loses (seed + t) * 655.
            h -= (seed + t) * 655 - (l ^ l);
            l = l - l * h - (Integer.bitCount(t) ^ h);

            // Three rounds, each growing l from itself, t and h, then folding seed * l into h.
            for (int j1 = 0; j1 < 3; j1++) {
                l += l + t + (l + h);
                h += seed * l;
            }

            cur.append(c);

            if (((Integer.rotateLeft(l, 16) + t ^ h) & 3) == 0) {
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
     * Mixes one int with seed into one int, with one branch on the sign of u - t.
     */
    public int mixOne(int v) {
        int h = seed ^ v;
        int t = Integer.bitCount(h) ^ 0x3b4ef493;
        // Rotates a fixed constant by h's low five bits, so h picks one of 32 rotations.
        int u = h + (((h | 0x3b4ef493) ^ h & 0x2ea) + Integer.rotateLeft(995030163, h & 0x1f));
        int w;
        // u - t wraps, so the sign test can differ from comparing u and t directly.
        if (u - t >= 0) {
            w = ((u | v) ^ u & 0x217) + (v + u) * 75;
        } else {
            w = u;
        }
        return (Integer.reverseBytes(w) ^ u) - (Integer.highestOneBit(w) ^ 0x3b4ef493) ^ w + w
                ^ Integer.rotateLeft(995030163, 29) + w;
    }

    /**
     * Combines two ints with seed into one int.
     */
    public int combineTwo(int x1, int x2) {
        int h = x1 ^ x2 ^ seed;
        int bitCount = Integer.bitCount(h);
        int l = 995030748;
        int t = bitCount ^ 0x3b4ef6dc;

        // Runs once with i = 1. Integer.lowestOneBit(0) is 0, so the test is h > 995030748.
        for (int i = 1; i > 0; --i) {
            if ((Integer.lowestOneBit(i - 1) ^ h) > 995030748) {
                t = (t | h) ^ h & 0x27d ^ Integer.rotateRight(h, h & 0x1f);
            } else {
                t -= (i + 995030747) * 471;
            }
        }

        // l changes only when h equals this exact value; on every other input t is updated instead
        // and l keeps its constant.
        if (1734921080 == h) {
            l = h + t + Integer.rotateRight(h, 28);
        } else {
            t += (t + h) * 767;
        }

        int u = l - (t + l);
        int square = h * h;
        int w = (square - (Integer.reverse(u) ^ h ^ Integer.rotateLeft(square, seed & 0x1f)) | h) ^ h & 0x383
                ^ Integer.rotateRight(h, h & 0x1f);
        // Parses as h ^ (rotateLeft(u, 13) + w).
        return h ^ Integer.rotateLeft(u, 13) + w;
    }

    /**
     * Hashes up to 64 characters of s, read from index n - 1 backward, starting from x ^ seed; a
     * null or empty s returns a value built from x and seed alone.
     */
    public int hashString(String s, int x) {
        int h = x ^ seed;
        int t = Integer.bitCount(h) ^ 0x3b4ef82d;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            h ^= s.charAt(n - 1 - i);
            int t2 = h + h ^ 0x3b4ef804;
            int i2 = 2;

            do {
                // Compares two constants, so the same branch runs in every round of every call.
                if (Integer.rotateLeft(995031085, 13) >= 995031085) {
                    t2 += seed ^ h;
                } else {
                    h += t2 * 995031085 ^ t2 * h;
                }
            } while (--i2 > 0);

            int u = h + Integer.rotateLeft(995031085, seed & 0x1f);
            // Mixes a 13-bit left rotation with a 13-bit arithmetic right shift of the same u.
            h = Integer.rotateLeft(u, 13) ^ u >> 13;
            // t is overwritten per character, so only the last character's t2 reaches the return
            // value. With no characters, t keeps its bit-count-based start.
            t = t2 << 13;
        }

        return Integer.rotateLeft(995031085, 2) + t ^ h;
    }

    /**
     * Splits up to 64 characters read forward, cutting after a character when bits 0 and 2 of the
     * test value are clear.
     */
    public List<String> splitByFlag(String s) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int l = 995030115;
        int acc = reverse ^ 0x3b4ef463;
        if (s == null) {
            s = "";
        }
        final int n = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            final char c = s.charAt(i);
            // h * c wraps, so this signed comparison can go either way for large h.
            if (h * c > h) {
                l = (acc & 0x20a ^ (seed | acc)) + (l >> (l & 0x1f)) ^ l;
            } else {
                Integer.lowestOneBit(acc);
            }
            Integer.highestOneBit(seed);
            acc = Integer.reverseBytes(h) ^ l;

            // Four rounds that fold acc and the lowest set bit of h into h.
            for (int round = 0; round < 4; round++) {
                int t = h - (Integer.lowestOneBit(h) ^ acc);
                h = t - (acc + t);
            }

            cur.append(c);
            if (((Integer.rotateLeft(l, 2) - acc ^ h) & 5) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            list.add(cur.toString());
        }

        return list;
    }

    // Hashes up to 32 values, then selection-sorts the hashes.
    public int[] sortIntArrayByMix(int[] arr, boolean descending) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int l = 995030636;
        int t = reverse ^ 0x3b4ef66c;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] result = new int[n];

        for (int i = 0; i < n; i++) {
            // Each value enters only through the products and reverse in the next lines, and the
            // resulting hash is what gets sorted.
            final int x0 = arr[i];
            int current = seed;
            int u = h - (h * current ^ (h + current) * 477);
            // Parses as t + ((t - t) ^ (u + u)), which is t + 2 * u.
            int w = t + (t - t ^ u + u);

            // The square of an int is 0 or 1 modulo 4, even with wraparound, so only case 0 (even
            // w) or case 1 (odd w, for example 3 * 3 = 9, 9 & 3 = 1) runs.
            switch (w * w & 3) {
                case 0:
                    u += u * x0 + w * l;
                    break;
                case 1:
                    u += Integer.rotateLeft(w, current & 0x1f) + l * x0;
                    break;
                case 2:
                    u += Integer.rotateLeft(u, current & 0x1f);
                    break;
                default:
                    l += (u << (l & 0x1f)) - (current + u) * 583;
            }

            h = u - (((l | w) ^ l & 0x223) + (Integer.reverse(x0) ^ w));
            // w ^ w is 0, so t becomes w.
            t = w + (w ^ w);
            Integer.highestOneBit(l);

            // Each round computes the same value from l, so h ends as Integer.bitCount(l) ^ l.
            for (int j = 0; j < 4; j++) {
                h = Integer.bitCount(l) ^ l;
            }

            // Adds (seed | l) ^ (l & 0x190) to l.
            l += (seed | l) ^ l & 0x190;
            result[i] = Integer.rotateLeft(l, 18) ^ h ^ t;
        }

        // The same selection sort as sortIntArray, ordering the hashes by signed value, ascending
        // or descending.
        for (int i = 0; i < n; i++) {
            int pos = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? result[j] > result[pos] : result[j] < result[pos]) {
                    pos = j;
                }
            }
            int temp = result[i];
            result[i] = result[pos];
            result[pos] = temp;
        }

        return result;
    }
}
