/*
 * Deterministic hashing routines that turn ints, longs, doubles, bytes, strings, int matrices and
 * string maps into hashed ints, longs, arrays, strings, groupings or rescaled values, all in
 * wraparound 32-bit arithmetic on a few local state words. Most routines set those words from the
 * public seed field and a per-method constant, then walk the input one element at a time, updating
 * the state and emitting or accumulating a result at each step. No method writes a field, so calls
 * can come in any order, and each result depends only on the arguments and the seed value at the
 * time of the call; mixIntDerived also depends on a freshly built HashMixer13. Null inputs are
 * treated as empty, not rejected. Several 64-bit results pack one state word into the high half
 * and another into the low half.
 */
package app.hash130;

import app.hash46.HashMixer13;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Bounded mixing routines over integers, strings, arrays and maps, all keyed by {@link #seed}.
 * Array inputs are read up to 32 elements, strings up to 64 characters.
 */
public final class MixHasher7 {

    /**
     * Read at the time of each call, never cached, so assigning a new value changes the output of
     * every later call; two instances with equal seeds give equal results for the same inputs.
     */
    public int seed = 317545;
    public final long epoch;

    /**
     * Only epoch is assigned here; seed keeps its field initializer.
     */
    public MixHasher7() {
        epoch = 961223530L;
    }

    /**
     * Single-round mix of one int: value is XORed with seed, byte-reversed and offset into h, and
     * the result combines a rotation of u whose distance is built from u and x. No loops or
     * branches, so every call costs the same.
     */
    public int mixInt(int value) {
        int x = value ^ seed;
        int h = 0x394B1CFD ^ Integer.reverseBytes(x);
        int t = h + 1922447867;
        int u = t - (t ^ t);
        // & binds looser than -, so the whole difference is masked to a rotation distance of
        // 0..31.
        int rotated = Integer.rotateRight(u, (Integer.reverse(u) ^ x) - (x - x) & 31);
        // ^ binds looser than + and -, so this is rotateLeft(...) ^ (rotated + difference) ^ (h +
        // 1); inside, (value | rotated) ^ rotated & 0xD7 parses as (value | rotated) ^ (rotated &
        // 0xD7).
        return Integer.rotateLeft(u + (Integer.reverseBytes(1) ^ rotated), 13) ^ rotated
                + (((value | rotated) ^ rotated & 0xD7) - ((rotated | rotated) ^ rotated & 0x187))
                ^ h + 1;
    }

    /**
     * Feeds value through a new HashMixer13 on each call, keys the result with seed, then runs
     * three rounds over a small steps array before a final rotate-and-add combine.
     */
    public int mixIntDerived(int value) {
        int[] steps = new int[3];
        // The mixer is built per call, so the result also depends on whatever HashMixer13.mixValue
        // returns for this value.
        int h = new HashMixer13().mixValue(value) ^ seed;
        int t = Integer.reverseBytes(h) ^ 0x394B1DEA;
        int rot = Integer.rotateRight(t, t & 31);
        steps[0] = rot + rot;
        steps[1] = h * rot;
        steps[2] = (h + h) * 197;
        // Each pass rebuilds h from rot and the current step, with wraparound multiplication.
        for (int i = 0; i < 3; i++) {
            int step = steps[i];
            h = rot * step - (step ^ rot);
        }
        int u = 961224170 - (h + h) * 563;
        int w = (u ^ u) - Integer.rotateLeft(rot, seed & 31);
        // Parses as h ^ (rotateLeft(3u, 24) + w), since + binds tighter than ^.
        return h ^ Integer.rotateLeft(u + (u + u), 24) + w;
    }

    /**
     * Produces one output per kept input element, chaining h and v across elements so out[i] can
     * depend on elements 0..i. A null or empty array gives an empty array, never null.
     */
    public int[] mixIntArray(int[] arr) {
        int h = seed;
        int v = Integer.bitCount(h) ^ 0x394B1E4D;
        // Null counts as length 0 and longer arrays are cut to 32, so out has at most 32 entries.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int val = arr[i];
            int j = 4;
            do {
                if ((v ^ v) <= 10) h ^= Integer.lowestOneBit(val);
                else h -= 961224269 - v;
            } while (--j > 0);
            // Parses as h ^ ((reverse(seed) ^ v) - (v + 961224269) * 529); the product wraps
            // silently.
            int t = h ^ (Integer.reverse(seed) ^ v) - (v + 961224269) * 529;
            int t2 = t - ((t + v) * 79 + (Integer.reverseBytes(v) ^ t));
            // Parses as t2 ^ (1922448025 + t2).
            h = t2 ^ 1922448025 + t2;
            Integer.reverseBytes(val);
            Integer.highestOneBit(seed);
            for (int k = 0; k < 4; k++) v += h - h;
            // Parses as (rotateLeft(961224269, 27) + v) ^ h.
            out[i] = Integer.rotateLeft(961224269, 27) + v ^ h;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long, walking from the last kept element back to the first.
     * Each 64-bit element is reduced to 32 bits before it touches the three running words h, h1
     * and h2.
     */
    public long mixLongArray(long[] arr) {
        int h = seed;
        int h2 = 961224294;
        int h1 = Integer.reverseBytes(h) ^ 0x394B1E66;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            // len - 1 - i visits arr[len - 1] first; for a 40-element array the walk starts at
            // arr[31], not arr[39].
            long val = arr[len - 1 - i];
            // XORs the upper and lower halves: for val = 0x0000000100000002L, val32 = 1 ^ 2 = 3.
            int val32 = (int) (val ^ (val >>> 32));
            int t = h ^ (Integer.bitCount(h1) ^ h) + (h2 - h1);
            h = t ^ ((t | h1) ^ t & 0x222);
            int rot = Integer.rotateRight(h1, h & 31);
            int base = seed;
            h2 = rot ^ (h1 ^ base) - ((h1 | val32) ^ h1 & 0x1EE) ^ (h ^ h);
            // * binds tighter than &, so the selector is (h2 * h) & 3 in 0..3, and value 3 takes
            // the default branch.
            switch (h2 * h & 3) {
                case 0:
                    h1 ^= (h2 + h) * 239 + (val32 + h2);
                    break;
                case 1:
                    h ^= h ^ val32;
                    break;
                case 2:
                    h2 ^= (h | val32) ^ h & 0xD5;
                    break;
                default:
                    h -= h1 - base - Integer.rotateLeft(h, val32 & 31);
                    break;
            }
        }
        // Packs the state: the high 32 bits are rotateLeft(h2, 1) ^ h ^ h1 and the low 32 bits are
        // h2 zero-extended by the mask, because << and & both bind tighter than ^.
        return (long) (Integer.rotateLeft(h2, 1) ^ h ^ h1) << 32 ^ h2 & 0xFFFFFFFFL;
    }

    /**
     * Hashes two ints with seed into one int. Both enter h through XOR, but a is used again on its
     * own for v's shift and in m1, while b enters only through h.
     */
    public int mixIntPair(int a, int b) {
        int h = b ^ a ^ seed;
        int h1 = Integer.reverse(h) ^ 0x394B1C10;
        // >> is arithmetic and a & 31 picks a shift of 0..31; with a shift of 0, v is 961223696 -
        // 961223696 = 0.
        int v = 961223696 - (961223696 >> (a & 31));
        int base = seed;
        int h2;
        // Taken only when h1 ^ seed is exactly 3; otherwise h2 is h, since h - h is 0.
        if ((h1 ^ base) == 3) {
            int t = h + (h1 - h + (v + v) * 955);
            h2 = t ^ h1 + t;
        } else {
            h2 = h + (h - h);
        }
        int m1 = (a * h2) + (h2 * v);
        m1 = m1 ^ (m1 * base);
        int m2 = h1 + (h1 + base) - ((v + v) * 255 + (base ^ v));
        // Runs once: m1 is XORed with m2 shifted by m1's own low 5 bits, then v loses a rotation
        // of itself.
        for (int i = 0; i < 1; i++) {
            m1 ^= m2 << (m1 & 31);
            v -= Integer.rotateRight(v, m2 & 31);
        }
        return m1 ^ Integer.rotateLeft(v, 27) ^ m2;
    }

    /**
     * Folds two ints and seed into one int through a shift by a's low bits, two conditional rounds
     * and a final rotate.
     */
    public int foldIntPair(int a, int b) {
        int h = b ^ a ^ seed;
        int h1 = Integer.bitCount(h) ^ 0x394B1E2A;
        int shift = a & 31;
        // shift comes from a alone; with shift 0 the bracket is h1 - h1 = 0 and t equals h.
        int t = h + ((h1 >> shift) - (h1 << shift));
        int u = 961224234 - Integer.rotateLeft(h1, 10);
        int v = h1 ^ u + u;
        int round = 2;
        int base;
        // Two rounds, with round = 2 and then 1; round also scales the subtraction in the else
        // branch.
        do {
            base = seed;
            if ((v ^ base) <= t) u ^= v - base;
            else u -= v * round;
        } while (--round > 0);
        // Parses as t - ((a + t) ^ (u >> (base & 31))), since + binds tighter than >> and >>
        // tighter than ^.
        int w = t - (a + t ^ u >> (base & 31));
        for (int i = 0; i < 1; i++) {
            w = u >>> (seed & 31) ^ ((v | u) ^ v & 0x12B ^ w);
        }
        return Integer.rotateLeft(u + (w >> (w & 31) ^ (w ^ u)), 28) ^ w ^ v;
    }

    /**
     * Emits a running sum: each element's packed 64-bit value is added to acc, and out[i] holds
     * the total so far, so out[i] depends on elements 0..i. acc wraps silently on long overflow.
     */
    public long[] mixIntsToLongs(int[] arr) {
        int h = seed;
        int h2 = 961223816;
        int h1 = Integer.reverseBytes(h) ^ 0x394B1C88;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long acc = 0;
        for (int i = 0; i < len; i++) {
            int val = arr[i];
            int base = seed;
            // (h + base) * 379 & 3 gives 0..3, and values 2 and 3 both take the default branch.
            switch ((h + base) * 379 & 3) {
                case 0:
                    h -= Integer.rotateRight(h2, h1 & 31) - (h ^ h1);
                    break;
                case 1:
                    h1 ^= Integer.rotateRight(h1, base & 31);
                    break;
                default:
                    h = h2 + base ^ (Integer.highestOneBit(base) ^ h1);
                    break;
            }
            // h * h can wrap negative, which makes the test true; no exception is raised.
            if (h * h < h2) h -= h2 - h2 ^ (Integer.bitCount(h) ^ h1);
            else h2 ^= (h ^ 1) + (seed + h1) * 93;
            int m = h2 - (Integer.reverse(val) ^ h2 ^ (h2 + h2) * 879);
            h1 = h1 ^ h ^ seed * m;
            h ^= (h ^ h1) + Integer.rotateRight(m, m & 31);
            h2 = m ^ h1 * h + (h - m);
            // Packs (rotateLeft(h2, 29) - h1) ^ h into the high word and h2 into the low word
            // before adding to acc.
            acc += (long) (Integer.rotateLeft(h2, 29) - h1 ^ h) << 32 ^ h2 & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Also a running sum, subtracted rather than added. The per-element term depends on val only
     * through whether it equals 229, so any two inputs of equal length that agree on where 229
     * appears give the same output.
     */
    public long[] mixIntsToLongsAlt(int[] arr) {
        Integer.reverse(seed);
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long acc = 0;
        for (int i = 0; i < len; i++) {
            int val = arr[i];
            // Rotating 0 gives 0, so rot is 0.
            int rot = Integer.rotateLeft(0, 22);
            // High word is (0 or -seed) ^ rotateLeft(961224182, 27); the low word is 961224182
            // masked to 32 bits.
            acc -= (long) ((229 == val ? 0 : 0 - seed) ^ Integer.rotateLeft(961224182, 27) - rot) << 32
                    ^ 961224182 & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Folds up to 32 longs, last to first, into one long. Each element's halves are XORed into
     * val32 and drive two conditional rounds and a rotation test.
     */
    public long foldLongsWithSeed(long[] arr) {
        int h = seed;
        int h2 = 961223563;
        int h1 = Integer.bitCount(h) ^ 0x394B1B8B;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long val = arr[len - 1 - i];
            int val32 = (int) (val ^ (val >>> 32));
            int t = h * val32 + h * h2;
            // Two passes; t * h1 can wrap, which can flip the comparison with t.
            for (int j = 0; j < 2; j++) {
                if (t * h1 >= t) t -= t ^ val32;
                else h2 ^= Integer.bitCount(h1) ^ h1;
            }
            int base = seed;
            int t2 = t - (t + base) * 433;
            // Parses as (h1 >>> (base & 31)) ^ (t2 + (h1 >> (t2 & 31))); >>> fills with zeros,
            // while >> copies the sign bit.
            h = h1 >>> (base & 31) ^ t2 + (h1 >> (t2 & 31));
            // val32's low 5 bits choose the rotation, so the branch taken depends on the element.
            if (Integer.rotateLeft(h1, val32 & 31) >= h2) {
                int m = (h2 | h) ^ h2 & 0x202;
                h1 = m + ((m ^ h) - (Integer.reverse(seed) ^ m));
            } else {
                h += h ^ h1;
            }
        }
        // High word (rotateLeft(h2, 10) + h1) ^ h, low word h2.
        return (long) (Integer.rotateLeft(h2, 10) + h1 ^ h) << 32 ^ h2 & 0xFFFFFFFFL;
    }

    /**
     * Folds up to 32 longs, last to first, into one long through three state words and a final
     * packing.
     */
    public long foldLongsReverse(long[] arr) {
        int h = seed;
        int h2 = 961223982;
        int h1 = Integer.reverseBytes(h) ^ 0x394B1D2E;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long val = arr[len - 1 - i];
            int val32 = (int) (val ^ (val >>> 32));
            if (h1 * h2 > h1) h2 = Integer.rotateRight(h2, val32 & 31) ^ (h - h1 + h) * 259;
            else Integer.rotateLeft(h, h & 31);
            int shift = h2 & 31;
            // Parses as (h >>> shift) ^ ((seed | h) ^ (h & 0xD)).
            int m = h >>> shift ^ ((seed | h) ^ h & 0xD);
            // Parses as h2 -= rotateRight(h2, shift) ^ (h2 + val32).
            h2 -= Integer.rotateRight(h2, shift) ^ h2 + val32;
            Integer.reverseBytes(h2);
            h1 = m + ((h ^ h2) - ((h2 | h) ^ h2 & 0x3CA));
            for (int j = 0; j < 2; j++) {
                // Two passes; h >> (h & 31) is an arithmetic shift, so a negative h gives a
                // negative term.
                h1 ^= h2 + h - (h >> (h & 31));
            }
            int t = h ^ ((val32 | h) ^ h & 0x231) + (h1 << (seed & 31));
            h = t - ((h2 | t) ^ h2 & 0x258);
        }
        // High word rotateLeft(h2, 21) ^ h ^ h1, low word h2.
        return (long) (Integer.rotateLeft(h2, 21) ^ h ^ h1) << 32 ^ h2 & 0xFFFFFFFFL;
    }

    /**
     * Builds two positive longs from a and b, takes their greatest common divisor and XORs it with
     * a seed-dependent int.
     */
    public long gcdHashInts(int a, int b) {
        int h = a ^ b ^ seed;
        int h1 = Integer.bitCount(h) ^ 0x394B1C0D;
        for (int i = 0; i < 2; i++) {
            h -= -1344097846;
            h1 = Integer.rotateRight(h, h1 & 31);
        }
        int base = seed;
        int lcg = (h + base) * 31;
        int mix = h1 - (h1 + base) * 849 + (lcg ^ a ^ ((0x394B1C0D | lcg) ^ 5));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648); the
        // masked byte plus 1 makes x at least 1, and y is |b| + 14, so the gcd is at least 1.
        long x = Math.abs((long) a) + (lcg & 0xFF) + 1L;
        long y = Math.abs((long) b) + 13 + 1L;
        // Euclid's algorithm
        while (y != 0) {
            long tmp = x;
            x = y;
            y = tmp % y;
        }
        // The right-hand int is lcg ^ (rotateLeft(...) - mix), and it is sign-extended to long
        // before the XOR, so a negative value flips all upper 32 bits of the gcd.
        return x ^ (lcg ^ Integer.rotateLeft(961223693, 15) - mix);
    }

    /**
     * Gcd-based hash like gcdHashInts, but the offsets added to |a| and |b| come from the low
     * bytes of h and v.
     */
    public long gcdHashLongs(int a, int b) {
        int h = a ^ b ^ seed;
        int h2 = 961223765;
        int h1 = Integer.reverseBytes(h) ^ 0x394B1C55;
        for (int i = 0; i < 2; i++) h2 = (h1 + h) * 613;
        int lcg = h2 - (h + h1 ^ ((h | h1) ^ h & 0x29B));
        for (int i = 0; i < 3; i++) {
            // Parses as ((h | lcg) ^ (h & 0x3CA)) > h1; the comparison is signed.
            if (((h | lcg) ^ h & 0x3CA) > h1) h1 ^= Integer.lowestOneBit(a) ^ h1;
            else h ^= h1 + h1 + (h1 + lcg);
        }
        int t = lcg ^ ((lcg | h1) ^ lcg & 0x297 ^ h - lcg);
        int u = h1 + ((h1 | h) ^ h1 & 0x3DC);
        int v = t + ((u >>> (h & 31)) + Integer.rotateRight(t, t & 31));
        int rot = Integer.rotateRight(h, u & 31);
        // Each offset is a masked byte 0..255 plus 1, so x and y are at least 1 and the loop never
        // divides by zero.
        long x = Math.abs((long) a) + (h & 0xFF) + 1L;
        long y = Math.abs((long) b) + (v & 0xFF) + 1L;
        while (y != 0) {
            long tmp = x;
            x = y;
            y = tmp % y;
        }
        // The int term h ^ rotateLeft(v, 15) ^ rot is sign-extended before the XOR with the gcd.
        return x ^ (h ^ Integer.rotateLeft(v, 15) ^ rot);
    }

    /**
     * Gcd-based hash whose offsets come from rot and v, with four add-rotate rounds on u before
     * the gcd.
     */
    public long gcdHashFolded(int a, int b) {
        int h = Integer.reverseBytes(a ^ b ^ seed) ^ 0x394B1D0B;
        int rot = Integer.rotateRight(961223947, seed & 31);
        int t = h ^ 961223947 * rot;
        int u = t - (rot - a - (t + 961223947) * 353);
        int v = 961223947 - (rot ^ u);
        int shift = v & 31;
        Integer.rotateLeft(rot, shift);
        Integer.reverse(rot);
        // All four rounds use the same shift, taken from v's low 5 bits.
        for (int i = 0; i < 4; i++) {
            u += Integer.rotateLeft(u, shift) + (seed + rot);
        }
        long x = Math.abs((long) a) + (rot & 0xFF) + 1L;
        // Low bytes of rot and v keep x and y in 1..(|a| + 256) and 1..(|b| + 256).
        long y = Math.abs((long) b) + (v & 0xFF) + 1L;
        while (y != 0) {
            long tmp = x;
            x = y;
            y = tmp % y;
        }
        // Parses as x ^ (rot ^ (rotateLeft(v, 4) + u)), the int widened to long first.
        return x ^ (rot ^ Integer.rotateLeft(v, 4) + u);
    }

    /**
     * Gcd-based hash whose offsets come from the low bytes of u and w.
     */
    public long gcdHashReversed(int a, int b) {
        int h = a ^ b ^ seed;
        int h1 = Integer.reverse(h) ^ 0x394B1CB0;
        int base = seed;
        // h1 ^ h1 - base parses as h1 ^ (h1 - base); its low 5 bits set the left-shift distance
        // for h.
        int t = (h << ((h1 ^ h1 - base) & 31)) - (base + 961223856) * 511;
        int rot = Integer.rotateLeft(t, 16);
        int current = seed;
        int u = h + (rot + t * current);
        int v = 961223856 - (0x394B1CB0 ^ current);
        int w = v + ((v | a) ^ v & 0x330);
        long x = Math.abs((long) a) + (u & 0xFF) + 1L;
        // w's low byte plus 1 keeps y nonzero.
        long y = Math.abs((long) b) + (w & 0xFF) + 1L;
        while (y != 0) {
            long tmp = x;
            x = y;
            y = tmp % y;
        }
        // Parses as x ^ (u ^ (rotateLeft(w, 13) - t)).
        return x ^ (u ^ Integer.rotateLeft(w, 13) - t);
    }

    /**
     * Maps up to 32 bytes to as many output bytes. key is XORed with seed and then rebuilt after
     * every byte, so the state carried from earlier bytes shapes each later output.
     */
    public byte[] mixBytesWithKey(byte[] data, int key) {
        key = key ^ seed;
        int h = Integer.reverseBytes(key) ^ 0x394B1E12;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // A new 4-slot array per byte; only arr[0] depends on the current byte.
            int[] arr = new int[4];
            // data[i] is a signed byte, so 0xFF enters as -1 and first is 961224210 + 1.
            int first = arr[0] = 961224210 - data[i];
            arr[1] = key + key;
            arr[2] = (key + 961224210) * 9;
            arr[3] = key ^ key;
            // (arr[j] | key) ^ key & 0x1B2 parses as (arr[j] | key) ^ (key & 0x1B2).
            for (int j = 0; j < arr.length; j++) h += (arr[j] | key) ^ key & 0x1B2;
            int t = seed ^ h;
            key = t ^ (t + t) * 871 + first;
            // The byte cast keeps only the low 8 bits of (rotateLeft(...) - h) ^ key.
            out[i] = (byte) (Integer.rotateLeft(961224210, 21) - h ^ key);
        }
        return out;
    }

    /**
     * Maps up to 32 bytes to as many output bytes, chaining h, h2 and key so each output depends
     * on earlier bytes and the starting key.
     */
    public byte[] mixBytesWithSalt(byte[] data, int key) {
        key = key ^ seed;
        int h2 = 961224218;
        int h = Integer.reverseBytes(key) ^ 0x394B1E1A;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            // The selector is masked to 0..3, matching cases 0 to 3; case 3 leaves h and h2 as
            // they are.
            switch ((Integer.bitCount(seed) ^ h) & 3) {
                case 0:
                    h2 ^= h;
                    break;
                case 1:
                    h += (key << (key & 31)) - (key + seed) * 481;
                    break;
                case 2:
                    h2 ^= Integer.rotateLeft(h2, h & 31) ^ h * b;
                    break;
                case 3:
                    break;
                default:
                    h2 ^= (key + h2) * 961;
                    break;
            }
            int t = h2 + ((h >> (seed & 31)) - (h2 ^ h2));
            // b & 31 uses the byte's low 5 bits; a byte of -1 gives a rotation of 31.
            int rot = Integer.rotateLeft(h, b & 31);
            int base = seed;
            int u = h - (rot ^ t + base);
            h = u + ((u + t) * 705 - (t ^ base));
            // key is overwritten from h on every byte; the caller's key reaches later bytes only
            // through h and h2.
            key = h * base;
            h2 = t ^ (key >> (h & 31)) + (base ^ h);
            // The byte cast keeps the low 8 bits of (rotateLeft(h2, 9) + h) ^ key.
            out[i] = (byte) (Integer.rotateLeft(h2, 9) + h ^ key);
        }
        return out;
    }

    /**
     * Maps up to 32 bytes to as many outputs, chaining h and key; h starts from a fixed value, so
     * the seed enters through key and parts.
     */
    public byte[] mixBytesAlt(byte[] data, int key) {
        key ^= seed;
        Integer.reverseBytes(key);
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        int h = 961224182;
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            int n = 4;
            int step;
            // Runs with n = 4, 3, 2, 1 and keeps only the last value, so step ends as h + 1.
            do {
                step = h + n;
            } while (--n > 0);
            // Pairs step with seed and with key; both entries are folded into h below.
            int[] parts = {seed + step, key - step};
            for (int j = 0; j < 2; j++) {
                h -= (parts[j] + h) * 639;
            }
            // b is signed; t mixes step, an arithmetic shift of step and the byte.
            int t = step - ((step >> (h & 31)) + (step - b));
            int u = (Integer.bitCount(t) ^ h) + (t + h) * 139 ^ t;
            // (u | u) is u, so the subtracted bracket is u ^ (u & 0x2B1).
            key -= (b + key) * 117 - ((u | u) ^ u & 0x2B1);
            out[i] = (byte) (Integer.rotateLeft(h, 2) - u ^ key);
        }
        return out;
    }

    /**
     * Maps up to 32 bytes to as many outputs; a switch on key * t can replace key mid-stream, so
     * the caller's key need not survive past the first byte.
     */
    public byte[] mixBytesFold(byte[] data, int key) {
        key = key ^ seed;
        int h = 961223583;
        int h1 = Integer.reverse(key) ^ 0x394B1B9F;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            // Parses as h += (h - b) + (highestOneBit(seed) ^ h).
            h += h - b + (Integer.highestOneBit(seed) ^ h);
            int base = seed;
            int t = h1 + ((key | base) ^ key & 0x199 ^ key - base);
            // (key * t) & 3: 0 changes nothing, 1 adjusts h, and 2 or 3 replace key.
            switch (key * t & 3) {
                case 0:
                    break;
                case 1:
                    h -= key - base;
                    break;
                default:
                    key = Integer.bitCount(h) ^ t;
                    break;
            }
            int u = Integer.bitCount(b) ^ h;
            // One pass with j = 0, and reverseBytes(0) is 0.
            for (int j = 0; j < 1; j++) {
                u -= key - seed + (h >> (u & 31));
                h += u * h - (Integer.reverseBytes(j) ^ u);
            }
            h1 = u - (b ^ h ^ ((h | h) ^ h & 0x1BF));
            // Output byte is the low 8 bits of rotateLeft(h, 18) ^ key ^ h1.
            out[i] = (byte) (Integer.rotateLeft(h, 18) ^ key ^ h1);
        }
        return out;
    }

    /**
     * Maps up to 32 bytes to as many outputs through two conditional rounds and a byte-driven
     * switch per byte.
     */
    public byte[] mixBytesShifted(byte[] data, int key) {
        key = key ^ seed;
        int h2 = 961223792;
        int h = Integer.reverseBytes(key) ^ 0x394B1C70;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            int round = 2;
            // Two rounds, round = 2 and then 1; reverseBytes moves round into the top byte (2
            // becomes 0x02000000) before the XOR with h2 and the compare with 13.
            do {
                if ((Integer.reverseBytes(round) ^ h2) <= 13) key ^= seed + h2 - (h + b) * 211;
                else h -= (h2 + h2) * 715 + (key >> (round & 31));
            } while (--round > 0);
            int t = key ^ ((h | h2) ^ h & 0x1E6) - (key + h) * 465;
            h2 += t * b;
            // lowestOneBit of the sign-extended byte: 0 for b = 0, and for b = -128 it is 128.
            switch ((Integer.lowestOneBit(b) ^ h) & 3) {
                case 0:
                    t = Integer.bitCount(h) ^ h;
                    break;
                case 1:
                    break;
                default:
                    h2 -= seed * t ^ (Integer.bitCount(h2) ^ h2);
                    break;
            }
            int base = seed;
            // Parses as (t >> (b & 31)) ^ (h2 * base).
            h = t >> (b & 31) ^ h2 * base;
            key = t - Integer.rotateLeft(h, base & 31);
            out[i] = (byte) (Integer.rotateLeft(h2, 12) + h ^ key);
        }
        return out;
    }

    /**
     * Maps each of the first 64 chars to one output char between ' ' (32) and '_' (95), so the
     * output length is min(s.length(), 64) and null gives an empty string.
     */
    public String hashString(String s) {
        int h = seed;
        int h2 = 961224005;
        int h1 = Integer.bitCount(h) ^ 0x394B1D45;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int t = h1 - (h - h);
            h1 = t ^ (h - h2 ^ h - t);
            // (h * c) & 3; values 2 and 3 share the default branch.
            switch (h * c & 3) {
                case 0:
                    break;
                case 1:
                    h2 = Integer.rotateLeft(h2, c & 31);
                    break;
                default:
                    h1 += (Integer.highestOneBit(h1) ^ h2) + (h - c);
                    break;
            }
            // Parses as (h1 * h2) ^ (h1 << (seed & 31)).
            int m = h1 * h2 ^ h1 << (seed & 31);
            for (int j = 0; j < 3; j++) {
                // Three passes; the test compares h1 with its own rotation by its low 5 bits, as
                // signed ints.
                if (Integer.rotateRight(h1, h1 & 31) > h1) {
                    h2 -= h2 * h1 + (h1 + m) * 173;
                } else {
                    h2 ^= m + h1 - (Integer.reverseBytes(h1) ^ h2);
                }
            }
            h = m * m + (h2 - h1);
            // Masking to 6 bits gives 0..63, and adding 32 lands in printable ASCII: 0 becomes ' '
            // and 63 becomes '_'.
            int idx = ((Integer.rotateLeft(h2, 5) + h1 ^ h) & 0x3F) + 32;
            sb.append((char) idx);
        }
        return sb.toString();
    }

    /**
     * Like hashString, but reads the kept chars last to first and uses its own state updates;
     * output chars are again 32..95.
     */
    public String scrambleString(String s) {
        int h = seed;
        int h2 = 961224268;
        int h1 = Integer.reverse(h) ^ 0x394B1E4C;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // For a 70-char string, len is 64 and the walk starts at index 63, not 69.
            char c = s.charAt(len - 1 - i);
            h ^= (h2 | h1) ^ h2 & 0xC9;
            int t = h2 ^ (h - c ^ (Integer.highestOneBit(h1) ^ h1));
            for (int j = 0; j < 2; j++) {
                h1 -= ((h1 | h) ^ h1 & 0x339) + (seed + h1);
                h += (h1 | h) ^ h1 & 0x395;
            }
            h1 = t * h;
            // c is 0..65535, so any wrapped-negative h * h takes this branch.
            if (h * h < c) {
                h -= h1 - h1 - (h - seed);
                t -= Integer.rotateRight(h1, t & 31);
            } else {
                h1 = t * t;
            }
            h2 = t - h1 ^ (Integer.bitCount(seed) ^ h);
            // Output char from the low 6 bits of (rotateLeft(h2, 1) + h1) ^ h, offset by 32.
            int idx = ((Integer.rotateLeft(h2, 1) + h1 ^ h) & 0x3F) + 32;
            sb.append((char) idx);
        }
        return sb.toString();
    }

    /**
     * Hashes the first 64 chars of s into one int, with extra XORed into the seed as the starting
     * state.
     */
    public int hashStringWithSeed(String s, int extra) {
        int h = extra ^ seed;
        int h2 = 961223819;
        int h1 = Integer.bitCount(h) ^ 0x394B1C8B;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // h1 is rebuilt each char from h, h2 and c; the previous h1 matters only through the
            // branch below.
            h1 = Integer.rotateRight(h, h2 & 31) - (h2 - c);
            h2 = Integer.lowestOneBit(h) ^ h;
            h += Integer.rotateLeft(h2, h & 31) + ((seed | h2) ^ h2 & 0x98);
            // Signed comparison; c's low 5 bits set the rotation.
            if (Integer.rotateLeft(h2, c & 31) > h1) {
                h2 = (h2 ^ ((h1 | h1) ^ h1 & 0x72) - ((h | h2) ^ h & 0x2E0)) + (h1 - c);
            } else {
                int shift = h1 & 31;
                h1 += h2 << shift ^ h << shift;
            }
        }
        // Parses as (rotateLeft(h2, 26) + h1) ^ h.
        return Integer.rotateLeft(h2, 26) + h1 ^ h;
    }

    /**
     * Hashes the first 64 chars of s into one int, starting from extra ^ seed, with two
     * conditional rounds per char.
     */
    public int hashStringFold(String s, int extra) {
        int h = extra ^ seed;
        int h2 = 961224176;
        int h1 = Integer.reverse(h) ^ 0x394B1DF0;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int t = h + ((h + c) * 333 + (h2 & 0x2F4 ^ (h2 | h1)));
            h2 = h1 - c;
            h = t - (h1 + t);
            int round = 2;
            do {
                // >> is arithmetic, so a negative h stays negative and takes the else branch.
                if (h >> (round & 31) > 10) h2 -= Integer.rotateRight(h, h & 31);
                else h1 ^= (h1 + round) * 877 - (h2 + h) * 441;
            } while (--round > 0);
        }
        // Parses as (rotateLeft(h2, 25) - h1) ^ h.
        return Integer.rotateLeft(h2, 25) - h1 ^ h;
    }

    /**
     * Hashes the first 64 chars of s into one int, starting from salt ^ seed, with three shift
     * rounds and four conditional rounds per char.
     */
    public int hashStringRounds(String s, int salt) {
        int h = salt ^ seed;
        int h2 = 961224380;
        int h1 = Integer.bitCount(h) ^ 0x394B1EBC;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            for (int j = 0; j < 3; j++) {
                // Arithmetic right shift by the same distance on all three passes; a negative h2
                // stays negative.
                h2 >>= h1 & 31;
                h -= seed + h2;
            }
            h2 += h1 + h2 ^ Integer.rotateLeft(h1, h1 & 31);
            h = (h << ((h1 ^ (h2 + h) * 271) & 31)) + (h ^ Integer.reverseBytes(h2));
            h1 = h2 - seed + (c + h);
            int round = 4;
            do {
                if ((h1 + h1) * 349 == h2) h2 += h2 - h2 - h2 * h;
                else h1 ^= (h1 | h2) ^ h1 & 0x289;
            } while (--round > 0);
        }
        // Parses as (rotateLeft(h2, 5) + h1) ^ h.
        return Integer.rotateLeft(h2, 5) + h1 ^ h;
    }

    /**
     * Returns a list of packed longs whose length is seedVal clamped to 0..64; seedVal also
     * perturbs the starting state.
     */
    public List<Long> generateLongSeq(int seedVal) {
        int h = seed ^ seedVal;
        int h1 = 0x394B1BC2 ^ Integer.bitCount(h);
        List<Long> res = new ArrayList<>();
        // Worked: seedVal = -5 gives 0 elements, 10 gives 10, and 100 gives 64.
        int len = Math.min(64, Math.max(0, seedVal));
        for (int i = 0; i < len; i++) {
            // Parses as (h1 * h) ^ (h1 << (h & 31)).
            int t = h1 * h ^ h1 << (h & 31);
            int u = h + (Integer.bitCount(seed) ^ h);
            for (int j = 0; j < 2; j++) {
                u ^= (t | h1) ^ t & 0x89;
            }
            h1 += Integer.rotateLeft(u, seed & 31);
            h = u ^ (Integer.highestOneBit(u) ^ h1);
            // The position i enters here, so v varies with position even if t and h1 repeat.
            int v = t ^ (h1 + i) * 801;
            // High word (rotateLeft(v, 23) ^ h ^ h1), low word v.
            long l = (long) (Integer.rotateLeft(v, 23) ^ h ^ h1) << 32 ^ v & 0xFFFFFFFFL;
            res.add(l);
        }
        return res;
    }

    /**
     * Returns seedVal clamped to 0..64 packed longs, built from h1 and h2 updated with the index
     * each step.
     */
    public List<Long> generateLongSeqAlt(int seedVal) {
        int h = seed ^ seedVal;
        int h2 = 961223563;
        int h1 = Integer.reverseBytes(h) ^ 0x394B1B8B;
        List<Long> res = new ArrayList<>();
        int len = Math.min(64, Math.max(0, seedVal));
        for (int i = 0; i < len; i++) {
            h1 -= h + i + (h1 << (i & 31));
            h2 -= (h + h2) * 543;
            for (int j = 0; j < 2; j++) h2 = h2 + h1 * h;
            // (h1 * h1) & 3; cases 0 and 1 leave both words unchanged.
            switch (h1 * h1 & 3) {
                case 0:
                case 1:
                    break;
                case 2:
                    h1 = h1 - (h + h1) * 629;
                    break;
                case 3:
                    h2 = h2 + h2 * h1;
                    break;
                default:
                    h1 = Integer.rotateRight(h, seed & 31) ^ h1;
                    break;
            }
            // h is rebuilt from the index and h1, so the previous h reaches the next step only
            // through h1 and h2.
            h = Integer.reverseBytes(i) ^ h1;
            // High word (rotateLeft(h2, 15) - h1) ^ h, low word h2.
            long l = (long) (Integer.rotateLeft(h2, 15) - h1 ^ h) << 32 ^ h2 & 0xFFFFFFFFL;
            res.add(l);
        }
        return res;
    }

    /**
     * Returns seedVal clamped to 0..64 packed longs, driven by a countdown index instead of the
     * forward index.
     */
    public List<Long> generateLongSeqFolded(int seedVal) {
        int h = seed ^ seedVal;
        int h1 = 0x394B1F0F ^ Integer.reverse(h);
        List<Long> res = new ArrayList<>();
        int len = Math.min(64, Math.max(0, seedVal));
        for (int i = 0; i < len; i++) {
            // rev counts down from len - 1 to 0; with len 3 it takes 2, 1, 0, so the last element
            // uses rev = 0 and v = 0.
            int rev = len - 1 - i;
            h -= rev;
            int v = h1 * rev;
            h1 -= (h1 | h1) ^ h1 & 0x64;
            // Four passes with j = 3..0; lowestOneBit(j) gives 1, 2, 1, 0.
            for (int j = 3; j >= 0; j--) {
                h = h1 * rev;
                h1 += Integer.rotateRight(h, v & 31) ^ (Integer.lowestOneBit(j) ^ v);
            }
            // Low word v; high word (rotateLeft(v, 31) - h1) ^ h, since & and << bind before ^.
            long l = v & 0xFFFFFFFFL ^ (long) (Integer.rotateLeft(v, 31) - h1 ^ h) << 32;
            res.add(l);
        }
        return res;
    }

    /**
     * Derives one hashed int per kept input element, then sorts those hashes in place; the result
     * holds the sorted hashes, not the inputs, and positions no longer match input indices.
     */
    public int[] sortMixedInts(int[] arr, boolean descending) {
        int h = seed;
        int h2 = 961224161;
        int h1 = Integer.bitCount(h) ^ 0x394B1DE1;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int val = arr[i];
            int t = h - (Integer.rotateLeft(h2, h2 & 31) ^ h1 - h1);
            // Four passes; both branches replace t, using val or h1.
            for (int j = 0; j < 4; j++) {
                if (Integer.rotateLeft(h1, h1 & 31) > t) t -= t + val;
                else t ^= t ^ h1 ^ ((h1 | h1) ^ h1 & 0x251);
            }
            int dbl = t + t;
            int u = h2 - (dbl - (t - seed));
            // Taken only when (h1 + t) * 215 wraps to exactly h1.
            if ((h1 + t) * 215 == h1) {
                int twice = u + u;
                int mixed = h1 + (dbl ^ twice * 845);
                h1 = mixed + (twice - (val ^ mixed));
            } else {
                h1 += (val + t) * 665 ^ (Integer.lowestOneBit(t) ^ u);
            }
            h = Integer.rotateLeft(u, seed & 31) - (t ^ h1);
            int w = h1 - h + (h >> (u & 31));
            h2 = w - (w + h1) * 601;
            // Parses as (rotateLeft(h2, 18) + h1) ^ h.
            out[i] = Integer.rotateLeft(h2, 18) + h1 ^ h;
        }
        // insertion sort; descending order when the flag is set
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            // The strict comparison stops at equal values, so equal hashes keep their relative
            // order; ascending moves larger items right and descending moves smaller ones right.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Same shape as sortMixedInts, hashing each element with its own state updates before the same
     * insertion sort.
     */
    public int[] sortMixedIntsAlt(int[] arr, boolean descending) {
        int h = seed;
        int h2 = 961223683;
        int h1 = Integer.reverseBytes(h) ^ 0x394B1C03;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int val = arr[i];
            // Three passes with j = 2, 1, 0; >>> never gives a negative value, so the test with j
            // = 0 always passes.
            for (int j = 2; j >= 0; j--) {
                if (h >>> (h2 & 31) >= j) h += ((h2 | h1) ^ h2 & 0x215) - (h2 - h2);
                else h1 -= (seed | h1) ^ h1 & 0x35;
            }
            h2 = h2 - (seed * h + (h2 + h1) * 843) + h * h1;
            h1 ^= Integer.reverseBytes(val) ^ h2;
            // Signed comparison of val ^ h2 against h picks which words change.
            if ((val ^ h2) > h) {
                h2 ^= seed * h - (h ^ h1);
                h -= h ^ h2;
            } else {
                h1 -= h1 + h1;
            }
            // Parses as rotateLeft(h2, 18) ^ h ^ h1.
            out[i] = Integer.rotateLeft(h2, 18) ^ h ^ h1;
        }
        // insertion sort; descending order when the flag is set
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Multiplies each of up to 32 values by a hashed factor of 1..128 and divides by |h1| + 1,
     * where h1 comes from chained state and the low 32 bits of the value's bit pattern. Factor and
     * divisor are both positive, so each output keeps its input's sign; 0.0 stays 0.0 and NaN
     * stays NaN.
     */
    public double[] scaleDoubles(double[] arr) {
        int h1 = Integer.reverse(seed) ^ 0x394B1E2B;
        int h2 = 961224235;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            double d = arr[i];
            // doubleToLongBits maps every NaN to one pattern; only the low 32 bits are kept, so
            // for 1.0, whose low bits are zero, b32 is 0.
            long bits = Double.doubleToLongBits(d);
            int b32 = (int) bits;
            // h2 ^ (h2 ^ h1) is h1, so h2 takes h1's value here.
            h2 ^= h2 ^ h1;
            int rot = Integer.rotateLeft(h1, seed & 31);
            int t = h1 ^ (rot ^ h1) - (h1 ^ h2);
            for (int j = 0; j < 4; j++) {
                if (rot + h2 > 17) {
                    rot = ((h2 | b32) ^ h2 & 0x373) + Integer.rotateLeft(h2, b32 & 31);
                } else {
                    h2 ^= h2 << (t & 31);
                }
            }
            h1 = t + (t * b32 - Integer.rotateRight(h2, b32 & 31));
            int u = rot - (h1 ^ h1 ^ Integer.rotateRight(h2, rot & 31));
            // 7-bit mask gives 0..127; adding 1.0 gives 1..128, so scale is never zero.
            double scale = ((Integer.rotateLeft(h2, 13) + h1 ^ u) & 0x7F) + 1.0;
            // Casting h1 to double before abs avoids int overflow: for Integer.MIN_VALUE the
            // divisor is 2147483649.0.
            out[i] = d * scale / (Math.abs((double) h1) + 1.0);
        }
        return out;
    }

    /**
     * Rescales up to 32 doubles like scaleDoubles, with the factor and divisor drawn from a
     * different chain of h, h1 and h2.
     */
    public double[] scaleDoublesAlt(double[] arr) {
        int h = seed;
        int h2 = 961224266;
        int h1 = Integer.reverseBytes(h) ^ 0x394B1E4A;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            double d = arr[i];
            long bits = Double.doubleToLongBits(d);
            int b32 = (int) bits;
            int t = h1 + (Integer.bitCount(h2) ^ h1);
            // Signed comparison of t's self-rotation with h picks whether t is remixed or h is
            // replaced by t ^ b32.
            if (Integer.rotateRight(t, t & 31) <= h) {
                int u = t + Integer.rotateRight(h, h2 & 31);
                t = u - (seed + h2 - (Integer.highestOneBit(u) ^ h2));
            } else {
                h = t ^ b32;
            }
            h1 = t - (h + b32 ^ (h2 + t) * 727);
            int v = h + ((Integer.reverse(b32) ^ h) - (h - h));
            // Parses as h2 ^= (b32 + h2) ^ (v + h2).
            h2 ^= b32 + h2 ^ v + h2;
            h = v ^ ((h2 | v) ^ h2 & 0x148);
            double scale = ((Integer.rotateLeft(h2, 26) - h1 ^ h) & 0x7F) + 1.0;
            // The divisor is at least 1.0, so no division by zero; the output sign follows d.
            out[i] = d * scale / (Math.abs((double) h1) + 1.0);
        }
        return out;
    }

    /**
     * Rescales up to 32 doubles; the value's low 32 bits enter only through h1, which is rebuilt
     * for every element.
     */
    public double[] scaleDoublesMix(double[] arr) {
        int h = seed;
        int h2 = 961223635;
        int h1 = Integer.bitCount(h) ^ 0x394B1BD3;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            double d = arr[i];
            long bits = Double.doubleToLongBits(d);
            int b32 = (int) bits;
            int t = h1 + (((h2 | h) ^ h2 & 0x10B) - ((seed | h2) ^ h2 & 0xD9));
            for (int j = 0; j < 2; j++) {
                int base = seed;
                // Arithmetic shift of t by h's low 5 bits, then XOR with seed.
                t -= (t >> (h & 31)) - (t ^ base);
                h2 = (h2 + base) * 105 ^ t * t;
            }
            for (int j = 2; j >= 0; j--) {
                // Three passes with j = 2, 1, 0; the test is a signed comparison of t ^ h2 with j.
                if ((t ^ h2) < j) h2 ^= h2 - seed + Integer.rotateRight(h, t & 31);
                else h += h - j ^ h2 * t;
            }
            h1 = t ^ (Integer.rotateLeft(t, b32 & 31) ^ h >>> (t & 31));
            // h2 is rebuilt from seed and h1, so its earlier value does not carry past this
            // element.
            h2 = Integer.reverseBytes(seed) ^ h1;
            h -= (h << (h1 & 31)) - (Integer.bitCount(h2) ^ h1);
            double scale = ((Integer.rotateLeft(h2, 6) - h1 ^ h) & 0x7F) + 1.0;
            out[i] = d * scale / (Math.abs((double) h1) + 1.0);
        }
        return out;
    }

    /**
     * Rescales up to 32 doubles, folding the value's low 32 bits, h1 and seed through a three-slot
     * parts array.
     */
    public double[] scaleDoublesRotate(double[] arr) {
        int h = seed;
        int h1 = Integer.reverseBytes(h) ^ 0x394B1CAF;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int[] parts = new int[3];
            double d = arr[i];
            long bits = Double.doubleToLongBits(d);
            int b32 = (int) bits;
            // Unsigned shift by seed & 31; if that is 0, h1 doubles.
            h1 += h1 >>> (seed & 31);
            int v = h ^ h1 >>> (h & 31);
            parts[0] = b32 ^ v;
            parts[1] = Integer.rotateLeft(h1, v & 31);
            parts[2] = seed * h1;
            for (int j = 0; j < 3; j++) {
                // Three passes, one per slot of parts, each a wraparound multiply-add.
                v += v * h1 + ((parts[j] | h1) ^ h1 & 0x1A4);
            }
            h = v ^ (Integer.reverse(seed) ^ h1) + ((v | 0x394B1CAF) ^ v & 0x106);
            // The factor mixes a fixed rotated value with h1 ^ h, giving 1..128 after masking.
            double scale = ((Integer.rotateLeft(961223855, 10) + h1 ^ h) & 0x7F) + 1.0;
            out[i] = d * scale / (Math.abs((double) h1) + 1.0);
        }
        return out;
    }

    /**
     * Cuts the first 64 chars, read last to first, into pieces, closing a piece after a char
     * whenever bit 0 of the mixed state is zero. Joining the pieces in order gives that reversed
     * prefix; null or empty input gives an empty array.
     */
    public String[] splitStringByBits(String s) {
        int h = seed;
        int h2 = 961224372;
        int h1 = Integer.reverseBytes(h) ^ 0x394B1EB4;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            // (h1 * h1) & 3; values 2 and 3 share the default branch.
            switch (h1 * h1 & 3) {
                case 0:
                    h1 += h * h ^ h - h1;
                    break;
                case 1:
                    h1 -= Integer.rotateLeft(h, c & 31);
                    break;
                default:
                    h ^= Integer.rotateRight(h2, seed & 31) ^ h >>> (seed & 31);
                    break;
            }
            h2 ^= Integer.highestOneBit(seed) ^ h1 ^ h1 - seed;
            int t = h1 ^ h - h1;
            if (Integer.rotateRight(h, h & 31) < h) h2 += t & 0x42 ^ (t | h);
            int base = seed;
            int u = (h2 + base) * 259 + (h2 + h2) * 725;
            h1 = h2 - base + (u + (u ^ u ^ h << (base & 31)) - h2);
            cur.append(c);
            // Bit 0 of (rotateLeft(h2, 30) - h1) ^ h decides whether to cut after this char.
            if (((Integer.rotateLeft(h2, 30) - h1 ^ h) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing piece only if it has chars, so no returned piece is empty.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Cuts the first 64 chars, in forward order, into nonempty pieces wherever bit 2 (value 4) of
     * the mixed state is zero; joining the pieces gives the prefix back.
     */
    public String[] splitStringChunks(String s) {
        int h = seed;
        int h2 = 961223944;
        int h1 = Integer.bitCount(h) ^ 0x394B1D08;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int base = seed;
            int t = h2 + (h2 + h1 + (h1 + base));
            h2 = t + ((h1 | t) ^ h1 & 0x23E) + (h - h1);
            h += Integer.lowestOneBit(base) ^ h;
            Integer.rotateLeft(h2, h2 & 31);
            Integer.reverse(seed);
            for (int j = 0; j < 2; j++) {
                // Two passes of h1 -= h1 ^ h2.
                h1 -= h1 ^ h2;
            }
            cur.append(c);
            // Bit 2 of (rotateLeft(h2, 16) + h1) ^ h decides the cut.
            if (((Integer.rotateLeft(h2, 16) + h1 ^ h) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Cuts the first 64 chars, read last to first, into nonempty pieces wherever bit 1 of the
     * state is zero, and returns them as a list instead of an array.
     */
    public List<String> splitStringList(String s) {
        int h = seed;
        int h2 = 961224017;
        int h1 = Integer.bitCount(h) ^ 0x394B1D51;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            h1 ^= ((h2 | h) ^ h2 & 0x3A0) + (h1 + h2) * 963;
            for (int j = 0; j < 2; j++) {
                h2 ^= (h | h2) ^ h & 0x1E2 ^ ((h | h1) ^ h & 0x75);
            }
            int t = h2 + Integer.rotateLeft(h1, seed & 31);
            int base = seed;
            int u = t - (t * base - (base + h1));
            h2 = u ^ ((u | h1) ^ u & 0x162);
            int round = 3;
            do {
                // Three rounds; the equality test on h2 ^ h against h1 picks between two h2
                // updates.
                if ((h2 ^ h) != h1) h2 ^= h2 + h2 + (h1 ^ h2);
                else h2 += (seed + h2) * 133;
            } while (--round > 0);
            cur.append(c);
            // Bit 1 (value 2) of rotateLeft(h2, 20) ^ h ^ h1 decides the cut.
            if (((Integer.rotateLeft(h2, 20) ^ h ^ h1) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Cuts the first 64 chars, read last to first, into nonempty pieces wherever bit 2 of the
     * state is zero.
     */
    public String[] splitStringByFlag(String s) {
        int h = seed;
        int h2 = 961223655;
        int h1 = Integer.reverse(h) ^ 0x394B1BE7;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            h1 ^= h2 - h1 ^ Integer.rotateRight(h, h & 31);
            int t = h2 - (h - h ^ ((seed | h) ^ h & 4));
            for (int j = 0; j < 4; j++) {
                // Four passes, each rotating h by h1's low 5 bits.
                t ^= h1 + t ^ Integer.rotateRight(h, h1 & 31);
            }
            // t ^ t is 0, so h2 takes t.
            h2 = t + (t ^ t);
            cur.append(c);
            // Bit 2 of (rotateLeft(h2, 10) - h1) ^ h decides the cut.
            if (((Integer.rotateLeft(h2, 10) - h1 ^ h) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Counts the first 64 chars, read last to first, into 14 buckets; each char adds 1 to 4 to one
     * bucket, so the total lies between len and 4 * len, and the array always has 14 entries, all
     * zero for null or empty input.
     */
    public int[] bucketStringChars(String s) {
        int h = seed;
        int h2 = 961224087;
        int h1 = Integer.reverseBytes(h) ^ 0x394B1D97;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[14];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int t = h1 ^ ((h2 | h) ^ h2 & 0x4B ^ (h1 ^ h));
            int base = seed;
            int u = h + (t + t - (h2 << (base & 31)));
            h1 = (t ^ t) + ((u | u) ^ u & 0x299);
            int v = Integer.bitCount(base) ^ h2;
            int shift = c & 31;
            h2 += v + (h1 >> shift);
            // Taken only when h1 ^ reverse(h1) equals u exactly.
            if ((Integer.reverse(h1) ^ h1) == u) {
                h2 ^= Integer.rotateLeft(u, shift) - (Integer.lowestOneBit(u) ^ h1);
                h = (h1 | h2) ^ h1 & 0x3D3;
            } else {
                h = u - (u >>> (h2 & 31));
            }
            // Clearing the sign bit before % keeps idx in 0..13.
            int idx = ((Integer.rotateLeft(h2, 12) ^ h ^ h1) & 0x7FFFFFFF) % 14;
            // h1 & 3 is 0..3, so each char adds 1 to 4.
            buckets[idx] += (h1 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Builds an insertion-ordered map whose keys are prefix + original key + a hex suffix from
     * state chained over the entries in the input map's iteration order; values are copied as
     * strings. A null map gives an empty map, and every entry is processed, with no 32 limit.
     */
    public Map<String, String> hashMapKeys(Map<String, String> map, String prefix) {
        int h = seed;
        int h2 = 961224052;
        int h1 = Integer.bitCount(h) ^ 0x394B1D74;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is never called on null;
            // null values likewise become "null".
            String key = String.valueOf(e.getKey());
            int hk = key.hashCode();
            h += h2 ^ Integer.lowestOneBit(hk);
            h2 = Integer.reverse(h) ^ h1;
            for (int j = 1; j >= 0; j--) {
                // Two passes, j = 1 then 0; the left shift can wrap, which changes the signed
                // test.
                if ((h2 << (h & 31)) > j) h += h1 * hk + (h1 >>> (seed & 31));
                else h2 -= (h1 | h2) ^ h1 & 0x299 ^ h1 * h2;
            }
            h1 += Integer.bitCount(h1) ^ h;
            // toHexString prints the int as unsigned hex without leading zeros, 1 to 8 chars.
            String hashed = Integer.toHexString(Integer.rotateLeft(h2, 17) + h1
                    ^ h);
            // If two built keys coincide, put keeps the later value at the earlier key's position.
            out.put(prefix + key + hashed, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same output shape as hashMapKeys, prefix + key + hex suffix, with a switch-driven state
     * update per entry.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int h = seed;
        int h2 = 961224210;
        int h1 = Integer.reverse(h) ^ 0x394B1E12;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hk = key.hashCode();
            int shift = hk & 31;
            // Parses as (h >> shift) & 3; values 2 and 3 share the default branch.
            switch (h >> shift & 3) {
                case 0:
                    h2 ^= (Integer.highestOneBit(h2) ^ h1) + Integer.rotateLeft(h1, shift);
                    break;
                case 1:
                    h1 = hk + h + (Integer.reverseBytes(seed) ^ h2);
                    break;
                default:
                    h ^= (Integer.highestOneBit(seed) ^ h) + (seed + h);
                    break;
            }
            int t = h - (h1 + h) * 461;
            // h2 ^ h2 is 0, so h becomes t + (t - seed).
            h = t - ((h2 ^ h2) - (t - seed));
            h2 = Integer.rotateLeft(h1, shift);
            // Suffix is the hex of rotateLeft(h2, 2) ^ h ^ h1.
            String hashed = Integer.toHexString(Integer.rotateLeft(h2, 2) ^ h ^ h1);
            out.put(prefix + key + hashed, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Groups up to 32 inputs, visited last to first, into buckets 0..4; each stored value is val ^
     * h1 rather than val, and buckets appear in the map in order of first use.
     */
    public Map<Integer, List<Integer>> groupIntsByMod5(int[] arr) {
        int h = seed;
        int h2 = 961224383;
        int h1 = Integer.bitCount(h) ^ 0x394B1EBF;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> res = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int val = arr[len - 1 - i];
            int t = h2 - (h1 << (h2 & 31));
            int u = (h1 + val) * 493 + (h + t) * 337;
            h = u - ((u | val) ^ u & 0x239 ^ t * val);
            h2 = h * h1;
            for (int j = 0; j < 4; j++) {
                // Four passes with j = 0..3; h1 - (h1 - h2) reduces to h2, so each pass subtracts
                // (h1 + j) * 439.
                h2 = h1 - (h1 - h2) - (h1 + j) * 439;
            }
            // (h2 ^ val) & 3; values 2 and 3 share the default branch.
            switch ((h2 ^ val) & 3) {
                case 0:
                    h1 = (h1 & 0x174 ^ (h1 | h)) + (h1 + h2);
                    break;
                case 1:
                    h1 -= h2 ^ h ^ (seed ^ h2);
                    break;
                default:
                    h -= (h1 + h2) * 897 + (Integer.reverse(h2) ^ h2);
                    break;
            }
            h1 += Integer.rotateRight(h1, h1 & 31);
            // Masking the sign bit keeps the remainder in 0..4.
            int idx = ((Integer.rotateLeft(h2, 28) + h1 ^ h) & 0x7FFFFFFF) % 5;
            // computeIfAbsent creates a bucket list on first use, then the masked value is
            // appended.
            res.computeIfAbsent(idx, k -> new ArrayList<>()).add(val ^ h1);
        }
        return res;
    }

    /**
     * Groups up to 32 inputs, in forward order, into buckets 0..11, storing val ^ h1 for each.
     */
    public Map<Integer, List<Integer>> groupIntsByMod12(int[] arr) {
        int h = seed;
        int h1 = 0x394B1EB2 ^ Integer.reverse(h);
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> res = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int val = arr[i];
            Integer.lowestOneBit(h1);
            for (int j = 0; j < 3; j++) {
                // Three rounds, each shifting h left by seed & 31.
                h = (h << (seed & 31)) - (Integer.highestOneBit(h) ^ h1);
            }
            int low = Integer.lowestOneBit(val) ^ h1;
            // Sign bit cleared before % 12, so idx is 0..11.
            int idx = ((Integer.rotateLeft(h1 - h - (h1 + h1) * 279, 10) + h1 ^ low) & 0x7FFFFFFF) % 12;
            res.computeIfAbsent(idx, k -> new ArrayList<>()).add(val ^ h1);
            // Only low carries into the next element's h.
            h = low;
        }
        return res;
    }

    /**
     * Folds up to 32 longs, last to first, into one long from h and h1.
     */
    public long foldLongsMix(long[] arr) {
        int h = seed;
        int h1 = Integer.reverse(h) ^ 0x394B1D42;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long val = arr[len - 1 - i];
            int t = h1 - (h - h);
            // val enters the state only through this shift distance, taken from the XOR of its two
            // halves, and only on the first arm of the conditional.
            int u = (seed + 961224002) * 833 != 24 ? 961224002 >> ((int) (val ^ (val >>> 32)) & 31)
                    : (h ^ h * 961224002) - (t - t ^ Integer.rotateRight(961224002, t & 31));
            int v = t - 961224002;
            h = (u + seed) * 289 ^ v;
            h1 = t ^ 961224002 >>> (h & 31);
        }
        // High word rotateLeft(961224002, 12) ^ h ^ h1, low word the masked value.
        return (long) (Integer.rotateLeft(961224002, 12) ^ h ^ h1) << 32 ^ 961224002 & 0xFFFFFFFFL;
    }

    /**
     * Folds up to 16 rows by 16 columns of a ragged matrix into one long, reading each row right
     * to left within its own first 16 columns.
     */
    public long hashIntMatrix(int[][] m) {
        int h = seed;
        int h2 = 961223742;
        int h1 = Integer.bitCount(h) ^ 0x394B1C3E;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            // A null row leaves the state unchanged, so it hashes the same as an empty row.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // cols - 1 - c reads a 20-wide row from index 15 down to 0.
                int v = m[r][cols - 1 - c];
                int t = h2 ^ (h1 * v ^ ((h1 | h1) ^ h1 & 0x116));
                h += (Integer.reverseBytes(t) ^ h1) - (t ^ t);
                int u;
                // Arithmetic shift of h by seed's low 5 bits, compared signed with t.
                if (h >> (seed & 31) < t) {
                    h -= (h1 | t) ^ h1 & 0x227;
                    u = t >>> (h1 & 31);
                } else {
                    u = (t | h) ^ t & 0x80;
                }
                h2 = t + u;
                int w = h1 ^ ((h1 | h2) ^ h1 & 0x3D0);
                h1 = w ^ (v ^ h ^ h - w);
            }
        }
        // High word (rotateLeft(h2, 26) + h1) ^ h, low word h2.
        return (long) (Integer.rotateLeft(h2, 26) + h1 ^ h) << 32 ^ h2 & 0xFFFFFFFFL;
    }

    /**
     * Maps up to 32 ints to as many outputs, chaining h, h1 and h2, with six inner rounds per
     * element.
     */
    public int[] mixIntArrayFold(int[] arr) {
        int h = seed;
        int h2 = 961224240;
        int h1 = Integer.bitCount(h) ^ 0x394B1E30;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int val = arr[i];
            int t = h2 + h * h;
            int u = h1 - (seed + h1) ^ ((h | val) ^ h & 0x138);
            // Two passes, j = 1 then 0; h * j adds a term only on the first pass.
            for (int j = 1; j >= 0; j--) {
                u ^= (t ^ u) + Integer.rotateLeft(h, val & 31);
                h -= (h | u) ^ h & 0x3AB ^ h * j;
            }
            // Four passes; h doubles and gains t on each, wrapping silently.
            for (int j = 0; j < 4; j++) {
                u += (h + val) * 547 - seed * u;
                h += h + t;
            }
            // Parses as t ^ (t - u).
            h2 = t ^ t - u;
            h1 = u + (h ^ h2);
            out[i] = Integer.rotateLeft(h2, 2) ^ h ^ h1;
        }
        return out;
    }

    /**
     * Folds up to 32 longs, in forward order, into one long.
     */
    public long foldLongsRotate(long[] arr) {
        int h = seed;
        int h2 = 961224089;
        int h1 = Integer.bitCount(h) ^ 0x394B1D99;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long val = arr[i];
            int val32 = (int) (val ^ (val >>> 32));
            h += h >> (h & 31) ^ ((h2 | h2) ^ h2 & 0x1AC);
            int shift = h & 31;
            Integer.rotateLeft(h2, shift);
            for (int j = 0; j < 3; j++) {
                h1 = seed + h2;
            }
            int base = seed;
            h2 ^= h1 << (base & 31);
            // Parses as (highestOneBit(base) ^ h1) <= h1, a signed comparison.
            if ((Integer.highestOneBit(base) ^ h1) <= h1) {
                h = h ^ h1 >> shift ^ Integer.highestOneBit(val32);
            } else {
                h2 += (h | h) ^ h & 0x307;
            }
            // val32 enters here and, on one branch, through highestOneBit above.
            h1 += h + h2 + (val32 + h2);
        }
        // High word (rotateLeft(h2, 4) - h1) ^ h, low word h2.
        return (long) (Integer.rotateLeft(h2, 4) - h1 ^ h) << 32 ^ h2 & 0xFFFFFFFFL;
    }

    /**
     * Hashes the first 64 chars of s into one int, starting from salt ^ seed and reversing its
     * bytes for h1.
     */
    public int hashStringSeedMix(String s, int salt) {
        int h = salt ^ seed;
        int h2 = 961224171;
        int h1 = Integer.reverseBytes(h) ^ 0x394B1DEB;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            h2 = Integer.rotateRight(h1, h & 31);
            int t = h1 ^ ((h2 | h) ^ h2 & 0x61);
            // Three passes of a multiply-subtract on h2, driven by t.
            for (int j = 0; j < 3; j++) {
                int u = h2 - (t + t) * 65;
                h2 = u - (t * u ^ (u + u) * 703);
            }
            for (int j = 0; j < 2; j++) {
                h2 = t - seed - (h >> (h2 & 31));
            }
            // Only c & 31 matters here: 'A' (65) and 'a' (97) both give a distance of 1.
            h1 = Integer.rotateRight(h, c & 31);
        }
        // Parses as (rotateLeft(h2, 14) + h1) ^ h.
        return Integer.rotateLeft(h2, 14) + h1 ^ h;
    }

    /**
     * Mixes one int with seed through four conditional rounds, shifts chosen by h1 and val, and a
     * final rotate-based branch.
     */
    public int mixSingleInt(int val) {
        int h = seed ^ val;
        int h2 = 961223585;
        int h1 = Integer.reverseBytes(h) ^ 0x394B1BA1;
        for (int i = 0; i < 4; i++) {
            // Four passes; h << i for i = 0..3 can wrap negative and fail the test.
            if ((h << (i & 31)) >= 12) h1 += Integer.lowestOneBit(seed) ^ h1;
            else h2 ^= (Integer.highestOneBit(h) ^ h1) + (h - h2);
        }
        int shiftA = h1 & 31;
        int shiftB = val & 31;
        // shiftA comes from state and shiftB from val; >> is arithmetic, << wraps.
        int t = h2 + ((h2 >> shiftA) + (h2 << shiftB));
        int u = t - ((h ^ Integer.highestOneBit(h1)) + (val + t));
        int v = u - (((h1 | h1) ^ h1 & 4) + h1 * u);
        int rot = Integer.rotateRight(v, v & 31);
        int w;
        // Signed comparison of the rotated value with 27 picks how w is formed.
        if (Integer.rotateRight(rot, shiftA) <= 27) {
            v ^= Integer.rotateLeft(h1, shiftB);
            w = rot ^ ((rot | v) ^ rot & 0x69);
        } else {
            w = rot + (Integer.highestOneBit(seed) ^ rot);
        }
        // Parses as w ^ rotateLeft(v, 19) ^ h1.
        return w ^ Integer.rotateLeft(v, 19) ^ h1;
    }

    /**
     * Maps up to 32 ints to as many outputs, chaining h, h1 and h2; h1 never changes after its
     * start value.
     */
    public int[] mixIntArrayAlt(int[] arr) {
        int h = seed;
        int h2 = 961224209;
        int h1 = Integer.bitCount(h) ^ 0x394B1E11;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int val = arr[i];
            // val enters through a rotation distance and through its bit-reversed value.
            int t = Integer.rotateLeft(h, val & 31) - h * h2
                    + (Integer.reverse(val) ^ h1 ^ ((h2 | h2) ^ h2 & 0x3BC));
            int u = t + ((t + t) * 189 + (seed ^ h1));
            int w = u - ((h2 ^ val) - (h1 ^ u));
            h = (h2 | w) ^ h2 & 0x26C ^ w;
            h2 -= (val + h1) * 417;
            // Parses as (rotateLeft(h2, 23) + h1) ^ h.
            out[i] = Integer.rotateLeft(h2, 23) + h1 ^ h;
        }
        return out;
    }
}
