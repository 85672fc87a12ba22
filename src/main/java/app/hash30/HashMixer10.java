/*
 * Turns strings, int, long, double and byte arrays, string maps, int matrices and int pairs into
 * scrambled derived values using wrapping 32-bit shifts, rotations, byte and bit reversals and
 * constant multipliers. Each method copies seed into local accumulators and walks a bounded prefix
 * of its input: 64 chars or 64 generated values, 32 array elements, or 16 by 16 matrix cells. It
 * updates those accumulators per element and emits either one output per element or a single
 * packed result. No method writes seed or any other field, so calls don't affect one another and
 * need no particular order, while assigning seed changes every later result. Null arrays, strings,
 * maps and matrices are treated as empty. Some methods layer ordinary algorithms over the mixing:
 * Euclid's gcd, insertion and selection sort, bucket grouping and cutting strings into pieces.
 */
package app.hash30;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines over strings, arrays and maps, all driven by {@link #seed}.
 */
public final class HashMixer10 {
    /**
     * Only mutable instance state: public and non-final, read by every method below and written by
     * none of them.
     */
    public int seed = 296417;
    public final long salt = 554794706L;

    /**
     * Emits one char per input char for the first 64 chars, so the result length is min(length,
     * 64) and null or empty input gives an empty string; state, acc and mix carry across
     * iterations, so each output char depends on every earlier input char as well as on seed.
     */
    public String mixString(String input) {
        int state = seed;
        int acc = 554794777;
        int mix = Integer.reverse(state) ^ 554794777;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            // Precedence matters: ^ binds looser than * and -, so seed * mix ^ mix * ch is (seed *
            // mix) ^ (mix * ch); all of this arithmetic wraps silently in 32 bits.
            int x = (acc ^ (seed * mix ^ mix * ch))
                    - ((Integer.lowestOneBit(ch) ^ state) + Integer.rotateRight(mix, seed & 31));
            state ^= (mix + seed) * 895 + (mix - seed);

            // Runs once with j = 0, so the test is simply x > mix and exactly one of the two
            // updates applies.
            for (int j = 0; j < 1; j++) {
                if (x - j > mix) {
                    mix -= state + x + (mix + state);
                } else {
                    int sum = x + mix;
                    // sum * 573 - sum * 155 adds sum * 418 modulo 2^32; for sum = 2 it adds 836.
                    x += sum * 573 - sum * 155;
                }
            }

            // For k = 0, 1, 2, lowestOneBit(k) is 0, 1 and 2, so x is compared with state, state ^
            // 1 and state ^ 2.
            for (int k = 0; k < 3; k++) {
                if ((Integer.lowestOneBit(k) ^ state) > x) {
                    x ^= x * seed + (seed + x);
                } else {
                    // & binds tighter than ^, so this reads ((mix | k) ^ (mix & 60)) - ((state |
                    // k) ^ (state & 494)).
                    x -= ((mix | k) ^ mix & 60) - ((state | k) ^ state & 494);
                }
            }

            mix += (x + mix) * 603;
            // acc feeds both this char's output and the next char's x, chaining the characters
            // together.
            acc = x - mix;
            // map into the printable range 32..95
            sb.append((char) (((Integer.rotateLeft(acc, 30) - mix ^ state) & 63) + 32));
        }

        return sb.toString();
    }

    /**
     * Returns min(max(count, 0), 64) longs, so a zero or negative count gives an empty list; count
     * also enters base through seed ^ count, so different counts start from different values.
     */
    public List<Long> expandToLongs(int count) {
        int base = seed ^ count;
        int fold = Integer.reverseBytes(base) ^ 554795217;
        List<Long> result = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, count));

        for (int i = 0; i < limit; i++) {
            int spread = fold ^ fold * i;
            int momentum = base - 554795217 * base;
            if ((momentum ^ momentum) != i) {
                base = momentum + (Integer.rotateRight(momentum, momentum & 31) - (seed + spread) * 917);
                spread = spread ^ 554795217 ^ (554795217 + base) * 709;
            } else {
                base = momentum - ((554795217 | momentum) ^ 17);
            }
            Integer.rotateRight(spread + (((seed | 554795217) ^ 64) + ((spread | 554795217) ^ spread & 926)),
                    base & 31);
            fold = (554795217 | base) ^ (Integer.reverse(base) ^ 554795217);
            // Parsed as ((long)(((rotateLeft + fold) ^ base)) << 32) ^ (554795217 & 0xFFFFFFFFL):
            // the int becomes the high 32 bits, and since the shift clears the low word, the low
            // 32 bits of every element equal 554795217.
            result.add(Long.valueOf((long) (Integer.rotateLeft(554795217, 5) + fold ^ base) << 32
                    ^ 554795217 & 0xFFFFFFFFL));
        }

        return result;
    }

    /**
     * Returns min(length, 32) doubles, each the input times an integer factor from 1 to 128
     * divided by |carry| + 1; carry is set once from the reversed seed and is not reassigned in
     * the loop, so the divisor is the same for every element of a call.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int mix = 554794887;
        int carry = Integer.reverse(state) ^ 554794887;
        double[] out = new double[values == null ? 0 : Math.min(values.length, 32)];

        for (int i = 0; i < out.length; i++) {
            Double.doubleToLongBits(values[i]);
            int s1 = mix - (state ^ mix);
            int s2 = ((s1 | carry) ^ s1 & 448) + Integer.rotateRight(s1, s1 & 31);
            mix = s1 + (s2 >>> (carry & 31));
            state = (s2 ^ mix) + Integer.rotateRight(carry, mix & 31);

            // Three rounds, j = 3, 2, 1; (mix ^ state) != state holds whenever mix is non-zero, so
            // the else branch runs only when mix is 0.
            for (int j = 3; j > 0; j--) {
                if ((mix ^ state) != state) {
                    state -= ((mix | state) ^ mix & 12) + Integer.rotateRight(mix, mix & 31);
                } else {
                    mix -= mix + j + (state + state);
                }
            }

            // Example: masked bits 5 and carry 9 give values[i] * 6.0 / 10.0; widening carry to
            // double before Math.abs avoids the negative result Math.abs returns for
            // Integer.MIN_VALUE as an int.
            out[i] = values[i] * (((Integer.rotateLeft(mix, 19) + carry ^ state) & 127) + 1.0)
                    / (Math.abs((double) carry) + 1.0);
        }

        return out;
    }

    /**
     * Starts from foldInt of a new app.hash45.HashMixer10 instance on the same value, then mixes
     * that result with this instance's seed through bit, mix, combo and tail; two taps taken from
     * combo are folded into bit before the final rotate, add and XOR.
     */
    public int foldInt(int value) {
        int[] taps = new int[2];
        int folded = new app.hash45.HashMixer10().foldInt(value);
        int base = seed ^ folded;
        int bit = Integer.bitCount(base) ^ 554795029;
        int mix = base - ((Integer.reverseBytes(folded) ^ 554795029) - ((seed | bit) ^ bit & 439));
        int combo = bit + bit + Integer.rotateLeft(mix, 21) ^ 554795029;
        int tail = mix + (seed ^ combo);
        taps[0] = Integer.lowestOneBit(combo) ^ bit;
        // tail & 31 keeps the unsigned shift in 0..31; tail = 35 gives a shift of 3.
        taps[1] = combo >>> (tail & 31);

        for (int i = 0; i < 2; i++) {
            // Precedence reads this as bit += ((taps[i] | bit) ^ (bit & 742)) ^ (bit ^ combo).
            bit += (taps[i] | bit) ^ bit & 742 ^ (bit ^ combo);
        }

        // Evaluates as (rotateLeft(combo, 22) + bit) ^ tail, since + binds before ^.
        return Integer.rotateLeft(combo, 22) + bit ^ tail;
    }

    /**
     * XORs value with seed, derives reversed, anchor and sieve once, runs four rounds that change
     * only base, then combines value, sieve and base in the return.
     */
    public int mixInt(int value) {
        int base = seed ^ value;
        int reversed = Integer.reverse(base) ^ 554795283;
        int anchor = (554795283 ^ base) + Integer.rotateLeft(554795283, value & 31);
        int sieve = reversed + (base >>> (reversed & 31));

        for (int i = 0; i < 4; i++) {
            // anchor ^ anchor contributes 0, so each round is base = (base | sieve) ^ (sieve &
            // 337) with sieve fixed.
            base = (base | sieve) ^ sieve & 337 ^ (anchor ^ anchor);
        }

        return value ^ sieve ^ base * sieve ^ Integer.rotateLeft((base + sieve) * 311, 12) ^ sieve;
    }

    /**
     * Builds a new LinkedHashMap in the source map's iteration order, mapping prefix + key + hex
     * suffix to String.valueOf(value); a null map gives an empty result and a null prefix counts
     * as empty. state and control run across entries, so a suffix depends on the entries before
     * it, and when two rewritten keys collide put keeps the later value.
     */
    public Map<String, String> hashMapKeys(Map<String, String> values, String prefix) {
        int state = seed;
        int control = 554795091 ^ Integer.bitCount(state);
        Map<String, String> result = new LinkedHashMap<String, String>();
        if (values == null) {
            return result;
        }
        String safePrefix = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> entry : values.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode below never sees
            // null.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int score = Integer.rotateRight(control, seed & 31);

            for (int i = 0; i < 2; i++) {
                control ^= (seed ^ state) + (score - state);
            }

            int mixed = score + (Integer.lowestOneBit(hash) ^ control ^ (Integer.reverseBytes(hash) ^ control));
            int blend = state + (state * mixed - (mixed - seed));
            state = blend ^ control - blend - blend * hash;
            // mode is the low two bits, 0..3; 2 and 3 share the last branch, so mixed ^ state
            // ending in binary 11 also rotates state.
            int mode = (mixed ^ state) & 3;
            if (mode == 0) {
                control = (control >> (control & 31)) + (control + state) * 227;
            } else if (mode == 1) {
                mixed -= mixed - control + (seed + mixed) * 75;
            } else {
                int low = Integer.lowestOneBit(mixed) ^ state;
                state += Integer.rotateLeft(state, hash & 31) ^ low;
            }

            // toHexString prints the int unsigned with no padding, so the suffix is 1 to 8
            // lowercase hex digits and its length varies between entries.
            result.put(safePrefix + key + Integer.toHexString(Integer.rotateLeft(mixed
                    + (((mixed | mixed) ^ mixed & 265) + (state << (state & 31))), 2) ^ state ^ control),
                    String.valueOf(entry.getValue()));
        }

        return result;
    }

    /**
     * Rewrites keys under the same contract as hashMapKeys, but the suffix comes from probe, mix
     * and seed only; key text and value never enter the arithmetic, so the suffix sequence depends
     * only on seed and each entry's position in iteration order.
     */
    public Map<String, String> rekeyMap(Map<String, String> values, String prefix) {
        int probe = 554794985;
        int mix = Integer.bitCount(seed) ^ 554794985;
        Map<String, String> result = new LinkedHashMap<String, String>();
        if (values == null) {
            return result;
        }
        String safePrefix = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> entry : values.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // Snapshots probe and mix before this entry's rounds; the last input reads (seed |
            // probe) ^ (seed & 326).
            int[] inputs = new int[] {probe - seed, seed * mix, (seed | probe) ^ seed & 326};

            for (int i = 0; i < 3; i++) {
                int input = inputs[i];
                probe ^= mix - input + (Integer.reverse(input) ^ mix);
            }

            int nextMix = mix + (probe ^ seed) + (probe ^ probe);
            // seed & 31 bounds the left shift to 0..31; with seed 296417 the shift is 1.
            probe ^= probe << (seed & 31);
            mix = nextMix - (Integer.reverseBytes(probe) ^ nextMix);
            int finalValue = Integer.rotateLeft(probe, 25) - mix ^ seed;
            result.put(safePrefix + key + Integer.toHexString(finalValue), String.valueOf(entry.getValue()));
        }

        return result;
    }

    /**
     * Emits min(length, 32) ints; echo XOR-accumulates every raw value seen so far, and each
     * element picks one of four updates before a shared state and mix step.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int mix = 554795464;
        int echo = Integer.bitCount(state) ^ 554795464;
        int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];

        for (int i = 0; i < out.length; i++) {
            int raw = values[i];
            echo ^= raw;
            // reverseBytes moves raw's top byte to the bottom, so the case comes from bits 24 and
            // 25 of raw XOR state's low two bits; raw = 0x01000000 with state ending in binary 00
            // selects case 1.
            switch ((Integer.reverseBytes(raw) ^ state) & 3) {
                case 0:
                    mix += (state >> (raw & 31)) - state * mix;
                    break;
                case 1:
                    state -= ((mix | echo) ^ mix & 263) + (mix ^ raw);
                    break;
                case 2:
                    state = (state + mix) * 717 ^ echo * mix;
                    break;
                default:
                    mix ^= (Integer.reverseBytes(echo) ^ echo) + Integer.rotateRight(echo, seed & 31);
                    break;
            }

            // state ^ highestOneBit(mix) ^ state leaves state equal to highestOneBit(mix): one set
            // bit, 0 when mix is 0, or Integer.MIN_VALUE when mix is negative.
            state ^= Integer.highestOneBit(mix) ^ state;
            mix = mix - (seed + state) * 991 + (Integer.highestOneBit(raw) ^ state);
            // Evaluates as (rotateLeft(mix, 16) + echo) ^ state.
            out[i] = Integer.rotateLeft(mix, 16) + echo ^ state;
        }

        return out;
    }

    /**
     * Mixes value with seed and a fixed constant through rev and mix, runs two rounds in which out
     * is rotated by its own low five bits, then folds in echo.
     */
    public int scrambleInt(int value) {
        int base = seed ^ value;
        int rev = Integer.reverse(base) ^ 554795619;
        int mix = 554795619 + rev;
        // Reads as ((base ^ (((554795619 | rev) ^ 513) - (rev >> (base & 31)))) + ((rev >>> (value
        // & 31)) ^ (mix * 669)) + rev) ^ mix; >> keeps rev's sign, >>> fills with zeros.
        int out = (base ^ ((554795619 | rev) ^ 513) - (rev >> (base & 31)))
                + (rev >>> (value & 31) ^ mix * 669) + rev ^ mix;
        int echo = (value + 554795619) * 809;

        for (int i = 0; i < 2; i++) {
            // The increment uses only the constant and seed, so echo gains the same amount in both
            // rounds.
            echo += Integer.reverseBytes(554795619) ^ 554795619 ^ Integer.rotateRight(554795619, seed & 31);
            // The rotation distance comes from out itself, so it changes between the two rounds.
            out ^= Integer.rotateLeft(out, out & 31) + (out + i);
        }

        // Precedence: out ^ (rotateLeft(554795619, 7) + (echo ^ (out + out))).
        return out ^ Integer.rotateLeft(554795619, 7) + (echo ^ out + out);
    }

    /**
     * Produces running sums: each element adds a packed 64-bit term to acc and stores the new
     * total, so out[i] is the sum of terms 0..i, and long addition wraps on overflow without
     * error.
     */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int drift = 554795323;
        int mix = Integer.reverseBytes(state) ^ 554795323;
        long[] out = new long[values == null ? 0 : Math.min(values.length, 32)];
        long acc = 0L;

        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            mix += Integer.reverseBytes(mix) ^ state ^ mix + v;
            int probe = state + (((drift | v) ^ drift & 399) - ((drift | drift) ^ drift & 216));
            // drift - (drift - seed) equals seed under wrapping arithmetic, so back is seed and
            // drift becomes seed ^ (seed * seed).
            int back = drift - (drift - seed);
            drift = back ^ back * back;

            // Reads ((probe | drift) ^ (probe & 321)) <= 4 as a signed test, so any result with
            // the top bit set also takes the first branch.
            if (((probe | drift) ^ probe & 321) <= 4) {
                mix = mix + (Integer.rotateRight(drift, probe & 31) - (Integer.reverse(seed) ^ mix))
                        + (probe ^ drift ^ drift - seed);
            } else {
                drift += probe - drift;
            }

            state = probe - (drift - v + (probe - probe));
            // The selector ((mix | seed) ^ (mix & 857)) & 3 is always 0..3, so one of the four
            // numbered cases runs.
            switch (((mix | seed) ^ mix & 857) & 3) {
                case 0:
                    drift = (state + seed) * 919;
                    drift ^= Integer.bitCount(seed) ^ mix;
                    break;
                case 1:
                    state -= state - mix ^ state << (drift & 31);
                    break;
                case 2:
                    mix ^= (mix | drift) ^ mix & 260;
                    break;
                case 3:
                    drift ^= drift + mix;
                    break;
                default:
                    state += Integer.reverse(state) ^ drift;
                    break;
            }

            // Parsed as acc += ((long)((rotateLeft(drift, 16) - mix) ^ state) << 32) ^ (drift &
            // 0xFFFFFFFFL); the mask zero-extends drift so its sign bits can't flip the high word.
            acc += (long) (Integer.rotateLeft(drift, 16) - mix ^ state) << 32 ^ drift & 0xFFFFFFFFL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Like accumulateLongs but subtracting: acc starts at 0, so out[0] is the negated first term
     * and each later element is the previous one minus a new packed term.
     */
    public long[] subtractLongs(int[] values) {
        int state = seed;
        int drift = 554795404;
        int mix = Integer.reverseBytes(state) ^ 554795404;
        long[] out = new long[values == null ? 0 : Math.min(values.length, 32)];
        long acc = 0L;

        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            // Precedence makes this mix ^ (drift - drift), so probe starts equal to mix.
            int probe = mix ^ drift - drift;

            // Four rounds: when state ^ probe is at most drift (signed), state becomes -probe,
            // since state - (probe + state) = -probe; otherwise probe is rebuilt from next plus an
            // unsigned shift of state.
            for (int j = 4; j > 0; j--) {
                int next = state ^ probe;
                if (next <= drift) {
                    state -= probe + state;
                } else {
                    probe = next + (state >>> (state & 31));
                }
            }

            state += drift + probe;
            int delta = drift - ((probe ^ state) - (probe - seed));
            int rev = Integer.reverseBytes(seed) ^ delta;
            int blend = probe ^ rev + (delta ^ seed);

            // Compares an unsigned shift of state with delta; state = 8 and delta = 2 give 8 >>> 2
            // = 2, taking the first branch.
            if (state >>> (delta & 31) == delta) {
                int sum = seed + state - (blend ^ Integer.highestOneBit(delta));
                mix = sum + (sum ^ v);
            } else {
                mix = blend - (delta >> (v & 31));
            }

            drift = delta - (v * state + state * state);
            // The mask keeps drift's sign bits out of the high word; acc wraps freely past
            // Long.MIN_VALUE.
            acc -= (long) (Integer.rotateLeft(drift, 28) - mix ^ state) << 32 ^ drift & 0xFFFFFFFFL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * left and right enter only through left ^ right ^ seed, so swapping them, or any pair with
     * the same XOR, gives the same result.
     */
    public int combineInts(int left, int right) {
        int mix = left ^ right ^ seed;
        int base = 554795578;
        // The shift distance is the low five bits of reverseBytes(mix) ^ 554795578, so mix's top
        // byte steers it.
        int anchor = mix << ((Integer.reverseBytes(mix) ^ 554795578) & 31);
        int turn;
        // With no overflow this holds exactly when seed is positive; when anchor - seed wraps, the
        // comparison can go the other way.
        if (anchor - seed < anchor) {
            base = 554795578 + (seed * mix ^ ((mix | seed) ^ mix & 473));
            turn = Integer.rotateLeft(base, mix & 31);
        } else {
            turn = (anchor >> (seed & 31)) + (554795578 + anchor);
        }
        int next = base + turn;
        int spread = (Integer.reverseBytes(next) ^ next) + (mix - next);
        int top = Integer.highestOneBit(spread) ^ spread ^ spread;
        int shifted = anchor - (Integer.highestOneBit(top) ^ mix);
        // Reads as (seed | shifted) ^ (shifted & 754).
        int masked = (seed | shifted) ^ shifted & 754;
        int low = Integer.lowestOneBit(mix) ^ shifted ^ masked;
        int mode = shifted - shifted & 3;
        int rotate = mode != 0
                ? mode != 1 ? shifted + (Integer.highestOneBit(seed) ^ shifted) : Integer.rotateLeft(shifted, shifted & 31)
                : shifted ^ top ^ (Integer.reverseBytes(top) ^ low);
        // Evaluates as low ^ (rotateLeft(top, 1) + rotate).
        return low ^ Integer.rotateLeft(top, 1) + rotate;
    }

    /**
     * Derives offsets shift and tail from a, b and seed, adds their low bytes plus one to |a| and
     * |b|, takes the gcd of the two with Euclid's algorithm, and XORs the gcd with a mixed int.
     */
    public long mixLongPair(int a, int b) {
        int mix = Integer.reverse(a ^ b ^ seed) ^ 554795601;
        int q = 554795601 - seed;
        int spread = (554795601 ^ mix - q + ((554795601 | mix) ^ 80)) + (q - mix + (q + mix) * 573);
        Integer.rotateLeft(mix, mix & 31);

        for (int i = 0; i < 3; i++) {
            q -= (mix | spread) ^ mix & 132;
        }

        for (int i = 0; i < 2; i++) {
            // With no overflow, mix + spread >= spread means mix >= 0; wraparound can flip it.
            if (mix + spread >= spread) {
                spread = seed ^ mix;
            } else {
                mix = ((spread | spread) ^ spread & 413) - mix * spread;
            }
        }

        int tail = spread ^ Integer.reverse(seed);
        int shift = (q >> (q & 31)) + (q >>> (mix & 31));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648, and
        // adding at least 1 makes x and y at least 1, so the loop below ends with x >= 1.
        long x = Math.abs((long) a) + (shift & 255) + 1L;
        long y = Math.abs((long) b) + (tail & 255) + 1L;

        // Euclid's algorithm
        while (y != 0L) {
            // Example: x = 12, y = 18 steps through (18, 12), (12, 6), (6, 0), leaving x = 6.
            long next = x % y;
            x = y;
            y = next;
        }

        // The int shift ^ (rotateLeft(tail, 18) + mix) is sign-extended before the XOR, so a
        // negative value flips all upper 32 bits of the gcd.
        return x ^ (shift ^ Integer.rotateLeft(tail, 18) + mix);
    }

    /**
     * Folds the first 64 chars into phase, weight and mix starting from seedKey ^ seed, so one
     * seedKey hashes differently under different instance seeds; null counts as the empty string,
     * which returns the starting values combined.
     */
    public int hashStringWithSeed(String input, int seedKey) {
        int mix = seedKey ^ seed;
        int phase = 554795131;
        int weight = Integer.bitCount(mix) ^ 554795131;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);

        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            int next;
            // Reads ((phase | ch) ^ (phase & 492)) != mix; only the first branch updates weight
            // before next is built.
            if (((phase | ch) ^ phase & 492) != mix) {
                weight ^= mix * mix;
                next = mix ^ (phase & 551 ^ (phase | mix));
            } else {
                next = mix - (phase ^ Integer.reverse(phase));
            }

            // The rotation distance is the char's low five bits; 'A' (65) rotates by 1.
            phase = Integer.rotateLeft(weight, ch & 31);
            weight += (next | ch) ^ next & 594;
            mix = next ^ ((ch | weight) ^ weight & 193);

            for (int j = 0; j < 2; j++) {
                phase = (phase ^ seed) + ((seed | weight) ^ weight & 850) - (weight << (weight & 31));
            }
        }

        // Evaluates as (rotateLeft(phase, 20) + weight) ^ mix.
        return Integer.rotateLeft(phase, 20) + weight ^ mix;
    }

    /**
     * Emits min(length, 32) bytes, each the low 8 bits of a mixed int; pulse absorbs each input
     * byte, so later outputs depend on earlier bytes.
     */
    public byte[] mixBytes(byte[] values, int seedKey) {
        int mix = seedKey ^ seed;
        int acc = 554795011;
        int pulse = Integer.bitCount(mix) ^ 554795011;
        byte[] source = values == null ? new byte[0] : values;
        byte[] out = new byte[Math.min(source.length, 32)];

        for (int i = 0; i < out.length; i++) {
            // byte is signed, so raw widens to -128..127 in (raw + base); 0xFF enters as -1.
            byte raw = source[i];

            for (int j = 0; j < 3; j++) {
                // Signed test against j = 0, 1, 2; mix changes only in the else branch, so after
                // an update a later round can switch branches.
                if (pulse + mix >= j) {
                    acc -= Integer.rotateRight(mix, pulse & 31) + (mix - seed);
                } else {
                    mix = (mix + acc) * 29 - ((acc | pulse) ^ acc & 963);
                }
            }

            mix += seed * pulse ^ mix * pulse;
            int base = pulse - (Integer.reverse(pulse) ^ pulse);
            pulse = base + ((raw + base) * 121 + base * base);
            acc ^= pulse * mix;
            // The (byte) cast keeps only the low 8 bits of (rotateLeft(acc, 18) + pulse) ^ mix.
            out[i] = (byte) (Integer.rotateLeft(acc, 18) + pulse ^ mix);
        }

        return out;
    }

    /**
     * Derives min(length, 32) mixed ints, one per input with state, anchor and mix carried across
     * elements, then sorts those derived values, not the inputs, in the requested direction.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int anchor = 554795412;
        int mix = Integer.reverseBytes(state) ^ 554795412;
        int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];

        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            int head = anchor ^ Integer.rotateLeft(state, anchor & 31) - (mix + v);
            int base = state - (mix + mix) * 509;
            anchor = head ^ (mix - seed ^ (Integer.highestOneBit(mix) ^ base));
            int spread = base + base * v;

            // Shift binds before &, so the selector is (anchor >>> (spread & 31)) & 3, always
            // 0..3, and one of the four numbered cases runs.
            switch (anchor >>> (spread & 31) & 3) {
                case 0:
                    mix -= (mix | spread) ^ mix & 654;
                    break;
                case 1:
                    mix += Integer.lowestOneBit(seed) ^ mix;
                    break;
                case 2:
                    anchor = Integer.highestOneBit(spread) ^ spread;
                    break;
                case 3:
                    mix = (anchor | v) ^ anchor & 695;
                    break;
                default:
                    mix -= seed * anchor ^ (anchor + mix) * 757;
                    break;
            }

            for (int j = 0; j < 2; j++) {
                // With no overflow, anchor + spread <= spread means anchor <= 0.
                if (anchor + spread <= spread) {
                    mix ^= seed * anchor + (mix - anchor);
                } else {
                    // spread ^ (lowestOneBit(seed) ^ spread) leaves spread equal to
                    // lowestOneBit(seed), which is 1 for any odd seed.
                    spread ^= Integer.lowestOneBit(seed) ^ spread;
                }
            }

            state = spread + anchor - Integer.rotateRight(anchor, anchor & 31);
            out[i] = Integer.rotateLeft(anchor, 12) - mix ^ state;
        }

        // insertion sort
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            // Strict comparisons stop at equal values, so equal elements keep their order;
            // ascending [3, 1, 2]: key 1 shifts 3 right giving [1, 3, 2], then key 2 shifts 3
            // giving [1, 2, 3].
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            // j + 1 is the gap left after shifting; j is -1 when key belongs at the front.
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Counts the first 32 tokens under a key made of the trimmed token plus a hex suffix from 0 to
     * 1f, so one token can land under several keys; LinkedHashMap keeps first-seen key order.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int state = seed;
        int left = 554795068;
        int right = Integer.bitCount(state) ^ 554795068;
        int size = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < size; i++) {
            String token = values[i];
            // A null token hashes as 0 and becomes the empty string in its key, so it is counted
            // instead of throwing.
            int h = token == null ? 0 : token.hashCode();
            left += left - left;
            right += right - seed;
            state ^= Integer.lowestOneBit(right) ^ state;
            // Holds when state equals 2 * h modulo 2^32.
            if (state - h == h) {
                int sum = right + (left - seed);
                right = sum - (sum + left);
            } else {
                left = Integer.rotateRight(state, right & 31) - (left >> (state & 31));
            }

            String part = values[i];
            String key = (part == null ? "" : part.trim())
                    + Integer.toHexString((Integer.rotateLeft(left, 10) + right ^ state) & 31);
            Integer count = counts.get(key);
            // A first sighting stores 1; repeats increment the boxed count.
            counts.put(key, count == null ? 1 : count.intValue() + 1);
        }

        return counts;
    }

    /**
     * Same gcd pattern as mixLongPair: swirl and torque supply the low bytes added to |left| and
     * |right|, and axis joins the final XOR.
     */
    public long gcdLong(int left, int right) {
        int mix = left ^ right ^ seed;
        int momentum = 554795174;
        int probe = Integer.reverseBytes(mix) ^ 554795174;

        // Four rounds, i = 3 down to 0; lowestOneBit(probe) ^ probe clears probe's lowest set bit,
        // and that value is compared with the round number.
        for (int i = 3; i >= 0; i--) {
            momentum ^= (Integer.lowestOneBit(probe) ^ probe) == i ? Integer.reverseBytes(probe) ^ momentum
                    : Integer.highestOneBit(i) ^ mix ^ (Integer.bitCount(momentum) ^ momentum);
        }

        int[] angles = new int[3];
        angles[0] = momentum * probe;
        int shift = probe & 31;
        angles[1] = Integer.rotateRight(probe, shift);
        angles[2] = (mix | probe) ^ mix & 65;

        for (int i = 0; i < 3; i++) {
            // Each round rotates momentum by the low five bits of one angle.
            mix ^= probe * probe + Integer.rotateRight(momentum, angles[i] & 31);
        }

        int axis = probe ^ (probe + momentum ^ Integer.rotateRight(mix, shift));
        int torque = momentum - (Integer.reverseBytes(mix) ^ mix);
        int swirl = mix + (Integer.rotateLeft(torque, mix & 31) + (Integer.reverseBytes(left) ^ torque));
        // Both operands are at least 1, so the loop ends with x >= 1; x = 9, y = 6 steps through
        // (6, 3), (3, 0), giving 3.
        long x = Math.abs((long) left) + (swirl & 255) + 1L;
        long y = Math.abs((long) right) + (torque & 255) + 1L;

        // Euclid's algorithm
        while (y != 0L) {
            long next = x % y;
            x = y;
            y = next;
        }

        // Sign-extended int swirl ^ (rotateLeft(torque, 29) + axis) is XORed into the gcd.
        return x ^ (swirl ^ Integer.rotateLeft(torque, 29) + axis);
    }

    /**
     * Cuts the first 64 chars into consecutive pieces; each char is appended before the break
     * test, so no piece is empty and joining the pieces gives back that prefix. Null or empty
     * input gives an empty array.
     */
    public String[] splitWords(String input) {
        int mix = Integer.bitCount(seed) ^ 554794983;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            int j = 2;
            int rotated;
            // The do-while runs for j = 2 and then j = 1, so rotated keeps the value from j = 1.
            do {
                mix -= mix ^ 554794983;
                rotated = Integer.rotateRight(mix, j & 31);
            } while (--j > 0);

            int shifted = mix >> (seed & 31);
            int amount = shifted & 31;
            int spun = Integer.rotateRight(rotated + (((rotated | 554794983) ^ rotated & 395) + (mix >>> 7)), amount);
            int v = spun ^ (spun + shifted) * 343 + Integer.rotateRight(spun, amount);
            int carry = shifted - (554794181 - (554794983 - v));
            mix = carry - carry * ch;
            int tail = v - (554794983 << (seed & 31));

            current.append(ch);
            // mix was just set from carry and ch, so the char's value steers where a piece ends;
            // bit 2 of the XOR decides.
            if (((Integer.rotateLeft(554794983, 16) ^ tail ^ mix) & 4) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }

        // Keeps the chars after the last break as a final piece.
        if (current.length() > 0) {
            parts.add(current.toString());
        }

        String[] result = new String[parts.size()];
        // An array of exactly parts.size() lets toArray fill it in place.
        return parts.toArray(result);
    }

    /**
     * Splits the first 64 chars under the same append-then-test rule as splitWords, but mix and
     * drift never read ch, so break positions depend only on seed and position.
     */
    public String[] splitTokens(String input) {
        int mix = 554794750;
        int drift = Integer.reverse(seed) ^ 554794750;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            // Reads (mix << (seed & 31)) + ((drift & 243) ^ drift).
            int step = (mix << (seed & 31)) + (drift & 243 ^ (drift | drift));
            mix -= mix ^ mix ^ (Integer.highestOneBit(mix) ^ step);
            int base = step - mix * seed;
            drift = base - (base ^ base);

            for (int j = 0; j < 2; j++) {
                int blend = mix ^ ((drift | seed) ^ drift & 383);
                mix = blend ^ seed - seed - ((seed | blend) ^ blend & 174);
            }

            current.append(ch);
            if (((Integer.rotateLeft(mix, 27) ^ seed ^ drift) & 2) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            parts.add(current.toString());
        }

        String[] result = new String[parts.size()];
        return parts.toArray(result);
    }

    /**
     * Returns an ArrayList of pieces of the first 64 chars, cut when the low bit of
     * (rotateLeft(554795366, 1) - mix) ^ state is 0; ch enters the arithmetic only through
     * Integer.reverse(ch) in the inner rounds.
     */
    public List<String> splitToList(String input) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 554795366;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            int step = mix + (seed + 554795366) * 405;
            int base = state - ((Integer.highestOneBit(554795366) ^ state) + (554795366 + step) * 773);

            // Signed comparison of two wrapped values; it depends on seed and the running state,
            // not directly on the current ch.
            if ((seed + 554795366) * 593 <= base) {
                state = Integer.rotateLeft(Integer.reverseBytes(base) ^ 554795366, seed & 31);
            } else {
                state = base + ((554795366 + base) * 791 + (Integer.highestOneBit(base) ^ base));
            }

            for (int j = 3; j > 0; j--) {
                // state + state equals 554795366 only for state 277397683 or that value with its
                // top bit set, so the first branch is the usual one.
                if (state + state != 554795366) {
                    step ^= (Integer.reverse(ch) ^ state) - (554795366 + state);
                } else {
                    int amount = state & 31;
                    state -= (554795366 >> amount) + Integer.rotateRight(state, amount);
                }
            }

            mix = step ^ (step + step ^ Integer.rotateRight(state, step & 31));
            current.append(ch);
            if ((1 & (Integer.rotateLeft(554795366, 1) - mix ^ state)) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            parts.add(current.toString());
        }

        return parts;
    }

    /**
     * Walks up to 16 rows and 16 cells per row, skipping null rows, and advances state, mix and
     * drift once per visited cell; a null or empty matrix returns the packed starting values.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int mix = 554795383;
        int drift = Integer.bitCount(state) ^ 554795383;
        int length = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < length; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int width = Math.min(row.length, 16);

            for (int j = 0; j < width; j++) {
                int v = matrix[i][j];
                state ^= Integer.rotateLeft(mix, seed & 31) + (drift ^ mix);

                for (int k = 0; k < 3; k++) {
                    // The test reads ((mix | k) ^ (mix & 295)) != state; mix becomes 2 * mix +
                    // drift, plus the masked term when the test holds, modulo 2^32.
                    mix += ((mix | k) ^ mix & 295) != state ? mix + drift + ((mix | mix) ^ mix & 190) : mix + drift;
                }

                mix = (mix ^ state + seed) - (state << (seed & 31));

                for (int k = 0; k < 2; k++) {
                    state ^= drift - seed;
                }

                drift -= (seed | state) ^ state & 225 ^ state - seed;
            }
        }

        // Packs ((rotateLeft(mix, 16) - drift) ^ state) into the high 32 bits and mix, masked
        // against sign extension, into the low 32 bits.
        return (long) (Integer.rotateLeft(mix, 16) - drift ^ state) << 32 ^ mix & 0xFFFFFFFFL;
    }

    /**
     * Combines a and b through their XOR with seed, but a's low five bits also set a rotation
     * distance, so the two arguments don't play symmetric roles.
     */
    public int mixPair(int a, int b) {
        int value = b ^ a ^ seed;
        Integer.reverse(value);
        int shifted = value - 554795499;
        int energy = Integer.bitCount(value) ^ shifted;
        int turn = Integer.rotateLeft(energy, shifted & 31);
        int pulse = 554795051;
        int wave = shifted ^ turn + (Integer.bitCount(554795051) ^ energy);

        for (int j = 0; j < 1; j++) {
            if (energy - j != energy) {
                energy += wave + seed + seed * wave;
            } else {
                pulse ^= (energy | energy) ^ energy & 321;
            }
        }

        int out = wave + (pulse ^ pulse);

        for (int j = 4; j > 0; j--) {
            // out isn't reassigned in this loop and a & 31 is fixed, so each of the four rounds
            // XORs in the same rotated out.
            int next = pulse ^ Integer.lowestOneBit(pulse) ^ Integer.rotateLeft(out, a & 31);
            pulse = next - (next ^ next);
        }

        // Evaluates as (rotateLeft(out, 9) + pulse) ^ energy.
        return Integer.rotateLeft(out, 9) + pulse ^ energy;
    }

    /**
     * Maps the first 32 inputs to derived ints, carrying navigation from one element to the next,
     * then sorts those derived values in place by selection sort.
     */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int state = seed;
        int navigation = Integer.bitCount(state) ^ 554795660;
        int[] scratch = new int[values == null ? 0 : Math.min(values.length, 32)];

        for (int compare = 0; compare < scratch.length; compare++) {
            int mixed = ((state ^ (values[compare] + navigation) * 397) + navigation) * 603;
            state = mixed ^ mixed;
            navigation = mixed + (mixed - 554795660 - (Integer.highestOneBit(state) ^ mixed));
            scratch[compare] = Integer.rotateLeft(554795660, 9) + navigation ^ state;
        }

        // selection sort
        for (int anchor = 0; anchor < scratch.length; anchor++) {
            int holder = anchor;
            for (int position = anchor + 1; position < scratch.length; position++) {
                // Strict comparison keeps the first of equal extremes, though the swap can reorder
                // equal values; ascending [3, 1, 2]: anchor 0 picks 1, giving [1, 3, 2], anchor 1
                // picks 2, giving [1, 2, 3].
                if (descending ? scratch[position] > scratch[holder] : scratch[position] < scratch[holder]) {
                    holder = position;
                }
            }
            // When holder equals anchor the swap writes the same value back.
            int swap = scratch[anchor];
            scratch[anchor] = scratch[holder];
            scratch[holder] = swap;
        }

        return scratch;
    }

    /**
     * Scales min(length, 32) doubles like scaleDoubles, but navigation, and so the divisor
     * |navigation| + 1, can change per element, and each input's bit pattern sets shift distances.
     */
    public double[] transformDoubles(double[] values) {
        int state = seed;
        int energy = 554795358;
        int navigation = Integer.bitCount(state) ^ 554795358;
        int i = 0;
        double[] data = new double[values == null ? 0 : Math.min(values.length, 32)];
        while (i < data.length) {
            // Low five bits of the raw IEEE 754 bits; 1.0 has bits 0x3FF0000000000000, so need is
            // 0.
            int need = (int) Double.doubleToLongBits(values[i]) & 31;
            int direction = energy + (state >> need);
            // (direction ^ state) & 3 is 0..3; values 2 and 3 share the default branch.
            switch ((direction ^ state) & 3) {
                case 0:
                    state += Integer.rotateRight(state, navigation & 31);
                    break;
                case 1:
                    navigation ^= Integer.reverse(direction) ^ state;
                    break;
                default:
                    navigation -= state + direction - (navigation << need);
                    break;
            }
            energy = direction - Integer.rotateRight(state, need);
            state = ((energy | energy) ^ energy & 91) - state * state;
            // The factor is an integer 1..128 and the divisor is finite and positive, so NaN stays
            // NaN and an infinite input keeps its sign.
            data[i] = values[i] * (((Integer.rotateLeft(energy, 29) + navigation ^ state) & 127) + 1.0)
                    / (Math.abs((double) navigation) + 1.0);
            i++;
        }
        return data;
    }

    /**
     * Visits up to 16 by 16 cells, skipping null rows, folding each cell value into state and
     * energy; navigation is set once from seed and never reassigned, so it only steers branches
     * and enters the final pack.
     */
    public long hashMatrixLong(int[][] matrix) {
        int state = seed;
        int energy = 554795567;
        int navigation = Integer.reverseBytes(state) ^ 554795567;
        int use = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int before = 0; before < use; before++) {
            int[] row = matrix[before];
            if (row == null) {
                continue;
            }
            int column = Math.min(row.length, 16);

            for (int swap = 0; swap < column; swap++) {
                int v = matrix[before][swap];
                int step;
                // With L = lowestOneBit(energy) a single bit below the sign bit, the test holds
                // exactly when navigation has that bit clear; energy = 0 gives L = 0, so the test
                // holds.
                if ((Integer.lowestOneBit(energy) ^ navigation) >= navigation) {
                    state -= (energy + v) * 365;
                    step = (v + state) * 565 + state * energy;
                } else {
                    step = state - v - (energy + energy) * 713;
                }
                state += step;
                int base = energy - (energy + navigation) * 453;
                int blend = base ^ (Integer.bitCount(base) ^ state) - ((state | state) ^ state & 728);
                energy = blend + state * blend;
            }
        }
        // High word is rotateLeft(energy, 3) ^ state ^ navigation; low word is energy's bits,
        // zero-extended by the mask.
        return (long) (Integer.rotateLeft(energy, 3) ^ state ^ navigation) << 32 ^ energy & 0xFFFFFFFFL;
    }

    /**
     * Returns min(max(count, 0), 64) longs; count enters through seed ^ count, and halo,
     * navigation and energy carry between iterations.
     */
    public List<Long> generateLongs(int count) {
        int energy = seed ^ count;
        int halo = 554794732;
        int navigation = Integer.bitCount(energy) ^ 554794732;
        List<Long> numbers = new ArrayList<Long>();
        int laps = Math.min(64, Math.max(0, count));
        for (int index = 0; index < laps; index++) {
            int pull = seed;
            int spread = halo - (energy + energy ^ energy - pull);
            int take = navigation ^ index;
            int mixed = energy ^ spread * navigation + take;
            halo = spread + (Integer.rotateLeft(navigation, pull & 31) - ((mixed | mixed) ^ mixed & 227));
            int value = seed;
            // + binds before &, so branch is (navigation + seed) & 3, value being seed.
            int branch = navigation + value & 3;
            if (branch != 0) {
                if (branch == 1) {
                    navigation -= halo ^ index;
                } else if (branch != 2) {
                    halo += branch != 3 ? (mixed >> (index & 31)) - (mixed ^ mixed) : halo ^ halo;
                } else {
                    navigation += navigation << (mixed & 31);
                }
            } else {
                navigation += mixed - value ^ take;
            }
            for (int op = 0; op < 2; op++) {
                // Signed comparison of the rotated mixed against halo; the first branch changes
                // navigation and the second changes mixed, so the second round can take the other
                // branch.
                if (Integer.rotateLeft(mixed, seed & 31) <= halo) {
                    navigation ^= mixed + index - Integer.rotateRight(mixed, navigation & 31);
                } else {
                    mixed += Integer.bitCount(halo) ^ halo ^ halo - navigation;
                }
            }
            energy = mixed & 617 ^ (mixed | index) ^ ((navigation | halo) ^ navigation & 313);
            // High word from rotateLeft(halo, 18) ^ energy ^ navigation, low word from halo's bits
            // zero-extended.
            numbers.add(Long.valueOf((long) (Integer.rotateLeft(halo, 18) ^ energy ^ navigation) << 32
                    ^ halo & 0xFFFFFFFFL));
        }
        return numbers;
    }

    /**
     * Folds left, right and seed into one int; left also gives an arithmetic shift distance and is
     * added in the return, so the arguments aren't interchangeable.
     */
    public int mixInts(int left, int right) {
        int mixed = right ^ left ^ seed;
        int spin = Integer.reverse(mixed) ^ 554795412;
        int anchor = 554795412 - (554795412 ^ mixed);
        for (int j = 0; j < 1; j++) {
            int step = spin + (Integer.rotateLeft(spin, seed & 31) - (spin << (spin & 31)));
            spin = step + ((step | anchor) ^ step & 502);
        }
        int folded = spin ^ (spin - anchor ^ spin + spin);
        // Reads as (rotateLeft(folded >> (left & 31), 28) - folded) ^ (mixed ^ (mixed + left)); >>
        // copies folded's sign bit into the vacated top bits.
        return Integer.rotateLeft(folded >> (left & 31), 28) - folded ^ (mixed ^ mixed + left);
    }

    /**
     * Same key-rewriting contract as hashMapKeys (new LinkedHashMap, prefix + key + hex suffix,
     * values via String.valueOf, null map gives empty map), with state, energy and drift carried
     * across entries and the key's hashCode driving shifts and the energy update.
     */
    public Map<String, String> hashMapKeysAlt(Map<String, String> values, String prefix) {
        int state = seed;
        int energy = 554794851;
        int drift = Integer.bitCount(state) ^ 554794851;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (values == null) {
            return out;
        }
        String safe = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int cursor = state ^ energy * energy - Integer.rotateRight(drift, energy & 31);
            drift ^= seed + energy;
            int shift = hash & 31;
            int acc = energy ^ Integer.rotateRight(energy, shift);
            // Three rounds, each adding to step an arithmetic right shift of step by cursor's low
            // five bits.
            for (int j = 3; j > 0; j--) {
                int step = acc - (cursor + drift);
                acc = step + (step >> (cursor & 31));
            }
            // The taps are fixed before the loop; one enters acc per round.
            int[] taps = {acc - drift, cursor >> shift, Integer.reverse(drift) ^ acc, acc ^ drift};
            for (int j = 0; j < 4; j++) {
                acc -= drift - taps[j] + (Integer.reverse(drift) ^ drift);
            }
            energy = acc + (((acc | hash) ^ acc & 862) - (cursor << (seed & 31)));
            state = cursor ^ (Integer.highestOneBit(hash) ^ energy);
            // Suffix is toHexString of rotateLeft(energy, 14) ^ state ^ drift, 1 to 8 lowercase
            // hex digits.
            out.put(safe + key + Integer.toHexString(Integer.rotateLeft(energy, 14) ^ state ^ drift),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Assigns each of the first 32 inputs to a bucket 0..10 and stores spin ^ drift, not the
     * input, in that bucket's list; the TreeMap lists buckets in ascending order, and only buckets
     * that received a value appear.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int energy = 554795399;
        int drift = Integer.bitCount(seed) ^ 554795399;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < length; i++) {
            int spin = values[i];
            int blend = (drift ^ ((energy | drift) ^ energy & 7)) * 613 ^ seed * energy;
            drift = blend + (energy + blend);
            energy = seed + spin + (seed - drift);
            // & 0x7FFFFFFF clears the sign bit so % 11 is never negative; a masked value of 25
            // goes to bucket 3.
            int bucket = ((Integer.rotateLeft(energy, 13) + drift ^ seed) & 0x7FFFFFFF) % 11;
            // A missing list is created once and reused for later values in the same bucket.
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            list.add(Integer.valueOf(spin ^ drift));
        }
        return out;
    }

    /**
     * Scrambles value with seed through energy, phase and anchor; three taps set rotation
     * distances, and an equality test chooses how core and tail are built.
     */
    public int mixIntAlt(int value) {
        int[] taps = new int[3];
        int energy = seed ^ value;
        int phase = Integer.reverse(energy) ^ 554794859;
        int anchor = 554794859 - (phase - 554794859);
        int sum = phase + energy;
        taps[0] = sum;
        taps[1] = (anchor | value) ^ anchor & 861;
        taps[2] = sum * 455;
        for (int i = 0; i < 3; i++) {
            energy -= Integer.rotateLeft(anchor, taps[i] & 31) - ((anchor | anchor) ^ anchor & 162);
        }
        int core = energy - energy * energy;
        int tail;
        // Taken only when seed + core equals value modulo 2^32.
        if (seed + core == value) {
            core += (core + anchor) * 627;
            tail = phase >>> (value & 31) ^ ((anchor | anchor) ^ anchor & 559);
        } else {
            tail = (Integer.reverseBytes(core) ^ phase) + anchor * anchor;
        }
        int blend = core ^ tail;
        // Precedence: bitCount(seed) ^ blend ^ blend ^ rotateLeft(anchor, 4) ^ (phase + (value +
        // anchor + (anchor + blend) * 781)).
        return Integer.bitCount(seed) ^ blend ^ blend ^ Integer.rotateLeft(anchor, 4)
                ^ phase + (value + anchor + (anchor + blend) * 781);
    }

    /**
     * Third gcd variant: the low bytes of energy and trough, plus one, are added to |left| and
     * |right| before Euclid's algorithm, and the gcd is XORed with energy ^ rotateLeft(trough, 15)
     * ^ fire, sign-extended.
     */
    public long gcdLongAlt(int left, int right) {
        int energy = left ^ right ^ seed;
        int troth = Integer.reverseBytes(energy) ^ 554795429;
        int trough = 554795429 + ((554795429 ^ energy) - ((seed | 554795429) ^ 385));
        int fire = (troth ^ (troth + troth) * 603) - (energy << (left & 31) ^ (trough + trough) * 273);
        for (int i = 0; i < 2; i++) {
            // Precedence gives rotateRight(trough, energy & 31) ^ (fire >>> (fire & 31)); fire is
            // fixed, so only trough changes between the two rounds.
            trough = Integer.rotateRight(trough, energy & 31) ^ fire >>> (fire & 31);
        }
        // Long arithmetic keeps |Integer.MIN_VALUE| positive; both operands start at 1 or more, so
        // the loop ends.
        long x = Math.abs((long) left) + (energy & 255) + 1L;
        long y = Math.abs((long) right) + (trough & 255) + 1L;

        // Euclid's algorithm
        while (y != 0L) {
            long next = x % y;
            x = y;
            y = next;
        }

        return x ^ (energy ^ Integer.rotateLeft(trough, 15) ^ fire);
    }

    /**
     * Scans the first 32 values, evolving mix and state from each value, and reports an index
     * whose derived value equals target, or -1 when none does or values is null or empty.
     */
    public int findIndex(int[] values, int target) {
        int mix = seed ^ target;
        int state = Integer.reverse(mix) ^ 554795583;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < size; i++) {
            int v = values[i];
            // rotateLeft(state, mix & 31) & 3 is 0..3, so one of the four numbered cases runs.
            switch (Integer.rotateLeft(state, mix & 31) & 3) {
                case 0:
                    mix -= Integer.rotateLeft(554795583, 31) ^ ((554795583 | v) ^ 568);
                    break;
                case 1:
                    state ^= (Integer.bitCount(v) ^ state) - (Integer.bitCount(seed) ^ 554795583);
                    break;
                case 2:
                    mix = Integer.rotateLeft(state, state & 31) + Integer.rotateLeft(554795583, v & 31);
                    break;
                default:
                    state ^= mix + mix;
                    break;
            }
            for (int j = 0; j < 3; j++) {
                // Three rounds XOR state + mix into mix with state held fixed.
                mix ^= state + mix;
            }
            int product = mix * v ^ (state ^ v);
            int amount = v & 31;
            int rotated = Integer.rotateRight(product, amount);
            state = state & 675 ^ (seed | state) ^ rotated;
            // Rotating left by 31 equals rotating right by 1.
            mix = Integer.rotateLeft(product ^ Integer.rotateRight(state, amount), 31);
            // keeps the last position whose mixed value equals the target
            if ((Integer.rotateLeft(554795583, 2) + state ^ mix) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Maps each of the first 64 chars to one char from ' ' (32) to '_' (95); state and energy
     * carry across chars, so each output depends on earlier inputs, and the output length is
     * min(length, 64).
     */
    public String mixStringChars(String input) {
        int state = seed;
        int energy = Integer.reverse(state) ^ 554794756;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            int swap;
            // Branches on energy's sign bit.
            if (energy < 0) {
                swap = energy + (state ^ energy);
                state += (state ^ 554794756) - ((seed | 554794756) ^ 516);
            } else {
                swap = energy + (Integer.highestOneBit(seed) ^ 554794756);
            }
            int shuffle = swap - ((state + ch) * 435 - (swap + 554794756) * 743);
            state += 554794756 << (shuffle & 31) ^ (state ^ shuffle);
            energy = shuffle + (Integer.rotateLeft(554794756, 4) - (ch ^ state));
            // & 63 gives 0..63 and + 32 shifts that to 32..95; masked 33 becomes 'A' (65).
            out.append((char) (((Integer.rotateLeft(554794756, 2) - energy ^ state) & 63) + 32));
        }

        return out.toString();
    }

    /**
     * Reads the first 64 chars from last to first and cuts that reversed sequence into pieces;
     * each char is appended before the break test, so joining the pieces gives the reversed
     * prefix, and "abc" with no breaks gives ["cba"].
     */
    public List<String> splitReversed(String input) {
        int state = seed;
        int energy = 554794749;
        int navigation = Integer.reverse(state) ^ 554794749;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder bundle = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);
            for (int j = 3; j > 0; j--) {
                // state - state is 0, so the test is navigation != 0; navigation isn't changed in
                // this loop, so all three rounds take the same branch.
                if (state - state != navigation) {
                    energy = energy ^ Integer.bitCount(ch) ^ energy + ch;
                } else {
                    state -= ((state | navigation) ^ state & 451) + (energy + state) * 475;
                }
            }

            int shift = state ^ (Integer.highestOneBit(energy) ^ navigation) + (energy + ch) * 851;
            // Signed comparison of reverseBytes(navigation) ^ navigation with energy.
            if ((Integer.reverseBytes(navigation) ^ navigation) <= energy) {
                energy = ((navigation | ch) ^ navigation & 834) - (navigation >> (shift & 31));
                navigation ^= shift + energy;
            } else {
                shift ^= energy * energy;
            }

            int key = seed ^ navigation;
            int amount = ch & 31;
            energy = energy - (key ^ Integer.rotateRight(shift, amount)) ^ navigation * navigation + (navigation - ch);
            // Unsigned shift by seed's low five bits; with seed 296417 that is 1.
            navigation -= energy >>> (seed & 31);
            state = shift ^ shift * shift - Integer.rotateLeft(energy, amount);

            bundle.append(ch);
            // A piece closes when the low two bits of (rotateLeft(energy, 12) - navigation) ^
            // state are both 0.
            if (((Integer.rotateLeft(energy, 12) - navigation ^ state) & 3) == 0) {
                out.add(bundle.toString());
                bundle = new StringBuilder();
            }
        }

        if (bundle.length() > 0) {
            out.add(bundle.toString());
        }

        return out;
    }
}
