/*
 * Scrambles ints, pairs of ints, longs, doubles, byte arrays, strings and int matrices with shift,
 * rotate, multiply and XOR rounds. It returns mixed numbers, byte or long arrays, strings of
 * characters from space to underscore, string pieces, bucket tallies or bucket groupings. Every
 * method reads the public seed field and otherwise works only on its arguments and local
 * variables, so calls share no state, need no particular order and never write a field. Inputs are
 * capped at 16 by 16 for matrices, 32 array elements, 64 characters and 64 generated longs, and
 * null arrays and strings count as empty. The pair methods returning long end with Euclid's
 * algorithm on the absolute arguments raised by mixed bytes, and mixHashed first passes its value
 * through MixHasher3.
 */
package app.hash37;

import app.hash128.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer11 {
    /**
     * Read at the start of every method and inside many of their loops. Because it is public and
     * mutable, assigning it changes every later result but not results already returned; nothing
     * in this class writes it.
     */
    public int seed = 275748;
    public final long baseKey;

    public HashMixer11() {
        baseKey = 512506860L;
    }

    /**
     * Scans at most the first 16 rows and, within each, the first 16 columns in row-major order. A
     * null matrix yields zero rows, and a null row is skipped without touching state or acc. Each
     * cell steers a two-bit branch, four mixing rounds and a new state, so the order of cells
     * matters to the result.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x1e8c3d8f;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                // Rows may be ragged and each is cut to its own length or 16, whichever is
                // smaller; e.g. a 20-long row uses columns 0 to 15 and a 3-long row uses 0 to 2.
                int columns = Math.min(line.length, 16);
                for (int column = 0; column < columns; column++) {
                    int value = matrix[row][column];
                    int shift = value & 0x1f;
                    // >>> binds tighter than &, so this takes the two bits of the constant
                    // starting at bit position shift, giving 0 to 3. Branch 0 advances state, 1
                    // folds a rotated state into acc, and both 2 and 3 take the multiply path.
                    int branch = 512507279 >>> shift & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            acc = (acc + 512507279) * 943;
                        } else {
                            acc = acc + acc ^ Integer.rotateLeft(state, state & 0x1f);
                        }
                    } else {
                        state += seed * 512507279;
                    }
                    // Inside the brackets + and - bind before ^, so the subtracted term is
                    // (512507279 + seed) ^ (512507279 - acc).
                    acc = acc - (512507279 + seed ^ 512507279 - acc) - state * 512507279;
                    int mix = seed * 512507279;
                    for (int round = 0; round < 4; round++) {
                        acc += 512507279 << shift ^ acc * value;
                        // Parses as mix -= (acc | mix) ^ (acc & 0xe4) because & binds tighter than
                        // ^; every (a | b) ^ a & K expression in this class reads the same way.
                        mix -= (acc | mix) ^ acc & 0xe4;
                    }
                    state = (Integer.highestOneBit(seed) ^ mix) - (mix ^ 0x1e8c3d8f) + mix;
                }
            }
        }
        // << and & both bind before ^, so the bracketed int, sign-extended and shifted, fills the
        // upper 32 bits, while the masked constant fills the lower 32 bits.
        return (long) (Integer.rotateLeft(512507279, 17) ^ state ^ acc) << 32 ^ 512507279 & 0xffffffffL;
    }

    /**
     * Produces one output byte per index for at most the first 32 input bytes; a null or empty
     * input returns an empty array, and bytes past index 31 get no output. rotor and mix carry
     * from one index to the next.
     */
    public byte[] transformBytes(byte[] inBytes, int key) {
        int reversed = Integer.reverseBytes(key ^ seed);
        int rotor = 512506903;
        int mix = reversed ^ 0x1e8c3c17;
        int length = inBytes == null ? 0 : Math.min(inBytes.length, 32);
        byte[] out = new byte[length];
        for (int index = 0; index < length; index++) {
            byte value = inBytes[index];
            int base = (Integer.lowestOneBit(mix) ^ rotor) + (mix - rotor);
            // rotor >> (rotor & 0x1f) is an arithmetic shift, so a negative rotor keeps its sign
            // bits; e.g. rotor -8 has low five bits 24 and shifts to -1.
            mix = mix + (rotor >> (rotor & 0x1f)) - (seed + rotor) * 299;
            int step = base + base * mix;
            int rounds = 1;
            // Runs exactly once: the test sees rounds as 1 and the body sees it as 0, so
            // Integer.bitCount(rounds) is 0 inside.
            while (rounds-- > 0) {
                rotor = Integer.rotateRight(step, rotor & 0x1f);
                mix -= Integer.bitCount(rounds) ^ step;
            }
            // The cast keeps only the low 8 bits of the mixed int; e.g. 0x1234 stores 0x34 (52)
            // and 0xFF stores -1.
            out[index] = (byte) (step + (rotor * step - (mix << (mix & 0x1f))) ^ Integer.rotateLeft(rotor, 31) ^ mix);
        }
        return out;
    }

    /**
     * Scrambles one int through seed-derived constants, a four-pass loop, a branch on x and a
     * final rotate-and-add; the result depends only on x and the current seed.
     */
    public int mixInt(int x) {
        int mix = seed ^ x;
        // ^ binds last, so the whole sum (including seed * 512507490) is XORed with the constant
        // as one value.
        int acc = ((Integer.bitCount(mix) ^ 0x1e8c3e62) + (Integer.reverseBytes(seed) ^ mix)) * 512507490 + seed * 512507490
                ^ 0x1e8c3e62;
        int rounds = 4;
        int temp;
        do {
            temp = (acc ^ x) + (acc + acc) * 851;
            // mix ^ (h ^ mix) cancels to h, so each pass sets mix to the seed's highest one bit,
            // 262144 (2^18) for the default seed 275748. temp is the same on every pass because
            // acc and x do not change inside the loop.
            mix ^= Integer.highestOneBit(seed) ^ mix;
        } while (--rounds > 0);
        // This compares twice the seed's top bit with x. For the default seed that is 524288 < x,
        // so only larger inputs fold, and zero or negative ones go to the else. A negative seed
        // makes mix Integer.MIN_VALUE, whose doubling wraps to 0, so then any positive x folds.
        if (mix + mix < x) {
            // acc | acc is acc, so the inner term is acc ^ (acc & 0x146), which is acc with bits
            // 0x146 cleared.
            int folded = acc - (((acc | acc) ^ acc & 0x146) + ((temp | acc) ^ temp & 0x92));
            acc = folded ^ ((folded | mix) ^ folded & 0x21f);
        } else {
            temp = mix + seed;
        }
        int spread = mix - (temp + mix - ((x | temp) ^ temp & 0x106));
        int scaled = temp + (acc + temp) * 847;
        int rotated = scaled + (Integer.rotateRight(spread, scaled & 0x1f) - Integer.rotateLeft(spread, acc & 0x1f));
        return Integer.rotateLeft(acc, 18) + rotated ^ spread;
    }

    /**
     * Mixes the pair with the seed, takes the GCD of |xIn| and |yIn| each raised by a mixed byte
     * plus one, and XORs that GCD with mixed bits. Both GCD inputs are at least 1, so the loop
     * ends with a positive left.
     */
    public long hashLong2(int xIn, int yIn) {
        int mix = xIn ^ yIn ^ seed;
        int acc = Integer.reverseBytes(mix) ^ 0x1e8c3d4c;
        int step = 0x1e8c3d4c ^ (Integer.reverse(mix) ^ 0x1e8c3d4c) - (mix >> (seed & 0x1f));
        // The body runs once. It shifts mix right when acc, shifted by its own low five bits,
        // equals 10, and otherwise folds step and mix into acc.
        for (int round = 0; round < 1; round++) {
            if (acc << (acc & 0x1f) == 10) {
                mix >>>= step & 0x1f;
            } else {
                acc ^= acc + step - (step + mix) * 433;
            }
        }
        // The two step terms cancel, so folded equals mix.
        int folded = step ^ (mix ^ step);
        // Clears mix's highest set bit: a negative mix loses its sign bit and zero stays zero;
        // e.g. 11 (0b1011) becomes 3 (0b0011).
        int high = mix ^ Integer.highestOneBit(mix);
        // Casting to long before Math.abs keeps Integer.MIN_VALUE from overflowing, since
        // |-2147483648| becomes 2147483648. The added byte plus 1 keeps left at least 1.
        long left = Math.abs((long) xIn) + (high & 0xff) + 1L;
        long right = Math.abs((long) yIn) + (folded & 0xff) + 1L;
        // Euclid's algorithm: left ends as the greatest common divisor
        while (right != 0L) {
            // E.g. left 12 and right 18 give remainders 12, 6 and 0, leaving left at 6. When left
            // starts smaller, the first pass only swaps the two.
            long remainder = left % right;
            left = right;
            right = remainder;
        }
        // + binds before ^, so rotateLeft(folded, 12) + acc is XORed with high. That int is
        // sign-extended before the XOR with the GCD, so a negative one flips all upper 32 bits.
        return left ^ (high ^ Integer.rotateLeft(folded, 12) + acc);
    }

    /**
     * Cuts the first 64 characters into pieces, reading from last to first, so the pieces joined
     * give the reversed prefix; e.g. "abc" is read as 'c', 'b', 'a' and might give ["cb", "a"]. A
     * null string returns an empty array.
     */
    public String[] split2(String str) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 512507177;
        int mix = reversed ^ 0x1e8c3d29;
        if (str == null) {
            str = "";
        }
        int n = Math.min(str.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Index n - 1 - i walks backwards from n - 1, so a string over 64 characters has only
            // characters 0 to 63 read, last one first.
            char ch = str.charAt(n - 1 - i);
            int rounds = 1;
            // Runs once with rounds 0 inside, so the test compares state, shifted by its own low
            // five bits, with 0.
            while (rounds-- > 0) {
                int shift = state & 0x1f;
                if (state << shift <= rounds) {
                    mix += state - seed - (mix + acc) * 331;
                } else {
                    mix = Integer.rotateLeft(acc, seed & 0x1f) ^ Integer.rotateLeft(acc, shift);
                }
            }
            state = (state ^ seed) + Integer.rotateRight(acc, mix & 0x1f);
            mix = acc << ((mix ^ ((seed + state) * 667 ^ mix - state)) & 0x1f);
            // The character reaches acc only through its bit count; e.g. 'a' (0x61) and 'b' (0x62)
            // both count 3.
            acc -= (Integer.bitCount(ch) ^ acc) + mix * mix;
            cur.append(ch);
            // & 6 keeps bits 1 and 2, and only when both are zero does the piece close. The
            // character just appended stays in the closing piece, so no piece is empty.
            if (((Integer.rotateLeft(acc, 1) + mix ^ state) & 6) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the open piece; a piece that closed exactly at the end leaves cur empty, so no
        // empty string is added.
        if (cur.length() > 0) {
            list.add(cur.toString());
        }
        return list.toArray(new String[0]);
    }

    /**
     * Maps up to 32 input bytes to as many output bytes. acc and rotor take in each byte, so later
     * outputs depend on all earlier bytes.
     */
    public byte[] transformBytes2(byte[] inBytes, int key) {
        int mix = key ^ seed;
        int bits = Integer.bitCount(mix);
        int rotor = 512507051;
        int acc = bits ^ 0x1e8c3cab;
        int length = inBytes == null ? 0 : Math.min(inBytes.length, 32);
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            byte b = inBytes[i];
            // The byte is sign-extended, so 0x80 to 0xFF enter as -128 to -1. Precedence makes
            // this acc -= lowestOneBit(seed) ^ acc ^ (rotor + b).
            acc -= Integer.lowestOneBit(seed) ^ acc ^ rotor + b;
            for (int r = 0; r < 3; r++) {
                // mix is fixed for the whole call, so this test takes the same branch for every
                // byte and round. The square wraps: it is under 11 for mix -3 to 3, and also when
                // it overflows negative, e.g. 46341 squared wraps to -2147479015.
                if (mix * mix < 11) {
                    acc += ((rotor | rotor) ^ rotor & 0x11c) - acc * b;
                } else {
                    // The round counter enters the product, so the three rounds differ; round 0
                    // adds nothing because mix * 0 is 0.
                    acc = acc * rotor ^ mix * r;
                }
            }
            int step = rotor ^ rotor - mix;
            int shift = acc & 0x1f;
            Integer.rotateLeft(step, b & 0x1f);
            for (int q = 0; q < 3; q++) {
                step ^= Integer.rotateRight(mix, shift) + Integer.rotateLeft(acc, step & 0x1f);
            }
            rotor = (step | acc) ^ acc & 0x16c;
            // Only the low 8 bits survive the cast; rotating left by 27 equals rotating right by
            // 5.
            out[i] = (byte) (Integer.rotateLeft(rotor, 27) ^ mix ^ acc);
        }
        return out;
    }

    /**
     * Yields one byte per input byte for up to 32 bytes. mix and acc carry forward, so each output
     * depends on the salt, the seed and every earlier byte.
     */
    public byte[] generateBytes(byte[] inBytes, int salt) {
        int mix = salt ^ seed;
        Integer.reverse(mix);
        int length = inBytes == null ? 0 : Math.min(inBytes.length, 32);
        byte[] out = new byte[length];
        int acc = 512507789;
        for (int i = 0; i < length; i++) {
            byte b = inBytes[i];
            int step = (acc + acc) * 367;
            int merged = mix | acc;
            // & binds before ^, so the test is ((mix & 0x36f) ^ merged) >= acc, compared as signed
            // ints.
            if ((mix & 0x36f ^ merged) >= acc) {
                acc = (Integer.reverse(step) ^ step) + (step + b) * 955;
                step -= mix * mix - Integer.rotateRight(step, step & 0x1f);
            } else {
                acc += merged ^ mix & 0xae;
            }
            // Parses as mix ^ (mix - b); a zero byte gives mix ^ mix, which is 0.
            int diff = mix ^ mix - b;
            int masked = step - ((b | diff) ^ diff & 0x294);
            // masked ^ masked is zero, so folded is -(masked + acc).
            int folded = (masked ^ masked) - (masked + acc);
            mix = diff - ((folded + acc) * 945 ^ (Integer.reverseBytes(diff) ^ folded));
            out[i] = (byte) (mix ^ Integer.rotateLeft(acc, 17) + folded);
        }
        return out;
    }

    /**
     * Tallies the first 64 characters, read last to first, into 8 buckets with a weight of 1 to 4
     * each, so the eight counts sum to between n and 4n. A null or empty string returns eight
     * zeros.
     */
    public int[] bucketCounts(String s) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x1e8c3da2;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[8];
        for (int i = 0; i < n; i++) {
            // Only the low five bits of each character act here, as a rotation distance, so 'A'
            // (65) and 'a' (97), both with low bits 1, rotate the same.
            int rotated = acc + Integer.rotateLeft(512507298, s.charAt(n - 1 - i) & 0x1f);
            int shifted = 512507298 + rotated;
            state ^= shifted * 985;
            for (int r = 0; r < 2; r++) {
                state = state + 512507298 ^ seed * 512507298;
            }
            acc = rotated - (shifted * 807 - (Integer.reverseBytes(512507298) ^ 0x1e8c3da2));
            // & 0x7fffffff clears the sign bit so that % 8 gives 0 to 7; e.g. -3 becomes
            // 2147483645, and 2147483645 % 8 is 5. The weight (acc & 3) + 1 runs from 1 to 4.
            buckets[((Integer.rotateLeft(512507298, 7) - acc ^ state) & 0x7fffffff) % 8] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters in reading order into pieces that join back into that prefix,
     * closing a piece when bits 1 and 2 of a mixed value are clear. A null input yields an empty
     * list.
     */
    public List<String> splitToList(String str) {
        int state = seed;
        Integer.reverseBytes(state);
        if (str == null) {
            str = "";
        }
        int n = Math.min(str.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int acc = 512507522;
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            // The character enters mix here, and the four passes below carry it into state and
            // acc.
            int mix = Integer.rotateRight(state, seed & 0x1f) - (state ^ ch);
            int rounds = 4;
            do {
                state = Integer.reverseBytes(mix) ^ acc;
                mix = (mix ^ seed) + (acc - state);
            } while (--rounds > 0);
            int folded = mix + (Integer.reverse(mix) ^ acc);
            // Subtracting acc with bits 0x2b1 cleared leaves exactly acc & 0x2b1, because acc is
            // the sum of its bits inside and outside that mask; e.g. acc 0x2b3 gives 0x2b1.
            int masked = acc - ((acc | acc) ^ acc & 0x2b1);
            Integer.lowestOneBit(seed);
            for (int q = 0; q < 3; q++) {
                masked -= folded + state;
            }
            acc = masked + (((seed | state) ^ state & 0x2d7) - ((masked | masked) ^ masked & 0x2ad));
            cur.append(ch);
            if (((Integer.rotateLeft(acc, 5) ^ state ^ folded) & 6) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            list.add(cur.toString());
        }
        return list;
    }

    /**
     * Returns baseIn longs clamped to 0..64, so zero or a negative baseIn gives an empty list, 10
     * gives ten values and 100 gives 64. The same argument also seeds mix.
     */
    public List<Long> sequenceLongs(int baseIn) {
        int mix = seed ^ baseIn;
        int acc = 0x1e8c3d64 ^ Integer.reverse(mix);
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, baseIn));
        for (int i = 0; i < n; i++) {
            int reversed = Integer.reverse(seed) ^ acc;
            int step = acc + (reversed + reversed + mix * mix);
            // mix becomes 2 * mix - reversed, wrapping on overflow.
            mix -= reversed - mix;
            int folded = reversed + (step ^ reversed);
            int rounds = 3;
            // rounds takes the values 3, 2 and 1 and serves as the rotation distance for step in
            // each pass.
            do {
                folded -= step * mix;
                step = Integer.rotateLeft(folded, rounds & 0x1f);
            } while (--rounds > 0);
            acc = step ^ Integer.rotateRight(folded, seed & 0x1f);
            // The upper 32 bits come from the bracketed int and the lower 32 from folded. The
            // 0xffffffffL mask stops a negative folded from sign-extending into the upper half.
            list.add((long) (Integer.rotateLeft(folded, 1) ^ mix ^ acc) << 32 ^ folded & 0xffffffffL);
        }
        return list;
    }

    /**
     * Splits the first 64 characters, read last to first, into pieces whose concatenation is the
     * reversed prefix; a piece closes when bit 2 of a mixed value is clear.
     */
    public String[] splitSegments(String str) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 512507099;
        int mix = reversed ^ 0x1e8c3cdb;
        if (str == null) {
            str = "";
        }
        int n = Math.min(str.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            state += acc ^ acc;
            int branch = (mix + mix) * 543 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state ^= Integer.rotateLeft(mix, seed & 0x1f) - (mix + ch) * 819;
                } else {
                    state = Integer.rotateLeft(state, mix & 0x1f) + (Integer.highestOneBit(acc) ^ mix);
                }
            } else {
                // (state | state) is state, so this adds state, with bits 0x24d cleared, to mix.
                mix += (state | state) ^ state & 0x24d;
            }
            int step = acc - mix ^ seed + acc;
            // Reads as acc = (step - (reverse(mix) ^ step)) ^ (state >> (mix & 0x1f)). The shift
            // is arithmetic, so a negative state fills with ones.
            acc = step - (Integer.reverse(mix) ^ step) ^ state >> (mix & 0x1f);
            cur.append(ch);
            if (((Integer.rotateLeft(acc, 26) - mix ^ state) & 4) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            list.add(cur.toString());
        }
        return list.toArray(new String[0]);
    }

    /**
     * Counts up to 32 words under keys made of the trimmed word plus a hex suffix from 0 to 1f, in
     * first-seen order. The suffix follows the running state, so repeats of one word can count
     * under different keys. A null array gives an empty map.
     */
    public Map<String, Integer> countTokens(String[] parts) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 512507287;
        int mix = reversed ^ 0x1e8c3d97;
        int n = parts == null ? 0 : Math.min(parts.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String w = parts[i];
            // A null entry hashes as 0 and is keyed as the empty string plus its suffix.
            int h = w == null ? 0 : w.hashCode();
            int diff = mix - (mix + state);
            int shift = state & 0x1f;
            // diff is mix - (mix + state), which is -state under wraparound.
            mix = diff + ((state >> (h & 0x1f)) - (diff >> shift));
            int step = state ^ (state >>> shift) - (acc + state) * 843;
            for (int r = 0; r < 4; r++) {
                if ((mix ^ r) > acc) {
                    mix -= (acc + acc) * 45 - (seed + mix);
                } else {
                    acc = acc ^ Integer.bitCount(step) ^ mix << (seed & 0x1f);
                }
            }
            state = step ^ (h ^ step) + (mix + step) * 121 ^ acc >> (acc & 0x1f);
            String raw = parts[i];
            // Integer.toHexString of a value masked to 0..31 gives one or two lowercase digits;
            // e.g. "apple " with suffix value 26 becomes "apple1a", and with 5 becomes "apple5".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 12) ^ state ^ mix) & 0x1f);
            Integer c = m.get(key);
            // LinkedHashMap keeps first-insertion order, and later hits on the same key only raise
            // its count.
            m.put(key, c == null ? 1 : c + 1);
        }
        return m;
    }

    /**
     * Maps each of up to 32 ints to one mixed int. state, acc and mix carry forward, so each
     * output depends on all earlier inputs as well as its own.
     */
    public int[] mixInts(int[] vals) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 512507458;
        int mix = reversed ^ 0x1e8c3e42;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = vals[i];
            // The input's low five bits set the shift applied to state here and in the four
            // rounds.
            int shift = x & 0x1f;
            state ^= state >> shift ^ ((mix | acc) ^ mix & 0x360);
            int step = ((mix + x) * 631 ^ state - acc) - x ^ (acc ^ state);
            for (int r = 0; r < 4; r++) {
                if ((state ^ state) != 24) {
                    state += state >>> shift ^ seed * state;
                } else {
                    step ^= state + acc;
                }
            }
            // The signed test picks between changing step and state, and changing acc.
            if (Integer.rotateLeft(step, state & 0x1f) < acc) {
                step ^= Integer.rotateLeft(state, shift);
                state ^= seed + acc;
            } else {
                acc ^= ((seed | acc) ^ acc & 0x1af) - ((state | state) ^ state & 0x1e0);
            }
            // The step terms cancel even under wraparound, so mix takes the input value x for the
            // next element.
            mix = step - (step - x);
            out[i] = Integer.rotateLeft(acc, 15) - mix ^ state;
        }
        return out;
    }

    /**
     * Places each of up to 32 values, XORed with the current mix, under a bucket key from 0 to 13,
     * with keys in the order their buckets first appear. Only used buckets get keys, so a null or
     * empty array gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] vals) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 512507198;
        int mix = reversed ^ 0x1e8c3d3e;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            // highestOneBit keeps only the input's top set bit, so inputs sharing it, e.g. 5 and 7
            // (both 4), contribute alike here.
            int high = Integer.highestOneBit(v) ^ acc;
            int diff = acc - (high - (acc ^ seed));
            int scaled = diff + (diff + state) * 997;
            acc = (scaled ^ mix * scaled) - (Integer.bitCount(seed) ^ state);
            int r = 3;
            do {
                state ^= state - acc;
                mix += mix - mix;
            } while (--r > 0);
            // Clearing the sign bit before % 14 keeps the key in 0..13; e.g. -1 becomes
            // 2147483647, whose remainder by 14 is 1.
            int bucket = ((Integer.rotateLeft(acc, 27) - mix ^ state) & 0x7fffffff) % 14;
            List<Integer> list = m.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                m.put(bucket, list);
            }
            list.add(v ^ mix);
        }
        return m;
    }

    /**
     * Hashes the first 64 characters, last one first, into an int built from salt, seed and three
     * running values.
     */
    public int hashString(String str, int salt) {
        int mix = salt ^ seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 512507421;
        int state = reversed ^ 0x1e8c3e1d;
        if (str == null) {
            str = "";
        }
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int step = acc - (state + seed) * 651;
            // Each left shift uses the shifted value's own low five bits and can push bits out;
            // e.g. step 33 shifts by 1 to 66.
            int shifted = (state << (mix & 0x1f)) + (step << (step & 0x1f));
            mix = shifted + (state >> (shifted & 0x1f));
            // The low two bits of step, rotated by the seed's low five bits, pick the update.
            // Branches 0 and 2 use the character, while 1 and 3 use only running values.
            int branch = Integer.rotateRight(step, seed & 0x1f) & 3;
            if (branch == 0) {
                step -= (ch + state) * 659;
            } else if (branch == 1) {
                step -= state * state + (mix + state) * 73;
            } else if (branch == 2) {
                state ^= Integer.rotateRight(step, ch & 0x1f);
            } else if (branch == 3) {
                state ^= mix + mix;
            } else {
                state -= mix + step;
            }
            acc = step + (seed ^ state);
        }
        return Integer.rotateLeft(acc, 27) + state ^ mix;
    }

    /**
     * Runs one mixing step per position for up to 32 elements, last to first, then packs acc,
     * state and mix into a long.
     */
    public long hashLongArray(long[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 512506871;
        int mix = reversed ^ 0x1e8c3bf7;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            int diff = state ^ state - mix;
            state = diff - ((mix + seed) * 273 + (diff >>> (seed & 0x1f)));
            acc = acc ^ mix * mix + (mix + mix) * 859 ^ state - seed;
            if (Integer.rotateLeft(acc, mix & 0x1f) <= state) {
                acc -= state * mix ^ state * acc;
                mix ^= (state | mix) ^ state & 0x38f;
            } else {
                state -= (seed | mix) ^ mix & 0xc ^ ((mix | acc) ^ mix & 0x2e);
            }
            mix = (acc + mix) * 665 ^ mix;
            int r = 4;
            // Four passes; each sets mix to a single bit (or zero) XORed with state ^ (state -
            // seed).
            do {
                mix = Integer.highestOneBit(mix ^ Integer.rotateRight(mix, seed & 0x1f)) ^ state ^ state - seed;
            } while (--r > 0);
        }
        // The upper half comes from rotateLeft(acc, 1) ^ state ^ mix, and the lower half from acc
        // zero-extended.
        return (long) (Integer.rotateLeft(acc, 1) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs, in order, into a 64-bit value, first reducing each long to an int by
     * XORing its two halves.
     */
    public long foldLongs(long[] arr) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 512506997;
        int mix = reversed ^ 0x1e8c3c75;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v0 = arr[i];
            // >>> binds before ^, giving high half XOR low half; e.g. 0x0000000100000002 folds to
            // 3, and a long whose halves match folds to 0.
            int x = (int) (v0 ^ v0 >>> 32);
            int passes = 4;
            mix = (mix & 0x4d ^ (mix | mix)) + acc * acc;
            int rounds = 4;
            // Four passes with rounds 3, 2, 1 and 0 inside the body; rounds also sets the shift
            // applied to mix.
            while (rounds-- > 0) {
                if (acc + acc >= state) {
                    mix += (state + acc) * 107 ^ ((mix | x) ^ mix & 0x285);
                } else {
                    acc += (mix >> (rounds & 0x1f)) + ((acc | rounds) ^ acc & 0x328);
                }
            }
            int step = state - (seed + state);
            // passes runs 4, 3, 2, 1, and the test compares rotated mix with the current passes
            // value.
            do {
                if (Integer.rotateLeft(mix, seed & 0x1f) < passes) {
                    step = acc - seed + (step & 0x2c0 ^ (step | x));
                } else {
                    acc -= seed + acc;
                }
            } while (--passes > 0);
            state = step ^ (acc + mix ^ ((x | acc) ^ acc & 0x1ed));
        }
        return (long) (Integer.rotateLeft(acc, 14) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters in reading order, choosing one of four updates per character
     * from the low bits of the character and mix.
     */
    public int hashStringSeeded(String str, int salt) {
        int mix = salt ^ seed;
        int reversed = Integer.reverse(mix);
        int acc = 512507337;
        int state = reversed ^ 0x1e8c3dc9;
        if (str == null) {
            str = "";
        }
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            // & binds before ^ and |, so this is ((mix | ch) ^ (mix & 0x5a)) & 3, a value from 0
            // to 3.
            int branch = ((mix | ch) ^ mix & 0x5a) & 3;
            if (branch == 0) {
                state -= mix - mix + state * mix;
            } else if (branch == 1) {
                mix = acc ^ state;
            } else if (branch == 2) {
                state -= seed * acc - Integer.rotateRight(state, acc & 0x1f);
            } else if (branch == 3) {
                state += acc >> (seed & 0x1f);
            } else {
                mix ^= acc >> (ch & 0x1f) ^ Integer.rotateRight(mix, seed & 0x1f);
            }
            int step = acc - (state - seed - (ch + state));
            // mix - mix cancels, so mix becomes the negation of step shifted right by the seed's
            // low five bits; e.g. step 64 with shift 2 gives -16.
            mix = mix - mix - (step >> (seed & 0x1f));
            acc = step + ((step + step) * 879 ^ state >>> (seed & 0x1f));
        }
        return Integer.rotateLeft(acc, 17) + state ^ mix;
    }

    /**
     * Emits one character per input character, for up to 64, each from 32 to 95 (space to
     * underscore), so the output length equals the clamped input length.
     */
    public String encodeText(String str) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 512507555;
        int mix = reversed ^ 0x1e8c3ea3;
        if (str == null) {
            str = "";
        }
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int step = mix + (seed + state ^ mix << (acc & 0x1f));
            int rounds = 4;
            // Four passes; whenever the test fails, step -= step - acc sets step to acc.
            do {
                if (((step | seed) ^ step & 0x18) == acc) {
                    step *= state;
                } else {
                    step -= step - acc;
                }
            } while (--rounds > 0);
            // >>> fills with zeros, so a negative step shifted by 0 stays negative and fails,
            // while any shift of 1 or more makes it non-negative.
            if (step >>> (seed & 0x1f) > 2) {
                step -= state << (state & 0x1f);
            } else {
                acc += step * state;
            }
            mix = step - (state + acc - (Integer.reverseBytes(state) ^ step));
            acc -= ((state | mix) ^ state & 0x372) + (ch + mix) * 135;
            // Masking with 0x3f gives 0 to 63, and adding 32 maps that onto 32 to 95; e.g. 33
            // becomes 65, 'A'.
            sb.append((char) (((Integer.rotateLeft(acc, 18) ^ state ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Maps up to 32 ints one to one, with acc, state and mix carried forward; acc takes in each
     * input's bit count four times.
     */
    public int[] transformInts(int[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 512507530;
        int mix = bits ^ 0x1e8c3e8a;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int r = 4;
            do {
                acc ^= Integer.bitCount(v);
                state = (mix << (state & 0x1f)) - ((mix | r) ^ mix & 0x176);
            } while (--r > 0);
            int shift = v & 0x1f;
            int diff = mix - (acc >> shift);
            mix = diff + ((diff | acc) ^ diff & 0x4d);
            // The whole sum is multiplied by the seed, so a zero seed leaves state as -(acc >>>
            // shift).
            state = (state + ((acc + acc) * 313 - (state + mix) * 237)) * seed - (acc >>> shift);
            out[i] = Integer.rotateLeft(acc, 7) + mix ^ state;
        }
        return out;
    }

    /**
     * Returns up to 32 doubles, each input times a mixed factor from 1 to 128 divided by |acc| +
     * 1. The divisor is at least 1, and factor and divisor are finite and positive, so NaN stays
     * NaN and infinities keep their sign.
     */
    public double[] scaleDoubles(double[] arr) {
        int state = seed;
        int acc = 0x1e8c3f1f ^ Integer.reverse(state);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the IEEE 754 pattern; e.g. 1.0
            // (0x3FF0000000000000) and 2.0 both give 0.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int step = (state + bits) * 529;
            Integer.rotateLeft(step, acc & 0x1f);
            acc = state ^ step;
            Integer.lowestOneBit(bits);
            for (int r = 0; r < 2; r++) {
                state -= (seed + state) * 623;
            }
            // Java evaluates left to right, so arr[i] is multiplied first, then divided; e.g. 2.0
            // with factor 5 and acc -9 gives 2.0 * 5 / 10 = 1.0. Casting acc to double before
            // Math.abs keeps Integer.MIN_VALUE positive.
            out[i] = arr[i] * (((Integer.rotateLeft(step, 9) + acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Mixes the pair with the seed, then returns the GCD of |x0| and |y0|, each raised by a mixed
     * byte plus one, XORed with further mixed bits.
     */
    public long combinePair(int x0, int y0) {
        int mix = x0 ^ y0 ^ seed;
        int acc = Integer.reverseBytes(mix) ^ 0x1e8c3e2c;
        Integer.reverse(acc);
        int shift = acc & 0x1f;
        Integer.rotateRight(acc, shift);
        for (int r = 0; r < 4; r++) {
            mix -= ((mix | mix) ^ mix & 0x2b) - ((mix | acc) ^ mix & 0xda);
        }
        int step = 512507436 + (mix + acc) * 567;
        int rounds = 2;
        // Runs twice with rounds 1 then 0 inside; lowestOneBit(1) is 1 and lowestOneBit(0) is 0.
        while (rounds-- > 0) {
            if ((Integer.lowestOneBit(rounds) ^ step) == 4) {
                step += ((step | x0) ^ step & 0x287) + ((seed | acc) ^ acc & 0x107);
            } else {
                step -= mix - seed;
            }
        }
        int scaled = (seed + acc) * 709;
        int rotated = acc ^ (Integer.rotateRight(mix, shift) ^ scaled);
        int folded = step + mix + (acc + acc) * 725 ^ (Integer.lowestOneBit(rotated) ^ mix) - (seed ^ rotated);
        // Taking the absolute value of the long keeps -2147483648 positive, and both operands
        // start at least 1, so the divisor is never zero.
        long left = Math.abs((long) x0) + (mix & 0xff) + 1L;
        long right = Math.abs((long) y0) + (folded & 0xff) + 1L;
        // Euclid's algorithm: left ends as the greatest common divisor
        while (right != 0L) {
            long remainder = left % right;
            left = right;
            right = remainder;
        }
        // + binds before ^, giving mix ^ (rotateLeft(folded, 23) + rotated), which is
        // sign-extended before the XOR with the GCD.
        return left ^ (mix ^ Integer.rotateLeft(folded, 23) + rotated);
    }

    /**
     * Folds up to 32 longs, last to first, each reduced to the XOR of its halves, into a 64-bit
     * value.
     */
    public long foldLongsMix(long[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 512507400;
        int mix = bits ^ 0x1e8c3e08;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v0 = arr[n - 1 - i];
            int x = (int) (v0 ^ v0 >>> 32);
            state ^= (acc | x) ^ acc & 0x33f ^ mix + mix;
            if ((Integer.bitCount(state) ^ acc) <= x) {
                Integer.lowestOneBit(x);
                Integer.rotateRight(acc, seed & 0x1f);
                mix -= mix >>> (seed & 0x1f) ^ (mix + seed) * 779;
            } else {
                mix += Integer.rotateLeft(mix, x & 0x1f) - (state ^ state);
            }
            // acc restarts from the folded input plus state for each element, so earlier acc
            // values reach it only through state.
            acc = x + state;
            for (int r = 0; r < 4; r++) {
                if (mix - r >= state) {
                    mix -= acc * mix;
                } else {
                    acc += Integer.bitCount(r) ^ state ^ state >>> (state & 0x1f);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 16) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns one long per input int, up to 32, where res[i] is the XOR of the per-element 64-bit
     * words for elements 0 through i; res[0] is the first word alone.
     */
    public long[] expandToLongs(int[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 512507371;
        int mix = reversed ^ 0x1e8c3deb;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] res = new long[n];
        long running = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // & binds before ^, so ((mix | v) ^ (mix & 0x282)) & 3 picks one of the four numbered
            // updates.
            int branch = ((mix | v) ^ mix & 0x282) & 3;
            if (branch == 0) {
                mix -= (seed ^ mix) + (mix + state);
            } else if (branch == 1) {
                mix = (mix + state) * 577 ^ Integer.rotateRight(acc, acc & 0x1f);
            } else if (branch == 2) {
                mix += mix + mix - acc * state;
            } else if (branch == 3) {
                acc ^= mix * acc - (state + state) * 815;
            } else {
                mix ^= (seed | state) ^ state & 0x63;
            }
            int step = mix ^ (acc & 0x5e ^ (acc | acc) ^ mix + v);
            Integer.reverse(seed);
            acc = step + state;
            mix = ((state | v) ^ state & 0x1a4) + Integer.rotateRight(acc, acc & 0x1f);
            for (int k = 0; k < 4; k++) {
                // mix ^ mix is 0, so each pass sets mix to 2 * (mix - seed * state), wrapping on
                // overflow.
                int doubled = mix + ((mix ^ mix) - seed * state);
                mix = doubled + doubled;
            }
            // XORing each word into running makes every entry depend on all earlier words.
            running ^= (long) (Integer.rotateLeft(acc, 11) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            res[i] = running;
        }
        return res;
    }

    /**
     * Maps the first 64 characters, read last to first, to as many characters from 32 to 95, so
     * output order is the reverse of input order.
     */
    public String encodeChars(String str) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 512507377;
        int mix = reversed ^ 0x1e8c3df1;
        if (str == null) {
            str = "";
        }
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            state -= (acc | ch) ^ acc & 0xad;
            int r = 3;
            do {
                mix ^= acc - mix;
                acc -= mix;
            } while (--r > 0);
            int step = mix ^ seed;
            // + binds before ^: acc = step ^ (ch + step).
            acc = step ^ ch + step;
            mix = Integer.bitCount(state) ^ state;
            sb.append((char) (((Integer.rotateLeft(acc, 2) + mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Maps the first 64 characters, last one first, to characters from 32 to 95, working a fixed
     * constant into several steps.
     */
    public String encodeCharsAlt(String str) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x1e8c3c84;
        if (str == null) {
            str = "";
        }
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int step = state - ((acc + state) * 955 + state * seed);
            // The ternary compares the constant with acc as signed ints; when acc is larger the
            // bracketed mix is added, otherwise acc ^ 0x1e8c3c84.
            int mixed = acc + (512507012 < acc ? (acc | step) ^ acc & 0x3a1 ^ (seed + step) * 541 : acc ^ 0x1e8c3c84);
            int shift = mixed & 0x1f;
            // Branches 0 and 1 have their own updates. Values 2 and 3 share the last one, where 2
            // subtracts ch * step and 3 subtracts the constant shifted by the seed's low five
            // bits.
            int branch = Integer.rotateLeft(step, shift) & 3;
            if (branch == 0) {
                mixed ^= 512507012 >>> shift;
            } else if (branch == 1) {
                // step ^ (h ^ step) cancels to h, so step becomes the highest one bit of mixed.
                step ^= Integer.highestOneBit(mixed) ^ step;
            } else {
                step -= branch != 2 ? 512507012 << (seed & 0x1f) : ch * step;
            }
            state = step + (512507012 + mixed ^ Integer.rotateLeft(512507012, step & 0x1f));
            int rotated = mixed ^ Integer.rotateRight(state, mixed & 0x1f);
            acc = rotated - ((Integer.lowestOneBit(512507012) ^ rotated) - Integer.rotateRight(512507012, state & 0x1f));
            sb.append((char) (((Integer.rotateLeft(512507012, 13) - acc ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Splits the first 64 characters in reading order into pieces that join back into that prefix,
     * closing a piece when bits 1 and 2 of a mixed value are clear.
     */
    public String[] splitParts(String str) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 512507413;
        int mix = reversed ^ 0x1e8c3e15;
        if (str == null) {
            str = "";
        }
        int n = Math.min(str.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int step = mix ^ (Integer.highestOneBit(state) ^ state ^ (acc ^ state));
            int q = 3;
            do {
                acc -= seed + step ^ acc - ch;
                step += (Integer.lowestOneBit(state) ^ step) + (Integer.lowestOneBit(q) ^ state);
            } while (--q > 0);
            int spread = acc + (state + acc - (step + acc) * 865);
            int result;
            // When the equality holds, state is rewritten and fed into result; otherwise result
            // shifts spread by the character's low five bits.
            if (spread + ch == state) {
                state ^= spread * spread + (state >>> (spread & 0x1f));
                result = step + state;
            } else {
                result = (spread << (ch & 0x1f)) + (state + state);
            }
            mix = step ^ result;
            acc = spread - ((spread | state) ^ spread & 0x36e);
            cur.append(ch);
            if (((Integer.rotateLeft(acc, 7) ^ state ^ mix) & 6) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            list.add(cur.toString());
        }
        return list.toArray(new String[0]);
    }

    /**
     * Splits the first 64 characters, read last to first, into pieces. Only bit 1 of a mixed value
     * decides a break, and a null input gives an empty list.
     */
    public List<String> tokenizeToList(String str) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 512507474;
        int mix = reversed ^ 0x1e8c3e52;
        if (str == null) {
            str = "";
        }
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int step = acc + (acc - ch ^ seed + state);
            int diff = step - (state + state ^ mix - step);
            // A character whose low five bits are 0, e.g. a space (32), rotates by 0 and makes
            // rotated zero.
            int rotated = diff ^ Integer.rotateRight(diff, ch & 0x1f);
            for (int r = 0; r < 2; r++) {
                // Signed test on the wrapped product state * rotated. With rotated zero the
                // product is 0, so the test holds only when state is 0 or negative.
                if (state * rotated >= state) {
                    mix = ((state | state) ^ state & 0xd0) - Integer.rotateRight(mix, state & 0x1f);
                } else {
                    state = Integer.rotateRight(rotated, rotated & 0x1f) + (mix ^ rotated);
                }
            }
            acc = state * state - Integer.rotateRight(rotated, rotated & 0x1f);
            cur.append(ch);
            if (((Integer.rotateLeft(acc, 7) - mix ^ state) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Mixes the two ints with the seed, then returns the GCD of |first| and |second|, each raised
     * by a mixed byte plus one, XORed with further mixed bits.
     */
    public long reducePair(int first, int second) {
        int mix = first ^ second ^ seed;
        int acc = Integer.reverseBytes(mix) ^ 0x1e8c3dac;
        int step;
        // Only exact equality of the rotated mix with the fixed value takes the else.
        if (Integer.rotateRight(mix, mix & 0x1f) != 512507308) {
            // acc - acc cancels, so step is -(seed + mix) * 875.
            step = acc - acc - (seed + mix) * 875;
            // Parses as mix -= step + first + (mix - first), which leaves mix equal to -step under
            // wraparound.
            mix -= step + first + (mix - first);
        } else {
            step = acc + first;
        }
        int spread = 512507308 + (512507308 + seed ^ ((mix | step) ^ mix & 0x349)) ^ mix + seed;
        int folded = step ^ step - mix - (step ^ spread);
        int shifted = mix - (spread >> (seed & 0x1f));
        int result = shifted ^ (seed ^ spread) - (shifted - shifted);
        long left = Math.abs((long) first) + (result & 0xff) + 1L;
        long right = Math.abs((long) second) + (spread & 0xff) + 1L;
        // Euclid's algorithm: left ends as the greatest common divisor
        while (right != 0L) {
            long remainder = left % right;
            left = right;
            right = remainder;
        }
        // - binds before ^: result ^ (rotateLeft(spread, 20) - folded).
        return left ^ (result ^ Integer.rotateLeft(spread, 20) - folded);
    }

    /**
     * Scrambles two ints with the seed into one int, through a branch on the low two bits of mix ^
     * step.
     */
    public int mixPair(int first, int second) {
        int mix = second ^ first ^ seed;
        int acc = Integer.reverse(mix) ^ 0x1e8c3ee1;
        int sum = first + mix;
        int step = 512507617 + ((Integer.highestOneBit(mix) ^ mix) + sum);
        int branch = (mix ^ step) & 3;
        if (branch == 0) {
            acc -= seed * step;
        } else if (branch == 1) {
            int diff = step - seed;
            acc = Integer.rotateLeft(acc, step & 0x1f) ^ diff;
        } else if (branch == 2) {
            step = (acc << (step & 0x1f)) - (acc >>> (acc & 0x1f));
        } else if (branch == 3) {
            // XORing in seed ^ mix leaves the seed, so this branch sets mix to seed.
            mix ^= seed ^ mix;
        } else {
            mix ^= seed * step - sum;
        }
        // The bracket is multiplied by 277 and rotated by 10, then acc is added before the final ^
        // mix.
        return Integer.rotateLeft((step - ((step | mix) ^ step & 0x323) + mix) * 277, 10) + acc ^ mix;
    }

    /**
     * Combines two ints with the seed into one int. second enters only through mix, while first
     * also enters through highestOneBit(first) and the result terms.
     */
    public int mixPairAlt(int first, int second) {
        int mix = second ^ first ^ seed;
        int reversed = Integer.reverse(mix);
        int acc = 512507454;
        int step = reversed ^ 0x1e8c3e3e;
        int spread;
        // highestOneBit(1) is 1, so the test is (1 ^ step) <= 1. It holds for step 0 or 1 and for
        // every negative step, since flipping bit 0 keeps the sign; otherwise spread stays 0.
        if ((Integer.highestOneBit(1) ^ step) <= 1) {
            spread = step ^ (mix + mix) * 563;
        } else {
            spread = 0;
        }
        int branch = (Integer.reverse(spread) ^ mix) & 3;
        if (branch == 0) {
            // Shifts by spread's own low five bits; a zero spread stays 0.
            spread >>>= spread & 0x1f;
        } else if (branch == 1) {
            mix += spread * spread + (Integer.highestOneBit(first) ^ spread);
        } else {
            acc = 512507454 + (Integer.reverse(seed) ^ 0x1e8c3e3e);
        }
        int result = ((seed | spread) ^ spread & 0x233) + (spread & 0x21d ^ (spread | first)) - (mix - first);
        return Integer.rotateLeft(acc - (mix + result) * 683, 27) ^ mix ^ result;
    }

    /**
     * Splits the first 64 characters in reading order into pieces that join back into that prefix,
     * closing a piece when bits 1 and 2 of a mixed value are clear.
     */
    public String[] splitChunks(String str) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 512507684;
        int mix = reversed ^ 0x1e8c3f24;
        if (str == null) {
            str = "";
        }
        int n = Math.min(str.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            mix += (state + ch) * 929 + (Integer.reverseBytes(seed) ^ mix);
            int step = acc + (mix + ch) * 607;
            // >>> binds before &, so this takes two bits of state at the position given by the
            // character's low five bits; 0 and 1 have their own updates, while 2 and 3 share the
            // last.
            int branch = state >>> (ch & 0x1f) & 3;
            if (branch == 0) {
                state -= (mix + step) * 127 - Integer.rotateRight(mix, mix & 0x1f);
            } else if (branch == 1) {
                mix += (mix | mix) ^ mix & 0x2a9;
            } else {
                // reverseBytes of the widened char moves its low byte to the top; e.g. 'A' (0x41)
                // becomes 0x41000000.
                mix -= Integer.reverseBytes(ch) ^ state;
            }
            acc = step + ((seed + mix) * 245 ^ (step ^ state));
            cur.append(ch);
            if (((Integer.rotateLeft(acc, 11) - mix ^ state) & 6) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            list.add(cur.toString());
        }
        return list.toArray(new String[0]);
    }

    /**
     * Runs one round per character position, up to 64, from key, seed and fixed values, then
     * combines acc, mix and state into an int.
     */
    public int hashStringKeyed(String str, int key) {
        int mix = key ^ seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 512507772;
        int state = reversed ^ 0x1e8c3f7c;
        if (str == null) {
            str = "";
        }
        int n = Math.min(str.length(), 64);
        int i = 0;
        while (i < n) {
            str.charAt(n - 1 - i);
            int step = state + (acc ^ Integer.reverseBytes(acc));
            mix -= mix;
            int square = mix * mix;
            int r = 3;
            do {
                if ((Integer.reverse(mix) ^ square) != square) {
                    mix += square * mix + (seed ^ square);
                } else {
                    square -= Integer.rotateRight(square, mix & 0x1f) ^ step - step;
                }
            } while (--r > 0);
            state = (mix - mix ^ seed + square) + step;
            i++;
            acc = square - square - (mix + mix) * 667;
        }
        return Integer.rotateLeft(acc, 13) ^ mix ^ state;
    }

    /**
     * Returns one long per input int, up to 32, where out[i] is the wrapping sum of the
     * per-element words for elements 0 through i.
     */
    public long[] accumulateLongs(int[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 512507762;
        int mix = reversed ^ 0x1e8c3f72;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long running = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // The subtraction can wrap; e.g. acc 0 and state -2147483648 give -2147483648, which
            // fails the test.
            if (acc - state >= 1) {
                state += seed + state + (state - state);
            } else {
                mix ^= state - mix;
            }
            int step = mix - (seed ^ state ^ acc - state);
            // Four rounds, in which the input's low five bits set the >>> applied to step.
            for (int r = 0; r < 4; r++) {
                int diff = state - (state + acc - (step >>> (v & 0x1f)));
                state = diff ^ Integer.rotateRight(step, acc & 0x1f) - ((seed | diff) ^ diff & 0x4f);
            }
            mix = step - (((acc | state) ^ acc & 0x13f) - (state + step) * 93);
            // A shift of 0 adds all of state, and >>> of a negative state by 1 or more adds a
            // non-negative value.
            acc += state >>> (v & 0x1f);
            // += on long wraps past Long.MAX_VALUE without error. The word has rotateLeft(acc, 4)
            // - mix ^ state above acc zero-extended.
            running += (long) (Integer.rotateLeft(acc, 4) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = running;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read last to first, into pieces; bit 2 of a mixed value
     * decides each break.
     */
    public List<String> splitToListAlt(String str) {
        int reversed = Integer.reverse(seed);
        int acc = 512507063;
        int mix = reversed ^ 0x1e8c3cb7;
        if (str == null) {
            str = "";
        }
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int folded = Integer.reverse(mix) ^ mix;
            int step;
            // Signed test; a char is 0 to 65535, so any product that wraps negative passes.
            if ((mix + mix) * 257 < ch) {
                Integer.rotateLeft(folded, folded & 0x1f);
                step = (seed | mix) ^ mix & 0x72;
            } else {
                step = folded + mix * ch;
            }
            mix += acc + mix - acc * mix;
            int shifted = acc << (ch & 0x1f);
            // Shifts acc by the character's low five bits; e.g. 'a' (97) shifts by 1, doubling acc
            // before it is subtracted.
            acc -= shifted + (acc ^ seed);
            int spread = step * seed + (Integer.highestOneBit(acc) ^ acc);
            for (int r = 0; r < 4; r++) {
                if (mix * seed >= spread) {
                    spread ^= acc - mix + Integer.rotateLeft(mix, acc & 0x1f);
                } else {
                    acc = (mix | seed) ^ mix & 0x6a;
                }
            }
            cur.append(ch);
            if (((Integer.rotateLeft(acc, 25) ^ spread ^ mix) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Mixes the two ints with the seed, then returns the GCD of |first| and |second|, each raised
     * by a mixed byte plus one, XORed with further mixed bits.
     */
    public long foldPair(int first, int second) {
        int mix = first ^ second ^ seed;
        int acc = Integer.reverse(mix) ^ 0x1e8c3e39 ^ Integer.rotateLeft(512507449, seed & 0x1f);
        int step = mix ^ (512507449 + mix) * 191;
        int spread = 512507449 + (Integer.bitCount(512507449) ^ acc ^ seed + 512507449);
        // The step terms cancel, so doubled starts as the lowest one bit of first; e.g. 12 gives 4
        // and 0 gives 0.
        int doubled = step ^ (Integer.lowestOneBit(first) ^ step);
        for (int r = 0; r < 4; r++) {
            // Each pass computes d ^ 2d, so 4 becomes 12, then 20, 60 and 68, while a zero stays
            // zero.
            doubled ^= doubled + doubled;
        }
        int combined;
        if ((Integer.reverse(acc) ^ doubled) < doubled) {
            combined = doubled + ((Integer.reverseBytes(spread) ^ spread) + ((acc | doubled) ^ acc & 0x15f));
        } else {
            combined = doubled ^ acc;
        }
        int result = combined - (((seed | combined) ^ combined & 0x353) + (spread - acc));
        long left = Math.abs((long) first) + (result & 0xff) + 1L;
        long right = Math.abs((long) second) + (spread & 0xff) + 1L;
        // Euclid's algorithm: left ends as the greatest common divisor
        while (right != 0L) {
            long remainder = left % right;
            left = right;
            right = remainder;
        }
        return left ^ (result ^ Integer.rotateLeft(spread, 14) ^ acc);
    }

    /**
     * Maps the first 64 characters in reading order to characters from 32 to 95.
     */
    public String encodeTextAlt(String str) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 512507322;
        int mix = reversed ^ 0x1e8c3dba;
        if (str == null) {
            str = "";
        }
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int step;
            // A positive state with a shift of 1 or more takes the first branch. A zero or
            // negative state, or a shift of 0, takes the else, since >>> makes the left side
            // non-negative or leaves it equal.
            if (state >>> (acc & 0x1f) < state) {
                step = state ^ (state + seed) * 935 - (acc ^ acc);
                acc -= (mix + mix) * 835 + (acc << (seed & 0x1f));
            } else {
                step = state ^ ((mix + state) * 539 ^ ((mix | mix) ^ mix & 0x345));
            }
            // A new two-slot array per character, filled after state is updated and read only in
            // the loop below.
            int[] weights = new int[2];
            int spread = step ^ (mix >>> (ch & 0x1f) ^ acc >>> (step & 0x1f));
            acc += (Integer.bitCount(spread) ^ mix) - mix * acc;
            state = spread + ((acc | acc) ^ acc & 0x3b4);
            Integer.highestOneBit(seed);
            mix = state - seed;
            weights[0] = (state | state) ^ state & 0x2ec;
            weights[1] = state - acc;
            for (int r = 0; r < 2; r++) {
                // Each pass adds (weight * state) ^ (state rotated right by its own low five
                // bits).
                state += weights[r] * state ^ Integer.rotateRight(state, state & 0x1f);
            }
            sb.append((char) (((Integer.rotateLeft(acc, 15) ^ state ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns one long per input int, up to 32, where out[i] is the XOR of the per-element words
     * for elements 0 through i.
     */
    public long[] xorAccumulateLongs(int[] arr) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 512507466;
        int mix = reversed ^ 0x1e8c3e4a;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long running = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            Integer.rotateRight(state, seed & 0x1f);
            Integer.bitCount(acc);
            // Three doublings multiply mix by 8 with wraparound, the same as mix << 3.
            for (int pass = 0; pass < 3; pass++) {
                mix += mix;
            }
            int rounds = 3;
            int step = state + Integer.rotateRight(state, v & 0x1f);
            do {
                // rounds 3, 2, 1 have bit counts 2, 1, 1. When that count XOR mix is at least
                // step, step becomes seed; otherwise the shifted mix minus (seed ^ mix) is
                // subtracted.
                step -= (Integer.bitCount(rounds) ^ mix) >= step ? step - seed : (mix << (step & 0x1f)) - (seed ^ mix);
            } while (--rounds > 0);
            state = step + (acc ^ step);
            acc = (state | v) ^ state & 0x3c8 ^ (state + state) * 453;
            running ^= (long) (Integer.rotateLeft(acc, 13) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = running;
        }
        return out;
    }

    /**
     * Passes the value through scramble on a new MixHasher3 for each call, then mixes that result
     * with the seed.
     */
    public int mixHashed(int value) {
        int hashed = new MixHasher3().scramble(value);
        int mix = seed ^ hashed;
        int reversed = Integer.reverse(mix) ^ 0x1e8c3efe;
        int step = 512507646 - (512507646 + reversed) * 583;
        int diff = step - ((step ^ hashed) + reversed * mix);
        int rotated = reversed + Integer.rotateLeft(mix, mix & 0x1f);
        int result = (mix ^ rotated + diff + (diff - diff)) - (((diff | rotated) ^ diff & 0x1d0) - ((seed | diff) ^ diff & 0xec));
        // diff + (result - diff) reduces to result. The rotation by 22 covers the whole bracket,
        // and + rotated binds before ^ result.
        return Integer.rotateLeft(diff + (result - diff) ^ (rotated + rotated) * 929 + ((hashed | result) ^ result & 0x20e), 22) + rotated ^ result;
    }

    /**
     * Tallies the first 64 characters, last one first, into 4 buckets with weights 1 to 4, so the
     * counts sum to between n and 4n; a null string gives four zeros.
     */
    public int[] quarterBuckets(String s) {
        int state = seed;
        int acc = 0x1e8c3da3 ^ Integer.reverseBytes(state);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[4];
        for (int i = 0; i < n; i++) {
            // The character multiplies acc with wraparound; a '\0' character makes the product
            // zero.
            int product = acc * s.charAt(n - 1 - i);
            int r = 3;
            int bits;
            do {
                bits = Integer.bitCount(seed) ^ state;
                state ^= (bits + bits) * 251;
            } while (--r > 0);
            acc = (product ^ Integer.reverseBytes(seed)) + state * bits;
            // Clearing the sign bit before % 4 gives an index from 0 to 3; e.g. -8 becomes
            // 2147483640, which is divisible by 4, so it lands at index 0.
            buckets[((Integer.rotateLeft(bits, 3) - acc ^ state) & 0x7fffffff) % 4] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Groups up to 32 values, taken last to first, under keys 0 to 4, storing each value XORed
     * with a mask from state. Keys follow the order their buckets first appear in that reversed
     * walk.
     */
    public Map<Integer, List<Integer>> groupByBucketReversed(int[] vals) {
        int state = seed;
        Integer.reverseBytes(state);
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        int acc = 512507646;
        for (int i = 0; i < n; i++) {
            int v = vals[n - 1 - i];
            // (state | state) is state, so masked is state with bits 0x124 cleared; e.g. state
            // 0x125 gives 1.
            int masked = (state | state) ^ state & 0x124;
            // acc moves here only when state - acc differs from the value, so the input decides
            // whether acc changes.
            if (state - acc != v) {
                acc += (state ^ Integer.bitCount(masked)) + (masked + acc);
                Integer.rotateLeft(acc, acc & 0x1f);
            }
            Integer.bitCount(acc);
            state = acc - seed - (seed + masked) * 961;
            acc ^= masked;
            // Clearing the sign bit before % 5 keeps the keys in 0..4.
            int bucket = ((Integer.rotateLeft(acc, 17) ^ state ^ masked) & 0x7fffffff) % 5;
            List<Integer> list = m.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                m.put(bucket, list);
            }
            list.add(v ^ masked);
        }
        return m;
    }
}
