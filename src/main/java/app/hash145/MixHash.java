/*
 * Deterministic integer mixing over scalars, strings, arrays, grids and maps: each method starts
 * from the public seed field plus its own constants and keeps only local state, so calls do not
 * affect one another. Inputs are bounded before folding: arrays to their first 32 elements,
 * strings to 64 chars and grids to 16 rows by 16 columns, with null arrays, strings and rows
 * treated as empty. Each element updates a few local ints with wrapping arithmetic, shifts and
 * rotations. A closing expression turns them into the result: an int, a long packing two ints,
 * printable text, chunks, counters, buckets or sorted derived values. No method assigns seed.
 */
package app.hash145;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash101.MixHasher;

/**
 * Deterministic mixing functions over ints, longs, doubles, strings and collections,
 * all keyed by {@link #seed}.
 */
public final class MixHash {

    /**
     * Public and mutable; every method reads it at call time, so assigning it between calls
     * changes the results of later calls.
     */
    public int seed = 384110;
    public final long salt;

    public MixHash() {
        this.salt = 295738079L;
    }

    /**
     * Builds an int accumulator from a, b and seed, then takes the greatest common divisor of two
     * positive offsets derived from a and b. The result is that divisor XORed with further mixing.
     */
    public long hashPair(int a, int b) {
        int mixed = a ^ b ^ this.seed;
        Integer.reverseBytes(mixed);
        int rounds = 2;
        int s;
        int offset;
        // The body reads only seed, so after both passes s equals seed and offset equals 295738102
        // - seed.
        do {
            s = this.seed;
            offset = 295738102 - s;
        } while (--rounds > 0);
        // Masking with 0x1f keeps rotation distances in 0..31.
        int spread = mixed ^ ((mixed | mixed) ^ mixed & 0x12c ^ Integer.rotateRight(mixed, s & 0x1f));
        int blend = spread & 0x2f2 ^ (spread | this.seed);
        int cross = Integer.reverse(this.seed) ^ offset ^ ((offset | a) ^ offset & 0x291);
        int acc = blend - (blend >>> (a & 0x1f)) + (295738102 >> (this.seed & 0x1f));

        // Widening to long before Math.abs means a == Integer.MIN_VALUE gives 2147483648 rather
        // than a negative value. Both offsets are therefore at least 1, and the gcd loop ends with
        // x >= 1. Example: a = 0, b = 0 and acc & 0xff = 25 give x = 26 and y = 247, so the gcd is
        // 13.
        long x = Math.abs((long) a) + (acc & 0xff) + 1L;
        long y = Math.abs((long) b) + 246 + 1L;

        // Euclid's algorithm on the two offsets
        while (y != 0L) {
            long t = x % y;
            x = y;
            y = t;
        }

        // Subtraction binds tighter than XOR, so this is acc ^ (rotateLeft(...) - cross). That int
        // is sign-extended to long before it is XORed with x.
        return x ^ (acc ^ Integer.rotateLeft(295738102, 24) - cross);
    }

    /**
     * Emits one running value per input element. out[i] is the XOR of a 64-bit word for every
     * element up to i, so each prefix of the output depends only on the matching prefix of the
     * input.
     */
    public long[] cumulativeHashes(int[] values) {
        int s = this.seed;
        int reversed = Integer.reverse(s);
        int state = 295738827;
        int mask = reversed ^ 0x11a09dcb;
        // A null array gives an empty result, and arrays longer than 32 are truncated to their
        // first 32 elements.
        int c = (values == null ? 0 : Math.min(values.length, 32));

        long[] out = new long[c];
        long acc = 0L;

        for (int i = 0; i < c; i++) {
            int value = values[i];
            int mixed = s + (state << (s & 0x1f));
            for (int k = 0; k < 2; k++) {
                mixed -= (state + state) * 9;
            }

            // The multiplication wraps, so the branch is chosen by overflowed signed values rather
            // than by the sign of mask alone.
            if (state * mask >= state) {
                mixed -= Integer.reverse(mixed) ^ mixed;
                mask = (mask + value) * 255 ^ (Integer.lowestOneBit(state) ^ state);
            } else {
                state += state ^ state ^ ((state | value) ^ state & 0x26f);
            }

            s = mixed ^ (state ^ mask) + ((value | state) ^ state & 0x3d2);
            state += state + s;
            // Shift binds tighter than &, and & binds tighter than ^. The word is therefore (mix
            // << 32) ^ (state as unsigned). The 0xffffffffL mask stops a negative state from
            // sign-extending into the upper half.
            acc ^= (long) (Integer.rotateLeft(state, 4) - mask ^ s) << 32 ^ state & 0xffffffffL;

            out[i] = acc;
        }

        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor in 1..128 and divides by |state| + 1, which
     * is always at least 1. Zero stays zero, NaN stays NaN, and infinities stay infinite with
     * their sign kept.
     */
    public double[] scaleDoubles(double[] values) {
        int s = this.seed;
        int state = 0x11a09d0d ^ Integer.reverse(s);
        int c = (values == null ? 0 : Math.min(values.length, 32));

        double[] out = new double[c];

        for (int i = 0; i < c; i++) {
            // The cast keeps only the low 32 bits of the IEEE-754 bit pattern.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int base = Integer.rotateLeft(s, this.seed & 0x1f) - (state + state);
            int mixed = base + base * s;

            // bitCount(seed) is fixed for the whole call, so the choice among the four updates
            // varies only through state.
            switch ((Integer.bitCount(this.seed) ^ state) & 3) {
                case 0:
                    state += ((bits | s) ^ s & 0x174) + (state - s);
                    break;
                case 1:
                    mixed ^= Integer.lowestOneBit(mixed) ^ mixed;
                    break;
                case 2:
                    s += (s >>> (state & 0x1f)) + (state + s);
                    break;
                default:
                    s = mixed - this.seed;
                    break;
            }

            for (int k = 0; k < 3; k++) {
                state -= Integer.rotateLeft(state, mixed & 0x1f);
                s ^= s + s;
            }

            int doubled = mixed + (mixed ^ mixed);
            // Addition and subtraction bind tighter than ^, so h = doubled ^ (doubled + seed -
            // (...)).
            int h = doubled ^ doubled + this.seed - ((s | doubled) ^ s & 0x163);
            state += (Integer.highestOneBit(this.seed) ^ state) + (h >>> (state & 0x1f));
            // Example: if the rotated mix masked with 0x7f is 5 and state is -9, the output is
            // values[i] * 6 / 10.
            out[i] = values[i] * (((Integer.rotateLeft(h, 29) - state ^ s) & 0x7f) + 1.0)
                    / (Math.abs((double) state) + 1.0);
        }

        return out;
    }

    /**
     * Single-int mixer: it applies three additive rounds to seed ^ a, combines the result with a
     * key built from its byte-reversal, and folds everything through one rotation round.
     */
    public int mixInt(int a) {
        int mixed = this.seed ^ a;
        int key = Integer.reverseBytes(mixed) ^ 0x11a09e48;
        Integer.reverseBytes(this.seed);
        Integer.reverseBytes(mixed);

        for (int i = 0; i < 3; i++) {
            // Each pass adds a term that depends on the current lowest set bit of mixed, so the
            // three passes generally add different amounts. Overflow wraps.
            mixed += (Integer.lowestOneBit(mixed) ^ 0x11a09e48) + (295738952 + key);
        }

        int part = key ^ ((0x11a09e48 | mixed) ^ 0x40) + (Integer.bitCount(key) ^ key);
        int spread = 0x11a09e48 ^ ((mixed + a) * 245 ^ 295738952 << (mixed & 0x1f));
        int acc = part ^ part + part - part * mixed;
        int blend = spread + (mixed - a ^ spread + spread);

        // Runs exactly once with next = 0, so bitCount(next) contributes 0.
        for (int rounds = 1; rounds > 0; rounds--) {
            int next = rounds - 1;
            int step = mixed - mixed ^ acc;
            acc = step - (Integer.rotateRight(step, blend & 0x1f) ^ (Integer.bitCount(next) ^ blend));
        }

        // The additions and multiplication bind tighter than ^, so the sum seed + acc + (blend +
        // acc) * 783 is formed first and then XORed with the other three terms.
        return this.seed + acc + (blend + acc) * 783 ^ mixed ^ Integer.rotateLeft(blend, 25) ^ acc;
    }

    /**
     * Cuts the first 64 UTF-16 units of input into consecutive chunks. Joined in order, the chunks
     * rebuild that prefix. A null or empty input gives an empty list.
     */
    public List<String> splitChunks(String input) {
        int s = this.seed;
        int reversed = Integer.reverse(s);
        int state = 295738142;
        int mask = reversed ^ 0x11a09b1e;
        String str = (input == null ? "" : input);
        // Counts char units rather than code points, so a surrogate pair can be cut at the 64-unit
        // limit or between two chunks.
        int n = Math.min(str.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int mixed = mask - ((mask + s) * 105 ^ mask * mask);

            for (int k = 0; k < 3; k++) {
                state += Integer.rotateLeft(s, ch & 0x1f);
                mixed += mixed - s;
            }

            // Shift distances are masked to 0..31. The arithmetic shift keeps the sign of s.
            int step = state + state - (s >> (mixed & 0x1f));
            s ^= Integer.lowestOneBit(step);
            state ^= s - step;
            mask = (this.seed + s) * 269;

            // The char is appended before the split test, so every chunk holds at least one char
            // and the list never contains an empty string.
            sb.append(ch);

            // Bit 1 of the derived word decides whether the current chunk is closed after this
            // char.
            if ((2 & (Integer.rotateLeft(state, 2) ^ s ^ mask)) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Flushes the trailing chunk, which would otherwise be lost when the last char does not
        // trigger a split.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }

        return out;
    }

    /**
     * Counts items under keys made from the trimmed text plus a one- or two-digit hex suffix. The
     * suffix comes from running state, so equal items at different positions can fall under
     * different keys. The LinkedHashMap keeps keys in the order first seen.
     */
    public Map<String, Integer> countOccurrences(String[] items) {
        int s = this.seed;
        int swapped = Integer.reverseBytes(s);
        int state = 295738573;
        int mask = swapped ^ 0x11a09ccd;
        int c = (items == null ? 0 : Math.min(items.length, 32));

        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < c; i++) {
            String key = items[i];
            if (key != null) {
                key.hashCode();
            }

            if ((s + mask) * 21 == mask) {
                state = s >>> (mask & 0x1f);
            } else {
                s ^= mask ^ mask;
            }

            int zero = mask ^ mask;
            state -= zero - (mask ^ this.seed);
            int product = s * mask;
            s = product ^ (product >> (this.seed & 0x1f)) + (Integer.highestOneBit(mask) ^ product);

            // A null item is counted under a key built from the empty string.
            String norm = (key == null ? "" : key.trim());
            // The value masked with 0x1f lies in 0..31, so the suffix is "0".."1f". Example: item
            // " a " with value 0x1b gives key "a1b".
            String keyNorm = norm + Integer.toHexString((Integer.rotateLeft(state, 1) - mask ^ s) & 0x1f);

            Integer prev = map.get(keyNorm);
            // The first occurrence stores 1, and each repeat increments the stored count.
            int nextCount = (prev == null) ? 1 : (prev + 1);
            map.put(keyNorm, nextCount);
        }
        return map;
    }

    /**
     * Starts from the result of MixHasher.mixInt on x, XORs in seed, and applies fixed shift,
     * multiply and rotation steps.
     */
    public int scrambleInt(int x) {
        int hashed = new MixHasher().mixInt(x);
        int mixed = this.seed ^ hashed;
        int acc = Integer.bitCount(mixed) ^ 0x11a09c79;
        int shifted = (mixed << 25) - (0x11a09c79 ^ Integer.lowestOneBit(hashed));
        int spread = (shifted + shifted) * 427 ^ (Integer.reverse(mixed) ^ shifted) ^ shifted;
        Integer.bitCount(hashed);
        Integer.rotateLeft(spread, spread & 0x1f);
        // Each pass subtracts the same amount, spread - seed, because neither spread nor seed
        // changes inside the loop.
        for (int t = 0; t < 3; t++) {
            acc -= spread - this.seed;
        }
        int s = this.seed;
        int blend = acc ^ (acc ^ s) + (mixed - s);
        // The + binds tighter than ^, so this is mixed ^ (rotateLeft(spread, 17) + (...)).
        return mixed ^ Integer.rotateLeft(spread, 17) + (blend ^ ((blend | mixed) ^ blend & 0x3d6));
    }

    /**
     * Walks at most 16 rows by 16 columns in row-major order and skips null rows. Each cell
     * updates s and state. The pair is packed into a long at the end.
     */
    public long hashGrid(int[][] grid) {
        int s = this.seed;
        int state = Integer.reverseBytes(s) ^ 0x11a09bd5;
        int r = (grid == null ? 0 : Math.min(grid.length, 16));

        for (int i = 0; i < r; i++) {
            if (grid[i] == null) continue;
            int c = Math.min(grid[i].length, 16);

            for (int j = 0; j < c; j++) {
                int v = grid[i][j];
                int mixed = state + (this.seed * s - (s ^ state));
                // Shift distances are masked to 0..31, and the cell value enters here through
                // mixed ^ v.
                s -= (s << (mixed & 0x1f)) + (mixed ^ v);
                int shift = v & 0x1f;
                int rotated = mixed + Integer.rotateLeft(295738325, shift);

                int next;
                // With wrapping int arithmetic, the constant minus v equals the constant only when
                // v is 0. Zero cells take this branch, and every other value takes the else
                // branch.
                if (295738325 - v == 295738325) {
                    next = rotated - ((295738325 << shift) + (s ^ s));
                    s = (s + s) * 991 ^ ((0x11a09bd5 | next) ^ 0x140);
                } else {
                    next = rotated ^ (Integer.reverseBytes(this.seed) ^ 0x11a09bd5) - 2057306112;
                }
                state = next + (next - 295738325);
            }
        }

        // Shift binds tighter than ^ and & binds tighter than ^. The upper 32 bits hold the mix of
        // the constant, s and state, and the lower 32 bits hold the constant 295738325.
        return (long) (Integer.rotateLeft(295738325, 7) ^ s ^ state) << 32 ^ 295738325 & 0xffffffffL;
    }

    /**
     * Hashes the first 64 chars of input. seedArg is XORed with seed so that callers can vary the
     * result per use. A null input hashes like an empty string.
     */
    public int hashStringSeeded(String input, int seedArg) {
        int mixed = seedArg ^ this.seed;
        int swapped = Integer.reverseBytes(mixed);
        int state = 295738425;
        int mask = swapped ^ 0x11a09c39;
        String str = (input == null ? "" : input);
        int n = Math.min(str.length(), 64);

        for (int i = 0; i < n; i++) {
            int[] t = new int[3];
            char ch = str.charAt(i);
            int step = state ^ mixed + state;
            int acc = mask ^ step - mixed;
            // The char enters the state here, scaled by mixed with wrapping multiplication.
            state = step - (this.seed * mixed + mixed * ch);
            t[0] = Integer.highestOneBit(ch) ^ acc;
            t[1] = (state + acc) * 417;
            t[2] = Integer.rotateLeft(mixed, mixed & 0x1f);

            for (int q = 0; q < 3; q++) {
                int z = t[q];
                acc = Integer.lowestOneBit(z) ^ mixed ^ state - z;
            }

            mixed ^= (mixed + mixed) * 945;
            mask = acc + (((acc | state) ^ acc & 0x39d) - (Integer.lowestOneBit(mixed) ^ mixed));
        }

        // The + binds tighter than ^, so the result is (rotateLeft(state, 27) + mask) ^ mixed.
        return Integer.rotateLeft(state, 27) + mask ^ mixed;
    }

    /**
     * Considers the first 32 longs but folds them from last to first. Reordering the input
     * therefore changes the result.
     */
    public long hashLongs(long[] values) {
        int s = this.seed;
        int bits = Integer.bitCount(s);
        int state = 295739000;
        int mask = bits ^ 0x11a09e78;

        int count = (values == null ? 0 : Math.min(values.length, 32));

        for (int i = 0; i < count; i++) {
            long value = values[(count - 1) - i];
            // Folds a long to an int by XORing its halves. Example: 0x0000000100000002 folds to 3.
            int folded = (int) (value ^ (value >>> 32));

            int mixed = s - (mask >> (mask & 0x1f));
            for (int k = 0; k < 3; k++) {
                state -= ((this.seed | mask) ^ mask & 0x339) - (state - mixed);
            }

            // The two mask terms cancel, so cand starts as the lowest set bit of folded, or 0 when
            // folded is 0.
            int cand = mask ^ (Integer.lowestOneBit(folded) ^ mask);
            int next;
            // This is a signed comparison after a shift by 0..31, so a shift that sets the sign
            // bit sends the loop to the first branch.
            if (state << (mixed & 0x1f) <= cand) {
                next = state + (cand * mixed + (cand >>> (0x1f & this.seed)));
                cand ^= (cand + mixed) * 185;
            } else {
                next = state - (state + state - (state ^ mixed));
            }

            s = mixed - ((mixed | mixed) ^ mixed & 0x3b3);
            mask = cand + (Integer.highestOneBit(this.seed) ^ s);
            state = next ^ ((this.seed | mask) ^ mask & 0x1f2) + next * mask;
        }

        // Packs (rotateLeft(state, 31) ^ s ^ mask) into the upper 32 bits and state, as unsigned,
        // into the lower 32.
        return (long) (Integer.rotateLeft(state, 31) ^ s ^ mask) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Emits one char per input char, reading the first 64 chars from last to first. The output
     * length is min(length, 64).
     */
    public String scrambleText(String input) {
        int s = this.seed;
        int swapped = Integer.reverseBytes(s);
        int state = 295738505;
        int mask = swapped ^ 0x11a09c89;

        String str = (input == null ? "" : input);
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = str.charAt((n - 1) - i);
            int mixed = s ^ (state >> (ch & 0x1f) ^ ((state | mask) ^ state & 0x1bc));
            s = mixed + (Integer.rotateRight(mask, mask & 0x1f) ^ ((this.seed | mixed) ^ mixed & 0x3cc));

            for (int k = 0; k < 2; k++) {
                // Subtraction binds left to right, so the amount subtracted is (mask - s) - (seed
                // + s) * 233.
                s -= mask - s - (this.seed + s) * 233;
            }

            state = (s ^ this.seed) - (mask << (this.seed & 0x1f));
            // Masking with 0x3f gives 0..63, and adding 32 maps that to the printable ASCII range
            // from space to underscore.
            sb.append((char) (((Integer.rotateLeft(state, 30) - mask ^ s) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Returns the index of the last position among the first 32 where the running derived value
     * equals target, or -1 if none does. The comparison is against the mixed state, not against
     * values[i] itself.
     */
    public int findIndexOf(int[] values, int target) {
        int mixed = this.seed ^ target;
        int bits = Integer.bitCount(mixed);
        int state = 295738190;
        int mask = bits ^ 0x11a09b4e;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            mixed += (mask | v) ^ mask & 0xf3;
            mask = mask + mixed * state ^ Integer.rotateLeft(mixed, v & 0x1f);
            state ^= mixed >> (state & 0x1f) ^ Integer.rotateRight(mask, mask & 0x1f);

            // The product wraps, so this tests the overflowed 32-bit value.
            if ((mask + state) * 307 == 4) {
                mask = mask + mixed - (mixed + mixed);
            } else {
                state = ((state | mixed) ^ mixed & 0x26e) + ((mixed | mixed) ^ mixed & 0x386);
            }

            if ((Integer.rotateLeft(state, 29) + mask ^ mixed) == target) {
                // Later matches overwrite earlier ones, so the highest matching index wins.
                idx = i;
            }
        }

        return idx;
    }

    /**
     * Same layout as hashPair: four conditional mixing rounds, then the gcd of two positive
     * offsets, XORed with the final mix.
     */
    public long combineLongs(int a, int b) {
        int mixed = a ^ b ^ this.seed;
        int mask = Integer.reverseBytes(mixed) ^ 0x11a09b43;
        int acc = mixed + (mask + mixed) * 117;

        for (int i = 0; i < 4; i++) {
            // An unsigned shift of a negative acc by 1..31 gives a non-negative value larger than
            // acc, so the first branch runs. Example: acc = -5 with shift 3. A non-negative acc,
            // or a shift of 0, takes the else branch.
            if (acc >>> (mask & 0x1f) > acc) {
                mask += mask * 295738179 ^ (Integer.reverse(this.seed) ^ 0x11a09b43);
            } else {
                acc ^= acc * mask - (mask + 295738179) * 867;
            }
        }

        int spread = 295738179 * this.seed - (mask - a);
        int blend = mask ^ (spread ^ a);

        long x = Math.abs((long) a) + (acc & 0xff) + 1L;
        // Both offsets are at least 1, so the gcd loop ends with x >= 1.
        long y = Math.abs((long) b) + (spread & 0xff) + 1L;

        // Euclid's algorithm on the two offsets
        while (y != 0L) {
            long t = x % y;
            x = y;
            y = t;
        }

        return x ^ (acc ^ Integer.rotateLeft(spread, 19) ^ blend);
    }

    /**
     * Splits the first 64 chars into chunks like splitChunks, using a different state update and
     * split bit, and returns them as an array. Null or empty input gives an empty array.
     */
    public String[] splitToArray(String input) {
        int s = this.seed;
        int swapped = Integer.reverseBytes(s);
        int state = 295738783;
        int mask = swapped ^ 0x11a09d9f;

        String str = (input == null ? "" : input);
        int n = Math.min(str.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int next;
            // The low two bits select the update. Values 2 and 3 both use the default branch.
            switch ((s ^ state) & 3) {
                case 0:
                    next = state ^ (this.seed ^ state ^ state << (ch & 0x1f));
                    break;
                case 1:
                    next = state + Integer.rotateLeft(mask, state & 0x1f);
                    break;
                default:
                    next = state ^ Integer.rotateRight(mask, this.seed & 0x1f);
                    break;
            }

            // The char is widened to int before its bytes are reversed, which moves its bits into
            // the upper bytes.
            state = next + (Integer.reverseBytes(ch) ^ s);
            int step = mask + ((mask | s) ^ mask & 0x338);

            mask = (step & 0x58 ^ (step | s) ^ (Integer.highestOneBit(s) ^ step))
                    - (((state | s) ^ state & 0x24b) - (Integer.lowestOneBit(ch) ^ s));
            // Appending before the test means each chunk holds at least one char.
            sb.append(ch);

            if (((Integer.rotateLeft(state, 16) - mask ^ s) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns the last index among the first 32 values whose derived state word equals target, or
     * -1 when none matches.
     */
    public int findLastIndex(int[] values, int target) {
        int mixed = this.seed ^ target;
        int swapped = Integer.reverseBytes(mixed);
        int state = 295738129;
        int mask = swapped ^ 0x11a09b11;
        int c = (values == null ? 0 : Math.min(values.length, 32));
        int last = -1;

        for (int i = 0; i < c; i++) {
            int v = values[i];
            mask ^= mask - state - Integer.rotateLeft(mask, v & 0x1f);
            for (int k = 0; k < 3; k++) {
                // On k = 0 the else branch XORs in state * 0, which leaves mixed unchanged.
                if ((Integer.highestOneBit(mask) ^ mixed) == 29) {
                    mixed += (mask << (mask & 0x1f)) + (mask - this.seed);
                } else {
                    mixed ^= state * k;
                }
            }

            int shift = state & 0x1f;
            mixed -= Integer.rotateRight(state, shift);
            int step = state + ((Integer.bitCount(mask) ^ mixed) + (mixed >>> shift));

            // Subtraction binds tighter than &, so the selector is (step - mixed) & 3. Values 2
            // and 3 share the default branch.
            switch (step - mixed & 3) {
                case 0:
                    state = step ^ (mask * step);
                    break;
                case 1:
                    state = step ^ (v ^ step);
                    break;
                default:
                    state = mask + mixed - ((mixed | mixed) ^ mixed & 0x1a8);
                    break;
            }

            if ((Integer.rotateLeft(state, 3) + mask ^ mixed) == target) {
                last = i;
            }
        }

        return last;
    }

    /**
     * Same output shape as scaleDoubles: each of the first 32 values is multiplied by a factor in
     * 1..128 and divided by |mask| + 1, which is at least 1.
     */
    public double[] mixDoubles(double[] values) {
        int s = this.seed;
        int bits = Integer.bitCount(s);
        int state = 295738193;
        int mask = bits ^ 0x11a09b51;
        int c = (values == null ? 0 : Math.min(values.length, 32));

        double[] out = new double[c];

        for (int i = 0; i < c; i++) {
            int[] t = new int[3];
            int low = (int) Double.doubleToLongBits(values[i]);
            // Shift distances are masked to 0..31. The signed shift and the unsigned shift of mask
            // give different contributions when mask is negative.
            int cond = state + ((mask >> (state & 0x1f)) - (s ^ mask)) + (s + mask + (mask >>> (mask & 0x1f)));
            t[0] = Integer.rotateRight(s, cond & 0x1f);
            t[1] = low * cond;
            t[2] = cond + s;

            for (int q = 0; q < 3; q++) {
                // All three t entries are folded into mask in turn, so the double's low bits reach
                // mask through t[1].
                mask ^= ((mask | cond) ^ mask & 0x28f) - t[q] * s;
            }

            state = cond ^ (Integer.reverse(this.seed) ^ mask ^ (cond ^ this.seed));

            out[i] = values[i] * (((Integer.rotateLeft(state, 25) ^ s ^ mask) & 0x7f) + 1.0)
                    / (Math.abs((double) mask) + 1.0);
        }

        return out;
    }

    /**
     * Like countOccurrences, except that the item's hashCode (0 for null) feeds the state. The
     * trimmed text plus a hex suffix in "0".."1f" forms the counted key, in first-seen order.
     */
    public Map<String, Integer> countTrimmedKeys(String[] items) {
        int s = this.seed;
        int reversed = Integer.reverse(s);
        int state = 295738472;
        int mask = reversed ^ 0x11a09c68;
        int c = (items == null ? 0 : Math.min(items.length, 32));

        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < c; i++) {
            String key = items[i];
            int picked = (key == null ? 0 : key.hashCode());

            int mixed = mask - (s + mask) * 381;
            s -= mixed - mixed;
            int step = state - (Integer.lowestOneBit(picked) ^ mixed);

            int next;
            // The comparison is signed on a wrapped product, so the branch can flip when mixed *
            // picked overflows.
            if (mixed * picked > step) {
                int spread = step + (s + step) * 357;
                next = spread ^ (Integer.reverse(s) ^ spread);
            } else {
                next = step - (Integer.reverseBytes(picked) ^ mixed);
            }

            mask = mixed ^ (s + s) * 723 + (Integer.lowestOneBit(s) ^ next);
            state = next ^ (next >>> (next & 0x1f)) - (this.seed + next);

            String part1 = (key == null ? "" : key.trim());
            // Example: key "x" with derived value 0x07 gives "x7". Equal items at different
            // positions can get different suffixes.
            String k = part1 + Integer.toHexString((Integer.rotateLeft(state, 2) - mask ^ s) & 0x1f);
            Integer prev = map.get(k);
            int nextCount = (prev == null) ? 1 : (prev + 1);
            map.put(k, nextCount);
        }
        return map;
    }

    /**
     * Walks up to 16 rows and, within each row, up to 16 columns from right to left, skipping null
     * rows. The result packs state into the lower half and the mix into the upper half.
     */
    public long hashRows(int[][] grid) {
        int s = this.seed;
        int swapped = Integer.reverseBytes(s);
        int state = 295738440;
        int mask = swapped ^ 0x11a09c48;
        int r = (grid == null ? 0 : Math.min(grid.length, 16));

        for (int i = 0; i < r; i++) {
            if (grid[i] == null) continue;
            int c = Math.min(grid[i].length, 16);

            for (int j = 0; j < c; j++) {
                int v = grid[i][(c - 1) - j];
                s ^= this.seed ^ state;
                // bitCount gives 0..32, which is XORed with s. The cell value reaches mask only
                // through this count.
                mask = Integer.bitCount(mask - (v + mask) * 87) ^ s;
                for (int k = 0; k < 2; k++) {
                    mask -= this.seed * mask;
                    state ^= mask * state - s * state;
                }
            }
        }

        return (long) (Integer.rotateLeft(state, 29) + mask ^ s) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Derives one int per input value from running seed state, then sorts the derived values
     * rather than the inputs. Only the first 32 values are used.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int s = this.seed;
        int mask = Integer.reverse(s) ^ 0x11a09c58;
        int c = (values == null ? 0 : Math.min(values.length, 32));
        int[] out = new int[c];

        for (int i = 0; i < c; i++) {
            int v = values[i];
            int rotated = Integer.rotateLeft(mask, s & 0x1f);
            int mixed = rotated - ((s + s) * 813 - rotated * 295738456);

            for (int q = 2; q > 0; q--) {
                int next = q - 1;
                int step;
                // On the first pass next is 1, so the test is (1 ^ s) >= 1. On the second pass
                // next is 0, so highestOneBit(0) is 0 and the test is s >= 0.
                if ((Integer.highestOneBit(next) ^ s) >= next) {
                    step = mixed - s;
                } else {
                    s = Integer.rotateRight(295738456, 24);
                    step = mixed + next;
                }
                s += step;
            }

            Integer.lowestOneBit(mixed);
            // The input value reaches the output only through this mask.
            mask = Integer.reverse(this.seed) ^ 0x11a09c58 ^ (v + 295738456) * 31;
            s = (s + s) * 441;
            out[i] = Integer.rotateLeft(295738456, 8) - mask ^ s;
        }

        // Selection sort: each pass finds the smallest (or, with descending, the largest) value in
        // i..c-1 and swaps it into position i. Strict comparisons keep the earliest of equal
        // candidates. There are at most 32*31/2 comparisons.
        for (int i = 0; i < c; i++) {
            int best = i;
            for (int j = i + 1; j < c; j++) {
                boolean swap = descending ? (out[j] > out[best]) : (out[j] < out[best]);
                if (swap) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }

        return out;
    }

    /**
     * Folds each of the first 32 longs to an int and mixes it into mask and s. The result packs
     * those into a single long.
     */
    public long hashLongSequence(long[] values) {
        int s = this.seed;
        int bits = Integer.bitCount(s);
        int state = 295738447;
        int mask = bits ^ 0x11a09c4f;

        int c = (values == null ? 0 : Math.min(values.length, 32));

        for (int i = 0; i < c; i++) {
            long value = values[i];
            // XORs the halves of the long, so values that differ only by an equal change to both
            // halves fold the same.
            int vv = (int) (value ^ (value >>> 32));

            int high = Integer.highestOneBit(state) ^ state;
            int mixed = state ^ Integer.highestOneBit(this.seed) ^ high;
            state = mixed - mixed;
            mask = mixed * vv ^ ((state | state) ^ state & 0x53);
            s ^= mask >>> (mask & 0x1f) ^ state - vv;

            for (int k = 0; k < 4; k++) {
                s ^= mask * state ^ s >>> (vv & 0x1f);
                mask = Integer.lowestOneBit(this.seed) ^ state;
            }

            // The three words are folded into mask through their bit counts.
            int[] t = {Integer.rotateLeft(state, mask & 0x1f), Integer.reverse(state) ^ state, s + s};
            for (int k = 0; k < 3; k++) {
                mask += Integer.bitCount(t[k]) ^ mask;
            }
        }

        return (long) (Integer.rotateLeft(state, 2) + mask ^ s) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Derives one int per input value, as sortInts does with a different mix, then sorts the
     * derived values with insertion sort.
     */
    public int[] insertionSort(int[] values, boolean descending) {
        int s = this.seed;
        int swapped = Integer.reverseBytes(s);
        int state = 295738712;
        int mask = swapped ^ 0x11a09d58;
        int c = (values == null ? 0 : Math.min(values.length, 32));
        int[] out = new int[c];

        for (int i = 0; i < c; i++) {
            int v = values[i];
            int mixed = s - (mask + mask ^ this.seed * mask);
            s = mixed ^ (state ^ mixed) + Integer.rotateRight(mask, v & 0x1f);
            int shift = mask & 0x1f;
            state += Integer.rotateLeft(state, shift) + (mask + s);

            for (int q = 1; q > 0; q--) {
                int next = q - 1;
                if ((this.seed + mask) * 671 < next) {
                    state ^= (mask + v) * 89 + s * mask;
                } else {
                    state += (mask | s) ^ mask & 0x5a ^ Integer.rotateLeft(mask, shift);
                }
            }

            for (int t = 0; t < 3; t++) {
                // Wrapped product compared with the pass number t, which is 0, 1 or 2.
                if ((state + mask) * 605 == t) {
                    mask ^= s - mask + ((mask | v) ^ mask & 0x195);
                } else {
                    mask = (mask + t) * 837;
                }
            }

            mask += Integer.rotateLeft(mask, this.seed & 0x1f);
            out[i] = Integer.rotateLeft(state, 6) ^ s ^ mask;
        }

        // Insertion sort: shifts elements one step right while they are strictly greater (or
        // strictly smaller when descending) than key. Equal values keep their relative order, so
        // the sort is stable.
        for (int i = 1; i < c; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean goRight = descending ? (out[j] < key) : (out[j] > key);
                if (!goRight) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Single-int mixer: three conditional rounds move mixed or state, then the rounds of an
     * accumulator are combined with rotated copies of state.
     */
    public int mixSingle(int a) {
        int mixed = this.seed ^ a;
        int swapped = Integer.reverseBytes(mixed);
        int state = 295738521;
        int mask = swapped ^ 0x11a09c99;

        for (int i = 0; i < 3; i++) {
            // Signed comparison. A negative mixed makes the first branch likely, while a
            // non-negative mixed depends on state.
            if ((state ^ i) >= mixed) {
                mixed -= mask + state + (mixed + a) * 735;
            } else {
                state += (mixed | i) ^ mixed & 0x29f;
            }
        }

        int diff = mixed - (mask + state);
        int cond = Integer.bitCount(a) ^ diff;
        int acc = cond + (diff >> (this.seed & 0x1f) ^ (state ^ cond));
        int result = diff ^ state + acc;

        for (int i = 0; i < 3; i++) {
            acc -= acc - state ^ (this.seed + acc) * 283;
        }

        // The + binds tighter than ^, so the last term is rotateLeft(state, 16) + acc, and it is
        // XORed with the other two terms.
        return result ^ Integer.rotateRight(state, result & 0x1f) ^ Integer.rotateLeft(state, 16) + acc;
    }

    /**
     * Emits one char in 32..95 for each of the first 64 input chars, reading them from last to
     * first. The output length equals min(length, 64).
     */
    public String transformText(String input) {
        int bits = Integer.bitCount(this.seed);
        int state = 295738569;
        int mask = bits ^ 0x11a09cc9;
        String str = (input == null ? "" : input);
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = str.charAt((n - 1) - i);
            int tmp = mask * state;

            for (int k = 0; k < 3; k++) {
                state ^= (state + mask) * 289;
                mask ^= mask + k - (tmp - k);
            }

            int a = ch ^ tmp ^ ((mask | state) ^ mask & 0x20f) ^ tmp;
            state -= Integer.reverse(this.seed) ^ mask;

            int shift = a & 0x1f;
            // Signed comparison after shifting by 0..31, so the shifted value can turn negative
            // and take the else branch.
            if (state << shift >= 24) {
                state ^= Integer.rotateLeft(mask, mask & 0x1f);
                mask ^= Integer.rotateLeft(a, state & 0x1f);
            } else {
                a ^= Integer.rotateLeft(a, shift);
            }

            sb.append((char) (((a ^ Integer.rotateLeft(state, 9) ^ mask) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Walks up to 16 by 16 cells, each row right to left, skipping null rows. As in hashGrid, the
     * low 32 bits of the result are the constant.
     */
    public long hashNested(int[][] grid) {
        int s = this.seed;
        int state = Integer.bitCount(s) ^ 0x11a09b40;
        int r = (grid == null ? 0 : Math.min(grid.length, 16));

        for (int i = 0; i < r; i++) {
            if (grid[i] == null) continue;
            int c = Math.min(grid[i].length, 16);
            for (int j = 0; j < c; j++) {
                int v = grid[i][(c - 1) - j];
                int mixed = s - (state * state ^ (state ^ s));
                int acc = mixed ^ state - mixed + (295738176 - this.seed);

                for (int k = 0; k < 2; k++) {
                    if (acc - 295738176 <= state) {
                        acc -= Integer.rotateRight(acc, v & 0x1f);
                    } else {
                        state ^= this.seed + 295738176 ^ Integer.rotateLeft(295738176, acc & 0x1f);
                    }
                }

                // The shift distance is masked to 0..31 after the inner sum, so state becomes acc
                // shifted left by that amount, with the low bits filled with zeros.
                state = acc << ((state ^ ((state | state) ^ state & 0xd4) + (295738176 + state) * 109) & 0x1f);
                s = acc ^ state + acc;
            }
        }

        // The upper half is (rotateLeft(295738176, 28) + state) ^ s. The lower half is 295738176.
        return (long) (Integer.rotateLeft(295738176, 28) + state ^ s) << 32 ^ 295738176 & 0xffffffffL;
    }

    /**
     * Seeded string hash over the first 64 chars. seedArg XOR seed starts the mix, and the loop
     * runs once per char.
     */
    public int hashChars(String input, int seedArg) {
        int mixed = seedArg ^ this.seed;
        int reversed = Integer.reverse(mixed);
        int state = 295738480;
        int mask = reversed ^ 0x11a09c70;
        String str = (input == null ? "" : input);
        int n = Math.min(str.length(), 64);

        for (int i = 0; i < n; i++) {
            str.charAt(i);
            for (int k = 0; k < 4; k++) {
                // Each pass roughly doubles mask and adds mixed, with wrapping overflow.
                mask += mask + mixed - (this.seed ^ mask);
            }

            int step = state + mask ^ mask;
            int acc = (mixed ^ (state * mask ^ mask >> (mask & 0x1f))) - ((step | state) ^ step & 0x2b3);

            for (int t = 2; t > 0; t--) {
                state += (Integer.bitCount(state) ^ state) + (step + step);
                acc = acc - this.seed - (state + step) * 677;
            }

            mixed = acc - (acc - step);
            mask = step;
        }

        // Precedence gives (rotateLeft(state, 25) + mask) ^ mixed.
        return Integer.rotateLeft(state, 25) + mask ^ mixed;
    }

    /**
     * Groups the first 32 values into buckets 0..7. The TreeMap returns bucket keys in ascending
     * order, and only buckets that received a value appear.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int s = this.seed;
        int bits = Integer.bitCount(s);
        int state = 295738617;
        int mask = bits ^ 0x11a09cf9;
        int c = (values == null ? 0 : Math.min(values.length, 32));

        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < c; i++) {
            int v = values[i];

            int rotated = Integer.rotateLeft(s, v & 0x1f) + ((mask | s) ^ s & 0x34c);
            int combined = s | v;
            mask = rotated ^ (s & 0x328 ^ combined);
            state += s * this.seed - (mask + this.seed) * 763;

            // The low two bits of mask ^ seed pick one of four updates to s or mask.
            switch ((mask ^ this.seed) & 3) {
                case 0:
                    s -= (state ^ mask) - (state + mask) * 309;
                    break;
                case 1:
                    mask += (s | this.seed) ^ s & 0x1d9;
                    break;
                case 2:
                    mask -= (mask | state) ^ mask & 0x85 ^ (Integer.lowestOneBit(v) ^ s);
                    break;
                default:
                    s -= state * state - (combined ^ s & 0x241);
                    break;
            }

            // Clearing the sign bit makes the remainder non-negative. Example: 0x8000000B becomes
            // 11, and 11 % 8 = 3.
            int bucket = ((Integer.rotateLeft(state, 25) + mask ^ s) & 0x7fffffff) % 8;

            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Stores v ^ mask, not v, so the input can be recovered only with the mask of that
            // step.
            list.add(v ^ mask);
        }

        return buckets;
    }

    /**
     * Wider variant of hashPair: four mixing rounds and a three-word block produce result, whose
     * low byte offsets a in the gcd step.
     */
    public long hashPairWide(int a, int b) {
        int mixed = a ^ b ^ this.seed;
        int acc = Integer.bitCount(mixed) ^ 0x11a09e96 ^ (295739030 + mixed) * 235;
        int s = this.seed;
        int spread = 295739030 - ((295739030 << (mixed & 0x1f)) - (295739030 + s) * 839);
        int blend = Integer.rotateRight(acc, s & 0x1f) - ((acc + acc) * 465 ^ spread * acc);

        for (int n = 0; n < 4; n++) {
            acc ^= blend + spread + Integer.rotateLeft(acc, a & 0x1f);
            // Shift distances are masked to 0..31. A left shift fills the low bits with zeros.
            spread ^= spread << (acc & 0x1f);
        }

        int[] block = new int[3];
        int result = blend - (((spread | acc) ^ spread & 0x2fc) - ((blend | blend) ^ blend & 0x153));
        block[0] = (result | result) ^ result & 0x18;
        block[1] = Integer.rotateRight(acc, spread & 0x1f);
        block[2] = acc * spread;
        for (int k = 0; k < 3; k++) {
            result -= block[k] * acc;
        }

        long x = Math.abs((long) a) + (result & 0xff) + 1L;
        // Both offsets are at least 1, so the Euclid loop ends with x >= 1.
        long y = Math.abs((long) b) + (spread & 0xff) + 1L;

        // Euclid's algorithm on the two offsets
        while (y != 0L) {
            long t = x % y;
            x = y;
            y = t;
        }

        return x ^ (result ^ Integer.rotateLeft(spread, 29) - acc);
    }

    /**
     * Int mixer for two values: it derives mask and cross from a ^ b ^ seed and applies one of
     * four updates chosen by mask bits.
     */
    public int mixPair(int a, int b) {
        int t = a ^ b ^ this.seed;
        int mask = (Integer.reverse(t) ^ 0x11a09e0a) + (295738890 >>> (t & 0x1f));
        int cross = (Integer.reverseBytes(295738890) ^ t) - t * mask;
        int s = this.seed;
        int mixed = cross + (cross * s + (cross + cross));
        int acc = t + (Integer.rotateRight(t, s & 0x1f) + (t << (mixed & 0x1f)));

        // (mask | mask) equals mask, so the selector is the low two bits of mask ^ (mask & 0x262).
        switch (((mask | mask) ^ mask & 0x262) & 3) {
            case 0:
                acc = acc & 0x157 ^ (acc | mask);
                break;
            case 1:
                mask = mask * mixed ^ (Integer.bitCount(acc) ^ mixed);
                break;
            case 2:
                mask -= (Integer.bitCount(mask) ^ mask) - (this.seed + mixed) * 897;
                break;
            default:
                acc += (acc | mask) ^ acc & 0x73;
                break;
        }

        // The + binds tighter than ^, so the result is acc ^ (rotateLeft(...) + mask).
        return acc ^ Integer.rotateLeft(mixed ^ (mask ^ acc), 15) + mask;
    }

    /**
     * Like cumulativeHashes, but it adds each 64-bit word to acc instead of XORing. The sum wraps
     * on overflow, and out[i] depends on the first i + 1 values.
     */
    public long[] prefixHashes(int[] values) {
        int s = this.seed;
        int swapped = Integer.reverseBytes(s);
        int state = 295738381;
        int mask = swapped ^ 0x11a09c0d;
        int c = (values == null ? 0 : Math.min(values.length, 32));

        long[] out = new long[c];
        long acc = 0L;

        for (int i = 0; i < c; i++) {
            int v = values[i];

            mask -= (Integer.highestOneBit(v) ^ mask) - (s + state);
            int d = this.seed;
            s += s * d;
            int shift = v & 0x1f;
            int mixed = state * s + (s >>> shift);

            // The product wraps. The low two bits pick the update to s or mixed.
            switch (mask * mixed & 3) {
                case 0:
                    s += (s >> (d & 0x1f)) - Integer.rotateRight(s, mask & 0x1f);
                    break;
                case 1:
                    s -= mask * s ^ (Integer.reverseBytes(s) ^ mask);
                    break;
                case 2:
                    s ^= mixed >>> shift;
                    break;
                case 3:
                    s ^= ((s | s) ^ s & 0x363) + (v + s);
                    break;
                default:
                    mixed ^= Integer.reverse(v) ^ mixed ^ mixed - v;
                    break;
            }

            state = mixed + this.seed * s;
            // The upper half is (rotateLeft(state, 18) + mask) ^ s, the lower half is state as
            // unsigned, and the sum is added to the running total.
            acc += (long) (Integer.rotateLeft(state, 18) + mask ^ s) << 32 ^ state & 0xffffffffL;

            out[i] = acc;
        }

        return out;
    }

    /**
     * Seeded hash of the first 64 chars. Each char enters mask and then state.
     */
    public int hashTextSeeded(String input, int seedArg) {
        int mixed = seedArg ^ this.seed;
        int reversed = Integer.reverse(mixed);
        int state = 295738340;
        int mask = reversed ^ 0x11a09be4;
        String str = (input == null ? "" : input);
        int n = Math.min(str.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);

            int zero = mask ^ mask;
            int acc = state - (zero + mixed) * 857;
            if (zero - 1 != 21) {
                mixed -= (mixed ^ mixed) - (this.seed ^ mixed);
            } else {
                acc += (Integer.bitCount(mixed) ^ zero) - zero * acc;
            }

            int step = (acc | mixed) ^ acc & 0x16c;
            // Precedence gives step ^ ((ch + step) ^ rotateRight(step, ...)).
            mask = step ^ (ch + step ^ Integer.rotateRight(step, mixed & 0x1f));
            state = acc - (mask + acc);
        }

        return Integer.rotateLeft(state, 8) - mask ^ mixed;
    }

    /**
     * Long from a pair: gcd of |a| + (spread & 0xff) + 1 and |b| + 252, XORed with a fixed
     * constant combination and spread.
     */
    public long mixPairLong(int a, int b) {
        int mixed = a ^ b ^ this.seed;
        Integer.reverse(mixed);
        for (int i = 0; i < 2; i++) {}

        int shift = mixed & 0x1f;
        Integer.rotateLeft(295738875, shift);
        int spread = (this.seed ^ mixed) - Integer.rotateRight(mixed, shift);
        Integer.rotateLeft(spread, this.seed & 0x1f);

        long u = Math.abs((long) a) + (spread & 0xff) + 1L;
        // v is at least 252, so the Euclid loop never divides by zero and u ends at least 1.
        long v = Math.abs((long) b) + 251 + 1L;

        // Euclid's algorithm on the two offsets
        while (v != 0L) {
            long t = u % v;
            u = v;
            v = t;
        }

        return u ^ (Integer.rotateLeft(295738875, 7) ^ spread ^ 0x23413bf6);
    }

    /**
     * Walks up to 16 by 16 cells, each row right to left, skipping null rows, and packs state,
     * mask and s into a long.
     */
    public long hashNestedRows(int[][] grid) {
        int s = this.seed;
        int bits = Integer.bitCount(s);
        int state = 295738147;
        int mask = bits ^ 0x11a09b23;
        int r = (grid == null ? 0 : Math.min(grid.length, 16));

        for (int i = 0; i < r; i++) {
            if (grid[i] == null) continue;
            int c = Math.min(grid[i].length, 16);

            for (int j = 0; j < c; j++) {
                int v = grid[i][(c - 1) - j];

                mask = state >> (mask & 0x1f);
                int mixed = (s + mask) * 181 - (s >> (state & 0x1f));

                // Shift binds tighter than &, so cond is (mask << (s & 0x1f)) & 3, in 0..3. Only 1
                // changes mask here.
                int cond = mask << (s & 0x1f) & 3;
                if (cond == 1) {
                    mask = (s + mixed) * 447 ^ mask;
                } else if (cond == 3) {
                    Integer.reverseBytes(s);
                }

                // The product wraps, so s can be negative despite being a square.
                s = mask * mask;
                for (int k = 2; k > 0; k--) {
                    if ((mixed ^ mixed) >= s) {
                        mixed = mixed ^ v ^ (Integer.reverseBytes(mask) ^ s);
                    } else {
                        mixed -= s >>> (s & 0x1f) ^ mixed + s;
                    }
                }

                int next = mixed + ((mixed ^ mixed) - (Integer.reverse(mixed) ^ mask));
                state = next ^ s >> (next & 0x1f);
            }
        }

        // The upper half is (rotateLeft(state, 14) + mask) ^ s, and the lower half is state as
        // unsigned.
        return (long) (Integer.rotateLeft(state, 14) + mask ^ s) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Copies each entry into a new LinkedHashMap in the input's iteration order, under the key
     * prefix + key + hex suffix. a carries across entries, so each suffix depends on the entries
     * before it. If two keys produce the same string, the later entry overwrites the earlier one.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefixArg) {
        int a = Integer.reverseBytes(this.seed) ^ 0x11a09c7b;

        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map, and a null prefix is treated as the empty string.
        if (input == null) return out;

        String prefix = (prefixArg == null ? "" : prefixArg);

        for (Map.Entry<String, String> e : input.entrySet()) {
            // A null key becomes the text "null" before hashing.
            String key = String.valueOf(e.getKey());
            int keyHash = key.hashCode();

            int square = a * a;
            int b = Integer.bitCount(square) ^ a;
            int d = square + a - keyHash;

            int s = this.seed;
            // Selects one of three updates by two bits of a. Values 2 and 3 share the last branch.
            int idx = a >>> (s & 0x1f) & 3;
            if (idx == 0) {
                d = d + s + (Integer.highestOneBit(keyHash) ^ b);
            } else if (idx == 1) {
                a = (a & 0x34) ^ (a | d);
            } else {
                a = (a ^ b) ^ (b * b);
            }

            a -= Integer.rotateLeft(b, b & 0x1f);

            // toHexString gives 1 to 8 lowercase hex digits. Negative ints print as their unsigned
            // two's-complement form, for example -1 as "ffffffff".
            String suffix = Integer.toHexString(
                    Integer.rotateLeft(d + (Integer.rotateLeft(a, keyHash & 0x1f) + d * d), 1) + a ^ b);
            // String.valueOf turns a null value into "null".
            out.put(prefix + key + suffix, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Groups the first 32 values, taken from last to first, into buckets 0..15 in a TreeMap with
     * keys in ascending order. Each bucket stores v ^ mask.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] values) {
        int s = this.seed;
        int bits = Integer.bitCount(s);
        int state = 295738540;
        int mask = bits ^ 0x11a09cac;

        int c = (values == null ? 0 : Math.min(values.length, 32));
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < c; i++) {
            int v = values[(c - 1) - i];

            if (s << (s & 0x1f) != 2) {
                s -= (state + v) * 81 + state * this.seed;
                state += state + mask ^ (this.seed + mask) * 463;
            } else {
                mask -= state >>> (this.seed & 0x1f);
            }

            s ^= Integer.lowestOneBit(state) ^ state;
            int shift = v & 0x1f;
            state ^= mask >> shift;

            for (int k = 2; k > 0; k--) {
                if (state - mask == mask) {
                    s = Integer.rotateLeft(mask, shift);
                } else {
                    s -= Integer.rotateRight(s, s & 0x1f);
                }
            }

            mask -= (mask | v) ^ mask & 0x3ae;

            // Clearing the sign bit keeps the remainder in 0..15. Example: a value of 37 goes to
            // bucket 5.
            int bucket = ((Integer.rotateLeft(state, 1) ^ s ^ mask) & 0x7fffffff) % 16;

            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(v ^ mask);
        }

        return buckets;
    }

    /**
     * Emits one char in 32..95 for each of the first 64 input chars, in forward order. The mix for
     * each char depends on every char before it.
     */
    public String encodeText(String input) {
        int s = this.seed;
        int mask = Integer.reverseBytes(s) ^ 0x11a09b31;

        String str = (input == null ? "" : input);
        int n = Math.min(str.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);

            int[] t = new int[4];
            int base = 295738161 + s;
            int bits = Integer.bitCount(s) ^ mask;
            t[0] = base;
            t[1] = bits;
            t[2] = base * 19;
            t[3] = (this.seed + s) * 997;
            // Each of the four table entries rotates the constant by its own low five bits before
            // the result is subtracted from s.
            for (int k = 0; k < 4; k++) {
                s -= Integer.rotateLeft(295738161, t[k] & 0x1f);
            }

            int cond = mask ^ Integer.rotateRight(295738161, this.seed & 0x1f) - Integer.rotateLeft(mask, ch & 0x1f);

            int pick = 2;
            // Runs twice, with pick 2 and then 1.
            do {
                if (cond + this.seed < s) {
                    s -= (0x11a09b31 | s) ^ 0x310;
                } else {
                    s += (295738161 >>> (pick & 0x1f)) - ((0x11a09b31 | this.seed) ^ 0x331);
                }
            } while (--pick > 0);

            int a = cond - Integer.rotateLeft(295738161, this.seed & 0x1f);
            int step = a ^ s - a;
            mask = step ^ ch * step;

            sb.append((char) (((Integer.rotateLeft(295738161, 12) - mask ^ s) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Spreads the first 64 chars, read last to first, over six bins. Each char adds 1..4 to one
     * bin, so the bins sum to between n and 4n, and an empty input gives all zeros.
     */
    public int[] histogramBins(String input) {
        int swapped = Integer.reverseBytes(this.seed);
        int state = 295738567;
        int mask = swapped ^ 0x11a09cc7;
        String str = (input == null ? "" : input);
        int n = Math.min(str.length(), 64);

        int[] bins = new int[6];

        for (int i = 0; i < n; i++) {
            char ch = str.charAt((n - 1) - i);

            int diff = mask - ch;
            int acc = mask - (diff ^ ch);

            for (int k = 2; k > 0; k--) {
                int next = k - 1;
                acc -= (state + acc) * 247;
                diff ^= state * next + ((diff | next) ^ diff & 0x347);
            }

            mask = acc - (acc ^ acc ^ Integer.rotateRight(state, diff & 0x1f));
            int s = this.seed;
            int mixed = diff ^ ((diff | s) ^ diff & 0x218) - (state ^ ch);

            // Addition binds tighter than &, so the selector is (mask + ch) & 3. It is always
            // 0..3, so one of the four numbered cases runs.
            switch (mask + ch & 3) {
                case 0:
                    mask ^= Integer.rotateRight(mixed, mixed & 0x1f);
                    break;
                case 1:
                    state += (Integer.reverse(mask) ^ mixed) + (state + mask) * 883;
                    break;
                case 2:
                    mask -= mask - mixed;
                    break;
                case 3:
                    state -= state * mixed - (Integer.bitCount(ch) ^ mask);
                    break;
                default:
                    mask = mixed ^ s;
                    break;
            }

            // Clearing the sign bit before % 6 keeps the bin index in 0..5. Example: 0x7 % 6 = 1.
            int u = ((Integer.rotateLeft(state, 25) + mask ^ mixed) & 0x7fffffff) % 6;
            // Adds (mask & 3) + 1, so a mask whose low bits are binary 10 adds 3.
            bins[u] += (mask & 3) + 1;
        }

        return bins;
    }
}
