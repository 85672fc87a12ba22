/*
 * Deterministic, seeded bit-mixing routines turn ints, longs, byte, int, long and double arrays,
 * 2D int grids, strings and string maps into scrambled ints, longs, arrays, strings, lists and
 * maps. Each method copies the public seed into local working variables and walks a capped prefix
 * of its input: 32 array elements, 64 characters, 16 by 16 grid cells or at most 64 generated
 * values. It updates those locals per element with shifts, rotations, multiplications and XORs,
 * then either emits one output per element or folds everything into a final value. Nothing
 * persists between calls except seed, which no method writes, so equal seed and input give equal
 * output and the methods can be called in any order. Map inputs are walked in full, and
 * mixWithSalt additionally runs its argument through Mixer before its own mixing.
 */
package app.hash19;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash148.Mixer;

/**
 * Seeded mixing routines for ints, longs, bytes, doubles, strings and maps.
 * Inputs are capped (32 elements, 64 characters) before mixing.
 */
public final class Hasher4 {

    /**
     * Assigned once by the constructor and final, so it cannot change for the life of the
     * instance.
     */
    public final long salt;
    /**
     * Starting value for the working state of every routine below; each method reads it on every
     * call and none assigns it, so a caller that changes it changes all later results for the same
     * inputs.
     */
    public int seed = 0x00045415;

    public Hasher4() {
        salt = 160212003L;
    }

    /**
     * Mixes one int with the seed in a fixed number of steps with no loops: x folds seed into
     * value, y is the byte-reversed x, a two-bit selector picks how r is formed, and t and q then
     * feed the final combination with w.
     */
    public int mixInt(int value) {
        int x = seed ^ value;
        int y = Integer.reverseBytes(x) ^ 0x98ca70d;
        int z = x ^ x;
        int w = (0x98ca70d | value) ^ 5;
        int base = seed;
        // Masking with 3 gives a selector from 0 to 3; values 2 and 3 both reach the first inner
        // branch, so there are only three distinct paths for r.
        int sel = (y ^ base) & 3;
        int r;
        if (sel != 0) {
            if (sel != 1) {
                r = z + (((z | z) ^ z & 0x19d) + base * z);
            } else {
                r = z - (w ^ w);
            }
        } else {
            r = z + (Integer.rotateRight(z, y & 0x1f) - ((z | z) ^ z & 0x2ac));
        }
        int t = r - (w >> (r & 0x1f));
        int q = y - (t * y + (value + t) * 23);
        // Additive operators bind before XOR, so this is ((bitCount ^ w) + (seed + w) * 443) ^ t ^
        // (rotateLeft(w, 1) - q); regrouping the terms would change the result.
        return (Integer.bitCount(seed) ^ w) + (seed + w) * 443 ^ t ^ Integer.rotateLeft(w, 1) - q;
    }

    /**
     * Returns the index of the last of the first 32 elements whose running mixed value equals
     * target, or -1 if none does or values is null or empty. Because x, y and r carry over from
     * element to element, whether index i matches depends on every earlier element as well as on
     * values[i]. A later match overwrites idx, so hits at 3 and 7 yield 7.
     */
    public int indexOfMatch(int[] values, int target) {
        int x = seed ^ target;
        int y = 0x98ca7fe ^ Integer.reverse(x);
        // Null behaves like an empty array, and a 40-element array is read only at indexes 0 to
        // 31.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int base = seed;
            // Uses x and y as they stand before this element's updates, so the order of this line
            // and the next matters.
            int t = (y >>> (x & 0x1f)) - (((x | x) ^ x & 0x163) - (x + base) * 61);
            y += (y & 0x1f1 ^ y) + (y + x);
            int r = t ^ ((x | base) ^ x & 0x101 ^ ((x | v) ^ x & 0x1dc));
            // Three passes with next at 2, 1 and 0; in each, a rotation of r compared with next
            // decides whether r grows by a shifted x or x is rewritten from r.
            for (int next = 2; next >= 0; next--) {
                if (Integer.rotateLeft(r, seed & 0x1f) <= next) {
                    r += x >> (v & 0x1f);
                } else {
                    x ^= (r >> (r & 0x1f)) - (x << (next & 0x1f));
                }
            }
            int p = x * r ^ r;
            x += (y ^ p) - (x ^ p);
            // The test reads the freshly updated x and y, so it must stay after the state updates;
            // moving it earlier would change which indexes match.
            if ((Integer.rotateLeft(p & 0x2e ^ (p | p), 22) - y ^ x) == target) idx = i;
        }
        return idx;
    }

    /**
     * Maps each of the first 64 characters to one printable character, carrying h, d and state
     * from earlier characters into later ones. Null becomes the empty string, and the output
     * length is min(length, 64), e.g. 3 for "abc" and 64 for a 100-character input.
     */
    public String toPrintable(String input) {
        int state = seed;
        Integer.reverse(state);
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int h = 160212982;
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Three rounds fold state into h before the current character takes part.
            for (int k = 0; k < 3; k++) {
                h -= (state | h) ^ state & 0x42;
            }
            int rot = Integer.rotateLeft(h, h & 0x1f);
            int d = h + seed ^ rot;
            int steps = 2;
            int e;
            // The body runs exactly twice: once with steps at 2, and once more after --steps
            // yields 1; the loop then ends when it reaches 0.
            do {
                e = (state + d) * 843 - (d ^ state);
                d = Integer.rotateRight(d, steps & 0x1f) ^ e >> (state & 0x1f);
            } while (--steps > 0);
            // The current character enters here, through d - ch, and the resulting h then drives
            // the state update and the output character.
            h = e - ((Integer.reverseBytes(d) ^ state) - (d - ch));
            int base = seed;
            state += h - base - Integer.rotateRight(state, base & 0x1f);
            // Six low bits give 0 to 63, and adding 32 maps them to 32 to 95, e.g. 0 becomes a
            // space and 63 becomes '_'.
            sb.append((char) (((state ^ Integer.rotateLeft(h, 3) + d) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds up to 64 characters together with keyInt and seed into one int. For each character, a
     * two-bit selector built from y's lowest set bit and z chooses whether z, x or x is updated,
     * and then the character's value drives a rotation of x and new values for z, x and y. Null or
     * empty input returns rotateLeft(y, 19) ^ x ^ z straight from the starting values.
     */
    public int hashString(String input, int keyInt) {
        int x = keyInt ^ seed;
        int bits = Integer.bitCount(x);
        int y = 160212560;
        int z = bits ^ 0x98ca650;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int i = 0;
        while (i < n) {
            char ch = s.charAt(i);
            // Integer.lowestOneBit(y) is 0 when y is 0, so in that case the selector comes from
            // z's low bits alone.
            int sel = (Integer.lowestOneBit(y) ^ z) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    z -= (seed | y) ^ y & 0x2c8;
                } else {
                    x = Integer.rotateLeft(y, seed & 0x1f) - (z - seed);
                }
            } else {
                x ^= (seed | z) ^ z & 0x146 ^ (z ^ x);
            }
            // The character's low five bits, from 0 to 31, serve as both rotation and shift count,
            // e.g. 'A' (65) gives 1.
            int shift = ch & 0x1f;
            z += Integer.rotateRight(x, shift) + (x + x) * 793;
            int t = Integer.lowestOneBit(ch) ^ y ^ y;
            Integer.rotateRight(z, t & 0x1f);
            for (int k = 0; k < 4; k++) {}
            // x is replaced rather than combined, so its previous value carries forward only
            // through the z computed above.
            x = (z << shift) * t;
            i++;
            y = t & 0x10c ^ (t | x) ^ ((ch | t) ^ t & 0x4c);
        }
        return Integer.rotateLeft(y, 19) ^ x ^ z;
    }

    /**
     * Spreads weight over 16 counters, with each of the first 64 positions adding between 1 and 4
     * to one counter chosen from the mixed state. The counts therefore sum to between n and 4n,
     * and a null or empty input returns 16 zeros.
     */
    public int[] bucketCounts(String input) {
        int state = seed;
        Integer.reverseBytes(state);
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[16];
        int h = 160212867;
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            Integer.rotateLeft(state, state & 0x1f);
            int d = (seed + state) * 105;
            h += d ^ state;
            // Three rounds with k at 0, 1 and 2; for these k, bitCount(k) is 0, 1 and 1, so each
            // round compares d ^ bitCount(k) against k to choose between shifting h and adjusting
            // d.
            for (int k = 0; k < 3; k++) {
                if ((Integer.bitCount(k) ^ d) == k) {
                    h <<= seed & 0x1f;
                } else {
                    d = d - seed + ((d | h) ^ h & 0x48);
                }
            }
            int steps = 4;
            // Four rounds, with steps counting 4, 3, 2 and 1, alternately fold d into state and
            // rebuild d from h and the new state.
            do {
                int e = (h | h) ^ h & 0x2f2;
                state ^= Integer.rotateRight(d, state & 0x1f) ^ e;
                d = h ^ state;
            } while (--steps > 0);
            // Clearing the sign bit keeps the remainder non-negative, so the index is 0 to 15, and
            // the increment (d & 3) + 1 is 1 to 4; a masked value of 37 picks counter 5.
            buckets[((Integer.rotateLeft(h, 13) ^ state ^ d) & 0x7fffffff) % 16] += (d & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns n clamped to the range 0 to 64 longs, so -5 gives an empty list and 100 gives 64. x,
     * y and z carry across iterations, so each entry depends on all earlier ones. Each long puts a
     * mixed value in its high word and y in its low word.
     */
    public List<Long> generateLongs(int n) {
        int x = seed ^ n;
        int rev = Integer.reverseBytes(x);
        int y = 160212043;
        int z = rev ^ 0x98ca44b;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            z += x >>> (z & 0x1f);
            for (int k = 0; k < 4; k++) {
                // Four rounds rebuild y from x, z and its own previous value; x and z stay fixed
                // during them.
                y = x + z - (y & 0x305 ^ (y | z));
            }
            int t = x ^ (Integer.lowestOneBit(seed) ^ x) - x * z;
            y += z ^ i ^ t + y;
            x = t + ((y | z) ^ y & 0x3a8);
            // Shift binds before XOR and & before XOR, so this is (mixed << 32) ^ (y &
            // 0xffffffffL); the mask keeps a negative y, e.g. -1, from sign-extending over the
            // high word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(y, 17) ^ x ^ z) << 32 ^ y & 0xffffffffL));
        }
        return out;
    }

    /**
     * Same contract as indexOfMatch but with its own mixing: the last index among the first 32
     * elements whose running value equals target, or -1.
     */
    public int lastMatchIndex(int[] values, int target) {
        int x = seed ^ target;
        int rev = Integer.reverseBytes(x);
        int y = 160212801;
        int z = rev ^ 0x98ca741;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int steps = 2;
            // Two rounds fold v into y and reset z to x * y, so z reflects the current element
            // before the branch loop below.
            for (int k = 0; k < 2; k++) {
                y += Integer.rotateLeft(z, v & 0x1f) + (z ^ Integer.reverseBytes(v));
                z = x * y;
            }
            // Two passes, where highestOneBit(steps) is 2 and then 1; each pass either rotates x
            // by seed's low five bits or subtracts from y.
            do {
                if (((x | z) ^ x & 0x47) <= x) {
                    x = Integer.rotateLeft(x, seed & 0x1f);
                } else {
                    y -= Integer.highestOneBit(steps) ^ z;
                }
            } while (--steps > 0);
            int p = x ^ ((v | y) ^ y & 0x15d);
            int q = y ^ (y + y ^ (Integer.lowestOneBit(seed) ^ z));
            x = p - p * z ^ q >>> (z & 0x1f);
            y = q - (((q | q) ^ q & 0x290) + Integer.rotateLeft(q, x & 0x1f));
            // The match test uses x, y and z after all updates for this element, and a later match
            // replaces an earlier one.
            if ((Integer.rotateLeft(y, 21) ^ x ^ z) == target) idx = i;
        }
        return idx;
    }

    /**
     * Produces one character in the range 32 to 95 for each of the first 64 input characters, with
     * h, d and state chaining between positions; null input yields an empty string.
     */
    public String scrambleText(String input) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int h = 160212944;
        int d = rev ^ 0x98ca7d0;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int e = state ^ (h ^ ch) - (h + d);
            // e - e is zero, so this is a test for e >= 0: non-negative e gains ch * d, while
            // negative e reaches the else branch, which changes h instead.
            if (e - e <= e) {
                e += ch * d;
            } else {
                int base = seed;
                h ^= (e + base) * 37 + (base + e) * 581;
            }
            int f = h * d - (e + e) * 815 - (d + e) * 935;
            if (e - e < 0) {
                e ^= Integer.rotateRight(d, d & 0x1f);
            } else {
                f = Integer.rotateLeft(f, f & 0x1f);
            }
            // Combines e, f and d into the state that shapes the next character's e.
            state = e - ((e ^ f) - f * d);
            h = f ^ f * f;
            sb.append((char) (((Integer.rotateLeft(h, 26) - d ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Splits the first 64 characters into consecutive pieces, ending a piece after any character
     * for which bit 0 of the mixed value is zero. Joining the pieces reproduces the 64-character
     * prefix exactly; no piece is empty, and null or empty input yields an empty list.
     */
    public List<String> splitChunks(String input) {
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 160212459;
        int d = rev ^ 0x98ca5eb;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int e;
            // Compares a rotation of d with h to choose between a branch that also rewrites d and
            // one that derives e from h and the byte-reversed character.
            if (Integer.rotateLeft(d, state & 0x1f) > h) {
                e = state + (d - state - (d ^ ch));
                d ^= ((d | ch) ^ d & 0x50) - (d - e);
            } else {
                e = (state + h) * 385 - (Integer.reverseBytes(ch) ^ d);
            }
            // Three rounds, with next at 2, 1 and 0, mix d and the character into h and then next
            // and seed into e.
            for (int next = 2; next >= 0; next--) {
                h ^= (d + ch) * 607 - (e >> (d & 0x1f));
                e ^= d + next - (seed + e);
            }
            state = e - ((h + d) * 709 - ((d | ch) ^ d & 0x198)) - ((h + ch) * 255 ^ d >> (ch & 0x1f))
                    ^ (seed ^ d ^ (h ^ d));
            // The character is appended before the cut test, so a piece always ends with the
            // character that triggered the cut.
            cur.append(ch);
            if (((Integer.rotateLeft(h, 13) ^ state ^ d) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds a trailing piece that no cut closed; the length check keeps an empty piece out of
        // the list.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Hashes at most 16 rows by 16 columns of grid into one long. Null rows are skipped, and
     * ragged rows are read up to their own length, capped at 16. Cells beyond the caps do not
     * affect the result, and a null grid returns the packed starting values.
     */
    public long hash2D(int[][] grid) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 160212047;
        int d = bits ^ 0x98ca44f;
        int r = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int v = grid[i][j];
                int e = h + (state - state);
                // state + 1 > state fails only when state is Integer.MAX_VALUE, because the
                // addition wraps to MIN_VALUE; only that case takes the rotate branch.
                if (state + 1 > state) {
                    state += e >> (v & 0x1f);
                } else {
                    state ^= Integer.rotateRight(e, state & 0x1f);
                }
                // Two rounds subtract a rotation of d from e, with the rotation amount taken from
                // the state just updated.
                for (int k = 0; k < 2; k++) {
                    e -= Integer.rotateRight(d, state & 0x1f);
                }
                int f = e - ((d >>> (state & 0x1f)) + d * e);
                h = f + f * state;
            }
        }
        // High word is rotateLeft(h, 11) ^ state ^ d and low word is h read unsigned, so h = -1
        // becomes 0xffffffff in the low half without touching the high half.
        return (long) (Integer.rotateLeft(h, 11) ^ state ^ d) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Mixes value with the seed in a fixed sequence: x is a byte-reversed XOR, y offsets x, and w
     * mixes a rotation of y with value. The loop multiplies w by y four times, i.e. by y to the
     * fourth power modulo 2^32.
     */
    public int mixSeed(int value) {
        int x = Integer.reverseBytes(seed ^ value) ^ 0x98ca558;
        int y = 320424624 + x;
        int rot = Integer.rotateLeft(y, x & 0x1f);
        int z = x + (y ^ y);
        int w = rot - (z + value - z * value);
        Integer.rotateLeft(y, value & 0x1f);
        Integer.rotateLeft(w, z & 0x1f);
        for (int k = 0; k < 4; k++) {
            w *= y;
        }
        // Addition binds before XOR, so the result is (rotateLeft(y, 4) + z) ^ w.
        return Integer.rotateLeft(y, 4) + z ^ w;
    }

    /**
     * Same contract as indexOfMatch: the last of the first 32 indexes whose mixed value equals
     * target, or -1; x, y and z carry across elements.
     */
    public int findLastIndex(int[] values, int target) {
        int x = seed ^ target;
        int rev = Integer.reverse(x);
        int y = 160212889;
        int z = rev ^ 0x98ca799;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int shift = y & 0x1f;
            int p = x + (x * v - (z >>> shift));
            z = z + y + y * y;
            int q = z + y;
            // q * 259 can overflow and wrap, so the branch follows 32-bit arithmetic rather than
            // the mathematical product.
            if (q * 259 >= v) {
                p ^= y;
                z ^= p << shift;
            } else {
                y ^= (seed + z) * 431 ^ q * 515;
            }
            int base = seed;
            // The low two bits of p * seed select one of three updates, to p or to z, before x is
            // rebuilt from p.
            int sel = p * base & 3;
            if (sel != 0) {
                if (sel != 1) {
                    p += Integer.bitCount(base) ^ y ^ (p + z) * 235;
                } else {
                    p -= Integer.highestOneBit(y) ^ y;
                }
            } else {
                z ^= p * y + z * p;
            }
            // x becomes p XORed with its own byte reversal, and the match test just below reads
            // this new x.
            x = p ^ Integer.reverseBytes(p);
            if ((Integer.rotateLeft(y, 1) + z ^ x) == target) idx = i;
        }
        return idx;
    }

    /**
     * Returns one byte for each of the first 32 input bytes, and an empty array for null. y and z
     * carry across positions, so each output byte depends on earlier input bytes as well as the
     * current one.
     */
    public byte[] xorBytes(byte[] input, int key) {
        int x = key ^ seed;
        int bits = Integer.bitCount(x);
        int y = 160212575;
        int z = bits ^ 0x98ca65f;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            for (int k = 0; k < 1; k++) {
                y = z ^ z;
            }
            // Additive operators bind before XOR, so this is ((z >>> shift) - z * z) ^ (x - b); b
            // is a signed byte, so 0xFF enters as -1.
            y = (z >>> (y & 0x1f)) - z * z ^ x - b;
            int t = z * b + (Integer.lowestOneBit(b) ^ y);
            z = t + (y - x + (b + t));
            // The cast keeps only the low 8 bits of the mixed int, e.g. 0x1234 becomes 0x34.
            out[i] = (byte) (Integer.rotateLeft(y, 8) ^ x ^ z);
        }
        return out;
    }

    /**
     * Runs three rounds that advance y from z, seed and x, then returns z rotated by value's low
     * five bits XORed with a rotated y term and with z.
     */
    public int finalizeMix(int value) {
        int x = seed ^ value;
        int rev = Integer.reverseBytes(x);
        int y = 160212152;
        int z = rev ^ 0x98ca4b8;
        // Each round reads the previous y only through t, so the rounds are order-dependent even
        // though x and z stay fixed.
        for (int k = 0; k < 3; k++) {
            int t = y - ((z + z) * 67 - (seed + x));
            y = t + (z ^ t);
        }
        int shift = value & 0x1f;
        Integer.bitCount(x ^ Integer.rotateRight(x, shift) + ((y | z) ^ y & 0x3d9));
        return Integer.rotateLeft(z, shift) ^ Integer.rotateLeft(y - (value + y), 20) ^ z;
    }

    /**
     * Copies each entry into a new insertion-ordered map whose key is prefix + key + a hex tag
     * from running state, with values passed through String.valueOf. Because h and d carry between
     * entries, the tag for a key depends on the entries before it, so iteration order of input
     * changes the output keys. If two entries produce the same output key, the later put replaces
     * the earlier one.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int rev = Integer.reverseBytes(seed);
        int h = 160212672;
        int d = rev ^ 0x98ca6c0;
        Map<String, String> out = new LinkedHashMap<>();
        // A null input gives an empty map rather than null; a null prefix is treated as empty just
        // below.
        if (input == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf on a null key yields "null", so a null key hashes and prints as that
            // text.
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            int f = d + ((d + hash) * 539 + (h - h));
            int g = h - ((Integer.lowestOneBit(seed) ^ h) - ((f | f) ^ f & 0x2b));
            int sq = f * f;
            d = (hash | sq) ^ sq & 0x33b;
            int m = g ^ (g + sq) * 419 ^ seed + d;
            h = m + m;
            int shift = d & 0x1f;
            // Shift binds before &, so sel is bits shift and shift + 1 of h, where shift comes
            // from d's low five bits; each case adjusts sq or d differently.
            int sel = h >> shift & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel == 2) {
                        sq -= sq ^ h;
                    } else {
                        int delta = d - sq;
                        sq += delta;
                    }
                } else {
                    int delta = Integer.lowestOneBit(d) ^ sq;
                    sq += delta;
                }
            } else {
                d ^= d * h - (sq << shift);
            }
            // toHexString prints the int as unsigned with no leading zeros, so the tag has 1 to 8
            // hex digits: -1 gives "ffffffff" and 0 gives "0".
            out.put(p + k + Integer.toHexString(sq ^ Integer.rotateLeft(h, 7) ^ d), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same key format as prefixKeys (prefix + key + hex tag, values through String.valueOf) but
     * with its own state update; the tag again depends on the entries that came before.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> input, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 160212347;
        int d = bits ^ 0x98ca57b;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            d -= (h | state) ^ h & 0x13;
            // This is (h << shift) & 3 with shift = hash & 31: any shift of 2 or more clears both
            // low bits, so sel is 0 unless the shift is 0 or 1, and a shift of 1 can only give 0
            // or 2.
            int sel = h << (hash & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    state ^= state >> (h & 0x1f);
                } else {
                    state += (d + d) * 37;
                }
            } else {
                d -= (d + state) * 715;
            }
            // Subtracts state shifted by its own low five bits, so a state whose low five bits are
            // 0 becomes 0 at this step.
            state -= state << (state & 0x1f);
            h ^= state ^ d ^ (seed ^ state);
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(h, 29) ^ state ^ d), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes the first 64 characters in reverse order: for a 100-character input it reads indexes
     * 63 down to 0, not the last 64. Each of those characters yields one output character in 32 to
     * 95, and the output runs in the order the characters were read.
     */
    public String reverseMix(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 160212040;
        int d = bits ^ 0x98ca448;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int e = state - (((h | h) ^ h & 0x1df) - (Integer.lowestOneBit(seed) ^ state));
            for (int next = 3; next >= 0; next--) {
                // e * e can wrap to a negative value, so the test is on the 32-bit product; with
                // next at 3 down to 0, each pass either grows h or folds h and d into e.
                if (e * e < next) {
                    h += (Integer.reverse(d) ^ h) + (seed ^ h);
                } else {
                    e += (h | e) ^ h & 0x65 ^ d >>> (d & 0x1f);
                }
            }
            int f = e ^ d + ch;
            int base = seed;
            d ^= f - base ^ (f ^ base);
            state = f ^ (ch + h) * 489;
            // The low six bits plus 32 give a character in 32 to 95.
            sb.append((char) (((Integer.rotateLeft(h, 2) - d ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Fills four counters from the first 64 characters, read last to first, with each character
     * adding 1 to 4 to one counter. The total is between n and 4n, and null or empty input gives
     * four zeros.
     */
    public int[] hashCounts(String input) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int h = 160212710;
        int d = rev ^ 0x98ca6e6;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] counts = new int[4];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int e = d ^ Integer.lowestOneBit(seed);
            int base = seed;
            int f = (e ^ h - base) - (state + state) * 481;
            int g;
            // f + f can overflow, so the comparison with state follows wrapped arithmetic; the
            // first branch also advances h.
            if (f + f > state) {
                g = f ^ ((state | base) ^ state & 0x236);
                h += (base | h) ^ h & 0x99;
            } else {
                g = f + state + Integer.rotateLeft(h, state & 0x1f);
            }
            d = g + (h - g);
            state += (ch + state) * 363 + (h + h) * 143;
            // Clearing the sign bit and taking the remainder by 4 gives an index from 0 to 3.
            counts[((Integer.rotateLeft(h, 22) - d ^ state) & 0x7fffffff) % 4] += (d & 3) + 1;
        }
        return counts;
    }

    /**
     * Returns one byte for each of the first 32 input bytes, with x, y and z chained across
     * positions; null input yields an empty array.
     */
    public byte[] mixBytes(byte[] input, int key) {
        int x = key ^ seed;
        int rev = Integer.reverseBytes(x);
        int y = 160212694;
        int z = rev ^ 0x98ca6d6;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            if (((y | x) ^ y & 0x128) < x) {
                y += y - seed;
                // b is signed, but b & 0x1f is always 0 to 31, so a byte of -1 gives a shift of
                // 31.
                x <<= b & 0x1f;
            } else {
                x ^= x - seed;
            }
            y = (y + b) * 835 - Integer.rotateRight(y, b & 0x1f);
            z = z + (y + x) + ((seed | y) ^ y & 0x3ac);
            // Subtraction binds before XOR, so this is (rotateLeft(y, 27) - z) ^ x, truncated to
            // its low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(y, 27) - z ^ x);
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long through three int state variables. A null or empty array
     * returns the packed starting values.
     */
    public long hashLongs(long[] input) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int h = 160212609;
        int d = rev ^ 0x98ca681;
        int n = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long v = input[i];
            // XORs the high half into the low half before narrowing, e.g. 0x0000000100000002L
            // folds to 3.
            int folded = (int) (v ^ v >>> 32);
            state = (state ^ (Integer.reverse(h) ^ state ^ (h + folded) * 87))
                    + (((d | folded) ^ d & 0x200) + (Integer.highestOneBit(folded) ^ d)) - h * d;
            // Three rounds rotate h by the folded value's low bits and add twice state to d each
            // time.
            for (int k = 0; k < 3; k++) {
                h = Integer.rotateLeft(h, folded & 0x1f) ^ d - d;
                d += state + state;
            }
        }
        // Packs rotateLeft(h, 21) ^ state ^ d into the high word and h, read unsigned, into the
        // low word.
        return (long) (Integer.rotateLeft(h, 21) ^ state ^ d) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Produces keys in the form prefix + key + hex tag, like prefixKeys, walking the entries with
     * an explicit iterator; state, h and d chain from entry to entry. Null input returns an empty
     * map, and colliding output keys keep the later value.
     */
    public Map<String, String> rekeyMap(Map<String, String> input, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 160212928;
        int d = bits ^ 0x98ca7c0;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String p = prefix == null ? "" : prefix;
        Iterator<Map.Entry<String, String>> it = input.entrySet().iterator();
        while (it.hasNext()) {
            // A fresh two-slot array per entry holds the two terms that the inner loop adds onto
            // f.
            int[] coef = new int[2];
            Map.Entry<String, String> e = it.next();
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            state ^= Integer.rotateRight(state, d & 0x1f) + ((seed | state) ^ state & 0x38b);
            int f = Integer.rotateRight(state, hash & 0x1f) ^ (h ^ h);
            int g = h - (state ^ f);
            coef[0] = f - hash;
            coef[1] = (f | state) ^ f & 0x324;
            // Adds coef[0] and coef[1] to f in turn, so f ends as f + coef[0] + coef[1].
            for (int i = 0; i < 2; i++) {
                f += coef[i];
            }
            h = g ^ (Integer.reverse(seed) ^ g) + (hash ^ g);
            d = f + (state + f) * 701;
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(h, 12) + d ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns one int for each of the first 32 inputs, with h, d and state chained between
     * positions; the selector (h ^ seed) & 3 picks one of four ways to update f or h.
     */
    public int[] transformInts(int[] input) {
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 160212483;
        int d = rev ^ 0x98ca603;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int e = state - (Integer.reverseBytes(h) ^ d);
            int f = e ^ (h ^ e);
            int base = seed;
            int sel = (h ^ base) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        f ^= sel != 3 ? Integer.bitCount(base) ^ f : (h + h) * 725;
                    } else {
                        h += h ^ f;
                    }
                } else {
                    h = Integer.rotateRight(d, h & 0x1f);
                }
            } else {
                // Only the sel == 0 path reads the input value v here.
                f = h + d + (v ^ h);
            }
            state = f - (d - h ^ Integer.rotateRight(f, h & 0x1f));
            // Clears d's highest set bit, e.g. 0b1010 becomes 0b0010; a negative d loses its sign
            // bit and becomes non-negative, and 0 stays 0.
            d ^= Integer.highestOneBit(d);
            out[i] = Integer.rotateLeft(h, 29) ^ state ^ d;
        }
        return out;
    }

    /**
     * Returns n clamped to 0 to 64 longs, with x, y and z carried between entries. idx counts down
     * from count - 1 to 0 and enters only the else branch below.
     */
    public List<Long> generateLongsAlt(int n) {
        int x = seed ^ n;
        int rev = Integer.reverse(x);
        int y = 160212667;
        int z = rev ^ 0x98ca6bb;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int idx = count - 1 - i;
            // Three rounds compare z shifted by seed's low bits against y and then either subtract
            // seed + x from y or add a rotation of x to y.
            for (int k = 0; k < 3; k++) {
                int base = seed;
                if (z << (base & 0x1f) >= y) {
                    y -= base + x;
                } else {
                    y += Integer.rotateLeft(x, base & 0x1f);
                }
            }
            int f = Integer.reverse(x) ^ x;
            int g = y ^ Integer.rotateRight(y, seed & 0x1f) + Integer.rotateRight(f, seed & 0x1f);
            int t;
            // A rotation of x compared with x itself picks between rewriting x with seed and
            // leaving it alone while taking t from x - idx.
            if (Integer.rotateRight(x, x & 0x1f) > x) {
                x ^= seed * x;
                t = (f ^ g) + (f ^ f);
            } else {
                t = x - idx;
            }
            z = f + t;
            y = g + (Integer.bitCount(seed) ^ z);
            // Packs (rotateLeft(y, 14) + z) ^ x into the high word and y, read unsigned, into the
            // low word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(y, 14) + z ^ x) << 32 ^ y & 0xffffffffL));
        }
        return out;
    }

    /**
     * Produces keys in the form prefix + key + hex tag, like prefixKeys, but uses a four-way
     * selector taken from the low two bits of d rotated by h. state, h and d carry between
     * entries, so entry order affects the tags.
     */
    public Map<String, String> rekeyMapAlt(Map<String, String> input, String prefix) {
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 160212734;
        int d = rev ^ 0x98ca6fe;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            int shift = h & 0x1f;
            int rot = Integer.rotateRight(d, shift);
            int sel = rot & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        h ^= d - hash - (hash + h) * 751;
                    } else {
                        state ^= ((d | state) ^ d & 0x2b4) + (d >> (hash & 0x1f));
                    }
                } else {
                    int delta = d + state - (state - seed);
                    d ^= delta;
                }
            } else {
                int delta = Integer.rotateLeft(state, shift);
                d ^= delta;
            }
            int f = h ^ (d ^ h ^ state >> (h & 0x1f));
            int g = d - f;
            int base = seed;
            h = f - (g - ((f | base) ^ f & 0x1d2));
            int t = d ^ d - base;
            state = (state + t) * 17 ^ t >>> (t & 0x1f);
            d = t + (Integer.reverse(t) ^ t ^ state * state);
            // Three passes with next at 2, 1 and 0; the product (h + next) * 703 is compared after
            // 32-bit wrap, and each pass subtracts from or adds to state.
            for (int next = 2; next >= 0; next--) {
                if ((h + next) * 703 != h) {
                    state -= d * d + (d << (h & 0x1f));
                } else {
                    state += Integer.rotateLeft(h, h & 0x1f) + (h ^ d);
                }
            }
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(h, 20) + d ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor derived from the mixed state. Null gives an
     * empty array.
     */
    public double[] scaleDoubles(double[] input) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int h = 160212269;
        int d = rev ^ 0x98ca52d;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The long-to-int cast keeps only the low 32 bits of the double's bit pattern, so 1.0,
            // whose bits are 0x3FF0000000000000, contributes 0.
            int bits = (int) Double.doubleToLongBits(input[i]);
            int e = d + (d + h) * 617;
            int f = e + (Integer.rotateLeft(state, e & 0x1f) ^ h * state);
            int g = f - Integer.rotateLeft(f, seed & 0x1f);
            int sel = ((state | h) ^ state & 0x2db) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    h = Integer.rotateLeft(h, state & 0x1f) ^ state + bits;
                } else {
                    state ^= Integer.bitCount(g) ^ state;
                }
            } else {
                g -= state >>> (state & 0x1f);
            }
            state += g << (g & 0x1f);
            d = g + (bits * g ^ (g ^ state));
            // Multiplies by a factor from 1 to 128 and divides by |d| + 1, which is at least 1, so
            // the sign of each input is kept. Casting d to double before Math.abs makes
            // Integer.MIN_VALUE become 2147483648.0 rather than staying negative. NaN and
            // infinities pass through the arithmetic under IEEE 754 rules.
            out[i] = input[i] * (((Integer.rotateLeft(h, 21) + d ^ state) & 0x7f) + 1.0) / (Math.abs((double) d) + 1.0);
        }
        return out;
    }

    /**
     * Produces keys in the form prefix + key + hex tag, like prefixKeys; each key's hash updates
     * state and h in turn, so a key's tag depends on the keys before it.
     */
    public Map<String, String> tagKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int h = 160212925;
        int d = rev ^ 0x98ca7bd;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            int f = state + (h + hash) * 387;
            int base = seed;
            state = f ^ f + base;
            int g = (h + d) * 977 + (h >> (base & 0x1f));
            int shift = d & 0x1f;
            // The ternary picks g + (hash + d) when g shifted by d's low bits is at least state
            // and d - seed otherwise, then that choice is XORed into the first product.
            h = ((d + state) * 131 + (base + state) ^ (g << shift >= state ? g + (hash + d) : d - base))
                    - ((Integer.highestOneBit(d) ^ d) + (d >>> shift));
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(h, 13) ^ state ^ d), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds the first 64 characters, read last to first, together with key and seed into one int.
     * For a 100-character string it reads indexes 63 down to 0, and null acts as the empty string.
     */
    public int hashStringReversed(String input, int key) {
        int x = key ^ seed;
        int rev = Integer.reverseBytes(x);
        int y = 160212968;
        int z = rev ^ 0x98ca7e8;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int base = seed;
            int e = z ^ z - base;
            y ^= y + y - (e + ch) * 299;
            int f = y - ch;
            z = e - f;
            int g = f + (x & 0x28c ^ (x | z));
            // The low two bits of (g | seed) ^ (g & 0x1cc) pick one of four updates to g or z.
            int sel = ((g | base) ^ g & 0x1cc) & 3;
            if (sel != 0) {
                if (sel == 1) {
                    g -= Integer.lowestOneBit(ch) ^ g;
                } else if (sel == 2) {
                    z = (z + y) * 457 ^ y >>> (z & 0x1f);
                } else {
                    int delta = sel != 3 ? z + g : (Integer.reverse(y) ^ g) - (Integer.lowestOneBit(seed) ^ z);
                    g += delta;
                }
            } else {
                int delta = y + y;
                g += delta;
            }
            x = y + y ^ g;
            // Three rounds pull x and a rotation by z's low bits into y, then fold x - y back into
            // z.
            for (int k = 0; k < 3; k++) {
                y -= (seed + y) * 173 + Integer.rotateLeft(x, z & 0x1f);
                z ^= x - y;
            }
        }
        return Integer.rotateLeft(y, 6) - z ^ x;
    }

    /**
     * Returns running XORs: out[i] is the XOR of the packed longs from positions 0 through i. So
     * out[i] ^ out[i - 1] gives back the value packed at step i, and out[0] is that step's value
     * itself.
     */
    public long[] toLongArray(int[] input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 160212723;
        int d = bits ^ 0x98ca6f3;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int e = h - ((d >> (v & 0x1f)) - ((state | v) ^ state & 0x140));
            d += (d | state) ^ d & 0x247;
            int f;
            // (d + d) * 753 is compared with v after 32-bit wrap; the usual path resets d from
            // state and e.
            if ((d + d) * 753 != v) {
                d = state - state + (state - e);
                f = e + (Integer.rotateLeft(e, e & 0x1f) - Integer.rotateLeft(state, d & 0x1f));
            } else {
                f = e - (Integer.rotateRight(state, seed & 0x1f) + (state + e) * 793);
            }
            h = f + (v + state) + (state << (state & 0x1f));
            acc ^= (long) (Integer.rotateLeft(h, 27) + d ^ state) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * a and b enter x symmetrically, but the next line reads a + x, so swapping a and b can change
     * the result.
     */
    public int combine(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.reverse(x) ^ 0x98ca737;
        int z = (160212791 - ((a + x) * 743 + (160212791 + y) * 271)) * y;
        for (int i = 0; i < 2; i++) {
            // x - y > y is tested after 32-bit wrap of the subtraction, and the two passes can
            // take different branches.
            if (x - y > y) {
                z ^= y >>> (x & 0x1f);
            } else {
                x = (z ^ z) - ((z | z) ^ z & 0x18d);
            }
        }
        return (x >>> (y & 0x1f)) - (z << (x & 0x1f)) ^ x ^ Integer.rotateLeft(z, 3) + y;
    }

    /**
     * Returns one byte for each of the first 32 input bytes, with x, y and z chained between
     * positions; null gives an empty array.
     */
    public byte[] mixBytesAlt(byte[] input, int key) {
        int x = key ^ seed;
        int rev = Integer.reverse(x);
        int y = 160212422;
        int z = rev ^ 0x98ca5c6;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            x ^= (y + x) * 985 ^ z - z;
            int e = x ^ x;
            Integer.lowestOneBit(b);
            // Four rounds update z from e and from x shifted by its own low five bits.
            for (int k = 0; k < 4; k++) {
                z ^= (e >> (x & 0x1f)) + (x ^ e);
            }
            y = e - (z - e);
            out[i] = (byte) (Integer.rotateLeft(y, 6) - z ^ x);
        }
        return out;
    }

    /**
     * Counts up to 32 strings under derived keys: each key is the trimmed string (null as "")
     * followed by a hex suffix from 0 to 1f taken from the running state. Because the suffix
     * changes with state, equal strings can fall under different keys. Distinct pairs can also
     * merge, e.g. "a" with suffix "11" and "a1" with suffix "1" both give "a11". The map keeps
     * first-insertion order.
     */
    public Map<String, Integer> countStrings(String[] input) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int h = 160212702;
        int d = rev ^ 0x98ca6de;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String val = input[i];
            // A null element hashes as 0, while its key text below becomes the empty string.
            int hash = val == null ? 0 : val.hashCode();
            int f = d + hash;
            for (int k = 0; k < 3; k++) {
                state ^= seed * h ^ (state ^ h);
            }
            int sel = (state + state) * 639 & 3;
            int count = 1;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        Integer.rotateRight(d, state & 0x1f);
                    } else {
                        int base = seed;
                        d += h * base ^ d >> (base & 0x1f);
                    }
                } else {
                    d = d ^ Integer.reverseBytes(seed) ^ f * 441;
                }
            } else {
                d -= state - state - (state ^ d);
            }
            h = d * hash;
            int g = d ^ h;
            state = (state ^ d) - (h >> (hash & 0x1f) ^ g) + (h - seed ^ g);
            String raw = input[i];
            // The mask keeps 0 to 31, so toHexString gives one or two digits, e.g. 26 gives "1a",
            // and " ab " then becomes "ab1a".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 20) - d ^ state) & 0x1f);
            // The first time a key is seen, cur is null and count stays 1; a repeat stores the
            // previous count plus one.
            Integer cur = counts.get(key);
            if (cur != null) {
                count = 1 + cur.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Maps each of the first 64 characters to one character in 32 to 95, with h, d and state
     * chained across positions; null gives an empty string.
     */
    public String encodeChars(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 160212094;
        int d = bits ^ 0x98ca47e;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int e = (h >> (d & 0x1f)) - (state ^ s.charAt(i));
            // d loses d + d plus a masked term, so, before the masked term, d becomes -2d under
            // wrapping arithmetic.
            d -= d + d + ((d | e) ^ d & 0x5a);
            int f = h + (e + e ^ (d + d) * 829);
            h = f - d * f;
            state = e >>> (e & 0x1f) ^ (seed + h) * 227 ^ e;
            sb.append((char) (((Integer.rotateLeft(h, 28) - d ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Reads the first 64 characters last to first and splits them into pieces, ending a piece when
     * the low three bits of the mixed value are zero. Characters keep reversed order, so joining
     * the pieces for "abc" gives "cba". No piece is empty, and null or empty input gives an empty
     * list.
     */
    public List<String> splitWords(String input) {
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 160212857;
        int d = rev ^ 0x98ca779;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // The low two bits of d ^ state choose among setting h from a rotated state, advancing
            // state by a shifted d, and advancing h by a scaled state.
            int sel = (d ^ state) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    h += (state + state) * 849;
                } else {
                    state += d >> (ch & 0x1f);
                }
            } else {
                h = Integer.rotateLeft(state, ch & 0x1f);
            }
            int e = d + (Integer.reverse(h) ^ h ^ (Integer.reverseBytes(seed) ^ h));
            h -= state ^ state;
            state += e * ch + (state << (ch & 0x1f));
            int steps = 2;
            // Two passes, with steps at 2 and then 1, compare a self-rotation of e with steps.
            do {
                if (Integer.rotateLeft(e, e & 0x1f) != steps) {
                    state += e + h - (e + ch);
                } else {
                    e = h + state ^ (state + steps) * 355;
                }
            } while (--steps > 0);
            int f = e ^ ((state | ch) ^ state & 0x2c9) + (Integer.lowestOneBit(e) ^ h);
            d = f ^ h + f + (state - f);
            cur.append(ch);
            // A cut happens when the low three bits are all zero; the character has already been
            // appended, so it closes the current piece.
            if (((Integer.rotateLeft(h, 27) + d ^ state) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Scales the first 32 doubles the same way as scaleDoubles, with the factor coming from a
     * different state update.
     */
    public double[] mixDoubles(double[] input) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int h = 160212212;
        int d = rev ^ 0x98ca4f4;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(input[i]);
            state = (state ^ d - h + Integer.rotateLeft(d, bits & 0x1f)) - (d + d ^ h + d);
            for (int k = 0; k < 4; k++) {
                state ^= d >>> (seed & 0x1f);
            }
            int base = seed;
            int e = h + (d * base ^ (h ^ d));
            int f = Integer.highestOneBit(base) ^ d;
            int base2 = seed;
            int g = d ^ f + e * base2;
            // e * bits == e holds after 32-bit wrap, e.g. when bits is 1 or e is 0, and selects
            // the path that also advances e.
            if (e * bits == e) {
                d = g + ((state | base2) ^ state & 0xe7);
                e += base2 + state;
            } else {
                d = g * bits ^ ((e | base2) ^ e & 0xac);
            }
            h = e - (((state | e) ^ state & 0xf6) - (state - d));
            // The factor is 1 to 128 and the divisor |d| + 1 is at least 1, so each output keeps
            // its input's sign.
            out[i] = input[i] * (((Integer.rotateLeft(h, 23) ^ state ^ d) & 0x7f) + 1.0) / (Math.abs((double) d) + 1.0);
        }
        return out;
    }

    /**
     * Sorts the first 32 inputs, taken last to first, into up to eight bins keyed 0 to 7,
     * ascending because a TreeMap is used. Each bin stores v ^ d rather than v, and only bins that
     * received an element appear in the map. Within a bin, values follow processing order, so the
     * highest input index comes first.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] input) {
        int state = seed;
        Integer.bitCount(state);
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> bins = new TreeMap<>();
        int h = 160212565;
        for (int i = 0; i < n; i++) {
            int v = input[n - 1 - i];
            int d = (h + h) * 811;
            for (int k = 0; k < 1; k++) {
                h += (d ^ d) - Integer.rotateLeft(h, state & 0x1f);
                d = (d ^ h) + (Integer.reverseBytes(state) ^ d);
            }
            int e = h + (h + d + h * state);
            // Two rounds subtract e - seed - (d - seed), which leaves d as 2d - e in 32-bit
            // arithmetic after each round.
            for (int k = 0; k < 2; k++) {
                int base = seed;
                d -= e - base - (d - base);
            }
            h = e ^ d - state - (d - seed);
            // Clearing the sign bit and taking the remainder by 8 gives a bin key from 0 to 7.
            int key = ((Integer.rotateLeft(h, 6) + d ^ state) & 0x7fffffff) % 8;
            List<Integer> list = bins.get(key);
            // A bin's list is created on first use, so no empty lists are stored.
            if (list == null) {
                list = new ArrayList<>();
                bins.put(key, list);
            }
            list.add(Integer.valueOf(v ^ d));
        }
        return bins;
    }

    /**
     * Returns running XORs like toLongArray: each entry is the XOR of all packed values up to that
     * position, and consecutive entries XOR back to a single step's value.
     */
    public long[] toLongArrayAlt(int[] input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 160212316;
        int d = bits ^ 0x98ca55c;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int steps = 4;
            // Four rounds, with steps at 4, 3, 2 and 1, rebuild state from h, d and its own
            // rotation and grow d by a shifted copy of itself.
            do {
                state = h - d - Integer.rotateLeft(state, d & 0x1f);
                d += d << (h & 0x1f);
            } while (--steps > 0);
            int base = seed;
            int e = h ^ (state >>> (state & 0x1f) ^ (d ^ base));
            state -= ((state | d) ^ state & 0x19d) + (e ^ e);
            int f = e + (base + e) * 21;
            h = f ^ (Integer.bitCount(f) ^ state) + (f << (f & 0x1f));
            acc ^= (long) (Integer.rotateLeft(h, 10) ^ state ^ d) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Splits the first 64 characters in reading order into pieces, ending a piece when bit 2, of
     * value 4, of the mixed value is clear. Joining the result gives back the prefix, and the
     * pieces are returned as an array sized to the list.
     */
    public String[] splitToArray(String input) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int h = 160212284;
        int d = rev ^ 0x98ca53c;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            state = state ^ d - h - (d + ch) * 817 ^ d * ch;
            // d * state is compared with the character's code after 32-bit wrap, and a match also
            // rotates state by h's low bits.
            if (d * state == ch) {
                d -= seed * state;
                state = Integer.rotateLeft(state, h & 0x1f);
            } else {
                d -= (d | d) ^ d & 0x31f ^ h * d;
            }
            h += Integer.lowestOneBit(seed) ^ d;
            cur.append(ch);
            // The mask tests only bit 2, so on average about half of the characters close a piece.
            if (((Integer.rotateLeft(h, 13) + d ^ state) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Scales the first 32 doubles like scaleDoubles, working only with state and d; the literal
     * 160212503 is used directly where the other variants keep h.
     */
    public double[] scaleDoublesAlt(double[] input) {
        int state = seed;
        int d = Integer.bitCount(state) ^ 0x98ca617;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(input[i]);
            int e = state ^ 160212503 * d;
            int f = d ^ (160212503 + e) * 809;
            d = (e ^ e) - (f >> (f & 0x1f));
            int steps = 2;
            // Runs twice; each pass moves e by the difference of two rotations of d plus a
            // multiple of d.
            do {
                e = e - (Integer.rotateLeft(d, bits & 0x1f) - Integer.rotateLeft(d, d & 0x1f)) + (d + d) * 437;
            } while (--steps > 0);
            state = e ^ e - bits;
            // Additive operators bind before XOR, so the mask applies to (rotateLeft(160212503,
            // 18) - d) ^ state, giving a factor from 1 to 128.
            out[i] = input[i] * (((Integer.rotateLeft(160212503, 18) - d ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) d) + 1.0);
        }
        return out;
    }

    /**
     * Scales the first 32 doubles like scaleDoubles with its own chain of h, d and state; the bit
     * pattern's highest set bit and a rotation by its low bits feed the state.
     */
    public double[] scaleDoublesB(double[] input) {
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 160212406;
        int d = rev ^ 0x98ca5b6;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(input[i]);
            int e = d + (Integer.rotateLeft(state, bits & 0x1f) + seed * d);
            // Two passes, with next at 1 and then 0, each folding state * h into e and subtracting
            // h ^ next.
            for (int next = 1; next >= 0; next--) {
                int t = e + state * h;
                e = t - ((h ^ next) - (t >> (state & 0x1f)));
            }
            int f = e ^ state + state - (e ^ h);
            Integer.rotateLeft(h, h & 0x1f);
            for (int k = 0; k < 3; k++) {}
            int g = (f ^ f) - Integer.rotateRight(f, f & 0x1f);
            h = g - ((f ^ g) + (seed + g));
            d = (f & 0x1e7 ^ (f | f)) - (Integer.highestOneBit(bits) ^ state);
            out[i] = input[i] * (((Integer.rotateLeft(h, 22) - d ^ state) & 0x7f) + 1.0) / (Math.abs((double) d) + 1.0);
        }
        return out;
    }

    /**
     * Maps the first 64 characters, read last to first, to characters in 32 to 95. A selector
     * taken from state rotated by the character's low bits chooses one of four updates to d, state
     * or h.
     */
    public String scrambleString(String input) {
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 160212847;
        int d = rev ^ 0x98ca76f;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int shift = ch & 0x1f;
            int sel = Integer.rotateRight(state, shift) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            d -= (state + state) * 643;
                        } else {
                            h -= Integer.highestOneBit(state) ^ d ^ (d + ch) * 909;
                        }
                    } else {
                        int delta = Integer.highestOneBit(seed) ^ d ^ ((h | ch) ^ h & 0x26d);
                        state -= delta;
                    }
                } else {
                    int delta = (state + d) * 461 + (h - h);
                    state -= delta;
                }
            } else {
                d = Integer.rotateLeft(state, shift);
            }
            // Three rounds mix h and the character into d and then move state by h - d.
            for (int k = 0; k < 3; k++) {
                d ^= (d ^ h) + ((d | ch) ^ d & 0x121);
                state += h - h + (h - d);
            }
            int e = (h ^ (seed + state ^ state << (d & 0x1f))) - (ch + state) * 147;
            d ^= Integer.reverse(state) ^ d ^ d - state;
            h = e + (e ^ state);
            // The low six bits plus 32 give 32 to 95, and the output keeps the reversed reading
            // order.
            sb.append((char) (((Integer.rotateLeft(h, 17) - d ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes value with seed in a fixed four-pass loop; y is the literal shifted right by value's
     * low five bits, and since the literal is positive, y is non-negative and falls to 0 at the
     * largest shifts.
     */
    public int mixOnce(int value) {
        int x = seed ^ value;
        Integer.bitCount(x);
        for (int k = 0; k < 3; k++) {}
        int y = 160212660 >> (value & 0x1f);
        int z = (x + y) * 133;
        int w = (value + y) * 15 ^ y + seed;
        int steps = 4;
        // Passes run with steps at 4, 3, 2 and 1, for which highestOneBit gives 4, 2, 2 and 1;
        // each pass compares that value XORed with z against 12.
        do {
            if ((Integer.highestOneBit(steps) ^ z) > 12) {
                w += Integer.rotateRight(z, z & 0x1f) + (seed ^ x);
            } else {
                x ^= w + steps;
            }
        } while (--steps > 0);
        return x ^ Integer.rotateLeft(z, 21) - w;
    }

    /**
     * Folds up to 32 longs, read last to first, into one long. Each value is narrowed by XORing
     * its halves and then enters h through a four-round loop.
     */
    public long hashLongsAlt(long[] input) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int h = 160212159;
        int d = rev ^ 0x98ca4bf;
        int n = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long v = input[n - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            int e = d + (Integer.reverse(h) ^ d);
            for (int k = 0; k < 4; k++) {
                e -= (Integer.lowestOneBit(e) ^ h) - Integer.rotateRight(h, e & 0x1f);
            }
            int steps = 4;
            int f = e + state;
            h = f ^ f;
            // Four rounds, with steps counting down from 4, add the folded value into h and feed h
            // back into e.
            do {
                h += e - folded + (state + folded) * 69;
                e -= (e + h) * 893;
            } while (--steps > 0);
            int g = Integer.highestOneBit(e) ^ state;
            state = (state ^ Integer.highestOneBit(e)) + g;
            d = e + ((seed + state) * 671 + ((e | state) ^ e & 0x37a));
        }
        // Packs (rotateLeft(h, 2) - d) ^ state into the high word and h, read unsigned, into the
        // low word.
        return (long) (Integer.rotateLeft(h, 2) - d ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Maps the first 64 characters, read last to first, to characters in 32 to 95, with h, d and
     * state chained across positions.
     */
    public String reverseScramble(String input) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int h = 160212631;
        int d = rev ^ 0x98ca697;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // Integer.reverseBytes(0) is 0, so this test reduces to d == 22.
            if ((Integer.reverseBytes(0) ^ d) == 22) {
                h = h + state ^ state << (state & 0x1f);
            } else {
                int base = seed;
                d ^= base ^ state ^ (h + base) * 661;
            }
            h += Integer.rotateRight(state, d & 0x1f) ^ state - h;
            d = d - (state + d) * 843 - state * ch;
            // The masked combination of d and h is compared with d itself; the first branch
            // rebuilds state from a rotated d, and the else branch only adjusts d.
            if (((d | h) ^ d & 0x3c2) > d) {
                int e = Integer.rotateLeft(d, ch & 0x1f) + (d + d) * 373;
                state = e ^ d * e;
            } else {
                d -= Integer.bitCount(d) ^ state ^ (state ^ d);
            }
            sb.append((char) (((Integer.rotateLeft(h, 9) + d ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns one int for each of the first 32 inputs; each step compares g - seed with the input
     * value to choose how h and g are formed before packing them into the output.
     */
    public int[] transformIntsAlt(int[] input) {
        int bits = Integer.bitCount(seed);
        int h = 160212361;
        int d = bits ^ 0x98ca589;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int e = d ^ d;
            int f = (h ^ h) + e;
            int g = d ^ f;
            int t = f - e;
            int base = seed;
            if (g - base <= v) {
                h = t - ((d | g) ^ d & 0x3dd ^ g * g);
                g += Integer.rotateRight(g, base & 0x1f) ^ Integer.rotateRight(h, seed & 0x1f);
            } else {
                h = t ^ (Integer.reverseBytes(t) ^ d);
            }
            out[i] = Integer.rotateLeft(h, 17) + d ^ g;
        }
        return out;
    }

    /**
     * Generates n clamped to 0 to 64 longs from h alone, and n only sets the count. For a fixed
     * seed, the 10 entries of generateLongsB(10) are therefore the first 10 of generateLongsB(64).
     */
    public List<Long> generateLongsB(int n) {
        Integer.reverse(seed ^ n);
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        int h = 160212269;
        for (int i = 0; i < count; i++) {
            int base = seed;
            int e = h << (base & 0x1f);
            int f = e * h + (e + e);
            int g = f ^ ((f | e) ^ f & 0x116);
            int t = (base ^ h) + (e - e) ^ e ^ (g ^ h);
            int r = h - (((h | g) ^ h & 0x150) + Integer.rotateLeft(h, t & 0x1f));
            h = r + (t + r);
            // Packs t ^ rotateLeft(h, 22) ^ g into the high word and the new h, read unsigned,
            // into the low word.
            out.add(Long.valueOf((long) (t ^ Integer.rotateLeft(h, 22) ^ g) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long. Each value's folded low bits set the rotation of d into
     * h and select a branch from state shifted by the same amount.
     */
    public long hashLongsB(long[] input) {
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 160212760;
        int d = rev ^ 0x98ca718;
        int n = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long v = input[i];
            int folded = (int) (v ^ v >>> 32);
            int shift = folded & 0x1f;
            h -= h * folded + Integer.rotateLeft(d, shift);
            // Unsigned shift then mask gives sel from 0 to 3, taken from state bits at positions
            // shift and shift + 1.
            int sel = state >>> shift & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            d ^= d + d + (h - seed);
                        } else {
                            h = (Integer.reverseBytes(seed) ^ state) - (h + state) * 249;
                        }
                    } else {
                        state ^= d + d ^ seed * d;
                    }
                } else {
                    h = (seed + d) * 101 ^ state >> (d & 0x1f);
                }
            } else {
                d = h + state;
            }
            int e = state ^ (d + d) * 223 - h * state;
            state = e + (Integer.reverse(e) ^ d);
        }
        return (long) (Integer.rotateLeft(h, 24) + d ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Combines a and b through x = b ^ a ^ seed, which ignores argument order. a's low bits also
     * set a shift in the sel == 3 branch, so swapping the arguments can change the result.
     */
    public int combineAlt(int a, int b) {
        int x = b ^ a ^ seed;
        int y = (Integer.bitCount(x) ^ 0x98ca78f) + (160212879 - x ^ x - x);
        int base = seed;
        // Arithmetic shift by seed's low five bits, then two low bits, select one of four updates
        // to x or y.
        int sel = y >> (base & 0x1f) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    y += y >>> (a & 0x1f) ^ (base ^ x);
                } else {
                    x -= 0x98ca78f ^ base;
                }
            } else {
                x = Integer.rotateLeft(y, x & 0x1f) - ((y | y) ^ y & 0x38f);
            }
        } else {
            x += (y + x) * 673;
        }
        int z = y + (y - x ^ (Integer.lowestOneBit(160212879) ^ x));
        int w = 160212879 + ((0x98ca78f ^ z) - (Integer.reverse(seed) ^ 0x98ca78f));
        // Two rounds fold x into w and add 2z to x each time.
        for (int k = 0; k < 2; k++) {
            w ^= (Integer.lowestOneBit(w) ^ w) + (x >> (x & 0x1f));
            x += z + z;
        }
        return Integer.rotateLeft(w, 28) + z ^ x;
    }

    /**
     * Runs Euclid's algorithm on |a| + (w & 0xff) + 1 and |b| + (e & 0xff) + 1. Working in long
     * makes Math.abs of Integer.MIN_VALUE give 2147483648 rather than a negative value. Both
     * operands are at least 1, so the loop ends with a positive gcd, which is then XORed with
     * mixed int terms.
     */
    public long gcdHash(int a, int b) {
        int rev = Integer.reverseBytes(a ^ b ^ seed);
        int y = 160212478;
        int z = rev ^ 0x98ca5fe;
        int base = seed;
        int w = (160212478 << (base & 0x1f)) - (base ^ 0x98ca5fe);
        for (int next = 1; next >= 0; next--) {
            z = y ^ a ^ (seed + w) * 335;
            y ^= y ^ next;
        }
        int e = Integer.lowestOneBit(y) ^ z;
        int f = z ^ (e ^ a) ^ Integer.rotateRight(w, seed & 0x1f);
        // The added byte masks from w and e lie in 0 to 255, which shifts both operands before the
        // gcd is taken.
        long xl = Math.abs((long) a) + (w & 0xff) + 1L;
        long yl = Math.abs((long) b) + (e & 0xff) + 1L;
        // Euclid's algorithm
        while (yl != 0) {
            long tmp = xl;
            xl = yl;
            // Worked case: (12, 18) goes to (18, 12), then (12, 6), then (6, 0), and xl ends as 6.
            yl = tmp % yl;
        }
        // The int expression on the right is sign-extended to long, so a negative value flips all
        // 32 high bits of the gcd.
        return xl ^ (w ^ Integer.rotateLeft(e, 5) + f);
    }

    /**
     * Scales the first 32 doubles like scaleDoubles; the double's low 32 bit-pattern bits enter d
     * first, and state and h are then derived from d.
     */
    public double[] mixDoublesAlt(double[] input) {
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 160212698;
        int d = rev ^ 0x98ca6da;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            d = d + (((int) Double.doubleToLongBits(input[i]) + state) * 99 - ((h | state) ^ h & 0x283)) - (state >>> (h & 0x1f));
            state = Integer.rotateLeft(state, state & 0x1f) ^ h - d;
            // d - d is zero, so this tests h < 0; a negative h rebuilds d, and otherwise h is
            // adjusted.
            if (d - d > h) {
                d = d >>> (seed & 0x1f) ^ state * state;
            } else {
                h -= ((h | h) ^ h & 0x22d) - ((seed | state) ^ state & 0xa5);
            }
            out[i] = input[i] * (((Integer.rotateLeft(h, 7) + d ^ state) & 0x7f) + 1.0) / (Math.abs((double) d) + 1.0);
        }
        return out;
    }

    /**
     * Runs value through a Mixer created on each call, then mixes the result with seed. Because
     * mixBits' output feeds x and the rotation amount in z, it shapes every later step.
     */
    public int mixWithSalt(int value) {
        Mixer mix = new Mixer();
        int mixed = mix.mixBits(value);
        int x = seed ^ mixed;
        int y = Integer.reverseBytes(x) ^ 0x98ca6af;
        int z = 160212655 + ((seed + x) * 595 + Integer.rotateRight(x, mixed & 0x1f));
        int base = seed;
        int w = x + (z + base) * 949;
        Integer.reverseBytes(base);
        // Four rounds subtract from w a multiple of y and the byte-reversed z XORed with w's
        // current value.
        for (int k = 0; k < 4; k++) {
            w -= (y + y) * 931 + (Integer.reverseBytes(z) ^ w);
        }
        return Integer.rotateLeft(z, 4) - (y - (z + y) - (w + w + (z + z) * 989)) ^ w;
    }

    /**
     * Returns n clamped to 0 to 64 longs, with x, y and z carried between entries; idx runs from
     * count - 1 down to 0 and sets a rotation and a multiplier.
     */
    public List<Long> generateLongsC(int n) {
        int x = seed ^ n;
        int rev = Integer.reverseBytes(x);
        int y = 160212265;
        int z = rev ^ 0x98ca529;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int idx = count - 1 - i;
            y += seed * x;
            int e = z + (Integer.rotateRight(y, idx & 0x1f) - (Integer.highestOneBit(z) ^ x));
            for (int k = 0; k < 2; k++) {
                // (seed + e) * 781 == e is tested after 32-bit wrap; the usual path XORs the
                // bit-reversed y and e into x, and both passes see the same e.
                if ((seed + e) * 781 == e) {
                    x = y ^ y;
                } else {
                    x ^= Integer.reverse(y) ^ e;
                }
            }
            z = Integer.rotateLeft(y, e & 0x1f) ^ idx * e;
            // Packs rotateLeft(y, 13) ^ x ^ z into the high word and y, read unsigned, into the
            // low word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(y, 13) ^ x ^ z) << 32 ^ y & 0xffffffffL));
        }
        return out;
    }

    /**
     * Mixes value with seed in two four-round loops, then returns (rotateLeft(w, 16) - v) ^ t.
     */
    public int finalMix(int value) {
        int x = seed ^ value;
        int y = Integer.reverseBytes(x) ^ 0x98ca7ab;
        int z = 0x98ca7ab ^ (160212907 - value ^ ((0x98ca7ab | value) ^ 0xa2));
        int w = z + (value + z ^ Integer.rotateRight(z, seed & 0x1f));
        int v = y - ((w ^ y) - y * x);
        // All four rounds use the same v and x, so they XOR the same shifted v into w four times.
        for (int k = 0; k < 4; k++) {
            w ^= v << (x & 0x1f);
        }
        int t = x - (((w | v) ^ w & 0x362) - (seed + x) * 691);
        // Each round grows v by a copy shifted by w's low five bits and then adjusts t using t's
        // highest set bit and w.
        for (int k = 0; k < 4; k++) {
            v += v << (w & 0x1f);
            t -= (v ^ v) - (Integer.highestOneBit(t) ^ w);
        }
        return Integer.rotateLeft(w, 16) - v ^ t;
    }
}
