/*
 * Turns ints, longs, doubles, strings, string arrays, int matrices and string maps into
 * deterministic mixed values. The outputs take several forms: per-element arrays, running long
 * chains, single packed longs, counted or bucketed maps, histograms and string chunks. Each method
 * copies the public seed into local registers, usually state, acc and mix, started from fixed
 * constants. It then walks the input once, letting those registers carry from one element to the
 * next, so an array method's later outputs can reflect earlier elements. The seed field is the
 * only shared state and is only read here, so calls need no order. Null arrays, strings and maps
 * are treated as empty, and mixWithSeed alone reaches another class, MixHasher.
 */
package app.hash36;

import app.hash102.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// Deterministic mixing routines over ints, doubles, strings, matrices and maps; inputs are capped in size.
public final class HashMixer {
    /**
     * Read by every method and written by none, so changing it between calls changes all later
     * results while leaving each call self-contained. All arithmetic on it and on the registers
     * wraps silently on int overflow.
     */
    public int seed = 453149;
    /**
     * Final, so it is assigned exactly once, here in the constructor, and holds that value for the
     * instance's lifetime.
     */
    public final long tag;

    public HashMixer() {
        tag = 721210428L;
    }

    /**
     * Derives one int per input element, carrying state, acc and mix across elements, then sorts
     * the derived ints in place. After sorting, out[i] no longer lines up with values[i]; only the
     * multiset of derived values is kept. A null array gives an empty result.
     */
    public int[] mixAndSort(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 721211380;
        int mix = reversed ^ 0x2afccff4;
        int trimmed = 0;
        if (values != null) {
            // Only the first 32 elements are read. For example, a 40-element array yields 32
            // outputs, and elements 32 to 39 have no effect.
            trimmed = Math.min(values.length, 32);
        }
        int[] out = new int[trimmed];
        for (int i = 0; i < out.length; i++) {
            int value = values[i];
            int base = mix + (mix - mix);
            acc += (base + value) * 391 + Integer.rotateLeft(base, state & 0x1f);
            int current = seed;
            int spread = base + acc * current;
            state ^= current * acc + state * value;
            int rounds = 4;
            int latest;
            // The body runs four times: rounds goes 4, 3, 2, 1, and the loop stops when the
            // pre-decrement reaches 0.
            do {
                int step = (state + value) * 539;
                latest = seed;
                state -= step - (spread + latest) * 685;
                acc += state;
            } while (--rounds > 0);
            mix = spread ^ (Integer.highestOneBit(latest) ^ acc) - Integer.rotateRight(state, spread & 0x1f);
            // Subtraction binds tighter than XOR, so this is (rotateLeft(acc, 12) - mix) ^ state.
            out[i] = Integer.rotateLeft(acc, 12) - mix ^ state;
        }
        // selection sort
        for (int i = 0; i < out.length; i++) {
            // Each selection pass moves the smallest remaining value (or the largest, when
            // descending) into position i. The comparison is strict, so among equal values the
            // first one found wins. For example, ascending [3,1,2] becomes [1,3,2] after the first
            // pass and [1,2,3] after the second.
            int bestIdx = i;
            for (int j = i + 1; j < out.length; j++) {
                if (descending ? (out[j] > out[bestIdx]) : (out[j] < out[bestIdx])) {
                    bestIdx = j;
                }
            }
            int tmp = out[i];
            out[i] = out[bestIdx];
            out[bestIdx] = tmp;
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by a positive factor derived from the registers. Each factor
     * is (k + 1) / (|mix| + 1) with k in 0 to 127, so signs are kept, zero stays zero, NaN stays
     * NaN, and |out[i]| is at most 128 * |xs[i]|.
     */
    public double[] mixDoubles(double[] xs) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 721210536;
        int mix = bits ^ 0x2afccca8;
        int trimmed = 0;
        if (xs != null) {
            trimmed = Math.min(xs.length, 32);
        }
        double[] out = new double[trimmed];
        for (int i = 0; i < out.length; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern, so doubles that differ
            // only in their high word mix identically. For example, 1.0 and 2.0 both have a low
            // word of zero.
            int lowBits = (int) Double.doubleToLongBits(xs[i]);
            int next = state + (acc ^ mix ^ state >> (acc & 0x1f));
            int spread = mix + (Integer.reverseBytes(lowBits) ^ mix ^ mix << (next & 0x1f));
            // The loop body runs exactly once, with remaining equal to 0 in that pass. On the next
            // check rounds is 0 and the loop breaks.
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((Integer.lowestOneBit(next) ^ spread) <= acc) {
                    acc = acc ^ Integer.lowestOneBit(lowBits) ^ next - spread;
                } else {
                    spread = next + acc - ((next | remaining) ^ next & 0x1dc);
                }
                rounds = remaining;
            }
            state = next - (spread - next);
            mix = spread - (Integer.rotateLeft(state, state & 0x1f) ^ Integer.rotateRight(acc, acc & 0x1f)) ^ lowBits * state;
            // mix is widened to double before Math.abs, so Integer.MIN_VALUE gives 2147483648.0
            // rather than staying negative. With mix = 0 and a masked value of 127, the element is
            // multiplied by 128.
            out[i] = xs[i] * (((Integer.rotateLeft(acc, 10) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Emits a running chain: h is XORed with each step's packed long and stored, so out[i] ^
     * out[i-1] recovers the value packed at step i. The first k outputs depend only on the first k
     * inputs and seed.
     */
    public long[] mixToLongs(int[] xs) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 721210912;
        int mix = reversed ^ 0x2afcce20;
        int trimmed = 0;
        if (xs != null) {
            trimmed = Math.min(xs.length, 32);
        }
        long[] out = new long[trimmed];
        long h = 0L;
        for (int i = 0; i < out.length; i++) {
            int value = xs[i];
            // The low two bits pick the branch. These bits come from the byte-reversed seed and
            // the acc left by the previous element.
            int choice = (Integer.reverseBytes(seed) ^ acc) & 3;
            if (choice == 0) {
                mix += (state ^ mix) + (state + state) * 113;
            } else if (choice == 1) {
                mix ^= seed * mix;
            } else if (choice == 2) {
                mix = mix - value - (state >>> (state & 0x1f));
            } else if (choice == 3) {
                state -= (mix + value) * 639;
            } else {
                mix ^= acc - state;
            }
            int kept = state - (mix - mix);
            int product = mix * value;
            acc = product - (product + product);
            // The product (value + acc) * 807 may wrap before the signed comparison with mix, so
            // the branch chosen can flip on overflow.
            if ((value + acc) * 807 >= mix) {
                state = kept + (seed + kept ^ (kept + acc) * 401) - (acc - acc);
            } else {
                state = kept ^ acc * kept;
            }
            // The long holds the mixed int in its high 32 bits and acc, zero-extended, in its low
            // 32 bits. For example, a high part of 1 and acc = -1 pack to 0x00000001FFFFFFFF. The
            // shift and the mask cannot overlap, so the XOR acts as a plain join.
            h ^= (long) (Integer.rotateLeft(acc, 10) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = h;
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints to a mixed int. acc, state and mix carry over between elements,
     * so the same value at different positions, or after different predecessors, usually maps
     * differently.
     */
    public int[] mixInts(int[] xs) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 721210860;
        int mix = reversed ^ 0x2afccdec;
        int trimmed = 0;
        if (xs != null) {
            trimmed = Math.min(xs.length, 32);
        }
        int[] out = new int[trimmed];
        for (int i = 0; i < out.length; i++) {
            int value = xs[i];
            int rounds = 2;
            int shift;
            // The loop runs twice, with rounds 2 then 1. shift keeps state & 31 from the last
            // pass; state does not change inside the loop, so that is just the current state's low
            // five bits.
            do {
                int step = mix + acc * value;
                shift = state & 0x1f;
                mix = step - (acc - rounds - Integer.rotateLeft(step, shift));
            } while (--rounds > 0);
            int folded = acc ^ state;
            int spread = mix ^ (acc + mix ^ folded);
            int twisted = spread ^ spread + value;
            mix = twisted ^ ((folded + (spread - value) + value) * 997 ^ (value + twisted) * 841);
            // shift is reused here, so acc becomes state rotated right by state's own low five
            // bits.
            acc = Integer.rotateRight(state, shift);
            out[i] = Integer.rotateLeft(acc, 16) - mix ^ state;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one packed long, reading the first 32 elements from last to first.
     * An empty or null array returns the fold of the initial registers alone, which depends only
     * on seed.
     */
    public long foldLongs(long[] xs) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 721210995;
        int mix = reversed ^ 0x2afcce73;
        int trimmed = 0;
        if (xs != null) {
            trimmed = Math.min(xs.length, 32);
        }
        for (int i = 0; i < trimmed; i++) {
            // With a length of 40 this reads indices 31, 30, down to 0. Elements 32 and above are
            // skipped because trimmed is computed from the front before the order is reversed.
            long raw = xs[(trimmed - 1) - i];
            // XORs the high and low halves. Any long whose halves are equal folds to 0; for
            // example, 0x0000000500000005 gives 0.
            int folded = (int) (raw ^ raw >>> 32);
            int current;
            if (state >>> (acc & 0x1f) != folded) {
                current = state + (state - state);
                acc = acc ^ current ^ mix * mix;
            } else {
                current = (Integer.reverse(mix) ^ acc) + (Integer.bitCount(folded) ^ mix);
            }
            int[] parts = new int[4];
            int spread = acc ^ (acc + mix) * 43;
            parts[0] = Integer.rotateRight(current, spread & 0x1f);
            parts[1] = mix * folded;
            parts[2] = spread + folded;
            parts[3] = Integer.lowestOneBit(folded) ^ mix;
            // Each of the four passes adds the byte-reversed part XOR mix, plus current
            // arithmetically shifted by seed's low five bits. The passes are order-dependent
            // because current feeds into each following one.
            for (int k = 0; k < 4; k++) {
                current += (Integer.reverseBytes(parts[k]) ^ mix) + (current >> (seed & 0x1f));
            }
            mix ^= Integer.reverseBytes(current) ^ current;
            acc = spread + mix;
            state = current - (Integer.bitCount(current) ^ mix ^ (current + mix) * 361);
        }
        return (long) (Integer.rotateLeft(acc, 20) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Counts strings under derived keys: the trimmed text plus a hex suffix from the registers.
     * The registers carry across positions, so equal strings at different positions may land under
     * different keys. LinkedHashMap keeps the order in which keys were first seen.
     */
    public Map<String, Integer> countHashedStrings(String[] xs) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 721210465;
        int mix = reversed ^ 0x2afccc61;
        int trimmed = 0;
        if (xs != null) {
            trimmed = Math.min(xs.length, 32);
        }
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < trimmed; i++) {
            String s = xs[i];
            // A null element hashes to 0, the same as the empty string, and contributes "" as its
            // text.
            int h = (s == null ? 0 : s.hashCode());
            // Values 2 and 3 of the two-bit choice both take the final branch, so that branch
            // handles half of the cases.
            int choice = Integer.rotateLeft(acc, seed & 0x1f) & 3;
            if (choice == 0) {
                mix ^= Integer.rotateRight(mix, h & 0x1f) + Integer.rotateLeft(mix, mix & 0x1f);
            } else if (choice == 1) {
                state = (state ^ Integer.bitCount(state)) + (seed + acc) * 183;
            } else {
                state = acc >>> (h & 0x1f);
            }
            int step = acc + Integer.rotateLeft(state, seed & 0x1f);
            int spread = step - (Integer.rotateLeft(state, step & 0x1f) - (state << (seed & 0x1f)));
            state -= spread * h;
            // Each of the three passes tests mix - state again. Only the else branch changes
            // state, so the test can change outcome between passes.
            for (int k = 0; k < 3; k++) {
                if (mix - state != 12) {
                    spread -= mix >> (seed & 0x1f);
                } else {
                    state ^= state + mix;
                }
            }
            acc = spread + (spread + mix + (Integer.highestOneBit(h) ^ state));
            // The suffix is the low five bits in lowercase hex, one or two digits from "0" to
            // "1f". Different inputs can therefore share a key: "a" with suffix "1f" and "a1" with
            // suffix "f" both give "a1f", and their counts merge.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 14) ^ state ^ mix) & 0x1f);
            Integer prev = counts.get(key);
            // The first occurrence stores 1, and each repeat of the same key adds one.
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Produces the same kind of key-to-count map as countHashedStrings, through a different mixing
     * chain. The string's hash enters only as a shift amount, h & 31. As a result, strings whose
     * hashCodes share the low five bits receive the same register updates at the same position.
     */
    public Map<String, Integer> tallyHashes(String[] xs) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 721210600;
        int mix = reversed ^ 0x2afccce8;
        int trimmed = 0;
        if (xs != null) {
            trimmed = Math.min(xs.length, 32);
        }
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < trimmed; i++) {
            String s = xs[i];
            int h = (s == null ? 0 : s.hashCode());
            int spread = (mix + state) * 839 ^ (Integer.reverse(state) ^ mix);
            int rounds = 3;
            do {
                // Three passes, with rounds 3, 2, 1. Each pass adds either state ^ acc or spread
                // rotated by acc, depending on a signed comparison of spread >>> rounds with
                // state.
                acc += spread >>> (rounds & 0x1f) < state ? state ^ acc : Integer.rotateLeft(spread, acc & 0x1f);
            } while (--rounds > 0);
            int current = seed;
            int blended = spread & 0x14c ^ (spread | current);
            mix = blended + (state - current ^ (blended ^ state));
            int rotated = Integer.rotateRight(mix, state & 0x1f);
            int shift = h & 0x1f;
            // shift comes from the string's hash, so this is the only point where the element
            // itself alters the chained registers.
            int folded = state ^ (rotated ^ state << shift);
            for (int k = 0; k < 3; k++) {
                acc ^= mix - folded;
            }
            state = (folded << shift) + Integer.rotateRight(mix, folded & 0x1f);
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 31) ^ state ^ mix) & 0x1f);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Emits a running chain by subtraction: h loses each step's packed long. out[i-1] - out[i], in
     * wrapping long arithmetic, recovers the value packed at step i, and earlier outputs do not
     * depend on later inputs.
     */
    public long[] chainLongs(int[] xs) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 721211168;
        int mix = reversed ^ 0x2afccf20;
        int trimmed = 0;
        if (xs != null) {
            trimmed = Math.min(xs.length, 32);
        }
        long[] out = new long[trimmed];
        long h = 0L;
        for (int i = 0; i < out.length; i++) {
            int value = xs[i];
            int step = state + (mix - value);
            state = step ^ (acc ^ step);
            // The branch comes from the low two bits of a product of acc, so it changes with each
            // element's carried acc.
            int choice = (acc + acc) * 361 & 3;
            int spread;
            if (choice == 0) {
                int offset = (mix | acc) ^ mix & 0x347;
                spread = mix - offset;
            } else if (choice == 1) {
                mix = mix & 0x4c ^ (seed | mix);
                int offset = (acc + value) * 627;
                spread = mix - offset;
            } else {
                spread = mix + ((state + state) * 189 + (state << (value & 0x1f)));
            }
            int shifted = spread - (spread << (seed & 0x1f));
            int other;
            // A signed comparison between rotated acc and state. The first branch also folds value
            // into acc, so the element reaches acc only on that path.
            if (Integer.rotateLeft(acc, state & 0x1f) <= state) {
                acc = acc & 0x7a ^ (value | acc);
                other = (seed ^ acc) - (shifted ^ acc);
            } else {
                other = acc - shifted ^ (seed ^ shifted);
            }
            mix = shifted ^ other;
            // The value packed here has the same layout as elsewhere: the mixed int in the high
            // half and acc, unsigned, in the low half.
            h -= (long) (Integer.rotateLeft(acc, 12) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = h;
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 ints into one packed long. Null rows are skipped, and rows
     * may have different lengths. Cells are visited row by row, reading each row from its last
     * kept column back to the first.
     */
    public long foldMatrix(int[][] m) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 721210778;
        int mix = reversed ^ 0x2afccd9a;
        int rows = 0;
        if (m != null) {
            rows = Math.min(m.length, 16);
        }
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // For a row of 20 ints, cols is 16 and this reads indices 15 down to 0. Indices 16
                // to 19 are ignored.
                int value = m[r][(cols - 1) - c];
                int step = state + Integer.rotateLeft(mix, acc & 0x1f);
                int spread = step * acc + step;
                acc -= mix + acc ^ spread + mix;
                int rounds = 3;
                do {
                    // The condition holds unless subtracting rounds wraps acc around. For example,
                    // with acc = Integer.MIN_VALUE and rounds = 1, acc - 1 is Integer.MAX_VALUE,
                    // which is greater than acc, so the else branch runs.
                    if (acc - rounds <= acc) {
                        acc ^= value;
                    } else {
                        mix += (Integer.highestOneBit(acc) ^ acc) + (acc + acc) * 935;
                    }
                } while (--rounds > 0);
                mix += (spread << (value & 0x1f)) + (value + spread) * 305;
                int current = seed;
                state = (current | spread) ^ spread & 0x24a ^ (mix + current) * 347;
                // Neither seed nor mix changes inside this loop, so state leaves it as
                // lowestOneBit(seed) ^ mix, whatever value it had before.
                for (int k = 0; k < 4; k++) {
                    Integer.highestOneBit(mix);
                    state = Integer.lowestOneBit(seed) ^ mix;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 21) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Generates between 0 and 64 packed longs. The registers start from seed ^ count, using the
     * unclamped count. For example, count 100 and count 64 both give 64 entries, but the entries
     * differ; a count of 0 or below gives an empty list.
     */
    public List<Long> generateLongs(int count) {
        int state = seed ^ count;
        int bits = Integer.bitCount(state);
        int acc = 721210480;
        int mix = bits ^ 0x2afccc70;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // Counts down from n - 1 to 0. Its low five bits shift state in the first branch of
            // spread.
            int reverseIndex = n - 1 - i;
            int step = acc + (state + mix);
            int spread = (Integer.reverseBytes(state) ^ mix) <= mix ? state + ((state >> (reverseIndex & 0x1f)) + (reverseIndex + state))
                    : state ^ ((mix | mix) ^ mix & 0x14e);
            // mix += seed * mix multiplies mix by seed + 1. Three passes therefore leave mix times
            // (seed + 1) cubed, modulo 2^32.
            for (int k = 0; k < 3; k++) {
                mix += seed * mix;
            }
            state = spread + (step + mix - (step >> (seed & 0x1f)));
            acc = step - (Integer.reverse(step) ^ mix);
            // Each entry packs the mixed int into the high half and acc, unsigned, into the low
            // half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 11) - mix ^ state) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Emits a chain where h is reduced by each step's packed long and stored after each element.
     * Each output therefore depends on all earlier elements.
     */
    public long[] mixLongChain(int[] xs) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 721211162;
        int mix = bits ^ 0x2afccf1a;
        int trimmed = 0;
        if (xs != null) {
            trimmed = Math.min(xs.length, 32);
        }
        long[] out = new long[trimmed];
        long h = 0L;
        for (int i = 0; i < out.length; i++) {
            int value = xs[i];
            // state ^ (seed ^ state) reduces to seed, so each element starts this step with
            // current equal to seed.
            int current = state ^ (seed ^ state);
            acc ^= (acc + mix) * 871 ^ current << (current & 0x1f);
            int rounds = 4;
            // Runs four passes with remaining 3, 2, 1 and 0. remaining feeds both the unsigned
            // shift and the sum added into mix.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                current = seed * current - current * mix;
                mix += (current >>> (remaining & 0x1f)) + (current + remaining);
                rounds = remaining;
            }
            state = current + (mix ^ acc) ^ acc + mix;
            h -= (long) (Integer.rotateLeft(acc, 5) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = h;
        }
        return out;
    }

    /**
     * Combines two ints and seed into one. The arguments are not interchangeable: the initial
     * state is symmetric in them, but spread and two of the parts use first alone.
     */
    public int combinePair(int first, int second) {
        int[] parts = new int[3];
        int state = second ^ first ^ seed;
        int mix = Integer.bitCount(state) ^ 0x2afccfa9;
        // Addition binds tighter than XOR, so this is the constant XOR twice state.
        int acc = 0x2afccfa9 ^ state + state;
        int spread = (acc + mix) * 231 - (mix ^ Integer.highestOneBit(first));
        int twisted = Integer.rotateLeft(spread, seed & 0x1f) - (state >>> (spread & 0x1f)) ^ spread;
        parts[0] = (acc | first) ^ acc & 0x130;
        parts[1] = state - twisted;
        parts[2] = (first | state) ^ state & 0x1ad;
        // state is multiplied by each part in turn. If any part is 0, state becomes 0 and stays 0
        // for the rest of the loop.
        for (int k = 0; k < 3; k++) {
            state *= parts[k];
        }
        return Integer.rotateLeft(acc - (acc + state) * 447, 12) + twisted ^ state;
    }

    /**
     * The argument is first hashed by a freshly created MixHasher. That result is then mixed with
     * seed through one of three branches.
     */
    public int mixWithSeed(int value) {
        int hashed = new MixHasher().mixValue(value);
        int state = seed ^ hashed;
        int reversed = Integer.reverseBytes(state);
        int mix = reversed ^ 0x2afccf16;
        // Choices 2 and 3 both fall to the last branch, so the subtraction of the fixed term runs
        // for half of the two-bit outcomes.
        int choice = ((state | hashed) ^ state & 0x118) & 3;
        if (choice == 0) {
            state += mix + hashed + Integer.rotateRight(state, hashed & 0x1f);
        } else if (choice == 1) {
            mix ^= reversed ^ 0xab;
        } else {
            state -= (721211158 + mix) * 349;
        }
        int shifted = state - (mix << 22);
        int spread = mix + (Integer.rotateRight(mix, seed & 0x1f) + (hashed + shifted) * 889);
        // shifted ^ shifted is 0, so the first operand is a fixed rotated constant. The result is
        // (that constant + spread) ^ shifted.
        return Integer.rotateLeft(0xa6b3a762 ^ (shifted ^ shifted), 21) + spread ^ shifted;
    }

    /**
     * Emits a running XOR chain like mixToLongs, through different register updates. out[i] ^
     * out[i-1] gives the value packed at step i.
     */
    public long[] chainLongsAlt(int[] xs) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 721211118;
        int mix = reversed ^ 0x2afcceee;
        int trimmed = 0;
        if (xs != null) {
            trimmed = Math.min(xs.length, 32);
        }
        long[] out = new long[trimmed];
        long h = 0L;
        for (int i = 0; i < out.length; i++) {
            // In wrapping arithmetic acc - (acc - x) equals x, so value is simply xs[i].
            int value = acc - (acc - xs[i]);
            int combined = state | mix;
            int spread = value - (combined ^ mix & 0xad ^ (state & 0x1bf ^ combined));
            int rounds = 2;
            // Two passes. Each pass changes spread or mix, depending on whether state with mix's
            // lowest set bit XORed in exceeds 7.
            do {
                if ((Integer.lowestOneBit(mix) ^ state) > 7) {
                    spread ^= Integer.rotateLeft(state, seed & 0x1f) + (Integer.lowestOneBit(spread) ^ state);
                } else {
                    mix ^= Integer.highestOneBit(rounds) ^ spread;
                }
            } while (--rounds > 0);
            int folded = mix ^ ((spread | state) ^ spread & 0x138) + (state ^ state);
            mix = folded ^ state ^ (folded ^ spread);
            // (spread | spread) ^ spread & 0xb8 is spread with bits 0xb8 cleared, because & binds
            // tighter than ^.
            acc = spread + ((spread | mix) ^ spread & 0x9c ^ ((spread | spread) ^ spread & 0xb8));
            h ^= (long) (Integer.rotateLeft(acc, 21) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = h;
        }
        return out;
    }

    /**
     * Groups up to 32 ints into buckets keyed 0 to 14. Each bucket stores v ^ mix, using the mix
     * of that step, rather than v itself. TreeMap returns buckets in ascending key order, and each
     * bucket keeps input order.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] xs) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 721210939;
        int mix = reversed ^ 0x2afcce3b;
        int trimmed = 0;
        if (xs != null) {
            trimmed = Math.min(xs.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < trimmed; i++) {
            int v = xs[i];
            int[] parts = new int[4];
            int zero = state - state;
            parts[0] = zero;
            int spread = acc + (mix * acc - zero);
            parts[1] = Integer.rotateRight(state, seed & 0x1f);
            parts[2] = Integer.lowestOneBit(seed) ^ mix;
            // parts[3] and sum are both mix + state; sum is later used to update mix.
            int sum = parts[3] = mix + state;
            for (int k = 0; k < 4; k++) {
                // Four passes, each doubling spread, adding state, and XORing in the part combined
                // with spread's masked bits.
                spread += spread + state ^ ((parts[k] | spread) ^ spread & 0x3b3);
            }
            mix += sum * 825;
            acc = spread + (Integer.reverseBytes(spread) ^ spread ^ (mix + mix) * 845);
            // Clearing the sign bit keeps the remainder non-negative. For example, -1 masks to
            // 2147483647, and 2147483647 % 15 is 7.
            int key = ((Integer.rotateLeft(acc, 1) ^ state ^ mix) & 0x7fffffff) % 15;
            List<Integer> bucket = buckets.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(key, bucket);
            }
            bucket.add(Integer.valueOf(v ^ mix));
        }
        return buckets;
    }

    /**
     * Derives up to 32 ints from the carried registers and returns them sorted, ascending or
     * descending. Sorting discards any link between an output position and the input element at
     * that index.
     */
    public int[] sortMixed(int[] xs, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 721211120;
        int mix = bits ^ 0x2afccef0;
        int trimmed = 0;
        if (xs != null) {
            trimmed = Math.min(xs.length, 32);
        }
        int[] out = new int[trimmed];
        for (int i = 0; i < out.length; i++) {
            int v = xs[i];
            int step = mix - (state ^ acc);
            state -= acc;
            int spread = step ^ (step ^ step) - (acc - seed);
            Integer.reverseBytes(v);
            for (int k = 0; k < 2; k++) {
                acc ^= Integer.reverse(seed) ^ state ^ Integer.rotateRight(acc, acc & 0x1f);
            }
            int rounds = 3;
            // Three passes; each adds to acc and then subtracts acc + state from state, so the two
            // registers feed each other.
            do {
                acc += Integer.highestOneBit(state) ^ spread;
                state -= acc + state;
            } while (--rounds > 0);
            mix = spread ^ state - seed;
            out[i] = Integer.rotateLeft(acc, 5) - mix ^ state;
        }
        // insertion sort
        for (int i = 1; i < out.length; i++) {
            // In insertion sort the comparisons are strict, so equal values keep their relative
            // order. For example, descending [3,1,2] becomes [3,1,2] after i = 1 and [3,2,1] after
            // i = 2.
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Maps a string to one output character per input character. The first 64 characters are taken
     * and read last to first. Each output character is a masked six-bit value plus 32, so it lies
     * between ' ' and '_'. Null is treated as the empty string, giving "".
     */
    public String mixString(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 721210745;
        int mix = reversed ^ 0x2afccd79;
        if (s == null) {
            s = "";
        }
        int trimmed = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < trimmed; i++) {
            // This reverses the first 64 characters, not the last 64. For example, a 70-character
            // string is read from index 63 down to 0.
            char c = s.charAt((trimmed - 1) - i);
            int step = mix - ((acc | c) ^ acc & 0x5f);
            state ^= state >> (c & 0x1f);
            // acc ^ state equals state exactly when acc is 0, so the first branch runs only when
            // acc is zero.
            if ((acc ^ state) == state) {
                acc ^= (seed + state) * 91 - ((step | step) ^ step & 0x2d4);
                mix = step + state;
            } else {
                mix = (step + state) * 715 + (Integer.reverseBytes(c) ^ state);
            }
            int rounds = 4;
            // Four passes, with remaining 3 to 0 feeding the change to mix. state and mix update
            // each other in turn.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state ^= (seed | acc) ^ acc & 0x13a ^ mix + state;
                mix -= acc - remaining + (state - mix);
                rounds = remaining;
            }
            acc -= seed ^ acc;
            sb.append((char) (((Integer.rotateLeft(acc, 21) + mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes one int with seed through a single pass of rotations and one branch. It carries
     * nothing between calls.
     */
    public int mixInt(int value) {
        int state = seed ^ value;
        Integer.reverseBytes(state);
        // The subtracted term is built only from fixed numbers, so it is the same on every call.
        int spread = Integer.rotateRight(state, 4) - (Integer.reverse(721211300) ^ 0x2afccfa4);
        int rotated = Integer.rotateLeft(spread, value & 0x1f) ^ state;
        int mix = rotated ^ Integer.rotateRight(rotated, seed & 0x1f);
        int offset = mix - 721211300;
        // The product can wrap before the signed comparison. With offset = 0 the test is 0 > 0,
        // which is false, so the else branch runs.
        if (offset * spread > offset) {
            mix ^= (spread + mix) * 875 + (Integer.reverseBytes(spread) ^ mix);
            spread += (mix | spread) ^ mix & 0x2da ^ (seed ^ mix);
        } else {
            offset += offset - mix - (spread + mix) * 199;
        }
        // Subtraction binds tighter than XOR, so this returns mix ^ (rotateLeft(offset, 8) -
        // spread).
        return mix ^ Integer.rotateLeft(offset, 8) - spread;
    }

    /**
     * Mixes one int with seed through a single branch. The branch test either folds state into acc
     * or adds the bit count to state.
     */
    public int mixIntAlt(int value) {
        int state = value ^ seed;
        int bits = Integer.bitCount(state);
        int acc = 721211349;
        if ((bits ^ 0x2afccfd5) - state > 19) {
            acc = 721211349 * state + bits;
        } else {
            state += bits;
        }
        // (acc | acc) ^ acc & 0x14f is acc with bits 0x14f cleared, because & binds before ^.
        int spread = ((acc | acc) ^ acc & 0x14f) + (state - state) ^ (seed ^ state);
        int mixed = spread + (Integer.rotateLeft(spread, acc & 0x1f) ^ (spread ^ state));
        // state - (seed + state) reduces to -seed, so the result is -seed ^ (rotateLeft(acc, 18) -
        // mixed).
        return state - (seed + state) ^ Integer.rotateLeft(acc, 18) - mixed;
    }

    /**
     * Like mixString, this reads the first 64 characters last to first and emits one character
     * from ' ' to '_' per input character. It updates the registers through a selector drawn from
     * seed and state.
     */
    public String mixStringReverse(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 721210537;
        int mix = reversed ^ 0x2afccca9;
        if (s == null) {
            s = "";
        }
        int trimmed = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < trimmed; i++) {
            char c = s.charAt((trimmed - 1) - i);
            // When the selector is 3, no branch matches and state and mix pass through unchanged
            // for this character.
            int sel = (seed + state) * 301 & 3;
            if (sel == 0) {
                int sum = acc + mix;
                int diff = mix - state;
                state = diff + sum;
            } else if (sel == 1) {
                mix -= Integer.rotateLeft(acc, c & 0x1f);
            } else if (sel == 2) {
                int scaled = (mix + c) * 561;
                int product = state * mix;
                state = product + scaled;
            }
            Integer.rotateLeft(mix, c & 0x1f);
            acc = state + c;
            // (acc | acc) ^ acc & 0xa5 is acc with bits 0xa5 cleared. state ^ state is 0, so this
            // XORs those remaining acc bits into state.
            state ^= (state ^ state) + ((acc | acc) ^ acc & 0xa5);
            sb.append((char) (((Integer.rotateLeft(acc, 10) + mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds up to 16 by 16 cells into a packed long, visiting each row left to right. Null rows
     * are skipped and rows may be jagged.
     */
    public long foldMatrixAlt(int[][] m) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 721210683;
        int mix = reversed ^ 0x2afccd3b;
        int rows = 0;
        if (m != null) {
            rows = Math.min(m.length, 16);
        }
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int value = m[r][c];
                // Three passes compare rotated state against the pass index k. Only when they
                // match does the (state + mix) * 41 term get XORed in.
                for (int k = 0; k < 3; k++) {
                    acc ^= Integer.rotateLeft(state, mix & 0x1f) != k ? Integer.rotateRight(mix, acc & 0x1f) + seed * mix
                            : (state + mix) * 41;
                }
                int spread = mix - (state - acc - (mix - value)) - seed * state;
                int twisted = spread - (acc - value - (Integer.reverseBytes(value) ^ spread));
                acc += value * acc ^ (twisted ^ twisted);
                mix = (Integer.bitCount(seed) ^ state) - (acc >> (state & 0x1f)) + twisted;
                int rounds = 2;
                do {
                    // lowestOneBit(state) ^ state is state with its lowest set bit cleared, and it
                    // is compared signed against 22. The else branch uses mix with its highest set
                    // bit cleared.
                    if ((Integer.lowestOneBit(state) ^ state) > 22) {
                        acc ^= (state + acc) * 923;
                    } else {
                        acc = (Integer.highestOneBit(mix) ^ mix) + (mix - state);
                    }
                } while (--rounds > 0);
            }
        }
        return (long) (Integer.rotateLeft(acc, 19) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Groups up to 32 ints into buckets keyed 0 to 6, in ascending key order. Each stored value is
     * v ^ folded from that step.
     */
    public Map<Integer, List<Integer>> bucketByHashMod(int[] xs) {
        int state = seed;
        Integer.reverseBytes(state);
        int trimmed = 0;
        if (xs != null) {
            trimmed = Math.min(xs.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        int mix = 721210593;
        for (int i = 0; i < trimmed; i++) {
            int v = xs[i];
            int base = state + (mix >>> (mix & 0x1f));
            int spread = seed * mix;
            int rounds = 4;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int rotated;
                // With seed & 31 equal to 0 the shift leaves mix unchanged, so the else branch
                // runs on every pass for such seeds.
                if (mix << (seed & 0x1f) != mix) {
                    spread = spread & 0x3b7 ^ (spread | mix);
                    rotated = Integer.rotateRight(base, base & 0x1f);
                } else {
                    rotated = (base | remaining) ^ base & 0x192;
                }
                spread ^= rotated;
                rounds = remaining;
            }
            int folded;
            // A signed test on reversed seed XOR base. It decides whether folded is derived from
            // spread and mix or is zero.
            if ((Integer.reverse(seed) ^ base) >= 15) {
                folded = spread - ((spread + mix) * 837 ^ spread + spread);
                mix ^= (seed | base) ^ base & 0x1db ^ folded - folded;
            } else {
                int sum = spread + base;
                // sum - sum is 0, so on this path the bucket stores v unchanged.
                folded = sum - sum;
            }
            int shifted = base + (folded >>> (base & 0x1f));
            state = shifted ^ ((seed + folded) * 733 ^ Integer.rotateLeft(shifted, mix & 0x1f));
            // Clearing the sign bit before % 7 keeps the key between 0 and 6.
            int key = ((Integer.rotateLeft(mix, 14) - folded ^ state) & 0x7fffffff) % 7;
            List<Integer> bucket = buckets.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(key, bucket);
            }
            bucket.add(Integer.valueOf(v ^ folded));
        }
        return buckets;
    }

    /**
     * Folds up to 16 by 16 cells into a packed long, visiting rows left to right and skipping null
     * rows.
     */
    public long foldMatrixChain(int[][] m) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 721210728;
        int mix = bits ^ 0x2afccd68;
        int rows = 0;
        if (m != null) {
            rows = Math.min(m.length, 16);
        }
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int value = m[r][c];
                int spread = (state + state) * 871 ^ (acc ^ value);
                int rounds = 4;
                // Four passes. Each subtracts state rotated by its own low five bits, then adds
                // masked combinations of spread and mix.
                do {
                    int step = state - Integer.rotateRight(state, state & 0x1f);
                    state = step + ((step | spread) ^ step & 0x3c0 ^ ((mix | spread) ^ mix & 0x55));
                } while (--rounds > 0);
                state = state + (mix - value + ((spread | state) ^ spread & 0x196)) - (Integer.bitCount(value) ^ spread);
                // state - state cancels, so acc here depends only on mix shifted by spread's low
                // bits, XORed with spread.
                acc = state - state + (mix >> (spread & 0x1f)) ^ spread;
            }
        }
        return (long) (Integer.rotateLeft(acc, 29) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps each of up to 32 ints to a mixed int. The element enters state only through its lowest
     * set bit and acc only in the else branch, and the registers carry across elements.
     */
    public int[] chainInts(int[] xs) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 721210898;
        int mix = reversed ^ 0x2afcce12;
        int trimmed = 0;
        if (xs != null) {
            trimmed = Math.min(xs.length, 32);
        }
        int[] out = new int[trimmed];
        for (int i = 0; i < out.length; i++) {
            int v = xs[i];
            int spread = mix ^ Integer.rotateRight(acc, seed & 0x1f);
            int step = (Integer.reverseBytes(state) ^ state) - state * state;
            state = step - (Integer.lowestOneBit(v) ^ step);
            int current = seed;
            mix = spread - (((state | acc) ^ state & 0x1a3) + ((state | current) ^ state & 0x153));
            // A signed comparison. Which register update runs depends on whether XORing acc into
            // state increases it.
            if ((state ^ acc) > state) {
                acc = (acc ^ Integer.rotateLeft(state, current & 0x1f)) + (state >> (seed & 0x1f));
            } else {
                acc ^= v + acc;
            }
            out[i] = Integer.rotateLeft(acc, 14) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Builds a new map whose keys are prefix + original key + a hex suffix and whose values are
     * the originals as strings. Registers carry across entries, so the suffixes depend on kv's
     * iteration order. If two derived keys are equal, the later value replaces the earlier one at
     * the earlier position.
     */
    public Map<String, String> hashKeys(Map<String, String> kv, String prefix) {
        int reversed = Integer.reverseBytes(seed);
        int acc = 721210889;
        int mix = reversed ^ 0x2afcce09;
        Map<String, String> out = new LinkedHashMap<>();
        if (kv == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : kv.entrySet()) {
            // String.valueOf turns a null key into "null", which is then hashed and embedded as
            // text. Values are converted the same way.
            String k = String.valueOf(e.getKey());
            int h1 = k.hashCode();
            int current = seed;
            int b = ((mix | current) ^ mix & 0x183) - ((current ^ mix) + mix * mix);
            int rounds = 3;
            do {
                // Three passes. Each pass either adds a multiple of b + h1 to b or subtracts acc
                // shifted by b's low bits.
                if (((b | rounds) ^ b & 0xf3) >= b) {
                    b += (b + h1) * 787;
                } else {
                    b -= acc >> (b & 0x1f);
                }
            } while (--rounds > 0);
            int passes = 4;
            // Four passes. Each XORs b with terms from the byte-reversed seed and mix, and adds
            // seed ^ acc to acc.
            while (true) {
                int remaining = passes - 1;
                if (passes <= 0) {
                    break;
                }
                b ^= Integer.reverseBytes(seed) ^ mix ^ mix + mix;
                acc += seed ^ acc;
                passes = remaining;
            }
            acc ^= mix ^ h1 ^ ((acc | b) ^ acc & 0xcb);
            mix += h1 + b;
            // toHexString prints the full int as unsigned lowercase hex with no padding, one to
            // eight digits. For example, -1 prints as "ffffffff".
            String ik = prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 17) - mix ^ b);
            out.put(ik, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Generates between 0 and 64 packed longs, starting from seed ^ count with the unclamped
     * count. Negative counts give an empty list.
     */
    public List<Long> generateLongSeq(int count) {
        int state = seed ^ count;
        int mix = Integer.reverseBytes(state) ^ 0x2afccfed;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int shift = mix & 0x1f;
            int sel = Integer.rotateLeft(mix, shift) & 3;
            // Values 0, 2 and 3 of the selector each change state. A selector of 1 leaves state as
            // it was for this index.
            if (sel == 0) {
                state ^= state * i;
            } else if (sel == 2) {
                state -= seed + state - (state >>> shift);
            } else if (sel == 3) {
                state ^= state ^ i;
            }
            // The arithmetic shift keeps the sign, so a negative state gives a negative high.
            int high = state >> 13;
            int spread = (state ^ 0x2afccfed) - (Integer.highestOneBit(i) ^ high);
            mix = high - (Integer.rotateRight(high, high & 0x1f) + (high ^ high));
            int offset = spread - i;
            int rounds = 4;
            // Four passes, each rebuilding mix from itself, offset and reversed seed.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int step = mix - (721211373 - mix ^ offset - 721211373);
                mix = step ^ (step >>> (offset & 0x1f)) - (Integer.reverse(seed) ^ 0x2afccfed);
                rounds = remaining;
            }
            state = offset ^ offset >> (i & 0x1f);
            // The low half is acc-style packing of the fixed constant 721211373, so every entry
            // has the same low 32 bits and differs only in its high half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(721211373, 30) + mix ^ state) << 32 ^ 721211373 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Spreads up to 64 characters, read first to last, over 13 bins. Each character adds between 1
     * and 4 to one bin, so the bins sum to between n and 4n for n characters.
     */
    public int[] histogram(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 721211093;
        int mix = bits ^ 0x2afcced5;
        if (s == null) {
            s = "";
        }
        int trimmed = Math.min(s.length(), 64);
        int[] bins = new int[13];
        for (int i = 0; i < trimmed; i++) {
            char c = s.charAt(i);
            int t = 2;
            // Two passes. Each either scales mix or adds reversed and shifted acc terms to state,
            // depending on acc - mix < mix.
            while (true) {
                int remaining = t - 1;
                if (t <= 0) {
                    break;
                }
                if (acc - mix < mix) {
                    mix ^= (seed + mix) * 439;
                } else {
                    state += Integer.reverse(acc) ^ acc ^ acc >>> (acc & 0x1f);
                }
                t = remaining;
            }
            int current = seed;
            state -= mix - c + mix * current;
            int folded = acc ^ current;
            // folded minus (folded with bits 0x6c cleared) leaves only bits 0x6c of folded. acc
            // therefore becomes (acc ^ seed) & 0x6c.
            acc = folded - ((folded | folded) ^ folded & 0x6c);
            if ((acc ^ mix) == c) {
                int spread = Integer.rotateLeft(state, mix & 0x1f) + (mix >> (c & 0x1f));
                acc = spread ^ ((spread | spread) ^ spread & 0x50);
            } else {
                mix -= Integer.reverse(state) ^ acc;
            }
            // The masked value modulo 13 selects bins 0 to 12, and mix & 3 plus one gives the
            // increment, from 1 to 4.
            bins[((Integer.rotateLeft(acc, 23) ^ state ^ mix) & 0x7fffffff) % 13] += (mix & 3) + 1;
        }
        return bins;
    }

    /**
     * Mixes one int with seed through two compare-driven rounds and four conditional passes. It
     * carries nothing between calls.
     */
    public int mixValue(int value) {
        int state = seed ^ value;
        // The two XORs with the same constant cancel, so mix is reverseBytes(state) ^ state.
        int mix = Integer.reverseBytes(state) ^ 0x2afccce3 ^ (state ^ 0x2afccce3);
        int acc = 721210595 + (value ^ mix ^ 721210595 - state);
        int rounds = 2;
        do {
            acc -= Integer.rotateRight(state, rounds & 0x1f) < acc ? mix + state : mix - acc;
        } while (--rounds > 0);
        for (int k = 0; k < 4; k++) {
            // The product can wrap, so the signed test against 29 picks a branch on each of the
            // four passes.
            if ((acc + mix) * 257 > 29) {
                acc += mix - seed;
            } else {
                acc ^= Integer.rotateRight(state, seed & 0x1f);
            }
        }
        return mix * state ^ state ^ Integer.rotateLeft(acc, 18) - mix;
    }

    /**
     * Emits one character from ' ' to '_' for each of the first 64 characters, with null treated
     * as "". The registers are stepped once per position.
     */
    public String mixStringChars(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 721211126;
        int mix = reversed ^ 0x2afccef6;
        if (s == null) {
            s = "";
        }
        int trimmed = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < trimmed; i++) {
            s.charAt((trimmed - 1) - i);
            int current = seed;
            int step = state + ((state + acc) * 961 ^ state + current);
            // step ^ step cancels, so state becomes lowestOneBit(seed) ^ acc.
            state = step ^ step ^ (Integer.lowestOneBit(current) ^ acc);
            int zero = state - state;
            int spread = acc + zero;
            // Selector values 2 and 3 share the last branch, which shrinks spread by seed *
            // spread.
            int sel = (Integer.reverse(seed) ^ mix) & 3;
            if (sel == 0) {
                state -= Integer.rotateLeft(spread, seed & 0x1f) ^ mix << (mix & 0x1f);
            } else if (sel == 1) {
                state += ((mix | mix) ^ mix & 0x15e) - (Integer.reverseBytes(state) ^ spread);
            } else {
                spread -= zero ^ seed * spread;
            }
            int shifted = mix >> (mix & 0x1f);
            int latest = seed;
            int blended = spread - (shifted - (state - latest));
            acc = blended ^ (blended ^ mix) + (blended >> (latest & 0x1f));
            sb.append((char) (((Integer.rotateLeft(acc, 26) + mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scales up to 32 doubles by (k + 1) / (|mix| + 1) with k in 0 to 127, like mixDoubles, but
     * with different register updates. The input bits come from the low 32 bits of each double
     * only.
     */
    public double[] mixDoublesAlt(double[] xs) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 721210721;
        int mix = bits ^ 0x2afccd61;
        int trimmed = 0;
        if (xs != null) {
            trimmed = Math.min(xs.length, 32);
        }
        double[] out = new double[trimmed];
        for (int i = 0; i < out.length; i++) {
            int a = (int) Double.doubleToLongBits(xs[i]);
            state ^= (Integer.highestOneBit(seed) ^ mix) - (acc - acc);
            int sum = acc + a;
            Integer.rotateRight(mix, state & 0x1f);
            // state ^= highestOneBit(mix) ^ state sets state to highestOneBit(mix). Since mix does
            // not change in the loop, all four passes leave that same value.
            for (int k = 0; k < 4; k++) {
                state ^= Integer.highestOneBit(mix) ^ state;
            }
            mix ^= Integer.rotateLeft(state, acc & 0x1f);
            acc += sum * 751 + (Integer.reverseBytes(a) ^ state);
            for (int k = 0; k < 4; k++) {
                // Four passes, each multiplying a masked, shifted mix by acc and XORing in
                // reversed acc and state.
                mix = (mix ^ (acc << (acc & 0x1f)) - (seed + state) * 115) * acc ^ (Integer.reverse(acc) ^ state);
            }
            out[i] = xs[i] * (((Integer.rotateLeft(acc, 10) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints to a mixed int, choosing an update by the low bits of state with
     * its top set bit cleared. The registers carry across elements.
     */
    public int[] chainIntsAlt(int[] xs) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 721210607;
        int mix = reversed ^ 0x2afcccef;
        int trimmed = 0;
        if (xs != null) {
            trimmed = Math.min(xs.length, 32);
        }
        int[] out = new int[trimmed];
        for (int i = 0; i < out.length; i++) {
            int a = xs[i];
            mix += state >> (state & 0x1f) ^ acc - seed;
            // highestOneBit(state) ^ state clears state's top set bit, and the low two bits of the
            // result select one of four updates.
            int sel = (Integer.highestOneBit(state) ^ state) & 3;
            if (sel == 0) {
                mix += (a + state) * 305;
            } else if (sel == 1) {
                mix = (mix + seed) * 13;
            } else if (sel == 2) {
                mix += (acc >> (acc & 0x1f)) - a * mix;
            } else if (sel == 3) {
                state += (a + acc) * 109 ^ (seed ^ mix);
            } else {
                mix -= Integer.rotateLeft(acc, acc & 0x1f) ^ Integer.rotateRight(state, seed & 0x1f);
            }
            int rounds = 4;
            do {
                // state * state can wrap, so it may compare below mix even for large states. Each
                // of the four passes picks an acc update this way.
                if (state * state >= mix) {
                    acc -= (acc + state) * 845 - (mix + state) * 535;
                } else {
                    acc = (seed + state) * 331 - (acc ^ state);
                }
            } while (--rounds > 0);
            int spread = state + ((acc + mix) * 129 ^ ((mix | acc) ^ mix & 0xa3));
            acc += spread + spread + (spread ^ mix);
            state = spread + ((mix + mix) * 71 ^ acc * mix);
            out[i] = Integer.rotateLeft(acc, 21) + mix ^ state;
        }
        return out;
    }

    /**
     * Builds a key-to-count map like countHashedStrings, through a different chain. Keys are
     * trimmed text plus a hex suffix of one or two digits, so distinct strings can merge into one
     * key.
     */
    public Map<String, Integer> countHashedStringsAlt(String[] xs) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 721210631;
        int mix = reversed ^ 0x2afccd07;
        int trimmed = 0;
        if (xs != null) {
            trimmed = Math.min(xs.length, 32);
        }
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < trimmed; i++) {
            String s = xs[i];
            int h = (s == null ? 0 : s.hashCode());
            int step = state - acc * h;
            int shift = h & 0x1f;
            int spread = mix ^ mix * mix - Integer.rotateLeft(mix, shift);
            int rounds = 1;
            // Runs once, with remaining 0, so the step ^= acc * remaining line leaves step
            // unchanged.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int accShift = acc & 0x1f;
                spread -= (acc << accShift) - (step << accShift);
                step ^= acc * remaining;
                rounds = remaining;
            }
            mix = spread + (Integer.rotateRight(acc, seed & 0x1f) + (acc << shift));
            int sum = step + (acc + acc) * 175;
            state = sum + (mix >>> (sum & 0x1f));
            // The product can wrap before the signed comparison with state, and that comparison
            // chooses which registers change.
            if ((seed + mix) * 909 > state) {
                acc -= Integer.rotateRight(acc, mix & 0x1f);
                mix -= Integer.bitCount(state) ^ acc;
            } else {
                state ^= state >> shift ^ state + state;
            }
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 24) + mix ^ state) & 0x1f);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Splits the first 64 characters, read last to first, into chunks, ending a chunk when bit 2
     * of the mixed value is 0. Joining the chunks gives the reversed prefix; for example, "abc"
     * yields chunks that join to "cba". Every chunk is non-empty.
     */
    public List<String> splitChunks(String s) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x2afccd7a;
        if (s == null) {
            s = "";
        }
        int trimmed = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < trimmed; i++) {
            char c = s.charAt((trimmed - 1) - i);
            Integer.rotateRight(721210746, mix & 0x1f);
            // (state | state) ^ state & 0xdc is state with bits 0xdc cleared, from which
            // lowestOneBit of the fixed constant, XORed with state, is subtracted.
            mix = ((state | state) ^ state & 0xdc) - (Integer.lowestOneBit(721210746) ^ state);
            int rounds = 3;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The product can wrap. With state = 0 it is 0, the test fails, and state is
                // advanced instead of mix.
                if (721210746 * state > 31) {
                    mix = Integer.rotateRight(721210746, c & 0x1f) ^ 0x56a0b6ac;
                } else {
                    state += (state + 721210746) * 251 - (mix + 721210746);
                }
                rounds = remaining;
            }
            state += ((state | c) ^ state & 0x333) + (Integer.reverse(seed) ^ 0x2afccd7a);
            cur.append(c);
            if (((Integer.rotateLeft(721210746, 23) ^ state ^ mix) & 4) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps any trailing characters after the last cut, so no input character is lost. Empty
        // input gives an empty list.
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks;
    }

    /**
     * Emits one character from ' ' to '_' for each of the first 64 characters, read last to first.
     * Each character feeds spread directly through its bits and its highest set bit.
     */
    public String mixStringShift(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 721210585;
        int mix = bits ^ 0x2afcccd9;
        if (s == null) {
            s = "";
        }
        int trimmed = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < trimmed; i++) {
            char c = s.charAt((trimmed - 1) - i);
            int current = seed;
            mix += ((state ^ (state + current) * 583) >>> (current & 0x1f)) + (mix - mix);
            int spread = acc - acc + ((mix | c) ^ mix & 0x2dc);
            int rounds = 3;
            do {
                // This holds unless spread - rounds wraps around, for example with spread at
                // Integer.MIN_VALUE. In that case acc is updated instead of mix.
                if (spread - rounds < spread) {
                    mix -= (Integer.highestOneBit(c) ^ spread) + Integer.rotateLeft(mix, spread & 0x1f);
                } else {
                    acc -= Integer.highestOneBit(mix) ^ spread ^ ((spread | spread) ^ spread & 0x159);
                }
            } while (--rounds > 0);
            int sel = (Integer.bitCount(spread) ^ acc) & 3;
            if (sel == 0) {
                int masked = (seed | mix) ^ mix & 0x310;
                int sum = acc + spread;
                spread -= masked - sum;
            } else if (sel == 1) {
                int total = mix + acc + (mix + spread);
                spread -= total;
            } else if (sel == 2) {
                spread = acc * mix;
            } else if (sel == 3) {
                int shifted = spread >> (mix & 0x1f);
                int zero = mix - mix;
                spread -= shifted - zero;
            } else {
                acc = Integer.rotateLeft(mix, spread & 0x1f);
            }
            // The character enters state here as (c + spread) * 243, so the output character
            // depends on the input character at this position.
            state = spread + (c + spread) * 243;
            sb.append((char) (((Integer.rotateLeft(acc, 19) ^ state ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Builds prefix + key + hex suffix keys like hashKeys, with chaining across entries, so kv's
     * iteration order affects every suffix. Equal derived keys keep the later value.
     */
    public Map<String, String> hashKeysAlt(Map<String, String> kv, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 721210745;
        int mix = reversed ^ 0x2afccd79;
        Map<String, String> out = new LinkedHashMap<>();
        if (kv == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : kv.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int rounds = 4;
            // Four passes, alternately growing acc from rotated state and folding acc and shifted
            // mix back into mix.
            do {
                acc += Integer.rotateLeft(state, mix & 0x1f) + ((acc | state) ^ acc & 0x3a4);
                mix ^= Integer.bitCount(state) ^ acc ^ mix >>> (state & 0x1f);
            } while (--rounds > 0);
            acc ^= state + state - (mix + state) * 147;
            // state ^ (reverseBytes(h) ^ state) reduces to reverseBytes(h), so state becomes mix -
            // reverseBytes(h) - acc * acc.
            state = mix - (state ^ (Integer.reverseBytes(h) ^ state)) - acc * acc;
            String ik = prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 26) ^ state ^ mix);
            out.put(ik, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into non-empty chunks, cutting after a character
     * when bit 1 of the mixed value is 0. Joining the result gives that 64-character prefix.
     */
    public String[] splitToArray(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 721211216;
        int mix = reversed ^ 0x2afccf50;
        if (s == null) {
            s = "";
        }
        int trimmed = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < trimmed; i++) {
            char c = s.charAt(i);
            int step = state + state * state;
            mix ^= (step + mix) * 489;
            int shift = mix & 0x1f;
            acc ^= mix - acc ^ acc << shift;
            // Unless step + mix equals acc, state becomes step and acc is rebuilt from shifts of
            // mix and acc. The character enters only through the else branch.
            if (step + mix != acc) {
                state = step + (step - step);
                acc = mix >>> (acc & 0x1f) ^ acc >>> (seed & 0x1f);
            } else {
                state = Integer.rotateRight(step, shift) ^ ((acc | c) ^ acc & 0x39c);
            }
            cur.append(c);
            if (((Integer.rotateLeft(acc, 16) + mix ^ state) & 2) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Splits the first 64 characters in order. A chunk ends after a character when bits 1 and 2 of
     * the mixed value are both 0, and the registers carry across characters.
     */
    public String[] splitToArrayAlt(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 721211034;
        int mix = bits ^ 0x2afcce9a;
        if (s == null) {
            s = "";
        }
        int trimmed = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < trimmed; i++) {
            char c = s.charAt(i);
            for (int k = 0; k < 2; k++) {
                mix ^= acc ^ acc;
                acc ^= Integer.rotateRight(state, mix & 0x1f);
            }
            // The character's low five bits set the rotations here, so characters that agree in
            // those bits move the registers the same way.
            int shift = c & 0x1f;
            mix = Integer.rotateLeft(state, shift);
            acc ^= Integer.rotateLeft(mix, shift);
            state = Integer.reverse(mix) ^ acc;
            cur.append(c);
            if ((6 & (Integer.rotateLeft(acc, 6) ^ state ^ mix)) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Builds prefix + key + hex suffix keys, chaining acc and state across entries, so the order
     * of kv's entries shapes each suffix. mix is reset from seed and state at each entry.
     */
    public Map<String, String> hashKeysMixed(Map<String, String> kv, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 721210438;
        int mix = reversed ^ 0x2afccc46;
        Map<String, String> out = new LinkedHashMap<>();
        if (kv == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : kv.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int step = mix + acc * acc;
            int spread = step ^ step >> (h & 0x1f);
            acc += ((acc | state) ^ acc & 0x1c) - (state + state) * 115;
            // Three passes. Each multiplies acc into itself by state and XORs into state a
            // rotation of spread by the pass index.
            for (int j = 0; j < 3; j++) {
                acc ^= state * acc;
                state ^= Integer.rotateLeft(spread, j & 0x1f) + ((acc | spread) ^ acc & 0x118);
            }
            mix = (seed | state) ^ state & 0x203;
            int rounds = 2;
            // Two passes, each adding state * h to mix and then moving acc by its difference from
            // mix and state.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix += state * h - (seed ^ state);
                acc += acc - mix - (state - acc);
                rounds = remaining;
            }
            String ik = prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 12) ^ state ^ mix);
            out.put(ik, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters in order, cutting after a character when the low two bits of
     * a value computed only from that character and seed are 0. A given character therefore cuts
     * at every position or at none, for a fixed seed.
     */
    public String[] splitOnHash(String s) {
        Integer.reverseBytes(seed);
        if (s == null) {
            s = "";
        }
        int trimmed = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < trimmed; i++) {
            char c = s.charAt(i);
            Integer.highestOneBit(721210440);
            int mix = 0x2afccc48 ^ c;
            for (int k = 0; k < 3; k++) {
            }
            int spread = 721210440 * mix + (seed + mix) * 575;
            cur.append(c);
            if (((Integer.rotateLeft(721210440, 10) + spread ^ mix) & 3) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Runs the mixing chain over up to 32 ints and returns the last index whose derived value
     * equals target, or -1. It does not compare xs[i] with target directly, and target also seeds
     * state.
     */
    public int findIndex(int[] xs, int target) {
        int state = seed ^ target;
        int reversed = Integer.reverse(state);
        int acc = 721210822;
        int mix = reversed ^ 0x2afccdc6;
        int trimmed = 0;
        if (xs != null) {
            trimmed = Math.min(xs.length, 32);
        }
        int found = -1;
        for (int i = 0; i < trimmed; i++) {
            int[] parts = new int[4];
            int v = xs[i];
            int base = Integer.rotateRight(acc, seed & 0x1f) + (state + acc);
            int offset = v + acc;
            int spread = base - offset * 161;
            int sum = acc + spread;
            parts[0] = sum;
            parts[1] = spread * mix;
            parts[2] = sum * 647;
            parts[3] = offset;
            // Four passes, each subtracting spread shifted by a part's low bits and adding
            // highestOneBit(spread) ^ mix.
            for (int k = 0; k < 4; k++) {
                acc -= (spread >>> (parts[k] & 0x1f)) - (Integer.highestOneBit(spread) ^ mix);
            }
            int rounds = 1;
            // Runs once, with remaining 0.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int step = acc + (mix - acc);
                acc = spread + step - (step >>> (mix & 0x1f));
                rounds = remaining;
            }
            state = Integer.rotateLeft(mix, acc & 0x1f) ^ spread;
            acc += acc ^ state;
            // A later match overwrites found, so when several positions match the highest index is
            // returned.
            if ((Integer.rotateLeft(acc, 1) + mix ^ state) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Spreads up to 64 characters, read last to first, over 3 bins. Each character adds 1 to 4 to
     * the bin picked by the masked value modulo 3.
     */
    public int[] histogramAlt(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 721210804;
        int mix = reversed ^ 0x2afccdb4;
        if (s == null) {
            s = "";
        }
        int trimmed = Math.min(s.length(), 64);
        int[] bins = new int[3];
        for (int i = 0; i < trimmed; i++) {
            char c = s.charAt((trimmed - 1) - i);
            acc += (mix >>> (seed & 0x1f)) - acc * acc;
            for (int k = 0; k < 3; k++) {
                acc += mix >> (acc & 0x1f) ^ (Integer.reverse(acc) ^ acc);
            }
            for (int k = 0; k < 3; k++) {
                // The & binds before ^, so this compares (acc | k) ^ (acc & 0x256) with acc across
                // three passes. k runs from 0 to 2.
                if (((acc | k) ^ acc & 0x256) == acc) {
                    mix -= Integer.bitCount(c) ^ state ^ acc - mix;
                } else {
                    mix += (Integer.lowestOneBit(k) ^ state) - (mix + acc) * 125;
                }
            }
            int current = seed;
            mix = mix + state ^ ((state | current) ^ state & 0x19d);
            state -= Integer.reverseBytes(current) ^ mix;
            int idx = ((Integer.rotateLeft(acc, 2) + mix ^ state) & 0x7fffffff) % 3;
            bins[idx] += (mix & 3) + 1;
        }
        return bins;
    }

    /**
     * Scales up to 32 doubles by (k + 1) / (|mix| + 1) with k in 0 to 127, keeping signs, zero and
     * NaN. The low five bits of each double's low word drive one shift and one rotation.
     */
    public double[] mixDoublesChain(double[] xs) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 721211062;
        int mix = bits ^ 0x2afcceb6;
        int trimmed = 0;
        if (xs != null) {
            trimmed = Math.min(xs.length, 32);
        }
        double[] out = new double[trimmed];
        for (int i = 0; i < out.length; i++) {
            int a = (int) Double.doubleToLongBits(xs[i]);
            int b = a & 0x1f;
            // A signed comparison. mix rotated by the element's low five bits decides whether acc
            // and state or mix change first.
            if (Integer.rotateRight(mix, b) > 25) {
                acc += (Integer.bitCount(state) ^ mix) + ((seed | mix) ^ mix & 0x84);
                state = (mix + state) * 947 - ((state | mix) ^ mix & 0x116);
            } else {
                mix ^= ((acc | mix) ^ acc & 0x217) + ((seed | state) ^ state & 0x32d);
            }
            int current = seed;
            int spread = mix ^ (mix + current) * 129 + acc * a;
            mix = spread - (current * acc + (state + spread));
            int twisted = state ^ (state >>> b ^ Integer.rotateLeft(acc, mix & 0x1f));
            state = twisted ^ (twisted ^ a ^ acc * mix);
            int accShift = acc & 0x1f;
            // acc rotated by its own low five bits supplies the two selector bits, giving four
            // updates.
            int sel = Integer.rotateLeft(acc, accShift) & 3;
            if (sel == 0) {
                int delta = seed + mix - ((acc | mix) ^ acc & 0x20b);
                mix += delta;
            } else if (sel == 1) {
                acc = (state + mix) * 21 - seed * state;
            } else if (sel == 2) {
                mix ^= Integer.lowestOneBit(a);
                int delta = state - acc;
                mix += delta;
            } else {
                state ^= (Integer.highestOneBit(seed) ^ mix) + (acc >>> accShift);
            }
            out[i] = xs[i] * (((Integer.rotateLeft(acc, 18) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }
}
