package app.hash54;

import app.hash69.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer, string, byte-array and collection mixing functions.
 * Inputs are capped in length, and null inputs are treated as empty.
 */
public final class IntMixer {

    /**
     * Every method reads this field and none writes it. Each result therefore depends only on the
     * arguments and on seed at call time, and changing seed changes every output.
     */
    public int seed = 147929;
    public final long stamp;

    public IntMixer() {
        stamp = 356092599L;
    }

    /**
     * Returns min(max(count, 0), 64) longs, so a negative count gives an empty list. count is also
     * mixed into the start state, so a call with 100 yields 64 values that depend on 100, not on
     * 64.
     */
    public List<Long> longSequence(int count) {
        int x = seed ^ count;
        int reverse = Integer.reverse(x);
        int y = 356092751;
        int z = reverse ^ 0x15398b4f;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int k = 0; k < n; k++) {
            int t = x + z * z;
            z -= (t | y) ^ t & 0x203;
            t -= z - t;
            y ^= seed + z;
            z ^= t + z;
            x = t - (y * t ^ (Integer.lowestOneBit(k) ^ z));
            // Shift binds tighter than &, and & tighter than ^, so this is (high << 32) ^ (y &
            // 0xffffffffL). The mask stops sign extension. With y = -1 an unmasked -1L would flip
            // every high bit. Masked, it is 0x00000000ffffffffL and touches only the low half. The
            // other long results are packed the same way.
            list.add((long) (Integer.rotateLeft(y, 31) - z ^ x) << 32 ^ y & 0xffffffffL);
        }
        return list;
    }

    /**
     * Folds only the first 32 elements, visiting them from index n - 1 down to 0. Null or empty
     * input returns the packed start state.
     */
    public long foldLongs(long[] values) {
        int x = seed;
        int reverse = Integer.reverse(x);
        int y = 356093335;
        int z = reverse ^ 0x15398d97;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int k = 0; k < n; k++) {
            long value = values[n - 1 - k];
            // Folds the high and low halves into one int. For example, 0x0000000100000002L gives 1
            // ^ 2 = 3, and the half-swapped 0x0000000200000001L folds to the same 3.
            int folded = (int) (value ^ value >>> 32);
            int t = x - (x ^ z);
            x = t ^ (z + folded) * 413 - Integer.rotateRight(t, t & 0x1f);
            z = y ^ y;
            int base = seed;
            int branch = x + base & 3;
            if (branch != 0) {
                if (branch != 1) {
                    x = (y | base) ^ y & 0x3b8;
                } else {
                    z += Integer.rotateLeft(x, x & 0x1f);
                }
            } else {
                y -= Integer.reverse(x) ^ z;
            }
            for (int j = 0; j < 2; j++) {
                if ((seed + z) * 655 == j) {
                    z += y + folded + (Integer.reverse(z) ^ z);
                } else {
                    y ^= y + y;
                }
            }
        }
        return (long) (Integer.rotateLeft(y, 21) ^ x ^ z) << 32 ^ y & 0xffffffffL;
    }

    /**
     * first and second enter the start state only through XOR, so swapping them changes nothing
     * there. Only branch 1 reads first again, and only on that path does argument order matter.
     */
    public int combine(int first, int second) {
        int reverseBytes = Integer.reverseBytes(second ^ first ^ seed);
        int y = 356093385;
        int z = reverseBytes ^ 0x15398dc9;
        int rotated = Integer.rotateLeft(z, z & 0x1f);
        int w = z + (rotated - z + (z + z));
        int branch = ((w | w) ^ w & 0x26b) & 3;
        if (branch != 0) {
            if (branch != 1) {
                rotated ^= w * rotated - (rotated ^ 0x15398dc9);
            } else {
                y = 356093385 - (rotated - first ^ 0x731b9200);
            }
        } else {
            rotated += 356093385 >>> (w & 0x1f) ^ 0xcb220fce;
        }
        return w - y ^ w ^ (Integer.rotateLeft(y, 24) ^ rotated);
    }

    /**
     * Splits the first 64 characters, read last to first, into chunks. Joining the list gives that
     * prefix reversed, so "abc" joins to "cba". Null or empty text gives an empty list.
     */
    public List<String> splitReversed(String text) {
        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 356093052;
        int z = reverseBytes ^ 0x15398c7c;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int k = 0; k < n; k++) {
            char ch = text.charAt(n - 1 - k);
            for (int j = 0; j < 2; j++) {
                z -= seed ^ x;
                y ^= Integer.rotateLeft(x, j & 0x1f);
            }
            int t = z - (seed + y) * 977;
            int u = x ^ x - x;
            z = t + (Integer.highestOneBit(ch) ^ u);
            int branch = (y + u) * 77 & 3;
            if (branch != 0) {
                int v;
                if (branch != 1) {
                    if (branch == 2) {
                        z += Integer.bitCount(seed) ^ u;
                    } else if (branch == 3) {
                        z = Integer.rotateRight(u, z & 0x1f);
                    } else {
                        v = y + z;
                        u ^= v;
                    }
                } else {
                    v = Integer.rotateLeft(u, u & 0x1f);
                    u ^= v;
                }
            } else {
                u += u ^ z;
            }
            x = u - (u + ch) * 131;
            y = x + ch;
            // Each chunk gets its character before the close test, so no chunk is ever empty. A
            // chunk closes when the low three bits of the mixed value are zero.
            builder.append(ch);
            // close the current chunk when the mixed state says so
            if (((Integer.rotateLeft(y, 11) ^ x ^ z) & 7) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Keeps the trailing partial chunk; nothing is added when the last character already
        // closed one.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Reads at most 16 rows and 16 columns per row, each row right to left. Null rows are skipped
     * without touching the state.
     */
    public long hashMatrix(int[][] matrix) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x15398e40;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = matrix[r][cols - 1 - c];
                    y ^= (x + 356093504) * 33 ^ x * y;
                    for (int j = 0; j < 4; j++) {}
                    int t = value - 307331520;
                    x = t - (t - t ^ (t + t) * 161);
                }
            }
        }
        // Only the high half depends on the input; the low 32 bits are always those of the
        // constant.
        return (long) (Integer.rotateLeft(356093504, 28) + y ^ x) << 32 ^ 356093504 & 0xffffffffL;
    }

    /**
     * Returns 8 counters. Each of the first 64 characters adds 1 to 4 to one counter, so the total
     * lies between n and 4n; "abc" sums to somewhere in 3..12. Null or empty text gives all zeros.
     */
    public int[] charHistogram(String text) {
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int y = 356093381;
        int z = bitCount ^ 0x15398dc5;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] counts = new int[8];
        for (int k = 0; k < n; k++) {
            char ch = text.charAt(n - 1 - k);
            y = (y ^ Integer.bitCount(ch)) >>> (z & 0x1f) ^ ((seed | z) ^ z & 0x283) ^ x >>> (x & 0x1f);
            int t = ch + y;
            int u;
            if (t * 429 <= 18) {
                z -= ((y | x) ^ y & 0x35e) + (y + y);
                u = Integer.rotateLeft(y, y & 0x1f) - (Integer.reverse(seed) ^ x);
            } else {
                u = t * 83 ^ y - x;
            }
            x ^= u;
            // Clearing the sign bit keeps the index in 0..7. Java's % keeps the dividend's sign,
            // so -5 % 8 would be -5 and throw.
            counts[((Integer.rotateLeft(y, 9) + z ^ x) & 0x7fffffff) % 8] += (z & 3) + 1;
        }
        return counts;
    }

    /**
     * Same 16 by 16 cap as hashMatrix, but each row is read left to right.
     */
    public long digestMatrix(int[][] matrix) {
        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 356093389;
        int z = reverseBytes ^ 0x15398dcd;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = matrix[r][c];
                    int t = seed + x + Integer.rotateRight(x, value & 0x1f);
                    int branch = seed + z & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            z = (x + t) * 47;
                        } else {
                            x += (z | x) ^ z & 0x15a;
                        }
                    } else {
                        z -= (t + z) * 307 - (z + z);
                    }
                    int u = z + z * value;
                    z = u ^ x * x + Integer.rotateLeft(u, u & 0x1f);
                    y = (Integer.bitCount(value) ^ t) + (z << (t & 0x1f));
                }
            }
        }
        return (long) (Integer.rotateLeft(y, 1) - z ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Returns one scaled value for each of the first 32 inputs; null gives an empty array.
     */
    public double[] scaleDoubles(double[] values) {
        int x = seed;
        int y = 0x15398bad ^ Integer.reverseBytes(x);
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[n];
        for (int k = 0; k < n; k++) {
            // The int cast keeps only the low 32 bits of the bit pattern. Doubles that differ only
            // in sign, exponent or high mantissa bits therefore feed the same word into the
            // mixing.
            int bits = (int) Double.doubleToLongBits(values[k]);
            int t = y + x;
            if (((y | t) ^ y & 0x257) > 12) {
                y += (x + t) * 141;
                x += t ^ y;
            } else {
                x = t + t ^ t * 657;
            }
            y ^= (bits | y) ^ y & 0x2cf ^ t + bits;
            int u = t - (x - y ^ ((y | x) ^ y & 0x258));
            // The factor is 1..128 divided by |y| + 1. y is widened to double before abs because
            // Math.abs(Integer.MIN_VALUE) on an int stays negative, while as a double it is
            // 2147483648. Both parts are positive, so each output keeps its input's sign, and
            // zeros, NaN and infinities pass through unchanged.
            result[k] = values[k] * (((Integer.rotateLeft(u, 10) ^ x ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return result;
    }

    /**
     * Mixes the first 32 values and then sorts the mixed results, not the inputs. Comparisons are
     * signed, so negative results sort below positive ones.
     */
    public int[] mixAndSelectionSort(int[] values, boolean descending) {
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int y = 356093320;
        int z = bitCount ^ 0x15398d88;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[n];
        for (int k = 0; k < n; k++) {
            int value = values[k];
            int t = y >> (x & 0x1f);
            int u = Integer.lowestOneBit(seed) ^ t;
            y = u + ((u >>> (seed & 0x1f)) + (z + u) * 907);
            if ((y ^ y) < t) {
                t += value ^ t ^ (z + t) * 771;
                z -= Integer.highestOneBit(z) ^ t;
            } else {
                y -= Integer.rotateLeft(z, value & 0x1f);
            }
            x = t - ((y << (t & 0x1f)) + (y ^ t));
            int branch = (Integer.lowestOneBit(seed) ^ z) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        x = (z + y) * 809;
                    } else {
                        int base = seed;
                        x = Integer.rotateLeft(z, base & 0x1f) ^ ((z | base) ^ z & 0x291);
                    }
                } else {
                    y ^= (x + z) * 41;
                }
            } else {
                y += x * y;
            }
            result[k] = Integer.rotateLeft(y, 14) - z ^ x;
        }
        // selection sort of the mixed values
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Descending picks the largest remaining value, otherwise the smallest. Ties keep
                // the earlier index as best.
                if (descending ? result[j] > result[best] : result[j] < result[best]) {
                    best = j;
                }
            }
            int tmp = result[i];
            result[i] = result[best];
            result[best] = tmp;
        }
        return result;
    }

    /**
     * The result keeps the source map's iteration order. A null key or value becomes the string
     * "null" through String.valueOf. Each suffix depends on every earlier entry, so the same key
     * gets a different suffix at a different position. If two built keys coincide, the later put
     * replaces the earlier one and the result has fewer entries than the input.
     */
    public Map<String, String> rekeyMap(Map<String, String> map, String prefix) {
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int y = 356093387;
        int z = bitCount ^ 0x15398dcb;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int base = seed;
            z ^= x - base + base * z;
            for (int j = 0; j < 4; j++) {
                if ((z ^ x) <= y) {
                    z -= (y + hash) * 17;
                } else {
                    x -= Integer.rotateLeft(y, y & 0x1f) - (z ^ j);
                }
            }
            int t = y - (y - x);
            y = t + (seed + t) * 219;
            x = z >>> (z & 0x1f);
            // toHexString prints the int as unsigned hex without leading zeros, 1 to 8 digits. For
            // example, -1 gives "ffffffff" and 31 gives "1f", so prefix "p" with key "a" would
            // become "pa1f".
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(y, 19) + z ^ x),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    public int[] transformInts(int[] values) {
        int x = seed;
        int reverse = Integer.reverse(x);
        int y = 356093549;
        int z = reverse ^ 0x15398e6d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[n];
        for (int k = 0; k < n; k++) {
            int value = values[k];
            int branch = ((z | value) ^ z & 0x328) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    x += seed ^ z ^ z >> (z & 0x1f);
                } else {
                    x -= (seed + x) * 811 + (z + x) * 677;
                }
            } else {
                z -= (Integer.reverse(x) ^ y) - (Integer.reverse(y) ^ z);
            }
            int t = (y | y) ^ y & 0x60;
            int base = seed;
            x -= t - (x - base);
            int u = y + (z >> (value & 0x1f));
            z ^= z - x;
            y = u + (u + base - (u ^ base)) + ((z | x) ^ z & 0x335);
            result[k] = Integer.rotateLeft(y, 8) - z ^ x;
        }
        return result;
    }

    /**
     * Same cap and signed ordering as mixAndSelectionSort, but sorted by insertion.
     */
    public int[] mixAndInsertionSort(int[] values, boolean descending) {
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int y = 356092724;
        int z = bitCount ^ 0x15398b34;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[n];
        for (int k = 0; k < n; k++) {
            int value = values[k];
            if ((x ^ seed) < z) {
                Integer.rotateLeft(z, y & 0x1f);
            } else {
                z = y - y;
            }
            int t = z + value;
            int base = seed;
            int u = t + (z ^ base) ^ (z ^ y) - (base + z);
            x = u - (z - u);
            z = z + ((z | x) ^ z & 0x17b) + (y >>> (value & 0x1f));
            y -= x - y - (z + z) * 509;
            result[k] = Integer.rotateLeft(y, 6) ^ x ^ z;
        }
        // insertion sort of the mixed values
        for (int i = 1; i < n; i++) {
            int key = result[i];
            int j;
            // The strict comparison stops at equal values, so equal results keep their relative
            // order.
            for (j = i - 1; j >= 0 && (descending ? result[j] < key : result[j] > key); j--) {
                result[j + 1] = result[j];
            }
            // The loop exits one slot below the gap, so j is stepped up to the insertion point.
            // When nothing moved, key goes back to index i.
            j++;
            result[j] = key;
        }
        return result;
    }

    /**
     * Output length is the input length capped at 32. Bytes are signed, so 0xFF enters the
     * arithmetic as -1, and the final cast keeps only the low 8 bits.
     */
    public byte[] encodeBytes(byte[] data, int key) {
        int x = key ^ seed;
        int bitCount = Integer.bitCount(x);
        int y = 356093305;
        int z = bitCount ^ 0x15398d79;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[n];
        for (int k = 0; k < n; k++) {
            byte value = data[k];
            int t = y + (y - x);
            int u = z + (z + z);
            y = t ^ (t + value) * 497 + (u + u);
            Integer.rotateRight(x, x & 0x1f);
            Integer.rotateLeft(x, value & 0x1f);
            for (int j = 0; j < 3; j++) {
                u += Integer.highestOneBit(x) ^ u;
            }
            x ^= value * u;
            z = u - (((u | x) ^ u & 0x3e2) - Integer.rotateLeft(u, seed & 0x1f));
            result[k] = (byte) (Integer.rotateLeft(y, 7) - z ^ x);
        }
        return result;
    }

    /**
     * Keys are 0..12 and appear only once used, in ascending order because the map is a TreeMap.
     * Each list holds value ^ z rather than the input, in input order.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] values) {
        int x = seed;
        int reverse = Integer.reverse(x);
        int y = 356092766;
        int z = reverse ^ 0x15398b5e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int k = 0; k < n; k++) {
            int value = values[k];
            if ((y ^ y) != value) {
                x -= (y | x) ^ y & 0x292;
                z ^= (y + y) * 993;
            } else {
                y ^= Integer.rotateLeft(z, value & 0x1f);
            }
            y = (y ^ Integer.rotateLeft(y, y & 0x1f) + (z - z)) - ((z ^ x) - (Integer.reverse(z) ^ z));
            z -= y;
            x ^= Integer.reverseBytes(value) ^ z;
            // The sign bit is cleared so % 13 cannot produce a negative key.
            int bucket = ((Integer.rotateLeft(y, 15) + z ^ x) & 0x7fffffff) % 13;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(value ^ z);
        }
        return buckets;
    }

    /**
     * Keys are 0..9, ordered by first use because the map is a LinkedHashMap. Each list stores
     * value ^ z.
     */
    public Map<Integer, List<Integer>> bucketOrdered(int[] values) {
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int y = 356093225;
        int z = bitCount ^ 0x15398d29;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int k = 0; k < n; k++) {
            int value = values[k];
            int rounds = 4;
            do {
                z += z * value ^ ((z | value) ^ z & 0x37a);
                x += Integer.rotateLeft(z, rounds & 0x1f);
            } while (--rounds > 0);
            int shift = value & 0x1f;
            int t = ((x | y) ^ y & 0x17d) - (z >>> shift);
            z = (y + y) * 427 - (z + z) * 25;
            int branch = (Integer.highestOneBit(t) ^ t) & 3;
            if (branch != 0) {
                if (branch == 1) {
                    y -= Integer.rotateRight(t, shift);
                }
            } else {
                z += t + y;
            }
            x = y - z;
            int bucket = ((Integer.rotateLeft(y, 2) + z ^ x) & 0x7fffffff) % 10;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(value ^ z);
        }
        return buckets;
    }

    public int[] scrambleInts(int[] values) {
        int x = seed;
        int reverse = Integer.reverse(x);
        int y = 356092838;
        int z = reverse ^ 0x15398ba6;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[n];
        for (int k = 0; k < n; k++) {
            int value = values[k];
            int branch = (x + y) * 707 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        z -= x * y - (Integer.bitCount(y) ^ x);
                    } else {
                        x -= Integer.rotateRight(x, seed & 0x1f);
                    }
                } else {
                    y += y - y + Integer.rotateRight(z, seed & 0x1f);
                }
            } else {
                x ^= z - z;
            }
            int t = z - (Integer.rotateLeft(z, seed & 0x1f) + z * x);
            int u = Integer.reverseBytes(t) ^ y;
            int shift = x & 0x1f;
            z = t ^ u - Integer.rotateLeft(y, shift);
            y -= (Integer.highestOneBit(value) ^ y) - (seed + z);
            for (int round = 0; round < 4; round++) {
                if ((Integer.lowestOneBit(x) ^ z) <= z) {
                    z += Integer.reverseBytes(y) ^ x;
                } else {
                    z ^= (y << (y & 0x1f)) - (x >> shift);
                }
            }
            result[k] = Integer.rotateLeft(y, 29) - z ^ x;
        }
        return result;
    }

    /**
     * Reads the first 32 values last to first, folding each into one int the same way as
     * foldLongs.
     */
    public long digestLongs(long[] values) {
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int y = 356093208;
        int z = bitCount ^ 0x15398d18;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int k = 0; k < n; k++) {
            long value = values[n - 1 - k];
            int folded = (int) (value ^ value >>> 32);
            int rounds = 4;
            int base;
            // The do-while body always runs at least once, which is what makes base definitely
            // assigned for its uses below the loop. A plain while loop would not compile here.
            do {
                y += x * x + (z + x) * 341;
                int t = z * y;
                base = seed;
                z = t + (x ^ base);
            } while (--rounds > 0);
            int[] parts = new int[3];
            int u = x - (((x | x) ^ x & 0x6d) - (z - base));
            int v = u - ((z | u) ^ z & 0x3db);
            y -= (y << (base & 0x1f)) - ((folded | y) ^ y & 0x1da);
            x = v ^ Integer.rotateLeft(v, base & 0x1f) + (z + v);
            parts[0] = (z + x) * 307;
            parts[1] = x - z;
            parts[2] = y + z;
            for (int j = 0; j < 3; j++) {
                z += (Integer.lowestOneBit(x) ^ z) + (Integer.reverseBytes(parts[j]) ^ x);
            }
        }
        return (long) (Integer.rotateLeft(y, 17) ^ x ^ z) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Works like splitReversed, but a chunk closes when bits 0 and 2 of the mixed value are both
     * clear.
     */
    public List<String> chunkReversed(String text) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x15398c60;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int k = 0; k < n; k++) {
            char ch = text.charAt(n - 1 - k);
            Integer.rotateRight(356093024, x & 0x1f);
            for (int j = 0; j < 3; j++) {
                y ^= Integer.rotateLeft(356093024, 0);
            }
            int t = (x ^ (y ^ y)) - (Integer.bitCount(seed) ^ 0x15398c60 ^ Integer.rotateRight(y, 0));
            int u = t + Integer.rotateRight(356093024, t & 0x1f);
            y = y - ((u | 0x15398c60) ^ u & 0x17) ^ (356093024 - seed ^ Integer.rotateLeft(u, ch & 0x1f));
            if (y + y > y) {
                x = u - ((seed + 356093024) * 423 + 356093024 * y);
            } else {
                x = u & 0x24 ^ (u | 1);
            }
            builder.append(ch);
            if (((Integer.rotateLeft(356093024, 15) - y ^ x) & 5) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    public int combinePair(int first, int second) {
        int x = second ^ first ^ seed;
        int bitCount = Integer.bitCount(x);
        int y = 356092932;
        int z = bitCount ^ 0x15398c04;
        int t = z ^ ((z | 0x15398c04) ^ z & 0x1b);
        int rounds = 2;
        do {
            y -= (y ^ y) + (x + first) * 415;
            x ^= t ^ x;
        } while (--rounds > 0);
        int u = t + (Integer.reverseBytes(seed) ^ x);
        return (seed | u) ^ u & 0x1f ^ Integer.rotateLeft(y, 10) + (u - (y << (y & 0x1f)));
    }

    /**
     * first is read again in every round, so the two arguments do not play the same part.
     */
    public int mixPair(int first, int second) {
        int x = second ^ first ^ seed;
        int y = Integer.reverse(x) ^ 0x15398e7b;
        int z = x ^ 0x9b39c72e;
        int rounds = 3;
        do {
            y = (y & 0x149 ^ (y | first)) - (z + z);
            z ^= (z ^ y) + Integer.rotateLeft(356093563, seed & 0x1f);
        } while (--rounds > 0);
        int t = Integer.reverseBytes(356093563) ^ y;
        return z ^ Integer.rotateLeft(356093563 + t * t, 19) + t * z;
    }

    public long gcdMix(int first, int second) {
        int x = first ^ second ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x15398ba3;
        int base = seed;
        int z = (y ^ base) + (x - 356092835);
        int t = x - (z + base) * 553;
        int u = y + (y - t - (y ^ first));
        if (u - t != t) {
            u -= z - u;
            t ^= (z | first) ^ z & 0x155;
        } else {
            z += (t + t) * 51;
        }
        int v = u - (t ^ t ^ u * u);
        int w = t + (z << (v & 0x1f) ^ base + v);
        // Widening to long before abs keeps Integer.MIN_VALUE at 2147483648 rather than negative.
        // Adding 0..255 and then 1 makes both operands at least 1, so the loop never divides by
        // zero and always ends.
        long dividend = Math.abs((long) first) + (w & 0xff) + 1L;
        long divisor = Math.abs((long) second) + (z & 0xff) + 1L;
        // Euclid's algorithm; the gcd is folded with the mixed state
        while (true) {
            // Worked example: operands 13 and 19 step through (19, 13), (13, 6), (6, 1) and (1,
            // 0), leaving previous = 1. When the dividend is the smaller one, the first pass only
            // swaps the pair.
            long previous = dividend;
            dividend = divisor;
            if (dividend == 0L) {
                // The int on the right is sign-extended to long, so a negative mix also flips
                // every high bit of the gcd.
                return previous ^ (w ^ Integer.rotateLeft(z, 22) ^ v);
            }
            divisor = previous % dividend;
        }
    }

    /**
     * Returns -1 when values is null or empty, or when no step matches. Indices past 31 are never
     * checked.
     */
    public int findMatch(int[] values, int target) {
        int x = seed ^ target;
        int y = Integer.reverseBytes(x) ^ 0x15398c15;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int k = 0; k < n; k++) {
            int value = values[k];
            int t = y + ((Integer.highestOneBit(356092949) ^ 0x15398c15) - (y - y));
            int u = t + ((seed ^ 0x15398c15) + (t ^ x));
            Integer.lowestOneBit(x);
            for (int j = 0; j < 4; j++) {
                x = (seed | u) ^ u & 0x31d;
            }
            int shift = value & 0x1f;
            x ^= Integer.rotateLeft(u, shift) - (x << 21);
            int v = u ^ (u * 356092949 ^ Integer.rotateLeft(x, u & 0x1f));
            int w;
            if ((Integer.bitCount(356092949) ^ x) >= x) {
                w = v ^ v >>> (seed & 0x1f);
                x -= (356092949 >>> shift) - (0x15398c15 ^ x);
            } else {
                w = (v | 0x15398c15) ^ 0x11;
            }
            y = w + (value ^ x);
            // remembers the last index whose mixed state equals the target
            if ((Integer.rotateLeft(356092949, 15) - y ^ x) == target) {
                found = k;
            }
        }
        return found;
    }

    /**
     * Splits the first 64 characters in reading order; a chunk closes when bits 1 and 2 of the
     * mixed value are clear.
     */
    public String[] splitToArray(String text) {
        int x = seed;
        int reverse = Integer.reverse(x);
        int y = 356092783;
        int z = reverse ^ 0x15398b6f;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int k = 0; k < n; k++) {
            char ch = text.charAt(k);
            for (int j = 0; j < 4; j++) {
                int base = seed;
                z = z + base ^ (base * y ^ (Integer.highestOneBit(j) ^ x));
            }
            int branch = (x ^ z) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    x -= branch != 2 ? (x | y) ^ x & 0x1d7 : y * z + Integer.rotateLeft(y, ch & 0x1f);
                } else {
                    y ^= x - x - (Integer.reverse(z) ^ z);
                }
            } else {
                z += z + y;
            }
            int t = x - (seed ^ y);
            int u = z + y;
            int v = t ^ u - u * 947;
            y += Integer.highestOneBit(ch) ^ v;
            x = v * y ^ ((z | y) ^ z & 0x3cc);
            builder.append(ch);
            if (((Integer.rotateLeft(y, 10) ^ x ^ z) & 6) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * count is clamped to 0..64 as in longSequence, and the unclamped value still seeds the state.
     */
    public List<Long> longSeries(int count) {
        int x = seed ^ count;
        int y = 0x15398af8 ^ Integer.bitCount(x);
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int k = 0; k < n; k++) {
            x -= y * k + (Integer.lowestOneBit(k) ^ x);
            int rotated = Integer.rotateLeft(y, y >> (y & 0x1f) & 0x1f);
            int rounds = 2;
            do {
                y += (x + k) * 541;
                x -= (x + x) * 721;
            } while (--rounds > 0);
            int t = (rotated - x << (y & 0x1f)) - (Integer.reverse(y) ^ y);
            list.add((long) (Integer.rotateLeft(t, 1) + y ^ x) << 32 ^ t & 0xffffffffL);
        }
        return list;
    }

    /**
     * Produces one output character for each of the first 64 input characters, in input order.
     */
    public String encodeString(String text) {
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int y = 356093257;
        int z = bitCount ^ 0x15398d49;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int k = 0; k < n; k++) {
            char ch = text.charAt(k);
            z ^= (seed | x) ^ x & 0x14a;
            int t = x - (y ^ y);
            int u;
            if (Integer.rotateRight(y, z & 0x1f) == 29) {
                u = ((y | ch) ^ y & 0x31d) - (t - y);
                z = (u ^ y) - (y << (u & 0x1f));
            } else {
                u = t ^ ((t | ch) ^ t & 0x92 ^ (y ^ t));
            }
            y -= (ch + z) * 361;
            x = u - (Integer.rotateRight(y, z & 0x1f) - (seed ^ u));
            for (int j = 0; j < 3; j++) {
                z = (z + seed) * 261;
            }
            // printable output character in the range 32..95
            builder.append((char) (((Integer.rotateLeft(y, 9) + z ^ x) & 0x3f) + 32));
        }
        return builder.toString();
    }

    public long gcdDigest(int first, int second) {
        int x = first ^ second ^ seed;
        int y = Integer.bitCount(x) ^ 0x15398bbc;
        int z = 0x15398bbc ^ (Integer.bitCount(first) ^ y) - 712185720;
        int t = x - y;
        int u = y ^ (Integer.reverseBytes(y) ^ y);
        int rounds = 2;
        do {
            if (u - rounds == rounds) {
                t = Integer.rotateRight(u, z & 0x1f);
            } else {
                u = (u >>> (rounds & 0x1f)) + (z - t);
            }
        } while (--rounds > 0);
        int v;
        if ((u + first) * 437 != z) {
            t = (t + seed) * 893;
            v = z + t + ((z | u) ^ z & 0x2ff);
        } else {
            v = t * t;
        }
        int w = t - v;
        // Both operands are at least 1, for the same reason as in gcdMix.
        long dividend = Math.abs((long) first) + (w & 0xff) + 1L;
        long divisor = Math.abs((long) second) + (z & 0xff) + 1L;
        // Euclid's algorithm; the gcd is folded with the mixed state
        while (true) {
            long previous = dividend;
            dividend = divisor;
            if (dividend == 0L) {
                return previous ^ (w ^ Integer.rotateLeft(z, 28) + u);
            }
            divisor = previous % dividend;
        }
    }

    /**
     * Reads the first 64 characters last to first; key is XORed with seed before mixing.
     */
    public int hashReversed(String text, int key) {
        int x = key ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 356092764;
        int z = reverseBytes ^ 0x15398b5c;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int k = 0; k < n; k++) {
            char ch = text.charAt(n - 1 - k);
            int t = z * y - (z + z) * 495;
            if ((y + y) * 335 < 0) {
                y = x >> (y & 0x1f) ^ x >> (ch & 0x1f);
            } else {
                x -= seed + t - Integer.rotateRight(y, 0);
            }
            y = Integer.rotateRight(t, seed & 0x1f) + (Integer.bitCount(ch) ^ t);
            z = t - (x + ch) * 11;
            int u = x ^ z + x;
            int branch = u + u & 3;
            // rotated is written only on the paths that read it and carries nothing from one
            // character to the next.
            int rotated;
            if (branch != 0) {
                if (branch == 1) {
                    int base = seed;
                    u += Integer.reverseBytes(base) ^ u ^ z * base;
                } else if (branch != 2) {
                    y -= seed * z;
                } else {
                    rotated = Integer.rotateRight(y, ch & 0x1f);
                    y = rotated ^ y;
                }
            } else {
                rotated = u ^ ch;
                y = rotated ^ y;
            }
            x = u ^ (u - y ^ z - seed);
        }
        return Integer.rotateLeft(y, 23) - z ^ x;
    }

    /**
     * Produces one character in 32..95 (0x3f + 32 = 95) for each of the first 64 characters, in
     * reversed order.
     */
    public String encodeReversed(String text) {
        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 356093534;
        int z = reverseBytes ^ 0x15398e5e;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int k = 0; k < n; k++) {
            char ch = text.charAt(n - 1 - k);
            int t = x + ch;
            y = y + (y + x ^ t) + (z - ch);
            x = t * 951 ^ (z ^ z);
            for (int j = 0; j < 4; j++) {
                x ^= (x | y) ^ x & 0x1d8;
            }
            builder.append((char) (((Integer.rotateLeft(y, 3) - z ^ x) & 0x3f) + 32));
        }
        return builder.toString();
    }

    public long gcdFold(int first, int second) {
        int x = first ^ second ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x15398b6e;
        int z;
        if ((Integer.bitCount(356092782) ^ y) >= 10) {
            int base = seed;
            y -= 356092782 - base;
            z = x - first + (Integer.lowestOneBit(base) ^ y);
        } else {
            z = Integer.bitCount(x) ^ x;
        }
        int t = x * z - Integer.rotateRight(y, y & 0x1f);
        int u = t + (z + t + Integer.rotateRight(z, t & 0x1f));
        int base = seed;
        int v = u + u * base;
        int mask = y | z;
        int branch = (y & 0x176 ^ mask) & 3;
        int w;
        if (branch != 0) {
            if (branch == 1) {
                y = z - v;
            } else if (branch == 2) {
                z -= Integer.rotateRight(z, base & 0x1f);
            } else {
                w = (z & 0x54 ^ mask) - Integer.rotateLeft(z, z & 0x1f);
                z ^= w;
            }
        } else {
            w = v * z ^ y - v;
            z ^= w;
        }
        // Both operands are at least 1, for the same reason as in gcdMix.
        long dividend = Math.abs((long) first) + (v & 0xff) + 1L;
        long divisor = Math.abs((long) second) + (z & 0xff) + 1L;
        // Euclid's algorithm; the gcd is folded with the mixed state
        while (true) {
            long previous = dividend;
            dividend = divisor;
            if (dividend == 0L) {
                return previous ^ (v ^ Integer.rotateLeft(z, 22) + y);
            }
            divisor = previous % dividend;
        }
    }

    /**
     * Output length is the input length capped at 32; null data gives an empty array.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int x = key ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 356092679;
        int z = reverseBytes ^ 0x15398b07;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[n];
        for (int k = 0; k < n; k++) {
            byte value = data[k];
            int t = x - ((y | y) ^ y & 0x17f);
            int u = z - (Integer.lowestOneBit(y) ^ y);
            y ^= Integer.lowestOneBit(y);
            for (int j = 0; j < 3; j++) {
                t -= seed + u;
                u -= y - u;
            }
            z = u + ((y + y) * 963 + (u >> (t & 0x1f)));
            // In two's-complement int arithmetic, value + z == z holds exactly when value is 0,
            // even if the sum overflows. So this branch is taken only for zero bytes.
            if (value + z == z) {
                y = y + z + (t << (z & 0x1f));
                x = t ^ z - t;
            } else {
                x = t + (t ^ y);
            }
            result[k] = (byte) (Integer.rotateLeft(y, 27) ^ x ^ z);
        }
        return result;
    }

    /**
     * Same 16 by 16 cap; each row is read right to left, and null rows are skipped.
     */
    public long foldMatrix(int[][] matrix) {
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int y = 356093393;
        int z = bitCount ^ 0x15398dd1;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = matrix[r][cols - 1 - c];
                    for (int round = 0; round < 3; round++) {
                        y ^= z - seed;
                        x ^= x ^ y;
                    }
                    int t = y - (Integer.rotateRight(y, value & 0x1f) + (x + x) * 177);
                    int u = z - (t + x - ((z | value) ^ z & 0x3b5));
                    y = t + (x - seed);
                    if ((Integer.reverseBytes(u) ^ x) < x) {
                        u ^= Integer.reverse(y) ^ y ^ Integer.rotateLeft(x, seed & 0x1f);
                        y ^= y + u ^ x - y;
                    } else {
                        x ^= Integer.rotateLeft(u, u & 0x1f);
                    }
                    int v = u + (Integer.reverseBytes(value) ^ u);
                    z = v ^ (Integer.bitCount(y) ^ v);
                }
            }
        }
        return (long) (Integer.rotateLeft(y, 14) - z ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Reversed like encodeReversed, with each output character in 32..95.
     */
    public String scrambleReversed(String text) {
        int x = seed;
        int reverse = Integer.reverse(x);
        int y = 356093149;
        int z = reverse ^ 0x15398cdd;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int k = 0; k < n; k++) {
            char ch = text.charAt(n - 1 - k);
            int t = z + (y * y ^ ((z | ch) ^ z & 0x23c));
            if (x >= 0) {
                x += ((y | t) ^ y & 0x7e) - (y + y) * 415;
            } else {
                y ^= t ^ t;
            }
            x ^= (Integer.reverseBytes(t) ^ t) - y * ch;
            int u = t - ((x | y) ^ x & 0x372);
            z = u + (ch ^ u);
            builder.append((char) (((Integer.rotateLeft(y, 17) + z ^ x) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Builds a new MixHasher on each call; the result depends on its hashInt output as well as on
     * seed.
     */
    public int mixWithHasher(int value) {
        int hashed = new MixHasher().hashInt(value);
        int x = seed ^ hashed;
        int y = Integer.bitCount(x) ^ 0x15398ae4;
        int base = seed;
        int z = 0x15398ae4 ^ ((x | y) ^ x & 0x14f) - (x >>> (base & 0x1f));
        int t = (z - base ^ (z ^ z)) - (x + y) * 31;
        int u = t ^ (t + x) * 479;
        int v = x - ((u | base) ^ u & 0x298);
        int w = y + ((hashed | u) ^ u & 0x1bf);
        int r = Integer.rotateLeft(w, w & 0x1f) + (v - u) ^ u;
        for (int j = 0; j < 3; j++) {
            if (Integer.rotateLeft(v, v & 0x1f) >= j) {
                w -= (v + v) * 857;
            } else {
                r = (w + w) * 525;
            }
        }
        return Integer.rotateLeft(r, 5) ^ v ^ w;
    }

    /**
     * Same rules as rekeyMap: source order is kept, null keys and values become "null", and a
     * coinciding built key overwrites the earlier entry.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int x = seed;
        int reverse = Integer.reverse(x);
        int y = 356093533;
        int z = reverse ^ 0x15398e5d;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            z ^= x + z - (y ^ x);
            y += hash ^ z;
            for (int j = 0; j < 3; j++) {
                x += Integer.rotateRight(x, seed & 0x1f) + seed * x;
            }
            int rounds = 3;
            int t = (seed | y) ^ y & 0x3df;
            x = Integer.highestOneBit(x) ^ y ^ t;
            do {
                z ^= z - y ^ y + y;
                y = (y ^ z) + ((y | y) ^ y & 0x7b);
            } while (--rounds > 0);
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(y, 12) ^ x ^ z),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Reversed like splitReversed; a chunk closes when the low two bits of the mixed value are
     * clear.
     */
    public String[] splitReversedToArray(String text) {
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int y = 356092981;
        int z = bitCount ^ 0x15398c35;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int k = 0; k < n; k++) {
            char ch = text.charAt(n - 1 - k);
            y = y - y * y - ((x | ch) ^ x & 0x37e);
            if (y * z >= ch) {
                y -= x * ch + (x + y);
                z += x - z;
            } else {
                x ^= seed ^ z;
            }
            z = (z ^ ch) + x * x;
            builder.append(ch);
            if (((Integer.rotateLeft(y, 27) + z ^ x) & 3) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    public long gcdHash(int first, int second) {
        int x = first ^ second ^ seed;
        int bitCount = Integer.bitCount(x);
        int y = bitCount ^ 0x15398d5b;
        // The branch depends only on a constant, so every call takes the same path.
        int branch = Integer.rotateRight(356093275, 27) & 3;
        int rounds = 2;
        if (branch != 0) {
            if (branch != 1) {
                int step;
                if (branch != 2) {
                    if (branch == 3) {
                        y -= bitCount + (seed + 356093275);
                    } else {
                        step = Integer.rotateLeft(y, x & 0x1f);
                        y += step;
                    }
                } else {
                    step = 356093275 * first ^ x - x;
                    y += step;
                }
            } else {
                y ^= (Integer.highestOneBit(first) ^ 0x15398d5b) + x * first;
            }
        } else {
            x = x & 0x398 ^ (x | y) ^ (Integer.highestOneBit(356093275) ^ 0x15398d5b);
        }
        int z = x ^ y + x;
        int shift = first & 0x1f;
        int t = y - Integer.rotateLeft(y, shift);
        do {
            z -= 356093275 * t;
            t = t - z ^ ((t | 0x15398d5b) ^ t & 0x351);
        } while (--rounds > 0);
        int rotated = Integer.rotateLeft(z, shift);
        long dividend = Math.abs((long) first) + (z & 0xff) + 1L;
        // The divisor uses a fixed 91 rather than mixed state, so it is always |second| + 92,
        // which is at least 92.
        long divisor = Math.abs((long) second) + 91 + 1L;
        // Euclid's algorithm; the gcd is folded with the mixed state
        while (true) {
            long previous = dividend;
            dividend = divisor;
            if (dividend == 0L) {
                return previous ^ (z ^ Integer.rotateLeft(356093275, 28) - rotated);
            }
            divisor = previous % dividend;
        }
    }

    /**
     * Splits the first 64 characters in reading order; a chunk closes when the low three bits of
     * the mixed value are zero.
     */
    public List<String> splitChunks(String text) {
        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 356093168;
        int z = reverseBytes ^ 0x15398cf0;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int k = 0; k < n; k++) {
            char ch = text.charAt(k);
            int t = z - (Integer.highestOneBit(z) ^ y);
            y ^= Integer.rotateLeft(t, t & 0x1f);
            int u = t - x * y;
            for (int j = 0; j < 2; j++) {
                if (u * x >= x) {
                    x -= seed * x - y * x;
                } else {
                    u -= (Integer.reverseBytes(y) ^ y) - (Integer.reverse(seed) ^ y);
                }
            }
            int v;
            if (Integer.rotateRight(x, u & 0x1f) < y) {
                v = u ^ Integer.rotateRight(u, ch & 0x1f) + (Integer.reverseBytes(y) ^ x);
                x ^= Integer.rotateRight(v, x & 0x1f);
            } else {
                v = u ^ (seed + y) * 169;
            }
            z = v + ((y | v) ^ y & 0x350);
            builder.append(ch);
            if (((Integer.rotateLeft(y, 3) ^ x ^ z) & 7) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    public List<Long> longChain(int count) {
        int x = seed ^ count;
        int reverse = Integer.reverse(x);
        int y = 356092842;
        int z = reverse ^ 0x15398baa;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int k = 0; k < n; k++) {
            // k runs up to 63, so the masked distance repeats every 32 steps, matching how int
            // rotation reduces distances.
            int shift = k & 0x1f;
            y += Integer.rotateRight(x, shift) ^ z * y;
            for (int step = 3; step >= 0; step--) {
                if ((Integer.reverseBytes(step) ^ z) < x) {
                    x += Integer.highestOneBit(y) ^ x;
                } else {
                    x ^= Integer.rotateRight(y, seed & 0x1f) ^ (Integer.reverseBytes(step) ^ y);
                }
            }
            z += Integer.rotateRight(x, shift);
            x *= y;
            list.add((long) (Integer.rotateLeft(y, 9) ^ x ^ z) << 32 ^ y & 0xffffffffL);
        }
        return list;
    }

    public byte[] transformBytes(byte[] data, int key) {
        int x = key ^ seed;
        int bitCount = Integer.bitCount(x);
        int y = 356093092;
        int z = bitCount ^ 0x15398ca4;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[n];
        for (int k = 0; k < n; k++) {
            byte value = data[k];
            if (y << (seed & 0x1f) != 8) {
                z += (Integer.reverseBytes(value) ^ z) - Integer.rotateRight(z, x & 0x1f);
            } else {
                x += y;
            }
            int t = y + value * y;
            y = t + (z - t);
            int u = x + (z + z ^ z * z);
            int shift = y & 0x1f;
            x = u - (Integer.rotateRight(u, shift) ^ y << shift);
            z -= y - y;
            result[k] = (byte) (Integer.rotateLeft(y, 8) - z ^ x);
        }
        return result;
    }

    public int mixInt(int value) {
        int x = seed ^ value;
        int y = Integer.reverseBytes(x) ^ 0x15398bf3;
        int z;
        if ((y ^ value) != x) {
            int base = seed;
            int t = 356092915 + (356092915 * base - (y - base));
            z = t - (t - y);
        } else {
            z = 356092915 * seed;
        }
        int u = Integer.lowestOneBit(x) ^ z;
        int branch = Integer.rotateRight(u, seed & 0x1f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    z = (x ^ value) - z * value;
                } else {
                    z += z - u;
                }
            } else {
                u -= x >>> (u & 0x1f);
            }
        } else {
            z -= Integer.rotateLeft(z, z & 0x1f);
        }
        int v = (Integer.highestOneBit(value) ^ x) - (z << (x & 0x1f));
        return v ^ Integer.rotateLeft(z, 11) ^ u + ((z + z) * 105 + (z ^ v));
    }

    /**
     * Caps input at 32 values and insertion-sorts the mixed results with signed comparison.
     */
    public int[] mixAndSortInts(int[] values, boolean descending) {
        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 356093419;
        int z = reverseBytes ^ 0x15398deb;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[n];
        for (int k = 0; k < n; k++) {
            int t = y + (z - values[k]);
            int u = x - ((Integer.reverseBytes(x) ^ z) - (Integer.reverseBytes(x) ^ x));
            y = t + (seed * u ^ u - z);
            for (int j = 0; j < 4; j++) {
                u -= (y + z) * 119;
            }
            x = u - Integer.rotateLeft(z, z & 0x1f);
            result[k] = Integer.rotateLeft(y, 11) - z ^ x;
        }
        // insertion sort of the mixed values
        for (int i = 1; i < n; i++) {
            int key = result[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? result[j] < key : result[j] > key); j--) {
                result[j + 1] = result[j];
            }
            j++;
            result[j] = key;
        }
        return result;
    }

    /**
     * Produces one character in 32..95 for each of the first 64 characters, in input order.
     */
    public String scrambleString(String text) {
        int x = seed;
        int reverse = Integer.reverse(x);
        int y = 356092722;
        int z = reverse ^ 0x15398b32;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int k = 0; k < n; k++) {
            char ch = text.charAt(k);
            x -= Integer.rotateLeft(y, z & 0x1f);
            Integer.rotateLeft(z, seed & 0x1f);
            for (int j = 0; j < 2; j++) {
                x = y ^ z;
            }
            z = ((z | y) ^ z & 0x1ae) - z * z;
            int rounds = 2;
            do {
                z = z << (y & 0x1f) == x ? seed * x ^ z - ch : Integer.rotateRight(y, z & 0x1f) ^ z;
            } while (--rounds > 0);
            y += z;
            builder.append((char) (((Integer.rotateLeft(y, 30) ^ x ^ z) & 0x3f) + 32));
        }
        return builder.toString();
    }

    public byte[] mixBytes(byte[] data, int key) {
        int x = key ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 356093474;
        int z = reverseBytes ^ 0x15398e22;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[n];
        for (int k = 0; k < n; k++) {
            byte value = data[k];
            int t = z ^ Integer.rotateLeft(x, value & 0x1f);
            z = t + (y - y ^ Integer.rotateLeft(y, t & 0x1f));
            int u = (z ^ value) - (y + z) * 701;
            y = x - u ^ u * u;
            int rounds = 3;
            do {
                if ((Integer.lowestOneBit(y) ^ z) != y) {
                    z = ((x | value) ^ x & 0x157) + Integer.rotateRight(y, z & 0x1f);
                } else {
                    y -= Integer.bitCount(z) ^ z;
                }
            } while (--rounds > 0);
            result[k] = (byte) (Integer.rotateLeft(y, 14) - z ^ x);
        }
        return result;
    }

    public byte[] maskBytes(byte[] data, int key) {
        int x = key ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 356092850;
        int z = reverseBytes ^ 0x15398bb2;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[n];
        for (int k = 0; k < n; k++) {
            byte value = data[k];
            int t = z - (Integer.rotateRight(x, y & 0x1f) ^ (Integer.lowestOneBit(seed) ^ y));
            int u = t * t ^ y + y;
            y += u * y - (x << (seed & 0x1f));
            z = u + (Integer.bitCount(x) ^ y);
            Integer.rotateLeft(x, seed & 0x1f);
            for (int j = 0; j < 4; j++) {
                z ^= Integer.reverse(z);
            }
            result[k] = (byte) (Integer.rotateLeft(y, 5) ^ x ^ z);
        }
        return result;
    }

    /**
     * Reads the first 64 characters in order; key is XORed with seed before mixing.
     */
    public int hashString(String text, int key) {
        int x = key ^ seed;
        int reverse = Integer.reverse(x);
        int y = 356092978;
        int z = reverse ^ 0x15398c32;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int k = 0; k < n; k++) {
            char ch = text.charAt(k);
            x ^= z * y ^ (Integer.reverse(seed) ^ x);
            int t = y * ch;
            z = Integer.rotateLeft(x, seed & 0x1f);
            if ((Integer.highestOneBit(y) ^ z) == y) {
                y ^= t;
            } else {
                x ^= y + y - Integer.rotateRight(z, y & 0x1f);
            }
            int u = y - (Integer.rotateRight(x, ch & 0x1f) ^ ch * y);
            y = u ^ z - x + Integer.rotateLeft(x, u & 0x1f);
        }
        return Integer.rotateLeft(y, 2) + z ^ x;
    }
}
