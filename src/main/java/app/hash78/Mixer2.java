/*
 * Computes deterministic 32-bit and 64-bit mixes of ints, strings, byte, long and double arrays,
 * int matrices and maps, each seeded from the public state field and fixed constants. Every method
 * keeps its working values in local variables and reads state without assigning it, so calls do
 * not affect one another and may run in any order. Apart from mixViaHelper, which also uses the
 * helper class's mixInt, a result depends only on the arguments and the current state. Inputs are
 * capped at 32 array elements, 64 characters or 16 by 16 matrix cells, and null arrays, strings
 * and maps count as empty. Several methods finish with a standard step on the mixed values:
 * Euclid's gcd, insertion or selection sort, bucketing into a TreeMap, or counting keys in a
 * LinkedHashMap.
 */
package app.hash78;

import app.hash36.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Methods only read fields, so concurrent calls on one instance see the same inputs as long as no
 * thread writes state; a write to state from another thread without synchronization is not
 * guaranteed to become visible.
 */
public final class Mixer2 {
    /**
     * Seed that most methods xor or add into their first values. It is public and not final, so
     * any caller may change it, and every later call that reads it then returns different results.
     */
    public int state = 413849;
    public final long base;

    public Mixer2() {
        base = 460302976L;
    }

    public int mixInt(int in) {
        int x = state ^ in;
        int k = Integer.reverseBytes(x) ^ 0x1b6fadc4;
        int m;
        // Takes this branch only when x matches the constant with in's bits set and bits 0x1c0
        // flipped, bit for bit; all other inputs go to the else branch.
        if (((0x1b6fadc4 | in) ^ 0x1c0) == x) {
            int d = x - k;
            // All arithmetic here wraps modulo 2^32, so the large multiply overflows freely; d is
            // subtracted twice, giving 460303812 * x - 2 * d.
            m = 460303812 * x - d - d;
        } else {
            // Since (k | k) is k, the inner group reduces to k with the bits of 0x31a cleared; the
            // shift of x is then subtracted, and the constant is xored last because ^ binds looser
            // than -.
            m = 0x1b6fadc4 ^ ((k | k) ^ k & 0x31a) - (x >>> (k & 0x1f));
        }
        int p = k + (m + in + (Integer.reverseBytes(state) ^ m));
        int q = m ^ (p ^ in ^ ((x | m) ^ x & 0x27a));
        // Because - binds tighter than ^, this is q xor (rotateRight(p, q & 31) minus q * x).
        int r = q ^ Integer.rotateRight(p, q & 0x1f) - q * x;
        // Parsed as x ^ (rotateLeft(r, 13) - ((in + p) ^ (p * r))).
        return x ^ Integer.rotateLeft(r, 13) - (in + p ^ p * r);
    }

    public int mixBits(int b) {
        int s = state ^ b;
        int t = Integer.reverseBytes(s) ^ 0x1b6fabcf;
        // Arithmetic shift of t by its own low five bits, then keeps two bits, so sel is 0 to 3: 0
        // rewrites t, 1 subtracts s + b from t, and 2 or 3 fold t back into s.
        int sel = t >> (t & 0x1f) & 3;
        if (sel != 0) {
            if (sel != 1) {
                s += (s ^ t) - ((state | 0x1b6fabcf) ^ 3);
            } else {
                t -= s + b;
            }
        } else {
            // Parsed as t += (state + t) ^ ((s | t) ^ (s & 0x230)).
            t += state + t ^ ((s | t) ^ s & 0x230);
        }
        int sum = b + s;
        int m = 460303311 + (sum * 283 - (t ^ s));
        // rot and p use the same amount, state & 31, once as a right rotation and once as a left
        // rotation of s.
        int rot = Integer.rotateRight(s, state & 0x1f);
        int p = m + Integer.rotateLeft(s, state & 0x1f);
        int sh = rot & 0x1f;
        // Tests whether rot rotated right by its own low five bits is zero or negative; otherwise
        // p is replaced by s + rot and the value built from m is dropped.
        if (Integer.rotateRight(rot, sh) < 1) {
            rot -= (s >>> sh) + (p ^ s);
        } else {
            p = s + rot;
        }
        int q = p + (state * p ^ p - s);
        // q * q and sum * 785 wrap modulo 2^32 before the rotation; the result is xored with the
        // final s and rot.
        return Integer.rotateLeft(q * q - sum * 785, 26) ^ s ^ rot;
    }

    public byte[] scrambleBytes(byte[] in, int seed) {
        int x = seed ^ state;
        int prev = 460303244;
        int k = Integer.reverseBytes(x) ^ 0x1b6fab8c;
        // At most the first 32 bytes are scrambled; null or empty input returns an empty array.
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            // prev carries a value built from the previous input byte, and x is updated by the
            // rounds, so output byte i depends on the seed and on input bytes 0 through i.
            int h = k - prev;
            for (int round = 3; round >= 0; round--) {
                // Parsed as h ^= (x << (h & 31)) ^ (x + h); the shift amount comes from h, so it
                // changes every round.
                h ^= x << (h & 0x1f) ^ x + h;
                x -= k + round + (x >> (k & 0x1f));
            }
            int rot = Integer.rotateRight(k, x & 0x1f);
            int p = h + (rot ^ k * state);
            int q = ((p | k) ^ k & 0x9f ^ Integer.rotateLeft(p, state & 0x1f)) - ((state ^ k) - (k ^ k));
            prev = q + ((q ^ b) + (b + k) * 485);
            // The cast keeps only the low eight bits of ((rotateLeft(prev, 30) - k) ^ x); for
            // example an int ending in 0x34 yields the byte 0x34.
            out[i] = (byte) (Integer.rotateLeft(prev, 30) - k ^ x);
        }
        return out;
    }

    public long gcdMix(int x, int y) {
        int m = x ^ y ^ state;
        int k = 460303500;
        int t = Integer.bitCount(m) ^ 0x1b6fac8c;
        Integer.rotateLeft(460303500, m & 0x1f);
        Integer.bitCount(x);
        // The product can overflow, so the comparison follows the wrapped value; the true branch
        // reshapes t, the false branch swaps k to a second constant.
        if ((t + 460303500) * 167 > 29) {
            int u = t + 1763297424;
            t = u + (0x6919c8b8 ^ u);
        } else {
            k = 1668263052;
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // 185 here and 141 below makes both operands at least that large, so q is never zero on
        // entry and the loop always runs.
        long p = Math.abs((long) x) + 184 + 1L;
        long q = Math.abs((long) y) + 140 + 1L;
        // Euclid's algorithm on the two offsets
        while (q != 0L) {
            long r = p % q;
            p = q;
            q = r;
        }
        // The int expression is sign-extended to long before the xor, so when it is negative the
        // gcd's high 32 bits are all flipped.
        return p ^ (Integer.rotateLeft(k, 15) ^ 0x6919c8b8 ^ t);
    }

    public int hashString(String s, int seed) {
        int t = seed ^ state;
        int h = 460302985;
        int k = Integer.reverseBytes(t) ^ 0x1b6faa89;
        // A null string hashes like the empty string, returning rotateLeft(h, 21) - k ^ t from the
        // starting values; characters past the 64th are ignored, so strings sharing their first 64
        // characters hash alike.
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            // Integer.reverse on a char moves its bits into the high half: 'A' (0x41) becomes
            // 0x82000000. This arm is used when the masked mix of h and t is positive, the other
            // when it is zero or negative.
            int u = h + (((h | t) ^ h & 0x363) >= 1 ? Integer.reverse(c) ^ t ^ (h + h) * 571
                    : ((h | k) ^ h & 0x4a) - Integer.rotateLeft(k, h & 0x1f));
            int v = t ^ k + k;
            h = u + k;
            // Parsed as t = (v - (rotateLeft(v, state & 31) + (v - v))) ^ (c + k).
            t = v - (Integer.rotateLeft(v, state & 0x1f) + (v - v)) ^ c + k;
            k += (Integer.bitCount(h) ^ t) + (h + t);
        }
        return Integer.rotateLeft(h, 21) - k ^ t;
    }

    public long hashMatrix(int[][] m) {
        int acc = state;
        int h = 460303118;
        int k = Integer.reverseBytes(acc) ^ 0x1b6fab0e;
        // Reads at most 16 rows and 16 columns per row; null rows are skipped, and ragged rows are
        // fine because each row uses its own length.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = row[j];
                    for (int round = 0; round < 4; round++) {
                        // (k | k) ^ (k & 7) is k with its low three bits cleared, which is at most
                        // round only when k is negative or between 0 and 7; for k = 12 it is 8, so
                        // the xor branch runs.
                        if (((k | k) ^ k & 7) <= round) {
                            k = Integer.rotateRight(k, v & 0x1f) + k * v;
                        } else {
                            k ^= acc + h + Integer.rotateRight(h, state & 0x1f);
                        }
                    }
                    int p = acc - (h - state);
                    int q = p + ((h | p) ^ p & 0x17c);
                    // Algebraically q - ((q >> s) + (q - k)) equals k - (q >> s) modulo 2^32, with
                    // s = k & 31.
                    acc = q - ((q >> (k & 0x1f)) + (q - k));
                    // h becomes acc shifted left by its own low five bits; for acc = 3 that is 3
                    // << 3 = 24.
                    h = (acc << (acc & 0x1f)) + (k ^ k);
                }
            }
        }
        // Packs a 64-bit result: the high word is rotateLeft(h, 19) ^ acc ^ k, and h masked to
        // unsigned fills the low word, so the xor acts as an or.
        return (long) (Integer.rotateLeft(h, 19) ^ acc ^ k) << 32 ^ h & 0xffffffffL;
    }

    public int combineInts(int x, int y) {
        int s = y ^ x ^ state;
        int h = Integer.reverseBytes(s) ^ 0x1b6fab68;
        int k = 460303208 + (s - state ^ (0x1b6fab68 ^ s));
        Integer.rotateLeft(s, x & 0x1f);
        Integer.reverseBytes(state);
        // s, k and state do not change inside this loop, so it adds the same rotated-and-xored
        // value four times, i.e. four times that value.
        for (int j = 0; j < 4; j++) {
            h += Integer.rotateRight(s, state & 0x1f) ^ (k ^ s);
        }
        int j = 2;
        do {
            // The do-while runs twice, for j = 2 and then j = 1; s * j may overflow and so pick
            // either branch.
            if (s * j <= 31) {
                k += k >> (k & 0x1f) ^ (h ^ h);
            } else {
                h ^= s - s;
            }
        } while (--j > 0);
        // Parsed as (((s >>> (k & 31)) ^ h) - (s ^ k)) ^ (s ^ rotateLeft(k, 20)).
        return (s >>> (k & 0x1f) ^ h) - (s ^ k) ^ (s ^ Integer.rotateLeft(k, 20));
    }

    public int mixViaHelper(int x) {
        // Builds a new helper instance on every call and folds its mixInt of x with state.
        int s = new Mixer().mixInt(x) ^ state;
        int t = Integer.bitCount(s) ^ 0x1b6fae32;
        // Signed comparison; when it holds, t drops by 1755 and s gains the constant
        // arithmetically shifted right by t's low five bits.
        if (((state | 0x1b6fae32) ^ 2) < s) {
            t -= 1755;
            s += 460303922 >> (t & 0x1f);
        }
        int p = s + 460303922;
        int q = p * 460303922;
        // Parsed as p ^ (rotateLeft(460303922, 3) - q).
        return p ^ Integer.rotateLeft(460303922, 3) - q;
    }

    public Map<String, Integer> countHashedStrings(String[] arr) {
        int acc = state;
        int h = 460303242;
        int k = Integer.reverse(acc) ^ 0x1b6fab8a;
        // Handles at most 32 strings; the LinkedHashMap keeps keys in the order they first appear.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String str = arr[i];
            // A null element hashes as 0 and contributes the empty string as its key prefix.
            int hv = str == null ? 0 : str.hashCode();
            acc = (acc ^ (h ^ h) + (state + acc) * 841) - (k + k) * 671;
            int u;
            if ((acc + h) * 507 >= hv) {
                u = h + (acc * acc ^ h + hv);
                k = k * k + ((acc | u) ^ acc & 0x141);
            } else {
                u = h ^ (Integer.reverse(acc) ^ h) - (Integer.highestOneBit(k) ^ k);
            }
            // Picks one of four updates from the low two bits of k rotated by u: 0 subtracts a mix
            // of hv, 1 changes acc, 2 and 3 replace u.
            int sel = Integer.rotateRight(k, u & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    u = Integer.reverse(k) ^ k;
                } else {
                    acc -= ((k | acc) ^ k & 0x18a) + (acc ^ u);
                }
            } else {
                u -= Integer.reverseBytes(hv) ^ k;
            }
            int p = k - ((hv + u) * 457 - (acc + u));
            k = p - (acc >>> (p & 0x1f) ^ acc << (acc & 0x1f));
            h = u - state ^ k + k;
            // Key is the trimmed string plus one or two lowercase hex digits from the low five
            // bits of the running mix, "0" to "1f"; " ab " with value 26 becomes "ab1a". The
            // suffix depends on position, so equal strings may count apart, and different strings
            // such as "a"+"11" and "a1"+"1" can collide.
            String key = (str == null ? "" : str.trim()) + Integer.toHexString((Integer.rotateLeft(h, 13) - k ^ acc) & 0x1f);
            Integer cur = map.get(key);
            // Re-putting an existing key in a LinkedHashMap updates the count without moving the
            // key.
            map.put(key, cur == null ? 1 : cur + 1);
        }
        return map;
    }

    public String encodeChars(String s) {
        int acc = state;
        int h = 460303966;
        int k = Integer.reverse(acc) ^ 0x1b6fae5e;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Only the low five bits of each character are used, so 'A' (0x41) and 'a' (0x61),
            // both giving 1, drive the mix identically.
            int c = text.charAt(i) & 0x1f;
            acc -= Integer.rotateRight(k, c);
            // Overflowing multiply, then keep two bits: 0, 1 or 2 to 3 chooses how u is derived
            // from h.
            int sel = (acc + k) * 875 & 3;
            int u;
            if (sel != 0) {
                if (sel != 1) {
                    u = h + (h + k ^ ((h | h) ^ h & 0x197));
                } else {
                    int shifted = acc << (k & 0x1f);
                    u = h ^ (shifted + shifted);
                }
            } else {
                u = h ^ (Integer.rotateRight(k, c) ^ ((h | acc) ^ h & 0x3b3));
            }
            h = u + (Integer.bitCount(state) ^ k ^ (acc ^ u));
            Integer.rotateLeft(k, k & 0x1f);
            k = ((acc | acc) ^ acc & 0x268) + (acc + acc);
            // Masking to six bits and adding 32 gives codes 32 to 95, space through underscore;
            // the output has one character per input character, at most 64.
            sb.append((char) (((Integer.rotateLeft(h, 29) - k ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public List<Long> expandToLongs(int x) {
        int p = state ^ x;
        int h = 460303370;
        int t = Integer.reverseBytes(p) ^ 0x1b6fac0a;
        List<Long> out = new ArrayList<>();
        // x both seeds p and sets the count, clamped to 0 to 64: a negative x gives an empty list,
        // 100 gives 64 values.
        int n = Math.min(64, Math.max(0, x));
        for (int i = 0; i < n; i++) {
            p ^= h ^ t;
            for (int round = 0; round < 2; round++) {
                h = (p + t ^ p >>> (t & 0x1f)) + ((Integer.bitCount(t) ^ t) + (Integer.reverseBytes(p) ^ p));
            }
            int u = t ^ h << (p & 0x1f);
            for (int round = 1; round > 0; round--) {
                // Signed comparison; the true side scales p + u by 115, the false side folds state
                // * u into h.
                if (h + state > p) {
                    p = (p + u) * 115;
                } else {
                    h ^= state * u;
                }
            }
            t = u + ((h + u) * 957 + (p + h));
            // Each element packs rotateLeft(h, 22) ^ p ^ t in the high word and h as unsigned in
            // the low word.
            out.add((long) (Integer.rotateLeft(h, 22) ^ p ^ t) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    public String[] splitChunks(String s) {
        int acc = state;
        int h = 460303248;
        int k = Integer.bitCount(acc) ^ 0x1b6fab90;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Walks the first 64 characters from last to first, so pieces come out reversed: for
            // "abc" split at every step the result is "c", "b", "a".
            char c = text.charAt(n - 1 - i);
            int t = acc ^ (k + h ^ k * k);
            Integer.reverseBytes(state);
            for (int round = 0; round < 2; round++) {
                t -= h >> (k & 0x1f);
            }
            h += (k | t) ^ k & 0x13e;
            int u = t + (k + k);
            int w = u ^ c;
            k = ((h | state) ^ h & 0x318) - w;
            // Overflow decides this test: the scaled sum is compared signed against u itself.
            if ((u + c) * 917 < u) {
                k += u * u - (u + h);
                acc = u + w;
            } else {
                acc = u - (Integer.lowestOneBit(state) ^ h);
            }
            sb.append(c);
            // Closes the current piece after this character when bit 1 of the mix is clear. Pieces
            // are never empty, and joined in order they spell the reversed prefix.
            if (((Integer.rotateLeft(h, 20) ^ acc ^ k) & 2) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing characters that no split closed.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    public double[] scaleDoubles(double[] in) {
        int acc = state;
        int h = 460303101;
        int k = Integer.bitCount(acc) ^ 0x1b6faafd;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern.
            int bits = (int) Double.doubleToLongBits(in[i]);
            int u = acc - ((acc + acc) * 413 + (acc >>> (state & 0x1f))) - (h + k) * 901;
            acc = u ^ ((bits | k) ^ k & 0x224 ^ u * h);
            k ^= k >>> (acc & 0x1f);
            Integer.bitCount(acc);
            for (int round = 0; round < 2; round++) {
                acc ^= h - h;
            }
            for (int round = 2; round > 0; round--) {
                int sh = acc & 0x1f;
                // h >>> sh equals h only when sh is 0 or h is 0; any other shift changes a
                // positive h and turns a negative h positive.
                if (h >>> sh == h) {
                    k ^= acc - k - Integer.rotateRight(k, sh);
                } else {
                    h = (acc | acc) ^ acc & 0xee ^ k << (state & 0x1f);
                }
            }
            h += (acc + k) * 377 - ((state | k) ^ k & 0x1f0);
            // Multiplies by an integer factor from 1 to 128 and divides by |k| + 1, at least 1.
            // Taking abs after widening keeps Integer.MIN_VALUE positive. Example: factor 4 and k
            // = -9 turn 2.0 into 0.8. Signs, zeros, NaN and infinities keep their kind.
            out[i] = in[i] * (((Integer.rotateLeft(h, 11) ^ acc ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    public int[] sortInts(int[] in, boolean descending) {
        int acc = state;
        int h = 460303521;
        int k = Integer.reverseBytes(acc) ^ 0x1b6faca1;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int u = ((h ^ ((h | k) ^ h & 0x193) - (k + h) * 201) + k) * 457;
            k -= k - state;
            // Overflowing multiply; acc carries across elements, so every out value depends on all
            // earlier iterations.
            acc *= u;
            Integer.rotateRight(acc, u & 0x1f);
            int sh = acc & 0x1f;
            for (int round = 0; round < 4; round++) {
                u += (acc << sh) + (Integer.reverse(acc) ^ acc);
            }
            h = u * u;
            out[i] = Integer.rotateLeft(h, 7) ^ acc ^ k;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // Strict comparison means equal keys are never moved past one another, so the sort is
            // stable; descending flips the test. The values sorted are the mixed ones in out, not
            // the inputs.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    public byte[] scrambleBytesAlt(byte[] in, int seed) {
        int x = seed ^ state;
        int h = 460303052;
        int k = Integer.reverseBytes(x) ^ 0x1b6faacc;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            // b is a signed byte, so a byte such as (byte) 0x80 is -128 and k | b sets all the
            // high bits.
            h += x * k + ((k | b) ^ k & 0x287);
            // h doubles four times, i.e. multiplies by 16 with wraparound; h = 3 becomes 48.
            for (int round = 4; round > 0; round--) {
                Integer.rotateRight(k, b & 0x1f);
                h += h;
            }
            // k becomes 2 * h, linking the next byte's mixing to this one.
            k = h + h;
            x = (Integer.bitCount(h) ^ k) + ((state | k) ^ k & 0x5d);
            out[i] = (byte) (Integer.rotateLeft(h, 11) - k ^ x);
        }
        return out;
    }

    public int mixFinal(int v) {
        int x = state ^ v;
        int y = Integer.reverse(x) ^ 0x1b6faad4;
        // x is shifted left by its own low five bits, so the term depends on both x's value and
        // its lowest bits.
        int w = 460303060 + (Integer.rotateRight(460303060, 20) - (x << (x & 0x1f)));
        int m = w + x * w;
        int round = 4;
        // Runs for round = 4, 3, 2, 1; each pass updates either y or x, depending on a signed
        // comparison against the current round.
        do {
            if ((Integer.bitCount(x) ^ y) <= round) {
                y += y * m + Integer.rotateLeft(x, m & 0x1f);
            } else {
                x += (x + round) * 985;
            }
        } while (--round > 0);
        int r = x ^ (y ^ y ^ (y + m) * 993);
        int t = v * r - m * m;
        // Two steps, step = 1 then 0; step only enters through the or with m.
        for (int step = 1; step >= 0; step--) {
            int u = r ^ (t + t) * 687;
            r = u + ((m | step) ^ m & 0x141 ^ u - m);
        }
        // Parsed as (r + ((state | t) ^ (t & 0x311))) ^ (rotateLeft(m, 24) + t).
        return r + ((state | t) ^ t & 0x311) ^ Integer.rotateLeft(m, 24) + t;
    }

    public Map<String, Integer> countHashedStringsAlt(String[] arr) {
        int acc = state;
        int h = 460303460;
        int k = Integer.bitCount(acc) ^ 0x1b6fac64;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String str = arr[i];
            int hv = str == null ? 0 : str.hashCode();
            int u = acc + (Integer.bitCount(h) ^ k);
            int sh = u & 0x1f;
            // sh is taken from u now and reused below when building h, so it reflects u from
            // before the rounds.
            int w = h - (u << sh);
            for (int round = 3; round >= 0; round--) {
                // Each of the four rounds compares w - state with u, signed and with wraparound,
                // to pick subtraction of a scaled sum or addition of a shifted u.
                if (w - state <= u) {
                    w -= (w + u) * 723;
                } else {
                    w += (Integer.bitCount(round) ^ k) + (u >>> (w & 0x1f));
                }
            }
            h = w + (w >>> sh);
            acc = u - (h * u + (k - hv));
            // Same key scheme as countHashedStrings: trimmed string (or "" for null) plus the low
            // five bits of the mix in hex.
            String key = (str == null ? "" : str.trim()) + Integer.toHexString((Integer.rotateLeft(h, 22) - k ^ acc) & 0x1f);
            Integer cur = map.get(key);
            map.put(key, cur == null ? 1 : cur + 1);
        }
        return map;
    }

    public long hashMatrixAlpha(int[][] m) {
        int acc = state;
        int h = 460303853;
        int k = Integer.reverse(acc) ^ 0x1b6faded;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = row[j];
                    // Parsed as k ^= (h * k) ^ (k + acc).
                    k ^= h * k ^ k + acc;
                    int u = k ^ v ^ k + acc;
                    for (int round = 0; round < 2; round++) {
                        // sq is recomputed from the updated acc in each of the two rounds.
                        int sq = acc * acc;
                        u ^= (acc + u) * 651 ^ sq;
                        acc ^= k + acc ^ sq;
                    }
                    acc += acc + k ^ ((k | acc) ^ k & 0x3aa);
                    int w = u ^ (Integer.bitCount(u) ^ acc ^ (acc + k) * 521);
                    // highestOneBit of a negative v is Integer.MIN_VALUE, so negative values lean
                    // toward this branch; the test is signed.
                    if ((Integer.highestOneBit(v) ^ acc) <= 1) {
                        // w - (w + w) is -w; w = 5 gives h = -5.
                        h = w - (w + w);
                        k = (acc + h) * 491;
                    } else {
                        h = w + ((state + k) * 959 - Integer.rotateRight(acc, w & 0x1f));
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 8) + k ^ acc) << 32 ^ h & 0xffffffffL;
    }

    public long hashMatrixBeta(int[][] m) {
        int acc = state;
        int h = 460303481;
        int k = Integer.reverse(acc) ^ 0x1b6fac79;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = row[j];
                    // Unsigned shift by k's own low five bits; for k = 3 this adds 0, since 3 >>>
                    // 3 is 0.
                    k += k >>> (k & 0x1f);
                    for (int round = 2; round >= 0; round--) {
                        int u = h + (acc ^ h ^ acc - h);
                        // Parsed as u ^ ((acc + acc) * 549 + u * round); in the last round, round
                        // = 0, the u * round term vanishes.
                        h = u ^ (acc + acc) * 549 + u * round;
                    }
                    if ((k ^ state) >= h) {
                        h *= acc;
                    } else {
                        acc += (state + h) * 209;
                    }
                    h -= Integer.rotateLeft(acc, h & 0x1f) + (h + h) * 519;
                    acc += state * k;
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 6) ^ acc ^ k) << 32 ^ h & 0xffffffffL;
    }

    public Map<Integer, List<Integer>> groupByBucket(int[] vals) {
        int acc = state;
        int h = 460303655;
        int k = Integer.bitCount(acc) ^ 0x1b6fad27;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // Reads vals back to front, so each bucket's list holds elements in reverse input
            // order.
            int v = vals[n - 1 - i];
            int u = h - state * acc;
            int w = k - (u + v);
            for (int round = 3; round > 0; round--) {
                acc -= w ^ state;
                u ^= (state | u) ^ u & 0x74;
            }
            k = (w & 0x242 ^ (w | acc)) + (acc * v - Integer.rotateLeft(acc, u & 0x1f));
            h = Integer.lowestOneBit(u) ^ k;
            // Clearing the sign bit before % 14 keeps the bucket in 0 to 13; the TreeMap iterates
            // buckets in ascending order and holds only buckets that received a value.
            int bucket = ((Integer.rotateLeft(h, 28) ^ acc ^ k) & 0x7fffffff) % 14;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Stores v ^ k rather than v; getting v back needs the k of that step.
            list.add(v ^ k);
        }
        return map;
    }

    public double[] scaleDoublesAlt(double[] in) {
        int acc = state;
        int h = 460303394;
        int k = Integer.reverseBytes(acc) ^ 0x1b6fac22;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(in[i]);
            int round = 4;
            // Four passes, round = 4 down to 1; h is rescaled each pass and acc absorbs the scaled
            // (h + state).
            do {
                int d = h ^ h;
                acc -= d - (h + state) * 659;
                h = (h + state) * 243;
            } while (--round > 0);
            h -= k - k + (acc - acc);
            // k -= k - acc leaves k equal to acc.
            k -= k - acc;
            Integer.rotateRight(h, state & 0x1f);
            Integer.rotateRight(acc, bits & 0x1f);
            // h does not change in this loop, so k drops by 2 * h four times, i.e. by 8 * h; h = 1
            // lowers k by 8.
            for (int step = 0; step < 4; step++) {
                k -= h + h;
            }
            acc ^= h - bits + (bits + acc) * 243;
            // Scale factor 1 to 128 from the mix, divided by |k| + 1 computed in double so
            // Integer.MIN_VALUE stays positive.
            out[i] = in[i] * (((Integer.rotateLeft(h, 31) ^ acc ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    public int combinePair(int p, int q) {
        int s = q ^ p ^ state;
        int h = 460303365;
        int w = (s + s) * 581;
        int t = (Integer.bitCount(s) ^ 0x1b6fac05) - ((w | 0x1b6fac05) ^ w & 0x313);
        // t + t can overflow, so a large t may still take the first branch; otherwise h is rebuilt
        // from its constant.
        if (t + t < 26) {
            int u = w * t;
            w = u - ((p | t) ^ t & 0x26b ^ (u ^ 0x1b6fac05));
        } else {
            h = 460303365 - ((state | w) ^ w & 0x1a9);
        }
        int r = t - (Integer.reverseBytes(h) ^ h ^ w + t);
        // Parsed as rotateLeft(h, 16) ^ (w - (r - h)) ^ r.
        return Integer.rotateLeft(h, 16) ^ w - (r - h) ^ r;
    }

    public List<String> splitChunksAlt(String s) {
        int acc = state;
        int h = 460303711;
        int k = Integer.reverseBytes(acc) ^ 0x1b6fad5f;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Unlike splitChunks, reads characters front to back, so joining the pieces gives back
            // the first 64 characters.
            char c = text.charAt(i);
            int t = (acc + h) * 541 ^ k * k;
            Integer.highestOneBit(h);
            int round = 3;
            do {
                k = t * c;
                h = k * k;
            } while (--round > 0);
            acc = t - ((h | k) ^ h & 0x2e);
            sb.append(c);
            // A piece closes when bit 1 of the mix is clear; the list returned is a fresh
            // ArrayList the caller may modify.
            if (((Integer.rotateLeft(h, 15) + k ^ acc) & 2) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    public int mixPairAlt(int p, int q) {
        int s = q ^ p ^ state;
        int h = Integer.bitCount(s) ^ 0x1b6fac60;
        for (int round = 0; round < 4; round++) {
            // h and state stay fixed inside this loop, so s gains the same amount four times; the
            // constant is shifted left by state's low five bits.
            s += ((0x1b6fac60 | h) ^ 0x40) + (460303456 << (state & 0x1f));
        }
        int w = 460303456 - ((h | 0x1b6fac60) ^ h & 0x369);
        // Low two bits of the wrapped product s * w choose the adjustment: 0 changes s, 1 adds to
        // w, 2 or 3 subtract from w.
        int sel = s * w & 3;
        if (sel != 0) {
            if (sel != 1) {
                w -= w ^ h;
            } else {
                w += state + h;
            }
        } else {
            s -= ((p | w) ^ w & 0x3a4) - Integer.rotateRight(w, w & 0x1f);
        }
        int u = w + (s + w);
        int r = h ^ (h ^ state) - (Integer.bitCount(state) ^ u);
        return s ^ Integer.rotateLeft(u, 28) - r;
    }

    public int mixPairBeta(int p, int q) {
        int s = q ^ p ^ state;
        int h = Integer.bitCount(s) ^ 0x1b6fab09;
        int w = 460303113 + ((Integer.lowestOneBit(s) ^ h) + (p ^ 0x1b6fab09));
        int u;
        // Takes the else path only when h rotated right by s's low five bits equals w exactly.
        if (Integer.rotateRight(h, s & 0x1f) != w) {
            h = (h + s) * 409;
            u = s + w ^ w * h;
        } else {
            u = w - (h + h);
        }
        int r = s - ((h >>> (state & 0x1f)) + Integer.rotateRight(s, u & 0x1f));
        // Parsed as (rotateLeft(u, 28) + h) ^ (r + r * u).
        return Integer.rotateLeft(u, 28) + h ^ r + r * u;
    }

    public int mixValue(int n) {
        int h = state ^ n;
        int w = 0x1b6fad05 ^ Integer.reverse(h);
        int t = n + w - (h ^ w);
        for (int round = 0; round < 2; round++) {
            // Arithmetic shift keeps the sign, so a negative w stays negative and tends to fail
            // the comparison with a non-negative t.
            if (w >> (t & 0x1f) >= t) {
                t -= Integer.highestOneBit(state) ^ w;
            } else {
                // round is 0 then 1, so this leaves t unchanged the first time and flips bit 0 the
                // second.
                t ^= round;
            }
        }
        int r = t ^ ((w | t) ^ w & 0x1e6) - (h >>> (t & 0x1f));
        int u = h - Integer.rotateLeft(w, h & 0x1f);
        int m = u - (w >> (u & 0x1f));
        for (int round = 2; round > 0; round--) {
            // Exact equality with 13 picks the additive update; all other values of the masked
            // expression take the xor update.
            if (((m | w) ^ m & 0x27e) == 13) {
                r += state ^ w;
            } else {
                r ^= state + r + (m << (r & 0x1f));
            }
        }
        // Parsed as (rotateLeft(r, 8) + w) ^ m.
        return Integer.rotateLeft(r, 8) + w ^ m;
    }

    public Map<Integer, List<Integer>> bucketByHash(int[] vals) {
        int acc = state;
        int h = 460303816;
        int k = Integer.reverseBytes(acc) ^ 0x1b6fadc8;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = vals[n - 1 - i];
            int u = acc + acc + (h + v);
            h ^= k ^ state ^ ((h | h) ^ h & 0x201);
            acc = u + ((k | h) ^ k & 0x344 ^ h - h);
            // h ^ 1 is at most 1 only when h is negative, 0 or 1; for h = 2 it is 3 and the else
            // branch runs.
            if ((h ^ 1) <= 1) {
                h ^= acc * h - ((state | h) ^ h & 0x287);
            } else {
                k ^= Integer.lowestOneBit(state) ^ h;
            }
            k += acc + k - (acc << (v & 0x1f));
            // Clearing the sign bit then taking % 3 puts every value in bucket 0, 1 or 2.
            int bucket = ((Integer.rotateLeft(h, 15) ^ acc ^ k) & 0x7fffffff) % 3;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(v ^ k);
        }
        return map;
    }

    public Map<Integer, List<Integer>> bucketTwo(int[] vals) {
        int acc = state;
        int h = 460303360;
        int k = Integer.reverse(acc) ^ 0x1b6fac00;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            k = acc * k ^ acc >>> (state & 0x1f) ^ k;
            // Parsed as highestOneBit(k) ^ h ^ (h - k).
            acc = Integer.highestOneBit(k) ^ h ^ h - k;
            h += h * h;
            int round = 3;
            do {
                // acc * acc wraps, so large acc can give a negative square and take the first
                // branch.
                if (acc * acc < 14) {
                    k += h ^ k;
                } else {
                    int rot = Integer.rotateRight(acc, state & 0x1f);
                    k = k ^ Integer.bitCount(k) ^ rot;
                }
            } while (--round > 0);
            // Buckets range from 0 to 8; unlike the other bucketing methods this one walks vals
            // front to back.
            int bucket = ((Integer.rotateLeft(h, 1) - k ^ acc) & 0x7fffffff) % 9;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(v ^ k);
        }
        return map;
    }

    public long hashMatrixGamma(int[][] m) {
        int acc = state;
        int h = 460303821;
        int k = Integer.bitCount(acc) ^ 0x1b6fadcd;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // Visits each row right to left.
                    int v = row[cols - 1 - j];
                    int u;
                    // Shifts h by v's low five bits and compares signed with acc to pick how u is
                    // built.
                    if (h << (v & 0x1f) <= acc) {
                        u = h + (state ^ acc ^ acc + k);
                        acc += acc ^ acc;
                    } else {
                        u = h - ((k << (acc & 0x1f)) + (k - v));
                    }
                    int w = acc + (acc - v);
                    int rot = Integer.rotateRight(w, u & 0x1f);
                    int sum = w + v;
                    k ^= rot + sum * 787;
                    h = u ^ (Integer.reverse(v) ^ w ^ (state ^ u));
                    acc = w + sum;
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 2) - k ^ acc) << 32 ^ h & 0xffffffffL;
    }

    public Map<String, String> prefixMap(Map<String, String> m, String p) {
        int acc = state;
        int h = 460303072;
        int k = Integer.bitCount(acc) ^ 0x1b6faae0;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields an empty map; a null prefix is treated as "".
        if (m == null) return out;
        String pre = p == null ? "" : p;
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key or value into the text "null".
            String key = String.valueOf(e.getKey());
            int hc = key.hashCode();
            int u = acc - (h + h) ^ state;
            int round = 4;
            do {
                // Four passes (round = 4 to 1); k changes only when u shifted right by round
                // equals k.
                if (u >>> (round & 0x1f) == k) {
                    k ^= Integer.highestOneBit(k) ^ u;
                } else {
                    int sh = h & 0x1f;
                    u ^= (u >> sh) + Integer.rotateRight(u, sh);
                }
            } while (--round > 0);
            acc = h * state;
            if (((h | h) ^ h & 0x185) >= acc) {
                h ^= hc + h;
                k -= (acc ^ k) - (k + h);
            } else {
                acc = (k >> (state & 0x1f)) + (Integer.highestOneBit(h) ^ h);
            }
            int w = k * acc;
            h = (h & 0x1db ^ (state | h)) + w;
            // New key is prefix, original key, then the mix in unpadded lowercase hex (one to
            // eight digits). Output follows m's iteration order; if two new keys coincide, the
            // later value replaces the earlier.
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(h, 28) - k ^ acc),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    public long hashLongs(long[] v) {
        int acc = state;
        int h = 460303861;
        int k = Integer.bitCount(acc) ^ 0x1b6fadf5;
        int n = v == null ? 0 : Math.min(v.length, 32);
        for (int i = 0; i < n; i++) {
            // Consumes the array from its last used element to its first.
            long lv = v[n - 1 - i];
            // Folds a long to int by xoring its halves: 0x0000000100000002 gives 1 ^ 2 = 3, and so
            // does 0x0000000200000001.
            int folded = (int) (lv ^ lv >>> 32);
            int u = k + (k + acc);
            // Signed comparison after an overflowing square.
            if (acc * acc <= u) {
                h += h ^ (acc ^ u) + Integer.rotateLeft(u, state & 0x1f) ^ (folded + acc) * 607;
            } else {
                acc ^= u - folded + (state + h);
            }
            k = h + state;
            acc += h + k + Integer.rotateRight(h, state & 0x1f);
        }
        // High word rotateLeft(h, 4) - k ^ acc, low word h as unsigned.
        return (long) (Integer.rotateLeft(h, 4) - k ^ acc) << 32 ^ h & 0xffffffffL;
    }

    public long hashLongsAlt(long[] v) {
        int acc = state;
        int h = 460303497;
        int k = Integer.bitCount(acc) ^ 0x1b6fac89;
        int n = v == null ? 0 : Math.min(v.length, 32);
        for (int i = 0; i < n; i++) {
            long lv = v[n - 1 - i];
            h ^= (Integer.highestOneBit(state) ^ h) - ((k | h) ^ k & 0x28d);
            for (int round = 0; round < 3; round++) {
                acc += Integer.rotateLeft(h, h & 0x1f) ^ h + acc;
                // k += acc - k sets k to the current acc at the end of every round.
                k += acc - k;
            }
            int u = h ^ state ^ acc;
            k = k + (h + u - (h - u)) + ((state + u) * 33 - u * h);
            int round = 3;
            do {
                // Three passes, round = 3, 2, 1; (k ^ round) above 15 adjusts h, otherwise k is
                // rebuilt from u.
                if ((k ^ round) > 15) {
                    h -= ((state | k) ^ k & 0xb8) - (u ^ h);
                } else {
                    k = Integer.rotateLeft(u, state & 0x1f) - (state ^ k) ^ k;
                }
            } while (--round > 0);
            acc = u - ((Integer.highestOneBit(h) ^ h) + ((h | k) ^ h & 0x111));
        }
        return (long) (Integer.rotateLeft(h, 17) ^ acc ^ k) << 32 ^ h & 0xffffffffL;
    }

    public byte[] scrambleBytesBeta(byte[] in, int seed) {
        int x = seed ^ state;
        int h = 460303898;
        int k = Integer.reverseBytes(x) ^ 0x1b6fae1a;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            int t = h ^ k;
            int sh = k & 0x1f;
            int u = x ^ Integer.rotateRight(k, sh) - (t >>> sh);
            for (int round = 4; round > 0; round--) {
                // Holds when u's low five bits are zero, and for patterns such as 0 or -1 that any
                // rotation leaves unchanged.
                if (Integer.rotateRight(u, u & 0x1f) == u) {
                    u ^= (Integer.reverse(state) ^ k) - Integer.rotateRight(t, b & 0x1f);
                } else {
                    u -= Integer.bitCount(t) ^ t ^ k * u;
                }
            }
            // Parsed as u - ((t | t) ^ (t & 0x2d5)) - ((t >> (b & 31)) ^ (state + t)); b & 31 is 0
            // to 31 even for a negative byte.
            x = u - ((t | t) ^ t & 0x2d5) - (t >> (b & 0x1f) ^ state + t);
            h = t ^ x * t;
            // Only the low eight bits of rotateLeft(h, 4) ^ x ^ k survive the cast.
            out[i] = (byte) (Integer.rotateLeft(h, 4) ^ x ^ k);
        }
        return out;
    }

    public List<String> splitChunksBeta(String s) {
        int acc = state;
        int h = 460303885;
        int k = Integer.reverse(acc) ^ 0x1b6fae0d;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            k ^= Integer.rotateRight(h, state & 0x1f) ^ (k + k) * 825;
            int t = h - (state + k) * 781;
            for (int round = 0; round < 2; round++) {
                if (k << (k & 0x1f) > k) {
                    acc -= t << (state & 0x1f);
                } else {
                    t ^= acc * t;
                }
            }
            int u = acc + (k - c - (k - t));
            int d = u - u;
            int w = d + (d - d);
            acc = u ^ (u + k) * 935;
            h = w + ((w + k) * 749 + (k + c) * 749);
            sb.append(c);
            // Splits when the low two bits of the mix are both clear, so pieces tend to be longer
            // than with a single-bit test.
            if (((Integer.rotateLeft(h, 6) ^ acc ^ k) & 3) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    public String[] splitChunksGamma(String s) {
        int acc = state;
        int h = 460303670;
        int k = Integer.reverse(acc) ^ 0x1b6fad36;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int round = 4;
            // Four passes, round = 4 to 1, each updating k from k + h and folding h and round into
            // acc.
            do {
                k = (k + h) * 759 ^ (Integer.lowestOneBit(h) ^ acc);
                acc += h + round ^ state + h;
            } while (--round > 0);
            int u = k ^ Integer.rotateLeft(k, k & 0x1f);
            acc -= u + acc ^ (u + h) * 773;
            k = u ^ ((h | acc) ^ h & 0x130 ^ (acc + acc) * 793);
            h -= (acc | k) ^ acc & 0x1bb;
            sb.append(c);
            // Splits when bits 1 and 2 of the mix are both clear; returns a new array rather than
            // the list.
            if (((Integer.rotateLeft(h, 29) ^ acc ^ k) & 6) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    public int[] selectionSort(int[] in, boolean descending) {
        int acc = state;
        int h = Integer.reverseBytes(acc) ^ 0x1b6fabfc;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int u = h + (((acc | 0x1b6fabfc) ^ acc & 0x2fd) + (acc + 460303356));
            h = Integer.rotateLeft(u - ((u + 460303356) * 921 ^ u - u), 28);
            int w = acc + (Integer.rotateLeft(acc, acc & 0x1f) + (h - state));
            // The input enters only through bitCount(x), so inputs with equal bit counts at each
            // position, such as {1} and {2}, give the same out.
            acc = w - (Integer.bitCount(x) ^ 0x1b6fabfc ^ (Integer.reverse(w) ^ 0x1b6fabfc));
            out[i] = Integer.rotateLeft(460303356, 26) + h ^ acc;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Finds the smallest (or, with descending, largest) remaining value; on ties the
                // first stays best. The swap below runs even when best equals i.
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Despite the name, reads an int matrix: up to 16 rows of up to 16 values, null rows skipped.
     */
    public long hashLongsBeta(int[][] m) {
        int acc = state;
        int h = 460303648;
        int k = Integer.reverse(acc) ^ 0x1b6fad20;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = row[j];
                    // Parsed as acc - ((acc * v) ^ (k >> (v & 31))).
                    int u = acc - (acc * v ^ k >> (v & 0x1f));
                    int w = u ^ Integer.rotateRight(k, u & 0x1f);
                    h -= (h + w) * 497 ^ w + k;
                    // Low two bits pick one of four updates of h; default covers the value 3.
                    switch ((Integer.bitCount(state) ^ h) & 3) {
                        case 0:
                            h = (Integer.reverse(k) ^ h) + (k - v) ^ h;
                            break;
                        case 1:
                            h -= (w & 0x16b ^ (v | w)) - (Integer.highestOneBit(h) ^ k);
                            break;
                        case 2:
                            h = Integer.rotateRight(k, state & 0x1f) - (v ^ h) ^ h;
                            break;
                        default:
                            h += (k | h) ^ k & 0x3be;
                            break;
                    }
                    acc = k - h + (h >> (state & 0x1f));
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 24) - k ^ acc) << 32 ^ h & 0xffffffffL;
    }

    public double[] scaleDoublesBeta(double[] in) {
        int acc = state;
        Integer.bitCount(acc);
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        int h = 460303649;
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(in[i]);
            int x = acc ^ bits;
            int u = h * bits;
            int w = u ^ (Integer.lowestOneBit(u) ^ h);
            // Low two bits of x ^ state: 0 changes w, 1 adds to h, 2 or 3 xor a product into h.
            int sel = (x ^ state) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    h ^= x * bits;
                } else {
                    h += (state | w) ^ w & 7;
                }
            } else {
                w ^= (x + x) * 329;
            }
            Integer.lowestOneBit(w);
            Integer.rotateRight(h, bits & 0x1f);
            for (int round = 0; round < 4; round++) {
                h ^= x ^ w;
            }
            acc = x ^ (h + x) * 549 + (h - bits);
            // Here the divisor is |w| + 1 instead of |k| + 1, and the factor is still 1 to 128.
            out[i] = in[i] * (((Integer.rotateLeft(h, 3) - w ^ acc) & 0x7f) + 1.0) / (Math.abs((double) w) + 1.0);
        }
        return out;
    }

    public int[] mapInts(int[] in) {
        int acc = state;
        int h = 460303569;
        int k = Integer.reverse(acc) ^ 0x1b6facd1;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            // k absorbs acc rotated by state's low five bits before each element, so each output
            // depends on all earlier elements.
            k ^= Integer.rotateLeft(acc, state & 0x1f);
            int u = v + k;
            acc = acc - (h + state) - (k >> (state & 0x1f) ^ u * 173);
            int w = u * 171;
            h = Integer.highestOneBit(w) ^ k ^ w;
            for (int round = 1; round > 0; round--) {
                int t = acc + (k - state + (acc + h));
                acc = t & 0x1d8 ^ (state | t);
            }
            // Each output is (rotateLeft(h, 15) - k) ^ acc; the array has the same length as the
            // capped input.
            out[i] = Integer.rotateLeft(h, 15) - k ^ acc;
        }
        return out;
    }

    public int mixPairGamma(int p, int q) {
        int s = q ^ p ^ state;
        int h = 460303477;
        int k = Integer.bitCount(s) ^ 0x1b6fac75;
        int sh = p & 0x1f;
        // sel depends only on p's low five bits, since it rotates a constant by them; for one p
        // the same branch always runs.
        int sel = Integer.rotateRight(460303477, sh) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel == 2) {
                    h = 0x1b6fac75 ^ (state ^ k);
                } else if (sel != 3) {
                    h = 460303477 * p ^ k - s;
                } else {
                    h = 460303477 - ((s + s) + (state + 460303477) * 675);
                }
            } else {
                h = 460303477 - ((460303477 >> sh) + (s << (state & 0x1f)));
            }
        } else {
            Integer.rotateLeft(460303477, sh);
        }
        int u = h ^ (h + s) * 343;
        // Parsed as rotateLeft(...) ^ (s - (s + s) * 223) ^ (s + state).
        return Integer.rotateLeft(u - ((Integer.reverseBytes(state) ^ u) - (u + u) * 401), 22) ^ s - (s + s) * 223
                ^ s + state;
    }

    public int mixPairDelta(int p, int q) {
        int s = q ^ p ^ state;
        int h = Integer.reverseBytes(s) ^ 0x1b6fabc6;
        int w = s - (460303302 + s);
        int u = h - (Integer.rotateRight(460303302, w & 0x1f) + ((0x1b6fabc6 | w) ^ 0x104));
        // Sets the constant's bits in u and then xors with a second constant.
        int t = (0x1b6fabc6 | u) ^ 0x1b6faa86;
        int d = w - w;
        if (d >= w) {
            u -= (Integer.reverseBytes(u) ^ u) + (u >> (state & 0x1f));
            t = u - p;
        } else {
            w = d ^ (Integer.bitCount(t) ^ u);
        }
        int r = w - (Integer.rotateLeft(t, w & 0x1f) - ((w | t) ^ w & 0x356));
        // Parsed as (rotateLeft(t, 23) - u) ^ r.
        return Integer.rotateLeft(t, 23) - u ^ r;
    }

    public long hashLongsGamma(long[] v) {
        int acc = state;
        int h = 460303654;
        int k = Integer.reverse(acc) ^ 0x1b6fad26;
        int n = v == null ? 0 : Math.min(v.length, 32);
        for (int i = 0; i < n; i++) {
            long lv = v[n - 1 - i];
            int folded = (int) (lv ^ lv >>> 32);
            // Parsed as (acc - k) & 3, so sel is 0 to 3.
            int sel = acc - k & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            acc = h - folded;
                        } else {
                            acc ^= h - h;
                        }
                    } else {
                        h ^= (Integer.bitCount(h) ^ k) + (h - state);
                    }
                } else {
                    acc -= h >>> (h & 0x1f);
                }
            } else {
                h = Integer.bitCount(k) ^ k;
            }
            int u = k + (k + folded - h * folded) - (Integer.lowestOneBit(folded) ^ h);
            if (((u | acc) ^ u & 0x53) >= 1) {
                Integer.reverseBytes(u);
            }
            // Parsed as acc -= (h << (acc & 31)) - ((h | h) ^ (h & 0x193)).
            acc -= (h << (acc & 0x1f)) - ((h | h) ^ h & 0x193);
            k = acc * h;
        }
        return (long) (Integer.rotateLeft(h, 30) - k ^ acc) << 32 ^ h & 0xffffffffL;
    }

    public Map<String, Integer> countHashedStringsBeta(String[] arr) {
        int acc = state;
        int h = 460303891;
        int k = Integer.bitCount(acc) ^ 0x1b6fae13;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String str = arr[i];
            int hv = str == null ? 0 : str.hashCode();
            int u = (h | acc) ^ acc & 0x300;
            acc = acc + (state ^ k) + (k + k) * 105;
            // Signed comparison of k ^ reverseBytes(acc) against acc chooses between deriving k
            // from acc or rotating u by the string's hash.
            if ((k ^ Integer.reverseBytes(acc)) <= acc) {
                k = (state | acc) ^ acc & 0x2ac;
                acc ^= Integer.highestOneBit(k) ^ k;
            } else {
                k = Integer.rotateLeft(u, hv & 0x1f);
            }
            // h is u xored with itself shifted right unsigned by state's low five bits.
            h = u ^ u >>> (state & 0x1f);
            String key = (str == null ? "" : str.trim()) + Integer.toHexString((Integer.rotateLeft(h, 5) + k ^ acc) & 0x1f);
            Integer cur = map.get(key);
            map.put(key, cur == null ? 1 : cur + 1);
        }
        return map;
    }

    public int hashStringAlt(String s, int seed) {
        int x = seed ^ state;
        int h = 460303448;
        int k = Integer.bitCount(x) ^ 0x1b6fac58;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int u = x * h;
            x = u - (k * u + (h + h));
            k -= k ^ k;
            for (int round = 2; round >= 0; round--) {
                // Integer.reverse(round) moves round's bits to the top: round = 1 gives
                // Integer.MIN_VALUE, so xoring with x flips x's sign bit.
                if ((Integer.reverse(round) ^ x) < x) {
                    h = h + h ^ h >>> (c & 0x1f);
                } else {
                    h += (k | h) ^ k & 0x19d;
                }
            }
            // Signed comparison with wraparound; the true side folds k * k into x and updates k,
            // the false side scales h by 1 - c.
            if (x - state < k) {
                x ^= k * k;
                k ^= h ^ state ^ x << (state & 0x1f);
            } else {
                h -= c * h;
            }
        }
        return Integer.rotateLeft(h, 8) + k ^ x;
    }

    public int mixSingleAlt(int x) {
        int s = state ^ x;
        int h = Integer.bitCount(s) ^ 0x1b6facf3;
        // Parsed as 460303603 + ((460303603 - x) - (s + x)).
        int t = 460303603 + (460303603 - x - (s + x));
        int w = s + ((s ^ t) + ((t | t) ^ t & 0x245));
        int u = (w ^ (w >>> (t & 0x1f)) - ((t | w) ^ t & 0x27)) + state * h;
        int r = h + Integer.rotateLeft(u, h & 0x1f);
        int sh = r & 0x1f;
        // Arithmetic shift of t by r's low five bits, then keep two bits to pick one of the
        // updates below.
        int sel = t >> sh & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        t ^= u >>> sh;
                    } else {
                        u -= ((t | u) ^ t & 0x56) + Integer.rotateLeft(t, u & 0x1f);
                    }
                } else {
                    r = ((u | t) ^ u & 0x3cf) + (u ^ u);
                }
            } else {
                u ^= Integer.rotateRight(u, x & 0x1f) ^ (r ^ x);
            }
        } else {
            u ^= r - t - ((state | u) ^ u & 0x25d);
        }
        return Integer.rotateLeft(t, 5) - r ^ u;
    }

    public int mixSingleBeta(int x) {
        int s = state ^ x;
        int h = 460303364;
        int t = Integer.reverseBytes(state) ^ s;
        int w = (Integer.reverseBytes(s) ^ 0x1b6fac04) + (t ^ (s ^ state));
        int u = w ^ state * w;
        int r = s * u ^ Integer.rotateLeft(u, u & 0x1f);
        for (int round = 0; round < 2; round++) {
            // Two rounds of h -= (h + x) * 219 with wraparound; x is the raw argument here, not s.
            h -= (h + x) * 219;
            u = r - r;
        }
        int m = (Integer.highestOneBit(h) ^ h) - (r ^ r) ^ u;
        // Parsed as r ^ (rotateLeft(h, 9) - m).
        return r ^ Integer.rotateLeft(h, 9) - m;
    }

    public Map<String, Integer> countHashedStringsGamma(String[] arr) {
        int acc = state;
        int h = 460303172;
        int k = Integer.reverseBytes(acc) ^ 0x1b6fab44;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String str = arr[i];
            int hv = str == null ? 0 : str.hashCode();
            for (int round = 0; round < 3; round++) {
                // Each of three rounds compares h rotated right by round with round itself to pick
                // between a scaled sum and k - acc.
                k ^= Integer.rotateRight(h, round & 0x1f) <= round ? (k + h) * 905 : k - acc;
            }
            k -= acc - hv;
            acc = Integer.rotateLeft(k, h & 0x1f);
            h = (h >>> (acc & 0x1f)) + ((k | k) ^ k & 0xab);
            int round = 4;
            // Four passes, round = 4 to 1, each rebuilding acc from h rotated by the low five bits
            // of u.
            do {
                int u = (h + hv) * 641 + (acc + acc) * 467;
                acc = Integer.rotateRight(h, u & 0x1f) ^ u;
            } while (--round > 0);
            String key = (str == null ? "" : str.trim()) + Integer.toHexString((Integer.rotateLeft(h, 28) + k ^ acc) & 0x1f);
            Integer cur = map.get(key);
            map.put(key, cur == null ? 1 : cur + 1);
        }
        return map;
    }

    public int mixPairEpsilon(int p, int q) {
        int s = p ^ q ^ state;
        int h = Integer.bitCount(s) ^ 0x1b6fac87;
        Integer.rotateLeft(h, 7);
        for (int round = 0; round < 3; round++) {
            h -= h;
        }
        int w = 460303495 - ((Integer.lowestOneBit(state) ^ h) - (Integer.reverse(h) ^ s));
        // s rotated left by its own low five bits; s = 1 gives rotateLeft(1, 1) = 2.
        int rot = Integer.rotateLeft(s, s & 0x1f);
        int u = h ^ ((h | w) ^ h & 0x1e1 ^ Integer.rotateRight(w, rot & 0x1f));
        // Parsed as rot ^ rotateLeft(w - (((state | u) ^ (u & 0x23e)) ^ (rot * u)), 13) ^ u.
        return rot ^ Integer.rotateLeft(w - ((state | u) ^ u & 0x23e ^ rot * u), 13) ^ u;
    }

    public long hashLongsDelta(long[] v) {
        int acc = state;
        int h = 460303814;
        int k = Integer.reverseBytes(acc) ^ 0x1b6fadc6;
        int n = v == null ? 0 : Math.min(v.length, 32);
        for (int i = 0; i < n; i++) {
            long lv = v[n - 1 - i];
            int folded = (int) (lv ^ lv >>> 32);
            // The else branch adds h shifted left by state's low five bits; the first branch
            // leaves h unchanged.
            if (((h | state) ^ h & 0x1a6) <= k) {
                Integer.reverseBytes(k);
                Integer.rotateRight(acc, h & 0x1f);
            } else {
                h += h << (state & 0x1f);
            }
            // acc is reset from h and this element's folded halves, so the chain runs through h
            // and k, not the old acc.
            acc = h + folded;
            int u = (state | h) ^ h & 0x248 ^ acc << (folded & 0x1f);
            h += u + u - (u >> (u & 0x1f));
            for (int round = 3; round > 0; round--) {
                // Arithmetic shift of acc by state's low five bits compared with 29, checked again
                // in each of the three rounds.
                if (acc >> (state & 0x1f) > 29) {
                    u -= (Integer.lowestOneBit(u) ^ h) + (acc + acc) * 647;
                } else {
                    acc ^= (u + acc) * 117 ^ h >>> (acc & 0x1f);
                }
            }
            k = u - ((u >>> (h & 0x1f)) - ((h | acc) ^ h & 0x289));
        }
        return (long) (Integer.rotateLeft(h, 27) - k ^ acc) << 32 ^ h & 0xffffffffL;
    }

    public int hashStringBeta(String s, int seed) {
        int x = seed ^ state;
        int h = 460303698;
        int k = Integer.reverse(x) ^ 0x1b6fad52;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            // Reads the first 64 characters from last to first.
            char c = text.charAt(n - 1 - i);
            int u;
            // True when x shifted left by its own low five bits is smaller, e.g. when the shift
            // changes the sign bit or throws away high bits.
            if (x << (x & 0x1f) < x) {
                int sh = h & 0x1f;
                u = k + (Integer.rotateLeft(h, sh) + (Integer.bitCount(x) ^ x));
                h = h ^ u ^ u >>> sh;
            } else {
                u = k ^ c ^ h - c;
            }
            int round = 3;
            do {
                // Three passes; u is replaced by h + c unless it equals x - round, in which case x
                // changes instead.
                if (x - round != u) {
                    u = h + c;
                } else {
                    x -= state + h;
                }
            } while (--round > 0);
            int w = u + x * c;
            x = x - (Integer.highestOneBit(state) ^ h) - w * w;
            // h is rotated by the character's low five bits, so each character adds one rotation
            // step.
            h = Integer.rotateLeft(h, c & 0x1f);
            k = w ^ w - state;
        }
        return Integer.rotateLeft(h, 9) - k ^ x;
    }

    public double[] scaleDoublesGamma(double[] in) {
        int acc = state;
        int h = 460303258;
        int k = Integer.reverse(acc) ^ 0x1b6fab9a;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Mixes the low 32 bits of the double's IEEE 754 pattern with acc and with k xored
            // with its bit count.
            int t = k - (((int) Double.doubleToLongBits(in[i]) ^ acc) - (Integer.bitCount(k) ^ k));
            int dbl = h + h;
            int u = t - (dbl * 603 + (h ^ t));
            // Low two bits of ((u | h) ^ (u & 0x1a)) pick the update; default handles 3.
            switch (((u | h) ^ u & 0x1a) & 3) {
                case 0:
                    acc ^= ((acc | acc) ^ acc & 0x141) + Integer.rotateLeft(h, acc & 0x1f);
                    break;
                case 1:
                    acc -= dbl * 73 - Integer.rotateLeft(u, h & 0x1f);
                    break;
                case 2:
                    h ^= (u | u) ^ u & 0x1d3;
                    break;
                default:
                    acc -= (acc << (state & 0x1f)) - (h + u);
                    break;
            }
            int round = 4;
            do {
                acc = (acc | h) ^ h & 0x3c8;
                h ^= Integer.rotateLeft(acc, state & 0x1f) + (acc + round) * 871;
            } while (--round > 0);
            k = u ^ (Integer.lowestOneBit(h) ^ h);
            // Factor 1 to 128 from the mix, divisor |k| + 1 computed in double.
            out[i] = in[i] * (((Integer.rotateLeft(h, 23) + k ^ acc) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }
}
