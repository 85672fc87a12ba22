/*
 * Derives deterministic 32- and 64-bit mixes, bucket counts, string chunkings, checksums and
 * reordered copies from strings, int, long, byte and double arrays, 2D grids and maps, all driven
 * by the public mutable field key. Each method seeds a few local state words from key, fixed
 * constants and bit operations such as reverse, reverseBytes and bitCount, then steps them once
 * per input element, and most outputs are a rotate, an add or subtract, and an xor of that state.
 * No method assigns key or carries state from one call to the next, so calls can come in any order
 * and give the same result for the same key and input, while changing key changes every later
 * result. Strings mixed character by character are read up to their first 64 characters, arrays up
 * to their first 32 elements and grids up to 16 rows of 16 cells, and a null input counts as
 * empty. Most long results put a mixed word in the high 32 bits and one state word's unsigned bits
 * in the low 32, and mixWithTransform also calls MixHasher4.
 */
package app.hash142;

import app.hash85.MixHasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * IntHasher is a deterministic integer mixing utility keyed by {@link #key}, with helpers for
 * hashing, checksums, bucketing, splitting and keyed lookups. Inputs are capped at 64 characters,
 * 32 elements or 16x16 grids.
 */
public final class IntHasher {
    /** Instance key read by every mixing operation. */
    public int key = 782481;
    /** Constant set by the constructor. */
    public final long seedBase;

    /**
     * Sets only the final seedBase; key keeps its initializer value until a caller writes the
     * public field, and every method reads key when it is called, so a write to key takes effect
     * on the next call of any method.
     */
    public IntHasher() {
        seedBase = 393301719L;
    }

    /** Mixes two integers with the key into a 32-bit value. */
    public int mixInts(int a, int b) {
        // a and b enter symmetrically here, but a also picks the rotation in z below, so
        // mixInts(a, b) and mixInts(b, a) generally differ.
        int x = b ^ a ^ key;
        int y = Integer.reverseBytes(x) ^ 0x1771504f;
        // z depends only on key and the low five bits of a, and it stays fixed for the rest of the
        // method.
        int z = 393302095 - (((key | 0x1771504f) ^ 6) + Integer.rotateLeft(393302095, a & 31));

        // Runs exactly three rounds, with r equal to 2, 1 and 0 inside the body because it is
        // decremented first; y and z do not change in the loop, so only x accumulates and r is the
        // only input that differs between rounds.
        int r = 3;
        while (r > 0) {
            r = r - 1;
            x += ((y | r) ^ y & 0x270) != y ? y << (z & 31) ^ z - z
                    : (z + y) * 517 - Integer.rotateRight(x, y & 31);
        }

        // t, k and u are derived from y, z and key alone; x first meets them in the comparison
        // below.
        int t = y - (z + z) * 375;
        int k = key;
        int u = z ^ (t ^ k);
        int w;
        // u * u wraps on overflow, so which branch runs is not monotonic in the size of u; a large
        // u can square to a small or negative int.
        if (u * u <= x) {
            w = t - (x - x);
            u -= ((x | w) ^ x & 0x2b) - (w + w) * 921;
        } else {
            w = t + ((k | u) ^ u & 0x1ee);
        }
        // + binds tighter than ^, so this computes (rotateLeft(u, 1) + w) ^ x.
        return Integer.rotateLeft(u, 1) + w ^ x;
    }

    /** Hashes up to 64 characters of a string with a seed. */
    public int hashString(String s, int seed) {
        // Folding seed into key means seed 0 still gives a key-dependent hash, and changing either
        // one changes m and the starting g.
        int m = seed ^ key;
        int h = 393302653;
        int g = Integer.reverse(m) ^ 0x1771527d;
        // With null or empty input n is 0 and the loop is skipped, so the result is rotateLeft(h,
        // 31) + g ^ m, which depends only on seed and key.
        String t = s == null ? "" : s;
        // Only the first 64 characters count, so two strings that share a 64-character prefix hash
        // to the same value.
        int n = Math.min(t.length(), 64);

        int i = 0;
        while (i < n) {
            char c = t.charAt(i);

            int b = 0;
            // Four inner rounds per character; each round either pulls h toward g or stirs g from
            // m, depending on whether the wrapped product h * g equals g.
            while (b < 4) {
                if (h * g == g) {
                    h -= Integer.rotateLeft(g, m & 31);
                } else {
                    g ^= Integer.rotateLeft(m, m & 31) + (m + b);
                }
                b++;
            }

            // The character enters through h * c, so its full 16-bit code matters, not just its
            // low bits.
            int d = h - ((Integer.bitCount(key) ^ g) + h * c);
            // Parsed as d ^ (c + d), so the character is folded in a second time.
            h = d ^ c + d;
            g ^= Integer.rotateRight(g, g & 31);
            i++;
        }

        // Adding g and xoring m after rotating h makes the last character's g update and the seed
        // both affect the result.
        return Integer.rotateLeft(h, 31) + g ^ m;
    }

    /** Groups values (read from the end) into 10 buckets using key-derived routing. */
    public Map<Integer, List<Integer>> groupByRemainder(int[] arr) {
        int k = key;
        int g = Integer.reverseBytes(k) ^ 0x17715208;
        int h = 393302536;
        // n counts only the first 32 elements, and the loop reads them from index n - 1 down to 0;
        // for a 40-element array it reads arr[31] through arr[0], and arr[32] through arr[39] are
        // never read.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        int i = 0;
        while (i < n) {
            int v = arr[n - 1 - i];
            // The running k feeds d, so each element's routing depends on every element read
            // before it.
            int d = k - Integer.rotateRight(g, v & 31) + (h ^ h);
            h ^= d + d ^ d * g;
            int e = h - v;
            k = d ^ e + e;

            int r = 1;
            // Runs a single pass with r equal to 0, so highestOneBit(r) is 0 and the g update
            // reduces to g ^= h.
            while (r > 0) {
                r = r - 1;
                h += k - g ^ ((k | v) ^ k & 0x29d);
                g ^= Integer.highestOneBit(r) ^ h;
            }

            // Clearing the sign bit before % 10 keeps idx in 0..9; a masked value of 1234567 goes
            // to bucket 7.
            int idx = ((Integer.rotateLeft(h, 6) ^ k ^ g) & 0x7FFFFFFF) % 10;

            // Buckets are created only when first used, so the map holds keys just for buckets
            // that received values, in first-use order rather than numeric order.
            List<Integer> lst = out.get(idx);
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(idx, lst);
            }

            // The stored value is v xor the current g, not v itself, so list contents differ from
            // the input values.
            lst.add(v ^ g);
            i++;
        }

        return out;
    }

    /** Generates up to 64 long values from a seed with stateful hashing. */
    public List<Long> sequenceLongs(int seed) {
        int m = key ^ seed;
        int h = 393302645;
        int g = Integer.reverse(m) ^ 0x17715275;
        List<Long> out = new ArrayList<>();
        // The output length is seed clamped to 0..64: a negative seed gives an empty list and 100
        // gives 64 items, while the same seed also feeds m, so length and content are tied
        // together.
        int count = Math.min(64, Math.max(0, seed));

        int i = 0;
        while (i < count) {
            int d = h - (m + i ^ (g ^ m));

            // The & 3 gives 0..3; only cases 0 and 3 change m, and cases 1 and 2 leave it as it
            // is.
            switch ((key + d) & 3) {
                case 0:
                    m -= d >> (g & 31);
                    break;
                case 1:
                    break;
                case 2:
                    Integer.bitCount(g);
                    break;
                default:
                    m -= (Integer.reverse(g) ^ g) + d * key;
                    break;
            }

            int e = key * g ^ (Integer.bitCount(m) ^ g);
            int f = e - (Integer.reverse(g) ^ e);

            // key, g and m are fixed inside this loop and the two g terms cancel, so each of the
            // four rounds adds the same value, lowestOneBit(key) ^ lowestOneBit(m), to f.
            int rr = 0;
            while (rr < 4) {
                f += Integer.lowestOneBit(key) ^ g ^ (Integer.lowestOneBit(m) ^ g);
                rr++;
            }

            // g moves by f and its own bit count, and h is rebuilt from f, m and reversed g, so
            // all three words carry into the next item.
            g -= Integer.bitCount(f) ^ f;
            h = f - (f - m + (Integer.reverse(g) ^ m));

            // Masking h with 0xFFFFFFFFL stops sign extension from xoring ones into the high half;
            // when h is -1 the low half becomes 0xFFFFFFFF and the high half is left as the
            // shifted mix.
            out.add(((long) (Integer.rotateLeft(h, 24) + g ^ m) << 32) ^ (h & 0xFFFFFFFFL));
            i = i + 1;
        }

        return out;
    }

    /** Folds a long array (read from the end) down to a single long value. */
    public long foldLongs(long[] arr) {
        int k = key;
        int g = Integer.reverseBytes(k) ^ 0x177151f4;
        int h = 393302516;
        // As in groupByRemainder, only the first 32 elements are read, from index n - 1 down to 0.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        int i = 0;
        while (i < n) {
            long v = arr[n - 1 - i];
            // Folds the two 32-bit halves of the long together, so 0x0000000100000002 gives 1 ^ 2
            // = 3; longs whose halves xor to the same int feed the state identically.
            int folded = (int) (v ^ (v >>> 32));
            int d = h + h * h;
            // & binds tighter than ^, so this subtracts (key | g) ^ (g & 0x26f); g does not change
            // in this loop, so k drifts by a step that depends on key and g.
            k -= (key | g) ^ g & 0x26f;
            int e = d + ((Integer.lowestOneBit(d) ^ k) - (g ^ k));

            int r = 0;
            while (r < 4) {
                // k and g are fixed here, so k - g != r is decided only by r, and each round xors
                // e with either key + k or key.
                e ^= k - g != r ? key + k : key;
                r = r + 1;
            }

            // The folded element enters h here, and through h it reaches d and e on the next
            // element and the final result.
            h = e - (g - folded - (key + e));
            i = i + 1;
        }

        // Unlike the int mixers, the result keeps both h and a mix of h, g and k, with h's
        // unsigned bits in the low half.
        return ((long) (Integer.rotateLeft(h, 29) - g ^ k) << 32) ^ (h & 0xFFFFFFFFL);
    }

    /** Mixes a string with the key and a seed into a 32-bit integer. */
    public int mixString(String s, int seed) {
        int m = seed ^ key;
        int h = 393302117;
        int g = Integer.reverse(m) ^ 0x17715065;
        String t = s == null ? "" : s;
        // Only the first 64 characters are mixed.
        int n = Math.min(t.length(), 64);

        int i = 0;
        while (i < n) {
            char c = t.charAt(i);
            int sh = g & 31;
            // The rotated g is a signed int compared with a char code from 0 to 65535, so any
            // negative rotated g takes the else branch.
            if (Integer.rotateRight(g, sh) >= c) {
                h = (g + g) * 577 ^ g * m;
                g ^= Integer.rotateRight(m, key & 31) - (g << sh);
            } else {
                h ^= Integer.highestOneBit(g);
            }
            int zero = h - h;
            // zero is 0, so d is m ^ (h + h), because + binds tighter than ^.
            int d = m ^ h + h + zero;
            int e = g + ((Integer.lowestOneBit(d) ^ h) - (g + h) * 853);
            g = e - (d ^ e + e ^ c ^ Integer.rotateRight(e, key & 31));
            // m is replaced each character by the negated arithmetic shift of g, so the seed
            // reaches later characters only through h and g.
            m = zero - (g >> (h & 31));
            i++;
        }
        // The final mix rotates h left by 5, adds g and xors m; an empty string returns this
        // directly from the initial state.
        return Integer.rotateLeft(h, 5) + g ^ m;
    }

    /** Mixes two integers with the key using a key-selected branch. */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ key;
        // y comes from bitCount(x), which is 0..32, so y takes at most 33 distinct values,
        // whatever a and b are.
        int y = Integer.bitCount(x) ^ 0x177151B0;
        int sh = y & 31;
        int u = 0x177151B0 ^ Integer.rotateRight(y, sh);
        int t = x - ((key + u) * 131 + (u ^ a));

        // Four rounds recompute u from its previous value shifted by key's low five bits, along
        // with y and t, which stay fixed.
        int z = 4;
        while (z > 0) {
            u = (u >>> (key & 31)) - (key + y) - (Integer.bitCount(t) ^ t);
            z = z - 1;
        }

        int w = t + ((t | u) ^ t & 0x78);
        int sh2 = w & 31;
        // idx is the low two bits of a rotation of y, so one of four updates runs; when idx is 3,
        // u becomes 0 and the result depends only on w and y.
        int idx = Integer.rotateLeft(y, sh2) & 3;
        if (idx == 0) {
            w ^= Integer.rotateRight(y, sh) ^ y * u;
        } else if (idx == 1) {
            u ^= y - u ^ Integer.rotateLeft(w, sh2);
        } else if (idx == 2) {
            w += a ^ y ^ (u + w) * 481;
        } else if (idx == 3) {
            u = y - y;
        } else {
            u += w;
            u ^= y * y;
        }

        // + and - bind tighter than ^, so this is (rotateLeft(u, 17) - y) ^ w.
        return Integer.rotateLeft(u, 17) - y ^ w;
    }

    /** Splits a string into chunks at key-derived boundaries. */
    public String[] splitChunks(String s) {
        int k = key;
        int g = Integer.reverseBytes(k) ^ 0x17714f73;
        int h = 393301875;
        String u = s == null ? "" : s;
        // Only the first 64 characters are considered; later characters are neither mixed nor
        // included in any chunk.
        int m = Math.min(u.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        int i = 0;
        while (i < m) {
            char c = u.charAt(i);

            int r = 0;
            while (r < 4) {
                // h += h + h triples h, so four rounds multiply h by 81 with int wraparound, and k
                // collects each intermediate h.
                h += h + h;
                k += ((g | key) ^ g & 0x2f0) - (key + h) * 541;
                r++;
            }

            // arr holds three values whose low five bits serve as shift amounts in the loop below.
            int[] arr = new int[3];
            g -= k + g;
            int d = g >> (g & 31);
            arr[0] = k + c;
            arr[1] = d * c;
            arr[2] = g >> (d & 31);

            int a = 0;
            while (a < 3) {
                g -= d >>> (arr[a] & 31);
                a++;
            }

            h = d ^ (d ^ d ^ g >>> (g & 31));

            // The character is appended before the boundary test, so every chunk is non-empty and
            // joining the chunks in order gives back the first 64 characters unchanged.
            sb = sb.append(c);
            // A chunk closes after the current character when the low three bits of the mix are
            // all zero.
            if (((Integer.rotateLeft(h, 30) + g ^ k) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }

            i = i + 1;
        }

        // Flushes the trailing partial chunk; an empty or null input gives a zero-length array.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /** Produces running (subtracted) checksum values for an int array. */
    public long[] runningChecksums(int[] arr) {
        int k = key;
        int g = Integer.reverse(k) ^ 0x17715104;
        int h = 393302276;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        // out has exactly n entries, so a longer input gives 32 checksums.
        long[] out = new long[n];
        long sum = 0L;

        int i = 0;
        while (i < n) {
            int v = arr[i];
            int d;
            // The shifted k is compared as a signed int; a negative k whose low five bits are 0 is
            // not shifted, stays negative and takes the first branch.
            if (k >>> (k & 31) <= 8) {
                d = k + (g * key + (h + h));
                h = g * g - (key ^ d);
            } else {
                d = k + (Integer.lowestOneBit(v) ^ g);
            }

            int e = g + (h - v - (h + g));
            // The element value v reaches k through e here and, in the else branch above, through
            // lowestOneBit(v).
            k = d + (d + key) * 321 - ((e + e) * 185 + (e << (key & 31)));

            int z = 1;
            while (z > 0) {
                h ^= h - h;
                e -= h << (e & 31);
                z = z - 1;
            }

            g = e ^ (Integer.reverseBytes(key) ^ h) + Integer.rotateRight(e, key & 31);
            // Each packed value is subtracted, so out[i] is minus the sum of the packed values for
            // elements 0..i, wrapping as a long.
            sum -= ((long) (Integer.rotateLeft(h, 12) + g ^ k) << 32) ^ (h & 0xFFFFFFFFL);

            out[i] = sum;
            i = i + 1;
        }

        return out;
    }

    /** Applies a finalization mix using key bits and rounds. */
    public int finalizeMix(int h, int y) {
        int x = h ^ y ^ key;
        // t is built from bitCount(x), which is 0..32, xored with a constant.
        int t = Integer.bitCount(x) ^ 0x177150C3;
        int z = t ^ key + t - (x - x);

        int q = 4;
        while (q > 0) {
            q = q - 1;
            // The condition depends only on key, so one branch runs in all four rounds: either z
            // is xored with reverse(key) four times or x is updated four times with q equal to 3,
            // 2, 1 and 0.
            if (Integer.rotateRight(393302211, key & 31) < 393302211) {
                z ^= Integer.reverse(key);
            } else {
                x -= z - q ^ (key ^ 0x177150C3);
            }
        }

        // Combines x, z and two fixed constants; the last group is z ^ ((z << (z & 31)) - (z >>>
        // 3)).
        return x + (393302211 + z) * 615 ^ Integer.rotateLeft(393302211, 14)
                ^ (z ^ (z << (z & 31)) - (z >>> 3));
    }

    /** Converts a long array to a single checksum value. */
    public long checksumLongs(long[] a) {
        int k = key;
        int x = Integer.reverseBytes(k) ^ 0x177151D2;

        // Unlike foldLongs, elements are read forward from index 0, still capped at 32.
        int m = (a == null) ? 0 : Math.min(a.length, 32);
        int t = 0;

        while (t < m) {
            long v = a[t];
            // Folds each long's halves into one int as in foldLongs, so only the xor of the halves
            // affects the checksum.
            int lo = (int) (v ^ (v >>> 32));

            // A rotation by 0 returns its argument, so base is the constant itself and is the same
            // for every element.
            int base = Integer.rotateLeft(393302482, 0);
            int sum = 786604964 + lo;
            // The product wraps, so the comparison with 11 chooses the branch from the wrapped
            // value; only the first branch uses lo directly, while the second uses it through a
            // rotation of sum by 18.
            int d = (base + sum) * 799 <= 11 ? base + lo + Integer.rotateLeft(393302482, sum & 31)
                    : base - (Integer.rotateRight(393302482, key & 31) + Integer.rotateRight(sum, 18));
            // k is stepped from the previous k and x, so earlier elements shape later ones through
            // x.
            k = (k ^ x) + 393302482 - key;
            x = d - Integer.rotateRight(393302482, k & 31) ^ k;

            int u = 0;
            while (u < 3) {
                // Three rounds; the right side parses as x ^ (x * key) ^ (294293572 + (key ^
                // 0x177151D2)), so x is mixed with a key-scaled copy of itself.
                x = x ^ x * key ^ 294293572 + (key ^ 0x177151D2);
                u = u + 1;
            }

            t = t + 1;
        }

        // Here the low half is x rather than h, and the high half mixes a rotated constant with k
        // and x.
        return ((long) (Integer.rotateLeft(393302482, 3) ^ k ^ x) << 32) ^ (x & 0xFFFFFFFFL);
    }

    /** Transforms an int array into another int array with the same length (max 32). */
    public int[] transformInts(int[] arr) {
        int k = key;
        int g = Integer.reverseBytes(k) ^ 0x17715207;
        int h = 393302535;
        // The output has one value per element read, up to 32, and element i of the output depends
        // on inputs 0..i.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        int[] out = new int[n];
        int i = 0;
        while (i < n) {
            int v = arr[i];
            int d = k ^ (h + h) * 221;
            int sh = d & 31;
            // The low two bits of a rotation of g choose one of four ways to update h or d before
            // the shared steps.
            int a = Integer.rotateLeft(g, sh) & 3;
            if (a == 0) {
                h += Integer.rotateRight(d, sh);
            } else if (a == 1) {
                h = (Integer.bitCount(h) ^ g) + ((v | g) ^ g & 0x368);
            } else if (a == 2) {
                d += (Integer.reverse(h) ^ h) - (g - g);
            } else {
                h -= Integer.lowestOneBit(h) ^ g;
            }

            int e = g >>> (d & 31);
            h ^= e ^ h * key;
            g ^= h << (key & 31);
            k = (d ^ (Integer.highestOneBit(d) ^ d) - (d + h) * 379) + h * h;
            // The output combines h rotated by 8, g and k, so it is not v itself; v reaches h only
            // in the a == 1 branch, which reads v | g.
            out[i] = Integer.rotateLeft(h, 8) + g ^ k;
            i = i + 1;
        }
        return out;
    }

    /** Computes a checksum over up to 16x16 cells (rows read from the end) as a long. */
    public long checksum2d(int[][] grid) {
        int k = key;
        int g = Integer.reverse(k) ^ 0x1771523D;
        int h = 393302589;
        int i = 0;
        // At most 16 rows are read, top to bottom; a null row is skipped and leaves the state
        // unchanged.
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

        while (i < rows) {
            int[] row = grid[i];
            if (row != null) {
                int j = 0;
                // Each row is capped at 16 cells on its own, and cells are read from index cols -
                // 1 down to 0, so rows of different lengths are fine.
                int cols = Math.min(row.length, 16);
                while (j < cols) {
                    int v = grid[i][cols - 1 - j];
                    int d = h - ((h | k) ^ h & 0x129 ^ (Integer.reverseBytes(key) ^ h));
                    // (k ^ v) & 3 is 0..3, so each cell updates exactly one of g, d or k before
                    // the shared h and g steps.
                    switch ((k ^ v) & 3) {
                        case 0:
                            g ^= (key + d) * 465;
                            break;
                        case 1:
                            d -= d * d;
                            break;
                        case 2:
                            k = key + k + (k + d) * 363;
                            break;
                        case 3:
                            k -= Integer.bitCount(g) ^ d;
                            break;
                        default:
                            d += d >> (g & 31);
                            break;
                    }
                    // The cell value v enters h here as well as through the switch selector.
                    h = d ^ (v ^ d) + (Integer.lowestOneBit(d) ^ g);
                    g -= k - g ^ (h + h) * 345;
                    j = j + 1;
                }
            }
            i = i + 1;
        }

        // Packs a rotated mix into the high half and h's unsigned bits into the low half.
        return ((long) (Integer.rotateLeft(h, 9) + g ^ k) << 32) ^ (h & 0xFFFFFFFFL);
    }

    /** Produces running (subtracted) long sums for an int array. */
    public long[] runningLongs(int[] arr) {
        int k = key;
        int g = Integer.reverse(k) ^ 0x177150C8;
        int h = 393302216;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        long[] out = new long[n];
        long acc = 0L;

        int i = 0;
        while (i < n) {
            int v = arr[i];

            // g is stepped from h's highest set bit and k rotated by key's low five bits before d
            // is formed.
            g -= (Integer.highestOneBit(h) ^ g) + Integer.rotateLeft(k, key & 31);
            int d = k ^ (g ^ key);
            h -= key ^ g;

            int aa = 0;
            while (aa < 3) {
                // g * key wraps, and this equality decides whether d takes in v; otherwise h is
                // xored with g ^ g.
                if (g * key == d) {
                    d = d + v ^ h - g;
                } else {
                    h ^= g ^ g;
                }
                aa = aa + 1;
            }

            // Parses as d ^ ((h >> (key & 31)) ^ (d ^ h)).
            k = d ^ (h >> (key & 31) ^ (d ^ h));

            int bb = 0;
            // Two rounds each subtract reverseBytes(g) ^ g from g.
            while (bb < 2) {
                g -= Integer.reverseBytes(g) ^ g;
                bb = bb + 1;
            }

            // Subtracts each packed value, so out[i] is minus the running sum of packed values
            // over elements 0..i.
            acc -= ((long) (Integer.rotateLeft(h, 21) + g ^ k) << 32) ^ (h & 0xFFFFFFFFL);
            out[i] = acc;
            i = i + 1;
        }

        return out;
    }

    /** Scales a double array by a key-derived factor. */
    public double[] scaleDoubles(double[] arr) {
        int k = key;
        int g = Integer.bitCount(k) ^ 0x17715051;
        int h = 393302097;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        int i = 0;
        while (i < n) {
            int[] s = new int[4];
            // Only the low 32 bits of the IEEE bit pattern are mixed, so sign, exponent and high
            // mantissa bits do not enter the state; 1.0 and 2.0 both have low word 0.
            int lo = (int) Double.doubleToLongBits(arr[i]);

            g = ((g ^ g >>> (h & 31)) + h) * 13;
            int sh = g & 31;
            h += (k >> sh) + (k + lo);

            // s holds four values whose low five bits serve as rotation amounts in the next loop.
            s[0] = Integer.rotateRight(k, k & 31);
            s[1] = h * g;
            s[2] = g + lo;
            s[3] = g >>> sh;

            int rr = 0;
            while (rr < 4) {
                k ^= Integer.rotateLeft(h, s[rr] & 31);
                rr = rr + 1;
            }

            int aa = 4;
            while (aa > 0) {
                aa = aa - 1;
                // k + aa wraps, so this is not the same as k >= 0; a k near Integer.MAX_VALUE can
                // overflow to negative and take the else branch.
                if (k + aa >= aa) {
                    h ^= (g | lo) ^ g & 0x173;
                } else {
                    h += (h + h) * 19;
                }
            }

            k -= Integer.rotateLeft(h, sh) + (Integer.bitCount(h) ^ g);

            // The factor is ((mix & 0x7F) + 1) / (|g| + 1), with a numerator of 1..128; taking abs
            // of g as a double avoids the int overflow of Math.abs(Integer.MIN_VALUE), and a
            // positive finite factor leaves NaN as NaN and infinity as infinity.
            out[i] = arr[i] * (((Integer.rotateLeft(h, 23) + g ^ k) & 0x7F) + 1.0)
                    / (Math.abs((double) g) + 1.0);
            i = i + 1;
        }

        return out;
    }

    /** Counts occurrences of trimmed strings suffixed with a key-derived hex digit. */
    public Map<String, Integer> countStrings(String[] values) {
        int k = key;
        int g = Integer.reverseBytes(k) ^ 0x1771515B;
        int h = 393302363;
        int n = (values == null) ? 0 : Math.min(values.length, 32);

        Map<String, Integer> freq = new LinkedHashMap<>();

        int i = 0;
        while (i < n) {
            String s = values[i];
            // A null element counts as hash 0 here and as an empty string in the key below.
            int hs = (s == null) ? 0 : s.hashCode();

            switch ((k + k) * 285 & 3) {
                case 0:
                    h -= (h | hs) ^ h & 0x13f;
                    break;
                case 1:
                    k ^= Integer.lowestOneBit(g) ^ g ^ g >> (g & 31);
                    break;
                case 2:
                    k = Integer.rotateRight(g, g & 31);
                    break;
                default:
                    k -= (k + g) * 625 ^ (Integer.reverseBytes(hs) ^ k);
                    break;
            }

            // The string's hash reaches k only in the default case of the switch above, and
            // reaches h here through hs.
            int d = h ^ (k + h) * 785;
            int e = d + (Integer.bitCount(d) ^ g ^ (k ^ g)) - (k - k ^ ((g | g) ^ g & 0x1e7));
            h = e ^ (g - hs ^ (e ^ k));

            String s2 = values[i];
            // Trimming means " a " and "a" share a base key, though they still land together only
            // if their suffixes match.
            s2 = (s2 == null) ? "" : s2.trim();
            // toHexString of 0..31 gives one or two lowercase hex characters, so a masked value of
            // 26 adds the suffix "1a".
            s2 = s2 + Integer.toHexString((Integer.rotateLeft(h, 3) + g ^ k) & 0x1F);

            // Because the suffix depends on the running state, the same string at different
            // positions can be counted under different keys.
            Integer c = freq.get(s2);
            c = (c == null) ? 1 : (c + 1);
            freq.put(s2, c);

            i = i + 1;
        }

        return freq;
    }

    /** Scales a double array by a rotated-bit factor. */
    public double[] scaleDoublesAlt(double[] arr) {
        int k = key;
        Integer.reverse(k);
        // Only the first 32 elements are scaled, and the output has that many entries.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        int i = 0;
        while (i < n) {
            int lo = (int) Double.doubleToLongBits(arr[i]);
            int d = 0;

            int jj = 0;
            // Four rounds; each round's d and sum depend on the k left by the previous round, so
            // only the last d survives into the scaling factor.
            while (jj < 4) {
                int rot = Integer.rotateLeft(393302436, k & 31);
                int sum = 393302436 + k;
                d = rot ^ sum;
                k = k - d - sum;
                jj = jj + 1;
            }

            int sh = lo & 31;
            Integer.rotateLeft(d, sh);
            // k is reset for the next element from the low five bits of this element's low word
            // and from key, so state passes between elements only through lo & 31.
            k = Integer.rotateLeft(393302436, sh) + (Integer.bitCount(key) ^ 0x177151A4 ^ key + 393302436);

            // Same shape as scaleDoubles: multiply by ((mix & 0x7F) + 1) and divide by |d| + 1.
            out[i] = arr[i] * (((Integer.rotateLeft(393302436, 26) - d ^ k) & 0x7F) + 1.0)
                    / (Math.abs((double) d) + 1.0);
            i = i + 1;
        }

        return out;
    }

    /** Mixes values with the key, then insertion-sorts them (descending if desc). */
    public int[] sortIntsInsertion(int[] in, boolean desc) {
        int k = key;
        int g = Integer.bitCount(k) ^ 0x17714F9F;
        int h = 393301919;
        int n = (in == null) ? 0 : Math.min(in.length, 32);

        // out holds mixed values, not the inputs, so the sort orders the mixed values and the
        // result is not a permutation of in.
        int[] out = new int[n];

        int i = 0;
        while (i < n) {
            int x = in[i];

            h ^= (k + g) * 259;

            // The low two bits of (g | h) ^ (g & 0x279) pick one of four updates; the x-dependent
            // rotations in cases 0 to 2 bring in the element.
            switch (((g | h) ^ g & 0x279) & 3) {
                case 0:
                    g -= Integer.rotateRight(h, x & 31);
                    break;
                case 1:
                    g += Integer.rotateRight(h, x & 31);
                    break;
                case 2:
                    g += Integer.rotateLeft(g, x & 31) + (h + g) * 523;
                    break;
                case 3:
                    h ^= ((h | k) ^ h & 0x380) - (h + g) * 921;
                    break;
                default:
                    h = (h + h) * 141 + (key + g);
                    break;
            }

            int aa = 0;
            // Three rounds alternate g ^= h - x and h ^= g, so x also enters without rotation.
            while (aa < 3) {
                g ^= h - x;
                h ^= g;
                aa = aa + 1;
            }

            int d = g ^ g + h;
            int e = d & 7 ^ (d | key);
            k -= (e ^ k) - ((x | k) ^ k & 0x2ae);
            g = e + (Integer.rotateRight(k, key & 31) ^ k >> (e & 31));

            // Each mixed value depends on the current element and, through k, g and h, on every
            // earlier one.
            out[i] = Integer.rotateLeft(h, 4) + g ^ k;
            i = i + 1;
        }

        // Insertion sort, ascending unless desc; since only strictly out-of-order elements move,
        // equal values keep their order, and [3, 1, 2] becomes [1, 2, 3], or [3, 2, 1] when desc
        // is set.
        int r = 1;
        while (r < n) {
            int cur = out[r];
            int p = r - 1;
            while (p >= 0 && (desc ? out[p] < cur : out[p] > cur)) {
                out[p + 1] = out[p];
                p = p - 1;
            }
            out[p + 1] = cur;
            r = r + 1;
        }
        return out;
    }

    /** Hashes up to 64 characters of a string, read from the end, with a seed. */
    public int hashStringB(String s, int seed) {
        int m = seed ^ key;
        int h = 393302185;
        int g = Integer.reverse(m) ^ 0x177150A9;
        String t = (s == null) ? "" : s;
        // Only the first 64 characters are used, and the loop reads them from index n - 1 down to
        // 0, so for a 100-character string it reads chars 63 through 0.
        int n = Math.min(t.length(), 64);

        int i = 0;
        while (i < n) {
            char c = t.charAt(n - 1 - i);

            h -= (h | m) ^ h & 0x394;

            // (m - c) & 3 chooses among three updates: case 0 sets h to g, case 1 adjusts m, and
            // cases 2 and 3 add m ^ h to h.
            switch ((m - c) & 3) {
                case 0:
                    h ^= h ^ g;
                    break;
                case 1:
                    m += (Integer.reverse(g) ^ h) - (h >>> (g & 31));
                    break;
                default:
                    h += m ^ h;
                    break;
            }

            m += h + g - Integer.rotateRight(g, m & 31);
            int rot = g - (((h | m) ^ h & 0xa3) - m * h);

            int jj = 0;
            while (jj < 3) {
                // rot * rot wraps, and rot is fixed in this loop unless the else branch runs, so
                // the first branch adds the same rotation of rot to h in each round.
                if (rot * rot != 22) {
                    h += Integer.rotateRight(rot, c & 31);
                } else {
                    rot ^= Integer.rotateLeft(rot, m & 31);
                }
                jj = jj + 1;
            }

            // The lowest set bit of key is folded into g each character.
            g = rot ^ (Integer.lowestOneBit(key) ^ h) + (m + rot) * 811;
            i = i + 1;
        }

        // Unlike hashString, there is no add here; the result xors rotated h, m and g.
        return Integer.rotateLeft(h, 5) ^ m ^ g;
    }

    /** Builds running (subtracted) long sums using key-aware per-element mixing. */
    public long[] cumulativeLongs(int[] arr) {
        int k = key;
        int g = Integer.reverse(k) ^ 0x17715173;
        int h = 393302387;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        int i = 0;

        while (i < n) {
            int v = arr[i];
            // k - k is 0, so d reduces to k ^ (g - key).
            int d = k ^ (g - key ^ k - k);
            // reverseBytes(1) is 0x01000000.
            int e = (g << 1) - (h * d ^ Integer.reverseBytes(1));
            g += d ^ d;
            int f = e + (d * v - Integer.rotateRight(e, d & 31));

            // The low two bits of f with its highest set bit cleared pick one of three updates, to
            // g or to d.
            switch ((Integer.highestOneBit(f) ^ f) & 3) {
                case 0:
                    g = Integer.bitCount(g) ^ f;
                    break;
                case 1:
                    d = f - d;
                    break;
                default:
                    d -= f + d;
                    break;
            }

            h = key * g ^ (g ^ g) ^ f;
            // v's low five bits set how far g is shifted before entering k.
            k = ((d | h) ^ h & 0x2af) + (g >>> (v & 31));
            // Subtracts each packed value from acc, so out[i] is minus the running sum.
            acc -= ((long) (Integer.rotateLeft(h, 16) ^ k ^ g) << 32) ^ (h & 0xFFFFFFFFL);
            out[i] = acc;
            i = i + 1;
        }

        return out;
    }

    /** Splits a string into chunks at key-derived boundaries. */
    public List<String> splitString(String s) {
        int k = key;
        int g = Integer.reverseBytes(k) ^ 0x17715052;
        int h = 393302098;
        String t = (s == null) ? "" : s;
        // Only the first 64 characters are split; the rest do not appear in any chunk.
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        int i = 0;
        while (i < n) {
            char c = t.charAt(i);

            g += k - h;
            h += Integer.rotateLeft(k, key & 31);

            int ja = 3;
            while (ja > 0) {
                // (k + k) * 769 wraps, and only the first branch uses g * k; the else branch
                // rebuilds h from g and ja.
                if ((k + k) * 769 != h) {
                    int d = g * k;
                    h ^= d + d;
                } else {
                    h = (Integer.highestOneBit(g) ^ g) + ((k | ja) ^ k & 0x201);
                }
                ja = ja - 1;
            }

            k = (k ^ (h << (h & 31)) + (h - key)) + g + (Integer.highestOneBit(g) ^ h);

            // Appending before the test keeps every chunk non-empty, and the chunks joined in
            // order give the first 64 characters.
            sb = sb.append(c);
            // A chunk closes when bit 1 of the mix is zero.
            if (((Integer.rotateLeft(h, 6) - g ^ k) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }

            i = i + 1;
        }

        // An empty or null string gives an empty list, not a list holding an empty string.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /** Counts occurrences of trimmed strings suffixed with a key-derived hex digit. */
    public Map<String, Integer> countStringsB(String[] strs) {
        int k = key;
        int g = Integer.reverseBytes(k) ^ 0x17715060;
        int h = 393302112;
        int n = (strs == null) ? 0 : Math.min(strs.length, 32);

        Map<String, Integer> out = new LinkedHashMap<>();

        int i = 0;
        while (i < n) {
            String s = strs[i];
            // A null element counts as hash 0 and as an empty base key.
            int code = (s == null) ? 0 : s.hashCode();

            int[] guard = {Integer.rotateRight(h, key & 31), k ^ k};
            int idx = 0;
            while (idx < 2) {
                h = g >> (guard[idx] & 31);
                idx = idx + 1;
            }

            // h + g and k are compared as signed wrapped ints, so which branch runs depends on
            // overflow as well as magnitude.
            if (h + g > k) {
                int d = h ^ (k + g) * 535 - ((g | g) ^ g & 0x3e3);
                h = d ^ (key ^ d);
            } else {
                g -= h + k;
            }

            int e = h ^ h - g;
            int f = g << (g & 31);
            k = k ^ Integer.reverse(key) ^ f;
            int sq = e * e;
            h = e + ((sq | e) ^ sq & 0x165);
            // The string hash enters the state only here, through g.
            g = sq - (code + h) * 195;

            String s2 = strs[i];
            s2 = (s2 == null) ? "" : s2.trim();
            // The suffix is one or two hex characters of the low five bits of the mix, so keys end
            // in "0" through "1f".
            s2 = s2 + Integer.toHexString((Integer.rotateLeft(h, 9) - g ^ k) & 0x1F);

            Integer c = out.get(s2);
            c = (c == null) ? 1 : (c + 1);
            out.put(s2, c);

            i = i + 1;
        }

        return out;
    }

    /** Splits a string, read from the end, into chunks at key-derived boundaries. */
    public List<String> splitStringB(String s) {
        int k = key;
        int g = Integer.bitCount(k) ^ 0x1771517A;
        int h = 393302394;
        String t = (s == null) ? "" : s;
        // Only the first 64 characters are used, read from index n - 1 down to 0.
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        int i = 0;
        while (i < n) {
            char c = t.charAt(n - 1 - i);

            g ^= (key + k) * 757;

            int ea = 0;
            // Four rounds of k and g updates per character, driven by h, which changes only after
            // the loop.
            while (ea < 4) {
                k -= h + h;
                g ^= k + k - Integer.rotateRight(h, h & 31);
                ea = ea + 1;
            }

            int d = h - (g >> (k & 31));
            int e = d ^ (Integer.reverseBytes(k) ^ k ^ g >> (d & 31));
            h = e ^ e - e;

            // Characters are appended in reverse reading order, so chunks hold reversed text;
            // "abc" read as c, b, a gives chunks whose joined text is "cba".
            sb = sb.append(c);
            // A chunk closes when the low three bits of the mix are all zero.
            if (((Integer.rotateLeft(h, 31) - g ^ k) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }

            i = i + 1;
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /** Maps an int array using key-derived transforms with same length (max 32). */
    public int[] mapInts(int[] in) {
        int k = key;
        int g = Integer.reverse(k) ^ 0x17715198;
        int h = 393302424;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        int i = 0;
        while (i < n) {
            // The element enters only through h here, and h carries it into k and g.
            h -= k + (g + h) + in[i];

            int r = 0;
            while (r < 4) {
                // k is recomputed from h each round, so after the loop it holds the rotation made
                // from the last round's h.
                k = Integer.rotateLeft(h, g & 31);
                h -= (key | h) ^ h & 0x30a;
                r = r + 1;
            }

            g -= (Integer.bitCount(h) ^ g) + g * k;
            // Each output depends on this element and all earlier ones.
            out[i] = Integer.rotateLeft(h, 25) - g ^ k;

            i = i + 1;
        }

        return out;
    }

    /** Generates up to 64 long values from count using stateful hashing. */
    public List<Long> listLongsB(int count) {
        int m = key ^ count;
        int h = 393302016;
        int g = Integer.bitCount(m) ^ 0x17715000;
        List<Long> out = new ArrayList<>();

        // The output size is count clamped to 0..64, and count also seeds m, so the same count
        // always gives the same list for a given key.
        int n = Math.min(64, Math.max(0, count));
        int i = 0;
        while (i < n) {
            m = (m + h) * 939;
            int sh = h & 31;
            g = g + (Integer.rotateLeft(m, sh) + (m >> sh)) + (m - h);

            // (g ^ key) & 3 picks one of four updates; case 0 multiplies h by g, and the others
            // change m.
            switch ((g ^ key) & 3) {
                case 0:
                    h *= g;
                    break;
                case 1:
                    m += key * m ^ ((m | h) ^ m & 0x2d2);
                    break;
                case 2:
                    m ^= (Integer.bitCount(key) ^ m) + (g - g);
                    break;
                default:
                    m ^= g >> (m & 31);
                    break;
            }

            h -= Integer.reverse(m) ^ g;

            int[] parts = new int[2];
            parts[0] = (m + key) * 121;
            parts[1] = g - key;

            int j = 0;
            // Two rounds fold parts[0] and then parts[1] into m, each time multiplying by 827 and
            // xoring with m's own bit count.
            while (j < 2) {
                int bits = Integer.bitCount(m) ^ m;
                m = (m + parts[j]) * 827 ^ bits;
                j = j + 1;
            }

            // Packs a rotated mix of h, m and g into the high half and h's unsigned bits into the
            // low half.
            out.add(((long) (Integer.rotateLeft(h, 12) ^ m ^ g) << 32) ^ (h & 0xFFFFFFFFL));
            i = i + 1;
        }
        return out;
    }

    /** Mixes two ints with the key and folds in the GCD of two derived values. */
    public long gcdMix(int a, int b) {
        int x = a ^ b ^ key;
        int y = Integer.reverseBytes(x) ^ 0x177151F5;
        // The shift amount is x & 31, and >> binds looser than *, so (x + y) * 25 ^ (393302517 >>
        // (x & 31)) is subtracted from x.
        int z = x - ((x + y) * 25 ^ 393302517 >> (x & 31));
        int w = Integer.reverse(393302517) ^ z ^ y - z;
        int u = w + ((w | z) ^ w & 0x272);

        int q;
        switch (z * z & 3) {
            case 0:
                q = u + (u - z + (z ^ y));
                break;
            case 1:
                q = u ^ ((y + z) * 633 ^ (Integer.bitCount(u) ^ z));
                break;
            default:
                q = u + ((u | z) ^ u & 0xfe);
                break;
        }

        // p depends on y, q and z, and decides below how q is updated.
        int p = y - (q >> (z & 31));

        int i = 3;
        while (i > 0) {
            // p - p is 0, so this holds exactly when p is not 0; in that case q gets a term from
            // reverse(a) each round.
            if (p - p != p) {
                q += Integer.reverse(a) ^ p ^ (Integer.bitCount(q) ^ z);
            } else {
                // q -= q - p sets q to p.
                q -= q - p;
            }
            i = i - 1;
        }

        int e = p - (((p | a) ^ p & 0x12c) - z * p);

        // Math.abs on a long is never negative for any int, including Integer.MIN_VALUE, and each
        // operand gains 1 to 256, so both are at least 1 and Euclid's loop ends with g as their
        // gcd.
        long g = Math.abs((long) a) + (z & 0xFF) + 1L;
        long h = Math.abs((long) b) + (q & 0xFF) + 1L;
        // Euclid's algorithm: with g = 16 and h = 24 it goes to (24, 16), then (16, 8), then (8,
        // 0), leaving g = 8.
        while (h != 0L) {
            long t = g % h;
            g = h;
            h = t;
        }
        // The int on the right is sign-extended to long, so a negative mix flips all 32 high bits
        // of the gcd.
        return g ^ (z ^ Integer.rotateLeft(q, 16) + e);
    }

    /** Returns the last index whose key-derived step equals value, or -1. */
    public int findIndex(int[] arr, int value) {
        int m = key ^ value;
        int h = 393302626;
        int g = Integer.bitCount(m) ^ 0x17715262;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // found stays -1 unless a step matches, and each later match overwrites it, so the last
        // matching index wins; only indexes 0..31 are checked.
        int found = -1;

        int i = 0;
        while (i < n) {
            int x = arr[i];
            int d = g >>> (g & 31);
            // m carries every element read so far, so whether index i matches depends on elements
            // 0..i, not on arr[i] alone.
            m = (m + x) * 895;

            int e;
            if ((m ^ m) > 9) {
                d ^= Integer.rotateRight(h, h & 31);
                e = (key + d) * 939;
            } else {
                e = Integer.lowestOneBit(key) ^ h;
            }

            g = d - e;
            h -= (h | x) ^ h & 0x4a ^ (h ^ h);

            int bb = 0;
            while (bb < 3) {
                // Three rounds xor h with (m + x) * 77 and double m minus the round number.
                h ^= (m + x) * 77;
                m += m - bb;
                bb = bb + 1;
            }

            // The test compares a mix of the running state with value, not arr[i] with value, so
            // an element equal to value is not matched for that reason alone.
            if ((Integer.rotateLeft(h, 26) ^ m ^ g) == value) {
                found = i;
            }
            i = i + 1;
        }
        return found;
    }

    /** Computes a checksum over up to 16x16 cells as a long. */
    public long checksum2dB(int[][] grid) {
        int k = key;
        int g = Integer.bitCount(k) ^ 0x17715203;
        int h = 393302531;

        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        int i = 0;
        while (i < rows) {
            int[] row = grid[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                int j = 0;
                while (j < cols) {
                    // Cells are read left to right here, and rows top to bottom, unlike
                    // checksum2d.
                    int v = grid[i][j];

                    // k ^ k cancels, so k is replaced by v ^ ((h | v) ^ (h & 0x219)) rather than
                    // updated from its old value.
                    k ^= k ^ v ^ ((h | v) ^ h & 0x219);

                    // h + key wraps, so the branch choice depends on the wrapped sum.
                    if (h + key > 5) {
                        g -= (h | h) ^ h & 0x2ef ^ h - g;
                        h ^= (key | h) ^ h & 0x25b;
                    } else {
                        k ^= k * h ^ g * k;
                    }

                    int tt = g * k;
                    h += (h + k) * 29 ^ tt;
                    // The cell value reaches g through v ^ h after h has been updated from k.
                    g = tt + (v ^ h);
                    j = j + 1;
                }
            }
            i = i + 1;
        }

        // The high half is rotated h minus g, xored with k; the low half is h's unsigned bits.
        return ((long) (Integer.rotateLeft(h, 21) - g ^ k) << 32) ^ (h & 0xFFFFFFFFL);
    }

    /** Adds up key-mixed characters, read from the end, into 10 buckets. */
    public int[] histogram10(String s) {
        int k = key;
        int g = Integer.reverseBytes(k) ^ 0x1771506D;
        int h = 393302125;
        String t = (s == null) ? "" : s;
        // Only the first 64 characters count, read from index n - 1 down to 0.
        int n = Math.min(t.length(), 64);

        int[] buckets = new int[10];

        int i = 0;
        while (i < n) {
            char c = t.charAt(n - 1 - i);
            int d = g - ((h | g) ^ h & 0x26f);
            // The arithmetic shift keeps h's sign, so a negative h stays negative or becomes -1.
            h -= h >> (key & 31);
            int e = k + (h << (key & 31) ^ (h ^ k));
            k = e - (c ^ h ^ Integer.rotateRight(e, d & 31));
            int f = d - (d - key + h * h);
            int w = f + (f - f);
            g = w + (k - w);
            // Each character adds 1 to 4 to one of the ten buckets, so a three-character string
            // gives buckets summing to between 3 and 12.
            buckets[((Integer.rotateLeft(h, 29) - g ^ k) & 0x7FFFFFFF) % 10] += (g & 3) + 1;
            i = i + 1;
        }

        return buckets;
    }

    /** Splits a string, read from the end, into chunks at key-derived boundaries. */
    public List<String> splitStringC(String s) {
        int k = key;
        int g = Integer.reverseBytes(k) ^ 0x1771518F;
        int h = 393302415;
        String t = (s == null) ? "" : s;
        // Only the first 64 characters are split, read from the end.
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        int i = 0;
        while (i < n) {
            char c = t.charAt(n - 1 - i);
            // highestOneBit(c) is 0 or a single power of two up to 32768, so the character enters
            // h only through its top set bit.
            h -= (Integer.highestOneBit(c) ^ g) - g * g;
            int d = g + ((h + key) * 345 + (k + g));
            g = d + (key * k ^ (d + h) * 729);
            // The character enters again here through g ^ c and its bit count.
            int e = (g ^ c) + (k ^ Integer.bitCount(c));
            k = key * e ^ e;

            int r = 4;
            while (r > 0) {
                // Four rounds update k and h together, both depending on g, which stays fixed
                // here.
                k -= h - k + (k >> (g & 31));
                h -= h * g;
                r = r - 1;
            }

            // Chunks hold characters in reverse reading order and are never empty.
            sb = sb.append(c);
            // A chunk closes when bit 1 of the mix is zero.
            if (((Integer.rotateLeft(h, 10) - g ^ k) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }

            i = i + 1;
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /** Builds running long sums for an int array. */
    public long[] runningLongsB(int[] arr) {
        int k = key;
        int g = Integer.reverseBytes(k) ^ 0x1771522C;
        int h = 393302572;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        long[] out = new long[n];
        long acc = 0L;

        int i = 0;
        while (i < n) {
            // arr[i] * g wraps; the element enters only through this product.
            g += arr[i] * g + (g >>> (g & 31));
            k ^= Integer.reverse(g);
            h ^= g * k;
            // Rotated g and h are compared as signed ints.
            if (Integer.rotateLeft(g, key & 31) <= h) {
                g ^= (k | g) ^ k & 0x38b;
            } else {
                h = (k + g) * 449;
            }

            // parts holds four values derived from h, g and key, each used as a multiplier for k
            // below.
            int[] parts = new int[4];
            parts[0] = h << (key & 31);
            parts[1] = g >> (key & 31);
            parts[2] = h ^ key;
            parts[3] = (key + h) * 939;

            int rr = 0;
            while (rr < 4) {
                k -= parts[rr] * k ^ g - h;
                rr = rr + 1;
            }

            // Unlike runningLongs and cumulativeLongs, this adds, so out[i] is the running sum of
            // packed values over elements 0..i.
            acc += ((long) (Integer.rotateLeft(h, 26) ^ k ^ g) << 32) ^ (h & 0xFFFFFFFFL);
            out[i] = acc;
            i = i + 1;
        }

        return out;
    }

    /** Counts occurrences of trimmed strings suffixed with a key-derived hex digit. */
    public Map<String, Integer> countStringsC(String[] in) {
        int g = Integer.bitCount(key) ^ 0x17714FE7;
        int h = 393301991;
        // Only the first 32 elements are counted.
        int n = (in == null) ? 0 : Math.min(in.length, 32);

        Map<String, Integer> freq = new LinkedHashMap<>();

        int i = 0;
        while (i < n) {
            String str = in[i];
            int hs = (str == null) ? 0 : str.hashCode();

            // z is rebuilt from h for each element, so state passes between elements only through
            // g and h.
            int z = h >> (key & 31);
            int e = g + ((g | h) ^ g & 0x2cf ^ (z + z) * 225);
            h ^= h - hs - Integer.rotateLeft(e, e & 31);
            int rot = Integer.rotateLeft(e, hs & 31);

            int kk = 1;
            while (kk > 0) {
                // One round mixes rot with z and z with rot.
                rot = (rot + z) * 741 + Integer.rotateRight(z, h & 31);
                z += z * rot - (rot + rot);
                kk = kk - 1;
            }

            // g is the new rot plus the string's hash, so the next element's state depends on this
            // string.
            g = rot + hs;

            String s2 = in[i];
            s2 = (s2 == null) ? "" : s2.trim();
            // The suffix is one or two hex characters; a null element gets an empty base before
            // the suffix.
            s2 = s2 + Integer.toHexString((Integer.rotateLeft(h, 5) ^ z ^ g) & 0x1F);

            Integer c = freq.get(s2);
            c = (c == null) ? 1 : (c + 1);
            freq.put(s2, c);

            i = i + 1;
        }

        return freq;
    }

    /** Encodes a string, read from the end, into printable ASCII characters. */
    public String encodeChars(String s) {
        int k = key;
        int g = Integer.reverse(k) ^ 0x17715297;
        int h = 393302679;
        String t = (s == null) ? "" : s;
        // Only the first 64 characters are encoded, so the output has at most 64 characters.
        int n = Math.min(t.length(), 64);

        StringBuilder sb = new StringBuilder();

        int i = 0;
        while (i < n) {
            char c = t.charAt(n - 1 - i);

            int rr = 0;
            while (rr < 3) {
                // The left side parses as (h | k) ^ (h & 0xa1), compared as a signed int with the
                // round number 0, 1 or 2.
                if (((h | k) ^ h & 0xa1) > rr) {
                    h ^= (g | k) ^ g & 0x381;
                } else {
                    k ^= Integer.highestOneBit(h) ^ g;
                }
                rr = rr + 1;
            }

            int d = k + (g - h);
            int e = g | d;
            h -= g & 0x140 ^ e;
            k = d - (d & 0x14a ^ e);
            // The character enters the state only here, through h * c and (c | h) ^ (h & 0x27).
            g = h * c + ((c | h) ^ h & 0x27);

            // Adding 32 to a 6-bit value gives character codes 32 to 95, so each output character
            // is in the printable ASCII range from space to underscore; output position i
            // corresponds to input character n - 1 - i.
            sb.append((char) (((Integer.rotateLeft(h, 21) ^ k ^ g) & 0x3F) + 32));

            i = i + 1;
        }

        return sb.toString();
    }

    /** Adds up key-mixed characters, read from the end, into 9 buckets. */
    public int[] histogram9(String s) {
        int k = key;
        int g = Integer.reverseBytes(k) ^ 0x177150E3;
        int h = 393302243;
        String t = (s == null) ? "" : s;
        // Only the first 64 characters count, read from the end.
        int n = Math.min(t.length(), 64);

        int[] b = new int[9];

        int i = 0;
        while (i < n) {
            char c = t.charAt(n - 1 - i);

            // h ^ c equals 14 only for one character value per h, so most characters take the
            // first branch.
            if ((h ^ c) != 14) {
                g -= (k | g) ^ k & 0x248 ^ g - h;
                h += (h | c) ^ h & 0x326;
            } else {
                k ^= k - g;
            }

            int rot = Integer.rotateLeft(g, k & 31);
            h = Integer.rotateRight(k, h & 31) ^ rot;
            int d = g ^ (k ^ key);
            g = d + ((d + k) * 523 + (c + d));
            k ^= key * h;

            int rr = 1;
            while (rr > 0) {
                // k is shifted arithmetically by key's low five bits and compared with g as signed
                // ints.
                if (k >> (key & 31) >= g) {
                    g = (k | k) ^ k & 0x177;
                } else {
                    k += ((h | k) ^ h & 0x357) - k * g;
                }
                rr = rr - 1;
            }

            // Clearing the sign bit keeps the bucket in 0..8; the next line adds 1 to 4, so the
            // nine totals sum to between n and 4n.
            int bx = ((Integer.rotateLeft(h, 23) - g ^ k) & 0x7FFFFFFF) % 9;
            b[bx] = b[bx] + (g & 3) + 1;

            i = i + 1;
        }

        return b;
    }

    /** Returns the last index whose key-derived step equals value, or -1. */
    public int findIndexB(int[] in, int value) {
        int m = key ^ value;
        int h = 393302155;
        int g = Integer.reverse(m) ^ 0x1771508B;

        int n = (in == null) ? 0 : Math.min(in.length, 32);

        int found = -1;
        int i = 0;

        while (i < n) {
            int x = in[i];

            int d = g - m * key;
            // d - h wraps, so the branch can depend on overflow.
            if (d - h < 15) {
                h ^= Integer.reverse(key);
            } else {
                d -= (h | 1) ^ h & 0x13f;
            }
            // Both m | x and d * x bring the element into h.
            h += ((m | x) ^ m & 0x2b7) + d * x;
            g = d - (Integer.reverseBytes(x) ^ h);
            m -= g >> (x & 31);

            // (h - key) & 3 picks one update: case 0 adjusts h, case 1 adds x * h to m, and cases
            // 2 and 3 adjust g.
            switch ((h - key) & 3) {
                case 0:
                    h ^= key + m + ((m | m) ^ m & 0x2da);
                    break;
                case 1:
                    m += x * h;
                    break;
                default:
                    g += h - x ^ key * g;
                    break;
            }

            // The last index whose step mix equals value is returned; a match depends on all
            // elements up to that index.
            if ((Integer.rotateLeft(h, 2) - g ^ m) == value) {
                found = i;
            }

            i = i + 1;
        }

        return found;
    }

    /** Generates up to 64 long values from count using stateful hashing. */
    public List<Long> listLongsC(int count) {
        int m = key ^ count;
        int h = 393301973;
        int g = Integer.reverse(m) ^ 0x17714FD5;
        List<Long> out = new ArrayList<>();

        // The list size is count clamped to 0..64.
        int n = Math.min(64, Math.max(0, count));
        int i = 0;
        while (i < n) {
            int jj = 0;
            while (jj < 2) {
                g = (g + h) * 631;
                m = g ^ g;
                jj = jj + 1;
            }

            int[] parts = new int[2];
            // g is rebuilt from h, m and the index i, so items depend on their position.
            g = Integer.reverseBytes(h) ^ h ^ m - i;
            // The index's low five bits set the rotation amounts, which repeat every 32 items.
            int sh = i & 31;
            int d = h + (Integer.rotateLeft(g, sh) + ((m | h) ^ m & 0xb));
            h = d - (Integer.rotateRight(g, sh) - d * m);
            parts[0] = m ^ i;
            parts[1] = g * h;

            int rr = 0;
            while (rr < 2) {
                // Two rounds subtract parts[0] ^ m and then parts[1] ^ m from h.
                h -= parts[rr] ^ m;
                rr = rr + 1;
            }

            out.add(((long) (Integer.rotateLeft(h, 5) ^ m ^ g) << 32) ^ (h & 0xFFFFFFFFL));
            i = i + 1;
        }
        return out;
    }

    /** Mixes a single integer with the key into a 32-bit value. */
    public int mixSingle(int x) {
        int m = key ^ x;
        int y = Integer.reverse(m) ^ 0x17714EEF;
        int z = y - (393301743 - y);
        // z - 393301743 wraps, so the branch depends on the wrapped difference; the first branch
        // changes m and the second changes z.
        if (z - 393301743 >= 1) {
            m ^= Integer.rotateLeft(z, x & 31);
        } else {
            z -= Integer.rotateLeft(393301743, key & 31);
        }
        int w = 393301743 + (z & 0x60 ^ (z | m) ^ Integer.rotateLeft(z, x & 31));
        int d = m + m;
        // d is 2m and the left side is (d | m) ^ (d & 0x119); when it is at least d, m becomes w *
        // x, otherwise d is xored with x * d.
        if (((d | m) ^ d & 0x119) >= d) {
            m = w * x;
        } else {
            d ^= x * d;
        }
        // The inner term is subtracted from w before the rotation by 20, then d is subtracted and
        // the result xored with m.
        return Integer.rotateLeft(w - ((d | m) ^ d & 0x2ba), 20) - d ^ m;
    }

    /** Returns the last index whose key-derived step equals value, or -1. */
    public int findIndexC(int[] in, int value) {
        int m = key ^ value;
        int h = 393302662;
        int g = Integer.reverse(m) ^ 0x17715286;

        int n = (in == null) ? 0 : Math.min(in.length, 32);

        int found = -1;
        int i = 0;

        while (i < n) {
            int x = in[i];

            // m - m is 0, so d is m ^ ((h + x) * 9).
            int d = m ^ (m - m ^ (h + x) * 9);

            int rr = 3;
            while (rr > 0) {
                // g - key and h are compared as signed ints; in each of the three rounds either h
                // moves by d * x or g is xored with d times the round number.
                if (g - key <= h) {
                    h -= d * x;
                } else {
                    g ^= d * rr;
                }
                rr = rr - 1;
            }

            int sh = x & 31;
            g += Integer.rotateLeft(h, sh) ^ g >>> sh;
            int e = d + (g * h - ((g | d) ^ g & 0x33c)) + x * h;
            Integer.reverse(e);

            int jj = 0;
            while (jj < 4) {
                // Four rounds each add h >>> (key & 31) to g; h is fixed here, so g grows by four
                // times that amount.
                g += h >>> (key & 31);
                jj = jj + 1;
            }

            m = e + ((e + g) * 855 - ((h | e) ^ h & 0xae));

            // Compares a mix of the running state with value; the last matching index is returned,
            // or -1 if none matches.
            if ((Integer.rotateLeft(h, 6) + g ^ m) == value) {
                found = i;
            }

            i = i + 1;
        }

        return found;
    }

    /** Scales a double array by a key-derived factor. */
    public double[] scaleDoublesB(double[] arr) {
        int k = key;
        int g = Integer.bitCount(k) ^ 0x17715025;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        int i = 0;
        while (i < n) {
            int[] parts = new int[4];
            // Only the low 32 bits of each double's bit pattern are mixed.
            int lo = (int) Double.doubleToLongBits(arr[i]);

            // k here is key for the first element and the value set at the end of the previous
            // iteration after that.
            int d = (Integer.reverse(g) ^ g) - (k + lo);
            int e = d | 0x17715025;
            g ^= d & 0x224 ^ e;
            int f = e ^ d & 0x141 ^ (g + lo) * 835;

            parts[0] = f << 5;
            parts[1] = Integer.reverseBytes(g) ^ f;
            parts[2] = g ^ lo;
            parts[3] = f - lo;

            int jh = 0;
            // Four rounds double g and add one part each time, so parts[0] has been doubled three
            // more times by the end.
            while (jh < 4) {
                g = g + g + (parts[jh] ^ 0x17715025);
                jh = jh + 1;
            }

            // k for the next element depends only on f.
            k = f - Integer.rotateLeft(f, 5);

            // The factor is ((mix & 0x7F) + 1) / (|g| + 1), so a zero input stays zero and the
            // sign of a nonzero input is kept.
            out[i] = arr[i] * (((Integer.rotateLeft(393302053, 8) - g ^ k) & 0x7F) + 1.0)
                    / (Math.abs((double) g) + 1.0);
            i = i + 1;
        }

        return out;
    }

    /** Maps an int array using key-derived transforms with same length (max 32). */
    public int[] mapIntsB(int[] in) {
        int k = key;
        int g = Integer.reverse(k) ^ 0x177150AB;
        int h = 393302187;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        int i = 0;
        while (i < n) {
            int x = in[i];

            // >> binds tighter than ^, so d is g ^ (g >> (k & 31)).
            int d = g ^ g >> (k & 31);
            int e = k + ((Integer.reverse(x) ^ h) + (k + h));
            int twice = h + h;
            int f = e + (twice - Integer.rotateRight(h, d & 31));
            // f - f is 0, so g becomes d.
            g = d + (f - f);

            int kk = 0;
            while (kk < 4) {
                // The condition depends only on h and key, which do not change in this loop, so
                // one branch runs in all four rounds, and in the first branch g -= (g + g) * 831
                // is applied four times.
                if (Integer.rotateRight(h, key & 31) > 17) {
                    g -= (g + g) * 831;
                } else {
                    Integer.reverseBytes(h);
                }
                kk = kk + 1;
            }

            // k is built from h before h is updated on the next line, so the output uses the new k
            // together with the new h.
            k = h - g + twice;
            h = h + k ^ key + k;

            out[i] = Integer.rotateLeft(h, 24) + g ^ k;
            i = i + 1;
        }

        return out;
    }

    /** Generates up to 64 long values from count using stateful hashing. */
    public List<Long> listLongsD(int count) {
        int m = key ^ count;
        int h = 393302615;
        int g = Integer.reverseBytes(m) ^ 0x17715257;
        List<Long> out = new ArrayList<>();

        // The list size is count clamped to 0..64.
        int n = Math.min(64, Math.max(0, count));
        int i = 0;

        while (i < n) {
            // rev counts down from n - 1 to 0, so each item depends on its distance from the end
            // of the list as well as on its index.
            int rev = n - 1 - i;

            int d = g + ((h | g) ^ h & 0x30b);
            g = (d + key) * 187 + (d + h) * 631;

            int rr = 3;
            while (rr > 0) {
                // m + rr is compared with 19 as a signed int; small or negative m takes the first
                // branch.
                if (m + rr < 19) {
                    m -= (h | m) ^ h & 0x3be ^ ((h | rev) ^ h & 0x29e);
                } else {
                    m = (h >>> (g & 31)) - m * key;
                }
                rr = rr - 1;
            }

            // rev enters m here and through the branch above.
            m = (m + key) * 483 ^ (rev ^ g);
            h -= m - h;

            // Packs rotated h, m and g into the high half and h's unsigned bits into the low half.
            out.add(((long) (Integer.rotateLeft(h, 23) ^ m ^ g) << 32) ^ (h & 0xFFFFFFFFL));
            i = i + 1;
        }

        return out;
    }

    /** Mixes a single integer with the key into a 32-bit value. */
    public int mixSingleB(int x) {
        int m = key ^ x;
        int d = ((m | x) ^ m & 0x126) + Integer.rotateLeft(m, (Integer.reverseBytes(m) ^ 0x17715026) & 31);
        int e = 393302054 - (Integer.rotateRight(m, 6) + m * 393302054);
        int f = m ^ e ^ e;
        int w = m - key;
        int sh = d & 31;
        int u = w ^ Integer.rotateLeft(d, sh);
        int v;
        // f + x wraps, so this is not the same as f >= 0; with f = 1 and x = Integer.MAX_VALUE the
        // sum wraps to Integer.MIN_VALUE and the else branch runs.
        if (f + x >= x) {
            v = f + Integer.rotateRight(u, sh);
            u -= x ^ v;
        } else {
            v = d * u;
        }
        // + binds tighter than ^, so this is (d + d) ^ (u ^ v) ^ u ^ (rotateLeft(v, 22) + d).
        return d + d ^ (u ^ v) ^ u ^ Integer.rotateLeft(v, 22) + d;
    }

    /** Copies a map, prefixing each key and suffixing it with a key-derived hex value. */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int k = key;
        int g = Integer.bitCount(k) ^ 0x17715018;
        int h = 393302040;

        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives a new empty map rather than null.
        if (in == null) {
            return out;
        }
        String pre = (prefix == null) ? "" : prefix;

        // Entries are processed in the input map's iteration order, and the state carries from
        // entry to entry, so suffixes depend on that order; the LinkedHashMap keeps it.
        for (Map.Entry<String, String> ent : in.entrySet()) {
            // String.valueOf turns a null key into the text "null"; the raw key text itself does
            // not enter the mixing.
            String rawK = String.valueOf(ent.getKey());
            int d = k - (h - key);

            int r = 4;
            // Four rounds; the first branch runs unless the wrapped h * g equals g.
            while (r > 0) {
                if (h * g != g) {
                    g += d + g;
                } else {
                    h ^= Integer.lowestOneBit(r) ^ d ^ (g + h) * 711;
                }
                r = r - 1;
            }

            int q = 3;
            while (q > 0) {
                Integer.rotateLeft(g, d & 31);
                Integer.rotateRight(g, g & 31);
                q = q - 1;
            }

            int e = (d + key) * 813 ^ (g ^ g);
            k = e - (e ^ g);
            h = (key ^ k) + ((g | k) ^ g & 0x2fd);
            g += Integer.reverseBytes(g) ^ g;

            // toHexString of the full int gives 1 to 8 lowercase characters, so -1 becomes
            // "ffffffff".
            String mixedKey = pre + rawK + Integer.toHexString(Integer.rotateLeft(h, 16) + g ^ k);
            // Different raw keys can produce the same mixed key, for example "a" with suffix "1f"
            // and "a1" with suffix "f"; a later entry then replaces the earlier one, so out can be
            // smaller than in.
            out.put(mixedKey, String.valueOf(ent.getValue()));
        }
        return out;
    }

    /** Hashes up to 64 characters of a string, read from the end, with a seed. */
    public int hashStringC(String s, int seed) {
        int m = seed ^ key;
        int h = 393302129;
        int g = Integer.bitCount(m) ^ 0x17715071;
        String t = (s == null) ? "" : s;
        // Only the first 64 characters are used, read from the end.
        int n = Math.min(t.length(), 64);

        int i = 0;
        while (i < n) {
            char c = t.charAt(n - 1 - i);

            int rr = 0;
            while (rr < 3) {
                // m + rr is compared with g for rr equal to 0, 1 and 2; the first branch reads
                // only m and c, so running it more than once gives g the same value.
                if (m + rr != g) {
                    g = m * m ^ m + c;
                } else {
                    m ^= (m | g) ^ m & 0x39a ^ ((key | h) ^ h & 0x47);
                }
                rr = rr + 1;
            }

            // The character reaches h and m only through d.
            int d = h - (h - c ^ (key + g) * 519);
            int e = d - (Integer.reverse(g) ^ d);
            int f = m ^ key * e;
            m = f - (f + e + (f ^ e));
            h = e - m * m;
            i = i + 1;
        }

        // Rotates h by 15, adds g and xors m.
        return Integer.rotateLeft(h, 15) + g ^ m;
    }

    /** Adds up key-mixed characters, read from the end, into 16 buckets. */
    public int[] histogram16(String s) {
        int k = key;
        int g = Integer.bitCount(k) ^ 0x177152A3;
        int h = 393302691;
        String t = (s == null) ? "" : s;
        // Only the first 64 characters count, read from the end.
        int n = Math.min(t.length(), 64);

        int[] buckets = new int[16];

        int i = 0;
        while (i < n) {
            char c = t.charAt(n - 1 - i);

            int d = h + (g ^ Integer.reverse(key));
            int tt = (k ^ c) - (Integer.bitCount(d) ^ d);
            // h is rebuilt from d and a rotation of k by key's low five bits.
            h = d ^ Integer.rotateRight(k, key & 31);

            switch ((h - h) & 3) {
                case 0:
                    h ^= tt * h;
                    break;
                case 1:
                    k ^= Integer.rotateLeft(k, c & 31) ^ tt - c;
                    break;
                case 2:
                    tt -= Integer.rotateLeft(k, h & 31) - Integer.rotateLeft(tt, tt & 31);
                    break;
                case 3:
                    h += tt ^ tt;
                    break;
                default:
                    k -= k >>> (c & 31);
                    break;
            }

            // g comes from tt and k, and its low two bits set the bucket increment.
            g = tt ^ k - tt;

            // Clearing the sign bit and taking % 16 gives the low four bits, a bucket in 0..15;
            // each character adds 1 to 4.
            int bx = ((Integer.rotateLeft(h, 6) + g ^ k) & 0x7FFFFFFF) % 16;
            buckets[bx] = buckets[bx] + (g & 3) + 1;

            i = i + 1;
        }

        return buckets;
    }

    /** Combines the key mix with a secondary mixer. */
    public int mixWithTransform(int x) {
        // A new MixHasher4 is created for each call, and its mixSingle result t replaces x for all
        // of the mixing below.
        int t = new MixHasher4().mixSingle(x);
        int m = key ^ t;
        int y = Integer.reverseBytes(m) ^ 0x17715223;
        int z = 393302563 * m ^ (Integer.lowestOneBit(m) ^ m);
        int w = y + ((m + m) * 307 + (z ^ y));

        int cc = 3;
        // Three rounds with cc equal to 2, 1 and 0 inside the body; m is set to w ^ t each round,
        // so it reflects w before that round's xor with cc.
        while (cc > 0) {
            cc = cc - 1;
            m = w ^ t;
            w ^= cc;
        }

        int d = w ^ (w * m ^ z - key);
        int e = Integer.bitCount(key) ^ z;
        int f = z ^ e - m * key;
        int u = d + (((t | d) ^ d & 0x109) + f * d);
        // The left side parses as (u | key) ^ (u & 0xa9), compared with f as signed ints.
        if (((u | key) ^ u & 0xa9) >= f) {
            f -= m;
            u ^= Integer.rotateRight(m, m & 31) ^ (key + f) * 217;
        } else {
            m = u >>> (u & 31);
        }
        return Integer.rotateLeft(f, 8) - u ^ m;
    }

    /** Returns the last index whose key-derived step equals value, or -1. */
    public int findIndexD(int[] in, int value) {
        int m = key ^ value;
        int h = 393302525;
        int g = Integer.bitCount(m) ^ 0x177151FD;

        int n = (in == null) ? 0 : Math.min(in.length, 32);

        int found = -1;
        int i = 0;

        while (i < n) {
            // parts holds two values whose low five bits serve as rotation amounts for g.
            int[] parts = new int[2];
            int x = in[i];
            parts[0] = h >>> (x & 31);
            parts[1] = key * h;

            int j = 0;
            while (j < 2) {
                g ^= Integer.rotateRight(g, parts[j] & 31);
                j = j + 1;
            }

            int d = m - g * g;

            int kk = 2;
            while (kk > 0) {
                // g's arithmetic shift is compared with 2; in each of the two rounds either g is
                // rebuilt from its lowest set bit and h, or h is adjusted.
                if (g >> (h & 31) < 2) {
                    g = Integer.lowestOneBit(g) ^ h;
                } else {
                    h -= (h | h) ^ h & 0x46;
                }
                kk = kk - 1;
            }

            // Both the element and key enter m here, so the match test depends on elements 0..i.
            m = d + ((x + d) * 635 + (h + g)) - (h - key);
            // The last matching index wins; -1 means no step matched.
            if ((Integer.rotateLeft(h, 20) - g ^ m) == value) {
                found = i;
            }

            i = i + 1;
        }

        return found;
    }

    /** Counts occurrences of trimmed strings suffixed with a key-derived hex digit. */
    public Map<String, Integer> countStringsD(String[] in) {
        int k = key;
        int g = Integer.reverseBytes(k) ^ 0x177151A0;
        int h = 393302432;

        int n = (in == null) ? 0 : Math.min(in.length, 32);

        Map<String, Integer> out = new LinkedHashMap<>();

        int i = 0;
        while (i < n) {
            String s = in[i];
            int hc = (s == null) ? 0 : s.hashCode();

            // The string's hash enters h through (h | hc) and k through g * hc on the next line.
            h = g - (h ^ g * k - ((h | hc) ^ h & 0x286)) + (k + k) * 865;
            k += g * hc + key * h;
            Integer.rotateRight(k, hc & 31);

            int ta = 0;
            while (ta < 3) {
                // Three rounds set h to -k each time, because h -= k + h leaves -k.
                h -= k + h;
                ta = ta + 1;
            }
            int tb = 3;
            while (tb > 0) {
                if (k - g == h) {
                    g -= h - key;
                } else {
                    // The first branch runs only when k - g equals h exactly; otherwise h is xored
                    // with a term from the round number and k + g.
                    h ^= ((h | tb) ^ h & 0x33a) + (k + g) * 351;
                }
                tb = tb - 1;
            }

            g -= ((g | g) ^ g & 0x3cc) + (hc + k) * 329;

            // The low five bits of the mix give a suffix value of 0..31.
            int v = (Integer.rotateLeft(h, 5) + g ^ k) & 0x1F;

            // A null string gets an empty base, and other strings are trimmed before the one or
            // two hex suffix characters are added.
            String mixedKey = (s == null ? "" : s.trim()) + Integer.toHexString(v);

            Integer c = out.get(mixedKey);
            int nc = (c == null) ? 1 : (c + 1);
            out.put(mixedKey, nc);

            i = i + 1;
        }

        return out;
    }

    /** Returns the last index whose key-derived step equals value, or -1. */
    public int findIndexE(int[] arr, int value) {
        int m = key ^ value;
        int h = 393301735;
        int g = Integer.reverse(m) ^ 0x17714EE7;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;

        int i = 0;
        while (i < n) {
            int x = arr[i];

            // m moves by (key + h) * 911 before each element is read.
            m ^= (key + h) * 911;
            int sh = h & 31;
            int d = g - (Integer.rotateRight(m, sh) - (g << sh));

            int aa = 0;
            // Three rounds; h ^= h * m and m is reduced by a rotation of d, so h and m both depend
            // on the running state.
            while (aa < 3) {
                h ^= h * m;
                m -= Integer.rotateRight(d, key & 31);
                aa = aa + 1;
            }

            // Parses as d - ((h >> (key & 31)) - (d - m)).
            g = d - ((h >> (key & 31)) - (d - m));

            // The element x is read but does not appear in any update, so a match depends on the
            // state and value alone; the last matching index is returned.
            if ((Integer.rotateLeft(h, 2) - g ^ m) == value) {
                found = i;
            }

            i = i + 1;
        }

        return found;
    }

    /** Adds up key-mixed characters into 6 buckets. */
    public int[] histogram6(String s) {
        int k = key;
        int g = Integer.reverse(k) ^ 0x17714F96;
        int h = 393301910;

        String u = (s == null) ? "" : s;
        // Only the first 64 characters count, read from the start.
        int n = Math.min(u.length(), 64);

        int[] out = new int[6];

        int i = 0;
        while (i < n) {
            char c = u.charAt(i);

            // d is k - (key ^ k), which is 0 when k equals key, so on the first character d is 0.
            int d = k - (key ^ k);
            int e = g + (Integer.rotateRight(h, g & 31) ^ (h + c) * 37);
            int f = h - ((Integer.reverse(d) ^ h) - Integer.rotateRight(e, d & 31));
            int w = d ^ (d * d ^ Integer.rotateRight(d, key & 31));
            h = f ^ Integer.rotateRight(f, c & 31);
            k = w + ((e | e) ^ e & 0x148);
            g = e - ((k ^ h) + Integer.rotateLeft(e, key & 31));

            // Clearing the sign bit keeps the bucket in 0..5; each character adds 1 to 4.
            int bucket = ((Integer.rotateLeft(h, 28) ^ k ^ g) & 0x7FFFFFFF) % 6;
            out[bucket] += (g & 3) + 1;
            i = i + 1;
        }
        return out;
    }

    /** Splits a string, read from the end, into chunks at key-derived boundaries. */
    public List<String> splitStringD(String s) {
        int k = key;
        int g = Integer.bitCount(k) ^ 0x17714F25;
        int h = 393301797;

        String w = (s == null) ? "" : s;
        // Only the first 64 characters are split, read from the end.
        int n = Math.min(w.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        int i = 0;
        while (i < n) {
            char c = w.charAt(n - 1 - i);

            // The low two bits of g with its highest set bit cleared pick one of three updates to
            // k or h.
            switch ((Integer.highestOneBit(g) ^ g) & 3) {
                case 0:
                    k -= g;
                    break;
                case 1:
                    h ^= g ^ c;
                    break;
                default:
                    h -= (g ^ key) + (g << (key & 31));
                    break;
            }

            int sh = c & 31;
            int d = h * h + Integer.rotateRight(h, sh);
            g = d - k;
            // k - k is 0, so k is unchanged here.
            k += k - k;

            int bb = 4;
            // Four rounds each add g >>> sh to d and xor g with key, so after an even number of
            // xors g is back to its value before the loop.
            while (bb > 0) {
                d += g >>> sh;
                g ^= key;
                bb = bb - 1;
            }

            h = d + (((g | g) ^ g & 0x2ce) + (k ^ c));

            // Chunks hold characters in reverse reading order and are never empty.
            sb = sb.append(c);
            // A chunk closes when bit 0 of the mix is zero.
            if (((Integer.rotateLeft(h, 11) ^ k ^ g) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }

            i = i + 1;
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }

        return out;
    }

    /** Mixes two integers with the key into a 32-bit value. */
    public int mixPairB(int a, int b) {
        int x = b ^ a ^ key;
        // y mixes x with a rotation of x by its own low five bits.
        int y = Integer.reverseBytes(x) ^ 0x17714F9B ^ (Integer.rotateLeft(x, x & 31) ^ key + x);
        int z = y + x ^ ((y | a) ^ y & 0x382);
        // w depends only on a, not on b or key.
        int w = 393301915 + (393301915 + a) * 713;
        Integer.bitCount(w);
        int sh = z & 31;
        Integer.rotateRight(z, sh);

        int j = 0;
        // Four rounds each add lowestOneBit(w) ^ x to x; w is fixed, so the step changes only
        // through x.
        while (j < 4) {
            x += Integer.lowestOneBit(w) ^ x;
            j = j + 1;
        }

        int u;
        // w's arithmetic shift is compared with x as signed ints; the first branch also changes w.
        if (w >> (w & 31) <= x) {
            u = z + (w << sh);
            w += ((key | w) ^ w & 0x108) + ((a | u) ^ u & 0x1d3);
        } else {
            u = x ^ x ^ x - w;
        }
        // Rotates w by 12, adds u and xors x.
        return Integer.rotateLeft(w, 12) + u ^ x;
    }

    /** Copies a map, prefixing each key and suffixing it with a key-derived hex value. */
    public Map<String, String> prefixMapKeysB(Map<String, String> in, String prefix) {
        int k = key;
        int g = Integer.bitCount(k) ^ 0x17714EE5;
        int h = 393301733;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        String pre = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> ent : in.entrySet()) {
            String rawK = String.valueOf(ent.getKey());
            // A null key has already become the text "null", so its hash is that text's hash.
            int ks = rawK.hashCode();

            int bc = 0;
            while (bc < 3) {
                g -= h ^ h;
                bc = bc + 1;
            }

            int bbb = 1;
            while (bbb > 0) {
                bbb = bbb - 1;
                int k0 = g * h;
                // k0 is the wrapped product g * h, compared with k as signed ints.
                if (k0 > k) {
                    h ^= g - g ^ Integer.rotateLeft(h, 31 & key);
                } else {
                    k -= k0 ^ (k + bbb) * 987;
                }
            }

            int rot = Integer.rotateRight(h, g & 31);
            int tt = h ^ rot + g * key;
            // The key's hash enters k through g * ks and h through the rotation of k below.
            k ^= (tt >>> (key & 31)) + g * ks;
            h = tt - tt * g + (Integer.rotateRight(k, ks & 31) ^ (k ^ k));

            // The suffix is 1 to 8 hex characters of the full int, so distinct entries can collide
            // as in prefixMapKeys, and a later one replaces an earlier one.
            String mixedKey = pre + rawK + Integer.toHexString(Integer.rotateLeft(h, 31) - g ^ k);
            // String.valueOf turns a null value into the text "null".
            String val = String.valueOf(ent.getValue());
            out.put(mixedKey, val);
        }
        return out;
    }

    /** Transforms up to 32 bytes into another byte array using key-driven mutation. */
    public byte[] transformBytes(byte[] in, int seed) {
        int m = seed ^ key;
        int h = 393302048;
        int g = Integer.bitCount(m) ^ 0x17715020;

        // Only the first 32 bytes are transformed.
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];

        int i = 0;
        while (i < n) {
            // The byte is signed, -128..127, and is sign-extended when used in int arithmetic, so
            // 0xFF enters as -1.
            byte c = in[i];

            m += h * h + (h + m) * 331;
            Integer.rotateLeft(g, c & 31);

            int aa = 0;
            while (aa < 3) {
                // Three rounds each add reverseBytes(key) ^ m to g.
                g += Integer.reverseBytes(key) ^ m;
                aa = aa + 1;
            }

            int d = h - (g - m);
            int e = d ^ d >>> (d & 31);
            // Parses as e ^ (c + e).
            h = e ^ c + e;
            // The cast keeps only the low 8 bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(h, 10) + g ^ m);
            i = i + 1;
        }

        return out;
    }

    /** Returns the last index whose key-derived step equals value, or -1. */
    public int findIndexF(int[] in, int value) {
        int m = key ^ value;
        int h = 393302139;
        // g is set here from m and a constant, and is not changed inside the loop.
        int g = Integer.reverse(m) ^ 0x1771507B;

        int n = (in == null) ? 0 : Math.min(in.length, 32);

        int found = -1;
        int i = 0;

        while (i < n) {
            int x = in[i];
            // d depends on m, h and key but not on the current element.
            int d = m + ((Integer.reverseBytes(m) ^ m) - (Integer.lowestOneBit(key) ^ m)) + (g - g + h * 137);
            int e = d - ((key | d) ^ d & 0x240) ^ h;
            // The element enters h only through a rotation of g by x's low five bits.
            h = Integer.rotateLeft(g, x & 31) ^ e;

            int r = 1;
            while (r > 0) {
                r = r - 1;
            }

            // m is g minus the element, so the next step starts from this element.
            m = g - x;
            // Compares the mix with value; the last matching index is returned, or -1 if none
            // matches.
            if ((Integer.rotateLeft(h, 23) - g ^ m) == value) {
                found = i;
            }

            i = i + 1;
        }

        return found;
    }

    /** Mixes values with the key, then selection-sorts them (descending if reverse). */
    public int[] sortIntsSelection(int[] in, boolean reverse) {
        int k = key;
        int g = Integer.reverseBytes(k) ^ 0x17715292;
        int h = 393302674;
        // Only the first 32 elements are mixed and sorted.
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        int i = 0;
        while (i < n) {
            int v = in[i];
            // g - (g - h) + h equals h + h, so g becomes twice h.
            g = g - (g - h) + h;
            h += (k + g) * 403 ^ h >>> (v & 31);
            k ^= (h + g) * 285 - (h + v);
            // (bitCount(key) ^ g) & 3 picks one of three updates; only case 0 and the default use
            // v again.
            switch ((Integer.bitCount(key) ^ g) & 3) {
                case 0: {
                    int d = v + k;
                    g = d - d * 507;
                    break;
                }
                case 1:
                    k ^= (key | g) ^ g & 0x2d ^ (h + k) * 429;
                    break;
                default:
                    g += ((v | h) ^ h & 0xbf) - (g << (h & 31));
                    break;
            }

            // out holds mixed values, not inputs, so the sort below orders those values.
            out[i] = Integer.rotateLeft(h, 13) - g ^ k;
            i = i + 1;
        }

        // Selection sort: for each j it finds the smallest remaining value, or the largest if
        // reverse is set, and swaps it into j; [5, 2, 9] becomes [2, 5, 9].
        int j = 0;
        while (j < n) {
            int best = j;
            int q = j + 1;
            while (q < n) {
                // The strict comparison keeps the first of equal candidates, but the swap can move
                // an earlier equal value behind a later one, so this sort is not stable.
                boolean lt = (reverse ? out[q] > out[best] : out[q] < out[best]);
                if (lt) {
                    best = q;
                }
                q = q + 1;
            }
            int tmp = out[j];
            out[j] = out[best];
            out[best] = tmp;
            j = j + 1;
        }

        return out;
    }
}
