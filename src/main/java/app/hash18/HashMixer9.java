/*
 * Turns ints, int pairs, longs, doubles, strings, byte arrays, matrices, token arrays and string
 * maps into hashes, encoded strings, buckets, counts and sorted arrays. Each method seeds its own
 * local variables from the public field state. It runs them through rounds of XOR, rotation, byte
 * or bit reversal and wrapping arithmetic for each input element, then builds its result from
 * their final or per-step values. No method writes state or any other field, so calls may come in
 * any order, and a given input gives the same output until state changes; delegateMix also depends
 * on HashMixer3. Most inputs are capped at 32 elements, 64 characters or 16 by 16 cells, and null
 * inputs give empty results.
 */
package app.hash18;

import app.hash117.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * HashMixer9
 * A pure-Java, deterministic mixing / hashing helper class.
 */
public final class HashMixer9 {
    /**
     * Every method copies this into its running variables at the start of a call and never assigns
     * it back, so changing it shifts the output of every method.
     */
    public int state = 624035;
    public final long baseKey;

    public HashMixer9() {
        baseKey = 350772194L;
    }

    /**
     * Hashes an int pair into a long in three stages. First a, b and state are folded through byte
     * reversal, a signed branch and four rotate rounds into fold1, fold2 and collapse. Then two
     * positive seeds are built from |a|, |b| and the low bytes of the folds. Their gcd is XORed
     * with a final mixed int.
     */
    public long mixPair(int a, int b) {
        int mix = a ^ b ^ state;
        int roll = Integer.reverseBytes(mix) ^ 0x14e85edf;
        int mul = 350772959 + (roll ^ mix);
        int collapse;
        // Compares as signed ints, so the sign bit of mul ^ roll counts; for mul = 1 and roll = 2
        // the test is 3 > 1 and takes the first branch. In that branch & binds tighter than ^ and
        // + tighter than ^, so roll is XORed with the whole sum minus (mul | roll) ^ (mul &
        // 0x163).
        if ((mul ^ roll) > mul) {
            collapse = roll ^ state + mul - ((mul | roll) ^ mul & 0x163);
            mix += mul * mul;
        } else {
            collapse = roll ^ roll - mix;
        }
        // Four rounds that either grow collapse by a rotation of mul, with distance from the low
        // five bits of collapse, or fold collapse back into mul; the test compares mul with its
        // top set bit cleared against mix.
        for (int i = 0; i < 4; i++) {
            if ((Integer.highestOneBit(mul) ^ mul) != mix) {
                collapse += Integer.rotateLeft(mul, collapse & 0x1f) + (mul + mix);
            } else {
                mul ^= collapse - i ^ Integer.rotateLeft(collapse, state & 0x1f);
            }
        }
        int fold1 = mix - (state + mul + (mul + mul));
        int fold2 = mul + (collapse + fold1 - (mul + a) * 943);
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and the +
        // 1 makes both seeds at least 1. The remainder loop therefore starts with a nonzero
        // divisor and ends with a gcd of at least 1. Example: seed 5, alt 7 steps through (7,5),
        // (5,2), (2,1), (1,0) and leaves 1.
        long seed = Math.abs((long) a) + (fold1 & 0xff) + 1L;
        long alt = Math.abs((long) b) + (fold2 & 0xff) + 1L;
        // Euclid's algorithm on the two seeds
        while (alt != 0L) {
            long tmp = seed % alt;
            seed = alt;
            alt = tmp;
        }
        // The int on the right is sign-extended to long before the XOR, so a negative mixed value
        // flips all 32 upper bits of the gcd.
        return seed ^ (fold1 ^ Integer.rotateLeft(fold2, 28) - collapse);
    }

    /**
     * Encodes the first 64 characters, read from last to first, into a string of the same length.
     * For each character, s, v1 and v2 pass through a three-round loop and a two-step adjustment,
     * and the output character depends on all three. A changed input character therefore alters
     * its own output position and every position produced after it.
     */
    public String encodeString(String input) {
        int s = state;
        int rev = Integer.reverse(s);
        int v2 = 350772362;
        int v1 = rev ^ 0x14e85c8a;
        // A null input behaves like an empty one and returns an empty string.
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Index len - 1 - i walks the kept prefix backwards, so text past index 63 is dropped
            // before reversal and "abc" is consumed as c, b, a.
            char ch = text.charAt(len - 1 - i);
            int next = s + (s + v2 ^ (state + v1) * 743);
            int shift = ch & 0x1f;
            Integer.rotateRight(v2, shift);
            v2 = Integer.rotateLeft(v1, state & 0x1f);
            s = next ^ (v1 >> shift) - ((state | next) ^ next & 0xa8);
            int round = 3;
            int doubled;
            // Runs exactly three times (round 3, 2, 1). v1 is rebuilt from v2 and s on each pass,
            // and doubled keeps the last pass's value for the loop below.
            do {
                doubled = v2 + v2;
                v1 = ((v2 | s) ^ v2 & 0x227) + doubled * 821;
                s -= v1 - round ^ (Integer.reverseBytes(s) ^ s);
            } while (--round > 0);
            for (int step = 2; step > 0; step--) {
                int remaining = step - 1;
                // remaining is 1 and then 0, so the signed wrapping product is compared with 1 on
                // the first pass and 0 on the second.
                if ((v1 + state) * 257 > remaining) {
                    v1 -= doubled * 541;
                } else {
                    v1 ^= (state + v2) * 293 + (v2 >>> (s & 0x1f));
                }
            }
            // Masking with 0x3f keeps 0..63, and adding 32 maps that into 32..95; low six bits
            // 0x05 give char 37 ('%') and 0x3f gives 95 ('_').
            sb.append((char) (((Integer.rotateLeft(v2, 11) ^ s ^ v1) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Maps one int to one int: XOR with state, byte reversal, four multiply-and-shift rounds on y
     * and z, and a final fold of w, mixVal and tail. The loop count is fixed, so the cost does not
     * depend on v.
     */
    public int mixInt(int v) {
        int x = state ^ v;
        int y = Integer.reverseBytes(x) ^ 0x14e85ceb;
        int z = x - ((Integer.reverseBytes(x) ^ y) + (state ^ y)) - 350772225;
        for (int i = 4; i > 0; i--) {
            y = (y + v) * 269;
            // Precedence makes this z += (i + 350772458) ^ (350772459 >> (y & 0x1f)); only the low
            // five bits of y choose the arithmetic shift distance.
            z += i + 350772458 ^ 350772459 >> (y & 0x1f);
        }
        int w = 350772459 + (y ^ v);
        int mixVal = z + (w * v + (Integer.bitCount(w) ^ y));
        int tail = v * mixVal ^ Integer.rotateRight(w, w & 0x1f) ^ y;
        return mixVal ^ Integer.rotateLeft(w, 11) + tail;
    }

    /**
     * Like the other encoders, it reads up to 64 characters in reverse and emits one char in
     * 32..95 per character. Here s is reset from v2 and the current character on every step before
     * four product terms are summed into it. So s carries only one step of history, while v1 and
     * v2 carry the rest.
     */
    public String encodeKeyed(String input) {
        int s = state;
        int rev = Integer.reverse(s);
        int v2 = 350772493;
        int v1 = rev ^ 0x14e85d0d;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            // Signed wrapping product compared with the char code, so the sign of s * v1, not only
            // its size, decides whether v1 and v2 are stirred.
            if (s * v1 > ch) {
                v2 = v2 + v2 ^ v2;
                v1 += v1 + v2 - (v1 >>> (ch & 0x1f));
            }
            // All four terms are fixed before the summing loop and v1 does not change inside it,
            // so each pass adds terms[k] * v1 to s with no feedback between terms.
            int[] terms = new int[4];
            s = v2 ^ ch;
            terms[0] = s + ch;
            terms[1] = state * v1;
            terms[2] = Integer.reverse(ch) ^ v2;
            terms[3] = v2 + s;
            for (int k = 0; k < 4; k++) {
                s += terms[k] * v1;
            }
            int combo = v1 ^ state * v2 + (v2 - s);
            v1 = combo + v2 * combo;
            sb.append((char) (((Integer.rotateLeft(v2, 25) + v1 ^ s) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Combines a and b into a long. An int term is built from the bit-reversed mix, val is updated
     * by bit counts and by a two-pass branch loop, and m is mixed from term, state and val. The
     * gcd of two positive seeds from |a|, |b| and the low bytes of val and m is then XORed with
     * the folded ints.
     */
    public long combinePair(int a, int b) {
        int val = a ^ b ^ state;
        int term = (Integer.reverse(val) ^ 0x14e85f31)
                - (((350773041 + val) * 257 + a) * 33 ^ Integer.rotateLeft(val, val & 0x1f));
        int m = ((term | state) ^ term & 0xbd) + (state + val);
        Integer.bitCount(term);
        // term does not change inside the loop, so each pass XORs val with the same value, and
        // three passes act like one.
        for (int i = 0; i < 3; i++) {
            val ^= Integer.bitCount(term) ^ term;
        }
        int limit = 2;
        do {
            // Runs twice (limit 2, then 1). m is not updated inside the loop, so both passes take
            // the same branch. The test uses wrapping arithmetic and can hold for positive m when
            // the product overflows negative.
            if ((m + m) * 269 < m) {
                term -= (term | val) ^ term & 0x30f;
            } else {
                val = term << (state & 0x1f);
            }
        } while (--limit > 0);
        int shift = val & 0x1f;
        int mix4 = (term ^ Integer.rotateLeft(term, shift) - (val - m)) + (val * m + (m >> shift));
        // As in mixPair, widening before Math.abs and adding 1 keep both seeds positive, so the
        // remainder loop ends with a divisor of at least 1.
        long seed = Math.abs((long) a) + (val & 0xff) + 1L;
        long alt = Math.abs((long) b) + (m & 0xff) + 1L;
        // Euclid's algorithm on the two seeds
        while (alt != 0L) {
            long tmp = seed % alt;
            seed = alt;
            alt = tmp;
        }
        return seed ^ (val ^ Integer.rotateLeft(m, 24) ^ mix4);
    }

    /**
     * Spreads up to 32 ints into at most six buckets keyed 0..5. For each element, h, s and buck
     * evolve from the previous element's values, and the index comes from a masked mix of them.
     * The stored value is v ^ buck, not v. The TreeMap iterates keys in ascending order and holds
     * only indexes that received a value.
     */
    public Map<Integer, List<Integer>> groupIntsIntoBuckets(int[] arr) {
        int s = state;
        int spl = Integer.reverse(s);
        int h = 350772712;
        int buck = spl ^ 0x14e85de8;
        int frame = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < frame; i++) {
            int v = arr[i];
            int m = h - (buck + buck + ((buck | state) ^ buck & 0x171));
            s ^= buck & 0x334 ^ (buck | v);
            int module = s ^ v ^ s + s;
            h = m - (m * s ^ s + module);
            int t = module ^ h + s + (Integer.bitCount(state) ^ s);
            // (h ^ t) == h holds exactly when t is zero, since XOR with any nonzero value changes
            // h.
            if ((h ^ t) == h) {
                buck = t - s * t ^ ((h | h) ^ h & 0x2b4) + (h >>> (v & 0x1f));
            } else {
                buck = t + Integer.rotateRight(t, s & 0x1f);
            }
            // Clearing the sign bit before % 6 keeps the index in 0..5; a masked value of 20 goes
            // to bucket 2.
            int idx = ((Integer.rotateLeft(h, 25) ^ s ^ buck) & 0x7fffffff) % 6;
            List<Integer> bucket = out.get(idx);
            // Buckets are created on first use, so a null from get means this index has not
            // occurred yet in the current call.
            if (bucket == null) { bucket = new ArrayList<Integer>(); out.put(idx, bucket); }
            bucket.add(v ^ buck);
        }
        return out;
    }

    /**
     * Produces one output byte per input byte for at most 32 bytes. v1, k, c1 and c2 carry
     * forward, so each output byte depends on every earlier input byte as well as its own. A null
     * input returns an empty array.
     */
    public byte[] transformBytes(byte[] data, int seed) {
        // seed reaches the mixer only through this population count, so seeds whose XOR with state
        // has the same number of set bits (for example 0b011 and 0b101, both 2) start from the
        // same k.
        int bits = Integer.bitCount(seed ^ state);
        int v1 = 350772516;
        int k = bits ^ 0x14e85d24;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            int c1 = Integer.rotateRight(v1, k & 0x1f) - ((v1 | k) ^ v1 & 0x4b);
            int c2 = k ^ ((v1 | c1) ^ v1 & 0x100);
            for (int j = 2; j > 0; j--) {
                if (c1 * state < v1) {
                    c2 += Integer.rotateRight(v1, state & 0x1f) + Integer.rotateRight(c2, b & 0x1f);
                } else {
                    v1 = v1 ^ Integer.reverseBytes(state) ^ c1 * c1;
                }
            }
            // Signed wrapping subtraction; when v1 - c1 overflows, the comparison follows the
            // wrapped value.
            if (v1 - c1 < 29) {
                c1 = c1 + Integer.rotateRight(c2, b & 0x1f) - (c2 * v1 ^ state * c2);
            } else {
                c2 -= c2 * v1;
            }
            k = c2 + ((Integer.reverse(state) ^ c2) + ((c1 | c1) ^ c1 & 0x177)) ^ Integer.reverse(v1)
                    ^ Integer.rotateRight(c1, b & 0x1f);
            v1 ^= Integer.rotateRight(c1, state & 0x1f);
            // The (byte) cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(v1, 27) ^ c1 ^ k);
        }
        return out;
    }

    /**
     * Tallies up to the first 64 characters, in order, into eight counters. Each character updates
     * s, seedX and seedY through a four-way switch and a four-round loop. Then one counter, chosen
     * by a masked mix modulo 8, grows by 1 to 4. The result always has length 8, and an empty or
     * null key leaves every counter at zero.
     */
    public int[] hashToCounters(String key) {
        int s = state;
        int rb = Integer.reverseBytes(s);
        int seedX = 350773190;
        int seedY = rb ^ 0x14e85fc6;
        String s2 = key == null ? "" : key;
        int len = Math.min(s2.length(), 64);
        int[] counters = new int[8];
        for (int i = 0; i < len; i++) {
            char ch = s2.charAt(i);
            // The low two bits of seedY rotated by the low five bits of s pick one of the four
            // updates.
            int mode = Integer.rotateRight(seedY, s & 0x1f) & 3;
            switch (mode) {
                case 0: s -= seedX + ch - ((state | seedX) ^ seedX & 0x21c); break;
                case 1: seedX += s * ch + (s + ch) * 145; break;
                case 2: seedX += seedY * ch - (state + seedY) * 671; break;
                default: seedY -= s * ch - (seedY - state); break;
            }
            int z = seedY & 0x1f;
            int j = s + ((seedY + ch) * 721 + (seedX >> z));
            for (int r = 0; r < 4; r++) {
                // & binds tighter than ^, so the left side is (state | seedX) ^ (seedX & 0x46),
                // compared for equality with the round number 0..3.
                if (((state | seedX) ^ seedX & 0x46) == r) {
                    j -= Integer.rotateLeft(j, z) + seedY * seedX;
                } else {
                    seedX ^= (seedY | r) ^ seedY & 0x348;
                }
            }
            s = j ^ (seedX >>> z) - (Integer.lowestOneBit(ch) ^ seedY);
            seedX -= (ch + s) * 339 + (seedX + seedY) * 975;
            // The increment (seedY & 3) + 1 lies in 1..4, so the counters sum to between len and 4
            // * len; seedY ending in binary 10 adds 3.
            counters[((Integer.rotateLeft(seedX, 28) - seedY ^ s) & 0x7fffffff) % 8] += (seedY & 3) + 1;
        }
        return counters;
    }

    /**
     * Scrambles at most 32 bytes into as many bytes, with x, y and z carried from one byte to the
     * next. x starts from seed ^ state and y from the bit count of that same value, so both seed
     * and state affect every output byte.
     */
    public byte[] scrambleBytes(byte[] data, int seed) {
        int x = seed ^ state;
        int bits = Integer.bitCount(x);
        int z = 350773154;
        int y = bits ^ 0x14e85fa2;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            x ^= (z | x) ^ z & 0xf9;
            int t = y ^ z;
            int u = z - ((x | b) ^ x & 0x2c2);
            y = t ^ (t - x ^ (x + b) * 913);
            // + binds before &, so which is (state + u) & 3; values 1 and 3 match neither test and
            // leave x and y unchanged at this step.
            int which = state + u & 3;
            if (which == 0) {
                x += u ^ Integer.lowestOneBit(u);
            } else if (which == 2) {
                y += (u + y) * 333;
            }
            z = Integer.rotateRight(x, y & 0x1f) - (x - y);
            // Compares x shifted left by the low five bits of state with x as signed ints; the
            // shift can move bits into or out of the sign position, so this is not a plain size
            // check.
            if (x << (state & 0x1f) < x) {
                y -= (Integer.lowestOneBit(b) ^ x) + ((y | z) ^ y & 0x3b4);
                z ^= y * z;
            } else {
                x *= state;
            }
            out[i] = (byte) (Integer.rotateLeft(z, 11) - y ^ x);
        }
        return out;
    }

    /**
     * Maps one int to another. Four rounds feed t back into itself, then shifts of l keyed by v
     * and state give v0, v3 and v4, and a three-pass loop mixes v4 and v9. The result combines v3,
     * a rotation of v4 and v9.
     */
    public int mixValue(int k) {
        int v = state ^ k;
        int rb = Integer.reverseBytes(v);
        int t = 350772361;
        int l = rb ^ 0x14e85c89;
        int round = 4;
        do {
            int t2 = ((v | k) ^ v & 0xf3) - t * v;
            t = t2 - Integer.rotateRight(v, t2 & 0x1f);
        } while (--round > 0);
        int shift = l & 0x1f;
        int v0 = (l >> (v & 0x1f)) + Integer.rotateLeft(l, shift);
        Integer.rotateRight(v0, shift);
        // Unsigned shift by the low five bits of state; when those bits are zero, v3 equals l.
        int v3 = l >>> (state & 0x1f);
        int v4 = v0 + (v3 << (state & 0x1f));
        int v9 = v4 - k + v3 * v3;
        for (int i = 0; i < 3; i++) {
            // On the first pass i is 0, so v4 * i is 0 and the first branch runs; later passes
            // compare the wrapping products v4 and 2 * v4 with 29.
            if (v4 * i != 29) {
                v4 ^= Integer.lowestOneBit(v9) ^ v9;
            } else {
                v9 += v4;
            }
        }
        return v3 ^ Integer.rotateLeft(v4, 2) + v9;
    }

    /**
     * Returns one long per input element (up to 32), each the running XOR of all packed values so
     * far. out[i] therefore summarizes elements 0..i, and out[0] is the first packed value alone.
     * t and s carry between elements; s starts as state and changes only in switch cases 1 and
     * default.
     */
    public long[] cumulativeHashes(int[] arr) {
        int s = state;
        Integer.reverse(s);
        int frame = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[frame];
        int t = 350772350;
        long acc = 0L;
        for (int i = 0; i < frame; i++) {
            int rot = Integer.rotateLeft(t, arr[i] & 0x1f);
            int shift = t & 0x1f;
            int m = ((rot ^ rot * rot + (rot << shift)) >>> (state & 0x1f))
                    + Integer.rotateRight(t, shift);
            t = Integer.lowestOneBit(t) ^ m ^ Integer.rotateLeft(m, state & 0x1f) ^ s;
            // + and * bind before &, so mode is ((m + state) * 269) & 3, which lies in 0..3.
            int mode = (m + state) * 269 & 3;
            switch (mode) {
                case 0: m += s - state; break;
                case 1: s = Integer.reverseBytes(m) ^ m; break;
                case 2: m ^= Integer.rotateLeft(t, m & 0x1f); break;
                case 3: t -= (s | m) ^ s & 0x13c ^ t - t; break;
                default: s += t * t; break;
            }
            // Packs one int into the upper 32 bits and t, masked to unsigned, into the lower 32;
            // an upper int of 1 and t = -1 give 0x1FFFFFFFF before the XOR into acc.
            acc ^= (long) (m ^ (Integer.rotateLeft(t, 11) ^ s)) << 32 ^ t & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long. Each element is reduced to an int m, which updates r and
     * s, while y evolves through a two-pass loop that does not read the element. The result packs
     * a mix of y, r and s in the high half and y in the low half.
     */
    public long foldLongs(long[] arr) {
        int s = state;
        int t = Integer.reverse(s);
        int y = 350772483;
        int r = t ^ 0x14e85d03;
        int frame = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < frame; i++) {
            long v = arr[i];
            // XOR of the high and low 32 bits, the same folding Long.hashCode uses;
            // 0x0000000100000002 becomes 3.
            int m = (int) (v ^ v >>> 32);
            for (int j = 0; j < 2; j++) {
                if (Integer.rotateRight(y, y & 0x1f) < j) {
                    y -= r + y;
                } else {
                    y += y >>> (j & 0x1f);
                }
            }
            int mix = s ^ r >> (y & 0x1f);
            r -= (y ^ mix) + (mix ^ m);
            int nmd = mix + (m ^ r ^ mix * y);
            s = nmd ^ nmd * nmd;
        }
        // A null or empty array skips the loop, so the result then depends on state alone.
        return (long) (Integer.rotateLeft(y, 13) - r ^ s) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Digests up to 64 characters, in order, into an int keyed by seed and state. For each
     * character, a, b and v evolve through a four-way choice on kx and a sign-dependent branch.
     * The result rotates a, adds b and XORs v.
     */
    public int digestText(String input, int seed) {
        int v = seed ^ state;
        int bits = Integer.bitCount(v);
        int a = 350772575;
        int b = bits ^ 0x14e85d5f;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int p = a - ((v << (v & 0x1f)) - (a ^ b));
            int shift = ch & 0x1f;
            int q = p ^ (b << shift) + (v - p);
            // b ^ reverse(b) is symmetric under bit reversal, since reversing it gives reverse(b)
            // ^ b, the same value.
            b ^= Integer.reverse(b);
            a = q - (b + q);
            v -= Integer.highestOneBit(ch) ^ b;
            // * binds before &, so kx is ((b + ch) * 661) & 3, one of the four values handled
            // below.
            int kx = (b + ch) * 661 & 3;
            if (kx == 0) {
                v = b - state;
            } else if (kx == 1) {
                v ^= (b + v) * 395;
            } else if (kx == 2) {
                v += v - v;
            } else {
                b += Integer.rotateRight(a, a & 0x1f);
            }
            // Under wrapping subtraction, b - state > b holds when state is negative and the
            // subtraction does not overflow, or when state is positive and it wraps past
            // Integer.MIN_VALUE; state = 0 always takes the else branch.
            if (b - state > b) {
                int tmp = a + (a - a + (v << (state & 0x1f)));
                a = tmp + (tmp << shift ^ Integer.rotateRight(b, shift));
            } else {
                v = b ^ ch;
            }
        }
        return Integer.rotateLeft(a, 5) + b ^ v;
    }

    /**
     * Counts up to 32 tokens under keys made of the trimmed token plus a hex suffix from running
     * state. k1, x and s carry between tokens, so the same token can land under different keys at
     * different positions, and equal keys add up. The LinkedHashMap keeps keys in first-seen
     * order, and the counts sum to the number of tokens read.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int s = state;
        int rb = Integer.reverseBytes(s);
        int k1 = 350772724;
        int x = rb ^ 0x14e85df4;
        int frame = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < frame; i++) {
            String tok = tokens[i];
            // A null token gives hash 0 and an empty base string, so it is still counted, under a
            // key made of the suffix alone.
            int h = tok == null ? 0 : tok.hashCode();
            int q = Integer.rotateRight(x, x & 0x1f);
            if (Integer.rotateRight(q, k1 & 0x1f) <= q) {
                k1 = k1 - ((s | s) ^ s & 0x3ac) + ((Integer.reverse(q) ^ s) - (s >>> (state & 0x1f)));
            } else {
                q = state + k1 + (k1 ^ k1);
            }
            s = k1 - h + (q - k1);
            x = q + ((s | s) ^ s & 0x4d);
            int shift = s & 0x1f;
            int z = k1 ^ (k1 << shift) - Integer.rotateRight(x, shift);
            k1 = z - (state + z) * 559;
            // The suffix is the hex form of a value masked to 0..31, so it has one or two
            // lowercase digits; 26 gives "1a", and the token " cat " then becomes "cat1a".
            String keyHalf = (tok == null ? "" : tok.trim())
                    + Integer.toHexString((Integer.rotateLeft(k1, 22) ^ s ^ x) & 0x1f);
            Integer c = counts.get(keyHalf);
            counts.put(keyHalf, c == null ? 1 : c + 1);
        }
        return counts;
    }

    /**
     * Works like countTokens with a different update. s, seed and t carry from token to token, the
     * token hash enters through seed and tmp, and a two-round loop folds tmp into s before the
     * suffix is taken. Keys are the trimmed token plus a 0..1f hex suffix, counted in first-seen
     * order.
     */
    public Map<String, Integer> countTokensSalted(String[] tokens) {
        int s = state;
        int v = Integer.reverse(s);
        int t = 350772612;
        int seed = v ^ 0x14e85d84;
        int frame = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < frame; i++) {
            String w = tokens[i];
            int h = w == null ? 0 : w.hashCode();
            s = (t ^ s) + Integer.rotateLeft(s, t & 0x1f);
            seed ^= (seed + h) * 313 ^ Integer.rotateLeft(t, seed & 0x1f);
            int tmp = Integer.lowestOneBit(h) ^ seed;
            int rounds = 2;
            // rounds is 2 and then 1 in the body, so the rotation distance is 2 and then 1.
            do {
                int u = s - ((s | tmp) ^ s & 0x3a0);
                s = u + (u - tmp ^ Integer.rotateLeft(u, rounds & 0x1f));
            } while (--rounds > 0);
            t = s + (tmp + ((tmp | s) ^ tmp & 0x38e));
            String key = (w == null ? "" : w.trim())
                    + Integer.toHexString((Integer.rotateLeft(t, 20) - seed ^ s) & 0x1f);
            Integer c = counts.get(key);
            counts.put(key, c == null ? 1 : c + 1);
        }
        return counts;
    }

    /**
     * Mixes two ints into one int. y and z come from a, b and state, three precomputed terms steer
     * rotations of y, and w and the final fold combine y, z and w.
     */
    public int mixPairInt(int a, int b) {
        int[] terms = new int[3];
        int mix = b ^ a ^ state;
        int y = Integer.reverseBytes(mix) ^ 0x14e85deb;
        int z = mix - ((mix | a) ^ mix & 0x43 ^ y >>> (a & 0x1f));
        int w = 350772715 - y * z;
        terms[0] = a ^ y;
        terms[1] = w * y;
        terms[2] = Integer.lowestOneBit(w) ^ y;
        // Each terms[i] is fixed before the loop, but y is updated in place, so each pass rotates
        // the previous pass's y.
        for (int i = 0; i < 3; i++) {
            y = Integer.rotateRight(y, z & 0x1f) - Integer.rotateLeft(z, terms[i] & 0x1f);
        }
        for (int i = 3; i > 0; i--) {
            Integer.rotateLeft(w, y & 0x1f);
            w = state * y;
        }
        int fold = z - (z + y ^ Integer.rotateRight(w, w & 0x1f));
        return Integer.rotateLeft(w, 20) - y ^ fold;
    }

    /**
     * Transforms up to 32 bytes into as many bytes, with x, t and u carried between bytes. x
     * starts from seed ^ state and t from its byte reversal.
     */
    public byte[] rotateBytes(byte[] data, int seed) {
        int x = seed ^ state;
        int t2 = Integer.reverseBytes(x);
        int u = 350772328;
        int t = t2 ^ 0x14e85c68;
        int m = data == null ? 0 : Math.min(data.length, 32);
        byte[] nb1 = new byte[m];
        for (int i1 = 0; i1 < m; i1++) {
            byte o = data[i1];
            int a = u ^ (Integer.bitCount(x) ^ x) - ((x | t) ^ x & 0x1a3);
            x = x ^ state ^ (t + t) * 137;
            u = (a ^ a >>> (o & 0x1f)) - (t - o);
            // In wrapping int arithmetic, t * t == t holds only for t = 0 or t = 1. t and t - 1
            // share no factor, so one of them would have to be a multiple of 2^32.
            if (t * t == t) {
                u ^= (x | u) ^ x & 0x154;
                t -= (o | u) ^ u & 0x155;
            } else {
                x -= Integer.rotateRight(x, u & 0x1f) - (u ^ u);
            }
            nb1[i1] = (byte) (Integer.rotateLeft(u, 22) + t ^ x);
        }
        return nb1;
    }

    /**
     * Maps up to 32 ints to as many ints. s and r carry between elements, each element passes
     * through a three-round loop that updates r and v, and the output combines v, r and s.
     */
    public int[] transformIntsWithSeed(int[] arr) {
        int s = state;
        int r = 0x14e85e43 ^ Integer.reverse(s);
        int frame = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[frame];
        for (int i = 0; i < frame; i++) {
            int val = arr[i];
            int v = (s >> (state & 0x1f)) + (Integer.highestOneBit(state) ^ r);
            int w = s + (v ^ val);
            int round = 3;
            do {
                r += Integer.reverse(w) ^ w ^ r + val;
                // round is 3, 2, 1 inside the body, so v is shifted left by 3, then 2, then 1
                // before each XOR.
                v = v << (round & 0x1f) ^ w >> (state & 0x1f);
            } while (--round > 0);
            r -= (w | r) ^ w & 0x33a;
            s = Integer.rotateLeft(w, val & 0x1f);
            // r ^ r is zero, so this takes the first branch exactly when v is non-negative.
            if ((r ^ r) <= v) {
                int q = s + (val * r ^ (Integer.reverse(state) ^ s));
                s = q - (Integer.reverse(state) ^ q ^ state + q);
            } else {
                v += (val | v) ^ v & 0x387;
            }
            out[i] = Integer.rotateLeft(v, 20) - r ^ s;
        }
        return out;
    }

    /**
     * Scans up to the first 32 entries, evolving seed, mult and mix at each position, and records
     * a position where the mixed value equals the target. The element v enters only through the
     * switchResult == 2 branch. Returns -1 when nothing matches, including for a null or empty
     * line.
     */
    public int findMatchIndex(int[] line, int value) {
        int seed = state ^ value;
        int bits = Integer.bitCount(seed);
        int mult = 350772416;
        int mix = bits ^ 0x14e85cc0;
        int sp = line == null ? 0 : Math.min(line.length, 32);
        int found = -1;
        for (int s = 0; s < sp; s++) {
            int v = line[s];
            Integer.lowestOneBit(state);
            for (int i = 0; i < 2; i++) {
                seed = mult >>> (mix & 0x1f);
            }
            int sh = mix & 0x1f;
            int inner = seed + (mult >>> sh ^ mix + state);
            seed = inner + mult * inner;
            // & binds tighter than ^, and the outer & 3 keeps the result in 0..3.
            int switchResult = ((mult | seed) ^ mult & 0x364) & 3;
            if (switchResult == 0) {
                mult = seed << sh;
                mult ^= (mix | state) ^ mix & 0x19c;
            } else if (switchResult == 1) {
                mix -= (seed + mult) * 515 ^ ((mult | state) ^ mult & 0x380);
            } else if (switchResult == 2) {
                mult -= mult >> (v & 0x1f) ^ mult * mix;
            } else if (switchResult == 3) {
                mult ^= mult + seed;
            } else {
                seed = (Integer.reverseBytes(mult) ^ mult) + (seed + mult) * 289;
            }
            mult -= (mult | mix) ^ mult & 0x2a2;
            // the last matching position wins
            if ((Integer.rotateLeft(mult, 8) ^ seed ^ mix) == value) {
                found = s;
            }
        }
        return found;
    }

    /**
     * Encodes up to 64 characters, read last to first, into a same-length string of characters in
     * 32..95. s, v1 and v2 carry between characters. A signed test on s * m picks how q and s are
     * formed, and a two-bit switch picks one more adjustment.
     */
    public String encodeText(String input) {
        int s = state;
        int rev = Integer.reverse(s);
        int v2 = 350772780;
        int v1 = rev ^ 0x14e85e2c;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            int m = (v2 | s) ^ s & 0xd4 ^ (v1 + ch) * 287;
            int q;
            if (s * m < 17) {
                int p = s + ch;
                q = v1 - (p * 195 + p * 973);
                s -= Integer.bitCount(ch) ^ q ^ (s + m) * 559;
            } else {
                q = (Integer.bitCount(state) ^ v1) - (v1 ^ m);
            }
            int w = s + (q - ch);
            v1 = q - (m - q - (m >> (ch & 0x1f)));
            v2 = m - (m >>> (state & 0x1f) ^ (w ^ state));
            // A char fills only the low 16 bits, so reverseBytes moves it to the top 16 bits and
            // leaves the low byte zero; mo therefore equals v2 & 3.
            int mo = (Integer.reverseBytes(ch) ^ v2) & 3;
            switch (mo) {
                case 0: v2 ^= w + ch; break;
                case 1: v1 -= (w ^ ch) - (Integer.reverseBytes(v2) ^ v1); break;
                case 2: v1 ^= v1 * v1; break;
                default: v1 += Integer.lowestOneBit(ch) ^ v1; break;
            }
            s = w - (ch ^ w ^ Integer.rotateLeft(w, w & 0x1f));
            sb.append((char) (((Integer.rotateLeft(v2, 23) + v1 ^ s) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scales each of up to 32 doubles by a positive factor drawn from running int state and the
     * low 32 bits of the value's bit pattern. The factor is an integer from 1 to 128 divided by
     * |v| + 1.
     */
    public double[] scaleDoubles(double[] arr) {
        int s = state;
        int r = Integer.reverse(s);
        int t = 350772254;
        int v = r ^ 0x14e85c1e;
        int frame = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[frame];
        for (int i = 0; i < frame; i++) {
            // The cast keeps the low 32 bits of the IEEE 754 pattern, so values differing only in
            // sign, exponent or upper mantissa give the same h; 1.0 and 2.0 both give 0.
            int h = (int) Double.doubleToLongBits(arr[i]);
            int shift = s & 0x1f;
            int z = t + (Integer.rotateLeft(v, shift) - (Integer.highestOneBit(state) ^ s));
            int sel;
            if (v * v < h) {
                int q = Integer.reverseBytes(state) ^ z;
                s = Integer.rotateLeft(s, shift) ^ q;
                sel = s ^ s;
            } else {
                sel = (z | s) ^ z & 0x2b;
            }
            int p = z ^ sel;
            int pShift = p & 0x1f;
            int sum = v + p;
            s ^= (v >> pShift) - sum * 217;
            Integer.bitCount(v);
            for (int j = 0; j < 3; j++) {
                s -= s - state + sum * 199;
            }
            v = v - (Integer.rotateRight(v, pShift) ^ v << (s & 0x1f)) ^ s >> (h & 0x1f);
            t = p - ((s >>> (v & 0x1f)) - h * p);
            // The multiplier lies in 1.0..128.0 and the divisor is at least 1.0, because v is cast
            // to double before Math.abs, which keeps Integer.MIN_VALUE positive. A multiplier of
            // 64 and v = -3 scale the element by 16, and NaN stays NaN.
            out[i] = arr[i] * (((Integer.rotateLeft(t, 7) - v ^ s) & 0x7f) + 1.0) / (Math.abs((double) v) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 ints each into one long, reading every row from its last
     * kept element back to the first. Null rows are skipped without touching the running values.
     * s, t and x carry across all rows.
     */
    public long foldMatrix(int[][] mat) {
        int s = state;
        int y = Integer.bitCount(s);
        int t = 350772261;
        int x = y ^ 0x14e85c25;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Reads the kept prefix right to left; for a 20-element row, cols is 16 and e
                    // takes row[15] down to row[0].
                    int e = row[cols - 1 - c];
                    // + binds before &, so mode is (x + t) & 3.
                    int mode = x + t & 3;
                    switch (mode) {
                        case 0: x = (x + s) * 539 - (x ^ e); break;
                        case 1: t = (t + s) * 435; t ^= (x | x) ^ x & 0x101; break;
                        case 2: t ^= ((t | x) ^ t & 0xad) ^ (state + s); break;
                        case 3: s += x + x - (Integer.reverse(t) ^ x); break;
                        default: x += s - s - (e + t); break;
                    }
                    int u = s ^ (x ^ state);
                    int p = u + (u - t);
                    int q = p ^ p - state;
                    int w = q ^ state + q + (q + q);
                    s = w - ((Integer.reverse(w) ^ w) + (w - state));
                }
            }
        }
        return (long) (Integer.rotateLeft(t, 6) ^ s ^ x) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Encodes up to 64 characters in reverse order into characters in 32..95. m is rebuilt each
     * step from v2, s and v1, three terms fold into m, and v2 and s carry forward. v1 is never
     * reassigned, so it keeps its starting value for the whole string.
     */
    public String encodeRotated(String input) {
        int s = state;
        int bits = Integer.bitCount(s);
        int v2 = 350772841;
        int v1 = bits ^ 0x14e85e69;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int[] terms = new int[3];
            char ch = text.charAt(len - 1 - i);
            int m = v2 + Integer.rotateRight(s, v1 & 0x1f);
            int shift = ch & 0x1f;
            terms[0] = v1 >>> shift;
            terms[1] = Integer.rotateLeft(s, state & 0x1f);
            terms[2] = Integer.rotateLeft(m, shift);
            for (int k = 0; k < 3; k++) {
                // m - (m - terms[k] - (m - v1)) reduces to m + terms[k] - v1, so each pass adds
                // terms[k] - v1 to m in wrapping arithmetic.
                m -= m - terms[k] - (m - v1);
            }
            s ^= v1 ^ v1 ^ v1 >> (s & 0x1f);
            v2 = m ^ (s - ch ^ (s + v1) * 577);
            sb.append((char) (((Integer.rotateLeft(v2, 20) + v1 ^ s) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Produces min(64, max(0, count)) longs, so a zero or negative count gives an empty list. x
     * and y carry between elements, and pos counts down from limit - 1 to 0 to set the shift
     * applied to x.
     */
    public List<Long> generateSeries(int count) {
        int x = state ^ count;
        int y = Integer.bitCount(x) ^ 0x14e85dea;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int[] terms = new int[2];
            int pos = limit - 1 - i;
            // The shift distance is pos & 0x1f, so positions 32..63 wrap to shifts 0..31; pos = 35
            // shifts by 3.
            terms[0] = x >> (pos & 0x1f);
            terms[1] = 0;
            for (int j = 0; j < 2; j++) {
                int term = terms[j];
                y = y & 0x6e ^ (term | y) ^ ((0x14e85dea | term) ^ 0x62);
            }
            int p = x - (y + x + y * x);
            int q = (p & 0x104 ^ (state | p)) - (Integer.highestOneBit(350772714) ^ y);
            y = (q - state != 24
                    ? q + ((Integer.reverseBytes(y) ^ 0x14e85dea) + (Integer.highestOneBit(q) ^ 0x14e85dea)) ^ pos
                    : q * y) ^ y;
            x = (state | y) ^ y & 0xd6;
            // The low 32 bits come from the constant alone, so elements differ only in the upper
            // half, which mixes y and x.
            out.add(Long.valueOf((long) (Integer.rotateLeft(350772714, 25) + y ^ x) << 32 ^ 350772714 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Counts up to 32 tokens under trimmed-token keys with a 0..1f hex suffix. The token's
     * hashCode enters p, q and r, a choice on mode adjusts q or r, and s carries the result to the
     * next token. Keys keep first-seen order in the LinkedHashMap.
     */
    public Map<String, Integer> countTokensHashed(String[] tokens) {
        int s = state;
        int k = 0x14e85ddb ^ Integer.bitCount(s);
        int frame = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < frame; i++) {
            String tok = tokens[i];
            int h = tok == null ? 0 : tok.hashCode();
            int p = k * h - (k + s) * 531;
            int q = (p ^ s) + (s >>> (p & 0x1f));
            int r = s + (Integer.reverse(h) ^ s ^ Integer.rotateLeft(k, q & 0x1f));
            // mode is 0..3; values 2 and 3 both take the final branch.
            int mode = Integer.rotateLeft(r, k & 0x1f) & 3;
            if (mode == 0) {
                int both = r | q;
                q = (r & 0x3cf ^ both) + (both ^ q & 0x139);
            } else if (mode == 1) {
                r ^= k + h;
            } else {
                q ^= (r >>> (state & 0x1f)) - (k + q);
            }
            s = r ^ Integer.rotateRight(q, h & 0x1f);
            String key = (tok == null ? "" : tok.trim())
                    + Integer.toHexString((Integer.rotateLeft(q + (h ^ s), 28) - k ^ s) & 0x1f);
            Integer c = counts.get(key);
            counts.put(key, c == null ? 1 : c + 1);
        }
        return counts;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints into one long whose low half is t, reading each row
     * from its last kept element backwards. Null rows are skipped, and s, t and x carry across
     * rows.
     */
    public long hashMatrixRows(int[][] mat) {
        int s = state;
        int rb = Integer.reverseBytes(s);
        int t = 350772957;
        int x = rb ^ 0x14e85edd;
        int len = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < len; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                int v = row[m - 1 - j];
                int p = t - (state + t) * 729;
                for (int ci = 2; ci > 0; ci--) {
                    int remaining = ci - 1;
                    // remaining is 1 and then 0; the signed, wrapping product (x + remaining) *
                    // 875 is compared with s.
                    if ((x + remaining) * 875 <= s) {
                        x = x ^ x ^ x * x;
                    } else {
                        p += (p << (state & 0x1f)) + Integer.rotateRight(x, s & 0x1f);
                    }
                }
                s -= x - v;
                t = p - (s - x);
                Integer.rotateRight(t, state & 0x1f);
                for (int k = 0; k < 3; k++) {
                    // Three subtracting passes, each shifting t by the low five bits of the s the
                    // previous pass left, so later passes depend on earlier ones.
                    s -= t << (s & 0x1f);
                }
                int shift = t & 0x1f;
                x = t + t - (x << shift) - (s >> shift ^ v + t);
            }
        }
        return (long) (Integer.rotateLeft(t, 8) - x ^ s) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Places up to 32 ints, read from the last kept element backwards, into buckets keyed 0..2,
     * storing v ^ b. The LinkedHashMap lists buckets in the order their keys first occur, not by
     * key.
     */
    public Map<Integer, List<Integer>> bucketIntsMod3(int[] arr) {
        int s = state;
        int bits = Integer.bitCount(s);
        int h = 350773028;
        int b = bits ^ 0x14e85f24;
        int frame = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < frame; i++) {
            int v = arr[(frame - 1) - i];
            int p = s + (h + v + Integer.rotateLeft(h, state & 0x1f));
            int q = p + Integer.rotateLeft(h, p & 0x1f);
            if (((q | v) ^ q & 0x6d) >= h) {
                b = b & 0x2a9 ^ (b | state) ^ state * h;
            } else {
                q = h - b;
            }
            h ^= Integer.bitCount(v);
            s = q ^ (b ^ q) + (b + b);
            b -= b - s;
            Integer.rotateLeft(h, state & 0x1f);
            for (int j = 0; j < 2; j++) {
                s -= b + h;
            }
            // Clearing the sign bit keeps the remainder non-negative; a masked value of 7 goes to
            // bucket 1.
            int idx = ((Integer.rotateLeft(h, 23) - b ^ s) & 0x7fffffff) % 3;
            List<Integer> lst = buckets.get(idx);
            if (lst == null) { lst = new ArrayList<>(); buckets.put(idx, lst); }
            lst.add(v ^ b);
        }
        return buckets;
    }

    /**
     * Maps up to 32 bytes to as many bytes, with acc, x and y carried between bytes. Each byte
     * feeds y directly and, through k, selects one of four adjustments to y. The output byte mixes
     * acc, y and x.
     */
    public byte[] cipherBytes(byte[] data, int seed) {
        int x = seed ^ state;
        int t = Integer.reverseBytes(x);
        int acc = 350772227;
        int y = t ^ 0x14e85c03;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            int s2 = y ^ x - state + state * y;
            int q = acc - s2 * x;
            int r = s2 + Integer.rotateLeft(x, s2 & 0x1f);
            acc = Integer.rotateLeft(q, state & 0x1f) - (q + x) * 89;
            // The byte is sign-extended, so a byte of -1 (0xFF) makes x - b equal x + 1 rather
            // than x - 255.
            y = r + (x - b ^ Integer.rotateRight(acc, x & 0x1f));
            // Because b is sign-extended, a negative byte sets every bit above bit 7 in b | acc;
            // the final & 3 keeps k in 0..3.
            int k = ((b | acc) ^ acc & 0x2d1) & 3;
            switch (k) {
                case 0: y ^= (y + y) * 275; break;
                case 1: y = Integer.lowestOneBit(state) ^ x; break;
                case 2: y ^= x << (y & 0x1f) ^ Integer.rotateLeft(y, state & 0x1f); break;
                case 3: y += y * y; break;
                default: x += Integer.rotateLeft(y, acc & 0x1f) ^ acc - acc; break;
            }
            out[i] = (byte) (Integer.rotateLeft(acc, 17) + y ^ x);
        }
        return out;
    }

    /**
     * Mixes two ints into one int without loops. z is built from a, mix and state, and a shift of
     * a fixed positive constant by mix picks one of four cases. The result rotates t + state * z
     * and combines it with z and w.
     */
    public int foldPairInt(int a, int b) {
        int mix = b ^ a ^ state;
        int bits = Integer.bitCount(mix);
        int t = 350773157;
        int y = bits ^ 0x14e85fa5;
        int z = (y ^ Integer.rotateLeft(y, y & 0x1f) ^ (Integer.reverse(a) ^ mix)) + Integer.rotateLeft(mix, state & 0x1f);
        // Arithmetic right shift of a positive constant by the low five bits of mix, so w lies
        // between 0 and that constant; a shift of 0 leaves it unchanged.
        int w = 350773157 >> (mix & 0x1f);
        int mode = Integer.rotateRight(w, w & 0x1f) & 3;
        switch (mode) {
            case 0: z -= state * w ^ Integer.rotateLeft(z, 5); break;
            case 1: t = 0x14e85fa5 ^ (350773157 - state - w * 350773157); break;
            case 2: t = 0x14e85fa5 ^ ((Integer.reverseBytes(state) ^ z) + (w - 350773157)); break;
            case 3: t = 350773157 - (350773157 << (a & 0x1f)); break;
            default: w = 0 - (Integer.highestOneBit(w) ^ w); break;
        }
        return Integer.rotateLeft(t + state * z, 5) + z ^ w;
    }

    /**
     * Maps up to 32 bytes to as many bytes. For each byte, t and u run four rounds driven by x and
     * state before the byte enters through its bit count and a product with x. Because t, u and x
     * carry forward, every earlier byte affects later outputs.
     */
    public byte[] shuffleBytes(byte[] data, int seed) {
        int x = seed ^ state;
        int rb = Integer.reverseBytes(x);
        int u = 350772488;
        int t = rb ^ 0x14e85d08;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            int round = 4;
            do {
                t += ((t | t) ^ t & 0xb) - (t + x) * 337;
                u += (state + u) * 569 + (x - t);
            } while (--round > 0);
            // Integer.bitCount counts bits of the sign-extended int, so a byte of -1 counts 32 set
            // bits, not 8.
            int p = t - ((x | t) ^ x & 0x206 ^ (Integer.bitCount(b) ^ u));
            x ^= (x >>> (p & 0x1f)) - (p + x);
            t = p ^ b * x + ((state | p) ^ p & 0x2c);
            out[i] = (byte) (Integer.rotateLeft(u, 1) - t ^ x);
        }
        return out;
    }

    /**
     * Digests up to 64 characters, read last to first, into an int keyed by seed and state. u and
     * t evolve through a four-way switch and a comparison branch, and x is reset to u ^ t after
     * every character.
     */
    public int digestReversed(String input, int seed) {
        int x = seed ^ state;
        int rb = Integer.reverseBytes(x);
        int u = 350772299;
        int t = rb ^ 0x14e85c4b;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            // + and * bind before &, so mode is ((u + x) * 899) & 3; the value 3 is handled by
            // default.
            int mode = (u + x) * 899 & 3;
            switch (mode) {
                case 0: u += Integer.reverse(x) ^ t ^ Integer.rotateRight(u, t & 0x1f); break;
                case 1: t -= Integer.rotateLeft(t, ch & 0x1f) ^ (u ^ ch); break;
                case 2: t ^= (t | x) ^ t & 0x2ac; break;
                default: u -= u >> (u & 0x1f); break;
            }
            t ^= x;
            int p = x - ((t ^ x) + (Integer.reverse(t) ^ x));
            if (u - t <= p) {
                u += (u + t) * 21 ^ p >>> (u & 0x1f);
                t -= (p << (p & 0x1f)) - Integer.rotateLeft(p, state & 0x1f);
            } else {
                Integer.rotateLeft(u, state & 0x1f);
            }
            x = u ^ t;
        }
        return Integer.rotateLeft(u, 10) - t ^ x;
    }

    /**
     * Digests up to 16 rows of up to 16 ints, read left to right, into a long with t in the low
     * half. Null rows are skipped, and s, t and x carry over every element, so element order feeds
     * into the result.
     */
    public long digestMatrix(int[][] mat) {
        int s = state;
        int rev = Integer.reverse(s);
        int t = 350773180;
        int x = rev ^ 0x14e85fbc;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int e = row[c];
                    // Each element enters the state only through Integer.highestOneBit(e), which
                    // keeps its top set bit; any negative e gives 0x80000000 and 0 gives 0.
                    int p = x ^ Integer.rotateLeft(t, state & 0x1f) + (Integer.highestOneBit(e) ^ x);
                    int q = state ^ p;
                    t = q + (p + p - (q + s) * 461);
                    int w = p - (t * s - ((p | t) ^ p & 0x19c));
                    Integer.bitCount(t);
                    Integer.rotateLeft(s, state & 0x1f);
                    for (int j = 0; j < 3; j++) {
                        s -= Integer.rotateLeft(w, t & 0x1f) ^ (t ^ t);
                    }
                    x = w ^ (state + w) * 331;
                }
            }
        }
        return (long) (Integer.rotateLeft(t, 3) ^ s ^ x) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Combines a and b into a long. y and z come from a mix of a, b and state, and w gathers
     * shifted copies of mix. The gcd of two positive seeds from |a|, |b| and the low bytes of mix
     * and fold is then XORed with a folded int.
     */
    public long blendPair(int a, int b) {
        int mix = a ^ b ^ state;
        int y = 0x14e85e3a ^ Integer.bitCount(mix) ^ (mix ^ a);
        int z = a - ((mix | a) ^ mix & 0x3ae);
        for (int round = 1; round > 0; round--) {
            int remaining = round - 1;
            int p = (y & 0x22b ^ (y | mix)) + (z + mix);
            y = p ^ p << (remaining & 0x1f);
        }
        int[] terms = new int[3];
        int w = z + (z + mix);
        terms[0] = y * y;
        terms[1] = mix + mix;
        terms[2] = Integer.rotateLeft(y, w & 0x1f);
        for (int j = 0; j < 3; j++) {
            // Each pass shifts mix left by the low five bits of a term fixed before the loop and
            // adds it to w, so w gains three shifted copies of mix.
            w += (y ^ y) + (mix << (terms[j] & 0x1f));
        }
        int fold = w - ((y >>> (w & 0x1f)) + Integer.rotateLeft(w, state & 0x1f));
        // Widening to long before Math.abs and adding 1 keep both seeds at least 1, which the
        // remainder loop needs to end with a nonzero divisor.
        long seed = Math.abs((long) a) + (mix & 0xff) + 1L;
        long alt = Math.abs((long) b) + (fold & 0xff) + 1L;
        // Euclid's algorithm on the two seeds
        while (alt != 0L) {
            long tmp = seed % alt;
            seed = alt;
            alt = tmp;
        }
        return seed ^ (mix ^ Integer.rotateLeft(fold, 10) + y);
    }

    /**
     * Passes k through a new HashMixer3's mixSeeded, then mixes that result with state through a
     * four-pass branch loop on d2 and barrier and a two-pass loop on d1. The output depends on k,
     * state and what mixSeeded returns.
     */
    public int delegateMix(int k) {
        HashMixer3 d = new HashMixer3();
        int dk = d.mixSeeded(k);
        int mix = state ^ dk;
        int t = (Integer.reverseBytes(mix) ^ 0x14e85fa4);
        int d1 = 350773156 - state + (mix - t);
        int barrier = 350772896;
        int d2 = dk + d1 + mix * 350772896 ^ mix;
        for (int st = 4; st > 0; st--) {
            int remaining = st - 1;
            // remaining runs 3, 2, 1, 0, and & binds tighter than ^, so the left side is (state |
            // barrier) ^ (barrier & 0xa3), compared as a signed int.
            if (((state | barrier) ^ barrier & 0xa3) > remaining) {
                d2 = Integer.rotateRight(d1, d2 & 0x1f) - (d2 + d1) * 545;
            } else {
                barrier ^= (d2 + remaining) * 879 + ((d1 | d1) ^ d1 & 0x50);
            }
        }
        for (int i = 0; i < 2; i++) {
            if (Integer.rotateLeft(d1, state & 0x1f) == barrier) {
                d1 = (d1 + d2) * 165 ^ d1 + d1;
            } else {
                barrier -= d1 + state + state * barrier;
            }
        }
        return Integer.reverse(state) ^ barrier ^ Integer.rotateLeft(barrier, 29) - d1;
    }

    /**
     * Scales up to 32 doubles as scaleDoubles does. The low 32 bits of each value's bit pattern
     * feed a, and s carries from element to element. Each value is multiplied by an integer factor
     * from 1 to 128 and divided by |a| + 1.
     */
    public double[] scaleByHash(double[] arr) {
        int s = state;
        int a = 0x14e85e5f ^ Integer.bitCount(s);
        int frame = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[frame];
        for (int i = 0; i < frame; i++) {
            int h = (int) Double.doubleToLongBits(arr[i]);
            int sq = a * a;
            s -= (a + s) * 477;
            a ^= h + sq;
            // Both passes compute a from the same s and sq, so after the loop a holds the value
            // the first pass set.
            for (int j = 0; j < 2; j++) {
                a = (s + sq) * 399;
            }
            out[i] = arr[i] * (((Integer.rotateLeft(sq, 10) + a ^ s) & 0x7f) + 1.0) / (Math.abs((double) a) + 1.0);
        }
        return out;
    }

    /**
     * Combines a and b into a long. It takes the gcd of two positive seeds built from |a|, |b| and
     * the low bytes of mix and fold, then XORs it with a mix of mix, a rotated fold and item1.
     */
    public long pairHash(int a, int b) {
        int mix = a ^ b ^ state;
        int ra = Integer.reverse(mix) ^ 0x14e85f0b;
        int sum = ra + (Integer.rotateLeft(mix, mix & 0x1f) ^ Integer.rotateLeft(ra, a & 0x1f));
        int item1 = sum - sum;
        for (int step1 = 2; step1 > 0; step1--) {
            int remaining = step1 - 1;
            Integer.rotateLeft(item1, item1 & 0x1f);
            mix = (0x14e85f0b | remaining) ^ 0x109;
        }
        int fold = (mix + a) * 791;
        // The long cast and the + 1 keep both operands at least 1; a = -7 contributes 7 before the
        // low byte and 1 are added.
        long seed = Math.abs((long) a) + (mix & 0xff) + 1L;
        long alt = Math.abs((long) b) + (fold & 0xff) + 1L;
        // Euclid's algorithm on the two seeds
        while (alt != 0L) {
            long tmp = seed % alt;
            seed = alt;
            alt = tmp;
        }
        return seed ^ (mix ^ Integer.rotateLeft(fold, 25) - item1);
    }

    /**
     * Cuts the first 64 characters, in order, into consecutive chunks. Every character is appended
     * to the current chunk, and the chunk closes when the low three bits of a running mix are
     * zero. Joining the returned chunks gives back the kept prefix, and empty or null input
     * returns an empty list.
     */
    public List<String> splitIntoChunks(String input) {
        int s = state;
        int rev = Integer.reverse(s);
        int x = 350772456;
        int y = rev ^ 0x14e85ce8;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            int[] terms = new int[4];
            terms[0] = y + state;
            terms[1] = (x + x) * 515;
            terms[2] = Integer.lowestOneBit(state) ^ s;
            terms[3] = x - x;
            for (int i = 0; i < 4; i++) {
                x ^= terms[i] * x;
            }
            int m = s ^ y - ch;
            // Wrapping product; x = 1 makes x * ch equal ch and selects the else branch.
            if (x * ch != ch) {
                s = m ^ Integer.rotateRight(x, m & 0x1f) + (m + y) * 335;
                x = x & 0xe3 ^ (x | ch);
            } else {
                s = Integer.reverse(ch) ^ y ^ y * ch;
            }
            int q = y ^ s - y;
            y = q + ((q | ch) ^ q & 0xab);
            cur.append(ch);
            if (((Integer.rotateLeft(x, 11) ^ s ^ y) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the trailing chunk; the length check keeps an empty final chunk out when the last
        // character already closed one.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Derives one mixed int per element (up to 32) and returns those derived values sorted, not
     * the inputs; descending sets the direction.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int s = state;
        int x = Integer.reverse(s);
        int a = 350772554;
        int y = x ^ 0x14e85d4a;
        int frame = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[frame];
        for (int i = 0; i < frame; i++) {
            int v = arr[i];
            if (((s | s) ^ s & 0x2f0) >= v) {
                int p = a ^ (y * v ^ a + y);
                a = p + Integer.rotateRight(p, p & 0x1f);
            } else {
                y ^= Integer.reverseBytes(state);
            }
            int q = s ^ (y - v ^ (Integer.reverseBytes(s) ^ y));
            y = a >>> (y & 0x1f);
            s = q - (y + a + (a + a) * 421);
            out[i] = Integer.rotateLeft(a, 14) ^ s ^ y;
        }
        // insertion sort
        for (int key = 1; key < frame; key++) {
            int tmp = out[key];
            int j = key - 1;
            // Strict comparisons stop shifting at equal values, so equal values keep their
            // generated order. For [3, 1, 2] ascending, 1 moves before 3 and then 2 settles
            // between them, giving [1, 2, 3].
            while (j >= 0 && (descending ? out[j] < tmp : out[j] > tmp)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = tmp;
        }
        return out;
    }

    /**
     * Maps up to 32 ints to as many ints. s, x and y carry between elements, and a signed test on
     * s * a chooses how t is formed. A two-bit mode on x picks one more update before the output
     * is mixed.
     */
    public int[] mixIntArray(int[] arr) {
        int s = state;
        int rb = Integer.reverseBytes(s);
        int x = 350772715;
        int y = rb ^ 0x14e85deb;
        int frame = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[frame];
        for (int i = 0; i < frame; i++) {
            int a = arr[i];
            int t;
            if (s * a > 2) {
                x -= x >> (a & 0x1f);
                t = x ^ x ^ (y + s) * 843;
            } else {
                t = y - a;
            }
            int p = y - t;
            // * binds before &, so mode is ((x + x) * 321) & 3.
            int mode = (x + x) * 321 & 3;
            if (mode == 0) {
                p -= (s + s) * 823 + (state ^ s);
            } else if (mode == 1) {
                s -= x ^ a;
            } else {
                p ^= Integer.lowestOneBit(a) ^ x;
            }
            int q = p - ((x ^ p) + (x + s));
            x = q - s + (s ^ q);
            int k = s + (s >> (state & 0x1f));
            y = q + Integer.rotateLeft(q, k & 0x1f);
            s = k + ((state + x) * 131 + Integer.rotateRight(x, a & 0x1f));
            out[i] = Integer.rotateLeft(x, 17) ^ s ^ y;
        }
        return out;
    }

    /**
     * Reads up to 64 characters from last to first and cuts them into chunks wherever a running
     * mix has its low three bits zero. Each chunk holds its characters in reverse order, so
     * joining the returned array gives the reverse of the kept prefix; "abc" joins back as "cba".
     */
    public String[] splitWords(String input) {
        int s = state;
        int x = Integer.bitCount(s);
        int b = 350772823;
        int a = x ^ 0x14e85e57;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int bar = 0; bar < len; bar++) {
            char ch = text.charAt(len - 1 - bar);
            // b + s == b holds exactly when s is zero, since wrapping addition of any nonzero s
            // changes b.
            if (b + s == b) {
                s = s + a * a - ch;
            } else {
                a ^= Integer.rotateLeft(a, a & 0x1f);
            }
            int mode = (s ^ state) & 3;
            switch (mode) {
                case 0: s += Integer.rotateLeft(a, state & 0x1f) + (a - state); break;
                case 1: b ^= ((s | ch) ^ s & 0x84) - (Integer.lowestOneBit(state) ^ a); break;
                case 2: a = Integer.reverse(b) ^ s; break;
                // Arithmetic shift keeps b's sign, so a negative b shifted by 31 becomes -1.
                default: b >>= a & 0x1f; break;
            }
            int shift = s & 0x1f;
            int p = b >> shift;
            int q = a + (p - a - Integer.rotateRight(s, shift));
            a = q ^ (s ^ ch) + ((q | q) ^ q & 0x67);
            b = p - (s + ch ^ Integer.rotateRight(p, state & 0x1f));
            cur.append(ch);
            if (((Integer.rotateLeft(b, 12) + a ^ s) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Maps up to 32 ints to as many ints. a, s and y carry between elements, the element's top set
     * bit XORed with y picks one of three updates, and the output combines a, y and s.
     */
    public int[] transformInts(int[] arr) {
        int s = state;
        int x = Integer.reverse(s);
        int a = 350772536;
        int y = x ^ 0x14e85d38;
        int frame = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[frame];
        for (int i = 0; i < frame; i++) {
            int v = arr[i];
            // highestOneBit(v) has a single bit set, and that bit reaches the low two bits only
            // for v = 1, 2 or 3; for every other v, m is just y & 3.
            int m = (Integer.highestOneBit(v) ^ y) & 3;
            if (m == 0) {
                a -= (y + y) * 771;
            } else if (m == 1) {
                // Arithmetic shift, so a negative s stays negative.
                s >>= y & 0x1f;
            } else {
                y = (y >> (v & 0x1f)) - (y >>> (a & 0x1f));
            }
            s ^= Integer.rotateLeft(a, state & 0x1f) ^ a * s;
            int p = y ^ (a ^ s);
            int q = p - (p + s) * 573;
            y = q - (q * a ^ ((state | a) ^ a & 0x195));
            a -= y ^ y;
            out[i] = Integer.rotateLeft(a, 31) + y ^ s;
        }
        return out;
    }

    /**
     * Maps one int to one int without loops. x from v and state is shifted by its own low five
     * bits, y and k are derived from it, and a sign-sensitive test on k picks how o is formed
     * before the final rotate-and-XOR.
     */
    public int mixScalar(int v) {
        int x = state ^ v;
        Integer.reverse(x);
        int p = x << (x & 0x1f);
        int y = p - ((x ^ v) - p * x);
        int k = x - (state + y ^ ((y | x) ^ y & 0x2ad));
        int o;
        // Wrapping test: k = 5 gives 10 > 5 and takes the else branch, and k = -3 gives -6 <= -3
        // and takes this branch. k = Integer.MIN_VALUE doubles to 0 and takes the else branch.
        if (k + k <= k) {
            k -= Integer.reverseBytes(k) ^ k;
            o = Integer.rotateRight(350773002, y & 0x1f) ^ 0x14e85f0a;
        } else {
            o = 350773002 - (Integer.reverseBytes(v) ^ k ^ (y + y) * 825);
        }
        return Integer.rotateLeft(o - ((Integer.highestOneBit(k) ^ k) - (state ^ k)), 4) + y ^ k;
    }

    /**
     * Returns up to 32 running sums. Each element updates s, y and a, a packed long is added to
     * acc, and out[i] holds the total through element i, wrapping on long overflow.
     */
    public long[] accumulateLongs(int[] arr) {
        int s = state;
        int x = Integer.reverse(s);
        int a = 350773075;
        int y = x ^ 0x14e85f53;
        int frame = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[frame];
        long acc = 0L;
        for (int i = 0; i < frame; i++) {
            int[] terms = new int[2];
            int v = arr[i];
            s -= Integer.reverse(v) ^ s;
            y ^= (y >>> (v & 0x1f)) - (s - y);
            a -= (state ^ s) - (y << (y & 0x1f));
            terms[0] = s * a;
            terms[1] = (y + y) * 383;
            for (int j = 0; j < 2; j++) {
                a = y - a - (y >>> (terms[j] & 0x1f));
            }
            // The high half holds a mix of a, s and y and the low half holds a as unsigned.
            // Because acc adds rather than XORs, carries from the low half spill into the high
            // half.
            acc += (long) (Integer.rotateLeft(a, 7) ^ s ^ y) << 32 ^ a & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Encodes up to 64 characters, in forward order, into characters in 32..95. x is updated from
     * itself each step, p and q mix x, s and the character, and s carries to the next character.
     */
    public String encodeLetters(String input) {
        int s = state;
        int x = 0x14e85e6a ^ Integer.reverse(s);
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            // x ^ (x + x); for x = 1 this gives 1 ^ 2 = 3.
            x ^= x + x;
            int p = x - state;
            int q = p + state + Integer.rotateLeft(s ^ x * ch + ((s | state) ^ s & 0x12f), state & 0x1f);
            for (int j = 0; j < 2; j++) {
                p ^= Integer.rotateLeft(x, x & 0x1f) + (x + ch) * 297;
                x = q - p - q * p;
            }
            s = p ^ ch ^ q;
            sb.append((char) (((Integer.rotateLeft(p, 20) - x ^ s) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Weights up to 32 doubles. A four-round loop evolves x from itself and t, and the low 32 bits
     * of each value's bit pattern enter c and terms[0]. Each value is multiplied by an integer
     * factor from 1 to 128 and divided by |x| + 1.
     */
    public double[] weightDoubles(double[] arr) {
        int s = state;
        int rb = Integer.reverseBytes(s);
        int t = 350772498;
        int x = rb ^ 0x14e85d12;
        int frame = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[frame];
        for (int i = 0; i < frame; i++) {
            int a = (int) Double.doubleToLongBits(arr[i]);
            for (int z = 0; z < 4; z++) {
                x = (x ^ (x + x) * 797 + (Integer.bitCount(t) ^ x)) - (s - s);
            }
            int[] terms = new int[2];
            int b = x ^ (s + s) * 421 - (t - x);
            int c = t + ((s | b) ^ s & 0x100 ^ (t + a) * 461);
            terms[0] = a * s;
            terms[1] = s >> (b & 0x1f);
            for (int j = 0; j < 2; j++) {
                b += (terms[j] | b) ^ b & 0x237;
            }
            int qui = b ^ (c + c) * 463;
            t = c - ((qui + qui) * 111 + Integer.rotateLeft(qui, c & 0x1f));
            x = qui + qui * t;
            // x was just updated, so the divisor uses this element's x; x = 0 leaves only the
            // multiplier, from 1.0 to 128.0.
            out[i] = arr[i] * (((Integer.rotateLeft(t, 9) ^ s ^ x) & 0x7f) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /**
     * Derives one mixed int per element (up to 32) and returns them sorted by selection sort,
     * ascending unless descending is set.
     */
    public int[] selectSortInts(int[] arr, boolean descending) {
        int s = state;
        int x = Integer.reverseBytes(s);
        int a = 350772743;
        int y = x ^ 0x14e85e07;
        int frame = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[frame];
        for (int idx = 0; idx < frame; idx++) {
            int v = arr[idx];
            int shift = a & 0x1f;
            int p = s ^ a << shift;
            int round = 2;
            do {
                if (((a | p) ^ a & 0x1d0) < y) {
                    p = y + a;
                } else {
                    y += (p | p) ^ p & 0x2e6;
                }
            } while (--round > 0);
            int q = y ^ ((y | v) ^ y & 0x1f2) - (y >> (y & 0x1f));
            s = p >>> shift;
            y = q - ((a | q) ^ a & 0x2a3 ^ (a + v) * 369);
            Integer.rotateLeft(s, state & 0x1f);
            Integer.rotateLeft(y, state & 0x1f);
            for (int j = 0; j < 4; j++) {
                y -= Integer.rotateRight(y, s & 0x1f) - (y - s);
            }
            a -= ((state | a) ^ a & 0x1a8) + Integer.rotateLeft(s, v & 0x1f);
            out[idx] = Integer.rotateLeft(a, 18) - y ^ s;
        }

        // selection sort
        for (int i = 0; i < frame; i++) {
            int m = i;
            for (int j = i + 1; j < frame; j++) {
                // Each pass keeps the first of several equal extremes, but the swap can move other
                // values past their equals, so the sort is not stable. For [2, 3, 1] ascending,
                // the first pass swaps 2 and 1 to give [1, 3, 2].
                if (descending ? out[j] > out[m] : out[j] < out[m]) m = j;
            }
            int tmp = out[i];
            out[i] = out[m];
            out[m] = tmp;
        }
        return out;
    }

    /**
     * Places up to 32 ints, read from the last backwards, into buckets keyed 0..9 in a TreeMap,
     * storing v ^ t. s and t carry between elements.
     */
    public Map<Integer, List<Integer>> bucketIntsMod10(int[] arr) {
        int s = state;
        int t = Integer.reverseBytes(s) ^ 0x14e85ece;
        int frac = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> b = new TreeMap<>();
        for (int i = 0; i < frac; i++) {
            int v = arr[(frac - 1) - i];
            // - binds before &, so mode is (350772942 - t) & 3. Mode 1 XORs in v ^ 0x14e85ece,
            // modes 2 and 3 XOR in the constant shifted by t's low five bits, and mode 0 changes s
            // instead.
            int mode = 350772942 - t & 3;
            if (mode != 0) {
                t ^= mode != 1 ? 350772942 >>> (t & 0x1f) : 0x14e85ece ^ v;
            } else {
                s += (state + 350772942) * 327;
            }
            int p = t + (s * v + (t >> 14));
            for (int j = 0; j < 4; j++) {
                // The conditional picks one of two subtrahends per pass; on j = 0 the test is 0 >=
                // s, which holds for s <= 0.
                p -= s * j >= s ? (p ^ v) + ((state | p) ^ p & 0x34) : s - state ^ p << (s & 0x1f);
            }
            s ^= p << 14;
            t = p + ((state | 0x14e85ece) ^ 0x2c4);
            // Clearing the sign bit before % 10 gives 0..9; a masked value of 47 lands in bucket
            // 7.
            int idx = ((Integer.rotateLeft(350772942, 10) - t ^ s) & 0x7fffffff) % 10;
            List<Integer> lst = b.get(idx);
            if (lst == null) { lst = new ArrayList<Integer>(); b.put(idx, lst); }
            lst.add(v ^ t);
        }
        return b;
    }

    /**
     * Folds up to 32 longs into t, each long first reduced to an int by XORing its halves. s stays
     * equal to state throughout. The result packs a mix of s and t above a constant low half.
     */
    public long compressLongs(long[] arr) {
        int s = state;
        int t = Integer.reverseBytes(s) ^ 0x14e85f91;
        int frame = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < frame; i++) {
            long l = arr[i];
            int h = (int) (l ^ l >>> 32);
            for (int j = 0; j < 3; j++) {
                // Three passes, each subtracting a value built from t's bit count, t's current
                // bits and state's top set bit.
                t -= (Integer.bitCount(t) ^ t) + (Integer.highestOneBit(state) ^ t);
            }
            int p = Integer.reverseBytes(h) ^ 0x14e85f91 ^ s - 350773137 ^ s;
            t += p + ((h + p) * 491 ^ ((p | p) ^ p & 0x35f));
        }
        return (long) (Integer.rotateLeft(350773137, 7) ^ s ^ t) << 32 ^ 350773137 & 0xffffffffL;
    }

    /**
     * Digests up to 32 longs, last to first, into a long with a in the low half. Each folded
     * element updates s, one of four switch cases updates s, a or t, and then a and t are remixed.
     */
    public long digestLongs(long[] arr) {
        int s = state;
        int bits = Integer.bitCount(s);
        int a = 350772983;
        int t = bits ^ 0x14e85ef7;
        int frame = arr == null ? 0 : Math.min(arr.length, 32);
        for (int m = 0; m < frame; m++) {
            long l = arr[(frame - 1) - m];
            int max = (int) (l ^ (l >>> 32));
            s -= s * max - (a - state);
            // The two-bit selector lies in 0..3, and default covers 3.
            int switchSelector = Integer.rotateLeft(s, state & 0x1f) & 3;
            switch (switchSelector) {
                case 0: s -= t - max + (Integer.reverse(max) ^ s); break;
                case 1: a -= Integer.rotateRight(s, s & 0x1f); break;
                case 2: t ^= (Integer.reverseBytes(t) ^ a) + (state + s); break;
                default: t = t << (t & 0x1f) ^ (Integer.highestOneBit(s) ^ a); break;
            }
            a ^= s + a + (state + t) * 203;
            t = t - (t + t + (Integer.lowestOneBit(a) ^ a)) - (Integer.reverse(state) ^ a);
        }
        return (long) (Integer.rotateLeft(a, 13) ^ s ^ t) << 32 ^ a & 0xffffffffL;
    }

    /**
     * Copies every entry of the input map, with no size cap, into a new LinkedHashMap in the
     * input's iteration order. Each new key is prefix + key + a hex suffix, and each value passes
     * through String.valueOf. s, t and x carry between entries, so a key's suffix depends on the
     * entries before it.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> mp, String prefix) {
        int s = state;
        int t = 350772650;
        int x = Integer.reverse(s) ^ 0x14e85daa;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty result; a null prefix is treated as empty.
        if (mp == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : mp.entrySet()) {
            // String.valueOf turns a null key or value into the text "null", so such entries are
            // kept rather than skipped.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            s ^= (t | t) ^ t & 0x278 ^ t * x;
            int y = x ^ (Integer.reverse(state) ^ t);
            int idx = 2;
            do {
                t = (t ^ Integer.rotateLeft(s, state & 0x1f) - (y + t) * 947) - ((s | idx) ^ s & 0x132);
            } while (--idx > 0);
            t = (t + h) * 917 + (y + s) * 413;
            x = y ^ (h ^ y) - (t - y);
            // The suffix is the full unmasked hex of an int, one to eight digits. If two built
            // keys coincide, put stores the later value at the position of the first.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(t, 18) ^ s ^ x), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 32 longs, last to first, into a long with b in the low half. Each element's
     * folded int updates a through p, and b is rebuilt from state and a before three passes
     * subtract from it. s then becomes state * b.
     */
    public long mixLongs(long[] arr) {
        int s = state;
        int t = Integer.reverse(s);
        int b = 350772810;
        int a = t ^ 0x14e85e4a;
        int frame = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < frame; i++) {
            long l = arr[(frame - 1) - i];
            int h = (int) (l ^ (l >>> 32));
            int k = h & 0x1f;
            Integer.rotateLeft(b, k);
            b = state * a;
            int p = a ^ (s ^ h ^ (b + h) * 463);
            // Wrapping product compared for equality with h; when they differ, a is rebuilt from p
            // and h alone.
            if ((s + p) * 799 == h) {
                a = p ^ Integer.rotateRight(b, k);
                s -= b >> (a & 0x1f);
            } else {
                a = p - (h + p) * 415;
            }
            int q = s & 0x52 ^ (state | s);
            int shift = a & 0x1f;
            int w = q - Integer.rotateLeft(a, shift);
            Integer.reverseBytes(w);
            Integer.rotateRight(w, shift);
            for (int j = 0; j < 3; j++) {
                b -= (b ^ a) + (b >>> shift);
            }
            s = state * b;
        }
        return (long) (Integer.rotateLeft(b, 28) + a ^ s) << 32 ^ b & 0xffffffffL;
    }
}
