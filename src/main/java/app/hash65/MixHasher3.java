/*
 * Turns ints, int pairs, int arrays, 2D int arrays, strings, doubles and string maps into
 * seed-keyed ints, longs, derived arrays, text chunks, bucket counts and short codes. Each public
 * method stands alone: it starts local accumulators from the seed field and its own starting
 * constant, folds each input element through shifts, rotations, multiplies and XORs, and builds
 * its result from those locals. The seed field is the only shared state, and no shown method
 * writes it, so calls may come in any order; chainMix also routes its input through HashMixer6
 * first. Input arrays and maps are only read. Null inputs act as empty, and many results pack two
 * 32-bit words into one long.
 */
package app.hash65;

import app.hash21.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// Integer mixing routines driven by a fixed seed; inputs are capped in length before folding.
public final class MixHasher3 {
    /**
     * Every method starts its locals from this value and mixes it in again inside its loops. No
     * shown method assigns it, but it is public and non-final, so writing it changes all later
     * outputs of the same instance.
     */
    public int seed = 917484;
    public final long baseKey;

    public MixHasher3() {
        baseKey = 286673769L;
    }

    /**
     * Scrambles one int: it XORs the input with seed, derives left and right from that, then runs
     * three accumulator rounds and two branch rounds before combining. The low five bits of the
     * raw input pick the first shift, e.g. value 37 gives shift 5.
     */
    public int scrambleInt(int value) {
        int mixed = seed ^ value;
        int reversed = Integer.reverse(mixed);
        int acc = 286674650;
        int state = reversed ^ 0x11164eda;
        int shift = value & 0x1f;
        // The >>> binds before ^, so this is mixed ^ (mixed >>> shift). When the input's low five
        // bits are zero, e.g. value 64, shift is 0 and folded becomes 0.
        int folded = mixed ^ mixed >>> shift;
        int foldShift = folded & 0x1f;
        int left = state - ((folded + state) * 409 + Integer.rotateRight(state, foldShift));
        int right = folded - ((286674650 >> foldShift) - (left + 286674650) * 741) + Integer.rotateLeft(286674650, shift)
                - ((seed | 0x11164eda) ^ 0x202);
        int rounds = 3;
        // The body runs exactly three times (rounds 3, 2, 1). + binds before ^, so each step is
        // acc ^ (right + value).
        do {
            int step = acc ^ right + value;
            acc = step + (step - seed + (left + left) * 161);
        } while (--rounds > 0);
        int remaining = 2;
        // remaining counts 2, 1, 0: two updates to left, then the return on the third pass. next
        // is 1 and then 0, so highestOneBit(next) is 1 and then 0 in the test.
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                // Precedence makes this (rotateLeft(acc, 13) + left) ^ right.
                return Integer.rotateLeft(acc, 13) + left ^ right;
            }
            if ((Integer.highestOneBit(next) ^ right) != acc) {
                left = right - acc;
            } else {
                left ^= (left + right) * 169;
            }
            remaining = next;
        }
    }

    /**
     * Combines two ints into one. The XOR of both keys with seed sets up mixB and mixC, then three
     * rounds each recompute acc from mixB and k1 and fold bits of mixB and seed into mixC. Each
     * round overwrites acc, so only the last round's acc reaches the result, and k1 also enters
     * each round on its own, beyond the shared XOR start.
     */
    public int mixPair(int k1, int k2) {
        int mixA = k2 ^ k1 ^ seed;
        int reversed = Integer.reverse(mixA);
        int acc = 286673834;
        int state = reversed ^ 0x11164baa;
        int mixB = mixA - ((Integer.reverseBytes(286673834) ^ mixA) - (seed + mixA) * 695);
        int mixC = state + (Integer.rotateLeft(mixB, mixB & 0x1f) + 286673834 * state) + (mixB >> 10);
        int rounds = 3;
        // rounds runs 3, 2, 1 through the body and returns when it reaches 0.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                // Evaluates as (rotateLeft(acc, 31) + mixC) ^ mixB.
                return Integer.rotateLeft(acc, 31) + mixC ^ mixB;
            }
            acc = mixB * k1 + (mixC - k1);
            mixC ^= ((mixB | mixB) ^ mixB & 0x352) + ((seed | mixB) ^ mixB & 0x37f);
            rounds = next;
        }
    }

    /**
     * Generates a list of longs from one int. The entry count comes from seedVal itself, clamped
     * to 0..64, so seedVal -5 gives an empty list and 100 gives 64 entries. Each entry depends on
     * all earlier ones through acc, start and state, and on i through acc += next * i, which adds
     * nothing on the first pass.
     */
    public List<Long> expandToLongs(int seedVal) {
        int start = seed ^ seedVal;
        int bitCount = Integer.bitCount(start);
        int acc = 286674350;
        int state = bitCount ^ 0x11164dae;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, seedVal));
        for (int i = 0; i < n; i++) {
            int square = acc * acc;
            int current = seed;
            int next = (start + ((state | acc) ^ acc & 0x220) + current) * 163 ^ square;
            acc += next * i;
            // Extra mixing runs only when (acc + next) * 115, computed with int wraparound, is
            // below acc.
            if ((acc + next) * 115 < acc) {
                square = square & 0x2ba ^ (square | acc);
                acc += (next + square) * 183;
            }
            start = square;
            state = start * current;
            // Packs two 32-bit words: the high half is (rotateLeft(acc, 3) - state) ^ start and
            // the low half is acc. The 0xffffffffL mask zero-extends acc, so a negative acc cannot
            // fill the high half with ones.
            long combo = (long) (Integer.rotateLeft(acc, 3) - state ^ start) << 32 ^ acc & 0xffffffffL;
            out.add(combo);
        }
        return out;
    }

    /**
     * Produces one long per leading element, at most 32. Each out[i] is the XOR of the packed
     * words of elements 0..i, so each entry is a running prefix digest. state, acc and mix carry
     * over between elements, so an element's word also depends on every element before it.
     */
    public long[] hashPrefixes(int[] arr) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 286674248;
        int state = reversed ^ 0x11164d48;
        // A null array yields an empty result rather than an exception; an empty array also yields
        // one, since n is then 0.
        if (arr == null) return new long[0];
        int n = Math.min(arr.length, 32);
        long[] out = new long[n];
        long pt = 0L;
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            // Both passes use the same acc and val, because acc does not change inside this loop.
            for (int j = 0; j < 2; j++) {
                state = state - acc * val + Integer.rotateRight(acc, acc & 0x1f);
            }
            int spread = state + acc * state;
            int folded = acc - ((acc + spread) * 629 ^ Integer.rotateRight(mix, seed & 0x1f));
            mix ^= Integer.rotateLeft(mix, seed & 0x1f) ^ Integer.rotateLeft(folded, folded & 0x1f);
            acc = folded + (Integer.reverseBytes(val) ^ folded ^ ((mix | spread) ^ mix & 0x104));
            // The path is chosen per element by comparing the freshly updated acc and spread with
            // the element itself.
            if (acc + spread <= val) {
                state = spread - ((spread | spread) ^ spread & 0x18 ^ (seed + spread) * 91);
                acc ^= val * state - Integer.rotateRight(mix, acc & 0x1f);
            } else {
                state = spread + ((seed | mix) ^ mix & 0x154);
            }
            // XOR-accumulates into pt. Since XOR is its own inverse, out[i] ^ out[i - 1] recovers
            // element i's own packed word.
            pt ^= (long) (Integer.rotateLeft(acc, 8) + state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = pt;
        }
        return out;
    }

    /**
     * Digests up to 16 rows of up to 16 ints into one long. Elements are read row by row, left to
     * right, and null rows are skipped without touching the state. Rows or columns past 16 are
     * ignored, so a 20x20 input digests only its top-left 16x16 block.
     */
    public long digest2D(int[][] data) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 286674080;
        int fst = reversed ^ 0x11164ca0;
        int rows = data == null ? 0 : Math.min(data.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = data[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int i = 0; i < cols; i++) {
                int val = data[r][i];
                int xMx;
                // Chooses how xMx is built from fst, seed, mix and acc. The element does not enter
                // until fst is reassigned below.
                if ((Integer.reverse(seed) ^ fst) != mix) {
                    int base = fst + ((seed | fst) ^ fst & 0x309 ^ mix + acc);
                    xMx = base + (base - base);
                } else {
                    xMx = fst ^ seed + acc - (mix >> (acc & 0x1f));
                }
                int[] parts = new int[2];
                int spread = xMx + (acc + xMx) * 675;
                mix -= spread - seed;
                int sum = spread + mix;
                acc = acc - sum ^ sum * 987 - (mix << (spread & 0x1f));
                // spread - spread cancels, so fst becomes spread - (val ^ mix). This is the only
                // line where the element itself enters the state.
                fst = spread - (spread - spread + (val ^ mix));
                parts[0] = (acc | acc) ^ acc & 0x320;
                parts[1] = Integer.reverse(acc) ^ fst;
                // Folds both parts into fst, using parts[0] and then parts[1], with mix and acc
                // held fixed.
                for (int j = 0; j < 2; j++) {
                    fst ^= (mix + acc) * 221 - (parts[j] + fst) * 147;
                }
            }
        }
        // Packs the final state: the high word is (rotateLeft(acc, 17) - fst) ^ mix and the low
        // word is acc, zero-extended.
        return (long) (Integer.rotateLeft(acc, 17) - fst ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    // When descending is true, larger values come first.
    public int[] selectionSortInts(int[] data, boolean descending) {
        // Maps up to 32 inputs to derived ints in input order, then sorts those derived values
        // with selection sort. The returned array holds sorted derived values, not the inputs, and
        // its length is min(length, 32).
        int mix = seed;
        int swapped = Integer.reverseBytes(mix);
        int acc = 286674550;
        int state = swapped ^ 0x11164e76;
        if (data == null) return new int[0];
        int n = Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = data[i];
            int current = seed;
            int xMx = acc - (mix + current) * 65;
            // Subtraction binds before &, so branch is (xMx - mix) & 3. It always falls in 0..3,
            // and the default case takes 3.
            int branch = xMx - mix & 3;
            switch (branch) {
                case 0:
                    break;
                case 1:
                    mix -= Integer.rotateLeft(state, current & 0x1f);
                    break;
                case 2:
                    mix += (state ^ Integer.reverse(mix)) - (Integer.reverse(mix) ^ mix);
                    break;
                default:
                    xMx += Integer.rotateLeft(xMx, current & 0x1f);
                    break;
            }
            // Reversing the bytes of val moves its low byte into the top byte before the XOR into
            // mix.
            mix ^= Integer.reverseBytes(val);
            int bits = Integer.bitCount(mix) ^ mix;
            acc = xMx + ((mix + xMx) * 945 - (bits + bits));
            state = acc * acc ^ ((acc | mix) ^ acc & 0x383);
            out[i] = Integer.rotateLeft(acc, 21) - state ^ mix;
        }
        // Each pass finds the largest remaining value by strict comparison, so among equal values
        // the first one found stays the pick, then swaps it to position i; when maxIdx equals i
        // the swap changes nothing. For n values it makes n(n-1)/2 comparisons, which is 496 for
        // 32.
        if (descending) {
            for (int i = 0; i < n; i++) {
                int maxIdx = i;
                for (int j = i + 1; j < n; j++) {
                    if (out[j] > out[maxIdx]) {
                        maxIdx = j;
                    }
                }
                int tmp = out[i];
                out[i] = out[maxIdx];
                out[maxIdx] = tmp;
            }
        } else {
            // The same pass with a strict < test moves the smallest remaining value forward.
            for (int i = 0; i < n; i++) {
                int minIdx = i;
                for (int j = i + 1; j < n; j++) {
                    if (out[j] < out[minIdx]) {
                        minIdx = j;
                    }
                }
                int tmp = out[i];
                out[i] = out[minIdx];
                out[minIdx] = tmp;
            }
        }
        return out;
    }

    /**
     * Hashes the first 64 chars of text together with otherVal. Null text hashes like the empty
     * string; the loop is then skipped, so the result depends only on otherVal and seed.
     */
    public int hashString(String text, int otherVal) {
        int mixed = otherVal ^ seed;
        int reversed = Integer.reverse(mixed);
        int acc = 286674532;
        int state = reversed ^ 0x11164e64;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        for (int j = 0; j < len; j++) {
            char ch = text.charAt(j);
            // Only the highest set bit of the char enters here, e.g. 'a' (97) contributes 64. The
            // full char enters later through ve[1] and the state update.
            int step = acc - (acc * acc ^ (Integer.highestOneBit(ch) ^ acc));
            for (int l = 0; l < 4; l++) {
                // step ^ step is 0, so the test asks whether mixed is non-negative. Only the else
                // branch changes mixed, so a negative mixed can move to the first branch on a
                // later pass.
                if ((step ^ step) <= mixed) {
                    state ^= seed * mixed ^ mixed * step;
                } else {
                    mixed -= (mixed | step) ^ mixed & 0x329;
                }
            }
            int[] ve = new int[4];
            int next = step + Integer.rotateLeft(step, state & 0x1f) ^ (mixed + state) * 43;
            // The low five bits of next choose a rotate and an unsigned shift of mixed, each in
            // 0..31.
            int d3 = next & 0x1f;
            ve[0] = Integer.rotateLeft(mixed, d3);
            ve[1] = mixed * ch;
            ve[2] = mixed >>> d3;
            ve[3] = (state | mixed) ^ state & 0x1ea;
            // Folds the four derived words into next in the order ve[0] to ve[3]. Precedence makes
            // each step (next * state) ^ (next - ve[l]).
            for (int l = 0; l < 4; l++) {
                next = next * state ^ next - ve[l];
            }
            state += ch * state ^ (state ^ ch);
            acc = next ^ (next + state) * 817;
        }
        // Evaluates as (rotateLeft(acc, 1) - state) ^ mixed.
        return Integer.rotateLeft(acc, 1) - state ^ mixed;
    }

    // When descending is true, larger values come first.
    public int[] insertionSortInts(int[] data, boolean descending) {
        // Maps up to 32 inputs to derived ints with running state, like the selection variant,
        // then sorts those derived values with insertion sort. Only the mapping differs from that
        // variant, and insertion sort keeps equal values in their original relative order.
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 286674276;
        int state = reversed ^ 0x11164d64;
        if (data == null) return new int[0];
        int n = Math.min(data.length, 32);
        int[] out = new int[n];
        for (int j = 0; j < n; j++) {
            int val = data[j];
            int step = acc - val ^ Integer.rotateRight(state, mix & 0x1f);
            for (int l = 0; l < 4; l++) {
                if ((Integer.highestOneBit(step) ^ state) < step) {
                    state += (mix << (step & 0x1f)) + step * val;
                } else {
                    mix = mix & 0x122 ^ (mix | state);
                }
            }
            mix ^= (state + mix) * 291;
            acc = step + (val * step ^ (Integer.highestOneBit(mix) ^ step));
            out[j] = Integer.rotateLeft(acc, 16) + state ^ mix;
        }
        // Each value moves left past strictly smaller ones and stops behind any equal value, which
        // yields descending order.
        if (descending) {
            for (int i = 1; i < n; i++) {
                int temp = out[i];
                int k = i - 1;
                while (k >= 0 && out[k] < temp) {
                    out[k + 1] = out[k];
                    k--;
                }
                out[k + 1] = temp;
            }
        } else {
            // In ascending order, shifting continues while the left neighbour is strictly greater.
            for (int i = 1; i < n; i++) {
                int temp = out[i];
                int k = i - 1;
                while (k >= 0 && out[k] > temp) {
                    out[k + 1] = out[k];
                    k--;
                }
                out[k + 1] = temp;
            }
        }
        return out;
    }

    /**
     * Emits a running value b after each of up to 32 elements, lowering b by each element's packed
     * word. With long wraparound, out[j - 1] - out[j] recovers word j.
     */
    public long[] rollingHashes(int[] data) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int acc = 286674683;
        int state = bits ^ 0x11164efb;
        if (data == null) return new long[0];
        int n = Math.min(data.length, 32);
        long[] out = new long[n];
        long b = 0L;
        for (int j = 0; j < n; j++) {
            int val = data[j];
            // XORing acc in twice cancels it, so start equals reverseBytes(acc).
            int start = acc ^ (Integer.reverseBytes(acc) ^ acc);
            int sum = start + state;
            state += sum ^ sum * 83;
            // mix takes in the whole element only on this branch. On the else branch the element
            // enters here only through its bit count, and below through its highest set bit.
            if ((start + state) * 287 <= mix) {
                start ^= state * mix ^ (seed + mix) * 5;
                mix ^= val;
            } else {
                state ^= Integer.bitCount(val) ^ mix;
            }
            acc = start - (Integer.highestOneBit(val) ^ mix);
            b -= (long) (Integer.rotateLeft(acc, 9) + state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[j] = b;
        }
        return out;
    }

    /**
     * Cuts the text into chunks, walking the first 64 chars from last to first. Each chunk holds
     * characters in that reversed order, so joining all chunks gives the reversed prefix; for
     * example "abc" joins back to "cba". Null or empty text yields an empty array.
     */
    public String[] splitString(String text) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int acc = 286674303;
        int state = bits ^ 0x11164d7f;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            mix += (mix >> (state & 0x1f)) + acc * ch;
            for (int j = 0; j < 4; j++) {
                if (acc - acc >= 26) {
                    acc ^= state + mix;
                } else {
                    state += Integer.rotateLeft(mix, mix & 0x1f);
                }
            }
            int mixed = acc + (Integer.reverse(ch) ^ acc);
            int current = seed;
            int next = mixed + (state + current);
            if (next - mix <= next) {
                state = mix ^ ch ^ next << (current & 0x1f);
            } else {
                next ^= state;
            }
            acc = next - (current + state + (state + next));
            cur.append(ch);
            // Closes a chunk when bits 0 and 2 of the mixed value are both clear (& 5 == 0), so
            // chunk lengths depend on the seed and the characters already read.
            if (((Integer.rotateLeft(acc, 20) - state ^ mix) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk, without which the last characters would be dropped.
        // No chunk is ever empty, because a chunk closes only right after an append.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Keeps a running total like rollingHashes: all is lowered by each element's packed word, so
     * out[i] is the negated sum of words 0..i, with long wraparound.
     */
    public long[] accumulateLongs(int[] data) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 286674105;
        int state = reversed ^ 0x11164cb9;
        if (data == null) return new long[0];
        int n = Math.min(data.length, 32);
        long[] out = new long[n];
        long all = 0L;
        for (int i = 0; i < n; i++) {
            int val = data[i];
            int current = seed;
            // The element enters twice here, through acc + val and through the state term, each
            // scaled by a multiply that wraps as int.
            int spread = mix - ((acc + val) * 995 + (state + (state - current ^ mix + mix) + val) * 633);
            state = acc << (spread & 0x1f) ^ ((spread | current) ^ spread & 0x24c);
            for (int j = 0; j < 2; j++) {
                acc ^= spread - state;
            }
            mix = spread - (spread ^ spread);
            int folded = acc - ((seed | state) ^ state & 0x260);
            acc = folded ^ (Integer.bitCount(folded) ^ mix);
            // The high word is rotateLeft(acc, 28) ^ mix ^ state, and the low word is acc,
            // zero-extended.
            all -= (long) (Integer.rotateLeft(acc, 28) ^ mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = all;
        }
        return out;
    }

    /**
     * Scans up to 32 elements, updating state per element, and records i whenever the check value
     * equals lookup. Later matches overwrite earlier ones, so the result is the last matching
     * index. It is -1 when nothing matches or the array is null or empty.
     */
    public int indexOfMatch(int[] data, int lookup) {
        int mixed = seed ^ lookup;
        int swapped = Integer.reverseBytes(mixed);
        int acc = 286673960;
        int state = swapped ^ 0x11164c28;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int val = data[i];
            int xMx;
            // state - val wraps as int, so the branch follows signed order after wraparound.
            if (state - val < mixed) {
                mixed = Integer.highestOneBit(mixed) ^ state;
                xMx = acc - ((state + val) * 393 ^ mixed - acc);
            } else {
                xMx = acc ^ acc + mixed;
            }
            state = xMx ^ mixed;
            int spread = xMx + (state - seed + Integer.rotateRight(state, xMx & 0x1f));
            acc = spread ^ state * state + (Integer.reverse(val) ^ spread);
            // Elements past index 31 are never examined, so no index above 31 is returned.
            if ((Integer.rotateLeft(acc, 28) ^ mixed ^ state) == lookup) out = i;
        }
        return out;
    }

    /**
     * Digests the top-left 16x16 block, reading rows top to bottom but each row right to left, and
     * skips null rows. A row of 20 ints gives cols 16 and is read at indices 15 down to 0, so
     * indices 16 to 19 never count.
     */
    public long digest2DReverse(int[][] data) {
        int mix = seed;
        int swapped = Integer.reverseBytes(mix);
        int fst = 286674397;
        int state = swapped ^ 0x11164ddd;
        int rows = data == null ? 0 : Math.min(data.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = data[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int val = data[r][cols - 1 - j];
                int xMx = mix + val ^ state + mix;
                // s runs 2, 1, 0 and also sets the left shift of xMx, so the three passes shift by
                // 2, 1 and 0.
                for (int s = 2; s >= 0; s--) {
                    xMx += Integer.rotateRight(state, val & 0x1f) ^ seed + xMx;
                    fst -= state + state + (xMx << (s & 0x1f));
                }
                mix = xMx ^ state >> (seed & 0x1f);
                for (int l = 0; l < 2; l++) {
                    // mix and seed do not change here, so the rotated term is the same on both
                    // passes while fst changes.
                    fst += Integer.rotateLeft(mix, seed & 0x1f) ^ ((fst | fst) ^ fst & 0x382);
                }
                // state ^ (state ^ val) cancels state, so base equals val.
                int base = state ^ (state ^ val);
                state = base + (val * base ^ mix - base);
            }
        }
        // The high word is (rotateLeft(fst, 30) + state) ^ mix, and the low word is fst.
        return (long) (Integer.rotateLeft(fst, 30) + state ^ mix) << 32 ^ fst & 0xffffffffL;
    }

    /**
     * Spreads the first 64 chars, read last to first, over 7 counters and returns them. Each char
     * adds between 1 and 4 to one counter, so the total lies between len and 4 * len; for example,
     * 3 chars give a total of 3 to 12.
     */
    public int[] bucketCounts(String text) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int acc = 286674245;
        int state = bits ^ 0x11164d45;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        int[] b = new int[7];
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            int step = state ^ ((acc | mix) ^ acc & 0x356);
            mix ^= step + acc;
            state = step - (seed + mix + ch * acc);
            for (int j = 3; j > 0; j--) {
                int current = seed;
                state += Integer.rotateLeft(mix, current & 0x1f) ^ ((acc | current) ^ acc & 0x1c7);
                mix ^= Integer.bitCount(acc);
            }
            for (int i2 = 0; i2 < 2; i2++) {
                acc += Integer.rotateRight(mix, seed & 0x1f);
            }
            // Clearing the sign bit makes bkt non-negative, so bkt % 7 is a valid index in 0..6. A
            // negative remainder would index out of bounds.
            int bkt = (Integer.rotateLeft(acc, 8) ^ mix ^ state) & 0x7fffffff;
            // The weight (state & 3) + 1 is always in 1..4.
            b[bkt % 7] += (state & 3) + 1;
        }
        return b;
    }

    /**
     * Multiplies each of up to 32 doubles by a derived factor (k + 1) / (|acc| + 1), with k in
     * 0..127. The sign of each input is kept and its magnitude grows at most 128 times; NaN stays
     * NaN and zero stays zero.
     */
    public double[] scaleDoubles(double[] data) {
        int mix = seed;
        int acc = 0x11164d35 ^ Integer.bitCount(mix);
        if (data == null) return new double[0];
        int n = Math.min(data.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE bit pattern are used, and only their low five bits
            // set the shift. For 2.0 those bits are all zero, so spread is just mix.
            int spread = mix << ((int) Double.doubleToLongBits(data[i]) & 0x1f);
            for (int j = 0; j < 2; j++) {
                acc ^= Integer.bitCount(seed) ^ spread;
                spread = (seed ^ acc) - ((spread | mix) ^ mix & 0x36a);
            }
            mix += mix - mix;
            acc = spread >>> (mix & 0x1f);
            // Casting to double before Math.abs keeps the denominator positive even when acc is
            // Integer.MIN_VALUE, which gives 2147483649.0.
            out[i] = data[i] * (((Integer.rotateLeft(spread, 24) - acc ^ mix) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Walks the top-left 16x16 block row by row like digest2D, skipping null rows. The element
     * enters only as the rotate amount for third, through its low five bits, so values that agree
     * in those bits, such as 3 and 35, update third in the same way.
     */
    public long digest2DAlt(int[][] data) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int fst = 286673808;
        int third = reversed ^ 0x11164b90;
        int rows = data == null ? 0 : Math.min(data.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = data[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int val = data[r][j];
                int spread = fst ^ (fst - mix ^ third - third);
                mix ^= mix - seed;
                for (int k = 0; k < 2; k++) {
                    int current = seed;
                    // Precedence groups this as mix ^ (spread ^ current) ^ ((spread ^ k) +
                    // rotateRight(spread, ...)), with k taking 0 and then 1.
                    mix = mix ^ (spread ^ current) ^ (spread ^ k) + Integer.rotateRight(spread, current & 0x1f);
                }
                third = Integer.rotateLeft(third, val & 0x1f) + third;
                int folded = spread ^ spread;
                for (int k = 0; k < 2; k++) {
                    if (Integer.rotateRight(folded, folded & 0x1f) > 5) {
                        mix -= third + mix ^ mix - mix;
                    } else {
                        folded ^= Integer.highestOneBit(folded);
                    }
                }
                fst = folded - Integer.rotateLeft(folded, third & 0x1f);
            }
        }
        // The high word is (rotateLeft(fst, 14) + third) ^ mix, and the low word is fst.
        return (long) (Integer.rotateLeft(fst, 14) + third ^ mix) << 32 ^ fst & 0xffffffffL;
    }

    /**
     * Emits min(64, max(0, seedVal)) longs like expandToLongs, but each step mixes in a countdown
     * index. third reduces to reverseBytes(n - 1 - i), so with n = 3 the steps use reverseBytes of
     * 2, 1 and 0.
     */
    public List<Long> expandReversed(int seedVal) {
        int start = seed ^ seedVal;
        int swapped = Integer.reverseBytes(start);
        int acc = 286674127;
        int state = swapped ^ 0x11164ccf;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, seedVal));
        for (int i = 0; i < n; i++) {
            int third = state ^ (Integer.reverseBytes(n - 1 - i) ^ state);
            // Each of four passes doubles start minus acc, then folds the bit-reversed start and
            // acc, each XORed with third, into acc.
            for (int j = 0; j < 4; j++) {
                start += start - acc;
                acc ^= (Integer.reverse(start) ^ third) + (Integer.reverse(acc) ^ third);
            }
            int bits = Integer.bitCount(third) ^ acc;
            int current = seed;
            int xMx = start - (bits ^ acc * current) + (third + acc);
            int scaled = (current + acc) * 231;
            state = scaled + xMx + (acc + acc) * 701 ^ scaled;
            start = xMx + (acc + state) * 67;
            // The high word is (rotateLeft(acc, 15) - state) ^ start, and the low word is acc.
            long dig = (long) (Integer.rotateLeft(acc, 15) - state ^ start) << 32 ^ acc & 0xffffffffL;
            out.add(dig);
        }
        return out;
    }

    // When descending is true, larger values come first.
    public int[] sortWithOrder(int[] data, boolean descending) {
        // Maps each input to a derived value in input order, then insertion-sorts those derived
        // values in the requested direction; equal values keep their relative order.
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int acc = 286674340;
        int state = bits ^ 0x11164da4;
        if (data == null) return new int[0];
        int n = Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int xMx = acc ^ (data[i] + state ^ Integer.rotateLeft(mix, mix & 0x1f));
            state += state - mix;
            acc = xMx - (state + state) * 247;
            int counter = 4;
            do {
                // counter runs 4, 3, 2, 1, and the product acc * state, wrapped as int, is
                // compared with it.
                if (acc * state >= counter) {
                    state = (mix + mix) * 927;
                } else {
                    mix ^= (seed + state) * 655 + (state ^ counter);
                }
            } while (--counter > 0);
            for (int l = 0; l < 2; l++) {
                state -= (acc >>> (seed & 0x1f)) + (mix ^ acc);
            }
            out[i] = Integer.rotateLeft(acc, 24) + state ^ mix;
        }
        if (descending) {
            for (int i = 1; i < n; i++) {
                int temp = out[i];
                int k = i - 1;
                while (k >= 0 && out[k] < temp) {
                    out[k + 1] = out[k];
                    k--;
                }
                out[k + 1] = temp;
            }
        } else {
            // The ascending branch uses the same insertion steps with the comparison reversed.
            for (int i = 1; i < n; i++) {
                int key = out[i];
                int j = i - 1;
                while (j >= 0 && out[j] > key) {
                    out[j + 1] = out[j];
                    j--;
                }
                out[j + 1] = key;
            }
        }
        return out;
    }

    /**
     * Row-major digest of the top-left 16x16 block that skips null rows. Each element feeds step
     * as fst - (val + mix), and fst and mix are both rebuilt from step before the next element.
     */
    public long chainHash2D(int[][] data) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int fst = 286674584;
        int state = bits ^ 0x11164e98;
        int rows = data == null ? 0 : Math.min(data.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = data[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int val = data[r][j];
                for (int k = 0; k < 2; k++) {
                    fst ^= seed + fst - (state ^ fst);
                    mix *= state;
                }
                int step = fst - (val + mix);
                fst = step - (mix * step - (step + state));
                mix = fst - state;
            }
        }
        // The high word is (rotateLeft(fst, 13) - state) ^ mix, and the low word is fst.
        return (long) (Integer.rotateLeft(fst, 13) - state ^ mix) << 32 ^ fst & 0xffffffffL;
    }

    /**
     * Twelve-counter variant of bucketCounts: chars are read last to first and XORed straight into
     * state, and each char adds 1 to 4 to counter bkt % 12.
     */
    public int[] bucketCountsTwelve(String text) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 286674430;
        int state = reversed ^ 0x11164dfe;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        int[] b = new int[12];
        for (int i = 0; i < len; i++) {
            state ^= text.charAt(len - 1 - i);
            int current = seed;
            int step = acc ^ (state ^ current) - (Integer.bitCount(current) ^ acc);
            state -= (step ^ state) + (mix >> (step & 0x1f));
            int spread = step ^ (Integer.bitCount(step) ^ mix);
            int branch = spread * spread & 3;
            if (branch == 0) state -= mix + mix ^ seed * spread;
            else if (branch == 1) mix -= seed + state;
            else mix = Integer.rotateRight(mix, spread & 0x1f) + state * state;
            if ((mix + spread) * 951 >= state) acc = spread - (state ^ state);
            else acc = spread + (spread - state);
            mix = state - acc + acc * acc ^ (Integer.lowestOneBit(state) ^ state) + state * state;
            // Masking the sign bit keeps bkt % 12 in 0..11.
            int bkt = (Integer.rotateLeft(acc, 7) + state ^ mix) & 0x7fffffff;
            b[bkt % 12] += (state & 3) + 1;
        }
        return b;
    }

    /**
     * Encodes the first 64 chars into a string of the same length, with one output char per input
     * char in the same order.
     */
    public String encodeString(String text) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int acc = 286673946;
        int state = bits ^ 0x11164c1a;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int rotated = Integer.rotateRight(state, seed & 0x1f);
            int current = seed;
            int step = state + (rotated - (acc + current));
            state = step + (mix * mix + (acc - step));
            // Arrow cases do not fall through, and (mix ^ current) & 3 is in 0..3, so exactly one
            // numbered case runs.
            switch ((mix ^ current) & 3) {
                case 0 -> acc ^= state - state;
                case 1 -> mix ^= (current + acc) * 827;
                case 2 -> state += state ^ current;
                case 3 -> acc ^= state ^ state;
                default -> mix = mix * acc + (acc - acc);
            }
            if (mix - acc >= state) {
                acc ^= (acc | state) ^ acc & 0x385;
                mix ^= state + mix;
            } else {
                mix += mix + acc;
            }
            // The char enters only here, bit-reversed, so its 16 bits land in the high half of the
            // word.
            acc -= (Integer.reverse(ch) ^ acc) - (state + acc) * 503;
            int pos = (Integer.rotateLeft(acc, 5) ^ mix ^ state) & 0x3f;
            // pos is 0..63, so pos + 32 is in 32..95, from space to underscore; for example pos 1
            // becomes '!'.
            out.append((char) (pos + 32));
        }
        return out.toString();
    }

    /**
     * Another last-match scan over up to 32 elements. The check value mixes acc, mixed and state,
     * and i is kept whenever it equals lookup. The result is -1 when nothing matches or the array
     * is null or empty.
     */
    public int findMatchIndex(int[] data, int lookup) {
        int mixed = seed ^ lookup;
        int swapped = Integer.reverseBytes(mixed);
        int acc = 286674494;
        int state = swapped ^ 0x11164e3e;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int val = data[i];
            int xMx = acc ^ ((mixed | state) ^ mixed & 0x154) + (state ^ state);
            Integer.lowestOneBit(mixed);
            for (int l = 0; l < 2; l++) {
                state += seed + mixed ^ state + mixed;
            }
            acc = xMx + (Integer.rotateLeft(xMx, state & 0x1f) ^ xMx * state);
            // The element enters state only after acc is computed. It reaches this element's check
            // through state, but it first affects acc at the next element.
            state ^= val * mixed;
            if ((Integer.rotateLeft(acc, 14) ^ mixed ^ state) == lookup) out = i;
        }
        return out;
    }

    // Copies the entries, prefixing each key and appending a hex tag derived from it.
    public Map<String, String> tagKeys(Map<String, String> map, String prefix) {
        // Output order follows the input map's iteration order, because LinkedHashMap keeps
        // insertion order. acc, mix and state carry over between entries, so a key's hex tag
        // depends on the entries before it. If two tagged keys are equal, the later put replaces
        // the earlier value.
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int acc = 286674747;
        int state = bits ^ 0x11164f3b;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", so it is tagged like the text "null";
            // values go through the same conversion.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            state = state + (Integer.rotateLeft(acc, hash & 0x1f) ^ ((mix | hash) ^ mix & 0x156))
                    + (Integer.lowestOneBit(mix) ^ acc);
            acc ^= (hash + acc) * 9 - (acc ^ mix);
            // The body runs four times (4, 3, 2, 1). state and seed stay fixed inside it, so only
            // mix changes.
            int rounds = 4;
            do {
                int current = seed;
                mix = mix - ((state | current) ^ state & 0x23e) ^ state >>> (current & 0x1f);
            } while (--rounds > 0);
            // Integer.toHexString prints the tag as unsigned lowercase hex without leading zeros,
            // so a negative tag gives 8 digits and a small one fewer.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 14) ^ mix ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles like scaleDoubles, with factor (k + 1) / (|state| + 1) and k
     * in 0..127. The low 32 bits of each double's bit pattern steer a rotate and a branch.
     */
    public double[] weightDoubles(double[] data) {
        int mix = seed;
        int swapped = Integer.reverseBytes(mix);
        int acc = 286674207;
        int state = swapped ^ 0x11164d1f;
        if (data == null) return new double[0];
        int n = Math.min(data.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int dBits = (int) Double.doubleToLongBits(data[i]);
            int spread = mix + mix * state;
            int rounds = 4;
            do {
                // (spread ^ state) != spread holds exactly when state is non-zero.
                if ((spread ^ state) != spread) {
                    acc = (seed | state) ^ state & 0x181 ^ state + state;
                } else {
                    state += state + spread - (Integer.lowestOneBit(acc) ^ state);
                }
            } while (--rounds > 0);
            acc = (state << (state & 0x1f)) - Integer.rotateRight(spread, dBits & 0x1f);
            if ((Integer.reverse(dBits) ^ acc) == state) {
                spread ^= Integer.reverseBytes(state) ^ acc;
                state -= (dBits + state) * 269;
            } else {
                acc ^= seed * state ^ spread << (spread & 0x1f);
            }
            mix = spread + Integer.rotateLeft(acc, seed & 0x1f);
            // Taking the absolute value in double arithmetic keeps the denominator at least 1.
            out[i] = data[i] * (((Integer.rotateLeft(acc, 7) + state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Pre-hashes value through a fresh HashMixer6 on each call, then mixes the result with seed:
     * two accumulator rounds, then three rounds on left and right. The low five bits of hashed set
     * the shift of acc, and hashed is subtracted in each left update.
     */
    public int chainMix(int value) {
        int hashed = new HashMixer6().mixInt(value);
        int mixed = seed ^ hashed;
        int reversed = Integer.reverse(mixed);
        int acc = 286674401;
        int state = reversed ^ 0x11164de1;
        int rounds = 2;
        // rounds is 2 and then 1, and it also sets the rotate of step, so the passes rotate by 2
        // and by 1.
        do {
            int step = acc + ((state ^ mixed) - (Integer.reverse(seed) ^ acc));
            acc = step + (Integer.rotateRight(step, rounds & 0x1f) - (seed ^ state));
        } while (--rounds > 0);
        int left = mixed + acc + (acc << (hashed & 0x1f));
        int right = state - ((Integer.reverseBytes(state) ^ acc) + (acc - seed));
        int remaining = 3;
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                return Integer.rotateLeft(left * left ^ (right ^ right), 24) - right ^ left;
            }
            left ^= right + left + (left - hashed);
            right ^= right ^ next;
            remaining = next;
        }
    }

    /**
     * Last-match scan over up to 32 elements that returns -1 when none matches. Each element runs
     * four inner passes before the check.
     */
    public int findMatchIndexAlt(int[] data, int lookup) {
        int mixed = seed ^ lookup;
        int swapped = Integer.reverseBytes(mixed);
        int acc = 286674736;
        int state = swapped ^ 0x11164f30;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int val = data[i];
            for (int j = 0; j < 4; j++) {
                state ^= acc * val;
                acc -= Integer.rotateLeft(mixed, mixed & 0x1f) + (mixed - mixed);
            }
            int xMx = (acc | state) ^ acc & 0xec;
            // mixed is rebuilt from xMx and seed, so lookup reaches later elements only through
            // this chain and through the final comparison.
            mixed = seed + xMx + xMx * xMx;
            acc = xMx ^ (Integer.bitCount(val) ^ state ^ mixed + val);
            if ((Integer.rotateLeft(acc, 17) ^ mixed ^ state) == lookup) out = i;
        }
        return out;
    }

    /**
     * Straight-line two-int mixer with no loops, one if/else and one three-way switch. Beyond the
     * shared XOR of both keys with seed, k1 also sets a rotate amount through its low five bits.
     */
    public int mixPairAlt(int k1, int k2) {
        int mixA = k2 ^ k1 ^ seed;
        int reversed = Integer.reverse(mixA);
        int mixA2 = 286674265;
        int shift = k1 & 0x1f;
        int rotated = Integer.rotateRight(reversed ^ 0x11164d59, shift);
        int current = seed;
        int mixB = rotated ^ 286674265 * current;
        // A signed comparison of mixA with its own rotation picks whether mixA2 or mixB is
        // replaced.
        if (Integer.rotateRight(mixA, current & 0x1f) >= mixA) mixA2 = 286674265 + (mixA + mixB);
        else mixB = mixA * 286674265 ^ seed * 286674265;
        int folded = Integer.rotateRight(mixA, shift) ^ mixB;
        // Multiplying by 145 and masking two bits gives 0..3. Values 2 and 3 share the default
        // case, which rewrites mixA instead of folded.
        switch ((folded + mixA2) * 145 & 3) {
            case 0 -> folded = seed * mixA;
            case 1 -> folded ^= Integer.rotateRight(folded, mixA & 0x1f);
            default -> mixA = Integer.rotateLeft(folded, mixA2 & 0x1f);
        }
        return folded ^ (mixA ^ Integer.rotateLeft(mixA2, 18));
    }

    /**
     * Forward counterpart of splitString: it reads the first 64 chars in order, so joining the
     * returned chunks restores that prefix. A chunk closes when the check value's low two bits are
     * zero.
     */
    public String[] splitStringChunks(String s) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int acc = 286674096;
        int state = bits ^ 0x11164cb0;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // r gathers four words that fold into acc in order, r[0] to r[3].
            int[] r = new int[4];
            int swapped = Integer.reverseBytes(acc) ^ mix;
            int current = seed;
            state -= swapped - (acc + current) * 459;
            int spread = mix + ((mix ^ current) + (state + current) * 281);
            int combined = spread | state;
            r[0] = spread & 0x47 ^ combined;
            int stateShift = state & 0x1f;
            r[1] = acc >> stateShift;
            r[2] = state - current;
            r[3] = spread - acc;
            for (int j = 0; j < 4; j++) {
                acc ^= (r[j] + acc) * 211;
            }
            int accShift = acc & 0x1f;
            // The two-bit selector picks one of three updates to acc; 2 and 3 both take the
            // default.
            switch (Integer.rotateRight(spread, accShift) & 3) {
                case 0 -> {
                    acc = spread & 0xf6 ^ combined;
                    acc -= state << stateShift;
                }
                case 1 -> acc -= (Integer.highestOneBit(acc) ^ acc) - (spread >>> accShift);
                // On this branch only, the char's low five bits enter acc as a rotate amount; for
                // example, 'a' (97) rotates by 1.
                default -> acc -= Integer.rotateLeft(state, ch & 0x1f);
            }
            mix = spread - (seed ^ spread);
            cur.append(ch);
            int chunkTest = (Integer.rotateLeft(acc, 31) + state ^ mix) & 3;
            if (chunkTest == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the final partial chunk. Chunks are never empty, since each is closed only after
        // an append.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Int mixer with one branch and no loops: a signed comparison of the raw value picks how
     * spread is built, then spread, step, folded and rotated combine into the result.
     */
    public int mixInt(int value) {
        int mixed = seed ^ value;
        int state = 0x11164e2c ^ Integer.bitCount(mixed);
        int spread;
        // The threshold is tested on the raw input rather than on mixed, so seed does not affect
        // which branch runs.
        if (-1263427528 >= value) {
            spread = Integer.rotateRight(0x64e2c000 ^ state - state, seed & 0x1f) + Integer.rotateLeft(mixed, seed & 0x1f);
        } else {
            spread = (Integer.bitCount(mixed) ^ mixed) - ((state | mixed) ^ state & 0x3b3);
        }
        int step = state - (seed + spread);
        int folded = step - ((spread | step) ^ spread & 0x71);
        // The low five bits of spread serve both as the rotate of folded and as the unsigned shift
        // of rotated.
        int shift = spread & 0x1f;
        int rotated = mixed ^ Integer.rotateLeft(folded, shift);
        return Integer.rotateLeft((rotated >>> shift) + ((folded | rotated) ^ folded & 0x4d), 4) - folded
                ^ (rotated ^ (rotated + folded) * 575);
    }

    /**
     * Same scaling scheme as scaleDoubles, with factor (k + 1) / (|state| + 1) and k in 0..127,
     * applied to up to 32 inputs.
     */
    public double[] scaleDoublesAlt(double[] data) {
        int mix = seed;
        int third = Integer.bitCount(mix);
        int acc = 286674307;
        int state = third ^ 0x11164d83;
        if (data == null) return new double[0];
        int n = Math.min(data.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int dBits = (int) Double.doubleToLongBits(data[i]);
            int shift = mix & 0x1f;
            state -= state ^ dBits ^ Integer.rotateLeft(mix, shift);
            int step = acc + ((acc + dBits) * 997 - (mix ^ acc));
            acc = step - (step + mix);
            // The shift binds before &, so the selector is (acc >>> shift) & 3, and one of the
            // four numbered cases runs.
            switch (acc >>> shift & 3) {
                case 0 -> mix += Integer.bitCount(mix) ^ state ^ Integer.rotateRight(mix, acc & 0x1f);
                case 1 -> state = state ^ acc ^ acc >>> (acc & 0x1f);
                case 2 -> state -= (mix | acc) ^ mix & 0x383;
                case 3 -> state ^= mix << (seed & 0x1f);
                default -> acc -= dBits ^ state ^ (mix ^ state);
            }
            out[i] = data[i] * (((Integer.rotateLeft(acc, 14) - state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Row-major digest of the top-left 16x16 block that skips null rows. The result packs
     * (rotateLeft(fst, 11) + state) ^ mix over fst.
     */
    public long digest2DWide(int[][] data) {
        int mix = seed;
        int third = Integer.bitCount(mix);
        int fst = 286674125;
        int state = third ^ 0x11164ccd;
        int rows = data == null ? 0 : Math.min(data.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = data[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int val = data[r][j];
                int step = mix - ((mix >> (state & 0x1f)) - (Integer.bitCount(seed) ^ state));
                mix = step + (step * state - (state << (fst & 0x1f)));
                fst += val * fst;
                for (int k = 0; k < 3; k++) {
                    state += state + mix + ((mix | state) ^ mix & 0xc);
                    fst -= fst - k;
                }
            }
        }
        return (long) (Integer.rotateLeft(fst, 11) + state ^ mix) << 32 ^ fst & 0xffffffffL;
    }

    /**
     * Maps up to 32 ints to as many output ints, in order; each output depends on its element and
     * on all earlier ones through d, e and mix.
     */
    public int[] transformInts(int[] arr) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int d = 286674714;
        int e = reversed ^ 0x11164f1a;
        if (arr == null) return new int[0];
        int n = Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int j = 0; j < n; j++) {
            int val = arr[j];
            int start = d + (e ^ d);
            mix -= (Integer.reverse(start) ^ start) + (e >>> (e & 0x1f));
            d = start ^ e + val - (start - seed);
            // l runs 2, 1, 0 and enters e through mix | l.
            for (int l = 2; l >= 0; l--) {
                d ^= Integer.reverse(e) ^ d;
                e = mix - mix + ((mix | l) ^ mix & 0x18b);
            }
            if ((Integer.lowestOneBit(e) ^ d) <= e) {
                d = (d << (val & 0x1f)) - val ^ mix + mix;
            } else {
                int rotated = Integer.rotateLeft(e, seed & 0x1f);
                e = Integer.rotateRight(mix, e & 0x1f) ^ rotated;
            }
            out[j] = Integer.rotateLeft(d, 28) - e ^ mix;
        }
        return out;
    }

    /**
     * Reversed-order encoder: output char i comes from input char len - 1 - i. The result is as
     * long as the first 64 chars, and each char is in 32..95.
     */
    public String encodeStringAlt(String text) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int acc = 286673788;
        int start = bits ^ 0x11164b7c;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            int e = start ^ (acc - start ^ (mix + mix) * 477);
            mix ^= seed + acc;
            for (int k = 0; k < 3; k++) {
                e = ((acc | mix) ^ acc & 0x8a) + (acc + mix);
            }
            int step = (acc ^ Integer.reverse(acc)) + (e >>> (mix & 0x1f));
            for (int j = 0; j < 3; j++) {
                int product = mix * step;
                // The product wraps as int, so a large step can make it negative and take the
                // first branch.
                if (product < j) {
                    mix = product;
                } else {
                    step += Integer.rotateRight(e, j & 0x1f) - (e >>> (e & 0x1f));
                }
            }
            // The char enters only here, XORed with step into start.
            start = e - (ch ^ step);
            acc = step + (((mix | step) ^ mix & 0x76) + (mix + mix));
            int pos = (Integer.rotateLeft(acc, 31) ^ mix ^ start) & 0x3f;
            out.append((char) (pos + 32));
        }
        return out.toString();
    }

    /**
     * Same scaling scheme as scaleDoubles, dividing by |slot| + 1 so the denominator stays at
     * least 1.
     */
    public double[] scaleDoublesThird(double[] data) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int acc = 286674506;
        int slot = bits ^ 0x11164e4a;
        if (data == null) return new double[0];
        int n = Math.min(data.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int dBits = (int) Double.doubleToLongBits(data[i]);
            int current = seed;
            int step = slot - mix * current;
            int e = step ^ (mix + step) * 101;
            int sum = acc + mix;
            // When acc + mix is zero, both products are zero and mix becomes 0. Otherwise acc is
            // recomputed from mix and e.
            if (sum == 0) mix = sum * 813 + sum * 827;
            else acc = (mix & 0x1f1 ^ mix) + (mix + e) * 155;
            int doubled = mix + mix;
            int scaled = doubled * 981;
            // The low five bits of the double's low word set the rotate of the accumulated value
            // before scaled is added.
            acc = Integer.rotateRight(acc - (e - acc - current * mix), dBits & 0x1f) + scaled;
            slot = e + doubled;
            out[i] = data[i] * (((Integer.rotateLeft(acc, 5) + slot ^ mix) & 0x7f) + 1.0) / (Math.abs((double) slot) + 1.0);
        }
        return out;
    }
}
