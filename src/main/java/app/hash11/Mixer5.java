/*
 * Provides deterministic scrambling functions that turn ints, pairs of ints, arrays, strings, maps
 * and int matrices into mixed outputs, each keyed by the public mutable field seed plus constants
 * of its own. The methods are independent of one another: each copies seed into locals, walks a
 * bounded prefix of its input (32 array elements, 64 characters or 16 by 16 matrix cells), updates
 * those locals per element, and builds its result from them. No method assigns seed, so results
 * change only when a caller changes that shared field between calls. Null arrays, strings and maps
 * are treated as empty, and digest is the only method that calls into another class, MixHasher5.
 */
package app.hash11;

import app.hash115.MixHasher5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seed-driven scrambling functions over ints, longs, arrays and strings.
 */
public final class Mixer5 {

    /**
     * Read by every method, so assigning a new value changes every later result; callers on
     * several threads share this one field.
     */
    public int seed = 530456;
    /**
     * Set once by the constructor to a fixed constant and never reassigned.
     */
    public final long baseKey;

    public Mixer5() {
        baseKey = 64495614L;
    }

    /**
     * Mixes x, y and seed into several int intermediates, then runs Euclid's algorithm on two
     * positive longs built from x, y and those intermediates, and XORs the resulting gcd with
     * mixed bits.
     */
    public long euclidMix(int x, int y) {
        int mixed = x ^ y ^ this.seed;
        int i = Integer.reverseBytes(mixed) ^ 0x3d82fce;
        int j = i - (64495790 + x + Integer.rotateRight(i, x & 0x1f));
        int v = this.seed;
        int k = 64495790 + (Integer.rotateRight(j, v & 0x1f) + (this.seed + 64495790) * 55);
        int d = (mixed ^ ((0x3d820ae | v) ^ 0x80)) - ((j | x) ^ j & 0x3a6);
        int e = (Integer.reverseBytes(x) ^ d) + Integer.rotateLeft(k, this.seed & 0x1f);
        int shifted = e >>> (d & 0x1f);
        // Taking the absolute value after widening to long keeps Integer.MIN_VALUE from
        // overflowing (it becomes 2147483648), and the masked byte plus 1 keeps m at least 1, so
        // the loop below never divides by zero on its first step.
        long m = Math.abs((long) x) + (shifted & 0xff) + 1L;
        long n = Math.abs((long) y) + (e & 0xff) + 1L;
        // Euclid's algorithm on m and n
        while (true) {
            // Example with m = 12 and n = 8: r=12, m=8, n=4; then r=8, m=4, n=0; then r=4, m=0, so
            // the gcd 4 is returned, mixed.
            long r = m;
            m = n;
            if (m == 0L) {
                // The int on the right is sign-extended when XORed with the long r, so a negative
                // mix also sets the high 32 bits of the result.
                return r ^ (shifted ^ Integer.rotateLeft(e, 16) ^ j);
            }
            n = r % m;
        }
    }

    /**
     * The result depends only on x and seed; k = seed ^ x drives both the rotation amounts and the
     * arithmetic.
     */
    public int scramble(int x) {
        int k = seed ^ x;
        Integer.bitCount(k);
        int r = Integer.rotateRight(64495658, k & 0x1f);
        // k does not change inside this loop, so the four rounds amount to adding 4 * (k -
        // (rotateLeft(k, 10) + 62984)) to r, with int wraparound.
        for (int n = 0; n < 4; n++) {
            r = r - (Integer.rotateLeft(k, 10) + 62984) + k;
        }
        Integer.reverseBytes(x);
        for (int n = 0; n < 2; n++) {
            r -= (seed + r) * 355;
        }
        int t = r + Integer.rotateLeft(r, x & 0x1f);
        // Addition binds tighter than XOR, so this evaluates (rotateLeft(constant, 19) + t) ^ (k +
        // (k * x + (k ^ x))).
        return Integer.rotateLeft(64495658, 19) + t ^ k + (k * x + (k ^ x));
    }

    /**
     * Builds up to 32 seed-derived values and returns them sorted; the result is a new array, not
     * p sorted, and a null p yields an empty array.
     */
    public int[] sortInts(int[] p, boolean reverse) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x3d8204e;
        int z = 64495694;
        int count = (p == null) ? 0 : Math.min(p.length, 32);

        int[] q = new int[count];
        // fill stage
        for (int i = 0; i < count; i++) {
            // Each element of p is used only as a shift distance, so only its low five bits affect
            // the output.
            int u = x >> (p[i] & 31);
            int v = z * z;
            y ^= u + v;
            y += (z + seed) * 173;

            // Two low bits select the update; values 2 and 3 both take the final branch.
            int mode = (z + y) & 3;
            if (mode == 0) {
                x += (x + seed) * 439 - (x >>> (z & 31));
            } else if (mode == 1) {
                x += (x ^ Integer.reverseBytes(seed)) + v;
            } else {
                y = (z ^ Integer.reverse(x)) - (y ^ Integer.reverse(x));
            }

            z ^= (z | x) ^ (0x1ee & x);
            q[i] = (Integer.rotateLeft(z, 23) + y) ^ x;
        }

        // insertion sort, descending when reverse is set
        for (int i = 1; i < count; i++) {
            // Example: q = [3, 1, 2] with reverse false: i=1 shifts 3 right, giving [1, 3, 2]; i=2
            // shifts 3 and stops at 1, giving [1, 2, 3]. With reverse true the comparison flips
            // and the result is [3, 2, 1]; equal values keep their relative order.
            int key = q[i];
            int j = i - 1;
            while (j >= 0 && (reverse ? q[j] < key : q[j] > key)) {
                q[j+1] = q[j];
                j--;
            }
            q[j+1] = key;
        }

        return q;
    }

    /**
     * The parameter seed shadows the field, and the two are XORed into the starting state i, so
     * the same bytes give different output for different parameter values; output length is
     * min(prim.length, 32).
     */
    public byte[] transformBytes(byte[] prim, int seed) {
        int i = seed ^ this.seed;
        int j = Integer.reverseBytes(i) ^ 0x3d823b8;
        int k = 64496568;
        int count = (prim == null) ? 0 : Math.min(prim.length, 32);

        byte[] arr = new byte[count];
        for (int l = 0; l < count; l++) {
            byte m = prim[l];
            // The byte m is sign-extended to int here, so a negative byte contributes set high
            // bits to both the XOR and the reversed copy.
            int o = k ^ (j ^ m ^ (Integer.reverseBytes(m) ^ k));

            // Two bits of o, selected by the byte's low five bits, choose the branch; values 2 and
            // 3 both take the final branch.
            int p = (o >>> (m & 31)) & 3;
            if (p == 0) {
                o ^= i + i;
            } else if (p == 1) {
                i = ((i | m) ^ (0x3ca & i)) - (i ^ Integer.bitCount(o));
            } else {
                j = (i | o) ^ (0x1f9 & i);
            }
            i -= Integer.highestOneBit(m) ^ i;
            // The product can overflow, so this signed comparison may flip sign for large
            // operands.
            if (((o - (j - i)) + this.seed) * 0x00000359 < j) i = ((i | this.seed) ^ (i & 0x000001c6)) * j;
            k = (this.seed + j) * 189;

            // Subtraction binds tighter than XOR; the cast keeps only the low 8 bits of the
            // result.
            arr[l] = (byte) (Integer.rotateLeft(k, 20) - j ^ i);
        }
        return arr;
    }

    /**
     * Single-value mix of x with seed; j and k derive from the bit count of seed ^ x before the
     * branch adjusts i or j.
     */
    public int mixInt(int x) {
        int i = seed ^ x;
        int j = 0x3d82213 ^ Integer.bitCount(i);
        int k = i ^ j;

        int p = (j + j) * 625 & 3;
        if (p == 0) {
            i -= Integer.highestOneBit(j) ^ i;
        } else if (p == 1) {
            i -= j - x + (j - seed);
        } else {
            j = i - k + (seed + k);
        }

        int m = k + (k - i - ((k | k) ^ k & 0x1d0));
        int n = m + j ^ Integer.rotateLeft(i, seed & 0x1f) ^ j;
        // Subtraction binds tighter than XOR, so this is i ^ (rotateLeft(m, 27) - n).
        return i ^ Integer.rotateLeft(m, 27) - n;
    }

    /**
     * Returns the index of the last element whose derived value matches key, because pos is
     * overwritten on every match; returns -1 for a null or empty array or when nothing matches,
     * and never looks past index 31.
     */
    public int findIndex(int[] prim, int key) {
        int k = seed ^ key;
        int t = 64495701;
        int l = Integer.bitCount(k) ^ 0x3d82055;
        int count = (prim == null) ? 0 : Math.min(prim.length, 32);

        int pos = -1;
        for (int n = 0; n < count; n++) {
            int v = prim[n];
            // k is updated before the mode is chosen, so every element, matching or not, changes
            // the state used for later elements.
            k ^= (l + k) * 795 + (seed ^ k);

            int mode = (Integer.reverse(t) ^ t) & 3;
            if (mode == 0) {
                l += l + k;
            } else if (mode == 1) {
                l -= t - v + (Integer.bitCount(t) ^ k);
            } else if (mode == 2) {
                l ^= Integer.rotateLeft(k, l & 0x1f);
            } else if (mode == 3) {
                t -= (k >> (v & 0x1f)) + (k + v) * 389;
            } else {
                k += ((t | t) ^ t & 0x2eb) - l * t;
            }

            int w = t + (l << (seed & 0x1f) ^ ((l | l) ^ l & 0x35a));
            int z = l ^ w >> (v & 0x1f);
            l = z - ((Integer.bitCount(v) ^ k) - (w >>> (z & 0x1f)));
            t = w - (w * k ^ w << (k & 0x1f));

            // Subtraction binds tighter than XOR, so the tested value is (rotateLeft(t, 4) - l) ^
            // k; the state advances whether or not this matches.
            if ((Integer.rotateLeft(t, 4) - l ^ k) == key) {
                pos = n;
            }
        }
        return pos;
    }

    /**
     * Folds up to the first 32 longs into one long; with a null or empty array the result comes
     * from seed and the starting constants alone.
     */
    public long foldLongs(long[] prim) {
        int v = seed;
        int j = Integer.reverseBytes(v) ^ 0x3d82252;
        int t = 64496210;
        int count = (prim == null) ? 0 : Math.min(prim.length, 32);

        for (int i = 0; i < count; i++) {
            long b = prim[i];
            // fold the long into an int
            int c = (int) (b ^ b >>> 32);
            int d = t & 31;

            // j is updated four times from t and v, which stay fixed inside this loop.
            for (int k = 0; k < 4; k++) {
                j = j & 0x55 ^ (j | t) ^ t >> (v & 0x1f);
            }

            t = t & 0x93 ^ (t | v) ^ v * c;

            j = j - (v >>> d) ^ v * v + (c ^ v);
            v += t - v + ((t | v) ^ t & 0x1a0);
        }
        // The shift and the mask bind tighter than XOR: the mixed value fills the high 32 bits and
        // t fills the low 32 bits, and masking t keeps its sign extension from overwriting the
        // high half.
        return (long) (Integer.rotateLeft(t, 30) - j ^ v) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Mixes a single int with seed, running two rounds that update j and k before combining them
     * with m.
     */
    public int mixRounds(int x) {
        int i = seed ^ x;
        int j = Integer.bitCount(i) ^ 0x3d8236b;
        int v = seed;
        int k = i - (j >>> (v & 0x1f));
        int m = (0x3d8236b ^ (v ^ k)) + ((j >> (x & 0x1f)) + (j + k) * 385);

        for (int n = 2; n > 0; n--) {
            j -= k >> (seed & 0x1f);
            k -= k * k - ((k | j) ^ k & 0x3d8);
        }
        // Addition binds tighter than XOR, so this is k ^ (rotateLeft(m, 13) + ((x | j) ^ (j &
        // 0x34f) ^ j)).
        return k ^ Integer.rotateLeft(m, 13) + ((x | j) ^ j & 0x34f ^ j);
    }

    /**
     * A new MixHasher5 is created on each call to pre-mix x before seed is applied, so this result
     * also depends on that class.
     */
    public int digest(int x) {
        int i = new MixHasher5().mixScalar(x);
        int j = seed ^ i;
        int h = Integer.reverseBytes(j);
        int d = 64496533;
        int f = (h ^ 0x3d82395) - ((i | 0x3d82395) ^ 0x291);
        Integer.rotateLeft(f, f & 0x1f);

        for (int n = 0; n < 3; n++) {
            d = (d ^ Integer.highestOneBit(d)) + (j + j);
        }
        // e starts from the product of f and j, and the two rounds below feed e and f into each
        // other.
        int e = f * j + (Integer.bitCount(j) ^ j);

        for (int n = 2; n > 0; n--) {
            e -= j >>> (f & 0x1f);
            f -= (Integer.highestOneBit(e) ^ e) - (j << (j & 0x1f));
        }

        // Addition binds tighter than XOR, so the final XOR with j is applied to the whole sum.
        return Integer.rotateLeft(e, 17) + (f - ((f | e) ^ f & 0x1f8)) ^ j;
    }

    /**
     * Returns a new array of length min(p.length, 32), or an empty array for null, with each
     * output computed from state carried over from earlier iterations.
     */
    public int[] transformInts(int[] p) {
        int v = seed;
        Integer.reverseBytes(v);
        int count = (p == null) ? 0 : Math.min(p.length, 32);

        int[] q = new int[count];
        int h = 64496603;
        for (int i = 0; i < count; i++) {
            int v2 = p[i];
            int s = Integer.rotateLeft(v, v & 0x1f);

            // The sum can overflow, so which branch runs depends on wrapped signed arithmetic.
            if (h + v < 0) {
                s += this.seed ^ v;
            } else {
                h ^= h * 777;
            }

            int w = v - ((h | v) ^ h & 0x27e);
            int j = ((this.seed | w) ^ w & 0x366) - (w ^ h);
            int g = s - (s + j) * 515;
            if (g * j != 9) {
                g -= (Integer.reverse(g) ^ j) + ((h | j) ^ h & 0x120);
            } else {
                h -= (Integer.bitCount(g) ^ g) - (g + 1);
            }

            v = j - (g >> (this.seed & 0x1f));
            // Addition binds tighter than XOR, so this is v ^ (rotateLeft(h, 2) + g).
            q[i] = v ^ Integer.rotateLeft(h, 2) + g;
        }
        return q;
    }

    /**
     * Copies input into a new insertion-ordered map, turning each key into prefix + key + hex
     * suffix and each value into a string; a null map gives an empty map and a null prefix becomes
     * an empty string.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int v = seed;
        int j = Integer.bitCount(v) ^ 0x3d821d9;
        int k = 64496089;

        Map<String, String> m = new LinkedHashMap<>();
        if (input == null) return m;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into the text "null" rather than throwing; the same
            // applies to values below.
            String key = String.valueOf(e.getKey());
            int g = k ^ k * v;
            int n = 3;
            // The do-while body runs exactly three times, for n = 3, 2 and 1.
            do {
                if ((Integer.highestOneBit(j) ^ v) < n) {
                    g ^= (g + v) * 231;
                } else {
                    j -= (g + j) * 731;
                }
            } while (--n > 0);

            k = g ^ j + g + (g ^ v);
            int w = v - k * k;
            if (j - k != 23) {
                v = w - (j - w + (Integer.highestOneBit(this.seed) ^ j));
                int s = j & 0x1f;
                k -= Integer.rotateRight(v, s) - Integer.rotateLeft(v, s);
            } else {
                v = k >> (w & 0x1f) ^ k << (j & 0x1f);
            }
            // toHexString gives 1 to 8 lowercase digits without leading zeros, and negative
            // numbers appear as two's complement (for example -1 becomes "ffffffff"); if two
            // entries end up with the same new key, the later value replaces the earlier one.
            m.put(prefix + key + Integer.toHexString(Integer.rotateLeft(k, 10) ^ v ^ j), String.valueOf(e.getValue()));
        }
        return m;
    }

    /**
     * Produces one character per input character for the first 64 characters, so the output length
     * is min(p.length(), 64); a null string gives an empty result.
     */
    public String hashString(String p) {
        int v = seed;
        int j = Integer.reverse(v) ^ 0x3d82248;
        int h = 64496200;

        p = (p == null) ? "" : p;
        int g = Math.min(p.length(), 64);

        StringBuilder b = new StringBuilder();
        for (int i = 0; i < g; i++) {
            // walks the string from the end
            char u = p.charAt(g - 1 - i);
            int w = v + (j + u + (h + h));
            int n = 2;
            // Runs twice, for n = 2 and 1.
            do {
                j ^= (h | u) ^ h & 0x18a;
                h -= w * w;
            } while (--n > 0);

            int x = this.seed ^ j;
            int s = h & 0x1f;
            int y = j + (x - Integer.rotateRight(h, s));
            int z = w ^ (u ^ y);
            j = y ^ Integer.rotateRight(z, s);
            v = z - (j - this.seed);
            for (int k = 0; k < 4; k++) {
                h ^= v * v;
            }
            // printable character in the range 32..95
            b.append((char) (((Integer.rotateLeft(h, 16) + j ^ v) & 0x3f) + 32));
        }

        return b.toString();
    }

    /**
     * Counts the first 32 strings under derived keys made of the trimmed string plus a hex suffix
     * of one or two digits; the map keeps keys in order of first appearance, and a null element is
     * counted under an empty string plus suffix.
     */
    public Map<String, Integer> countStrings(String[] p) {
        int v = seed;
        int h = Integer.reverseBytes(v) ^ 0x3d82212;
        int g = (p == null) ? 0 : Math.min(p.length, 32);

        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < g; i++) {
            String s = p[i];
            // The string's hash is used only as a shift distance below, so just its low five bits
            // matter.
            int r = (s == null) ? 0 : s.hashCode();
            for (int n = 2; n > 0; n--) {
                int o = h | v;
                int rot;
                if ((h & 0xbe ^ o) > h) {
                    v = (this.seed + h) * 701;
                    rot = Integer.rotateRight(h, 18);
                } else {
                    rot = o ^ h & 0x3ba;
                }
                v ^= rot;
            }
            v = (64496146 >> (r & 0x1f)) + h * h - (h + 64496146 - (h - this.seed));

            String k = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(64496146, 2) - h ^ v) & 0x1f);
            // The first time a key is seen it gets 1; each repeat stores the previous count plus
            // one.
            Integer m2 = m.get(k);
            int c = 1;
            if (m2 != null) {
                c = 1 + m2.intValue();
            }

            m.put(k, c);
        }
        return m;
    }

    /**
     * Mixes two ints with seed; one signed comparison chooses whether m and k or only i are
     * adjusted before the final combination.
     */
    public int combine(int x, int y) {
        int m = y ^ x ^ seed;
        int r = Integer.reverse(m);
        int i = 64495643;
        int k = r ^ 0x3d8201b;

        // m - x can overflow, so this is a comparison of wrapped signed values.
        if (m - x > 26) {
            m += r;
            k = k & 0x9d ^ (k | k);
        } else {
            i = 64495643 - ((m + k) * 327 - m * x);
        }

        // Addition binds tighter than XOR, so the rotated expression plus (m + m) * 835 is XORed
        // with m.
        return m ^ Integer.rotateLeft(i - (((seed | i) ^ i & 0x2e8) - (Integer.bitCount(x) ^ k))
                - (Integer.rotateRight(k, m & 0x1f) + Integer.rotateRight(m, seed & 0x1f)), 9) + (m + m) * 835;
    }

    /**
     * Cuts the first 64 characters into consecutive chunks, closing a chunk when bit 2 of the
     * mixed state is zero; joining the chunks gives back those characters, and each chunk holds at
     * least one character because a character is appended before the test.
     */
    public List<String> splitChunks(String p) {
        int v = seed;
        int h = Integer.reverse(v) ^ 0x3d8223b;
        int g = 64496187;

        p = (p == null) ? "" : p;
        int g2 = Math.min(p.length(), 64);

        List<String> res = new ArrayList<>();
        StringBuilder b = new StringBuilder();

        for (int i1 = 0; i1 < g2; i1++) {
            int[] a = new int[3];
            char u = p.charAt(i1);
            int j = v ^ (Integer.rotateLeft(g, v & 0x1f) ^ (Integer.lowestOneBit(v) ^ g));
            a[0] = h - g;
            a[1] = h - j;
            a[2] = g + u;

            // Applies three shifts of j, one for each of a[0], a[1] and a[2].
            for (int i = 0; i < 3; i++) {
                j += j >> (a[i] & 31);
            }
            int x = j ^ ((j + j) * 763 ^ h * h);
            int y = x + g * x;
            int f;

            if (((y | u) ^ y & 0x1cb) > u) {
                g = g >>> (seed & 0x1f) ^ ((h | h) ^ h & 0x15b) ^ g;
                f = h >>> (u & 0x1f);
            } else {
                f = y ^ ((y | g) ^ y & 0xe6 ^ y >>> (seed & 0x1f));
            }

            h -= f;
            v = f - (seed * h ^ (h + u) * 865);
            b.append(u);
            if (((Integer.rotateLeft(g, 18) ^ v ^ h) & 4) == 0) {
                res.add(b.toString());
                b = new StringBuilder();
            }
        }
        // Adds the unfinished last chunk; the length check keeps an empty string out of the list,
        // and a null or empty input gives an empty list.
        if (b.length() > 0) res.add(b.toString());
        return res;
    }

    /**
     * Splits the first 64 characters the same way as splitChunks but closes a chunk when bit 0 of
     * the state is zero, and returns an array.
     */
    public String[] splitWords(String p) {
        int v = seed;
        int h = Integer.bitCount(v) ^ 0x3d8203c;
        int g = 64495676;

        p = (p == null) ? "" : p;
        int g2 = Math.min(p.length(), 64);

        List<String> t1 = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i1 = 0; i1 < g2; i1++) {
            char u = p.charAt(i1);

            g += (g + g) * 931;
            int w = v + (v + h) * 515;
            int f = h ^ (g ^ g);

            // Two low bits choose one of four updates to w, g or f.
            int mode = (w ^ f) & 3;
            if (mode == 0) {
                w = (f | g) ^ f & 0x84;
            } else if (mode == 1) {
                g += ((w | w) ^ w & 0x315) - (g >> (f & 0x1f));
            } else if (mode == 2) {
                f ^= f * f + seed * g;
            } else {
                g = (w | w) ^ w & 0x206;
            }

            h = f ^ seed * w - (Integer.highestOneBit(f) ^ f);
            // Runs four rounds, each changing either h or g depending on a comparison against g.
            for (int n = 4; n > 0; n--) {
                if (((g | h) ^ g & 0x34d) > g) {
                    h += g - w;
                } else {
                    g += (seed + g) * 663;
                }
            }
            v = w + (Integer.rotateRight(h, u & 0x1f) ^ (w ^ g));

            b.append(u);
            if (((Integer.rotateLeft(g, 4) + h ^ v) & 1) == 0) {
                t1.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) t1.add(b.toString());
        // Passing an array of exactly the list's size lets toArray fill and return that same
        // array.
        String[] t2 = new String[t1.size()];
        return t1.toArray(t2);
    }

    /**
     * Returns a new array of length min(p.length, 32), each entry mixed from the element and state
     * carried over from earlier elements.
     */
    public int[] mixArray(int[] p) {
        int v = seed;
        int h = 0x3d8228a ^ Integer.reverseBytes(v);
        int g = (p == null) ? 0 : Math.min(p.length, 32);

        int[] q = new int[g];
        for (int i = 0; i < g; i++) {
            int r = p[i];
            int rot = Integer.rotateRight(h, r & 0x1f);
            v += (Integer.reverseBytes(rot) ^ rot) + (h + h);
            int k = rot - (h - seed + r * h);
            // h absorbs v and k here, so every element's result depends on all earlier elements.
            h -= v * k + Integer.rotateRight(h, k & 0x1f);

            for (int n = 1; n > 0; n--) {
                if ((h ^ h) <= h) {
                    h += (k + k) * 385 - (k >> (seed & 0x1f));
                } else {
                    k = Integer.rotateLeft(h, k & 0x1f) ^ (h + k) * 95;
                }
            }

            for (int n = 0; n < 4; n++) {
                Integer.bitCount(v);
                k = Integer.lowestOneBit(h) ^ h;
            }
            // Addition binds tighter than XOR, so this is (rotateLeft(k, 2) + h) ^ v.
            q[i] = Integer.rotateLeft(k, 2) + h ^ v;
        }
        return q;
    }

    /**
     * Assigns each of the first 32 elements to one of nine buckets and stores r ^ j, not the raw
     * element; only buckets that receive an element appear, in the order they were first used.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] p) {
        int v = seed;
        int j = Integer.reverseBytes(v) ^ 0x3d820bb;
        int h = 64495803;

        int g1 = (p == null) ? 0 : Math.min(p.length, 32);

        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < g1; i++) {
            int r = p[i];
            int w = h + (Integer.lowestOneBit(j) ^ v);

            // Runs twice, but v's value after the loop depends only on the final pass because each
            // pass recomputes it from w and r.
            for (int n = 2; n > 0; n--) {
                int rot = Integer.rotateRight(w, r & 0x1f);
                v = rot - (w - rot);
            }

            int x = v + seed * w;
            for (int n = 0; n < 3; n++) {
                x -= w >> (seed & 0x1f) ^ j - j;
                j = j + w + Integer.rotateLeft(w, w & 0x1f);
            }
            int s = seed;
            h = w + w - (j + s ^ (x + s) * 313);
            v = x - ((s | j) ^ j & 0x3af);

            // bucket index in 0..8
            int k = ((Integer.rotateLeft(h, 18) + j ^ v) & 0x7fffffff) % 9;
            List<Integer> l = m.get(k);
            // Creates a bucket's list the first time that bucket is chosen.
            if (l == null) {
                l = new ArrayList<>();
                m.put(k, l);
            }
            l.add(r ^ j);
        }
        return m;
    }

    /**
     * Mixes one int with seed; x goes through four subtract rounds before being combined with the
     * bit count of p and with y.
     */
    public int mixBits(int p) {
        int x = seed ^ p;
        int y = (Integer.reverseBytes(x) ^ 0x3d82351) + Integer.rotateRight(x, x & 0x1f);

        for (int n = 4; n > 0; n--) {
            x -= x ^ 0x3d82351 ^ (Integer.lowestOneBit(seed) ^ 0x3d82351);
        }

        int m = x ^ (Integer.bitCount(p) ^ 0x3d82351 ^ (y + y) * 465);
        int z = y ^ y - seed + (p + m);

        // Addition binds tighter than XOR, so this is m ^ (rotateLeft(constant, 12) + z).
        return m ^ Integer.rotateLeft(64496465, 12) + z;
    }

    /**
     * The parameter seed is XORed with the field seed, and the first 64 characters are read from
     * the end backwards; a null string is treated as empty.
     */
    public int hashText(String p, int seed) {
        int v = seed ^ this.seed;
        int j = Integer.bitCount(v) ^ 0x3d82368;
        int h = 64496488;

        p = (p == null) ? "" : p;
        int g = Math.min(p.length(), 64);

        for (int i = 0; i < g; i++) {
            char u = p.charAt(g - 1 - i);
            v = (v + v) * 0x00000107;
            j = (this.seed + v) - (j ^ this.seed);
            // reverseBytes moves the character into the top byte; for example 'A' (0x41) becomes
            // 0x41000000.
            h += Integer.reverseBytes(u) ^ v;

            for (int n = 4; n > 0; n--) {
                // The product can overflow, so the branch depends on the wrapped signed value;
                // each round runs one of two updates on h.
                if ((v + v) * 0x00000183 > 24) {
                    h = h * j + Integer.rotateLeft(h, j & 31);
                }
                else {
                    h -= j * j + ((v | (n - 1)) ^ (v & 0x00000296));
                }
            }
        }
        return Integer.rotateLeft(h, 2) - j ^ v;
    }

    /**
     * Folds at most 16 rows and 16 values per row into one long; null rows are skipped and rows
     * may differ in length.
     */
    public long foldMatrix(int[][] p) {
        int v = seed;
        int j = Integer.reverse(v) ^ 0x3d820dc;
        int h = 64495836;

        int g = (p == null) ? 0 : Math.min(p.length, 16);
        int g1, g2;

        for (int i = 0; i < g; i++) {
            int[] r = p[i];
            if (null == r) continue;
            g1 = Math.min(r.length, 16);

            for (int i1 = 0; i1 < g1; i1++) {
                g2 = p[i][i1];
                int w = v + (v << (v & 0x1f));
                j = (w + g2) * 257;
                int x = h - (j >> (h & 0x1f) ^ h * g2);

                // Two bits of j + seed pick the case; the default handles the value 3.
                switch ((j + seed) & 3) {
                    case 0:
                        j -= Integer.rotateLeft(w, j & 0x1f) + (j >> (g2 & 0x1f));
                        break;
                    case 1:
                        x += w ^ w;
                        break;
                    case 2:
                        j = w * w;
                        break;
                    default:
                        w = x ^ seed;
                        break;
                }
                v = w + (((j | seed) ^ j & 0x23b) - (x - g2));
                h = x + (seed + v);
            }
        }
        // The high 32 bits carry the mixed value and the low 32 bits carry h, masked so its sign
        // does not spill into the high half.
        return (long) (Integer.rotateLeft(h, 10) + j ^ v) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Returns a new array of length min(p.length, 32), each entry built from state that carries
     * across elements.
     */
    public int[] churnInts(int[] p) {
        int v = seed;
        int j = Integer.reverseBytes(v) ^ 0x3d82358;
        int h = 64496472;
        int count = (p == null) ? 0 : Math.min(p.length, 32);

        int[] q = new int[count];
        for (int i = 0; i < count; i++) {
            int r = p[i];
            h ^= (Integer.bitCount(v) ^ v) + Integer.rotateLeft(j, r & 0x1f);
            int w = j + (v * r - seed * j);
            j = w + (Integer.rotateLeft(w, w & 0x1f) - (w + w));
            v -= j + r + (h ^ j);
            // The unsigned shift result is compared as a signed int against j.
            if (v >>> (v & 0x1f) <= j) {
                v -= h + r - j * seed;
                j = (v | r) ^ v & 0x3b9;
            } else {
                h = h >> (h & 0x1f) ^ j - v;
            }
            int n = 3;
            // Runs three times, for n = 3, 2 and 1.
            do {
                v = v ^ (Integer.reverse(v) ^ v) + (j + v) * 499 ^ (Integer.rotateLeft(h, h & 0x1f) ^ (h + h) * 963);
            } while (--n > 0);
            q[i] = Integer.rotateLeft(h, 15) ^ v ^ j;
        }
        return q;
    }

    /**
     * Mixes two ints with seed; the low two bits of the bit count of x ^ y ^ seed choose how t or
     * m is adjusted first.
     */
    public int mixPair(int x, int y) {
        int m = y ^ x ^ seed;
        int bits = Integer.bitCount(m);
        int t = 64496412;
        int k = bits ^ 0x3d8231c;
        int mode = bits & 3;

        if (mode == 0) {
            int d = m * x;
            t = 64496412 + d;
        } else if (mode == 1) {
            int d = Integer.rotateLeft(k, seed & 0x1f) ^ 64496412 - seed;
            t = 64496412 + d;
        } else if (mode == 2) {
            m -= Integer.reverse(x) ^ m;
        } else if (mode == 3) {
            m += Integer.rotateRight(k, k & 0x1f) + (k - k);
        } else {
            t = Integer.rotateRight(k, k & 0x1f) - (k ^ x);
        }

        int e = m ^ Integer.rotateRight(t, m & 0x1f);
        int f = t + (x * e ^ ((k | k) ^ k & 0x1db));
        int g = (f | f) ^ f & 0x375 ^ e;
        // Runs twice, for n = 2 and 1, choosing its update from a comparison against 27.
        int n = 2;
        do {
            if (((f | k) ^ f & 0x1a6) > 27) {
                g += (g + f) * 681 + (seed + k) * 541;
            } else {
                g -= ((g | k) ^ g & 0x22a) - (Integer.highestOneBit(k) ^ g);
            }
        } while (--n > 0);
        return g ^ Integer.rotateLeft(f, 10) - k;
    }

    /**
     * Folds up to the first 32 longs in order into one long; each long is first reduced to an int
     * by XORing its two halves.
     */
    public long accumulateLongs(long[] p) {
        int v = seed;
        int j = Integer.reverseBytes(v) ^ 0x3d8219f;
        int h = 64496031;
        int count = (p == null) ? 0 : Math.min(p.length, 32);

        for (int i = 0; i < count; i++) {
            long l = p[i];
            int c = (int) (l ^ l >>> 32);
            int w = v + (j + h + ((v | h) ^ v & 0x26e));
            h ^= j - h;
            int s = seed;
            v = w + (h + s) * 753 + ((h + c) * 601 + (h + s) * 665);
            if (j >> (j & 0x1f) != v) {
                int t = j - ((v | v) ^ v & 0x245);
                j = t + ((Integer.highestOneBit(v) ^ t) - (t - seed));
            } else {
                h += s + h;
            }
            for (int k = 0; k < 4; k++) {
                // Each of the four rounds adds h + c when the shifted v equals h, and otherwise a
                // term built from v, k and the bit count of h.
                h += v >> (j & 0x1f) == h ? h + c : v + k - (Integer.bitCount(h) ^ v);
            }
            j += (seed + j) * 439;
        }
        // Packs the mixed value into the high 32 bits and h into the low 32 bits.
        return (long) (Integer.rotateLeft(h, 22) ^ v ^ j) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Reads the first 64 characters forwards, mixing each one with key, seed and the running
     * state; a null string is treated as empty.
     */
    public int hashChars(String p, int key) {
        int k = key ^ seed;
        int j = Integer.reverseBytes(k) ^ 0x3d8216b;
        int t = 64495979;

        p = (p == null) ? "" : p;
        int g = Math.min(p.length(), 64);

        for (int i = 0; i < g; i++) {
            char u = p.charAt(i);
            j ^= j + u;
            for (int n = 0; n < 3; n++) {
                int s = seed;
                k -= j + s + ((s | j) ^ j & 0xce);
            }
            // Two low bits of k * t choose the update; values 2 and 3 both add j to t.
            int mode = k * t & 3;
            if (mode == 0) {
                t += ((t | u) ^ t & 0xe) - Integer.rotateRight(k, u & 0x1f);
            } else if (mode == 1) {
                k = seed ^ t;
            } else {
                t += j;
            }
            k ^= k * k - Integer.rotateRight(k, k & 0x1f);
            t ^= k >> (t & 0x1f);
        }
        return Integer.rotateLeft(t, 4) + j ^ k;
    }

    /**
     * Returns a new array of length min(p.length, 32), with each entry built from the element and
     * state from earlier entries.
     */
    public int[] rotateInts(int[] p) {
        int v = seed;
        int j = Integer.bitCount(v) ^ 0x3d82025;
        int h = 64495653;
        int count = (p == null) ? 0 : Math.min(p.length, 32);

        int[] q = new int[count];
        for (int i = 0; i < count; i++) {
            int r = p[i];
            int w = Integer.reverse(Integer.rotateLeft(j, seed & 0x1f) - Integer.rotateLeft(v, r & 0x1f)) ^ v;
            h ^= r + v ^ Integer.rotateLeft(v, w & 0x1f);
            int s = seed;
            // v * s can overflow, so the choice between the two terms depends on the wrapped
            // product.
            j = w + (v * s < 1 ? s + v + h * h : (v + v) * 61);
            q[i] = Integer.rotateLeft(h, 3) ^ v ^ j;
        }
        return q;
    }

    /**
     * Processes the first 32 elements from last to first; for example, with 40 elements it reads
     * indices 31 down to 0.
     */
    public long foldLongsReversed(long[] p) {
        int v = seed;
        int j = Integer.reverse(v) ^ 0x3d82163;
        int h = 64495971;
        int count = (p == null) ? 0 : Math.min(p.length, 32);

        for (int i = 0; i < count; i++) {
            long l = p[count - 1 - i];
            int c = (int) (l ^ l >>> 32);
            int w = v + (j * c - ((seed | h) ^ h & 0x30a));
            // Subtraction binds tighter than the mask, so the mode comes from two bits of h - c.
            int mode = h - c & 3;
            if (mode == 0) {
                w -= Integer.rotateLeft(w, h & 0x1f) ^ seed * w;
            } else if (mode == 1) {
                Integer.rotateRight(w, h & 0x1f);
            }
            j = Integer.rotateRight(h, h & 0x1f) - (w >>> (w & 0x1f));
            h -= (j | c) ^ j & 0x87 ^ (h ^ c);
            v = w + ((Integer.bitCount(h) ^ h) - c * j);
        }
        // Packs the mixed value into the high 32 bits and h into the low 32 bits.
        return (long) (Integer.rotateLeft(h, 25) ^ v ^ j) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Same scheme as euclidMix with different pre-mixing: the gcd of two positive longs built from
     * x, y and the mixed state, XORed with e, h and k.
     */
    public long gcdMix(int x, int y) {
        int m = x ^ y ^ seed;
        int h = 64495732;
        int k = Integer.bitCount(m) ^ 0x3d82074;
        int w = m - (64495732 - seed ^ m * 64495732);
        int d = w - ((w | x) ^ w & 0x2ea);
        // The loop variable n takes 2, 1 and 0 and is also used as data in the update of k.
        for (int n = 2; n >= 0; n--) {
            h ^= (k >>> (seed & 0x1f)) - (h + h);
            k += k - n + k * n;
        }
        int e = d - h * x;
        // As in euclidMix, widening before abs handles Integer.MIN_VALUE, and adding the masked
        // byte plus 1 keeps both operands at least 1.
        long a1 = Math.abs((long) x) + (e & 0xff) + 1L;
        long b1 = Math.abs((long) y) + (h & 0xff) + 1L;
        // Euclid's algorithm on a1 and b1
        while (true) {
            long r = a1;
            a1 = b1;
            if (a1 == 0L) {
                // The int expression e ^ (rotateLeft(h, 15) - k) is sign-extended to long before
                // the XOR with the gcd.
                return r ^ (e ^ Integer.rotateLeft(h, 15) - k);
            }
            b1 = r % a1;
        }
    }

    /**
     * Returns a new array of length min(p.length, 32); h is rotated by two state-derived amounts
     * before each element is mixed in.
     */
    public int[] blendInts(int[] p) {
        int v = seed;
        int j = Integer.reverse(v) ^ 0x3d8205e;
        int h = 64495710;
        int count = (p == null) ? 0 : Math.min(p.length, 32);

        int[] q = new int[count];
        for (int i = 0; i < count; i++) {
            int r = p[i];
            int[] shifts = {j + v, v * j};
            for (int k = 0; k < 2; k++) {
                h = Integer.rotateLeft(h, shifts[k] & 0x1f);
            }
            // True when doubling j does not go below j: j = 5 gives 10 >= 5, j = -5 gives -10 <
            // -5, and j = 2^30 wraps to Integer.MIN_VALUE and fails.
            if (j + j >= j) {
                v -= j * j - (seed ^ h);
                j = h * r;
            } else {
                h ^= j * h;
            }
            j += Integer.reverseBytes(v) ^ h;
            v -= h >> (h & 0x1f) ^ h + j;
            // h - (h - v) equals v even with wraparound, so h takes v's value here.
            h -= h - v;
            q[i] = Integer.rotateLeft(h, 26) + j ^ v;
        }
        return q;
    }

    /**
     * Mixes two ints with seed; a comparison of e - seed with x picks how h and e start before
     * three rounds on h.
     */
    public int combineRounds(int x, int y) {
        int m = y ^ x ^ seed;
        int k = Integer.reverse(m) ^ 0x3d82065;
        int f = (64495717 + m) * 601 ^ (Integer.reverseBytes(m) ^ m);
        int e = m - (Integer.bitCount(m) ^ k);
        int g = f ^ f - k;
        int s = seed;
        int h;
        if (e - s != x) {
            h = g - (k ^ s);
            e ^= e - s ^ k * e;
        } else {
            h = k + e + (e - k);
        }
        int d = k - (x + e) * 217;
        for (int n = 0; n < 3; n++) {
            // The threshold n grows from 0 to 2 over the three rounds, so the same d and e can
            // take different branches in different rounds.
            if (d - e < n) {
                h -= seed + h;
            } else {
                h ^= e * d - ((e | d) ^ e & 0x1f0);
            }
        }
        return Integer.rotateLeft(h, 7) + d ^ e;
    }

    /**
     * Folds the first 32 longs from last to first, with the mixed h and v ending up in the high 32
     * bits of the result.
     */
    public long reduceLongsReversed(long[] p) {
        int v = seed;
        int h = Integer.bitCount(v) ^ 0x3d820a2;
        int count = (p == null) ? 0 : Math.min(p.length, 32);

        for (int i = 0; i < count; i++) {
            long l = p[count - 1 - i];
            int c = (int) (l ^ l >>> 32);
            Integer.rotateRight(h, c & 0x1f);
            for (int k = 0; k < 3; k++) {
                h ^= v * h;
            }
            int d = h - (v + v) * 611;
            int e = d ^ (d * d ^ (d + d) * 73);
            int f = v ^ (e ^ v);
            h = e + 16123944;
            v = f - (c + f - (64495778 + f) * 231);
        }
        return (long) (Integer.rotateLeft(64495778, 29) + h ^ v) << 32 ^ 64495778 & 0xffffffffL;
    }

    /**
     * Spreads the first 64 characters over 15 counters; each character adds between 1 and 4 to one
     * counter, so for n characters the counters sum to between n and 4n, and a null or empty
     * string gives all zeros.
     */
    public int[] bucketHistogram(String p) {
        int v = seed;
        int j = Integer.reverseBytes(v) ^ 0x3d820a7;
        int h = 64495783;

        p = (p == null) ? "" : p;
        int g = Math.min(p.length(), 64);

        int[] counts = new int[15];
        for (int i = 0; i < g; i++) {
            char u = p.charAt(i);
            int s = v & 0x1f;
            int rot = Integer.rotateRight(j, s);
            int d = v - (Integer.rotateLeft(v, s) ^ rot);
            h += d - u;
            if (j >> (j & 0x1f) < d) {
                int w = (seed + j) * 191;
                int z = j * d;
                h = w + z;
                d -= z;
            } else {
                j += Integer.rotateRight(j, u & 0x1f);
            }
            int mode = (d ^ d) & 3;
            if (mode == 0) {
                d = (seed + d) * 759 - (d >> (u & 0x1f));
            } else if (mode == 1) {
                int s2 = seed;
                j += s2 + h ^ (j ^ s2);
            } else if (mode == 2) {
                h ^= Integer.rotateLeft(d, u & 0x1f) - (d >>> (d & 0x1f));
            } else {
                j = j + j ^ Integer.rotateLeft(d, j & 0x1f);
            }
            v = d - (d ^ j);
            j -= seed ^ j;
            // Clearing the sign bit before % 15 keeps the index in 0..14; the amount added is (j &
            // 3) + 1.
            counts[((Integer.rotateLeft(h, 3) + j ^ v) & 0x7fffffff) % 15] += (j & 3) + 1;
        }
        return counts;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed string plus a hex suffix of one
     * or two digits, keeping keys in order of first appearance; null elements count under an empty
     * string plus suffix.
     */
    public Map<String, Integer> tallyStrings(String[] p) {
        int v = seed;
        int j = Integer.bitCount(v) ^ 0x3d82268;
        int h = 64496232;
        int count = (p == null) ? 0 : Math.min(p.length, 32);

        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String s = p[i];
            int r = (s == null) ? 0 : s.hashCode();
            int s1 = seed;
            int w = v ^ (Integer.rotateRight(v, s1 & 0x1f) ^ v - s1);
            int mode = (h ^ h) & 3;
            int c = 1;
            if (mode == 0) {
                v = w - (h + h + Integer.rotateRight(h, r & 0x1f));
            } else if (mode == 1) {
                v = j >>> (seed & 0x1f);
            } else if (mode == 2) {
                v = w ^ h;
            } else {
                v = w ^ ((h | h) ^ h & 0x167);
            }
            Integer.rotateLeft(v, v & 0x1f);
            Integer.rotateRight(v, j & 0x1f);
            // Runs four rounds of updates to h, with v and j held fixed.
            for (int k = 0; k < 4; k++) {
                h += (h + v) * 481 ^ (j ^ v);
            }
            int d = j - (h << (r & 0x1f)) - ((Integer.lowestOneBit(h) ^ v) + ((v | v) ^ v & 0x1f7));
            int s2 = seed;
            j = d + ((d + s2) * 235 + (s2 + v) * 895);

            // The masked value is 0..31, so the suffix is one or two lowercase hex digits.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h, 11) - j ^ v) & 0x1f);
            Integer prev = m.get(key);
            if (prev != null) {
                c = 1 + prev.intValue();
            }
            m.put(key, c);
        }
        return m;
    }

    /**
     * Mixes one int with seed through three rounds that update m or k, then combines m with
     * rotations of a constant.
     */
    public int twistInt(int x) {
        int m = seed ^ x;
        int k = (Integer.reverse(m) ^ 0x3d8219f) - 64496031 + (x + m) * 841;
        int n = 3;
        // Runs three times, for n = 3, 2 and 1.
        do {
            if (((0x3d8219f | m) ^ 0x181) == 64496031) {
                m = k - m ^ m - k;
            } else {
                k = seed ^ 0x3d8219f;
            }
        } while (--n > 0);
        int d = Integer.rotateLeft(64496031, seed & 0x1f) + Integer.rotateLeft(m, k & 0x1f);
        // Addition binds tighter than XOR, so this is m ^ (rotateLeft(m, d & 31) + (d - seed)) ^
        // (rotateLeft(constant, 17) + d).
        return m ^ Integer.rotateLeft(m, d & 0x1f) + (d - seed) ^ Integer.rotateLeft(64496031, 17) + d;
    }

}
