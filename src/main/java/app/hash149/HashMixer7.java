/*
 * Turns ints, pairs of ints, strings, arrays, maps and small matrices into scrambled values, using
 * the public seed field plus a starting constant that differs per method. Each method is
 * self-contained: it copies seed into local variables, carries those locals across the elements of
 * its input, and returns a new result. No method writes seed or any other field, so methods can be
 * called in any order. Null arrays, strings, maps and matrices are treated as empty. Map-rewriting
 * methods keep each value as a string and append a hex tag to its key. finalizeHash alone also
 * passes its input through Scrambler.mixSeed first.
 */
package app.hash149;

import app.hash123.Scrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// Deterministic integer mixing routines keyed by seed; inputs are capped to small fixed sizes.
public final class HashMixer7 {

    /**
     * Every method reads this as its starting mix value and none assigns it. Because it is public
     * and mutable, changing it between calls changes every later result, including tags already
     * used as map keys elsewhere.
     */
    public int seed = 168218;
    public final long key = 848354544L;

    /**
     * Advances a running state once per array position and records a position whenever that
     * state's digest equals x. The digest chain starts from seed ^ x.
     */
    public int findMatchIndex(int[] pattern, int x) {
        int mixed = seed ^ x;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 848355021;
        int state = reverseBytes ^ 0x3290decd;
        // Null counts as length 0, and longer arrays are cut to 32. A 50-element array therefore
        // has only positions 0 to 31 tested.
        int length = pattern == null ? 0 : Math.min(pattern.length, 32);

        int index = -1;
        for (int i = 0; i < length; i++) {
            int value = pattern[i];
            // This runs two fixed rounds per position. Each round feeds the set-bit count of state
            // and a rotation of mixed by folded's low five bits back into state.
            for (int round = 2; round > 0; round--) {
                int folded = state ^ (Integer.bitCount(state) ^ acc);
                state = folded + ((acc >> (mixed & 0x1f)) + Integer.rotateRight(mixed, folded & 0x1f));
            }
            state = acc + mixed - (state ^ Integer.highestOneBit(mixed));
            int rotated = mixed + (Integer.rotateLeft(mixed, acc & 0x1f) + Integer.rotateRight(acc, state & 0x1f));
            int round = 3;
            do {
                // This is a signed test that flips with overflow or sign. For example, acc = 1000
                // gives 3000, which is not less than 1000, so the shift branch runs. acc = -5
                // gives -15 < -5, so the rotate branch runs. acc = 1000000000 overflows to
                // -1294967296, which also selects the rotate branch.
                if (acc * round < acc) {
                    state += Integer.rotateRight(rotated, seed & 0x1f) + ((acc | acc) ^ acc & 0x28f);
                } else {
                    state = (state >> (rotated & 0x1f)) + (rotated >> (state & 0x1f));
                }
            } while (--round > 0);
            acc -= (state >>> (rotated & 0x1f)) - seed * state;
            mixed = rotated - (Integer.lowestOneBit(state) ^ acc);
            // A later match overwrites an earlier one, so the method reports the last matching
            // position rather than the first.
            if ((Integer.rotateLeft(acc, 22) ^ mixed ^ state) == x) {
                index = i;
            }
        }
        // The result is -1 when pattern is null or empty, or when no position's digest equals x.
        return index;
    }

    /**
     * Emits one packed long per step. acc, state and mixed are carried from step to step, so each
     * element depends on all earlier ones.
     */
    public List<Long> buildLongSequence(int seedValue) {
        int mixed = seed ^ seedValue;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 848355197;
        int state = reverseBytes ^ 0x3290df7d;
        List<Long> out = new ArrayList<>();
        // The count is seedValue clamped to 0..64. A negative seedValue yields an empty list, 10
        // yields 10 longs, and 100 yields 64.
        int n = Math.min(64, Math.max(0, seedValue));

        for (int i = 0; i < n; i++) {
            // This counts down from n-1 to 0. It is used only as a shift amount below, so later
            // steps shift mixed by smaller amounts.
            int reversedIndex = n - 1 - i;
            // Subtraction and multiplication bind tighter than ^, so state is XORed with the whole
            // difference, not just with acc ^ acc.
            int folded = state ^ (acc ^ acc) - (acc + mixed) * 277;
            int round = 4;
            do {
                // The shift is evaluated before the comparison. For round 4, mixed = 100 gives 100
                // >> 4 = 6, and 6 > 4 takes the first branch.
                if (mixed >> (round & 0x1f) > round) {
                    folded -= (mixed >> (reversedIndex & 0x1f)) - (mixed - folded);
                } else {
                    acc -= ((folded | round) ^ folded & 0x1ff) + (folded + round) * 607;
                }
            } while (--round > 0);
            int combined = mixed ^ ((folded | mixed) ^ folded & 0x168);
            state = folded + Integer.rotateRight(folded, folded & 0x1f);
            mixed = combined ^ Integer.rotateRight(combined, seed & 0x1f);
            // The expression parses as ((long) high << 32) ^ (acc & 0xffffffffL). The mask
            // zero-extends acc so its sign does not spill into the upper half. For example, acc =
            // -1 becomes 0xFFFFFFFFL in the low half only.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 19) + state ^ mixed) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Copies each entry into a LinkedHashMap in the source map's iteration order, rewriting the
     * key as prefix + key + hex tag. state and acc are carried between entries, so a key's tag
     * depends on every key iterated before it. If two rewritten keys coincide, the later put
     * replaces the earlier one, and the result can then have fewer entries than the input.
     */
    public Map<String, String> hashMapKeysWithPrefix(Map<String, String> map, String prefix) {
        int state = seed;
        Integer.bitCount(state);
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        // A null prefix adds nothing. A null key or value is turned into the text "null" by
        // String.valueOf.
        String p = prefix == null ? "" : prefix;
        int acc = 848354813;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String name = String.valueOf(e.getKey());
            int hashCode = name.hashCode();
            int square = acc * acc;
            // The rotation equals state only when state's bit pattern repeats under that rotation.
            // For example, 0 and -1 match for any rotation amount, so those states take the first
            // branch.
            if (Integer.rotateLeft(state, acc & 0x1f) == state) {
                acc = Integer.rotateRight(state, hashCode & 0x1f) + Integer.rotateRight(state, state & 0x1f);
                state ^= (Integer.highestOneBit(seed) ^ square) + state * square;
            } else {
                square ^= Integer.lowestOneBit(acc);
            }
            int folded = acc - (Integer.reverseBytes(seed) ^ state);
            acc = folded ^ folded * folded;
            // Integer.toHexString prints the tag as unsigned lowercase hex without leading zeros,
            // so tags are 1 to 8 characters long. For example, -1 gives "ffffffff" and 0 gives
            // "0".
            out.put(p + name + Integer.toHexString(Integer.rotateLeft(acc, 15) + square ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Computes a single mixed int from x and seed, using one branch chosen by a shifted
     * comparison.
     */
    public int reverseMix(int x) {
        int mixed = seed ^ x;
        int reverse = Integer.reverse(mixed);
        int acc = 848354821;
        int state = reverse ^ 0x3290de05;
        int folded = mixed - (848354821 << (seed & 0x1f));

        // The loop body runs exactly once, with round equal to 1.
        for (int round = 1; round > 0; round--) {
            folded = (0x3290de05 | state) ^ 5 ^ reverse;
        }

        // The comparison is signed and uses the shifted value. For example, state = 1 with
        // folded's low bits equal to 4 gives 16 >= 14, which takes the first branch. A result
        // whose top bit is set is negative and takes the else branch.
        if (state << (folded & 0x1f) >= 14) {
            // Operator precedence groups this as (state - ((x | folded) ^ (folded & 0x216))) ^
            // seed.
            state = state - ((x | folded) ^ folded & 0x216) ^ seed;
        } else {
            acc = 848354821 + (folded - seed);
        }

        // This is an arithmetic shift by state's own low five bits, so a negative state keeps its
        // sign. For example, -64 with low bits 0 is left unchanged.
        int hiShift = state >> (state & 0x1f);
        // Because + binds tighter than ^, the result is (folded - acc*acc) XOR (rotateLeft(acc,
        // 30) + hiShift).
        return folded - acc * acc ^ Integer.rotateLeft(acc, 30) + hiShift;
    }

    /**
     * Rewrites keys the same way as hashMapKeysWithPrefix, with its own carried state, salt and
     * acc. Reordering the input map changes the tags, and tags that collide overwrite earlier
     * entries.
     */
    public Map<String, String> hashMapKeysAlt(Map<String, String> map, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 848355014;
        int salt = reverseBytes ^ 0x3290dec6;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String name = String.valueOf(e.getKey());
            // This is an unsigned shift. For example, acc = 12 shifted by 2 is exactly 3, which
            // takes the first branch.
            if (acc >>> (state & 0x1f) == 3) {
                state ^= (salt + state) * 793;
                salt -= seed;
            } else {
                state -= ((salt | seed) ^ salt & 0xc5) - (seed + salt);
            }
            int sum = state + salt;
            int mixedSum = sum * 681 + Integer.rotateRight(state, seed & 0x1f);
            acc = Integer.rotateLeft(acc + (sum - (salt & 0xa9 ^ (salt | seed))), mixedSum & 0x1f) - Integer.rotateRight(mixedSum, state & 0x1f);
            salt = mixedSum;
            for (int round = 4; round > 0; round--) {
                // With wraparound addition, acc + seed equals acc only when seed is 0. So all four
                // rounds take the first branch for any nonzero seed.
                if (acc + seed != acc) {
                    acc -= ((salt | acc) ^ salt & 0x2a4) + seed * state;
                } else {
                    salt ^= seed + state;
                }
            }
            // The tag is (rotateLeft(acc, 22) - salt) ^ state, printed as unsigned hex.
            out.put(p + name + Integer.toHexString(Integer.rotateLeft(acc, 22) - salt ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Like findMatchIndex, this returns the last matching position among the first 32 elements, or
     * -1. Here, though, each element's value v drives the shifts and products.
     */
    public int findLastMatchIndex(int[] pattern, int x) {
        int reverseBytes = Integer.reverseBytes(seed ^ x);
        int acc = 848354906;
        int state = reverseBytes ^ 0x3290de5a;

        int length = pattern == null ? 0 : Math.min(pattern.length, 32);

        int index = -1;
        for (int i = 0; i < length; i++) {
            int v = pattern[i];
            // Only the low five bits of the element set the rotation. For example, v = 37 gives 5,
            // and v = -1 gives 31.
            int shift = v & 0x1f;
            int tail = Integer.rotateRight(acc, shift);

            // This leaves state equal to acc, even on overflow, because wraparound addition and
            // subtraction cancel exactly.
            state += acc - state;
            acc = (acc + tail) * 929 - state * v;

            // The selector is the low two bits of state ^ v. Values 2 and 3 both fall to default.
            switch ((state ^ v) & 3) {
                case 0 -> state -= v * tail;
                case 1 -> acc -= (state + state) * 55;
                default -> tail -= Integer.rotateLeft(state, state & 0x1f) - (acc << shift);
            }

            // Later matches replace earlier ones in index.
            if ((Integer.rotateLeft(acc, 8) ^ tail ^ state) == x) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Derives one int from x by folding three variants of step into mod. It then runs two rounds
     * that compare a scaled sum against mod.
     */
    public int deriveValue(int x) {
        int[] hashes = new int[3];
        int mixed = seed ^ x;
        int bits = Integer.bitCount(mixed) ^ 0x3290e0a3;
        // + binds tighter than ^, so bits + x is formed before the XORs.
        int salt = mixed ^ Integer.highestOneBit(mixed) ^ bits + x;
        int rotated = Integer.rotateLeft(bits, salt & 0x1f);
        int step = rotated + ((0x3290e0a3 | seed) ^ 2);
        int mod = 848355491 - ((seed ^ 0x3290e0a3) - (step ^ step));

        hashes[0] = step ^ x;
        hashes[1] = Integer.rotateRight(step, x & 0x1f);
        // This is an unsigned shift by step's own low five bits. For example, step = 35 has low
        // bits 3, which gives 4.
        hashes[2] = step >>> (step & 0x1f);

        for (int i = 0; i < 3; i++) {
            // Each of the three hashes is multiplied by salt and XORed with a masked value of
            // salt, and the result is subtracted from mod.
            mod -= hashes[i] * salt ^ ((salt | salt) ^ salt & 0x189);
        }

        for (int i = 0; i < 2; i++) {
            int dual = salt + step;

            // Both sides can overflow, and the test is signed, so a huge dual can wrap negative
            // and take the else branch.
            if (dual * 251 >= mod) {
                step = (step + mod) * 727;
            } else {
                mod += dual * 817 + (Integer.bitCount(salt) ^ salt);
            }
        }

        return Integer.rotateLeft(mod + ((mod + seed) * 419 - ((seed | step) ^ step & 0x371)), 28) - step ^ salt;
    }

    /**
     * Walks the string from its last read character back to its first, keeping mixed fixed and
     * updating state and last. The final result combines those three values.
     */
    public int hashStringChars(String str, int x) {
        int mixed = x ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int last = 848354714;
        int state = reverseBytes ^ 0x3290dd9a;

        // Null is read as an empty string. Then the loop is skipped, and the result comes from the
        // starting last and state, which still vary with x and seed.
        String text = str == null ? "" : str;
        // Only the first 64 characters are read. In a 100-character string, indices 63 down to 0
        // are visited, and for "abc" the order is c, b, a.
        int length = Math.min(text.length(), 64);

        for (int i = 0; i < length; i++) {
            int[] parts = new int[2];
            char c = text.charAt(length - 1 - i);
            int rotated = Integer.rotateLeft(state, seed & 0x1f) - (seed + mixed);
            // Precedence makes this rotated + ((rotated | state) ^ (rotated & 0x321) ^ (mixed <<
            // (mixed & 0x1f))).
            last = rotated + ((rotated | state) ^ rotated & 0x321 ^ mixed << (mixed & 0x1f));
            parts[0] = (c | last) ^ last & 0xb5;
            parts[1] = mixed ^ state;
            for (int j = 0; j < 2; j++) {
                // This shifts mixed arithmetically by each part's low five bits in turn, and XORs
                // both results into state.
                state ^= mixed >> (parts[j] & 0x1f);
            }
        }

        return Integer.rotateLeft(last, 8) ^ mixed ^ state;
    }

    /**
     * Builds a string with one printable character for each input character read, visiting the
     * input in reverse. pos, last and state are carried, so each output character depends on all
     * characters handled before it.
     */
    public String mapStringToPrintable(String str) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int pos = 848355089;
        int last = reverse ^ 0x3290df11;

        String text = str == null ? "" : str;
        int length = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = text.charAt(length - 1 - i);
            int out;
            // The low two bits of last - state pick the branch. Values 2 and 3 share the default.
            switch ((last - state) & 3) {
                // Only this branch reassigns pos before out is computed. The other branches read
                // the pos left by the previous character.
                case 0 -> {
                    pos = state ^ last;
                    int doubled = state + state;
                    out = pos ^ doubled;
                }
                case 1 -> out = (pos ^ Integer.highestOneBit(seed)) + ((last | state) ^ last & 0x3ad);
                default -> {
                    int reversed = Integer.reverse(last) ^ state;
                    out = pos ^ reversed;
                }
            }

            int folded = state ^ ((last | c) ^ last & 0x115);
            pos = out - seed * folded;
            // + and * bind tighter than ^, so folded is XORed with c*folded + 2*pos.
            state = folded ^ c * folded + (pos + pos);
            // Masking to six bits and adding 32 confines each character to code points 32..95. For
            // example, a masked value of 0 gives a space, and 63 gives an underscore.
            sb.append((char) (((Integer.rotateLeft(pos, 19) + last ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds up to 16 rows of up to 16 ints each into one packed long. Null rows are skipped, and
     * each row is read right to left. A null or empty grid returns the packing of the starting
     * acc, salt and state.
     */
    public long hashJaggedMatrix(int[][] grid) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 848355003;
        int salt = reverseBytes ^ 0x3290debb;

        int rowsN = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rowsN; i++) {
            int[] row = grid[i];
            if (row == null) {
                continue;
            }
            int colsN = Math.min(row.length, 16);
            for (int j = 0; j < colsN; j++) {
                // For a row of length 20, colsN is 16, so indices 15 down to 0 are read and
                // indices 16 to 19 are ignored.
                int t = grid[i][colsN - 1 - j];

                int folded = acc - ((state >>> (acc & 0x1f)) + (Integer.reverseBytes(salt) ^ acc));
                int diff = state - (salt + folded);
                acc = folded - (Integer.bitCount(salt) ^ folded);
                // The first branch runs only when the element equals diff + salt. Every other
                // element takes the shift branch, which also uses the element's low five bits.
                if (diff + salt == t) {
                    state = diff + Integer.rotateRight(acc, acc & 0x1f);
                    acc += (state | salt) ^ state & 0x211;
                } else {
                    state = diff + ((diff >>> (t & 0x1f)) + Integer.rotateRight(salt, seed & 0x1f));
                }
                salt += (seed + state) * 569;
            }
        }
        // The packing is the same as in buildLongSequence: a mixed high word, with acc's bits
        // zero-extended in the low word.
        return (long) (Integer.rotateLeft(acc, 27) + salt ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * First maps each of up to 32 inputs to a derived int, using carried state, acc and salt. It
     * then sorts those derived ints, not the original inputs. The output has the same length as
     * the capped input.
     */
    public int[] selectSortInts(int[] values, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 848354776;
        int salt = bitCount ^ 0x3290ddd8;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // * binds tighter than &, so the selector is the low two bits of (salt + state) * 837.
            switch ((salt + state) * 837 & 3) {
                case 0 -> acc ^= (salt ^ v) - state * state;
                case 1 -> Integer.rotateRight(salt, v & 0x1f);
                default -> state ^= (salt + acc) * 97 ^ Integer.rotateLeft(salt, seed & 0x1f);
            }
            int folded = (state + v) * 671 - ((acc | acc) ^ acc & 0x2bf);
            int mixed = folded + (seed * state ^ Integer.rotateLeft(folded, v & 0x1f));
            // Three rounds each add state - seed to mixed and subtract two rotations by state's
            // low five bits from acc.
            for (int round = 3; round > 0; round--) {
                mixed += state - seed;
                int shift = state & 0x1f;
                acc -= Integer.rotateRight(acc, shift) + Integer.rotateRight(state, shift);
            }
            acc += state << (state & 0x1f);
            salt = mixed - ((v | acc) ^ acc & 0x132 ^ (acc + mixed) * 631);
            out[i] = Integer.rotateLeft(acc, 8) + salt ^ state;
        }
        // This is a selection sort, which is quadratic but small here because n is at most 32. For
        // example, ascending on {5, 1, 3}: i = 0 picks index 1, giving {1, 5, 3}; then i = 1 picks
        // index 2, giving {1, 3, 5}.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The comparison is strict, so among equal values the earliest one found stays
                // best. The swap is harmless when best equals i.
                boolean better = descending ? out[j] > out[best] : out[j] < out[best];
                if (better) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Produces one output byte per input position, up to 32, from mixed and state carried across
     * positions.
     */
    public byte[] transformBytesXor(byte[] data, int x) {
        int mixed = x ^ seed;
        // bitCount binds as a call, so state starts as the constant XOR the number of set bits in
        // x ^ seed, which is 0 to 32.
        int state = 0x3290e074 ^ Integer.bitCount(mixed);

        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];

            int rotated = Integer.rotateLeft(state, state & 0x1f);
            int product = mixed * rotated;
            mixed = (product + product) * 75 + seed;
            for (int pass = 2; pass > 0; pass--) {
                state += mixed;
                // This is an unsigned shift, so a negative mixed contributes a large positive term
                // rather than a sign-filled one.
                mixed += mixed >>> (state & 0x1f);
            }
            state = rotated * mixed - (state ^ Integer.bitCount(rotated));
            int round = 3;
            do {
                mixed -= seed * mixed;
                rotated -= (mixed << (state & 0x1f)) - (mixed + round) * 923;
            } while (--round > 0);

            // The (byte) cast keeps only the low 8 bits. For example, 0x1234 becomes 0x34, and
            // 0xFF becomes -1.
            out[i] = (byte) (Integer.rotateLeft(rotated, 26) - state ^ mixed);
        }
        return out;
    }

    /**
     * Rewrites keys with salt and acc carried between entries. Key order and collisions behave as
     * in the other key-rewriting methods.
     */
    public Map<String, String> hashMapKeysRotated(Map<String, String> map, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 848354853;
        int salt = reverseBytes ^ 0x3290de25;

        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hashCode = k.hashCode();
            int round = 3;
            do {
                acc ^= acc - state - (acc ^ acc);
                salt -= (Integer.reverse(seed) ^ acc) + (acc + state);
            } while (--round > 0);
            // Precedence groups the shift amount as (salt - state*acc) & 0x1f. Each of the four
            // rounds replaces salt with state shifted by that amount.
            for (int j = 0; j < 4; j++) {
                salt = state << (salt - state * acc & 0x1f);
            }
            salt ^= (salt + acc) * 939 + Integer.rotateRight(acc, state & 0x1f);
            int folded = (salt >> (seed & 0x1f)) + (Integer.reverseBytes(acc) ^ state);
            // The key enters through the number of set bits in its hashCode, a value from 0 to 32.
            // For example, "a" has hashCode 97 = 0b1100001, which has three set bits.
            acc = (Integer.bitCount(hashCode) ^ salt) - ((folded | folded) ^ folded & 0x13d);
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(acc, 7) + salt ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Combines two ints, starting from their XOR with seed. first is added again in the final
     * step, so argument order matters.
     */
    public int combineTwoInts(int first, int second) {
        int mixed = second ^ first ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0x3290dd21;
        int rotated = mixed - ((mixed >>> (seed & 0x1f)) - (bits + bits));
        int acc = bits - (Integer.rotateRight(rotated, seed & 0x1f) + (seed + rotated));

        for (int round = 2; round > 0; round--) {
            // Rotating the constant by rotated's low five bits gives a signed value, which is
            // compared with acc. rotated and acc change between the two rounds, so either branch
            // can follow.
            if (Integer.rotateLeft(848354593, rotated & 0x1f) <= acc) {
                rotated = Integer.rotateLeft(rotated, seed & 0x1f) + 1736130002;
            } else {
                // This parses as acc += ((848354593 - acc) ^ rotateLeft(848354593, seed & 0x1f)).
                acc += 848354593 - acc ^ Integer.rotateLeft(848354593, seed & 0x1f);
            }
        }

        // folded depends only on seed and constants, so it is identical for every call with the
        // same seed.
        int folded = 848354593 - ((seed + 848354593) * 933 ^ 848354593 - seed);
        return Integer.rotateLeft(folded, 7) + (acc - (folded - first)) ^ rotated;
    }

    /**
     * Derives an int from x through a fixed XOR loop, one switch step and a final combination.
     */
    public int mixBits(int x) {
        int mixed = seed ^ x;
        int reverse = Integer.reverse(mixed);
        int acc = 848354970;
        int state = reverse ^ 0x3290de9a;
        Integer.bitCount(state);

        for (int i = 0; i < 3; i++) {
            mixed ^= (seed | 0x3290de9a) ^ 0x282;
        }

        // The shift binds tighter than ^, so state is reduced by mixed ^ x ^ (state << 26).
        int folded = state - (mixed ^ x ^ state << 26);
        // Addition binds tighter than &, so the selector is the low two bits of the sum, in the
        // range 0..3.
        switch (848354970 + mixed & 3) {
            case 0:
                mixed = (mixed + mixed) * 789;
                break;
            case 1:
                folded -= mixed + mixed;
                break;
            case 2:
                mixed ^= 1786749836 - (folded - folded);
                break;
            case 3:
                mixed ^= seed + 848354970;
                break;
            default:
                acc = 0x3290de9a ^ mixed >>> (mixed & 0x1f);
                break;
        }

        // The rotated sum is reduced by folded + (folded*x - masked term), and the result is XORed
        // with mixed.
        return Integer.rotateLeft(folded + mixed - (acc + seed) * 807, 23) - (folded + (folded * x - ((x | mixed) ^ mixed & 0x333))) ^ mixed;
    }

    /**
     * Feeds x through a new Scrambler's mixSeed, then mixes that result with seed. Its output
     * therefore depends on what Scrambler.mixSeed returns as well as on seed.
     */
    public int finalizeHash(int x) {
        int scrambled = new Scrambler().mixSeed(x);
        int mixed = seed ^ scrambled;
        int k = Integer.reverseBytes(mixed) ^ 0x3290df72;
        int u = k - (Integer.rotateLeft(k, k & 0x1f) ^ ((k | scrambled) ^ k & 0x3c6));
        u = u + ((848355186 + seed) * 705 ^ mixed - seed);

        int hashU = u ^ u * u;
        int p = (mixed | seed) ^ mixed & 0x159;
        // & binds tighter than ^, so this is a chain of XORs: (scrambled | mixed), (mixed &
        // 0x262), reverse(hashU) ^ mixed, and a final mixed.
        int q = (scrambled | mixed) ^ mixed & 0x262 ^ (Integer.reverse(hashU) ^ mixed) ^ mixed;

        // The selector is the low two bits of highestOneBit(hashU) ^ p. Value 3 falls to default,
        // which rewrites hashU instead of p or q.
        switch ((Integer.highestOneBit(hashU) ^ p) & 3) {
            case 0:
                q ^= Integer.rotateRight(p, p & 0x1f) + (hashU + p);
                break;
            case 1:
                q ^= ((p | q) ^ p & 0x38d) + (Integer.bitCount(q) ^ hashU);
                break;
            case 2:
                p ^= (q | q) ^ q & 0x339 ^ (hashU ^ hashU);
                break;
            default:
                hashU = seed + p - (hashU - p);
                break;
        }

        // Two rounds alternate: p absorbs q, then q is reset from hashU rotated by p's low five
        // bits.
        for (int index = 2; index > 0; index--) {
            p += q ^ Integer.bitCount(q);
            q = Integer.rotateRight(hashU, p & 0x1f);
        }

        // This parses as q ^ (rotateLeft(p, 11) - hashU).
        return q ^ Integer.rotateLeft(p, 11) - hashU;
    }

    /**
     * Mixes a pair of ints. Both inputs enter through XOR, and first is added again when result is
     * formed.
     */
    public int mixIntPair(int first, int second) {
        int mixed = second ^ first ^ seed;
        int state = Integer.reverse(mixed) ^ 0x3290debf;
        int folded = state ^ ((seed + mixed) * 359 ^ (Integer.reverseBytes(state) ^ state));
        int acc = 0x3290debf ^ (seed ^ folded) + (Integer.bitCount(mixed) ^ folded);

        for (int i = 0; i < 2; i++) {
            mixed -= (seed | folded) ^ folded & 0xa9 ^ (Integer.lowestOneBit(folded) ^ folded);
            // Precedence makes this folded ^= rotateLeft(mixed, i) ^ (folded + i). The rotation is
            // by 0 in the first round and by 1 in the second.
            folded ^= Integer.rotateLeft(mixed, i & 0x1f) ^ folded + i;
        }

        int result = folded + (acc + first - (seed + mixed) * 323);
        // + binds tighter than &, so the selector is the low two bits of twice mixed.
        switch (mixed + mixed & 3) {
            case 0:
                mixed = mixed & 0x2c1 ^ (mixed | acc);
                break;
            case 1:
                result ^= Integer.reverseBytes(first) ^ acc;
                break;
            default:
                mixed -= mixed * acc;
                break;
        }

        // The result is (rotateLeft(acc, 1) + result) ^ mixed.
        return Integer.rotateLeft(acc, 1) + result ^ mixed;
    }

    /**
     * Mixes a pair of ints through two conditional rounds on state, then a rotate-and-shift fold.
     */
    public int mixIntPairAlt(int first, int second) {
        int mixed = second ^ first ^ seed;
        int state = Integer.reverse(mixed) ^ 0x3290de5f;
        int folded = 0x3290de5f ^ 848354911 + state;
        int acc = folded - (first * mixed + Integer.rotateLeft(state, folded & 0x1f));

        for (int round = 1; round >= 0; round--) {
            // Rounds run for round = 1 and then round = 0. Each round compares a signed, possibly
            // overflowing product with mixed to choose which value to XOR into state.
            state ^= (state + round) * 561 <= mixed ? state ^ acc : state - state + (mixed + round);
        }

        int combined = Integer.rotateLeft(state, seed & 0x1f) + (state ^ acc) ^ acc;
        // The shift is arithmetic, so a negative combined value pulls in copies of its sign bit
        // before the final XORs.
        return Integer.rotateLeft(combined ^ (combined >> (state & 0x1f)) + (state ^ state), 23) ^ mixed ^ state;
    }

    /**
     * Mixes a pair of ints, using one switch on the low two bits of reverseBytes(k) ^ d to adjust
     * m, d or k.
     */
    public int mixIntPairWide(int first, int second) {
        int mixed = second ^ first ^ seed;
        int k = Integer.reverseBytes(mixed) ^ 0x3290dee7;
        int i = mixed - (Integer.rotateLeft(mixed, mixed & 0x1f) - (Integer.reverseBytes(k) ^ 0x3290dee7));
        int masked = k | first;
        int sum = i + (k & 0x329 ^ masked);
        int m = 848355047 + (Integer.reverseBytes(first) ^ sum);
        int d = sum + (k - k);
        // The selector covers 0..3, and each case adjusts one value. Cases 2 and 3 change k, which
        // is XORed into the result.
        switch ((Integer.reverseBytes(k) ^ d) & 3) {
            case 0:
                m += k - first - (m - m);
                break;
            case 1:
                m -= d ^ k;
                break;
            case 2:
                k += d + d;
                break;
            case 3:
                k ^= Integer.rotateLeft(k, seed & 0x1f);
                break;
            default:
                d += masked ^ k & 0x31f;
                break;
        }
        // The shift by d's low five bits is added to first ^ m before the XOR with m, because +
        // binds tighter than ^.
        return Integer.rotateLeft(m ^ (m << (d & 0x1f)) + (first ^ m), 1) ^ d ^ k;
    }

    /**
     * Maps up to 32 ints to derived ints, in input order and without sorting. state, salt and acc
     * are carried from element to element.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 848355203;
        int salt = bitCount ^ 0x3290df83;

        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];

            int base;
            // Both sides are signed and the product can overflow, so the branch taken can flip
            // when state is large.
            if ((state + state) * 247 >= salt) {
                base = (salt >>> (state & 0x1f)) - acc * acc;
            } else {
                base = seed + state;
            }
            int delta;
            // The first branch also shifts base by state's own low five bits before computing
            // delta.
            if ((acc + v) * 643 > base) {
                base ^= base << (state & 0x1f);
                delta = state ^ ((state | state) ^ state & 0xcd) - ((base | v) ^ base & 0x1cd);
            } else {
                delta = state >> (seed & 0x1f);
            }
            state = delta + (Integer.highestOneBit(acc) ^ base ^ acc - delta);
            salt = base ^ (state + state) * 579 - v * base;
            int folded = acc ^ salt + acc;
            acc = folded ^ state >> (folded & 0x1f);
            // The output is (rotateLeft(acc, 30) + salt) ^ state.
            out[i] = Integer.rotateLeft(acc, 30) + salt ^ state;
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by a factor derived from carried integer state. Only the low
     * half of each value's bit pattern feeds that state.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 848355399;
        int salt = reverse ^ 0x3290e047;

        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The int cast keeps the low 32 bits of the IEEE-754 pattern. 1.0 is
            // 0x3FF0000000000000, so v = 0; 2.0 also gives 0, because sign and exponent bits are
            // dropped.
            int v = (int) Double.doubleToLongBits(values[i]);
            Integer.lowestOneBit(acc);
            Integer.rotateLeft(state, state & 0x1f);
            for (int j = 0; j < 4; j++) {
                salt += Integer.rotateLeft(state, acc & 0x1f);
            }
            state ^= (salt | v) ^ salt & 0x25c;
            for (int round = 1; round >= 0; round--) {
                // Two rounds, round = 1 and then round = 0, pick between a multiplicative update
                // and subtracting state*round. The latter subtracts nothing in the last round.
                if ((Integer.reverse(state) ^ salt) != state) {
                    acc = seed + state - (acc + state) * 675;
                } else {
                    acc -= state * round;
                }
            }
            acc += acc - acc + (state ^ state);
            int folded = salt + (v ^ acc);
            salt = folded + (state + state + seed * folded);
            // The value is multiplied by a factor from 1 to 128 and divided by |salt| + 1, which
            // is at least 1. For example, 10 with mask 63 and salt -3 gives 10*64/4 = 160.
            // Converting salt to double before Math.abs keeps Integer.MIN_VALUE positive. Sign,
            // NaN and infinities pass through.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 16) ^ state ^ salt) & 0x7f) + 1.0) / (Math.abs((double) salt) + 1.0);
        }
        return out;
    }

    /**
     * Rewrites keys with prefix and a hex tag, and copies values unchanged as strings. salt keeps
     * its starting value for the whole call, and acc is the state carried between entries.
     */
    public Map<String, String> hashMapValuesWithPrefix(Map<String, String> map, String prefix) {
        int bitCount = Integer.bitCount(seed);
        int acc = 848355214;
        int salt = bitCount ^ 0x3290df8e;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hashCode = k.hashCode();
            // Precedence groups this as (seed*acc) ^ (salt + salt).
            int mixed = seed * acc ^ salt + salt;
            Integer.lowestOneBit(acc);

            // Four rounds fold seed*acc and salt ^ mixed back into acc.
            for (int i = 0; i < 4; i++)
                acc ^= seed * acc + (salt ^ mixed);

            // The key's hashCode is mixed here with salt and a masked value of salt.
            int folded = mixed + ((hashCode | salt) ^ salt & 0x253);
            acc -= Integer.reverseBytes(folded) ^ folded;

            out.put(p + k + Integer.toHexString(Integer.rotateLeft(acc, 22) + salt ^ folded), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds a matrix like hashJaggedMatrix, with the same 16-by-16 cap and skipped null rows, but
     * reads each row left to right. It also switches on salt * seed.
     */
    public long hashJaggedMatrixAlt(int[][] grid) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 848354596;
        int salt = reverseBytes ^ 0x3290dd24;

        int rowsN = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rowsN; i++) {
            int[] row = grid[i];
            if (row == null) {
                continue;
            }
            int colsN = Math.min(row.length, 16);
            for (int j = 0; j < colsN; j++) {
                int v = grid[i][j];
                int round = 3;
                do {
                    acc -= (Integer.highestOneBit(seed) ^ acc) - (salt ^ acc);
                    salt -= (acc ^ round) + state * state;
                } while (--round > 0);
                int shift = state & 0x1f;
                acc = acc + (salt << shift) - ((state ^ state) + Integer.rotateLeft(state, shift));
                // The low two bits of salt * seed choose one of four updates. Cases 1 and 3 fold
                // the element v into acc or salt.
                switch (salt * seed & 3) {
                    case 0:
                        state += state + salt;
                        break;
                    case 1:
                        acc = salt * v - acc * salt;
                        break;
                    case 2:
                        state = (acc + seed) * 917;
                        break;
                    case 3:
                        salt -= salt + v;
                        break;
                    default:
                        state += (salt | v) ^ salt & 0x160;
                        break;
                }
                int folded = salt - ((salt >> (seed & 0x1f)) - ((acc | v) ^ acc & 0x337));
                salt = folded ^ acc * acc + (folded ^ acc);
                // state appears on both sides of the XOR and cancels. The new state is therefore v
                // ^ (salt << (old state & 0x1f)).
                state ^= v ^ state ^ salt << (state & 0x1f);
            }
        }
        // Packing is as in the other matrix hashes: mixed high word, zero-extended acc in the low
        // word.
        return (long) (Integer.rotateLeft(acc, 21) + salt ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces up to 32 output bytes from carried mixed, acc and state. Four derived parts are
     * folded into mixed for each position.
     */
    public byte[] encodeBytesMix(byte[] data, int x) {
        int mixed = x ^ seed;
        int reverse = Integer.reverse(mixed);
        int acc = 848354862;
        int state = reverse ^ 0x3290de2e;

        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];

            // The low two bits of mixed * seed choose the update. Values 2 and 3 both add to
            // mixed.
            switch (mixed * seed & 3) {
                case 0 -> state += acc * state;
                case 1 -> state ^= Integer.rotateLeft(state, seed & 0x1f);
                default -> mixed += (Integer.bitCount(state) ^ state) + ((acc | acc) ^ acc & 0x234);
            }
            int[] parts = new int[4];
            acc = Integer.rotateLeft(state, acc & 0x1f) + (Integer.bitCount(state) ^ state);
            int folded = mixed ^ acc - acc;
            state ^= seed * acc + (Integer.lowestOneBit(folded) ^ folded);
            mixed = folded - (state >> (acc & 0x1f) ^ state + folded);
            parts[0] = Integer.reverseBytes(seed) ^ acc;
            parts[1] = mixed - state;
            parts[2] = Integer.reverseBytes(seed) ^ state;
            parts[3] = Integer.reverseBytes(state) ^ mixed;
            // Each of the four parts is folded in sequence, and every step reads the mixed value
            // left by the step before.
            for (int j = 0; j < 4; j++) {
                mixed ^= parts[j] + state + (mixed ^ state);
            }
            // Only the low 8 bits of the combined int survive the byte cast.
            out[i] = (byte) (Integer.rotateLeft(acc, 6) ^ mixed ^ state);
        }
        return out;
    }

    /**
     * Derives up to 32 ints with carried state, acc and salt, then insertion-sorts the derived
     * ints, not the inputs.
     */
    public int[] insertionSortInts(int[] values, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 848354770;
        int salt = reverse ^ 0x3290ddd2;

        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];

            int n = salt + Integer.rotateLeft(acc, salt & 0x1f);
            state ^= Integer.reverseBytes(n) ^ acc ^ state - n;
            int folded = (seed + n) * 677 - (n ^ Integer.reverse(state));
            int sum = folded + ((acc + seed) * 251 + (state - acc));

            // The branch depends on a signed rotation being at most 22. Only that branch uses the
            // element v, through a rotation by its low five bits.
            salt = sum + (Integer.rotateLeft(sum, seed & 0x1f) <= 22 ? Integer.rotateLeft(acc, v & 0x1f) ^ (state ^ acc) : acc + state);

            // The four steps are computed from the current salt, state and acc. Each one then
            // rotates salt into acc.
            int[] t = {salt + state, (salt | salt) ^ salt & 0x2e3, (acc + state) * 745, salt * acc};
            for (int step : t) {
                acc ^= Integer.rotateRight(salt, step & 0x1f);
            }

            out[i] = Integer.rotateLeft(acc, 21) - salt ^ state;
        }
        for (int i = 1; i < len; i++) {
            int cur = out[i];
            int j = i - 1;
            // The strict comparison stops at equal values, so equal values keep their relative
            // order. For example, {3, 1, 2} ascending becomes {1, 3, 2} and then {1, 2, 3}.
            while (j >= 0 && (descending ? out[j] < cur : out[j] > cur)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = cur;
        }
        return out;
    }

    /**
     * Produces one printable character (code 32..95) per character read, walking at most 64
     * characters in reverse. acc, state and salt are carried between characters.
     */
    public String scrambleString(String str) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 848354826;
        int salt = bitCount ^ 0x3290de0a;

        String text = str == null ? "" : str;
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            // & binds tighter than ^, so o is (salt & 0x100) ^ (salt | ch) ^ (state*acc).
            int o = salt & 0x100 ^ (salt | ch) ^ state * acc;
            // The low two bits of (acc + seed) * 945 pick one of four updates. Only case 2 changes
            // o before it feeds salt.
            switch ((acc + seed) * 945 & 3) {
                case 0 -> acc += o * acc + (state + acc);
                case 1 -> state ^= o << (acc & 0x1f);
                case 2 -> o ^= state - ch ^ ((acc | o) ^ acc & 0x38b);
                default -> acc ^= ((acc | state) ^ acc & 0x24b) - (acc - o);
            }
            salt = o + (state - acc ^ (Integer.highestOneBit(seed) ^ acc));
            acc += state - state;
            state ^= (salt + state) * 481;
            Integer.reverseBytes(acc);
            // Three rounds each add a masked term of state to salt and subtract state squared.
            for (int j = 0; j < 3; j++) {
                salt += ((seed | state) ^ state & 0x316) - state * state;
            }
            sb.append((char) (((Integer.rotateLeft(acc, 17) + salt ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Rewrites keys with carried state, acc and salt. Four conditional rounds run per entry, then
     * one more that uses the key's hashCode.
     */
    public Map<String, String> hashMapKeysShifted(Map<String, String> map, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 848354717;
        int salt = bitCount ^ 0x3290dd9d;

        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String s = String.valueOf(e.getKey());
            int hashCode = s.hashCode();
            for (int i = 0; i < 4; i++) {
                // The rotation of salt by state's low five bits is compared as signed. This
                // chooses whether state or acc absorbs the round.
                if (Integer.rotateLeft(salt, state & 0x1f) < state) {
                    state -= (salt | salt) ^ salt & 0x19a ^ (Integer.lowestOneBit(state) ^ acc);
                } else {
                    acc -= Integer.highestOneBit(state) ^ acc ^ Integer.rotateLeft(salt, i & 0x1f);
                }
            }
            int folded = salt + (Integer.bitCount(salt) ^ salt);
            acc -= (folded ^ state) + state * folded;
            salt = folded - state * state;
            for (int round = 1; round > 0; round--) {
                if ((Integer.highestOneBit(state) ^ salt) != state) {
                    // Only this branch brings the key in, through state * hashCode.
                    acc -= seed * salt + state * hashCode;
                } else {
                    salt -= seed ^ acc;
                }
            }
            // This doubles state and adds seed, so state keeps growing with wraparound from entry
            // to entry.
            state += seed + state;
            out.put(p + s + Integer.toHexString(Integer.rotateLeft(acc, 3) ^ state ^ salt), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Rewrites keys using state, and an n value that is reset after each entry from a rotation of
     * state. The key's hashCode drives the mix and the switch.
     */
    public Map<String, String> hashMapKeysBitwise(Map<String, String> map, String prefix) {
        int state = seed;
        Integer.reverse(state);
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String p = prefix == null ? "" : prefix;
        int n = 848355325;

        for (Map.Entry<String, String> e : map.entrySet()) {
            String name = String.valueOf(e.getKey());
            int hashCode = name.hashCode();
            int mix = state ^ hashCode;
            // The first branch runs only when state ^ hashCode equals bitCount(state) ^ n.
            if ((Integer.bitCount(state) ^ n) == mix) {
                mix = (mix ^ (state >> (hashCode & 0x1f)) - ((mix | n) ^ mix & 0x1ed)) - Integer.rotateLeft(n, state & 0x1f);
            } else {
                state -= n ^ n;
            }
            int diff = state - mix;
            int k = diff - mix * state;

            // The selector is the low two bits of (mix | seed) ^ (mix & 0x93). Each case changes
            // one of k, state or mix before they are summed.
            switch (((mix | seed) ^ mix & 0x93) & 3) {
                case 0:
                    k = mix >>> (hashCode & 0x1f);
                    break;
                case 1:
                    k = (mix | mix) ^ mix & 0x3c7 ^ (k ^ seed);
                    break;
                case 2:
                    state -= Integer.highestOneBit(seed) ^ k;
                    break;
                case 3:
                    mix ^= diff;
                    break;
                default:
                    k -= Integer.rotateLeft(state, seed & 0x1f) ^ Integer.rotateLeft(k, mix & 0x1f);
                    break;
            }
            int sum = mix + (k + state);
            n = Integer.rotateRight(state, state & 0x1f);
            out.put(p + name + Integer.toHexString(Integer.rotateLeft(n, 11) + sum ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces up to 32 bytes, where each input byte steers the rotations, sums and products
     * applied to carried state.
     */
    public byte[] mixBytes(byte[] data, int x) {
        int mixed = x ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 848354837;
        int state = bitCount ^ 0x3290de15;

        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte v = data[i];

            // The byte is sign-extended in int arithmetic. For example, v = -1 gives v & 0x1f =
            // 31, and v = 5 gives 5.
            int k = state + Integer.rotateRight(acc, v & 0x1f);
            mixed += acc - seed - ((acc | k) ^ acc & 0x5b);
            acc += (v + acc) * 475;

            for (int j = 2; j > 0; --j) {
                int flow = k * mixed;
                // The first branch runs only when k * mixed wraps to exactly mixed, as it does for
                // k = 1 or mixed = 0.
                if (flow == mixed) {
                    k -= flow ^ k + acc;
                } else {
                    acc ^= seed + acc - (acc + acc) * 979;
                }
            }

            state = k ^ (Integer.highestOneBit(seed) ^ acc) + (Integer.reverse(seed) ^ acc);

            for (int j = 0; j < 3; j++) {
                // The signed product is compared with acc. For example, state = 1 always satisfies
                // it, while a large positive product takes the subtract branch.
                if (state * acc <= acc) {
                    state = state + acc ^ (state ^ mixed);
                } else {
                    state -= Integer.rotateRight(acc, j & 0x1f) - ((mixed | j) ^ mixed & 0x354);
                }
            }

            out[i] = (byte) (Integer.rotateLeft(acc, 21) + state ^ mixed);
        }
        return out;
    }

    /**
     * Counts up to 32 strings by a label made of the trimmed text (null becomes "") plus a hex tag
     * from 0 to 1f. The tag comes from k and state, which are carried from position to position.
     * So equal strings at different positions can land under different labels, and the map keeps
     * labels in first-seen order.
     */
    public Map<String, Integer> countTrimmedStrings(String[] strings) {
        int state = this.seed;
        int k = Integer.reverseBytes(state) ^ 0x3290e0c5;

        int n = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = strings[i];
            if (s != null) {
                s.hashCode();
            }

            int f = state ^ (Integer.bitCount(848355525) ^ k);
            int step = f + (848355525 * seed - (seed + k) * 753);

            for (int j = 4; j > 0; --j) {
                k += Integer.rotateLeft(k, step & 0x1f);
                step *= 848355525;
            }
            int p = k ^ 848355525 >> (seed & 0x1f);
            k = p - (p + step - Integer.rotateRight(848355525, seed & 0x1f));
            state = step ^ 848355525 * step;

            // The tag is the low five bits printed as hex, one or two characters. Concatenation
            // can merge different inputs: "a" with tag "1f" and "a1" with tag "f" both give "a1f".
            String label = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(848355525, 3) - k ^ state) & 0x1f);
            Integer cur = counts.get(label);
            // The first occurrence of a label stores 1, and each repeat adds 1.
            counts.put(label, cur == null ? 1 : cur + 1);
        }
        return counts;
    }

    /**
     * Folds up to 32 longs into one packed long, with k, l and state carried across elements.
     */
    public long hashLongs(long[] longs) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int k = 848354889;
        int l = reverseBytes ^ 0x3290de49;

        int len = longs == null ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < len; i++) {
            long v = longs[i];
            // XORing the high and low halves folds the long into 32 bits. For example,
            // 0x0000000100000002L gives 2 ^ 1 = 3.
            int folded = (int) (v ^ v >>> 32);

            int round = 2;
            do {
                // Each of the two rounds either XORs a masked value of seed into k, or updates
                // state from a rotation of l.
                if ((Integer.reverse(k) ^ l) != 10) {
                    k ^= (seed | k) ^ k & 0x286;
                } else {
                    int rotated = Integer.rotateLeft(l, seed & 0x1f);
                    state = state * seed ^ rotated;
                }
            } while (--round > 0);
            int diff = l - Integer.rotateRight(l, l & 0x1f);
            int mixed = diff - ((Integer.reverseBytes(k) ^ diff) - (state - diff));
            for (int pass = 3; pass > 0; pass--) {
                k = Integer.reverse(k ^ ((state | state) ^ state & 0x23c) - (state ^ k)) ^ state;
            }
            k ^= (Integer.reverse(folded) ^ state) - state * folded;
            l = mixed ^ (folded + mixed) * 261;
        }
        // The high word is rotateLeft(k, 23) ^ state ^ l, and the low word is k's bits
        // zero-extended.
        return (long) (Integer.rotateLeft(k, 23) ^ state ^ l) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Folds a matrix with the usual 16-by-16 cap, skipping null rows and reading each row right to
     * left. For an empty or null grid, it returns the packing of the starting r, k and state.
     */
    public long hashIntMatrix(int[][] grid) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int r = 848354913;
        int k = reverseBytes ^ 0x3290de61;

        int rowsN = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rowsN; i++) {
            int[] row = grid[i];
            if (row == null) {
                continue;
            }
            int colsN = Math.min(row.length, 16);
            for (int j = 0; j < colsN; j++) {
                int[] parts = new int[2];
                int v = grid[i][colsN - 1 - j];
                parts[0] = k - v;
                parts[1] = state + r;
                for (int p = 0; p < 2; p++) {
                    Integer.rotateRight(r, parts[p] & 0x1f);
                }
                r = k * k;
                // The element enters as its set-bit count, from 0 to 32. For example, -1 gives 32
                // and 0 gives 0.
                state = Integer.bitCount(v) ^ r;
            }
        }
        return (long) (Integer.rotateLeft(r, 21) - k ^ state) << 32 ^ r & 0xffffffffL;
    }

    /**
     * Mixes first, second and seed into k, s and n. It then runs Euclid's algorithm on two
     * positive longs built from the inputs, and combines the resulting gcd with those mix values.
     */
    public long gcdMix(int first, int second) {
        int mixed = first ^ second ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0x3290e094;
        int k = mixed - ((bits ^ seed) + (seed ^ 0x3290e094));

        for (int i = 2; i > 0; i--) {
            if ((Integer.lowestOneBit(848355476) ^ k) <= k) {
                k += (seed + bits) * 249 + (848355476 + first) * 793;
            } else {
                k -= (k + bits) * 735 + k * k;
            }
        }

        int diff = bits - k;
        int q = diff ^ (diff ^ first);
        int s = (0x3290e094 ^ ((bits | bits) ^ bits & 0x118)) - ((q | seed) ^ q & 0x2df)
                ^ ((k | seed) ^ k & 0x2ff) - (q >> (seed & 0x1f));
        int n = q + ((q ^ first) + (seed + s));

        // Widening to long before Math.abs lets Integer.MIN_VALUE become 2147483648. Adding 1
        // keeps both operands at least 1, so the loop ends with a positive gcd.
        long x = Math.abs((long) first) + (k & 0xff) + 1L;
        long y = Math.abs((long) second) + (s & 0xff) + 1L;

        // Euclid's algorithm on the two derived values
        while (true) {
            long temp = x;
            x = y;
            if (x == 0L) {
                // The int k ^ (rotateLeft(s, 14) - n) is sign-extended before the XOR, so a
                // negative value flips the gcd's upper 32 bits. Trace for x = 12, y = 18: temp/x/y
                // go to 18/12/6, then 12/6/0, and the loop returns 6 XOR that value.
                return temp ^ (k ^ Integer.rotateLeft(s, 14) - n);
            }
            y = temp % x;
        }
    }

    /**
     * Folds a matrix left to right within each row, with the same caps and null-row skipping. Two
     * conditional stages per element update k and q, and then state is updated.
     */
    public long hashIntMatrixAlt(int[][] grid) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int k = 848355514;
        int q = reverseBytes ^ 0x3290e0ba;

        int rowsN = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rowsN; i++) {
            int[] row = grid[i];
            if (row == null) {
                continue;
            }
            int colsN = Math.min(row.length, 16);
            for (int j = 0; j < colsN; j++) {
                int v = grid[i][j];

                // The loop runs once, with pass equal to 0, so the test is whether the signed
                // rotation is non-negative.
                for (int pass = 0; pass >= 0; --pass) {
                    if (Integer.rotateLeft(q, k & 0x1f) >= pass) {
                        k += (seed + state) * 41 + (state + v);
                    } else {
                        q += (state + k) * 225;
                    }
                }

                int round = 3;
                do {
                    // The product can overflow. When it exceeds k, q absorbs state; otherwise k is
                    // rebuilt from an unsigned shift of itself by round.
                    if ((q + k) * 219 > k) {
                        q ^= (Integer.bitCount(state) ^ k) + Integer.rotateLeft(state, q & 0x1f);
                    } else {
                        k = (k >>> (round & 0x1f)) + ((seed | q) ^ q & 0x337);
                    }
                } while (--round > 0);

                int sum = state + (k - seed - (seed + state));
                state = sum ^ (k ^ k ^ Integer.rotateLeft(sum, q & 0x1f));
                k = k * q + (Integer.bitCount(q) ^ q);
            }
        }
        return (long) (Integer.rotateLeft(k, 23) ^ state ^ q) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Derives an int from x through one switch on shifted bits of k and one signed comparison.
     * Either k, f or mixed absorbs the extra terms.
     */
    public int mixValue(int x) {
        int mixed = seed ^ x;
        int k = Integer.reverseBytes(mixed) ^ 0x3290de46;
        int f = 848354886 - (mixed - k - (Integer.highestOneBit(x) ^ 0x3290de46));

        // >>> binds tighter than &, so the selector is the low two bits of k shifted by f's low
        // five bits. Values 2 and 3 share the default.
        switch (k >>> (f & 0x1f) & 3) {
            case 0:
                k ^= (Integer.bitCount(k) ^ f) + k * f;
                break;
            case 1:
                k += f * x + mixed * f;
                break;
            default:
                f += f >> (mixed & 0x1f);
        }
        int t = f - (k ^ k ^ Integer.rotateRight(f, k & 0x1f));
        int q = k ^ (t ^ t);
        // x ^ q is compared as signed with t. The first branch rewrites mixed, and the second adds
        // to q.
        if ((x ^ q) > t) {
            mixed = mixed - (seed + t ^ mixed * seed) + q * q;
        } else {
            q += mixed - t + Integer.rotateLeft(mixed, mixed & 0x1f);
        }

        return Integer.rotateLeft(t, 7) - q ^ mixed;
    }

    /**
     * Mixes x with seed over four rounds, round 3 down to 0, then combines l, m and a masked
     * factor f into the result.
     */
    public int mixSeed(int x) {
        int mixed = seed ^ x;
        int l = Integer.reverseBytes(mixed) ^ 0x3290dcff;
        int m = mixed ^ 0xd4a521a2;

        for (int round = 3; round >= 0; round--) {
            if ((0x3290dcff ^ round) <= 11) {
                l = l * x ^ m * m;
            } else {
                m += Integer.rotateLeft(l, seed & 0x1f);
            }
        }

        // & binds tighter than ^, so f is (m & 0x2a6) ^ (m | m).
        int f = m & 0x2a6 ^ (m | m);
        int fp = x * f ^ 0x3290dcff;
        // x enters again through fp = x*f ^ constant. The rotated difference is then XORed with f
        // and l.
        return Integer.rotateLeft(fp - (((l | l) ^ l & 0x217) - fp * f), 18) ^ f ^ l;
    }

    /**
     * Sorts up to 32 inputs into 14 buckets chosen from carried state, and stores each input XORed
     * with the mask b computed for it. Bucket keys appear in the order they are first used, and
     * each list keeps input order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int f = 848354756;
        int b = reverse ^ 0x3290ddc4;

        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];

            state += f - v;
            f ^= (b - (b - seed) + state) * 391 + (Integer.bitCount(seed) ^ f);

            int round = 3;
            int current;
            do {
                current = seed;
            } while (--round > 0);
            // & binds tighter than ^, so b is (state | current) ^ (state & 0x2ad).
            b = (state | current) ^ state & 0x2ad;
            // Clearing the sign bit keeps the remainder in 0..13. For example, -1 becomes
            // 2147483647, which gives bucket 1.
            int k = ((Integer.rotateLeft(f, 13) - b ^ state) & 0x7fffffff) % 14;

            List<Integer> list = buckets.get(k);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(k, list);
            }
            // What is stored is v ^ b, not the original value. XORing again with the same b would
            // recover v, but b is not returned.
            list.add(Integer.valueOf(v ^ b));
        }
        return buckets;
    }

    /**
     * Derives an int from x through three shift-and-rotate rounds on fp, then three conditional
     * rounds on fp or g.
     */
    public int deriveFromInput(int x) {
        int fp = seed ^ x;
        int bitCount = Integer.bitCount(fp);
        int g = 848355197;
        int k = bitCount ^ 0x3290df7d;

        for (int i = 0; i < 3; i++) {
            int shifted = fp << (fp & 0x1f);
            // + binds tighter than ^, so fp becomes shifted XOR (rotateLeft(k, 29) +
            // rotateRight(shifted, 29)).
            fp = shifted ^ Integer.rotateLeft(k, 29) + Integer.rotateRight(shifted, 29);
        }

        int j = 3;
        int p = k - (848355197 - k + 848355197 * fp);
        do {
            // XORing g with its lowest set bit clears that bit. For example, g = 12 (1100) gives
            // 8, which is then compared as signed with p.
            if ((Integer.lowestOneBit(g) ^ g) <= p) {
                fp ^= (fp | x) ^ fp & 0xf8;
            } else {
                g -= Integer.rotateRight(g, seed & 0x1f) - fp * j;
            }
        } while (--j > 0);

        int y = g + (p + g);
        // The result is (rotateLeft(y + rotateRight(y, x & 0x1f), 19) - p) ^ fp.
        return Integer.rotateLeft(y + Integer.rotateRight(y, x & 0x1f), 19) - p ^ fp;
    }

    /**
     * Mixes a pair of ints, running two rounds that update p and fp and then a rotate-and-shift
     * fold with k. first enters again when mixed is formed.
     */
    public int mixIntPairZ(int first, int second) {
        int fp = second ^ first ^ seed;
        int reverse = Integer.reverse(fp);
        int p = 848354998;
        int k = reverse ^ 0x3290deb6;

        int i = 2;
        do {
            p += fp + this.seed;
            fp ^= (this.seed | k) ^ k & 0x4c;
        } while (--i > 0);

        // Precedence makes this (p | p) ^ (p & 0x26f) ^ ((fp + first) * 99).
        int mixed = (p | p) ^ p & 0x26f ^ (fp + first) * 99;
        // The same low five bits of mixed set both the rotation of k and the later left shift of
        // sum.
        int shift = mixed & 0x1f;
        int rotated = Integer.rotateRight(k, shift);
        int sum = rotated + ((k + rotated) * 201 + (rotated + rotated));
        // This parses as rotateLeft(mixed - ((sum << shift) ^ (sum + mixed)), 17), XORed with sum
        // and k.
        return Integer.rotateLeft(mixed - (sum << shift ^ sum + mixed), 17) ^ sum ^ k;
    }
}
