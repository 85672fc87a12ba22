/*
 * Collects independent mixing routines that turn ints, longs, doubles, bytes, strings, int arrays,
 * matrices, string maps and token arrays into ints, longs, printable strings, byte or number
 * arrays, chunk lists and bucket maps, all driven by the instance seed. Every method copies the
 * seed into local state words, runs a fixed number of shift, rotate, add and XOR rounds over a
 * bounded prefix of its input, and packs the final state into its result. The seed is the only
 * shared state: methods read it and none writes it, so one instance gives the same output for the
 * same input, and methods may be called in any order. Null arrays, strings, maps and token arrays
 * are treated as empty, and inputs are cut to 32 elements, 64 characters or 16 by 16 cells. Two
 * methods first pass their argument through SeedHasher or IntHasher and mix that helper's result
 * instead.
 */
package app.hash80;

import hashing19.SeedHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash74.IntHasher;

/**
 * Deterministic mixing functions over ints, longs, bytes, strings and collections,
 * all keyed by a fixed seed. Inputs are truncated to a small bounded length.
 */
public final class Mixer {
    /**
     * Read by every method at call time and written by none of them; because the field is public
     * and not final, assigning it changes all later results of this instance.
     */
    public int seed;
    public final long salt;
    public final long baseKey;

    /**
     * Sets the seed to one constant, so two freshly built instances return identical results until
     * someone reassigns seed.
     */
    public Mixer() {
        this.seed = 125964;
        this.salt = 382445491L;
        baseKey = 154_984_199L;
    }

    /** Returns the last index whose running checksum equals the target, or -1. */
    public int indexOfChecksum(int[] values, int targetChecksum) {
        // The target is folded into the starting state, so the checksum computed at a given index
        // depends on which target is being searched for; h, h2 and h3 then carry across
        // iterations, which makes the value at index i depend on all of values[0..i].
        int h = this.seed ^ targetChecksum;
        int h2 = 382446125;
        int h3 = Integer.reverse(h) ^ 0x16cbaa2d;
        // Only the first 32 entries are scanned; a null or empty array gives zero iterations and
        // the method returns -1.
        int n3 = values == null ? 0 : Math.min(values.length, 32);
        int foundIndex = -1;
        for (int i = 0; i < n3; ++i) {
            int x = values[i];
            int d = h - Integer.rotateRight(h3, h3 & 0x1F);
            h3 ^= (x + h3) * 139;
            h2 = h2 - (h3 * d - ((this.seed | h2) ^ h2 & 0x62)) + ((h3 + d) * 225 + (h3 + h3));
            int n = Integer.rotateLeft(d, h2 & 0x1F);
            h = n + (n + n) + h3 - ((this.seed | h2) ^ h2 & 0x18c);
            // Four rounds, each either resetting h from h2 and h3 or folding h + h2 into h3,
            // chosen by comparing a mix of h3's bit count and h with h2.
            for (int k = 4; k > 0; --k) {
                if ((Integer.bitCount(h3) ^ h) < h2) {
                    h = h2 + h3;
                    continue;
                }
                h3 ^= h + h2;
            }
            // There is no early return: a later equal checksum overwrites foundIndex, so the last
            // matching index among the first 32 wins.
            if ((Integer.rotateLeft(h2, 16) ^ h ^ h3) != targetChecksum) continue;
            foundIndex = i;
        }
        return foundIndex;
    }

    /**
     * Produces one long per kept value (at most 32). out[i] is a running accumulator from which
     * each step subtracts a fresh packed word, so the word for step i is out[i-1] - out[i], out[i]
     * depends only on values[0..i], and appending values never changes earlier entries.
     */
    public long[] scrambleToLongs(int[] values) {
        int h = this.seed;
        int t = 382445980;
        int s = Integer.reverse(h) ^ 0x16cba99c;
        int n2 = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n2];
        long acc = 0;
        for (int i = 0; i < n2; ++i) {
            int v = values[i];
            int m = (h + s) * 39 ^ (Integer.bitCount(h) ^ h);
            // Java uses only the low five bits of an int shift distance, so the explicit 0x1F
            // masks here and throughout the class do not change any result.
            int g = (m >> (this.seed & 0x1F)) + (t << (m & 0x1F));
            for (int r = 0; r < 2; ++r) {
                if (t >>> (t & 0x1F) == t) {
                    g -= (t + t) * 783;
                } else {
                    g += Integer.highestOneBit(g) ^ s ^ Integer.rotateLeft(g, g & 0x1F);
                }
            }
            t ^= Integer.reverse(t) ^ t ^ (this.seed + s) * 95;
            // The element reaches the state only here, as a shift distance, so only its low five
            // bits matter: at the same position with the same earlier inputs, 3 and 35 give
            // identical outputs.
            int d = g - (g << (v & 0x1F));
            h = (s | d) ^ s & 0x343 ^ (d + s) * 151;
            // Precedence groups the right side as ((long)(rotateLeft(t, 28) ^ h ^ s) << 32) ^ (t &
            // 0xFFFFFFFFL): the mixed word fills the upper half and t, zero-extended, fills the
            // lower half, so t = -1 contributes 0x00000000FFFFFFFF rather than all ones.
            acc -= (long) (Integer.rotateLeft(t, 28) ^ h ^ s) << 32 ^ t & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Reads at most the first 64 characters, last to first, and emits one character per input
     * character, so the result is as long as the truncated input and a null or empty input gives
     * an empty string.
     */
    public String scrambleString(String s) {
        int h = this.seed;
        Integer.reverseBytes(h);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int t = 382446040;
        for (int i = 0; i < n; ++i) {
            // n - 1 - i walks the kept prefix backwards: for "abc", i = 0, 1, 2 reads 'c', 'b',
            // 'a'.
            char c = s.charAt(n - 1 - i);
            int u = t - ((this.seed | t) ^ t & 0x3d8);
            int w = ((h | h) ^ h & 0x2b4) + Integer.rotateLeft(u, u & 0x1F);
            for (int r = 0; r < 2; ++r) {
                w += (w | u) ^ w & 0x2d9;
            }
            t = u ^ (u >>> (w & 0x1F) ^ u * u);
            // The running state t, u, w is updated without reference to c, so each character
            // affects only its own output position, and only through its low five bits as a
            // rotation distance.
            int hs = Integer.rotateRight(w, c & 0x1F);
            // Precedence makes this h ^ (rotateLeft(t, 31) + hs); masking with 63 and adding 32
            // puts every output character in 32..95, the printable ASCII run from space to
            // underscore.
            sb.append((char) (((h ^ Integer.rotateLeft(t, 31) + hs) & 63) + 32));
        }
        return sb.toString();
    }

    /** Mixes up to 16x16 entries of a jagged array, each row read backwards. */
    public long checksum2d(int[][] m) {
        int h = this.seed;
        int t = 382445710;
        int s = Integer.bitCount(h) ^ 0x16cba88e;
        // At most 16 rows are read, and at most 16 columns of each row; a null matrix gives the
        // value of the untouched start state, and a null row is skipped without ending the scan.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; ++r) {
            int[] row = m[r];
            if (row == null) continue;
            int w = Math.min(row.length, 16);
            for (int j = 0; j < w; ++j) {
                // w - 1 - j reads each capped row from its last kept column to its first; for a
                // row of length 20, w is 16, so columns 15 down to 0 are read and 16..19 are
                // ignored.
                int v = m[r][w - 1 - j];
                int sd = this.seed;
                t -= h - sd - (s + t);
                s -= s - sd;
                // Four rounds alternate updates of s and h, each feeding the other through t,
                // before the cell's value is mixed in.
                for (int k = 4; k > 0; --k) {
                    s -= t * t - Integer.rotateRight(t, h & 0x1F);
                    h -= ((t | t) ^ t & 0x52) - (s + s);
                }
                // The cell value enters only here, as a rotation distance for h, so only its low
                // five bits affect the checksum.
                h -= (t >>> (this.seed & 0x1F)) - Integer.rotateRight(h, v & 0x1F);
            }
        }
        // Packs the state into one long: the upper 32 bits hold (rotateLeft(t, 27) - s) ^ h and
        // the lower 32 bits hold t zero-extended.
        return (long) (Integer.rotateLeft(t, 27) - s ^ h) << 32 ^ t & 0xFFFFFFFFL;
    }

    /**
     * Maps the first 64 characters, in order, to the same number of characters in 32..95; each
     * character is folded into t, which carries over, so every output character depends on all
     * earlier input characters.
     */
    public String digestText(String s) {
        int h = this.seed;
        int t = 382445967;
        int k = Integer.bitCount(h) ^ 0x16cba98f;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; ++i) {
            char c = s.charAt(i);
            int n2 = k + (k + k) * 425;
            int r = 2;
            // The do-while tests after the decrement, so it runs exactly twice, with r = 2 and
            // then r = 1.
            do {
                h += t ^ h ^ t * n2;
                int u = t - r;
                t = u ^ h * this.seed;
            } while (--r > 0);
            int n3 = t + n2;
            k = (n2 + this.seed) * 285 ^ (h + h) * 717;
            // The character enters through (c + n3) * 179; t holds the result into the next
            // character's rounds, and the output character below is taken from this new t.
            t = (h << (n3 & 0x1F) ^ (c + n3) * 179) - (k + k) * 825;
            sb.append((char) (((Integer.rotateLeft(t, 7) - k ^ h) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns one int per kept value (at most 32) at the same index; h, t and s carry across
     * iterations, so out[i] depends on values[0..i]. The entries are mixed values, not input
     * values in a new order.
     */
    public int[] permuteInts(int[] values) {
        int h = this.seed;
        int t = 382445650;
        int s = Integer.bitCount(h) ^ 0x16cba852;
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
            // Precedence gives (rotateLeft(t, 18) - s) ^ h as the output word.
            out[i] = Integer.rotateLeft(t, 18) - s ^ h;
        }
        return out;
    }

    /**
     * Maps up to 64 characters, first to last, to characters in 32..95; the character enters t in
     * both inner passes and also scales u into the branch selector, so both the state and the
     * branch taken follow the input text.
     */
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
            // Two passes with r = 1 and then r = 0; in the second pass h * r is zero, so only the
            // masked t term changes h.
            for (int r = 1; r >= 0; --r) {
                t = this.seed + k - (t + c) * 117;
                h ^= h * r - ((t | t) ^ t & 0x124);
            }
            int sh = k & 0x1F;
            int u = t - (h >>> sh ^ (t ^ this.seed));
            int j = u * c;
            // The two low bits of u * c pick one of four updates, and each changes just one of u,
            // k or h for this character.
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

    /**
     * Combines two ints and the seed into one int; both arguments meet in a ^ b ^ seed, but a also
     * enters alone through j, so swapping the arguments can change the result.
     */
    public int combineInts(int a, int b) {
        int s = a ^ b ^ this.seed;
        int k = Integer.bitCount(s) ^ 0x16cba853;
        int j = a + 382445651;
        int m = s + (j ^ j * 289);
        // Since + binds tighter than ^, this reads as k ^ m ^ (382445651 + k) ^ 0x16cba853.
        int p = k ^ m ^ 382445651 + k ^ 0x16cba853;
        int q = (m ^ m + k) - Integer.rotateLeft(p, this.seed & 0x1F);
        int sh = k & 0x1F;
        // The two low bits of p, after rotating right by k's low five bits, select one of four
        // adjustments to p or q.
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

    /**
     * Mixes a, b and the seed into one int; the pair first meets as b ^ a ^ seed, and a is used
     * again in n and in the final rotation, so the result is not symmetric in a and b.
     */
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
        // (h ^ h) is zero, so this branch runs exactly when h is zero or negative.
        if ((h ^ h) >= h) {
            int sh = h & 0x1F;
            t = (t << (m & 0x1F)) + Integer.rotateLeft(h, sh);
            q = h - (h - h + Integer.rotateLeft(m, sh));
        } else {
            q = h - (sd + h);
        }
        int n = q + (t + a) * 99;
        int r = n - m + (n << (n & 0x1F));
        // The rotated term is XORed with both m and r, where r includes n shifted left by n's own
        // low five bits.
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
        // Keeps the first 64 characters and walks them last to first, so joining the returned
        // chunks in order gives that prefix reversed.
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; ++i) {
            char c = s.charAt(n - 1 - i);
            int r = 4;
            do {
                int u = h + (k + h);
                // The do-while runs four times (r = 4 down to 1), stirring h with k and the seed
                // before the character affects anything.
                h = u ^ (this.seed ^ u) - (Integer.bitCount(u) ^ k);
            } while (--r > 0);
            k = ((t ^ t) - (h << (t & 0x1F)) + h) * 89 + t * h;
            int u = t - (t * c + (h + t) * 227);
            t = u - ((u ^ u) + (k + u) * 603);
            // The character is appended before the boundary test, so a chunk is closed only after
            // it holds at least one character and no returned chunk is empty.
            buf.append(c);
            int chk = Integer.rotateLeft(t, 24) + k ^ h;
            // Bit 2 of the mixed check decides the boundary: when it is clear, the buffer becomes
            // a chunk and a new buffer starts.
            if ((chk & 0x4) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk; for a null or empty input nothing was appended and
        // the list stays empty.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /** Euclid's gcd of the offset absolute values, mixed with the round state. */
    public long gcd(int a, int b) {
        // Everything before the Euclid loop only derives h2, h3 and lb from a, b and the seed;
        // these set the offsets added to the operands and the final mix.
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
        // Widening to long before Math.abs avoids int overflow: for a = Integer.MIN_VALUE the
        // magnitude 2147483648 fits. Adding one state byte plus 1 keeps x and y at least 1, so the
        // remainder below never divides by zero.
        long x = Math.abs((long)a) + (long)(h3 & 0xFF) + 1L;
        long y = Math.abs((long)b) + (long)(h2 & 0xFF) + 1L;
        // Euclid's remainder loop: with x = 14 and y = 21 the pair goes to (21, 14), (14, 7), (7,
        // 0), leaving x = 7.
        while (true) {
            long tmp;
            if (y == 0L) break;
            tmp = y;
            y = x % y;
            x = tmp;
        }
        // The int mix h3 ^ (rotateLeft(h2, 1) - lb) is sign-extended to long before the XOR, so a
        // negative mix also flips the upper 32 bits of the gcd.
        return x ^ (h3 ^ Integer.rotateLeft(h2, 1) - lb);
    }

    /**
     * Returns up to 32 running values built by XOR-accumulating one packed word per kept input, so
     * out[0] is the first word and out[i] ^ out[i-1] recovers the word for position i.
     */
    public long[] hashWords(int[] values) {
        int h = this.seed;
        int t = 382446109;
        int k = Integer.reverse(h) ^ 0x16cbaa1d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; ++i) {
            // Three-slot scratch array rebuilt for every element; its entries are folded into h3
            // by the loop below.
            int[] w = new int[3];
            int v = values[i];
            int sd = this.seed;
            k += k - sd;
            int m = t ^ t + k - (Integer.reverseBytes(sd) ^ t);
            int h3 = h ^ Integer.highestOneBit(k);
            // v is used here as a shift distance and below directly in t, so all of its bits can
            // affect the state.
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
            acc ^= (long) (Integer.rotateLeft(t, 3) + k ^ h) << 32 ^ t & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Generates min(max(n, 0), 64) longs; n also enters the state through seed ^ n, so
     * sequenceOf(3) need not match the first three elements of sequenceOf(5).
     */
    public List<Long> sequenceOf(int n) {
        int s = this.seed ^ n;
        int h = 382446452;
        int h3 = Integer.reverseBytes(s) ^ 0x16cbab74;
        List<Long> res = new ArrayList<>();
        // Negative n gives an empty list and values above 64 are capped; for example n = 100
        // yields 64 elements.
        int count = Math.min(64, Math.max(0, n));
        for (int j = 0; j < count; ++j) {
            int h2 = h3 - (s - s);
            int v = h ^ h * s + (h2 ^ h2);
            int w = (v ^ h2) - (v ^ s);
            int h3b = Integer.bitCount(0) ^ h2;
            h = w + (Integer.rotateRight(w, h2 & 0x1F) ^ h3b);
            h3 = h * h - (h + s) * 107;
            // Each element packs rotateLeft(h, 17) ^ s ^ h3 into the upper 32 bits and h,
            // zero-extended, into the lower 32 bits.
            res.add(Long.valueOf((long) (Integer.rotateLeft(h, 17) ^ s ^ h3) << 32 ^ h & 0xFFFFFFFFL));
        }
        return res;
    }

    /**
     * Builds a new SeedHasher on every call and uses its mixSingle result u both to start the
     * state, as seed ^ u, and in p = k - u, so this method's output follows whatever that helper
     * returns for a.
     */
    public int mixSeeded(int a) {
        int u = new SeedHasher().mixSingle(a);
        int h2 = this.seed ^ u;
        int t = 382446226;
        int s = Integer.reverse(h2) ^ 0x16cbaa92;
        int sd = this.seed;
        int k = s ^ ((h2 | s) ^ h2 & 0x3be) + ((s | sd) ^ s & 0x102);
        int p = k - u;
        // Only when p >= h2 are t and p recomputed; otherwise t keeps its initial constant and p
        // stays k - u.
        if (p >= h2) {
            t = 382446226 + (k - sd);
            p = k * t - Integer.rotateLeft(t, u & 0x1F) + k;
        }
        int q = this.seed ^ t ^ t * p;
        int r = p + (Integer.rotateRight(p, q & 0x1F) + (p - h2));
        return Integer.rotateLeft(q, 31) + r ^ h2;
    }

    /**
     * Mixes a, b and the seed into one int; three rounds each either fold a into m or shift and
     * offset h2, depending on a test of v + m.
     */
    public int findIndexPair(int a, int b) {
        int h2 = b ^ a ^ this.seed;
        int h3 = Integer.reverseBytes(h2) ^ 0x16cbaa42;
        int sd = this.seed;
        int v = 0x16cbaa42 ^ h3 + sd - ((sd | h3) ^ h3 & 0x149);
        int m = h3 * v ^ v - h3;
        for (int i = 2; i >= 0; --i) {
            // The product can overflow and wrap, so the test is on the 32-bit result, which may be
            // negative even for large positive v + m.
            if ((v + m) * 261 < 5) {
                m -= m ^ a;
            } else {
                // i runs 2, 1, 0, so h2 is arithmetically shifted right by a smaller amount each
                // round.
                h2 = (h2 >> (i & 0x1F)) + (v - h2);
            }
        }
        int l = m ^ (this.seed * v ^ Integer.rotateLeft(h2, h2 & 0x1F));
        return Integer.rotateLeft(((a | h2) ^ h2 & 0xc8) - this.seed * h2 ^ v, 12) + l ^ h2;
    }

    /**
     * Folds up to the first 32 longs into one long, reading them last to first; each element is
     * first reduced to an int by XORing its two halves.
     */
    public long foldLongs(long[] arr) {
        int hd = this.seed;
        int k = 382445895;
        int f = Integer.reverse(hd) ^ 0x16cba947;
        int n2 = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n2; ++i) {
            // n2 - 1 - i starts at the last kept element: for 40 inputs n2 is 32, so indices 31
            // down to 0 are read and 32..39 are ignored.
            long v = arr[n2 - 1 - i];
            // Precedence gives v ^ (v >>> 32) and the cast keeps the low 32 bits, the XOR of the
            // high and low halves; for v = 0x0000000100000002L this is 3.
            int xf = (int) (v ^ v >>> 32);
            int m = k + (f + xf) * 843;
            for (int t = 1; t >= 0; --t) {
                f = f - this.seed * hd ^ Integer.rotateLeft(m, t & 0x1F);
            }
            int sh = hd & 0x1F;
            int j = m - (((f | m) ^ f & 0x386) - Integer.rotateRight(f, sh));
            int sd = this.seed;
            // The branch depends on a signed comparison of hd - seed with the folded element, so
            // element values steer which update runs.
            if (hd - sd >= xf) {
                int g = f + Integer.rotateLeft(j, sh);
                f = g - (g - j ^ hd + g);
            } else {
                j += j * f ^ ((sd | j) ^ j & 0x309);
            }
            hd -= j + this.seed + (hd >> sh);
            k = Integer.reverseBytes(f) ^ hd;
        }
        // Packs (rotateLeft(k, 1) + f) ^ hd into the upper 32 bits and k into the lower 32 bits.
        return (long) (Integer.rotateLeft(k, 1) + f ^ hd) << 32 ^ k & 0xFFFFFFFFL;
    }

    /** Groups up to 32 values into 6 buckets chosen by the mixed state. */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int h = this.seed;
        int t = 382446033;
        int k = Integer.bitCount(h) ^ 0x16cba9d1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // LinkedHashMap keeps buckets in the order their keys first appear, not in key order.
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
            // Clearing the sign bit before % 6 keeps the key in 0..5; a negative operand would
            // give a negative remainder. A masked value of 20 gives key 2.
            int key = ((Integer.rotateLeft(t, 16) ^ h ^ k) & 0x7fffffff) % 6;
            // Buckets are created on first use, so only keys that occur appear in the map and an
            // empty input gives an empty map.
            List<Integer> bucket = res.get(key);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                res.put(key, bucket);
            }
            // The stored entry is v ^ k, using the k just computed, not v itself; entries in a
            // bucket keep input order.
            bucket.add(Integer.valueOf(v ^ k));
        }
        return res;
    }

    /**
     * Returns one mixed int per kept value (at most 32); s, t and h3 carry across iterations, so
     * out[i] depends on values[0..i].
     */
    public int[] reduceInts(int[] values) {
        int h3 = this.seed;
        int t = 382446017;
        int s = Integer.reverse(h3) ^ 0x16cba9c1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; ++i) {
            int v = values[i];
            // The element enters only through m, which then drives the update of h3.
            int m = s + (s + h3) + t - (Integer.bitCount(h3) ^ t) + v;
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
        // Walks the first 64 characters in order, so joining the chunks gives that prefix
        // unchanged; the list is empty for null or empty input and never holds an empty string.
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
            // Two bits of m ^ seed pick how h is reset: 0 uses the reversed-seed formula, 1 uses p
            // * 275, and 2 and 3 both use seed + k.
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
            // Precedence gives ((rotateLeft(t, 14) - k) ^ h) & 5, so a chunk ends after this
            // character when bits 0 and 2 of the check are both clear.
            if (((Integer.rotateLeft(t, 14) - k ^ h) & 5) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * Mixes a, b and the seed into one int; after the shared start b ^ a ^ seed, a is used again
     * in m, p and the final rotation, so argument order matters.
     */
    public int mixPair(int a, int b) {
        int h = b ^ a ^ this.seed;
        int k = Integer.reverseBytes(h) ^ 0x16cba899;
        int m = h - (h + a - (k ^ h));
        int sd = this.seed;
        int p = (382445721 + (m - sd + (m + a)) ^ (sd ^ k ^ ((k | a) ^ k & 0x282))) - (k ^ m);
        // Three rounds, each updating either k or m depending on a masked comparison against the
        // current k.
        for (int r = 3; r > 0; --r) {
            if (((this.seed | k) ^ k & 0x385) > k) {
                k ^= (m + p) * 103 ^ ((k | k) ^ k & 0x9d);
            } else {
                m ^= (k + m) * 761 + (p + p);
            }
        }
        // Precedence: (a | m) ^ (m & 0x384) ^ (m >> (seed & 31)) is rotated left by 14, k is
        // added, and the sum is XORed with m.
        return Integer.rotateLeft((a | m) ^ m & 0x384 ^ m >> (this.seed & 0x1F), 14) + k ^ m;
    }

    /**
     * Encodes up to 64 characters in order into characters in 32..95, one per input character, so
     * a null or empty input gives an empty string.
     */
    public String encodeText(String s) {
        int h = this.seed;
        int t = 382445536;
        int k = Integer.reverseBytes(h) ^ 0x16cba7e0;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; ++i) {
            char c = s.charAt(i);
            int m = h ^ this.seed;
            // The character enters k twice, through t * c and (c | m); k then sets the shift
            // applied to h when t is updated below.
            k = k ^ t * c ^ ((c | m) ^ m & 0x49) + (Integer.lowestOneBit(t) ^ m);
            h = m - (this.seed + m);
            t = (t & 0xd8 ^ (t | t)) + (h >> (k & 0x1F));
            sb.append((char) (((Integer.rotateLeft(t, 30) ^ h ^ k) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns up to 32 running values built by XORing one packed word per step into acc, so the
     * word for position i is out[i] ^ out[i-1] and out[0] is the first word.
     */
    public long[] xorChainLongs(int[] values) {
        int h = this.seed;
        int t = 382446146;
        int k = Integer.reverse(h) ^ 0x16cbaa42;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; ++i) {
            int v = values[i];
            // Three rounds fold the element and k into t before h is updated.
            for (int r = 3; r > 0; --r) {
                t = (t ^ (k ^ v)) + ((k | k) ^ k & 0x37a);
            }
            h ^= t - k;
            Integer.bitCount(t);
            for (int r = 0; r < 2; ++r) {
                h ^= k - k;
            }
            // k is rebuilt from its own unsigned shift by v's low bits and from h and t, so it
            // carries every earlier element forward.
            k = (k ^ k >>> (v & 0x1F)) - ((h + h) * 495 ^ h * t);
            acc ^= (long) (Integer.rotateLeft(t, 8) - k ^ h) << 32 ^ t & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Hashes up to the first 64 characters, last to first, together with key and the seed; a null
     * string is treated as empty, and then the result comes only from key and the seed.
     */
    public int hashStringSeeded(String s, int key) {
        int h = key ^ this.seed;
        int t = 382445770;
        int k = Integer.reverseBytes(h) ^ 0x16cba8ca;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; ++i) {
            char c = s.charAt(n - 1 - i);
            // Precedence: (t ^ c ^ ((k + c) * 687)) + (((k + k) * 849) ^ (h << (h & 31))).
            t = (t ^ c ^ (k + c) * 687) + ((k + k) * 849 ^ h << (h & 0x1F));
            int m = h ^ (t ^ c) - Integer.rotateLeft(k, c & 0x1F);
            k = Integer.rotateLeft(k, m & 0x1F);
            // Three rounds; m is recomputed from t in each, so the m computed just above only sets
            // the rotation applied to k.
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
        // Joining the returned runs reproduces the first 64 characters in order; an empty or null
        // input gives an empty list and no run is empty.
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
            // The do-while runs twice, with q = 2 and then q = 1, each pass choosing between two
            // updates of h.
            do {
                if (h << (q & 0x1F) != k) {
                    h += (this.seed + h) * 759;
                } else {
                    h = h >> (h & 0x1F) ^ ((t | k) ^ t & 0x12d);
                }
            } while (--q > 0);
            buf.append(c);
            // A run ends after the current character when the low three bits of (rotateLeft(t, 31)
            // + k) ^ h are all zero.
            if (((Integer.rotateLeft(t, 31) + k ^ h) & 7) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * Folds up to 32 longs, last to first, into one long; each element is reduced to x, the XOR of
     * its high and low halves, which then feeds k.
     */
    public long foldLongsReverse(long[] arr) {
        int h = this.seed;
        int t = 382446459;
        int k = Integer.bitCount(h) ^ 0x16cbab7b;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; ++i) {
            long v = arr[n - 1 - i];
            int x = (int) (v ^ v >>> 32);
            int sd = this.seed;
            t += k * t + (h + sd);
            // When t ^ k happens to equal h, only k changes on this step and h keeps its value.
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
        // Packs (rotateLeft(t, 8) - k) ^ h into the upper 32 bits and t into the lower 32 bits.
        return (long) (Integer.rotateLeft(t, 8) - k ^ h) << 32 ^ t & 0xFFFFFFFFL;
    }

    /**
     * Mixes one int with the seed; the two low bits of a masked m pick an update to m or k, and a
     * is used again at the end through q = a ^ p.
     */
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
        // Precedence: h ^ (rotateLeft(p + (h >> (q & 31)), 8) + q).
        return h ^ Integer.rotateLeft(p + (h >> (q & 0x1F)), 8) + q;
    }

    /**
     * Produces one output byte per input byte for at most the first 32; key is XORed with the seed
     * to start the state, and k carries over, so each output byte depends on all earlier input
     * bytes.
     */
    public byte[] transformBytes(byte[] data, int key) {
        int h = key ^ this.seed;
        int k = 0x16cba962 ^ Integer.reverse(h);
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; ++i) {
            byte b = data[i];
            int m = h - h ^ Integer.rotateLeft(k, this.seed & 0x1F);
            // The byte is sign-extended to int before b * m, so bytes 0x80..0xFF act as -128..-1
            // in this product.
            k = (k - b * m ^ (m + m) * 917) + ((m << (h & 0x1F)) + (Integer.reverse(m) ^ m));
            // The cast to byte keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(m, 29) ^ h ^ k);
        }
        return out;
    }

    /**
     * Returns one running value per kept input element (at most 32); each step XORs a packed word
     * into acc, so out[i] ^ out[i-1] gives the word for step i.
     */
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
            // The low two bits of m - seed choose whether k, t or m is adjusted before the rounds
            // below.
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
            // Three rounds with r = 2, 1, 0; precedence makes each k ^ rotateLeft(t, m & 31) ^ (t
            // + r).
            for (int r = 2; r >= 0; --r) {
                k = k ^ Integer.rotateLeft(t, m & 0x1F) ^ t + r;
            }
            acc ^= (long) (m ^ Integer.rotateLeft(t, 20) - k) << 32 ^ t & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /** Mixes the values, then selection-sorts the results (largest first when descending). */
    public int[] sortInts(int[] values, boolean descending) {
        int h = 382446193;
        int h2 = Integer.bitCount(this.seed) ^ 0x16cbaa71;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        // First pass: mix each kept value into out[i]; v reaches h2 by rotation and XOR, and h2
        // carries into the next element.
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
            h2 = Integer.rotateRight(h2, v & 0x1F) ^ v;
            for (int t = 0; t < 3; ++t) {
                h += u * u;
            }
            out[i] = Integer.rotateLeft(h, 15) ^ u ^ h2;
        }
        // Selection sort over the mixed values: each pass finds the extreme of out[i..n-1] and
        // swaps it to i, at most 32 * 31 / 2 = 496 comparisons for 32 values.
        for (int i = 0; i < n; ++i) {
            int best = i;
            for (int j = i + 1; j < n; ++j) {
                // Strict comparison keeps the earliest of equal extremes as best.
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            // When best equals i this swap leaves the array unchanged.
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }

    /**
     * Returns up to 32 running values where each step subtracts one packed word from acc, so the
     * word for position i is out[i-1] - out[i], with wraparound.
     */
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
            // Precedence gives ((k + seed) * 33) & 3: 0 adjusts s, 1 XORs a masked term into k,
            // and 2 and 3 add a rotation-based term to k.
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
        // x gets a state byte plus 1 on top of |a|, and y a fixed 174 on top of |b|, so both start
        // at 1 or more and the remainder never divides by zero.
        long x = Math.abs((long) a) + (r & 0xFF) + 1L;
        long y = Math.abs((long) b) + 173 + 1L;
        // Unlike gcd, the zero test sits after the swap: with x = 14 and y = 21 the pair goes (21,
        // 14), (14, 7), (7, 0), and the method returns prev = 7 mixed with the state.
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int term r ^ (rotateLeft(382445997, 15) + w2) is sign-extended before the
                // XOR with the long gcd.
                return prev ^ (r ^ Integer.rotateLeft(382445997, 15) + w2);
            }
            y = prev % x;
        }
    }

    /**
     * Maps up to the first 32 bytes to the same number of output bytes, with key XORed into the
     * seed to start the state; t and k carry over, so each output byte depends on all earlier
     * input bytes.
     */
    public byte[] cipherBytes(byte[] data, int key) {
        int h = key ^ this.seed;
        int t = 382445782;
        int k = Integer.reverseBytes(h) ^ 0x16cba8d6;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; ++i) {
            byte b = data[i];
            // Precedence gives (t + (t - h)) ^ (h * b), with b sign-extended so 0xFF counts as -1.
            t = t + (t - h) ^ h * b;
            // Two bits of (b | k) ^ (k & 0x2b8) pick the step: 1 shifts t right unsigned by its
            // own low bits, 2 and 3 add a rotation of h to k, and 0 adds a rotation of t to k.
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
            // Precedence: (rotateLeft(t, 9) - k) ^ h, and the cast keeps its low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(t, 9) - k ^ h);
        }
        return out;
    }

    /** Returns the last index whose running checksum equals the target, or -1. */
    public int findIndexSeeded(int[] values, int targetChecksum) {
        // Starts from seed ^ targetChecksum, so the running checksums depend on the target as well
        // as the values.
        int h2 = this.seed ^ targetChecksum;
        int h = 382446345;
        int k = Integer.reverseBytes(h2) ^ 0x16cbab09;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int foundIndex = -1;
        for (int i = 0; i < n; ++i) {
            int v = values[i];
            // highestOneBit(v) is 0 for v = 0 and Integer.MIN_VALUE for any negative v; neither
            // has low bits, so then h2 alone decides the branch.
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
            // No early return: a later match overwrites foundIndex, so the last matching position
            // among the first 32 is returned, or -1.
            if ((Integer.rotateLeft(h, 16) + k ^ h2) == targetChecksum) foundIndex = i;
        }
        return foundIndex;
    }

    /**
     * Mixes a, b and the seed; besides the shared start b ^ a ^ seed, a is byte-reversed into r,
     * so swapping the arguments can change the result.
     */
    public int mixPairSeeded(int a, int b) {
        int h2 = b ^ a ^ this.seed;
        int k2 = 0x16cba8d1 ^ Integer.reverse(h2);
        int h = Integer.reverseBytes(h2) ^ k2;
        int p = h2 - (h2 << (h & 0x1F) ^ (h2 + h2) * 271);
        // Four rounds grow k2 by its own left shift; h is set to p - t each round and ends as p -
        // 3.
        for (int t = 0; t < 4; ++t) {
            k2 += k2 << (h & 0x1F);
            h = p - t;
        }
        int q = ((h | k2) ^ k2 & 0x5c) - (Integer.lowestOneBit(k2) ^ k2);
        int r = p - ((Integer.reverseBytes(a) ^ p) - ((k2 | k2) ^ k2 & 0xbb));
        return Integer.bitCount(q) ^ q ^ r - q ^ r ^ Integer.rotateLeft(q, 1) - k2;
    }

    /**
     * Folds up to 32 longs, last to first, into one long; seed2 starts as a local copy of the seed
     * and is then overwritten with mixed state, while the seed field is left untouched.
     */
    public long foldLongsMix(long[] arr) {
        int seed2 = this.seed;
        int h = 382445564;
        int k2 = Integer.reverse(seed2) ^ 0x16cba7fc;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; ++i) {
            long v = arr[n - 1 - i];
            // The element enters as the XOR of its two halves, multiplied by the running seed2
            // before being subtracted from k2.
            int k = k2 - seed2 * (int) (v ^ v >>> 32);
            int h2 = Integer.rotateLeft(h, h & 0x1F);
            int p = h - (h2 >> (this.seed & 0x1F));
            k2 = k + (Integer.reverse(k) ^ k);
            seed2 = h2 ^ Integer.bitCount(this.seed) ^ p - k2;
            int q = seed2 * k2;
            // q > p compares signed 32-bit values after any overflow in seed2 * k2.
            if (q > p) {
                h = p + (q + (this.seed ^ seed2));
                k2 ^= ((h | seed2) ^ h & 0xbe) - Integer.rotateLeft(k2, k2 & 0x1F);
            } else {
                h = Integer.highestOneBit(seed2) ^ k2;
            }
        }
        return (long) (Integer.rotateLeft(h, 20) ^ seed2 ^ k2) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Folds up to 32 longs, last to first, into one long; each element enters only as x, the XOR
     * of its halves, inside the update of s.
     */
    public long reduceLongs(long[] values) {
        int s = this.seed;
        int h = 382446037;
        int k = Integer.reverseBytes(s) ^ 0x16cba9d5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; ++i) {
            long v = values[n - 1 - i];
            int x = (int) (v ^ v >>> 32);
            int u = s - (s ^ h);
            // Three rounds; the test seed * k >= h compares the wrapped 32-bit product.
            for (int r = 0; r < 3; ++r) {
                if (this.seed * k >= h) {
                    u ^= Integer.highestOneBit(k) ^ u ^ (u ^ h);
                } else {
                    k += h >> (h & 0x1F);
                }
            }
            s = u - (x ^ k ^ Integer.rotateRight(u, u & 0x1F)) ^ this.seed + k;
            h -= h - k;
            // Two passes with r = 1 then r = 0; k ^ r is compared with 17 to pick between updating
            // k and updating h.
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
        // At most 64 characters are counted; each adds a weight (k & 3) + 1, from 1 to 4, to one
        // of four slots, so the slot total lies between n and 4n.
        int n = Math.min(s.length(), 64);
        int[] counts = new int[4];
        for (int i = 0; i < n; ++i) {
            // Reversed reading: the last kept character is processed first.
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
            // Three derived terms that are folded into k below; the character appears in the first
            // two.
            int[] parts = {(m + c) * 661, p ^ c, (m | p) ^ m & 0x2ea};
            for (int r = 0; r < 3; ++r) {
                k += Integer.lowestOneBit(parts[r]) ^ m;
            }
            t = p - (Integer.rotateLeft(p, m & 0x1F) + (Integer.reverseBytes(m) ^ m));
            h = m - (c + t) * 293;
            // Clearing the sign bit before % 4 keeps the slot in 0..3; a masked value of 7 lands
            // in slot 3.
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
        // Thirteen slots; each kept character adds (m & 3) + 1 to one slot chosen below.
        int[] out = new int[13];
        for (int i = 0; i < n; ++i) {
            char c = s.charAt(i);
            for (int r = 0; r < 3; ++r) {
                int sd = this.seed;
                int d;
                // h + seed equals h only when the seed is zero, so this branch runs only for a
                // zero seed.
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
            // Masking with 0x7fffffff makes idx nonnegative, so idx % 13 below lies in 0..12.
            int idx = (Integer.rotateLeft(h, 19) - m ^ k) & 0x7fffffff;
            idx %= 13;
            // m is set once before the loop and never reassigned, so every character adds the same
            // weight and the slots sum to n times (m & 3) + 1.
            out[idx] += (m & 3) + 1;
        }
        return out;
    }

    /**
     * Generates min(max(startLen, 0), 64) longs; startLen also seeds h2, and the index i is mixed
     * into p, so each element depends on its position as well as on the carried state.
     */
    public List<Long> sequenceFrom(int startLen) {
        int h2 = this.seed ^ startLen;
        int h = 382445745;
        int k = Integer.reverse(h2) ^ 0x16cba8b1;
        List<Long> res = new ArrayList<>();
        int count = Math.min(64, Math.max(0, startLen));
        for (int i = 0; i < count; ++i) {
            int m = k ^ h2 << (h2 & 0x1F);
            int p = h + (Integer.highestOneBit(this.seed) ^ m ^ (h2 ^ i));
            int q = h2 - (m + p) * 993;
            h = p + (p ^ q);
            int sd = this.seed;
            // Precedence gives (h + seed) & 3, which picks one of the updates to h, q or m below.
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
            // Packs (rotateLeft(h, 8) - k) ^ h2 into the upper 32 bits and h into the lower 32
            // bits.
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
        // TreeMap returns the bucket keys 0..2 in ascending order, whatever order they were first
        // seen in.
        Map<Integer, List<Integer>> res = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; ++i) {
            // Values are read last to first, so within each bucket later inputs come first.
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
            // The sign bit is cleared before % 3, so the key is 0, 1 or 2.
            int key = ((Integer.rotateLeft(t, 31) + k ^ h) & 0x7fffffff) % 3;
            List<Integer> bucket = res.get(key);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                res.put(key, bucket);
            }
            // The key is computed without v, so an element's bucket depends only on its position
            // and the seed; the stored entry is v ^ k with this step's k.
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
        // LinkedHashMap keeps buckets in order of first appearance; keys range over 0..11.
        Map<Integer, List<Integer>> res = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; ++i) {
            int[] parts = new int[2];
            // Values are read from the last kept element back to the first.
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
            // Precedence gives ((p + p) * 225) & 3, which chooses how h or k is adjusted before t
            // is rebuilt.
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
            // The sign bit is cleared before % 12, so the key lies in 0..11.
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

    /**
     * Mixes one int with the seed: the bit-reversed seed ^ a sets h, and a test on h's lowest set
     * bit chooses between a constant-offset update of k2 and a plain left shift of h.
     */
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
        // Precedence: k2 ^ (rotateLeft(h1 + (h1 - q), 31) + q).
        return k2 ^ Integer.rotateLeft(h1 + (h1 - q), 31) + q;
    }

    /**
     * Mixes one int with the seed; four rounds each either subtract a masked, k21-scaled term from
     * h or reduce k2, depending on whether k2 rotated by h's low bits equals the round counter t.
     */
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
        // Precedence: h ^ (rotateLeft(k21, 1) - q).
        return h ^ Integer.rotateLeft(k21, 1) - q;
    }

    /** Copies the map, prefixing each key and appending a hex mix of the key's hash. */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int h = this.seed;
        int t = 382446182;
        int k = Integer.reverse(h) ^ 0x16cbaa66;
        // Insertion-ordered output, so entries come out in the order the input map iterates them.
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives a new empty map rather than null.
        if (map == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> en : map.entrySet()) {
            // String.valueOf turns a null key into "null", which is then both hashed and used in
            // the output key; a null value is likewise stored as "null".
            String key = String.valueOf(en.getKey());
            int kh = key.hashCode();
            Integer.highestOneBit(h);
            for (int r = 0; r < 3; ++r) {
                h = k ^ t;
            }
            t = (t & 0x2e3 ^ (t | t)) - (Integer.highestOneBit(h) ^ k ^ k * k);
            int m = (k | t) ^ k & 0x12d;
            // The key's hashCode enters the state only here; the suffix appended below is
            // (rotateLeft(t, 22) + k) ^ h written as lowercase unsigned hex without leading zeros.
            h = m - ((kh + m) * 603 + t * t);
            k ^= (t + h) * 223;
            // If two entries produce the same prefixed key text, put overwrites and the later
            // entry's value wins.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(t, 22) + k ^ h), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Returns up to 32 running sums where each step adds a packed word, so the word for position i
     * is out[i] - out[i-1], with wraparound.
     */
    public long[] cumulativeHashes(int[] values) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x93ce2cc;
        int acc = 154_985_164;
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[length];
        long running = 0L;
        for (int i = 0; i < length; i++) {
            int el = values[i];
            int step = acc - ((acc | mix) ^ acc & 0x113);
            int next = mix ^ state * mix + (mix - mix);
            int joined = state | step;
            mix = next ^ (state & 0x190 ^ joined) - (next + next) * 103;
            int current = seed;
            // Precedence gives (mix >> (seed & 31)) & 3, so one of the four cases runs.
            int mod = mix >> (current & 31) & 3;
            switch (mod) {
                case 0 -> step -= (step + state) * 369;
                case 1 -> mix += state * el + (Integer.lowestOneBit(el) ^ state);
                case 2 -> { int sum = mix + step; state ^= sum ^ sum * 769; }
                case 3 -> mix += Integer.rotateRight(state, step & 31);
                default -> mix = (state & 0x15 ^ joined) - (state << (current & 31));
            }
            acc = step + (Integer.lowestOneBit(mix) ^ state);
            // The element decides the branch: when it exceeds the masked acc, state is rebuilt
            // using mix and acc, otherwise mix is reduced.
            if (((seed | acc) ^ acc & 0x308) < el) {
                int diff = state - (mix - el);
                state = diff + (mix + acc ^ diff * mix);
            } else {
                mix -= Integer.lowestOneBit(acc) ^ state;
            }
            running += (long) (Integer.rotateLeft(acc, 12) - mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
            out[i] = running;
        }
        return out;
    }

    public long gcdHash(int a, int b) {
        int x = a ^ b ^ seed;
        int z = 154_984_693;
        int y = Integer.bitCount(x) ^ 0x93ce0f5;
        Integer.reverse(seed);
        int shift = a & 31;
        Integer.rotateLeft(154_984_693, shift);
        // Two rounds rebuild y from itself; its start depends on the bit count of a ^ b ^ seed.
        for (int i = 0; i < 2; i++) {
            y = ((0x93ce0f5 | y) ^ 0x65) - (y + y);
        }
        int state = seed;
        if (y - state < y) {
            z = 154_984_693 + (state ^ x);
            x = x & 0x137 ^ (x | z);
        } else {
            y = x ^ state;
        }
        int w = y ^ Integer.rotateLeft(z, z & 31);
        int v = x + (x ^ w);
        int u = w + (Integer.rotateRight(z, shift) + Integer.rotateLeft(w, seed & 31));
        // Both Euclid operands get a state byte plus 1, so each starts at 1 or more; with a = 0, g
        // is (v & 0xFF) + 1, between 1 and 256.
        long g = Math.abs((long) a) + (v & 0xFF) + 1L;
        long h = Math.abs((long) b) + (z & 0xFF) + 1L;
        // Euclid's loop: from g = 14 and h = 21 it steps to (21, 14), (14, 7), (7, 0), leaving g =
        // 7.
        while (h != 0) { long t = g % h; g = h; h = t; }
        return g ^ (v ^ Integer.rotateLeft(z, 27) ^ u);
    }

    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int acc = 154_985_179;
        int mix = Integer.reverse(state) ^ 0x93ce2db;
        int length = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[length];
        for (int i = 0; i < length; i++) {
            double el = values[i];
            // Keeps only the low 32 bits of the IEEE bit pattern; for whole numbers such as 1.0 or
            // 2.0 those bits are zero, so raw is 0 for them.
            int raw = (int) Double.doubleToLongBits(el);
            for (int j = 0; j < 2; j++) {
                if (Integer.rotateLeft(acc, state & 31) <= j) {
                    acc -= (mix | acc) ^ mix & 0x381;
                } else {
                    mix -= acc - seed ^ (Integer.highestOneBit(j) ^ mix);
                }
            }
            int blended = raw * acc - ((mix - (acc + state + (state + mix)) | acc) ^ acc & 0xb0);
            mix = blended + (blended ^ state);
            Integer.lowestOneBit(mix);
            for (int k = 0; k < 4; k++) {
                mix += (state + mix) * 909;
            }
            // The multiplier is 1 to 128 and the divisor |mix| + 1 is at least 1, so |out[i]| is
            // at most 128 times |el|; zero stays zero and NaN stays NaN.
            out[i] = el * (((Integer.rotateLeft(acc, 5) + mix ^ state) & 0x7F) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Hashes up to 64 characters, last to first, with offset and the seed into one int; a
     * character contributes through its bit count and, on one branch, through (last | t).
     */
    public int hashString(String text, int offset) {
        int a = offset ^ seed;
        int c = 154_984_458;
        int b = Integer.bitCount(a) ^ 0x93ce00a;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char last = s.charAt(len - 1 - i);
            c = a ^ Integer.highestOneBit(a);
            a = Integer.bitCount(last) ^ b;
            if (Integer.rotateRight(c, seed & 31) <= b) {
                int t = (Integer.lowestOneBit(b) ^ a) - (a - seed);
                a = t ^ ((last | t) ^ t & 0x3ca) + (c << (b & 31));
            } else {
                c -= c - seed ^ (a + c) * 171;
            }
            b = c - a - (a + a) * 681;
        }
        // Precedence: (rotateLeft(c, 20) + b) ^ a.
        return Integer.rotateLeft(c, 20) + b ^ a;
    }

    /**
     * Returns the last position among the first 32 whose mixed value equals target, or -1; target
     * also seeds the state through seed ^ target.
     */
    public int indexOfMatch(int[] values, int target) {
        int a = seed ^ target;
        Integer.bitCount(a);
        int length = values == null ? 0 : Math.min(values.length, 32);
        int c = 154_984_422;
        int result = -1;
        for (int i = 0; i < length; i++) {
            int el = values[i];
            int b = a - c * a;
            int d = c - a + (c + el);
            c ^= Integer.rotateRight(b, c & 31);
            int e = d + ((c | c) ^ c & 0x1c1);
            int f = e | c;
            a = b << (el & 31) ^ (e & 0x375 ^ f);
            // Precedence compares ((rotateLeft(c, 11) + (e + (f ^ (c & 0x280) ^ (e + c)))) ^ a)
            // with target; no early exit, so later matches overwrite result.
            if ((Integer.rotateLeft(c, 11) + (e + (f ^ c & 0x280 ^ e + c)) ^ a) == target) result = i;
        }
        return result;
    }

    /**
     * Returns one mixed int per kept input (at most 32), carrying state, b and c forward so out[i]
     * depends on input[0..i].
     */
    public int[] transformInts(int[] input) {
        int state = seed;
        int c = 154_984_332;
        int b = Integer.bitCount(state) ^ 0x93cdf8c;
        int length = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int el = input[i];
            int a;
            // The signed comparison of c - state with the element picks which formula builds a.
            if (c - state > el) a = (c + c) * 765 - (Integer.bitCount(b) ^ c);
            else a = c + (state + el - (state - c));
            state ^= state ^ state ^ Integer.rotateLeft(a, state & 31);
            int current = seed;
            b = (a >> (current & 31)) + ((a >>> (el & 31)) + (a ^ state));
            c = current ^ state ^ a;
            out[i] = Integer.rotateLeft(c, 30) + b ^ state;
        }
        return out;
    }

    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = seed;
        int c = Integer.bitCount(state) ^ 0x093ce0f7;
        int len = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap lists the bucket keys, 0..13, in ascending order.
        Map<Integer, List<Integer>> result = new TreeMap<>();
        for (int idx = 0; idx < len; idx++) {
            // Reads values from the last kept element back to the first.
            int value = values[len - 1 - idx];
            c = ((c | c) ^ c & 0xa8) - Integer.rotateRight(c, seed & 31);
            int b = state - (c - 154_984_695 ^ (0x093ce0f7 ^ state));
            for (int k = 0; k < 2; k++) {
                int t = c - (b >> (seed & 31));
                c = t + (((b | t) ^ b & 0x127) - (b << (t & 31)));
            }
            int[] shifts = new int[3];
            state = b - ((b + b) * 27 - (seed + b));
            shifts[0] = Integer.lowestOneBit(154_984_695) ^ state;
            shifts[1] = (state + state) * 907;
            shifts[2] = 154_984_695 >> (c & 31);
            for (int pass = 0; pass < 3; pass++) {
                state = c >> (shifts[pass] & 31);
            }
            // The sign bit is cleared before % 14, so the key is in 0..13.
            int bucket = ((Integer.rotateLeft(154_984_695, 13) + c ^ state) & 0x7fffffff) % 14;
            List<Integer> list = result.get(bucket);
            if (list == null) { list = new ArrayList<>(); result.put(bucket, list); }
            // value enters only here, as value ^ c, so the bucket an element lands in depends only
            // on its position and the seed.
            list.add(value ^ c);
        }
        return result;
    }

    public long checksumMatrix(int[][] matrix) {
        int state = seed;
        int acc = 154_984_287;
        int b = Integer.bitCount(state) ^ 0x093cdf5f;
        // Scans up to 16 rows by 16 columns, row by row and left to right; null rows are skipped
        // and each row is capped by its own length.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            if (matrix[r] == null) continue;
            int cols = Math.min(matrix[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int el = matrix[r][c];
                int d = acc - (b + state) * 963;
                int e = Integer.rotateRight(d, d & 31) ^ d * b;
                for (int k = 0; k < 3; k++) {
                    // b and seed do not change inside this loop, so all three rounds take the same
                    // branch for a given cell.
                    if ((Integer.lowestOneBit(seed) ^ b) >= b) {
                        state ^= (b + state) * 5 - (Integer.reverseBytes(el) ^ state);
                    } else {
                        state += Integer.highestOneBit(b) ^ e;
                    }
                }
                // reverse(seed) ^ state equals state only when reverse(seed) is zero, which holds
                // only for a zero seed.
                if ((Integer.reverse(seed) ^ state) == state) {
                    state = (state ^ (state + e) * 687) - (Integer.rotateRight(e, e & 31) + (e + b) * 667);
                }
                b ^= (state + b) * 441;
                int sum = el + b;
                acc = (seed + b) * 539 ^ sum;
            }
        }
        // Packs rotateLeft(acc, 20) ^ state ^ b into the upper 32 bits and acc into the lower 32
        // bits.
        return (long) (Integer.rotateLeft(acc, 20) ^ state ^ b) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Hashes up to 64 characters in order with offset and the seed; each character sets the shift
     * applied to c and enters a and c through its value and bit count.
     */
    public int hashWithSeed(String text, int offset) {
        int a = offset ^ seed; int b = 154_985_009; int c = Integer.reverseBytes(a) ^ 0x93ce231;
        String s = text == null ? "" : text; int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char last = s.charAt(i);
            int e = c - a + (b ^ b);
            int shift = last & 31;
            b = (c >> shift) - (e ^ e);
            int current = seed;
            int d = a + ((b >>> shift) + (b ^ current));
            // Two low bits of d, rotated by the seed's low five bits, choose one of four updates,
            // two to c and two to d.
            switch (Integer.rotateLeft(d, current & 31) & 3) {
                case 0 -> c += Integer.reverseBytes(seed) ^ d;
                case 1 -> c ^= b - d ^ (Integer.lowestOneBit(d) ^ c);
                case 2 -> d -= (Integer.highestOneBit(b) ^ b) + (c + d);
                case 3 -> d ^= b - c;
                default -> c = (b | b) ^ b & 0x1a9;
            }
            c ^= Integer.bitCount(b) ^ d ^ (Integer.bitCount(last) ^ b);
            a = d + ((last + c) * 811 - (Integer.highestOneBit(b) ^ c));
        }
        // Returns rotateLeft(b, 2) ^ a ^ c from the state left after the last character.
        return Integer.rotateLeft(b, 2) ^ a ^ c;
    }

    /**
     * Mixes one int with the seed; three rounds update c and a in turn, with a shifted by d.
     */
    public int mixInt(int value) {
        int a = seed ^ value;
        int b = Integer.reverse(a) ^ 0x93ce052;
        int c = (0x93ce052 ^ value) - Integer.rotateLeft(154_984_530, a & 31);
        int d = b - (b - value - ((b | c) ^ b & 0x1b2));
        for (int i = 0; i < 3; i++) {
            c ^= a * d + a * c;
            a ^= d >> (a & 31);
        }
        int current = seed;
        // Precedence: a ^ ((c << (seed & 31)) + (seed + d)) ^ d ^ (rotateLeft(c, 20) + d).
        return a ^ (c << (current & 31)) + (current + d) ^ d ^ Integer.rotateLeft(c, 20) + d;
    }

    /**
     * Maps up to 64 characters, last to first, to characters in 32..95; the character reaches the
     * state only when the selector mod is 0.
     */
    public String transformString(String text) {
        int state = seed; int a = 154_984_814; int c = Integer.bitCount(state) ^ 0x93ce16e;
        String s = text == null ? "" : text; int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int b = a - (c + state + (Integer.reverseBytes(a) ^ c));
            for (int j = 1; j > 0; j--) {
                if ((Integer.bitCount(seed) ^ b) == 15) c = b + b;
                else b = (b + seed) * 747;
            }
            int shift = state & 31;
            a = b - (state >> shift);
            int current = seed;
            // Precedence gives (a * seed) & 3.
            int mod = a * current & 3;
            // mod 1 adds a rotation of c to a, while mod 2 and 3 add highestOneBit(state) ^ state.
            if (mod != 0) a += mod != 1 ? Integer.highestOneBit(state) ^ state : Integer.rotateRight(c, shift);
            else state ^= ch + state - ((c | current) ^ c & 0x29f);
            c ^= (state + c) * 65;
            out.append((char) (((Integer.rotateLeft(a, 30) + c ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Folds up to 32 longs, first to last, into one long; each element enters as v, the XOR of its
     * halves.
     */
    public long checksumLongs(long[] values) {
        int state = seed; int b = 154_985_136; int c = Integer.reverse(state) ^ 0x93ce2b0;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long el = values[i];
            int v = (int) (el ^ el >>> 32);
            b += Integer.rotateRight(b, b & 31);
            int t;
            // Exact equality between b shifted by c's low bits and v; only then is b reduced.
            if (b >> (c & 31) == v) {
                b -= c * state ^ (Integer.bitCount(seed) ^ state);
                t = state ^ state;
            } else {
                t = c + Integer.rotateRight(state, seed & 31);
            }
            Integer.reverseBytes(t - (b >> (state & 31) ^ ((t | v) ^ t & 0x3a5)));
            c = (b | v) ^ b & 0x1d8;
            // Four rounds rebuild state from itself, c and b; c does not change inside the loop,
            // so the shift amount is the same in all four.
            for (int r = 0; r < 4; r++) {
                int shift = c & 31;
                state = state ^ (c << shift) + (state << shift) ^ (Integer.bitCount(b) ^ c) + (b + c);
            }
            state -= v * b - ((seed | state) ^ state & 0x275);
        }
        // Packs rotateLeft(b, 3) ^ state ^ c into the upper 32 bits and b into the lower 32 bits.
        return (long) (Integer.rotateLeft(b, 3) ^ state ^ c) << 32 ^ b & 0xFFFFFFFFL;
    }

    public double[] transformDoubles(double[] values) {
        int state = seed; int b = 154_984_977; int a = Integer.reverse(state) ^ 0x93ce211;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            double el = values[i];
            // Low 32 bits of the bit pattern, zero for values such as 1.0 and 2.0.
            int v = (int) Double.doubleToLongBits(el);
            int t = b - state * a;
            int u = a * a - (Integer.bitCount(seed) ^ t);
            a = (t << (u & 31)) - (u + u);
            b = (state + state) * 125;
            // Signed comparison of a shifted by v's low bits against v: when true, b and state are
            // updated, otherwise a becomes zero.
            if (a << (v & 31) < v) {
                int current = seed;
                b = (state >> (current & 31)) - (b & 0x8e ^ (b | state));
                state ^= state >> (current & 31);
            } else a -= a;
            // Multiplier 1..128, divisor |a| + 1 at least 1; when a was set to zero the divisor is
            // exactly 1.
            out[i] = el * (((Integer.rotateLeft(b, 30) + a ^ state) & 0x7F) + 1.0) / (Math.abs((double) a) + 1.0);
        }
        return out;
    }

    /** Counts occurrences of each token's derived key (trimmed token plus a hex suffix). */
    public java.util.Map<String, Integer> countOccurrences(String[] tokens) {
        int state = seed; int b = Integer.reverseBytes(state) ^ 0x93ce122;
        int len = tokens == null ? 0 : Math.min(tokens.length, 32);
        java.util.Map<String, Integer> out = new java.util.LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String t = tokens[i];
            // A null token uses hash 0 here and the empty string as its key base below, the same
            // as "" gets, so the two can map to one key.
            int c = b - (b >>> ((t == null ? 0 : t.hashCode()) & 31)) - seed * 154_984_738;
            for (int k = 0; k < 4; k++) {
                c ^= state + state ^ Integer.rotateLeft(c, seed & 31);
                int masked = state ^ 0x93ce122;
                state = masked - masked;
            }
            int d = c ^ ((c | 0x93ce122) ^ c & 0x391);
            int current = seed;
            if (154_984_738 + current < state) {
                d = d ^ (current ^ d) ^ 0x24f3848;
            } else {
                state -= Integer.lowestOneBit(current) ^ 0x93ce122;
            }
            b = d + 154_984_738 ^ Integer.rotateLeft(state, seed & 31);
            // The suffix is (rotateLeft(154_984_738, 13) ^ state ^ b) & 0x1f in hex, "0" through
            // "1f"; tokens that differ only in leading or trailing whitespace share a base after
            // trim.
            String key = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(154_984_738, 13) ^ state ^ b) & 0x1f);
            Integer prev = out.get(key);
            int count = 1;
            // A new key starts at 1 and each repeat adds one; the LinkedHashMap keeps keys in
            // first-appearance order.
            if (prev != null) count = 1 + prev;
            out.put(key, count);
        }
        return out;
    }

    /**
     * Folds up to 32 longs, last to first, into one long; each element enters as v, the XOR of its
     * halves.
     */
    public long hashLongs(long[] values) {
        int state = seed; int b = 154_984_678; int c = Integer.reverse(state) ^ 0x93ce0e6;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long el = values[len - 1 - i];
            int v = (int) (el ^ (el >>> 32));
            // Precedence gives (b >> (v & 31)) & 3, choosing one of four updates to state or c.
            int mod = b >> (v & 31) & 3;
            switch (mod) {
                case 0 -> state ^= seed * b + (c + v);
                case 1 -> c += b - b;
                case 2 -> c = b * b;
                case 3 -> c += Integer.bitCount(b) ^ c ^ (b ^ v);
                default -> c -= state ^ c;
            }
            int t = b + b * v;
            // Arithmetic right shift of state by its own low five bits, so a negative state stays
            // negative.
            state >>= state & 31;
            for (int k = 0; k < 4; k++) {
                int u = t ^ c + state;
                t = u - Integer.rotateRight(u, u & 31);
            }
            b = (t ^ t - seed) + v ^ c;
        }
        return (long) (Integer.rotateLeft(b, 19) + c ^ state) << 32 ^ b & 0xFFFFFFFFL;
    }

    /** Returns a deterministic sequence of pseudo-random longs of the given length, capped at 64. */
    public java.util.List<Long> generateSequence(int length) {
        int a = seed ^ length;
        int d = 154_984_580;
        int b = Integer.reverse(a) ^ 0x093ce084;
        java.util.List<Long> out = new ArrayList<>();
        // Clamps the count to 0..64; length also seeds a, so different lengths need not share a
        // prefix.
        int n = Math.min(64, Math.max(0, length));
        for (int i = 0; i < n; i++) {
            // Three rounds per element update d and a together.
            for (int k = 0; k < 3; k++) {
                d -= d * b;
                a = (a ^ b) + ((d | d) ^ d & 0x2a8);
            }
            int c = b + ((b | a) ^ b & 0x230 ^ (seed + b) * 251);
            a += a - d;
            b = c + (d << (d & 31));
            // Packs (rotateLeft(d, 4) + b) ^ a into the upper 32 bits and d into the lower 32
            // bits.
            out.add((long) (Integer.rotateLeft(d, 4) + b ^ a) << 32 ^ d & 0xFFFFFFFFL);
        }
        return out;
    }

    /** Combines two ints into one mixed value. */
    public int foldPair(int a, int b) {
        // a and b are used only through a ^ b ^ seed, so foldPair(a, b) equals foldPair(b, a), and
        // any two pairs with the same a ^ b give the same result.
        int x = a ^ b ^ seed;
        int y = 0x93ce221 ^ Integer.reverse(x);
        int z = 0 - ((x | 1) ^ x & 0x27b) ^ 1;
        int w = y - (y >>> (z & 31));
        // Four rounds with i = 0..3; precedence makes each z = t ^ (x - i + (x + t) * 331).
        for (int i = 0; i < 4; i++) {
            int t = z - (w - w - (w ^ x));
            z = t ^ x - i + (x + t) * 331;
        }
        return x ^ Integer.rotateLeft(z, 12) - w;
    }

    /** Returns a hash built on the helper's hash of the value. */
    public int mixWithHelper(int value) {
        // Builds a new IntHasher on every call; value is used only as that helper's input, so any
        // two values the helper maps to the same h give the same result here.
        IntHasher helper = new IntHasher();
        int h = helper.mixInt(value); int s = seed ^ h;
        int b = Integer.reverse(s) ^ 0x93ce1b8;
        // Precedence gives ((s + s) * 119) & 3, picking one of four adjustments to b or s.
        int mode = (s + s) * 119 & 3;
        switch (mode) {
            case 0 -> b = Integer.rotateLeft(s, h & 31) - -796080624;
            case 1 -> s ^= seed ^ s;
            case 2 -> s -= (154_984_888 << (seed & 31)) - ((h | 0x93ce1b8) ^ 0x120);
            case 3 -> s = 154_984_888 + h;
            default -> b -= b * seed + (seed + s);
        }
        int c = s - (Integer.rotateRight(s, 24) ^ seed * b);
        int d = 154_984_888 - ((c >> (b & 31)) - (c << 24));
        int e = c - (Integer.highestOneBit(d) ^ b);
        return Integer.rotateLeft(d, 4) - b ^ e;
    }

    /** Returns the last index whose derived hash equals target, or -1. */
    public int lastMatchIndex(int[] values, int target) {
        // Starts from seed ^ target and reports the last of the first 32 positions whose mixed
        // value equals target, or -1.
        int a = seed ^ target; int d = 154_984_991;
        int b = Integer.bitCount(a) ^ 0x93ce21f;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < length; i++) {
            int el = values[i];
            int c = b + (d - b ^ b << (b & 31));
            // Unsigned right shift by the element's low five bits, so d, read as an unsigned
            // value, can only shrink or stay the same here.
            d >>>= el & 31;
            int e;
            if (((c | el) ^ c & 0x2b0) >= d) {
                d ^= c - d ^ c * d;
                e = c ^ Integer.rotateLeft(c, c & 31);
            } else {
                e = c + ((Integer.reverse(el) ^ d) + (seed ^ a));
            }
            b = e - ((e ^ e) - Integer.rotateRight(a, d & 31));
            // Precedence compares ((rotateLeft(d, 29) - b) ^ a) with target; a later match
            // overwrites result.
            if ((Integer.rotateLeft(d, 29) - b ^ a) == target) result = i;
        }
        return result;
    }

    /** Returns a deterministic key derived from one int. */
    public int deriveKey(int seed0) {
        // Two-slot scratch array whose entries are folded into c by the loop below.
        int[] parts = new int[2];
        int a = seed ^ seed0;
        int b = Integer.reverseBytes(a) ^ 0x93ce264;
        // Precedence: a - (((0x93ce264 | a) ^ 0x64) ^ (b << 4)).
        int c = a - ((0x93ce264 | a) ^ 0x64 ^ b << 4);
        int x = b + (b - seed + (c + b) * 159) + (Integer.bitCount(c) ^ c);
        parts[0] = Integer.highestOneBit(seed) ^ c;
        parts[1] = Integer.reverseBytes(154_985_060) ^ c;
        for (int i = 0; i < 2; i++) {
            c ^= (c | c) ^ c & 0x1c4 ^ parts[i] + c;
        }
        // seed0 enters a second time here through its bit reversal, besides via a = seed ^ seed0
        // at the start.
        int y = (c + (Integer.reverse(seed0) ^ 0x93ce264)) * 154_985_060;
        return Integer.rotateRight(154_985_060, x & 31) ^ y ^ (154_985_060 + x) * 907
                ^ Integer.rotateLeft(154_985_060, 2) - x;
    }

    /** Returns the last index whose derived hash equals target, or -1. */
    public int findLastMatch(int[] values, int target) {
        // target is folded into a at the start, so the values compared below depend on the target
        // searched for.
        int a = seed ^ target; int d = 154_984_915;
        int b = Integer.bitCount(a) ^ 0x93ce1d3;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < length; i++) {
            int el = values[i];
            a -= Integer.bitCount(a) ^ b ^ a >> (a & 31);
            int mod = (d ^ d) & 3;
            switch (mod) {
                case 0 -> d ^= (el | b) ^ b & 0x5e;
                case 1 -> b ^= b + b - (b ^ b);
                default -> d = d ^ el ^ a + el;
            }
            int e = b + (a - a ^ (Integer.reverseBytes(b) ^ d));
            d += Integer.rotateLeft(d, a & 31) + (e >> (seed & 31));
            b = e ^ (e ^ e ^ ((a | e) ^ a & 0xa8));
            // No early exit: the last matching position wins, and positions beyond the first 32
            // are never checked.
            if ((Integer.rotateLeft(d, 19) ^ a ^ b) == target) result = i;
        }
        return result;
    }

    /** Returns running XOR-folded 64-bit hashes over the values. */
    public long[] chainedHashes(int[] values) {
        int state = seed;
        int b = 154_984_613;
        int c = Integer.bitCount(state) ^ 0x93ce0a5;
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[length];
        long running = 0L;
        for (int i = 0; i < length; i++) {
            int el = values[i];
            // Precedence: (state - (b - el + (state << (el & 31)))) ^ ((c | c) ^ (c & 0x103)).
            state = state - (b - el + (state << (el & 31))) ^ ((c | c) ^ c & 0x103);
            for (int k = 0; k < 3; k++) {
                int current = seed;
                b ^= (b + current) * 601;
                c -= state + c + Integer.rotateLeft(b, current & 31);
            }
            c += (c + b) * 499 - (b >>> (c & 31));
            // Precedence gives (seed + c) & 3: 0 rebuilds c, 1 adds a rotation of b to state, and
            // 2 and 3 add a rotation of c.
            int mod = seed + c & 3;
            if (mod != 0) {
                state += mod != 1 ? Integer.rotateLeft(c, c & 31) : Integer.rotateRight(b, b & 31);
            } else {
                c = Integer.rotateLeft(b, c & 31) + (b - el);
            }
            b ^= (seed | c) ^ c & 0x1de ^ c + state;
            // XOR-accumulated, so the word for position i is out[i] ^ out[i-1] and out[0] is the
            // first word.
            running ^= (long) (Integer.rotateLeft(b, 20) - c ^ state) << 32 ^ b & 0xFFFFFFFFL;
            out[i] = running;
        }
        return out;
    }

    /** Folds the shape of a matrix (up to 16x16) into a 64-bit value. */
    public long foldMatrix(int[][] matrix) {
        int state = seed;
        int b = 154_984_838;
        int c = Integer.reverseBytes(state) ^ 0x93ce186;
        // Up to 16 rows of up to 16 columns; null rows are skipped, and each kept cell runs one
        // round of updates to b and c.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            if (matrix[r] == null) continue;
            int cols = Math.min(matrix[r].length, 16);
            for (int col = 0; col < cols; col++) {
                int el = matrix[r][col];
                int d = ((seed | b) ^ b & 0x5c) - (c - state);
                int e = Integer.rotateRight(d, b & 31) ^ d;
                int current = seed;
                int f = e - (b ^ state ^ (e ^ current));
                c = f ^ (f ^ current);
                for (int k = 0; k < 4; k++) {
                    b = (state | c) ^ state & 0x277;
                }
            }
        }
        // Packs (rotateLeft(b, 27) - c) ^ state into the upper 32 bits and b into the lower 32
        // bits.
        return (long) (Integer.rotateLeft(b, 27) - c ^ state) << 32 ^ b & 0xFFFFFFFFL;
    }

    /** Hashes the string's length (up to 64) together with the offset. */
    public int digestString(String text, int offset) {
        int a = offset ^ seed;
        int b = 154_984_283;
        int c = Integer.reverseBytes(a) ^ 0x93cdf5b;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        // One round of state updates per kept character, at most 64.
        for (int i = 0; i < len; i++) {
            s.charAt(len - 1 - i);
            int d = seed * b;
            // Four inner rounds update d and b together, with b squared in each.
            for (int k = 0; k < 4; k++) {
                d += a + seed - b * b;
                b ^= (d + b) * 329 + (a ^ d);
            }
            c = d - (seed * b - (d - a));
        }
        // Precedence: (rotateLeft(b, 19) + c) ^ a.
        return Integer.rotateLeft(b, 19) + c ^ a;
    }

    /** Returns derived values sorted by insertion sort; descending when requested. */
    public int[] insertionSortInts(int[] values, boolean descending) {
        int state = seed; int b = Integer.reverseBytes(state) ^ 0x93ce0a2;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int v = values[i];
            // Precedence gives (state << (v & 31)) & 3; any shift of 2 or more clears both low
            // bits, so for v & 31 >= 2 case 0 runs.
            int mod = state << (v & 31) & 3;
            switch (mod) {
                case 0 -> state += ((seed | 0x93ce0a2) ^ 0x80) - (b + b) * 51;
                case 1 -> state += 154_984_610 - state;
                case 2 -> b += seed + state;
                case 3 -> b += state * b - 154_984_610 * state;
                default -> state -= 154_984_610 * v;
            }
            int t = b - state ^ (state + state) * 245;
            int z = t + (154_984_610 + t);
            b = z ^ (154_984_610 - seed ^ ((z | 0x93ce0a2) ^ z & 0x3b4));
            int w = (state ^ 154_984_610 - v + (Integer.bitCount(v) ^ state)) + (b - b ^ 154_984_610 << (b & 31));
            state = w * b + (w << (seed & 31));
            out[i] = Integer.rotateLeft(154_984_610, 27) ^ state ^ b;
        }
        // Insertion sort over the mixed values: each out[j] moves left past larger entries, or
        // smaller ones when descending; strict comparisons leave equal values in their order.
        for (int j = 1; j < out.length; j++) {
            int key = out[j]; int k = j - 1;
            // For ascending [5, 3, 4], j = 1 shifts 5 right and puts 3 first, then j = 2 shifts 5
            // again and gives [3, 4, 5].
            while (k >= 0 && (descending ? out[k] < key : out[k] > key)) { out[k + 1] = out[k]; k--; }
            out[k + 1] = key;
        }
        return out;
    }

    /** Folds the shape of a grid (up to 16x16) into a 64-bit checksum. */
    public long checksumGrid(int[][] grid) {
        int state = seed; int b = 154_984_697; int c = Integer.reverse(state) ^ 0x93ce0f9;
        // Up to 16 by 16 cells, row by row; null rows are skipped and each row is capped by its
        // own length.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            if (grid[r] == null) continue;
            int cols = Math.min(grid[r].length, 16);
            for (int col = 0; col < cols; col++) {
                int el = grid[r][col];
                int d = b ^ (Integer.lowestOneBit(state) ^ state);
                state ^= d * d;
                b = d >>> (c & 31) ^ (Integer.reverse(c) ^ d);
                for (int k = 0; k < 4; k++) {
                    // A signed test on the wrapped product; b does not change inside this loop, so
                    // all four rounds take the same branch.
                    if ((b + b) * 715 > 23) state = state & 0x113 ^ (state | c);
                    else c ^= state * state;
                }
            }
        }
        return (long) (Integer.rotateLeft(b, 12) - c ^ state) << 32 ^ b & 0xFFFFFFFFL;
    }

    /** Returns the last index whose derived hash equals target, or -1. */
    public int locateMatch(int[] values, int target) {
        int a = seed ^ target; int d = 154_984_448;
        int b = Integer.bitCount(a) ^ 0x93ce000;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < length; i++) {
            int el = values[i];
            // The element enters through its byte-reversed value here and, below, as the shift
            // applied to b.
            a = (Integer.highestOneBit(a) ^ b) + (Integer.reverseBytes(el) ^ b);
            d -= b + d - (d - d);
            // Three rounds with k = 3, 2, 1; b grows by itself shifted by the element's low bits
            // plus (a + b) * 333.
            for (int k = 3; k > 0; k--) {
                b += (b << (el & 31)) + (a + b) * 333;
                a = d * k;
            }
            int e = b - (Integer.lowestOneBit(a) ^ d);
            b = e ^ (e >> (e & 31)) + (e + e) * 109;
            // A later match overwrites result, so the last matching position among the first 32 is
            // returned, or -1.
            if ((Integer.rotateLeft(d, 10) ^ a ^ b) == target) result = i;
        }
        return result;
    }

    /** Folds the values, last to first, into a 64-bit checksum. */
    public long foldLongsReversed(long[] values) {
        int state = seed; int b = 154_984_793; int c = Integer.reverseBytes(state) ^ 0x93ce159;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            // Reads the last kept element first.
            long el = values[len - 1 - i];
            int v = (int) (el ^ el >>> 32);
            int d = c ^ seed * state;
            state += Integer.rotateRight(d, v & 31) ^ ((b | v) ^ b & 0x36c);
            // Four rounds; state is reset to b * b in each, so d absorbs the pre-loop state only
            // in the first round.
            for (int k = 0; k < 4; k++) {
                d += state ^ d ^ (state ^ v);
                state = b * b;
            }
            int e = b ^ (b ^ d);
            c = d + (seed ^ state);
            b = e + (e - c);
        }
        // Packs (rotateLeft(b, 28) - c) ^ state into the upper 32 bits and b into the lower 32
        // bits.
        return (long) (Integer.rotateLeft(b, 28) - c ^ state) << 32 ^ b & 0xFFFFFFFFL;
    }

    /** Returns the last index whose derived hash equals target, or -1. */
    public int searchMatch(int[] values, int target) {
        int a = seed ^ target; int d = 154_984_295;
        int b = Integer.reverseBytes(a) ^ 0x93cdf67;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < length; i++) {
            // Only the low five bits of each value are used, as shift and rotation amounts, so
            // values equal in those bits, such as 1 and 33, behave the same.
            int shift = values[i] & 31;
            int c = d + (d >>> shift);
            int bShift = b & 31;
            int e = (b ^ b) - (a >>> bShift);
            int f = b - (Integer.rotateRight(c, shift) + Integer.rotateRight(b, bShift));
            int g;
            if ((Integer.highestOneBit(f) ^ f) > c) {
                g = f * f - (c >>> shift) ^ c;
                f ^= (f ^ f) - (g + g);
            } else {
                g = c + c;
            }
            a = (Integer.highestOneBit(e) ^ f) - ((e | g) ^ e & 0x18a) ^ e;
            b = f + f * g;
            d = g ^ ((b | 1) ^ b & 0xb3);
            // Precedence compares ((rotateLeft(d, 4) + b) ^ a) with target; the last match wins.
            if ((Integer.rotateLeft(d, 4) + b ^ a) == target) result = i;
        }
        return result;
    }

    /** Mixes two ints with the gcd of their derived magnitudes. */
    public long gcdMix(int a, int b) {
        int x = a ^ b ^ seed;
        int z = 154_984_875;
        int y = Integer.reverseBytes(x) ^ 0x93ce1ab;
        int shift = a & 31;
        int w = x ^ x >>> shift;
        int v = w ^ ((w + a) * 9 ^ Integer.rotateLeft(y, y & 31));
        for (int i = 0; i < 3; i++) {
            // The test y + z < 4 is signed; z *= y changes z each time the else branch runs, so
            // the branch taken can switch between rounds.
            if (y + z < 4) v = (seed | z) ^ z & 0x13c ^ (z + z) * 973;
            else z *= y;
        }
        int u = y ^ ((z | v) ^ z & 0xd3) + Integer.rotateRight(z, z & 31);
        int t = (v ^ Integer.reverseBytes(seed)) + Integer.rotateLeft(z, shift);
        // Both operands start at 1 or more, so the Euclid loop never divides by zero.
        long g = Math.abs((long) a) + (t & 0xFF) + 1L;
        long h = Math.abs((long) b) + (z & 0xFF) + 1L;
        // Euclid's remainder loop leaves the gcd in g; for 14 and 21 it ends with g = 7.
        while (h != 0) { long r = g % h; g = h; h = r; }
        // The int mix t ^ rotateLeft(z, 4) ^ u is sign-extended before the XOR with the long gcd.
        return g ^ (t ^ Integer.rotateLeft(z, 4) ^ u);
    }
}
