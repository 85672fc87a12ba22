/*
 * Provides a set of deterministic mixing functions that turn ints, int and byte arrays, strings,
 * string maps and int matrices into hashed ints, longs, arrays, strings and maps. Every method
 * starts from the public seed field and keeps all other state in locals, and none assigns seed, so
 * each result depends only on the arguments and the current seed, and calls may come in any order.
 * Inputs are capped: 64 rounds or characters, 32 array elements, and 16 by 16 matrix cells. Null
 * arrays, strings and maps give empty results. Within a call, the mixing state carries from one
 * element to the next, so each output depends on the elements before it.
 */
package app.hash112;

import app.hash7.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer2 {

    /**
     * Shared input to every method: each one folds seed into its starting state, so assigning a
     * new value (it is public and non-final) changes every later result.
     */
    public int seed = 851_419;

    public final long salt;

    public HashMixer2() {
        this.salt = 317674704L;
    }

    /**
     * Produces min(64, max(0, count)) longs, so count 100 yields 64 values and count -5 or 0
     * yields an empty list; x0, n0 and c1 carry over between rounds, so each value depends on all
     * earlier rounds.
     */
    public List<Long> generateSequence(int count) {
        int x0 = seed ^ count;
        int reversed = Integer.reverse(x0);
        int c1 = 317675170;
        int n0 = reversed ^ 0x12EF56A2;

        List<Long> out = new ArrayList<>();
        int totalRounds = Math.min(64, Math.max(0, count));
        for (int r = 0; r < totalRounds; r++) {
            // Counts down to 0 on the last round: with count 3 it takes 2, 1, 0, and its low five
            // bits steer the shift and rotation below.
            int roundsLeft = totalRounds - 1 - r;

            // Compared under int wraparound: with seed 851419 and x0 near Integer.MAX_VALUE the
            // sum overflows to a negative number and the first branch runs.
            if (seed + x0 < x0) {
                x0 -= (Integer.reverseBytes(c1) ^ c1) - (x0 + x0);
                n0 -= n0 << (roundsLeft & 0x1F) ^ x0 - c1;
            } else {
                c1 += c1 + c1 + (c1 - n0);
            }

            int pass = 3;
            // The body runs exactly three times, with pass 3, 2, 1.
            do {
                if ((Integer.reverseBytes(seed) ^ n0) != pass) {
                    c1 += Integer.rotateLeft(n0, roundsLeft & 0x1F) - (n0 + roundsLeft);
                } else {
                    c1 ^= Integer.lowestOneBit(c1) ^ x0;
                }
            } while (--pass > 0);

            int p = n0 + (Integer.bitCount(seed) ^ x0);
            x0 += x0 - roundsLeft + Integer.rotateLeft(x0, p & 0x1F);
            n0 = p + ((Integer.highestOneBit(x0) ^ c1) - (Integer.bitCount(c1) ^ x0));
            int h = (Integer.rotateLeft(c1, 30) ^ x0 ^ n0);
            // Puts h in the high 32 bits and c1 in the low 32; masking with 0xFFFFFFFFL stops a
            // negative c1 such as -1 from sign-extending to -1L and flipping every bit of h.
            long w = ((long) h << 32) ^ (c1 & 0xFFFFFFFFL);
            out.add(w);
        }
        return out;
    }

    /**
     * Takes mixInt of the key from a fresh HashMixer3 on every call, then folds that value with
     * seed; n0 ^ n0 is 0, so k is just h * x.
     */
    public int hashInt(int key) {
        int x = new HashMixer3().mixInt(key);
        int h = (seed ^ x);
        int n0 = 0x12EF57E1 ^ Integer.reverse(h);
        int d = n0 - seed;
        int k = (n0 ^ n0) + (h * x);
        int hv = Integer.highestOneBit(d) ^ d;
        int shift = x & 0x1F;
        int hf = hv + (d >> shift) ^ d;
        int pass = 3;
        // Runs three times; every shift amount is cut to five bits, so it stays within 0..31.
        do {
            if ((n0 ^ pass) != k) {
                n0 = (n0 >>> shift) - (n0 >> (k & 0x1F));
            } else {
                n0 ^= Integer.rotateRight(k, pass & 0x1F);
            }
        } while (--pass > 0);
        // ^ has lower precedence than -, so the rotation minus n0 is computed first and then XORed
        // with the other two terms.
        return Integer.reverseBytes(x) ^ n0 ^ Integer.rotateLeft(hf, 18) - n0;
    }

    /**
     * Returns an empty map for a null input and treats a null prefix as empty; the LinkedHashMap
     * keeps the input's iteration order, and x, c0 and c1 carry across entries, so each suffix
     * depends on the keys before it.
     */
    public Map<String, String> hashKeys(Map<String, String> in, String prefix) {
        int x  = seed;
        int reversed = Integer.reverseBytes(x);
        int c1 = 317675394;
        int c0 = reversed ^ 0x12EF5782;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text "null" rather than failing, and its
            // hashCode then picks the shift below.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            x += (c0 - seed) + (c0 >>> (h & 0x1F));

            int tmpRounds = 3;
            // Post-decrement makes this run three times, with tmpRounds 2, 1, 0 inside the body.
            while (tmpRounds-- > 0) {
                if (((seed | c0) ^ c0 & 0x2A5) < tmpRounds) {
                    x ^= x * c0;
                } else {
                    c1 += (c0 + c0) * 573 - (Integer.reverseBytes(x) ^ c0);
                }
            }

            c0 -= (seed ^ x) - (x ^ x);
            // The new key is the prefix, then the original key, then a hex suffix; if two entries
            // produce the same text, put keeps the later value, and a null value is stored as
            // "null".
            String mixed = prefix + k + Integer.toHexString(Integer.rotateLeft(c1, 30) - c0 ^ x);
            out.put(mixed, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds a, b and seed into one int; swapping a and b can change the result because a alone
     * sets the shift of c0 and enters av[1].
     */
    public int mixPair(int a, int b) {
        int x = (b ^ a ^ seed);
        int n0 = Integer.reverseBytes(x) ^ 0x12EF585F;
        int c1 = x - 317675615 * x + (-1718761239 + n0);
        int c0 = c1 << (a & 0x1F);
        int acc = n0 + seed * c1;
        int[] av = new int[] { Integer.bitCount(c1) ^ acc, (a + c0) * 261 };
        // acc is reduced by its own rotation, so the order of the two av entries matters.
        for (int av_post : av) {
            acc -= Integer.rotateLeft(acc, av_post & 0x1F);
        }
        return c1 ^ (Integer.rotateLeft(c0, 14) - acc);
    }

    /**
     * Maps at most the first 32 elements one to one, so a 40-element array gives 32 outputs and a
     * null array gives none; n0, c1 and x carry over, so out[i] depends on every earlier element.
     */
    public int[] transformInts(int[] arr) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int c1 = 317675438;
        int n0 = reversed ^ 0x12EF57AE;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];

            // (n0 + c1) & 3 ranges over 0..3, and values 2 and 3 both fall to the default case.
            switch ((n0 + c1) & 3) {
                case 0:  n0 = x + n0 ^ n0; break;
                case 1:  c1 ^= Integer.rotateRight(x, v & 0x1F); break;
                default: c1 += n0 - v; break;
            }
            // c1 ^ c1 is 0, so x becomes 2 * c1 with int wraparound.
            x = (c1 ^ c1) + (c1 + c1);
            int t = c1 - ((v ^ x) - (c1 ^ x));

            // Four fixed rounds; the < 11 test is signed, so any negative t ^ x takes the first
            // branch.
            for (int j2 = 0; j2 < 4; j2++) {
                if ((t ^ x) < 11) {
                    t += (n0 >> (n0 & 0x1F)) - (n0 + x);
                } else {
                    t ^= (n0 + x) * 879 ^ (seed ^ n0);
                }
            }
            c1 = t + (Integer.highestOneBit(t) ^ n0);
            out[i] = Integer.rotateLeft(c1, 24) + n0 ^ x;
        }
        return out;
    }

    /**
     * Returns running values: acc starts at 0 and each element subtracts a packed 64-bit word, so
     * out[i] reflects elements 0..i, and changing one input changes its slot and every later slot.
     */
    public long[] toLongHashes(int[] arr) {
        int x  = seed;
        int bits = Integer.bitCount(x);
        int c1 = 317675374;
        int y0 = bits ^ 0x12EF576E;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];

        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int[] gv = new int[4];
            int v = arr[i];
            int mix = y0 + Integer.rotateLeft(y0, c1 & 0x1F);
            y0 = mix + (Integer.highestOneBit(seed) ^ mix);
            c1 -= (Integer.reverse(seed) ^ x) - (y0 + y0);
            int shift = c1 & 0x1F;
            gv[0] = x >>> shift;
            gv[1] = y0 - v;
            // y0 | y0 is y0, so gv[2] is (y0 & 0x3A6) ^ y0, which is y0 with the masked bits
            // cleared.
            gv[2] = y0 & 0x3A6 ^ (y0 | y0);
            gv[3] = Integer.rotateRight(x, shift);
            for (int g : gv) {
                x += (g + c1) * 797 - (c1 + y0) * 45;
            }
            int mask = Integer.rotateLeft(x, x & 0x1F);
            x = x - seed ^ mask;
            // The low half is c1 zero-extended; subtraction on acc wraps silently on long
            // overflow.
            acc -= ((long) (Integer.rotateLeft(c1, 28) ^ x ^ y0) << 32) ^ (c1 & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Combines a, b and seed into one int: an adjustment chosen from the low bits of x squared,
     * four folding steps over gv, then a final rotation by 27.
     */
    public int combineInts(int a, int b) {
        int x = (b ^ a ^ seed);
        int reversed = Integer.reverseBytes(x);
        int c0 = 317675554;
        int n0 = reversed ^ 0x12EF5822;
        // An odd square is 1 modulo 8 and an even square is a multiple of 4, so x = 3 gives 9 & 3
        // = 1 (the x ^= step) and x = 2 gives 4 & 3 = 0 (the n0 -= step).
        int mask = x * x & 3;
        if (mask != 0 && mask != 1) {
            if (mask != 2) {
                if (mask != 3) {
                    n0 += Integer.rotateRight(n0, 2);
                } else {
                    c0 = -953026662;
                }
            } else {
                c0 = 317675554 - (x + a);
            }
        } else {
            if (mask == 0) {
                n0 -= (317675554 >>> (a & 0x1F)) + n0 * n0;
            } else {
                x ^= 317675554 << (n0 & 0x1F);
            }
        }
        int[] gv = new int[4];
        int y0 = x ^ (n0 * a ^ ((c0 | n0) ^ c0 & 0x363));
        gv[0] = y0 + a;
        gv[1] = (a | y0) ^ y0 & 0x3C2;
        gv[2] = n0 * seed;
        gv[3] = (seed + y0) * 809;
        // Each step adds (lowest set bit of gv[j]) ^ c0 to c0; when gv[j] is 0 that bit is 0, so
        // the step doubles c0.
        for (int j = 0; j < 4; j++) {
            c0 += Integer.lowestOneBit(gv[j]) ^ c0;
        }
        int y1 = n0 + (Integer.rotateLeft(c0, seed & 0x1F) ^ c0 * y0);
        return Integer.rotateLeft(((y0 | y1) ^ y0 & 0x373) + ((seed | c0) ^ c0 & 0xF4) ^ c0, 27) - y1 ^ y0;
    }

    /**
     * The for loop runs exactly once, because rounds-- > 0 tests 1 and then 0.
     */
    public int finalizeHash(int key) {
        int n0 = (seed ^ key);
        int y0 = Integer.reverse(n0) ^ 0x12EF553D;
        int c1 = ((0x12EF553D | n0) ^ n0 & 0x17A ^ n0 + 317674813) + (Integer.lowestOneBit(y0) ^ y0);
        int c2 = (n0 << (key & 0x1F)) - (Integer.lowestOneBit(n0) ^ y0);
        int hash = (c2 ^ y0) ^ c1;
        for (int rounds = 1; rounds-- > 0; ) {
            // When hash equals its lowest set bit XOR y0, hash ^= x ^ hash leaves hash equal to
            // the highest set bit of c2; otherwise c2 becomes its square minus its rotation.
            if ((Integer.lowestOneBit(hash) ^ y0) == hash)
                hash ^= Integer.highestOneBit(c2) ^ hash;
            else
                c2 = c2 * c2 - Integer.rotateRight(c2, c2 & 0x1F);
        }
        // + binds tighter than ^, so the rotated hash plus y0 is computed before the XOR with c2.
        return c2 ^ Integer.rotateLeft(hash, 23) + y0;
    }

    /**
     * Three rounds refine c0, then three more update n0; seed + x != x holds under wraparound
     * exactly when seed is nonzero, so seed alone picks the n0 branch.
     */
    public int blendInts(int a, int b) {
        int x = (b ^ a ^ seed);
        int bits = Integer.bitCount(x);
        int c0 = 317675153;
        int n0 = bits ^ 0x12EF5691 ^ 317675153 + x;
        int rounds = 3;
        do {
            int t = c0 - (n0 - x + (Integer.reverseBytes(seed) ^ c0));
            c0 = t ^ (t + x) * 161 - (seed + t) * 775;
        } while (--rounds > 0);
        int c1 = ((a | n0) ^ n0 & 0x237) + Integer.rotateRight(c0, x & 0x1F);
        for (int j = 0; j < 3; j++) {
            if (seed + x != x)
                n0 -= (c1 + n0) * 451;
            else
                n0 += c1 + j;
        }
        // c1 ^ (r ^ c1) equals r, so the rotated term is Integer.reverseBytes(x) rotated left by
        // 8, and c1 reaches the result only through n0.
        return Integer.rotateLeft(c1 ^ (Integer.reverseBytes(x) ^ c1), 8) ^ x ^ n0;
    }

    /**
     * y0 ^ y0 is 0, so y1 is the fixed constant shifted left by the low five bits of c0.
     */
    public int spreadBits(int key) {
        int[] gv = new int[3];
        int n0 = key ^ seed;
        int c1 = Integer.reverse(n0) ^ 0x12EF583D;
        int c0 = c1 + Integer.rotateRight(c1, c1 & 0x1F);
        int y0 = n0 - Integer.rotateRight(n0, seed & 0x1F);
        int shift = c0 & 0x1F;
        int y1 = (317675581 << shift) + (y0 ^ y0);
        gv[0] = seed ^ c0;
        gv[1] = y0 - y1;
        gv[2] = y1 >>> shift;
        // Each round sets c0 to c0 ^ (c0 - gv[j]), folding gv[0] to gv[2] in order.
        for (int j = 0; j < 3; j++) {
            c0 ^= c0 - gv[j];
        }
        int y2 = y1 - (y0 + y0);
        return y0 ^ y2 ^ Integer.rotateLeft(y2, 2) ^ c0;
    }

    /**
     * Returns running totals over at most 32 elements: acc starts at 0, each element subtracts a
     * packed word, and out[i] holds the total after element i.
     */
    public long[] accumulateLongs(int[] arr) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int n0 = 317675559;
        int c0 = bits ^ 0x12EF5827;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long acc = 0L;

        for (int i = 0; i < len; i++) {
            int v = arr[i];

            // cond is (c0 * v) & 3; 2 and 3 each change c0 in the nested ifs, 0 changes c0 and 1
            // changes n0.
            int cond = c0 * v & 3;
            if (cond != 0 && cond != 1) {
                if (cond != 2) {
                    if (cond != 3)
                        x += Integer.bitCount(x) ^ c0;
                    else c0 = (c0 << (x & 0x1F)) + ((c0 | n0) ^ c0 & 0x320);
                } else c0 -= x - v - (n0 - v);
            } else if (cond == 0) {
                c0 += (x + c0) * 457 + (seed ^ n0);
            } else {
                n0 += x - x ^ (x + n0) * 497;
            }

            n0 *= c0;
            // v and x enter again here, so each input value affects both the branch choice above
            // and the new c0.
            c0 = (c0 + x) * 871 - Integer.rotateRight(c0, seed & 0x1F) + (Integer.lowestOneBit(seed) ^ x)
                    + (((seed | x) ^ x & 0x354) + (v + x));

            Integer.reverse(n0);
            // Four rounds of c0 ^= (n0 ^ c0) - (x - c0), all with int wraparound.
            for (int innerIndex = 0; innerIndex < 4; ++innerIndex)
                c0 ^= (n0 ^ c0) - (x - c0);

            // The high half is the rotated n0 plus c0, then XORed with x (+ before ^), and the low
            // half is n0 zero-extended.
            acc -= ((long) (Integer.rotateLeft(n0, 18) + c0 ^ x) << 32) ^ (n0 & 0xFFFFFFFFL);

            out[i] = acc;
        }

        return out;
    }

    /**
     * c2 is (317675291 * c0) & 3 and picks case 0, case 1 or the default for 2 and 3; the chosen
     * value is XORed into c0, then refined by four rounds that use the key's low five bits as the
     * shift.
     */
    public int deriveCode(int key) {
        int y0 = seed ^ key;
        int c1 = Integer.reverse(y0) ^ 0x12EF571B;
        int c0 = c1 + (c1 >> 27 ^ c1 - seed);
        int c2 = 317675291 * c0 & 3;
        int branch;
        switch (c2) {
            case 0:
                branch = (0x12EF571B | y0) ^ y0 & 0x112;
                break;
            case 1:
                branch = (c0 + key) * 61 + (y0 - c0);
                break;
            default:
                branch = 0x12EF571B ^ c0;
        }
        int mixed = c0 ^ branch;
        int u = (mixed | key) ^ mixed & 0x2A7;
        int w = y0 + (Integer.rotateRight(u, y0 & 0x1F) ^ mixed - y0);
        int d0 = key & 0x1F;
        int z = u ^ Integer.rotateRight(w, d0);

        // Post-decrement runs the body four times; a key such as 32 gives d0 = 0, so mixed >>> d0
        // is mixed itself.
        for (int forCount = 4; forCount-- > 0; ) {
            mixed -= (mixed >>> d0) + (z >>> d0);
            w -= ((z | z) ^ z & 0x4C) + ((mixed | z) ^ mixed & 0x138);
        }

        int f = mixed + (w ^ mixed ^ (Integer.lowestOneBit(seed) ^ mixed));
        return Integer.rotateLeft(z, 8) + f ^ w;
    }

    /**
     * Builds running sums over at most 32 elements; the low 32 bits of each added word are the
     * same constant, so the changes from element to element show up in the high half.
     */
    public long[] accumulateHashes(int[] arr) {
        int x  = seed;
        int n0 = Integer.bitCount(x) ^ 0x12EF562D;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];

        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = arr[i];

            int y0 = n0 ^ 317675053 * x + (x + v);
            n0 = y0 + (y0 * 317675053 ^ ((x | x) ^ x & 0x17E));
            // Two rounds; the second round sees the x left by the first, both through the product
            // and through the shift of n0.
            for (int j = 0; j < 2; j++) {
                x ^= (317675053 + n0) * 871 + (n0 >>> (x & 0x1F));
            }
            // Only the low five bits of v set this shift, so v values that differ by 32 shift the
            // same here, though v also enters y0 in full.
            x += x << (v & 0x1F);
            acc += ((long) (Integer.rotateLeft(317675053, 4) ^ x ^ n0) << 32) ^ (317675053 & 0xFFFFFFFFL);

            out[i] = acc;
        }

        return out;
    }

    /**
     * Folds a, b and seed into one int: after the branch, xv, cv, gv and dv are derived and then
     * mixed in two rounds.
     */
    public int computeChecksum(int a, int b) {
        int hfVal = b ^ a ^ seed;
        int bits = Integer.bitCount(hfVal);
        int c0 = 317675274;
        int y0 = bits ^ 0x12EF570A;
        // ca is always 0 here, so only the last branch runs
        int ca = (y0 ^ y0) & 3;
        if (ca != 0) {
            if (ca != 1) {
                if (ca != 2) {
                    c0 = 317675274 + ((Integer.highestOneBit(y0) ^ y0) - (hfVal + a) * 65);
                } else {
                    c0 = Integer.rotateRight(317675274, seed & 0x1F) ^ y0 - seed;
                }
            } else {
                y0 = (y0 + 317675274) * 949 - Integer.rotateLeft(317675274, y0 & 0x1F);
            }
        } else {
            y0 = (seed + 317675274) * 803;
        }
        int xv = y0 + ((c0 | a) ^ c0 & 0x167);
        int cv = hfVal + (hfVal * c0 + (c0 + xv) * 181);
        int gv = c0 ^ ((c0 | seed) ^ c0 & 0x3B3);
        int dv = gv + ((xv >> (seed & 0x1F)) - (a ^ gv));
        // Two rounds with d1 = 0 and 1; cv is updated first and dv then uses the new cv.
        for (int d1 = 0; d1 < 2; d1++) {
            cv -= xv + dv;
            dv ^= cv - d1 - (seed + dv);
        }
        return Integer.rotateLeft(dv, 6) + xv ^ cv;
    }

    /**
     * Produces one output per input position, in the same order, for at most 32 elements; base
     * equals y0 because y0 ^ y0 is 0.
     */
    public int[] permuteInts(int[] arr) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y0 = 317674707;
        int c0 = bits ^ 0x12EF54D3;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int round = 0; round < len; round++) {
            int v = arr[round];
            int base = y0 ^ (y0 ^ y0);
            x ^= Integer.rotateRight(c0, base & 0x1F) - (c0 >> (v & 0x1F));
            // pass-- > 0 makes this body run once.
            for (int pass = 1; pass-- > 0; ) {
                // Signed test: it holds only when c0 is positive and x & 0x1F is nonzero; for
                // example c0 = 8 with shift 1 gives 4 < 8, while shift 0 or a negative c0 takes
                // the else branch.
                if (c0 >> (x & 0x1F) < c0) {
                    c0 ^= c0 - v;
                } else {
                    x = base * x - (x >> (seed & 0x1F));
                }
            }
            y0 = base - (v + x ^ (Integer.lowestOneBit(x) ^ c0));
            out[round] = Integer.rotateLeft(y0, 7) + c0 ^ x;
        }
        return out;
    }

    /**
     * Emits one character for each of the first 64 input characters and treats null as empty; x,
     * n0 and c1 carry over, so each output character depends on all the input before it.
     */
    public String encodeString(String s) {
        int x  = seed;
        int bits = Integer.bitCount(x);
        int c1 = 317675526;
        int n0 = bits ^ 0x12EF5806;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int m = (s.charAt(i) + x) * 829;
            int t = x * seed ^ m;
            x = t ^ (t + t ^ seed * n0);
            n0 -= Integer.lowestOneBit(x) ^ n0;
            for (int j2 = 0; j2 < 4; j2++) {
                c1 = (c1 >> (c1 & 0x1F)) + Integer.rotateLeft(n0, n0 & 0x1F);
            }
            // Keeps six bits and adds 32, so every output char lies in 32..95: 0 becomes a space
            // and 63 becomes '_'.
            sb.append((char) (((Integer.rotateLeft(c1, 31) + n0 ^ x) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * One output per input for at most 32 elements, with n0, c1 and x carried forward between
     * elements.
     */
    public int[] mixIntArray(int[] arr) {
        int x  = seed;
        int reversed = Integer.reverse(x);
        int c1 = 317675062;
        int n0 = reversed ^ 0x12EF5636;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];

            // By precedence this is (n0 + c1) ^ (n0 ^ c1).
            n0 = n0 + c1 ^ (n0 ^ c1);
            int t = c1 + (Integer.bitCount(n0) ^ x);
            c1 = t - (n0 - t);
            x = Integer.rotateRight(x, seed & 0x1F) - (x & 0x67 ^ (x | n0));

            for (int j2 = 0; j2 < 2; j2++) {
                if (((n0 | n0) ^ n0 & 0x338) <= n0) {
                    x -= c1 ^ x;
                } else {
                    c1 ^= Integer.highestOneBit(seed) ^ c1;
                }
            }

            for (int j3 = 2; j3-- > 0; ) {
                // j3 takes 1 then 0; with 0 the test is false, and with 1 it is true unless n0 is
                // Integer.MAX_VALUE, where n0 + 1 wraps negative.
                if (n0 + j3 > n0) {
                    x = n0 - n0;
                } else {
                    c1 -= n0 - n0;
                }
            }

            out[i] = Integer.rotateLeft(c1, 9) + n0 ^ x;
        }

        return out;
    }

    /**
     * Outputs one byte per input byte for at most 32 bytes, with key folded into the starting x;
     * the final (byte) cast keeps only the low eight bits, so 0x1FF becomes -1.
     */
    public byte[] scrambleBytes(byte[] arr, int key) {
        int x  = (key ^ seed);
        int reversed = Integer.reverseBytes(x);
        int nn = 317674754;
        int c1 = reversed ^ 0x12EF5502;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[len];
        for (int round = 0; round < len; round++) {
            byte v = arr[round];
            nn -= ((x | nn) ^ x & 0x30C) + (Integer.lowestOneBit(x) ^ x);
            // v is a signed byte, so v & 0x1F uses its low five bits; a byte of -1 gives shift 31.
            int t = c1 ^ (c1 << (v & 0x1F)) - (Integer.reverse(c1) ^ x);
            if (t << (x & 0x1F) == x) {
                t -= x + nn - ((x | v) ^ x & 0x147);
            } else {
                x -= Integer.reverseBytes(nn) ^ t;
            }
            c1 = t - (Integer.highestOneBit(v) ^ x ^ t * nn);
            out[round] = (byte) (Integer.rotateLeft(nn, 30) - c1 ^ x);
        }
        return (out);
    }

    /**
     * Cuts the first 64 characters of s into consecutive pieces whose concatenation gives those
     * characters back; a null or empty s gives an empty array.
     */
    public String[] splitString(String s) {
        int x  = seed;
        int reversed = Integer.reverseBytes(x);
        int status = 317675176;
        int roundsLeft = reversed ^ 0x12EF56A8;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // + binds before ^, so this is x ^ ((2 * roundsLeft) ^ (reverse(x) ^ status)).
            int y0 = x ^ (roundsLeft + roundsLeft ^ (Integer.reverse(x) ^ status));
            status -= status << (seed & 0x1F);
            for (int j2 = 0; j2 < 3; j2++)
                status ^= Integer.rotateLeft(y0, y0 & 0x1F);
            int y1 = y0 & 0x1D5 ^ (y0 | y0) ^ roundsLeft >> (status & 0x1F);
            int t = y1 - (y1 >>> (ch & 0x1F));
            for (int j2 = 2; j2-- > 0; ) {
                t ^= (t + roundsLeft) * 313;
                roundsLeft -= t - seed;
            }
            x = t - ((status | seed) ^ status & 0x3C);
            builder.append(ch);
            // a part ends wherever bit 1 of the mixed state is clear
            if (((Integer.rotateLeft(status, 15) ^ x ^ roundsLeft) & 2) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // A piece is closed only right after a character is appended, and the tail is added only
        // when non-empty, so no returned piece is empty.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Walks the first 32 elements from last to first, so {10, 20} is handled as 20 then 10; each
     * value is stored as v ^ c0, not v, and the LinkedHashMap lists buckets in the order they are
     * first used, with entries only for used buckets.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int bits = Integer.bitCount(seed);
        int y0 = 317674885;
        int c0 = bits ^ 0x12EF5585;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> results = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v  = arr[len - 1 - i];
            int q  = y0 >>> (v & 0x1F);
            int d = c0 - Integer.rotateLeft(q, y0 & 0x1F);
            for (int j2 = 0; j2 < 2; j2++)
                y0 ^= d - seed ^ Integer.rotateRight(q, q & 0x1F);
            c0 = q - v;
            // Masking with 0x7FFFFFFF clears the sign so % 3 gives 0, 1 or 2; a mixed value of -1
            // becomes 2147483647, and 2147483647 % 3 is 1.
            int bucket = ((q ^ Integer.rotateLeft(y0, 16) - c0) & 0x7FFFFFFF) % 3;
            List<Integer> bin = results.get(bucket);
            if (bin == null) {
                results.put(bucket, bin = new ArrayList<Integer>());
            }
            bin.add(v ^ c0);
        }
        return results;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells into one long; null rows are skipped, jagged rows
     * work because each row's own length is used, and a null or empty matrix returns the hash of
     * the starting state.
     */
    public long hashMatrix(int[][] m) {
        int x  = seed;
        int reversed = Integer.reverse(x);
        int y0 = 317675084;
        int c0 = reversed ^ 0x12EF564C;

        int rows = (m == null) ? 0 : (Math.min(m.length, 16));
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int row_size = Math.min(row.length, 16);
            for (int c = 0; c < row_size; c++) {
                // each row is read from its last cell backwards
                int v = m[r][row_size - 1 - c];
                x ^= (x + c0) * 605;
                int t = y0 + ((x | x) ^ x & 0xE5 ^ ((seed | c0) ^ c0 & 0x38B)) ^ c0 * x;
                int u = c0 + (Integer.lowestOneBit(x) ^ c0 ^ Integer.rotateLeft(t, v & 0x1F));
                c0 = u + (t - (u * u + (t - t)));
                y0 = x - v;
            }
        }
        // The high half is rotated y0 XOR x XOR c0, and the low half is y0 zero-extended.
        return ((long) (Integer.rotateLeft(y0, 23) ^ x ^ c0) << 32) ^ (y0 & 0xFFFFFFFFL);
    }

    public long gcdHash(int a, int b) {
        int x  = (a ^ b ^ seed);
        int c0  = Integer.bitCount(x) ^ 0x12EF57CA;
        int y0 = x + (Integer.bitCount(a) ^ c0);
        for (int j = 0; j < 3; j++) {
            c0 ^= y0 ^ 0x12EF57CA;
        }
        int y1 = 317675466 + seed + (Integer.lowestOneBit(c0) ^ y0);
        if (((y0 | y0) ^ y0 & 0x2C1) >= y1) {
            y0 = y0 * y1 + (y1 + a) * 337;
            c0 += Integer.reverseBytes(seed) ^ c0;
        } else {
            y1 ^= Integer.reverseBytes(y0) ^ y1;
        }
        int z = (c0 >> (a & 0x1F)) + y1 * y0;
        // Widening to long before Math.abs matters: as an int, Math.abs(Integer.MIN_VALUE) stays
        // negative, but as a long it is 2147483648; adding a low byte and 1 makes av at least 1.
        long av = Math.abs((long) a) + (y0 & 0xFF) + 1L;
        long bz = Math.abs((long) b) + (z & 0xFF) + 1L;
        // Euclid's algorithm on the two widened values
        while (true) {
            long prev = av;
            av = bz;
            if (av == 0L) {
                // prev is the gcd here; for example av 12 and bz 18 pass through (18, 12), (12,
                // 6), (6, 0), so prev is 6.
                return prev ^ (y0 ^ Integer.rotateLeft(z, 30) - c0);
            }
            bz = prev % av;
        }
    }

    /**
     * Takes at most 64 characters and gives one character in 32..95 for each, with acc, c0 and y0
     * carried from one character to the next; null counts as empty.
     */
    public String scrambleText(String s) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int c0 = 317675130;
        int y0 = reversed ^ 0x12EF567A;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder part = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int t = acc ^ c0 - seed + ((seed | acc) ^ acc & 0x269);
            int tmp = t ^ t ^ (ch ^ t) + (c0 - y0);
            int w = c0 | tmp;
            acc = t ^ (c0 & 0x148 ^ w);

            // Signed test: a negative rotation result, or one below 30, rewrites c0; otherwise
            // only tmp changes.
            if (Integer.rotateLeft(c0, acc & 0x1F) < 30) {
                int u = c0 - (w ^ c0 & 0x3D4);
                c0 = u - (u + u) * 907;
            } else {
                tmp += acc >> (seed & 0x1F);
            }

            y0 = Integer.highestOneBit(tmp) ^ c0;
            for (int j2 = 0; j2 < 4; j2++)
                c0 = c0 - (y0 + acc) * 981 - ((y0 >> (seed & 0x1F)) + (y0 - y0));
            part.append((char) (((Integer.rotateLeft(c0, 20) - y0 ^ acc) & 63) + 32));
        }
        return (part.toString());
    }

    /**
     * Same contract as hashKeys: a null map gives an empty map, a null prefix counts as empty,
     * insertion order is kept and a later collision overwrites; only the mixing path differs.
     */
    public Map<String, String> rehashKeys(Map<String, String> in, String prefix) {
        int x  = seed;
        int c0  = 0x12EF5682 ^ Integer.reverseBytes(x);

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int p = x * c0;
            int q = p + (p >>> (c0 & 0x1F));
            int hfmix = q ^ ((x | h) ^ x & 0x1AA ^ Integer.rotateLeft(q, seed & 0x1F));
            c0 += c0 + h;
            x -= hfmix << (c0 & 0x1F);
            // x * seed wraps, so this compares the low 32 bits of the product with 30; when seed
            // is 0 the product is 0 and the first branch always runs.
            if (x * seed != 30) {
                int u = c0 + ((h | c0) ^ c0 & 0xB3);
                c0 = u + (seed + u) * 115;
            } else {
                x = (c0 ^ c0) + (x + hfmix);
            }
            String mixed = prefix + k + Integer.toHexString(Integer.rotateLeft(hfmix, 1) - c0 ^ x);
            out.put(mixed, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * The loop runs once with j = 0, so the branch depends on whether the constant shifted by
     * seed's low five bits is non-negative.
     */
    public int computeMix(int a, int b) {
        int x = (b ^ a ^ seed);
        int c0 = Integer.bitCount(x) ^ 0x12EF54D4;
        int y0 = (x + 317674708) * 111;
        int y1 = c0 - (seed + c0) * 233;

        for (int j = 1; j-- > 0; ) {
            if (317674708 << (seed & 0x1F) >= j) {
                y0 -= Integer.rotateLeft(y1, y0 & 0x1F) ^ ((y1 | y0) ^ y1 & 0x223);
            } else {
                y0 -= (y1 + seed) * 443 - ((seed | y1) ^ y1 & 0x3E4);
            }
        }

        // * binds tighter than - and ^, so z is y1 ^ ((y0 + seed) * 907 - y0 * 317674708).
        int z = y1 ^ (y0 + seed) * 907 - y0 * 317674708;
        return Integer.rotateLeft(317674708 - a * z + (seed + y0), 23) + z ^ y0;
    }

    /**
     * y0 is c0 ^ c0, which is 0, so the loop test y0 * c0 < c0 becomes c0 > 0 for the current c0,
     * and rotating y0 adds nothing to the result.
     */
    public int mixWithShift(int a, int b) {
        int x  = (b ^ a ^ seed);
        int c0  = (Integer.reverseBytes(x) ^ 0x12EF5756) + (317675350 >>> (a & 0x1F));
        int y0 = c0 ^ c0;
        int n0 = x ^ Integer.bitCount(c0);
        int y1 = n0 ^ (n0 >>> (seed & 0x1F)) + (c0 >> (c0 & 0x1F));
        int rounds = 2;
        do {
            if (y0 * c0 < c0)
                c0 -= (y1 ^ c0) + ((y1 | y1) ^ y1 & 0x214);
            else
                y1 ^= Integer.bitCount(c0) ^ y0;
        } while (--rounds > 0);
        return Integer.rotateLeft(y0, 20) + c0 ^ y1;
    }

    /**
     * Reads cells left to right with four inner rounds per cell, under the same 16 by 16 cap and
     * null-row skipping as hashMatrix.
     */
    public long hashMatrixCells(int[][] m) {
        int x  = seed;
        int bits = Integer.bitCount(x);
        int y0 = 317674859;
        int c0  = bits ^ 0x12EF556B;

        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int row_size = Math.min(row.length, 16);
            for (int c = 0; c < row_size; c++) {
                int t = y0 - ((m[r][c] | x) ^ x & 0x3E2 ^ seed + c0);
                int u = x + (Integer.reverseBytes(x) ^ x ^ (Integer.highestOneBit(seed) ^ x));
                for (int rounds = 0; rounds < 4; rounds++) {
                    int shift = u & 0x1F;
                    t ^= Integer.rotateLeft(u, shift) - (u + c0) * 149;
                    c0 += c0 << shift ^ Integer.rotateLeft(c0, seed & 0x1F);
                }
                y0 = c0 << (t & 0x1F) ^ ((c0 | u) ^ c0 & 0x2B);
                x = u ^ ((u | u) ^ u & 0x3BC);
            }
        }
        return ((long) (Integer.rotateLeft(y0, 11) - c0 ^ x) << 32) ^ (y0 & 0xFFFFFFFFL);
    }

    /**
     * sel is (317675314 - seed) & 3, so only seed's low two bits matter; 2 and 3 share the first
     * branch.
     */
    public long gcdMix(int a, int b) {
        int x = (a ^ b ^ seed);
        int bits = Integer.bitCount(x);
        int c1 = 317675314;
        int c0 = bits ^ 0x12EF5732;
        int sel = 317675314 - seed & 3;
        if (sel != 0) {
            if (sel != 1) {
                c1 = 317675314 + 317675314 * c0;
            } else {
                c0 = Integer.lowestOneBit(seed) ^ x;
            }
        } else {
            c0 = 317675314 >> (x & 0x1F);
        }

        int y0 = x ^ c1 - x;
        int shift = c0 & 0x1F;
        int y1 = c0 + ((c1 >> shift) + Integer.rotateRight(c0, shift));
        int c2 = c1 + (y1 - a);
        for (int rounds = 0; rounds < 4; rounds++) {
            y1 ^= Integer.highestOneBit(c2) ^ y1;
            y0 = (y0 + seed) * 143;
        }

        int z = y0 ^ Integer.rotateLeft(y1, a & 0x1F) - (Integer.reverseBytes(a) ^ c2);
        int w = y1 - (c2 >> (y1 & 0x1F));
        // As in gcdHash, the long abs plus a low byte plus 1 keeps both operands positive, so the
        // Euclid loop ends with prev as their gcd.
        long av = Math.abs((long) a) + (z & 0xFF) + 1L;
        long bz = Math.abs((long) b) + (c2 & 0xFF) + 1L;
        // Euclid's algorithm on the two widened values
        while (true) {
            long prev = av;
            av = bz;
            if (av == 0L) {
                return prev ^ (z ^ Integer.rotateLeft(c2, 29) ^ w);
            }
            bz = prev % av;
        }
    }

    /**
     * gv[2] is x ^ x, which is 0, so the four steps take 4 * x plus gv[0], gv[1] and gv[3] off c0.
     */
    public int mixTable(int a, int b) {
        int[] gv = new int[4];
        int x = (b ^ a ^ seed);
        int bits = Integer.bitCount(x);
        int c1 = 317675458;
        int c0 = bits ^ 0x12EF57C2;
        gv[0] = Integer.rotateRight(317675458, 2);
        gv[1] = c0 + x;
        gv[2] = x ^ x;
        gv[3] = 25639260;
        for (int j = 0; j < 4; j++) {
            c0 -= gv[j] + x;
        }
        int y0;
        // seed * c0 wraps, so this is a signed comparison of the 32-bit product with 22.
        if (seed * c0 < 22) {
            c1 = 317675458 - (Integer.reverse(317675458) ^ c0);
            y0 = c1 - x;
        } else {
            y0 = (a + 317675458) * 817 ^ Integer.rotateRight(317675458, c0 & 0x1F);
        }
        int y1 = x - y0;
        int z = (seed + y1) * 811 ^ (c1 ^ Integer.bitCount(c0));
        int w = y1 - (seed + c0 ^ ((c0 | seed) ^ c0 & 0x2E8));
        return Integer.rotateLeft(z - ((z ^ z) + ((z | w) ^ z & 0xE3)), 26) ^ w ^ c0;
    }

    /**
     * First hashes at most 32 elements into part, then sorts those hashed values rather than the
     * inputs.
     */
    public int[] sortInts(int[] arr, boolean desc) {
        int x  = seed;
        int bits = Integer.bitCount(x);
        int y0 = 317675369;
        int n0  = bits ^ 0x12EF5769;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] part = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];

            x ^= y0 + n0;
            int p = (n0 + x) * 853;
            int c0 = Integer.rotateRight(n0, p & 0x1F) ^ p + p;
            y0 = p + Integer.rotateLeft(x, c0 & 0x1F);
            for (int j2 = 0; j2 < 3; j2++) {
                c0 = (seed ^ x) - (y0 - v);
                x = (x + c0) * 173 ^ x * x;
            }
            n0 = c0 ^ (Integer.lowestOneBit(c0) ^ c0);
            part[i] = Integer.rotateLeft(y0, 14) ^ x ^ n0;
        }
        // selection sort, descending when desc is set
        for (int i = 0; i < len; i++) {
            int k = i;
            for (int j2 = i + 1; j2 < len; j2++) {
                // The strict comparison keeps the first of equal values as k; ascending on {5, 2,
                // 9} picks 2 first and gives {2, 5, 9}.
                if (desc ? (part[j2] > part[k]) : (part[j2] < part[k])) k = j2;
            }
            int tmp_val = part[i];
            part[i] = part[k];
            part[k] = tmp_val;
        }
        return part;
    }

    /**
     * Counts derived keys over at most 32 strings: each key is the trimmed string (empty for null)
     * followed by a hex number from 0 to 1f, and each repeat of a key adds one to its count, with
     * insertion order kept.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int x  = seed;
        int reversed = Integer.reverseBytes(x);
        int y0 = 317675229;
        int n0  = reversed ^ 0x12EF56DD;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            // A null entry hashes as 0, the same as the empty string's hashCode.
            int v = (s == null) ? 0 : s.hashCode();
            int[] gv = new int[4];
            int c0 = n0 ^ (n0 >>> (v & 0x1F)) + (x ^ x);
            int c1 = x - Integer.rotateRight(x, c0 & 0x1F);
            gv[0] = c0 + seed;
            gv[1] = seed + c1;
            gv[2] = Integer.lowestOneBit(c1) ^ y0;
            gv[3] = seed + y0;
            for (int j2 = 0; j2 < 4; j2++) {
                y0 = (y0 >>> (gv[j2] & 0x1F)) + (c0 + c1) * 409;
            }
            n0 = c0 - y0;
            int nn = c1 + (c1 + v);
            x = nn - (nn >> (nn & 0x1F) ^ ((seed | nn) ^ nn & 0x24A));

            // (x - n0) & 3 picks case 0, case 1, or the default for 2 and 3.
            switch ((x - n0) & 0x3) {
                case 0: y0 -= v + y0; break;
                case 1: x = v * n0; break;
                default: n0 = (n0 + y0) * 5 + (x + y0); break;
            }

            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(y0, 1) ^ x ^ n0) & 0x1F);

            Integer cur = out.get(key);
            out.put(key, (cur == null ? 0 : cur) + 1);
        }
        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells, read left to right, into one long; null rows are
     * skipped and y0, n0 and x carry across every cell.
     */
    public long hashRows(int[][] m) {
        int x  = seed;
        int reversed = Integer.reverse(x);
        int y0 = 317675182;
        int n0  = reversed ^ 0x12EF56AE;

        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int row_size = Math.min(row.length, 16);
            for (int c = 0; c < row_size; c++) {
                int v = m[r][c];
                int c0 = x >>> (y0 & 0x1F) ^ seed * y0;
                for (int ni = 0; ni < 2; ni++) {
                    if (c0 << (seed & 0x1F) != n0) {
                        n0 ^= (c0 + c0) * 479;
                    } else {
                        c0 = c0 & 0x35D ^ (c0 | y0) ^ ((y0 | n0) ^ y0 & 0x13E);
                    }
                }
                x = c0 - ((y0 >> (seed & 0x1F)) - (Integer.lowestOneBit(n0) ^ n0));
                for (int j2 = 4; j2-- > 0; ) {
                    // x does not change in this loop, so all four rounds take the same branch: the
                    // y0 update only when x is negative and x & 0x1F is nonzero.
                    if (x >>> (x & 0x1F) > x) {
                        // y0 + v - (y0 - v) cancels to 2 * v under wraparound.
                        y0 = y0 + v - (y0 - v);
                    } else {
                        n0 ^= x;
                    }
                }
                n0 += seed + y0 ^ x - y0;
            }
        }
        return ((long) (Integer.rotateLeft(y0, 5) - n0 ^ x) << 32) ^ (y0 & 0xFFFFFFFFL);
    }

    /**
     * Buckets values as groupByBucket does, reading from the last element, but the TreeMap returns
     * buckets in ascending order 0, 1, 2.
     */
    public Map<Integer, List<Integer>> groupIntoSortedBuckets(int[] arr) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int y0 = 317674718;
        int c0 = reversed ^ 0x12EF54DE;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> results = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = arr[len - 1 - i];
            x = x * seed + ((x | x) ^ x & 0x239);
            int c1 = c0 ^ (y0 ^ Integer.reverse(x));
            int d = (Integer.bitCount(seed) ^ x) + Integer.rotateRight(c1, v & 0x1F);
            int pass = 3;
            do {
                // Under wraparound c1 + seed > c1 is false for seed 0, and for a positive seed it
                // is true unless the sum overflows.
                if (c1 + seed > c1) {
                    c1 = Integer.highestOneBit(seed) ^ x;
                } else {
                    c1 = x - pass;
                }
            } while (--pass > 0);
            int[] gv = new int[3];
            y0 = d + (x >> (d & 0x1F));
            gv[0] = y0 ^ v;
            gv[1] = y0 - y0;
            gv[2] = Integer.reverseBytes(y0) ^ c1;
            for (int j2 = 0; j2 < 3; j2++) {
                y0 -= gv[j2] + x;
            }
            c0 = c1 ^ (c1 + c1) * 645;
            int bucket = ((Integer.rotateLeft(y0, 4) ^ x ^ c0) & 0x7FFFFFFF) % 3;
            List<Integer> bin = results.get(bucket);
            if (bin == null) {
                results.put(bucket, bin = new ArrayList<Integer>());
            }
            bin.add(v ^ c0);
        }
        return results;
    }

    /**
     * Outputs one byte per input byte for at most 32 bytes, with key folded into the starting x.
     */
    public byte[] mixBytes(byte[] arr, int key) {
        int x = key ^ seed;
        int bits = Integer.bitCount(x);
        int c1 = 317675389;
        int c0 = bits ^ 0x12EF577D;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[len];
        for (int round = 0; round < len; round++) {
            // c1 - (c1 - arr[round]) cancels under wraparound to the sign-extended byte, so byte
            // -1 gives t = -1.
            int t = c1 - (c1 - arr[round]);
            c1 = t ^ (Integer.reverseBytes(t) ^ t) + (t - x);
            x ^= x - x + (c1 << (seed & 0x1F));
            int pass = 3;
            do {
                c1 += c1 + seed - (x + c0) * 737;
                // x ^= seed ^ x leaves x equal to seed, so from the second pass on the product
                // uses x = seed.
                x ^= seed ^ x;
            } while (--pass > 0);
            out[round] = (byte) (Integer.rotateLeft(c1, 9) ^ x ^ c0);
        }
        return out;
    }

    /**
     * Folds a, b and seed into one int; the branch is chosen by whether rotating c0 by a's low
     * five bits gives a larger signed value.
     */
    public int foldPair(int a, int b) {
        int x = b ^ a ^ seed;
        int bits = Integer.bitCount(x);
        int c1 = 317674880;
        int c0 = bits ^ 0x12EF5580;
        if (Integer.rotateLeft(c0, a & 0x1F) > c0) {
            int t = x ^ ((c0 | c0) ^ c0 & 0x1F3 ^ (Integer.reverse(317674880) ^ c0));
            x = t - (c0 - a ^ (t ^ 0x12EF5580));
        } else {
            c1 = 317674880 + a + (x ^ 0x12EF5580);
        }
        int rot = Integer.rotateLeft(x, c1 & 0x1F);
        int y0 = c0 + (c0 * c0 + ((rot | rot) ^ rot & 0x186));
        return rot ^ Integer.rotateLeft(rot ^ y0
                ^ c1 - ((c1 | rot) ^ c1 & 0xBB ^ ((c1 | y0) ^ c1 & 0xC7)), 24) ^ y0;
    }

    public byte[] diffuseBytes(byte[] arr, int key) {
        int x = key ^ seed;
        int bits = Integer.bitCount(x);
        int c1 = 317675129;
        int c0 = bits ^ 0x12EF5679;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[len];
        for (int round = 0; round < len; round++) {
            int t;
            // The first branch runs only when (c1 + c0) * 231 equals the signed byte value, which
            // lies in -128..127; otherwise t is x ^ (x * c0).
            if ((c1 + c0) * 231 == arr[round]) {
                t = x - (Integer.rotateLeft(x, seed & 0x1F) - (c0 - seed));
                c0 ^= Integer.rotateLeft(c1, t & 0x1F) + Integer.rotateLeft(t, seed & 0x1F);
            } else {
                t = x ^ x * c0;
            }
            int shift = c0 & 0x1F;
            x = t - Integer.rotateRight(c0, shift);
            int u = c1 ^ Integer.rotateLeft(c1, x & 0x1F);
            c1 = u + (Integer.rotateLeft(x, shift) + Integer.rotateLeft(c0, u & 0x1F));
            // The (byte) cast keeps the low eight bits of (rotated c1 + c0) ^ x.
            out[round] = (byte) (Integer.rotateLeft(c1, 2) + c0 ^ x);
        }
        return out;
    }
}
