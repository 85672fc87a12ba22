/*
 * Deterministic scrambling routines keyed by the public seed field. Each method folds its input
 * through local mix, acc and state variables using wrapping int arithmetic, shifts and rotations,
 * then turns the final values into an int, a packed long, a string, a list of chunks, a histogram,
 * buckets or a transformed copy of the input. Every method reads seed and none writes it, so
 * assigning seed between calls changes later results, while the calls share no other state.
 * Arrays, strings, grids and maps are read only up to fixed caps, and null ones are treated as
 * empty.
 */
package app.hash142;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash75.HashMixer9;

/**
 * Seeded mixing functions over ints, strings, byte arrays, double arrays and maps.
 * Inputs are capped (32 array elements, 64 characters, 16x16 grid cells, 64 sequence values).
 */
public final class MixHasher {

    /**
     * Public and mutable, and read by every method as its key. The default value has low five bits
     * 15 (731183 = 32 * 22849 + 15), so any "seed & 0x1f" shift below is 15 unless seed is
     * reassigned.
     */
    public int seed = 731183;
    public final long salt;

    /**
     * Sets only salt; seed keeps its initializer. Two fresh instances therefore give identical
     * results for identical inputs in every method except mixWithHelper, whose result also depends
     * on HashMixer9.
     */
    public MixHasher() {
        salt = 395734742L;
    }

    // -------- int variants --------
    public int[] mixInts(int[] input) {
        // Produces one output per input element, at most 32; a null array gives an empty array.
        // mix, acc and state carry over from element to element, so each output depends on every
        // earlier element and on their order.
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 395735699;
        int state = reversed ^ 0x17967293;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int step = 0; step < n; step++) {
            int v = input[step];
            int rounds = 4;
            do {
                // Chooses per round between subtracting and adding. Because mix and state change
                // only after the loop, all four rounds take the same branch for a given element.
                if ((state ^ mix) >= mix) {
                    acc = mix - acc;
                } else {
                    acc += (seed | mix) ^ mix & 0x122;
                }
            } while (--rounds > 0);
            mix += Integer.lowestOneBit(state) ^ acc;
            int seedCopy = seed;
            // Products here wrap modulo 2^32, as Java int arithmetic does, instead of overflowing
            // into an error; the rest of the method relies on the same wrapping.
            state += (acc + mix) * 277 ^ state * seedCopy;
            // state - state is zero, so tmp is just seedCopy ^ mix.
            int tmp = state - state + (seedCopy ^ mix);
            acc = tmp ^ Integer.rotateLeft(mix, tmp & 0x1f);
            // Rotating mix by the element's low five bits and keeping two bits picks the update;
            // selector values 2 and 3 both fall to the default branch.
            switch (Integer.rotateRight(mix, v & 0x1f) & 3) {
                // XORing mix with (x ^ mix) leaves x, so mix becomes the lowest set bit of v: v =
                // 12 gives 4, and v = 0 gives 0.
                case 0: mix ^= Integer.lowestOneBit(v) ^ mix; break;
                case 1: mix -= Integer.bitCount(acc) ^ mix; break;
                // mix ^ mix cancels, so this subtracts rotateLeft(mix, acc & 0x1f) from state.
                default: state -= mix ^ mix ^ Integer.rotateLeft(mix, acc & 0x1f); break;
            }
            out[step] = Integer.rotateLeft(acc, 1) ^ mix ^ state;
        }
        return out;
    }

    /**
     * Maps one int to one int through a fixed sequence: the input is XORed with seed, a branch is
     * chosen from acc and state, then four rounds fold state and acc before the final rotate and
     * XOR.
     */
    public int mixInt(int value) {
        int mixed = seed ^ value;
        int state = Integer.bitCount(mixed) ^ 0x17967045;
        int acc = mixed + (state + 395735109);
        // Unsigned shift by seed's low five bits, so the top bits of acc fill with zeros.
        int shifted = acc >>> (seed & 0x1f);
        int shift = acc & 0x1f;
        // Additive operators bind tighter than ^, so this is (acc - 395735109) ^ (shifted +
        // rotateLeft(state, shift)).
        int mix = acc - 395735109 ^ shifted + Integer.rotateLeft(state, shift);
        // The masked selector is 0 to 3, so each of the four numbered cases can be taken.
        switch ((Integer.lowestOneBit(state) ^ acc) & 3) {
            case 0: acc ^= (Integer.highestOneBit(state) ^ state) + ((seed | state) ^ state & 0x1bc); break;
            case 1: acc = state - seed; break;
            case 2: mix += (acc + state) * 853; break;
            case 3: state -= state * mix; break;
            default: acc ^= (acc >>> shift) + (value + state) * 997; break;
        }
        for (int i = 0; i < 4; i++) {
            // state ^= 2 * state: starting from 1 it goes to 3, then 3 ^ 6 = 5, then 5 ^ 10 = 15,
            // then 15 ^ 30 = 17.
            state ^= state + state;
            acc = Integer.rotateRight(acc, mix & 0x1f) - (acc - i);
        }
        // The arithmetic shift keeps acc's sign bit; the sum is rotated left by 11 before it is
        // XORed with acc and state.
        return Integer.rotateLeft(mix + ((acc >> (state & 0x1f)) - (state + acc) * 639), 11) ^ acc ^ state;
    }

    /**
     * Returns min(64, max(0, seedLike)) packed longs: 5 gives five entries, 100 gives 64, and zero
     * or any negative value gives an empty list. seedLike both sets the length and is XORed into
     * the starting mix.
     */
    public List<Long> longSequence(int seedLike) {
        int mixed = seed ^ seedLike;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 395735300;
        int state = reversed ^ 0x17967104;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seedLike));
        for (int step = 0; step < n; step++) {
            // v counts down from n - 1 to 0, so the first entry is mixed with the largest index.
            int v = n - 1 - step;
            acc -= mixed - v + Integer.rotateLeft(mixed, state & 0x1f);
            int tmp = mixed - Integer.rotateRight(state, mixed & 0x1f);
            state = Integer.highestOneBit(state) ^ acc;
            int prod = acc * state;
            int tmp2 = tmp - (prod + prod);
            int rounds = 3;
            do {
                // state -= state + v leaves state equal to -v in every round, so acc's total
                // change over the three rounds is (3 - v + 2 - v + 1 - v) * 187; for v = 0 that
                // takes 1122 from acc.
                state -= state + v;
                acc -= (state + rounds) * 187;
            } while (--rounds > 0);
            mixed = tmp2 + (state >>> (acc & 0x1f));
            // The (long) cast applies before << 32, and & binds tighter than ^. The high word is
            // therefore rotateLeft(acc, 7) ^ mixed ^ state, and the low word is acc as an unsigned
            // 32-bit value, because the sign extension of acc is masked off.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 7) ^ mixed ^ state) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Reads up to 32 elements from last to first and files v ^ state, not v itself, under a key 0
     * to 11. The TreeMap keeps keys in ascending order and holds only buckets that received a
     * value, so a null or empty array gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByMod12(int[] input) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 395735275;
        int state = reversed ^ 0x179670eb;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int step = 0; step < n; step++) {
            // The index runs from n - 1 down to 0, so the last element that is read is processed
            // first.
            int v = input[n - 1 - step];
            // acc * acc wraps, and bitCount(acc) is between 0 and 32.
            acc += Integer.bitCount(acc) ^ acc ^ acc * acc;
            int tmp = mix ^ state - acc;
            // The product is compared after wrapping, so the first branch runs only when state *
            // tmp is exactly 17 modulo 2^32.
            if (state * tmp == 17) {
                tmp = (state + acc) * 61 - (acc - v);
            } else {
                acc -= (acc | state) ^ acc & 0x24f ^ state << (seed & 0x1f);
            }
            int tmp2 = state ^ acc ^ Integer.rotateRight(tmp, seed & 0x1f);
            // tmp ^ tmp is zero, so mix becomes tmp + (acc >>> (tmp2 & 0x1f)).
            mix = tmp - ((tmp ^ tmp) - (acc >>> (tmp2 & 0x1f)));
            state = tmp2 - (mix << (v & 0x1f));
            // Clearing the sign bit keeps the remainder in 0 to 11. Without the mask a negative
            // value such as -5 would give -5 % 12 = -5 in Java.
            int bucket = ((Integer.rotateLeft(acc, 28) ^ mix ^ state) & 0x7fffffff) % 12;
            // computeIfAbsent creates a bucket's list the first time its key appears; later values
            // append in processing order.
            buckets.computeIfAbsent(bucket, ignored -> new ArrayList<>()).add(v ^ state);
        }
        return buckets;
    }

    /**
     * Derives one int per input element, at most 32, then sorts the derived values rather than the
     * inputs, ascending or descending as the flag asks. A null array gives an empty array.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int acc = 395734985;
        int state = bits ^ 0x17966fc9;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] a = new int[n];
        for (int step = 0; step < n; step++) {
            int v = input[step];
            int rounds = 2;
            do {
                // Integer.reverse(2) is 0x40000000 and Integer.reverse(1) is Integer.MIN_VALUE, so
                // the two rounds compare different constants against mix.
                if ((Integer.reverse(rounds) ^ mix) > mix) {
                    // XORing state with (state ^ v) leaves v, so this branch sets state to the
                    // current element.
                    state ^= state ^ v;
                } else {
                    mix = acc - state;
                }
            } while (--rounds > 0);
            int tmp = state - Integer.rotateRight(mix, v & 0x1f);
            acc ^= acc * acc + (tmp << (seed & 0x1f));
            state = tmp + Integer.rotateLeft(tmp, tmp & 0x1f);
            mix -= seed * state - (acc ^ state);
            for (int k = 0; k < 4; k++) {
                // Precedence gives ((mix | v) ^ (mix & 0x2ec)) + (lowestOneBit(seed) ^ state), the
                // whole XORed into mix.
                mix ^= ((mix | v) ^ mix & 0x2ec) + (Integer.lowestOneBit(seed) ^ state);
                acc -= (state << (k & 0x1f)) - (mix + mix) * 581;
            }
            a[step] = Integer.rotateLeft(acc, 11) ^ mix ^ state;
        }
        // selection sort on derived values
        for (int i = 0; i < n; i++) {
            // Selection sort: each pass finds the smallest (or largest) remaining value from i
            // onward. The strict comparison keeps the earliest of equal values, and with at most
            // 32 elements the quadratic pass count stays small.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? a[j] > a[best] : a[j] < a[best]) {
                    best = j;
                }
            }
            // The swap also runs when best == i, which leaves the array unchanged.
            int tmp = a[i];
            a[i] = a[best];
            a[best] = tmp;
        }
        return a;
    }

    /**
     * Walks the first 64 characters from last to first and cuts a chunk whenever the mixed value
     * meets the test below. Joined in order, the chunks give those characters reversed: for "abc"
     * the pieces concatenate to "cba". A null or empty string gives an empty list.
     */
    public List<String> splitChunks(String input) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 395734964;
        int state = reversed ^ 0x17966fb4;
        String in = input == null ? "" : input;
        int n = Math.min(in.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int step = 0; step < n; step++) {
            char c = in.charAt(n - 1 - step);
            int shift = c & 0x1f;
            // Additive operators bind tighter than >>, so the whole sum is shifted right
            // arithmetically by the character's low five bits. state | state is just state.
            int tmp = state + (((state | state) ^ state & 0x123) - ((state | acc) ^ state & 0x2a9)) >> shift;
            state = tmp ^ tmp >>> (mix & 0x1f);
            acc ^= (mix >>> shift) + (mix << (acc & 0x1f));
            int accShift = acc & 0x1f;
            mix = (mix >>> accShift) - (mix + mix);
            for (int k = 0; k < 4; k++) {
                // Compares the wrapped sum of acc and mix against the round index 0 to 3, so one
                // round can take a different branch from the next.
                if (acc + mix < k) {
                    mix -= Integer.rotateRight(acc, accShift);
                } else {
                    state = (mix + k) * 421;
                }
            }
            sb.append(c);
            // A chunk ends after this character when bits 0 and 2 of the mixed value are both
            // zero. Each chunk therefore holds at least one character, so no empty strings appear.
            if (((Integer.rotateLeft(acc, 1) - state ^ mix) & 5) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps the trailing characters that did not end on a cut.
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks;
    }

    /**
     * Emits one character for each of the first 64 input characters, taken in reverse order, so
     * the output length is min(length, 64). Each output character is (value & 0x3f) + 32, a code
     * from 32 (space) to 95 (underscore).
     */
    public String scrambleText(String input) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 395735609;
        int state = reversed ^ 0x17967239;
        String in = input == null ? "" : input;
        int n = Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int step = 0; step < n; step++) {
            char c = in.charAt(n - 1 - step);
            int rounds = 3;
            do {
                // The character code is added to state in each of the three rounds, so it enters
                // three times before mix is updated.
                state += acc + c;
                acc += acc ^ mix ^ mix * rounds;
            } while (--rounds > 0);
            mix = Integer.rotateRight(acc, mix & 0x1f);
            // state is XORed with ((mix | state) ^ (mix & 0x3c9) ^ (acc + mix) * 953), and then
            // reverseBytes(acc) ^ mix is subtracted.
            state = (state ^ ((mix | state) ^ mix & 0x3c9 ^ (acc + mix) * 953)) - (Integer.reverseBytes(acc) ^ mix);
            for (int k = 0; k < 4; k++) {
                // The test uses only acc, which the loop does not change, so all four rounds take
                // the same branch.
                if ((Integer.reverseBytes(acc) ^ acc) <= 19) {
                    int sum = seed + mix;
                    mix = Integer.rotateLeft(acc, mix & 0x1f) ^ sum;
                } else {
                    state ^= state * acc;
                }
            }
            // Masking to six bits gives 0 to 63, and adding 32 maps 0 to ' ' and 63 to '_'.
            sb.append((char) (((Integer.rotateLeft(acc, 17) - state ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Same length rule as longSequence, so the list is empty when seedLike is zero or negative.
     * Here the step index counts upward and feeds a rotation, and mixed changes through addition
     * instead of being replaced each step.
     */
    public List<Long> longSequenceAlt(int seedLike) {
        int mixed = seed ^ seedLike;
        int reversed = Integer.reverse(mixed);
        int acc = 395735334;
        int state = reversed ^ 0x17967126;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seedLike));
        for (int step = 0; step < n; step++) {
            mixed += Integer.rotateLeft(acc, mixed & 0x1f);
            int tmp = state ^ Integer.rotateRight(mixed, step & 0x1f);
            int rounds = 3;
            do {
                int prod = acc * rounds;
                // In the last round rounds is 1, so prod equals acc and the else branch runs,
                // adding acc to mixed. Earlier rounds take the first branch unless acc * rounds
                // wraps back to acc, as it does when acc is 0.
                if (prod != acc) {
                    acc += (acc + acc) * 639;
                } else {
                    // mixed ^ mixed is zero, so this adds prod, which equals acc here.
                    mixed += prod + (mixed ^ mixed);
                }
            } while (--rounds > 0);
            int inner = 2;
            while (inner-- > 0) {
                // The product is tested after wrapping, so large factors can give a negative
                // result and take the else branch.
                if (mixed * acc > 3) {
                    int seedCopy = seed;
                    acc = acc * seedCopy + (mixed >> (seedCopy & 0x1f));
                } else {
                    mixed = (mixed + tmp) * 613;
                }
            }
            // Precedence gives (seed | mixed) ^ (mixed & 0x347) in the middle term; the result
            // replaces acc.
            acc = (acc ^ (acc + tmp) * 293) - (((seed | mixed) ^ mixed & 0x347) + mixed * tmp);
            state = (tmp | acc) ^ acc & 0xbe ^ (acc ^ step);
            // Same packing as longSequence: rotateLeft(acc, 27) ^ mixed ^ state fills the high 32
            // bits and acc's unsigned bits fill the low 32.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 27) ^ mixed ^ state) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Produces one printable character from 32 to 95 for each of the first 64 input characters,
     * read last to first. Unlike scrambleText, the character enters only through mix's shift and
     * product at the end of each step.
     */
    public String mixText(String input) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 395735137;
        int state = reversed ^ 0x17967061;
        String in = input == null ? "" : input;
        int n = Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int step = 0; step < n; step++) {
            char c = in.charAt(n - 1 - step);
            // state - state is zero, so tmp = acc + (mix >>> (acc & 0x1f)) - rotateRight(mix,
            // state & 0x1f).
            int tmp = acc + (state - state + (mix >>> (acc & 0x1f))) - Integer.rotateRight(mix, state & 0x1f);
            int tmp2 = state - (seed + tmp) * 339;
            // mix ^ mix is zero and - binds tighter than ^, so acc becomes tmp ^ -rotateRight(tmp,
            // tmp2 & 0x1f).
            acc = tmp ^ (mix ^ mix) - Integer.rotateRight(tmp, tmp2 & 0x1f);
            switch ((acc ^ mix) & 3) {
                case 0: tmp2 ^= mix * mix; break;
                case 1: acc ^= (seed + tmp2) * 217; break;
                case 2: acc ^= seed * tmp2; break;
                default: tmp2 += Integer.highestOneBit(acc) ^ tmp2; break;
            }
            for (int k = 0; k < 2; k++) {
                // The shift uses the character's low five bits: 'a' (97) shifts mix left by 1, and
                // a space (32) shifts by 0.
                mix = (mix << (c & 0x1f)) + tmp2 * c;
                acc ^= acc >>> (k & 0x1f);
            }
            state = tmp2 + (((seed | acc) ^ acc & 0x3c6) - acc * acc);
            sb.append((char) (((Integer.rotateLeft(acc, 15) + state ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Same output form as mixText, but reads the first 64 characters in their original order. Each
     * character affects only mix, which feeds the next character's branch and the output.
     */
    public String hashText(String input) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 395734969;
        int state = reversed ^ 0x17966fb9;
        String in = input == null ? "" : input;
        int n = Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int step = 0; step < n; step++) {
            char c = in.charAt(step);
            int seedCopy = seed;
            int tmp = acc ^ ((state | seedCopy) ^ state & 0x1ab);
            // Precedence gives ((mix | tmp) ^ (mix & 0x8c)) & 3, and selector values 2 and 3 share
            // the default branch.
            switch (((mix | tmp) ^ mix & 0x8c) & 3) {
                case 0: mix -= (Integer.bitCount(mix) ^ state) - (mix << (mix & 0x1f)); break;
                case 1: mix = (state + state) * 647; break;
                // & binds tighter than ^, so state becomes (state & 0x1e0) ^ (seedCopy | state).
                default: state = state & 0x1e0 ^ (seedCopy | state); break;
            }
            state -= Integer.rotateRight(tmp, mix & 0x1f);
            for (int k = 0; k < 3; k++) {
                // Arithmetic shift of tmp by state's low bits; state changes each round, so each
                // round shifts by a different amount.
                state -= tmp >> (state & 0x1f);
            }
            int shift = state & 0x1f;
            acc = tmp - (state >> shift);
            int mixedChar = acc ^ c;
            // The character enters twice: directly through acc ^ c and bit-reversed through
            // Integer.reverse(c).
            mix = (acc >>> shift) + (Integer.reverse(c) ^ mixedChar) ^ mixedChar;
            sb.append((char) (((Integer.rotateLeft(acc, 25) - state ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Combines two ints with seed. x drives the shift and multiplications, while y enters only
     * through the bit count of y ^ x ^ seed, a value from 0 to 32 XORed with a constant.
     */
    public int combine(int x, int y) {
        int bits = Integer.bitCount(y ^ x ^ seed) ^ 0x17967296;
        int shift = x & 0x1f;
        int shifted = bits << shift;
        // shifted is bits << (x & 0x1f), so bits from high in the popcount can fall off the top
        // for large shifts.
        int mid = bits - ((shifted | x) ^ shifted & 0x348) + Integer.rotateRight(shifted, shift);
        int seedCopy = seed;
        int tail = shifted - (x * mid + ((mid | seedCopy) ^ mid & 0x11d));
        // The condition compares a wrapped product and holds, for example, when mid is 1.
        // Whichever branch is chosen, its value is XORed with rotateLeft(395735702, 28) + mid,
        // since + binds tighter than ^.
        return (mid * 395735702 == 395735702 ? mid * tail - (395735702 - tail)
                : Integer.reverseBytes(seedCopy) ^ mid ^ (Integer.highestOneBit(seed) ^ mid) ^ tail)
                ^ Integer.rotateLeft(395735702, 28) + mid;
    }

    // -------- double/byte variants --------
    public double[] scaleDoubles(double[] input) {
        // Returns each of up to 32 doubles multiplied by a factor from 1 to 128 and divided by
        // |state| + 1. The result is never larger in magnitude than 128 times the input; zero
        // stays zero with its sign, and NaN or infinite inputs stay NaN or infinite.
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 395734958;
        int state = reversed ^ 0x17966fae;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int step = 0; step < n; step++) {
            // Only the low 32 bits of the IEEE bit pattern are kept. For 1.0 (0x3FF0000000000000)
            // and 2.0 (0x4000000000000000) they are 0, so both feed the same bits.
            int bits = (int) Double.doubleToLongBits(input[step]);
            mix = (mix ^ (seed + state) * 529 + ((acc | mix) ^ acc & 0xfa)) + (bits + state) * 995;
            int rounds = 3;
            do {
                // acc is shifted by its own low five bits before the comparison, which can turn a
                // positive acc negative.
                if (acc << (acc & 0x1f) >= 26) {
                    acc -= acc << (mix & 0x1f);
                } else {
                    mix += acc + state;
                }
            } while (--rounds > 0);
            // mix - mix is zero, so acc loses reverseBytes(state) ^ acc.
            acc -= mix - mix + (Integer.reverseBytes(state) ^ acc);
            // state is converted to double before Math.abs, so even Integer.MIN_VALUE gives a
            // positive divisor of 2147483649.0 rather than a negative int.
            out[step] = input[step] * (((Integer.rotateLeft(acc, 1) ^ mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Returns one byte per input byte, at most 32, keyed by seedLike ^ seed; a null array gives an
     * empty array. mixed, acc and state carry across bytes.
     */
    public byte[] mixBytes(byte[] input, int seedLike) {
        int mixed = seedLike ^ seed;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 395735160;
        int state = reversed ^ 0x17967078;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int step = 0; step < n; step++) {
            byte by = input[step];
            // state - state * state wraps; with state = 3 it gives 3 - 9 = -6.
            int tmp = state - state * state;
            switch (Integer.rotateLeft(tmp, seed & 0x1f) & 3) {
                case 0: tmp ^= Integer.bitCount(seed) ^ mixed; break;
                case 1: mixed -= Integer.rotateRight(tmp, acc & 0x1f) ^ (Integer.highestOneBit(mixed) ^ tmp); break;
                case 2: tmp -= mixed >> (seed & 0x1f); break;
                case 3: tmp = (tmp + mixed) * 771 ^ (acc + acc) * 701; break;
                default: acc -= Integer.reverseBytes(acc) ^ mixed; break;
            }
            // by is sign-extended to int, so a byte of -1 ORs all 32 bits into acc | by.
            state = tmp - ((acc | by) ^ acc & 0x16b);
            for (int k = 0; k < 4; k++) {
                int folded = (acc | state) ^ state & 0xc2;
                acc = folded - (state * mixed + (state - folded));
            }
            acc -= by ^ state;
            // The cast keeps only the low 8 bits of (rotateLeft(acc, 25) + state) ^ mixed.
            out[step] = (byte) (Integer.rotateLeft(acc, 25) + state ^ mixed);
        }
        return out;
    }

    /**
     * Like splitChunks: reads up to 64 characters last to first, so joined tokens give the input
     * reversed, and it cuts after any character where bits 0 and 2 of the mixed value are both
     * clear.
     */
    public List<String> splitTokens(String input) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 395735029;
        int state = reversed ^ 0x17966ff5;
        String in = input == null ? "" : input;
        int n = Math.min(in.length(), 64);
        List<String> toks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int step = 0; step < n; step++) {
            char c = in.charAt(n - 1 - step);
            int tmp = state + acc * acc;
            // Arithmetic shift by acc's own low bits, plus acc ^ tmp, XORed back into acc.
            acc ^= (acc >> (acc & 0x1f)) + (acc ^ tmp);
            mix = tmp + mix + (mix + acc) * 355;
            // Precedence gives ((mix | tmp) ^ (mix & 0x16c)) & 3, and values 3 and above reach the
            // default branch.
            switch (((mix | tmp) ^ mix & 0x16c) & 3) {
                case 0: tmp = Integer.rotateLeft(acc, c & 0x1f); break;
                case 1: acc = Integer.rotateRight(tmp, acc & 0x1f) ^ acc; break;
                case 2: mix -= tmp * acc; break;
                default: tmp ^= (Integer.bitCount(mix) ^ mix) - (Integer.reverseBytes(acc) ^ acc); break;
            }
            int sum = acc + tmp;
            // sum * 795 + sum * 619 equals sum * 1414 modulo 2^32; with sum = 1, 1414 is taken
            // from tmp.
            state = tmp - (sum * 795 + sum * 619);
            sb.append(c);
            if (((Integer.rotateLeft(acc, 7) + state ^ mix) & 5) == 0) {
                toks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds any characters left after the last cut; an empty input yields no tokens.
        if (sb.length() > 0) toks.add(sb.toString());
        return toks;
    }

    /**
     * Spreads the first 64 characters over three counters. Each character adds a weight of 1 to 4
     * from (state & 3) + 1, so the three counts sum to between n and 4n; a null or empty string
     * gives {0, 0, 0}.
     */
    public int[] histogram3(String input) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 395735087;
        int state = reversed ^ 0x1796702f;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[3];
        for (int step = 0; step < n; step++) {
            char c = s.charAt(step);
            int tmp = mix * acc + (state - acc);
            int tmp2 = state - (mix << (tmp & 0x1f));
            // seed is re-read each round; since nothing writes it, each round uses the same seed
            // value.
            for (int k = 0; k < 3; k++) {
                int seedCopy = seed;
                tmp2 += (mix << (tmp2 & 0x1f)) + (tmp2 ^ seedCopy);
                tmp += Integer.rotateRight(mix, seedCopy & 0x1f);
            }
            // tmp2 - tmp2 is zero, so this adds tmp >> (c & 0x1f) to mix.
            mix -= tmp2 - tmp2 - (tmp >> (c & 0x1f));
            // (tmp2 | tmp2) ^ (tmp2 & 0x212) is tmp2 with bits 0x212 cleared, and it is taken from
            // tmp2 together with a seed-based rotation.
            state = tmp2 - (((tmp2 | tmp2) ^ tmp2 & 0x212) + Integer.rotateLeft(tmp2, seed & 0x1f));
            acc = (state - c ^ c * mix) + tmp;
            // The sign bit is cleared before % 3, so the index is 0, 1 or 2 even when the mixed
            // value is negative.
            buckets[((Integer.rotateLeft(acc, 4) ^ mix ^ state) & 0x7fffffff) % 3] += (state & 3) + 1;
        }
        return buckets;
    }

    /**
     * Same length rule as longSequence, with v counting down from n - 1 to 0. Its starting state
     * comes from the bit count of seed ^ seedLike rather than a byte reversal.
     */
    public List<Long> longSequenceB(int seedLike) {
        int mixed = seed ^ seedLike;
        int bits = Integer.bitCount(mixed);
        int acc = 395735286;
        int state = bits ^ 0x179670f6;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seedLike));
        for (int step = 0; step < n; step++) {
            int v = n - 1 - step;
            int inner = 2;
            while (inner-- > 0) {
                // Precedence gives ((state | acc) ^ (state & 0x8e)) == mixed.
                if (((state | acc) ^ state & 0x8e) == mixed) {
                    // acc += acc + acc triples acc, wrapping if needed.
                    acc += acc + acc;
                } else {
                    // XORing mixed with (reverseBytes(seed) ^ mixed) leaves reverseBytes(seed), so
                    // this sets mixed to that value.
                    mixed ^= Integer.reverseBytes(seed) ^ mixed;
                }
            }
            int rounds = 4;
            do {
                mixed ^= ((state | mixed) ^ state & 0x3b1) + (state + v);
                state += (state + state) * 485 - (Integer.reverseBytes(mixed) ^ state);
            } while (--rounds > 0);
            // x ^ (x & m) clears the bits of m in x, so this adds state with bits 0x3cd cleared.
            mixed += (state | state) ^ state & 0x3cd;
            int seedCopy = seed;
            acc += ((state | seedCopy) ^ state & 0x248) - (state + v);
            int tmp = state ^ ((v | state) ^ state & 0x3d ^ acc * mixed);
            state = tmp - (mixed << (seedCopy & 0x1f) ^ Integer.rotateRight(tmp, mixed & 0x1f));
            // High word: rotateLeft(acc, 22) ^ mixed ^ state; low word: acc as unsigned 32 bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 22) ^ mixed ^ state) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Reads up to 16 rows and up to 16 cells per row, row by row, skipping null rows. Every cell
     * updates mix, state and acc in turn, and the final values are packed into one long. A null or
     * empty grid returns the packing of the starting values.
     */
    public long digest2d(int[][] grid) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 395735637;
        int state = reversed ^ 0x17967255;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            // Null rows add nothing and do not advance any state, so {null, {1}} hashes like
            // {{1}}.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][c];
                // Precedence gives ((mix | state) ^ (mix & 0xad)) + seed * mix, taken from mix.
                int tmp = mix - (((mix | state) ^ mix & 0xad) + seed * mix);
                // highestOneBit(v) is 0 for v = 0 and Integer.MIN_VALUE for any negative v.
                int tmp2 = acc + (Integer.highestOneBit(v) ^ acc);
                switch (Integer.rotateRight(tmp2, v & 0x1f) & 3) {
                    case 0: state += Integer.rotateLeft(tmp2, seed & 0x1f); break;
                    case 1: tmp2 ^= Integer.rotateLeft(state, state & 0x1f); break;
                    case 2: state = state + tmp ^ ((tmp2 | tmp2) ^ tmp2 & 0x1f2); break;
                    case 3: tmp += state + tmp; break;
                    default: state += (v ^ tmp) - Integer.rotateLeft(tmp, tmp & 0x1f); break;
                }
                mix = tmp - ((Integer.highestOneBit(seed) ^ tmp) - (tmp2 + tmp) * 151);
                state += Integer.rotateRight(state, tmp2 & 0x1f);
                // state ^ state is zero, so acc becomes tmp2 + rotateLeft(mix, mix & 0x1f).
                acc = tmp2 + ((state ^ state) + Integer.rotateLeft(mix, mix & 0x1f));
            }
        }
        // High 32 bits: rotateLeft(acc, 17) ^ mix ^ state; low 32 bits: acc without sign
        // extension.
        return (long) (Integer.rotateLeft(acc, 17) ^ mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Derives up to 32 ints and sorts them with insertion sort, descending when desc is set. Each
     * element is read only through its low five bits, as a shift amount, so inputs such as 1 and
     * 33 contribute identically.
     */
    public int[] insertionSort(int[] input, boolean desc) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 395734872;
        int state = reversed ^ 0x17966f58;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] x = new int[n];
        for (int step = 0; step < n; step++) {
            int shift = input[step] & 0x1f;
            // Precedence gives mix ^ ((state >> (acc & 0x1f)) + (acc << shift)).
            int tmp = mix ^ (state >> (acc & 0x1f)) + (acc << shift);
            for (int k = 0; k < 3; k++) {
                tmp = tmp + (Integer.reverseBytes(state) ^ acc ^ state >> shift) + ((seed | acc) ^ acc & 0x30f);
            }
            // (acc | acc) ^ (acc & 0x1c0) is acc with bits 0x1c0 cleared, which is subtracted from
            // state.
            state -= (acc | acc) ^ acc & 0x1c0;
            mix = tmp - (tmp ^ acc ^ acc * state);
            int rounds = 3;
            do {
                if (((acc | rounds) ^ acc & 0x1c1) >= state) {
                    acc *= mix;
                } else {
                    // (acc & 0x257) ^ acc clears the bits 0x257 from acc.
                    acc = acc & 0x257 ^ (acc | acc);
                }
            } while (--rounds > 0);
            // Addition binds tighter than ^, so the value is (rotateLeft(acc, 22) + state) ^ mix.
            x[step] = Integer.rotateLeft(acc, 22) + state ^ mix;
        }
        for (int i = 1; i < n; i++) {
            int key = x[i], j = i - 1;
            // Strict comparison stops at equal keys, so equal values keep their order; larger (or,
            // when desc is set, smaller) entries shift one slot right.
            while (j >= 0 && (desc ? x[j] < key : x[j] > key)) {
                x[j + 1] = x[j]; j--;
            }
            x[j + 1] = key;
        }
        return x;
    }

    /**
     * Like bucketByMod12 but reads front to back and uses four keys, 0 to 3, storing v ^ state.
     * The LinkedHashMap lists keys in the order each bucket first receives a value.
     */
    public Map<Integer, List<Integer>> groupByMod4(int[] input) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int acc = 395735639;
        int state = bits ^ 0x17967257;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> g = new LinkedHashMap<>();
        for (int step = 0; step < n; step++) {
            int v = input[step];
            // mix - mix is zero, so mix is XORed with reverse(v) ^ state.
            mix ^= Integer.reverse(v) ^ state ^ mix - mix;
            int tmp = acc + ((state | acc) ^ state & 0x1db);
            int tmp2 = tmp & 0xc3 ^ (tmp | mix);
            // Holds exactly when the wrapped subtraction does not make the value smaller, for
            // example when mix is zero or negative and no wrap occurs.
            if (tmp2 - mix >= tmp2) {
                acc = tmp2 + ((tmp2 >>> (state & 0x1f)) + mix * v);
                state += acc >> (mix & 0x1f);
            } else {
                acc = tmp2 + ((state | v) ^ state & 0x169);
            }
            for (int k = 0; k < 3; k++) {
                // Compares state shifted by the round index with state itself; for k = 0 the
                // values are equal, so that round takes the else branch.
                if (state << (k & 0x1f) > state) {
                    state ^= seed + state + (acc - v);
                } else {
                    mix ^= Integer.lowestOneBit(acc) ^ state;
                }
            }
            // Clearing the sign bit before % 4 keeps idx from 0 to 3.
            int idx = ((Integer.rotateLeft(acc, 13) - state ^ mix) & 0x7fffffff) % 4;
            g.computeIfAbsent(idx, ignored -> new ArrayList<>()).add(v ^ state);
        }
        return g;
    }

    /**
     * Mixes x, y and seed into an int state, then takes the greatest common divisor of two
     * positive offsets built from |x| and |y| and XORs it with the mixed ints. The divisor is at
     * least 1, since both offsets are at least 1.
     */
    public long pairDigest(int x, int y) {
        int mixed = x ^ y ^ seed;
        Integer.reverse(mixed);
        int rot = Integer.rotateLeft(mixed, seed & 0x1f);
        int acc = 0;
        int rounds = 3;
        int tmp;
        do {
            // acc starts at 0, so rot * acc is 0 and acc stays 0 through all three rounds; only
            // rot changes inside the loop.
            acc ^= rot * acc;
            tmp = 395734861;
            rot -= Integer.rotateLeft(395734861, rot & 0x1f) + (acc - rot);
        } while (--rounds > 0);
        // With acc still 0 here, the selector is reverseBytes(rot) & 3.
        switch (3 & (Integer.reverseBytes(rot) ^ acc)) {
            case 0: acc = (rot | x) ^ rot & 0x1fb ^ 395734861 - seed; break;
            case 1: tmp = 1187204583; break;
            case 2: tmp = (acc + acc) * 759 + 269; break;
            default: rot -= (rot + 395734861) * 787; break;
        }
        int folded = tmp - (Integer.rotateRight(rot, seed & 0x1f) - (rot >>> (tmp & 0x1f)))
                + (Integer.rotateRight(rot, acc & 0x1f) ^ (Integer.reverse(acc) ^ acc));
        // Widening to long before Math.abs lets Integer.MIN_VALUE become 2147483648 instead of
        // staying negative; adding a byte from acc and 1 keeps e at least 1.
        long e = Math.abs((long) x) + (acc & 0xff) + 1L;
        long f = Math.abs((long) y) + (folded & 0xff) + 1L;
        // greatest common divisor of the two offsets
        while (f != 0L) { long r = e % f; e = f; f = r; }
        // The int terms are sign-extended to long before the XOR, so a negative mix fills the high
        // 32 bits with ones.
        return e ^ (rot ^ (acc ^ Integer.rotateLeft(folded, 24)));
    }

    /**
     * Same contract as scaleDoubles: each of up to 32 inputs is scaled by a factor from 1 to 128
     * and divided by |state| + 1, with different mixing steps and constants.
     */
    public double[] transformDoubles(double[] input) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 395735731;
        int state = reversed ^ 0x179672b3;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int step = 0; step < n; step++) {
            // Keeps only the low 32 bits of the double's bit pattern, so inputs that differ only
            // in their upper bits feed the same value.
            int bits = (int) Double.doubleToLongBits(input[step]);
            int seedCopy = seed;
            int tmp = acc + mix * state - ((mix ^ seedCopy) + (mix ^ state));
            // The selector comes from tmp ^ bits; case 1 leaves state and tmp untouched for that
            // element.
            switch ((tmp ^ bits) & 3) {
                case 0: state -= Integer.rotateRight(tmp, bits & 0x1f) + (Integer.lowestOneBit(tmp) ^ tmp); break;
                case 1: break;
                case 2: state ^= tmp - seedCopy - (Integer.reverseBytes(seedCopy) ^ state); break;
                default: tmp += tmp - mix; break;
            }
            // mix is replaced, not updated: it becomes the lowest set bit of bits XORed with
            // state.
            mix = Integer.lowestOneBit(bits) ^ state;
            state = mix + mix + (tmp + tmp) * 671;
            acc = tmp ^ Integer.rotateRight(mix, tmp & 0x1f) + (tmp ^ tmp);
            // The int state is widened to double before Math.abs, keeping the divisor at least 1.
            out[step] = input[step] * (((Integer.rotateLeft(acc, 23) ^ mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Counts up to 64 characters into nine weighted buckets; each character adds 1 to 4, and a
     * null or empty string gives nine zeros.
     */
    public int[] histogram9(String input) {
        int reversed = Integer.reverse(seed);
        int acc = 395735211;
        int state = reversed ^ 0x179670ab;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] h = new int[9];
        for (int step = 0; step < n; step++) {
            s.charAt(step);
            int tmp = acc + Integer.rotateRight(state, acc & 0x1f);
            int rounds = 4;
            int seedCopy;
            int scaled;
            // seedCopy and scaled are declared outside the loop, so after it they hold the values
            // from the last round, the one where rounds is 1.
            do {
                int doubled = (state + state) * 517;
                seedCopy = seed;
                tmp += doubled ^ (state ^ seedCopy);
                scaled = (tmp + rounds) * 15;
            } while (--rounds > 0);
            // With that last round, scaled = (tmp + 1) * 15 for the final tmp.
            acc = scaled * scaled - (seedCopy + scaled) * 529;
            state ^= acc + scaled;
            Integer.rotateLeft(scaled, acc & 0x1f);
            Integer.rotateRight(state, scaled & 0x1f);
            for (int k = 0; k < 3; k++) {
                // acc is recomputed from its own low bits each round, so the three rounds differ
                // only through the shift amount.
                acc = (scaled >>> (acc & 0x1f)) + state * state;
            }
            // The sign bit is cleared before % 9, giving an index from 0 to 8.
            h[((Integer.rotateLeft(acc, 15) + state ^ scaled) & 0x7fffffff) % 9] += (state & 3) + 1;
        }
        return h;
    }

    /**
     * Returns one byte per input byte, at most 32, keyed by seedLike ^ seed; its starting state
     * comes from the bit count of that key.
     */
    public byte[] scrambleBytes(byte[] input, int seedLike) {
        int mixed = seedLike ^ seed;
        int bits = Integer.bitCount(mixed);
        int acc = 395735538;
        int state = bits ^ 0x179671f2;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int step = 0; step < n; step++) {
            byte by = input[step];
            // The byte is sign-extended before masking, so -1 gives a shift of 31.
            int shift = by & 0x1f;
            acc += state - mixed ^ mixed >> shift;
            int rot = Integer.rotateRight(mixed, shift);
            // A negative byte is subtracted as a negative int, so by = -1 adds 1 to the sum.
            int tmp = state + (state - by + (state + state) * 97);
            // << binds tighter than &, so the selector is (rot << shift) & 3. For shift 2 or more
            // the low bits are zero and case 0 runs; shift 0 uses rot & 3, and shift 1 gives 0 or
            // 2.
            switch (rot << shift & 3) {
                case 0: mixed = rot + (by ^ tmp ^ tmp << (acc & 0x1f)); break;
                case 1: mixed = rot ^ (Integer.lowestOneBit(tmp) ^ acc) + ((tmp | acc) ^ tmp & 0x324); break;
                default: mixed = Integer.bitCount(rot) ^ tmp; break;
            }
            // k runs 1 then 0, so tmp ^ k first flips tmp's lowest bit and then leaves it as is.
            for (int k = 1; k >= 0; k--) {
                int seedCopy = seed;
                acc = (acc ^ (mixed ^ seedCopy)) - ((tmp ^ k) - (tmp >> (seedCopy & 0x1f)));
            }
            state = tmp + ((mixed ^ tmp) - ((tmp | tmp) ^ tmp & 0x26d));
            // The cast keeps the low 8 bits of (rotateLeft(acc, 13) + state) ^ mixed.
            out[step] = (byte) (Integer.rotateLeft(acc, 13) + state ^ mixed);
        }
        return out;
    }

    /**
     * Eight-bucket weighted histogram of the first 64 characters. mix is set to seed and never
     * reassigned here, so every mix below is seed.
     */
    public int[] histogram8(String input) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 395735475;
        int state = reversed ^ 0x179671b3;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] h = new int[8];
        for (int step = 0; step < n; step++) {
            char c = s.charAt(step);
            int rounds = 3;
            do {
                // (acc & 0x25d) ^ acc is acc with bits 0x25d cleared, to which state shifted by
                // seed's low bits is added.
                acc = (acc & 0x25d ^ (acc | acc)) + (state << (seed & 0x1f));
                state = state * rounds - (acc - mix);
            } while (--rounds > 0);
            // (mix + mix) ^ (mix - mix) is 2 * mix, so tmp = acc - (mix - acc) + 2 * mix = 2 * acc
            // + mix.
            int tmp = acc - (mix - acc) + (mix + mix ^ mix - mix);
            acc = ((tmp ^ (tmp >> (c & 0x1f) ^ ((tmp | mix) ^ tmp & 0x2a))) + mix) * 609;
            // The index masks the sign bit before % 8, giving 0 to 7; the weight (state & 3) + 1
            // is 1 to 4.
            h[((Integer.rotateLeft(acc, 16) - state ^ mix) & 0x7fffffff) % 8] += (state & 3) + 1;
        }
        return h;
    }

    /**
     * Reads the grid like digest2d, up to 16 by 16 with null rows skipped, but carries only acc
     * and mix between cells.
     */
    public long digest2dAlt(int[][] grid) {
        int mix = seed;
        int acc = Integer.bitCount(mix) ^ 0x179670b1;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][c];
                // mix ^ (acc ^ mix) is acc, so tmp = 2 * acc - seed.
                int tmp = (mix ^ (acc ^ mix)) + (acc - seed);
                int tmp2 = tmp - (acc + tmp) * 975;
                for (int k = 0; k < 4; k++) {
                    // Precedence gives ((0x179670b1 | tmp2) ^ 0xb1) < tmp2, a signed comparison.
                    if (((0x179670b1 | tmp2) ^ 0xb1) < tmp2) {
                        acc = (tmp2 + v) * 641;
                    } else {
                        tmp2 ^= (tmp2 + acc) * 415 ^ (acc ^ tmp2);
                    }
                }
                Integer.reverse(395735217);
                Integer.rotateRight(395735217, acc & 0x1f);
                for (int k = 0; k < 3; k++) {
                    tmp2 ^= (acc + 395735217) * 989 - (395735217 - tmp2);
                }
                // The subtrahend is (bitCount(395735217) ^ tmp2) minus the constant shifted right
                // by v's low five bits.
                mix = tmp2 - ((Integer.bitCount(395735217) ^ tmp2) - (395735217 >> (v & 0x1f)));
            }
        }
        // High 32 bits: (rotateLeft(395735217, 8) + acc) ^ mix; low 32 bits: the constant masked
        // to 32 bits.
        return (long) (Integer.rotateLeft(395735217, 8) + acc ^ mix) << 32 ^ 395735217 & 0xffffffffL;
    }

    /**
     * Builds three values from x ^ y ^ seed, folds each into mixed over three rounds, then
     * combines mixed, x and seed into one int. y enters only through the initial XOR.
     */
    public int mixPair(int x, int y) {
        int[] parts = new int[3];
        int mixed = y ^ x ^ seed;
        int rev = Integer.reverse(mixed) ^ 0x179672b4;
        parts[0] = (0x179672b4 | mixed) ^ 0x234;
        parts[1] = rev + 395735732;
        parts[2] = Integer.rotateRight(rev, mixed & 0x1f);
        for (int k = 0; k < 3; k++) {
            // Each round adds one parts entry to mixed, multiplies by 511, and subtracts rev
            // shifted by mixed's current low bits.
            mixed ^= (parts[k] + mixed) * 511 - (rev << (mixed & 0x1f));
        }
        int tmp = 0x179672b4 ^ mixed * x;
        int seedCopy = seed;
        int tmp2 = mixed - (tmp - rev ^ mixed << (seedCopy & 0x1f));
        // Additive operators bind tighter than ^, so the terms are XORed left to right after each
        // subtraction is done.
        return Integer.rotateLeft(tmp, 8) ^ (tmp2 ^ (rev >>> (tmp2 & 0x1f)) - (tmp2 + x)) - (seedCopy + tmp + (x ^ rev)) ^ rev;
    }

    /**
     * Mixes one int with seed. The returned value is scaled ^ (rotateLeft(acc, 12) + folded),
     * where folded uses acc as it was before the final loop.
     */
    public int mixSingle(int value) {
        int mixed = seed ^ value;
        int base = 0x17966f64 ^ Integer.bitCount(mixed);
        int acc = base - mixed;
        int spread = base - (base * base - (base << (value & 0x1f)));
        switch (spread - spread & 3) {
            case 0: break;
            case 1: mixed ^= mixed; break;
            case 2: mixed -= (spread | spread) ^ spread & 0x318; break;
            default: acc ^= spread + acc; break;
        }
        int seedCopy = seed;
        int rot = Integer.rotateRight(acc, seedCopy & 0x1f) ^ (mixed + seedCopy) * 641;
        int folded = rot - (((acc | rot) ^ acc & 0x3ce) + (rot + acc));
        int scaled = mixed - (seed + mixed) * 323;
        Integer.highestOneBit(scaled);
        for (int k = 0; k < 4; k++) {
            // acc -= acc - seed - (scaled << s) sets acc to seed + (scaled << s), with s = scaled
            // & 0x1f; every round assigns that same value.
            acc -= acc - seed - (scaled << (scaled & 0x1f));
        }
        return scaled ^ Integer.rotateLeft(acc, 12) + folded;
    }

    /**
     * Runs value through a new HashMixer9's mixSingle, then mixes the returned h with this
     * instance's seed. Each call builds a new helper, so no helper state carries between calls.
     */
    public int mixWithHelper(int value) {
        HashMixer9 helper = new HashMixer9();
        int h = helper.mixSingle(value);
        int mixed = seed ^ h;
        int state = Integer.reverseBytes(mixed) ^ 0x179670cf;
        int acc = 395735247 - (state ^ h);
        // + binds tighter than ^, so tmp = state ^ (acc + h).
        int tmp = state ^ acc + h;
        // + binds tighter than &, so the selector is (seed + mixed) & 3.
        switch (seed + mixed & 3) {
            case 0: mixed += tmp + mixed; break;
            case 1: tmp -= (tmp + acc) * 115; break;
            case 2: mixed -= acc << (h & 0x1f); break;
            default: tmp = acc + mixed; break;
        }
        // mixed - (mixed - h) equals h, wrapping included, so drift starts as the helper's result.
        int drift = mixed - (mixed - h);
        // Precedence gives tmp - ((acc | tmp) ^ (acc & 0x10d)).
        int masked = tmp - ((acc | tmp) ^ acc & 0x10d);
        for (int k = 0; k < 4; k++) {
            drift ^= acc * masked + seed * masked;
            acc -= (acc << (drift & 0x1f)) - masked * k;
        }
        // Rotation binds as written, and the rotated difference is then XORed with drift and
        // masked.
        return Integer.rotateLeft(acc - (Integer.rotateLeft(acc, masked & 0x1f) ^ Integer.rotateLeft(masked, drift & 0x1f)), 18) ^ drift
                ^ masked;
    }

    /**
     * Splits the first 64 characters in their original order, so the pieces concatenate back to
     * that prefix. A cut falls after any character where bits 1 and 2 of the mixed value are both
     * zero.
     */
    public List<String> splitWords(String input) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 395734814;
        int state = reversed ^ 0x17966f1e;
        String in = input == null ? "" : input;
        int n = Math.min(in.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int step = 0; step < n; step++) {
            char c = in.charAt(step);
            // acc ^ (reverse(acc) ^ acc) is reverse(acc), so tmp = reverse(acc) ^ state ^ c.
            int tmp = acc ^ (Integer.reverse(acc) ^ acc) ^ (state ^ c);
            int rounds = 4;
            do {
                // state + state wraps, so a large positive state can fail this test.
                if (state + state > rounds) {
                    state -= mix + mix;
                } else {
                    tmp ^= Integer.rotateRight(tmp, state & 0x1f) + (tmp - rounds);
                }
            } while (--rounds > 0);
            acc = tmp ^ (state + c) * 319 - (state - c);
            state += mix + c;
            // XORing mix with (mix ^ state) sets mix to state.
            mix ^= mix ^ state;
            sb.append(c);
            if (((Integer.rotateLeft(acc, 14) + state ^ mix) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds the trailing piece; an empty or null input gives an empty list.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Mixes two ints with seed. After the line that reassigns mixed, x and y reach the result
     * through the bit count of y ^ x ^ seed, and x also through the loop and tmp.
     */
    public int mixCombine(int x, int y) {
        int mixed = y ^ x ^ seed;
        int bits = Integer.bitCount(mixed);
        int acc = 395735663;
        int state = (bits ^ 0x1796726f) + (seed ^ 0x1796726f);
        // mixed now holds the constant shifted left by state's low five bits.
        mixed = 395735663 << (state & 0x1f);
        // Precedence gives ((state | mixed) ^ (mixed & 0x1d8)) + (reverseBytes(395735663) ^
        // mixed).
        state = ((state | mixed) ^ mixed & 0x1d8) + (Integer.reverseBytes(395735663) ^ mixed);
        int rounds = 2;
        do {
            state += (acc + x) * 855;
            acc = acc + mixed + (mixed ^ rounds);
        } while (--rounds > 0);
        // + binds tighter than ^, so tmp = ((x + mixed) * 781 + (seed + acc)) ^ acc.
        int tmp = (x + mixed) * 781 + (seed + acc) ^ acc;
        return Integer.rotateLeft(tmp, 22) ^ ((tmp | state) ^ tmp & 0x51) - (state - mixed) ^ state;
    }

    /**
     * Mixes two ints with seed through two signed comparisons that pick how tmp2 and tmp4 are
     * formed before the final combination.
     */
    public int mixDiff(int x, int y) {
        int mixed = y ^ x ^ seed;
        int rev = Integer.reverse(mixed) ^ 0x1796718e;
        int tmp = mixed - ((0x1796718e | x) ^ 0xc);
        int tmp2;
        // (tmp | tmp) ^ (tmp & 0xc9) is tmp with bits 0xc9 cleared, compared with x as signed
        // ints.
        if (((tmp | tmp) ^ tmp & 0xc9) > x) {
            tmp += seed ^ 0x1796718e;
            tmp2 = rev - (x + tmp);
        } else {
            // Precedence gives rev ^ (395735438 + tmp - seed * tmp).
            tmp2 = rev ^ 395735438 + tmp - seed * tmp;
        }
        int seedCopy = seed;
        int tmp3 = 0x1796718e ^ (395735438 + seedCopy) * 833;
        int tmp4;
        // Holds when tmp2 is negative and the sum does not wrap, or when a positive tmp2 makes it
        // wrap past Integer.MAX_VALUE.
        if (tmp2 + tmp3 < tmp3) {
            tmp4 = tmp - tmp3 ^ tmp2;
        } else {
            tmp4 = tmp2 - (tmp2 << (seedCopy & 0x1f));
        }
        return tmp - (tmp3 + tmp - (Integer.highestOneBit(tmp) ^ tmp4)) ^ Integer.rotateLeft(tmp3, 8) - tmp4;
    }

    /**
     * Digests up to 16 by 16 cells, skipping null rows, and reads each row's first 16 cells from
     * right to left.
     */
    public long digestRows(int[][] grid) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int acc = 395735464;
        int state = bits ^ 0x179671a8;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // The column index is reversed within the capped width, so for a 20-wide row cells
                // 15 down to 0 are read.
                int v = grid[r][cols - 1 - c];
                int tmp = mix + v;
                for (int k = 0; k < 2; k++) {
                    if ((mix ^ tmp) >= acc) {
                        mix -= Integer.reverseBytes(seed) ^ acc;
                    } else {
                        tmp -= tmp * mix ^ mix >> (tmp & 0x1f);
                    }
                }
                // tmp ^ (lowestOneBit(mix) ^ tmp) is lowestOneBit(mix), so state becomes the
                // lowest set bit of mix: 12 gives 4, and 0 gives 0.
                state = tmp ^ (Integer.lowestOneBit(mix) ^ tmp);
                // acc ^ (acc ^ mix) is mix, so tmp2 equals mix.
                int tmp2 = acc ^ (acc ^ mix);
                acc = (tmp2 | mix) ^ mix & 0x2e7 ^ ((v | tmp2) ^ tmp2 & 0x65);
            }
        }
        // High 32 bits: (rotateLeft(acc, 27) - state) ^ mix; low 32 bits: acc unsigned.
        return (long) (Integer.rotateLeft(acc, 27) - state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Copies the map, renaming each key to prefix + key + a hex suffix derived from the key's
     * hashCode and the running state; a null map gives an empty map, and a null prefix counts as
     * "". The suffix depends on the entries already visited, so it follows the input's iteration
     * order. If two renamed keys coincide, put keeps the later value and the result has fewer
     * entries.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 395735339;
        int state = reversed ^ 0x1796712b;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null", so null keys hash and print as that
            // text; null values become "null" the same way.
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            int tmp = state + (state ^ hash);
            mix = (mix ^ Integer.bitCount(seed) ^ Integer.rotateRight(tmp, seed & 0x1f) ^ Integer.lowestOneBit(tmp))
                    - acc * hash;
            acc ^= Integer.rotateRight(mix, mix & 0x1f);
            int tmp2 = (tmp >>> (tmp & 0x1f)) - (acc - hash);
            state = tmp2 + (mix << (tmp2 & 0x1f));
            int seedCopy = seed;
            switch (mix >> (seedCopy & 0x1f) & 3) {
                case 0: mix += (hash + state) * 651; break;
                case 1: acc ^= (seedCopy + state) * 205; break;
                case 2: mix += mix - acc; break;
                default: acc -= (acc | acc) ^ acc & 0x34e; break;
            }
            // toHexString prints the unsigned value without leading zeros: 255 gives "ff" and -1
            // gives "ffffffff".
            String h = Integer.toHexString(Integer.rotateLeft(acc, 5) ^ mix ^ state);
            out.put(p + k + h, String.valueOf(e.getValue()));
        }
        return out;
    }

    public byte[] encodeBytes(byte[] input, int seedLike) {
        int mixed = seedLike ^ seed;
        Integer.reverse(mixed);
        // Up to 32 output bytes, one per input position; a null array gives an empty array.
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        int acc = 395735618;
        for (int step = 0; step < n; step++) {
            byte by = input[step];
            int seedCopy = seed;
            int tmp = (acc + seedCopy) * 483;
            // & binds tighter than ^, so tmp2 = (tmp & 0x37a) ^ (tmp | seedCopy).
            int tmp2 = tmp & 0x37a ^ (tmp | seedCopy);
            int tmp3 = acc + (Integer.reverse(seedCopy) ^ mixed);
            // acc becomes (tmp3 & 0x1e5) ^ (seed | tmp3), replacing its previous value.
            acc = tmp3 & 0x1e5 ^ (seed | tmp3);
            if (tmp2 + tmp2 != acc) {
                tmp2 ^= mixed + mixed;
            } else {
                mixed -= tmp2 & 0x289 ^ tmp2;
            }
            // Both entries are computed before the loop, so later changes to tmp2 in the loop do
            // not alter them.
            int[] parts = {(tmp2 | acc) ^ tmp2 & 0x3d7, mixed + acc};
            for (int k = 0; k < 2; k++) {
                tmp2 ^= mixed - parts[k] + (Integer.bitCount(acc) ^ tmp2);
            }
            // The cast keeps the low 8 bits of (rotateLeft(acc, 30) + tmp2) ^ mixed.
            out[step] = (byte) (Integer.rotateLeft(acc, 30) + tmp2 ^ mixed);
        }
        return out;
    }

    /**
     * Splits the first 64 characters front to back like splitWords, with its own mixing, and
     * returns the pieces as an array in order.
     */
    public String[] splitWordsArray(String input) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 395734757;
        int state = reversed ^ 0x17966ee5;
        String in = input == null ? "" : input;
        int n = Math.min(in.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int step = 0; step < n; step++) {
            char c = in.charAt(step);
            int tmp = acc ^ (mix - acc ^ mix * mix);
            for (int k = 0; k < 2; k++) {
                // The character enters only through its bit count, 0 to 16 for a char, so
                // characters with equal bit counts update state identically.
                int tmp2 = state - (state + mix - (Integer.bitCount(c) ^ state));
                state = tmp2 - (mix + tmp2) * 589;
            }
            int tmp3 = tmp + (mix >>> (state & 0x1f));
            // tmp3 - tmp3 is zero, so tmp4 equals tmp3.
            int tmp4 = tmp3 ^ tmp3 - tmp3;
            Integer.lowestOneBit(mix);
            for (int k = 0; k < 2; k++) {
                // The same value is subtracted twice, since tmp4 and state do not change inside
                // the loop.
                mix -= tmp4 ^ state;
            }
            acc = Integer.rotateLeft(mix, mix & 0x1f);
            sb.append(c);
            if (((Integer.rotateLeft(acc, 2) + state ^ mix) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        // Passing a zero-length array lets toArray allocate one of the list's exact size.
        return out.toArray(new String[0]);
    }

    /**
     * Counts up to 32 strings under keys made from the trimmed string and a hex suffix of 0 to 1f,
     * so the same text can land under up to 32 keys. null entries hash as 0 and use "" as their
     * base; merge adds 1 per repeat, and keys stay in first-seen order.
     */
    public Map<String, Integer> countStrings(String[] list) {
        int mix = seed;
        Integer.reverseBytes(mix);
        int n = list == null ? 0 : Math.min(list.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String s0 = list[idx];
            // The hash is taken from the untrimmed string, while the key uses the trimmed one, so
            // " a" and "a" share a base but feed different hashes.
            int v = s0 == null ? 0 : s0.hashCode();
            Integer.bitCount(mix);
            int tmp = (395734757 + mix) * 339;
            int[] parts = {Integer.reverse(mix) ^ mix, 1248172249, mix - seed};
            for (int k = 0; k < 3; k++) {
                // ^ has lower precedence than >>> and -, so each round adds (395734757 >>> (seed &
                // 0x1f)) ^ (395734757 - parts[k]) to mix.
                mix += 395734757 >>> (seed & 0x1f) ^ 395734757 - parts[k];
            }
            int tmp2 = Integer.rotateRight(395734757, 5) + (tmp ^ tmp);
            mix -= 395734757 - v ^ Integer.rotateRight(mix, mix & 0x1f);
            String key0 = (s0 == null ? "" : s0.trim());
            // Masking to five bits gives 0 to 31, which toHexString writes as "0" to "f" or "10"
            // to "1f".
            String key = key0 + Integer.toHexString((Integer.rotateLeft(395734757, 7) + tmp2 ^ mix) & 0x1f);
            out.merge(key, 1, Integer::sum);
        }
        return out;
    }

    /**
     * Returns one byte per input byte, at most 32, keyed by seedLike ^ seed; each step updates
     * acc, then a, then state or acc through the switch, then mixed.
     */
    public byte[] mixBytesAlt(byte[] input, int seedLike) {
        int mixed = seedLike ^ seed;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 395735690;
        int state = reversed ^ 0x1796728a;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int step = 0; step < n; step++) {
            byte by = input[step];
            // acc becomes 2 * acc - state - (acc >> (by & 0x1f)), using the sign-extended byte's
            // low five bits as the shift.
            acc += acc - state - (acc >> (by & 0x1f));
            int a = mixed - ((state | mixed) ^ state & 0x2db);
            // by is sign-extended, so negative bytes multiply a as negative ints; the selector is
            // the low two bits of the product.
            switch (a * by & 3) {
                case 0: state ^= (by | acc) ^ acc & 0x1f8 ^ Integer.rotateRight(state, seed & 0x1f); break;
                case 1: a -= Integer.lowestOneBit(a) ^ state ^ Integer.rotateRight(a, acc & 0x1f); break;
                case 2: a += by; break;
                case 3: acc ^= a * a; break;
                default: a ^= a * state; break;
            }
            int t = a * state + (acc + state) * 803;
            mixed = t + (t * state + (Integer.lowestOneBit(acc) ^ state));
            // The cast keeps the low 8 bits of (rotateLeft(acc, 26) - state) ^ mixed.
            out[step] = (byte) (Integer.rotateLeft(acc, 26) - state ^ mixed);
        }
        return out;
    }

    /**
     * Mixes two ints with seed through four comparisons of an unsigned shift of mixed against the
     * round number, then combines mixed, acc, state and x.
     */
    public int mixLocal(int x, int y) {
        int mixed = y ^ x ^ seed;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 395734868;
        // - binds tighter than ^, so the inner term is rotateRight(mixed, x & 0x1f) ^ (395734868 -
        // x).
        int state = (reversed ^ 0x17966f54 ^ (Integer.rotateRight(mixed, x & 0x1f) ^ 395734868 - x)) - (395734868 - mixed);
        int rounds = 4;
        do {
            // The unsigned shift makes the left side non-negative, so for a negative mixed with a
            // shift of 0 it is compared as a large positive value.
            if (mixed >>> (state & 0x1f) >= rounds) {
                acc ^= (mixed + mixed) * 763;
            } else {
                // Arithmetic shift of state by the round number, 4 down to 1, added to acc.
                acc += state >> (rounds & 0x1f);
            }
        } while (--rounds > 0);
        // Additive operators bind first, so this is mixed ^ (rotateLeft(acc, 6) - ((x + state) *
        // 815 - (state + acc) * 229)).
        return mixed ^ Integer.rotateLeft(acc, 6) - ((x + state) * 815 - (state + acc) * 229);
    }
}
