/*
 * Deterministic integer mixing routines driven by the public seed field. Each method copies seed
 * into local state, folds its input through shifts, rotations, XORs and wrapping int
 * multiplications, then turns the final state into its result: mixed arrays, packed 64-bit words,
 * text chunks, hex-suffixed map keys, a digest or an index. No method writes seed or any other
 * field, so calls may come in any order; computeMix also depends on HashMixer4. Inputs are read
 * only up to fixed caps (32 elements, 64 characters, 16 by 16 grids, 64 rounds), and null arrays,
 * strings or maps are treated as empty.
 */
package app.hash55;

import hashing12.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each public method reads seed fresh at its start, and several re-read it inside loops, so
 * assigning seed between calls takes effect on the next call. No input array is modified; every
 * result is a newly built array, list or map.
 */
public final class MixingCodec {
    /**
     * Public and mutable; every method mixes it into its starting state, so two instances with
     * different seeds give different outputs for the same input.
     */
    public int seed = 953905;
    public final long baseKey = 856356115L;

    /**
     * Returns one int per element for at most the first 32 elements: a 40-element array yields 32
     * outputs and null yields an empty array. state stays equal to seed throughout, while mix, acc
     * and step carry from one element to the next, so out[i] depends on every earlier element as
     * well as on values[i].
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 856356751;
        int mix = reversed ^ 0x330af78f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int step;
            // Shift binds tighter than the comparison: mix is shifted left by the low five bits of
            // state, then compared with state.
            if (mix << (state & 0x1f) < state) {
                mix += Integer.highestOneBit(state) ^ state;
                // Parsed as ((acc + state) * 489) ^ (state >> (seed & 0x1f)), because XOR binds
                // looser than arithmetic and shifts.
                step = (acc + state) * 489 ^ state >> (seed & 0x1f);
            } else {
                int current = seed;
                step = acc + (mix + current + ((current | acc) ^ acc & 0x226));
            }
            int temp = mix - (state + v) * 313;
            // Each of the four rounds either folds temp with itself or resets step to state - r,
            // chosen by comparing state + step with the round number; the final step then feeds
            // the rotation below.
            for (int r = 0; r < 4; r++) {
                if (state + step <= r) {
                    temp ^= temp - seed + Integer.rotateLeft(state, step & 0x1f);
                } else {
                    step = state - r;
                }
            }
            mix = temp + Integer.rotateLeft(step, v & 0x1f);
            acc = (state + step) * 9 - (step ^ state);
            // Parsed as (rotateLeft(acc, 9) + mix) ^ state.
            out[i] = Integer.rotateLeft(acc, 9) + mix ^ state;
        }
        return out;
    }

    /**
     * Produces clamp(rounds, 0, 64) words: rounds = -5 gives an empty list and rounds = 100 gives
     * 64. rounds also enters the starting x, so different round counts start from different states
     * rather than extending one sequence.
     */
    public List<Long> mixLongs(int rounds) {
        int x = seed ^ rounds;
        int reversed = Integer.reverse(x);
        int hi = 856356539;
        int lo = reversed ^ 0x330af6bb;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, rounds));
        for (int i = 0; i < n; i++) {
            int current = seed;
            x ^= (hi + current) * 115;
            // (lo | lo) is lo, so the test compares lo ^ (lo & 0x56) with x.
            if (((lo | lo) ^ lo & 0x56) >= x) {
                hi = lo - x;
                lo += Integer.rotateRight(lo, current & 0x1f);
            } else {
                x -= (hi + x) * 513 + (current + x) * 373;
            }
            int shift = hi & 0x1f;
            // hi is shifted unsigned by its own low five bits; the same shift is reused as an
            // arithmetic shift on the next line.
            int folded = lo ^ (hi >>> shift ^ ((hi | hi) ^ hi & 0x75));
            hi ^= folded >> shift;
            int diff = folded - (hi ^ i);
            lo = diff ^ ((diff | x) ^ diff & 0x207);
            for (int k = 0; k < 3; k++) x += (x + hi) * 841;
            // high word from the mixed state, low word from hi
            out.add(((long) (Integer.rotateLeft(hi, 7) - lo ^ x) << 32) ^ (hi & 0xffffffffL));
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive chunks, reading them from the end backwards,
     * so joining the chunks gives the reversed prefix: "abc" can come back as ["cba"] or ["c",
     * "ba"], depending on the checks. A chunk closes after a character when the low three bits of
     * the check value are zero. null or empty text yields an empty list.
     */
    public List<String> chunkBySeed(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 856356612;
        int mix = bits ^ 0x330af704;
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(n - 1 - i);
            int step = mix + (state + mix);
            acc += step - c;
            int next = state - ((Integer.reverseBytes(seed) ^ acc) - (acc - step));
            // Takes two bits of step after an unsigned shift by seed's low five bits, giving 0 to
            // 3; only the value 2 replaces next with a rotation of step, and every other value
            // leaves next as computed above.
            int branch = step >>> (seed & 0x1f) & 3;
            if (branch != 0 && branch != 1) {
                if (branch != 2) {
                    Integer.reverseBytes(acc);
                } else {
                    next = Integer.rotateRight(step, acc & 0x1f);
                }
            }
            mix = acc * acc;
            // mix - mix is zero, so state becomes next - 1.
            state = next - 1 + (mix - mix);
            buf.append(c);
            // Parsed as ((rotateLeft(acc, 22) + mix) ^ state) & 7; a zero closes the current
            // chunk, including c, and starts a fresh buffer.
            if (((Integer.rotateLeft(acc, 22) + mix ^ state) & 7) == 0) { out.add(buf.toString()); buf = new StringBuilder(); }
        }
        // Flushes trailing characters that no check closed, so no input character is lost; an
        // empty buffer adds nothing, so no chunk is ever empty.
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Combines two ints and the seed into one int without loops. x is symmetric in left and right,
     * but left alone supplies the first branch's addend and the final shift amount, so swapping
     * the arguments generally changes the result.
     */
    public int mixPair(int left, int right) {
        int x = right ^ left ^ seed;
        int reversed = Integer.reverseBytes(x);
        int acc = 856356271;
        int mix = reversed ^ 0x330af5af;
        int step;
        // The comparison is signed, so any negative mix ^ x takes the first branch, as do values
        // below 24.
        if ((mix ^ x) < 24) {
            step = (mix + left) * 57;
        } else {
            step = mix + (Integer.rotateRight(mix, seed & 0x1f) - (x + 1) * 411);
        }
        // step - step is zero, so the test below compares highestOneBit(seed) with zero. It is
        // taken when seed is zero or positive; for a negative seed the highest one bit is
        // Integer.MIN_VALUE.
        int diff = step - step;
        int result;
        if ((Integer.highestOneBit(seed) ^ diff) >= diff) {
            result = diff ^ ((step | 0x330af5af) ^ step & 0x5e);
            // acc is only reassigned on this path; otherwise it keeps its starting constant into
            // the final combine.
            acc = 856356271 + ((result + 856356271) * 17 + (step >> (step & 0x1f)));
        } else {
            result = diff - (((step | diff) ^ diff & 0x44) - (seed ^ diff));
        }
        int shift = left & 0x1f;
        int combined = (acc >> shift) + Integer.rotateLeft(result, shift);
        // Parsed as (rotateLeft((acc >> s) ^ (combined >>> r) ^ acc, 1) - combined) ^ result,
        // where s and r are the low five bits of seed and of result.
        return Integer.rotateLeft(acc >> (seed & 0x1f) ^ combined >>> (result & 0x1f) ^ acc, 1) - combined ^ result;
    }

    /**
     * Folds up to 16 rows of up to 16 values each, row by row, into one 64-bit digest. Null rows
     * are skipped and ragged rows use their own length, so { {1, 2}, null, {3} } is read as 1, 2,
     * 3. The high word mixes acc, mix and state, and the low word is acc taken unsigned. A null or
     * empty grid returns the digest of the starting state.
     */
    public long digestGrid(int[][] grid) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 856356620;
        int mix = reversed ^ 0x330af70c;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];
                int product = mix * state;
                // product ^ product is zero, so base equals mix.
                int base = mix - (product ^ product);
                int current = seed;
                state -= (acc ^ current) + ((base | base) ^ base & 0x54);
                acc = Integer.rotateRight(state, current & 0x1f);
                for (int k = 0; k < 2; k++) state = state - ((acc | state) ^ acc & 0x26d) - base;
                int shift = acc & 0x1f;
                mix = base - Integer.rotateLeft(state, shift);
                // (acc >> shift) & 3 always lies in 0 to 3, so each value picks one of the four
                // numbered cases; of these, only cases 0 and 2 read the element v.
                switch (acc >> shift & 3) {
                    case 0 -> state = (state & 0x222 ^ (state | acc)) - (acc - v);
                    case 1 -> mix -= Integer.lowestOneBit(seed) ^ state;
                    case 2 -> acc = seed + state - ((state | v) ^ state & 0x1c5);
                    case 3 -> state += Integer.rotateRight(mix, shift) + (seed ^ acc);
                    default -> acc = (Integer.bitCount(seed) ^ state) + (acc - v) ^ acc;
                }
            }
        }
        // Masking acc with 0xffffffffL stops sign extension: for acc = -1 the unmasked long would
        // be all ones and would invert the whole high word.
        return ((long) (Integer.rotateLeft(acc, 10) - mix ^ state) << 32) ^ (acc & 0xffffffffL);
    }

    /**
     * Copies each entry into a new LinkedHashMap in data's iteration order, renaming the key to
     * prefix + key + a hex suffix and converting values with String.valueOf. The suffix never
     * reads the key or value, so it depends only on seed and the entry's position. When two
     * entries produce the same new key, the later value wins. A null prefix counts as empty and
     * null data gives an empty map.
     */
    public Map<String, String> prefixKeys(Map<String, String> data, String prefix) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x330af549;
        Map<String, String> out = new LinkedHashMap<>();
        if (data == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : data.entrySet()) {
            // String.valueOf turns a null key into the text "null" instead of throwing.
            String k = String.valueOf(e.getKey());
            int current = seed;
            int step = (state ^ (mix * current ^ (0x330af549 ^ current))) - ((mix >> (current & 0x1f)) - Integer.rotateRight(mix, 9));
            mix -= 856356169 - step ^ 856356169 * mix;
            int folded = step - (Integer.bitCount(step) ^ 0x330af549);
            state = folded ^ folded - 856356169;
            // Three XORs with the same constant leave mix XORed with it once, because two of them
            // cancel.
            for (int i = 0; i < 3; i++) mix ^= 0x2ab8ced1;
            // toHexString prints the int as unsigned hex without leading zeros: -1 becomes
            // ffffffff and 255 becomes ff, so the suffix is 1 to 8 characters long.
            String key = p + k + Integer.toHexString(Integer.rotateLeft(856356169, 16) + mix ^ state);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in their original order, into chunks that close when the
     * lowest bit of the check value is zero. acc is reworked from state and seed for each
     * character, and state is set from the character itself, so chunk boundaries depend on the
     * text. Joining the chunks gives back the prefix, and null gives an empty list.
     */
    public List<String> chunkByParity(String text) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x330af81e;
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            Integer.rotateRight(state, 30);
            Integer.reverseBytes(c);
            Integer.highestOneBit(856356894);
            // state does not change inside the loop, so each of the three rounds subtracts the
            // same amount (state ^ seed) + (seed + state) from acc.
            for (int k = 0; k < 3; k++) {
                int current = seed;
                acc -= (state ^ current) + (current + state);
            }
            int step = state + ((Integer.highestOneBit(856356894) ^ state) + (856356894 - state));
            // step ^ (step ^ c) cancels to c, so state holds the current character code for the
            // next round.
            state = step ^ (step ^ c);
            acc = state * 856356894 - (acc + state) * 585;
            buf.append(c);
            if (((Integer.rotateLeft(856356894, 17) + acc ^ state) & 1) == 0) { out.add(buf.toString()); buf = new StringBuilder(); }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * First derives one int per element (at most 32) from the running state, then sorts those
     * derived ints rather than the inputs. Each input enters only through
     * Integer.highestOneBit(v), so 5 and 6, whose highest one bit is 4 in both cases, lead to the
     * same derived value at a given position.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 856356995;
        int mix = reversed ^ 0x330af883;
        int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            // s counts from 3 down to 0, giving four rounds.
            for (int s = 4; s-- > 0;) {
                int shift = state & 0x1f;
                acc = (acc >>> shift) - (state + mix);
                state -= Integer.rotateLeft(acc, shift);
            }
            int current = seed;
            int step = state + (mix - current);
            acc -= current + acc;
            state = step - (step >> (current & 0x1f)) ^ (Integer.reverse(mix) ^ acc);
            for (int k = 0; k < 3; k++) {
                acc -= (Integer.highestOneBit(v) ^ mix) - (Integer.bitCount(seed) ^ acc);
                int factor = seed;
                state = state * factor - factor * mix;
            }
            out[i] = Integer.rotateLeft(acc, 25) - mix ^ state;
        }
        // insertion sort, largest first when descending
        for (int i = 1; i < out.length; i++) {
            // Trace ascending on [3, 1, 2]: key 1 shifts 3 right, giving [1, 3, 2]; then key 2
            // shifts 3 again, giving [1, 2, 3].
            int key = out[i], j = i - 1;
            // Strict comparisons stop the shift at equal values, which keeps the sort stable in
            // both directions.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Emits clamp(rounds, 0, 64) packed words. The term n - 1 - i counts down to 0 on the last
     * round, so the same round index gives different words for different lengths.
     */
    public List<Long> hashLongs(int rounds) {
        int x = seed ^ rounds;
        int reversed = Integer.reverse(x);
        int hi = 856356247;
        int lo = reversed ^ 0x330af597;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, rounds));
        for (int i = 0; i < n; i++) {
            lo -= Integer.rotateLeft(lo, x & 0x1f) - (n - 1 - i + hi);
            int k = 3;
            int doubled;
            int current;
            // The do-while, with k going 3, 2, 1, runs three times; doubled and current keep their
            // last values for the lines after the loop.
            do {
                doubled = lo + lo;
                hi = ((hi | x) ^ x & 0x7e) + doubled;
                current = seed;
                x -= (lo | current) ^ lo & 0x180;
            } while (--k > 0);
            // hi ^ hi is zero, so this subtracts doubled * 321.
            hi -= doubled * 321 - (hi ^ hi);
            // x ^ x is zero and XOR binds looser than arithmetic, so x becomes 2x - seed.
            x += x - current ^ (x ^ x);
            out.add(((long) (Integer.rotateLeft(hi, 15) - lo ^ x) << 32) ^ (hi & 0xffffffffL));
        }
        return out;
    }

    /**
     * Folds at most 16 by 16 values into a 64-bit digest with its own branches and constants. Null
     * rows are skipped, ragged rows use their own length, and the low word is acc taken unsigned.
     */
    public long digestRows(int[][] grid) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 856356734;
        int mix = reversed ^ 0x330af77e;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];
                int step;
                // Signed comparison: element v takes the first branch only when it exceeds (seed |
                // mix) ^ (mix & 0x1a5).
                if (((seed | mix) ^ mix & 0x1a5) < v) {
                    step = mix + (state ^ v);
                    state ^= step - state;
                } else {
                    step = mix ^ (acc ^ state) - (mix >> (v & 0x1f));
                }
                acc -= (Integer.reverse(acc) ^ step) - (acc ^ v);
                int rot = step - (Integer.rotateLeft(state, state & 0x1f) ^ acc - state);
                // For v = 0, lowestOneBit gives 0 and state becomes state - state = 0.
                state -= Integer.lowestOneBit(v) ^ state;
                mix = Integer.rotateLeft(state, rot & 0x1f);
                for (int k = 2; k-- > 0;) {
                    if ((mix + state) * 321 > k) {
                        mix -= state >>> (v & 0x1f);
                    } else {
                        mix *= mix;
                    }
                }
            }
        }
        return ((long) (Integer.rotateLeft(acc, 31) + mix ^ state) << 32) ^ (acc & 0xffffffffL);
    }

    /**
     * Emits clamp(rounds, 0, 64) packed words. lo starts from the bit count of seed ^ rounds, and
     * rpos counts down, so highestOneBit(rpos) is 0 on the last round.
     */
    public List<Long> deriveLongs(int rounds) {
        int x = seed ^ rounds;
        int bits = Integer.bitCount(x);
        int hi = 856357084;
        int lo = bits ^ 0x330af8dc;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, rounds));
        for (int i = 0; i < n; i++) {
            int rpos = n - 1 - i;
            int step = hi ^ (x + lo) * 663 + seed * x;
            // Multiplications wrap modulo 2^32 without exceptions, as everywhere in this class.
            x = (x + step) * 889;
            for (int k = 0; k < 2; k++) step ^= lo + x;
            hi = x << (step & 0x1f) ^ x + lo;
            // (hi | hi) is hi, so the last term is hi ^ (hi & 0x285).
            lo += (Integer.highestOneBit(rpos) ^ lo) + ((hi | hi) ^ hi & 0x285);
            out.add(((long) (Integer.rotateLeft(hi, 22) - lo ^ x) << 32) ^ (hi & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns one byte per input byte for at most 32 bytes, keyed by key ^ seed. x, acc and mix
     * carry across positions, so each output byte depends on the key, the seed and all earlier
     * input bytes. Bytes are sign-extended, so 0xFF enters the arithmetic as -1.
     */
    public byte[] scrambleBytes(byte[] values, int key) {
        int x = key ^ seed;
        int reversed = Integer.reverseBytes(x);
        int acc = 856356119;
        int mix = reversed ^ 0x330af517;
        byte[] out = new byte[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte v = values[i];
            // mix is shifted unsigned by seed's low five bits; when those bits are zero, step
            // becomes mix - mix = 0.
            int step = mix - (mix >>> (seed & 0x1f));
            int k = 2;
            // Two passes, with k = 2 then 1; bitCount(k) is 1 in both.
            do {
                if (Integer.rotateRight(step, acc & 0x1f) < acc) {
                    x -= Integer.lowestOneBit(x) ^ acc ^ step * v;
                } else {
                    step ^= Integer.bitCount(k) ^ x;
                }
            } while (--k > 0);
            // (step - step) is zero, so base equals step.
            int base = step - (step - step);
            int shift = base & 0x1f;
            acc = Integer.rotateLeft(base, shift);
            Integer.rotateLeft(acc, v & 0x1f);
            Integer.rotateLeft(base, shift);
            // Each round sets acc to 2 * acc - x.
            for (int r = 0; r < 3; r++) acc -= x - acc;
            mix = base + ((v ^ base) + Integer.rotateRight(base, x & 0x1f)) - (seed + acc);
            // The cast keeps only the low eight bits of (rotateLeft(acc, 19) + mix) ^ x.
            out[i] = (byte) (Integer.rotateLeft(acc, 19) + mix ^ x);
        }
        return out;
    }

    /**
     * Scans at most 32 elements and returns the last index whose derived check value equals
     * target, or -1 when none does or values is null. The check never compares values[i] with
     * target directly; it compares a value mixed from the element, the running state and target
     * itself, so the index found need not hold target.
     */
    public int findIndex(int[] values, int target) {
        int x = seed ^ target;
        int bits = Integer.bitCount(x);
        int acc = 856356440;
        int mix = bits ^ 0x330af658;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // The body runs once, with k = 0.
            for (int k = 1; k-- > 0;) {
                if (mix + mix != acc) {
                    mix -= mix - v + ((x | acc) ^ x & 0x111);
                } else {
                    x -= x >> (seed & 0x1f);
                }
            }
            int shift = v & 0x1f;
            acc = acc - (acc - acc) ^ (mix ^ x) - Integer.rotateRight(mix, shift);
            int current = seed;
            x -= ((x | current) ^ x & 0x209) - Integer.rotateRight(x, current & 0x1f);
            int folded = acc ^ v;
            // folded & 3 is 0 to 3; values 2 and 3 both take the default branch and add folded
            // into acc.
            switch (folded & 3) {
                case 0 -> x -= (Integer.reverseBytes(x) ^ x) - ((v | x) ^ x & 0x339);
                case 1 -> x += (Integer.highestOneBit(acc) ^ acc) - (x >>> shift);
                default -> acc += folded;
            }
            // found is overwritten on every later match, so the last match wins.
            if ((Integer.rotateLeft(acc, 28) + mix ^ x) == target) found = i;
        }
        return found;
    }

    /**
     * Scales each of at most 32 doubles by a factor from 1 to 128 and divides by |mix| + 1. Each
     * output therefore keeps its input's sign, zero stays zero, and NaN and infinities pass
     * through. The mixing reads only the low 32 bits of each value's IEEE bit pattern.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 856356294;
        int mix = reversed ^ 0x330af5c6;
        double[] out = new double[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            // The cast keeps the low 32 bits of the 64-bit pattern; for 1.0, whose pattern is
            // 0x3FF0000000000000, v is 0.
            int v = (int) Double.doubleToLongBits(values[i]);
            mix += (mix + v) * 863 ^ mix - acc;
            acc ^= (acc >>> (state & 0x1f)) + (seed + mix) * 317;
            if (acc * v <= mix) {
                state = state - (mix ^ acc) - (mix >> (v & 0x1f));
            } else {
                acc -= (Integer.bitCount(mix) ^ acc) + (v + mix);
            }
            state ^= Integer.reverse(seed) ^ acc;
            int k = 3;
            do {
                int step = (mix + acc) * 695 ^ mix << (mix & 0x1f);
                mix = step ^ (acc - state ^ (step ^ k));
            } while (--k > 0);
            // Masking with 0x7f gives 0 to 127, so the multiplier is 1.0 to 128.0.
            double scaled = values[i] * (((Integer.rotateLeft(acc, 8) - mix ^ state) & 0x7f) + 1.0);
            // Converting mix to double before Math.abs avoids the int case where
            // abs(Integer.MIN_VALUE) stays negative; the divisor is at least 1, so it is never
            // zero.
            out[i] = scaled / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Maps at most 32 ints to new ints. An element is used only as the shift in base << (v &
     * 0x1f), so only its low five bits matter: 1 and 33 give the same output at the same position.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int acc = 0x330af613 ^ Integer.bitCount(state);
        int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            int step = acc >>> (acc & 0x1f) ^ acc - state;
            // The body runs once.
            for (int k = 1; k-- > 0;) {
                int rotated = state ^ Integer.rotateRight(acc, step & 0x1f);
                state = rotated - (seed ^ step ^ ((step | rotated) ^ step & 0x2a4));
            }
            int base = acc - (step & 0x2e7 ^ (step | state));
            int shifted = (base << (v & 0x1f)) + (state - state);
            int next = base + (shifted + base) * 749;
            // next ^ (reverse(1) ^ next) cancels to reverse(1), which is Integer.MIN_VALUE, so acc
            // takes that value after every element.
            acc = next ^ (Integer.reverse(1) ^ next);
            out[i] = Integer.rotateLeft(shifted, 2) + acc ^ state;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read from the end backwards, into chunks that close when
     * bits 1 and 2 of the check value are both zero. The joined chunks give that prefix reversed,
     * so "ab" becomes ["ba"] or ["b", "a"]. null text gives an empty list.
     */
    public List<String> chunkSimple(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 856356386;
        int mix = bits ^ 0x330af622;
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(n - 1 - i);
            // Each character's low five bits choose the rotation of state, so characters 32 apart
            // in code, such as '!' and 'A', rotate alike here.
            int step = Integer.rotateRight(mix, state & 0x1f) - Integer.rotateRight(state, c & 0x1f);
            for (int k = 0; k < 3; k++) {
                // Three rounds: when the rotated step equals mix the subtraction runs; otherwise
                // mix gains (step | acc) ^ (step & 0x228).
                if (Integer.rotateRight(step, step & 0x1f) == mix) mix -= Integer.rotateLeft(step, mix & 0x1f); else mix += (step | acc) ^ step & 0x228;
            }
            acc ^= (step | mix) ^ step & 0x2c6;
            int next = step + (acc >>> (seed & 0x1f));
            state = (next + mix) * 23 ^ next;
            mix -= (state + mix) * 73 + Integer.rotateRight(mix, mix & 0x1f);
            buf.append(c);
            if (((Integer.rotateLeft(acc, 29) ^ state ^ mix) & 6) == 0) { out.add(buf.toString()); buf = new StringBuilder(); }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Emits clamp(rounds, 0, 64) words. Each round first refolds lo three times from x, hi and the
     * countdown rpos, then collects four parts and adds hi minus each part into x.
     */
    public List<Long> expandLongs(int rounds) {
        int x = seed ^ rounds;
        int bits = Integer.bitCount(x);
        int hi = 856356724;
        int lo = bits ^ 0x330af774;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, rounds));
        for (int i = 0; i < n; i++) {
            int rpos = n - 1 - i;
            for (int k = 3; k-- > 0;) {
                int step = lo ^ (x + hi) * 699 + ((lo | rpos) ^ lo & 0x49);
                lo = step + ((step >>> (hi & 0x1f)) + (Integer.reverse(x) ^ hi));
            }
            int[] parts = new int[4];
            int top = Integer.highestOneBit(hi) ^ x;
            int diff = lo - x;
            parts[0] = diff;
            int sum = hi + (top + diff);
            // (sum | sum) is sum, so masked is sum ^ (sum & 0x3d0), which is sum with the bits of
            // 0x3d0 cleared.
            int masked = sum & 0x3d0 ^ (sum | sum);
            hi = masked + (masked + x);
            // x - x is zero, so parts[1] is 0 and its round of the loop below adds plain hi to x.
            parts[1] = x - x;
            parts[2] = (hi | hi) ^ hi & 0x15a;
            parts[3] = Integer.rotateLeft(lo, lo & 0x1f);
            // Over the four parts, x grows by 4 * hi minus their sum.
            for (int part : parts) x += hi - part;
            // hi ^ hi is zero, so lo is 0 both when packed below and when the next round starts.
            lo = hi ^ hi;
            out.add(((long) (Integer.rotateLeft(hi, 7) - lo ^ x) << 32) ^ (hi & 0xffffffffL));
        }
        return out;
    }

    /**
     * Derives up to 32 ints and sorts them with selection sort. state is reset to seed + 856356672
     * after each element, so only acc carries between positions.
     */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x330af740;
        int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            for (int k = 0; k < 3; k++) {
                // v & 0x1f shifts state, so only the low five bits of each element enter this
                // loop.
                state -= acc + 856356672 - (state << (v & 0x1f));
                acc += (0x330af740 | state) ^ 0x140;
            }
            Integer.rotateLeft(state - (acc + acc + (state ^ 0x330af740)), v & 0x1f);
            // The right side reduces to v + 856356672, so acc grows by that amount for each
            // element.
            acc += v + acc - (acc - 856356672);
            state = seed + 856356672;
            out[i] = Integer.rotateLeft(856356672, 12) ^ state ^ acc;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < out.length; i++) {
            int pick = i;
            // With a strict comparison, pick stays at the first of several equal extremes; the
            // swaps can still reorder equal values.
            for (int j = i + 1; j < out.length; j++) if (descending ? out[j] > out[pick] : out[j] < out[pick]) pick = j;
            // When pick equals i, the swap writes the same value back.
            int t = out[i]; out[i] = out[pick]; out[pick] = t;
        }
        return out;
    }

    /**
     * Returns at most 32 bytes derived from key ^ seed and the input bytes, with mix carried
     * between positions.
     */
    public byte[] mixBytesKey(byte[] values, int key) {
        int x = key ^ seed;
        int bits = Integer.bitCount(x);
        int acc = 856356873;
        int mix = bits ^ 0x330af809;
        byte[] out = new byte[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte v = values[i];
            Integer.rotateLeft(acc, acc & 0x1f);
            for (int k = 0; k < 4; k++) mix += x + x;
            int mixDiff = mix - mix;
            int xDiff = x - x;
            // mixDiff and xDiff are both zero, so this evaluates to 0 - (0 + 0): x restarts at 0
            // for every byte, and from here on the key reaches the output only through mix.
            x = xDiff - (Integer.rotateRight(mixDiff, xDiff & 0x1f) + (xDiff + xDiff));
            // (x + mix) * 927 & 3 is 0 to 3, so one of the four numbered cases runs; case 2
            // rotates mixDiff, which is 0, so x stays 0.
            switch ((x + mix) * 927 & 3) {
                case 0 -> mix -= ((x | seed) ^ x & 0x17c) + (mix >>> (seed & 0x1f));
                case 1 -> x ^= Integer.rotateLeft(x, mix & 0x1f) - (mix ^ mix);
                case 2 -> x = Integer.rotateRight(mixDiff, mix & 0x1f);
                case 3 -> mix ^= (v | mixDiff) ^ mixDiff & 0x34c ^ x * mixDiff;
                default -> mix += seed + mixDiff;
            }
            mix = (mix + x) * 841 ^ mixDiff - seed;
            int rotated = Integer.rotateLeft(x, x & 0x1f);
            acc = Integer.rotateLeft(mixDiff, mixDiff & 0x1f) ^ rotated;
            // The cast keeps only the low eight bits.
            out[i] = (byte) (Integer.rotateLeft(acc, 15) - mix ^ x);
        }
        return out;
    }

    /**
     * Builds prefix + key + hex suffix in data's iteration order, but here each key's hashCode
     * feeds the running state. The suffix therefore depends on the key text and, through acc, on
     * all earlier keys. A null key becomes "null" before hashing, and a clashing new key keeps the
     * later value.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> data, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 856356666;
        int mix = reversed ^ 0x330af73a;
        Map<String, String> out = new LinkedHashMap<>();
        if (data == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : data.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            // state - (state - hash - (acc ^ mix)) leaves state = hash + (acc ^ mix), dropping its
            // previous value.
            state -= state - hash - (acc ^ mix);
            // rotateLeft(mix, ...) & 3 is 0 to 3; values 2 and 3 take the default branch.
            switch (Integer.rotateLeft(mix, state & 0x1f) & 3) {
                case 0 -> acc -= acc << (acc & 0x1f);
                case 1 -> state -= state - acc;
                default -> state += mix + acc - (acc >>> (hash & 0x1f));
            }
            // mix | mix is mix.
            int doubled = mix | mix;
            acc = acc - (mix - state) + ((mix & 0x248 ^ doubled) + (doubled ^ mix & 0x2f9));
            String outKey = p + k + Integer.toHexString(Integer.rotateLeft(acc, 9) + mix ^ state);
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Starts from the value returned by mixInt of a new HashMixer4 for x, combines it with seed,
     * and runs four rounds that update acc from base. A new HashMixer4 is created on every call.
     */
    public int computeMix(int x) {
        int mixed = new HashMixer4().mixInt(x);
        int combined = seed ^ mixed;
        int reversed = Integer.reverseBytes(combined) ^ 0x330af615;
        int shift = mixed & 0x1f;
        int step = combined - (Integer.rotateRight(reversed, shift) ^ 856356373 + combined);
        int base = (reversed + ((0x330af615 | step) ^ 0x15) + mixed) * 13 - (step + 856356373) * 435;
        int acc = mixed * base;
        for (int r = 0; r < 4; r++) {
            // acc * base wraps, so the comparison can go either way for large values; base is
            // fixed, so only acc changes over the four rounds.
            if (acc * base >= base) {
                acc ^= Integer.rotateLeft(acc, shift) - (seed ^ base);
            } else {
                acc += base << (base & 0x1f) ^ Integer.rotateLeft(856356373, 21);
            }
        }
        // Parsed as base ^ (rotateLeft(856356373, 21) + acc), because + binds tighter than ^.
        return base ^ Integer.rotateLeft(856356373, 21) + acc;
    }

    /**
     * Splits the first 64 characters, in order, into chunks that close when bits 1 and 2 of the
     * check value are zero. Joining the chunks gives back the prefix, and null gives an empty
     * list.
     */
    public List<String> chunkRolling(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 856356726;
        int mix = bits ^ 0x330af776;
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            for (int k = 3; k-- > 0;) {
                int shift = mix & 0x1f;
                if (Integer.rotateLeft(acc, shift) < mix) {
                    // This branch mixes the character into state before the equality test below.
                    state ^= state + c;
                } else {
                    mix = mix * state - (state >> shift);
                }
            }
            acc += acc * acc - ((acc | state) ^ acc & 0x3d9);
            int scaled = (seed + acc) * 473;
            int folded = Integer.reverse(state) ^ acc ^ scaled;
            int current = seed;
            state = folded - (mix + current + (Integer.reverse(current) ^ acc));
            // Compares acc - state with the character code, for example 97 for 'a'.
            if (acc - state == c) {
                mix ^= Integer.rotateRight(mix, seed & 0x1f);
                state += Integer.reverse(mix) ^ mix;
            } else {
                // mix - mix is zero, so mix becomes -(seed * state).
                mix = mix - mix - seed * state;
            }
            buf.append(c);
            if (((Integer.rotateLeft(acc, 11) - mix ^ state) & 6) == 0) { out.add(buf.toString()); buf = new StringBuilder(); }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Spreads the first 64 characters over four buckets, adding 1 to 4 per character, so the
     * bucket total lies between n and 4n: "abc" totals 3 to 12. null or empty text returns four
     * zeros.
     */
    public int[] histogramChars(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 856356767;
        int mix = bits ^ 0x330af79f;
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        int[] hist = new int[4];
        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            // acc ^ acc is zero, so step starts as mix.
            int step = mix ^ (acc ^ acc);
            if ((Integer.bitCount(state) ^ step) != acc) {
                state -= (seed ^ step) - ((step | acc) ^ step & 0x241);
                step -= (c | acc) ^ acc & 0x243;
            } else {
                acc ^= (c + state) * 649 ^ seed + acc;
            }
            state += Integer.rotateLeft(acc, state & 0x1f) ^ state + state;
            acc -= Integer.rotateLeft(state, acc & 0x1f);
            mix = step + ((state ^ acc) - (acc ^ step));
            // Clearing the sign bit with 0x7fffffff keeps % 4 in 0 to 3, because Java's % on a
            // negative int gives a negative remainder; (mix & 3) + 1 is the weight added.
            hist[((Integer.rotateLeft(acc, 18) - mix ^ state) & 0x7fffffff) % 4] += (mix & 3) + 1;
        }
        return hist;
    }

    /**
     * Maps at most 32 bytes under key ^ seed, with x, acc and mix carried across positions.
     */
    public byte[] transformBytes(byte[] values, int key) {
        int x = key ^ seed;
        int reversed = Integer.reverseBytes(x);
        int acc = 856356241;
        int mix = reversed ^ 0x330af591;
        byte[] out = new byte[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte v = values[i];
            // base is 2x + seed, wrapping.
            int base = x + (seed + x);
            int step = base ^ acc << (base & 0x1f);
            for (int k = 0; k < 3; k++) {
                step = (step + acc) * 287 - (acc + v) * 653;
                acc -= Integer.rotateRight(mix, seed & 0x1f) ^ (mix + k) * 237;
            }
            // Integer.reverse reverses all 32 bits of the sign-extended byte, so a negative byte
            // sets the low bits of the result.
            int diff = mix - step - (mix ^ Integer.reverse(v));
            mix = diff - diff * diff;
            int folded = step ^ (seed ^ step) - ((acc | step) ^ acc & 0x6f);
            if (acc >> (mix & 0x1f) != folded) {
                x = folded ^ acc + mix - (acc >> (folded & 0x1f));
                acc ^= Integer.highestOneBit(mix);
            } else {
                x = folded - folded * acc;
            }
            // The cast keeps only the low eight bits.
            out[i] = (byte) (Integer.rotateLeft(acc, 25) ^ x ^ mix);
        }
        return out;
    }

    /**
     * Computes the gcd of two positive longs built from |left| and |right| plus small offsets
     * taken from the mixed words, then XORs the gcd with a word mixed from first, second and
     * third.
     */
    public long gcdMix(int left, int right) {
        int combined = left ^ right ^ seed;
        int reversed = Integer.reverse(combined) ^ 0x330af68c;
        int rotated = Integer.rotateLeft(856356492, reversed & 0x1f) + (0x330af68c ^ Integer.bitCount(856356492));
        int first = (Integer.reverse(left) ^ reversed) + (combined + rotated) * 613;
        int second = seed ^ reversed ^ rotated * rotated ^ rotated;
        int shift = second & 0x1f;
        int third = reversed - ((second << shift) - (reversed ^ first));
        for (int k = 2; k-- > 0;) {
            int current = seed;
            // first * seed == first holds when first is 0 or seed is 1, and also for some wrapped
            // products.
            if (first * current == first) {
                first -= first + third;
            } else {
                third ^= third << (current & 0x1f) ^ Integer.rotateRight(third, shift);
            }
        }
        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of
        // leaving it negative, and adding (first & 0xff) + 1 makes x at least 1, so left = 0 still
        // gives a positive operand.
        long x = Math.abs((long) left) + (first & 0xff) + 1L;
        // y is likewise at least 1, so the first pass below never divides by zero.
        long y = Math.abs((long) right) + (second & 0xff) + 1L;
        // Euclid's algorithm; x ends as the gcd
        while (true) {
            // Trace for x = 12, y = 18: (x, y) becomes (18, 12), then (12, 6), then (6, 0); the
            // next pass finds x == 0 and returns prev = 6. The first pass swaps in the larger
            // operand when x is smaller.
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int mix is sign-extended to long before the XOR, so a negative mix also
                // flips the gcd's upper 32 bits.
                return prev ^ (Integer.rotateLeft(second, 23) - third ^ first);
            }
            y = prev % x;
        }
    }

    /**
     * Counts at most 32 strings, each under the key trimmed string + a hex suffix from 0 to 1f
     * taken from the running state, so equal strings count together only when their suffixes
     * match. With suffix 0x1a, " a " counts under "a1a". null strings hash as 0 and become "", and
     * the map keeps first-seen key order.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 856356797;
        int mix = reversed ^ 0x330af7bd;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int hash = values[i] == null ? 0 : values[i].hashCode();
            int base = state - (mix ^ state);
            state = (hash + base) * 33 + base * mix;
            mix ^= seed * acc;
            for (int k = 2; k > 0; k--) {
                acc += (Integer.reverseBytes(mix) ^ mix) + (state + mix) * 353;
                state -= (acc + k) * 69;
            }
            String raw = values[i] == null ? "" : values[i].trim();
            String key = raw + Integer.toHexString((Integer.rotateLeft(acc, 26) ^ state ^ mix) & 0x1f);
            // getOrDefault starts a new key at 0, so its first occurrence stores 1.
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    /**
     * Hashes the first 64 characters, last one first, under key ^ seed: "Hello" is read as o, l,
     * l, e, H. Characters past position 64 are ignored, and null or empty text returns a value
     * built from the starting acc, x and mix alone.
     */
    public int hashString(String text, int key) {
        int x = key ^ seed;
        int reversed = Integer.reverseBytes(x);
        int acc = 856356253;
        int mix = reversed ^ 0x330af59d;
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);
            x = x + (seed + x + (acc >> (mix & 0x1f))) - (Integer.lowestOneBit(mix) ^ acc);
            mix = (x ^ ch) - (acc - mix);
            int step = acc * x ^ x - ch ^ acc;
            // (step << (mix & 0x1f)) & 3 is 0 to 3; a shift of two or more clears both low bits,
            // so case 0 is taken.
            switch (step << (mix & 0x1f) & 3) {
                // x ^ seed ^ x cancels to seed, so x becomes seed.
                case 0 -> x ^= seed ^ x;
                case 1 -> mix = x * x + (x + x);
                case 2 -> mix -= (mix + step) * 579 - (seed + step);
                default -> mix = mix * step + Integer.rotateLeft(step, x & 0x1f) ^ mix;
            }
            if (Integer.rotateRight(x, ch & 0x1f) >= step) {
                acc = step ^ (x + step) * 753;
                x -= Integer.rotateLeft(x, x & 0x1f);
            } else {
                acc = step ^ (ch ^ x) - mix * step;
            }
        }
        return Integer.rotateLeft(acc, 17) ^ x ^ mix;
    }

    /**
     * Emits clamp(rounds, 0, 64) packed words; r counts down from n - 1 to 0 and sets the left
     * shift of hi.
     */
    public List<Long> stepLongs(int rounds) {
        int x = seed ^ rounds;
        int reversed = Integer.reverseBytes(x);
        int hi = 856356776;
        int lo = reversed ^ 0x330af7a8;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, rounds));
        for (int i = 0; i < n; i++) {
            int r = n - 1 - i;
            // The body runs once with k = 0, so the test is x * 637 != 0.
            for (int k = 1; k-- > 0;) {
                if ((x + k) * 637 != k) {
                    lo += lo + r - (lo ^ x);
                } else {
                    x = Integer.highestOneBit(k) ^ hi;
                }
            }
            int step = lo + ((x ^ lo) - (hi << (r & 0x1f)));
            int diff = x - Integer.rotateRight(step, hi & 0x1f);
            // hi becomes 2 * hi - step.
            hi -= step - hi;
            x = diff - ((r + diff) * 541 - (hi << (hi & 0x1f)));
            lo = step ^ (step + x) * 165;
            out.add(((long) (Integer.rotateLeft(hi, 27) - lo ^ x) << 32) ^ (hi & 0xffffffffL));
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into chunks that close when bits 0 and 2 of the
     * check value are both zero. Boundaries follow the mixed state, and spaces get no special
     * handling. Joining the chunks gives back the prefix, and null text gives an empty list.
     */
    public List<String> chunkWords(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 856356719;
        int mix = reversed ^ 0x330af76f;
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            mix += (Integer.highestOneBit(seed) ^ mix) - (acc ^ mix);
            // Two rounds; the character's low five bits set the shift of mix before it is XORed
            // into state.
            for (int k = 0; k < 2; k++) { if ((state + state) * 579 > state) state ^= mix << (c & 0x1f); else state += Integer.rotateLeft(state, seed & 0x1f); }
            acc += (seed + state) * 933 - (acc ^ mix);
            state ^= (mix | state) ^ mix & 0x315;
            buf.append(c);
            if (((Integer.rotateLeft(acc, 25) - mix ^ state) & 5) == 0) { out.add(buf.toString()); buf = new StringBuilder(); }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Returns running totals: out[i] is the wrapping sum of the first i + 1 packed words, so each
     * entry equals the previous one plus the current word, for at most 32 entries.
     */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 856356639;
        int mix = bits ^ 0x330af71f;
        long[] out = new long[values == null ? 0 : Math.min(values.length, 32)];
        long sum = 0L;
        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            if (Integer.rotateLeft(mix, mix & 0x1f) > 15) {
                mix = Integer.rotateRight(mix, seed & 0x1f) + (acc ^ v);
            } else {
                state -= Integer.rotateLeft(acc, acc & 0x1f);
            }
            int step = mix + (state + state ^ state - acc);
            int next = step - ((Integer.highestOneBit(seed) ^ state) + (state + step) * 225);
            // next * acc wraps. When it differs from v, v is fed into next; on a match, state is
            // instead set to reverse(seed).
            if (next * acc != v) {
                next = next + ((Integer.reverse(v) ^ next) - state * next) + (seed ^ acc);
            } else {
                state ^= Integer.reverse(seed) ^ state;
            }
            acc = Integer.rotateRight(state, acc & 0x1f) - (acc & 0x34d ^ (acc | acc));
            mix = next & 0x274 ^ (next | state) ^ state >>> (state & 0x1f);
            // long addition wraps on overflow without an exception; acc is taken unsigned in the
            // low word so its sign does not leak into the high half.
            sum += ((long) (Integer.rotateLeft(acc, 4) + mix ^ state) << 32) ^ (acc & 0xffffffffL);
            out[i] = sum;
        }
        return out;
    }

    /**
     * Maps x and seed to one int. Four XOR-shift rounds on shifted use a shift taken from step's
     * low five bits.
     */
    public int mixScalar(int x) {
        int combined = seed ^ x;
        int reversed = Integer.reverseBytes(combined) ^ 0x330af54e;
        int base = 856356174 - combined * reversed;
        int step = ((x | combined) ^ combined & 0xc8) + (base + base);
        int shifted = reversed >> (seed & 0x1f);
        int shift = step & 0x1f;
        Integer.rotateLeft(reversed, shift);
        Integer.bitCount(seed);
        // With a shift of 0, each round XORs shifted with itself and zeroes it.
        for (int i = 0; i < 4; i++) shifted ^= shifted << shift;
        // reversed ^ reversed is zero, so this is step ^ (rotateLeft(..., 29) - reversed).
        return step + (reversed ^ reversed) ^ Integer.rotateLeft(shifted - ((reversed >> (shifted & 0x1f)) + (shifted ^ reversed)), 29) - reversed;
    }

    /**
     * Combines left, right and seed into one int; a holds their symmetric XOR, while left alone
     * sets the shift of a into c.
     */
    public int combinePair(int left, int right) {
        int a = right ^ left ^ seed;
        int b = Integer.bitCount(a) ^ 0x330af676;
        int current = seed;
        // Parsed as ((0x330af676 | seed) ^ 0x256) ^ (856356470 + seed).
        int mix = (0x330af676 | current) ^ 0x256 ^ 856356470 + current;
        switch ((mix ^ mix) & 3) {
            case 0 -> mix = (a | left) ^ a & 0x3db;
            case 1 -> b -= b + a;
            case 2 -> mix += b - current;
            case 3 -> b -= (b + current) * 557 + (Integer.reverse(current) ^ b);
            default -> mix = mix * b + (mix + mix) * 795;
        }
        int c = b + (a << (left & 0x1f));
        for (int i = 0; i < 1; i++) {
            int factor = seed;
            // (a + seed) * 549 wraps, so this test is not a simple bound on a.
            if ((a + factor) * 549 > 23) {
                a -= c * mix - (a + mix);
            } else {
                c -= mix << (factor & 0x1f) ^ (c ^ a);
            }
        }
        // Parsed as (a * c) ^ a ^ rotateLeft(mix, 7) ^ c.
        return a * c ^ a ^ Integer.rotateLeft(mix, 7) ^ c;
    }

    /**
     * Emits clamp(rounds, 0, 64) packed words with r counting down; the high word is
     * rotateLeft(hi, 30) ^ x ^ lo.
     */
    public List<Long> rollLongs(int rounds) {
        int x = seed ^ rounds;
        int reversed = Integer.reverseBytes(x);
        int hi = 856356994;
        int lo = reversed ^ 0x330af882;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, rounds));
        for (int i = 0; i < n; i++) {
            int r = n - 1 - i;
            Integer.lowestOneBit(hi);
            // x ^ x ^ hi ^ (x + lo) cancels to hi ^ (x + lo), repeated three times.
            for (int k = 0; k < 3; k++) x ^= x ^ hi ^ x + lo;
            // x - x is zero, so the test below is 0 >= hi, taken when hi is zero or negative.
            int diff = x - x;
            int m;
            if (lo * diff >= hi) {
                hi -= lo - diff;
                m = (diff + r) * 179 ^ (Integer.reverse(hi) ^ diff);
            } else {
                m = (Integer.highestOneBit(seed) ^ hi) + (lo >>> (hi & 0x1f));
            }
            lo ^= m;
            int next = hi + (Integer.reverse(lo) ^ lo ^ (lo + r) * 101);
            // diff is 0, so x becomes -((lo >>> r) ^ (next * lo)).
            x = diff - (lo >>> (r & 0x1f) ^ next * lo);
            hi = next + (x - seed ^ x << (lo & 0x1f));
            out.add(((long) (Integer.rotateLeft(hi, 30) ^ x ^ lo) << 32) ^ (hi & 0xffffffffL));
        }
        return out;
    }

    /**
     * Maps at most 32 bytes under key ^ seed, with x, acc and mix carried across positions.
     */
    public byte[] whitenBytes(byte[] values, int key) {
        int x = key ^ seed;
        int reversed = Integer.reverseBytes(x);
        int acc = 856356354;
        int mix = reversed ^ 0x330af602;
        byte[] out = new byte[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte v = values[i];
            // mix ^ (lowestOneBit(acc) ^ mix) cancels to lowestOneBit(acc), so step is 0 or a
            // single set bit.
            int step = mix ^ (Integer.lowestOneBit(acc) ^ mix);
            for (int k = 0; k < 2; k++) {
                if ((Integer.highestOneBit(step) ^ step) > x) {
                    x += acc * step;
                } else {
                    acc -= (seed | x) ^ x & 0x379 ^ ((x | acc) ^ x & 0x28b);
                }
            }
            mix = step - x;
            // Squaring wraps modulo 2^32.
            x *= x;
            acc ^= x + mix;
            switch (mix - mix & 3) {
                case 0 -> acc += Integer.rotateLeft(x, seed & 0x1f) - Integer.rotateLeft(mix, seed & 0x1f);
                case 1 -> mix -= v + mix;
                case 2 -> x ^= (seed + acc) * 507;
                case 3 -> acc = (acc + seed) * 831;
                default -> acc = Integer.reverse(acc) ^ mix;
            }
            // The cast keeps only the low eight bits of (rotateLeft(acc, 18) + mix) ^ x.
            out[i] = (byte) (Integer.rotateLeft(acc, 18) + mix ^ x);
        }
        return out;
    }
}
