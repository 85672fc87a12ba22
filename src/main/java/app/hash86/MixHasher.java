/*
 * Deterministic bit-scrambling of ints, arrays, strings, int matrices and string maps, where each
 * method is a self-contained pass driven by the current seed. Every method copies seed into local
 * registers and runs wrapping 32-bit arithmetic, rotations and shifts over them. It then folds
 * those registers into its result. No method writes seed or any other field, so calls can be made
 * in any order and repeat for the same input and seed; mixInt also depends on
 * ChecksumMixer.mixBits. Null inputs are treated as empty. Arrays are capped at 32 elements,
 * matrix sides at 16, strings at 64 characters and sequence counts at 64. Results are an int, a
 * long packed from two 32-bit halves, a same-length array, string pieces that rebuild the capped
 * input, or keyed buckets.
 */
package app.hash86;

import app.hash116.ChecksumMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Bit-mixing routines over ints, longs, doubles, strings and maps, all keyed by {@link #seed}.
 * Input arrays and strings are capped in length before they are mixed.
 */
public final class MixHasher {
    /**
     * Read at the start of every method and never written by them, so assigning a new value
     * changes the output of every later call. Two instances with equal seeds give identical
     * results.
     */
    public int seed;
    /**
     * Assigned once in the constructor and final afterwards.
     */
    public final long baseKey;

    /**
     * Fixed defaults, so every freshly built instance starts with the same seed and produces the
     * same outputs until seed is changed.
     */
    public MixHasher() {
        this.seed = 278069;
        this.baseKey = 173825892L;
    }

    /**
     * Derives the result from ChecksumMixer.mixBits(value), not from value directly, so two inputs
     * that mixBits maps to the same int always give the same result. The tweak is XORed with seed,
     * pushed through a two-way branch and two carry rounds, then folded. All int arithmetic wraps
     * modulo 2^32 without any overflow check.
     */
    public int mixInt(int value) {
        int tweak = new ChecksumMixer().mixBits(value);
        int local = seed ^ tweak;
        int bitCount = Integer.bitCount(local);
        int branch = bitCount ^ 0xa5c6339;
        int carry;
        // Signed comparison of the byte-reversed seed mixed with local against local chooses
        // between a computed carry and a fixed constant start.
        if ((Integer.reverseBytes(seed) ^ local) <= local) {
            // Shifts bind tighter than ^, so this reads as (branch >>> (tweak & 31)) XOR the
            // parenthesised sum. Masking the count to 0..31 matches what Java does with int shift
            // counts anyway.
            carry = branch >>> (tweak & 0x1f) ^ (bitCount + (173826873 >>> (local & 0x1f)) ^ 0xa5c6339);
        } else {
            carry = 173826593;
        }
        // Two rounds. The loop index enters through follow ^ i, so the first and second rounds do
        // not apply the identical step.
        for (int i = 0; i < 2; i++) {
            int follow = carry - seed * local;
            carry = follow - ((follow ^ i) - (branch >> (follow & 0x1f)));
        }
        // Subtraction binds tighter than ^, so this is (carry * carry) XOR (branch - carry).
        int steer = carry * carry ^ branch - carry;
        int alt = local - (local * branch - (local - local));
        // Operator order here is & before ^ and * before -, so the 0x195 mask applies only to
        // steer, and the product with 585 is subtracted before the outer XOR with alt.
        int mix = alt ^ ((steer | alt) ^ steer & 0x195) - (branch + steer) * 585;
        int result = mix + (seed * steer ^ (branch + mix) * 475);
        // Rotating steer left by 29 equals rotating it right by 3. The result mixes that rotation
        // with branch and result, so every earlier register feeds the returned int.
        return Integer.rotateLeft(steer, 29) - (branch - ((result | result) ^ result & 0x2b7)) ^ result;
    }

    /**
     * Returns at most 32 scaled copies of the input. Each copy is the value multiplied by a factor
     * in 1..128 and divided by a denominator of at least 1. branch is carried from one element to
     * the next, so an element's scale depends on the bits of every element before it.
     */
    public double[] scaleDoubles(double[] values) {
        int branch = Integer.bitCount(seed) ^ 0xA5C627E;
        double[] scaled = new double[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < scaled.length; i++) {
            // The cast keeps only the low 32 bits of the IEEE encoding. For example, 1.0 and 2.0
            // both have an all-zero low word, so they feed the same bits into the mix and differ
            // only through values[i] in the final multiplication.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int local = 173826686 * branch;
            int carry = branch - (seed ^ local);
            int mix = carry ^ Integer.rotateRight(carry, bits & 0x1f) - (local - carry);
            // Masking with 3 yields 0..3. Values 2 and 3 both fall to the default arm, so only
            // three distinct updates exist.
            int pivot = ((bits | mix) ^ mix & 0x91) & 3;
            switch (pivot) {
                case 0: local += Integer.bitCount(mix) ^ 0xa5c627e; break;
                case 1: mix -= (173826686 + mix) * 709 ^ Integer.rotateRight(mix, local & 0x1f); break;
                default: local ^= (local | 0xa5c627e) ^ local & 0x106; break;
            }
            // This branch becomes the starting branch for the next element. That chaining is why
            // reordering the input changes every later output.
            branch = mix + (local + local) * 563;
            // Masking with 0x7F keeps the factor in 0..127, so the multiplier factor + 1 is
            // 1..128.
            int factor = (Integer.rotateLeft(173826686, 16) - branch ^ local) & 0x7F;
            // Widening to double before Math.abs avoids the int case where
            // Math.abs(Integer.MIN_VALUE) stays negative, so the denominator is always at least
            // 1.0 and never zero. Worked example: branch = -3 gives 4.0, factor 7 gives multiplier
            // 8, and an input of 2.0 scales to 2.0 * 8 / 4 = 4.0.
            double denominator = Math.abs((double) branch) + 1.0D;
            // NaN and infinite inputs pass through IEEE multiplication and division unchanged in
            // kind, so they stay NaN or infinite in the output.
            scaled[i] = values[i] * ((double) factor + 1.0D) / denominator;
        }
        return scaled;
    }

    /**
     * Emits exactly one character per input character for the first min(length, 64) characters,
     * read back to front. A null or empty text returns an empty string. hash, branch and state
     * carry across characters, so each output character depends on every character processed
     * before it.
     */
    public String mixString(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hash = 173826080;
        int branch = bitCount ^ 0xa5c6020;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Reads the capped prefix in reverse, not the last 64 characters. For "abc", limit is
            // 3, and i = 0 reads 'c', then 'b', then 'a'.
            char glyph = safe.charAt(limit - 1 - i);
            int tweak = hash + state ^ glyph;
            int local = branch + tweak;
            int mix = state ^ Integer.rotateRight(hash, local & 0x1f) - tweak;
            for (int fold = 0; fold < 3; fold++) {
                local = mix - seed;
            }
            branch = local ^ (Integer.rotateLeft(hash, hash & 0x1f) ^ (seed + hash) * 189);
            int loop = 1;
            // Starting with loop = 1, the body runs exactly once, with next equal to 0. On the
            // second test loop is 0 and the loop exits.
            while (true) {
                int next = loop - 1;
                if (loop <= 0) {
                    break;
                }
                hash += mix >>> (seed & 0x1f) ^ glyph;
                mix = (mix & 0x2a6 ^ (mix | next)) + (hash ^ branch);
                loop = next;
            }
            // Algebraically mix ^ (lowestOneBit(mix) ^ mix) reduces to lowestOneBit(mix), so state
            // becomes a single bit or zero. For example, mix = 12 gives state 4, and mix = 0 gives
            // state 0.
            state = mix ^ (Integer.lowestOneBit(mix) ^ mix);
            // printable ASCII in the range 32..95
            out.append((char) (((Integer.rotateLeft(hash, 5) ^ state ^ branch) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Cuts the first min(length, 64) characters, taken back to front, into non-empty pieces.
     * Concatenating the returned pieces gives that reversed prefix exactly. Null or empty input
     * yields an empty array.
     */
    public String[] splitWords(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hash = 173826509;
        int branch = bitCount ^ 0xa5c61cd;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Back-to-front read: for "abc" the characters arrive as c, b, a. With a cut after b,
            // the result would be ["cb", "a"].
            char glyph = safe.charAt(limit - 1 - i);
            switch ((hash ^ hash) & 3) {
                case 0: state -= hash * state; break;
                case 1: branch = branch * hash + ((state | state) ^ state & 0x2ad); break;
                case 2: hash ^= state + glyph; break;
                default: branch -= branch ^ state; break;
            }
            int guard;
            // Signed comparison of hash rotated by a state-dependent amount against hash itself
            // picks which formula builds guard for this character.
            if (Integer.rotateLeft(hash, state & 0x1f) <= hash) {
                guard = branch + (state + branch) * 705;
            } else {
                guard = branch ^ (Integer.bitCount(0) ^ branch) - (state ^ branch);
            }
            state = Integer.rotateRight(hash, hash & 0x1f) + (hash - hash);
            int drift = guard ^ (guard + state) * 443;
            int mix = hash ^ (state ^ state);
            branch = drift ^ ((drift | mix) ^ drift & 0x348);
            hash = mix ^ (state + state) * 165;
            current.append(glyph);
            // Bit 1 of the folded word decides whether a piece ends after the character just
            // appended. The character always joins the current piece before the test, so no piece
            // is empty.
            if (((Integer.rotateLeft(hash, 4) ^ state ^ branch) & 2) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes the trailing piece so no character is lost. The length check keeps an empty
        // piece out when the last character already closed one.
        if (current.length() > 0) parts.add(current.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Produces one output int per input, capped at 32. state and branch persist across elements,
     * and raw is added into branch, so each output depends on all earlier inputs as well as its
     * own.
     */
    public int[] remapInts(int[] values) {
        int state = seed;
        int branch = Integer.bitCount(state) ^ 0xA5C6129;
        int[] mapped = new int[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < mapped.length; i++) {
            int raw = values[i];
            for (int round = 0; round < 4; round++) {
                // Four rounds per element. Each round either advances branch or rewrites state,
                // depending on whether the highest bit of branch, XORed with state, equals a fixed
                // constant.
                if ((Integer.highestOneBit(branch) ^ state) != 173826345) {
                    branch = branch + 173826345 - (173826345 + state) * 587;
                } else {
                    state = state & 0x127 ^ (state | round) ^ (173826345 + state) * 367;
                }
            }
            state -= Integer.reverseBytes(173826345) ^ state;
            branch += raw + state;
            // Subtraction binds before ^, so this is (rotated constant - branch) XOR state.
            mapped[i] = Integer.rotateLeft(173826345, 16) - branch ^ state;
        }
        return mapped;
    }

    /**
     * Same piece contract as splitWords: input read back to front and capped at 64 characters,
     * non-empty pieces, and concatenation equal to the reversed prefix. It returns a mutable
     * ArrayList instead of an array, and cuts on bit 0 rather than bit 1.
     */
    public List<String> splitChunks(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int hash = 173826192;
        int branch = reverse ^ 0xa5c6090;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char glyph = safe.charAt(limit - 1 - i);
            int mix = state ^ branch - branch;
            // Signed comparison of hash rotated by mix's low five bits against mix selects between
            // two update paths. The second test, below, can additionally replace branch with a
            // product.
            if (Integer.rotateLeft(hash, mix & 0x1f) > mix) {
                hash ^= (branch >> (seed & 0x1f)) - (mix + glyph);
                branch ^= mix * mix;
            } else {
                branch += hash - mix + (hash ^ hash);
            }
            if (Integer.rotateLeft(mix, hash & 0x1f) <= hash) {
                branch = hash * branch;
            }
            hash = (seed + mix) * 471;
            state = mix - (branch + hash) * 761;
            current.append(glyph);
            // A piece ends after this character whenever the low bit of the folded word is 0.
            if (((Integer.rotateLeft(hash, 21) - branch ^ state) & 1) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) parts.add(current.toString());
        return parts;
    }

    /**
     * Unlike splitWords and splitChunks, this walks the capped prefix front to back. Concatenating
     * the pieces returns the first min(length, 64) characters in their original order.
     */
    public String[] splitTokens(String text) {
        int bitCount = Integer.bitCount(seed);
        int hash = 173826487;
        int branch = bitCount ^ 0xa5c61b7;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char glyph = safe.charAt(i);
            hash = (hash - (hash + glyph)) * glyph;
            int rounds = 4;
            int doubled;
            // The do-while runs its body four times, with rounds going 4, 3, 2, 1, and doubled
            // keeps only the value from the last pass.
            do {
                int mixed = branch ^ hash;
                doubled = mixed + mixed;
                branch += Integer.lowestOneBit(branch) ^ hash;
            } while (--rounds > 0);
            // Four passes that either shrink doubled or grow branch, depending on a signed
            // comparison of a rotated doubled against hash.
            for (int j = 0; j < 4; j++) {
                if (Integer.rotateRight(doubled, hash & 0x1f) > hash) {
                    doubled -= seed + hash ^ doubled >> (doubled & 0x1f);
                } else {
                    branch += hash + doubled;
                }
            }
            current.append(glyph);
            // The cut test uses bit 0 of the folded word, so on average about half the characters
            // end a piece.
            if (((Integer.rotateLeft(hash, 10) + branch ^ doubled) & 1) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) parts.add(current.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Computes the greatest common divisor of two offset operands and XORs it with a fold of the
     * mixing registers. Each operand is the absolute value of an argument plus a mixed offset in
     * 1..256.
     */
    public long gcdMix(int left, int right) {
        int mixed = left ^ right ^ seed;
        Integer.reverse(mixed);
        int guard = mixed + mixed - Integer.rotateLeft(173826380, seed & 0x1f);
        int tweak = mixed ^ left;
        int drift = mixed - (mixed - left ^ seed + tweak);
        int rounds = 4;
        do {
            // Arithmetic right shift, so a negative tweak fills from the left with ones.
            int shifted = tweak >> (drift & 0x1f);
            drift ^= shifted + shifted;
            guard += (guard | drift) ^ guard & 0x30f;
        } while (--rounds > 0);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, as 2147483648. Both
        // operands are at least 1 and at most 2^31 + 256, so the sum cannot overflow and the
        // Euclid loop never divides by zero.
        long a = Math.abs((long) left) + (drift & 0xff) + 1L;
        long b = Math.abs((long) right) + (tweak & 0xff) + 1L;
        // Euclid's algorithm on the two offsets
        while (true) {
            // Worked example with operands a = 12 and b = 18: the first pass sets a = 18 and b =
            // 12 % 18 = 12, the next sets a = 12 and b = 6, the next sets a = 6 and b = 0, and the
            // loop then returns previous = 6 XOR the fold.
            long previous = a;
            a = b;
            if (a == 0L) {
                // The gcd is in the low bits before the XOR. The int fold is sign-extended to
                // long, so a negative fold sets all upper 32 bits of the result.
                return previous ^ (drift ^ Integer.rotateLeft(tweak, 27) ^ guard);
            }
            b = previous % a;
        }
    }

    /**
     * Same gcd-then-XOR shape as gcdMix. The left operand's offset comes from a fold of guard,
     * drift and product, and the right operand's from tweak.
     */
    public long gcdMix2(int left, int right) {
        int mixed = left ^ right ^ seed;
        int branch = Integer.reverse(mixed) ^ 0xa5c5f94;
        for (int i = 0; i < 4; i++) {
            // Addition binds tighter than ^, so this is branch XOR (constant + mixed), and each of
            // the four rounds then folds step with a rotation of itself.
            int step = branch ^ 173825940 + mixed;
            branch = step ^ Integer.rotateRight(step, mixed & 0x1f);
        }
        int guard = branch - (seed + mixed) * 25;
        int drift = mixed ^ guard;
        int rounds = 2;
        do {
            // The comparison uses wrapping multiplication, so its outcome depends on overflow as
            // well as on sign.
            if ((drift + drift) * 135 <= drift) {
                drift = Integer.bitCount(guard) ^ guard ^ 0x14b8bf28;
            } else {
                guard -= drift << 20;
            }
        } while (--rounds > 0);
        // Multiplication binds before ^, so tweak is the constant XOR (constant * left). This is
        // the only place left enters apart from mixed and the gcd operand.
        int tweak = 0xa5c5f94 ^ 173825940 * left;
        int product = guard ^ drift * tweak;
        int fold = drift + (product >>> (tweak & 0x1f) ^ Integer.rotateRight(drift, seed & 0x1f));
        long a = Math.abs((long) left) + (fold & 0xff) + 1L;
        long b = Math.abs((long) right) + (tweak & 0xff) + 1L;
        // Euclid's algorithm on the two offsets
        while (true) {
            long previous = a;
            a = b;
            if (a == 0L) {
                // Addition binds tighter than ^, so the returned word is gcd XOR (fold XOR
                // (rotated tweak + product)).
                return previous ^ (fold ^ Integer.rotateLeft(tweak, 27) + product);
            }
            b = previous % a;
        }
    }

    /**
     * Returns a running XOR: out[i] is the XOR of the packed words produced for elements 0..i.
     * Output length is min(length, 32), and an empty or null input gives an empty array.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 173826169;
        int branch = reverseBytes ^ 0xa5c6079;
        long[] out = new long[values == null ? 0 : Math.min(values.length, 32)];
        long acc = 0L;
        for (int i = 0; i < out.length; i++) {
            int value = values[i];
            int mix = branch + (state - state);
            hash += ((mix | mix) ^ mix & 0x42) - (hash ^ mix);
            branch = (mix | state) ^ state & 0x3a8;
            // Wrapping int subtraction, compared signed against the element value, decides whether
            // hash and branch are remixed or state advances.
            if (state - branch <= value) {
                int fieldSeed = seed;
                hash = hash ^ fieldSeed ^ (hash ^ state);
                branch -= Integer.rotateLeft(state, fieldSeed & 0x1f) + Integer.rotateRight(hash, state & 0x1f);
            } else {
                state += branch + hash;
            }
            // Shift binds before & and both bind before ^, so this is (high word << 32) XOR (hash
            // & 0xFFFFFFFF). Masking stops hash's sign extension from flipping the upper half, so
            // the high half comes from the rotated expression and the low half is hash unsigned.
            acc ^= (long) (Integer.rotateLeft(hash, 6) - branch ^ state) << 32 ^ hash & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Generates min(64, max(0, count)) longs, so a negative or zero count returns an empty list.
     * count is mixed into the starting state, so sequences for different counts are generally
     * unrelated rather than prefixes of one another.
     */
    public List<Long> sequenceLongs(int count) {
        int mixed = seed ^ count;
        int branch = Integer.reverse(mixed) ^ 0xa5c62fc;
        List<Long> seeds = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            mixed -= Integer.rotateLeft(branch, seed & 0x1f) - Integer.rotateLeft(mixed, seed & 0x1f);
            // On the first element i is 0, so branch starts from 0 for that step.
            branch = mixed * i + (mixed - mixed);
            if ((Integer.bitCount(seed) ^ branch) == 3) {
                branch = branch - (mixed >>> (i & 0x1f)) + (Integer.highestOneBit(mixed) ^ 0xa5c62fc);
            } else {
                mixed = 173826812 >> (mixed & 0x1f);
            }
            // Only the high 32 bits vary between elements. The low half is the constant masked to
            // 32 bits and is the same for every entry.
            seeds.add(Long.valueOf((long) (Integer.rotateLeft(173826812, 23) ^ mixed ^ branch) << 32 ^ 173826812 & 0xFFFFFFFFL));
        }
        return seeds;
    }

    /**
     * Mixes a single int with seed through a branch-free setup, four carry rounds and one
     * conditional drift step.
     */
    public int scrambleInt(int value) {
        int mixed = seed ^ value;
        int branch = Integer.bitCount(mixed) ^ 0xa5c6282;
        int carry = branch ^ (Integer.reverse(seed) ^ branch ^ branch * 173826690);
        int drift = mixed - ((Integer.highestOneBit(carry) ^ carry) + (seed + 173826690) * 881);
        Integer.bitCount(173826690);
        for (int i = 0; i < 4; i++) {
            // Each of the four rounds adds a rotation of the constant by drift's low five bits,
            // XORed with drift times that constant. Since drift does not change inside the loop,
            // all four additions are equal.
            carry += Integer.rotateLeft(173826690, drift & 0x1f) ^ drift * 173826690;
        }
        int fold = carry + Integer.rotateLeft(173826690, seed & 0x1f);
        int cycle = 1;
        // The loop makes one pass with next equal to 0, updates drift, and returns on the second
        // test when cycle reaches 0.
        while (true) {
            int next = cycle - 1;
            if (cycle <= 0) {
                // The inner rotation count comes from value's low five bits, so value enters the
                // result twice: through mixed at the start and through this rotation.
                return Integer.rotateLeft(Integer.rotateLeft(drift, value & 0x1f) - drift * fold ^ 0x14b8c282, 26) ^ drift ^ fold;
            }
            if (Integer.rotateLeft(drift, next & 0x1f) > drift) {
                drift += Integer.reverse(seed) ^ drift;
            } else {
                drift = drift & 0x1c0 ^ (drift | 0xa5c6282) ^ 173826690 - fold;
            }
            cycle = next;
        }
    }

    /**
     * Digests up to 32 longs, read from the last capped element back to the first, into one packed
     * long. Null or empty input skips the loop, and the result then depends only on seed.
     */
    public long digestLongs(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 173826867;
        int branch = reverseBytes ^ 0xa5c6333;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long frame = values[limit - 1 - i];
            // Folds the two halves of the long together. For example, 0x0000000100000002 gives
            // energy 1 ^ 2 = 3, and any long whose halves are equal folds to 0.
            int energy = (int) (frame ^ frame >>> 32);
            hash += state * hash;
            int fieldSeed = seed;
            int alt = Integer.highestOneBit(fieldSeed) ^ hash ^ hash - fieldSeed;
            // Three rounds. Each round either XORs in a branch and energy term or adds a shifted
            // and rotated copy of alt, depending on a signed comparison with hash.
            for (int round = 0; round < 3; round++) {
                if ((Integer.bitCount(alt) ^ alt) > hash) {
                    alt ^= branch - energy ^ seed + branch;
                } else {
                    int shift = branch & 0x1f;
                    alt += alt >>> shift ^ Integer.rotateRight(alt, shift);
                }
            }
            int rounds = 2;
            do {
                // Two passes, with rounds equal to 2 and then 1. Each pass XORs alt with either an
                // unsigned shift of branch or (hash + rounds) * 57.
                alt ^= ((alt | rounds) ^ alt & 0x19f) != alt ? branch >>> (seed & 0x1f) : (hash + rounds) * 57;
            } while (--rounds > 0);
            state = alt & 0x18d ^ (seed | alt);
            branch = state - state;
        }
        // Packs rotated hash, state and branch into the high half and hash unsigned into the low
        // half, with the same mask reasoning as in cumulativeLongs.
        return (long) (Integer.rotateLeft(hash, 27) ^ state ^ branch) << 32 ^ hash & 0xFFFFFFFFL;
    }

    /**
     * Also reads up to 32 longs back to front and returns a packed long. Each element makes two
     * state and branch rounds driven by its folded halves, and a multiplicative hash update by 251
     * follows.
     */
    public long digestLongs2(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int hash = 173826325;
        int branch = reverse ^ 0xa5c6115;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long frame = values[limit - 1 - i];
            int energy = (int) (frame ^ frame >>> 32);
            for (int round = 0; round < 2; round++) {
                // The rotation amount of branch comes from energy's low five bits, which is the
                // main way the element's bits reach the state.
                state ^= state - hash ^ Integer.rotateRight(branch, energy & 0x1f);
                branch += Integer.lowestOneBit(hash) ^ hash;
            }
            hash = (hash + branch) * 251;
            int mix = state + (branch ^ state);
            state = mix - branch * mix;
        }
        return (long) (Integer.rotateLeft(hash, 27) + branch ^ state) << 32 ^ hash & 0xFFFFFFFFL;
    }

    /**
     * Returns running differences: each packed word is subtracted from carry, and sums[i] holds
     * the total after elements 0..i. Long arithmetic wraps silently. Output length is min(length,
     * 32).
     */
    public long[] prefixSums(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hash = 173826887;
        int branch = bitCount ^ 0xa5c6347;
        long[] sums = new long[values == null ? 0 : Math.min(values.length, 32)];
        long carry = 0L;
        for (int i = 0; i < sums.length; i++) {
            int value = values[i];
            int mix = state + ((Integer.reverseBytes(seed) ^ state) + (state + state) * 225);
            // Clearing the highest set bit of branch, then masking with 3, gives a selector in
            // 0..3. Each value picks a different update of branch or hash.
            int selector = (Integer.highestOneBit(branch) ^ branch) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        branch += selector != 3 ? mix - value : (branch + branch) * 365 - (hash + branch);
                    } else {
                        branch -= branch - seed ^ hash + hash;
                    }
                } else {
                    int fieldSeed = seed;
                    hash = hash - fieldSeed - ((fieldSeed | mix) ^ mix & 0x1f7);
                }
            } else {
                hash ^= (Integer.bitCount(hash) ^ branch) + Integer.rotateRight(hash, branch & 0x1f);
            }
            // Shift binds before ^, so this is (value + mix) * 845 XOR (mix << (mix & 31)),
            // subtracted from mix.
            int step = mix - ((value + mix) * 845 ^ mix << (mix & 0x1f));
            hash = (hash | branch) ^ branch & 0x37;
            state = step ^ (hash * hash ^ ((step | branch) ^ step & 0x1f1));
            carry -= (long) (Integer.rotateLeft(hash, 22) + branch ^ state) << 32 ^ hash & 0xFFFFFFFFL;
            sums[i] = carry;
        }
        return sums;
    }

    /**
     * Returns a running XOR like cumulativeLongs. Each element first passes through a four-step
     * guard and branch loop, then a value-dependent shift and rotation.
     */
    public long[] prefixChain(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int guard = 173826170;
        int branch = reverseBytes ^ 0xa5c607a;
        long[] out = new long[values == null ? 0 : Math.min(values.length, 32)];
        long acc = 0L;
        for (int i = 0; i < out.length; i++) {
            int value = values[i];
            int shift = 4;
            // shift is decremented before use, so the body sees 3, 2, 1 and 0, which makes four
            // passes.
            do {
                shift--;
                if ((Integer.highestOneBit(shift) ^ guard) > guard) {
                    branch -= guard ^ state;
                } else {
                    guard ^= (branch + state) * 519 - (state + state);
                }
            } while (shift > 0);
            // guard is shifted left by the element's low five bits. An element whose low five bits
            // are zero leaves guard unshifted here.
            int mix = branch + ((guard << (value & 0x1f)) + ((branch | branch) ^ branch & 0x301));
            guard = Integer.rotateRight(guard, guard & 0x1f) - guard * value;
            branch = mix - ((mix | guard) ^ mix & 0x2ef ^ (mix ^ mix));
            // Byte-reversing value before the XOR means the element's high byte lands in state's
            // low byte.
            state = Integer.reverseBytes(value) ^ guard;
            acc ^= (long) (Integer.rotateLeft(guard, 5) - branch ^ state) << 32 ^ guard & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Like sequenceLongs, it returns min(64, max(0, count)) longs, and count enters the initial
     * branch through a bit count. Here both halves of each packed long vary, with the low half
     * taken from state.
     */
    public List<Long> longSequence(int count) {
        int bitCount = Integer.bitCount(seed ^ count);
        int state = 173825983;
        int branch = bitCount ^ 0xa5c5fbf;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int mix = Integer.highestOneBit(seed) ^ branch ^ state << (i & 0x1f);
            int drift;
            // Wrapping product compared signed with state. The taken branch also doubles state and
            // adds i, which is how the element index enters the sequence.
            if ((seed + mix) * 501 < state) {
                drift = mix - Integer.rotateLeft(mix, mix & 0x1f);
                state += state + i - (state >>> (seed & 0x1f));
            } else {
                drift = mix ^ (Integer.reverseBytes(branch) ^ mix) + ((branch | branch) ^ branch & 0x2bd);
            }
            for (int cycle = 1; cycle > 0; cycle--) {
                state = state ^ Integer.highestOneBit(drift) ^ drift * state;
                // Arithmetic shift of drift by its own low five bits. A negative drift stays
                // negative.
                drift >>= drift & 0x1f;
            }
            int folded = branch ^ drift - state;
            branch = folded + Integer.rotateLeft(folded, folded & 0x1f);
            out.add(Long.valueOf((long) (drift ^ ((folded | drift) ^ folded & 0x383) ^ Integer.rotateLeft(state, 23) - branch) << 32
                    ^ state & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Single-int mix. seed ^ value seeds the registers, three XOR passes and a four-way switch on
     * a rotated tweak follow, and a final fold completes it.
     */
    public int shiftMix(int value) {
        int tweak = seed ^ value;
        int branch = Integer.reverse(tweak) ^ 0xA5C60E7;
        int carry = 0xA5C60E7 ^ tweak - value;
        int drift = carry + (carry ^ branch);
        for (int i = 0; i < 3; i++) {
            drift ^= branch;
        }
        int shift = value & 0x1f;
        // The rotation count is value's low five bits, and the low two bits of the rotated tweak
        // choose one of four updates.
        switch (3 & Integer.rotateRight(tweak, shift)) {
            case 0: drift = branch >>> shift; break;
            case 1: drift += Integer.bitCount(seed) ^ branch; break;
            case 2: drift -= (value ^ tweak) - (branch + tweak) * 53; break;
            default: branch += Integer.rotateRight(branch, shift); break;
        }
        // Left shift of tweak by its own low five bits. Addition binds before ^, so the tail is
        // rotated drift + branch.
        return (tweak << (tweak & 0x1f)) - (branch ^ branch) ^ Integer.rotateLeft(drift, 20) + branch;
    }

    /**
     * Branch-free single-int mix, built only from seed ^ value, its bit reversal and a few shifts
     * and rotations.
     */
    public int shiftMix2(int value) {
        int mixed = seed ^ value;
        int branch = Integer.reverse(mixed) ^ 0xa5c603c;
        for (int i = 0; i < 2; i++) {
            mixed += branch - branch;
        }
        int carry = branch + (mixed + mixed) * 33;
        // Subtracting a negative constant adds its magnitude, so lead is the constant minus mixed
        // plus seed minus 11727344, all wrapping.
        int lead = 173826108 - (mixed - seed - -11727344);
        int drift = lead - (mixed >>> (lead & 0x1f) ^ (Integer.lowestOneBit(lead) ^ mixed));
        return drift - carry ^ mixed - (value + carry) ^ Integer.rotateLeft(drift, 28) + carry;
    }

    /**
     * Cuts the first min(length, 64) characters, read front to back, into non-empty pieces whose
     * concatenation is that prefix. A piece ends when bit 1 of the folded word is 0, and the
     * result is a mutable list.
     */
    public List<String> splitByHash(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hash = 173826773;
        int flow = bitCount ^ 0xa5c62d5;
        String source = text == null ? "" : text;
        int end = Math.min(source.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder part = new StringBuilder();
        for (int i = 0; i < end; i++) {
            char glyph = source.charAt(i);
            flow ^= flow - state - (hash - glyph);
            hash *= flow;
            state ^= (Integer.bitCount(seed) ^ state) - (hash + flow);
            int cycle = 1;
            // One pass with next equal to 0, then exit. The pass either remixes hash or replaces
            // flow, depending on a signed comparison with hash.
            while (true) {
                int next = cycle - 1;
                if (cycle <= 0) {
                    break;
                }
                if (((state | next) ^ state & 0x23) <= hash) {
                    hash ^= hash + flow - (seed ^ flow);
                } else {
                    flow = Integer.rotateRight(state, hash & 0x1f) + ((state | hash) ^ state & 0x2a3);
                }
                cycle = next;
            }
            part.append(glyph);
            if (((Integer.rotateLeft(hash, 10) - flow ^ state) & 2) == 0) {
                out.add(part.toString());
                part = new StringBuilder();
            }
        }
        if (part.length() > 0) out.add(part.toString());
        return out;
    }

    /**
     * Digests at most 16 rows and 16 columns per row into a packed long. Null rows are skipped,
     * and ragged rows are handled because each row's own length is capped separately. Cells are
     * visited row by row and left to right, and order matters because state, lead and cost carry
     * across cells.
     */
    public long digestNested(int[][] matrix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int cost = 173826368;
        int lead = reverseBytes ^ 0xa5c6140;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int cell = matrix[r][c];
                int pivot;
                // Compares state * lead, with wrapping, against state. This holds when lead is 1
                // or state is 0, among other overflow cases, and selects how pivot is built.
                if (state * lead == state) {
                    pivot = state ^ (Integer.highestOneBit(state) ^ state);
                    lead = ((pivot | pivot) ^ pivot & 0x2a) - (lead - seed);
                } else {
                    pivot = state + (Integer.bitCount(state) ^ state ^ (Integer.reverse(cost) ^ lead));
                }
                // Multiplies cost by the cell and XORs the product back in. A zero cell leaves
                // cost unchanged at this step.
                cost ^= cell * cost;
                int merged = lead | cost;
                int folded = pivot - (lead & 0x341 ^ merged) ^ lead * lead;
                state = folded + (cost * lead - (Integer.highestOneBit(seed) ^ folded));
                lead += merged ^ lead & 0x30;
            }
        }
        return (long) (Integer.rotateLeft(cost, 1) ^ state ^ lead) << 32 ^ cost & 0xFFFFFFFFL;
    }

    /**
     * Same traversal and caps as digestNested, with a different per-cell mix: four derived paths
     * are folded into state one after another.
     */
    public long digestMatrix(int[][] matrix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int cost = 173826770;
        int lead = reverse ^ 0xa5c62d2;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int[] paths = new int[4];
                int cell = matrix[r][c];
                // Operator order applies | before ^, and & before both, so the 0x179 mask applies
                // to cost alone.
                int bias = (lead + lead - (seed + state) * 917 | cost) ^ cost & 0x179;
                lead = bias - cost * bias;
                paths[0] = lead - cell;
                paths[1] = (state | state) ^ state & 0xff;
                paths[2] = (state | lead) ^ state & 0x111;
                paths[3] = Integer.reverseBytes(cost) ^ state;
                // The paths are folded in order 0 to 3, and each fold uses the state left by the
                // previous one, so swapping paths changes the result.
                for (int p = 0; p < 4; p++) {
                    state ^= (paths[p] + state) * 263;
                }
                // Arithmetic shift of lead by the cell's low five bits. Cells that differ only
                // above bit 4 shift by the same amount.
                cost = lead >> (cell & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(cost, 15) ^ state ^ lead) << 32 ^ cost & 0xFFFFFFFFL;
    }

    /**
     * Digests up to 32 longs read back to front. Each long is folded to an int by XORing its
     * halves, a rotated swirl updates state, and four derived paths are folded into hash. Null or
     * empty input returns a value based only on seed.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int hash = 173826390;
        int branch = reverse ^ 0xa5c6156;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long frame = values[limit - 1 - i];
            int folded = (int) (frame ^ frame >>> 32);
            // Left shift of state by its own low five bits, compared signed with hash, chooses
            // between remixing hash and state together or updating hash alone.
            if (state << (state & 0x1f) <= hash) {
                hash = hash + state ^ Integer.rotateRight(branch, hash & 0x1f);
                state = state + state - ((state | hash) ^ hash & 0x124);
            } else {
                hash += Integer.highestOneBit(state) ^ hash ^ state << (hash & 0x1f);
            }
            int[] paths = new int[4];
            int swirl = state ^ (branch * folded ^ hash >> (state & 0x1f));
            state = swirl + Integer.rotateRight(swirl, folded & 0x1f);
            branch = state + folded;
            paths[0] = state * branch;
            paths[1] = state - branch;
            paths[2] = state ^ branch;
            paths[3] = Integer.lowestOneBit(hash) ^ branch;
            // Each path is combined with hash in turn, so the final hash depends on the order of
            // the four paths.
            for (int p = 0; p < paths.length; p++) {
                hash ^= ((paths[p] | hash) ^ hash & 0x1f1) + ((seed | hash) ^ hash & 0x1b4);
            }
        }
        return (long) (Integer.rotateLeft(hash, 3) ^ state ^ branch) << 32 ^ hash & 0xFFFFFFFFL;
    }

    /**
     * Same output contract as scaleDoubles: a capped copy where each value is multiplied by 1..128
     * and divided by at least 1.0. Here the factor comes from rotated hash, state and branch, and
     * the registers chain across elements.
     */
    public double[] scaleDoubles2(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int hash = 173826654;
        int branch = reverse ^ 0xa5c625e;
        double[] scaled = new double[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < scaled.length; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int folded = hash ^ ((hash | hash) ^ hash & 0x133);
            int shifted = folded ^ folded >> (folded & 0x1f);
            int mix = shifted - ((shifted | bits) ^ shifted & 0x1d);
            int fieldSeed = seed;
            hash = mix ^ mix + fieldSeed + (mix - branch);
            state = (branch >> (state & 0x1f)) + hash * branch;
            // The unsigned shift of state by its own low five bits, masked to 0..3, selects the
            // update. Selectors 2 and 3 share the default arm.
            switch (state >>> (state & 0x1f) & 3) {
                case 0: state ^= bits ^ branch ^ (Integer.highestOneBit(branch) ^ state); break;
                case 1: branch += state + hash ^ Integer.rotateRight(branch, hash & 0x1f); break;
                default: hash ^= (state + branch) * 101 - (fieldSeed ^ state); break;
            }
            // The mask gives 0..127, so the multiplier is 1..128. The denominator is widened
            // before Math.abs, so it is at least 1.0 even when branch is Integer.MIN_VALUE.
            scaled[i] = values[i] * (((Integer.rotateLeft(hash, 14) ^ state ^ branch) & 0x7f) + 1.0D)
                    / (Math.abs((double) branch) + 1.0D);
        }
        return scaled;
    }

    /**
     * Scans at most 32 elements and returns the index whose derived word equals target, or -1 when
     * none does, including for null or empty input. Registers chain across elements, so whether
     * index i matches depends on all earlier elements too.
     */
    public int findMatch(int[] values, int target) {
        int mixed = seed ^ target;
        int branch = Integer.bitCount(mixed) ^ 0xa5c6122;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int step = mixed + (mixed + value);
            // A fixed constant shifted right by branch's low five bits and masked with 3 selects
            // one of four ways to adjust step or branch.
            int selector = 173826338 >>> (branch & 0x1f) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            branch += branch + value;
                        } else {
                            branch ^= (seed + step) * 871;
                        }
                    } else {
                        step = branch - 173826338;
                    }
                } else {
                    branch -= (step >> (value & 0x1f)) - (branch + step);
                }
            } else {
                step >>>= value & 0x1f;
            }
            mixed = step + ((173826338 >>> (branch & 0x1f)) + ((step | 0xa5c6122) ^ step & 0x227));
            int rounds = 4;
            do {
                // Four passes that grow branch when mixed + mixed, with wrapping, is at least 11,
                // and otherwise add a shifted copy of mixed.
                if (mixed + mixed >= 11) {
                    branch += Integer.bitCount(branch) ^ 0xa5c6122 ^ ((0xa5c6122 | mixed) ^ 0x120);
                } else {
                    mixed += mixed >>> (mixed & 0x1f);
                }
            } while (--rounds > 0);
            int folded = branch ^ (Integer.reverseBytes(value) ^ branch);
            branch = folded ^ mixed + folded;
            // the last matching index wins
            if ((Integer.rotateLeft(173826338, 6) - branch ^ mixed) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Maps up to 32 ints to ints. state, branch and carry persist across elements, so each output
     * depends on its own value and every earlier one.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int carry = 173826224;
        int branch = bitCount ^ 0xa5c60b0;
        int[] mapped = new int[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < mapped.length; i++) {
            int value = values[i];
            branch += (state + state) * 205;
            int fieldSeed = seed;
            int shifted = (state >> (state & 0x1f)) - (carry ^ fieldSeed);
            int doubled = branch + branch;
            state -= (fieldSeed + state) * 931 + doubled;
            int step = (shifted ^ branch - shifted) + (branch - value);
            int scaled;
            // The comparison threshold of 23 chooses between a multiplicative step and a left
            // shift of step by value's low five bits.
            if (((branch | state) ^ branch & 0x2f9) >= 23) {
                state += doubled ^ ((state | step) ^ state & 0x1ae);
                scaled = step * state;
            } else {
                scaled = step << (value & 0x1f);
            }
            carry = scaled ^ step;
            // Four rounds of carry updates. Each round compares state + round, with wrapping,
            // against 14, so successive rounds can take different arms.
            for (int round = 0; round < 4; round++) {
                if (state + round >= 14) {
                    carry += Integer.rotateRight(branch, state & 0x1f) ^ Integer.rotateRight(state, carry & 0x1f);
                } else {
                    carry -= seed * carry + Integer.rotateLeft(carry, branch & 0x1f);
                }
            }
            mapped[i] = Integer.rotateLeft(carry, 13) + branch ^ state;
        }
        return mapped;
    }

    /**
     * Groups up to 32 transformed values into buckets keyed 0..12. The TreeMap iterates keys in
     * ascending order, and each list keeps input order. Each stored entry is value ^ branch, not
     * the raw value, and only non-empty buckets appear.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] values) {
        int state = seed;
        int branch = Integer.bitCount(state) ^ 0xa5c619e;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            state += 173826180;
            branch = (branch ^ ((state | state) ^ state & 4)) - 173826462 ^ ((seed | state) ^ state & 0x3e3);
            for (int round = 0; round < 4; round++) {
                state = state * 173826462 ^ (branch + 173826462) * 481;
                branch = (Integer.lowestOneBit(branch) ^ state) - (branch ^ state);
            }
            // Clearing the sign bit makes the remainder non-negative. For example, a word of -1
            // becomes 2147483647, and 2147483647 % 13 is 10.
            int key = ((Integer.rotateLeft(173826462, 23) + branch ^ state) & 0x7fffffff) % 13;
            List<Integer> bucket = buckets.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(key, bucket);
            }
            bucket.add(Integer.valueOf(value ^ branch));
        }
        return buckets;
    }

    /**
     * Copies each entry into a new LinkedHashMap in the input map's iteration order. Each new key
     * is prefix + key + a hex suffix; the suffix is 1 to 8 lowercase digits from
     * Integer.toHexString. Null entries give an empty map, a null prefix acts as an empty one, and
     * null keys or values become the string "null" through String.valueOf.
     */
    public Map<String, String> prefixKeys(Map<String, String> entries, String prefix) {
        int state = seed;
        int branch = Integer.reverseBytes(state) ^ 0xa5c5fb0;
        Map<String, String> result = new LinkedHashMap<>();
        if (entries == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // state is reset to 0 for every entry, so the suffix depends on the key's hashCode and
            // on branch carried over from earlier entries.
            state ^= state;
            int mix = (branch + hashCode) * 899;
            for (int round = 0; round < 4; round++) {
                if (Integer.rotateLeft(state, round & 0x1f) == 24) {
                    mix -= Integer.rotateRight(mix, state & 0x1f) + state * 173825968;
                } else {
                    state = (state + state) * 223 - (mix ^ mix);
                }
            }
            // branch carries into the next entry. The same key can therefore get a different
            // suffix depending on what precedes it.
            branch = Integer.rotateRight(mix, mix & 0x1f);
            // If two entries produce the same new key, put keeps the later value and the map ends
            // up with fewer entries than the input.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(173825968, 29) ^ state ^ branch),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Returns nine counters filled from the first min(length, 64) characters, read front to back.
     * Each character adds 1 to 4 to one counter, so the counters sum to between limit and 4 *
     * limit. Null or empty text gives all zeros.
     */
    public int[] histogram(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int hash = 173826091;
        int branch = reverse ^ 0xa5c602b;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        int[] counts = new int[9];
        for (int i = 0; i < limit; i++) {
            char glyph = safe.charAt(i);
            int mix = branch - (((hash | branch) ^ hash & 0x1b3) + (hash ^ branch));
            int lead = (state ^ Integer.lowestOneBit(seed)) + (hash >> (seed & 0x1f));
            int square = mix & 0x1f2 ^ (mix | hash);
            int rounds = 4;
            // Four passes. Each pass subtracts a lead-derived term from hash and squares square,
            // with wrapping.
            do {
                hash -= (lead | hash) ^ lead & 0x93;
                square *= square;
            } while (--rounds > 0);
            state = lead - (hash ^ lead);
            int selector = state * square & 3;
            if (selector != 0) {
                if (selector == 1) {
                    square = (square << (seed & 0x1f)) - (square ^ square);
                } else if (selector != 2) {
                    hash ^= hash ^ hash;
                } else {
                    int delta = Integer.lowestOneBit(hash) ^ hash;
                    hash -= delta;
                }
            } else {
                hash = state - seed;
                int delta = (glyph | state) ^ state & 0x39f;
                hash -= delta;
            }
            int fieldSeed = seed;
            branch = square - ((fieldSeed + state) * 283 ^ hash + fieldSeed);
            // The sign-cleared word modulo 9 picks the counter in 0..8, and (branch & 3) + 1 adds
            // 1 to 4.
            counts[((Integer.rotateLeft(hash, 21) + branch ^ state) & 0x7fffffff) % 9] += (branch & 3) + 1;
        }
        return counts;
    }

    /**
     * Digests up to 32 longs front to back, unlike digestLongs and foldLongs, which read back to
     * front. Each long's folded halves enter through branch after four hash rounds.
     */
    public long digestForward(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 173826288;
        int branch = reverseBytes ^ 0xa5c60f0;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long frame = values[i];
            int folded = (int) (frame ^ frame >>> 32);
            for (int round = 0; round < 4; round++) {
                int mix = hash - ((branch + branch) * 487 - (hash ^ state));
                hash = mix + (mix << (state & 0x1f) ^ (seed + branch) * 453);
            }
            hash += state >>> (seed & 0x1f);
            // Multiplication binds before ^, so folded * hash is XORed with hash rotated by
            // folded's low five bits, then subtracted from branch.
            branch -= folded * hash ^ Integer.rotateLeft(hash, folded & 0x1f);
            int lead = state + (Integer.lowestOneBit(seed) ^ branch);
            state = lead - (seed + lead) * 673;
        }
        return (long) (Integer.rotateLeft(hash, 18) + branch ^ state) << 32 ^ hash & 0xFFFFFFFFL;
    }

    /**
     * Like bucketSorted, but keys are 0..8 and the LinkedHashMap lists buckets in the order their
     * key first appeared. Stored entries are value ^ branch, and each list keeps input order.
     */
    public Map<Integer, List<Integer>> bucketOrdered(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hash = 173825904;
        int branch = bitCount ^ 0xa5c5f70;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int fieldSeed = seed;
            // Addition binds before &, so the selector is (branch + seed) & 3, in 0..3.
            int selector = branch + fieldSeed & 3;
            if (selector != 0) {
                if (selector == 1) {
                    state -= fieldSeed + branch;
                } else if (selector != 2) {
                    branch -= branch ^ value;
                } else {
                    int delta = (branch + branch) * 491;
                    branch ^= delta;
                }
            } else {
                int delta = fieldSeed + state - Integer.rotateRight(state, branch & 0x1f);
                branch ^= delta;
            }
            int currentSeed = seed;
            int mix = state ^ ((branch | currentSeed) ^ branch & 0x275);
            int lead = mix + (branch - currentSeed ^ Integer.rotateRight(branch, mix & 0x1f));
            state = lead ^ lead ^ lead * lead;
            hash *= state;
            branch ^= Integer.rotateRight(state, value & 0x1f);
            // The sign bit is cleared before % 9, so keys are never negative.
            int key = ((Integer.rotateLeft(hash, 24) - branch ^ state) & 0x7fffffff) % 9;
            List<Integer> bucket = buckets.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(key, bucket);
            }
            bucket.add(Integer.valueOf(value ^ branch));
        }
        return buckets;
    }

    /**
     * Encodes the capped prefix back to front into the same number of characters, each in 32..95.
     * The glyph enters through Integer.reverseBytes, which moves its low byte to the high byte of
     * the int.
     */
    public String encodeReversed(String text) {
        int state = seed;
        int hash = Integer.reverse(state) ^ 0xa5c629d;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char glyph = safe.charAt(limit - 1 - i);
            for (int round = 0; round < 4; round++) {
                // The test compares hash rotated right by 29 with 13. Four rounds either shift a
                // constant into state or rebuild hash from seed.
                if (Integer.rotateRight(hash, 29) != 13) {
                    state ^= (173826717 << (state & 0x1f)) - (hash - state);
                } else {
                    hash = state - state - hash * seed;
                }
            }
            int mix = hash - Integer.rotateLeft(hash, seed & 0x1f);
            hash = mix + (seed + state + (Integer.reverseBytes(glyph) ^ mix));
            // Masking with 0x3f and adding 32 keeps every character in 32..95, so the output
            // length always equals the number of characters read.
            out.append((char) (((Integer.rotateLeft(173826717, 2) ^ state ^ hash) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Forward-order encoder: one character in 32..95 per input character, capped at 64. state,
     * hash and branch carry across characters, so each output character depends on the whole
     * prefix before it.
     */
    public String encodeForward(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int hash = 173826032;
        int branch = reverse ^ 0xa5c5ff0;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char glyph = safe.charAt(i);
            state += hash ^ glyph;
            for (int round = 0; round < 2; round++) {
                int mix = hash ^ hash * state;
                hash = mix - (state + mix);
            }
            // Multiplication binds before -, so step is branch - (2 * branch - (glyph + hash) *
            // 97), wrapping.
            int step = branch - (branch + branch - (glyph + hash) * 97);
            int fieldSeed = seed;
            branch = step + step * fieldSeed - fieldSeed;
            out.append((char) (((Integer.rotateLeft(hash, 23) - branch ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Same gcd-then-XOR contract as gcdMix. The offsets come from rotated's and carry's low bytes,
     * chosen after a four-way switch on seed's bit count XOR rotated.
     */
    public long gcdBranch(int left, int right) {
        int[] parts = new int[2];
        int mixed = Integer.reverse(left ^ right ^ seed) ^ 0xa5c61a5 ^ 173826469 + left;
        int rotated = Integer.rotateRight(mixed, mixed & 0x1f);
        int carry = rotated << 5 ^ mixed - left;
        parts[0] = Integer.lowestOneBit(carry) ^ rotated;
        parts[1] = Integer.reverseBytes(rotated) ^ mixed;
        for (int p = 0; p < 2; p++) {
            rotated += parts[p] + carry;
        }
        switch ((Integer.bitCount(seed) ^ rotated) & 3) {
            case 0: carry += Integer.rotateRight(rotated, left & 0x1f); break;
            case 1: rotated += mixed * rotated + ((mixed | rotated) ^ mixed & 0xcb); break;
            case 2: mixed += (rotated << (rotated & 0x1f)) - (mixed - mixed); break;
            default: rotated -= mixed * left; break;
        }
        // Both operands are at least 1, as in gcdMix, so the Euclid loop below terminates without
        // dividing by zero.
        long a = Math.abs((long) left) + (rotated & 0xff) + 1L;
        long b = Math.abs((long) right) + (carry & 0xff) + 1L;
        // Euclid's algorithm on the two offsets
        while (true) {
            long previous = a;
            a = b;
            if (a == 0L) {
                // Subtraction binds before ^, so the XOR mask is rotated ^ (rotateLeft(carry, 3) -
                // mixed).
                return previous ^ (rotated ^ Integer.rotateLeft(carry, 3) - mixed);
            }
            b = previous % a;
        }
    }

    /**
     * Maps up to 32 ints. The rotation amounts come from hash and mix, and each element enters
     * through mix - value and value's highest set bit.
     */
    public int[] rotateInts(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 173826814;
        int branch = reverseBytes ^ 0xa5c62fe;
        int[] mapped = new int[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < mapped.length; i++) {
            int value = values[i];
            int shift = hash & 0x1f;
            int mix = state + (Integer.rotateLeft(branch, shift) - Integer.rotateLeft(state, shift));
            int rounds = 2;
            // Two passes, each shifting hash right by mix's low five bits and subtracting a
            // shifted mix and rotated branch.
            do {
                int shifted = hash >> (mix & 0x1f);
                hash = shifted - ((mix << (shifted & 0x1f)) + Integer.rotateRight(branch, branch & 0x1f));
            } while (--rounds > 0);
            Integer.bitCount(seed);
            for (int round = 0; round < 2; round++) {
                mix -= hash * hash;
            }
            int fieldSeed = seed;
            hash += (mix ^ fieldSeed) - Integer.rotateRight(hash, fieldSeed & 0x1f);
            state = mix - value + (Integer.highestOneBit(value) ^ hash);
            mapped[i] = Integer.rotateLeft(hash, 21) ^ state ^ branch;
        }
        return mapped;
    }

    /**
     * Back-to-front encoder producing one character in 32..95 per input character, capped at 64.
     * The glyph steers a rotation count, a branch test and the final state multiplication.
     */
    public String encodeMixed(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hash = 173826056;
        int branch = bitCount ^ 0xa5c6008;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char glyph = safe.charAt(limit - 1 - i);
            int mix = state + (state + branch) * 501;
            switch (branch - branch & 3) {
                case 0: hash += branch * mix - Integer.rotateRight(mix, glyph & 0x1f); break;
                case 1: branch ^= Integer.rotateLeft(mix, glyph & 0x1f) ^ (branch + hash) * 725; break;
                default: mix -= ((seed | branch) ^ branch & 0x367) - (mix - hash); break;
            }
            int lead;
            // Wrapping subtraction, compared signed with hash, decides whether hash absorbs
            // another multiplicative update before lead is built.
            if (branch - glyph <= hash) {
                hash += (hash + branch) * 421 + (hash ^ glyph);
                lead = (hash + glyph) * 545 - (Integer.reverse(seed) ^ hash);
            } else {
                lead = hash - seed + (hash + mix);
            }
            int sum = mix + lead;
            hash -= hash ^ sum;
            int folded = sum ^ branch - seed + (branch + sum) * 847;
            // Multiplying folded by the glyph makes each character scale the next state directly.
            state = folded - (glyph * folded + (folded - folded));
            out.append((char) (((Integer.rotateLeft(hash, 3) + branch ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * The arguments enter only as right ^ left ^ seed, so the result depends on them only through
     * left ^ right. For example, combineInts(a, b) equals combineInts(b, a), and (1, 2) and (0, 3)
     * give the same value.
     */
    public int combineInts(int left, int right) {
        int mixed = right ^ left ^ seed;
        int carry;
        // The bit-reversed mix is shifted arithmetically by seed's low five bits and compared
        // signed, which selects one of two linear formulas for carry.
        if ((Integer.reverse(mixed) ^ 0xa5c606e) >> (seed & 0x1f) >= 173826158) {
            carry = mixed - mixed - (mixed + mixed) * 271;
        } else {
            carry = mixed * 173826158 + mixed;
        }
        Integer.lowestOneBit(left);
        int lead = ((0xa5c606e | carry) ^ 0x40) - (carry >>> 14);
        return carry - (Integer.rotateRight(lead, 14) - ((carry | lead) ^ carry & 0x1ce)) ^ Integer.rotateLeft(173826158, 26) - lead;
    }
}
