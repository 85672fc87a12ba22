/*
 * Computes a set of seeded transforms over text, integers, longs, doubles, arrays and maps, all
 * driven by the instance seed and per-method constants. Each method copies the seed into local
 * registers, then walks a capped prefix of its input: 64 characters, 32 elements, 16 by 16 matrix
 * cells, or at most 64 generated items. It updates the registers with wrapping int arithmetic and
 * builds its result from them. No method writes seed or any other field, so calls can come in any
 * order. Outputs take a few shapes: printable characters, weighted bin counts, scaled doubles,
 * sorted derived ints, split pieces of text, and longs whose low half is one register.
 */
package app.hash131;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash119.MixHasher4;

public final class MixHasher2 {
    /**
     * Read by every method as the starting value of its registers. It is public and not final, so
     * assigning it changes all later results.
     */
    public int seed;
    public final long salt;

    /**
     * Every instance starts from the same fixed seed and salt, so two fresh instances give
     * identical outputs for identical inputs.
     */
    public MixHasher2() { this.seed = 140443; this.salt = 517566631L; }

    /**
     * Maps each of the first min(length, 64) characters to one output character, so a null or
     * empty input gives an empty string. state and acc carry from one character to the next. The
     * branch each character takes therefore shapes every later output character.
     */
    public String mixText(String input2) {
        int state = this.seed;
        int acc = Integer.reverseBytes(state) ^ 0x1ed97337;
        String value = (input2 == null) ? "" : input2;
        int limit = Math.min(value.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = value.charAt(i);
            int temp = state + (acc - -2091289801);
            int rounds = 2;
            int index;
            // index does not change inside this loop, so both rounds take the same branch. When
            // index is 0 the shifted constant equals itself and acc gains 0; otherwise acc gains
            // acc + rounds. With acc = 5 and a non-zero index, round 2 gives 5 + 7 = 12 and round
            // 1 gives 12 + 13 = 25.
            do {
                index = temp & 0x1f;
                acc += 517567287 >> index == 517567287 ? acc ^ acc : acc + rounds;
            } while (--rounds > 0);
            // The char is widened to int, so the branch depends on whether the wrapped sum temp +
            // acc reaches the character's code.
            if (temp + acc >= c) {
                int hot = acc * 517567287 + (temp >>> index);
                // hot | hot is hot, and the two outer XORs with hot cancel, so state ends up equal
                // to hot & 0x34d.
                state = (hot | hot) ^ hot & 0x34d ^ hot;
            } else {
                state = temp + temp * acc;
            }
            // The first group XORs acc out and equals the constant 0x1ed97337. The new acc
            // therefore comes from that constant, state and the seed's rotation amount.
            acc = (acc ^ (acc ^ 0x1ed97337) + (acc ^ acc)) + (Integer.rotateRight(state, this.seed & 0x1f) - ((this.seed | state) ^ state & 0x304));
            // Parsed as ((rotated constant - acc) ^ state) & 0x3f, which gives 0..63. Adding 32
            // moves this into 32..95, so every output character is printable ASCII from space to
            // underscore.
            sb.append((char) (((Integer.rotateLeft(517567287, 22) - acc ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Emits one character in 32..95 per input character, like mixText. It reads the first
     * min(length, 64) characters from the last toward the first, so output position 0 comes from
     * input index limit - 1.
     */
    public String foldText(String input3) {
        int state = this.seed;
        int acc = 517566998;
        int base = Integer.bitCount(state) ^ 0x1ed97216;
        String value = (input3 == null) ? "" : input3;
        int limit = Math.min(value.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = value.charAt(limit - 1 - i);
            state = (state + base) * 735;
            acc -= state * c - acc * state;
            for (int j = 0; j < 3; j++) {
                // Each pass XORs base with itself shifted left by state's low five bits. When that
                // shift is 0, base is XORed with itself and cleared to 0.
                base ^= base << (state & 0x1f);
            }
            // Only the low two bits of the wrapped product choose the case, so switchVal lies in
            // 0..3.
            int switchVal = (state + state) * 99 & 3;
            switch (switchVal) {
                case 0: base -= Integer.lowestOneBit(acc) ^ state; break;
                case 1: state += state >>> (this.seed & 0x1f); break;
                case 2: base = (base ^ state) + this.seed * state; break;
                case 3: base = (base & 0x202 ^ (this.seed | base)) + (acc + base) * 751; break;
                default: acc -= base * acc + (Integer.bitCount(c) ^ acc); break;
            }
            int mix = base ^ base << (state & 0x1f);
            // mix ^ (mix & 0x12a) clears the masked bits, and subtracting that from mix leaves
            // fold equal to mix & 0x12a. The next line therefore sets base to acc - fold.
            int fold = mix - (((mix | mix) ^ mix & 0x12a) + (mix ^ mix));
            base = acc - fold - (fold - fold);
            int out = (Integer.rotateLeft(acc, 27) ^ state ^ base) & 0x3f;
            sb.append((char)(out + 32));
        }
        return sb.toString();
    }

    /**
     * Turns x into a 32-bit value using the seed. The popcount of seed ^ x and x itself build key,
     * key scales the subtraction from base, and four conditional rounds fold base into acc before
     * the final rotate, subtract and XOR.
     */
    public int scrambleInt(int x) {
        int[] temp = new int[2];
        int bitCount = Integer.bitCount(this.seed ^ x);
        int acc = 517566932;
        int mixed = bitCount ^ 0x1ed971d4;
        int base = 517566932 + mixed;
        // Precedence groups this as mixed ^ (base - x), so x enters here directly.
        int hold = mixed ^ base - x;
        int key = hold ^ this.seed * hold;
        // Grouped as (x | key) ^ (key & 0x349).
        temp[0] = (x | key) ^ key & 0x349;
        // temp[1] is zero, so in the loop below only temp[0] * key changes base.
        temp[1] = base - base;
        for (int i = 0; i < 2; i++) {
            base -= temp[i] * key;
        }
        for (int k = 0; k < 4; k++) {
            // Each round compares base, with the round number ORed in and masked bits XORed,
            // against acc. If it is larger, acc loses seed ^ key; otherwise acc loses base shifted
            // right, unsigned, by acc's low five bits.
            acc -= ((base | k) ^ base & 0x5e) > acc ? (this.seed ^ key) - (key ^ key) : base >>> (acc & 0x1f);
        }
        // Parsed as (rotateLeft(acc, 1) - key) ^ base.
        return Integer.rotateLeft(acc, 1) - key ^ base;
    }

    /**
     * Combines n and other into a long. The long starts as the greatest common divisor of two
     * adjusted magnitudes and is then XORed with registers derived from both inputs and the seed.
     */
    public long combinePair(int n, int other) {
        int mix = n ^ other ^ this.seed;
        int reversed = Integer.reverseBytes(mix);
        int base = 517566951;
        int mixed = reversed ^ 0x1ed971e7;
        // mix - mix is 0, so hold starts as -(mix + 517566951), with wraparound.
        int hold = mix - mix - (mix + 517566951);
        // The product wraps at 32 bits, so the branch follows the wrapped value, not the
        // mathematical product.
        if (this.seed * 517566951 < mixed) {
            base = 0x1ed971e7 ^ mixed - n;
            int high = Integer.highestOneBit(n) ^ base;
            hold = mixed >>> (this.seed & 0x1f) ^ high;
        } else {
            // XORing mixed with its lowest set bit and then with itself leaves only that lowest
            // set bit, or 0 when mixed is 0.
            mixed ^= Integer.lowestOneBit(mixed) ^ mixed;
        }
        int chain = (base >>> (this.seed & 0x1f)) + (base - hold) ^ hold;
        // Starts at 0 and counts down, so the body runs exactly once, with cycles equal to 0.
        for (int cycles = 0; cycles >= 0; cycles--) {
            if (((chain | cycles) ^ chain & 0x2f7) < mixed) {
                mixed -= chain - n ^ chain + base;
            } else {
                chain -= ((chain | chain) ^ chain & 0xc0) + ((mixed | base) ^ mixed & 0xf3);
            }
        }
        int fold = chain - ((Integer.reverse(base) ^ chain) + chain * chain);
        int out = fold - (((fold | mixed) ^ fold & 0x292) - (base + base));
        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of a
        // negative value. Adding at least 1 keeps both operands positive, so the loop below never
        // divides by zero.
        long left = Math.abs((long) n) + (out & 0xff) + 1L;
        long right = Math.abs((long) other) + (base & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (right != 0) {
            // Euclid's steps on left 12 and right 18 go (18, 12), then (12, 6), then (6, 0),
            // leaving the gcd 6 in left.
            long t = left;
            left = right;
            right = t % left;
        }
        // The int expression is sign-extended when XORed with the long gcd, so a negative value
        // sets all of the upper 32 bits.
        return left ^ (out ^ Integer.rotateLeft(base, 24) ^ mixed);
    }

    /**
     * Spreads up to 64 characters over 16 bins, adding 1 to 4 per character. The bin total for k
     * characters therefore lies between k and 4k, and null or empty input yields sixteen zeros.
     */
    public int[] countBuckets(String input5) {
        int state = this.seed;
        int acc = 517566777;
        int mix = Integer.bitCount(state) ^ 0x1ed97139;
        String text = (input5 == null) ? "" : input5;
        int limit = Math.min(text.length(), 64);
        int[] bins = new int[16];
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            // bitCount of the char counts its set bits; 'a' (0x61) contributes 3.
            state -= (Integer.bitCount(c) ^ mix) + (mix - acc);
            if (mix - state < state) {
                acc ^= ((mix | acc) ^ mix & 0x299) - (state << (c & 0x1f));
            } else {
                mix = (mix + state) * 945;
            }
            // The char's low five bits set the rotation, and the result's two low bits choose the
            // update. Values 2 and 3 both take the default.
            int sw = Integer.rotateLeft(state, c & 0x1f) & 3;
            switch (sw) {
                case 0: acc ^= Integer.highestOneBit(mix) ^ mix; break;
                case 1: state ^= (mix | mix) ^ mix & 0x223 ^ (acc ^ acc); break;
                default: mix ^= mix + acc; break;
            }
            int spread = acc - (state ^ mix);
            int uplift = spread ^ (spread >>> (mix & 0x1f)) + Integer.rotateRight(mix, state & 0x1f);
            mix -= (c + uplift) * 235;
            acc = uplift + (this.seed + uplift);
            // Clearing the sign bit before % 16 keeps the index in 0..15 for negative values; -1
            // becomes 2147483647, which lands in bin 15.
            int index = ((Integer.rotateLeft(acc, 21) + mix ^ state) & 0x7fffffff) % 16;
            // The weight is mix & 3 plus one, in 1..4.
            bins[index] += (mix & 3) + 1;
        }
        return bins;
    }

    /**
     * Returns a new array of the first min(length, 32) inputs. Each is multiplied by a factor in
     * 1..128 and divided by |warp| + 1, where warp evolves with the bit patterns of earlier
     * values. A null input gives an empty array.
     */
    public double[] weighDoubles(double[] input6) {
        int state = this.seed;
        int acc = 517566826;
        int warp = Integer.reverseBytes(state) ^ 0x1ed9716a;
        int height = (input6 == null) ? 0 : Math.min(input6.length, 32);
        double[] out = new double[height];
        for (int i = 0; i < height; i++) {
            // Narrowing the raw long to int keeps only the low 32 bits of the IEEE 754 pattern.
            // For 1.0, whose pattern is 0x3FF0000000000000, bits is 0.
            int bits = (int) Double.doubleToLongBits(input6[i]);
            state = ((state ^ state >> (bits & 0x1f)) + bits) * 937;
            int k = 2;
            do {
                warp += state + state;
                state ^= (acc ^ warp) + warp * k;
            } while (--k > 0);
            int facet = this.seed * acc - warp * acc;
            warp = (Integer.highestOneBit(acc) ^ facet ^ ((acc | state) ^ state & 0xd6)) + facet;
            acc = (bits + state) * 771;
            // warp is converted to double before Math.abs, which avoids
            // Math.abs(Integer.MIN_VALUE) staying negative and keeps the divisor at least 1. Zero,
            // NaN and infinite inputs come out as zero, NaN and infinity.
            out[i] = input6[i] * (((Integer.rotateLeft(acc, 14) - warp ^ state) & 0x7f) + 1.0) / (Math.abs((double) warp) + 1.0);
        }
        return out;
    }

    /**
     * Derives one int per element from the element and the seed, then sorts those derived values.
     * xs is only read, and at most 32 values are produced.
     */
    public int[] sortInts(int[] xs, boolean asc) {
        int state = this.seed;
        int acc = 517566876;
        int mix = Integer.reverseBytes(state) ^ 0x1ed9719c;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            // state | state is state, so this is (state >>> (acc & 0x1f)) + (state ^ (state &
            // 0x368)).
            int spread = (state >>> (acc & 0x1f)) + ((state | state) ^ state & 0x368);
            int base = spread ^ spread + mix;
            for (int t = 0; t < 4; t++) {
                if (state - this.seed <= 2) {
                    base = Integer.reverse(mix) ^ mix;
                } else {
                    base ^= (mix ^ mix) + (state - base);
                }
            }
            for (int t = 0; t < 2; t++) {
                mix = base - this.seed + (state >>> (base & 0x1f));
            }
            // v enters through (v | base) ^ (base & 0x284), so each element reaches the value
            // stored below.
            acc = base ^ Integer.rotateLeft(mix, base & 0x1f) - ((v | base) ^ base & 0x284);
            out[i] = Integer.rotateLeft(acc, 6) ^ state ^ mix;
        }
        // selection sort
        int j = 0;
        // Selection sort: each pass scans the tail for the winning value and swaps it to position
        // j. With asc true the larger value wins, so the array ends non-increasing; with false it
        // ends non-decreasing. With asc true, [3, 9, 5] becomes [9, 3, 5], then [9, 5, 3].
        while (j < n) {
            int k = j, minIdx = j;
            k++;
            while (k < n) {
                boolean cond = asc ? out[k] > out[minIdx] : out[k] < out[minIdx];
                if (cond) minIdx = k;
                k++;
            }
            // The comparison is strict, so ties keep the earlier index. When minIdx equals j, the
            // slot is swapped with itself and stays unchanged.
            int tmp = out[j];
            out[j] = out[minIdx];
            out[minIdx] = tmp;
            j++;
        }
        return out;
    }

    /**
     * Runs one mixing round per array position, for up to 32 positions. It then packs the
     * registers into a long whose low 32 bits are state.
     */
    public long digestLongs(long[] ls) {
        int acc = this.seed;
        int state = 517567081;
        int mix = Integer.bitCount(acc) ^ 0x1ed97269;
        int count = (ls == null) ? 0 : Math.min(ls.length, 32);
        for (int i = 0; i < count; i++) {
            long jj = ls[count - 1 - i];
            // mix is reset to 0 at the start of each round, so the passes below rebuild it from
            // state and acc.
            mix = state - state;
            int t = 4;
            do {
                // state ^ state is 0, so each pass computes mix * acc - (state - acc).
                mix = (mix - (state ^ state)) * acc - (state - acc);
            } while (--t > 0);
            int spin = state ^ (mix + mix ^ (mix ^ state));
            for (int r = 0; r < 3; r++) {
                mix += ((this.seed | spin) ^ spin & 0x18c) - (mix - spin);
                spin ^= acc * mix;
            }
            int cool = spin + mix * spin;
            state = cool ^ (cool ^ acc) + (acc + acc);
        }
        // Shift binds before ^, and & binds before ^, so this is (high << 32) ^ (state &
        // 0xffffffffL). The mask stops state from sign-extending over the high half.
        return (long) (Integer.rotateLeft(state, 3) + mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Counts the first 64 characters, read from the last toward the first, into 15 bins, with
     * weights 1..4 taken from base & 3.
     */
    public int[] histogramChars(String s) {
        int acc = this.seed;
        int mix = 517567040;
        int base = Integer.reverseBytes(acc) ^ 0x1ed97240;
        String text = (s == null) ? "" : s;
        int limit = Math.min(text.length(), 64);
        int[] bins = new int[15];
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            int temp = mix - (Integer.rotateRight(base, mix & 0x1f) + ((this.seed | acc) ^ acc & 0x16c));
            base = (temp ^ base) - (base & 0x297 ^ (c | base));
            mix = temp ^ base + temp + Integer.rotateLeft(acc, acc & 0x1f);
            acc = (acc + acc) * 245;
            // Runs once, so cut and acc are updated a single time per character.
            for (int u = 0; u < 1; u++) {
                int cut = acc - (Integer.reverseBytes(this.seed) ^ base ^ (mix ^ acc));
                acc = cut + (this.seed + mix ^ (cut + cut) * 285);
            }
            // Clearing the sign bit before % 15 gives an index in 0..14.
            int idx = ((Integer.rotateLeft(mix, 3) - base ^ acc) & 0x7fffffff) % 15;
            bins[idx] += (base & 3) + 1;
        }
        return bins;
    }

    /**
     * Scans up to 32 elements. It returns the index of the last one at which the derived value
     * equals t, or -1 if none does or xs2 is null. The test compares mixed registers with t, not
     * the element itself.
     */
    public int findIndex(int[] xs2, int t) {
        int acc = this.seed ^ t;
        int needle = Integer.bitCount(acc) ^ 0x1ed97179;
        int len = (xs2 == null) ? 0 : Math.min(xs2.length, 32);
        int best = -1;
        for (int i = 0; i < len; i++) {
            int v = xs2[i];
            int step = acc - ((needle + needle) * 403 ^ (needle + v) * 717);
            for (int j = 0; j < 2; j++) {
                step += step * needle - (Integer.highestOneBit(517566841) ^ needle);
            }
            acc = step + (this.seed * needle + Integer.rotateRight(needle, v & 0x1f));
            // The arithmetic shift keeps a negative needle negative before the multiply-add.
            needle = (needle >> (needle & 0x1f)) + needle * 517566841;
            // Later matches overwrite best, so with matches at indices 2 and 5 the method returns
            // 5.
            if ((Integer.rotateLeft(517566841, 2) ^ acc ^ needle) == t) best = i;
        }
        return best;
    }

    /**
     * Builds up to 32 derived values in a new array and selection-sorts them. The direction rule
     * matches sortInts: asc true gives non-increasing order.
     */
    public int[] sortIntsCopy(int[] xs, boolean asc) {
        int acc = this.seed;
        int state = 517567409;
        int mix = Integer.bitCount(acc) ^ 0x1ed973b1;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            for (int k = 0; k < 3; k++) {
                acc = (acc & 0x3b5 ^ (acc | mix)) + (state - this.seed);
            }
            int lift = state + (state - x + Integer.rotateLeft(acc, acc & 0x1f));
            // lift ^ lift cancels, so vessel is the lowest set bit of lift, or 0 when lift is 0.
            int vessel = Integer.lowestOneBit(lift) ^ lift ^ lift;
            int shift = mix & 0x1f;
            Integer.rotateRight(vessel, shift);
            // shift was read from mix before this line, so mix is XORed with its own arithmetic
            // shift by its old low five bits.
            mix ^= mix >> shift;
            int warpMix = Integer.lowestOneBit(vessel) ^ mix;
            int turn = warpMix & 0x1f;
            // Parsed as vessel ^ (warpMix >>> turn).
            state = vessel ^ warpMix >>> turn;
            // Parsed as warpMix ^ ((warpMix ^ state) + rotateRight(warpMix, turn)).
            acc = warpMix ^ (warpMix ^ state) + Integer.rotateRight(warpMix, turn);
            out[i] = Integer.rotateLeft(state, 31) ^ acc ^ mix;
        }
        // selection sort
        int k = 0;
        while (k < n) {
            int i2 = k, minIdx = k;
            // The pre-increment starts the scan one past k, so a one-element array makes no
            // comparisons.
            while (++i2 < n) {
                boolean cond = asc ? out[i2] > out[minIdx] : out[i2] < out[minIdx];
                if (cond) minIdx = i2;
            }
            int tmp = out[k];
            out[k] = out[minIdx];
            out[minIdx] = tmp;
            k++;
        }
        return out;
    }

    /**
     * Same shape as combinePair: the gcd of |a| and |b|, each raised by a mixed byte plus one, is
     * XORed with mix, a rotated tilt and blend.
     */
    public long combineWithMod(int a, int b) {
        int mix = a ^ b ^ this.seed;
        int reversed = Integer.reverse(mix);
        int base = reversed ^ 0x1ed971d3;
        int hold = base + (base * a ^ (517566931 - (reversed + (517566931 + base)) ^ mix));
        int tilt = Integer.reverseBytes(this.seed) ^ hold;
        int bent = hold - (tilt << (hold & 0x1f));
        int pivot = tilt + tilt;
        // pivot * 845 wraps at 32 bits, and its equality with tilt picks which formula builds
        // blend.
        int blend = pivot * 845 != tilt ? bent + (this.seed ^ mix) : bent ^ ((bent | tilt) ^ bent & 0x174) + pivot;
        // Both operands are at least 1, so the gcd loop below has no zero divisor. For example, a
        // = 0 with mix & 0xff = 4 gives left = 5.
        long left = Math.abs((long) a) + (mix & 0xff) + 1L;
        long right = Math.abs((long) b) + (tilt & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (right != 0) {
            long t = left;
            left = right;
            right = t % left;
        }
        return left ^ (mix ^ Integer.rotateLeft(tilt, 11) ^ blend);
    }

    /**
     * Cuts the first 64 characters into consecutive pieces, ending a piece after any character
     * where two hashed bits are zero. Each character lands in exactly one piece, in order. Joining
     * the list gives back the first min(length, 64) characters, and no piece is empty.
     */
    public List<String> splitWords(String s2) {
        int acc = 517567572;
        int mix = Integer.reverse(this.seed) ^ 0x1ed97454;
        String text = (s2 == null) ? "" : s2;
        int limit = Math.min(text.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int weave = (this.seed + acc) * 417 - (mix ^ c);
            int shape = weave - (weave ^ mix);
            // acc is overwritten with shape * mix in each of the four passes, and shape grows from
            // it. Only the last pass's acc reaches the lines below.
            for (int k = 0; k < 4; k++) {
                acc = shape * mix;
                shape += acc + acc + this.seed * shape;
            }
            int low = Integer.lowestOneBit(shape) ^ acc;
            acc = Integer.rotateRight(acc, acc & 0x1f) ^ low;
            token.append(c);
            // Masking with 6 tests bits 1 and 2, and a cut happens only when both are clear.
            if (((Integer.rotateLeft(acc, 31) + mix ^ (shape + c) * 543) & 6) == 0) {
                words.add(token.toString());
                token = new StringBuilder();
            }
        }
        // Adds a trailing piece that no cut closed. A null or empty input skips the loop and
        // returns an empty list.
        if (token.length() > 0) words.add(token.toString());
        return words;
    }

    /**
     * Emits one character in 32..95 per input character, reading the first min(length, 64)
     * characters in reverse order.
     */
    public String transformText(String s4) {
        int acc = this.seed;
        int mix = 517567508;
        int base = Integer.bitCount(acc) ^ 0x1ed97414;
        String value = (s4 == null) ? "" : s4;
        int limit = Math.min(value.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = value.charAt(limit - 1 - i);
            // acc - (2 * acc) * 537 equals acc * -1073 with wraparound; 1 becomes -1073.
            acc -= (acc + acc) * 537;
            int knot = mix + (((this.seed | base) ^ base & 0x2a7) + ((mix | c) ^ mix & 0x1c9));
            int step;
            // Signed comparison: the first branch runs when XORing knot lowers base. Otherwise
            // step is 0 and the XOR below leaves base unchanged.
            if ((base ^ knot) < base) {
                acc += acc - knot ^ ((knot | acc) ^ knot & 0x317);
                step = base + knot + (knot ^ acc);
            } else {
                step = acc - acc;
            }
            base ^= step;
            mix = knot + (c ^ base ^ Integer.rotateLeft(acc, knot & 0x1f));
            int out = (Integer.rotateLeft(mix, 18) ^ acc ^ base) & 0x3f;
            sb.append((char)(32 + out));
        }
        return sb.toString();
    }

    /**
     * Distributes up to 64 characters, read in reverse, over 7 bins with weights 1..4.
     */
    public int[] bucketText(String s3) {
        int acc = this.seed;
        int mix = 517566972;
        int base = Integer.reverseBytes(acc) ^ 0x1ed971fc;
        String text = (s3 == null) ? "" : s3;
        int limit = Math.min(text.length(), 64);
        int[] out = new int[7];
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            int spin = Integer.rotateLeft(mix, base & 0x1f);
            int k = 4;
            int step;
            do {
                // The char's low five bits set the shift; for 'A' (65) the shift is 1. A char
                // whose code is a multiple of 32, such as space, gives shift 0, which XORs spin
                // with itself and clears it.
                spin ^= spin >> (c & 0x1f);
                // step is recomputed in each pass, so only the last pass's value reaches base.
                step = (spin ^ acc) + (this.seed + acc) * 263;
            } while (--k > 0);
            base = step + (Integer.highestOneBit(spin) ^ step);
            mix = spin ^ base + c - ((base | spin) ^ base & 0xd7);
            for (int r = 0; r < 3; r++) {
                // pick is always the seed. The comparison chooses between lowering mix and
                // reshaping base with acc rotated by the round number.
                int pick = this.seed;
                if (acc + pick >= base) {
                    mix -= Integer.rotateLeft(acc, acc & 0x1f) ^ acc + c;
                } else {
                    base = base - pick ^ Integer.rotateRight(acc, r & 0x1f);
                }
            }
            // Clearing the sign bit before % 7 gives an index in 0..6.
            int idx = ((Integer.rotateLeft(mix, 13) - base ^ acc) & 0x7fffffff) % 7;
            out[idx] += (base & 3) + 1;
        }
        return out;
    }

    /**
     * Splits like splitWords, but cuts when bit 1 of the mixed value is clear and returns an
     * array. Joining the elements gives the first min(length, 64) characters.
     */
    public String[] splitToArray(String s5) {
        int acc = this.seed;
        int mix = 517566707;
        int base = Integer.reverse(acc) ^ 0x1ed970f3;
        String value = (s5 == null) ? "" : s5;
        int limit = Math.min(value.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = value.charAt(i);
            // Subtraction wraps, so acc - base equals acc exactly when base is 0.
            if (acc - base == acc) {
                mix = mix - (((base | this.seed) ^ base & 0x14a) - (mix - this.seed)) - this.seed ^ (acc ^ acc);
            } else {
                // Parsed as mix ^ mix ^ (seed + mix), which equals seed + mix.
                base = mix ^ mix ^ this.seed + mix;
            }
            int wall = base ^ ((mix | base) ^ mix & 0x310);
            acc += acc ^ acc;
            base = wall - (this.seed * wall ^ ((acc | this.seed) ^ acc & 0x291));
            chunk.append(c);
            if (((Integer.rotateLeft(mix, 19) + base ^ acc) & 2) == 0) {
                words.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) words.add(chunk.toString());
        // toArray with a presized array fills and returns that array.
        return words.toArray(new String[words.size()]);
    }

    /**
     * Places each of the first 32 elements into one of 8 seats keyed 0..7, storing v ^ mix rather
     * than v. Seats appear in the order each was first used, and each list keeps input order.
     * Unused seats have no key, and null or empty input returns an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] xs3) {
        int acc = this.seed;
        int core = 517567512;
        int mix = Integer.bitCount(acc) ^ 0x1ed97418;
        int len = (xs3 == null) ? 0 : Math.min(xs3.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = xs3[i];
            int product = core * mix;
            core = product ^ (Integer.rotateRight(product, product & 0x1f) ^ this.seed * product);
            int lane = acc ^ mix + acc + (core ^ mix);
            int spark = lane ^ (Integer.bitCount(v) ^ lane);
            for (int k = 0; k < 2; k++) {
                mix = mix & 0x24e ^ (this.seed | mix) ^ (spark ^ core);
                spark = Integer.reverse(core) ^ core;
            }
            acc = (spark << (spark & 0x1f)) + (spark ^ Integer.reverseBytes(core));
            // Adding 1 wraps at Integer.MAX_VALUE, so this branch runs for core in 1..2147483646.
            // Zero, negative values and MAX_VALUE take the else branch.
            if (core + 1 > 1) {
                core += (mix >>> (acc & 0x1f)) + (mix + v);
            } else {
                acc += Integer.highestOneBit(acc) ^ core ^ Integer.rotateLeft(core, 1);
            }
            int seat = ((Integer.rotateLeft(core, 28) + mix ^ acc) & 0x7fffffff) % 8;
            // Boxed Integer keys compare by value, so the same seat number finds the same list on
            // later elements.
            List<Integer> bag = groups.get(seat);
            if (bag == null) { bag = new ArrayList<>(); groups.put(seat, bag); }
            bag.add(v ^ mix);
        }
        return groups;
    }

    /**
     * Folds up to 32 longs, taken from the last toward the first, into a 64-bit value whose low
     * half is core.
     */
    public long foldLongsMix(long[] ys) {
        int acc = this.seed;
        int core = 517567251;
        int mix = Integer.reverse(acc) ^ 0x1ed97313;
        int len = (ys == null) ? 0 : Math.min(ys.length, 32);
        for (int i = 0; i < len; i++) {
            long jj = ys[len - 1 - i];
            // XORs the two 32-bit halves, the folding Long.hashCode uses; 0x0000000100000002 gives
            // 3.
            int jm = (int) (jj ^ jj >>> 32);
            int t = 4;
            do {
                // t counts 4, 3, 2, 1 and is part of the test, so later passes need a smaller left
                // side to take the first branch.
                if ((Integer.highestOneBit(this.seed) ^ mix) < t) {
                    mix -= (acc + acc) * 917;
                } else {
                    mix ^= Integer.rotateRight(core, mix & 0x1f);
                }
            } while (--t > 0);
            int cut = core - acc ^ core >>> (jm & 0x1f);
            int lane = acc ^ (cut - core ^ ((acc | acc) ^ acc & 0x3dd));
            // The product wraps at 32 bits. Only this branch changes core, setting it to lane +
            // jm.
            if (cut * lane < jm) {
                mix = ((core | jm) ^ core & 0x279) - Integer.rotateRight(core, cut & 0x1f);
                core = lane + jm;
            } else {
                mix = cut ^ ((lane | jm) ^ lane & 0x16b);
            }
            acc = lane ^ Integer.rotateRight(mix, this.seed & 0x1f) - jm * mix;
        }
        return (long) (Integer.rotateLeft(core, 22) ^ acc ^ mix) << 32 ^ core & 0xffffffffL;
    }

    /**
     * Returns a new array of the first min(length, 32) inputs. Each is scaled by a factor in
     * 1..128 over |mix| + 1, and the registers advance once per element.
     */
    public double[] scaleDoubles(double[] xs4) {
        int acc = this.seed;
        int core = 517567105;
        int mix = Integer.reverseBytes(acc) ^ 0x1ed97281;
        int len = (xs4 == null) ? 0 : Math.min(xs4.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(xs4[i]);
            // core -= core * acc equals core * (1 - acc) with wraparound.
            core -= core * acc;
            mix ^= core - mix;
            acc ^= Integer.rotateLeft(core, core & 0x1f) ^ mix * core;
            Integer.rotateLeft(mix, mix & 0x1f);
            for (int c = 0; c < 3; c++) {
                mix -= Integer.rotateRight(acc, acc & 0x1f);
            }
            for (int c = 0; c < 4; c++) {
                acc += (mix | this.seed) ^ mix & 0x328;
                mix -= acc - this.seed;
            }
            out[i] = xs4[i] * (((Integer.rotateLeft(core, 3) - mix ^ acc) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Produces min(64, max(0, n2)) longs, so n2 = 100 yields 64 values and any negative n2 yields
     * an empty list. n2 also enters mix through XOR with the seed.
     */
    public List<Long> generateLongs(int n2) {
        int mix = this.seed ^ n2;
        int reversed = Integer.reverse(mix);
        int acc = 517567108;
        int core = reversed ^ 0x1ed97284;
        List<Long> v = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n2));
        for (int i = 0; i < count; i++) {
            core = core - (((this.seed | acc) ^ acc & 0x18e) - (acc >> (core & 0x1f))) + (mix + acc) * 787;
            int step = acc + i + (Integer.lowestOneBit(core) ^ acc);
            mix = step + i + step * step;
            for (int j = 0; j < 2; j++) {
                // The comparison uses the wrapped 32-bit product.
                if (acc * mix > acc) {
                    mix -= acc - mix ^ ((core | i) ^ core & 0x3a4);
                } else {
                    acc = mix << (acc & 0x1f);
                }
            }
            // The high half is rotated acc plus core, XOR mix. The low half is acc, masked so it
            // does not sign-extend.
            v.add(Long.valueOf((long) (Integer.rotateLeft(acc, 28) + core ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return v;
    }

    /**
     * Returns a new array of the first min(length, 32) inputs, each scaled by a factor in 1..128
     * over |mix| + 1. The factor comes from registers fed by each value's low 32 pattern bits.
     */
    public double[] transformDoubles(double[] xs5) {
        int acc = this.seed;
        int core = 517566835;
        int mix = Integer.reverse(acc) ^ 0x1ed97173;
        int len = (xs5 == null) ? 0 : Math.min(xs5.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(xs5[i]);
            core += core ^ bits;
            int k = 2;
            do {
                // acc ^ acc is 0, so the condition holds exactly when acc is negative, which
                // selects the shifted branch.
                acc ^= (acc ^ acc) > acc ? acc >> (this.seed & 0x1f) ^ mix + core : mix + k;
            } while (--k > 0);
            mix ^= (acc ^ mix) - (core + bits);
            int lane = acc - (core ^ mix ^ (Integer.lowestOneBit(this.seed) ^ acc));
            acc = (lane ^ (Integer.bitCount(lane) ^ core)) + (Integer.rotateRight(core, bits & 0x1f) - (mix - this.seed));
            for (int r = 0; r < 3; r++) {
                int flip = Integer.reverse(this.seed) ^ core;
                acc = Integer.reverseBytes(acc) ^ core ^ flip;
                core -= mix * mix ^ ((acc | acc) ^ acc & 0x1a2);
            }
            out[i] = xs5[i] * (((Integer.rotateLeft(core, 29) - mix ^ acc) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Maps the first min(length, 32) bytes to new bytes using x2 and the seed. The input array is
     * only read, and a null array yields an empty result.
     */
    public byte[] xorBytes(byte[] bytes, int x2) {
        int mix = x2 ^ this.seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 517567011;
        int core = reversed ^ 0x1ed97223;
        int len = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte sample = bytes[i];
            for (int j = 0; j < 4; j++) {
                // Four tests per byte: acc grows by seed * acc unless core ^ j equals acc.
                if ((core ^ j) != acc) {
                    acc += this.seed * acc;
                } else {
                    core -= ((acc | j) ^ acc & 0x36d) + (mix ^ mix);
                }
            }
            int lane = acc + (core - core ^ mix * acc);
            mix ^= ((mix | mix) ^ mix & 0x3bb) + Integer.rotateRight(lane, lane & 0x1f);
            acc = lane + (Integer.reverseBytes(mix) ^ mix);
            int j = 3;
            do {
                if (acc >> (this.seed & 0x1f) != mix) {
                    // sample is sign-extended from byte to int here, so bytes 0x80..0xFF subtract
                    // as -128..-1.
                    mix -= acc + sample;
                } else {
                    mix ^= Integer.rotateRight(acc, j & 0x1f);
                }
            } while (--j > 0);
            // The byte cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 2) ^ mix ^ core);
        }
        return out;
    }

    /**
     * Hashes under an extra seed2 XORed with the instance seed. It runs one round per character
     * position for up to 64 positions and returns an int.
     */
    public int hashTextSeeded(String s6, int seed2) {
        int mix = seed2 ^ this.seed;
        int acc = 517567217;
        int base = Integer.bitCount(mix) ^ 0x1ed972f1;
        String value = (s6 == null) ? "" : s6;
        int limit = Math.min(value.length(), 64);
        for (int i = 0; i < limit; i++) {
            value.charAt(limit - 1 - i);
            acc += Integer.rotateLeft(mix, mix & 0x1f) ^ (mix ^ base);
            mix -= (Integer.lowestOneBit(mix) ^ mix) + (acc - acc);
            int j = 3;
            do {
                // The product wraps, and its equality with j decides whether mix or acc is
                // updated.
                if ((acc + j) * 221 != j) {
                    mix = (mix + base) * 459 - (base - base);
                } else {
                    acc -= (base + mix) * 615;
                }
            } while (--j > 0);
            base = Integer.rotateLeft(base, acc & 0x1f);
        }
        return Integer.rotateLeft(acc, 9) + base ^ mix;
    }

    /**
     * Returns a new array of the first min(length, 32) inputs, each scaled by a factor in 1..128
     * over |base| + 1.
     */
    public double[] mapDoubles(double[] xs6) {
        int acc = this.seed;
        int core = 517567339;
        int base = Integer.reverse(acc) ^ 0x1ed9736b;
        int len = (xs6 == null) ? 0 : Math.min(xs6.length, 32);
        double[] outl = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(xs6[i]);
            base ^= base * acc;
            int weld = (base + bits) * 561 + acc * base;
            core = Integer.rotateRight(core, bits & 0x1f) ^ core;
            int hole = weld - ((core << (core & 0x1f)) + (base + weld) * 269);
            acc = hole ^ hole * this.seed;
            // Signed comparison of the wrapped product with the low pattern bits selects which
            // register absorbs bits.
            if (core * base < bits) {
                core = core + (((acc | core) ^ acc & 0x279) - (Integer.reverse(core) ^ core)) - (Integer.bitCount(base) ^ acc);
            } else {
                acc += bits * base + Integer.rotateLeft(base, this.seed & 0x1f);
            }
            outl[i] = xs6[i] * (((Integer.rotateLeft(core, 30) ^ acc ^ base) & 0x7f) + 1.0) / (Math.abs((double) base) + 1.0);
        }
        return outl;
    }

    /**
     * Returns the last index among the first 32 at which the derived value equals t2, or -1 if
     * none does or xs7 is null.
     */
    public int indexOfValue(int[] xs7, int t2) {
        int mix = this.seed ^ t2;
        int reversed = Integer.reverseBytes(mix);
        int acc = 517567039;
        int core = reversed ^ 0x1ed9723f;
        int len = (xs7 == null) ? 0 : Math.min(xs7.length, 32);
        int best = -1;
        for (int i = 0; i < len; i++) {
            int v = xs7[i];
            for (int j = 0; j < 2; j++) {
                mix ^= acc + core + (Integer.reverseBytes(mix) ^ acc);
                core += (acc + j) * 995 + (acc - core);
            }
            int lane = core - (((core | mix) ^ core & 0x144) - (mix + v) * 255);
            core = lane + ((mix + lane) * 837 ^ (acc ^ mix));
            for (int sink = 0; sink < 4; sink++) {
                acc += Integer.rotateRight(acc, this.seed & 0x1f) - ((core | core) ^ core & 0x3c9);
            }
            // acc is set from core rotated by the element's low five bits. This value feeds the
            // match test and the next element's rounds.
            acc = Integer.rotateLeft(core, v & 0x1f);
            if ((Integer.rotateLeft(acc, 16) + core ^ mix) == t2) best = i;
        }
        return best;
    }

    /**
     * Computes one value per element, at most 32, and selection-sorts them. With asc2 true the
     * larger value wins each pass, giving non-increasing order.
     */
    public int[] orderInts(int[] xs8, boolean asc2) {
        int acc = this.seed;
        int core = 517566765;
        int mix = Integer.bitCount(acc) ^ 0x1ed9712d;
        int n = (xs8 == null) ? 0 : Math.min(xs8.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            core -= (xs8[i] ^ acc) - (core ^ acc);
            // Runs once, with j = 0.
            for (int j = 0; j >= 0; j--) {
                if ((acc + core) * 945 > acc) {
                    core -= (this.seed + core) * 305;
                } else {
                    acc -= core << (j & 0x1f) ^ ((acc | mix) ^ acc & 0x13b);
                }
            }
            // mix | mix is mix, so this is mix - ((mix ^ (mix & 0x296)) + 2 * mix).
            int lane = mix - (((mix | mix) ^ mix & 0x296) + (mix + mix));
            int cool = lane + (this.seed ^ lane ^ ((lane | this.seed) ^ lane & 0x293));
            for (int t = 0; t < 4; t++) {
                cool = cool + (core + cool) ^ Integer.rotateLeft(acc, t & 0x1f);
            }
            mix = cool ^ core;
            out[i] = Integer.rotateLeft(core, 6) + mix ^ acc;
        }
        // selection sort
        int p = 0;
        // The same selection sort as sortInts; best keeps the first of equal values because the
        // comparison is strict.
        while (p < n) {
            int i2 = p, best = p;
            i2 = i2 + 1;
            while (i2 < n) {
                boolean cond = asc2 ? out[i2] > out[best] : out[i2] < out[best];
                if (cond) best = i2;
                i2 = i2 + 1;
            }
            int tmp = out[p];
            out[p] = out[best];
            out[best] = tmp;
            p = p + 1;
        }
        return out;
    }

    /**
     * Splits the first 64 characters in order, cutting after a character when bit 2 of the mixed
     * value is clear. Joining the pieces restores that prefix.
     */
    public List<String> splitTokens(String s7) {
        int acc = this.seed;
        int core = 517567368;
        int mix = Integer.reverse(acc) ^ 0x1ed97388;
        String value = (s7 == null) ? "" : s7;
        int limit = Math.min(value.length(), 64);
        List<String> toks = new ArrayList<>();
        StringBuilder curr = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = value.charAt(i);
            core ^= mix >> (acc & 0x1f);
            // t is the char's low five bits, used both to shift acc and to rotate core for the
            // case choice.
            int t = c & 0x1f;
            int lane = (acc >>> t) - Integer.rotateRight(core, mix & 0x1f);
            int j = 3;
            do {
                acc = lane * lane;
                core ^= lane - this.seed;
            } while (--j > 0);
            mix = lane + (Integer.reverse(acc) ^ core);
            int q = 3 & Integer.rotateRight(core, t);
            // The low two bits choose the case, and values 2 and 3 take the default.
            switch (q) {
                case 0: acc += mix << (core & 0x1f) ^ mix + c; break;
                case 1: core = acc + c; break;
                default: mix += core >>> (mix & 0x1f) ^ acc + core; break;
            }
            curr.append(c);
            if (((Integer.rotateLeft(core, 26) - mix ^ acc) & 4) == 0) {
                toks.add(curr.toString());
                curr = new StringBuilder();
            }
        }
        if (curr.length() > 0) toks.add(curr.toString());
        return toks;
    }

    /**
     * Returns a new array of the first min(length, 32) inputs, each scaled by a factor in 1..128
     * over |mix| + 1.
     */
    public double[] adjustDoubles(double[] xs) {
        int acc = this.seed;
        int core = 517567371;
        int mix = Integer.reverse(acc) ^ 0x1ed9738b;
        int len = (xs == null) ? 0 : Math.min(xs.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(xs[i]);
            // The product wraps and is compared, signed, with the low half of the double's bit
            // pattern.
            if ((core + acc) * 229 >= bits) {
                core += mix + this.seed;
                acc += (this.seed + core) * 363 + (acc ^ mix);
            } else {
                mix -= acc - bits + (core ^ bits);
            }
            // Parsed as acc ^ (mix + seed + rotateRight(acc, seed & 0x1f)).
            int lane = acc ^ mix + this.seed + Integer.rotateRight(acc, this.seed & 0x1f);
            acc = lane ^ (Integer.reverse(this.seed) ^ mix);
            core = core ^ (core + this.seed) * 885 ^ ((mix + mix) * 165 ^ acc << (mix & 0x1f));
            Integer.rotateLeft(acc, bits & 0x1f);
            for (int k = 0; k < 4; k++) {
                // Each pass adds seed ^ core to core, so the four passes compound.
                core += this.seed ^ core;
            }
            out[i] = xs[i] * (((Integer.rotateLeft(core, 10) - mix ^ acc) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Returns a new array of the first min(length, 32) inputs, each scaled by a factor in 1..128
     * over |mix| + 1.
     */
    public double[] reduceDoubles(double[] xs9) {
        int acc = this.seed;
        int core = 517566969;
        int mix = Integer.reverseBytes(acc) ^ 0x1ed971f9;
        int len = (xs9 == null) ? 0 : Math.min(xs9.length, 32);
        double[] outl = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(xs9[i]);
            int lane = mix - (((mix | acc) ^ mix & 0x39b) + Integer.rotateLeft(mix, mix & 0x1f));
            mix = lane - (lane + lane) * 439;
            core -= mix << (bits & 0x1f) ^ core * bits;
            // Parsed as (mix | acc) ^ (mix & 0x1ff), compared signed with acc.
            if (((mix | acc) ^ mix & 0x1ff) >= acc) {
                int flipped = Integer.reverse(bits) ^ mix;
                acc = (core + this.seed) * 845 - this.seed * mix;
                // core becomes the bit-reversed low pattern bits XOR mix, so the element's low
                // bits move to the top of core.
                core = flipped;
            } else {
                acc -= mix >> (this.seed & 0x1f);
            }
            outl[i] = xs9[i] * (((Integer.rotateLeft(core, 4) ^ acc ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return outl;
    }

    /**
     * Splits the first 64 characters read backward, so the pieces and the text inside them run
     * reversed. If no cut occurs, "abc" comes back as the single piece "cba".
     */
    public List<String> splitLines(String s8) {
        int acc = this.seed;
        int core = 517566794;
        int mix = Integer.bitCount(acc) ^ 0x1ed9714a;
        String text = (s8 == null) ? "" : s8;
        int limit = Math.min(text.length(), 64);
        List<String> lines = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            int j = mix + (core + mix);
            acc -= j ^ core;
            // j ^ (reverse(c) ^ j) cancels j, so flip is Integer.reverse of the char code; 'A'
            // (0x41) gives 0x82000000.
            int flip = j ^ (Integer.reverse(c) ^ j);
            int shift = acc & 0x1f;
            // Precedence makes this ((core + ((flip + acc) * 703 + flip * acc)) << shift) ^
            // rotateLeft(acc, shift).
            int spread = core + ((flip + acc) * 703 + flip * acc) << shift ^ Integer.rotateLeft(acc, shift);
            mix = flip ^ flip + flip;
            core = spread + (acc >> (spread & 0x1f));
            sb.append(c);
            // A cut happens when bit 0 of the mixed value is clear.
            if ((1 & (Integer.rotateLeft(core, 1) ^ acc ^ mix)) == 0) {
                lines.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) lines.add(sb.toString());
        return lines;
    }

    /**
     * Returns a running value after each of the first 32 elements. Each step subtracts a packed
     * 64-bit word from sum, so out[i] holds the total after i + 1 subtractions, with long
     * wraparound.
     */
    public long[] accumulateLongs(int[] xs10) {
        int acc = this.seed;
        int core = 517567624;
        int mix = Integer.bitCount(acc) ^ 0x1ed97488;
        int n = (xs10 == null) ? 0 : Math.min(xs10.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = xs10[i];
            int union = acc | core;
            int lane = (acc & 0x218 ^ union) + (mix >>> (this.seed & 0x1f));
            int step = acc * v - (lane + acc) * 817 ^ lane;
            acc -= (union ^ acc & 0x266) - (Integer.lowestOneBit(v) ^ acc);
            if (((this.seed | acc) ^ acc & 0x37b) <= step) {
                acc -= step - v ^ ((core | core) ^ core & 0x379);
            } else {
                core = (core & 0x61 ^ (core | 1)) + (Integer.reverseBytes(step) ^ acc);
            }
            mix = step - (acc + core) * 145;
            // The packed word has core in its low 32 bits, masked so it does not sign-extend.
            sum -= (long) (Integer.rotateLeft(core, 13) + mix ^ acc) << 32 ^ core & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Mixes one int with the seed, through a popcount-derived base and four multiply-add rounds,
     * into a 32-bit result.
     */
    public int mixInt(int x) {
        int mix = x ^ this.seed;
        int base = 0x1ed97338 ^ Integer.bitCount(mix);
        int acc = mix * mix + (base >> (this.seed & 0x1f)) - (mix ^ base);
        for (int k = 0; k < 4; k++) {
            // acc + mix - acc + 954 * acc simplifies, so each round sets acc to 954 * acc + mix
            // with wraparound.
            acc += mix - acc + (acc + acc) * 477;
        }
        int out = mix + ((acc ^ Integer.lowestOneBit(mix)) - (base + base) * 111);
        // Parsed as out ^ rotateLeft(out - base, 29) ^ base.
        return out ^ Integer.rotateLeft(out - base, 29) ^ base;
    }

    /**
     * Combines a and b through their XOR with the seed, two shift-and-popcount rounds, and a final
     * product with a.
     */
    public int combineInts(int a, int b) {
        int mix = b ^ a ^ this.seed;
        int temp = mix >> ((Integer.bitCount(mix) ^ 0x1ed970cd) & 0x1f);
        int core = 517566669 + (Integer.rotateLeft(mix, mix & 0x1f) + (Integer.lowestOneBit(mix) ^ 0x1ed970cd));
        for (int i = 0; i < 2; i++) {
            temp += temp - mix - this.seed * mix;
            // Parsed as mix ^ bitCount(mix) ^ (core << (temp & 0x1f)).
            mix = mix ^ Integer.bitCount(mix) ^ core << (temp & 0x1f);
        }
        int lane = a * mix - (core + core) * 643 ^ temp;
        return mix ^ Integer.rotateLeft(core + (((this.seed | lane) ^ lane & 0x11b) - lane * mix), 1) + lane;
    }

    /**
     * core comes only from the popcount of seed ^ x, so it takes at most 33 distinct values. x
     * also enters directly through x * lane in the result.
     */
    public int rotateMix(int x) {
        int core = Integer.bitCount(this.seed ^ x) ^ 0x1ed970fd;
        int fire = 4;
        int shift;
        do {
            shift = core & 0x1f;
            Integer.rotateRight(core, shift);
        } while (--fire > 0);
        // Parsed as (seed + core) ^ (core >> shift), where shift is core's low five bits.
        int lane = this.seed + core ^ core >> shift;
        // core ^ core is 0, so the first term is the constant rotated left by 6. The tail is core
        // - ((x * lane) ^ ((core + core) * 969)).
        return Integer.rotateLeft(517566717 + (core ^ core), 6) ^ lane ^ core - (x * lane ^ (core + core) * 969);
    }

    /**
     * Spreads x mixed with the seed through byte reversal, a signed comparison that picks one of
     * two updates, and three score-lowering passes.
     */
    public int spreadBits(int x) {
        int mix = this.seed ^ x;
        int core = Integer.reverseBytes(mix) ^ 0x1ed971d7;
        // Parsed as (0x1ed971d7 | mix) ^ 0x196 ^ ((core + 517566935) * 101).
        int temp = (0x1ed971d7 | mix) ^ 0x196 ^ (core + 517566935) * 101;
        int lane = mix + ((mix >>> (this.seed & 0x1f)) - (mix + this.seed));
        int score = lane - this.seed * lane - (temp >> (core & 0x1f) ^ temp * core);
        if (Integer.rotateRight(temp, x & 0x1f) > score) {
            int shifted = temp + (score >> (temp & 0x1f));
            temp = shifted ^ (score - score ^ ((core | shifted) ^ core & 0x3c6));
        } else {
            score -= (score + x) * 37 + (Integer.lowestOneBit(x) ^ score);
        }
        int tail = core - (Integer.reverseBytes(core) ^ core);
        for (int i = 0; i < 3; i++) {
            // Each pass recomputes tail from temp and the current score, then lowers score by tail
            // - i.
            tail = (temp | score) ^ temp & 0x116;
            score -= tail - i;
        }
        return Integer.rotateLeft(temp, 6) ^ score ^ tail;
    }

    /**
     * Finishes x with the seed through byte reversal, three accumulation passes and a four-way
     * update chosen from lane's bits.
     */
    public int finishInt(int x) {
        int mix = this.seed ^ x;
        int reversed = Integer.reverseBytes(mix);
        int core = reversed ^ 0x1ed9743f;
        int temp = 517567551 + (reversed ^ (Integer.highestOneBit(mix) ^ 0x1ed9743f));
        // q runs 2, 1, 0, so bitCount(q) contributes 1, 1 and 0.
        for (int q = 2; q >= 0; q--) {
            core += (core | temp) ^ core & 0x74;
            temp += Integer.bitCount(q) ^ mix;
        }
        int score = mix ^ core * mix - (temp - temp);
        int lane = temp + (Integer.reverse(core) ^ core);
        // The two low bits of lane rotated by its own low five bits choose one of four updates.
        int sel = 3 & Integer.rotateLeft(lane, lane & 0x1f);
        switch (sel) {
            case 0: core -= lane ^ score; break;
            case 1: lane ^= (x + lane) * 285 + (lane + core) * 667; break;
            case 2: score -= x * lane; break;
            default: score -= this.seed ^ core; break;
        }
        return Integer.reverse(this.seed) ^ lane ^ core ^ (score ^ Integer.rotateLeft(lane, 15));
    }

    /**
     * Digests up to 16 rows of up to 16 columns each into a long. Null rows are skipped, rows may
     * differ in length, and each row is read from right to left.
     */
    public long digestMatrix(int[][] m) {
        int acc = this.seed;
        int core = 517567257;
        int mix = Integer.reverseBytes(acc) ^ 0x1ed97319;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // cols is capped at 16, so cols - 1 - c stays inside the row; a 20-value row
                    // reads indices 15 down to 0.
                    int v = m[r][cols - 1 - c];
                    core -= (Integer.highestOneBit(v) ^ core) + (mix + mix);
                    if ((mix ^ 1) == core) {
                        mix += Integer.lowestOneBit(v) ^ mix;
                    } else {
                        core += core * mix;
                    }
                    int e = acc + ((mix ^ acc) - (core ^ core));
                    mix = Integer.rotateRight(core, core & 0x1f);
                    acc = e + Integer.rotateLeft(mix, mix & 0x1f);
                }
            }
        }
        // The high half mixes core, acc and mix; the low half is core, masked so it does not
        // sign-extend.
        return (long) (Integer.rotateLeft(core, 6) ^ acc ^ mix) << 32 ^ core & 0xffffffffL;
    }

    /**
     * Computes one value per element, at most 32, and selection-sorts them. With asc3 true the
     * larger value wins each pass, giving non-increasing order.
     */
    public int[] orderAscending(int[] xs11, boolean asc3) {
        int acc = this.seed;
        int mix = Integer.reverseBytes(acc) ^ 0x1ed973d7;
        int n = (xs11 == null) ? 0 : Math.min(xs11.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = xs11[i];
            for (int s = 0; s < 2; s++) {
                // acc stays equal to the seed and mix is reset here, so each output depends only
                // on its own element and the seed.
                mix = acc - acc;
            }
            int lane = mix + (mix + acc ^ Integer.rotateRight(acc, 23));
            int grown = lane + acc * lane;
            // Parsed as grown + ((grown >> (v & 0x1f)) - ((0x1ed973d7 | v) ^ 0x302)).
            int pick = grown + ((grown >> (v & 0x1f)) - ((0x1ed973d7 | v) ^ 0x302));
            mix = pick + (v ^ pick);
            out[i] = Integer.rotateLeft(517567447, 2) + mix ^ acc;
        }
        // selection sort
        int pos = 0;
        while (pos < n) {
            int idx = pos, best2 = pos;
            idx = idx + 1;
            while (idx < n) {
                boolean flag = asc3 ? out[idx] > out[best2] : out[idx] < out[best2];
                if (flag) best2 = idx;
                idx = idx + 1;
            }
            int tmp0 = out[pos];
            out[pos] = out[best2];
            out[best2] = tmp0;
            pos = pos + 1;
        }
        return out;
    }

    /**
     * Derives up to 32 values from the elements and the seed, then insertion-sorts them in place
     * in the new array.
     */
    public int[] insertionSortInts(int[] xs12, boolean asc4) {
        int acc = this.seed;
        Integer.bitCount(acc);
        int n = (xs12 == null) ? 0 : Math.min(xs12.length, 32);
        int[] arr = new int[n];
        int mix = 517566788;
        for (int i = 0; i < n; i++) {
            int z = xs12[i];
            int u = Integer.bitCount(mix) ^ acc ^ ((mix | z) ^ mix & 0x224);
            int v = mix - (mix + mix + (Integer.reverseBytes(mix) ^ acc)) + ((z | u) ^ u & 0x71);
            int current = this.seed;
            // Parsed as acc += (acc | current) ^ (acc & 0x21c) ^ (acc - 1).
            acc += (acc | current) ^ acc & 0x21c ^ acc - 1;
            mix = v + (current * u + Integer.rotateLeft(u, u & 0x1f));
            int temp = u + (mix - u);
            arr[i] = (this.seed | temp) ^ temp & 0x38f ^ (Integer.rotateLeft(mix, 21) ^ acc);
        }
        // insertion sort
        int scout = 1;
        // Each value is lifted out, and earlier entries that lose the comparison shift right. With
        // asc4 true, smaller entries move past q, giving non-increasing order; equal values stop
        // the shift and keep input order. For example, [2, 7, 4] becomes [7, 2, 4], then [7, 4,
        // 2].
        while (scout < n) {
            int q = arr[scout];
            int k = scout - 1;
            // k >= 0 is tested first, so arr[-1] is never read.
            while (k >= 0 && (asc4 ? arr[k] < q : arr[k] > q)) {
                arr[k + 1] = arr[k];
                k = k - 1;
            }
            arr[k + 1] = q;
            scout = scout + 1;
        }
        return arr;
    }

    /**
     * Derives up to 32 values, then insertion-sorts them with the same direction rule as
     * insertionSortInts.
     */
    public int[] insertionSortOrdered(int[] xs13, boolean asc5) {
        int acc = this.seed;
        int core = 517567312;
        int mix = Integer.reverse(acc) ^ 0x1ed97350;
        int n = (xs13 == null) ? 0 : Math.min(xs13.length, 32);
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            int v = xs13[i];
            core ^= (mix + v) * 637 + (mix - acc);
            int k = 2;
            do {
                // acc is shifted right, unsigned, by its own low five bits, and the result is
                // compared with the pass counter 2 or 1.
                if (acc >>> (acc & 0x1f) != k) {
                    core -= core + mix ^ mix * acc;
                } else {
                    acc ^= core ^ core;
                }
            } while (--k > 0);
            // acc ^ (seed ^ acc) leaves acc equal to the seed at this point for every element.
            acc ^= this.seed ^ acc;
            mix ^= (v ^ acc) + (core - acc);
            arr[i] = Integer.rotateLeft(core, 6) + mix ^ acc;
        }
        // insertion sort
        int pos = 1;
        while (pos < n) {
            int q = arr[pos];
            int k = pos - 1;
            while (k >= 0 && (asc5 ? arr[k] < q : arr[k] > q)) {
                arr[k + 1] = arr[k];
                k = k - 1;
            }
            arr[k + 1] = q;
            pos = pos + 1;
        }
        return arr;
    }

    /**
     * Passes x through mixInt on a new MixHasher4, then mixes that result with the seed and a
     * three-pass update of core.
     */
    public int foldWithMixer(int x) {
        int a = new MixHasher4().mixInt(x);
        int b = this.seed ^ a;
        int mix = Integer.reverseBytes(b) ^ 0x1ed973a5;
        int core = 517567397;
        int hold = mix + (mix - 517567397 - (b >>> (this.seed & 0x1f)));
        int mark = Integer.reverse(a) ^ 0x1ed973a5;
        int h = b ^ this.seed ^ mark;
        int i = 3;
        do {
            // hold does not change in this loop, so all three passes take the same branch. That is
            // the first branch unless hold's low five bits are all zero.
            if (hold >>> (hold & 0x1f) != hold) {
                core -= (h + hold) * 913;
            } else {
                core += ((core | this.seed) ^ core & 0x36f) - (this.seed + core);
            }
        } while (--i > 0);
        for (int j = 0; j < 2; j++) {}
        int e = Integer.reverse(a) ^ hold;
        // Parsed as e ^ rotateLeft(core, 22) ^ (hold - e * hold).
        return e ^ Integer.rotateLeft(core, 22) ^ hold - e * hold;
    }

    /**
     * Same gcd-then-XOR shape as combinePair. The magnitudes of a and b are raised by bytes of
     * mix2 and last plus one.
     */
    public long combineMod(int a, int b) {
        int mix = a ^ b ^ this.seed;
        int core = Integer.reverse(mix) ^ 0x1ed9727b;
        int ridge = mix + (Integer.rotateRight(mix, a & 0x1f) - (517567099 >>> (mix & 0x1f)));
        int alt = core ^ (Integer.lowestOneBit(ridge) ^ core);
        int temp = 517567099 + (alt - this.seed ^ ridge * this.seed);
        // Parsed as temp ^ (seed + temp).
        int last = temp ^ this.seed + temp;
        int mix2 = ridge ^ (last + ridge) * 69 + (alt ^ alt);
        long va = Math.abs((long) a) + (mix2 & 0xff) + 1L;
        long vb = Math.abs((long) b) + (last & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (vb != 0) {
            long t1 = va;
            va = vb;
            vb = t1 % va;
        }
        return va ^ (mix2 ^ Integer.rotateLeft(last, 16) ^ alt);
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string, with null read as empty, plus
     * a hex suffix in 0..1f from the evolving registers. Equal strings can land under different
     * keys. Distinct ones can share a key: "a" with suffix 1f and "a1" with suffix f both give
     * "a1f". Keys keep first-appearance order.
     */
    public Map<String, Integer> countOccurrences(String[] arr) {
        int acc = this.seed;
        int count = 517567545;
        int core = Integer.reverseBytes(acc) ^ 0x1ed97439;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int sm = (s == null) ? 0 : s.hashCode();
            int h = core + (count - count) ^ Integer.lowestOneBit(count);
            Integer.rotateLeft(h, count & 0x1f);
            Integer.lowestOneBit(sm);
            Integer.rotateLeft(acc, h & 0x1f);
            for (int j = 0; j < 4; j++) {
                // Applies count ^= seed * count four times, with wraparound.
                count ^= this.seed * count;
            }
            int t = 3;
            do {
                int product = h * acc;
                // When the wrapped product falls below h, acc is rebuilt from it; otherwise h is
                // reshaped.
                if (product < h) {
                    acc = product - (h - count);
                } else {
                    h ^= (this.seed ^ count) + (h ^ t);
                }
            } while (--t > 0);
            acc -= (this.seed | h) ^ h & 0x20a;
            core = h ^ count << (count & 0x1f);
            // toHexString of a value in 0..31 gives one or two lowercase digits; 26 becomes 1a.
            String text = (s == null ? "" : s.trim()) + Integer.toHexString(0x1f & (Integer.rotateLeft(count, 31) + core ^ acc));
            Integer prev = map.get(text);
            // A first sighting stores 1, and later ones add 1 to the boxed count.
            int nval = (prev == null) ? 1 : (prev + 1);
            map.put(text, nval);
        }
        return map;
    }

    /**
     * Returns, for each of the first 32 elements, the running XOR of packed 64-bit words, so
     * out[i] is the XOR of words 0..i. A null input yields an empty array.
     */
    public long[] accumulateSigned(int[] xs14) {
        int acc = this.seed;
        int count = 517567395;
        int mix = Integer.reverseBytes(acc) ^ 0x1ed973a3;
        int n = (xs14 == null) ? 0 : Math.min(xs14.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = xs14[i];
            count = (acc + acc) * 665 - (count + count);
            // j runs 1 then 0, so acc is shifted unsigned by 1 in the first pass and by 0 in the
            // second.
            for (int j = 1; j >= 0; j--) {
                count -= Integer.rotateLeft(acc, this.seed & 0x1f) - (Integer.reverseBytes(count) ^ acc);
                acc = (acc >>> (j & 0x1f)) - (mix + j);
            }
            int j = 4;
            do {
                count ^= count - acc + (count + acc) * 601;
                acc ^= (mix | j) ^ mix & 0xc9;
            } while (--j > 0);
            mix -= ((count | v) ^ count & 0x2d) - (mix ^ this.seed);
            acc -= Integer.rotateLeft(mix, this.seed & 0x1f) - (this.seed + mix);
            // Parsed as (count & 0xffffffffL) ^ (high << 32), so count fills the low half without
            // sign extension.
            sum ^= count & 0xffffffffL ^ (long) (Integer.rotateLeft(count, 11) - mix ^ acc) << 32;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Folds up to 32 longs, in array order, into a long whose low 32 bits are core.
     */
    public long foldLongs(long[] ys2) {
        int acc = this.seed;
        int mix = 0x1ed9732c ^ Integer.reverseBytes(acc);
        int core = 517567276;
        int n = (ys2 == null) ? 0 : Math.min(ys2.length, 32);
        for (int j = 0; j < n; j++) {
            long value = ys2[j];
            core = core - (core ^ mix) + Integer.rotateRight(acc, this.seed & 0x1f);
            // core | core is core, so mix becomes core ^ (core & 0x14), which is core with bits 2
            // and 4 cleared.
            mix = ((core | core) ^ core & 0x14) - (mix - mix);
            // Each long is folded to an int by XORing its halves before it scales acc.
            acc = acc + ((core + acc) * 355 - (int) (value ^ value >>> 32) * acc) - (mix + mix);
            for (int w = 0; w < 4; w++) {
                acc += core - this.seed - acc * this.seed;
                core += mix >>> (this.seed & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(core, 14) - mix ^ acc) << 32 ^ core & 0xffffffffL;
    }

    /**
     * Returns running sums: each of the first 32 elements subtracts a packed word from sum, and
     * out[i] records the total so far.
     */
    public long[] accumulateNegated(int[] xs15) {
        int acc = this.seed;
        int mix = 0x1ed97424 ^ Integer.reverseBytes(acc);
        int n = (xs15 == null) ? 0 : Math.min(xs15.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int x = xs15[i];
            // u is rebuilt from acc and the reversed seed for each element, and acc then becomes u
            // - seed.
            int u = acc ^ Integer.reverse(this.seed);
            Integer.reverseBytes(u);
            mix -= (x + u) * 551;
            for (int j = 0; j < 2; j++) {}
            acc = u - this.seed;
            int u2 = u - (u + mix);
            int p = 3;
            do {
                if ((u2 ^ acc) <= p) {
                    acc += Integer.highestOneBit(acc) ^ mix;
                } else {
                    u2 -= (mix | acc) ^ mix & 0x114;
                }
            } while (--p > 0);
            // The subtraction from sum wraps as a long, and the word's low 32 bits are u2 masked
            // to stay unsigned.
            sum -= (long) (Integer.rotateLeft(u2, 1) ^ acc ^ mix) << 32 ^ u2 & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Derives up to 32 values and insertion-sorts them; asc6 true gives non-increasing order, as
     * in insertionSortInts.
     */
    public int[] mixAndSort(int[] xs16, boolean asc6) {
        int acc = this.seed;
        int mix = Integer.bitCount(acc) ^ 0x1ed971a5;
        int n = (xs16 == null) ? 0 : Math.min(xs16.length, 32);
        int[] out = new int[n];
        int core = 517566885;
        for (int i = 0; i < n; i++) {
            int v = xs16[i];
            // pose is the element's low five bits and sets both shift amounts below.
            int pose = v & 0x1f;
            int flash = core - ((core >> pose) + mix * mix);
            // Signed comparison against 13 chooses between reshaping flash and growing mix.
            if ((mix ^ flash) >= 13) {
                int lane = flash - (mix ^ acc);
                flash = lane ^ (Integer.lowestOneBit(lane) ^ mix) + (acc - lane);
            } else {
                mix += acc - acc + (mix + flash);
            }
            acc = (acc ^ (mix ^ mix ^ (mix + v) * 405)) + ((mix >>> pose) + (mix - v));
            int cool = flash - (Integer.rotateLeft(mix, mix & 0x1f) - (mix ^ flash));
            for (int k = 0; k < 4; k++) {
                cool = cool - mix ^ mix * cool;
                acc ^= (cool | acc) ^ cool & 0x145 ^ ((cool | k) ^ cool & 0x3bb);
            }
            core = cool + (cool + acc ^ this.seed * cool);
            out[i] = Integer.rotateLeft(core, 28) ^ acc ^ mix;
        }
        // insertion sort
        int t = 1;
        while (t < n) {
            int key = out[t];
            int u = t - 1;
            while (u >= 0 && (asc6 ? out[u] < key : out[u] > key)) {
                out[u + 1] = out[u];
                u = u - 1;
            }
            out[u + 1] = key;
            t = t + 1;
        }
        return out;
    }

    /**
     * Yields min(64, max(0, n3)) longs from x = seed ^ n3 and a core rebuilt by four passes per
     * item, with the item index k inside each pass.
     */
    public List<Long> generateSeq(int n3) {
        int x = this.seed ^ n3;
        Integer.reverseBytes(x);
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n3));
        int core = 517567502;
        for (int k = 0; k < count; k++) {
            int spin = Integer.rotateLeft(core, this.seed & 0x1f);
            int j = 4;
            do {
                int lane = (core ^ k) + (spin ^ k);
                int product = x * lane;
                // Parsed as lane ^ (product ^ (spin - seed)).
                core = lane ^ (product ^ spin - this.seed);
            } while (--j > 0);
            core -= x ^ spin ^ (core + core) * 833;
            x += (this.seed + spin) * 191 + (core ^ spin);
            // The high half is x ^ (rotateLeft(core, 5) - spin); the low half is core, masked so
            // it does not sign-extend.
            out.add(Long.valueOf((long) (x ^ Integer.rotateLeft(core, 5) - spin) << 32 ^ core & 0xffffffffL));
        }
        return out;
    }

    /**
     * Yields min(64, max(0, n4)) longs, so a negative n4 gives an empty list; n4 enters mix
     * through XOR with the seed.
     */
    public List<Long> generateSeqB(int n4) {
        int mix = this.seed ^ n4;
        int reversed = Integer.reverse(mix);
        int base = 517567571;
        int acc = reversed ^ 0x1ed97453;
        List<Long> out2 = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n4));
        for (int k = 0; k < count; k++) {
            // Arithmetic shift of base by acc's low five bits. The first branch runs when the
            // result is below 4, which covers every negative base.
            if (base >> (acc & 0x1f) < 4) {
                mix = acc + mix + Integer.rotateRight(mix, this.seed & 0x1f);
                acc ^= mix * acc ^ ((base | mix) ^ base & 0x228);
            } else {
                mix ^= acc + mix;
            }
            Integer.reverseBytes(acc);
            Integer.rotateLeft(base, this.seed & 0x1f);
            for (int tug = 0; tug < 4; tug++) {
                acc -= (mix + base) * 529 + (acc >> (base & 0x1f));
            }
            int lane = base - (acc + this.seed + acc * this.seed);
            acc ^= Integer.bitCount(this.seed);
            base = lane + (this.seed + acc);
            out2.add(Long.valueOf((long) (Integer.rotateLeft(base, 26) + acc ^ mix) << 32 ^ base & 0xffffffffL));
        }
        return out2;
    }

    /**
     * Combines a and b through their XOR with the seed, a four-way update chosen from mix's bits,
     * and four multiply-XOR passes on index.
     */
    public int combineIndexed(int a, int b) {
        int mix = b ^ a ^ this.seed;
        int core = Integer.reverse(mix) ^ 0x1ed97135;
        int rotated = Integer.rotateLeft(mix, 21);
        // Parsed as 0x1ed97135 ^ (rotated - (core << (seed & 0x1f))).
        int limb = 0x1ed97135 ^ rotated - (core << (this.seed & 0x1f));
        int index = limb >> (a & 0x1f);
        int t = limb & 0x1f;
        // Parsed as (mix >> t) & 3, which gives 0..3; value 3 takes the default.
        int u = mix >> t & 3;
        switch (u) {
            case 0: mix <<= t; break;
            case 1: mix ^= (limb >>> t) + Integer.rotateLeft(index, this.seed & 0x1f); break;
            case 2: index = (index & 0x2ae ^ (index | this.seed)) + (a + mix); break;
            default: mix -= a * limb; break;
        }
        int span = mix - (index - mix);
        Integer.reverseBytes(limb);
        for (int pivot = 0; pivot < 4; pivot++) {
            // Parsed as index ^= (span * index) ^ ((index + span) * 141).
            index ^= span * index ^ (index + span) * 141;
        }
        int tail = index - this.seed;
        int lead = index - Integer.rotateRight(span, span & 0x1f);
        return Integer.rotateLeft(tail, 23) + lead ^ span;
    }

    /**
     * Splits the first 64 characters read from the end backward, cutting when bit 2 of the mixed
     * value is clear. Joining the pieces gives that prefix reversed.
     */
    public List<String> splitWordsAlt(String s9) {
        int acc = this.seed;
        int core = 517567317;
        int mix = Integer.reverse(acc) ^ 0x1ed97355;
        String value = (s9 == null) ? "" : s9;
        int limit = Math.min(value.length(), 64);
        List<String> toks2 = new ArrayList<>();
        StringBuilder t = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(limit - 1 - i);
            int lane = mix + ((Integer.reverse(this.seed) ^ mix) - (acc >> (acc & 0x1f)));
            int square = lane * lane;
            int shift = core & 0x1f;
            mix = lane + Integer.rotateRight(square, shift);
            // Parsed as (mix << (square & 0x1f)) & 3. A shift of 2 or more clears both low bits
            // and selects case 0.
            int sel = mix << (square & 0x1f) & 3;
            switch (sel) {
                case 0: square += (square >> (mix & 0x1f)) + Integer.rotateRight(mix, shift); break;
                case 1: mix -= (this.seed | square) ^ square & 0x390; break;
                default: mix = (mix ^ square) + ((this.seed | mix) ^ mix & 0x24d); break;
            }
            for (int j = 0; j < 4; j++) {
                Integer.rotateLeft(core, this.seed & 0x1f);
                // square and shift do not change inside the loop, so afterwards mix equals square
                // >>> shift.
                mix = square >>> shift;
            }
            core += core + square - (mix + core) * 625;
            int charShift = ch & 0x1f;
            acc = square - (mix >> charShift ^ square >>> charShift);
            t.append(ch);
            if (((Integer.rotateLeft(core, 31) + mix ^ acc) & 4) == 0) {
                toks2.add(t.toString());
                t = new StringBuilder();
            }
        }
        if (t.length() > 0) toks2.add(t.toString());
        return toks2;
    }

    /**
     * Yields min(64, max(0, n5)) longs, each packing a rotated mix of a, x and acc above a in the
     * low half.
     */
    public List<Long> generateSeqC(int n5) {
        int x = this.seed ^ n5;
        int reversed = Integer.reverse(x);
        int a = 517567267;
        int acc = reversed ^ 0x1ed97323;
        List<Long> out3 = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n5));
        for (int k = 0; k < count; k++) {
            a = a - (x - acc ^ (acc + x) * 163) + acc;
            int t;
            // The product wraps and is compared, signed, with 16.
            if ((a + acc) * 535 < 16) {
                acc ^= (x & 0xa6 ^ (x | this.seed)) - ((this.seed | a) ^ a & 0x3a6);
                t = Integer.bitCount(a) ^ a;
            } else {
                t = x - (Integer.reverse(acc) ^ acc);
            }
            // The low two bits of acc * t choose the case, and value 3 takes the default.
            int sel = acc * t & 3;
            switch (sel) {
                case 0: acc += Integer.rotateRight(a, a & 0x1f); break;
                case 1: acc -= (this.seed | acc) ^ acc & 0xcb; break;
                case 2: t += t - acc + ((acc | acc) ^ acc & 0x6e); break;
                default: t -= a << (acc & 0x1f); break;
            }
            // Parsed as acc ^ (acc - a).
            int fold = acc ^ acc - a;
            x = (t + t) * 199 ^ (this.seed + a) * 315;
            acc = fold - ((Integer.bitCount(a) ^ fold) - a * k);
            out3.add(Long.valueOf((long) (Integer.rotateLeft(a, 16) ^ x ^ acc) << 32 ^ a & 0xffffffffL));
        }
        return out3;
    }

    /**
     * Builds a new map in m2's iteration order, with keys prefix + key + hex of mixed registers
     * and values String.valueOf of the originals. A null m2 returns an empty map, a null prefix
     * counts as empty, and a null key or value becomes the text null. If two built keys coincide,
     * the later value replaces the earlier one.
     */
    public Map<String, String> prefixKeys(Map<String, String> m2, String prefix) {
        int acc = this.seed;
        int mix = Integer.bitCount(acc) ^ 0x1ed9741c;
        int core = 517567516;
        Map<String, String> out4 = new LinkedHashMap<>();
        if (m2 == null) return out4;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : m2.entrySet()) {
            String k = String.valueOf(e.getKey());
            // Parsed as mix ^ ((mix * core) + (reverseBytes(hashCode) ^ mix)), so the key's String
            // hash enters here.
            int h = mix ^ mix * core + (Integer.reverseBytes(k.hashCode()) ^ mix);
            Integer.rotateRight(core, this.seed & 0x1f);
            for (int j = 0; j < 4; j++) {
                acc -= (core >>> (this.seed & 0x1f)) + (acc + core) * 553;
            }
            acc -= h ^ acc;
            int j = 3;
            do {
                h += Integer.reverseBytes(core) ^ h;
                core ^= ((acc | core) ^ acc & 0x30b) + Integer.rotateRight(core, this.seed & 0x1f);
            } while (--j > 0);
            core ^= (h + h) * 747 + (acc << (h & 0x1f));
            mix = h ^ this.seed ^ core - this.seed;
            // toHexString writes the int as unsigned lowercase hex with no leading zeros, 1 to 8
            // digits.
            String key = p + k + Integer.toHexString(Integer.rotateLeft(core, 21) - mix ^ acc);
            out4.put(key, String.valueOf(e.getValue()));
        }
        return out4;
    }

    /**
     * Returns a new array of the first min(length, 32) inputs, each scaled by a factor in 1..128
     * over |m2| + 1.
     */
    public double[] weighDoublesB(double[] xs17) {
        int acc = this.seed;
        Integer.reverseBytes(acc);
        int n = (xs17 == null) ? 0 : Math.min(xs17.length, 32);
        double[] out = new double[n];
        int core = 517567517;
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(xs17[i]);
            int base = (acc + bits) * 313;
            int temp;
            if ((Integer.reverse(bits) ^ acc) < acc) {
                core ^= base + base - (this.seed + core) * 381;
                temp = base - base * core;
            } else {
                temp = base + (base - this.seed);
            }
            // (core ^ acc) & 3 lies in 0..3, so each value has its own case.
            int sel = (core ^ acc) & 3;
            switch (sel) {
                case 0: temp -= (temp | core) ^ temp & 0x3c; break;
                case 1: temp += temp + temp; break;
                case 2: core -= Integer.rotateLeft(acc, bits & 0x1f); break;
                case 3: core ^= (Integer.reverseBytes(bits) ^ core) - (temp - this.seed); break;
                default: acc -= temp + core + Integer.rotateLeft(temp, acc & 0x1f); break;
            }
            // Parsed as (bits * core) ^ (temp - bits) ^ temp.
            int m2 = bits * core ^ temp - bits ^ temp;
            acc -= core + m2 - (core << (core & 0x1f));
            // |m2| + 1 is computed in double, so the divisor stays at least 1 even for
            // Integer.MIN_VALUE.
            out[i] = xs17[i] * (((Integer.rotateLeft(core, 30) + m2 ^ acc) & 0x7f) + 1.0) / (Math.abs((double) m2) + 1.0);
        }
        return out;
    }

    /**
     * Counts up to 64 characters, read from the end, into 7 bins with weights 1..4 from mix & 3.
     */
    public int[] bucketCounts(String s10) {
        int acc = this.seed;
        int core = 517567032;
        int mix = Integer.reverseBytes(acc) ^ 0x1ed97238;
        String value = (s10 == null) ? "" : s10;
        int limit = Math.min(value.length(), 64);
        int[] bins = new int[7];
        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(limit - 1 - i);
            int j = 3;
            do {
                if (acc + this.seed >= core) {
                    // Arithmetic right shift by the seed's low five bits, so a negative core stays
                    // negative.
                    core >>= this.seed & 0x1f;
                } else {
                    mix -= core ^ j;
                }
            } while (--j > 0);
            core = (core + (acc >> (core & 0x1f))) * this.seed + (mix + ch);
            // acc keeps the seed throughout this method, so the weight depends only on the
            // character. With the constructor's seed, 'a' gives (97 + 140443) * 945, a multiple of
            // 4, so its weight is 1.
            mix = (ch + acc) * 945;
            // Clearing the sign bit before % 7 gives an index in 0..6.
            int idx = ((Integer.rotateLeft(core, 15) + mix ^ acc) & 0x7fffffff) % 7;
            bins[idx] += (mix & 3) + 1;
        }
        return bins;
    }
}
