/*
 * Turns ints, longs, byte arrays, strings, two-dimensional int arrays and string maps into
 * scrambled ints, longs, arrays, strings, chunk lists, buckets or relabeled maps. Every method
 * starts from the shared public seed field and keeps its running state only in locals, so no call
 * changes seed, its arguments or any later call. Apart from mixWithHelper, which also depends on
 * MixHasher4, each result depends only on the arguments and seed. Each array-to-array method
 * returns one output per kept input element, and the sort methods order the mixed values rather
 * than the inputs.
 */
package app.hash9;

import hashing17.MixHasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Integer, byte and string mixing routines driven by {@link #seed}.
 * Every array or string input is capped to a fixed length before mixing.
 */
public final class MixHasher6 {
    /**
     * Every method reads seed at call time, so results computed before and after a caller changes
     * it come from different streams and should not be compared.
     */
    public int seed = 152655;
    /**
     * Assigned once in the constructor and fixed for the life of the instance.
     */
    public final long salt;

    public MixHasher6() {
        salt = 804981468L;
    }

    /**
     * Scrambles one int with seed through a two-round loop whose branch is chosen again in each
     * round; the result is a pure function of value and seed.
     */
    public int mixSeed(int value) {
        int result = value ^ seed;
        // In Java & binds tighter than ^, and ^ tighter than |, so the last term reads as
        // (0x2FFB0D69 | result) ^ (result & 0x17F).
        int flip = (Integer.reverseBytes(result) ^ 0x2FFB0D69) - ((0x2FFB0D69 | result) ^ result & 0x17F);
        int carry = -639508631;
        for (int i = 0; i < 2; i++) {
            // With wrapping int arithmetic, result - flip differs from result exactly when flip is
            // nonzero, so this branch runs for every nonzero flip.
            if (result - flip != result) {
                result += carry - flip;
            } else {
                carry ^= flip + flip ^ seed * carry;
            }
        }
        int mask = flip ^ (Integer.reverse(flip) ^ flip);
        // Addition binds tighter than XOR, so this returns result ^ (rotated carry + mask);
        // rotating left by 31 moves every bit one place to the right.
        return result ^ Integer.rotateLeft(carry, 31) + mask;
    }

    /**
     * Scrambles one int by combining it with seed, taking one of two branches, then applying two
     * wrapping multiply steps and a final rotation.
     */
    public int mixWord(int value) {
        int base = seed ^ value;
        int prefix = Integer.reverse(base) ^ 0x2FFB0EA6;
        int scrub = 804982438;
        // The sum wraps on overflow, so this test depends on both the sign of base and whether
        // prefix + base overflows, not on the sign of base alone.
        if (prefix + base <= prefix) {
            // Subtraction binds tighter than ^ and >>> binds tighter than ^, so this is (base -
            // 804982438) ^ (prefix >>> n) with n from 0 to 31.
            scrub = base - 804982438 ^ prefix >>> (prefix & 0x1F);
        } else {
            base ^= (prefix | prefix) ^ prefix & 0x9C;
        }
        int spread = (value + base) * 871 ^ base;
        int mixed = (spread + seed) * 603;
        // The rotation covers seed ^ mixed ^ scrub, then prefix is added, and only then is the sum
        // XORed with mixed.
        return mixed ^ Integer.rotateLeft(seed ^ mixed ^ scrub, 12) + prefix;
    }

    /**
     * Returns one long per kept element; each entry is the accumulator after that step, so a later
     * entry folds in every earlier step.
     */
    public long[] hashToLongs(int[] values) {
        // Null becomes an empty array, and more than 32 elements are cut down to a copy of the
        // first 32 (40 inputs give 32 outputs); shorter arrays are only read, never written.
        int[] arr = values == null ? new int[0] : values.length > 32 ? java.util.Arrays.copyOf(values, 32) : values;
        long[] out = new long[arr.length];
        int state = seed;
        int state2 = Integer.reverseBytes(state) ^ 0x2FFB0C68;
        int state3 = 804981864;
        long acc = 0L;

        for (int i = 0; i < arr.length; i++) {
            int item = arr[i];
            state2 = state3 * state3 - (Integer.reverseBytes(state2) ^ state3);
            state3 ^= state3 - seed;
            // highestOneBit keeps only the top set bit of seed (zero when seed is zero); the XOR
            // with state is compared as a signed int, so the branch can change from step to step.
            if ((Integer.highestOneBit(seed) ^ state) > 25) {
                int inner = state3 - seed * state2;
                state3 = inner - ((inner ^ state) - ((inner | state) ^ inner & 0x2A2));
            } else {
                state += Integer.rotateRight(state2, state & 0x1F);
            }
            state += state2 * state3;
            // The shift puts the first expression in the high 32 bits, and masking state3 with
            // 0xFFFFFFFFL stops sign extension, so a negative state3 only touches the low half:
            // state3 = -1 contributes 0x00000000FFFFFFFF.
            acc ^= (long) (Integer.rotateLeft(state3, 21) ^ state ^ state2) << 32 ^ state3 & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes each element into a new int, then insertion-sorts those mixed values; positions in the
     * result do not map back to input indexes.
     */
    public int[] sortHashes(int[] values, boolean descending) {
        // Same cap as the other array methods: null gives an empty result and only the first 32
        // elements are used.
        int[] arr = values == null ? new int[0] : values.length > 32 ? java.util.Arrays.copyOf(values, 32) : values;
        int[] out = new int[arr.length];
        int state = seed;
        int state2 = Integer.reverseBytes(state) ^ 0x2FFB0E28;
        int state3 = 804982312;

        for (int i = 0; i < out.length; i++) {
            int item = arr[i];
            int mix = state2 + (state2 * item ^ Integer.rotateRight(state, state & 0x1F));
            // The three passes add the same product each time, so mix grows by 3 × (state +
            // state3) × 79 with int wraparound.
            for (int rep = 0; rep < 3; rep++) {
                mix += (state + state3) * 79;
            }
            for (int j = 0; j < 2; j++) {
                // The product may overflow and wrap before the signed comparison, so a large
                // positive sum can compare as negative.
                if ((state + state3) * 725 <= mix) {
                    state3 = (state + item) * 269;
                } else {
                    state -= (state3 >> (seed & 0x1F)) + (mix >>> (state3 & 0x1F));
                }
            }
            state2 = mix + (Integer.reverseBytes(state) ^ state);
            state3 ^= state3 >>> (state & 0x1F);
            state ^= seed * state ^ state2 * state2;
            out[i] = Integer.rotateLeft(state3, 27) - state2 ^ state;
        }

        // Insertion sort: each key moves left past neighbours that are larger (ascending) or
        // smaller (descending), and an equal value stops the scan; ascending [5, 2, 7] becomes [2,
        // 5, 7] after 2 shifts 5 one slot right.
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            // Comparisons use signed int order, so in ascending mode every negative hash comes
            // before every positive one.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Folds one int with seed through a four-way branch chosen by a shifted constant, then a
     * two-pass loop that updates alt.
     */
    public int foldBits(int value) {
        int base = seed ^ value;
        int reversed = Integer.reverse(base);
        int alt = 804982051;
        int fold = reversed ^ 0x2FFB0D23;
        int mix = base + (804982051 + fold + (fold >> (seed & 0x1F))) - (fold + seed) * 389 + reversed;
        // Shifting a constant right by fold's low five bits and keeping the low two bits gives a
        // selector from 0 to 3.
        int selector = 804982051 >> (fold & 0x1F) & 3;
        if (selector == 0) {
            fold += Integer.bitCount(value) ^ mix;
        } else if (selector == 1) {
            fold ^= (0x2FFB0D23 | fold) ^ 0x121;
        } else if (selector == 2) {
            fold += (mix + fold) * 185;
        } else if (selector == 3) {
            fold += 0x2FFB0D23 ^ seed;
        } else {
            mix -= mix * mix - (seed + 804982051) * 803;
        }

        // Runs twice, with left equal to 1 and then 0.
        for (int i = 2; i > 0; i--) {
            int left = i - 1;
            // The product wraps modulo 2^32 before it is compared with left.
            if ((fold + mix) * 973 != left) {
                alt ^= Integer.highestOneBit(mix);
            } else {
                alt -= (seed ^ mix) - (Integer.bitCount(left) ^ mix);
            }
        }
        // The rotation of alt has fold subtracted first, and that difference is then XORed with
        // mix.
        return Integer.rotateLeft(alt, 21) - fold ^ mix;
    }

    /**
     * Like hashToLongs, but each packed word is added into acc rather than XORed, so entries are
     * running sums that wrap on long overflow.
     */
    public long[] mixLongs(int[] values) {
        int[] arr = values == null ? new int[0] : values.length > 32 ? java.util.Arrays.copyOf(values, 32) : values;
        long[] out = new long[arr.length];
        int state = seed;
        int state2 = 804982190;
        int state3 = Integer.bitCount(state) ^ 0x2FFB0DAE;
        long acc = 0L;

        for (int i = 0; i < arr.length; i++) {
            int item = arr[i];

            int mix = (seed + state3) * 27 + Integer.rotateLeft(state, state2 & 0x1F);
            state = mix * mix;
            // Integer.reverse mirrors the 32-bit order, and the XOR with the original is compared
            // as a signed int against state2.
            if ((Integer.reverse(state2) ^ state2) > state2) {
                state += (Integer.reverse(state) ^ state) + ((state2 | state2) ^ state2 & 0x12A);
                state2 = (seed ^ state2) + (state2 + state2) * 625 ^ state2;
            } else {
                state2 = state3 - state3;
            }

            // Three passes; the test is evaluated again on each pass because the else branch
            // changes state3, so one call can update both state2 and state3.
            for (int j = 0; j < 3; j++) {
                if ((seed ^ state) > state3) {
                    state2 ^= state2 >>> (state2 & 0x1F);
                } else {
                    state3 ^= state2 >>> (state3 & 0x1F);
                }
            }

            state3 += (state2 ^ state3) + (state3 ^ state);
            // Uses the same high/low packing as hashToLongs: the XOR expression fills the high
            // word and the masked state2 fills the low word.
            acc += (long) (Integer.rotateLeft(state2, 27) ^ state ^ state3) << 32 ^ state2 & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns four counters; each of the first 64 chars adds between 1 and 4 to one counter, so
     * for n counted chars the counters sum to between n and 4n ("abc" totals 3 to 12), and null or
     * empty input gives four zeros.
     */
    public int[] countBuckets(String value) {
        String input = value == null ? "" : value;
        int state = seed;
        int state2 = Integer.reverse(state) ^ 0x2FFB0C59;
        int state3 = 804981849;
        int limit = Math.min(input.length(), 64);
        int[] buckets = new int[4];

        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);

            for (int j = 0; j < 3; j++) {
                // Three passes run for each char; a left shift by seed's low five bits pushes out
                // state2's high bits and fills with zeros.
                state3 -= (state2 << (seed & 0x1F)) - (seed + state3) * 849;
                state ^= (state2 >> (state2 & 0x1F)) + state3 * state2;
            }

            int diff = state2 - state3;
            Integer.rotateLeft(state, ch & 0x1F);
            for (int j = 0; j < 2; j++) {
                state = (Integer.bitCount(state) ^ state2) - (state3 ^ state2);
            }
            int sum = state2 + diff;
            state = Integer.rotateLeft(state3, state3 & 0x1F) - (sum & 0x3D2 ^ (seed | sum));
            state2 = state3 + state;

            // Masking with 0x7FFFFFFF clears the sign bit, so % 4 yields 0 to 3 and never a
            // negative index.
            int idx = ((Integer.rotateLeft(state3, 19) - state2 ^ state) & 0x7FFFFFFF) % 4;
            // state2 & 3 is 0 to 3, so each char adds 1 to 4 to the chosen bucket.
            buckets[idx] += (state2 & 3) + 1;
        }

        return buckets;
    }

    /**
     * Derives two positive longs from |a| and |b|, reduces them to their greatest common divisor,
     * and XORs that with a mixed value built from a, b and seed.
     */
    public long mixPair(int a, int b) {
        int mix = a ^ b ^ seed;
        int pivot = Integer.bitCount(mix) ^ 0x2FFB0E05;
        // The & binds before ^, so the inner term is (pivot | mix) ^ (pivot & 0x193).
        int delta = 804982277 - ((Integer.bitCount(a) ^ pivot) - ((pivot | mix) ^ pivot & 0x193));

        // The loop body runs once, with shift equal to 0.
        for (int i = 1; i > 0; i--) {
            int shift = i - 1;
            mix = pivot * delta;
            pivot -= (delta >>> (shift & 0x1F)) + (delta + mix);
        }

        int blend = mix + (Integer.rotateRight(pivot, mix & 0x1F) ^ (pivot ^ pivot));
        int tail = pivot + ((pivot ^ a) - Integer.rotateLeft(blend, blend & 0x1F));

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive: Math.abs((long)
        // -2147483648) is 2147483648. Adding (blend & 0xFF) + 1 makes both operands at least 1, so
        // the gcd loop starts from nonzero values.
        long left = Math.abs((long) a) + (blend & 0xFF) + 1L;
        long right = Math.abs((long) b) + (delta & 0xFF) + 1L;
        // Euclid's algorithm leaves the gcd in left: starting from (12, 8) it goes to (8, 4), then
        // (4, 0), and returns 4.
        while (right != 0L) {
            long remainder = left % right;
            left = right;
            right = remainder;
        }
        // The int expression is sign-extended when stored in a long, so a negative mixed flips all
        // 32 high bits of left in the final XOR.
        long mixed = blend ^ Integer.rotateLeft(delta, 25) + tail;
        return left ^ mixed;
    }

    /**
     * Builds a new MixHasher4 on every call and mixes its mixBits result with seed through local
     * steps and one branch.
     */
    public int mixWithHelper(int value) {
        MixHasher4 helper = new MixHasher4();
        int baseMix = helper.mixBits(value);
        int local = seed ^ baseMix;
        int bits = Integer.bitCount(local) ^ 0x2FFB0C60;
        int offset = 804981856 - (baseMix + local ^ (Integer.reverseBytes(local) ^ local));
        // offset ^ offset is zero, so spread comes to ((local + local) * 985) ^ offset.
        int spread = (local + local) * 985 ^ (offset ^ offset) ^ offset;
        int rot1 = (bits + spread) * 737 ^ Integer.rotateRight(bits, bits & 0x1F);
        int folded = spread + Integer.rotateLeft(rot1, rot1 & 0x1F);

        int mul = seed * folded;
        // mul - local can wrap, so the signed comparison runs on the wrapped difference.
        if (mul - local > local) {
            mul = folded ^ local;
        } else {
            local ^= ((folded | folded) ^ folded & 0xE0) + folded * mul;
        }
        return Integer.rotateLeft(folded, 8) + mul ^ local;
    }

    /**
     * Produces one byte per kept input byte; value is XORed into the starting state, so the same
     * bytes with a different value give a different output.
     */
    public byte[] mixBytes(byte[] bytes, int value) {
        byte[] arr = bytes == null ? new byte[0] : bytes.length > 32 ? java.util.Arrays.copyOf(bytes, 32) : bytes;
        byte[] out = new byte[arr.length];
        int state = value ^ seed;
        int state2 = Integer.reverse(state) ^ 0x2FFB0C4A;
        int state3 = 804981834;

        for (int i = 0; i < out.length; i++) {
            byte item = arr[i];
            // A byte is sign-extended when promoted, but & 0x1F keeps only the low five bits, so
            // the shift count is 0 to 31; (byte) -1 gives 31.
            int idx = item & 0x1F;
            int lane = state2 + (((state3 | state3) ^ state3 & 0x113) + (state >> idx));

            for (int j = 0; j < 2; j++) {
                // The & binds before ^, so the test compares lane ^ (lane & 0x222) with lane as
                // signed ints.
                if (((lane | lane) ^ lane & 0x222) < lane) {
                    state += (state | state3) ^ state & 0x163 ^ (seed + state3) * 683;
                } else {
                    state3 = ((state | state) ^ state & 0x32E) - (state ^ lane);
                }
            }

            state ^= Integer.rotateLeft(state, state & 0x1F) ^ state3 * lane;

            // The low two bits pick one of four state updates.
            int selector = ((state | state3) ^ state & 0x1FF) & 3;
            if (selector == 0) {
                state3 = state3 - state + (lane + state);
            } else if (selector == 1) {
                state3 *= state;
            } else if (selector == 2) {
                // item is the sign-extended byte here, in the range -128 to 127.
                state3 -= item + state3 ^ state3 >> (state & 0x1F);
            } else if (selector == 3) {
                state += Integer.highestOneBit(state3) ^ lane;
            } else {
                state3 = state3 + seed + (lane + lane) * 323;
            }

            state3 ^= (Integer.lowestOneBit(state3) ^ state3) + (state3 + lane) * 227;
            state2 = lane + (Integer.rotateRight(state, lane & 0x1F) - (state3 >> idx));
            // The cast keeps only the low 8 bits of the 32-bit mix.
            out[i] = (byte) (Integer.rotateLeft(state3, 30) + state2 ^ state);
        }

        return out;
    }

    /**
     * Returns one long per kept element; each entry is the running XOR of all packed words so far,
     * so it folds in every earlier element.
     */
    public long[] chainLongs(int[] values) {
        int[] arr = values == null ? new int[0] : values.length > 32 ? java.util.Arrays.copyOf(values, 32) : values;
        long[] out = new long[arr.length];
        int state = seed;
        int state2 = Integer.bitCount(state) ^ 0x2FFB0E8C;
        int state3 = 804982412;
        long acc = 0L;

        for (int i = 0; i < arr.length; i++) {
            int item = arr[i];
            // reverseBytes swaps item's byte order before it enters state; the left shift count
            // comes from state2's low five bits.
            state = state + (Integer.reverseBytes(item) ^ state) - (state3 << (state2 & 0x1F));
            int mix = (state2 >>> (seed & 0x1F)) - (state2 + state) * 909;

            // Three passes, each building state3 from its own previous value, so the passes
            // compound.
            for (int j = 3; j > 0; j--) {
                state3 = state >>> (seed & 0x1F) ^ ((mix + mix) * 585 - (mix << (item & 0x1F)) ^ state3);
            }

            int tail = mix - item - (state - seed);
            state2 = (Integer.highestOneBit(state3) ^ tail) + tail;
            state3 += Integer.highestOneBit(seed) ^ state;

            // Same packing as the other long methods: the high word comes from the XOR expression
            // and the low word from state3 masked to 32 bits.
            acc ^= (long) (Integer.rotateLeft(state3, 28) + state2 ^ state) << 32 ^ state3 & 0xFFFFFFFFL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Produces one byte per kept input byte from a state started at value ^ seed, updating three
     * ints per byte and keeping the low 8 bits of a final mix.
     */
    public byte[] scrambleBytes(byte[] bytes, int value) {
        byte[] arr = bytes == null ? new byte[0] : bytes.length > 32 ? java.util.Arrays.copyOf(bytes, 32) : bytes;
        byte[] out = new byte[arr.length];
        int state = value ^ seed;
        int state2 = Integer.bitCount(state) ^ 0x2FFB0AE7;
        int state3 = 804981479;

        for (int i = 0; i < out.length; i++) {
            byte item = arr[i];
            state3 += state2 + state ^ state3 * state3;
            // Subtraction binds before XOR, so this is (state - state3) ^ ((state2 + item) * 513),
            // and item is the sign-extended byte.
            state = state - state3 ^ (state2 + item) * 513;
            state2 = state * state;

            for (int j = 1; j > 0; j--) {
                if ((state2 + state2) * 505 == state) {
                    state += Integer.lowestOneBit(item) ^ state2;
                } else {
                    state2 = state + state;
                }
            }

            int selector = (state2 ^ state2) & 3;
            if (selector == 0) {
                state ^= Integer.rotateLeft(state2, item & 0x1F) - (state3 - state2);
            } else if (selector == 1) {
                state2 -= Integer.rotateLeft(state2, state & 0x1F) - (state - state2);
            } else if (selector == 2) {
                state2 += (state2 << (state3 & 0x1F)) + state * state3;
            } else if (selector == 3) {
                state3 += (state3 + state3) * 871 + state3 * state2;
            } else {
                state2 ^= Integer.rotateLeft(state, state2 & 0x1F);
            }

            // Only the low 8 bits survive the cast.
            out[i] = (byte) (Integer.rotateLeft(state3, 15) - state2 ^ state);
        }

        return out;
    }

    /**
     * Returns one mixed int per kept element, building each from state3 and mix through a
     * three-pass loop and a four-pass loop.
     */
    public int[] transformInts(int[] values) {
        int[] arr = values == null ? new int[0] : values.length > 32 ? java.util.Arrays.copyOf(values, 32) : values;
        int[] out = new int[arr.length];
        int state = seed;
        Integer.reverse(state);
        int state3 = 804982179;

        for (int i = 0; i < out.length; i++) {
            int item = arr[i];
            int mix = (state + state) * 163 ^ state * state;
            state3 = state3 << (seed & 0x1F) ^ (Integer.highestOneBit(seed) ^ state);

            // Each pass feeds the new state3 into mix, so the order of the two updates matters.
            for (int j = 0; j < 3; j++) {
                state3 = (state3 + seed) * 517 + mix * seed;
                mix ^= (seed ^ mix) + Integer.rotateRight(state3, state & 0x1F);
            }

            int k = 4;
            // The decrement happens after the test, so the body runs four times with k equal to 3,
            // 2, 1 and 0.
            while (k-- > 0) {
                state3 ^= mix ^ seed;
                // Multiplication binds first and >>> before ^, so this adds (seed * state) ^
                // (state3 >>> k).
                mix += seed * state ^ state3 >>> (k & 0x1F);
            }

            int mix1 = mix - (state ^ state) ^ (Integer.lowestOneBit(seed) ^ state3 ^ state >> (seed & 0x1F));
            // The rotated state3 plus mix1 is XORed with state.
            out[i] = state ^ Integer.rotateLeft(state3, 2) + mix1;
        }

        return out;
    }

    /**
     * seedValue is XORed with seed to form the start hash, so two calls differing only in
     * seedValue start from different states; the loop runs min(length, 64) times.
     */
    public int hashStringSeeded(String value, int seedValue) {
        String input = value == null ? "" : value;
        int limit = Math.min(input.length(), 64);
        int hash = seedValue ^ seed;
        int mix = 804982403;
        int tail = Integer.reverseBytes(hash) ^ 0x2FFB0E83;

        for (int i = 0; i < limit; i++) {
            input.charAt(limit - 1 - i);
            hash = hash - tail - (Integer.highestOneBit(tail) ^ hash) ^ hash;
            int mix3 = tail + ((mix ^ mix) + (hash - hash));
            mix = (hash + hash) * 319 ^ mix - seed;

            // j runs from 4 down to 1 and takes part in the branch test.
            for (int j = 4; j > 0; j--) {
                // The & binds before ^, so the test is ((mix3 | j) ^ (mix3 & 0x15E)) == j.
                if (((mix3 | j) ^ mix3 & 0x15E) == j) {
                    mix >>>= mix & 0x1F;
                } else {
                    mix ^= mix * mix3;
                }
            }

            int mix4 = ((mix3 | mix) ^ mix3 & 0x11C) - (Integer.lowestOneBit(mix) ^ mix);
            tail = mix4 + ((hash ^ mix4) + mix4 * hash);
        }

        // The rotated mix plus tail is XORed with hash.
        return Integer.rotateLeft(mix, 19) + tail ^ hash;
    }

    /**
     * Splits the first 64 chars into chunks; joined together, the chunks give back exactly those
     * chars, since each char is appended once and the last partial chunk is flushed. Null or empty
     * input gives an empty list.
     */
    public List<String> splitChunks(String value) {
        String input = value == null ? "" : value;
        int limit = Math.min(input.length(), 64);
        int hash = 804982364;
        int mask = Integer.bitCount(seed) ^ 0x2FFB0E5C;
        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            int sq = hash * hash;
            // The left shift count comes from mask's low five bits, so bits moved past bit 31 are
            // lost.
            hash += sq << (mask & 0x1F);
            int blend = mask ^ (mask ^ mask) + (sq + ch) * 641;
            int score = sq ^ sq - seed;
            mask = blend ^ (hash + blend) * 639;
            chunk.append(ch);
            // The current chunk ends after this char when the low three bits of the test value are
            // all zero.
            if (((Integer.rotateLeft(hash, 29) - mask ^ score) & 7) == 0) {
                out.add(chunk.toString());
                chunk.setLength(0);
            }
        }

        // Flushes the unfinished chunk so no char is lost; the length check avoids adding an empty
        // string.
        if (chunk.length() > 0) {
            out.add(chunk.toString());
        }
        return out;
    }

    /**
     * Mixes each element, then selection-sorts the mixed values in signed int order, ascending or
     * descending.
     */
    public int[] sortMixed(int[] values, boolean descending) {
        int[] arr = values == null ? new int[0] : values.length > 32 ? java.util.Arrays.copyOf(values, 32) : values;
        int[] out = new int[arr.length];
        int state = seed;
        int state2 = Integer.reverseBytes(state) ^ 0x2FFB0BE8;
        int state3 = 804981736;

        for (int i = 0; i < out.length; i++) {
            int item = arr[i];
            // The low five bits of item give a shift and rotate distance from 0 to 31.
            int shift = item & 0x1F;
            state2 ^= state << shift;
            int mix1 = Integer.reverse(state2) ^ state3;

            for (int j = 1; j > 0; j--) {
                if (Integer.rotateLeft(state3, seed & 0x1F) == mix1) {
                    mix1 -= (state2 | item) ^ state2 & 0x15;
                } else {
                    state3 ^= ((state2 | mix1) ^ state2 & 0x341) - ((mix1 | state3) ^ mix1 & 0x345);
                }
            }

            for (int j = 2; j > 0; j--) {
                // mix1 * mix1 wraps, so the product can come out negative and pass the <= j test.
                if (mix1 * mix1 <= j) {
                    state3 += (seed ^ mix1) + (state3 ^ item);
                } else {
                    state3 = seed * state2;
                }
            }

            state = mix1 ^ Integer.rotateLeft(state2, shift);
            out[i] = Integer.rotateLeft(state3, 24) + state2 ^ state;
        }

        // Selection sort: each pass finds the smallest (or, when descending, the largest) of the
        // unsorted tail and swaps it into place, with a no-op swap when min stays at i; 32 entries
        // need at most 496 comparisons.
        for (int i = 0; i < out.length; i++) {
            int min = i;
            for (int j = i + 1; j < out.length; j++) {
                if (descending ? out[j] > out[min] : out[j] < out[min]) {
                    min = j;
                }
            }
            int swap = out[i];
            out[i] = out[min];
            out[min] = swap;
        }

        return out;
    }

    /**
     * Maps each of the first 64 chars to one printable char, so the output length equals
     * min(length, 64).
     */
    public String encodeString(String value) {
        String input = value == null ? "" : value;
        int state = seed;
        int state2 = Integer.reverse(state) ^ 0x2FFB0B56;
        int state3 = 804981590;
        int limit = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            // Reads the input backward: for "abc" the chars are processed as c, b, a, and output
            // position i comes from input position limit - 1 - i.
            char ch = input.charAt(limit - 1 - i);
            int mix1 = state + (state3 ^ state3);
            for (int j = 4; j > 0; j--) {
                if ((state3 ^ state3) == state3) {
                    state3 ^= Integer.highestOneBit(mix1) ^ mix1;
                } else {
                    state3 += j;
                }
            }

            state3 ^= mix1 >>> (ch & 0x1F) ^ state3 + state3;
            state = state2 - ch;
            // & 0x3F gives 0 to 63 and adding 32 moves that into 32 to 95, the ASCII range from
            // space to underscore.
            out.append((char) (((Integer.rotateLeft(state3, 15) + state2 ^ state) & 0x3F) + 32));
        }

        return out.toString();
    }

    /**
     * Returns the index of the last position in the first 32 whose computed value equals target,
     * or -1 when none does, including for null or empty input.
     */
    public int indexOfMatch(int[] values, int target) {
        int[] arr = values == null ? new int[0] : values.length > 32 ? java.util.Arrays.copyOf(values, 32) : values;
        int state2 = seed ^ target;
        int state4 = 804981877;
        int state3 = Integer.reverse(state2) ^ 0x2FFB0C75;
        int idx = -1;

        for (int i = 0; i < arr.length; i++) {
            int item = arr[i];
            // Shift and addition bind before XOR, so this is state2 ^ ((state3 >> n) + state2 *
            // 2).
            int mix = state2 ^ (state3 >> (state4 & 0x1F)) + (state2 + state2);
            state4 = Integer.rotateRight(mix, mix & 0x1F);
            state3 -= (state3 ^ state4) - (state4 >> (state4 & 0x1F));
            state2 = mix ^ mix;
            if (state2 != 29) {
                state4 ^= state3 >> (state3 & 0x1F);
                state2 = (Integer.lowestOneBit(state3) ^ state3) - (mix ^ state4) + mix;
            }

            // Four rounds, each adding state2 rotated by seed's low five bits to state2.
            for (int j = 0; j < 4; j++) {
                state2 += Integer.rotateLeft(state2, seed & 0x1F);
            }

            // idx is overwritten on every match, so with matches at 2 and 5 the result is 5.
            if ((Integer.rotateLeft(state4, 27) - state3 ^ state2) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Combines a, b and seed into one int through a three-round loop, a two-round branch and a
     * final rotation.
     */
    public int combinePair(int a, int b) {
        int base = b ^ a ^ seed;
        int bits = Integer.bitCount(base) ^ 0x2FFB0DEB;
        // Addition binds before XOR, so prefix is 0x2FFB0DEB ^ (804982251 + bits).
        int prefix = 0x2FFB0DEB ^ 804982251 + bits;
        int mix = base + (base - base + (Integer.reverseBytes(prefix) ^ bits));

        for (int i = 0; i < 3; i++) {
            // Each round doubles mix with wraparound and subtracts a product that depends on a and
            // the current prefix.
            mix = mix + mix - (prefix + a) * 851;
            prefix -= mix << (bits & 0x1F) ^ prefix >>> (prefix & 0x1F);
        }

        for (int i = 2; i > 0; i--) {
            if ((prefix ^ bits) == 18) {
                mix += (seed + mix) * 933;
            } else {
                bits ^= Integer.highestOneBit(seed) ^ prefix;
            }
        }

        int blend = prefix - ((prefix >> (bits & 0x1F)) + (mix >> (mix & 0x1F)));
        // The rotated blend is XORed with mix + (a + blend), and then with bits.
        return Integer.rotateLeft(blend, 9) ^ mix + (a + blend) ^ bits;
    }

    /**
     * Returns min(64, max(0, value)) packed longs, so value -3 gives an empty list, 10 gives 10
     * entries and 200 gives 64.
     */
    public List<Long> expandLongs(int value) {
        int base = seed ^ value;
        int state = 804981991;
        int mask = Integer.bitCount(base) ^ 0x2FFB0CE7;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, value));

        for (int i = 0; i < limit; i++) {
            state ^= (seed + base) * 271;
            // Subtraction binds before &, so the rotate distance is (limit - 1 - i) & 0x1F; with
            // limit 64 the first step rotates by 31.
            base = (mask | Integer.rotateLeft(base, limit - 1 - i & 0x1F)
                    - (base & 0x1C3 ^ (base | state))) ^ mask & 0x1F5;
            Integer.rotateRight(base, base & 0x1F);
            for (int j = 0; j < 4; j++) {
                base ^= mask - seed - (base ^ base);
            }
            // The high word comes from the rotated state plus mask XORed with base, and the low
            // word is state masked to 32 bits.
            out.add((long) (Integer.rotateLeft(state, 3) + mask ^ base) << 32 ^ state & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Folds a, b and seed into one int through four rounds that reuse the same term and seed.
     */
    public int reduceMix(int a, int b) {
        int mix = a ^ b ^ seed;
        int decoy = 0x2FFB0CA8 ^ Integer.bitCount(mix);
        Integer.bitCount(mix);
        int term = decoy * decoy + (mix ^ decoy);

        for (int i = 0; i < 4; i++) {
            // shifted is rebuilt each round from the current mix, so every round depends on the
            // one before.
            int shifted = mix ^ Integer.reverseBytes(seed);
            mix = shifted + decoy * seed ^ term ^ Integer.rotateRight(term, seed & 0x1F);
        }

        // Precedence gives mix - (bitCount(term) ^ mix), then XORs with the rotated term and with
        // the start value.
        return mix - (Integer.bitCount(term) ^ mix) ^ Integer.rotateLeft(term, 15) ^ decoy;
    }

    /**
     * Mixes each element, then selection-sorts the mixed values in signed int order.
     */
    public int[] sortSigned(int[] values, boolean descending) {
        int[] arr = values == null ? new int[0] : values.length > 32 ? java.util.Arrays.copyOf(values, 32) : values;
        int[] out = new int[arr.length];
        int state = seed;
        int state2 = 804982341;
        int state3 = Integer.bitCount(state) ^ 0x2FFB0E45;

        for (int i = 0; i < out.length; i++) {
            int item = arr[i];
            // Shift and addition bind before XOR, so mix is (state >> n) ^ (state2 + state).
            int mix = state >> (item & 0x1F) ^ state2 + state;
            int diff = state2 - mix * seed;
            // & binds before ^ and | after ^, so check is (diff & 0x306) ^ (diff | item) ^ (seed +
            // mix).
            int check = diff & 0x306 ^ (diff | item) ^ seed + mix;
            if ((Integer.bitCount(item) ^ mix) != check) {
                int scaled = state3 - state3 * item;
                state3 = scaled + ((scaled ^ mix) - item * scaled);
            } else {
                check = Integer.rotateLeft(check, check & 0x1F) + (Integer.highestOneBit(state3) ^ state3);
            }

            state2 = check ^ (Integer.lowestOneBit(mix) ^ mix);
            state = mix + (state2 + 1 ^ ((state2 | mix) ^ state2 & 0x263));
            state3 = state3 + (state2 + state3) + state2;
            out[i] = Integer.rotateLeft(state2, 12) ^ state ^ state3;
        }

        // Same selection sort as sortMixed, with descending flipping the comparison.
        for (int i = 0; i < out.length; i++) {
            int min = i;
            for (int j = i + 1; j < out.length; j++) {
                if (descending ? out[j] > out[min] : out[j] < out[min]) {
                    min = j;
                }
            }
            int swap = out[i];
            out[i] = out[min];
            out[min] = swap;
        }

        return out;
    }

    /**
     * Builds a new map whose keys are prefix + original key + a hex suffix from a running state,
     * with each value turned into a string.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int state2 = Integer.reverse(state) ^ 0x2FFB0D6B;
        int state3 = 804982123;
        // LinkedHashMap keeps the input map's iteration order; a null map returns this empty map
        // before any work is done.
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        // A null prefix is treated as an empty string.
        String tag = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null" instead of throwing; the value is
            // converted the same way below.
            String key = String.valueOf(entry.getKey());
            int mix = (state2 + seed) * 219 ^ state - state3;
            int kept = state - (state - mix);
            int shift = kept & 0x1F;
            int rot = Integer.rotateRight(mix, shift) + (Integer.lowestOneBit(state3) ^ state3);
            state = kept + (rot - kept + (state3 >> shift));

            for (int i = 0; i < 4; i++) {
                state = rot >>> (rot & 0x1F);
            }

            state3 ^= Integer.reverse(state3);
            state2 = rot ^ seed * state + rot * state;
            // Integer.toHexString writes the int as unsigned lowercase hex with no leading zeros,
            // 1 to 8 chars: -1 gives "ffffffff" and 255 gives "ff".
            String hex = Integer.toHexString(Integer.rotateLeft(state3, 19) + state2 ^ state);
            // If two entries build the same combined key, the later put replaces the value and the
            // key keeps its first position.
            out.put(tag + key + hex, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Returns one mixed int per kept element, using a four-way selector and a two-pass loop per
     * element.
     */
    public int[] mixArray(int[] values) {
        int[] arr = values == null ? new int[0] : values.length > 32 ? java.util.Arrays.copyOf(values, 32) : values;
        int[] out = new int[arr.length];
        int state = seed;
        int state3 = 0x2FFB0CAA ^ Integer.reverse(state);

        for (int i = 0; i < out.length; i++) {
            int item = arr[i];
            // state grows by its own square with int wraparound on each element.
            state += state * state;
            int mix = state3 ^ state3;
            // Multiplication binds before &, so the selector is ((mix + state) * 379) & 3, from 0
            // to 3.
            int selector = (mix + state) * 379 & 3;
            if (selector == 0) {
                state += state3 - item + (state >>> (seed & 0x1F));
            } else if (selector == 1) {
                mix ^= item * state ^ (state3 + mix) * 433;
            } else if (selector == 2) {
                mix ^= Integer.rotateRight(state, state3 & 0x1F);
            } else if (selector == 3) {
                mix = mix + state3 + (state3 - item);
            } else {
                mix = state + seed;
            }

            for (int j = 0; j < 2; j++) {
                // state * state wraps and can be negative, so this test can fail even when state
                // is large.
                if (state * state >= 6) {
                    mix = Integer.highestOneBit(state3) ^ mix ^ mix;
                } else {
                    state -= (state3 << (state3 & 0x1F)) - (mix ^ state3);
                }
            }

            // Subtraction binds before XOR: (rotated mix - state3) ^ state.
            out[i] = Integer.rotateLeft(mix, 11) - state3 ^ state;
        }

        return out;
    }

    /**
     * Hashes the first 64 chars, one round per char, starting from seedValue ^ seed.
     */
    public int hashStringChars(String value, int seedValue) {
        String input = value == null ? "" : value;
        int limit = Math.min(input.length(), 64);
        int hash = seedValue ^ seed;
        int mix = 804982424;
        int alt = Integer.bitCount(hash) ^ 0x2FFB0E98;

        for (int i = 0; i < limit; i++) {
            int[] parts = new int[2];
            char ch = input.charAt(i);
            int sq = hash * hash;
            parts[0] = (hash + ch) * 279;
            int shift = ch & 0x1F;
            // The char's low five bits set the shift; 'a' (97) gives 1.
            parts[1] = alt >>> shift;
            // Both parts are subtracted in order, and the second step uses the hash already
            // changed by the first.
            for (int j = 0; j < 2; j++) {
                hash -= (parts[j] + hash) * 149 - (sq - hash);
            }
            mix = sq + (alt + seed - (sq >> (hash & 0x1F)));
            alt ^= ((seed | hash) ^ hash & 0x3A9) + (mix >> shift);
        }

        // The rotated mix minus alt is XORed with hash.
        return Integer.rotateLeft(mix, 24) - alt ^ hash;
    }

    /**
     * Groups the kept elements into buckets 0 to 11 keyed by a running hash; buckets appear in the
     * order they are first used, and each stored value is item ^ state2 rather than the raw input.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int[] arr = values == null ? new int[0] : values.length > 32 ? java.util.Arrays.copyOf(values, 32) : values;
        int state = seed;
        int state2 = Integer.reverse(state) ^ 0x2FFB0D4E;
        int state3 = 804982094;
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < arr.length; i++) {
            int item = arr[i];
            int kept = state - (state - state3);
            int mix = kept - (Integer.reverse(kept) ^ state2 ^ state3 * state2);
            state2 = state2 << (seed & 0x1F) ^ state3 * state3;
            int step = state3 * item + (state3 + mix);
            state3 = step - ((state2 >> (step & 0x1F)) + mix * step);
            state = mix - ((Integer.reverseBytes(state3) ^ mix) + (seed ^ state3));

            // Clearing the sign bit keeps % 12 in 0 to 11.
            int id = ((Integer.rotateLeft(state3, 4) ^ state ^ state2) & 0x7FFFFFFF) % 12;
            // A bucket's list is created on first use, so only used ids appear as keys.
            List<Integer> list = out.get(id);
            if (list == null) {
                list = new ArrayList<>();
                out.put(id, list);
            }
            // state2 here is the value already updated for this element.
            list.add(item ^ state2);
        }
        return out;
    }

    /**
     * Maps each of the first 64 chars to one char from 32 to 95, in input order.
     */
    public String mixString(String value) {
        String input = value == null ? "" : value;
        int limit = Math.min(input.length(), 64);
        int state = seed;
        int state2 = Integer.reverseBytes(state) ^ 0x2FFB0E7D;
        int state3 = 804982397;
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            int[] parts = new int[4];
            char ch = input.charAt(i);
            int idx = state3 & 0x1F;
            int shift = state + ((state3 >> idx) + (state - ch));
            parts[0] = state2 ^ state3;
            parts[1] = Integer.rotateRight(state2, idx);
            parts[2] = (ch + state3) * 613;
            parts[3] = (shift + shift) * 475;

            // state2 is rebuilt from each part in turn, so later parts see the result of earlier
            // ones.
            for (int j = 0; j < 4; j++) {
                state2 = ((parts[j] | state3) ^ state3 & 0x3B4) - (state2 + state3) * 433;
            }

            // Three passes; shift takes in each new state2.
            for (int j = 3; j > 0; j--) {
                state2 ^= (state3 + seed) * 311;
                shift -= state2 * state3;
            }

            // The XOR cancels shift, so state ends up equal to state2.
            state = shift ^ (shift ^ state2);
            int rot = state & 0x1F;
            int mixed = state3 - ((state2 ^ state) + (state2 >>> rot)) ^ (state2 + state2 ^ (state2 + seed) * 139);
            state3 = mixed - (state2 - seed - (mixed >>> rot));
            // As in encodeString, & 0x3F plus 32 keeps the char in 32 to 95.
            out.append((char) (((Integer.rotateLeft(state3, 14) + state2 ^ state) & 0x3F) + 32));
        }
        return out.toString();
    }

    /**
     * Like prefixKeys, builds prefix + key + hex-suffix keys in input order, but the suffix also
     * depends on each key's hashCode.
     */
    public Map<String, String> hashMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int state2 = Integer.reverse(state) ^ 0x2FFB0D39;
        int state3 = 804982073;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String tag = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // String.hashCode depends only on the chars, so equal keys feed equal codes; a null
            // key is hashed as "null".
            int code = key.hashCode();
            // Four rounds advance state3 and state before the key's code is mixed in.
            for (int i = 0; i < 4; i++) {
                state3 += Integer.rotateLeft(state3, state2 & 0x1F);
                state -= state3 ^ state2;
            }

            int mix = state2 ^ ((state | code) ^ state & 0x216) + (seed + state3);
            state += (mix + code) * 733;
            // The low two bits pick one of four updates.
            int selector = ((mix | state) ^ mix & 0x32B) & 3;
            if (selector == 0) {
                mix = state3 >>> (code & 0x1F);
            } else if (selector == 1) {
                state3 ^= (mix + state) * 729;
            } else if (selector == 2) {
                state = state - state - (state ^ mix);
            } else if (selector == 3) {
                mix += Integer.lowestOneBit(state) ^ state3;
            } else {
                mix ^= Integer.rotateRight(state, code & 0x1F) - state * state3;
            }
            state2 = mix - (state ^ mix);

            String hex = Integer.toHexString(Integer.rotateLeft(state3, 30) - state2 ^ state);
            String full = tag + key + hex;
            // A duplicate combined key replaces the earlier value and keeps its first position.
            out.put(full, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 chars into chunks whose concatenation gives back those chars, returning
     * them as an array.
     */
    public String[] splitByMask(String value) {
        int state = seed;
        int state3 = 0x2FFB0C49 ^ Integer.bitCount(state);
        String input = value == null ? "" : value;
        int limit = Math.min(input.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            int mix = (state3 + ch) * 115 - (Integer.reverse(state) ^ state3);
            int mix2 = state & 0x1E0 ^ (state | seed);
            int blend = (mix ^ (state3 + seed) * 215) * state3;
            state = mix2 ^ (Integer.rotateRight(state3, seed & 0x1F) ^ ((blend | mix2) ^ blend & 0x269));

            // Three passes; the left shift count comes from state, which changes in each pass.
            for (int j = 0; j < 3; j++) {
                state3 += state3 * ch - (blend + blend) * 337;
                state += blend >> (seed & 0x1F) ^ blend << (state & 0x1F);
            }

            int[] parts = {state3 - seed, state - seed, Integer.rotateRight(state, blend & 0x1F), state3 * blend};
            for (int j = 0; j < 4; j++) {
                state3 += blend - parts[j] ^ state3 << (state & 0x1F);
            }

            chunk.append(ch);
            // & 5 tests bits 0 and 2, so a chunk ends after this char when both are clear.
            if (((Integer.rotateLeft(blend, 23) + state3 ^ state) & 5) == 0) {
                out.add(chunk.toString());
                chunk.setLength(0);
            }
        }

        if (chunk.length() > 0) {
            out.add(chunk.toString());
        }

        // Copies the list into an array of the same size and order.
        String[] arr = new String[out.size()];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = out.get(i);
        }
        return arr;
    }

    /**
     * Splits the first 64 chars into chunks, ending a chunk after each char whose test value is
     * even.
     */
    public String[] splitOnParity(String value) {
        String input = value == null ? "" : value;
        int limit = Math.min(input.length(), 64);
        int state = seed;
        int state2 = Integer.bitCount(state) ^ 0x2FFB0C27;

        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            // state2 takes in the current state before the two-pass loop runs.
            state2 ^= state + 804981799;

            for (int j = 0; j < 2; j++) {
                state -= state * state2 ^ state2 >>> (state & 0x1F);
            }

            int mix = state - ((Integer.bitCount(804981799) ^ state2) - (state2 >> 7));
            state = mix ^ (state2 + ch) * 653 - (mix - seed);

            chunk.append(ch);
            // Only the low bit is kept; if every char gives an even value, each char becomes its
            // own chunk.
            int parity = (Integer.rotateLeft(804981799, 13) ^ state ^ state2) & 1;
            if (parity == 0) {
                out.add(chunk.toString());
                chunk.setLength(0);
            }
        }

        if (chunk.length() > 0) {
            out.add(chunk.toString());
        }

        String[] arr = new String[out.size()];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = out.get(i);
        }
        return arr;
    }

    /**
     * Mixes each element, then selection-sorts the mixed values in signed order.
     */
    public int[] sortIntsMixed(int[] values, boolean descending) {
        int[] arr = values == null ? new int[0] : values.length > 32 ? java.util.Arrays.copyOf(values, 32) : values;
        int[] out = new int[arr.length];
        int state = seed;
        int state2 = Integer.reverse(state) ^ 0x2FFB0D37;

        for (int i = 0; i < out.length; i++) {
            int item = arr[i];
            // The products wrap, so mix is state2 - (state2 - 804982071) * item modulo 2^32.
            int mix = state2 - (state2 * item - 804982071 * item);
            state2 = mix + (mix >> 23 ^ state * mix) ^ (state ^ state) + ((state | seed) ^ state & 0xE3);
            if (state * 804982071 >= 13) {
                Integer.rotateRight(state2, seed & 0x1F);
            }
            // A left shift by item's low five bits fills from the right with zeros.
            state = state2 << (item & 0x1F);
            out[i] = Integer.rotateLeft(804982071, 31) ^ state ^ state2;
        }

        // Same selection sort as the other sort methods.
        for (int i = 0; i < out.length; i++) {
            int min = i;
            for (int j = i + 1; j < out.length; j++) {
                if (descending ? out[j] > out[min] : out[j] < out[min]) {
                    min = j;
                }
            }
            int swap = out[i];
            out[i] = out[min];
            out[min] = swap;
        }

        return out;
    }

    /**
     * Hashes at most 16 rows of at most 16 ints each, treating null rows as empty; only the high
     * 32 bits of the result come from the input, and the low 32 bits come from a fixed constant.
     */
    public long hashMatrix(int[][] matrix) {
        int[][] grid = matrix == null ? new int[0][0] : matrix.length > 16 ? java.util.Arrays.copyOf(matrix, 16) : matrix;
        int state = seed;
        int state2 = Integer.reverseBytes(state) ^ 0x2FFB0CDB;

        for (int row = 0; row < grid.length; row++) {
            // Each row is capped to 16 elements on its own, and a null row is skipped.
            int[] inner = grid[row] == null ? new int[0] : grid[row].length > 16 ? java.util.Arrays.copyOf(grid[row], 16) : grid[row];
            for (int col = 0; col < inner.length; col++) {
                int[] parts = new int[3];
                // col stays below inner.length, which is never more than the row's length, so this
                // index is in range.
                int item = grid[row][col];
                state ^= Integer.rotateLeft(804981979, 27);
                Integer.rotateLeft(state, state & 0x1F);
                state2 = item * 804981979 - (804981979 + state) * 835;

                parts[0] = state2 >>> (seed & 0x1F);
                parts[1] = seed + 804981979;
                parts[2] = (state2 | state2) ^ state2 & 0x262;

                // Each of the three parts adds a scaled term to state in order.
                for (int j = 0; j < 3; j++) {
                    state += (parts[j] + 804981979) * 419;
                }
            }
        }

        return (long) (Integer.rotateLeft(804981979, 5) + state2 ^ state) << 32 ^ 804981979 & 0xFFFFFFFFL;
    }

    /**
     * Hashes at most 16 rows of at most 16 ints each, updating three ints per element, and packs
     * them into one long.
     */
    public long hashNested(int[][] values) {
        int[][] grid = values == null ? new int[0][0] : values.length > 16 ? java.util.Arrays.copyOf(values, 16) : values;
        int state = seed;
        int state2 = Integer.reverseBytes(state) ^ 0x2FFB0E34;
        int state3 = 804982324;

        for (int row = 0; row < grid.length; row++) {
            int[] inner = grid[row] == null ? new int[0] : grid[row].length > 16 ? java.util.Arrays.copyOf(grid[row], 16) : grid[row];
            for (int col = 0; col < inner.length; col++) {
                // row is below grid.length and col is below the capped row length, so this reads
                // within the original array.
                int item = values[row][col];
                if (state + seed != state2) {
                    int mix = state3 + (state3 - state3 - (state >>> (state2 & 0x1F)));
                    state3 = mix - mix * seed;
                } else {
                    state -= (state | state2) ^ state & 0x2EB;
                }

                int mix2 = seed * state2 - (state2 ^ state2);
                // j runs from 4 down to 1 and takes part in the branch test.
                for (int j = 4; j > 0; j--) {
                    if ((mix2 ^ state3) != j) {
                        state3 -= (Integer.reverseBytes(state) ^ state3) + ((state | state3) ^ state & 0x208);
                    } else {
                        mix2 ^= (state + seed) * 859 + seed * state;
                    }
                }

                // product wraps on overflow and feeds both imix and state2.
                int product = item * state;
                int imix = mix2 + state - product ^ mix2;
                state2 = (state ^ imix) + product + imix;
                state = ((seed | state) ^ state & 0x226) - ((state2 | state2) ^ state2 & 0x1E6);
            }
        }

        // The high word comes from the rotated state3 minus state2, XORed with state, and the low
        // word is state3 masked to 32 bits.
        return (long) (Integer.rotateLeft(state3, 13) - state2 ^ state) << 32 ^ state3 & 0xFFFFFFFFL;
    }

    /**
     * Builds prefix + key + hex-suffix keys in input order, as prefixKeys does, with the suffix
     * driven by each key's hashCode.
     */
    public Map<String, String> transformMap(Map<String, String> map, String prefix) {
        int state = seed;
        int state2 = Integer.reverseBytes(state) ^ 0x2FFB0D5E;
        int state3 = 804982110;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String tag = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int code = key.hashCode();
            // A rotation equals its input when the distance is 0 or the value is 0 or -1, so this
            // branch runs whenever state3's low five bits are zero.
            if (Integer.rotateLeft(state, state3 & 0x1F) == state) {
                state2 += Integer.reverseBytes(state3) ^ state2;
            } else {
                state -= (state + state2) * 473;
            }
            int mix = state2 + (Integer.highestOneBit(seed) ^ state3 ^ state - state);
            // The low five bits of the hash code set the shift.
            int shift = code & 0x1F;
            state2 = mix + (state3 >>> shift);
            state3 -= Integer.rotateLeft(state, state & 0x1F);

            int folded = state ^ (state >>> shift) + (state3 - state3);
            Integer.bitCount(folded);
            // Four rounds add a term built from the reversed state2 into state3.
            for (int i = 0; i < 4; i++) {
                state3 += (folded ^ folded) + (Integer.reverse(state2) ^ folded);
            }

            state = folded ^ state2 + state3;

            String keyPart = tag + key + Integer.toHexString(Integer.rotateLeft(state3, 19) + state2 ^ state);
            // A duplicate combined key replaces the earlier value.
            out.put(keyPart, String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Returns one mixed int per kept element, choosing between two ways to build mix2 before a
     * two-round update of state.
     */
    public int[] mixValues(int[] values) {
        int[] arr = values == null ? new int[0] : values.length > 32 ? java.util.Arrays.copyOf(values, 32) : values;
        int[] out = new int[arr.length];
        int state = seed;
        int state3 = Integer.reverse(state) ^ 0x2FFB0B07;
        int state2 = 804981511;

        for (int i = 0; i < out.length; i++) {
            int item = arr[i];
            int mix = state2 + (Integer.rotateRight(state2, seed & 0x1F) ^ state2 - item);
            int mix2;
            // (mix + 1) * 987 wraps before the signed comparison with state.
            if ((mix + 1) * 987 < state) {
                mix2 = mix + Integer.rotateRight(state, state3 & 0x1F);
            } else {
                mix2 = mix ^ (state + mix) * 821;
            }
            Integer.bitCount(item);

            for (int j = 0; j < 2; j++) {
                state += state3 * state + (mix2 ^ state3);
            }

            // The parentheses close before the XOR, so the whole sum is XORed with seed after its
            // byte order is reversed.
            state = state + ((Integer.lowestOneBit(seed) ^ state) - Integer.rotateLeft(mix2, state & 0x1F))
                    ^ Integer.reverseBytes(seed);
            state2 = mix2 ^ (item + state3) * 139;
            out[i] = Integer.rotateLeft(state2, 31) ^ state ^ state3;
        }

        return out;
    }

    /**
     * Scrambles one int with seed through a four-way branch picked by the low two bits of base +
     * mix, followed by four rotation rounds.
     */
    public int mixSingle(int value) {
        int base = seed ^ value;
        int pivot = 804982194;
        int mix = Integer.bitCount(base) ^ 0x2FFB0DB2;
        // Addition binds before &, so idx is (base + mix) & 3.
        int idx = base + mix & 3;
        if (idx == 0) {
            pivot = 804982194 - (804982194 + mix - (seed + mix) * 157);
        } else if (idx == 1) {
            pivot = Integer.rotateRight(base, seed & 0x1F) ^ mix * mix;
        } else if (idx == 2) {
            base = base & 0x291 ^ (base | mix) ^ base + 804982194;
        } else if (idx == 3) {
            base += Integer.rotateLeft(804982194, seed & 0x1F) - Integer.rotateLeft(base, seed & 0x1F);
        } else {
            mix ^= Integer.bitCount(804982194) ^ mix;
        }

        // Each part's low five bits set one rotate distance for the loop below.
        int[] parts = {(mix | pivot) ^ mix & 0x2BB, seed ^ mix, mix + value, (base + pivot) * 381};
        for (int j = 0; j < 4; j++) {
            base ^= Integer.rotateLeft(mix, parts[j] & 0x1F);
        }

        int blend = (mix >>> (mix & 0x1F)) - (base + value);
        int tmp = mix + blend * mix;
        int out = pivot >> (tmp & 0x1F) ^ tmp ^ (pivot ^ value) - ((pivot | pivot) ^ pivot & 0x2F6);
        // Shifts and addition bind before XOR, so the result is (value + pivot) ^ (out >> n) ^
        // blend ^ rotated pivot ^ out.
        return value + pivot ^ out >> (pivot & 0x1F) ^ blend ^ Integer.rotateLeft(pivot, 21) ^ out;
    }

    /**
     * Mixes each element, then selection-sorts in signed int order, so in ascending mode -5 comes
     * before 3.
     */
    public int[] sortUnsigned(int[] values, boolean descending) {
        int[] arr = values == null ? new int[0] : values.length > 32 ? java.util.Arrays.copyOf(values, 32) : values;
        int[] out = new int[arr.length];
        int state = seed;
        int state2 = Integer.reverseBytes(state) ^ 0x2FFB0D42;
        int state3 = 804982082;

        for (int i = 0; i < out.length; i++) {
            int item = arr[i];
            int mix2 = ((state2 | state) ^ state & 0xF6 ^ state2 + state3) + Integer.rotateRight(state, seed & 0x1F);
            int bias = state3 - ((mix2 | state3) ^ mix2 & 0x175);
            for (int j = 0; j < 4; j++) {
                if ((Integer.bitCount(mix2) ^ mix2) != mix2) {
                    mix2 -= state - state;
                } else {
                    mix2 += bias >>> (mix2 & 0x1F);
                }
            }

            int shift = mix2 & 0x1F;
            state3 = bias + (mix2 << shift ^ (bias + state) * 501);
            // Subtraction binds before &, so selector is (state - state3) & 3; a selector of 3
            // matches no branch and leaves state and state3 unchanged.
            int selector = state - state3 & 3;
            if (selector == 0) {
                state3 = Integer.rotateLeft(mix2, shift) ^ state3;
            } else if (selector == 1) {
                state += Integer.rotateRight(mix2, seed & 0x1F);
            } else if (selector == 2) {
                state3 = Integer.rotateLeft(state3, seed & 0x1F) ^ state3 >> (state3 & 0x1F);
            }

            state2 = state3 - state;
            out[i] = Integer.rotateLeft(state3, 17) - state2 ^ state;
        }

        // Same selection sort as the other sort methods.
        for (int i = 0; i < out.length; i++) {
            int min = i;
            for (int j = i + 1; j < out.length; j++) {
                if (descending ? out[j] > out[min] : out[j] < out[min]) {
                    min = j;
                }
            }
            int swap = out[i];
            out[i] = out[min];
            out[min] = swap;
        }

        return out;
    }

    /**
     * Maps each of the first 64 chars, in order, to one char from 32 to 95.
     */
    public String mixText(String value) {
        String input = value == null ? "" : value;
        int state = seed;
        int state2 = Integer.reverseBytes(state) ^ 0x2FFB0E70;
        int state3 = 804982384;
        int limit = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            int diff = state2 - ch;
            int mix = Integer.bitCount(state) ^ state2 ^ diff;
            // The low two bits of state3 ^ mix pick one of four updates.
            int gate = (state3 ^ mix) & 3;
            if (gate == 0) {
                state2 ^= state2 + state2 + ((seed | mix) ^ mix & 0x363);
            } else if (gate == 1) {
                state2 += (state2 | state3) ^ state2 & 0x191;
            } else if (gate == 2) {
                mix -= (mix | state2) ^ mix & 0x335 ^ mix * state2;
            } else {
                state2 ^= Integer.rotateRight(state3, state2 & 0x1F) ^ state3 + mix;
            }

            state = mix - (mix + mix);
            int branch;
            // state * state2 wraps before the comparison.
            if (state * state2 <= state2) {
                state += state3 ^ state3;
                branch = state3 - (state << (state & 0x1F));
            } else {
                branch = (state3 & 0x2E ^ (state3 | state3)) + (state3 ^ state);
            }
            state3 = branch - ((state2 ^ state) + Integer.rotateRight(state2, state2 & 0x1F));
            // & 0x3F plus 32 keeps the output char between space and underscore.
            out.append((char) (((Integer.rotateLeft(state3, 29) ^ state ^ state2) & 0x3F) + 32));
        }

        return out.toString();
    }

    /**
     * Folds at most 32 longs, visiting them from last to first, into one packed long; null or
     * empty input skips the loop and packs the starting state.
     */
    public long foldLongs(long[] values) {
        long[] arr = values == null ? new long[0] : values.length > 32 ? java.util.Arrays.copyOf(values, 32) : values;
        int state = seed;
        int state2 = Integer.bitCount(state) ^ 0x2FFB0EB8;
        int state3 = 804982456;

        for (int i = arr.length - 1; i >= 0; i--) {
            long item = arr[i];
            state += state2 - seed ^ state2 + state;
            int low = Integer.lowestOneBit(state) ^ state3;
            // Each long is folded to an int by XORing its high half into its low half:
            // 0x0000000100000002L gives 3.
            state2 ^= Integer.reverseBytes((int) (item ^ item >>> 32)) ^ state ^ low;

            // Two rounds, each rebuilding state from rot, which comes from the state of the
            // previous round.
            for (int j = 0; j < 2; j++) {
                int rot = state ^ (state3 ^ state3) - Integer.rotateRight(state2, state3 & 0x1F);
                state = rot ^ ((seed | state2) ^ state2 & 0xF0) - (state3 >>> (rot & 0x1F));
            }
            state3 ^= seed ^ state3 ^ state3 * state3;
        }

        // The high word comes from the rotated state3 minus state2, XORed with state; the low word
        // is state3 masked to 32 bits.
        return (long) (Integer.rotateLeft(state3, 10) - state2 ^ state) << 32 ^ state3 & 0xFFFFFFFFL;
    }

    /**
     * Maps each of the first 64 chars to one char from 32 to 95, in input order.
     */
    public String mixLabel(String value) {
        String input = value == null ? "" : value;
        int limit = Math.min(input.length(), 64);
        int state = seed;
        int state2 = Integer.bitCount(state) ^ 0x2FFB0B78;
        int state3 = 804981624;
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            int mix = state2 - (state2 + state ^ (state3 + state) * 85);

            for (int j = 0; j < 2; j++) {
                // Two rounds; the second uses the mix produced by the first.
                state3 -= (Integer.bitCount(state) ^ mix) + (mix >> (ch & 0x1F));
                mix = (seed + state3) * 551;
            }

            state2 = mix + ((mix | state) ^ mix & 0x31A);
            state3 ^= state * state + ((state3 | state3) ^ state3 & 0x353);
            // As in the other text methods, & 0x3F plus 32 gives a printable char from space to
            // underscore.
            out.append((char) (((Integer.rotateLeft(state3, 6) ^ state ^ state2) & 0x3F) + 32));
        }

        return out.toString();
    }
}
