/*
 * Turns ints, longs, doubles, bytes, strings, string arrays, string maps and int grids into hash
 * values, scaled copies, printable text, text pieces, tagged counts and sorted codes, all by
 * seeded 32-bit integer mixing. Each method starts its own local state from the public seed field
 * and fixed per-method constants, and reads at most 64 characters, 32 array elements or a 16 by 16
 * block of its input. It builds each output from that running state. Methods share nothing but
 * seed and do not call one another, so call order does not matter. Null inputs act as empty; only
 * mixWithHelper calls another project class, a fresh ChecksumMixer.
 */
package app.hash70;

import app.hash138.ChecksumMixer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// Deterministic mixing routines keyed by seed; every input is capped to a small fixed length.
public final class MixHasher4 {
    /**
     * Public and mutable: every method reads seed when called and starts its mixing from it.
     * Assigning a new value therefore changes all later results; 11897 is the starting value.
     */
    public int seed = 11897;
    public final long magic;

    public MixHasher4() {
        magic = 340129649L;
    }

    /**
     * Returns one running 64-bit total per element of the first 32 values. out[i] is the wrapping
     * sum of the words made for elements 0..i, so each entry depends on every earlier element too.
     * A null array gives an empty result, and 40 ints give 32 entries.
     */
    public long[] hashLongs(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 340130254;
        int acc = reverse ^ 0x1445f9ce;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            // Since h ^ h is zero, t starts each step equal to state; the element's value only
            // joins state just before the output word is built.
            int t = state ^ (h ^ h);
            acc += Integer.reverse(h) ^ h;
            int mixed = t + (t - t - Integer.rotateRight(t, acc & 0x1f));
            // Two passes of the rotate-and-add update, each adding h + h back in, so h keeps its
            // history as well as taking in mixed.
            for (int k = 0; k < 2; k++) {
                h += Integer.rotateLeft(mixed, mixed & 0x1f) ^ h + h;
            }
            state = mixed + (value ^ mixed);
            // The upper 32 bits come from (rotateLeft(h, 23) - acc) ^ state and the lower 32 bits
            // are h read as unsigned. The mask stops h's sign bit spreading into the upper half
            // before the XOR; the total then grows by that word with wrapping overflow.
            total += (long) (Integer.rotateLeft(h, 23) - acc ^ state) << 32 ^ h & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Scales each of the first 32 values by a positive factor taken from the mixing state rather
     * than replacing them. Every output keeps its input's sign: 0.0 stays 0.0, -0.0 stays -0.0 and
     * NaN stays NaN.
     */
    public double[] mixDoubles(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 340129922;
        int acc = reverse ^ 0x1445f882;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            // Only the low 32 bits of the IEEE 754 bit pattern are taken. 1.0 and 2.0, whose low
            // words are both zero, feed identical bits, and from the same prior state they get the
            // same factor.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int t = state + (((h | state) ^ h & 0x223) + (state << (acc & 0x1f)));
            state = t ^ Integer.rotateRight(acc, t & 0x1f) + ((acc | t) ^ acc & 0x3ad);
            int u = acc ^ Integer.lowestOneBit(bits) ^ state << (seed & 0x1f);
            acc = u + (h + u + (Integer.highestOneBit(bits) ^ h));
            // Two bits of reverse(acc) ^ h choose the update: 0 rotates h, 1 sets state equal to
            // h, and 2 or 3 replace acc with the reversed bits XOR state.
            int branch = (Integer.reverse(acc) ^ h) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc = Integer.reverse(bits) ^ state;
                } else {
                    state += h - state;
                }
            } else {
                h = Integer.rotateRight(h, state & 0x1f);
            }
            h -= acc << (state & 0x1f);
            // The factor is (k + 1) / (|acc| + 1), where k = ((rotateLeft(h, 25) - acc) ^ state) &
            // 0x7f lies in 0..127. With acc = 0 and k = 127, a value of 0.5 becomes 64.0. Casting
            // acc to double before Math.abs keeps Integer.MIN_VALUE positive, which the int
            // overload would not.
            out[idx] = values[idx] * (((Integer.rotateLeft(h, 25) - acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Copies m into a new insertion-ordered map. Each key becomes prefix + key + a hex tag from
     * the running state, and each value becomes String.valueOf of the original. A null m gives an
     * empty map and a null prefix counts as empty. Tags depend on all earlier entries, so the same
     * key gets different tags under different iteration orders. If two new keys coincide, the
     * later value replaces the earlier one in the first slot.
     */
    public Map<String, String> digestMap(Map<String, String> m, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 340130492;
        int acc = bitCount ^ 0x1445fabc;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) prefix = "";
        Iterator<Map.Entry<String, String>> iterator = m.entrySet().iterator();
        while (iterator.hasNext()) {
            int[] parts = new int[4];
            Map.Entry<String, String> e = iterator.next();
            // String.valueOf turns a null key into the text "null", so hk is always the hash of
            // some string.
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            int t = (h << (h & 0x1f)) + (acc + state) * 413;
            int u = acc - ((acc | state) ^ acc & 0x29d);
            parts[0] = Integer.reverseBytes(seed) ^ state;
            parts[1] = state >> (seed & 0x1f);
            parts[2] = state - hk;
            parts[3] = state + state;
            // Each pass computes t += t * u + parts[j] * t, that is t times (1 + u + parts[j])
            // with wrapping. The key's hash reaches t only through parts[2].
            for (int j = 0; j < 4; j++) {
                t += t * u + parts[j] * t;
            }
            state ^= t * state;
            h = t + ((Integer.highestOneBit(state) ^ state) - ((t | state) ^ t & 0x286));
            acc = u - (Integer.rotateRight(state, u & 0x1f) - (hk + state));
            // Integer.toHexString prints the tag unsigned, in 1 to 8 lowercase digits with no
            // leading zeros: -1 gives ffffffff and 0 gives 0. There is no separator or fixed width
            // between k and the tag.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h, 22) - acc ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Spreads the first 64 characters, read from the last kept one back to the first, over four
     * counters. Each character adds 1 to 4 to one counter, so the counts sum to between n and 4n.
     * A null or empty string gives {0, 0, 0, 0}.
     */
    public int[] charHistogram4(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 340130502;
        int acc = reverse ^ 0x1445fac6;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] out = new int[4];
        for (int idx = 0; idx < n; idx++) {
            // n - 1 - idx walks the kept prefix backwards. For a 100-character string n is 64, so
            // the first character visited is index 63 and indices 64..99 are never read.
            char ch = s.charAt(n - 1 - idx);
            int t = h ^ acc - seed;
            Integer.rotateRight(t, t & 0x1f);
            // Three passes take seed away from t, leaving t - 3 * seed with wrapping.
            for (int k = 0; k < 3; k++) {
                t -= seed;
            }
            int u = (state + state) * 155 + (state ^ t);
            int w = acc - u;
            acc ^= (acc + ch) * 101 + ((u | u) ^ u & 0x9e);
            state = u - ((w | ch) ^ w & 0x2e4);
            // Compares acc - w with w as signed ints, so overflow in the subtraction can change
            // which arm runs.
            if (acc - w >= w) {
                h = w + (ch + w ^ acc + w);
            } else {
                h = (w + state) * 623 ^ (w + acc) * 17;
            }
            // Clearing the sign bit before % 4 keeps the index in 0..3, since a negative left side
            // would give a negative remainder. The increment (acc & 3) + 1 lies in 1..4.
            out[((Integer.rotateLeft(h, 13) ^ state ^ acc) & 0x7fffffff) % 4] += (acc & 3) + 1;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters of s, visited in reverse, under the combined key seed2 ^
     * seed. Strings that share their first 64 characters hash the same, and null hashes like the
     * empty string, whose result depends on seed and seed2 alone.
     */
    public int hashString(String s, int seed2) {
        int mixed = seed2 ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int h = 340130461;
        int acc = reverseBytes ^ 0x1445fa9d;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(n - 1 - idx);
            // shift is fixed from mixed once per character, before the rounds below change mixed.
            int shift = mixed & 0x1f;
            acc += h - mixed - (acc >> shift);
            // Three passes; each compares seed * acc with mixed as wrapping signed ints, so the
            // arm taken can change from pass to pass as acc moves.
            for (int k = 0; k < 3; k++) {
                if (seed * acc < mixed) {
                    acc ^= Integer.rotateLeft(mixed, shift);
                } else {
                    acc += (mixed + acc) * 667 ^ h - k;
                }
            }
            int rounds = 4;
            // Runs exactly four rounds with next = 3, 2, 1, 0. next is also subtracted inside the
            // update of mixed, so the rounds are not interchangeable.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc += acc - h;
                mixed ^= h - next + (mixed << (acc & 0x1f));
                rounds = next;
            }
            // The character enters only here, as a rotation by ch & 0x1f. Characters equal in
            // their low five bits are therefore interchangeable: 'A' (65) and 'a' (97) both give
            // 1.
            h = mixed - mixed + Integer.rotateLeft(mixed, ch & 0x1f);
            mixed ^= Integer.lowestOneBit(seed) ^ acc;
        }
        return Integer.rotateLeft(h, 7) + acc ^ mixed;
    }

    /**
     * Hashes the first 64 characters in forward order under seed2 ^ seed; a null string is treated
     * as empty.
     */
    public int mixString(String s, int seed2) {
        int mixed = seed2 ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int h = 340129915;
        int acc = reverseBytes ^ 0x1445f87b;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(idx);
            int branch = (mixed ^ mixed) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mixed ^= (mixed | ch) ^ mixed & 0x215;
                    } else {
                        h += acc + h;
                    }
                } else {
                    mixed += (Integer.highestOneBit(mixed) ^ acc) - (h >>> (seed & 0x1f));
                }
            } else {
                acc += h - seed - (mixed >> (acc & 0x1f));
            }
            // ch enters h here and, in the first arm below, mixed, so each character shapes the
            // state seen by the next.
            h += mixed ^ acc ^ h - ch;
            int t = acc ^ (acc ^ seed);
            // h ^ t is compared signed against 27, so any negative result takes the second arm.
            if ((h ^ t) >= 27) {
                acc = t - (Integer.highestOneBit(seed) ^ mixed);
                mixed -= (Integer.lowestOneBit(mixed) ^ h) + ch * acc;
            } else {
                acc = t - (mixed >> (seed & 0x1f));
            }
            // mixed is replaced by acc rotated by the old mixed's low five bits; the old mixed
            // also shaped acc just above.
            mixed = Integer.rotateLeft(acc, mixed & 0x1f);
        }
        return Integer.rotateLeft(h, 31) ^ mixed ^ acc;
    }

    /**
     * Mixes one int with seed through a fixed sequence of steps and a two-pass loop, so the work
     * does not grow with the input.
     */
    public int scramble(int value) {
        int[] parts = new int[2];
        int t = Integer.reverseBytes(seed ^ value) ^ 0x1445f7fa;
        int mixed = t ^ t * 340129786;
        parts[0] = Integer.bitCount(value) ^ mixed;
        int acc = -402653184;
        parts[1] = -402653184 << (value & 0x1f);
        // acc grows by an unsigned right shift of itself for each part; only the low five bits of
        // each part act, as the shift count.
        for (int k = 0; k < 2; k++) {
            acc += acc >>> (parts[k] & 0x1f);
        }
        int u = 0x1445f7fa ^ (Integer.bitCount(mixed) ^ acc) + ((seed | 0x1445f7fa) ^ 0x1d8);
        // Precedence groups this as ((value + u) * 7 - masked acc) ^ u, since & binds before ^ and
        // arithmetic binds before both.
        int w = (value + u) * 7 - ((acc | acc) ^ acc & 0x39e) ^ u;
        return Integer.rotateLeft(w, 1) - mixed ^ (mixed + w + (w << (w & 0x1f)) ^ acc);
    }

    /**
     * Hashes the top-left 16 by 16 block of grid, in row-major order, into one long. A null grid
     * or a null row adds nothing, and ragged rows are each cut to 16 columns.
     */
    public long hashMatrix(int[][] grid) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 340130145;
        int acc = reverseBytes ^ 0x1445f961;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = grid[r][c];
                    state += acc >> (seed & 0x1f);
                    int t = acc * v;
                    // Each round computes h ^= (t * v) ^ (h + v). For a cell of 0, t is 0, so h is
                    // XORed with itself and becomes 0; after the rounds acc is set to
                    // highestOneBit(seed).
                    for (int k = 0; k < 3; k++) {
                        h ^= t * v ^ h + v;
                        state ^= Integer.rotateRight(state, seed & 0x1f) + t * t;
                    }
                    acc = t + (Integer.highestOneBit(seed) ^ h);
                }
            }
        }
        // Packs rotateLeft(h, 11) ^ state ^ acc into the upper 32 bits and h, masked as unsigned,
        // into the lower 32 bits.
        return (long) (Integer.rotateLeft(h, 11) ^ state ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Produces min(64, max(0, count)) longs from seed and count alone. A negative count gives an
     * empty list and counts above 64 give 64 entries. count still enters mixed at full width, so
     * 65 and 100 start from different states.
     */
    public List<Long> expandLongs(int count) {
        int mixed = seed ^ count;
        int bitCount = Integer.bitCount(mixed);
        int h = 340130462;
        int acc = bitCount ^ 0x1445fa9e;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            int t = mixed ^ ((acc | h) ^ h & 0x22f);
            int u = t - (Integer.rotateRight(h, t & 0x1f) - (t + t));
            // acc is rebuilt from h, seed, u and the countdown n - 1 - idx; that countdown, and so
            // its lowest set bit, is 0 on the final element.
            acc = u - u - (h - seed) - (Integer.lowestOneBit(n - 1 - idx) ^ h ^ (seed + u) * 175);
            for (int k = 0; k < 2; k++) {
                // Two passes of h += h * h + u * u with wrapping int arithmetic.
                h += h * h + u * u;
            }
            mixed = u - (Integer.rotateLeft(h, acc & 0x1f) ^ ((u | u) ^ u & 0x343));
            // Each long holds (rotateLeft(h, 25) - acc) ^ mixed in the upper half and h, unsigned,
            // in the lower half.
            out.add((long) (Integer.rotateLeft(h, 25) - acc ^ mixed) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, in order, into consecutive pieces whose ends the running hash
     * chooses. Joining the pieces gives back exactly those characters. No piece is empty, and null
     * or empty text gives an empty array.
     */
    public String[] splitChunks(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 340130504;
        int acc = bitCount ^ 0x1445fac8;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(idx);
            h -= state + ch;
            int t;
            if (h * seed >= ch) {
                h ^= (seed + h) * 201;
                t = acc + (state - acc - (state + acc) * 303);
            } else {
                t = acc ^ (Integer.reverse(acc) ^ state ^ (Integer.highestOneBit(seed) ^ h));
            }
            acc = t + (Integer.rotateRight(state, t & 0x1f) ^ h + state);
            int u = state + ((acc | ch) ^ acc & 0x21f ^ acc + acc);
            int branch = (h + u) * 247 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            Integer.rotateRight(u, acc & 0x1f);
                        }
                    } else {
                        acc -= Integer.rotateRight(u, acc & 0x1f) + (seed + acc);
                    }
                } else {
                    h -= h - h;
                }
            } else {
                acc += h - ch - (h + ch) * 369;
            }
            state = (seed + acc) * 525 - Integer.rotateRight(acc, h & 0x1f);
            b.append(ch);
            // A piece closes after the current character when the low three bits of (rotateLeft(h,
            // 21) - acc) ^ state are all zero; a fresh builder then starts the next piece.
            if (((Integer.rotateLeft(h, 21) - acc ^ state) & 7) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        // Flushes trailing characters that did not end on a cut, so no kept character is lost.
        if (b.length() > 0) out.add(b.toString());
        return out.toArray(new String[0]);
    }

    /**
     * a and b reach the result only through Integer.bitCount(b ^ a ^ seed), which is 0..32. For a
     * fixed seed there are at most 33 distinct results, and combine(a, b) equals combine(b, a).
     */
    public int combine(int a, int b) {
        int acc = Integer.bitCount(b ^ a ^ seed) ^ 0x1445f8ed;
        int rotated = Integer.rotateLeft(340130029, acc & 0x1f);
        Integer.rotateLeft(340130029, a & 0x1f);
        int h = ((acc | acc) ^ acc & 0x373) + (rotated - rotated - (acc + rotated) * 141);
        // Three passes, each either folding acc into h or mixing rotated * h into acc, chosen by
        // comparing (seed + h) * 693 with acc as signed wrapping ints.
        for (int k = 0; k < 3; k++) {
            if ((seed + h) * 693 <= acc) {
                h ^= acc;
            } else {
                acc ^= rotated * h + ((acc | rotated) ^ acc & 0x21e);
            }
        }
        return Integer.rotateLeft(h, 4) + acc ^ rotated;
    }

    /**
     * Splits the first 64 characters, read from the end, so every piece holds its characters
     * reversed. For "abcd" with one cut after the second visited character the result is {"dc",
     * "ba"}. Joined, the pieces give the kept prefix reversed; no piece is empty and null gives an
     * empty array.
     */
    public String[] splitTokens(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 340130296;
        int acc = reverseBytes ^ 0x1445f9f8;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(n - 1 - idx);
            int t;
            if ((acc ^ acc) > ch) {
                acc += (Integer.bitCount(acc) ^ h) + (Integer.bitCount(state) ^ h);
                t = Integer.rotateLeft(h, acc & 0x1f) ^ h;
            } else {
                t = h - (acc - acc + Integer.rotateLeft(state, acc & 0x1f));
            }
            state = (seed ^ t) - ((t | acc) ^ t & 0x1b0);
            h = t ^ Integer.reverseBytes(acc) ^ Integer.rotateLeft(state, acc & 0x1f);
            b.append(ch);
            // The mask 6 tests bits 1 and 2 of rotateLeft(h, 4) ^ state ^ acc; a cut follows when
            // both are zero.
            if (((Integer.rotateLeft(h, 4) ^ state ^ acc) & 6) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) out.add(b.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Hashes the first 32 longs into one long. Each long is folded to 32 bits first, so inputs
     * whose two halves XOR to the same int cannot be told apart.
     */
    public long hashLongArray(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 340130590;
        int acc = bitCount ^ 0x1445fb1e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long value = values[idx];
            // XOR-folds the upper half onto the lower. For 0x0000000100000001L both halves are 1
            // and folded is 0, the same as for 0L.
            int folded = (int) (value ^ value >>> 32);
            int t = acc - (acc - state + ((acc | folded) ^ acc & 0x27d));
            int rounds = 4;
            // Four rounds with rounds at 4, 3, 2, 1. Since state ^ state is zero, t grows by state
            // * state each round, and h takes in t - rounds minus a masked term.
            do {
                t += state * state - (state ^ state);
                int step = t - rounds;
                h += step - ((h | seed) ^ h & 0x24b);
            } while (--rounds > 0);
            int u = t ^ seed * t;
            Integer.rotateLeft(h, folded & 0x1f);
            // state evolves from seed and itself alone, independent of the values; the input
            // reaches the result through t, u, h and acc.
            for (int k = 0; k < 2; k++) {
                state -= seed * state - Integer.rotateLeft(state, state & 0x1f);
            }
            int w = h ^ state + h;
            acc = u + (folded * w - (w ^ u));
            h = w - ((state | w) ^ state & 0x10c);
        }
        // Upper half (rotateLeft(h, 18) + acc) ^ state, lower half h as unsigned.
        return (long) (Integer.rotateLeft(h, 18) + acc ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Produces the same output shape as digestMap with its own tag chain. Keys become prefix + key
     * + unsigned hex tag, values become String.valueOf of the originals, and m's order is kept;
     * null m gives an empty map and colliding new keys keep the last value.
     */
    public Map<String, String> digestEntries(Map<String, String> m, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 340130269;
        int acc = reverseBytes ^ 0x1445f9dd;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            int t = (h + state) * 537 ^ (Integer.reverseBytes(state) ^ acc);
            // shift comes from the key's hash, so t is rotated left into u and right into h by the
            // same key-dependent amount.
            int shift = hk & 0x1f;
            int u = state + Integer.rotateLeft(t, shift);
            h = Integer.rotateRight(t, shift) ^ ((hk | u) ^ u & 0x37c);
            acc += Integer.rotateLeft(u, acc & 0x1f);
            // h - acc != h holds exactly when acc is nonzero, so the first form runs unless acc is
            // 0. Either form then loses h arithmetic-shifted right by the low five bits of seed.
            state = (h - acc != h ? u ^ (seed + acc) * 159 ^ acc : u + ((acc + u) * 489 ^ u << (acc & 0x1f)))
                    - (h >> (seed & 0x1f));
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h, 13) + acc ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Groups the first 32 values into buckets keyed 0..13. Each bucket holds value ^ acc for its
     * members in input order, not the values themselves. Buckets appear in the order their first
     * member arrives, and a null or empty array gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 340130576;
        int acc = bitCount ^ 0x1445fb10;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int t = h - (seed ^ acc ^ h >> (acc & 0x1f));
            acc ^= Integer.lowestOneBit(t);
            // Two bits of state rotated by t's low five bits choose the update: 0 adds to acc, 1
            // XORs seed ^ t into state, 2 subtracts from acc and 3 XORs t + acc into state.
            int branch = Integer.rotateRight(state, t & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        acc -= seed * state ^ state + value;
                    } else {
                        state ^= t + acc - (state ^ state);
                    }
                } else {
                    state ^= seed ^ t;
                }
            } else {
                acc += Integer.lowestOneBit(value) ^ state;
            }
            int u = t + ((acc >> (acc & 0x1f)) + (state - state));
            h = u - ((u | state) ^ u & 0x1be);
            for (int k = 0; k < 2; k++) {
                int w = acc - Integer.rotateLeft(h, state & 0x1f);
                acc = w - (Integer.rotateLeft(state, w & 0x1f) - (w + h) * 49);
            }
            // Clearing the sign bit before % 14 keeps the key in 0..13.
            int key = ((Integer.rotateLeft(h, 22) + acc ^ state) & 0x7fffffff) % 14;
            // computeIfAbsent makes a list the first time a key appears, so later values with that
            // key append to it. The stored number uses acc after the two rounds above.
            out.computeIfAbsent(key, bucket -> new ArrayList<>()).add(value ^ acc);
        }
        return out;
    }

    /**
     * Mixes one int with seed in straight-line code plus three rounds. x enters mixed and also
     * sets the first rotation through its low five bits.
     */
    public int mixInt(int x) {
        int mixed = seed ^ x;
        int acc = Integer.reverse(mixed) ^ 0x1445f8f7;
        int t = mixed - (Integer.rotateLeft(mixed, x & 0x1f) ^ 340130039 + mixed);
        int u = 340130039 - (Integer.rotateLeft(acc, t & 0x1f) + (acc + 340130039) * 433);
        int w;
        // The first arm runs only when (u + acc) * 71 equals t exactly under wrapping arithmetic;
        // otherwise w becomes u, since t ^ t is zero.
        if ((u + acc) * 71 == t) {
            w = (t >>> (seed & 0x1f)) + (t - acc) ^ t;
            u -= (acc + acc) * 899 + (u ^ w);
        } else {
            w = u ^ t ^ t;
        }
        int z = Integer.rotateLeft(acc, seed & 0x1f) ^ u;
        int rounds = 3;
        // Runs three rounds with next = 2, 1, 0. When rounds reaches 0 the loop returns rather
        // than breaking, so this return is the only exit.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                return w ^ Integer.rotateLeft(z, 11) ^ acc + acc * z;
            }
            int shift = w & 0x1f;
            // w is reduced by itself shifted when acc rotated right by w's low bits equals the
            // round counter next; otherwise z takes in acc and w.
            if (Integer.rotateRight(acc, shift) == next) {
                w -= w << shift;
            } else {
                z -= acc - z ^ (w + acc) * 575;
            }
            rounds = next;
        }
    }

    /**
     * A new ChecksumMixer is built on each call. x reaches the result only through mixInt(x),
     * so any two inputs that give the same mixInt value give the same result here.
     */
    public int mixWithHelper(int x) {
        ChecksumMixer hashing = new ChecksumMixer();
        int helped = hashing.mixInt(x);
        int mixed = seed ^ helped;
        int t = Integer.reverse(mixed) ^ 0x1445f7b3 ^ ((mixed | 0x1445f7b3) ^ mixed & 0x20d);
        int u = (Integer.reverse(mixed) ^ 0x1445f7b3) - (mixed ^ seed);
        Integer.rotateLeft(t, u & 0x1f);
        Integer.rotateLeft(t, 19);
        for (int k = 0; k < 3; k++) {
            u ^= (seed | t) ^ t & 0xef ^ t - 340129715;
        }
        for (int k = 0; k < 3; k++) {
            if (t * 340129715 == 30) {
                u ^= Integer.bitCount(u) ^ u;
            } else {
                u -= 340129715 >>> (seed & 0x1f);
            }
        }
        // w depends only on helped and constants, and z is w minus seed.
        int w = 1848174377 - ((0x1445f7b3 | helped) ^ 0x1a0);
        int z = w - seed;
        // Groups as (rotateLeft(helped ^ z ^ (w >> (helped & 0x1f)) ^ w, 26) - t) ^ z; the shift
        // of w is arithmetic, by helped's low five bits.
        return Integer.rotateLeft(helped ^ z ^ w >> (helped & 0x1f) ^ w, 26) - t ^ z;
    }

    /**
     * Returns the index of the last of the first 32 values whose derived code equals target, or -1
     * when none does or values is null. The loop never stops early, so later matches overwrite
     * earlier ones; target also enters the mix through mixed.
     */
    public int findIndex(int[] values, int target) {
        int mixed = seed ^ target;
        int bitCount = Integer.bitCount(mixed);
        int h = 340130174;
        int acc = bitCount ^ 0x1445f97e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int best = -1;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int rounds = 1;
            // Runs once per element with next = 0, so acc becomes (acc >>> 0) ^ mixed, that is acc
            // ^ mixed.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                h ^= (acc + mixed) * 277;
                acc = acc >>> (next & 0x1f) ^ (mixed ^ next);
                rounds = next;
            }
            h ^= (h | acc) ^ h & 0x30f;
            int t = acc - (h + mixed);
            for (int k = 0; k < 4; k++) {
                // value enters only here, bit-reversed, over four passes that each add mixed - k.
                t = ((t + (Integer.reverse(value) ^ t) | mixed) ^ mixed & 0x2cc) + (mixed - k);
            }
            acc = t - (seed + t);
            // Compares the derived code rotateLeft(h, 23) ^ mixed ^ acc with target; this is not a
            // test of values[idx] == target.
            if ((Integer.rotateLeft(h, 23) ^ mixed ^ acc) == target) {
                best = idx;
            }
        }
        return best;
    }

    /**
     * Returns per-element running totals built by subtraction over the first 32 ints. out[i] is
     * the negated wrapping sum of words 0..i, so out[0] is minus the first word.
     */
    public long[] hashInts(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 340130117;
        int acc = reverseBytes ^ 0x1445f945;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int t = state + ((Integer.bitCount(state) ^ state) + (h + h) * 489);
            int rounds = 4;
            // Exactly four rounds with next = 3, 2, 1, 0, each feeding reverseBytes(next) into
            // acc.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc = acc - (acc * h - (h - t)) - (Integer.reverseBytes(next) ^ t ^ (t + h) * 417);
                rounds = next;
            }
            h ^= (Integer.highestOneBit(h) ^ h) - (Integer.lowestOneBit(h) ^ acc);
            int u = t - (seed + t) * 723;
            // value enters state here, multiplied by u, so each element shapes its own output word
            // and all later ones.
            state = u + (value * u ^ u >> (acc & 0x1f));
            // Upper half (rotateLeft(h, 4) - acc) ^ state, lower half h unsigned; the word is
            // subtracted from the total.
            total -= (long) (Integer.rotateLeft(h, 4) - acc ^ state) << 32 ^ h & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Returns running sums of one 64-bit word per position over the first 32 ints; a null array
     * gives an empty result.
     */
    public long[] checksumInts(int[] values) {
        int state = seed;
        Integer.bitCount(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int t = state - 340130602;
            // Subtraction binds before &, so branch is the low two bits of state - 680261204 and
            // picks one of four updates to t or state.
            int branch = state - 680261204 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        t ^= (t + t) * 397;
                    } else {
                        state = state - t ^ 0xeb0f62e4;
                    }
                } else {
                    t -= (state + state) * 989;
                }
            } else {
                state -= (Integer.reverse(340130602) ^ t) + seed * t;
            }
            int rounds = 4;
            // Four rounds, each either folding t's upper bits and state into t or draining t >>>
            // (seed & 0x1f) from state, chosen by a signed comparison against t.
            do {
                if (((t | state) ^ t & 0xae) <= t) {
                    t ^= (t >>> 10) - (t - state);
                } else {
                    state -= t >>> (seed & 0x1f);
                }
            } while (--rounds > 0);
            state += t ^ Integer.bitCount(t);
            // Only the upper half of the added word depends on state. The lower half is the same
            // constant every step, so the low 32 bits of out[i] are (i + 1) times that constant
            // modulo 2^32.
            total += (long) (Integer.rotateLeft(340130602, 24) ^ state ^ 0x1445f808) << 32 ^ 340130602 & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Scales each of the first 32 values by a positive state-derived factor, so sign, zeros and
     * NaN carry through. Only the low five bits of each value's bit pattern steer the mix, as the
     * rotation on the first line of the loop.
     */
    public double[] mixDoubleValues(double[] values) {
        int state = seed;
        int h = Integer.reverse(state) ^ 0x1445f863;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            h = Integer.rotateLeft(state + (340129891 + h + ((0x1445f863 | h) ^ 0x40)),
                    (int) Double.doubleToLongBits(values[idx]) & 0x1f) ^ h;
            int t = 340129891 * h - (seed + h) * 47;
            int rounds = 4;
            do {
                // Four rounds compare the fixed number seed ^ 0x1445f863 with rounds = 4, 3, 2, 1.
                // With the default seed the left side is far above 4, so every round takes the h
                // arm.
                if ((seed ^ 0x1445f863) <= rounds) {
                    t -= Integer.lowestOneBit(340129891) ^ 0x1445f863;
                } else {
                    h ^= (t | t) ^ t & 0x297;
                }
            } while (--rounds > 0);
            int remaining = 1;
            // Runs once, with next = 0.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if ((h ^ 0x1445f863) <= next) {
                    t ^= t * t;
                } else {
                    h -= seed * h;
                }
                remaining = next;
            }
            state = t ^ (h ^ 0x1445f863);
            // The factor is (k + 1) / (|h| + 1) with k in 0..127; h is cast to double before
            // Math.abs so Integer.MIN_VALUE stays positive.
            out[idx] = values[idx] * (((Integer.rotateLeft(340129891, 22) ^ state ^ h) & 0x7f) + 1.0)
                    / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed string plus a hex tag 0..1f from
     * the running state. Equal strings at different positions can land under different keys, and "
     * x " and "x" share the base "x". Null elements count with an empty base.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 340130203;
        int acc = reverse ^ 0x1445f99b;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String s = arr[idx];
            // A null element hashes as 0 here and takes "" as its base below, but it still
            // advances the state.
            int code = s == null ? 0 : s.hashCode();
            int t = acc ^ acc >> (seed & 0x1f);
            // Two passes multiply h by state, that is by state squared.
            for (int j = 0; j < 2; j++) {
                h *= state;
            }
            state ^= t * code + ((code | h) ^ h & 0x397);
            acc = t + h;
            String base = arr[idx] == null ? "" : arr[idx].trim();
            // The & 0x1f limits the tag to 0..31, printed as one or two hex digits. Keys can
            // therefore coincide across bases: "a1" with tag f and "a" with tag 1f both give
            // "a1f".
            String key = base + Integer.toHexString((Integer.rotateLeft(h, 4) ^ state ^ acc) & 0x1f);
            // merge adds 1 to an existing count or inserts 1, keeping first-seen key order.
            out.merge(key, 1, Integer::sum);
        }
        return out;
    }

    /**
     * Derives one code per element of the first 32 values and returns the codes sorted, ascending
     * or, with descending set, descending. The codes are sorted, not the input values, and values
     * is only read.
     */
    public int[] sortIntsOrdered(int[] values, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 340129730;
        int acc = reverseBytes ^ 0x1445f7c2;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            state = (state + acc) * 907;
            int t = acc + (acc >>> (acc & 0x1f));
            int u = h + (Integer.rotateRight(h, seed & 0x1f) + (state + state));
            int rotated = Integer.rotateLeft(state, u & 0x1f);
            int shift = value & 0x1f;
            h = u ^ (rotated ^ t << shift);
            // For a nonzero shift, state >>> shift is non-negative, so a negative value with
            // nonzero low five bits always takes the else arm. A shift of 0 leaves state as is,
            // possibly negative.
            if (state >>> shift <= value) {
                state = ((t | t) ^ t & 0x3af) + (value + h);
                h += h * h ^ h - h;
            } else {
                t = (seed + h) * 899;
            }
            acc = t * h + (t - seed);
            out[idx] = Integer.rotateLeft(h, 25) ^ state ^ acc;
        }

        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // The strict comparisons never move an element past an equal one, so equal codes keep
            // their order. Larger codes, or smaller ones when descending, shift right to open the
            // slot for key.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, in order, into non-empty pieces and keeps the trailing
     * remainder. A cut follows a character when bits 0 and 2 of (rotateLeft(h, 14) + acc) ^ state
     * are both zero.
     */
    public String[] splitBySeparator(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 340130623;
        int acc = bitCount ^ 0x1445fb3f;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(idx);
            int t = state ^ Integer.rotateRight(state, ch & 0x1f);
            int rounds = 2;
            // lowestOneBit(t) ^ h differs from h exactly when t is nonzero. Both passes therefore
            // set h to 0 when t != 0 and to acc + acc when t == 0, and acc then copies h.
            do {
                if ((Integer.lowestOneBit(t) ^ h) != h) {
                    h = acc - acc;
                } else {
                    h = acc + acc;
                }
            } while (--rounds > 0);
            acc -= acc - h;
            state = t + (seed * h + (h + acc)) ^ h - acc;
            b.append(ch);
            if (((Integer.rotateLeft(h, 14) + acc ^ state) & 5) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) out.add(b.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Builds one code per element of the first 32 values and sorts the codes with a selection sort
     * in the chosen direction. Its long-distance swaps can reorder equal codes.
     */
    public int[] selectionSort(int[] values, boolean descending) {
        int state = seed;
        int h = Integer.reverse(state) ^ 0x1445fb27;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            state = state - (seed + h) * 683 ^ (Integer.rotateRight(h, value & 0x1f) ^ h * h);
            int t = h ^ ((0x1445fb27 | h) ^ 0x24) + 255781962;
            Integer.bitCount(value);
            for (int k = 0; k < 3; k++) {
                t += 340130599 - seed;
            }
            h = t ^ 0x288bf64e;
            // value reaches the code only through its low five bits, as the rotation of h inside
            // state. The h chain never reads the input, so 1 and 33 at the same position give the
            // same code.
            out[idx] = Integer.rotateLeft(340130599, 9) + h ^ state;
        }
        // Each pass finds the smallest code in out[i..n-1], or the largest when descending, and
        // swaps it into position i.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * b enters only through mixed = b ^ a ^ seed, while a also enters u and the loop on its own.
     * Unlike combine, the expression is therefore not symmetric in a and b.
     */
    public int mixPair(int a, int b) {
        int mixed = b ^ a ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int h = 340130009;
        int acc = bitCount ^ 0x1445f8d9;
        int t = mixed ^ (mixed + acc) * 965 - (seed ^ acc);
        int u = acc - (0x1445f8d9 ^ a);
        for (int k = 0; k < 3; k++) {
            // Three passes choose, by a signed comparison of (h + k) * 975 with u, between folding
            // h and a into u and replacing h with u rotated by its own low bits.
            if ((h + k) * 975 >= u) {
                u ^= h + a - (u << (seed & 0x1f));
            } else {
                h = Integer.rotateRight(u, u & 0x1f);
            }
        }
        int w = Integer.reverse(seed) ^ h ^ u;
        // Groups as t ^ (rotateLeft(h, 12) - w).
        return t ^ Integer.rotateLeft(h, 12) - w;
    }

    /**
     * Splits the first 64 characters, in order, into non-empty tokens at hash-chosen points. A cut
     * follows a character when the lowest bit of t ^ (rotateLeft(h, 17) - acc) is zero. A null
     * string gives an empty list.
     */
    public List<String> tokenize(String text) {
        int reverseBytes = Integer.reverseBytes(seed);
        int h = 340130033;
        int acc = reverseBytes ^ 0x1445f8f1;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(idx);
            // ch multiplies acc, and acc is reset to t - seed at the end of the step, so each
            // character reaches the next only through acc and h.
            int t = acc * ch ^ (Integer.highestOneBit(seed) ^ h);
            int u = (h >>> (h & 0x1f)) - (h * t ^ t);
            // Four passes with the signed test t + u >= h; the h arm adds t squared to rotated h,
            // and the other arm grows u.
            for (int j = 0; j < 4; j++) {
                if (t + u >= h) {
                    h = Integer.rotateRight(h, u & 0x1f) + t * t;
                } else {
                    u += (h ^ u) + ((h | j) ^ h & 0x217);
                }
            }
            acc = t - seed;
            cur.append(ch);
            if (((t ^ Integer.rotateLeft(h, 17) - acc) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Gives the same key format and order as digestMap with its own tag chain: prefix + original
     * key + unsigned hex tag, mapped to String.valueOf(value).
     */
    public Map<String, String> prefixMapKeys(Map<String, String> m, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 340129934;
        int acc = reverseBytes ^ 0x1445f88e;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            int t = acc - ((acc ^ acc) + state * hk);
            // Bits of (h | seed) ^ (h & 0x115) choose the update. Case 1 replaces t with h + seed,
            // so for that entry t no longer carries the key's hash.
            int branch = ((h | seed) ^ h & 0x115) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        h += h + t - (state ^ state);
                    } else {
                        state += hk ^ h;
                    }
                } else {
                    t = h + seed;
                }
            } else {
                state += (h + t) * 373 - ((hk | t) ^ t & 0x386);
            }
            h += h << (t & 0x1f);
            int u = t - (h ^ h);
            int rounds = 4;
            // Four rounds, each either draining u from state or growing h, chosen by a signed
            // comparison of state * h with state.
            do {
                if (state * h <= state) {
                    state -= u;
                } else {
                    h += ((h | rounds) ^ h & 0x49) + Integer.rotateRight(h, seed & 0x1f);
                }
            } while (--rounds > 0);
            // u - (u - seed) leaves acc equal to seed.
            acc = u - (u - seed);
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h, 16) - acc ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes one int with seed. x enters through mixed, its bit count, u, p and the final
     * expression.
     */
    public int scrambleBits(int x) {
        int mixed = seed ^ x;
        int acc = Integer.reverseBytes(mixed) ^ 0x1445faa3;
        int t = mixed ^ mixed - 340130467;
        int u = 340130467 - ((0x1445faa3 | x) ^ 0x203 ^ 340130467 + t);
        int w = acc ^ Integer.rotateLeft(u, seed & 0x1f);
        int z;
        // t - u >= 1 is a signed test of the wrapped difference, so it differs from t > u when the
        // subtraction overflows.
        if (t - u >= 1) {
            z = w ^ Integer.rotateLeft(t, u & 0x1f);
        } else {
            z = w + (Integer.rotateLeft(u, u & 0x1f) ^ ((seed | t) ^ t & 0x29b));
        }
        int p = t ^ (Integer.bitCount(x) ^ u) - (u + x) * 897;
        int q = z + (p & 0x2ef ^ p);
        // z >>> (z & 0x1f) is an unsigned shift of z by its own low five bits; the rotated
        // difference is then added to q and XORed with p.
        return Integer.rotateLeft((x ^ u ^ z >>> (z & 0x1f)) - (q ^ p), 31) + q ^ p;
    }

    public int combinePair(int a, int b) {
        int mixed = b ^ a ^ seed;
        int t = Integer.reverseBytes(mixed) ^ 0x1445fa01;
        int u = mixed ^ (Integer.rotateRight(340130305, a & 0x1f) ^ (Integer.reverseBytes(mixed) ^ 0x1445fa01));
        int w = 340130305 - (340130305 + t - (t + a) * 351);
        // Bits of (u | t) ^ (u & 0x1cd) choose the update: 2 and 3 both reduce w, 1 changes u and
        // 0 changes t.
        int branch = ((u | t) ^ u & 0x1cd) & 3;
        if (branch != 0) {
            if (branch != 1) {
                w -= ((t | seed) ^ t & 0x287) + ((seed | w) ^ w & 0x285);
            } else {
                u ^= a + w + (Integer.highestOneBit(seed) ^ w);
            }
        } else {
            t ^= (t + w) * 481;
        }
        int z = t - (seed + t);
        // Groups as rotateLeft(w, 20) ^ u ^ (z + (masked term - (w + z))).
        return Integer.rotateLeft(w, 20) ^ u ^ z + (((w | u) ^ w & 0x8e) - (w + z));
    }

    /**
     * Maps the first 32 bytes to as many output bytes under seed2 ^ seed. Each output byte is the
     * low eight bits of a 32-bit mix, and a null array gives an empty result.
     */
    public byte[] mixBytes(byte[] bs, int seed2) {
        int mixed = seed2 ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int h = 340129857;
        int acc = reverseBytes ^ 0x1445f841;
        int n = bs == null ? 0 : Math.min(bs.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            // The byte enters only through its low five bits; sign extension of a negative byte
            // leaves them unchanged. Bytes 0x01 and 0x21 are therefore interchangeable.
            int shift = bs[idx] & 0x1f;
            int rotated = Integer.rotateLeft(acc, shift);
            h -= mixed ^ h;
            int branch = Integer.rotateRight(h, shift) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        Integer.rotateRight(h, shift);
                    }
                } else {
                    h = Integer.rotateRight(h, seed & 0x1f);
                }
            } else {
                h += (mixed >> (rotated & 0x1f)) + seed * h;
            }
            Integer.rotateRight(h, mixed & 0x1f);
            // acc is reset from seed and mixed each step, so the old acc mattered only through
            // rotated in branch 0.
            acc = Integer.lowestOneBit(seed) ^ mixed;
            // The cast keeps the low eight bits of (rotateLeft(h, 4) + acc) ^ mixed.
            out[idx] = (byte) (Integer.rotateLeft(h, 4) + acc ^ mixed);
        }
        return out;
    }

    public int mixValue(int x) {
        int mixed = seed ^ x;
        int bitCount = Integer.bitCount(mixed);
        int h = 340130261;
        int acc = bitCount ^ 0x1445f9d5;
        int t = mixed ^ (340130261 >> (acc & 0x1f)) + (mixed - seed);
        // bitCount lies in 0..32, so any t of 32 or more takes the first arm and any negative t
        // takes the second.
        if (bitCount <= t) {
            acc = acc - (340130261 + x) ^ (Integer.highestOneBit(seed) ^ t);
        } else {
            t = t + acc - bitCount;
        }
        int rounds = 2;
        // Two rounds with rounds = 2 then 1; in the second arm the counter multiplies t and acc.
        do {
            if (Integer.rotateRight(acc, t & 0x1f) != t) {
                acc -= (t + acc) * 163 + (Integer.highestOneBit(acc) ^ h);
            } else {
                h = t * rounds ^ acc * rounds;
            }
        } while (--rounds > 0);
        int shift = x & 0x1f;
        int rotated = Integer.rotateRight(h, shift);
        // Groups as (t + (acc << shift)) ^ (rotateLeft(h + masked h, 1) - rotated).
        return t + (acc << shift) ^ Integer.rotateLeft(h + ((h | h) ^ h & 0x344), 1) - rotated;
    }

    /**
     * Derives codes from the first 32 values and returns them selection-sorted in the chosen
     * direction; the swaps can reorder equal codes.
     */
    public int[] selectSortInts(int[] values, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 340130607;
        int acc = reverse ^ 0x1445fb2f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] a = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            if ((state ^ h) < acc) {
                h ^= h * acc ^ (Integer.reverse(state) ^ h);
            } else {
                // acc ^= acc ^ 1 sets acc to 1.
                acc ^= acc ^ 1;
            }
            int t = state * acc ^ acc * h;
            // value enters h only through (value | h) ^ (h & 0x21c).
            h = (h + acc) * 409 + ((value | h) ^ h & 0x21c);
            state = t - (t * t - (t - h));
            a[idx] = Integer.rotateLeft(h, 5) ^ state ^ acc;
        }
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? a[j] > a[best] : a[j] < a[best]) best = j;
            }
            int tmp = a[i];
            a[i] = a[best];
            a[best] = tmp;
        }
        return a;
    }

    /**
     * Scales the first 32 doubles by a positive factor (k + 1) / (|acc| + 1) with k in 0..127. The
     * low 32 bits of each value's bit pattern drive the state.
     */
    public double[] mixDoubleBits(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 340129811;
        int acc = reverse ^ 0x1445f813;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int t = state + Integer.rotateLeft(h, state & 0x1f);
            // acc shifted left by the low five bits of seed is compared signed with t; the shift
            // can make acc negative and change the arm.
            if (acc << (seed & 0x1f) < t) {
                t = (h ^ bits) - (t ^ t);
                acc += seed + t;
            } else {
                acc = Integer.rotateRight(t, seed & 0x1f);
            }
            int u = t - (h + t) * 181;
            h -= bits + acc;
            state = u ^ (acc ^ u ^ (Integer.lowestOneBit(seed) ^ acc));
            int rounds = 4;
            // Four rounds rotating state by 4, 3, 2 and 1 in turn.
            do {
                if (Integer.rotateLeft(state, rounds & 0x1f) > acc) {
                    acc -= h ^ acc;
                } else {
                    state += state + state + h * state;
                }
            } while (--rounds > 0);
            out[idx] = values[idx] * (((Integer.rotateLeft(h, 12) ^ state ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Builds trimmed-string-plus-hex-tag counts like countStrings, but its tag chain never depends
     * on the strings. The tag at each position depends only on seed and the position, so arrays
     * with the same trimmed strings yield the same keys.
     */
    public Map<String, Integer> countStringOccurrences(String[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 340129861;
        int acc = reverseBytes ^ 0x1445f845;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String s = arr[idx];
            if (s != null) {
                s.hashCode();
            }
            int t = state + ((seed + acc) * 931 - Integer.rotateRight(h, state & 0x1f));
            state = t - (((acc | h) ^ acc & 0x311) - (h << (t & 0x1f)));
            h ^= ((h | h) ^ h & 0x30a) - (h - acc);
            for (int j = 0; j < 2; j++) {
                h += Integer.rotateLeft(state, state & 0x1f) + ((seed | h) ^ h & 0xf5);
            }
            // Null elements count under an empty base.
            String k = arr[idx] == null ? "" : arr[idx].trim();
            String key = k + Integer.toHexString((Integer.rotateLeft(h, 28) ^ state ^ acc) & 0x1f);
            out.merge(key, 1, Integer::sum);
        }
        return out;
    }

    /**
     * Maps the first 32 bytes to output bytes under seed2 ^ seed. The whole sign-extended byte
     * value enters the comparison and acc.
     */
    public byte[] transformBytes(byte[] bs, int seed2) {
        int mixed = seed2 ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int h = 340129704;
        int acc = reverseBytes ^ 0x1445f7a8;
        int n = bs == null ? 0 : Math.min(bs.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte value = bs[idx];
            int shift = value & 0x1f;
            // h << shift is compared signed with the byte value, which lies in -128..127.
            if (h << shift > value) {
                h = h - (mixed + h - Integer.rotateLeft(mixed, shift)) ^ mixed * mixed - Integer.rotateRight(acc, acc & 0x1f);
            } else {
                mixed ^= (mixed | mixed) ^ mixed & 0x21e ^ (acc ^ acc);
            }
            mixed ^= mixed - acc;
            int t = h - (h >> (seed & 0x1f));
            int u = t - (mixed - acc - (Integer.bitCount(mixed) ^ t));
            acc ^= (value | acc) ^ acc & 0x12c;
            h = u + ((u | mixed) ^ u & 0x2bf);
            // Keeps the low eight bits of rotateLeft(h, 3) ^ mixed ^ acc.
            out[idx] = (byte) (Integer.rotateLeft(h, 3) ^ mixed ^ acc);
        }
        return out;
    }

    /**
     * Encodes the first 64 characters as as many printable ASCII characters from ' ' (32) to '_'
     * (95). Each output character depends on the whole prefix up to it, and null gives "".
     */
    public String encodeString(String s) {
        int state = seed;
        Integer.bitCount(state);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        int h = 340130592;
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(idx);
            int t = h - ((h ^ ch) - (h - seed));
            int u = (ch | state) ^ state & 0xf0 ^ (t + seed) * 527;
            state -= t - seed - (seed + u) * 631;
            int w = u - (state - u ^ u + u);
            h = t + ((w << (t & 0x1f)) + w * t);
            // Signed comparison of w rotated by state's low five bits with w itself.
            if (Integer.rotateLeft(w, state & 0x1f) <= w) {
                state = state * seed ^ state - seed;
            } else {
                w = (h | h) ^ h & 0x2a7;
            }
            // Masking with 0x3f gives 0..63 and adding 32 moves it into 32..95; a masked value of
            // 33 becomes 'A' (65).
            out.append((char) (((state ^ Integer.rotateLeft(h, 15) - w) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Produces one printable character in 32..95 for each of the first 64 input characters, with
     * its own chain; null or empty input gives "".
     */
    public String hashToText(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 340130237;
        int acc = reverse ^ 0x1445f9bd;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(idx);
            int t = state - ((h << (seed & 0x1f)) - (Integer.highestOneBit(ch) ^ state));
            // Three passes, each adding h * ch plus a shifted t to acc unless (h + h) * 575 equals
            // t exactly.
            for (int j = 0; j < 3; j++) {
                if ((h + h) * 575 != t) {
                    acc += h * ch + (t >> (acc & 0x1f));
                } else {
                    h -= h + j;
                }
            }
            int u = t - (t + h) * 429;
            // (acc + seed) * 737 - (seed + acc) * 145 equals (acc + seed) * 592 under wrapping, so
            // acc is XORed with that product.
            acc ^= (acc + seed) * 737 - (seed + acc) * 145;
            state = u + Integer.rotateLeft(u, acc & 0x1f) ^ (seed + acc) * 803;
            out.append((char) (((Integer.rotateLeft(h, 9) + acc ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Derives codes from the first 32 values and returns them insertion-sorted in the chosen
     * direction, with equal codes keeping their order.
     */
    public int[] sortIntsInsertion(int[] values, boolean descending) {
        int state = seed;
        Integer.bitCount(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] a = new int[n];
        int h = 340130082;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int t = h + ((h | state) ^ h & 0x28b);
            int rounds = 2;
            int shifted;
            do {
                Integer.lowestOneBit(state);
                // shifted ends as state >> (seed & 0x1f), taken before state absorbs value.
                shifted = state >> (seed & 0x1f);
            } while (--rounds > 0);
            state += state - value;
            h = t ^ t >> (state & 0x1f);
            int branch = shifted + shifted & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            h -= shifted;
                        } else {
                            shifted += value * shifted;
                        }
                    } else {
                        state -= value ^ state;
                    }
                } else {
                    h -= shifted >> (shifted & 0x1f);
                }
            } else {
                h -= (value | shifted) ^ shifted & 0x1de ^ (shifted ^ shifted);
            }
            // Each code is (rotateLeft(h, 1) + shifted) ^ state.
            a[idx] = Integer.rotateLeft(h, 1) + shifted ^ state;
        }

        for (int i = 1; i < n; i++) {
            int key = a[i];
            int j = i - 1;
            while (j >= 0 && (descending ? a[j] < key : a[j] > key)) {
                a[j + 1] = a[j];
                j--;
            }
            a[j + 1] = key;
        }
        return a;
    }

    /**
     * Scales the first 32 doubles by a positive factor (k + 1) / (|acc| + 1) with k in 0..127.
     * Four inner rounds evolve h before the value's low 32 bits enter.
     */
    public double[] mixDoubleArray(double[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 340130075;
        int acc = reverseBytes ^ 0x1445f91b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int rounds = 4;
            // Exactly four rounds with next = 3, 2, 1, 0 multiplying t.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int t = h + (h * state ^ acc >> (acc & 0x1f));
                h = t + (acc + state ^ t * next);
                rounds = next;
            }
            // shift is the low five bits of the value's bit pattern and sets both the rotation of
            // the mixed term and the unsigned shift of h.
            int shift = bits & 0x1f;
            int u = Integer.rotateLeft(state ^ state * acc - ((acc | h) ^ acc & 0x3ba), shift) ^ h >>> shift;
            state = u ^ (u - bits ^ (Integer.reverse(acc) ^ acc));
            int branch = ((state | h) ^ state & 0xb0) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        h ^= acc + state ^ (Integer.reverse(state) ^ state);
                    } else if (branch != 3) {
                        state = acc + acc;
                    } else {
                        h -= acc - seed;
                    }
                } else {
                    h -= (acc << (h & 0x1f)) + state * acc;
                }
            } else {
                acc -= acc * state;
            }
            out[idx] = values[idx] * (((Integer.rotateLeft(h, 23) - acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read from the end, into non-empty pieces holding characters
     * in reverse order. A cut follows when bits 0 and 2 of (rotateLeft(h, 20) + acc) ^ state are
     * zero.
     */
    public List<String> splitOnRuns(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 340130153;
        int acc = reverse ^ 0x1445f969;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(n - 1 - idx);
            int rounds = 3;
            // Three rounds of acc and state feeding each other before this step's character is
            // considered.
            do {
                acc += state + state ^ acc * acc;
                state += (acc + seed) * 367;
            } while (--rounds > 0);
            int t = acc + h;
            int u = t ^ (seed + t) * 777 - (h + h) * 719;
            int diff = u - u;
            int w;
            if (diff < h) {
                w = u - (u >>> (h & 0x1f));
                state += (h + w) * 369 - (h ^ Integer.highestOneBit(state));
            } else {
                w = u ^ (h >>> (ch & 0x1f)) - diff;
            }
            h = Integer.rotateRight(w, seed & 0x1f) ^ (state + state) * 635;
            acc = w - ((state ^ w) + Integer.rotateRight(state, w & 0x1f));
            b.append(ch);
            if (((Integer.rotateLeft(h, 20) + acc ^ state) & 5) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) out.add(b.toString());
        return out;
    }

    /**
     * Maps the first 32 ints to as many mixed ints, each also depending on earlier elements
     * through state, h and acc. The value enters only through its low five bits, as shift.
     */
    public int[] mixIntArray(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 340130515;
        int acc = bitCount ^ 0x1445fad3;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int t = acc ^ Integer.bitCount(acc);
            int rounds = 2;
            // Two rounds updating h and state from each other and seed before the value is read.
            do {
                h -= state * state ^ ((seed | state) ^ state & 0x20);
                state ^= (Integer.bitCount(h) ^ h) - (state - state);
            } while (--rounds > 0);
            int shift = value & 0x1f;
            int u = t - (Integer.rotateRight(t, shift) ^ t >>> (h & 0x1f));
            h -= u + u;
            int hShift = h & 0x1f;
            acc = u - Integer.rotateLeft(state, hShift);
            // The selector picks one of four updates. Selector 3 falls to the innermost else arm
            // and sets h to (state ^ acc) + rotateLeft(state, seed & 0x1f).
            int selector = Integer.rotateRight(h, hShift) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        int base;
                        int rotated;
                        if (selector != 3) {
                            base = h - h;
                            rotated = Integer.rotateLeft(acc, state & 0x1f);
                        } else {
                            base = state ^ acc;
                            rotated = Integer.rotateLeft(state, seed & 0x1f);
                        }
                        h = base + rotated;
                    } else {
                        state = (state | h) ^ h & 0x2ab;
                    }
                } else {
                    h += acc + h - (h >>> shift);
                }
            } else {
                acc += Integer.rotateLeft(state, hShift) - (acc - acc);
            }
            // state is XORed with the highest set bit of seed every step.
            state ^= Integer.highestOneBit(seed);
            out[idx] = Integer.rotateLeft(h, 26) ^ state ^ acc;
        }
        return out;
    }

    public int hashInt(int x) {
        int mixed = seed ^ x;
        int acc = Integer.reverse(mixed) ^ 0x1445faaf;
        int t = acc ^ Integer.rotateRight(mixed, acc & 0x1f);
        // + binds before &, so the rotation distance is (340130479 + (340130479 + x -
        // rotateRight(...))) & 0x1f.
        int u = t + mixed
                - Integer.rotateRight(t, 340130479 + (340130479 + x - Integer.rotateRight(340130479, seed & 0x1f)) & 0x1f);
        int w = u - (mixed ^ u);
        // Four rounds rebuild mixed from itself, seed and w, while w and t stay fixed.
        for (int k = 0; k < 4; k++) {
            int z = mixed ^ (Integer.highestOneBit(seed) ^ mixed) + (w >>> (t & 0x1f));
            mixed = z ^ ((z | w) ^ z & 0x3c5);
        }
        return Integer.rotateLeft(w - (mixed >> (x & 0x1f)), 1) - t ^ mixed;
    }

    /**
     * Returns running totals built by subtraction over the first 32 ints; out[i] is the negated
     * wrapping sum of words 0..i.
     */
    public long[] hashIntsLong(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 340130052;
        int acc = reverse ^ 0x1445f904;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int t = state ^ (h ^ value) - (h >> (value & 0x1f));
            h -= h * h;
            int u = t - ((Integer.lowestOneBit(value) ^ acc) - (acc + h));
            for (int j = 0; j < 4; j++) {
                h -= seed ^ u;
            }
            // lowestOneBit(h) ^ h is h with its lowest set bit cleared; for h = 6 that gives 4, so
            // branch is 0.
            int branch = (Integer.lowestOneBit(h) ^ h) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc -= branch != 3 ? h + h : ((value | acc) ^ acc & 0x296) + (acc ^ acc);
                    } else {
                        u += h + h + Integer.rotateLeft(u, seed & 0x1f);
                    }
                } else {
                    h -= (u + u) * 815;
                }
            } else {
                acc = Integer.rotateLeft(h, u & 0x1f);
            }
            state = u + (u + acc) * 343;
            // Upper half (rotateLeft(h, 24) - acc) ^ state, lower half h unsigned, subtracted from
            // the total.
            total -= (long) (Integer.rotateLeft(h, 24) - acc ^ state) << 32 ^ h & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Adds prefix and a hex tag to each key and copies values as String.valueOf of the originals.
     * The tag chain never reads the keys' contents, so for a given seed the n-th entry of any map
     * gets the same tag.
     */
    public Map<String, String> prefixMapValues(Map<String, String> m, String prefix) {
        int state = seed;
        Integer.reverseBytes(state);
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) prefix = "";
        int h = 340130324;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            Integer.rotateLeft(h, k.hashCode() & 0x1f);
            for (int i = 0; i < 3; i++) {
            }
            int t = seed + h;
            int u = h ^ state ^ h - state;
            int w = t ^ state - u;
            h = u ^ (w + u ^ ((w | u) ^ w & 0x137));
            // state += h - state sets state equal to h.
            state += h - state;
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h, 26) - w ^ state),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns running sums of one 64-bit word per element over the first 32 ints. value enters acc
     * through state shifted by its low five bits and, in branch 0, through its bit count.
     */
    public long[] checksumIntsLong(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 340130430;
        int acc = reverse ^ 0x1445fa7e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            acc += state >> (value & 0x1f);
            int t = state - seed;
            // Four rounds XOR t with t - seed and fold t into h.
            for (int j = 0; j < 4; j++) {
                t ^= t - seed;
                h = (h + t) * 217 ^ seed * h;
            }
            int shift = h & 0x1f;
            // The shift binds before & 3, so branch is bits shift and shift + 1 of acc.
            int branch = acc >> shift & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            t += acc + seed + seed * acc;
                        } else {
                            h += acc ^ t;
                        }
                    } else {
                        acc -= acc - h;
                    }
                } else {
                    t -= (t << shift) + (acc >>> (seed & 0x1f));
                }
            } else {
                t -= Integer.bitCount(value) ^ acc;
            }
            state = t - (t + acc - ((h | t) ^ h & 0x30d));
            total += (long) (Integer.rotateLeft(h, 6) - acc ^ state) << 32 ^ h & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, in order, into non-empty pieces at hash-chosen points, where
     * bits 0 and 2 of (rotateLeft(h, 13) - acc) ^ state are both zero. Line-break characters get
     * no special treatment.
     */
    public List<String> splitLines(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 340130280;
        int acc = reverse ^ 0x1445f9e8;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(idx);
            int t = Integer.rotateRight(h, acc & 0x1f) ^ (h + ch) * 89;
            int u = h + (Integer.rotateLeft(t, h & 0x1f) + (state - ch));
            state ^= Integer.bitCount(u);
            acc = t + t * state;
            // u ^ (lowestOneBit(u) ^ u) equals lowestOneBit(u), so h becomes u's lowest set bit: 4
            // for u = 12, and 0 for u = 0.
            h = u ^ (Integer.lowestOneBit(u) ^ u);
            // Four passes; the signed test (acc ^ state) > acc picks between rebuilding acc from h
            // and ch and growing state.
            for (int k = 0; k < 4; k++) {
                if ((acc ^ state) > acc) {
                    acc = h >> (ch & 0x1f) ^ h * ch;
                } else {
                    state += (acc + acc) * 415;
                }
            }
            b.append(ch);
            if (((Integer.rotateLeft(h, 13) - acc ^ state) & 5) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) out.add(b.toString());
        return out;
    }

    /**
     * Hashes the first 64 characters, read from the end, under seed2 ^ seed. ch enters only
     * through its bit count, so 'a' (97) and 'b' (98), three set bits each, are interchangeable.
     */
    public int hashSeeded(String s, int seed2) {
        int mixed = seed2 ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int h = 340130034;
        int acc = reverseBytes ^ 0x1445f8f2;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(n - 1 - idx);
            int t = mixed - acc;
            h += (Integer.bitCount(ch) ^ t) - (Integer.reverseBytes(acc) ^ acc);
            // Arithmetic binds before &, so branch is the low two bits of (acc + seed) * 599.
            int branch = (acc + seed) * 599 & 3;
            if (branch != 0 && branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        Integer.reverse(acc);
                    } else {
                        acc = Integer.rotateLeft(h, seed & 0x1f);
                    }
                } else {
                    Integer.rotateLeft(t, acc & 0x1f);
                }
            }
            int u = (acc >> (h & 0x1f)) - ((acc | acc) ^ acc & 0x20a);
            mixed = u + ((acc | u) ^ acc & 0x3bb ^ u << (acc & 0x1f));
        }
        return Integer.rotateLeft(h, 6) - acc ^ mixed;
    }

    /**
     * Returns a new array of mixed values for the first 32 inputs; values is only read.
     */
    public int[] mixIntsInPlace(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 340129972;
        int acc = reverse ^ 0x1445f8b4;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int shift = value & 0x1f;
            acc += (state >> shift) - Integer.rotateRight(acc, shift);
            int doubled = state + state;
            int branch = doubled * 287 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state = (h | acc) ^ h & 0xe2;
                } else {
                    doubled = (state ^ acc) + (state + acc);
                }
                state ^= doubled;
            } else {
                acc ^= (h | state) ^ h & 0x73;
            }
            // value enters h directly through value ^ h; earlier in the step its low five bits set
            // the shift applied to acc.
            h = h + (acc * acc + (value ^ h)) - ((seed | acc) ^ acc & 0x112);
            out[idx] = Integer.rotateLeft(h, 3) - acc ^ state;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, read from the end, under seed2 ^ seed. Each character is
     * added with acc into mixed, which feeds the next step's t and u.
     */
    public int hashStringSeeded(String s, int seed2) {
        int mixed = seed2 ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int h = 340129700;
        int acc = reverseBytes ^ 0x1445f7a4;
        if (s == null) s = "";
        int lim = Math.min(s.length(), 64);
        for (int idx = 0; idx < lim; idx++) {
            char ch = s.charAt(lim - 1 - idx);
            int t = acc - (Integer.lowestOneBit(h) ^ mixed ^ (acc + h) * 615);
            int u = h + (t >>> (seed & 0x1f) ^ (Integer.reverse(t) ^ mixed)) + (Integer.lowestOneBit(mixed) ^ mixed);
            // u >>> (mixed & 0x1f) is unsigned, so h is u minus its upper bits moved down; a shift
            // of 0 makes h zero.
            h = u - (u >>> (mixed & 0x1f));
            acc = t - (Integer.lowestOneBit(seed) ^ t);
            mixed += ch + acc;
        }
        return Integer.rotateLeft(h, 21) + acc ^ mixed;
    }

    /**
     * Counts the first 32 strings under trimmed-string-plus-tag keys. Each string's hashCode
     * enters acc multiplied by state, so the tag depends on both content and position.
     */
    public Map<String, Integer> countStringsSeeded(String[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 340130021;
        int acc = reverseBytes ^ 0x1445f8e5;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String s = arr[idx];
            int code = s == null ? 0 : s.hashCode();
            // A signed comparison under wrapping multiplication picks between masking state into h
            // and folding reversed state into acc.
            if ((state + h) * 489 > state) {
                h ^= (h | state) ^ h & 0x2d1;
            } else {
                acc ^= Integer.reverse(state) ^ h;
            }
            acc += code * state - (acc ^ state);
            int t = h + ((acc ^ acc) - (h + h) * 985);
            Integer.rotateRight(state, acc & 0x1f);
            for (int j = 0; j < 3; j++) {
                state -= t * t ^ acc >>> (state & 0x1f);
            }
            h = t + (acc + acc ^ Integer.rotateRight(acc, state & 0x1f));
            String k = arr[idx] == null ? "" : arr[idx].trim();
            String key = k + Integer.toHexString((Integer.rotateLeft(h, 9) ^ state ^ acc) & 0x1f);
            out.merge(key, 1, Integer::sum);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read from the end, into non-empty pieces in reverse order. A
     * cut follows when bit 1 of (rotateLeft(h, 21) + acc) ^ state is zero.
     */
    public List<String> splitChunkList(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 340129840;
        int acc = reverse ^ 0x1445f830;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(n - 1 - idx);
            int t = state >>> (state & 0x1f);
            int u = t + Integer.rotateRight(t, t & 0x1f);
            // The character enters only h, through (u + ch) * 775.
            h ^= (u + ch) * 775;
            // Every pass sets acc to u - u, so acc is 0 after the loop, and the two equal
            // rotations below cancel, leaving state equal to u.
            for (int k = 0; k < 4; k++) {
                acc = u - u;
            }
            state = u - (Integer.rotateRight(acc, seed & 0x1f) ^ Integer.rotateRight(acc, seed & 0x1f));
            // With acc at 0, the low two bits of h * 659 choose the update: 2 adds h to state, 3
            // subtracts reverse(seed) ^ h, 1 adds seed to acc and 0 mixes h into acc.
            int branch = (h + acc) * 659 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        state += h;
                    } else if (branch == 3) {
                        state -= Integer.reverse(seed) ^ h;
                    } else {
                        acc += ((h | acc) ^ h & 0x26e) - (acc - acc);
                    }
                } else {
                    acc += seed;
                }
            } else {
                acc ^= (acc << (h & 0x1f)) + (seed ^ h);
            }
            // acc takes in h's masked bits and its own lowest set bit before the cut test.
            acc += (Integer.lowestOneBit(acc) ^ h) - ((h | acc) ^ h & 0x26d);
            b.append(ch);
            if (((Integer.rotateLeft(h, 21) + acc ^ state) & 2) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) out.add(b.toString());
        return out;
    }
}
