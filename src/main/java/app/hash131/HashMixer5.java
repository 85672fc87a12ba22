/*
 * Derives keyed, repeatable mixes of strings, numeric arrays, byte arrays, maps, grids and int
 * pairs. Each method runs its own integer state machine, starting from the seed field and a
 * method-specific constant. It walks a bounded input (64 characters, 32 elements or 16x16 cells)
 * and carries mix, state and acc from one item to the next, so every result depends on the order
 * of all earlier items. The per-item state then decides something visible: where a string is cut,
 * which histogram bucket grows, a hex suffix for a map key, a printable character or a scale
 * factor. No method writes a field, so calls can come in any order, and only the seed, read on
 * every call, ties them together.
 */
package app.hash131;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer5 {

    public final long salt;

    /**
     * Public and mutable: every method reads it at call time, so assigning a new value changes all
     * later results of every method, while arrays, maps and strings already returned are not
     * touched.
     */
    public int seed = 249003;

    public HashMixer5() {
        salt = 555652525L;
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty pieces, closing a piece after the
     * current character whenever the low two bits of the final mix expression are zero. Joining
     * the pieces gives back the truncated input. For "hello", with cuts firing after 'e' and the
     * second 'l', the result is ["he", "ll", "o"].
     */
    public String[] splitChunks(String in) {
        int mix = this.seed;
        int reversed = Integer.reverse(mix);
        int state = 555653013;
        int acc = reversed ^ 0x211e9795;

        // Null is treated as empty, so the loop never runs and an empty array is returned rather
        // than a single empty piece.
        if (in == null) in = "";
        int n = Math.min(in.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = in.charAt(i);

            acc = (acc ^ Integer.lowestOneBit(state)) - ((state | mix) ^ state & 0xf6);

            // The do-while runs its body exactly twice; rounds is only a counter and is not read
            // inside.
            int rounds = 2;
            do {
                acc = (acc + acc) * 681 - (acc ^ Integer.bitCount(state));
                mix ^= state >> (state & 0x1f);
            } while (--rounds > 0);

            // Only the low five bits of the character pick the rotation, so characters 32 apart
            // share a distance, e.g. 'A' (65) and 'a' (97) both rotate by 1; the full character
            // still enters mix two lines below.
            int shift = c & 0x1f;
            int rotated = Integer.rotateRight(state, shift) ^ state >>> (mix & 0x1f) ^ Integer.rotateLeft(mix, shift);
            state = rotated ^ (mix & 0x114 ^ (mix | mix) ^ (rotated ^ acc));
            // Multiplying by the character carries it into the next iteration's mix, so each cut
            // decision depends on every earlier character, not just the current one.
            mix = state * c;

            cur.append(c);
            // The append comes before the test, so the triggering character ends the current piece
            // and the next piece starts fresh; a stored piece is therefore never empty.
            if (((Integer.rotateLeft(state, 1) + acc ^ mix) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the tail that no cut closed; it is skipped when the last character itself
        // triggered a cut, which keeps empty strings out of the result.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Returns a new array holding at most the first 32 values, each multiplied by an integer
     * factor in 1..128 and divided by |acc| + 1. Because factor and divisor are both positive,
     * each output keeps its input's sign, zero stays zero, and NaN or infinity stay NaN or
     * infinity. Null input gives an empty array.
     */
    public double[] scaleDoubles(double[] values) {
        int mix = this.seed;
        int swapped = Integer.reverseBytes(mix);
        int state = 555652559;
        int acc = swapped ^ 0x211e95cf;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // only the low 32 bits of the double take part in the mixing
            int bits = (int) Double.doubleToLongBits(values[i]);
            // Starting at 1, while (rounds-- > 0) runs the body exactly once.
            int rounds = 1;
            while (rounds-- > 0) {
                state += ((acc | acc) ^ acc & 0x292) - (mix + acc);
                mix = (state + acc) * 907;
            }
            int folded = acc ^ (bits + state ^ acc - acc);
            acc = folded + (folded - folded) ^ this.seed + mix;
            // Worked example: input 2.0 with a masked value of 4 (factor 5) and acc = -3 gives 2.0
            // * 5 / 4 = 2.5. acc is converted to double before Math.abs, so acc =
            // Integer.MIN_VALUE yields 2147483648.0 rather than a negative int, and the divisor is
            // never below 1.
            out[i] = values[i] * (((Integer.rotateLeft(state, 20) ^ mix ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Folds the first 64 characters of s, together with key XOR seed, into one int. Each character
     * picks a way to compute value from two low bits of a mix expression. A comparison then either
     * adds a shifted copy of mix to value or stirs state, and state and acc carry into the next
     * character. Null and empty strings both return the digest of the starting state alone.
     */
    public int digestString(String s, int key) {
        int mix = key ^ this.seed;
        int reversed = Integer.reverse(mix);
        int state = 555652534;
        int acc = reversed ^ 0x211e95b6;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            mix ^= (acc ^ state) - (state - c);
            int squared = acc ^ mix * mix;
            // branch is 0..3; the value 0 and the value 1 each have their own formula, while 2 and
            // 3 share the multiply-by-611 path.
            int branch = ((c | mix) ^ mix & 0x179) & 3;
            int value;
            if (branch != 0) {
                if (branch != 1) {
                    value = squared ^ (this.seed + mix) * 611;
                } else {
                    value = Integer.bitCount(this.seed) ^ state;
                }
            } else {
                value = mix - squared + (this.seed ^ state);
            }
            // highestOneBit(mix) ^ mix clears the top set bit of mix, e.g. mix = 0b1011 gives
            // 0b0011 = 3, and the result is then compared signed against value.
            if ((Integer.highestOneBit(mix) ^ mix) <= value) {
                value += (mix >>> (this.seed & 0x1f)) + (state - state);
            } else {
                state ^= ((state | value) ^ state & 0x1de) + Integer.rotateRight(mix, value & 0x1f);
            }
            int base = this.seed;
            state = state & 0x242 ^ (state | base);
            acc = value + (state - base);
        }
        return Integer.rotateLeft(state, 9) ^ mix ^ acc;
    }

    /**
     * Counts the first 64 characters into 9 weighted buckets: each character adds 1 to 4 (acc & 3,
     * plus 1) to one bucket chosen from the running state. The total across the array therefore
     * lies between n and 4n, and for a null or empty string all nine counts stay zero.
     */
    public int[] histogramBuckets(String s) {
        int mix = this.seed;
        int bits = Integer.bitCount(mix);
        int state = 555652745;
        int acc = bits ^ 0x211e9689;
        String safe = s == null ? "" : s;
        int n = Math.min(safe.length(), 64);
        int[] hist = new int[9];
        for (int i = 0; i < n; i++) {
            char c = safe.charAt(i);
            acc = acc + (acc + mix ^ (state + acc) * 365) ^ state << (state & 0x1f);

            int folded = state ^ this.seed ^ (state + state) * 795
                    ^ (Integer.lowestOneBit(this.seed) ^ acc) - Integer.rotateLeft(acc, c & 0x1f);
            // When mix equals acc, the else path negates folded instead of updating acc, so acc
            // keeps its value into the bucket choice.
            if ((mix ^ acc) != 0) {
                acc = mix + acc - acc * c;
            } else {
                folded = 0 - (folded + mix);
            }

            state = folded & 0x300 ^ (this.seed | folded);

            // Masking with 0x7fffffff clears the sign bit before %, since Java's % keeps the
            // dividend's sign; e.g. -5 & 0x7fffffff = 2147483643, and 2147483643 % 9 = 6, a valid
            // index.
            int bucket = ((Integer.rotateLeft(state, 15) + acc ^ mix) & 0x7fffffff) % 9;
            // The weight reads acc after this character's update, the same acc that helped pick
            // the bucket.
            hist[bucket] = hist[bucket] + ((acc & 3) + 1);
        }
        return hist;
    }

    /**
     * Copies src into a new insertion-ordered map whose keys are prefix + original key + a
     * lowercase hex suffix built from the key's hashCode and the running state. Keys and values
     * pass through String.valueOf, so null becomes the string "null". Because state carries across
     * entries, a key's suffix depends on the entries iterated before it, and when two entries
     * yield the same new key the later one replaces the earlier. Null src gives an empty map, and
     * a null prefix counts as empty.
     */
    public Map<String, String> rekeyHashed(Map<String, String> src, String prefix) {
        int mix = this.seed;
        int swapped = Integer.reverseBytes(mix);
        int state = 555652586;
        int acc = swapped ^ 0x211e95ea;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());

            int key_value = k.hashCode();
            state = (state | mix) ^ mix & 0x144;
            int folded = mix ^ state ^ mix + state;

            // Four rounds; rounds counts down but is not read in the body.
            int rounds = 4;
            while (rounds-- > 0) {
                acc = (folded + state) * 949 - (acc + state) * 159;
                state -= (this.seed | folded) ^ folded & 0x2a1 ^ state - folded;
            }

            acc += folded * state + (folded ^ key_value);
            mix = folded - (((key_value | state) ^ state & 0x101) + (acc >> (folded & 0x1f)));

            // toHexString prints the int as unsigned, so a negative suffix value always takes 8
            // hex digits (-1 gives "ffffffff"), while 10 gives just "a".
            String ekey = pfx + k + Integer.toHexString(Integer.rotateLeft(state, 2) + acc ^ mix);
            out.put(ekey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces one printable character per input character, for the first 64 characters read from
     * last to first, so the output is as long as the truncated input. Each output character is a
     * 6-bit state value shifted into 32..95. Null gives the empty string.
     */
    public String scrambleText(String in) {
        int mix = this.seed;
        int bits = Integer.bitCount(mix);
        int state = 555653511;
        int acc = bits ^ 0x211e9987;
        if (in == null) in = "";
        int n = Math.min(in.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads the truncated prefix backwards: with "abc", i = 0, 1, 2 read 'c', 'b', 'a'.
            // Characters past the 64th are dropped before reversing, so the tail of a longer
            // string is never read.
            char c = in.charAt(n - 1 - i);
            int selector = (this.seed + state) * 227;
            int rounds = 3;
            // The two low bits of selector choose how state, mix or acc is stirred before the
            // shared update that follows.
            int branch = selector & 3;
            if (branch != 0) {
                if (branch == 1) {
                    mix -= Integer.rotateRight(state, c & 0x1f) - ((mix | acc) ^ mix & 0x369);
                } else if (branch == 2) {
                    acc -= mix - mix;
                } else if (branch != 3) {
                    state -= state * c - (acc + state);
                } else {
                    state += Integer.bitCount(mix) ^ mix;
                }
            } else {
                state += acc ^ state;
            }
            state += (Integer.lowestOneBit(c) ^ acc) + (mix >> (c & 0x1f));
            int folded = mix - (state + acc);
            // rounds was set to 3 above, so this loop runs three times.
            while (rounds-- > 0) {
                folded -= folded - state + (Integer.reverseBytes(this.seed) ^ acc);
                acc = acc >> (this.seed & 0x1f) ^ (acc + folded) * 631;
            }
            mix = folded ^ c * state;
            // & 0x3f keeps 0..63 and + 32 moves it into printable ASCII: 0 maps to ' ' (32) and 63
            // to '_' (95).
            out.append((char) (((Integer.rotateLeft(state, 5) + acc ^ mix) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Works like splitChunks but walks the first 64 characters from the end, so pieces hold
     * reversed text and joining them gives the truncated input reversed, e.g. pieces of "dcba" for
     * "abcd". A piece closes when the lowest bit of the final expression is zero. Null and empty
     * input give an empty array.
     */
    public String[] splitReversed(String in) {
        int mix = this.seed;
        int bits = Integer.bitCount(mix);
        int state = 555652530;
        int acc = bits ^ 0x211e95b2;
        if (in == null) in = "";
        int n = Math.min(in.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = in.charAt(n - 1 - i);
            int shift = c & 0x1f;
            int folded = state ^ Integer.rotateRight(acc, shift);
            // Four inner rounds shuffle acc and folded, using the character's low five bits as the
            // shift distance.
            for (int j = 0; j < 4; j++) {
                acc ^= folded << shift ^ ((this.seed | folded) ^ folded & 0x392);
                folded ^= (acc << (acc & 0x1f)) - Integer.rotateLeft(folded, folded & 0x1f);
            }
            int rotated = Integer.rotateRight(folded, mix & 0x1f);
            state = rotated ^ (rotated + c) * 823;
            acc -= mix - c;
            cur.append(c);
            // Only one bit is tested here, against two in splitChunks.
            if (((Integer.rotateLeft(state, 17) + acc ^ mix) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Same reversed walk and cutting scheme as splitReversed, with its own state machine, but it
     * returns the ArrayList itself and cuts when bit 2 of the final expression is clear.
     */
    public List<String> splitReversedList(String in) {
        int mix = this.seed;
        int swapped = Integer.reverseBytes(mix);
        int state = 555652874;
        int acc = swapped ^ 0x211e970a;
        if (in == null) in = "";
        int n = Math.min(in.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = in.charAt(n - 1 - i);
            int folded = acc ^ acc + this.seed - Integer.rotateRight(acc, this.seed & 0x1f);
            mix += (state | c) ^ state & 0x73;
            int rounds = 4;
            // The do-while with --rounds runs for rounds = 4, 3, 2, 1, and that value feeds both
            // the shift distance and the comparison below.
            do {
                // When state >> rounds is at least rounds, state loses seed * state; otherwise it
                // loses mix rotated right by the seed's low five bits.
                state -= state >> (rounds & 0x1f) >= rounds ? this.seed * state : Integer.rotateRight(mix, this.seed & 0x1f);
            } while (--rounds > 0);
            int branch = state * folded & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        mix += state >>> (state & 0x1f);
                    } else if (branch != 3) {
                        state -= ((state | state) ^ state & 0x207) + (state + state);
                    } else {
                        mix *= mix;
                        mix -= (folded + state) * 601;
                    }
                } else {
                    mix -= folded * mix;
                }
            } else {
                mix -= folded - folded + (mix >> (mix & 0x1f));
            }
            acc = ((state | mix) ^ state & 0xcd) - state * mix;
            cur.append(c);
            if (((Integer.rotateLeft(state, 27) ^ mix ^ acc) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Maps each of the first 32 ints to a mixed int, carrying state, mix and acc forward so output
     * i depends on inputs 0..i. Null input gives an empty array, and longer arrays are truncated.
     */
    public int[] mixInts(int[] arr) {
        int mix = this.seed;
        int bits = Integer.bitCount(mix);
        int state = 555653262;
        int acc = bits ^ 0x211e988e;
        // The loop is bounded by out.length, so arr is only read below min(arr.length, 32).
        int[] out = arr == null ? new int[0] : new int[Math.min(arr.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = arr[i];
            int folded = mix + (acc * v ^ (acc ^ mix));

            int rounds = 2;
            // Runs twice; each round folds in the element v and then subtracts acc shifted right,
            // unsigned, by the seed's low five bits.
            do {
                int sub = acc ^ (folded + acc) * 229 - (acc + v) * 259;
                acc = sub - (sub >>> (this.seed & 0x1f));
            } while (--rounds > 0);

            int twisted = folded + (Integer.rotateRight(folded, acc & 0x1f) ^ ((state | state) ^ state & 0x25e));
            state ^= acc + twisted ^ (state ^ twisted);
            mix = state - twisted + (Integer.reverseBytes(v) ^ twisted);
            for (int j = 0; j < 3; j++) {
                state -= (state + state) * 925 - (this.seed + mix);
            }
            out[i] = Integer.rotateLeft(state, 22) + acc ^ mix;
        }
        return out;
    }

    /**
     * Digests up to 32 longs into one long: the high 32 bits come from a final mix of state, acc
     * and mix, and the low 32 bits are state itself. Null input returns the digest of the starting
     * state.
     */
    public long digestLongs(long[] values) {
        int mix = this.seed;
        int reversed = Integer.reverse(mix);
        int state = 555652869;
        int acc = reversed ^ 0x211e9705;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // Folds both halves of the long into an int: for v = 0x0000000500000003L, v ^ v >>> 32
            // = 0x0000000500000006L, and the cast keeps 6, i.e. 3 ^ 5.
            int folded = (int) (v ^ v >>> 32);
            int doubled = mix + mix;
            int cross = mix ^ state;
            Integer.rotateRight(state, this.seed & 0x1f);
            // doubled += doubled * mix equals doubled * (1 + mix), so four rounds multiply it by
            // (1 + mix) to the fourth power, wrapping on overflow.
            for (int j = 0; j < 4; j++) {
                doubled += doubled * mix;
            }
            int combined = doubled + (state + doubled) ^ mix + folded - ((folded | mix) ^ mix & 0x5d);
            int branch = mix * mix & 3;
            acc = branch != 0
                    ? branch != 1 ? branch != 2 ? combined + (cross - (combined >>> (mix & 0x1f))) : ((combined | mix) ^ combined & 0x3b9) - (combined + state)
                    : Integer.rotateLeft(combined, 0x1f & this.seed) - (state - this.seed) : (mix + state) * 321;
            state ^= this.seed ^ mix ^ Integer.rotateRight(mix, mix & 0x1f);
        }
        // Packs two ints: the shifted term fills the high word, and state & 0xffffffffL fills the
        // low word without sign extension; unmasked, a negative state would set all 32 high bits.
        return (long) (Integer.rotateLeft(state, 31) - acc ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Digests a grid in row-major order, visiting at most 16 rows and 16 cells per row. Null rows
     * are skipped and ragged rows use their own length, so a null grid, or one with only null
     * rows, returns the digest of the starting state.
     */
    public long digestMatrix(int[][] grid) {
        int mix = this.seed;
        int reversed = Integer.reverse(mix);
        int state = 555652591;
        int acc = reversed ^ 0x211e95ef;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = grid[r][c];
                    for (int j = 0; j < 2; j++) {
                        // Runs twice. When rotating state by acc's low five bits leaves it
                        // unchanged (state 0 or -1, or those bits all zero), state is stirred
                        // instead of acc.
                        if (Integer.rotateRight(state, acc & 0x1f) != state) {
                            acc = Integer.rotateRight(acc, mix & 0x1f) + (state + v);
                        } else {
                            state = state ^ mix ^ (Integer.lowestOneBit(this.seed) ^ acc);
                        }
                    }
                    Integer.rotateRight(state, acc - ((acc | acc) ^ acc & 0x1ab) & 0x1f);
                    for (int j = 0; j < 3; j++) {}
                    acc = (v + mix) * 573 - (state + state);
                    mix ^= state - acc;
                }
            }
        }
        // Same packing as digestLongs: the high word comes from the final mix and the low word
        // holds the unsigned bits of state.
        return (long) (Integer.rotateLeft(state, 2) - acc ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Same contract as rekeyHashed: prefix + key + hex suffix, insertion order, String.valueOf on
     * keys and values, and later duplicates win. Only the derivation of the suffix differs.
     */
    public Map<String, String> rekeyEntries(Map<String, String> src, String prefix) {
        int mix = this.seed;
        int bits = Integer.bitCount(mix);
        int state = 555653327;
        int acc = bits ^ 0x211e98cf;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        String pfx = prefix == null ? "" : prefix;
        Iterator<Map.Entry<String, String>> it = src.entrySet().iterator();
        while (it.hasNext()) {
            // Each pass of the loop below recomputes state from acc, mix and one tap without
            // reading the previous state, so the state left after the loop is the one built from
            // taps[1].
            int[] taps = new int[2];
            Map.Entry<String, String> e = it.next();
            String k = String.valueOf(e.getKey());

            int key_value = k.hashCode();
            taps[0] = Integer.rotateRight(acc, mix & 0x1f);
            taps[1] = mix >>> (key_value & 0x1f);
            for (int j = 0; j < 2; j++) {
                state = acc - mix - (Integer.reverse(taps[j]) ^ mix);
            }
            int spread = (state + this.seed) * 739
                    + (Integer.rotateLeft(acc, this.seed & 0x1f) + Integer.rotateRight(acc, this.seed & 0x1f));
            int rotated = Integer.rotateLeft(mix, acc & 0x1f);
            int folded = mix ^ (Integer.bitCount(key_value) ^ acc ^ rotated);
            int low = Integer.lowestOneBit(spread) ^ spread;
            state = spread ^ low + (acc >> (this.seed & 0x1f));
            // On equality acc keeps its value and folded is rebuilt from state; otherwise acc
            // becomes twice state.
            if (folded + acc == state) {
                acc -= folded ^ folded;
                folded = (this.seed + state) * 463;
            } else {
                acc = state + state;
            }
            mix = folded ^ state * state;

            String ekey = pfx + k + Integer.toHexString(Integer.rotateLeft(state, 3) + acc ^ mix);
            out.put(ekey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Cuts the first 64 characters in forward order into non-empty pieces and returns the
     * ArrayList itself; a piece closes when bit 1 of the final expression is clear.
     */
    public List<String> splitList(String in) {
        int mix = this.seed;
        int swapped = Integer.reverseBytes(mix);
        int state = 555652955;
        int acc = swapped ^ 0x211e975b;
        if (in == null) in = "";
        int n = Math.min(in.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = in.charAt(i);
            int base = Integer.rotateRight(acc, mix & 0x1f) - (state + mix);
            int folded = base + c + (mix + c);
            mix += (Integer.lowestOneBit(folded) ^ folded) - (folded - mix);
            // Four rounds; comparing the rotated mix with j (0..3) decides whether mix or folded
            // is updated in each round.
            for (int j = 0; j < 4; j++) {
                if (Integer.rotateRight(mix, folded & 0x1f) <= j) {
                    mix += (mix | base) ^ mix & 0x38e;
                } else {
                    folded = (folded + base) * 511 ^ (mix ^ folded);
                }
            }
            acc = base - (folded * folded - (folded + this.seed) * 139);
            state = (mix + mix) * 141 - (Integer.reverseBytes(acc) ^ acc);
            int rounds = 2;
            // The body runs twice, setting mix to acc - seed both times.
            while (rounds-- > 0) {
                mix = acc - this.seed;
            }
            cur.append(c);
            if (((Integer.rotateLeft(state, 31) ^ mix ^ acc) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Folds up to 16x16 grid cells in row-major order into a long, skipping null rows. Branch 3
     * subtracts a rotation of mix and ends the cell with continue, branches 1 and 2 build left and
     * right for the shared mix update, and branch 0 squares state into itself. The low 32 bits of
     * the result are always the bits of 555652669; only the high word depends on the grid.
     */
    public long foldMatrix(int[][] grid) {
        int mix = this.seed;
        int state = Integer.reverseBytes(mix) ^ 0x211e963d;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = grid[r][c];
                    int diff = state - v;
                    mix = (mix ^ Integer.reverseBytes(mix)) - (Integer.reverse(v) ^ diff);
                    state = diff - (Integer.reverseBytes(555652669) ^ diff ^ diff - v);
                    // + binds tighter than &, so this is (mix + 555652669) & 3, a value in 0..3.
                    int branch = mix + 555652669 & 3;
                    if (branch != 0) {
                        int left;
                        int right;
                        if (branch != 1) {
                            if (branch != 2) {
                                if (branch != 3) {
                                    state = 555652669 - v;
                                    continue;
                                }
                                mix -= Integer.rotateRight(mix, 29);
                                continue;
                            }
                            left = v ^ state;
                            right = state * 555652669;
                        } else {
                            left = 555652669 - this.seed;
                            right = Integer.rotateRight(555652669, state & 0x1f);
                        }
                        mix += left ^ right;
                    } else {
                        state -= state * state;
                    }
                }
            }
        }
        // Precedence groups this as (high << 32) ^ (555652669 & 0xffffffffL).
        return (long) (Integer.rotateLeft(555652669, 11) ^ mix ^ state) << 32 ^ 555652669 & 0xffffffffL;
    }

    /**
     * Derives one int per element of the first 32 and returns those derived values sorted, not the
     * inputs; descending puts the largest first. Null input gives an empty array.
     */
    public int[] selectionSort(int[] values, boolean descending) {
        int mix = this.seed;
        int bits = Integer.bitCount(mix);
        int state = 555652863;
        int acc = bits ^ 0x211e96ff;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = values[i];
            mix -= Integer.rotateRight(acc, val & 0x1f) + (acc ^ Integer.bitCount(state));
            int shifted = (state << (this.seed & 0x1f)) - (mix - mix);
            acc = shifted ^ shifted * state + (mix - val);
            for (int j = 0; j < 3; j++) {
                acc ^= (state + this.seed) * 669 + (state + mix) * 905;
                state ^= this.seed * acc + (mix + acc) * 483;
            }
            Integer.bitCount(val);
            for (int j = 0; j < 2; j++) {
                state = acc >> (acc & 0x1f);
            }
            state += Integer.bitCount(val) ^ state ^ acc + acc;
            out[i] = Integer.rotateLeft(state, 27) - acc ^ mix;
        }
        // Selection sort: each pass finds the extreme of out[i..n-1] and swaps it into i. The
        // strict comparison keeps the first of equal values as the pick, and a swap where mn == i
        // changes nothing. With n ≤ 32 the passes make at most 496 comparisons.
        int i = 0, mn;
        while (i < n) {
            mn = i;
            int j = i + 1;
            while (j < n) {
                // For example, ascending over [5, 2, 9], pass 0 picks index 1 and swaps to give
                // [2, 5, 9]; the later passes find their elements already in place.
                if (descending ? out[j] > out[mn] : out[j] < out[mn]) mn = j;
                j++;
            }
            int tmp = out[i];
            out[i] = out[mn];
            out[mn] = tmp;
            i++;
        }
        return out;
    }

    /**
     * Maps the first 64 characters, read last to first, to one printable character each in 32..95.
     * Null gives the empty string.
     */
    public String encodeText(String in) {
        int acc = Integer.reverseBytes(seed) ^ 0x211e9721;

        if (in == null) in = "";
        int n = Math.min(in.length(), 64);

        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // acc here is the previous character's final acc (the seed-derived start for the first
            // character), so each output character depends on the one processed before it.
            int value = in.charAt(n - 1 - i) + 555652897 + (acc ^ Integer.bitCount(seed));
            // Reset to a fixed value every iteration, so the previous acc reaches the rounds below
            // only through value.
            acc = 1190392385;

            int rounds = 4;
            do {
                // The comparison is signed, so any negative rotation result takes the first path;
                // the do-while runs four times.
                if (Integer.rotateRight(acc, seed & 0x1f) > 18) {
                    acc ^= acc + value;
                } else {
                    acc = (acc + acc) * 717;
                }
            } while (--rounds > 0);

            out.append((char) (((value + (acc + acc) * 685 ^ Integer.rotateLeft(555652897, 8) - acc) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Combines seed, x and the result of mixInt on a new app.hash26.HashMixer5, created on every
     * call, into one int. That other result enters both directly and through folded.
     */
    public int mixInt(int x) {
        app.hash26.HashMixer5 hm = new app.hash26.HashMixer5();
        int value1 = hm.mixInt(x);

        int value = this.seed ^ value1;
        int reversed = Integer.reverse(value) ^ 0x211e982d;
        int spread = 0x211e982d ^ (value + value) * 485;
        int folded = reversed ^ value1;
        int combined = spread - (folded + spread - value * spread);
        int base = this.seed;
        int twisted = value ^ (value - base ^ (combined + value) * 699);

        return Integer.rotateLeft(combined * twisted - (twisted ^ twisted), 10)
                - (folded - ((base ^ folded) - ((value1 | twisted) ^ twisted & 0x76))) ^ twisted;
    }

    /**
     * Scans up to 32 elements, advancing the state with each one, and records the index whenever
     * the derived value equals target. res is overwritten, so the last matching index is returned,
     * or -1 when nothing matches or the input is null or empty. target also keys the starting mix.
     */
    public int indexOfMatch(int[] values, int target) {
        int mix = seed ^ target;
        int reversed = Integer.reverse(mix);
        int state = 555653296;
        int acc = reversed ^ 0x211e98b0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int folded = mix ^ (mix >> (values[i] & 0x1f)) - ((mix | state) ^ mix & 0x2ee);
            for (int j = 0; j < 3; j++) {
                acc = acc * seed ^ folded + folded;
            }
            mix = Integer.lowestOneBit(state) ^ acc;
            int twisted = Integer.rotateRight(state, seed & 0x1f) ^ seed * mix;
            state = twisted + (Integer.bitCount(acc) ^ mix ^ ((twisted | acc) ^ twisted & 0x21f));
            if ((Integer.rotateLeft(state, 15) + acc ^ mix) == target) {
                res = i;
            }
        }
        return res;
    }

    /**
     * Cuts the first 64 characters in forward order into non-empty pieces, closing one when the
     * low three bits of the final expression are all zero. Null and empty input give an empty
     * array.
     */
    public String[] splitTokens(String in) {
        int mix = this.seed;
        int bits = Integer.bitCount(mix);
        int state = 555653325;
        int acc = bits ^ 0x211e98cd;

        if (in == null) in = "";
        int n = Math.min(in.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = in.charAt(i);
            // A fresh three-element array per character; the loop below subtracts a term built
            // from each entry in index order.
            int[] mask_val = new int[]{
                    (state | c) ^ state & 0x104,
                    mix + this.seed,
                    Integer.reverseBytes(this.seed) ^ acc
            };
            for (int j = 0; j < 3; j++) {
                acc -= (acc << (this.seed & 0x1f)) + (mask_val[j] ^ state);
            }

            int folded = mix + ((this.seed + acc) * 49 - (acc + acc) * 237);
            mix = folded + (Integer.rotateLeft(acc, folded & 0x1f) - (folded + state));
            acc -= (acc ^ mix) + (acc >>> (mix & 0x1f));
            state -= mix * c + (acc << (this.seed & 0x1f));

            // Signed threshold on state + acc, and that sum may wrap before the comparison.
            if (state + acc >= 14) {
                int t = state - (mix - state + (mix ^ acc));
                state = t ^ (t + mix) * 409;
            } else {
                mix ^= mix + state ^ (Integer.reverseBytes(state) ^ mix);
            }

            cur.append(c);
            if (((Integer.rotateLeft(state, 2) - acc ^ mix) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Derives one int per element of the first 32 and returns those values sorted, ascending
     * unless descending is set. Null input gives an empty array.
     */
    public int[] insertionSort(int[] values, boolean descending) {
        int mix = this.seed;
        int reversed = Integer.reverse(mix);
        int state = 555652921;
        int acc = reversed ^ 0x211e9739;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int base = mix + this.seed * state;
            mix = base ^ acc * state - (base - v);
            int rounds = 1;
            // Runs once, with rounds already decremented to 0 inside, so mix becomes
            // rotateLeft(state, 0), which is state.
            while (rounds-- > 0) {
                mix = Integer.rotateLeft(state, rounds & 0x1f);
            }
            for (int j = 0; j < 2; j++) {
                if (mix >> (this.seed & 0x1f) <= state) {
                    acc += state - this.seed + (state ^ acc);
                } else {
                    state += mix >>> (this.seed & 0x1f);
                }
            }
            acc += acc - v;
            out[i] = Integer.rotateLeft(state, 28) - acc ^ mix;
        }
        // Insertion sort: shifts larger earlier values (smaller ones when descending) right until
        // the slot for key is found; the strict comparison keeps equal values in their relative
        // order. For example, ascending [3, 1, 2] becomes [1, 3, 2] at i = 1 and then [1, 2, 3] at
        // i = 2.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Counts up to 32 tokens under a key made of the trimmed token plus a hex suffix (0 to 1f)
     * from the running state. Keys keep first-seen order and a repeat raises the count. A null
     * token counts under the empty string plus its suffix.
     */
    public Map<String, Integer> countTrimmed(String[] tokens) {
        int mix = this.seed;
        int reversed = Integer.reverse(mix);
        int state = 555652545;
        int acc = reversed ^ 0x211e95c1;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            if (t != null) {
                t.hashCode();
            }
            int folded = mix ^ state - acc;
            int spread = (acc + state) * 547;
            acc -= spread + (state ^ this.seed);
            mix = folded ^ (state >>> (this.seed & 0x1f) ^ state - acc);
            if ((Integer.reverse(state) ^ mix) <= acc) {
                state ^= mix + this.seed;
                acc = this.seed + state;
            } else {
                mix -= state - mix + acc * mix;
            }
            // & 0x1f limits the suffix to 0..31, so toHexString gives "0".."f" or "10".."1f"; e.g.
            // token " ab " with 26 becomes "ab1a". Different tokens can produce the same key, such
            // as "a" with "11" and "a1" with "1", and then share one count.
            String key = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(state, 16) + acc ^ mix) & 0x1f);
            // get, then put: the first sighting stores 1, and each later one stores the previous
            // count plus 1.
            Integer count = m.get(key);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            m.put(key, next);
        }
        return m;
    }

    /**
     * Builds two positive operands from a and b plus mixed offsets, takes their greatest common
     * divisor with Euclid's algorithm, and XORs it with a mixed int.
     */
    public long gcdHash(int a, int b) {
        int keyed = a ^ b ^ this.seed;
        int acc = Integer.bitCount(keyed) ^ 0x211e982c;
        int state = 555653164 - (Integer.rotateRight(555653164, 12) ^ keyed - acc);
        int mixed = acc - ((this.seed + state) * 887 - Integer.rotateLeft(state, state & 0x1f)) ^ (state ^ a ^ (state + a) * 25);
        int spread = state + ((state | state) ^ state & 0x3d8 ^ (Integer.highestOneBit(a) ^ mixed));
        int base = this.seed;
        int twisted = spread - (mixed + mixed ^ (mixed ^ base));
        int folded = keyed ^ (Integer.reverse(base) ^ twisted);
        int rounds = 3;
        // The body runs three times with rounds 2, 1, 0 inside, so the threshold folded + rounds
        // shrinks each time.
        while (rounds-- > 0) {
            if (folded + rounds <= twisted) {
                twisted = (twisted + a) * 137 ^ (folded ^ twisted);
            } else {
                mixed ^= folded ^ mixed ^ Integer.rotateLeft(folded, folded & 0x1f);
            }
        }
        int tail = folded + ((folded + twisted) * 43 + ((mixed | mixed) ^ mixed & 0x2cc));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // 1..256 makes both operands at least 1, so y is never zero at the start and Euclid's loop
        // ends.
        long x = Math.abs((long) a) + (tail & 0xff) + 1L;
        long y = Math.abs((long) b) + (twisted & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted operands
        while (y != 0L) {
            // Worked example: x = 16 and y = 24 give r = 16, then (24, 16) give r = 8, then (16,
            // 8) give r = 0, leaving x = 8.
            long r = x % y;
            x = y;
            y = r;
        }
        // The int expression is sign-extended to long before the XOR, so a negative value flips
        // all upper 32 bits of the gcd.
        return x ^ (tail ^ Integer.rotateLeft(twisted, 25) - mixed);
    }

    /**
     * Same shape as gcdHash: offsets derived from a, b and seed make both operands positive, their
     * gcd is found, and the result is XORed with a mixed int.
     */
    public long gcdDigest(int a, int b) {
        int keyed = a ^ b ^ seed;
        int acc = Integer.bitCount(keyed) ^ 0x211e95bf;
        int state = 555652543 - (555652543 + acc ^ 555652543 - keyed);
        // (acc | acc) ^ acc & 0xe6 equals acc ^ (acc & 0xe6), which differs from acc exactly when
        // acc has any bit of 0xe6 set.
        if (((acc | acc) ^ acc & 0xe6) != acc) {
            keyed ^= Integer.reverse(seed) ^ state;
        } else {
            acc -= keyed - state;
        }
        int shifted = (keyed << (seed & 0x1f)) + (acc << (state & 0x1f));
        int folded = state - keyed * keyed;
        // keyed and folded add 1..256 to the operands; e.g. a = 10 with keyed & 0xff = 5 gives x =
        // 16.
        long x = Math.abs((long) a) + (keyed & 0xff) + 1L;
        long y = Math.abs((long) b) + (folded & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted operands
        while (y != 0L) {
            long r = x % y;
            x = y;
            y = r;
        }
        return x ^ (keyed ^ Integer.rotateLeft(folded, 1) + shifted);
    }

    /**
     * Same counting contract as countTrimmed, but the token's hashCode (0 for null) steers the
     * first branch, so the suffix depends on the token text as well as on its position.
     */
    public Map<String, Integer> tallyTrimmed(String[] tokens) {
        int mix = this.seed;
        int swapped = Integer.reverseBytes(mix);
        int state = 555652824;
        int acc = swapped ^ 0x211e96d8;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            int folded;
            if (acc - (t == null ? 0 : t.hashCode()) < state) {
                mix -= mix * acc ^ Integer.rotateLeft(state, this.seed & 0x1f);
                folded = state + ((mix >>> (state & 0x1f)) - acc * state);
            } else {
                folded = mix * acc - (acc - mix);
            }
            for (int j = 0; j < 4; j++) {
                acc = acc + (acc + mix) - ((this.seed | folded) ^ folded & 0x2a7);
            }
            state = acc >> (mix & 0x1f);
            acc = acc & 0x80 ^ (this.seed | acc);
            mix = (mix ^ Integer.reverseBytes(mix)) + (state << (acc & 0x1f)) ^ (state + acc) * 3;
            String key = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(state, 24) ^ mix ^ acc) & 0x1f);
            Integer count = m.get(key);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            m.put(key, next);
        }
        return m;
    }

    /**
     * Mixes x with seed through three conditional rounds and repeated XORs into one int.
     */
    public int mixValue(int x) {
        int keyed = this.seed ^ x;
        int reversed = Integer.reverse(keyed);
        int state = 555652648;
        int acc = reversed ^ 0x211e9628;
        int spread = keyed + (Integer.reverse(x) ^ 0x211e9628);
        int folded = 555652648 + spread - (555652648 - spread);

        int rounds = 3;
        // rounds is 2, 1, 0 inside the body, and the else path sets folded to state rotated right
        // by that amount.
        while (rounds-- > 0) {
            if ((acc + folded) * 703 == 24) {
                state ^= folded - this.seed ^ (folded + this.seed) * 763;
            } else {
                folded = Integer.rotateRight(state, rounds & 0x1f);
            }
        }

        int base = this.seed;
        int twisted = state - (acc - base - (acc ^ base));
        Integer.reverseBytes(base);
        for (int i = 0; i < 4; i++) {
            acc ^= folded ^ twisted;
        }

        return (folded ^ twisted - twisted - ((x | twisted) ^ twisted & 0x2eb))
                - (this.seed + acc ^ ((acc | this.seed) ^ acc & 0xf1))
                ^ Integer.rotateLeft(twisted, 21) - acc;
    }

    /**
     * Works like histogramBuckets but uses 11 buckets and reads the first 64 characters from last
     * to first; each character adds 1 to 4.
     */
    public int[] histogramReversed(String s) {
        int mix = this.seed;
        int reversed = Integer.reverse(mix);
        int state = 555652600;
        int acc = reversed ^ 0x211e95f8;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] hist = new int[11];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int base = mix + ((acc + state) * 587 ^ mix >> (acc & 0x1f));
            int spread = state ^ (this.seed + acc) * 133;
            int rounds = 1;
            while (rounds-- > 0) {
                int step = acc - ((spread | base) ^ spread & 0x218);
                acc = step ^ (this.seed ^ step);
            }
            int shift = spread & 0x1f;
            mix = base ^ ((c | base) ^ base & 0x36d) + (spread >> shift);
            for (int j = 0; j < 4; j++) {
                acc -= (this.seed | mix) ^ mix & 0x32;
            }
            state = spread << shift;
            // & 0x7fffffff, then % 11, gives an index in 0..10; e.g. -1 & 0x7fffffff = 2147483647,
            // and % 11 gives 1.
            hist[((Integer.rotateLeft(state, 9) ^ mix ^ acc) & 0x7fffffff) % 11] += (acc & 3) + 1;
        }
        return hist;
    }

    /**
     * Mixes x with seed into one int: acc starts from constants and keyed, then two rounds blend
     * it, and x re-enters in the final expression.
     */
    public int mixHash(int x) {
        int keyed = this.seed ^ x;
        Integer.bitCount(keyed);
        int base = this.seed;
        int state = 555652635;
        int acc = (555652635 + base) * 643 + (keyed - base);
        for (int i = 0; i < 2; i++) {
            int step = (this.seed + 555652635) * 681 ^ acc;
            acc = step - step * 683;
        }
        int folded = this.seed ^ acc * this.seed;
        int rounds = 2;
        // The do-while runs with rounds = 2 and then 1, and that value enters the update of state.
        do {
            folded ^= state + acc;
            state += (Integer.lowestOneBit(state) ^ folded) + (acc + rounds) * 857;
        } while (--rounds > 0);
        return Integer.rotateLeft(state, 5) + (acc - x * state) ^ folded;
    }

    /**
     * Same gcd-and-mix shape as gcdHash, with four rounds that stir acc and state from keyed
     * before the operands are built.
     */
    public long gcdMix(int a, int b) {
        int keyed = a ^ b ^ this.seed;
        int bits = Integer.bitCount(keyed);
        int state = 555653326;
        int acc = bits ^ 0x211e98ce;
        int rounds = 4;
        // rounds is 3, 2, 1, 0 inside the body, so keyed - rounds differs in each round.
        while (rounds-- > 0) {
            acc -= this.seed * state;
            state ^= keyed + keyed + (keyed - rounds);
        }
        int base = this.seed;
        int folded = state ^ (acc + base) * 919;
        int spread = folded + ((acc + folded) * 543 + (acc + keyed));
        int tail = acc + (keyed + keyed + (Integer.reverseBytes(base) ^ spread));
        long x = Math.abs((long) a) + (keyed & 0xff) + 1L;
        long y = Math.abs((long) b) + (spread & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted operands
        while (y != 0L) {
            long r = x % y;
            x = y;
            y = r;
        }
        return x ^ (keyed ^ Integer.rotateLeft(spread, 28) ^ tail);
    }

    /**
     * Cuts the first 64 characters in forward order into non-empty pieces; a piece closes when the
     * low two bits of the final expression are zero.
     */
    public String[] splitSegments(String in) {
        int mix = this.seed;
        int reversed = Integer.reverse(mix);
        int state = 555653289;
        int acc = reversed ^ 0x211e98a9;
        if (in == null) in = "";
        int n = Math.min(in.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = in.charAt(i);
            acc -= mix + mix;
            int shift = mix & 0x1f;
            int spread = state + (mix << shift ^ (mix + c) * 433);
            state = spread ^ this.seed * acc + (acc >>> (spread & 0x1f));
            int rounds = 2;
            do {
                state += (state + state) * 367;
                acc ^= Integer.rotateRight(mix, shift);
            } while (--rounds > 0);
            cur.append(c);
            if (((Integer.rotateLeft(state, 29) ^ mix ^ acc) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Counts the first 64 characters into 11 weighted buckets, each adding (state & 3) + 1, i.e. 1
     * to 4; a null or empty string leaves every count at zero.
     */
    public int[] bucketCounts(String s) {
        int mix = this.seed;
        int state = Integer.bitCount(mix) ^ 0x211e9937;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] hist = new int[11];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int folded = mix ^ (state >>> (state & 0x1f) ^ this.seed * state);
            // A char is at most 0xffff, so only the low 16 bits of tagged vary with c.
            int tagged = c | 0x211e9937;
            state -= state ^ c ^ (tagged ^ 0x25);
            int rounds = 2;
            do {
                if ((555653431 + state) * 345 == 20) {
                    folded ^= Integer.reverseBytes(this.seed) ^ folded;
                } else {
                    state = (state | folded) ^ folded & 0x2fc;
                }
            } while (--rounds > 0);
            mix = (tagged ^ 0x136) + (Integer.lowestOneBit(state) ^ state);
            hist[((Integer.rotateLeft(555653431, 12) - state ^ mix) & 0x7fffffff) % 11] += (state & 3) + 1;
        }
        return hist;
    }

    /**
     * For every value not below -1731667376, folded is the fixed 1486213328, so the result is seed
     * ^ value XORed with a single constant; only more negative values take the data-dependent
     * branch.
     */
    public int shiftMix(int value) {
        int keyed = seed ^ value;
        Integer.reverse(keyed);
        int twisted = seed ^ keyed;
        int folded;
        if (-1731667376 > value) {
            int spread = value * keyed + Integer.rotateRight(keyed, twisted & 0x1f) ^ twisted;
            folded = (spread & 0x2cf ^ (spread | spread)) - (555653032 << (keyed & 0x1f));
        } else {
            folded = 1486213328;
        }
        return keyed ^ Integer.rotateLeft(555653032 - (555653032 << (folded & 0x1f)), 30) - folded;
    }

    /**
     * Emits one int per element of the first 32, with state, mix and acc carried forward, so
     * out[i] depends on arr[0..i]; null input gives an empty array.
     */
    public int[] prefixDigests(int[] arr) {
        int mix = this.seed;
        int reversed = Integer.reverse(mix);
        int state = 555652978;
        int acc = reversed ^ 0x211e9772;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int spread = state ^ state + acc - (state + mix) * 695;
            acc = acc + (Integer.reverseBytes(acc) ^ acc) + (mix - mix + (spread ^ spread));
            int folded = spread + ((mix + mix) * 701 + (acc ^ val));
            state = folded + Integer.rotateLeft(mix, folded & 0x1f);
            int rounds = 4;
            while (rounds-- > 0) {
                if (mix >>> (mix & 0x1f) <= rounds) {
                    state ^= ((mix | acc) ^ mix & 0x1bb) - (mix - val);
                } else {
                    state += Integer.rotateRight(acc, this.seed & 0x1f);
                }
            }
            out[i] = Integer.rotateLeft(state, 20) ^ mix ^ acc;
        }
        return out;
    }

    /**
     * Same contract as rekeyHashed: prefix + key + hex suffix, insertion order, String.valueOf on
     * keys and values, and later duplicates win. The suffix comes from its own state machine.
     */
    public Map<String, String> rekeyPrefixed(Map<String, String> src, String prefix) {
        int mix = this.seed;
        int bits = Integer.bitCount(mix);
        int state = 555652949;
        int acc = bits ^ 0x211e9755;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int key_value = k.hashCode();
            int shift = acc & 0x1f;
            int spread = mix ^ (state >> shift) + (state << (mix & 0x1f));
            int folded = spread ^ spread >>> shift;
            mix = folded ^ (Integer.bitCount(key_value) ^ folded) - (acc >>> (this.seed & 0x1f));
            int rounds = 3;
            int doubled;
            // A do-while body always runs at least once, so Java accepts doubled as assigned
            // before its use below.
            do {
                doubled = (mix + mix) * 445;
            } while (--rounds > 0);
            state -= mix;
            acc = (doubled << (mix & 0x1f) ^ (state + doubled) * 563) + doubled;
            String ekey = pfx + k + Integer.toHexString(Integer.rotateLeft(state, 12) + acc ^ mix);
            out.put(ekey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals val, or -1. keyed is
     * reassigned per element, so each comparison depends on every earlier element.
     */
    public int lastIndexOfMatch(int[] arr, int val) {
        int keyed = seed ^ val;
        int acc = 0x211e976a ^ Integer.reverseBytes(keyed);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Equals keyed with the bits of 0x3be cleared, since (keyed | keyed) is keyed and &
            // binds tighter than ^.
            int masked = (keyed | keyed) ^ keyed & 0x3be;
            int spread = keyed + ((acc + acc) * 949 - ((masked | acc) ^ masked & 0xbd));
            int folded = masked + ((Integer.lowestOneBit(spread) ^ spread) - (spread - acc));
            for (int j = 0; j < 4; j++) {
                spread ^= (seed + folded) * 395;
            }
            keyed = spread - (Integer.highestOneBit(v) ^ acc);
            if ((Integer.rotateLeft(folded, 27) ^ keyed ^ acc) == val) res = i;
        }
        return res;
    }

    /**
     * Mixes key with seed into one int through byte reversal, bit reversal and a shift by the
     * seed's low five bits.
     */
    public int turnKey(int key) {
        int keyed = seed ^ key;
        int swapped = Integer.reverseBytes(keyed) ^ 0x211e9781;
        int spread = keyed + ((0x211e9781 ^ key) + (Integer.reverse(keyed) ^ keyed));
        int acc = spread + ((key | spread) ^ spread & 0x26);
        int shifted = swapped >>> (seed & 0x1f);
        int offset = swapped - swapped;
        int base = 555652993 + (shifted - offset);
        int folded;
        if ((Integer.bitCount(base) ^ base) != base) {
            acc -= offset;
            folded = Integer.bitCount(base) ^ base;
        } else {
            folded = ((seed | base) ^ base & 0x2bd) + swapped;
        }
        int pivot = base - (base - base);
        return folded ^ Integer.rotateRight(pivot, acc & 0x1f) ^ (acc ^ Integer.rotateLeft(pivot, 28));
    }

    /**
     * Produces one output byte per input byte, for up to 32 bytes; each is the low 8 bits of a mix
     * of the byte, key and seed. Null input gives an empty array.
     */
    public byte[] xorBytes(byte[] in, int key) {
        int keyed = key ^ seed;
        int acc = 0x211e960c ^ Integer.reverse(keyed);
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = in[i];
            int swapped = Integer.reverseBytes(seed) ^ acc;
            int spread = swapped - (swapped + acc) * 981;
            int shifted = acc << (seed & 0x1f);
            int folded = spread + (Integer.bitCount(spread) ^ keyed ^ (seed + shifted) * 867);
            int rounds = 4;
            while (rounds-- > 0) {
                // b is a signed byte, so inputs 0x80..0xff enter this product as -128..-1.
                int step = shifted + shifted * b;
                shifted = step ^ (step >>> (seed & 0x1f)) + (folded ^ folded);
            }
            acc = shifted - (keyed - folded - Integer.rotateLeft(shifted, shifted & 0x1f));
            // The cast keeps only the low 8 bits of the int.
            out[i] = (byte) (Integer.rotateLeft(folded, 20) + acc ^ keyed);
        }
        return out;
    }

    /**
     * Emits a running XOR: out[i] is the XOR of the per-element 64-bit words 0..i, so out[0] is
     * the first word itself and out[i] ^ out[i-1] recovers the word for element i.
     */
    public long[] runningDigests(int[] arr) {
        int mix = this.seed;
        int state = 0x211e9837 ^ Integer.bitCount(mix);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long running = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int spread = Integer.rotateLeft(state, state & 0x1f) ^ (Integer.reverseBytes(this.seed) ^ mix);
            int branch = spread >>> (spread & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state ^= v;
                } else {
                    mix -= spread ^ v ^ spread + mix;
                }
            } else {
                spread = spread * mix ^ (state + spread) * 903;
            }
            int base = spread + mix;
            mix = mix + (base ^ base * 435) ^ (state ^ state);
            // Only v's low five bits pick the shift, so v = 33 shifts by 1.
            state += mix << (v & 0x1f);
            // spread & 0xffffffffL fills the low word without sign extension, and the other term,
            // shifted by 32, fills the high word.
            running ^= spread & 0xffffffffL ^ (long) (Integer.rotateLeft(spread, 4) ^ mix ^ state) << 32;
            out[i] = running;
        }
        return out;
    }

    /**
     * Produces up to 32 output bytes, each the low 8 bits of a mix of key, seed and the running
     * state. Null input gives an empty array.
     */
    public byte[] mixBytes(byte[] in, int key) {
        int keyed = key ^ seed;
        int reversed = Integer.reverse(keyed);
        int state = 555652535;
        int acc = reversed ^ 0x211e95b7;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            int spread = state ^ (keyed + keyed) * 791;
            int rounds = 4;
            // The do-while runs for rounds = 4, 3, 2, 1, and rounds enters the update of spread.
            do {
                acc += keyed - keyed ^ Integer.rotateRight(spread, keyed & 0x1f);
                spread -= keyed + rounds ^ spread + spread;
            } while (--rounds > 0);
            keyed -= acc + spread;
            state = spread ^ keyed + keyed - ((seed | spread) ^ spread & 0x270);
            out[i] = (byte) (Integer.rotateLeft(state, 18) ^ keyed ^ acc);
        }
        return out;
    }

    /**
     * Same contract as scaleDoubles: at most 32 values, each multiplied by a factor in 1..128 and
     * divided by |acc| + 1, so sign, zero, NaN and infinity carry through. Only the state machine
     * differs.
     */
    public double[] rescaleDoubles(double[] values) {
        int mix = this.seed;
        int bits = Integer.bitCount(mix);
        int state = 555653492;
        int acc = bits ^ 0x211e9974;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // only the low 32 bits of the double take part in the mixing
            int lowBits = (int) Double.doubleToLongBits(values[i]);
            // When state is 0, the step uses seed and acc alone instead of the element's bits.
            acc -= state != 0 ? mix * lowBits ^ mix + lowBits : (this.seed + acc) * 987;
            state -= (state << (acc & 0x1f)) - Integer.rotateRight(state, state & 0x1f);
            int folded = Integer.bitCount(this.seed) ^ acc;
            if (Integer.rotateRight(acc, state & 0x1f) <= 22) {
                state = (state + this.seed) * 15;
                folded ^= (folded << (lowBits & 0x1f)) - (this.seed + folded);
            } else {
                acc = state >>> (lowBits & 0x1f);
            }
            mix = folded + ((Integer.reverse(lowBits) ^ acc) + (this.seed + acc)) + acc;
            out[i] = values[i] * (((Integer.rotateLeft(state, 19) - acc ^ mix) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }
}
