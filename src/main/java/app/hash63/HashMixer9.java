/*
 * Deterministic bit-mixing routines that turn ints, int and long arrays, 2D int arrays, strings
 * and string arrays into hashed ints, packed longs, derived or sorted int arrays, histograms,
 * grouped maps and split string pieces. Every method seeds its own local words (mostly named
 * state, acc, cur or mix) from the public seed field and fixed constants, then updates them with
 * wrapping int arithmetic, shifts, rotations and bit reversals. Methods that take arrays, strings
 * or counts walk only a capped prefix: at most 32 array elements, 64 characters or generated
 * entries, or 16 by 16 matrix cells. No method writes either field or calls another method of this
 * class, so results depend only on the arguments and the current seed, and calls may come in any
 * order. hashValue also passes its input through HashMixer12.mixValue before mixing.
 */
package app.hash63;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash13.HashMixer12;

/**
 * Deterministic mixing routines over ints, longs and strings, all keyed by {@link #seed}.
 */
public final class HashMixer9 {
    /**
     * Key that every method reads on each call, both as a starting value and inside its steps;
     * assigning a new value changes all later outputs, and two instances with equal seeds give
     * equal results for equal arguments in every method except hashValue, which also depends on
     * HashMixer12.
     */
    public int seed = 87500;
    public final long salt = 813076920L;

    /**
     * Combines two ints into a long. The XOR of a, b and seed drives cur and acc through four
     * branch rounds and three additive rounds, and the GCD of two positive values derived from a
     * and b is then XORed with a final int mix. Swapping a and b keeps mixed the same but can
     * change acc, the GCD operands and so the result.
     */
    public long mixPair(int a, int b) {
        int mixed = a ^ b ^ seed;
        int cur = Integer.reverse(mixed) ^ 0x3076940D;
        int acc = 813077517 + (Integer.rotateLeft(mixed, 13) ^ mixed * a);
        for (int round = 0; round < 4; round++) {
            // Signed comparison: the bit count (0..32) XORed with mixed decides whether acc
            // becomes a rotation of mixed or is shifted left by mixed's low five bits.
            if ((Integer.bitCount(cur) ^ mixed) < acc) {
                acc = Integer.rotateLeft(mixed, cur & 31);
            } else {
                acc <<= mixed & 31;
            }
        }
        // Three rounds grow cur from doubled acc and then fold the updated cur back into acc, so
        // each round's cur feeds the next acc.
        for (int round = 0; round < 3; round++) {
            cur += (acc + acc) * 501;
            acc -= ((acc | cur) ^ acc & 0x281) + Integer.rotateRight(acc, mixed & 31);
        }
        // spread mixes seed with both mixed and cur; its low byte becomes part of rest below, and
        // its highest set bit and rotation enter the final mix.
        int spread = (mixed + seed) * 519 - (seed + cur) * 545;
        int check = cur - (Integer.highestOneBit(spread) ^ mixed ^ Integer.rotateLeft(mixed, seed & 31));
        // Widening to long before Math.abs avoids the int overflow of Math.abs(Integer.MIN_VALUE):
        // a = -2147483648 gives 2147483648 here. Adding a byte of mixed plus 1 keeps gcd at least
        // 1.
        long gcd = Math.abs((long) a) + (mixed & 0xFF) + 1L;
        // rest is likewise at least 1, so the first modulo never divides by zero.
        long rest = Math.abs((long) b) + (spread & 0xFF) + 1L;
        // Euclid's algorithm on the two derived values
        while (rest != 0L) {
            // Worked trace: gcd 12 and rest 8 give 12 % 8 = 4, then the pair becomes (8, 4), then
            // 8 % 4 = 0, so the loop ends with gcd 4. Both operands start positive and rest
            // strictly decreases, so the loop terminates.
            long next = gcd % rest;
            gcd = rest;
            rest = next;
        }
        // Java precedence makes this mixed ^ (rotateLeft(spread, 9) - check). That int is
        // sign-extended to long before the XOR with gcd, so a negative int sets all of the
        // result's high 32 bits.
        return gcd ^ (mixed ^ Integer.rotateLeft(spread, 9) - check);
    }

    /**
     * Emits s clamped to 0..64 longs. cur, acc and mix evolve from one index to the next, and each
     * step packs two ints into one long.
     */
    public List<Long> buildLongList(int s) {
        int cur = seed ^ s;
        int acc = 813077572;
        int mix = Integer.bitCount(cur) ^ 0x30769444;
        List<Long> out = new ArrayList<>();
        // A negative s yields an empty list and s = 100 yields 64 entries; the unclamped s has
        // already been mixed into cur above.
        int n = Math.min(64, Math.max(0, s));
        for (int i = 0; i < n; i++) {
            acc ^= cur + mix;
            int next = cur + (acc << (i & 31) ^ acc - cur);
            cur = next + (mix - acc - (Integer.reverse(next) ^ next));
            // mix is not reassigned inside the loop, so only the one index i equal to mix ^ 28, if
            // it falls below n, takes the else branch.
            if ((mix ^ i) != 28) {
                Integer.rotateLeft(mix, cur & 31);
                cur = Integer.highestOneBit(acc) ^ acc;
            } else {
                acc ^= (seed + cur) * 271 - (acc + cur);
            }
            // Shifting the int, after widening to long, left by 32 clears the low word, and acc &
            // 0xFFFFFFFFL zero-extends acc, so the XOR concatenates them: the high word comes from
            // the rotate, mix and cur expression and the low word holds acc's bits. For acc = -1
            // the low word is 0xFFFFFFFF and the high word is untouched, whereas a sign-extended
            // acc would have inverted it.
            out.add((long) (Integer.rotateLeft(acc, 19) + mix ^ cur) << 32 ^ acc & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Spreads up to the first 64 characters of s over 15 counters. Each character adds a weight of
     * 1 to 4 to one counter, so the counts sum to between n and 4n (a 3-character string totals 3
     * to 12). Null and empty strings give all zeros.
     */
    public int[] charHistogram(String s) {
        int state = seed;
        int acc = 813077377;
        int cur = Integer.reverse(state) ^ 0x30769381;
        // Null is treated as the empty string, so the loop runs zero times instead of throwing.
        String safe = s == null ? "" : s;
        int n = Math.min(safe.length(), 64);
        int[] out = new int[15];
        for (int i = 0; i < n; i++) {
            char ch = safe.charAt(i);
            int shift = acc & 31;
            Integer.rotateRight(cur, shift);
            for (int round = 0; round < 3; round++) {
                cur += acc * cur;
            }
            for (int round = 0; round < 3; round++) {
                if (Integer.rotateLeft(acc, shift) < state) {
                    cur ^= Integer.rotateLeft(state, cur & 31) - (state - seed);
                } else {
                    state ^= state * state - (Integer.bitCount(acc) ^ acc);
                }
            }
            // The character enters the state only here, via ch * acc; every earlier step of the
            // iteration uses only values carried over from previous characters.
            int next = acc + acc + ch * acc;
            acc += next - seed;
            state = next - Integer.rotateLeft(next, seed & 31);
            // Masking with 0x7FFFFFFF clears the sign bit, so % 15 gives an index in 0..14 even
            // for negative mixes. For example, -1 masks to 2147483647, and 2147483647 % 15 = 7.
            out[((Integer.rotateLeft(acc, 31) - cur ^ state) & 0x7FFFFFFF) % 15] += (cur & 3) + 1;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters of s into pieces, visiting them from the last toward the first.
     * Each piece therefore holds characters in reverse order, and concatenating all pieces gives
     * the reversed prefix. A piece closes after a character whenever the low three bits of the
     * test value are all zero.
     */
    public List<String> splitChunks(String s) {
        int state = seed;
        int acc = 813077877;
        int cur = Integer.reverseBytes(state) ^ 0x30769575;
        String safe = s == null ? "" : s;
        int n = Math.min(safe.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder curChunk = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Example: for "abc", n = 3 and the characters arrive as c, b, a, so a cut after b
            // would produce ["cb", "a"].
            char ch = safe.charAt(n - 1 - i);
            int mixed = state ^ state + state;
            int target = acc - (((seed | acc) ^ acc & 0x4A) - (cur << (acc & 31)));
            for (int round = 0; round < 3; round++) {
                int shift = mixed & 31;
                // target stays fixed during these rounds. When a rotation of mixed equals it, cur
                // is shifted by mixed's low bits; otherwise seed + cur is subtracted from mixed.
                if (Integer.rotateLeft(mixed, shift) == target) {
                    cur = (cur << shift) + ((target | mixed) ^ target & 0x18F);
                } else {
                    mixed -= seed + cur;
                }
            }
            Integer.rotateLeft(target, mixed & 31);
            state = mixed - seed + (cur << (cur & 31));
            // Arithmetic right shift by the character's low five bits; for ch = 'a' (97) the shift
            // is 97 & 31 = 1.
            acc = state >> (ch & 31);
            curChunk.append(ch);
            if (((Integer.rotateLeft(acc, 17) ^ state ^ cur) & 7) == 0) {
                res.add(curChunk.toString());
                curChunk = new StringBuilder();
            }
        }
        // Flushes the tail so characters after the last cut are kept. A piece is added only after
        // an append, so the list never holds empty strings, and an empty input gives an empty
        // list.
        if (curChunk.length() > 0) {
            res.add(curChunk.toString());
        }
        return res;
    }

    /**
     * Replaces each of the first 32 inputs with a mixed value that depends on that input and on
     * all earlier ones, then orders those mixed values. The returned array holds derived numbers,
     * not the inputs, and values itself is not modified.
     */
    public int[] sortInts(int[] values, boolean ascending) {
        int state = seed;
        int acc = 813077689;
        int cur = Integer.bitCount(state) ^ 0x307694B9;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] copy = new int[n];
        for (int i = 0; i < n; i++) {
            int val = values[i];
            // Precedence makes this (acc - val) & 3. Values 0 and 1 each get their own branch, and
            // 2 and 3 share the last one.
            int mod = acc - val & 3;
            if (mod == 0) {
                cur += acc << (cur & 31);
            } else if (mod == 1) {
                acc += (Integer.highestOneBit(state) ^ acc) + ((acc | state) ^ acc & 0xB2);
            } else {
                state = (acc + val) * 591 ^ ((cur | val) ^ cur & 0x3AF);
            }
            int mixed = state + (((cur | acc) ^ cur & 0x7F) - cur * val);
            int next = acc + ((cur >>> (mixed & 31)) + (cur - mixed));
            int shift = val & 31;
            Integer.rotateLeft(cur, cur & 31);
            for (int x = 0; x < 4; x++) {
                cur ^= (cur ^ next) - (mixed - next);
            }
            state = next >>> shift;
            cur -= next + seed;
            acc = next ^ (cur >>> (seed & 31) ^ ((state | cur) ^ state & 0xB6));
            copy[i] = Integer.rotateLeft(acc, 20) ^ state ^ cur;
        }
        // Selection sort over at most 32 entries. For each position i it finds, among i..n-1, the
        // index that wins the comparison chosen by ascending and swaps it into place. That is at
        // most 496 comparisons for n = 32.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (ascending ? copy[j] > copy[best] : copy[j] < copy[best]) {
                    best = j;
                }
            }
            int tmp = copy[i];
            copy[i] = copy[best];
            copy[best] = tmp;
        }
        return copy;
    }

    /**
     * Produces size clamped to 0..64 packed longs. cur, acc and mix carry into the next entry, so
     * entry i depends on all earlier ones and on size, which also seeds cur.
     */
    public List<Long> generateLongs(int size) {
        int cur = seed ^ size;
        int acc = 813077264;
        int mix = Integer.reverseBytes(cur) ^ 0x30769310;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, size));
        for (int i = 0; i < n; i++) {
            // Because + binds tighter than ^, base is cur ^ (seed + acc).
            int base = cur ^ seed + acc;
            // Left shift by base's low five bits, plus the index spread through a multiply;
            // overflow wraps silently, as with all the int arithmetic here.
            int spread = (base << (base & 31)) + (mix + i) * 583;
            cur = (base ^ spread) - Integer.rotateLeft(base, spread & 31);
            for (int k = 0; k < 3; k++) {
                acc = cur + i - (acc + spread) * 465;
                cur += Integer.reverseBytes(k) ^ spread ^ spread >> (seed & 31);
            }
            // highestOneBit(0) is 0, so the first entry takes mix from cur alone; for i = 5 the
            // term is 4.
            mix = Integer.highestOneBit(i) ^ cur;
            // Same high-word and low-word packing as buildLongList, with acc's bits in the low
            // word.
            out.add((long) (Integer.rotateLeft(acc, 26) ^ cur ^ mix) << 32 ^ acc & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Weights up to 64 characters into 16 counters, each character adding 1 to 4 to one bucket;
     * the same string under the same seed fills the same buckets.
     */
    public int[] hashBuckets(String s) {
        int state = seed;
        int acc = 813077290;
        int cur = Integer.reverse(state) ^ 0x3076932A;
        String safe = s == null ? "" : s;
        int n = Math.min(safe.length(), 64);
        int[] buckets = new int[16];
        for (int i = 0; i < n; i++) {
            char ch = safe.charAt(i);
            // Two rounds counting down, so round is 1 and then 0; it reaches acc only through cur
            // | round.
            for (int round = 1; round >= 0; round--) {
                cur = (cur & 0x1AB ^ (cur | ch)) - acc * state;
                acc = ((cur | round) ^ cur & 0x7C) - (acc + acc);
            }
            acc ^= (acc + state) * 587 + (cur + seed);
            int flipped = state ^ Integer.reverse(seed);
            cur += flipped ^ (acc + seed) * 475;
            state = ch * cur;
            // The test fails only when acc equals bitCount(seed) ^ 17, so the else branch runs
            // just for that single acc value.
            if ((Integer.bitCount(seed) ^ acc) != 17) {
                int next = acc + ((cur + state) * 519 + (state - cur));
                acc = next - (seed * next - (state + state) * 429);
            } else {
                state = cur - state ^ cur * acc;
            }
            // Clearing the sign bit before % 16 keeps indices in 0..15.
            buckets[((Integer.rotateLeft(acc, 1) - cur ^ state) & 0x7FFFFFFF) % 16] += (cur & 3) + 1;
        }
        return buckets;
    }

    /**
     * Builds a running total. Each of the first 32 values produces a packed long that is
     * subtracted from sum, and bank[i] stores sum after element i. For packed values p0 and p1 the
     * result is [-p0, -p0 - p1], and long overflow wraps without error.
     */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int acc = 813077438;
        int cur = Integer.reverseBytes(state) ^ 0x307693BE;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] bank = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int val = values[i];
            Integer.highestOneBit(seed);
            Integer.rotateRight(acc, seed & 31);
            for (int j = 0; j < 4; j++) {
                acc -= cur;
            }
            int base = acc + (cur ^ state);
            // The input value enters here, XORed with state and cur, and through val & 31 it also
            // sets the arithmetic right shift of cur below.
            int mixed = state ^ (cur ^ val);
            for (int j = 0; j < 1; j++) {
                Integer.reverseBytes(seed);
                cur = seed + mixed;
            }
            cur = mixed - base - (base << (cur & 31));
            state = mixed + ((cur >> (val & 31)) + (mixed - mixed));
            acc = base + (seed ^ state ^ (state ^ base));
            // Precedence: the int expression is shifted into the high word and acc is
            // zero-extended into the low word before the subtraction from sum.
            sum -= (long) (Integer.rotateLeft(acc, 2) - cur ^ state) << 32 ^ acc & 0xFFFFFFFFL;
            bank[i] = sum;
        }
        return bank;
    }

    /**
     * Maps each of the first 32 inputs to one int. state, acc and cur carry between elements, so
     * equal inputs at different positions can give different outputs. The output length is
     * min(length, 32).
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int acc = 813077217;
        int cur = Integer.bitCount(state) ^ 0x307692E1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = values[i];
            int shift = acc & 31;
            int mixed = state + state - Integer.rotateRight(state, shift);
            for (int j = 0; j < 2; j++) {
                // cur ^ cur is zero, so this branch is taken whenever cur is zero or negative.
                if ((cur ^ cur) >= cur) {
                    cur = cur & 0x83 ^ (seed | cur);
                } else {
                    mixed -= ((mixed | mixed) ^ mixed & 0x132) - Integer.rotateRight(acc, shift);
                }
            }
            // The input value enters here as cur - (mixed - val), and later as the rotation
            // distance val & 31.
            int next = cur - (mixed - val);
            acc -= next ^ next;
            cur = next + (acc + seed - (acc >> (seed & 31)));
            state = (Integer.lowestOneBit(mixed) ^ mixed) - Integer.rotateRight(cur, val & 31) ^ mixed;
            out[i] = Integer.rotateLeft(acc, 27) ^ state ^ cur;
        }
        return out;
    }

    /**
     * Returns the index of the last element whose mixed test value equals target, or -1 if none
     * matches or values is null or empty. The loop never breaks, so all elements up to 32 are
     * processed and later matches overwrite earlier ones; only indices 0..31 can be returned.
     */
    public int indexOfMixed(int[] values, int target) {
        int cur = seed ^ target;
        int acc = 813077200;
        int tmp = Integer.reverse(cur) ^ 0x307692D0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int val = values[i];
            int base = tmp + (acc + tmp) * 11;
            int val3;
            // Precedence gives ((val | cur) ^ (cur & 0x13D)), compared signed against acc.
            if (((val | cur) ^ cur & 0x13D) <= acc) {
                acc ^= acc + base - cur * cur;
                val3 = base ^ (Integer.lowestOneBit(cur) ^ acc);
            } else {
                val3 = base - (base ^ cur ^ (cur + acc) * 339);
            }
            cur -= val3 * val3 ^ (Integer.reverse(seed) ^ val3);
            for (int iter = 0; iter < 2; iter++) {
                acc ^= (Integer.reverseBytes(cur) ^ cur) + ((val3 | val3) ^ val3 & 0xD6);
                cur -= (acc >> (iter & 31)) - (Integer.highestOneBit(acc) ^ cur);
            }
            tmp = val3 ^ acc - acc - val3 * cur;
            // Whether an element matches depends on the whole history of earlier elements, since
            // acc, cur and tmp carry over; moving an element can change whether it matches.
            if ((Integer.rotateLeft(acc, 15) + tmp ^ cur) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Same contract as indexOfMixed with a different mix: -1 when nothing matches, otherwise the
     * largest index below 32 whose test equals target. target also seeds cur.
     */
    public int lastIndexOfMixed(int[] values, int target) {
        int cur = seed ^ target;
        int acc = 813077466;
        int mix = Integer.reverseBytes(cur) ^ 0x307693DA;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int val = values[i];
            acc ^= cur * val;
            int step = cur ^ mix + cur;
            for (int round = 1; round >= 0; round--) {
                acc -= acc - acc;
                step -= (Integer.reverseBytes(mix) ^ mix) - (acc >> (round & 31));
            }
            mix ^= (Integer.highestOneBit(step) ^ mix) + acc * step;
            // Signed comparison of mix - seed with the current value; it chooses between refolding
            // acc from step and adjusting mix.
            if (mix - seed < val) {
                int folded = (Integer.reverse(seed) ^ step) + (mix - acc);
                acc = folded - (folded + folded);
            } else {
                mix -= mix - seed ^ (mix ^ acc);
            }
            // step ^ (step ^ mix) equals mix, so cur takes mix's value here.
            cur = step ^ (step ^ mix);
            if ((Integer.rotateLeft(acc, 10) - mix ^ cur) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Generates s clamped to 0..64 longs. back counts down from n - 1 to 0, so the count
     * influences every entry, not only the first.
     */
    public List<Long> mixSequence(int s) {
        int cur = seed ^ s;
        int mix = 0x307691E4 ^ Integer.bitCount(cur);
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, s));
        for (int i = 0; i < n; i++) {
            int back = n - 1 - i;
            // Precedence gives ((mix | back) ^ (mix & 0x22A)) - mix * mix.
            int base = ((mix | back) ^ mix & 0x22A) - mix * mix;
            int shift = base & 31;
            cur = Integer.rotateRight(cur, shift) - Integer.rotateLeft(mix, shift);
            int step = base ^ (seed ^ cur) - (base + cur);
            mix ^= mix - step;
            // A rotation by cur's own low five bits equals cur when those bits are zero (a
            // rotation by 0, e.g. cur = 64), or when cur's bits repeat with that period (0 or -1).
            // In those cases mix is replaced instead of step.
            if (Integer.rotateRight(cur, cur & 31) != cur) {
                step = (Integer.bitCount(step) ^ mix) - (seed + cur) * 803 + ((cur | back) ^ cur & 0xE0);
            } else {
                mix = cur >>> (mix & 31);
            }
            for (int t = 0; t < 2; t++) {
                // Each of the two passes picks its update by whether mix - step equals 8; neither
                // step nor mix changes inside this loop.
                if (mix - step != 8) {
                    cur ^= cur + cur + (step + back) * 953;
                } else {
                    cur -= (step | mix) ^ step & 0x167;
                }
            }
            // The low word is step's bits and the high word is the rotate, mix and cur expression.
            // & and << bind tighter than ^, so the two halves do not overlap.
            out.add(step & 0xFFFFFFFFL ^ (long) (Integer.rotateLeft(step, 13) - mix ^ cur) << 32);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read last to first, into an array of reversed pieces. A cut
     * follows a character when bits 0 and 2 of the test value are both clear, that is when value &
     * 5 == 0.
     */
    public String[] splitWords(String s) {
        int state = seed;
        int acc = 813077655;
        int cur = Integer.reverse(state) ^ 0x30769497;
        String safe = s == null ? "" : s;
        int n = Math.min(safe.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = safe.charAt(n - 1 - i);
            // All three step values are fixed here from the current state and acc, so changes to
            // state inside the loop do not feed back into later steps.
            int[] steps = {seed + state, (acc | acc) ^ acc & 0x38D, (state + acc) * 693};
            for (int j = 0; j < 3; j++) {
                int step = steps[j];
                state -= step + cur ^ (state ^ step);
            }
            int mixed = cur ^ (state + acc) * 715 + (cur ^ ch);
            int next = acc ^ (acc ^ seed) - (mixed ^ state);
            cur = mixed + ((next >>> (seed & 31)) + (state - next));
            acc = next + state + ((cur | next) ^ cur & 0x270);
            buf.append(ch);
            if (((Integer.rotateLeft(acc, 16) + cur ^ state) & 5) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        // Null or empty input returns a zero-length array, never null.
        return parts.toArray(new String[0]);
    }

    /**
     * Folds up to 32 longs into one packed long. Null or empty input skips the loop and returns
     * the packing of the starting words, which depend only on seed.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int acc = 813077300;
        int cur = Integer.reverseBytes(state) ^ 0x30769334;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // (int) (v ^ v >>> 32) XORs the high and low halves: for v = 0x0000000100000002L the
            // part is 1 ^ 2 = 3. Two longs whose halves XOR to the same int therefore feed in
            // identically.
            int part = acc + (((int) (v ^ v >>> 32) + acc) * 543 ^ (cur ^ cur));
            cur += state - cur + (state - state);
            state -= part + cur + (state + part) * 177;
            acc = part ^ (Integer.lowestOneBit(part) ^ cur) - (Integer.reverse(seed) ^ state);
            // Three rounds fold two rotations of acc, by step's and cur's low five bits, into
            // state.
            for (int loops = 0; loops < 3; loops++) {
                int step = state - ((seed | acc) ^ acc & 0x49);
                state = step - (Integer.rotateRight(acc, step & 31) ^ Integer.rotateRight(acc, cur & 31));
            }
        }
        return (long) (Integer.rotateLeft(acc, 12) + cur ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Maps the first 32 inputs one to one. Each input chooses both a rotation distance (val & 31)
     * and a branch, and state and acc carry over between elements.
     */
    public int[] mapInts(int[] values) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x3076932F;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = values[i];
            int base = acc + ((0x3076932F ^ val) + (state + state));
            int shift = val & 31;
            int mixed = state + Integer.rotateRight(813077295, shift);
            // Inputs at or below this fixed signed threshold take the first branch; all others use
            // the squaring branch.
            if (-709890126 >= val) {
                mixed += Integer.reverseBytes(mixed) ^ mixed;
                acc = base ^ ((val | base) ^ base & 0x109) - Integer.rotateRight(813077295, 15);
            } else {
                acc = base + (base * base ^ (base + mixed) * 737);
            }
            // The constant shifted left by acc & 31 moves 0 to 31 places, and bits pushed past
            // position 31 are lost.
            state = mixed + ((seed + mixed) * 663 - (813077295 << (acc & 31))) + Integer.rotateRight(acc, shift);
            out[i] = Integer.rotateLeft(813077295, 13) + acc ^ state;
        }
        return out;
    }

    /**
     * Reads the first 64 characters in forward order, unlike the reversing splitters, so chunks
     * keep the original order and concatenate back to the prefix. A cut follows a character when
     * bits 1 and 2 of the test value are clear.
     */
    public List<String> chunkString(String s) {
        int state = seed;
        int acc = 813077661;
        int cur = Integer.reverse(state) ^ 0x3076949D;
        String safe = s == null ? "" : s;
        int n = Math.min(safe.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = safe.charAt(i);
            state += cur ^ ch;
            for (int loop = 0; loop < 2; loop++) {
                acc = acc + state ^ cur << (seed & 31);
                state ^= cur ^ state;
            }
            int tmp = cur ^ state * cur + cur * cur;
            for (int loop = 0; loop < 2; loop++) {
                // The ternary picks its update by whether tmp survives a rotation by seed & 31.
                // That holds for any tmp when seed's low five bits are zero (for example seed =
                // 64), and otherwise only for tmp patterns repeating with that period; with the
                // default seed 87500 the distance is 12.
                acc ^= Integer.rotateRight(tmp, seed & 31) == tmp
                        ? (seed | acc) ^ acc & 0x118 ^ (tmp + acc) * 207
                        : state * state - Integer.rotateLeft(acc, state & 31);
            }
            cur = tmp ^ (tmp + acc) * 375;
            acc ^= (state + acc) * 175;
            buf.append(ch);
            if (((Integer.rotateLeft(acc, 4) + cur ^ state) & 6) == 0) {
                chunks.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            chunks.add(buf.toString());
        }
        return chunks;
    }

    /**
     * Reads the first 64 characters from last to first and cuts after a character whenever bit 1
     * of the test value is clear, returning the reversed pieces as an array; null or empty input
     * gives a zero-length array.
     */
    public String[] splitReverse(String s) {
        int state = seed;
        int acc = 813077390;
        int cur = Integer.reverse(state) ^ 0x3076938E;
        String safe = s == null ? "" : s;
        int n = Math.min(safe.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = safe.charAt(n - 1 - i);
            // The character enters through mixed, which decides both the next acc and, through a
            // rotation by acc's low bits, the next state.
            int mixed = state + (state + ch ^ (Integer.reverse(state) ^ acc));
            int step = acc + (cur + ch) * 619;
            int tmp = step ^ (cur ^ step);
            Integer.reverse(seed);
            int shift = tmp & 31;
            for (int j = 0; j < 3; j++) {
                cur = Integer.rotateLeft(tmp, seed & 31);
            }
            acc = (mixed + ch) * 361 ^ Integer.rotateLeft(mixed, shift);
            state = Integer.rotateRight(mixed, acc & 31);
            buf.append(ch);
            if (((Integer.rotateLeft(acc, 20) + cur ^ state) & 2) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Mixes two ints with seed in a fixed number of steps without loops. value and other first
     * enter together as an XOR, so swapping them keeps mixed the same, but value is also used on
     * its own in the first branch.
     */
    public int mixSingle(int value, int other) {
        int mixed = other ^ value ^ seed;
        int cur = Integer.reverse(mixed) ^ 0x307693E5;
        int acc = (cur >> 5) - (mixed & 0xFE ^ (mixed | seed));
        // Signed test that chooses between updating acc from value and cur, or updating cur from
        // acc.
        if ((cur ^ acc) > cur) {
            acc ^= cur * acc - (value ^ cur);
        } else {
            cur ^= (813077477 + acc) * 593;
        }
        int result = cur - ((cur | seed) ^ cur & 0xD1) - (813077477 + acc) * 77;
        return Integer.rotateLeft(813077477, 5) + result ^ acc;
    }

    /**
     * Folds up to 16 rows of up to 16 cells each into one packed long, reading each row right to
     * left. Null rows are skipped, and a null matrix returns the packing of the seed-derived
     * starting words.
     */
    public long foldMatrix(int[][] matrix) {
        int state = seed;
        int acc = 813077644;
        int cur = Integer.bitCount(state) ^ 0x3076948C;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cnt = Math.min(row.length, 16);
                for (int i = 0; i < cnt; i++) {
                    // Index cnt - 1 - i walks from the last capped cell down to 0, so a row of 20
                    // values uses cells 15..0 and ignores cells 16..19.
                    int val = matrix[r][cnt - 1 - i];
                    // Two bits of a rotation of cur give mod in 0..3, and each value has its own
                    // branch.
                    int mod = Integer.rotateRight(cur, state & 31) & 3;
                    if (mod == 0) {
                        acc -= (Integer.highestOneBit(state) ^ state) + Integer.rotateLeft(state, seed & 31);
                    } else if (mod == 1) {
                        cur -= (cur | cur) ^ cur & 0x29C ^ Integer.rotateRight(state, val & 31);
                    } else if (mod == 2) {
                        acc += (cur >>> (seed & 31)) - (acc ^ acc);
                    } else {
                        acc = (state + cur) * 55 ^ (cur ^ val);
                    }
                    int base = state - (state - cur);
                    acc = acc - (acc ^ val) ^ Integer.rotateRight(base, base & 31);
                    cur ^= (cur + acc) * 943;
                    state = base ^ val + acc;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 6) - cur ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Reads the first 64 characters in reverse and cuts after a character when the low two bits of
     * the test value are zero. The character is appended but does not enter the mixing, so cut
     * positions depend only on seed and position, and two strings of the same length are cut at
     * the same places.
     */
    public String[] splitTail(String s) {
        int state = seed;
        int acc = 813077403;
        int cur = Integer.reverse(state) ^ 0x3076939B;
        String safe = s == null ? "" : s;
        int n = Math.min(safe.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = safe.charAt(n - 1 - i);
            int base = state ^ cur - seed;
            int step = acc - ((Integer.lowestOneBit(base) ^ cur) - (Integer.reverse(base) ^ base));
            int mixed = step - (base ^ cur ^ ((step | base) ^ step & 5));
            int next = mixed - (base - mixed);
            acc = next + ((next | cur) ^ next & 0x125);
            state = base + (Integer.reverse(seed) ^ base);
            Integer.rotateLeft(acc, cur & 31);
            for (int iterTail = 0; iterTail < 3; iterTail++) {
                cur += acc - acc;
            }
            buf.append(ch);
            if (((Integer.rotateLeft(acc, 19) ^ state ^ cur) & 3) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Generates count clamped to 0..64 packed longs. count also seeds cur and state, so lists for
     * different counts can differ from the first entry on.
     */
    public List<Long> genLongList(int count) {
        int cur = seed ^ count;
        int acc = 813077013;
        int state = Integer.reverseBytes(cur) ^ 0x30769215;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int tmp = acc ^ (state + i) * 521 - cur * i;
            for (int loop = 0; loop < 2; loop++) {
                // tmp stays fixed in these two passes; depending on the comparison of its bit
                // reversal XOR cur against tmp, either state or cur changes.
                if ((Integer.reverse(tmp) ^ cur) > tmp) {
                    state += Integer.bitCount(seed) ^ tmp ^ (cur + seed) * 331;
                } else {
                    cur += tmp - seed;
                }
            }
            acc = tmp - Integer.rotateLeft(cur, state & 31);
            cur += cur * acc;
            for (int loop = 0; loop < 2; loop++) {
                acc = acc * state ^ (Integer.bitCount(cur) ^ cur);
                cur = cur + state ^ Integer.rotateLeft(state, loop & 31);
            }
            state = acc - state;
            // acc's bits become the low word; the high word mixes rotated acc, state and cur.
            out.add((long) (Integer.rotateLeft(acc, 3) - state ^ cur) << 32 ^ acc & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Scrambles the first 32 inputs one to one. Each input enters only through shift, which then
     * sets the shift amounts used on cur, so the output at i depends on inputs 0..i.
     */
    public int[] scrambleInts(int[] values) {
        int state = seed;
        int acc = 813077832;
        int cur = Integer.reverseBytes(state) ^ 0x30769548;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // mod holds two shift sources that the next loop uses in order: first cur's shifted
            // bits, then seed + shift.
            int[] mod = new int[2];
            int shift = state - (values[i] * cur - (state + state) * 381);
            mod[0] = cur >>> (shift & 31);
            mod[1] = seed + shift;
            for (int loop = 0; loop < 2; loop++) {
                cur -= (seed + acc) * 379 - (shift << (mod[loop] & 31));
            }
            acc -= acc << (seed & 31);
            // Three rounds with loop = 3, 2, 1 each refold shift with cur and then XOR shift minus
            // the round number into cur.
            for (int loop = 3; loop > 0; loop--) {
                shift = (shift ^ cur) - Integer.rotateRight(shift, shift & 31);
                cur ^= shift - loop;
            }
            state = shift - (cur << (shift & 31));
            out[i] = Integer.rotateLeft(acc, 10) - cur ^ state;
        }
        return out;
    }

    /**
     * Cuts the reversed first 64 characters into lines when bits 0 and 2 of the test value are
     * clear. The characters are appended but never enter the mixing, so cut points depend only on
     * seed and position, and equal-length inputs are cut alike.
     */
    public List<String> wrapLines(String s) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x30769412;
        String safe = s == null ? "" : s;
        int n = Math.min(safe.length(), 64);
        List<String> lines = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = safe.charAt(n - 1 - i);
            for (int tries = 0; tries < 4; tries++) {
                // Each of the four tries either resets state to a fixed value, when the scaled sum
                // exceeds the bound, or folds seed and acc into it.
                if ((state + acc) * 463 > 813077522) {
                    state = 1626155044;
                } else {
                    state ^= (seed ^ acc) - ((state | state) ^ state & 0x3D7);
                }
            }
            int shift = state & 31;
            int value = acc + (813077522 << shift);
            acc = value + (813077522 >> (value & 31));
            state += Integer.rotateRight(acc, shift);
            buf.append(ch);
            if (((Integer.rotateLeft(813077522, 31) ^ state ^ acc) & 5) == 0) {
                lines.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            lines.add(buf.toString());
        }
        return lines;
    }

    /**
     * Maps one int through a fixed branch-free sequence. seed ^ value seeds cur and acc, acc is
     * updated four times, and the result combines value, next and acc. Equal value and seed always
     * give equal output.
     */
    public int mixInt(int value) {
        int cur = seed ^ value;
        int acc = Integer.bitCount(cur) ^ 0x30769365;
        int base = cur + seed;
        Integer.rotateRight(base, 5);
        for (int tmp = 0; tmp < 4; tmp++) {
            acc -= 813077349 + acc;
        }
        int next = base + (Integer.reverseBytes(acc) ^ 0x30769365);
        // Precedence: + binds before ^, so this is rotateLeft(...) ^ (next + ((value + next) ^
        // (next - value))) ^ acc.
        return Integer.rotateLeft(813077349, 11) ^ next + (value + next ^ next - value) ^ acc;
    }

    /**
     * Derives one mixed int per input (up to 32) and returns them ordered by selection sort. The
     * inputs feed in through acc and state, so the output is a sorted array of derived numbers
     * rather than a permutation of values.
     */
    public int[] sortSeeded(int[] values, boolean ascending) {
        int state = seed;
        int acc = 0x3076933A ^ Integer.reverseBytes(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = values[i];
            Integer.rotateLeft(acc, seed & 31);
            int tmp = (state + state) * 109;
            for (int iter = 3; iter >= 0; iter--) {
                if ((acc + iter) * 423 < acc) {
                    state = state & 0xA8 ^ (seed | state);
                } else {
                    state = state - acc + seed * acc;
                }
            }
            int mixed = state ^ (acc + tmp) * 499;
            acc -= (tmp | val) ^ tmp & 0x54 ^ ((seed | acc) ^ acc & 0x68);
            state = mixed + (tmp - val + Integer.rotateRight(acc, acc & 31));
            for (int iter = 2; iter > 0; iter--) {
                // tmp - iter <= tmp holds unless the subtraction wraps. For example, tmp =
                // -2147483648 with iter 1 gives 2147483647, so that pass takes the else branch.
                if (tmp - iter <= tmp) {
                    acc += seed + state ^ (tmp ^ tmp);
                } else {
                    acc += state;
                }
            }
            out[i] = Integer.rotateLeft(tmp, 27) ^ state ^ acc;
        }
        // Selection sort like the one in sortInts, using the same ascending comparison, over at
        // most 32 entries.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (ascending ? out[j] > out[best] : out[j] < out[best]) {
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
     * Scrambles one int. seed ^ value and its bit reversal pick a branch, two rounds then update
     * tmp or mod1, and the result multiplies acc by value, so value = 0 removes that last term.
     */
    public int scrambleValue(int value) {
        int mixed = seed ^ value;
        int cur = Integer.reverse(mixed);
        int acc = cur ^ 0x3076944B;
        // Precedence gives ((acc + acc) * 945) & 3, a value in 0..3.
        int mod = (acc + acc) * 945 & 3;
        int mod0;
        if (mod == 0) {
            mod0 = mixed + acc * value;
        } else if (mod == 1) {
            mod0 = mixed + mixed * acc;
        } else if (mod == 2) {
            mod0 = (acc << (seed & 31)) + 813077579 * mixed;
        } else {
            mod0 = mixed + (0x3076944B ^ mixed);
        }
        int mod1 = (mod0 ^ seed) - cur;
        int tmp = mod0 - (Integer.bitCount(seed) ^ acc);
        for (int round = 0; round < 2; round++) {
            if ((Integer.lowestOneBit(tmp) ^ mod1) < tmp) {
                tmp += acc * value;
            } else {
                mod1 = mod1 - mod1 + mod1 * acc;
            }
        }
        return Integer.rotateLeft(mod1, 13) ^ tmp ^ (acc - (mod1 - mod1)) * value;
    }

    /**
     * Encodes the first 64 characters into a string of the same length. Each output character is a
     * 6-bit value from the mixed state plus 32, so it lies between space (32) and underscore (95).
     */
    public String encodeText(String s) {
        int state = seed;
        int acc = 813077027;
        int cur = Integer.reverse(state) ^ 0x30769223;
        String safe = s == null ? "" : s;
        int n = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = safe.charAt(i);
            for (int loop = 0; loop < 4; loop++) {
                acc += (state + acc) * 949 - state * acc;
                state += state + state;
            }
            // The character's low five bits set the rotation distance here, and ch itself enters
            // cur on the next line.
            state += Integer.rotateLeft(state, ch & 31);
            cur = cur + ((ch + state) * 375 - ((cur | state) ^ cur & 0x97)) - (acc - state);
            // Example: a masked value of 33 gives char 65, 'A'; 0 gives a space and 63 gives '_'.
            out.append((char) (((Integer.rotateLeft(acc, 10) - cur ^ state) & 0x3F) + 32));
        }
        return out.toString();
    }

    /**
     * Groups the first 32 values into up to 11 lists keyed 0..10. Each list stores val ^ cur for
     * the cur current at that element, not the raw value, and the LinkedHashMap keeps keys in
     * order of first use.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = seed;
        int acc = 813077723;
        int cur = Integer.bitCount(state) ^ 0x307694DB;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int val = values[i];
            int base = acc + (state * state + ((state | cur) ^ state & 0xE0));
            cur ^= base - state;
            int mixed = state ^ (cur ^ cur);
            state = mixed ^ (mixed ^ cur);
            int tmp = base ^ state - state;
            int next = (tmp & 0x2C7 ^ (tmp | val)) - ((state | cur) ^ state & 0x21A);
            if ((state + next) * 371 < val) {
                acc = Integer.rotateLeft(next, seed & 31);
                state ^= Integer.rotateLeft(state, state & 31) + (state - cur);
            } else {
                acc = next ^ (next >> (cur & 31)) + (next - next);
            }
            // Clearing the sign bit before % 11 keeps keys in 0..10 for any mix.
            int key = ((Integer.rotateLeft(acc, 10) ^ state ^ cur) & 0x7FFFFFFF) % 11;
            List<Integer> list = map.get(key);
            // A list is created only the first time its key appears, so every list in the map is
            // non-empty.
            if (list == null) {
                list = new ArrayList<>();
                map.put(key, list);
            }
            list.add(val ^ cur);
        }
        return map;
    }

    /**
     * Folds up to 32 longs into one packed long. Each long is first reduced to the XOR of its two
     * halves, then routed to one of four updates by two bits of a mix of cur and state.
     */
    public long foldLongArray(long[] values) {
        int state = seed;
        int acc = 813077010;
        int cur = Integer.bitCount(state) ^ 0x30769212;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int part = (int) (v ^ v >>> 32);
            int base = acc - (state - part);
            acc = base ^ Integer.rotateRight(base, seed & 31) - (base + state) * 247;
            int val = cur + (cur + state);
            int next = val + ((state + part) * 379 - ((val | val) ^ val & 0x344));
            cur = next - ((Integer.bitCount(acc) ^ state) + (Integer.reverseBytes(next) ^ acc));
            // Precedence gives ((cur | state) ^ (cur & 0x25E)) & 3, so mod is 0..3 and each value
            // has its own branch.
            int mod = ((cur | state) ^ cur & 0x25E) & 3;
            if (mod == 0) {
                cur -= state + acc + (part + cur) * 685;
            } else if (mod == 1) {
                acc -= (state | acc) ^ state & 0x36F;
            } else if (mod == 2) {
                cur ^= (part + cur) * 411;
            } else {
                cur += Integer.rotateLeft(cur, seed & 31);
            }
        }
        return (long) (Integer.rotateLeft(acc, 17) - cur ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Hashes one int by first passing it through a fresh HashMixer12's mixValue and then mixing
     * that result with seed. The output therefore depends on both classes, and a new helper is
     * created on every call.
     */
    public int hashValue(int input) {
        HashMixer12 helper = new HashMixer12();
        int hashed = helper.mixValue(input);
        int cur = seed ^ hashed;
        int acc = 813077259;
        int val2 = (Integer.bitCount(cur) ^ 0x3076930B) - 1265084416;
        int tmp = val2 + (cur * 813077259 - ((val2 | hashed) ^ val2 & 0x328));
        // Compares a rotation of a fixed constant by the hashed value's low five bits against
        // hashed itself. The first branch changes cur and tmp, the second only acc.
        if (Integer.rotateRight(813077259, hashed & 31) >= hashed) {
            cur = Integer.rotateLeft(tmp, 11);
            tmp += (813077259 + hashed) * 319;
        } else {
            acc = 0x3076930B ^ (Integer.rotateRight(tmp, seed & 31) ^ (813077259 + tmp) * 31);
        }
        int branch = acc - (Integer.highestOneBit(hashed) ^ cur);
        // Two passes with i = 1 and then i = 0, each folding cur with cur - seed and adding tmp -
        // i.
        for (int i = 1; i >= 0; i--) {
            cur = (cur ^ cur - seed) + (tmp - i);
        }
        return Integer.rotateLeft(Integer.rotateLeft(branch, tmp & 31) - (Integer.reverse(tmp) ^ tmp), 2) - tmp ^ cur;
    }

    /**
     * Folds an array of up to 32 longs into one packed long, visiting positions from n - 1 down to
     * 0; null or empty input returns the packing of the seed-derived start.
     */
    public long foldTail(long[] values) {
        int state = seed;
        int acc = 813077260;
        int cur = Integer.reverseBytes(state) ^ 0x3076930C;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            for (int loop = 0; loop < 3; loop++) {
                cur += seed + state;
            }
            for (int loop = 0; loop < 2; loop++) {
                // A rotation by seed & 31 leaves acc unchanged whenever seed's low five bits are
                // zero; with the default seed 87500 the distance is 12.
                if (Integer.rotateRight(acc, seed & 31) == acc) {
                    state = state ^ seed ^ (cur ^ cur);
                } else {
                    cur = cur + seed ^ cur - acc;
                }
            }
            int base = acc ^ (Integer.bitCount(seed) ^ acc);
            int zero = base ^ base;
            int next = state + zero;
            state = next ^ ((base | next) ^ base & 0xEE ^ base + next);
            acc = base ^ zero - (base - seed);
        }
        return (long) (Integer.rotateLeft(acc, 7) + cur ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Maps the first 32 inputs into a new array. values is left untouched, and each output depends
     * on its input and on all earlier ones through state, acc and cur.
     */
    public int[] transformCopy(int[] values) {
        int state = seed;
        int acc = 813077827;
        int cur = Integer.reverse(state) ^ 0x30769543;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = values[i];
            int base = cur ^ (Integer.lowestOneBit(seed) ^ cur);
            int mixed = base - (val + base) * 407;
            state = state - (state + base) * 233 + (mixed * acc ^ (mixed ^ 1));
            acc ^= (mixed ^ acc) - (Integer.reverse(acc) ^ acc);
            int next = mixed + (mixed >> (mixed & 31) ^ (Integer.reverseBytes(state) ^ acc));
            cur = next - ((state << (acc & 31)) - (seed + next));
            out[i] = Integer.rotateLeft(acc, 11) - cur ^ state;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one packed long. Each step rebuilds state from acc, refills four
     * buffer words and then assigns state from each word in turn; every pass overwrites state
     * without reading it, so buf[3] and cur decide state after the inner loop.
     */
    public long foldLongPairs(long[] values) {
        int state = seed;
        int acc = 813077103;
        int cur = Integer.reverse(state) ^ 0x3076926F;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int[] buf = new int[4];
            state = acc >> (acc & 31);
            int mixed = ((acc | acc) ^ acc & 0x161) + (acc ^ Integer.reverse(acc));
            acc = Integer.reverseBytes(cur) ^ mixed ^ mixed;
            buf[0] = state >> (seed & 31);
            buf[1] = acc >>> (state & 31);
            buf[2] = state + seed;
            buf[3] = Integer.bitCount(seed) ^ acc;
            for (int mask = 0; mask < 4; mask++) {
                state = (Integer.reverseBytes(buf[mask]) ^ cur) - (acc - acc);
            }
        }
        return (long) (Integer.rotateLeft(acc, 2) - cur ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Cuts the reversed first 64 characters into lines when the low two bits of the test value are
     * zero. The character enters the state updates, so unlike wrapLines the cut points depend on
     * the text.
     */
    public List<String> splitLines(String s) {
        int state = seed;
        int acc = 813077542;
        int cur = Integer.reverseBytes(state) ^ 0x30769426;
        String safe = s == null ? "" : s;
        int n = Math.min(safe.length(), 64);
        List<String> lines = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = safe.charAt(n - 1 - i);
            for (int loop = 0; loop < 4; loop++) {
                // state * loop equals state when loop is 1, and in other passes only for special
                // state values such as 0, so those cases take the else branch.
                if (state * loop != state) {
                    state = cur >>> (state & 31) ^ (Integer.reverse(acc) ^ cur);
                } else {
                    cur ^= cur * state;
                }
            }
            state += acc - ch;
            // Arithmetic shift by seed's low five bits, and nothing else in the loop writes acc.
            // With the default seed the shift is 12: 813077542 becomes 198505, then 48, then 0, so
            // acc is 0 from the third character on.
            acc >>= seed & 31;
            cur -= (acc >> (cur & 31)) - (state + ch);
            for (int loop = 2; loop >= 0; loop--) {
                if (state << (loop & 31) >= cur) {
                    state ^= (acc | cur) ^ acc & 0x1B;
                } else {
                    state -= seed + cur ^ (state + loop) * 955;
                }
            }
            buf.append(ch);
            if (((Integer.rotateLeft(acc, 10) + cur ^ state) & 3) == 0) {
                lines.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            lines.add(buf.toString());
        }
        return lines;
    }

    /**
     * Same two-phase shape as sortSeeded: derive up to 32 mixed ints, then selection-sort them
     * using the ascending flag.
     */
    public int[] sortMixed(int[] values, boolean ascending) {
        int state = seed;
        int acc = 813077896;
        int cur = Integer.bitCount(state) ^ 0x30769588;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = values[i];
            cur -= (seed + acc) * 903;
            for (int loop = 0; loop < 4; loop++) {
                // Four rounds compare a rotation of acc by seed's low bits with state. One branch
                // multiplies acc by the input; the other folds byte and bit reversals into state.
                if (Integer.rotateLeft(acc, seed & 31) < state) {
                    acc -= acc * val;
                } else {
                    state += (Integer.reverseBytes(state) ^ acc) + (Integer.reverse(seed) ^ acc);
                }
            }
            acc += seed * cur;
            state += (Integer.lowestOneBit(acc) ^ state) - (acc + state);
            out[i] = Integer.rotateLeft(acc, 19) + cur ^ state;
        }
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (ascending ? out[j] > out[best] : out[j] < out[best]) {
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
     * Folds up to 16 rows of up to 16 ints into one packed long, walking each row from its last
     * capped cell back to index 0 and skipping null rows.
     */
    public long foldNested(int[][] nested) {
        int state = seed;
        int acc = 813077507;
        int cur = Integer.bitCount(state) ^ 0x30769403;
        int rows = nested == null ? 0 : Math.min(nested.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] col = nested[r];
            if (col != null) {
                int cols = Math.min(col.length, 16);
                for (int c = 0; c < cols; c++) {
                    int val = nested[r][cols - 1 - c];
                    Integer.highestOneBit(state);
                    state = (cur ^ cur) - (acc >> (cur & 31)) - ((acc | cur) ^ acc & 0x204);
                    for (int loop = 0; loop < 4; loop++) {
                        int next = cur - ((state >>> (state & 31)) + (cur + acc));
                        cur = next + (acc - next);
                    }
                    cur += state * cur;
                    acc -= Integer.reverse(0) ^ acc;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 14) - cur ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Counts the first 32 strings under keys built from the trimmed text plus a hex tag of the
     * mixed state, with null counted as empty text. The tag is 0..1f, so one text can be spread
     * across up to 32 keys.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int state = seed;
        int acc = 813077095;
        int cur = Integer.bitCount(state) ^ 0x30769267;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = values[i];
            // String.hashCode of the raw, untrimmed string feeds the mix, so " a" and "a" share
            // trimmed text but can get different tags.
            int h = s == null ? 0 : s.hashCode();
            if (acc * acc >= cur) {
                cur += state ^ state ^ (Integer.lowestOneBit(state) ^ cur);
                state += acc - acc - Integer.rotateLeft(cur, seed & 31);
            } else {
                acc = acc * state ^ Integer.rotateRight(cur, seed & 31);
            }
            state ^= Integer.rotateRight(state, state & 31) ^ Integer.rotateRight(state, seed & 31);
            int next = acc + (state >> (state & 31));
            acc = next - ((h | next) ^ next & 0x344 ^ (next ^ state));
            // Hex tag of the mix's low five bits: value 26 gives "1a", so "  x " becomes key
            // "x1a"; values below 16 give a single digit.
            String key = (s == null ? "" : s.trim()) + Integer
                    .toHexString((Integer.rotateLeft(acc, 14) - cur ^ state) & 31);
            Integer prev = map.get(key);
            // The LinkedHashMap keeps keys in first-seen order; a new key starts at 1 and repeats
            // add 1.
            map.put(key, prev == null ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Produces n clamped to 0..64 packed longs. n enters only through the bit count of seed ^ n in
     * the starting cur and through the length, so two n values with the same bit count agree on
     * their shared prefix.
     */
    public List<Long> buildSeries(int n) {
        int acc = 813077868;
        int cur = Integer.bitCount(seed ^ n) ^ 0x3076956C;
        List<Long> out = new ArrayList<>();
        int total = Math.min(64, Math.max(0, n));
        for (int i = 0; i < total; i++) {
            int base = (cur + i) * 655;
            int val = base ^ base + acc + ((cur ^ (base ^ base)) + i) * 943;
            cur = val - seed + (acc + val);
            for (int loop = 2; loop >= 0; loop--) {
                acc += val + seed + (cur >> (seed & 31));
                val -= (val ^ acc) + (Integer.bitCount(loop) ^ val);
            }
            // (acc + i) * 185, masked to its two low bits, selects one of four XOR or subtract
            // updates of val.
            int mod = (acc + i) * 185 & 3;
            if (mod == 0) {
                val ^= cur * val - acc * val;
            } else if (mod == 1) {
                val -= seed * cur ^ (val ^ i);
            } else if (mod == 2) {
                val ^= Integer.highestOneBit(val) ^ cur;
            } else if (mod == 3) {
                val ^= (acc | i) ^ acc & 0x21F;
            } else {
                cur += Integer.rotateLeft(cur, seed & 31);
            }
            out.add((long) (val ^ Integer.rotateLeft(acc, 19) + cur) << 32 ^ acc & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Produces n clamped to 0..64 longs whose low 32 bits are all the same fixed constant; only
     * the high word, built from cur and acc, varies by index.
     */
    public List<Long> buildConstants(int n) {
        int cur = seed ^ n;
        int acc = Integer.reverseBytes(cur) ^ 0x307693DF;
        List<Long> out = new ArrayList<>();
        int total = Math.min(64, Math.max(0, n));
        for (int i = 0; i < total; i++) {
            int val = (acc ^ cur >> (seed & 31)) + (Integer.reverseBytes(i) ^ 0x307693DF);
            for (int j = 0; j < 2; j++) {
                // Both operands are constants, so each pass adds the same fixed amount to val,
                // twice per entry.
                val += Integer.highestOneBit(813077471) ^ 0x307693DF;
                cur += (seed ^ cur) - cur * cur;
            }
            acc = val - (Integer.reverseBytes(cur) ^ cur);
            // Rotating acc by i & 31 spreads the index into cur; for i = 33 the distance is 1.
            cur -= cur * 813077471 - Integer.rotateLeft(acc, i & 31);
            out.add((long) (Integer.rotateLeft(813077471, 22) ^ cur ^ acc) << 32 ^ 813077471 & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Derives up to 32 ints and sorts them with selection sort. The result depends only on seed
     * and on min(values.length, 32).
     */
    public int[] sortPlain(int[] values, boolean ascending) {
        int state = seed;
        int acc = 813077655;
        int cur = Integer.bitCount(state) ^ 0x30769497;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = values[i];
            cur -= Integer.rotateLeft(cur, cur & 31) ^ acc + acc;
            acc ^= Integer.rotateLeft(cur, cur & 31);
            for (int t = 0; t < 2; t++) {
                state -= Integer.rotateRight(state, seed & 31) ^ acc >> (seed & 31);
            }
            state -= acc + acc + (Integer.bitCount(seed) ^ acc);
            out[i] = Integer.rotateLeft(acc, 1) - cur ^ state;
        }
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (ascending ? out[j] > out[best] : out[j] < out[best]) {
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
     * Counts the first 32 strings under keys of trimmed text plus a hex tag from 0 to 1f. As in
     * countStrings, the raw string's hashCode steers the tag, and null counts as empty text.
     */
    public Map<String, Integer> countTrimmed(String[] values) {
        int state = seed;
        int acc = 813077062;
        int cur = Integer.bitCount(state) ^ 0x30769246;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = values[i];
            int h = s == null ? 0 : s.hashCode();
            state += state + cur - cur * state;
            for (int loop = 0; loop < 1; loop++) {
                if ((Integer.bitCount(state) ^ cur) < state) {
                    acc ^= Integer.highestOneBit(seed) ^ state;
                } else {
                    state = Integer.rotateLeft(cur, seed & 31);
                }
            }
            acc = (acc & 0x34C ^ (seed | acc)) - Integer.rotateLeft(cur, cur & 31);
            switch (acc - h & 3) {
            case 0:
                Integer.rotateLeft(state, h & 31);
                break;
            case 1:
                break;
            case 2:
                acc -= (acc | acc) ^ acc & 0x27F;
                break;
            case 3:
                break;
            default:
                acc += cur & 0x314 ^ (cur | cur);
            }
            // cur is reset from acc and the hash for each string, so the previous cur reaches the
            // next string only through state and acc.
            cur = acc - h;
            String key = (s == null ? "" : s.trim()) + Integer
                    .toHexString((Integer.rotateLeft(acc, 23) + cur ^ state) & 31);
            Integer count = map.get(key);
            // A first sighting stores 1; later sightings add 1 to the stored count.
            int updated = (count == null ? 1 : count + 1);
            map.put(key, updated);
        }
        return map;
    }

    /**
     * Sorts the first 64 characters, read from the end, into three counters. Each character adds 1
     * to 4 depending on cur's low bits in the last inner round, so totals lie between n and 4n.
     */
    public int[] countTriples(String s) {
        int state = seed;
        int acc = 813076965;
        int cur = Integer.reverse(state) ^ 0x307691E5;
        String safe = s == null ? "" : s;
        int n = Math.min(safe.length(), 64);
        int[] counts = new int[3];
        for (int i = 0; i < n; i++) {
            char ch = safe.charAt(n - 1 - i);
            acc = acc - acc - ((state | state) ^ state & 0x3B3);
            for (int loop = 0; loop < 3; loop++) {
                cur ^= cur >> (cur & 31) ^ (Integer.reverseBytes(acc) ^ state);
                state = Integer.rotateRight(acc, loop & 31) - (state + cur);
            }
            int tmp = state ^ (cur ^ cur) - Integer.rotateLeft(cur, cur & 31);
            cur = tmp * acc;
            state = tmp + (cur << (seed & 31));
            int low = 0;
            for (int loop = 0; loop < 4; loop++) {
                // low is overwritten in each round, so only the value from the fourth round sets
                // the weight.
                low = cur & 3;
                acc += ((cur | ch) ^ low) + (acc + acc) * 747;
                state += Integer.rotateRight(acc, state & 31) + (Integer.highestOneBit(acc) ^ state);
            }
            // Clearing the sign bit before % 3 keeps indices in 0..2.
            counts[((Integer.rotateLeft(acc, 24) ^ state ^ cur) & 0x7FFFFFFF) % 3] += low + 1;
        }
        return counts;
    }

    /**
     * Cuts the reversed first 64 characters into pieces whenever bit 0 of the test value is clear.
     * The character feeds acc, cur and the mode choice, so cut points depend on the text.
     */
    public String[] splitPieces(String s) {
        int state = seed;
        int acc = 813077514;
        int cur = Integer.bitCount(state) ^ 0x3076940A;
        String safe = s == null ? "" : s;
        int n = Math.min(safe.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = safe.charAt(n - 1 - i);
            int folded = cur ^ Integer.reverseBytes(cur);
            int tmp = acc * seed + (folded << (state & 31));
            acc += (acc ^ seed) - (state + ch) * 529;
            cur = tmp - ((tmp >>> (tmp & 31)) - (Integer.bitCount(ch) ^ acc));
            if (((state | seed) ^ state & 0x2E9) < cur) {
                state -= Integer.rotateLeft(acc, seed & 31);
                cur = cur * acc - (Integer.reverseBytes(ch) ^ state);
            } else {
                state = (state ^ Integer.reverse(cur)) + (cur ^ acc);
            }
            // Precedence gives ((cur + ch) * 709) & 3; modes 2 and 3 share the last branch.
            int mode = (cur + ch) * 709 & 3;
            if (mode == 0) {
                cur *= acc;
            } else if (mode == 1) {
                acc -= state ^ state ^ (Integer.lowestOneBit(state) ^ acc);
            } else {
                state += (seed + cur) * 21 ^ (acc ^ cur);
            }
            buf.append(ch);
            if (((Integer.rotateLeft(acc, 19) ^ state ^ cur) & 1) == 0) {
                pieces.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            pieces.add(buf.toString());
        }
        return pieces.toArray(new String[0]);
    }

    /**
     * Derives up to 32 ints from cur and acc, which evolve from seed across iterations, and orders
     * them with insertion sort.
     */
    public int[] insertionSort(int[] values, boolean ascending) {
        int cur = Integer.reverseBytes(seed) ^ 0x3076939E;
        int acc = 813077406;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = values[i];
            int tmp = Integer.rotateLeft(cur, acc & 31);
            for (int iter = 0; iter < 3; iter++) {
                tmp -= tmp * cur - (acc + acc) * 353;
            }
            cur ^= Integer.bitCount(acc) ^ tmp;
            for (int iter = 4; iter > 0; iter--) {
                if ((Integer.lowestOneBit(acc) ^ cur) != tmp) {
                    tmp += Integer.rotateLeft(cur, seed & 31);
                } else {
                    acc ^= acc * acc - tmp * iter;
                }
            }
            out[i] = tmp + acc - ((acc | cur) ^ acc & 0x3A0) ^ Integer.rotateLeft(acc, 11) ^ cur;
        }
        // Insertion sort: each out[i] is held in val while earlier entries that pass the
        // comparison shift one place right, then val drops into the gap. That is at most 496
        // shifts for n = 32, and equal values keep their order because the comparison is strict.
        for (int i = 1; i < n; i++) {
            int val = out[i];
            int j = i - 1;
            while (j >= 0 && (ascending ? out[j] < val : out[j] > val)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = val;
        }
        return out;
    }

    /**
     * Cuts the reversed first 64 characters into segments whenever the low two bits of the test
     * value are zero, returning them as a list.
     */
    public List<String> splitSegments(String s) {
        int state = seed;
        int acc = 813077515;
        int cur = Integer.bitCount(state) ^ 0x3076940B;
        String safe = s == null ? "" : s;
        int n = Math.min(safe.length(), 64);
        List<String> segments = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = safe.charAt(n - 1 - i);
            Integer.rotateLeft(acc, acc & 31);
            Integer.highestOneBit(seed);
            Integer.reverse(acc);
            int tmp = cur + acc;
            for (int loop = 0; loop < 4; loop++) {
                // Each of the four passes rebuilds state from tmp and cur, with the previous state
                // XORed in.
                state = tmp * 909 - (state ^ cur);
            }
            int next = state + ((Integer.lowestOneBit(cur) ^ acc) - ((state | acc) ^ state & 0x37A));
            state = next ^ (acc + next) * 789 + cur * seed;
            // The first branch runs only when the scaled sum equals the character code exactly;
            // otherwise seed + state is XORed into cur.
            if ((acc + state) * 279 == ch) {
                acc = acc - (cur + ch ^ seed * cur) ^ Integer.reverse(cur) ^ state - ch;
            } else {
                cur ^= seed + state;
            }
            acc -= (Integer.highestOneBit(cur) ^ acc) + ((cur | ch) ^ cur & 0x2E5);
            cur ^= state;
            buf.append(ch);
            if (((Integer.rotateLeft(acc, 14) + cur ^ state) & 3) == 0) {
                segments.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            segments.add(buf.toString());
        }
        return segments;
    }

    /**
     * Folds up to 16 by 16 ints into one packed long, walking each row left to right and skipping
     * null rows.
     */
    public long foldGrid(int[][] grid) {
        int state = seed;
        int acc = 813076988;
        int cur = Integer.reverse(state) ^ 0x307691FC;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] col = grid[r];
            if (col != null) {
                int cols = Math.min(col.length, 16);
                for (int c = 0; c < cols; c++) {
                    int val = grid[r][c];
                    int mixed = state + ((state ^ state) + Integer.rotateLeft(state, state & 31));
                    cur = state + state ^ acc << (seed & 31);
                    for (int loop = 0; loop < 4; loop++) {
                        cur -= mixed + seed;
                        mixed ^= (seed + cur) * 811 ^ (Integer.reverse(acc) ^ cur);
                    }
                    state = mixed ^ ((mixed + cur) * 743 ^ (Integer.bitCount(mixed) ^ mixed));
                    acc -= Integer.rotateLeft(acc, state & 31) ^ cur - acc;
                }
            }
        }
        // The high word comes from rotated acc, state and cur; the low word is acc's bits
        // zero-extended.
        return (long) (Integer.rotateLeft(acc, 16) ^ state ^ cur) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Counts the first 32 strings by trimmed text plus a hex tag. The raw hashCode, scaled by 465,
     * seeds base, which drives cur, acc and state in turn.
     */
    public Map<String, Integer> countKeys(String[] values) {
        int state = seed;
        int acc = 813077433;
        int cur = Integer.reverseBytes(state) ^ 0x307693B9;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = values[i];
            int base = acc - ((s == null ? 0 : s.hashCode()) + cur) * 465;
            int shift = state & 31;
            // Arithmetic shift by state's low five bits, so a negative base adds a negative amount
            // to cur.
            cur += base >> shift;
            int folded = base - base * base;
            acc = folded + ((cur | folded) ^ cur & 0x126);
            state = (state & 0x2C3 ^ (state | cur)) - Integer.rotateRight(acc, shift);
            String key = (s == null ? "" : s.trim()) + Integer
                    .toHexString((Integer.rotateLeft(acc, 28) ^ state ^ cur) & 31);
            Integer prev = map.get(key);
            map.put(key, prev == null ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Returns the last index below 32 whose mixed test equals target, or -1. target also seeds
     * cur, so the walk itself changes with the target.
     */
    public int findIndex(int[] values, int target) {
        int cur = seed ^ target;
        int acc = 813077363;
        int val2 = Integer.reverseBytes(cur) ^ 0x30769373;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            // mod holds three shift sources used in order: cur ^ el, the logically shifted val2,
            // and a masked OR of acc and val2.
            int[] mod = new int[3];
            int el = values[i];
            val2 -= (seed + cur) * 299;
            mod[0] = cur ^ el;
            int shift = el & 31;
            mod[1] = val2 >>> shift;
            mod[2] = (acc | val2) ^ acc & 0x290;
            for (int loop = 0; loop < 3; loop++) {
                // Each pass logically shifts acc right by one source's low five bits and subtracts
                // acc shifted arithmetically by val2's low five bits.
                acc = (acc >>> (mod[loop] & 31)) - (acc >> (val2 & 31));
            }
            int next = acc - (cur ^ cur ^ val2 + acc);
            cur = val2 >>> (val2 & 31);
            acc = next + ((val2 >> shift) + next * next);
            if ((Integer.rotateLeft(acc, 9) + val2 ^ cur) == target) {
                idx = i;
            }
        }
        return idx;
    }
}
