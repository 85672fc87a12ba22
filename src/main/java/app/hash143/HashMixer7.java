/*
 * Scrambles strings, integers, longs, doubles, bytes, arrays, matrices and string maps in a fixed,
 * repeatable way. Each output depends on the arguments and on the current value of the public seed
 * field. Each method starts from its own fixed register values and runs a short loop of add, XOR,
 * rotate and multiply steps over a capped prefix of its input. It then packs the final registers
 * into the return value. No method writes any field, so methods may be called in any order, and
 * repeated calls with the same seed and arguments give the same result, apart from whatever
 * IntTransform contributes in mixTransformed. Null reference inputs are treated as empty rather
 * than rejected.
 */
package app.hash143;

import transform.IntTransform;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing routines driven by {@link #seed}.
 * Inputs are capped: 64 characters, 32 array elements, 16x16 matrices.
 */
public final class HashMixer7 {
    public final long baseKey;
    /**
     * This is the key that every method reads. Nothing in this class assigns it after
     * initialization, so changing it from outside changes all later outputs at once.
     */
    public int seed = 573641;

    /**
     * Only baseKey is set here; seed keeps its field initializer, so every new instance starts
     * from the same key.
     */
    public HashMixer7() {
        baseKey = 551315512L;
    }

    /**
     * Produces one printable character per input character and reads the first 64 characters from
     * last to first. The output length is therefore min(length, 64), and a null input gives "".
     */
    public String digestText(String input) {
        int state = this.seed;
        int acc = 551316058;
        int aux = Integer.reverseBytes(state) ^ 0x20dc6a5a;
        String safe = input == null ? "" : input;
        int limit = Math.min(safe.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Because limit is taken before the order is reversed, a 100-character input is read
            // from index 63 down to 0, and characters after index 63 never affect the digest.
            char c = safe.charAt(limit - 1 - i);
            aux += Integer.rotateLeft(acc, seed & 31) + Integer.rotateLeft(aux, acc & 31);
            // The two inner rounds carry state forward, so changing the round count changes this
            // character and every later one.
            for (int k = 0; k < 2; k++) {
                int next = state + (seed + state ^ ((aux | state) ^ aux & 0x2df));
                state = next + (acc ^ next ^ (Integer.reverseBytes(next) ^ acc));
            }
            int[] mixers = new int[4];
            acc = acc - (acc * acc ^ aux - c) ^ Integer.lowestOneBit(c);
            mixers[0] = seed + aux;
            mixers[1] = (acc + c) * 463;
            mixers[2] = aux ^ acc;
            mixers[3] = c + state;
            // State appears on both sides of the XOR and cancels, so each pass sets state to
            // mixers[i0] ^ (oldState * 166). For example, old state 1 and mixer 0 give 166.
            for (int i0 = 0; i0 < mixers.length; i0++) {
                state ^= mixers[i0] ^ state ^ (state + state) * 83;
            }
            // Masking to six bits and adding 32 keeps each code in 32..95, from space to
            // underscore. A masked 0 becomes ' ' and a masked 63 becomes '_'.
            int code = ((Integer.rotateLeft(acc, 15) - aux ^ state) & 0x3f) + 32;
            sb.append((char) code);
        }
        return sb.toString();
    }

    /**
     * Returns min(64, max(0, count)) packed longs. Count sets the list length and is also XORed
     * into the starting state, so the list for count 4 need not begin with the list for count 3.
     */
    public List<Long> expandLongs(int count) {
        int mixed = seed ^ count;
        int acc = 551315831;
        int aux = Integer.bitCount(mixed) ^ 0x20dc6977;
        List<Long> out = new ArrayList<Long>();
        // Negative counts give an empty list and large counts are clamped. Count -5 gives 0
        // entries; count 100 gives 64 entries, yet seed ^ 100 still seeds the state.
        int size = Math.min(64, Math.max(0, count));
        for (int i = 0; i < size; i++) {
            for (int k = 0; k < 2; k++) {
                aux ^= (acc << (i & 31)) - (mixed + acc);
                mixed += (seed + mixed) * 959 + (mixed >>> (k & 31));
            }
            int step = mixed + ((Integer.lowestOneBit(aux) ^ mixed) + ((acc | mixed) ^ acc & 0xe2)) ^ acc - acc;
            mixed = step ^ aux + step;
            int next = acc - (mixed - mixed + acc * i);
            // A signed comparison against the loop index chooses the acc update. On the first pass
            // i is 0, so the choice depends only on whether mixed ^ next is negative.
            if ((mixed ^ next) < i) {
                acc = next - (next - aux - (seed ^ next)) - (Integer.reverse(mixed) ^ mixed);
            } else {
                acc = next + ((Integer.lowestOneBit(mixed) ^ aux) - (next ^ next));
            }
            // The int result is sign-extended to long, but the later shift by 32 pushes the
            // extended bits out, so only its own 32 bits land in the upper half.
            long high = (long) (Integer.rotateLeft(acc, 13) + aux ^ mixed);
            // The mask stops acc from sign-extending. Acc -1 becomes 0xFFFFFFFFL rather than -1L,
            // which would invert every bit of high under the XOR.
            long low = ((long) acc) & 0xFFFFFFFFL;
            out.add(Long.valueOf((high << 32) ^ low));
        }
        return out;
    }

    /**
     * Uses the same length rule as expandLongs but starts from the bit-reversed seed ^ count. Acc
     * and aux carry across iterations, so each element depends on all earlier ones.
     */
    public List<Long> mixLongsReversed(int count) {
        int acc = 551315683;
        int aux = Integer.reverse(seed ^ count) ^ 0x20dc68e3;
        List<Long> out = new ArrayList<Long>();
        int size = Math.min(64, Math.max(0, count));
        for (int i = 0; i < size; i++) {
            int noise = aux + (Integer.reverseBytes(seed) ^ aux ^ aux + aux);
            int zero = noise - noise;
            int spread = ((acc + seed) * 501 ^ acc + seed) + zero;
            int fold = spread - spread * spread;
            aux = zero - (noise - fold);
            // In each of the three passes, acc either becomes 2 * acc + seed or aux is reset from
            // fold. The test compares aux with its own arithmetic shift by seed & 31, a shift
            // amount fixed by the seed.
            for (int j = 0; j < 3; j++) {
                if (aux >> (seed & 31) <= aux) {
                    acc += seed + acc;
                } else {
                    aux = Integer.lowestOneBit(seed) ^ acc ^ (Integer.lowestOneBit(seed) ^ fold);
                }
            }
            for (int j = 0; j < 2; j++) {
                fold = aux + acc;
                acc -= acc + acc ^ fold << (acc & 31);
            }
            long high = (long) (Integer.rotateLeft(acc, 1) + aux ^ fold);
            long low = ((long) acc) & 0xFFFFFFFFL;
            out.add(Long.valueOf((high << 32) ^ low));
        }
        return out;
    }

    /**
     * Replays the keyed sequence over at most 32 elements and records the index whenever the
     * encoded value equals target. Result is overwritten, so the last match wins: matches at 2 and
     * 5 return 5. No match or a null array returns -1.
     */
    public int findMatchingIndex(int[] values, int target) {
        int mixed = seed ^ target;
        int acc = 551316289;
        int aux = Integer.reverseBytes(mixed) ^ 0x20dc6b41;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int idx = 0; idx < limit; idx++) {
            int x = values[idx];
            for (int k = 0; k < 2; k++) {
                acc -= (acc + mixed) * 891;
                mixed -= acc << (mixed & 31);
            }
            int shifted = acc >>> (seed & 31);
            int folded = acc ^ (aux + seed) * 829 + (aux + seed) * 609;
            mixed = (seed + shifted) * 115 ^ shifted;
            int shift = mixed & 31;
            acc = folded - (Integer.rotateLeft(folded, shift) ^ mixed << (folded & 31));
            aux = (acc ^ aux) + Integer.rotateRight(aux, aux & 31);
            // The element's low five bits set the rotation that picks the branch. The element's
            // full value enters only through branches 1 and 3.
            int sel = Integer.rotateLeft(aux, x & 31) & 3;
            if (sel == 0) {
                mixed ^= acc - acc - (aux ^ acc);
            } else if (sel == 1) {
                mixed = (mixed >>> shift) - ((aux | x) ^ aux & 0x392);
            } else if (sel == 2) {
                aux = (Integer.highestOneBit(mixed) ^ mixed) - (mixed ^ aux);
            } else {
                mixed ^= mixed - mixed + (x + aux) * 391;
            }
            int encoded = Integer.rotateLeft(acc, 18) - aux ^ mixed;
            if (encoded == target) result = idx;
        }
        return result;
    }

    /**
     * Returns a new array of min(length, 32) doubles, each the input times a factor in 1..128
     * divided by |aux| + 1. No output therefore exceeds 128 times its input in magnitude, and
     * zero, NaN and infinite inputs stay zero, NaN and infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int acc = 551316333;
        int aux = Integer.reverse(state) ^ 0x20dc6b6d;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            int[] mixers = new int[3];
            // Only the low 32 bits of the IEEE 754 bit pattern feed the mixing. Sign, exponent and
            // high mantissa bits are dropped, so 1.0 and 2.0 both give 0 here.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int step = aux + (state * seed + (aux - aux));
            aux = step ^ (acc - seed ^ step * state);
            int mixed = acc ^ (state ^ bits);
            mixers[0] = (mixed | aux) ^ mixed & 0x29c;
            mixers[1] = aux * state;
            mixers[2] = (state + state) * 975;
            for (int k = 0; k < 3; k++) {
                mixed += mixed * aux - Integer.rotateLeft(aux, mixers[k] & 31);
            }
            // The unsigned shift never yields a negative number, and the else branch runs only
            // when the shifted state equals exactly 2.
            if (state >>> (seed & 31) != 2) {
                aux += Integer.rotateLeft(aux, bits & 31) - (Integer.reverse(state) ^ state);
                acc = mixed + (seed ^ state);
            } else {
                acc = mixed ^ state >>> (mixed & 31);
            }
            state += state - acc ^ ((seed | aux) ^ aux & 0x2a1);
            // Math.abs is applied to the double rather than the int, which avoids
            // Math.abs(Integer.MIN_VALUE) staying negative. The denominator is therefore always at
            // least 1.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 27) - aux ^ state) & 0x7f) + 1.0) / (Math.abs((double) aux) + 1.0);
        }
        return out;
    }

    /**
     * Sorts up to 64 characters, read from last to first, into 9 bins. Each character adds a
     * weight of 1 to 4, so 10 characters give a total across all bins between 10 and 40.
     */
    public int[] histogram9(String text) {
        int state = seed;
        int acc = 551316279;
        int aux = Integer.bitCount(state) ^ 0x20dc6b37;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        int[] bins = new int[9];
        for (int i = 0; i < limit; i++) {
            // State, acc and aux carry from one character to the next, so reordering the text
            // moves characters into different bins.
            char c = safe.charAt(limit - 1 - i);
            int step = acc + (aux + aux) * 413;
            int next = step ^ (state + state) * 199 + (aux ^ step);
            acc = next ^ (Integer.highestOneBit(next) ^ next);
            aux -= acc + state;
            state ^= Integer.rotateLeft(acc, aux & 31);
            int sel = Integer.rotateLeft(acc, state & 31) & 3;
            if (sel == 0) {
                state -= state >>> (acc & 31);
            } else if (sel == 1) {
                state = Integer.highestOneBit(aux) ^ aux;
            } else if (sel == 2) {
                aux = (aux ^ Integer.reverseBytes(seed)) - c * state;
            } else if (sel == 3) {
                acc = (acc ^ seed) + (seed + state) * 233;
            } else {
                acc ^= Integer.highestOneBit(c) ^ aux ^ (state ^ acc);
            }
            if (acc - state <= state) {
                state += acc >>> (aux & 31);
            } else {
                aux = Integer.rotateLeft(acc, aux & 31) - (acc ^ acc & 0x4c);
            }
            // Clearing the sign bit before % 9 keeps the index in 0..8. A negative value would
            // otherwise give a negative remainder and an out-of-bounds bin.
            int idx = ((Integer.rotateLeft(acc, 25) + aux ^ state) & 0x7fffffff) % 9;
            // The weight (aux & 3) + 1 is never zero, so every processed character shows up in the
            // totals.
            bins[idx] += (aux & 3) + 1;
        }
        return bins;
    }

    /**
     * Mixes x with seed in straight-line code with no loop. One of two update paths is taken, then
     * the registers are folded with rotations, and x enters both as data and as the rotation
     * amount x & 31.
     */
    public int mixInt(int x) {
        int mixed = seed ^ x;
        int acc = 551315846;
        int aux = Integer.bitCount(mixed) ^ 0x20dc6986;
        mixed += Integer.rotateLeft(acc, aux & 31) - Integer.rotateLeft(acc, x & 31);
        acc = aux * 205;
        // The product seed * aux can overflow, so the comparison is made on the wrapped signed
        // value.
        boolean cond = seed * aux <= mixed;
        if (cond) {
            mixed = (acc | acc) ^ acc & 0x32f ^ ((aux | aux) ^ aux & 0x1da);
            acc ^= acc >> (acc & 31) ^ aux >> (x & 31);
        } else {
            aux += Integer.rotateLeft(acc, acc & 31) + (mixed + mixed) * 897;
        }
        int t2 = aux + (mixed + aux);
        // Precedence makes this rotateLeft(t2, x & 31) ^ (rotateLeft(acc, 30) - (acc - t2 ^ t2)).
        return Integer.rotateLeft(t2, x & 31) ^ Integer.rotateLeft(acc, 30) - (acc - t2 ^ t2);
    }

    /**
     * Splits the first 64 characters, taken in reverse, into consecutive non-empty chunks whose
     * boundaries come from the keyed state. Joining the chunks gives the reversed prefix, so "abc"
     * always reassembles to "cba". Null or empty input gives an empty array.
     */
    public String[] splitChunks(String text) {
        int state = seed;
        int acc = 551316299;
        int aux = Integer.reverseBytes(state) ^ 0x20dc6b4b;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = safe.charAt(limit - 1 - i);
            int step = state + ((acc | aux) ^ acc & 0xc2);
            int mixed = aux + ((Integer.bitCount(c) ^ step) + Integer.rotateRight(aux, step & 31));
            int withChar = mixed + c;
            state = step + (mixed + step ^ withChar);
            // Multiplication binds tighter than &, so sel takes the low two bits of withChar *
            // 579.
            int sel = withChar * 579 & 3;
            if (sel == 0) {
                mixed -= acc >>> (c & 31) ^ (state + state) * 549;
            } else if (sel == 1) {
                mixed ^= (Integer.reverseBytes(acc) ^ acc) + (state ^ state);
            } else if (sel == 2) {
                state -= Integer.reverse(mixed) ^ acc;
            } else if (sel == 3) {
                acc -= state ^ mixed;
            } else {
                int high = Integer.highestOneBit(state) ^ acc;
                acc = acc ^ seed ^ high;
            }
            aux = mixed ^ acc - state;
            chunk.append(c);
            // A chunk closes after the current character when bits 1 and 2 of the value are both
            // clear; bit 0 is ignored. Of the values 0 to 7, only 0 and 1 cut.
            boolean cut = ((Integer.rotateLeft(acc, 13) ^ state ^ aux) & 6) == 0;
            if (cut) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        // The trailing partial chunk is kept, so no character is lost when the last test did not
        // cut.
        if (chunk.length() > 0) out.add(chunk.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Another packed-long generator with the same length clamp. Its own step rotates mixed left by
     * i & 31, so the rotation grows with the index and wraps; index 33 rotates by 1.
     */
    public List<Long> expandLongsB(int count) {
        int mixed = seed ^ count;
        int acc = 551315730;
        int aux = Integer.reverseBytes(mixed) ^ 0x20dc6912;
        List<Long> out = new ArrayList<Long>();
        int size = Math.min(64, Math.max(0, count));
        for (int i = 0; i < size; i++) {
            int mask = i & 31;
            mixed = Integer.rotateLeft(mixed, mask);
            int probe = acc ^ (mixed + i) * 713;
            // When aux happens to equal probe, mixed is doubled instead of reshaping probe.
            if (aux != probe) {
                probe = (Integer.bitCount(mixed) ^ probe) - (probe + mixed) * 911;
            } else {
                mixed += mixed;
            }
            int scaled = (probe + mixed) * 83;
            // At index 0 and index 32 the shift is 0, so acc becomes scaled - scaled, which is 0.
            // At other indexes acc subtracts an arithmetic right shift of scaled.
            acc = scaled - (scaled >> mask);
            aux += aux - acc - (Integer.bitCount(seed) ^ acc);
            long high = (long) (Integer.rotateLeft(acc, 21) + aux ^ mixed);
            long low = ((long) acc) & 0xFFFFFFFFL;
            out.add(Long.valueOf((high << 32) ^ low));
        }
        return out;
    }

    /**
     * Folds two ints and seed into one. Left and right first meet only through XOR, and only the
     * sel == 0 branch adds a term from left alone. On every other path, swapping the arguments
     * gives the same result.
     */
    public int combineInts(int left, int right) {
        int mixed = right ^ left ^ seed;
        int folded = (Integer.reverseBytes(mixed) ^ 0x20dc6bf4) - 1102632936;
        int acc = folded + ((folded | folded) ^ folded & 0x13d);
        int aux = mixed ^ ((acc | seed) ^ acc & 0xf1);
        int sel = 551316468 << (aux & 31) & 3;
        if (sel == 0) {
            int z = left + 551316468;
            acc += z ^ z * 199;
        } else if (sel == 1) {
            acc += 525;
        } else if (sel == 2) {
            aux ^= Integer.rotateLeft(aux, acc & 31) - Integer.rotateRight(acc, 20);
        } else if (sel == 3) {
            acc -= aux + acc ^ (Integer.highestOneBit(acc) ^ acc);
        } else {
            aux ^= seed + acc + 551316468 * aux;
        }
        return 551316468 - aux ^ Integer.rotateLeft(551316468, 24) ^ acc;
    }

    /**
     * Works like histogram9 but with 13 bins, characters read first to last, and a per-character
     * equality test that can change acc and aux. The total weight is again between limit and 4 *
     * limit.
     */
    public int[] histogram13(String text) {
        int state = seed;
        int acc = 551316105;
        int aux = Integer.bitCount(state) ^ 0x20dc6a89;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        int[] bins = new int[13];
        for (int i = 0; i < limit; i++) {
            char c = safe.charAt(i);
            int step = (aux + state * aux + seed) * 361;
            aux = step ^ (state + step) * 577;
            // The first branch runs only when the character equals bitCount(seed) ^ acc exactly,
            // so a specific character can redirect how state evolves.
            if ((Integer.bitCount(seed) ^ acc) == c) {
                acc ^= (seed | acc) ^ acc & 0x21b;
                aux -= state - aux;
            } else {
                state -= aux - seed;
            }
            acc = (acc - acc < 1 ? acc + (state ^ aux) : acc - (Integer.rotateRight(aux, state & 31) - (state >> (acc & 31))))
                    ^ (c + state ^ ((aux | state) ^ aux & 0xad));
            // Clearing the sign bit keeps the remainder in 0..12.
            int idx = ((Integer.rotateLeft(acc, 7) - aux ^ state) & 0x7fffffff) % 13;
            bins[idx] += (aux & 3) + 1;
        }
        return bins;
    }

    /**
     * Returns running totals of a 64-bit value packed from each element, so out[i] is the sum of
     * the first i + 1 packed values. The long addition wraps silently on overflow, and the length
     * is min(length, 32).
     */
    public long[] prefixSums(int[] values) {
        int state = seed;
        int acc = 551315519;
        int aux = Integer.reverseBytes(state) ^ 0x20dc683f;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long running = 0L;
        for (int i = 0; i < limit; i++) {
            int x = values[i];
            int y = acc + (acc + aux) * 667;
            state -= (x + state) * 405;
            int mixed = y - (((aux | seed) ^ aux & 0x82) + (seed ^ y));
            // K runs 1 then 0 and is added into aux, so the two passes are not identical even with
            // equal registers.
            for (int k = 1; k >= 0; k--) {
                mixed -= seed ^ state ^ mixed * mixed;
                aux += mixed + k + (Integer.reverseBytes(state) ^ state);
            }
            acc = mixed ^ (state + mixed) * 239 - aux * mixed;
            long high = (long) (Integer.rotateLeft(acc, 18) ^ state ^ aux);
            long low = ((long) acc) & 0xFFFFFFFFL;
            // The mask on low stops acc's sign bit from flipping the upper half before the value
            // is added to running.
            running += (high << 32) ^ low;
            out[i] = running;
        }
        return out;
    }

    /**
     * Folds up to 64 characters, last first, into one int keyed by salt and seed. They enter the
     * start state only as salt ^ seed, so salt 1 with seed 2 and salt 2 with seed 1 begin
     * identically. Seed is also used on its own inside the loop.
     */
    public int foldStringSeed(String text, int salt) {
        int mixed = salt ^ seed;
        int acc = 551316461;
        int aux = Integer.reverseBytes(mixed) ^ 0x20dc6bed;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = safe.charAt(limit - 1 - i);
            // Only c & 31 sets the shift, so characters 32 apart shift by the same amount here;
            // 'A' (65) and 'a' (97) both shift by 1.
            int step = acc + (mixed >>> (c & 31));
            int next = step ^ step * aux;
            if (next + next >= mixed) {
                mixed ^= (mixed >> (next & 31)) - (Integer.highestOneBit(mixed) ^ next);
                next ^= next + c - (aux - c);
            } else {
                mixed = (mixed + next) * 895 + (Integer.highestOneBit(next) ^ aux);
            }
            acc = next - (next ^ next);
            for (int k = 0; k < 3; k++) {
                mixed *= aux;
                aux ^= acc - k ^ seed * acc;
            }
            aux ^= acc + acc;
        }
        // For null or empty text the loop is skipped, and the result depends only on salt ^ seed.
        return Integer.rotateLeft(acc, 28) + aux ^ mixed;
    }

    /**
     * Folds a matrix of at most 16 rows by 16 columns, row by row, into one packed long. Jagged
     * rows are allowed, and each row uses its own length up to 16.
     */
    public long foldMatrix(int[][] matrix) {
        int state = seed;
        int acc = 551315753;
        int aux = Integer.reverse(state) ^ 0x20dc6929;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            // A null row is skipped without changing the registers, so it gives the same result as
            // an empty row.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int cidx = 0; cidx < cols; cidx++) {
                int x = matrix[r][cidx];
                aux -= (state + acc) * 711;
                acc = acc + (Integer.reverse(x) ^ acc) + (aux + state + (state - seed));
                for (int k = 3; k > 0; k--) {
                    state = state ^ ((aux | aux) ^ aux & 0x24 ^ aux - aux) ^ acc >>> (k & 31);
                }
                state ^= acc;
            }
        }
        // A null or empty matrix returns the packing of the initial registers, which depends only
        // on seed.
        long high = (long) (Integer.rotateLeft(acc, 26) - aux ^ state);
        long low = ((long) acc) & 0xFFFFFFFFL;
        return (high << 32) ^ low;
    }

    /**
     * Has the same contract as findMatchingIndex with its own keyed sequence: only the first 32
     * elements are checked, the last match wins, and -1 means none.
     */
    public int indexOfMatch(int[] values, int target) {
        int mixed = seed ^ target;
        int acc = 551316162;
        int aux = Integer.reverse(mixed) ^ 0x20dc6ac2;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i0 = 0; i0 < size; i0++) {
            int x = values[i0];
            // J runs from 4 down to 1, so bitCount(j) contributes 1, 2, 1 and 1 across the four
            // passes.
            for (int j = 4; j > 0; j--) {
                mixed ^= (mixed | acc) ^ mixed & 0x147;
                aux += Integer.bitCount(j) ^ acc;
            }
            mixed = mixed - (Integer.reverse(seed) ^ acc ^ (acc ^ aux)) + (acc << (aux & 31));
            int probe = Integer.rotateLeft(aux, seed & 31) ^ (acc ^ mixed);
            // This is the only line where the element x enters the state.
            probe -= ((mixed | x) ^ mixed & 0x36f) - Integer.rotateLeft(probe, probe & 31);
            acc = (probe + probe) * 565;
            aux = probe ^ ((probe | acc) ^ probe & 0xfe);
            if ((Integer.rotateLeft(acc, 13) ^ mixed ^ aux) == target) idx = i0;
        }
        return idx;
    }

    /**
     * Folds up to 32 longs into one packed long, reading values[limit - 1] down to values[0]. Null
     * or empty input returns a value that depends only on seed.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int acc = 551316007;
        int aux = Integer.bitCount(state) ^ 0x20dc6a27;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long l = values[limit - 1 - i];
            // XORing the high and low halves, as Long.hashCode does, lets all 64 bits reach lo;
            // for example, 1L << 32 gives lo 1.
            int lo = (int) (l ^ l >>> 32);
            int mixed = aux ^ state - lo;
            acc ^= (state << (acc & 31)) + ((acc | lo) ^ acc & 0x37a);
            int dd = state + (acc ^ lo);
            for (int k = 0; k < 4; k++) {
                if ((seed + mixed) * 217 >= k) {
                    dd = dd ^ Integer.reverse(mixed) ^ acc + acc;
                } else {
                    mixed += (acc | dd) ^ acc & 0xee ^ (dd + k) * 295;
                }
            }
            state = ((dd | lo) ^ dd & 0x1bd) - Integer.rotateRight(dd, lo & 31);
            aux = mixed - (acc - mixed);
        }
        return (((long) (Integer.rotateLeft(acc, 17) + aux ^ state)) << 32) ^ (((long) acc) & 0xFFFFFFFFL);
    }

    /**
     * Emits one printable character per input character, reading the first 64 characters front to
     * back; codes span 32..95 as in digestText.
     */
    public String scrambleText(String text) {
        int state = seed;
        int acc = 551315775;
        int aux = Integer.reverse(state) ^ 0x20dc693f;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c0 = safe.charAt(i);
            int A = (acc | aux) ^ aux & 0x2e8;
            acc = A + ((Integer.reverseBytes(seed) ^ A) - (aux - c0));
            // The two-bit selector picks one of three paths, and values 2 and 3 both take the
            // rotation path.
            int mx = (Integer.bitCount(aux) ^ aux) & 3;
            if (mx == 0) {
                aux = (aux & 0x6d ^ (aux | aux)) + ((aux | acc) ^ aux & 0x396);
            } else if (mx == 1) {
                // A NUL character makes acc zero on this path.
                acc *= c0;
            } else {
                aux = Integer.rotateLeft(aux, c0 & 31) - (aux ^ seed);
            }
            int mixed = state ^ (acc ^ state) + (seed ^ aux);
            for (int k = 0; k < 4; k++) {
                aux += (aux << (acc & 31)) + acc * aux;
                acc ^= (seed + mixed) * 201 - (aux << (aux & 31));
            }
            state = mixed - acc * aux;
            aux += c0 + state + (state - aux);
            // Six bits plus 32 keep every emitted code within space to underscore.
            sb.append((char) (((Integer.rotateLeft(acc, 18) - aux ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Has the same scaling contract as scaleDoubles: the input times a factor in 1..128, divided
     * by |aux| + 1, over at most 32 elements.
     */
    public double[] mixDoubles(double[] values) {
        int state = seed;
        int acc = 551315867;
        int aux = Integer.bitCount(state) ^ 0x20dc699b;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            // Only the low 32 bits of each double's bit pattern enter the registers.
            int lo = (int) Double.doubleToLongBits(values[i]);
            int sh = state & 31;
            // When state & 31 is 2 or more, the left shift fills the two low bits with zeros and
            // pick is 0. A shift of 1 allows only 0 or 2, so pick is 1 or 3 only when the shift is
            // 0.
            int pick = state << sh & 3;
            if (pick == 0) {
                aux = state - lo ^ (Integer.bitCount(acc) ^ acc);
            } else if (pick == 1) {
                state += acc << sh ^ aux >> (aux & 31);
            } else {
                int left;
                int right;
                // Picks 2 and 3 share the final XOR into state but build left and right from
                // different operands.
                if (pick != 2) {
                    left = (seed | state) ^ state & 0xc3;
                    right = acc << (acc & 31);
                } else {
                    left = (acc + aux) * 565;
                    right = acc * acc;
                }
                state ^= left - right;
            }
            state -= seed + aux;
            Integer.highestOneBit(lo);
            for (int k = 0; k < 4; k++) acc ^= seed ^ aux;
            aux = (acc >>> ((aux ^ ((seed | state) ^ state & 0x62) - (aux + aux)) & 31)) + (state ^ acc);
            // The denominator uses the double form of aux, so it stays at least 1 even for
            // Integer.MIN_VALUE.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 23) ^ state ^ aux) & 0x7f) + 1.0) / (Math.abs((double) aux) + 1.0);
        }
        return out;
    }

    /**
     * Combines two ints. Left enters through mixed and again as a multiplier and addend in the
     * return, so, unlike combineInts, swapping the arguments generally changes the result.
     */
    public int combineIntsC(int left, int right) {
        int mixed = right ^ left ^ seed;
        int acc = Integer.bitCount(mixed) ^ 0x20dc6b0f;
        int aux = 551316239 - Integer.rotateLeft(551316239, 15);
        for (int k = 0; k < 2; k++) {
            int step = acc - (seed * acc + (mixed ^ aux));
            // Each round adds to step its own value with the top bit removed, making acc depend on
            // the full bit pattern of step.
            acc = step + (Integer.highestOneBit(step) ^ step);
        }
        int folded = Integer.rotateLeft(acc, mixed & 31) ^ (aux ^ aux) ^ aux;
        Integer.bitCount(mixed);
        return Integer.rotateLeft(left * folded ^ folded, 21) ^ mixed ^ mixed + left;
    }

    /**
     * Passes value through a newly constructed IntTransform before mixing, so the result also
     * depends on what apply returns. The rest is straight-line code with one branch on a masked
     * comparison with 23.
     */
    public int mixTransformed(int value) {
        int transformed = new IntTransform().apply(value);
        int mixed = seed ^ transformed;
        int rev = Integer.reverse(mixed) ^ 0x20dc68ee;
        int step = rev - (((0x20dc68ee | transformed) ^ 0x22) + (rev + 551315694) * 397);
        int acc = step + (seed ^ step);
        int aux = mixed + ((Integer.lowestOneBit(transformed) ^ acc) - mixed * acc);
        int product = acc * aux;
        int state = 0x20dc68ee ^ product + product;
        int folded = aux - (acc + acc ^ ((acc | aux) ^ acc & 0x347)) - (acc >> (transformed & 31) ^ acc - acc);
        if (((state | acc) ^ state & 0x2ea) > 23) {
            state = state + (acc * folded ^ ((state | state) ^ state & 8)) - (acc - folded);
        } else {
            acc ^= (state | state) ^ state & 0x194;
        }
        // Seed & 31 sets both rotations, left for acc and right for state, before the sum is
        // rotated by 20.
        return Integer.rotateLeft(Integer.rotateLeft(acc, seed & 31) + Integer.rotateRight(state, seed & 31), 20) ^ folded ^ acc;
    }

    /**
     * Produces one int per input element, up to 32. The low five bits of each value set the shift
     * and rotation amounts, and state accumulates v ^ state, so each output depends on all earlier
     * inputs.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int acc = 551315869;
        int aux = Integer.bitCount(state) ^ 0x20dc699d;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int shift = v & 31;
            aux += acc >>> shift;
            acc += Integer.rotateRight(aux, shift);
            Integer.rotateLeft(aux, shift);
            for (int k = 0; k < 4; k++) {
                acc ^= state ^ acc ^ state * aux;
            }
            state += v ^ state;
            // Rotating acc before subtracting aux spreads its high bits into the low output bits.
            out[i] = Integer.rotateLeft(acc, 26) - aux ^ state;
        }
        return out;
    }

    /**
     * Mixes x with seed in straight-line code. The result XORs acc with seed rotated by 11 and
     * with acc rotated by its own low five bits.
     */
    public int mixSingle(int x) {
        int acc = x ^ seed;
        int aux = (Integer.reverse(acc) ^ 0x20dc6b99) + 551316377 ^ 551316377 - seed;
        // Acc is adjusted only when lowestOneBit(acc) ^ aux equals exactly 1.
        if ((Integer.lowestOneBit(acc) ^ aux) == 1) acc += aux ^ Integer.highestOneBit(551316377);
        else Integer.lowestOneBit(seed);
        Integer.bitCount(seed);
        int rotated = Integer.rotateLeft(acc, acc & 31);
        return acc ^ Integer.rotateLeft(seed, 11) ^ rotated;
    }

    /**
     * A packed-long generator like expandLongs, except that j runs from size - 1 down to 0; count
     * 3 feeds j = 2, 1, 0 into the products.
     */
    public List<Long> expandLongsC(int count) {
        int acc = 551316216;
        int aux = Integer.reverse(seed ^ count) ^ 0x20dc6af8;
        List<Long> out = new ArrayList<Long>();
        int size = Math.min(64, Math.max(0, count));
        for (int i = 0; i < size; i++) {
            int j = size - 1 - i;
            int p = (aux + j) * 271;
            int q;
            if ((Integer.lowestOneBit(seed) ^ aux) < 31) {
                q = acc + (Integer.rotateRight(aux, seed & 31) ^ ((aux | j) ^ aux & 0x3dc));
                aux -= j ^ aux;
            } else {
                q = acc - (p ^ p ^ (p ^ aux));
            }
            aux += p ^ q;
            // A left shift fills the low bits with zeros, so acc has at least aux & 31 trailing
            // zero bits, and the low output word shares them.
            acc = q << (aux & 31);
            // The shift by 32 is applied right after the cast, so high is already in place and is
            // XORed with low directly.
            long high = (long) (Integer.rotateLeft(acc, 23) - aux ^ p) << 32;
            long low = ((long) acc) & 0xFFFFFFFFL;
            out.add(Long.valueOf(high ^ low));
        }
        return out;
    }

    /**
     * Returns the greatest common divisor of two values derived from |a| and |b|, XORed with a
     * keyed mask. Each operand gets 1 to 256 added, so both are at least 1 and the loop always
     * ends.
     */
    public long gcdMix(int a, int b) {
        int[] mixers = new int[2];
        int mixed = a ^ b ^ seed;
        int acc = 551315821;
        int aux = Integer.reverse(mixed) ^ 0x20dc696d;
        int state = mixed ^ (Integer.rotateRight(551315821, mixed & 31) ^ aux * 551315821);
        mixers[0] = state - seed;
        mixers[1] = aux * aux;
        for (int t = 0; t < 2; t++) acc ^= Integer.lowestOneBit(mixers[t]);
        state ^= Integer.rotateRight(state, aux & 31);
        acc += aux;
        int folded = acc ^ Integer.rotateLeft(acc, acc & 31);
        int low = (state >> (a & 31)) + ((state | aux) ^ aux & 0x23b);
        int tail = Integer.rotateRight(folded, folded & 31) ^ aux;
        // Casting to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of
        // leaving it negative as an int abs would.
        long ua = Math.abs((long) a) + (low & 0xff) + 1L;
        long ub = Math.abs((long) b) + (folded & 0xff) + 1L;
        // Euclid's algorithm: ua ends as the greatest common divisor
        while (ub != 0L) {
            // With ua 12 and ub 18 the pairs go (18, 12), (12, 6), (6, 0), leaving ua at 6.
            long tt = ua;
            ua = ub;
            ub = tt % ub;
        }
        // Precedence makes the mask low ^ (rotateLeft(folded, 10) - tail).
        return ua ^ (low ^ Integer.rotateLeft(folded, 10) - tail);
    }

    /**
     * Emits one printable character per input character, reading the first 64 from last to first,
     * with codes 32..95.
     */
    public String scrambleTextB(String text) {
        int state = seed;
        int acc = 551316159;
        int aux = Integer.bitCount(state) ^ 0x20dc6abf;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = safe.charAt(limit - 1 - idx);
            for (int i = 0; i < 3; i++) {
                // The masked acc-and-aux test picks, in each of the three passes, between
                // shrinking aux by its own arithmetic shift and XORing into state.
                if (((acc | aux) ^ acc & 0x305) > 10) aux -= aux >> (seed & 31);
                else state ^= (seed | acc) ^ acc & 0x20;
            }
            int foldstep = state - (aux + aux ^ (aux + state) * 749);
            Integer.rotateLeft(acc, c & 31);
            for (int i = 0; i < 4; i++) {
                acc -= Integer.lowestOneBit(acc) ^ aux ^ aux >> (acc & 31);
            }
            state = foldstep ^ (aux ^ acc ^ Integer.rotateLeft(aux, foldstep & 31));
            aux = (acc | acc) ^ acc & 0x3c6;
            // The six-bit mask keeps res in 0..63 before the offset of 32 is added.
            int res = (Integer.rotateLeft(acc, 5) + aux ^ state) & 0x3f;
            res += 32;
            sb.append((char) res);
        }
        return sb.toString();
    }

    /**
     * Returns keyed values derived from the inputs, not the inputs themselves, sorted ascending or
     * descending by insertion sort. The length is min(length, 32), and a null input gives an empty
     * array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int acc = 551315913;
        int aux = Integer.reverse(state) ^ 0x20dc69c9;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] tmp = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int shifted = aux ^ state << (seed & 31);
            int product = shifted * acc ^ shifted - shifted;
            int step = acc - ((acc ^ seed) + (seed ^ acc));
            int next = step ^ state >>> (step & 31);
            aux = product ^ state + next - (Integer.highestOneBit(state) ^ product);
            if (next >> (next & 31) < next) {
                aux += (state + aux) * 491;
                acc = next - ((seed + next) * 771 + (next >>> (v & 31)));
            } else {
                acc = (aux | v) ^ aux & 0x3b7;
            }
            // Each derived value depends on the current element and on all registers carried from
            // earlier elements.
            tmp[i] = Integer.rotateLeft(acc, 4) - aux ^ state;
        }
        for (int i = 1; i < tmp.length; i++) {
            int key = tmp[i];
            int j = i - 1;
            // The strict comparison stops at equal keys, so equal values keep their relative order
            // and the sort is stable. In descending mode, elements smaller than key move right.
            while (j >= 0 && (descending ? tmp[j] < key : tmp[j] > key)) {
                tmp[j + 1] = tmp[j];
                j--;
            }
            tmp[j + 1] = key;
        }
        return tmp;
    }

    /**
     * Runs one round per character position, at most 64, starting from salt ^ seed, then folds aux
     * and mixed with a rotated constant.
     */
    public int foldStringSeedB(String text, int salt) {
        int mixed = salt ^ seed;
        int aux = Integer.reverse(mixed) ^ 0x20dc6a19;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        for (int i = 0; i < limit; i++) {
            safe.charAt(i);
            Integer.rotateLeft(mixed, seed & 31);
            for (int k = 0; k < 2; k++) {
                aux -= (aux >> (aux & 31)) - ((aux | 0x20dc6a19) ^ aux & 0x11a);
            }
            int acc = aux + (Integer.rotateRight(551315993, aux & 31) + (aux << (mixed & 31)));
            int carry = mixed + (mixed >>> 25);
            for (int k = 0; k < 2; k++) {
                if ((Integer.bitCount(551315993) ^ 0x20dc6a19) <= 15) acc -= (acc << (seed & 31)) + (551315993 - acc);
                else carry += acc;
            }
            aux = acc - seed ^ acc * seed;
            // Mixed becomes 2 * carry - aux, linking the next round to both carry and the new aux.
            mixed = carry - (aux - carry);
        }
        return Integer.rotateLeft(551315993, 22) + aux ^ mixed;
    }

    /**
     * A, b and seed meet through XOR, except that a alone sets the shift a & 31 near the end.
     * Swapping arguments therefore matters only through that shift; a = 5 and b = 37 give the same
     * result either way, since both have low five bits 5.
     */
    public int combineIntsB(int a, int b) {
        int mixed = b ^ a ^ seed;
        int acc = Integer.reverseBytes(mixed) ^ 0x20dc6901;
        for (int i = 0; i < 4; i++) {
            int g = acc + ((Integer.lowestOneBit(acc) ^ 0x20dc6901) + (mixed - mixed));
            acc = g ^ (g ^ g);
        }
        Integer.rotateRight(acc, seed & 31);
        for (int i = 0; i < 3; i++) {
            // Mixed is XORed with the same value three times, so its final form depends only on
            // acc after the first loop.
            mixed = mixed ^ 0x20dc6901 ^ Integer.rotateLeft(acc, 1);
        }
        int shifted = (acc << (a & 31)) - (mixed >> (seed & 31));
        int folded = acc + (Integer.highestOneBit(shifted) ^ mixed);
        return Integer.rotateLeft(shifted, 18) + folded ^ mixed;
    }

    /**
     * Mixes x with seed in straight-line code. K = x & 31 sets the rotation of the constant, and
     * the square of mixed chooses which register the branch replaces.
     */
    public int mixIntB(int x) {
        int mixed = seed ^ x;
        int acc = 551315601;
        int k = x & 31;
        int aux = Integer.bitCount(mixed) ^ 0x20dc6891 ^ Integer.rotateRight(551315601, k);
        int state = (x | 0x20dc6891) + (aux - 551315601) ^ aux;
        int sel = mixed * mixed & 3;
        if (sel == 0) { acc = 551315601 - (Integer.bitCount(551315601) ^ mixed); }
        else if (sel == 1) { acc = state - seed + ((mixed | 0x20dc6891) ^ mixed & 0x309); }
        else if (sel == 2) { state = Integer.rotateRight(mixed, k); }
        else { state = (state ^ 0x20dc6891) + seed * mixed; }
        int rotated = Integer.rotateRight(state, mixed & 31);
        // Precedence makes this (rotated + shiftedState) ^ (rotateLeft(acc, 26) + (state +
        // shiftedState)).
        return rotated + (state << (seed & 31)) ^ Integer.rotateLeft(acc, 26) + (state + (state << (seed & 31)));
    }

    /**
     * Builds a new map whose keys are prefix + original key + a hex signature and whose values are
     * the string forms of the input values. Entries follow the input's iteration order, and the
     * registers carry across entries, so the same key can get a different signature at a different
     * position.
     */
    public Map<String, String> remapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        Integer.bitCount(state);
        Map<String, String> outm = new LinkedHashMap<String, String>();
        if (input == null) return outm;
        String safe = prefix == null ? "" : prefix;
        int acc = 551315944;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null" instead of failing on hashCode.
            String k = String.valueOf(e.getKey());
            int ht = k.hashCode();
            int mixed = state ^ acc;
            for (int i = 0; i < 3; i++) {
                acc ^= (Integer.highestOneBit(acc) ^ mixed) - Integer.rotateRight(acc, mixed & 31);
            }
            int folded = mixed - ((mixed | mixed) ^ mixed & 0x1e3 ^ acc - seed);
            // Only the lowest set bit of the key's hash code enters the registers; the key text
            // itself still appears literally in the new key.
            acc += Integer.lowestOneBit(ht) ^ folded;
            int product = folded * acc;
            state = product * seed - (acc - seed) + product;
            for (int i = 0; i < 4; i++) {
                state = (folded ^ acc ^ state) - product;
            }
            // Integer.toHexString prints the unsigned value in lowercase without leading zeros; -1
            // becomes "ffffffff", so signatures are 1 to 8 characters long.
            String sig = safe + k + Integer.toHexString(state ^ Integer.rotateLeft(acc, 23) - folded);
            // If two entries compose the same key, put replaces the value, and LinkedHashMap keeps
            // the first entry's position.
            outm.put(sig, String.valueOf(e.getValue()));
        }
        return outm;
    }

    /**
     * Like sortInts but orders the derived values with selection sort. Selection sort is not
     * stable, but equal ints cannot be told apart, so the output is the same.
     */
    public int[] sortIntsSelect(int[] values, boolean descending) {
        int state = seed;
        int acc = 551315539;
        int aux = Integer.reverseBytes(state) ^ 0x20dc6853;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] t = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int rotated = Integer.rotateLeft(aux, v & 31);
            acc -= rotated ^ (state ^ seed);
            int step = aux - (state ^ state ^ aux + aux);
            state ^= step >> (seed & 31);
            aux = step - (state * acc + (state - v));
            for (int u = 4; u > 0; u--) {
                if (acc * acc <= acc) acc ^= ((aux | v) ^ aux & 0x36f) + Integer.rotateLeft(state, state & 31);
                else aux += acc - u;
            }
            t[i] = Integer.rotateLeft(acc, 26) - aux ^ state;
        }
        // After pass i, positions 0..i hold the final sorted prefix.
        for (int i = 0; i < t.length; i++) {
            int best = i;
            for (int j = i + 1; j < t.length; j++) {
                if (descending ? (t[j] > t[best]) : (t[j] < t[best])) best = j;
            }
            // When best equals i, the swap writes t[i] back to itself and leaves the array
            // unchanged.
            int tmp = t[i]; t[i] = t[best]; t[best] = tmp;
        }
        return t;
    }

    /**
     * Emits one printable character per input character, reading the first 64 front to back, with
     * codes 32..95.
     */
    public String scrambleTextC(String text) {
        int state = seed;
        int acc = 551315762;
        int aux = Integer.reverse(state) ^ 0x20dc6932;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = safe.charAt(i);
            int step = state ^ (Integer.reverseBytes(seed) ^ state ^ ((state | seed) ^ state & 0x195));
            int mixed = acc ^ step;
            int square = mixed * mixed;
            aux = (aux ^ (mixed >> (seed & 31)) - square) + (step - mixed + ((seed | step) ^ step & 0x24c));
            state = step ^ square + aux * mixed;
            // Rotation leaves mixed unchanged when aux & 31 is 0 or when mixed is all zeros or all
            // ones, and those cases select the second formula.
            if (Integer.rotateRight(mixed, aux & 31) != mixed) {
                acc = mixed ^ (Integer.reverse(aux) ^ state ^ aux - aux);
            } else {
                acc = mixed - ((state | 1) ^ state & 0x1bf ^ mixed);
            }
            // Multiplication binds before &, so sel is the low two bits of (aux + acc) * 419.
            int sel = (aux + acc) * 419 & 3;
            if (sel == 0) state += aux + state + state * state;
            else if (sel == 1) acc ^= seed * acc - (acc + acc);
            else if (sel == 2) state += c + acc ^ aux - acc;
            else if (sel == 3) acc += aux + state;
            else acc -= state - c ^ (state + acc) * 851;
            int code = ((Integer.rotateLeft(acc, 11) ^ state ^ aux) & 0x3f) + 32;
            sb.append((char) code);
        }
        return sb.toString();
    }

    /**
     * Groups up to 32 values into at most 16 buckets keyed 0..15. Map iteration follows the order
     * in which each key first appears, and each bucket stores s ^ aux rather than the original
     * value, in input order.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] values) {
        int state = seed;
        int acc = 551315796;
        int aux = Integer.reverseBytes(state) ^ 0x20dc6954;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < limit; i++) {
            int s = values[i];
            int step = state - (acc - s - (state + seed) * 827);
            acc += Integer.rotateRight(step, seed & 31);
            if (step * acc != s) {
                aux = step + step;
                acc ^= ((aux | step) ^ aux & 0x341) + Integer.rotateLeft(acc, aux & 31);
            } else {
                aux *= acc;
            }
            state = step - (Integer.highestOneBit(step) ^ step ^ (Integer.bitCount(s) ^ aux));
            // Clearing the sign bit before % 16 keeps the key in 0..15.
            int key = ((Integer.rotateLeft(acc, 6) + aux ^ state) & 0x7fffffff) % 16;
            List<Integer> bucket = groups.get(key);
            // A bucket is created the first time its key occurs, which fixes that key's position
            // in the LinkedHashMap.
            if (bucket == null) { bucket = new ArrayList<Integer>(); groups.put(key, bucket); }
            bucket.add(s ^ aux);
        }
        return groups;
    }

    /**
     * Emits one printable character per input character, reading the first 64 from last to first,
     * with codes 32..95.
     */
    public String scrambleTextD(String text) {
        int state = seed;
        int acc = 551316045;
        int aux = Integer.reverse(state) ^ 0x20dc6a4d;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = safe.charAt(limit - 1 - i);
            int mixed = acc ^ state - acc + (acc ^ c);
            // + binds before &, so sel is (aux + c) & 3.
            int sel = aux + c & 3;
            if (sel == 0) mixed ^= state * state ^ aux >> (mixed & 31);
            else if (sel == 1) aux += mixed + aux ^ aux * aux;
            else if (sel == 2) aux += seed + aux - (aux << (c & 31));
            else if (sel == 3) aux += seed * state;
            else mixed += Integer.reverseBytes(seed) ^ mixed;
            state += c + state + (mixed - aux);
            acc = mixed ^ state - state;
            if (Integer.rotateLeft(aux, acc & 31) <= state) acc += acc * aux;
            else state += aux >> (aux & 31);
            int code = ((Integer.rotateLeft(acc, 8) - aux ^ state) & 0x3f) + 32;
            sb.append((char) code);
        }
        return sb.toString();
    }

    /**
     * Splits the first 64 characters, front to back, into non-empty chunks whose concatenation
     * equals that prefix. Null or empty input gives an empty array.
     */
    public String[] splitChunksB(String text) {
        int state = seed;
        int acc = 551315563;
        int aux = Integer.reverseBytes(state) ^ 0x20dc686b;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = safe.charAt(i);
            // Four passes with k from 4 down to 1 either set state from acc * c or rebuild acc
            // from state.
            for (int k = 4; k > 0; k--) {
                if (((acc | k) ^ acc & 0x8a) < aux) state = acc * c;
                else acc = (state | state) ^ state & 0xa8;
            }
            int step = aux - (seed * aux ^ state - acc);
            int sum = step + acc;
            int next = step + (sum ^ sum * 169);
            aux = next - ((state | next) ^ state & 0x1cf);
            acc -= aux - state;
            chunk.append(c);
            // A cut needs bits 0 and 2 clear; a value of 2 cuts, while 1 and 4 do not.
            boolean cut = ((Integer.rotateLeft(acc, 26) ^ state ^ aux) & 5) == 0;
            if (cut) { out.add(chunk.toString()); chunk = new StringBuilder(); }
        }
        if (chunk.length() > 0) out.add(chunk.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Chunks the first 64 characters front to back like splitChunksB but returns a List. A cut
     * happens when the three low bits of the value are zero.
     */
    public List<String> chunkWords(String text) {
        int state = seed;
        int acc = 551315861;
        int aux = Integer.bitCount(state) ^ 0x20dc6995;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = safe.charAt(i);
            // The two passes each apply aux = (aux + state) * 5.
            for (int r = 0; r < 2; r++) {
                aux = (aux + state) * 5;
            }
            int mixed = aux - (acc + acc);
            for (int r = 0; r < 4; r++) {
                if ((Integer.lowestOneBit(acc) ^ state) == r) mixed = (mixed + c) * 207;
                else mixed -= ((seed | mixed) ^ mixed & 0x268) - (mixed >>> (r & 31));
            }
            acc = Integer.rotateLeft(state, mixed & 31) - Integer.rotateRight(mixed, c & 31);
            int folded = mixed ^ (seed ^ acc);
            aux = folded ^ Integer.lowestOneBit(folded);
            chunk.append(c);
            // Only values that are multiples of 8 in their low three bits close a chunk here.
            if (((Integer.rotateLeft(acc, 6) - aux ^ state) & 7) == 0) { out.add(chunk.toString()); chunk = new StringBuilder(); }
        }
        if (chunk.length() > 0) out.add(chunk.toString());
        return out;
    }

    /**
     * Splits the first 64 characters front to back into non-empty chunks. A cut depends on a
     * single bit, bit 1, of the final value.
     */
    public String[] splitChunksC(String text) {
        int state = seed;
        int acc = 551316139;
        int aux = Integer.reverseBytes(state) ^ 0x20dc6aab;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = safe.charAt(i);
            int step = state ^ aux - seed - (Integer.highestOneBit(acc) ^ acc);
            aux -= step ^ step;
            acc ^= (aux | step) ^ aux & 0xd;
            for (int j = 2; j > 0; j--) {
                // The branch compares with j, so pass j = 2 and pass j = 1 test different values.
                if ((Integer.highestOneBit(seed) ^ aux) == j) acc += acc << (c & 31);
                else aux ^= acc ^ step;
            }
            state = step ^ acc * step - (Integer.reverseBytes(step) ^ aux);
            int sel = Integer.rotateLeft(aux, state & 31) & 3;
            if (sel == 0) aux -= (state + acc) * 431;
            else if (sel == 1) acc += acc << (seed & 31);
            else state -= Integer.highestOneBit(aux) ^ acc;
            chunk.append(c);
            boolean m = ((Integer.rotateLeft(acc, 22) - aux ^ state) & 2) == 0;
            if (m) { out.add(chunk.toString()); chunk = new StringBuilder(); }
        }
        if (chunk.length() > 0) out.add(chunk.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns min(length, 32) bytes. Input bytes widen to sign-extended ints, so byte -1
     * contributes 0xFFFFFFFF, and each output keeps only the low 8 bits of the mixed int.
     */
    public byte[] mixBytes(byte[] bytes, int salt) {
        int mixed = salt ^ seed;
        int acc = 551316485;
        int aux = Integer.reverseBytes(mixed) ^ 0x20dc6c05;
        int limit = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = bytes[i];
            int step = aux + (acc - seed);
            int product = step * mixed;
            acc = product ^ step + seed - (product - seed);
            int folded = step - (acc ^ b);
            // The masked comparison chooses between updating folded and mixed, or only scrambling
            // acc.
            if (((folded | acc) ^ folded & 0x77) > 14) {
                folded -= (Integer.reverse(seed) ^ mixed) + (acc + mixed) * 219;
                mixed ^= (folded | b) ^ folded & 0x32e ^ seed * folded;
            } else {
                acc ^= (folded + folded) * 937;
            }
            aux = folded ^ b ^ (mixed ^ folded);
            out[i] = (byte) (Integer.rotateLeft(acc, 1) ^ mixed ^ aux);
        }
        return out;
    }

    /**
     * Has the same traversal and null handling as foldMatrix, with its own register updates and
     * packing rotation.
     */
    public long foldMatrixB(int[][] matrix) {
        int state = seed;
        int acc = 551316141;
        int aux = Integer.reverse(state) ^ 0x20dc6aad;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int cidx = 0; cidx < cols; cidx++) {
                int x = matrix[r][cidx];
                for (int k = 0; k < 3; k++) {
                    if (acc + acc >= aux) aux ^= seed + state;
                    else state -= aux + acc;
                }
                int q = aux - (aux - x);
                state ^= q * q + (acc + q) * 705;
                int shift = acc & 31;
                // Acc & 31 sets both the left shift of state and the right rotation of q.
                aux = q + ((state << shift) + Integer.rotateRight(q, shift));
                acc = (aux + state) * 979;
            }
        }
        long high = (long) (Integer.rotateLeft(acc, 27) ^ state ^ aux);
        long low = ((long) acc) & 0xFFFFFFFFL;
        return (high << 32) ^ low;
    }

    /**
     * Has the same contract as remapKeys. Here the key's hash code sets an arithmetic right shift
     * of state, and the registers again carry across entries.
     */
    public Map<String, String> remapKeysB(Map<String, String> input, String prefix) {
        int state = seed;
        int acc = 551316376;
        int aux = Integer.reverseBytes(state) ^ 0x20dc6b98;
        Map<String, String> outm = new LinkedHashMap<String, String>();
        if (input == null) return outm;
        String safe = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int ht = k.hashCode();
            state -= (aux >>> (aux & 31)) - (Integer.highestOneBit(state) ^ aux);
            acc += Integer.reverse(seed) ^ acc;
            int mixed = aux ^ aux + acc + (state - state);
            aux = mixed + (Integer.reverse(mixed) ^ state) + (state >> (ht & 31));
            // The hex signature follows the same unsigned, no-leading-zero format as in remapKeys.
            String sig = safe + k + Integer.toHexString(Integer.rotateLeft(acc, 26) ^ state ^ aux);
            outm.put(sig, String.valueOf(e.getValue()));
        }
        return outm;
    }

    /**
     * Groups up to 32 values into buckets keyed 0..10, in order of first appearance, each bucket
     * holding s ^ aux in input order.
     */
    public Map<Integer, List<Integer>> groupByBucket11(int[] values) {
        int state = seed;
        int acc = 551316075;
        int aux = Integer.bitCount(state) ^ 0x20dc6a6b;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < limit; i++) {
            int s = values[i];
            int step = state + (aux >> (state & 31) ^ acc + seed) ^ acc;
            state = step - (step - acc);
            aux += (aux | seed) ^ aux & 0x337;
            Integer.bitCount(aux);
            for (int k = 0; k < 4; k++) {
                state += seed + aux - Integer.rotateRight(acc, state & 31);
            }
            int bselb = state * aux & 3;
            if (bselb == 0) acc ^= state ^ s ^ (Integer.bitCount(acc) ^ state);
            else if (bselb == 1) state ^= ((seed | state) ^ state & 0x128) + (acc ^ aux);
            else if (bselb == 2) state += (state + seed) * 533 + Integer.rotateRight(state, seed & 31);
            else aux += seed + aux;
            // Clearing the sign bit keeps the remainder in 0..10.
            int key = ((Integer.rotateLeft(acc, 26) ^ state ^ aux) & 0x7fffffff) % 11;
            List<Integer> bucket = buckets.get(key);
            if (bucket == null) { bucket = new ArrayList<Integer>(); buckets.put(key, bucket); }
            bucket.add(s ^ aux);
        }
        return buckets;
    }

    /**
     * A third remapKeys variant. The key's hash code enters through mixers[2] and, in branch 1, as
     * a rotation of acc.
     */
    public Map<String, String> remapKeysC(Map<String, String> input, String prefix) {
        int state = seed;
        int acc = 551315870;
        int aux = Integer.reverseBytes(state) ^ 0x20dc699e;
        Map<String, String> outm = new LinkedHashMap<String, String>();
        if (input == null) return outm;
        String safe = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            int[] mixers = new int[4];
            String k = String.valueOf(e.getKey());
            int ht = k.hashCode();
            state -= (aux + state) * 247;
            mixers[0] = (acc + aux + aux) * 35;
            mixers[1] = (seed + aux) * 835;
            mixers[2] = aux ^ ht;
            mixers[3] = (aux + aux) * 939;
            // Each pass XORs aux with a left shift of itself by a mixer's low five bits; mixers
            // computed from the old aux are used in fixed order.
            for (int r = 0; r < 4; r++) {
                aux ^= aux << (mixers[r] & 31);
            }
            acc = (state + seed) * 327;
            int sel = aux - seed & 3;
            if (sel == 0) aux -= Integer.highestOneBit(state) ^ acc ^ (state ^ aux);
            else if (sel == 1) acc = Integer.rotateRight(acc, ht & 31);
            else if (sel == 2) acc -= state;
            else if (sel == 3) acc += (acc | state) ^ acc & 0x36c;
            else state += aux * aux;
            String sig = safe + k + Integer.toHexString(Integer.rotateLeft(acc, 5) - aux ^ state);
            outm.put(sig, String.valueOf(e.getValue()));
        }
        return outm;
    }

    /**
     * Has the same contract as findMatchingIndex: at most 32 elements, the last match wins, and -1
     * when none.
     */
    public int indexOfMatchB(int[] values, int target) {
        int mixed = seed ^ target;
        int acc = 551315778;
        int aux = Integer.reverse(mixed) ^ 0x20dc6942;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < limit; i++) {
            int[] mixers = new int[4];
            int x = values[i];
            mixers[0] = Integer.rotateLeft(aux, x & 31);
            mixers[1] = aux + mixed;
            mixers[2] = aux >>> (seed & 31);
            mixers[3] = (mixed + acc) * 533;
            for (int t = 0; t < 4; t++) {
                aux -= Integer.rotateLeft(aux, mixed & 31) - (mixers[t] + acc) * 251;
            }
            for (int t = 0; t < 3; t++) {
                int diff = mixed ^ aux;
                // Diff is compared as a signed int, so a negative diff always takes the
                // subtraction unless acc is smaller still.
                if (diff > acc) acc ^= (acc + mixed) * 591;
                else mixed -= diff;
            }
            Integer.reverse(aux);
            acc = (Integer.bitCount(x) ^ mixed) - (aux + mixed) * 645;
            aux += Integer.reverse(acc) ^ acc;
            if ((Integer.rotateLeft(acc, 29) - aux ^ mixed) == target) idx = i;
        }
        return idx;
    }

    /**
     * Works like prefixSums but subtracts each packed value, so out[0] is the negated first value
     * and later entries keep subtracting. The long arithmetic wraps on overflow.
     */
    public long[] prefixSumsB(int[] values) {
        int state = seed;
        int acc = 551315689;
        int aux = Integer.reverseBytes(state) ^ 0x20dc68e9;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long run = 0L;
        for (int i = 0; i < limit; i++) {
            int x = values[i];
            int step = Integer.rotateLeft(state, acc & 31) ^ acc;
            acc = step + (Integer.lowestOneBit(seed) ^ step);
            state = acc + x - (Integer.reverse(acc) ^ aux);
            aux += state * state + (seed + aux);
            for (int k = 0; k < 4; k++) {
                aux -= state << (x & 31);
                acc += aux * acc + (Integer.highestOneBit(acc) ^ aux);
            }
            long high = (long) (Integer.rotateLeft(acc, 28) + aux ^ state);
            long low = ((long) acc) & 0xFFFFFFFFL;
            // The low mask keeps acc's sign from inverting the high half before subtraction.
            run -= (high << 32) ^ low;
            out[i] = run;
        }
        return out;
    }

    /**
     * Sorts up to 64 character positions into 15 bins. Each adds a weight of 1 to 4 taken from acc
     * & 3, so the total is between limit and 4 * limit.
     */
    public int[] histogram15(String text) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x20dc6905;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        int[] bins = new int[15];
        for (int i = 0; i < limit; i++) {
            safe.charAt(limit - 1 - i);
            int step = (acc ^ (acc + 551315717) * 305) + (Integer.rotateLeft(state, seed & 31) ^ state >> (state & 31));
            int a = step - (step + step) * 341;
            state = (551315717 << (a & 31)) - (Integer.bitCount(551315717) ^ a);
            for (int i0 = 0; i0 < 2; i0++) a ^= Integer.highestOneBit(a) ^ state;
            acc = a ^ (state >> (state & 31) ^ state >>> (seed & 31));
            // Clearing the sign bit keeps the index in 0..14.
            int idx = ((Integer.rotateLeft(551315717, 23) - acc ^ state) & 0x7fffffff) % 15;
            bins[idx] += (acc & 3) + 1;
        }
        return bins;
    }

    /**
     * Has the same traversal and null handling as foldMatrix. Each cell is folded through four
     * passes on aux and a before acc is replaced.
     */
    public long foldMatrixC(int[][] matrix) {
        int state = seed;
        int acc = 551316062;
        int aux = Integer.reverse(state) ^ 0x20dc6a5e;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int cidx = 0; cidx < cols; cidx++) {
                // Precedence makes this acc ^ (aux - cell).
                int a = acc ^ aux - matrix[r][cidx];
                for (int k = 0; k < 4; k++) {
                    aux ^= state << (a & 31);
                    a ^= ((aux | aux) ^ aux & 0x2b3) + ((state | aux) ^ state & 0x11);
                }
                int b = a + (Integer.rotateRight(a, seed & 31) - (a << (aux & 31)));
                acc = b ^ b * state;
            }
        }
        long high = (long) (Integer.rotateLeft(acc, 10) - aux ^ state);
        long low = ((long) acc) & 0xFFFFFFFFL;
        return (high << 32) ^ low;
    }

    /**
     * A variant of gcdMix: both operands get 1 to 256 added, so the loop ends, and the result is
     * the divisor XORed with a keyed mask.
     */
    public long gcdMixB(int a, int b) {
        int mixed = a ^ b ^ seed;
        int aux = Integer.reverse(mixed) ^ 0x20dc68d7;
        int scaled = mixed - mixed * a;
        int doubled = scaled + scaled;
        for (int t = 0; t < 3; t++) {
            aux += (aux >>> 23) - (Integer.reverse(aux) ^ scaled);
        }
        int folded = aux + ((Integer.bitCount(a) ^ scaled) + ((aux | aux) ^ aux & 0x5e));
        int tail = 0x20dc68d7 ^ (folded + a) * 9 + doubled * 991;
        // The cast to long before Math.abs keeps Integer.MIN_VALUE positive here as well.
        long av = Math.abs((long) a) + (scaled & 0xff) + 1L;
        long bv = Math.abs((long) b) + (tail & 0xff) + 1L;
        // Euclid's algorithm: av ends as the greatest common divisor
        while (bv != 0) { long t = av; av = bv; bv = t % bv; }
        return av ^ (scaled ^ Integer.rotateLeft(tail, 21) ^ folded);
    }

    /**
     * Has the same scaling contract as scaleDoubles over at most 32 elements, with only the sel ==
     * 1 path making an extra change to acc.
     */
    public double[] scaleDoublesB(double[] values) {
        int state = seed;
        int acc = 551316287;
        int aux = Integer.bitCount(state) ^ 0x20dc6b3f;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            // Only the low 32 bits of the double's bit pattern are used, as in scaleDoubles.
            int raw = (int) Double.doubleToLongBits(values[i]);
            acc += aux * raw;
            int x = aux ^ (seed + aux ^ (state + state) * 185);
            state -= x ^ acc;
            int t = x - (x + raw) * 811;
            int sel = t + acc & 3;
            if (sel == 1) {
                acc += t ^ state ^ ((t | raw) ^ t & 0x3bf);
            } else if (sel == 3) {
                Integer.highestOneBit(raw);
            }
            aux = state ^ raw;
            // The factor is in 1..128 and the denominator is at least 1, so each output is at most
            // 128 times its input in magnitude.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 31) + aux ^ state) & 0x7f) + 1.0) / (Math.abs((double) aux) + 1.0);
        }
        return out;
    }
}
