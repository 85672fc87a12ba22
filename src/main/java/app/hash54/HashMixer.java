/*
 * Computes seed-dependent, deterministic int, long, string, array and map results from caller
 * inputs by stepping a few int registers through rotations, bit and byte reversals, multiplies and
 * XORs. Every method starts from the shared mutable seed field plus its own constants and keeps
 * all other working state in locals, so calls are independent and may run in any order, but
 * assigning seed changes every later result. Array and string inputs are capped at 32 elements, 16
 * by 16 for the matrix, or 64 characters. Null arrays and strings are treated as empty, and every
 * collection result is newly built. The gcd-style methods end by running Euclid's algorithm on
 * input magnitudes raised by mix bytes.
 */
package app.hash54;

import app.hash34.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// Deterministic mixing routines whose results all depend on the seed field.
public final class HashMixer {
    /**
     * Read at the start of every method and inside many mixing steps; it is public and non-final,
     * so assigning it between calls changes all later outputs.
     */
    public int seed = 798472;
    /**
     * Fixed at construction; the salt2 parameters of scrambleBytes and hashWithSalt are separate
     * caller values, not this field.
     */
    public final long salt;

    /**
     * Only assigns salt; seed keeps its field initializer.
     */
    public HashMixer() {
        salt = 863283285L;
    }

    /**
     * Counts the first 32 elements by a derived key: the trimmed text, empty for null, followed by
     * a hex tag from the running mix, so equal strings can land under different keys when their
     * tags differ. The map keeps first-insertion order and every count is at least 1; a null array
     * yields an empty map.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int h = seed;
        int x = 863283367;
        int y = Integer.bitCount(h) ^ 0x3374a8a7;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // Null elements feed hash 0 into the mix instead of throwing.
            int hc = s == null ? 0 : s.hashCode();
            y = y + (y - y ^ h + h) ^ x - x - (h + x);
            x += h * h + (x ^ y);
            h = (seed + y) * 235 - (Integer.highestOneBit(hc) ^ x);
            // This holds, for example, when x is 0 or y is 1, and it picks the multiply branch;
            // otherwise x is reduced by a seed-driven rotation.
            if (y * x == x) {
                h = h * x + ((h | y) ^ y & 0x3a4);
            } else {
                x -= Integer.rotateRight(x, seed & 0x1f) - ((h | h) ^ h & 0x109);
            }
            // Java precedence makes the tag (rotl(x, 30) - y) ^ h; masking with 0x1f bounds it to
            // 0..31, so toHexString gives one or two lowercase digits, e.g. 26 gives "1a" and "
            // abc " becomes key "abc1a".
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(x, 30) - y ^ h) & 0x1f);
            Integer c = freq.get(key);
            // Absent keys start at 1; present keys are incremented and re-put, which keeps their
            // original position in the LinkedHashMap.
            int nc = c == null ? 1 : c + 1;
            freq.put(key, nc);
        }
        return freq;
    }

    /**
     * Mixes a, b and seed into registers q, r and f, then returns the gcd of |a| and |b|, each
     * raised by a low mix byte plus one, XORed with a value built from q, r and f. That int value
     * is sign-extended to long before the XOR, so a negative mix sets all of the upper 32 bits.
     */
    public long gcdMix(int a, int b) {
        int h = a ^ b ^ seed;
        Integer.reverseBytes(h);
        int r = 863284075;
        Integer.rotateRight(863284075, a & 0x1f);
        int e = h + h;
        // k is two bits: 0 rewrites h, 1 rewrites r, and 2 or 3 takes the inner branch that sets
        // e.
        int k = (Integer.bitCount(seed) ^ e) & 3;
        if (k != 0) {
            if (k != 1) {
                // e - (e - a) equals a even with wraparound, so this leaves e equal to a.
                e -= e - a;
            } else {
                r = 863284075 - ((863284075 >> (h & 0x1f)) - (h - a));
            }
        } else {
            h ^= (e + 863284075) * 871 - (seed + h);
        }
        // & binds tighter than ^, so (r | r) ^ r & 0x2ed means r ^ (r & 0x2ed); every similar mask
        // term in this class reads the same way.
        int p = e - (r - e + ((r | r) ^ r & 0x2ed));
        // + binds tighter than ^, so this is h ^ (r + a).
        int q = h ^ r + a;
        // c starts at 2, so the do-while body runs exactly twice.
        int c = 2;
        do {
            if ((Integer.bitCount(c) ^ q) > c) {
                q ^= (r | a) ^ r & 0x2f9;
            } else {
                p = (p ^ p) + r * r;
            }
        } while (--c > 0);
        int f = p - ((q + q) * 365 ^ (r + r) * 439);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and the
        // +1 plus a 0..255 byte makes both operands at least 1, so the loop below has a nonzero
        // divisor at its first step and ends.
        long aa = Math.abs((long) a) + (q & 0xff) + 1L;
        long bb = Math.abs((long) b) + (r & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (true) {
            // Each pass moves (aa, bb) to (bb, aa % bb); when the new aa is 0, prev holds the gcd.
            // Example: 12 and 8 step to (8, 4), then (4, 0), and 4 is returned mixed.
            long prev = aa;
            aa = bb;
            if (aa == 0L) {
                return prev ^ (q ^ Integer.rotateLeft(r, 12) ^ f);
            }
            bb = prev % aa;
        }
    }

    /**
     * Produces one output byte per position for the first 32 positions, or an empty array for
     * null, from a keystream started by salt2 and seed; each byte is the low 8 bits of the final
     * int mix, since the (byte) cast truncates.
     */
    public byte[] scrambleBytes(byte[] data, int salt2) {
        int k = salt2 ^ seed;
        int p = 863283681;
        int q = Integer.bitCount(k) ^ 0x3374a9e1;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] res = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            q ^= Integer.bitCount(seed);
            // The low two bits of q * seed choose one of four register updates.
            int sel = q * seed & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        q ^= p ^ k;
                    } else {
                        k += (k | p) ^ k & 0x3a8;
                    }
                } else {
                    p = seed * k - ((k | q) ^ k & 0xf7);
                }
            } else {
                p = p & 0x20d ^ (p | q) ^ q - q;
            }
            // The same 0..31 amount drives both the rotation and the left shift in the next line.
            int sh = q & 0x1f;
            k = k + Integer.rotateRight(p, sh) + (((p | q) ^ p & 0x43) - (p << sh));
            p ^= (q + k) * 405 ^ q * p;
            res[i] = (byte) (Integer.rotateLeft(p, 29) + q ^ k);
        }
        return res;
    }

    /**
     * Maps each of the first 32 inputs to a mixed value that also depends on every earlier element
     * through h, x and y, then sorts those values, not the inputs; the input array is only read.
     */
    public int[] sortSelect(int[] a, boolean descending) {
        int h = seed;
        int x = 863283457;
        int y = Integer.bitCount(h) ^ 0x3374a901;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] w = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            h ^= (h + v) * 315 - Integer.rotateRight(y, seed & 0x1f);
            int t = x ^ Integer.rotateLeft(y, x & 0x1f);
            // Runs one pass; the branch depends on a signed comparison of t with its byte-reversed
            // XOR.
            for (int k = 1; k > 0; k--) {
                if ((Integer.reverseBytes(t) ^ t) > 20) {
                    t -= (y ^ v) + (Integer.lowestOneBit(v) ^ h);
                } else {
                    y = (y + y) * 753 ^ h * t;
                }
            }
            y = Integer.rotateLeft(t, seed & 0x1f) - (h - h);
            int u = (t | y) ^ y & 0x1f0;
            x = u + (v + h + ((u | u) ^ u & 0x23));
            w[i] = Integer.rotateLeft(x, 23) + y ^ h;
        }
        // Selection sort: each pass finds the smallest, or if descending the largest, of w[i..n-1]
        // and swaps it into i; e.g. {3,1,2} ascending becomes {1,3,2}, then {1,2,3}. The strict
        // comparison keeps the first of equal values as best.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? w[j] > w[best] : w[j] < w[best]) {
                    best = j;
                }
            }
            int t = w[i];
            w[i] = w[best];
            w[best] = t;
        }
        return w;
    }

    /**
     * Folds up to the first 64 characters in reverse, from index n-1 down to 0, so for longer
     * strings only the first 64 count. A null or empty input skips the loop and returns the mix of
     * the starting registers, which still depends on rounds and seed.
     */
    public int hashText(String input, int rounds) {
        int k = rounds ^ seed;
        int p = 863283877;
        int q = Integer.reverse(k) ^ 0x3374aaa5;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            int u = p ^ ch;
            // (k ^ k) is 0, so t is p XORed with k rotated by the low five bits of u.
            int t = p ^ (k ^ k) + Integer.rotateLeft(k, u & 0x1f);
            q = u - (t - t);
            int w = t + t * ch;
            // Signed comparison, so a negative shifted k also takes this branch.
            if (k << (w & 0x1f) <= 14) {
                // w - (w - seed) equals seed under wraparound, so p resets to seed here.
                p = w - (w - seed);
                q = (p << (seed & 0x1f)) + (ch + k);
            } else {
                p = k * q ^ (k + w) * 215 ^ w;
            }
        }
        return Integer.rotateLeft(p, 4) ^ k ^ q;
    }

    /**
     * Returns one character for each of the first 64 input characters, each in the printable range
     * 32 (space) to 95 ('_'), because six masked bits are added to 32.
     */
    public String mixString(String s) {
        int h = seed;
        int x = Integer.bitCount(h) ^ 0x3374a858;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Three shift amounts per character, each used only through its low five bits in the
            // xorshift loop below.
            int[] steps = new int[3];
            char ch = s.charAt(i);
            x += h * x;
            int u = h ^ h + h;
            int t = u - Integer.rotateLeft(u, seed & 0x1f);
            steps[0] = x << 24;
            steps[1] = Integer.lowestOneBit(ch) ^ x;
            steps[2] = x ^ t;
            for (int j = 0; j < 3; j++) {
                x ^= x >>> (steps[j] & 0x1f);
            }
            h = t + (x + 863283288) * 53;
            sb.append((char) (((Integer.rotateLeft(863283288, 27) ^ h ^ x) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Walks the first 32 elements from last to first and returns two 32-bit mixes packed into one
     * long.
     */
    public long digestLongs(long[] arr) {
        int h = seed;
        int x = 863284204;
        int y = Integer.bitCount(h) ^ 0x3374abec;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            int p = ((x | x) ^ x & 0x336) - (x - x);
            int q;
            // The extra XOR branch runs only when this masked value equals exactly 22.
            if (((seed | x) ^ x & 0x315) == 22) {
                p ^= (x | y) ^ x & 0x2c3;
                q = x - (((y | p) ^ y & 0x1a8) + (x >>> (y & 0x1f)));
            } else {
                q = y ^ p ^ p + y;
            }
            h = p + Integer.rotateRight(p, p & 0x1f) ^ q * y;
            x = (q + (((y | h) ^ y & 0x31e) + Integer.rotateLeft(y, q & 0x1f)) >>> (seed & 0x1f))
                    - (Integer.reverseBytes(h) ^ h);
        }
        // The cast comes before << 32, so the first mix fills the high half; x & 0xffffffffL
        // widens x and clears its sign extension, giving an unsigned low half, and ^ joins the
        // halves because & binds tighter. The other packed-long results use the same layout.
        return (long) (Integer.rotateLeft(x, 21) + y ^ h) << 32 ^ x & 0xffffffffL;
    }

    /**
     * A pure function of x and seed; the four-pass do-while only updates p from the fixed s and q.
     */
    public int scrambleInt(int x) {
        int k = seed ^ x;
        int p = 863284058;
        int q = Integer.reverseBytes(k) ^ 0x3374ab5a;
        int s = k + (863284058 + x);
        int c = 4;
        do {
            // Compared signed against 24, so any negative rotation picks the else branch.
            if (Integer.rotateRight(s, q & 0x1f) >= 24) {
                p = Integer.reverseBytes(seed) ^ s;
            } else {
                p -= Integer.reverseBytes(q) ^ s ^ p >> (s & 0x1f);
            }
        } while (--c > 0);
        int u = Integer.rotateRight(q, x & 0x1f) ^ (s & 0x1f6 ^ (s | p));
        int w = p + (Integer.reverseBytes(u) ^ u);
        // (q ^ q) is 0, so f is (u - w) ^ q.
        int f = u - w ^ (q ^ q) ^ q;
        // Parsed as u ^ (rotl(w, 8) + f) because + binds tighter than ^; f ^ f adds 0.
        return u ^ Integer.rotateLeft(w, 8) + (f + (f ^ f));
    }

    /**
     * Four passes either add a seed-shifted k to p or XOR a product into q, three passes then fold
     * k into p, and the result mixes value, k and q.
     */
    public int mixValue(int value) {
        int k = seed ^ value;
        int p = 863283837;
        int q = Integer.reverse(k) ^ 0x3374aa7d;
        for (int c = 4; c > 0; c--) {
            if (((p | q) ^ p & 0x2df) >= 26) {
                p += k >>> (seed & 0x1f);
            } else {
                q ^= p * p - Integer.rotateLeft(k, q & 0x1f);
            }
        }
        Integer.reverse(k);
        for (int j = 0; j < 3; j++) {
            // p is rebuilt from itself each pass, so the three passes give different p values
            // although k and q stay fixed.
            p = (p ^ k) + (q ^ k);
        }
        int t = Integer.rotateRight(q, seed & 0x1f) - (p ^ p + k) * q;
        return Integer.rotateLeft(((value | k) ^ k & 0xdc) - ((q | k) ^ q & 0x3c6) ^ t - (t ^ t), 30) - q ^ k;
    }

    /**
     * Sends each of the first 32 values to one of 11 buckets chosen by the running mix and stores
     * v ^ y, not v, so stored entries differ from the inputs. Buckets appear in order of first
     * use, and only used buckets are present.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] arr) {
        int h = seed;
        int x = 863283600;
        int y = Integer.reverseBytes(h) ^ 0x3374a990;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int p = (x ^ seed) + y * y;
            int q = h - ((y + x) * 85 - h * y) - (y ^ y);
            int sel = ((y | seed) ^ y & 0xec) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        p = (y + y) * 443 - Integer.rotateRight(y, v & 0x1f);
                    } else {
                        y += y;
                    }
                } else {
                    p += (seed + p) * 461;
                }
            } else {
                q ^= y - p;
            }
            h = q ^ (Integer.highestOneBit(seed) ^ p);
            x = p - (seed + p) * 881;
            // Clearing the sign bit makes the remainder 0..10; a negative mix such as -5 would
            // otherwise give -5 % 11 == -5.
            int bucket = ((Integer.rotateLeft(x, 24) ^ h ^ y) & 0x7fffffff) % 11;
            List<Integer> lst = m.get(bucket);
            // Each bucket list is created and registered on first use, so later values for the
            // same bucket append to it.
            if (lst == null) {
                lst = new ArrayList<>();
                m.put(bucket, lst);
            }
            lst.add(v ^ y);
        }
        return m;
    }

    /**
     * Same counting rules as countStrings (trimmed text plus a 0..1f hex tag, first-insertion
     * order, null as empty), but with its own start constants and mix, so the tags differ for the
     * same input.
     */
    public Map<String, Integer> countTrimmed(String[] arr) {
        int h = seed;
        int x = 863284255;
        int y = Integer.bitCount(h) ^ 0x3374ac1f;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int hs = s == null ? 0 : s.hashCode();
            // Null elements contribute hash 0 to this update.
            h += ((h | hs) ^ h & 0x2ea) - (seed + y) * 291;
            y = (y + x) * 785;
            x += hs * y;
            for (int l = 1; l > 0; l--) {
                x += x ^ x;
                h ^= h - x;
            }
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(x, 22) + y ^ h) & 0x1f);
            Integer cur = m.get(key);
            int nv = cur == null ? 1 : cur + 1;
            m.put(key, nv);
        }
        return m;
    }

    /**
     * Maps each of the first 32 values to one int at the same index; each output depends on that
     * value and, through the carried h, x and y, on all earlier ones.
     */
    public int[] transformInts(int[] arr) {
        int h = seed;
        int x = 863283646;
        int y = Integer.bitCount(h) ^ 0x3374a9be;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            Integer.rotateLeft(x, h & 0x1f);
            x = (h + h) * 439 - y + (y + seed) * 217;
            int p = y + ((y >>> (v & 0x1f)) - (Integer.reverse(seed) ^ y));
            // Low two bits of x * seed: sel 3 and sel 2 change x, sel 1 changes h, sel 0 changes
            // p.
            int sel = x * seed & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        x ^= h ^ x;
                    } else {
                        x = (x & 0x3a7 ^ (x | x)) + h * v;
                    }
                } else {
                    h -= p * h - (x >>> (seed & 0x1f));
                }
            } else {
                p ^= x - seed - ((seed | p) ^ p & 0x374);
            }
            int c = 4;
            do {
                // Four passes (c = 4 down to 1); c enters the mask test, so passes can take
                // different branches.
                if (((h | c) ^ h & 0x112) != h) {
                    x = (h + v) * 555;
                } else {
                    x -= h + p;
                }
            } while (--c > 0);
            y = p ^ (x - v ^ p >>> (p & 0x1f));
            out[i] = Integer.rotateLeft(x, 2) - y ^ h;
        }
        return out;
    }

    /**
     * Derives one mixed value per element of the first 32, then insertion-sorts them; the rotation
     * of h by each element's low bits carries it into all later values.
     */
    public int[] sortIntsMixed(int[] a, boolean descending) {
        int h = seed;
        int x = 863284108;
        int y = Integer.reverse(h) ^ 0x3374ab8c;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] d = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            x += (h ^ x) + (y ^ y);
            int p = y + (x ^ x);
            int q;
            // p + p == p holds only when p is 0, so the else branch runs just for p == 0.
            if (p + p != p) {
                p += seed ^ x;
                q = h * h;
            } else {
                q = h ^ p ^ x * h;
            }
            y = p - q;
            int c = 4;
            do {
                if ((Integer.reverseBytes(y) ^ h) > y) {
                    x += Integer.rotateRight(x, seed & 0x1f);
                } else {
                    h ^= y ^ c;
                }
            } while (--c > 0);
            h = Integer.rotateLeft(h, v & 0x1f);
            d[i] = Integer.rotateLeft(x, 1) - y ^ h;
        }
        // Insertion sort: larger (descending: smaller) predecessors shift one slot right and key
        // drops into the gap. Example ascending {3,1,2}: key 1 moves past 3 giving {1,3,2}, then
        // key 2 moves past 3 giving {1,2,3}.
        for (int i = 1; i < n; i++) {
            int key = d[i];
            int j = i - 1;
            while (j >= 0 && (descending ? d[j] < key : d[j] > key)) {
                d[j + 1] = d[j];
                j--;
            }
            d[j + 1] = key;
        }
        return d;
    }

    /**
     * Folds up to the first 64 characters, first to last, into p, q and k; salt2 and seed enter
     * only through the starting k, which then feeds every later step.
     */
    public int hashWithSalt(String s, int salt2) {
        int k = salt2 ^ seed;
        int p = 863283771;
        int q = Integer.bitCount(k) ^ 0x3374aa3b;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Parsed as (k - ch) & 3, since - binds tighter than &.
            int sel = k - ch & 3;
            int c = 2;
            if (sel != 0) {
                if (sel != 1) {
                    // sel 3 subtracts q ^ q, which is 0; sel 2 subtracts (q + k) ^ (q + q).
                    q -= sel != 2 ? q ^ q : q + k ^ q + q;
                } else {
                    p -= ch + q - (p + q);
                }
            } else {
                k ^= p >>> (seed & 0x1f);
            }
            int d = k - k;
            p = d ^ (p ^ seed);
            int t = q - (q ^ seed);
            q = t - (Integer.highestOneBit(p) ^ t);
            k ^= p >>> (k & 0x1f);
            // c was set to 2, so this body runs twice per character.
            do {
                q -= Integer.rotateRight(p, p & 0x1f) + seed * q;
                k = (p << (k & 0x1f)) - (Integer.lowestOneBit(q) ^ q);
            } while (--c > 0);
        }
        return Integer.rotateLeft(p, 5) + q ^ k;
    }

    /**
     * Returns min(count, 64) packed longs, or an empty list for count 0 or below; entry i depends
     * only on count, seed and i.
     */
    public List<Long> generateHashes(int count) {
        int k = seed ^ count;
        int x = 863283638;
        int y = Integer.reverse(k) ^ 0x3374a9b6;
        List<Long> out = new ArrayList<>();
        // Clamps count into 0..64, e.g. -3 gives no entries and 100 gives 64.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int p = k - (Integer.rotateRight(k, k & 0x1f) + (k >> (seed & 0x1f)));
            int q = p ^ x - p;
            k = q ^ Integer.rotateLeft(q, x & 0x1f);
            int t = x - (k + y);
            x = t + (t - y);
            Integer.rotateLeft(x, seed & 0x1f);
            for (int j = 0; j < 3; j++) {
                x ^= k * x ^ (Integer.bitCount(seed) ^ x);
            }
            out.add((long) (Integer.rotateLeft(x, 25) ^ k ^ y) << 32 ^ x & 0xffffffffL);
        }
        return out;
    }

    /**
     * Builds one 64-bit word per element of the first 32 and returns running XOR prefixes: res[i]
     * is the XOR of words 0 through i, so res[0] is the first word alone.
     */
    public long[] prefixLongs(int[] arr) {
        int x = 863284042;
        int y = Integer.bitCount(seed) ^ 0x3374ab4a;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] res = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int sh = x & 0x1f;
            int p = (x >>> sh) + (Integer.bitCount(v) ^ x);
            int sh2 = p & 0x1f;
            int sel = Integer.rotateLeft(y, sh2) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        x ^= Integer.rotateLeft(y, sh) ^ (Integer.highestOneBit(seed) ^ y);
                    } else {
                        x -= Integer.bitCount(y) ^ x;
                    }
                } else {
                    y += (Integer.highestOneBit(y) ^ y) + (Integer.bitCount(seed) ^ p);
                }
            } else {
                y = Integer.rotateLeft(p, sh2);
            }
            int sum = y + x;
            int q;
            // This branch runs only when y + x equals the element exactly.
            if (sum == v) {
                q = p - (y - seed + (x ^ x));
                x = y ^ v;
            } else {
                q = p - (sum * 283 ^ Integer.rotateRight(x, y & 0x1f));
            }
            int t = q + (x ^ Integer.bitCount(x));
            // y - y is 0, so x is reset to zero before the word and the next element are built.
            x = y - y;
            y = y + (t + v) - (v + x);
            acc ^= (long) (Integer.rotateLeft(x, 4) ^ t ^ y) << 32 ^ x & 0xffffffffL;
            res[i] = acc;
        }
        return res;
    }

    /**
     * Two fixed passes subtract from h; t works out to q * v because q - q is 0 and * binds
     * tightest.
     */
    public int scrambleValue(int v) {
        int h = seed ^ v;
        int k = Integer.reverse(h) ^ 0x3374a999;
        int p = 863283609 + seed;
        int q = k ^ (seed ^ h);
        int t = q - q ^ q * v;
        for (int c = 2; c > 0; c--) {
            h = h - (p + p) + (p >>> (seed & 0x1f));
        }
        // Parsed as h ^ (rotl(p, 29) - t).
        return h ^ Integer.rotateLeft(p, 29) - t;
    }

    /**
     * Reads the first 32 longs from last to first, folds each to 32 bits and mixes it through four
     * passes before returning the packed result.
     */
    public long foldLongs(long[] arr) {
        int h = seed;
        int x = 863283349;
        int y = Integer.bitCount(h) ^ 0x3374a895;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            // XORs the high half onto the low half and keeps the low 32 bits; e.g.
            // 0x0000000100000002L folds to 3.
            int folded = (int) (v ^ v >>> 32);
            x += (h | folded) ^ h & 0xbb;
            int p = h + ((x ^ h) + x * y);
            h = p ^ (x ^ folded ^ (Integer.lowestOneBit(seed) ^ p)) ^ (x >>> (folded & 0x1f)) + (y ^ x);
            // j enters the x update, so the four passes differ.
            for (int j = 0; j < 4; j++) {
                h -= Integer.rotateRight(h, y & 0x1f) ^ ((h | x) ^ h & 0x176);
                x ^= (y | j) ^ y & 0x306;
            }
            y ^= folded * y;
        }
        return (long) (Integer.rotateLeft(x, 21) ^ h ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Multiplies each of the first 32 inputs by a positive factor m / (|y| + 1) with m in 1..128,
     * so signs are kept, zero stays zero, and NaN or infinite inputs stay NaN or infinite.
     */
    public double[] scaleDoubles(double[] input) {
        int h = seed;
        int x = 863283288;
        int y = Integer.reverse(h) ^ 0x3374a858;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE bit pattern feed the mix; the cast drops the sign,
            // the exponent and the upper mantissa bits.
            int bits = (int) Double.doubleToLongBits(input[i]);
            int p = (y ^ x - bits) - (x + h);
            x += x - h - Integer.rotateLeft(h, h & 0x1f);
            h = (p | bits) ^ p & 0x31f ^ p << (bits & 0x1f);
            y = p ^ (Integer.bitCount(p) ^ h) - (p << (p & 0x1f));
            // Taking Math.abs of y as a double handles Integer.MIN_VALUE without int overflow and
            // keeps the divisor at least 1.
            out[i] = input[i] * (((Integer.rotateLeft(x, 31) - y ^ h) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, read from last to first, into tokens; concatenating the tokens
     * yields that prefix reversed, and no token is empty. A null or empty input gives an empty
     * list.
     */
    public List<String> splitTokens(String input) {
        int h = seed;
        int x = 863284140;
        int y = Integer.reverse(h) ^ 0x3374abac;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            // c runs 3, 2, 1, 0; h - c != h holds for every c except 0, so the first three passes
            // XOR x and only the last adjusts y.
            for (int c = 3; c >= 0; c--) {
                if (h - c != h) {
                    x ^= h - seed;
                } else {
                    y -= (h ^ x) + ((x | y) ^ x & 0x1f7);
                }
            }
            for (int j = 0; j < 2; j++) {
                h += h - seed - (Integer.reverse(ch) ^ y);
                x ^= (h << (h & 0x1f)) - (x ^ j);
            }
            int p = y * h;
            int q = p + p;
            y = (q ^ (h + h) * 41 - q * seed ^ Integer.reverse(seed)) - (x - x ^ h + x);
            cur.append(ch);
            // A token ends after this character when bit 1 of the mix is clear.
            if (((Integer.rotateLeft(x, 1) + y ^ h) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the last partial token; the length check keeps an empty builder out of the list.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Single-step mix of basis and seed: one selection on the low bits of p + p, then a result
     * that XORs basis, p, a rotation of t, t, and rotl(q, 5) - p.
     */
    public int hashRotate(int basis) {
        int h = seed ^ basis;
        int p = (Integer.reverseBytes(h) ^ 0x3374a92f) + h;
        int q = 0x3374a92f ^ 863283490 + Integer.rotateLeft(h, basis & 0x1f);
        int sel = p + p & 3;
        if (sel != 0) {
            if (sel != 1) {
                p -= ((q | basis) ^ q & 0x2fc) - q * basis;
            } else {
                p ^= Integer.rotateRight(h, p & 0x1f);
            }
        } else {
            // h - (h + basis) under wraparound leaves h equal to -basis.
            h -= h + basis;
        }
        int t = h - (Integer.lowestOneBit(q) ^ p);
        return basis ^ p ^ Integer.rotateLeft(t, q & 0x1f) ^ t ^ Integer.rotateLeft(q, 5) - p;
    }

    /**
     * Like generateHashes, returns min(count, 64) packed longs, empty for count 0 or less; count
     * enters only through the starting y.
     */
    public List<Long> snapshotHashes(int count) {
        int x = 863283434;
        int y = Integer.bitCount(seed ^ count) ^ 0x3374a8ea;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int sh = x & 0x1f;
            int rl = Integer.rotateLeft(y, sh);
            int p = rl + (y + seed);
            int rr = Integer.rotateRight(x, seed & 0x1f);
            int t = y - (Integer.rotateLeft(p, sh) ^ rr);
            y = t ^ (t + x) * 437;
            // j enters x, so the three passes differ.
            for (int j = 0; j < 3; j++) {
                y -= (y + y) * 213;
                x = ((y | j) ^ y & 0x11c) - (p << (x & 0x1f));
            }
            out.add((long) (Integer.rotateLeft(x, 17) ^ p ^ y) << 32 ^ x & 0xffffffffL);
        }
        return out;
    }

    /**
     * Same counting rules as countStrings, with separate start constants and mix.
     */
    public Map<String, Integer> tallyStrings(String[] arr) {
        int h = seed;
        int x = 863283329;
        int y = Integer.reverseBytes(h) ^ 0x3374a881;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            if (s != null) {
                s.hashCode();
            }
            x += (y | h) ^ y & 0x115;
            int t = y ^ (Integer.bitCount(seed) ^ h);
            for (int j = 0; j < 2; j++) {
                // Signed comparison, so a negative shifted x also takes the first branch.
                if (x << (h & 0x1f) <= 27) {
                    h -= t - h;
                } else {
                    x ^= t + j;
                }
            }
            h += t + x - h * h;
            // h - h is 0, so y is zero for the key tag.
            y = h - h;
            String key = (s == null ? "" : s.trim()) + Integer.toHexString(0x1f & (Integer.rotateLeft(x, 31) + y ^ h));
            Integer cur = m.get(key);
            int nv = cur == null ? 1 : cur + 1;
            m.put(key, nv);
        }
        return m;
    }

    /**
     * Tokenizes the reversed 64-character prefix like splitTokens, but cuts after a character when
     * the low two bits of the mix are both clear.
     */
    public List<String> splitWords(String input) {
        int h = seed;
        int x = 863283608;
        int y = Integer.reverse(h) ^ 0x3374a998;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            // The low two bits of x rotated by h choose one of four register updates.
            int sel = Integer.rotateRight(x, h & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        y = ((seed | h) ^ h & 0x37b) + (Integer.reverse(x) ^ h);
                    } else {
                        x = y * y;
                    }
                } else {
                    h -= Integer.rotateRight(h, y & 0x1f) + (y - h);
                }
            } else {
                y ^= h - x;
            }
            x += y - y;
            int mask = x | h;
            int p = y ^ (mask ^ h & 0x3d6 ^ (x & 0x3d3 ^ mask));
            y = p - (x - p);
            h -= Integer.lowestOneBit(x) ^ h ^ Integer.rotateLeft(x, seed & 0x1f);
            for (int j = 0; j < 3; j++) {
                x ^= (x + x) * 773 ^ (Integer.reverseBytes(y) ^ x);
            }
            cur.append(ch);
            if (((Integer.rotateLeft(x, 10) ^ h ^ y) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Euclid-based mix as in gcdMix; a is raised by the low byte of f plus one, while b is raised
     * by a fixed 126.
     */
    public long gcdRound(int a, int b) {
        int k = Integer.reverse(a ^ b ^ seed) ^ 0x3374a87d;
        int base = 863283325 - a;
        // k - k is 0, so p is -base.
        int p = k - k - base;
        int q = k + (k - 863283325 ^ Integer.rotateLeft(p, p & 0x1f));
        int sh = q & 0x1f;
        int t = p + ((q >> (a & 0x1f)) - Integer.rotateLeft(q, sh));
        int r = 3;
        do {
            // Three passes (r = 3, 2, 1); t * r == r only when t is 1, or on the r = 2 pass also 1
            // + 2^31, and then the XOR branch runs.
            if (t * r != r) {
                t -= 863283325 * t + Integer.rotateRight(t, sh);
            } else {
                t ^= (seed ^ q) + (q + q) * 665;
            }
        } while (--r > 0);
        int f = t + (Integer.lowestOneBit(seed) ^ t);
        // The low two bits of the mix choose how q or f is updated before the magnitudes are
        // raised.
        int sel = (0x3374a87d ^ f) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel == 2) {
                    q -= base ^ q + f;
                } else if (sel != 3) {
                    f = (q + a) * 655 - (q << (f & 0x1f));
                } else {
                    int d = ((q | a) ^ q & 0xc2) + (q + f);
                    f -= d;
                }
            } else {
                int d = 863283325 + a;
                f -= d;
            }
        } else {
            q += (q ^ q) - (f + a);
        }
        long aa = Math.abs((long) a) + (f & 0xff) + 1L;
        long bb = Math.abs((long) b) + 125 + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (true) {
            long prev = aa;
            aa = bb;
            if (aa == 0L) {
                return prev ^ (f ^ Integer.rotateLeft(863283325, 28) + q);
            }
            bb = prev % aa;
        }
    }

    /**
     * Scans the first 32 positions and returns the last index whose mixed value equals value, or
     * -1 if none, including for null or empty arrays; each later match overwrites best.
     */
    public int findMatchIndex(int[] arr, int value) {
        int k = seed ^ value;
        int p = 863283405;
        int q = Integer.reverseBytes(k) ^ 0x3374a8cd;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int d = q + q;
            k += d * 225 - ((v | q) ^ q & 0x186);
            // d == q, meaning q + q == q, holds only when q is 0.
            if (d == q) {
                k = (k + q) * 461 ^ p * k;
                q = Integer.reverse(k) ^ k;
            }
            int t = q ^ q;
            // Two passes, c = 1 then 0.
            for (int c = 1; c >= 0; c--) {
                if (Integer.rotateLeft(q, c & 0x1f) != 4) {
                    t = t - t - (t + seed);
                } else {
                    q += q + q ^ (Integer.reverseBytes(c) ^ t);
                }
            }
            p = q - k;
            // Compared against the value argument, not arr[i]; parsed as (rotl(p, 24) - q) ^ k.
            if ((Integer.rotateLeft(p, 24) - q ^ k) == value) {
                best = i;
            }
        }
        return best;
    }

    /**
     * Euclid-based mix: the gcd of |u| and |v|, each raised by a mix byte plus one, XORed with h ^
     * (rotl(w, 15) + z).
     */
    public long pairGcd(int u, int v) {
        int h = u ^ v ^ seed;
        int k = Integer.reverseBytes(h) ^ 0x3374a8dc;
        int rl = Integer.rotateLeft(k, h & 0x1f);
        int x = 863283420 + (rl + (863283420 + seed));
        int y = k - (k * seed ^ k * k);
        int z;
        if (x - y >= y) {
            x ^= x - seed;
            z = y ^ (x ^ u);
        } else {
            z = y + (h + h - (y + y));
        }
        // Rotates h right twice by the same amount, x & 0x1f.
        for (int i = 0; i < 2; i++) {
            h = Integer.rotateRight(h, x & 0x1f);
        }
        int w = x - (Integer.reverseBytes(x) ^ z);
        long aa = Math.abs((long) u) + (h & 0xff) + 1L;
        long bb = Math.abs((long) v) + (w & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (true) {
            long prev = aa;
            aa = bb;
            if (aa == 0L) {
                return prev ^ (h ^ Integer.rotateLeft(w, 15) + z);
            }
            bb = prev % aa;
        }
    }

    /**
     * Euclid-based mix on |x| + (q & 0xff) + 1 and |y| + (p & 0xff) + 1, as in gcdMix, XORed with
     * q ^ (rotl(p, 26) + k).
     */
    public long combinePair(int x, int y) {
        int h = x ^ y ^ seed;
        int k = Integer.reverseBytes(h) ^ 0x3374aa0c;
        int t = h ^ Integer.rotateRight(h, x & 0x1f) + 863283724 * k;
        int r = 3;
        // r = 3, so the do-while body runs three times.
        do {
            t += (t ^ 0x3374aa0c) + Integer.rotateLeft(t, 12);
        } while (--r > 0);
        int u = Integer.bitCount(k) ^ t;
        int p = 863283724 + (u ^ t + seed);
        int q = t - ((k >>> (p & 0x1f)) + (p ^ k)) + ((Integer.lowestOneBit(seed) ^ k) + ((p | k) ^ p & 0x1d3));
        long aa = Math.abs((long) x) + (q & 0xff) + 1L;
        long bb = Math.abs((long) y) + (p & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (true) {
            long prev = aa;
            aa = bb;
            if (aa == 0L) {
                return prev ^ (q ^ Integer.rotateLeft(p, 26) + k);
            }
            bb = prev % aa;
        }
    }

    /**
     * Warms x and y over four passes before deriving p, q and r; the gcd operands are raised by
     * the low bytes of r and q.
     */
    public long mixGcdLong(int a, int b) {
        int h = a ^ b ^ seed;
        int x = 863283586;
        int y = Integer.reverse(h) ^ 0x3374a982;
        for (int c = 4; c > 0; c--) {
            y += y * seed ^ (x ^ y);
            x += (x ^ seed) + (seed + y) * 975;
        }
        int p = (h >>> (y & 0x1f)) - (Integer.reverseBytes(h) ^ h);
        int q = Integer.rotateLeft(h, a & 0x1f) - p * y;
        int r = h - Integer.rotateRight(q, seed & 0x1f);
        long aa = Math.abs((long) a) + (r & 0xff) + 1L;
        long bb = Math.abs((long) b) + (q & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (true) {
            long prev = aa;
            aa = bb;
            if (aa == 0L) {
                return prev ^ (r ^ Integer.rotateLeft(q, 20) - y);
            }
            bb = prev % aa;
        }
    }

    /**
     * Buckets the first 32 values, read from last to first, under keys 0..8 and stores v ^ x; the
     * TreeMap iterates keys in ascending order regardless of first use, and only used keys are
     * present.
     */
    public Map<Integer, List<Integer>> groupIntsTree(int[] arr) {
        int h = seed;
        int x = 0x3374a9b3 ^ Integer.reverse(h);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> tm = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            x ^= h - x;
            int p = (Integer.reverseBytes(h) ^ x) + (x + h);
            int q = p ^ p - h + (h >>> (x & 0x1f));
            int t;
            if ((q + x) * 613 >= h) {
                x -= h + seed;
                t = q ^ q >>> (seed & 0x1f);
            } else {
                t = q - (x - h + Integer.rotateLeft(h, h & 0x1f));
            }
            h ^= x * x ^ h + h;
            // The sign bit is cleared before % 9 so keys stay 0..8.
            int key = ((Integer.rotateLeft(t ^ x + t, 28) ^ h ^ x) & 0x7fffffff) % 9;
            List<Integer> lst = tm.get(key);
            if (lst == null) {
                lst = new ArrayList<>();
                tm.put(key, lst);
            }
            lst.add(v ^ x);
        }
        return tm;
    }

    /**
     * Running difference: each step subtracts a packed 64-bit word from acc and records it, so
     * res[i] is minus the sum of words 0..i, with long wraparound.
     */
    public long[] cumulativeLongs(int[] arr) {
        int h = seed;
        int x = 863284113;
        int y = Integer.reverse(h) ^ 0x3374ab91;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] res = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int p = h - (y + v ^ Integer.rotateLeft(h, x & 0x1f));
            int q;
            // A signed comparison of a masked p against the element decides how q is derived.
            if (((p | v) ^ p & 0x11d) >= v) {
                x ^= Integer.reverseBytes(seed);
                q = Integer.reverse(v) ^ p;
            } else {
                q = y - v ^ p >>> (p & 0x1f);
            }
            int d = p - q;
            // lowestOneBit(v) is 0 for v == 0, so x is then unchanged.
            x ^= Integer.lowestOneBit(v);
            h = d + d;
            acc -= (long) (Integer.rotateLeft(x, 17) ^ h ^ y) << 32 ^ x & 0xffffffffL;
            res[i] = acc;
        }
        return res;
    }

    /**
     * Same two-phase shape as sortIntsMixed: one mixed value per element of the first 32, then an
     * insertion sort of those values, ascending or descending.
     */
    public int[] sortInsertion(int[] a, boolean descending) {
        int h = seed;
        int x = 863283374;
        int y = Integer.bitCount(h) ^ 0x3374a8ae;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] w = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int sq = h * h;
            int t;
            if ((y & 0x265 ^ y) == x) {
                t = y ^ (x ^ v);
            } else {
                t = y - (x & 0xa9 ^ x ^ x * y);
            }
            h = sq ^ (Integer.highestOneBit(v) ^ t);
            y = t + (x - h - Integer.rotateRight(h, v & 0x1f));
            x = x - (h + h) ^ (h >> (seed & 0x1f) ^ h - seed);
            w[i] = Integer.rotateLeft(x, 30) ^ h ^ y;
        }
        // Insertion sort as in sortIntsMixed, with a strict comparison, so equal values keep their
        // order.
        for (int i = 1; i < n; i++) {
            int key = w[i];
            int j = i - 1;
            while (j >= 0 && (descending ? w[j] < key : w[j] > key)) {
                w[j + 1] = w[j];
                j--;
            }
            w[j + 1] = key;
        }
        return w;
    }

    /**
     * Spreads up to the first 64 characters over 10 bins; each character adds 1 to 4, (y & 3) + 1,
     * to one bin, so the bins sum to between n and 4n. A null or empty input returns ten zeros.
     */
    public int[] histogramText(String s) {
        int h = seed;
        int x = 863283634;
        int y = Integer.bitCount(h) ^ 0x3374a9b2;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] counts = new int[10];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            h -= (x + h) * 155;
            // Only sel 2 (shift right by the character's low five bits) and sel 3 (XOR a product)
            // change x here.
            int sel = ((x | seed) ^ x & 0x3b4) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        x ^= (y + ch) * 839;
                    } else {
                        x >>>= ch & 0x1f;
                    }
                }
            } else {
                Integer.rotateLeft(h, seed & 0x1f);
            }
            int sq = h * h;
            y = sq - (sq >>> (ch & 0x1f));
            x = x + (((y | x) ^ y & 0x28e) + (h - seed)) ^ (y ^ h) - (y - ch);
            // The sign bit is cleared so the index stays 0..9.
            counts[((Integer.rotateLeft(x, 28) ^ h ^ y) & 0x7fffffff) % 10] += (y & 3) + 1;
        }
        return counts;
    }

    /**
     * Six-bin counterpart of histogramText; each step adds 1 to 4 to one bin chosen from x, h and
     * y, so the bins sum to between n and 4n.
     */
    public int[] histogramReversed(String s) {
        int h = seed;
        int x = 863284173;
        int y = Integer.bitCount(h) ^ 0x3374abcd;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] counts = new int[6];
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            int p = x + (y - y ^ ((x | y) ^ x & 0x267));
            for (int j = 0; j < 3; j++) {
                y -= p - h ^ y - seed;
                p ^= Integer.highestOneBit(y);
            }
            if (((p | y) ^ y & 0xca) == h) {
                Integer.highestOneBit(y);
            }
            x = h ^ Integer.reverseBytes(h);
            y = Integer.bitCount(h) ^ h;
            // The sign bit is cleared so the index stays 0..5.
            counts[((Integer.rotateLeft(x, 21) ^ h ^ y) & 0x7fffffff) % 6] += (y & 3) + 1;
        }
        return counts;
    }

    /**
     * Combines x, y and seed through r, t and u, then runs four additive passes on p before the
     * final rotate and XOR.
     */
    public int mixPair(int x, int y) {
        int h = y ^ x ^ seed;
        int p = 863283848;
        int q = Integer.reverse(h) ^ 0x3374aa88;
        int r = q + ((q + 863283848) * 93 - (Integer.highestOneBit(h) ^ h));
        int t = h << (h & 0x1f) ^ (r + seed) * 567 ^ r;
        int u = t - (t ^ seed);
        // c runs 3 down to 0, four passes, each subtracting c.
        for (int c = 3; c >= 0; c--) {
            // u ^ u is 0, so the first term is p + x.
            p = p + (u ^ u ^ p + x) - c + (seed + u) * 825;
        }
        return Integer.rotateLeft(p, 27) - u ^ 0x3374aa08;
    }

    /**
     * Like mixString, emits one character in 32..95 for each of the first 64 input characters,
     * here from p, q and the carried x.
     */
    public String encodeString(String s) {
        Integer.reverse(seed);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int x = 863283864;
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int p = Integer.reverse(ch) ^ x;
            // p is adjusted only when the low two bits of this product equal 1.
            if (((Integer.lowestOneBit(p) ^ p) * ch & 3) == 1) {
                p += (ch | p) ^ p & 0x313;
            }
            int d = x - x;
            int q = d + ((p | seed) ^ p & 0x2f6);
            x ^= Integer.rotateRight(x, seed & 0x1f);
            int c = 2;
            // Two passes per character.
            do {
                if (Integer.rotateLeft(p, x & 0x1f) >= 12) {
                    q -= p << (p & 0x1f) ^ x * q;
                } else {
                    x += q ^ x;
                }
            } while (--c > 0);
            sb.append((char) (((p ^ Integer.reverseBytes(x) ^ x - x ^ Integer.rotateLeft(x, 29) + q) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Splits the reversed 64-character prefix; a chunk ends after a character when bits 0 and 2 of
     * the mix are both clear (mask 5).
     */
    public List<String> splitChunks(String s) {
        int x = 863283904;
        int y = Integer.bitCount(seed) ^ 0x3374aac0;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int p = x * y;
            x += (p << (x & 0x1f)) + (seed + x) * 5;
            for (int j = 0; j < 4; j++) {
                // This fails, for example, when p is 0 or y is 1, and then the XOR update runs.
                if (p * y != p) {
                    x = Integer.rotateRight(x, x & 0x1f);
                } else {
                    x ^= Integer.rotateRight(p, j & 0x1f) - (Integer.reverse(j) ^ x);
                }
            }
            int t = p ^ (x + y ^ (Integer.lowestOneBit(x) ^ p));
            cur.append(ch);
            if (((Integer.rotateLeft(x, 12) ^ t - (t >> (x & 0x1f)) ^ y) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Reads at most 16 rows and 16 entries per row, each row from its last kept entry to its
     * first, skipping null rows; rows may differ in length since each is capped on its own.
     */
    public long digestMatrix(int[][] rows) {
        int h = seed;
        int x = 863283330;
        int y = Integer.reverse(h) ^ 0x3374a882;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = rows[i];
            if (row != null) {
                // m caps this row at 16, so the reverse index row[m - 1 - j] stays inside the kept
                // prefix.
                int m = Math.min(row.length, 16);
                for (int j = 0; j < m; j++) {
                    int v = row[m - 1 - j];
                    int p = y ^ (x + v) * 15;
                    // Parsed as h ^ (h - h), which is h ^ 0, so q equals h.
                    int q = h ^ h - h;
                    for (int c = 0; c < 3; c++) {
                        x += seed + q ^ (x + p) * 507;
                    }
                    h = q ^ q + p - (Integer.highestOneBit(v) ^ x);
                    y = p ^ x - x;
                    x -= Integer.rotateRight(x, seed & 0x1f) ^ x + y;
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 18) + y ^ h) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Same counting rules as countStrings, with separate start constants and mix.
     */
    public Map<String, Integer> countSuffixed(String[] arr) {
        int h = seed;
        int x = 863283302;
        int y = Integer.bitCount(h) ^ 0x3374a866;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            if (s != null) {
                s.hashCode();
            }
            int p = y + h;
            int r;
            // Signed comparison of y + h against x picks how r is formed.
            if (p < x) {
                r = Integer.rotateLeft(x, x & 0x1f);
            } else {
                r = y ^ (p ^ x * x);
            }
            int q = x * h - (h - r);
            x = q ^ (q - h ^ Integer.rotateRight(q, h & 0x1f));
            y = r + (x ^ h);
            h -= y - x + (Integer.reverse(seed) ^ y);
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(x, 29) - y ^ h) & 0x1f);
            Integer cur = m.get(key);
            int nv = cur == null ? 1 : cur + 1;
            m.put(key, nv);
        }
        return m;
    }

    /**
     * Starts from the hashInt result of a Hasher for value, makes one four-way selection and ends
     * with a rotate-and-XOR of p, k, q and seed.
     */
    public int mixWithHasher(int value) {
        // A new Hasher is created on every call.
        int t = new Hasher().hashInt(value);
        int k = seed ^ t;
        int rev = Integer.reverse(k);
        int x = 863283563;
        int y = rev ^ 0x3374a96b;
        // Parsed as (863283563 + y) & 3, a value from 0 to 3.
        int sel = 863283563 + y & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        k += k + y ^ (y ^ y);
                    } else {
                        y = 863283563 - t;
                    }
                } else {
                    y -= (y + y) * 539 - (863283563 + k) * 423;
                }
            } else {
                y = 0x3374a96b ^ k ^ Integer.rotateRight(k, t & 0x1f);
            }
        } else {
            x = 863283563 - rev;
        }
        int p = x - ((x + k) * 403 - t * x);
        int q = y + Integer.rotateLeft(y, p & 0x1f);
        return Integer.rotateLeft(p + k + ((seed | p) ^ p & 0x2b1), 17) + q ^ k;
    }
}
