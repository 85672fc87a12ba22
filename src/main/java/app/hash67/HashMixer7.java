/*
 * Turns strings, ints, longs, doubles, byte arrays, int matrices and string maps into
 * seed-dependent hashes, packed long sequences, bucket counts, sorted or scaled copies, string
 * chunks and re-keyed maps. Each method keeps its working state in local variables and reads the
 * instance field seed, and no method here writes seed, so equal arguments give equal results while
 * seed is unchanged; mixInt also depends on what Hasher returns. Before mixing, inputs are
 * bounded: string mixers read at most 64 chars, arrays at most 32 elements, generated lists hold
 * at most 64 longs, and matrices are read at most 16 by 16. A null input is treated as empty. All
 * arithmetic wraps silently on overflow.
 */
package app.hash67;

import app.hash12.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Instances differ only in the value of seed. The constructor sets both fields, and seed stays
 * public and writable, so a caller can reassign it between calls to get a different family of
 * outputs from the same arguments.
 */
public final class HashMixer7 {
    /**
     * Final and set once in the constructor; inside prefixMapKeys a parameter with the same name
     * shadows this field.
     */
    public final long salt;
    /**
     * Mixed into the starting state of every method and into many of their rounds. It is not
     * final, so reassigning it changes the results of later calls.
     */
    public int seed;

    /**
     * Gives every new instance the same seed, so two fresh instances produce the same outputs
     * until one of them has seed reassigned.
     */
    public HashMixer7() {
        // 111968 is 32 × 3499, so with this seed every distance written as seed & 0x1f or current
        // & 0x1f is 0 and those shifts and rotations leave their operand unchanged until seed is
        // reassigned.
        this.seed = 111968;
        this.salt = 431468093L;
    }

    /**
     * Hashes at most the first 64 chars of input into an int, and mod enters the starting mask
     * together with seed. A null or empty input skips the loop and returns a value built only from
     * mod and seed. For a 100-char string the loop reads indices 63 down to 0, so chars past index
     * 63 never affect the hash.
     */
    public int hashString(String input, int mod) {
        int mask = mod ^ seed;
        int state = Integer.reverse(mask) ^ 0x19b7ae77;
        int acc = 431468151;
        String safe = input == null ? "" : input;

        int rounds = Math.min(safe.length(), 64);
        for (int i = 0; i < rounds; i++) {
            char ch = safe.charAt(rounds - 1 - i);
            int step = acc + ((acc ^ ch) + acc * acc);
            mask -= (mask + step) * 77;
            // The branch depends on whether state, rotated by its own low five bits, equals step.
            // When it does not, state instead absorbs its lowest set bit XORed with mask.
            if (Integer.rotateLeft(state, state & 0x1f) == step) {
                state = state & 0xcc ^ (state | mask);
                // Java precedence groups this as step -= ((mask - seed) ^ (state ^ (state &
                // 0x167))), because - binds tighter than & and & binds tighter than ^. Adding
                // parentheses anywhere here would change the hash.
                step -= mask - seed ^ ((state | state) ^ state & 0x167);
            } else {
                state += Integer.lowestOneBit(state) ^ mask;
            }
            // The new acc depends on this char's step and on mask, so each char affects how every
            // later char is mixed.
            acc = step - ((mask | step) ^ mask & 0x1fd);
        }
        // Parsed as (rotateLeft(acc, 21) - state) ^ mask, since subtraction binds tighter than
        // XOR.
        return Integer.rotateLeft(acc, 21) - state ^ mask;
    }
    /**
     * Builds a list whose length is seedInput clamped to 0..64: -5 gives an empty list, 10 gives
     * ten longs and 100 gives 64. seedInput also enters the starting state through seeded. value,
     * accum and seeded carry over between iterations, so each element depends on every element
     * before it.
     */
    public List<Long> generateLongList(int seedInput) {
        int seeded = seed ^ seedInput;
        int value = Integer.reverse(seeded) ^ 0x19b7ae5b;
        int accum = 431468123;
        List<Long> result = new ArrayList<Long>();

        int count = Math.max(0, seedInput);
        count = Math.min(64, count);

        for (int i = 0; i < count; i++) {

            // value absorbs accum and the loop index i, so two iterations that reach the same
            // accum still diverge.
            value = value + ((Integer.reverse(accum) ^ accum) - (seeded ^ i));

            int step = seeded + (seeded + accum);
            int spread = step ^ (accum + step) * 885;
            int spin = (accum << (spread & 0x1f)) - (spread ^ accum);
            // XOR is left-associative, so (accum ^ spin) ^ accum cancels accum and leaves accum
            // equal to spin.
            accum = accum ^ spin ^ accum;
            for (int j = 0; j < 2; j++) {
                if ((accum * value) == spin) {
                    accum = (accum + seed) * 465;
                } else {
                    spin = spin ^ value ^ value;
                }
            }

            // seeded is rewritten from the current value, accum and spin. The next iteration
            // starts from this new value rather than from the caller's seedInput.
            seeded = value - accum ^ spin;

            // Packs two ints into a long, with the mixed int in the high 32 bits and accum in the
            // low 32. Shift binds tighter than ^ and & binds tighter than ^, so the expression is
            // (hi << 32) ^ (accum & 0xffffffffL). The mask stops a negative accum from
            // sign-extending into the high half: accum = -1 contributes 0x00000000FFFFFFFF rather
            // than all ones.
            long encoded = (long) (Integer.rotateLeft(accum, 19) ^ seeded ^ value) << 32 ^ accum & 0xffffffffL;
            result.add(encoded);
        }

        return result;
    }
    /**
     * Passes x through a new Hasher's mixInt first, so x affects the result only through b. b is
     * then folded with seed into lo and hi and into four derived parts.
     */
    public int mixInt(int x) {
        int[] parts = new int[4];
        int b = new Hasher().mixInt(x);
        int c = seed ^ b;
        // lo takes b in twice, once after byte reversal and once through its lowest set bit.
        int lo = ((Integer.reverseBytes(c) ^ 0x19b7afac) + 431468460) * 697 - (c ^ Integer.lowestOneBit(b));
        int current = seed;
        int hi = lo ^ current;
        // Of the four parts only parts[1] depends on b. The other three are computed from seed
        // alone, so for a given seed they are the same on every call.
        parts[0] = (current + 431468460) * 945;
        parts[1] = Integer.reverseBytes(b) ^ 0x19b7afac;
        int later = seed;
        parts[2] = (431468460 + later) * 513;
        parts[3] = Integer.rotateLeft(431468460, later & 0x1f);
        // Each round feeds the previous lo back in, so the parts are applied in index order and
        // swapping two of them would change the result.
        for (int i = 0; i < 4; i++) {
            lo ^= (parts[i] + lo) * 11 + (hi + 431468460) * 451;
        }
        // Parsed as constant ^ lo ^ hi. hi was fixed from lo before the loop, so the result mixes
        // the early and final values of lo.
        return Integer.rotateLeft(431468460, 15) ^ lo ^ hi;
    }
    /**
     * Spreads at most the first 64 chars of s over nine counters and returns them. Each char adds
     * a weight of (b & 3) + 1, which is 1 to 4, to one bucket, so for "abc" the counts sum to
     * between 3 and 12. A null or empty s returns nine zeros.
     */
    public int[] countBuckets9(String s) {
        int h = seed;
        int a = 431468924;
        int b = Integer.reverseBytes(h) ^ 0x19b7b17c;
        int[] out = new int[9];
        String safe = s == null ? "" : s;
        int L = Math.min(safe.length(), 64);

        for (int i = 0; i < L; i++) {
            char ch = safe.charAt(i);
            a ^= b * b + Integer.rotateRight(a, b & 0x1f);
            // h >>> n equals h only when n is 0 or h is 0. With the constructor's seed the
            // distance is 0, so the first branch is skipped for every char until seed changes.
            if (h >>> (seed & 0x1f) != h) {
                a ^= a + a;
                h += Integer.rotateLeft(h, ch & 0x1f) - (a >> (h & 0x1f));
            } else {
                b -= ch * a;
            }
            int current = seed;
            b -= ((h | current) ^ h & 0x322) + (h - current);
            h = (a >> (h & 0x1f)) + Integer.rotateRight(a, current & 0x1f);
            // Masking with 0x7fffffff clears the sign bit so % 9 lands in 0..8. A mixed value of
            // -1 becomes 2147483647, which falls in bucket 1 because 2147483646 is a multiple of
            // 9.
            out[((Integer.rotateLeft(a, 27) + b ^ h) & 0x7fffffff) % 9] += (b & 3) + 1;
        }
        return out;
    }
    /**
     * Folds at most the first 64 chars of t, front to back, into an int. u is combined with seed
     * to form a, and b starts from the bit count of a. A null t behaves like an empty one and
     * returns rotateLeft(state, 6) ^ a ^ b from the starting values.
     */
    public int foldString(String t, int u) {
        int a = u ^ seed;
        int b = Integer.bitCount(a) ^ 0x19b7ae80;
        int state = 431468160;

        String safe = t == null ? "" : t;
        int L = Math.min(safe.length(), 64);

        for (int i = 0; i < L; i++) {
            char ch = safe.charAt(i);
            state ^= b ^ ch;
            // Parsed as b ^ (seed + state), since + binds tighter than ^.
            int mixed = b ^ seed + state;
            // Parsed as (mixed + a) & 3, giving 0 to 3. Cases 0 and 1 have their own branches, and
            // 2 and 3 both take the default, which squares a into state.
            switch (mixed + a & 3) {
                case 0:
                    state ^= (a | state) ^ a & 0x95 ^ Integer.rotateRight(a, mixed & 0x1f);
                    break;
                case 1:
                    mixed ^= Integer.rotateLeft(state, mixed & 0x1f);
                    break;
                default:
                    state ^= a * a;
                    break;
            }
            int folded = (mixed - state * state | a) ^ a & 0x323;
            // The shift distance comes from the char's low five bits, so chars that differ only
            // above bit 4 shift state by the same amount here.
            b = folded ^ (state << (ch & 0x1f) ^ folded + state);
        }

        return Integer.rotateLeft(state, 6) ^ a ^ b;
    }

    /**
     * Runs Euclid's algorithm on |x| and |y|, each raised by a seed-dependent offset from 1 to
     * 256, and then XORs the divisor it finds with mixer state. The return value is therefore a
     * GCD only before that final XOR.
     */
    public long gcdMix(int x, int y) {
        // x and y enter only as x ^ y here, so the mixer state is symmetric in the two arguments;
        // only the offsets below treat x and y separately.
        int m = (x ^ y) ^ seed;
        int gcdX = Integer.reverse(m) ^ 0x19b7aea0;
        int gcdY = 431468192 - (m + 431468192);
        int gcdS = m ^ (seed + gcdX) * 147;
        int gcdP = gcdS ^ Integer.lowestOneBit(gcdX) ^ ((gcdS | gcdX) ^ gcdS & 0x17);
        int gcdQ = gcdP ^ gcdX + gcdP + gcdY * gcdY;
        for (int i = 0; i < 4; i++) {
            gcdX = gcdX - (gcdY ^ gcdY);
            gcdY = gcdY ^ ((gcdY + gcdX) * 635);
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648. Adding
        // (gcdQ & 0xFF) + 1 makes both operands at least 1, so the first modulo never divides by
        // zero and the loop always ends.
        long a = Math.abs((long) x) + (gcdQ & 0xFF) + 1;
        long b = Math.abs((long) y) + (gcdY & 0xFF) + 1;
        // Standard Euclid: for a = 12 and b = 18 the pair goes (18, 12), then (12, 6), then (6,
        // 0), leaving a = 6.
        while (b != 0) {
            long tmp = a % b;
            a = b;
            b = tmp;
        }
        // The int on the right is sign-extended to long before the XOR, so a negative mixer value
        // also flips all 32 high bits of the divisor.
        return a ^ (gcdQ ^ Integer.rotateLeft(gcdY, 4) ^ gcdX);
    }

    // Insertion-sorted copy of mixed values
    public int[] sortedCopy(int[] in, boolean descending) {
        // Produces up to 32 values, one per position of in, from a running mixer state, then sorts
        // them. A null in yields an empty array, and longer input is cut to its first 32
        // positions.
        int mark = seed;
        int c0 = Integer.reverseBytes(mark) ^ 0x19b7b1ff;
        int c1 = 431469055;
        // The 32-element cap also bounds the quadratic insertion sort below to at most 496
        // comparisons.
        int guard = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[guard];
        for (int i = 0; i < guard; i++) {
            int value = in[i];
            int spin = c1 ^ (mark * c0 ^ mark + c1);
            c0 -= mark - mark - (seed ^ mark);
            int round = 0;
            // Two rounds per element; c0 and spin each feed the other's next value, so the rounds
            // must stay in this order.
            while (round < 2) {
                c0 ^= Integer.rotateRight(spin, seed & 0x1f) + (spin - c0);
                spin ^= (seed + spin) * 557;
                round++;
            }
            int z = (c0 >>> (spin & 0x1f)) - (c0 ^ mark);
            c1 = z + Integer.rotateLeft(z, c0 & 0x1f);
            mark = c0 - mark + Integer.rotateRight(c0, mark & 0x1f);
            int remaining = 2;
            while (remaining-- > 0) {
                if (Integer.rotateLeft(c1, c1 & 0x1f) > c1) {
                    mark = mark + c1 ^ (Integer.bitCount(mark) ^ c0);
                } else {
                    c0 += (seed + c1) * 537;
                }
            }
            // Parsed as rotateLeft(c1, 22) ^ mark ^ c0. mark, c0 and c1 carry over, so each slot
            // depends on every earlier one.
            out[i] = Integer.rotateLeft(c1, 22) ^ mark ^ c0;
        }

        // Insertion sort: each key shifts larger entries, or smaller ones when descending, one
        // slot to the right. The comparison is strict, so equal values stop the shift. Ascending
        // [3, 1, 2] becomes [1, 3, 2] after inserting 1 and [1, 2, 3] after inserting 2.
        for (int i = 1; i < guard; i++) {
            int key = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }
        return out;
    }

    // Prefix-fold into longs
    public long[] prefixLongs(int[] nums) {
        // Returns running sums of packed longs: out[i] is the wrapping 64-bit sum of the first i +
        // 1 packed values, so out[i] - out[i - 1] recovers the i-th one. At most 32 ints are read,
        // and a null nums gives an empty array.
        int h1 = seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x19b7af53;
        int h3 = 431468371;
        long run = 0L;
        long[] out = new long[(nums == null) ? 0 : Math.min(nums.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int x = nums[i];
            h2 ^= (seed + h1) * 825;
            // The input's low five bits choose the shift distance, so inputs that differ only
            // above bit 4 shift by the same amount.
            int shift = x & 0x1f;
            int dyn = h1 - (h2 >> shift);
            h3 ^= Integer.reverse(dyn) ^ dyn ^ dyn * dyn;
            Integer.rotateRight(h3, shift);
            Integer.reverseBytes(dyn);
            int sum = h2 + h3;
            h1 = (h2 | x) ^ h2 & 0x7a ^ sum;
            // Takes the first branch unless h1 shifted right by its own low five bits equals
            // exactly 1; for example h1 = 33 shifts by 1 to 16, which takes the first branch.
            if (h1 >>> (h1 & 0x1f) != 1) {
                h3 += sum * 571;
            } else {
                h1 -= Integer.rotateLeft(h3, h2 & 0x1f);
            }
            int current = seed;
            // Parsed as (h2 << (seed & 0x1f)) & 3. With a shift of 2 or more the two low bits are
            // always zero and only case 0 runs; with the default seed the shift is 0 and the low
            // bits of h2 choose.
            switch (h2 << (current & 0x1f) & 3) {
                case 0:
                    h2 ^= Integer.rotateLeft(h1, shift) + (h1 ^ h1);
                    break;
                case 1:
                    h2 += x * h1;
                    break;
                case 2:
                    h3 += h3 >>> (current & 0x1f);
                    break;
                default:
                    h1 += h2 * h3;
                    break;
            }
            // Packs (rotateLeft(h3, 3) ^ h1 ^ h2) into the high half and h3 into the low half,
            // masked to stop sign extension, then adds the packed value to run with wrapping long
            // addition.
            run += (long) (Integer.rotateLeft(h3, 3) ^ h1 ^ h2) << 32 ^ h3 & 0xffffffffL;
            out[i] = run;
        }
        return out;
    }

    // Compact mixer to printable text
    public String mixToText(String u) {
        // Emits one char per input char, so the result is exactly min(length, 64) chars long. A
        // null or empty u gives an empty string.
        int mix = seed;
        int x0 = 431468596;
        int x1 = Integer.reverse(mix) ^ 0x19b7b034;
        String safe = (u == null) ? "" : u;
        int n = Math.min(safe.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            safe.charAt(i);
            // Parsed as seed ^ mix ^ (x0 + x1 * x0); multiplication binds tightest and XOR
            // loosest.
            int step = seed ^ mix ^ x0 + x1 * x0;
            x1 = step & 0x394 ^ (step | mix);
            Integer.lowestOneBit(mix);
            for (int k = 0; k < 4; k++) {
                int current = seed;
                x0 = x1 >> (current & 0x1f) ^ (x1 ^ current);
            }
            // (x & 0x3f) + 32 maps every value into 32..95, the printable ASCII range from space
            // to underscore: 0 gives ' ' and 63 gives '_'.
            char out = (char) (((Integer.rotateLeft(x0, 15) ^ mix ^ x1) & 0x3f) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    // Byte-scrambler with seed mix
    public byte[] scrambleBytes(byte[] b, int k) {
        // Maps at most 32 bytes to the same number of output bytes under key k, which enters
        // through mask. w and v carry from one byte to the next and take in each byte through
        // spread, so changing an early byte alters all later outputs.
        int mask = k ^ seed;
        int w = 431468319;
        int v = Integer.bitCount(mask) ^ 0x19b7af1f;
        byte[] out = new byte[(b == null) ? 0 : Math.min(b.length, 32)];
        for (int i = 0; i < out.length; i++) {
            // A byte is sign-extended when promoted to int, so 0x80 enters the mix as -128 and
            // Integer.reverse sees 0xFFFFFF80.
            byte z = b[i];
            int step = w - (mask >> (v & 0x1f) ^ (v + mask) * 281) - (v >> (mask & 0x1f));
            int spread = step - (Integer.rotateLeft(v, step & 0x1f) ^ (Integer.reverse(z) ^ v));
            w = spread ^ (spread + spread) * 357;
            int acc = v ^ ((w | mask) ^ w & 0x2fb);
            Integer.bitCount(z);
            // Three rounds fold seed into acc; each round reads the acc left by the one before.
            for (int j = 0; j < 3; j++) {
                acc += (seed | acc) ^ acc & 0x32d;
            }
            v = acc + ((Integer.bitCount(acc) ^ mask) + (w + w));
            // Parsed as (rotateLeft(w, 27) + v) ^ mask; the byte cast keeps only the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(w, 27) + v ^ mask);
        }
        return out;
    }

    // GCD via Euclid with seed-tagged inputs
    public long pairwiseGcd(int a, int b) {
        // Same scheme as gcdMix: a ^ b ^ seed seeds the mixer, Euclid runs on |a| and |b| raised
        // by offsets from 1 to 256, and the divisor is XORed with mixer state before returning.
        int mixed = (a ^ b) ^ seed;
        int h0 = Integer.reverse(mixed) ^ 0x19b7b217;
        int h1 = 431469079;
        int za = (mixed ^ Integer.bitCount(a)) + (((0x19b7b217 | a) ^ 0x201) - (seed + h0) * 855);

        // Parsed as (za | a) ^ (za & 0x22e), compared as a signed int, so any negative value takes
        // the first branch.
        if (((za | a) ^ za & 0x22e) <= 9) {
            h0 += Integer.rotateRight(431469079, h0 & 0x1f);
            za ^= Integer.rotateRight(za, h0 & 0x1f);
        } else {
            h1 = 431469079 + Integer.rotateLeft(za, a & 0x1f);
        }

        int shift = a & 0x1f;
        int spread = h0 + (h1 ^ h1 ^ za << shift);

        // The rotated value masked with & 3 gives 0 to 3. Case 0 rewrites h1, case 1 rewrites
        // spread, and 2 and 3 take the default.
        switch (Integer.rotateRight(h1, shift) & 3) {
            case 0:
                h1 = Integer.rotateLeft(spread, h1 & 0x1f) + (spread ^ za);
                break;
            case 1:
                spread = (za | a) ^ za & 0x2f ^ (Integer.lowestOneBit(h1) ^ za);
                break;
            default:
                h1 += (za | h1) ^ za & 0x35e;
                break;
        }

        // Widening before Math.abs and adding at least 1 keep both operands positive, so Euclid's
        // loop never divides by zero.
        long x = Math.abs((long) a) + (za & 0xFF) + 1;
        long y = Math.abs((long) b) + (h1 & 0xFF) + 1;
        while (y != 0) {
            long t = x % y;
            x = y;
            y = t;
        }
        // Parsed as x ^ (za ^ (rotateLeft(h1, 26) - spread)). The int on the right is
        // sign-extended, so a negative value flips the high half of the divisor.
        return x ^ (za ^ Integer.rotateLeft(h1, 26) - spread);
    }

    // Two-stage pair mixer with rotations and XOR ladders
    public int mixPair(int a, int b) {
        // a and b first combine symmetrically in u, but a also sets shift and enters product
        // directly, so swapping a and b generally changes the result.
        int u = b ^ a ^ seed;
        int v = Integer.reverseBytes(u) ^ 0x19b7b07e;
        int shift = a & 0x1f;
        int doubled = u + u;
        // Parsed as 0x19b7b07e ^ ((v >> shift) - doubled) ^ rotateRight(u, seed & 0x1f). The
        // arithmetic shift copies v's sign bit into the vacated high bits.
        int w = 0x19b7b07e ^ (v >> shift) - doubled ^ Integer.rotateRight(u, seed & 0x1f);

        // The do-while runs exactly four times: gate is 4, 3, 2, 1 at each test, and the loop ends
        // once the pre-decrement reaches 0.
        int gate = 4;
        do {
            int current = seed;
            int step;
            // Parsed as (w | seed) ^ (w & 0x5a), compared with v. Equality takes the second
            // branch, which builds step from u shifted by v's low five bits.
            if (((w | current) ^ w & 0x5a) != v) {
                v -= current;
                step = (w + w) * 577;
            } else {
                step = doubled - (u << (v & 0x1f));
            }
            v ^= step;
        } while (--gate > 0);

        Integer.rotateLeft(u, shift);
        Integer.rotateLeft(u, seed & 0x1f);
        for (int i = 0; i < 3; i++) {
            u = (v + v) * 355 + ((w | w) ^ w & 0x37c);
        }
        int product = u * a + (u + a);
        // Parsed as rotateLeft(w + ((product | w) ^ (product & 0x3ab)), 21) ^ product ^ v.
        return Integer.rotateLeft(w + ((product | w) ^ product & 0x3ab), 21) ^ product ^ v;
    }

    // Count trimmed strings and emit as LinkedHashMap of hex-tagged keys
    public Map<String, Integer> countTrimmedStrings(String[] arr) {
        // Counts at most 32 strings under keys made of the trimmed string followed by a hex tag
        // from "0" to "1f". The tag comes from state that changes with every element, so the same
        // string can be counted under different keys at different positions. A null element counts
        // under "" plus its tag.
        int u = seed;
        int v = Integer.reverse(u) ^ 0x19b7b0b9;
        int w = 431468729;
        int cnt = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < cnt; i++) {
            String s = arr[i];
            // A null element hashes as 0 here instead of throwing.
            int x = (s == null) ? 0 : s.hashCode();
            int g = 2;
            // Runs twice. The test compares v ^ w with u as signed ints, and only the first branch
            // reads the element's hash, through its lowest set bit.
            do {
                if ((v ^ w) <= u) {
                    w = seed + u + (Integer.lowestOneBit(x) ^ v);
                } else {
                    v ^= v + w;
                }
            } while (--g > 0);

            int current = seed;
            int t = v - current ^ w + w ^ (w ^ current) - (w + current);
            v = t - (u - w ^ (t + w) * 755);
            u -= current * u - (u >>> (u & 0x1f));

            int rounds = 4;
            while (rounds-- > 0) {
                v += (u >> (u & 0x1f)) - (Integer.reverse(u) ^ w);
                w += w - seed;
            }

            // & 0x1f bounds the tag to 0..31, and Integer.toHexString writes it with no leading
            // zero, so tag 26 turns "abc" into the key "abc1a". Only this key uses trim; the
            // element's hash above comes from the untrimmed string.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(w, 4) - v ^ u) & 0x1f);

            // A key seen for the first time gets 1, and each repeat adds 1. LinkedHashMap keeps
            // keys in first-insertion order, and putting an existing key again leaves its position
            // unchanged.
            Integer prev = map.get(key);
            int nextCount = (prev == null) ? 1 : (prev + 1);
            map.put(key, nextCount);
        }
        return map;
    }

    /**
     * Hashes at most the first 64 chars of s, last to first, with code mixed with seed into mark.
     * hB starts from the bit count of mark, so it varies only with how many bits mark has set.
     */
    public int hashStringSeeded(String s, int code) {
        String safe = (s == null) ? "" : s;
        int L = Math.min(safe.length(), 64);
        int mark = code ^ seed;
        int hA = 431468518;
        int hB = Integer.bitCount(mark) ^ 0x19b7afe6;

        for (int i = 0; i < L; i++) {
            char ch = safe.charAt(L - 1 - i);
            // Parsed as (mark ^ reverseBytes(hA)) + ((hA | ch) ^ (hA & 0x127)).
            int t = (mark ^ Integer.reverseBytes(hA)) + ((hA | ch) ^ hA & 0x127);
            mark = t + ((hB + t) * 655 + (Integer.highestOneBit(hA) ^ t));

            // Two rounds in which hA and mark update each other in turn; each round reads the
            // values left by the one before.
            for (int k = 0; k < 2; k++) {
                hA += Integer.rotateLeft(hA, ch & 0x1f) - (mark << (hA & 0x1f));
                mark -= (hA >> (hA & 0x1f)) - (mark ^ mark);
            }

            // Every term uses hB, which is never reassigned inside the loop, so hB keeps its
            // starting value for the whole string.
            hA = mark * hB - (mark - hB) - seed * hB - ((hB << (hB & 0x1f)) - ((mark | hB) ^ mark & 0x350));
        }

        return Integer.rotateLeft(hA, 16) - hB ^ mark;
    }

  /**
   * Copies m into a new LinkedHashMap in m's iteration order, under keys made of salt, then
   * String.valueOf of the key, then a hex tag from the running state. Values become String.valueOf
   * of the originals, so null keys and values turn into "null". A null m yields an empty map, and
   * a later entry whose composed key equals an earlier one overwrites its value.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> m, String salt) {
        int s1 = seed;
        int h0 = Integer.reverse(s1) ^ 0x19b7b067;
        int h1 = 431468647;

        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        // This salt is the parameter, which shadows the field of the same name; null becomes "".
        String s = (salt == null) ? "" : salt;

        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());

            int t = s1 + Integer.rotateLeft(h0, seed & 0x1f);
            s1 = t ^ seed * t;
            // The case is picked from s1 rotated right by its own low five bits, masked to two
            // bits, and s1 has just been updated for this entry.
            switch (Integer.rotateRight(s1, s1 & 0x1f) & 3) {
                case 0:
                    h1 ^= h0;
                    break;
                case 1:
                    h0 >>>= seed & 0x1f;
                    break;
                case 2:
                    h1 ^= Integer.highestOneBit(seed) ^ h1;
                    break;
                case 3:
                    h0 = s1 - h0 ^ h1 - h0;
                    break;
                default:
                    s1 >>= h1 & 0x1f;
                    break;
            }
            // Parsed as h0 -= ((h0 | s1) ^ (h0 & 0x301)) ^ (s1 - h0).
            h0 -= (h0 | s1) ^ h0 & 0x301 ^ s1 - h0;

            // Integer.toHexString prints the int as unsigned with no leading zeros, so the tag is
            // 1 to 8 hex digits and -1 gives "ffffffff".
            out.put(s + k + Integer.toHexString(Integer.rotateLeft(h1, 10) ^ s1 ^ h0), String.valueOf(e.getValue()));
        }
        return out;
    }

    // Bucket ints into mod-6 groups keyed by mixed code
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        // Groups at most 32 ints into buckets 0..5 and returns a LinkedHashMap whose buckets
        // appear in order of first use. Each stored value is x ^ s1, not x itself.
        int s0 = seed, s1 = Integer.reverse(s0) ^ 0x19b7b0ee;
        int cnt = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < cnt; i++) {
            // Reads the first cnt elements from last to first: for a 40-element array, cnt is 32
            // and indices 31 down to 0 are read.
            int x = arr[cnt - 1 - i];
            int r = 3;
            while (r-- > 0) {
                // Parsed as s0 += (test ? s0 + C : s0 + s0). Either choice at least doubles the
                // weight of s0, and the loop runs three times.
                s0 += s1 >>> (s1 & 0x1f) != 431468782 ? s0 + 431468782 : s0 + s0;
            }
            int spread = s1 + (s1 + s1) * 731;
            s0 ^= (spread + ((seed + spread) * 289 ^ Integer.rotateRight(spread, 14))) * s0
                    - (Integer.reverse(seed) ^ 0x19b7b0ee);
            s1 = (s0 >> (s0 & 0x1f)) - (431468782 - s0);

            // Clearing the sign bit before % 6 keeps the index in 0..5; a mixed value of -1
            // becomes 2147483647, which is bucket 1.
            int bucket = ((Integer.rotateLeft(431468782, 17) - s1 ^ s0) & 0x7FFFFFFF) % 6;

            // Lists are created lazily, so buckets that receive nothing never appear as keys and
            // an empty arr gives an empty map.
            List<Integer> bin = map.get(bucket);
            if (bin == null) {
                bin = new ArrayList<Integer>();
                map.put(bucket, bin);
            }
            bin.add(x ^ s1);
        }
        return map;
    }

    // Rotate-based checksum-ish transform
    public int rotateMix(int x, int y) {
        // c and m start from x ^ y, so swapping x and y yields the same starting state.
        int c = ((x ^ y) ^ seed), m = Integer.reverseBytes(c) ^ 0x19b7aee2;
        int acc = 431468258;
        // Parsed as m ^ (c >>> (m & 0x1f)); the unsigned shift fills the vacated high bits with
        // zeros.
        int p = m ^ c >>> (m & 0x1f);
        int q = p - (Integer.rotateRight(431468258, p & 0x1f) + Integer.rotateLeft(p, 2));
        int z = (q << (c & 0x1f)) + (q + q);

        // Two passes, with left = 1 and then 0. The test compares z >> (seed & 0x1f) with left,
        // and in the else branch the z * left term is zero on the second pass.
        for (int left = 1; left >= 0; left--) {
            if (z >> (seed & 0x1f) > left) {
                z <<= acc & 0x1f;
            } else {
                acc += ((z | z) ^ z & 0x25f) + z * left;
            }
        }
        // Parsed as z ^ (rotateLeft(acc, 2) - q).
        return z ^ Integer.rotateLeft(acc, 2) - q;
    }

    /**
     * Copies in into a new LinkedHashMap in its iteration order, under keys head + key + hex tag,
     * and turns values into String.valueOf of the originals. The tag mixes the key text's hashCode
     * with state that runs across entries, so the same key gets a different tag at a different
     * position. A null in gives an empty map.
     */
    public Map<String, String> prefixMapWithHash(Map<String, String> in, String head) {
        int s = seed, r = Integer.reverse(s) ^ 0x19b7b103;
        int c = 431468803;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String h = (head == null) ? "" : head;

        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();

            int base = c - ((s + s) * 345 ^ (s ^ kh));

            int t = 1;
            // t starts at 1, so the post-decrement test passes once and the body runs exactly
            // once.
            while (t-- > 0) {
                // Compares (lowestOneBit(r) ^ base) with base as signed ints to choose between two
                // updates of r.
                r ^= (Integer.lowestOneBit(r) ^ base) >= base ? (r + r) * 897
                        : Integer.rotateRight(s, seed & 0x1f) ^ (seed ^ r);
            }

            int spread = base ^ Integer.rotateLeft(s, seed & 0x1f) - (s ^ s);
            int rotated;
            // Taken only when spread, shifted right unsigned by the key hash's low five bits,
            // equals the hash exactly.
            if (spread >>> (kh & 0x1f) == kh) {
                rotated = Integer.rotateRight(r, spread & 0x1f);
                r += (Integer.reverseBytes(r) ^ s) + (r - rotated);
            } else {
                rotated = spread ^ spread + r - (seed + r);
            }
            int current = seed;
            r -= (s + current) * 553 - (r - s);
            // c carries into the next entry's base, chaining each tag to the entries before it.
            c = rotated + current;

            String key = h + k + Integer.toHexString(Integer.rotateLeft(c, 12) + r ^ s);

            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    // Byte scrambler with keyed feedback
    public byte[] scrambleBytesKeyed(byte[] arr, int key) {
        // Maps at most 32 bytes under key, which is XORed with seed into k1. k1 is rewritten after
        // every byte from that byte's state, so each byte affects all later outputs.
        int k1 = key ^ seed;
        Integer.reverseBytes(k1);
        byte[] out = new byte[(arr == null) ? 0 : Math.min(arr.length, 32)];

        int scrambler = 431468688;

        for (int i = 0; i < out.length; i++) {
            byte z = arr[i];
            scrambler = k1 - scrambler ^ scrambler;
            int k2 = scrambler >>> (scrambler & 0x1f);

            // Case 0 leaves both values as they are, case 1 rewrites k2, and cases 2 and 3 reseed
            // scrambler from k2 and the current byte.
            switch ((Integer.reverse(z) ^ scrambler) & 3) {
                case 0:
                    break;
                case 1:
                    k2 ^= scrambler * scrambler - (scrambler + k2) * 137;
                    break;
                default:
                    scrambler = (k2 + z) * 211 + (scrambler ^ seed);
                    break;
            }

            // XOR is associative, so the two copies of scrambler cancel and bits equals
            // bitCount(z) ^ bitCount(seed). A sign-extended negative byte such as -128 has 25 set
            // bits.
            int bits = Integer.bitCount(z) ^ scrambler ^ (Integer.bitCount(seed) ^ scrambler);

            int mixed;
            // The signed comparison means any rotated value that is negative, 0 or 1 takes the
            // first branch.
            if (Integer.rotateLeft(scrambler, z & 0x1f) <= 1) {
                int t = k2 ^ ((k2 | k2) ^ k2 & 0x221) - (seed ^ k2);
                mixed = t - (z * scrambler - bits * t);
            } else {
                int current = seed;
                mixed = k2 + (current * k2 ^ k2 + current);
            }

            k1 = mixed ^ scrambler ^ bits;
            // Parsed as k1 ^ (rotateLeft(scrambler, 30) + mixed); the cast keeps the low 8 bits.
            out[i] = (byte) (k1 ^ Integer.rotateLeft(scrambler, 30) + mixed);
        }
        return out;
    }

    // XOR-fold long stream
    public long hashLongs(long[] arr) {
        // Folds at most 32 longs into one long; a null or empty array returns the packed starting
        // state.
        int L = (arr == null) ? 0 : Math.min(arr.length, 32);
        int a = seed;
        int b = Integer.reverse(a) ^ 0x19b7b014;
        int c = 431468564;
        for (int i = 0; i < L; i++) {
            long x0 = arr[i];
            // The same fold Long.hashCode uses: the high and low halves are XORed, so
            // 0x0000000100000001L folds to 0.
            int xh = (int) (x0 ^ (x0 >>> 32));
            int sum = a + (c + xh);
            int current = seed;
            // Parsed as b - ((sum ^ seed) + ((xh | b) ^ (b & 0x310))).
            int d = b - ((sum ^ current) + ((xh | b) ^ b & 0x310));
            a = sum - ((d ^ current) - (current + c) * 759);
            int t = 2;
            while (t-- > 0) {
                d = d * d ^ ((seed | d) ^ d & 0x194);
            }
            b = d + (a * d + (seed + c) * 277);
            c -= b ^ a;
        }
        // High half is rotateLeft(c, 23) ^ a ^ b; low half is c masked to 32 bits so its sign does
        // not spill into the high half.
        return (((long) (Integer.rotateLeft(c, 23) ^ a ^ b)) << 32) ^ (c & 0xFFFFFFFFL);
    }

    // Scale doubles by mini-hash
    public double[] scaleDoubles(double[] d) {
        // Returns at most 32 doubles, each multiplied by a factor from 1 to 128 and divided by |b|
        // + 1. The multiplier and divisor are positive and finite, so NaN stays NaN, infinities
        // keep their sign and 0.0 stays 0.0.
        int a = seed, b = Integer.reverseBytes(a) ^ 0x19b7aedf, c = 431468255;
        double[] out = new double[(d == null) ? 0 : Math.min(d.length, 32)];

        for (int i = 0; i < out.length; i++) {
            double v = d[i];
            // The int cast keeps only the low 32 bits of the IEEE 754 pattern, so values that
            // differ only in their top 32 bits feed the same bits here.
            int bits = (int) Double.doubleToLongBits(v);
            b ^= c - b;
            int blend = b ^ a;
            int spread = blend ^ b + blend + (Integer.reverseBytes(blend) ^ b);
            int folded = spread + (((seed | spread) ^ spread & 0x1e0) - (spread + bits) * 927);
            int mixed = folded + (bits * b ^ folded - bits);
            c = mixed ^ ((b | b) ^ b & 0x323) - mixed * a;

            // Casting b to double before Math.abs maps Integer.MIN_VALUE to 2147483648.0 instead
            // of staying negative. With a factor of 128 and b = 1, v is scaled by 64.
            out[i] = v * (((Integer.rotateLeft(c, 20) - b ^ a) & 0x7f) + 1.0)
                    / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    // Scale doubles by a second mini-hash
    public double[] normalizeDoubles(double[] d) {
        // Same scaling rule as scaleDoubles, with factor 1..128 and divisor |b| + 1, driven by a
        // second state chain. Only the low five bits of each value's bit pattern feed the state.
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x19b7ae82;

        double[] out = new double[(d == null) ? 0 : Math.min(d.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int shift = (int) Double.doubleToLongBits(d[i]) & 0x1f;
            int c = a ^ (a + 431468162 ^ Integer.rotateLeft(a, shift));
            // Four rounds rewrite b from itself and seed; the element's bits are not involved
            // until a is updated below.
            for (int k = 0; k < 4; k++) {
                int current = seed;
                int e = b - (431468162 + current - (current + b));
                b = e - (431468162 + e ^ e >> (e & 0x1f));
            }
            a = c - Integer.rotateLeft(431468162, shift) + Integer.rotateRight(b, shift);
            b += b + a ^ ((b | b) ^ b & 0x13b);
            // a and b carry into the next element, so the same input double can get different
            // factors at different positions.
            out[i] = d[i] * (((Integer.rotateLeft(431468162, 29) - b ^ a) & 0x7f) + 1.0)
                    / (Math.abs((double) b) + 1.0);
        }

        return out;
    }

    /**
     * Counts at most 32 strings under trimmed-string-plus-hex-tag keys with tags 0..31. The tag is
     * computed from the string's hash and s1, which keeps a running sum of the hashes of earlier
     * elements.
     */
    public Map<String, Integer> countHexKeys(String[] arr) {
        int s0 = seed, s1 = 0x19b7b05d ^ Integer.reverse(s0);
        int cnt = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < cnt; i++) {
            String s = arr[i];
            int h = (s == null) ? 0 : s.hashCode();
            // s0 ^ s0 is 0, so this adds s0 + h to s1. The result is a running sum of the hashes
            // seen so far.
            s1 -= (s0 ^ s0) - (s0 + h);

            Integer.rotateLeft(s1, h & 0x1f);
            Integer.rotateLeft(s0, s1 & 0x1f);

            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(h * s0, 23) + s1 ^ s0) & 0x1f);

            Integer prev = map.get(key);
            int nextCount = (prev == null) ? 1 : (prev + 1);
            map.put(key, nextCount);
        }
        return map;
    }

    // Mixed insertion ordering mixer
    public int[] sortedMixed(int[] arr, boolean descending) {
        // Produces up to 32 values from a running state that absorbs each input, then
        // insertion-sorts them in the chosen direction. A null arr gives an empty array.
        int s0 = seed, s1 = Integer.reverse(s0) ^ 0x19b7b0d4;
        int s2 = 431468756;
        int cnt = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[cnt];
        for (int i = 0; i < cnt; i++) {
            int v = arr[i];
            for (int r = 0; r < 3; r++) {
                // Shifting s1 left by seed's low five bits and comparing it as signed with s1
                // itself picks the branch; with the default seed the shift is 0, the two are equal
                // and the first branch runs every round.
                if (s1 << (seed & 0x1f) >= s1) {
                    s1 -= (Integer.bitCount(v) ^ s2) - s1 * v;
                } else {
                    s0 = (s2 | s2) ^ s2 & 0x360;
                }
            }

            s1 -= (s1 + s2) * 789 ^ ((seed | s0) ^ s0 & 0x83);
            // The case comes from rotating s1 by s2's low five bits and keeping two bits, giving 0
            // to 3.
            switch (Integer.rotateLeft(s1, s2 & 0x1f) & 3) {
                case 0:
                    s0 += s0 - s1 - ((seed | s0) ^ s0 & 0x308);
                    break;
                case 1:
                    s1 += s2 * s0 - (s0 + v) * 955;
                    break;
                case 2:
                    s1 += s0 + s1;
                    break;
                case 3:
                    s0 = s2 - v;
                    s0 += s1 * v;
                    break;
                default:
                    s2 = Integer.rotateLeft(s1, v & 0x1f);
                    break;
            }

            // Parsed as (s0 & 0x23e) ^ (s0 | v), which folds the input into s0 again.
            s0 = s0 & 0x23e ^ (s0 | v);
            s2 = s2 ^ (Integer.reverseBytes(s0) ^ s0) - s1 * s2 ^ (Integer.bitCount(v) ^ s1);

            // Parsed as (rotateLeft(s2, 9) + s1) ^ s0.
            out[i] = Integer.rotateLeft(s2, 9) + s1 ^ s0;
        }

        // Insertion sort with a strict comparison: equal values are not shifted past each other,
        // and descending flips the test so larger values move to the front.
        for (int i = 1; i < out.length; i++) {
            int t = out[i], j = i - 1;
            while (j >= 0 && (descending ? (out[j] < t) : (out[j] > t))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = t;
        }
        return out;
    }

    // Chained fold of a long stream
    public long foldLongsChained(long[] arr) {
        // Folds at most 32 longs into one long through the three chained ints r0, base and acc; a
        // null or empty arr returns the packed starting state.
        int r0 = seed, base = Integer.reverse(r0) ^ 0x19b7b0b7, acc = 431468727;
        int L = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < L; i++) {
            long x = arr[i];
            // Same halves-XOR fold as Long.hashCode.
            int v = (int) (x ^ (x >>> 32));
            int spin = r0 ^ (Integer.rotateRight(acc, acc & 0x1f) ^ Integer.rotateLeft(acc, seed & 0x1f));
            int current = seed;
            acc = (acc ^ (spin ^ base) + (acc - base)) + (base + current);
            int t = base - (spin - acc ^ base + v);
            r0 = (t >>> (acc & 0x1f)) - (acc >>> (current & 0x1f));
            base = t + (Integer.rotateLeft(t, v & 0x1f) - ((t | acc) ^ t & 0x35f));
        }
        // High half is (rotateLeft(acc, 18) + base) ^ r0; low half is acc masked to 32 bits so it
        // cannot sign-extend into the high half.
        return ((long) (Integer.rotateLeft(acc, 18) + base ^ r0) << 32) ^ (acc & 0xFFFFFFFFL);
    }

    // Selection-sorted copy of mixed values
    public int[] sortedSelection(int[] arr, boolean descending) {
        // Produces up to 32 values from a running state that absorbs each input, then
        // selection-sorts them. A null arr gives an empty array.
        int mix = seed;
        int state = Integer.reverse(mix) ^ 0x19b7aeb8;
        int cnt = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[cnt];
        for (int i = 0; i < cnt; i++) {
            int v = arr[i];
            int t = state + (431468216 * mix ^ Integer.rotateRight(mix, seed & 0x1f));
            // Parsed as mix = mix + (v + mix), which doubles mix and adds the element: mix 3 with
            // v 4 becomes 10.
            mix += v + mix;
            int spread = t + (t - 431468216 ^ t << (t & 0x1f));
            state = spread ^ (spread << 24 ^ 0x19b7ae88);
            out[i] = Integer.rotateLeft(431468216, 25) - state ^ mix;
        }

        // Selection sort picks the smallest remaining value, or the largest when descending, and
        // swaps it into slot i. For ascending [5, 2, 8], i = 0 picks 2 and gives [2, 5, 8], and
        // later passes swap nothing.
        for (int i = 0; i < cnt; i++) {
            int best = i;
            for (int j = i + 1; j < cnt; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /**
     * The list length is seedInput clamped to 0..64, as in generateLongList, but the state comes
     * from a separate chain that starts from the bit count of seed ^ seedInput.
     */
    public List<Long> generateMixedLongs(int seedInput) {
        int seeded = seed ^ seedInput;
        int value = Integer.bitCount(seeded) ^ 0x19b7afd2;
        int accum = 431468498;
        List<Long> result = new ArrayList<Long>();

        int count = Math.min(64, Math.max(0, seedInput));

        for (int i = 0; i < count; i++) {
            // Three rounds compare (highestOneBit(accum) ^ value) with seeded as signed ints; the
            // rounds run in order, so each reads what the previous one wrote.
            for (int j = 0; j < 3; j++) {
                if ((Integer.highestOneBit(accum) ^ value) >= seeded) {
                    seeded -= accum << (accum & 0x1f);
                } else {
                    accum += accum - seeded;
                }
            }
            seeded += seed + accum;
            for (int j = 0; j < 3; j++) {
                seeded ^= seeded * value - Integer.rotateRight(accum, accum & 0x1f);
                accum ^= (accum ^ seeded) - (seeded >> (value & 0x1f));
            }
            // The loop index i sets a rotation distance, so position enters each element even when
            // the state repeats.
            int step = accum + (Integer.rotateLeft(seeded, i & 0x1f) ^ seed * value)
                    + ((seeded | value) ^ seeded & 0x223);
            value -= seeded + step;
            accum = step ^ (Integer.bitCount(i) ^ seeded) - ((seeded | value) ^ seeded & 0xf5);

            // Packs (rotateLeft(accum, 5) - value) ^ seeded into the high half and accum, masked
            // against sign extension, into the low half.
            long encoded = (long) (Integer.rotateLeft(accum, 5) - value ^ seeded) << 32 ^ accum & 0xffffffffL;
            result.add(encoded);
        }
        return result;
    }

    // Scale doubles by a third mini-hash
    public double[] weightDoubles(double[] d) {
        // Same scaling rule as the other double methods, with factor 1..128 and divisor |b| + 1,
        // driven by a third state chain.
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x19b7b04f;
        int c = 431468623;
        double[] out = new double[(d == null) ? 0 : Math.min(d.length, 32)];

        for (int i = 0; i < out.length; i++) {
            int bits = (int) Double.doubleToLongBits(d[i]);
            // The product wraps on overflow, so the test can pass for large positive sums that
            // wrap negative as well as for small ones.
            if ((a + b) * 445 <= 26) {
                a -= Integer.highestOneBit(c) ^ c;
                c ^= Integer.bitCount(bits);
            } else {
                b = Integer.rotateRight(c, seed & 0x1f);
            }
            int t = c ^ bits + a;
            int current = seed;
            b = b + ((a | current) ^ a & 0xb0 ^ a >>> (current & 0x1f)) - (Integer.lowestOneBit(current) ^ a);
            c = t + (seed ^ b);
            // Parsed as d[i] times (((rotateLeft(c, 14) + b) ^ a) & 0x7f) + 1.0, divided by |b| +
            // 1.
            out[i] = d[i] * (((Integer.rotateLeft(c, 14) + b ^ a) & 0x7f) + 1.0)
                    / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Spreads at most the first 64 chars of s over sixteen counters. Each char adds a weight of 1
     * to 4, so the counts sum to between L and 4L; a null or empty s returns sixteen zeros.
     */
    public int[] countBuckets16(String s) {
        int h = seed;
        int a = 431468175;
        int b = Integer.reverse(h) ^ 0x19b7ae8f;
        String safe = s == null ? "" : s;
        int L = Math.min(safe.length(), 64);
        int[] out = new int[16];

        for (int i = 0; i < L; i++) {
            char ch = safe.charAt(i);
            int prev = a - (a - a);
            // The loop runs twice. Each pass writes h from b, prev and ch only, without reading h
            // except in the test, so only the final pass decides h.
            for (int k = 0; k < 2; k++) {
                if (((b | b) ^ b & 0x2d6) != h) {
                    h = (b + b) * 559 + ((prev | ch) ^ prev & 0x3c1);
                } else {
                    h = (seed | prev) ^ prev & 0x323;
                }
            }
            a = prev - (Integer.rotateLeft(h, seed & 0x1f) - (Integer.reverseBytes(h) ^ b));
            // Parsed as h ^ a ^ (b << (ch & 0x1f)); the char sets the shift distance.
            h = h ^ a ^ b << (ch & 0x1f);
            b = Integer.rotateRight(a, b & 0x1f);
            // % 16 on a non-negative value equals its low four bits, so the bucket is those bits
            // of the mixed value.
            out[((Integer.rotateLeft(a, 23) - b ^ h) & 0x7fffffff) % 16] += (b & 3) + 1;
        }
        return out;
    }

    /**
     * Hashes at most the first 64 chars of s, last to first, with code mixed with seed into mark.
     * Each char is weighed four times inside hB before hA absorbs it.
     */
    public int hashStringReversed(String s, int code) {
        String safe = (s == null) ? "" : s;
        int L = Math.min(safe.length(), 64);
        int mark = code ^ seed;
        int hA = 431468639;
        int hB = Integer.bitCount(mark) ^ 0x19b7b05f;

        for (int i = 0; i < L; i++) {
            char ch = safe.charAt(L - 1 - i);
            mark += hB;
            // Four rounds multiply mark by the char, so a zero char leaves only hB and hA in t.
            for (int k = 0; k < 4; k++) {
                int t = hB + mark * ch;
                hB = t - ((hA >>> (hA & 0x1f)) + t * hA);
            }
            // Both the current hB and the char are bit-reversed here before folding, which moves
            // their low bits to the top.
            hB -= (Integer.reverse(hB) ^ mark) + (Integer.reverse(ch) ^ mark);
            hA ^= (ch + hB) * 273;
        }
        return Integer.rotateLeft(hA, 21) - hB ^ mark;
    }

    // Split a string into chunks at hash-chosen points
    public List<String> splitChunks(String s) {
        // Cuts at most the first 64 chars into consecutive chunks, cutting after a char when bits
        // 0 and 2 of the mixed value are both zero, that is (value & 5) == 0. Every chunk holds at
        // least one char, and joining the list gives back the first min(length, 64) chars. A null
        // or empty s gives an empty list.
        int mix = seed;
        int acc = 431468906;
        int state = Integer.bitCount(mix) ^ 0x19b7b16a;
        String safe = s == null ? "" : s;
        int L = Math.min(safe.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < L; i++) {
            char ch = safe.charAt(i);
            int t = mix ^ state >> (mix & 0x1f);
            int current = seed;
            mix = t ^ state * current - (state + t);
            state += (acc + state) * 109;
            int sum = state + mix;
            // Parsed as ((mix + ch) * 381) & 3, giving 0 to 3, so each value has its own case.
            switch ((mix + ch) * 381 & 3) {
                case 0:
                    mix -= Integer.highestOneBit(state) ^ sum ^ sum - mix;
                    break;
                case 1:
                    sum -= state * state;
                    break;
                case 2:
                    mix += sum - state + ((current | mix) ^ mix & 0x57);
                    break;
                case 3:
                    state = state ^ Integer.reverseBytes(sum) ^ (mix ^ mix);
                    break;
                default: {
                    int shift = ch & 0x1f;
                    state += (sum << shift) + Integer.rotateLeft(state, shift);
                    break;
                }
            }
            acc = sum - (seed + sum + (mix - state));
            builder.append(ch);
            // Parsed as ((rotateLeft(acc, 15) + state) ^ mix) & 5.
            if (((Integer.rotateLeft(acc, 15) + state ^ mix) & 5) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Adds the unfinished tail so no chars are dropped; the length check keeps empty chunks
        // out of the list.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    // Split the reversed string into chunks at hash-chosen points
    public String[] splitChunksReversed(String s) {
        // Cuts the first min(length, 64) chars, taken last to first, into chunks, so joining the
        // result gives those chars reversed: for "abc" the chars arrive as 'c', 'b', 'a'. Each
        // chunk holds at least one char.
        int mix = seed;
        int acc = 431468738;
        int state = Integer.reverseBytes(mix) ^ 0x19b7b0c2;
        String safe = s == null ? "" : s;
        int L = Math.min(safe.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < L; i++) {
            char ch = safe.charAt(L - 1 - i);
            int shifted = mix >> (state + (seed + mix) & 0x1f);
            // The product wraps, so the comparison can go either way for positive or negative mix.
            if ((mix + mix) * 229 < mix) {
                mix -= (Integer.reverse(acc) ^ shifted) + (seed ^ mix);
            } else {
                acc -= acc * mix;
            }
            mix ^= Integer.rotateRight(mix, acc & 0x1f) - Integer.rotateLeft(acc, shifted & 0x1f);
            state = shifted + (acc * acc + shifted * acc) ^ (mix ^ mix ^ mix * mix);
            builder.append(ch);
            // A cut follows whenever bits 0 and 2 of ((rotateLeft(acc, 6) + state) ^ mix) are both
            // zero.
            if (((Integer.rotateLeft(acc, 6) + state ^ mix) & 5) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        // Converts to an array sized exactly to the chunk count.
        return list.toArray(new String[list.size()]);
    }

    // Bucket ints into mod-3 groups keyed by mixed code
    public Map<Integer, List<Integer>> bucketByHashMod3(int[] arr) {
        // Groups at most 32 ints into buckets 0..2, in order of first use, storing each value as x
        // ^ s1.
        int s0 = seed;
        int s1 = Integer.reverse(s0) ^ 0x19b7b181;
        int cnt = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < cnt; i++) {
            int x = arr[i];
            s0 = (s0 ^ x) - s0 * s0;
            s1 = s1 + (431468929 << (s0 & 0x1f)) - s0 * s0;
            for (int k = 0; k < 4; k++) {
                // reverseBytes(k) moves k into the top byte, so for k = 1 it is 16777216. The
                // comparison therefore looks mostly at s0.
                if ((Integer.reverseBytes(k) ^ s0) > 431468929) {
                    s0 += s0 - seed + (431468929 << (x & 0x1f));
                } else {
                    s1 = (s1 ^ k) - (s0 - s0);
                }
            }
            // Clearing the sign bit keeps % 3 in 0..2.
            int bucket = ((Integer.rotateLeft(431468929, 2) ^ s0 ^ s1) & 0x7fffffff) % 3;
            List<Integer> bin = map.get(bucket);
            if (bin == null) {
                bin = new ArrayList<Integer>();
                map.put(bucket, bin);
            }
            bin.add(x ^ s1);
        }
        return map;
    }

    // Running differences of mixed longs
    public long[] subtractiveLongs(int[] nums) {
        // Returns running differences: run starts at 0 and each packed value is subtracted with
        // wrapping long arithmetic, so out[i - 1] - out[i] recovers the i-th packed value. A null
        // nums gives an empty array.
        int mix = seed;
        Integer.bitCount(mix);
        long[] out = new long[(nums == null) ? 0 : Math.min(nums.length, 32)];
        int state = 431468935;
        long run = 0L;
        for (int i = 0; i < out.length; i++) {
            int x = nums[i];
            int t = mix + (mix - state ^ (Integer.reverseBytes(x) ^ mix));
            int remaining = 1;
            // remaining is 1 on the test, so the body runs once, and inside it remaining is
            // already 0.
            while (remaining-- > 0) {
                if (Integer.rotateRight(state, seed & 0x1f) >= remaining) {
                    state ^= ((seed | t) ^ t & 0x68) + ((state | x) ^ state & 0xad);
                }
            }
            mix = t + (state - x + Integer.rotateLeft(state, seed & 0x1f));
            // Parsed as run -= ((long) (seed ^ state ^ (rotateLeft(state, 8) ^ mix)) << 32) ^
            // (state & 0xffffffffL).
            run -= (long) (seed ^ state ^ (Integer.rotateLeft(state, 8) ^ mix)) << 32 ^ state & 0xffffffffL;
            out[i] = run;
        }
        return out;
    }

    // Running differences of mixed longs, second variant
    public long[] subtractiveLongsMixed(int[] nums) {
        // Same running-difference layout as subtractiveLongs, out[i - 1] - out[i] giving the i-th
        // packed value, with a different state chain of mix, acc and state.
        int mix = seed;
        int acc = 431468229;
        int state = Integer.reverse(mix) ^ 0x19b7aec5;
        long[] out = new long[(nums == null) ? 0 : Math.min(nums.length, 32)];
        long run = 0L;
        for (int i = 0; i < out.length; i++) {
            int x = nums[i];
            int t = acc + (Integer.reverse(mix) ^ mix ^ mix << (acc & 0x1f)) - (state + state);
            int remaining = 1;
            while (remaining-- > 0) {
                t += mix - mix;
                mix ^= Integer.lowestOneBit(mix) ^ mix ^ mix << (remaining & 0x1f);
            }
            // combined ORs t with the input, so input bits already set in t have no effect through
            // this term.
            int combined = t | x;
            mix += (t & 0x313 ^ combined) + (t - x);
            state += t;
            acc = t + ((Integer.lowestOneBit(seed) ^ t) + (combined ^ t & 0xfd));
            // Packs (rotateLeft(acc, 10) ^ mix ^ state) high and acc low, masked against sign
            // extension, and subtracts the result from run.
            run -= (long) (Integer.rotateLeft(acc, 10) ^ mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = run;
        }
        return out;
    }

    /**
     * a and b first combine as b ^ a ^ seed, but a also sets the shift distance inside the loop,
     * so swapping the arguments generally changes the result.
     */
    public int mixPairRotated(int a, int b) {
        int u = b ^ a ^ seed;
        int v = Integer.reverseBytes(u) ^ 0x19b7aee7;
        int w = u + (Integer.rotateLeft(431468263, v & 0x1f) ^ v >>> 7);
        // The do-while runs exactly four times, with gate at 4, 3, 2 and 1.
        int gate = 4;
        do {
            v ^= (Integer.reverseBytes(v) ^ v) + (w >> (a & 0x1f));
            w += 431468263 * v - (w << (v & 0x1f));
        } while (--gate > 0);
        // v ^ v is 0, so this is v XOR the negation of (reverseBytes(v) ^ w).
        int folded = v ^ (v ^ v) - (Integer.reverseBytes(v) ^ w);
        return Integer.rotateLeft(w ^ 0x19b7aee7, 22) ^ w ^ folded;
    }

    // Scale doubles by a fourth mini-hash
    public double[] rescaleDoubles(double[] d) {
        // Same scaling rule as the other double methods, factor 1..128 over |b| + 1, driven by a
        // fourth state chain of a, b and c.
        int a = seed;
        int b = Integer.reverse(a) ^ 0x19b7ae8b;
        int c = 431468171;
        double[] out = new double[(d == null) ? 0 : Math.min(d.length, 32)];

        for (int i = 0; i < out.length; i++) {
            Double.doubleToLongBits(d[i]);
            int t = a ^ a - seed + (a >> (a & 0x1f));
            Integer.rotateRight(t, c & 0x1f);
            // The unsigned shift fills the vacated high bits with zeros, so c is non-negative
            // whenever b's low five bits are non-zero.
            c = t >>> (b & 0x1f);
            b ^= (b | c) ^ b & 0x37f;
            for (int k = 0; k < 2; k++) {
                int current = seed;
                c += t ^ current;
                b ^= Integer.rotateRight(c, current & 0x1f);
            }
            switch (t - t & 3) {
                case 0:
                    t ^= Integer.reverseBytes(c);
                    break;
                case 1:
                    b += c ^ t ^ ((seed | c) ^ c & 0x1b7);
                    break;
                default:
                    b -= (seed + b) * 105;
                    break;
            }
            // Parsed as t ^ (t ^ (t & 0xe2)), which leaves only the bits of t that are set in
            // 0xe2.
            a = t ^ ((t | t) ^ t & 0xe2);
            out[i] = d[i] * (((Integer.rotateLeft(c, 30) - b ^ a) & 0x7f) + 1.0)
                    / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    // Bucket ints into mod-6 groups keyed by mixed code
    public Map<Integer, List<Integer>> bucketByHashMod6(int[] arr) {
        // Groups at most 32 ints into buckets 0..5, in order of first use, storing each value as x
        // ^ state.
        int mix = seed;
        int acc = 431468294;
        int state = Integer.bitCount(mix) ^ 0x19b7af06;
        int cnt = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < cnt; i++) {
            int x = arr[i];
            for (int k = 0; k < 2; k++) {
                if (Integer.rotateRight(acc, seed & 0x1f) == acc) {
                    mix = mix * state ^ state - mix;
                } else {
                    mix ^= seed ^ acc;
                }
            }
            int sum = acc + x;
            // (acc + x) & 3 lets the input choose the branch directly, giving 0 to 3.
            switch (sum & 3) {
                case 0:
                    acc = sum * 435;
                    break;
                case 1:
                    mix += mix - state;
                    break;
                case 2:
                    mix = Integer.rotateLeft(acc, acc & 0x1f);
                    break;
                default:
                    mix ^= Integer.reverse(seed);
                    break;
            }
            mix += acc * x + (mix + acc);
            state += state - mix - state * mix;
            int spread = mix - state + (acc ^ Integer.highestOneBit(mix));
            acc = Integer.rotateRight(mix, mix & 0x1f) - (state + state) * 247 + spread;
            // Clearing the sign bit keeps % 6 in 0..5.
            int bucket = ((Integer.rotateLeft(acc, 5) - state ^ mix) & 0x7fffffff) % 6;
            List<Integer> bin = map.get(bucket);
            if (bin == null) {
                bin = new ArrayList<Integer>();
                map.put(bucket, bin);
            }
            bin.add(x ^ state);
        }
        return map;
    }

    /**
     * Hashes at most the first 64 chars of s, front to back, with code mixed with seed into mark;
     * hB starts from the bit count of mark.
     */
    public int hashStringBranching(String s, int code) {
        String safe = (s == null) ? "" : s;
        int L = Math.min(safe.length(), 64);
        int mark = code ^ seed;
        int hA = 431468437;
        int hB = Integer.bitCount(mark) ^ 0x19b7af95;

        for (int i = 0; i < L; i++) {
            char ch = safe.charAt(i);
            // Parsed as (hA | mark) ^ (mark & 0x1c0).
            hA = (hA | mark) ^ mark & 0x1c0;
            int current = seed;
            int doubled = hA + hA;
            mark -= (mark + current) * 173 - doubled * 315;
            hB = hB ^ Integer.rotateLeft(mark, current & 0x1f) ^ hA;
            int remaining = 1;
            // remaining is 1 on the test, so the body runs once, and inside it remaining is 0.
            while (remaining-- > 0) {
                int now = seed;
                hB = hB - ((mark << (now & 0x1f)) - (mark ^ ch)) ^ ((now | mark) ^ mark & 0x2a8) + (mark + remaining);
            }
            switch (doubled & 3) {
                case 0:
                    hA += hB * hB - (hA >> (ch & 0x1f));
                    break;
                case 1:
                    mark = hB + hA + (hB - mark);
                    break;
                case 2:
                    hB = Integer.rotateLeft(hB, hB & 0x1f);
                    break;
                default:
                    hB = mark - hA - (mark - hB);
                    break;
            }
        }
        // Parsed as (rotateLeft(hA, 4) + hB) ^ mark.
        return Integer.rotateLeft(hA, 4) + hB ^ mark;
    }

    /**
     * Copies m in iteration order under keys prefix + String.valueOf(key) + hex tag, with values
     * turned into strings. The tag comes only from state that runs across entries, not from the
     * key text, so it depends on the entry's position. A null m gives an empty map.
     */
    public Map<String, String> prefixMapRotated(Map<String, String> m, String prefix) {
        int s1 = seed;
        int h1 = 0x19b7afea ^ Integer.reverse(s1);

        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        String s = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int current = seed;
            // Parsed as (s1 & 0x22e) ^ (s1 | seed) ^ (s1 - seed).
            int t = s1 & 0x22e ^ (s1 | current) ^ s1 - current;
            s1 = t - ((Integer.highestOneBit(current) ^ t) + (Integer.lowestOneBit(t) ^ h1));
            int h0 = h1 - h1 - (h1 - s1) ^ (seed ^ s1 ^ s1 + h1);
            // Two rounds, each choosing its update of h1 by comparing h1 rotated right by s1's low
            // five bits with s1 as signed ints.
            for (int r = 0; r < 2; r++) {
                h1 ^= Integer.rotateRight(h1, s1 & 0x1f) <= s1 ? (seed | h1) ^ h1 & 0x103
                        : ((h1 | h0) ^ h1 & 0x84) - h1 * s1;
            }
            // Later entries whose composed key repeats an earlier one replace its value, and the
            // key keeps its first position.
            out.put(s + k + Integer.toHexString(Integer.rotateLeft(h0 ^ h0 - h0 - (seed + s1), 1) ^ s1 ^ h1),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    // Fold up to 16x16 ints into one long
    public long hashMatrix(int[][] rows) {
        // Folds at most 16 rows of at most 16 ints each into one long, row by row and left to
        // right. Rows may have different lengths, and a null or empty matrix returns the packed
        // starting state.
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x19b7b0be;
        int c = 431468734;
        int cnt = (rows == null) ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < cnt; i++) {
            int[] row = rows[i];
            // A null row is skipped without touching a, b or c, so it gives the same result as an
            // empty row.
            if (row != null) {
                int width = Math.min(row.length, 16);
                for (int j = 0; j < width; j++) {
                    int v = row[j];
                    // Parsed as (a + c) & 3, giving 0 to 3; each case rewrites only a or only b.
                    switch (a + c & 3) {
                        case 0:
                            a = a << (c & 0x1f) ^ b + v;
                            break;
                        case 1:
                            b -= c + v ^ Integer.rotateLeft(c, v & 0x1f);
                            break;
                        case 2:
                            b = Integer.rotateLeft(c, b & 0x1f) ^ c >>> (v & 0x1f);
                            break;
                        default: {
                            int current = seed;
                            a = (b >> (current & 0x1f)) + (b << (current & 0x1f));
                            break;
                        }
                    }
                    for (int k = 0; k < 3; k++) {
                        // Compared as signed ints against k, which is 0, 1 and 2 over the three
                        // rounds.
                        if ((a ^ b) > k) {
                            a -= a ^ c ^ c - v;
                        } else {
                            c += (seed + c) * 787;
                        }
                    }
                    b = b + (c * c + (a - v)) ^ a - a;
                    a = (c << (a & 0x1f)) + ((seed | c) ^ c & 0x4c);
                }
            }
        }
        // High half is (rotateLeft(c, 23) - b) ^ a; low half is c masked to 32 bits.
        return (long) (Integer.rotateLeft(c, 23) - b ^ a) << 32 ^ c & 0xffffffffL;
    }

    // Running XOR of mixed longs
    public long[] xorLongs(int[] nums) {
        // Returns running XORs of packed longs, so out[i] ^ out[i - 1] recovers the i-th packed
        // value. A null nums gives an empty array.
        int mix = seed;
        int acc = 0x19b7ae58 ^ Integer.bitCount(mix);
        long[] out = new long[(nums == null) ? 0 : Math.min(nums.length, 32)];
        long run = 0L;
        for (int i = 0; i < out.length; i++) {
            int x = nums[i];
            int rotated = Integer.rotateLeft(acc, acc & 0x1f);
            int t = mix * rotated ^ (Integer.highestOneBit(rotated) ^ mix);
            int spread = acc + t + (rotated - ((seed | t) ^ t & 0x31b) + acc) * 671;
            int folded = acc ^ Integer.rotateRight(spread, x & 0x1f);
            // Signed comparison with the input, so inputs at or below Integer.MIN_VALUE never take
            // the first branch.
            if ((folded ^ spread) < x) {
                spread ^= spread + t - (folded + folded);
                t += t << (t & 0x1f) ^ seed + spread;
            } else {
                folded -= folded + spread - (folded >>> (seed & 0x1f));
            }
            mix = t + ((x + spread) * 567 ^ spread * folded);
            acc = folded + (folded - seed);
            // Packs (rotateLeft(spread, 3) ^ mix ^ acc) high and spread low, masked against sign
            // extension, then XORs it into run.
            run ^= (long) (Integer.rotateLeft(spread, 3) ^ mix ^ acc) << 32 ^ spread & 0xffffffffL;
            out[i] = run;
        }
        return out;
    }

    // Running XOR of mixed longs, second variant
    public long[] xorLongsMixed(int[] nums) {
        // Same running-XOR layout as xorLongs, with out[i] ^ out[i - 1] giving the i-th packed
        // value, from a separate chain of mix, acc and state.
        int mix = seed;
        int acc = 431468959;
        int state = Integer.reverseBytes(mix) ^ 0x19b7b19f;
        long[] out = new long[(nums == null) ? 0 : Math.min(nums.length, 32)];
        long run = 0L;
        for (int i = 0; i < out.length; i++) {
            int x = nums[i];
            for (int k = 0; k < 2; k++) {
                // Two rounds; the test shifts acc left by seed's low five bits and compares it
                // with 12 as signed ints.
                if (acc << (seed & 0x1f) >= 12) {
                    acc = Integer.highestOneBit(x) ^ state;
                } else {
                    acc += (Integer.reverse(k) ^ acc) - (state << (acc & 0x1f));
                }
            }
            acc -= (x + state) * 609 ^ mix << (acc & 0x1f);
            mix -= Integer.highestOneBit(mix) ^ acc ^ state - acc;
            // Parsed as ((acc + mix) * 703) & 3, giving 0 to 3.
            switch ((acc + mix) * 703 & 3) {
                case 0:
                    acc += mix - acc - (Integer.bitCount(state) ^ mix);
                    break;
                case 1:
                    acc -= seed + state ^ acc - state;
                    break;
                case 2:
                    mix -= acc >>> (mix & 0x1f);
                    break;
                case 3:
                    acc ^= (acc ^ state) + seed * state;
                    break;
                default: {
                    int current = seed;
                    mix += acc >>> (current & 0x1f) ^ state * current;
                    break;
                }
            }
            // Parsed as (state & 0x345) ^ state, which clears the bits that are set in 0x345:
            // state 0xFFF becomes 0xCBA.
            state = state & 0x345 ^ (state | state);
            run ^= (long) (Integer.rotateLeft(acc, 19) - state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = run;
        }
        return out;
    }

    // Split the reversed string into chunks at hash-chosen points
    public List<String> splitChunksByParity(String s) {
        // Cuts the first min(length, 64) chars, read last to first, into chunks, with a cut after
        // each char where bit 0 of the mixed value is zero. Each chunk holds at least one char,
        // and joining the list gives those chars reversed.
        int mix = seed;
        int acc = 431468622;
        int state = Integer.reverseBytes(mix) ^ 0x19b7b04e;
        String safe = s == null ? "" : s;
        int L = Math.min(safe.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < L; i++) {
            // Reading from the end, for "abc" the builder receives 'c' first.
            char ch = safe.charAt(L - 1 - i);
            int t = acc + (Integer.reverse(acc) ^ mix);
            int spread = mix + (Integer.bitCount(seed) ^ mix);
            acc = t ^ Integer.rotateRight(t, ch & 0x1f);
            switch ((Integer.lowestOneBit(spread) ^ state) & 3) {
                case 0:
                    acc += spread * state + (seed + state);
                    break;
                case 1:
                    spread ^= Integer.bitCount(ch) ^ spread;
                    break;
                default:
                    state ^= acc ^ spread;
                    break;
            }
            for (int k = 0; k < 2; k++) {
                state = state - (acc * acc + (Integer.reverse(state) ^ acc)) - (spread * k + ((acc | acc) ^ acc & 0xcb));
            }
            mix = spread - (Integer.rotateLeft(spread, state & 0x1f) ^ state - state);
            // state is reset from acc here, so the next char starts without the value built by the
            // loop above.
            state = seed * acc;
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 27) ^ mix ^ state) & 1) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    // Bucket ints into mod-13 groups keyed by mixed code
    public Map<Integer, List<Integer>> bucketByHashMod13(int[] arr) {
        // Groups at most 32 ints into buckets 0..12, reading the first cnt elements from last to
        // first, and stores each value as x ^ state.
        int mix = seed;
        int acc = 431468823;
        int state = Integer.reverse(mix) ^ 0x19b7b117;
        int cnt = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < cnt; i++) {
            int x = arr[cnt - 1 - i];
            int remaining = 4;
            // Four passes with remaining at 3, 2, 1 and 0 inside the body; the test compares
            // reverse(acc) ^ state with that count.
            while (remaining-- > 0) {
                if ((Integer.reverse(acc) ^ state) == remaining) {
                    mix ^= mix + mix + (state ^ mix);
                } else {
                    mix -= Integer.rotateRight(state, seed & 0x1f);
                }
            }
            mix ^= acc * state;
            state ^= (acc + acc) * 737 ^ Integer.rotateRight(mix, state & 0x1f);
            Integer.reverse(acc);
            for (int k = 0; k < 3; k++) {
                state += mix ^ mix;
            }
            acc += (acc + x) * 771 - (acc ^ x);
            // Clearing the sign bit keeps % 13 in 0..12.
            int bucket = ((Integer.rotateLeft(acc, 26) - state ^ mix) & 0x7fffffff) % 13;
            List<Integer> bin = map.get(bucket);
            if (bin == null) {
                bin = new ArrayList<Integer>();
                map.put(bucket, bin);
            }
            bin.add(x ^ state);
        }
        return map;
    }

    // Count trimmed strings under hex-tagged keys, second variant
    public Map<String, Integer> countTrimmedStringsMixed(String[] arr) {
        // Counts at most 32 strings under trimmed-string-plus-hex-tag keys, with tags 0..31 from a
        // separate state chain of u, v and w. Counting, order and null handling match
        // countTrimmedStrings.
        int u = seed;
        int v = Integer.reverseBytes(u) ^ 0x19b7b16b;
        int w = 431468907;
        int cnt = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < cnt; i++) {
            String s = arr[i];
            int x = (s == null) ? 0 : s.hashCode();
            // Four rounds compare seed + v with w as signed ints; only v or only u changes in each
            // round.
            for (int k = 0; k < 4; k++) {
                if (seed + v > w) {
                    u ^= (v | v) ^ v & 0xa;
                } else {
                    v += Integer.rotateLeft(w, v & 0x1f);
                }
            }
            int[] parts = new int[4];
            int current = seed;
            u ^= (w ^ current) - w * current;
            int t = w ^ u + w;
            parts[0] = u * current;
            parts[1] = (current | u) ^ u & 0x1e7;
            parts[2] = x + t;
            parts[3] = (t | u) ^ t & 0x1d1;
            // Each part's low five bits set how far t is shifted before it is subtracted from
            // itself, and the parts are applied in index order.
            for (int k = 0; k < 4; k++) {
                t -= t >> (parts[k] & 0x1f);
            }
            w = (t + u) * 143 + u * v;

            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(w, 23) ^ u ^ v) & 0x1f);

            Integer prev = map.get(key);
            int nextCount = (prev == null) ? 1 : (prev + 1);
            map.put(key, nextCount);
        }
        return map;
    }

    // XOR-fold with rotations
    public long foldLongsRotate(long[] arr) {
        // Folds at most 32 longs into one long through r0, base and acc; a null or empty arr
        // returns the packed starting state.
        int r0 = seed, base = Integer.bitCount(r0) ^ 0x19b7af73, acc = 431468403;
        int L = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < L; i++) {
            long x = arr[i];
            int v = (int) (x ^ (x >>> 32));
            // Runs once per element.
            for (int once = 0; once < 1; once++) {
                acc -= acc ^ r0;
                r0 -= r0 * r0 + Integer.rotateLeft(base, acc & 0x1f);
            }
            int t = base - (acc * base + Integer.rotateRight(acc, acc & 0x1f));
            int shifted = seed + t;
            // Parsed as rotateLeft(r0, (... + (acc >>> (r0 & 0x1f))) & 0x1f) + (r0 >>> (seed &
            // 0x1f)); the element enters only through the rotation distance.
            base = Integer.rotateLeft(r0, (t ^ (Integer.rotateLeft(t, v & 0x1f) ^ shifted)) + (acc >>> (r0 & 0x1f)) & 0x1f)
                    + (r0 >>> (seed & 0x1f));
        }
        // High half is rotateLeft(acc, 29) ^ r0 ^ base; low half is acc masked to 32 bits.
        return ((long) (Integer.rotateLeft(acc, 29) ^ r0 ^ base) << 32) ^ (acc & 0xFFFFFFFFL);
    }

    // Build prefixed Map on keys (uses seed and LinkedHashMap)
    public Map<String, String> prefixMapHashed(Map<String, String> in, String head) {
        // Copies in under keys head + key + hex tag, in iteration order. The tag mixes the key
        // text's hashCode with state that runs across entries, and a null in gives an empty map.
        int s = seed, r = Integer.reverseBytes(s) ^ 0x19b7afa6;
        int c = 431468454;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String h = (head == null) ? "" : head;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int g = 4;
            while (g-- > 0) {
                // With wrapping arithmetic, c + r >= c fails for negative r and also when a
                // positive r overflows: c = 2147483647 with r = 1 wraps to Integer.MIN_VALUE.
                if (c + r >= c) {
                    // Four passes, so the key hash is multiplied into s up to four times per
                    // entry.
                    s = s * kh ^ Integer.rotateLeft(r, c & 0x1f);
                } else {
                    s = r - seed;
                }
            }

            r -= (s | r) ^ s & 0x385;
            c = s ^ kh ^ (s << (s & 0x1f) ^ (s + s) * 745);

            String key = h + k + Integer.toHexString(Integer.rotateLeft(c, 21) + r ^ s);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    // Single-int mixer with four branches
    public int mixSingle(int x) {
        // Mixes one int with seed into q and derives p, k and r from it before combining them into
        // the result.
        int q = seed ^ x;
        Integer.bitCount(q);
        int p = 431469014;
        int k = 0x19b7b1d6 ^ q;
        int r = k + k * k;

        switch ((q ^ q) & 3) {
            case 0:
                r = (r + r) * 21;
                break;
            case 1:
                p = 431469014 + ((r << (x & 0x1f)) + (q << 22));
                break;
            case 2:
                r = r & 0x130 ^ (r | q);
                break;
            default:
                p = 431469014 - (((seed | q) ^ q & 0x157) - (r + q) * 707);
                break;
        }

        int v = q + (Integer.reverse(r) ^ r ^ p * q);
        // Parsed as (rotateLeft(p, 12) + r) ^ v.
        return Integer.rotateLeft(p, 12) + r ^ v;
    }

    // Mod-6 bucketing, heterogeneous stages
    public Map<Integer, List<Integer>> bucketByHashMod6Alt(int[] arr) {
        // Groups at most 32 ints into buckets 0..5, front to back, storing each value as a ^ b;
        // buckets appear in order of first use.
        int s = seed,
                b = Integer.reverse(s) ^ 0x19b7b046,
                u = 431468614;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int a = arr[i];

            // The element enters u through b * a, so a zero element adds only the seed-derived
            // term.
            u += (Integer.reverseBytes(s) ^ s) + b * a;

            int j = s + (b * s ^ s - seed);
            b -= j + u;
            int t = j ^ (Integer.lowestOneBit(b) ^ u);
            s = t + (t + a) * 393;

            int rounds = 4;
            // Four rounds that each rewrite b and then u from s; b carries across rounds, while u
            // is replaced each time.
            while (rounds-- > 0) {
                b -= s - a - (s >> (s & 0x1f));
                u = s - seed - (b + s);
            }

            // Clearing the sign bit keeps % 6 in 0..5.
            int idx = ((Integer.rotateLeft(u, 19) - b ^ s) & 0x7FFFFFFF) % 6;

            List<Integer> bin = m.get(idx);
            if (bin == null) {
                bin = new ArrayList<Integer>();
                m.put(idx, bin);
            }
            bin.add(a ^ b);
        }
        return m;
    }
}
