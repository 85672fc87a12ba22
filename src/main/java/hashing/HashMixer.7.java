/*
 * Derives integer hashes, scrambled strings, string chunkings, bucketed maps and pseudo-random
 * series from a caller's input and the public seed. The methods are independent of one another.
 * Each starts its local registers (acc, state, mix) from seed, often with an argument XORed in,
 * plus method-specific constants. It then folds the input elements into those registers one at a
 * time, so the result depends on element order as well as on the values. The only instance state
 * any method reads is seed, and every returned array, list or map is newly created per call.
 */
package hashing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash123.Mixer2;

/**
 * Integer mixing routines over strings, arrays and maps. Every input is capped
 * to a fixed length before it is processed.
 */
public final class HashMixer {

    /**
     * Public and mutable, and read by every method at entry; some also reread it inside their
     * loops. Changing it between calls changes the outputs, and changing it from another thread
     * during a call would mix two seeds into one result.
     */
    public int seed = 45672;

    private long baseKey;

    public HashMixer() {
        baseKey = 632389334L;
    }

    /**
     * Returns each of the first 32 values multiplied by a positive, finite factor taken from the
     * running registers. Signs are kept, zeros stay zero (negative zero stays negative), and NaN
     * and infinities pass through as NaN and infinities. The registers carry over between
     * elements, so each factor depends on every earlier element.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = this.seed;
        int bitsOfSeed = Integer.bitCount(acc);
        int state = 632389870;
        int mix = bitsOfSeed ^ 0x25b180ee;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The long-to-int cast keeps only the low 32 bits of the IEEE 754 bit pattern, so the
            // sign, exponent and top mantissa bits never reach the mixing.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int s = this.seed;
            acc ^= state * s + (state << (s & 0x1f));
            int t = state + ((acc ^ acc) - Integer.rotateRight(mix, acc & 0x1f));
            int u = t ^ t << (t & 0x1f);
            int w = u ^ (acc + mix) * 883 - ((u | bits) ^ u & 0x326);
            for (int round = 0; round < 3; round++) {
                mix = (mix - (Integer.reverse(this.seed) ^ acc ^ (acc + bits) * 79) + w) * 5;
            }
            state = Integer.rotateRight(w, bits & 0x1f) - (mix - w);
            // The 0x7f mask puts the numerator in 1..128. Taking abs on the double, not the int,
            // keeps the denominator at least 1 even for Integer.MIN_VALUE, where it is
            // 2147483648.0. For example, a masked value of 0 with mix 0 gives a factor of 1.0/1.0,
            // and the element passes through unchanged.
            out[i] = values[i] * (((Integer.rotateLeft(state, 3) - mix ^ acc) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Folds at most 16 rows of at most 16 cells into a 64-bit hash. Null rows are skipped without
     * touching the registers, so a null matrix, an empty one and one made only of null rows all
     * hash the same, from seed alone.
     */
    public long hashMatrix(int[][] a) {
        int acc = this.seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 632389745;
        int mix = reversed ^ 0x25b18071;
        int rows = a == null ? 0 : Math.min(a.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = a[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Each row is read from its last kept column backwards. For a 20-column row,
                    // column 15 comes first and column 0 last, and columns 16..19 never enter.
                    int v = a[r][cols - 1 - c];
                    mix -= Integer.lowestOneBit(acc) ^ mix;
                    for (int round = 0; round < 4; round++) {
                        int s = this.seed;
                        state -= ((state | s) ^ state & 0x28) + (acc + v);
                        acc -= acc >>> (s & 0x1f);
                    }
                    state = (state - (state ^ mix) | acc) ^ acc & 0x2e7;
                    int shift = mix & 0x1f;
                    acc ^= Integer.rotateLeft(mix, shift);
                    for (int round = 0; round < 4; round++) {
                        acc = (mix << shift) + (state - mix) + (state + state ^ (Integer.highestOneBit(state) ^ state));
                    }
                }
            }
        }
        // Shift binds tighter than ^, and & tighter than ^. The high 32 bits therefore hold
        // rotateLeft(state, 15) ^ acc ^ mix, with its sign extension shifted out, and the low 32
        // bits hold state read as unsigned.
        return (long) (Integer.rotateLeft(state, 15) ^ acc ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Counts keys formed from each trimmed string plus a hex suffix taken from acc. acc carries
     * over from earlier elements, so the same string at two positions may be counted under
     * different keys. The LinkedHashMap keeps keys in order of first appearance.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int acc = this.seed;
        int mix = Integer.bitCount(acc) ^ 0x25b180dd;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String v = values[i];
            int vh = v == null ? 0 : v.hashCode();
            int t = acc + (Integer.lowestOneBit(acc) ^ acc);
            for (int round = 0; round < 2; round++) {
                // The test holds unless adding the positive constant overflows past
                // Integer.MAX_VALUE. That happens only when mix is above Integer.MAX_VALUE minus
                // the constant, and then the XOR path runs instead.
                if (632389853 + mix >= mix) {
                    t += Integer.rotateLeft(t, vh & 0x1f);
                } else {
                    t ^= (t | 0x25b180dd) ^ t & 0x354 ^ (0x25b180dd ^ t);
                }
            }
            acc = t - ((mix + 632389853) * 267 ^ ((vh | mix) ^ mix & 0x1df));
            // mix is recomputed from seed alone, so from the second element on only acc carries
            // information between iterations.
            mix = Integer.lowestOneBit(this.seed) ^ 0x25b180dd;
            // A null entry becomes the empty string, so null, "" and whitespace-only entries share
            // the same base text and differ at most by suffix.
            String valText = values[i] == null ? "" : values[i].trim();
            // The 0x1f mask limits the suffix to 0..31, written as "0" to "1f". For example, text
            // "ab" with a masked value of 26 gives the key "ab1a".
            String key = valText + Integer.toHexString((Integer.rotateLeft(632389853, 28) + mix ^ acc) & 0x1f);
            // A new key starts at 1. A repeated key is incremented in place, and its position in
            // the map does not move.
            int current = out.containsKey(key) ? out.get(key) : 0;
            out.put(key, current + 1);
        }
        return out;
    }

    /**
     * Returns the mixed values of the first 32 inputs in sorted order, not the inputs themselves.
     * The mixing pass runs first in index order, so each mixed value depends on the inputs before
     * it, while the sort only reorders the finished values.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int state = 632389584;
        int mix = reversed ^ 0x25b17fd0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            state -= Integer.bitCount(state) ^ acc;
            // Signed comparison. The first branch folds x into acc, and the second folds x into
            // mix, using its low five bits as a shift distance.
            if ((Integer.bitCount(this.seed) ^ state) < mix) {
                acc -= this.seed * state ^ mix + x;
                state ^= (mix + acc) * 463;
            } else {
                mix = (state >> (x & 0x1f)) + ((state | x) ^ state & 0x17f);
            }
            acc ^= (Integer.highestOneBit(state) ^ acc) - (Integer.lowestOneBit(state) ^ acc);
            for (int round = 0; round < 3; round++) {
                mix = Integer.rotateRight(acc, acc & 0x1f) - (acc >>> (mix & 0x1f));
            }
            mix ^= state - x + (state ^ mix);
            // The result is the rotation XORed with acc and mix. All three registers carry into
            // the next element.
            out[i] = Integer.rotateLeft(state, 9) ^ acc ^ mix;
        }
        // selection sort of the mixed values
        for (int i = 0; i < n; i++) {
            // Selection sort. Each pass finds the extreme of out[i..n-1] with a strict comparison,
            // so among equal values the earliest one found stays chosen. With n at most 32 this
            // costs at most 496 comparisons; descending only flips the comparison.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? out[j] > out[best] : out[j] < out[best];
                if (better) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Sorts the first 32 values into at most three lists keyed 0, 1 and 2, in order of first use.
     * Each list stores the input XORed with the mix of that moment, not the input itself.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] values) {
        int acc = this.seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 632389736;
        int mix = reversed ^ 0x25b18068;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int x = values[i];
            for (int j = 0; j < 3; j++) {
                mix += (Integer.lowestOneBit(state) ^ acc) >= 28 ? Integer.rotateRight(mix, state & 0x1f) - mix * mix
                        : (mix >>> (this.seed & 0x1f)) + acc * state;
            }
            mix -= mix - mix;
            state -= ((mix | mix) ^ mix & 0x11a) - (state - this.seed);
            acc -= mix - x ^ ((acc | state) ^ acc & 0x36b);
            // state does not change inside this loop and seed is fixed, so all four rounds take
            // the same branch. Only the else branch uses k.
            for (int k = 4; k > 0; k--) {
                if ((Integer.highestOneBit(this.seed) ^ state) != state) {
                    mix = this.seed * state;
                } else {
                    mix ^= (this.seed + acc) * 637 - (state ^ k);
                }
            }
            // Masking with 0x7fffffff clears the sign bit before %, so the key is never negative.
            // For example, a masked value of 10 gives key 1.
            int mapped = ((Integer.rotateLeft(state, 29) ^ acc ^ mix) & 0x7fffffff) % 3;
            // computeIfAbsent creates a key's list the first time the key is used. Later values
            // append in input order.
            out.computeIfAbsent(mapped, kk -> new ArrayList<>()).add(Integer.valueOf(x ^ mix));
        }
        return out;
    }

    /**
     * Same cap, skipped null rows, right-to-left column order and packing as hashMatrix, but with
     * a different per-cell fold. A cell's value enters only through the product v * mix, which
     * wraps on int overflow.
     */
    public long hashGrid(int[][] grid) {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int state = 632389935;
        int mix = reversed ^ 0x25b1812f;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int k = 0; k < cols; k++) {
                    int v = grid[r][cols - 1 - k];
                    for (int round = 0; round < 1; round++) {
                        int s = this.seed;
                        mix ^= (mix + s) * 805 - s * mix;
                        state = Integer.rotateLeft(mix, state & 0x1f);
                    }
                    state += (this.seed ^ mix) + (acc + mix) * 211;
                    int t = acc + v * mix;
                    acc = t - (mix ^ t);
                }
            }
        }
        return (long) (Integer.rotateLeft(state, 15) ^ acc ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Maps each of the first 64 characters to one printable character, so the output length is
     * min(length, 64) and null gives "". The registers carry over, so each output character
     * depends on every character before it.
     */
    public String encodeText(String text) {
        int acc = this.seed;
        int bitsOfSeed = Integer.bitCount(acc);
        int state = 632389355;
        int mix = bitsOfSeed ^ 0x25b17eeb;
        String v = text == null ? "" : text;
        int n = Math.min(v.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = v.charAt(i);
            int t = mix + (((state | acc) ^ state & 0x32d) - (mix >> (c & 0x1f)));
            mix = t + (state ^ Integer.bitCount(t));
            state = acc * mix;
            for (int rep = 0; rep < 2; rep++) {
                acc ^= (this.seed | acc) ^ acc & 0x22f;
                state -= state << (rep & 0x1f) ^ (state ^ state);
            }
            int s = this.seed;
            // The two low bits of acc ^ seed choose one of four updates. Mode 2 is the only one
            // that feeds c into the registers a second time.
            int mode = (acc ^ s) & 3;
            if (mode == 0) {
                acc ^= state ^ acc;
            } else if (mode == 1) {
                state += Integer.rotateLeft(acc, state & 0x1f) - ((mix | mix) ^ mix & 0x10b);
            } else if (mode == 2) {
                acc = (state | c) ^ state & 0x1a2;
                acc ^= mix << (state & 0x1f);
            } else if (mode == 3) {
                state -= (acc ^ s) + s * mix;
            } else {
                acc -= Integer.reverse(s) ^ state;
            }
            // Masking to six bits and adding 32 keeps every output character in 32..95, the ASCII
            // range from space to underscore.
            char out = (char) (((Integer.rotateLeft(state, 14) ^ acc ^ mix) & 0x3f) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Walks the first 64 characters from last to first and closes a chunk after a character
     * whenever the test below passes. Chunks therefore hold characters in reverse order, and
     * joining the list gives those 64 characters reversed. Each chunk is nonempty, and null or
     * empty input gives an empty list.
     */
    public List<String> splitChunks(String input) {
        int acc = this.seed;
        int bitsOfSeed = Integer.bitCount(acc);
        int state = 632389825;
        int mix = bitsOfSeed ^ 0x25b180c1;
        String v = input == null ? "" : input;
        int n = Math.min(v.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int idx = n - 1 - i;
            char c = v.charAt(idx);
            for (int rep = 0; rep < 4; rep++) {
                acc += Integer.rotateRight(mix, acc & 0x1f);
                state = state & 0x182 ^ (state | acc);
            }
            state -= this.seed + state;
            int shift = state & 0x1f;
            int t;
            if (Integer.rotateRight(acc, shift) > acc) {
                t = mix ^ ((mix + c) * 339 ^ (state + state) * 767);
            } else {
                t = mix - (acc - state - (state >> (acc & 0x1f)));
            }
            acc -= (acc | state) ^ acc & 0x1ab;
            mix = t + (t - c ^ t - t) + Integer.rotateLeft(acc, shift);
            buf.append(c);
            // The sum is taken before the XOR. & 5 checks bits 0 and 2, and a cut happens only
            // when both are clear: low bits 010 cut, while 001 or 100 do not.
            if (((Integer.rotateLeft(state, 4) + mix ^ acc) & 5) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Keeps the characters after the last cut as a final, shorter chunk.
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * XORs the nonce into the seed-derived acc, so equal bytes with different nonces start from
     * different registers. The output has min(length, 32) bytes, and null gives an empty array.
     */
    public byte[] mixBytes(byte[] b, int nonce) {
        int acc = nonce ^ seed;
        int reversed = Integer.reverse(acc);
        int state = 632390051;
        int mix = reversed ^ 0x25b181a3;
        int n = b == null ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // The byte is widened with sign extension, so 0xFF becomes -1, and its low five bits
            // make 31 the rotate distance.
            int x = b[i];
            int t = mix ^ Integer.lowestOneBit(acc) ^ mix - state;
            acc += Integer.rotateLeft(state, x & 0x1f);
            mix = t + (state + t ^ (acc ^ t));
            for (int round = 4; round > 0; round--) {
                acc += mix - round;
            }
            state = mix - mix;
            // The sum is taken before the XOR with acc, and the cast keeps only the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(state, 4) + mix ^ acc);
        }
        return out;
    }

    /**
     * Reverses the first 64 characters while mapping each one to a printable character in 32..95.
     * A null input gives "".
     */
    public String scrambleText(String s) {
        int acc = this.seed;
        int bitsOfSeed = Integer.bitCount(acc);
        int state = 632389788;
        int mix = bitsOfSeed ^ 0x25b1809c;
        String v = s == null ? "" : s;
        int n = Math.min(v.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = v.charAt(n - 1 - i);
            acc += (Integer.reverse(state) ^ acc) - (state - mix);
            int shift = mix & 0x1f;
            // << binds tighter than &, so this tests (acc << shift) & 3. Whenever shift is 2 or
            // more, both low bits are zero and case 0 runs; values 2 and 3 share the default.
            switch (acc << shift & 3) {
                case 0 -> mix -= Integer.highestOneBit(this.seed) ^ acc;
                case 1 -> mix -= Integer.rotateRight(acc, shift);
                default -> state += Integer.reverseBytes(mix) ^ acc;
            }
            for (int k = 0; k < 4; k++) {
                // The comparison is signed, so it turns on whether the XOR with mix raises acc as
                // a signed int.
                if ((acc ^ mix) > acc) {
                    acc -= acc ^ state;
                } else {
                    state += Integer.rotateRight(acc, state & 0x1f) ^ ((mix | k) ^ mix & 5);
                }
            }
            int t = mix ^ state << (mix & 0x1f);
            int sd = this.seed;
            mix = t ^ ((t | c) ^ t & 0x196 ^ t + sd) ^ (sd + acc) * 641;
            state -= c ^ state;
            char out = (char) (((Integer.rotateLeft(state, 25) + mix ^ acc) & 0x3f) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Produces min(64, max(0, capRaw)) packed longs: -3 gives none, 10 gives 10 and 500 gives 64.
     * capRaw is also XORed into acc, so it shapes the starting registers as well as the count.
     */
    public List<Long> generateLongs(int capRaw) {
        int acc = this.seed ^ capRaw;
        int reversed = Integer.reverseBytes(acc);
        int state = 632389495;
        int mix = reversed ^ 0x25b17f77;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, capRaw));
        for (int i = 0; i < n; i++) {
            int d = mix - (acc + mix - mix * state);
            int s = this.seed;
            int t;
            if (d >> (s & 0x1f) <= 31) {
                acc += d + d - (d >> (d & 0x1f));
                t = (acc + state) * 633 + (acc + s);
            } else {
                t = (acc | s) ^ acc & 0xc;
            }
            mix = t - t;
            // Multiplication binds tighter than &, so sel is the low two bits of the wrapped
            // product and always falls in 0..3.
            int sel = (acc + s) * 581 & 3;
            if (sel == 0) {
                state ^= Integer.rotateRight(acc, mix & 0x1f) + this.seed * state;
            } else if (sel == 1) {
                acc -= (s | mix) ^ mix & 0x1e2 ^ mix - state;
            } else if (sel == 2) {
                state = (Integer.reverseBytes(state) ^ acc) - Integer.rotateRight(mix, this.seed & 0x1f);
            } else if (sel == 3) {
                acc ^= Integer.rotateLeft(mix, mix & 0x1f) - (Integer.highestOneBit(this.seed) ^ state);
            } else {
                mix = mix & 0x20d ^ (mix | acc) ^ (state + mix) * 317;
            }
            acc -= Integer.rotateLeft(mix, state & 0x1f) - (state - this.seed);
            state ^= state * mix;
            // The high word is rotateLeft(state, 31) ^ acc ^ mix and the low word is state read as
            // unsigned. Each element is boxed into a Long.
            out.add(Long.valueOf((long) (Integer.rotateLeft(state, 31) ^ acc ^ mix) << 32 ^ state & 0xffffffffL));
        }
        return out;
    }

    /**
     * A pure function of v and seed, with no per-element loop. The four rounds fold v into state
     * and mix before the final combine.
     */
    public int mixInt(int v) {
        int acc = seed ^ v;
        int reversed = Integer.reverse(acc);
        int state = 632389826;
        int mix = reversed ^ 0x25b180c2;
        int t = acc ^ (acc ^ acc);
        for (int i = 0; i < 4; i++) {
            state ^= (mix | v) ^ mix & 0x9e;
            mix -= Integer.rotateRight(state, seed & 0x1f);
        }
        int u;
        // The product wraps on overflow and the comparison with v is signed. The first branch
        // rotates t by its own low five bits.
        if ((mix + state) * 77 < v) {
            t ^= Integer.rotateRight(t, t & 0x1f);
            u = v ^ state;
        } else {
            u = (state | state) ^ state & 0x23a;
        }
        int w = ((mix | u) ^ mix & 0x83) + (mix ^ u);
        int folded = (w | t) ^ w & 0x295;
        return Integer.rotateLeft(u, 26) ^ t ^ folded;
    }

    /**
     * Produces one output byte per input position, up to 32, with registers started from variant
     * XOR seed. A null input gives an empty array.
     */
    public byte[] transformBytes(byte[] input, int variant) {
        int acc = variant ^ seed;
        int bitsOfAcc = Integer.bitCount(acc);
        int state = 632389504;
        int mix = bitsOfAcc ^ 0x25b17f80;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = input[i];
            state -= Integer.lowestOneBit(state) ^ acc;
            int t = mix + (mix - acc);
            mix = t - (Integer.reverse(seed) ^ t);
            for (int r = 0; r < 2; r++) {
                mix ^= Integer.reverseBytes(state) ^ acc ^ acc - mix;
                state += (mix + state) * 379 + ((acc | acc) ^ acc & 0x344);
            }
            // The sum is taken before the XOR with acc, and the cast keeps only the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(state, 2) + mix ^ acc);
        }
        return out;
    }

    /**
     * Reads the first 32 values from back to front into at most 15 lists keyed 0..14, in order of
     * first use. Each list stores the value XORed with the mix of that moment.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int acc = this.seed;
        int bitsOfSeed = Integer.bitCount(acc);
        int state = 632389952;
        int mix = bitsOfSeed ^ 0x25b18140;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            // The low two bits of the wrapped product pick the update. A zero element always gives
            // case 0, and cases 3 and above are impossible, so the default handles only 3.
            switch (state * v & 3) {
                case 0 -> mix += (this.seed + mix) * 75;
                case 1 -> state ^= acc << (state & 0x1f);
                case 2 -> mix += Integer.rotateLeft(state, v & 0x1f) - (mix ^ acc);
                default -> acc -= acc ^ acc;
            }
            int s = this.seed;
            mix ^= state * s;
            state = (Integer.lowestOneBit(acc) ^ mix) - (state - (mix << (s & 0x1f)) + mix) * 185;
            acc = mix + acc - Integer.rotateRight(acc, mix & 0x1f);
            // The sign bit is cleared before % 15, so keys stay in 0..14. For example, a masked
            // value of 31 gives key 1.
            int key = ((Integer.rotateLeft(state, 18) - mix ^ acc) & 0x7fffffff) % 15;
            List<Integer> list = out.get(key);
            if (list == null) {
                list = new ArrayList<>();
                out.put(key, list);
            }
            list.add(Integer.valueOf(v ^ mix));
        }
        return out;
    }

    /**
     * Takes the greatest common divisor of two positive numbers derived from a and b, then XORs it
     * with a word mixed from a, b and seed.
     */
    public long gcdHash(int a, int b) {
        int acc = a ^ b ^ seed;
        int reversed = Integer.reverse(acc);
        int state = 632389984;
        int mix = reversed ^ 0x25b18160;
        int t = mix + (mix * a - (Integer.reverse(seed) ^ acc));
        for (int round = 0; round < 4; round++) {
            if ((t ^ state) != state) {
                state -= Integer.reverse(t) ^ t;
            } else {
                acc += ((acc | state) ^ acc & 0x2c0) - (state - seed);
            }
        }
        int u = t - t - (acc ^ acc);
        int w = (Integer.highestOneBit(seed) ^ t) - ((u | state) ^ u & 0x230) ^ state;
        int first = u - t + (u - w) ^ u;
        int second = w + (Integer.bitCount(w) ^ w ^ first - seed);
        // abs is applied on the long, so Integer.MIN_VALUE gives 2147483648. Adding 0..255 plus 1
        // makes both operands at least 1, so the loop ends with their gcd. For example, a=12, b=18
        // with both offsets 0 gives 13 and 19, and 13%19=13, 19%13=6, 13%6=1, 6%1=0 leave x=1.
        long x = Math.abs((long) a) + (first & 0xff) + 1L;
        long y = Math.abs((long) b) + (second & 0xff) + 1L;
        while (y != 0) {
            long temp = x % y;
            x = y;
            y = temp;
        }
        // The int on the right widens to long with sign extension, so a negative value flips all
        // upper 32 bits of the gcd.
        return x ^ (Integer.rotateLeft(second, 29) ^ first ^ t);
    }

    /**
     * Cuts the first 64 characters, in their original order, into nonempty chunks, so joining the
     * list gives those characters back. Null or empty input gives an empty list.
     */
    public List<String> splitWords(String input) {
        int acc = this.seed;
        int bitsOfSeed = Integer.bitCount(acc);
        int state = 632390255;
        int mix = bitsOfSeed ^ 0x25b1826f;
        String v = input == null ? "" : input;
        int n = Math.min(v.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] tmp = new int[2];
            char c = v.charAt(i);
            int t = mix + (state + mix);
            int u = acc ^ (acc + c) * 917;
            int w = u - (state + u ^ this.seed + u);
            tmp[0] = Integer.rotateRight(w, w & 0x1f);
            tmp[1] = w ^ t;
            for (int j = 0; j < 2; j++) {
                Integer.reverseBytes(tmp[j]);
            }
            for (int round = 0; round < 2; round++) {
                w = w * w ^ ((w | t) ^ w & 0x241);
                state = w - t;
            }
            mix = t + (w ^ c ^ (t ^ t));
            acc = w + state * w;
            buf.append(c);
            // Same cut test as splitChunks: bits 0 and 2 of (rotateLeft(state, 26) - mix) ^ acc
            // must both be clear.
            if (((Integer.rotateLeft(state, 26) - mix ^ acc) & 5) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * acc combines the arguments only through aa ^ bb, but aa also enters the branch test and d on
     * its own, so swapping the arguments may change the result.
     */
    public int mixPair(int aa, int bb) {
        int acc = bb ^ aa ^ seed;
        int mix = Integer.reverseBytes(acc) ^ 0x25b1809b;
        int t = mix ^ 632389787 * acc + (Integer.reverseBytes(acc) ^ mix);
        Integer.rotateLeft(acc, acc & 0x1f);
        Integer.lowestOneBit(acc);
        int q = t ^ acc;
        // The product wraps before it is compared with acc. Only an exact match takes the first
        // branch, which updates acc and t; otherwise only q changes.
        if ((q + aa) * 421 == acc) {
            int d = q - aa;
            acc ^= (q ^ t) + d;
            t += d + (Integer.bitCount(q) ^ t);
        } else {
            q += Integer.rotateLeft(q, seed & 0x1f) + ((acc | acc) ^ acc & 0x2fa);
        }
        // The sum is taken before the XOR: (rotateLeft(q, 16) + t) ^ acc.
        return Integer.rotateLeft(q, 16) + t ^ acc;
    }

    /**
     * Combines two ints with seed. As in mixPair, the arguments first meet only through aa ^ bb,
     * but aa alone sets the shift used for t.
     */
    public int combinePair(int aa, int bb) {
        int acc = bb ^ aa ^ seed;
        int state = Integer.reverseBytes(acc) ^ 0x25b17f22;
        int q = 632389410 + Integer.rotateLeft(632389410, acc & 0x1f);
        for (int i = 0; i < 4; i++) {
            // Four rounds of wrapping multiply-subtract. They depend on the arguments only through
            // state and the rotate distance of the starting q.
            q -= (q + state) * 925;
        }
        for (int i = 0; i < 3; i++) {
            if ((Integer.lowestOneBit(state) ^ state) > acc) {
                state = q * q;
            } else {
                q += Integer.bitCount(seed) ^ state;
            }
        }
        int t = q - (acc >>> (aa & 0x1f) ^ acc - state);
        int rot = Integer.rotateLeft(state + state, t & 0x1f);
        // Subtraction binds tighter than ^, so the result is acc ^ (rotateLeft(t, 28) - rot).
        return acc ^ Integer.rotateLeft(t, 28) - rot;
    }

    /**
     * Produces min(64, max(0, capRaw)) packed longs, with capRaw also XORed into acc. idx counts
     * down from n-1 to 0.
     */
    public List<Long> generateSeries(int capRaw) {
        int acc = seed ^ capRaw;
        int bitsOfAcc = Integer.bitCount(acc);
        int state = 632390259;
        int mix = bitsOfAcc ^ 0x25b18273;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, capRaw));
        for (int i = 0; i < n; i++) {
            int idx = n - 1 - i;
            int t = state + (seed + state) * 935;
            int lo = Integer.lowestOneBit(idx) ^ mix;
            // Integer.lowestOneBit(0) is 0, so for idx 0 the case comes from mix alone. For an odd
            // idx, bit 0 of mix is flipped before the two bits are read.
            switch (lo & 3) {
                case 0 -> t -= mix + t;
                case 1 -> acc += (Integer.reverse(mix) ^ acc) - (seed + mix) * 345;
                case 2 -> mix += Integer.reverseBytes(idx) ^ acc;
                default -> mix ^= Integer.rotateLeft(mix, mix & 0x1f) ^ mix + idx;
            }
            for (int j = 0; j < 3; j++) {
                mix -= acc + acc + ((mix | idx) ^ mix & 0x252);
                acc += (Integer.lowestOneBit(t) ^ mix) + (mix ^ t);
            }
            state = t + (Integer.rotateRight(acc, t & 0x1f) + (acc + mix));
            Integer.lowestOneBit(mix);
            acc = state ^ state;
            // The high word is rotateLeft(state, 9) ^ acc ^ mix and the low word is state read as
            // unsigned.
            long packed = (long) (Integer.rotateLeft(state, 9) ^ acc ^ mix) << 32 ^ state & 0xffffffffL;
            out.add(packed);
        }
        return out;
    }

    /**
     * A TreeMap keeps keys 0..14 in ascending order, whatever order they first appear in. Values
     * are read back to front, and each is stored XORed with the state just computed for it.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] values) {
        int acc = this.seed;
        int state = 0x25b181c4 ^ Integer.reverseBytes(acc);
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int shift = acc & 0x1f;
            int t = state + (acc << shift);
            int u = Integer.reverseBytes(v) ^ acc;
            int either = acc | acc;
            int w = u + (acc & 0x3dd ^ either);
            if ((w ^ w) == 17) {
                w = (t | v) ^ t & 0x32b;
            } else {
                t ^= acc - w + (either ^ acc & 0x368);
            }
            int d = t - w;
            int folded = w - (d * w - (Integer.highestOneBit(w) ^ d));
            if (acc << (v & 0x1f) == 10) {
                folded = Integer.rotateRight(d, folded & 0x1f) + (d + acc) * 331;
                d = (acc + folded) * 673;
            } else {
                acc = folded << shift;
            }
            state = d + ((d ^ acc) - ((d | d) ^ d & 0x1ec));
            // Clearing the sign bit before % 15 keeps keys in 0..14.
            int key = ((Integer.rotateLeft(folded, 24) ^ acc ^ state) & 0x7fffffff) % 15;
            List<Integer> list = out.get(key);
            if (list == null) {
                list = new ArrayList<>();
                out.put(key, list);
            }
            list.add(Integer.valueOf(v ^ state));
        }
        return out;
    }

    /**
     * state and mix carry over between elements, while t and u are rebuilt from them at the start
     * of each iteration.
     */
    public int[] mixInts(int[] values) {
        int reversed = Integer.reverseBytes(this.seed);
        int state = 632389354;
        int mix = reversed ^ 0x25b17eea;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = state - (state + state) * 509;
            int u = (mix + mix) * 157;
            for (int j = 0; j < 4; j++) {
                t += mix * u;
                u -= this.seed * mix;
            }
            // highestOneBit(t) ^ u is compared as a signed int, so a negative u usually fails the
            // test and takes the else branch.
            if ((Integer.highestOneBit(t) ^ u) >= 30) {
                t = (mix >> (u & 0x1f)) - Integer.rotateRight(mix, this.seed & 0x1f);
                int s = this.seed;
                mix ^= (t >> (s & 0x1f)) + (s + t) * 605;
            } else {
                u ^= t - v ^ (t + t) * 91;
            }
            state = t ^ Integer.rotateLeft(t, t & 0x1f);
            // The sum is taken before the XOR: (rotateLeft(state, 2) + mix) ^ u.
            out[i] = Integer.rotateLeft(state, 2) + mix ^ u;
        }
        return out;
    }

    /**
     * acc, state and mix all carry over between elements, so each output depends on every earlier
     * input. The element's low five bits also serve as a shift distance.
     */
    public int[] mixIntArray(int[] values) {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int state = 632389463;
        int mix = reversed ^ 0x25b17f57;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int rot = Integer.rotateLeft(acc, mix & 0x1f);
            int shift = v & 0x1f;
            int t = acc << shift ^ rot;
            for (int j = 0; j < 3; j++) {
                int d;
                // Signed comparison against state. The else branch resets state from t and mix
                // before subtracting d.
                if ((Integer.bitCount(this.seed) ^ t) >= state) {
                    d = Integer.rotateRight(state, t & 0x1f) ^ this.seed + mix;
                } else {
                    state = (t + mix) * 865;
                    d = mix * j;
                }
                state -= d;
            }
            // Two words derived from u, mix and state are folded into u in a fixed order. Each
            // fold multiplies by 277 with int wraparound.
            int[] arr = new int[2];
            mix -= v + t;
            int u = t + ((mix << shift) - (t + t));
            arr[0] = Integer.rotateRight(u, state & 0x1f);
            arr[1] = Integer.reverseBytes(mix) ^ state;
            for (int j = 0; j < 2; j++) {
                u ^= (arr[j] + mix) * 277;
            }
            acc = u + (this.seed * state - (u + state) * 899);
            // acc, state and mix at this point are also the starting registers for the next
            // element.
            out[i] = Integer.rotateLeft(state, 4) ^ acc ^ mix;
        }
        return out;
    }
}
