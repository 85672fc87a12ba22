/*
 * Deterministic mixers keyed by the public seed field. Each method turns one kind of input (longs,
 * ints, doubles, bytes, strings, string maps or int grids) into a hash, a rewritten copy, text
 * chunks, buckets or counts. Every method starts local state from seed, or from seed combined with
 * an argument, plus a fixed literal, then walks its input once in a fixed direction, updating that
 * state and deriving each output piece from it. No method writes a field, so results depend only
 * on seed and the arguments (mixInt also on HashMixer5), and calls may come in any order. Inputs
 * are capped at 32 array elements, 64 characters or 16×16 grid cells, and null arrays, strings and
 * maps act as empty.
 */
package app.hash105;

import hashing12.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Hasher {
    /**
     * Every method reads seed at its start, and many reread this.seed inside their loops. Writing
     * this public field while a call is running on another thread can therefore mix old and new
     * values within one result. Nothing in this class writes it after initialisation.
     */
    public int seed = 956_695;
    public final long tag;

    public Hasher() {
        this.tag = 575744579L;
    }

    /**
     * Hashes at most the first 32 longs into one long. Null or empty input skips the loop and
     * returns the packed starting state. Order matters because acc and current carry from each
     * element into the next.
     */
    public long hashLongs(long[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 575744606;
        int current = reverse ^ 0x22512a5e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // Folds 64 bits into 32 by XORing the two halves, e.g. 0x0000000100000002 gives 1 ^ 2
            // = 3, so longs whose halves XOR to the same int feed identical input into the rounds.
            int folded = (int) (v ^ v >>> 32);
            int r = 3;
            // r-- > 0 tests before decrementing, so the body runs exactly three times per element.
            while (r-- > 0) {
                acc -= (this.seed + current) * 247 + (acc + folded) * 763;
                current -= (current | current) ^ current & 0x268 ^ current - state;
            }
            int mixed = current ^ (Integer.lowestOneBit(acc) ^ acc) + (Integer.bitCount(state) ^ state);
            current = (Integer.reverseBytes(folded) ^ state) + (mixed - acc) - (acc - acc);
        }
        // Shift binds tighter than ^, and & tighter than ^. The high 32 bits are therefore
        // (rotateLeft(acc, 14) + current) ^ state, and the low 32 bits are acc zero-extended by
        // the mask. The sign extension from the long cast is shifted out entirely.
        return (long) (Integer.rotateLeft(acc, 14) + current ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns a new array of min(input.length, 32) elements, each being the input scaled by a
     * state-dependent factor. Extra elements are dropped, and null gives an empty array.
     */
    public double[] mixDoubles(double[] input) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 575745272;
        int mask = reverse ^ 0x22512cf8;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The int cast keeps only the low 32 bits of the IEEE bit pattern, so doubles that
            // differ only in sign, exponent or the top of the mantissa drive the state
            // identically.
            int bits = (int) Double.doubleToLongBits(input[i]);
            acc ^= ((mask | acc) ^ mask & 0xe3) - Integer.rotateRight(mask, mask & 0x1f);
            int shift = bits & 0x1f;
            int mixed = (state ^ state >>> shift) + (bits ^ mask);
            mask -= acc ^ mask;
            state = mixed + (mask ^ mask ^ (mixed ^ acc));
            int branch = mask ^ acc;
            // mode is the low two bits of mask ^ acc. Values 2 and 3 share the first update, 1
            // adds a shifted acc to state, and 0 rebuilds mask from acc and seed.
            int mode = branch & 3;
            if (mode != 0) {
                if (mode != 1) {
                    mask += (Integer.reverse(this.seed) ^ acc) + Integer.rotateLeft(state, shift);
                } else {
                    state += acc >> (mask & 0x1f);
                }
            } else {
                mask = acc - this.seed - branch;
            }
            // The multiplier is the low 7 bits of (rotateLeft(acc, 27) - mask) ^ state plus 1, so
            // 1 to 128, and the divisor |mask| + 1 is at least 1. Signs are kept, and zeros, NaN
            // and infinities come out as themselves. For example, low bits 5 and mask -3 give
            // input * 6 / 4.
            out[i] = input[i] * (((Integer.rotateLeft(acc, 27) - mask ^ state) & 0x7f) + 1.0) / (Math.abs((double) mask) + 1.0);
        }
        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells each into one long. A null grid or null rows are
     * skipped without error, and ragged rows work because each row's own length bounds its inner
     * loop.
     */
    public long hashIntGrid(int[][] grid) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 575745179;
        int current = reverseBytes ^ 0x22512c9b;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int value = grid[i][j];
                    acc -= Integer.reverse(this.seed) ^ acc;
                    current = Integer.rotateLeft(current, this.seed & 0x1f) + (current - acc) + ((state | acc) ^ state & 0x321);
                    // Two extra rounds per cell; iter also sets the arithmetic right shift of
                    // state, 0 on the first round and 1 on the second.
                    for (int iter = 0; iter < 2; iter++) {
                        int rotated = Integer.rotateRight(state, this.seed & 0x1f) + this.seed * acc;
                        current = rotated - ((acc + rotated) * 15 ^ state >> (iter & 0x1f));
                    }
                }
            }
        }
        // Packed as in hashLongs: the high half is (rotateLeft(acc, 15) + current) ^ state and the
        // low half is acc.
        return (long) (Integer.rotateLeft(acc, 15) + current ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scrambles one int. A new HashMixer5's mixInt result for x is combined with seed into acc, r,
     * sum, current and folded, then three data-dependent rounds update current and r. Shift and
     * rotate distances come from base and current, so they vary with the input.
     */
    public int mixInt(int x) {
        int base = new HashMixer5().mixInt(x);
        int acc = seed ^ base;
        int r = 0x22512bff ^ Integer.reverse(acc);
        // With wrapping int arithmetic, acc + r - (r - base) equals acc + base even when the
        // intermediate sums overflow.
        int sum = acc + r - (r - base);
        int current = acc + (Integer.bitCount(base) ^ r);
        int folded = sum ^ (Integer.highestOneBit(base) ^ current ^ (Integer.highestOneBit(sum) ^ current));
        int u = 3;
        // The body runs for u = 2, 1, 0 after the decrement, and u supplies the second
        // right-rotation distance of current.
        while (u-- > 0) {
            current -= current >>> (base & 0x1f) ^ ((current | base) ^ current & 0x10);
            r = Integer.rotateRight(current, current & 0x1f) - Integer.rotateRight(current, u & 0x1f);
        }
        int spread = folded + folded - Integer.rotateLeft(folded, r & 0x1f);
        // Precedence: & first, then + and -, then ^, so the result is (current - (((current | r) ^
        // (current & 0x207)) ^ ((current | folded) ^ (current & 6)))) ^ (rotateLeft(folded, 9) +
        // spread).
        return current - ((current | r) ^ current & 0x207 ^ ((current | folded) ^ current & 6)) ^ Integer.rotateLeft(folded, 9) + spread;
    }

    /**
     * Copies the map into a new LinkedHashMap in the input's iteration order, renaming each key to
     * prefix + key + a hex tag. Values pass through String.valueOf, so a null value becomes
     * "null". A null map gives an empty map, and a null prefix acts as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 575744956;
        int r = bitCount ^ 0x22512bbc;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", so it is tagged and hashed
            // like the string "null".
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // diff, r, acc and state carry over from all earlier entries, so the same key gets
            // different tags at different positions or in maps iterated in a different order.
            int diff = state - acc + (state - r);
            int shift = h & 0x1f;
            r -= (r >>> shift) + (diff ^ acc);
            int x = acc ^ ((r | acc) ^ r & 0x19);
            int y = x + Integer.rotateLeft(x, x & 0x1f);
            int rotated = Integer.rotateLeft(y, this.seed & 0x1f);
            acc = (y & 0x280 ^ (this.seed | y)) + rotated;
            state = diff + ((diff ^ diff) + Integer.rotateLeft(diff, shift));
            // toHexString writes the unsigned value in lowercase without leading zeros, 1 to 8
            // digits (255 gives "ff", -1 gives "ffffffff"). If two built keys coincide, put stores
            // the later value at the earlier key's position.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 15) ^ state ^ r), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scans at most the first 32 values and returns the largest index whose computed code equals
     * x, or -1 when none matches or values is null or empty. Each code depends on all earlier
     * elements through current, mask and acc, so this is not a plain search for x.
     */
    public int lastMatchIndex(int[] values, int x) {
        int current = seed ^ x;
        int r = Integer.reverseBytes(current);
        int acc = 575744674;
        int mask = r ^ 0x22512aa2;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int last = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // & binds tighter than ^, so this is ((mask | v) ^ (mask & 0x291)) & 3. For example,
            // mask = 0 and v = 6 give 6 & 3 = 2, selecting the mask update that mixes in v and
            // current.
            int branch = ((mask | v) ^ mask & 0x291) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc = mask >>> (seed & 0x1f);
                    } else {
                        mask -= (v | current) ^ current & 0x1b3 ^ (acc ^ current);
                    }
                } else {
                    mask -= acc - acc;
                }
            } else {
                current ^= Integer.highestOneBit(current) ^ current;
            }
            int mixed = (current ^ mask) + (mask - mask);
            current = mixed + (mixed * mask ^ ((acc | mask) ^ acc & 0x385));
            // Two identical additions of reverseBytes(seed) ^ current to mask; current does not
            // change between them.
            for (int q = 0; q < 2; q++) {
                mask += Integer.reverseBytes(seed) ^ current;
            }
            mask = ((acc | acc) ^ acc & 0x257) + ((acc >> (mask & 0x1f)) + (Integer.reverse(mask) ^ acc));
            // A later match overwrites last, so the loop always runs to the end and reports the
            // final hit.
            if ((Integer.rotateLeft(acc, 10) ^ current ^ mask) == x) {
                last = i;
            }
        }
        return last;
    }

    /**
     * Counts items under a derived key: the trimmed string (null as empty) followed by one or two
     * hex digits from the state, with counts kept in first-seen order. At most 32 items are read.
     * The suffix depends on every earlier item, so equal strings need not share a key.
     */
    public Map<String, Integer> countHashedStrings(String[] items) {
        int base = seed;
        int reverse = Integer.reverse(base);
        int accumulator = 575745258;
        int current = reverse ^ 0x22512cea;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String str = items[i];
            // A null item hashes as 0, the same as "".hashCode(), so null and the empty string
            // drive the state identically.
            int h = str == null ? 0 : str.hashCode();
            accumulator ^= base * base + (current ^ base);
            int mixed = base - h * current;
            current -= current ^ mixed;
            Integer.rotateLeft(accumulator, accumulator & 0x1f);
            for (int j = 0; j < 3; j++) {
                current += (mixed + current) * 677;
            }
            base = mixed ^ (mixed + mixed) * 237;
            int r = 2;
            // The do-while decrements before testing, so r = 2 gives exactly two passes.
            do {
                if ((accumulator + accumulator) * 85 >= accumulator) {
                    accumulator = (base + current) * 605;
                } else {
                    base += accumulator ^ base;
                }
            } while (--r > 0);
            String raw = items[i];
            // The suffix is the low 5 bits in hex, "0" to "1f". Text and suffix can run together:
            // "a1" with suffix 0 and "a" with suffix 0x10 both produce "a10" and are counted under
            // one key.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(accumulator, 13) - current ^ base) & 0x1f);
            // A missing key starts at 1, otherwise it gets the prior count plus 1. Re-putting an
            // existing key keeps its original position in the LinkedHashMap.
            Integer prev = out.get(key);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            out.put(key, count);
        }
        return out;
    }

    /**
     * Returns a new array of min(input.length, 32) bytes, each the low 8 bits of a value derived
     * from the evolving state. k is XORed with seed to start r, so different k give different
     * output for the same input.
     */
    public byte[] mixBytes(byte[] input, int k) {
        int r = k ^ seed;
        int bitCount = Integer.bitCount(r);
        int acc = 575744675;
        int current = bitCount ^ 0x22512aa3;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            if (Integer.rotateRight(current, seed & 0x1f) <= acc) {
                // b is a signed byte widened to int, so bytes 0x80 to 0xFF arrive with the upper
                // 24 bits set. For example, (byte) 0x80 is 0xFFFFFF80 here and 0x80FFFFFF after
                // reverseBytes.
                acc += acc - acc + ((acc | b) ^ acc & 0x2ec);
                r += (Integer.reverseBytes(b) ^ acc) + Integer.rotateRight(r, seed & 0x1f);
            } else {
                current ^= r >>> (acc & 0x1f);
            }
            int q = 2;
            // Two passes (q = 2, then 1); each either subtracts current ^ b from acc or rebuilds
            // current from seed and r.
            do {
                if ((current + r) * 53 != r) {
                    acc -= current ^ b;
                } else {
                    current = (seed | r) ^ r & 0x281;
                }
            } while (--q > 0);
            current = (current ^ Integer.lowestOneBit(current)) + (r + current);
            acc -= (r + acc) * 887 ^ acc - current;
            r -= current ^ current;
            // The cast keeps only the low 8 bits of (rotateLeft(acc, 20) - current) ^ r.
            out[i] = (byte) (Integer.rotateLeft(acc, 20) - current ^ r);
        }
        return out;
    }

    /**
     * Scrambles one int with four rounds. Each round takes one of two updates based on a signed
     * comparison, and the comparison is redone every round because mask or current has changed.
     */
    public int scrambleInt(int value) {
        int mask = seed ^ value;
        int r = Integer.reverseBytes(mask);
        int current = 575745304;
        int rot = Integer.rotateLeft(mask, (r ^ 0x22512d18) & 0x1f);
        int n = 4;
        while (n-- > 0) {
            // Signed comparison: mask - seed wraps, so a large positive difference can turn
            // negative and take the else branch.
            if (mask - seed > rot) {
                mask -= ((current | value) ^ current & 0x1f2) + (mask + value);
            } else {
                current += current ^ rot;
            }
        }
        int v = rot - value ^ mask;
        // Shift binds tighter than +, and + tighter than ^, so the result is v ^
        // (rotateLeft(current + (v << (current & 0x1f)), 20) + rot).
        return v ^ Integer.rotateLeft(current + (v << (current & 0x1f)), 20) + rot;
    }

    /**
     * Computes the greatest common divisor of |a| + (mix & 0xff) + 1 and |b| + 223, then XORs in a
     * seed-dependent tweak. The operands are taken as long so that Math.abs of Integer.MIN_VALUE
     * gives 2147483648 rather than overflowing. Both are at least 1, so the remainder step never
     * divides by zero.
     */
    public long gcdLong(int a, int b) {
        int x = a ^ b ^ seed;
        int p = Integer.reverse(x) ^ 0x22512cde;
        for (int q = 0; q < 3; q++) {
            x = x - (seed + x) * 479 + (Integer.bitCount(575745246) ^ p);
        }
        int y = x ^ Integer.rotateRight(575745246, 30) + (x + x);
        int c = p & 0x3d2 ^ (p | a) ^ 575745246 - y;
        int shifted = y + ((y << (c & 0x1f)) - (c ^ 0x22512cde));
        int mix = shifted - ((575745246 + c) * 929 ^ 575745246 * shifted);
        long g = Math.abs((long) a) + (mix & 0xff) + 1L;
        long d = Math.abs((long) b) + 222 + 1L;
        // Euclid's algorithm on the two offsets
        while (true) {
            // Each pass moves (g, d) to (d, g % d), and when g < d the first pass just swaps them.
            // Example: (16, 232) becomes (232, 16), then (16, 8), then (8, 0), returning 8 ^
            // tweak.
            long prev = g;
            g = d;
            if (g == 0L) {
                // The int tweak is sign-extended to long before the XOR, so a negative tweak also
                // flips the upper 32 bits of the divisor.
                return prev ^ (mix ^ Integer.rotateLeft(575745246, 7) ^ c);
            }
            d = prev % g;
        }
    }

    /**
     * Hashes the first 64 characters of text into one int, starting from k ^ seed. Null text
     * hashes like an empty string, which returns the value formed from the starting state.
     */
    public int hashChars(String text, int k) {
        int s = k ^ this.seed;
        int reverse = Integer.reverse(s);
        int acc = 575745349;
        int t = reverse ^ 0x22512d45;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            // charAt(n - 1 - i) walks backwards over only the first n characters: "abc" is visited
            // c, b, a, and characters at index 64 or beyond never count.
            char ch = text.charAt(n - 1 - i);
            int seedValue = this.seed;
            int mixed = acc - (t + seedValue ^ acc - acc) + (s - s ^ t >>> (ch & 0x1f));
            int spread = s - (((ch | t) ^ t & 0x12d) + seedValue * mixed);
            acc = mixed ^ Integer.rotateLeft(t, mixed & 0x1f) + (spread + spread);
            // Three passes per character; q is added in the else update, so the pass number itself
            // can change acc.
            for (int q = 0; q < 3; q++) {
                if (((acc | spread) ^ acc & 0x15) >= acc) {
                    acc = spread * t - (acc + this.seed);
                } else {
                    acc = spread + q + (t >> (spread & 0x1f));
                }
            }
            int r = 1;
            // Runs exactly once. The test compares spread with spread XOR seed's highest one bit,
            // and these differ whenever seed is nonzero.
            while (r-- > 0) {
                if ((Integer.highestOneBit(this.seed) ^ spread) != spread) {
                    acc ^= (acc ^ spread) - ((acc | spread) ^ acc & 0xca);
                } else {
                    t ^= Integer.rotateLeft(t, spread & 0x1f);
                }
            }
            s = spread + (spread + acc);
        }
        return Integer.rotateLeft(acc, 20) + t ^ s;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces and returns them as an
     * array; joining the pieces gives those characters back. Null or empty text yields an empty
     * array.
     */
    public String[] splitChunks(String text) {
        int mask = this.seed;
        int t = Integer.bitCount(mask) ^ 0x22512bbe;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            Integer.reverseBytes(t);
            for (int s = 0; s < 2; s++) {
                // t and mask evolve from seed alone and never see ch, so split positions depend
                // only on seed and the character index: two texts of equal length split at the
                // same places.
                t ^= (this.seed + t) * 747 + Integer.rotateRight(t, 30);
            }
            int shifted = t + 575744958;
            int mixed = shifted + (Integer.rotateLeft(575744958, shifted & 0x1f) + (Integer.reverse(this.seed) ^ 0x22512bbe));
            int seedValue = this.seed;
            mask -= (mixed | seedValue) ^ mixed & 0x323 ^ 0x2db56104;
            t = Integer.rotateRight(mixed, seedValue & 0x1f);
            buf.append(ch);
            // A piece ends after this character when bits 0 and 2 of (rotateLeft(575744958, 20) -
            // t) ^ mask are both clear. For example, a low nibble of binary 1010 gives 1010 & 0101
            // = 0 and ends the piece.
            if (((Integer.rotateLeft(575744958, 20) - t ^ mask) & 5) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Flushes trailing characters that did not end on a boundary; the length check keeps empty
        // pieces out.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Hashes up to 16×16 cells into one long, reading each row right to left. A null grid or null
     * rows are skipped, and rows may differ in length.
     */
    public long hashIntGridLong(int[][] grid) {
        int base = this.seed;
        int reverse = Integer.reverse(base);
        int t = 575744928;
        int current = reverse ^ 0x22512ba0;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // cols - 1 - j walks the first cols cells backwards, so in a 20-cell row
                    // indexes 15 down to 0 are read and 16 to 19 are ignored.
                    int value = grid[i][cols - 1 - j];
                    for (int q = 0; q < 3; q++) {
                        // Arithmetic shift by q = 0, 1 or 2. q = 0 always takes the first branch.
                        // For q = 1 or 2 the first branch runs when t is nonnegative or -1,
                        // because shifting any other negative t right moves it toward zero, above
                        // t.
                        if (t >> (q & 0x1f) <= t) {
                            current += base - current + (t - value);
                        } else {
                            t = base - current - (t + t) * 247;
                        }
                    }
                    int shift = base & 0x1f;
                    current ^= Integer.rotateRight(base, shift) + (current ^ t);
                    // mode is two bits of base picked by the low 5 bits of current; each of the
                    // four values applies a different update to base or t.
                    int mode = 3 & base >> (current & 0x1f);
                    if (mode != 0) {
                        if (mode != 1) {
                            if (mode != 2) {
                                base = (base ^ value) + (Integer.bitCount(value) ^ base);
                            } else {
                                base = current * current;
                            }
                        } else {
                            t ^= Integer.rotateRight(current, shift);
                        }
                    } else {
                        base = base >>> shift ^ Integer.rotateLeft(current, this.seed & 0x1f);
                    }
                    base += Integer.highestOneBit(t) ^ base;
                    t += current - current;
                }
            }
        }
        // The high half is (rotateLeft(t, 29) - current) ^ base and the low half is t, packed as
        // in hashLongs.
        return (long) (Integer.rotateLeft(t, 29) - current ^ base) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Returns running totals for the first 32 values: out[i] is the sum after element i, and each
     * element subtracts one packed 64-bit value. Long arithmetic wraps silently on overflow, and
     * null gives an empty array.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = this.seed;
        int r = Integer.reverse(state);
        int acc = 575745404;
        int current = r ^ 0x22512d7c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int branch = acc - acc & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state -= v ^ state;
                    } else {
                        current += current;
                        current -= acc - v;
                    }
                } else {
                    current -= (current ^ state) + Integer.rotateLeft(state, state & 0x1f);
                }
            } else {
                acc += acc * current;
            }
            current = current + (Integer.reverseBytes(current) ^ acc) ^ (acc + acc) * 213 + (state ^ state);
            int m = 4;
            // Four passes with m = 3, 2, 1, 0 at the test, comparing the wrapped signed product
            // current * acc with m.
            while (m-- > 0) {
                if (current * acc < m) {
                    state += (acc ^ current) - (state ^ state);
                } else {
                    state -= state * state;
                }
            }
            acc = (acc + this.seed) * 557;
            // The packed value has rotateLeft(acc, 27) ^ state ^ current in the high 32 bits and
            // acc in the low 32 bits. Subtracting it means out[i - 1] - out[i] gives back that
            // value.
            sum -= (long) (Integer.rotateLeft(acc, 27) ^ state ^ current) << 32 ^ acc & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Distributes up to the first 32 values into buckets 0 to 4, visiting them from last to first.
     * Each bucket stores the value XORed with the state at that step, not the value itself. The
     * LinkedHashMap lists buckets in first-use order, and unused bucket numbers are absent rather
     * than mapped to empty lists.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int base = 575745428;
        int current = reverseBytes ^ 0x22512d94;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int w = base - (base + current + ((acc | current) ^ acc & 0x143));
            current = current * w - (acc - this.seed);
            acc -= (acc + current) * 159 - (Integer.lowestOneBit(w) ^ current);
            int reversed = Integer.reverse(acc) ^ current;
            // This rotation by v's low 5 bits is the only place v enters the state, so values
            // sharing their low 5 bits lead to the same update.
            if (Integer.rotateLeft(acc, v & 0x1f) != reversed) {
                base = reversed ^ (Integer.highestOneBit(acc) ^ current ^ reversed - reversed);
                current ^= base + base ^ acc << (current & 0x1f);
            } else {
                base = reversed ^ Integer.rotateRight(acc, acc & 0x1f);
            }
            // Clearing the sign bit with 0x7fffffff keeps % 5 in 0 to 4; for example, a masked
            // value of 17 gives bucket 2. A negative operand would give a negative remainder.
            int bucket = ((Integer.rotateLeft(base, 18) ^ acc ^ current) & 0x7fffffff) % 5;
            List<Integer> bucketList = buckets.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                buckets.put(bucket, bucketList);
            }
            bucketList.add(Integer.valueOf(v ^ current));
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters, taken from the last to the first, into non-empty pieces.
     * Each piece holds its characters in reversed order, and the pieces joined give the reverse of
     * those characters. x, y and current never see ch, so boundaries depend only on seed and
     * position.
     */
    public List<String> splitChunksB(String text) {
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int y = 575745249;
        int current = bitCount ^ 0x22512ce1;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int mixed = y + (x - x ^ x >> (x & 0x1f));
            y = mixed ^ mixed - mixed;
            int s = 2;
            // Two passes with s = 1, then 0, at the comparison; s also feeds bitCount in the else
            // update.
            while (s-- > 0) {
                if (Integer.rotateLeft(x, x & 0x1f) == s) {
                    x ^= current - this.seed + (x >> (y & 0x1f));
                } else {
                    current ^= Integer.bitCount(s) ^ current;
                }
            }
            x -= current - y;
            current = (current ^ y) + (y >>> (x & 0x1f));
            buf.append(ch);
            // A piece ends when bit 0 of (rotateLeft(y, 6) - current) ^ x is clear.
            if (((Integer.rotateLeft(y, 6) - current ^ x) & 1) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * Returns the last index below min(length, 32) whose code (rotateLeft(r, 20) - current) ^ s
     * equals k, or -1. s, r and current start from seed ^ k and are not fed the elements, so the
     * answer depends only on seed, k and the element count.
     */
    public int lastMatchIndexB(int[] values, int k) {
        int s = seed ^ k;
        int reverseBytes = Integer.reverseBytes(s);
        int r = 575745527;
        int current = reverseBytes ^ 0x22512df7;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int last = -1;
        for (int i = 0; i < n; i++) {
            int b = values[i];
            current -= s << (r & 0x1f);
            int rotated = Integer.rotateLeft(s, current & 0x1f);
            s ^= rotated ^ current;
            int mixed = rotated - (current * rotated ^ s + current);
            int iter = 2;
            // The do-while decrements before testing, so iter = 2 gives exactly two updates of s.
            do {
                s = s - (mixed + current) * 635 + (current - current);
            } while (--iter > 0);
            r = mixed ^ (Integer.highestOneBit(s) ^ s) + (s + mixed) * 521;
            if ((Integer.rotateLeft(r, 20) - current ^ s) == k) {
                last = i;
            }
        }
        return last;
    }

    /**
     * Uses the same gcd scheme as gcdLong, with offsets mix & 0xff for a and acc & 0xff for b. A
     * four-way switch on mode first adjusts acc, mask or current.
     */
    public long gcdLongC(int a, int b) {
        int x = a ^ b ^ this.seed;
        int reverseBytes = Integer.reverseBytes(x);
        int acc = 575744596;
        int mask = reverseBytes ^ 0x22512a54;
        int current = x ^ 575744596 >> (this.seed & 0x1f);
        // highestOneBit(a) has bits in the low two positions only for a = 1 (bit 0) or a = 2 or 3
        // (bit 1). Every other a, including 0 and negatives, lands on the same mode.
        int mode = (Integer.highestOneBit(a) ^ 0x22512a54) & 3;
        if (mode != 0) {
            if (mode != 1) {
                if (mode != 2) {
                    acc = 0x22512a54 ^ current >> (mask & 0x1f);
                } else {
                    int seedValue = this.seed;
                    acc = 575744596 - (current * seedValue + (mask - seedValue));
                }
            } else {
                mask ^= 575744596 + current + (mask - mask);
            }
        } else {
            current -= Integer.highestOneBit(this.seed) ^ current;
        }
        int mix = ((Integer.reverseBytes(acc) ^ current) - (current ^ Integer.bitCount(acc)) >>> (mask & 0x1f) ^ mask * acc)
                + (acc >> (this.seed & 0x1f));
        long g = Math.abs((long) a) + (mix & 0xff) + 1L;
        // As with g, the long arithmetic and the + 1 keep d at least 1 and avoid overflow for
        // Integer.MIN_VALUE.
        long d = Math.abs((long) b) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two offsets
        while (true) {
            long prev = g;
            g = d;
            if (g == 0L) {
                // + binds tighter than ^, so the tweak is mix ^ (rotateLeft(acc, 9) + mask),
                // sign-extended before it meets the gcd.
                return prev ^ (mix ^ Integer.rotateLeft(acc, 9) + mask);
            }
            d = prev % g;
        }
    }

    /**
     * Produces one byte per input byte, at most 32. The output comes from b, acc and current,
     * which start from k ^ seed and are not fed the input bytes, so the result depends only on
     * seed, k and the input length.
     */
    public byte[] mixBytesB(byte[] input, int k) {
        int b = k ^ seed;
        int bitCount = Integer.bitCount(b);
        int acc = 575744630;
        int current = bitCount ^ 0x22512a76;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = input[i];
            int y = acc + Integer.rotateLeft(acc, b & 0x1f);
            current += b;
            acc = y - ((b | y) ^ b & 0x39e);
            int q = 2;
            // Two rounds per byte; b and current are each updated once per round, with current
            // reading seed.
            while (q-- > 0) {
                b += (current + b) * 527 ^ Integer.rotateLeft(acc, current & 0x1f);
                current = (current + seed) * 103 ^ acc - acc;
            }
            b ^= Integer.rotateRight(b, b & 0x1f) ^ seed * acc;
            out[i] = (byte) (Integer.rotateLeft(acc, 18) ^ b ^ current);
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor of 1 to 128 divided by |k| + 1, as in
     * mixDoubles, so signs, zeros, NaN and infinities are kept.
     */
    public double[] mixDoublesB(double[] input) {
        int base = seed;
        int reverseBytes = Integer.reverseBytes(base);
        int current = 575744674;
        int k = reverseBytes ^ 0x22512aa2;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the bit pattern reach the state, through current += y - b.
            int b = (int) Double.doubleToLongBits(input[i]);
            int shifted = base + (base << (k & 0x1f) ^ ((k | current) ^ k & 0x5a));
            int y = shifted - k * shifted;
            int acc = k ^ ((y | current) ^ y & 0x18b) + (y - current);
            current += y - b;
            int q = 4;
            // Four passes: each shift-XORs y into current by current's own low 5 bits, and acc
            // absorbs current + y, so acc depends on all four intermediate values.
            while (q-- > 0) {
                current ^= y << (current & 0x1f);
                acc += current + y;
            }
            base = y - ((y | current) ^ y & 0x1ad) - (acc - current);
            k = acc ^ (current - base ^ acc >> (base & 0x1f));
            out[i] = input[i] * (((Integer.rotateLeft(current, 29) + k ^ base) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Maps text to a string of equal length, at most 64 characters, built from characters 32 to
     * 95. The input is read from its last counted character back to the first, so output position
     * i reflects input position n - 1 - i.
     */
    public String hashStringA(String text) {
        int state = this.seed;
        int mask = Integer.reverseBytes(state) ^ 0x22512bd0;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int mixed = (Integer.lowestOneBit(575744976) ^ mask) + Integer.rotateLeft(mask, state & 0x1f);
            int spread;
            if (575744976 << (mask & 0x1f) >= 4) {
                spread = ((mixed >> 16 ^ mixed) + mask) * 51;
            } else {
                spread = (575744976 + mixed) * 505 + (this.seed ^ mask) ^ mixed;
            }
            int folded = Integer.reverse(mask) ^ spread ^ Integer.rotateRight(spread, 16);
            int current = spread ^ folded << (this.seed & 0x1f);
            // This is the only step where ch enters, through ch | 0x22512bd0, so only the bits of
            // ch that this literal leaves clear can change the output.
            mask = folded + ((ch | 0x22512bd0) ^ 0x2c0);
            Integer.rotateLeft(mask, current & 0x1f);
            for (int q = 0; q < 4; q++) {
                mask ^= current >>> 16 ^ (Integer.bitCount(current) ^ current);
            }
            state = current + (Integer.highestOneBit(mask) ^ 0x22512bd0);
            // Takes the low 6 bits plus 32, so every output character lies between space and '_';
            // for example, low bits 33 give 65, 'A'.
            buf.append((char) (((Integer.rotateLeft(575744976, 27) + mask ^ state) & 0x3f) + 32));
        }
        return buf.toString();
    }

    /**
     * Uses the gcd scheme of gcdLong with offsets r & 0xff for a and current & 0xff for b,
     * returning gcd ^ (r ^ rotateLeft(current, 11) ^ y) with the tweak sign-extended.
     */
    public long gcdLongF(int a, int b) {
        int k = a ^ b ^ this.seed;
        int base = Integer.reverse(k) ^ 0x22512dd6;
        int doubled = k + (this.seed + k);
        int offset = 575745494 - (1085292274 - base);
        int current = offset + a ^ base - offset;
        Integer.rotateLeft(base, doubled & 0x1f);
        for (int q = 0; q < 2; q++) {
            int seedValue = this.seed;
            current ^= (doubled + seedValue) * 515 - (seedValue ^ doubled);
        }
        int rounds = 2;
        int r = Integer.rotateRight(base, this.seed & 0x1f);
        int y = base - (base * r ^ (r + a) * 185);
        // Two rounds: y stays fixed while current is fed back through the shifted product update.
        do {
            int shifted = current + (y << (this.seed & 0x1f));
            current = shifted - (r + r - shifted * y);
        } while (--rounds > 0);
        long g = Math.abs((long) a) + (r & 0xff) + 1L;
        long d = Math.abs((long) b) + (current & 0xff) + 1L;
        // Euclid's algorithm on the two offsets
        while (true) {
            long prev = g;
            g = d;
            if (g == 0L) {
                return prev ^ (r ^ Integer.rotateLeft(current, 11) ^ y);
            }
            d = prev % g;
        }
    }

    /**
     * Splits the first 64 characters, read last to first, into non-empty pieces whose characters
     * are in reversed order. ch enters current here, so boundaries depend on the text as well as
     * on seed.
     */
    public List<String> splitChunksC(String text) {
        int state = this.seed;
        int mask = Integer.reverseBytes(state) ^ 0x22512dee;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            state += Integer.rotateLeft(state, state & 0x1f);
            int mixed = (mask | 0x22512dee) ^ 0xce;
            int current = mixed - (((state | mixed) ^ state & 0xe6) - (0x22512dee ^ ch));
            int q = 4;
            // Four passes alternate updates between current and state, each using the other's
            // latest value.
            while (q-- > 0) {
                current ^= state - 575745518 ^ ((0x22512dee | state) ^ 0x124);
                state ^= current - state;
            }
            mask = current ^ current - state;
            buf.append(ch);
            // A piece ends when the low 3 bits of (rotateLeft(575745518, 31) + mask) ^ state are
            // all zero.
            if (((Integer.rotateLeft(575745518, 31) + mask ^ state) & 7) == 0) {
                chunks.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            chunks.add(buf.toString());
        }
        return chunks;
    }

    /**
     * Builds a 13-slot histogram over the first 64 characters, read last to first. Each character
     * adds 1 to 4 to one slot, so the counts total between n and 4n. Null or empty text returns
     * all zeros.
     */
    public int[] charHistogram(String text) {
        int state = this.seed;
        Integer.reverseBytes(state);
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] counts = new int[13];
        int acc = 575745102;
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int doubled = acc + acc;
            int mixed = doubled * 815 ^ state * acc;
            int current = state + (acc + mixed);
            // - binds tighter than &, so this is (current - acc) & 3, which picks one of the
            // updates below.
            int branch = current - acc & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc *= current;
                        } else {
                            acc += (this.seed | mixed) ^ mixed & 0x127 ^ (current + mixed) * 255;
                        }
                    } else {
                        current -= mixed ^ mixed;
                    }
                } else {
                    current += doubled * 279;
                }
            } else {
                mixed ^= acc << (current & 0x1f) ^ (mixed + current) * 635;
            }
            int combined = mixed + (ch + acc);
            state = current - (this.seed + combined ^ Integer.rotateRight(current, combined & 0x1f));
            // The slot is the sign-cleared value mod 13, so 0 to 12. The increment (combined & 3)
            // + 1 is 1 to 4; for example, combined ending in binary 10 adds 3.
            counts[((Integer.rotateLeft(acc, 20) + combined ^ state) & 0x7fffffff) % 13] += (combined & 3) + 1;
        }
        return counts;
    }

    /**
     * Same contract as prefixMapKeys: input order is kept, keys become prefix + key + hex tag,
     * values pass through String.valueOf, a null map gives an empty map and a null prefix acts as
     * empty. base, current and acc carry across entries, so each tag depends on every earlier
     * entry.
     */
    public Map<String, String> prefixMapKeysB(Map<String, String> input, String prefix) {
        int base = this.seed;
        int bitCount = Integer.bitCount(base);
        int acc = 575745238;
        int current = bitCount ^ 0x22512cd6;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : input.entrySet()) {
            String sKey = String.valueOf(e.getKey());
            int hash = sKey.hashCode();
            int mixed = acc + (Integer.reverseBytes(this.seed) ^ acc);
            int r = 3;
            // Three rounds mix the entry's fixed mixed value into base and current; mixed is
            // computed from acc before the rounds and never changes inside them.
            while (r-- > 0) {
                int shift = current & 0x1f;
                base ^= Integer.rotateLeft(mixed, shift) + Integer.rotateRight(current, shift);
                current += (mixed + base) * 791 ^ base - mixed;
            }
            current = (base + hash) * 355;
            int spread = mixed - ((hash + current) * 9 ^ ((base | base) ^ base & 0x2e0));
            int seedValue = this.seed;
            // Signed comparison of the wrapped product base * seed with base; because the
            // multiplication can overflow, the signs of the operands alone do not decide the
            // branch.
            if (base * seedValue > base) {
                current -= spread & 0x116 ^ (spread | base) ^ current << (seedValue & 0x1f);
                acc = base - base;
            } else {
                acc = spread ^ (Integer.lowestOneBit(base) ^ spread);
            }
            base ^= (acc + acc) * 151 ^ (current + acc) * 711;
            out.put(prefix + sKey + Integer.toHexString(Integer.rotateLeft(acc, 27) ^ base ^ current), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters in forward order into non-empty pieces. ch only sets the
     * shift distance of mask and the rotation of mask, so only its low 5 bits matter; 'a' (97) and
     * 'A' (65) both have low bits 1 and act the same.
     */
    public List<String> splitChunksD(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 575744912;
        int mask = bitCount ^ 0x22512b90;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            mask -= (state + acc) * 107;
            int mixed = acc + (Integer.bitCount(acc) ^ acc ^ state - state) - (state << (state & 0x1f));
            if (((mixed | mask) ^ mixed & 0x393) != state) {
                state ^= this.seed * state ^ mask << (ch & 0x1f);
                mask ^= (Integer.lowestOneBit(mixed) ^ state) + (state - this.seed);
            } else {
                state ^= Integer.reverseBytes(mixed) ^ mask;
            }
            acc = (mixed ^ Integer.rotateRight(mask, ch & 0x1f)) - Integer.rotateLeft(state, this.seed & 0x1f);
            buf.append(ch);
            // A piece ends when bit 2 of (rotateLeft(acc, 3) + mask) ^ state is clear.
            if (((Integer.rotateLeft(acc, 3) + mask ^ state) & 4) == 0) {
                chunks.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            chunks.add(buf.toString());
        }
        return chunks;
    }

    /**
     * Same counting contract as countHashedStrings: the key is the trimmed text (null as empty)
     * plus a 0 to 1f hex suffix, counts are kept in first-seen order, and at most 32 items are
     * read.
     */
    public Map<String, Integer> countHashedC(String[] items) {
        int base = this.seed;
        int acc = Integer.reverse(base) ^ 0x22512ba0;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            int h = s == null ? 0 : s.hashCode();
            base += (acc + base) * 661 - 1326663616;
            int r = 4;
            // Four passes with r = 4, 3, 2, 1 at the test, each either adjusting acc by a term
            // from h and seed or rebuilding base from acc.
            do {
                if (acc + r != acc) {
                    acc -= 575744928 + h - (this.seed + 575744928);
                } else {
                    base = (acc + 575744928) * 693;
                }
            } while (--r > 0);
            int mixed = acc - (Integer.lowestOneBit(base) ^ 0x22512ba0 ^ 575744928 << (this.seed & 0x1f));
            acc = mixed ^ (Integer.rotateRight(mixed, mixed & 0x1f) ^ 0x22512ba0);
            String raw = items[i];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(575744928, 22) + acc ^ base) & 0x1f);
            Integer prev = out.get(key);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            out.put(key, count);
        }
        return out;
    }

    /**
     * Buckets as bucketInts does, but with 15 buckets and in forward order. The TreeMap returns
     * bucket numbers in ascending order whatever order they were first used in, and each stored
     * value is v ^ current.
     */
    public Map<Integer, List<Integer>> bucketIntsSorted(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 575744660;
        int current = reverseBytes ^ 0x22512a94;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // current * current wraps, so for large current the product can be negative or small;
            // the test uses the wrapped value.
            if (current * current > 8) {
                Integer.rotateRight(current, current & 0x1f);
                current = this.seed + state;
            } else {
                state ^= Integer.rotateLeft(state, acc & 0x1f) ^ (state ^ acc);
            }
            int mixed = acc ^ (current ^ v);
            int sum = state + current;
            int branch = sum * 481 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mixed = state + v;
                } else {
                    current ^= (Integer.reverse(state) ^ mixed) + sum;
                }
            } else {
                state ^= (current + mixed) * 177;
            }
            acc = mixed + (mixed - state);
            int shifted = current << (current & 0x1f);
            int seedValue = this.seed;
            int spread = current - (shifted + ((current | seedValue) ^ current & 0x23b));
            int folded = spread ^ seedValue * spread;
            current = folded + ((folded + folded) * 213 + (folded - folded));
            // Clearing the sign bit before % 15 keeps bucket numbers in 0 to 14.
            int bucket = ((Integer.rotateLeft(acc, 30) + current ^ state) & 0x7fffffff) % 15;
            List<Integer> bucketList = buckets.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                buckets.put(bucket, bucketList);
            }
            bucketList.add(Integer.valueOf(v ^ current));
        }
        return buckets;
    }

    /**
     * Maps text to an equal-length string, at most 64 characters, of chars 32 to 95, reading the
     * input backwards. ch only sets the shift distance in mask << (ch & 0x1f), so characters with
     * equal low 5 bits give the same output.
     */
    public String hashStringD(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 575745348;
        int mask = bitCount ^ 0x22512d44;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int mixed = state + (this.seed + mask) * 589;
            int q = 4;
            // Four passes; each adds acc * acc to acc with wrapping.
            while (q-- > 0) {
                mixed ^= mask - mask;
                acc += acc * acc;
            }
            int spread = mask - mask - (mask + acc) * 337;
            int folded = mixed ^ (spread + mixed) * 9;
            mask = ((folded | spread) ^ folded & 0x23b) + ((folded | acc) ^ folded & 0x314) ^ spread;
            int current = acc - ((folded | acc) ^ acc & 0x54);
            acc = Integer.rotateLeft(current, current & 0x1f) + (current ^ current);
            state = acc + mask + (mask << (ch & 0x1f));
            buf.append((char) (((Integer.rotateLeft(acc, 3) - mask ^ state) & 0x3f) + 32));
        }
        return buf.toString();
    }

    /**
     * Produces one byte per input byte, at most 32. For each byte, four taps are built from acc,
     * seed, current and the byte-dependent mixed, and each tap's low 5 bits set one unsigned shift
     * of acc folded into current.
     */
    public byte[] mixBytesC(byte[] input, int k) {
        int current = k ^ this.seed;
        int bitCount = Integer.bitCount(current);
        int acc = 575745202;
        int mask = bitCount ^ 0x22512cb2;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // A fresh taps array is made for each byte; only acc, current and mask carry over
            // between bytes.
            int[] taps = new int[4];
            byte b = input[i];
            int mixed = mask + ((Integer.lowestOneBit(this.seed) ^ mask) - (mask + b));
            taps[0] = acc ^ acc;
            int seedValue = this.seed;
            taps[1] = acc >>> (seedValue & 0x1f);
            taps[2] = seedValue ^ current;
            taps[3] = mixed * mixed;
            for (int tap = 0; tap < 4; tap++) {
                current ^= Integer.rotateRight(acc, acc & 0x1f) + (acc >>> (taps[tap] & 0x1f));
            }
            acc ^= acc - current;
            // mask takes the sign-extended byte, so each input byte feeds the next step's mixed.
            mask = current + b;
            out[i] = (byte) (Integer.rotateLeft(acc, 16) ^ current ^ mask);
        }
        return out;
    }

    /**
     * Generates one int per input element, at most 32, and returns them sorted. state, mask and
     * acc are not fed the elements, so the result depends only on seed, the element count and
     * descending.
     */
    public int[] sortedMix(int[] values, boolean descending) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 575744692;
        int mask = reverseBytes ^ 0x22512ab4;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            state ^= state * mask;
            for (int q = 0; q < 3; q++) {
                int seedValue = this.seed;
                state ^= mask - seedValue;
                mask ^= seedValue * mask + (acc - mask);
            }
            acc -= (this.seed + acc) * 703;
            mask = mask ^ state ^ (mask ^ mask);
            if (state + mask != acc) {
                int rotated = state - Integer.rotateRight(state, acc & 0x1f);
                state = (rotated & 0x258 ^ (rotated | rotated)) + ((acc | acc) ^ acc & 0x12f);
            } else {
                mask = (mask + mask) * 983 ^ mask * state;
            }
            out[i] = Integer.rotateLeft(acc, 19) - mask ^ state;
        }
        // Insertion sort, descending when requested
        for (int i = 1; i < n; i++) {
            // This is a stable insertion sort. Elements strictly greater than key (or strictly
            // smaller, when descending) shift right by one, so equal values keep their order.
            // Example ascending [3, 1, 2]: key 1 moves 3 right to give [1, 3, 2], then key 2 moves
            // 3 right to give [1, 2, 3].
            int key = out[i];
            int pos;
            for (pos = i - 1; pos >= 0 && (descending ? out[pos] < key : out[pos] > key); pos--) {
                out[pos + 1] = out[pos];
            }
            // The loop stops one slot left of the insertion point, or at -1 when key goes first,
            // so pos++ lands on the slot freed by the last shift.
            pos++;
            out[pos] = key;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters in forward order into an int, starting from k ^ seed. Null
     * text hashes as empty, which returns the value formed from the starting state.
     */
    public int hashCharsB(String text, int k) {
        int current = k ^ this.seed;
        int reverse = Integer.reverse(current);
        int acc = 575745370;
        int mask = reverse ^ 0x22512d5a;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int mixed = current + ((current | acc) ^ current & 0x128);
            int seedValue = this.seed;
            acc = (acc ^ ((ch | mixed) ^ mixed & 0x2b2) + (mixed + acc)) - (mask - seedValue + (Integer.bitCount(seedValue) ^ mask));
            // Four passes; the signed comparison of mask ^ mixed with acc is redone each pass
            // because either acc or mixed has changed.
            for (int q = 0; q < 4; q++) {
                if ((mask ^ mixed) > acc) {
                    acc += (Integer.bitCount(this.seed) ^ mixed) + (acc ^ acc);
                } else {
                    mixed ^= (mixed | mixed) ^ mixed & 0x252;
                }
            }
            current = mixed - Integer.rotateRight(mixed, mixed & 0x1f);
        }
        return Integer.rotateLeft(acc, 13) ^ current ^ mask;
    }

    /**
     * Uses the gcd scheme of gcdLong with offsets mix & 0xff for a and r & 0xff for b, returning
     * gcd ^ (mix ^ (rotateLeft(r, 7) + y)) sign-extended.
     */
    public long gcdLongB(int a, int b) {
        int k = a ^ b ^ seed;
        int reverse = Integer.reverse(k);
        int acc = 575745367;
        int current = reverse ^ 0x22512d57;
        // current is rotated by seed & 31 in each of the four rounds, so its total rotation is 4 ×
        // (seed & 31) mod 32. For the default seed, 956695 & 31 = 23, giving 92 mod 32 = 28.
        for (int q = 0; q < 4; q++) {
            current = Integer.rotateLeft(current, seed & 0x1f);
            acc = current * k + ((current | current) ^ current & 0x79);
        }
        int y = (acc + current) * 57 ^ current;
        int r = acc + (((acc | acc) ^ acc & 0x392) - Integer.rotateLeft(y, acc & 0x1f));
        int rotated = Integer.rotateLeft(y, seed & 0x1f);
        if (((r | r) ^ r & 0x31a) < r) {
            r = y - r;
        } else {
            rotated += seed * y - ((y | rotated) ^ y & 0xd);
        }
        int mix = rotated + ((r | y) ^ r & 0x4f ^ rotated + y);
        long g = Math.abs((long) a) + (mix & 0xff) + 1L;
        long d = Math.abs((long) b) + (r & 0xff) + 1L;
        // Euclid's algorithm on the two offsets
        while (true) {
            long prev = g;
            g = d;
            if (g == 0L) {
                return prev ^ (mix ^ Integer.rotateLeft(r, 7) + y);
            }
            d = prev % g;
        }
    }

    /**
     * Same contract as prefixMapKeys: order is kept, keys become prefix + key + hex tag, values
     * pass through String.valueOf, and null map or prefix are handled the same way.
     */
    public Map<String, String> prefixMapKeysC(Map<String, String> input, String prefix) {
        int base = this.seed;
        int reverse = Integer.reverse(base);
        int acc = 575744671;
        int current = reverse ^ 0x22512a9f;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : input.entrySet()) {
            String sKey = String.valueOf(e.getKey());
            int hash = sKey.hashCode();
            // base is squared and XORed with seed * acc, all with wrapping, so each entry's base
            // depends on its hash and on every earlier entry.
            base = base - (base * base ^ base - hash) ^ this.seed * acc;
            current += base >>> (base & 0x1f);
            int r = 4;
            while (r-- > 0) {
                if (acc - r != acc) {
                    acc += acc >> (hash & 0x1f) ^ (Integer.reverseBytes(acc) ^ acc);
                } else {
                    base ^= (acc | r) ^ acc & 0x34;
                }
            }
            // The tag is (rotateLeft(acc, 15) + current) ^ base in lowercase hex without leading
            // zeros.
            out.put(prefix + sKey + Integer.toHexString(Integer.rotateLeft(acc, 15) + current ^ base), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces one byte per input byte, at most 32, seeded by k ^ seed. The two-pass loop leaves
     * folded and seedValue from its final pass for the rotation that follows.
     */
    public byte[] mixBytesD(byte[] input, int k) {
        int current = k ^ this.seed;
        int reverseBytes = Integer.reverseBytes(current);
        int acc = 575745136;
        int mask = reverseBytes ^ 0x22512c70;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            int mixed = acc + (acc - mask ^ acc * current);
            int q = 2;
            int folded;
            int seedValue;
            do {
                // folded is recomputed from scratch each pass, so only the second value, computed
                // after mixed was reduced once, reaches the code after the loop.
                folded = (mixed ^ b) - (current + mixed);
                seedValue = this.seed;
                mixed -= current >>> (seedValue & 0x1f);
            } while (--q > 0);
            int rotated = Integer.rotateLeft(folded, seedValue & 0x1f);
            int seedNow = this.seed;
            current -= rotated - (folded << (seedNow & 0x1f));
            if ((seedNow + current) * 975 == current) {
                mask = folded >>> (folded & 0x1f);
                mixed = (mixed | current) ^ current & 0x223;
            } else {
                mask = current - b ^ folded;
            }
            acc = mixed + Integer.rotateRight(mask, mixed & 0x1f);
            // The cast keeps the low 8 bits of (rotateLeft(acc, 30) + mask) ^ current.
            out[i] = (byte) (Integer.rotateLeft(acc, 30) + mask ^ current);
        }
        return out;
    }

    /**
     * Running XOR: out[i] is the XOR of the packed values of elements 0 to i, so out[i] ^ out[i -
     * 1] gives back element i's packed value. At most 32 elements are read; null gives an empty
     * array.
     */
    public long[] xorCumulativeLongs(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 575745313;
        int mask = reverseBytes ^ 0x22512d21;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int shift = v & 0x1f;
            int mixed = state - (Integer.rotateRight(acc, shift) - ((state | state) ^ state & 0x368));
            int current = mask - (mask - mixed);
            int folded = mixed ^ acc - mixed;
            state = folded + ((folded | v) ^ folded & 0x156);
            // + binds tighter than &, so this is (acc + v) & 3; each value picks how state,
            // current or acc change before mask is rebuilt.
            int branch = acc + v & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        int doubled = current + current;
                        state = doubled * 395 + doubled;
                    } else {
                        state ^= Integer.rotateLeft(current, current & 0x1f);
                    }
                } else {
                    current = Integer.lowestOneBit(v) ^ state;
                }
            } else {
                acc = current * state;
            }
            mask = current ^ (acc + current) * 501 - Integer.rotateLeft(state, shift);
            // The high 32 bits are (rotateLeft(acc, 8) + mask) ^ state and the low 32 bits are
            // acc.
            sum ^= (long) (Integer.rotateLeft(acc, 8) + mask ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Same contract as prefixMapKeys: order is kept, keys get a hex tag from carried state, values
     * pass through String.valueOf, and null map or prefix are handled the same way.
     */
    public Map<String, String> prefixMapKeysD(Map<String, String> input, String prefix) {
        int base = this.seed;
        int reverseBytes = Integer.reverseBytes(base);
        int acc = 575745081;
        int current = reverseBytes ^ 0x22512c39;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : input.entrySet()) {
            String sKey = String.valueOf(e.getKey());
            int hash = sKey.hashCode();
            // Signed comparison of base ^ acc with the key's hashCode decides whether current and
            // acc advance together or current is rebuilt from base and acc.
            if ((base ^ acc) >= hash) {
                current += acc + acc ^ acc >>> (this.seed & 0x1f);
                acc += (base + current) * 191 ^ base - hash;
            } else {
                current = base * base + acc * base;
            }
            int branch = base + base & 3;
            if (branch != 0) {
                if (branch != 1) {
                    current += (this.seed | current) ^ current & 0x18d;
                } else {
                    base -= Integer.rotateRight(acc, acc & 0x1f) - ((this.seed | current) ^ current & 0x140);
                }
            } else {
                base ^= current;
            }
            int sum = base + acc;
            int seedValue = this.seed;
            acc = (acc ^ (sum ^ current + seedValue)) + (((current | seedValue) ^ current & 0x16d) + (current + current) * 951);
            base ^= acc + hash - (hash ^ acc);
            // The tag is (rotateLeft(acc, 17) + current) ^ base, written as unsigned lowercase
            // hex.
            out.put(prefix + sKey + Integer.toHexString(Integer.rotateLeft(acc, 17) + current ^ base), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same contract as prefixMapKeys; the hash of each key steers both the first choice of mixed
     * and the rotation distances in the rounds.
     */
    public Map<String, String> prefixMapKeysE(Map<String, String> input, String prefix) {
        int base = this.seed;
        int reverseBytes = Integer.reverseBytes(base);
        int acc = 575745576;
        int current = reverseBytes ^ 0x22512e28;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : input.entrySet()) {
            String sKey = String.valueOf(e.getKey());
            int hash = sKey.hashCode();
            int mixed;
            if (base * acc <= base) {
                mixed = base - (acc - current) + acc;
            } else {
                mixed = base - (base + hash) * 607;
            }
            int r = 3;
            // Three passes with r = 2, 1, 0 at the test. Only the else branch changes mixed, so
            // once acc is updated the comparison may flip on the next pass.
            while (r-- > 0) {
                if ((Integer.reverse(current) ^ mixed) >= r) {
                    acc = Integer.rotateLeft(acc, hash & 0x1f) - (acc + current) * 955;
                } else {
                    mixed = mixed ^ Integer.reverse(this.seed) ^ mixed + mixed;
                }
            }
            base = mixed ^ (this.seed + acc ^ Integer.rotateLeft(current, hash & 0x1f));
            int spread = current + (Integer.bitCount(hash) ^ acc ^ base * hash);
            current = spread + (acc - spread);
            out.put(prefix + sKey + Integer.toHexString(Integer.rotateLeft(acc, 29) ^ base ^ current), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters in forward order into non-empty pieces; ch enters through
     * state -= acc * ch, so boundaries depend on the text.
     */
    public List<String> splitChunksE(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 575745168;
        int current = reverse ^ 0x22512c90;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int seedValue = this.seed;
            state -= acc * ch;
            int k = (current ^ ((acc | seedValue) ^ acc & 0x6b)) - state * state;
            acc ^= Integer.rotateRight(state, seedValue & 0x1f) + ((acc | k) ^ acc & 0x287);
            current = k + (k >> (k & 0x1f));
            int q = 4;
            // Four passes (q = 4 down to 1 at the test); the signed comparison acc - seed > q
            // picks whether state or current is updated.
            do {
                int seedNow = this.seed;
                if (acc - seedNow > q) {
                    state -= seedNow ^ acc ^ (current + state) * 385;
                } else {
                    current += Integer.rotateLeft(acc, current & 0x1f) + (current ^ q);
                }
            } while (--q > 0);
            buf.append(ch);
            // A piece ends when bits 0 and 2 of (rotateLeft(acc, 2) + current) ^ state are both
            // clear.
            if (((Integer.rotateLeft(acc, 2) + current ^ state) & 5) == 0) {
                chunks.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            chunks.add(buf.toString());
        }
        return chunks;
    }

    /**
     * Hashes up to 32 longs into one long. Each value is folded to 32 bits by XORing its halves
     * and enters base through sum, with current carried between elements.
     */
    public long hashLongsB(long[] values) {
        int base = this.seed;
        int current = Integer.reverseBytes(base) ^ 0x22512bd2;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int lo = (int) (v ^ v >>> 32);
            Integer.rotateRight(575744978, this.seed & 0x1f);
            for (int q = 0; q < 4; q++) {
                base ^= 0xaf480000;
            }
            int mixed = current * 575744978 ^ base >>> (base & 0x1f);
            int sum = base + (lo ^ base);
            current = mixed - ((mixed | sum) ^ mixed & 0x1eb ^ sum - sum);
            base = sum - (current - this.seed);
        }
        // The high 32 bits are (rotateLeft(575744978, 3) - current) ^ base.
        return (long) (Integer.rotateLeft(575744978, 3) - current ^ base) << 32 ^ 575744978 & 0xffffffffL;
    }

    /**
     * Scales each of the first 32 doubles by a factor of 1 to 128 divided by |mask| + 1, as in
     * mixDoubles, so signs, zeros, NaN and infinities are kept.
     */
    public double[] mixDoublesC(double[] input) {
        int acc = this.seed;
        int k = Integer.reverseBytes(acc);
        int current = 575745044;
        int mask = k ^ 0x22512c14;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int b = (int) Double.doubleToLongBits(input[i]);
            mask = mask ^ acc ^ (current + mask) * 95;
            current = acc - b + (mask << (this.seed & 0x1f));
            int q = 2;
            while (q-- > 0) {
                int shift = mask & 0x1f;
                if (Integer.rotateLeft(acc, shift) <= acc) {
                    acc -= (acc << shift) - (mask + b);
                } else {
                    mask += acc ^ current ^ this.seed + mask;
                }
            }
            acc -= current * acc + Integer.rotateRight(mask, mask & 0x1f);
            // Takes the low two bits of the wrapped product; 2 and 3 share one update, 1 adjusts
            // mask and 0 adjusts current using b's low 5 bits.
            int branch = (mask + acc) * 589 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc = mask - acc - this.seed * mask;
                } else {
                    mask -= (current + mask) * 461 + this.seed * mask;
                }
            } else {
                current += acc - mask + (current >> (b & 0x1f));
            }
            out[i] = input[i] * (((Integer.rotateLeft(current, 16) - mask ^ acc) & 0x7f) + 1.0) / (Math.abs((double) mask) + 1.0);
        }
        return out;
    }

    /**
     * Produces one byte per input byte, at most 32. current, acc and seedX start from k ^ seed and
     * are not fed the input bytes, so the output depends only on seed, k and the input length.
     */
    public byte[] mixBytesE(byte[] input, int k) {
        int seedX = k ^ seed;
        int reverseBytes = Integer.reverseBytes(seedX);
        int current = 575745348;
        int acc = reverseBytes ^ 0x22512d44;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            int current0 = seedX + (seedX * current + (current - seedX));
            int spread = current + ((current | current) ^ current & 0x28f);
            int branch = current0 - current0 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            spread ^= seed + spread + (spread + current0);
                        } else {
                            acc += current0 << (seed & 0x1f);
                        }
                    } else {
                        acc ^= current0 ^ spread ^ current0 * current0;
                    }
                } else {
                    spread -= (acc ^ current0) - (acc >> (acc & 0x1f));
                }
            } else {
                spread -= (seed | current0) ^ current0 & 0x307 ^ spread + spread;
            }
            int folded = current0 ^ ((acc | spread) ^ acc & 0x94) + (acc + acc) * 819;
            current = spread ^ seed * acc + (acc ^ folded);
            int matchTweak = folded ^ (Integer.bitCount(current) ^ acc);
            // Compares matchTweak, rotated by seed's low 5 bits, with current to choose how seedX
            // is rebuilt; the new seedX feeds the next byte's current0.
            if (Integer.rotateLeft(matchTweak, seed & 0x1f) == current) {
                current ^= matchTweak - matchTweak;
                seedX = matchTweak ^ Integer.rotateRight(current, acc & 0x1f);
            } else {
                seedX = matchTweak - ((acc << (current & 0x1f)) - (matchTweak + current) * 403);
            }
            out[i] = (byte) (Integer.rotateLeft(current, 23) ^ seedX ^ acc);
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor of 1 to 128 divided by |acc| + 1, as in
     * mixDoubles, so signs, zeros, NaN and infinities are kept.
     */
    public double[] mixDoublesD(double[] input) {
        int base = this.seed;
        int reverseBytes = Integer.reverseBytes(base);
        int current = 575744837;
        int acc = reverseBytes ^ 0x22512b45;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int b = (int) Double.doubleToLongBits(input[i]);
            acc -= Integer.rotateRight(current, b & 0x1f) - ((this.seed | base) ^ base & 0xe4);
            int r = 2;
            do {
                current += b;
                base ^= this.seed + acc;
            } while (--r > 0);
            int passes = 1;
            while (passes-- > 0) {
                int seedValue = this.seed;
                // acc << (seed & 31) == 7 needs bits 0 to 2 set after the shift, which only a
                // shift of 0 can produce, so any seed with nonzero low 5 bits takes the else
                // branch.
                if (acc << (seedValue & 0x1f) == 7) {
                    acc += acc * b + base * current;
                } else {
                    current = current >>> (acc & 0x1f) ^ seedValue + base;
                }
            }
            int shift = acc & 0x1f;
            int mixed = current - ((base >> shift) - (acc - current));
            current = mixed - ((this.seed + base) * 929 ^ (mixed + base) * 701);
            int folded = base - (Integer.reverseBytes(base) ^ acc);
            base = folded + (Integer.rotateRight(folded, folded & 0x1f) + (folded >>> shift));
            out[i] = input[i] * (((Integer.rotateLeft(current, 1) - acc ^ base) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Distributes up to 32 values, visited last to first, into buckets 0 to 9 and stores each as v
     * ^ k. The LinkedHashMap lists buckets in first-use order.
     */
    public Map<Integer, List<Integer>> bucketIntsMap(int[] values) {
        int current = this.seed;
        int bitCount = Integer.bitCount(current);
        int base = 575745541;
        int k = bitCount ^ 0x22512e05;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            if ((Integer.reverse(0) ^ current) != current) {
                base ^= k >>> (current & 0x1f);
            } else {
                current += Integer.highestOneBit(base) ^ current;
            }
            int y = this.seed;
            int z = (current + k) * 295 ^ base + y;
            // Signed comparison of k shifted by base's low 5 bits with v decides whether z takes
            // extra mixing or k absorbs v.
            if (k << (base & 0x1f) >= v) {
                z += Integer.reverseBytes(z) ^ base ^ (z + base) * 703;
                base ^= base - base;
            } else {
                k -= base * v - (y + z);
            }
            base += z - v + (z + v) * 647;
            current = z + (z - k + (base << (v & 0x1f)));
            // Clearing the sign bit keeps % 10 in 0 to 9; for example, a masked value of 23 gives
            // bucket 3.
            int bucket = ((Integer.rotateLeft(base, 3) + k ^ current) & 0x7fffffff) % 10;
            List<Integer> bucketList = buckets.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                buckets.put(bucket, bucketList);
            }
            bucketList.add(Integer.valueOf(v ^ k));
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters in forward order into non-empty pieces; ch enters acc, so
     * boundaries depend on the text.
     */
    public List<String> splitChunksF(String text) {
        int acc = this.seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int base = 575745178;
        int current = reverseBytes ^ 0x22512c9a;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int mixed = Integer.rotateLeft(acc, acc & 0x1f) + (current >> (this.seed & 0x1f)) - (base + current);
            int shift = current & 0x1f;
            base += Integer.rotateRight(mixed, shift) + (this.seed + base);
            int inner = 2;
            int sum;
            int seedValue;
            // Two passes; sum and seedValue keep their final-pass values for the test and update
            // below.
            do {
                sum = base + current;
                int diff = base - mixed - sum;
                seedValue = this.seed;
                mixed = diff - (diff << (seedValue & 0x1f));
            } while (--inner > 0);
            acc = mixed ^ ((current | ch) ^ current & 0x344);
            if (base - seedValue > acc) {
                base = Integer.rotateLeft(base + (current - seedValue), shift);
            } else {
                current = (current & 0xa4 ^ (current | current)) - sum;
            }
            buf.append(ch);
            // A piece ends when the low two bits of (rotateLeft(base, 26) + current) ^ acc are
            // both zero.
            if (((Integer.rotateLeft(base, 26) + current ^ acc) & 3) == 0) {
                chunks.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            chunks.add(buf.toString());
        }
        return chunks;
    }

    /**
     * Returns the last index below min(length, 32) whose code rotateLeft(base, 14) ^ x ^ current
     * equals k, or -1. Each element enters base through y, so codes depend on the elements and
     * their order.
     */
    public int lastMatchIndexC(int[] values, int k) {
        int x = seed ^ k;
        int reverseBytes = Integer.reverseBytes(x);
        int base = 575745219;
        int current = reverseBytes ^ 0x22512cc3;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int last = -1;
        for (int i = 0; i < n; i++) {
            int b = values[i];
            int z;
            // & binds tighter than ^, and < 29 is a signed test, so any negative left side also
            // takes the first branch.
            if (((base | base) ^ base & 0x28f) < 29) {
                current -= base - base;
                z = base - ((Integer.reverseBytes(x) ^ x) + ((x | base) ^ x & 0x2d0));
            } else {
                z = base + (current << (base & 0x1f));
            }
            // This parses as (z + (current - b)) ^ (x - b + (b + x)). The right operand is 2x with
            // wrapping, so b enters only through the left.
            int y = z + ((z ^ z) + (current - b)) ^ x - b + (b + x);
            base = y - ((x ^ y) + (current - current));
            if ((Integer.rotateLeft(base, 14) ^ x ^ current) == k) {
                last = i;
            }
        }
        return last;
    }

    /**
     * Splits the first 64 characters in forward order into non-empty pieces; c enters currentAcc
     * through acc * c.
     */
    public List<String> splitChunksG(String text) {
        int currentAcc = this.seed;
        int reverseBytes = Integer.reverseBytes(currentAcc);
        int acc = 575745299;
        int base = reverseBytes ^ 0x22512d13;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int q = 2;
            while (q-- > 0) {
                int sum = base + acc;
                if (sum * 411 == 11) {
                    acc = Integer.rotateLeft(acc, acc & 0x1f) + sum * 515;
                } else {
                    currentAcc -= (currentAcc + acc) * 617;
                }
            }
            Integer.rotateLeft(currentAcc, currentAcc & 0x1f);
            base = (Integer.reverse(this.seed) ^ acc) - (Integer.bitCount(acc) ^ acc);
            currentAcc = (currentAcc & 0x12f ^ (this.seed | currentAcc)) - acc * c;
            buf.append(c);
            // A piece ends when bit 2 of (rotateLeft(acc, 26) - base) ^ currentAcc is clear.
            if (((Integer.rotateLeft(acc, 26) - base ^ currentAcc) & 4) == 0) {
                chunks.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            chunks.add(buf.toString());
        }
        return chunks;
    }

    /**
     * Uses the gcd scheme of gcdLong with offsets k & 0xff for a and mix & 0xff for b, returning
     * gcd ^ (k ^ (rotateLeft(mix, 12) + current)) sign-extended.
     */
    public long gcdLongE(int a, int b) {
        int k = a ^ b ^ seed;
        int reverse = Integer.reverse(k);
        int acc = 575744610;
        int r = reverse ^ 0x22512a62;
        for (int q = 0; q < 4; q++) {
            if ((k ^ k) > acc) {
                acc ^= seed ^ k;
            } else {
                r -= (seed | acc) ^ acc & 0x1e2;
            }
        }
        int m = seed * k;
        int current = r + (Integer.rotateLeft(k, a & 0x1f) - (k - a));
        int mix = m - (current + m) * 9;
        long g = Math.abs((long) a) + (k & 0xff) + 1L;
        long hVal = Math.abs((long) b) + (mix & 0xff) + 1L;
        // Euclid's algorithm on the two offsets
        while (true) {
            long prev = g;
            g = hVal;
            if (g == 0L) {
                return prev ^ (k ^ Integer.rotateLeft(mix, 12) + current);
            }
            hVal = prev % g;
        }
    }

    /**
     * Scrambles one int. After fixed setup from seed ^ t, three conditional rounds run. t sets the
     * unsigned shift applied to offset and also enters u through t | 0x22512cf5.
     */
    public int mixIntB(int t) {
        int k = this.seed ^ t;
        int reverseBytes = Integer.reverseBytes(k);
        int acc = 575745269;
        int r = reverseBytes ^ 0x22512cf5;
        int seedValue = this.seed;
        int mixed = k + ((r | seedValue) ^ r & 0x18b);
        int y = r ^ ((r | seedValue) ^ r & 0x30c);
        int d = mixed + (mixed - y ^ (mixed + y) * 41);
        int u = y + (seedValue + d - ((0x22512cf5 | t) ^ 0xf5));
        int offset = d - 575745268;
        int q = 3;
        while (q-- > 0) {
            // Signed test: a negative combination is below 23 and takes the u -= offset branch.
            if (((offset | acc) ^ offset & 0x322) >= 23) {
                acc -= (offset >>> (t & 0x1f)) + Integer.rotateRight(u, this.seed & 0x1f);
            } else {
                u -= offset;
            }
        }
        return Integer.rotateLeft(acc, 17) - u ^ offset;
    }

    /**
     * Same counting contract as countHashedStrings: the key is the trimmed text (null as empty)
     * plus a 0 to 1f hex suffix, counts are kept in first-seen order, and at most 32 items are
     * read.
     */
    public Map<String, Integer> countHashedB(String[] items) {
        int base = this.seed;
        int reverse = Integer.reverse(base);
        int acc = 575745473;
        int current = reverse ^ 0x22512dc1;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            int h;
            if (s == null) {
                h = 0;
            } else {
                h = s.hashCode();
            }
            int mixed = base + (this.seed ^ current);
            int spread = mixed ^ (mixed ^ current) - (mixed + acc) * 693;
            // The low two bits of reverseBytes(acc) ^ acc pick how acc, current or spread are
            // adjusted before base is rebuilt.
            int branch = (Integer.reverseBytes(acc) ^ acc) & 3;
            int count = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc = current >> (current & 0x1f);
                        } else {
                            spread ^= Integer.highestOneBit(h) ^ spread ^ Integer.rotateLeft(acc, acc & 0x1f);
                        }
                    } else {
                        spread ^= this.seed * spread;
                    }
                } else {
                    current += acc ^ acc;
                }
            } else {
                acc -= Integer.rotateLeft(acc, acc & 0x1f) - (this.seed ^ current);
            }
            base = spread - (((current | acc) ^ current & 0xf8) - (acc - this.seed));
            current = (current + h) * 265 + (Integer.reverseBytes(base) ^ acc);
            String raw = items[i];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 7) + current ^ base) & 0x1f);
            Integer prev = out.get(key);
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            out.put(key, count);
        }
        return out;
    }

    /**
     * Scrambles one int. A four-way choice on two bits of reverseBytes(k) ^ k first adjusts d, k
     * or r, then a single pass derives r and q, and the result combines y, d and r.
     */
    public int mixIntC(int t) {
        int k = this.seed ^ t;
        int bitCount = Integer.bitCount(k);
        int d = 575745356;
        int r = bitCount ^ 0x22512d4c;
        int branch = (Integer.reverseBytes(k) ^ k) & 3;
        int passes = 1;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    d = Integer.rotateLeft(575745356, k & 0x1f);
                } else {
                    k ^= k + r;
                }
            } else {
                r += (0x22512d4c | r) ^ 0x48;
            }
        } else {
            r += k + 575745356;
        }
        int mixed = k - d * d;
        int seedValue = this.seed;
        int q = mixed ^ (d ^ seedValue) - Integer.rotateRight(mixed, seedValue & 0x1f);
        // passes = 1, so this body runs exactly once.
        while (passes-- > 0) {
            r = q - q - Integer.rotateRight(d, t & 0x1f);
            q = r * d + (r >>> (this.seed & 0x1f));
        }
        int y = q ^ (q ^ d) - (t + q) * 381;
        return y + ((y + d) * 851 - (this.seed + y) * 439) ^ Integer.rotateLeft(d, 17) - r;
    }

    /**
     * Splits the first 64 characters, read last to first, into non-empty pieces in reversed order;
     * ch enters acc and hash, so boundaries depend on the text.
     */
    public List<String> splitChunksH(String text) {
        int reverse = Integer.reverse(seed);
        int acc = 575745404;
        int mask = reverse ^ 0x22512d7c;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int cleared = Integer.lowestOneBit(mask) ^ mask;
            int mixed = cleared - (Integer.lowestOneBit(mask) ^ cleared ^ acc + mask);
            acc += (Integer.lowestOneBit(seed) ^ mask) - acc * ch;
            int q = 3;
            while (q-- > 0) {
                if ((Integer.reverse(seed) ^ mixed) > mask) {
                    mixed = ((mixed | mask) ^ mask & 0x15c) + (Integer.reverseBytes(seed) ^ acc);
                } else {
                    mixed = (mixed + acc) * 47;
                }
            }
            int hash = mixed + ((Integer.reverseBytes(ch) ^ mask) - (mask ^ mask));
            buf.append(ch);
            // A piece ends when the low 3 bits of (rotateLeft(acc, 15) + mask) ^ hash are all
            // zero.
            if (((Integer.rotateLeft(acc, 15) + mask ^ hash) & 7) == 0) {
                chunks.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            chunks.add(buf.toString());
        }
        return chunks;
    }

    /**
     * Maps text to an equal-length string, at most 64 characters, of chars 32 to 95, reading
     * forward; each character updates current, acc and base before its output character is
     * derived.
     */
    public String hashStringB(String text) {
        int base = this.seed;
        int reverseBytes = Integer.reverseBytes(base);
        int acc = 575745472;
        int current = reverseBytes ^ 0x22512dc0;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // A fresh two-slot array is made per character: slot 0 is acc shifted by its own low 5
            // bits, and both slots feed the two updates of current.
            int[] arr = new int[2];
            char ch = text.charAt(i);
            current += Integer.reverseBytes(ch) ^ current;
            acc -= ch ^ acc;
            base += acc - this.seed;
            arr[0] = acc << (acc & 0x1f);
            arr[1] = acc ^ acc;
            for (int q = 0; q < 2; q++) {
                current ^= arr[q] + base ^ (acc ^ current);
            }
            buf.append((char) (((Integer.rotateLeft(acc, 1) + current ^ base) & 0x3f) + 32));
        }
        return buf.toString();
    }

    /**
     * Maps text to an equal-length string, at most 64 characters, of chars 32 to 95, reading
     * forward; the state carries across characters, so each output character depends on all
     * earlier input.
     */
    public String hashStringC(String text) {
        int base = this.seed;
        int reverse = Integer.reverse(base);
        int acc = 575745286;
        int k = reverse ^ 0x22512d06;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int current = k + (Integer.reverse(ch) ^ acc);
            for (int q = 0; q < 2; q++) {
                // Signed comparison with q = 0 then 1: a negative value takes the acc update,
                // otherwise base is updated.
                if (((current | current) ^ current & 0xa2) < q) {
                    acc += (current << (acc & 0x1f)) - (current - base);
                } else {
                    base = (base ^ current) + (base - acc);
                }
            }
            int future = (base + base) * 235 + Integer.rotateRight(current, this.seed & 0x1f);
            k = Integer.rotateRight(base, acc & 0x1f) ^ future;
            base += (ch | acc) ^ acc & 0x104 ^ acc >>> (this.seed & 0x1f);
            buf.append((char) (((Integer.rotateLeft(acc, 6) - k ^ base) & 0x3f) + 32));
        }
        return buf.toString();
    }

    /**
     * Same contract as prefixMapKeys: order is kept, keys get a hex tag, values pass through
     * String.valueOf, and null map or prefix are handled the same way. base falls by each key's
     * hashCode, so it accumulates all earlier keys.
     */
    public Map<String, String> prefixMapKeysF(Map<String, String> input, String prefix) {
        int base = this.seed;
        int reverse = Integer.reverse(base);
        int current = 575745322;
        int acc = reverse ^ 0x22512d2a;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : input.entrySet()) {
            String sKey = String.valueOf(e.getKey());
            int hash = sKey.hashCode();
            base -= hash;
            // base and current stay fixed inside this loop, so acc gains the same term four times,
            // with wrapping.
            for (int r = 0; r < 4; r++) {
                acc += Integer.highestOneBit(base) ^ current;
            }
            current += Integer.reverse(hash) ^ base;
            acc ^= Integer.rotateLeft(current, hash & 0x1f);
            // The tag is (rotateLeft(current, 4) - acc) ^ base, written as unsigned lowercase hex.
            out.put(prefix + sKey + Integer.toHexString(Integer.rotateLeft(current, 4) - acc ^ base), String.valueOf(e.getValue()));
        }
        return out;
    }
}
