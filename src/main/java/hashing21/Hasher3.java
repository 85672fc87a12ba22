/*
 * Deterministic integer mixing routines that turn ints, bytes, longs, doubles, strings, string
 * maps and int matrices into scrambled arrays, split strings, printable text, bucket counts,
 * tallies, match indices and packed longs. Every public method starts from the instance's seed
 * field and folds it into local seed, mix and state variables. The array, string and matrix
 * methods carry those locals through a loop, so each output depends on the elements processed
 * before it. No method writes a field, so calls share no state and can run in any order, but
 * reassigning seed changes every later result. Most inputs are capped at 32 array elements, 64
 * characters, or 16 rows by 16 columns.
 */
package hashing21;

import app.hash80.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Instances hold only the two fields below, and no method here assigns to either of them.
 */
public final class Hasher3 {
    /**
     * Every method reads this field at the start and often again mid-computation as a fixed
     * reference value. With the default 190752, the expression this.seed & 31 is 0, so every shift
     * or rotate by that amount leaves its operand unchanged until the field is reassigned.
     */
    public int seed = 190752;
    public final long marker;

    public Hasher3() {
        marker = 27234221L;
    }

    /**
     * The result has min(length, 32) entries, and a null array gives an empty one. Sorting
     * afterwards discards which input produced which output.
     */
    public int[] scrambleAndSortInts(int[] values, boolean descending) {
        // Works on a local copy because the loop reassigns seed, while the else branch further
        // down still needs the unchanged field value.
        int seed = this.seed;
        int mix = 27234246;
        int state = Integer.reverse(seed) ^ 0x19F8FC6;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[size];

        for (int i = 0; i < size; i++) {
            int value = values[i];
            // Additive operators bind tighter than XOR, so this computes seed + ((mix + value) ^
            // (state - mix)).
            int hash = seed + (mix + value ^ state - mix);
            int acc = state + (mix + hash) * 455;
            mix += mix - acc;

            // Compares against the mix value that was just updated, so this branch depends on the
            // accumulator from the current element.
            if (mix - acc == 31) {
                seed = hash + (acc ^ hash);
                int combined = value | mix;
                mix ^= (mix & 0x30B ^ combined) + (combined ^ mix & 0x34B);
            } else {
                seed = hash ^ ((value | hash) ^ hash & 0x36 ^ acc - this.seed);
            }

            state = (acc << (mix & 31)) + mix * mix;
            // The output word combines all three running values. The same three values also carry
            // into the next element.
            out[i] = Integer.rotateLeft(mix, 8) ^ seed ^ state;
        }

        // insertion sort; descending order when requested, ascending otherwise
        for (int i = 1; i < size; ++i) {
            int key = out[i];
            int j = i - 1;
            // The comparison is strict, so equal keys are never shifted past each other. For
            // example, [3, 1, 2] ascending becomes [1, 3, 2] after i = 1 and [1, 2, 3] after i =
            // 2.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                --j;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Only the first 64 characters are used, and they are visited from index size - 1 down to 0.
     * Joining the returned pieces in order therefore gives that prefix reversed.
     */
    public List<String> splitByHashBits(String text) {
        int seed = this.seed;
        int mix = 27234944;
        int state = Integer.bitCount(seed) ^ 0x19F9280;
        String safe = text == null ? "" : text;
        int size = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder section = new StringBuilder();

        for (int i = 0; i < size; i++) {
            char ch = safe.charAt(size - 1 - i);

            // This holds when seed is 0, or when the wrapped product happens to equal seed.
            if (mix * seed == seed) {
                state -= Integer.bitCount(this.seed) ^ seed;
                // Because x ^= y ^ x leaves y in x, this line sets seed equal to state.
                seed ^= state ^ seed;
            } else {
                mix += Integer.rotateLeft(mix, ch & 31);
            }

            mix += mix + ch - (Integer.reverse(ch) ^ seed);
            // The term (state ^ state) is zero, so seed is XORed only with reverseBytes(mix) ^
            // mix.
            seed ^= (Integer.reverseBytes(mix) ^ mix) ^ (state ^ state);
            state ^= ((state | ch) ^ state & 0x18E) + (seed - this.seed);

            section.append(ch);
            // The gate value is 6, so a piece is cut only when bits 1 and 2 of combo are both
            // clear.
            int gate = 0x3 << 1;
            int combo = (Integer.rotateLeft(mix, 3) + state) ^ seed;
            // Each character is appended before this test runs, so every piece added to the list
            // is non-empty.
            if ((combo & gate) == 0) {
                out.add(section.toString());
                section = new StringBuilder();
            }
        }

        // Flushes any characters left after the last cut. An empty or null input yields an empty
        // list.
        if (section.length() > 0) {
            out.add(section.toString());
        }
        return out;
    }

    /**
     * The key is XORed into the starting seed, so different keys produce different byte streams
     * for the same input. Output length is min(length, 32).
     */
    public byte[] scrambleBytes(byte[] bytes, int key) {
        int seed = key ^ this.seed;
        int mix = 27234507;
        int state = Integer.reverse(seed) ^ 0x19F90CB;
        int size = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[size];

        for (int i = 0; i < size; i++) {
            byte value = bytes[i];
            int passes = 3;

            // The true branch changes only state, and the condition reads only mix and seed. Once
            // the condition holds, all remaining passes take the same branch and set the same
            // state.
            do {
                if (mix * seed >= mix) {
                    // The term (seed ^ seed) is zero. The byte is sign-extended to int before the
                    // XOR, so negative bytes set the high bits of state.
                    state = mix ^ value ^ (seed ^ seed);
                } else {
                    mix ^= (this.seed | seed) ^ seed & 0x189 ^ state - mix;
                }
                --passes;
            } while (passes > 0);

            int acc = state + (mix - this.seed);
            mix -= acc - seed;
            state = acc + (mix + mix - (mix - seed));

            // Addition binds before XOR, and the cast to byte keeps only the low 8 bits of the
            // result.
            out[i] = (byte) (Integer.rotateLeft(mix, 31) + state ^ seed);
        }
        return out;
    }

    public int mixIntPair(int a, int b) {
        // a and b enter the seed symmetrically here, but a is used alone in later steps, so
        // swapping the arguments generally changes the result.
        int seed = b ^ a ^ this.seed;
        int state = Integer.bitCount(seed) ^ 0x19F90A1;
        // Since state ^ x ^ state equals x, this reduces to Integer.highestOneBit(state).
        int hash = state ^ (Integer.highestOneBit(state) ^ state ^ (state ^ state));
        int mix = 27234465 + ((hash + a) * 307 - (hash + seed));
        int acc = seed ^ mix - a;

        for (int round = 0; round < 3; round++) {
            // Each of the three rounds subtracts a rotation of the current hash, and the rotation
            // distance comes from the low 5 bits of a.
            mix -= Integer.rotateRight(hash, a & 31);
            hash = (hash & 0xDB ^ (hash | acc)) + acc * acc;
        }

        // The sum is formed first and then XORed with acc, because additive operators bind tighter
        // than XOR.
        return Integer.rotateLeft(mix, 21) + (hash - (hash * acc - (acc + mix) * 631) - a * mix) ^ acc;
    }

    /**
     * Unlike splitByHashBits, this method reads the first 64 characters in forward order. The
     * pieces joined together reproduce that prefix.
     */
    public List<String> splitByMixedHash(String text) {
        int seed = this.seed;
        int mix = 0x19F91E9 ^ Integer.bitCount(seed);
        String safe = text == null ? "" : text;
        int size = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder section = new StringBuilder();

        for (int i = 0; i < size; i++) {
            char ch = safe.charAt(i);
            int branch = Integer.rotateRight(mix, this.seed & 31);
            int gate = 3;
            int op = (branch | mix) ^ (branch & 898);

            // op & 3 is always in the range 0 to 3, so one of the four arms runs for each
            // character.
            switch (op & gate) {
                case 0 -> mix += seed * ch ^ (mix - seed);
                case 1 -> mix += (branch | seed) ^ (branch & 504);
                case 2 -> mix -= (Integer.bitCount(mix) ^ branch) + (seed >> (ch & 31));
                default -> seed ^= seed + seed - ((branch | seed) ^ branch & 294);
            }

            // Multiplying by seed feeds the switch result into the hash below. If seed is 0 here,
            // mix becomes 0.
            mix *= seed;
            int hash = seed ^ (seed + mix) * 647;
            seed = hash - (hash << (hash & 31));
            section.append(ch);

            // The mask 5 tests bits 0 and 2. A piece is closed only when both of those bits are
            // clear in check.
            int gate2 = 0x5;
            int check = seed ^ mix ^ Integer.rotateLeft(branch, 16);
            if ((check & gate2) == 0) {
                out.add(section.toString());
                section = new StringBuilder();
            }
        }

        if (section.length() > 0) {
            out.add(section.toString());
        }
        return out;
    }

    /**
     * Output length is min(length, 32). Each output byte depends on the key, the field seed, the
     * current byte and the carried mix and seed.
     */
    public byte[] mixBytesWithKey(byte[] bytes, int key) {
        int seed = key ^ this.seed;
        Integer.reverse(seed);
        int size = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[size];
        int mix = 27235171;

        for (int i = 0; i < size; i++) {
            byte value = bytes[i];
            int branch = Integer.rotateRight(mix, this.seed & 31);
            int mask = seed | this.seed;
            // The left shift here and the one on the next line both use this.seed & 31, so a
            // nonzero field value pushes base bits out twice.
            int base = (branch ^ (mask ^ seed & 883)) << (this.seed & 31);

            int acc = (seed - 1) - (base << (this.seed & 31));
            int rounds = 1;
            // The loop body runs exactly once, and inside it rounds is already 0. The shift acc >>
            // 0 is acc itself, so acc becomes the negation of rotateRight(acc, base & 31).
            while (rounds-- > 0) {
                base ^= base >>> (value & 31);
                acc -= (acc >> (rounds & 31)) + Integer.rotateRight(acc, base & 31);
            }

            // The term (seed - seed) is zero, so hash is seed + (value + base) * 65, with the byte
            // sign-extended.
            int hash = seed + ((value + base) * 65 + (seed - seed));
            mix = base + (acc >> (hash & 31));
            seed = hash ^ (hash + mix);

            // Subtraction happens before the XOR, and the cast keeps the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(mix, 22) - acc ^ seed);
        }
        return out;
    }

    public long gcdHashLong(int x, int y) {
        int mix = x ^ y ^ this.seed;
        int seed = Integer.reverseBytes(mix);
        int state = 27234590;
        seed ^= 0x19F911E;

        int pass = 3;
        do {
            // Three passes run. Each pass either subtracts from seed or rewrites state, depending
            // on how state and the pass counter compare with mix.
            if (((state | pass) ^ (state & 690)) != mix) {
                seed -= state ^ x ^ Integer.rotateRight(state, mix & 31);
            } else {
                state ^= mix + mix - ((state | mix) ^ (state & 633));
            }
            --pass;
        } while (pass > 0);

        // Multiplication and subtraction bind before XOR, so this is state ^ ((mix * this.seed) -
        // (mix ^ seed)).
        int g = state ^ mix * this.seed - (mix ^ seed);

        if ((Integer.reverse(this.seed) ^ seed) <= mix) {
            seed += mix - x + seed * mix;
            mix -= seed + seed ^ (seed >>> (x & 31));
        } else {
            mix += (seed + g) * 693 + g * g;
        }

        // The shift binds tighter than XOR, so only g << (x & 31) is shifted before being XORed
        // with g and mix.
        int h = g + (g ^ mix ^ g << (x & 31));
        int i = mix - (Integer.rotateRight(mix, mix & 31) ^ h * mix);
        int j = h ^ Integer.rotateRight(h, h & 31) + (i + x) * 255;

        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding 1
        // plus a byte's worth of hash makes both a and b at least 1, so the loop starts with a
        // nonzero divisor and the gcd is at least 1.
        long a = Math.abs((long) x) + (i & 255) + 1L;
        long b = Math.abs((long) y) + (j & 255) + 1L;

        // Euclid's algorithm
        while (b != 0) {
            long t = a % b;
            a = b;
            b = t;
        }

        int final32 = seed ^ Integer.rotateLeft(j, 1) ^ i;
        // final32 is sign-extended to long, so when it is negative the upper 32 bits of the gcd
        // are flipped as well.
        return a ^ final32;
    }

    public int[] mixIntsReversed(int[] values) {
        int seed = this.seed;
        Integer.reverseBytes(seed);
        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[size];
        int state = 27234962;

        for (int i = 0; i < size; i++) {
            int value = values[i];
            // The low 5 bits of each value choose the rotation of state, so values that differ
            // only above bit 4 share the same rotation.
            int shift = value & 31;
            int mix = Integer.rotateRight(state, shift) + (seed - value);
            seed += Integer.rotateRight(state, shift) + mix * seed;

            // state and mix stay fixed inside this loop, so only seed evolves across the four
            // rounds.
            for (int r = 0; r < 4; ++r) {
                int acc = seed - (Integer.rotateRight(state, state & 31) + (Integer.reverseBytes(mix) ^ mix));
                seed = acc + (this.seed + acc) * 637;
            }

            state = (Integer.bitCount(seed) ^ seed) + (seed >> (state & 31));
            // This is a wrapped int subtraction, so large positive and negative values can land on
            // either side of 26.
            if (seed - mix > 26) {
                int acc = state + seed * mix;
                state = acc << (mix & 31) ^ acc;
            } else {
                mix = state ^ Integer.reverse(seed);
            }

            // The addition is formed first, then XORed with seed.
            out[i] = Integer.rotateLeft(state, 13) + mix ^ seed;
        }
        return out;
    }

    public int[] mixIntsAlternate(int[] values) {
        int seed = this.seed;
        int state = Integer.reverse(seed) ^ 0x19F92AD;
        int mix = 27234989;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[size];

        for (int i = 0; i < size; i++) {
            int value = values[i];
            // Multiplication binds first, so hash is seed ^ state ^ (state * seed).
            int hash = seed ^ state ^ state * seed;

            switch (mix * hash & 0x3) {
                case 0 -> hash ^= (mix >>> (value & 31)) - (state + mix) * 817;
                case 1 -> hash -= Integer.lowestOneBit(state) ^ hash ^ mix + mix;
                case 2 -> Integer.highestOneBit(value);
                case 3 -> hash = hash * hash + (state - hash);
                default -> hash -= state - value;
            }

            int shifted = hash << (mix & 31);

            for (int n = 0; n < 2; n++) {
                // (hash ^ hash) is zero, so adj is -2 * shifted on both passes, and the loop ends
                // with hash = -4 * shifted + 1. For example, shifted = 5 gives hash = -19.
                int adj = (hash ^ hash) - (shifted + shifted);
                hash = adj + (adj + n);
            }

            // The addition is evaluated first: state = shifted ^ (shifted + hash).
            state = shifted ^ shifted + hash;
            mix += mix << (state & 31);
            seed = hash - (value + state) * 931;

            out[i] = Integer.rotateLeft(mix, 24) + state ^ seed;
        }
        return out;
    }

    /**
     * Each key is the trimmed string (or an empty string for null) followed by a hex tag from 0 to
     * 1f. Inputs that produce the same key add to one count, and LinkedHashMap keeps the keys in
     * order of first appearance.
     */
    public Map<String, Integer> countHashedStrings(String[] values) {
        int seed = this.seed;
        int mix = 27234707;
        int state = Integer.reverse(seed) ^ 0x19F9193;
        int size = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < size; i++) {
            String text = values[i];
            // A null element hashes as 0, which makes the unsigned shift below a no-op for it.
            int hash = text == null ? 0 : text.hashCode();

            // Each step does mix = 2 * mix + step. This part is independent of the string, so it
            // only advances mix by a fixed amount per element.
            for (int step = 0; step < 4; ++step) {
                state ^= Integer.rotateRight(state, state & 31);
                mix += mix + step;
            }

            state -= Integer.rotateRight(state, state & 31) + (this.seed + state) * 767;
            // seed is changed only here, by unsigned right shifts, so it never gains bits and
            // stays 0 once it reaches 0.
            seed >>>= hash & 31;
            int next;
            if (state + seed <= 28) {
                state = Integer.bitCount(mix) ^ mix;
                next = mix ^ state;
            } else {
                next = mix + (hash * mix + (Integer.bitCount(state) ^ mix));
            }

            mix = next ^ ((this.seed | next) ^ next & 0x1D1);

            // Masking with 31 limits the code to 0 through 31, so Integer.toHexString yields one
            // or two characters.
            int code = (Integer.rotateLeft(mix, 25) + state ^ seed) & 31;

            // For example, "  ab " with code 10 becomes the key "aba".
            String key = (values[i] == null ? "" : values[i].trim()) + Integer.toHexString(code);
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    public int mixIntPairAlternate(int a, int b) {
        int seed = b ^ a ^ this.seed;
        int mix = 27234435;
        int state = Integer.reverse(seed) ^ 0x19F9083;
        // The expression (state | state) is just state, so the left side is state ^ (state &
        // 0x3B9).
        int branch = ((state | state) ^ state & 0x3B9) - (state & 0x27C ^ (state | seed));

        for (int i = 0; i < 4; ++i) {
            int step;
            // When i is 0 the product is 0, so the first pass always takes the shift branch.
            if (seed * i <= i) {
                step = seed >>> (branch & 31);
            } else {
                int gate = Integer.rotateRight(branch, this.seed & 31);
                step = gate ^ (mix + this.seed) * 701;
            }
            mix ^= step;
        }

        int n = 4;
        do {
            // When n is 1 this reads 0 <= mix, so the last pass depends only on the sign of mix.
            if (mix * (n - 1) <= mix) {
                // branch - branch cancels, so this subtracts this.seed + mix from branch.
                branch += branch - branch - (this.seed + mix);
            } else {
                seed ^= (seed + seed) * 327;
            }
            --n;
        } while (n > 0);

        int acc = mix - ((Integer.highestOneBit(mix) ^ branch) - (mix >> (branch & 31)));
        // The three acc terms cancel down to one, so combined equals seed ^ acc ^ branch.
        int combined = seed ^ acc ^ (acc ^ branch) ^ acc;

        // The addition on the second line is evaluated before the XORs that join it to the rotated
        // word and seed.
        return Integer.rotateLeft(combined, 21) ^ seed
                ^ branch + (((branch | combined) ^ branch & 0xB6) - (a ^ branch));
    }

    public long gcdHashLongAlternate(int x, int y) {
        int seed = x ^ y ^ this.seed;
        int mix = Integer.reverseBytes(seed) ^ 0x19F91D6;
        // The mask 0xD6 here and the constant XORed into mix on the line above come from the same
        // seed-derived start.
        int state = mix - ((0x19F91D6 | mix) ^ 0xD6);
        int acc = 27234774 + (seed + state) * 189;
        int hash = seed + ((seed | acc) ^ seed & 0x99);
        Integer.bitCount(state);
        Integer.rotateLeft(acc, acc & 31);

        // Four rounds, each adding the top set bit of acc XORed with the fixed state.
        for (int i = 0; i < 4; ++i) {
            acc += Integer.highestOneBit(acc) ^ state;
        }

        int tail = state ^ acc * hash;
        // As in gcdHashLong, each operand is at least 1, so the loop terminates with a positive
        // gcd.
        long a = Math.abs((long) x) + (hash & 255) + 1L;
        long b = Math.abs((long) y) + (acc & 255) + 1L;

        // Euclid's algorithm
        while (b != 0) {
            long t = a % b;
            a = b;
            b = t;
        }

        // The subtraction happens first; the int result is sign-extended when XORed into the long
        // gcd.
        int final32 = hash ^ Integer.rotateLeft(acc, 4) - tail;
        return a ^ final32;
    }

    /**
     * The output has one character per input character, up to 64, read from the end of the prefix
     * backwards. Each character is in the range 32 to 95, from space to underscore.
     */
    public String hashToText(String text) {
        int seed = this.seed;
        int mix = 27234999;
        int state = Integer.bitCount(seed) ^ 0x19F92B7;
        String safe = text == null ? "" : text;
        int size = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < size; i++) {
            char ch = safe.charAt(size - 1 - i);

            int acc;
            if ((state ^ seed) >= seed) {
                acc = state + ((Integer.bitCount(state) ^ mix) - Integer.rotateRight(seed, this.seed & 31));
                mix -= seed * acc;
            } else {
                // (mix | mix) is mix, so the last term is mix ^ (mix & 0x2BF).
                acc = Integer.reverse(mix) ^ seed ^ ((mix | mix) ^ mix & 0x2BF);
            }

            int base = seed - (acc >>> (acc & 31));
            // Nothing the loop reads changes inside it, so the three XORs of the same value leave
            // acc XORed with it once.
            for (int r = 0; r < 3; ++r) {
                acc ^= Integer.rotateRight(mix, this.seed & 31) - (Integer.reverseBytes(this.seed) ^ base);
            }

            state = acc - (base >>> (base & 31) ^ this.seed + acc);
            // base cancels out, so seed becomes (state >>> (mix & 31)) - ch.
            seed = base - (ch + base - (state >>> (mix & 31)));

            int mixed = Integer.rotateLeft(mix, 17) ^ seed ^ state;
            out.append((char) ((mixed & 63) + 32));
        }

        return out.toString();
    }

    /**
     * Scans up to 32 elements without stopping early, so the result is the last matching index, or
     * -1 when nothing matches or the array is null or empty.
     */
    public int findHashMatchIndex(int[] values, int target) {
        int seed = this.seed ^ target;
        int mix = Integer.reverseBytes(seed) ^ 0x19F91FB;
        int state = 27234811;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < size; i++) {
            int value = values[i];

            // The product wraps on overflow, so the branch taken depends on the wrapped value.
            if ((mix + seed) * 165 > seed) {
                mix = state >> (state & 31) ^ (seed ^ state);
            } else {
                state ^= state + state - (state + mix) * 483;
            }

            int acc = mix + (Integer.rotateLeft(mix, this.seed & 31) ^ state << (state & 31));
            // Subtraction binds first: diff is seed ^ (state - value).
            int diff = seed ^ state - value;
            seed = diff - (diff ^ value);
            int combined = acc ^ (acc - value ^ seed - value);
            mix = combined ^ seed - combined;

            // The check is recomputed after every element, so the same target can match at several
            // positions.
            if ((Integer.rotateLeft(state, 9) + mix ^ seed) == target) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Processes every entry with no cap. A null key or value becomes the text "null" through
     * String.valueOf. Renamed keys that collide keep the later entry's value, and the output keeps
     * the input map's iteration order.
     */
    public Map<String, String> rehashMapKeys(Map<String, String> input, String prefix) {
        int seed = this.seed;
        int mix = Integer.reverseBytes(seed) ^ 0x19F8FD0;
        int state = 27234256;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String safePrefix = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();

            for (int i = 4; i > 0; --i) {
                // seed is never reassigned in this method, and (seed ^ mix) == mix holds exactly
                // when seed is 0. So this branch runs only when the field is 0.
                if ((seed ^ mix) == mix) {
                    state ^= seed + keyHash;
                } else {
                    // Bitwise AND binds before XOR, so the first term is (mix & 33) ^ (mix | (i -
                    // 1)).
                    mix = (mix & 33 ^ (mix | (i - 1))) - (Integer.reverse(seed) ^ seed);
                }
            }

            int passes = 2;
            do {
                // The signed comparison treats a shifted seed with its top bit set as negative.
                if (seed << (state & 31) > mix) {
                    mix += (seed + seed) * 457 ^ this.seed + state;
                } else {
                    mix -= (state | state) ^ (state & 494);
                }
                --passes;
            } while (passes > 0);

            int acc = state + (seed - state ^ (Integer.bitCount(seed) ^ mix));
            int next = acc + (keyHash ^ seed ^ acc * mix);
            state = next + (Integer.reverseBytes(this.seed) ^ next);

            int tag = Integer.rotateLeft(state, 24) + mix ^ seed;
            // Appends the tag in lowercase hex, between one and eight characters, after the prefix
            // and the original key.
            String newKey = safePrefix + key + Integer.toHexString(tag);
            out.put(newKey, String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * The eleven bucket counts grow by 1 to 4 per character, so for n characters they sum to
     * between n and 4n.
     */
    public int[] bucketCountsEleven(String text) {
        int seed = this.seed;
        int mix = Integer.bitCount(seed) ^ 0x19F906A;
        int state = 27234410;
        String safe = text == null ? "" : text;
        int size = Math.min(safe.length(), 64);
        int[] buckets = new int[11];

        for (int i = 0; i < size; i++) {
            // Reads the first 64 characters from last to first.
            char ch = safe.charAt(size - 1 - i);
            mix += state - ch;
            state = mix + mix;

            int shift = seed & 31;
            if (Integer.rotateRight(seed, shift) == mix) {
                seed = seed ^ (Integer.highestOneBit(this.seed) ^ mix) + Integer.rotateLeft(state, state & 31);
            } else {
                state -= mix >>> (this.seed & 31);
                mix -= Integer.rotateLeft(mix, shift) ^ state >>> (state & 31);
            }

            if (Integer.rotateLeft(state, this.seed & 31) <= 1) {
                state = state ^ (Integer.rotateRight(state, ch & 31) ^ (seed >> (this.seed & 31)));
            } else {
                mix = mix ^ seed ^ state;
            }

            int rotate = Integer.rotateLeft(state, 14) + mix;
            int hash = seed ^ rotate;
            // Clearing the sign bit keeps the remainder in the range 0 to 10. For example, hash =
            // -1 becomes 2147483647, which is index 1.
            int index = (hash & Integer.MAX_VALUE) % 11;
            // The weight comes from the low two bits of mix, so each character adds 1, 2, 3 or 4.
            int inc = (mix & 3) + 1;
            buckets[index] = buckets[index] + inc;
        }

        return buckets;
    }

    /**
     * Produces one character in the range 32 to 95 for each of the first 64 input characters. The
     * mixing below updates only seed, mix and state, so the output is fixed by this.seed and the
     * capped length.
     */
    public String hashToAsciiText(String text) {
        int seed = this.seed;
        int mix = Integer.bitCount(seed) ^ 0x19F92A3;
        int state = 27234979;
        String safe = text == null ? "" : text;
        int size = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < size; i++) {
            safe.charAt(size - 1 - i);

            // seed - seed is 0, so the switch takes case 0 for every character.
            int gate = seed - seed;

            switch (gate & 3) {
                // Shift and subtraction bind before XOR, so state is XORed with (seed - this.seed)
                // ^ (seed << (mix & 31)).
                case 0 -> state ^= seed - this.seed ^ seed << (mix & 31);
                case 1 -> seed += (seed | mix) ^ (seed & 824);
                case 2 -> seed -= mix - state + (state - state);
                case 3 -> state <<= mix & 31;
                default -> seed -= Integer.rotateRight(seed, state & 31);
            }

            state -= Integer.rotateLeft(state, this.seed & 31);
            mix -= (this.seed | mix) ^ (mix & 437);
            seed = seed - (((state | seed) ^ (state & 58)) - mix * seed);

            out.append((char) (((Integer.rotateLeft(state, 17) - mix ^ seed) & 63) + 32));
        }

        return out.toString();
    }

    /**
     * Uses the same key scheme as countHashedStrings: the trimmed string (empty for null) plus a
     * hex tag from 0 to 1f, with counts added per key.
     */
    public Map<String, Integer> tallyHashedStrings(String[] values) {
        int seed = this.seed;
        int mix = Integer.bitCount(seed) ^ 0x19F9291;
        int state = 27234961;
        int size = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> tallies = new LinkedHashMap<>();

        for (int i = 0; i < size; i++) {
            String text = values[i];
            int hash = text == null ? 0 : text.hashCode();

            int left = seed - (mix - state);
            // Multiplication binds first. The trailing (mix - mix) adds zero.
            int right = state - (mix + left) * 731 ^ (left + hash) * 15 + (mix - mix);
            int gate = (mix + hash) * 729;

            // gate & 3 is 0 to 3; values 2 and 3 both go to the default arm.
            switch (gate & 3) {
                case 0 -> left = left & 770 ^ (left | mix);
                case 1 -> mix += ((mix | this.seed) ^ mix & 761) + (this.seed ^ left);
                default -> right -= right * hash ^ ((mix | left) ^ (mix & 775));
            }

            seed = left ^ right ^ (mix ^ this.seed);
            state = right ^ (this.seed + seed) * 351 - (mix + seed);

            int rot = Integer.rotateLeft(seed, state & 31);
            // Elements whose rotated seed is 11 or more update mix and state; smaller values,
            // including all negative ones, fold into seed instead.
            if (rot >= 11) {
                mix += Integer.rotateLeft(state, this.seed & 31) + Integer.rotateLeft(mix, hash & 31);
                state -= mix - this.seed;
            } else {
                seed += (mix << (hash & 31)) + Integer.rotateLeft(seed, seed & 31);
            }

            int tag = (Integer.rotateLeft(state, 27) - mix ^ seed) & 31;
            String key = (values[i] == null ? "" : values[i].trim()) + Integer.toHexString(tag);
            tallies.put(key, tallies.getOrDefault(key, 0) + 1);
        }

        return tallies;
    }

    /**
     * Entry i is the XOR of the packed words of elements 0 through i. XORing two adjacent entries
     * recovers the contribution of a single element.
     */
    public long[] accumulateHashedLongs(int[] values) {
        int seed = this.seed;
        int mix = Integer.reverse(seed) ^ 0x19F904D;
        int state = 27234381;
        int size = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[size];
        long acc = 0L;

        for (int i = 0; i < size; i++) {
            int value = values[i];
            int sum = state + (seed ^ mix);
            // Bitwise AND binds before XOR: seed becomes (seed & 0x25C) ^ (this.seed | seed).
            seed = seed & 0x25C ^ (this.seed | seed);
            int hash = sum ^ mix >>> (value & 31);

            int steps = 2;
            for (int s = 0; s < steps; ++s) {
                // hash - hash is zero, so this loop leaves seed unchanged.
                seed ^= hash - hash;
            }

            // Resets state to 0 for each element before the loop below.
            state = hash - hash;

            int n = 3;
            do {
                // On the first pass state is 0, so the test is mix > mix and fails. The else arm
                // then sets state to lowestOneBit(3), which is 1.
                if (mix + state > mix) {
                    mix = Integer.rotateRight(seed, this.seed & 31);
                } else {
                    state ^= Integer.lowestOneBit(n) ^ state;
                }
                --n;
            } while (n > 0);

            // The high 32 bits come from the mixed word and the low 32 bits from state,
            // zero-extended by the mask. The shift binds before the XOR that joins them.
            acc ^= (long) (Integer.rotateLeft(state, 14) - mix ^ seed) << 32 ^ state & 0xFFFFFFFFL;
            out[i] = acc;
        }

        return out;
    }

    public long gcdMixPair(int x, int y) {
        int seed = x ^ y ^ this.seed;
        int mix = 27234595;
        int state = Integer.reverse(seed) ^ 0x19F9123;

        if ((seed - this.seed) <= x) {
            // (seed - seed) is zero, so this subtracts (27234595 + state) from state.
            state = state - (27234595 + state ^ (seed - seed));
            // Subtracting a negative constant adds its magnitude to the rotated value.
            mix = 0x19F9123 ^ Integer.rotateRight(27234595, x & 31) - -1577384702;
        } else {
            state = state - (Integer.highestOneBit(seed) ^ 0x19F9123);
        }

        int hash = state + (mix * mix - (state + state));
        int low = seed - ((mix | hash) ^ mix & 4);
        int high = mix - (hash ^ low);
        int tail = ((hash ^ low + x) + low) * 939;

        // Both operands are at least 1, so the gcd loop terminates with a positive value.
        long a = Math.abs((long) x) + (low & 255) + 1L;
        long b = Math.abs((long) y) + (high & 255) + 1L;

        // Euclid's algorithm
        while (b != 0) {
            long t = a % b;
            a = b;
            b = t;
        }

        // XORed into the gcd after sign extension, as in the other gcd methods.
        int result = low ^ Integer.rotateLeft(high, 5) ^ tail;
        return a ^ result;
    }

    /**
     * Visits at most 16 rows and 16 columns per row, skipping null rows, and reads each row from
     * its last element to its first.
     */
    public long hashIntMatrix(int[][] matrix) {
        int seed = this.seed;
        int mix = Integer.reverse(seed) ^ 0x19F911B;
        int state = 27234587;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }

            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // matrix[r] is the same array as row. The index counts down from cols - 1.
                int value = matrix[r][cols - 1 - c];
                int left = state + ((state + mix) * 337 ^ ((state | state) ^ (state & 203)));
                state = left ^ (left + seed) * 95 - ((seed | left) ^ (seed & 275));
                int right = seed + (state + value) * 97;
                mix = (right + value) * 911 - (Integer.reverseBytes(mix) ^ right);
                // right ^ (right ^ value) reduces to value, so seed is set to the current element.
                seed = right ^ (right ^ value);

                int w = 3;
                do {
                    // (seed | seed) is seed, so the subtracted term is seed ^ (seed & 333).
                    state = state * seed - ((seed | seed) ^ (seed & 333));
                    // The state * (w - 1) term is zero on the final pass, when w is 1.
                    mix ^= (mix + mix) * 989 + state * (w - 1);
                    --w;
                } while (w > 0);
            }
        }

        // Packs the mixed word into the high half and state into the low half.
        return (long) (Integer.rotateLeft(state, 24) - mix ^ seed) << 32 ^ state & 0xFFFFFFFFL;
    }

    public int mixViaHelper(int x) {
        // A new helper is created on every call, and its mixIntOnce result becomes part of the
        // seed.
        HashMixer2 helper = new HashMixer2();
        int base = helper.mixIntOnce(x);
        int seed = this.seed ^ base;
        int bitCount = Integer.bitCount(seed);
        int state = 27235112;
        int mix = bitCount ^ 0x19F9328;

        int hash = seed ^ (seed + base) * 339;
        // hash - hash is zero, so low is simply the bit count, from 0 to 32.
        int low = bitCount - (hash - hash);
        int acc = ((0x19F9328 | mix) ^ 0x220) + ((mix | low) ^ mix & 0x10D) ^ mix;

        // The shift binds before the AND, so gate is 0 to 3; values 2 and 3 both take the default
        // arm.
        int gate = acc >>> (low & 31) & 3;
        switch (gate) {
            case 0 -> state = 27235112 + (base ^ low ^ ((acc | low) ^ acc & 0x330));
            // low - low is zero, so low is XORed with the constant alone.
            case 1 -> low ^= 0x33F2650 ^ low - low;
            default -> state = acc >>> (this.seed & 31);
        }

        return Integer.rotateLeft(state, 30) + acc ^ low;
    }

    public int mixSingleValue(int value) {
        int seed = this.seed ^ value;
        int mix = Integer.reverseBytes(seed) ^ 0x19F917E;
        mix ^= mix ^ mix;

        // The condition says 810 * seed equals seed modulo 2^32, so 809 * seed is 0. Since 809 is
        // odd, this holds only when seed is 0, that is, when value equals this.seed.
        if ((seed + seed) * 405 == seed) {
            int acc = 27234686 - value ^ Integer.rotateRight(seed, seed & 31) ^ seed;
            seed = (mix + 27234686) * 521 + Integer.rotateLeft(mix, 30) ^ acc;
        } else {
            // With the default field value the shift distance is 0 and mix becomes the constant
            // unchanged.
            mix = 27234686 << (this.seed & 31);
        }

        seed += (Integer.reverseBytes(seed) ^ seed) - Integer.rotateRight(seed, mix & 31);
        return seed ^ (mix + Integer.rotateLeft(27234686, 4));
    }

    public int mixQuadValue(int value) {
        int[] parts = new int[4];
        int seed = this.seed ^ value;
        int mix = Integer.bitCount(seed);
        mix ^= 0x19F90CF;

        parts[0] = seed >> (mix & 31);
        parts[1] = (this.seed | mix) ^ (mix & 477);
        parts[2] = Integer.rotateRight(seed, 15);
        int shift = value & 31;
        parts[3] = Integer.rotateRight(27234511, shift);

        // Each pass overwrites seed, so after the loop seed is parts[3] ^ mix ^ mix * mix.
        for (int i = 0; i < 4; ++i) {
            seed = parts[i] ^ mix ^ mix * mix;
        }

        int base = mix + Integer.rotateRight(27234511, this.seed & 31);
        // Multiplication and shift bind before XOR: acc is seed - ((base >> (seed & 31)) ^ (seed *
        // seed)).
        int acc = seed - (base >> (seed & 31) ^ seed * seed);
        // The unsigned shift binds before XOR, so only acc is shifted by 15.
        int hash = (27234511 + this.seed) * 223 ^ acc >>> 15;
        int diff = base - Integer.rotateRight(acc, shift);
        int sum = diff + Integer.rotateLeft(diff, shift);
        return Integer.rotateLeft(hash, 30) - sum ^ acc;
    }

    public int mixChainValue(int value) {
        int seed = value ^ this.seed;
        int mix = Integer.reverseBytes(seed) ^ 0x19F90BB;
        int state = 27234491;

        int i = 1;
        // The do-while runs exactly once, because i starts at 1.
        do {
            // mix - mix is 0, so this branch runs when seed is positive.
            if (mix - mix < seed) {
                state = state ^ (seed >>> (mix & 31));
            } else {
                seed += this.seed * seed ^ (state >> (i - 1 & 31));
            }
            --i;
        } while (i > 0);

        int acc = mix - (Integer.lowestOneBit(state) ^ seed);
        int rotated = Integer.rotateRight(seed, seed & 31);
        int shift = acc & 31;
        // Addition binds before XOR, so hash is seed ^ (rotated + (seed << shift)).
        int hash = seed ^ rotated + (seed << shift);

        if ((hash ^ acc) < state) {
            // state ^ state ^ x equals x, so this adds state * acc to state; the next line leaves
            // hash unchanged.
            state += state ^ state ^ state * acc;
            hash += hash - hash;
        } else {
            acc ^= Integer.rotateRight(state, shift) ^ state - this.seed;
        }

        return hash ^ Integer.rotateLeft(state - (acc + hash), 15) ^ acc;
    }

    /**
     * The element values are read but the mixing below uses only the running seed, mix and state.
     * Before sorting, each output is therefore fixed by its position and this.seed.
     */
    public int[] mixAndSortInts(int[] values, boolean descending) {
        int seed = this.seed;
        int mix = 27234442;
        int state = Integer.reverse(seed) ^ 0x19F908A;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[size];

        for (int i = 0; i < size; i++) {
            int value = values[i];

            mix ^= Integer.rotateLeft(state, state & 31);
            // mix is fixed inside this loop, so each round XORs seed with the same value. Three
            // rounds leave the same result as one.
            for (int r = 3; r > 0; --r) {
                seed = (seed ^ (Integer.rotateRight(mix, this.seed & 31) ^ ((mix | mix) ^ (mix & 897)))) ^ mix * mix;
            }

            seed = (seed + this.seed) * 353 ^ (seed ^ this.seed);
            state += state * seed + (seed - this.seed);
            out[i] = Integer.rotateLeft(mix, 23) + state ^ seed;
        }

        // insertion sort; descending order when requested, ascending otherwise
        for (int i = 1; i < size; ++i) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                --j;
            }
            out[j + 1] = key;
        }
        return out;
    }

    public int mixTripleValue(int value) {
        int seed = value ^ this.seed;
        int mix = 27234812;
        int state = Integer.bitCount(seed) ^ 0x19F91FC;

        // Multiplication and addition bind before XOR. Because mix is constant, reverseBytes(mix)
        // contributes a fixed value.
        int hash = seed ^ (seed + state) * 727 + (Integer.reverseBytes(mix) ^ 0x19F91FC);
        int acc = state - ((this.seed | hash) ^ hash & 0x43);
        int result = acc ^ (Integer.rotateLeft(acc, hash & 31) ^ (acc + hash) * 843);

        // Two rounds update hash from itself and the constant mix, and result from itself and
        // this.seed.
        for (int i = 0; i < 2; ++i) {
            hash += hash * mix + (Integer.reverseBytes(hash) ^ 0x19F91FC);
            result -= (this.seed + result) * 577 ^ (Integer.lowestOneBit(mix) ^ 0x19F91FC);
        }

        return hash ^ Integer.rotateLeft(mix, 18) ^ result;
    }

    public double[] scaleDoubles(double[] values) {
        int seed = this.seed;
        int mix = 27234728;
        int state = Integer.reverseBytes(seed) ^ 0x19F91A8;
        int size = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[size];

        for (int i = 0; i < size; i++) {
            // The cast keeps only the low 32 bits of the double's IEEE 754 bit pattern.
            int bits64 = (int) Double.doubleToLongBits(values[i]);
            // The parenthesized term is zero, so acc starts equal to state.
            int acc = state + (seed - seed - (seed ^ seed));

            int steps = 2;
            do {
                mix = (mix + bits64) * 617;
                // With steps = 2 this doubles acc; with steps = 1 it adds zero. So acc ends at 2 *
                // state.
                acc += acc * (steps - 1);
                --steps;
            } while (steps > 0);

            // acc ^ (acc ^ mix) is mix, so state takes the value of mix.
            state = acc ^ (acc ^ mix);
            // mix - mix is zero, so this adds state with its lowest set bit cleared.
            seed += Integer.lowestOneBit(state) ^ state ^ mix - mix;

            // Multiplies by an integer factor from 1 to 128 and divides by |state| + 1, which is
            // at least 1. Converting state to double before abs avoids int overflow. For example,
            // 10 with factor 64 and state -3 gives 160. NaN and infinities carry through the
            // arithmetic.
            out[i] = values[i]
                    * (((Integer.rotateLeft(mix, 15) ^ seed ^ state) & 127) + 1.0)
                    / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * As in mixAndSortInts, the element values are read but not mixed in, so each output is fixed
     * by its position and this.seed.
     */
    public int[] mixIntArray(int[] values) {
        int seed = this.seed;
        int mix = 27234262;
        int state = Integer.bitCount(seed) ^ 0x19F8FD6;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[size];

        for (int i = 0; i < size; i++) {
            int value = values[i];

            seed += (mix ^ state) - (seed + seed) * 393;
            state -= seed ^ mix ^ (this.seed ^ seed);
            mix -= Integer.highestOneBit(seed) ^ seed;

            // The result of & 3 is 0 to 3; values 2 and 3 share the default arm.
            switch (Integer.rotateRight(seed, seed & 31) & 3) {
                case 0 -> mix ^= (seed + mix) * 611 ^ Integer.rotateRight(seed, state & 31);
                case 1 -> seed -= (mix ^ state) + (Integer.bitCount(mix) ^ mix);
                default -> state = state + ((mix | seed) ^ (mix & 570));
            }

            // (seed ^ state) == seed exactly when state is 0.
            if ((seed ^ state) == seed) {
                seed = (seed + (seed << (seed & 31))) * mix - (mix + mix) * 705;
            } else {
                mix += (seed | state) ^ (seed & 299);
            }

            out[i] = Integer.rotateLeft(mix, 17) + state ^ seed;
        }
        return out;
    }

    public int[] mixIntArrayAlternate(int[] values) {
        int seed = this.seed;
        int mix = 27234336;
        int state = Integer.bitCount(seed) ^ 0x19F9020;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[size];

        for (int i = 0; i < size; i++) {
            int value = values[i];
            // The shift binds before the additions. value enters both directly and multiplied by
            // state.
            mix = mix + (mix << (mix & 31)) + (seed ^ value ^ state * value);
            int acc = state - ((this.seed + seed) * 267 ^ seed + state);

            Integer.bitCount(value);
            // mix is fixed inside the loop, so the three XORs with the same value leave one net
            // XOR.
            for (int k = 0; k < 3; ++k) {
                seed ^= (mix + mix) * 465;
            }

            state = acc + (acc >> (this.seed & 31));
            int step;
            // Wrapped subtraction; the branch picks whether mix is also multiplied by seed.
            if (seed - this.seed < mix) {
                mix *= seed;
                step = seed + state;
            } else {
                step = value * mix;
            }
            seed += step;

            out[i] = Integer.rotateLeft(mix, 11) + state ^ seed;
        }
        return out;
    }

    /**
     * Like findHashMatchIndex, this returns the last matching index among the first 32 elements,
     * or -1.
     */
    public int findMatchIndexAlternate(int[] haystack, int needle) {
        int seed = this.seed ^ needle;
        int mix = Integer.reverseBytes(seed) ^ 0x19F9103;
        int state = 27234563;
        int size = haystack == null ? 0 : Math.min(haystack.length, 32);
        int match = -1;

        for (int i = 0; i < size; i++) {
            int value = haystack[i];

            // seed ^ (seed ^ (seed & 441)) reduces to seed & 441.
            int hash = seed ^ ((seed | seed) ^ (seed & 441));
            seed = hash - ((state ^ mix) + hash * state);

            for (int s = 3; s > 0; --s) {
                state ^= (Integer.reverseBytes(state) ^ state) - (seed >>> (mix & 31));
                seed -= state - seed;
            }

            int acc = (seed >> (state & 31)) - (mix - this.seed);
            mix = acc - (Integer.lowestOneBit(this.seed) ^ acc ^ seed * value);

            // Subtraction binds before &, so the selector is (seed - seed) & 3, which is 0. Case 0
            // runs for every element.
            switch (seed - seed & 3) {
                case 0 -> mix -= value + state;
                case 1 -> seed += mix >>> (seed & 31);
                default -> seed ^= (mix | mix) ^ (mix & 0x34);
            }

            if ((Integer.rotateLeft(state, 19) + mix ^ seed) == needle) {
                match = i;
            }
        }

        return match;
    }

    public int[] bucketCountsTen(String text) {
        int mix = Integer.reverse(this.seed) ^ 0x19F9139;
        int state = 27234617;
        String safe = text == null ? "" : text;
        int size = Math.min(safe.length(), 64);
        int[] buckets = new int[10];

        for (int i = 0; i < size; i++) {
            char ch = safe.charAt(size - 1 - i);
            // Addition binds first: acc is state ^ (state + mix).
            int acc = state ^ state + mix;
            int val = mix >>> (ch & 31);
            state = acc - (acc >> (val & 31));

            for (int s = 0; s < 3; ++s) {
                if ((mix ^ state) > state) {
                    val = val ^ state ^ (Integer.reverseBytes(val) ^ mix);
                } else {
                    state -= mix - this.seed ^ ((state | val) ^ (state & 670));
                }
            }

            int rotateLeft = Integer.rotateLeft(state, 19);
            int mixed = val ^ rotateLeft + mix;
            // Clearing the sign bit keeps the index in the range 0 to 9. Each character adds 1 to
            // 4 from the low bits of mix.
            buckets[(mixed & Integer.MAX_VALUE) % 10] += (mix & 3) + 1;
        }

        return buckets;
    }

    public int mixStringWithKey(String text, int key) {
        int seed = key ^ this.seed;
        // mix is never reassigned after this line, so the key affects the rest of the method only
        // through the bit count of key ^ this.seed.
        int mix = Integer.bitCount(seed) ^ 0x19F9052;
        int state = 27234386;
        String safe = text == null ? "" : text;
        int size = Math.min(safe.length(), 64);

        for (int i = 0; i < size; i++) {
            char ch = safe.charAt(i);

            for (int n = 0; n < 2; ++n) {
                Integer.reverse(mix);
                // seed is overwritten on each pass, so after the loop it is mix * mix ^
                // rotateLeft(mix, 1), the same value for every character.
                seed = mix * mix ^ Integer.rotateLeft(mix, n & 31);
            }

            // state ^ (R ^ state) is R, and seed - seed is zero. So state becomes
            // reverseBytes(this.seed) ^ (ch * mix), which depends only on the current character.
            state = state ^ (Integer.reverseBytes(this.seed) ^ state) ^ ch * mix - (seed - seed);
            seed -= (Integer.lowestOneBit(seed) ^ state) + Integer.rotateRight(seed, this.seed & 31);
        }

        return Integer.rotateLeft(state, 18) - mix ^ seed;
    }

    public int mixSingleAlternate(int value) {
        int seed = this.seed ^ value;
        int mix = Integer.reverseBytes(seed) ^ 0x19F8FB5;
        int state = 27234229 + ((0x19F8FB5 | mix) ^ 0x231);
        // Subtraction binds before XOR: hash is seed ^ ((seed << (seed & 31)) - state * value).
        int hash = seed ^ (seed << (seed & 31)) - state * value;
        int acc;

        if ((hash >> (state & 31)) > mix) {
            acc = ((hash | mix) ^ (hash & 423)) + (mix >>> (hash & 31)) ^ mix;
            hash ^= (state << (acc & 31)) - (Integer.highestOneBit(this.seed) ^ acc);
        } else {
            acc = hash - value ^ (mix ^ Integer.bitCount(hash));
        }

        // Over the two rounds acc gains 2 * state - 1, while hash folds in state twice plus the
        // field's bit count.
        for (int r = 0; r < 2; ++r) {
            hash += state + state + (Integer.bitCount(this.seed) ^ hash);
            acc += state - r;
        }

        int tail = hash - this.seed - (state >> (hash & 31));
        return acc ^ (Integer.rotateLeft(state, 2) ^ tail);
    }

    /**
     * Shares the contract of rehashMapKeys: every entry is processed, null keys and values become
     * "null", insertion order is kept, and later colliding keys overwrite.
     */
    public Map<String, String> rehashMapKeysAlternate(Map<String, String> input, String prefix) {
        int seed = this.seed;
        int mix = Integer.reverse(seed) ^ 0x19F933C;
        int state = 27235132;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String safePrefix = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();

            int left = mix + (mix - keyHash - (seed - mix))
                    - Integer.rotateRight(state, this.seed & 31);
            int right = state + seed;
            int acc = left + right;

            // seed is never reassigned here, so this tests whether adding state to the field value
            // wraps below it.
            if (right < seed) {
                state -= (acc + seed) * 251 - (state - acc);
                acc += acc - seed - Integer.rotateLeft(seed, seed & 31);
            } else {
                // seed ^ seed is zero, so state is left unchanged on this branch.
                state += seed ^ seed;
            }

            int diff = acc - keyHash;
            mix = diff + (keyHash * state - (state - diff));

            // Addition binds before XOR. The hex form of tag is appended after the prefix and the
            // original key.
            int tag = Integer.rotateLeft(state, 6) + mix ^ seed;
            String newKey = safePrefix + key + Integer.toHexString(tag);
            out.put(newKey, String.valueOf(entry.getValue()));
        }

        return out;
    }

    public int mixValue(int value) {
        int seed = this.seed ^ value;
        int mix = 27234641;
        int state = (Integer.bitCount(seed) ^ 0x19F9151) + (seed + mix) * 997;

        for (int i = 0; i < 3; ++i) {
            // Multiplication binds first: hash is seed ^ (seed * mix).
            int hash = seed ^ seed * mix;
            seed = hash + ((state | i) ^ (state & 714) ^ Integer.rotateLeft(hash, 31 & this.seed));
        }

        int shift = seed & 31;
        int acc = mix + (Integer.rotateLeft(seed, shift) + seed * mix);
        int tail = (seed << shift) + Integer.rotateLeft(state, value & 31);
        Integer.reverse(acc);
        Integer.bitCount(this.seed);
        Integer.rotateLeft(acc, shift);

        // tail is fixed here, so the three XORs of the same value leave one net XOR on acc.
        for (int i = 0; i < 3; ++i) {
            acc ^= (tail + tail) * 547;
        }

        return Integer.rotateLeft(acc, 31) - tail ^ seed;
    }

    public byte[] mixBytesAlternate(byte[] bytes, int key) {
        int seed = key ^ this.seed;
        int mix = Integer.bitCount(seed) ^ 0x19F9225;
        int state = 27234853;
        int size = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[size];

        for (int i = 0; i < size; i++) {
            byte value = bytes[i];
            // A fresh four-slot array is built per byte, and each slot feeds one XOR round into
            // seed below.
            int[] nums = new int[4];

            int acc = (mix ^ ((seed | seed) ^ (seed & 897)) - (seed - seed))
                    - ((Integer.bitCount(this.seed) ^ seed) - ((seed | value) ^ (seed & 317)));
            nums[0] = acc * value;
            nums[1] = Integer.rotateRight(state, value & 31);
            nums[2] = acc - state;
            nums[3] = (state | acc) ^ (state & 432);

            for (int k = 0; k < 4; ++k) {
                int term = nums[k];
                seed ^= term ^ acc ^ (state + term) * 545;
            }

            // Replaces seed using the value just accumulated from the four terms.
            seed = state - acc - seed * this.seed;
            for (int k = 0; k < 4; ++k) {
                int next = state - (Integer.rotateRight(seed, state & 31) ^ (state + acc) * 671);
                state = next - ((this.seed | next) ^ (next & 60));
            }

            int sum = acc + (Integer.lowestOneBit(state) ^ state);
            // The byte is sign-extended to int before reverseBytes.
            mix = sum + ((sum >> (this.seed & 31)) + (Integer.reverseBytes(value) ^ state));

            int rotated = Integer.rotateLeft(state, 29);
            out[i] = (byte) (rotated ^ seed ^ mix);
        }

        return out;
    }

    /**
     * Visits the first 32 elements from last to first. The result packs a mixed word in the high
     * half and mix in the low half.
     */
    public long hashLongs(long[] values) {
        int seed = this.seed;
        int mix = 27235094;
        int state = Integer.reverseBytes(seed) ^ 0x19F9316;
        int size = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < size; i++) {
            long value = values[size - 1 - i];
            // Folds the high half into the low half, the same fold that Long.hashCode uses.
            int v64 = (int) (value ^ value >>> 32);
            // The state terms cancel, leaving acc = seed + (state ^ v64).
            int acc = state + (seed - state + (state ^ v64));

            for (int r = 0; r < 3; ++r) {
                acc = acc + ((mix ^ acc) - ((mix | seed) ^ (mix & 213)))
                        + ((this.seed + seed) * 543 ^ (seed ^ r));
            }

            // mix | mix is mix itself.
            int doubled = mix | mix;
            int hash = acc + (v64 * seed ^ (mix & 960 ^ doubled));
            int diff = hash - ((hash >>> (seed & 31)) + (hash + mix));
            mix += (mix & 571 ^ doubled) + Integer.rotateRight(seed, this.seed & 31);
            state = diff + ((this.seed ^ mix) - (seed - diff));
        }

        return (long) (Integer.rotateLeft(mix, 6) ^ seed ^ state) << 32 ^ mix & 0xFFFFFFFFL;
    }

    public List<Long> generateLongs(int count) {
        // The seed uses the raw count before clamping. For example, 100 still seeds with 100 but
        // yields 64 entries, and -5 yields an empty list.
        int seed = count ^ this.seed;
        int mix = Integer.bitCount(seed) ^ 0x19F913D;
        int state = 27234621;
        List<Long> out = new ArrayList<>();
        count = Math.min(64, Math.max(0, count));

        for (int i = 0; i < count; i++) {
            mix ^= state >> (mix & 31);
            state += (mix + this.seed) * 583 + (this.seed + mix) * 701;
            Integer.reverseBytes(count - 1 - i);

            // seed and state are fixed inside this loop, so mix gains the same amount on all three
            // rounds.
            for (int r = 0; r < 3; ++r) {
                mix += (seed ^ state) - (state - this.seed);
            }

            int acc = (state + mix) * 557 + (mix >> (state & 31));
            seed = acc + (((state | state) ^ (state & 28)) + (mix + acc) * 453);
            // Each entry packs the mixed word into the high half and state into the low half.
            out.add((long) (Integer.rotateLeft(state, 10) - mix ^ seed) << 32 ^ state & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Same traversal as hashIntMatrix: at most 16 by 16, null rows skipped, and each row read from
     * its last element back to its first.
     */
    public long hashIntMatrixAlternate(int[][] matrix) {
        int seed = this.seed;
        int mix = Integer.reverse(seed) ^ 0x19F9364;
        int state = 27235172;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int value = matrix[r][cols - 1 - c];
                mix = state + mix + (mix & 181 ^ (mix | value));
                int acc = mix * seed - (state & 79 ^ (state | this.seed));

                // The shift binds before the AND, so the selector is 0 to 3; values 2 and 3 share
                // the default arm.
                switch (mix >> (this.seed & 31) & 3) {
                    case 0 -> mix = Integer.highestOneBit(acc) ^ seed ^ mix;
                    case 1 -> acc += (acc | mix) ^ (acc & 632);
                    default -> seed = acc ^ mix ^ Integer.rotateRight(mix, this.seed & 31);
                }

                int sum = seed + (acc ^ seed);
                seed = sum + (sum - acc ^ ((mix | mix) ^ (mix & 93)));
                state = mix - value + (Integer.bitCount(this.seed) ^ seed);
            }
        }

        return (long) (Integer.rotateLeft(state, 17) + mix ^ seed) << 32 ^ state & 0xFFFFFFFFL;
    }

    public int mixIntPairTwo(int x, int y) {
        int seed = y ^ x ^ this.seed;
        int mix = Integer.bitCount(seed) ^ 0x19F937B;
        int state = 27235195;
        int rotated = Integer.rotateRight(mix, 27);
        int acc = seed + (rotated + ((seed | this.seed) ^ (seed & 721)));
        int hash;

        // Wrapped addition is exact, so this holds exactly when acc is 0.
        if (27235195 + acc == 27235195) {
            state = (mix | mix) ^ (mix & 659) ^ (mix ^ x);
            hash = mix - ((Integer.bitCount(this.seed) ^ acc) + (acc + mix) * 39);
        } else {
            hash = mix + ((Integer.reverseBytes(this.seed) ^ mix) - (acc - mix));
        }

        int mixed = state - (state + hash) * 667;
        switch (mixed * hash & 3) {
            // hash ^ hash is zero, so acc becomes the negated rotation of mixed.
            case 0 -> acc = (hash ^ hash) - Integer.rotateLeft(mixed, x & 31);
            case 1 -> mixed = Integer.rotateLeft(mixed, acc & 31);
            case 2 -> mixed ^= (hash + mixed) * 649 - (mixed >>> (hash & 31));
            case 3 -> acc ^= Integer.rotateLeft(hash, x & 31);
            default -> acc += acc - x;
        }

        int shift = Integer.rotateLeft(Integer.rotateLeft(mixed, hash & 31) - (hash - mixed) ^ mixed, 25);
        return shift ^ acc ^ hash;
    }

    /**
     * Keys are bucket numbers 0 to 11, in order of first use. Each list holds value ^ mix, using
     * the mix current at that element, rather than the raw value.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int seed = this.seed;
        int mix = Integer.reverse(seed) ^ 0x19F904F;
        int state = 27234383;
        int size = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < size; i++) {
            int value = values[i];

            if ((seed >>> (state & 31) & 3) == 0) {
                state -= mix ^ Integer.lowestOneBit(this.seed);
            }

            int shift = state & 31;
            mix = (seed | state) ^ (seed & 817) ^ (seed + state) * 113
                    ^ Integer.rotateRight(seed, shift) + (this.seed ^ seed);
            int acc = seed - (mix >>> shift ^ (mix + value) * 861);
            seed = acc - (((mix | mix) ^ (mix & 894)) - (acc + state));

            // Clearing the sign bit makes the modulus below give 0 to 11.
            int bucket = (Integer.rotateLeft(state, 12) - mix ^ seed) & Integer.MAX_VALUE;
            int target = bucket % 12;

            List<Integer> list = buckets.get(target);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(target, list);
            }
            list.add(value ^ mix);
        }

        return buckets;
    }

    public long gcdMixLong(int x, int y) {
        int seed = x ^ y ^ this.seed;
        int mix = Integer.reverse(seed) ^ 0x19F9386;
        int state = 27235206 + seed * x;

        // Only selectors 0 and 3 change state; cases 1 and 2 leave it as computed above.
        switch ((Integer.reverse(this.seed) ^ state) & 3) {
            case 0 -> state -= mix + seed ^ (Integer.lowestOneBit(seed) ^ seed);
            case 1, 2 -> { }
            default -> state ^= Integer.highestOneBit(this.seed) ^ seed;
        }

        int hash = ((state | this.seed) ^ (state & 932)) + ((this.seed | state) ^ (state & 259));
        int low = seed ^ Integer.lowestOneBit(state);

        // Both operands are at least 1, so Euclid's loop ends with a positive gcd.
        long a = Math.abs((long) x) + (low & 255) + 1L;
        long b = Math.abs((long) y) + (state & 255) + 1L;

        // Euclid's algorithm
        while (b != 0) {
            long t = a % b;
            a = b;
            b = t;
        }

        // The int is sign-extended when XORed into the gcd, so a negative result flips the upper
        // 32 bits.
        int result = low ^ Integer.rotateLeft(state, 31) ^ hash;
        return a ^ result;
    }
}
