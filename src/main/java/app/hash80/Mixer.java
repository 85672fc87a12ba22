package app.hash80;

import hashing.SeedHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing functions over ints, longs, bytes, strings and collections,
 * all keyed by a fixed seed. Inputs are truncated to a small bounded length.
 */
public final class Mixer {
    /**
     * Every method reads this field on each call and nothing in the class writes it, so results
     * depend only on the arguments and the current seed. Assigning a new seed changes every later
     * output.
     */
    public int seed;
    public final long salt;

    /**
     * Fixed starting values, so two newly built instances give identical results for identical
     * inputs.
     */
    public Mixer() {
        this.seed = 125964;
        this.salt = 382445491L;
    }

    /** Returns the last index whose running checksum equals the target, or -1. */
    public int indexOfChecksum(int[] values, int targetChecksum) {
        // The target also seeds the state, so each target gets its own chain of running checksums.
        // Only the first 32 values are read, and null or empty input returns -1.
        int h = this.seed ^ targetChecksum;
        int h2 = 382446125;
        int h3 = Integer.reverse(h) ^ 0x16cbaa2d;
        int n3 = values == null ? 0 : Math.min(values.length, 32);
        int foundIndex = -1;
        for (int i = 0; i < n3; ++i) {
            int x = values[i];
            // Java uses only the low five bits of an int shift or rotate distance anyway; the &
            // 0x1F here and below just makes the 0..31 range explicit.
            int d = h - Integer.rotateRight(h3, h3 & 0x1F);
            h3 ^= (x + h3) * 139;
            // & binds tighter than ^ and |, so this XORs with (h2 & 0x62). Every a ^ b & mask in
            // this class reads the same way.
            h2 = h2 - (h3 * d - ((this.seed | h2) ^ h2 & 0x62)) + ((h3 + d) * 225 + (h3 + h3));
            int n = Integer.rotateLeft(d, h2 & 0x1F);
            h = n + (n + n) + h3 - ((this.seed | h2) ^ h2 & 0x18c);
            for (int k = 4; k > 0; --k) {
                if ((Integer.bitCount(h3) ^ h) < h2) {
                    h = h2 + h3;
                    continue;
                }
                h3 ^= h + h2;
            }
            // A match does not stop the loop. Later positions overwrite foundIndex, which is what
            // makes the result the last matching index.
            if ((Integer.rotateLeft(h2, 16) ^ h ^ h3) != targetChecksum) continue;
            foundIndex = i;
        }
        return foundIndex;
    }

    public long[] scrambleToLongs(int[] values) {
        int h = this.seed;
        int t = 382445980;
        int s = Integer.reverse(h) ^ 0x16cba99c;
        // Output length is min(length, 32); null gives an empty array.
        int n2 = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n2];
        long acc = 0;
        for (int i = 0; i < n2; ++i) {
            int v = values[i];
            int m = (h + s) * 39 ^ (Integer.bitCount(h) ^ h);
            int g = (m >> (this.seed & 0x1F)) + (t << (m & 0x1F));
            for (int r = 0; r < 2; ++r) {
                if (t >>> (t & 0x1F) == t) {
                    g -= (t + t) * 783;
                } else {
                    g += Integer.highestOneBit(g) ^ s ^ Integer.rotateLeft(g, g & 0x1F);
                }
            }
            t ^= Integer.reverse(t) ^ t ^ (this.seed + s) * 95;
            int d = g - (g << (v & 0x1F));
            h = (s | d) ^ s & 0x343 ^ (d + s) * 151;
            // acc accumulates by subtraction, so out[i] also depends on every earlier element. The
            // long holds the mixed word in the high half and t in the low half. The mask
            // zero-extends t; a plain widen of t = -1 would set all 64 bits and invert the high
            // half.
            acc -= (long) (Integer.rotateLeft(t, 28) ^ h ^ s) << 32 ^ t & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    public String scrambleString(String s) {
        int h = this.seed;
        Integer.reverseBytes(h);
        if (s == null) {
            s = "";
        }
        // Only the first 64 chars are used, and they are read last to first: "abc" is visited as
        // c, b, a. A longer string yields the reverse of its first 64 chars, not its last 64.
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int t = 382446040;
        for (int i = 0; i < n; ++i) {
            char c = s.charAt(n - 1 - i);
            int u = t - ((this.seed | t) ^ t & 0x3d8);
            int w = ((h | h) ^ h & 0x2b4) + Integer.rotateLeft(u, u & 0x1F);
            for (int r = 0; r < 2; ++r) {
                w += (w | u) ^ w & 0x2d9;
            }
            t = u ^ (u >>> (w & 0x1F) ^ u * u);
            int hs = Integer.rotateRight(w, c & 0x1F);
            // (x & 63) + 32 keeps every output char in 32..95, space through underscore. The
            // result has one printable ASCII char per input char used.
            sb.append((char) (((h ^ Integer.rotateLeft(t, 31) + hs) & 63) + 32));
        }
        return sb.toString();
    }

    /** Mixes up to 16x16 entries of a jagged array, each row read backwards. */
    public long checksum2d(int[][] m) {
        int h = this.seed;
        int t = 382445710;
        int s = Integer.bitCount(h) ^ 0x16cba88e;
        // At most 16 rows and 16 entries per row are read. A null row is skipped without touching
        // the state, so it hashes the same as an empty row.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; ++r) {
            int[] row = m[r];
            if (row == null) continue;
            int w = Math.min(row.length, 16);
            for (int j = 0; j < w; ++j) {
                // Each row is read from its last used entry backwards; for a row of length 20 that
                // is indices 15 down to 0.
                int v = m[r][w - 1 - j];
                int sd = this.seed;
                t -= h - sd - (s + t);
                s -= s - sd;
                for (int k = 4; k > 0; --k) {
                    s -= t * t - Integer.rotateRight(t, h & 0x1F);
                    h -= ((t | t) ^ t & 0x52) - (s + s);
                }
                h -= (t >>> (this.seed & 0x1F)) - Integer.rotateRight(h, v & 0x1F);
            }
        }
        // Same packing as the long arrays: the mixed word goes high, and t is zero-extended into
        // the low half.
        return (long) (Integer.rotateLeft(t, 27) - s ^ h) << 32 ^ t & 0xFFFFFFFFL;
    }

    public String digestText(String s) {
        int h = this.seed;
        int t = 382445967;
        int k = Integer.bitCount(h) ^ 0x16cba98f;
        if (s == null) {
            s = "";
        }
        // Uses the first 64 chars in order; the output has the same length, with chars in 32..95.
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; ++i) {
            char c = s.charAt(i);
            int n2 = k + (k + k) * 425;
            int r = 2;
            do {
                h += t ^ h ^ t * n2;
                int u = t - r;
                t = u ^ h * this.seed;
            } while (--r > 0);
            int n3 = t + n2;
            k = (n2 + this.seed) * 285 ^ (h + h) * 717;
            t = (h << (n3 & 0x1F) ^ (c + n3) * 179) - (k + k) * 825;
            sb.append((char) (((Integer.rotateLeft(t, 7) - k ^ h) & 63) + 32));
        }
        return sb.toString();
    }

    public int[] permuteInts(int[] values) {
        int h = this.seed;
        int t = 382445650;
        int s = Integer.bitCount(h) ^ 0x16cba852;
        // Output length is min(length, 32); null gives an empty array.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; ++i) {
            int v = values[i];
            int j2 = h - ((Integer.lowestOneBit(t) ^ s) + (this.seed ^ t)) + (s - v - s * s);
            for (int r = 0; r < 2; ++r) {
                int u = this.seed + t;
                t = Integer.rotateRight(j2, t & 0x1F) + u;
                s -= t - r + (s + s);
            }
            // Parsed as (j2 + j2) & 3, because + binds tighter than &.
            int j = j2 + j2 & 3;
            int k;
            if (j != 0) {
                if (j != 1) {
                    k = (j2 & 0x2f8 ^ (this.seed | j2)) - t * s;
                } else {
                    k = (j2 ^ j2) + Integer.rotateLeft(t, this.seed & 0x1F);
                }
            } else {
                k = j2 ^ this.seed + s + Integer.rotateRight(j2, t & 0x1F);
            }
            t += k * k - (Integer.bitCount(s) ^ s);
            h = k + (s + t + ((s | t) ^ s & 0x20e));
            out[i] = Integer.rotateLeft(t, 18) - s ^ h;
        }
        return out;
    }

    public String mixText(String s) {
        int h = this.seed;
        int t = 382446216;
        int k = Integer.bitCount(h) ^ 0x16cbaa88;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; ++i) {
            char c = s.charAt(i);
            for (int r = 1; r >= 0; --r) {
                t = this.seed + k - (t + c) * 117;
                h ^= h * r - ((t | t) ^ t & 0x124);
            }
            int sh = k & 0x1F;
            int u = t - (h >>> sh ^ (t ^ this.seed));
            int j = u * c;
            // sel is in 0..3 and picks exactly one of the updates below.
            int sel = j & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        u += Integer.rotateRight(h, u & 0x1F);
                    } else {
                        k ^= j;
                    }
                } else {
                    h += (k >>> (this.seed & 0x1F)) - h * k;
                }
            } else {
                h ^= ((u | h) ^ u & 0x28c) - (u >>> sh);
            }
            t = (u ^ (h >> (c & 0x1F) ^ h - u)) - ((Integer.lowestOneBit(h) ^ h) + (this.seed + k) * 519);
            sb.append((char) (((Integer.rotateLeft(t, 5) - k ^ h) & 63) + 32));
        }
        return sb.toString();
    }

    public int combineInts(int a, int b) {
        int s = a ^ b ^ this.seed;
        int k = Integer.bitCount(s) ^ 0x16cba853;
        int j = a + 382445651;
        int m = s + (j ^ j * 289);
        // Parsed as k ^ m ^ (382445651 + k) ^ 0x16cba853, because addition binds tighter than XOR.
        int p = k ^ m ^ 382445651 + k ^ 0x16cba853;
        int q = (m ^ m + k) - Integer.rotateLeft(p, this.seed & 0x1F);
        int sh = k & 0x1F;
        int sel = Integer.rotateRight(p, sh) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    p += q;
                } else {
                    p ^= k - p;
                }
            } else {
                int u = this.seed + p;
                q += Integer.rotateRight(p, sh) ^ u;
            }
        } else {
            q -= p - k;
        }
        return Integer.rotateLeft(p, 3) ^ q ^ k;
    }

    public int mixPairWide(int a, int b) {
        int h2 = b ^ a ^ this.seed;
        int rb = Integer.reverseBytes(h2);
        int t = 382445888;
        int h = rb ^ 0x16cba940;
        int sd = this.seed;
        int m = h2 - sd ^ h + sd;
        int sel = (m ^ m) & 3;
        if (sel != 0) {
            if (sel != 1) {
                t = -231655104 - rb;
            } else {
                m = h + h;
            }
        } else {
            h += (0x16cba940 | m) ^ 0x140 ^ h * sd;
        }
        int q;
        // h ^ h is zero, so this branch runs exactly when h is zero or negative.
        if ((h ^ h) >= h) {
            int sh = h & 0x1F;
            t = (t << (m & 0x1F)) + Integer.rotateLeft(h, sh);
            q = h - (h - h + Integer.rotateLeft(m, sh));
        } else {
            q = h - (sd + h);
        }
        int n = q + (t + a) * 99;
        int r = n - m + (n << (n & 0x1F));
        return Integer.rotateLeft(t - a - (t ^ Integer.lowestOneBit(r)), 14) ^ m ^ r;
    }

    /** Splits the reversed string into chunks at mix-dependent boundaries. */
    public List<String> splitChunks(String s) {
        int h = this.seed;
        int t = 382445911;
        int k = Integer.reverseBytes(h) ^ 0x16cba957;
        if (s == null) {
            s = "";
        }
        // Works on the first 64 chars, taken last to first. Joining the returned chunks gives that
        // reversed text back.
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; ++i) {
            char c = s.charAt(n - 1 - i);
            int r = 4;
            do {
                int u = h + (k + h);
                h = u ^ (this.seed ^ u) - (Integer.bitCount(u) ^ k);
            } while (--r > 0);
            k = ((t ^ t) - (h << (t & 0x1F)) + h) * 89 + t * h;
            int u = t - (t * c + (h + t) * 227);
            t = u - ((u ^ u) + (k + u) * 603);
            buf.append(c);
            int chk = Integer.rotateLeft(t, 24) + k ^ h;
            // A chunk closes after any char whose mix has bit 2 clear. The buffer then restarts,
            // so no chunk in the list is empty.
            if ((chk & 0x4) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Flushes the trailing chunk. The length check keeps an empty string out, so null or empty
        // input gives an empty list.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /** Euclid's gcd of the offset absolute values, mixed with the round state. */
    public long gcd(int a, int b) {
        int n = Integer.bitCount(a ^ b ^ this.seed) ^ 0x16cba956;
        int h3 = (n | n) ^ n & 0x206;
        int lb = n + Integer.rotateLeft(382445910, 22);
        int h2 = 382445910 - ((h3 | a) ^ h3 & 0x309);
        for (int i = 0; i < 4; ++i) {
            h2 += h2 + lb - (h3 ^ a);
            lb -= (h3 + h3) * 129;
        }
        for (int r = 1; r > 0; --r) {
            h2 -= (lb >> (h3 & 0x1F)) + (lb + a) * 901;
            h3 += h2 + lb;
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), where
        // int abs would stay negative. The added offset is 1..256, so both operands are at least 1
        // and the loop below never divides by zero.
        long x = Math.abs((long)a) + (long)(h3 & 0xFF) + 1L;
        long y = Math.abs((long)b) + (long)(h2 & 0xFF) + 1L;
        // Euclid by remainders: x = 24, y = 36 steps through (36, 24), (24, 12) and (12, 0),
        // leaving 12.
        while (true) {
            long tmp;
            if (y == 0L) break;
            tmp = y;
            y = x % y;
            x = tmp;
        }
        // The int mix is sign-extended when XORed into the long, so a negative mix sets the high
        // 32 bits of the result.
        return x ^ (h3 ^ Integer.rotateLeft(h2, 1) - lb);
    }

    public long[] hashWords(int[] values) {
        int h = this.seed;
        int t = 382446109;
        int k = Integer.reverse(h) ^ 0x16cbaa1d;
        // Output length is min(length, 32); null gives an empty array.
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; ++i) {
            int[] w = new int[3];
            int v = values[i];
            int sd = this.seed;
            k += k - sd;
            int m = t ^ t + k - (Integer.reverseBytes(sd) ^ t);
            int h3 = h ^ Integer.highestOneBit(k);
            int p = m + (k >>> (v & 0x1F));
            int q = p + (Integer.reverse(h3) ^ h3 ^ (p + k) * 163);
            w[0] = k * h3;
            w[1] = Integer.bitCount(q) ^ h3;
            w[2] = h3 - this.seed;
            for (int r = 0; r < 3; ++r) {
                h3 += (w[r] + k) * 19;
            }
            t = q - (h3 - v - (h3 & 0x1ce ^ (h3 | q)));
            h = (k + t) * 91;
            // XOR chain: out[i] is the XOR of the packed words for positions 0 through i.
            acc ^= (long) (Integer.rotateLeft(t, 3) + k ^ h) << 32 ^ t & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    public List<Long> sequenceOf(int n) {
        // n feeds the starting state as well as the count, so a shorter sequence is not built as a
        // prefix of a longer one.
        int s = this.seed ^ n;
        int h = 382446452;
        int h3 = Integer.reverseBytes(s) ^ 0x16cbab74;
        List<Long> res = new ArrayList<>();
        // The count is clamped to 0..64: a negative n gives an empty list, and n = 100 gives 64
        // elements.
        int count = Math.min(64, Math.max(0, n));
        for (int j = 0; j < count; ++j) {
            int h2 = h3 - (s - s);
            int v = h ^ h * s + (h2 ^ h2);
            int w = (v ^ h2) - (v ^ s);
            int h3b = Integer.bitCount(0) ^ h2;
            h = w + (Integer.rotateRight(w, h2 & 0x1F) ^ h3b);
            h3 = h * h - (h + s) * 107;
            res.add(Long.valueOf((long) (Integer.rotateLeft(h, 17) ^ s ^ h3) << 32 ^ h & 0xFFFFFFFFL));
        }
        return res;
    }

    public int mixSeeded(int a) {
        // A new SeedHasher is built on every call.
        int u = new SeedHasher().mixSingle(a);
        int h2 = this.seed ^ u;
        int t = 382446226;
        int s = Integer.reverse(h2) ^ 0x16cbaa92;
        int sd = this.seed;
        int k = s ^ ((h2 | s) ^ h2 & 0x3be) + ((s | sd) ^ s & 0x102);
        int p = k - u;
        if (p >= h2) {
            t = 382446226 + (k - sd);
            p = k * t - Integer.rotateLeft(t, u & 0x1F) + k;
        }
        int q = this.seed ^ t ^ t * p;
        int r = p + (Integer.rotateRight(p, q & 0x1F) + (p - h2));
        return Integer.rotateLeft(q, 31) + r ^ h2;
    }

    public int findIndexPair(int a, int b) {
        int h2 = b ^ a ^ this.seed;
        int h3 = Integer.reverseBytes(h2) ^ 0x16cbaa42;
        int sd = this.seed;
        int v = 0x16cbaa42 ^ h3 + sd - ((sd | h3) ^ h3 & 0x149);
        int m = h3 * v ^ v - h3;
        for (int i = 2; i >= 0; --i) {
            if ((v + m) * 261 < 5) {
                m -= m ^ a;
            } else {
                h2 = (h2 >> (i & 0x1F)) + (v - h2);
            }
        }
        int l = m ^ (this.seed * v ^ Integer.rotateLeft(h2, h2 & 0x1F));
        return Integer.rotateLeft(((a | h2) ^ h2 & 0xc8) - this.seed * h2 ^ v, 12) + l ^ h2;
    }

    public long foldLongs(long[] arr) {
        int hd = this.seed;
        int k = 382445895;
        int f = Integer.reverse(hd) ^ 0x16cba947;
        // Folds at most the first 32 entries, starting from the last of them.
        int n2 = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n2; ++i) {
            long v = arr[n2 - 1 - i];
            // Folds a long to an int by XORing its halves: 0x0000000100000002 becomes 3.
            int xf = (int) (v ^ v >>> 32);
            int m = k + (f + xf) * 843;
            for (int t = 1; t >= 0; --t) {
                f = f - this.seed * hd ^ Integer.rotateLeft(m, t & 0x1F);
            }
            int sh = hd & 0x1F;
            int j = m - (((f | m) ^ f & 0x386) - Integer.rotateRight(f, sh));
            int sd = this.seed;
            if (hd - sd >= xf) {
                int g = f + Integer.rotateLeft(j, sh);
                f = g - (g - j ^ hd + g);
            } else {
                j += j * f ^ ((sd | j) ^ j & 0x309);
            }
            hd -= j + this.seed + (hd >> sh);
            k = Integer.reverseBytes(f) ^ hd;
        }
        return (long) (Integer.rotateLeft(k, 1) + f ^ hd) << 32 ^ k & 0xFFFFFFFFL;
    }

    /** Groups up to 32 values into 6 buckets chosen by the mixed state. */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int h = this.seed;
        int t = 382446033;
        int k = Integer.bitCount(h) ^ 0x16cba9d1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // LinkedHashMap lists keys in the order their bucket first gets a value. Only buckets that
        // received values are present.
        Map<Integer, List<Integer>> res = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; ++i) {
            int v = values[i];
            for (int r = 1; r > 0; --r) {
                h += ((k | k) ^ k & 0x139) <= h ? (Integer.lowestOneBit(h) ^ k) - (t >> (h & 0x1F))
                        : Integer.rotateRight(h, k & 0x1F);
            }
            int m = k - ((k ^ v) + (t ^ v));
            int p = m ^ (h * m ^ m - v);
            t += t - t - (h - h);
            h = t - v;
            k = p + (p << (v & 0x1F) ^ (h ^ v));
            // Clearing the sign bit before % keeps the key in 0..5. Java's % keeps the dividend's
            // sign, so -7 % 6 would be -1.
            int key = ((Integer.rotateLeft(t, 16) ^ h ^ k) & 0x7fffffff) % 6;
            List<Integer> bucket = res.get(key);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                res.put(key, bucket);
            }
            // Buckets hold v ^ k with the already updated k, not the input values.
            bucket.add(Integer.valueOf(v ^ k));
        }
        return res;
    }

    public int[] reduceInts(int[] values) {
        int h3 = this.seed;
        int t = 382446017;
        int s = Integer.reverse(h3) ^ 0x16cba9c1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; ++i) {
            int v = values[i];
            int m = s + (s + h3) + t - (Integer.bitCount(h3) ^ t);
            Integer.rotateLeft(h3, this.seed & 0x1F);
            Integer.lowestOneBit(m);
            Integer.rotateLeft(t, this.seed & 0x1F);
            for (int r = 0; r < 3; ++r) {
                h3 ^= m - t;
            }
            s = (t + h3) * 243;
            t = this.seed ^ s;
            out[i] = Integer.rotateLeft(t, 29) - s ^ h3;
        }
        return out;
    }

    /** Splits the string into chunks at mix-dependent boundaries. */
    public List<String> splitSegments(String s) {
        int h = this.seed;
        int t = 382445797;
        int k = Integer.bitCount(h) ^ 0x16cba8e5;
        if (s == null) {
            s = "";
        }
        // Uses the first 64 chars in order. Joining the returned segments gives that prefix back.
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; ++i) {
            char c = s.charAt(i);
            t = h ^ Integer.lowestOneBit(k - Integer.rotateRight(h, t & 0x1F) + (t - this.seed));
            int m = h + Integer.rotateRight(h, c & 0x1F);
            int sd = this.seed;
            int p = m + t;
            k = ((t | sd) ^ t & 0x2d4) + (m * m - p);
            int sel = (m ^ sd) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    h = sd + k;
                } else {
                    h = p * 275;
                }
            } else {
                h = m ^ (Integer.reverse(sd) ^ k) - (m >>> (t & 0x1F));
            }
            buf.append(c);
            // A segment closes when bits 0 and 2 of the mix are both clear.
            if (((Integer.rotateLeft(t, 14) - k ^ h) & 5) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Flushes the trailing segment; null or empty input gives an empty list.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    public int mixPair(int a, int b) {
        int h = b ^ a ^ this.seed;
        int k = Integer.reverseBytes(h) ^ 0x16cba899;
        int m = h - (h + a - (k ^ h));
        int sd = this.seed;
        int p = (382445721 + (m - sd + (m + a)) ^ (sd ^ k ^ ((k | a) ^ k & 0x282))) - (k ^ m);
        for (int r = 3; r > 0; --r) {
            if (((this.seed | k) ^ k & 0x385) > k) {
                k ^= (m + p) * 103 ^ ((k | k) ^ k & 0x9d);
            } else {
                m ^= (k + m) * 761 + (p + p);
            }
        }
        return Integer.rotateLeft((a | m) ^ m & 0x384 ^ m >> (this.seed & 0x1F), 14) + k ^ m;
    }

    public String encodeText(String s) {
        int h = this.seed;
        int t = 382445536;
        int k = Integer.reverseBytes(h) ^ 0x16cba7e0;
        if (s == null) {
            s = "";
        }
        // Uses the first 64 chars in order; output chars fall in 32..95.
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; ++i) {
            char c = s.charAt(i);
            int m = h ^ this.seed;
            k = k ^ t * c ^ ((c | m) ^ m & 0x49) + (Integer.lowestOneBit(t) ^ m);
            h = m - (this.seed + m);
            t = (t & 0xd8 ^ (t | t)) + (h >> (k & 0x1F));
            sb.append((char) (((Integer.rotateLeft(t, 30) ^ h ^ k) & 63) + 32));
        }
        return sb.toString();
    }

    public long[] xorChainLongs(int[] values) {
        int h = this.seed;
        int t = 382446146;
        int k = Integer.reverse(h) ^ 0x16cbaa42;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; ++i) {
            int v = values[i];
            for (int r = 3; r > 0; --r) {
                t = (t ^ (k ^ v)) + ((k | k) ^ k & 0x37a);
            }
            h ^= t - k;
            Integer.bitCount(t);
            for (int r = 0; r < 2; ++r) {
                h ^= k - k;
            }
            k = (k ^ k >>> (v & 0x1F)) - ((h + h) * 495 ^ h * t);
            // XOR chain, as in hashWords: out[i] is the XOR of the packed words for positions 0
            // through i.
            acc ^= (long) (Integer.rotateLeft(t, 8) - k ^ h) << 32 ^ t & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    public int hashStringSeeded(String s, int key) {
        // The caller's key and the seed together form the starting state, so the same string under
        // different keys starts from different states.
        int h = key ^ this.seed;
        int t = 382445770;
        int k = Integer.reverseBytes(h) ^ 0x16cba8ca;
        if (s == null) {
            s = "";
        }
        // Uses the first 64 chars, read last to first.
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; ++i) {
            char c = s.charAt(n - 1 - i);
            t = (t ^ c ^ (k + c) * 687) + ((k + k) * 849 ^ h << (h & 0x1F));
            int m = h ^ (t ^ c) - Integer.rotateLeft(k, c & 0x1F);
            k = Integer.rotateLeft(k, m & 0x1F);
            for (int r = 3; r > 0; --r) {
                m = Integer.rotateRight(t, k & 0x1F) ^ t >> (t & 0x1F);
                t -= (Integer.lowestOneBit(m) ^ m) + ((k | t) ^ k & 0x322);
            }
            h = m ^ (Integer.bitCount(t) ^ t);
        }
        return Integer.rotateLeft(t, 3) - k ^ h;
    }

    /** Splits the string into runs at mix-dependent boundaries. */
    public List<String> splitRuns(String s) {
        int h = this.seed;
        int t = 382446203;
        int k = Integer.reverse(h) ^ 0x16cbaa7b;
        if (s == null) {
            s = "";
        }
        // Uses the first 64 chars in order. Joining the returned runs gives that prefix back.
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; ++i) {
            char c = s.charAt(i);
            int m = k - (h + t ^ (Integer.bitCount(h) ^ k));
            int p = t - (h - this.seed);
            k = m + ((p + p) * 5 - ((p | c) ^ p & 0xea));
            Integer.rotateLeft(h, k & 0x1F);
            int sh = h & 0x1F;
            for (int r = 0; r < 4; ++r) {
                p += (h | k) ^ sh ^ p - h;
            }
            t = p + (this.seed ^ h ^ (k ^ c));
            int q = 2;
            do {
                if (h << (q & 0x1F) != k) {
                    h += (this.seed + h) * 759;
                } else {
                    h = h >> (h & 0x1F) ^ ((t | k) ^ t & 0x12d);
                }
            } while (--q > 0);
            buf.append(c);
            // A run closes when the low three bits of the mix are all zero.
            if (((Integer.rotateLeft(t, 31) + k ^ h) & 7) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Flushes the trailing run; null or empty input gives an empty list.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    public long foldLongsReverse(long[] arr) {
        int h = this.seed;
        int t = 382446459;
        int k = Integer.bitCount(h) ^ 0x16cbab7b;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; ++i) {
            long v = arr[n - 1 - i];
            // Each long is folded to an int by XORing its two halves.
            int x = (int) (v ^ v >>> 32);
            int sd = this.seed;
            t += k * t + (h + sd);
            if ((t ^ k) != h) {
                h = (h ^ h) - (t - h);
                t ^= t * h;
            } else {
                k ^= sd;
            }
            for (int r = 1; r > 0; --r) {
                if ((h ^ h) <= 21) {
                    k += t - x - (Integer.lowestOneBit(t) ^ k);
                } else {
                    k = Integer.rotateRight(k, k & 0x1F) ^ t * h;
                }
            }
            int z = k ^ k;
            h = z + ((k + z) * 709 + ((z | z) ^ z & 0x66));
        }
        return (long) (Integer.rotateLeft(t, 8) - k ^ h) << 32 ^ t & 0xFFFFFFFFL;
    }

    public int mixSingleInt(int a) {
        int h = this.seed ^ a;
        int k = Integer.bitCount(h) ^ 0x16cbab70;
        int sd = this.seed;
        int m = 382446448 - (k + k + k * sd);
        int sel = ((m | sd) ^ m & 0x27e) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        h = h * sd ^ k >> (a & 0x1F);
                    } else {
                        m -= (h + m) * 519 ^ h * k;
                    }
                } else {
                    k += m - m;
                }
            } else {
                k ^= (h + k) * 597;
            }
        } else {
            m = Integer.rotateLeft(h, h & 0x1F) ^ h - h;
        }
        int p = k << (this.seed & 0x1F) ^ m + k;
        int q = a ^ p;
        return h ^ Integer.rotateLeft(p + (h >> (q & 0x1F)), 8) + q;
    }

    public byte[] transformBytes(byte[] data, int key) {
        int h = key ^ this.seed;
        int k = 0x16cba962 ^ Integer.reverse(h);
        // Output has one byte per input byte, up to 32; null gives an empty array.
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; ++i) {
            byte b = data[i];
            int m = h - h ^ Integer.rotateLeft(k, this.seed & 0x1F);
            // Bytes are signed, so b * m treats an input byte 0xFF as -1.
            k = (k - b * m ^ (m + m) * 917) + ((m << (h & 0x1F)) + (Integer.reverse(m) ^ m));
            // Only the low 8 bits of the mix survive the cast to byte.
            out[i] = (byte) (Integer.rotateLeft(m, 29) ^ h ^ k);
        }
        return out;
    }

    public long[] rotateChainLongs(int[] values) {
        int t = 382446322;
        int k = Integer.reverseBytes(this.seed) ^ 0x16cbaaf2;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; ++i) {
            int v = values[i];
            k = Integer.rotateLeft(k, this.seed & 0x1F);
            int m = t >>> (k & 0x1F);
            int p = m - this.seed;
            int sel = p & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        k -= Integer.rotateRight(m, m & 0x1F);
                    } else {
                        t = (t + m) * 607;
                    }
                } else {
                    t ^= m * t;
                }
            } else {
                m = Integer.rotateRight(k, m & 0x1F);
            }
            for (int r = 2; r >= 0; --r) {
                k = k ^ Integer.rotateLeft(t, m & 0x1F) ^ t + r;
            }
            // Same packing and XOR chaining as xorChainLongs.
            acc ^= (long) (m ^ Integer.rotateLeft(t, 20) - k) << 32 ^ t & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /** Mixes the values, then selection-sorts the results (largest first when descending). */
    public int[] sortInts(int[] values, boolean descending) {
        int h = 382446193;
        int h2 = Integer.bitCount(this.seed) ^ 0x16cbaa71;
        // Output length is min(length, 32); null gives an empty array.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; ++i) {
            int v = values[i];
            int m = (h2 + h) * 537;
            int sd = this.seed;
            int u = ((h | h) ^ h & 0x24a) - (m >> (sd & 0x1F));
            h -= (m + u) * 407;
            int hB = ((h | sd) ^ h & 0x44) - Integer.rotateLeft(m, sd & 0x1F);
            int hA;
            if (hB << (hB & 0x1F) > u) {
                u += hB + hB;
                hA = h ^ h;
            } else {
                hA = Integer.bitCount(hB) ^ hB;
            }
            h2 = hA ^ hB;
            Integer.bitCount(v);
            Integer.rotateRight(h2, v & 0x1F);
            for (int t = 0; t < 3; ++t) {
                h += u * u;
            }
            out[i] = Integer.rotateLeft(h, 15) ^ u ^ h2;
        }
        // Selection sort over at most 32 mixed values, which is at most 496 comparisons. The array
        // holds the mixed results, not the inputs. When best == i the swap leaves it unchanged.
        for (int i = 0; i < n; ++i) {
            int best = i;
            for (int j = i + 1; j < n; ++j) {
                // The strict comparison keeps the earliest of equal values as best.
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }

    public long[] hashLongsRound(int[] values) {
        int s = this.seed;
        int h = 382445848;
        int k = Integer.bitCount(s) ^ 0x16cba918;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; ++i) {
            int t = values[i];
            int h2 = h + Integer.rotateLeft(k, this.seed & 0x1F);
            k -= this.seed * k - (s ^ h2);
            for (int r = 1; r > 0; --r) {
                s -= h2 * k;
                h2 ^= s + k;
            }
            h = h2 - ((h2 ^ t) + ((k | h2) ^ k & 0x338));
            int sd = this.seed;
            int sel = (k + sd) * 33 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    k += (h | sd) ^ h & 0x172 ^ Integer.rotateLeft(s, h & 0x1F);
                } else {
                    k ^= (h | s) ^ h & 0x65;
                }
            } else {
                s -= Integer.rotateLeft(h, t & 0x1F) + (h + s) * 125;
            }
            // acc accumulates by subtraction, so out[i] depends on every earlier element.
            acc -= (long) (Integer.rotateLeft(h, 3) ^ s ^ k) << 32 ^ h & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /** Euclid's gcd of the offset absolute values, mixed with the pair state. */
    public long pairHash(int a, int b) {
        int[] w = new int[4];
        int h = a ^ b ^ this.seed;
        int k = Integer.reverseBytes(h) ^ 0x16cba9ad;
        int k2 = Integer.lowestOneBit(h) ^ h;
        int sd = this.seed;
        int w2 = k - (k2 ^ ((k | sd) ^ k & 0x2ba)) + (sd * h + Integer.rotateLeft(h, a & 0x1F));
        int p = h - w2 * 382445997;
        w[0] = p ^ p;
        w[1] = (p + p) * 969;
        w[2] = Integer.bitCount(p) ^ p;
        w[3] = p ^ w2;
        for (int t = 0; t < 4; ++t) {
            p = w[t] ^ w2 ^ (Integer.bitCount(382445997) ^ 0x16cba9ad);
        }
        int q = p >>> (this.seed & 0x1F);
        int r = Integer.rotateRight(382445997, p & 0x1F) ^ q;
        // a's offset depends on the state (1..256), while b's offset is fixed. Both operands are
        // at least 1, so the first remainder never divides by zero.
        long x = Math.abs((long) a) + (r & 0xFF) + 1L;
        long y = Math.abs((long) b) + 173 + 1L;
        // Euclid that returns once the divisor reaches zero: x = 12, y = 18 passes (18, 12), (12,
        // 6) and (6, 0), then returns 6.
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // + binds before ^, so w2 is added to the rotated constant before the XORs. The
                // int part is sign-extended into the long.
                return prev ^ (r ^ Integer.rotateLeft(382445997, 15) + w2);
            }
            y = prev % x;
        }
    }

    public byte[] cipherBytes(byte[] data, int key) {
        int h = key ^ this.seed;
        int t = 382445782;
        int k = Integer.reverseBytes(h) ^ 0x16cba8d6;
        // Output has one byte per input byte, up to 32; null gives an empty array.
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; ++i) {
            // Bytes are signed, so h * b sees 0xFF as -1.
            byte b = data[i];
            t = t + (t - h) ^ h * b;
            int sel = ((b | k) ^ k & 0x2b8) & 3;
            if (sel != 0) {
                if (sel == 1) {
                    t >>>= t & 0x1F;
                } else {
                    k += Integer.rotateLeft(h, k & 0x1F) - (k + t) * 995;
                }
            } else {
                k += Integer.rotateRight(t, k & 0x1F) + (k ^ h);
            }
            k += k >>> (t & 0x1F);
            out[i] = (byte) (Integer.rotateLeft(t, 9) - k ^ h);
        }
        return out;
    }

    /** Returns the last index whose running checksum equals the target, or -1. */
    public int findIndexSeeded(int[] values, int targetChecksum) {
        // As in indexOfChecksum, the target seeds the state, only 32 values are read, and null
        // gives -1.
        int h2 = this.seed ^ targetChecksum;
        int h = 382446345;
        int k = Integer.reverseBytes(h2) ^ 0x16cbab09;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int foundIndex = -1;
        for (int i = 0; i < n; ++i) {
            int v = values[i];
            int sel = (Integer.highestOneBit(v) ^ h2) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    h2 += (h + k) * 191;
                } else {
                    k ^= (k + h2) * 767;
                }
            } else {
                h2 ^= h2 - h2 ^ Integer.rotateLeft(k, h & 0x1F);
            }
            int m = k + v;
            h += m * m ^ m - v;
            int hs;
            if (Integer.rotateLeft(h2, this.seed & 0x1F) <= v) {
                hs = m ^ (m + m) * 411;
                h = h2 - v;
            } else {
                hs = m ^ h - m + (h2 << (h & 0x1F));
            }
            k = hs + (Integer.bitCount(h) ^ hs);
            // No break here either: a later match overwrites foundIndex, so the result is the last
            // matching index.
            if ((Integer.rotateLeft(h, 16) + k ^ h2) == targetChecksum) foundIndex = i;
        }
        return foundIndex;
    }

    public int mixPairSeeded(int a, int b) {
        int h2 = b ^ a ^ this.seed;
        int k2 = 0x16cba8d1 ^ Integer.reverse(h2);
        int h = Integer.reverseBytes(h2) ^ k2;
        int p = h2 - (h2 << (h & 0x1F) ^ (h2 + h2) * 271);
        for (int t = 0; t < 4; ++t) {
            k2 += k2 << (h & 0x1F);
            h = p - t;
        }
        int q = ((h | k2) ^ k2 & 0x5c) - (Integer.lowestOneBit(k2) ^ k2);
        int r = p - ((Integer.reverseBytes(a) ^ p) - ((k2 | k2) ^ k2 & 0xbb));
        return Integer.bitCount(q) ^ q ^ r - q ^ r ^ Integer.rotateLeft(q, 1) - k2;
    }

    public long foldLongsMix(long[] arr) {
        int seed2 = this.seed;
        int h = 382445564;
        int k2 = Integer.reverse(seed2) ^ 0x16cba7fc;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; ++i) {
            // Reads at most the first 32 entries, last one first, folding each long to an int by
            // XORing its halves.
            long v = arr[n - 1 - i];
            int k = k2 - seed2 * (int) (v ^ v >>> 32);
            int h2 = Integer.rotateLeft(h, h & 0x1F);
            int p = h - (h2 >> (this.seed & 0x1F));
            k2 = k + (Integer.reverse(k) ^ k);
            seed2 = h2 ^ Integer.bitCount(this.seed) ^ p - k2;
            int q = seed2 * k2;
            if (q > p) {
                h = p + (q + (this.seed ^ seed2));
                k2 ^= ((h | seed2) ^ h & 0xbe) - Integer.rotateLeft(k2, k2 & 0x1F);
            } else {
                h = Integer.highestOneBit(seed2) ^ k2;
            }
        }
        return (long) (Integer.rotateLeft(h, 20) ^ seed2 ^ k2) << 32 ^ h & 0xFFFFFFFFL;
    }

    public long reduceLongs(long[] values) {
        int s = this.seed;
        int h = 382446037;
        int k = Integer.reverseBytes(s) ^ 0x16cba9d5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; ++i) {
            // Same reversed read and half-XOR fold as foldLongs.
            long v = values[n - 1 - i];
            int x = (int) (v ^ v >>> 32);
            int u = s - (s ^ h);
            for (int r = 0; r < 3; ++r) {
                if (this.seed * k >= h) {
                    u ^= Integer.highestOneBit(k) ^ u ^ (u ^ h);
                } else {
                    k += h >> (h & 0x1F);
                }
            }
            s = u - (x ^ k ^ Integer.rotateRight(u, u & 0x1F)) ^ this.seed + k;
            h -= h - k;
            for (int r = 1; r >= 0; --r) {
                if ((k ^ r) > 17) {
                    k -= (h | h) ^ h & 0x39e;
                } else {
                    h += (Integer.reverse(k) ^ s) + (this.seed + s);
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 15) + k ^ s) << 32 ^ h & 0xFFFFFFFFL;
    }

    /** Spreads the reversed string's characters over 4 weighted buckets. */
    public int[] bucketCounts(String s) {
        int h = this.seed;
        int t = 382445687;
        int k = Integer.reverse(h) ^ 0x16cba877;
        if (s == null) {
            s = "";
        }
        // Uses the first 64 chars, read last to first.
        int n = Math.min(s.length(), 64);
        int[] counts = new int[4];
        for (int i = 0; i < n; ++i) {
            char c = s.charAt(n - 1 - i);
            int m = h + (t + k + (k + h) * 655);
            int p = t ^ k >> (t & 0x1F);
            for (int r = 1; r >= 0; --r) {
                int sd = this.seed;
                if (((p | sd) ^ p & 0x358) < p) {
                    p = (Integer.bitCount(k) ^ k) - m * c;
                } else {
                    p ^= p - r - (sd ^ k);
                }
            }
            int[] parts = {(m + c) * 661, p ^ c, (m | p) ^ m & 0x2ea};
            for (int r = 0; r < 3; ++r) {
                k += Integer.lowestOneBit(parts[r]) ^ m;
            }
            t = p - (Integer.rotateLeft(p, m & 0x1F) + (Integer.reverseBytes(m) ^ m));
            h = m - (c + t) * 293;
            // Each char adds a weight of 1..4 to one of four buckets, so the counts sum to between
            // n and 4n; a 3-char string gives a total of 3..12.
            counts[((Integer.rotateLeft(t, 25) + k ^ h) & 0x7fffffff) % 4] += (k & 3) + 1;
        }
        return counts;
    }

    /** Spreads the string's characters over 13 weighted buckets. */
    public int[] countChars(String s) {
        int k = this.seed;
        int h = 382446205;
        int m = Integer.reverse(k) ^ 0x16cbaa7d;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] out = new int[13];
        for (int i = 0; i < n; ++i) {
            char c = s.charAt(i);
            for (int r = 0; r < 3; ++r) {
                int sd = this.seed;
                int d;
                // True only when seed is zero, because adding sd leaves h unchanged only then (int
                // addition wraps).
                if (h + sd == h) {
                    k >>>= k & 0x1F;
                    d = sd + m;
                } else {
                    d = (m ^ r) - (k >>> (h & 0x1F));
                }
                k -= d;
            }
            int p = k + ((h ^ m) + c);
            k = p - Integer.rotateLeft(p, m & 0x1F);
            h = Integer.rotateRight(k, this.seed & 0x1F);
            // Clearing the sign bit before % keeps idx in 0..12.
            int idx = (Integer.rotateLeft(h, 19) - m ^ k) & 0x7fffffff;
            idx %= 13;
            // m is never reassigned in this method, so every char adds the same weight. The counts
            // sum to n times ((m & 3) + 1).
            out[idx] += (m & 3) + 1;
        }
        return out;
    }

    public List<Long> sequenceFrom(int startLen) {
        // startLen feeds the starting state as well as the count.
        int h2 = this.seed ^ startLen;
        int h = 382445745;
        int k = Integer.reverse(h2) ^ 0x16cba8b1;
        List<Long> res = new ArrayList<>();
        // The count is clamped to 0..64; a negative startLen gives an empty list.
        int count = Math.min(64, Math.max(0, startLen));
        for (int i = 0; i < count; ++i) {
            int m = k ^ h2 << (h2 & 0x1F);
            int p = h + (Integer.highestOneBit(this.seed) ^ m ^ (h2 ^ i));
            int q = h2 - (m + p) * 993;
            h = p + (p ^ q);
            int sd = this.seed;
            int sel = h + sd & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            h = h - i ^ Integer.rotateRight(m, m & 0x1F);
                        } else {
                            m ^= ((m | sd) ^ m & 0x1c1) - ((sd | h) ^ h & 0x333);
                        }
                    } else {
                        h += (q + h) * 121 ^ (h ^ i);
                    }
                } else {
                    q -= h << (h & 0x1F);
                }
            } else {
                h = (m | q) ^ m & 0xf9;
            }
            h2 = q ^ (q ^ h);
            k = m + ((h2 << (h2 & 0x1F)) - (m + h2) * 615);
            res.add(Long.valueOf((long) (Integer.rotateLeft(h, 8) - k ^ h2) << 32 ^ h & 0xFFFFFFFFL));
        }
        return res;
    }

    /** Groups the values, read backwards, into 3 sorted buckets. */
    public Map<Integer, List<Integer>> groupSorted(int[] values) {
        int h = this.seed;
        int t = 382445632;
        int k = Integer.bitCount(h) ^ 0x16cba840;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap keeps keys 0..2 in ascending order, whichever bucket was filled first. Only
        // filled buckets appear.
        Map<Integer, List<Integer>> res = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; ++i) {
            // Values are taken last to first, so each bucket lists them in reverse input order,
            // stored as v ^ k.
            int v = values[n - 1 - i];
            int d = k + k;
            int m = t + d;
            int p = h + d * 625;
            Integer.rotateRight(k, this.seed & 0x1F);
            for (int r = 0; r < 3; ++r) {
                m ^= (m + k) * 319 ^ Integer.rotateRight(k, k & 0x1F);
            }
            t = m - (this.seed + p - m * m);
            h = p ^ t;
            int key = ((Integer.rotateLeft(t, 31) + k ^ h) & 0x7fffffff) % 3;
            List<Integer> bucket = res.get(key);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                res.put(key, bucket);
            }
            bucket.add(Integer.valueOf(v ^ k));
        }
        return res;
    }

    /** Groups the values, read backwards, into 12 buckets in insertion order. */
    public Map<Integer, List<Integer>> groupByHash(int[] values) {
        int h = this.seed;
        int t = 382445843;
        int k = Integer.reverseBytes(h) ^ 0x16cba913;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // LinkedHashMap lists keys 0..11 in the order they are first filled. Values arrive in
        // reverse input order.
        Map<Integer, List<Integer>> res = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; ++i) {
            int[] parts = new int[2];
            int v = values[n - 1 - i];
            int m = k + (((h | k) ^ h & 0x2f2) + ((t | h) ^ t & 0x3a6));
            int p = t + t * t;
            parts[0] = h + v;
            parts[1] = h * v;
            for (int r = 0; r < 2; ++r) {
                h += h - parts[r];
            }
            int q = p ^ v;
            k = m ^ (m + p) * 387 + q;
            h ^= Integer.rotateRight(p, this.seed & 0x1F);
            int sel = (p + p) * 225 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel == 2) {
                        h -= p ^ k;
                    } else if (sel != 3) {
                        k = Integer.rotateRight(k, v & 0x1F);
                    } else {
                        k = h - h;
                        k -= q;
                    }
                } else {
                    q = Integer.rotateRight(p, h & 0x1F) - (Integer.reverseBytes(v) ^ p);
                    k -= q;
                }
            } else {
                q = Integer.reverseBytes(v) ^ p;
                k -= q;
            }
            t = (p ^ k) - (p & 0x2e3 ^ (p | k));
            // Clearing the sign bit before % keeps the key in 0..11.
            int key = ((Integer.rotateLeft(t, 1) - k ^ h) & 0x7fffffff) % 12;
            List<Integer> bucket = res.get(key);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                res.put(key, bucket);
            }
            bucket.add(Integer.valueOf(v ^ k));
        }
        return res;
    }

    public int scrambleSeed(int a) {
        int h = Integer.reverse(this.seed ^ a) ^ 0x16cba8dc;
        int k2 = (a | h) ^ h & 0x134;
        int h1;
        if ((Integer.lowestOneBit(h) ^ 0x16cba8dc) <= 382445788) {
            k2 -= -1565063704;
            h1 = 0x16cba8dc ^ ((k2 | 0x16cba8dc) ^ k2 & 0x144 ^ ((h | k2) ^ h & 0x20f));
        } else {
            h1 = h << (k2 & 0x1F);
        }
        int q = h - (k2 + k2) * 565;
        return k2 ^ Integer.rotateLeft(h1 + (h1 - q), 31) + q;
    }

    public int scrambleRound(int a) {
        int h = a ^ this.seed;
        int k2 = Integer.bitCount(h) ^ 0x16cbab11;
        int k21 = 0x16cbab11 ^ (h ^ h);
        int t = 4;
        do {
            if (Integer.rotateRight(k2, h & 0x1F) != t) {
                h -= ((this.seed | h) ^ h & 0x68) + h * k21;
            } else {
                k2 -= Integer.bitCount(k21) ^ k2;
            }
        } while (--t > 0);
        int p = k2 ^ h - this.seed;
        int q = p + ((Integer.bitCount(p) ^ p) + (k21 >> (k21 & 0x1F)));
        return h ^ Integer.rotateLeft(k21, 1) - q;
    }

    /** Copies the map, prefixing each key and appending a hex mix of the key's hash. */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int h = this.seed;
        int t = 382446182;
        int k = Integer.reverse(h) ^ 0x16cbaa66;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map. The input map is only read, never modified.
        if (map == null) return out;
        // A null prefix counts as no prefix.
        String p = prefix == null ? "" : prefix;
        // Entries are visited in the input map's own iteration order, and the output keeps that
        // order.
        for (Map.Entry<String, String> en : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then hashed and
            // prefixed like any other key. Null values likewise become "null".
            String key = String.valueOf(en.getKey());
            int kh = key.hashCode();
            Integer.highestOneBit(h);
            for (int r = 0; r < 3; ++r) {
                h = k ^ t;
            }
            t = (t & 0x2e3 ^ (t | t)) - (Integer.highestOneBit(h) ^ k ^ k * k);
            int m = (k | t) ^ k & 0x12d;
            h = m - ((kh + m) * 603 + t * t);
            k ^= (t + h) * 223;
            // Integer.toHexString reads the mix as unsigned, lowercase and without leading zeros:
            // -1 gives "ffffffff" and 255 gives "ff". State carries across entries, so a key's
            // suffix depends on the entries visited before it. If two entries produce the same
            // output key, put keeps the later value at the first one's position.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(t, 22) + k ^ h), String.valueOf(en.getValue()));
        }
        return out;
    }
}
