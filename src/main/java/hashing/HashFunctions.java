package hashing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash81.Mixer;

/**
 * Every method is a deterministic function of its arguments and the public, mutable seed, so
 * changing seed changes all outputs. Inputs are capped at 64 chars, 32 elements, 16 by 16 grids or
 * 64 generated values, and null inputs count as empty, so each call does bounded work.
 */
public final class HashFunctions {
    public int seed = 159687;
    public final long baseKey;

    public HashFunctions() {
        baseKey = 558999035L;
    }

    public int hashStringWith(String s, int salt) {
        int acc = salt ^ seed;
        int bits = Integer.bitCount(acc);
        int x = 558999202;
        int u = bits ^ 0x2151a6a2;
        // A null string hashes exactly like the empty string.
        if (s == null) {
            s = "";
        }
        // Characters beyond the 64th never influence the result.
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            int y = acc + (x + acc);
            int t = x ^ y - y;
            for (int k = 0; k < 2; k++) {
                // With the default seed, seed & 0x1f is 7 (159687 = 32 * 4990 + 7), so u shifts
                // right by 7 with sign fill. Assigning a new seed changes the shift.
                y += u >> (seed & 0x1f);
                u ^= y >> (u & 0x1f);
            }
            x = t + (y ^ t);
            int w = y ^ (Integer.reverseBytes(seed) ^ u) + (u >> (y & 0x1f));
            acc = w + (w - x);
        }
        // - binds tighter than ^, so the result is (rotateLeft(x, 24) - u) ^ acc.
        return Integer.rotateLeft(x, 24) - u ^ acc;
    }

    public long hashLongs(long[] arr) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int x = 558999630;
        int u = bits ^ 0x2151a84e;
        // A null or empty array skips the loop, so the result then depends only on seed. Elements
        // past index 31 are ignored.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // This folds the high word into the low one; for v = 0x0000000100000002, lo = 1 ^ 2 =
            // 3.
            int lo = (int) (v ^ v >>> 32);
            acc ^= Integer.rotateRight(u, lo & 0x1f) + (acc - acc);
            Integer.rotateLeft(x, u & 0x1f);
            int shift = acc & 0x1f;
            Integer.rotateLeft(u, shift);
            for (int k = 0; k < 3; k++) {
                u -= u - acc - Integer.rotateLeft(acc, shift);
            }
            u += (x | u) ^ x & 0x396;
            x ^= Integer.reverseBytes(lo) ^ u ^ Integer.rotateLeft(x, seed & 0x1f);
            if (Integer.rotateLeft(x, 0) > 26) {
                u += (acc << (x & 0x1f)) + (Integer.highestOneBit(seed) ^ u);
            } else {
                x += x << (u & 0x1f) ^ x << shift;
            }
        }
        // Shift binds tighter than ^ and & tighter than ^, so this is (high << 32) ^ (x &
        // 0xffffffffL). The mask stops sign extension: for x = -1 the low term is
        // 0x00000000FFFFFFFF, whereas an unmasked (long) -1 would also flip all 32 high bits.
        return (long) (Integer.rotateLeft(x, 12) ^ acc ^ u) << 32 ^ x & 0xffffffffL;
    }

    public long hashIntGridSeeded(int[][] grid) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int x = 559000026;
        int u = reversed ^ 0x2151a9da;
        int r = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = grid[i];
            // Null rows are skipped and contribute nothing; only the first 16 rows and 16 columns
            // are visited.
            if (row != null) {
                int c = Math.min(row.length, 16);
                for (int j = 0; j < c; j++) {
                    int v = grid[i][j];
                    int t = x - (Integer.rotateLeft(x, x & 0x1f) - (u - acc));
                    int w = u - ((acc ^ t) + t * acc);
                    int base = seed;
                    u = (w ^ (w ^ base)) + ((base | t) ^ t & 0x1a6);
                    x = t + (t * u + ((u | t) ^ u & 3));
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 9) ^ acc ^ u) << 32 ^ x & 0xffffffffL;
    }

    public List<Long> generateLongSequence(int k) {
        int acc = seed ^ k;
        int bits = Integer.bitCount(acc);
        int x = 559000008;
        int u = bits ^ 0x2151a9c8;
        List<Long> outList = new ArrayList<>();
        // k is clamped to 0..64. A negative k yields an empty list and any k above 64 yields 64
        // entries, but k still feeds acc, so those entries differ with k.
        int n = Math.min(64, Math.max(0, k));
        for (int i = 0; i < n; i++) {
            int y = acc * u ^ u + i;
            int shift = i & 0x1f;
            int rot = Integer.rotateLeft(y, shift);
            // Masking with 3 keeps branch in 0..3.
            int branch = Integer.rotateLeft(rot, shift) & 3;
            int t;
            if (branch != 0) {
                if (branch != 1) {
                    int w;
                    if (branch != 2) {
                        if (branch == 3) {
                            rot -= x - i ^ x * rot;
                        } else {
                            w = y + x + (x >> (rot & 0x1f));
                            y += w;
                        }
                    } else {
                        y = (rot + x) * 509;
                        w = rot + i;
                        y += w;
                    }
                } else {
                    t = x ^ i;
                    rot ^= t;
                }
            } else {
                t = (rot << (seed & 0x1f)) - (Integer.highestOneBit(i) ^ y);
                rot ^= t;
            }
            int mix = (rot + rot) * 249;
            int base = seed;
            x ^= mix ^ y >> (base & 0x1f);
            // >> binds tighter than <=, so the test is (y >> (y & 0x1f)) <= i.
            if (y >> (y & 0x1f) <= i) {
                acc = rot - (x - base);
                y -= acc * acc - (y ^ y);
            } else {
                acc = ((rot | rot) ^ rot & 0x33c) + ((y | x) ^ y & 0x26) ^ rot;
            }
            u = y + (x + y + (base + y) * 745);
            outList.add((long) (Integer.rotateLeft(x, 1) - u ^ acc) << 32 ^ x & 0xffffffffL);
        }
        return outList;
    }

    public int mixInt(int value) {
        int acc = seed ^ value;
        int u = Integer.reverseBytes(acc) ^ 0x2151a777;
        int x = acc ^ ((acc | 0x2151a777) ^ acc & 0xef);
        int y = u + (((u | value) ^ u & 0x269) + ((0x2151a777 | u) ^ 0x74)) - (x - value);
        int z = x ^ (x ^ y);
        int rounds = 2;
        // rounds starts at 2, so the body runs exactly twice.
        do {
            if (y - seed != 558999415) {
                z = z * z ^ (y ^ value);
            } else {
                y ^= z * y;
            }
        } while (--rounds > 0);
        return Integer.rotateLeft(558999415, 2) ^ z ^ y;
    }

    public long[] chainLongs(int[] arr) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int x = 558999349;
        int u = reversed ^ 0x2151a735;
        int i = 0;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        long[] out = new long[n];
        long prev = 0L;
        for (; i < n; i++) {
            int v = arr[i];
            int y = u ^ Integer.rotateLeft(acc, v & 0x1f);
            int base = seed;
            // + binds tighter than &, so this is (x + base) & 3, which picks one of four arms.
            int branch = x + base & 3;
            int rounds = 1;
            if (branch != 0) {
                int t;
                if (branch != 1) {
                    if (branch == 2) {
                        y ^= (y ^ y) - Integer.rotateLeft(acc, x & 0x1f);
                    } else {
                        t = x - base + ((acc | acc) ^ acc & 0x1f3);
                        x -= t;
                    }
                } else {
                    t = Integer.highestOneBit(base) ^ x ^ ((x | acc) ^ x & 0x15e);
                    x -= t;
                }
            } else {
                x = x & 0x292 ^ (x | x);
            }
            // rounds starts at 1, so this body runs exactly once per element.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (acc * y > y) {
                    y = y * x ^ y + x;
                } else {
                    acc += acc + x;
                }
                rounds = next;
            }
            int w = y + ((seed ^ y) + (v + x));
            u = w - (Integer.lowestOneBit(w) ^ w ^ ((seed | acc) ^ acc & 0x3b7));
            x += Integer.highestOneBit(u) ^ x;
            // prev is never reset, so out[i] depends on every earlier element, and out[0] is the
            // negated first mixed word.
            prev -= (long) (Integer.rotateLeft(x, 12) + u ^ acc) << 32 ^ x & 0xffffffffL;
            out[i] = prev;
        }
        return out;
    }

    public int foldStringHash(String s, int salt) {
        int acc = salt ^ seed;
        int x = Integer.reverse(acc) ^ 0x2151a61c;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int[] r = new int[3];
            int p = x + 558999068;
            int q = acc - (x + x + p * 469);
            int w = 558999068 + q;
            r[0] = w * 951;
            r[1] = p * 943;
            r[2] = (x | q) ^ x & 0x2a1;
            for (int k = 0; k < 3; k++) {
                x += Integer.rotateLeft(q, r[k] & 0x1f);
            }
            acc = q ^ w * 367;
            x -= Integer.rotateRight(acc, c & 0x1f) + ((acc | acc) ^ acc & 0x22b);
        }
        return Integer.rotateLeft(558999068, 11) + x ^ acc;
    }

    public String scrambleString(String s) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int x = 558999956;
        int u = reversed ^ 0x2151a994;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Input is read last to first, so output position i is driven by input char n - 1 - i.
            char c = s.charAt(n - 1 - i);
            int p = (acc + u) * 805 ^ x - x;
            int q = x ^ (x ^ p);
            int y = q - (u >> (c & 0x1f) ^ u << (q & 0x1f));
            acc = y * u - (p + y) * 839;
            int mm = 0;
            int mm2;
            while (true) {
                mm2 = 2;
                if (mm >= 2) {
                    break;
                }
                if ((Integer.bitCount(acc) ^ acc) != acc) {
                    acc ^= acc * acc - (acc + u);
                } else {
                    int zero = acc - acc;
                    y += zero + zero;
                }
                mm++;
            }
            while (true) {
                int next = mm2 - 1;
                if (mm2 <= 0) {
                    break;
                }
                acc = Integer.bitCount(u) ^ u;
                u -= (u | u) ^ u & 0x116 ^ (u ^ u);
                mm2 = next;
            }
            x = y - ((c | y) ^ y & 0x2ff ^ u >>> (u & 0x1f));
            // Six low bits plus 32 keep every output char in 32..95, from space to underscore. The
            // output has one char per input char read, at most 64.
            out.append((char) (((Integer.rotateLeft(x, 26) ^ acc ^ u) & 0x3f) + 32));
        }
        return out.toString();
    }

    public int findLastMatch(int[] arr, int key) {
        int acc = seed ^ key;
        Integer.reverseBytes(acc);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int h = 558999061;
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = Integer.lowestOneBit(v) ^ h ^ acc + v;
            if ((acc + h) * 713 != acc) {
                t ^= (h + v) * 805 + Integer.rotateLeft(h, t & 0x1f);
                acc -= acc - v - seed * t;
            } else {
                acc += acc - t ^ t * t;
            }
            h = h + t - t * v;
            int w = (t ^ t + acc + ((acc | t) ^ acc & 0x1e5)) + (v * acc ^ h >>> (h & 0x1f));
            for (int k = 0; k < 3; k++) {
                if (h + k > 17) {
                    acc ^= seed + w;
                } else {
                    h += Integer.reverseBytes(acc) ^ w;
                }
            }
            // The parentheses are required because == binds tighter than ^; without them the right
            // side would be a boolean and fail to compile. The test compares mixed state with key,
            // not arr[i] with key.
            if ((Integer.rotateLeft(h, 12) - w ^ acc) == key) {
                // Each later match overwrites idx, so the last matching index among the first 32
                // wins; -1 means no match or a null or empty array.
                idx = i;
            }
        }
        return idx;
    }

    public int[] sortMixed(int[] arr, boolean descending) {
        int acc = seed;
        int u = Integer.reverse(acc) ^ 0x2151a80c;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        // Results go to a fresh array, so arr itself is never reordered.
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int k = 0; k < 3; k++) {
                int d = u - seed;
                acc = d - (d * d ^ 558999564 >> (k & 0x1f));
            }
            int p = acc + Integer.rotateRight(u, u & 0x1f);
            int base = seed;
            int q = p + (p + v - 558999564 * base);
            acc = q + ((q | 0x2151a80c) ^ q & 0x175);
            u = u + (((p | base) ^ p & 0x20e) + p * u) - (((v | 0x2151a80c) ^ 8) + (base ^ 0x2151a80c));
            out[i] = Integer.rotateLeft(558999564, 14) ^ acc ^ u;
        }
        // insertion sort; when descending is set, larger values move to the front
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j;
            // The comparison is strict, so equal values never pass each other and the sort is
            // stable. n is at most 32, which keeps the quadratic cost small.
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            j++;
            out[j] = key;
        }
        return out;
    }

    public String mixString(String s) {
        int acc = seed;
        int x = Integer.reverse(acc) ^ 0x2151a902;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int shifted = x >> 2;
            acc += (Integer.lowestOneBit(seed) ^ acc) - (shifted & 0x2ca ^ (shifted | shifted));
            // x is rebuilt from c alone here, so its earlier value reaches this char only through
            // the shifted term on the line above.
            x = (0x2151a902 ^ c) + (c + 558999810);
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                x = Integer.rotateRight(x, acc & 0x1f);
                acc ^= Integer.reverse(seed);
                rounds = next;
            }
            // Same 32..95 output range as scrambleString, but here chars are read first to last.
            out.append((char) (((Integer.rotateLeft(558999810, 19) ^ acc ^ x) & 0x3f) + 32));
        }
        return out.toString();
    }

    public int mixPair(int a, int b) {
        int x = b ^ a ^ seed;
        int y = 0x2151a995 ^ Integer.reverse(x);
        int u = x ^ Integer.rotateRight(y, y & 0x1f);
        // In two's-complement arithmetic y - (y - a) is exactly a for every y, so v starts as a.
        // Swapping a and b therefore changes the result even though x is symmetric in them.
        int v = y - (y - a);
        int w = Integer.reverse(u) ^ u;
        for (int i = 0; i < 2; i++) {
            u ^= w * u - (v + v);
            w -= v * v;
        }
        int z = (u + (u * u ^ v >>> (seed & 0x1f)) + v) * 793;
        int k = 4;
        while (true) {
            int next = k - 1;
            if (k <= 0) {
                return Integer.rotateLeft(w, 22) - v ^ z;
            }
            if ((z + next) * 19 >= w) {
                w += (seed | z) ^ z & 0x86;
            } else {
                v = (z + w) * 439 ^ z - seed;
            }
            k = next;
        }
    }

    public long mixLongs(long[] arr) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int x = 558999164;
        int u = bits ^ 0x2151a67c;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int lo = (int) (v ^ v >>> 32);
            if ((u + acc) * 113 >= acc) {
                acc = acc ^ Integer.highestOneBit(lo) ^ ((u | acc) ^ u & 0x5b);
                x += Integer.reverse(seed) ^ u ^ acc - acc;
            } else {
                u ^= (u | acc) ^ u & 0x102;
            }
            x = x + (acc - x) - acc ^ acc + u;
            acc = (x | u) ^ x & 0x26a;
        }
        return (long) (Integer.rotateLeft(x, 29) - u ^ acc) << 32 ^ x & 0xffffffffL;
    }

    public int mixValue(int value) {
        // A new Mixer is made on every call, and the result depends on the value scrambleInt
        // returns as well as on seed.
        int acc = new Mixer().scrambleInt(value) ^ seed;
        int x = Integer.bitCount(acc) ^ 0x2151a778;
        int y = 0x2151a778 ^ x + x;
        int k = 0;
        for (int i = 0; i < 2; i++) {
            if (acc + y == acc) {
                x += Integer.rotateLeft(acc, seed & 0x1f);
            } else {
                x -= (Integer.reverseBytes(x) ^ acc) + (x ^ i);
            }
        }
        int shift = y & 0x1f;
        for (; k < 3; k++) {
            x += Integer.lowestOneBit(y) ^ x ^ x + y;
        }
        int p = y ^ acc >> shift;
        int q = acc - (Integer.reverseBytes(seed) ^ x ^ acc * x);
        int r = x ^ p + x + (seed + q);
        return q ^ Integer.rotateLeft(p, 25) + r;
    }

    public long[] accumulateLongs(int[] arr) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int x = 558999746;
        int u = reversed ^ 0x2151a8c2;
        int i = 0;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        long[] out = new long[n];
        long sum = 0L;
        for (; i < n; i++) {
            int v = arr[i];
            // u ^ (u ^ v) cancels to v, and the next line sets u to -v; for v = 5, w is 5 and u
            // becomes -5.
            int w = u ^ (u ^ v);
            acc -= v;
            u = w - (w + w);
            x ^= x >>> (v & 0x1f) ^ u - u;
            int t = (v + u) * 251 & 3;
            if (t != 0) {
                int d;
                if (t != 1) {
                    d = u + x;
                } else {
                    u *= u;
                    d = acc - acc;
                }
                u += d;
            } else {
                acc -= Integer.rotateRight(x, u & 0x1f);
            }
            if (Integer.rotateLeft(u, seed & 0x1f) != acc) {
                acc += u * acc;
            } else {
                x = (x + acc) * 719 ^ acc;
            }
            // sum carries across elements, so out[i] is the running difference of every mixed word
            // up to i. Changing one input changes every later output.
            sum -= (long) (Integer.rotateLeft(x, 18) ^ acc ^ u) << 32 ^ x & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    public byte[] mixBytes(byte[] arr, int seedv) {
        int acc = seedv ^ seed;
        int reversed = Integer.reverse(acc);
        int x = 558999213;
        int u = reversed ^ 0x2151a6ad;
        int i = 0;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        byte[] out = new byte[n];
        for (; i < n; i++) {
            byte v = arr[i];
            // v is a signed byte in -128..127, so bytes from 0x80 upward compare as negative.
            if (u * acc >= v) {
                int w = x + (u ^ u);
                x = w + (u ^ w);
            } else {
                u = x - acc;
            }
            // v & 0x1f takes the low bits of the sign-extended byte, so a byte of -1 shifts by 31.
            x -= Integer.rotateLeft(x, x & 0x1f) - (acc << (v & 0x1f));
            acc ^= (acc | x) ^ acc & 0x13c;
            int shift = x & 0x1f;
            u -= (x >>> shift) + (Integer.reverseBytes(x) ^ u);
            int t = Integer.rotateRight(u, seed & 0x1f) & 3;
            if (t != 0) {
                int d;
                if (t != 1) {
                    if (t == 2) {
                        u -= x * x;
                    } else if (t != 3) {
                        acc ^= ((seed | x) ^ x & 0x1bf) + ((v | u) ^ u & 0x387);
                    } else {
                        d = ((u | u) ^ u & 0x1b3) - (x + acc) * 463;
                        acc += d;
                    }
                } else {
                    d = acc - v ^ Integer.rotateLeft(acc, seed & 0x1f);
                    acc += d;
                }
            } else {
                acc ^= Integer.rotateLeft(u, shift);
            }
            // The cast keeps only the low 8 bits. Because + binds tighter than ^, the value is
            // (rotate + u) ^ acc.
            out[i] = (byte) (Integer.rotateLeft(x, 5) + u ^ acc);
        }
        return out;
    }

    public Map<String, Integer> countTokens(String[] tokens) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int x = 558999902;
        int u = bits ^ 0x2151a95e;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        // LinkedHashMap keeps keys in first-seen order, and a repeated key raises its count
        // instead of adding an entry.
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            int h;
            if (t == null) {
                h = 0;
            } else {
                h = t.hashCode();
            }
            x += acc - seed;
            Integer.rotateLeft(acc, h & 0x1f);
            Integer.rotateLeft(x, u & 0x1f);
            acc = Integer.bitCount(h) ^ x;
            int kk = 4;
            do {
                x ^= seed * x - (Integer.reverseBytes(h) ^ x);
                u = x * x;
            } while (--kk > 0);
            String token = tokens[i];
            // The 0x1f mask gives 0..31, so the suffix is one or two hex digits, "0" to "1f"; for
            // example 26 gives "1a". A null token contributes an empty prefix. Tokens that differ
            // only in outer whitespace share the trimmed prefix but can still get different
            // suffixes.
            String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(x, 25) ^ acc ^ u) & 0x1f);
            Integer prev = counts.get(key);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    public long hashIntGridLong(int[][] grid) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int x = 558999804;
        int u = bits ^ 0x2151a8fc;
        int r = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = grid[i];
            if (row != null) {
                int c = Math.min(row.length, 16);
                for (int j = 0; j < c; j++) {
                    // Each row is read right to left. Only the first 16 rows and 16 columns count,
                    // and null rows are skipped without touching state.
                    int v = grid[i][c - 1 - j];
                    acc += (Integer.reverse(x) ^ u) - (u + v);
                    // >> binds tighter than &, so this is (acc >> shift) & 3, a selector in 0..3.
                    int t = acc >> (u & 0x1f) & 3;
                    if (t != 0) {
                        if (t != 1) {
                            if (t != 2) {
                                u = (seed | acc) ^ acc & 0x264;
                            } else {
                                int shift = v & 0x1f;
                                u = (x >>> shift) + (acc << shift);
                            }
                        } else {
                            acc *= u;
                        }
                    } else {
                        x ^= x + u ^ seed * acc;
                    }
                    u = acc + x - (u ^ u);
                    for (int k = 0; k < 3; k++) {
                        int base = seed;
                        if (acc >> (base & 0x1f) != 1) {
                            acc -= (acc ^ base) + (acc ^ v);
                        } else {
                            x ^= (u + acc) * 489;
                        }
                    }
                    x += (u | acc) ^ u & 0x336;
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 6) ^ acc ^ u) << 32 ^ x & 0xffffffffL;
    }

    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int x = 558999774;
        int u = reversed ^ 0x2151a8de;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields an empty map, not an exception; a null prefix is treated as empty.
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key or value into "null", so null entries still produce
            // output. The mixing state carries across entries, so a key's hex suffix depends on
            // the entries iterated before it.
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int mixed = acc | u;
            int j = (acc & 0x96 ^ mixed) & 3;
            if (j != 0) {
                if (j != 1) {
                    x ^= (acc | x) ^ acc & 0x26b ^ (Integer.reverse(u) ^ acc);
                } else {
                    u = u + acc - (u & 0x108 ^ mixed);
                }
            } else {
                u ^= x * h;
            }
            int p = x + (u + x ^ (acc + h) * 305);
            int square = acc * acc;
            int base = seed;
            int q = p - (square - u * base);
            acc += acc - h;
            u ^= q ^ base;
            x = q + ((u ^ q) + (u >> (base & 0x1f)));
            // toHexString prints the unsigned value as 1 to 8 lowercase digits. If two entries
            // yield the same output key, the later put replaces the earlier value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(x, 30) + u ^ acc), String.valueOf(e.getValue()));
        }
        return out;
    }

    public List<Long> generateLongs(int k) {
        int acc = seed ^ k;
        int bits = Integer.bitCount(acc);
        int x = 558999351;
        int u = bits ^ 0x2151a737;
        List<Long> outList = new ArrayList<>();
        int n = Math.min(64, Math.max(0, k));
        for (int i = 0; i < n; i++) {
            int y = u - (x ^ acc);
            x = Integer.rotateRight(x, x & 0x1f) ^ (y ^ acc);
            int r = 4;
            int shift;
            do {
                Integer.rotateLeft(acc, y & 0x1f);
                shift = x & 0x1f;
                y = x >>> shift;
            } while (--r > 0);
            acc = acc * x ^ (y + y) * 165;
            int w = y + ((seed | x) ^ x & 0x153);
            u = w ^ x + i + Integer.rotateLeft(w, shift);
            outList.add((long) (Integer.rotateLeft(x, 10) + u ^ acc) << 32 ^ x & 0xffffffffL);
        }
        return outList;
    }

    public List<String> splitChunks(String s) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int x = 558999885;
        int u = reversed ^ 0x2151a94d;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = (Integer.lowestOneBit(u) ^ acc) & 3;
            if (t != 0) {
                if (t != 1) {
                    if (t != 2) {
                        if (t != 3) {
                            u -= u + c;
                        } else {
                            u += u + c;
                        }
                    } else {
                        x ^= u - acc - ((acc | u) ^ acc & 0x6e);
                    }
                } else {
                    acc ^= u * c;
                }
            } else {
                acc -= acc + u;
            }
            int base = seed;
            int p = x + ((u + base) * 971 - base * u);
            x = p + (Integer.rotateLeft(p, p & 0x1f) + (seed + p));
            for (int kk = 0; kk < 3; kk++) {
                u += x - u;
            }
            Integer.rotateRight(x, acc & 0x1f);
            acc = x - x - (u + u);
            buf.append(c);
            int probe = Integer.rotateLeft(x, 23) + u ^ acc;
            // An even probe closes the chunk after c has been appended. Chunks are therefore never
            // empty, and together they spell the first min(length, 64) chars.
            if ((probe & 1) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // This flushes a tail that no even probe closed; null or empty input leaves the list
        // empty.
        if (buf.length() > 0) {
            // Only a non-empty buffer is added, so no empty chunk appears at the end.
            out.add(buf.toString());
        }
        return out;
    }

    public int findMatch(int[] arr, int key) {
        int acc = seed ^ key;
        int bits = Integer.bitCount(acc);
        int x = 558999548;
        int u = bits ^ 0x2151a7fc;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int k = 0; k < 3; k++) {
                u ^= (acc ^ x) + (acc + u) * 239;
            }
            x = x - (Integer.rotateRight(u, u & 0x1f) + u * x) + u * u;
            u = u * acc + seed * u;
            if ((Integer.rotateLeft(x, 3) - u ^ acc) == key) {
                // The last index whose mixed state equals key wins; -1 means none.
                idx = i;
            }
        }
        return idx;
    }

    public int mixSingle(int value) {
        int[] r = new int[2];
        int acc = seed ^ value;
        int reversed = Integer.reverse(acc);
        int x = 558999411;
        int u = (reversed ^ 0x2151a773) - 1117998822;
        int shift = value & 0x1f;
        r[0] = acc >>> shift;
        r[1] = acc * 558999411;
        for (int k = 0; k < 2; k++) {
            x ^= Integer.rotateLeft(u, r[k] & 0x1f) + (seed + x);
        }
        int y = acc - (u - u);
        int p = x >>> shift ^ u;
        int q = x - Integer.rotateRight(y, y & 0x1f);
        int w = p + (Integer.rotateLeft(y, seed & 0x1f) - (y >>> (p & 0x1f)));
        return y ^ Integer.rotateLeft(q, 20) - w;
    }

    public int hashStringSeeded(String s, int k) {
        int acc = k ^ seed;
        int bits = Integer.bitCount(acc);
        int x = 558999601;
        int u = bits ^ 0x2151a831;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            int[] r = new int[2];
            // Chars are read last to first.
            char c = s.charAt(n - 1 - i);
            acc = Integer.rotateLeft(acc, seed & 0x1f) - (u + x - (u ^ x));
            int y = x ^ (acc ^ u) - Integer.rotateRight(u, u & 0x1f);
            u += (u + c) * 181 + Integer.rotateRight(y, y & 0x1f);
            x = y & 0x377 ^ (seed | y) ^ ((y | acc) ^ y & 0x106);
            r[0] = Integer.rotateLeft(x, acc & 0x1f);
            r[1] = acc * u;
            for (int j = 0; j < 2; j++) {
                u ^= r[j] ^ u ^ seed + acc;
            }
            int tmp = u + x;
            int t = tmp & 3;
            if (t != 0) {
                if (t != 1) {
                    if (t != 2) {
                        x += c + acc ^ tmp;
                    } else {
                        u ^= (x | x) ^ x & 0x227;
                    }
                } else {
                    u -= (seed ^ x) - (acc - u);
                }
            } else {
                u = tmp * 677 - (u ^ seed);
            }
        }
        return Integer.rotateLeft(x, 10) - u ^ acc;
    }

    public int combine(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverse(x) ^ 0x2151a9df;
        for (int i = 0; i < 3; i++) {
            if ((0x2151a9df ^ i) > 8) {
                y = y ^ x ^ 559000031 + x;
            } else {
                x -= y - y;
            }
        }
        int p = x + 558999570;
        int u = p + p;
        int w = (Integer.reverse(u) ^ y) - y * seed;
        int z = u ^ Integer.rotateRight(559000031, 31);
        return z + (z * z ^ 0x2151a904) ^ Integer.rotateLeft(559000031, 11) + w;
    }

    public long[] foldToLongs(int[] arr) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int x = 558999380;
        int u = reversed ^ 0x2151a754;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int k = 0; k < 2; k++) {
                int rot = Integer.rotateRight(x, acc & 0x1f);
                int current = seed;
                int t = x + (rot - (acc >> (current & 0x1f)));
                x = t ^ (Integer.reverseBytes(current) ^ acc) - t * k;
            }
            int y = u - (seed + acc - Integer.rotateRight(acc, v & 0x1f));
            acc ^= x - acc;
            int w = y << (x & 0x1f);
            int base = seed;
            if ((w ^ base) <= x) {
                u = w - (Integer.reverse(base) ^ acc ^ acc >>> (acc & 0x1f));
            } else {
                u = w + (((x | acc) ^ x & 0x3c0) + (base + w));
            }
            // sum is a running XOR, so out[i] ^ out[i - 1] recovers the mixed word of element i,
            // and out[0] is the first word itself.
            sum ^= (long) (Integer.rotateLeft(x, 31) ^ acc ^ u) << 32 ^ x & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    public int digestString(String s, int k) {
        int acc = k ^ seed;
        int bits = Integer.bitCount(acc);
        int x = 558999899;
        int u = bits ^ 0x2151a95b;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int y = acc + (seed + acc);
            if ((y + 1) * 237 == 9) {
                y -= x >> (c & 0x1f);
            } else {
                Integer.rotateLeft(x, y & 0x1f);
            }
            acc = y ^ (u << (u & 0x1f)) + (u << (y & 0x1f));
            x = Integer.rotateLeft(acc, acc & 0x1f);
            if ((Integer.highestOneBit(x) ^ acc) < 27) {
                acc = (acc + seed) * 669 ^ (c + u) * 773;
            } else {
                x = acc - x + ((x | u) ^ u & 0x17f);
            }
        }
        return Integer.rotateLeft(x, 6) ^ acc ^ u;
    }

    public int combineInts(int p, int q) {
        int acc = q ^ p ^ seed;
        int u = Integer.bitCount(acc) ^ 0x2151a8e3;
        int x = 0x2151a8e3 ^ Integer.rotateLeft(u, 3) ^ (acc + p) * 671;
        // - binds tighter than &, so t is (u - x) & 3; values 2 and 3 share the first arm below.
        int t = 3 & u - x;
        int y;
        if (t != 0) {
            if (t != 1) {
                y = (u >>> (seed & 0x1f)) + (u + x);
            } else {
                y = u - (x >> (u & 0x1f) ^ (x ^ u));
            }
        } else {
            y = (x + u) * 271 ^ u;
        }
        return Integer.rotateLeft(x - (p + y ^ acc - y), 2) - y ^ acc;
    }

    public int findIndexOf(int[] arr, int key) {
        int acc = seed ^ key;
        int reversed = Integer.reverseBytes(acc);
        int x = 558999889;
        int u = reversed ^ 0x2151a951;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int[] r = new int[4];
            int v = arr[i];
            int tmp1 = x + (acc >>> (seed & 0x1f));
            int w = u + ((acc + acc) * 31 - (v ^ u));
            r[0] = Integer.highestOneBit(tmp1) ^ w;
            r[1] = seed * w;
            r[2] = Integer.rotateRight(w, w & 0x1f);
            r[3] = seed * acc;
            for (int k = 0; k < 4; k++) {
                acc += r[k] ^ acc;
            }
            for (int kk = 0; kk < 2; kk++) {
                if (tmp1 - w != acc) {
                    tmp1 += tmp1 * w;
                } else {
                    acc += Integer.rotateRight(acc, acc & 0x1f);
                }
            }
            x = tmp1 + w * w;
            u = w - ((acc | w) ^ acc & 0x33f);
            if ((Integer.rotateLeft(x, 4) - u ^ acc) == key) {
                // The last match among the first 32 elements wins; -1 means none.
                idx = i;
            }
        }
        return idx;
    }

    public int searchIndex(int[] arr, int key) {
        int acc = seed ^ key;
        int bits = Integer.bitCount(acc);
        int x = 558999515;
        int u = bits ^ 0x2151a7db;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = x + u + (acc ^ Integer.bitCount(seed));
            acc = Integer.reverse(u) ^ x ^ t;
            u = Integer.highestOneBit(u) ^ x ^ ((v | u) ^ u & 0x147);
            for (int k = 0; k < 3; k++) {
                int base = seed;
                x = acc + base ^ (u ^ u);
                u = (u + x) * 603 - ((base | acc) ^ acc & 0x350);
            }
            if ((Integer.rotateLeft(x, 18) ^ acc ^ u) == key) {
                // The last match wins; -1 is returned for no match or a null or empty array.
                idx = i;
            }
        }
        return idx;
    }

    public int[] mixArray(int[] arr) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int x = 558999574;
        int u = reversed ^ 0x2151a816;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int k = 0; k < 2; k++) {
                x *= x;
            }
            int y = x + (x + u);
            int t = acc - ((v ^ y) + Integer.rotateLeft(u, seed & 0x1f));
            acc = t + ((u + u) * 205 ^ t - y);
            x = y + y * acc;
            int m = 3;
            do {
                int w = x * x ^ ((x | x) ^ x & 0x1ff);
                u = w << (w & 0x1f);
            } while (--m > 0);
            out[i] = Integer.rotateLeft(x, 31) + u ^ acc;
        }
        return out;
    }

    public int mixCode(int code) {
        int acc = seed ^ code;
        int u = 0x2151a863 ^ Integer.reverse(acc);
        int y = u - ((u << (seed & 0x1f)) - Integer.rotateLeft(u, acc & 0x1f));
        int z = y >> (code & 0x1f) ^ y - acc;
        int base = seed;
        int p = (acc ^ (y ^ z)) - y * base;
        int x = y - (((z | base) ^ z & 0xc7) - (z << (base & 0x1f)));
        Integer.rotateLeft(p, z & 0x1f);
        Integer.rotateRight(x, x & 0x1f);
        for (int kk = 0; kk < 4; kk++) {
            x += Integer.reverseBytes(z) ^ z ^ (p ^ z);
        }
        return Integer.rotateLeft(z - ((x | z) ^ x & 0x32e ^ (seed ^ z)), 6) - x ^ p;
    }

    public String[] splitTokens(String s) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int x = 558999695;
        int u = bits ^ 0x2151a88f;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            Integer.reverseBytes(x);
            for (int k = 0; k < 2; k++) {
                Integer.bitCount(acc);
            }
            int rot = Integer.rotateRight(acc, seed & 0x1f);
            int shift = u & 0x1f;
            x = rot - Integer.rotateLeft(rot, shift);
            if (Integer.rotateRight(x, shift) == x) {
                acc -= (seed + x) * 485;
                x -= acc - x ^ (Integer.reverseBytes(c) ^ x);
            } else {
                acc += x + acc - (u >>> (acc & 0x1f));
            }
            buf = buf.append(c);
            // The parentheses are needed because == binds tighter than &. Low two bits of 0 end
            // the current token after c.
            if (((Integer.rotateLeft(x, 14) - u ^ acc) & 3) == 0) {
                tokens.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // This flushes the tail as in splitChunks, so tokens are never empty and concatenate to at
        // most the first 64 chars.
        if (buf.length() > 0) {
            tokens.add(buf.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }
}
