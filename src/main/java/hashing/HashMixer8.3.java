package hashing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeded integer, string and collection mixing routines. Every input is capped
 * (32 array entries, 16x16 grid cells, 64 characters) before it is mixed.
 */
public final class HashMixer8 {
    public final long baseKey = 41561637L;
    /**
     * Every method reads seed and none assigns it. Reassigning it changes every later result, so
     * outputs can only be reproduced while it keeps one value.
     */
    public int seed = 927000;

    /**
     * Mixes the first 32 values through a state that carries from entry to entry. Returns the
     * index of the last entry whose mixed value equals target, or -1 when none does or values is
     * null or empty. Because the state chains, a match at one position depends on every earlier
     * entry.
     */
    public int findMatchIndex(int[] values, int target) {
        int v0 = seed ^ target;
        int bits = Integer.bitCount(v0);
        int v2 = 41562033;
        int v1 = bits ^ 0x27a2fb1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = Integer.bitCount(v2) ^ v0;
            // + and * bind tighter than ^, so this is t ^ ((t - v0) + v * t).
            int h = t ^ t - v0 + v * t;
            for (int k = 0; k < 2; k++) {
                v1 -= h * seed - (v1 ^ v1);
                h = Integer.lowestOneBit(v1) ^ v0 ^ Integer.rotateRight(v0, seed & 0x1f);
            }
            v2 = h ^ h * v0;
            for (int j = 0; j < 2; j++) {
                v1 -= (v1 << (v0 & 0x1f)) + (v0 ^ v0);
            }
            // remember the last position whose mixed value equals the target
            if ((Integer.rotateLeft(v2, 16) + v1 ^ v0) == target) idx = i;
        }
        return idx;
    }

    /**
     * Hashes at most 16 rows of at most 16 cells each. Null rows are skipped without touching the
     * state. Cells within a row are read last to first, so rows {1, 2} and {2, 1} hash
     * differently.
     */
    public long hashGridReverse(int[][] grid) {
        int state = seed;
        int rev = Integer.reverse(state);
        int v0 = 41562465;
        int v1 = rev ^ 0x27a3161;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // cols is already capped, so this walks cols-1 down to 0. A 20-cell row is read at
                // indices 15..0, and indices 16..19 never count.
                int cell = grid[r][cols - 1 - c];
                for (int k = 0; k < 3; k++) {
                    v0 -= v1 * state;
                }
                int t = state ^ v1 - v1;
                // Masking with 3 keeps only two bits, so mode is always 0..3.
                int mode = Integer.rotateLeft(v1, cell & 0x1f) & 3;
                if (mode != 0) {
                    if (mode == 1) {
                        v0 ^= (v1 + cell) * 225;
                    } else if (mode == 2) {
                        v0 += v1 << (v1 & 0x1f);
                    } else if (mode != 3) {
                        v1 ^= v1 ^ v0 ^ (t ^ cell);
                    } else {
                        t ^= seed * v0;
                    }
                } else {
                    t ^= t << (seed & 0x1f);
                }
                v1 ^= v0 - t - v1 * v1;
                // & binds tighter than ^, so this is (cell | t) ^ (t & 0x270).
                int u = t ^ ((cell | t) ^ t & 0x270);
                v0 += Integer.rotateRight(u, u & 0x1f);
                state = seed * v0;
            }
        }
        // Precedence makes this ((long) high << 32) ^ (v0 & 0xffffffffL). The mask zero-extends
        // v0, so v0 = -1 adds 0xffffffff to the low word instead of also flipping all 32 high
        // bits.
        return (long) (Integer.rotateLeft(v0, 23) ^ state ^ v1) << 32 ^ v0 & 0xffffffffL;
    }

    /**
     * Uses no loop or carried state, so equal y always gives equal results for one seed.
     */
    public int scramble(int y) {
        int v0 = seed ^ y;
        int v1 = Integer.reverseBytes(v0) ^ 0x27a2f9b;
        int v2 = v1 ^ v0 + 41562011 + (v1 << 27);
        int u;
        if (Integer.rotateRight(v0, 27) > v0) {
            u = 0x27a2f9b ^ 41562011 * v0 - (v0 << 27);
        } else {
            u = 41562011 - (v0 * seed + ((0x27a2f9b | v2) ^ 0x8a));
        }
        int w = v2 + y - ((u | v2) ^ u & 0x235);
        int t = v2 - (y + w ^ u - w);
        for (int k = 0; k < 3; k++) {
            t = u - (t ^ u << (t & 0x1f));
        }
        return Integer.rotateLeft(u, 3) - t ^ w + (t + w + (u + t) * 523);
    }

    /**
     * Returns one running total per input entry, for the first 32 entries only. out[i] holds the
     * first i+1 subtracted terms, so the last slot covers them all; the long total wraps on
     * overflow.
     */
    public long[] accumulateLongs(int[] arr) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int v1 = 41561988;
        int v0 = rb ^ 0x27a2f84;
        long[] out = new long[arr == null ? 0 : Math.min(arr.length, 32)];
        long s = 0L;
        for (int i = 0; i < out.length; i++) {
            int v = arr[i];
            for (int j = 0; j < 3; j++) {
                v0 += state >>> (state & 0x1f);
            }
            v0 ^= (state << (seed & 0x1f)) + (Integer.reverse(state) ^ v1);
            int t = v1 + (v + state ^ state * v0);
            state += (seed | v0) ^ v0 & 0x347;
            v1 = t + (Integer.highestOneBit(v0) ^ t);
            // Same packing as the grid hashes: the mixed int fills the high word, and
            // zero-extended v1 fills the low word.
            s -= (long) (Integer.rotateLeft(v1, 17) ^ state ^ v0) << 32 ^ v1 & 0xffffffffL;
            out[i] = s;
        }
        return out;
    }

    /**
     * Forward counterpart of hashGridReverse. Cells are read left to right, still capped at 16x16,
     * and null rows are skipped.
     */
    public long hashGrid(int[][] grid) {
        int state = seed;
        int rev = Integer.reverse(state);
        int v2 = 41562096;
        int v1 = rev ^ 0x27a2ff0;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int cell = grid[r][c];
                int d = v2 - cell;
                state = d - (Integer.reverse(cell) ^ v1);
                v2 = (state >>> (seed & 0x1f)) - (v2 + ((v1 >> (cell & 0x1f)) - d) + seed);
                for (int k = 0; k < 3; k++) {
                    // state * v1 is compared after int wraparound, so the branch can flip on
                    // overflow, not just on sign.
                    if (state * v1 < k) {
                        v1 ^= (state >> (v2 & 0x1f)) + (v2 + state);
                    } else {
                        v1 -= Integer.bitCount(k) ^ v2;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(v2, 18) + v1 ^ state) << 32 ^ v2 & 0xffffffffL;
    }

    /**
     * Groups the first 32 entries into buckets keyed 0..13. Only buckets that receive a value
     * appear, in first-hit order, and each list keeps arrival order. An empty or null arr gives an
     * empty map.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] arr) {
        int state = seed;
        int v0 = 0x27a30a9 ^ Integer.reverse(state);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int sum = state + v;
            int t = (v0 + seed) * 845;
            if ((t ^ t) != state) {
                t -= sum - (Integer.bitCount(seed) ^ v0);
                state -= t ^ v ^ (seed + v0) * 791;
            } else {
                v0 -= ((t | t) ^ t & 0xd0) - (v0 + v0) * 223;
            }
            int u = t + Integer.rotateLeft(v0, state & 0x1f);
            v0 += v0 - u;
            // one of 14 buckets
            int bucket = ((Integer.rotateLeft(u, 24) ^ state ^ v0) & 0x7fffffff) % 14;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Stores v ^ v0 rather than v, so a list entry only maps back to its input with the
            // same state.
            list.add(v ^ v0);
        }
        return buckets;
    }

    /**
     * seedSalt does two jobs: it salts the start state and, clamped to 0..64, sets the list
     * length. Any negative value gives an empty list, and 100 gives 64 entries.
     */
    public List<Long> generateLongs(int seedSalt) {
        int v0 = seed ^ seedSalt;
        int rev = Integer.reverse(v0);
        int v1 = 41562345;
        int v2 = rev ^ 0x27a30e9;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seedSalt));
        for (int i = 0; i < n; i++) {
            for (int k = 0; k < 2; k++) {
                v0 = seed * v2;
            }
            int t = v0 + Integer.rotateRight(v2, v1 & 0x1f);
            v0 = t ^ Integer.rotateRight(v2, v2 & 0x1f) + (Integer.lowestOneBit(seed) ^ t);
            v1 = v2 + v0;
            // High word from the mix, low word from v1 zero-extended by the mask.
            out.add((long) (Integer.rotateLeft(v1, 30) ^ v0 ^ v2) << 32 ^ v1 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Same contract as findMatchIndex: last matching index among the first 32, or -1. The chained
     * state differs, so indices for one target differ between the two.
     */
    public int findMatchIndexWide(int[] values, int target) {
        int v0 = seed ^ target;
        int rb = Integer.reverseBytes(v0);
        int v1 = 41562502;
        int v2 = rb ^ 0x27a3186;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            // A new array is created per entry, so parts never carries values between iterations.
            int[] parts = new int[4];
            int v = values[i];
            int sum = v0 + v;
            parts[0] = sum * 849;
            parts[1] = v0 - v;
            parts[2] = v1 * v0;
            parts[3] = v1 << (v2 & 0x1f);
            for (int j = 0; j < 4; j++) {
                v1 ^= (v1 << (parts[j] & 0x1f)) - (v0 & 0x37e ^ (v0 | v0));
            }
            int state = seed;
            int p = v2 + (sum * 191 + v2 * state);
            int q = v0 + (v0 * state ^ (v1 + v0) * 655);
            int r = q - (q + p) * 551;
            if (r * state <= v1) {
                Integer.rotateLeft(p, state & 0x1f);
                v0 = p + v + (p - v1);
            } else {
                v0 = r ^ (p ^ v1) - (v1 + v1) * 693;
            }
            v2 = p - ((Integer.highestOneBit(v0) ^ v0) + ((v | p) ^ p & 0xbc));
            v1 -= v1 - seed;
            if ((Integer.rotateLeft(v1, 21) - v2 ^ v0) == target) idx = i;
        }
        return idx;
    }

    /**
     * Hashes the first 64 characters in order; null hashes like the empty string, leaving only
     * salt and seed in the result. Characters after 64 never count, so strings that share a
     * 64-char prefix give equal results.
     */
    public int hashStringForward(String text, int salt) {
        int v0 = salt ^ seed;
        int rev = Integer.reverse(v0);
        int v1 = 41562276;
        int v2 = rev ^ 0x27a30a4;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int[] parts = new int[4];
            int t = v0 ^ v2 + v1;
            parts[0] = (t + t) * 691;
            parts[1] = v1 * v1;
            int shift = v1 & 0x1f;
            parts[2] = v2 >>> shift;
            parts[3] = t + v2;
            for (int j = 0; j < 4; j++) {
                v2 ^= (t ^ t) + ((parts[j] | v1) ^ v1 & 0x11b);
            }
            // ch & 0x1f takes the low five bits of the char as the rotate distance. 'A' (65) and
            // 'a' (97) both rotate by 1.
            v1 -= Integer.rotateLeft(t, ch & 0x1f) ^ v1 >> shift;
            v0 = t ^ v2 - ch;
            for (int k = 0; k < 4; k++) {
                int u = v0 * ch + (v1 + v2) * 357 ^ v2;
                v2 = ((v1 | v0) ^ v1 & 0x19f ^ u * v0) + u;
            }
            v2 -= v0 - v2;
        }
        return Integer.rotateLeft(v1, 2) ^ v0 ^ v2;
    }

    /**
     * Returns one byte per input byte, capped at 32; null data gives an empty array. Each output
     * byte depends on key, seed and every earlier byte.
     */
    public byte[] transformBytes(byte[] data, int key) {
        int v0 = key ^ seed;
        int bits = Integer.bitCount(v0);
        int v1 = 41561674;
        int v2 = bits ^ 0x27a2e4a;
        byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            // Java bytes are signed, so b lies in -128..127, and an input byte 0xff enters the
            // comparison and products below as -1.
            byte b = data[i];
            int t = seed ^ v1 * v2 + (v1 + v0);
            int u;
            if (v0 * b <= b) {
                u = t - (Integer.bitCount(v0) ^ v2) - b * v2;
            } else {
                u = t ^ (v2 << (t & 0x1f)) + (b + v2) * 73;
            }
            int s = u ^ (Integer.reverseBytes(v0) ^ u);
            for (int j = 0; j < 2; j++) {
                v2 -= seed + s;
                s -= (v0 >> (v2 & 0x1f)) + (Integer.lowestOneBit(s) ^ s);
            }
            v2 ^= v0 << (seed & 0x1f) ^ s >>> (s & 0x1f);
            v1 = s ^ v0 + seed + (v2 >>> (seed & 0x1f));
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(v1, 19) - v2 ^ v0);
        }
        return out;
    }

    /**
     * Running totals like accumulateLongs, one per entry for the first 32, but each term is added
     * rather than subtracted.
     */
    public long[] accumulateLongsFixed(int[] arr) {
        int state = seed;
        int v0 = Integer.reverseBytes(state) ^ 0x27a3167;
        long[] out = new long[arr == null ? 0 : Math.min(arr.length, 32)];
        long s = 0L;
        for (int i = 0; i < out.length; i++) {
            int v = arr[i];
            int t = state - (41562471 >> (v0 & 0x1f) ^ (0x27a3167 ^ state));
            int u = t ^ t >> 7;
            if (u >= 0) {
                state = u - Integer.rotateRight(41562471, u & 0x1f);
            } else {
                state = u + 41562208;
            }
            v0 = -41562471 + (((0xfd85ce99 | state) ^ 0x88) + (state - 41562471));
            s += (long) (Integer.rotateLeft(41562471, 22) + v0 ^ state) << 32 ^ 41562471 & 0xffffffffL;
            out[i] = s;
        }
        return out;
    }

    /**
     * Counts the first 32 strings under a key made of the trimmed string plus a lowercase hex
     * suffix "0".."1f". Null entries count under the suffix alone. Keys can merge: "a1" with
     * suffix "f" and "a" with suffix "1f" both become "a1f", and " ab" and "ab" merge when their
     * suffixes match. Keys keep first-seen order.
     */
    public Map<String, Integer> countStringKeys(String[] arr) {
        int rb = Integer.reverseBytes(seed);
        int v2 = 41561978;
        int v1 = rb ^ 0x27a2f7a;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();
            v1 -= (seed + v2) * 607 ^ (v1 + v1) * 829;
            int t = (v1 | v2) ^ v1 & 0x12c;
            v2 ^= (t + h) * 809 + v2 * h;
            for (int k = 0; k < 3; k++) {
                if (t >>> (v1 & 0x1f) > t) {
                    v1 -= (Integer.highestOneBit(seed) ^ v2) + t * h;
                } else {
                    v1 += (v2 | v2) ^ v2 & 0x25;
                }
            }
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(v2, 28) + v1 ^ t) & 0x1f);
            Integer prev = map.get(key);
            int inc = (prev == null ? 0 : prev) + 1;
            map.put(key, inc);
        }
        return map;
    }

    /**
     * Mixes the first 32 entries and returns those mixed values sorted. The input values are not
     * returned, and arr is only read.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int state = seed;
        int rev = Integer.reverse(state);
        int v1 = 41562220;
        int v0 = rev ^ 0x27a306c;
        int[] out = new int[arr == null ? 0 : Math.min(arr.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = arr[i];
            for (int j = 0; j < 3; j++) {
                v1 += (v0 + v) * 43 ^ state - v1;
                v0 = v0 * v1 + (state >> (state & 0x1f));
            }
            state ^= Integer.rotateRight(state, v & 0x1f) - ((v1 | v1) ^ v1 & 0x1f8);
            for (int k = 0; k < 3; k++) {
                v1 ^= Integer.bitCount(v1);
                v0 -= seed;
            }
            v1 = Integer.bitCount(Integer.rotateLeft(v1, v1 & 0x1f) + (Integer.highestOneBit(state) ^ state)) ^ v0;
            out[i] = Integer.rotateLeft(v1, 3) + v0 ^ state;
        }
        // Selection sort, at most 496 comparisons for 32 entries. Swapping a slot with itself when
        // idx == i changes nothing, so no guard is needed.
        for (int i = 0; i < out.length; i++) {
            int idx = i;
            for (int j = i + 1; j < out.length; j++) {
                // Strict comparison keeps the first extreme found. Equal ints cannot be told
                // apart, so stability does not matter.
                boolean ok = descending ? (out[j] > out[idx]) : (out[j] < out[idx]);
                if (ok) idx = j;
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * The input passes through scrambling.IntScrambler first. This result changes whenever that
     * scrambler's output changes, even with seed fixed.
     */
    public int reduceScrambled(int input) {
        int scrambled = new scrambling.IntScrambler().scramble(input);
        int v0 = seed ^ scrambled;
        Integer.reverse(v0);
        int v1 = 41562487;
        // k is 0, then 1, so the net effect is a single unsigned right shift by one.
        for (int k = 0; k < 2; k++) {
            v1 >>>= k & 0x1f;
        }
        int t = v0 - (Integer.rotateLeft(v0, seed & 0x1f) + (v1 >>> (scrambled & 0x1f)));
        int u = v1 >>> (v1 & 0x1f);
        int w = scrambled * v1 ^ u ^ t;
        int r;
        if (Integer.rotateLeft(v1, seed & 0x1f) > w) {
            w += Integer.bitCount(w) ^ u;
            r = ((w | u) ^ w & 0x1cf) - (v1 + v1) * 451;
        } else {
            r = (w | u) ^ w & 0x121;
        }
        return w ^ Integer.rotateLeft(v1 - r - ((Integer.highestOneBit(w) ^ w) - seed * u), 21) ^ u;
    }

    /**
     * Same output shape as the selection sorters, but sorted by insertion. Equal values keep
     * arrival order, and 32 entries cost at most 496 shifts.
     */
    public int[] insertionSortInts(int[] arr, boolean descending) {
        int state = seed;
        int v0 = Integer.bitCount(state) ^ 0x27a2f75;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = state ^ (41561973 + state ^ 41561973 * v0);
            state = t + (Integer.rotateLeft(41561973, seed & 0x1f) ^ 41561973 + t);
            int u = v0 - ((t ^ v) - ((v0 | t) ^ v0 & 0x3dc)) ^ Integer.lowestOneBit(v);
            v0 = (u ^ ((u | 0x27a2f75) ^ u & 0x2a8) - (41561973 - seed)) + (41561973 + state);
            out[i] = Integer.rotateLeft(41561973, 6) + v0 ^ state;
        }
        for (int i = 1; i < n; i++) {
            int cur = out[i];
            int j;
            // Shifts larger (or, when descending, smaller) elements one slot right. The strict
            // comparison stops at equal values, which keeps the sort stable.
            for (j = i - 1; j >= 0 && (descending ? out[j] < cur : out[j] > cur); j--) {
                out[j + 1] = out[j];
            }
            // The loop leaves j one below the free slot, or at -1 when cur belongs at the front.
            j++;
            out[j] = cur;
        }
        return out;
    }

    /**
     * Splits the reverse of the first 64 characters into non-empty pieces. Joined, the pieces give
     * that reversed prefix, so "abc" always rejoins to "cba". Null or empty text gives an empty
     * array.
     */
    public String[] splitReversed(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int v0 = 41562358;
        int v1 = bits ^ 0x27a30f6;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reverses the capped prefix, not the tail. For a 70-char text, index 63 is read first
            // and 64..69 are never read.
            char ch = text.charAt(n - 1 - i);
            int t = state + ((seed | v1) ^ v1 & 0x92);
            int u = Integer.rotateRight(t, v0 & 0x1f) - ((t | ch) ^ t & 0x12c);
            v1 -= t ^ v1;
            for (int k = 0; k < 4; k++) {
                int w = v1 - (v1 - ch);
                v1 = w + (t >>> (w & 0x1f));
            }
            v0 = u + (u + u);
            state = t - ((v1 + ch) * 159 + (t ^ v0));
            builder = builder.append(ch);
            // close the current piece when the mixed value is even
            if (((Integer.rotateLeft(v0, 19) ^ state ^ v1) & 1) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Keeps the trailing piece no split closed; without it the last characters would be lost.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Pure function of input and seed; no state survives between calls.
     */
    public int mixInt(int input) {
        int v0 = seed ^ input;
        int bits = Integer.bitCount(v0);
        int v1 = bits ^ 0x27a2f4f;
        int mode = (Integer.reverseBytes(41561935) ^ 0x27a2f4f) & 3;
        if (mode != 0) {
            if (mode != 1) {
                v0 = (v0 + 41561935) * 411 ^ (Integer.highestOneBit(41561935) ^ 0x27a2f4f);
            } else {
                v0 -= v0 - input + bits;
            }
        } else {
            v1 = -1054540442;
        }
        int[] parts = new int[4];
        int t = 41561935 + Integer.rotateLeft(v1, seed & 0x1f);
        int u = (t >> (t & 0x1f)) - (v0 - v0);
        // Only the low five bits of input set this rotate distance.
        int w = v0 + (Integer.rotateRight(v1, input & 0x1f) ^ (v0 + input) * 13);
        int shift = w & 0x1f;
        int r = v1 ^ Integer.rotateLeft(u, shift);
        parts[0] = u >>> shift;
        parts[1] = r ^ w;
        parts[2] = (r | w) ^ r & 0xbb;
        parts[3] = input + w;
        for (int j = 0; j < 4; j++) {
            r -= (r >> (parts[j] & 0x1f)) + (Integer.reverseBytes(w) ^ w);
        }
        return Integer.rotateLeft(u, 28) ^ w ^ r;
    }

    public int findMatchIndexNarrow(int[] values, int target) {
        int v0 = seed ^ target;
        int rb = Integer.reverseBytes(v0);
        int v1 = 41562493;
        int v2 = rb ^ 0x27a317d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int k = 0; k < 1; k++) {
                if (v0 * v0 > v0) {
                    v2 += (v0 + v1) * 27 ^ seed + v1;
                } else {
                    v1 = Integer.rotateLeft(v2, seed & 0x1f);
                }
            }
            v0 = v0 ^ (v2 + v2) * 471 ^ ((v1 | v) ^ v1 & 0x13d ^ Integer.rotateLeft(v1, seed & 0x1f));
            v2 -= (v2 + v) * 215;
            v1 += Integer.rotateLeft(v1, v2 & 0x1f) - (v + v0) * 697;
            if ((Integer.rotateLeft(v1, 10) - v2 ^ v0) == target) idx = i;
        }
        return idx;
    }

    /**
     * Emits exactly one character per input character, so the output length is min(length, 64).
     * Null behaves like the empty string.
     */
    public String encodeChars(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int v0 = 41562142;
        int v1 = bits ^ 0x27a301e;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            for (int k = 0; k < 1; k++) {
                state = Integer.rotateLeft(v0, v1 & 0x1f) - (state + v1) ^ k ^ (v0 + v0) * 349;
            }
            int t = v0 ^ v0 + state;
            state = state - (state + v1 ^ seed + state) - (Integer.reverse(v1) ^ v1);
            int u = t - ((state + seed) * 41 - (state << (ch & 0x1f)));
            v1 = (v1 ^ state - seed) - (u ^ seed);
            v0 = u + (u ^ state);
            // printable character in the range 32..95
            sb.append((char) (((Integer.rotateLeft(v0, 12) + v1 ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Same contract as sortInts: the first 32 entries are mixed and sorted, and arr is only read.
     */
    public int[] sortMixedInts(int[] arr, boolean descending) {
        int state = seed;
        int rev = Integer.reverse(state);
        int v0 = 41562404;
        int v1 = rev ^ 0x27a3124;
        int[] out = new int[arr == null ? 0 : Math.min(arr.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = arr[i];
            int t = state - (seed ^ v1);
            for (int j = 0; j < 2; j++) {
                if (Integer.rotateLeft(v1, j & 0x1f) <= 5) {
                    v0 -= t + v ^ v0 - t;
                } else {
                    t = t >> (v1 & 0x1f) ^ v1 - v1;
                }
            }
            state = t + (v1 + t + ((v1 | v0) ^ v1 & 0x1d5));
            v0 += v ^ state;
            v1 ^= ((v0 | v1) ^ v0 & 0x316) - (v1 ^ v1);
            out[i] = Integer.rotateLeft(v0, 17) + v1 ^ state;
        }
        for (int i = 0; i < out.length; i++) {
            int idx = i;
            for (int j = i + 1; j < out.length; j++) {
                boolean ok = descending ? (out[j] > out[idx]) : (out[j] < out[idx]);
                if (ok) idx = j;
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * Runs Euclid's algorithm on |left| and |right|, each raised by 1..256, then XORs the gcd with
     * the mixed state. Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648;
     * the largest operand, 2147483648 + 256, still fits easily.
     */
    public long gcdMix(int left, int right) {
        int v0 = left ^ right ^ seed;
        int bits = Integer.bitCount(v0);
        int v1 = 41562390;
        int v2 = bits ^ 0x27a3116;
        int t = v2 - v0;
        int mode = t & 3;
        if (mode != 0) {
            if (mode != 1) {
                v1 = 0x27a3116 ^ t - (0x27a3116 ^ left);
            } else {
                v2 += 41562390 + v2;
            }
        } else {
            v2 = v2 * left + Integer.rotateRight(41562390, 22);
        }
        int u = v2 >>> (v1 & 0x1f);
        int sq = v1 * v1;
        int p = v2 + seed * v1;
        int q = (u ^ v2 * seed + sq) - sq;
        int r = q + (v1 - q);
        int w = p - ((v1 ^ p) + (p + p));
        int mixed = r + ((w | r) ^ w & 0x11c);
        // mixed & 0xff lies in 0..255, so x is at least 1 and the first modulus never divides by
        // zero.
        long x = Math.abs((long) left) + (mixed & 0xff) + 1L;
        long y = Math.abs((long) right) + (v1 & 0xff) + 1L;
        // Euclid's algorithm on the two offset operands
        while (true) {
            long prev = x;
            x = y;
            // The remainder strictly shrinks, so the loop ends, and when it hits zero prev holds
            // the gcd. For x = 12, y = 8 the steps are 12,8 then 8,4 then 4,0, and 4 is mixed into
            // the return.
            if (x == 0L) {
                return prev ^ (mixed ^ Integer.rotateLeft(v1, 1) ^ w);
            }
            y = prev % x;
        }
    }

    /**
     * left and right enter v0 symmetrically through XOR, but d uses left alone, so swapping the
     * arguments can change the result.
     */
    public int combinePair(int left, int right) {
        int v0 = right ^ left ^ seed;
        int rb = Integer.reverseBytes(v0);
        int v1 = 41562055;
        int v2 = rb ^ 0x27a2fc7;
        for (int k = 0; k < 4; k++) {
            int t = v1 ^ (seed + v1) * 377;
            v1 = t ^ Integer.rotateLeft(v2, t & 0x1f);
        }
        int d = v0 - left;
        int p = v0 - (v0 >> (d & 0x1f));
        int q = p + ((v2 + p) * 353 - (d ^ d));
        for (int j = 0; j < 3; j++) {
            if (((q | j) ^ q & 0x8a) < 9) {
                q ^= Integer.rotateLeft(q, seed & 0x1f) - (Integer.lowestOneBit(seed) ^ v2);
            } else {
                v2 += q + d - (v2 + v2) * 653;
            }
        }
        int r = d ^ v2 - d + (q + seed);
        return Integer.rotateLeft(r + ((r | seed) ^ r & 0x1d4), 24) - v2 ^ q;
    }

    /**
     * count is clamped to 0..64 for the list length; a negative count gives an empty list.
     */
    public List<Long> generateLongsAlt(int count) {
        int v0 = seed ^ count;
        int rev = Integer.reverse(v0);
        int v1 = 41561664;
        int v2 = rev ^ 0x27a2e40;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            v2 ^= v2 - 1 != 25 ? v0 * v0 : (v0 + v0) * 537;
            // n - 1 - i counts down from n-1 to 0, so the last entry subtracts nothing here.
            v1 -= (n - 1 - i) * v2;
            v0 = v0 + (v2 - v2) + (Integer.reverseBytes(seed) ^ v1);
            out.add((long) (Integer.rotateLeft(v1, 2) ^ v0 ^ v2) << 32 ^ v1 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Same key rules as countStringKeys: trimmed string plus a "0".."1f" suffix, null as empty,
     * first-seen order.
     */
    public Map<String, Integer> countTrimmedKeys(String[] arr) {
        int state = seed;
        int rev = Integer.reverse(state);
        int v0 = 41561827;
        int v1 = rev ^ 0x27a2ee3;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();
            state ^= v1 - v1 ^ (state ^ v1);
            v1 = (Integer.reverseBytes(v1) ^ v0) - (Integer.reverseBytes(h) ^ state);
            for (int k = 0; k < 4; k++) {
                if (state * seed != v0) {
                    v1 -= Integer.rotateRight(v0, seed & 0x1f) - (state ^ v0);
                } else {
                    state ^= state - seed ^ v0 + state;
                }
            }
            v0 ^= state;
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(v0, 17) - v1 ^ state) & 0x1f);
            Integer prev = map.get(key);
            int inc = (prev == null ? 0 : prev) + 1;
            map.put(key, inc);
        }
        return map;
    }

    /**
     * Running totals, one per entry for the first 32. Each term is subtracted, and the long total
     * wraps on overflow.
     */
    public long[] accumulateLongsRotated(int[] arr) {
        int state = seed;
        int rev = Integer.reverse(state);
        int v0 = 41561724;
        int v1 = rev ^ 0x27a2e7c;
        long[] out = new long[arr == null ? 0 : Math.min(arr.length, 32)];
        long s = 0L;
        for (int i = 0; i < out.length; i++) {
            int v = arr[i];
            v0 += v1 - seed + Integer.rotateLeft(v1, seed & 0x1f);
            for (int j = 0; j < 2; j++) {
                v1 -= (v1 & 0x101 ^ (v1 | seed)) - (state & 0x3b1 ^ (state | v1));
                v0 += state * state + (v1 ^ seed);
            }
            int t = state ^ ((v1 | v0) ^ v1 & 0xb5);
            v1 += seed + t;
            // Only the low five bits of v set the shift.
            state = t + (v0 << (v & 0x1f));
            s -= (long) (Integer.rotateLeft(v0, 11) - v1 ^ state) << 32 ^ v0 & 0xffffffffL;
            out[i] = s;
        }
        return out;
    }

    /**
     * Mixes and selection-sorts the first 32 entries like sortInts; arr is only read.
     */
    public int[] sortScrambledInts(int[] arr, boolean descending) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int v0 = 41561703;
        int v1 = rb ^ 0x27a2e67;
        int[] out = new int[arr == null ? 0 : Math.min(arr.length, 32)];
        for (int idx = 0; idx < out.length; idx++) {
            int v = arr[idx];
            int t = v1 ^ Integer.rotateRight(v0, v1 & 0x1f) - (v0 >>> (v0 & 0x1f));
            int k = 2;
            // Runs exactly twice, with k = 2, then 1.
            do {
                if ((Integer.reverse(v0) ^ state) == state) {
                    state ^= state - v;
                } else {
                    t += state >> (k & 0x1f);
                }
            } while (--k > 0);
            v0 = state * seed - (v0 ^ Integer.reverseBytes(seed));
            int mode = ((state | state) ^ state & 0x13c) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        t += (seed + v0) * 431 ^ (v0 + seed) * 601;
                    } else {
                        v0 -= state * state + v0 * v0;
                    }
                } else {
                    v0 -= state + v0;
                }
            } else {
                t -= t >>> (t & 0x1f);
            }
            int u = t + (state + t) * 383;
            v1 = u + ((state | v0) ^ state & 0x3c5 ^ v0 * u);
            out[idx] = Integer.rotateLeft(v0, 4) ^ state ^ v1;
        }
        for (int i = 0; i < out.length; i++) {
            int idx = i;
            for (int j = i + 1; j < out.length; j++) {
                boolean ok = descending ? (out[j] > out[idx]) : (out[j] < out[idx]);
                if (ok) idx = j;
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * Returns one scaled double per entry for the first 32; null gives an empty array.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int v0 = 41561809;
        int v1 = rb ^ 0x27a2ed1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The int cast keeps only the low 32 bits of the IEEE 754 pattern. Doubles that differ
            // only in sign, exponent or top mantissa bits feed the same bits here.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = Integer.rotateRight(v1, v0 & 0x1f) ^ ((state | v1) ^ state & 0x3ce) ^ v1 * bits
                    ^ (state ^ bits ^ (Integer.bitCount(seed) ^ v1));
            int u = state ^ t + t;
            state = u - (v1 + u + Integer.rotateLeft(t, u & 0x1f));
            v1 = (v1 ^ bits) + (t >> (seed & 0x1f));
            v0 = t + (v1 * v1 + (Integer.bitCount(bits) ^ v1));
            // The factor is 1..128 and the divisor at least 1, so |out[i]| never exceeds 128 times
            // |values[i]|. Zero stays zero, NaN stays NaN, and infinities keep their sign.
            // Widening v1 to double before abs avoids int overflow at Integer.MIN_VALUE. For
            // example, factor 64 with v1 = -3 scales by 64 / 4 = 16.
            out[i] = values[i] * (((Integer.rotateLeft(v0, 30) ^ state ^ v1) & 0x7f) + 1.0) / (Math.abs((double) v1) + 1.0);
        }
        return out;
    }

    /**
     * Hashes the first 32 values, last to first.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int v0 = 41561992;
        int v1 = rb ^ 0x27a2f88;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[n - 1 - i];
            // XOR-folds the two halves, as Long.hashCode does, so 1L and 1L << 32 both fold to 1.
            int folded = (int) (value ^ value >>> 32);
            int t = state - ((Integer.highestOneBit(seed) ^ v0) + (v0 - v1));
            int u = v0 + (v0 * folded + (t ^ folded));
            int mode = 3 & t - v1;
            if (mode != 0) {
                if (mode != 1) {
                    u -= u - v1 ^ ((u | v1) ^ u & 0x1cd);
                } else {
                    t = Integer.lowestOneBit(t) ^ v1 ^ (u ^ folded);
                }
            } else {
                t ^= folded * u;
            }
            if ((v1 ^ u) < v1) {
                v0 = u ^ Integer.rotateRight(t, t & 0x1f) + (t - v1);
                v1 = t ^ Integer.bitCount(v1) ^ v1;
            } else {
                v0 = (t + v1) * 909;
            }
            state = (seed | v0) ^ v0 & 0x194;
        }
        return (long) (Integer.rotateLeft(v0, 3) ^ state ^ v1) << 32 ^ v0 & 0xffffffffL;
    }

    /**
     * Same Euclid loop as gcdMix. t & 0xff and u & 0xff lift both operands to at least 1.
     */
    public long gcdMixAlt(int left, int right) {
        int v0 = left ^ right ^ seed;
        int rb = Integer.reverseBytes(v0);
        int v1 = 41561775;
        int v2 = rb ^ 0x27a2eaf;
        int t = v0 + (Integer.reverse(v2) ^ v0);
        for (int j = 0; j < 2; j++) {
            if (v2 >>> (j & 0x1f) <= 3) {
                v2 += Integer.reverse(t) ^ v1 ^ (seed + v2) * 461;
            } else {
                v1 += Integer.rotateRight(v1, t & 0x1f) + (v1 ^ v2);
            }
        }
        int u = v1 ^ ((t | v2) ^ t & 0x101) + Integer.rotateLeft(t, v2 & 0x1f);
        int w = v2 - ((u >> (seed & 0x1f)) + v2 * v2);
        for (int k = 0; k < 4; k++) {
            u += (Integer.highestOneBit(t) ^ t) + (u + u) * 309;
        }
        int r = w - (u + left) * 165;
        long x = Math.abs((long) left) + (t & 0xff) + 1L;
        long y = Math.abs((long) right) + (u & 0xff) + 1L;
        // Euclid's algorithm on the two offset operands
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (t ^ Integer.rotateLeft(u, 29) + r);
            }
            y = prev % x;
        }
    }

    /**
     * Capped at 16x16 with null rows skipped. Each row is read last to first, like
     * hashGridReverse.
     */
    public long hashGridMixed(int[][] grid) {
        int state = seed;
        int rev = Integer.reverse(state);
        int v0 = 41561838;
        int v1 = rev ^ 0x27a2eee;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int cell = grid[r][cols - 1 - c];
                for (int k = 0; k < 2; k++) {
                    v1 -= (state >>> (v0 & 0x1f)) + v1 * v1;
                    state -= ((v0 | v1) ^ v0 & 0x15b) + (seed ^ state);
                }
                state -= state >>> (cell & 0x1f);
                for (int j = 0; j < 4; j++) {
                    if ((v0 ^ j) < j) {
                        state ^= v1 * state + (Integer.bitCount(v1) ^ state);
                    } else {
                        state = (v0 + v0) * 695;
                    }
                }
                v0 = v0 - ((cell | state) ^ state & 0x26b) + (seed * state - (v1 << (state & 0x1f)));
            }
        }
        return (long) (Integer.rotateLeft(v0, 1) + v1 ^ state) << 32 ^ v0 & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, in order, into non-empty pieces. Joined, they give that
     * prefix back; null or empty text gives an empty list.
     */
    public List<String> splitString(String text) {
        int state = seed;
        int rev = Integer.reverse(state);
        int v0 = 41562196;
        int v1 = rev ^ 0x27a3054;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            v1 += Integer.rotateLeft(v1, ch & 0x1f);
            int t = state ^ (Integer.bitCount(state) ^ v1);
            v0 -= ((seed | v0) ^ v0 & 0x2f7) - v1 * ch;
            for (int k = 0; k < 2; k++) {
                v0 = v0 * t + v1 * t;
                v1 = (seed | v0) ^ v0 & 0x17b;
            }
            state = t + (v1 + t + Integer.rotateLeft(t, t & 0x1f));
            builder = builder.append(ch);
            // close the current piece when bit 2 of the mixed value is clear
            if (((Integer.rotateLeft(v0, 16) + v1 ^ state) & 4) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Pure function of input and seed.
     */
    public int reduceInt(int input) {
        int v0 = seed ^ input;
        int v1 = Integer.reverseBytes(v0) ^ 0x27a31f2;
        int v2 = 0x27a31f2 ^ v0 + 41562610 - (Integer.reverseBytes(input) ^ v0);
        int t = v2 ^ (v2 * v1 ^ Integer.rotateRight(v0, seed & 0x1f));
        int u = t - (v1 + v0 ^ t >> (t & 0x1f));
        int step = u - Integer.rotateLeft(u, seed & 0x1f);
        if ((step ^ step) >= v1) {
            v0 = (Integer.reverseBytes(input) ^ v1) - (step + v1);
        } else {
            step ^= (v0 + step) * 761 + ((input | step) ^ step & 0x164);
        }
        return Integer.rotateLeft(step, 20) + v1 ^ v0;
    }

    /**
     * Hashes the first 64 characters last to first; null hashes like the empty string.
     */
    public int hashStringSeeded(String text, int salt) {
        int v0 = salt ^ seed;
        int rb = Integer.reverseBytes(v0);
        int v1 = 41562274;
        int v2 = rb ^ 0x27a30a2;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            v1 += v0 * v1 - (v0 + v2) * 145;
            for (int k = 0; k < 3; k++) {
                v2 -= v1 ^ ch;
                v1 -= Integer.bitCount(v1) ^ v1;
            }
            v0 ^= v0 - seed;
            v2 ^= (v2 ^ v2) + (v1 + v1) * 191;
        }
        return Integer.rotateLeft(v1, 8) - v2 ^ v0;
    }

    /**
     * The suffix "0".."1f" here depends only on seed and the entry's position, not on the string.
     * Equal trimmed strings at different positions can still land under different keys.
     */
    public Map<String, Integer> countHexKeysAlt(String[] arr) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int v0 = 41562312;
        int v1 = rb ^ 0x27a30c8;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            if (s != null) {
                s.hashCode();
            }
            for (int k = 0; k < 2; k++) {
                state = (state | v1) ^ v1 & 0x230;
            }
            state = state * state + ((v0 | v0) ^ v0 & 0x303);
            v1 -= Integer.rotateLeft(state, seed & 0x1f);
            v0 -= Integer.rotateLeft(v1, v0 & 0x1f);
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(v0, 27) + v1 ^ state) & 0x1f);
            Integer prev = map.get(key);
            int inc = (prev == null ? 0 : prev) + 1;
            map.put(key, inc);
        }
        return map;
    }

    /**
     * Capped at 16x16, null rows skipped, cells read last to first.
     */
    public long hashMatrixWide(int[][] grid) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int v0 = 41561867;
        int v1 = bits ^ 0x27a2f0b;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int cell = grid[r][cols - 1 - c];
                if (state + v1 < 0) {
                    v0 = (state << (v1 & 0x1f)) - v1 * cell;
                } else {
                    v1 = v0 - seed;
                }
                int t = (v0 | v1) ^ v0 & 0x35d;
                int u = state - (t ^ v1 * seed);
                v0 = v0 - (seed + u) * 173 ^ ((u | u) ^ u & 0x260);
                v1 ^= u & 0x267 ^ (u | cell);
                state = (v1 ^ cell) + cell * v1;
                for (int k = 0; k < 2; k++) {
                    v0 -= seed * v1;
                }
            }
        }
        return (long) (Integer.rotateLeft(v0, 24) + v1 ^ state) << 32 ^ v0 & 0xffffffffL;
    }

    /**
     * One output character per input character, capped at 64; null behaves like the empty string.
     */
    public String encodeString(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int v0 = 41562569;
        int v1 = bits ^ 0x27a31c9;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            int t = v0 + v0 * v1;
            int key = v1 * ch & 3;
            if (key != 0) {
                if (key != 1) {
                    if (key != 2) {
                        state += t - v1 + (Integer.highestOneBit(state) ^ v1);
                    } else {
                        state ^= Integer.reverse(v1);
                    }
                } else {
                    v1 -= t ^ state ^ state - state;
                }
            } else {
                v1 ^= t;
            }
            int u = v1 - ((ch | v1) ^ v1 & 0x81 ^ t * t);
            v0 = t + (u << (seed & 0x1f));
            for (int j = 0; j < 4; j++) {
                v0 ^= ((state | v0) ^ state & 0x3cd) - ((seed | state) ^ state & 0x97);
            }
            v1 = u ^ state + u + state * v0;
            // printable character in the range 32..95
            sb.append((char) (((Integer.rotateLeft(v0, 28) ^ state ^ v1) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns one int per input entry, capped at 32; null gives an empty array.
     */
    public int[] mapInts(int[] arr) {
        int rb = Integer.reverseBytes(seed);
        int v0 = 41562484;
        int v1 = rb ^ 0x27a3174;
        int[] out = new int[arr == null ? 0 : Math.min(arr.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = arr[i];
            if (v1 << (v1 & 0x1f) > 0) {
                Integer.bitCount(v1);
            }
            for (int k = 0; k < 3; k++) {
                v0 += (Integer.reverseBytes(v1) ^ v1) - (v0 ^ v1);
            }
            Integer.bitCount(v);
            int t = v1 + (v0 + v0);
            int u = v0 - t;
            v1 = (t + u) * 211;
            out[i] = u ^ Integer.rotateLeft(v0, 25) + v1;
        }
        return out;
    }

    /**
     * Copies entries in the input map's iteration order. Each key becomes prefix + key + a hex
     * suffix, and the state chains, so the same map in another order gives other keys. Null input
     * gives an empty map, and a null prefix is treated as "".
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int v0 = 41562229;
        int v1 = rb ^ 0x27a3075;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null", and likewise a null value below.
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            int val;
            if ((Integer.reverse(hash) ^ v0) >= v0) {
                int t = state | v0;
                v1 = v0 & 0x391 ^ t;
                val = (t ^ v0 & 0x6a) - ((seed | v0) ^ v0 & 0xa9) ^ v0;
            } else {
                val = v0 - (state & 0x29b ^ (state | v0) ^ (v0 ^ hash));
            }
            int sum = v1 + hash;
            int w = sum * 575 - (sum * 325 - (Integer.bitCount(hash) ^ val));
            v0 = val + ((w >>> (w & 0x1f)) - ((v1 | seed) ^ v1 & 0x79));
            state = w ^ (seed + v0) * 729;
            int j = 2;
            do {
                if (state - j == j) {
                    state -= Integer.lowestOneBit(v0) ^ v0;
                } else {
                    int t3 = state + j;
                    v0 = t3 - t3;
                }
            } while (--j > 0);
            // toHexString reads the int as unsigned, giving 1 to 8 digits; -1 becomes "ffffffff".
            String hx = Integer.toHexString(Integer.rotateLeft(v0, 24) + v1 ^ state);
            // If two entries build the same key, the later value replaces the earlier one, but the
            // key keeps its first position.
            out.put(prefix + key + hx, String.valueOf(e.getValue()));
        }
        return out;
    }

    public int mixPairAlt(int a, int b) {
        int v0 = b ^ a ^ seed;
        int rb = Integer.reverseBytes(v0);
        int v1 = 41562137;
        int start = rb ^ 0x27a3019 ^ v0 + a;
        int t = start ^ start >>> (a & 0x1f);
        for (int i = 0; i < 2; i++) {
            v1 ^= Integer.reverse(v0) ^ t;
            v0 ^= t * t + (v1 - v1);
        }
        int val = v0 - ((a ^ v1) - Integer.rotateLeft(v1, t & 0x1f));
        int tmp = val - ((seed + val) * 61 - (val ^ v1));
        return Integer.rotateLeft(v1, 18) ^ tmp ^ t;
    }

    /**
     * Always returns four bins. Each of the first 64 characters adds 1..4 to one bin, so the total
     * lies between n and 4n, and empty or null input leaves all four at zero.
     */
    public int[] histogramByChars(String input) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int v1 = 41562317;
        int v0 = rb ^ 0x27a30cd;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        int[] bins = new int[4];
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            v1 = v1 + Integer.rotateLeft(v1, v1 & 0x1f) + (Integer.lowestOneBit(v0) ^ state);
            for (int j = 0; j < 3; j++) {
                if ((v0 + seed) * 157 <= state) {
                    v1 ^= v0 >>> (seed & 0x1f);
                } else {
                    state += state - j - (state >>> (j & 0x1f));
                }
            }
            int t = state + (state + v1 + Integer.rotateRight(v1, seed & 0x1f));
            int u = t ^ Integer.rotateRight(t, ch & 0x1f);
            if (v1 * u > u) {
                state = (v0 + v1) * 9 - (Integer.highestOneBit(v1) ^ v0) - ((ch + v1) * 161 + ((seed | v1) ^ v1 & 0x348));
            } else {
                state = ch * v1;
            }
            // Clearing the sign bit keeps % 4 in 0..3. Java's % takes the dividend's sign, so -5 %
            // 4 would be -1.
            bins[((Integer.rotateLeft(v1, 7) ^ state ^ v0) & 0x7fffffff) % 4] += (v0 & 3) + 1;
        }
        return bins;
    }

    public int mixIntPair(int a, int b) {
        int v0 = b ^ a ^ seed;
        int t = (Integer.reverseBytes(v0) ^ 0x27a2ea3) - ((v0 << (a & 0x1f)) + (v0 + 41561763) * 587);
        Integer.bitCount(v0);
        int p = seed * t;
        int v1 = 41561763 + (41561763 + p) * 105;
        int step = t + (t + p);
        for (int i = 0; i < 2; i++) {
            v1 = v1 + Integer.rotateRight(v1, seed & 0x1f) - (Integer.rotateLeft(p, seed & 0x1f) ^ (seed + p) * 653);
        }
        return p ^ Integer.rotateLeft(v1, 16) + step;
    }

    public int[] transformInts(int[] arr) {
        int v0 = seed;
        int v1 = Integer.reverseBytes(v0) ^ 0x27a30b6;
        int[] out = new int[arr == null ? 0 : Math.min(arr.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = arr[i];
            Integer.rotateLeft(41562294, v0 & 0x1f);
            Integer.rotateLeft(v1, 22);
            for (int j = 0; j < 3; j++) {
                v1 = (v1 ^ 0x27a30b6) + (41562294 - v0);
            }
            int q = v1 ^ (0x27a30b6 ^ v1 ^ (seed ^ v0));
            int u = Integer.reverse(v0) ^ 0x27a30b6;
            int shift = v & 0x1f;
            int w = u - (q >> shift);
            int diff = w - w;
            v1 = diff >> shift ^ diff;
            out[i] = Integer.rotateLeft(41562294, 12) ^ v0 ^ v1;
        }
        return out;
    }

    /**
     * Same key rules as prefixMapKeys: prefix + key + hex suffix in input order, and later
     * duplicates replace earlier values.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> input, String prefix) {
        int state = seed;
        Integer.reverseBytes(state);
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        int v0 = 41562370;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int t = (v0 ^ state) + (v0 >>> (seed & 0x1f));
            v0 -= (state >> (state & 0x1f)) + (seed + v0) * 977;
            for (int k = 2; k >= 0; k--) {
                t += Integer.rotateRight(t, seed & 0x1f) ^ state + seed;
                v0 ^= Integer.rotateLeft(t, k & 0x1f);
            }
            String hx = Integer.toHexString(Integer.rotateLeft(v0, 27) + t ^ state);
            out.put(prefix + key + hx, String.valueOf(e.getValue()));
        }
        return out;
    }
}
