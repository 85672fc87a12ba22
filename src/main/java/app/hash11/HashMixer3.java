/*
 * Computes deterministic hashes, scrambles and partitions of ints, longs, doubles, bytes, strings,
 * string arrays, maps and small matrices. Each method works the same way: it seeds a few local int
 * words from the public seed field, fixed constants and sometimes a caller seed, advances them
 * through wrapping arithmetic, shifts and rotations for each element of a capped input, and
 * derives its outputs from the evolving words. Methods only read seed and keep no other state
 * between calls. Apart from mixWithCounter, which calls into HashMixer, a result therefore depends
 * only on the arguments and the current seed.
 */
package app.hash11;

import app.hash23.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer3 {

    /**
     * Mutable and public: assigning a new value changes the output of every later call that reads
     * it. No method here writes it.
     */
    public int seed;
    public final long baseKey;

    /**
     * Fixed starting values, so two freshly built instances give identical results for identical
     * arguments until someone changes seed.
     */
    public HashMixer3() {
        this.seed = 279592;
        this.baseKey = 233583694L;
    }

    /**
     * Returns a copy of the first 32 values, each multiplied by a factor from 1 to 128 and divided
     * by |mix| + 1, where both numbers come from a state that carries forward from earlier
     * elements. So out[i] depends on in[0..i].
     */
    public double[] mixDoubles(final double[] in) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int key = 233584472;
        int mix = bits ^ 0xdec3758;
        // A null array yields an empty result, and longer arrays are cut to 32 elements. The same
        // null and cap rule recurs in the other array methods below.
        final int n = (in == null) ? 0 : Math.min(in.length, 32);
        final double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the long bit pattern to int keeps only its low 32 bits, so two doubles that
            // differ only in their high bits feed the same word.
            int word = (int) Double.doubleToLongBits(in[i]);
            int delta = (mix - (mix ^ mix) + seed ^ state * state) + (state + state - (key >> 1));
            int carry = key * word + (state + word);
            // Only this branch advances state. The else branch changes carry alone, so state can
            // stay at seed across several elements.
            if (state - seed < delta) {
                int folded = state + (word ^ carry ^ carry + delta);
                state = folded - (carry ^ folded);
            } else {
                carry = carry & 0x379 ^ (carry | delta);
            }
            key = carry - ((state ^ carry) + (state + delta));
            mix = delta + ((Integer.reverseBytes(delta) ^ key) - (seed ^ delta));
            // Masking with 0x7f gives 0..127, so the multiplier is 1..128. The denominator is at
            // least 1 because the abs is taken after widening to double, which also keeps
            // Integer.MIN_VALUE positive. Example: masked value 0 and mix 3 give in[i] * 1 / 4.
            // NaN and infinities pass through the arithmetic unchanged in kind.
            out[i] = in[i] * (((Integer.rotateLeft(key, 23) - mix ^ state) & 0x7f) + 1.0)
                     / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Walks the first 32 longs from last to first and folds each into an int by xoring its two
     * halves. It runs a four-round inner loop on every element and packs the final key, state and
     * mix into one long. An empty or null array returns the packing of the initial words alone.
     */
    public long hashLongs(final long[] in) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int key = 233584213;
        int mix = swapped ^ 0xdec3655;
        final int n = (in == null) ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < n; i++) {
            // Reversed index: element n-1 is processed first, so reversing the array changes the
            // hash.
            long v = in[n - 1 - i];
            int x = (int) (v ^ v >>> 32);
            int carry = (mix ^ state) + (mix ^ mix);
            state ^= (carry ^ key) + Integer.rotateRight(carry, key & 0x1f);
            for (int j = 0; j < 4; j++) {
                // The else branch runs only when carry ^ state is exactly 27. Otherwise carry
                // absorbs x, and this is the only place in the loop where the element's value
                // enters.
                if ((carry ^ state) != 27) {
                    carry ^= state - carry + (carry + x);
                } else {
                    state -= seed ^ state ^ ((carry | seed) ^ carry & 0x31c);
                }
            }
            mix = carry - ((state + key) * 663 ^ Integer.rotateLeft(carry, seed & 0x1f));
            key = key * mix + (state ^ state);
        }
        // Shift binds tighter than ^ and & binds tighter than ^. The high 32 bits are therefore
        // rotateLeft(key, 6) ^ state ^ mix, and the low 32 bits are key. Masking with 0xffffffffL
        // stops a negative key from sign-extending over the high word. For example, key = -1
        // contributes only 0x00000000FFFFFFFF.
        return (long) (Integer.rotateLeft(key, 6) ^ state ^ mix) << 32 ^ key & 0xffffffffL;
    }

    /**
     * Produces up to 64 longs from n alone. n is both xored into the starting state and used as
     * the length, so sequences for different n are not prefixes of one another.
     */
    public List<Long> generateSequence(final int n) {
        int state = seed ^ n;
        int reversed = Integer.reverse(state);
        int key = 233584620;
        int mix = reversed ^ 0xdec37ec;
        final List<Long> out = new ArrayList<Long>();
        // Clamps the count to 0..64: a negative n gives an empty list and n = 100 gives 64
        // elements.
        int lim = Math.min(64, Math.max(0, n));
        for (int i = 0; i < lim; i++) {
            int carry = mix + (state * key ^ mix + mix);
            int salted = key ^ i;
            // The comparison uses wrapped int arithmetic, so (seed + key) * 337 may overflow to a
            // negative number and pick the first arm even for a large key.
            mix = carry - ((seed + key) * 337 <= key
                    ? (carry + salted) * 669 - ((salted | i) ^ salted & 0x108)
                    : (key + key) * 33);
            state = salted - (key + mix) * 657;
            // Mixing the loop index into the test makes the path depend on position as well as on
            // the running words.
            if ((mix ^ i) > i) {
                key += (Integer.reverse(mix) ^ state) - Integer.rotateRight(state, mix & 0x1f);
                state += ((state | state) ^ state & 0x339) + (key ^ mix);
            } else {
                key += key ^ mix;
            }
            // Packs the element the same way as hashLongs. The high half is rotateLeft(key, 28) -
            // mix ^ state, where the subtraction binds before the xor, and the low half is key.
            out.add((long) (Integer.rotateLeft(key, 28) - mix ^ state) << 32 ^ key & 0xffffffffL);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive chunks in their original order. A chunk
     * boundary falls wherever bit 0 of a mixed word is zero. Concatenating the returned chunks
     * always gives back that prefix. No chunk is empty, because a character is appended before
     * each possible cut and the remainder is added only when non-empty.
     */
    public List<String> splitChunks(final String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int key = 233583928;
        int mix = bits ^ 0xdec3538;
        final String in = (s == null) ? "" : s;
        final int limit = Math.min(in.length(), 64);
        final List<String> result = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            final char ch = in.charAt(i);
            // Subtraction binds tighter than ^, so this is mix ^ (state - mix).
            int carry = mix ^ state - mix;
            int step = 4;
            // Do-while with pre-decrement: the body runs for step = 4, 3, 2, 1, four times in all.
            do {
                if (state - seed >= step) {
                    key -= ((state | carry) ^ state & 0x258) - Integer.rotateLeft(carry, seed & 0x1f);
                } else {
                    key -= Integer.reverse(seed) ^ key;
                }
            } while (--step > 0);
            int pass = 1;
            // Runs once, and the post-decrement makes pass 0 inside the body, so the shift below
            // is by zero.
            while (pass-- > 0) {
                carry -= (state + carry) * 313;
                state = (carry >>> (pass & 0x1f)) - key * key;
            }
            int folded = key - carry ^ Integer.rotateLeft(key, state & 0x1f);
            mix = (Integer.bitCount(seed) ^ state) - Integer.rotateLeft(folded, folded & 0x1f);
            sb = sb.append(ch);
            // The test decides the cut after ch is appended, so ch ends the chunk just emitted.
            if (((Integer.rotateLeft(key, 16) ^ state ^ mix) & 1) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) result.add(sb.toString());
        return result;
    }

    /**
     * Maps each of the first 64 characters to one output character in the range 32..95. Because
     * key, state and mix carry forward, the character chosen for position i depends on every
     * earlier input character, not just on ch.
     */
    public String scrambleString(final String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int key = 233583894;
        int mix = reversed ^ 0xdec3516;
        final String in = (s == null) ? "" : s;
        final int limit = Math.min(in.length(), 64);
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            final char ch = in.charAt(i);
            int guard = 4;
            // Body runs with guard = 3, 2, 1, 0. With guard 0 the test is 0 >= mix, so that last
            // pass depends only on the sign of mix.
            while (guard-- > 0) {
                if (key * guard >= mix) {
                    mix += seed + key;
                } else {
                    state += key ^ guard;
                }
            }
            mix ^= key + state;
            // The only place where the character value changes key, which multiplies it into
            // state.
            key ^= state * ch;
            int shifted = state + (state >> (ch & 0x1f) ^ (Integer.reverse(seed) ^ state));
            state = shifted ^ ((seed | shifted) ^ shifted & 0x35a);
            // Masking with 0x3f gives 0..63, and adding 32 shifts that to the printable ASCII
            // range from space to underscore.
            sb.append((char) (((Integer.rotateLeft(key, 31) ^ state ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Builds one derived int per input element from a carried state, then sorts those derived
     * words, not the inputs, with a quadratic exchange sort. The input array is only read. The
     * output has min(length, 32) entries.
     */
    public int[] sortIntArray(final int[] in, final boolean asc) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int key = 233583878;
        int mix = swapped ^ 0xdec3506;
        final int n = (in == null) ? 0 : Math.min(in.length, 32);
        final int[] work = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            state += (Integer.highestOneBit(state) ^ mix) - (seed ^ key);
            key += key ^ v;
            mix += (mix + v) * 165;
            // Two low bits of reverse(state) ^ state select one of four updates, and the default
            // arm handles value 3.
            final int sel = (Integer.reverse(state) ^ state) & 3;
            switch (sel) {
                case 0:
                    state = state & 0x176 ^ (state | mix);
                    break;
                case 1:
                    key = (key ^ Integer.highestOneBit(seed)) + (state >> (v & 0x1f));
                    break;
                case 2:
                    key = seed ^ state;
                    break;
                default:
                    state ^= state - state;
                    break;
            }
            int c = 4;
            while (c-- > 0) {
                // Shift counts are masked to 0..31, matching what Java does with int shifts
                // anyway.
                state ^= (key << (v & 0x1f)) - (state << (key & 0x1f));
                mix = Integer.reverse(state) ^ key;
            }
            work[i] = Integer.rotateLeft(key, 21) + mix ^ state;
        }
        for (int i = 0; i < work.length; i++) {
            for (int j = i + 1; j < work.length; j++) {
                // With asc true, a later element larger than work[i] is swapped forward, so the
                // array ends up largest first. With asc false it ends up smallest first. Example:
                // derived words 5, 9, 2 with asc true become 9, 5, 2.
                boolean swap = asc ? work[j] > work[i] : work[j] < work[i];
                if (swap) {
                    int tmp = work[i];
                    work[i] = work[j];
                    work[j] = tmp;
                }
            }
        }
        return work;
    }

    /**
     * Emits running results: each step subtracts a packed 64-bit value from the accumulator cur
     * and stores the new total. So out[i] reflects elements 0..i and changing one input changes
     * every later output.
     */
    public long[] foldToLongs(final int[] in) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int key = 233583921;
        int mix = swapped ^ 0xdec3531;
        final int n = (in == null) ? 0 : Math.min(in.length, 32);
        final long[] out = new long[n];
        long cur = 0L;
        for (int i = 0; i < n; i++) {
            // Fresh three-slot buffer per element; all three slots are read in the loop below
            // before being discarded.
            final int[] tmp = new int[3];
            final int v = in[i];
            mix += ((state | v) ^ state & 9) + (seed + key);
            int carry = key ^ state * v;
            tmp[0] = state + mix;
            tmp[1] = state + state;
            tmp[2] = Integer.reverse(state) ^ mix;
            for (int j = 0; j < 3; j++) {
                state ^= carry ^ carry ^ tmp[j] * carry;
            }
            int acc = carry + (carry - carry + (v + mix) * 503);
            int c = 4;
            // Four passes (c = 4, 3, 2, 1), each feeding the updated state back into acc.
            do {
                acc -= (mix + state) * 591 - Integer.rotateRight(state, mix & 0x1f);
                state ^= mix - acc;
            } while (--c > 0);
            key = Integer.rotateRight(mix, acc & 0x1f) + (Integer.reverse(mix) ^ state);
            // The packed value has rotateLeft(key, 31) ^ state ^ mix in the high half and key in
            // the low half. The long subtraction wraps silently on overflow.
            cur -= (long) (Integer.rotateLeft(key, 31) ^ state ^ mix) << 32 ^ key & 0xffffffffL;
            out[i] = cur;
        }
        return out;
    }

    /**
     * Combines two ints and the seed into one int without loops: an initial branch, then fixed
     * spread, shift, square and fold steps whose results are combined in the return.
     */
    public int mixPair(final int a, final int b) {
        int state = b ^ a ^ seed;
        int bits = Integer.bitCount(state);
        int key = 233583808;
        int mix = bits ^ 0xdec34c0;
        int carry;
        // Since state is b ^ a ^ seed, state ^ a equals b ^ seed, so this branch depends only on b
        // and seed. The else arm is taken only when b ^ seed equals the constant.
        if ((state ^ a) != 233583808) {
            key = 233583808 - ((mix << (a & 0x1f)) - ((state | a) ^ state & 0x83));
            carry = mix ^ ((mix | a) ^ mix & 0x2ee) - (key - state);
        } else {
            carry = state - a - (mix ^ Integer.reverseBytes(a));
        }
        int spread = key - (Integer.rotateLeft(key, seed & 0x1f) + (key + key) * 855);
        // Shifting state left by a & 0x1f moves bits out of the top, so for large shifts only the
        // low bits of state survive in shifted.
        int shifted = state + (state << (a & 0x1f));
        int square = spread + spread * spread;
        int folded = square + ((square | shifted) ^ square & 0xa3);
        // Precedence: (folded - shifted) ^ (rotateLeft(folded, 17) + carry).
        return folded - shifted ^ Integer.rotateLeft(folded, 17) + carry;
    }

    /**
     * Hashes one int with the seed. It picks one of three carry formulas from two bits of a
     * rotated word, runs three subtract-and-xor rounds, then folds the result with a
     * data-dependent shift.
     */
    public int mixInt(final int x) {
        int state = x ^ seed;
        int mix = Integer.reverseBytes(state) ^ 0xdec372e;
        int rotated = Integer.rotateLeft(mix, mix & 0x1f);
        int rounds = 3;
        int carry;
        // Low two bits of rotated pick the arm: 0 and 1 have their own formulas, and both 2 and 3
        // fall to default.
        switch (rotated & 3) {
            case 0:
                carry = 0xdec372e ^ state - 233584430 + state * state;
                break;
            case 1:
                carry = 233584430 + ((seed + mix) * 787 - Integer.rotateLeft(state, 14));
                break;
            default:
                carry = 233584430 * mix ^ mix >>> (state & 0x1f);
                break;
        }
        // Runs for rounds = 3, 2, 1, and the current round number enters the carry update, so the
        // passes differ.
        do {
            state -= Integer.reverseBytes(state) ^ carry;
            carry -= mix - mix ^ carry - rounds;
        } while (--rounds > 0);
        int folded = state - (carry ^ carry);
        int blended = carry + (((folded | mix) ^ folded & 0x37f) - (carry << (carry & 0x1f)));
        int current = seed;
        int shift = folded + (folded ^ current);
        // Left shift by a data-dependent amount discards high bits of blended; the rotation term
        // keeps all its bits in the mix.
        return blended << (shift & 0x1f) ^ (shift + mix) * 565 ^ Integer.rotateLeft(blended, 15)
                ^ mix + (mix - current);
    }

    /**
     * Splits the first 64 characters read backwards, so each chunk holds reversed text. Joining
     * the chunks gives the reverse of that prefix. For example, the first chunk starts with
     * character 63 of a 100-character string, not with its last character.
     */
    public List<String> chunkReverse(final String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int key = 233584553;
        int mix = bits ^ 0xdec37a9;
        final String in = (s == null) ? "" : s;
        final int limit = Math.min(in.length(), 64);
        final List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            final char ch = in.charAt(limit - 1 - i);
            // The & 0x12f binds before ^, and the outer & 3 then keeps two bits, so all four arms
            // are reachable selectors.
            final int sel = ((mix | state) ^ mix & 0x12f) & 3;
            switch (sel) {
                case 0:
                    state -= (mix >> (seed & 0x1f)) + (mix + state);
                    break;
                case 1:
                    state = (Integer.highestOneBit(key) ^ state) - (state + seed);
                    break;
                case 2:
                    key ^= (mix | mix) ^ mix & 0x1dc ^ mix * key;
                    break;
                default:
                    state ^= state ^ key;
                    break;
            }
            // Shifting state left by up to 31 bits keyed on the character makes the next split
            // test sensitive to which character was just read.
            state = (state << (ch & 0x1f)) + (mix >> (mix & 0x1f));
            mix += key - key;
            sb = sb.append(ch);
            // Mask 6 tests bits 1 and 2, so a cut happens only when both are zero in the mixed
            // word.
            if (((Integer.rotateLeft(key, 18) - mix ^ state) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Hashes the first 64 characters from last to first. The starting state is seed2 ^ seed, so
     * the same text hashed with two different seed2 values starts from different states. An empty
     * or null string returns the mix of the initial words.
     */
    public int hashStringSeeded(final String s, final int seed2) {
        int state = seed2 ^ seed;
        int bits = Integer.bitCount(state);
        int key = 233583830;
        int mix = bits ^ 0xdec34d6;
        final String in = (s == null) ? "" : s;
        final int limit = Math.min(in.length(), 64);
        for (int i = 0; i < limit; i++) {
            final char ch = in.charAt(limit - 1 - i);
            int carry = key - (mix >>> (state & 0x1f));
            int blended = carry ^ ((mix | carry) ^ mix & 0x99) - (state + seed);
            // Unsigned shift by the character's low five bits, so characters that differ in those
            // bits spread blended differently.
            int pos = blended ^ blended >>> (ch & 0x1f);
            final int step = (state + mix) * 529;
            // (state + mix) * 529 wraps, and its two low bits choose which of the four words gets
            // updated this step. Only the case-0 arm changes pos before it reaches key.
            switch (step & 3) {
                case 0:
                    pos += mix ^ state;
                    break;
                case 1:
                    mix -= (ch | state) ^ state & 0x3a8;
                    break;
                case 2:
                    mix ^= Integer.rotateRight(mix, mix & 0x1f) + (pos - pos);
                    break;
                default:
                    state -= pos >>> (mix & 0x1f) ^ Integer.rotateLeft(mix, seed & 0x1f);
                    break;
            }
            key = pos ^ Integer.highestOneBit(seed) ^ (mix + state) * 343;
        }
        return Integer.rotateLeft(key, 14) ^ state ^ mix;
    }

    /**
     * Derives one int per element through a carried key, state and mix, then selection-sorts the
     * derived values. The result holds transformed words, not the original inputs.
     */
    public int[] sortIntsMixed(final int[] in, final boolean asc) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int key = 233584411;
        int mix = reversed ^ 0xdec371b;
        final int n = (in == null) ? 0 : Math.min(in.length, 32);
        final int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            final int v = in[i];
            state -= (mix ^ mix) + mix * key;
            int carry = mix + ((state ^ key) - seed * key);
            int folded;
            // Compares the rotated key against the raw element value, so both the element's low
            // five bits and its full value steer the branch.
            if (Integer.rotateLeft(key, v & 0x1f) > v) {
                key -= carry ^ state;
                folded = carry + (carry >> (state & 0x1f));
            } else {
                folded = (carry + state) * 483 ^ (Integer.lowestOneBit(state) ^ key);
            }
            key = key ^ key ^ (Integer.reverse(state) ^ state);
            mix = folded ^ (state << (key & 0x1f)) + (folded << (state & 0x1f));
            int c = 3;
            // Runs for c = 3, 2, 1. Each pass either resets key from mix and v or advances mix,
            // depending on an unsigned shift of mix.
            do {
                if (mix >>> (c & 0x1f) != state) {
                    key = (mix | v) ^ mix & 0x114;
                } else {
                    mix += state + key - (seed ^ mix);
                }
            } while (--c > 0);
            out[i] = Integer.rotateLeft(key, 9) + mix ^ state;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Picks the largest remaining element when asc is true and the smallest when
                // false, giving largest-first and smallest-first order respectively. Position i is
                // swapped even when best == i, which leaves it unchanged.
                if (asc ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            final int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Scrambles the first 64 characters in reverse order. Output position 0 comes from the
     * prefix's last character, and every output character lies in 32..95.
     */
    public String scrambleReverse(final String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int key = 233584010;
        int mix = reversed ^ 0xdec358a;
        final String in = (s == null) ? "" : s;
        final int limit = Math.min(in.length(), 64);
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            final char ch = in.charAt(limit - 1 - i);
            int carry = key - (state - mix + (state ^ Integer.reverseBytes(key)));
            int spread = mix + mix ^ carry + carry;
            int pass = 1;
            // Single pass; pass is 0 inside the body.
            while (pass-- > 0) {
                mix = mix + (mix >> (ch & 0x1f)) + (seed ^ spread);
            }
            for (int j = 0; j < 2; j++) {
                // Compares a rotation of carry with carry itself. Rotation keeps the bit count, so
                // the branch depends on where the set bits sit, not on how many there are.
                if (Integer.rotateLeft(carry, spread & 0x1f) < carry) {
                    carry -= Integer.reverseBytes(carry) ^ carry ^ Integer.rotateLeft(mix, ch & 0x1f);
                } else {
                    spread -= Integer.rotateRight(carry, seed & 0x1f) + (spread - carry);
                }
            }
            int folded = spread - (Integer.reverse(ch) ^ carry);
            key = carry + (folded & 0x339 ^ (seed | folded));
            // The new state keeps the character's value directly, so it feeds the next character's
            // carry.
            state = mix - ch;
            sb.append((char) (((Integer.rotateLeft(key, 12) ^ state ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Splits the reversed first 64 characters and returns the chunks as an array. A cut follows
     * any character for which the low three bits of the mixed word are zero.
     */
    public String[] splitWords(final String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int key = 233583950;
        int mix = bits ^ 0xdec354e;
        final String in = (s == null) ? "" : s;
        final int limit = Math.min(in.length(), 64);
        final List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            final char ch = in.charAt(limit - 1 - i);
            int carry = state - (key >> (state & 0x1f));
            int shift = mix & 0x1f;
            key -= (key ^ carry) + Integer.rotateRight(carry, shift);
            int folded;
            // The & 0x27c binds before ^, so this compares (seed | carry) ^ (carry & 0x27c) with
            // 19 as signed ints, and any negative result passes.
            if (((seed | carry) ^ carry & 0x27c) <= 19) {
                folded = ((key | ch) ^ key & 0x2cd) + (carry ^ ch);
                key -= folded + mix - (Integer.highestOneBit(key) ^ folded);
            } else {
                folded = carry - (mix << shift);
            }
            // Subtraction binds before &, so the selector is (key - folded) & 3.
            final int sel = key - folded & 3;
            switch (sel) {
                case 0:
                    folded -= key - seed ^ (folded + key) * 333;
                    break;
                case 1:
                    key = mix - ch;
                    break;
                case 2:
                    folded ^= key >>> shift;
                    break;
                default:
                    folded *= key;
                    folded ^= Integer.rotateLeft(key, ch & 0x1f);
                    break;
            }
            // Both rotations are data-dependent, by the character's low five bits and by folded's
            // low five bits.
            state = Integer.rotateLeft(folded, ch & 0x1f) + Integer.rotateLeft(mix, folded & 0x1f);
            sb = sb.append(ch);
            if (((Integer.rotateLeft(key, 27) ^ state ^ mix) & 7) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Splits the first 64 characters in forward order. Only key carries from one character to the
     * next, while delta, shifted and mix are rebuilt from key and the current character each time.
     * A cut happens when bits 0 and 2 of the mixed word are both zero.
     */
    public String[] splitParts(final String s) {
        Integer.bitCount(seed);
        final String in = (s == null) ? "" : s;
        final int limit = Math.min(in.length(), 64);
        final List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        int key = 233583889;
        for (int i = 0; i < limit; i++) {
            final char ch = in.charAt(i);
            int delta = key - ch;
            key ^= Integer.highestOneBit(delta) ^ delta;
            for (int j = 0; j < 3; j++) {
            }
            // Shifting by the character's low five bits can push delta's bits out entirely, and
            // then shifted is 0 and the test below compares 0 <= step.
            int shifted = delta << (ch & 0x1f);
            int mix = delta ^ (Integer.bitCount(shifted) ^ delta);
            int step = 4;
            // Runs with step = 3, 2, 1, 0 after each post-decrement.
            while (step-- > 0) {
                if (key * shifted <= step) {
                    key -= mix << (shifted & 0x1f);
                } else {
                    int rotated = Integer.rotateRight(shifted, shifted & 0x1f);
                    mix = mix & 0x17c ^ (seed | mix) ^ rotated;
                }
            }
            sb = sb.append(ch);
            if (((Integer.rotateLeft(key, 15) - mix ^ shifted) & 5) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Counts up to 32 tokens under labels made from the trimmed token plus a mixed hex suffix. The
     * suffix comes from a state carried across tokens, so the same token at two positions can get
     * different labels and separate counts. The LinkedHashMap keeps labels in first-seen order.
     */
    public Map<String, Integer> countTokens(final String[] tokens) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int key = 233584083;
        int mix = bits ^ 0xdec35d3;
        final int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        final Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            final String token = tokens[i];
            // A null token hashes as 0 and later contributes empty text to its label, so it is
            // still counted.
            final int h = (token == null) ? 0 : token.hashCode();
            int carry = key + mix - (state << (state & 0x1f));
            state = carry + (Integer.rotateRight(carry, h & 0x1f) ^ (key + key) * 781);
            key = (state + mix) * 627 - h * state ^ key + (seed + key);
            int rounds = 3;
            // Three passes, with rounds = 2, 1, 0 inside the body, each compared against mix -
            // state.
            while (rounds-- > 0) {
                if (mix - state <= rounds) {
                    state += (seed + state) * 399;
                } else {
                    key -= (state >>> (seed & 0x1f)) + Integer.rotateLeft(key, state & 0x1f);
                }
            }
            for (int j = 0; j < 2; j++) {
                mix -= Integer.rotateLeft(mix, state & 0x1f) ^ (Integer.lowestOneBit(state) ^ mix);
                state -= mix - seed ^ key - key;
            }
            // The suffix is 0..0x1f in lowercase hex, one or two digits. Because the parts are
            // just concatenated, token "a1" with suffix "f" and token "a" with suffix "1f" both
            // give "a1f" and share one count.
            final String label = (token == null ? "" : token.trim())
                    + Integer.toHexString((Integer.rotateLeft(key, 2) + mix ^ state) & 0x1f);
            // Read then put: the first occurrence stores 1, and each repeat stores the previous
            // count plus one.
            Integer count = out.get(label);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            out.put(label, next);
        }
        return out;
    }

    /**
     * Spreads weights for the first 64 characters, read backwards, over 15 buckets. Each character
     * adds between 1 and 4 to one bucket, so the totals sum to between limit and 4 * limit. An
     * empty or null string gives all zeros.
     */
    public int[] buildHistogram(final String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int key = 233583854;
        int mix = reversed ^ 0xdec34ee;
        final String in = (s == null) ? "" : s;
        final int limit = Math.min(in.length(), 64);
        final int[] buckets = new int[15];
        for (int i = 0; i < limit; i++) {
            final char ch = in.charAt(limit - 1 - i);
            int carry = mix ^ (mix ^ mix) + ((key | mix) ^ key & 0x13);
            state = state ^ Integer.reverse(carry - (key + ch ^ carry - seed)) ^ ((key | key) ^ key & 0x37);
            int rounds = 4;
            // Four passes (rounds = 4, 3, 2, 1). Each pass recomputes key and mix from state and
            // seed only, so the result is the same as after the last pass.
            do {
                key = Integer.rotateLeft(state, seed & 0x1f) ^ state + seed;
                mix = key - state;
            } while (--rounds > 0);
            // Shift binds tighter than &, so sel is (state >> (seed & 0x1f)) & 3, always in 0..3.
            final int sel = state >> (seed & 0x1f) & 3;
            switch (sel) {
                case 0:
                    state -= (state + state) * 629 + Integer.rotateLeft(key, seed & 0x1f);
                    break;
                case 1:
                    state = state & 0x2ba ^ (state | state) ^ (state ^ ch);
                    break;
                case 2:
                    key += ((key | state) ^ key & 0x2c5) + (key ^ key);
                    break;
                case 3:
                    mix += state - seed;
                    break;
                default:
                    key += (state | ch) ^ state & 0x24c;
                    break;
            }
            // Clearing the sign bit before % 15 keeps the index in 0..14. Example: a mixed word of
            // -1 becomes 0x7fffffff, which is 2147483647 % 15 = 7, and with mix & 3 = 2 bucket 7
            // gains 3.
            buckets[((Integer.rotateLeft(key, 21) + mix ^ state) & 0x7fffffff) % 15] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Counts up to 32 tokens under labels made of the trimmed token plus a hex suffix in 0..0x1f,
     * just as countTokens does but with its own mixing. The state runs across tokens, so a
     * repeated token may land under several labels. LinkedHashMap preserves first-seen label
     * order.
     */
    public Map<String, Integer> countTrimmedHex(final String[] tokens) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int key = 233584506;
        int mix = bits ^ 0xdec377a;
        final int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        final Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            final String token = tokens[i];
            final int h = (token == null) ? 0 : token.hashCode();
            int rotated = Integer.rotateLeft(mix, key & 0x1f);
            state += rotated + (key - seed);
            mix = state + seed + (state + seed);
            key ^= (mix >>> (seed & 0x1f)) - (state >>> (h & 0x1f));
            // Two bits pick the path. Selector 0 changes key, selector 1 xors mix with a masked
            // state, and selectors 2 and 3 xor mix with its highest set bit and state.
            final int sel = ((mix | state) ^ mix & 0x1e3) & 3;
            int next = 1;
            if (sel != 0) {
                mix ^= sel != 1 ? Integer.highestOneBit(mix) ^ state : (state | state) ^ state & 0x9b;
            } else {
                key ^= seed + key;
            }
            for (int j = 0; j < 2; j++) {
                // Two passes with j = 0 and 1; the index enters the comparison through state | j.
                if (((state | j) ^ state & 0x14) != mix) {
                    key += Integer.reverse(mix) ^ mix;
                } else {
                    state = state + state ^ (seed ^ key);
                }
            }
            final String label = (token == null ? "" : token.trim())
                    + Integer.toHexString((Integer.rotateLeft(key, 26) ^ state ^ mix) & 0x1f);
            Integer count = out.get(label);
            if (count != null) {
                next = 1 + count.intValue();
            }
            out.put(label, next);
        }
        return out;
    }

    /**
     * Folds up to 32 longs, read from last to first, into one packed long. Each element is first
     * reduced to an int by xoring its halves, and it reaches the result only through state.
     */
    public long foldLongs(final long[] in) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int key = 233584188;
        int mix = swapped ^ 0xdec363c;
        final int n = (in == null) ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < n; i++) {
            final long v = in[n - 1 - i];
            int x = (int) (v ^ v >>> 32);
            int carry = key + mix ^ key + key;
            // Product wraps in int arithmetic, so the comparison can flip sign for large operands.
            if (carry * mix >= key) {
                key = mix & 0x270 ^ (mix | key) ^ key;
            }
            state = ((x | key) ^ key & 0x180) + ((key + carry ^ carry) + key);
            mix = key - key;
        }
        // High half rotateLeft(key, 4) ^ state ^ mix, low half key masked to 32 bits.
        return (long) (Integer.rotateLeft(key, 4) ^ state ^ mix) << 32 ^ key & 0xffffffffL;
    }

    /**
     * Produces one byte per input position, up to 32, from a state seeded by mult ^ seed. Each
     * output is the low 8 bits of a mixed word. Changing mult or seed changes every output byte.
     */
    public byte[] transformBytes(final byte[] in, final int mult) {
        int state = mult ^ seed;
        int swapped = Integer.reverseBytes(state);
        int key = 233584258;
        int mix = swapped ^ 0xdec3682;
        final int n = (in == null) ? 0 : Math.min(in.length, 32);
        final byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte bb = in[i];
            mix ^= (key | state) ^ key & 0x1dd ^ mix * mix;
            int t = (mix << (state & 0x1f)) - key * key;
            int blended = mix - seed + ((seed | t) ^ t & 0x16c);
            key = t - (blended ^ t);
            // The five low bits of the new key become the rotation amount for both the rotate-left
            // here and the rotate-right in the loop below.
            int amt = key & 0x1f;
            state = blended + Integer.rotateLeft(mix, amt);
            int outer = 2;
            int inner = 2;
            // Two passes (inner = 2, 1), each subtracting the same right rotation of mix from
            // state.
            do {
                int reduced = state - Integer.rotateRight(mix, amt);
                state = reduced - (reduced - reduced);
            } while (--inner > 0);
            // Two passes; shifting mix left by seed & 0x1f each time clears its low bits whenever
            // that amount is non-zero.
            while (outer-- > 0) {
                mix <<= seed & 0x1f;
                state -= seed * state;
            }
            // The (byte) cast keeps only the low 8 bits of the int.
            out[i] = (byte) (Integer.rotateLeft(key, 14) + mix ^ state);
        }
        return out;
    }

    /**
     * Builds a new map whose keys are prefix + original key + a hex suffix from a state that runs
     * across entries. The values are converted with String.valueOf, so a null value becomes
     * "null". The suffix depends on iteration order, so the same entries in another order get
     * other suffixes. The input map is only read.
     */
    public Map<String, String> prefixKeys(final Map<String, String> m, final String prefix) {
        int state = seed;
        int acc = 0xdec3819 ^ Integer.bitCount(state);
        final Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map gives an empty result. A null prefix is treated as empty.
        if (m == null) return out;
        final String p = (prefix == null) ? "" : prefix;
        for (final Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into the text "null" before hashing.
            final String k = String.valueOf(e.getKey());
            final int h = k.hashCode();
            int carry = (state << (state & 0x1f)) + ((state >>> (seed & 0x1f)) + acc * h - state);
            if ((state & 0x42 ^ state) != carry) {
                carry -= acc + state - (state - h);
            } else {
                state = carry << (carry & 0x1f);
            }
            state = state + (Integer.rotateLeft(acc, seed & 0x1f) - (Integer.reverseBytes(state) ^ state))
                    + (carry ^ acc);
            int folded = state + h;
            int extra;
            // True only when acc is zero. Otherwise acc is shifted and extra mixes folded with
            // state.
            if (acc - acc == acc) {
                folded ^= acc * acc - Integer.rotateLeft(folded, h & 0x1f);
                extra = state >>> (state & 0x1f);
            } else {
                acc <<= seed & 0x1f;
                extra = (folded | state) ^ folded & 0x23;
            }
            acc ^= extra;
            // Integer.toHexString prints the unsigned value without leading zeros, so the suffix
            // has 1 to 8 lowercase hex digits. If two entries produce the same new key, the later
            // put replaces the earlier value.
            out.put(
                    p + k + Integer.toHexString(Integer.rotateLeft(folded, 4) + acc ^ state),
                    String.valueOf(e.getValue())
            );
        }
        return out;
    }

    /**
     * Mixes x through HashMixer.mixIntAlt, then runs a three-pass branchy loop and one more branch
     * before folding everything into one int. The result depends on whatever mixIntAlt returns as
     * well as on seed.
     */
    public int mixWithCounter(final int x) {
        int phi = new HashMixer().mixIntAlt(x);
        int acc = seed ^ phi;
        int bits = Integer.bitCount(acc);
        // key and mix start equal; the loop below changes them separately.
        int key = bits ^ 0xdec3594;
        int mix = bits ^ 0xdec3594;
        int local = key - Integer.rotateRight(mix, key & 0x1f);
        int remaining = 3;
        // Body runs with remaining = 2, 1, 0. In the else arm, mix becomes acc * remaining, which
        // is zero on the final pass.
        while (remaining-- > 0) {
            if (((local | seed) ^ local & 0x23d) >= acc) {
                int rotated = Integer.rotateLeft(mix, seed & 0x1f);
                acc = (acc ^ Integer.reverseBytes(acc)) + rotated;
            } else {
                mix = acc * remaining;
            }
        }
        if ((local + mix) * 191 == local) {
            int folded = local - (Integer.reverse(mix) ^ local);
            local = folded ^ (Integer.reverseBytes(folded) ^ mix ^ acc - folded);
        } else {
            mix += ((mix | local) ^ mix & 0x3bf) + ((mix | phi) ^ mix & 0x204);
        }
        int current = seed;
        int blended = mix ^ acc + current;
        // Precedence: ((phi ^ blended) + (acc - blended * acc) * current) ^ rotateLeft(blended,
        // 22) ^ local.
        return (phi ^ blended) + (acc - blended * acc) * current ^ Integer.rotateLeft(blended, 22) ^ local;
    }

    /**
     * Hashes the first 64 characters in order, starting from seed2 ^ seed. For each character it
     * rebuilds three factors from mix and applies three multiply-and-xor rounds to acc before
     * folding in the character.
     */
    public int hashWithSeed(final String s, final int seed2) {
        int acc = seed2 ^ seed;
        int mix = Integer.bitCount(acc) ^ 0xdec3471;
        final String in = (s == null) ? "" : s;
        final int limit = Math.min(in.length(), 64);
        for (int i = 0; i < limit; i++) {
            final char ch = in.charAt(i);
            final int[] factors = new int[3];
            int masked = 0xdec3471 | mix;
            factors[0] = masked ^ 0x31;
            factors[1] = mix - seed;
            int shift = mix & 0x1f;
            factors[2] = Integer.rotateRight(mix, shift);
            for (int j = 0; j < 3; j++) {
                // Three chained rounds: acc = acc * factors[0] ^ c, then the same with factors[1]
                // and factors[2], where c is the fixed constant. Multiplication binds before ^.
                acc = acc * factors[j] ^ 0xdec3440;
            }
            int folded = (Integer.reverseBytes(ch) ^ acc) - (acc << shift);
            // acc is replaced by an arithmetic right shift of mix, with the shift amount taken
            // from the character fold. Earlier acc content reaches the next character only through
            // that shift count.
            acc = mix >> (((folded << shift) + (masked ^ 0x60) ^ folded ^ ch) & 0x1f);
            mix -= mix - mix;
        }
        return Integer.rotateLeft(233583729, 4) + mix ^ acc;
    }

    /**
     * Splits the reversed first 64 characters into chunks. Cuts are decided by bits 0 and 2 of a
     * mixed word, using two carried keys and a state.
     */
    public List<String> splitTokens(final String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int key = 233583766;
        int key2 = bits ^ 0xdec3496;
        final String in = (s == null) ? "" : s;
        final int limit = Math.min(in.length(), 64);
        final List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            final char ch = in.charAt(limit - 1 - i);
            int carry = state - (Integer.rotateRight(key2, ch & 0x1f) + state * state);
            Integer.lowestOneBit(key2);
            // Four rounds fold carry and key into key2 with wrapping multiplications.
            for (int j = 0; j < 4; j++) {
                key2 += (carry + key) * 55 ^ (key + key2) * 821;
            }
            state = carry + ((Integer.highestOneBit(key) ^ carry) + (carry + ch) * 589);
            // Precedence: key ^ (key2 - key2 - rotateLeft(key2, key & 0x1f)) ^ ch, so the
            // character is xored in last.
            key = key ^ key2 - key2 - Integer.rotateLeft(key2, key & 0x1f) ^ ch;
            sb = sb.append(ch);
            if (((Integer.rotateLeft(key, 23) + key2 ^ state) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Hashes one int with the seed through a single-pass branch and four subtract rounds,
     * returning folded ^ (rotateLeft(spread, 18) - carry).
     */
    public int mixCounter(final int x) {
        int acc = x ^ seed;
        int key = Integer.bitCount(acc) ^ 0xdec37bc;
        int carry = key + (Integer.rotateLeft(233584572, seed & 0x1f) + (Integer.highestOneBit(key) ^ 0xdec37bc));
        int spread = 233584572 + (Integer.reverse(carry) ^ carry);
        int pass = 1;
        while (pass-- > 0) {
            // The else arm runs unless spread satisfies this wrapped equality. It sets acc to (acc
            // ^ acc) + (acc ^ spread).
            if ((spread + spread) * 731 == spread) {
                spread ^= Integer.rotateRight(spread, seed & 0x1f);
            } else {
                acc = (acc ^ acc) + (acc ^ spread);
            }
        }
        int folded = acc + (Integer.rotateLeft(acc, acc & 0x1f) ^ ((carry | acc) ^ carry & 0x24d));
        // Four rounds with y = 0..3. The first line sets folded to spread in every round, and
        // carry absorbs folded and y.
        for (int y = 0; y < 4; y++) {
            folded += spread - folded;
            carry -= ((folded | y) ^ folded & 0x197) + (carry - y);
        }
        return folded ^ Integer.rotateLeft(spread, 18) - carry;
    }

    /**
     * Emits running results: cur is xored with a packed long per element, so out[i] is the xor of
     * the packed values for elements 0..i.
     */
    public long[] foldArrayLongs(final int[] in) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int key = 233584674;
        int acc = swapped ^ 0xdec3822;
        final int n = (in == null) ? 0 : Math.min(in.length, 32);
        final long[] out = new long[n];
        long cur = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            acc -= Integer.highestOneBit(acc) ^ key;
            Integer.bitCount(seed);
            // Two identical subtractions from key, using state and acc as they stand.
            for (int j = 0; j < 2; j++) {
                key -= (state | acc) ^ state & 0x313;
            }
            key -= (Integer.lowestOneBit(seed) ^ key) + Integer.rotateLeft(key, seed & 0x1f);
            int carry = state ^ acc * key;
            // Three rounds; acc += acc * acc wraps quickly, and j enters the key update.
            for (int j = 0; j < 3; j++) {
                acc += acc * acc;
                key += ((carry | acc) ^ carry & 0x96) - (key - j);
            }
            // Precedence: carry ^ ((key - v) + (seed ^ key)), so the element enters through the
            // subtraction.
            state = carry ^ key - v + (seed ^ key);
            cur ^= (long) (Integer.rotateLeft(key, 26) - acc ^ state) << 32 ^ key & 0xffffffffL;
            out[i] = cur;
        }
        return out;
    }

    /**
     * Produces one int per element, up to 32. key and acc carry across elements and the element
     * value enters only through the rotation amount v & 0x1f. Inputs that share their low five
     * bits at the same position therefore yield the same output there.
     */
    public int[] mixIntArray(final int[] in) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int key = 233583986;
        int acc = swapped ^ 0xdec3572;
        final int n = (in == null) ? 0 : Math.min(in.length, 32);
        final int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            final int v = in[i];
            int rounds = 3;
            // Three passes (rounds = 3, 2, 1) applied before the element is looked at.
            do {
                acc += acc - state + (seed ^ acc);
                key -= key * key;
            } while (--rounds > 0);
            int masked = acc & 0x16c ^ (acc | key);
            acc = masked + (state - masked + Integer.rotateLeft(state, state & 0x1f)) + (Integer.reverse(state) ^ state);
            key ^= Integer.rotateLeft(state, v & 0x1f);
            // Four rounds, each subtracting (state - state) ^ (reverseBytes(state) ^ acc) from
            // acc.
            for (int j = 0; j < 4; j++) {
                acc -= state - state ^ (Integer.reverseBytes(state) ^ acc);
            }
            out[i] = Integer.rotateLeft(key, 13) - acc ^ state;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters in order from seed2 ^ seed, carrying acc, key and mix.
     * Returns rotateLeft(key, 28) - mix ^ acc, where the subtraction binds before the xor.
     */
    public int hashStringAlt(final String s, final int seed2) {
        int acc = seed2 ^ seed;
        int reversed = Integer.reverse(acc);
        int key = 233583891;
        int mix = reversed ^ 0xdec3513;
        final String in = (s == null) ? "" : s;
        final int limit = Math.min(in.length(), 64);
        for (int i = 0; i < limit; i++) {
            final char ch = in.charAt(i);
            int carry = mix ^ (key - key ^ (key + mix) * 513);
            acc += key + carry;
            int sum = acc + key;
            int blended = carry + (sum - Integer.rotateLeft(acc, key & 0x1f));
            // Arithmetic right shift by acc & 0x1f: for a positive blended the test passes
            // whenever the shift is non-zero, and for a negative one it never passes.
            if (blended >> (acc & 0x1f) < blended) {
                int bits = Integer.bitCount(seed) ^ key;
                mix = bits ^ key + bits;
            } else {
                mix = blended + sum * 605;
            }
            int product = key * acc;
            int diff = mix - ch;
            // Each character enters through diff = mix - ch, rotated into key with a product of
            // key and acc.
            key = product + (Integer.rotateLeft(product, ch & 0x1f) ^ diff);
        }
        return Integer.rotateLeft(key, 28) - mix ^ acc;
    }

    /**
     * Produces one int per element, up to 32, from key, acc and state carried across elements. A
     * selector built from a rotation of state picks one of four extra updates per element.
     */
    public int[] mixArrayAlt(final int[] in) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int key = 233584522;
        int acc = reversed ^ 0xdec378a;
        final int n = (in == null) ? 0 : Math.min(in.length, 32);
        final int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            final int v = in[i];
            // The element chooses how far key is rotated, and the default switch arm below is the
            // only place it enters its full value.
            final int x = key ^ Integer.rotateRight(key, v & 0x1f);
            acc -= x - acc;
            int blended = x ^ state - seed + (state + acc);
            state -= Integer.reverseBytes(seed) ^ state ^ (Integer.reverse(seed) ^ state);
            // Rotating state right by its own low five bits, then keeping two bits, picks the arm.
            // Value 3 goes to default.
            final int sel = Integer.rotateRight(state, state & 0x1f) & 3;
            switch (sel) {
                case 0:
                    blended = (blended | acc) ^ acc & 0x9b;
                    break;
                case 1:
                    state = Integer.rotateLeft(acc, seed & 0x1f) - (state - blended);
                    break;
                case 2:
                    blended += seed * blended + (blended ^ blended);
                    break;
                default:
                    acc -= acc * v - ((state | state) ^ state & 0x2c3);
                    break;
            }
            key = blended - ((v | blended) ^ blended & 0x3cf ^ acc * acc);
            out[i] = Integer.rotateLeft(key, 9) + acc ^ state;
        }
        return out;
    }

    /**
     * Derives one int per element from its low five bits and the carried words, then
     * exchange-sorts the derived values. asc true yields largest first and asc false smallest
     * first.
     */
    public int[] sortMixedAlt(final int[] in, final boolean asc) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int key = 233583909;
        int acc = reversed ^ 0xdec3525;
        final int n = (in == null) ? 0 : Math.min(in.length, 32);
        final int[] work = new int[n];
        for (int i = 0; i < n; i++) {
            // Only the low five bits of each element are used, so inputs 1 and 33 at the same
            // position give the same derived word.
            final int amt = in[i] & 0x1f;
            final int rot = Integer.rotateLeft(state, amt);
            acc += rot - ((key | seed) ^ key & 0x27e);
            int carry = key ^ seed + key + acc * state;
            // Precedence: carry ^ ((state >> (acc & 0x1f)) + (state >>> (carry & 0x1f))). The
            // first shift is signed and the second unsigned.
            key = carry ^ (state >> (acc & 0x1f)) + (state >>> (carry & 0x1f));
            final int sel = Integer.rotateRight(state, amt) & 3;
            switch (sel) {
                case 0:
                    key ^= Integer.lowestOneBit(acc) ^ key;
                    break;
                case 1:
                    acc = (acc + state) * 163 ^ (Integer.lowestOneBit(key) ^ acc);
                    break;
                case 2:
                    acc -= Integer.bitCount(state) ^ key;
                    break;
                default:
                    state -= state + key + (state ^ acc);
                    break;
            }
            work[i] = Integer.rotateLeft(key, 20) ^ state ^ acc;
        }
        for (int j = 0; j < work.length; j++) {
            for (int i = j + 1; i < work.length; i++) {
                boolean doSwap = asc ? work[i] > work[j] : work[i] < work[j];
                if (doSwap) {
                    int tmp = work[j];
                    work[j] = work[i];
                    work[i] = tmp;
                }
            }
        }
        return work;
    }

    /**
     * Emits running sums: cur grows by a packed long per element with wrapping 64-bit addition, so
     * out[i] accumulates elements 0..i. The loop never reads the element value, so outputs depend
     * only on the count and the seed.
     */
    public long[] foldHashes(final int[] in) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int key = 233583757;
        int acc = swapped ^ 0xdec348d;
        final int n = (in == null) ? 0 : Math.min(in.length, 32);
        final long[] out = new long[n];
        long cur = 0L;
        for (int i = 0; i < n; i++) {
            final int v = in[i];
            acc -= state + acc ^ acc * key;
            int carry = seed * acc ^ (key ^ key);
            int b2 = 4;
            // Four passes (b2 = 3, 2, 1, 0 inside the body), each updating key and then adding
            // carry + key to acc.
            while (b2-- > 0) {
                key += ((seed | key) ^ key & 0xd8) - (key >> (carry & 0x1f));
                acc += carry + key;
            }
            int sum = key + acc;
            int diff = carry - sum;
            state = diff - (seed + diff - sum * 669);
            for (int j = 0; j < 4; j++) {
                int shift = j & 0x1f;
                // Rotating acc right by j and comparing to j; when equal, key is cleared to zero.
                if (Integer.rotateRight(acc, shift) == j) {
                    key -= key;
                } else {
                    key -= (key >>> shift) - (acc + key);
                }
            }
            key ^= acc - state;
            // High half rotateLeft(key, 31) ^ state ^ acc, low half key masked to 32 bits.
            cur += (long) (Integer.rotateLeft(key, 31) ^ state ^ acc) << 32 ^ key & 0xffffffffL;
            out[i] = cur;
        }
        return out;
    }

    /**
     * Produces one int per element, up to 32, from acc and state carried across elements. key2 is
     * rebuilt for each element and the switch on state's low bits picks a final adjustment.
     */
    public int[] mixArrayThird(final int[] in) {
        int state = seed;
        int acc = 0xdec37ab ^ Integer.reverse(state);
        final int n = (in == null) ? 0 : Math.min(in.length, 32);
        final int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            final int v = in[i];
            int t0 = acc - (seed ^ state);
            int swapped = Integer.reverseBytes(t0) ^ t0;
            int key2;
            // Compares the element's highest set bit, xored with t0, against t0. For a negative v
            // the highest bit is the sign bit, which flips t0's sign.
            if ((Integer.highestOneBit(v) ^ t0) >= t0) {
                key2 = swapped ^ seed * swapped;
                t0 ^= Integer.bitCount(state) ^ key2;
            } else {
                key2 = swapped + ((t0 | swapped) ^ t0 & 3);
            }
            acc = t0 ^ (key2 >> (v & 0x1f)) - Integer.rotateRight(key2, state & 0x1f);
            // state is rebuilt from acc and the element, so earlier state reaches later elements
            // only through acc.
            state = (acc + v) * 41;
            final int sel = (seed ^ state) & 3;
            switch (sel) {
                case 0:
                    acc -= acc ^ acc ^ (state + acc) * 701;
                    break;
                case 1:
                    key2 = (acc << (acc & 0x1f)) - acc * acc;
                    break;
                case 2:
                    key2 ^= (Integer.reverseBytes(v) ^ key2) + seed * key2;
                    break;
                default:
                    acc ^= ((acc | acc) ^ acc & 0x211) + key2 * state;
                    break;
            }
            out[i] = Integer.rotateLeft(key2, 10) - acc ^ state;
        }
        return out;
    }

    /**
     * Produces one byte per input byte, up to 32, from mult ^ seed and carried words. Each input
     * byte enters key through (folded + bb) * 95, and the output is the low 8 bits of the mixed
     * word.
     */
    public byte[] mixBytes(final byte[] in, final int mult) {
        int acc = mult ^ seed;
        int reversed = Integer.reverse(acc);
        int key2 = 233583994;
        int key = reversed ^ 0xdec357a;
        final int n = (in == null) ? 0 : Math.min(in.length, 32);
        final byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            final byte bb = in[i];
            int key3 = key2 + Integer.rotateLeft(acc, seed & 0x1f);
            Integer.reverse(key3);
            // Three rounds; the signed shift of key by key3's low bits is xored after the
            // multiply.
            for (int j = 0; j < 3; j++) {
                key3 -= (key3 + key) * 137 ^ key >> (key3 & 0x1f);
            }
            int folded = key3 + Integer.rotateRight(key, key & 0x1f);
            key += (folded + bb) * 95;
            key2 = folded + (key + acc) * 477;
            // The else arm applies only when shifting acc by key's low bits reproduces key
            // exactly.
            if (acc << (key & 0x1f) != key) {
                acc ^= key2 - key;
                key2 -= key2 - acc;
            } else {
                int masked = bb ^ acc;
                key -= masked ^ masked;
            }
            out[i] = (byte) (Integer.rotateLeft(key2, 9) + key ^ acc);
        }
        return out;
    }

    /**
     * Splits the first 64 characters in forward order into chunks. A cut follows a character when
     * the two low bits of rotateLeft(key, 2) ^ state ^ acc are zero.
     */
    public List<String> splitWordsAlt(final String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int key = 233584640;
        int acc = bits ^ 0xdec3800;
        final String in = (s == null) ? "" : s;
        final int limit = Math.min(in.length(), 64);
        final List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            final char ch = in.charAt(i);
            int merged = key | ch;
            state = state - (key ^ acc) ^ (key & 0x3a ^ merged);
            // & 0x21c binds before ^, so sel is (merged ^ (key & 0x21c)) & 3.
            int sel = (merged ^ key & 0x21c) & 3;
            switch (sel) {
                case 0:
                    key = acc - acc + (key + ch) * 825;
                    break;
                case 1:
                    key += acc * key - (key >> (ch & 0x1f));
                    break;
                case 2:
                    acc -= (state ^ state) - (Integer.lowestOneBit(state) ^ state);
                    break;
                default:
                    state ^= acc - key;
                    break;
            }
            int rotated = acc ^ Integer.rotateLeft(acc, acc & 0x1f);
            // Precedence: rotated ^ ((rotated + ch) - (state + state)).
            int x = rotated ^ rotated + ch - (state + state);
            acc = x + ((seed | x) ^ x & 0xcb);
            sb = sb.append(ch);
            if (((Integer.rotateLeft(key, 2) ^ state ^ acc) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Produces one int per element, up to 32, carrying key, acc and state. Each step derives pos
     * from the element and three rotation amounts that are applied to state.
     */
    public int[] transformArray(final int[] in) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int key = 233583715;
        int acc = reversed ^ 0xdec3463;
        final int n = (in == null) ? 0 : Math.min(in.length, 32);
        final int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            final int[] rot = new int[3];
            final int v = in[i];
            final int pos = key + (state << (v & 0x1f) ^ state + v);
            state -= Integer.bitCount(pos) ^ acc ^ pos - seed;
            rot[0] = state - acc;
            rot[1] = acc - state;
            rot[2] = pos >>> (state & 0x1f);
            // Adds three right rotations of acc to state, with the amounts taken from the low five
            // bits of rot[0], rot[1] and rot[2] in turn.
            for (int r : rot) state += Integer.rotateRight(acc, r & 0x1f);
            key = pos - (Integer.reverseBytes(acc) ^ state);
            out[i] = Integer.rotateLeft(key, 21) - acc ^ state;
        }
        return out;
    }

    /**
     * Groups up to 32 derived values into buckets keyed 0..9 by a mixed word. The stored value is
     * acc ^ v, not v itself. The LinkedHashMap lists buckets in the order they were first filled,
     * and only buckets that received a value appear.
     */
    public Map<Integer, List<Integer>> bucketByMod10(final int[] in) {
        int reversed = Integer.reverse(seed);
        int key = 233584403;
        int acc = reversed ^ 0xdec3713;
        final int n = (in == null) ? 0 : Math.min(in.length, 32);
        final Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            final int v = in[i];
            int rotated = Integer.rotateRight(acc, seed & 0x1f);
            int t = acc ^ v;
            int sum = rotated + t;
            int spread = sum + (sum * sum + (sum + sum));
            for (int j = 0; j < 2; j++) {
                spread += acc >> (v & 0x1f);
                key ^= (seed | spread) ^ spread & 0x3d3;
            }
            key ^= (Integer.lowestOneBit(seed) ^ spread) - (key + acc);
            // Clearing the sign bit before % 10 keeps the key in 0..9. A mixed word of -1 gives
            // 2147483647 % 10 = 7.
            int bucket = ((Integer.rotateLeft(key, 16) - acc ^ spread) & 0x7fffffff) % 10;
            List<Integer> lst = buckets.get(bucket);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                buckets.put(bucket, lst);
            }
            lst.add(t);
        }
        return buckets;
    }

    /**
     * Scales the first 32 doubles by a factor of 1..128 divided by |acc| + 1, like mixDoubles but
     * with its own mixing. The low 32 bits of each input enter only through their set-bit count.
     */
    public double[] scaleDoubles(final double[] in) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int key = 233583869;
        int acc = reversed ^ 0xdec34fd;
        final int n = (in == null) ? 0 : Math.min(in.length, 32);
        final double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int b = (int) Double.doubleToLongBits(in[i]);
            final int[] parts = new int[2];
            int t = state ^ (key + state) * 447;
            int shift = acc & 0x1f;
            parts[0] = t >>> shift;
            parts[1] = Integer.rotateLeft(t, shift);
            for (int j = 0; j < 2; j++) {
                key ^= parts[j] ^ acc ^ key + key;
            }
            int rounds = 2;
            // Two passes (rounds = 2, 1) exchanging bits between acc and key, each seeded by the
            // same t.
            do {
                acc ^= (t ^ key) + (Integer.highestOneBit(seed) ^ acc);
                key ^= acc >> (t & 0x1f) ^ Integer.rotateLeft(t, acc & 0x1f);
            } while (--rounds > 0);
            key = acc >> (key & 0x1f);
            int reduced = t - (t + acc) * 813;
            // acc ^= bitCount(b) ^ acc leaves acc equal to bitCount(b), a value in 0..32. The
            // divisor below is therefore between 1 and 33.
            acc ^= Integer.bitCount(b) ^ acc;
            state = reduced - (b + key) * 605;
            out[i] = in[i] * (((Integer.rotateLeft(key, 1) - acc ^ state) & 0x7f) + 1.0)
                     / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Hashes up to 16 rows and 16 columns of a possibly ragged matrix into one packed long. Null
     * rows are skipped, and a shorter row contributes only its own entries.
     */
    public long hashMatrix(final int[][] matrix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int key = 233583700;
        int acc = reversed ^ 0xdec3454;
        final int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            final int[] rowArr = matrix[i];
            if (rowArr == null) continue;
            final int r = Math.min(rowArr.length, 16);
            for (int j = 0; j < r; j++) {
                final int v = matrix[i][j];
                // Precedence: (acc - (key - seed)) ^ rotateRight(state, v & 0x1f). The element
                // acts only as a rotation amount, so only its low five bits matter.
                int carry = acc - (key - seed) ^ Integer.rotateRight(state, v & 0x1f);
                int base = key + (state - key);
                acc = carry - ((seed + carry) * 63 - (base - state));
                key = base + (Integer.highestOneBit(acc) ^ state);
            }
        }
        // High half rotateLeft(key, 26) ^ state ^ acc, low half key masked to 32 bits.
        return (long) (Integer.rotateLeft(key, 26) ^ state ^ acc) << 32 ^ key & 0xffffffffL;
    }

    /**
     * Produces one byte per input byte, up to 32, from mult ^ seed. A four-way switch steers one
     * word per step, three rounds fold the byte into key, and the low 8 bits of the mix are kept.
     */
    public byte[] scrambleBytes(final byte[] in, final int mult) {
        int state = mult ^ seed;
        int bits = Integer.bitCount(state);
        int key = 233583777;
        int acc = bits ^ 0xdec34a1;
        final int n = (in == null) ? 0 : Math.min(in.length, 32);
        final byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            final byte bb = in[i];
            // The selector is two bits, so it is always 0..3 and each of the four numbered arms
            // has its own update.
            final int sel = (key ^ state) & 3;
            switch (sel) {
                case 0:
                    state += seed + state;
                    break;
                case 1:
                    acc = acc - seed ^ Integer.rotateLeft(state, state & 0x1f);
                    break;
                case 2:
                    key -= Integer.lowestOneBit(seed) ^ key;
                    break;
                case 3:
                    key ^= key + key;
                    break;
                default:
                    acc ^= seed * key ^ (Integer.highestOneBit(acc) ^ key);
                    break;
            }
            int shifted = acc - (key << (seed & 0x1f));
            // Three rounds; state takes shifted moved left by 0, 1 and 2 bits in turn.
            for (int j = 0; j < 3; j++) {
                key ^= ((shifted | key) ^ shifted & 0x103) + (key + bb);
                state ^= shifted << (j & 0x1f);
            }
            acc = shifted - (shifted + key ^ (Integer.reverse(state) ^ key));
            state += (bb + state) * 339 ^ state + acc;
            out[i] = (byte) (Integer.rotateLeft(key, 5) ^ state ^ acc);
        }
        return out;
    }

    /**
     * Hashes one int with the seed through four passes, one branch and a final fold. Returns
     * rotateLeft(carry, 8) - result ^ key.
     */
    public int scrambleInt(final int x) {
        int acc = Integer.reverse(seed ^ x) ^ 0xdec366c;
        int key = 0xdec366c ^ Integer.reverseBytes(x);
        int carry = acc ^ x;
        int rounds = 4;
        do {
            // Taken unless carry ^ acc equals 7. carry does not change in the loop, while acc
            // does, so the branch can change between passes.
            if ((carry ^ acc) != 7) {
                acc -= acc + x + carry * x;
            } else {
                key -= (carry ^ key) - (acc + rounds) * 591;
            }
        } while (--rounds > 0);
        // Signed comparison of a wrapped difference; a large carry can wrap negative and take this
        // arm.
        if (carry - seed <= x) {
            int folded = acc - ((key ^ key) - (acc + acc) * 179);
            acc = folded - ((key | folded) ^ key & 0x106);
        } else {
            carry -= acc * x;
        }
        int result = acc - ((x + acc) * 657 - (key ^ key));
        return Integer.rotateLeft(carry, 8) - result ^ key;
    }

    /**
     * Walks up to 32 elements from last to first and files acc ^ v into buckets 0..11 of a
     * TreeMap. Keys come back in ascending numeric order regardless of fill order.
     */
    public Map<Integer, List<Integer>> bucketByMod12(final int[] in) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int key = 233584239;
        int acc = bits ^ 0xdec366f;
        final int n = (in == null) ? 0 : Math.min(in.length, 32);
        final Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            final int v = in[n - 1 - i];
            if (state * key <= acc) {
                state = state + (state - seed) + (Integer.reverseBytes(v) ^ key);
            } else {
                state ^= Integer.rotateRight(key, key & 0x1f) ^ (acc + key) * 205;
            }
            final int[] parts = new int[4];
            int carry = key ^ (key >>> (state & 0x1f)) - (key + state);
            parts[0] = (state + carry) * 391;
            parts[1] = acc - seed;
            parts[2] = Integer.rotateRight(carry, v & 0x1f);
            parts[3] = acc - seed;
            for (int j = 0; j < 4; j++) {
                // Xors carry with the lowest set bit of each part and with state four times. The
                // four state xors cancel in pairs, leaving only the lowest-bit terms.
                carry ^= Integer.lowestOneBit(parts[j]) ^ state;
            }
            key = carry + (state + carry);
            acc += (key + seed) * 121 - (state - seed);
            // Sign bit cleared before % 12, so the key is 0..11.
            int bucket = ((Integer.rotateLeft(key, 22) - acc ^ state) & 0x7fffffff) % 12;
            List<Integer> lst = buckets.get(bucket);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                buckets.put(bucket, lst);
            }
            lst.add(v ^ acc);
        }
        return buckets;
    }

    /**
     * Hashes the first 64 characters read backwards, starting from seed2 ^ seed. Each step
     * rebuilds key from acc and then recomputes acc from fixed factors and the character.
     */
    public int hashStringReverse(final String s, final int seed2) {
        int acc = seed2 ^ seed;
        int key = Integer.reverse(acc) ^ 0xdec359c;
        final String in = (s == null) ? "" : s;
        final int limit = Math.min(in.length(), 64);
        for (int i = 0; i < limit; i++) {
            final int[] factors = new int[3];
            final char ch = in.charAt(limit - 1 - i);
            key = key ^ key ^ (seed ^ acc);
            factors[0] = Integer.bitCount(233584028) ^ acc;
            factors[1] = (key + key) * 327;
            factors[2] = (0xdec359c | ch) ^ 0x11c;
            // Each round overwrites acc, so after the loop acc is (factors[2] + c) * 19, where c
            // is the fixed constant. Only the character-based factor survives.
            for (int j = 0; j < 3; j++) {
                acc = (factors[j] + 233584028) * 19;
            }
            acc -= Integer.highestOneBit(ch) ^ acc ^ 0x8154e618;
        }
        return Integer.rotateLeft(233584028, 31) + key ^ acc;
    }

    /**
     * Hashes up to 16 by 16 entries of a possibly ragged matrix, skipping null rows, into one
     * packed long. Each entry chooses one of two carry formulas, then runs three rounds that move
     * bits between acc and carry.
     */
    public long hashMatrixAlt(final int[][] matrix) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int key = 233584096;
        int acc = swapped ^ 0xdec35e0;
        final int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            final int[] rowArr = matrix[i];
            if (rowArr == null) continue;
            final int r = Math.min(rowArr.length, 16);
            for (int j = 0; j < r; j++) {
                final int v = matrix[i][j];
                final int amt = v & 0x1f;
                int carry;
                // Rotating state right by the entry's low five bits and comparing to state chooses
                // between an additive and a multiplicative carry.
                if (Integer.rotateRight(state, amt) >= state) {
                    carry = (state ^ (Integer.bitCount(key) ^ state)) + (v + key + (key + key));
                } else {
                    carry = (state + v) * 583 ^ key << (key & 0x1f);
                }
                int rotated = Integer.rotateLeft(acc, acc & 0x1f);
                int blended = key ^ (rotated ^ (acc ^ seed));
                key = blended ^ (acc ^ carry) - blended * blended ^ carry * seed - (seed + acc);
                for (int k = 0; k < 3; k++) {
                    if ((Integer.reverseBytes(acc) ^ carry) <= acc) {
                        acc += seed * key - (acc >> amt);
                    } else {
                        carry ^= Integer.rotateRight(acc, acc & 0x1f);
                    }
                }
                state = (acc | key) ^ acc & 0x2b4;
            }
        }
        // High half rotateLeft(key, 19) ^ state ^ acc, low half key masked to 32 bits.
        return (long) (Integer.rotateLeft(key, 19) ^ state ^ acc) << 32 ^ key & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs in forward order, unlike foldLongs, into a packed long. Each element is
     * xor-folded to an int and enters acc through (x + state) * 619.
     */
    public long foldLongsAlt(final long[] in) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int key = 233583854;
        int acc = reversed ^ 0xdec34ee;
        final int n = (in == null) ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < n; i++) {
            final long v = in[i];
            final int x = (int) (v ^ v >>> 32);
            int carry = state ^ (Integer.rotateRight(key, acc & 0x1f) ^ (Integer.reverse(key) ^ acc));
            int pattern = 2;
            // Two passes; each sets acc to shifted - (carry + shifted), which wraps to -carry.
            while (pattern-- > 0) {
                int shifted = acc + (key << (carry & 0x1f));
                acc = shifted - (carry + shifted);
            }
            int next = key + (carry - acc);
            int blended = carry + (carry - seed + (next ^ acc));
            state = blended + (Integer.highestOneBit(blended) ^ blended);
            // The else arm runs only when state shifted right by next's low bits equals acc
            // exactly.
            if (state >> (next & 0x1f) != acc) {
                key = next - (state + state) * 945;
            } else {
                key = next + (state - acc - Integer.rotateRight(acc, state & 0x1f));
            }
            acc ^= (x + state) * 619;
        }
        return (long) (Integer.rotateLeft(key, 4) ^ state ^ acc) << 32 ^ key & 0xffffffffL;
    }

    /**
     * Builds a new map keyed by prefix + original key + a hex suffix, with values converted by
     * String.valueOf. Entries are walked in the map's own order and the state carries across them.
     * A null map gives an empty result, and a null key becomes "null".
     */
    public Map<String, String> prefixMapValues(final Map<String, String> m, final String prefix) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0xdec3617;
        final Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) return out;
        final String p = (prefix == null) ? "" : prefix;
        for (final Map.Entry<String, String> e : m.entrySet()) {
            final String k = String.valueOf(e.getKey());
            final int h = k.hashCode();
            int t = state + acc * acc;
            int carry;
            // Signed comparison of t - seed with the key's hash; the taken arm also lowers acc by
            // the hash.
            if (t - seed <= h) {
                carry = t - (t + t) * 57;
                acc -= h;
            } else {
                carry = t ^ seed * 233584151;
            }
            state = carry - carry * acc;
            acc -= h + acc - (Integer.reverseBytes(233584151) ^ acc);
            // The suffix is the unsigned hex form of the mix, 1 to 8 digits. A colliding new key
            // replaces the earlier value.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(233584151, 13) ^ state ^ acc),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scales the first 32 doubles by a factor of 1..128 divided by |acc| + 1. The factor comes
     * only from key, state and acc carried across positions, so the input value itself is just
     * multiplied.
     */
    public double[] scaleDoublesAlt(final double[] in) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int key = 233583882;
        int acc = swapped ^ 0xdec350a;
        final int n = (in == null) ? 0 : Math.min(in.length, 32);
        final double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(in[i]);
            int j = 2;
            // Two passes with j = 1 then 0; acc << 0 <= acc always holds, so the last pass always
            // rebuilds state.
            while (j-- > 0) {
                if (acc << (j & 0x1f) <= acc) {
                    state = (acc | key) ^ acc & 0x3b;
                } else {
                    key -= ((key | j) ^ key & 0x1ea) + (state >> (acc & 0x1f));
                }
            }
            int blended = key + ((key ^ state) + (acc + seed) * 629);
            state -= state * seed + (state + state) * 151;
            key = blended - (blended + blended + (blended + seed)) + seed + acc - Integer.rotateLeft(acc, seed & 0x1f);
            // & 0x214 binds before ^. The ternary picks between a rotation of key and key - acc.
            acc -= ((key | state) ^ key & 0x214) > state ? Integer.rotateRight(key, acc & 0x1f) : key - acc;
            out[i] = in[i] * (((Integer.rotateLeft(key, 2) ^ state ^ acc) & 0x7f) + 1.0)
                     / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Computes the greatest common divisor of two positive longs derived from |a| and |b| plus
     * mixed offsets, then xors it with a mixed int. The seed affects both the offsets and the
     * final mask.
     */
    public long gcdMix(final int a, final int b) {
        int acc = a ^ b ^ seed;
        int key = Integer.bitCount(acc) ^ 0xdec36dd;
        int offset = acc - 233584349;
        int sum = seed + acc - (acc - offset);
        int blended = sum - (key + sum ^ key + offset);
        for (int j = 0; j < 2; j++) {
            key = Integer.rotateLeft(key, key & 0x1f);
        }
        int tail = (blended >>> (offset & 0x1f)) + (key ^ Integer.reverseBytes(offset));
        // Widening to long before Math.abs keeps |Integer.MIN_VALUE| positive. Adding (blended &
        // 0xff) + 1 makes x at least 1, and y is built the same way, so the loop never divides by
        // zero. Example: a = 0 and blended & 0xff = 11 give x = 12.
        long x = Math.abs((long) a) + (blended & 0xff) + 1L;
        long y = Math.abs((long) b) + (offset & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            // With x = 12 and y = 8: t = 4, then x = 8, y = 4; t = 0, then x = 4, y = 0, so the
            // gcd is 4.
            final long t = x % y;
            x = y;
            y = t;
        }
        // The int expression is sign-extended to long before the xor, so a negative mix flips all
        // 32 upper bits of the gcd.
        return x ^ (blended ^ Integer.rotateLeft(offset, 22) + tail);
    }

    /**
     * Derives one int per element, using its low five bits and full value, then exchange-sorts the
     * derived words. asc true gives largest first and asc false smallest first.
     */
    public int[] sortMixedThird(final int[] in, final boolean asc) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int key = 233584485;
        int key2 = bits ^ 0xdec3765;
        final int n = (in == null) ? 0 : Math.min(in.length, 32);
        final int[] work = new int[n];
        for (int i = 0; i < n; i++) {
            final int v = in[i];
            int rot = state ^ Integer.rotateLeft(key, seed & 0x1f);
            int amt = v & 0x1f;
            for (int c = 0; c < 3; c++) {
                key ^= seed;
            }
            key += key2 * seed;
            // (key + key2) * 659 & 3 parses as ((key + key2) * 659) & 3, so sel is always 0..3 and
            // each numbered arm is reachable.
            int sel = (key + key2) * 659 & 3;
            switch (sel) {
                case 0:
                    key ^= v ^ key2 ^ rot >>> (key & 0x1f);
                    break;
                case 1:
                    rot -= key * key2 - Integer.rotateRight(rot, key & 0x1f);
                    break;
                case 2:
                    key = seed + key2;
                    break;
                case 3:
                    key2 ^= (rot >> (rot & 0x1f)) + (key >>> (key2 & 0x1f));
                    break;
                default:
                    key = key * key ^ (key ^ key);
                    break;
            }
            key2 ^= Integer.bitCount(rot);
            // Precedence: rot - ((key2 >>> (key & 0x1f)) ^ rotateLeft(key, amt)).
            state = rot - (key2 >>> (key & 0x1f) ^ Integer.rotateLeft(key, amt));
            work[i] = Integer.rotateLeft(key, 20) ^ state ^ key2;
        }
        for (int j = 0; j < work.length; j++) {
            for (int ii = j + 1; ii < work.length; ii++) {
                boolean doSwap = asc ? work[ii] > work[j] : work[ii] < work[j];
                if (doSwap) {
                    int tmp = work[j];
                    work[j] = work[ii];
                    work[ii] = tmp;
                }
            }
        }
        return work;
    }

    /**
     * Counts up to 32 tokens under labels of trimmed token plus a hex suffix in 0..0x1f. It uses
     * its own carried state, so repeats of a token can spread over several labels. Labels keep
     * first-seen order.
     */
    public Map<String, Integer> countSuffixed(final String[] tokens) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int key = 233584061;
        int key2 = swapped ^ 0xdec35bd;
        final int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        final Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            final String t = tokens[i];
            final int h = (t == null) ? 0 : t.hashCode();
            key2 -= Integer.rotateRight(key, key2 & 0x1f);
            final int key3 = Integer.rotateRight(key, key & 0x1f);
            int next = 1;
            // Two bits of a self-rotated key pick the arm. The hash h enters arms 0, 1 and
            // default, and arm 2 adjusts key2 from state alone.
            switch (key3 & 0x00000003) {
                case 0:
                    key ^= (state | h) ^ state & 0x22c;
                    break;
                case 1:
                    key -= (key2 >> (h & 0x1f)) - (state >> (h & 0x1f));
                    break;
                case 2:
                    key2 += Integer.rotateRight(state, state & 0x1f);
                    break;
                default:
                    state -= (state + h) * 581 ^ state << (state & 0x1f);
                    break;
            }
            int amt = key2 & 0x1f;
            // h always reaches state here, whichever arm ran, so distinct tokens still move the
            // state.
            int reduced = state - (h + key2 - Integer.rotateRight(key2, amt));
            state = reduced - Integer.rotateLeft(reduced, amt);
            final String nt = (t == null) ? "" : t.trim();
            final String label = nt + Integer.toHexString((Integer.rotateLeft(key, 27) ^ state ^ key2) & 0x1f);
            // A missing label starts at 1, and an existing one is incremented.
            Integer count = out.get(label);
            if (count != null) {
                next = 1 + count.intValue();
            }
            out.put(label, next);
        }
        return out;
    }

}
