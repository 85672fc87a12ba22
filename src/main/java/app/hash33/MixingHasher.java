/*
 * Derives integer, long, byte, double, string and collection results by folding each input into
 * local mixing state that starts from the public seed field. That state then runs fixed rounds of
 * shifts, rotations, byte and bit reversals, multiplications and XORs for each input element. No
 * shown method writes a field, so, apart from the call into IntMixer2, the same seed and arguments
 * give the same result, and changing seed changes every result. Inputs are bounded before mixing:
 * strings to their first 64 characters, arrays to 32 elements, grids to 16 rows by 16 columns, and
 * requested counts to the range 0 to 64. Null strings, arrays, maps and grids act as empty, and
 * map results keep the source iteration order.
 */
package app.hash33;

import hashing14.IntMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixingHasher {

    // ==== 非 static 变量 ====
    public int seed = 675589;
    public final long baseSalt;

    public MixingHasher() {
        this.baseSalt = 653565428L;
    }

    /**
     * Builds a long from two ints and seed. Three conditional rounds derive acc, t and tail from q
     * = s0 ^ s1 ^ seed. The result is the greatest common divisor of two positive magnitudes taken
     * from s0 and s1, XORed with a fold of q, t and tail that is sign-extended to long.
     */
    public long combineSeeds(int s0, int s1) {
        int q = s0 ^ s1 ^ this.seed;
        int bitCount = Integer.bitCount(q);
        int acc = 653565904;
        int mix = bitCount ^ 0x26f49fd0;
        int rounds = 3;
        // The countdown pattern used throughout: next is taken before the check, so a start value
        // of 3 runs the body for 3, 2 and 1 and exits when rounds reaches 0.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            int current = this.seed;
            if ((q ^ current) < acc) {
                acc -= (current + q) * 279 + ((q | acc) ^ q & 0x2a5);
            } else {
                acc ^= Integer.reverseBytes(mix) ^ acc ^ (Integer.reverse(this.seed) ^ acc);
            }
            rounds = next;
        }
        int t = ((mix | mix) ^ mix & 0x327) - q * q ^ Integer.rotateRight(mix, q & 0x1f) - (acc + acc) * 129;
        // In wrapping int arithmetic t - q >= t holds when subtracting q does not lower t, for
        // example q = 0 or a negative q without overflow, or a positive q that wraps t below
        // Integer.MIN_VALUE. Only this branch rewrites q, and the low byte q & 0xff taken later
        // uses the rewritten value.
        if (t - q >= t) {
            int current = this.seed;
            q = ((mix | current) ^ mix & 0x1b6) + (mix * current + (q << (current & 0x1f)));
        } else {
            t += mix + mix;
        }
        int tail = (mix + s0) * 267 - mix * this.seed;
        // Both magnitudes are computed in long, so Math.abs of Integer.MIN_VALUE gives 2147483648
        // rather than staying negative. Adding a nonnegative low byte plus 1 keeps x and y at
        // least 1.
        long x = Math.abs((long) s0) + (q & 0xff) + 1L;
        long y = Math.abs((long) s1) + (t & 0xff) + 1L;
        // Euclid's algorithm on the two offset magnitudes
        while (true) {
            long prev = x;
            x = y;
            // When the divisor reaches 0, prev holds the gcd: with x = 12 and y = 8 the pairs go
            // (12, 8), (8, 4), (4, 0), and 4 is XORed with the folded int.
            if (x == 0L) {
                return prev ^ (q ^ Integer.rotateLeft(t, 3) ^ tail);
            }
            // The zero check above runs before this remainder, so it never divides by zero.
            y = prev % x;
        }
    }

    /**
     * Passes X through a freshly created IntMixer2 on each call. It then mixes that value with
     * seed through one conditional round and a branch-dependent fold into an int.
     */
    public int mixWithWrapper(int X) {
        IntMixer2 mixer = new IntMixer2();
        int wrapped = mixer.mixSingle(X);
        int k = seed ^ wrapped;
        int u = Integer.reverse(k) ^ 0x26f49eed;
        int i = 1;
        while (true) {
            int next = i - 1;
            if (i <= 0) {
                break;
            }
            // The body runs once with next = 0, so this test reduces to k < 0: a negative k is
            // replaced by a shifted constant, and otherwise u absorbs seed.
            if ((k ^ next) < next) {
                k = 653565677 >>> (k & 0x1f);
            } else {
                u += seed + 653565677;
            }
            i = next;
        }
        int base = (u + 653565677) * 45;
        int y = (Integer.bitCount(k) ^ k) - ((k + wrapped) * 237 + (653565677 + k) + base);
        int z;
        // seed * k wraps on overflow, so only the low 32 bits of the product are compared; each
        // branch gives z a different formula, and the true branch also adjusts y.
        if (seed * k <= y) {
            y -= (base | y) ^ base & 0x37f ^ (k ^ wrapped);
            int twice = k + k;
            z = base - (twice ^ twice * 331);
        } else {
            z = base >> (k & 0x1f) ^ y + k;
        }
        int p = y - (z + wrapped) * 921;
        int q = z - (((z | wrapped) ^ z & 0x2aa) + (Integer.reverse(wrapped) ^ k));
        // By precedence this is (rotateLeft(p, 24) + q) ^ k.
        return Integer.rotateLeft(p, 24) + q ^ k;
    }

    /**
     * Cuts the first 64 characters of s into pieces while walking them from last to first, so each
     * piece and their concatenation read in reverse. For "abc" with no cuts the result is {"cba"};
     * with a cut after every character it is {"c", "b", "a"}.
     */
    public String[] splitWords(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 653566017;
        int bits = reverse ^ 0x26f4a041;
        // Null is treated as empty, which yields an empty array.
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int ptr = 0; ptr < n; ptr++) {
            char c = s.charAt(n - 1 - ptr);
            acc -= ((state | c) ^ state & 0x3c0) + Integer.rotateLeft(acc, c & 0x1f);
            int k = 4;
            // A do-while ending in --k > 0 runs its body four times when k starts at 4.
            do {
                if (state - this.seed != bits) {
                    acc = ((acc | state) ^ acc & 0x1e) - (acc + state) * 649;
                } else {
                    acc = Integer.rotateLeft(acc, acc & 0x1f) + Integer.rotateRight(bits, this.seed & 0x1f);
                }
            } while (--k > 0);
            int current = this.seed;
            int e = bits - acc ^ (state ^ current);
            bits = e - (((e | state) ^ e & 0x1a2) - (acc >> (state & 0x1f)));
            // state takes in the character here, so later cut decisions depend on every character
            // already visited.
            state ^= current * acc ^ (state ^ c);
            sb.append(c);
            // A cut is made when bit 2 of the mixed value is clear. The test runs right after an
            // append, so no piece is empty, and any trailing partial piece is added after the
            // loop.
            if (((Integer.rotateLeft(acc, 11) + bits ^ state) & 4) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        String[] arr = new String[parts.size()];
        return parts.toArray(arr);
    }

    /**
     * Returns one long per input element, up to 32, and each entry is a running total, so out[i]
     * depends on values[0] through values[i] and on seed. Null or empty input gives an empty
     * array.
     */
    public long[] hashIntsToLongs(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 653566165;
        int bits = reverseBytes ^ 0x26f4a0d5;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long total = 0L;
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            int d = state - (bits - state);
            state = d + ((acc | d) ^ acc & 0x129);
            int e = bits ^ state + acc - (seed ^ state);
            // e - e is 0, so this branch is taken when e <= 0; only then does v enter state
            // directly.
            if (e - e >= e) {
                acc -= (acc + acc) * 737;
                state -= acc + v;
            } else {
                e -= Integer.rotateLeft(state, acc & 0x1f);
            }
            int f = e + (acc * v ^ acc * acc);
            for (int t = 0; t < 4; t++) {
                // Four rounds, each shifting by the low five bits of f, which stays fixed across
                // them.
                acc = state - acc + (acc >>> (f & 0x1f));
            }
            bits = f ^ ((seed | acc) ^ acc & 0x280) + (v ^ f);
            // By precedence this is ((long) X << 32) ^ (acc & 0xffffffffL): X fills the high half
            // and acc's unsigned bits the low half before the value is subtracted from total,
            // which wraps on overflow.
            total -= (long) (Integer.rotateLeft(acc, 31) + bits ^ state) << 32 ^ acc & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Maps each of the first 32 bytes to one output byte. iterations only changes the starting
     * state through s3 = iterations ^ seed; the number of rounds per byte is fixed.
     */
    public byte[] transformBytes(byte[] data, int iterations) {
        int s3 = iterations ^ seed;
        int reverse = Integer.reverse(s3);
        int z = 653565918;
        int mix = reverse ^ 0x26f49fde;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int d = s3 + ((z >>> (z & 0x1f)) - Integer.rotateRight(z, s3 & 0x1f));
            s3 = d << (d & 0x1f);
            // b is widened with sign extension, so a byte of -1 multiplies as -1, not 255.
            mix = (mix ^ ((mix + z) * 389 ^ s3 * b)) + (s3 - b);
            int high = Integer.highestOneBit(seed) ^ s3;
            z += Integer.lowestOneBit(b) ^ z ^ high;
            int k = 1;
            // Single pass: k starts at 1, so next is 0 inside the body.
            while (true) {
                int next = k - 1;
                if (k <= 0) {
                    break;
                }
                s3 -= (Integer.reverseBytes(seed) ^ mix) + (z >>> (z & 0x1f));
                z ^= (z + next) * 939;
                k = next;
            }
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(z, 12) - mix ^ s3);
        }
        return out;
    }

    /**
     * Mixes input with seed into an int. The test on g * input decides whether h keeps its
     * starting constant (false) or is recomputed and its square added to g (true).
     */
    public int mixSeed(int input) {
        int k = seed ^ input;
        int reverseBytes = Integer.reverseBytes(k);
        int h = 653565627;
        // + binds tighter than ^, so the constant is added to k before the XORs.
        int d = reverseBytes ^ 0x26f49ebb ^ 653565627 + k;
        // Because & binds looser than -, the shift distance is (k - (constant >> (d & 0x1f))) &
        // 0x1f.
        int t = (653565627 >>> (k - (653565627 >> (d & 0x1f)) & 0x1f)) + (d & 0x232 ^ (d | d));
        Integer.reverse(seed);
        int i = 1;
        while (true) {
            int next = i - 1;
            if (i <= 0) {
                break;
            }
            i = next;
        }
        int g = (seed ^ 0x26f49ebb) - ((t | input) ^ t & 0x2cf);
        // g * input wraps on overflow, so the sign and size of the 32-bit product, not the true
        // product, drive this test.
        if (g * input >= 653565627) {
            h = 653565627 - ((Integer.reverseBytes(653565627) ^ g) - input * t);
            g += h * h;
        } else {
            t = g >> 27 ^ (input ^ t);
        }
        // By precedence this is (rotateLeft(h, 13) + g) ^ t.
        return Integer.rotateLeft(h, 13) + g ^ t;
    }

    /**
     * Builds one character per input position, up to 64, each in the range ' ' (32) to '_' (95).
     */
    public String toPrintable(String s) {
        int state = seed;
        Integer.reverseBytes(state);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            s.charAt(n - 1 - idx);
            int[] parts = new int[3];
            int square = state * state;
            int e = square + square;
            parts[0] = e + e;
            parts[1] = e >>> (state & 0x1f);
            parts[2] = Integer.rotateLeft(653565615, seed & 0x1f);
            for (int i = 0; i < 3; i++) {
                int p = parts[i];
            }
            state = 653565615 - seed;
            int z = 653565615 - e;
            if (z != 653565615) {
                int m = state ^ 0x26f49eaf;
                state = m ^ Integer.rotateLeft(m, e & 0x1f);
            } else {
                e = z;
            }
            // Masking with 0x3f gives 0..63 and adding 32 moves that into printable ASCII, so 0
            // becomes ' ' and 63 becomes '_'.
            sb.append((char) (((e - (e - seed) ^ (Integer.rotateLeft(653565615, 3) ^ state)) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Copies src into a new insertion-ordered map whose keys are prefix + key + a lowercase hex
     * suffix from running state. Values are copied through String.valueOf, so null keys and values
     * become "null".
     */
    public Map<String, String> prefixKeys(Map<String, String> src, String prefix) {
        int t = seed;
        int q = 0x26f4a1a8 ^ Integer.bitCount(t);
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map; a null prefix acts as no prefix.
        if (src == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> en : src.entrySet()) {
            String raw = String.valueOf(en.getKey());
            int h = raw.hashCode();
            int d = (Integer.lowestOneBit(seed) ^ q) - (Integer.reverse(h) ^ q);
            int e = d + ((d | t) ^ d & 0xd0);
            // Two rounds: q is shifted right without sign by j, which is 0 and then 1, so each
            // entry halves q once.
            for (int j = 0; j < 2; j++) {
                e -= e >> (seed & 0x1f);
                q >>>= j & 0x1f;
            }
            int f = (e + h) * 657 ^ (q ^ e);
            int g = Integer.bitCount(h) ^ f;
            // t carries over between entries, so each suffix depends on every entry before it in
            // iteration order.
            t -= Integer.reverseBytes(h) ^ f ^ g;
            // If two entries end with the same key, put keeps the later value. Integer.toHexString
            // drops leading zeros, so suffixes run from 1 to 8 digits; for example prefix "p", key
            // "a" and suffix "1f" give "pa1f".
            out.put(prefix + raw + Integer.toHexString(Integer.rotateLeft(f, 21) ^ t ^ q), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Folds seedIn and seed into an int over one round per character of s, up to 64.
     */
    public int hashString(String s, int seedIn) {
        int bx = seedIn ^ seed;
        int reverse = Integer.reverse(bx);
        int acc = 653566242;
        int by = reverse ^ 0x26f4a122;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            s.charAt(n - 1 - idx);
            int step = (seed + bx) * 173;
            acc = Integer.rotateRight(acc + (step + step), bx & 0x1f) - (step ^ bx);
            bx += step * acc;
            // Two passes, with next equal to 1 and then 0 in the test.
            int f = 2;
            while (true) {
                int next = f - 1;
                if (f <= 0) {
                    break;
                }
                if ((acc + bx) * 889 < next) {
                    step -= (step + bx) * 179;
                } else {
                    // bx - bx is zero, so this amounts to step -= acc * bx.
                    step += bx - bx - acc * bx;
                }
                f = next;
            }
            int m = step ^ (seed + step ^ (Integer.highestOneBit(step) ^ bx));
            // The rotation result is signed, so any value with its top bit set fails this test.
            if (Integer.rotateRight(acc, bx & 0x1f) >= 27) {
                by = m ^ ((m + m) * 981 ^ acc * acc);
                acc += by - acc + (bx + acc) * 765;
            } else {
                by = m - (bx ^ m ^ acc + m);
            }
        }
        // By precedence this is (rotateLeft(acc, 25) - by) ^ bx.
        return Integer.rotateLeft(acc, 25) - by ^ bx;
    }

    /**
     * Mixes x, y and seed into an int. x enters both the rounds and p, while y reaches the result
     * only through the starting acc.
     */
    public int mixPair(int x, int y) {
        int acc = y ^ x ^ seed;
        int w = (Integer.reverse(acc) ^ 0x26f4a0b9) - (seed ^ 0x26f4a0b9);
        int j = 2;
        // Two rounds, each choosing an add or an XOR update by comparing acc with a rotated
        // constant.
        do {
            if (Integer.rotateRight(653566137, acc & 0x1f) > acc) {
                acc += (acc ^ 0x26f4a0b9) + (w ^ x);
            } else {
                acc ^= ((w | w) ^ w & 0x1c0) + (Integer.bitCount(w) ^ acc);
            }
        } while (--j > 0);
        Integer.rotateRight(653566137, w & 0x1f);
        Integer.rotateRight(653566137, acc & 0x1f);
        for (int k = 0; k < 3; k++) {
            // Three rounds; the arithmetic shift keeps acc's sign, so a negative acc makes w grow
            // rather than shrink.
            w = w - (acc >> (w & 0x1f));
        }
        int p = 653566137 - (Integer.rotateRight(653566137, w & 0x1f) + (Integer.reverseBytes(x) ^ 0x26f4a0b9));
        // By precedence this is acc ^ (rotateLeft(p, 13) - (...)).
        return acc ^ Integer.rotateLeft(p, 13) - (((acc | acc) ^ acc & 0x53) + (p + acc) * 921);
    }

    /**
     * Follows the same shape as prefixKeys with different mixing. Keys become pref + key text + a
     * hex suffix, values are copied through String.valueOf, and entries follow src order.
     */
    public Map<String, String> prefixEntries(Map<String, String> src, String pref) {
        int y = seed;
        int reverseBytes = Integer.reverseBytes(y);
        int z = 653566041;
        int meta = reverseBytes ^ 0x26f4a059;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        if (pref == null) pref = "";
        for (Map.Entry<String, String> en : src.entrySet()) {
            String k = String.valueOf(en.getKey());
            int sig = k.hashCode();
            z = z - ((z << (y & 0x1f)) - Integer.rotateLeft(z, z & 0x1f)) ^ meta ^ (y ^ meta);
            if ((y ^ y) < 5) {
                y ^= z * z;
            } else {
                y -= (y << (z & 0x1f)) - (meta + z) * 253;
            }
            int current = seed;
            // meta is recomputed here from z, y, seed and the key's hash rather than updated, and
            // it carries into the next entry through the z update at the top of the loop.
            meta = z - current - ((sig ^ z) - (Integer.bitCount(current) ^ z))
                    - ((z << (y & 0x1f)) - Integer.rotateRight(z, seed & 0x1f));
            int j = 3;
            // Three rounds folding y, z and seed into meta.
            do {
                int d = meta - (Integer.bitCount(z) ^ meta ^ (seed + y) * 777);
                meta = d - (y ^ d ^ (y + y) * 167);
            } while (--j > 0);
            // The suffix is (rotateLeft(z, 30) - meta) ^ y in lowercase hex without leading zeros;
            // a repeated final key keeps the later value.
            out.put(pref + k + Integer.toHexString(Integer.rotateLeft(z, 30) - meta ^ y), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, kept in their original order, into consecutive non-empty
     * pieces whose concatenation is that prefix. Cut points come from mixing state advanced once
     * per position; the character itself is only appended.
     */
    public List<String> splitOnSpacing(String s) {
        int bit = seed;
        int reverse = Integer.reverse(bit);
        int sp = 653565894;
        int bac = reverse ^ 0x26f49fc6;
        if (s == null) s = "";
        int count = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < count; idx++) {
            char c = s.charAt(idx);
            int e = bac - (sp ^ bac);
            sp += sp * e + seed * e;
            // Three rounds; each either folds bit into e or folds e into bit, depending on a
            // masked comparison.
            for (int p = 0; p < 3; p++) {
                if (((e | bit) ^ e & 0x2da) != e) {
                    e ^= e ^ bit;
                } else {
                    bit ^= (seed | e) ^ e & 0x1cc;
                }
            }
            bac = (e ^ Integer.reverse(e)) + (bit ^ bit);
            sb.append(c);
            // Cut when bits 0 and 2 of the mixed value are both clear.
            if ((5 & (Integer.rotateLeft(sp, 5) + bac ^ bit)) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Multiplies each of the first 32 values by (m + 1) / (|bac| + 1), where m is 0..127 from the
     * mixing state, so the numerator is 1..128 and the denominator at least 1. Signs are kept, and
     * NaN or infinite inputs stay NaN or infinite.
     */
    public double[] mapDoubles(double[] in) {
        int c = seed;
        int reverse = Integer.reverse(c);
        int bit = 653565551;
        int bac = reverse ^ 0x26f49e6f;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(in[i]);
            int d = c ^ bit;
            c -= d - d;
            // Four rounds folding c and bac into bit.
            for (int j = 0; j < 4; j++) {
                bit ^= (bit + c) * 221 ^ (Integer.reverse(bac) ^ c);
            }
            int e = bac ^ Integer.highestOneBit(bit);
            bac = (e ^ (Integer.lowestOneBit(e) ^ c) + (e - e)) + (c + c) * 143;
            // Example: in[i] = 2.0, a masked value of 3 and bac = -9 give 2.0 * 4.0 / 10.0 = 0.8.
            out[i] = in[i] * (((Integer.rotateLeft(bit, 9) ^ c ^ bac) & 0x7f) + 1.0) / (Math.abs((double) bac) + 1.0);
        }
        return out;
    }

    /**
     * Scales like mapDoubles with y as divisor, but here the input's bit pattern also steers the
     * state.
     */
    public double[] transformDoubles(double[] in) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int z = 653566017;
        int y = bitCount ^ 0x26f4a041;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the long bit pattern to int keeps its low 32 bits; their low five bits later
            // set a shift distance for s.
            int e = (int) Double.doubleToLongBits(in[i]);
            // This k is scoped to the for statement, which is why a new k can be declared after
            // the loop.
            for (int k = 0; k < 2; k++) {
                z = y - y;
                y -= (Integer.reverseBytes(z) ^ s) + Integer.rotateLeft(z, k & 0x1f);
            }
            int k = 1;
            while (true) {
                int next = k - 1;
                if (k <= 0) {
                    break;
                }
                int current = seed;
                z -= ((z | s) ^ z & 0x137) + (y + current);
                y -= (s | current) ^ s & 0x25b;
                k = next;
            }
            z -= Integer.reverseBytes(z) ^ y;
            s -= s << (e & 0x1f) ^ (Integer.highestOneBit(z) ^ y);
            y -= Integer.rotateRight(s, seed & 0x1f);
            // A masked value of 0 and y = 0 leave the input unchanged, since it becomes in[i] *
            // 1.0 / 1.0.
            out[i] = in[i] * (((Integer.rotateLeft(z, 9) + y ^ s) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Mixes u with seed into an int through one starting step, three rounds and a final rotate and
     * fold.
     */
    public int mixWithSeedLocal(int u) {
        int k = seed ^ u;
        int c = Integer.bitCount(k) ^ 0x26f49e58;
        // Since k = seed ^ u, x = u ^ k reduces to seed for every u.
        int x = u ^ k;
        int z = c + 653565528 + x;
        int y = 653565528 - (seed ^ k);
        int m = 3;
        while (true) {
            int next = m - 1;
            if (m <= 0) {
                break;
            }
            // k ^ k is 0, so each round sets y to seed + z.
            y = seed + z - (k ^ k);
            m = next;
        }
        int w = y ^ z + k - x;
        // By precedence this is (rotateLeft(w, 12) + (z ^ ((w + w) ^ (w - z)))) ^ k.
        return Integer.rotateLeft(w, 12) + (z ^ (w + w ^ w - z)) ^ k;
    }

    /**
     * Cuts the first 64 characters, in order, into non-empty pieces. Each character changes the
     * state through seed_local and tail, and a cut follows when bit 0 of the mixed value is clear.
     */
    public List<String> splitSegments(String str) {
        int seed_local = seed;
        int bitCount = Integer.bitCount(seed_local);
        int s = 653565653;
        int tail = bitCount ^ 0x26f49ed5;
        if (str == null) str = "";
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int t = 0; t < n; t++) {
            char c = str.charAt(t);
            int f = tail ^ seed_local >> (c & 0x1f);
            int k = 3;
            // Three rounds; each multiplies seed_local by (s + 1), wrapping on overflow.
            do {
                seed_local += s * seed_local;
                f = f - seed - (s + s) * 827;
            } while (--k > 0);
            int product = seed_local * c;
            int q = f ^ product + product;
            // Two rounds that either fold seed and s into q or fold q into seed_local, chosen by a
            // signed comparison.
            for (int j = 0; j < 2; j++) {
                if ((s ^ q) < q) {
                    q ^= ((seed | q) ^ q & 0x205) - ((s | s) ^ s & 0x2d8);
                } else {
                    seed_local += (q + j) * 981;
                }
            }
            tail = q * seed_local + (q + c);
            s += (Integer.bitCount(tail) ^ seed_local) - (seed_local - s);
            sb.append(c);
            if (((Integer.rotateLeft(s, 14) + tail ^ seed_local) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Mixes a, b and seed into an int, choosing one of three updates from two bits of a product.
     */
    public int computeInt(int a, int b) {
        int t = b ^ a ^ this.seed;
        int bitCount = Integer.bitCount(t);
        int q = 653566039;
        int y = bitCount ^ 0x26f4a057;
        int d = t - (y << (y & 0x1f));
        int z = d ^ (Integer.bitCount(d) ^ y) + (y + 653566039);
        // Computed as (constant * z) & 3, so sel is 0..3: 0 updates y, 1 recomputes q, and 2 or 3
        // multiply a into z.
        int sel = 653566039 * z & 3;
        if (sel != 0) {
            if (sel != 1) {
                z ^= a * z;
            } else {
                q = 0x26f4a057 ^ y << (z & 0x1f);
            }
        } else {
            int current = this.seed;
            y = y - current + z * current;
        }
        int e = y + (this.seed + q);
        // q still holds its starting constant unless sel was 1.
        return Integer.rotateLeft(q, 26) ^ z ^ e;
    }

    /**
     * Uses the cutting scheme of splitWords in forward order, returning an array of non-empty
     * pieces whose concatenation is the first 64 characters of s.
     */
    public String[] splitTokens(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 653565470;
        int y = bitCount ^ 0x26f49e1e;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int current = this.seed;
            if (((y | current) ^ y & 0x2fa) > acc) {
                state = (state + current) * 621;
                acc = state + y - (state + c);
            } else {
                y += (state | state) ^ state & 0x30e;
            }
            int q = acc ^ acc - y;
            y -= q * state;
            int e = q - (y ^ c);
            // (e - seed) & 3 selects: 0 zeroes state (y ^ y is 0), 1 sets y to e ^ seed, 2 changes
            // nothing, and 3 multiplies e into y.
            int sel = e - current & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        y -= e * y;
                    }
                } else {
                    y = e ^ current;
                }
            } else {
                state = y ^ y;
            }
            acc = Integer.lowestOneBit(current) ^ y;
            sb.append(c);
            // Cut when bits 1 and 2 of the mixed value are both clear.
            if (((Integer.rotateLeft(acc, 12) - y ^ state) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        String[] arr = new String[out.size()];
        return out.toArray(arr);
    }

    /**
     * Mixes input with seed into an int. Two bits of reverse(bit) ^ shifted choose how bs or bit
     * is finished before the final rotate and fold.
     */
    public int mixInt(int input) {
        int bac = seed ^ input;
        int bitCount = Integer.bitCount(bac);
        int bs = 653565954;
        int mix = bitCount ^ 0x26f4a002;
        int bit = mix + ((Integer.highestOneBit(input) ^ mix) - (Integer.reverseBytes(653565954) ^ 0x26f4a002))
                + (0x26f4a002 | bac) + (((seed | 0x26f4a002) ^ 2) + (Integer.bitCount(653565954) ^ bac))
                - (seed + 653565954 + (0x26f4a002 ^ bac));
        // The shift distance is input & 0x1f, so only input's low five bits matter here.
        int shifted = bac - (bac << (input & 0x1f));
        // sel is 0..3: 0 sets bs from bit, input and shifted; 1 sets bs from a product with bit; 2
        // adds seed and a constant to bit; 3 subtracts bit ^ bit, which is zero, so bs keeps its
        // starting constant.
        int sel = (Integer.reverse(bit) ^ shifted) & 3;
        if (sel != 0) {
            int d;
            if (sel != 1) {
                int e;
                if (sel != 2) {
                    if (sel == 3) {
                        d = bit ^ bit;
                        bs = 653565954 - d;
                    } else {
                        e = (Integer.bitCount(seed) ^ 0x26f4a002) + (seed + bit) * 527;
                        bit += e;
                    }
                } else {
                    e = seed + 653565954;
                    bit += e;
                }
            } else {
                d = bit * 653565954 - ((shifted | 0x26f4a002) ^ shifted & 0xde);
                bs = 653565954 - d;
            }
        } else {
            bs = 0x26f4a002 ^ bit - input + (bit + shifted) * 685;
        }
        // By precedence this is (rotateLeft(bs, 15) - bit) ^ shifted.
        return Integer.rotateLeft(bs, 15) - bit ^ shifted;
    }

    /**
     * Groups the first 32 values into buckets keyed 0..12 in a TreeMap, so iteration runs by
     * ascending key and only keys that received a value appear. Values are visited from the last
     * to the first, and each is stored as val ^ t2, not as given.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] arr) {
        int bac = seed;
        Integer.reverse(bac);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        int acc = 653565839;
        for (int idx = 0; idx < n; idx++) {
            int val = arr[n - 1 - idx];
            int t2 = (acc + bac) * 805 + ((acc | val) ^ acc & 0x2ee);
            int current = seed;
            int b2;
            if (acc - current == acc) {
                b2 = ((t2 | val) ^ t2 & 0x23f) + (bac - bac);
            } else {
                b2 = acc - (t2 ^ val);
            }
            acc = b2 + ((current | b2) ^ b2 & 0x1be) - (t2 ^ bac);
            int k = 2;
            do {
                t2 ^= acc - val;
                bac -= Integer.rotateLeft(bac, acc & 0x1f);
            } while (--k > 0);
            // Clearing the sign bit keeps the remainder in 0..12; for example a masked value of 27
            // gives key 1.
            int key = ((Integer.rotateLeft(acc, 21) + t2 ^ bac) & 0x7fffffff) % 13;
            List<Integer> bucket = buckets.get(key);
            // A bucket is created on first use, and its entries keep the reverse-index order in
            // which they were visited.
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(key, bucket);
            }
            bucket.add(Integer.valueOf(val ^ t2));
        }
        return buckets;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed string (null as empty) plus a hex
     * suffix from 0 to 1f. Equal strings are counted together only when their suffixes also match,
     * and LinkedHashMap keeps first-appearance order.
     */
    public Map<String, Integer> countOccurrences(String[] arr) {
        int bitCount = Integer.bitCount(this.seed);
        int t2 = 653565799;
        int sum = bitCount ^ 0x26f49f67;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String s = arr[idx];
            // A null element hashes as 0 and is never dereferenced.
            int h = s == null ? 0 : s.hashCode();
            int rotateRight = Integer.rotateRight(sum, sum & 0x1f);
            int current = this.seed;
            int mix = rotateRight - (((t2 | sum) ^ t2 & 0x234) - (sum + current)) ^ t2;
            sum ^= sum ^ sum;
            // sel is 0..3 and selects whether mix or sum is adjusted; only sel 1 mixes in the
            // string's hash.
            int sel = ((mix | t2) ^ mix & 0x118) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            sum ^= ((sum | t2) ^ sum & 0x59) - (Integer.lowestOneBit(t2) ^ sum);
                        } else {
                            mix += mix >>> (current & 0x1f);
                        }
                    } else {
                        sum -= (Integer.reverseBytes(mix) ^ mix) - ((sum | sum) ^ sum & 0x153);
                    }
                } else {
                    mix -= Integer.lowestOneBit(h) ^ mix ^ ((t2 | sum) ^ t2 & 0x3af);
                }
            } else {
                mix -= current * mix;
            }
            int bac = 4;
            while (true) {
                int next = bac - 1;
                if (bac <= 0) {
                    break;
                }
                mix += mix - mix;
                t2 += (sum | mix) ^ sum & 0x30e;
                bac = next;
            }
            String raw = arr[idx];
            // Masking with 0x1f limits the suffix to "0" through "1f"; for example " ab " with
            // value 26 becomes "ab1a".
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(t2, 11) + sum ^ mix - (sum - mix + (mix + mix) * 61)) & 0x1f);
            // getOrDefault reads a new key as 0, so its first stored count is 1.
            int prev = counts.getOrDefault(key, 0);
            counts.put(key, prev + 1);
        }
        return counts;
    }

    /**
     * Spreads the first 64 characters over 11 bins, adding a weight of 1 to 4, (c2 & 3) + 1, to
     * one bin per character. The bin total therefore lies between n and 4n, and null or empty
     * input gives eleven zeros.
     */
    public int[] buildHistogram(String str) {
        int state = seed;
        Integer.reverse(state);
        str = (str == null) ? "" : str;
        int n = Math.min(str.length(), 64);
        int[] hist = new int[11];
        int sum = 653566074;
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            sum ^= sum >>> (c & 0x1f) ^ state << (state & 0x1f);
            state -= (state | sum) ^ state & 0x21 ^ sum + sum;
            int c2 = (sum + c ^ (state + c) * 685) << (state & 0x1f);
            // Four rounds mixing the character, c2 and seed into state and sum.
            int k = 4;
            while (true) {
                int next = k - 1;
                if (k <= 0) {
                    break;
                }
                state -= Integer.highestOneBit(c) ^ sum ^ Integer.rotateLeft(c2, seed & 0x1f);
                sum += state * sum ^ (c2 + state) * 75;
                k = next;
            }
            // The sign bit is cleared before % 11, so the index is always 0..10.
            hist[((Integer.rotateLeft(sum, 3) - c2 ^ state) & 0x7fffffff) % 11] += (c2 & 3) + 1;
        }
        return hist;
    }

    /**
     * Cuts the first 64 characters, in order, into non-empty pieces. Each character feeds acc and
     * state, and a cut follows when bits 0 and 2 of the mixed value are both clear.
     */
    public List<String> splitText(String t) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 653565832;
        int mix = reverseBytes ^ 0x26f49f88;
        t = (t == null) ? "" : t;
        int N = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < N; i++) {
            char ch = t.charAt(i);
            int d = acc - ((acc | state) ^ acc & 0x2e7);
            // (mix ^ ch) == ch holds exactly when mix is 0.
            if ((mix ^ ch) == ch) {
                d = state + mix;
                state ^= d + mix;
            } else {
                mix += (d + mix) * 847;
            }
            acc = d ^ (mix ^ ch);
            // state ^ state is zero, so e equals Integer.reverse(ch) ^ state.
            int e = state ^ state ^ (Integer.reverse(ch) ^ state);
            state = e & 0x18c ^ (e | ch);
            sb.append(ch);
            if (((Integer.rotateLeft(acc, 15) + mix ^ state) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Mixes a, b and seed into an int through a repeated add, two conditional rounds and a final
     * fold.
     */
    public int combineInts(int a, int b) {
        int c = b ^ a ^ seed;
        int reverseBytes = Integer.reverseBytes(c);
        int base = 653566340;
        int d = reverseBytes ^ 0x26f4a184;
        Integer.lowestOneBit(seed);
        int step = c + d;
        // Adds step four times, so base ends as its constant plus 4 * step, wrapping on overflow.
        for (int i = 0; i < 4; i++) {
            base += step;
        }
        // Equal to 2 * base - c.
        int f = base + (base - c);
        int g = (a | d) ^ d & 0x2d9 ^ ((d | d) ^ d & 0x2c8) ^ c;
        int e = g + (g >> (f & 0x1f) ^ g - seed);
        int k = 2;
        while (true) {
            int next = k - 1;
            if (k <= 0) {
                break;
            }
            // With next equal to 1 and then 0, highestOneBit(next) is 1 and then 0, so the passes
            // compare d ^ 1 and then d against f.
            if ((Integer.highestOneBit(next) ^ d) != f) {
                e = (e + d) * 399;
            } else {
                e ^= (f | e) ^ f & 0x4e;
            }
            k = next;
        }
        // d - d is zero, so h works out to ((f + f) * 405) ^ f.
        int h = d - d ^ (f + f) * 405 ^ f;
        return e ^ Integer.rotateLeft(h, 6) ^ (d ^ (e ^ h ^ (d + e) * 175));
    }

    /**
     * Rewrites keys, not values: each key becomes pref + key + a hex suffix from running state,
     * and values are copied through String.valueOf in the order of in.
     */
    public Map<String, String> prefixValues(Map<String, String> in, String pref) {
        int seed_local = seed;
        int reverse = Integer.reverse(seed_local);
        int t = 653566090;
        int j = reverse ^ 0x26f4a08a;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) { return out; }
        if (pref == null) { pref = ""; }
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int i = 3;
            // Three rounds that fold seed into t.
            while (true) {
                int next = i - 1;
                if (i <= 0) {
                    break;
                }
                t ^= t - seed;
                seed_local -= j ^ j;
                i = next;
            }
            int current = seed;
            // t, seed_local and j never read the entry, so each suffix depends only on seed and
            // the entry's position.
            int shifted = seed_local << (seed_local & 0x1f);
            seed_local += (shifted ^ t) + shifted * current;
            j = (current + seed_local) * 207 ^ shifted;
            out.put(pref + k + Integer.toHexString(Integer.rotateLeft(t, 30) + j ^ seed_local), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns min(64, max(0, n)) longs, so a negative n gives an empty list; n also enters the
     * starting state through k = seed ^ n.
     */
    public List<Long> generateLongs(int n) {
        int k = seed ^ n;
        int reverse = Integer.reverse(k);
        int r = 653566018;
        int j = reverse ^ 0x26f4a042;
        List<Long> out = new ArrayList<>();
        int N = Math.min(64, Math.max(0, n));
        for (int i = 0; i < N; i++) {
            // r - (r - i - 0) simplifies to i, so r equals the index on every step.
            r -= r - i - (r ^ r);
            j ^= (j + k) * 927 + ((k | r) ^ k & 0x24e);
            k -= Integer.rotateLeft(r, r & 0x1f) + (r ^ k);
            // sel 0 subtracts r ^ j from j, 1 multiplies j into k, and 2 or 3 set j to k * r.
            int sel = ((seed | r) ^ r & 0x3a6) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    j = k * r;
                } else {
                    k *= j;
                }
            } else {
                j -= r ^ j;
            }
            // The high half is (rotateLeft(r, 7) - j) ^ k and the low half is r's unsigned bits,
            // which is the index; for i = 5 the low 32 bits are 5.
            out.add(Long.valueOf((long) (Integer.rotateLeft(r, 7) - j ^ k) << 32 ^ r & 0xffffffffL));
        }
        return out;
    }

    /**
     * Hashes up to 16 rows by 16 columns of a possibly jagged grid into a long. Null rows are
     * skipped, and each row is read from its last kept column to its first.
     */
    public long hashMatrix(int[][] grid) {
        int k = seed;
        int bitCount = Integer.bitCount(k);
        int y = 653566037;
        int j = bitCount ^ 0x26f4a055;
        int R = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int x = 0; x < R; x++) {
            int[] row = grid[x];
            if (row == null) { continue; }
            int C = Math.min(row.length, 16);
            for (int c = 0; c < C; c++) {
                // C - 1 - c walks the row backwards within the 16-column cap.
                int ch = grid[x][C - 1 - c];

                int z = 3;
                // Three rounds, each either updating y or multiplying k.
                do {
                    int current = seed;
                    if (y + current > k) {
                        y ^= (Integer.bitCount(current) ^ j) + (k + k) * 321;
                    } else {
                        k -= current * k;
                    }
                } while (--z > 0);

                int[] arr2 = new int[4];
                arr2[0] = (k + j) * 461;
                arr2[1] = seed + y;
                arr2[2] = Integer.rotateRight(j, j & 0x1f);
                arr2[3] = j ^ j;
                // Four rounds, each subtracting seed * k plus a bit-count term of one part from k.
                for (int t = 0; t < 4; t++) {
                    k -= seed * k + (Integer.bitCount(arr2[t]) ^ y);
                }

                int d = y - (seed ^ j);
                j += ((d | k) ^ d & 0x2d1) - (k - ch);
                y = d + d * d;
            }
        }
        // Packs (rotateLeft(y, 9) - j) ^ k into the high half and y's unsigned bits into the low
        // half; a null or empty grid returns the packed starting values.
        return (long) (Integer.rotateLeft(y, 9) - j ^ k) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 bytes to an output byte, starting from key ^ seed. Every output
     * byte depends on the current byte and, through mix, on all earlier ones.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int mix = Integer.reverse(key ^ this.seed) ^ 0x26f4a0a8;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // b is sign-extended, so a negative byte such as -128 (0xFFFFFF80) sets every high bit
            // of mix | b.
            mix = mix & 0x1b1 ^ (mix | b);
            // shifted and d depend only on seed, so they are the same in every iteration.
            int shifted = 653566120 >> (this.seed & 0x1f);
            int d = shifted - ((Integer.lowestOneBit(653566120) ^ shifted) + (Integer.highestOneBit(shifted) ^ shifted));
            int e;
            if (Integer.rotateLeft(653566120, d & 0x1f) > mix) {
                mix = Integer.highestOneBit(this.seed) ^ d;
                e = d * mix + (d + 653566120) * 711;
            } else {
                e = 653566120 - b + d;
            }
            int[] rounds = new int[3];
            rounds[0] = -2062389696;
            // Both later slots get the same value, and the first slot is a fixed constant.
            rounds[2] = rounds[1] = 653566120 - mix;
            for (int j = 0; j < 3; j++) {
                mix -= (Integer.highestOneBit(rounds[j]) ^ 0x26f4a0a8) + (mix ^ e);
            }
            int f = Integer.highestOneBit(653566120) ^ mix;
            int current = this.seed;
            int g = e - (f ^ (0x26f4a0a8 | current));
            int h = (g >>> (g & 0x1f)) + Integer.rotateLeft(g, current & 0x1f);
            // The cast keeps the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(653566120, 1) ^ h ^ mix);
        }
        return out;
    }

    /**
     * Produces min(32, values.length) ints from the running state and returns them sorted:
     * ascending by default, descending when descending is true. Null input gives an empty array.
     */
    public int[] sortedMix(int[] values, boolean descending) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 653565785;
        int mix = reverseBytes ^ 0x26f49f59;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int j = 0; j < 3; j++) {
                state -= (this.seed + acc) * 729;
            }
            state ^= Integer.lowestOneBit(this.seed) ^ state;
            acc += state + acc;
            mix += mix - mix;
            out[i] = Integer.rotateLeft(acc, 12) ^ state ^ mix;
        }
        // insertion sort, ascending or descending
        for (int i = 1; i < n; i++) {
            int cur = out[i];
            int j;
            // Shifts larger entries right (smaller ones when descending) while scanning left.
            // Equal values are not moved, so the sort is stable, with at most n * (n - 1) / 2
            // moves for n <= 32.
            for (j = i - 1; j >= 0 && (descending ? out[j] < cur : out[j] > cur); j--) {
                out[j + 1] = out[j];
            }
            // The loop stops one slot left of the insertion point, hence j++. Ascending {3, 1, 2}:
            // cur 1 shifts 3 to give {1, 3, 2}, then cur 2 shifts 3 to give {1, 2, 3}.
            j++;
            out[j] = cur;
        }
        return out;
    }

    /**
     * Folds up to 64 characters of s, in order, with key ^ seed into an int.
     */
    public int foldString(String s, int key) {
        int k = key ^ seed;
        int bitCount = Integer.bitCount(k);
        int acc = 653565510;
        int mix = bitCount ^ 0x26f49e46;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // acc - (acc + k) equals -k in wrapping arithmetic.
            int d = acc - (acc + k);
            for (int j = 0; j < 3; j++) {
                // Three rounds, each rotating d by the character's low five bits and e by j; k ^ k
                // is zero.
                int e = d - ((k ^ k) + Integer.rotateLeft(d, c & 0x1f));
                d = e + (Integer.rotateLeft(e, j & 0x1f) + (mix ^ e));
            }
            int f = (Integer.lowestOneBit(seed) ^ d) + Integer.rotateRight(d, seed & 0x1f);
            if ((seed ^ k) <= k) {
                mix = mix - (Integer.highestOneBit(k) ^ f ^ f - seed) + f * k;
            } else {
                // Zeroes k; with k at 0 the test above becomes seed <= 0.
                k ^= k;
            }
            mix = (k ^ mix) - (Integer.lowestOneBit(mix) ^ f);
            acc = k + k ^ c + mix;
        }
        return Integer.rotateLeft(acc, 17) - mix ^ k;
    }

    /**
     * Folds up to 64 characters with key ^ seed into an int. k is rebuilt from mix, acc and the
     * character at each step, so key reaches the loop only through mix's starting bit count, and
     * an empty s returns the fold of the starting values.
     */
    public int digestString(String s, int key) {
        int k = key ^ seed;
        int bitCount = Integer.bitCount(k);
        int acc = 653565602;
        int mix = bitCount ^ 0x26f49ea2;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            k = mix << (c & 0x1f) ^ (Integer.bitCount(c) ^ mix) ^ acc >>> (acc & 0x1f);
            // shift is reused in the sel 2 or 3 rotation after acc has changed.
            int shift = k & 0x1f;
            mix = Integer.rotateLeft(acc, shift);
            acc = acc - ((c + mix) * 723 + (acc - k)) - seed;
            // sel 0 sets k to acc * mix, 1 adds into k, and 2 or 3 adjust mix.
            int sel = ((mix | mix) ^ mix & 0x247) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    mix -= mix - acc - Integer.rotateLeft(acc, shift);
                } else {
                    k += Integer.reverse(acc) ^ k;
                }
            } else {
                k = acc * mix;
            }
        }
        return Integer.rotateLeft(acc, 22) - mix ^ k;
    }

    /**
     * Hashes up to 16 by 16 entries row by row, left to right, skipping null rows. The long
     * carries (rotateLeft(acc, 14) ^ state ^ mix) in the high half and acc's unsigned bits in the
     * low half.
     */
    public long hashMatrixForward(int[][] grid) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 653565715;
        int mix = bitCount ^ 0x26f49f13;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int x = 0; x < rows; x++) {
            int[] row = grid[x];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = grid[x][c];
                    int current = this.seed;
                    int d = acc + (acc ^ current ^ ((mix | mix) ^ mix & 0x23d));
                    mix += d - d - (current + state) * 511;
                    int k = 1;
                    while (true) {
                        int next = k - 1;
                        if (k <= 0) {
                            break;
                        }
                        // One pass; d ^ d is zero, so d grows by mix * d.
                        d += (d ^ d) + mix * d;
                        mix -= d & 0x89 ^ (this.seed | d) ^ d >> (state & 0x1f);
                        k = next;
                    }
                    int latest = this.seed;
                    int e = (mix | latest) ^ mix & 0x21c;
                    state = e - (Integer.rotateLeft(d, latest & 0x1f) ^ mix - e);
                    int f = d + ((Integer.bitCount(d) ^ d) + (d ^ state));
                    // (f * v) & 3: 0 rebuilds acc from state, f, seed and mix; 1 uses state * f
                    // and reverse(seed); 2 or 3 use state | v and state & 0x2b.
                    int sel = f * v & 3;
                    if (sel != 0) {
                        int g;
                        int h;
                        if (sel != 1) {
                            g = state | v;
                            h = state & 0x2b;
                        } else {
                            g = state * f;
                            h = Integer.reverse(this.seed) ^ state;
                        }
                        acc = f ^ (g ^ h);
                    } else {
                        acc = state - f ^ this.seed * mix;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 14) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes up to 16 by 16 entries into a long, reading each row from its last kept column to its
     * first and skipping null rows; acc supplies the low half.
     */
    public long hashMatrixReversed(int[][] grid) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 653566024;
        int mix = reverseBytes ^ 0x26f4a048;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int x = 0; x < rows; x++) {
            int[] row = grid[x];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = grid[x][cols - 1 - c];
                    int d;
                    // The arithmetic shift keeps acc's sign. The true branch uses v as a rotation
                    // amount, while the false branch leaves v out of d, so v then enters only
                    // through e.
                    if (acc >> (mix & 0x1f) <= mix) {
                        d = (state ^ Integer.rotateLeft(acc, v & 0x1f)) + (this.seed + acc) * 915;
                    } else {
                        d = Integer.highestOneBit(state) ^ acc ^ state << (state & 0x1f);
                    }
                    int e = acc - ((acc ^ d) - (v ^ acc));
                    acc = e ^ (d ^ e) + ((this.seed | mix) ^ mix & 0x291);
                    int f = d - ((acc ^ d) + (mix - acc));
                    state = f ^ (mix ^ acc ^ Integer.rotateRight(f, acc & 0x1f));
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 24) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes up to 16 by 16 entries in row-major order, skipping null rows. The long packs
     * (rotateLeft(acc, 9) - mix) ^ state high and acc low.
     */
    public long hashMatrixShifted(int[][] grid) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 653566321;
        int mix = reverse ^ 0x26f4a171;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int x = 0; x < rows; x++) {
            int[] row = grid[x];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = grid[x][c];
                    // When acc >> (state & 0x1f) is 0, acc is reset to 0 before this step.
                    if (acc >> (state & 0x1f) != 0) {
                        Integer.rotateRight(mix, mix & 0x1f);
                    } else {
                        acc -= acc;
                    }
                    int[] parts = new int[4];
                    int current = this.seed;
                    mix = (acc + current) * 557;
                    int d = acc - ((Integer.lowestOneBit(current) ^ state) + (acc ^ mix));
                    // v's low five bits become the shift for both d and parts[1].
                    int shift = v & 0x1f;
                    acc = (d ^ d >>> shift) - (v ^ mix);
                    // parts are filled from state before the loop, so each round reads values
                    // fixed ahead of it while state is reassigned.
                    parts[0] = (state + acc) * 913;
                    parts[1] = acc << shift;
                    parts[2] = Integer.lowestOneBit(this.seed) ^ state;
                    parts[3] = state + state;
                    for (int j = 0; j < 4; j++) {
                        state = (parts[j] ^ acc) + ((this.seed | mix) ^ mix & 0x3d9);
                    }
                    state = ((state | mix) ^ mix & 0x21f) - (this.seed ^ mix);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 9) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scales like mapDoubles with mix as divisor: each of the first 32 values is multiplied by
     * 1..128 and divided by |mix| + 1.
     */
    public double[] scaleDoubles(double[] in) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 653566003;
        int mix = reverseBytes ^ 0x26f4a033;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(in[i]);
            // state - (state - mix) equals mix.
            int d = state - (state - mix);
            acc -= this.seed * acc;
            int e = d ^ mix + d;
            int f = e + e;
            // Three doublings of acc, each scaled by 515, wrapping on overflow.
            for (int j = 0; j < 3; j++) {
                acc = (acc + acc) * 515;
            }
            state = (mix << (this.seed & 0x1f)) + f;
            // Four rounds, each updating state or acc depending on a masked comparison that
            // involves j.
            for (int j = 0; j < 4; j++) {
                if (((state | j) ^ state & 0x140) <= state) {
                    state += mix << (state & 0x1f) ^ acc * acc;
                } else {
                    acc ^= mix - j ^ mix * j;
                }
            }
            out[i] = in[i] * (((Integer.rotateLeft(acc, 3) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Returns min(64, max(0, n)) longs whose high half comes from state advanced at each step; the
     * low half is the same literal's unsigned bits in every element.
     */
    public List<Long> deriveLongs(int n) {
        int k = seed ^ n;
        int mix = Integer.bitCount(k) ^ 0x26f4a035;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // rev counts down from count - 1 to 0 and feeds mix.
            int rev = count - 1 - i;
            int r = 3;
            // Three rounds of k updates.
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                k = k - ((Integer.bitCount(k) ^ 0x26f4a035) + (Integer.lowestOneBit(k) ^ mix)) ^ (mix + next) * 417;
                r = next;
            }
            mix ^= 653566005 - rev ^ 653566005 - mix;
            int d = k ^ 0x26f4a035;
            Integer.rotateRight(653566005, 21);
            // mix >>> 21 does not change across these four subtractions, so d drops by 4 * (mix
            // >>> 21).
            for (int j = 0; j < 4; j++) {
                d -= mix >>> 21;
            }
            k = d + (d >> (d & 0x1f));
            out.add(Long.valueOf((long) (Integer.rotateLeft(653566005, 22) - mix ^ k) << 32 ^ 653566005 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Counts like countOccurrences with different mixing: keys are the trimmed string (null as
     * empty) plus a 0 to 1f hex suffix, in first-appearance order.
     */
    public Map<String, Integer> countTrimmed(String[] arr) {
        // state is never reassigned here, so it stays equal to seed.
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 653566008;
        int mix = reverseBytes ^ 0x26f4a038;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String s = arr[idx];
            int h = s == null ? 0 : s.hashCode();
            mix = (mix + acc) * 89 ^ mix * mix ^ Integer.rotateRight(acc, this.seed & 0x1f);
            acc ^= (h + acc) * 557 - (acc - this.seed);
            int count = 1;
            int k = 1;
            while (true) {
                int next = k - 1;
                if (k <= 0) {
                    break;
                }
                int twice = acc + acc;
                mix -= twice;
                acc ^= twice * 659 - (this.seed + state);
                k = next;
            }
            String raw = arr[idx];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 12) ^ state ^ mix) & 0x1f);
            // A missing key leaves count at 1; otherwise the stored count plus one is written
            // back.
            Integer prev = counts.get(key);
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }
}
