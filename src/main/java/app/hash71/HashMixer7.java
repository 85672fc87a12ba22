/*
 * Deterministic mixing functions that turn ints, longs, doubles, bytes, strings, arrays, grids and
 * maps into hash words, scrambled copies, weighted bucket counts, groupings, match indexes or
 * chunk splits. Each method starts from the public seed field and its own constant, walks a capped
 * prefix of its input (16x16 grid cells, 32 array or string-array elements, 64 chars, at most 64
 * generated values), and carries low, high and state words across elements with wrapping int
 * arithmetic. Nothing persists between calls except seed, which every method reads afresh, so a
 * call's result depends only on its arguments and the current seed. Null arrays, strings and maps
 * are treated as empty instead of throwing. mixExternal also passes its argument through
 * HashMixer3.mixValue before its own mixing.
 */
package app.hash71;

import app.hash105.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over ints, strings and arrays; inputs are
 * truncated to a small fixed length before mixing.
 */
public final class HashMixer7 {
    /**
     * Every method reads this field at call time instead of caching it, so reassigning it changes
     * the results of all later calls on this instance.
     */
    public int seed = 242576;
    public final long tag;

    /**
     * Sets only tag; seed keeps its field initializer, so two freshly built instances give
     * identical results for identical arguments.
     */
    public HashMixer7() {
        tag = 738443004L;
    }

    /**
     * Reads at most the first 16 rows and the first 16 cells of each row, so a 20x20 grid hashes
     * the same as its top-left 16x16 corner. Null rows are skipped without touching any state. The
     * cell value enters only through low, which then feeds high and, on the next cell, state.
     */
    public long hashGrid(int[][] grid) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int low = 738443977;
        int high = reverse ^ 0x2c03c2c9;
        // A null grid and an empty grid both skip the loop and hash from the seed-derived starting
        // words alone, so they give the same result.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                // Each row is capped on its own, so ragged rows are fine; indexing grid[row][col]
                // stays in bounds because line is grid[row].
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int cell = grid[row][col];
                    state += low - low - (low - state);
                    // Four rounds per cell, each adding the byte-reversed seed and high into
                    // state, so state changes even when the cell is zero.
                    for (int round = 0; round < 4; round++) {
                        state += (Integer.reverseBytes(this.seed) ^ state) + (high + state);
                    }
                    low ^= ((state | state) ^ state & 0x17b) + cell * low;
                    high = high + (low + high ^ Integer.rotateRight(state, high & 0x1f)) << (this.seed & 0x1f) ^ low * low;
                }
            }
        }
        // Shift binds tighter than & and & tighter than ^, so this is (upper << 32) ^ (low &
        // 0xffffffffL): the upper half comes from the rotate/subtract/xor term, the lower half is
        // low. The mask stops sign extension; for example, low = -1 contributes 0x00000000FFFFFFFF
        // and leaves the upper half intact.
        return (long) (Integer.rotateLeft(low, 10) - high ^ state) << 32 ^ low & 0xffffffffL;
    }

    /**
     * Same traversal and caps as hashGrid, but each cell enters only through its population count.
     * Cells with equal bit counts, such as 3 and 5 (two set bits each), are therefore
     * interchangeable at the same position.
     */
    public long foldGrid(int[][] grid) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int low = 738443939;
        int high = reverseBytes ^ 0x2c03c2a3;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int cell = grid[row][col];
                    // mixed is taken before state and high are updated, so it carries the previous
                    // cell's words into the three rounds below and into the new low.
                    int mixed = low ^ high * state;
                    state -= (high + high) * 519;
                    // Three rounds alternately feed the bit-reversed state into high and high back
                    // into state.
                    for (int round = 0; round < 3; round++) {
                        high -= Integer.reverse(state) ^ high;
                        state -= mixed - high;
                    }
                    low = mixed ^ (Integer.bitCount(cell) ^ high);
                }
            }
        }
        // Packs the result the same way as hashGrid, with a rotate by 28 and an addition in the
        // upper term.
        return (long) (Integer.rotateLeft(low, 28) + high ^ state) << 32 ^ low & 0xffffffffL;
    }

    /**
     * Returns one int per input element, up to 32; later elements are ignored. state, low and high
     * carry over from element to element, so an output depends only on its own and earlier
     * elements and never on later ones.
     */
    public int[] mixInts(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int low = 738443892;
        int high = bitCount ^ 0x2c03c274;
        int index = 0;
        int count;
        // A null array yields a zero-length array, not null.
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; index < count; index++) {
            int value = values[index];
            int next = high - (low + state);
            int mixed = low + (((low | state) ^ low & 0x26f) + (this.seed + low) * 733);
            // The low two bits choose the update: 0 folds the element in with a rotate, 1 xors
            // mixed into next, and 2 and 3 both shift mixed right by the seed's low five bits (an
            // arithmetic shift that keeps the sign).
            int branch = (Integer.reverse(mixed) ^ mixed) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mixed >>= this.seed & 0x1f;
                } else {
                    next ^= mixed ^ state;
                }
            } else {
                mixed = value + mixed - Integer.rotateRight(mixed, next & 0x1f);
            }
            high = next - (Integer.rotateRight(state, next & 0x1f) + (mixed - mixed));
            low = mixed ^ high;
            // state becomes 2*state + high, wrapping on overflow.
            state += state + high;
            out[index] = Integer.rotateLeft(low, 4) ^ state ^ high;
        }
        return out;
    }

    /**
     * Spreads up to 64 chars over five counters, reading from the last considered char backwards.
     * Each char adds a weight from 1 to 4 to one counter, so the array's total lies between limit
     * and 4*limit; an empty or null string gives five zeros.
     */
    public int[] charBuckets5(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int low = 738443272;
        int high = reverseBytes ^ 0x2c03c008;
        if (text == null) {
            text = "";
        }
        // Only the first 64 chars count, and they are visited in reverse among themselves: "abc"
        // visits c, b, a, and chars 64 onwards of a longer string never contribute.
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[5];
        for (int pos = 0; pos < limit; pos++) {
            char ch = text.charAt(limit - 1 - pos);
            int rotateLeft = Integer.rotateLeft(high, low & 0x1f);
            low ^= (rotateLeft ^ rotateLeft) - (state ^ ch);
            Integer.lowestOneBit(state);
            Integer.reverseBytes(low);
            for (int round = 0; round < 4; round++) {
                rotateLeft += this.seed * state;
            }
            state += low - state;
            high = rotateLeft ^ (low * state ^ rotateLeft + low);
            // + binds tighter than &, so this is the low two bits of state + low. Values 2 and 3
            // share one update.
            int branch = state + low & 3;
            if (branch != 0) {
                if (branch != 1) {
                    low ^= (this.seed + state) * 853 - (state ^ high);
                } else {
                    low += ch + state + (state >> (this.seed & 0x1f));
                }
            } else {
                high = Integer.rotateLeft(low, high & 0x1f) - (high + low) * 447;
            }
            // Masking with 0x7fffffff clears the sign bit so % 5 gives 0..4 even for a negative
            // mix; for example, -7 becomes 2147483641, which leaves 1. (high & 3) + 1 gives the
            // weight, 1..4.
            buckets[((Integer.rotateLeft(low, 2) - high ^ state) & 0x7fffffff) % 5] += (high & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns one double per input, up to 32, each being the input times a factor from 1 to 128
     * divided by |high| + 1. Only the low 32 bits of each double's IEEE bit pattern feed the
     * integer mixing.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int low = 738443545;
        int high = bitCount ^ 0x2c03c119;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (; index < count; index++) {
            // The cast keeps the low 32 bits of the bit pattern; for many round values, such as
            // 1.0 (0x3FF0000000000000), those bits are all zero.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int next = high - (low ^ high);
            state = Integer.rotateRight(state, next & 0x1f);
            // The do-while runs with round 2 and then 1, so there are two passes and the else
            // branch rotates low by 2 or 1.
            int round = 2;
            do {
                if (((low | state) ^ low & 0x7b) > next) {
                    low -= state ^ low;
                } else {
                    next ^= Integer.rotateLeft(low, round & 0x1f);
                }
            } while (--round > 0);
            high = next + (bits * low ^ (this.seed + low) * 759);
            // The divisor is at least 1, so there is no division by zero. Converting high to
            // double before Math.abs avoids the int overflow of abs(Integer.MIN_VALUE). A zero
            // input yields zero, and NaN or infinite inputs propagate under IEEE rules.
            out[index] = values[index] * (((Integer.rotateLeft(low, 9) - high ^ state) & 0x7f) + 1.0) / (Math.abs((double) high) + 1.0);
        }
        return out;
    }

    /**
     * Maps one int to one int: it xors in the seed, takes one of two setup paths, runs three
     * accumulation rounds and finishes with a rotate/fold.
     */
    public int mixValue(int value) {
        int mixed = seed ^ value;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 738443877;
        int high = reverseBytes ^ 0x2c03c265;
        // The subtraction wraps, so this tests the wrapped difference from the constant rather
        // than comparing magnitudes.
        if (high - 738443877 > 12) {
            high = (high ^ (Integer.lowestOneBit(value) ^ mixed) + (Integer.lowestOneBit(mixed) ^ high))
                    + (Integer.rotateLeft(738443877, 5) ^ 738443877 - value);
        } else {
            // The two mixed terms cancel, so on this path mixed ends up equal to
            // Integer.reverse(value).
            mixed ^= Integer.reverse(value) ^ mixed;
        }
        int rounds = 3;
        // Runs exactly three times: remaining is computed before the check, and rounds goes 3, 2,
        // 1, then stops at 0.
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            high ^= mixed * value ^ (Integer.reverseBytes(seed) ^ mixed);
            acc += seed ^ mixed;
            rounds = remaining;
        }
        int folded = mixed + (((mixed | acc) ^ mixed & 0x2f9) - (seed ^ high));
        int result = folded + (acc - folded);
        return Integer.rotateLeft(acc + (high - high + Integer.rotateRight(result, acc & 0x1f)), 13) + high ^ result;
    }

    /**
     * Builds a key from both arguments and the seed, runs Euclid's algorithm on adjusted
     * magnitudes of the two arguments, and xors the resulting gcd with key-derived bits.
     */
    public long gcdMix(int first, int second) {
        int mixed = first ^ second ^ seed;
        int reversed = Integer.reverse(mixed) ^ 0x2c03c211;
        int spread = mixed + (mixed * mixed ^ (((seed | 0x2c03c211) ^ 0x10) + (Integer.highestOneBit(reversed) ^ mixed)) * 738443793);
        Integer.highestOneBit(spread);
        for (int round = 0; round < 4; round++) {
            Integer.reverse(seed);
        }
        int shift = first & 0x1f;
        int rotateLeft = Integer.rotateLeft(738443793, shift);
        int key = spread ^ (0x2c03c211 | spread) + (rotateLeft >>> shift);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). The
        // added terms make x at least 1 and y at least 18, so the loop never starts with a zero
        // divisor.
        long x = Math.abs((long) first) + (key & 0xff) + 1L;
        long y = Math.abs((long) second) + 17 + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (true) {
            // Trace for x=12, y=18: the first pass swaps them (previous 12, x 18, y 12); then
            // previous 18, x 12, y 6; then previous 12, x 6, y 0; finally x becomes 0 and the gcd,
            // 6, is returned. The loop ends because each remainder is smaller than the divisor.
            long previous = x;
            x = y;
            if (x == 0L) {
                // The int term is sign-extended to long before the xor, so when it is negative the
                // upper 32 bits of the gcd are flipped.
                return previous ^ (key ^ Integer.rotateLeft(738443793, 31) - rotateLeft);
            }
            y = previous % x;
        }
    }

    /**
     * Splits the first 64 chars into consecutive pieces in their original order, so joining the
     * list gives back exactly that prefix. A char closes its chunk when bits 0 and 2 of the
     * derived word are both zero. No chunk is empty, and a null or empty string gives an empty
     * list.
     */
    public List<String> splitChunks(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int low = 738443984;
        int high = reverseBytes ^ 0x2c03c2d0;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = text.charAt(pos);
            // The char widens to 0..65535 and reverseBytes moves it into the top two bytes; for
            // example, 'A' (0x41) becomes 0x41000000.
            int mixed = high + ((Integer.reverseBytes(ch) ^ high) - ((low | high) ^ low & 0x3de));
            int base = this.seed;
            int spread = mixed - (state - low - mixed * mixed) ^ low + low + (state + base) * 939;
            // The product wraps, so this compares a wrapped value with spread; exactly one of
            // state or spread is replaced by an arithmetic right shift.
            if ((spread + base) * 523 < spread) {
                state = spread >> (base & 0x1f);
            } else {
                spread >>= state & 0x1f;
            }
            int[] probes = {(state | low) ^ state & 6, Integer.rotateLeft(low, spread & 0x1f), Integer.rotateLeft(spread, this.seed & 0x1f),
                    state << (this.seed & 0x1f)};
            // Each of the four probes subtracts its lowest set bit xor state from low; a zero
            // probe subtracts just state.
            for (int k = 0; k < 4; k++) {
                low -= Integer.lowestOneBit(probes[k]) ^ state;
            }
            high = spread - (low + spread) * 107;
            // The char is appended before the boundary test, so a boundary char ends its own chunk
            // and is never the first char of the next one.
            builder = builder.append(ch);
            if (((Integer.rotateLeft(low, 7) + high ^ state) & 5) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Chars after the last boundary form a final chunk only when there are any.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Returns up to 32 running totals: out[i] is the wrapping long sum of the packed step hashes
     * of elements 0..i, so out[i] - out[i-1] recovers step i.
     */
    public long[] runningHashes(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int low = 738443789;
        int high = reverse ^ 0x2c03c20d;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // The element's low five bits set the rotation; for example, 37 rotates by 5.
            int shift = value & 0x1f;
            low += state * value - Integer.rotateLeft(state, shift);
            // Three rounds, each multiplying high by the element, so a zero element adds only the
            // state/low term.
            for (int round = 0; round < 3; round++) {
                high += high * value - (state + low) * 749;
                low ^= high;
            }
            state = Integer.rotateLeft(low, shift);
            // The packing matches hashGrid's layout; total += wraps silently on long overflow.
            total += (long) (Integer.rotateLeft(low, 5) ^ state ^ high) << 32 ^ low & 0xffffffffL;
            out[index] = total;
        }
        return out;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed text plus a hex tag from 0 to 1f.
     * The tag depends on the running state, so the same text at different positions can land under
     * different keys. LinkedHashMap keeps keys in order of first appearance.
     */
    public Map<String, Integer> countTaggedStrings(String[] texts) {
        int state = this.seed;
        Integer.bitCount(state);
        int count = texts == null ? 0 : Math.min(texts.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        int acc = 738443407;
        for (int index = 0; index < count; index++) {
            String text = texts[index];
            int hash;
            // A null entry hashes to 0 like "" and, below, contributes an empty prefix, so at the
            // same state a null and an empty string produce the same key.
            if (text == null) {
                hash = 0;
            } else {
                hash = text.hashCode();
            }
            int spread = (acc << (this.seed & 0x1f)) - (state >>> (state & 0x1f)) - (acc - hash);
            int mixed = state + acc * hash;
            acc = mixed - 1 + mixed;
            // All four values of the low two bits have their own update to spread or acc.
            int branch = (Integer.highestOneBit(hash) ^ acc) & 3;
            int occurrences = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        spread <<= mixed & 0x1f;
                    } else {
                        acc -= mixed + mixed;
                    }
                } else {
                    acc ^= this.seed * mixed;
                }
            } else {
                spread -= spread + hash - (mixed ^ spread);
            }
            int folded = mixed + ((hash | acc) ^ acc & 0x14e);
            int doubled = acc + acc;
            int base = this.seed;
            int suffixBits = doubled - (folded >> (base & 0x1f)) ^ spread;
            state = folded + (base * suffixBits - (folded + acc));
            String raw = texts[index];
            // trim drops leading and trailing chars at or below space, and the tag is masked to
            // five bits, so it is "0" through "1f"; for example, " ab " with tag 26 gives "ab1a".
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((suffixBits ^ (Integer.rotateLeft(acc, 26) ^ state)) & 0x1f);
            // A key's first occurrence stores 1 and each repeat stores the previous count plus 1.
            Integer previous = counts.get(key);
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            counts.put(key, occurrences);
        }
        return counts;
    }

    /**
     * Combines two ints with the seed. right enters only through mixed, while left also enters on
     * its own in the branch test and the final combine.
     */
    public int mixPair(int left, int right) {
        int mixed = right ^ left ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 738443347;
        int high = bitCount ^ 0x2c03c053;
        int spread = high + (Integer.highestOneBit(high) ^ mixed);
        int folded;
        // Compares left's bit count xor mixed with left itself; the first path also rewrites acc,
        // while the second keeps the starting constant.
        if ((Integer.bitCount(left) ^ mixed) <= left) {
            acc = 738443347 - (spread & 0x2b2 ^ (spread | spread) ^ (738443347 + spread) * 791);
            folded = (mixed ^ Integer.highestOneBit(mixed)) - (acc + acc) * 781;
        } else {
            folded = spread - (738443347 * spread + (738443347 + spread));
        }
        int combined = left ^ (folded ^ acc ^ (Integer.reverse(acc) ^ acc)) ^ folded;
        int result = combined * acc - (combined * combined ^ Integer.reverse(acc));
        return result ^ (acc + acc - result * acc ^ Integer.rotateLeft(acc, 14));
    }

    /**
     * Spreads up to 64 chars over six counters, reading backwards from the last considered char,
     * with a weight of 1 to 4 per char, as charBuckets5 does.
     */
    public int[] charHistogram6(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int low = 738443877;
        int high = reverse ^ 0x2c03c265;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[6];
        for (int pos = 0; pos < limit; pos++) {
            char ch = text.charAt(limit - 1 - pos);
            int reversed = Integer.reverse(this.seed) ^ high;
            int base = this.seed;
            int spread = reversed + (state >> (base & 0x1f));
            high -= spread - spread + (low + base);
            int folded = spread - (((spread | base) ^ spread & 0x12a) + (spread + high));
            int next;
            // The first path is taken only when the derived word equals the char's code exactly;
            // otherwise the char is folded into next arithmetically.
            if (((folded | high) ^ folded & 0x139) == ch) {
                high -= high ^ base;
                next = low - (folded ^ folded);
            } else {
                next = low + ((folded + folded) * 747 + (low + ch));
            }
            state = Integer.reverseBytes(next) ^ high;
            low = next - (Integer.rotateLeft(state, ch & 0x1f) - (high >> (high & 0x1f)));
            // The sign bit is cleared before % 6, so the index is 0..5 for any mix.
            buckets[((Integer.rotateLeft(low, 24) - high ^ state) & 0x7fffffff) % 6] += (high & 3) + 1;
        }
        return buckets;
    }

    /**
     * Hashes up to 32 longs, folding each to an int by xoring its halves as Long.hashCode does, so
     * 0x0000000100000001L and 0L feed identical words.
     */
    public long hashLongs(long[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int low = 738443933;
        int high = reverse ^ 0x2c03c29d;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            int folded = (int) (value ^ value >>> 32);
            int rounds = 2;
            // Two passes: rounds goes 2, 1, then stops.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((high + low) * 717 == low) {
                    low -= low - low - ((state | high) ^ state & 0x2b);
                } else {
                    low = (high + high) * 779;
                }
                rounds = remaining;
            }
            int mixed = state - (low ^ folded ^ low + low);
            int zero = mixed - mixed;
            int shifted = low - zero;
            int spread = shifted - ((high | high) ^ high & 3 ^ (shifted + mixed) * 835);
            int base = this.seed;
            // high * base & 3 picks the state update; values 2 and 3 both shift mixed right
            // unsigned by the seed's low five bits.
            int branch = high * base & 3;
            if (branch != 0) {
                state = mixed ^ (branch != 1 ? mixed >>> (base & 0x1f) : folded + high ^ zero);
            } else {
                state = high << (spread & 0x1f);
            }
            low = spread - (state + state);
        }
        // Packs the result as hashGrid does, with a rotate by 19 and an addition in the upper
        // term.
        return (long) (Integer.rotateLeft(low, 19) + high ^ state) << 32 ^ low & 0xffffffffL;
    }

    /**
     * Xors key with seed once, then reads up to 64 chars backwards; each char gets four low/high
     * rounds, a multiply-by-245 fold and one rotate pass.
     */
    public int hashStringSeed(String text, int key) {
        int mixed = key ^ seed;
        int reverse = Integer.reverse(mixed);
        int low = 738443896;
        int high = reverse ^ 0x2c03c278;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int pos = 0; pos < limit; pos++) {
            char ch = text.charAt(limit - 1 - pos);
            int rounds = 4;
            do {
                low = (low ^ mixed) + high * high;
                // Unsigned shift by high's low five bits; when those bits are zero, high is
                // unchanged.
                high >>>= high & 0x1f;
            } while (--rounds > 0);
            int spread = high - ((low + high + ch) * 245 ^ mixed - seed);
            low = Integer.highestOneBit(spread) ^ spread;
            high = spread - Integer.rotateLeft(spread, spread & 0x1f);
            int passes = 1;
            // Exactly one pass: passes goes from 1 to 0.
            while (true) {
                int remaining = passes - 1;
                if (passes <= 0) {
                    break;
                }
                low = low - (Integer.rotateLeft(low, mixed & 0x1f) - low * mixed) ^ mixed - mixed;
                passes = remaining;
            }
        }
        return Integer.rotateLeft(low, 10) + high ^ mixed;
    }

    /**
     * Spreads up to 64 chars, read forwards, over 15 counters with weights 1 to 4.
     */
    public int[] charHistogram15(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int low = 738443445;
        int high = reverseBytes ^ 0x2c03c0b5;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[15];
        for (int pos = 0; pos < limit; pos++) {
            char ch = text.charAt(pos);
            int round = 4;
            // Four passes with round 4, 3, 2, 1; Integer.reverse(round) places round's bits at the
            // top of the word.
            do {
                low -= low * low;
                state = (state & 0x171 ^ (state | high)) + (Integer.reverse(round) ^ state);
            } while (--round > 0);
            int base = this.seed;
            // Shifts state right by the char's low five bits; for example, 'a' (97) shifts by 1.
            state = (state >> (ch & 0x1f)) + (state + base) * 963;
            high -= state >> (base & 0x1f);
            low += low >> (base & 0x1f);
            buckets[((Integer.rotateLeft(low, 25) ^ state ^ high) & 0x7fffffff) % 15] += (high & 3) + 1;
        }
        return buckets;
    }

    /**
     * Like runningHashes but subtracts each step, so out[i] is the negated wrapping sum of steps
     * 0..i and out[i-1] - out[i] recovers step i.
     */
    public long[] prefixHashes(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int low = 738443566;
        int high = reverse ^ 0x2c03c12e;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long total = 0L;
        for (; index < count; index++) {
            int value = values[index];
            // The low two bits of the scaled sum pick one of four updates; only branches 1 and 2
            // read the element, through its lowest set bit.
            int branch = (high + low) * 145 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        int copy = high | high;
                        low = copy ^ high & 0x1d4 ^ (high & 0x3cb ^ copy);
                    } else {
                        state ^= (low ^ state) + (Integer.lowestOneBit(value) ^ state);
                    }
                } else {
                    low ^= Integer.lowestOneBit(value) ^ high;
                }
            } else {
                high ^= state - this.seed;
            }
            int mixed = (low + high) * 821 ^ (Integer.bitCount(state) ^ low);
            int base = this.seed;
            low = mixed ^ state - high - (high ^ base);
            state ^= Integer.rotateLeft(high, base & 0x1f) + (state ^ state);
            total -= (long) (Integer.rotateLeft(low, 20) - high ^ state) << 32 ^ low & 0xffffffffL;
            out[index] = total;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 elements whose derived word equals target, or -1.
     * The loop never exits early, so later matches overwrite earlier ones. The test uses the mixed
     * word, not the element, so an array containing target need not match.
     */
    public int indexOfMatch(int[] values, int target) {
        int mixed = seed ^ target;
        int bitCount = Integer.bitCount(mixed);
        int low = 738443554;
        int high = bitCount ^ 0x2c03c122;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            high -= low ^ high;
            int spread = mixed + (low - mixed + ((low | low) ^ low & 0x327));
            low += low ^ value;
            int folded = spread + (spread - value ^ (high ^ spread));
            int rounds = 3;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Three rounds, each choosing between rotating low and folding folded into high.
                if (folded - low > low) {
                    low -= Integer.rotateLeft(low, seed & 0x1f);
                } else {
                    high -= (Integer.lowestOneBit(folded) ^ folded) + (folded >> (low & 0x1f));
                }
                rounds = remaining;
            }
            mixed = Integer.rotateLeft(folded, low & 0x1f);
            if ((Integer.rotateLeft(low, 25) - high ^ mixed) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Returns one char per position up to 64, each in ' ' (32) through '_' (95), because the mix
     * is masked to six bits and offset by 32.
     */
    public String scrambleString(String text) {
        int state = this.seed;
        int acc = 0x2c03bf74 ^ Integer.reverseBytes(state);
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            text.charAt(limit - 1 - pos);
            acc -= Integer.highestOneBit(acc) ^ state;
            state -= ((acc | state) ^ acc & 0x174) - (state ^ state);
            int spread = acc + acc;
            int scaled = spread * 247;
            // When the rotated product is at least state, spread takes the scaled value and acc is
            // updated; otherwise spread stays doubled acc.
            if (Integer.rotateRight(scaled, state & 0x1f) >= state) {
                acc -= Integer.bitCount(scaled) ^ acc;
                spread = scaled;
            }
            builder.append((char) (((Integer.rotateLeft(spread, 21) - acc ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Xors key with seed and reads up to 64 chars forwards, folding each through high and low and
     * one of four branch updates.
     */
    public int foldString(String text, int key) {
        int mixed = key ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int low = 738443967;
        int high = reverseBytes ^ 0x2c03c2bf;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int pos = 0; pos < limit; pos++) {
            char ch = text.charAt(pos);
            int spread = high + ((seed | high) ^ high & 0x1a7);
            Integer.reverse(spread);
            // mixed is constant inside this loop, so four xors by the same square cancel in pairs
            // and leave spread unchanged.
            for (int round = 0; round < 4; round++) {
                spread ^= mixed * mixed;
            }
            high = spread + (mixed >>> (mixed & 0x1f));
            low = low - (low - high - (Integer.reverseBytes(ch) ^ low)) - (seed + mixed) * 541;
            // All four values of the low two bits have their own update; branch 2 is the only one
            // that changes mixed.
            int branch = Integer.rotateLeft(high, high & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        high -= (ch ^ high) - (low - seed);
                    } else {
                        mixed = high - seed - (low - high);
                    }
                } else {
                    low = high ^ high ^ (high ^ mixed);
                }
            } else {
                low += Integer.rotateRight(low, low & 0x1f);
            }
        }
        return Integer.rotateLeft(low, 31) - high ^ mixed;
    }

    /**
     * Groups up to 32 values by a mixed bucket 0..14. TreeMap iterates buckets in ascending order,
     * and only buckets that received a value exist. Each list keeps input order but stores value ^
     * high, not the raw value.
     */
    public Map<Integer, List<Integer>> bucketValues15(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int low = 738443871;
        int high = reverse ^ 0x2c03c25f;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int spread = low - high * value;
            int mixed = state + (Integer.rotateRight(state, state & 0x1f) + (Integer.lowestOneBit(high) ^ state));
            if (mixed * high <= spread) {
                high ^= (mixed ^ value) - (mixed >> (this.seed & 0x1f));
                spread = (spread >> (spread & 0x1f)) - (mixed >>> (value & 0x1f));
            } else {
                high += mixed;
            }
            int folded = mixed ^ (spread & 0x1b1 ^ (spread | mixed));
            int round = 3;
            // Three passes; low is overwritten each pass, so only the last one (round 1) decides
            // its value, while high accumulates all three.
            do {
                high -= Integer.rotateLeft(folded, high & 0x1f);
                low = this.seed * folded - (folded - round);
            } while (--round > 0);
            state = folded + (Integer.highestOneBit(high) ^ high);
            int bucket = ((Integer.rotateLeft(low, 27) - high ^ state) & 0x7fffffff) % 15;
            // A bucket's list is created on its first value and reused after that.
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ high));
        }
        return groups;
    }

    /**
     * Running wrapping sum of packed step hashes, with the same layout and recovery rule as
     * runningHashes.
     */
    public long[] accumulateHashes(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int low = 738443689;
        int high = reverseBytes ^ 0x2c03c1a9;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            high = high * low - (low ^ low);
            if (Integer.rotateRight(low, 0) < low) {
                state ^= high ^ high ^ state * low;
            } else {
                high = state >> (state & 0x1f);
            }
            int mixed = state ^ (high ^ low);
            // Rotates high by the element's low five bits; this is where the element enters the
            // state.
            state = mixed ^ Integer.rotateLeft(high, value & 0x1f) - (low + mixed);
            low ^= high * state + this.seed * high;
            total += (long) (Integer.rotateLeft(low, 7) - high ^ state) << 32 ^ low & 0xffffffffL;
            out[index] = total;
        }
        return out;
    }

    /**
     * Maps one int to one int through the seed, four subtract rounds and a shift/rotate fold.
     */
    public int mixShift(int value) {
        int mixed = seed ^ value;
        Integer.reverseBytes(mixed);
        int spread = mixed + value + (mixed + mixed);
        int round = 4;
        // Neither value nor spread changes in the loop, so mixed drops by four times the same
        // amount; for example, value 12 uses lowest bit 4, xored with spread.
        do {
            mixed -= Integer.lowestOneBit(value) ^ spread;
        } while (--round > 0);
        int scaled = (mixed + value) * 729;
        Integer.reverse(scaled);
        // Shift binds looser than +, so this is (spread << k) ^ (rotateLeft(scaled, 24) + spread).
        return spread << (scaled & 0x1f) ^ Integer.rotateLeft(scaled, 24) + spread;
    }

    /**
     * Running xor of packed step hashes, so out[i] ^ out[i-1] recovers step i, and out[0] is step
     * 0 itself.
     */
    public long[] xorPrefixHashes(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int low = 738443085;
        int high = reverse ^ 0x2c03bf4d;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long total = 0L;
        for (; index < count; index++) {
            int value = values[index];
            int spread = high + (Integer.highestOneBit(value) ^ high);
            high = spread ^ (low + spread ^ state - this.seed);
            // Compares the xor of low's bit count and high against 24, which is true for most
            // positive high values and false for any negative one.
            if ((Integer.bitCount(low) ^ high) > 24) {
                int mixed = state ^ high * state + ((low | value) ^ low & 0x33d);
                state = mixed - mixed * low;
            } else {
                state = Integer.reverse(value) ^ high;
            }
            low -= (this.seed ^ high) + (high >> (value & 0x1f));
            total ^= (long) (Integer.rotateLeft(low, 29) + high ^ state) << 32 ^ low & 0xffffffffL;
            out[index] = total;
        }
        return out;
    }

    /**
     * Builds a new HashMixer3 on every call and runs the argument through its mixValue, so the
     * result depends on that class as well as on this seed.
     */
    public int mixExternal(int value) {
        int external = new HashMixer3().mixValue(value);
        int mixed = seed ^ external;
        int reversed = Integer.reverse(mixed) ^ 0x2c03c1bd;
        int shift = reversed & 0x1f;
        int spread = mixed - (reversed * 738443709 - Integer.rotateLeft(reversed, shift));
        int rotateRight = Integer.rotateRight(738443709, shift);
        int round = 3;
        do {
            // Xoring rotateRight with itself gives 0, so this branch is taken only while reversed
            // is negative.
            if ((rotateRight ^ rotateRight) > reversed) {
                reversed -= spread * spread;
            } else {
                reversed += reversed - rotateRight + ((rotateRight | reversed) ^ rotateRight & 0x62);
            }
        } while (--round > 0);
        int acc = spread ^ (rotateRight ^ spread);
        // Four steps that rotate reversed by 0, 1, 2 and 3 bits after each addition into acc.
        for (int step = 0; step < 4; step++) {
            acc += reversed - seed - (rotateRight + external) * 767;
            reversed = Integer.rotateLeft(reversed, step & 0x1f);
        }
        return Integer.rotateLeft(rotateRight, 2) + reversed ^ acc;
    }

    /**
     * Returns the last index among the first 32 elements whose mixed word equals target, or -1;
     * every element is processed and later matches overwrite earlier ones.
     */
    public int findLastMatch(int[] values, int target) {
        int mixed = seed ^ target;
        int reverseBytes = Integer.reverseBytes(mixed);
        int low = 738443979;
        int high = reverseBytes ^ 0x2c03c2cb;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            high += (low + high) * 655 ^ (low ^ low);
            int spread = mixed + (Integer.lowestOneBit(value) ^ high ^ (mixed ^ mixed));
            int rounds = 3;
            // Three rounds: rounds goes 3, 2, 1, then stops.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                spread ^= spread - high;
                low -= (high | high) ^ high & 0x2c0;
                rounds = remaining;
            }
            mixed = spread * spread;
            if ((Integer.rotateLeft(low, 28) + high ^ mixed) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Copies every entry, with no cap, into a new LinkedHashMap in entries' iteration order, under
     * key prefix + key + hex hash. String.valueOf turns null keys and values into "null". If two
     * entries compose the same key, the later one overwrites the earlier.
     */
    public Map<String, String> prefixKeys(Map<String, String> entries, String prefix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int low = 738443949;
        int high = reverseBytes ^ 0x2c03c2ad;
        Map result = new LinkedHashMap<>();
        // A null map returns an empty map, not null; the prefix is not examined in that case.
        if (entries == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            low ^= Integer.highestOneBit(high) ^ state ^ low << (this.seed & 0x1f);
            state = state + (state ^ hashCode) - (low * low ^ (Integer.bitCount(high) ^ high));
            high -= (this.seed | state) ^ state & 0x307;
            int passes = 1;
            while (true) {
                int remaining = passes - 1;
                if (passes <= 0) {
                    break;
                }
                high ^= high - high + (state + high);
                low = low * this.seed + (low + low) * 497;
                passes = remaining;
            }
            for (int round = 0; round < 4; round++) {
                // state is doubled-and-xored with the key's hash each round, so every round
                // depends on the entry's key.
                state += state ^ hashCode;
                low -= Integer.rotateLeft(state, state & 0x1f) + Integer.rotateRight(state, this.seed & 0x1f);
            }
            // The hex suffix has no padding and is 1 to 8 digits; for example, 255 gives "ff" and
            // -1 gives "ffffffff".
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(low, 11) + high ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Generates one packed long per step; count is clamped into 0..64, so -5 yields an empty list
     * and 100 yields 64 values. count also enters the starting mixed word.
     */
    public List<Long> sequenceHashes(int count) {
        int mixed = this.seed ^ count;
        int bitCount = Integer.bitCount(mixed);
        int low = 738443791;
        int high = bitCount ^ 0x2c03c20f;
        List<Long> hashes = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int step = 0; step < limit; step++) {
            int spread = mixed + (low + step);
            int base = this.seed;
            int folded = low + (spread + base - (spread << (low & 0x1f)));
            mixed = spread - (folded << (spread & 0x1f));
            // Unsigned shift by the step's low five bits, then the low two bits pick the update.
            int branch = folded >>> (step & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    int delta;
                    if (branch != 2) {
                        if (branch != 3) {
                            mixed = (folded + step) * 119;
                        } else {
                            delta = mixed ^ mixed;
                            folded -= delta;
                        }
                    } else {
                        delta = (base | high) ^ high & 0x3cd;
                        folded -= delta;
                    }
                } else {
                    high += Integer.rotateLeft(folded, mixed & 0x1f);
                }
            } else {
                high -= Integer.rotateLeft(folded, base & 0x1f) ^ (high ^ step);
            }
            if ((Integer.reverse(folded) ^ high) < mixed) {
                int current = this.seed;
                int shifted = folded >> (current & 0x1f) ^ mixed - high;
                low = shifted - ((shifted ^ current) - (mixed << (shifted & 0x1f)));
            } else {
                low = folded + this.seed * high;
            }
            high ^= Integer.rotateLeft(mixed, high & 0x1f) + (mixed + step);
            // Packs each step as hashGrid packs its final result, with a rotate by 29 and an
            // addition in the upper term.
            hashes.add(Long.valueOf((long) (Integer.rotateLeft(low, 29) + high ^ mixed) << 32 ^ low & 0xffffffffL));
        }
        return hashes;
    }

    /**
     * Returns the last of the first 32 indexes whose derived word equals target, or -1, after
     * processing every element.
     */
    public int lastIndexOfMatch(int[] values, int target) {
        int mixed = seed ^ target;
        int high = Integer.reverseBytes(mixed) ^ 0x2c03c0ed;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int spread = mixed ^ (mixed + mixed) * 841 + (high << (high & 0x1f));
            int folded = high ^ (spread ^ value) - (Integer.bitCount(738443501) ^ 0x2c03c0ed);
            high = 0 - folded * folded;
            int combined = spread ^ (738443501 * high ^ high - value);
            // Shifts the constant left by the element's low five bits. A shift of 0 gives equality
            // and the else path, and shifts that push bits out or set the sign also fall to the
            // else path.
            if (738443501 << (value & 0x1f) > 738443501) {
                high += Integer.bitCount(high) ^ 0x2c03c0ed;
                mixed = combined & 0x238 ^ (combined | 0x2c03c0ed) ^ Integer.rotateRight(738443501, 13);
            } else {
                mixed = combined ^ combined - 738443501 + (value + high) * 927;
            }
            if ((Integer.rotateLeft(738443501, 9) + high ^ mixed) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Splits the first 64 chars, read forwards, into consecutive non-empty pieces whose
     * concatenation is that prefix; a char ends its piece when bits 1 and 2 of the derived word
     * are zero.
     */
    public List<String> splitOnPattern(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int low = 738443089;
        int high = reverse ^ 0x2c03bf51;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = text.charAt(pos);
            int spread = low + ((high | state) ^ high & 0xe6);
            int passes = 2;
            int rounds = 2;
            // Two rounds: rounds goes 2, then 1.
            do {
                int mixed = high + (state ^ high);
                high = mixed ^ ((this.seed + spread) * 993 ^ (state + mixed) * 811);
            } while (--rounds > 0);
            state += Integer.rotateLeft(high, spread & 0x1f) - (state + spread);
            high = high + (Integer.highestOneBit(high) ^ state) - (spread & 0x3e0 ^ (this.seed | spread));
            low = high - state - (state + ch);
            // Two passes: passes goes 2, 1, then stops at 0.
            while (true) {
                int remaining = passes - 1;
                if (passes <= 0) {
                    break;
                }
                low -= (high + state) * 735 - (high - state);
                high ^= (state << (high & 0x1f)) - (Integer.lowestOneBit(this.seed) ^ high);
                passes = remaining;
            }
            builder = builder.append(ch);
            if (((Integer.rotateLeft(low, 28) - high ^ state) & 6) == 0) {
                tokens.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            tokens.add(builder.toString());
        }
        return tokens;
    }

    /**
     * Groups up to 32 values into buckets 0..10 of a TreeMap in ascending key order, storing value
     * ^ acc rather than the raw value.
     */
    public Map<Integer, List<Integer>> bucketValues11(int[] values) {
        int state = this.seed;
        int acc = 0x2c03c1fe ^ Integer.reverse(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int spread = Integer.rotateLeft(state, this.seed & 0x1f) - Integer.rotateRight(acc, this.seed & 0x1f) - (state - state);
            acc += (spread | spread) ^ spread & 0x3dc;
            int mixed;
            if (((state | state) ^ state & 0x28b) <= acc) {
                int offset = spread - acc * value;
                mixed = offset + offset * acc;
            } else {
                mixed = acc * value;
            }
            // The sign bit is cleared before % 11, so the key is 0..10 even for a negative mix.
            int bucket = ((Integer.rotateLeft(mixed ^ acc * acc + (mixed >>> (mixed & 0x1f)), 17) + acc ^ state) & 0x7fffffff) % 11;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ acc));
        }
        return groups;
    }

    /**
     * Generates up to 64 packed longs from count and the seed, with count clamped into 0..64 as in
     * sequenceHashes.
     */
    public List<Long> generateHashes19(int count) {
        int mixed = seed ^ count;
        int bitCount = Integer.bitCount(mixed);
        int low = 738443968;
        int high = bitCount ^ 0x2c03c2c0;
        List<Long> hashes = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int step = 0; step < limit; step++) {
            for (int round = 0; round < 4; round++) {
                // Each of four rounds either subtracts the step from low or adds a masked mix,
                // depending on whether mixed's bit count xor high is at most 19.
                if ((Integer.bitCount(mixed) ^ high) <= 19) {
                    low -= step;
                } else {
                    low += (mixed | round) ^ mixed & 0x326;
                }
            }
            mixed ^= high + high ^ mixed - low;
            low ^= low * low;
            high = (low ^ mixed) + (low + step);
            hashes.add(Long.valueOf((long) (Integer.rotateLeft(low, 16) ^ mixed ^ high) << 32 ^ low & 0xffffffffL));
        }
        return hashes;
    }

    /**
     * Combines two ints with the seed; left also enters on its own in spread, twisted and the
     * branch updates.
     */
    public int combine(int left, int right) {
        int mixed = right ^ left ^ this.seed;
        int reversed = Integer.reverse(mixed) ^ 0x2c03bffe;
        int base = 738443262 - (Integer.highestOneBit(this.seed) ^ 0x2c03bffe);
        int spread = mixed + ((reversed + left) * 479 ^ (mixed + left) * 465);
        int current = this.seed;
        int folded = base + ((spread ^ current) - (base << (reversed & 0x1f)));
        int twisted;
        // The doubled folded word wraps, so this compares a wrapped value with reversed.
        if (folded + folded >= reversed) {
            twisted = folded ^ current + folded;
            spread ^= Integer.rotateRight(reversed, twisted & 0x1f);
        } else {
            twisted = folded + left ^ Integer.rotateLeft(folded, current & 0x1f);
        }
        int tripled = twisted + (twisted + twisted);
        int acc = spread + (tripled ^ tripled ^ this.seed * tripled);
        int branch = acc + acc & 3;
        if (branch != 0) {
            int lhs;
            int rhs;
            if (branch != 1) {
                if (branch == 2) {
                    acc ^= acc + reversed + tripled * acc;
                } else {
                    lhs = acc - tripled;
                    rhs = left + acc;
                    tripled ^= lhs + rhs;
                }
            } else {
                lhs = acc * reversed;
                rhs = (left | tripled) ^ tripled & 0x310;
                tripled ^= lhs + rhs;
            }
        } else {
            tripled -= (tripled + reversed) * 661;
        }
        return Integer.rotateLeft(tripled, 31) - reversed ^ acc;
    }

    /**
     * Like gcdMix, but both adjustments come from key and spread, so x and y are each at least 1.
     */
    public long gcdFold(int first, int second) {
        int mixed = first ^ second ^ seed;
        int high = Integer.bitCount(mixed) ^ 0x2c03c20d;
        int scaled = 738443789 + (mixed + 738443789) * 993;
        int round = 3;
        // Three passes with round 3, 2, 1 compared against the reversed seed xor mixed.
        do {
            if ((Integer.reverseBytes(seed) ^ mixed) >= round) {
                high ^= (scaled | mixed) ^ scaled & 0x194;
            } else {
                high = scaled ^ scaled;
            }
        } while (--round > 0);
        int shift = high & 0x1f;
        int spread = (high >>> shift) + (mixed ^ Integer.bitCount(first));
        int folded = (high | first) ^ high & 0x398;
        if ((Integer.reverse(seed) ^ spread) < high) {
            spread -= Integer.rotateRight(high, shift) - (spread + first) * 163;
            folded = (folded ^ folded) + (folded >> (spread & 0x1f));
        } else {
            high ^= high + high - (spread - high);
        }
        int key = folded - ((spread >>> (folded & 0x1f)) - (folded ^ high));
        int offset = high - spread - (Integer.lowestOneBit(seed) ^ spread);
        long x = Math.abs((long) first) + (key & 0xff) + 1L;
        long y = Math.abs((long) second) + (spread & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (true) {
            // Same Euclid loop as gcdMix: it returns the last non-zero value, the gcd, xored with
            // a sign-extended mixing term.
            long previous = x;
            x = y;
            if (x == 0L) {
                return previous ^ (key ^ Integer.rotateLeft(spread, 25) - offset);
            }
            y = previous % x;
        }
    }

    /**
     * Returns one byte per input, up to 32. Each byte joins the arithmetic as a signed value from
     * -128 to 127.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int mixed = key ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int low = 738443685;
        int high = bitCount ^ 0x2c03c1a5;
        int index = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (; index < count; index++) {
            byte value = data[index];
            int spread = high - (high << (mixed & 0x1f) ^ mixed - mixed);
            // - binds tighter than &, so the low two bits of low - spread choose the update;
            // values 2 and 3 both fold the byte into mixed.
            int branch = low - spread & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mixed -= low * value;
                } else {
                    spread ^= spread - spread;
                }
            } else {
                spread -= mixed - seed;
            }
            high = (spread ^ mixed) + (low >>> (mixed & 0x1f));
            low ^= (mixed + high) * 925 + (value + mixed);
            // The cast keeps only the low eight bits of the mixed int.
            out[index] = (byte) (Integer.rotateLeft(low, 3) + high ^ mixed);
        }
        return out;
    }

    /**
     * Reads up to 64 chars backwards and splits them, so each token holds reversed text; for "abc"
     * the tokens join to "cba". A char ends its token when bit 0 of the derived word is zero.
     */
    public List<String> splitTokens(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int low = 738443207;
        int high = reverse ^ 0x2c03bfc7;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = text.charAt(limit - 1 - pos);
            state -= state + low - (state - low);
            high -= (high ^ ch) + Integer.rotateLeft(low, low & 0x1f);
            int passes = 2;
            while (true) {
                int remaining = passes - 1;
                if (passes <= 0) {
                    break;
                }
                state += (high ^ state) + (low + low) * 85;
                low -= (this.seed + low) * 79 - (state + low);
                passes = remaining;
            }
            low = (low + this.seed) * 429 ^ (low ^ low);
            for (int round = 0; round < 2; round++) {
                high -= low - high;
            }
            // The char is appended before the test, so a boundary char ends its own token.
            builder = builder.append(ch);
            if (((Integer.rotateLeft(low, 31) + high ^ state) & 1) == 0) {
                tokens.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            tokens.add(builder.toString());
        }
        return tokens;
    }

    /**
     * Maps one int to one int with three conditional rounds and returns from inside the loop once
     * rounds reaches 0.
     */
    public int mixRounds(int value) {
        int mixed = value ^ seed;
        int reversed = Integer.reverse(mixed) ^ 0x2c03c1ad;
        int acc = 0x2c03c1ad ^ (seed + reversed) * 815;
        int diff = acc - mixed;
        int result = diff - (diff - diff);
        int rounds = 3;
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                return result ^ Integer.rotateLeft(acc, 9) ^ reversed;
            }
            // remaining is 2, 1 and then 0 across the three rounds, so the threshold drops each
            // time.
            if (((seed | acc) ^ acc & 0x285) >= remaining) {
                acc += Integer.rotateLeft(acc, acc & 0x1f) - ((acc | result) ^ acc & 0x2ff);
            } else {
                result += (Integer.reverseBytes(result) ^ reversed) + (acc + remaining);
            }
            rounds = remaining;
        }
    }
}
