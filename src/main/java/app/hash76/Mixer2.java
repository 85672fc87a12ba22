/*
 * Deterministic scramblers over ints, pairs, strings, byte, int and double arrays, and string
 * maps. Each public method copies the public seed (plus a key argument where one is given) into
 * local working ints. It then walks its input once, folding each element or character into those
 * ints with rotations, bit and byte reversals, multiplications and data-dependent branches. Array
 * inputs are cut to their first 32 elements and strings to their first 64 characters, and null
 * arrays, strings and maps act as empty. The only instance state any method reads is seed, and no
 * method writes it, so calls may come in any order and repeat with identical results while seed is
 * unchanged.
 */
package app.hash76;

import app.hash37.MixingHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over ints, strings, arrays and maps, all
 * driven by {@link #seed}. Inputs are capped at 32 array elements or 64
 * characters.
 */
public final class Mixer2 {
    /**
     * Read at the start of every call and folded into all working values. It is public and
     * non-final, so reassigning it changes the output of each later call.
     */
    public int seed = 631805;
    public final long salt;

    public Mixer2() {
        salt = 67250438L;
    }

    public int mixPair(int x, int y) {
        // XOR makes z the same for (x, y) and (y, x), but x is also added on its own below, so the
        // later values are not built only from that symmetric combination.
        int z = y ^ x ^ seed;
        int h = (Integer.reverse(Integer.reverseBytes(z) ^ 0x4022A2D) ^ 0x4022A2D) + (67250733 + x);
        int t = z + (h + z) * 243 ^ Integer.reverseBytes(seed) ^ h - seed;
        int r = 2;
        // The body runs exactly twice (r goes 2, then 1, then exits at 0). Each pass XORs into h
        // either (seed ^ h) minus t rotated right by h's low five bits, or the bit count of t. The
        // first is chosen when rotating h left by 13 gives a smaller signed value.
        do {
            h ^= Integer.rotateLeft(h, 13) < h ? (seed ^ h) - Integer.rotateRight(t, h & 0x1f)
                    : Integer.bitCount(t);
        } while (--r > 0);
        // seed & 0x1f keeps the unsigned shift in 0..31, the same range Java's int shift masking
        // would give.
        return Integer.rotateLeft((Integer.bitCount(x) ^ t) + (h >>> (seed & 0x1f)), 10) + h ^ t;
    }

    /**
     * Combines two ints with seed. u enters t on its own as well as through s, and the loop below
     * resets or negates w on each pass.
     */
    public int combine2(int u, int v) {
        int s = v ^ u ^ seed;
        int r = Integer.reverse(s) ^ 0x4022B8A;
        int t = 0x4022B8A ^ (r ^ u) + (67251082 + u);
        int w = s + ((seed + r) * 63 + (s + r));
        // Four passes with m = 3, 2, 1, 0. For m above zero, t - m < t holds unless the
        // subtraction wraps below Integer.MIN_VALUE. For m = 0 it is false, so the last pass takes
        // the else branch.
        for (int n = 4; n > 0; n--) {
            int m = n - 1;
            if (t - m < t) {
                // t - t is zero, so this branch sets w to 0.
                w = t - t;
            } else {
                // t ^ t is zero, so this subtracts 2w from w, which negates w under int
                // wraparound.
                w += (t ^ t) - (w + w);
            }
        }
        int e = r ^ w ^ t + t;
        return Integer.rotateLeft(t - (((u | w) ^ w & 0x1b4) + Integer.rotateLeft(e, e & 0x1f)), 15) ^ w ^ e;
    }

    /**
     * Emits one output character per input character, reading the first 64 characters from last to
     * first, so "abc" is consumed as c, b, a. The result has length min(length, 64), and null
     * input yields "".
     */
    public String scrambleText(String input) {
        int key = seed;
        int hi = Integer.reverseBytes(key) ^ 0x4022C72;
        int state = 67251314;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // parts is rebuilt for every character. Only its first entry mixes in the character,
            // and the other three come from state and hi.
            int[] parts = new int[4];
            char ch = s.charAt(n - 1 - i);
            parts[0] = key - ch;
            parts[1] = Integer.rotateRight(state, hi & 0x1f);
            parts[2] = (state | state) ^ state & 0x7d;
            parts[3] = (state + state) * 841;
            // Each pass subtracts a byte-reversed part XOR the current key from key, so the parts
            // are applied in order 0..3 and each step sees the key left by the previous one.
            for (int r = 0; r < 4; r++) {
                key -= Integer.reverseBytes(parts[r]) ^ key;
            }
            // A single pass with m = 0, so the test asks whether bitCount(seed) ^ key is
            // non-negative.
            for (int r = 1; r > 0; r--) {
                int m = r - 1;
                if ((Integer.bitCount(seed) ^ key) >= m) {
                    key = Integer.highestOneBit(key) ^ state;
                } else {
                    state += state * m;
                }
            }
            int level = ((state | ch) ^ state & 0x78) + (state - seed);
            int mixed = level - (seed * level - Integer.rotateRight(hi, ch & 0x1f));
            key = mixed ^ seed * mixed - mixed * hi;
            // Masking with 0x3f gives 0..63, and adding 32 maps that to code points 32..95, the
            // printable ASCII range from space to underscore. For example, a masked value of 1
            // emits '!'.
            sb.append((char) (((Integer.rotateLeft(state, 19) - hi ^ key) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns a new insertion-ordered map with keys prefix + original key + hex suffix and values
     * copied as strings. acc, hi and p carry from entry to entry, so each suffix depends on the
     * entries iterated before it.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> keyed, String prefix) {
        int acc = seed;
        int hi = Integer.bitCount(acc) ^ 0x40229FD;
        int p = 67250685;
        Map<String, String> out = new LinkedHashMap<>();
        if (keyed == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : keyed.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode and concatenation never see
            // null. Values are converted the same way when stored.
            String key = String.valueOf(e.getKey());
            int hk = key.hashCode();
            int level;
            // Rotating hi by its own low five bits and comparing with 25 as a signed int picks
            // between two update rules. Only the first rule reads the key's hashCode.
            if (Integer.rotateLeft(hi, hi & 0x1f) <= 25) {
                level = hi ^ (hi + acc) * 789 - (Integer.highestOneBit(p) ^ hi);
                p += p - hk;
            } else {
                level = (Integer.bitCount(acc) ^ p) + ((seed | p) ^ p & 0x168);
            }
            int t = p ^ seed;
            p = t ^ Integer.rotateLeft(t, seed & 0x1f);
            hi = level - (p + acc);
            int m = acc - ((Integer.highestOneBit(p) ^ hi) - hi * acc);
            acc = (m + m) * 449 - (hi + p) * 691;
            // If two entries yield the same output key, put keeps the later value at the earlier
            // insertion position. Integer.toHexString prints the int as unsigned, giving 1 to 8
            // lowercase hex digits.
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(p, 12) ^ acc ^ hi), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns running totals: out[i] is the sum of the per-element words for indices 0..i, and
     * long addition wraps on overflow. At most 32 elements are read, and a null array gives an
     * empty result.
     */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int hi = Integer.bitCount(state) ^ 0x40229c9;
        int r = 67250633;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int level = (r + state) * 353 - (state + hi);
            r += (r + r) * 901 - (hi << (hi & 0x1f));
            // Three passes with m = 2, 1, 0. Whether hi * m differs from level decides if seed +
            // hi or seed alone is XORed into hi.
            for (int j = 3; j > 0; j--) {
                int m = j - 1;
                hi ^= hi * m != level ? seed + hi : seed;
            }
            state = level ^ v * level;
            // The mixed int is widened and shifted into the high 32 bits. r & 0xFFFFFFFFL
            // zero-extends r into the low half, so a negative r cannot sign-extend over the high
            // half; for example, r = -1 contributes 0x00000000FFFFFFFF.
            acc += ((long) (Integer.rotateLeft(r, 11) ^ state ^ hi) << 32) ^ (r & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Produces count clamped to 0..64 longs: count = -3 gives an empty list and count = 100 gives
     * 64 entries. count also enters key through seed ^ count, so the value of count affects every
     * entry, not only the length.
     */
    public List<Long> longSequence(int count) {
        int key = seed ^ count;
        Integer.reverseBytes(key);
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        int rev = 67250524;
        for (int i = 0; i < n; i++) {
            int mirror = key ^ i;
            int shift = mirror & 31;
            for (int r = 0; r < 2; r++) {
                key = (rev >> (seed & 31)) - ((rev | rev) ^ rev & 0x222);
            }
            int mix = rev + ((rev + key) * 149 ^ key + mirror)
                    + (Integer.rotateRight(key, shift) ^ (Integer.highestOneBit(seed) ^ key));
            // Compares mix shifted unsigned by i & 31 with key as signed ints. The first branch
            // rewrites key and mix from mirror, while the second only replaces mirror, which still
            // feeds avalanche below.
            if (mix >>> (i & 31) >= key) {
                key -= Integer.reverseBytes(mirror) ^ key;
                mix -= mirror ^ mix;
            } else {
                mirror = mix - i;
            }
            // Keeps only the low 32 bits of the square. This rev is the one read at the start of
            // the next index.
            rev = mix * mix;
            int avalanche = mirror + (Integer.rotateRight(rev, mirror & 31) - (key >>> (seed & 31)));
            // The high half carries key XOR (rotated rev plus avalanche), and the low half is rev
            // zero-extended.
            out.add(((long) (key ^ Integer.rotateLeft(rev, 3) + avalanche) << 32) ^ (rev & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Scrambles a, b and seed into h and g, then runs Euclid's algorithm on two positive numbers
     * derived from a and b. The exact GCD of those numbers is XORed with a final mix.
     */
    public long gcdHash(int a, int b) {
        int h = a ^ b ^ seed;
        int bits = Integer.bitCount(h);
        int g = 67251320;
        int level = (bits ^ 0x4022C78) + (((0x4022C78 | h) ^ 0x50) + ((0x4022C78 | a) ^ 0x40));
        int e1;
        // h - h is zero, so the first branch runs exactly when level is positive.
        if (h - h < level) {
            e1 = level - Integer.rotateLeft(67251320, h & 31);
            h -= 0x4022C78 ^ e1 ^ Integer.rotateLeft(h, 24);
        } else {
            e1 = level - (h ^ a ^ level + h);
        }
        int prod = h * e1;
        int state = e1 & 0x6e ^ (seed | e1) ^ prod;
        // The result is 0..3, so the final else branch covers both 2 and 3.
        int extra = (0x4022C78 ^ a) & 3;
        if (extra == 0) {
            h -= 67251320 + state - (h ^ 0x4022C78);
        } else if (extra == 1) {
            g = 67251320 - (h >> (h & 31));
        } else {
            g = Integer.lowestOneBit(state) ^ h ^ state + h;
        }
        int e2 = state + (h >> (h & 31));
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // the low byte of h plus 1 makes x at least 1, and y gets the same treatment with g. For a
        // = 0 and h & 0xFF = 4, x is 5.
        long x = Math.abs((long) a) + (h & 0xFF) + 1L;
        long y = Math.abs((long) b) + (g & 0xFF) + 1L;
        // Euclid's algorithm, for example with x = 12 and y = 18: the pairs go (12, 18), (18, 12),
        // (12, 6), (6, 0), leaving x = 6.
        while (y != 0) {
            long t = y;
            y = x % y;
            x = t;
        }
        // The int expression is sign-extended to long before the XOR, so a negative mix flips all
        // upper 32 bits of the GCD.
        return x ^ (h ^ Integer.rotateLeft(g, 18) + e2);
    }

    /**
     * Reads at most 64 characters, from last to first. For null or empty input the loop is skipped
     * and the result depends only on keyArg and seed.
     */
    public int hashStringKeyed(String input, int keyArg) {
        int key = keyArg ^ seed;
        int hi = Integer.reverseBytes(key) ^ 0x4022968;
        int state = 67250536;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char hit = s.charAt(n - 1 - i);
            // Two passes through the same test. key changes in the first pass, so the second pass
            // can take the other branch.
            for (int z1 = 0; z1 < 2; z1++) {
                if (Integer.rotateLeft(key, seed & 31) > key) {
                    key += Integer.rotateLeft(state, state & 31);
                } else {
                    key ^= (state | hi) ^ state & 5 ^ state << (seed & 31);
                }
            }
            int level = hi + ((state + state) * 849 - (Integer.reverse(key) ^ state));
            hi = (level + level) * 355;
            key = hi + hi + (Integer.bitCount(hi) ^ state);
            // hi ^ hi is zero, so t equals state, and the next line computes t + (hi - t), which
            // is hi.
            int t = state + (hi ^ hi);
            state = t + (hi - t);
            // Only the else branch mixes the character value into key; the first branch is reached
            // through this test alone.
            if (((state | hit) ^ state & 0x3B6) == state) {
                hi = (hi ^ (Integer.rotateRight(hi, key & 31) ^ ((state | hi) ^ state & 0xF5))) + (seed ^ key);
            } else {
                key ^= ((hi | hi) ^ hi & 0x149) + hit * state;
            }
        }
        return Integer.rotateLeft(state, 10) - hi ^ key;
    }

    /**
     * Splits the first 64 characters, in order, into consecutive non-empty pieces, so joining the
     * list gives back that prefix. Null or empty input gives an empty list.
     */
    public List<String> splitByRotate(String input) {
        int key = seed;
        int hi = Integer.reverse(key) ^ 0x402298C;
        int state = 67250572;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char nxt = s.charAt(i);
            // Each pass sets key to 2 * key + state, and state does not change inside the loop.
            // After four passes key is 16 * key + 15 * state, modulo 2^32.
            for (int r = 0; r < 4; r++) {
                key += key + state;
            }
            int level = hi ^ (seed + key) * 873 - (Integer.highestOneBit(key) ^ state);
            state += (key | state) ^ key & 0x20e;
            // Two passes with m = 1, then 0. The first doubles level, the second adds zero to it,
            // and both rewrite state.
            for (int r = 2; r > 0; r--) {
                int m = r - 1;
                state -= (state + state) * 419 + (Integer.reverseBytes(state) ^ state);
                level += level * m;
            }
            hi = level + (Integer.rotateLeft(key, state & 31) - seed * state);
            cur = cur.append(nxt);
            // A piece ends after the current character when bit 2 of the final mix is clear, so
            // each piece holds at least one character.
            if (((Integer.rotateLeft(state, 30) + hi ^ key) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Characters after the last cut form a final piece. The length check keeps an empty piece
        // out when the last character itself caused a cut.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Maps each of at most 32 ints to one output int. acc, key and p carry across indices, so
     * out[i] depends on input[0..i], and changing an early element can alter later outputs.
     */
    public int[] mixIntArray(int[] input) {
        int acc = seed;
        int key = Integer.bitCount(acc) ^ 0x4022A51;
        int p = 67250769;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int level = key ^ (acc + acc) * 431 + (Integer.reverseBytes(p) ^ acc);
            int state = (acc & 0x129 ^ (acc | p)) + (Integer.reverseBytes(v) ^ level);
            key = level + (Integer.rotateRight(p, seed & 31) + (v + state));
            int r = 1;
            // The loop runs exactly once, since r starts at 1. state is rebuilt from key rotated
            // by its own low five bits.
            while (r > 0) {
                key ^= state - state;
                state = Integer.rotateRight(key, key & 31) - state * seed;
                r--;
            }
            p ^= p - seed + (Integer.reverseBytes(seed) ^ p);
            Integer.reverseBytes(key);
            for (int z = 0; z < 3; z++) {
            }
            int mix = p + key;
            acc = mix ^ mix * 681;
            out[i] = Integer.rotateLeft(p, 2) + key ^ acc;
        }
        return out;
    }

    /**
     * Returns one byte per input byte, for at most 32 bytes. b is sign-extended in int arithmetic,
     * so byte 0xFF enters as -1, and only the low 8 bits of the final int are stored.
     */
    public byte[] scrambleBytesKeyed(byte[] input, int keyArg) {
        int s1 = keyArg ^ seed;
        int hi = Integer.bitCount(s1) ^ 0x4022A57;
        int p = 67250775;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            int level = p - ((Integer.highestOneBit(seed) ^ s1) - (hi >> (hi & 31)));
            hi ^= hi - s1 - (level + b);
            int mix = ((level | hi) ^ level & 0x39A) - (level + s1) * 409;
            // Three passes with m = 2, 1, 0. Each adds mix - seed to hi, then rotates hi left by
            // 2, 1 and then 0 bits.
            for (int r = 3; r > 0; r--) {
                int m = r - 1;
                hi = Integer.rotateLeft(hi + (mix - seed), m & 31);
            }
            p = mix ^ Integer.rotateLeft(hi, hi & 31);
            // For non-negative p the arithmetic shift cannot make p larger, so the first branch
            // runs. For negative p the shift moves it toward -1, so the else branch runs unless
            // the shift is 0 or p is -1.
            for (int z = 0; z < 4; z++) {
                if (p >> (p & 31) <= p) {
                    p += p * p + (p ^ b);
                } else {
                    hi += Integer.bitCount(z) ^ p;
                }
            }
            out[i] = (byte) (Integer.rotateLeft(p, 3) ^ s1 ^ hi);
        }
        return out;
    }

    /**
     * Multiplies each value by a factor in 1..128 and divides by |hi| + 1, so both factors are
     * positive. Zeros keep their sign, NaN stays NaN, and infinities keep their sign.
     */
    public double[] scaleDoubles(double[] input) {
        int acc = seed;
        int hi = Integer.reverseBytes(acc) ^ 0x4022AF6;
        int p = 67250934;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            long bits = Double.doubleToLongBits(input[i]);
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, so values differing
            // only in sign or exponent bits give the same gate.
            int gate = (int) bits;
            int level = (hi + acc) * 531;
            int p1 = acc - seed * p;
            for (int r = 3; r > 0; r--) {
                p += p1 << (seed & 31) > p1 ? Integer.lowestOneBit(seed) ^ level : (p + p1) * 593;
            }
            int t = p1 + (level << (p1 & 31));
            hi = level ^ (p + t) * 969;
            acc = ((t | p) ^ t & 0xc2) - (t ^ t);
            if (Integer.rotateRight(p, gate & 31) > 16) {
                hi = (p + acc) * 799 - Integer.rotateRight(hi, p & 31) ^ hi;
                p = hi - acc ^ p - gate;
            } else {
                acc -= seed + p;
            }
            // & 0x7f gives 0..127 and + 1.0 shifts that to 1..128, so the factor is never zero.
            double mixed = ((Integer.rotateLeft(p, 20) ^ acc ^ hi) & 0x7f) + 1.0;
            // Converting hi to double before Math.abs turns Integer.MIN_VALUE into 2147483648.0,
            // so the divisor is at least 1.
            out[i] = input[i] * mixed / (Math.abs((double) hi) + 1.0);
        }
        return out;
    }

    /**
     * Passes x through mixSingleAlt on a newly constructed MixingHasher2, creating a fresh hasher
     * on every call, then mixes that result with seed.
     */
    public int mixViaScrambler(int x) {
        int scrambled = new MixingHasher2().mixSingleAlt(x);
        int w = seed ^ scrambled;
        int v = Integer.reverse(w) ^ 0x4022A83;
        int u = 67250819;
        int t = w + ((v | 0x4022A83) ^ v & 0xa1);
        int r = v + (v ^ scrambled);
        // Shifts r arithmetically by t & 31 and compares the result with a fixed int. One branch
        // rebuilds u, the other folds t into itself.
        if (r >> (t & 31) < 67250819) {
            u = 67250819 - (t + 67250819 + 67250819 * scrambled);
        } else {
            t ^= t - 67250819 ^ (Integer.lowestOneBit(67250819) ^ t);
        }
        int level = (scrambled + u) * 399;
        int e = t + (level + (r + seed) * 379);
        if ((r ^ r) <= 9) {
            r ^= u;
            u = seed * u - (Integer.bitCount(u) ^ e);
        } else {
            e -= (r + e) * 351;
        }
        return Integer.rotateLeft(u, 10) - r ^ e;
    }

    /**
     * Reads the first 64 characters forward into non-empty pieces. A piece is cut when bit 0 of
     * the final mix is clear, and leftovers form the last piece.
     */
    public List<String> splitByBits(String input) {
        int key = seed;
        int hi = Integer.bitCount(key) ^ 0x4022B60;
        int state = 67251040;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char q = s.charAt(i);
            int level = state & 0x322 ^ (state | hi) ^ (key ^ key);
            // Three passes with m = 2, 1, 0. The first branch feeds the character q into level,
            // while the second changes only hi.
            for (int r = 3; r > 0; r--) {
                int m = r - 1;
                if (hi - m != m) {
                    level = (level + q) * 577 ^ (Integer.lowestOneBit(seed) ^ key);
                } else {
                    hi ^= level >>> (level & 31) ^ level + m;
                }
            }
            int t = hi ^ (level >>> (q & 31)) + (level ^ q);
            hi = level - key - (t - t);
            key -= (seed + level) * 531 ^ (Integer.reverse(q) ^ key);
            int shift = key & 31;
            int next;
            // With shift 0 the test holds for any level. For other shifts it holds only when level
            // is 0 or -1, the only values an arithmetic right shift leaves unchanged.
            if (level >> shift == level) {
                int rotated = Integer.rotateRight(hi, shift);
                key -= rotated + (level + seed);
                next = level + (key ^ q ^ ((seed | level) ^ level & 0x3d5));
            } else {
                next = level - (Integer.reverse(key) ^ level);
            }
            state = next - (((hi | q) ^ hi & 0x121) + (hi - q));
            cur = cur.append(q);
            if (((Integer.rotateLeft(state, 11) + hi ^ key) & 1) == 0) {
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
     * One output per element, for at most 32 ints. Each step XORs acc with the highest one bit of
     * seed, and key is reset from state just before the output is formed.
     */
    public int[] transformInts(int[] input) {
        int acc = seed;
        int key = Integer.reverse(acc) ^ 0x402298A;
        int state = 67250570;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            key -= key ^ key ^ key * acc;
            for (int r = 0; r < 2; r++) {
                int d = state + state;
                key += acc - acc + d;
                state -= d * 233 + (state + acc);
            }
            state = (acc ^ acc) + (acc - v);
            int p = 1;
            while (p > 0) {
                // For seed = 0, highestOneBit is 0 and acc is unchanged. For negative seed it is
                // Integer.MIN_VALUE, which flips acc's sign bit at every element.
                acc ^= Integer.highestOneBit(seed);
                key = state - seed;
                p--;
            }
            out[i] = Integer.rotateLeft(state, 14) - key ^ acc;
        }
        return out;
    }

    /**
     * Emits one character in the range 32..95 per input character, reading up to 64 characters
     * from last to first. Null input yields "".
     */
    public String scrambleString(String input) {
        int acc = seed;
        int s1 = Integer.reverseBytes(acc) ^ 0x4022C5F;
        int g = 67251295;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            s1 ^= acc * acc ^ (acc + acc) * 297;
            for (int r = 2; r > 0; r--) {
                if (acc * s1 > 26) {
                    g -= g - acc;
                } else {
                    s1 += g ^ s1;
                }
            }
            // The & 3 yields 0..3. Values 2 and 3 leave g as it is before the rotation below.
            int pick = ((s1 | g) ^ s1 & 0x62) & 3;
            if (pick == 0) {
                g ^= g * g - (Integer.bitCount(acc) ^ s1);
            } else if (pick == 1) {
                g = Integer.rotateLeft(acc, seed & 31);
            }
            // Integer.lowestOneBit keeps only the character's lowest set bit, so 'a' (0x61) and
            // 'c' (0x63) both contribute 1 while 'b' (0x62) contributes 2. This is the only place
            // the character enters.
            acc = Integer.rotateLeft(g, seed & 31) ^ (Integer.lowestOneBit(ch) ^ s1);
            g = acc - g;
            sb.append((char) (((Integer.rotateLeft(g, 14) - s1 ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns six counters. Each of up to 64 characters adds 1 to 4 to one counter, so the total
     * lies between n and 4n; for example, 10 to 40 for a 10-character string. Null or empty input
     * gives all zeros.
     */
    public int[] bucketCounts(String input) {
        int acc = seed;
        int key = Integer.bitCount(acc) ^ 0x4022A2B;
        int hi = 67250731;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] out = new int[6];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            hi = key ^ ch ^ Integer.rotateRight(hi, key & 31) + (hi & 0x35c ^ (hi | key));
            acc = key - acc + (ch + key);
            key += key * hi;
            for (int r = 0; r < 3; r++) {
                hi ^= seed ^ acc;
                key -= Integer.rotateLeft(key, acc & 31) - (acc >>> (hi & 31));
            }
            // Clearing the sign bit makes s1 non-negative, so s1 % 6 is a valid index 0..5.
            int s1 = (Integer.rotateLeft(hi, 2) + key ^ acc) & 0x7FFFFFFF;
            out[s1 % 6] += (key & 3) + 1;
        }
        return out;
    }

    public int mixInt(int x) {
        int key = seed ^ x;
        int hi = Integer.reverseBytes(key) ^ 0x4022961;
        int g = 67250529;
        int s = hi + ((seed ^ hi) - (hi + 67250529));
        // Three passes with i = 0, 1, 2, each comparing s shifted left by i with s. The first
        // branch blends x into g, and the second replaces g with key + i.
        for (int i = 0; i < 3; i++) {
            if (s << (i & 31) >= s) {
                g = g & 0x51 ^ (g | x);
            } else {
                g = key + i;
            }
        }
        return Integer.rotateLeft(g - (Integer.lowestOneBit(seed) ^ s) + x * s, 16) + s ^ key;
    }

    /**
     * Builds a new insertion-ordered map with keys prefix + key + hex suffix. The low five bits of
     * each key's hashCode choose one of four update rules and later the rotation applied to hi.
     */
    public Map<String, String> prefixKeysRotated(Map<String, String> keyed, String prefix) {
        int acc = seed;
        int hi = Integer.reverseBytes(acc) ^ 0x4022A20;
        int p = 67250720;
        Map<String, String> out = new LinkedHashMap<>();
        if (keyed == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : keyed.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hk = key.hashCode();
            // level is 0..31 and is reused below as the rotation distance that sets p.
            int level = hk & 31;
            // The & 3 gives 0..3, so the final else handles 3.
            int extra = Integer.rotateRight(acc, level) & 3;
            if (extra == 0) {
                hi -= hi * acc - Integer.rotateLeft(hi, acc & 31);
            } else if (extra == 1) {
                hi = acc * acc;
            } else if (extra == 2) {
                p = (acc ^ acc) - (p + acc) * 189;
            } else {
                p += (hk | hi) ^ hi & 0x3a7 ^ (seed ^ p);
            }
            int t = hi - (Integer.rotateLeft(p, hi & 31) - (hi - seed));
            for (int r = 0; r < 4; r++) {
                Integer.highestOneBit(t);
                Integer.highestOneBit(acc);
            }
            // acc is never reassigned in this method, so it equals seed for every entry.
            hi = t + (acc ^ acc);
            p = Integer.rotateLeft(hi, level);
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(p, 18) + hi ^ acc), String.valueOf(e.getValue()));
        }
        return out;
    }

    public int hashString(String input, int keyArg) {
        int key = keyArg ^ seed;
        int k = Integer.reverseBytes(key) ^ 0x4022A06;
        int hi = 67250694;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            k = key - k;
            int level = key - (seed ^ k);
            // pick is masked to 0..3, so one of the four numbered branches runs for each
            // character.
            int pick = (Integer.bitCount(ch) ^ k) & 3;
            if (pick == 0) {
                level = (k + k) * 929 - ((level | k) ^ k & 0x3e);
            } else if (pick == 1) {
                hi = Integer.rotateLeft(hi, k & 31);
            } else if (pick == 2) {
                k ^= level + level + seed * k;
            } else if (pick == 3) {
                hi += (hi + k) * 595;
            } else {
                k -= Integer.rotateRight(hi, ch & 31) + (seed + k) * 833;
            }
            hi = (hi + ch) * 517;
            int t;
            // & binds tighter than ^, so the left side is (level | seed) ^ (level & 0xa1),
            // compared with k as signed ints.
            if (((level | seed) ^ level & 0xa1) > k) {
                t = ((seed | hi) ^ hi & 0x94) + (level << (k & 31));
                hi -= (ch + hi) * 783 + (t - hi);
            } else {
                t = level - (Integer.rotateRight(k, hi & 31) - Integer.rotateLeft(hi, seed & 31));
            }
            key = t - (hi - t - seed * hi);
        }
        return Integer.rotateLeft(hi, 14) ^ key ^ k;
    }

    /**
     * Reads the first 64 characters forward into non-empty pieces. A cut follows a character when
     * bit 0 of the final mix is clear, and leftovers form the last piece.
     */
    public List<String> splitByBranch(String input) {
        int acc = seed;
        int hi = Integer.reverseBytes(acc) ^ 0x4022CC7;
        int state = 67251399;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int level = acc ^ hi >>> (hi & 31);
            int t = hi - (state ^ hi);
            // state - t is compared as a signed int and may wrap, so a large positive state and
            // negative t can still fall below 25.
            if (state - t >= 25) {
                int u = level + seed * state;
                level = u - ((Integer.reverse(u) ^ t) + ((state | t) ^ state & 0x174));
            } else {
                state = state & 0x2b6 ^ (state | level);
            }
            int mix = level ^ ((state | ch) ^ state & 0xb1);
            int shift = ch & 31;
            // Rotating mix by the character's low five bits and keeping 0..3 picks which of t,
            // state or mix is updated.
            int pick = Integer.rotateRight(mix, shift) & 3;
            if (pick == 0) {
                t = t ^ mix ^ (state ^ t);
            } else if (pick == 1) {
                state = (mix >>> shift) + (t ^ mix);
            } else if (pick == 2) {
                mix += Integer.rotateRight(t, state & 31) + (t ^ ch);
            } else {
                t ^= Integer.rotateLeft(state, state & 31);
            }
            hi = t + (mix ^ t);
            acc = mix * hi;
            cur = cur.append(ch);
            if (((Integer.rotateLeft(state, 26) ^ acc ^ hi) & 1) == 0) {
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
     * Reads from the end, so joining the pieces gives the first 64 characters reversed; for
     * example, "abc" yields pieces that concatenate to "cba".
     */
    public List<String> splitByMix(String input) {
        int acc = seed;
        int hi = Integer.bitCount(acc) ^ 0x4022AF3;
        int state = 67250931;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // acc * acc wraps, so the square can be negative and fall at or below 24 even for
            // large acc.
            if (acc * acc <= 24) {
                acc += Integer.rotateRight(state, seed & 31) - (Integer.reverse(ch) ^ hi);
            } else {
                hi += hi - state ^ Integer.rotateLeft(hi, hi & 31);
            }
            state -= (acc ^ acc) + (acc - hi);
            int t = acc + Integer.rotateLeft(state, ch & 31);
            for (int m = 0; m < 2; m++) {
                state += hi >>> (hi & 31) ^ (Integer.highestOneBit(state) ^ hi);
            }
            acc = t + (t ^ t ^ t * ch);
            cur = cur.append(ch);
            if (((Integer.rotateLeft(state, 25) - hi ^ acc) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    public byte[] scrambleBytes(byte[] input, int keyArg) {
        int hi = keyArg ^ seed;
        Integer.bitCount(hi);
        int k = 67251174;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            for (int r = 0; r < 4; r++) {
                hi ^= k >> (hi & 31);
                k ^= (seed | hi) ^ hi & 0xb7;
            }
            int rot = Integer.rotateRight(k, b & 31);
            int t = hi * seed;
            // + binds tighter than &, so pick is (rot + hi) & 3. Value 0 leaves hi and t
            // unchanged.
            int pick = rot + hi & 3;
            if (pick == 1) {
                hi += t * b;
            } else if (pick == 2) {
                t -= ((seed | rot) ^ rot & 0x1b4) - (rot ^ t);
            } else if (pick == 3) {
                hi ^= (t >> (hi & 31)) + (hi - t);
            }
            k = hi + b;
            // b is sign-extended, so a zero byte sets hi to 0 and byte 0xFF negates hi. That hi
            // carries into the next byte's rounds.
            hi *= b;
            out[i] = (byte) (Integer.rotateLeft(k, 8) - t ^ hi);
        }
        return out;
    }

    /**
     * Uses the same scaling rule as scaleDoubles: a factor in 1..128 divided by |hi| + 1, which
     * preserves zero, NaN, infinities and sign.
     */
    public double[] mixDoubles(double[] input) {
        int acc = seed;
        int hi = Integer.reverse(acc) ^ 0x4022BF2;
        int p = 67251186;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            long bits = Double.doubleToLongBits(input[i]);
            // Only the low 32 bits of the bit pattern reach the mix, through acc and the else
            // branch.
            int gate = (int) bits;
            int level = hi + Integer.rotateRight(hi, hi & 31);
            acc ^= (p | gate) ^ p & 0x214;
            for (int r = 0; r < 2; r++) {
                Integer.rotateLeft(level, seed & 31);
                int t = Integer.reverseBytes(p) ^ p;
                level = t - (p << (seed & 31));
            }
            int t = level ^ seed * p;
            int m = t + Integer.rotateRight(t, p & 31);
            if (Integer.rotateRight(m, m & 31) >= acc) {
                p -= (Integer.reverseBytes(acc) ^ acc) + Integer.rotateRight(p, seed & 31);
                m = acc + p;
            } else {
                acc += gate ^ acc;
            }
            hi = m + m - (m ^ acc);
            double mixed = ((Integer.rotateLeft(p, 26) ^ acc ^ hi) & 0x7f) + 1.0;
            out[i] = input[i] * mixed / (Math.abs((double) hi) + 1.0);
        }
        return out;
    }

    /**
     * Counts tags made of the trimmed item followed by the hex of a 5-bit code ("0" to "1f"), in
     * order of first appearance. Different labels can collide: "x1" with code 0 and "x" with code
     * 16 both give "x10", and their counts merge.
     */
    public Map<String, Integer> countOccurrences(String[] keysArg) {
        int acc = seed;
        int key = Integer.bitCount(acc) ^ 0x4022B81;
        int state = 67251073;
        int n = keysArg == null ? 0 : Math.min(keysArg.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String item = keysArg[i];
            // Null items hash as 0 and count under the empty label, but they still advance state,
            // key and acc, so they influence later codes.
            int hk = item == null ? 0 : item.hashCode();
            int t = key - (key - hk);
            key = t - (t * t - (state + t) * 267);
            for (int r = 3; r > 0; r--) {
                state ^= acc - hk ^ (state + key) * 177;
                key -= state - key;
            }
            // rotateRight by 0 returns state itself, so this is a signed comparison of state with
            // 18.
            if (Integer.rotateRight(state, 0) >= 18) {
                state -= (acc + key) * 397;
            } else {
                // Integer.reverse(0) is 0, so this XORs in state alone.
                acc = (acc + acc) * 7 ^ (Integer.reverse(0) ^ state);
            }
            int m = state + ((key ^ acc) + (key << (hk & 31)));
            state = m + ((acc | m) ^ acc & 0x143) - (((acc | key) ^ acc & 0xd3) + seed * key);
            String label = keysArg[i] == null ? "" : keysArg[i].trim();
            int code = Integer.rotateLeft(state, 5) + key ^ acc;
            code = code & 31;
            String tag = label + Integer.toHexString(code);
            Integer prev = out.get(tag);
            // A tag's first occurrence stores 1, and each repeat stores the previous count plus
            // one.
            int nc = prev == null ? 1 : prev + 1;
            out.put(tag, nc);
        }
        return out;
    }

    public Map<String, String> prefixKeysMixed(Map<String, String> keyed, String prefix) {
        int acc = seed;
        int hi = Integer.bitCount(acc) ^ 0x4022975;
        int g = 67250549;
        Map<String, String> out = new LinkedHashMap<>();
        if (keyed == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : keyed.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hk = key.hashCode();
            // A single pass with m = 0, so the test is whether the wrapped sum g + acc is
            // negative. The else branch then adds (acc + hi) * 141 to acc.
            for (int i = 1; i > 0; i--) {
                int m = i - 1;
                if (g + acc < m) {
                    g = g + hk ^ seed + acc;
                } else {
                    acc += acc * m ^ (acc + hi) * 141;
                }
            }
            g += g - hi + ((acc | g) ^ acc & 0x330);
            // >> binds looser than +, so the whole sum acc + (acc + g) * 863 is shifted
            // arithmetically by hi & 31 before g - hi is subtracted.
            int s3 = (acc + (acc + g) * 863 >> (hi & 31)) - (g - hi);
            acc = s3 ^ (hi - seed ^ (hi + s3) * 813);
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(g, 27) - hi ^ acc), String.valueOf(e.getValue()));
        }
        return out;
    }

    public Map<String, String> prefixKeysSeeded(Map<String, String> keyed, String prefix) {
        int acc = seed;
        int hi = Integer.reverse(acc) ^ 0x4022B60;
        int p = 67251040;
        Map<String, String> out = new LinkedHashMap<>();
        if (keyed == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : keyed.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hk = key.hashCode();
            int level = acc - (p + hk) * 695;
            int prod = level * hi;
            // prod is level * hi, so when hi is even prod is even and only picks 0 and 2 can
            // occur.
            int pick = prod & 3;
            if (pick == 0) {
                p ^= prod ^ ((p | level) ^ p & 0x15b);
            } else if (pick == 1) {
                hi -= hi ^ level;
            } else if (pick == 2) {
                level ^= hi * hi;
            } else {
                p += (Integer.highestOneBit(hi) ^ level) - (p >> (level & 31));
            }
            hi -= Integer.rotateLeft(p, hi & 31);
            acc = (level ^ (p ^ hk)) - (Integer.reverseBytes(hi) ^ hi);
            // Compares bitCount(p) ^ p with hi. The first branch mixes the key's hashCode into p
            // again.
            if ((Integer.bitCount(p) ^ p) != hi) {
                int shift = hi & 31;
                int t = p ^ (hk * p ^ p >>> shift);
                p = t - (Integer.rotateLeft(hi, shift) - Integer.rotateLeft(t, acc & 31));
            } else {
                p = seed * p - (p >>> (hi & 31));
            }
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(p, 7) ^ acc ^ hi), String.valueOf(e.getValue()));
        }
        return out;
    }

    public int[] foldInts(int[] input) {
        int hi = Integer.reverseBytes(seed) ^ 0x4022B98;
        int p = 67251096;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int[] parts = new int[4];
            int v = input[i];
            int level = Integer.reverseBytes(hi) ^ p ^ (hi + hi) * 949;
            int low = Integer.lowestOneBit(p) ^ level;
            // shift takes the low five bits of v, so values differing by a multiple of 32 share
            // it; for example, 5 and 37 both give 5.
            int shift = v & 31;
            int t = hi ^ low - (hi >>> shift);
            int mix = level + (p + t + (t ^ p));
            hi = Integer.rotateLeft(mix, seed & 31);
            p = Integer.rotateRight(p, shift) ^ mix + hi;
            parts[0] = (p | v) ^ p & 0x32e;
            parts[1] = Integer.rotateRight(mix, shift);
            parts[2] = Integer.reverse(p) ^ hi;
            parts[3] = v + mix;
            for (int r = 0; r < 4; r++) {
                p = mix - parts[r];
            }
            out[i] = Integer.rotateLeft(p, 27) ^ mix ^ hi;
        }
        return out;
    }

    public int[] chainInts(int[] input) {
        int acc = seed;
        int hi = Integer.reverseBytes(acc) ^ 0x4022CB7;
        int p = 67251383;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            acc ^= hi ^ v;
            // acc - acc is zero, so the first branch runs when hi is positive.
            if (acc - acc < hi) {
                acc ^= Integer.reverse(seed) ^ hi;
                p -= (p | acc) ^ p & 0x1e7;
            } else {
                hi += Integer.rotateRight(acc, seed & 31) - Integer.rotateLeft(hi, seed & 31);
            }
            int r = 2;
            // Runs with r = 2, then 1. acc * r wraps, so the test can pass for large values.
            do {
                if (acc * r < 17) {
                    acc ^= acc << (seed & 31);
                } else {
                    p = hi ^ hi;
                }
            } while (--r > 0);
            int t = hi >>> (p & 31) ^ p - p;
            hi = t + (p - v - Integer.rotateRight(acc, t & 31));
            out[i] = Integer.rotateLeft(p, 13) - hi ^ acc;
        }
        return out;
    }

    /**
     * Outputs are computed in input order and then sorted, so after sorting a position no longer
     * corresponds to the input index it came from.
     */
    public int[] mixAndSort(int[] input, boolean descending) {
        int acc = seed;
        int hi = Integer.reverse(acc) ^ 0x4022B40;
        int p = 67251008;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            if ((Integer.lowestOneBit(acc) ^ p) < 10) {
                p -= (acc + hi) * 509;
            }
            int level = Integer.rotateLeft(hi, hi & 31) - (p - v);
            p -= (seed + level) * 273 ^ level + level;
            int t = hi + (level + p) * 773;
            hi = t - (Integer.bitCount(t) ^ p);
            int r = 3;
            // Three passes with r = 3, 2, 1. Each either reduces hi using v and level, or grows
            // level from seed, hi and p.
            do {
                if ((Integer.reverse(hi) ^ hi) > hi) {
                    hi -= hi ^ v ^ hi - level;
                } else {
                    level += (seed + hi) * 919 + (p + hi);
                }
            } while (--r > 0);
            acc = level + (hi - hi);
            out[i] = Integer.rotateLeft(p, 28) + hi ^ acc;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < n; i++) {
            // Each outer step finds the extreme remaining value and swaps it into position i. For
            // example, ascending [3, 1, 2] becomes [1, 3, 2] and then [1, 2, 3]. The strict
            // comparison keeps the first of equal values as best.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // When best equals i, the swap writes the same value back.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    public long gcdHashMixed(int a, int b) {
        int h = a ^ b ^ seed;
        int k = Integer.bitCount(h) ^ 0x4022AB2;
        int t = h + (h * 67250866 + (k ^ a));
        int g = 67250866 - (k * seed - (t - seed));
        int shift = g & 31;
        int r = k ^ t >>> shift;
        int m = t + ((g ^ t) - ((g | g) ^ g & 0x2d2)) ^ (Integer.reverseBytes(g) ^ r) - (r >>> (r & 31));
        // m ^ m is zero, so the first branch runs when g is zero or negative.
        if ((m ^ m) >= g) {
            int u = (seed + g) * 791;
            m = u ^ (g >> shift) + ((r | u) ^ r & 0x9b);
        } else {
            r ^= (Integer.reverse(r) ^ r) + (g >>> (a & 31));
        }
        // The result is 0..3, so picks 2 and 3 both take the final branch.
        int pick = Integer.rotateRight(r, a & 31) & 3;
        if (pick == 0) {
            g -= Integer.rotateLeft(g, seed & 31) + (Integer.bitCount(a) ^ m);
        } else if (pick == 1) {
            m ^= (g | r) ^ g & 0x3d;
        } else {
            g -= (m - m) + (g + a) * 117;
        }
        // Casting before Math.abs and adding a low byte plus 1 makes both x and y at least 1, so
        // the loop ends with a positive GCD.
        long x = Math.abs((long) a) + (m & 0xFF) + 1L;
        long y = Math.abs((long) b) + (g & 0xFF) + 1L;
        while (y != 0) {
            long tmp = y;
            y = x % y;
            x = tmp;
        }
        return x ^ (m ^ Integer.rotateLeft(g, 28) + r);
    }

    /**
     * Produces count clamped to 0..64 longs, and count also enters key through seed ^ count. A
     * negative count gives an empty list.
     */
    public List<Long> mixedLongSequence(int count) {
        int key = seed ^ count;
        int hi = Integer.reverseBytes(key) ^ 0x4022C84;
        int g = 67251332;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int level = key + (seed + key);
            int t = hi + (Integer.bitCount(hi) ^ hi ^ (Integer.bitCount(level) ^ g));
            key = level + Integer.rotateLeft(t, t & 31);
            int r = 3;
            // Three passes, each folding key, t and the index i into g.
            do {
                int u = g ^ ((key + t) * 287 ^ g + i);
                g = u - ((u | key) ^ u & 0x1aa);
            } while (--r > 0);
            hi = t ^ (Integer.reverseBytes(key) ^ key) + Integer.rotateLeft(key, seed & 31);
            // The high half carries rotated g XOR key XOR hi, and the low half is g zero-extended.
            out.add(((long) (Integer.rotateLeft(g, 10) ^ key ^ hi) << 32) ^ (g & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Groups values under buckets 0..9. TreeMap keeps bucket keys in ascending order, each list
     * keeps input order, and buckets that receive nothing are absent.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] input) {
        int acc = seed;
        int hi = 0x4022A1E ^ Integer.reverseBytes(acc);
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // twice captures hi before this index updates it.
            int twice = hi + hi;
            for (int r = 0; r < 4; r++) {
                int t = acc ^ acc - hi;
                acc = t + (t ^ hi);
            }
            int level = hi + (Integer.highestOneBit(acc) ^ hi);
            hi = level + level * twice;
            int shifted = twice - Integer.rotateLeft(acc, seed & 31);
            acc = Integer.rotateLeft(acc, hi & 31) + (seed + shifted) * 749;
            // Masking off the sign bit before % 10 keeps bucket in 0..9.
            int bucket = ((Integer.rotateLeft(shifted, 6) + hi ^ acc) & 0x7FFFFFFF) % 10;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // The stored value is v XOR the hi already updated for this index, so recovering v
            // needs that same hi.
            list.add(v ^ hi);
        }
        return out;
    }
}
