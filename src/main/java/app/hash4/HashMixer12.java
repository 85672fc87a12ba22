package app.hash4;

import app.hash86.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Utility class containing various hash mixing functions.
 */
public final class HashMixer12 {
    /**
     * seed is public and is read many times inside each call, so every method's output depends on
     * its current value. Changing it while a call runs gives a result that matches neither the old
     * value nor the new one.
     */
    public int seed = 335041;
    public final long baseKey;

    public HashMixer12() {
        baseKey = 664918440L;
    }

    /**
     * Mixes the salt with the seed, one round per character of the input (at most 64).
     *
     * @param input The input string; only its length is used
     * @param salt A salt value
     * @return A mixed hash value
     */
    public int hashString(String input, int salt) {
        int mix = salt ^ seed;
        int c = Integer.reverseBytes(mix) ^ 0x27a1dd6e;
        String s = input == null ? "" : input;
        // Null counts as the empty string. For a given salt, every input of length 64 or more
        // hashes alike.
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            s.charAt(len - 1 - i);
            c = (664919406 + mix) * 205;
            int r = c & 0x1f;
            Integer.rotateRight(c, r);
            for (int j = 0; j < 2; j++) {
                mix -= 0 - Integer.rotateRight(664919406, r);
            }
            mix = mix ^ ((seed | mix) ^ mix & 0x1be) ^ 0x27a1dc24;
        }
        return Integer.rotateLeft(664919406, 4) ^ mix ^ c;
    }

    /**
     * Mixes up to the first 32 bytes of an array into a new byte array.
     *
     * @param data The byte array to mix
     * @param seedMix Additional seed value
     * @return The mixed bytes
     */
    public byte[] mixBytes(byte[] data, int seedMix) {
        int mix = seedMix ^ seed;
        int bitCount = Integer.bitCount(mix);
        int q = 664918666;
        int acc = bitCount ^ 0x27a1da8a;
        // Null gives an empty array; bytes past the 32nd are ignored.
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            // b is a signed byte, so 0xff enters the product below as -1, not 255.
            byte b = data[i];
            int t = acc - (mix ^ mix);
            Integer.rotateLeft(mix, q & 0x1f);
            for (int j = 0; j < 2; j++) {
                t -= (q >> (mix & 0x1f)) - q * t;
            }
            acc = t + (mix - t - t * mix);
            q = q - ((seed + q) * 245 ^ q - mix) ^ b * mix;
            // The cast keeps only the low 8 bits of the int.
            out[i] = (byte) (Integer.rotateLeft(q, 10) ^ mix ^ acc);
        }
        return out;
    }

    /**
     * Splits the first 64 characters of a string into chunks at positions chosen by the mixing state.
     *
     * @param input The string to split
     * @return List of string chunks
     */
    public List<String> splitChunks(String input) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x27a1dd1d;
        String s = input == null ? "" : input;
        // Null counts as empty; characters past the 64th are dropped from every chunk.
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int mix = state ^ Integer.rotateLeft(664919325, state & 0x1f);
            for (int j = 0; j < 4; j++) {
                if (((acc | j) ^ acc & 0x2d2) == 27) {
                    mix -= mix - ch - (Integer.reverseBytes(mix) ^ 0x27a1dd1d);
                } else {
                    acc -= ((mix | mix) ^ mix & 0x3dd) + (0x27a1dd1d ^ acc);
                }
            }
            int t = acc + (acc ^ mix) + (mix + mix - (664919325 + ch) * 911);
            int u = Integer.rotateLeft(664919325, 29) - (mix + t) * 917;
            state = u - ((Integer.lowestOneBit(seed) ^ u) + (t - t));
            acc = t + ((Integer.bitCount(ch) ^ state) + (state + state) * 987);

            // The character is appended before the boundary test, so every chunk holds at least
            // one character and joining the list gives back the first 64 characters. Counting is
            // in UTF-16 units, so a surrogate pair can be split between chunks or cut by the cap.
            cur.append(ch);
            // A chunk ends after this character when the low two bits of the mixed value are zero.
            if ((((Integer.rotateLeft(664919325, 8) + acc) ^ state) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // A remainder is added only when non-empty, so null or empty input gives an empty list and
        // no chunk is ever empty.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Hashes up to 16x16 entries of a matrix into a 64-bit value.
     *
     * @param grid The matrix to hash
     * @return A 64-bit hash value
     */
    public long hashIntMatrix(int[][] grid) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 664918529;
        int acc = reverseBytes ^ 0x27a1da01;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            // A null row contributes nothing and the row index never enters the mix, so {null, a}
            // hashes like {a}. Rows past the 16th and columns past the 16th of each row are
            // ignored.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][c];
                // The masked value is 0..3, so cases 2 and 3 both take the default branch.
                switch ((state << (seed & 0x1f)) & 3) {
                    case 0: state ^= (acc + v) * 929 ^ state - v; break;
                    case 1: h ^= acc << (acc & 0x1f); break;
                    default: state -= acc - state ^ (Integer.reverseBytes(state) ^ acc);
                }
                state -= acc << (v & 0x1f);
                for (int k = 2; k >= 0; k--) {
                    h ^= (seed + state) * 517 - (h ^ h);
                    acc += (Integer.reverseBytes(k) ^ acc) + (Integer.lowestOneBit(state) ^ acc);
                }
                // A zero entry sets h to 0 here, which drops what earlier entries put into h;
                // state and acc still carry them.
                h = (h + state) * v;
            }
        }
        // The high word is (rotateLeft(h, 19) + acc) ^ state and the low word is h. Masking h with
        // 0xffffffffL stops its sign extension from flipping the high word: h = -1 contributes
        // 0x00000000ffffffff, not -1L.
        return (long) (Integer.rotateLeft(h, 19) + acc ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Mixes up to 32 integers into a new array.
     *
     * @param values The array to mix
     * @return A mixed array
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 664919034;
        int acc = bitCount ^ 0x27a1dbfa;
        // Null gives an empty array; entries past the 32nd are ignored, and state carries from
        // each entry to the next.
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = state ^ (Integer.highestOneBit(v) ^ state) + ((acc | h) ^ acc & 0x288);
            if ((h ^ h) >= h) {
                int u = h ^ (acc ^ v);
                h = u ^ t * u + (t >> (acc & 0x1f));
            } else {
                t ^= Integer.rotateRight(h, h & 0x1f);
            }
            int s = seed;
            int w = t - ((h >> (s & 0x1f)) + ((t | v) ^ t & 0x2dc));

            switch (w - v & 3) {
                case 0: w += (w | h) ^ w & 0x39f; break;
                case 1: h ^= Integer.reverseBytes(w) ^ acc; break;
                case 2: acc -= h + h + (Integer.highestOneBit(s) ^ acc); break;
                case 3: w -= acc - s - ((s | acc) ^ acc & 0x228); break;
                default: acc ^= s + acc;
            }
            int x = w ^ (seed * h ^ h - v);
            state = (v + x) * 805 - (x ^ h);
            acc += h >>> (acc & 0x1f);
            out[i] = Integer.rotateLeft(h, 2) ^ state ^ acc;
        }

        return out;
    }

    /**
     * Copies a map, prefixing each key and appending a mixed hex suffix to it.
     *
     * @param data The map to process
     * @param naming Optional key prefix
     * @return A new map with remapped keys and string values
     */
    public Map<String, String> hashMapKeys(Map<String, String> data, String naming) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 664918659;
        int acc = reverseBytes ^ 0x27a1da83;
        // LinkedHashMap keeps the source map's iteration order. state and acc carry over between
        // entries, so a key's suffix depends on the entries before it, and the same map iterated
        // in another order can name its keys differently.
        Map<String, String> out = new LinkedHashMap<>();
        // Null data gives an empty map; a null prefix adds nothing to the keys.
        if (data == null) return out;
        String prefix = naming == null ? "" : naming;

        for (Map.Entry<String, String> e : data.entrySet()) {
            // A null key becomes the text "null".
            String k = String.valueOf(e.getKey());
            int shift = k.hashCode() & 0x1f;
            acc -= acc >>> shift;
            if ((acc + h) * 743 <= 25) {
                acc += (state ^ h) - (state & 0x250 ^ (seed | state));
                h += h + h;
            }
            int t = seed * h + (h << shift);
            state = t + (t - acc);
            // A null value becomes "null". If two entries end up with the same remapped key, the
            // later one replaces the earlier.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h, 15) + acc ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Copies a map, prefixing each key and appending a mixed hex suffix to it, using different mixing.
     *
     * @param data The map to process
     * @param tag Optional key prefix
     * @return A new map with remapped keys and string values
     */
    public Map<String, String> remapMapKeys(Map<String, String> data, String tag) {
        int reverse = Integer.reverse(seed);
        int h = 664919072;
        int acc = reverse ^ 0x27a1dc20;
        Map<String, String> out = new LinkedHashMap<>();
        if (data == null) return out;
        String prefix = tag == null ? "" : tag;

        for (Map.Entry<String, String> e : data.entrySet()) {
            // As in hashMapKeys, a null key becomes "null", and acc and h carry between entries,
            // so suffixes depend on iteration order.
            String k = String.valueOf(e.getKey());
            int hashCode = k.hashCode();
            int p = Integer.bitCount(hashCode) ^ acc;
            int q = (acc + acc) * 113;
            h ^= seed * p + (q + h) * 989;
            for (int i = 0; i < 2; i++) {
                h += (q >>> (q & 0x1f)) - p * q;
            }

            acc = q + h;
            if (((seed | h) ^ h & 0x365) < 22) {
                p -= hashCode + p;
            } else {
                acc = ((h | acc) ^ h & 0x3aa) + (acc ^ Integer.bitCount(h));
            }
            int t = p + h ^ p;

            // Map.put means a later entry whose remapped key collides with an earlier one replaces
            // it.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h, 25) - acc ^ t),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Derives up to 32 mixed values and insertion-sorts them.
     *
     * @param data The input array
     * @param descending Sort descending if true, ascending otherwise
     * @return The sorted mixed values
     */
    public int[] sortInts(int[] data, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 664918947;
        int acc = reverseBytes ^ 0x27a1dba3;
        // Null gives an empty array; at most 32 values are derived and then sorted.
        int len = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = data[i];
            int t = acc ^ (Integer.lowestOneBit(h + seed * acc) ^ acc);
            int s = seed;
            int u = t * t - (t + s) * 647;
            if (state + s < 19) {
                h = (u ^ Integer.reverseBytes(t)) - (state + t) * 561;
            } else {
                h = state + s;
            }
            if (h - t <= t) {
                h += h << (v & 0x1f);
                t += Integer.reverse(state) ^ t;
            } else {
                Integer.lowestOneBit(seed);
            }
            state = h + h + ((v | h) ^ h & 0x22c);
            acc = (t ^ state) - Integer.rotateRight(h, state & 0x1f);
            out[i] = Integer.rotateLeft(h, 14) - acc ^ state;
        }

        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            // The strict comparison never moves an element past an equal one, so the sort is
            // stable; descending only flips the comparison. What gets sorted are the mixed values,
            // not the inputs.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Groups up to 32 integers, masked with the mixing state, into ten buckets.
     *
     * @param data The integers to group
     * @return A map of bucket indices (0-9) to masked values
     */
    public Map<Integer, List<Integer>> groupByMod10(int[] data) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 664919386;
        int acc = bitCount ^ 0x27a1dd5a;
        int len = data == null ? 0 : Math.min(data.length, 32);
        // A bucket is created only when a value first lands in it, in order of first use. Keys
        // that receive nothing are absent, not mapped to empty lists.
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            int v = data[i];
            int t = state + (state >>> (state & 0x1f)) ^ Integer.rotateRight(acc, acc & 0x1f) + (acc << (v & 0x1f));
            state = t ^ (h + t) * 199;
            for (int j = 3; j >= 0; j--) {
                if ((state + j) * 51 != 23) {
                    state ^= Integer.rotateRight(h, h & 0x1f) ^ seed * acc;
                } else {
                    h ^= state - seed - (state + state);
                }
            }

            // The sign bit is cleared first because Java's % keeps the dividend's sign. -7 % 10 is
            // -7, while (-7 & 0x7fffffff) % 10 is 1, so keys stay in 0..9.
            int key = ((Integer.rotateLeft(h, 26) ^ state ^ acc) & 0x7fffffff) % 10;
            List<Integer> list = out.get(key);
            if (list == null) {
                list = new ArrayList<>();
                out.put(key, list);
            }
            // Each bucket keeps its values in input order. The stored value is the input XORed
            // with acc, not the input itself.
            list.add(v ^ acc);
        }
        return out;
    }

    /**
     * Hashes up to 32 long values into a 64-bit value.
     *
     * @param data The array to hash
     * @return A combined hash value
     */
    public long hashLongs(long[] data) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 664918525;
        int acc = bitCount ^ 0x27a1d9fd;
        int len = data == null ? 0 : Math.min(data.length, 32);

        for (int i = 0; i < len; i++) {
            long v = data[i];
            // Folds the 64 bits the way Long.hashCode does: v = 1L << 32 gives 1 and v = -1 gives
            // 0.
            int folded = (int) (v ^ v >>> 32);
            int[] shifts = new int[2];
            state = (h + acc) * 123;
            shifts[0] = state ^ acc;
            shifts[1] = Integer.lowestOneBit(seed) ^ h;
            for (int j = 0; j < 2; j++) {
                h ^= (acc >>> (shifts[j] & 0x1f)) + seed * h;
            }
            int t = h ^ state - acc - (folded + state);
            acc ^= (acc | acc) ^ acc & 0x2fa;
            h = (seed ^ acc) + t;
        }

        return (long) (Integer.rotateLeft(h, 10) - acc ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Groups up to 32 integers, masked with the mixing state, into eight buckets.
     *
     * @param ints The integers to group
     * @return A map of bucket indices (0-7) to masked values
     */
    public Map<Integer, List<Integer>> groupByMod8(int[] ints) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 664918480;
        int acc = bitCount ^ 0x27a1d9d0;
        int len = ints == null ? 0 : Math.min(ints.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            int spin = ints[i];
            acc ^= (state + acc) * 563 ^ Integer.rotateRight(state, state & 0x1f);
            int t = h + (((seed | acc) ^ acc & 0xc2) + (state ^ acc));
            int wheel = t + ((t | state) ^ t & 0x25);
            if ((Integer.bitCount(spin) ^ wheel) > spin) {
                acc -= acc - state;
                state -= state ^ state;
            } else {
                wheel ^= (Integer.reverseBytes(spin) ^ state) + (seed + state);
            }

            int rounds = 2;
            do {
                acc ^= Integer.rotateRight(wheel, acc & 0x1f) - (acc + wheel);
                state ^= ((acc | state) ^ acc & 0x1fc) + (Integer.bitCount(wheel) ^ state);
            } while (--rounds > 0);

            h = wheel - wheel * spin;
            // Clearing the sign bit keeps the remainder in 0..7, since % would otherwise return
            // negative slots for negative operands.
            int slot = ((Integer.rotateLeft(h, 18) - acc ^ state) & 0x7fffffff) % 8;
            List<Integer> bin = out.get(slot);
            if (bin == null) {
                bin = new ArrayList<>();
                out.put(slot, bin);
            }
            bin.add(spin ^ acc);
        }
        return out;
    }

    /**
     * Produces a running difference of mixed 64-bit values, one per input element (at most 32).
     *
     * @param ints The input array
     * @return An array of accumulated values
     */
    public long[] accumulateLongs(int[] ints) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 664918995;
        int acc = bitCount ^ 0x27a1dbd3;
        int loops = ints == null ? 0 : Math.min(ints.length, 32);
        long[] res = new long[loops];
        long total = 0L;

        for (int i = 0; i < loops; i++) {
            int ring = ints[i];
            int j = 4;
            do {
                state = Integer.rotateLeft(state, seed & 0x1f);
                acc += h + j;
            } while (--j > 0);
            int t = acc + (acc + h);
            for (int k = 0; k < 2; k++) {
                h ^= t + state + ((state | state) ^ state & 0x393);
                state += (h | state) ^ h & 0x17e;
            }
            acc = Integer.reverseBytes(seed) ^ state;
            int s = seed;
            int u = h ^ ((acc | s) ^ acc & 0xea);
            h = u * acc ^ u - s;
            // total wraps silently on long overflow. res[i] equals minus the sum of the first i +
            // 1 mixed values, modulo 2^64.
            total -= (long) (Integer.rotateLeft(h, 29) ^ state ^ acc) << 32 ^ h & 0xffffffffL;
            res[i] = total;
        }

        return res;
    }

    /**
     * Generates up to 64 mixed long values.
     *
     * @param count Number of values to generate, clamped to 0..64
     * @return A list of generated values
     */
    public List<Long> generateLongsA(int count) {
        int keyed = seed ^ count;
        int reverse = Integer.reverse(keyed);
        int u = 664919364;
        int t = reverse ^ 0x27a1dd44;
        List<Long> list = new ArrayList<>();
        // Only the length is clamped; count also feeds keyed above. So generateLongsA(100) returns
        // 64 values that generally differ from those of generateLongsA(64), and any negative count
        // yields an empty list.
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            int rotated = Integer.rotateLeft(t, u & 0x1f);
            int sig = t + seed ^ rotated;

            switch (((sig | keyed) ^ sig & 0x86) & 3) {
                case 0: {
                    int mix = Integer.bitCount(i) ^ keyed;
                    u ^= Integer.rotateRight(u, sig & 0x1f) ^ mix;
                    break;
                }
                case 1: Integer.lowestOneBit(sig); break;
                case 2: break;
                default: keyed -= (Integer.highestOneBit(u) ^ keyed) - (u + u) * 797;
            }

            t = u - i - (u >> (seed & 0x1f));
            keyed -= t * i + ((t | t) ^ t & 0x1da);
            u -= ((t | keyed) ^ t & 0x4b) + (keyed + i);
            list.add((long) (Integer.rotateLeft(u, 11) - t ^ keyed) << 32 ^ u & 0xffffffffL);
        }
        return list;
    }

    /**
     * Generates up to 64 mixed long values using an alternative method.
     *
     * @param count Number of values to generate, clamped to 0..64
     * @return A list of generated values
     */
    public List<Long> generateLongsB(int count) {
        // count is mixed in before clamping, so counts above 64 give 64 values that differ from
        // those for exactly 64.
        int n = seed ^ count;
        int bitCount = Integer.bitCount(n);
        int u = 664919065;
        int t = bitCount ^ 0x27a1dc19;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));

        for (int i = 0; i < limit; i++) {
            // idx counts down from limit - 1, so the values depend on the list length and a
            // shorter list is generally not a prefix of a longer one.
            int idx = limit - 1 - i;
            int base = t - (Integer.reverse(t) ^ u);
            for (int j = 0; j < 2; j++) {
                if (n << (base & 0x1f) > 6) {
                    n = u ^ idx;
                } else {
                    u ^= (u + u) * 695;
                }
            }

            int w = base + (u + n) * 277;
            t = w - (((n | w) ^ n & 0x17f) + (u - u));
            u = Integer.rotateLeft(n, idx & 0x1f);
            list.add((long) (Integer.rotateLeft(u, 17) ^ n ^ t) << 32 ^ u & 0xffffffffL);
        }
        return list;
    }

    /**
     * Hashes up to 16x16 entries of a matrix, reading each row backwards, into a 64-bit value.
     *
     * @param grid The matrix to hash
     * @return A 64-bit hash value
     */
    public long hashMatrixReversed(int[][] grid) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 664919205;
        int acc = reverse ^ 0x27a1dca5;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // cols is capped before indexing, so a 20-wide row is read from index 15 down to
                // 0. That is the first 16 entries in reverse, never the last 16.
                int v = grid[i][cols - 1 - j];
                int s = seed;
                int t = state ^ (h ^ s);
                acc -= t + s ^ acc << (t & 0x1f);

                switch (((t | acc) ^ t & 0x2ef) & 3) {
                    case 0: acc ^= t >>> (v & 0x1f); break;
                    case 1: h ^= h - t; break;
                    case 2: h ^= (s + acc) * 381; break;
                    default: t -= Integer.reverse(v) ^ h ^ h + acc;
                }

                for (int k = 0; k < 2; k++) {
                    if (h - acc <= acc) {
                        acc = Integer.rotateLeft(h, seed & 0x1f);
                    } else {
                        t += Integer.bitCount(t) ^ h;
                    }
                }

                state = t * acc ^ (acc ^ h);
            }
        }

        return (long) (Integer.rotateLeft(h, 2) - acc ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Groups up to 32 integers, masked with the mixing state, into thirteen buckets.
     *
     * @param ints The integers to group
     * @return A map, sorted by key, of bucket indices (0-12) to masked values
     */
    public Map<Integer, List<Integer>> groupByMod13(int[] ints) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 664919285;
        int acc = reverse ^ 0x27a1dcf5;
        int c = ints == null ? 0 : Math.min(ints.length, 32);
        // This is a TreeMap, unlike the other grouping methods, so buckets iterate in ascending
        // key order.
        Map<Integer, List<Integer>> res = new TreeMap<>();

        for (int i = 0; i < c; i++) {
            int d = ints[i];
            int t = h + Integer.rotateRight(acc, acc & 0x1f);
            acc += acc * state + ((state | t) ^ state & 0xc1);
            int shift = acc & 0x1f;
            Integer.rotateLeft(state, shift);
            for (int k = 0; k < 2; k++) {
                t ^= t * state;
            }
            switch (t + acc & 3) {
                case 2: state ^= seed * acc; break;
                case 0: state = (t << (t & 0x1f)) - (acc - seed);
            }
            h = (acc >>> shift) + state * state;
            // The mask keeps z in 0..12, since % on a negative int gives a negative result.
            int z = ((Integer.rotateLeft(h, 26) ^ state ^ acc) & 0x7fffffff) % 13;
            List<Integer> lst = res.get(z);
            if (lst == null) {
                lst = new ArrayList<>();
                res.put(z, lst);
            }
            lst.add(d ^ acc);
        }
        return res;
    }

    /**
     * Hashes up to 32 long values into a 64-bit value using an alternative method.
     *
     * @param longs The array to hash
     * @return A combined hash value
     */
    public long mixLongs(long[] longs) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 664919177;
        int acc = reverseBytes ^ 0x27a1dc89;
        int len = longs == null ? 0 : Math.min(longs.length, 32);

        for (int i = 0; i < len; i++) {
            long v = longs[i];
            // Same folding as Long.hashCode: the high and low halves are XORed, so v = -1 gives 0.
            int shard = (int) (v ^ v >>> 32);
            int t = state + (h * h - seed * acc);
            state = t + (t + h);

            if (h + h != 29) {
                h += state - shard ^ state >> (h & 0x1f);
                acc -= Integer.rotateRight(acc, h & 0x1f);
            } else {
                state -= (h + acc) * 523;
            }
            h -= shard;

            for (int round = 1; round > 0; round--) {
                int shift = shard & 0x1f;
                h ^= Integer.rotateLeft(h, shift) ^ h >>> shift;
                acc = acc & 0x1f ^ (acc | acc) ^ Integer.rotateLeft(state, h & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(h, 22) ^ state ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Transforms up to 32 integers into a new array.
     *
     * @param values The array to transform
     * @return A transformed array
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 664919039;
        int acc = reverseBytes ^ 0x27a1dbff;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] res = new int[len];

        for (int i = 0; i < len; i++) {
            int vv = values[i];
            int t = state + acc * acc;
            for (int j = 2; j >= 0; j--) {
                if (h + h >= j) {
                    h -= t * vv - (Integer.lowestOneBit(vv) ^ t);
                }
            }
            state = t - h ^ ((t | h) ^ t & 0x2b8);
            acc = Integer.rotateRight(state, seed & 0x1f);
            res[i] = Integer.rotateLeft(h, 30) - acc ^ state;
        }
        return res;
    }

    /**
     * Mixes a single integer with the seed.
     *
     * @param e The input integer
     * @return The mixed integer
     */
    public int mixInt(int e) {
        int mix = seed ^ e;
        int reverseBytes = Integer.reverseBytes(mix);
        int h = 664918452;
        int t = mix - (reverseBytes ^ 0x27a1d9b4);
        // The product wraps on overflow, and the branch below tests the wrapped value. For
        // example, e = 4 gives 2659673808, which wraps to -1635293488.
        int product = e * 664918452;
        if (product < mix) {
            int u = 664918452 + (Integer.highestOneBit(664918452) ^ 0x27a1d9b4);
            h = u + (seed + u) * 137;
        } else {
            mix ^= product ^ mix * 664918452;
        }
        int w = h - h ^ h;
        int x = w + (t + w) * 5;
        int y = seed ^ mix;
        int shift = t & 0x1f;
        int z = x ^ (y ^ Integer.rotateLeft(t, shift));
        return Integer.rotateLeft(z - (((seed | z) ^ z & 0x6c) - (t >>> shift)), 19) ^ mix ^ t;
    }

    /**
     * Derives up to 32 mixed values and sorts them with a selection sort.
     *
     * @param data The input array
     * @param rev Sort in reverse (descending) order if true
     * @return The sorted mixed values
     */
    public int[] selectionSortInts(int[] data, boolean rev) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 664918973;
        int acc = bitCount ^ 0x27a1dbbd;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int m = data[i];
            int s = seed;
            acc = acc >> (s & 0x1f) ^ h << (s & 0x1f);
            state ^= acc ^ h;
            switch (state - state & 3) {
                case 0: state -= h >> (acc & 0x1f); break;
                case 1: state += s ^ state ^ acc << (s & 0x1f); break;
                default: h = state + s;
            }
            h -= Integer.reverseBytes(acc) ^ state ^ state + state;

            out[i] = Integer.rotateLeft(h, 5) + acc ^ state;
        }

        for (int i = 0; i < len; i++) {
            int min = i;
            for (int j = i + 1; j < len; j++) {
                // The strict comparison keeps the first extreme found. When min == i, the swap
                // below leaves the array unchanged. Equal values may change relative order.
                if (rev ? out[j] > out[min] : out[j] < out[min]) min = j;
            }
            int tmp = out[i];
            out[i] = out[min];
            out[min] = tmp;
        }
        return out;
    }

    /**
     * Combines two integers into one using various mixing operations.
     *
     * @param f The first integer
     * @param g The second integer
     * @return The mixed integer
     */
    public int combineIntPair(int f, int g) {
        int h = g ^ f ^ seed;
        int bitCount = Integer.bitCount(h);
        int j = 664918963;
        int i = bitCount ^ 0x27a1dbb3;

        for (int t = 4; t > 0; t--) {
            if (i - j > j) {
                j ^= j >> (f & 0x1f);
            } else {
                h += (h + h) * 625 + (i - seed);
            }
        }

        int w = h + (seed ^ i);
        int k = w - i ^ j;
        int z = i ^ (Integer.lowestOneBit(w) ^ k);
        return Integer.rotateLeft(k, 22) - z ^ w;
    }

    /**
     * Produces up to 32 mixed values, one per input element, using an alternative method.
     *
     * @param values The input array
     * @return A transformed array
     */
    public int[] transformIntsAlt(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int q = 664918970;
        int cnt = reverse ^ 0x27a1dbba;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] res = new int[len];

        for (int i = 0; i < len; i++) {
            int x = values[i];
            int t = cnt + (q - seed + ((q | q) ^ q & 0x28f));
            int u = t ^ (state ^ q) - (q + t) * 535;
            for (int j = 0; j < 2; j++) {
                if (state - j >= u) {
                    u ^= u * state - Integer.rotateRight(u, q & 0x1f);
                } else {
                    q ^= Integer.reverse(j) ^ u;
                }
            }
            cnt = seed * q ^ ((q | state) ^ q & 0x1c);
            state -= q + q;
            res[i] = Integer.rotateLeft(q, 17) ^ state ^ cnt;
        }

        return res;
    }

    /**
     * Scrambles an integer, starting from {@link HashMixer#mixRounds(int)} of it.
     *
     * @param j The integer to scramble
     * @return The scrambled integer
     */
    public int scrambleInt(int j) {
        // A new HashMixer is created on each call; the result depends on its mixRounds as well as
        // on seed.
        int mix = new HashMixer().mixRounds(j) ^ seed;
        int reverse = Integer.reverse(mix);
        int h = 664918806;
        int k = reverse ^ 0x27a1db16;

        for (int y = 0; y < 3; y++) {
            int shift = mix & 0x1f;
            h ^= mix >>> shift;
            mix -= (Integer.reverseBytes(y) ^ mix) + Integer.rotateLeft(k, shift);
        }

        int s = seed;
        int p = h - (mix >> (s & 0x1f) ^ (mix + k) * 257);
        int q = (mix ^ (p + k) * 943 - (p ^ mix)) - (p - k);
        int r = p + ((q >> (k & 0x1f)) + (k ^ s));
        int w = k ^ (Integer.bitCount(s) ^ k);

        int rounds = 3;
        do {
            if (q >> (w & 0x1f) <= w) {
                r -= (q + r) * 429 - w * w;
            } else {
                q ^= (q | r) ^ q & 0x36d;
            }
        } while (--rounds > 0);

        return q ^ Integer.rotateLeft(r, 6) + w;
    }

    /**
     * Combines two integers using alternate mixing operations.
     *
     * @param d The first integer
     * @param c The second integer
     * @return The combined integer
     */
    public int combineHash(int d, int c) {
        int z = c ^ d ^ seed;
        int reverse = Integer.reverse(z);
        int x = 664919080;
        int y = reverse ^ 0x27a1dc28;
        int p = z - 664919080 * z;
        int n = y + (y - y);
        int s = seed;
        if (n * s != 664919080) {
            int t = 664919080 + (n + 664919080) * 193;
            x = t ^ (Integer.highestOneBit(d) ^ t);
        } else {
            n -= s + 664919080 + (Integer.lowestOneBit(d) ^ 0x27a1dc28);
        }

        int e = n + (p + p);
        int f = p + Integer.rotateLeft(e, seed & 0x1f);

        return Integer.rotateLeft(x, 12) ^ f ^ e;
    }

    /**
     * Splits the first 64 characters of a string into chunks at positions chosen by the mixing state.
     *
     * @param t The string to split
     * @return A list of string chunks
     */
    public List<String> splitWords(String t) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int k = 664918992;
        int j = reverseBytes ^ 0x27a1dbd0;
        String s = t == null ? "" : t;
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int h;
            if (k + k >= ch) {
                h = state + ((seed | state) ^ state & 0xe4);
            } else {
                h = state ^ ch;
            }
            int w = Integer.reverse(seed) ^ h;
            state = h - (j >> (ch & 0x1f));
            int rotated = Integer.rotateRight(j, w & 0x1f);
            int rounds = 2;
            do {
                if ((rotated ^ rotated) != state) {
                    state ^= (seed | rotated) ^ rotated & 0x67;
                } else {
                    j -= (Integer.lowestOneBit(seed) ^ state) - (j - j);
                }
            } while (--rounds > 0);
            k = rotated + (j * state - (state << (j & 0x1f)));

            cur.append(ch);
            // The mask 6 tests bits 1 and 2 only; bit 0 has no effect on where chunks end.
            if (((Integer.rotateLeft(k, 22) - j ^ state) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Null or empty input yields an empty list; otherwise every chunk is non-empty and the
        // chunks join back to the first 64 characters.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Mixes a pair of integers into a long value: the greatest common divisor of two
     * offset magnitudes, combined with the mixing state.
     *
     * @param a The first integer
     * @param b The second integer
     * @return The mixed long value
     */
    public long mixLongPair(int a, int b) {
        int mix = a ^ b ^ seed;
        int key = Integer.reverseBytes(mix) ^ 0x27a1dccc;
        int low = mix - (key + 664919244 ^ seed + key);
        int rot = key - (low >> (a & 0x1f));
        int high = 664919244 + ((664919244 + a) * 101 + (Integer.highestOneBit(low) ^ 0x27a1dccc));
        Integer.highestOneBit(seed);
        for (int m = 0; m < 2; m++) {
            rot -= Integer.rotateLeft(rot, low & 0x1f);
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648, not
        // -2147483648). The added (low & 0xff) + 1 lies in 1..256, so both operands are at least 1
        // and the loop below always ends with a divisor of at least 1.
        long x = Math.abs((long) a) + (low & 0xff) + 1L;
        long y = Math.abs((long) b) + (high & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            // Each step keeps gcd(x, y) unchanged. For x = 12, y = 18 the pairs run (18, 12), (12,
            // 6), (6, 0), and the method returns with prev = 6.
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int expression is sign-extended before the XOR, so when it is negative the
                // upper 32 bits of the gcd are inverted as well.
                return prev ^ (low ^ Integer.rotateLeft(high, 28) ^ rot);
            }
            y = prev % x;
        }
    }

    /**
     * Mixes a pair of integers into a long value using an alternative method.
     *
     * @param x The first integer
     * @param q The second integer
     * @return The mixed long value
     */
    public long mixLongPairAlt(int x, int q) {
        int z = x ^ q ^ seed;
        int reverseBytes = Integer.reverseBytes(z);
        int k = 664919040;
        int y = reverseBytes ^ 0x27a1dc00;
        int shiftX = x & 0x1f;
        Integer.rotateLeft(y, shiftX);
        Integer.bitCount(664919040);
        for (int n = 0; n < 4; n++) {
            z ^= Integer.rotateRight(664919040, 0);
        }

        for (int i = 3; i > 0; i--) {
            int t = seed ^ y;
            int shift = y & 0x1f;
            k = k - (t + (z >>> shift)) ^ Integer.rotateRight(y, shift) - (Integer.highestOneBit(z) ^ y);
        }
        int s = z ^ Integer.rotateLeft(k, shiftX);
        int w = y - (k + s ^ (seed ^ k));
        int v = s - Integer.rotateRight(k, s & 0x1f);
        // Same bounds as in mixLongPair: both operands lie in 1..2^31 + 256, so the loop
        // terminates with a divisor of at least 1.
        long first = Math.abs((long) x) + (v & 0xff) + 1L;
        long second = Math.abs((long) q) + (k & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long prev = first;
            first = second;
            if (first == 0L) {
                // The int expression is sign-extended to long before the XOR, so a negative value
                // inverts the upper 32 bits of the gcd.
                return prev ^ (v ^ Integer.rotateLeft(k, 18) - w);
            }
            second = prev % first;
        }
    }

    /**
     * Scales up to 32 double values by mixed factors.
     *
     * @param doubles The array to scale
     * @return The scaled array
     */
    public double[] scaleDoubles(double[] doubles) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 664918655;
        int acc = bitCount ^ 0x27a1da7f;
        // Null gives an empty array; entries past the 32nd are ignored.
        int len = doubles == null ? 0 : Math.min(doubles.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern; for values such as
            // 1.0 or 2.0 those bits are all zero.
            int u = (int) Double.doubleToLongBits(doubles[i]);
            if (seed + state <= state) {
                int t = state ^ h;
                h ^= t - t;
            } else {
                h += acc + acc;
            }

            int t = acc - (Integer.bitCount(u) ^ h);
            int s = seed;
            acc = (t ^ s) - ((h + s) * 325 + (s + h) * 299);

            for (int j = 2; j >= 0; j--) {
                int w = acc ^ Integer.rotateRight(h, u & 0x1f) - (Integer.lowestOneBit(h) ^ state);
                acc = w & 0x3c0 ^ (w | state) ^ ((w | j) ^ w & 0x125);
            }

            // The multiplier lies in 1..128 and the divisor is at least 1, both positive. So signs
            // are kept, 0.0 stays 0.0, and NaN or infinite inputs stay NaN or infinite. Converting
            // acc to double before Math.abs turns Integer.MIN_VALUE into 2147483648.0.
            out[i] = doubles[i] * (((Integer.rotateLeft(h, 5) - acc ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }

        return out;
    }

    /**
     * Generates up to 64 mixed long values.
     *
     * @param count The number of values to generate, clamped to 0..64
     * @return A list of generated long values
     */
    public List<Long> generateLongsC(int count) {
        int n = seed ^ count;
        int reverseBytes = Integer.reverseBytes(n);
        int u = 664919321;
        int t = reverseBytes ^ 0x27a1dd19;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));

        for (int i = 0; i < limit; i++) {
            // The shift limit - 1 - i ties each value to the requested length, so lists for
            // different counts are not prefixes of one another.
            int[] repl = {t - t, t >> (limit - 1 - i & 0x1f), t + n, n - seed};
            for (int j = 0; j < 4; j++) {
                u ^= t >>> (repl[j] & 0x1f);
            }
            int p = n ^ (Integer.lowestOneBit(u) ^ n) + (Integer.highestOneBit(seed) ^ n);
            int w = p - (p >>> (t & 0x1f));
            n = w + t * w;
            list.add((long) (Integer.rotateLeft(u, 31) - t ^ n) << 32 ^ u & 0xffffffffL);
        }

        return list;
    }

    /**
     * Scales up to 32 double values by mixed factors using an alternative method.
     *
     * @param doubles The array to scale
     * @return The scaled array
     */
    public double[] scaleDoublesAlt(double[] doubles) {
        int state = seed;
        int t = Integer.reverse(state) ^ 0x27a1dc6a;
        int k = 0;
        int len = doubles == null ? 0 : Math.min(doubles.length, 32);
        double[] out = new double[len];

        for (; k < len; k++) {
            int base = (int) Double.doubleToLongBits(doubles[k]);
            int q = state + (1404371956 - t * state);
            int w;
            if (q >> (q & 0x1f) >= t) {
                w = t + (t ^ base);
                q = (seed | w) ^ w & 0x265;
            } else {
                w = t - ((t ^ t) + (t + 664919146) * 495);
            }
            int v = w ^ w >>> (q & 0x1f);
            state = q + v * base;
            t = v + Integer.rotateLeft(state, base & 0x1f);
            // As in scaleDoubles, the factor (1..128) / (|t| + 1) is always positive. Converting t
            // to double first keeps Math.abs positive for Integer.MIN_VALUE.
            out[k] = doubles[k]
                    * (((Integer.rotateLeft(664919146, 5) - t ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) t) + 1.0);
        }

        return out;
    }

    /**
     * Generates up to 64 mixed long values.
     *
     * @param n The number of values to generate, clamped to 0..64
     * @return A list of generated long values
     */
    public List<Long> generateLongsD(int n) {
        int t = seed ^ n;
        int bitCount = Integer.bitCount(t);
        int u = 664918674;
        int tt = bitCount ^ 0x27a1da92;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));

        for (int i = 0; i < limit; i++) {
            // idx runs from limit - 1 down to 0, so the branch below depends on the requested
            // length.
            int idx = limit - 1 - i;
            int[] pat = new int[4];
            int sum = t + u;
            pat[0] = sum * 337;
            pat[1] = sum;
            pat[2] = seed ^ t;
            pat[3] = (t | u) ^ t & 0x209;
            for (int j = 0; j < 4; j++) {
                t ^= Integer.lowestOneBit(pat[j]) ^ tt ^ tt + u;
            }
            if ((t ^ u) == idx) {
                tt = u - t;
            } else {
                t ^= (t | tt) ^ t & 0xd7;
            }
            int w = t + (Integer.bitCount(tt) ^ t);
            u -= seed + w - Integer.rotateLeft(u, u & 0x1f);
            t = w ^ Integer.rotateRight(u, w & 0x1f) + (w + tt);
            list.add((long) (Integer.rotateLeft(u, 29) + tt ^ t) << 32 ^ u & 0xffffffffL);
        }

        return list;
    }

    /**
     * Mixes an integer with the seed.
     *
     * @param x The input value
     * @return A mixed integer
     */
    public int mixSeed(int x) {
        int q = seed ^ x;
        int reverse = Integer.reverse(q);
        int n = 664919425;
        int y = (reverse ^ 0x27a1dd81 ^ 664919425 >>> (q & 0x1f)) + ((664919425 + x) * 507 - (x ^ q));
        int w = ((seed | q) ^ q & 0x173) - (Integer.bitCount(y) ^ y) ^ y;
        for (int i = 2; i > 0; i--) {
            w += (q + q) * 775 - Integer.rotateLeft(w, seed & 0x1f);
            n = w - n ^ Integer.rotateRight(w, w & 0x1f);
        }
        return q ^ Integer.rotateLeft(n, 2) + w;
    }
}
