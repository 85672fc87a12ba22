/*
 * Deterministic, seeded scramblers that turn strings, int, byte and double arrays, matrices, maps
 * and single ints into int or long hashes, scaled arrays, generated text or lists of pieces. Each
 * method copies the public seed into local state (mostly s0, a and t, started from the seed, a
 * fixed constant and a bit transform of the seed), folds its capped input into that state one
 * element at a time, and derives each output from the state at that point, so no call affects
 * another. The only shared state is seed, which every method reads and none assigns, so every
 * result depends on it. The splitting methods append each char they read to a current piece and
 * close it whenever a bit test on the state gives zero, and mixRemote first passes its input
 * through MixHasher5.
 */
package app.hash62;

import app.hash68.MixHasher5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeded integer mixing functions. Inputs are capped before mixing: strings at 64 chars,
 * arrays at 32 elements, matrices at 16x16 and generated lists at 64 entries.
 */
public final class MixHasher2 {
    /**
     * Mixed into the starting state of every method and re-read inside many loops; it is public
     * and mutable, so assigning it affects all later results from this instance.
     */
    public int seed = 498494;
    public final long salt;

    /**
     * Only sets salt; seed keeps its initializer value, so two freshly built instances compute the
     * same results until one of them has seed assigned.
     */
    public MixHasher2() {
        salt = 202563224L;
    }

    /**
     * The start state is value ^ seed, and rev is its byte-reversed form xored with a constant;
     * acc, fold and mix then combine them with multiply, rotate and bit-reverse steps, so the
     * result depends only on value and seed. All int arithmetic wraps silently on overflow rather
     * than throwing.
     */
    public int mixInt(int value) {
        int state = value ^ this.seed;
        int rev = Integer.reverseBytes(state) ^ 0xc12deba;
        int acc = 202563258 - ((state + rev) * 705 ^ state - rev);
        int fold = (acc | rev) ^ acc & 0x30;
        int s = 1;
        // Runs exactly once: s-- > 0 tests 1 and leaves s at 0, so the body sees s = 0.
        while (s-- > 0) {
            if (Integer.rotateRight(rev, rev & 0x1f) > 28) {
                // acc - acc is zero, so this sets fold to rev - fold.
                fold = rev - fold + (acc - acc);
            } else {
                acc += this.seed + acc;
            }
        }
        int mix = acc - (Integer.reverse(rev) ^ rev ^ (Integer.bitCount(this.seed) ^ fold));
        int i = 0;
        // Two rounds with i = 0 and then 1, so lowestOneBit(i) contributes 0 in the first round
        // and 1 in the second.
        while (i < 2) {
            mix = mix - (Integer.rotateRight(fold, this.seed & 0x1f) ^ rev << (mix & 0x1f))
                    ^ Integer.rotateRight(fold, this.seed & 0x1f) + (Integer.lowestOneBit(i) ^ rev);
            i++;
        }
        // ^ binds looser than * and -, so this is (rev * mix) ^ rotateLeft(rev, seed & 31) ^
        // (rotateLeft(mix, 7) - rev).
        return rev * mix ^ Integer.rotateLeft(rev, this.seed & 0x1f) ^ Integer.rotateLeft(mix, 7) - rev;
    }

    /**
     * Reads at most the first 64 chars from last to first, so each piece holds its chars in
     * reverse and joining the pieces gives the reversed prefix; for "abc" the chars are taken as
     * 'c', 'b', 'a'. A piece closes after a char when bit 1 of the mix is zero. No returned piece
     * is empty, and null or empty input gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int s0 = this.seed;
        int a = Integer.reverse(s0) ^ 0xc12e167;
        int t = 202563943;
        if (s == null) s = "";
        int n = s.length();
        // For a 70-char string n becomes 64 and the indices read are 63 down to 0, so the last 6
        // chars are ignored.
        if (n > 64) n = 64;
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        int i = 0;
        while (i < n) {
            char c = s.charAt(n - 1 - i);
            a += t ^ c;
            int x;
            // t changes with every char, so which branch runs can differ from one char to the
            // next.
            if ((Integer.highestOneBit(this.seed) ^ t) >= t) {
                s0 ^= s0 - c;
                x = t ^ (Integer.reverse(s0) ^ s0);
            } else {
                x = Integer.rotateRight(a, a & 0x1f);
            }
            int y = x + ((s0 | c) ^ s0 & 0x97 ^ a << (this.seed & 0x1f));
            t = y + ((a | a) ^ a & 0x1cf ^ Integer.rotateLeft(y, a & 0x1f));
            cur.append(c);
            // The piece ends after c; cur is replaced by a new builder because the list keeps the
            // toString copy of the old one.
            if (((Integer.rotateLeft(t, 23) - a ^ s0) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
            i++;
        }
        // Adds the chars read after the last cut; skipped when the final char closed a piece, so
        // no empty string is added.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Builds a new map whose keys are prefix + original key + a hex tag and whose values are the
     * originals as strings; m itself is only read. The LinkedHashMap keeps m's iteration order,
     * and state carries from entry to entry, so a key's tag depends on its position as well as its
     * text. Null m gives an empty map, a null prefix counts as empty, and a null key or value
     * becomes "null" through String.valueOf.
     */
    public Map<String, String> hashMapKeys(Map<String, String> m, String prefix) {
        int s0 = this.seed;
        int a = Integer.reverseBytes(s0) ^ 0xc12df3a;
        int t = 202563386;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // t advances once per entry from only t and seed, so it changes with position
            // regardless of the key's content.
            t -= (this.seed + t) * 699;
            int x = s0 - (a - s0);
            a ^= (Integer.highestOneBit(x) ^ a) - this.seed * a;
            int y = a - t;
            int z = x - ((a + x) * 885 + y);
            // Uses the key's hashCode h: when a * h equals z the new s0 is computed without h,
            // otherwise h is folded in.
            if (a * h != z) {
                s0 = h + t + Integer.rotateLeft(t, z & 0x1f) - ((t << (t & 0x1f)) - y);
            } else {
                s0 = z ^ (t + z) * 521;
            }
            // toHexString prints the int as unsigned with no leading zeros, so the tag is 1 to 8
            // lowercase hex digits; for example -1 becomes "ffffffff".
            String key = pre + k + Integer.toHexString(Integer.rotateLeft(t, 22) + a ^ s0);
            // If two entries end up with the same key string, put replaces the earlier value while
            // the key keeps its first position, so the result can have fewer entries than m.
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Spreads at most the first 64 chars, read last to first, over 12 counters: each char adds 1
     * to 4 to one bucket chosen from the state. The total of the array therefore lies between n
     * and 4n, e.g. 2 to 8 for "ab"; null or empty input returns twelve zeros.
     */
    public int[] bucketCounts(String s) {
        int s0 = this.seed;
        int a = Integer.bitCount(s0) ^ 0xc12e1a3;
        int t = 202564003;
        if (s == null) s = "";
        int n = s.length();
        if (n > 64) n = 64;
        int[] counts = new int[12];
        int i = 0;
        while (i < n) {
            char c = s.charAt(n - 1 - i);
            int x = a + (s0 & 0x98 ^ (s0 | c));
            int y = x - (x - t);
            s0 = y + y ^ y * t;
            int base = this.seed;
            a = y ^ ((y | base) ^ y & 0x73 ^ s0 + t);
            // & binds looser than -, so sel = (t - c) & 3, always 0 to 3.
            int sel = t - c & 3;
            if (sel == 0) {
                s0 += (t | base) ^ t & 0x1b3;
            } else if (sel == 1) {
                a += (Integer.bitCount(base) ^ s0) - (s0 - t);
            } else if (sel == 2) {
                t ^= s0 ^ base;
            } else {
                t -= sel != 3 ? (s0 | base) ^ s0 & 0x13c : Integer.rotateRight(a, s0 & 0x1f) + this.seed * s0;
            }
            // Clearing the sign bit with 0x7fffffff before % 12 keeps the index in 0..11 even when
            // the mix is negative; (a & 3) + 1 gives the 1..4 increment.
            counts[((Integer.rotateLeft(t, 6) + a ^ s0) & 0x7fffffff) % 12] += (a & 3) + 1;
            i++;
        }
        return counts;
    }

    /**
     * Hashes at most the top-left 16x16 block of mat row by row; null rows are skipped and each
     * ragged row uses its own length capped at 16. State carries across cells and rows, so moving
     * a value to another position changes what is mixed. Null or empty mat returns the packed
     * starting state.
     */
    public long hashMatrix(int[][] mat) {
        int s0 = this.seed;
        int a = Integer.reverseBytes(s0) ^ 0xc12e256;
        int t = 202564182;
        int rows = 0;
        if (mat != null) {
            rows = mat.length < 16 ? mat.length : 16;
        }
        int i = 0;
        while (i < rows) {
            int[] r = mat[i];
            if (r == null) { i++; continue; }
            int cols = r.length < 16 ? r.length : 16;
            int j = 0;
            while (j < cols) {
                int v = mat[i][j];
                int base = this.seed;
                int x = t - ((a | t) ^ a & 0x2e6 ^ ((t | base) ^ t & 0x387));
                int y = s0 ^ a - v;
                int z = y + (x * x + (x ^ y));
                int w = a + (a ^ a);
                a = w ^ (x + z) * 133 - x * w;
                s0 = z + (((a | base) ^ a & 0x69) + z * z);
                t = a >> 1;
                // Branches on the cell value v by comparing it with its highest set bit xored with
                // t.
                if ((Integer.highestOneBit(v) ^ t) > v) {
                    t ^= Integer.rotateRight(s0, s0 & 0x1f);
                    a -= (s0 + t) * 277 + (t + a) * 217;
                } else {
                    s0 += (v | t) ^ t & 0x32f;
                }
                j++;
            }
            i++;
        }
        // Packs two ints: the mix in the high half and t in the low half. The int is sign-extended
        // to long, but the shift by 32 drops those bits, and t & 0xffffffffL keeps t unsigned, so
        // t = -1 gives a low half of 0xffffffff without touching the high half.
        return (long) (Integer.rotateLeft(t, 15) + a ^ s0) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Handles at most the first 32 values: out[i] = xs[i] * m / (|a| + 1), where m = (mix & 0x7f)
     * + 1 is 1 to 128. Both factors are positive, so each output keeps its input's sign, 0.0 stays
     * 0.0 and NaN stays NaN. Only the low 32 bits of each value's IEEE pattern feed the state, and
     * null input gives an empty array.
     */
    public double[] scaleDoubles(double[] xs) {
        int s0 = this.seed;
        int a = Integer.reverseBytes(s0) ^ 0xc12e0a3;
        int t = 202563747;
        int n = 0;
        if (xs != null) n = xs.length < 32 ? xs.length : 32;
        double[] out = new double[n];
        int i = 0;
        while (i < n) {
            // The cast keeps the low 32 bits of the 64-bit pattern; for 1.0 (0x3ff0000000000000)
            // these are all zero, so bits = 0 and sh = 0.
            int bits = (int) Double.doubleToLongBits(xs[i]);
            int sh = bits & 0x1f;
            int x = a + (a >>> sh);
            if (((s0 | bits) ^ s0 & 0x200) >= bits) {
                s0 ^= Integer.rotateLeft(s0, x & 0x1f) + (x >>> (t & 0x1f));
                t = (x >> (this.seed & 0x1f)) + ((x | bits) ^ x & 0x194);
            } else {
                s0 ^= Integer.lowestOneBit(bits) ^ t;
            }
            int base = this.seed;
            int y = x - (t ^ base);
            // sel is 0 to 3 and picks one of four updates to s0 or t.
            int sel = Integer.rotateLeft(y, base & 0x1f) & 3;
            if (sel == 0) {
                s0 ^= Integer.rotateLeft(t, s0 & 0x1f) + Integer.rotateLeft(y, y & 0x1f);
            } else if (sel == 1) {
                s0 = Integer.rotateRight(y, sh) + (s0 + t) * 595;
            } else if (sel == 2) {
                s0 += this.seed + t ^ (t ^ bits);
            } else {
                t -= (s0 + t) * 303 ^ ((t | s0) ^ t & 0x1af);
            }
            t += y;
            a = y + ((y ^ y) + (bits ^ t));
            // a is converted to double before Math.abs, so a = Integer.MIN_VALUE gives
            // 2147483648.0, which int abs would leave negative.
            out[i] = xs[i] * (((Integer.rotateLeft(t, 23) + a ^ s0) & 0x7f) + 1.0) / (Math.abs((double) a) + 1.0);
            i++;
        }
        return out;
    }

    /**
     * Gives one output byte per input byte for at most 32 bytes, with seed2 xored into seed so the
     * same bytes give different output under different seed2 values. State carries along the
     * array, so each output depends on all earlier bytes, and null input gives an empty array.
     */
    public byte[] mixBytes(byte[] bs, int seed2) {
        int s0 = seed2 ^ this.seed;
        int a = 0xc12df0e ^ Integer.bitCount(s0);
        int n = 0;
        if (bs != null) n = bs.length < 32 ? bs.length : 32;
        byte[] out = new byte[n];
        int i = 0;
        while (i < n) {
            // The byte is sign-extended wherever it is used as an int, so 0xff enters as -1.
            byte b = bs[i];
            int acc = ((s0 | s0) ^ s0 & 0x30c) + (a << (this.seed & 0x1f));
            int u = a + (acc + b);
            int rep = 2;
            // Runs twice with rep = 2 and then 1, and rep also takes part in the comparison.
            do {
                if (u + acc > rep) {
                    s0 += acc * s0;
                } else {
                    u += Integer.rotateRight(u, s0 & 0x1f);
                }
            } while (--rep > 0);
            s0 = (s0 >> (s0 & 0x1f)) - Integer.rotateLeft(acc, b & 0x1f);
            a = u + (Integer.reverseBytes(u) ^ s0 ^ ((this.seed | acc) ^ acc & 0x2b3)) + acc;
            // The cast keeps only the low 8 bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(acc, 11) ^ s0 ^ a);
            i++;
        }
        return out;
    }

    /**
     * Same output form as scaleDoubles, xs[i] times a factor of 1 to 128 over |a| + 1, for at most
     * 32 values, but with its own state update driven by the low 32 bits of each value.
     */
    public double[] mixDoubles(double[] xs) {
        int s0 = this.seed;
        int a = Integer.bitCount(s0) ^ 0xc12e1e0;
        int t = 202564064;
        int n = 0;
        if (xs != null) n = xs.length < 32 ? xs.length : 32;
        double[] out = new double[n];
        int i = 0;
        while (i < n) {
            int bits = (int) Double.doubleToLongBits(xs[i]);
            s0 ^= t - bits;
            if ((this.seed ^ s0) < bits) {
                int x = t - ((Integer.reverseBytes(s0) ^ s0) - (Integer.bitCount(t) ^ a));
                t = x ^ x * bits;
            } else {
                t -= Integer.bitCount(s0) ^ s0 ^ (Integer.highestOneBit(bits) ^ a);
            }
            int sel = ((s0 | s0) ^ s0 & 0xbe) & 3;
            if (sel == 0) {
                t -= (Integer.bitCount(this.seed) ^ s0) - ((s0 | t) ^ s0 & 0x358);
            } else if (sel == 1) {
                t = a >> (a & 0x1f);
                t -= (a | a) ^ a & 0x3a0;
            } else if (sel == 2) {
                t += (t | t) ^ t & 0x3b3 ^ (this.seed ^ a);
            } else {
                a -= s0 ^ s0;
            }
            int y = (a ^ (Integer.bitCount(t) ^ t ^ (a ^ bits))) + (bits * s0 ^ (Integer.bitCount(s0) ^ t));
            a = y ^ s0 * t - (s0 >> (y & 0x1f));
            out[i] = xs[i] * (((Integer.rotateLeft(t, 31) + a ^ s0) & 0x7f) + 1.0) / (Math.abs((double) a) + 1.0);
            i++;
        }
        return out;
    }

    /**
     * Hashes at most the first 64 chars in order, keyed by seed2 ^ seed; each char runs four inner
     * rounds (j = 4, 3, 2, 1) before it is folded in. Chars past index 63 never enter, so two
     * strings that share their first 64 chars hash alike for the same seed2, and null hashes as
     * the empty string, returning the mixed starting state.
     */
    public int hashString(String s, int seed2) {
        int s0 = seed2 ^ this.seed;
        int a = Integer.reverseBytes(s0) ^ 0xc12e062;
        int t = 202563682;
        if (s == null) s = "";
        int n = s.length();
        if (n > 64) n = 64;
        int i = 0;
        while (i < n) {
            char c = s.charAt(i);
            int j = 4;
            do {
                if (Integer.rotateRight(s0, t & 0x1f) < s0) {
                    t += (this.seed + t) * 677 - (Integer.highestOneBit(a) ^ a);
                } else {
                    t -= s0 * j + (a + j);
                }
            } while (--j > 0);
            int x = a ^ (t ^ a);
            s0 -= (x + t) * 175 - ((x | x) ^ x & 0x202);
            a = x + (s0 + s0);
            // The char enters the state only here, after its four rounds have run.
            t += c ^ s0 ^ (Integer.lowestOneBit(a) ^ t);
            i++;
        }
        return Integer.rotateLeft(t, 18) ^ s0 ^ a;
    }

    /**
     * Maps each of the first 32 ints to one output int; state carries along the array, so out[i]
     * depends on xs[0..i] and not on later elements.
     */
    public int[] mixInts(int[] xs) {
        int s0 = this.seed;
        int a = Integer.reverse(s0) ^ 0xc12e264;
        int t = 202564196;
        int n = 0;
        if (xs != null) n = xs.length < 32 ? xs.length : 32;
        int[] out = new int[n];
        int i = 0;
        while (i < n) {
            // add is used only as a rotate distance, so only its low 5 bits count: at the same
            // position and after the same earlier elements, 3 and 35 give the same output.
            int add = xs[i];
            a ^= t + a;
            int cur = t - (t * s0 ^ Integer.rotateLeft(t, s0 & 0x1f));
            int k = 3;
            // Three rounds.
            while (k-- > 0) {
                s0 = s0 + cur - Integer.rotateRight(s0, add & 0x1f);
                a = Integer.rotateLeft(cur, cur & 0x1f) + (Integer.reverseBytes(this.seed) ^ s0);
            }
            int y = cur + (((s0 | a) ^ s0 & 0x1cb) - s0 * cur);
            t = y - (y + y - (s0 >>> (a & 0x1f)));
            out[i] = Integer.rotateLeft(t, 15) ^ s0 ^ a;
            i++;
        }
        return out;
    }

    /**
     * Reads at most the first 64 chars in order and cuts where bit 2 of the mix is zero, so
     * joining the returned pieces gives the capped prefix unchanged; null or empty input gives an
     * empty array.
     */
    public String[] splitTokens(String s) {
        int s0 = this.seed;
        int a = Integer.reverseBytes(s0) ^ 0xc12e08b;
        int t = 202563723;
        if (s == null) s = "";
        int n = s.length();
        if (n > 64) n = 64;
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        int i = 0;
        while (i < n) {
            char c = s.charAt(i);
            // The shift uses t's low 5 bits, the same range Java itself applies to int shift
            // counts.
            int sh = t << (t & 0x1f);
            int bitsh = sh & 0x1f;
            int rl = Integer.rotateLeft(sh, bitsh);
            int prod = a * sh;
            int x = s0 - (rl + prod);
            a -= x * a - prod;
            int y = Integer.reverse(x) ^ a;
            s0 = x ^ (Integer.rotateRight(x, bitsh) ^ y);
            t = sh + (a + c) * 939;
            // Four rounds that use only a and seed, not the char.
            for (int k = 0; k < 4; k++) {
                int z = a + (Integer.reverse(this.seed) ^ a);
                a = z - (this.seed + z) * 67;
            }
            cur.append(c);
            if (((Integer.rotateLeft(t, 17) - a ^ s0) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
            i++;
        }
        if (cur.length() > 0) out.add(cur.toString());
        String[] res = new String[out.size()];
        // toArray fills the presized array, so res is the array returned.
        return out.toArray(res);
    }

    /**
     * Gives one output byte per input byte for at most 32 bytes, keyed by seed2 ^ seed; the byte
     * is sign-extended and enters through t * b and b * t, and state carries over, so each output
     * depends on all earlier bytes.
     */
    public byte[] mixBytesKeyed(byte[] bs, int seed2) {
        int s0 = seed2 ^ this.seed;
        int a = Integer.bitCount(s0) ^ 0xc12e099;
        int t = 202563737;
        int n = 0;
        if (bs != null) n = bs.length < 32 ? bs.length : 32;
        byte[] out = new byte[n];
        int i = 0;
        while (i < n) {
            byte b = bs[i];
            int rep = 3;
            // Declared outside the do-while so the value set in its last pass is still in scope
            // when sel is computed.
            int base;
            // Three passes, rep = 3, 2, 1.
            do {
                base = this.seed;
                if (t * base != a) {
                    t = (t + t) * 7 + (t + s0) * 115;
                } else {
                    a = (t | base) ^ t & 0x2e2;
                }
            } while (--rep > 0);
            // sel is 0 to 3; 2 and 3 both take the last branch.
            int sel = 3 & (t ^ base);
            if (sel == 0) {
                t += t * b + (Integer.reverse(t) ^ a);
            } else if (sel == 1) {
                t += a - s0;
            } else {
                s0 += (t | t) ^ t & 0x89;
            }
            int seedNow = this.seed;
            t -= a >> (seedNow & 0x1f) ^ (s0 + seedNow) * 507;
            int x = t + seedNow;
            s0 ^= (x & 0x171 ^ (x | seedNow)) + b * t;
            a = (s0 | seedNow) ^ s0 & 0x10;
            // + binds tighter than ^, so this is (rotateLeft(t, 2) + a) ^ s0, cut to its low 8
            // bits.
            out[i] = (byte) (Integer.rotateLeft(t, 2) + a ^ s0);
            i++;
        }
        return out;
    }

    /**
     * Reads at most the first 64 chars in order and cuts where the low three bits of the mix are
     * zero. A char never decides a cut directly and enters the state only as sh = c & 0x1f, so 'A'
     * and 'a', both with sh = 1, affect the cuts in the same way. Joining the pieces gives the
     * capped prefix, and null or empty input gives an empty array.
     */
    public String[] splitLines(String s) {
        int s0 = this.seed;
        int a = Integer.reverse(s0) ^ 0xc12dfe9;
        int t = 202563561;
        if (s == null) s = "";
        int n = s.length();
        if (n > 64) n = 64;
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        int i = 0;
        while (i < n) {
            char c = s.charAt(i);
            int x = a ^ (s0 + t ^ ((t | s0) ^ t & 0x2b5));
            int y = s0 + this.seed ^ t - t;
            int sh = c & 0x1f;
            a = x + ((t + x) * 57 ^ x >> sh);
            s0 = y + ((Integer.bitCount(t) ^ y) + ((y | a) ^ y & 0x24d));
            int j = 3;
            // Three rounds; j-- > 0 decrements after the test, so the body sees j = 2, 1 and 0.
            while (j-- > 0) {
                if (a + j <= j) {
                    a = s0 << (t & 0x1f);
                } else {
                    a += Integer.highestOneBit(s0) ^ s0;
                }
            }
            int k = 4;
            // Four rounds with k = 4, 3, 2, 1.
            do {
                if (((s0 | k) ^ s0 & 0x53) >= k) {
                    a = (a + s0) * 185 ^ Integer.rotateRight(s0, sh);
                } else {
                    s0 ^= a + s0 - Integer.rotateRight(a, t & 0x1f);
                }
            } while (--k > 0);
            t = Integer.rotateRight(s0, this.seed & 0x1f) ^ s0 - a;
            cur.append(c);
            if (((Integer.rotateLeft(t, 28) + a ^ s0) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
            i++;
        }
        if (cur.length() > 0) out.add(cur.toString());
        String[] res = new String[out.size()];
        return out.toArray(res);
    }

    /**
     * Returns the last index among the first 32 elements whose mixed value equals key, or -1 when
     * none does, including for null or empty arr. A match depends on the hash of the element, not
     * on arr[i] == key, and the loop keeps going after a match, so a later match replaces an
     * earlier one.
     */
    public int indexOfMatch(int[] arr, int key) {
        int s0 = this.seed ^ key;
        int a = Integer.reverseBytes(s0) ^ 0xc12e201;
        int t = 202564097;
        int n = 0;
        if (arr != null) n = arr.length < 32 ? arr.length : 32;
        int idx = -1;
        int i = 0;
        while (i < n) {
            int v = arr[i];
            s0 -= s0 * a;
            int x = a - (a ^ t) + (t - v);
            for (int j = 0; j < 4; j++) {
                t = (t | x) ^ x & 0xad;
            }
            a = x + (t >> (x & 0x1f) ^ x + v);
            t = t - (v ^ t) + (a & 0x1eb ^ a);
            // key is compared against the mix, and it also seeded s0 at the start.
            if ((Integer.rotateLeft(t, 5) ^ s0 ^ a) == key) idx = i;
            i++;
        }
        return idx;
    }

    /**
     * Hashes at most the first 64 chars, keyed by seed2 ^ seed, reading them last to first with
     * three inner rounds per char. Each char enters only as its low 5 bits, through pick, so "A"
     * and "a" hash the same.
     */
    public int hashText(String s, int seed2) {
        int s0 = seed2 ^ this.seed;
        int a = Integer.reverse(s0) ^ 0xc12e1b6;
        int t = 202564022;
        if (s == null) s = "";
        int n = s.length();
        if (n > 64) n = 64;
        int i = 0;
        while (i < n) {
            char c = s.charAt(n - 1 - i);
            int j = 3;
            // Three rounds; the body sees j = 2, 1, 0, but j itself is not used in it.
            while (j-- > 0) {
                if (Integer.rotateRight(a, t & 0x1f) > a) {
                    t -= a + a - (this.seed + s0);
                } else {
                    s0 -= (s0 ^ s0) - (s0 + s0) * 137;
                }
            }
            int pick = c & 0x1f;
            int lr = Integer.rotateRight(t, pick);
            a = (s0 >>> (a & 0x1f)) - Integer.rotateLeft(lr, pick);
            t = lr + (Integer.rotateLeft(a, pick) ^ lr >>> (this.seed & 0x1f));
            i++;
        }
        return Integer.rotateLeft(t, 29) + a ^ s0;
    }

    /**
     * Hashes one int with seed: s0 starts as key ^ seed, a branch on the reversed key decides
     * whether a is reset, and a signed comparison that uses key's low 5 bits as a shift picks one
     * of two formulas for mix.
     */
    public int mixValue(int key) {
        int s0 = this.seed ^ key;
        int a = Integer.bitCount(s0) ^ 0xc12dea4;
        int branch = (Integer.reverse(key) ^ s0) & 3;
        // Only branch 3 replaces a; in 0, 1 and 2 it keeps its bitCount-based start.
        if (branch == 0) {
            Integer.bitCount(key);
        } else if (branch == 3) {
            int base = this.seed;
            a = Integer.lowestOneBit(base) ^ 0xc12dea4 ^ (s0 ^ base);
        }
        int diff = a - s0;
        int mix;
        if (diff >>> (key & 0x1f) >= key) {
            int twice = s0 + s0;
            int base = this.seed;
            mix = twice ^ a * base - Integer.rotateLeft(twice, base & 0x1f);
        } else {
            mix = s0 + (Integer.bitCount(s0) ^ diff);
        }
        int x = a + ((Integer.lowestOneBit(key) ^ diff) + (mix ^ a));
        int y = diff ^ x - x + (Integer.reverse(key) ^ x);
        int z = y - ((x ^ key) - Integer.rotateRight(y, y & 0x1f));
        return Integer.rotateLeft(z, 26) - (x - (((key | x) ^ x & 0xc4) + (mix >> (z & 0x1f)))) ^ mix;
    }

    /**
     * Reads at most the first 64 chars in order and cuts where the low three bits of the mix are
     * zero; the state is only a and t, both started from the seed. Joining the pieces gives the
     * capped prefix.
     */
    public List<String> splitSegments(String s) {
        int a = Integer.reverse(this.seed) ^ 0xc12e167;
        int t = 202563943;
        if (s == null) s = "";
        int n = s.length();
        if (n > 64) n = 64;
        int i = 0;
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        while (i < n) {
            char c = s.charAt(i);
            int x = Integer.reverse(a) ^ t;
            Integer.rotateRight(t, a & 0x1f);
            for (int k = 0; k < 4; k++) {
                t ^= x ^ x;
            }
            int sel = (Integer.highestOneBit(t) ^ t) & 3;
            if (sel == 0) {
                t = (t << (x & 0x1f)) + ((this.seed | x) ^ x & 0x2a);
            } else if (sel == 1) {
                x = a - x;
            } else if (sel == 2) {
                t = Integer.rotateRight(a, t & 0x1f);
            } else {
                a -= (Integer.lowestOneBit(c) ^ t) - (x - this.seed);
            }
            // This is x ^ ((x * t) - (bitCount(c) ^ t)); the char enters through its bit count
            // here and through its lowest set bit in the last branch.
            int y = x ^ x * t - (Integer.bitCount(c) ^ t);
            a ^= Integer.rotateLeft(y, t & 0x1f);
            cur.append(c);
            if (((Integer.rotateLeft(t, 8) ^ y ^ a) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
            i++;
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Hashes one int from x and seed only: a signed comparison of s0 + s0 with seed * s0 picks how
     * z and y are formed, and then a two-pass loop over a small array adjusts y.
     */
    public int mixSingle(int x) {
        int s0 = this.seed ^ x;
        Integer.reverseBytes(s0);
        int y = this.seed * s0;
        int z;
        if (s0 + s0 < y) {
            z = s0 ^ (Integer.rotateRight(y, x & 0x1f) ^ y >> (this.seed & 0x1f));
            int w = 202563611 + z;
            y += w - w * 77;
        } else {
            z = s0 ^ ((s0 | 0xc12e01b) ^ s0 & 0x39a) - (y + s0) * 453;
        }
        int[] arr = new int[2];
        int p = (y >>> (z & 0x1f)) + (z + x) ^ 0xc12e01b;
        int q = z + ((p ^ x) - (z + p) * 215);
        int h = (p >>> (x & 0x1f)) - (q ^ y);
        // y - y is zero, so the first loop pass adds nothing from arr and only subtracts y + h.
        arr[0] = y - y;
        arr[1] = x ^ h;
        int idx = 0;
        // Two passes, idx = 0 and then 1, each updating y from its own previous value.
        while (idx < 2) {
            y += arr[idx] * q - (y + h);
            idx++;
        }
        return Integer.rotateLeft(h, 20) ^ q ^ y;
    }

    /**
     * Reads at most the first 64 chars from last to first and cuts where bit 1 of the mix is zero,
     * so as in splitChunks each piece is reversed and joining them gives the reversed prefix.
     */
    public List<String> splitGroups(String s) {
        int s0 = this.seed;
        int a = Integer.bitCount(s0) ^ 0xc12e1f1;
        int t = 202564081;
        if (s == null) s = "";
        int n = s.length();
        if (n > 64) n = 64;
        int i = 0;
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        while (i < n) {
            char c = s.charAt(n - 1 - i);
            a += Integer.bitCount(this.seed) ^ s0;
            int j = 3;
            // Three rounds, j = 3, 2, 1, with j also used in the comparison.
            do {
                if (((t | a) ^ t & 0x8d) > j) {
                    int sum = a + s0;
                    a -= sum + sum;
                } else {
                    s0 -= Integer.rotateRight(t, a & 0x1f);
                }
            } while (--j > 0);
            int r = s0 - ((a | c) ^ a & 0xde);
            Integer.rotateLeft(a, t & 0x1f);
            // Three rounds, each xoring t with t - a.
            for (int k = 0; k < 3; k++) {
                t ^= t - a;
            }
            s0 = r - (Integer.bitCount(a) ^ t);
            cur.append(c);
            if (((Integer.rotateLeft(t, 28) ^ s0 ^ a) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
            i++;
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Maps each of the first 32 ints to one output; the input x is compared against the state and,
     * in the last branch, multiplied in, and state carries along the array.
     */
    public int[] transformInts(int[] xs) {
        int s0 = this.seed;
        int a = Integer.reverse(s0) ^ 0xc12df69;
        int t = 202563433;
        int n = 0;
        if (xs != null) n = xs.length < 32 ? xs.length : 32;
        int[] out = new int[n];
        int i = 0;
        while (i < n) {
            int x = xs[i];
            int base = this.seed;
            int v1 = t + (s0 + base);
            s0 -= (s0 ^ base) + Integer.rotateLeft(a, base & 0x1f);
            int base2 = this.seed;
            t = v1 + ((v1 ^ s0) - (s0 + base2));
            if (((s0 | a) ^ s0 & 0x123) >= x) {
                t -= (s0 ^ base2) - ((base2 | s0) ^ s0 & 0xc5);
                a -= Integer.reverseBytes(t) ^ s0;
            } else {
                s0 -= t - s0 ^ (t ^ s0);
            }
            // Shift binds tighter than &, so sh = (t >> (t & 31)) & 3, 0 to 3; 2 and 3 share the
            // last branch.
            int sh = t >> (t & 0x1f) & 3;
            if (sh == 0) {
                s0 -= t * s0 + (t ^ a);
            } else if (sh == 1) {
                a ^= s0 ^ a;
            } else {
                s0 ^= x * s0 - (a - s0);
            }
            out[i] = Integer.rotateLeft(t, 29) + a ^ s0;
            i++;
        }
        return out;
    }

    /**
     * Outputs one char per input char for at most the first 64, read last to first, so the output
     * length is min(len, 64). Each output char is computed from the state and lies between ' '
     * (32) and '_' (95), and an input char enters only as the shift distance c & 0x1f.
     */
    public String shuffleText(String s) {
        int s0 = this.seed;
        int a = Integer.reverse(s0) ^ 0xc12dff2;
        int t = 202563570;
        if (s == null) s = "";
        int n = s.length();
        if (n > 64) n = 64;
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < n) {
            char c = s.charAt(n - 1 - i);
            int base = this.seed;
            a = (a ^ s0) - t * base;
            int v = t + Integer.rotateRight(s0, base & 0x1f);
            s0 = s0 & 0xd6 ^ (this.seed | s0);
            // Four rounds; a is overwritten from v in each one, so only the last round's a
            // remains, while every round updates s0.
            for (int k = 0; k < 4; k++) {
                a = v >> (c & 0x1f);
                s0 += a * s0 - (a >> (s0 & 0x1f));
            }
            t = v - (v + s0 + (v - v));
            // & 0x3f gives 0 to 63 and + 32 moves that to 32 to 95; a masked value of 33 gives 'A'
            // (65).
            sb.append((char) (((Integer.rotateLeft(t, 28) - a ^ s0) & 0x3f) + 32));
            i++;
        }
        return sb.toString();
    }

    /**
     * Hashes each of the first 32 ints to a new int and then insertion-sorts those hashes,
     * ascending when asc is true and descending otherwise. The returned array holds the sorted
     * hashes, not the input values; xs is only read, and null or empty input gives an empty array.
     */
    public int[] sortInts(int[] xs, boolean asc) {
        int a = Integer.reverseBytes(this.seed) ^ 0xc12e057;
        int t = 202563671;
        int n = 0;
        if (xs != null) n = xs.length < 32 ? xs.length : 32;
        int[] out = new int[n];
        int i = 0;
        while (i < n) {
            int v = xs[i];
            int x = Integer.bitCount(this.seed) ^ a;
            int base = this.seed;
            int y = t ^ (t << (base & 0x1f)) + (x + a) * 625;
            a ^= x - v;
            int z = x ^ Integer.rotateRight(y, base & 0x1f) + (x + y) * 489;
            int w = z - (z >>> (a & 0x1f));
            t = y ^ Integer.rotateRight(y, w & 0x1f);
            int sh = v & 0x1f;
            // >>> binds tighter than &, so g = (a >>> sh) & 3, 0 to 3, where sh is the input's low
            // 5 bits.
            int g = a >>> sh & 3;
            if (g == 0) {
                w = w + t + (a - a);
            } else if (g == 1) {
                a -= a >>> (this.seed & 0x1f) ^ a + w;
            } else if (g == 2) {
                t ^= Integer.rotateLeft(t, sh);
            } else {
                t = t - v - (Integer.highestOneBit(this.seed) ^ w);
            }
            out[i] = Integer.rotateLeft(t, 9) ^ w ^ a;
            i++;
        }
        // Insertion sort: moves larger entries (smaller ones when descending) one slot right and
        // drops vv into the gap, and the strict comparisons leave equal values in their order.
        // Ascending on {3, 1, 2}: j = 1 gives {1, 3, 2} and j = 2 gives {1, 2, 3}.
        int j = 1;
        while (j < n) {
            int vv = out[j];
            int k = j - 1;
            while (k >= 0 && (asc ? (out[k] > vv) : (out[k] < vv))) {
                out[k + 1] = out[k];
                k--;
            }
            int l = k + 1;
            out[l] = vv;
            j++;
        }
        return out;
    }

    /**
     * Outputs one char between 32 and 95 per input char for at most the first 64, read in order;
     * an input char enters only through a - c when t is updated.
     */
    public String encodeText(String s) {
        int s0 = this.seed;
        int a = Integer.bitCount(s0) ^ 0xc12df3c;
        int t = 202563388;
        if (s == null) s = "";
        int n = s.length();
        if (n > 64) n = 64;
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < n) {
            char c = s.charAt(i);
            Integer.reverse(c);
            for (int j = 0; j < 3; j++) {
                t -= Integer.bitCount(t) ^ s0;
            }
            // x = s0 ^ s0 is 0, so the next line sets s0 to a >>> 0, which is a.
            int x = s0 ^ s0;
            s0 = x + (a >>> (x & 0x1f));
            int u = (t + this.seed) * 801;
            a = (u >>> (s0 & 0x1f)) - (a ^ s0);
            t = u - (((a | s0) ^ a & 0x3c6) + (a - c));
            out.append((char) (((Integer.rotateLeft(t, 30) + a ^ s0) & 0x3f) + 32));
            i++;
        }
        return out.toString();
    }

    /**
     * Reads at most the first 64 chars in order and cuts where bit 1 of the mix is zero; joining
     * the pieces gives the capped prefix.
     */
    public List<String> splitPieces(String s) {
        int s0 = this.seed;
        int a = Integer.reverse(s0) ^ 0xc12df90;
        int t = 202563472;
        if (s == null) s = "";
        int n = s.length();
        if (n > 64) n = 64;
        int i = 0;
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        while (i < n) {
            char c = s.charAt(i);
            int m1 = (a + c) * 93;
            s0 += m1 * t + ((s0 | c) ^ s0 & 0x2e);
            int x = t + (m1 & 0x23d ^ (m1 | t));
            int rep = 2;
            int y;
            int z;
            // Runs twice; the first pass sets x to s0 ^ s0 = 0, so after the second pass y = s0 +
            // c and z = seed + s0 + c.
            do {
                int w = x + this.seed;
                y = s0 + c;
                z = w + y;
                x = s0 ^ s0;
            } while (--rep > 0);
            // x is 0 here, so lowestOneBit(x) is 0 and k = z & 3; k = 3 changes nothing.
            int k = (Integer.lowestOneBit(x) ^ z) & 3;
            if (k == 0) {
                x ^= x * c - (z ^ x);
            } else if (k == 1) {
                s0 -= s0 - z ^ y * 561;
            } else if (k == 2) {
                s0 += z << (x & 0x1f);
            }
            a = this.seed + x;
            t = a * s0 + x;
            cur.append(c);
            if ((2 & (Integer.rotateLeft(t, 1) ^ s0 ^ a)) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
            i++;
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Mixes a, b and seed into ints, computes the greatest common divisor of |a| + (s0 & 0xff) + 1
     * and |b| + (y & 0xff) + 1, and xors it with the mix. Both operands are at least 1, so
     * Euclid's loop ends and r is at least 1.
     */
    public long combineLong(int a, int b) {
        int s0 = a ^ b ^ this.seed;
        int t = 202563328;
        int key = Integer.bitCount(s0) ^ 0xc12df00;
        int sh = key & 0x1f;
        int rl = Integer.rotateLeft(key, sh);
        if (rl < a) {
            key = s0 * a - (key >> sh);
            t = 202563328 - (Integer.rotateRight(key, 0) ^ key >>> (this.seed & 0x1f));
        } else {
            s0 += key * key ^ key - a;
        }
        int x = key - (Integer.lowestOneBit(t) ^ s0);
        int y = t - (x + t) * 237;
        int z = x - (x + y);
        for (int rep = 0; rep < 3; rep++) {
            y -= this.seed ^ y;
        }
        int w = z ^ (s0 + y ^ this.seed * y);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and the
        // two small additions cannot overflow a long.
        long up1 = Math.abs((long) a) + (s0 & 0xff) + 1L;
        long up2 = Math.abs((long) b) + (y & 0xff) + 1L;
        long q1 = up1, q2 = up2;
        // Euclid's algorithm; for 12 and 18 the pairs go (18, 12), (12, 6), (6, 0), so r = 6.
        while (q2 != 0) {
            long rem = q1 % q2;
            q1 = q2;
            q2 = rem;
        }
        long r = q1;
        // The int on the right is sign-extended to long before the xor, so a negative mix sets all
        // high 32 bits of the result.
        return r ^ (s0 ^ Integer.rotateLeft(y, 18) - w);
    }

    /**
     * Each of the first 32 ints is multiplied by t and mixed, and a packed 64-bit word is xored
     * into a running accumulator. out[i] is the xor of all words up to i, so out[i] ^ out[i - 1]
     * recovers the word for element i.
     */
    public long[] mixLongs(int[] xs) {
        int s0 = this.seed;
        int a = Integer.reverseBytes(s0) ^ 0xc12e19a;
        int t = 202563994;
        int n = 0;
        if (xs != null) n = xs.length < 32 ? xs.length : 32;
        long[] out = new long[n];
        long acc = 0L;
        int i = 0;
        while (i < n) {
            int x = xs[i] * t;
            int base = this.seed;
            int y = a ^ (x ^ s0 >> (base & 0x1f));
            int r = y - (y + t - y * y);
            int e = t ^ (t << (base & 0x1f)) - ((t | t) ^ t & 0x257);
            t = e + ((s0 + e) * 197 ^ Integer.rotateLeft(s0, r & 0x1f));
            a = r ^ (t ^ s0) + (r >> (t & 0x1f));
            // High half is the mix and low half is t as unsigned; the sign extension of the high
            // int falls off in the shift by 32.
            acc ^= (long) (Integer.rotateLeft(t, 18) + a ^ s0) << 32 ^ t & 0xffffffffL;
            out[i] = acc;
            i++;
        }
        return out;
    }

    /**
     * Like hashMatrix, hashes at most the top-left 16x16 block and skips null rows, but a cell
     * enters only when t is recomputed from s0 ^ v, after an update picked from s0's rotated low
     * bits.
     */
    public long digestMatrix(int[][] mat) {
        int s0 = this.seed;
        int a = Integer.reverse(s0) ^ 0xc12e0c0;
        int t = 202563776;
        int rows = 0;
        if (mat != null) {
            rows = mat.length < 16 ? mat.length : 16;
        }
        int i = 0;
        while (i < rows) {
            int[] row = mat[i];
            if (row == null) { i++; continue; }
            int cols = row.length < 16 ? row.length : 16;
            int j = 0;
            while (j < cols) {
                int v = mat[i][j];
                int sh = s0 & 0x1f;
                // sel is the low two bits of s0 rotated right by its own low 5 bits, so 0 to 3.
                int sel = Integer.rotateRight(s0, sh) & 3;
                if (sel == 0) {
                    t += a * t;
                } else if (sel == 1) {
                    a -= this.seed;
                } else if (sel == 2) {
                    a = Integer.highestOneBit(t) ^ t ^ (Integer.reverse(this.seed) ^ s0);
                } else if (sel == 3) {
                    t ^= Integer.rotateLeft(s0, a & 0x1f) - Integer.rotateLeft(t, sh);
                } else {
                    t -= t - a - (s0 << (a & 0x1f));
                }
                int base = this.seed;
                int x = s0 - (t & 0x178 ^ (t | base));
                s0 = x ^ x << (x & 0x1f);
                t = (s0 ^ v) + ((a | base) ^ a & 0xd);
                j++;
            }
            i++;
        }
        // High half is the mix and low half is t as unsigned.
        return (long) (Integer.rotateLeft(t, 28) - a ^ s0) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Hashes two ints with seed; they first meet in y ^ x, so swapping them leaves a unchanged,
     * but x is added again at the end, so mixPair(x, y) and mixPair(y, x) can differ.
     */
    public int mixPair(int x, int y) {
        int a = Integer.reverseBytes(y ^ x ^ this.seed) ^ 0xc12df76;
        int t = 202563446;
        int r = Integer.rotateRight(a, this.seed & 0x1f);
        int sh = r & 0x1f;
        int mix = a + (Integer.rotateLeft(a, sh) - (a - this.seed)) ^ -578813952 - Integer.rotateLeft(r, sh);
        // sel is 0 to 3; 0 and 1 set t, while 2 and 3 change r and leave t at its start value.
        int sel = (Integer.bitCount(mix) ^ 0xc12df76) & 3;
        if (sel == 0) {
            t = r * r;
        } else if (sel == 1) {
            t = 202563446 - (r + mix);
        } else if (sel == 2) {
            // r ^ r cancels, so r becomes the constant.
            r ^= 0xc12df76 ^ r;
        } else if (sel == 3) {
            r += r ^ mix;
        } else {
            r = 1067895396;
        }
        int z = x + r ^ mix;
        return r ^ Integer.rotateLeft(t, 14) - z;
    }

    /**
     * Like mixLongs but subtracts each packed word from a running long, so out[i - 1] - out[i]
     * recovers the word for element i; long arithmetic wraps on overflow.
     */
    public long[] accumulateLongs(int[] xs) {
        int s0 = this.seed;
        int a = Integer.reverse(s0) ^ 0xc12e165;
        int t = 202563941;
        int n = 0;
        if (xs != null) n = xs.length < 32 ? xs.length : 32;
        long[] out = new long[n];
        long acc = 0L;
        int i = 0;
        while (i < n) {
            int x = xs[i];
            int base = this.seed;
            int rep = 3;
            int sel = (t ^ base) & 3;
            if (sel == 0) {
                s0 ^= base * a + Integer.rotateRight(a, s0 & 0x1f);
            } else if (sel == 1) {
                s0 ^= s0 ^ s0 ^ (Integer.reverseBytes(x) ^ s0);
            } else if (sel == 2) {
                a -= t >>> (base & 0x1f);
            } else {
                t -= a + a ^ ((t | t) ^ t & 0x197);
            }
            int y = a - ((s0 ^ s0) - (a - x));
            a = y ^ Integer.rotateLeft(t, y & 0x1f);
            s0 = s0 * a ^ a - t;
            // Three rounds; rep was set to 3 before the branch and is first used here.
            while (rep-- > 0) {
                t ^= a - x + t * t;
                s0 += a ^ a ^ Integer.rotateRight(s0, t & 0x1f);
            }
            acc -= (long) (Integer.rotateLeft(t, 19) - a ^ s0) << 32 ^ t & 0xffffffffL;
            out[i] = acc;
            i++;
        }
        return out;
    }

    /**
     * Reads at most the first 64 chars in order and cuts where bits 0 and 2 of the mix are both
     * zero (mask 5). The chars are appended but never enter the state, and a is never reassigned,
     * so the cut points depend only on seed and position: "abc" and "xyz" are cut in the same
     * places.
     */
    public List<String> splitBlocks(String s) {
        int a = Integer.bitCount(this.seed) ^ 0xc12e227;
        int t = 202564135;
        if (s == null) s = "";
        int n = s.length();
        if (n > 64) n = 64;
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        int i = 0;
        while (i < n) {
            char c = s.charAt(i);
            // A new four-entry table for each char; each of the four rounds then subtracts a
            // rotate of a by that step's low 5 bits.
            int[] steps = new int[4];
            int x = (t | t) ^ t & 0x171;
            int y = t + (a + x) * 675;
            t = y ^ x * y - (Integer.reverseBytes(y) ^ y);
            int z = x - ((a ^ t) + a * x);
            int w = z | a;
            steps[0] = z & 0x331 ^ w;
            steps[1] = a << (a & 0x1f);
            steps[2] = w ^ z & 0x3b9;
            steps[3] = t - a;
            for (int k = 0; k < 4; k++) {
                int step = steps[k];
                z -= Integer.rotateRight(a, step & 0x1f) ^ z + step;
            }
            cur.append(c);
            if (((Integer.rotateLeft(t, 10) + a ^ z) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
            i++;
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Hashes two ints with seed; b enters only through s0 = b ^ a ^ seed, and the three rounds on
     * t use only seed and sh.
     */
    public int combineInts(int a, int b) {
        int s0 = b ^ a ^ this.seed;
        int t = 202563488;
        int key = Integer.bitCount(s0) ^ 0xc12dfa0;
        // sh is key shifted right by its own low 5 bits.
        int sh = key >> (key & 0x1f);
        for (int rep = 0; rep < 3; rep++) {
            t += ((this.seed | t) ^ t & 0x181) + (Integer.lowestOneBit(sh) ^ t);
        }
        int x = s0 - (Integer.rotateLeft(t, this.seed & 0x1f) + (a ^ sh));
        int base = this.seed;
        return Integer.rotateLeft((t ^ base) - (base ^ sh), 22) ^ x ^ sh;
    }

    /**
     * Same output form as scaleDoubles, xs[i] times 1 to 128 over |a| + 1, so signs, zeros and NaN
     * carry over; only the low 32 bits of each value feed the state.
     */
    public double[] weightDoubles(double[] xs) {
        int s0 = this.seed;
        int a = Integer.reverseBytes(s0) ^ 0xc12e23b;
        int t = 202564155;
        int n = 0;
        if (xs != null) n = xs.length < 32 ? xs.length : 32;
        double[] out = new double[n];
        int i = 0;
        while (i < n) {
            int bits = (int) Double.doubleToLongBits(xs[i]);
            int gate = t - (s0 ^ s0);
            int bsel = bits & 0x1f;
            t = gate + (gate >> bsel);
            int tmp = s0 + (s0 + t);
            int j = 3;
            // Three rounds, j = 3, 2, 1, each comparing tmp shifted left by j with a.
            do {
                if (tmp << (j & 0x1f) < a) {
                    int base = this.seed;
                    tmp += t - base - (Integer.reverseBytes(base) ^ tmp);
                } else {
                    tmp ^= t ^ a;
                }
            } while (--j > 0);
            a -= Integer.rotateRight(t, bsel) ^ (Integer.highestOneBit(t) ^ a);
            // Two rounds; highestOneBit(k) is 0 and then 1.
            for (int k = 0; k < 2; k++) {
                t = t * tmp ^ (tmp ^ a);
                int rl2 = Integer.rotateLeft(a, this.seed & 0x1f);
                a = a ^ Integer.highestOneBit(k) ^ rl2;
            }
            int x2 = a + a;
            s0 = tmp - (x2 * 409 + x2 * 887);
            out[i] = xs[i] * (((Integer.rotateLeft(t, 5) + a ^ s0) & 0x7f) + 1.0) / (Math.abs((double) a) + 1.0);
            i++;
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to one output; t is shifted right arithmetically by the
     * input's low 5 bits, so an input with low bits 31 collapses t to 0 or -1 depending on its
     * sign.
     */
    public int[] shiftInts(int[] xs) {
        int s0 = this.seed;
        int a = Integer.bitCount(s0) ^ 0xc12e094;
        int t = 202563732;
        int n = 0;
        if (xs != null) n = xs.length < 32 ? xs.length : 32;
        int[] out = new int[n];
        int i = 0;
        while (i < n) {
            int x = xs[i];
            int sh = x & 0x1f;
            t >>= sh;
            int y = s0 ^ (Integer.reverseBytes(s0) ^ s0) - (t - this.seed);
            a += (Integer.reverseBytes(x) ^ t) + (y - this.seed);
            s0 = Integer.rotateRight(a, t & 0x1f);
            // The body runs once with k already 0, so the else branch adds reverse(0) ^ a plus a *
            // 0, which is just a.
            int k = 1;
            while (k-- > 0) {
                if (((a | a) ^ a & 0x93) == t) {
                    a -= (s0 + s0) * 615 - (t >> sh);
                } else {
                    s0 += (Integer.reverse(k) ^ a) + a * k;
                }
            }
            out[i] = Integer.rotateLeft(t, 27) ^ s0 ^ a;
            i++;
        }
        return out;
    }

    /**
     * Returns min(max(n, 0), 64) packed longs computed from seed and n alone: n = 100 gives 64
     * values and n <= 0 an empty list. s0 starts from the unclamped n, so n = 64 and n = 100 both
     * give 64 entries but can give different values.
     */
    public List<Long> generateLongs(int n) {
        int s0 = this.seed ^ n;
        int a = Integer.reverse(s0) ^ 0xc12e1b1;
        int t = 202564017;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, n));
        int i = 0;
        while (i < limit) {
            a += this.seed ^ s0;
            Integer.lowestOneBit(s0);
            // Each of the four rounds sets t to the same seed * s0.
            for (int rep = 0; rep < 4; rep++) {
                t = this.seed * s0;
            }
            int k = a + a;
            int x = s0 ^ (Integer.highestOneBit(t) ^ t ^ k);
            s0 = x + (a + x) * 267;
            // sel is 0 to 3, and i enters here, so the position can change the branch.
            int sel = (s0 + i) * 987 & 3;
            if (sel == 0) {
                a -= t - s0;
            } else if (sel == 1) {
                t ^= (a ^ i) + ((s0 | t) ^ s0 & 0x89);
            } else if (sel == 2) {
                k = s0 >>> (this.seed & 0x1f) ^ t * i;
                s0 ^= k;
            } else if (sel == 3) {
                s0 ^= k;
            } else {
                t += this.seed;
            }
            out.add(Long.valueOf((long) (Integer.rotateLeft(t, 23) + a ^ s0) << 32 ^ t & 0xffffffffL));
            i++;
        }
        return out;
    }

    /**
     * Passes x to mixSingle on a new MixHasher5 each call and mixes the returned s with this seed;
     * x affects the result only through s.
     */
    public int mixRemote(int x) {
        int s = new MixHasher5().mixSingle(x);
        int s0 = this.seed ^ s;
        int a = Integer.bitCount(s0) ^ 0xc12e12a;
        int t = 202563882;
        // Three rounds; which branch runs depends on a signed comparison of seed + a with a.
        for (int k = 0; k < 3; k++) {
            if (this.seed + a >= a) {
                t += Integer.highestOneBit(s) ^ a;
            } else {
                t = t + s0 - (t ^ a);
            }
        }
        int rep = 2;
        do {
            int y = a + ((t | a) ^ t & 0x311 ^ a >> (s & 0x1f));
            a = y - ((y | t) ^ y & 0x395);
        } while (--rep > 0);
        int sh = t & 0x1f;
        int z = a ^ t >> sh;
        int w = z + (s0 * s0 ^ (s0 ^ z));
        int rr = Integer.rotateRight(w, sh);
        int ds = (t ^ t) - (w + rr);
        return rr + (Integer.highestOneBit(this.seed) ^ ds) ^ Integer.rotateLeft(ds, 22) - w;
    }

    /**
     * Outputs one char between 32 and 95 per input char for at most the first 64, read last to
     * first; the constant 202563985 stands where other methods use t, and a char enters only as c
     * & 0x1f in one branch.
     */
    public String rollText(String s) {
        int s0 = this.seed;
        int a = Integer.bitCount(s0) ^ 0xc12e191;
        if (s == null) s = "";
        int n = s.length();
        if (n > 64) n = 64;
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < n) {
            char c = s.charAt(n - 1 - i);
            int x = a ^ (s0 + 202563985) * 207;
            int y = (s0 >> (x & 0x1f)) - x * 202563985;
            a = y - Integer.rotateRight(y, y & 0x1f);
            // Three rounds, each choosing between subtracting from and adding to s0.
            for (int k = 0; k < 3; k++) {
                if ((a + 202563985) * 59 < k) {
                    s0 -= (s0 >>> (c & 0x1f)) + Integer.rotateLeft(s0, 17);
                } else {
                    s0 += this.seed * 202563985 + (a + s0) * 843;
                }
            }
            sb.append((char) (((Integer.rotateLeft(202563985, 22) + a ^ s0) & 0x3f) + 32));
            i++;
        }
        return sb.toString();
    }

    /**
     * Returns min(max(n, 0), 64) packed longs from seed and n; idx counts down from limit - 1 to
     * 0.
     */
    public List<Long> generateHashes(int n) {
        int s0 = this.seed ^ n;
        int a = Integer.bitCount(s0) ^ 0xc12e1ff;
        int t = 202564095;
        int limit = Math.min(64, Math.max(0, n));
        List<Long> out = new ArrayList<Long>();
        int i = 0;
        while (i < limit) {
            int idx = limit - 1 - i;
            s0 = (a | a) ^ a & 0x327 ^ t + s0;
            t = s0 ^ s0;
            for (int j = 0; j < 2; j++) {
                if (Integer.rotateLeft(t, a & 0x1f) == 28) {
                    t = s0 >>> (idx & 0x1f);
                } else {
                    s0 ^= Integer.reverse(a) ^ a;
                }
            }
            out.add(Long.valueOf((long) (Integer.rotateLeft(t, 9) - a ^ s0) << 32 ^ t & 0xffffffffL));
            i++;
        }
        return out;
    }

    /**
     * Hashes two ints with seed; a also gives the rotate distance sh = a & 0x1f and is added again
     * into z, so swapping a and b can change the result.
     */
    public int combineHash(int a, int b) {
        int s0 = b ^ a ^ this.seed;
        int t = 202563279;
        int key = Integer.bitCount(s0) ^ 0xc12decf;
        int sh = a & 0x1f;
        int x = (202563279 + key) * 371 - Integer.rotateLeft(key, sh);
        int y = x + ((s0 >> sh) + Integer.rotateLeft(x, 15));
        int rep = 2;
        // Two rounds that update y and t in turn.
        do {
            y ^= y + s0 + (y ^ t);
            t -= (y + s0) * 961;
        } while (--rep > 0);
        // Two seed-derived words, folded into t one after the other.
        int[] parts = {Integer.lowestOneBit(this.seed) ^ s0, this.seed ^ y};
        for (int k = 0; k < 2; k++) {
            t -= (Integer.reverseBytes(parts[k]) ^ t) - ((parts[k] | y) ^ y & 0x306);
        }
        int z = a + y ^ t;
        int w = z + Integer.rotateLeft(z, this.seed & 0x1f);
        int v = y - (s0 + s0 ^ this.seed * y);
        return Integer.rotateLeft(w, 13) + v ^ s0;
    }

    /**
     * Same output form as scaleDoubles, a factor of 1 to 128 over |a| + 1 for at most 32 values;
     * each value's low 32 bits, bit-reversed and xored with a constant, are mixed into s0, and a
     * comparison on a and s0 decides an extra xor.
     */
    public double[] normalizeDoubles(double[] xs) {
        int s0 = this.seed;
        int a = Integer.reverseBytes(s0) ^ 0xc12e07c;
        int n = 0;
        if (xs != null) n = xs.length < 32 ? xs.length : 32;
        double[] out = new double[n];
        int i = 0;
        while (i < n) {
            int b = (int) Double.doubleToLongBits(xs[i]);
            int bb = Integer.reverse(b) ^ 0xc12e07c;
            s0 += Integer.rotateRight(s0, b & 0x1f) ^ bb;
            if (a + (a - a ^ ((a | 0xc12e07c) ^ a & 0x246)) >>> (s0 & 0x1f) <= 202563708) {
                s0 ^= 202563708 >> (this.seed & 0x1f) ^ 0xf7c9f088;
            }
            int base = this.seed;
            int x = (s0 | base) ^ s0 & 0x87;
            a = x ^ (x ^ x) + (Integer.reverseBytes(base) ^ 0xc12e07c);
            // The constant 202563708 stands where other methods use t in the final mix.
            out[i] = xs[i] * (((Integer.rotateLeft(202563708, 29) + a ^ s0) & 0x7f) + 1.0)
                    / (Math.abs((double) a) + 1.0);
            i++;
        }
        return out;
    }

    /**
     * Reads at most the first 64 chars in order and cuts where bits 0 and 2 of the mix are both
     * zero; joining the pieces gives the capped prefix, and null or empty input gives an empty
     * array.
     */
    public String[] splitRuns(String s) {
        int a = Integer.bitCount(this.seed) ^ 0xc12e01d;
        int t = 202563613;
        if (s == null) s = "";
        int n = s.length();
        if (n > 64) n = 64;
        int i = 0;
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        while (i < n) {
            char c = s.charAt(i);
            t -= Integer.rotateLeft(t, t & 0x1f) + (t - c);
            int x = a ^ c;
            // + binds tighter than &, so sel = (x + t) & 3, 0 to 3.
            int sel = x + t & 3;
            if (sel == 0) {
                x += (Integer.bitCount(a) ^ t) - (x - t);
            } else if (sel == 1) {
                x ^= x + x ^ (Integer.reverseBytes(a) ^ t);
            } else if (sel == 2) {
                a += a * x ^ t * t;
            } else {
                t += a >>> (x & 0x1f) ^ ((a | x) ^ a & 0xc1);
            }
            a -= x - c;
            cur.append(c);
            if (((Integer.rotateLeft(t, 27) + a ^ x) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
            i++;
        }
        if (cur.length() > 0) out.add(cur.toString());
        String[] res = new String[out.size()];
        return out.toArray(res);
    }

}
