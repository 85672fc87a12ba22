/*
 * Turns strings, byte and int arrays, int matrices, doubles, ints and string maps into derived
 * values. Each element goes through shifts, rotations, XORs and multiplications on local int
 * registers that start from the public seed field and fixed constants. Each method walks a bounded
 * prefix of its input, and each element's register values feed the next element, so results depend
 * on element order. No method writes seed or any other field, so calls do not affect each other,
 * but changing seed changes later results. The derived words also drive token splits, renamed map
 * keys, bucket choices, sorted outputs and index searches. Null array, string and map inputs are
 * treated as empty.
 */
package app.hash34;

import app.hash75.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines over strings, arrays and maps.
 * Inputs are truncated to fixed lengths (arrays 32, strings 64, matrices 16x16).
 */
public final class MixHasher4 {
    /**
     * Mixed into the starting registers of every method and read again inside most loops. It is
     * public and mutable, so assigning it changes the result of every later call.
     */
    public int seed = 9870;
    public final long baseKey;

    /**
     * Sets the final baseKey once per instance; seed keeps its field initializer.
     */
    public MixHasher4() {
        baseKey = 394962703L;
    }

    /**
     * Emits one character for each of the first min(length, 64) input characters, so a null or
     * empty input gives an empty string. The input character steers the registers only through the
     * rotate comparison; each emitted character is computed from state, mix and acc.
     */
    public String mixChars(String raw) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 394963610;
        int mix = reversed ^ 0x178aaa9a;
        if (raw == null) {
            raw = "";
        }
        int length = Math.min(raw.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = raw.charAt(i);
            for (int round = 0; round < 4; round++) {
                // Shift binds tighter than comparison, so acc is shifted by round (0 to 3) first.
                // A shift that moves a set bit into the sign position makes the value negative and
                // takes the else branch.
                if (acc << (round & 0x1f) >= 13) {
                    acc = seed + mix - (acc - acc);
                } else {
                    state += (mix | mix) ^ mix & 0x20a;
                }
            }
            // Parsed as (acc + mix) ^ ((mix + state) * 91): multiplication first, then addition,
            // then XOR.
            int t = acc + mix ^ (mix + state) * 91;
            if (Integer.rotateLeft(t, seed & 0x1f) != ch) {
                mix = state << (mix & 0x1f) ^ (t ^ state);
                Integer.reverseBytes(ch);
            }
            mix += mix >>> (state & 0x1f);
            acc = state + mix;
            // Masking with 0x3f keeps 0..63 and adding 32 moves that into 32..95, which runs from
            // the space to the underscore in printable ASCII. For example, a masked value of 33
            // yields 65, which is 'A'.
            sb.append((char) (((Integer.rotateLeft(state, 19) + mix ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Copies each entry into a new LinkedHashMap in the input's iteration order. The key becomes
     * the prefix, then the original key, then a hex suffix; the value is kept. State carries from
     * entry to entry, so a suffix depends on every earlier entry, and reordering the input changes
     * the suffixes. If two renamed keys coincide, the later put replaces the earlier value.
     */
    public Map<String, String> mixMapKeys(Map<String, String> in, String key) {
        int reversed = Integer.reverse(seed);
        int state = 394962924;
        int mix = reversed ^ 0x178aa7ec;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (key == null) {
            key = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text "null", so its hash and the renamed
            // key use that text. Null values are stored as "null" in the same way.
            String orig = String.valueOf(e.getKey());
            int h = orig.hashCode();
            int sum = state + h;
            int t;
            // & binds tighter than ^, so the test is ((mix | state) ^ (mix & 0x233)) <= 24. mix
            // does not change inside this loop, so from one entry to the next only state changes
            // the branch.
            if (((mix | state) ^ mix & 0x233) <= 24) {
                int sq = state + sum * sum;
                t = sq + (sum + sq) * 601;
            } else {
                t = state - (Integer.highestOneBit(sum) ^ sum ^ (Integer.bitCount(state) ^ state));
            }
            int rot = sum + Integer.rotateRight(t, h & 0x1f);
            state = t - (Integer.rotateRight(rot, seed & 0x1f) + Integer.rotateLeft(rot, t & 0x1f)) + (mix << (rot & 0x1f));
            // Integer.toHexString prints the int as unsigned lowercase hex without leading zeros,
            // so the suffix is 1 to 8 characters. For example, -1 becomes ffffffff and 255 becomes
            // ff.
            out.put(key + orig + Integer.toHexString(Integer.rotateLeft(state, 3) + mix ^ rot), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds two ints and the seed into one int without a loop. A two-bit selector adjusts one
     * register, then a rotate test chooses how result is built before the final rotate, subtract
     * and XOR.
     */
    public int mixPair(int x, int y) {
        int mix = y ^ x ^ seed;
        int reversed = Integer.reverseBytes(mix);
        int state = 394962719;
        int key = reversed ^ 0x178aa71f;
        int acc = key ^ (394962719 + key) * 599 + (mix ^ x);
        // The low two bits of 0x178aa717 ^ mix choose the branch: 0 rewrites acc, 1 rewrites
        // state, and 2 or 3 adds 394962719 - seed to mix. For example, if the XOR ends in binary
        // 10, select is 2 and mix takes that addition.
        int select = (0x178aa71f ^ mix) & 3;
        if (select != 0) {
            if (select != 1) {
                mix += 394962719 - seed;
            } else {
                state = mix * x - ((0x178aa71f | mix) ^ mix & 0x32e);
            }
        } else {
            acc = mix >>> (x & 0x1f);
        }
        int t = Integer.bitCount(mix) ^ state ^ (acc + x) * 513;
        int u = t ^ (state ^ t ^ state - acc);
        int shift = u & 0x1f;
        int result;
        // Rotating by shift leaves u unchanged when shift is 0 or when u's bit pattern repeats
        // with that period; 0 and -1 do so for every shift. In that case result is 0, because
        // state ^ state is zero.
        if (Integer.rotateRight(u, shift) == u) {
            result = state ^ state;
            state ^= Integer.rotateLeft(acc, acc & 0x1f) - (x ^ acc);
        } else {
            result = u ^ ((state | state) ^ state & 0x10c) + Integer.rotateLeft(state, shift);
        }
        // Evaluated as (rotateLeft(state, 21) - acc) ^ result, because subtraction binds tighter
        // than XOR.
        return Integer.rotateLeft(state, 21) - acc ^ result;
    }

    /**
     * Returns a new array of min(length, 32) bytes, or an empty array for null. Each output byte
     * comes from registers that all earlier bytes have already updated. Only the low five bits of
     * each input byte enter the mix, as the shift distance applied to h.
     */
    public byte[] mixBytes(byte[] in, int x) {
        int mix = x ^ seed;
        int reversed = Integer.reverseBytes(mix);
        int state = 394963010;
        int h = reversed ^ 0x178aa842;
        int count = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[count];
        for (int j = 0; j < count; j++) {
            byte b = in[j];
            int cur = seed;
            // cur always holds seed, so the branch tests mix ^ seed > 29. At the first byte mix ^
            // seed equals x, so a caller's x of 30 or more takes the first branch there.
            if ((mix ^ cur) > 29) {
                h = Integer.rotateRight(state, h & 0x1f);
                mix ^= (state << (state & 0x1f)) + (mix - seed);
            } else {
                mix += cur * mix;
            }
            h ^= h >> (b & 0x1f);
            state = state + (state - mix + (state + state)) ^ mix - seed + Integer.rotateRight(mix, h & 0x1f);
            // The cast keeps only the low eight bits of (rotateLeft(state, 12) + h) ^ mix.
            out[j] = (byte) (Integer.rotateLeft(state, 12) + h ^ mix);
        }
        return out;
    }

    /**
     * Reads the first min(length, 64) characters from last to first and cuts them into consecutive
     * non-empty tokens. A token closes whenever bit 0 of the mixed registers is clear. Joining the
     * tokens gives that prefix reversed: "abc" yields tokens that join to "cba", such as ["cb",
     * "a"] or ["cba"]. A null or empty string returns an empty array.
     */
    public String[] splitReversedTokens(String s) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 394963110;
        int mix = bits ^ 0x178aa8a6;
        if (s == null) {
            s = "";
        }
        int max = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < max; i++) {
            // max - 1 - i walks index max-1 down to 0. With more than 64 characters, index 63 is
            // read first and later characters are never read.
            char ch = s.charAt(max - 1 - i);
            for (int round = 0; round < 3; round++) {
                if (mix - mix > mix) {
                    state += (Integer.reverseBytes(ch) ^ state) - Integer.rotateLeft(mix, ch & 0x1f);
                } else {
                    state ^= mix + acc;
                }
            }
            int rounds = 3;
            int shift = state & 0x1f;
            // Shift binds looser than subtraction, so the right-hand side is (mix -
            // rotateLeft(state, shift)) << shift, and that is what gets subtracted from acc.
            acc -= mix - Integer.rotateLeft(state, shift) << shift;
            int chShift = ch & 0x1f;
            // (acc | acc) is acc, and & binds tighter than ^, so mix becomes acc ^ (acc & 0x166).
            // That is acc with the bits of 0x166 cleared.
            mix = (acc | acc) ^ acc & 0x166;
            do {
                if (acc - acc == mix) {
                    mix ^= ((acc | ch) ^ acc & 0x3d3) - Integer.rotateLeft(state, chShift);
                } else {
                    state ^= Integer.reverseBytes(seed) ^ mix;
                }
            } while (--rounds > 0);
            cur.append(ch);
            // A token ends when bit 0 of (rotateLeft(state, 14) + mix) ^ acc is clear. The
            // character just appended belongs to the token being closed.
            if (((Integer.rotateLeft(state, 14) + mix ^ acc) & 1) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes a trailing partial token so no character is dropped. cur is empty here only if
        // the last character closed a token.
        if (cur.length() > 0) {
            list.add(cur.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Maps one int to another. Three rounds subtract acc's popcount-based term and feed rotations
     * of acc into h, four rounds add squares of acc to h, and a final fold combines acc, t and h.
     */
    public int mixPopcount(int x) {
        int mix = x ^ seed;
        int h = Integer.reverse(mix) ^ 0x178aa963;
        int acc = mix + (-262502996 - h);
        for (int i = 0; i < 3; i++) {
            acc -= Integer.bitCount(acc) ^ 0x178aa963;
            h += Integer.rotateRight(acc, 3);
        }
        Integer.rotateRight(acc, seed & 0x1f);
        for (int i = 0; i < 4; i++) {
            h += ((h | acc) ^ h & 0x22) + acc * acc;
        }
        // Parsed as acc ^ ((acc * acc) + (Integer.reverse(acc) ^ acc)), because * and + both bind
        // tighter than ^.
        int t = acc ^ acc * acc + (Integer.reverse(acc) ^ acc);
        // Parsed as t ^ (rotateLeft(394963299 - ((seed | t) ^ (t & 0x2c0)), 16) + (t - h)).
        return t ^ Integer.rotateLeft(394963299 - ((seed | t) ^ t & 0x2c0), 16) + (t - h);
    }

    /**
     * Combines two ints and the seed into one int. A bit-count-based h and mix choose one of two
     * starting adjustments, the words t, u, v and w are built from them, and a single round folds
     * w back into h.
     */
    public int mixPairLoop(int x, int y) {
        int mix = y ^ x ^ seed;
        int h = Integer.bitCount(mix) ^ 0x178aa941;
        // (h | h) is h, so the left side is h ^ (h & 0x32d), which is h with the 0x32d bits
        // cleared. When it is below mix, mix is replaced by h + 394963265.
        if (((h | h) ^ h & 0x32d) < mix) {
            mix = h + 394963265;
        } else {
            h += mix - x - mix * 394963265;
        }
        int t = mix ^ (h + x ^ Integer.rotateRight(h, h & 0x1f));
        int u = 394963265 - (t - x);
        // t ^ t is zero, so v equals t.
        int v = t + (t ^ t);
        int w = u + ((v + h) * 93 + (v + u) * 711);
        for (int round = 0; round < 1; round++) {
            int sum = h + (h - seed ^ h * x);
            h = sum - ((Integer.bitCount(w) ^ w) - ((sum | w) ^ sum & 0x1ea));
        }
        // v ^ v cancels, so the value is seed ^ rotateLeft(w, 19) ^ h.
        return seed ^ v ^ v ^ Integer.rotateLeft(w, 19) ^ h;
    }

    /**
     * Emits one character in 32..95 for each of the first min(length, 64) positions, walking from
     * the end, so the output length matches that prefix.
     */
    public String mixCharsReversed(String s) {
        int acc = seed;
        Integer.reverse(acc);
        if (s == null) {
            s = "";
        }
        int max = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int state = 394962878;
        for (int i = 0; i < max; i++) {
            s.charAt(max - 1 - i);
            int rot = Integer.rotateLeft(state, acc & 0x1f);
            state += rot + acc + (seed ^ acc);
            // The multiply by 379 wraps modulo 2^32, as all int arithmetic here does; large
            // products keep only their low 32 bits.
            acc -= (acc + state) * 379;
            int rounds = 4;
            // This do-while runs exactly four times (rounds 4, 3, 2, 1). Each pass folds rot into
            // acc and adds twice acc + state into rot.
            do {
                acc -= rot ^ acc;
                int sum = acc + state;
                rot += sum + sum;
            } while (--rounds > 0);
            // The same 0x3f mask plus 32 as in mixChars keeps the character in 32..95.
            sb.append((char) (((rot ^ (Integer.rotateLeft(state, 8) ^ acc)) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes at most a 16 by 16 corner of the matrix into a long. Each row's first min(row length,
     * 16) values are read from right to left. Null rows are skipped without touching the
     * registers, and a null matrix returns the value packed from the starting registers.
     */
    public long hashMatrixReversed(int[][] in) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 394963561;
        int mix = reversed ^ 0x178aaa69;
        int rows = (in == null) ? 0 : Math.min(in.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = in[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // cols - 1 - c counts from cols-1 down to 0, so a 20-value row is read from
                    // index 15 back to 0.
                    int v = in[r][cols - 1 - c];
                    int sq = state * state;
                    state = acc + sq;
                    // The unsigned shift binds tighter than & 3, so the new state is shifted by
                    // v's low five bits and then masked. Select 0 leaves state and acc as just
                    // set, 1 folds sq into acc, and 2 or 3 adds sq * v to state.
                    int select = state >>> (v & 0x1f) & 3;
                    if (select != 0) {
                        if (select != 1) {
                            state += sq * v;
                        } else {
                            acc ^= sq;
                        }
                    }
                    // mix is recomputed from acc alone for each value, so only its last value
                    // reaches the packed result.
                    mix = acc << (seed & 0x1f);
                }
            }
        }
        // The high 32 bits hold (rotateLeft(state, 21) + mix) ^ acc, and the low 32 bits hold
        // state read as unsigned. & binds tighter than ^, and the 0xffffffffL mask stops state's
        // sign from spreading upward. For example, state = -1 contributes exactly
        // 0x00000000ffffffff.
        return (long) (Integer.rotateLeft(state, 21) + mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Splits the first min(length, 64) characters, in order, into consecutive non-empty chunks. A
     * chunk ends when the low two bits of (rotateLeft(state, 8) - mix) ^ acc are both zero.
     * Joining the list gives back that prefix, and a null or empty string gives an empty list.
     */
    public List<String> mixSplitWords(String s) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 394962794;
        int mix = reversed ^ 0x178aa76a;
        if (s == null) {
            s = "";
        }
        int max = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char ch = s.charAt(i);
            int t = mix + Integer.rotateLeft(acc, mix & 0x1f);
            int rounds = 4;
            do {
                // rounds & 0x1f is just rounds (4 down to 1). A rotated value is >= 1 only when it
                // is positive, so a zero or negative rotation takes the else branch.
                if (Integer.rotateRight(state, rounds & 0x1f) >= 1) {
                    state += Integer.rotateRight(acc, t & 0x1f) - (state ^ state);
                } else {
                    int cs = seed;
                    t += state * cs + Integer.rotateLeft(t, cs & 0x1f);
                }
            } while (--rounds > 0);
            // Reads as ((acc | state) ^ (acc & 0x12c)) > acc, because & binds tighter than ^.
            if (((acc | state) ^ acc & 0x12c) > acc) {
                state ^= acc;
                t = Integer.reverse(t) ^ acc;
            } else {
                acc = state + state;
            }
            // Parsed as ((t + (t >> (t & 0x1f))) * seed) ^ (state - state). The second term is
            // zero, so mix is the product alone.
            mix = (t + (t >> (t & 0x1f))) * seed ^ state - state;
            // The current character is folded into acc before the split test, so the test below
            // already reflects it.
            acc += (acc + ch) * 181;
            cur.append(ch);
            if (((Integer.rotateLeft(state, 8) - mix ^ acc) & 3) == 0) {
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
     * Reduces a string and an extra int x to one int over the first min(length, 64) positions. x
     * enters through mix = x ^ seed. Each position runs four XOR rounds between h and mix, then a
     * shift-driven update of h, state and mix.
     */
    public int mixStringSeed(String raw, int x) {
        int mix = x ^ seed;
        int reversed = Integer.reverseBytes(mix);
        int state = 394962953;
        int h = reversed ^ 0x178aa809;
        if (raw == null) {
            raw = "";
        }
        int max = Math.min(raw.length(), 64);
        for (int i = 0; i < max; i++) {
            raw.charAt(i);
            for (int round = 0; round < 4; round++) {
                h ^= seed ^ mix;
                mix ^= h + mix;
            }
            h += mix * h;
            // h >>> (h & 0x1f) is an unsigned shift by h's own low five bits.
            // Integer.highestOneBit keeps only h's top set bit, and gives 0 for 0.
            state -= (h >>> (h & 0x1f)) + (Integer.highestOneBit(h) ^ mix);
            mix = (h >> (mix & 0x1f)) + (mix >>> (state & 0x1f));
        }
        // Combines the three registers; rotating state by 24 moves its low byte to the top.
        return Integer.rotateLeft(state, 24) ^ mix ^ h;
    }

    /**
     * Returns min(length, 32) derived ints, or an empty array for null. Each output depends on its
     * input value and on the registers left by every earlier element. v enters only through state
     * = mix + acc - t * v.
     */
    public int[] mixIntArray(int[] in) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 394962944;
        int mix = reversed ^ 0x178aa800;
        int count = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = in[i];
            int sum = acc + state;
            // sum stays fixed for the three rounds, while mix feeds on itself through mix * state.
            for (int round = 0; round < 3; round++) {
                mix ^= sum * 323 + mix * state;
            }
            int rot = state ^ Integer.rotateRight(state, mix & 0x1f);
            // Parsed as rot ^ ((rot + rot) * 625).
            int t = rot ^ (rot + rot) * 625;
            // XOR is associative and acc ^ acc is zero, so this leaves acc = mix ^ t ^
            // Integer.reverse(mix). The previous acc drops out.
            acc ^= mix ^ t ^ (Integer.reverse(mix) ^ acc);
            state = mix + acc - t * v;
            out[i] = Integer.rotateLeft(state, 11) + mix ^ acc;
        }
        return out;
    }

    /**
     * Folds two ints and the seed into one int. Three rounds adjust u or h depending on a
     * threshold, then a signed test on w ^ h chooses one of two result forms.
     */
    public int mixPairAlt(int x, int y) {
        int mix = y ^ x ^ seed;
        int t = Integer.reverse(mix) ^ 0x178aa728;
        int h = 0x178aa728 ^ (Integer.reverse(mix) ^ mix ^ mix + 394962728);
        int twice = mix + mix;
        int u = t - twice;
        int rounds = 3;
        do {
            // sum is u + rounds, so the threshold of 25 is tested against u + 3, u + 2 and u + 1.
            // A u near Integer.MAX_VALUE wraps negative here and takes the else branch.
            int sum = u + rounds;
            if (sum >= 25) {
                u -= u >>> (mix & 0x1f) ^ twice;
            } else {
                h -= sum ^ (Integer.highestOneBit(seed) ^ mix);
            }
        } while (--rounds > 0);
        int rot = u ^ Integer.rotateLeft(h, h & 0x1f);
        int cs = seed;
        // Parsed as rot - ((rot | cs) ^ (rot & 0x1de)).
        int w = rot - ((rot | cs) ^ rot & 0x1de);
        int v = mix + ((h | mix) ^ h & 0x1cd);
        int result;
        // Signed comparison: any negative w ^ h also counts as below 6 and takes the first form.
        if ((w ^ h) < 6) {
            result = h + Integer.rotateRight(h, w & 0x1f);
            v += seed * v;
        } else {
            result = h + (x * h ^ Integer.rotateRight(v, cs & 0x1f));
        }
        // Evaluated as (rotateLeft(result, 6) + w) ^ v.
        return Integer.rotateLeft(result, 6) + w ^ v;
    }

    /**
     * Produces min(max(n, 0), 64) longs, so n <= 0 gives an empty list and n = 100 gives 64
     * entries. n also seeds the registers through mix = seed ^ n.
     */
    public List<Long> mixBits(int n) {
        int mix = seed ^ n;
        int reversed = Integer.reverse(mix);
        int state = 394963401;
        int h = reversed ^ 0x178aa9c9;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // back runs from count - 1 down to 0, so the last element sees back = 0.
            int back = count - 1 - i;
            state -= Integer.reverseBytes(seed) ^ state;
            int t = h + mix - (mix + back);
            int u = seed + state + (t ^ back) ^ h;
            // round counts 3 down to 0, giving four passes, and also serves as the rotate distance
            // inside each pass.
            for (int round = 3; round >= 0; round--) {
                int w = u + ((state ^ u) - Integer.rotateLeft(u, seed & 0x1f));
                u = w + (Integer.rotateLeft(w, round & 0x1f) ^ ((state | w) ^ state & 0x255));
            }
            h = (state >>> (t & 0x1f)) + (u << (seed & 0x1f));
            mix = t >> (state & 0x1f) ^ ((back | t) ^ t & 0x14);
            // Packs (rotateLeft(state, 27) - h) ^ mix into the high word and state, read as
            // unsigned, into the low word, as in hashMatrixReversed.
            out.add(Long.valueOf((long) (Integer.rotateLeft(state, 27) - h ^ mix) << 32 ^ state & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns min(length, 32) derived ints, or an empty array for null. state and mix are rebuilt
     * for each element from the previous state and mix and from acc.
     */
    public int[] mixIntArrayRotate(int[] in) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 394963438;
        int mix = reversed ^ 0x178aa9ee;
        int count = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = in[i];
            int t = state ^ ((acc | mix) ^ acc & 0x16a) + Integer.rotateRight(acc, seed & 0x1f);
            int u = mix - (acc - seed);
            state = u * u ^ t;
            int rounds = 3;
            do {
                // Adds (seed | state) ^ (state & 0x2c) three times; each pass uses the state the
                // previous pass left.
                state += (seed | state) ^ state & 0x2c;
                // mix is overwritten on every pass, so after the loop it equals acc - 1 from the
                // final pass, where rounds is 1.
                mix = acc - rounds;
            } while (--rounds > 0);
            // Rotating left by 31 is the same as rotating right by one bit.
            out[i] = Integer.rotateLeft(state, 31) - mix ^ acc;
        }
        return out;
    }

    /**
     * Spreads up to 32 values, read from last to first, into a TreeMap keyed by bucket numbers 0
     * to 11. Keys come back in ascending order, and only buckets that received a value appear.
     * Each list holds v ^ mix, not v, in processing order.
     */
    public Map<Integer, List<Integer>> bucketByMod12(int[] in) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 394963341;
        int mix = bits ^ 0x178aa98d;
        int count = (in == null) ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            // count - 1 - i reads the prefix backwards: for a 40-value array, index 31 is read
            // first and index 0 last.
            int v = in[count - 1 - i];
            int t = state - (seed + acc + (state - v));
            int prod = t * mix;
            // The low two bits of the wrapped product choose the branch: 0 adds prod to t, 1
            // rewrites t, 2 adjusts mix, and 3 replaces acc.
            int select = prod & 3;
            if (select != 0) {
                if (select != 1) {
                    if (select != 2) {
                        acc = t << (t & 0x1f);
                    } else {
                        mix -= (mix + acc) * 467 - ((acc | mix) ^ acc & 0x2a);
                    }
                } else {
                    t -= (mix + t) * 959 - Integer.rotateRight(acc, mix & 0x1f);
                }
            } else {
                t += prod;
            }
            int u;
            if ((Integer.highestOneBit(mix) ^ t) != mix) {
                t -= mix * mix + (acc >>> (mix & 0x1f));
                u = (seed | acc) ^ acc & 0x19c;
            } else {
                u = t - acc;
            }
            int w = mix ^ u;
            state = t ^ (Integer.highestOneBit(acc) ^ t);
            int folded = w ^ ((acc | state) ^ acc & 0x1b) - (acc + state) * 179;
            mix = folded ^ (Integer.rotateRight(folded, folded & 0x1f) ^ ((seed | acc) ^ acc & 0x3a3));
            // Masking with 0x7fffffff clears the sign bit, so % 12 lands in 0..11. For example, a
            // mixed value of -1 masks to 2147483647, and 2147483647 % 12 = 7.
            int bucket = ((Integer.rotateLeft(state, 31) + mix ^ acc) & 0x7fffffff) % 12;
            // Creates each bucket's list the first time that bucket is hit, so every list in the
            // map has at least one value.
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ mix));
        }
        return map;
    }

    /**
     * Renames map keys like mixMapKeys: prefix, then the original key, then a hex suffix. The
     * values are kept, and the LinkedHashMap follows the input's iteration order. Registers carry
     * across entries, so the order of entries changes the suffixes. Colliding renamed keys keep
     * the last value.
     */
    public Map<String, String> mixMapKeysBitCount(Map<String, String> in, String key) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 394963450;
        int mix = bits ^ 0x178aa9fa;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (key == null) {
            key = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            String orig = String.valueOf(e.getKey());
            int h = orig.hashCode();
            int t = acc + (state - state - (seed + state));
            // round starts at 0 and the loop exits after one pass, so the body runs once.
            // Integer.bitCount(0) is 0, so the test reduces to state == 12.
            for (int round = 0; round >= 0; round--) {
                if ((Integer.bitCount(round) ^ state) == 12) {
                    state -= ((t | h) ^ t & 0x2a8) - (Integer.reverse(t) ^ state);
                } else {
                    mix ^= ((seed | t) ^ t & 0x122) - (Integer.reverseBytes(t) ^ t);
                }
            }
            int u = t ^ state >> (h & 0x1f);
            int w = u - (state + state ^ (Integer.reverse(u) ^ u));
            int cs = seed;
            int folded = mix ^ ((state | cs) ^ state & 0x9b ^ (state + mix) * 355);
            // The multiply by 707 wraps; this new mix and the per-entry w feed acc and the suffix
            // below.
            mix = (folded + (Integer.reverse(cs) ^ folded) + w) * 707;
            acc = w ^ state - mix - h * w;
            out.put(key + orig + Integer.toHexString(Integer.rotateLeft(state, 23) ^ acc ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Renames keys to pre + original key + a hex suffix, in a new LinkedHashMap in input order,
     * and keeps each value. A null map gives an empty map and a null prefix acts as empty.
     */
    public Map<String, String> mixMapEntries(Map<String, String> in, String pre) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 394963574;
        int mix = reversed ^ 0x178aaa76;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (pre == null) {
            pre = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            String orig = String.valueOf(e.getKey());
            int h = orig.hashCode();
            int t = mix + (state + state + (mix + state) * 493);
            int rounds = 4;
            do {
                // The do-while runs for rounds 4 down to 1 with t fixed, so the branch changes
                // only as acc or state move. The else branch sets state to t shifted right,
                // unsigned, by rounds.
                if (state - t <= acc) {
                    acc += t - seed + (state ^ h);
                } else {
                    state = t >>> (rounds & 0x1f);
                }
            } while (--rounds > 0);
            // volumes is a fresh four-slot array for each entry. All four slots are added into
            // acc, and each addition also carries the same state - (seed + state) * 149 term.
            int[] volumes = new int[4];
            acc = acc - (Integer.rotateLeft(state, seed & 0x1f) + Integer.rotateRight(state, acc & 0x1f)) - t * t;
            volumes[0] = Integer.highestOneBit(acc) ^ state;
            volumes[1] = t >> (t & 0x1f);
            volumes[2] = (state | state) ^ state & 0x302;
            volumes[3] = (h | state) ^ state & 0x1ca;
            for (int i = 0; i < 4; i++) {
                acc += volumes[i] + state - (seed + state) * 149;
            }
            // acc - acc is zero, so mix becomes t - (t - state), which equals state under wrapping
            // arithmetic.
            mix = t - (acc - acc + (t - state));
            out.put(pre + orig + Integer.toHexString(Integer.rotateLeft(state, 12) + mix ^ acc), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds a string and x into one int over the first min(length, 64) positions, walking from the
     * end. x enters through mix = x ^ seed.
     */
    public int hashStringReversed(String s, int x) {
        int mix = x ^ seed;
        int reversed = Integer.reverse(mix);
        int state = 394962829;
        int h = reversed ^ 0x178aa78d;
        if (s == null) {
            s = "";
        }
        int max = Math.min(s.length(), 64);
        for (int i = 0; i < max; i++) {
            s.charAt(max - 1 - i);
            int cs = seed;
            state += mix - cs;
            int t = mix ^ state;
            int sq = t * t;
            // sq - sq * cs equals sq * (1 - seed) under wrapping int arithmetic.
            h = sq - sq * cs;
            // The two XORs with t cancel, so mix becomes Integer.reverseBytes(seed).
            mix = t ^ (Integer.reverseBytes(cs) ^ t);
            if ((Integer.reverseBytes(state) ^ mix) == h) {
                state -= h * mix;
            } else {
                // >>> binds tighter than ^, so this is mix ^ h ^ (h >>> 1).
                mix = mix ^ h ^ h >>> 1;
            }
        }
        return Integer.rotateLeft(state, 1) ^ mix ^ h;
    }

    /**
     * Scans the first min(length, 32) values, updating the registers from each value p. Returns
     * the last index whose derived word rotateLeft(state, 21) ^ mix ^ h equals target, or -1 when
     * none does, including for a null or empty array. The loop never stops early, so a later match
     * replaces an earlier one.
     */
    public int indexOfSeedMix(int[] in, int target) {
        int mix = seed ^ target;
        int reversed = Integer.reverse(mix);
        int state = 394962775;
        int h = reversed ^ 0x178aa757;
        int count = (in == null) ? 0 : Math.min(in.length, 32);
        int res = -1;
        for (int i = 0; i < count; i++) {
            int p = in[i];
            int low = Integer.lowestOneBit(h) ^ state;
            int cs = seed;
            state += low ^ (state ^ cs);
            int u = mix ^ (Integer.reverseBytes(cs) ^ h ^ ((mix | p) ^ mix & 4));
            // The low two bits of the wrapped product h * u choose: 0 adds a shifted state to h, 1
            // folds h into u, and 2 or 3 adjusts h.
            int select = h * u & 3;
            if (select != 0) {
                if (select != 1) {
                    h -= (seed | h) ^ h & 0xa8;
                } else {
                    u += h >>> (u & 0x1f) ^ (Integer.reverse(u) ^ h);
                }
            } else {
                h += state << (h & 0x1f);
            }
            int w = u ^ (state >>> ((h ^ state) & 0x1f) ^ ((state | p) ^ state & 0x242));
            // The conditional is tested on state with its highest set bit cleared. For example,
            // state = 6 gives 6 ^ 4 = 2, which is above 1, so the first form is used. State = 4
            // gives 0, so the second form is used. A negative state loses its sign bit here.
            mix = w ^ ((Integer.highestOneBit(state) ^ state) > 1 ? w + state + Integer.rotateRight(w, p & 0x1f)
                    : (seed + state) * 987 ^ (Integer.reverse(state) ^ state));
            // h is twice mix, so its lowest bit is always 0 at the comparison.
            h = mix + mix;
            if ((Integer.rotateLeft(state, 21) ^ mix ^ h) == target) {
                res = i;
            }
        }
        return res;
    }

    /**
     * Splits the first min(length, 64) characters, in order, into consecutive non-empty tokens and
     * returns them as an array whose concatenation is that prefix. A null or empty string gives an
     * empty array.
     */
    public String[] mixTokens(String s) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 394962986;
        int mix = bits ^ 0x178aa82a;
        if (s == null) {
            s = "";
        }
        int max = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char ch = s.charAt(i);
            // Multiplication binds tighter than &, so the selector is the low two bits of (state +
            // ch) * 37. Select 0 or 1 builds t from acc plus a helper u; 2 or 3 subtracts a
            // self-shifted state from acc.
            int select = (state + ch) * 37 & 3;
            int t;
            if (select != 0) {
                if (select != 1) {
                    t = acc - (state >> (state & 0x1f));
                } else {
                    int u = ((mix | state) ^ mix & 0x3d6) + Integer.rotateLeft(mix, state & 0x1f);
                    t = acc + u;
                }
            } else {
                int u = Integer.reverse(seed) ^ mix;
                t = acc + u;
            }
            int w;
            if (Integer.rotateRight(state, mix & 0x1f) > mix) {
                int cs = seed;
                t += t * state - (state << (cs & 0x1f));
                w = mix + (state * state ^ mix - cs);
            } else {
                w = mix ^ t * t;
            }
            int diff = t - (state - ch);
            int shift = state & 0x1f;
            mix = w - Integer.rotateRight(w, shift);
            int shifted = diff >> shift;
            int dbl = shifted + shifted;
            acc = (dbl >> (dbl & 0x1f)) + (state + state) * 979;
            state = mix >>> (ch & 0x1f);
            cur.append(ch);
            // Tests bit 1 (value 2), not bit 0, of (rotateLeft(state, 18) - mix) ^ acc.
            if (((Integer.rotateLeft(state, 18) - mix ^ acc) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Counts the first min(length, 32) items under derived keys in a LinkedHashMap that keeps
     * first-seen order; null items use an empty text.
     */
    public Map<String, Integer> countTrimmedKeys(String[] items) {
        int reversed = Integer.reverseBytes(seed);
        int state = 394963125;
        int mix = reversed ^ 0x178aa8b5;
        int count = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String s = items[i];
            int h;
            if (s == null) {
                h = 0;
            } else {
                h = s.hashCode();
            }
            int sum = seed + state;
            int t = sum + (sum ^ h);
            int u = mix + ((state | state) ^ state & 0x3bf) + Integer.rotateLeft(t, h & 0x1f);
            state ^= Integer.rotateRight(t, state & 0x1f) - (h + t);
            int cs = seed;
            mix = u - (t + cs + ((cs | u) ^ u & 0x232));
            String item = items[i];
            // The key is the trimmed text plus one or two hex digits from a five-bit value (0 to
            // 1f). For example, "a " can become "a3" or "a1c". state and mix move on with every
            // item, so the same text can get different suffixes and be counted under separate
            // keys.
            String keyText = (item == null ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(state, 21) + mix ^ t) & 0x1f);
            // prev is null on the first sighting, which gives a count of 1; a repeat adds 1.
            // Putting an existing key again keeps its original position in the LinkedHashMap.
            Integer prev = map.get(keyText);
            int n = 1;
            if (prev != null) {
                n = 1 + prev.intValue();
            }
            map.put(keyText, n);
        }
        return map;
    }

    /**
     * Produces min(max(n, 0), 64) longs. n both limits the count and seeds mix. Each entry packs a
     * mixed word in the high half and state, read as unsigned, in the low half.
     */
    public List<Long> mixLongSequence(int n) {
        int mix = seed ^ n;
        int reversed = Integer.reverseBytes(mix);
        int state = 394963527;
        int h = reversed ^ 0x178aaa47;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int back = count - 1 - i;
            int t = mix ^ state + state;
            state ^= Integer.reverseBytes(seed) ^ t;
            h -= t - seed ^ state >> (t & 0x1f);
            // Rotating right by one moves bit 0 into the sign bit, so the rotated value is below 1
            // exactly when h is odd or h is 0.
            if (Integer.rotateRight(h, 1) < 1) {
                t -= back + t ^ Integer.rotateRight(t, t & 0x1f);
            } else {
                h -= state >>> (seed & 0x1f);
            }
            mix = t ^ ((h | h) ^ h & 0x313 ^ state * t);
            // The high word is (rotateLeft(state, 8) - h) ^ mix, and the masked state fills the
            // low word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(state, 8) - h ^ mix) << 32 ^ state & 0xffffffffL));
        }
        return out;
    }

    /**
     * Spreads up to 32 values, in order, into a TreeMap keyed by buckets 0 to 12. Each value is
     * stored as v ^ state, and only non-empty buckets appear.
     */
    public Map<Integer, List<Integer>> mixModBuckets(int[] in) {
        int acc = seed;
        int state = Integer.bitCount(acc) ^ 0x178aa8cc;
        int count = (in == null) ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            int v = in[i];
            state += Integer.rotateRight(acc, 12);
            int t = acc ^ (394963148 + state) * 979;
            for (int round = 0; round < 4; round++) {
                if ((state ^ state) < 17) {
                    state += seed ^ 0x178aa8cc ^ (Integer.lowestOneBit(t) ^ 0x178aa8cc);
                } else {
                    t ^= (state ^ 0x178aa8cc) - (394963148 - round);
                }
            }
            acc = t + ((seed + t) * 771 + (state >>> 12));
            // The sign bit is cleared before % 13, so the bucket lies in 0..12. For example, -1
            // masks to 2147483647, and 2147483647 % 13 = 10.
            int bucket = ((Integer.rotateLeft(394963148, 22) + state ^ acc) & 0x7fffffff) % 13;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Stores v ^ state, so recovering v needs the state computed for that element.
            list.add(Integer.valueOf(v ^ state));
        }
        return map;
    }

    /**
     * Passes x through mixInt of a new HashMixer4 instance on each call, then folds the result h
     * with the seed. Three parts built from h and its popcount are added into mix, and t, u and
     * bits are combined into the result.
     */
    public int mixViaIntHashReturn(int x) {
        int[] parts = new int[3];
        int h = new HashMixer4().mixInt(x);
        int mix = seed ^ h;
        int bits = Integer.bitCount(mix) ^ 0x178aa917;
        parts[0] = (0x178aa917 | bits) ^ 0x15;
        parts[1] = (bits + h) * 893;
        parts[2] = (mix | bits) ^ mix & 0x3c;
        for (int i = 0; i < 3; i++) {
            mix += parts[i] + bits;
        }
        // mix ^ (bits ^ mix) cancels mix, so t equals bits.
        int t = mix ^ (bits ^ mix);
        int u = 394963223 - (((0x178aa917 | mix) ^ 0x12) - 47) + ((h | t) ^ t & 0xe0);
        // Parsed as rotateLeft(u, 6) ^ (t + (t >>> (u & 0x1f))) ^ bits.
        return Integer.rotateLeft(u, 6) ^ t + (t >>> (u & 0x1f)) ^ bits;
    }

    /**
     * Spreads up to 32 values, in order, into a TreeMap keyed by buckets 0 to 12 and stores each
     * as v ^ mix. The low five bits of v also set the rotate and shift distances for that element.
     */
    public Map<Integer, List<Integer>> mixModBucketsRotated(int[] in) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 394962874;
        int mix = reversed ^ 0x178aa7ba;
        int count = (in == null) ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            int v = in[i];
            int shift = v & 0x1f;
            int t = mix ^ (mix >>> shift) + (mix + acc);
            int cs = seed;
            // t - t is zero, so this is ((state + (t ^ acc)) * seed) ^ (t >> (seed & 0x1f)).
            int u = (state + (t - t + (t ^ acc))) * cs ^ t >> (cs & 0x1f);
            mix = t + Integer.rotateLeft(acc, shift);
            for (int round = 0; round < 2; round++) {
                // Two passes; acc rotated by seed is compared with mix as signed ints, and the
                // first branch rewrites acc from mix.
                if (Integer.rotateLeft(acc, seed & 0x1f) < mix) {
                    acc ^= (mix + acc) * 361 ^ mix * mix;
                } else {
                    u += acc - acc;
                }
            }
            // v enters state through mix * v after the rounds, and the bucket is computed from
            // that state.
            state = u + mix * v;
            int bucket = ((Integer.rotateLeft(state, 18) - mix ^ acc) & 0x7fffffff) % 13;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ mix));
        }
        return map;
    }

    /**
     * Derives one int per input value for up to 32 values. It then sorts those derived ints in
     * place with an insertion sort, descending when desc is true and ascending otherwise. The
     * returned array holds the sorted derived values, not the inputs.
     */
    public int[] mixInsertionSortA(int[] in, boolean desc) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 394963225;
        int mix = bits ^ 0x178aa919;
        int count = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = in[i];
            int rot = Integer.rotateLeft(acc, state & 0x1f);
            for (int round = 0; round < 3; round++) {
                int dbl = rot + rot;
                // dbl * 69 wraps, so its sign, and therefore the branch, can differ from the sign
                // of dbl.
                if (dbl * 69 >= 4) {
                    rot = (acc ^ mix) + dbl;
                } else {
                    acc -= dbl * 635 ^ acc >>> (mix & 0x1f);
                }
            }
            int t = rot + mix;
            int u = rot ^ t * 293 + t;
            acc = (acc ^ Integer.reverseBytes(seed)) - (u - u);
            int rounds = 2;
            do {
                // u shifted right, unsigned, by acc's low five bits is compared with 14; v enters
                // only through the first branch.
                if (u >>> (acc & 0x1f) <= 14) {
                    u -= (u + v) * 705 + (u + u);
                } else {
                    u += mix - mix - (Integer.reverseBytes(u) ^ u);
                }
            } while (--rounds > 0);
            state = u ^ u - mix;
            out[i] = Integer.rotateLeft(state, 7) ^ acc ^ mix;
        }
        // insertion sort, descending when desc is set
        for (int i = 1; i < count; i++) {
            int key = out[i];
            int j = i - 1;
            // Strict comparisons stop shifting at equal values, so equal ints keep their relative
            // order. The loop stops at j = -1 when key belongs at the front.
            if (desc) { while (j >= 0 && out[j] < key) { out[j + 1] = out[j]; j--; } }
            else { while (j >= 0 && out[j] > key) { out[j + 1] = out[j]; j--; } }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Builds a 14-slot histogram over the first min(length, 64) characters. Each character adds a
     * weight to one slot chosen by the mixed registers.
     */
    public int[] mixHistogram(String s) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 394963588;
        int mix = reversed ^ 0x178aaa84;
        s = (s == null) ? "" : s;
        int max = Math.min(s.length(), 64);
        int[] counts = new int[14];
        for (int i = 0; i < max; i++) {
            char ch = s.charAt(i);
            state -= (seed | acc) ^ acc & 0x2e ^ (Integer.highestOneBit(mix) ^ acc);
            mix -= Integer.rotateRight(mix, seed & 0x1f) + Integer.rotateLeft(mix, mix & 0x1f);
            Integer.rotateLeft(mix, state & 0x1f);
            Integer.rotateLeft(mix, mix & 0x1f);
            for (int round = 0; round < 4; round++) {
                // mix - mix is zero, so state is 0 after this loop and sq below is 0.
                state = mix - mix;
            }
            int sq = state * state;
            acc += mix * ch - sq;
            for (int round = 0; round >= 0; round--) {
                mix ^= sq == 26 ? acc * mix ^ acc - ch : (mix + round) * 803 - (state & 0x346 ^ (state | acc));
            }
            // The masked value % 14 picks a slot in 0..13. Each character adds (mix & 3) + 1,
            // which is 1 to 4, so the slots sum to between max and 4 * max. An empty string
            // returns 14 zeros.
            counts[((Integer.rotateLeft(state, 15) - mix ^ acc) & 0x7fffffff) % 14] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Derives one int per input value for up to 32 values, then selection-sorts them in place,
     * descending when desc is true and ascending otherwise. The returned values are the derived
     * ints.
     */
    public int[] mixSelectionSort(int[] in, boolean desc) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 394963551;
        int mix = reversed ^ 0x178aaa5f;
        int count = (in == null) ? 0 : Math.min(in.length, 32);
        int[] b = new int[count];
        for (int i = 0; i < count; i++) {
            int v = in[i];
            int t;
            if (mix - state >= v) {
                mix += acc;
                t = state ^ ((acc | v) ^ acc & 0xc4);
            } else {
                t = state + (Integer.bitCount(state) ^ state ^ state - acc);
            }
            Integer.rotateRight(acc, mix & 0x1f);
            for (int j = 0; j < 4; j++) {
                acc ^= t * mix;
            }
            int u = (acc ^ mix * t) + seed;
            acc = u + (v + u);
            state = Integer.rotateRight(t, t & 0x1f);
            b[i] = Integer.rotateLeft(state, 1) + mix ^ acc;
        }
        // selection sort, descending when desc is set
        for (int i = 0; i < count - 1; i++) {
            int target = i;
            for (int j = i + 1; j < count; j++) {
                // Only a strictly better value moves target, so among ties the earliest remaining
                // index wins. The swap may exchange an element with itself.
                if (desc) { if (b[j] > b[target]) target = j; }
                else { if (b[j] < b[target]) target = j; }
            }
            int tmp = b[i]; b[i] = b[target]; b[target] = tmp;
        }
        return b;
    }

    /**
     * Hashes at most a 16 by 16 corner of the matrix, left to right, into a long. Null rows are
     * skipped without changing any register.
     */
    public long mixMatrixVal(int[][] in) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 394963343;
        int mix = reversed ^ 0x178aa98f;
        int rows = (in == null) ? 0 : Math.min(in.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = in[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Parsed as state ^ (mix - in[r][c]).
                    int t = state ^ mix - in[r][c];
                    int u = ((seed | mix) ^ mix & 0x2df) + (t >>> (mix & 0x1f));
                    for (int k = 0; k < 4; k++) {
                        int cs = seed;
                        // k runs 0 to 3, so the threshold in u - seed < k rises by one each pass.
                        if (u - cs < k) {
                            mix -= Integer.rotateLeft(mix, cs & 0x1f);
                        } else {
                            u -= mix << (u & 0x1f);
                        }
                    }
                    state = u * mix ^ u;
                    int sum = acc + state;
                    mix -= sum ^ sum * 567;
                    for (int round = 1; round >= 0; round--) {
                        // If (seed + acc) * 387 >= mix, state is XORed with acc ^ acc, which is
                        // zero, so it stays. Otherwise it is XORed with acc - round -
                        // (reverseBytes(mix) ^ acc); round is 1, then 0.
                        state ^= (seed + acc) * 387 >= mix ? acc ^ acc : acc - round - (Integer.reverseBytes(mix) ^ acc);
                    }
                }
            }
        }
        // Packs (rotateLeft(state, 23) + mix) ^ acc above state, read as unsigned, as in
        // hashMatrixReversed.
        return (long) (Integer.rotateLeft(state, 23) + mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Scans the first min(length, 32) values. Returns the last index whose derived word
     * (rotateLeft(state, 25) + h) ^ mix equals target, or -1 if none does. The whole prefix is
     * always scanned.
     */
    public int findMixedIndex(int[] in, int target) {
        int mix = seed ^ target;
        int reversed = Integer.reverse(mix);
        int state = 394963101;
        int h = reversed ^ 0x178aa89d;
        int count = (in == null) ? 0 : Math.min(in.length, 32);
        int res = -1;
        for (int i = 0; i < count; i++) {
            int p = in[i];
            int t = state + (state - seed);
            h += Integer.reverse(h) ^ h;
            mix = (seed + h) * 617 - (Integer.reverseBytes(mix) ^ h);
            // Signed test on a wrapping product, so any negative h * mix takes the first branch.
            if (h * mix < 25) {
                mix = (seed + t) * 391;
                t ^= (h + mix) * 947 - (t << (p & 0x1f));
            } else {
                h = (h ^ mix) + (mix + p) * 871;
            }
            state = t ^ ((h | p) ^ h & 0x3e2) + Integer.rotateRight(t, seed & 0x1f);
            int cs = seed;
            // 0x50 has no bits in the lowest two positions, so the selector equals the low two
            // bits of state | seed.
            int select = ((state | cs) ^ state & 0x50) & 3;
            if (select != 0) {
                if (select == 1) {
                    h += h ^ mix;
                } else {
                    int delta = state - mix ^ mix << (cs & 0x1f);
                    state -= delta;
                }
            } else {
                int delta = p + state - ((h | state) ^ h & 0x1c8);
                state -= delta;
            }
            if ((Integer.rotateLeft(state, 25) + h ^ mix) == target) {
                res = i;
            }
        }
        return res;
    }

    /**
     * Renames keys to key + original key + a hex suffix, in a new LinkedHashMap in input order,
     * and keeps the values. State carries across entries, so a suffix depends on all earlier keys.
     */
    public Map<String, String> mixMapKeysLoop(Map<String, String> in, String key) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 394963395;
        int mix = bits ^ 0x178aa9c3;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (key == null) {
            key = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            String orig = String.valueOf(e.getKey());
            int h = orig.hashCode();
            int cs = seed;
            int t = mix ^ (mix - cs ^ ((state | state) ^ state & 0x16f));
            acc = (acc ^ h) + Integer.rotateLeft(acc, cs & 0x1f);
            state = (t ^ h ^ acc * h ^ state) - seed * t;
            mix = t ^ t * acc + (acc - h);
            for (int round = 0; round < 3; round++) {
                // Compares the wrapped product state * mix with acc. When they are unequal, the
                // else branch XORs state with acc with the 0x9c bits cleared.
                if (state * mix == acc) {
                    acc += acc + mix + ((acc | h) ^ acc & 0x2f5);
                } else {
                    state ^= (acc | acc) ^ acc & 0x9c;
                }
            }
            // The suffix is the unsigned hex of rotateLeft(state, 17) ^ acc ^ mix, without leading
            // zeros.
            out.put(key + orig + Integer.toHexString(Integer.rotateLeft(state, 17) ^ acc ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns min(length, 32) mixed bytes, or an empty array for null. Each output byte depends on
     * the registers left by earlier bytes.
     */
    public byte[] mixBytesBranch(byte[] in, int x) {
        int mix = x ^ seed;
        int reversed = Integer.reverse(mix);
        int state = 394963258;
        int h = reversed ^ 0x178aa93a;
        int count = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[count];
        for (int j = 0; j < count; j++) {
            byte b = in[j];
            int t = mix - (state + state);
            // h - h and state ^ state are both zero, so u starts at 0 for every byte.
            int u = h - h + (state ^ state);
            // The low two bits of the wrapped t * t choose the branch; only select 0 reads the
            // input byte b, through t = h - b - t * h.
            int select = t * t & 3;
            if (select != 0) {
                if (select != 1) {
                    u = (u | u) ^ u & 0xa1;
                } else {
                    u ^= seed + t;
                }
            } else {
                t = h - b - t * h;
            }
            state = (t + u) * 715 ^ u;
            mix = t ^ ((t | h) ^ t & 0x1d4);
            // The cast keeps the low eight bits of (rotateLeft(state, 3) + h) ^ mix.
            out[j] = (byte) (Integer.rotateLeft(state, 3) + h ^ mix);
        }
        return out;
    }

    /**
     * Returns min(length, 32) derived ints, or an empty array for null. Each output mixes its
     * value v with acc, state and mix as left by the earlier elements.
     */
    public int[] mixIntArrayShift(int[] in) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 394963376;
        int mix = bits ^ 0x178aa9b0;
        int count = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = in[i];
            // Two passes, with round 1 and then 0. The branch compares acc + round with state as
            // signed ints.
            for (int round = 1; round >= 0; round--) {
                if (acc + round < state) {
                    state ^= acc ^ v ^ state - v;
                } else {
                    mix -= mix + mix - (Integer.bitCount(seed) ^ mix);
                }
            }
            int t = state ^ acc >> (acc & 0x1f);
            acc -= (t | t) ^ t & 0x11a;
            int shift = v & 0x1f;
            // shift is v's low five bits, used both as an unsigned right shift of mix and as a
            // left shift of t.
            mix += (mix >>> shift) + (t << shift);
            state = t ^ (acc ^ t) - (mix << (acc & 0x1f));
            out[i] = Integer.rotateLeft(state, 17) - mix ^ acc;
        }
        return out;
    }

    /**
     * Returns min(length, 32) derived ints, or an empty array for null. Four inner rounds rebuild
     * mix from state and acc before each value is mixed in.
     */
    public int[] mixIntArrayRounds(int[] in) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 394963692;
        int mix = reversed ^ 0x178aaaec;
        int count = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = in[i];
            // round counts 3 down to 0, so there are four passes; each rebuilds mix from the
            // previous mix and state + acc.
            for (int round = 3; round >= 0; round--) {
                int t = mix - (state + acc) * 641;
                mix = t ^ ((t | round) ^ t & 0x21c);
            }
            int cs = seed;
            state ^= mix * cs ^ acc << (state & 0x1f);
            int u = (acc | cs) ^ acc & 0x8f;
            if ((u ^ u) >= 7) {
                acc ^= u - cs - (acc + state);
                mix = u + (acc - cs);
            } else {
                mix = u - ((acc >> (state & 0x1f)) + ((u | v) ^ u & 0x59));
            }
            // Parsed as (((acc + state) * 13) ^ (mix << (v & 0x1f))) - v * mix, because << binds
            // tighter than ^.
            acc = ((acc + state) * 13 ^ mix << (v & 0x1f)) - v * mix;
            out[i] = Integer.rotateLeft(state, 11) + mix ^ acc;
        }
        return out;
    }

    /**
     * Folds two ints and the seed into one int. t = h - (h - mix) equals mix under wrapping
     * arithmetic, and the sign of t * x chooses whether t and state or u are adjusted.
     */
    public int mixPairBitCount(int x, int y) {
        int mix = y ^ x ^ seed;
        int bits = Integer.bitCount(mix);
        int state = 394962839;
        int h = bits ^ 0x178aa797;
        int t = h - (h - mix);
        Integer.rotateRight(394962839, 23);
        Integer.reverse(x);
        Integer.rotateRight(394962839, t & 0x1f);
        int cs = seed;
        int u = 394962839 - cs;
        // t * x wraps, so the branch depends on the wrapped product, not on the signs of t and x
        // alone.
        if (t * x >= 2) {
            t ^= (u | cs) ^ u & 0x1b2 ^ (t ^ 0x178aa797);
            state = 394962839 + (u + t);
        } else {
            u -= (Integer.highestOneBit(x) ^ 0x178aa797) + Integer.rotateLeft(394962839, seed & 0x1f);
        }
        // When the else branch runs, state keeps its starting constant.
        return Integer.rotateLeft(state, 1) ^ u ^ t;
    }

    /**
     * Runs Euclid's algorithm on |x| and |y|, each raised by a byte from the mixed registers plus
     * one, then XORs the greatest common divisor with a register word. Both operands start at 1 or
     * more, so the loop ends. Casting to long before Math.abs keeps Integer.MIN_VALUE positive, as
     * 2147483648.
     */
    public long gcdMix(int x, int y) {
        int mix = x ^ y ^ seed;
        int h = Integer.reverseBytes(mix) ^ 0x178aa984;
        for (int i = 0; i < 2; i++) {
            mix -= h + 394963332;
        }
        int low = h ^ (Integer.lowestOneBit(mix) ^ h);
        int t = mix - seed;
        // (mix & 0xff) + 1 adds 1 to 256. For example, x = 10 with a low byte of 5 in mix gives
        // first = 10 + 5 + 1 = 16.
        long first = Math.abs((long) x) + (mix & 0xff) + 1L;
        long second = Math.abs((long) y) + (t & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted operands
        while (true) {
            long prev = first;
            first = second;
            // Trace with first = 16 and second = 12. Pass one: prev 16, first 12, second 4. Pass
            // two: prev 12, first 4, second 0. Pass three: prev 4, first 0, so 4 is returned XORed
            // with the mix word.
            if (first == 0L) {
                // The int expression is sign-extended to long before the XOR, so a negative value
                // flips the high 32 bits of the gcd.
                return prev ^ (mix ^ Integer.rotateLeft(t, 11) ^ low);
            }
            second = prev % first;
        }
    }

    /**
     * Returns min(length, 32) derived ints, or an empty array for null. Each value enters through
     * its lowest set bit, its byte-reversed form and acc = state + v.
     */
    public int[] mixIntArrayLowBit(int[] in) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 394962734;
        int mix = reversed ^ 0x178aa72e;
        int count = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = in[i];
            // Integer.lowestOneBit isolates v's lowest set bit: 12 gives 4, and 0 gives 0.
            int t = mix ^ (state ^ Integer.lowestOneBit(v));
            state = (t ^ v) - (acc << (seed & 0x1f));
            int u = Integer.reverseBytes(v) ^ state;
            int shift = state & 0x1f;
            int w = u + Integer.rotateRight(acc, shift);
            mix = t + (w * state + (w + w) * 691);
            // Parsed as (state >> shift) & 3. Select 3 leaves mix and state unchanged, and select
            // 2 adjusts only mix.
            int select = state >> shift & 3;
            if (select != 0) {
                if (select != 1) {
                    if (select == 2) {
                        mix -= state - state + (mix - seed);
                    }
                } else {
                    state -= seed ^ w;
                }
            } else {
                state = state - seed ^ state;
            }
            // acc is reset from the final state plus v, and the next element starts from it.
            acc = state + v;
            out[i] = Integer.rotateLeft(state, 12) ^ acc ^ mix;
        }
        return out;
    }

    /**
     * Maps one int to another. It derives t and u from the reversed mix, then runs three rounds
     * that either add t - mix to u or rebuild mix from u.
     */
    public int mixIntShift(int x) {
        int mix = x ^ seed;
        int h = 0x178aaa19 ^ Integer.reverse(mix);
        Integer.bitCount(seed);
        for (int i = 0; i < 2; i++) {
            Integer.bitCount(h);
        }
        int t = h - (h >> (mix & 0x1f));
        int u = (t >> (t & 0x1f)) + (mix + t) * 81;
        int rounds = 3;
        do {
            // Parsed as ((mix | rounds) ^ (mix & 0x3cd)) <= u, compared as signed ints.
            if (((mix | rounds) ^ mix & 0x3cd) <= u) {
                u += t - mix;
            } else {
                mix = u >>> (seed & 0x1f) ^ u * u;
            }
        } while (--rounds > 0);
        // Parsed as mix ^ (rotateLeft(u, 26) + t).
        return mix ^ Integer.rotateLeft(u, 26) + t;
    }

    /**
     * Maps one int to another using x's highest set bit, a byte-reversed mix and a single folding
     * round. The last value of u is built from v and seed.
     */
    public int mixIntHighBit(int x) {
        int mix = seed ^ x;
        int h = Integer.reverseBytes(mix) ^ 0x178aa82b;
        int t = mix + ((Integer.highestOneBit(x) ^ mix) - (Integer.bitCount(h) ^ mix));
        int u = h + Integer.rotateRight(h, 11) + (394962987 >>> (x & 0x1f));
        int v = t + (0x178aa82b ^ x);
        Integer.reverse(seed);
        for (int i = 0; i < 4; i++) {
            u ^= Integer.reverseBytes(seed) ^ 0x178aa82b ^ (seed ^ v);
        }
        for (int i = 0; i < 1; i++) {
            int d = v - x;
            // (d | d) is d, so the subtracted term is seed * v + (d ^ (d & 0x1f0)), where d ^ (d &
            // 0x1f0) is d with the 0x1f0 bits cleared.
            u = d - (seed * v + ((d | d) ^ d & 0x1f0));
        }
        // Parsed as rotateLeft((v | 0x178aa82b) ^ (v & 0x37f), 10) ^ v ^ u.
        return Integer.rotateLeft((v | 0x178aa82b) ^ v & 0x37f, 10) ^ v ^ u;
    }

    /**
     * Scales up to 32 doubles, or none for null. Each value is multiplied by an integer factor
     * from 1 to 128 and divided by |mix| + 1, with both taken from the running registers.
     */
    public double[] scaleDoubles(double[] in) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 394962898;
        int mix = bits ^ 0x178aa7d2;
        int count = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            // The cast keeps the low 32 bits of the IEEE-754 bit pattern. Those bits only steer
            // the selector below.
            int lowBits = (int) Double.doubleToLongBits(in[i]);
            int t = acc + (state + state) * 271;
            int u = t + ((mix + mix) * 871 - (t + mix)) + (mix - mix);
            acc = u + ((Integer.reverseBytes(u) ^ u) - (u >> (u & 0x1f)));
            int select = (acc ^ lowBits) & 3;
            if (select != 0) {
                if (select != 1) {
                    mix ^= (mix >> (state & 0x1f)) + (acc ^ state);
                } else {
                    acc -= seed + state - (acc - lowBits);
                }
            } else {
                state = state - seed ^ ((mix | state) ^ mix & 0x168);
            }
            // The divisor is at least 1, and taking Math.abs of the double avoids the int overflow
            // of Math.abs(Integer.MIN_VALUE). For example, 2.0 with a factor of 64 and mix = 3
            // becomes 2.0 * 64 / 4 = 32.0. NaN stays NaN, and infinities keep their sign.
            out[i] = in[i] * (((Integer.rotateLeft(state, 4) + mix ^ acc) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Reads the first min(length, 64) characters from last to first and returns consecutive
     * non-empty chunks that join to that prefix reversed. A chunk ends when bit 0 of
     * (rotateLeft(state, 7) + mix) ^ acc is clear.
     */
    public List<String> mixSplitWordsReversed(String s) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 394963302;
        int mix = reversed ^ 0x178aa966;
        if (s == null) {
            s = "";
        }
        int max = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char ch = s.charAt(max - 1 - i);
            int rounds = 3;
            do {
                if (((state | acc) ^ state & 0x18e) != mix) {
                    acc += (mix | ch) ^ mix & 0x199;
                } else {
                    // An arithmetic shift right by 3, 2 or 1 that keeps state's sign.
                    state >>= rounds & 0x1f;
                }
            } while (--rounds > 0);
            int cs = seed;
            acc ^= state + cs ^ mix >> (ch & 0x1f);
            int dbl = acc + acc;
            // dbl * 193 wraps; the else branch runs only when the wrapped product is exactly 5.
            if (dbl * 193 != 5) {
                state -= acc - mix;
                mix += dbl;
            } else {
                mix ^= (cs + acc) * 913;
            }
            // & binds tighter than ^, so t is (state & 0x21e) ^ (state | ch).
            int t = state & 0x21e ^ (state | ch);
            state = t - Integer.rotateRight(t, mix & 0x1f);
            cur.append(ch);
            if (((Integer.rotateLeft(state, 7) + mix ^ acc) & 1) == 0) {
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
     * Hashes at most a 16 by 16 corner of the matrix, left to right, into a long. Null rows are
     * skipped, and a null matrix returns the value packed from the starting registers.
     */
    public long mixMatrixLongVal(int[][] in) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 394963620;
        int mix = reversed ^ 0x178aaaa4;
        int rows = (in == null) ? 0 : Math.min(in.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = in[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = in[r][c];
                    int t = Integer.highestOneBit(acc) ^ acc;
                    mix -= (mix + mix) * 935 + ((seed | acc) ^ acc & 0x89);
                    acc -= t - acc;
                    for (int k = 0; k < 3; k++) {
                        // Each pass assigns the same t + t, so acc is 2 * t when the loop ends.
                        acc = t + t;
                    }
                    int rounds = 2;
                    do {
                        // Two passes. While rotating t by acc's low five bits does not equal acc,
                        // t becomes (t * t) ^ (acc + acc).
                        if (Integer.rotateLeft(t, acc & 0x1f) != acc) {
                            t = t * t ^ acc + acc;
                        } else {
                            acc = (acc ^ rounds) - (acc ^ Integer.reverseBytes(t));
                        }
                    } while (--rounds > 0);
                    state = t - seed;
                }
            }
        }
        // Packs (rotateLeft(state, 11) + mix) ^ acc into the high word and state, read as
        // unsigned, into the low word.
        return (long) (Integer.rotateLeft(state, 11) + mix ^ acc) << 32 ^ state & 0xffffffffL;
    }
}
