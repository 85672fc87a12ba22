/*
 * Turns strings, int, long, double and byte arrays, string maps and int pairs into scrambled ints,
 * longs, printable strings, chunk lists, token counts and bucket maps. Each method copies the seed
 * field into a few local int registers. It then folds each input element into them with shifts,
 * rotations, multiplications and branches that depend on the data, and builds its output from the
 * final or per-step register values. No method assigns a field, so calls never affect one another
 * and may come in any order. Most methods cap work at 32 array elements or 64 characters or steps,
 * and treat a null array or string as empty.
 */
package app.hash103;

import hashing12.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Instances carry only the seed and salt fields, and every method keeps its working state in
 * locals that are created fresh on each call.
 */
public final class MixHasher {

    /**
     * Each method reads this value when it is called, both to set its starting registers and
     * inside its mixing steps. Reassigning it therefore changes every later result for the same
     * input, while results already returned stay as they are.
     */
    public int seed = 171779;

    public final long salt;

    /**
     * Sets salt, while seed keeps the value from its field initializer.
     */
    public MixHasher() {
        salt = 328381254L;
    }

    // ============================================================
    // Rotation mixer for long arrays
    // ============================================================
    public long hashLongsWithRotation(long[] values) {
        // The three registers state, acc and mix start from seed and fixed constants, so an empty
        // or null array still yields a result that depends on seed alone.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 328381410;
        int mix = bitCount ^ 0x1392b3e2;

        // Only the first 32 values take part, so two arrays that agree on their first 32 elements
        // hash the same; a null array gives zero rounds.
        final int limit = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < limit; i++) {
            long v = values[i];
            // Java gives & a higher precedence than ^, so the masked term is state & 0x17f before
            // it is xored in.
            state ^= (acc + state) * 123 ^ ((state | state) ^ state & 0x17f);
            int t = mix ^ acc << (state & 0x1f) ^ (Integer.highestOneBit(acc) ^ state);
            // Folds the 64-bit value into an int by xoring its two halves; for example
            // 0x0000000100000002L becomes 2 ^ 1 = 3 before it is mixed with acc.
            mix = t - (((int) (v ^ v >>> 32) ^ acc) + (Integer.highestOneBit(t) ^ t));
            // The signed comparison chooses which register absorbs this round, so each element
            // updates either state or acc, never both.
            if ((mix ^ state) > state) {
                state -= mix ^ mix ^ mix + acc;
            } else {
                acc += seed * state - (mix + state) * 911;
            }
        }

        // Packs two ints into one long: the rotated mix goes into the high 32 bits and acc into
        // the low 32. The mask is needed because a negative acc would otherwise be sign-extended;
        // for acc = -1 it gives 0x00000000FFFFFFFFL, which leaves the high half untouched.
        return (long) (Integer.rotateLeft(acc, 2) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    // ============================================================
    // Sequence generator
    // ============================================================
    public List<Long> mixSequenceLongs(int steps) {
        // The raw steps value is folded into mix before it is clamped, so steps = 100 and steps =
        // 64 both produce 64 entries, but the entries differ.
        int mix = seed ^ steps;
        int reverse = Integer.reverse(mix);
        int acc = 328381798;
        int t = reverse ^ 0x1392b566;

        List<Long> out = new ArrayList<>();
        // Clamps the number of entries to the range 0 to 64; for example steps = -5 gives an empty
        // list and steps = 200 gives 64 entries.
        int limit = Math.min(64, Math.max(0, steps));
        for (int i = 0; i < limit; i++) {
            // Advances acc three times by seed * mix, so acc moves by three times that product in
            // each step.
            for (int k = 0; k < 3; k++) {
                acc += seed * mix;
            }
            Integer.rotateRight(t, t & 0x1f);
            int w = acc + acc - mix * i ^ mix - mix;
            // The rotation distance i & 0x1f wraps every 32 steps; step 33 rotates by 1, the same
            // as step 1.
            t = w - Integer.rotateLeft(w, i & 0x1f);
            mix += seed + t - (t - t);
            // Each entry packs the register values after this step, high half from the rotated
            // acc, t and mix and low half from acc, so the list is in generation order and each
            // entry depends on all earlier steps.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 5) + t ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    // ============================================================
    // String frequency scrambler
    // ============================================================
    public int[] bucketCharCounts(String str) {
        // Returns a histogram of 11 weights filled from the characters in a scrambled order; only
        // the bin index and the weight come from the registers, and each character influences acc
        // through the bitwise OR at the acc update.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 328381859;
        int mix = reverseBytes ^ 0x1392b5a3;
        if (str == null) str = "";
        // At most 64 characters are used, and the loop below reads them from index len - 1 down to
        // 0; for a 100-character string it visits indices 63, 62 and so on down to 0.
        int len = Math.min(str.length(), 64);
        // The array always has 11 bins, even for null or empty input, in which case every bin
        // stays zero.
        int[] bins = new int[11];

        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            int seedCopy = seed;
            int t = acc + (mix + state ^ (mix + seedCopy) * 831);
            mix ^= seedCopy * state;
            // This loop body runs exactly once, with next equal to 0, so the else branch rotates
            // mix by zero bits.
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if ((state + mix) * 241 != t) {
                    state = (Integer.lowestOneBit(state) ^ t) - Integer.rotateRight(mix, state & 0x1f);
                } else {
                    state = state + next + Integer.rotateLeft(mix, next & 0x1f);
                }
                remaining = next;
            }
            int u = state ^ Integer.highestOneBit(t);
            acc = (t >> (t & 0x1f)) + (u & 0x2a1 ^ (ch | u));
            int spin = 2;
            while (--spin > 0) {}
            state = (seed + acc) * 571;
            // Clearing the sign bit keeps the remainder in 0 to 10, and each character adds a
            // weight of 1 to 4 taken from mix & 3. A string of k characters therefore yields bin
            // totals that sum to between k and 4k.
            bins[((Integer.rotateLeft(acc, 17) - mix ^ state) & 0x7fffffff) % 11] += (mix & 3) + 1;
        }
        return bins;
    }

    // ============================================================
    // Hash seeded string
    // ============================================================
    public int hashStringSeeded(String s, int seedOverride) {
        // The caller's seedOverride is xored with the field seed, so the same string gives
        // different hashes under different overrides or seeds.
        int mix = seedOverride ^ seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 328381492;
        int t = bitCount ^ 0x1392b434;
        if (s == null) s = "";
        // Only the first 64 characters count, read front to back.
        int len = Math.min(s.length(), 64);

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int seedCopy = seed;

            // Subtraction binds tighter than &, so this is (t - seedCopy) & 3. Values 2 and 3 both
            // go to the default arm, which is the only arm that uses the character.
            switch (t - seedCopy & 3) {
                case 0 -> t += (mix | seedCopy) ^ mix & 0x10a;
                case 1 -> acc ^= acc + acc;
                default -> t -= ch * acc;
            }

            // Two rounds of t ^= acc * t spread acc's bits through t before acc itself is remixed.
            for (int j = 0; j < 2; j++) {
                t ^= acc * t;
            }

            acc = acc & 0x16c ^ (acc | mix) ^ Integer.rotateLeft(acc, mix & 0x1f);
            mix *= seed;
            t ^= Integer.lowestOneBit(acc) ^ acc ^ (Integer.reverse(mix) ^ t);
        }
        // Evaluates as (rotateLeft(acc, 21) - t) ^ mix.
        return Integer.rotateLeft(acc, 21) - t ^ mix;
    }

    // ============================================================
    // Token counter
    // ============================================================
    public Map<String, Integer> countTokens(String[] tokens) {
        // Counts occurrences of derived keys rather than raw tokens. Each key is the trimmed token
        // plus a hex suffix taken from registers that carry over between tokens, so equal tokens
        // at different positions can land under different keys.
        int state = seed;
        int acc = 0x1392b695 ^ Integer.reverse(state);

        // Only the first 32 tokens are counted; a null array yields an empty map.
        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String tok = tokens[i];

            // A null token contributes hash code 0 and, further down, an empty base string, so it
            // is counted under a key made of the suffix alone.
            int code = (tok == null) ? 0 : tok.hashCode();
            int t = (acc + acc) * 285;
            // The low five bits of the token's hash code set the rotation and shift distances used
            // in this round.
            int shift = code & 0x1f;
            acc = Integer.rotateLeft(t, shift) + (t ^ t);

            for (int j = 0; j < 3; ++j) {
                if ((Integer.bitCount(t) ^ acc) > t) {
                    acc ^= state << shift ^ seed + state;
                } else {
                    acc -= t ^ j;
                }
            }

            Integer.rotateRight(acc, shift);
            int[] parts = new int[2];
            state = acc >>> (state & 0x1f);
            int diff = state - seed;
            parts[0] = Integer.rotateRight(acc, state & 0x1f);
            parts[1] = (seed + diff) * 719;
            for (int j = 0; j < 2; j++) {
                acc ^= (parts[j] | state) ^ state & 0x138 ^ (seed ^ diff);
            }

            String base = (tok == null ? "" : tok.trim());
            // The 5-bit mask limits the suffix to 0 to 31, so it is one or two lowercase hex
            // digits; for example the token " ab " with a mixed value of 26 becomes the key
            // "ab1a".
            String tailMix = Integer.toHexString(
                    (Integer.rotateLeft(diff, 27) + acc ^ state) & 0x1f
            );
            String key = base + tailMix;

            // Starts new keys at 1 and increments repeats; LinkedHashMap keeps keys in the order
            // they first appeared.
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    // ============================================================
    // Integer mixer
    // ============================================================
    public int[] mixInts(int[] values) {
        // Returns one mixed int per input element. The registers carry over between elements, so
        // each output depends on every earlier element as well as its own.
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 328382060;
        int mix = reverse ^ 0x1392b66c;

        // The output length is min(length, 32), and null input gives an empty array.
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] res = new int[len];

        for (int i = 0; i < len; i++) {
            int v = values[i];
            int shift = state & 0x1f;
            int t = state + ((acc << shift) + Integer.rotateRight(mix, shift));
            // This loop runs exactly once, with next equal to 0.
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                t = t + acc ^ (mix ^ mix);
                acc ^= (t + next) * 435 + (mix + mix);
                remaining = next;
            }
            // The element enters acc through its bit count here and state through its low five
            // bits on the next line; for v = 6 that xors 2 into acc and shifts mix right by 6.
            acc ^= Integer.bitCount(v);
            // Shift binds tighter than ^, so this is t ^ (mix >> (v & 0x1f)), an arithmetic shift
            // that copies the sign bit of mix.
            state = t ^ mix >> (v & 0x1f);
            for (int k = 0; k < 4; ++k) {
                state -= (seed + state) * 317 ^ acc * acc;
            }

            // Evaluates as (rotateLeft(acc, 4) + mix) ^ state.
            res[i] = Integer.rotateLeft(acc, 4) + mix ^ state;
        }
        return res;
    }

    // ============================================================
    // Double scaler
    // ============================================================
    public double[] scaleDoubles(double[] data) {
        // Multiplies each input by a factor derived from the registers; every output keeps the
        // sign of its input, because both the scale and the denominator are positive.
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 328381397;
        int mix = reverse ^ 0x1392b3d5;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Keeps only the low 32 bits of the IEEE 754 bit pattern; for 1.0 (0x3FF0000000000000)
            // and 2.0 these bits are all zero, so such values steer the mixing identically.
            int bits = (int) Double.doubleToLongBits(data[i]);

            int t = mix + bits + (acc - seed);
            int shift = state & 0x1f;
            for (int k = 0; k < 4; ++k) {
                t -= Integer.rotateLeft(mix, shift);
            }

            acc = state + mix - (t - mix) ^ t;
            state = state + (Integer.highestOneBit(bits) ^ acc) ^ mix;

            // Masking with 3 leaves 0 to 3, which selects one of the four numbered arms.
            int mode = bits * mix & 3;
            switch (mode) {
                case 0 -> acc ^= seed ^ state;
                case 1 -> acc -= (seed + state) * 555;
                case 2 -> {
                    int product = seed * mix;
                    mix = Integer.rotateLeft(state, mix & 0x1f) ^ product;
                }
                case 3 -> state -= ((mix | state) ^ mix & 0x6d) + (seed ^ mix);
                default -> acc += acc * mix + (acc + state);
            }

            // The scale is an integer-valued double from 1 to 128.
            double scale = ((Integer.rotateLeft(acc, 25) + mix ^ state) & 0x7f) + 1.0;
            // The cast to double comes before abs, so mix = Integer.MIN_VALUE gives 2147483648.0
            // instead of the negative int that Math.abs would return; the denominator is always at
            // least 1.
            double denom = Math.abs((double) mix) + 1.0;
            // Zero stays zero, NaN stays NaN and infinities keep their sign, because the factor is
            // finite and positive.
            out[i] = data[i] * scale / denom;
        }
        return out;
    }

    // ============================================================
    // Word chunker
    // ============================================================
    public List<String> chunkString(String str) {
        // Cuts the first 64 characters into consecutive chunks; where a chunk ends is decided by
        // the register bits after each character, not by the character classes.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 328381257;
        int mix = reverseBytes ^ 0x1392b349;
        if (str == null) str = "";
        // Characters past index 63 are dropped; a null string is treated as empty.
        int len = Math.min(str.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);

            for (int j = 0; j < 3; ++j) {
                state -= (acc + acc) * 771;
                mix ^= state - seed;
            }

            // The character is widened to its UTF-16 code value before the multiply.
            int t = state - state * ch;
            acc += (mix + acc) * 889;
            Integer.highestOneBit(mix);
            Integer.reverseBytes(ch);

            for (int j = 0; j < 3; ++j) {
                acc -= t * mix;
            }

            state = t * mix;

            cur.append(ch);

            // Closes the chunk after this character when bits 0 and 2 of the mixed value are both
            // zero, roughly one time in four. Joining the chunks in order gives back the first 64
            // characters.
            if (((Integer.rotateLeft(acc, 31) ^ state ^ mix) & 5) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Emits the trailing partial chunk, so no character is lost; empty input gives an empty
        // list.
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    // ============================================================
    // String scrambler
    // ============================================================
    public String scrambleString(String str) {
        // Produces one output character for each of the first 64 input positions, built from
        // register values that evolve step by step.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 328382075;
        int mix = bitCount ^ 0x1392b67b;
        if (str == null) str = "";
        int len = Math.min(str.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            str.charAt(i);

            // Shift binds tighter than ^, so mix is shifted left by seed & 0x1f before it is xored
            // with state and the product term.
            state = state ^ mix << (seed & 0x1f) ^ (acc * acc ^ (Integer.bitCount(mix) ^ acc));
            int t = Integer.highestOneBit(mix) ^ state;
            int seedCopy = seed;
            acc += t + (mix - seedCopy);
            mix = Integer.rotateLeft(state, seedCopy & 0x1f) ^ acc - acc;
            // The 6-bit mask gives 0 to 63, and adding 32 on the next line maps it to code points
            // 32 to 95, the space through the underscore.
            int codeVal = (Integer.rotateLeft(acc, 30) + mix ^ state) & 0x3f;

            sb.append((char) (codeVal + 32));
        }
        return sb.toString();
    }

    // ============================================================
    // Long array reverse mixer
    // ============================================================
    public long hashLongsReversed(long[] arr) {
        // Mixes up to 32 longs into one 64-bit value, reading the array from its last used element
        // back to its first.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 328381739;
        int mix = bitCount ^ 0x1392b52b;

        // At most 32 elements are taken; a null array gives zero rounds and a result from the
        // starting registers.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            // For an array of 40 elements n is 32, so this visits indices 31 down to 0.
            long val = arr[n - 1 - i];
            int t = state - state ^ (mix ^ state);
            acc = acc + (acc + mix) * 431 + (t >>> (seed & 0x1f));

            // The do-while runs three times, with sub equal to 3, 2 and 1.
            int sub = 3;
            do {
                if ((Integer.reverseBytes(t) ^ t) > acc)
                    acc += state - seed;
                else
                    state -= (acc ^ sub) - (state ^ sub);
            } while (--sub > 0);

            mix = t;
        }

        // Packs (rotateLeft(acc, 22) - mix) ^ state into the high half and acc into the low half.
        return (long) (Integer.rotateLeft(acc, 22) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    // ============================================================
    // Integer pair mixer
    // ============================================================
    public int mixIntPair(int x, int y) {
        // x and y enter only through x ^ y, so swapping them gives the same result.
        int h = Integer.bitCount(x ^ y ^ seed) ^ 0x1392b3d1;
        int state = seed;
        int base = 328381393 + 328381393 * state;
        int t = (h + base) * 325 - (h >>> (h & 0x1f));
        int r = base + (state ^ t);

        // Two rounds, with rounds equal to 2 and then 1.
        int rounds = 2;
        do {
            h = ((t | t) ^ t & 0x183) - (h - seed);
            r ^= Integer.rotateRight(t, r & 0x1f);
        } while (--rounds > 0);

        // Evaluates as t ^ (rotateLeft(...) + h); within the rotated expression, t & 0xe5 is taken
        // before the xor.
        return t ^ Integer.rotateLeft((t | h) ^ t & 0xe5, 17) + h;
    }

    // ============================================================
    // Token splitter
    // ============================================================
    public List<String> splitByHash(String str) {
        // Splits the first 64 characters into tokens while walking them backwards, so each token
        // holds characters in reversed order.
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x1392b3c8;
        if (str == null) str = "";
        int len = Math.min(str.length(), 64);

        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // Reads from index len - 1 down to 0; joining all returned tokens gives the first 64
            // characters reversed, so "abc" becomes tokens that spell "cba".
            char ch = str.charAt(len - 1 - i);
            int t = acc + (328381384 + ch);
            state = (state + 328381384) * 229 ^ (state + ch) * 261;

            // The do-while runs twice, with k equal to 2 and then 1.
            int k = 2;
            do {
                if (state + t != k) {
                    state += (t ^ t) + (state - state);
                } else {
                    t = t * 328381384 ^ ((0x1392b3c8 | t) ^ 0x388);
                }
            } while (--k > 0);

            acc = t + ((seed + 328381384) * 881 + (328381384 + state));

            current.append(ch);

            // Masking with 6 tests bits 1 and 2, and a token closes after this character only when
            // both are zero.
            int idx = (Integer.rotateLeft(328381384, 21) + acc ^ state) & 6;
            if (idx == 0) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }
        }

        // Emits the trailing partial token; empty input gives an empty list.
        if (current.length() > 0) tokens.add(current.toString());
        return tokens;
    }

    // ============================================================
    // Bucket sorter
    // ============================================================
    public Map<Integer, List<Integer>> groupByBucketSorted(int[] arr) {
        // Groups values into buckets 0 to 10 of a TreeMap, storing each value xored with a
        // per-element mix value rather than the value itself.
        int state = seed;
        Integer.reverseBytes(state);

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // TreeMap orders the keys ascending, so iteration visits bucket numbers from low to high;
        // buckets that receive nothing are absent.
        Map<Integer, List<Integer>> groups = new TreeMap<>();

        int acc = 328381738;

        for (int i = 0; i < n; i++) {
            // Elements are taken from the last used index back to the first, so each list holds
            // values in reverse array order.
            int v = arr[n - 1 - i];

            Integer.rotateLeft(state, v & 0x1f);
            int seedCopy = seed;
            int t = (acc + seedCopy) * 319;
            int u = t - (acc + state ^ state + t);
            int shift = u & 0x1f;
            acc = acc + ((state | u) ^ state & 0x12) ^ state >> shift;

            // Multiplication binds tighter than &, so this is ((u + u) * 279) & 3.
            switch ((u + u) * 279 & 3) {
                case 0 -> acc -= acc >>> (acc & 0x1f);
                case 1 -> state += (acc >>> shift) + (u << shift);
                case 2 -> acc -= seedCopy * u;
                default -> acc ^= (Integer.reverse(acc) ^ acc) - ((state | acc) ^ state & 0x3a3);
            }

            // Clearing the sign bit keeps the remainder on the next line in 0 to 10.
            int hbucket = (Integer.rotateLeft(acc, 10) - u ^ state) & 0x7fffffff;
            int bucket = hbucket % 11;

            // Creates each bucket's list on first use; the stored value is v ^ u, so recovering
            // the original needs the same u.
            groups.computeIfAbsent(bucket, key -> new ArrayList<>())
                    .add(v ^ u);

        }
        return groups;
    }

    // ============================================================
    // Integer pair alternate hash
    // ============================================================
    public int mixIntPairAlt(int x, int y) {
        int MASK = 0x1392B669;
        int STEP = 741;
        int BUMP = 0x2d6;

        // x, y and seed are xored together, but x also sets the rotation at the next-but-one line,
        // so (1, 2) and (2, 1) share r1 yet rotate by 1 and 2 bits.
        int r1 = y ^ x ^ seed;
        int r2 = Integer.reverse(r1) ^ MASK;
        int r3 = Integer.rotateLeft(328382057, x & 0x1f) ^ r1 + r1;
        // The loop runs exactly once.
        for (int i = 0; i < 1; ++i) {
            if ((Integer.reverseBytes(seed) ^ r3) > 25)
                r1 -= r2 ^ r2;
            else
                r1 ^= Integer.lowestOneBit(r3);
        }
        // Evaluates as r1 ^ (((r1 + r2) * STEP) + ((r3 | r1) ^ (r3 & BUMP))).
        int r4 = r1 ^ (r1 + r2) * STEP
                + ((r3 | r1) ^ r3 & BUMP);
        int r5 = r4 + (seed ^ r4);
        // Evaluates as (rotateLeft(...) - r2) ^ r5.
        return Integer.rotateLeft(r3 ^ (r2 ^ r5), 14) - r2 ^ r5;
    }

    // ============================================================
    // Byte mixer
    // ============================================================
    public byte[] mixBytes(byte[] data, int key) {
        // key and seed are xored, so the same bytes give different output under a different key or
        // seed.
        int a = key ^ seed;
        int b = Integer.reverseBytes(a);
        int acc = 328382016;
        int c = b ^ 0x1392b640;

        // The output has min(length, 32) bytes; null input gives an empty array.
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] res = new byte[n];

        for (int i = 0; i < n; i++) {
            // The byte is sign-extended to int before reverseBytes; for example byte 0x80 becomes
            // 0xFFFFFF80 and then 0x80FFFFFF.
            a -= (a ^ a) + (Integer.reverseBytes(data[i]) ^ acc);

            int j = 3;
            int seedCopy;
            // The do-while runs three times; seedCopy is declared outside the loop so its last
            // value is still in scope for the acc update.
            do {
                int t = a + Integer.rotateLeft(c, c & 0x1f);
                seedCopy = seed;
                a = t - (t - seedCopy);
            } while (--j > 0);

            acc += Integer.rotateRight(c, seedCopy & 0x1f) ^ a * a;
            int seedNow = seed;
            int w = c - (a + seedNow);
            c = w - (seedNow * w ^ Integer.rotateLeft(acc, w & 0x1f));

            // The narrowing cast keeps only the low 8 bits of the mixed int.
            res[i] = (byte) (Integer.rotateLeft(acc, 18) - c ^ a);
        }

        return res;
    }

    // ============================================================
    // External hash mixer
    // ============================================================
    public int mixWithExternal(int x) {
        // A new MixHasher3 is created on every call, and its mixInt result v drives all of the
        // later steps.
        MixHasher3 external = new MixHasher3();
        int v = external.mixInt(x);

        int b = seed ^ v;
        int c = Integer.reverse(b) ^ 0x1392b420;
        int state = seed;

        int t = 328381472 + c + (c ^ state);

        // & binds tighter than ^, so the left side is (b | c) ^ (b & 0x362); the comparison is
        // signed.
        if (((b | c) ^ b & 0x362) <= t) {
            b = t + v - Integer.rotateLeft(t, t & 0x1f);
        } else {
            t -= t - c + (state + c);
        }

        // Two rounds that feed t, b, c and v back into t.
        for (int k = 0; k < 2; ++k) {
            int u = Integer.bitCount(t) ^ b ^ c * v;
            t = u + (c ^ u ^ b + b);
        }

        int seedCopy = seed;
        return Integer.rotateLeft(t - (((t | seedCopy) ^ t & 0x349) + seedCopy * c) - ((v | c) ^ c & 0x28d), 24) + c ^ b;
    }

    // ============================================================
    // Cumulative long stream
    // ============================================================
    public long[] cumulativeLongHash(int[] data) {
        // Returns running values: each slot holds the total so far minus the packed register value
        // of every step up to and including this one.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 328382188;
        int mix = reverseBytes ^ 0x1392b6ec;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        // Starts at zero; subtraction wraps in 64 bits, so out[i] - out[i - 1] equals minus the
        // i-th packed value.
        long cur = 0L;

        for (int i = 0; i < n; i++) {
            int v = data[i];

            int t = state - (state * mix + mix * mix);
            // The test holds exactly when acc is not zero. For acc = 12 the lowest bit is 4 and 12
            // ^ 4 = 8, which differs from 12, so acc is updated. For acc = 0 both sides are 0 and
            // mix is cleared.
            if ((Integer.lowestOneBit(acc) ^ acc) != acc) {
                acc = (t + mix) * 31;
            } else {
                mix = 0;
            }

            int u = ((t | t) ^ t & 0xf5) + (t + acc) * 757;
            int k = 3;
            do {
                u = u - ((u ^ u) - u * u) ^ ((mix | k) ^ mix & 0x223 ^ (acc + mix) * 829);
            } while (--k > 0);

            state = u - (mix + u + (acc + u));

            // The shift and the mask bind tighter than ^, so the whole packed long is subtracted
            // from cur.
            cur -= (long) (Integer.rotateLeft(acc, 12) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;

            out[i] = cur;
        }

        return out;
    }

    // ============================================================
    // Reverse mixer for longs
    // ============================================================
    public long hashLongsForward(long[] arr) {
        // Despite the name, this reads the first n elements from last to first.
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 328381655;
        int mix = reverse ^ 0x1392b4d7;

        // At most 32 elements; null input gives zero rounds.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            int t = acc ^ (Integer.reverseBytes(seed) ^ state);
            int shift = state & 0x1f;
            acc = t - (mix >> shift);
            mix += Integer.reverse(state) ^ state;

            // Folds the long's two halves together with xor, as in the other long-array hashes.
            int mixedHi = (int) (v ^ v >>> 32);
            // The subtraction wraps, so this is not simply mixedHi > 0; for mix =
            // Integer.MIN_VALUE and mixedHi = 1 the difference wraps to Integer.MAX_VALUE and the
            // else branch runs.
            if (mix - mixedHi < mix) {
                int u = mix - (state << shift);
                mix = u - (Integer.bitCount(acc) ^ u);
            } else {
                state -= (acc + acc) * 657 ^ state >> (acc & 0x1f);
            }
        }

        // Packs (rotateLeft(acc, 11) + mix) ^ state into the high half and acc into the low half.
        return (long) (Integer.rotateLeft(acc, 11) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    // ============================================================
    // Integer sorter with mixing
    // ============================================================
    public int[] sortInts(int[] data, boolean descending) {
        // First maps each input to a mixed int, then sorts those mixed ints, so the output holds
        // neither the inputs nor their order.
        int state = seed;
        int acc = 0x1392b664 ^ Integer.reverseBytes(state);

        // Only the first 32 inputs are used; null gives an empty array.
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = data[i];

            int t = acc + v;
            int r = state - (acc ^ t ^ (acc + t) * 459);

            if (Integer.rotateRight(t, acc & 0x1f) == acc) {
                t = acc + seed;
                r <<= r & 0x1f;
            } else {
                acc -= (Integer.reverseBytes(acc) ^ r) + (t >> (v & 0x1f));
            }

            state = r ^ (Integer.highestOneBit(seed) ^ acc);

            // Evaluates as (rotateLeft(t, 29) + acc) ^ state.
            out[i] = Integer.rotateLeft(t, 29) + acc ^ state;
        }

        // insertion sort of the mixed values
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // descending flips the comparison. The strict test stops at equal values, so the loop
            // trace for [3, 1, 2] ascending shifts 3 to give [1, 3, 2], then shifts 3 again to
            // give [1, 2, 3].
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    // ============================================================
    // String state mixer
    // ============================================================
    public String encodeString(String str) {
        // Emits one character in the range 32 to 95 for each of the first 64 input characters.
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 328381830;
        int mix = reverse ^ 0x1392b586;
        if (str == null) str = "";
        int n = Math.min(str.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char code = str.charAt(i);

            int t = (state ^ acc) - mix * acc;

            // The loop body runs four times, with next equal to 3, 2, 1 and 0.
            int remaining = 4;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (Integer.rotateRight(state, state & 0x1f) < next) {
                    acc -= t ^ t;
                } else {
                    state = (t | next) ^ t & 0x257;
                }
                remaining = next;
            }

            // A rotated value masked with 3 selects one of the four numbered arms.
            switch (Integer.rotateLeft(t, t & 0x1f) & 3) {
                case 0 -> state += (state ^ state) - (t - acc);
                case 1 -> state -= (t ^ state) + (state - acc);
                case 2 -> state -= seed + t;
                case 3 -> state ^= seed ^ acc ^ (t ^ state);
                default -> t ^= (acc ^ t) + (seed ^ state);
            }

            // The character enters only as a shift distance of its low five bits; 'A' (65) and 'a'
            // (97) both give 1.
            int u = t + (acc >>> (code & 0x1f));
            int seedCopy = seed;
            mix = u - state * seedCopy;
            acc = ((seedCopy | mix) ^ mix & 0x23e) - (acc << (acc & 0x1f));

            // Mask and offset give code points 32 to 95.
            int valchar = ((Integer.rotateLeft(acc, 11) - mix ^ state) & 0x3f) + 32;

            sb.append((char) valchar);
        }

        return sb.toString();
    }

    // ============================================================
    // Running long sums
    // ============================================================
    public long[] runningLongHash(int[] data) {
        // Returns prefix sums: each slot adds this step's packed register value to the previous
        // slot.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 328382013;
        int mix = reverseBytes ^ 0x1392b63d;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        // cur starts at zero and wraps on overflow as a long.
        long cur = 0L;

        for (int i = 0; i < n; i++) {
            // Each element enters only as a rotation distance of its low five bits, so 1 and 33
            // both rotate mix by 1.
            acc += Integer.rotateRight(mix, data[i] & 0x1f);
            int t = seed + acc - (state ^ acc);
            state = Integer.rotateLeft(acc, t & 0x1f);
            for (int k = 0; k < 2; k++) {
                // Integer.highestOneBit(k) is 0 when k = 0 and 1 when k = 1.
                if ((Integer.highestOneBit(k) ^ state) != acc) {
                    state = acc - t;
                } else {
                    acc ^= state + t ^ (seed + state) * 687;
                }
            }
            // Four rounds, with rounds equal to 4 down to 1, each also setting the shift distance
            // for state.
            int rounds = 4;
            do {
                t += t + state + Integer.rotateRight(t, t & 0x1f);
                state -= state >> (rounds & 0x1f) ^ state * rounds;
            } while (--rounds > 0);
            mix = t * acc - (Integer.bitCount(seed) ^ acc);
            cur += (long) (Integer.rotateLeft(acc, 23) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = cur;
        }

        return out;
    }

    // ============================================================
    // Map key remapper
    // ============================================================
    public Map<String, String> remapEntries(Map<String, String> source, String prefix) {
        // Copies each entry under a new key made of the prefix, the original key and a hex tag
        // from the running registers, and converts every value to a string.
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 328381762;
        int mix = reverse ^ 0x1392b542;
        Map<String, String> out = new LinkedHashMap<>();
        // A null source returns the empty map before the prefix is checked.
        if (source == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> entry : source.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode is never called on
            // null.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int t = (mix + (((mix | hashCode) ^ mix & 0x155) + mix * acc) | acc) ^ acc & 0x236 ^ acc - seed;
            if (acc + t > acc) {
                state = (state + (acc ^ hashCode)) * acc + (t & 0x2d9 ^ (t | hashCode));
            } else {
                acc -= Integer.rotateLeft(state, t & 0x1f);
            }
            int u = acc ^ state;
            // Subtraction binds tighter than &, so this is (state - hashCode) & 3.
            switch (state - hashCode & 3) {
                case 0 -> state = (state & 0x2fc ^ (hashCode | state)) + u;
                case 1 -> u -= ((acc | acc) ^ acc & 0x276) - (seed ^ u);
                case 2 -> u = acc * acc;
                default -> acc = Integer.reverse(u) ^ u ^ u * u;
            }
            mix = u ^ (Integer.lowestOneBit(u) ^ u) + (acc >>> (u & 0x1f));
            // The tag is lowercase hex with no leading zeros, from 1 to 8 digits; prefix "p_", key
            // "id" and a mixed value of 255 give "p_idff". If two new keys coincide, put keeps the
            // later value, and output order follows the source's iteration order.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 8) ^ state ^ mix), String.valueOf(entry.getValue()));
        }
        return out;
    }

    // ============================================================
    // Folded long array mixer
    // ============================================================
    public long hashLongsFolded(long[] arr) {
        // Runs up to 32 rounds of register mixing, one per element, and packs the registers into
        // one long.
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 328381639;
        int mix = reverse ^ 0x1392b4c7;

        // Null input gives zero rounds and a result from the starting registers.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            // Elements are visited from the last used index back to the first.
            long v = arr[n - 1 - i];
            mix -= mix >> (state & 0x1f);
            // Three rounds, each adding a step to state from one of two formulas.
            int rounds = 3;
            do {
                int doubled = state + state;
                int step;
                // The multiply wraps, so the comparison uses the 32-bit product, not the true one.
                if (doubled * 359 <= 13) {
                    step = doubled * 99 ^ Integer.rotateRight(mix, mix & 0x1f);
                } else {
                    state = acc + acc;
                    step = (seed + acc) * 331;
                }
                state += step;
            } while (--rounds > 0);
            state ^= state * state ^ state - state;
            int t = mix ^ mix ^ acc;
            if (t * state > state) {
                acc = t - (Integer.bitCount(t) ^ state ^ (Integer.highestOneBit(seed) ^ state));
                int seedCopy = seed;
                mix = mix - seedCopy + (seedCopy + state);
            } else {
                acc = t - Integer.rotateLeft(t, mix & 0x1f);
            }
        }

        // Packs rotateLeft(acc, 19) ^ state ^ mix into the high half and acc into the low half.
        return (long) (Integer.rotateLeft(acc, 19) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    // ============================================================
    // Mixed greatest common divisor
    // ============================================================
    public long mixedGcd(int x, int y) {
        // Mixes the inputs into w, u and z, computes the gcd of two offset magnitudes, and returns
        // that gcd xored with a mixed int.
        int h = x ^ y ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 328381298;
        int t = reverseBytes ^ 0x1392b372;
        // Four rounds that update h and acc in turn.
        for (int k = 0; k < 4; k++) {
            h += t ^ acc;
            acc -= (acc >> (h & 0x1f)) - (h ^ acc);
        }
        int u = (acc + h) * 679 ^ acc;
        int w = (h + u) * 839;
        int z = (Integer.highestOneBit(seed) ^ u) + (w + w) * 697;
        // The magnitude is taken in long, so Integer.MIN_VALUE becomes 2147483648 with no
        // overflow. Adding 1 plus an offset of 0 to 255 makes both operands at least 1.
        long first = Math.abs((long) x) + (w & 0xff) + 1L;
        long second = Math.abs((long) y) + (u & 0xff) + 1L;
        // Euclid's algorithm on the offset magnitudes
        while (true) {
            // Trace for first = 12, second = 8: the remainder becomes 4, then 0, and the loop
            // returns prev = 4 xored with the mix term.
            long prev = first;
            first = second;
            if (first == 0L) {
                // Evaluates as prev ^ (w ^ (rotateLeft(u, 12) + z)); the int is sign-extended to
                // long before the xor.
                return prev ^ (w ^ Integer.rotateLeft(u, 12) + z);
            }
            second = prev % first;
        }
    }

    // ============================================================
    // Shifted long array mixer
    // ============================================================
    public long hashLongsShifted(long[] arr) {
        // Walks up to 32 longs front to back, folding each into the registers.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 328381868;
        int mix = reverseBytes ^ 0x1392b5ac;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // Xors the high half into the low half; for example 0xFFFFFFFF00000000L folds to -1.
            int folded = (int) (v ^ v >>> 32);
            for (int k = 0; k < 2; k++) {
                mix = state * acc + (acc + acc) - (seed + state) * 43;
            }
            int t = mix ^ (Integer.reverseBytes(acc) ^ acc);
            int u = acc ^ ((acc | t) ^ acc & 0x37a) + (acc + folded);
            int shift = t & 0x1f;
            acc = u + (t >> (u & 0x1f) ^ Integer.rotateRight(u, shift));
            int w = t - (Integer.rotateLeft(state, folded & 0x1f) - (state << shift));
            // Unsigned shift: this holds only when state is negative and the shift distance is
            // non-zero; for state = -8 and a distance of 1 the left side is 0x7FFFFFFC, which is
            // greater than -8.
            if (state >>> (acc & 0x1f) > state) {
                mix = w + Integer.rotateLeft(acc, w & 0x1f);
                state ^= folded + mix - (Integer.reverse(acc) ^ acc);
            } else {
                mix = w - (seed + w) * 701;
            }
        }

        // Packs (rotateLeft(acc, 4) - mix) ^ state into the high half and acc into the low half.
        return (long) (Integer.rotateLeft(acc, 4) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    // ============================================================
    // Array splitter
    // ============================================================
    public String[] splitToArray(String str) {
        // Splits the first 64 characters into an array of pieces, reading them backwards so each
        // piece holds characters in reversed order.
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 328382052;
        int mix = reverse ^ 0x1392b664;
        if (str == null) str = "";
        // A null string is treated as empty, and the result is then an empty array.
        int len = Math.min(str.length(), 64);

        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            int t;
            // The product wraps, so which branch runs depends on the 32-bit result.
            if (seed * mix > mix) {
                t = Integer.highestOneBit(state) ^ mix;
                mix += t >> (ch & 0x1f);
            } else {
                t = acc << (state & 0x1f);
            }
            int shift = mix & 0x1f;
            int u = state ^ state + t + Integer.rotateRight(t, shift);
            int shift2 = u & 0x1f;
            acc = (t - Integer.rotateRight(t, shift2) + seed) * 685 + ((mix | ch) ^ mix & 0x207);
            mix -= (mix >> (ch & 0x1f)) - (u >> shift);
            state = Integer.rotateRight(u, shift2) ^ mix + ch;

            current.append(ch);

            // A piece ends after this character when bits 0 and 2 of the mixed value are both
            // zero.
            if (((Integer.rotateLeft(acc, 13) - mix ^ state) & 5) == 0) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) tokens.add(current.toString());
        // The array has exactly as many slots as pieces; an empty input gives a zero-length array.
        return tokens.toArray(new String[tokens.size()]);
    }

    // ============================================================
    // Modulo grouping (6 buckets)
    // ============================================================
    public Map<Integer, List<Integer>> groupBySix(int[] arr) {
        // Groups up to 32 values into buckets 0 to 5, storing each value xored with its own mix
        // value.
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 328382217;
        int mix = reverse ^ 0x1392b709;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // LinkedHashMap keeps buckets in the order they first receive a value.
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            // Reads the array from its last used element back to its first.
            int v = arr[n - 1 - i];
            // Four rounds that alternately update mix and state; the value enters through state |
            // v.
            for (int k = 0; k < 4; k++) {
                mix = mix & 0x159 ^ (mix | acc) ^ (state & 0x180 ^ (state | v));
                state = mix ^ acc ^ acc >>> (seed & 0x1f);
            }
            int t = Integer.highestOneBit(seed) ^ acc;
            int u = mix + (Integer.rotateLeft(acc, mix & 0x1f) ^ (mix ^ acc));
            int w = u - (acc + u);
            if (((t | acc) ^ t & 0x1a2) > t) {
                t = t - (acc + t - (t + w) * 321) + (acc + w) * 793;
            } else {
                acc ^= w - acc + (t ^ w);
            }
            state = t + ((t + v) * 261 + (t ^ v));
            mix = w ^ ((w | acc) ^ w & 0xbe) - (acc + v);

            // Clearing the sign bit before % 6 keeps the bucket in 0 to 5.
            int bucket = ((Integer.rotateLeft(acc, 29) - mix ^ state) & 0x7fffffff) % 6;

            // The stored v ^ mix uses this element's final mix value.
            groups.computeIfAbsent(bucket, key -> new ArrayList<>())
                    .add(v ^ mix);
        }

        return groups;
    }

    // ============================================================
    // Alternate double scaler
    // ============================================================
    public double[] scaleDoublesAlt(double[] data) {
        // Like scaleDoubles, scales each of the first 32 inputs by a factor from 1 to 128 divided
        // by |mix| + 1, so signs, zeros and NaN are kept.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 328381956;
        int mix = reverseBytes ^ 0x1392b604;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the bit pattern are used.
            int bits = (int) Double.doubleToLongBits(data[i]);
            // Addition binds tighter than &, so this is (acc + bits) & 3, selecting one of the
            // four numbered arms.
            switch (acc + bits & 3) {
                case 0 -> state ^= (acc + mix) * 911;
                case 1 -> state = acc - bits;
                case 2 -> mix += acc ^ bits;
                case 3 -> state += state * bits;
                default -> state = acc - mix;
            }
            // Three rounds in which mix grows by seed + mix and acc absorbs it.
            for (int k = 0; k < 3; k++) {
                mix += seed + mix;
                acc ^= acc + mix;
            }
            mix += mix ^ bits;
            int t = acc ^ (Integer.reverse(bits) ^ acc) + (acc + mix) * 635;
            int u = t + (seed + t);
            acc = u - (((u | u) ^ u & 0x9e) + (Integer.highestOneBit(mix) ^ mix));
            // The double cast of mix comes before abs, so the denominator is never below 1.
            out[i] = data[i] * (((Integer.rotateLeft(acc, 5) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    // ============================================================
    // Matrix mixer
    // ============================================================
    public long hashMatrix(int[][] matrix) {
        // Mixes an int matrix, capped at 16 rows and 16 columns per row, into one long.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 328381568;
        int mix = reverseBytes ^ 0x1392b480;

        // A null matrix gives no rounds; the row cap is applied before rows are read.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            // Null rows are skipped, and each row's own length sets its column count, so jagged
            // rows are allowed.
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = matrix[r][c];
                    int t = (acc | state) ^ state & 0xb4 ^ state * v;
                    // Two rounds; the equality test chooses between multiplying mix by the cell
                    // and rotating state.
                    for (int k = 0; k < 2; k++) {
                        if (t + t == state) {
                            mix *= v;
                        } else {
                            state = Integer.rotateLeft(state, seed & 0x1f);
                        }
                    }
                    // Two derived values, each folded into mix in the loop below.
                    int[] parts = {t - seed, Integer.bitCount(state) ^ state};
                    for (int k = 0; k < 2; k++) {
                        mix += ((parts[k] | mix) ^ mix & 0x191) - (state + state) * 521;
                    }
                    acc = t - (t + t ^ (t ^ t));
                    mix -= Integer.rotateLeft(mix, mix & 0x1f);
                }
            }
        }

        // Packs rotateLeft(acc, 22) ^ state ^ mix into the high half and acc into the low half.
        return (long) (Integer.rotateLeft(acc, 22) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    // ============================================================
    // Alternate byte mixer
    // ============================================================
    public byte[] mixBytesAlt(byte[] data, int key) {
        // The key enters only as Integer.bitCount(key ^ seed), a value from 0 to 32.
        int bitCount = Integer.bitCount(key ^ seed);
        int acc = 328381505;
        int mix = bitCount ^ 0x1392b441;

        // The output has min(length, 32) bytes; null gives an empty array.
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] res = new byte[n];

        for (int i = 0; i < n; i++) {
            byte value = data[i];
            int t = Integer.lowestOneBit(acc) ^ mix;
            acc ^= Integer.rotateLeft(t, acc & 0x1f) - (t ^ seed);
            int u = (acc + mix) * 451;
            // Three rounds; the signed comparison chooses whether mix or u changes.
            int rounds = 3;
            do {
                if ((seed + mix) * 99 >= u) {
                    mix -= (Integer.reverseBytes(u) ^ mix) + (seed + mix);
                } else {
                    u = u + u ^ (mix + mix) * 407;
                }
            } while (--rounds > 0);
            int w = u - ((mix + u) * 333 ^ (acc + u) * 759);
            Integer.rotateLeft(mix, mix & 0x1f);
            // Four rounds of w ^= (w + mix) * 771.
            for (int k = 0; k < 4; k++) {
                w ^= (w + mix) * 771;
            }
            // Evaluates as w ^ (rotateLeft(acc, 15) + mix), and the cast keeps the low 8 bits.
            res[i] = (byte) (w ^ Integer.rotateLeft(acc, 15) + mix);
        }

        return res;
    }

    // ============================================================
    // Reversed string encoder
    // ============================================================
    public String encodeReversed(String str) {
        // Yields one character in the range 32 to 95 for each of the first 64 input positions,
        // walking from the last of those positions back to the first.
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 328381414;
        int mix = reverse ^ 0x1392b3e6;
        if (str == null) str = "";
        int len = Math.min(str.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            str.charAt(len - 1 - i);
            int t = state ^ Integer.rotateRight(mix, seed & 0x1f);
            state = t - (mix - acc - (Integer.reverseBytes(t) ^ t));
            acc -= Integer.rotateRight(mix, seed & 0x1f) ^ (Integer.highestOneBit(seed) ^ mix);
            for (int k = 0; k < 4; k++) {
                // This assignment overwrites state on each of the four rounds, so only acc's
                // arithmetic shift by its own low five bits is left afterwards.
                state = acc >> (acc & 0x1f);
                mix -= (acc ^ acc) + (mix << (mix & 0x1f));
            }
            // Mask and offset give code points 32 to 95.
            sb.append((char) (((Integer.rotateLeft(acc, 4) ^ state ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // ============================================================
    // Shifted long sequence
    // ============================================================
    public List<Long> shiftedLongSequence(int steps) {
        // Same clamping as mixSequenceLongs: at most 64 entries and none for negative steps, while
        // the raw steps value still seeds mix.
        int mix = seed ^ steps;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 328381787;
        int t = reverseBytes ^ 0x1392b55b;

        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, steps));
        for (int i = 0; i < limit; i++) {
            acc ^= mix >> (t & 0x1f);
            int u = t + (t ^ acc);
            // Three rounds that subtract a rotation of u, with the distance taken from acc.
            for (int k = 0; k < 3; k++) {
                acc -= Integer.rotateRight(u, acc & 0x1f) - (Integer.bitCount(seed) ^ acc);
            }
            // The unsigned shift distance wraps at 32, so step 33 shifts by 1, like step 1.
            t = mix >>> (i & 0x1f);
            mix = (t + acc) * 691;
            // Packs rotateLeft(acc, 24) ^ mix ^ t into the high half and acc into the low half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 24) ^ mix ^ t) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    // ============================================================
    // Branched long sequence
    // ============================================================
    public List<Long> branchedLongSequence(int steps) {
        // Generates up to 64 packed longs; each step runs three branch rounds before deriving the
        // entry.
        int mix = seed ^ steps;
        int reverse = Integer.reverse(mix);
        int acc = 328381814;
        int t = reverse ^ 0x1392b576;

        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, steps));
        for (int i = 0; i < limit; i++) {
            for (int k = 0; k < 3; k++) {
                int seedCopy = seed;
                // A signed comparison; each of the three rounds updates either mix or t.
                if ((acc ^ seedCopy) > t) {
                    mix += (seedCopy + acc) * 455 ^ ((acc | acc) ^ acc & 0x36f);
                } else {
                    t += Integer.rotateRight(acc, mix & 0x1f);
                }
            }
            int u = mix >>> (acc & 0x1f);
            acc ^= t + u ^ (t ^ t);
            mix = u - ((seed + t) * 45 ^ ((acc | t) ^ acc & 0x383));
            // Packs rotateLeft(acc, 13) ^ mix ^ t into the high half and acc into the low half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 13) ^ mix ^ t) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    // ============================================================
    // Single integer mixer
    // ============================================================
    public int mixSingleInt(int x) {
        // Mixes one int with seed through a chain of derived values and returns a single int.
        int h = seed ^ x;
        int reverse = Integer.reverse(h);
        int acc = 328381734;
        int t = reverse ^ 0x1392b526;
        // Three rounds of t ^= h + h.
        for (int k = 0; k < 3; k++) {
            t ^= h + h;
        }
        int base;
        // Chooses between two formulas for base, and only the first also updates acc.
        if ((h ^ 0x1392b526) != t) {
            int seedCopy = seed;
            base = h - (((t | seedCopy) ^ t & 0x32a) + ((h | x) ^ h & 0x2ef));
            acc = 328381734 + (seedCopy + base) * 101;
        } else {
            base = 328381734 - seed - ((t | t) ^ t & 0x2ed);
        }
        int mid = (t + base) * 597 - (acc ^ Integer.reverse(seed));
        int rot = t ^ Integer.rotateRight(base, seed & 0x1f) - (Integer.reverse(t) ^ mid);
        int fold = rot - (Integer.reverse(x) ^ rot) + (base ^ mid ^ base - x);
        // Evaluates as (rotateLeft(mid - ((x + base) ^ (fold << (base & 0x1f))), 22) - fold) ^
        // base.
        return Integer.rotateLeft(mid - (x + base ^ fold << (base & 0x1f)), 22) - fold ^ base;
    }

    // ============================================================
    // Alternate token counter
    // ============================================================
    public Map<String, Integer> countTokensAlt(String[] tokens) {
        // Counts up to 32 tokens under keys made of the trimmed token plus a hex suffix taken from
        // the running registers, so equal tokens can be counted under different keys.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 328381785;
        int mix = bitCount ^ 0x1392b559;

        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String tok = tokens[i];
            // A null token counts as hash code 0 and an empty base string.
            int code = (tok == null) ? 0 : tok.hashCode();
            if (mix + code == state) {
                Integer.rotateRight(acc, mix & 0x1f);
            } else {
                acc -= mix << (code & 0x1f);
            }
            int shift = mix & 0x1f;
            Integer.rotateRight(mix, shift);
            state = acc >>> shift;
            mix ^= (acc + acc) * 909 + state * mix;

            String base = (tok == null ? "" : tok.trim());
            // The 5-bit mask gives suffixes "0" to "1f".
            String key = base + Integer.toHexString((Integer.rotateLeft(acc, 24) ^ state ^ mix) & 0x1f);

            // LinkedHashMap keeps first-seen key order, and new keys start at 1.
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    // ============================================================
    // Keyed string hash
    // ============================================================
    public int hashStringKeyed(String s, int key) {
        // The key is xored with seed, and the first 64 characters are folded into h and t front to
        // back.
        int h = key ^ seed;
        int t = Integer.bitCount(h) ^ 0x1392b4d1;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int u = h - (-1004891487 + seed * 328381649);
            int w = t ^ (Integer.reverseBytes(328381649) ^ 0x1392b4d1 ^ Integer.rotateLeft(t, t & 0x1f));
            // Multiplication binds tighter than &, so ((u + ch) * 97) & 3 selects one of three
            // arms for each character.
            switch ((u + ch) * 97 & 3) {
                case 0 -> w -= 328381649 << (w & 0x1f);
                case 1 -> u += w << (ch & 0x1f);
                case 2 -> u += Integer.rotateLeft(u, 17);
                default -> w ^= (0x1392b4d1 | w) ^ 0x41 ^ (seed ^ u);
            }
            t = 328381649 - w ^ u + u;
            // Only the low five bits of the character set the shift distance here.
            h = (t << (ch & 0x1f)) - (Integer.bitCount(t) ^ t);
        }
        // Combines a fixed rotated constant with h and t.
        return Integer.rotateLeft(328381649, 31) ^ h ^ t;
    }

    // ============================================================
    // Reversed splitter
    // ============================================================
    public List<String> splitReversed(String str) {
        // Splits the first 64 characters, read backwards, into tokens.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 328381475;
        int mix = reverseBytes ^ 0x1392b423;
        if (str == null) str = "";
        // A null string is treated as empty and yields an empty list.
        int len = Math.min(str.length(), 64);

        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            int t;
            // The subtraction wraps, so the comparison uses the 32-bit difference.
            if (mix - state <= 9) {
                state ^= (Integer.bitCount(acc) ^ mix) + (seed ^ acc);
                t = mix + ((Integer.reverseBytes(state) ^ mix) - Integer.rotateRight(state, acc & 0x1f));
            } else {
                t = mix - (((acc | state) ^ acc & 0x1f8) - (mix - ch));
            }
            mix = t ^ state - ch;
            int u = state - (Integer.bitCount(seed) ^ state);
            state = u - ((Integer.lowestOneBit(u) ^ u) + (acc >>> (acc & 0x1f)));
            acc -= (Integer.reverseBytes(ch) ^ acc) - (acc + acc) * 465;
            for (int k = 0; k < 4; k++) {
                acc = Integer.highestOneBit(mix) ^ state;
            }

            current.append(ch);

            // A token ends after this character when the mixed value is even, about half the time.
            if (((Integer.rotateLeft(acc, 30) ^ state ^ mix) & 1) == 0) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }
        }

        // Emits the trailing partial token so that every character read is returned.
        if (current.length() > 0) tokens.add(current.toString());
        return tokens;
    }

    // ============================================================
    // Alternate reversed splitter
    // ============================================================
    public List<String> splitReversedAlt(String str) {
        // Splits the first 64 characters, read backwards, into tokens, ending a token when bits 1
        // and 2 of the mixed value are both zero.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 328381529;
        int mix = bitCount ^ 0x1392b459;
        if (str == null) str = "";
        int len = Math.min(str.length(), 64);

        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            int t = mix + (state * mix - seed * mix);
            // Two rounds that fold the character into t and t into acc.
            int rounds = 2;
            do {
                t = ((t | ch) ^ t & 0x1b1) - (t & 0x20b ^ (t | acc));
                acc += (t + acc) * 707;
            } while (--rounds > 0);
            int u = acc ^ state + acc;
            mix = t ^ (Integer.bitCount(state) ^ state) - (Integer.highestOneBit(seed) ^ u);
            acc = u ^ (Integer.reverse(state) ^ state ^ (seed ^ state));

            current.append(ch);

            // Masking with 6 tests bits 1 and 2.
            if (((Integer.rotateLeft(acc, 8) - mix ^ state) & 6) == 0) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) tokens.add(current.toString());
        return tokens;
    }

    // ============================================================
    // Long sequence generator
    // ============================================================
    public List<Long> longSequenceTwo(int n) {
        // Generates up to 64 packed longs, with a countdown index that feeds into each step.
        int a = seed ^ n;
        int bitCount = Integer.bitCount(a);
        int h2 = 328381857;
        int h3 = bitCount ^ 0x1392b5a1;

        List<Long> out = new ArrayList<>();
        // Same clamping as the other generators: negative n gives none, and anything over 64 gives
        // 64.
        int m = Math.min(64, Math.max(0, n));

        for (int i = 0; i < m; i++) {
            // Counts down: for n = 3 the values are 2, 1 and 0.
            int b = m - 1 - i;

            int u = h3 - ((h3 | h3) ^ h3 & 0xa0);
            h2 -= Integer.rotateLeft(u, b & 0x1f);
            int w = u + ((h2 >> (u & 0x1f)) - (Integer.highestOneBit(h2) ^ a));
            int z = w ^ (Integer.rotateLeft(w, w & 0x1f) ^ seed * w);

            int rounds = 3;
            do {
                int seedCopy = seed;
                // Three rounds; the signed comparison picks between a multiply-xor update of a and
                // subtracting z + z.
                if (((a | seedCopy) ^ a & 0x247) <= z) {
                    a += seedCopy * a ^ (z ^ h2);
                } else {
                    a -= z + z;
                }
            } while (--rounds > 0);

            h3 = z - ((b + z) * 317 ^ h2 + a);

            // The high half is (rotateLeft(h2, 3) + h3) ^ a and the low half is h2 with no sign
            // extension.
            long packed = (long) (Integer.rotateLeft(h2, 3) + h3 ^ a) << 32 ^ h2 & 0xffffffffL;

            out.add(packed);
        }

        return out;
    }

    // ============================================================
    // Modulo grouping (11 buckets)
    // ============================================================
    public Map<Integer, List<Integer>> groupByModulo(int[] arr) {
        // Groups up to 32 values, taken last to first, into buckets 0 to 10 in first-seen order,
        // storing each value xored with c.
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 328382225;
        int c = reverseBytes ^ 0x1392b711;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];

            // Evaluates as a ^ ((a >>> (b & 0x1f)) + (bitCount(c) ^ a)).
            int t = a ^ (a >>> (b & 0x1f)) + (Integer.bitCount(c) ^ a);
            b += (b | c) ^ b & 0x353;
            int seedCopy = seed;
            if ((c ^ seedCopy) < t) {
                t = t - (t - b ^ (Integer.bitCount(v) ^ t)) ^ ((b | v) ^ b & 0x180) + (b - seed);
            } else {
                b ^= Integer.rotateLeft(c, seedCopy & 0x1f) ^ c - t;
            }

            // Two rounds of subtracting bitCount(b) ^ t from b.
            int f = 2;
            do {
                b -= Integer.bitCount(b) ^ t;
            } while (--f > 0);

            a = c + c;

            // Clearing the sign bit before % 11 keeps the bucket in 0 to 10.
            int bucket = (Integer.rotateLeft(b, 8) ^ a ^ c) & 0x7FFFFFFF;
            bucket %= 11;

            // c is unchanged since the start of this iteration, so v ^ c uses this element's c.
            groups.computeIfAbsent(bucket, key -> new ArrayList<>())
                    .add(v ^ c);
        }

        return groups;
    }

    // ============================================================
    // Character mixer
    // ============================================================
    public String encodeChars(String str) {
        // Yields one character in the range 32 to 95 for each of the first 64 characters, which
        // are read backwards.
        int a = seed;
        int b = Integer.reverseBytes(a);
        int acc = 328381438;
        int c = b ^ 0x1392b3fe;
        if (str == null) str = "";
        int n = Math.min(str.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);

            // The two entries are folded into a one after the other.
            int[] parts = {c - seed, acc ^ acc};
            for (int k = 0; k < 2; ++k) {
                a = (parts[k] + acc) * 237 - (a + c);
            }

            int u = (Integer.highestOneBit(a) ^ a) + (a ^ c);
            c ^= (u + acc) * 207 + acc * c;
            int t = (seed ^ acc) + (c >> (ch & 0x1f));

            // The loop body runs twice, with next equal to 1 and then 0.
            int remaining = 2;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (Integer.rotateRight(t, t & 0x1f) == next) {
                    u = c * t;
                } else {
                    t = t * seed + (u + next);
                }
                remaining = next;
            }

            acc = t - Integer.rotateLeft(t, t & 0x1f);
            a = u - acc + ((acc | c) ^ acc & 0x2f2) ^ u;

            // Masking with 63 and then adding 32 maps to code points 32 to 95.
            int keyVal = (Integer.rotateLeft(acc, 13) ^ a ^ c) & 63;
            int active = 32 + keyVal;

            sb.append((char) active);
        }

        return sb.toString();
    }

    // ============================================================
    // Flag splitter
    // ============================================================
    public List<String> splitByFlag(String str) {
        // Splits the first 64 characters, read front to back, ending a token when the mixed value
        // is even.
        int a = seed;
        int b = Integer.reverse(a);
        int acc = 328381825;
        int c = b ^ 0x1392b581;
        if (str == null) str = "";
        int n = Math.min(str.length(), 64);

        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);

            acc -= (a | acc) ^ a & 0x14f;

            // The loop body runs three times, with next equal to 2, 1 and 0.
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (((acc | c) ^ acc & 0x1c2) == next) {
                    a -= (seed + acc) * 707;
                } else {
                    a = c << (next & 0x1f) ^ Integer.rotateRight(c, seed & 0x1f);
                }
                remaining = next;
            }

            int seedCopy = seed;
            a -= (c | seedCopy) ^ c & 0x99;
            int d = c + (c + a);
            if ((a ^ ch) == d) {
                acc = d ^ acc ^ acc;
                c = a >> (a & 0x1f);
            } else {
                c = d - (seedCopy + a ^ (acc ^ acc));
            }

            current.append(ch);

            // A token closes after this character when the lowest bit of the mixed value is zero.
            if (((Integer.rotateLeft(acc, 24) ^ a ^ c) & 1) == 0) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) tokens.add(current.toString());
        return tokens;
    }

    // ============================================================
    // Modulo-8 grouping
    // ============================================================
    public Map<Integer, List<Integer>> groupByModEight(int[] arr) {
        // Groups up to 32 values, taken last to first, into buckets 0 to 7 in first-seen order,
        // storing each value xored with b.
        int a = seed;
        int b = 0x1392b722 ^ Integer.reverseBytes(a);

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> res = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];

            int t = b * v;
            int d = b ^ t >> (seed & 0x1f);

            // The loop body runs four times, with next equal to 3, 2, 1 and 0.
            int remaining = 4;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // t ^ t is 0, so this tests t <= 0: t = -5 takes the first branch and t = 7 the
                // second.
                if ((t ^ t) >= t) {
                    t = t - v + d * v;
                } else {
                    t = d - next;
                }
                remaining = next;
            }

            // b is replaced here, before its use in the bucket and in the stored value, so both
            // use the updated b.
            b = (Integer.reverse(seed) ^ a) - (a ^ v);

            // Clearing the sign bit before % 8 keeps the bucket in 0 to 7.
            int bucket = (Integer.rotateLeft(t, 21) - b ^ a) & 0x7FFFFFFF;
            bucket %= 8;

            res.computeIfAbsent(bucket, key -> new ArrayList<>())
                    .add(v ^ b);

        }

        return res;
    }


}
