/*
 * Derives deterministic digests, scrambled strings, split points, counts and scaled values from
 * ints, strings, maps, bytes and doubles by running a few int registers (acc, state, mix or salt)
 * through wrapping arithmetic, shifts and rotations. Each method builds its own local registers
 * from the shared seed field plus a literal of its own, so the methods keep no state between calls
 * and need no call order, but changing seed changes all their results. Inputs are capped at a
 * 16x16 grid, 64 characters or 32 elements, and null inputs are treated as empty. Per-element
 * loops carry the registers forward, so an element's output also depends on the elements before
 * it.
 */
package app.hash141;

import app.hash12.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MixHasher {
    /**
     * Every method reads this public, mutable value as its starting point, so assigning it between
     * calls changes all later results, including those of the methods that take a key.
     */
    public int seed = 503238;
    public final long baseKey = 948259702L;

    /**
     * Folds at most 16 rows and 16 columns of the grid into one long. Null rows and cells past the
     * caps are skipped, and a null or empty grid returns the packing of the starting registers
     * alone.
     */
    public long hashGrid(int[][] grid) {
        int acc = seed;
        int state = 948259825;
        int mix = Integer.reverse(acc) ^ 0x38854bf1;
        // The row cap is applied before the loop, so a 20-row grid reads only rows 0 to 15. Each
        // row's length is capped separately below, so ragged rows work.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];
                int branch = (mix ^ mix) & 3;
                if (branch == 0) {
                    mix += (mix + acc) * 47;
                } else if (branch == 1) {
                    // The shift distance uses only the low five bits of the cell, matching the
                    // 0..31 range Java uses for int shifts, so a cell of 33 shifts by 1.
                    acc -= (state >> (v & 0x1f)) + (state + mix);
                } else if (branch == 2) {
                    mix ^= state - seed;
                } else {
                    mix -= state * acc;
                }
                // state is rebuilt from mix and acc after every cell, and mix is then reset from
                // acc, so each cell starts from the previous cell's result rather than from the
                // seed.
                state = mix ^ acc;
                Integer.bitCount(state);
                mix = acc << (state & 0x1f);
            }
        }
        // Shift binds tighter than XOR, and + tighter than ^. The high 32 bits therefore hold
        // (rotateLeft(state,20)+mix)^acc, and the low 32 bits hold state read as unsigned. The
        // mask keeps a negative state from filling the high half, so a state of -1 contributes
        // only 0x00000000ffffffff.
        return (long) (Integer.rotateLeft(state, 20) + mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Maps each of the first 64 characters to one printable character, so the output is as long as
     * the truncated input. A null string gives an empty result.
     */
    public String scrambleText(String s) {
        int acc = seed;
        int state = 948260410;
        int mix = Integer.bitCount(acc) ^ 0x38854e3a;
        String text = s == null ? "" : s;
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int t = state - (acc & 0x1ea ^ (acc | c));
            acc = t ^ t;
            int current = seed;
            int u = mix - (mix + current - (mix + t) * 963);
            mix = u ^ u * u;
            int z = t ^ (current ^ acc ^ (Integer.bitCount(c) ^ acc));
            // The test compares a wrapping int product with the char code, so the path taken
            // depends on both the running registers and the current character.
            if ((acc + mix) * 861 >= c) {
                mix += Integer.highestOneBit(c) ^ z;
                state = Integer.rotateRight(acc, z & 0x1f);
            } else {
                state = z ^ acc >>> (seed & 0x1f);
            }
            // The low six bits give 0 to 63, and adding 32 gives codes 32 to 95, which is space
            // through underscore in ASCII. For example, low bits of 33 produce code 65, the letter
            // A.
            sb.append((char) (((Integer.rotateLeft(state, 31) ^ acc ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns the last index among the first 32 whose digest equals target, or -1 when none
     * matches or arr is null or empty. target is also XORed into acc, so every target starts its
     * own digest sequence.
     */
    public int findMatchIndex(int[] arr, int target) {
        int acc = seed ^ target;
        int state = 948260540;
        int mix = Integer.reverseBytes(acc) ^ 0x38854ebc;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < limit; i++) {
            int value = arr[i];
            int m = state - Integer.rotateLeft(acc, acc & 0x1f);
            // A do-while with cycle starting at 2 runs its body twice per element, once with cycle
            // 2 and once with cycle 1.
            int cycle = 2;
            do {
                int current = seed;
                if (acc + current < m) {
                    // & binds before ^, so this is ((acc & 0x7e) ^ (acc | mix)) - (seed ^ m).
                    acc = (acc & 0x7e ^ (acc | mix)) - (current ^ m);
                } else {
                    acc = Integer.reverse(m) ^ mix;
                }
            } while (--cycle > 0);
            int zero = m ^ m;
            state = m - (m * m + (Integer.reverse(seed) ^ acc));
            mix = zero + (state + zero) * 563;
            // Later matches overwrite idx, so matches at positions 3 and 7 return 7.
            if ((Integer.rotateLeft(state, 5) ^ acc ^ mix) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Reduces two ints and seed to one int with a fixed chain of steps. a and b enter only through
     * a ^ b, so mixPair(5, 3) equals mixPair(6, 0), because 5 ^ 3 and 6 ^ 0 are both 6.
     */
    public int mixPair(int a, int b) {
        int t = a ^ b ^ seed;
        int h = Integer.bitCount(t) ^ 0x38854ee3;
        // Keeping only the low five bits of t bounds the shift and rotation distances used below
        // to 0..31.
        int shift = t & 0x1f;
        int current = seed;
        int x = 0x38854ee3 ^ (t >>> shift ^ (h + current) * 249);
        int y = h - (h + current ^ ((current | t) ^ t & 0xfe));
        int z = t + Integer.rotateRight(x, shift);
        int square = y * y;
        int branch = square & 3;
        if (branch == 0) {
            x ^= x ^ z;
        } else if (branch == 1) {
            y += y - y;
        } else {
            x -= square ^ (Integer.highestOneBit(y) ^ x);
        }
        // The four wave values are all fixed before the loop, so the loop reads them without
        // changing them.
        int[] waves = new int[4];
        int w = y - (seed + x);
        waves[0] = x ^ x;
        waves[1] = Integer.reverse(x) ^ w;
        waves[2] = w * x;
        waves[3] = (seed + z) * 303;
        for (int k = 0; k < 4; k++) {
            z = Integer.rotateLeft(x, waves[k] & 0x1f);
        }
        // The result is three terms joined by XOR, so the order in which they are combined does
        // not affect it.
        return z ^ Integer.rotateLeft(x, 10) ^ w;
    }

    /**
     * Emits one printable character for each of the first 64 input positions, so the output is as
     * long as the truncated input. The index counts down from limit - 1 to 0.
     */
    public String scrambleReversed(String s) {
        int acc = seed;
        int state = 948260490;
        int mix = Integer.reverse(acc) ^ 0x38854e8a;
        String text = s == null ? "" : s;
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            text.charAt(limit - 1 - i);
            int t = state - (mix << (acc & 0x1f));
            // acc and seed do not change inside this loop, so t gains the same term three times,
            // with wrapping.
            for (int k = 0; k < 3; k++) {
                t += Integer.bitCount(seed) ^ acc;
            }
            int u = t + ((mix | acc) ^ mix & 0x96);
            state = u - (Integer.bitCount(acc) ^ u ^ Integer.rotateRight(mix, u & 0x1f));
            for (int tag = 0; tag < 3; tag++) {
                if (Integer.rotateLeft(mix, tag & 0x1f) != 18) {
                    state -= (state + acc) * 445;
                } else {
                    acc = seed * state - (acc + state);
                }
            }
            // Same printable mapping as scrambleText: the low six bits plus 32 land in codes 32 to
            // 95.
            sb.append((char) (((Integer.rotateLeft(state, 10) ^ acc ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns one long per element, up to 32, where out[i] is the XOR of the 64-bit words derived
     * for elements 0 through i. A null or empty array gives a zero-length array.
     */
    public long[] cumulativeHashes(int[] arr) {
        int acc = seed;
        int state = 948259991;
        int mix = Integer.bitCount(acc) ^ 0x38854c97;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[limit];
        long running = 0L;
        for (int i = 0; i < limit; i++) {
            int value = arr[i];
            int t = mix ^ (Integer.lowestOneBit(mix) ^ acc);
            mix = t ^ (t + t ^ seed * t);
            state += (state + mix) * 73;
            int c = 4;
            // After the decrement, c runs 3, 2, 1 and 0, so each of the four rounds mixes a
            // different (acc + c) * 253 term into acc.
            while (c > 0) {
                c--;
                mix -= state - state;
                acc -= (acc | mix) ^ acc & 0x101 ^ (acc + c) * 253;
            }
            int branch = ((state | state) ^ state & 0x1e4) & 3;
            if (branch == 0) {
                // The element enters this method only through this shift distance, masked to
                // 0..31.
                mix += state << (value & 0x1f);
            } else if (branch == 1) {
                acc -= acc + acc;
            } else {
                mix -= (acc ^ acc) - ((acc | mix) ^ acc & 0x279);
            }
            acc ^= state;
            // Because running is XORed, out[i] ^ out[i-1] recovers element i's own word. For
            // example, words 0x5 and then 0x3 produce outputs 0x5 and 0x6.
            running ^= (long) (Integer.rotateLeft(state, 15) - mix ^ acc) << 32 ^ state & 0xffffffffL;
            out[i] = running;
        }
        return out;
    }

    /**
     * Returns a ^ b ^ seed XORed with a value fixed entirely by the literal, because + binds
     * before ^. For fixed b and seed this is one-to-one in a, and flipping any bit of a flips the
     * same bit of the result.
     */
    public int mixTwo(int a, int b) {
        int t = a ^ b ^ this.seed;
        Integer.bitCount(t);
        int i = 2;
        while (--i > 0) {
        }
        int rotated = Integer.rotateRight(1206771289, 25);
        return t ^ Integer.rotateLeft(1206771289, 16) + rotated;
    }

    /**
     * Copies every entry in the input's iteration order. Each new key is prefix + key + a hex
     * digest, and each value is converted with String.valueOf. A null map gives an empty map, and
     * a null prefix counts as empty.
     */
    public Map<String, String> hashKeysValues(Map<String, String> map, String prefix) {
        int acc = seed;
        Integer.bitCount(acc);
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        int state = 948259759;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into the text null, so a null key still produces an
            // entry and its hashCode call cannot fail.
            String k = String.valueOf(entry.getKey());
            int h = k.hashCode();
            // The key's hashCode enters the mixing here and again in the rotation distance chosen
            // by h & 0x1f.
            int t = (acc + state) * 93 + (acc + h) * 259;
            state -= seed ^ state;
            Integer.bitCount(acc);
            Integer.rotateRight(state, h & 0x1f);
            for (int pass = 0; pass < 4; pass++) {
                t = Integer.rotateRight(state, state & 0x1f);
            }
            int u = t + state;
            // & binds before ^, so the arm is chosen by the low two bits of (u | acc) ^ (u &
            // 0x1bc).
            int branch = ((u | acc) ^ u & 0x1bc) & 3;
            if (branch == 0) {
                u += (u + state) * 197;
            } else if (branch == 1) {
                u -= (seed | acc) ^ acc & 0x1c2;
            } else {
                acc = (u + u) * 123;
            }
            // toHexString prints the int as unsigned with no leading zeros, giving a lowercase
            // suffix of 1 to 8 characters: -1 gives ffffffff and 10 gives a. If two entries build
            // the same text, the later one's value replaces the earlier one in the LinkedHashMap.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(state, 12) ^ acc ^ u), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Rewrites each entry's key as prefix + key + a hex digest and keeps its value as a string, in
     * input iteration order. A null map yields an empty map.
     */
    public Map<String, String> hashEntries(Map<String, String> map, String prefix) {
        int acc = seed;
        int state = 948260643;
        int mix = Integer.reverse(acc) ^ 0x38854f23;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int h = k.hashCode();
            int t = acc - (Integer.lowestOneBit(state) ^ state);
            // shift comes from the low five bits of the key's hashCode. It drives both the
            // rotation of t and the final state update, which is how the key steers the registers
            // carried to the next entry.
            int shift = h & 0x1f;
            // + binds before ^, so u is t ^ (rotateLeft(t, shift) + (mix >> shift)). The >> is
            // arithmetic and keeps mix's sign.
            int u = t ^ Integer.rotateLeft(t, shift) + (mix >> shift);
            acc = u - u * state;
            for (int pass = 0; pass < 3; pass++) {
                mix = (acc ^ acc) + (seed + state) * 65;
            }
            // Each pass adds a rotation of state to acc and then folds acc * state into mix.
            // Because mix also takes mix ^ pass, the pass counter itself enters the result.
            for (int pass = 0; pass < 4; pass++) {
                acc += Integer.rotateRight(state, seed & 0x1f);
                mix += (mix ^ pass) - acc * state;
            }
            mix ^= acc - state;
            state += mix >> shift;
            // The suffix is (rotateLeft(state, 11) - mix) ^ acc printed in unsigned hex. Duplicate
            // built keys overwrite earlier entries.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(state, 11) - mix ^ acc), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Maps each of the first 32 elements to one int. Because the registers carry over, equal
     * values at different positions need not give equal outputs.
     */
    public int[] mixArray(int[] arr) {
        int acc = seed;
        int state = 948260006;
        int mix = Integer.reverseBytes(acc) ^ 0x38854ca6;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = arr[i];
            // The element's low five bits choose how far acc is rotated before it joins mix.
            int t = mix + Integer.rotateLeft(acc, value & 0x1f);
            int u = t ^ state - t + (t + t);
            int current = seed;
            if (u * current != state) {
                mix = u ^ (u + current) * 41;
                // XORing acc with seed ^ acc leaves acc equal to seed, so this arm restarts acc
                // from the seed.
                acc ^= current ^ acc;
            } else {
                mix = u ^ u - acc + (current ^ u);
            }
            // state squares itself and takes value ^ state, all with wrapping, so the element also
            // affects state directly.
            state += state * state + (value ^ state);
            // mix does not change in this loop. Two passes of acc = 2*acc + mix therefore leave
            // acc at 4*acc + 3*mix, wrapping.
            for (int pass = 0; pass < 2; pass++) {
                acc += acc + mix;
                state += Integer.bitCount(seed) ^ state;
            }
            // Precedence makes this (rotateLeft(state, 24) - mix) ^ acc.
            out[i] = Integer.rotateLeft(state, 24) - mix ^ acc;
        }
        return out;
    }

    /**
     * Builds two positive longs from a, b and a short mixing chain, takes their greatest common
     * divisor with Euclid's algorithm, and XORs the result with a mixed int.
     */
    public long gcdMix(int a, int b) {
        int t = a ^ b ^ seed;
        int state = 948259923;
        int mix = Integer.reverse(t) ^ 0x38854c53;
        int x = Integer.rotateLeft(t, t & 0x1f) + t * 948259923 + (mix - a - (948259923 << (seed & 0x1f)));
        int shift = mix & 0x1f;
        Integer.rotateRight(mix, shift);
        for (int k = 0; k < 3; k++) {
            state += (mix | mix) ^ mix & 0x4d;
        }
        int current = seed;
        int y = state - (state + current + (x ^ x)) ^ x * current - (mix << (current & 0x1f));
        int z;
        // The sum wraps, so a large seed or y can overflow into either arm.
        if (current + y < 7) {
            int inner = x + Integer.rotateLeft(mix, shift);
            z = Integer.bitCount(mix) ^ inner ^ inner;
        } else {
            z = (Integer.reverseBytes(a) ^ y) + mix * mix + x;
        }
        int w = mix ^ ((seed | z) ^ z & 0x3be);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648. Adding
        // the low byte of z plus 1 makes first range from 1 to 2147483904, which is why the loop
        // below cannot divide by zero at the start.
        long first = Math.abs((long) a) + (z & 0xff) + 1L;
        long second = Math.abs((long) b) + (y & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Tracing first = 12 and second = 8: second becomes 4, then 0, and the pass that moves
            // 0 into first returns prev = 4, the gcd.
            long prev = first;
            first = second;
            if (first == 0L) {
                // The int part is sign-extended to long before the XOR, so a negative mixed value
                // sets the upper 32 bits. + binds before ^, so that part is z ^ (rotateLeft(y, 6)
                // + w).
                return prev ^ (z ^ Integer.rotateLeft(y, 6) + w);
            }
            second = prev % first;
        }
    }

    /**
     * Cuts the first 64 characters into consecutive pieces, ending a piece after any character
     * whose final value has its two low bits clear. Joining the pieces gives back the truncated
     * text, and no piece is empty.
     */
    public List<String> splitByHash(String s) {
        int acc = seed;
        int state = 948260453;
        int mix = Integer.bitCount(acc) ^ 0x38854e65;
        String text = s == null ? "" : s;
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int t = acc + ((state ^ c) - acc * acc);
            int pass = 1;
            // pass starts at 1 and is decremented before use, so the body runs once per character,
            // with pass equal to 0.
            while (pass > 0) {
                pass--;
                if (Integer.rotateRight(state, seed & 0x1f) > mix) {
                    // t ^= reverse(t) ^ t leaves t equal to Integer.reverse(t), its bit order
                    // reversed.
                    t ^= Integer.reverse(t) ^ t;
                } else {
                    state -= (Integer.reverseBytes(seed) ^ t) - ((mix | pass) ^ mix & 0x6e);
                }
            }
            int u = state - (seed + t);
            state = u ^ (u ^ mix) + (Integer.lowestOneBit(u) ^ mix);
            mix = (state ^ mix) - (t ^ mix);
            acc = state + state;
            cur.append(c);
            // The value tested is (rotateLeft(state,16) - mix) ^ acc. A value ending in binary 100
            // cuts after this character, and one ending in 101 does not.
            if (((Integer.rotateLeft(state, 16) - mix ^ acc) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the tail that did not end on a cut. Empty or null input adds nothing, so the list
        // is empty.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Reads the first 64 characters from last to first, so both the pieces and the characters
     * inside them come out reversed. For "abc" with one cut after the first character read, the
     * result is [c, ba].
     */
    public String[] splitToArray(String s) {
        int acc = seed;
        int state = 948259738;
        int mix = Integer.reverse(acc) ^ 0x38854b9a;
        String text = s == null ? "" : s;
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            int t = acc ^ Integer.rotateRight(state, state & 0x1f) + (acc << (seed & 0x1f));
            int u = (state + t) * 897;
            state = u - (mix + u + (t - c));
            for (int pass = 0; pass < 2; pass++) {
                t += Integer.rotateLeft(mix, mix & 0x1f) + Integer.rotateRight(mix, c & 0x1f);
                mix -= t + state - (t ^ t);
            }
            int shift = mix & 0x1f;
            // << binds tighter than &, so branch is (mix << shift) & 3. Any shift of 2 or more
            // clears both low bits and selects arm 0.
            int branch = mix << shift & 3;
            if (branch == 0) {
                t -= (mix | mix) ^ mix & 0x24d;
            } else if (branch == 1) {
                state ^= Integer.rotateRight(mix, shift) + (t >> shift);
            } else if (branch == 2) {
                mix ^= state - state + Integer.rotateRight(t, seed & 0x1f);
            } else {
                state -= state ^ t ^ (state ^ state);
            }
            acc = t + (state - state);
            cur.append(c);
            if (((Integer.rotateLeft(state, 18) - mix ^ acc) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        // Converts the gathered pieces to an array of exactly their count.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Splits the first 64 characters in forward order, ending a piece when bit 1 of the final
     * value is clear. A value of 5 (binary 101) cuts, and 6 (binary 110) does not.
     */
    public List<String> splitChunks(String s) {
        int acc = seed;
        int state = 948259744;
        int mix = Integer.reverseBytes(acc) ^ 0x38854ba0;
        String text = s == null ? "" : s;
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // A fresh two-term array per character holds acc + c and twice state, both taken
            // before acc changes in the loop below.
            int[] terms = new int[2];
            char c = text.charAt(i);
            int t = mix - (mix - c + seed * mix);
            terms[0] = acc + c;
            terms[1] = state + state;
            for (int k = 0; k < 2; k++) {
                // acc changes between the two passes, so the second rotation uses a different
                // distance than the first.
                acc += Integer.rotateLeft(t, acc & 0x1f) + (terms[k] ^ state);
            }
            int u = t - t * acc;
            state -= (u >> (u & 0x1f)) + (acc + u);
            mix = u + ((u << (acc & 0x1f)) + acc * state);
            cur.append(c);
            if (((Integer.rotateLeft(state, 27) ^ acc ^ mix) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Hashes each of the first 32 elements to an int and then sorts those digests. The returned
     * array holds sorted digests, not the input values, and has the same capped length.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int acc = seed;
        int state = 948259908;
        int mix = Integer.reverse(acc) ^ 0x38854c44;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = arr[i];
            for (int cycle = 0; cycle < 2; cycle++) {
                // The same masked mix value is compared with 0 and then with 1, so the two cycles
                // can take different arms.
                if (((mix | mix) ^ mix & 0x247) > cycle) {
                    state += (Integer.highestOneBit(v) ^ acc) + (acc + acc);
                } else {
                    acc = ((state | state) ^ state & 0x75) + seed * state;
                }
            }
            state = acc - v - (Integer.lowestOneBit(seed) ^ mix);
            int t = acc + ((Integer.bitCount(acc) ^ state) + (acc + mix));
            mix -= (t ^ mix) - (Integer.reverseBytes(v) ^ state);
            int cycle = 3;
            // cycle starts at 3, so the body runs three times, with cycle 3, 2 and 1.
            do {
                if ((Integer.lowestOneBit(cycle) ^ mix) != cycle) {
                    t ^= Integer.rotateLeft(state, state & 0x1f);
                } else {
                    state -= state + mix ^ mix - state;
                }
            } while (--cycle > 0);
            acc = t ^ (mix + t) * 807 + state * state;
            // Precedence makes this (rotateLeft(state, 29) + mix) ^ acc.
            out[i] = Integer.rotateLeft(state, 29) + mix ^ acc;
        }
        // insertion sort, descending when requested
        for (int i = 1; i < limit; i++) {
            // Insertion sort: each key moves left past the larger entries. For [3, 1, 2]
            // ascending, 1 moves before 3 to give [1, 3, 2], and then 2 moves before 3 to give [1,
            // 2, 3].
            int key = out[i];
            int j = i - 1;
            // The strict comparisons never move equal digests past each other, so ties keep their
            // hashed order. With descending set, smaller entries shift right instead.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Produces min(64, max(0, len)) longs, so a negative len gives an empty list and len 100 gives
     * 64. len is also XORed into acc, so different lengths start from different registers.
     */
    public List<Long> generateSequence(int len) {
        int acc = seed ^ len;
        int state = 948259945;
        int mix = Integer.reverse(acc) ^ 0x38854c69;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, len));
        for (int i = 0; i < count; i++) {
            // n counts down from count - 1 to 0 and is compared with t + mix to choose the arm.
            int n = count - 1 - i;
            int current = seed;
            int t = state - (acc + mix + mix * current);
            if (t + mix == n) {
                int u = acc ^ acc * mix - (n ^ mix);
                acc = (Integer.highestOneBit(current) ^ u) - (u + mix);
            } else {
                t += t - mix;
            }
            int w = t + (Integer.reverseBytes(t) ^ t ^ (Integer.reverse(mix) ^ acc));
            int x = mix + w * acc;
            mix = (x ^ (x + acc) * 531 + (x + x) * 553) + ((acc ^ w) + w * w);
            state = w + mix;
            // Packs (rotateLeft(state,30) ^ acc ^ mix) into the high half and state as unsigned
            // into the low half, boxed as a Long.
            out.add(Long.valueOf((long) (Integer.rotateLeft(state, 30) ^ acc ^ mix) << 32 ^ state & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns up to 32 running XOR totals of per-element 64-bit words, in the same shape as
     * cumulativeHashes but with its own mixing chain.
     */
    public long[] cumulativeMix(int[] arr) {
        int acc = seed;
        int state = 948259772;
        int mix = Integer.bitCount(acc) ^ 0x38854bbc;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[limit];
        long running = 0L;
        for (int i = 0; i < limit; i++) {
            int value = arr[i];
            int current = seed;
            int t = mix - (acc & 0x97 ^ (acc | acc) ^ acc + current);
            // & binds before ^, and << before &, so this is (state | seed) ^ (state & 0x341) ^ (t
            // << (seed & 0x1f)).
            acc = (state | current) ^ state & 0x341 ^ t << (current & 0x1f);
            for (int k = 0; k < 3; k++) {
                if (t * acc != 14) {
                    state = seed ^ acc;
                } else {
                    t += (seed ^ acc) + Integer.rotateRight(t, k & 0x1f);
                }
            }
            int latest = seed;
            // >>> fills with zeros, so for a non-zero shift distance the shifted terms are
            // non-negative before being subtracted.
            int u = t - (t >>> (latest & 0x1f)) - ((acc >>> (latest & 0x1f)) - ((state | acc) ^ state & 0xb6));
            mix = u + ((state << (state & 0x1f)) + Integer.rotateRight(u, u & 0x1f));
            // XOR accumulation: out[i] ^ out[i-1] is element i's own word.
            running ^= (long) (Integer.rotateLeft(state, 7) - mix ^ acc) << 32 ^ state & 0xffffffffL;
            out[i] = running;
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first and cuts after a character when bits 0 and
     * 2 of the final value are both clear. A value of 2 (binary 010) cuts, and 4 (binary 100) does
     * not.
     */
    public List<String> splitOnHash(String s) {
        int acc = seed;
        int state = 948260666;
        int salt = Integer.reverseBytes(acc) ^ 0x38854f3a;
        String text = s == null ? "" : s;
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            int t = acc - (salt << (seed & 0x1f));
            // XORing salt with reverse(c) ^ salt leaves salt equal to Integer.reverse(c), so each
            // character restarts salt from its own bits.
            salt ^= Integer.reverse(c) ^ salt;
            if (Integer.rotateLeft(state, c & 0x1f) != t) {
                salt += (t + salt) * 761 + (salt - state);
            }
            int m2 = (t | salt) ^ t & 0xb;
            // Four passes with pass 3, 2, 1 and 0 after the decrement. Each pass either folds m2 +
            // c into t or scrambles salt.
            int pass = 4;
            while (pass > 0) {
                pass--;
                if (Integer.rotateRight(m2, m2 & 0x1f) == t) {
                    t ^= m2 + c;
                } else {
                    salt ^= (salt + t) * 177;
                }
            }
            // An unsigned shift by t's low five bits, so state is non-negative unless the distance
            // is 0.
            state = salt >>> (t & 0x1f);
            acc = salt * c + (salt ^ c);
            cur.append(c);
            if (((Integer.rotateLeft(state, 19) + salt ^ acc) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Counts keys built from each trimmed string plus a hex suffix of 0 to 1f taken from the
     * running registers. Null entries count as the empty string. The suffix depends on position,
     * so equal strings may count under different keys.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int acc = seed;
        int state = 948259978;
        int mix = Integer.reverseBytes(acc) ^ 0x38854c8a;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String s = arr[i];
            if (s != null) {
                s.hashCode();
            }
            int t = state - (mix + acc);
            acc ^= acc - acc;
            for (int cycle = 0; cycle < 2; cycle++) {
                t -= Integer.reverseBytes(t) ^ mix;
            }
            for (int cycle = 0; cycle < 2; cycle++) {
                int current = seed;
                mix ^= t + current + (mix + t);
                acc -= acc - current - (mix - cycle);
            }
            state = t + ((t | t) ^ t & 0xab);
            // The suffix is one or two hex digits, so different strings can meet: a1 with suffix f
            // and a with suffix 1f both give a1f.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(state, 2) - mix ^ acc) & 0x1f);
            Integer cur = map.get(key);
            // Absent keys read as 0, so a key's first sighting stores 1 and each repeat adds 1.
            map.put(key, (cur == null ? 0 : cur) + 1);
        }
        return map;
    }

    /**
     * Counts trimmed strings tagged with a 0..1f hex suffix. Here the string's hashCode (0 for
     * null) feeds the mixing, so the suffix depends on the string as well as its position.
     */
    public Map<String, Integer> countKeysWithHex(String[] arr) {
        int acc = seed;
        int state = 948259869;
        int mix = Integer.bitCount(acc) ^ 0x38854c1d;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();
            int t = acc ^ mix << (acc & 0x1f);
            mix -= (t | t) ^ t & 0x345;
            int u = t - ((seed | t) ^ t & 0x7e);
            if (u - mix > 0) {
                mix ^= u - u;
            } else {
                state -= (u | state) ^ u & 0x27a;
            }
            acc = u - (state - mix);
            // The arm comes from the low two bits of bitCount(mix) ^ acc. Two of the four arms
            // bring in the string's hashCode h.
            int branch = (Integer.bitCount(mix) ^ acc) & 3;
            if (branch == 0) {
                state = mix - h;
            } else if (branch == 1) {
                acc ^= (state | mix) ^ state & 0x267 ^ (Integer.bitCount(seed) ^ state);
            } else if (branch == 2) {
                state = Integer.rotateRight(mix, state & 0x1f) - (mix << (h & 0x1f));
            } else {
                mix -= seed * state;
            }
            // Precedence makes the tag ((rotateLeft(state, 8) ^ acc ^ mix) & 0x1f), printed in hex
            // without leading zeros.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(state, 8) ^ acc ^ mix) & 0x1f);
            Integer cur = map.get(key);
            map.put(key, (cur == null ? 0 : cur) + 1);
        }
        return map;
    }

    /**
     * Rewrites keys as prefix + key + a hex digest in input iteration order, keeping the values as
     * strings. A null map gives an empty map.
     */
    public Map<String, String> hashValuesWithPrefix(Map<String, String> map, String prefix) {
        int acc = seed;
        int state = 948260335;
        int mix = Integer.bitCount(acc) ^ 0x38854def;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String k = String.valueOf(entry.getKey());
            // The mixing below reads only seed and the carried acc, state and mix. The suffix
            // attached to each key is therefore set by the entry's place in iteration order.
            mix += state - seed - acc * mix;
            Integer.reverse(state);
            for (int pass = 0; pass < 3; pass++) {
                mix ^= (state + acc) * 769 - (state + mix);
            }
            int current = seed;
            int t = state + (state + current - ((state | state) ^ state & 0x3a));
            int u = acc + ((t | t) ^ t & 0x2cc);
            state = t + current;
            acc = u + (u >> (current & 0x1f) ^ state << (current & 0x1f));
            // Precedence makes the suffix (rotateLeft(state, 28) - mix) ^ acc, printed in unsigned
            // hex.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(state, 28) - mix ^ acc), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Appends a hex digest to prefix + key for every entry in iteration order. The key's hashCode
     * selects one of four register updates before the common mixing runs.
     */
    public Map<String, String> hashEntriesWithPrefix(Map<String, String> map, String prefix) {
        int acc = seed;
        int state = 948260665;
        int mix = Integer.reverse(acc) ^ 0x38854f39;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int h = k.hashCode();
            // & binds before ^, so variant is ((acc | h) ^ (acc & 0x30c)) & 3, which always lies
            // in 0..3.
            int variant = ((acc | h) ^ acc & 0x30c) & 3;
            switch (variant) {
                case 0:
                    acc += (h | state) ^ state & 0x313 ^ state >>> (state & 0x1f);
                    break;
                case 1:
                    mix += h + acc ^ state + state;
                    break;
                case 2:
                    acc += mix;
                    break;
                case 3:
                    state += seed ^ state ^ state - seed;
                    break;
                default:
                    state -= Integer.rotateLeft(mix, seed & 0x1f);
                    break;
            }
            int t = state - ((mix >>> (state & 0x1f)) + (mix + state) * 485);
            for (int pass = 0; pass < 4; pass++) {
                // Four passes each add seed + mix and subtract t shifted right without sign by its
                // own low five bits.
                t += seed + mix - (t >>> (t & 0x1f));
            }
            mix = (mix + mix) * 711 ^ acc << (acc & 0x1f);
            int u = t ^ acc + mix;
            // >> is arithmetic, so a negative u keeps its sign bits while being shifted by its own
            // low five bits.
            state = u ^ u >> (u & 0x1f);
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(state, 19) + mix ^ acc), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Counts trimmed strings tagged with a 0..1f hex suffix. The suffix comes from u and the
     * registers, which carry the hashCode of each earlier string.
     */
    public Map<String, Integer> countTrimmedKeys(String[] arr) {
        int acc = seed;
        int mix = 0x38854c9a ^ Integer.bitCount(acc);
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();
            // t uses only mix and acc, with wrapping multiplication by 991.
            int t = mix + acc - (mix + mix) * 991;
            int u = t - seed;
            int w = acc - (u + t) * 365;
            mix = t - (Integer.reverseBytes(t) ^ t ^ t + t);
            int branch = (u ^ u) & 3;
            if (branch == 1) {
                u -= w ^ mix ^ u * u;
            } else if (branch == 2) {
                u += mix - w ^ (Integer.highestOneBit(h) ^ mix);
            } else if (branch != 0) {
                u = (u ^ h) - (u + mix);
            }
            // acc takes this string's hashCode, so the next element's mixing depends on it.
            acc = u + h;
            // Precedence makes the tag ((rotateLeft(u, 4) ^ acc ^ mix) & 0x1f). Equal built keys
            // merge their counts.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(u, 4) ^ acc ^ mix) & 0x1f);
            Integer cur = map.get(key);
            map.put(key, (cur == null ? 0 : cur) + 1);
        }
        return map;
    }

    /**
     * Walks up to 32 elements from last to first and puts each into one of six buckets, 0 to 5,
     * storing value ^ mix rather than the raw value. Buckets appear in the order they are first
     * hit, and unused buckets are absent.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int acc = seed;
        int state = 948260560;
        int mix = Integer.reverseBytes(acc) ^ 0x38854ed0;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int value = arr[limit - 1 - i];
            for (int pass = 0; pass < 3; pass++) {
                // & binds before ^, so each pass sets state to (state & 0xb1) ^ (state | acc) ^
                // (seed ^ state).
                state = state & 0xb1 ^ (state | acc) ^ (seed ^ state);
            }
            int round = 3;
            do {
                // The three rounds re-test state after each change, so they can take different
                // arms.
                if ((Integer.reverseBytes(state) ^ state) >= acc) {
                    state -= mix * value;
                } else {
                    state ^= mix * acc - (mix + acc) * 929;
                }
            } while (--round > 0);
            mix += seed;
            acc = acc * value + (acc + state) * 825;
            int t = (state | acc) ^ acc & 0x164;
            state = t ^ (Integer.rotateLeft(t, t & 0x1f) ^ t >> (value & 0x1f));
            // Masking with 0x7fffffff clears the sign so that % 6 yields 0 to 5. For example, -7
            // becomes 2147483641, and 2147483641 % 6 is 1.
            int bucket = ((Integer.rotateLeft(state, 9) - mix ^ acc) & 0x7fffffff) % 6;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // mix has just grown by seed, so the stored value depends on how many elements came
            // before.
            list.add(value ^ mix);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose digest equals target, or -1 if there is
     * none. target also seeds acc and mix.
     */
    public int lastMatchIndex(int[] arr, int target) {
        int acc = seed ^ target;
        int state = 948259981;
        int mix = Integer.reverse(acc) ^ 0x38854c8d;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < limit; i++) {
            int value = arr[i];
            int t;
            // Under wrapping, state - value equals state exactly when value is 0, so only zero
            // elements take this arm.
            if (state - value == state) {
                mix += acc + acc;
                t = state - (seed ^ acc);
            } else {
                t = acc * acc;
            }
            // mix minus (mix - value) leaves mix equal to value.
            mix -= mix - value;
            state = t - ((mix | acc) ^ mix & 0x336) ^ acc >>> (seed & 0x1f);
            acc = acc + state + acc * mix;
            if ((Integer.rotateLeft(state, 5) ^ acc ^ mix) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Splits the first 64 characters in forward order, cutting after a character whose final value
     * is even.
     */
    public List<String> splitByParity(String s) {
        int acc = seed;
        int state = 948260085;
        int mix = Integer.bitCount(acc) ^ 0x38854cf5;
        String text = s == null ? "" : s;
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int round = 3;
            // Three rounds. Each folds mix squared into acc and then sets state to state >>> (acc
            // & 0x1f), because state - state is 0.
            do {
                acc -= mix * mix ^ ((seed | state) ^ state & 0x219);
                state = state - state + (state >>> (acc & 0x1f));
            } while (--round > 0);
            int t = state - (acc >>> (state & 0x1f));
            int pass = 2;
            while (pass > 0) {
                pass--;
                // pass is 0 in both runs, after being decremented from 2 and from 1. The test
                // therefore asks whether acc * acc is non-zero under wrapping.
                if (acc * acc != pass) {
                    acc = (acc & 0x27b ^ (acc | acc)) + acc * c;
                } else {
                    mix += Integer.reverseBytes(t) ^ mix;
                }
            }
            int u = t + (Integer.rotateLeft(mix, mix & 0x1f) ^ t + c);
            mix += u - acc + (u ^ u);
            state = u + (u + acc + ((u | mix) ^ u & 0x1d));
            cur.append(c);
            // Only bit 0 is tested, so a cut follows any character whose value
            // (rotateLeft(state,18) - mix) ^ acc is even.
            if (((Integer.rotateLeft(state, 18) - mix ^ acc) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Reads the first 64 characters from last to first and cuts when bits 1 and 2 of the final
     * value are clear. A value of 1 cuts, and 2 does not.
     */
    public String[] splitBySeed(String s) {
        int acc = seed;
        int state = 948260558;
        int salt = Integer.reverseBytes(acc) ^ 0x38854ece;
        String text = s == null ? "" : s;
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            // << binds before ^, so t is state ^ (salt << (state & 0x1f)).
            int t = state ^ salt << (state & 0x1f);
            // The rotated t's low two bits select one of four updates, and all four use values
            // that vary per character.
            int idx = Integer.rotateRight(t, salt & 0x1f) & 3;
            if (idx == 0) {
                salt += (Integer.lowestOneBit(c) ^ acc) + ((salt | salt) ^ salt & 0x148);
            } else if (idx == 1) {
                acc += t - acc + salt * t;
            } else if (idx == 2) {
                acc += Integer.lowestOneBit(salt) ^ acc;
            } else {
                t ^= (salt ^ c) + acc * c;
            }
            int u = acc + (acc >> (c & 0x1f));
            int mask;
            if ((Integer.bitCount(seed) ^ u) < t) {
                int current = seed;
                salt += salt + t - (salt ^ current);
                mask = salt ^ current ^ salt * c;
            } else {
                mask = seed ^ t;
            }
            // state is rebuilt from t and whichever mask the test above chose.
            state = t ^ mask;
            acc = u - (salt ^ salt ^ u + u);
            cur.append(c);
            // Precedence makes the tested value ((rotateLeft(state, 30) + salt) ^ acc).
            if (((Integer.rotateLeft(state, 30) + salt ^ acc) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Splits the first 64 characters read in forward order, cutting when the two low bits of the
     * final value are clear.
     */
    public List<String> splitReversed(String s) {
        int acc = seed;
        int state = 948260573;
        int mix = Integer.reverse(acc) ^ 0x38854edd;
        String text = s == null ? "" : s;
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int t = state - Integer.rotateRight(mix, mix & 0x1f);
            mix ^= acc;
            acc ^= Integer.rotateRight(acc, acc & 0x1f) - (acc - t);
            for (int pass = 0; pass < 3; pass++) {
                // & binds before ^, so the test is ((t | pass) ^ (t & 0x39f)) <= acc, using a
                // signed comparison.
                if (((t | pass) ^ t & 0x39f) <= acc) {
                    mix += t;
                } else {
                    int shift = t & 0x1f;
                    acc ^= Integer.rotateLeft(mix, shift) + (acc >>> shift);
                }
            }
            // The character enters the registers only here, through t ^ c, and so affects later
            // cuts through state.
            state = t ^ c;
            cur.append(c);
            if (((Integer.rotateLeft(state, 30) ^ acc ^ mix) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Maps each of the first 32 ints to one output int. The element enters through the state
     * update, and acc and mix carry the earlier history.
     */
    public int[] transformInts(int[] arr) {
        int acc = seed;
        int state = 948260449;
        int mix = Integer.reverseBytes(acc) ^ 0x38854e61;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = arr[i];
            int t = state + (acc ^ state ^ (Integer.bitCount(mix) ^ acc));
            int u = t ^ Integer.rotateRight(mix, t & 0x1f);
            int current = seed;
            // The product wraps, so the signed comparison with mix can go either way for large
            // values.
            if ((u + current) * 593 >= mix) {
                mix ^= acc << (mix & 0x1f);
                acc += (mix + mix) * 261;
            } else {
                mix -= mix * mix ^ acc << (acc & 0x1f);
            }
            Integer.bitCount(current);
            for (int pass = 0; pass < 2; pass++) {
                Integer.bitCount(mix);
            }
            // & binds before ^, so state is ((mix | value) ^ (mix & 0x2ab)) - (mix - value).
            state = ((mix | value) ^ mix & 0x2ab) - (mix - value);
            // Precedence makes the output rotateLeft(state, 22) ^ acc ^ mix.
            out[i] = Integer.rotateLeft(state, 22) ^ acc ^ mix;
        }
        return out;
    }

    /**
     * Creates a new Hasher on every call. The result depends on seed and on what Hasher.mixInt
     * returns for value.
     */
    public int mixThroughHasher(int value) {
        int hashed = new Hasher().mixInt(value);
        int t = seed ^ hashed;
        int h = 0x38854cfe ^ Integer.reverseBytes(t);
        // Wrapping products by 725 and 209 spread the bits of t and h into x.
        int x = (t + t) * 725 - (t + h) * 209;
        int y = h - (x - x ^ x * t);
        int current = seed;
        int z = ((x | y) ^ x & 0x1b5) + (x & 0x1b6 ^ (x | current));
        int w = t ^ current ^ y << (current & 0x1f);
        // * binds before &, so branch is ((z + hashed) * 67) & 3. 67 is 3 modulo 4, so branch is
        // three times the low two bits of z + hashed, modulo 4, and each arm is reachable.
        int branch = (z + hashed) * 67 & 3;
        if (branch == 0) {
            y += (z + y) * 109 + Integer.rotateLeft(z, y & 0x1f);
        } else if (branch == 1) {
            y += Integer.rotateRight(z, y & 0x1f);
        } else if (branch == 2) {
            z = z << (w & 0x1f) ^ Integer.rotateRight(z, hashed & 0x1f);
        } else {
            w = (z + z) * 961;
        }
        // Three terms joined by XOR: a wrapping product of seed + z, y rotated by w's low five
        // bits, and w XOR z rotated by 12.
        return (seed + z) * 515 ^ Integer.rotateRight(y, w & 0x1f) ^ (w ^ Integer.rotateLeft(z, 12));
    }

    /**
     * value enters only through bitCount(seed ^ value), which lies between 0 and 32, and through
     * lowestOneBit(value) in the second arm.
     */
    public int mixSingle(int value) {
        int bits = Integer.bitCount(seed ^ value);
        int state = 948260339;
        int mix = bits ^ 0x38854df3;
        int t = mix + (mix >> (mix & 0x1f));
        // XORing the same seed + t into state three times equals doing it once, so state ends as
        // 948260339 ^ (seed + t).
        for (int pass = 0; pass < 3; pass++) {
            state ^= seed + t;
        }
        int u = state - (state >>> (t & 0x1f));
        int w = Integer.bitCount(seed) ^ t;
        int digest;
        // A signed comparison of t ^ u with u chooses between a digest built from x and one built
        // from value's lowest set bit.
        if ((t ^ u) > u) {
            int x = u - ((t ^ t) - (Integer.bitCount(t) ^ w));
            digest = (Integer.lowestOneBit(seed) ^ t) - (Integer.bitCount(x) ^ x) ^ x;
        } else {
            digest = (Integer.lowestOneBit(value) ^ t ^ Integer.rotateLeft(w, w & 0x1f)) + u;
        }
        return Integer.rotateLeft(digest, 21) ^ w ^ t;
    }

    /**
     * Reduces one int and seed to one int through a three-way choice and three wrapping rounds.
     */
    public int mixInt(int value) {
        int t = seed ^ value;
        int state = 948260226;
        int h = Integer.bitCount(t) ^ 0x38854d82;
        int shift = t & 0x1f;
        int m = h - Integer.rotateRight(h, shift);
        int pass = 3;
        // - binds before &, so sign is (t - value) & 3 and can be 0 to 3. Values 2 and 3 both take
        // the last arm.
        int sign = t - value & 3;
        if (sign == 0) {
            m -= Integer.rotateRight(m, value & 0x1f);
        } else if (sign == 1) {
            state = 948260226 - Integer.rotateRight(948260226, shift);
        } else {
            t -= m - seed - (Integer.reverseBytes(t) ^ t);
        }
        int u = m ^ Integer.lowestOneBit(m);
        do {
            // Three rounds, with pass counting 3, 2, 1, each subtract a mix of reverse(value), t
            // and their OR from t.
            t -= Integer.reverse(value) ^ t ^ ((t | value) ^ t & 0x219);
            u -= state ^ u;
        } while (--pass > 0);
        int w = (t | state) ^ t & 0x277 ^ Integer.rotateLeft(t, state & 0x1f) ^ state;
        int current = seed;
        int x = (u & 0x1b9 ^ (u | current)) - Integer.rotateLeft(w, current & 0x1f);
        // The result is rotateLeft(w, 26) ^ t ^ x.
        return Integer.rotateLeft(w, 26) ^ t ^ x;
    }

    /**
     * Appends a hex digest to prefix + key for each entry in iteration order, keeping values as
     * strings. The digest carries each key's hashCode into acc and state for the entries that
     * follow.
     */
    public Map<String, String> hashKeysValues2(Map<String, String> map, String prefix) {
        int acc = seed;
        Integer.reverseBytes(acc);
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        int state = 948259739;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int h = k.hashCode();
            // * binds before ^, so t is acc + ((state * acc) ^ (acc ^ h)).
            int t = acc + (state * acc ^ (acc ^ h));
            int u = state - h;
            int w = state ^ t - t - Integer.rotateRight(u, t & 0x1f);
            int current = seed;
            int x = u ^ (w ^ current);
            int y = t * x + current * x;
            acc = y - (x ^ y);
            // state takes h through a wrapping multiply by 907, so each key affects the next
            // entry's digest.
            state = w - (h + w) * 907;
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(state, 16) ^ acc ^ x), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Counts trimmed strings tagged with a 0..1f hex suffix from registers seeded by seed and fed
     * each string's hashCode. Null entries use the empty string and hash 0.
     */
    public Map<String, Integer> tallyStrings(String[] arr) {
        int acc = seed;
        int state = 948260378;
        int mix = Integer.reverse(acc) ^ 0x38854e1a;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();
            int t = acc - (Integer.rotateLeft(acc, state & 0x1f) ^ seed * state) ^ state + h;
            int rotated = Integer.rotateLeft(t, mix & 0x1f);
            state = rotated ^ mix - rotated + (Integer.bitCount(t) ^ rotated);
            int shift = t & 0x1f;
            // >> binds before &, so branch is the two bits of state at positions shift and shift +
            // 1, which lies in 0..3.
            int branch = state >> shift & 3;
            if (branch == 0) {
                t = mix >>> shift;
            } else if (branch == 1) {
                state ^= (mix + t) * 991;
            } else if (branch == 2) {
                mix -= (h | state) ^ state & 0xe6;
            } else if (branch == 3) {
                t = (Integer.reverseBytes(mix) ^ mix) + (h ^ state);
            } else {
                mix = state ^ t;
            }
            int diff = t - mix;
            int current = seed;
            acc = t - (diff - (t << (current & 0x1f)));
            mix += Integer.rotateLeft(acc, current & 0x1f) ^ (Integer.lowestOneBit(mix) ^ state);
            // Equal built keys share one counter, even when they come from different strings.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(state, 11) ^ acc ^ mix) & 0x1f);
            Integer cur = map.get(key);
            map.put(key, (cur == null ? 0 : cur) + 1);
        }
        return map;
    }

    /**
     * Folds up to 32 longs into one long. A null or empty array returns the packing of the
     * starting registers.
     */
    public long hashLongs(long[] values) {
        int acc = seed;
        int state = 948259937;
        int mix = Integer.reverseBytes(acc) ^ 0x38854c61;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long value = values[i];
            // >>> binds before ^, so the high 32 bits are XORed onto the low 32. For example,
            // 0x0000000100000002 folds to 3.
            int folded = (int) (value ^ value >>> 32);
            int pass = 1;
            while (pass > 0) {
                pass--;
                // pass starts at 1 and is decremented first, so this runs once with pass equal to
                // 0.
                if ((state + pass) * 531 >= 17) {
                    state = state - state + (seed ^ mix);
                } else {
                    acc -= (acc ^ acc) - (mix - mix);
                }
            }
            int t = acc ^ (state ^ folded ^ (Integer.highestOneBit(folded) ^ acc));
            // & binds before ^, so branch is ((seed | mix) ^ (mix & 0x6b)) & 3.
            int branch = ((seed | mix) ^ mix & 0x6b) & 3;
            if (branch == 0) {
                state -= (Integer.highestOneBit(t) ^ state) + Integer.rotateLeft(t, state & 0x1f);
            } else if (branch == 1) {
                t += state + state;
            } else if (branch == 2) {
                t ^= mix - folded + ((mix | folded) ^ mix & 0x99);
            } else {
                mix = state ^ state;
            }
            state += (t ^ folded) - (Integer.lowestOneBit(folded) ^ state);
            acc = t + (t - state);
        }
        // Same layout as hashGrid: the high half holds rotateLeft(state,22) ^ acc ^ mix, and the
        // low half holds state as unsigned.
        return (long) (Integer.rotateLeft(state, 22) ^ acc ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Combines a, b and seed into one int. Unlike mixPair, a also enters on its own through shift,
     * t * a and highestOneBit(a).
     */
    public int blendPair(int a, int b) {
        int t = b ^ a ^ seed;
        int h = Integer.bitCount(t) ^ 0x38854d90;
        int shift = a & 0x1f;
        Integer.rotateLeft(t, shift);
        for (int k = 0; k < 4; k++) {
            // h - h is 0, so each of the four passes computes h ^= h - seed.
            h ^= h - seed - (h - h);
        }
        // ^ binds loosest here, so u is the XOR of h, (t * a) - (h >>> shift), the masked seed
        // term, and highestOneBit(a) ^ 0x38854d90.
        int u = h ^ t * a - (h >>> shift) ^ ((seed | t) ^ t & 0x126) ^ (Integer.highestOneBit(a) ^ 0x38854d90);
        int w = u - (948260240 - seed - (a ^ u));
        return Integer.rotateLeft(948260240, 4) - w ^ t;
    }

    /**
     * Spreads the first 64 positions over 12 counters, each position adding 1 to 4 to one counter.
     * The counters sum to between n and 4n for n positions, and null or empty input gives twelve
     * zeros.
     */
    public int[] charHistogram(String s) {
        int acc = seed;
        int state = 948260454;
        int mix = Integer.bitCount(acc) ^ 0x38854e66;
        String text = s == null ? "" : s;
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[12];
        for (int i = 0; i < limit; i++) {
            text.charAt(i);
            state = Integer.rotateLeft(acc, state & 0x1f);
            int t = acc - (state << (state & 0x1f) ^ (acc + mix) * 9);
            int pass = 3;
            // Three passes with pass 2, 1 and 0. Each grows t by a wrapping multiple of seed + t
            // and subtracts t ^ pass from mix.
            while (pass > 0) {
                pass--;
                t += (seed + t) * 179;
                mix -= t ^ pass;
            }
            mix = (mix ^ Integer.rotateLeft(t, t & 0x1f)) - state ^ (seed + state) * 643;
            acc = t ^ t + mix;
            // Masking the sign and taking % 12 picks a counter from 0 to 11. (mix & 3) + 1 adds
            // between 1 and 4 to it.
            counts[((Integer.rotateLeft(state, 12) + mix ^ acc) & 0x7fffffff) % 12] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Produces one byte for each of the first 32 input bytes. key ^ seed starts acc, so each key
     * runs from its own registers, and a null array gives an empty array.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int acc = key ^ this.seed;
        int state = 948260606;
        int mix = Integer.bitCount(acc) ^ 0x38854efe;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte value = data[i];
            int current = seed;
            int t = (state >> (current & 0x1f)) - ((mix | acc) ^ mix & 0x37c);
            int u = acc - (acc + current);
            // The low two bits of t ^ mix select the arm, and all four can occur.
            int branch = (t ^ mix) & 3;
            if (branch == 0) {
                t += t;
            } else if (branch == 1) {
                mix ^= u >>> (t & 0x1f);
            } else if (branch == 2) {
                mix += u + u;
            } else {
                t ^= mix >>> (current & 0x1f);
            }
            // value is sign-extended from byte to int, so byte -1 enters as -1, not 255.
            int w = u - (u + current + (u + value) * 467);
            int shift = mix & 0x1f;
            acc = w + (w << shift ^ mix >> shift);
            state = mix - mix + (t - current);
            // Under wrapping, mix + mix equals mix only when mix is 0, so nearly every byte takes
            // the else arm.
            if (mix + mix == mix) {
                mix = Integer.rotateRight(mix, current & 0x1f) - Integer.rotateLeft(state, acc & 0x1f) - (state + state);
            } else {
                state -= (value + state) * 391;
            }
            // The cast keeps the low 8 bits, so 0x1ff becomes (byte) 0xff, which is -1.
            out[i] = (byte) (Integer.rotateLeft(state, 19) ^ acc ^ mix);
        }
        return out;
    }

    /**
     * Builds two positive longs from a, b and the mixed t and u, takes their greatest common
     * divisor, and XORs it with a mixed int.
     */
    public long gcdFold(int a, int b) {
        int t = a ^ b ^ seed;
        Integer.bitCount(t);
        int state = 948260329;
        int mix = Integer.highestOneBit(seed) ^ 0x38854de9;
        int m = mix - 948260329;
        // & binds before ^, so branch is ((t | a) ^ (t & 0x3b0)) & 3. Branch 0 adjusts m, branch 1
        // takes the second option of the conditional, and branches 2 and 3 take the first.
        int branch = ((t | a) ^ t & 0x3b0) & 3;
        if (branch != 0) {
            state = branch != 1 ? 0x38854de9 ^ Integer.rotateLeft(m, seed & 0x1f)
                    : 948260329 + ((948260329 + a) * 167 - (t ^ m));
        } else {
            m ^= mix - 1896520658 - ((seed | m) ^ m & 0x38b);
        }
        int u = (seed + t) * 763 ^ state;
        int pass = 2;
        // Two passes, each adding a rotation of m to t and then scrambling m with a wrapping
        // multiple of u.
        while (pass > 0) {
            pass--;
            t += Integer.rotateLeft(m, seed & 0x1f);
            m ^= (u + u) * 861;
        }
        int w = Integer.rotateRight(m, u & 0x1f) ^ m - seed;
        // Both operands are at least 1, so the Euclid loop below never starts by dividing by zero.
        // Each is at most 2147483904.
        long first = Math.abs((long) a) + (t & 0xff) + 1L;
        long second = Math.abs((long) b) + (u & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = first;
            first = second;
            if (first == 0L) {
                // The int part t ^ rotateLeft(u, 8) ^ w is sign-extended before being XORed with
                // the gcd.
                return prev ^ (t ^ Integer.rotateLeft(u, 8) ^ w);
            }
            second = prev % first;
        }
    }

    /**
     * Combines a, b and seed into one int. a enters again through the shift used for rotations and
     * through two of the arms.
     */
    public int foldPair(int a, int b) {
        int t = b ^ a ^ seed;
        int h = Integer.bitCount(t) ^ 0x38854ebf;
        int x = h - (t ^ h);
        int y = Integer.rotateRight(t, seed & 0x1f) + ((0x38854ebf | t) ^ 0x219);
        int shift = a & 0x1f;
        // The low two bits of x rotated right by a's low five bits choose one of four updates.
        int branch = Integer.rotateRight(x, shift) & 3;
        if (branch == 0) {
            t -= (seed | t) ^ t & 0xf8 ^ t + x;
        } else if (branch == 1) {
            x ^= seed * t;
        } else if (branch == 2) {
            t = t + x ^ ((y | y) ^ y & 0x2e6);
        } else {
            x -= (t + a) * 997 + (y - a);
        }
        int xShift = x & 0x1f;
        int z = y + Integer.rotateRight(t, xShift);
        // >> is arithmetic, so the test compares z shifted right by x's low five bits, with its
        // sign kept, against 16.
        if (z >> xShift != 16) {
            t = Integer.rotateRight(x, shift) - x * z;
            x = Integer.rotateLeft(t, t & 0x1f) ^ (z + t) * 555;
        } else {
            z += a * z;
        }
        // The result is rotateLeft(z, 28) ^ t ^ x.
        return Integer.rotateLeft(z, 28) ^ t ^ x;
    }

    /**
     * Folds the first 64 characters into one int, starting acc at key ^ seed. For null or empty
     * text the result depends only on key and seed.
     */
    public int hashString(String s, int key) {
        int acc = key ^ seed;
        int state = 948260175;
        int mix = Integer.reverseBytes(acc) ^ 0x38854d4f;
        String text = s == null ? "" : s;
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            // The arm turns on mix ^ state being exactly 9. Otherwise acc is XORed with seed ^
            // mix.
            if ((mix ^ state) == 9) {
                mix -= acc * state;
                state += state + acc + (Integer.bitCount(mix) ^ mix);
            } else {
                acc ^= seed ^ mix;
            }
            // Each character is XORed into acc and then reaches state through the masked terms
            // below.
            acc ^= mix ^ c;
            int t = state + (((seed | acc) ^ acc & 0x1f2) - ((c | acc) ^ acc & 0x237));
            // << binds before -, so state becomes t minus t shifted left by acc's low five bits.
            state = t - (t << (acc & 0x1f));
        }
        return Integer.rotateLeft(state, 18) ^ acc ^ mix;
    }

    /**
     * Spreads the first 64 characters over five counters, each character adding 1 to 4 to one
     * counter. Null or empty input gives five zeros.
     */
    public int[] charBuckets(String s) {
        int acc = seed;
        int state = 948259941;
        int mix = Integer.bitCount(acc) ^ 0x38854c65;
        String text = s == null ? "" : s;
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[5];
        for (int i = 0; i < limit; i++) {
            // A fresh four-term array per character. All four terms are computed before the loop,
            // so terms[2] and terms[3] use acc's value on entry even though the loop changes acc.
            int[] terms = new int[4];
            char c = text.charAt(i);
            int t = state + (acc << (state & 0x1f));
            int u = mix - ((mix >>> (c & 0x1f)) - ((mix | t) ^ mix & 0x30a));
            terms[0] = t - c;
            terms[1] = (seed | t) ^ t & 0x55;
            terms[2] = acc * acc;
            terms[3] = acc << (u & 0x1f);
            for (int k = 0; k < 4; k++) {
                acc -= terms[k] ^ u ^ (Integer.reverseBytes(acc) ^ acc);
            }
            int w = Integer.bitCount(c) ^ u;
            int doubled = acc + acc;
            int x = u + (w ^ doubled * 239);
            state = (t ^ ((c | x) ^ x & 0xfd) - doubled * 441) + ((x | x) ^ x & 0xbf);
            mix = x + (((x | state) ^ x & 0x395) - (x - state)) ^ ((acc | state) ^ acc & 0x28e);
            // Masking the sign and taking % 5 picks a counter from 0 to 4, and (mix & 3) + 1 adds
            // between 1 and 4.
            counts[((Integer.rotateLeft(state, 15) ^ acc ^ mix) & 0x7fffffff) % 5] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Returns up to 32 running differences: out[i] is minus the wrapping sum of the 64-bit words
     * for positions 0 through i, so out[i-1] - out[i] is position i's word.
     */
    public long[] subtractiveHashes(int[] arr) {
        int acc = seed;
        int state = 948260238;
        int mix = Integer.bitCount(acc) ^ 0x38854d8e;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[limit];
        long running = 0L;
        for (int i = 0; i < limit; i++) {
            int value = arr[i];
            // Precedence makes this state ^ (state + state + (lowestOneBit(mix) ^ mix)) ^
            // highestOneBit(seed).
            state = state ^ state + state + (Integer.lowestOneBit(mix) ^ mix) ^ Integer.highestOneBit(seed);
            acc += (seed | state) ^ state & 0x305;
            int pass = 3;
            while (pass > 0) {
                pass--;
                // Three passes with pass 2, 1 and 0. When mix - state equals the pass number, mix
                // is rotated by its own low five bits; otherwise it loses an arithmetic shift of
                // itself.
                if (mix - state == pass) {
                    mix ^= Integer.rotateRight(mix, mix & 0x1f);
                } else {
                    mix -= mix >> (seed & 0x1f);
                }
            }
            // The long subtraction wraps like the int steps, so the running total never throws on
            // overflow.
            running -= (long) (Integer.rotateLeft(state, 23) + mix ^ acc) << 32 ^ state & 0xffffffffL;
            out[i] = running;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose digest, (rotateLeft(state,14) + mix) ^ acc,
     * equals target, or -1 if there is none.
     */
    public int matchIndex(int[] arr, int target) {
        int acc = seed ^ target;
        int state = 948259924;
        int mix = Integer.reverseBytes(acc) ^ 0x38854c54;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < limit; i++) {
            int value = arr[i];
            int t = mix ^ Integer.bitCount(seed);
            mix = t + (t << (state & 0x1f));
            int pass = 2;
            while (pass > 0) {
                pass--;
                // A signed comparison, checked twice per element, because state may change after
                // the first check.
                if ((acc ^ state) <= state) {
                    state += acc >>> (mix & 0x1f);
                } else {
                    // & binds before ^, so the terms are (state & 0x2cc) ^ (seed | state) and (acc
                    // | state) ^ (acc & 0x141).
                    state = (state & 0x2cc ^ (seed | state)) + ((acc | state) ^ acc & 0x141);
                }
            }
            state ^= acc;
            if ((Integer.rotateLeft(state, 14) + mix ^ acc) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Returns up to 32 running differences of per-element 64-bit words, as subtractiveHashes does.
     * Here the element's value feeds u and a rotation.
     */
    public long[] cumulativeDiff(int[] arr) {
        int acc = seed;
        int state = 948259760;
        int mix = Integer.bitCount(acc) ^ 0x38854bb0;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[limit];
        long running = 0L;
        for (int i = 0; i < limit; i++) {
            int value = arr[i];
            int t = mix + (state - mix + (state ^ value));
            // The arm is chosen from the low two bits of acc * acc.
            int branch = acc * acc & 3;
            if (branch == 1) {
                acc -= t + state;
            } else if (branch == 2) {
                Integer.reverseBytes(t);
                Integer.rotateRight(t, value & 0x1f);
            } else if (branch != 0 && branch != 3) {
                acc += state - value - (state - state);
            }
            int current = seed;
            mix = acc ^ current;
            // u is acc * (1 + value), wrapping, so an element of -1 makes u zero.
            int u = acc + acc * value;
            state = current * u ^ Integer.rotateRight(u, value & 0x1f);
            // acc is set one above u for the next element.
            acc = u + 1;
            running -= (long) (Integer.rotateLeft(state, 7) ^ acc ^ mix) << 32 ^ state & 0xffffffffL;
            out[i] = running;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose digest, rotateLeft(state,28) ^ acc ^ mix,
     * equals target, or -1 if there is none. target starts acc and mix.
     */
    public int searchIndex(int[] arr, int target) {
        int acc = seed ^ target;
        int state = 948260285;
        int mix = Integer.reverse(acc) ^ 0x38854dbd;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < limit; i++) {
            int value = arr[i];
            acc += (state ^ value) + (state << (acc & 0x1f));
            int shift = value & 0x1f;
            int t = mix ^ (state + mix) * 617 + (acc >>> shift);
            int u = state ^ Integer.highestOneBit(seed);
            int w = u ^ acc * t - (u + acc) * 843;
            int x = t + (t - w);
            int y;
            // & binds before ^, so the test is ((seed | w) ^ (w & 0x197)) == x.
            if (((seed | w) ^ w & 0x197) == x) {
                int z = x + (x - value);
                y = (z >> shift) + (z ^ Integer.bitCount(acc));
            } else {
                y = x - ((Integer.reverseBytes(x) ^ w) - (x << (w & 0x1f)));
            }
            // mix becomes y XOR its byte-reversed form, which feeds both the next state and the
            // digest.
            mix = Integer.reverseBytes(y) ^ y;
            state = w + (mix - w + (seed + mix) * 843);
            if ((Integer.rotateLeft(state, 28) ^ acc ^ mix) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Multiplies each of the first 32 doubles by (k + 1) / (|mix| + 1), where k runs from 0 to 127
     * and comes from the registers. The divisor is at least 1, so zero stays zero and NaN stays
     * NaN.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = seed;
        int state = 948259862;
        int mix = Integer.reverseBytes(acc) ^ 0x38854c16;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            // The cast keeps the low 32 bits of the bit pattern, which hold the low mantissa bits.
            // For example, 1.0 and 2.0 both yield 0 here.
            int bits = (int) Double.doubleToLongBits(values[i]);
            mix = Integer.rotateRight(acc, mix & 0x1f) - Integer.rotateLeft(state, bits & 0x1f);
            int t = state + (state >>> (acc & 0x1f) ^ acc * acc);
            int current = seed;
            int u;
            // & binds before ^, so the test is ((acc | seed) ^ (acc & 0xe2)) >= t, a signed
            // comparison.
            if (((acc | current) ^ acc & 0xe2) >= t) {
                u = (t + acc) * 737 - (Integer.bitCount(mix) ^ mix);
                mix ^= Integer.rotateRight(u, u & 0x1f);
            } else {
                u = t - ((acc >> (current & 0x1f)) - (bits ^ t));
            }
            for (int pass = 0; pass < 3; pass++) {
                if (Integer.rotateLeft(acc, mix & 0x1f) <= 9) {
                    u ^= mix >>> (acc & 0x1f) ^ (Integer.reverseBytes(acc) ^ mix);
                } else {
                    acc ^= (mix ^ mix) - (acc - acc);
                }
            }
            state = u + (acc + u ^ (Integer.reverseBytes(seed) ^ mix));
            acc = (Integer.reverseBytes(seed) ^ mix) - (acc + state) * 631;
            // Casting mix to double before Math.abs keeps Integer.MIN_VALUE positive as
            // 2147483648.0. The numerator factor runs from 1 to 128.
            out[i] = values[i] * (((Integer.rotateLeft(state, 30) - mix ^ acc) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Emits one printable character, from code 32 to 95, for each of the first 64 input positions.
     * Null gives an empty string.
     */
    public String scrambleCodes(String s) {
        int acc = seed;
        int state = 948260329;
        int mix = Integer.bitCount(acc) ^ 0x38854de9;
        String text = s == null ? "" : s;
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            text.charAt(i);
            // + binds before ^, so state grows by rotateRight(state, seed & 0x1f) + ((mix | acc) ^
            // (acc & 0x2bd)), and the sum is then XORed with state.
            state += Integer.rotateRight(state, seed & 0x1f) + ((mix | acc) ^ acc & 0x2bd) ^ state;
            acc = state - acc;
            mix = (seed | state) ^ state & 0x2dd;
            for (int pass = 0; pass < 3; pass++) {
                // Three passes. A small masked value grows acc; otherwise state is scrambled with
                // mix and the pass number.
                if (((acc | mix) ^ acc & 0x31f) < 27) {
                    acc += (mix + acc) * 281 + (Integer.reverseBytes(acc) ^ mix);
                } else {
                    state ^= (mix ^ state) + ((mix | pass) ^ mix & 0x128);
                }
            }
            // Precedence makes the tested value (rotateLeft(state, 3) - mix) ^ acc, and its low
            // six bits plus 32 give the character code.
            sb.append((char) (((Integer.rotateLeft(state, 3) - mix ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Derives two positive longs from a, b and mixed values, takes their gcd with Euclid's
     * algorithm, and XORs it with a mixed int.
     */
    public long gcdDigest(int a, int b) {
        int t = a ^ b ^ seed;
        int state = 948259923;
        int mix = Integer.reverse(t) ^ 0x38854c53;
        int pass = 3;
        // Three passes with pass 2, 1 and 0. Each subtracts from mix and then updates state with
        // mix ^ pass.
        while (pass > 0) {
            pass--;
            mix -= (t ^ a) + (Integer.highestOneBit(mix) ^ state);
            state -= mix ^ pass;
        }
        int u = state ^ state + t + mix * mix;
        int w = u + ((Integer.lowestOneBit(mix) ^ u) + (t + a));
        int x = w - w + ((w | w) ^ w & 0x1c2);
        int y = w ^ Integer.rotateRight(t, x & 0x1f) + (x - t);
        // Each operand is at least 1, so the loop starts with a non-zero divisor. For example, a =
        // 0 with t & 0xff = 0 gives first = 1.
        long first = Math.abs((long) a) + (t & 0xff) + 1L;
        long second = Math.abs((long) b) + (y & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = first;
            first = second;
            if (first == 0L) {
                // - binds before ^, so the int part is t ^ (rotateLeft(y, 24) - x), sign-extended
                // before the XOR with the gcd.
                return prev ^ (t ^ Integer.rotateLeft(y, 24) - x);
            }
            second = prev % first;
        }
    }

    /**
     * Scales each of the first 32 doubles by (k + 1) / (|t| + 1), with k from 0 to 127. The
     * divisor is at least 1, so zero inputs stay zero.
     */
    public double[] weightDoubles(double[] values) {
        int acc = seed;
        Integer.reverseBytes(acc);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        int state = 948260466;
        for (int i = 0; i < limit; i++) {
            // Only the low 32 bits of the double's bit pattern reach the mixing.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = Integer.lowestOneBit(seed) ^ acc ^ (acc ^ acc);
            state ^= (Integer.reverse(bits) ^ acc) - ((t | bits) ^ t & 0x399);
            for (int pass = 0; pass < 3; pass++) {
                // Each of the three passes multiplies state by the bits, so a low word of 0 leaves
                // u equal to t.
                int u = t ^ state * bits;
                t = u - ((state ^ u) - (acc + acc));
            }
            acc -= (acc + acc) * 783 - (t >> (acc & 0x1f));
            Integer.highestOneBit(seed);
            for (int pass = 0; pass < 4; pass++) {
                state = seed ^ t;
            }
            // Precedence makes the factor (((rotateLeft(state,27) + t) ^ acc) & 0x7f) + 1, divided
            // by |t| + 1 computed in double.
            out[i] = values[i] * (((Integer.rotateLeft(state, 27) + t ^ acc) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to one output int, with state carrying each value into later
     * outputs.
     */
    public int[] encodeInts(int[] arr) {
        int acc = seed;
        int state = 948260425;
        int mix = Integer.reverse(acc) ^ 0x38854e49;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = arr[i];
            int t = acc ^ seed + mix;
            // & binds before ^, so the value enters as ((value | state) ^ (state & 0x29f)), plus a
            // rotation of mix.
            state ^= ((value | state) ^ state & 0x29f) + Integer.rotateLeft(mix, state & 0x1f);
            for (int pass = 0; pass < 2; pass++) {
                state -= t + mix - (state << (mix & 0x1f));
                mix += (state + state) * 581;
            }
            // The product wraps and can be negative, so this arm is also taken for any state whose
            // square overflows to below 28.
            if (state * state < 28) {
                acc = t ^ mix ^ (state ^ mix);
                Integer.highestOneBit(seed);
            } else {
                int current = seed;
                acc = t ^ state + current + (current + t);
            }
            // An arithmetic shift by acc's own low five bits keeps acc's sign in mix.
            mix = acc >> (acc & 0x1f);
            // Precedence makes the output (rotateLeft(state, 25) - mix) ^ acc.
            out[i] = Integer.rotateLeft(state, 25) - mix ^ acc;
        }
        return out;
    }
}
