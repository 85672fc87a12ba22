/*
 * Derives scrambled values from ints, strings, byte, int and double arrays, int matrices and
 * string maps, each routine keyed by the public seed field and keeping its working state in
 * locals, so apart from seed no state of this class is shared between calls. Inputs are capped
 * before use: arrays at their first 32 elements, strings at their first 64 characters, matrices at
 * 16 rows by 16 columns, and requested list lengths at 0 to 64; null inputs are treated as empty.
 * Most routines run a small state machine per element, folding each input into two or three
 * rolling ints and emitting a value from them, so most outputs depend on the elements before them.
 * Results come back as same-length arrays, strings of characters 32 to 95, fixed-size bucket
 * tallies, sorted derived arrays, chunk lists, string-keyed maps, or longs that pack two ints. Two
 * methods first pass their argument through MixHasher2 or HashMixer7 and then mix the result.
 */
package app.hash96;

import app.hash138.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash134.HashMixer7;

/**
 * Deterministic mixing functions over ints, strings and arrays, all keyed by {@link #seed}.
 * Inputs are capped (32 array elements, 64 characters, 16x16 matrices).
 */
public final class Mixer {

    /**
     * Public and non-final: every method reads it when called, so assigning a new value changes
     * all later results; no method here writes it. Several methods read it again inside their
     * loops rather than once at the start.
     */
    public int seed = 919061;
    public final long salt;
	public final long baseKey;

    /**
     * Sets the two final fields once; seed keeps its field initializer until a caller reassigns
     * it.
     */
    public Mixer() {
        salt = 73290523L;
		this.baseKey = 290172761L;
    }

    /**
     * Produces one scaled double per input element, up to the first 32; null yields an empty
     * array. key is computed once from seed and never changes, so every element is divided by the
     * same |key| + 1 while its multiplier varies per element.
     */
    public double[] mixDoubleArray(double[] data) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int prev = 73290572;
        int key = bitCount ^ 0x45e534c;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern, so inputs that differ
            // only in sign, exponent or upper mantissa bits feed identical bits into the state.
            int bits = (int) Double.doubleToLongBits(data[i]);

            int mix = (prev + state) * 685;
            int loop = 2;
            // Post-decrement from 2 runs the body exactly twice, each pass rotating by the current
            // low five bits of state.
            while (loop-- > 0) {
                int rotated = Integer.rotateRight(mix, state & 0x1f);
                // Java binds & tighter than ^, so mix & 0x349 is taken before the XORs; regrouping
                // these terms would change every result.
                state = rotated + ((this.seed | mix) ^ mix & 0x349 ^ Integer.rotateRight(rotated, mix & 0x1f));
            }

            state = state + Integer.rotateLeft(state, state & 0x1f) ^ (Integer.reverse(mix) ^ key);
            // The two mix terms cancel under wraparound arithmetic, so prev carries this element's
            // low bits into the next iteration.
            prev = mix - (mix - bits);

            // The multiplier is the masked value plus one, so it ranges from 1 (mask gives 0) to
            // 128 (mask gives 127), and the divisor is at least 1. Both are positive, so each
            // output keeps its input's sign, zero stays zero, and NaN or infinity pass through.
            out[i] = data[i] * (((Integer.rotateLeft(prev, 3) - key ^ state) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }

        return out;
    }

    /**
     * Returns max(0, min(n, 64)) longs: n = -5 gives an empty list, n = 100 gives 64. n also
     * enters the starting state through seed ^ n, so the first elements for n = 3 need not equal
     * those for n = 4.
     */
    public List<Long> expandToLongs(int n) {
        int mod = this.seed ^ n;
        int reverse = Integer.reverse(mod);
        int mix = 73290723;
        int state = reverse ^ 0x45e53e3;
        List<Long> list = new ArrayList<>();

        int total = Math.min(64, Math.max(0, n));

        for (int i = 0; i < total; i++) {
            // + binds tighter than ^, so t is state ^ ((mix ^ i) + mod * mod); the loop index
            // enters here and again in u and v.
            int t = state ^ (mix ^ i) + mod * mod;
            int u = ((mix | mix) ^ mix & 0x2b8) - (t - i);
            int base = this.seed;
            int v = u ^ (u + base) * 123 - (u + i) * 461;

            mix = t * v;
            mod = v ^ ((v | v) ^ v & 0x293);

            // Only the low two bits survive, so z picks one of four updates, chosen from the
            // freshly updated mod and t.
            int z = ((mod | t) ^ mod & 0x312) & 3;

            if (z == 0) {
                mix = (base | mix) ^ mix & 9;
            } else if (z == 1) {
                mod += Integer.rotateRight(mod, i & 0x1f) + (mod + mod);
            } else if (z == 2) {
                t ^= mix * t;
            } else if (z == 3) {
                t = mod << (t & 0x1f);
                t ^= mod >>> (mod & 0x1f);
            } else {
                mix = mix + i - (mod - mix);
            }

            // The arithmetic right shift keeps mod's sign bit, so a negative mod pulls in ones
            // from the left.
            state = t - (mod >> (mix & 0x1f));
            // The shift applies to the widened high word and the mask keeps mix as an unsigned low
            // word, so a high word of 1 and mix of -1 give 0x00000001FFFFFFFF.
            list.add(Long.valueOf((long) (Integer.rotateLeft(mix, 29) + state ^ mod) << 32 ^ mix & 0xffffffffL));
        }

        return list;
    }

    /**
     * Tallies the first 64 characters into 11 bins; each character adds 1 to 4 to one bin, so for
     * a 5-character string the bins sum to between 5 and 20. Null and empty strings both give
     * eleven zeros.
     */
    public int[] countCharBuckets(String s) {
        int state = this.seed;
        int acc = Integer.bitCount(state) ^ 0x45e5680;
        if (s == null) s = "";

        int len = Math.min(s.length(), 64);
        int[] bins = new int[11];

        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);

            int g = state + (Integer.bitCount(73291392) ^ 0x45e5680);
            acc ^= (0x45e5680 ^ c) + (g ^ 0x45e5680);
            int h = g ^ ((g + c) * 673 ^ acc);

            // When h matches, both state and acc are reworked; otherwise only state moves, rotated
            // by h's own low five bits and offset by a constant shifted by the character's low
            // five bits.
            if ((Integer.lowestOneBit(73291392) ^ acc) == h) {
                state = h + (acc + acc) * 601;
                int o = state | acc;
                acc ^= o ^ acc & 0xe9 ^ (state & 0x2bb ^ o);
            } else {
                state = Integer.rotateRight(h, h & 0x1f) + (73291392 >>> (c & 0x1f));
            }

            // Clearing the sign bit before % 11 keeps idx in 0..10; a negative remainder would
            // index outside bins. The increment (acc & 3) + 1 is 1 to 4.
            int idx = ((Integer.rotateLeft(73291392, 9) - acc ^ state) & 0x7fffffff) % 11;
            bins[idx] += (acc & 3) + 1;
        }

        return bins;
    }

    /**
     * x and y are set once from k and seed and never change inside the loop, so each output byte
     * depends only on the input byte at that position: for a fixed k and seed, equal input bytes
     * map to equal output bytes. Up to 32 bytes; null yields an empty array.
     */
    public byte[] xorScrambleBytes(byte[] in, int k) {
        int x = k ^ seed;
        int y = 0x45e55bf ^ Integer.bitCount(x);

        int total = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[total];

        for (int i = 0; i < total; i++) {
            // The byte is sign-extended when used as an int, so 0xFF enters the arithmetic as -1,
            // not 255.
            byte c = in[i];
            int t = ((x | c) ^ x & 0x15b) - x;
            int d = t + t;

            // The byte cast keeps only the low eight bits of the rotated and XORed result.
            out[i] = (byte) (Integer.rotateLeft(d + (Integer.rotateRight(x, d & 0x1f) - c * y), 2) ^ x ^ y);
        }
        return out;
    }

    /**
     * Reads the first 64 characters from the last one back to the first and tallies them into 12
     * bins, each character adding 1 to 4; null counts as empty.
     */
    public int[] reverseCharBuckets(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 73290797;
        int h = bitCount ^ 0x45e542d;
        if (s == null) s = "";

        int len = Math.min(s.length(), 64);
        int[] bins = new int[12];

        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);

            int y = h ^ (Integer.bitCount(acc) ^ h);
            acc ^= state - state;

            // Four passes with shift counts 3, 2, 1, 0; the comparison is signed, so any y that is
            // negative after shifting takes the first branch.
            for (int k = 3; k >= 0; k--) {
                if (y << (k & 0x1f) < 5) {
                    state ^= acc + acc - acc * y;
                } else {
                    y -= Integer.rotateLeft(y, state & 0x1f);
                }
            }

            // h both picks this character's bin and sets the bin's increment through its low two
            // bits.
            h = y - ((acc ^ c) - ((c | state) ^ state & 0x43));

            // Masking off the sign bit keeps idx in 0..11 for the 12 bins.
            int idx = ((Integer.rotateLeft(acc, 16) + h ^ state) & 0x7fffffff) % 12;
            bins[idx] += (h & 3) + 1;
        }

        return bins;
    }

    /**
     * Returns one int per input element, up to 32, with state, key and prev carried across
     * elements, so each output depends on every earlier input as well as its own; reordering the
     * input changes the results.
     */
    public int[] scrambleInts(int[] in) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int prev = 73290897;
        int key = reverse ^ 0x45e5491;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = in[i];

            int u = prev ^ ((key | x) ^ key & 0xd2);
            int p = u * state;

            // The low two bits of the product choose the update; method 1 replaces key with p,
            // since key - key is zero.
            int method = p & 3;
            if (method == 0) {
                int shift = x & 0x1f;
                u -= (u >>> shift) + (key >>> shift);
            } else if (method == 1) {
                key = key - key + p;
            } else if (method == 2) {
                u = (state | key) ^ state & 0x15d;
                u ^= state ^ key;
            } else {
                u ^= state * key;
            }

            int w = (key | u) ^ key & 0x2ce;

            // The test compares an arithmetic right shift of key with the raw input; when they
            // match, state is rebuilt from w and u instead of from a shift of u.
            if (key >> (u & 0x1f) != x) {
                state = u >>> (x & 0x1f);
                u = Integer.reverse(this.seed) ^ key;
            } else {
                state = w - u * w;
            }

            prev = u + ((key ^ x) - (u + key) * 371);
            int q = key + (x + key) * 401;
            key = q - ((state | q) ^ state & 0x9a);

            // The output combines prev, state and key after all three have been updated for this
            // element.
            out[i] = Integer.rotateLeft(prev, 29) ^ state ^ key;
        }

        return out;
    }

    /**
     * Returns max(0, min(n, 64)) longs, with n mixed into the starting state through seed ^ n;
     * each entry packs a derived high word over b as the unsigned low word.
     */
    public List<Long> generateLongSequence(int n) {
        int reverseBytes = Integer.reverseBytes(seed ^ n);
        int b = 73290557;
        int a = reverseBytes ^ 0x45e533d;

        List<Long> res = new ArrayList<>();
        int total = Math.min(64, Math.max(0, n));

        for (int i = 0; i < total; i++) {
            int rotated = Integer.rotateRight(a, a & 0x1f);
            int t = b + ((b >> (seed & 0x1f)) + a * rotated);
            int m = i & 0x1f;

            // Shift binds tighter than ^, so this subtracts rotated ^ t ^ (t << m); m is the loop
            // index masked to 0..31.
            a -= rotated ^ t ^ t << m;
            int u = t ^ (t ^ a);

            int w;
            // The alternate w is used only when the bit-reversed u XOR rotated equals the current
            // index.
            if ((Integer.reverse(u) ^ rotated) == i) {
                w = (u ^ (a ^ u)) - seed * a;
            } else {
                w = u ^ a * rotated - (a >> m);
            }

            b = a + a - (w & 0x16d ^ (w | a));

            // The cast and << 32 place the derived word high; b & 0xffffffffL supplies the low 32
            // bits without sign extension.
            res.add(Long.valueOf((long) (rotated ^ Integer.rotateLeft(b, 20) - a) << 32 ^ b & 0xffffffffL));
        }

        return res;
    }

    /**
     * Produces one character per input character, up to 64, each in 32 to 95: the mask leaves
     * 0..63 and 32 is added, so 0 gives a space and 33 gives 'A'. Null is treated as empty.
     */
    public String scrambleString(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 73291510;
        int h = reverseBytes ^ 0x45e56f6;
        if (s == null) s = "";

        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);

            int g = h - ((Integer.bitCount(state) ^ acc) + Integer.rotateRight(h, h & 0x1f));
            int o = state | acc;
            h = g + ((state & 0x3c3 ^ o) - (state - g));

            int mixed = state + ((o ^ acc & 0x266) - (h + acc) * 655);
            // The low two bits of this masked value pick one of four updates to h or acc.
            int k = ((acc | mixed) ^ acc & 0x30c) & 3;

            if (k == 0) {
                h += acc * acc - (this.seed ^ h);
            } else if (k == 1) {
                h -= mixed - c + (mixed + this.seed);
            } else if (k == 2) {
                acc = Integer.rotateRight(acc, mixed & 0x1f) ^ mixed * acc;
            } else if (k == 3) {
                h = ((mixed | h) ^ h & 0x1b0) + (Integer.lowestOneBit(this.seed) ^ acc);
            } else {
                acc -= Integer.rotateLeft(acc, mixed & 0x1f) - (acc >>> (c & 0x1f));
            }

            // The right shift uses seed's low five bits, so the same amount applies at every
            // character of a call.
            state = Integer.rotateRight(acc, acc & 0x1f) ^ h >> (this.seed & 0x1f);

            sb.append((char) (((Integer.rotateLeft(acc, 1) + h ^ state) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Mixes each of the first 32 inputs into a derived int, then sorts those derived values in
     * place; the result holds derived values, not the inputs, and their order no longer matches
     * input positions. Null yields an empty array.
     */
    public int[] sortScrambledInts(int[] in, boolean descending) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 73290629;
        int key = reverseBytes ^ 0x45e5385;

        int len = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = in[i];

            // << binds tighter than +, so acc absorbs key shifted by state's low five bits plus
            // acc squared; state here is the value left by the previous element.
            acc ^= (key << (state & 0x1f)) + acc * acc;
            int p = (this.seed ^ acc) + (Integer.reverse(v) ^ key);

            // reverseBytes moves the input's top byte to the bottom, so bits 24 and 25 of v, XORed
            // with p, choose the branch.
            int k = (Integer.reverseBytes(v) ^ p) & 3;
            if (k == 0) {
                p -= p + acc;
            } else if (k == 1) {
                p -= (Integer.bitCount(v) ^ p) + p * acc;
            } else if (k == 2) {
                p = key - this.seed;
            } else {
                key ^= Integer.rotateRight(key, acc & 0x1f);
            }

            int low = Integer.lowestOneBit(this.seed) ^ acc;
            int shift = v & 0x1f;
            int q = p + (low + Integer.rotateRight(key, shift));
            key += acc ^ key;
            state = q ^ Integer.rotateLeft(q, shift);

            out[i] = Integer.rotateLeft(acc, 11) + key ^ state;
        }

        // selection sort
        for (int i = 0; i < len; i++) {
            // Each pass finds the smallest remaining value (largest when descending) by signed
            // comparison and swaps it to position i; with derived values 7, -2, 4 ascending, pass
            // 0 gives -2, 7, 4 and pass 1 gives -2, 4, 7. At 32 elements this is at most 496
            // comparisons.
            int best = i;
            for (int j = i + 1; j < len; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // When best is still i the swap writes the same value back and leaves the array
            // unchanged.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }

        return out;
    }

    public int mixInt(int n) {
        // n enters through a = seed ^ n and again directly in f and the final masked term.
        int a = this.seed ^ n;
        int b = Integer.reverse(a) ^ 0x45e544f;
        int t = 0x45e544f ^ Integer.rotateRight(73290831, a & 0x1f);

        Integer.reverseBytes(this.seed);
        Integer.reverseBytes(t);

        for (int i = 0; i < 3; i++) {
            b = (this.seed + t) * 681;
        }

        int base = this.seed;
        int d = a + t ^ (b ^ base);
        int e = t + (base + b) * 345;
        int f = b - (e + d - (d - n));

        // Subtraction binds tighter than ^, so the last two groups are subtracted first and that
        // difference is XORed with the rotated e and with d; inside the groups & comes before ^.
        return Integer.rotateLeft(e, 30) ^ d ^ (f & 0x3e0 ^ (f | f)) - ((n | e) ^ e & 0x328);
    }

    /**
     * Reads the first 64 characters in reverse, producing one character in 32 to 95 per input
     * character, so the output length matches the capped input.
     */
    public String scrambleStringReversed(String s) {
        int state = this.seed;
        Integer.reverse(state);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();
        int acc = 73291507;

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            // x is rebuilt from state and acc at the start of each character, so only state and
            // acc carry over between characters.
            int x = state + state - (state + acc) * 671;
            int r = ch & 0x1f;
            int v = state - Integer.rotateRight(acc, r);

            acc ^= (acc + v) * 759;
            Integer.rotateRight(acc, r);

            // Four passes fold acc into x while acc stays fixed.
            for (int t = 0; t < 4; t++) {
                x = (x | acc) ^ acc & 0x1a9;
            }

            int m;
            // The product may wrap; the signed test takes the first branch for any product of 3 or
            // less, including every negative one, and that branch is the one that feeds ch into m
            // directly.
            if (v * acc <= 3) {
                m = (ch | v) ^ v & 0x345;
                acc += (v + acc) * 333 ^ (m + m) * 845;
            } else {
                m = (acc >>> (v & 0x1f)) + x;
            }

            state = v ^ this.seed * acc ^ Integer.rotateLeft(m, acc & 0x1f);

            sb.append((char) (((state ^ Integer.rotateLeft(acc, 25) + m) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Returns running sums: out[i] is the long total of the packed values of elements 0 through i,
     * so out[i] - out[i - 1] recovers element i's packed value. Overflow wraps silently in long
     * arithmetic, and the difference still recovers the value.
     */
    public long[] prefixMixLongs(int[] in) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int c = 73290952;
        int b = bitCount ^ 0x45e54c8;

        int size = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[size];
        long sum = 0L;

        for (int i = 0; i < size; i++) {
            int val = in[i];

            // a ^ a cancels, so t is (a | c) ^ (a & 0x32e).
            int t = a ^ a ^ ((a | c) ^ a & 0x32e);
            int base = this.seed;
            a = t ^ (b + base) * 75 - t * t;
            b = b + base ^ c - base;
            // Subtraction binds tighter than ^, so u is c ^ val ^ (b - base); c then becomes 2u -
            // val.
            int u = c ^ val ^ b - base;
            c = u + (u - val);

            // The cast and shift place the derived word in the high half; c & 0xffffffffL fills
            // the low half unsigned before the total grows.
            sum += (long) (Integer.rotateLeft(c, 7) ^ a ^ b) << 32 ^ c & 0xffffffffL;

            out[i] = sum;
        }

        return out;
    }

    /**
     * Takes its first value from MixHasher2.mixIntSimple(n), creating a new helper on every call,
     * then mixes it with seed. The local salt hides the salt field, so inside this method salt
     * means the helper's result.
     */
    public int mixWithHelper(int n) {
        MixHasher2 helper = new MixHasher2();
        int salt = helper.mixIntSimple(n);

        int a = seed ^ salt;
        int b = 0x45e53a3 ^ Integer.reverse(a);
        int base = this.seed;

        int c = a ^ (b - base ^ b * salt);
        int d = c + b - (b + salt);
        int e = b ^ base * b;

        // Two passes, each updating e from d and salt and then c from the bit-reversed d.
        for (int i = 0; i < 2; i++) {
            e ^= d + e ^ (d ^ salt);
            c -= Integer.reverse(d) ^ c;
        }

        return Integer.rotateLeft(d, 12) ^ c ^ e;
    }

    /**
     * Digests up to 16 rows and, within each, up to 16 columns into one long; null rows are
     * skipped, so ragged or partly null matrices are accepted. A null or empty matrix returns the
     * packing of the starting state.
     */
    public long digestMatrix(int[][] mat) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int b = 73291352;
        int c = reverse ^ 0x45e5658;
        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = mat[i][j];
                int base = this.seed;
                int w = c ^ a << (base & 0x1f);
                a -= b * base ^ w - b;

                // Two bits of (a | w) ^ (a & 0x3cd) choose the update; k values 2 and 3 both take
                // the last branch.
                int k = ((a | w) ^ a & 0x3cd) & 3;
                if (k == 0) {
                    b += (w ^ a) - v * w;
                } else if (k == 1) {
                    w = a * b;
                } else {
                    b ^= a ^ a ^ (Integer.reverse(base) ^ w);
                }

                c = w + (w * a ^ (w ^ w));
                b -= Integer.reverse(this.seed) ^ b;
            }
        }
        // The high word is derived from b, c and a; the low word is b as an unsigned 32-bit value.
        return (long) (Integer.rotateLeft(b, 15) + c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters into consecutive chunks, cutting after a character whenever
     * two derived bits are both zero; concatenating the chunks gives back that prefix, no chunk is
     * empty, and null or "" gives an empty array.
     */
    public String[] splitIntoChunks(String s) {
        int z = seed;
        int reverseBytes = Integer.reverseBytes(z);
        int x = 73291065;
        int y = reverseBytes ^ 0x45e5539;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> result = new ArrayList<>();

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);

            // mode picks which rolling value absorbs this step; modes 2 and 3 are the ones that
            // read the character.
            int mode = (x ^ z) & 3;
            if (mode == 0) {
                z -= z - z;
            } else if (mode == 1) {
                y += Integer.rotateRight(x, y & 0x1f) + ((this.seed | x) ^ x & 0x2df);
            } else if (mode == 2) {
                z ^= Integer.rotateRight(y, y & 0x1f) - (z >> (c & 0x1f));
            } else if (mode == 3) {
                z += y - c + (x << (this.seed & 0x1f));
            } else {
                z -= (z | y) ^ z & 0x275 ^ z + x;
            }

            int shifted = x >>> (z & 0x1f);
            int base = this.seed;
            x += shifted + (z - base);
            z = z + ((x + base) * 765 ^ x - base) - Integer.rotateRight(x, base & 0x1f);

            y ^= y ^ x ^ (y + c) * 53;

            // The do-while runs with j = 3, 2 and 1, so the last pass leaves y equal to z.
            int j = 3;
            do {
                z += y ^ this.seed;
                y = z * j;
            } while (--j > 0);

            sb.append(c);

            // The character is appended before the test, so a cut happens after it; any partial
            // chunk left at the end is added after the loop.
            if (((Integer.rotateLeft(x, 4) - y ^ z) & 3) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) result.add(sb.toString());
        return result.toArray(new String[result.size()]);
    }

    /**
     * Derives two positive longs from the magnitudes of a and b plus low bytes of mixed state,
     * runs Euclid's algorithm on them, and XORs the gcd with further state.
     */
    public long gcdMix(int a, int b) {
        int n = a ^ b ^ seed;
        int c = Integer.reverse(n) ^ 0x45e5698;
        int d = n - (Integer.rotateLeft(73291416, n & 0x1f) - (73291416 - c));
        int e = c ^ ((0x45e5698 | a) ^ 0x208);
        int f = 0;

        Integer.rotateLeft(0, d & 0x1f);
        for (int i = 0; i < 2; i++) {
            e -= (d | e) ^ d & 0x3a2;
        }

        int g = e + Integer.rotateLeft(d, 0);

        // The do-while runs with k = 3, 2, 1; f takes g - k unless the reversal test on the
        // current f gives 12.
        int k = 3;
        do {
            if ((Integer.reverse(f) ^ f) == 12) {
                d += d >>> (seed & 0x1f);
            } else {
                f = g - k;
            }
        } while (--k > 0);

        int h = d ^ (g ^ d ^ Integer.rotateLeft(g, a & 0x1f));

        // Widening to long before Math.abs keeps Integer.MIN_VALUE from staying negative, so x and
        // y are at least 1 and the loop below ends with y at 0.
        long x = Math.abs((long) a) + (h & 0xff) + 1L;
        long y = Math.abs((long) b) + (f & 0xff) + 1L;

        // The loop leaves the gcd in x; starting from x = 5 and y = 7 the pair goes (7, 5), (5,
        // 2), (2, 1), (1, 0), giving 1.
        while (y != 0L) {
            long t = y;
            y = x % y;
            x = t;
        }

        // The right-hand side is an int, sign-extended to long before the XOR, so a negative value
        // flips all upper 32 bits of the gcd.
        return x ^ (h ^ Integer.rotateLeft(f, 7) ^ g);
    }

    /**
     * out[i] is the XOR of the packed values of elements 0 through i, so out[i] ^ out[i - 1]
     * recovers element i's value; packed values 5 and 3 give outputs 5 and 6.
     */
    public long[] cumulativeLongs(int[] in) {
        int x = seed;
        int reverse = Integer.reverse(x);
        int m = 73290867;
        int k = reverse ^ 0x45e5473;

        int len = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[len];
        long t = 0L;

        for (int i = 0; i < len; i++) {
            int v = in[i];

            // Rotating x by its own low five bits and comparing signed decides whether m and k
            // advance or x is pulled toward m.
            if (Integer.rotateLeft(x, x & 0x1f) > x) {
                int sum = this.seed + k;
                int shift = k & 0x1f;
                m += sum - Integer.rotateLeft(x, shift);
                k += Integer.rotateRight(k, shift) ^ Integer.rotateLeft(x, m & 0x1f);
            } else {
                x -= m - x;
            }

            // k, x and the input v all enter p, and p then drives x, q and k, so the input affects
            // the next element's branch.
            int p = k + (x + k + (k - v));
            x += m * p ^ p - m;
            int shifted = x >>> (m & 0x1f);
            int base = this.seed;
            int q = p - (shifted - p * base);
            k = q + (m >>> (q & 0x1f) ^ (Integer.reverse(base) ^ q));
            // The packed value uses m as the unsigned low word before it is XORed into the running
            // total.
            t ^= (long) (Integer.rotateLeft(m, 26) - k ^ x) << 32 ^ m & 0xffffffffL;

            out[i] = t;
        }

        return out;
    }

    public int mixSeeded(int n) {
        // Both the branch and the final value depend on seed ^ n and on n directly.
        int base = seed ^ n;
        int k = 0x45e53a9 ^ Integer.reverse(base);
        // k ^ k is zero, so t equals k.
        int t = k - (k ^ k);
        int s = t + t * t;
        int h = base + s;
        int mixed = 0xbef94b7 ^ h;

        // * binds tighter than &, so the branch comes from the low two bits of mixed * s.
        int branch = mixed * s & 3;
        if (branch == 0) {
            mixed = s * n;
        } else if (branch == 1) {
            mixed -= n + base;
        } else if (branch == 2) {
            base = base + base ^ h;
        } else {
            s -= (mixed >> (n & 0x1f)) - (s + s);
        }

        // Starting at 0 and counting down while i >= 0, the body runs once with i = 0, where
        // Integer.lowestOneBit(0) is 0.
        for (int i = 0; i >= 0; i--) {
            if ((base ^ mixed) > 8) {
                base >>= seed & 0x1f;
            } else {
                mixed ^= base + i ^ (Integer.lowestOneBit(i) ^ s);
            }
        }

        return Integer.rotateLeft(mixed, 11) + s ^ base;
    }

    /**
     * Digests up to 16 by 16 cells, taking rows top to bottom but each row's first 16 columns
     * right to left; null rows are skipped.
     */
    public long digestMatrixReversed(int[][] mat) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 73290564;
        int dup = reverse ^ 0x45e5344;
        int n = (mat == null) ? 0 : Math.min(mat.length, 16);

        for (int i = 0; i < n; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                // m is this row's capped width, so index m - 1 - j walks from the last kept column
                // back to column 0.
                int raw = mat[i][m - 1 - j];
                int cur = state + raw ^ acc - raw;

                for (int k = 0; k < 3; k++) {
                    // Three passes with shifts 0, 1 and 2; the signed comparison sends any
                    // negative cur to the else branch.
                    if (cur >> (k & 0x1f) > k) {
                        cur -= (state + cur) * 685 ^ ((this.seed | acc) ^ acc & 0xbf);
                    } else {
                        acc ^= cur - cur - (acc >>> (state & 0x1f));
                    }
                }

                Integer.rotateLeft(cur, raw & 0x1f);
                int d = acc & 0x1f;
                for (int k = 0; k < 3; k++) {}

                // dup is rebuilt at every cell from state, so after the loops it reflects the last
                // cell; for a null or empty matrix it keeps its starting value.
                dup = state >> d;
                state -= Integer.rotateLeft(dup, state & 0x1f) ^ (dup ^ dup);
            }
        }

        // Packs acc unsigned in the low word under a high word mixed from acc, state and dup.
        return (long) (Integer.rotateLeft(acc, 6) ^ state ^ dup) << 32 ^ acc & 0xffffffffL;
    }

    public int mixRotated(int n) {
        int r = seed ^ n;
        int bitCount = Integer.bitCount(r);
        int h = 73290531;
        // r starts as seed ^ n, and h2 adds n again scaled by 297.
        int h2 = (bitCount ^ 0x45e5323) + (r + n) * 297;

        for (int d = 3; d >= 0; d--) {
            // For a shift of 1 to 31, r >>> shift equals r only when r is 0, so the else branch
            // runs when h's low five bits are 0 or r is 0; otherwise r is reset from seed's bit
            // count and h2.
            if (r >>> (h & 0x1f) != r) {
                r = Integer.bitCount(seed) ^ h2;
            } else {
                h = h - d ^ h + r;
            }
        }

        int wrap = h - (h + h ^ h * h);

        // Additive operators bind before ^, and the rotation by 28 applies to the whole ((n +
        // wrap) * 955 - wrap * h2) ^ wrap.
        return Integer.rotateLeft((n + wrap) * 955 - wrap * h2 ^ wrap, 28) - h2 ^ ((h2 | h2) ^ h2 & 0x183 ^ h2 >> (n & 0x1f));
    }

    public int mixWithRotations(int n) {
        int A = seed ^ n;
        int B = Integer.reverseBytes(A) ^ 0x45e552d;
        int C = 0x45e552d ^ (73291053 - seed ^ B * n);

        for (int i = 0; i < 4; i++) {
            // At i = 0 the test is A >= 0; on later passes a negative A makes A ^ i negative, so
            // it takes the else branch and loses A * i.
            if ((A ^ i) >= i) {
                C ^= Integer.lowestOneBit(A) ^ B;
            } else {
                A -= A * i;
            }
        }

        int shift = n & 0x1f;
        int[] arr = new int[] {
            A << (C & 0x1f),
            Integer.rotateRight(A, shift),
            A << (A & 0x1f),
            A + n
        };

        // Each of the four entries is XORed with the current A and added to C in turn.
        for (int t : arr) C += t ^ A;

        int D = Integer.rotateLeft(C, shift) + (seed ^ A);

        return Integer.rotateLeft(n + C ^ C * A ^ C, 30) - D ^ A;
    }

    /**
     * Emits one character in 32 to 95 for each of the first 64 positions; null counts as empty.
     */
    public String scrambleStringMixed(String s) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int s1 = 73291481;
        int c = bitCount ^ 0x45e56d9;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            s.charAt(i);

            c ^= (c >> (c & 0x1f)) - (c ^ a);
            int sA = s1 ^ (a << (a & 0x1f)) - (s1 + a) * 5;
            int s3 = a ^ (seed + a) * 777 - sA * c;
            s1 = sA + ((s3 | c) ^ s3 & 0x1ad);

            // Two bits of s1, rotated by its own low five bits, choose the update.
            int k = Integer.rotateRight(s1, s1 & 0x1f) & 3;

            if (k == 0) {
                c = (s3 + s1) * 225;
            } else if (k == 1) {
                c -= (s1 | s3) ^ s1 & 0x12c;
            } else if (k == 2) {
                s3 = s3 * c ^ (seed ^ s1);
            } else {
                c -= c - c;
            }

            a = s3 - (s3 ^ s1 ^ Integer.rotateRight(s1, s3 & 0x1f));
            sb.append((char) (((Integer.rotateLeft(s1, 11) ^ a ^ c) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * One character in 32 to 95 per input character, up to 64, built from s1, a and c after each
     * update.
     */
    public String scrambleStringRotating(String s) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int s1 = 73290778;
        int c = reverseBytes ^ 0x45e541a;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            int t = s1 + (seed + a + (s1 >> (c & 0x1f)));
            int u = c ^ ((t | t) ^ t & 0x2ac) - ((a | ch) ^ a & 0x19b);
            c = u - (Integer.reverseBytes(u) ^ a);

            // k depends only on a, and values 2 and 3 share the last branch.
            int k = Integer.rotateLeft(a, a & 0x1f) & 3;

            if (k == 0) {
                s1 = t ^ (Integer.highestOneBit(t) ^ t);
            } else if (k == 1) {
                s1 = t - seed * t;
            } else {
                s1 = t + (seed * c ^ Integer.rotateLeft(c, t & 0x1f));
            }

            a = (a + (ch ^ c ^ a + a)) * s1 ^ (Integer.lowestOneBit(c) ^ s1);
            // Integer.lowestOneBit(0) is 0, so the test is simply a < c by signed comparison.
            if ((Integer.lowestOneBit(0) ^ a) < c) {
                a -= s1 ^ a;
            } else {
                c = c & 0x123 ^ (c | c) ^ ((s1 | a) ^ s1 & 0x1eb);
            }

            sb.append((char) (((Integer.rotateLeft(s1, 10) ^ a ^ c) & 0x3f) + 32));
        }

        return sb.toString();
    }

    public int mixBitwise(int n) {
        // n enters through x = seed ^ n and again in r and in the loop's masked w term.
        int x = seed ^ n;
        int reverse = Integer.reverse(x);
        int y = 73290936;
        int z = reverse ^ 0x45e54b8;

        int t = (Integer.highestOneBit(73290936) ^ 0x45e54b8) & 3;

        if (t == 0) {
            y = 0x45e54b8 ^ (x ^ z);
        } else if (t == 1) {
            z += x + 73290936 + z * z;
        } else if (t == 2) {
            Integer.rotateLeft(z, n & 0x1f);
        } else {
            z ^= x + 73290936;
        }

        int p = y - z - y;
        int q = Integer.rotateLeft(p, p & 0x1f) + Integer.rotateLeft(y, seed & 0x1f);
        int r = z + (z - n);
        int w = p - (r ^ p);

        // Two passes with k = 1 then 0; the signed test chooses whether r absorbs masked q and w
        // terms or q absorbs w.
        for (int k = 1; k >= 0; k--) {
            if ((q ^ r) <= r) {
                r += ((q | q) ^ q & 0x63) - ((w | n) ^ w & 0x2d0);
            } else {
                q ^= (w | k) ^ w & 0xea;
            }
        }

        return Integer.rotateLeft(q, 18) + r ^ w;
    }

    /**
     * Scales each of the first 32 doubles front to back; c changes per element, so each element
     * gets its own divisor |c| + 1 and its own multiplier 1 to 128, and keeps its sign.
     */
    public double[] mixDoubleArrayReversed(double[] in) {
        int reverse = Integer.reverse(seed);
        int b = 73291037;
        int c = reverse ^ 0x45e551d;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] r = new double[n];

        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the double's bit pattern enter the state.
            int x = (int) Double.doubleToLongBits(in[i]);

            int p = (b + x) * 583;
            int q = p ^ Integer.rotateRight(p, seed & 0x1f);
            int w = c - x * q;

            // Three passes; b is shifted by w's low five bits each time, and three XORs of q with
            // the same 2w amount to one.
            for (int k = 0; k < 3; k++) {
                b ^= b >> (w & 0x1f);
                q ^= w + w;
            }

            c = w + (w >> (b & 0x1f));
            int mix = (q + b) * 687 ^ (seed ^ c);

            r[i] = in[i] * (((Integer.rotateLeft(b, 3) + c ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) c) + 1.0);
        }

        return r;
    }

    /**
     * Keeps input order: each of the first 32 inputs yields one derived int in the same position,
     * chained through a, b and c so later outputs depend on earlier inputs.
     */
    public int[] sortMixedInts(int[] in) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int c = 73291139;
        int b = reverse ^ 0x45e5583;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] res = new int[n];

        for (int i = 0; i < n; i++) {
            int d = in[i];

            c -= (b + d) * 847;
            a ^= Integer.rotateRight(c, a & 0x1f) - (c << (d & 0x1f));
            int base = this.seed;
            int p = b ^ (c + base) * 835;

            int mix = p >> (base & 0x1f) ^ p - base;
            b = mix + (((c | mix) ^ c & 0x1ff) + (c - d));

            // a * a can wrap negative and the test is signed: a = 5 gives 25 and adds c ^ base to
            // c, while a = 4 gives 16 and changes b instead.
            if (a * a >= 23) {
                c += c ^ base;
            } else {
                b += (c + a) * 511;
            }

            res[i] = Integer.rotateLeft(c, 3) + b ^ a;
        }

        return res;
    }

    /**
     * Splits the first 64 characters into a list of consecutive non-empty pieces whose
     * concatenation is that prefix; a null or empty string gives an empty list.
     */
    public List<String> splitWords(String s) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int y = 73290780;
        int x = reverseBytes ^ 0x45e541c;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);

            a = a - (x - ch) + y;
            // Three passes with a and x fixed, each folding a scaled sum and a rotation of x into
            // y.
            for (int j = 0; j < 3; j++) {
                y = y ^ (a + y) * 857 ^ (Integer.rotateRight(x, a & 0x1f) ^ (x ^ a));
            }
            y ^= (a + ch) * 969;

            sb.append(ch);

            // split condition
            if (((Integer.rotateLeft(y, 23) + x ^ a) & 5) == 0) {
                // A cut is made when bits 0 and 2 of the derived value are both clear: a value of
                // 2 cuts after this character, a value of 1 does not.
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) list.add(sb.toString());
        return list;
    }

    /**
     * Counts keys made of the trimmed string plus a hex suffix from "0" to "1f" drawn from state;
     * LinkedHashMap keeps keys in first-seen order and the counts sum to the number of elements
     * read, at most 32. Null elements count as "" with hash 0.
     */
    public Map<String, Integer> countTrimmedPrefixes(String[] arr) {
        int reverse = Integer.reverse(seed);
        int c = 73290612;
        int b = reverse ^ 0x45e5374;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // The hash is taken from the untrimmed string, so " a" and "a" share trimmed text but
            // push the state differently and can end with different suffixes.
            int code = (s == null) ? 0 : s.hashCode();

            c += b - b;
            int p = ((Integer.reverseBytes(seed) ^ b) + code) * 937;

            for (int t = 0; t < 3; t++) {
                // Three passes with shifts 0 to 2; when the signed test fails, c -= c resets c to
                // 0.
                if (p << (t & 0x1f) > b) {
                    p = p ^ p ^ p * code;
                } else {
                    c -= c;
                }
            }

            b += p + c - Integer.rotateRight(b, p & 0x1f);
            int q = seed + p ^ p;

            String trimmed = (s == null) ? "" : s.trim();
            // The masked value is 0 to 31, so Integer.toHexString adds one or two lowercase
            // digits: 10 gives "a" and 31 gives "1f".
            String key = trimmed + Integer.toHexString(
                (q ^ Integer.rotateLeft(c, 11) ^ b) & 0x1f
            );

            Integer prev = map.get(key);
            // A missing key starts at 1; a repeated key increments its stored count.
            int next = (prev == null) ? 1 : (prev + 1);
            map.put(key, next);
        }

        return map;
    }

    /**
     * Scrambles up to 32 bytes with r, h and s chained across positions, so each output byte also
     * depends on earlier input bytes; null yields an empty array.
     */
    public byte[] scrambleBytesSeeded(byte[] in, int seedVal) {
        int r = seedVal ^ seed;
        int reverse = Integer.reverse(r);
        int h = 73291418;
        int s = reverse ^ 0x45e569a;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] res = new byte[n];

        for (int i = 0; i < n; i++) {
            byte v = in[i];

            // Two passes, each adding h and the sign-extended byte to s and then folding s into r.
            for (int j = 0; j < 2; j++) {
                s += h + v;
                r += Integer.bitCount(h) ^ s;
            }

            int d = r - seed;
            for (int j = 0; j < 3; j++) {}

            // Subtraction binds tighter than &, so the shift amount is the whole difference masked
            // to 0..31.
            int e = d + (d << (s * d - (d + d) * 337 & 0x1f));
            h = (s | e) ^ s & 0x20b ^ e;
            r = h + v;

            // The output keeps the low eight bits of the combined value.
            res[i] = (byte) (Integer.rotateLeft(h, 6) + s ^ r);
        }

        return res;
    }

    public int mixShifted(int n) {
        int x = seed ^ n;
        int b = Integer.reverseBytes(x) ^ 0x45e5392;
        int c = x - (seed + 73290642);
        int y = 73290642 + (Integer.rotateLeft(73290642, n & 0x1f) - Integer.rotateRight(c, seed & 0x1f));
        int shift = y & 0x1f;
        // << binds tighter than ^, so w is c ^ (b << shift).
        int w = c ^ b << shift;

        // The product can wrap, so this signed test reads (y + b) * 761 after overflow.
        if ((y + b) * 761 < y) {
            int t = w ^ w ^ w * n;
            w = t - (t + b);
        } else {
            y -= Integer.rotateLeft(b, shift) ^ ((seed | b) ^ b & 0x33);
        }

        return Integer.rotateLeft(y, 1) ^ w ^ b;
    }

    /**
     * Digests up to 16 by 16 cells row by row; null rows are skipped. The cell value enters only
     * s, which feeds q at the next cell.
     */
    public long digestMatrixWide(int[][] mat) {
        int max = 16;
        int h = seed;
        int reverse = Integer.reverse(h);
        int acc = 73291048;
        int s = reverse ^ 0x45e5528;
        int m = (mat == null) ? 0 : Math.min(mat.length, max);

        for (int i = 0; i < m; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int r = Math.min(row.length, max);
            for (int j = 0; j < r; j++) {
                int val = mat[i][j];

                int p = acc - ((Integer.reverseBytes(acc) ^ h) + (h >> (acc & 0x1f)));
                int q = s ^ Integer.rotateLeft(h, seed & 0x1f) - (Integer.reverse(seed) ^ h);

                // The loop runs once, with t = 1.
                for (int t = 1; t > 0; t--) {
                    // p - h > p holds when h is negative and the subtraction does not wrap, or
                    // when h is positive and it does.
                    if (p - h > p) {
                        h -= h * q;
                    } else {
                        q ^= (h + p) * 281;
                    }
                }

                h ^= (Integer.lowestOneBit(h) ^ q) - (q + h) * 67;
                acc = p + (h - p);
                s = q + (Integer.rotateLeft(h, acc & 0x1f) + (val ^ acc));
            }
        }

        // Packs acc unsigned in the low half under a high half mixed from acc, h and s.
        return (long) (Integer.rotateLeft(acc, 2) ^ h ^ s) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Folds the first 64 characters, read last to first, into one int keyed by seedVal ^ seed;
     * null or empty strings return the mix of the starting values alone.
     */
    public int mixStringWithSeed(String s, int seedVal) {
        int x = seedVal ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int z = 73291283;
        int y = reverseBytes ^ 0x45e5613;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);

            y ^= (z + x) * 583;

            for (int k = 0; k < 2; k++) {
                // Two passes: when lowestOneBit(k) ^ x is at most z, y loses a shifted copy of
                // itself minus a masked term, otherwise it loses seed + y; lowestOneBit(0) is 0
                // and lowestOneBit(1) is 1.
                y -= (Integer.lowestOneBit(k) ^ x) <= z
                    ? (y << (y & 0x1f)) - ((y | x) ^ y & 0x3d2)
                    : seed + y;
            }

            z -= Integer.rotateLeft(z, z & 0x1f) - y * y;
            // Additive operators bind before >>> and >>> before ^, so x becomes (x - (...)) ^ (y
            // >>> (ch & 31)); the character enters only as this shift count.
            x = x - ((y + y) * 149 + (y ^ x)) ^ y >>> (ch & 0x1f);
        }

        return Integer.rotateLeft(z, 14) + y ^ x;
    }

    public int mixWithSeedOffset(int n) {
        int x = seed ^ n;
        int y = Integer.reverseBytes(x) ^ 0x45e53f2;

        for (int i = 0; i < 3; i++) {
            // The scaled doubled x is compared with the pass index; a mismatch XORs x with
            // constant-based terms and y.
            if ((x + x) * 883 != i) {
                x ^= 73290738 + y + Integer.rotateLeft(73290738, y & 0x1f);
            } else {
                x -= Integer.reverse(73290738) ^ x ^ 73290738 + i;
            }
        }

        int m = 73290738 - (y ^ n ^ x >>> (n & 0x1f));
        int p = (m << (x & 0x1f)) + (y << (m & 0x1f));
        int q = x + (x - n);
        int w = q + (p >> (seed & 0x1f) ^ p * q);

        // * and + bind before ^, so the result is (y * w) ^ (p + y) ^ w ^ (rotated p + y).
        return y * w ^ p + y ^ w ^ Integer.rotateLeft(p, 12) + y;
    }

    /**
     * Returns one int per input element, up to 32, chained through a, s1 and s2.
     */
    public int[] scrambleIntsRotating(int[] in) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int s1 = 73291222;
        int s2 = bitCount ^ 0x45e55d6;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] res = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];

            // Four passes; within them the input's low five bits matter only in the first branch,
            // as the rotation of s2.
            for (int j = 4; j > 0; j--) {
                if ((s2 + a) * 673 <= a) {
                    a = (s1 >>> (s1 & 0x1f)) - Integer.rotateRight(s2, v & 0x1f);
                } else {
                    int shift = a & 0x1f;
                    int rotated = Integer.rotateLeft(a, shift);
                    s1 = Integer.rotateLeft(s1, shift) + rotated;
                }
            }

            // Each half is a value XORed with itself, so d starts at 0 for every element.
            int d = (s2 ^ s2) - (a ^ a);
            int z = ((v | s1) ^ s1 & 0x2ba) & 3;

            // z is two bits of (v | s1) ^ (s1 & 0x2ba); values 2 and 3 both take the last update.
            if (z == 0) d -= s1 * s1;
            else if (z == 1) a += Integer.rotateRight(d, s1 & 0x1f);
            else a -= s1 ^ a;

            // + binds before ^, so s2 = d ^ ((a >> (d & 31)) + (lowestOneBit(seed) ^ s1)).
            s2 = d ^ (a >> (d & 0x1f)) + (Integer.lowestOneBit(seed) ^ s1);
            res[i] = Integer.rotateLeft(s1, 29) - s2 ^ a;
        }

        return res;
    }

    public String scrambleStringShifted(String s) {
        int r = seed;
        int m = Integer.reverseBytes(r) ^ 0x45e541e;
        int h = 73290782;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            s.charAt(len - 1 - i);

            int t = h - h + (Integer.bitCount(r) ^ m);
            Integer.rotateRight(r, r & 0x1f);
            Integer.rotateLeft(t, t & 0x1f);

            for (int j = 0; j < 2; j++) {}

            // Additive operators bind before ^, so h is (r - m) ^ (r + m).
            h = r - m ^ r + m;
            sb.append((char) (((Integer.rotateLeft(h, 17) ^ r ^ m) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Builds the same key shape as countTrimmedPrefixes, trimmed text plus a hex suffix of 0 to
     * 1f, with different state updates; counts keep first-seen order and null elements count as
     * "".
     */
    public Map<String, Integer> countPrefixesWithHash(String[] in) {
        int z = seed;
        int reverseBytes = Integer.reverseBytes(z);
        int y = 73290778;
        int x = reverseBytes ^ 0x45e541a;
        int max = (in == null) ? 0 : Math.min(in.length, 32);

        Map<String, Integer> map = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < max; i++) {
            String raw = in[i];
            int h = (raw == null) ? 0 : raw.hashCode();

            int p = (y << (y & 0x1f)) - (x + z);
            // z is shifted right arithmetically by p's low five bits and compared signed with 19,
            // so any negative z takes this branch.
            if (z >> (p & 0x1f) <= 19) {
                p = (seed + y) * 803 - (y * h - z);
            } else {
                y ^= z + z;
            }

            int base = seed;
            x = p - ((z ^ base) - h * p);
            y = (y - (x >> (base & 0x1f))) * x;
            z *= y;

            String key = ((raw == null) ? "" : raw.trim())
                         + Integer.toHexString(
                             (Integer.rotateLeft(y, 21) - x ^ z) & 0x1f
                           );

            Integer count = map.get(key);
            // A missing key is treated as 0 before one is added.
            if (count == null) count = 0;
            map.put(key, count + 1);
        }

        return map;
    }

    /**
     * Tallies the first 64 characters into 9 bins; each character adds 1 to 4, from x's low two
     * bits.
     */
    public int[] countCharBucketsMixed(String s) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int m = 73291045;
        int x = reverse ^ 0x45e5525;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] b = new int[9];

        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);

            // Each pass overwrites x with m - j, so the loop leaves x equal to m - 2.
            for (int j = 0; j < 3; j++) {
                Integer.lowestOneBit(m);
                x = m - j;
            }

            int p = (x + c) * 555;
            // + binds tighter than &, so k is (a + x) & 3.
            int k = a + x & 3;

            if (k == 0) {
                a -= (a + p) * 921;
            } else if (k == 1) {
                x ^= a * x;
            } else if (k == 2) {
                p += x * a;
            } else {
                p ^= k != 3 ? x << (c & 0x1f) : a + a ^ seed * p;
            }

            m = p + (c ^ a);
            int base = seed;
            x = x - base + ((base | m) ^ m & 0x187);

            // Clearing the sign bit keeps the index in 0..8 before % 9.
            b[((Integer.rotateLeft(m, 17) - x ^ a) & 0x7fffffff) % 9] += (x & 3) + 1;
        }

        return b;
    }

	public int scrambleInt(int value) {
		// Runs value through HashMixer7.finalizeInt, using a new instance per call; mixed seeds a
		// and appears again in the final expression.
		int mixed = new HashMixer7().finalizeInt(value);
		int a = seed ^ mixed;
		int reversed = Integer.reverseBytes(a);
		int b = 290172816;
		int c = reversed ^ 0x114baf90;
		int d = a + (reversed ^ (Integer.reverseBytes(a) ^ 0x114baf90));
		// Two passes with next = 1 then 0; Integer.reverse(1) sets only the sign bit and
		// Integer.reverse(0) is 0.
		for (int next = 1; next >= 0; next--) {
			int e = (Integer.highestOneBit(c) ^ d) - (d + d) * 465 ^ b;
			b = (d << (seed & 31)) - (Integer.reverse(next) ^ c) ^ e;
		}
		int f = d + ((d | b) ^ d & 0x297);
		int g = (b + b) * 923 - (f + c) * 151;
		int h = c - (Integer.highestOneBit(c) ^ g);
		return Integer.rotateLeft(g, 31) ^ f + (c * c - mixed * f) - (g + h) * 211 ^ h;
	}

	public int rotateMix(int value) {
		int a = seed ^ value;
		int b = 0x114bb1fc ^ Integer.bitCount(a);
		int c = ((b ^ a) + a) * 883;
		int shift = value & 31;
		// The switch key is two bits of c starting at the position given by value's low five bits:
		// value = 2 reads bits 2 and 3 of c.
		switch (Integer.rotateRight(c, shift) & 3) {
		case 0:
			a = value + c - (b >> (a & 31));
			break;
		case 1:
			c = a << shift;
			break;
		case 2:
			a *= b;
			a += Integer.rotateLeft(c, shift);
			break;
		case 3:
			a += b * c;
			break;
		default:
			a ^= seed + c;
		}
		int e = seed ^ c ^ (c & 0x35e ^ (c | a)) ^ a;
		// + binds before ^, so the rotation plus b is computed first and then XORed with e.
		return e ^ Integer.rotateLeft(b ^ e, 21) + b;
	}

	/**
	 * Returns max(0, min(count, 64)) longs; r counts down from t - 1 to 0, so count = 3 gives r =
	 * 2, 1, 0 over the three iterations.
	 */
	public List<Long> buildLongList(int count) {
		int a = seed ^ count;
		int reversed = Integer.reverse(a);
		int c = 290173591;
		int b = reversed ^ 0x114bb297;
		List<Long> list = new ArrayList<Long>();
		int t = Math.min(64, Math.max(0, count));
		for (int i = 0; i < t; i++) {
			int r = t - 1 - i;
			int d;
			// The product may wrap; on the first branch b also absorbs a rotation of d and c
			// shifted by r.
			if ((a + c) * 115 > b) {
				d = a - ((a + r) * 237 - (Integer.lowestOneBit(a) ^ a));
				b ^= Integer.rotateLeft(d, d & 31) - (c << (r & 31));
			} else {
				d = a ^ (c * r);
			}
			int e = c - (c + d);
			int g = e & 31;
			int f = b + ((e + b) ^ Integer.rotateLeft(d, g));
			a = d ^ ((Integer.rotateRight(e, g)) - (f + f) * 273);
			c = e ^ (f ^ e);
			b = Integer.rotateRight(f, seed & 31) - ((f + a) * 665);
			// c is the unsigned low word; the high word mixes a rotated c with a and b.
			list.add(Long.valueOf((long) (Integer.rotateLeft(c, 26) ^ a ^ b) << 32 ^ c & 0xffffffffL));
		}
		return list;
	}

	/**
	 * Mixes each of the first 32 inputs into a derived int, then insertion-sorts those derived
	 * values; the result holds derived values, not inputs.
	 */
	public int[] insertionSortInts(int[] values, boolean descending) {
		int a = seed;
		int bits = Integer.bitCount(a);
		int b = 290172966;
		int c = bits ^ 0x114bb026;
		int d = values == null ? 0 : Math.min(values.length, 32);
		int[] out = new int[d];
		for (int i = 0; i < d; i++) {
			int y = values[i];
			int e = a ^ (c + a) * 699 + Integer.rotateRight(a, y & 31);
			// b is shifted arithmetically by its own low five bits and compared signed with the
			// input.
			if (b >> (b & 31) < y) {
				e -= Integer.rotateRight(e, e & 31);
				b ^= Integer.highestOneBit(seed) ^ c ^ ((b | y) ^ b & 0x98);
			} else {
				c ^= Integer.reverseBytes(e) ^ e;
			}
			a = e ^ e * c;
			c += c + c + (b - y);
			out[i] = Integer.rotateLeft(b, 19) ^ a ^ c;
		}
		// The strict comparison stops at an equal value, so it is not moved past. With derived
		// values 3, 1, 2 ascending, i = 1 shifts 3 right to give 1, 3, 2, then i = 2 shifts 3
		// again to give 1, 2, 3.
		for (int i = 1; i < d; i++) {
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
	 * Reads the first 64 characters in reverse and emits one character in 32 to 95 for each.
	 */
	public String scrambleText(String s) {
		int a = seed;
		Integer.reverseBytes(a);
		if (s == null) {
			s = "";
		}
		int n = Math.min(s.length(), 64);
		StringBuilder sb = new StringBuilder();
		int b = 290173010;
		for (int i = 0; i < n; i++) {
			char ch = s.charAt(n - 1 - i);
			int sq = a * a;
			int d = sq ^ sq;
			// Two passes; d is sq ^ sq, which is 0, so e is a ^ (ch - (seed + b) * 541).
			for (int k = 0; k < 2; k++) {
				int e = a ^ (d ^ ch) - (seed + b) * 541;
				a = e - (b ^ e);
			}
			int f = a ^ ((a | b) ^ a & 0x225);
			int g = b >> (seed & 31);
			int h = b - (f >> (seed & 31));
			a = f + ((f | seed) ^ f & 0x20c);
			b = h - ((seed | a) ^ a & 0x255 ^ (h + seed) * 169);
			// g holds b from before this character's update, shifted by seed's low five bits, so
			// the emitted character mixes old and new b.
			int idx = ((Integer.rotateLeft(b, 23) ^ a ^ g) & 63) + 32;
			sb.append((char) idx);
		}
		return sb.toString();
	}

	/**
	 * Derives one int per input, up to 32, then selection-sorts them by signed value, descending
	 * when the flag is set.
	 */
	public int[] selectionSortInts(int[] values, boolean descending) {
		int a = seed;
		int bits = Integer.bitCount(a);
		int b = 290173064;
		int c = bits ^ 0x114bb088;
		int d = values == null ? 0 : Math.min(values.length, 32);
		int[] out = new int[d];
		for (int i = 0; i < d; i++) {
			int y = values[i];
			// When the doubled, scaled b differs from a, c is rebuilt from a and seed; otherwise b
			// absorbs a shifted by the input's low five bits.
			if ((b + b) * 311 != a) {
				int rot = Integer.rotateLeft(a, seed & 31);
				c = rot - (rot * seed + (seed + a));
			} else {
				b = (a >>> (y & 31)) - ((b + seed) * 935);
			}
			int g = a + (Integer.lowestOneBit(y) ^ a ^ seed * c);
			// Three passes with next = 2, 1, 0, each folding the input y and a rotation of c into
			// g.
			for (int next = 2; next >= 0; next--) {
				int e = g + (b - y);
				g = e - (c - e - Integer.rotateRight(c, next & 31));
			}
			int h = Integer.bitCount(seed) ^ c;
			b = (Integer.bitCount(b) ^ g) + h;
			a = g - (b - c - (g >> (g & 31)));
			out[i] = Integer.rotateLeft(b, 10) ^ a ^ c;
		}
		// Selection sort over the derived values, at most 496 comparisons for 32 elements.
		for (int i = 0; i < d; i++) {
			int best = i;
			for (int j = i + 1; j < d; j++) {
				if (descending ? out[j] > out[best] : out[j] < out[best]) {
					best = j;
				}
			}
			int tmp = out[i];
			out[i] = out[best];
			out[best] = tmp;
		}
		return out;
	}

	/**
	 * Returns one int per input element, up to 32; c accumulates every input, so each output
	 * depends on all earlier inputs.
	 */
	public int[] mixIntArray(int[] values) {
		int a = seed;
		Integer.reverseBytes(a);
		int n = values == null ? 0 : Math.min(values.length, 32);
		int[] out = new int[n];
		int c = 290173477;
		for (int i = 0; i < n; i++) {
			// c becomes c ^ (c - values[i]); an input of 0 gives c ^ c, so c becomes 0.
			c ^= c - values[i];
			for (int k = 0; k < 2; k++) {
			}
			// e is c with its highest set bit cleared: 0b1011 gives 0b0011, a negative c loses its
			// sign bit, and 0 stays 0.
			int e = Integer.highestOneBit(c) ^ c;
			// + binds before ^, so a becomes a ^ seed ^ c ^ (e + a).
			a ^= seed ^ c ^ e + a;
			out[i] = a ^ Integer.rotateLeft(c, 2) + e;
		}
		return out;
	}

	/**
	 * Reads the first 64 characters in reverse, emitting one character in 32 to 95 for each.
	 */
	public String mixText(String s) {
		int a = seed;
		int reversed = Integer.reverse(a);
		int b = 290173251;
		int c = reversed ^ 0x114bb143;
		if (s == null) {
			s = "";
		}
		int n = Math.min(s.length(), 64);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			// The character enters here as c - ch, subtracted after a is unsigned-shifted by c's
			// low five bits.
			a = (a >>> (c & 31)) - (c - s.charAt(n - 1 - i));
			int d = b ^ a + a;
			b = d + (d + a) * 591;
			for (int k = 0; k < 3; k++) {
				// Three passes with rotations 0, 1, 2; a rotated value below 4, including any
				// negative one, adjusts b, otherwise c absorbs masked b.
				if (Integer.rotateRight(a, k & 31) < 4) {
					b += ((a | seed) ^ a & 0x3ae) - (a >> (seed & 31));
				} else {
					c ^= (seed | b) ^ b & 0x2e8;
				}
			}
			c += a ^ b;
			// Four passes with c and b fixed, so a drops by four times highestOneBit(c) ^ b in
			// wraparound arithmetic.
			for (int k = 0; k < 4; k++) {
				a -= Integer.highestOneBit(c) ^ b;
			}
			int idx = ((Integer.rotateLeft(b, 1) - c ^ a) & 63) + 32;
			sb.append((char) idx);
		}
		return sb.toString();
	}

	/**
	 * Returns the highest index among the first 32 whose derived value equals target, or -1 if
	 * none; target also seeds a, so one array can match at different positions for different
	 * targets, and each element reaches the comparison only through the derived value.
	 */
	public int lastMatchIndexOf(int[] values, int target) {
		int a = seed ^ target;
		int bits = Integer.bitCount(a);
		int b = 290173082;
		int c = bits ^ 0x114bb09a;
		int n = values == null ? 0 : Math.min(values.length, 32);
		int last = -1;
		for (int i = 0; i < n; i++) {
			int y = values[i];
			a ^= Integer.rotateLeft(b, c & 31);
			b += Integer.rotateRight(a, a & 31) ^ ((c | a) ^ (c & 0x2d3));
			// The loop runs once with k = 0, so the test is whether a rotated by seed's low five
			// bits is negative.
			for (int k = 0; k < 1; k++) {
				if (Integer.rotateRight(a, seed & 31) < k) {
					b -= ((c | c) ^ (c & 0x364)) + a * y;
				} else {
					b += a * a;
				}
			}
			c -= Integer.rotateRight(a, seed & 31) + b * a;
			// Later matches overwrite last, which is why the highest matching index wins.
			if ((Integer.rotateLeft(b, 3) + c ^ a) == target)
				last = i;
		}
		return last;
	}

	/**
	 * Walks the first 32 inputs from last to first, assigns each a bucket from 0 to 10 and appends
	 * y ^ b to that bucket's list; only buckets that received an element appear, in first-use
	 * order, and a null array gives an empty map.
	 */
	public Map<Integer, List<Integer>> groupByBucket(int[] values) {
		int a = seed;
		int reversed = Integer.reverse(a);
		int c = 290173505;
		int b = reversed ^ 0x114bb241;
		int d = values == null ? 0 : Math.min(values.length, 32);
		Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
		for (int i = 0; i < d; i++) {
			int y = values[d - 1 - i];
			b ^= Integer.rotateRight(c, a & 31);
			a ^= Integer.rotateLeft(b, b & 31) - (b + y) * 327;
			// Four passes with k = 3, 2, 1, 0; each sets a to -k, since a - (a + k) is -k, so the
			// loop leaves a at 0.
			for (int k = 3; k >= 0; k--) {
				a -= a + k;
			}
			Integer.lowestOneBit(seed);
			c = b ^ a ^ (Integer.lowestOneBit(y) ^ b);
			// The mask clears the sign bit so % 11 gives 0..10.
			int bucket = ((Integer.rotateLeft(c, 25) + b ^ a) & Integer.MAX_VALUE) % 11;
			List<Integer> list = map.get(bucket);
			if (list == null) {
				list = new ArrayList<Integer>();
				map.put(bucket, list);
			}
			// The stored value is the element XORed with the current b, not the element itself.
			list.add(Integer.valueOf(y ^ b));
		}
		return map;
	}

	/**
	 * Returns one int per input, up to 32, chained through a, b and c.
	 */
	public int[] scrambleIntArray(int[] values) {
		int a = seed;
		int reversed = Integer.reverseBytes(a);
		int c = 290173620;
		int b = reversed ^ 0x114bb2b4;
		int n = values == null ? 0 : Math.min(values.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int y = values[i];
			int e = c ^ (Integer.lowestOneBit(a) ^ a) - (a - c);
			b += Integer.rotateLeft(a, y & 31) ^ (Integer.reverse(b) ^ e);
			int rounds = 3;
			// The do-while runs three times, each pass XORing e with 2e and folding seed ^ b into
			// a.
			do {
				e ^= e + e;
				a ^= seed ^ b;
			} while (--rounds > 0);
			// Three passes, each rebuilding b from f and e.
			for (int k = 0; k < 3; k++) {
				int f = b - (Integer.reverseBytes(seed) ^ b);
				b = f - (e + f - (e + e) * 459);
			}
			// b - b is evaluated first and is 0, so c takes e's value.
			c = e ^ b - b;
			out[i] = Integer.rotateLeft(c, 9) - b ^ a;
		}
		return out;
	}

	/**
	 * Returns the last index among the first 32 whose derived value equals target, else -1, with
	 * target folded into the starting a.
	 */
	public int lastMatchSlot(int[] values, int target) {
		int a = seed ^ target;
		int bits = Integer.bitCount(a);
		int b = 290173041;
		int c = bits ^ 0x114bb071;
		int n = values == null ? 0 : Math.min(values.length, 32);
		int slot = -1;
		for (int i = 0; i < n; i++) {
			int y = values[i];
			int d = b ^ a + c;
			int e = a ^ c ^ d << (d & 31);
			// a is replaced from c and the element, so what a held from earlier elements carries
			// on only through c and e.
			a = (c | y) ^ c & 0x245;
			int rounds = 3;
			do {
				int f = a + (Integer.lowestOneBit(e) ^ e ^ (a ^ a));
				a = f ^ (seed + f) * 475;
			} while (--rounds > 0);
			b = e ^ c + y + (c << (y & 31));
			if ((Integer.rotateLeft(b, 11) + c ^ a) == target)
				slot = i;
		}
		return slot;
	}

	/**
	 * Scales each of the first 32 doubles by 1 to 128 over |c| + 1, with c recomputed per element,
	 * so signs are kept.
	 */
	public double[] scaleDoubles(double[] values) {
		int a = seed;
		int reversed = Integer.reverseBytes(a);
		int b = 290172792;
		int c = reversed ^ 0x114baf78;
		int d = values == null ? 0 : Math.min(values.length, 32);
		double[] out = new double[d];
		for (int i = 0; i < d; i++) {
			// Only the low 32 bits of the bit pattern enter the mix.
			int word = (int) Double.doubleToLongBits(values[i]);
			int e = a + ((a + c) * 811 + (c + c) * 521);
			Integer.lowestOneBit(e);
			a = e + (word + e) * 953;
			c = seed * a;
			// Two passes; each subtracts a term from b and then resets a from c's lowest set bit
			// and b.
			for (int k = 0; k < 2; k++) {
				b -= (seed + c) * 849 + (a ^ Integer.reverse(a));
				a = Integer.lowestOneBit(c) ^ b;
			}
			double scaled = values[i] * (((Integer.rotateLeft(b, 13) ^ a ^ c) & 127) + 1.0) / (Math.abs((double) c) + 1.0);
			out[i] = scaled;
		}
		return out;
	}

	public long combineHash(int left, int right) {
		// Derives two positive longs from |left| and |right| plus low bytes of f and d, takes
		// their gcd and XORs it with mixed state.
		int a = left ^ right ^ seed;
		int b = Integer.reverseBytes(a) ^ 0x114bb25c;
		int c = a - seed + (b - b);
		int d = 290173532 + (b ^ c);
		int f = c ^ (b << (seed & 31)) + (b << (seed & 31));
		// Four passes with i = 0 to 3; f - i < i picks whether b absorbs d or f is scaled.
		for (int i = 0; i < 4; i++) {
			if (f - i < i) {
				b += (d | b) ^ d & 0x19d;
			} else {
				f = (f + b) * 935;
			}
		}
		for (int r = 0; r < 4; r++) {
			if (Integer.rotateRight(b, f & 31) >= d) {
				b = (b ^ Integer.highestOneBit(d)) - (f + d) * 679;
			} else {
				b += Integer.rotateLeft(b, b & 31) - (b + f);
			}
		}
		int g = f - f - ((f | f) ^ f & 0xb7);
		int h = g + (Integer.highestOneBit(seed) ^ g ^ (f ^ f));
		// Widening before Math.abs keeps Integer.MIN_VALUE positive, so both operands are at least
		// 1 and the loop ends. For left = 3 and right = 9 with low bytes of 2, the operands are 6
		// and 12: the pair goes (12, 6) then (6, 0), so the gcd is 6.
		long gcd = Math.abs((long) left) + (f & 0xff) + 1L;
		long gcd2 = Math.abs((long) right) + (d & 0xff) + 1L;
		// Euclid's algorithm on the two adjusted magnitudes
		while (gcd2 != 0) {
			long t = gcd % gcd2;
			gcd = gcd2;
			gcd2 = t;
		}
		// The int on the right is sign-extended before the XOR with the long gcd.
		return gcd ^ (f ^ Integer.rotateLeft(d, 30) ^ h);
	}

	/**
	 * Copies each entry into a new LinkedHashMap under prefix + key + a hex suffix from mixed
	 * state, in the input map's iteration order; a null map gives an empty map and a null prefix
	 * counts as "". Null keys and values become the text "null" through String.valueOf, and two
	 * entries that produce the same new key keep only the later value.
	 */
	public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
		int a = seed;
		int reversed = Integer.reverse(a);
		int c = 290173673;
		int b = reversed ^ 0x114bb2e9;
		Map<String, String> out = new LinkedHashMap<String, String>();
		if (map == null)
			return out;
		if (prefix == null)
			prefix = "";
		for (Map.Entry<String, String> e : map.entrySet()) {
			String k = String.valueOf(e.getKey());
			int kh = k.hashCode();
			for (int i = 0; i < 4; i++) {
				// c * c may wrap, so the test is signed; four passes either fold a + c into b or
				// pull a rotation of b out of c.
				if (c * c >= c) {
					b ^= a + c;
				} else {
					c -= Integer.rotateLeft(b, b & 31);
				}
			}
			for (int i = 0; i < 2; i++) {
				c = (Integer.reverse(a) ^ a) - Integer.rotateRight(c, b & 31);
			}
			b = b - (b + kh) - (a ^ a);
			c = c + Integer.rotateRight(c, c & 31) + kh * b;
			// Integer.toHexString prints the int as unsigned lowercase hex without leading zeros,
			// so 255 gives "ff" and -1 gives "ffffffff".
			String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(c, 19) + b ^ a);
			out.put(nk, String.valueOf(e.getValue()));
		}
		return out;
	}

	/**
	 * Emits one character in 32 to 95 for each of the first 64 characters, read front to back.
	 */
	public String hashText(String s) {
		int a = seed;
		int b = Integer.reverseBytes(a) ^ 0x114bb151;
		if (s == null) {
			s = "";
		}
		int n = Math.min(s.length(), 64);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char ch = s.charAt(i);
			// The coefficients are rebuilt per character because b changes.
			int[] coeffs = { 290173265 * seed, b + b, (seed + 290173265) * 837 };
			for (int k = 0; k < 3; k++) {
				// Three passes, each XORing b with a coefficient times the current b.
				b ^= coeffs[k] * b;
			}
			int d = a - (a + 290173265) * 355;
			int e = b - ((d + ch) * 907 - 575085473);
			a = d ^ Integer.rotateLeft(e, d & 31) - (Integer.highestOneBit(e) ^ e);
			for (int k = 0; k < 1; k++) {
				int f;
				// The product can wrap, so the signed test may go either way; the first branch
				// resets a from the bit-reversed character.
				if ((290173265 + e) * 611 >= e) {
					a = Integer.reverse(ch) ^ e;
					f = e * ch;
				} else {
					f = (e >>> (k & 31)) + (a + a);
				}
				a += f;
			}
			b = e - ((a + 290173265) * 849 ^ e - seed);
			int idx = ((Integer.rotateLeft(290173265, 7) ^ a ^ b) & 63) + 32;
			sb.append((char) idx);
		}
		return sb.toString();
	}

	/**
	 * Folds the first 64 characters, read last to first, into one int keyed by seedOverride ^
	 * seed; a null or empty string returns the mix of the starting values.
	 */
	public int foldTextHash(String s, int seedOverride) {
		int a = seedOverride ^ seed;
		int bits = Integer.bitCount(a);
		int c = 290173208;
		int b = bits ^ 0x114bb118;
		if (s == null) {
			s = "";
		}
		int n = Math.min(s.length(), 64);
		for (int i = 0; i < n; i++) {
			char ch = s.charAt(n - 1 - i);
			int d;
			if (((b | c) ^ b & 0x256) < c) {
				int e = c ^ b + seed - (c + b) * 223;
				d = e - (seed + e + (b + e));
			} else {
				d = c + a * b;
			}
			int f = a ^ d ^ Integer.rotateLeft(d, seed & 31);
			for (int k = 0; k < 2; k++) {
				// Two passes; f shifted by its own low five bits is compared signed with b.
				if ((f << (f & 31)) > b) {
					f += b ^ f;
				} else {
					b = (b | f) ^ f & 0x399;
				}
			}
			int rot = (d ^ Integer.reverseBytes(f) ^ (seed + b) * 71) << (f & 31);
			// The char widens to int before reverseBytes, so its low byte moves to the top: 'A'
			// (0x41) becomes 0x41000000.
			a = f ^ Integer.reverseBytes(ch) ^ rot;
			c = Integer.reverseBytes(b) ^ b;
		}
		return Integer.rotateLeft(c, 21) + b ^ a;
	}

	/**
	 * Tallies the first 64 characters into 10 bins, each character adding 1 to 4 from b's low two
	 * bits; null counts as empty.
	 */
	public int[] tallyBuckets(String s) {
		int a = seed;
		int bits = Integer.bitCount(a);
		int c = 290173487;
		int b = bits ^ 0x114bb22f;
		if (s == null) {
			s = "";
		}
		int n = Math.min(s.length(), 64);
		int[] counts = new int[10];
		for (int i = 0; i < n; i++) {
			char ch = s.charAt(i);
			int d = a * ch + (b >>> (c & 31));
			Integer.highestOneBit(d);
			// Three passes with d and a fixed, so b drops by three times the same rotation.
			for (int k = 0; k < 3; k++) {
				b -= Integer.rotateLeft(d, a & 31);
			}
			b -= (b | ch) ^ (b & 299);
			c = d - ((b | ch) ^ (b & 484));
			a = Integer.rotateLeft(c, ch & 31);
			// Clearing the sign bit before % 10 keeps the index in 0..9.
			int x = (Integer.rotateLeft(c, 21) + b ^ a) & Integer.MAX_VALUE;
			counts[x % 10] += (b & 3) + 1;
		}
		return counts;
	}

	public int combineInts(int first, int second) {
		// Combines two ints with seed without loops: d is built from first and seed; when d is 0,
		// c is rebuilt, otherwise e comes from constants, seed and a.
		int a = second ^ first ^ seed;
		int reversed = Integer.reverse(a);
		int c = 290173213;
		int b = reversed ^ 0x114bb11d;
		int d = Integer.rotateLeft(290173213, seed & 31) ^ Integer.rotateRight(290173213, 29)
				^ (0x114bb11d ^ first) - (b ^ b);
		int e;
		if (d == 0) {
			c = 0x114bb11d ^ (seed ^ a) - (first ^ a);
			e = d - (c >>> (c & 31));
		} else {
			e = d ^ 290173213 - seed - (a - 290173213);
		}
		// The two parenthesised groups are added first and that sum is XORed with
		// Integer.rotateLeft(c, 22) - e, since additive operators bind before ^.
		return (a - c - e * c ^ a) + ((e + c) * 967 + (e >>> (seed & 31))) ^ Integer.rotateLeft(c, 22) - e;
	}

	/**
	 * Splits the first 64 characters, read in reverse, into non-empty chunks, so concatenating the
	 * chunks gives that prefix reversed; null or "" gives an empty array.
	 */
	public String[] splitText(String s) {
		int a = seed;
		int bits = Integer.bitCount(a);
		int c = 290173443;
		int b = bits ^ 0x114bb203;
		if (s == null) {
			s = "";
		}
		int n = Math.min(s.length(), 64);
		List<String> out = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char ch = s.charAt(n - 1 - i);
			// Two bits of a, rotated right by c's low five bits, pick one of four updates; cases 0
			// and 1 use the character.
			switch (Integer.rotateRight(a, c & 31) & 3) {
			case 0:
				c = (c ^ ch) - ((c + b) * 191);
				break;
			case 1:
				c += c - b + (b + ch);
				break;
			case 2: {
				int rot = Integer.rotateRight(a, seed & 31);
				a = Integer.reverseBytes(a) ^ b ^ rot;
				break;
			}
			default:
				a = (c << (a & 31)) + Integer.rotateLeft(b, b & 31);
			}
			b ^= (Integer.highestOneBit(c) ^ c) + (c + a) * 11;
			int d = c + (c >>> (ch & 31)) ^ Integer.rotateRight(a, b & 31);
			// d ^ d is 0, so c restarts at 0 here and is rebuilt by the two passes below.
			c = d ^ d;
			for (int k = 0; k < 2; k++) {
				// a * b may wrap; with c at 0 on the first pass the test is whether the product is
				// non-negative.
				if (a * b >= c) {
					c += ((seed | c) ^ c & 0xb7) + ((c | c) ^ c & 0x228);
				} else {
					a = (c + c) * 931;
				}
			}
			sb.append(ch);
			// A cut follows this character when bits 1 and 2 of the derived value are clear: a
			// value of 1 cuts, 2 does not.
			if (((Integer.rotateLeft(c, 26) + b ^ a) & 6) == 0) {
				out.add(sb.toString());
				sb = new StringBuilder();
			}
		}
		if (sb.length() > 0) {
			out.add(sb.toString());
		}
		return out.toArray(new String[out.size()]);
	}

	/**
	 * Tallies the first 64 characters into 12 bins, adding 1 to 4 from c's low two bits; null
	 * counts as empty.
	 */
	public int[] bucketCounts(String s) {
		int a = seed;
		int bits = Integer.bitCount(a);
		int b = 290173207;
		int c = bits ^ 0x114bb117;
		if (s == null) {
			s = "";
		}
		int n = Math.min(s.length(), 64);
		int[] counts = new int[12];
		for (int i = 0; i < n; i++) {
			char ch = s.charAt(i);
			// Integer.reverse moves the char's bits to the top, and a char has no bits above 15,
			// so the switch key is c & 3.
			switch ((c ^ Integer.reverse(ch)) & 3) {
			case 1:
				b = Integer.rotateLeft(b, c & 31);
				break;
			case 2:
				a = (a << (a & 31)) + (a + c) * 917;
				break;
			case 0:
				b = Integer.rotateRight(b, seed & 31);
				break;
			default:
				a -= Integer.rotateLeft(a, c & 31);
			}
			Integer.highestOneBit(c);
			c = a ^ b;
			a = (Integer.reverseBytes(seed) ^ b) - (c - ch) - (seed + b) * 965;
			int idx = (Integer.rotateLeft(b, 23) ^ a ^ c) & Integer.MAX_VALUE;
			// The mask clears the sign bit, so % 12 gives 0..11.
			counts[idx % 12] += (c & 3) + 1;
		}
		return counts;
	}

	public int mixSeed(int seedOverride) {
		// seedOverride enters through a and through its own lowest set bit in f.
		int a = seedOverride ^ seed;
		int bits = Integer.bitCount(a);
		int c = 290173367;
		int b = (bits ^ 0x114bb1b7) - 359100207;
		int f = b + ((b >> (a & 31)) - b * b) - (Integer.lowestOneBit(seedOverride) ^ 0x33dcd2d9);
		for (int i = 0; i < 3; i++) {
			// a + c - (seed + a) reduces under wraparound to c - seed, so each pass adds c - seed
			// to f before c is scaled.
			f += a + c - (seed + a);
			c += (c + f) * 29;
		}
		return Integer.rotateLeft(c, 4) + f ^ a;
	}

	/**
	 * Derives one int per input, up to 32, then selection-sorts them by signed value, descending
	 * when the flag is set.
	 */
	public int[] selectionSortMixed(int[] values, boolean descending) {
		int a = seed;
		int bits = Integer.bitCount(a);
		int b = 290173247;
		int c = bits ^ 0x114bb13f;
		int n = values == null ? 0 : Math.min(values.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int y = values[i];
			for (int k = 0; k < 2; k++) {
				// Two passes; when (c + seed) * 413 equals c, a is rebuilt, otherwise c absorbs a
				// shifted b and 2c times 713.
				if ((c + seed) * 413 == c) {
					a = (a & 0x265 ^ (a | a)) + (c + c);
				} else {
					c += b << (seed & 31) ^ (c + c) * 713;
				}
			}
			// c also absorbs a shifted right unsigned by a's own low five bits.
			c += ((c | b) ^ c & 0x78) + (a >>> (a & 31));
			int e = b ^ (y + a) * 907;
			b = e ^ (Integer.reverseBytes(c) ^ e ^ (Integer.bitCount(a) ^ a));
			out[i] = Integer.rotateLeft(b, 7) - c ^ a;
		}
		for (int i = 0; i < n; i++) {
			int best = i;
			for (int j = i + 1; j < n; j++) {
				if (descending ? out[j] > out[best] : out[j] < out[best]) {
					best = j;
				}
			}
			int tmp = out[i];
			out[i] = out[best];
			out[best] = tmp;
		}
		return out;
	}

	/**
	 * Same contract as prefixKeys for null map, null prefix, null keys and values, order and
	 * repeated new keys; the key's hash sets the shift ks.
	 */
	public Map<String, String> prefixKeysMixed(Map<String, String> map, String prefix) {
		int a = seed;
		int bits = Integer.bitCount(a);
		int c = 290173075;
		int b = bits ^ 0x114bb093;
		Map<String, String> out = new LinkedHashMap<String, String>();
		if (map == null)
			return out;
		if (prefix == null)
			prefix = "";
		for (Map.Entry<String, String> e : map.entrySet()) {
			String k = String.valueOf(e.getKey());
			int kh = k.hashCode();
			int q = c ^ Integer.rotateRight(b, c & 31);
			// (b + b) * 643 may wrap; a product above 1 adds q + a, otherwise b shifted right
			// unsigned by q's low five bits.
			int r = q + (((b + b) * 643 > 1) ? q + a : (b >>> (q & 31)) + (b ^ b));
			int t = a - (Integer.lowestOneBit(a) ^ b ^ ((b | a) ^ (b & 0x157)));
			a = t ^ (b + seed) * 73;
			int ks = kh & 31;
			c = r - ((a >> ks) ^ (r + r) * 803);
			b -= (a | seed) ^ (a & 0x2e5);
			// When seed ^ a equals b, c is reworked and b absorbs the bit-reversed key hash;
			// otherwise a is reset to b shifted right by the hash's low five bits.
			if ((seed ^ a) == b) {
				c += (b | a) ^ b & 0x3ad ^ (c ^ a);
				b = Integer.rotateRight(b, c & 31) + (Integer.reverse(kh) ^ c);
			} else {
				a = b >>> ks;
			}
			// The suffix is unsigned lowercase hex without leading zeros, as in prefixKeys.
			String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(c, 12) + b ^ a);
			out.put(nk, String.valueOf(e.getValue()));
		}
		return out;
	}

	public int pairHash(int first, int second) {
		int a = second ^ first ^ seed;
		int reversed = Integer.reverseBytes(a);
		int c = 290173453;
		int b = reversed ^ 0x114bb20d;
		// * binds before &, so the case is the low two bits of a times the constant.
		switch (a * 290173453 & 3) {
		case 0:
			c = a + b + (b << 13);
			break;
		case 1:
			a -= Integer.lowestOneBit(first) ^ 0x114bb20d ^ ((a | 0x114bb20d) ^ a & 0x11c);
			break;
		case 2:
			b ^= b ^ b;
			break;
		case 3:
			a ^= ((b | a) ^ b & 0x249) - (a >> (seed & 31));
			break;
		default: {
			int d = b + 290173453;
			a += d * 661 + d * 693;
		}
		}
		int e = c ^ seed + a - (a - first);
		int f = b - (e ^ b);
		int g = e - (e >>> (f & 31) ^ f - a);
		int rounds = 4;
		// Four passes of the do-while, each subtracting a rotation of f from a and scaling the
		// result.
		do {
			int h = a - Integer.rotateLeft(f, a & 31);
			a = h - (h + f) * 457;
		} while (--rounds > 0);
		// << binds before ^, so h = g ^ (g << (seed & 31)).
		int h = g ^ g << (seed & 31);
		int m = f + (Integer.highestOneBit(h) ^ f);
		return Integer.rotateLeft(h, 15) ^ a ^ m;
	}

	/**
	 * Derives one int per input, up to 32, then selection-sorts them, descending when the flag is
	 * set.
	 */
	public int[] orderIntsByFlag(int[] values, boolean descending) {
		int a = seed;
		int bits = Integer.bitCount(a);
		int b = 290172888;
		int c = bits ^ 0x114bafd8;
		int n = values == null ? 0 : Math.min(values.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int y = values[i];
			int d = a + (b + y) * 877;
			b ^= (c + seed) * 601 ^ c >>> (d & 31);
			int ys = y & 31;
			a = d - ((c << ys) + (d + seed) * 345);
			// flag reads the low two bits of c shifted by c's own low five bits; a shift of 2 or
			// more clears them, so flag is 2 when c & 31 is 1 and 0 for every other c.
			int flag = c << (c & 31) & 3;
			if (flag == 0) {
				a = (c | seed) ^ (c & 0x199);
			} else if (flag == 1) {
				c -= c * a;
			} else if (flag == 2) {
				a = Integer.rotateRight(c, ys) - (y + b);
			} else {
				b = b & 0x279 ^ (b | b);
			}
			int h = Integer.rotateLeft(b, 9) ^ a ^ c;
			out[i] = h;
		}
		// Selection sort over the derived values, at most 496 comparisons for 32 elements.
		for (int i = 0; i < n; i++) {
			int best = i;
			for (int j = i + 1; j < n; j++) {
				if (descending ? out[j] > out[best] : out[j] < out[best]) {
					best = j;
				}
			}
			int tmp = out[i];
			out[i] = out[best];
			out[best] = tmp;
		}
		return out;
	}

	/**
	 * Returns the last index among the first 32 whose derived value equals target, or -1; target
	 * seeds a.
	 */
	public int lastMatchPosition(int[] values, int target) {
		int a = seed ^ target;
		Integer.bitCount(a);
		int n = values == null ? 0 : Math.min(values.length, 32);
		int last = -1;
		for (int i = 0; i < n; i++) {
			int y = values[i];
			int d = Integer.bitCount(y) ^ a;
			int e = 70843 + d;
			// * binds before &, so the case is the low two bits of (constant + d) * 491.
			switch ((290244231 + d) * 491 & 3) {
			case 0:
				a -= ((a | y) ^ a & 0x13a) - (a - e);
				break;
			case 1:
				e = 580417619 + d;
				break;
			case 2: {
				d = a ^ e;
				int f = (e | a) ^ a & 0x32e;
				e = f + d;
				break;
			}
			default:
				a ^= Integer.rotateLeft(e, 12);
			}
			a += Integer.rotateRight(e, a & 31) - (Integer.highestOneBit(e) ^ e);
			// Arithmetic binds before ^, so the compared value is the rotated constant ^ a ^ (e +
			// (masked e term - (y + a) * 387)).
			if ((Integer.rotateLeft(290173388, 25) ^ a ^ e + (((0x114bb1cc | e) ^ 0xc8) - (y + a) * 387)) == target)
				last = i;
		}
		return last;
	}

	/**
	 * Same contract as prefixKeys: a null map gives an empty map, a null prefix is "", keys and
	 * values pass through String.valueOf, entries follow the input's iteration order, and a
	 * repeated new key keeps the later value.
	 */
	public Map<String, String> prefixKeysPlain(Map<String, String> map, String prefix) {
		int a = seed;
		int reversed = Integer.reverseBytes(a);
		int c = 290173100;
		int b = reversed ^ 0x114bb0ac;
		Map<String, String> out = new LinkedHashMap<String, String>();
		if (map == null)
			return out;
		if (prefix == null)
			prefix = "";
		for (Map.Entry<String, String> e : map.entrySet()) {
			String k = String.valueOf(e.getKey());
			int d = c + (b ^ a ^ (Integer.bitCount(c) ^ b));
			c = Integer.lowestOneBit(b) ^ b ^ (a & 0x360 ^ (d | a));
			a = (c << (seed & 31)) - Integer.rotateRight(b, seed & 31);
			for (int i = 0; i < 4; i++) {
				// (b ^ a) == a holds only when b is 0; then a is unchanged, otherwise b drops by
				// its unsigned shift plus seed ^ a.
				if ((b ^ a) == a)
					a -= c - c;
				else
					b -= (b >>> (seed & 31)) + (seed ^ a);
			}
			// c ^ c is 0 and b and c stay fixed, so each of the three passes sets a to -(b + c) *
			// 67.
			for (int i = 0; i < 3; i++) {
				a = (c ^ c) - (b + c) * 67;
			}
			String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(c, 25) + b ^ a);
			out.put(nk, String.valueOf(e.getValue()));
		}
		return out;
	}

	/**
	 * Returns max(0, min(count, 64)) longs chained through a, b and c; the index i feeds a and the
	 * branch test.
	 */
	public List<Long> buildLongSeries(int count) {
		int a = seed ^ count;
		int reversed = Integer.reverseBytes(a);
		int c = 290173286;
		int b = reversed ^ 0x114bb166;
		List<Long> list = new ArrayList<Long>();
		int t = Math.min(64, Math.max(0, count));
		for (int i = 0; i < t; i++) {
			c = (c ^ (c + c ^ (Integer.highestOneBit(a) ^ b))) - (a + b);
			a += (c | a) ^ c & 0x42 ^ a * i;
			for (int k = 0; k < 2; k++) {
				// b - a != b is true whenever a is not 0.
				if (b - a != b) {
					a -= (a | c) ^ a & 0x90 ^ (Integer.highestOneBit(a) ^ a);
				} else {
					a += c ^ c;
				}
			}
			// c with the mask's bits cleared is compared with the current index, so this branch
			// runs only when the two are equal.
			if (((c | c) ^ c & 0x21d) == i) {
				b = b & 0x1bc ^ (b | i);
				a -= (seed ^ a) + (a + i) * 129;
			} else {
				b ^= b - a ^ (b ^ i);
			}
			// c is the unsigned low word; the high word mixes a rotated c, b and a.
			list.add(Long.valueOf((long) (Integer.rotateLeft(c, 27) - b ^ a) << 32 ^ c & 0xffffffffL));
		}
		return list;
	}

	/**
	 * Tallies the first 64 characters, read in reverse, into 12 bins, adding 1 to 4 from b's low
	 * two bits.
	 */
	public int[] bucketCountsAlt(String s) {
		int a = seed;
		int reversed = Integer.reverse(a);
		int c = 290173537;
		int b = reversed ^ 0x114bb261;
		if (s == null) {
			s = "";
		}
		int n = Math.min(s.length(), 64);
		int[] counts = new int[12];
		for (int i = 0; i < n; i++) {
			char ch = s.charAt(n - 1 - i);
			b += (seed + b) * 87;
			int mix = c + (Integer.rotateRight(c, ch & 31) ^ ((c | ch) ^ (c & 0x267))) ^ ((b | b) ^ (b & 0x2e));
			Integer.rotateRight(b, a & 31);
			// Two passes add the same mix ^ b, so a grows by twice that value.
			for (int k = 0; k < 2; k++) {
				a += mix ^ b;
			}
			// Signed test between a masked mix and a; the first branch rebuilds b from d and the
			// character, the second folds b * a into mix.
			if (((mix | a) ^ (mix & 0x2ff)) >= a) {
				int d = b ^ (Integer.lowestOneBit(seed) ^ b) - ((a | a) ^ (a & 0x3a3));
				int e = mix + ch;
				b = d - (e + e);
			} else {
				mix ^= b * a;
			}
			int f = a - ch;
			c = Integer.rotateRight(mix, seed & 31) + f;
			// The mask clears the sign bit before % 12, keeping the index in 0..11.
			int idx = (Integer.rotateLeft(c, 31) - b ^ a) & Integer.MAX_VALUE;
			counts[idx % 12] += (b & 3) + 1;
		}
		return counts;
	}

	public int mixOne(int value) {
		// value enters only through a = value ^ seed; one test on c - seed and four passes on b or
		// c follow.
		int a = value ^ seed;
		int b = (Integer.reverseBytes(a) ^ 0x114bb132) + (a + 290173234);
		int c = 290173234 - ((b << (b & 31)) - (0x114bb132 ^ a));
		if ((c - seed) == 26)
			a = (a ^ a - c) - (seed ^ b ^ b - b);
		else
			c ^= a * b;
		for (int i = 0; i < 4; i++) {
			// When (seed + c) * 167 differs from b, b absorbs masked c and a terms; otherwise c
			// loses a rotation of itself.
			if ((seed + c) * 167 != b)
				b += ((c | c) ^ (c & 0xf2)) - ((b | a) ^ (b & 0x337));
			else
				c -= Integer.rotateRight(c, a & 31) + ((c | a) ^ (c & 3));
		}
		return a + b ^ (seed ^ a) ^ Integer.rotateLeft(c, 4) - b;
	}

	/**
	 * Scales each of the first 32 doubles by 1 to 128 over |b| + 1, with b recomputed per element,
	 * so signs are kept.
	 */
	public double[] weightDoubles(double[] values) {
		int a = seed;
		int bits = Integer.bitCount(a);
		int c = 290173611;
		int b = bits ^ 0x114bb2ab;
		int d = values == null ? 0 : Math.min(values.length, 32);
		double[] out = new double[d];
		for (int i = 0; i < d; i++) {
			double v = values[i];
			int r = (int) Double.doubleToLongBits(v);
			int cs = c & 31;
			int g = Integer.rotateLeft(c, cs) ^ b << cs;
			// flag is two bits of b ^ seed; values 2 and 3 both adjust a.
			int flag = (b ^ seed) & 3;
			if (flag == 0) {
				b ^= (Integer.highestOneBit(a) ^ a) + Integer.rotateLeft(b, g & 31);
			} else if (flag == 1) {
				b = (a + a) * 689 - (g - b);
			} else {
				a -= (seed ^ a) - (g << (r & 31));
			}
			c = g ^ seed * b + (Integer.highestOneBit(r) ^ g);
			a ^= Integer.rotateRight(b, a & 31);
			int e = (Integer.bitCount(c) ^ a) - b * c;
			b = e - ((e >> (seed & 31)) + r * a);
			// The mask leaves 0..127, so scale is 1 to 128, and denom is at least 1.
			double scale = ((Integer.rotateLeft(c, 6) + b ^ a) & 127) + 1.0;
			double denom = Math.abs((double) b) + 1.0;
			double scaled = v * scale / denom;
			out[i] = scaled;
		}
		return out;
	}

	/**
	 * Scrambles up to 32 bytes keyed by seedOverride ^ seed, chained through a, b and c; null
	 * gives an empty array.
	 */
	public byte[] mixBytes(byte[] input, int seedOverride) {
		int a = seedOverride ^ seed;
		int bits = Integer.bitCount(a);
		int c = 290173550;
		int b = bits ^ 0x114bb26e;
		int d = input == null ? 0 : Math.min(input.length, 32);
		byte[] out = new byte[d];
		for (int i = 0; i < d; i++) {
			byte x = input[i];
			c = c - (b + seed) + (b + a) * 843;
			a = (a ^ b - seed) - ((seed | b) ^ b & 5);
			// The byte is sign-extended before it is compared with b * c.
			if (b * c == x) {
				a = a * a - (c ^ c);
				c = Integer.lowestOneBit(a) ^ a;
			} else {
				b -= Integer.rotateLeft(a, a & 31) + (Integer.lowestOneBit(c) ^ b);
			}
			// Four passes, each rebuilding b from a + c and then a from its byte-reversed value.
			for (int k = 0; k < 4; k++) {
				int e = a + c;
				b ^= e * 513 - ((a | b) ^ a & 0x1ad);
				a = (Integer.reverseBytes(a) ^ c) + e;
			}
			// The byte cast keeps the low eight bits.
			byte r = (byte) (Integer.rotateLeft(c, 21) - b ^ a);
			out[i] = r;
		}
		return out;
	}

	/**
	 * Returns max(0, min(count, 64)) longs; r counts down from t - 1 to 0, so count = 2 gives r =
	 * 1 then 0.
	 */
	public List<Long> buildLongSequence(int count) {
		int a = seed ^ count;
		int reversed = Integer.reverseBytes(a);
		int c = 290173748;
		int b = reversed ^ 0x114bb334;
		List<Long> list = new ArrayList<Long>();
		int t = Math.min(64, Math.max(0, count));
		for (int i = 0; i < t; i++) {
			int r = t - 1 - i;
			int d = c - (Integer.lowestOneBit(seed) ^ a ^ b - c);
			a -= d + r - (d + d);
			// The first branch rebuilds d from a and d shifted by r's low five bits.
			if (((d | d) ^ d & 0x39f) < b) {
				int e = (Integer.lowestOneBit(seed) ^ a) - (d << (r & 31));
				d = e - (b ^ Integer.reverseBytes(e) ^ e - a);
			} else {
				Integer.rotateRight(b, b & 31);
				Integer.reverseBytes(seed);
			}
			b = Integer.rotateRight(d, a & 31) - (d >> (r & 31));
			c = d ^ Integer.rotateRight(b, seed & 31);
			// c is the unsigned low word under a high word from rotated c, b and a.
			list.add(Long.valueOf((long) (Integer.rotateLeft(c, 8) + b ^ a) << 32 ^ c & 0xffffffffL));
		}
		return list;
	}

	/**
	 * Scales each of the first 32 doubles by 1 to 128 over |c| + 1, with c recomputed per element,
	 * so signs are kept.
	 */
	public double[] weightDoublesShift(double[] values) {
		int a = seed;
		int reversed = Integer.reverseBytes(a);
		int b = 290173602;
		int c = reversed ^ 0x114bb2a2;
		int d = values == null ? 0 : Math.min(values.length, 32);
		double[] out = new double[d];
		for (int i = 0; i < d; i++) {
			double x = values[i];
			int[] deltas = new int[2];
			int r = (int) Double.doubleToLongBits(x);
			int bmix = b + ((Integer.reverse(b) ^ b) - (b + c));
			deltas[0] = c - a;
			deltas[1] = bmix - r;
			// Two passes, one per delta, each subtracting a masked delta term from c and adding a
			// * bmix.
			for (int k = 0; k < deltas.length; k++) {
				c -= ((deltas[k] | a) ^ a & 0x229) - a * bmix;
			}
			// Subtraction binds before ^ and a - a is 0, so b takes bmix's value.
			b = bmix ^ a - a;
			a -= b;
			int e = b + a;
			c = c - (b * b - (c + c)) - (e * 271 ^ e * 561);
			double xx = x * (((Integer.rotateLeft(b, 6) ^ a ^ c) & 127) + 1.0);
			double yy = xx / (Math.abs((double) c) + 1.0);
			out[i] = yy;
		}
		return out;
	}
}
