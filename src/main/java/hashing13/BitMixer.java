/*
 * Deterministic bit mixing turns ints, int pairs, arrays, grids, strings, bytes, longs and doubles
 * into hashes, mixed arrays, running totals, bucket counts, counted keys or text chunks. Each
 * method copies the public state field and a few fixed constants into locals and runs rounds of
 * shifts, rotations, multiplies and xors. None of the methods assigns any field, so calls can come
 * in any order and a result depends only on the arguments and the current state. Inputs are capped
 * at 32 elements, 64 characters or 16×16 cells, and null arrays, strings and maps are treated as
 * empty. Several pair methods end with Euclid's algorithm on two positive magnitudes, and the
 * array methods sort, accumulate, bucket or split what they mix.
 */
package hashing13;

import app.hash68.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Bit-mixing routines with bucketed hashing. */
public final class BitMixer {

    /**
     * Seed read by every method below. It is public and not final, so any outside write changes
     * every later result for the same arguments.
     */
    public int state = 602691;
    public final long base;

    public BitMixer() {
        base = 133613260L;
    }

    /**
     * Mixes the pair with state into z, acc and w, then xors their mix into the gcd of two
     * positive magnitudes built from left, right and one byte each of z and acc.
     */
    public long hashIntPair(int left, int right) {
        int x = left ^ right ^ this.state;
        int bits = Integer.bitCount(x) ^ 0x7f6c6f7;
        int st = this.state;
        int acc = 133613303 + (x + st - (x >>> (st & 0x1f)));
        int y;
        // The branch taken depends on the mixed value x, so y, and with it z, w and acc, differ
        // between the two paths even for nearby inputs.
        if (((x | left) ^ x & 0xc8) <= acc) {
            x += x ^ acc;
            y = x - x + (acc + x) * 933;
        } else {
            y = (x << (left & 0x1f)) - (bits ^ x);
        }
        // Holds two derived values that the loop below folds into acc in turn, each combined with
        // w and z.
        int[] steps = new int[2];
        int z = (x & 0x1df ^ (x | x)) + (Integer.highestOneBit(st) ^ y);
        int diff = z - acc;
        int w = y - ((z | acc) ^ z & 0x194 ^ diff);
        steps[0] = (this.state + z) * 807;
        steps[1] = diff;
        for (int t = 0; t < 2; t++) {
            acc ^= (steps[t] ^ w) - ((w | z) ^ w & 0x4d);
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and the
        // +1 keeps both p and q at least 1, so the first modulo never divides by zero.
        long p = Math.abs((long) left) + (z & 0xFF) + 1L;
        long q = Math.abs((long) right) + (acc & 0xFF) + 1L;
        // Euclid's algorithm on the two seeded magnitudes
        while (q != 0) {
            // Worked case: p=13, q=19 steps through (19,13), (13,6), (6,1), (1,0) and leaves p=1,
            // the gcd.
            long rest = p % q;
            p = q;
            q = rest;
        }
        // The int mix is sign-extended to long before the xor, so a negative mix also flips the
        // high 32 bits of the gcd.
        return p ^ (z ^ Integer.rotateLeft(acc, 5) ^ w);
    }

    /**
     * Folds up to 16 rows of up to 16 cells, row by row, into total, mix and t. A null matrix or
     * null row adds nothing, and jagged rows are read only to their own length.
     */
    public long hashMatrix(int[][] m) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int total = 133614101;
        int t = bitCount ^ 0x7f6ca15;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                for (int k = 0; k < 3; k++) {
                    // The doubling wraps, so this is not a plain sign test: total = 2^30 doubles
                    // to -2^31 and takes the first branch.
                    if (total + total <= total) {
                        mix -= (mix | mix) ^ mix & 0x4f;
                    } else {
                        mix = total >>> (t & 0x1f) ^ total - k;
                    }
                }
                int k = 4;
                int r;
                // Runs four times; r ends holding state and t carries the last round's value into
                // w and mix below.
                do {
                    int product = total * t;
                    r = this.state;
                    int u = t ^ (product ^ t * r);
                    t = u ^ u ^ total >>> (u & 0x1f);
                } while (--k > 0);
                int w = mix + (total + total ^ t + v);
                // total absorbs each cell weighted by w, so the order of the cells matters to the
                // result.
                total -= v * w;
                mix = w - (Integer.bitCount(r) ^ t ^ Integer.rotateRight(t, t & 0x1f));
            }
        }
        // Packs a 64-bit result: the high 32 bits come from the rotated total, t and mix, and the
        // low 32 bits are total read as unsigned through the 0xffffffffL mask.
        return (long) (Integer.rotateLeft(total, 28) + t ^ mix) << 32 ^ total & 0xffffffffL;
    }

    /**
     * Mixes each of the first 32 values with state carried from the earlier values, then sorts the
     * mixed results, so output positions do not line up with input positions.
     */
    public int[] mixAndSort(int[] values, boolean descending) {
        int f = this.state;
        int reverseBytes = Integer.reverseBytes(f);
        int q = 133614245;
        int h = reverseBytes ^ 0x7f6caa5;
        // A null array gives an empty result; longer arrays are cut to their first 32 values.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int a = values[i];
            // q and h carry from one value to the next, so changing an earlier value changes every
            // later mixed output.
            q -= Integer.rotateRight(q, this.state & 0x1f) - this.state * h ^ a;
            for (int k = 0; k < 3; k++) {
                h -= h + f >= k ? f ^ f ^ f * h : q - k;
            }
            f = (f >>> (f & 0x1f)) + (q - q);
            h = h + f ^ Integer.rotateRight(q, q & 0x1f);
            out[i] = Integer.rotateLeft(q, 2) - h ^ f;
        }
        // Selection sort, largest first when descending
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparison means that among equal values the earliest one found stays
                // best, and when best is i the swap below leaves the array unchanged.
                boolean worse = descending ? out[j] > out[best] : out[j] < out[best];
                if (worse) best = j;
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /**
     * Replays a keyed walk over up to 32 values and returns the position where the running probe
     * equals needle, or -1.
     */
    public int matchIndex(int[] values, int needle) {
        int s = this.state ^ needle;
        int reverseBytes = Integer.reverseBytes(s);
        int acc = 133613648;
        int t = reverseBytes ^ 0x7f6c850;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // Stays -1 when values is null or empty or no probe matches.
        int index = -1;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int u = acc ^ (t ^ value);
            t ^= (value + u) * 441 + ((this.state | s) ^ s & 0xdd);
            int w = u - (t + s ^ (Integer.reverseBytes(s) ^ t));
            s -= s - w;
            acc = w + (s << (this.state & 0x1f));
            // There is no break, so the last matching position wins: matches at 2 and at 5 give 5,
            // and the walk still runs to the end.
            if ((Integer.rotateLeft(acc, 1) ^ s ^ t) == needle) index = i;
        }
        return index;
    }

    /**
     * Hashes up to 64 characters, read from last to first, with seed and state as the starting
     * key.
     */
    public int hashString(String text, int seed) {
        int key = seed ^ this.state;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 133613348;
        int h = reverseBytes ^ 0x7f6c724;
        // A null text hashes like the empty string, leaving the result as the fixed final mix of
        // the seeded locals.
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // Characters are consumed in reverse, so "ab" and "ba" take different paths through
            // the rounds.
            char c = s.charAt(n - 1 - i);
            for (int j = 0; j < 2; j++) {
                key -= this.state + key ^ h - h;
                h ^= Integer.bitCount(key) ^ acc;
            }
            int st = this.state;
            int t = (h ^ c) - (key ^ st);
            acc -= key * t - (key - t);
            h = t ^ st * t;
            key ^= Integer.lowestOneBit(c) ^ h ^ h * c;
        }
        // Final step combines the three running locals into one int.
        return Integer.rotateLeft(acc, 29) - h ^ key;
    }

    /**
     * Builds each map key from a trimmed input string and a 5-bit mixed suffix, then counts how
     * often each built key occurs, in first-seen order thanks to the LinkedHashMap.
     */
    public Map<String, Integer> countKeys(String[] keys) {
        int s = this.state;
        int reverseBytes = Integer.reverseBytes(s);
        int acc = 133613572;
        int h = reverseBytes ^ 0x7f6c804;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String k0 = keys[i];
            // A null key contributes hash 0 to the mixing instead of throwing.
            int h0 = k0 == null ? 0 : k0.hashCode();
            int[] r = new int[4];
            int t = h ^ acc * h;
            int sh = t & 0x1f;
            int u = s ^ Integer.rotateRight(s, sh) - (acc >>> (s & 0x1f));
            int st = this.state;
            r[0] = acc - st;
            r[1] = st + acc;
            r[2] = Integer.rotateRight(t, sh);
            r[3] = Integer.lowestOneBit(t) ^ u;
            // Folds the four derived values in r into acc in order, shifting acc left by sh on
            // every step.
            for (int m = 0; m < 4; m++) acc = acc ^ r[m] ^ acc << sh;
            h = t + (u << (u & 0x1f));
            s = u + (acc ^ h);
            // Two low bits pick one of four updates; case 1 is the only one that uses the key's
            // own hash code.
            switch (h - acc & 3) {
                case 0:
                    s ^= acc * s;
                    break;
                case 1:
                    acc = s >>> (h0 & 0x1f);
                    break;
                case 2:
                    h = (h >> (this.state & 0x1f)) + (h + acc);
                    break;
                default:
                    acc += s - s ^ acc - acc;
                    break;
            }
            // A null key becomes the empty string, and surrounding whitespace is dropped before
            // the suffix is added.
            String b = keys[i] == null ? "" : keys[i].trim();
            // The mask keeps sk in 0..31, so the suffix is one or two lowercase hex digits.
            int sk = (Integer.rotateLeft(acc, 12) + h ^ s) & 0x1F;
            // Example: " ab " with sk = 26 becomes "ab1a".
            String key = b + Integer.toHexString(sk);
            Integer prev = out.get(key);
            // The first time a key is built it maps to 1; each later repeat adds 1.
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Folds up to 16×16 grid cells row by row into acc, h and s and packs them into a long; null
     * grids and null rows add nothing.
     */
    public long foldMatrix(int[][] grid) {
        int s = this.state;
        int reverse = Integer.reverse(s);
        int acc = 133613604;
        int h = reverse ^ 0x7f6c824;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cc = Math.min(row.length, 16);
            for (int c = 0; c < cc; c++) {
                int v = grid[r][c];
                h += h + v - ((s | s) ^ s & 0x210);
                acc = this.state * acc + Integer.rotateRight(acc, acc & 0x1f) ^ acc;
                s += s << (h & 0x1f) ^ ((v | acc) ^ acc & 0x33c);
                int k = 3;
                do {
                    // The three passes of this loop use k = 3, 2, 1 in the rotate amount of the
                    // else branch.
                    if (acc * s > acc) h -= (s + acc) * 703 - Integer.rotateLeft(s, h & 0x1f);
                    else h += Integer.rotateRight(acc, this.state & 0x1f) - Integer.rotateRight(h, k & 0x1f);
                } while (--k > 0);
                for (k = 0; k < 3; k++) {
                    if (((this.state | acc) ^ acc & 0x2d5) < acc) s -= h - s + ((acc | s) ^ acc & 0x24f);
                    else s ^= s + s;
                }
            }
        }
        // High 32 bits are the rotated acc plus h, xored with s; the low 32 bits are acc as
        // unsigned.
        return (long) (Integer.rotateLeft(acc, 29) + h ^ s) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Same shape as hashIntPair: seeds t and y from the pair and state, then xors them into the
     * gcd of two positive magnitudes.
     */
    public long hashIntPairAlt(int u, int v) {
        int w = u ^ v ^ state;
        int z = Integer.reverse(w) ^ 0x7f6ca7f;
        int y = z - (w ^ z), k = 2;
        // Two passes; each either rewrites w or folds state and w into y.
        do {
            if (y >>> 31 < w) w ^= w ^ 0x7f6ca7f;
            else y ^= state * w ^ (Integer.bitCount(133614207) ^ y);
        } while (--k > 0);
        int t = (w ^ Integer.highestOneBit(133614207) ^ y + y) - Integer.rotateLeft(133614207, 31);
        long p = Math.abs((long) u) + (t & 0xFF) + 1L;
        // q ignores the mixing and is |v| + 128, so it is at least 128 before the gcd loop.
        long q = Math.abs((long) v) + 127 + 1L;
        while (q != 0) {
            long r = p % q;
            p = q;
            q = r;
        }
        // The int mix is sign-extended before the xor with the long gcd.
        return p ^ (t ^ Integer.rotateLeft(133614207, 9) + y);
    }

    /**
     * Maps each of up to 64 characters, read from last to first, to one printable output
     * character, so the output length equals min(length, 64).
     */
    public String mixString(String text) {
        int s = this.state;
        int bitCount = Integer.bitCount(s);
        int acc = 133613784;
        int x = bitCount ^ 0x7f6c8d8;
        String msg = (text == null) ? "" : text;
        int len = Math.min(msg.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char code = msg.charAt(len - 1 - i);
            s -= x + s + ((s | acc) ^ s & 7);
            int st = this.state;
            x = (s >> (code & 0x1f) ^ (s - acc ^ s >> (st & 0x1f))) + acc - Integer.rotateLeft(s, st & 0x1f);
            // The rotated s picks which of acc and s takes the new mix; value 3 falls to the
            // default.
            switch (Integer.rotateRight(s, this.state & 0x1f) & 3) {
                case 0:
                    acc += s;
                    break;
                case 1:
                    s += x;
                    break;
                default:
                    acc = acc ^ s ^ code * x;
                    break;
            }
            int bounded = (Integer.rotateLeft(acc, 26) - x ^ s) & 0x3F;
            // bounded is 0..63, so every output character is in 32..95; bounded 33 gives 'A'.
            out.append((char) (bounded + 32));
        }
        return out.toString();
    }

    /**
     * Mixes each of the first 32 values with state carried from earlier values, so out[i] depends
     * on values[0..i] and on state.
     */
    public int[] mixArray(int[] values) {
        int s = this.state;
        int reverse = Integer.reverse(s);
        int acc = 133614118;
        int w = reverse ^ 0x7f6ca26;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int h = acc + ((acc + v) * 183 - (s + s) * 579);
            int t = 4;
            // Runs four times with t = 4, 3, 2, 1, which feed highestOneBit in the else branch.
            do {
                if (s - s >= w) s += h - h;
                else h -= (Integer.highestOneBit(t) ^ s) - (s >> (h & 0x1f));
            } while (--t > 0);
            w = (w + s) * 47;
            // Three passes with k = 2, 1, 0, each rebuilding s from the reversed w and folding s
            // back into w.
            for (int k = 2; k >= 0; k--) {
                s = Integer.reverse(w) ^ h;
                w ^= s + k - (w >>> (this.state & 0x1f));
            }
            s += Integer.rotateLeft(w, v & 0x1f);
            int u = this.state + w;
            acc = u ^ (Integer.bitCount(w) ^ u) + u * w;
            // The output takes the rotated acc xored with the carried s and w.
            out[i] = Integer.rotateLeft(acc, 27) ^ s ^ w;
        }
        return out;
    }

    /**
     * Mixes the pair with state, then xors the result into the gcd of |p| and |q| each raised by a
     * byte of s or u plus 1.
     */
    public long combineLongs(int p, int q) {
        int s = p ^ q ^ this.state;
        int reverse = Integer.reverse(s);
        int acc = 133613406;
        int t = reverse ^ 0x7f6c75e ^ (0x7f6c75e ^ p) - 404011388;
        // Only when s - p equals the constant does the first branch run; it also replaces acc with
        // t.
        if (s - p == 133613406) {
            int low = Integer.lowestOneBit(133613406) ^ s;
            s ^= Integer.rotateRight(133613406, this.state & 0x1f) ^ low;
            acc = t;
        } else {
            t = s * t - (t + s);
        }
        int u = acc + (s + p + (this.state + s) * 195) ^ (t ^ p);
        // Three rounds, each feeding u and its byte-reversed form into t.
        for (int k = 0; k < 3; k++) t += (Integer.reverseBytes(u) ^ u) + u * t;
        // The +1 keeps y and z at least 1, and widening before abs keeps Integer.MIN_VALUE from
        // staying negative.
        long y = Math.abs((long) p) + (s & 0xFF) + 1L;
        long z = Math.abs((long) q) + (u & 0xFF) + 1L;
        while (z != 0) {
            long tmp = y % z;
            y = z;
            z = tmp;
        }
        // The int mix is sign-extended to long before the xor with the gcd.
        return y ^ (s ^ Integer.rotateLeft(u, 12) - t);
    }

    /**
     * Folds up to 16×16 grid cells into acc, a and s; each row is read from its last column to its
     * first.
     */
    public long foldGrid(int[][] grid) {
        int s = this.state;
        int reverseBytes = Integer.reverseBytes(s);
        int acc = 133613357;
        int a = reverseBytes ^ 0x7f6c72d;
        int n = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int c = 0; c < m; c++) {
                // m is the row's own capped length, so the index runs m-1 down to 0; for a row of
                // 3 the cells come in order 2, 1, 0.
                int v = grid[r][m - 1 - c];
                int t = acc - (acc + s + (acc + a));
                // The low two bits choose one of four updates to s, t or a before acc takes in the
                // cell.
                switch ((Integer.lowestOneBit(t) ^ s) & 3) {
                    case 0:
                        s ^= this.state ^ t;
                        break;
                    case 1:
                        t ^= Integer.bitCount(this.state) ^ t;
                        break;
                    case 2:
                        t ^= a + s;
                        break;
                    case 3:
                        a -= (a + t) * 449;
                        break;
                    default:
                        a = (a ^ t) + (Integer.reverseBytes(a) ^ s);
                        break;
                }
                acc = (t & 0x72 ^ (t | v)) + (a - v);
                a -= (s + s) * 565;
            }
        }
        // High 32 bits are the rotated acc plus a, xored with s; the low 32 bits are acc as
        // unsigned.
        return (long) (Integer.rotateLeft(acc, 16) + a ^ s) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces one output byte per input byte for up to 32 bytes, keyed by salt and state, with
     * key, rot and acc carried from byte to byte.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int key = salt ^ this.state;
        int reverseBytes = Integer.reverseBytes(key);
        int rot = 133613788;
        int acc = reverseBytes ^ 0x7f6c8dc;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Bytes are signed, so 0x80 arrives as -128 and is sign-extended in every int
            // expression below.
            byte v = data[i];
            int st = this.state;
            if (key << (st & 0x1f) >= key) {
                acc ^= st + key - (acc - v);
                rot ^= Integer.reverse(acc) ^ acc;
            } else {
                key += Integer.highestOneBit(v) ^ rot;
            }
            // Two low bits of the masked acc choose which of rot, acc or key is updated next.
            switch (((acc | acc) ^ acc & 0x1f4) & 3) {
                case 0:
                    rot += this.state * acc + (key + rot) * 763;
                    break;
                case 1:
                    acc -= (acc ^ v) - ((key | v) ^ key & 0x2aa);
                    break;
                case 2:
                    key ^= Integer.reverseBytes(rot) ^ key;
                    break;
                default:
                    key += acc;
                    break;
            }
            int t = acc + (((rot | v) ^ rot & 0x1d5) + (acc >> (rot & 0x1f)));
            rot += key * v;
            key = Integer.rotateLeft(key, this.state & 0x1f) - (v + t) * 361;
            acc = t ^ t * t + (key - this.state);
            // The byte cast keeps only the low 8 bits of the final mix.
            out[i] = (byte) (Integer.rotateLeft(rot, 9) - acc ^ key);
        }
        return out;
    }

    /**
     * Generates count packed longs from seed and state, where count is seed clamped to 0..64.
     */
    public List<Long> generateLongs(int seed) {
        int s = state ^ seed;
        int reverse = Integer.reverse(s);
        int acc = 133614033;
        int t = reverse ^ 0x7f6c9d1;
        List<Long> outs = new ArrayList<>();
        // seed 3 gives three longs; seed 0 or any negative seed gives an empty list, and seed 1000
        // gives 64.
        int count = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < count; i++) {
            int u = acc + ((acc << (s & 0x1f)) - (t + i) * 757);
            for (int k = 0; k < 4; k++) {
                s ^= u * u;
            }
            for (int k = 0; k < 1; k++) {
                // Unsigned shift fills with zeros, so s cannot stay negative after a non-zero
                // shift.
                s >>>= u & 0x1f;
                u -= Integer.reverseBytes(state) ^ u;
            }
            s -= s * s;
            acc = u ^ s << (state & 0x1f);
            // High 32 bits are the rotated acc xored with s and t; the low 32 bits are acc as
            // unsigned.
            outs.add((long) (Integer.rotateLeft(acc, 28) ^ s ^ t) << 32 ^ acc & 0xffffffffL);
        }
        return outs;
    }

    /**
     * Like mixString but reads up to 64 characters from first to last, emitting one printable
     * character per input character.
     */
    public String mixText(String text) {
        int s = this.state;
        int reverseBytes = Integer.reverseBytes(s);
        int x = 133613270;
        int acc = reverseBytes ^ 0x7f6c6d6;
        String msg = (text == null) ? "" : text;
        int n = Math.min(msg.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = msg.charAt(i);
            // The square of s can wrap, so this test holds for values beyond those with a small
            // magnitude.
            if (s * s < 19) {
                int u = ((acc | s) ^ acc & 0xc9) + (acc + this.state) * 421;
                acc = u + (u + u ^ s - s);
            } else {
                s -= x - x;
            }
            int t = s - (Integer.bitCount(c) ^ x);
            int w = x - (x + t ^ t * acc);
            s = t ^ (Integer.reverseBytes(w) ^ t) - (acc - this.state);
            x = w - s;
            // Masking with 0x3F and adding 32 keeps every output character in 32..95.
            out.append((char) (((Integer.rotateLeft(x, 17) - acc ^ s) & 0x3F) + 32));
        }
        return out.toString();
    }

    /**
     * Mixes each of the first 32 values with carried state, then selection-sorts the mixed results
     * the same way mixAndSort does.
     */
    public int[] mixSortedCopy(int[] values, boolean descending) {
        int s = this.state;
        int bitCount = Integer.bitCount(s);
        int b = 133613502;
        int f = bitCount ^ 0x7f6c7be;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int a = values[i];
            int d = f - a;
            int t = b ^ d - d;
            int sh = t & 0x1f;
            for (int k = 0; k < 3; k++) {
                f = (f & 0x13e ^ (this.state | f)) + (s >>> (f & 0x1f));
            }
            f ^= Integer.rotateRight(f, sh) ^ s + t;
            int u = t - (Integer.reverse(a) ^ f);
            b = u + (a * s - (Integer.bitCount(f) ^ u));
            s ^= (this.state | f) ^ f & 0x295;
            // Outputs depend on the value and on every earlier one through f, b and s.
            out[i] = Integer.rotateLeft(b, 14) - f ^ s;
        }
        // Ties keep the earlier element in place because the comparison is strict.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean worse = descending ? out[j] > out[best] : out[j] < out[best];
                if (worse) best = j;
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /**
     * Spreads up to 64 characters into 13 buckets, adding a weight of 1 to 4 for each character.
     */
    public int[] bucketCounts13(String text) {
        int s = this.state;
        int reverse = Integer.reverse(s);
        int acc = 133613602;
        int b = reverse ^ 0x7f6c822;
        String msg = (text == null) ? "" : text;
        int len = Math.min(msg.length(), 64);
        int[] buckets = new int[13];
        for (int i = 0; i < len; i++) {
            char h = msg.charAt(i);
            // The whole shift amount is masked by & 0x1f, so it is always a valid 0..31 shift.
            int t = acc >> (b + (acc - h) + ((s ^ acc) != 1 ? acc * h : (this.state + s) * 511) & 0x1f);
            for (int k = 0; k < 3; k++) {
                s += (s + s) * 589;
                t += Integer.reverseBytes(s) ^ s ^ (this.state + acc) * 847;
            }
            acc = ((s | s) ^ s & 0x2c9) + (s + s);
            b = t + (h + t);
            // Clearing the sign bit makes the dividend non-negative, so the index is 0..12; the
            // bucket totals sum to between n and 4n.
            buckets[((Integer.rotateLeft(acc, 2) ^ s ^ b) & 0x7fffffff) % 13] += (b & 3) + 1;
        }
        return buckets;
    }

    /**
     * Same contract as countKeys: trimmed keys plus a 5-bit hex suffix, counted in first-seen
     * order, with different mixing rounds.
     */
    public Map<String, Integer> countKeysSeeded(String[] keys) {
        int s = this.state;
        int bitCount = Integer.bitCount(s);
        int b = 133613896;
        int h = bitCount ^ 0x7f6c948;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String k0 = keys[i];
            int h0 = k0 == null ? 0 : k0.hashCode();
            int st = this.state;
            // Two low bits of s xored with state choose which of s or h is updated first.
            switch ((s ^ st) & 3) {
                case 0:
                    s -= st + b ^ h + h0;
                    break;
                case 1:
                    s ^= ((s | b) ^ s & 0x396) - (s - h);
                    break;
                case 2:
                    h += (Integer.reverse(b) ^ b) + Integer.rotateLeft(b, h & 0x1f);
                    break;
                default:
                    s ^= b ^ b;
                    break;
            }
            int t = s ^ (b + b) * 363;
            if (Integer.rotateRight(b, b & 0x1f) <= 22) b += this.state ^ b;
            else t -= h;
            int u = t + (Integer.rotateRight(b, t & 0x1f) - (t + b));
            int st2 = this.state;
            h -= b - st2 - (h ^ b);
            b ^= Integer.rotateLeft(u, st2 & 0x1f);
            s = u ^ (h >>> (h0 & 0x1f) ^ b * h0);
            String r = keys[i] == null ? "" : keys[i].trim();
            // The suffix is 0..31, so it adds one or two lowercase hex digits to the trimmed key.
            String key = r + Integer.toHexString((Integer.rotateLeft(b, 22) - h ^ s) & 0x1f);
            Integer prev = out.get(key);
            // Each repeat of a built key adds 1 to its count.
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Mixes two ints and state into one int through a fixed number of rounds with no loops over
     * input.
     */
    public int mixInts(int m, int n) {
        int x = m ^ n ^ this.state;
        int h = Integer.reverse(x) ^ 0x7f6c78d;
        int h0 = x ^ (this.state ^ 0x7f6c78d);
        Integer.bitCount(133613453);
        int st = this.state;
        int hb = h0 + st + (st + h0);
        // Runs once, with k = 0.
        for (int k = 0; k >= 0; k--) {
            if (((h | h) ^ h & 0x15e) >= k) {
                h -= Integer.lowestOneBit(h) ^ h0 ^ Integer.rotateLeft(h0, hb & 0x1f);
            } else {
                h ^= (h << (hb & 0x1f)) + (h0 - k);
            }
        }
        int st2 = this.state;
        int t = h0 - (hb * st2 + (h << (st2 & 0x1f)));
        // Combines t, its masked form and the rotated, shifted h into the result.
        return t ^ ((t | st2) ^ t & 0x163) ^ Integer.rotateLeft(h >>> (st2 & 0x1f), 4) - h;
    }

    /**
     * Mixes each of the first 32 values with a and q carried from earlier values, so out[i]
     * depends on values[0..i].
     */
    public int[] mixEach(int[] values) {
        int a = this.state;
        Integer.reverse(a);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        int q = 133613694;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = q - (((a | q) ^ a & 0x1a5) + a * v);
            int st = this.state;
            int u = t - st;
            q = t - ((st | t) ^ t & 0xa1);
            Integer.highestOneBit(a);
            for (int k = 0; k < 4; k++) {
                // Four rounds of self-doubling on u, each adding a shifted a.
                u ^= u + u + (a >>> (a & 0x1f));
            }
            int w = u - (v ^ u);
            a -= Integer.rotateLeft(w, w & 0x1f);
            int z = w + (a - q ^ (Integer.bitCount(w) ^ a));
            // The output takes the rotated q minus z, xored with the updated a.
            out[i] = Integer.rotateLeft(q, 18) - z ^ a;
        }
        return out;
    }

    /**
     * Mixes the pair and state into z, acc, e and f, then xors them into the gcd of two positive
     * magnitudes.
     */
    public long hashPair(int u, int v) {
        int x = u ^ v ^ state;
        int reverseBytes = Integer.reverseBytes(x);
        int acc = 133614007;
        int w = reverseBytes ^ 0x7f6c9b7;
        int y = w + (x * x - (w + u));
        int prod = y * u;
        int z = x + ((state ^ x) + prod);
        int d = y - prod;
        int e = d + (z >>> (d & 0x1f) ^ (d ^ z));
        // Two rounds fold e and a rotation of z back into z.
        for (int k = 0; k < 2; k++) {
            z += e + z ^ Integer.rotateRight(z, z & 0x1f);
        }
        // Three passes; each either grows z or folds z into acc, depending on a rotation of z.
        for (int k = 0; k < 3; k++) {
            if (Integer.rotateRight(z, state & 0x1f) > 16) {
                z += (e << (e & 0x1f)) + (Integer.bitCount(e) ^ acc);
            } else {
                acc ^= acc + z;
            }
        }
        int f = z + ((acc + u) * 355 + (z + u) * 57);
        // The +1 keeps both operands at least 1, so the modulo below never sees zero.
        long a = Math.abs((long) u) + (f & 0xFF) + 1L;
        long b = Math.abs((long) v) + (acc & 0xFF) + 1L;
        while (b != 0) {
            long r = a % b;
            a = b;
            b = r;
        }
        // The int mix is sign-extended to long before the xor with the gcd.
        return a ^ (f ^ Integer.rotateLeft(acc, 15) ^ e);
    }

    /**
     * Replays a keyed walk over up to 32 values and returns the last position whose probe equals
     * target, or -1.
     */
    public int locateIndex(int[] values, int target) {
        int s = this.state ^ target;
        int reverseBytes = Integer.reverseBytes(s);
        int acc = 133613707;
        int t = reverseBytes ^ 0x7f6c88b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int index = -1;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int u = acc ^ (Integer.lowestOneBit(acc) ^ t ^ t + s ^ value);
            acc = u - (u ^ t ^ (s + u) * 607);
            Integer.reverse(acc);
            for (int k = 0; k < 3; k++) {
                // Three xors with state leave t xored with state once per value.
                t ^= state;
            }
            s += (acc + acc) * 141;
            int probe = Integer.rotateLeft(acc, 17) ^ s ^ t;
            // No break: a later match overwrites an earlier one, and the walk always covers all n
            // values.
            if (probe == target) index = i;
        }
        return index;
    }

    /**
     * Folds up to 32 longs into acc, key and s and packs them into one long.
     */
    public long hashLongs(long[] values) {
        int s = this.state;
        int reverse = Integer.reverse(s);
        int acc = 133613813;
        int key = reverse ^ 0x7f6c8f5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            int[] delta = new int[2];
            long v = values[i];
            // Folds each long to 32 bits by xoring its halves: 0x0000000500000003 becomes 3 ^ 5 =
            // 6.
            int t = (int) (v ^ v >>> 32);
            delta[0] = s ^ t;
            delta[1] = acc - t;
            for (int k = 0; k < 2; k++) {
                s -= Integer.rotateLeft(acc, key & 0x1f) ^ acc >>> (delta[k] & 0x1f);
            }
            s -= (s | key) ^ s & 0x27e;
            int tweak = key ^ (s + acc) * 591 - (key + s) * 617;
            for (int k = 0; k < 1; k++) {
                // Runs once per value; the branch picks whether s or acc takes the current mix.
                if ((this.state ^ acc) >= 11) {
                    s ^= acc;
                } else {
                    acc += (acc << (s & 0x1f)) - ((tweak | acc) ^ tweak & 0x32c);
                }
            }
            key = tweak * this.state;
            acc = acc - (acc + t) * 659 - (key << (t & 0x1f));
        }
        // High 32 bits are the rotated acc plus key, xored with s; the low 32 bits are acc as
        // unsigned.
        return (long) (Integer.rotateLeft(acc, 25) + key ^ s) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scrambles one int with state in a fixed number of steps, with one branch and one four-way
     * switch chosen by the value.
     */
    public int scrambleInt(int value) {
        int key = state ^ value;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 133614200;
        int mix = reverseBytes ^ 0x7f6ca78;
        // Every negative value and every value below this constant takes the first branch; larger
        // values reset key from state.
        if (267228400 > value) {
            int t = 133614200 + (state + key - (mix >>> (mix & 0x1f)));
            acc = t ^ mix * value + (t ^ mix);
        } else {
            key = 133614200 - state;
        }
        // Two low bits of the masked key and acc select which of acc, key or mix is changed.
        switch (((key | acc) ^ key & 0x225) & 3) {
            case 0:
                acc += key + value;
                break;
            case 1:
                key = Integer.rotateLeft(acc, acc & 0x1f) + Integer.rotateLeft(mix, state & 0x1f);
                break;
            case 2:
                acc ^= mix - state;
                break;
            default:
                mix = (mix ^ Integer.bitCount(key)) + mix * acc;
                break;
        }
        int t = key - (acc * acc + key * value);
        int u = acc >>> (mix & 0x1f);
        int w = Integer.rotateLeft(acc, value & 0x1f) ^ u ^ mix;
        int z = w + ((w >>> (state & 0x1f)) + (t + w) * 503);
        // Final multiply and rotate combine z and acc into the result.
        return (z + acc) * 803 ^ Integer.rotateLeft(acc, 22) - z;
    }

    /**
     * Mixes each of the first 32 values with carried acc and mix, then selection-sorts the results
     * ascending or descending.
     */
    public int[] scrambleAndSort(int[] values, boolean descending) {
        int mix = this.state;
        Integer.bitCount(mix);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        int acc = 133613488;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int t = acc + value;
            int u;
            // Wrapping subtraction makes this test true for every non-zero value; only value 0
            // takes the else branch.
            if (mix - value != mix) {
                acc -= t - this.state + (acc + t);
                u = mix * value;
            } else {
                u = ((mix | value) ^ mix & 0x2f7) + ((this.state | mix) ^ mix & 0x4a);
            }
            int w = acc - u;
            Integer.rotateRight(t, value & 0x1f);
            for (int k = 0; k < 4; k++) {
                mix += (t | t) ^ t & 0x1dc;
            }
            acc = w * value ^ Integer.rotateLeft(w, this.state & 0x1f);
            mix -= t - t;
            out[i] = Integer.rotateLeft(acc, 17) + t ^ mix;
        }
        // Strict comparison keeps ties in their current order; the sort is quadratic but n is at
        // most 32.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean worse = descending ? out[j] > out[best] : out[j] < out[best];
                if (worse) best = j;
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /**
     * Spreads up to 64 characters, read from last to first, into 10 buckets, adding 1 to 4 per
     * character.
     */
    public int[] bucketCounts10(String text) {
        int mix = this.state;
        int key = Integer.bitCount(mix) ^ 0x7f6c8cc;
        String msg = (text == null) ? "" : text;
        int n = Math.min(msg.length(), 64);
        int[] buckets = new int[10];
        for (int i = 0; i < n; i++) {
            // Characters come in reverse order, but each one only enters the mix through the
            // product c * key.
            char c = msg.charAt(n - 1 - i);
            int t = (mix ^ mix + mix - Integer.rotateLeft(key, this.state & 0x1f)) + 133613772 ^ (key ^ Integer.reverseBytes(this.state));
            key = (0x7f6c8cc ^ t) - (t + 133613772) * 251;
            mix = c * key + (Integer.reverse(133613772) ^ 0x7f6c8cc);
            for (int k = 0; k < 4; k++) {
                int u = 0x7f6c8cc ^ key;
                mix = u - (u + u ^ 0x7f6c8cc);
            }
            // The sign bit is cleared before % 10, so the index is 0..9, and the weight (key & 3)
            // + 1 is 1..4.
            buckets[((Integer.rotateLeft(133613772, 5) + key ^ mix) & 0x7fffffff) % 10] += (key & 3) + 1;
        }
        return buckets;
    }

    /**
     * Produces one output byte per input byte for up to 32 bytes, keyed by salt and state, with
     * acc, mix and key carried forward.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int key = salt ^ state;
        int reverse = Integer.reverse(key);
        int acc = 133613568;
        int mix = reverse ^ 0x7f6c800;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte value = data[i];
            int t = acc ^ ((state | mix) ^ mix & 0x20f) + (key ^ mix);
            int u = Integer.highestOneBit(value) ^ key;
            int shift = key & 0x1f;
            mix -= u - Integer.rotateRight(key, shift);
            int w = t - ((mix | t) ^ mix & 0x1d2 ^ mix - state);
            // The product wraps, so the first branch runs only when (w + key) * 499 wraps to
            // exactly zero.
            if ((w + key) * 499 == 0) {
                w -= Integer.rotateRight(mix, value & 0x1f);
            } else {
                mix = (Integer.reverseBytes(key) ^ w) + Integer.rotateRight(mix, shift);
            }
            acc = w - (state + key);
            key = mix + key - key * mix;
            // The byte cast keeps only the low 8 bits of the final mix.
            out[i] = (byte) (Integer.rotateLeft(acc, 6) - mix ^ key);
        }
        return out;
    }

    /**
     * Cuts up to 64 characters into consecutive chunks, closing a chunk after any character whose
     * mixed value has bit 2 clear.
     */
    public String[] splitChunks(String text) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 133614105;
        int key = reverseBytes ^ 0x7f6ca19;
        String msg = (text == null) ? "" : text;
        int n = Math.min(msg.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = msg.charAt(i);
            int t = key + (mix ^ key);
            for (int k = 0; k < 4; k++) {
                acc += t << (acc & 0x1f) != mix ? t + mix + t * mix : Integer.highestOneBit(this.state) ^ t;
            }
            mix += mix - t - (mix + acc) * 31;
            if ((t + t) * 489 > mix) {
                acc = acc >>> (acc & 0x1f) ^ Integer.rotateLeft(t, this.state & 0x1f);
            } else {
                acc = mix << (t & 0x1f);
            }
            int u = t - (this.state * t ^ (acc + c) * 953);
            int w = acc | mix;
            key = u - (acc & 0x2a6 ^ w) ^ (w ^ acc & 0x2d0);
            // The character is appended before the split test, so every chunk holds at least one
            // character and no chunk is empty.
            buf.append(c);
            if (((Integer.rotateLeft(acc, 7) ^ mix ^ key) & 4) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // The last partial chunk is kept, so joining the parts gives back the first min(length,
        // 64) characters; empty text gives an empty array.
        if (buf.length() > 0) parts.add(buf.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Copies the map, renaming each key to prefix, key and a hex suffix, with values turned into
     * strings; the suffix depends on state and the entry's position, not on its key or value.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int reverse = Integer.reverse(state);
        int acc = 133614217;
        int key = reverse ^ 0x7f6ca89;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields an empty map.
        if (map == null) {
            return out;
        }
        // A null prefix becomes the empty string, so keys keep just the name and suffix.
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key or value into the text "null".
            String name = String.valueOf(entry.getKey());
            int t = (Integer.lowestOneBit(state) ^ key) - (key >> (state & 0x1f));
            acc += (key + t) * 337 - (t ^ acc);
            for (int k = 0; k < 2; k++) {
                acc = key - state;
            }
            int u = t ^ (t * key ^ key - state);
            key += (u >>> (u & 0x1f)) - (acc >> (key & 0x1f));
            // Output follows the input map's iteration order; if two entries build the same key,
            // the later entry's value replaces the earlier one.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 17) ^ u ^ key),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Emits one printable character per input position for up to 64 positions; each character is
     * in 32..95.
     */
    public String scrambleString(String text) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 133613992;
        int key = reverseBytes ^ 0x7f6c9a8;
        String msg = (text == null) ? "" : text;
        int n = Math.min(msg.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            msg.charAt(i);
            int t = mix ^ (acc ^ mix);
            key -= t + key + (acc + key) * 955;
            // Runs once, with next = 0, choosing whether t or key takes the rotated mix.
            for (int next = 0; next >= 0; next--) {
                int st = this.state;
                if (acc - st != next) {
                    t = Integer.rotateRight(key, st & 0x1f) ^ ((acc | key) ^ acc & 0x12);
                } else {
                    key = key >> (t & 0x1f) ^ ((acc | t) ^ acc & 0x3e0);
                }
            }
            mix = t + (((this.state | key) ^ key & 0x348) - (t + acc));
            acc += (key + acc) * 983 - (mix + mix);
            // The 0x3f mask plus 32 keeps each output character in the printable range 32..95.
            out.append((char) (((Integer.rotateLeft(acc, 20) - key ^ mix) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Mixes the pair with state into t, w and z, then xors them into the gcd of two positive
     * magnitudes.
     */
    public long foldIntPair(int left, int right) {
        int y = Integer.bitCount(left ^ right ^ state) ^ 0x7f6c8ae;
        int x = 133613742 - left;
        // zero is 0 for any x, so t starts as the negated shifted y and u as y.
        int zero = x ^ x;
        int t = zero - (y << (y & 0x1f));
        int u = y ^ zero;
        int w = (x ^ t >>> (state & 0x1f) | t) ^ t & 0xc8 ^ u + t;
        int z;
        // The first branch runs only when the byte-reversed t xored with u equals t.
        if ((Integer.reverseBytes(t) ^ u) == t) {
            t += w ^ left;
            z = u + (w + left - Integer.rotateRight(w, left & 0x1f));
        } else {
            z = u ^ w + u + (t - state);
        }
        // The +1 keeps p and q at least 1, and widening before abs keeps Integer.MIN_VALUE
        // positive.
        long p = Math.abs((long) left) + (w & 0xFF) + 1L;
        long q = Math.abs((long) right) + (t & 0xFF) + 1L;
        while (q != 0) {
            long r = p % q;
            p = q;
            q = r;
        }
        // The int mix is sign-extended to long before the xor with the gcd.
        return p ^ (w ^ Integer.rotateLeft(t, 6) - z);
    }

    /**
     * Replays a keyed walk over up to 32 values and returns the last position whose probe equals
     * target, or -1 for no match or empty input.
     */
    public int findIndex(int[] values, int target) {
        int key = this.state ^ target;
        int reverse = Integer.reverse(key);
        int acc = 133613336;
        int mix = reverse ^ 0x7f6c718;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int index = -1;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            acc -= key ^ ((this.state + mix) * 647 ^ key * acc) ^ Integer.reverseBytes(acc) ^ value;
            int st = this.state;
            int t = acc * st - mix * mix;
            switch ((t ^ t) & 3) {
                case 0:
                    t += mix - st;
                    break;
                case 1:
                    mix -= Integer.bitCount(t) ^ acc;
                    break;
                default:
                    t -= acc * t;
                    break;
            }
            key = (acc >> (t & 0x1f)) - (t + acc) - (((mix | mix) ^ mix & 0x3b2) + (this.state + mix) * 77);
            // The loop never stops early: a later match replaces an earlier index.
            if ((Integer.rotateLeft(acc, 8) ^ key ^ mix) == target) index = i;
        }
        return index;
    }

    /**
     * Spreads up to 64 characters, read from first to last, into 13 buckets with a weight of 1 to
     * 4 each.
     */
    public int[] letterBuckets(String text) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 133613713;
        int key = bitCount ^ 0x7f6c891;
        String msg = (text == null) ? "" : text;
        int n = Math.min(msg.length(), 64);
        int[] buckets = new int[13];
        for (int i = 0; i < n; i++) {
            char c = msg.charAt(i);
            acc += (mix - ((mix | key) ^ mix & 0x1bf) + (acc - acc + (key >>> (key & 0x1f))) + key) * 345;
            mix = acc >>> (c & 0x1f) ^ (key ^ c);
            // Runs once with next = 0; the branch decides whether mix or key absorbs the
            // character's product.
            for (int next = 0; next >= 0; next--) {
                if (((acc | next) ^ acc & 0x3e0) >= next) {
                    mix = key * c;
                } else {
                    key ^= mix + mix;
                }
            }
            // Clearing the sign bit keeps the index in 0..12 before the modulo.
            buckets[((Integer.rotateLeft(acc, 3) + key ^ mix) & 0x7fffffff) % 13] += (key & 3) + 1;
        }
        return buckets;
    }

    /**
     * Scales each of the first 32 doubles by a mixed factor from 1 to 128 divided by |key| + 1.
     */
    public double[] scaleDoubles(double[] values) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 133613906;
        int key = reverse ^ 0x7f6c952;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the double's bit pattern in the mix.
            int t = mix - (((int) Double.doubleToLongBits(values[i]) | key) ^ key & 0x140);
            mix = t - (t - t);
            acc -= Integer.bitCount(this.state) ^ key;
            for (int k = 0; k < 4; k++) {
                key = acc << (this.state & 0x1f);
            }
            // Converting key to double before abs keeps Integer.MIN_VALUE positive, so the divisor
            // is at least 1. Example: 3.0 with a masked value of 4 and key -9 gives 3.0 * 5 / 10 =
            // 1.5. NaN and infinities pass through the arithmetic.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 13) ^ mix ^ key) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Mixes two ints and state into one int through three rounds on y and a final rotate.
     */
    public int mixPair(int left, int right) {
        int x = right ^ left ^ state;
        int y = Integer.reverse(x) ^ 0x7f6c932;
        int z = x + (Integer.reverseBytes(133613874) ^ y);
        int w = 0x7f6c932 ^ z - z;
        // Three rounds; each folds two right shifts of y and the sum of state and z back into y.
        for (int k = 0; k < 3; k++) {
            y = (y ^ (y >> (y & 0x1f) ^ y >> (left & 0x1f))) + (state + z);
        }
        int t = y + (z + left ^ Integer.rotateLeft(w, z & 0x1f));
        int u = z - Integer.rotateRight(t, left & 0x1f);
        // Combines the shifted, rotated w with u and t into the result.
        return Integer.rotateLeft(w << (w & 0x1f), 12) ^ u ^ t;
    }

    /**
     * Returns running totals: each of the first 32 values yields a packed 64-bit word that is
     * subtracted from total, and out[i] holds total after value i.
     */
    public long[] accumulateDiffs(int[] values) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 133613957;
        int key = reverseBytes ^ 0x7f6c985;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        // total starts at zero and wraps on overflow as long arithmetic does.
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int t = acc + ((mix + value) * 255 + (key + value));
            // Three passes with next = 2, 1, 0; the else branch rebuilds key from t and next.
            for (int next = 2; next >= 0; next--) {
                if (t - t == key) {
                    t += (mix ^ t) + (key << (value & 0x1f));
                } else {
                    key = (t | next) ^ t & 0x11f;
                }
            }
            int st = this.state;
            key -= key + st ^ (key + mix) * 249;
            acc = t - st * t;
            mix ^= Integer.rotateRight(key, acc & 0x1f);
            // Shifts bind before & and & before ^, so the word is (high mix << 32) xored with acc
            // as unsigned.
            total -= (long) (Integer.rotateLeft(acc, 1) ^ mix ^ key) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Returns running xors: out[i] is the xor of the packed words produced for values 0..i, with
     * state carried between values.
     */
    public long[] accumulateXor(int[] values) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 133613338;
        int key = reverseBytes ^ 0x7f6c71a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int st = this.state;
            mix += st;
            acc += mix - st;
            int rounds = 3;
            // Three passes with rounds = 3, 2, 1; the wrapped product of mix + key decides which
            // update acc receives.
            do {
                if ((mix + key) * 431 <= rounds) {
                    acc += (key | value) ^ key & 0x5a;
                } else {
                    acc -= (mix | mix) ^ mix & 0x109 ^ mix * acc;
                }
            } while (--rounds > 0);
            int t = key ^ Integer.rotateRight(mix, this.state & 0x1f) + (key + acc);
            key = t + (acc - this.state ^ Integer.rotateRight(acc, t & 0x1f));
            // High 32 bits are the rotated acc plus key, xored with mix; the low 32 bits are acc
            // as unsigned.
            total ^= (long) (Integer.rotateLeft(acc, 13) + key ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Hashes up to 64 positions with seed and state, running the same rounds once per position.
     */
    public int hashStringSeeded(String text, int seed) {
        int key = seed ^ state;
        int reverse = Integer.reverse(key);
        int acc = 133613410;
        int mix = reverse ^ 0x7f6c762;
        String msg = (text == null) ? "" : text;
        int n = Math.min(msg.length(), 64);
        for (int i = 0; i < n; i++) {
            msg.charAt(n - 1 - i);
            mix = mix - (((mix | mix) ^ mix & 0x387) + (mix << (key & 0x1f))) + (Integer.reverseBytes(state) ^ acc);
            int t = acc - (state + mix);
            for (int k = 0; k < 2; k++) {
                mix += Integer.highestOneBit(key) ^ t;
            }
            acc = t - (Integer.highestOneBit(t) ^ key);
            int rounds = 3;
            // Three passes with rounds = 3, 2, 1; each rewrites either acc or key.
            do {
                if (acc * rounds >= key) {
                    acc = Integer.rotateLeft(mix, state & 0x1f) - (key - state);
                } else {
                    key -= (mix + acc) * 591 - (key - rounds);
                }
            } while (--rounds > 0);
        }
        // Final step folds acc, mix and key into one int.
        return Integer.rotateLeft(acc, 30) - mix ^ key;
    }

    /**
     * Returns running xors of packed words, one per value for up to 32 values, with mix, acc and
     * key carried forward.
     */
    public long[] accumulateMixed(int[] values) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 133613859;
        int key = reverse ^ 0x7f6c923;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int st = this.state;
            int t;
            // The xor with state compared to mix decides whether acc takes state first.
            if ((mix ^ st) > mix) {
                acc += st ^ mix;
                t = key - (Integer.bitCount(acc) ^ acc ^ Integer.rotateRight(acc, acc & 0x1f));
            } else {
                t = key + (key + mix) * 945;
            }
            int[] steps = new int[2];
            int u = mix - Integer.rotateRight(acc, t & 0x1f);
            key = t ^ acc >> (u & 0x1f);
            acc ^= u * u - (key + value);
            mix = u ^ (value ^ acc ^ ((u | acc) ^ u & 0x1ac));
            steps[0] = acc + mix;
            steps[1] = mix * key;
            // Each pass overwrites key, so key ends as steps[1] * mix.
            for (int k = 0; k < 2; k++) {
                key = steps[k] * mix;
            }
            // out[i] is the xor of all packed words so far; the low half of each word is acc as
            // unsigned.
            total ^= (long) (Integer.rotateLeft(acc, 1) ^ mix ^ key) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Mixes each of the first 32 values with mix, acc and key carried from earlier values, so
     * out[i] depends on values[0..i].
     */
    public int[] mixValues(int[] values) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 133614254;
        int key = reverse ^ 0x7f6caae;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int t = mix ^ key - key + (key >>> (mix & 0x1f));
            int u = t + (acc + t);
            key = (u + value) * 693;
            mix = u ^ Integer.rotateRight(acc, value & 0x1f) + Integer.rotateRight(acc, this.state & 0x1f);
            // Only the two low bits matter, so the four numbered cases cover every value of the
            // switch.
            switch ((Integer.highestOneBit(acc) ^ key) & 3) {
                case 0:
                    mix -= (key | acc) ^ key & 0xb5;
                    break;
                case 1:
                    key += ((mix | mix) ^ mix & 0x3a9) - (acc + key);
                    break;
                case 2: {
                    int w = mix + acc;
                    mix = w * 853 - w;
                    break;
                }
                case 3:
                    mix -= value * key ^ key << (key & 0x1f);
                    break;
                default:
                    key -= (mix + acc) * 365;
                    break;
            }
            // Two passes with next = 1, 0; each either scrambles acc or adds key ^ next to key.
            for (int next = 1; next >= 0; next--) {
                if (key + key >= mix) {
                    acc ^= (acc + acc) * 267 + (mix << (key & 0x1f));
                } else {
                    key += key ^ next;
                }
            }
            acc -= (Integer.reverseBytes(this.state) ^ mix) + (this.state + acc) * 863;
            // The output is the rotated acc xored with the final mix and key.
            out[i] = Integer.rotateLeft(acc, 4) ^ mix ^ key;
        }
        return out;
    }

    /**
     * Runs the value through Hasher.foldInt on a new Hasher, then mixes that result with state
     * through a fixed series of steps.
     */
    public int remixInt(int value) {
        // A new Hasher is built on every call, and its result feeds key, u, w and the switch
        // below.
        int hashed = new Hasher().foldInt(value);
        int key = state ^ hashed;
        Integer.reverse(key);
        int acc = state + 133614198;
        int t = 133614198 - ((key << (acc & 0x1f)) - (key ^ key));
        int u = acc - hashed ^ (t + t) * 991;
        int w = key + (Integer.bitCount(hashed) ^ u);
        int z = t - ((state ^ t) - (Integer.reverseBytes(t) ^ w));
        // Two low bits of the rotated z select which of w, u or z changes.
        switch (Integer.rotateRight(z, w & 0x1f) & 3) {
            case 0:
                w ^= z ^ hashed;
                break;
            case 1:
                u ^= z >> (z & 0x1f);
                break;
            case 2:
                z ^= (u + hashed) * 573 ^ (z + z) * 749;
                break;
            default:
                z += u ^ hashed;
                break;
        }
        Integer.lowestOneBit(state);
        Integer.bitCount(hashed);
        for (int k = 0; k < 2; k++) {
            z -= (u >> (state & 0x1f)) - (z + z);
        }
        // Final rotate and xor combine z, u and w.
        return Integer.rotateLeft(z, 26) - u ^ w;
    }

    /**
     * Folds up to 32 longs, read from last to first, into acc, key and mix and packs them into one
     * long.
     */
    public long foldLongsReversed(long[] values) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 133613915;
        int key = reverse ^ 0x7f6c95b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // The index runs n-1 down to 0, so {a, b, c} is read as c, b, a.
            long v = values[n - 1 - i];
            // Each long becomes the xor of its high and low halves.
            int folded = (int) (v ^ v >>> 32);
            int t = mix ^ Integer.reverse(key);
            int st = this.state;
            int u = key - ((key + st) * 663 + acc * acc);
            int w = acc + ((Integer.reverse(st) ^ t) - Integer.rotateRight(acc, u & 0x1f));
            int st2 = this.state;
            acc = w + (t + u + (w + st2));
            int z = t ^ Integer.lowestOneBit(st2);
            key = u ^ (u - z ^ acc >>> (z & 0x1f));
            // Three passes; each either rotates z by the folded value or rotates acc into itself.
            for (int k = 0; k < 3; k++) {
                if (Integer.rotateRight(z, key & 0x1f) != acc) {
                    z += Integer.rotateLeft(z, folded & 0x1f);
                } else {
                    acc += Integer.rotateLeft(acc, z & 0x1f);
                }
            }
            mix = z - (acc + z);
        }
        // High 32 bits are the rotated acc plus key, xored with mix; the low 32 bits are acc as
        // unsigned.
        return (long) (Integer.rotateLeft(acc, 19) + key ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces count packed longs, count being seed clamped to 0..64, from state and seed.
     */
    public List<Long> generateSeeds(int seed) {
        int q = state ^ seed;
        Integer.reverse(q);
        List<Long> outs = new ArrayList<>();
        int count = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < count; i++) {
            // t counts down from count-1 to 0, so the first element uses the largest t.
            int t = count - 1 - i;
            Integer.highestOneBit(state);
            int r = q - t;
            // Four rounds scramble q and r with the fixed constant.
            for (int k = 0; k < 4; k++) {
                q -= 133613674 * q;
                r = r * 133613674 ^ (133613674 + k) * 439;
            }
            q ^= r ^ t ^ (133613674 + r) * 41;
            int u = r - ((t + 133613674) * 843 ^ Integer.rotateRight(r, 10));
            // The low 32 bits are the same fixed constant in every element; only the high half
            // carries q and u.
            outs.add((long) (Integer.rotateLeft(133613674, 4) ^ q ^ u) << 32 ^ 133613674 & 0xffffffffL);
        }
        return outs;
    }

    /**
     * Mixes one int with state through a fixed series of steps and one branch.
     */
    public int mixSingle(int x) {
        int s = this.state ^ x;
        int t = Integer.reverseBytes(s) ^ 0x7f6c8e1;
        int st = this.state;
        int u = t - (s + st - ((t | s) ^ t & 0xbe));
        int v;
        // The first branch runs only when shifting the constant right by u's low five bits gives u
        // itself.
        if (133613793 >> (u & 0x1f) == u) {
            v = (u | s) ^ u & 0x368;
            s += Integer.rotateLeft(v, x & 0x1f) - (u + s);
        } else {
            v = 0x7f6c8e1 ^ ((u | st) ^ u & 0x279) + u * st;
        }
        int w = s << (x & 0x1f);
        int z = v + (s + s);
        // Final rotate, byte reversal and xor fold s, w and z into the result.
        return s ^ Integer.rotateLeft(Integer.reverseBytes(z - (s + w ^ w * z)) ^ w, 10) - w;
    }

    /**
     * Hashes up to 64 characters, read from last to first, with seed and state as the starting s.
     */
    public int hashStringMix(String text, int seed) {
        int s = seed ^ this.state;
        int reverse = Integer.reverse(s);
        int acc = 133613511;
        int h = reverse ^ 0x7f6c7c7;
        String msg = (text == null) ? "" : text;
        int len = Math.min(msg.length(), 64);
        for (int i = 0; i < len; i++) {
            // Four per-character values, one of them built from the character's byte-reversed
            // code, each shift and fold into s.
            int[] steps = new int[4];
            char code = msg.charAt(len - 1 - i);
            steps[0] = Integer.rotateRight(h, h & 0x1f);
            steps[1] = (h | s) ^ h & 0x17;
            steps[2] = s >> (acc & 0x1f);
            steps[3] = Integer.reverseBytes(code) ^ acc;
            for (int k = 0; k < 4; k++) {
                int step = steps[k];
                s -= (h << (step & 0x1f)) - (step ^ s);
            }
            int st = this.state;
            int t = acc - ((h | st) ^ h & 0x2f2);
            int u = s - (((h | h) ^ h & 0x120) - (h + st) * 125);
            acc = t ^ st * t;
            // The xor of u with its bit-reversed form, compared to h, decides whether u and acc or
            // h are updated.
            if ((Integer.reverse(u) ^ u) < h) {
                u ^= (Integer.highestOneBit(acc) ^ u) + (this.state + h);
                acc = h >> (acc & 0x1f);
            } else {
                h -= Integer.rotateLeft(acc, acc & 0x1f);
            }
            s = u + ((h | h) ^ h & 0x25e);
        }
        // Result combines the rotated acc with s and h.
        return Integer.rotateLeft(acc, 8) ^ s ^ h;
    }

    /**
     * Scales each of the first 32 doubles by a mixed factor from 1 to 128 divided by |seed| + 1.
     */
    public double[] transformDoubles(double[] src) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int s = 133613702;
        int seed = bitCount ^ 0x7f6c886;
        int n = src == null ? 0 : Math.min(src.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(src[i]);
            int m = 3;
            do {
                if ((Integer.lowestOneBit(s) ^ seed) >= seed) s -= seed + seed;
                else s ^= (Integer.reverse(seed) ^ seed) - (Integer.lowestOneBit(mix) ^ seed);
            } while (--m > 0);
            // The wrapped product's two low bits pick which of seed or s changes.
            switch (3 & (seed + mix) * 419) {
                case 0:
                    seed = s - seed;
                    break;
                case 1:
                    seed = ((s | seed) ^ s & 0xe7) - (seed + s);
                    break;
                case 2:
                    s -= this.state ^ seed;
                    break;
                default:
                    seed += ((seed | mix) ^ seed & 0x325) + (mix - this.state);
                    break;
            }
            mix -= mix + mix ^ mix + s;
            seed = seed ^ seed ^ (s ^ seed);
            s -= seed - s;
            // Converting seed to double before abs keeps the divisor at least 1, even for
            // Integer.MIN_VALUE.
            out[i] = src[i] * (((Integer.rotateLeft(s, 4) ^ mix ^ seed) & 0x7f) + 1.0) / (Math.abs((double) seed) + 1.0);
        }
        return out;
    }

    /**
     * Mixes each of the first 32 values with carried mix and w, then selection-sorts the mixed
     * results.
     */
    public int[] weightedSort(int[] values, boolean descending) {
        int mix = this.state;
        int w = Integer.reverse(mix) ^ 0x7f6ca49;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int[] r = new int[3];
            int v = w ^ (values[i] + w) * 625 + (Integer.bitCount(this.state) ^ mix);
            r[0] = (this.state | mix) ^ mix & 0x5e;
            r[1] = Integer.rotateRight(v, 9);
            r[2] = this.state * mix;
            // Folds the three values in r into mix in order, each mixed with v.
            for (int j = 0; j < 3; j++) mix = (mix + r[j]) * 235 ^ mix - v;
            w = 133614153 >> (v & 0x1f);
            mix ^= (w >> (this.state & 0x1f)) + ((w | 0x7f6ca49) ^ w & 0x1ed);
            // w comes from shifting the fixed constant by v's low five bits, so the output depends
            // on the value through both w and mix.
            out[i] = Integer.rotateLeft(133614153, 18) + w ^ mix;
        }
        // Ties keep their current order because the comparison is strict.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean worse = descending ? out[j] > out[best] : out[j] < out[best];
                if (worse) best = j;
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /**
     * Counts up to 64 characters, read from last to first, into 13 bins with a weight of 1 to 4
     * each.
     */
    public int[] histogramLetters(String text) {
        int s = this.state;
        int bitCount = Integer.bitCount(s);
        int acc = 133614047;
        int q = bitCount ^ 0x7f6c9df;
        String msg = (text == null) ? "" : text;
        int n = Math.min(msg.length(), 64);
        int[] hist = new int[13];
        for (int i = 0; i < n; i++) {
            char c = msg.charAt(n - 1 - i);
            int t;
            // Shifting q right by the character's low five bits and comparing to 19 picks how t is
            // seeded.
            if (q >> (c & 0x1f) < 19) {
                int current = this.state;
                q ^= s << (current & 0x1f);
                t = current * acc;
            } else {
                t = acc & 0x1db ^ (acc | c);
            }
            int st = this.state;
            acc ^= (t + st) * 183 - (acc >>> (q & 0x1f));
            int u = t + c;
            q += (t ^ st) + u * 335;
            switch (((q | t) ^ q & 0x229) & 3) {
                case 0:
                    t ^= q * acc;
                    break;
                case 1:
                    t -= q + c - (q - c);
                    break;
                case 2:
                    t = acc ^ Integer.bitCount(c);
                    break;
                case 3:
                    q -= q >>> (st & 0x1f) ^ c + acc;
                    break;
                default:
                    acc += u * 399;
                    break;
            }
            s = q >>> (q & 0x1f) ^ t;
            // The sign bit is cleared so % 13 yields 0..12; the weight (q & 3) + 1 is 1..4.
            hist[((Integer.rotateLeft(acc, 2) + q ^ s) & 0x7fffffff) % 13] += (q & 3) + 1;
        }
        return hist;
    }

    /**
     * Cuts up to 64 characters into tokens, closing a token after any character whose mixed value
     * has bit 1 clear.
     */
    public List<String> splitTokens(String text) {
        int s = this.state;
        int bitCount = Integer.bitCount(s);
        int acc = 133613496;
        int t = bitCount ^ 0x7f6c7b8;
        String msg = (text == null) ? "" : text;
        int n = Math.min(msg.length(), 64);
        List<String> toks = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = msg.charAt(i);
            for (int k = 0; k < 2; k++) {
                acc += Integer.reverseBytes(s) ^ t;
                t ^= s << (this.state & 0x1f);
            }
            int st = this.state;
            int u = t - (((s | s) ^ s & 0x171) + (acc >>> (st & 0x1f)));
            t = u - (s * c - (acc ^ u)) ^ Integer.rotateLeft(s, st & 0x1f);
            buf.append(c);
            // The character is appended first, so no token is empty and joining the tokens gives
            // back the read characters.
            if (((Integer.rotateLeft(acc, 27) ^ s ^ t) & 2) == 0) {
                toks.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // A trailing partial token is kept; empty or null text gives an empty list.
        if (buf.length() > 0) toks.add(buf.toString());
        return toks;
    }

    /**
     * Mixes the pair with state into mix, c and d, then xors them into the gcd of two positive
     * magnitudes.
     */
    public long combineChecksum(int a, int b) {
        int s = a ^ b ^ this.state;
        int reverse = Integer.reverse(s);
        int c = 133613780;
        int key = reverse ^ 0x7f6c8d4;
        // shift is a's low five bits, used both to shift s and to rotate t.
        int shift = a & 0x1f;
        int t = key - ((s >> shift) + 133613780 * key);
        int mix = s + Integer.rotateLeft(t, shift);
        // Four rounds; each folds state into mix and c.
        for (int k = 0; k < 4; k++) {
            int current = this.state;
            mix = ((mix | current) ^ mix & 0x156) - (mix + t) * 961;
            c -= current ^ c;
        }
        int st = this.state;
        int d = t - (c + st);
        // Two low bits of the wrapped product pick which of mix or d changes.
        switch ((mix + st) * 971 & 3) {
            case 0:
                mix += Integer.highestOneBit(c) ^ d;
                break;
            case 1:
                d += Integer.rotateLeft(c, d & 0x1f) - (mix ^ d);
                break;
            case 2:
                mix ^= mix ^ a;
                break;
            case 3:
                mix = Integer.rotateRight(d, c & 0x1f);
                break;
            default:
                d = Integer.rotateRight(c, st & 0x1f) ^ c >> (c & 0x1f);
                break;
        }
        // Widening before abs and the +1 keep x and y at least 1, so the loop starts with a
        // non-zero divisor.
        long x = Math.abs((long) a) + (mix & 0xFF) + 1L, y = Math.abs((long) b) + (c & 0xFF) + 1L;
        while (y != 0) {
            long z = x % y;
            x = y;
            y = z;
        }
        // The int mix is sign-extended to long before the xor with the gcd.
        return x ^ (mix ^ Integer.rotateLeft(c, 27) - d);
    }

}
