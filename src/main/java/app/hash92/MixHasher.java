/*
 * Deterministic non-cryptographic mixing routines that turn ints, longs, bytes, doubles, strings,
 * int matrices and string maps into hashes, derived arrays, bucket tallies, chunk lists and
 * rewritten maps. Each method starts a few local int registers from the seed field, its own fixed
 * constants and any extra argument, then walks a clamped prefix of the input and updates those
 * registers with wrapping add, multiply, xor, shift and rotate steps for each element. The
 * registers finally become a packed long, an int, per-element outputs, a bucket index, or the
 * points where a string is cut. The methods read but never assign seed, so they share no other
 * state and may be called in any order. Inputs longer than the clamp (32 elements, 64 chars, 16
 * rows by 16 columns) only contribute their prefix, and null inputs behave like empty ones.
 */
package app.hash92;

import app.hash32.MixingHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Non-cryptographic mixing functions over ints, strings, arrays and maps.
 * Inputs are clamped to a fixed number of elements or characters.
 */
public final class MixHasher {

    /**
     * Every method reads this at call time as a starting register or mixing term. Changing it
     * between calls changes every later result, and two instances with equal seeds give equal
     * outputs for equal inputs.
     */
    public int seed = 706460;
    /**
     * Set once by the constructor. In hashString, scrambleBytes, hashStringSeeded and
     * hashStringSum the parameter named salt shadows this field, so those bodies see their
     * argument and not this value.
     */
    public final long salt;

    /**
     * Only salt is assigned here; seed keeps its field initializer until a caller overwrites it.
     */
    public MixHasher() {
        salt = 613565026L;
    }

    /**
     * Hashes up to the first 32 longs into one long. A null or empty array skips the loop, so the
     * result then depends only on seed and the starting constants.
     */
    public long mixLongs(long[] xs) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int low = 613565831;
        int key = reversed ^ 0x24924587;

        // The clamp also sets the read order below, because indexing counts back from len and not
        // from xs.length.
        int len = xs == null ? 0 : Math.min(xs.length, 32);

        for (int i = 0; i < len; i++) {
            // Reads the clamped prefix from its last element to its first. For a 3-element array
            // the order is xs[2], xs[1], xs[0]; for a 40-element array it is xs[31] down to xs[0],
            // and xs[32..39] are never read.
            long v = xs[len - 1 - i];
            // The shift binds tighter than the xor, so this is v ^ (v >>> 32), folding the high
            // half onto the low half before narrowing. For v = 0x0000000100000002 the low 32 bits
            // of the xor are 2 ^ 1 = 3.
            int folded = (int) (v ^ v >>> 32);

            int next;
            // Signed comparison on wrapped differences; in expressions like seed + key ^ key -
            // key, + and - bind tighter than ^, so each side is summed first and then xored.
            if (low - seed >= key) {
                next = low + (seed + key ^ key - key);
                acc ^= key ^ acc;
            } else {
                next = low - (Integer.reverse(folded) ^ low ^ key >>> (folded & 0x1f));
            }

            int c = acc - (folded + next);

            // The post-decrement test runs the body with j = 3, 2, 1, 0, four passes. In wrapping
            // int arithmetic c + j == j holds exactly when c is zero, so the rotate-and-add branch
            // runs only on a zero c.
            for (int j = 4; j-- > 0; ) {
                if (c + j == j) {
                    key += Integer.rotateRight(key, c & 0x1f) + seed * next;
                } else {
                    c ^= (c + next) * 829;
                }
            }

            acc = c + (next + key);
            low = next ^ (seed ^ next ^ Integer.rotateLeft(key, acc & 0x1f));
        }

        // The cast happens before the shift, so the mixed int fills the upper 32 bits and the mask
        // keeps low from sign-extending into them; the two halves never overlap. With a mixed
        // value of 1 and low = -1 the result is 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(low, 28) - key ^ acc) << 32 ^ low & 0xffffffffL;
    }

    /**
     * Spreads up to 64 characters over five weighted bins. The returned array always has length 5,
     * and a null or empty string gives five zeros.
     */
    public int[] bucketCountsOfString(String s) {
        int acc = seed;
        Integer.bitCount(acc);
        String txt = (s == null) ? "" : s;

        int limit = Math.min(txt.length(), 64);
        int[] buckets = new int[5];

        // Running state that each character perturbs; it also steers the three-round inner loop
        // through its comparison with acc.
        int phase = 613565547;

        for (int pos = 0; pos < limit; pos++) {
            char code = txt.charAt(pos);

            int spice = Integer.bitCount(seed) ^ phase;

            // Three rounds whose branch is picked by a signed comparison of phase + k with acc;
            // the addition can wrap, so a phase near Integer.MAX_VALUE can compare as small.
            for (int k = 0; k < 3; k++) {
                if (phase + k > acc) {
                    phase ^= phase << (spice & 0x1f) ^ (Integer.lowestOneBit(phase) ^ phase);
                } else {
                    phase = (phase + phase) * 461 + Integer.rotateRight(phase, spice & 0x1f);
                }
            }

            // Java already uses only the low five bits of an int shift distance; the explicit mask
            // keeps the value in 0..31 because it is reused for the later unsigned shift of acc.
            int rightShift = acc & 0x1f;
            int rss = acc >> rightShift;
            int addTerm = rss - (phase - code);
            phase = (spice & 0x3d8 ^ (spice | addTerm) ^ spice - spice ^ addTerm)
                    - (rss - (spice >>> (code & 0x1f)));

            acc ^= (acc >>> rightShift) - (acc - acc);

            for (int q = 0; q < 3; q++) {
                acc -= (spice + spice) * 859;
            }

            // Clearing the sign bit makes the remainder non-negative, so idx is always 0..4. For a
            // mixed value of -1 the masked value is 2147483647, and 2147483647 % 5 = 2.
            int idx = ((Integer.rotateLeft(phase, 16) ^ acc ^ spice) & 0x7fffffff) % 5;
            // Each character adds 1 to 4, so the five counts together lie between limit and 4 *
            // limit; for "ab" they sum to between 2 and 8.
            buckets[idx] += (spice & 3) + 1;
        }
        return buckets;
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty pieces at points chosen by the mixed
     * state. Joining the returned pieces gives back exactly that prefix; a null or empty string
     * yields an empty array.
     */
    public String[] splitChunks(String s) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int phase = 613565943;
        int key = reversed ^ 0x249245f7;

        String src = (s == null) ? "" : s;
        // Characters from index 64 on are dropped and appear in no chunk.
        int n = Math.min(src.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = src.charAt(i);

            // The character enters only through its bit count here, so characters with the same
            // number of set bits push the state the same way at this step.
            int term = phase ^ (Integer.highestOneBit(key) ^ acc) - acc * key;
            int inner = term - (term - acc ^ (Integer.bitCount(ch) ^ term));
            int rot = inner + Integer.rotateLeft(key, inner & 0x1f);
            phase = rot ^ rot >>> (seed & 0x1f);

            // Runs with k = 2, 1, 0; the ternary chooses the subtracted term by comparing acc + k
            // with key.
            for (int k = 3; k-- > 0; ) {
                phase -= acc + k != key ? seed * key ^ phase >> (acc & 0x1f) : key >> (phase & 0x1f);
            }

            // Appending before the split test guarantees every emitted chunk holds at least the
            // current character. append returns the same builder, so the reassignment changes
            // nothing.
            cur = cur.append(ch);

            // The chunk ends after this character when the two lowest bits of the mixed value are
            // both clear; a fresh builder then starts the next chunk.
            if (((Integer.rotateLeft(phase, 11) + key ^ acc) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Emits any tail after the last cut. Without this, characters after the final cut would be
        // lost; the length check keeps empty chunks out.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        // Passing a zero-length array makes toArray allocate a String[] of exactly the list's
        // size.
        return out.toArray(new String[0]);
    }

    /**
     * Returns a new array holding the first 32 values, each multiplied by a factor taken from the
     * mixed state. The registers are driven only by seed and position, so the factor at each index
     * is fixed for a given seed.
     */
    public double[] scaleDoubles(double[] arr) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 613565555;
        int anchor = reversed ^ 0x24924473;

        // A null array gives a zero-length result rather than an exception.
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];

        for (int k = 0; k < len; k++) {
            Double.doubleToLongBits(arr[k]);
            int mixed = anchor ^ (seed ^ anchor);

            int rep = 3;
            // The do-while tests after decrementing, so the body runs three times, with rep at 3,
            // 2 and 1.
            do {
                state ^= (state + mixed) * 149 + Integer.rotateLeft(mixed, seed & 0x1f);
                acc ^= mixed - acc;
            } while (--rep > 0);

            Integer.lowestOneBit(mixed ^ (Integer.reverseBytes(acc) ^ mixed));
            anchor = (state + state) * 871 ^ state >>> (state & 0x1f);
            acc += (state | acc) ^ state & 0x395;

            // The numerator factor is 1..128 and the denominator is at least 1, so no division by
            // zero occurs. Casting anchor to double before Math.abs keeps Integer.MIN_VALUE
            // positive. Example: masked bits 3 and anchor -9 give 4 / 10 = 0.4, so 5.0 becomes
            // 2.0; NaN or infinite inputs stay NaN or infinite.
            out[k] = arr[k] * (((Integer.rotateLeft(state, 20) - anchor ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) anchor) + 1.0);
        }

        return out;
    }

    /**
     * Hashes one int by first passing it through MixingHasher.mixSmall and then mixing that value
     * with seed in four fixed rounds, a three-way branch and a final rotate.
     */
    public int mixInt(int v) {
        // A fresh MixingHasher is built on every call; hashed is used again in the default branch
        // and in the returned expression.
        int hashed = new MixingHasher().mixSmall(v);
        int base = seed ^ hashed;
        Integer.reverse(base);

        int acc = 613565956;
        int rounds = 4;
        int mixer;

        // Four rounds, with rounds counting 4 down to 1. base stays fixed while acc is refreshed
        // each time, and each round overwrites mixer, so only the last round's mixer reaches the
        // switch.
        do {
            int sum = acc + base;
            mixer = (base + base) * 799 ^ sum;
            acc = sum ^ Integer.rotateRight(base, seed & 0x1f);
        } while (--rounds > 0);

        int fold = base - (acc + acc) * 595;
        // pick is 0..3; values 2 and 3 both fall to the default branch.
        int pick = (acc ^ mixer) & 3;

        switch (pick) {
            case 0:
                acc = fold + mixer;
                break;
            case 1:
                fold -= (Integer.highestOneBit(seed) ^ fold) + (acc - fold);
                break;
            default:
                mixer = mixer * seed - (acc - hashed);
                break;
        }

        int tail = fold + ((seed | fold) ^ fold & 0x2c8 ^ mixer + mixer);

        // Additive operators bind tighter than ^, so the rotated value minus mixer is xored with
        // the whole tail + (...) sum; every step wraps silently on overflow.
        return Integer.rotateLeft(mixer >>> (mixer & 0x1f) ^ acc * hashed, 18) - mixer
                ^ tail + ((tail ^ tail) + ((tail | mixer) ^ tail & 0x125));
    }

    /**
     * Mixes one int with seed using its bit count, a squared term and four rotate rounds; there
     * are no branches, so every input takes the same path.
     */
    public int scrambleInt(int x) {
        int base = x ^ seed;
        int chain = Integer.bitCount(base) ^ 0x24924443;

        // Squares and products overflow freely; Java int arithmetic wraps modulo 2^32, which this
        // mixing relies on rather than guarding against.
        int timing = 613565507 + (base * base ^ (613565507 + chain) * 3) - chain * chain;
        int carry = chain - base * timing;

        int tries = 4;
        int doubled;
        // Four rounds. timing does not change inside the loop, so doubled is the same each round
        // while carry and base move on.
        do {
            doubled = timing + timing;
            carry -= doubled * 829;
            base -= Integer.rotateLeft(base, carry & 0x1f);
        } while (--tries > 0);

        // Parses as base ^ (rotateLeft(timing, 30) + doubled * 185).
        return base ^ Integer.rotateLeft(timing, 30) + doubled * 185;
    }

    /**
     * Hashes an int matrix of up to 16 rows and 16 columns per row into one packed long. Rows may
     * have different lengths; a null or empty matrix yields a value from seed and constants alone.
     */
    public long digestRows(int[][] mat) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int low = 613565890;
        int key = reversed ^ 0x249245c2;

        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] cur = mat[r];
            // A null row adds nothing, exactly like an empty row, because neither enters the
            // column loop.
            if (cur == null) {
                continue;
            }

            // Each row is clamped on its own, so a 3-wide row and a 20-wide row contribute 3 and
            // 16 cells.
            int cols = Math.min(cur.length, 16);

            for (int c = 0; c < cols; c++) {
                // Columns are read right to left within the clamped width: for a 4-wide row,
                // cur[3], cur[2], cur[1], cur[0].
                int sample = cur[(cols - 1) - c];

                // Only the low five bits of the cell pick the rotation and shift here; the full
                // value enters later through its bit count and the product in the branch.
                int sway = sample & 0x1f;
                int drift = key - (Integer.rotateLeft(low, sway) ^ low >>> sway);
                key = drift ^ (acc * drift ^ low + low);
                low -= key << (key & 0x1f);
                acc -= Integer.bitCount(sample) ^ acc ^ seed + low;

                // The signed comparison with 17 decides whether key and low are re-mixed or acc is
                // reduced; left shifts can flip the sign, so a large low can still compare as
                // small.
                if (low << (low & 0x1f) <= 17) {
                    key -= (sample + low) * 523;
                    low ^= acc ^ low;
                } else {
                    acc -= low + acc;
                }
            }
        }

        // Same high/low packing as mixLongs, here with a rotation of 2 and an xor with key.
        return (long) (Integer.rotateLeft(low, 2) ^ acc ^ key) << 32 ^ low & 0xffffffffL;
    }

    /**
     * Produces one long per input element, up to 32, where each entry is the wrapping running
     * total of the per-step packed values so far.
     */
    public long[] accumulateLongs(int[] arr) {
        int acc = seed;
        // This method starts key from the seed's bit count (0..32) rather than from its reversed
        // bytes.
        int bits = Integer.bitCount(acc);
        int low = 613565759;
        int key = bits ^ 0x2492453f;

        int size = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[size];

        long roll = 0L;

        for (int i = 0; i < size; i++) {
            int v = arr[i];

            acc ^= ((acc | v) ^ acc & 0x345) - (acc ^ seed);
            int delta = key - ((Integer.bitCount(seed) ^ low) + (seed ^ key));

            // Two identical passes, each feeding the updated low back in.
            for (int rep = 0; rep < 2; rep++) {
                low ^= (low | acc) ^ low & 0x164 ^ (delta + low) * 57;
            }

            // Low two bits of a wrapping product; 0 and 1 get their own branches and 2 and 3 share
            // the last one.
            int pick = low * seed & 3;

            if (pick == 0) {
                low ^= (delta | delta) ^ delta & 0x297;
            } else if (pick == 1) {
                acc -= acc ^ delta;
            } else {
                delta = delta * low ^ ((v | acc) ^ acc & 0x2f3);
            }

            key = delta ^ (seed + low) * 549;
            low ^= (low | key) ^ low & 0x246;

            // Each step packs an int pair as in mixLongs and adds it to roll; long overflow wraps.
            // If the first two step values were 5 and 7, out would start [5, 12].
            roll += (long) (Integer.rotateLeft(low, 31) - key ^ acc) << 32 ^ low & 0xffffffffL;
            out[i] = roll;
        }

        return out;
    }

    /**
     * Another 16 by 16 matrix digest, reading each row right to left; acc feeds low through a
     * squared key term, and each cell enters only through its highest set bit.
     */
    public long foldRows(int[][] mat) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int low = 613565215;
        int key = reversed ^ 0x2492431f;
        int span = (mat == null) ? 0 : Math.min(mat.length, 16);

        for (int r = 0; r < span; r++) {
            int[] coil = mat[r];
            if (coil == null) {
                continue;
            }

            int width = Math.min(coil.length, 16);

            for (int c = 0; c < width; c++) {
                // mat[r] is the same array as coil, so this reads coil[width - 1 - c].
                int token = mat[r][(width - 1) - c];
                int dense = acc + key * key;
                int lshift = dense << (key & 0x1f);
                // Shift distances are masked to 0..31; the highest-one-bit of the token is its
                // only contribution, so cells with the same top bit feed the same value.
                low = low + (low >>> (seed & 0x1f) ^ lshift) + lshift
                        + (seed + dense - (Integer.highestOneBit(token) ^ dense));

                int disturb = low & 0x1f;
                int mirror = dense ^ Integer.rotateRight(dense, disturb);
                acc = mirror ^ key + low - Integer.rotateLeft(mirror, disturb);
            }
        }

        // Packs the result with a rotation of 6; see mixLongs for the layout.
        return (long) (Integer.rotateLeft(low, 6) - key ^ acc) << 32 ^ low & 0xffffffffL;
    }

    /**
     * Returns the greatest common divisor of two offset magnitudes of x and y, xored with a mixing
     * term built from the inputs and seed.
     */
    public long gcdMix(int x, int y) {
        int mix = x ^ y ^ seed;
        int mask = Integer.reverseBytes(mix) ^ 0x24924583;
        int level = mask * mask + mix * x;
        int spin = mask + (613565827 - mask) - Integer.rotateLeft(613565827, x & 0x1f);

        int shift = level & 0x1f;
        int rotated = Integer.rotateLeft(level, shift);
        int tail = spin + ((spin + spin) * 595 - Integer.rotateRight(spin, shift))
                - (seed + level - (Integer.lowestOneBit(level) ^ level));
        int edge = rotated - level * level;

        // Widening to long before Math.abs makes Integer.MIN_VALUE become 2147483648 instead of
        // staying negative. Adding the 1..256 offset keeps both operands at least 1, so the loop
        // starts with a non-zero b and ends with a positive a. For x = 6 and level & 0xff = 5, a =
        // 12.
        long a = Math.abs((long) x) + (level & 0xff) + 1L;
        long b = Math.abs((long) y) + (edge & 0xff) + 1L;

        // Euclid's algorithm
        while (b != 0L) {
            // Trace with a = 12, b = 18: 12 % 18 = 12 gives (18, 12); then 18 % 12 = 6 gives (12,
            // 6); then 0 gives (6, 0), so a = 6.
            long t = a % b;
            a = b;
            b = t;
        }

        // The int on the right is sign-extended to long before the xor, so a negative mixing term
        // flips all upper 32 bits of the gcd.
        return a ^ (Integer.rotateLeft(edge, 2) - tail ^ level);
    }

    /**
     * Scans the first 32 elements while evolving a state from seed and t, and reports where the
     * state's output equals t; -1 means no match or an empty array.
     */
    public int findIndexOf(int[] arr, int t) {
        int mix = seed ^ t;
        int bits = Integer.bitCount(mix);
        int spin = 613565306;
        int basis = bits ^ 0x2492437a;

        int width = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;

        for (int i = 0; i < width; i++) {
            int v = arr[i];
            int bend = mix ^ spin * basis;
            mix = bend & 0x172 ^ (seed | bend);
            // Each element is subtracted into basis, so every comparison depends on all earlier
            // elements and not just the current one.
            basis = basis - (basis >>> (bend & 0x1f)) - v;
            spin -= (spin + spin) * 231;

            // There is no break, so a later match overwrites an earlier one; matches at indexes 2
            // and 5 return 5.
            if ((Integer.rotateLeft(spin, 8) ^ mix ^ basis) == t) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Maps each of the first 32 ints to an output int, carrying acc, low and key across elements
     * so each output depends on the inputs before it.
     */
    public int[] transformInts(int[] arr) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int low = 613565922;
        int key = bits ^ 0x249245e2;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            // Each input element is used only through its low five bits, as a rotation distance; 3
            // and 35 therefore rotate by the same amount and feed identical state.
            int inj = Integer.rotateRight(acc, arr[i] & 0x1f) ^ (low + key) * 437;
            int shift = key & 0x1f;
            Integer.rotateRight(inj, shift);

            for (int pass = 0; pass < 3; pass++) {
                low = key << (seed & 0x1f);
            }

            acc = inj ^ ((low | key) ^ low & 0x1b6);
            low ^= key << (acc & 0x1f);

            // Two rounds with rep at 2 and 1; rep is also the arithmetic shift distance for low.
            int rep = 2;
            do {
                low += Integer.rotateLeft(acc, shift);
                acc += (Integer.reverseBytes(low) ^ key) + (low >> (rep & 0x1f));
            } while (--rep > 0);

            // Parses as (rotateLeft(low, 1) + key) ^ acc.
            out[i] = Integer.rotateLeft(low, 1) + key ^ acc;
        }

        return out;
    }

    /**
     * Produces one byte per input byte, up to 32, with sc mixed into the starting state alongside
     * seed.
     */
    public byte[] mixBytes(byte[] data, int sc) {
        int mix = sc ^ seed;
        int reversed = Integer.reverseBytes(mix);
        int low = 613565171;
        int key = reversed ^ 0x249242f3;

        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            // The byte is sign-extended to int, but masking with 0x1f still yields 0..31; (byte)
            // -1 gives 31. Only these low five bits of each input byte enter the state, as an
            // unsigned shift distance.
            int deg = mix - (key >>> (data[i] & 0x1f));

            // Four passes that alternately pull deg down by a key-and-low product and rotate it
            // into key.
            for (int pass = 0; pass < 4; pass++) {
                deg -= (key + low) * 437;
                key += Integer.rotateLeft(deg, low & 0x1f);
            }

            // Unsigned shift, so mix is non-negative whenever the low five bits of low are
            // non-zero.
            mix = deg >>> (low & 0x1f);
            low = (Integer.reverseBytes(low) ^ key) + mix * mix;
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(low, 20) ^ mix ^ key);
        }

        return out;
    }

    /**
     * Combines two ints with seed through three branch rounds and a final rotate; swapping x and y
     * changes only the rev term, since pivot is symmetric.
     */
    public int combineInts(int x, int y) {
        int pivot = y ^ x ^ seed;
        int dense = Integer.reverse(pivot) ^ 0x2492431d;
        int rev = 613565213 - x - 613565213 * dense ^ pivot;
        int acc = seed;

        int counter = 3;
        // Three rounds, counter 3, 2, 1; the signed comparison of dense + counter with acc picks
        // the branch, and dense + counter can wrap.
        do {
            if (dense + counter <= acc) {
                dense = (dense | acc) ^ acc & 0x209;
            } else {
                acc ^= Integer.rotateLeft(dense, dense & 0x1f) ^ acc >>> (acc & 0x1f);
            }
        } while (--counter > 0);

        int flux = acc ^ ((acc | acc) ^ acc & 0x29e) + (dense + dense);
        int root = dense - ((dense | flux) ^ dense & 0x24d);
        // Xor chains of rev, the rotated flux and the root term; flux is rotated by 20 before
        // joining.
        return rev ^ Integer.rotateLeft(flux, 20) ^ (root ^ (root ^ flux));
    }

    /**
     * Hashes up to 64 characters read left to right; here salt is the parameter, not the field.
     */
    public int hashString(String txt, int salt) {
        int x = salt ^ seed;
        int reversed = Integer.reverse(x);
        int stamp = 613565417;
        int y = reversed ^ 0x249243e9;

        String src = (txt == null) ? "" : txt;
        int limit = Math.min(src.length(), 64);

        for (int offset = 0; offset < limit; offset++) {
            char ch = src.charAt(offset);

            // For a positive seed y - seed exceeds y only when the subtraction wraps; e.g. y =
            // Integer.MIN_VALUE with seed 706460 wraps to a large positive number, so the stamp
            // branch runs.
            if (y - seed > y) {
                stamp = seed * stamp - Integer.rotateRight(stamp, stamp & 0x1f);
                x ^= (x | y) ^ x & 0x1c2;
            } else {
                y -= y + x;
            }

            // reverseBytes moves the character's low byte to the top byte: 'A' (0x41) becomes
            // 0x41000000. & binds tighter than ^, so the first part is (x & 0x3df) ^ (y | x).
            x = (x & 0x3df ^ (y | x)) - (Integer.reverseBytes(ch) ^ stamp);
            Integer.rotateRight(stamp, stamp & 0x1f);
            y = stamp << (x & 0x1f) ^ ((seed | x) ^ x & 0x1f6);
        }

        // Parses as (rotateLeft(stamp, 6) + y) ^ x.
        return Integer.rotateLeft(stamp, 6) + y ^ x;
    }

    /**
     * Cuts the first 64 characters into non-empty chunks, ending a chunk whenever bit 0 of the
     * mixed value is clear. Joining the chunks restores that prefix; null or empty input gives an
     * empty array.
     */
    public String[] splitOnParity(String txt) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int low = 613565472;
        int key = reversed ^ 0x24924420;
        String src = (txt == null) ? "" : txt;
        int limit = Math.min(src.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int pos = 0; pos < limit; pos++) {
            char ch = src.charAt(pos);

            int stamp = key - (acc - low);

            // Two passes that each subtract a square of acc and a multiple of low from acc.
            for (int repeat = 0; repeat < 2; repeat++) {
                acc -= acc * acc + (low + low) * 23;
            }

            // Multiplying by stamp, which came from key, acc and low before this update, carries
            // the previous step's state into acc.
            acc *= stamp;
            key = stamp - (low - stamp);
            // The character enters as an inner rotation distance (its low five bits) and acc sets
            // the outer one.
            low = Integer.rotateLeft(Integer.rotateLeft(acc, ch & 0x1f) + seed * acc, acc & 0x1f);

            buf = buf.append(ch);

            // A chunk closes on every even mixed value, so single-character chunks can follow one
            // another.
            if (((Integer.rotateLeft(low, 12) - key ^ acc) & 1) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        // Emits the unfinished tail; the length check keeps an empty trailing chunk out.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }

        return out.toArray(new String[0]);
    }

    /**
     * Returns one long per input element, up to 32, each being the wrapping running sum of the
     * packed step values.
     */
    public long[] cumulativeLongs(int[] arr) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int low = 613565924;
        int key = bits ^ 0x249245e4;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long running = 0L;

        for (int idx = 0; idx < n; idx++) {
            int cur = arr[idx];

            int probe = low - cur;
            int mix = acc - (probe - probe);

            // The product wraps, so the comparison with 16 is signed and can go either way even
            // for positive operands.
            if ((key + low) * 377 > 16) {
                key -= low & 0x1b2 ^ (low | mix) ^ (low ^ cur);
                // + binds tighter than ^, so this reads (mix ^ mix) ^ (seed + mix).
                low = mix ^ mix ^ seed + mix;
            } else {
                mix ^= (key ^ key) + (low - mix);
            }

            low += (low | mix) ^ low & 0x29e;
            acc = mix + ((cur + mix) * 75 + (Integer.lowestOneBit(seed) ^ low));

            // If the packed step values were 2 and 3, out would hold [2, 5]; overflow of running
            // wraps around.
            running += (long) (Integer.rotateLeft(low, 13) ^ acc ^ key) << 32 ^ low & 0xffffffffL;
            out[idx] = running;
        }

        return out;
    }

    /**
     * Produces one byte per input element, up to 32, from a state seeded by sc and seed.
     */
    public byte[] mixBytesRotated(byte[] data, int sc) {
        int mask = sc ^ seed;
        int reversed = Integer.reverse(mask);
        int low = 613565228;
        int tmp = reversed ^ 0x2492432c;

        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte cur = data[i];

            int c = low + (mask ^ low);
            int rot = Integer.rotateRight(c, tmp & 0x1f);
            mask ^= rot + (c - seed);
            tmp += seed + tmp;
            Integer.lowestOneBit(mask);
            Integer.rotateLeft(tmp, cur & 0x1f);

            // Four passes adding an or/xor blend of mask and c into mask.
            for (int step = 0; step < 4; step++) {
                mask += (tmp ^ tmp) + ((mask | c) ^ mask & 0x357);
            }

            low = c + (Integer.rotateRight(c, tmp & 0x1f) + (seed + c) * 529);
            // Parses as (rotateLeft(low, 5) + tmp) ^ mask, cast down to its low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(low, 5) + tmp ^ mask);
        }

        return out;
    }

    /**
     * Counts, over the first 32 strings, how many times each trimmed string plus a state-chosen
     * hex suffix occurs. A null string counts as "" with its own suffix; the map keeps first-seen
     * order.
     */
    public Map<String, Integer> prefixMapKeys(String[] ks) {
        int k = Integer.reverse(seed) ^ 0x24924315;
        int limit = (ks == null) ? 0 : Math.min(ks.length, 32);

        Map<String, Integer> m = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            String key = ks[i];
            // A null entry hashes as 0 so the state update continues instead of throwing.
            int hcode = (key == null) ? 0 : key.hashCode();

            int fixed = k + hcode + (k + k) * 513;
            int shape = (Integer.highestOneBit(k) ^ k) - ((fixed | k) ^ fixed & 0x19f);

            // Four rounds, j from 4 down to 1; the branch compares the wrapping sum fixed + j with
            // k.
            int j = 4;
            do {
                if (fixed + j != k) {
                    shape += k >>> (seed & 0x1f);
                } else {
                    fixed -= seed + k + (fixed >> (k & 0x1f));
                }
            } while (--j > 0);

            int twist = k + shape;
            int still = k - (Integer.rotateRight(k, seed & 0x1f) ^ (Integer.highestOneBit(hcode) ^ shape));

            // Chooses how k is rebuilt for the next string, so the suffix of each string depends
            // on all strings before it.
            if ((still ^ seed) == shape) {
                int lifted = still + (Integer.reverseBytes(seed) ^ shape);
                k = lifted + ((hcode + twist) * 919 ^ (lifted + twist) * 447);
            } else {
                k = still ^ (Integer.lowestOneBit(still) ^ shape) + (twist + shape) * 667;
            }

            String tag = ks[i];
            String joined = ((tag == null) ? "" : tag.trim())
                    + Integer.toHexString((Integer.rotateLeft(twist, 19) ^ shape ^ k) & 0x1f);

            // A missing entry starts at 1 and a repeat adds 1; two strings both producing "x3" end
            // as "x3" = 2. Re-putting an existing key keeps its original position.
            Integer curr = m.get(joined);
            int next = (curr == null) ? 1 : 1 + curr;
            m.put(joined, next);
        }

        return m;
    }

    /**
     * Hashes up to 16 by 16 cells, each row read right to left, with key rebuilt from acc shifted
     * by each cell's low five bits.
     */
    public long digestRowsSum(int[][] mat) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int low = 613565234;
        int key = reversed ^ 0x24924332;

        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] vec = mat[r];
            if (vec == null) {
                continue;
            }

            int cols = Math.min(vec.length, 16);
            for (int c = 0; c < cols; c++) {
                // mat[r] is vec, so this reads vec[cols - 1 - c].
                int datum = mat[r][(cols - 1) - c];

                int aux = low + (Integer.reverse(low) ^ acc);
                int tweak = Integer.reverse(key) ^ acc;
                int orbit = Integer.rotateLeft(aux, key & 0x1f) ^ tweak;
                key = acc - acc + (acc << (datum & 0x1f));
                low = orbit - (key + datum + (key + orbit) * 283);

                int bc = 2;
                // Two rounds, bc at 2 then 1, each folding the cell and its bit count into acc and
                // tripling-plus key.
                do {
                    acc -= (key ^ datum) - (Integer.bitCount(datum) ^ key);
                    key += key + key + (seed + key) * 873;
                } while (--bc > 0);
            }
        }

        // Packed as in mixLongs with rotation 17.
        return (long) (Integer.rotateLeft(low, 17) - key ^ acc) << 32 ^ low & 0xffffffffL;
    }

    /**
     * Returns one long per input element, up to 32, where each entry is the running xor of packed
     * step values, not a sum.
     */
    public long[] digestLongsPlain(int[] xs) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int low = 613565843;
        int key = reversed ^ 0x24924593;

        int len = (xs == null) ? 0 : Math.min(xs.length, 32);
        long[] out = new long[len];
        long roll = 0L;

        for (int i = 0; i < len; i++) {
            // A fresh four-lane array per element; the lanes are folded into low in order 0 to 3.
            int[] lane = new int[4];
            int v = xs[i];
            lane[0] = (acc + key) * 671;
            lane[1] = Integer.highestOneBit(v) ^ key;
            lane[2] = key - key;
            lane[3] = low - seed;

            for (int idx = 0; idx < 4; idx++) {
                low ^= low >> (low & 0x1f) ^ (lane[idx] ^ low);
            }

            // lowestOneBit(key) ^ key clears the lowest set bit before taking two bits: key = 12
            // (1100) becomes 8 (1000), so pick is 0.
            int pick = (Integer.lowestOneBit(key) ^ key) & 3;
            switch (pick) {
                case 0:
                    key ^= (seed + acc) * 275 + Integer.rotateLeft(acc, low & 0x1f);
                    break;
                case 1:
                    key = (low ^ v) - low * acc;
                    break;
                case 2:
                    low = (low + acc) * 281;
                    break;
                default:
                    acc = Integer.reverse(key) ^ low;
                    break;
            }

            key -= low - seed;
            low ^= Integer.rotateLeft(low, acc & 0x1f);
            int spine = acc + ((low | seed) ^ low & 0x179);
            acc = spine - seed * spine;

            // Xor accumulation: steps 5 and 3 give out = [5, 6]; a value that repeats cancels out.
            roll ^= (long) (Integer.rotateLeft(low, 30) + key ^ acc) << 32 ^ low & 0xffffffffL;
            out[i] = roll;
        }

        return out;
    }

    /**
     * Cuts the first 64 characters into chunks, closing one whenever bit 1 of the mixed value is
     * clear; joining the chunks gives back the prefix.
     */
    public String[] splitTokens(String s) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int low = 613565507;
        int key = reversed ^ 0x24924443;
        String txt = (s == null) ? "" : s;
        int len = Math.min(txt.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = txt.charAt(i);

            // Rotating key by its own low five bits and keeping two bits gives a case number 0..3;
            // all four are handled.
            int pivot = Integer.rotateRight(key, key & 0x1f) & 3;

            switch (pivot) {
                case 0:
                    low += acc << (low & 0x1f);
                    break;
                case 1:
                    key ^= Integer.rotateLeft(key, ch & 0x1f) - Integer.rotateLeft(key, seed & 0x1f);
                    break;
                case 2:
                    acc ^= ((key | ch) ^ key & 0x28e) - low * acc;
                    break;
                default:
                    acc += (Integer.reverse(low) ^ acc) - (Integer.lowestOneBit(seed) ^ acc);
                    break;
            }

            // Three passes feeding key back into itself along with low and acc.
            for (int alt = 0; alt < 3; alt++) {
                int m = key ^ ((key + low) * 209 ^ (Integer.reverse(low) ^ key));
                key = m ^ (acc + m) * 47 - (low + low) * 169;
            }

            int drift = key + (seed + acc) * 617;
            int rot = Integer.rotateRight(acc, ch & 0x1f);
            // The character is added into key after the doubling of drift, so its full value, not
            // only low bits, affects the next step.
            key = drift + (drift + ch);
            acc ^= (Integer.bitCount(rot) ^ rot) - (acc ^ rot);
            low = rot - (Integer.reverseBytes(rot) ^ acc);

            cur = cur.append(ch);

            // Only bit 1 decides the cut; values 0, 1, 4 and 5 end a chunk, 2 and 3 do not.
            if (((Integer.rotateLeft(low, 31) - key ^ acc) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Like findIndexOf: evolves a state over the first 32 elements and returns the last index
     * whose output equals target, or -1.
     */
    public int findIndexMixed(int[] arr, int target) {
        int mix = seed ^ target;
        int reversed = Integer.reverseBytes(mix);
        int low = 613565798;
        int base = reversed ^ 0x24924566;

        int count = (arr == null) ? 0 : Math.min(arr.length, 32);
        int mark = -1;

        for (int i = 0; i < count; i++) {
            int val = arr[i];

            int spread = base ^ mix;
            base = spread ^ spread * val - Integer.rotateRight(low, seed & 0x1f);

            // & binds tighter than ^, so the test is ((mix | val) ^ (mix & 0x39f)) != base.
            if (((mix | val) ^ mix & 0x39f) != base) {
                int tail = base ^ (Integer.reverse(val) ^ base) - Integer.rotateLeft(mix, mix & 0x1f);
                base = tail ^ tail - val;
            } else {
                mix -= (Integer.reverseBytes(seed) ^ low) - (seed + base) * 251;
            }

            // Two passes with sh at 0 and 1; the branch compares reverse(mix) ^ mix with sh.
            for (int sh = 0; sh < 2; sh++) {
                if ((Integer.reverse(mix) ^ mix) != sh) {
                    int gap = low - base;
                    low = gap - gap;
                } else {
                    mix += (seed | low) ^ low & 0xb4;
                }
            }

            mix ^= low ^ base;

            // No break, so the last matching index is kept.
            if ((Integer.rotateLeft(low, 3) - base ^ mix) == target) {
                mark = i;
            }
        }

        return mark;
    }

    /**
     * Produces one scrambled byte per input byte, up to 32; salt here is the parameter.
     */
    public byte[] scrambleBytes(byte[] xs, int salt) {
        int k = salt ^ seed;
        int reversed = Integer.reverseBytes(k);
        int alpha = 613565392;
        int beta = reversed ^ 0x249243d0;

        int len = (xs == null) ? 0 : Math.min(xs.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte delta = xs[i];
            // The byte's low five bits give a shift distance used both for k >> shift and for k <<
            // shift below.
            int shift = delta & 0x1f;

            alpha -= (k >> shift) - (alpha + beta);

            int filt;
            // The byte is sign-extended before the xor, so a negative byte makes delta ^ k differ
            // from its unsigned reading in all upper bits.
            if ((delta ^ k) >= alpha) {
                alpha = (alpha + k) * 279 ^ (Integer.reverseBytes(beta) ^ alpha);
                filt = beta ^ (Integer.reverse(beta) ^ beta) + (k ^ alpha);
            } else {
                filt = beta - ((alpha | k) ^ alpha & 0x298 ^ (k + k) * 815);
            }

            int idx = filt - (seed * k + filt * alpha);
            beta = (idx ^ (idx + k) * 431 + Integer.rotateLeft(idx, k & 0x1f)) - (k << shift);
            // Parses as (rotateLeft(alpha, 17) - beta) ^ k, keeping only the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(alpha, 17) - beta ^ k);
        }

        return out;
    }

    /**
     * Cuts the first 64 characters into chunks while reading them last to first, so each chunk
     * holds reversed text and the chunks joined equal the reversed prefix; "abc" yields pieces
     * joining to "cba". Returns an ArrayList rather than an array.
     */
    public List<String> splitReversed(String s) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int low = 613565705;
        int key = reversed ^ 0x24924509;
        String src = (s == null) ? "" : s;
        int n = Math.min(src.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // The clamp is taken first, so a 100-character string is read from index 63 down to 0.
            char token = src.charAt(n - 1 - i);

            int profile = key - key + ((low | key) ^ key & 0x77);
            key = (key + profile) * 121;
            int wave = acc + (seed * acc ^ (key ^ acc));
            acc = Integer.rotateLeft(wave, wave & 0x1f) - (wave + seed);

            // Three passes; key takes a rotation of acc by the pass number plus a multiple of
            // itself.
            for (int pass = 0; pass < 3; pass++) {
                acc += acc - acc + (acc ^ acc);
                key += Integer.rotateRight(acc, pass & 0x1f) + (key + key) * 63;
            }

            low = profile - (key + acc);

            chunk = chunk.append(token);

            // A chunk closes only when the low three bits of the mixed value are all clear.
            if (((Integer.rotateLeft(low, 4) + key ^ acc) & 7) == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }

        if (chunk.length() > 0) {
            out.add(chunk.toString());
        }

        return out;
    }

    /**
     * Mixes one int with seed in four fixed rounds and then folds input, stage and pulse into the
     * result; there are no branches.
     */
    public int mixSingle(int in) {
        int word = seed ^ in;
        int flow = Integer.reverseBytes(word);
        int stage = 613565697;
        int pulse = flow ^ 0x24924501;

        // word and pulse stay fixed, so each of the four passes adds a term that depends only on
        // the current stage.
        for (int s = 0; s < 4; s++) {
            stage += word * pulse ^ ((word | stage) ^ word & 0x257);
        }

        int layer = in * stage ^ (word ^ (pulse + pulse) * 45);
        int delta = (seed | layer) ^ layer & 0x16f ^ pulse + (layer + layer) * 357;

        // Parses as layer ^ (rotateLeft(stage, 2) + delta).
        return layer ^ Integer.rotateLeft(stage, 2) + delta;
    }

    /**
     * Hashes up to 16 by 16 cells, reading each row left to right, unlike the right-to-left
     * digests above.
     */
    public long digestRowsTail(int[][] mat) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int low = 613565582;
        int key = reversed ^ 0x2492448e;
        int count = (mat == null) ? 0 : Math.min(mat.length, 16);

        for (int i = 0; i < count; i++) {
            int[] vec = mat[i];
            if (vec == null) {
                continue;
            }

            int span = Math.min(vec.length, 16);

            for (int j = 0; j < span; j++) {
                int tok = mat[i][j];

                // Two passes adding the same acc-derived amount to low, since acc does not change
                // inside.
                for (int k = 0; k < 2; k++) {
                    low += (Integer.reverseBytes(acc) ^ acc) - (seed + acc);
                }

                // The cell enters only here, xored into key; the rest of the step spreads it
                // through acc, echo and key.
                acc = (key ^ tok) + ((key | key) ^ key & 0x274);
                int echo = key + ((Integer.highestOneBit(acc) ^ low) - (seed + low));
                key = echo + (acc + echo);
            }
        }

        return (long) (Integer.rotateLeft(low, 28) ^ acc ^ key) << 32 ^ low & 0xffffffffL;
    }

    /**
     * Builds a new map whose keys are the prefix, the key text and a state-chosen hex suffix, and
     * whose values are the original values as strings. A null map gives an empty map; a null
     * prefix counts as "".
     */
    public Map<String, String> prefixMapValues(Map<String, String> in, String prefix) {
        int base = seed;
        int reversed = Integer.reverse(base);
        int low = 613566013;
        int mix = reversed ^ 0x2492463d;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }

        String pre = (prefix == null) ? "" : prefix;

        // The state carries from entry to entry, so the same entries in a different iteration
        // order can get different suffixes.
        for (Map.Entry<String, String> it : in.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then hashed and
            // written.
            String k = String.valueOf(it.getKey());
            int hash = k.hashCode();

            base = base ^ mix ^ mix * seed;
            int side = low - (mix + hash) * 405;
            // Two low bits of base ^ side select one of the four cases.
            int pick = (base ^ side) & 3;

            switch (pick) {
                case 0:
                    base -= (mix | mix) ^ mix & 0xbc;
                    break;
                case 1:
                    mix = (mix ^ Integer.reverse(seed)) - (Integer.bitCount(base) ^ side);
                    break;
                case 2:
                    side += seed ^ mix ^ ((side | seed) ^ side & 0x1ba);
                    break;
                default:
                    side -= pick != 3 ? side - side : mix >>> (mix & 0x1f) ^ (Integer.reverse(mix) ^ base);
                    break;
            }

            low = (side ^ (mix >> (mix & 0x1f) ^ (base ^ side))) + (hash + base);
            mix ^= (Integer.highestOneBit(base) ^ low) + (seed + mix);

            // toHexString prints a negative int as eight hex digits: -1 gives "ffffffff". Two
            // entries ending in the same output key leave the later value in the earlier entry's
            // position.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(low, 9) + mix ^ base),
                    String.valueOf(it.getValue()));
        }

        return out;
    }

    /**
     * Distributes up to 32 ints into three buckets chosen by the state, storing val ^ key for
     * each; the TreeMap lists bucket numbers ascending and holds only buckets that received a
     * value.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] nums) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int low = 613565818;
        int key = reversed ^ 0x2492457a;
        int limit = nums == null ? 0 : Math.min(nums.length, 32);

        Map<Integer, List<Integer>> bins = new TreeMap<>();

        for (int i = 0; i < limit; i++) {
            int val = nums[i];

            acc -= Integer.rotateLeft(low, val & 0x1f) + (acc - val);

            // Unsigned shift of low by its own low five bits, compared signed with the current
            // value.
            if (low >>> (low & 0x1f) <= val) {
                low += key * val - (acc >>> (seed & 0x1f));
                acc ^= (low + val) * 153;
            } else {
                key += key - val;
            }

            int mix = key + (key + acc) * 197;
            low -= (seed | acc) ^ acc & 0x3d;

            // Compares a wrapping doubling of low with mix; both branches leave values the later
            // steps still use.
            if (low + low == mix) {
                low = mix ^ mix;
            } else {
                mix += acc - acc;
            }

            int fold = mix - Integer.rotateLeft(low, mix & 0x1f);
            key = fold + ((low << (acc & 0x1f)) + (fold + low));

            // Masking off the sign bit keeps bucket in 0..2; a mixed -1 gives 2147483647 % 3 = 1.
            int bucket = ((Integer.rotateLeft(low, 24) ^ acc ^ key) & 0x7fffffff) % 3;
            List<Integer> curr = bins.get(bucket);
            if (curr == null) {
                curr = new ArrayList<>();
                bins.put(bucket, curr);
            }

            // The stored value is the input xored with the key just computed, not the input
            // itself; within a bucket the order is the input order.
            curr.add(val ^ key);
        }
        return bins;
    }

    /**
     * Returns up to 32 doubles each scaled by a state factor; unlike scaleDoubles, the raw bits of
     * each input feed the state.
     */
    public double[] mixDoubles(double[] src) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int low = 613565395;
        int key = reversed ^ 0x249243d3;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the IEEE bit pattern: 1.0 has bits
            // 0x3FF0000000000000, so lane is 0.
            int lane = (int) Double.doubleToLongBits(src[i]);
            int hot = acc ^ (key ^ Integer.highestOneBit(low));
            key = low >> (hot & 0x1f) ^ hot * hot;
            int keep = hot ^ hot - key;

            // Equality test with low picks whether lane rotates low and multiplies into it, or
            // enters acc through a product with key.
            if (((seed | keep) ^ keep & 0xb) == low) {
                acc = keep + (Integer.rotateLeft(low, lane & 0x1f) ^ ((seed | low) ^ low & 0xc2));
                low += lane * low;
            } else {
                acc = keep - ((low >> (low & 0x1f)) - (lane + key) * 287);
            }

            for (int k = 0; k < 1; k++) {
                low -= (key | low) ^ key & 0x1d5;
                acc -= Integer.rotateLeft(low, acc & 0x1f);
            }

            // Factor is 1..128 over |key| + 1, so the denominator is never zero; e.g. 8 / 4 = 2
            // doubles the input.
            out[i] = src[i] * (((Integer.rotateLeft(low, 26) + key ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) key) + 1.0);
        }

        return out;
    }

    /**
     * Derives one int per input element, up to 32, and returns those derived values sorted, not
     * the inputs themselves.
     */
    public int[] sortInts(int[] src, boolean descending) {
        int reversed = Integer.reverse(seed);
        int low = 613565584;
        int key = reversed ^ 0x24924490;

        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int val = src[i];

            int off = (seed | key) ^ key & 0x32c;
            int doubled = key + key;
            int mark = off - doubled * 837;
            low += doubled * 91 - (key - mark);

            for (int j = 2; j-- > 0; ) {
                Integer.highestOneBit(key);
                key = low - mark;
            }

            int diff = mark - low * low;

            for (int q = 0; q < 3; q++) {
                // Only the low five bits of val enter, as a rotation distance for low in each of
                // three passes.
                diff += Integer.rotateLeft(low, val & 0x1f);
                key ^= (low ^ low) + (low + diff);
            }

            out[i] = Integer.rotateLeft(low, 29) + key ^ diff;
        }

        // selection sort: largest first when descending, smallest first otherwise
        for (int i = 0; i < n; i++) {
            // Selection sort trace, ascending, on [3, 1, 2]: i = 0 finds 1 and swaps, giving [1,
            // 3, 2]; i = 1 finds 2 and swaps, giving [1, 2, 3]. Strict comparison keeps the first
            // of equal values as pick.
            int pick = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[pick] : out[j] < out[pick]) {
                    pick = j;
                }
            }
            int tmp = out[i];
            out[i] = out[pick];
            out[pick] = tmp;
        }

        return out;
    }

    /**
     * Maps each of the first 32 ints to one output int, with a four-way switch steered by (key -
     * mix) & 3 carrying state between elements.
     */
    public int[] rotateInts(int[] src) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int low = 613565707;
        int key = reversed ^ 0x2492450b;

        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int step = src[i];

            int shift = acc & 0x1f;
            int mix = low ^ (low + acc) * 361 - (key >> shift);
            // - binds tighter than &, so this is (key - mix) & 3, covering cases 0..3.
            int pick = key - mix & 3;

            switch (pick) {
                case 0:
                    acc -= mix - seed;
                    break;
                case 1:
                    mix = key - acc;
                    break;
                case 2:
                    // Only case 2 reads the input element, so the input affects the state only on
                    // steps that land there.
                    acc += (step + acc) * 751 - (acc - acc);
                    break;
                case 3:
                    acc -= Integer.rotateLeft(key, shift);
                    break;
            }

            int pad = mix ^ acc;
            low = pad - pad;
            key = pad - Integer.rotateLeft(acc, acc & 0x1f);
            acc -= (Integer.lowestOneBit(low) ^ key) + (key >>> (low & 0x1f));

            // Parses as (rotateLeft(low, 11) + key) ^ acc.
            out[i] = Integer.rotateLeft(low, 11) + key ^ acc;
        }

        return out;
    }

    /**
     * Cuts the first 64 characters into chunks, closing one when bit 2 of the mixed value is
     * clear; joining them returns the prefix.
     */
    public String[] splitByMask(String s) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int low = 613566014;
        int key = bits ^ 0x2492463e;

        String src = (s == null) ? "" : s;
        int n = Math.min(src.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char cur = src.charAt(i);

            int spin = Integer.rotateLeft(low, acc & 0x1f) ^ key >> (key & 0x1f) ^ low;
            // The character's low five bits set the shift for spin and the rotation of key.
            int shift = cur & 0x1f;
            int nn = (key + spin) * 225 + (spin >> shift);
            acc = nn ^ (nn + nn) * 575 + (seed + spin);
            key += key - key - Integer.rotateRight(key, shift);

            // Three passes whose branch compares the or/xor blend of spin and the pass number with
            // spin.
            for (int di = 0; di < 3; di++) {
                if (((spin | di) ^ spin & 0x2ac) > spin) {
                    acc += key + spin ^ key - acc;
                } else {
                    acc ^= spin * spin;
                }
            }

            low = ((spin ^ ((key | key) ^ key & 0x347)) + key) * 391;

            buf = buf.append(cur);

            // Values such as 0..3 end a chunk; 4..7 keep it open.
            if (((Integer.rotateLeft(low, 22) + key ^ acc) & 4) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) {
            out.add(buf.toString());
        }

        return out.toArray(new String[0]);
    }

    /**
     * Hashes up to 64 characters read last to first, with salt (the parameter) and seed folded
     * into bias.
     */
    public int hashStringSeeded(String txt, int salt) {
        int bias = salt ^ seed;
        int lift = Integer.bitCount(bias);
        int knot = 613565943;
        int pad = lift ^ 0x249245f7;

        String s = (txt == null) ? "" : txt;
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = s.charAt((n - 1) - i);

            int edge = pad + bias * knot;
            // Two low bits of reverse(seed) ^ edge; 0 and 1 have cases, 2 and 3 share the default.
            int fall = (Integer.reverse(seed) ^ edge) & 3;

            switch (fall) {
                case 0:
                    knot -= Integer.rotateRight(knot, knot & 0x1f) - ((bias | ch) ^ bias & 0x242);
                    break;
                case 1:
                    Integer.highestOneBit(edge);
                    break;
                default:
                    knot -= (edge + bias) * 759 ^ ((knot | edge) ^ knot & 0x82);
                    break;
            }

            int sum = knot + (knot + bias);
            pad = seed + bias;
            int gap = bias - sum;

            // Four passes with tune from 3 down to 0; the signed test pad - tune <= 2 chooses
            // between adding a bit-count term and subtracting a bias product.
            for (int tune = 4; tune-- > 0; ) {
                if (pad - tune <= 2) {
                    pad += Integer.bitCount(bias) ^ gap;
                } else {
                    pad -= (bias + tune) * 273;
                }
            }

            // lowestOneBit of the character is its only contribution here; e.g. 'A' (0x41) gives
            // 1.
            knot = gap + (Integer.lowestOneBit(ch) ^ pad ^ bias << (bias & 0x1f));
        }

        return Integer.rotateLeft(knot, 31) + pad ^ bias;
    }

    /**
     * Hashes up to 64 characters read last to first, starting from s and seed.
     */
    public int hashStringReverse(String txt, int s) {
        int base = s ^ seed;
        int flip = Integer.reverse(base);
        int spin = 613565383;
        int key = flip ^ 0x249243c7;

        String txt2 = (txt == null) ? "" : txt;
        int len = Math.min(txt2.length(), 64);

        for (int i = 0; i < len; i++) {
            char ch = txt2.charAt((len - 1) - i);

            // Two passes with k at 1 then 0; an arithmetic shift of base by its own low bits is
            // compared with k.
            for (int k = 2; k-- > 0; ) {
                if (base >> (base & 0x1f) < k) {
                    key ^= base ^ spin;
                } else {
                    base = (spin ^ spin) + (spin >> (seed & 0x1f));
                }
            }

            // Three terms rebuilt per character; the character is added to base in the middle one.
            int[] arr = {Integer.rotateLeft(spin, key & 0x1f), base + ch, spin * base};

            for (int i2 = 0; i2 < 3; i2++) {
                key -= arr[i2] ^ base;
            }

            // Wrapping multiply of base + key by 251 taken away from key.
            int resp = key - (base + key) * 251;
            int whirl = spin + ((Integer.bitCount(ch) ^ base) - Integer.rotateLeft(resp, seed & 0x1f));
            key = resp + ((seed | whirl) ^ whirl & 0x167);
            spin = whirl + Integer.rotateRight(key, key & 0x1f);
        }

        return Integer.rotateLeft(spin, 25) + key ^ base;
    }

    /**
     * Same map rewrite as prefixMapValues with a different state path: prefix + key text + hex
     * suffix, values turned into strings, a null map giving an empty map.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> in, String prefix) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int low = 613565864;
        int key = bits ^ 0x249245a8;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }

        String pre = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> en : in.entrySet()) {
            String k = String.valueOf(en.getKey());
            int hash = k.hashCode();

            int phase = acc - (Integer.rotateLeft(key, seed & 0x1f) - (low - low));
            acc = phase ^ phase + low - (Integer.bitCount(hash) ^ low);

            // Four passes with pass from 3 down to 0, updating acc from key and low from key.
            for (int pass = 4; pass-- > 0; ) {
                acc -= key ^ acc;
                low += (key | low) ^ key & 0x15e;
            }

            low -= acc - key + Integer.rotateLeft(low, low & 0x1f);

            // The suffix is the hex of a rotated, key-added and acc-xored state; colliding output
            // keys keep the later value.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(low, 31) + key ^ acc),
                    String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Produces one byte per input byte, up to 32, with sc and seed as the starting mix.
     */
    public byte[] mixBytesAlt(byte[] data, int sc) {
        int mix = sc ^ seed;
        int acc = 0x2492426d ^ Integer.reverseBytes(mix);

        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            // The byte is sign-extended before the add, so (byte) 0x80 contributes -128.
            int v = data[i] + mix;

            for (int pass = 0; pass < 2; pass++) {
                if (mix - mix < 20) {
                    v ^= Integer.rotateRight(acc, seed & 0x1f);
                } else {
                    acc += acc ^ mix;
                }
            }

            // Left shift by acc's low five bits; a shift of 0 leaves mix - mix.
            mix -= mix << (acc & 0x1f);
            acc ^= (v | acc) ^ v & 0x239 ^ v - v;
            // Parses as (rotateLeft(v, 2) - acc) ^ mix, cut to 8 bits.
            out[i] = (byte) (Integer.rotateLeft(v, 2) - acc ^ mix);
        }

        return out;
    }

    /**
     * Spreads up to 64 characters over seven weighted bins; the array always has length 7 and
     * totals between len and 4 * len.
     */
    public int[] histogramChars(String txt) {
        int pad = seed;
        int bits = Integer.bitCount(pad);
        int low = 613565562;
        int stamp = bits ^ 0x2492447a;
        String s = (txt == null) ? "" : txt;
        int len = Math.min(s.length(), 64);
        int[] bins = new int[7];

        for (int i = 0; i < len; i++) {
            s.charAt(i);

            // Two low bits of a wrapping product; 2 and 3 share the default case.
            int pick = stamp * low & 3;
            switch (pick) {
                case 0:
                    pad -= (low + stamp) * 145;
                    break;
                case 1:
                    pad -= pad ^ pad;
                    break;
                default:
                    stamp += stamp ^ stamp;
                    break;
            }

            low = (low + pad * low | pad) ^ pad & 0x43;
            pad -= pad + pad ^ stamp >> (low & 0x1f);

            // Sign bit cleared so idx is 0..6; a mixed -1 gives 2147483647 % 7 = 1.
            int idx = ((Integer.rotateLeft(low, 4) - stamp ^ pad) & 0x7fffffff) % 7;
            bins[idx] += (stamp & 3) + 1;
        }

        return bins;
    }

    /**
     * Produces one byte per input byte, up to 32, from sc, seed and each byte's signed value.
     */
    public byte[] mixBytesReverse(byte[] data, int sc) {
        int mix = sc ^ seed;
        int reversed = Integer.reverse(mix);
        int low = 613565185;
        int pad = reversed ^ 0x24924301;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte cur = data[i];

            int bias = pad + (low >>> (mix & 0x1f));
            pad = (low << (bias & 0x1f)) - (bias + cur);
            // highestOneBit of a sign-extended negative byte is Integer.MIN_VALUE, and of 0 is 0.
            low += Integer.highestOneBit(cur) ^ pad;
            mix ^= pad + mix ^ (low ^ pad);

            // Two passes, t at 1 then 0, each mixing a bit reversal of pad into low and then
            // rebuilding pad.
            for (int t = 2; t-- > 0; ) {
                low += Integer.reverse(pad) ^ pad;
                pad = (low + pad) * 329 - (pad ^ Integer.reverse(mix));
            }

            // Low 8 bits of the three-way xor become the output byte.
            out[i] = (byte) (Integer.rotateLeft(low, 3) ^ mix ^ pad);
        }

        return out;
    }

    /**
     * Hashes up to the first 32 longs, read front to back, into one packed long.
     */
    public long digestLongs(long[] arr) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int low = 613565729;
        int key = reversed ^ 0x24924521;
        int maximum = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int m = 0; m < maximum; m++) {
            long longVal = arr[m];
            // Folds the high half onto the low half as in mixLongs.
            int lo = (int) (longVal ^ longVal >>> 32);

            // + binds tighter than &, so the case is (key + acc) & 3, all four handled.
            int label = key + acc & 3;
            switch (label) {
                case 0:
                    acc = Integer.rotateLeft(key, key & 0x1f);
                    break;
                case 1:
                    key -= low >>> (lo & 0x1f) ^ (key ^ lo);
                    break;
                case 2:
                    low = (seed | key) ^ key & 0x21d;
                    break;
                default:
                    key -= acc << (lo & 0x1f);
                    break;
            }

            int charge = acc ^ (Integer.bitCount(acc) ^ acc ^ low + acc);
            int neck = key + (key * charge + (charge - seed));
            acc = charge - (low - lo ^ Integer.rotateRight(low, neck & 0x1f));
            key = neck - (acc * low + (seed + neck) * 767);
        }

        // Packed with rotation 28 and an xor with key.
        return (long) (Integer.rotateLeft(low, 28) ^ acc ^ key) << 32 ^ low & 0xffffffffL;
    }

    /**
     * Spreads up to 64 characters over eleven weighted bins; the weight added is (base & 3) + 1.
     */
    public int[] histogramLetters(String txt) {
        int acc = seed;
        int base = 0x24924370 ^ Integer.bitCount(acc);
        String msg = (txt == null) ? "" : txt;
        int len = Math.min(msg.length(), 64);
        int[] out = new int[11];

        for (int i = 0; i < len; i++) {
            char ch = msg.charAt(i);

            int guard = base - seed;
            int shape;

            // Compares the blend of guard and base with the character's code; only an exact match
            // takes the reverse-and-subtract path.
            if (((guard | base) ^ guard & 0x384) == ch) {
                int high = Integer.highestOneBit(ch) ^ acc;
                shape = guard + (Integer.reverse(ch) ^ acc ^ high);
                acc -= acc * base + (seed ^ shape);
            } else {
                shape = guard + Integer.rotateRight(guard, ch & 0x1f);
            }

            int vol = base ^ acc >> (base & 0x1f);
            int product = vol * acc;
            int canvas = shape - (product ^ product);
            base = vol - Integer.rotateRight(acc, acc & 0x1f);

            // Clearing the sign bit keeps idx in 0..10; a mixed -1 gives 2147483647 % 11 = 1.
            int idx = ((Integer.rotateLeft(canvas, 1) - base ^ acc) & 0x7fffffff) % 11;
            out[idx] += (base & 3) + 1;
        }

        return out;
    }

    /**
     * Spreads up to 64 characters, read last to first, over ten weighted bins.
     */
    public int[] histogramReversed(String txt) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int low = 613565391;
        int key = reversed ^ 0x249243cf;
        String src = (txt == null) ? "" : txt;
        int len = Math.min(src.length(), 64);

        int[] out = new int[10];

        for (int i = 0; i < len; i++) {
            char e = src.charAt((len - 1) - i);

            acc *= low;
            int mix = key ^ (e + low) * 727;

            // Two passes with j at 0 and 1; the else branch folds j into low, so the passes
            // differ.
            for (int j = 0; j < 2; j++) {
                if (((seed | low) ^ low & 0x6f) == mix) {
                    mix -= (mix ^ acc) - (low << (acc & 0x1f));
                } else {
                    low ^= mix ^ j;
                }
            }

            key = mix + (acc << (low & 0x1f) ^ (acc + low) * 569);

            // A mixed -1 gives 2147483647 % 10 = 7; the bin then gains (key & 3) + 1.
            int idx = ((Integer.rotateLeft(low, 11) - key ^ acc) & 0x7fffffff) % 10;
            out[idx] += (key & 3) + 1;
        }

        return out;
    }

    /**
     * Returns up to 32 doubles each scaled by a state factor, where the low 32 bits of each
     * input's bit pattern are xored into acc.
     */
    public double[] mixDoublesAlt(double[] in) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int low = 613565941;
        int key = reversed ^ 0x249245f5;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int magic = (int) Double.doubleToLongBits(in[i]);
            low -= (acc | key) ^ acc & 0x1e3 ^ ((low | low) ^ low & 0x385);

            int hammer = 2;
            // Two passes whose branch tests a wrapping product of key + seed against key.
            do {
                if ((key + seed) * 261 <= key) {
                    key ^= (key + low) * 205;
                } else {
                    low ^= (low >> (acc & 0x1f)) + (key >> (seed & 0x1f));
                }
            } while (--hammer > 0);

            key += key + acc;
            acc ^= magic ^ low;

            // Factor 1..128 over |key| + 1; the double cast keeps Integer.MIN_VALUE from
            // overflowing in Math.abs.
            out[i] = in[i] * (((Integer.rotateLeft(low, 15) ^ acc ^ key) & 0x7f) + 1.0)
                    / (Math.abs((double) key) + 1.0);
        }

        return out;
    }

    /**
     * Like gcdMix: the gcd of offset magnitudes of a and b, xored with a term from the mixed
     * registers.
     */
    public long gcdLong(int a, int b) {
        int mix = a ^ b ^ seed;
        int h1 = 0x249242f7 ^ Integer.bitCount(mix);
        int acc = h1 ^ h1;
        int spread = mix ^ h1 + h1 + h1 * mix;
        int h2 = spread ^ ((seed | spread) ^ spread & 0xd5 ^ (acc + seed) * 297);
        Integer.bitCount(h2);
        Integer.rotateRight(h2, h2 & 0x1f);

        // Four passes subtracting a blend of h1, h2 and acc from acc.
        for (int k = 0; k < 4; k++) {
            acc -= Integer.bitCount(h2) ^ h1 ^ h2 + acc;
        }

        // Offsets of 1..256 keep both operands at least 1, and the long widening handles
        // Integer.MIN_VALUE.
        long g1 = Math.abs((long) a) + (h2 & 0xff) + 1L;
        long g2 = Math.abs((long) b) + (acc & 0xff) + 1L;

        // Euclid's algorithm
        while (g2 != 0L) {
            long tmp = g1 % g2;
            g1 = g2;
            g2 = tmp;
        }

        // The int on the right is sign-extended to long before the xor with g1.
        return g1 ^ (h2 ^ Integer.rotateLeft(acc, 20) ^ h1);
    }

    /**
     * Produces one byte per input byte, up to 32; each byte is compared signed and also added into
     * the low update.
     */
    public byte[] mixBytesTail(byte[] data, int sc) {
        int mix = sc ^ seed;
        int bits = Integer.bitCount(mix);
        int low = 613565116;
        int key = bits ^ 0x249242bc;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte noise = data[i];

            int spread = low + (Integer.bitCount(mix) ^ mix ^ (low ^ mix));

            // The byte is sign-extended, so only values -128..127 can equal the left side.
            if ((Integer.bitCount(seed) ^ key) == noise) {
                mix = mix - (mix ^ mix ^ (mix ^ spread)) + ((key | key) ^ key & 0x1a9);
            } else {
                key = spread << (spread & 0x1f) ^ (spread ^ spread);
            }

            mix ^= spread ^ key ^ Integer.rotateRight(spread, mix & 0x1f);
            // noise enters again here through (noise + key) * 63, so every byte reaches the state
            // even when the equality fails.
            low = (spread ^ mix >> (mix & 0x1f)) - (key + key + (noise + key) * 63);

            out[i] = (byte) (Integer.rotateLeft(low, 30) + key ^ mix);
        }

        return out;
    }

    /**
     * Emits one character per input character, up to 64, so the output length equals the clamped
     * input length; null becomes "".
     */
    public String encodePrintable(String in) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int low = 613565826;
        int key = bits ^ 0x24924582;

        String src = (in == null) ? "" : in;
        int n = Math.min(src.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = src.charAt(i);

            int mirror = acc - key ^ acc * low;
            int flip = acc - (Integer.rotateRight(acc, ch & 0x1f) - (low - seed));
            low -= flip * low;
            acc = flip ^ (low + mirror) * 997 + flip * mirror;

            // Runs once, with pass at 0.
            for (int pass = 1; pass-- > 0; ) {
                if ((low ^ low) != mirror) {
                    low -= low + ch;
                } else {
                    low += acc + mirror;
                }
            }

            // The appended character is the mixed value's low six bits plus 32; 33 becomes 65,
            // 'A'.
            key = mirror ^ Integer.rotateLeft(low, low & 0x1f) + (low + low) * 917;

            // maps into the printable range 32..95
            sb.append((char) (((Integer.rotateLeft(low, 17) + key ^ acc) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Hashes up to the first 32 longs, each folded to an int, into one packed long.
     */
    public long digestLongsAlt(long[] in) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int low = 613565124;
        int key = bits ^ 0x249242c4;

        int n = (in == null) ? 0 : Math.min(in.length, 32);

        for (int i = 0; i < n; i++) {
            long packed = in[i];
            int lo = (int) (packed ^ packed >>> 32);

            // Three passes with s at 3, 2 and 1; the ternary picks the reversed bytes of key or
            // the bit count of s by a signed test.
            int s = 3;
            do {
                key ^= (Integer.rotateLeft(acc, key & 0x1f) >= s ? Integer.reverseBytes(key) : Integer.bitCount(s)) ^ acc;
            } while (--s > 0);

            int root = low - (lo + acc ^ Integer.rotateLeft(acc, key & 0x1f));

            // Three passes updating root from key and then key from acc's reversed bytes.
            for (int r = 0; r < 3; r++) {
                root ^= root - key + (key ^ key);
                key -= Integer.reverseBytes(acc) ^ key;
            }

            acc -= acc * root;
            key -= key - seed - (key - key);
            low = root - (acc << (key & 0x1f));
        }

        // Packed with rotation 15 minus key, xored with acc, above low.
        return (long) (Integer.rotateLeft(low, 15) - key ^ acc) << 32 ^ low & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters, read last to first, into chunks of reversed text; joining the
     * list gives the reversed prefix.
     */
    public List<String> splitReversedTokens(String in) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int low = 613565196;
        int key = bits ^ 0x2492430c;
        final String src = in == null ? "" : in;
        final int n = Math.min(src.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = src.charAt(n - 1 - i);

            int shield = key << (acc & 0x1f) ^ (seed ^ acc);

            // Two passes, rep at 2 then 1, mixing the character and shield into low and then low
            // back into shield.
            int rep = 2;
            do {
                low += low ^ ch ^ shield - seed;
                shield -= Integer.rotateLeft(low, shield & 0x1f) ^ ((acc | shield) ^ acc & 0x29a);
            } while (--rep > 0);

            int bind = Integer.highestOneBit(low) ^ acc;
            int shift = ch & 0x1f;
            int mix = shield ^ bind - (shield >> shift);

            // Signed comparison of the wrapping difference mix - acc with the character code.
            if (mix - acc > ch) {
                mix -= acc - mix - (seed + low) * 69;
                low -= low + low;
            } else {
                acc -= (low + ch) * 979 ^ ((acc | low) ^ acc & 0x397);
            }

            low -= mix ^ ch ^ acc << shift;
            key = mix ^ mix - ch;
            acc += Integer.rotateRight(key, low & 0x1f) ^ (key + low) * 597;

            buf = buf.append(ch);

            // & 5 tests bits 0 and 2 together: values 2 and 8 close a chunk, 1 and 4 do not.
            if (((Integer.rotateLeft(low, 4) - key ^ acc) & 5) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * Derives one int per input element, up to 32, then sorts the derived values; the input values
     * themselves are not returned.
     */
    public int[] insertionSort(int[] values, boolean descending) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int low = 613565634;
        int key = reversed ^ 0x249244c2;
        int n = (values == null) ? 0 : Math.min(values.length, 32);

        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int cur = values[i];

            int anchor = (key ^ Integer.rotateLeft(acc, low & 0x1f)) - (acc >> (cur & 0x1f));
            low -= cur + acc ^ (Integer.bitCount(anchor) ^ low);

            // Three passes, each usually subtracting a seed-and-anchor blend from low.
            for (int r = 0; r < 3; r++) {
                if ((low ^ low) != anchor) {
                    low -= Integer.reverseBytes(seed) ^ low ^ anchor >>> (anchor & 0x1f);
                } else {
                    anchor = low - r;
                }
            }

            key = anchor + (low * seed + (Integer.lowestOneBit(seed) ^ low));
            out[i] = Integer.rotateLeft(low, 22) - key ^ acc;
        }

        // insertion sort: largest first when descending, smallest first otherwise
        for (int i = 1; i < n; i++) {
            // Insertion sort trace, ascending, on [3, 1, 2]: i = 1 shifts 3 right and puts 1
            // first, giving [1, 3, 2]; i = 2 shifts 3 right and puts 2 at index 1, giving [1, 2,
            // 3]. Strict comparison keeps equal values in their original order.
            int cur = out[i];
            int j = i - 1;

            while (j >= 0 && (descending ? out[j] < cur : out[j] > cur)) {
                out[j + 1] = out[j];
                j--;
            }

            out[j + 1] = cur;
        }

        return out;
    }

    /**
     * Hashes up to 16 by 16 cells, each row read right to left, with a three-pass weight loop per
     * cell.
     */
    public long digestRowsWeighted(int[][] mat) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int low = 613565628;
        int key = bits ^ 0x249244bc;

        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row == null) {
                continue;
            }

            int width = Math.min(row.length, 16);
            for (int c = 0; c < width; c++) {
                int cell = mat[r][(width - 1) - c];

                int swirl = key + (acc >> (seed & 0x1f) ^ ((key | cell) ^ key & 0x1c0));
                int weighted = swirl * acc ^ acc;
                key = weighted + cell ^ ((cell | swirl) ^ swirl & 0x210) ^ swirl;
                low = (low + seed) * 445 - ((key | seed) ^ key & 0xc2);

                // Three passes, weight 3, 2, 1; the signed product weighted * weight picks which
                // increase and bias are added to key.
                int weight = 3;
                do {
                    int increase;
                    int bias;
                    if (weighted * weight >= 8) {
                        increase = weighted >>> (weighted & 0x1f);
                        bias = seed;
                    } else {
                        increase = key + low;
                        bias = Integer.lowestOneBit(key);
                    }
                    key += increase + (bias ^ low);
                } while (--weight > 0);

                // key rotated by its own low five bits, xored with weighted, becomes the next acc.
                acc = Integer.rotateLeft(key, key & 0x1f) ^ weighted;
            }
        }

        return (long) (Integer.rotateLeft(low, 9) - key ^ acc) << 32 ^ low & 0xffffffffL;
    }

    /**
     * Third map rewrite: prefix + key text + hex suffix, values as strings; a null map gives an
     * empty map and state carries across entries.
     */
    public Map<String, String> prefixMapKeysTail(Map<String, String> in, String prefix) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int low = 613565194;
        int key = reversed ^ 0x2492430a;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }

        String pre = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> en : in.entrySet()) {
            String k = String.valueOf(en.getKey());
            int keyHash = k.hashCode();

            // Only an exact match of low - acc with the key's hash takes the squaring branch.
            if (low - acc == keyHash) {
                int lifted = acc * acc + Integer.rotateLeft(low, keyHash & 0x1f);
                acc = lifted - (key * low - low * lifted);
            } else {
                low ^= low << (low & 0x1f);
            }

            int spread = acc - (acc * low ^ acc + keyHash);
            int shifted = (low >>> (keyHash & 0x1f)) + (Integer.lowestOneBit(seed) ^ low);
            acc = spread + (seed + low);
            key = shifted - ((acc >>> (shifted & 0x1f)) + (shifted ^ shifted));
            low -= key;

            // The suffix is the hex of rotateLeft(low, 17) ^ acc ^ key; colliding output keys keep
            // the later value.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(low, 17) ^ acc ^ key),
                    String.valueOf(en.getValue()));
        }

        return out;
    }

    /**
     * Hashes up to 64 characters read last to first, starting from the salt parameter and seed.
     */
    public int hashStringSum(String in, final int salt) {
        int acc = salt ^ seed;
        int bits = Integer.bitCount(acc);
        int low = 613565675;
        int base = bits ^ 0x249244eb;

        final String msg = (in == null) ? "" : in;

        int len = Math.min(msg.length(), 64);

        for (int i = 0; i < len; i++) {
            char ch = msg.charAt((len - 1) - i);

            base ^= acc + ch ^ seed * low;
            int mask = base & 0x1f;
            Integer.rotateRight(base, ch & 0x1f);

            // Three passes multiplying acc by base and subtracting a reversed-low blend.
            for (int rep = 0; rep < 3; rep++) {
                acc ^= acc * base - (Integer.reverse(low) ^ low);
            }

            int weight = low + (low ^ base);
            // + binds tighter than &, so this is (ch + acc) & 3; 2 and 3 share the default.
            int pick = ch + acc & 3;

            switch (pick) {
                case 0:
                    base -= (base + base) * 985;
                    break;
                case 1:
                    base -= base >> (weight & 0x1f);
                    break;
                default:
                    acc = (base >> (weight & 0x1f)) - Integer.rotateRight(acc, mask);
                    break;
            }

            low = weight - (acc + weight);
        }

        // Parses as (rotateLeft(low, 30) + base) ^ acc.
        return Integer.rotateLeft(low, 30) + base ^ acc;
    }

    /**
     * Hashes up to 16 by 16 cells read left to right, with the cell entering only in the final
     * branch and acc update.
     */
    public long digestRowsAlt(int[][] mat) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int low = 613565107;
        int key = reversed ^ 0x249242b3;

        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row == null) {
                continue;
            }

            int cols = Math.min(row.length, 16);

            for (int c = 0; c < cols; c++) {
                int cell = mat[r][c];

                // Three passes, down at 2, 1, 0, adding acc into low and subtracting key * low
                // from key.
                for (int down = 3; down-- > 0; ) {
                    low += acc;
                    key -= key * low;
                }

                int swirl = low ^ key - key;
                int benchB = acc + (swirl + swirl);
                low = benchB * benchB;
                key = Integer.rotateRight(benchB, benchB & 0x1f) - (key + benchB) * 635;

                int gust;
                // Signed test of key + benchB against low chooses how gust is formed.
                if (key + benchB < low) {
                    key = seed + low;
                    gust = benchB ^ (low ^ cell) + (benchB - low);
                } else {
                    gust = benchB + (benchB * low - seed * key);
                }

                acc = gust + ((gust ^ low) + ((cell | gust) ^ gust & 0x280));
            }
        }

        return (long) (Integer.rotateLeft(low, 2) - key ^ acc) << 32 ^ low & 0xffffffffL;
    }

    /**
     * Mixes one int with seed through a four-way switch and a four-pass blend loop; the switch
     * index comes from the input rotated by its own low five bits.
     */
    public int mixIntShifted(int in) {
        int weave = seed ^ in;
        int spine = Integer.bitCount(weave) ^ 0x24924433;
        int braid = spine ^ (Integer.lowestOneBit(weave) ^ spine);
        int thread = 613565491 - (weave >>> (seed & 0x1f) ^ (Integer.reverse(in) ^ braid));

        int pick = Integer.rotateLeft(weave, weave & 0x1f) & 3;
        switch (pick) {
            case 0:
                thread = (thread + in) ^ (weave + thread);
                break;
            case 1:
                thread = (thread + in) * 431 ^ (weave + seed) * 203;
                break;
            case 2:
                Integer.bitCount(weave);
                break;
            default:
                thread -= weave << (seed & 0x1f) ^ braid + in;
                break;
        }

        int arc = (thread >> (thread & 0x1f)) - (Integer.reverse(seed) ^ braid);
        int blend = braid - (Integer.lowestOneBit(arc) ^ thread);

        // Four passes with trailing from 3 down to 0; the signed test on (arc + seed) * 359
        // decides between adding arc - in and rebuilding blend.
        for (int trailing = 4; trailing-- > 0; ) {
            if ((arc + seed) * 359 >= blend) {
                blend += arc - in;
            } else {
                blend = arc * trailing - (thread >> (seed & 0x1f));
            }
        }

        return Integer.rotateLeft(thread, 16) ^ arc ^ blend;
    }

    /**
     * Like bucketByModulo but with 16 buckets numbered 0..15; only used buckets appear, ascending,
     * and each stores val ^ key.
     */
    public Map<Integer, List<Integer>> bucketByModulo16(int[] nums) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int low = 613565610;
        int key = reversed ^ 0x249244aa;
        int limit = (nums == null) ? 0 : Math.min(nums.length, 32);

        Map<Integer, List<Integer>> bins = new TreeMap<>();

        for (int i = 0; i < limit; i++) {
            int val = nums[i];

            int diff = acc + acc ^ (key + key) * 843;

            // Three passes, mark at 2, 1, 0, adding an or/xor blend into low and a squared diff
            // into key.
            for (int mark = 3; mark-- > 0; ) {
                low += ((diff | val) ^ diff & 0xd5) - ((seed | low) ^ low & 0x18b);
                key ^= diff * diff - (diff + diff) * 649;
            }

            int tilt = key - (Integer.bitCount(key) ^ key);
            int span = diff + val - (Integer.bitCount(tilt) ^ tilt);
            int warp = tilt - Integer.rotateLeft(tilt, 0);
            key = warp - (warp + val) * 271;
            acc = span ^ span - val;

            // Sign bit cleared so bucket is 0..15; a mixed -1 gives 2147483647 % 16 = 15.
            int bucket = ((Integer.rotateLeft(low, 31) - key ^ acc) & 0x7fffffff) % 16;
            List<Integer> curr = bins.get(bucket);
            if (curr == null) {
                curr = new ArrayList<>();
                bins.put(bucket, curr);
            }

            curr.add(val ^ key);
        }

        return bins;
    }

    /**
     * Combines two ints with seed through one branch and a two-pass update of pivot.
     */
    public int mixPair(int x, int y) {
        int pivot = y ^ x ^ seed;
        int dense = (0x249244e0 ^ Integer.reverseBytes(pivot)) + 613565568;
        int spread = (dense + pivot) * 659 ^ 0xdb8a34a0;
        int shift = dense & 0x1f;

        int folded;
        // Signed comparison of rotated spread with pivot picks one of two formulas for folded.
        if (Integer.rotateRight(spread, shift) > pivot) {
            folded = dense - (seed * spread + (dense >>> (pivot & 0x1f)))
                    - ((pivot | pivot) ^ pivot & 0x276 ^ Integer.rotateLeft(spread, spread & 0x1f));
        } else {
            folded = dense ^ (seed + pivot) * 467 + Integer.rotateLeft(pivot, shift);
        }

        int mixed = x ^ pivot;
        int tail = spread - (mixed ^ spread - seed);
        Integer.highestOneBit(seed);

        // Both passes add the same folded * tail, so pivot grows by twice that product modulo
        // 2^32; with folded 3 and tail 5, pivot rises by 30.
        for (int r = 0; r < 2; r++) {
            pivot += folded * tail;
        }

        // Xors tail rotated by 20 with the updated pivot and folded.
        return Integer.rotateLeft(tail, 20) ^ pivot ^ folded;
    }
}
