/*
 * Seeded, deterministic scramblers over bytes, ints, longs, doubles, strings and int matrices.
 * Each method copies the int seed into local accumulators, walks a capped prefix of its input (32
 * elements, 64 characters or 16 by 16 cells) and carries its mixed state from one element to the
 * next. It then emits per-element values, sorted arrays, bucket counts, prefix accumulations,
 * 64-bit digests packed from two ints, split strings or counting maps. No method writes an
 * instance field, so calls can run in any order, and null arrays and strings are read as empty.
 * Int arithmetic wraps silently on overflow, and foldSeed also depends on HashScrambler.mixInt.
 */
package app.hash66;

import app.hash88.HashScrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A seeded scrambler: mixing, order-sensitive transforms over bytes,
 * ints, longs, doubles and strings.
 * <ul>
 *   <li>Per-call locals hold the mutating state.</li>
 *   <li>No method mutates {@code seed} or any other instance field.</li>
 *   <li>Arrays/strings are bounded to a fixed maximum length before scrambling.</li>
 * </ul>
 */
public final class Scrambler {

    public final long magic;
    /**
     * Starting state for every method. The methods re-read this public, mutable field inside their
     * loops rather than copying it once. Assigning it changes all later outputs, and changing it
     * while a call runs on another thread can mix old and new values into one result.
     */
    public int seed = 0x00046A98;

    /**
     * Only magic is set here; seed keeps its field initializer.
     */
    public Scrambler() {
        magic = 684949906L;
    }

    /**
     * Scrambles up to 32 bytes using the seed and the supplied key.
     *
     * @param input the raw byte input to scramble
     * @param key   per-call key mixed into the state
     * @return a new byte array of the scrambled result
     */
    public byte[] scrambleBytes(byte[] input, int key) {
        // Key and seed meet only by XOR, so flipping a bit of the key has the same effect as
        // flipping that bit of the seed.
        int rot = key ^ this.seed;
        // bitCount is in 0..32, so the seed and key vary only the low six bits of the starting
        // acc.
        int acc = 0x28d383ba ^ Integer.bitCount(rot);

        // Caps the work at 32 bytes: a 40-byte input gives a 32-byte result from input[0..31], and
        // null gives an empty array rather than an exception.
        final int max = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] result = new byte[max];

        for (int i = 0; i < max; i++) {
            // b is a signed byte, so in the int arithmetic below a byte 0xFF counts as -1, not
            // 255.
            final byte b = input[i];

            final int seedValue = this.seed;
            // lowestOneBit keeps only the lowest set bit of the seed, for example 8 for binary
            // 11000, and gives 0 for a seed of 0.
            final int out = rot + seedValue + (Integer.lowestOneBit(seedValue) ^ acc);
            final int seedCopy = this.seed;
            // The shift count is masked to 0..31, as Java does for int shifts anyway; >> is
            // arithmetic, so a negative rot shifts in ones.
            final int zz = out + (rot >> (seedCopy & 0x1f));
            // Precedence makes this (acc - zz * rot) ^ (zz * seedCopy - (rot ^ b)). The input byte
            // enters acc here, and acc carries into the next byte.
            acc = acc - zz * rot ^ zz * seedCopy - (rot ^ b);

            int temp;
            // The >>> makes the left side nonnegative unless the shift count is 0, but the
            // comparison is signed. Only this arm rewrites rot, which otherwise keeps its value
            // for the next byte.
            if (zz >>> (acc & 0x1f) > rot) {
                temp = zz - ((acc + rot) * 75 ^ acc >>> (zz & 0x1f));
                rot ^= acc * acc ^ ((acc | seedCopy) ^ acc & 0x1c1);
            } else {
                temp = zz + (rot + rot);
            }

            // Parsed as (temp * rot) ^ (temp - seedCopy).
            temp = temp * rot ^ temp - seedCopy;

            // pick is 0..3, the low two bits of the wrapped product rot * acc.
            final int pick = rot * acc & 3;
            switch (pick) {
                case 0: {
                    acc = (temp + b) * 349 + (acc ^ b);
                    break;
                }

                case 1: {
                    acc = temp ^ b;
                    break;
                }

                case 2: {
                    // Only temp changes on this path, so acc keeps the value computed above.
                    temp += temp - b ^ seedCopy * rot;
                    break;
                }

                case 3: {
                    acc = (rot ^ temp) + ((temp | seedCopy) ^ temp & 0x293);
                    break;
                }

                default: {
                    rot ^= rot << (b & 0x1f) ^ ((temp | temp) ^ temp & 0x2c8);
                    break;
                }
            }

            // Parsed as (rotateLeft(temp, 17) + acc) ^ rot. The byte cast keeps the low 8 bits, so
            // 0x1FF becomes -1.
            result[i] = (byte) (Integer.rotateLeft(temp, 17) + acc ^ rot);
        }

        return result;
    }

    /**
     * Performs nonlinear mixing over a single integer.
     *
     * @param n value to mix
     * @return mixed integer result
     */
    public int mixWord(int n) {
        // Holds two derived terms that the loop adds into state.
        final int[] mix = new int[2]; // local
        int state = this.seed ^ n; // local
        // bits is 0..32, the population count of seed XOR n.
        final int bits = Integer.bitCount(state);
        final int c0 = bits ^ 0x28d382d8;
        // Parsed as (bits + (state - 684950232)) ^ 0x28d382d8.
        final int z = bits + (state - 684950232) ^ 0x28d382d8;

        // The rotation distance is the low five bits of c0.
        mix[0] = Integer.rotateLeft(z, c0 & 0x1f);
        // Parsed as (z | n) ^ (z & 4), since & binds tighter than ^.
        mix[1] = (z | n) ^ z & 4;

        // Adds (mix[k] + z) * 633 for both terms, wrapping on overflow.
        for (int k = 0; k < 2; k++) {
            state += (mix[k] + z) * 633;
        }

        final int out = c0 + (c0 + state) - (state - n);

        // Parsed as (rotateLeft(...) + out) ^ state. A left rotation by 30 equals a right rotation
        // by 2.
        return Integer.rotateLeft(z - (((this.seed | state) ^ state & 0x2d1)
            - (out - out)) - out, 30) + out ^ state;
    }

    /**
     * Scrambles up to 32 values with a seed-derived mixer and returns them sorted.
     *
     * @param arr        the source array (not modified)
     * @param descending whether the largest value comes first
     * @return a new sorted array
     */
    public int[] sortIntsBySeed(int[] arr, boolean descending) {
        // Snapshot used for the rotation distance and the masks; the sAcc update re-reads
        // this.seed.
        final int seedStatic = this.seed;

        // Integer.reverse flips the bit order, so the seed's low bits become the high bits of
        // sAcc.
        int sAcc = Integer.reverse(seedStatic) ^ 0x28d3826b;
        int cAcc = 684950123;

        // Only the first 32 elements are scrambled and sorted, so the result is at most 32 long.
        final int n0 = arr == null ? 0 : Math.min(arr.length, 32);
        final int[] out = new int[n0];

        for (int i = 0; i < n0; i++) {
            final int x = arr[i];
            // Subtracting sAcc with its lowest set bit cleared leaves that lowest bit, e.g. sAcc =
            // 12 gives 12 - 8 = 4, and 0 gives 0.
            final int masked = sAcc - (Integer.lowestOneBit(sAcc) ^ sAcc);
            // masked is 0 or a power of two, so masked & 0x1f makes the rotation distance one of
            // 0, 1, 2, 4, 8 or 16.
            final int rolled = cAcc - Integer.rotateRight(cAcc, masked & 0x1f);
            // The input value enters the mix only here, XORed with masked and a rotation of
            // rolled.
            final int folded = masked ^ x ^ Integer.rotateLeft(rolled, seedStatic & 0x1f);
            // Parsed as folded - ((seed + folded) * 565). sAcc carries this element into the next
            // one, so each scrambled value depends on all earlier inputs.
            sAcc = folded - (this.seed + folded) * 565;
            cAcc = rolled ^ ((rolled | seedStatic) ^ rolled & 0x230);
            // Values are scrambled before sorting, so the input order shapes which values appear,
            // though not where they land.
            out[i] = Integer.rotateLeft(cAcc, 22) ^ seedStatic ^ sAcc;
        }

        // Selection sort: each pass moves the largest (descending) or smallest remaining value forward
        for (int i = 0; i < n0; i++) {
            int best = i;
            for (int k = i + 1; k < n0; k++) {
                // The strict comparison keeps the earliest of equal values as best. With at most
                // 32 values this makes at most 496 comparisons.
                if (descending ? out[k] > out[best] : out[k] < out[best]) {
                    best = k;
                }
            }
            // When best equals i the swap writes the same value back.
            int sw = out[i];
            out[i] = out[best];
            out[best] = sw;
        }

        return out;
    }

    /**
     * Scrambles up to 32 ints with a seed-driven, data-dependent mixer.
     *
     * @param arr the original ints (not modified)
     * @return a scrambled copy
     */
    public int[] scrambleInts(int[] arr) {
        int state = this.seed;
        // bitCount is 0..32, so the seed varies only the low six bits of the starting sAcc.
        final int bc = Integer.bitCount(state);

        final int n0 = arr == null ? 0 : Math.min(arr.length, 32);
        final int[] out = new int[n0];

        int sAcc = bc ^ 0x28d381b6;
        int cAcc = 684949942;

        for (int i = 0; i < n0; i++) {
            final int value = arr[i];

            // Rebuilt for each element; both entries are subtracted into state by the loop that
            // follows.
            final int[] steps = new int[2];
            final int doubled = sAcc + sAcc;
            steps[0] = doubled * 977;
            // >> is arithmetic, so a negative cAcc keeps its sign bits.
            steps[1] = cAcc >> (sAcc & 0x1f);
            for (int k = 0; k < 2; k++) {
                // Parsed as state -= ((steps[k] + cAcc) ^ ((sAcc | cAcc) ^ (sAcc & 0x3c8))).
                state -= steps[k] + cAcc ^ ((sAcc | cAcc) ^ sAcc & 0x3c8);
            }

            final int q0 = cAcc - (doubled * 11 ^ ((cAcc | cAcc) ^ cAcc & 0x128));
            final int q1 = Integer.rotateLeft(sAcc, q0 & 0x1f);
            // q2 serves as both a rotation distance and a later rotation distance, both taken from
            // the low five bits of state.
            final int q2 = state & 0x1f;
            cAcc = q0 - (q1 + Integer.rotateLeft(q0, q2));

            // The input enters here through sAcc, which the next element's steps read. The
            // multiply by 423 wraps.
            sAcc = Integer.rotateRight(state, q2) ^ (value + cAcc) * 423;
            // Parsed as (rotateLeft(cAcc, 11) + sAcc) ^ state.
            out[i] = Integer.rotateLeft(cAcc, 11) + sAcc ^ state;
        }

        return out;
    }

    /**
     * Noncryptographically folds an integer into another seed-derived integer.
     *
     * @param v another seed
     * @return a folded value
     */
    public int foldSeed(int v) {
        // v first goes through HashScrambler.mixInt, so the result depends on that method as well
        // as on seed.
        final int mixedv = (new HashScrambler()).mixInt(v);
        final int sAcc = this.seed ^ mixedv;
        // reverseBytes swaps the byte order, e.g. 0x11223344 becomes 0x44332211.
        final int b = Integer.reverseBytes(sAcc) ^ 0x28d3826b;

        int a;

        // The comparison is signed, so any seed whose XOR with the constant is negative also takes
        // this arm.
        if ((this.seed ^ 0x28d3826b) < 3) {
            a = sAcc - (sAcc - mixedv + (Integer.bitCount(684950123) ^ 0x28d3826b));
        } else {
            a = sAcc + (b - b);
        }

        // Parsed as (a >> (b & 0x1f)) ^ ((b + mixedv) * 607) ^ a.
        final int folded = a >> (b & 0x1f) ^ (b + mixedv) * 607 ^ a;

        final int t6 = Integer.reverseBytes(this.seed) ^ folded;   // local
        // Parsed as folded ^ (rotateLeft(...) + t6), with t6 bringing in the byte-reversed seed
        // once more.
        return folded ^ Integer.rotateLeft(684950123 - (folded ^ folded), 18) + t6;
    }

    /**
     * Scrambles up to 32 values with a second mixer and returns them sorted.
     *
     * @param arr        the source array (not modified)
     * @param descending whether the largest value comes first
     * @return a new sorted array
     */
    public int[] sortIntsMixed(int[] arr, boolean descending) {
        // Same 32-element cap and empty result on null as the other sorters.
        int n1 = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n1];

        int state = this.seed;

        int sAcc = Integer.reverse(state) ^ 0x28d3823a;
        int cAcc = 684950074;
        for (int i = 0; i < n1; i++) {
            final int x = arr[i];

            // The rotation distance comes from state, which from the second element on already
            // depends on earlier inputs.
            sAcc += Integer.rotateRight(sAcc, state & 0x1f);
            // x ^ (L ^ x) is L, so cAcc becomes the lowest set bit of the seed; the initial seed
            // 0x00046A98 gives 8.
            cAcc ^= Integer.lowestOneBit(this.seed) ^ cAcc;

            final int shift31 = cAcc & 0x1f;
            // Parsed as state ^ ((state >> shift31) ^ ((cAcc | x) ^ (cAcc & 0x1fe))); the input
            // enters here.
            final int mixed = state ^ (state >> shift31 ^ ((cAcc | x) ^ cAcc & 0x1fe));

            // sAcc >> 1 > 31 holds exactly when sAcc is at least 64, so a negative sAcc takes the
            // else arm.
            if (sAcc >> 1 > 31) {
                state = mixed + ((sAcc << shift31) + Integer.rotateRight(sAcc, x & 0x1f));
            } else {
                state = mixed + (cAcc << shift31);
            }

            // Parsed as (rotateLeft(cAcc, 10) + sAcc) ^ state.
            out[i] = Integer.rotateLeft(cAcc, 10) + sAcc ^ state;
        }

        // Selection sort: each pass moves the largest (descending) or smallest remaining value forward
        for (int i = 0; i < n1; i++) {
            int best = i;
            for (int k = i + 1; k < n1; k++) {
                // Same selection sort as in sortIntsBySeed, with equal values kept in scan order.
                if (descending ? out[k] > out[best] : out[k] < out[best]) {
                    best = k;
                }
            }
            int sw = out[i];
            out[i] = out[best];
            out[best] = sw;
        }

        return out;
    }

    /**
     * Scales each value by a factor derived from its double-bit pattern and the scrambler state.
     *
     * @param inputs input values (not modified)
     * @return an array of scaled outputs
     */
    public double[] scaleDoubles(double[] inputs) {
        int sAcc = this.seed;                                  // seed-driven accumulator
        // bitCount is 0..32, so the seed varies only the low six bits of the starting mixer.
        int mixer = Integer.bitCount(sAcc) ^ 0x28d383c8;
        int cAcc = 684950472;                                  // config accumulator

        final int n2 = (inputs == null) ? 0 : Math.min(inputs.length, 32);
        final double[] out = new double[n2];

        for (int i = 0; i < n2; i++) {
            // Keeps only the low 32 bits of the IEEE 754 pattern. 1.0, 2.0 and 0.5 all have zero
            // low bits, so they feed identical bits into the mix.
            final int bits = (int) Double.doubleToLongBits(inputs[i]);

            // Four rounds that touch only sAcc or cAcc, never the input, chosen by a signed
            // compare of sAcc's bit reversal XOR sAcc against cAcc.
            for (int k = 0; k < 4; k++) {
                if ((Integer.reverse(sAcc) ^ sAcc) <= cAcc) {
                    sAcc ^= mixer * sAcc - (mixer + sAcc) * 419;
                } else {
                    cAcc ^= Integer.rotateRight(cAcc, mixer & 0x1f);
                }
            }

            // Adds mixer * sAcc - (mixer + sAcc), wrapping; mixer is then replaced by the wrapped
            // product of the two accumulators.
            sAcc += mixer * sAcc - (mixer + sAcc);
            mixer = cAcc * sAcc;

            // >>> shifts in zeros, so mixer's sign does not spread into this term.
            final int c = mixer - bits - (mixer >>> (bits & 0x1f));
            cAcc = c - (((bits | mixer) ^ mixer & 0x348) - ((sAcc | c) ^ sAcc & 0x384));

            // The factor ((rotateLeft(cAcc, 3) - mixer) ^ sAcc) & 0x7f, plus 1, is in 1..128. The
            // divisor is at least 1, so |out[i]| never exceeds 128 times |inputs[i]|. 0.0 stays
            // 0.0, NaN stays NaN and infinities keep their sign. Casting to double before Math.abs
            // keeps Integer.MIN_VALUE positive.
            out[i] = inputs[i] * (((Integer.rotateLeft(cAcc, 3) - mixer ^ sAcc) & 0x7f) + 1.0)
                / (Math.abs((double) mixer) + 1.0);
        }

        return out;
    }


    /**
     * Another shape of mixing; picks one of four paths from the seed and input.
     *
     * @param n input seed-like value
     * @return mixed result
     */
    public int obtaLix(int n) {
        // rot mixes seed and n; its low five bits alone choose the branch.
        int rot = this.seed ^ n;
        final int bits = Integer.bitCount(rot);

        int base = 684950511;
        int lifted = bits ^ 0x28d383ef;

        // branch is 0..3 from rotating a fixed constant by rot & 0x1f, so only 32 distances
        // matter. Distance 0 gives 684950511 & 3 = 3, which takes the last arm.
        final int branch = Integer.rotateRight(684950511, rot & 0x1f) & 3;
        if (branch == 0) {
            // Parsed as lifted -= (seed + 684950511 + (684950511 - n)), wrapping on overflow.
            lifted -= this.seed + 684950511 + (684950511 - n);
        } else if (branch == 1) {
            // Only base changes here; lifted keeps its starting value.
            base = rot - lifted;
        } else if (branch == 2) {
            lifted ^= ((0x28d383ef | rot) ^ 0x10f) - (this.seed + 684950511);
        } else {
            // Only this arm rewrites rot, which then feeds low.
            rot -= Integer.rotateRight(lifted, 15) - (lifted >>> (n & 0x1f));
        }

        // Parsed as (rot & 0x3d5) ^ (rot | n).
        final int low = rot & 0x3d5 ^ (rot | n);
        final int or3 = (lifted | n) ^ lifted & 0x274;
        final int seedValue = this.seed;
        final int term = lifted - (or3 - (lifted - seedValue));
        final int v = base + ((n + term) * 71 - (term - seedValue));

        // Parsed as ((low << (v & 0x1f)) + (term - v)) ^ (rotateLeft(v, 9) + (term + v * v)), with
        // v * v wrapping.
        return (low << (v & 0x1f)) + (term - v) ^ Integer.rotateLeft(v, 9) + (term + v * v);
    }

    /**
     * Splits the reversed string (at most its last 64 characters) into chunks using scramble rules.
     *
     * @param s input string
     * @return list of chunked strings
     */
    public List<String> splitChunks(String s) {
        int acc1 = this.seed;
        // Byte reversal plus XOR gives acc2 a seed-dependent start that differs from acc1.
        int acc2 = 0x28d3838a ^ Integer.reverseBytes(acc1);

        // n3 is capped at 64 and the loop reads index n3-1 down to 0, so a 100-character string
        // contributes characters 63 down to 0.
        final int n3 = (s == null) ? 0 : Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n3; i++) {
            char ci = s.charAt(n3 - 1 - i);

            final int seedValue = this.seed;
            // When seed & 0x1f is 0 this XORs acc1 with itself and clears it to 0.
            acc1 ^= acc1 << (seedValue & 0x1f);
            final int step = (acc2 + seedValue) * 645;
            acc2 ^= step;
            // Parsed as step ^ (((step | seedValue) ^ (step & 0x48)) - (seedValue ^ acc2)).
            int z = step ^ ((step | seedValue) ^ step & 0x48) - (seedValue ^ acc2);
            // The do-while runs four times: guard is 4, 3, 2, 1 before --guard reaches 0.
            int guard = 4;

            do {
                // A signed compare picks the arm; either arm XORs into z and leaves acc1 and acc2
                // unchanged.
                z ^= ((z | acc2) ^ z & 0x18) > acc1 ? z * z + (Integer.highestOneBit(z) ^ acc1) : this.seed ^ z;
            } while (--guard > 0);

            // The character is appended before the cut test, so every emitted chunk holds at least
            // one character.
            buf = buf.append(ci);
            // Bit 1 of the mixed value decides the cut, and the chunks joined in order give back
            // the reversed prefix.
            if (((Integer.rotateLeft(z, 31) ^ acc1 ^ acc2) & 2) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        // Flushes characters that no cut closed; empty or null input returns an empty list.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }

        return out;
    }

    /**
     * Combiner that applies a fixed two-round loop and a final rotation mix.
     *
     * @param a first operand
     * @param b second operand
     * @return combined value
     */
    public int combineInts(int a, int b) {
        // sink is symmetric in a and b, but a is used alone later, so combineInts(a, b) and
        // combineInts(b, a) can differ.
        int sink = b ^ a ^ this.seed;
        int seedp = Integer.bitCount(sink) ^ 0x28d3825b;
        Integer.lowestOneBit(this.seed);
        for (int guard = 0; guard < 4; guard++) {
        }

        // Parsed as seedp ^ (rotateLeft(sink, 27) + (seedp - 684950107)).
        seedp = seedp ^ Integer.rotateLeft(sink, 27) + (seedp - 684950107);
        // Adds the constant shifted right, unsigned, by a & 0x1f; a = 0 gives twice the constant,
        // 1369900214, which still fits in an int.
        final int k1 = 684950107 + (684950107 >>> (a & 0x1f));

        // The two sink terms cancel, leaving a ^ (seedp >>> (seedp & 0x1f)).
        int acc = a ^ sink ^ sink ^ seedp >>> (seedp & 0x1f);
        int u = acc - (acc - this.seed);

        // Two rounds; v depends only on k1, so both rounds assign it the same value.
        int rounds = 2;
        int v;

        do {
            v = (k1 + k1) * 11;
            u = (u ^ k1) + (k1 + u);
        } while (--rounds > 0);

        // Parsed as u ^ (rotateLeft(k1, 12) - v).
        return u ^ Integer.rotateLeft(k1, 12) - v;
    }

    /**
     * Computes a digest-like folded value from a 2D int matrix (up to 16x16).
     *
     * @param grid matrix of ints
     * @return folded long result
     */
    public long digestMatrix(int[][] grid) {
        int state = this.seed;
        int acc = Integer.reverseBytes(state) ^ 0x28d383c4;
        int mix = 684950468;
        // At most 16 rows and 16 columns are read, at most 256 cells; null rows are skipped and
        // leave the state unchanged.
        final int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < rows; i++) {
            final int[] row = grid[i];
            if (row != null) {
                final int colsLen = Math.min(row.length, 16);

                for (int j = 0; j < colsLen; j++) {
                    final int x = grid[i][j];

                    // (mix | mix) ^ (mix & 0x270) is mix with the 0x270 bits cleared, and that is
                    // added to acc.
                    acc += (mix | mix) ^ mix & 0x270;
                    int s2 = acc - acc;
                    int mm1 = mix + ((s2 | x) ^ s2 & 0x17e);
                    int sh1 = mm1 & 0x1f;
                    int r = s2 - (s2 * acc + (s2 ^ x)) - Integer.rotateRight(acc, sh1);

                    // Compares a rotation of mm1 with r; on a mismatch state is rebuilt from r,
                    // mm1 and acc instead.
                    if (Integer.rotateRight(mm1, sh1) == r) {
                        acc += r + r ^ (mm1 + mm1) * 525;
                        state = r + x ^ (this.seed ^ acc);
                    } else {
                        state = r + (mm1 * mm1 - (this.seed ^ acc));
                    }

                    // The product wraps, so it can be 0 with neither factor 0, e.g. 65536 * 65536.
                    if (acc * state == 0) {
                        mix = mm1 - (x + state ^ acc >>> (state & 0x1f));
                    } else {
                        mix = (this.seed | state) ^ state & 0x1dc ^ mm1;
                    }
                }
            }
        }

        // The high 32 bits hold (rotateLeft(mix, 9) - acc) ^ state and the low 32 bits hold mix.
        // The & 0xffffffffL zero-extends mix so a negative mix does not set the high half.
        return (long) (Integer.rotateLeft(mix, 9) - acc ^ state) << 32 ^ mix & 0xffffffffL;
    }


    /**
     * Folds 64-bit values into a 32-bit state and produces a 64-bit finalization.
     *
     * @param values array of longs
     * @return combined long result
     */
    public long digestLongs(long[] values) {
        int state = this.seed;
        int exact = Integer.reverseBytes(state) ^ 0x28d383d1;
        int acc = 684950481;
        // Up to 32 longs; null or empty input skips the loop and returns a value built from the
        // starting accumulators.
        final int len = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < len; i++) {
            final long v = values[i];
            // Folds each long to 32 bits by XORing its halves, so 0x0000000100000001L and 0 both
            // fold to 0.
            final int low = (int) (v ^ v >>> 32);

            // Three rounds update acc from state and the folded value; state changes only after
            // them.
            for (int g = 0; g < 3; g++) {
                int t = acc - (acc * acc ^ (state + low) * 437);
                // Parsed as (t & 0x36e) ^ (t | state).
                acc = t & 0x36e ^ (t | state);
            }

            // Parsed as (exact - (rotateRight(acc, state & 0x1f) + (state >> (low & 0x1f)))) ^
            // (acc ^ state).
            exact = exact - (Integer.rotateRight(acc, state & 0x1f) + (state >> (low & 0x1f))) ^ (acc ^ state);

            acc -= state;
            int prod = state * acc;
            int sub2 = prod - prod;
            state = sub2 ^ sub2 + exact + ((this.seed | sub2) ^ sub2 & 0x239);
        }

        // Packed like digestMatrix: the high half is (rotateLeft(acc, 14) + exact) ^ state, and
        // the low half is acc, zero-extended.
        return (long) (Integer.rotateLeft(acc, 14) + exact ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Builds a histogram over the reversed characters with 6 buckets, scrambling as it goes.
     *
     * @param s the input string
     * @return a 6-length histogram
     */
    public int[] charHistogram(String s) {
        // Six buckets. Each character adds 1 to 4 to one bucket, so the counts sum to between n
        // and 4n for n characters read.
        final int B = 6;
        int state = this.seed;
        int xAcc = Integer.reverseBytes(state) ^ 0x28d38313;
        int acc = 684950291;

        final int n = (s == null) ? 0 : Math.min(s.length(), 64);
        final int[] out = new int[B];

        for (int i = 0; i < n; i++) {
            // Reads index n-1 down to 0 of the first 64 characters.
            final char ch = s.charAt(n - 1 - i);
            int guard = 3;

            // Three passes, each choosing its arm by a signed compare of a rotation of state
            // against 11.
            do {
                int sh = acc & 0x1f;
                if (Integer.rotateLeft(state, sh) <= 11) {
                    acc += Integer.rotateRight(state, sh) ^ xAcc >>> (state & 0x1f);
                } else {
                    xAcc += xAcc ^ state ^ (Integer.highestOneBit(this.seed) ^ acc);
                }
            } while (--guard > 0);

            // Parsed as ((acc + ch) * 703) ^ (acc ^ acc) ^ acc; the character enters here and
            // again in s4.
            int t3 = (acc + ch) * 703 ^ (acc ^ acc) ^ acc;
            final int s4 = t3 + ch;

            for (int k = 0; k < 2; k++) {
                // XORs (xAcc << (t3 & 0x1f)) - (bitCount(s4) ^ s4) into t3 twice; the shift
                // changes between rounds because t3 does.
                t3 ^= (xAcc << (t3 & 0x1f)) - (Integer.bitCount(s4) ^ s4);
            }

            state = s4 - (t3 + xAcc + (xAcc + s4));
            acc = t3 - ((state >>> (t3 & 0x1f)) - (t3 >>> (ch & 0x1f)));

            // Clearing the sign bit keeps % 6 nonnegative: -1 becomes 2147483647, which lands in
            // bucket 1. A negative int would give a negative remainder and an out-of-range index.
            out[((Integer.rotateLeft(acc, 25) ^ state ^ xAcc) & 0x7fffffff) % B] += (xAcc & 3) + 1;
        }

        return out;
    }


    /**
     * Produces running XOR accumulations of scrambled 64-bit values from the inputs.
     *
     * @param in input array
     * @return prefix accumulations
     */
    public long[] prefixLongs(int[] in) {
        int state = this.seed;
        int acc = 684949961;
        int z = Integer.reverse(state) ^ 0x28d381c9;
        long term = 0L;
        // Capped at 32. out[i] is the XOR of the packed values for elements 0 through i, so out[0]
        // is the first packed value itself.
        final int n4 = (in == null) ? 0 : Math.min(in.length, 32);
        final long[] out = new long[n4];

        for (int i = 0; i < n4; i++) {
            final int v = in[i];
            // Parsed as state ^ ((z ^ acc) + ((state | acc) ^ (state & 0x163))).
            final int k0 = state ^ (z ^ acc) + ((state | acc) ^ state & 0x163);

            // Two passes with kL = 2 and then 1, so the threshold differs between them.
            int kL = 2;

            do {
                // This is k0 with its lowest set bit cleared, compared signed, so any negative k0
                // takes the else arm in both passes.
                if ((Integer.lowestOneBit(k0) ^ k0) >= kL) {
                    acc = z - v;
                } else {
                    z ^= Integer.reverseBytes(z) ^ k0;
                }
            } while (--kL > 0);

            final int seedValue = this.seed;
            // Parsed as (k0 * acc) ^ ((acc + seedValue) * 571).
            state = k0 * acc ^ (acc + seedValue) * 571;
            z ^= (z ^ state) - (acc - seedValue);
            // The high half is (rotateLeft(acc, 22) - z) ^ state and the low half is acc,
            // zero-extended; XORing into term makes each entry depend on every earlier element.
            term ^= (long) (Integer.rotateLeft(acc, 22) - z ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = term;
        }

        return out;
    }


    /**
     * Bucketizes characters into 16 buckets and runs multi-step mixing.
     *
     * @param s input string
     * @return 16-length bucket counts
     */
    public int[] charBuckets16(String s) {
        int state = this.seed;
        int acc = 684950180;
        int mixer = Integer.bitCount(state) ^ 0x28d382a4;

        final int n2 = (s == null) ? 0 : Math.min(s.length(), 64);
        final int B1 = 16;
        final int[] buckets = new int[B1];
        for (int i = 0; i < n2; i++) {
            // Unlike the other bucketing methods, this reads the first 64 characters front to
            // back.
            final char pick = s.charAt(i);

            // Parsed as acc ^ ((acc + pick) * 681 - (acc - acc)) ^ ((state + state) * 445).
            final int t3 = acc ^ (acc + pick) * 681 - (acc - acc) ^ (state + state) * 445;
            final int t7 = t3 + (Integer.rotateLeft(t3, state & 0x1f) + Integer.rotateRight(mixer, this.seed & 0x1f));
            final int diff2 = t7 - (mixer + t7 ^ state - this.seed);
            // The first term is diff2 with the 0x11b bits cleared; the product with 801 wraps.
            acc = ((diff2 | diff2) ^ diff2 & 0x11b) - (diff2 + mixer) * 801;

            // A signed compare of state's byte reversal XOR state against state; state = 0 gives 0
            // <= 0, the first arm.
            if ((Integer.reverseBytes(state) ^ state) <= state) {
                state ^= (state | pick) ^ state & 0x2d2 ^ mixer + mixer;
                mixer ^= state >> (mixer & 0x1f);
            } else {
                final int seedValue = this.seed;
                mixer -= seedValue * mixer ^ acc >> (seedValue & 0x1f);
            }

            final int u = mixer + acc;
            // evenOdd is the low two bits of the wrapped u * 749.
            final int evenOdd = u * 749 & 3;

            switch (evenOdd) {
                case 0: {
                    state ^= u * 627 ^ Integer.rotateLeft(acc, acc & 0x1f);
                    break;
                }

                case 1: {
                    acc += Integer.rotateRight(acc, acc & 0x1f) + (state - pick);
                    break;
                }

                case 2: {
                    acc = this.seed + state;
                    break;
                }

                default: {
                    state += mixer * mixer - (acc ^ state);
                    break;
                }
            }

            // Clearing the sign bit before % 16 keeps idx2 in 0..15.
            final int idx2 = ((Integer.rotateLeft(acc, 23) ^ state ^ mixer) & 0x7fffffff) % B1;
            // Adds 1 to 4, from mixer's low two bits.
            buckets[idx2] = buckets[idx2] + ((mixer & 3) + 1);
        }

        return buckets;
    }


    /**
     * Bucketizes the reversed characters into 15 buckets using a different mixer.
     *
     * @param s input text
     * @return bucket counts (15)
     */
    public int[] charBuckets15(String s) {
        int state = this.seed;
        int acc = 684950499;
        int y = Integer.bitCount(state) ^ 0x28d383e3;

        // Reads the first 64 characters from index endExcl-1 down to 0.
        int endExcl = (s == null) ? 0 : Math.min(s.length(), 64);
        final int B3 = 15;
        final int[] out = new int[B3];

        for (int i = 0; i < endExcl; i++) {
            final char pick15 = s.charAt(endExcl - 1 - i);

            // state ^ (seed ^ state) is seed, so every character starts its inner rounds with
            // state equal to the seed.
            state ^= this.seed ^ state;

            // Three rounds with next = 2, 1, 0, for which lowestOneBit gives 2, 1, 0.
            for (int j3 = 3; j3 > 0; j3--) {
                final int next = j3 - 1;
                y ^= y >>> (state & 0x1f);
                state += (state >> (acc & 0x1f)) + (Integer.lowestOneBit(next) ^ state);
            }

            final int sum = acc + (Integer.bitCount(acc) ^ state);
            acc = sum + (y + sum) * 525;
            // The character enters only here, through its top set bit: 'a' (97) gives 64, so
            // characters sharing a top bit add the same term.
            y = this.seed * acc ^ (Integer.highestOneBit(pick15) ^ acc);

            // Bucket 0..14 after clearing the sign bit; for example a masked value of 30 lands in
            // bucket 0.
            final int idxy = ((Integer.rotateLeft(acc, 28) ^ state ^ y) & 0x7fffffff) % B3;
            // Adds 1 to 4, from y's low two bits.
            out[idxy] = out[idxy] + ((y & 3) + 1);
        }

        return out;
    }


    /**
     * Scales doubles by a factor derived from their bit patterns and the scrambler state.
     *
     * @param x input doubles (not modified)
     * @return scaled outputs
     */
    public double[] scaleDoubles2(double[] x) {
        int state = this.seed;
        int cAcc = 684950518;
        int sAcc = Integer.reverseBytes(state) ^ 0x28d383f6;

        final int n = (x == null) ? 0 : Math.min(x.length, 32);
        final double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Keeps only the low 32 bits of the IEEE 754 pattern, as scaleDoubles does.
            final int bits = (int) Double.doubleToLongBits(x[i]);
            // sAcc ^ sAcc is 0, so p is cAcc + (bitCount(state) ^ state).
            final int p = cAcc - ((sAcc ^ sAcc) - (Integer.bitCount(state) ^ state));
            final int seedValue = this.seed;
            // Parsed as sAcc ^ (p - seedValue).
            final int q = sAcc ^ p - seedValue;
            cAcc = p - (q + bits) * 803;

            int r;
            // Compares a wrapped product with q; otherwise r is q minus cAcc shifted left by q's
            // low five bits.
            if ((cAcc + q) * 469 == q) {
                int w = q + (seedValue + q);
                r = w ^ (cAcc * w ^ ((state | cAcc) ^ state & 0x211));
            } else {
                r = q - (cAcc << (q & 0x1f));
            }

            for (int k = 0; k < 3; k++) {
                // Parsed as state -= ((seed + state) ^ rotateLeft(r, cAcc & 0x1f)), interleaved
                // with the cAcc update for three rounds.
                state -= this.seed + state ^ Integer.rotateLeft(r, cAcc & 0x1f);
                cAcc += (cAcc ^ state) + (Integer.reverseBytes(this.seed) ^ cAcc);
            }

            sAcc = r * state + (bits ^ r);
            // The factor is 1..128 and the divisor |sAcc| + 1 is at least 1, so as in scaleDoubles
            // the magnitude grows at most 128-fold, and 0.0, NaN and infinities keep their kind.
            out[i] = x[i] * (((Integer.rotateLeft(cAcc, 9) ^ state ^ sAcc) & 0x7f) + 1.0)
                / (Math.abs((double) sAcc) + 1.0);
        }

        return out;
    }

    /**
     * Counts strings into a map keyed by the trimmed string plus a scrambled hex digit.
     *
     * @param arr strings to count
     * @return map from trimmed string with hex suffix to counts
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int state = this.seed;
        int acc = 684950348;
        int sAcc = Integer.bitCount(state) ^ 0x28d3834c;

        // At most 32 strings; a null array gives an empty map.
        final int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        final Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            final String ss = arr[i];
            // A null entry hashes as 0 and gets the empty prefix, so it shares keys with blank
            // strings whenever the suffix matches.
            final int h = (ss == null) ? 0 : ss.hashCode();

            int k = 3;

            // Three rounds with k = 3, 2, 1. sAcc is fixed inside them, so state ends as its old
            // value XOR sAcc.
            do {
                acc ^= (sAcc | state) ^ sAcc & 0x1ec;
                state ^= sAcc;
            } while (--k > 0);

            final int seedValue = this.seed;
            final int acc2 = state + (((sAcc | seedValue) ^ sAcc & 0x291) - (acc >> (sAcc & 0x1f)));
            state = acc2 + ((acc2 | sAcc) ^ acc2 & 0x374);
            // The string's hash enters only here, through sAcc, which also feeds the rounds for
            // later strings.
            sAcc = sAcc ^ Integer.lowestOneBit(seedValue) ^ ((h | acc) ^ acc & 0x3d5);

            String ss2 = arr[i];
            // The suffix is (value & 0x1f) in hex, one or two characters: 10 gives "a" and 26
            // gives "1a". So "x1" with "a" and "x" with "1a" can both produce the key "x1a".
            String key = ((ss2 == null) ? "" : ss2.trim())
                + Integer.toHexString((Integer.rotateLeft(acc, 10) + sAcc ^ state) & 0x1f);
            // LinkedHashMap keeps first-insertion order; a repeated key gets its count raised by 1
            // without moving.
            Integer prev = out.get(key);
            int valAdd = 1;
            if (prev != null) {
                valAdd = 1 + prev.intValue();
            }
            out.put(key, valAdd);
        }

        return out;
    }


    /**
     * Mixes an int array with data-dependent branches and a short inner loop.
     *
     * @param input input values
     * @return mixed outputs
     */
    public int[] mixInts(int[] input) {
        int state = this.seed;
        int x = Integer.reverseBytes(state) ^ 0x28d382fc;
        int y = 684950268;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int vI = input[i];

            // Parsed as y - ((x + x) * 209).
            int zI = y - (x + x) * 209;
            // The low five bits of the input, reused as a rotation distance in the inner loop.
            int sh = vI & 0x1f;
            int aI = x - (Integer.rotateRight(x, sh) + (zI >> (this.seed & 0x1f)));
            int dI = aI - (aI * zI - (state ^ zI));

            // A signed compare of bitCount(vI) ^ zI against state decides whether zI or state is
            // updated.
            if ((Integer.bitCount(vI) ^ zI) >= state) {
                // Parsed as (zI + rotateLeft(zI, dI & 0x1f)) ^ (state + vI).
                zI = zI + Integer.rotateLeft(zI, dI & 0x1f) ^ state + vI;
            } else {
                int seedValue = this.seed;
                // Parsed as state -= ((seedValue + zI) ^ (dI - seedValue)).
                state -= seedValue + zI ^ dI - seedValue;
            }

            y = zI - ((state ^ zI) + Integer.rotateLeft(zI, this.seed & 0x1f));
            // x carries dI and the input into the next element.
            x = dI ^ vI;

            // Two rounds with next = 1 and then 0, so the >>>= arm shifts by 1 and then by 0.
            for (int t11 = 2; t11 > 0; t11--) {
                int next = t11 - 1;
                if ((Integer.bitCount(next) ^ y) <= state) {
                    state -= state << (state & 0x1f) ^ Integer.rotateLeft(x, sh);
                } else {
                    state >>>= next & 0x1f;
                }
            }

            out[i] = Integer.rotateLeft(y, 13) ^ state ^ x;
        }

        return out;
    }


    /**
     * Bucketizes the reversed characters into 15 buckets using a third mixer.
     *
     * @param s input text
     * @return bucket counts (15)
     */
    public int[] charBuckets15Mixed(String s) {
        final int B3b = 15;
        int tm = this.seed;

        int zA = 684950337;                      // accA style
        int zB = Integer.reverse(tm) ^ 0x28d38341; // accB style

        // Reads the first 64 characters from index endExcl-1 down to 0.
        final int endExcl = (s == null) ? 0 : Math.min(s.length(), 64);
        final int[] out = new int[B3b];

        for (int i = 0; i < endExcl; i++) {
            char ch = s.charAt(endExcl - 1 - i);

            // Four rounds with next = 3, 2, 1, 0; the test zB - next == next holds only when zB
            // equals 2 * next after wraparound.
            for (int kk = 4; kk > 0; kk--) {
                int next = kk - 1;
                if (zB - next == next) {
                    zB += Integer.rotateRight(zB, this.seed & 0x1f) + (Integer.reverse(tm) ^ zB);
                } else {
                    tm -= Integer.reverse(next) ^ zA ^ Integer.rotateRight(zA, zB & 0x1f);
                }
            }

            // Parsed as tm ^ (rotateLeft(zB, zB & 0x1f) ^ ((seed + zB) * 991)).
            int selB = tm ^ (Integer.rotateLeft(zB, zB & 0x1f) ^ (this.seed + zB) * 991);
            tm = selB + Integer.rotateLeft(selB, selB & 0x1f);
            int base = zA - (zA - this.seed);
            // Parsed as base ^ (((ch + tm) * 451) + (tm + base)); the character enters the mix
            // only here.
            zA = base ^ (ch + tm) * 451 + (tm + base);
            for (int j = 0; j < 3; j++) {
                zA += tm - zB;
                // Parsed as tm ^= (zA | j) ^ (zA & 0x9d).
                tm ^= (zA | j) ^ zA & 0x9d;
            }

            // Parsed as (rotateLeft(zA, 22) + zB) ^ tm, with the sign bit cleared before % 15 so
            // the index is 0..14.
            int idxB = ((Integer.rotateLeft(zA, 22) + zB ^ tm) & 0x7fffffff) % B3b;
            out[idxB] = out[idxB] + ((zB & 3) + 1);
        }

        return out;
    }


    /**
     * Alternate scramble for two ints yielding a different shape.
     *
     * @param a first
     * @param b second
     * @return mixed value
     */
    public int combineIntsAlt(int a, int b) {
        // m1 is symmetric in a and b, but a also selects the path and enters r1, so argument order
        // matters.
        int m1 = b ^ a ^ seed;
        int f = Integer.reverse(m1) ^ 0x28d38340;

        int r1 = f + (f + f - (Integer.reverse(f) ^ f));
        // The constant and 0x240 both have zero low two bits, so sw equals a & 3; for example a =
        // 5 gives 1.
        int sw = ((0x28d38340 | a) ^ 0x240) & 3;

        if (sw == 0) {
            // Parsed as m1 ^ (m1 & 0x5f), which is m1 with the 0x5f bits cleared, XORed into r1.
            r1 ^= (m1 | m1) ^ m1 & 0x5f;
        } else if (sw == 1) {
            // m1 becomes 0 here, so the result then depends only on seed, r1 and constants.
            m1 = r1 - r1;
        } else {
            // r1 - (a + r1) leaves r1 equal to -a.
            r1 -= a + r1;
        }

        int mixed = (684950336 + m1) * 247 ^ r1;

        // Parsed as (m1 - (seed + m1)) ^ (rotateLeft(684950336, 3) - mixed).
        return m1 - (seed + m1) ^ Integer.rotateLeft(684950336, 3) - mixed;
    }


    /**
     * Scrambles up to 32 values with a third mixer and returns them sorted.
     *
     * @param arr        source ints (not modified)
     * @param descending whether the largest value comes first
     * @return new int[] sorted
     */
    public int[] sortIntsReverse(int[] arr, boolean descending) {
        int state = this.seed;
        int sv = Integer.reverse(state) ^ 0x28d383ba;
        int acc = 684950458;

        // Same 32-element cap and empty result on null as the other sorters.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        int[] tmp = new int[n];

        for (int i = 0; i < n; i++) {
            int x = arr[i];

            // Parsed as (acc >> (x & 0x1f)) + ((state & 0x399) ^ (seed | state)).
            int shift = (acc >> (x & 0x1f)) + (state & 0x399 ^ (this.seed | state));
            int sum0 = acc + (shift + x) * 67;
            // The input reaches acc through sum0; acc then drives the branch and the final value.
            acc = sum0 - (Integer.rotateRight(shift, sum0 & 0x1f) + (Integer.reverseBytes(this.seed) ^ sv));

            // acc * sv wraps, so this signed test depends on the wrapped product, not its true
            // magnitude.
            if (acc * sv > sv) {
                int sh3 = acc - this.seed;
                sv = sh3 ^ (shift >> (sh3 & 0x1f) ^ ((sh3 | shift) ^ sh3 & 0x325));
            } else {
                // acc ^ acc is 0, so this adds highestOneBit(x) ^ shift; a negative x contributes
                // Integer.MIN_VALUE.
                shift += Integer.highestOneBit(x) ^ shift ^ (acc ^ acc);
            }

            // shift - shift cancels, so state becomes shift + sv.
            state = shift - shift + (shift + sv);

            // Two rounds; >>> shifts zeros into the term taken from acc.
            for (int t16 = 0; t16 < 2; t16++) {
                int seedValue = this.seed;
                state -= acc >>> (seedValue & 0x1f);
                acc ^= sv - seedValue + sv * state;
            }

            tmp[i] = Integer.rotateLeft(acc, 2) ^ state ^ sv;
        }

        // Selection sort: each pass moves the largest (descending) or smallest remaining value forward
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int k = i + 1; k < n; k++) {
                // Same selection sort as the other sorters.
                if (descending ? tmp[k] > tmp[best] : tmp[k] < tmp[best]) {
                    best = k;
                }
            }
            int sw = tmp[i];
            tmp[i] = tmp[best];
            tmp[best] = sw;
        }

        return tmp;
    }


    /**
     * Scales doubles while applying different small state manipulations and branching patterns.
     *
     * @param x input doubles
     * @return scaled doubles
     */
    public double[] scaleDoublesMixed(double[] x) {
        int state = this.seed;
        int sv = Integer.reverse(state) ^ 0x28d3832f;
        int acc = 684950319;

        int n = (x == null) ? 0 : Math.min(x.length, 32);

        double[] r = new double[n];
        for (int i = 0; i < n; i++) {
            int v = (int) Double.doubleToLongBits(x[i]);

            // Clears the 0xb6 bits of state and keeps the low two bits to choose the update.
            int vv6 = ((state | state) ^ state & 0xb6) & 3;
            if (vv6 == 0) {
                sv ^= (acc | sv) ^ acc & 0x338;
            } else if (vv6 == 1) {
                // A left shift by the seed's low five bits, wrapping on overflow.
                state += state << (this.seed & 0x1f);
            } else {
                sv -= Integer.rotateLeft(state, v & 0x1f) + (Integer.bitCount(sv) ^ state);
            }

            // acc -= state * acc, with the product wrapping.
            acc -= state * acc;
            int h2 = this.seed + acc - (state & 0x1e6 ^ (state | acc));
            // Parsed as ((acc - h2) - (acc >>> (h2 & 0x1f))) ^ sv.
            int y1 = acc - h2 - (acc >>> (h2 & 0x1f)) ^ sv;
            state = h2 - (((y1 | y1) ^ y1 & 0x21) + Integer.rotateRight(y1, v & 0x1f));
            sv = y1 - (v ^ state ^ Integer.rotateRight(y1, this.seed & 0x1f));

            // The factor is 1..128 over |sv| + 1, so as in scaleDoubles the magnitude grows at
            // most 128-fold and 0.0 and NaN are kept.
            r[i] = x[i] * (((Integer.rotateLeft(acc, 20) - sv ^ state) & 0x7f) + 1.0)
                / (Math.abs((double) sv) + 1.0);
        }

        return r;
    }


    /**
     * Byte encoder; outputs the low 8 bits of a scrambled state per input byte.
     *
     * @param data input bytes
     * @param key  per-call key
     * @return encoded bytes
     */
    public byte[] encodeBytes(byte[] data, int key) {
        // Key and seed combine by XOR only, as in scrambleBytes.
        int seedPrime = key ^ this.seed;
        int acc = 684950146;
        int seedRewire = Integer.bitCount(seedPrime) ^ 0x28d38282;

        // Capped at 32 bytes; null gives an empty array.
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int sink0 = seedPrime ^ acc;

            // Parsed as seedRewire - (((seed | seedRewire) ^ (seedRewire & 0x25e)) + (b + sink0) *
            // 303); the signed byte enters here.
            int b0 = seedRewire - (((this.seed | seedRewire) ^ seedRewire & 0x25e) + (b + sink0) * 303);
            int mix0 = b0 + acc;
            // mix0 ^ mix0 is 0, so sink1 equals b0.
            int sink1 = b0 - (mix0 ^ mix0);

            for (int j = 0; j < 3; j++) {
                // Parsed as (acc + ((sink0 | acc) ^ (sink0 & 0x329) ^ (sink1 << (acc & 0x1f)))) ^
                // (lowestOneBit(seed) ^ sink0).
                acc = acc + ((sink0 | acc) ^ sink0 & 0x329 ^ sink1 << (acc & 0x1f))
                    ^ (Integer.lowestOneBit(this.seed) ^ sink0);
            }

            // tm is the low two bits of (acc + sink0) * 297 and picks one of four updates.
            int tm = (acc + sink0) * 297 & 3;

            if (tm == 0) {
                acc -= Integer.rotateRight(acc, sink1 & 0x1f) + ((acc | acc) ^ acc & 0x17b);
            } else if (tm == 1) {
                sink0 -= sink1 ^ sink1 ^ ((acc | sink0) ^ acc & 0x217);
            } else if (tm == 2) {
                acc += Integer.rotateLeft(sink0, sink0 & 0x1f);
            } else {
                sink0 ^= sink1 - this.seed;
            }

            int seedValue = this.seed;
            // Parsed as sink0 ^ ((sink1 ^ seedValue) - (sink0 - sink1)). seedPrime and seedRewire
            // carry this byte's mix into the next byte.
            seedPrime = sink0 ^ (sink1 ^ seedValue) - (sink0 - sink1);
            seedRewire = sink1 - ((seedValue | seedPrime) ^ seedPrime & 0x215 ^ seedPrime * acc);
            // The cast keeps the low 8 bits of rotateLeft(acc, 27) ^ seedPrime ^ seedRewire.
            out[i] = (byte) (Integer.rotateLeft(acc, 27) ^ seedPrime ^ seedRewire);
        }

        return out;
    }


    /**
     * Variant byte encoder with different branching and mixing orders.
     *
     * @param data input bytes
     * @param key  per-call key
     * @return encoded bytes (variant path)
     */
    public byte[] encodeBytesAlt(byte[] data, int key) {
        // an starts as key XOR seed and is replaced by seed ^ rootP after each byte.
        int an = key ^ seed;
        int rootA = 684950350;
        int rootP = Integer.reverse(an) ^ 0x28d3834e;

        int n4 = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n4];

        for (int i = 0; i < n4; i++) {
            byte z9 = data[i];

            int inv2 = an & 0x1f;
            // rootA XORed with two rotations of itself, by distances taken from an and rootP.
            int inv = rootA ^ (Integer.rotateLeft(rootA, inv2) ^ Integer.rotateLeft(rootA, rootP & 0x1f));
            // Parsed as inv - (seed * inv + (rootP >> inv2)).
            int dq9 = inv - (seed * inv + (rootP >> inv2));
            int zs = z9 & 0x1f;
            int w2;

            // An unsigned shift by the byte's low five bits, then a signed compare against rootP.
            if (dq9 >>> zs >= rootP) {
                w2 = rootP ^ (an << (dq9 & 0x1f)) + (rootP << inv2);
                // On this path dq9 becomes an ^ z9, so the byte reaches rootA through both dq9 and
                // an * z9.
                dq9 = an ^ z9;
            } else {
                w2 = Integer.rotateRight(an, zs);
            }

            // z9 is signed, so a byte 0x80 multiplies an by -128.
            rootA = dq9 + an * z9;
            rootP = w2 - (Integer.rotateRight(rootA, rootA & 0x1f) - (an ^ z9));
            an = seed ^ rootP;

            int jj = 3;
            do {
                // Parsed as (rootP ^ (rootP + rootP)) - ((an ^ rootA) + rootA * jj), for jj = 3,
                // 2, 1.
                rootP = (rootP ^ rootP + rootP) - ((an ^ rootA) + rootA * jj);
            } while (--jj > 0);

            // Parsed as (rotateLeft(rootA, 8) + rootP) ^ an, truncated to 8 bits.
            out[i] = (byte) (Integer.rotateLeft(rootA, 8) + rootP ^ an);
        }

        return out;
    }


    /**
     * Produces running sums of scrambled 64-bit values from the inputs.
     *
     * @param in input array
     * @return prefix accumulations
     */
    public long[] prefixLongsMixed(int[] in) {
        int state = this.seed;
        int m = 684950273;
        int ew4 = Integer.bitCount(state) ^ 0x28d38301;

        int n5 = (in == null) ? 0 : Math.min(in.length, 32);

        long[] out = new long[n5];
        // A running sum rather than an XOR: each packed value is added, and the long sum wraps on
        // overflow.
        long acc = 0L;
        for (int i = 0; i < n5; i++) {
            int x = in[i];

            // Parsed as m += ((m - state) ^ (highestOneBit(m) ^ ew4)).
            m += m - state ^ (Integer.highestOneBit(m) ^ ew4);
            // The two ew4 terms cancel and so do the two m terms, leaving seed ^ reverse(m).
            ew4 = this.seed ^ ew4 ^ ew4 ^ (Integer.reverse(m) ^ m) ^ m;
            // Parsed as (ew4 >>> (ew4 & 0x1f)) ^ (seed * m).
            state = ew4 >>> (ew4 & 0x1f) ^ this.seed * m;

            // Four rounds in which the input's low five bits set the shift of m; x enters only
            // here.
            for (int jerk = 4; jerk > 0; jerk--) {
                int dq = m + (m << (x & 0x1f));
                // Parsed as (dq ^ ew4) - dq * dq, with the square wrapping.
                m = (dq ^ ew4) - dq * dq;
            }

            // Packed as in prefixLongs: the high half is (rotateLeft(m, 12) + ew4) ^ state and the
            // low half is m, zero-extended, before adding to acc.
            acc += (long) (Integer.rotateLeft(m, 12) + ew4 ^ state) << 32 ^ m & 0xffffffffL;

            out[i] = acc;
        }

        return out;
    }


    /**
     * Encodes a string into a printable form (characters 32 to 95), one output character per input character.
     *
     * @param str input string
     * @return encoded string
     */
    public String encodeString(String str) {
        int state = this.seed;
        int a = 684950769;
        int b = Integer.bitCount(state) ^ 0x28d384f1;

        // Capped at 64; the output has one character for each character read.
        final int sl = (str == null) ? 0 : Math.min(str.length(), 64);

        final StringBuilder out = new StringBuilder();
        for (int i = 0; i < sl; i++) {
            final char ch = str.charAt(i);

            for (int k = 0; k < 2; k++) {
                // Parsed as (b >>> (a & 0x1f)) - (a + a) * 769.
                int m = (b >>> (a & 0x1f)) - (a + a) * 769;
                b = m + ((a + state) * 143 - Integer.rotateRight(a, m & 0x1f));
            }

            for (int kk = 4; kk > 0; kk--) {
                int seedValue = this.seed;
                // Parsed as state ^= (state + seedValue) - (b ^ (b & 0x27f)).
                state ^= state + seedValue - ((b | b) ^ b & 0x27f);
                // Parsed as b += highestOneBit(seedValue) ^ b ^ (b - seed).
                b += Integer.highestOneBit(seedValue) ^ b ^ b - this.seed;
            }

            // Parsed as reverseBytes(b) ^ a ^ (ch + state); the character enters the mix only
            // here.
            b = Integer.reverseBytes(b) ^ a ^ ch + state;
            state ^= (Integer.highestOneBit(this.seed) ^ a) + (this.seed + a) * 41;
            // a with its lowest set bit cleared.
            int low = Integer.lowestOneBit(a) ^ a;
            a = a ^ Integer.reverse(a) ^ low;

            // (value & 0x3f) + 32 lies in 32..95: 0 gives a space and 63 gives '_', so only
            // printable ASCII is produced.
            out.append((char) (((Integer.rotateLeft(a, 3) + b ^ state) & 0x3f) + 32));
        }

        return out.toString();
    }


    /**
     * Computes an alternative matrix digest (up to 16x16), walking each row backwards.
     *
     * @param grid matrix input
     * @return 64-bit folded digest
     */
    public long digestMatrixAlt(int[][] grid) {
        int z = this.seed;

        int acc_a = Integer.bitCount(z) ^ 0x28d3840d;

        // At most 16 rows; null rows are skipped.
        final int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // Reads columns from cols-1 down to 0, so the first 16 entries of a row are
                    // visited in reverse.
                    int line_i = grid[i][cols - 1 - j];

                    int g0 = acc_a + (Integer.highestOneBit(z) ^ z);
                    int k1 = g0 - (684950541 + g0);
                    for (int t = 0; t < 3; t++) {
                        // The cell enters only through its top set bit, so cells such as 5 and 6,
                        // both giving 4, feed the same term.
                        int hb = Integer.highestOneBit(line_i) ^ z;
                        int seedValue = this.seed;
                        int l1 = z ^ hb - k1 * seedValue;
                        // Parsed as l1 - ((l1 << (seedValue & 0x1f)) - rotateRight(684950541, l1 &
                        // 0x1f)).
                        z = l1 - ((l1 << (seedValue & 0x1f)) - Integer.rotateRight(684950541, l1 & 0x1f));
                    }

                    int seedNow = this.seed;
                    acc_a = k1 + (684950541 - z + z * 684950541)
                        - ((z >> (seedNow & 0x1f)) + (seedNow + 684950541) * 241);
                }
            }
        }

        // The high 32 bits are (rotateLeft(684950541, 25) - acc_a) ^ z; the low 32 bits come from
        // the constant 684950541.
        return (long) (Integer.rotateLeft(684950541, 25) - acc_a ^ z) << 32 ^ 684950541 & 0xffffffffL;
    }


    /**
     * Splits a string (at most its first 64 characters) into variable-sized segments.
     *
     * @param s input string
     * @return array of segments
     */
    public String[] splitWords(String s) {
        int sv0 = this.seed;
        int comp = Integer.reverse(sv0) ^ 0x28d38202;
        int tgt = 684950018;

        // Reads the first 64 characters front to back; the segments joined in order give back that
        // prefix.
        int slen = (s == null) ? 0 : Math.min(s.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder acc = new StringBuilder();
        for (int i = 0; i < slen; i++) {
            char ch = s.charAt(i);
            int seedValue = this.seed;
            // Parsed as comp ^= (comp - seedValue) - ((comp | ch) ^ (comp & 0x355)); the character
            // enters the mix only here.
            comp ^= comp - seedValue - ((comp | ch) ^ comp & 0x355);
            // Parsed as sv0 ^ ((tgt - seedValue) - (seedValue + sv0)).
            int w3 = sv0 ^ tgt - seedValue - (seedValue + sv0);
            int k_outer = 2;
            // Two rounds, with k_outer = 2 and then 1.
            do {
                int prod = w3 * comp;
                int seedInner = this.seed;
                // Parsed as tgt += prod ^ (comp + seedInner).
                tgt += prod ^ comp + seedInner;
                comp += (w3 + k_outer) * 795 + (tgt - seedInner);
            } while (--k_outer > 0);
            int hh = tgt * comp - (Integer.bitCount(comp) ^ comp);
            int seedAfter = this.seed;
            tgt = hh + (comp >>> (seedAfter & 0x1f));
            sv0 = w3 ^ (Integer.bitCount(seedAfter) ^ tgt);
            acc = acc.append(ch);
            // A segment closes when bits 1 and 2 of (rotateLeft(tgt, 18) - comp) ^ sv0 are both
            // zero; the current character is already in it, so no segment is empty.
            if (((Integer.rotateLeft(tgt, 18) - comp ^ sv0) & 6) == 0) {
                parts.add(acc.toString());
                acc = new StringBuilder();
            }
        }

        if (acc.length() > 0) parts.add(acc.toString());

        // Copies the list into an array; null or empty input gives a zero-length array.
        return parts.toArray(new String[parts.size()]);
    }


    /**
     * Bucketizes the reversed characters into 16 buckets with a mixed pipeline.
     *
     * @param s input string
     * @return bucket counts (16)
     */
    public int[] charBuckets16Mixed(String s) {
        final int B4 = 16;
        int s0 = this.seed;
        int k1 = Integer.reverse(s0) ^ 0x28d38492;
        int a1 = 684950674;

        final int slen0 = (s == null) ? 0 : Math.min(s.length(), 64);
        final int[] out2 = new int[B4];

        for (int i0 = 0; i0 < slen0; i0++) {
            // Reads the first 64 characters from the last index back to 0.
            final char bi = s.charAt(slen0 - 1 - i0);

            // Parsed as k1 ^ ((s0 | a1) ^ (s0 & 0x161)).
            int x2 = k1 ^ ((s0 | a1) ^ s0 & 0x161);
            int k2 = Integer.rotateRight(x2, a1 & 0x1f) - (Integer.lowestOneBit(x2) ^ s0);
            int k3;

            // The character widens to an int 0..65535, so a character above the mixed value takes
            // the else arm.
            if ((Integer.bitCount(s0) ^ k2) >= bi) {
                // Parsed as ((k2 | k2) ^ (k2 & 0xf4)) ^ (k2 - seed) ^ k2.
                k3 = (k2 | k2) ^ k2 & 0xf4 ^ k2 - this.seed ^ k2;
                a1 -= (s0 + s0) * 385 ^ (Integer.reverse(s0) ^ a1);
            } else {
                k3 = this.seed ^ s0 ^ k2;
            }

            for (int j = 0; j < 2; j++) {
                // For j = 0 the test is false; for j = 1 it fails only when a1 is
                // Integer.MAX_VALUE, where a1 + 1 wraps.
                if (a1 + j > a1) {
                    a1 -= Integer.highestOneBit(a1) ^ s0;
                } else {
                    s0 ^= k3 * s0 ^ ((s0 | a1) ^ s0 & 0x26b);
                }
            }

            k1 = k3 - (Integer.highestOneBit(k3) ^ a1);
            // (k1 + k1) * 941 wraps on overflow.
            a1 += (k1 + k1) * 941;

            // Bucket 0..15 after clearing the sign bit; adds 1 to 4 from k1's low two bits.
            out2[((Integer.rotateLeft(a1, 13) ^ s0 ^ k1) & 0x7fffffff) % B4] += (k1 & 3) + 1;
        }

        return out2;
    }


    /**
     * Mixes an int array with a four-way state-dependent branch.
     *
     * @param input input values
     * @return mixed outputs
     */
    public int[] mixIntsAlt(int[] input) {
        int state = this.seed;
        int acc = 684950195;
        int mix = Integer.reverse(state) ^ 0x28d382b3;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = input[i];

            // mix * mix wraps and is added to state for every element.
            state += mix * mix;
            // The left side is acc with the 0x1ca bits cleared, so the test holds exactly when acc
            // has any of those bits set, whatever its sign.
            if (((acc | acc) ^ acc & 0x1ca) < acc) {
                acc -= mix >> (mix & 0x1f);
                mix -= (Integer.lowestOneBit(state) ^ state) - (this.seed ^ mix);
            } else {
                state ^= acc * acc;
            }

            // The input sets the rotation distance here and is added again when mix is rebuilt.
            int step = mix + (Integer.rotateRight(mix, x & 0x1f) + this.seed * state);

            switch (acc - acc & 3) {
                case 0:
                    state >>= step & 0x1f;
                    break;
                case 1:
                    state ^= Integer.rotateRight(state, state & 0x1f) ^ (step ^ state);
                    break;
                case 2:
                    step = state << (acc & 0x1f);
                    break;
                default:
                    step -= acc - x;
                    break;
            }

            int rotated = Integer.rotateRight(step, acc & 0x1f);
            // (step + rotated) * 327 wraps on overflow.
            mix = step + ((step + rotated) * 327 + (x + step));
            // Parsed as rotated ^ ((rotated ^ (rotated & 0x1c3)) + (state - rotated)).
            acc = rotated ^ ((rotated | rotated) ^ rotated & 0x1c3) + (state - rotated);

            out[i] = Integer.rotateLeft(acc, 10) + mix ^ state;
        }

        return out;
    }


    /**
     * Variant combiner for two integers.
     *
     * @param a first integer
     * @param b second integer
     * @return resulting integer in a different shape
     */
    public int combineIntsMixed(int a, int b) {
        // k3_ is symmetric in a and b, but a alone enters r2 and the final product, so argument
        // order matters.
        int k3_ = b ^ a ^ seed;
        int r1 = Integer.bitCount(k3_) ^ 0x28d382a2;
        // Parsed as (k3_ ^ a) + (((r1 | a) ^ (r1 & 0x34f)) + 171237544).
        int r2 = (k3_ ^ a) + (((r1 | a) ^ r1 & 0x34f) + 171237544);

        if ((0x28d382a2 | r1) > r1) {
            int sum = r2 + (r1 ^ a);
            // Parsed as sum - ((seed | sum) ^ (sum & 0xf3)).
            r2 = sum - ((seed | sum) ^ sum & 0xf3);
        } else {
            r1 ^= r1 - 684950178;
        }

        // highestOneBit(a) is 0 for a = 0, Integer.MIN_VALUE for negative a, and otherwise the top
        // set bit.
        int x1 = 684950178 - (Integer.highestOneBit(a) ^ 0x28d382a2);
        // Parsed as r2 ^ (rotateLeft(x1, 31) + (r1 ^ ((x1 ^ (x1 & 0x259)) + a * r2))); rotating
        // left by 31 equals rotating right by 1.
        return r2 ^ Integer.rotateLeft(x1, 31) + (r1 ^ ((x1 | x1) ^ x1 & 0x259) + a * r2);
    }


    /**
     * Splits the reversed string (at most its last 64 characters) into chunks with a different scramble body.
     *
     * @param s input string
     * @return list of segments
     */
    public List<String> splitChunksAlt(String s) {
        int sd = this.seed;
        int b = 684950217;
        int comp2 = Integer.reverseBytes(sd) ^ 0x28d382c9;

        // Reads the first 64 characters from the last index back to 0.
        final int len = (s == null) ? 0 : Math.min(s.length(), 64);

        List<String> segs = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char u = s.charAt(len - 1 - i);

            int t1 = (sd >>> (comp2 & 0x1f)) + comp2 * b;
            // sd * b wraps before the signed compare with the character code.
            if (sd * b > u) {
                // sd is multiplied in place, so a t1 of 0 clears sd.
                sd *= t1;
                t1 += b ^ t1;
            } else {
                b -= b * b + (t1 + b) * 433;
            }

            // Parsed as sd ^ ((sd - t1) - (b - u)).
            int h4 = sd ^ sd - t1 - (b - u);
            // The character's low five bits set both shifts below; 'A' (65) gives 1.
            int sh = u & 0x1f;
            int r1 = h4 - (h4 >> sh);
            comp2 = b + r1;
            sd = r1 - (comp2 >> sh);

            cur = cur.append(u);

            // After the character is appended, bit 2 of (rotateLeft(b, 15) + comp2) ^ sd decides
            // the cut.
            if (((Integer.rotateLeft(b, 15) + comp2 ^ sd) & 4) == 0) {
                segs.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Flushes the trailing characters; empty or null input gives an empty list.
        if (cur.length() > 0) {
            segs.add(cur.toString());
        }

        return segs;
    }


    /**
     * Splits the reversed string (at most its last 64 characters) into variable-sized segments.
     *
     * @param s input string
     * @return array of segments
     */
    public String[] splitWordsAlt(String s) {
        int state = this.seed;
        int acc = 684950902;
        int mix = Integer.reverseBytes(state) ^ 0x28d38576;

        // Reads the first 64 characters from the last index back to 0.
        int len = (s == null) ? 0 : Math.min(s.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);

            // XOR with its own byte reversal gives matching outer bytes and matching inner bytes,
            // e.g. 0x11223344 gives 0x55111155.
            int flipped = state ^ Integer.reverseBytes(state);
            acc += acc - mix;
            // acc ^ acc is 0, so base is mix + (acc - flipped) - (flipped - ch); the character
            // enters the mix only here.
            int base = mix + (acc - flipped) - (flipped - ch + (acc ^ acc));
            int seedValue = this.seed;
            state = flipped + flipped * seedValue;
            int sum = state + base;
            // pick is the low two bits of the wrapped (state + base) * 511.
            int pick = sum * 511 & 3;

            if (pick == 0) {
                int delta = (acc >> (state & 0x1f)) - (base + base);
                mix = base + delta;
            } else if (pick == 1) {
                int other = (base | acc) ^ base & 0x3d9;
                mix = base ^ other;
            } else if (pick == 2) {
                int other = seedValue + base + acc * base;
                mix = base ^ other;
            } else {
                int delta = acc - seedValue ^ sum;
                mix = base + delta;
            }

            cur = cur.append(ch);
            // Cuts when the low two bits of rotateLeft(acc, 1) ^ state ^ mix are both zero, after
            // the character is appended.
            if (((Integer.rotateLeft(acc, 1) ^ state ^ mix) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            parts.add(cur.toString());
        }

        // Copies the list into an array; null or empty input gives a zero-length array.
        return parts.toArray(new String[parts.size()]);
    }


    /**
     * Groups scrambled values, walked from the end of the input, into up to 7 buckets.
     *
     * @param input input values
     * @return map from bucket index to the scrambled values placed in it
     */
    public Map<Integer, List<Integer>> groupInts(int[] input) {
        int state = this.seed;
        int acc = 684950253;
        int mix = Integer.reverse(state) ^ 0x28d382ed;

        // At most 32 elements; null gives an empty map.
        int n = (input == null) ? 0 : Math.min(input.length, 32);

        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Walks the first 32 elements from the last back to the first, so input[n-1] is
            // handled first and heads its bucket's list.
            int x = input[n - 1 - i];

            for (int j = 0; j < 2; j++) {
                // A signed compare against 19, so any negative rotation takes the first arm.
                if (Integer.rotateLeft(mix, j & 0x1f) <= 19) {
                    mix ^= state - mix;
                } else {
                    acc += state + state;
                }
            }

            int sh = x & 0x1f;
            // pick is 0..3 from state rotated by the input's low five bits; values 2 and 3 share
            // the last arm.
            int pick = Integer.rotateRight(state, sh) & 3;
            if (pick == 0) {
                acc ^= state * acc;
            } else if (pick == 1) {
                acc += Integer.rotateLeft(mix, sh) + (mix - acc);
            } else {
                mix ^= Integer.highestOneBit(this.seed) ^ state;
            }

            // Parsed as (state << (acc & 0x1f)) - (state ^ mix).
            int shifted = (state << (acc & 0x1f)) - (state ^ mix);
            mix += (mix >> (shifted & 0x1f)) - (mix - mix);
            state = mix + acc + this.seed * shifted + shifted;

            // Bucket 0..6 after clearing the sign bit. Only buckets that receive a value appear as
            // keys, in order of first use.
            int bucket = ((Integer.rotateLeft(acc, 28) ^ state ^ mix) & 0x7fffffff) % 7;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // Stores x ^ mix, not x, so the lists hold scrambled values; x comes back only by XOR
            // with that element's mix.
            list.add(Integer.valueOf(x ^ mix));
        }

        return out;
    }


    /**
     * Counts strings with an alternative bit-mix, keyed by the trimmed string plus a hex digit.
     *
     * @param strings array of strings
     * @return counts keyed by trimmed string with hex suffix
     */
    public Map<String, Integer> countStringsAlt(String[] strings) {
        int s0 = this.seed;
        int z1 = 684949955;
        int z2 = Integer.reverse(s0) ^ 0x28d381c3;

        int count = (strings == null) ? 0 : Math.min(strings.length, 32);

        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String s = strings[i];
            int h = (s == null) ? 0 : s.hashCode();

            // Parsed as z1 - ((z2 >>> (h & 0x1f)) + s0 * z1); the string's hash enters here and in
            // the next step.
            int m = z1 - ((z2 >>> (h & 0x1f)) + s0 * z1);
            // Parsed as z2 -= (seed + s0) ^ (bitCount(h) ^ m).
            z2 -= this.seed + s0 ^ (Integer.bitCount(h) ^ m);
            z1 = m + (z2 >>> (s0 & 0x1f));

            // Parsed as (z2 + s0) & 3, a value from 0 to 3.
            int sw = z2 + s0 & 3;
            int addv = 1;
            switch (sw) {
                case 0:
                    s0 += z1 - s0 ^ Integer.rotateRight(z1, z2 & 0x1f);
                    break;
                case 1: {
                    int seedValue = this.seed;
                    s0 = s0 >>> (seedValue & 0x1f) ^ z2 >>> (seedValue & 0x1f);
                    break;
                }
                case 2:
                    z1 += (Integer.reverse(z1) ^ z1) + (Integer.reverseBytes(this.seed) ^ z2);
                    break;
                case 3:
                    z2 -= z2 * s0;
                    break;
                default:
                    z2 += s0 - h + (z2 + z1) * 277;
                    break;
            }

            String str = strings[i];
            String prefix = (str == null) ? "" : str.trim();
            // The suffix is one or two hex characters for 0..31, as in countStrings; null and
            // blank strings share the empty prefix.
            String key = prefix + Integer.toHexString((Integer.rotateLeft(z1, 10) + z2 ^ s0) & 0x1f);

            Integer prev = out.get(key);
            if (prev != null) {
                addv = 1 + prev.intValue();
            }
            // The first insertion fixes the key's position; repeats only raise its count.
            out.put(key, addv);
        }

        return out;
    }


    /**
     * Produces a printable string (characters 32 to 95) whose content depends only
     * on the seed and the input length (at most 64).
     *
     * @param s source string
     * @return encoded string
     */
    public String encodeStringAlt(String s) {
        int t = this.seed;
        // k1 is never reassigned, so each output character comes from t and this fixed value.
        int k1 = 0x28d38256 ^ Integer.reverse(t);

        int n0 = (s == null) ? 0 : Math.min(s.length(), 64);

        StringBuilder sb0 = new StringBuilder();
        for (int i = 0; i < n0; i++) {
            // Results unused: the input characters do not affect the output
            s.charAt(n0 - 1 - i);
            Integer.bitCount(this.seed);

            int rolled = t ^ k1;
            for (int ai = 0; ai < 3; ai++) {
                // Each pass rotates t, not the previous rolled, by a distance taken from the
                // previous rolled.
                rolled = Integer.rotateLeft(t, rolled & 0x1f);
            }

            int k1b = rolled + (t + rolled);
            // t carries from character to character, so each output character depends on its
            // position and the seed.
            t -= (Integer.highestOneBit(this.seed) ^ k1b) + (Integer.highestOneBit(k1b) ^ k1);

            // Output characters lie in 32..95, as in encodeString.
            sb0.append((char) (((Integer.rotateLeft(k1b, 1) - k1 ^ t) & 0x3f) + 32));
        }

        return sb0.toString();
    }


    /**
     * Alternate nonlinear mixing over a single integer with a three-round loop.
     *
     * @param n value to mix
     * @return mixed integer result
     */
    public int mixWordAlt(int n) {
        int rot = seed ^ n;
        int bits = Integer.bitCount(rot);
        int base = 684949917;
        int lifted = bits ^ 0x28d3819d;
        int start;

        // The product wraps; the first arm runs only when the wrapped product equals 4.
        if (lifted * 684949917 == 4) {
            start = rot + 1123777966;
            base = 684949917 - ((lifted | n) ^ lifted & 0x283);
        } else {
            start = lifted - seed;
        }

        // Parsed as lifted ^ ((base + base) * 823).
        int step = lifted ^ (base + base) * 823;
        int sum = start + ((step + base) * 687 + (Integer.reverse(step) ^ step));
        // step ^ (step ^ n) is n, so mixed starts out equal to the input.
        int mixed = step ^ (step ^ n);
        // Parsed as sum ^ (seed ^ mixed).
        int folded = sum ^ (seed ^ mixed);

        int rounds = 3;
        // Three rounds with rounds = 3, 2, 1; the else arm adds (folded + rounds) * 343 to base.
        do {
            if (seed + mixed != folded) {
                mixed ^= folded * folded ^ (mixed ^ base);
            } else {
                base += (folded + rounds) * 343;
            }
        } while (--rounds > 0);

        // Parsed as rotateLeft(base + (((base | mixed) ^ (base & 0x22d)) - (mixed - n)), 22) ^
        // folded ^ mixed.
        return Integer.rotateLeft(base + (((base | mixed) ^ base & 0x22d) - (mixed - n)), 22) ^ folded ^ mixed;
    }


    /**
     * Byte encoder with a four-way branch; outputs the low 8 bits of a scrambled state per input byte.
     *
     * @param data input bytes
     * @param key  per-call key
     * @return encoded bytes
     */
    public byte[] encodeBytesMixed(byte[] data, int key) {
        // Key and seed combine by XOR only, as in the other byte encoders.
        int rot = key ^ this.seed;
        int acc = 684950024;
        int mix = Integer.bitCount(rot) ^ 0x28d38208;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // Parsed as mix ^ ((acc + rot) * 951).
            int step = mix ^ (acc + rot) * 951;
            Integer.bitCount(b);

            // step does not change inside the loop, so rot gains 4 * seed * step, with wraparound.
            for (int k = 0; k < 4; k++) {
                rot += this.seed * step;
            }

            // The switch value is the low two bits of highestOneBit(acc) ^ rot.
            switch ((Integer.highestOneBit(acc) ^ rot) & 3) {
                case 0:
                    // rot ^ rot is 0, so this adds step >> (seed & 0x1f) to rot.
                    rot += rot ^ rot ^ step >> (this.seed & 0x1f);
                    break;
                case 1: {
                    int seedValue = this.seed;
                    // Parsed as rot -= (seedValue + step) ^ ((step + seedValue) * 863).
                    rot -= seedValue + step ^ (step + seedValue) * 863;
                    break;
                }
                case 2:
                    acc = Integer.rotateRight(step, step & 0x1f);
                    break;
                case 3:
                    step ^= Integer.lowestOneBit(step) ^ rot;
                    break;
                default:
                    acc += ((acc | step) ^ acc & 0x85) - (acc - acc);
                    break;
            }

            int tripled = (step + rot) * 3;
            // Parsed as rot ^= seed ^ acc ^ (rot * acc).
            rot ^= this.seed ^ acc ^ rot * acc;
            mix = tripled - tripled;
            // The cast keeps the low 8 bits of (rotateLeft(acc, 26) - mix) ^ rot.
            out[i] = (byte) (Integer.rotateLeft(acc, 26) - mix ^ rot);
        }

        return out;
    }


}
