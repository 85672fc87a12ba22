package mixing;

import app.hash49.Hasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing routines. Every input is capped to a fixed
 * length (64 chars, 32 elements or 16x16 cells) before it is processed.
 */
public final class Mixer {
    /**
     * seed is public and mutable, and every method reads it at call time, so changing it changes
     * every result. No method writes the field. Methods that copy it into a local named seed
     * change only that copy, so this.seed still means the field's value inside them, and repeated
     * calls with the same arguments and field value return the same result.
     */
    public int seed = 732158;

    public final long salt;

    public Mixer() {
        salt = 336043924L;
    }

    /**
     * A null input is treated as empty. Only the first 64 characters set the number of rounds.
     */
    public int mixString(String input, int n) {
        int h = n ^ seed;
        int reverse = Integer.reverse(h);
        int s = 336044404;
        int t = reverse ^ 0x1407a174;
        if (input == null) input = "";
        // Characters past index 63 have no effect, so strings that share their first 64 characters
        // give the same result.
        int len = Math.min(input.length(), 64);
        for (int i = 0; i < len; i++) {
            input.charAt(i);
            int low = h ^ (Integer.lowestOneBit(h) ^ h);
            // Masking with 0x1f keeps the distance in 0..31. Java shifts and
            // Integer.rotateLeft/rotateRight already use only the low five bits of the distance,
            // so the mask makes that range explicit without changing the value. All arithmetic
            // here wraps modulo 2^32 and never throws. Replacing it with exact arithmetic would
            // make ordinary inputs fail.
            h = low - (Integer.rotateLeft(s, low & 0x1f) - Integer.rotateRight(t, seed & 0x1f));
            s = (h + t) * 13;
            t += t + t;
        }
        // Binary + binds tighter than ^, so this is (rotateLeft(s, 15) + t) ^ h. Every mixing
        // expression in this class depends on Java's precedence: shifts over &, & over ^, ^ over
        // |. Adding parentheses that regroup an expression changes the output.
        return Integer.rotateLeft(s, 15) + t ^ h;
    }

    public int mixStringSigned(String input, int n) {
        // n is folded in once through h, so n and the field seed interact only by XOR at the
        // start.
        int h = n ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int s = 336044550;
        int t = reverseBytes ^ 0x1407a206;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            int step;
            if (h + s <= s) {
                step = h + seed ^ t;
                h = (s | c) ^ s & 0x3bd;
            } else {
                step = t + (seed * h + (s + s));
            }
            int d = s ^ s - s;
            t = step + ((step + d) * 929 + Integer.rotateRight(d, d & 0x1f));
            s = d + t;

            for (int round = 0; round < 2; round++) {
                t ^= Integer.rotateRight(s, h & 0x1f);
                h -= seed ^ h;
            }
        }
        return Integer.rotateLeft(s, 1) - t ^ h;
    }

    public List<Long> expandLongs(int n) {
        int h = this.seed ^ n;
        int reverse = Integer.reverse(h);
        int s = 336044180;
        int t = reverse ^ 0x1407a094;

        List<Long> out = new ArrayList<>();
        // n is clamped to 0..64, so the list size is exactly the clamped value. Example: n = 100
        // gives 64 entries, and n = -3 gives an empty list.
        int steps = Math.min(64, Math.max(0, n));
        for (int i = 0; i < steps; i++) {
            if ((Integer.reverseBytes(this.seed) ^ h) != h) {
                h -= (h | i) ^ h & 0x291;
                int seed = this.seed;
                t = (seed | h) ^ h & 0x1d5 ^ s * seed;
            } else {
                s = Integer.rotateLeft(t, i & 0x1f);
            }
            int m = s ^ ((h | t) ^ h & 0x21b);
            s = m ^ m >>> (t & 0x1f);
            t -= h >> (s & 0x1f);
            // A shift binds tighter than &, and & binds tighter than ^, so this is (high << 32) ^
            // (s & 0xffffffffL). The mask keeps a negative s from sign-extending into the upper
            // half. Example: s = -1 adds 0x00000000FFFFFFFF instead of flipping all 64 bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(s, 26) ^ h ^ t) << 32 ^ s & 0xffffffffL));
        }
        return out;
    }

    public long gcdMix(int n, int m) {
        int h = n ^ m ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int s = 336044558;
        int t = reverseBytes ^ 0x1407a20e;
        if (336044558 - t <= h) {
            s = 336044558 + (336044558 * n + (Integer.reverse(n) ^ h));
        } else {
            h ^= (t + 1) * 969;
        }

        int u;
        if (h * n > 16) {
            u = (Integer.lowestOneBit(h) ^ t) - (Integer.bitCount(n) ^ t);
            h -= t - seed - u * u;
        } else {
            u = s + ((t >>> (s & 0x1f)) + (s + h));
        }

        int v = h - (seed + t) * 913;
        int w = u ^ (t * u ^ v >>> (v & 0x1f));
        int x = t + v;
        // The value is widened to long before Math.abs so that Integer.MIN_VALUE becomes
        // 2147483648 instead of staying negative. Adding the low byte plus 1 makes both Euclid
        // operands at least 1 and at most 2147483648 + 255 + 1 = 2147483904, which fits easily in
        // a long.
        long left = Math.abs((long) n) + (v & 0xff) + 1L;
        long right = Math.abs((long) m) + (w & 0xff) + 1L;

        // Euclid's algorithm on the two derived values
        while (true) {
            // Each pass shifts the pair left and stores the remainder on the right. When the new
            // left is 0, prev holds the gcd. If left starts smaller than right, the first pass
            // only swaps them. Example: (10, 15) becomes (15, 10), then (10, 5), then (5, 0),
            // giving gcd 5. The loop always ends because each remainder is smaller than its
            // divisor.
            long prev = left;
            left = right;
            if (left == 0L) {
                return prev ^ (v ^ Integer.rotateLeft(w, 7) + x);
            }
            right = prev % left;
        }
    }

    public Map<String, String> prefixMapKeys(Map<String, String> src, String prefix) {
        int seed = this.seed;
        int reverse = Integer.reverse(seed);
        int h = 336044444;
        int t = reverse ^ 0x1407a19c;

        // A new LinkedHashMap is returned even when src is null, so callers always get a map they
        // can modify.
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        if (prefix == null) prefix = "";
        // State carries from one entry to the next, so an entry's hex suffix depends on every
        // entry before it. The result therefore follows the source's iteration order, and a
        // differently ordered map with the same entries can produce different keys.
        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf turns a null key or value into the text "null", so null entries get
            // ordinary keys and values.
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            int d = t - (t + t - seed * hash);
            int base = h ^ Integer.reverse(seed);
            if ((Integer.bitCount(d) ^ d) > base) {
                int m = base + (this.seed ^ d);
                h = m + (m + d - (seed >>> (d & 0x1f)));
            } else {
                h = base - d * hash;
            }
            t = d ^ this.seed * seed;
            seed ^= hash ^ h;

            for (int round = 2; round >= 0; round--) {
                Integer.reverse(h);
                t = (Integer.lowestOneBit(round) ^ seed) - (h ^ seed);
            }

            // If two entries produce the same output key, the later put replaces the value but
            // keeps the earlier key's position in the LinkedHashMap. The source map is only read.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h, 26) ^ seed ^ t),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    public long digestMatrix(int[][] m) {
        int seed = this.seed;
        int reverse = Integer.reverse(seed);
        int h = 336044912;
        int t = reverse ^ 0x1407a370;

        // At most 16 rows and 16 cells per row are read. Ragged rows are fine because each row is
        // capped by its own length. A null matrix, or a null row, adds nothing.
        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            // Null rows are skipped without changing the state, so a null row and a missing row
            // digest the same way.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // The column index is counted from the capped width, so the row is read right to
                // left within its first 16 cells. Example: a 20-wide row is read at indices 15
                // down to 0, and cells 16..19 are never touched.
                int v = m[i][cols - 1 - j];
                t -= ((this.seed | seed) ^ seed & 0x112) - seed * h;
                int spin = 2;
                do {
                    t ^= Integer.bitCount(h) ^ t ^ Integer.rotateRight(t, this.seed & 0x1f);
                    seed += Integer.rotateRight(seed, seed & 0x1f);
                } while (--spin > 0);

                h += seed * t + Integer.rotateLeft(seed, t & 0x1f);
                seed ^= Integer.reverseBytes(h) ^ h;
            }
        }

        // Same packing as expandLongs: the rotated mix sits in the upper 32 bits and h, masked to
        // avoid sign extension, sits in the lower 32.
        return (long) (Integer.rotateLeft(h, 7) ^ seed ^ t) << 32 ^ h & 0xffffffffL;
    }

    public byte[] scrambleBytes(byte[] d, int k) {
        int h = k ^ this.seed;
        int reverse = Integer.reverse(h);
        int s = 336044300;
        int t = reverse ^ 0x1407a10c;

        int nData = (d == null) ? 0 : Math.min(d.length, 32);
        // The output array has exactly one byte per input byte read, at most 32, and is empty for
        // a null input. Because h and t carry across iterations, each output byte depends on all
        // earlier input bytes.
        byte[] out = new byte[nData];

        for (int i = 0; i < nData; i++) {
            byte b = d[i];
            int seed = this.seed;
            int u = h ^ t - seed - ((seed | t) ^ t & 0x173);

            int j = 4;
            do {
                if (u + t != s) {
                    t += s * b;
                } else {
                    s ^= Integer.highestOneBit(j) ^ u ^ (Integer.lowestOneBit(this.seed) ^ t);
                }
            } while (--j > 0);

            t = (this.seed + u) * 951;
            h = u ^ t + s;
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(s, 23) + t ^ h);
        }
        return out;
    }

    public int[] charHistogram(String s) {
        int seed = this.seed;
        int reverseBytes = Integer.reverseBytes(seed);
        int h = 336044172;
        int t = reverseBytes ^ 0x1407a08c;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        // There are 12 buckets. An empty or null string returns all zeros.
        int[] buckets = new int[12];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int u = h ^ (Integer.lowestOneBit(this.seed) ^ t);
            seed += u - t;
            int v = u - (this.seed + t);
            if ((Integer.lowestOneBit(t) ^ v) != t) {
                t ^= Integer.rotateLeft(seed, v & 0x1f);
                seed ^= seed ^ seed ^ seed + t;
            } else {
                v ^= seed ^ t;
            }
            h = v + (c ^ v);

            // Clearing the sign bit before % keeps the index in 0..11. Java's % of a negative
            // number is negative and would index out of bounds. Example: -5 & 0x7fffffff =
            // 2147483643, and 2147483643 % 12 = 3. Each step adds 1..4, so the bucket total lies
            // between len and 4 * len.
            buckets[((Integer.rotateLeft(h, 6) + t ^ seed) & 0x7fffffff) % 12] += (t & 3) + 1;
        }
        return buckets;
    }

    public long pairGcdMix(int a, int b) {
        int h = a ^ b ^ this.seed;
        int t = Integer.reverseBytes(h) ^ 0x1407a293;
        int s = 336044691 + (t + 336044691 ^ h >> (t & 0x1f));

        int branch = (Integer.bitCount(h) ^ t) & 3;
        if (branch != 0) {
            if (branch != 1) {
                t = Integer.reverseBytes(t) ^ s;
            } else {
                h ^= h + s ^ Integer.rotateRight(h, this.seed & 0x1f);
            }
        } else {
            s -= (s + h) * 929;
        }

        int u = h + (h - a);
        int v = s ^ (u ^ a);
        int w = v ^ (v + a) * 509 + u * a;

        for (int round = 1; round >= 0; round--) {
            int seed = this.seed;
            w -= seed + u ^ t * seed;
            u = u * t + (Integer.reverse(round) ^ w);
        }

        long left = Math.abs((long) a) + (u & 0xff) + 1L;
        long right = Math.abs((long) b) + (w & 0xff) + 1L;

        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                return prev ^ (u ^ Integer.rotateLeft(w, 10) + t);
            }
            right = prev % left;
        }
    }

    public int[] sortIntsSelect(int[] in, boolean isDescending) {
        int seed = this.seed;
        int bitCount = Integer.bitCount(seed);
        int h = 336044896;
        int t = bitCount ^ 0x1407a360;
        // A null array, or the elements past index 31, contribute nothing, and the output length
        // equals the number of elements read. The input array is only read.
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int[] parts = new int[4];
            int v = in[i];
            parts[0] = Integer.highestOneBit(this.seed) ^ h;
            parts[1] = t - v;
            parts[2] = seed * v;
            parts[3] = (h + this.seed) * 477;
            for (int p = 0; p < 4; p++) {
                int part = parts[p];
            }
            Integer.lowestOneBit(t);
            seed = Integer.rotateRight(t, this.seed & 0x1f);
            int shift = t & 0x1f;
            h = Integer.rotateRight(t, shift);
            int branch = (Integer.reverse(seed) ^ h) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            t -= Integer.reverseBytes(seed) ^ t;
                        } else {
                            h = seed ^ h;
                        }
                    } else {
                        h -= this.seed ^ t;
                    }
                } else {
                    t ^= seed >>> shift ^ h - this.seed;
                }
            } else {
                h += Integer.rotateLeft(t, v & 0x1f);
            }
            out[i] = Integer.rotateLeft(h, 9) ^ seed ^ t;
        }

        // Selection sort over at most 32 values, so at most 32 * 31 / 2 = 496 comparisons. The
        // strict comparison keeps the earliest of equal extremes. The swap runs even when insIdx
        // == i, which leaves the array unchanged. The sorted values are the derived values, not
        // the inputs.
        int insIdx;
        for (int i = 0; i < n; i++) {
            insIdx = i;
            for (int j = i + 1; j < n; j++) {
                if (isDescending
                        ? out[j] > out[insIdx]
                        : out[j] < out[insIdx]) {
                    insIdx = j;
                }
            }
            int tmp = out[i];
            out[i] = out[insIdx];
            out[insIdx] = tmp;
        }
        return out;
    }

    public int mixWithHelper(int n) {
        // A new Hasher4 is created on every call, and the result depends on its mixInt as well as
        // on seed.
        int q = new Hasher4().mixInt(n);

        int t = Integer.reverseBytes(seed ^ q) ^ 0x1407a283;
        int s = 0x1407a283 ^ Integer.reverseBytes(q);
        int u = t ^ (t ^ t);
        int branch = (Integer.bitCount(q) ^ u) & 3;
        int w = 1007216517;
        if (branch != 0) {
            if (branch != 1) {
                u += -1582216423 - u * s;
            } else {
                w = 0x3c08e785 ^ u * u;
            }
        } else {
            u ^= seed + u ^ ((0x3c08e785 | q) ^ 0x300);
        }
        int x = q ^ u ^ w;
        int y = s ^ (Integer.highestOneBit(s) ^ x);
        return Integer.rotateLeft(x, 20) + u ^ y;
    }

    public Map<String, Integer> countTokens(String[] in) {
        int seed = this.seed;
        Integer.bitCount(seed);
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        int h = 336044555;
        for (int i = 0; i < n; i++) {
            String it = in[i];
            if (it != null) {
                it.hashCode();
            }

            int k = h >> (this.seed & 0x1f);
            for (int round = 3; round >= 0; round--) {
                if (k + round == 28) {
                    seed += Integer.rotateLeft(k, h & 0x1f) ^ (h ^ seed);
                } else {
                    seed ^= (seed >> (k & 0x1f)) - ((k | h) ^ k & 0x30);
                }
            }

            for (int j = 0; j < 4; j++) {
                if ((Integer.bitCount(j) ^ k) > h) {
                    h += seed ^ k ^ h - h;
                } else {
                    k ^= k + j - (this.seed + seed);
                }
            }

            seed ^= k * h - (h + seed);
            String raw = in[i];
            // A null token becomes the empty string and other tokens are trimmed. The appended
            // suffix is one or two hex digits for a value in 0..0x1f, so equal tokens can still
            // land under different keys.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((seed ^ Integer.rotateLeft(h, 24) + k) & 0x1f);

            // merge starts a key at 1 and adds 1 on repeats, so the counts sum to n, at most 32.
            // Keys stay in first-seen order.
            out.merge(key, 1, Integer::sum);
        }
        return out;
    }

    public List<String> splitByHash(String s) {
        int seed = this.seed;
        int reverseBytes = Integer.reverseBytes(seed);
        int h = 336044227;
        int t = reverseBytes ^ 0x1407a0c3;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int u = t - (t + t + (t ^ seed));
            for (int round = 0; round < 2; round++) {
                u = u ^ seed - h - (seed + c) ^ seed;
            }
            h += u - c;
            t = seed - seed;

            // Every character is appended before the cut test, so no part is ever empty.
            cur.append(c);
            // A cut happens when the two low bits of the mix are both zero.
            if (((Integer.rotateLeft(h, 20) + t ^ seed) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Leftover characters form the final part only when there are any. Joining the parts gives
        // back the first 64 characters, and an empty or null input gives an empty list.
        if (cur.length() > 0) parts.add(cur.toString());

        return parts;
    }

    public byte[] scrambleBytesAlt(byte[] d, int k) {
        int t = Integer.reverseBytes(k ^ seed) ^ 0x1407a14e;
        int nData = (d == null) ? 0 : Math.min(d.length, 32);
        byte[] out = new byte[nData];

        for (int i = 0; i < nData; i++) {
            byte b = d[i];
            if (t + t <= b) {
                t += ((b | 0x1407a14e) ^ 0xa) + (t ^ 0x1407a14e);
            }
            int u = Integer.rotateLeft(t, seed & 0x1f) + (t + 336044366);
            t = Integer.rotateLeft(336044366, u & 0x1f);

            out[i] = (byte) (u - (u - 336044366 - (336044366 + u)) ^ Integer.rotateLeft(336044366, 14) ^ t);
        }
        return out;
    }

    public Map<String, String> prefixMapKeysAlt(Map<String, String> src, String prefix) {
        int seed = this.seed;
        int h = Integer.reverse(seed) ^ 0x1407a353;

        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();

            int branch = ((seed | h) ^ seed & 0xac) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        seed ^= h + 336044883 + (seed + 336044883) * 601;
                    }
                } else {
                    seed -= Integer.lowestOneBit(seed) ^ 0x1407a353;
                }
            } else {
                h -= (336044883 >>> (hash & 0x1f)) + (h - seed);
            }

            int d = seed - ((this.seed ^ h) + 336044883 * seed);
            h -= (hash + h) * 421 ^ Integer.rotateLeft(h, d & 0x1f);
            int fieldSeed = this.seed;
            int r = (d >> (fieldSeed & 0x1f)) - (d >>> (fieldSeed & 0x1f));
            seed = h << (h & 0x1f) ^ ((r | 0x1407a353) ^ r & 0x2cb);

            // As in prefixMapKeys, a repeated output key keeps its first position and takes the
            // last value.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(336044883, 21) ^ seed ^ h),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    public int[] sortIntsAlt(int[] in, boolean isDescending) {
        int seed = this.seed;
        int reverseBytes = Integer.reverseBytes(seed);
        int h = 336044216;
        int t = reverseBytes ^ 0x1407a0b8;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int u;
            if ((Integer.highestOneBit(t) ^ t) > seed) {
                u = t ^ (t >> (v & 0x1f)) + (h + t) * 949;
            } else {
                u = t + ((Integer.reverseBytes(this.seed) ^ t) - (Integer.highestOneBit(1) ^ seed));
            }
            int shift = v & 0x1f;
            int w = h ^ u * h + (seed >> shift);
            int x = w - (u - (w + w) * 935);
            int y = (x ^ u) + Integer.rotateLeft(u, shift);
            t = y ^ y ^ (y + seed) * 49;
            seed -= (this.seed + t) * 945;
            h = x - ((seed + t) * 907 - (x >>> (x & 0x1f)));
            out[i] = Integer.rotateLeft(h, 8) - t ^ seed;
        }
        // Same selection sort as sortIntsSelect, over derived values only.
        int insIdx;
        for (int i = 0; i < n; i++) {
            insIdx = i;
            for (int j = i + 1; j < n; j++) {
                if (isDescending
                        ? out[j] > out[insIdx]
                        : out[j] < out[insIdx]) {
                    insIdx = j;
                }
            }
            int tmp = out[i];
            out[i] = out[insIdx];
            out[insIdx] = tmp;
        }
        return out;
    }

    public int combineInts(int a, int b) {
        int h = b ^ a ^ seed;
        int t = (Integer.reverseBytes(h) ^ 0x1407a2cd) - (336044749 + a);
        int u = (h ^ h) >= t ? t ^ (h + h) * 65 + ((h | h) ^ h & 0x145) : t;
        int v = (h << (h & 0x1f)) + (Integer.reverse(a) ^ u);
        int w = h ^ (Integer.reverse(seed) ^ h) - (v + v + seed);
        int x = Integer.rotateRight(w, w & 0x1f) + (seed ^ v);
        Integer.rotateLeft(x, v & 0x1f);
        Integer.lowestOneBit(v);
        for (int i = 0; i < 4; i++) {
            x -= Integer.rotateLeft(v, x & 0x1f);
        }
        return w ^ Integer.rotateLeft(v, 23) + x;
    }

    public int mixStringFinal(String s, int k) {
        int h = k ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int m = 336044465;
        int t = reverseBytes ^ 0x1407a1b1;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            s.charAt(len - 1 - i);
            int shift = t & 0x1f;
            m = (m ^ h * h + (t ^ h)) + Integer.rotateRight(t, shift);
            int u = h + ((h >>> (seed & 0x1f)) - (t + m) * 517);
            for (int j = 0; j < 3; j++) {
                m ^= (t | m) ^ t & 0x39c;
            }
            h = u + (Integer.reverseBytes(t) ^ u);
            int branch = m - t & 3;
            int add;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        t ^= Integer.bitCount(t) ^ m;
                    } else {
                        t += (m >>> shift) - (h + t);
                    }
                } else {
                    add = h - h;
                    m += add;
                }
            } else {
                add = Integer.rotateRight(h, m & 0x1f);
                m += add;
            }
            t ^= Integer.rotateLeft(h, h & 0x1f);
        }
        return Integer.rotateLeft(m, 2) ^ h ^ t;
    }

    public Map<String, Integer> countStrings(String[] in) {
        int seed = this.seed;
        int reverse = Integer.reverse(seed);
        int h = 336044329;
        int t = reverse ^ 0x1407a129;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String it = in[i];
            int hc = it == null ? 0 : it.hashCode();

            int u = t * this.seed;
            int v = u + h;
            seed -= v;
            int w;
            if ((Integer.bitCount(h) ^ seed) <= u) {
                w = u ^ (seed ^ u ^ h * h);
                h -= this.seed * w;
            } else {
                w = u + (v * 277 ^ (seed + h) * 637);
            }
            h -= seed * hc;
            t = w ^ ((hc | h) ^ h & 0x377) - Integer.rotateRight(h, h & 0x1f);
            for (int j = 0; j < 2; j++) {
                h = h ^ (h - t ^ (this.seed + t) * 777) ^ (t ^ t);
            }

            String raw = in[i];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 9) ^ seed ^ t) & 0x1f);
            // Same counting rule as countTokens: the counts sum to the number of processed
            // strings, in first-seen order.
            out.merge(key, 1, Integer::sum);
        }
        return out;
    }

    public int mixStringTail(String s, int k) {
        int h = k ^ this.seed;
        int reverseBytes = Integer.reverseBytes(h);
        int m = 336044086;
        int t = reverseBytes ^ 0x1407a036;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        for (int i = 0; i < len; i++) {
            s.charAt(i);
            int u = (Integer.bitCount(h) ^ t | h) ^ h & 0x5c;
            t = Integer.rotateLeft(u, u & 0x1f) - (t + u) * 545;
            int seed = this.seed;
            int branch = t >>> (seed & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        int r = Integer.reverse(t) ^ h;
                        u = (this.seed ^ t) + r;
                    } else {
                        u ^= seed ^ u;
                    }
                } else {
                    h += seed + t;
                }
            } else {
                t += (h | t) ^ h & 0x3e4;
            }
            m = u + ((Integer.reverse(h) ^ u) + (Integer.lowestOneBit(this.seed) ^ h));
        }
        return Integer.rotateLeft(m, 4) + t ^ h;
    }

    public int mixInt(int v) {
        int h = seed ^ v;
        int reverseBytes = Integer.reverseBytes(h);
        int t = reverseBytes ^ 0x1407a20a;
        int u = (h - (Integer.reverse(v) ^ 0x1407a20a)) * v;
        int w = t + (((seed | t) ^ t & 0x306) - reverseBytes);
        if (u * 491 < 336044554) {
            w += 336044554 - u ^ w * w;
        } else {
            u += (w + w) * 885;
        }
        return Integer.rotateLeft(336044554, 9) + w ^ u;
    }

    public Map<Integer, List<Integer>> groupByModulo(int[] in) {
        int reverseBytes = Integer.reverseBytes(seed);
        int h = 336043957;
        int t = reverseBytes ^ 0x14079fb5;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = in[i];
            h -= (t + v) * 317;
            int u = (seed | t) ^ t & 0xee ^ h >>> (t & 0x1f);
            int j = 3;
            do {
                if (t + u >= j) {
                    t ^= t * t;
                } else {
                    u += u >>> (u & 0x1f);
                }
            } while (--j > 0);
            for (int round = 1; round >= 0; round--) {
                u += u >> (u & 0x1f);
                h ^= Integer.rotateRight(h, round & 0x1f) ^ h - u;
            }
            // Clearing the sign bit before % 7 makes the key always 0..6. Only keys that actually
            // occur appear in the map, in the order they first appear.
            int key = ((u ^ t ^ ((h | t) ^ h & 0x18c ^ (h ^ v)) ^ Integer.rotateLeft(h, 22) + t) & 0x7fffffff) % 7;
            // The group stores v ^ t, not v, so the lists cannot be used to recover the input
            // values. Each processed element adds exactly one entry, so the list sizes sum to n.
            groups.computeIfAbsent(key, bucket -> new ArrayList<>()).add(Integer.valueOf(v ^ t));
        }
        return groups;
    }

    public int mixStringWide(String s, int k) {
        int h = k ^ seed;
        int reverse = Integer.reverse(h);
        int m = 336044283;
        int t = reverse ^ 0x1407a0fb;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);

            for (int round = 2; round >= 0; round--) {
                if (((t | round) ^ t & 0xe1) < h) {
                    t = seed ^ h;
                } else {
                    t += (t + round) * 809 ^ (m ^ h);
                }
            }

            h -= t << (c & 0x1f) ^ t + t;
            m += (Integer.bitCount(seed) ^ h) - ((m | h) ^ m & 0x39d);
            t -= h - h;
        }
        return Integer.rotateLeft(m, 11) + t ^ h;
    }

    public long digestMatrixAlt(int[][] m) {
        int seed = this.seed;
        int bitCount = Integer.bitCount(seed);
        int h = 336043977;
        int t = bitCount ^ 0x14079fc9;

        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                seed = Integer.rotateRight(seed, this.seed & 0x1f);
                int fieldSeed = this.seed;
                h += t - fieldSeed;
                int branch = (seed ^ v) & 3;
                if (branch != 0) {
                    if (branch != 1) {
                        if (branch != 2) {
                            t += (seed + h) * 271 - fieldSeed * seed;
                        } else {
                            h += h - fieldSeed;
                        }
                    } else {
                        t ^= seed >>> (t & 0x1f);
                    }
                } else {
                    h ^= fieldSeed + seed - (Integer.reverse(v) ^ seed);
                }
                int u = t ^ (Integer.lowestOneBit(v) ^ t);
                t = u + (seed + u) * 629;
                for (int round = 0; round < 3; round++) {
                    if (this.seed + h > h) {
                        h ^= Integer.rotateLeft(seed, h & 0x1f);
                    } else {
                        seed -= t + t;
                    }
                }
            }
        }

        return (long) (Integer.rotateLeft(h, 13) + t ^ seed) << 32 ^ h & 0xffffffffL;
    }

    public List<String> splitReversed(String s) {
        int seed = this.seed;
        int reverse = Integer.reverse(seed);
        int h = 336044241;
        int t = reverse ^ 0x1407a0d1;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Only the first 64 characters are read, from the last of them back to the first, so
            // joining the parts gives those characters reversed. Example: "abc" joins back to
            // "cba".
            char c = s.charAt(len - 1 - i);

            seed = (Integer.reverseBytes(seed) ^ t) + (t << (h & 0x1f));
            for (int j = 0; j < 3; j++) {
                t = t - ((seed | t) ^ seed & 0x391 ^ (seed + h) * 785) ^ ((h | seed) ^ h & 0x5c);
            }
            int u = t - (this.seed + h) * 521;
            for (int round = 1; round >= 0; round--) {
                if (Integer.rotateLeft(h, seed & 0x1f) > seed) {
                    seed -= (u << (u & 0x1f)) - u * h;
                } else {
                    h = (h + round) * 317;
                }
            }
            int shift = h & 0x1f;
            int w = u + this.seed ^ seed << shift;
            t = w - (Integer.rotateLeft(h, shift) ^ seed - w);

            cur.append(c);
            // Masking with 5 tests bits 0 and 2, so a cut needs both of them clear.
            if (((Integer.rotateLeft(h, 15) - t ^ seed) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    public long pairGcdMixAlt(int a, int b) {
        int h = a ^ b ^ this.seed;
        int t = Integer.reverseBytes(h) ^ 0x1407a063;

        for (int i = 0; i < 2; i++) {
            t += t >>> 3;
        }

        int u = h ^ (0x1407a063 ^ h);
        int rotated = Integer.rotateLeft(u, u & 0x1f);
        int seed = this.seed;
        int w = rotated - (t * rotated - (rotated - seed));
        if (u - seed >= a) {
            u ^= t + a;
            w ^= (u | t) ^ u & 0x1d3 ^ Integer.rotateRight(u, w & 0x1f);
        } else {
            t ^= (Integer.lowestOneBit(w) ^ t) + (t ^ w);
        }
        int x = u + (w * t + (u ^ w));

        long left = Math.abs((long) a) + (x & 0xff) + 1L;
        long right = Math.abs((long) b) + (w & 0xff) + 1L;

        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                return prev ^ (x ^ Integer.rotateLeft(w, 16) ^ t);
            }
            right = prev % left;
        }
    }

    public int foldInt(int n) {
        int h = n ^ this.seed;
        int t = Integer.reverse(h) ^ 0x1407a35f;
        int seed = this.seed;
        int u = h - (h - t + (t >>> (seed & 0x1f))) - (336044823 + (t - seed));
        Integer.rotateLeft(u, seed & 0x1f);
        int w = u - 336044895;
        Integer.rotateRight(w, w & 0x1f);
        for (int i = 0; i < 2; i++) {
            u -= (336044895 >> (this.seed & 0x1f)) + 672089790;
        }
        return u ^ Integer.rotateLeft(336044895, 10) - w;
    }

    public long gcdMixShort(int a, int b) {
        int h = a ^ b ^ seed;
        int t = Integer.bitCount(h) ^ 0x1407a368;
        int shift = a & 0x1f;
        int u = h - ((336044904 << shift) - (t + t));
        int w = t - Integer.rotateRight(t, shift);
        Integer.reverseBytes(336044904);
        for (int i = 0; i < 2; i++) {
            w = w ^ w ^ (Integer.highestOneBit(u) ^ 0x1407a368);
        }

        long left = Math.abs((long) a) + (u & 0xff) + 1L;
        long right = Math.abs((long) b) + 104 + 1L;

        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                return prev ^ (u ^ Integer.rotateLeft(336044904, 7) - w);
            }
            right = prev % left;
        }
    }

    public int blendInts(int a, int b) {
        int h = a ^ b ^ seed;
        int t = Integer.bitCount(h) ^ 0x1407a06c ^ h;
        int d = t + t;
        int u = d - ((336044140 >> (d & 0x1f)) - Integer.rotateRight(d, 12));
        int spin = 2;
        do {
            if (Integer.rotateRight(h, seed & 0x1f) >= 5) {
                u = (seed + h) * 87;
            } else {
                u += (seed | h) ^ h & 0x3e;
            }
        } while (--spin > 0);
        int w = u + (seed + h) * 103 + (h + h);
        return h + Integer.rotateRight(h, w & 0x1f) ^ Integer.rotateLeft(336044140, 7) - w;
    }

    public int[] charHistogramSeven(String s) {
        int seed = this.seed;
        int h = Integer.bitCount(seed) ^ 0x1407a30f;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        // There are 7 buckets, and characters are read first to last.
        int[] buckets = new int[7];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int u = h - (Integer.rotateLeft(336044815, this.seed & 0x1f) ^ (336044815 + h) * 185);
            int w = seed + Integer.rotateRight(336044815, this.seed & 0x1f);
            if (336044815 >> (w & 0x1f) >= c) {
                u -= Integer.bitCount(this.seed) ^ 0x1407a30f ^ 336044815 - w;
                seed = w - (u - this.seed);
            } else {
                seed = w + (Integer.reverse(u) ^ u ^ (Integer.highestOneBit(336044815) ^ w));
            }
            int x = (u ^ c) + (seed ^ seed);
            h = x + ((336044815 + x) * 799 + ((0x1407a30f | seed) ^ 0x302));

            // Same bucket rule with 7 buckets: the cleared sign bit gives an index in 0..6, and
            // each character adds 1..4.
            buckets[((Integer.rotateLeft(336044815, 1) ^ seed ^ h) & 0x7fffffff) % 7] += (h & 3) + 1;
        }
        return buckets;
    }

    public List<String> splitReversedAlt(String s) {
        int seed = this.seed;
        int reverseBytes = Integer.reverseBytes(seed);
        int h = 336044650;
        int t = reverseBytes ^ 0x1407a26a;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // As in splitReversed, the first 64 characters are read from the end, so the parts
            // join to their reverse.
            char c = s.charAt(len - 1 - i);
            int u = Integer.reverse(c) ^ seed;
            int shift = c & 0x1f;
            int w = t - (u - Integer.rotateLeft(h, shift));
            int rotated = Integer.rotateLeft(w, shift);
            int fieldSeed = this.seed;
            seed += rotated ^ seed * fieldSeed;
            h -= h ^ c ^ fieldSeed + h;
            for (int j = 0; j < 3; j++) {
                seed += (w | h) ^ w & 0x20a;
            }
            int x = w ^ (Integer.lowestOneBit(w) ^ seed ^ ((w | seed) ^ w & 0xd5));
            for (int round = 1; round >= 0; round--) {
                if (x + round < h) {
                    seed ^= x ^ h;
                } else {
                    h += h * seed;
                }
            }
            t = x + (x ^ h);

            cur.append(c);
            if (((Integer.rotateLeft(h, 3) - t ^ seed) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /** Returns the last index whose derived value equals {@code target}, or -1. */
    public int findMatchIndex(int[] values, int target) {
        int h = seed ^ target;
        int reverseBytes = Integer.reverseBytes(h);
        int m = 336044714;
        int t = reverseBytes ^ 0x1407a2aa;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        // found stays -1 when values is null or empty, or when no derived value equals target. The
        // loop does not stop at a match, so a later match overwrites an earlier one.
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int shift = h & 0x1f;
            t ^= h * t - (m >>> shift);
            int u = (Integer.bitCount(m + (m - h + (h + t) * 87)) ^ h) - (t << (t & 0x1f)) ^ t;
            if ((h ^ t) >= v) {
                m = u + (t - u);
            } else {
                m = h - u - (t << shift) ^ u;
            }
            h = m - seed;
            if ((Integer.rotateLeft(m, 22) - t ^ h) == target) {
                found = i;
            }
        }
        return found;
    }

    public int[] sortIntsSelectAlt(int[] in, boolean isDescending) {
        int seed = this.seed;
        int bitCount = Integer.bitCount(seed);
        int h = 336044855;
        int t = bitCount ^ 0x1407a337;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];
            int u = seed ^ Integer.rotateRight(seed, this.seed & 0x1f);
            h -= Integer.highestOneBit(v) ^ h;
            int shift = v & 0x1f;
            int w = u - (u >> shift);
            if ((h + t) * 87 != t) {
                w >>= h & 0x1f;
            } else {
                t = h * w;
            }
            seed = w + (h * w - (h + t));
            if (t * t < t) {
                t -= Integer.rotateLeft(t, shift) ^ (t ^ h);
                h -= t ^ t ^ this.seed + t;
            } else {
                int fieldSeed = this.seed;
                seed += (h ^ fieldSeed) - (fieldSeed + t);
            }
            out[i] = Integer.rotateLeft(h, 14) + t ^ seed;
        }

        // Same selection sort as sortIntsSelect, over derived values only.
        int insIdx;
        for (int i = 0; i < n; i++) {
            insIdx = i;
            for (int j = i + 1; j < n; j++) {
                if (isDescending
                        ? out[j] > out[insIdx]
                        : out[j] < out[insIdx]) {
                    insIdx = j;
                }
            }
            int tmp = out[i];
            out[i] = out[insIdx];
            out[insIdx] = tmp;
        }
        return out;
    }

    public long digestMatrixFixed(int[][] m) {
        int seed = this.seed;
        int h = Integer.bitCount(seed) ^ 0x1407a0cf;

        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            // Null rows are skipped here without advancing h or seed.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                int u = Integer.reverse(v) ^ h;
                int w = u + ((h >> (u & 0x1f)) + ((this.seed | u) ^ u & 0x52));
                h ^= h + h;
                int spin = 3;
                do {
                    h -= w + w;
                    w += Integer.rotateRight(w, h & 0x1f) ^ h << 15;
                } while (--spin > 0);
                int x = 336044239 * h;
                seed = x + ((v + h) * 873 + (x - 336044239));
            }
        }

        return (long) (Integer.rotateLeft(336044239, 9) + h ^ seed) << 32 ^ 336044239 & 0xffffffffL;
    }

    public int[] charHistogramThirteen(String s) {
        int seed = this.seed;
        int reverseBytes = Integer.reverseBytes(seed);
        int h = 336044177;
        int t = reverseBytes ^ 0x1407a091;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        // There are 13 buckets, and characters are read from index len - 1 down to 0.
        int[] buckets = new int[13];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            seed += (t << (seed & 0x1f)) + ((t | c) ^ t & 0x269);
            for (int j = 0; j < 2; j++) {
                t -= Integer.rotateRight(h, this.seed & 0x1f);
                seed ^= (h >> (seed & 0x1f)) + (seed >> (h & 0x1f));
            }
            int u = t - h * c;
            int w;
            if (u + u <= h) {
                w = u - (c + seed);
                h ^= (seed >> (seed & 0x1f)) - (w + seed);
            } else {
                w = u ^ h;
            }
            t = w + (seed ^ w ^ (Integer.highestOneBit(seed) ^ w));

            // Same bucket rule with 13 buckets: the index is in 0..12, and each character adds
            // 1..4.
            buckets[((Integer.rotateLeft(h, 24) + t ^ seed) & 0x7fffffff) % 13] += (t & 3) + 1;
        }
        return buckets;
    }

    public byte[] scrambleBytesMasked(byte[] d, int k) {
        int h = k ^ this.seed;
        int reverseBytes = Integer.reverseBytes(h);
        int m = 336044786;
        int t = reverseBytes ^ 0x1407a2f2;

        int nData = (d == null) ? 0 : Math.min(d.length, 32);
        byte[] out = new byte[nData];

        for (int i = 0; i < nData; i++) {
            byte b = d[i];
            if ((m ^ t) == 0) {
                t -= (t + t) * 941;
            } else {
                m = Integer.rotateRight(t, this.seed & 0x1f);
            }
            int u = m + (h - b);
            m = u ^ (b ^ h ^ (Integer.highestOneBit(h) ^ u));
            h -= t;
            int seed = this.seed;
            int branch = m + seed & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            t += Integer.rotateLeft(h, seed & 0x1f) ^ (this.seed ^ h);
                        } else {
                            t ^= Integer.rotateRight(h, m & 0x1f) + Integer.rotateRight(m, h & 0x1f);
                        }
                    } else {
                        m ^= m;
                    }
                } else {
                    t = (m ^ m) + (t + m) * 655;
                }
            } else {
                h += h >> (t & 0x1f);
            }
            out[i] = (byte) (Integer.rotateLeft(m, 17) - t ^ h);
        }
        return out;
    }

    public long digestLongs(long[] values) {
        int seed = this.seed;
        int reverseBytes = Integer.reverseBytes(seed);
        int h = 336044712;
        int t = reverseBytes ^ 0x1407a2a8;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // This folds the 64-bit value into 32 bits by XORing the high half onto the low half.
            // The unsigned >>> keeps sign bits from spreading into the high half. Example: v = -1
            // gives 0xFFFFFFFF_FFFFFFFF ^ 0x00000000_FFFFFFFF, whose low 32 bits are 0.
            int folded = (int) (v ^ v >>> 32);
            h = Integer.rotateRight(h, folded & 0x1f);
            int branch = seed - seed & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        seed += t ^ Integer.bitCount(folded);
                    }
                } else {
                    Integer.rotateRight(seed, seed & 0x1f);
                }
            } else {
                h = (t + h) * 987;
            }
            int d = seed + seed;
            t = d - ((this.seed ^ h) + (d ^ d));
        }
        // Same packing. The & 0xffffffffL stops a negative h from turning on all the upper bits.
        return (long) (Integer.rotateLeft(h, 5) + t ^ seed) << 32 ^ h & 0xffffffffL;
    }

    public byte[] scrambleBytesRounds(byte[] d, int key) {
        int h = key ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int m = 336044097;
        int t = reverseBytes ^ 0x1407a041;

        int nData = (d == null) ? 0 : Math.min(d.length, 32);
        byte[] out = new byte[nData];

        for (int i = 0; i < nData; i++) {
            byte b = d[i];
            int u = m + ((t + b) * 807 - m * m);
            int spin = 3;
            do {
                u = u - (seed + u) + (t ^ spin);
            } while (--spin > 0);
            for (int pass = 0; pass < 1; pass++) {
                int diff = h - u;
                if (diff < 23) {
                    h += diff ^ (Integer.reverse(h) ^ u);
                } else {
                    int product = seed * h;
                    h = h ^ Integer.highestOneBit(h) ^ product;
                }
            }
            h += Integer.rotateLeft(u, h & 0x1f);
            m = u + (b ^ h ^ (u ^ u));
            out[i] = (byte) (Integer.rotateLeft(m, 20) - t ^ h);
        }
        return out;
    }

    public int[] mixInts(int[] in) {
        int seed = this.seed;
        int reverseBytes = Integer.reverseBytes(seed);
        int h = 336044674;
        int t = reverseBytes ^ 0x1407a282;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        // State carries across elements, so out[i] depends on in[0..i] and not on in[i] alone.
        // Changing one element changes every output from that position onward.
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int u = seed + (Integer.rotateLeft(seed, v & 0x1f) - (Integer.reverseBytes(t) ^ h));
            seed = u ^ ((v | u) ^ u & 0x78) + (h - u);
            int w = h ^ (this.seed * t ^ seed + h);
            h = w - w * w;
            for (int j = 0; j < 3; j++) {
                t ^= this.seed + seed ^ t * t;
            }
            out[i] = Integer.rotateLeft(h, 25) ^ seed ^ t;
        }
        return out;
    }

    public List<String> splitReversedWide(String s) {
        int seed = this.seed;
        int reverse = Integer.reverse(seed);
        int h = 336044582;
        int t = reverse ^ 0x1407a226;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // As in splitReversed, the first 64 characters are read from the end, so the parts
            // join to their reverse.
            char c = s.charAt(len - 1 - i);
            int u = h + ((h + t) * 395 + (seed << (c & 0x1f)));
            t += (u + u) * 987 + Integer.rotateRight(seed, seed & 0x1f);
            h = this.seed * t;
            int spin = 3;
            do {
                int fieldSeed = this.seed;
                h ^= h ^ fieldSeed;
                seed -= Integer.highestOneBit(fieldSeed) ^ h;
            } while (--spin > 0);

            cur.append(c);
            // Masking with 7 needs the three low bits clear, so cuts are rarer here than with & 3.
            if (((Integer.rotateLeft(h, 15) - t ^ seed) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    public long digestLongsReversed(long[] values) {
        int seed = this.seed;
        int reverseBytes = Integer.reverseBytes(seed);
        int h = 336044605;
        int t = reverseBytes ^ 0x1407a23d;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // The first n values are read from last to first, so reversing the first 32 elements
            // of the array changes the digest.
            long v = values[n - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            int u = seed + (seed ^ folded);
            h += t * u - (Integer.highestOneBit(t) ^ u);
            for (int j = 0; j < 4; j++) {
                h -= (u ^ folded) - u * u;
                u -= t - u;
            }
            seed = u + (Integer.rotateLeft(h, this.seed & 0x1f) ^ ((u | h) ^ u & 0x15)) ^ t + h;
        }
        return (long) (Integer.rotateLeft(h, 9) ^ seed ^ t) << 32 ^ h & 0xffffffffL;
    }

    public int[] charHistogramNine(String s) {
        int seed = this.seed;
        int h = Integer.reverse(seed) ^ 0x1407a2ac;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        int[] buckets = new int[9];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int u = seed - (seed << (c & 0x1f) ^ this.seed + 336044716);
            int w = u - Integer.rotateRight(u, 12);
            int x = (h + 336044716) * 811 + (h + this.seed) * 949;
            int y = x - c * x;
            seed = w ^ 336044716 + w + ((y | 0x1407a2ac) ^ y & 0x388);
            for (int round = 0; round < 4; round++) {
                if (Integer.rotateRight(336044716, 12) == 336044716) {
                    seed -= this.seed;
                } else {
                    int fieldSeed = this.seed;
                    seed ^= (fieldSeed | y) ^ y & 0x1d9 ^ 336044716 - fieldSeed;
                }
            }
            h = seed - this.seed;

            // Same bucket rule with 9 buckets: the index is in 0..8, and each character adds 1..4.
            buckets[((Integer.rotateLeft(336044716, 20) + h ^ seed) & 0x7fffffff) % 9] += (h & 3) + 1;
        }
        return buckets;
    }

    public String[] splitToArray(String s) {
        int seed = this.seed;
        int reverse = Integer.reverse(seed);
        int h = 336044395;
        int t = reverse ^ 0x1407a16b;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            Integer.rotateRight(h, this.seed & 0x1f);
            int u = Integer.lowestOneBit(c) ^ seed;
            int shift = seed & 0x1f;
            int w = u ^ Integer.rotateLeft(seed, shift);
            seed -= Integer.rotateLeft(seed, shift);
            h = w + (w * t - (w >> (this.seed & 0x1f)));
            int spin = 4;
            do {
                t -= (t | h) ^ t & 0xf6;
                seed ^= this.seed * h - Integer.rotateLeft(t, t & 0x1f);
            } while (--spin > 0);

            cur.append(c);
            if ((5 & (Integer.rotateLeft(h, 5) ^ seed ^ t)) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        // This holds the same parts as the list form: none are empty, and they join back to the
        // first 64 characters.
        return parts.toArray(new String[parts.size()]);
    }

    public int mergeInts(int a, int b) {
        int h = b ^ a ^ this.seed;
        int t = Integer.bitCount(h) ^ 0x14079fdf;
        int u = h - (t + h);
        int seed = this.seed;
        int w = 0x14079fdf ^ ((u | a) ^ u & 0x263) + (t + seed);
        int x = t ^ t * u - (u >>> (a & 0x1f));
        if (u >>> (x & 0x1f) > w) {
            int y = x + (w >> (seed & 0x1f) ^ u >> (u & 0x1f));
            x = y & 0x176 ^ (y | seed);
        } else {
            u += x + u;
        }
        int spin = 4;
        do {
            int shift = u & 0x1f;
            u += (u >>> shift) + Integer.rotateRight(w, shift);
            w -= x * x;
        } while (--spin > 0);
        return Integer.rotateLeft(w - (w + x + (w - a)), 20) + x ^ u;
    }

    public List<Long> expandLongsReversed(int n) {
        int h = seed ^ n;
        int reverse = Integer.reverse(h);
        int s = 336044355;
        int t = reverse ^ 0x1407a143;

        List<Long> out = new ArrayList<>();
        // Same clamp as expandLongs: the list length is min(64, max(0, n)).
        int steps = Math.min(64, Math.max(0, n));
        for (int i = 0; i < steps; i++) {
            // back counts down from steps - 1 to 0 while i counts up.
            int back = steps - 1 - i;
            int spin = 2;
            do {
                if ((seed + h) * 375 >= s) {
                    s += t ^ t ^ (t + t) * 199;
                } else {
                    t = (t & 0x14a ^ (t | t)) - Integer.rotateRight(h, s & 0x1f);
                }
            } while (--spin > 0);
            s += t + h ^ (t + s) * 871;
            int u = h ^ h * h;
            Integer.rotateLeft(s, u & 0x1f);
            for (int j = 0; j < 3; j++) {
                u = t + t - s * t;
            }
            h = u ^ back + t;
            out.add(Long.valueOf((long) (Integer.rotateLeft(s, 8) ^ h ^ t) << 32 ^ s & 0xffffffffL));
        }
        return out;
    }

    public int fuseInts(int a, int b) {
        int h = b ^ a ^ seed;
        int t = Integer.bitCount(h) ^ 0x1407a1a7;
        int u = t - ((0x1407a1a7 | t) ^ 0x1a3);
        int w = u ^ u * u;
        int x = 336044455 + (a + w) * 207;
        if (Integer.rotateRight(w, w & 0x1f) > h) {
            w -= w + w;
            h += (x >> (h & 0x1f)) - (w + h);
        } else {
            x += (w | x) ^ w & 0x23b ^ (w ^ x);
        }
        int y = h + (w << (x & 0x1f) ^ (x ^ x));
        for (int round = 0; round < 2; round++) {
            int step = y + x ^ x;
            x = (seed + step) * 67 + step;
        }
        return Integer.rotateLeft(x, 14) ^ y ^ w + (x + w) * 759;
    }

    /** Maps every character to a printable character in the range 32..95. */
    public String encodeString(String s) {
        int seed = this.seed;
        int reverseBytes = Integer.reverseBytes(seed);
        int h = 336044314;
        int t = reverseBytes ^ 0x1407a11a;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int u = h ^ c;
            int w = seed + ((t ^ t) + u);
            int x = t + (u + (t >>> (t & 0x1f)));
            int shift = c & 0x1f;
            h -= Integer.rotateLeft(w, shift);
            int y;
            if (this.seed * h >= w) {
                x -= Integer.rotateLeft(h, w & 0x1f) + Integer.rotateLeft(x, shift);
                y = w << (h & 0x1f);
            } else {
                y = h >>> (x & 0x1f);
            }
            t = x + y;
            seed = w - (w * t + Integer.rotateRight(w, t & 0x1f)) ^ h - this.seed;
            int spin = 3;
            do {
                if (((seed | h) ^ seed & 0x263) == seed) {
                    seed -= (h + h) * 921;
                } else {
                    h += t - h;
                }
            } while (--spin > 0);
            // Masking with 0x3f gives 0..63, and adding 32 shifts that to 32..95. Example: 0x41 &
            // 0x3f = 1, which becomes char 33. The output has one character per input character
            // read, at most 64.
            out.append((char) (((Integer.rotateLeft(h, 12) - t ^ seed) & 0x3f) + 32));
        }
        return out.toString();
    }

    public long digestMatrixReversed(int[][] m) {
        int seed = this.seed;
        int reverseBytes = Integer.reverseBytes(seed);
        int h = 336044303;
        int t = reverseBytes ^ 0x1407a10f;

        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // As in digestMatrix, each row's first 16 cells are read from the highest index
                // down.
                int v = m[i][cols - 1 - j];
                int branch = ((h | t) ^ h & 0x3a6) & 3;
                if (branch != 0) {
                    if (branch != 1) {
                        h ^= branch != 2 ? h + t : seed + h - (this.seed + seed) * 909;
                    } else {
                        h = t << (v & 0x1f);
                    }
                } else {
                    t += this.seed * seed;
                }
                int u = seed + (h * h - (t - v));
                seed = u - (t - u);
                t -= seed;
            }
        }

        return (long) (Integer.rotateLeft(h, 4) - t ^ seed) << 32 ^ h & 0xffffffffL;
    }

    public int[] sortIntsInsert(int[] in, boolean isDescending) {
        int seed = this.seed;
        int reverseBytes = Integer.reverseBytes(seed);
        int h = 336044357;
        int t = reverseBytes ^ 0x1407a145;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];
            if (Integer.rotateRight(h, t & 0x1f) <= t) {
                h -= t - v ^ (h ^ seed);
            } else {
                t += t - t + (seed + 1);
            }
            int u = h + seed * h;
            seed += this.seed ^ t;
            int w = t - (u + seed);
            h = u ^ v + w;
            t = w + (Integer.highestOneBit(seed) ^ seed);
            out[i] = Integer.rotateLeft(h, 20) - t ^ seed;
        }

        // Insertion sort shifts larger elements (smaller ones when descending) one slot right
        // until current fits. Strict comparison leaves equal values in place. The j + 1 write
        // fills the final hole, including slot 0 when j reaches -1.
        for (int i = 1; i < n; i++) {
            int current = out[i];
            int j;
            for (j = i - 1; j >= 0 && (isDescending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = current;
        }
        return out;
    }

    public int joinInts(int a, int b) {
        int h = b ^ a ^ seed;
        int t = Integer.bitCount(h) ^ 0x1407a32f;
        int u = 336044847 + (h >> (t & 0x1f));
        int w = t + (t + t);
        int shift = u & 0x1f;
        int branch = Integer.rotateRight(w, shift) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    u += (a ^ u) - Integer.rotateRight(h, seed & 0x1f);
                } else {
                    w ^= Integer.rotateLeft(u, a & 0x1f) ^ (seed ^ h);
                }
            } else {
                w -= Integer.rotateLeft(h, shift);
            }
        } else {
            u += u - w + (Integer.bitCount(a) ^ h);
        }
        for (int i = 0; i < 2; i++) {
            u += (Integer.lowestOneBit(u) ^ u) - seed * u;
            h ^= h + i - h * u;
        }
        int x = u >>> (seed & 0x1f) ^ Integer.rotateRight(u, u & 0x1f);
        int y = Integer.bitCount(h) ^ w;
        return Integer.rotateLeft(x, 16) - w ^ y;
    }

    public int[] sortIntsInsertAlt(int[] in, boolean isDescending) {
        int seed = this.seed;
        int bitCount = Integer.bitCount(seed);
        int h = 336044791;
        int t = bitCount ^ 0x1407a2f7;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];
            h ^= h - t;
            seed -= ((seed | seed) ^ seed & 0xa0) - (t >>> (seed & 0x1f));
            t ^= t - this.seed;
            int branch = (h ^ seed) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        int combined = t | h;
                        seed += (t & 0x42 ^ combined) - (combined ^ t & 0x2c6);
                    } else if (branch != 3) {
                        t ^= h ^ v;
                    } else {
                        t -= h * h;
                    }
                } else {
                    t -= h >>> (t & 0x1f);
                }
            } else {
                seed += Integer.rotateRight(seed, seed & 0x1f);
            }
            out[i] = Integer.rotateLeft(h, 10) + t ^ seed;
        }

        // Same insertion sort as sortIntsInsert, over derived values.
        for (int i = 1; i < n; i++) {
            int current = out[i];
            int j;
            for (j = i - 1; j >= 0 && (isDescending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = current;
        }
        return out;
    }

    public Map<String, String> prefixMapKeysShort(Map<String, String> src, String prefix) {
        int seed = this.seed;
        int h = Integer.reverse(seed) ^ 0x1407a0a9;

        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int u = seed - (Integer.bitCount(k.hashCode()) ^ seed);
            int fieldSeed = this.seed;
            seed = u - (336044201 + fieldSeed);
            int w = h ^ (h ^ seed);
            if (w + fieldSeed >= 7) {
                w += (fieldSeed + w) * 843;
            } else {
                seed = 336044201 - (Integer.highestOneBit(fieldSeed) ^ w);
            }
            h = w + ((0x1407a0a9 ^ seed) - ((this.seed | seed) ^ seed & 0x381));

            // As in prefixMapKeys, a repeated output key keeps its first position and takes the
            // last value.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(336044201, 9) + h ^ seed),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    public int scrambleInt(int n) {
        int h = n ^ this.seed;
        int t = (Integer.reverseBytes(h) ^ 0x1407a163) - ((h + 336044387) * 921 - 42005548);
        int u = (336044387 + t) * 445;
        int seed = this.seed;
        int w = t + seed;
        if (u - seed < t) {
            u = u ^ t ^ (w ^ w);
        } else {
            t -= (t + t) * 225 + seed * w;
        }
        return Integer.rotateLeft(w, 8) ^ u ^ t;
    }
}
