package app.hash116;

import app.hash85.MixHasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Hashing and mixing helpers driven by a fixed start state. */
public final class MixHasher7 {
    /**
     * Value the no-argument constructor copies into state, so every new instance starts from the
     * same mix and returns the same outputs for the same inputs.
     */
    private static final int START_STATE = 586336;
    private static final long SALT = 430060511L;
    /**
     * Public and not final, so callers may change it between calls. Every method reads it when it
     * runs and none of them writes it, so a change affects all later results.
     */
    public int state;
    public final long salt;

    public MixHasher7() { this.state = START_STATE; this.salt = SALT; }

    /**
     * Mixes a, b and state into h and k, then runs Euclid's algorithm on two positive longs built
     * from a and b. The result is the GCD XORed with a last int mix.
     */
    public long mixPair(int a, int b) {
        int h = a ^ b ^ state;
        int bits = Integer.bitCount(h) ^ 0x19a23695;
        int g = (Integer.rotateLeft(430061205, 21) >= 27 ? 860122409 : 430061205 + (Integer.reverseBytes(1) ^ h))
                + (state * h - (bits + a));
        int k = g - ((bits >>> (bits & 31)) - (h ^ g));
        int m = (h | h) ^ h & 910;
        // Both operands are at least 1: the absolute value of the widened int, plus a byte from 0
        // to 255, plus 1. Widening first means Integer.MIN_VALUE gives 2147483648 rather than
        // overflowing, and the loop never starts with y equal to zero.
        long x = Math.abs((long) a) + (long) (h & 255) + 1L;
        long y = Math.abs((long) b) + (long) (k & 255) + 1L;
        // Euclid's algorithm. For x=12 and y=18: t=12 gives (18,12), t=6 gives (12,6), t=0 gives
        // (6,0). The loop stops with x=6, the GCD.
        while (y != 0) {
            long t = x % y;
            x = y;
            y = t;
        }
        // + binds tighter than ^, so this is h ^ (rotateLeft(k,10) + m). That int is sign-extended
        // to long before the XOR, so a negative mix sets every bit of the high 32.
        return x ^ (h ^ Integer.rotateLeft(k, 10) + m);
    }

    /**
     * Returns min(length, 32) ints, or an empty array for null. acc, h and g carry over from one
     * element to the next, so each output depends on all earlier iterations.
     */
    public int[] mixArray(int[] values) {
        int acc = state;
        int h = 430060851;
        int g = Integer.reverse(acc) ^ 0x19a23533;
        int[] result = new int[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < result.length; i++) {
            int v = values[i];
            int t = acc ^ (h >>> (g & 31)) - (acc + g) * 865;
            h = (h + g) * 685 - (g << (state & 31));
            // Runs twice with the same st, taking two more values from t.
            for (int k = 0; k < 2; k++) {
                int st = state;
                t -= h + st + Integer.rotateRight(h, st & 31);
            }
            acc = t ^ state * g;
            result[i] = Integer.rotateLeft(h, 5) + g ^ acc;
        }
        return result;
    }

    /**
     * Returns min(length, 32) ints, or an empty array for null. The element value enters g on the
     * line that updates g at the end of each iteration, and g carries forward, so each output also
     * depends on earlier inputs.
     */
    public int[] scrambleArray(int[] values) {
        int acc = state;
        int h = 430061263;
        int g = Integer.reverse(acc) ^ 0x19a236cf;
        int[] result = new int[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < result.length; i++) {
            int v = values[i];
            int st = state;
            int x = h - (acc >>> (st & 31) ^ acc >>> (st & 31));
            h = x + x - (x ^ g);
            int t = 4;
            // The post-decrement test passes for t = 4, 3, 2 and 1, so the body runs four times.
            while (t-- > 0) {
                h += h ^ acc;
                acc ^= (g >>> (acc & 31)) + h * h;
            }
            for (int j = 0; j < 2; j++) {
                // Arithmetic shift leaves acc unchanged when h&31 is 0 or acc is 0 or -1. Only
                // those cases take the else branch.
                if (acc >> (h & 31) != acc) {
                    h += acc * acc;
                } else {
                    g += g - acc - (state + acc);
                }
            }
            g += acc - v ^ h - g;
            // Parsed as (rotateLeft(h,28) + g) ^ acc.
            result[i] = Integer.rotateLeft(h, 28) + g ^ acc;
        }
        return result;
    }

    /**
     * Spreads the first 64 characters over five weighted buckets. Null or empty input returns five
     * zeros.
     */
    public int[] bucketCounts(String s) {
        int acc = state;
        int h = Integer.bitCount(acc) ^ 0x19a23463;
        int len = Math.min(s == null ? 0 : s.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < len; i++) {
            int g = h + (Integer.rotateLeft(acc, s.charAt(i) & 31) ^ (Integer.lowestOneBit(state) ^ 0x19a23463));
            if (430060643 - g <= 26) {
                g ^= acc * g;
            } else {
                acc += acc ^ acc;
            }
            int x = g ^ (acc - acc ^ g >> (g & 31));
            h = x + acc * x;
            // Masking with 2147483647 clears the sign bit, so the remainder is in 0..4. Each
            // character adds 1 to 4, so the total lies between len and 4*len; "ab" gives a sum
            // from 2 to 8.
            buckets[((Integer.rotateLeft(430060643, 21) + h ^ acc) & 2147483647) % 5] += (h & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds two ints and state into one int without loops. Only a and the bit count of the
     * combined value drive the mix.
     */
    public int mixInts(int a, int b) {
        int h = b ^ a ^ state;
        int bits = Integer.bitCount(h);
        int base = 430060963;
        int g = bits ^ 0x19a235a3;
        int sh = g & 31;
        int m = (h ^ Integer.rotateLeft(h, sh)) + (((0x19a235a3 | g) ^ 0xa2) + (a ^ 0x19a235a3))
                - (g + 430060963 ^ g >> sh);
        int d = g - g;
        int r;
        if (d <= 1) {
            r = g - ((g + m) * 157 - d);
            base = -430060963;
        } else {
            r = m >>> (m & 31);
        }
        // Parsed as (rotateLeft(base,1) - r) ^ m, using whichever base the branch above left.
        return Integer.rotateLeft(base, 1) - r ^ m;
    }

    /**
     * Builds a ten-bin weighted histogram over the first 64 characters. The low two bits of g ^
     * state choose one of four update rules for each character.
     */
    public int[] charHistogram(String s) {
        int acc = state;
        int h = 430060572;
        int g = Integer.reverseBytes(acc) ^ 0x19a2341c;
        int len = Math.min(s == null ? 0 : s.length(), 64);
        int[] hist = new int[10];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int st = state;
            int sel = (g ^ st) & 3;
            if (sel == 0) {
                h -= acc * h;
            } else if (sel == 1) {
                acc += h * g - ((g | g) ^ g & 0x32a);
            } else if (sel == 2) {
                h -= (acc + g) * 97 + (g - h);
            } else {
                acc ^= Integer.rotateRight(acc, st & 31) - (g >>> (acc & 31));
            }
            int p = g + ((acc | g) ^ acc & 0x3b2);
            acc ^= h + p;
            int w = p ^ (Integer.lowestOneBit(state) ^ p ^ (p ^ p));
            h ^= w - c;
            // Four rounds fold the character into acc and w before g is refreshed from them.
            for (int j = 0; j < 4; j++) {
                acc -= (h + c) * 433 + Integer.rotateLeft(acc, acc & 31);
                w ^= w - h;
            }
            g = w * acc - (Integer.reverse(state) ^ h);
            // Clearing the sign bit keeps idx in 0..9. Each character then adds a weight from 1 to
            // 4, taken from the low bits of g.
            int idx = ((Integer.rotateLeft(h, 3) ^ acc ^ g) & 2147483647) % 10;
            hist[idx] = hist[idx] + (g & 3) + 1;
        }
        return hist;
    }

    /**
     * Counts up to the first 32 keys. Each is stored as its trimmed text, with null read as an
     * empty string, plus a hex tag from the chained mix.
     */
    public Map<String, Integer> countStrings(String[] keys) {
        int acc = state;
        int h = 430061266;
        int g = Integer.reverseBytes(acc) ^ 0x19a236d2;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String raw = keys[i];
            if (raw != null) {
                raw.hashCode();
            }
            int m = (g + h) * 289;
            int rot = Integer.rotateRight(acc, h & 31);
            int x = Integer.reverseBytes(m) ^ acc ^ rot;
            int st = state;
            int y = acc ^ st;
            g = x + (Integer.bitCount(st) ^ y ^ x >> (x & 31));
            h = (acc * y ^ g * acc ^ y) + (Integer.highestOneBit(state) ^ acc);
            // The tag is a 5-bit value from 0 to 31 in unpadded lowercase hex, so 17 gives "11"
            // and 5 gives "5". The same text can be counted under different tags, and null and ""
            // share a base.
            String key = (keys[i] == null ? "" : keys[i].trim()) + Integer.toHexString((Integer.rotateLeft(h, 29) + g ^ acc) & 31);
            Integer prev = counts.get(key);
            // LinkedHashMap keeps the order in which keys were first seen. A key that appears
            // again has its count raised, so two inputs that both become "a3" give {"a3"=2}.
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * First derives up to 32 mixed ints from the inputs and the chained state, then sorts those
     * derived values, not the inputs. Null input returns an empty array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int acc = state;
        int h = 430060628;
        int g = Integer.reverse(acc) ^ 0x19a23454;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[n];
        for (int i = 0; i < n; i++) {
            int x = g - values[i] - (g & 585 ^ (state | g));
            int y = (Integer.bitCount(x) ^ h) + Integer.rotateLeft(acc, state & 31);
            int st = state;
            int z = y - st + (y ^ st);
            g = (acc >> (st & 31)) - (Integer.bitCount(st) ^ x) + x;
            // The left shift by state&31 can drop high bits and change the sign before the signed
            // comparison.
            if (z << (state & 31) > g) {
                int w = g * z - ((g | z) ^ g & 300);
                acc = w ^ (z ^ w);
            } else {
                acc -= z + acc;
            }
            h = g >> (acc & 31) ^ Integer.highestOneBit(acc);
            result[i] = Integer.rotateLeft(h, 24) - g ^ acc;
        }
        // insertion sort
        for (int i = 1; i < result.length; i++) {
            int key = result[i];
            int j = i - 1;
            // Strict comparisons stop at equal values, and descending flips the test. Ascending on
            // [3,1,2]: key 1 moves 3 right to give [1,3,2], then key 2 moves 3 right to give
            // [1,2,3].
            while (j >= 0 && (descending ? result[j] < key : result[j] > key)) {
                result[j + 1] = result[j];
                j--;
            }
            // j+1 is the slot just after the last element that stays before key, or 0 if every
            // earlier element moved.
            result[j + 1] = key;
        }
        return result;
    }

    /**
     * Returns count longs, with count clamped to 0..64, so zero or a negative count gives an empty
     * list. count also enters the starting x, so it shapes every element as well as the list's
     * length.
     */
    public List<Long> longSequence(int count) {
        int x = state ^ count;
        int h = 430060963;
        int g = Integer.reverseBytes(x) ^ 0x19a235a3;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // Runs from n-1 down to 0, and feeds the position from the end into d and e.
            int rev = n + -1 - i;
            int t;
            if (h + g == x) {
                x = (Integer.lowestOneBit(state) ^ g) + (h >> (h & 31));
                t = g * h;
            } else {
                t = g - h + x * g;
            }
            int u = g ^ t;
            int m = (x + h) * 447;
            int st = state;
            x = m ^ (u >>> (st & 31) ^ ((m | st) ^ m & 0x1ba));
            int d = x - rev;
            int e = u - ((u >>> (rev & 31)) + d);
            h += (Integer.reverseBytes(st) ^ e) + (h - e);
            g = d - (x << (state & 31));
            // The mix goes into the upper 32 bits. h & 4294967295L widens h without sign
            // extension, so the low word holds h's bits exactly; h=-1 fills only the low word.
            out.add((long) (Integer.rotateLeft(h, 29) ^ x ^ g) << 32 ^ h & 4294967295L);
        }
        return out;
    }

    /**
     * Counts up to 32 keys in the same way as the other counting methods, except that each key's
     * String.hashCode, or 0 for null, feeds g.
     */
    public Map<String, Integer> countKeys(String[] keys) {
        int acc = state;
        int h = 430061048;
        int g = Integer.reverse(acc) ^ 0x19a235f8;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int kh = keys[i] == null ? 0 : keys[i].hashCode();
            int x = g ^ Integer.rotateLeft(h, g & 31) + Integer.rotateRight(g, acc & 31);
            if ((h + h) * 311 >= acc) {
                acc = h - h - (x + h) * 167;
                h -= x * acc + ((h | h) ^ h & 0xe7);
            }
            int y = acc * h;
            int z = h - h;
            int st = state;
            int m = y ^ z - (h + st) * 969;
            int p = m + h;
            acc += h + h ^ p;
            // The else branch runs only when m ^ acc is exactly 1.
            if ((m ^ acc) != 1) {
                h = Integer.rotateLeft(h, st & 31) - p * 235 ^ h;
            } else {
                acc ^= (Integer.lowestOneBit(st) ^ h) + (acc ^ acc);
            }
            g = h - kh ^ (h ^ h);
            // Same 5-bit hex tag scheme, from 0 to 1f, appended to the trimmed key.
            String key = (keys[i] == null ? "" : keys[i].trim()) + Integer.toHexString((Integer.rotateLeft(h, 7) - g ^ acc) & 31);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Returns min(length, 32) ints, or an empty array for null. Each output comes from acc, h and
     * g as they stand after that element's round.
     */
    public int[] transformInts(int[] values) {
        int acc = state;
        int h = 430061458;
        int g = Integer.bitCount(acc) ^ 0x19a23792;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int st = state;
            acc ^= acc >>> (st & 31);
            h -= (acc + h) * 29 ^ h - g;
            Integer.rotateRight(h, st & 31);
            Integer.lowestOneBit(acc);
            // Two rounds add the same acc-derived amount to g.
            for (int k = 0; k < 2; k++) {
                g += acc * acc - (acc + acc);
            }
            g -= h * g;
            result[i] = Integer.rotateLeft(h, 17) ^ acc ^ g;
        }
        return result;
    }

    /**
     * Each call seeds the mix with mixOne(x) from a new MixHasher4, then combines that seed with
     * state. The result depends on what that class returns.
     */
    public int hashSingle(int x) {
        int seed = new MixHasher4().mixOne(x);
        int g = state ^ seed;
        int h = Integer.bitCount(g) ^ 0x19a2374c;
        int m = (0x19a2374c | state) ^ 64 ^ (h + g) * 785;
        // This comparison decides whether m and g are stirred further or h is multiplied by m.
        if (h - seed < g) {
            m += (m >> (h & 31)) + Integer.rotateRight(m, seed & 31);
            g -= (h | g) ^ h & 710;
        } else {
            h += m * h;
        }
        int p = h ^ (state ^ m);
        int sh = seed & 31;
        int q = g >> sh ^ p << (m & 31);
        int rot = Integer.rotateLeft(p, sh);
        int st = state;
        int r = rot - (q + st) * 495 ^ m;
        // The inner subtraction is rotated left by 15, then the sum with p is XORed with q.
        return Integer.rotateLeft(r - (((p | p) ^ p & 0x2b1) + Integer.rotateLeft(r, st & 31)), 15) + p ^ q;
    }

    /**
     * Folds up to 32 longs into one 64-bit value. Null or empty input packs the starting h, g and
     * acc.
     */
    public long hashLongs(long[] values) {
        int acc = state;
        int h = 430060749;
        int g = Integer.reverse(acc) ^ 0x19a234cd;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // XORs the high and low halves, the same fold Long.hashCode uses, so each long is cut
            // to 32 bits before mixing.
            int vh = (int) (v ^ (v >>> 32));
            int x = acc ^ ((acc | h) ^ acc & 0x5f ^ g + acc);
            // & 3 leaves 0..3, so one of the first four branches always runs.
            int sel = (Integer.lowestOneBit(vh) ^ h) & 3;
            if (sel == 0) {
                x *= g;
            } else if (sel == 1) {
                x -= (h ^ x) - (g + x);
            } else if (sel == 2) {
                x += (g | vh) ^ g & 0x146;
            } else if (sel == 3) {
                g ^= state * x + (x + h);
            } else {
                h -= x << (x & 31);
            }
            int y = h - ((state | h) ^ h & 0x2d9);
            int t = 4;
            // The do-while body runs four times, for t from 4 down to 1.
            do {
                if (((y | y) ^ y & 0x3a6) >= x) {
                    x += x - vh;
                } else {
                    y = x * g;
                }
            } while (--t > 0);
            h = (y + g) * 901;
            acc = x + (g + x);
            g = (state + g) * 447 + (g + g);
        }
        // The mix goes into the high word and h, masked so it is not sign-extended, into the low
        // word.
        return (long) (Integer.rotateLeft(h, 16) - g ^ acc) << 32 ^ h & 4294967295L;
    }

    /**
     * Hashes at most the top-left 16x16 block. Null rows are skipped, and each row uses its own
     * length, so ragged arrays work.
     */
    public long hashMatrix(int[][] m) {
        int acc = state;
        int h = 430060916;
        int g = Integer.reverse(acc) ^ 0x19a23574;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Reads each row from right to left: with cols=3 the indices are 2, 1, 0. m[i] is
                // the same array as row.
                int v = m[i][cols + -1 - j];
                int w = acc + v;
                g += w * 555 - (g << (v & 31));
                int t = 4;
                // Post-decrement runs the body four times, with t equal to 3, 2, 1 and 0 inside.
                while (t-- > 0) {
                    h += acc - h ^ w;
                    g += (acc + t) * 863;
                }
                int z = h ^ h >> (g & 31);
                h = z - ((z | acc) ^ z & 0x120);
            }
        }
        return (long) (Integer.rotateLeft(h, 8) ^ acc ^ g) << 32 ^ h & 4294967295L;
    }

    /**
     * Walks at most 16 rows of 16 values each, right to left, skipping null rows, and packs h, g
     * and acc into a long.
     */
    public long hashRows(int[][] rows) {
        int acc = state;
        int h = 430061334;
        int g = Integer.reverseBytes(acc) ^ 0x19a23716;
        int rc = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < rc; i++) {
            int[] row = rows[i];
            if (row == null) continue;
            int cc = Math.min(row.length, 16);
            for (int j = 0; j < cc; j++) {
                int v = rows[i][cc + -1 - j];
                int sel = (Integer.highestOneBit(state) ^ g) & 3;
                if (sel == 0) {
                    g += (g + g) * 735 ^ Integer.rotateRight(h, state & 31);
                } else if (sel == 1) {
                    acc ^= h - h;
                } else if (sel == 2) {
                    h -= state;
                } else if (sel == 3) {
                    acc -= g + h;
                } else {
                    g += state * acc + (h + acc) * 243;
                }
                // h ^ (L ^ h) equals L, so z is the lowest set bit of v, or 0 when v is 0. For
                // example, v=12 gives 4.
                int z = h ^ (Integer.lowestOneBit(v) ^ h);
                acc = acc - g + (z + z) * 335;
                g ^= state;
                h = z - ((g | g) ^ g & 0x2ca);
            }
        }
        // Same packing as the other long hashes: the mix in the high word, h unsigned in the low
        // word.
        return (long) (Integer.rotateLeft(h, 15) + g ^ acc) << 32 ^ h & 4294967295L;
    }

    /**
     * Scans the first 32 positions, recomputes a check value at each, and returns the last index
     * whose check equals target. It returns -1 if none does, or if arr is null or empty. arr[i]
     * itself is never compared with target.
     */
    public int indexOfMatch(int[] arr, int target) {
        int x = state ^ target;
        int h = 430060675;
        int g = Integer.reverseBytes(x) ^ 0x19a23483;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int sh = x & 31;
            int sel = g >>> sh & 3;
            if (sel == 1) {
                g = (state + h) * 575;
            } else if (sel == 2) {
                g -= (Integer.lowestOneBit(state) ^ g) - ((x | h) ^ h & 0x180);
            } else if (sel != 0) {
                h -= (x >>> sh) - Integer.rotateLeft(g, h & 31);
            }
            int w = (g >>> (v & 31)) - g * g;
            int r = Integer.reverseBytes(h) ^ g;
            int st = state;
            h += r - g * st;
            g ^= g >>> (st & 31);
            int t = 2;
            while (t-- > 0) {
                g ^= w + g - Integer.rotateLeft(h, g & 31);
                h += (state + g) * 221 + (Integer.highestOneBit(t) ^ w);
            }
            x = w ^ g + h + (state + h);
            // idx is overwritten and the loop keeps going, so a later match replaces an earlier
            // one.
            if ((Integer.rotateLeft(h, 29) - g ^ x) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Copies entries in the input's iteration order, renaming each key to prefix + key + hex tag,
     * with values turned into strings.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int acc = state;
        int h = 430061390;
        int g = Integer.bitCount(acc) ^ 0x19a2374e;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map, and a null prefix is treated as an empty string.
        if (in == null) return out;
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", and the put below does the same for
            // null values.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int x = acc ^ (Integer.rotateLeft(g, g & 31) ^ h - g);
            acc = x - (x + h);
            int rot = Integer.rotateRight(h, kh & 31);
            int y = rot + (acc >> (rot & 31));
            if (g << (y & 31) == acc) {
                h = y + (Integer.lowestOneBit(y) ^ y);
                g -= (acc | h) ^ acc & 0x3bb;
            } else {
                h = y - (y * y + ((state | acc) ^ acc & 0x16f));
            }
            // The tag is the full 32-bit mix in hex, 1 to 8 digits. If two entries produce the
            // same new key, the later value replaces the earlier one at the first one's position.
            out.put(pfx + k + Integer.toHexString(Integer.rotateLeft(h, 25) - g ^ acc), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns min(length, 32) ints, or an empty array for null. g carries over between elements.
     */
    public int[] mixAll(int[] values) {
        int h = state;
        int g = 0x19a23788 ^ Integer.reverse(h);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            Integer.reverse(h);
            int sel = (h ^ h) & 3;
            if (sel == 1) {
                g -= (state | g) ^ g & 0x305;
            } else if (sel == 2) {
                g = Integer.rotateRight(h, h & 31);
            } else if (sel == 3) {
                Integer.highestOneBit(h);
            }
            int st = state;
            int d = g - st;
            // Arithmetic shift by state&31, applied again for every element, so the sign bit
            // spreads as g is reused.
            g >>= st & 31;
            out[i] = Integer.rotateLeft(d, 4) + g ^ h;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive chunks. A cut follows any character whose mix
     * has both low bits zero. The chunks joined together equal that prefix, and no chunk is empty.
     */
    public List<String> splitChunks(String s) {
        int acc = state;
        int h = 430060956;
        int g = Integer.reverse(acc) ^ 0x19a2359c;
        int len = Math.min(s == null ? 0 : s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            acc += (h + c) * 291 - (g + acc);
            for (int k = 0; k < 2; k++) {
                int x = g ^ (acc << (g & 31) ^ (h ^ acc));
                g = x ^ (acc >>> (h & 31)) + state * x;
            }
            int y = h - ((h | h) ^ h & 0x3e3 ^ ((h | c) ^ h & 0xc6));
            // Only sel 1 and 3 change acc; 0 and 2 leave it as it is.
            int sel = (Integer.highestOneBit(state) ^ g) & 3;
            if (sel == 1) {
                acc += (Integer.lowestOneBit(c) ^ acc) + (acc ^ acc);
            } else if (sel == 3) {
                acc += (Integer.reverseBytes(state) ^ acc) - (y + acc) * 557;
            }
            h = (g + acc) * 423;
            g += (state | acc) ^ acc & 0xe2 ^ Integer.rotateLeft(g, g & 31);
            cur = cur.append(c);
            // For example, with a cut after 'b' in "abc", "ab" is added here and "c" is left in
            // cur.
            if (((Integer.rotateLeft(h, 31) ^ acc ^ g) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the last partial chunk, giving ["ab","c"] in that example. Null or empty input
        // adds nothing.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Renames keys in the same way as the prefixing method above: prefix + key + hex tag, with
     * values turned into strings and null treated the same way.
     */
    public Map<String, String> prefixKeysWithHash(Map<String, String> map, String prefix) {
        int acc = state;
        int h = 0x19a23515 ^ Integer.bitCount(acc);
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int mixed = k.hashCode() + h ^ (Integer.bitCount(acc) ^ h);
            // Sets h to 0, and it stays 0, so the starting h only shapes the first key's mix.
            h ^= h;
            int x = h + acc;
            // x*649 & 3 is in 0..3, so one of the four numbered cases always runs.
            switch (x * 649 & 3) {
                case 0: acc = x * 609; break;
                case 1: mixed ^= acc + mixed + (Integer.reverseBytes(mixed) ^ acc); break;
                case 2: mixed += h >>> (mixed & 31); break;
                case 3: mixed -= (mixed + acc) * 971 - (state + acc) * 59; break;
                default: h -= h >>> (acc & 31); break;
            }
            // The hex tag comes from rotateLeft(mixed,10) ^ acc ^ h, 1 to 8 digits, and the same
            // collision rule applies as in the other prefixing method.
            out.put(pfx + k + Integer.toHexString(Integer.rotateLeft(mixed, 10) ^ acc ^ h), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns the last of the first 32 indices whose check value equals target, or -1. Each step
     * chains through x, h and g.
     */
    public int findIndex(int[] arr, int target) {
        int x = state ^ target;
        int h = 430060814;
        int g = Integer.reverse(x) ^ 0x19a2350e;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int y = x + ((g | x) ^ g & 660 ^ (Integer.reverseBytes(v) ^ h));
            h = h - Integer.rotateLeft(g, v & 31) + (y << (state & 31));
            x = y + (h - g * h);
            g -= x + g + Integer.rotateRight(h, x & 31);
            // Parsed as (rotateLeft(h,8) + g) ^ x.
            if ((Integer.rotateLeft(h, 8) + g ^ x) == target) idx = i;
        }
        return idx;
    }

    /**
     * Hashes the first 64 characters together with seed and state, so the same string gives
     * different results for different seeds.
     */
    public int hashString(String s, int seed) {
        int x = seed ^ state;
        int h = 430061002;
        int g = Integer.bitCount(x) ^ 0x19a235ca;
        int len = Math.min(s == null ? 0 : s.length(), 64);
        for (int i = 0; i < len; i++) {
            // Reads the kept prefix from its end, so "abc" is processed as c, b, a.
            char c = s.charAt(len - 1 - i);
            int n = 2;
            // Runs twice, for n = 2 and 1.
            while (n-- > 0) {
                g -= g ^ x;
                h += x + x;
            }
            x -= h;
            // The shift amount is masked to 0..31 before shifting x.
            int y = x << ((h ^ Integer.rotateRight(x, g & 31) + (g + x) * 985) & 31);
            h = y + c * y;
        }
        return Integer.rotateLeft(h, 7) ^ x ^ g;
    }

    /**
     * Fills five weighted buckets like the bucket-counting method above, but reads the first 64
     * characters from last to first, and the weights come from g.
     */
    public int[] stringBuckets(String s) {
        int acc = state;
        int h = 430060685;
        int g = Integer.reverseBytes(acc) ^ 0x19a2348d;
        int len = Math.min(s == null ? 0 : s.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int x = h ^ ((g | h) ^ g & 766);
            int y = acc - x ^ ((g | x) ^ g & 0x2b4);
            int z = acc + (acc - c ^ g + g);
            if (g * g != c) {
                g += (z | c) ^ z & 142;
                z = ((z | g) ^ g & 0x168) + g * y;
            } else {
                g ^= y;
            }
            // Three rounds stir y with the character and reset z from g.
            int t = 3;
            while (t-- > 0) {
                y ^= ((y | c) ^ y & 0x2db) + (y + c) * 899;
                z = g + g;
            }
            acc = z ^ z * z - (g + g) * 599;
            h = Integer.rotateRight(g, y & 31) + (acc >>> (c & 31));
            // The sign bit is cleared, so the bucket is in 0..4, and each character adds 1 to 4.
            buckets[((Integer.rotateLeft(h, 17) - g ^ acc) & 2147483647) % 5] += (g & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns min(length, 32) doubles. Each is multiplied by a whole factor from 1 to 128 and
     * divided by |h| + 1.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = state;
        int h = 0x19a235b7 ^ Integer.reverseBytes(acc);
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[n];
        for (int i = 0; i < n; i++) {
            int[] d = new int[4];
            // The cast keeps only the low 32 bits of the IEEE-754 bit pattern.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int rot = Integer.rotateLeft(h, state & 31);
            int x = acc ^ h;
            int y = rot ^ x;
            d[0] = (y + bits) * 981;
            d[1] = h * bits;
            d[2] = acc + bits;
            d[3] = x;
            for (int e = 0; e < 4; e++) {
                Integer.reverseBytes(d[e]);
            }
            int st = state;
            acc = h >>> (st & 31) ^ (y >> (st & 31) ^ y << (st & 31));
            // The denominator is at least 1, and taking abs on a double avoids the overflow
            // Math.abs(int) has on Integer.MIN_VALUE. Value 2.0 with mask 5 and h=2 gives 2*6/3 =
            // 4.0. Zero stays zero, NaN stays NaN, and infinities keep their sign.
            result[i] = values[i] * (((Integer.rotateLeft(y, 3) - h ^ acc) & 127) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return result;
    }

    /**
     * Counts up to 32 keys as trimmed text plus a 5-bit hex tag. Null keys count under an empty
     * base with hash 0.
     */
    public Map<String, Integer> countHashedStrings(String[] keys) {
        int acc = state;
        int h = 0x19a236f1 ^ Integer.reverseBytes(acc);
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int kh = keys[i] == null ? 0 : keys[i].hashCode();
            int x = acc ^ h - acc + (h ^ acc);
            h ^= (state + x) * 777;
            int y = x + x;
            int t = 2;
            // The body runs twice, with t equal to 2 and then 1.
            do {
                if (Integer.rotateRight(y, x & 31) < x) {
                    y += Integer.rotateLeft(x, y & 31);
                } else {
                    h -= (Integer.reverseBytes(t) ^ y) + (state + y);
                }
            } while (--t > 0);
            acc = x - (Integer.rotateLeft(x, kh & 31) - (Integer.lowestOneBit(state) ^ h));
            for (int k = 0; k < 2; k++) {
                // The ternary tests (reverse(state) ^ acc) <= k and subtracts one of two mixes
                // from h.
                h -= (Integer.reverse(state) ^ acc) <= k ? (y + kh) * 417 : state ^ acc ^ h >> (k & 31);
            }
            // The tag comes from (rotateLeft(y,8) + h) ^ acc, masked to 0..31.
            String str = (keys[i] == null ? "" : keys[i].trim()) + Integer.toHexString((Integer.rotateLeft(y, 8) + h ^ acc) & 31);
            Integer prev = counts.get(str);
            counts.put(str, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Returns min(length, 32) ints. Each element's value enters h through the shift amount and g,
     * and both carry forward.
     */
    public int[] foldInts(int[] values) {
        int acc = state;
        int h = 430061431;
        int g = Integer.reverse(acc) ^ 0x19a23777;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int x = h - state * acc;
            int t = 1;
            // Post-decrement from 1 runs the body exactly once.
            while (t-- > 0) {
                if (g - state >= g) {
                    g -= (acc + acc) * 115 - acc * acc;
                } else {
                    acc = x << (x & 31);
                }
            }
            int st = state;
            int y = x + (x * st + x * acc);
            int z = y ^ y * y;
            h = z ^ (z >> (v & 31) ^ g + z);
            acc += st;
            g = g - (v ^ h ^ (g + g) * 891) - (h + acc);
            // Parsed as (rotateLeft(h,28) + g) ^ acc.
            result[i] = Integer.rotateLeft(h, 28) + g ^ acc;
        }
        return result;
    }

    /**
     * Mixes one int with state through one conditional step and two rounds.
     */
    public int mixOne(int x) {
        int g = x ^ state;
        int h = Integer.reverseBytes(g) ^ 0x19a23667;
        int m = 430061159 - (h + h);
        if (((g | m) ^ g & 0x67) < h) {
            g += g - state - (g ^ g);
        } else {
            m += (m | h) ^ m & 0x2c8 ^ h;
        }
        for (int i = 0; i < 2; i++) {
            h += Integer.rotateRight(g, h & 31);
            m ^= (g + i) * 457 + state * h;
        }
        int p = m ^ (g + h) * 547;
        int r = h + Integer.rotateLeft(h, p & 31);
        // Parsed as (g - (h << (g&31))) ^ (rotateLeft(p,6) - r).
        return g - (h << (g & 31)) ^ Integer.rotateLeft(p, 6) - r;
    }

    /**
     * Folds up to 32 longs, each cut to 32 bits, into a packed 64-bit value.
     */
    public long hashLongArray(long[] values) {
        int acc = state;
        int h = 430060760;
        int g = Integer.reverseBytes(acc) ^ 0x19a234d8;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int vh = (int) (v ^ (v >>> 32));
            int x = h - g;
            int y = h - (acc + x);
            int t = 3;
            // Three rounds fold vh into y and y into x.
            while (t-- > 0) {
                y -= (y + vh) * 93 ^ (y ^ acc);
                x = x + y + (state + y);
            }
            acc = (acc >>> (x & 31)) + Integer.rotateLeft(y, y & 31);
            int[] bits = new int[3];
            h = y - (Integer.bitCount(y) ^ x);
            g = x - h * h;
            bits[0] = (vh | h) ^ h & 0x93;
            // The chained assignment gives bits[1] and bits[2] the same product.
            bits[2] = bits[1] = g * h;
            for (int k = 0; k < 3; k++) {
                h = (state ^ g) - (h ^ Integer.reverseBytes(bits[k]));
            }
        }
        // Packs the mix in the high word and h, unsigned, in the low word.
        return (long) (Integer.rotateLeft(h, 11) ^ acc ^ g) << 32 ^ h & 4294967295L;
    }

    /**
     * Returns the last of the first 32 indices whose check value equals target, or -1. The loop
     * does not stop early.
     */
    public int findMatchIndex(int[] arr, int target) {
        int x = state ^ target;
        int h = 430061175;
        int g = Integer.reverse(x) ^ 0x19a23677;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            g -= Integer.bitCount(x) ^ h;
            h ^= Integer.reverseBytes(g) ^ x;
            int y = x - ((h ^ x) - (Integer.highestOneBit(h) ^ x)) - h * h;
            int n2 = 3;
            // The do-while runs three times.
            do {
                if (((y | h) ^ y & 0x151) != y) {
                    g -= h - y;
                } else {
                    y ^= (y + g) * 93 ^ (y ^ y);
                }
            } while (--n2 > 0);
            x = y + (g - g);
            int[] parts = new int[3];
            int sh = g & 31;
            parts[0] = Integer.rotateRight(g, sh);
            parts[1] = Integer.rotateLeft(h, sh);
            parts[2] = g << sh;
            for (int k = 0; k < 3; k++) {
                g ^= Integer.lowestOneBit(parts[k]) ^ x;
            }
            // A later match overwrites idx.
            if ((Integer.rotateLeft(h, 13) - g ^ x) == target) idx = i;
        }
        return idx;
    }

    /**
     * Mixes one int with state through two rounds and a rotation that depends on the data.
     */
    public int hashSelf(int x) {
        int h = state ^ x;
        int g = Integer.bitCount(h) ^ 0x19a23547;
        // Two identical rounds, each feeding g back into itself.
        for (int t = 0; t < 2; t++) {
            g = g - (430060871 * h - g * x) + (h - h);
        }
        int rot = Integer.rotateRight(g, g & 31);
        return rot ^ Integer.rotateLeft(430060871, 23) ^ g * rot;
    }

    /**
     * Reads the first 64 characters from last to first, so chunks hold reversed text. A cut
     * follows any character whose mix has bits 0 and 2 both zero: "abc" read as c, b, a with a cut
     * after b gives ["cb","a"].
     */
    public List<String> splitByHash(String s) {
        int acc = state;
        int h = 430060828;
        int g = Integer.reverse(acc) ^ 0x19a2351c;
        int len = Math.min(s == null ? 0 : s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            h ^= Integer.lowestOneBit(state);
            int x = acc + (acc - c) - (h + c);
            for (int k = 0; k < 4; k++) {
                h += Integer.rotateRight(x, g & 31);
                g ^= state ^ x ^ Integer.rotateLeft(h, x & 31);
            }
            g ^= h - state;
            acc = x ^ Integer.rotateLeft(h, g & 31) - (g + h);
            int t = 3;
            do {
                if (((g | h) ^ g & 0x2cc) < g) {
                    acc += h - g + ((g | g) ^ g & 0x1e7);
                } else {
                    g += h - state;
                }
            } while (--t > 0);
            cur = cur.append(c);
            // & 5 tests two separate bits, so a cut needs both of them to be zero.
            if (((Integer.rotateLeft(h, 8) - g ^ acc) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the remainder as a last chunk. Null or empty input returns an empty list.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Returns the last of the first 32 indices whose check value equals target, or -1.
     */
    public int lastMatchIndex(int[] arr, int target) {
        int x = state ^ target;
        int h = 430061467;
        int g = Integer.reverse(x) ^ 0x19a2379b;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int sh = g & 31;
            h = Integer.rotateRight(h, sh) + (h + h) * 539;
            int st = state;
            // & 3 keeps sel in 0..3, so one of the four numbered branches runs.
            int sel = h * st & 3;
            if (sel == 0) {
                x ^= (x + h) * 349 ^ (h ^ g);
            } else if (sel == 1) {
                g = g & 0x1af ^ (g | h) ^ (g + v) * 539;
            } else if (sel == 2) {
                x ^= h ^ h;
            } else if (sel == 3) {
                h -= ((x | g) ^ x & 0x159) + (st + g) * 439;
            } else {
                g -= Integer.rotateLeft(g, sh);
            }
            int y = x + ((Integer.reverseBytes(state) ^ h) - Integer.rotateLeft(x, v & 31));
            x = y - Integer.rotateLeft(y, state & 31);
            // Parsed as rotateLeft(h,6) ^ x ^ g.
            if ((Integer.rotateLeft(h, 6) ^ x ^ g) == target) idx = i;
        }
        return idx;
    }

    /**
     * Folds up to 32 longs into a packed 64-bit value, choosing one of four h/g updates for each
     * element.
     */
    public long mixLongs(long[] values) {
        int acc = state;
        int h = 430060537;
        int g = Integer.reverseBytes(acc) ^ 0x19a233f9;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int vh = (int) (v ^ (v >>> 32));
            int st = state;
            int t = 3;
            // The switch value is masked to 0..3, so one of the four cases always runs.
            switch (g >>> (st & 31) & 3) {
                case 0:
                    g ^= ((g | acc) ^ g & 0x29f) - (h + g);
                    break;
                case 1:
                    h = Integer.bitCount(st) ^ acc;
                    break;
                case 2:
                    h = (g >>> (h & 31)) - (h - st);
                    break;
                case 3:
                    h ^= g * h;
                    break;
                default:
                    g -= (st | h) ^ h & 0x2af;
                    break;
            }
            int y = g ^ (state ^ g);
            h += Integer.rotateRight(y, h & 31);
            // Three rounds. acc changes only when h ^ acc is exactly 16.
            while (t-- > 0) {
                if ((h ^ acc) != 16) {
                    h ^= y >>> (acc & 31) ^ (acc + vh) * 951;
                } else {
                    acc -= acc - y;
                }
            }
            int z = y ^ y + h;
            acc -= z + z - (z >>> (h & 31));
            g = z ^ h + z;
        }
        // Packs the mix in the high word and h, unsigned, in the low word.
        return (long) (Integer.rotateLeft(h, 9) - g ^ acc) << 32 ^ h & 4294967295L;
    }

    /**
     * Returns min(length, 32) mixed bytes, or an empty array for null. seed and state together
     * form the starting x.
     */
    public byte[] scrambleBytes(byte[] bytes, int seed) {
        int x = seed ^ state;
        int h = 430060789;
        int g = Integer.reverse(x) ^ 0x19a234f5;
        byte[] out = new byte[bytes == null ? 0 : Math.min(bytes.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte b = bytes[i];
            int y = h + Integer.rotateLeft(x, state & 31);
            // b is sign-extended to int, so bytes of 0x80 and above count as negative in this
            // arithmetic.
            int z = g + ((b + y) * 317 - (Integer.reverse(y) ^ y)) ^ (state ^ y);
            g = z ^ y + z;
            int t = 4;
            // The do-while runs four times.
            do {
                x ^= g ^ x;
                y += y - g;
            } while (--t > 0);
            x = Integer.reverse(x) ^ y ^ (g ^ x);
            h = y - (y >> (x & 31));
            // The cast keeps only the low 8 bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(h, 5) + g ^ x);
        }
        return out;
    }

    /**
     * Counts up to 32 keys as trimmed text plus a 5-bit hex tag. Each key's hashCode, or 0 for
     * null, feeds g.
     */
    public Map<String, Integer> countTokens(String[] keys) {
        int acc = state;
        int h = 430061334;
        int g = Integer.reverseBytes(acc) ^ 0x19a23716;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int kh = keys[i] == null ? 0 : keys[i].hashCode();
            g = Integer.highestOneBit(acc) ^ h ^ g;
            acc = g - h;
            int x = h - (acc + acc - (acc << (state & 31)));
            // The left shift can flip the sign before the signed comparison with 2.
            if (acc << (x & 31) < 2) {
                g += (x + acc) * 481 - (acc + kh);
            } else {
                x += Integer.rotateRight(acc, acc & 31);
            }
            int st = state;
            // & 3 keeps sel in 0..3, so one of the four numbered branches runs.
            int sel = (acc ^ st) & 3;
            if (sel == 0) {
                g += ((g | kh) ^ g & 0x289) - (g + acc);
            } else if (sel == 1) {
                acc ^= (acc >> (st & 31)) + (st + acc);
            } else if (sel == 2) {
                acc ^= Integer.rotateRight(x, g & 31) - (x + acc);
            } else if (sel == 3) {
                g = x * x - (g - kh);
            } else {
                g ^= (Integer.reverse(acc) ^ acc) - x * kh;
            }
            h = Integer.rotateLeft(acc, state & 31) + g;
            // The tag comes from (rotateLeft(h,14) + g) ^ acc, masked to 0..31.
            String str = (keys[i] == null ? "" : keys[i].trim()) + Integer.toHexString((Integer.rotateLeft(h, 14) + g ^ acc) & 31);
            Integer prev = counts.get(str);
            counts.put(str, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Follows the same plan as mixPair, with other mixing: the GCD of two positive longs built
     * from a and b, XORed with a final int.
     */
    public long mixPairAlt(int a, int b) {
        int h = a ^ b ^ state;
        int bits = Integer.bitCount(h) ^ 0x19a2362e;
        int x = h ^ 430061102 + bits;
        int y = bits + a;
        int z = 0x19a2362e ^ ((430061102 + x) * 149 ^ y);
        int p = x - ((bits | a) ^ bits & 0x147 ^ bits * bits) ^ (z + a) * 589 + (bits ^ a);
        // sel 0 and 1 have their own branches, and sel 2 and 3 both add y to z.
        int sel = (p ^ bits) & 3;
        if (sel == 0) {
            z ^= bits - z;
        } else if (sel == 1) {
            p -= Integer.rotateLeft(z, a & 31);
        } else {
            z += y;
        }
        int q = bits + ((state + z) * 575 + (bits + bits));
        // Both operands are at least 1, and widening first avoids the Integer.MIN_VALUE overflow.
        long num = Math.abs((long) a) + (long) (p & 255) + 1L;
        long den = Math.abs((long) b) + (long) (z & 255) + 1L;
        // Euclid's algorithm. It ends with num holding the GCD, as in the 12 and 18 case that
        // gives 6.
        while (den != 0) {
            long t = num % den;
            num = den;
            den = t;
        }
        // Parsed as num ^ (p ^ (rotateLeft(z,27) + q)), with that int sign-extended to long.
        return num ^ (p ^ Integer.rotateLeft(z, 27) + q);
    }

    /**
     * Folds the first 32 longs, visiting them from last to first, into a packed 64-bit value.
     */
    public long foldLongs(long[] values) {
        int acc = state;
        int h = 430061357;
        int g = Integer.reverseBytes(acc) ^ 0x19a2372d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // With n=3 the indices read are 2, 1, 0.
            long v = values[n + -1 - i];
            int vh = (int) (v ^ (v >>> 32));
            int x = h + Integer.rotateLeft(acc, state & 31);
            int y = g - (x + acc);
            int i2 = 2;
            // Runs for i2 = 2 and then 1, either folding vh into y or shifting x left.
            do {
                if ((Integer.lowestOneBit(i2) ^ y) >= i2) {
                    y ^= x * x + (y ^ vh);
                } else {
                    x <<= i2 & 31;
                }
            } while (--i2 > 0);
            int z = y ^ (x >>> (vh & 31)) + Integer.rotateLeft(y, state & 31);
            h = x - (x - acc + (z - acc));
            g = Integer.rotateRight(z, h & 31);
        }
        return (long) (Integer.rotateLeft(h, 17) + g ^ acc) << 32 ^ h & 4294967295L;
    }

    /**
     * Derives up to 32 mixed ints from the inputs, then sorts those derived values with selection
     * sort. Null input returns an empty array.
     */
    public int[] selectionSort(int[] values, boolean descending) {
        int acc = state;
        int h = 430061042;
        int g = Integer.reverse(acc) ^ 0x19a235f2;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int i2 = 3;
            int sh;
            // Three rounds; sh keeps the last shift so the next loop can use it.
            do {
                int x = g ^ Integer.rotateRight(h, v & 31) + Integer.rotateLeft(acc, h & 31);
                sh = acc & 31;
                g = x ^ Integer.rotateRight(x, sh);
            } while (--i2 > 0);
            Integer.lowestOneBit(h);
            for (int k = 0; k < 4; k++) {
                h = Integer.rotateRight(acc, sh);
            }
            int st = state;
            int y = g ^ (g + st) * 863;
            acc = (acc ^ g * g) - y - (y + st) * 233;
            g = (y ^ (y >>> (acc & 31)) + (y - acc))
                    + (Integer.rotateLeft(acc, st & 31) - Integer.rotateRight(acc, h & 31));
            result[i] = Integer.rotateLeft(h, 27) + g ^ acc;
        }
        // Each pass finds the smallest of the remaining values, or the largest when descending,
        // and swaps it to i. Descending on [1,3,2] gives [3,1,2] and then [3,2,1].
        for (int i = 0; i < result.length; i++) {
            int best = i;
            for (int j = i + 1; j < result.length; j++) {
                // The comparison is strict, so among equal values the earliest stays best.
                if (descending ? result[j] > result[best] : result[j] < result[best]) {
                    best = j;
                }
            }
            // The swap also runs when best equals i, and then changes nothing.
            int tmp = result[i];
            result[i] = result[best];
            result[best] = tmp;
        }
        return result;
    }

    /**
     * Builds two positive operands from a and b with state-driven tweaks, takes their GCD, and
     * XORs it with a final mix.
     */
    public long gcdMix(int a, int b) {
        int h = a ^ b ^ state;
        int base = 430061468;
        int g = Integer.reverse(h) ^ 0x19a2379c;
        int x = h ^ 0x19a2379c;
        int y = (Integer.reverse(430061468) ^ g) + g * g;
        // sel is in 0..3. At 0 nothing changes, 1 and 2 adjust y or x, and the last branch is
        // reached only with sel 3, so its ternary takes the second arm.
        int sel = Integer.rotateLeft(430061468, state & 31) & 3;
        if (sel == 1) {
            y -= 430061468 >> (state & 31);
        } else if (sel == 2) {
            x -= (0x19a2379c | a) ^ 0x18;
        } else if (sel != 0) {
            base = 430061468
                    - (sel != 3 ? Integer.rotateLeft(430061468, a & 31) : (y ^ 0x19a2379c) - (430061468 - y));
        }
        int z = base - ((y >> (a & 31)) + base * base);
        Integer.lowestOneBit(state);
        // Two rounds, each adding state ^ x to x.
        for (int k = 0; k < 2; k++) {
            x += state ^ x;
        }
        int w = y * y ^ z;
        // Both operands are at least 1, so the Euclid loop below starts with a nonzero divisor.
        long num = Math.abs((long) a) + (long) (x & 255) + 1L;
        long den = Math.abs((long) b) + (long) (w & 255) + 1L;
        while (den != 0) {
            long t = num % den;
            num = den;
            den = t;
        }
        // Parsed as num ^ (x ^ (rotateLeft(w,16) + y)), with that int sign-extended to long.
        return num ^ (x ^ Integer.rotateLeft(w, 16) + y);
    }

}
