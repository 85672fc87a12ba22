/*
 * Provides deterministic scramblers keyed by the public seed field: integer and pair mixers, byte
 * and int array mixers, string hashers and printable encoders, chunk splitters, packed long
 * generators, map-key rewriters, tag counters and residue bucketers. Each method builds its own
 * local state from seed, fixed constants and sometimes an extra argument, then walks its input in
 * order and folds each element into that running state, so later outputs depend on earlier
 * elements. No method writes seed or any other field, so apart from what HashMixer7 does, the same
 * seed and input give the same result. Null strings, arrays and maps are read as empty; strings
 * stop at 64 characters, arrays at 32 elements, matrices at 16 by 16, generated lists at 64
 * values, while maps are walked whole.
 */
package app.hash150;

import app.hash150.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded integer mixer with string, array and map transforms.
 * Inputs are capped (64 characters, 32 array elements, 16x16 matrix cells).
 */
public final class HashMixer4 {
    /**
     * Starting value for every local state below; it is public and mutable, so each call uses
     * whatever value it holds when that call begins.
     */
    public int seed = 113381;
    public final long salt = 726973482L;

    /**
     * Splits the first 64 characters into chunks at points chosen by the running mix.
     */
    public String[] splitChunks(String input) {
        int mix = seed;
        int pivot = 726974308;
        int state = Integer.reverseBytes(mix) ^ 0x2b54bf64;
        // A null input is read as empty, which yields a zero-length array; a 100-character input
        // is only visited up to index 63.
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            // The low five bits give a shift of 0..31; for 'A' (65) the shift is 1.
            int shift = c & 0x1f;
            int step;
            // An arithmetic shift keeps the sign, so a negative state can only match a negative
            // pivot.
            if (state >> shift == pivot) {
                state += mix ^ mix;
                step = mix - (pivot >> shift);
            } else {
                step = mix ^ (mix + mix) * 643;
            }
            // mix carries forward, so each split decision depends on every earlier character, not
            // only on the current one.
            mix = step + (state * step + (Integer.reverseBytes(step) ^ pivot));
            state = state * mix ^ ((seed | state) ^ state & 0xac);
            Integer.rotateRight(pivot, shift);
            for (int k = 0; k < 4; k++) {
                state -= pivot << (seed & 0x1f) ^ state + state;
            }
            pivot ^= pivot - pivot + (Integer.bitCount(c) ^ state);
            // The character is appended before the split test, so a closed chunk always holds at
            // least one character.
            cur.append(c);
            // A chunk ends whenever the low bit of this mixed value is zero.
            if (((Integer.rotateLeft(pivot, 6) - state ^ mix) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Only a non-empty tail is flushed, so joining the returned pieces in order rebuilds
        // exactly the visited prefix.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /** Hashes the first 64 characters together with an extra seed. */
    public int hashStringWithSeed(String str, int seed2) {
        // The two seeds are combined by XOR, so swapping their values gives the same start and
        // equal values start state at zero.
        int state = seed2 ^ seed;
        int acc = 726973884;
        int mix = Integer.bitCount(state) ^ 0x2b54bdbc;
        String a = str == null ? "" : str;
        int n = Math.min(a.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = a.charAt(i);
            // The shift comes from mix, not from the character, so it is fixed by the state
            // reached so far.
            int shift = mix & 0x1f;
            int next = mix ^ acc ^ acc - seed ^ (mix + seed) * 273 - (state >> shift);
            Integer.rotateRight(mix, shift);
            // The character enters only as a rotation distance of 0..31; 'A' (65) rotates next
            // right by 1.
            acc = Integer.rotateRight(next, c & 0x1f);
            state = next - (Integer.reverse(acc) ^ mix) + (mix + mix);
        }
        // For null or empty str the loop is skipped, and the result depends only on the starting
        // values, that is, on seed2 ^ seed.
        return Integer.rotateLeft(acc, 9) - mix ^ state;
    }

    /** Maps each of the first 64 characters to a printable character (32..95). */
    public String encodeText(String text) {
        int mix = seed;
        int state = 726973984;
        int acc = Integer.reverseBytes(mix) ^ 0x2b54be20;
        String t = text == null ? "" : text;
        // At most 64 characters are encoded, and exactly one output character is produced for
        // each, so output length equals that count.
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            int shift = acc & 0x1f;
            Integer.rotateRight(state, shift);
            for (int k = 0; k < 3; k++) state += mix ^ acc;
            int charShift = c & 0x1f;
            // The branch compares acc rotated by the character's low five bits with state; the
            // first branch folds both the character and seed into mix and acc.
            if (Integer.rotateLeft(acc, charShift) != state) {
                mix ^= (Integer.reverse(seed) ^ state) + Integer.rotateRight(acc, charShift);
                acc = acc - c ^ seed * mix;
            } else {
                mix = acc >> shift;
            }
            int sum = state + ((Integer.highestOneBit(c) ^ mix) - (mix ^ mix));
            int rotated = Integer.rotateLeft(acc, mix & 0x1f) + sum * mix;
            int product = acc ^ c * acc;
            // state is rebuilt from product and rotated, so state from before this character
            // survives only through acc and mix.
            state = product ^ product ^ rotated + product;
            acc = product - mix * state;
            // The low six bits give 0..63 and adding 32 maps them onto 32..95: 0 becomes a space
            // and 63 becomes '_'.
            sb.append((char) (((Integer.rotateLeft(state, 9) - acc ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Splits the first 64 characters into a list of chunks. */
    public List<String> splitToList(String text) {
        int mix = seed;
        int state = 726974299;
        int acc = Integer.reverse(mix) ^ 0x2b54bf5b;
        // Null is read as empty and returns an empty, mutable list.
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            int prev = state - mix * state;
            acc += Integer.highestOneBit(prev) ^ acc;
            // The character is folded into state before the mode is picked, so the mode depends on
            // it.
            state = prev - (((prev | c) ^ prev & 0xfe) - (mix >> (c & 0x1f)));

            // Precedence makes this (state + c) & 3, which is 0..3 even for negative sums: -5 & 3
            // is 3.
            int mode = state + c & 3;
            // Modes 2 and 3 both fall to the default branch, which rewrites mix.
            switch (mode) {
                case 0:
                    state += Integer.rotateRight(acc, mix & 0x1f);
                    break;
                case 1:
                    acc ^= (mix + c) * 451 ^ (Integer.lowestOneBit(state) ^ acc);
                    break;
                default:
                    mix -= (Integer.reverseBytes(state) ^ mix) - (acc - mix);
            }
            // The comparison is signed, so any negative result also takes the first branch and
            // restarts mix from seed ^ acc.
            if (((acc | state) ^ acc & 0x31a) < 28) {
                mix = seed ^ acc;
            } else {
                acc ^= (state | state) ^ state & 0x275;
            }
            cur.append(c);
            // A chunk closes when the low three bits of the mixed value are all zero.
            if (((Integer.rotateLeft(state, 10) - acc ^ mix) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The trailing chunk is added only if non-empty, so every list element has at least one
        // character.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /** Mixes a single int with the seed. */
    public int mixInt(int x) {
        // base and the shift derived from it stay fixed through the loop, so all three passes take
        // the same branch.
        int base = seed ^ x;
        int acc = Integer.reverse(base) ^ 0x2b54bda0;
        // The do-while runs with round 3, 2 and 1, so three passes; round also enters the rotation
        // branch.
        int round = 3;
        // Declared outside the loop because the final expression reuses it after the loop ends.
        int shift;
        do {
            shift = base & 0x1f;
            // In the first branch acc gains 726973856 * x on each pass, three times in all,
            // wrapping at 32 bits.
            if (base << shift < 726973856) acc += 726973856 * x;
            else acc = Integer.rotateLeft(acc, shift) - (acc ^ round);
        } while (--round > 0);
        int rotated = Integer.rotateRight(acc, x & 0x1f) ^ 0x2b54bda0;
        int folded = acc ^ Integer.rotateLeft(rotated, rotated & 0x1f);
        // rotated and folded both derive from acc, and the last shift from base feeds the signed
        // shift of folded.
        return Integer.rotateLeft(rotated, 11) - folded ^ base + (folded + folded ^ folded >> shift);
    }

    /** Mixes up to 32 ints into a new array. */
    public int[] mixInts(int[] src) {
        int mix = seed;
        int state = 726973614;
        int acc = Integer.reverseBytes(mix) ^ 0x2b54bcae;
        // A null array gives length 0; a 40-element array produces only 32 outputs.
        int len = (src == null ? 0 : Math.min(src.length, 32));
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = src[i];
            // h depends on acc and state carried from earlier elements, so the same value at two
            // positions is mixed with different state.
            int h = acc ^ state * state;
            int g = mix + v ^ h << (h & 0x1f);
            acc = h - (g + v + Integer.rotateRight(g, seed & 0x1f));
            mix = g ^ (v * acc ^ Integer.rotateLeft(g, seed & 0x1f));
            state += Integer.highestOneBit(seed) ^ mix;
            // Three extra rounds spread the updated state into acc and mix before the output is
            // taken.
            for (int k = 0; k < 3; k++) {
                acc -= Integer.rotateRight(state, seed & 0x1f);
                mix += seed ^ state;
            }
            // Each output reads the carried state after this element, so out[i] depends on
            // elements 0 through i.
            out[i] = Integer.rotateLeft(state, 12) + acc ^ mix;
        }
        return out;
    }

    /** Combines two ints with the seed. */
    public int combineValues(int a, int b) {
        // XOR makes this start symmetric in a and b, but a also enters alone below, so
        // combineValues(a, b) and combineValues(b, a) diverge.
        int s1 = b ^ a ^ seed;
        int h = Integer.reverseBytes(s1) ^ 0x2b54beb2;
        // Three rounds; the rotation distance i is 0, 1 and 2.
        for (int i = 0; i < 3; i++) {
            s1 += (seed ^ 0x2b54beb2) - (h + a) * 477;
            h -= Integer.rotateRight(h, i & 0x1f) ^ (seed ^ s1);
        }
        int c = (s1 + a) * 283;
        int d = s1 - s1 * a;
        int e = h + ((d + d) * 33 ^ c + a);
        // d uses an unsigned shift, filling with zeros, while e uses a signed shift, copying its
        // sign bit.
        int f = e - ((d >>> (seed & 0x1f)) + (e >> (e & 0x1f)));
        // The final rotation by 31 equals a rotation right by one bit.
        return Integer.rotateLeft(c - (a + f), 31) + f ^ d;
    }

    /** Produces up to 64 longs derived from the seed and the count. */
    public List<Long> generateLongsA(int n) {
        // n is folded into the starting state, so lists for different n differ from the first
        // value on, not only in length.
        int state = seed ^ n;
        Integer.reverseBytes(state);
        List<Long> out = new ArrayList<>();
        // The count is clamped to 0..64: n = -3 gives an empty list and n = 100 gives 64 values.
        int m = Math.min(64, Math.max(0, n));
        int pivot = 726974048;
        for (int i = 0; i < m; i++) {
            // i never exceeds 63, and the mask keeps the shift in 0..31 for rotations.
            int shift = i & 0x1f;
            Integer.rotateRight(pivot, shift);
            int f = pivot * seed - (pivot ^ seed);
            int c = pivot ^ f + (f - f - (seed ^ state));
            // Two bits of the rotated value pick one of four updates; only bucket 1 changes pivot,
            // and buckets 2 and 3 only change c.
            int bucket = Integer.rotateLeft(c, shift) & 3;
            if (bucket == 0) {
                state = pivot - state;
            } else if (bucket == 1) {
                pivot = pivot & 0x2ec ^ (seed | pivot);
            } else if (bucket == 2) {
                c += (pivot | pivot) ^ pivot & 0x1b6;
            } else {
                c = Integer.rotateLeft(pivot, c & 0x1f);
            }
            Integer.reverseBytes(c);
            for (int k = 0; k < 4; k++) {
                // Four rounds stir state, each rotating pivot by state's own low five bits.
                state ^= Integer.rotateLeft(pivot, state & 0x1f) - (seed ^ state);
            }
            state ^= seed ^ pivot;
            // The high word is the mixed value and the low word is pivot; the 0xffffffffL mask
            // stops a negative pivot from sign-extending into the high word.
            out.add((long) (Integer.rotateLeft(pivot, 12) + c ^ state) << 32 ^ pivot & 0xffffffffL);
        }
        return out;
    }

    /** Maps the first 64 characters, read from the end, to printable characters. */
    public String encodeReversed(String input) {
        int mix = seed;
        int state = 726973904;
        int acc = Integer.bitCount(mix) ^ 0x2b54bdd0;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reading goes from index n - 1 down to 0 of the capped prefix, so a 70-character
            // string starts at index 63, not at its last character.
            char ch = s.charAt(n - 1 - i);
            state -= ((state | state) ^ state & 0x1c8) + Integer.rotateRight(acc, acc & 0x1f);
            int a = acc - ((state | acc) ^ state & 0x21d ^ acc - acc);
            mix += ((a | state) ^ a & 0x22e) - (Integer.reverse(ch) ^ state);
            // The character, promoted to int, acts as a signed threshold; a negative left side
            // always takes the second branch.
            if ((Integer.reverseBytes(mix) ^ a) >= ch) {
                mix ^= state ^ a;
                acc = a - (((a | a) ^ a & 0x152) + Integer.rotateRight(a, state & 0x1f));
            } else {
                acc = a + (mix ^ state);
            }
            // Low six bits plus 32 give a printable character in 32..95, one per input character.
            sb.append((char) (((Integer.rotateLeft(state, 26) ^ mix ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Mixes up to 32 ints into running long values. */
    public long[] mixIntsToLongs(int[] values) {
        int state = 726973730;
        int acc = Integer.reverseBytes(seed) ^ 0x2b54bd22;
        // A null array gives a zero-length result; longer arrays stop after 32 elements.
        int len = (values == null ? 0 : Math.min(values.length, 32));
        long[] longs = new long[len];
        // agg starts at zero and is XORed with each step's packed value, so each entry is a
        // running total.
        long agg = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int shift = state & 0x1f;
            int q = acc + ((acc ^ state) + (seed + acc));
            int r = q + v;
            // Compares r with its own rotation as signed ints; only the first branch folds seed
            // and v back in.
            if (Integer.rotateLeft(r, q & 0x1f) >= r) {
                r = r - (q * state + (state + seed) * 621) + seed ^ state - v;
            } else {
                q += r >> shift;
            }
            state ^= (Integer.highestOneBit(r) ^ q) + (q + seed);
            // acc restarts from state alone each step, doubled and scaled by 553.
            acc = (state + state) * 553;
            // The high word holds the mixed value and the low word holds state taken unsigned, so
            // a negative state does not spill into the high word.
            agg ^= (long) (Integer.rotateLeft(state, 18) - acc ^ r) << 32 ^ state & 0xffffffffL;
            // Because agg accumulates by XOR, longs[i] ^ longs[i - 1] recovers the single packed
            // value of step i.
            longs[i] = agg;
        }
        return longs;
    }

    /** Hashes up to a 16x16 block of the matrix into a long; cell values are read but not mixed in. */
    public long hashMatrix(int[][] m) {
        int mix = seed;
        int state = 726974325;
        int acc = Integer.reverse(mix) ^ 0x2b54bf75;
        // A null matrix gives no rows; a 20-row matrix is read only through row 15.
        int rows = (m == null ? 0 : Math.min(m.length, 16));
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            // Null rows are skipped without changing any state.
            if (row == null) continue;
            // Each row is capped separately, so a 20 by 3 matrix visits 16 rows of 3 cells, 48
            // rounds in all.
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                int b = (acc | acc) ^ acc & 0x18f ^ acc + mix;
                // Three rounds square and subtract acc, each wrapping at 32 bits.
                for (int k = 0; k < 3; k++) {
                    acc = acc - acc * acc - (b - seed);
                }
                int c = mix + (acc * acc ^ ((seed | mix) ^ mix & 0x362));
                mix = c + Integer.rotateRight(c, acc & 0x1f);
                acc -= Integer.lowestOneBit(seed) ^ mix;
                state = b + acc ^ acc - mix;
            }
        }
        // Packs the mixed word high and state low, masking state so its sign does not reach the
        // high word.
        return (long) (Integer.rotateLeft(state, 14) ^ mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /** Copies the map, replacing each key by prefix + key + mixed hex tag. */
    public Map<String, String> hashMapKeys(Map<String, String> source, String prefix) {
        int mix = seed;
        int state = 726974368;
        int acc = Integer.reverseBytes(mix) ^ 0x2b54bfa0;
        // LinkedHashMap keeps the source's iteration order for the rewritten keys.
        Map<String, String> out = new LinkedHashMap<>();
        // A null source returns a new empty map rather than null.
        if (source == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> en : source.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then hashed like any
            // other key.
            String k = String.valueOf(en.getKey());
            int hk = k.hashCode();
            int a = state - (Integer.reverse(acc) ^ state);
            // Two bits choose one of three updates: 0, 1, or the default for 2 and 3.
            int b = (Integer.reverseBytes(a) ^ acc) & 3;
            switch (b) {
                case 0:
                    a -= a - a;
                    break;
                case 1:
                    mix -= (Integer.reverseBytes(seed) ^ acc) - Integer.rotateRight(mix, seed & 0x1f);
                    break;
                default:
                    // Only the default case folds the key's hash into acc; the other cases let it
                    // in only through the later tag.
                    acc ^= hk + a;
            }
            mix -= (mix + a) * 939 - (acc + mix) * 915;
            state = a - (mix ^ acc);
            acc ^= (seed ^ acc) + (acc + state) * 953;
            // toHexString gives lowercase hex without leading zeros, 1 to 8 characters: 255 gives
            // "ff" and -1 gives "ffffffff".
            String key = p + k + Integer.toHexString(Integer.rotateLeft(state, 10) ^ mix ^ acc);
            // Values pass through String.valueOf, so null becomes "null"; a rebuilt key that
            // equals an earlier one overwrites that entry's value.
            out.put(key, String.valueOf(en.getValue()));
        }
        return out;
    }

    /** Mixes a pair of ints with the seed. */
    public int mixPair(int a, int b) {
        int s1 = b ^ a ^ seed;
        int s2 = Integer.reverse(s1) ^ 0x2b54be22;
        // f depends on s2 only through a rotation distance of 0..31 applied to the constant.
        int f = 726973986 + Integer.rotateRight(726973986, s2 & 0x1f);
        int g = (s2 | s1) ^ s1 & 0x192 ^ f << (s1 & 0x1f);
        int h = f - ((s1 + a) * 29 ^ s1 - s1);
        // Two passes; the product h * h wraps and can be negative, so either branch may run.
        for (int i = 0; i < 2; i++) {
            // While the first branch runs, s1 keeps its value and g becomes zero.
            if (h * h >= s1) {
                g = h ^ h;
            } else {
                s1 -= Integer.rotateLeft(s1, g & 0x1f) ^ s1 >>> (s1 & 0x1f);
            }
        }
        int e = s1 ^ s1 + g - Integer.rotateRight(s1, h & 0x1f);
        int mode = h - h & 3;
        if (mode == 0) {
            e += seed * e - (g - g);
        } else if (mode == 1) {
            g = Integer.rotateLeft(g, seed & 0x1f) + (g - g);
        } else if (mode == 2) {
            e = (Integer.bitCount(a) ^ h) - (e - a);
        } else {
            e = g * g;
        }
        // The result combines h rotated by 13 with g and e, so each of the three carries into the
        // output.
        return Integer.rotateLeft(h, 13) - g ^ e;
    }

    /** Produces up to 64 longs derived from the seed and the count. */
    public List<Long> generateLongsB(int n) {
        int state = seed ^ n;
        // n enters through state and the byte-reversed start of acc.
        int acc = 0x2b54bdfd ^ Integer.reverseBytes(state);
        List<Long> out = new ArrayList<>();
        // The count is clamped to 0..64 as in the other generators.
        int lim = Math.min(64, Math.max(0, n));
        for (int i = 0; i < lim; i++) {
            int f = Integer.highestOneBit(seed) ^ acc;
            int shift = state & 0x1f;
            // state * i brings in the index, so equal states at different positions give different
            // g.
            int g = acc - (Integer.rotateRight(acc, shift) - state * i);
            int h = f ^ state * g - (Integer.highestOneBit(seed) ^ state);
            // g - (g + 1) is always -1, even when g + 1 wraps, so acc restarts at -1 for every
            // element before the two rounds below.
            acc = g - (g + 1);
            for (int k = 0; k < 2; k++) {
                if ((state + h) * 475 != acc) {
                    acc += (seed + state) * 155 ^ (state ^ state);
                } else {
                    acc -= Integer.rotateRight(acc, shift) + (h - h);
                }
            }
            // state carries forward to the next element; it is the only value besides acc that
            // does.
            state += (state + h) * 401;
            // The high word is the mixed value and the low word is h taken unsigned.
            out.add((long) (Integer.rotateLeft(h, 22) - acc ^ state) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /** Copies the map, replacing each key by prefix + key + mixed hex tag. */
    public Map<String, String> hashMapKeysSalted(Map<String, String> m, String salt2) {
        int mix = seed;
        int state = 726974417;
        int acc = Integer.reverseBytes(mix) ^ 0x2b54bfd1;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        // The salt2 argument is used only as the text placed before each key.
        String p = salt2 == null ? "" : salt2;
        for (Map.Entry<String, String> en : m.entrySet()) {
            String k = String.valueOf(en.getKey());
            // String.hashCode is defined by the Java platform, so tags repeat for the same key
            // text and seed.
            int hk = k.hashCode();
            int sum = acc + mix;
            state ^= sum * 173 + (state + acc) * 593;
            mix += sum - (Integer.highestOneBit(hk) ^ mix);
            acc = state + mix - (acc + ((Integer.reverse(hk) ^ state) - (Integer.bitCount(seed) ^ acc)) + state) * 623;
            // A signed comparison against the key's hash picks the update; the first branch
            // rotates state by that hash's low five bits.
            if ((Integer.reverse(seed) ^ acc) <= hk) {
                state -= state ^ hk ^ Integer.rotateRight(mix, mix & 0x1f);
                acc = Integer.rotateLeft(state, hk & 0x1f) ^ (mix ^ mix) ^ acc;
            } else {
                mix ^= state * mix + acc * state;
            }
            // The tag is lowercase hex of 1 to 8 characters appended after salt2 and the key.
            String key = p + k + Integer.toHexString(Integer.rotateLeft(state, 1) - acc ^ mix);
            out.put(key, String.valueOf(en.getValue()));
        }
        return out;
    }

    /** Mixes up to 32 bytes into a new array. */
    public byte[] mixBytes(byte[] a, int seedExtra) {
        int s1 = seedExtra ^ seed;
        int pivot = 726974135;
        int s2 = Integer.reverse(s1) ^ 0x2b54beb7;
        // A null array gives length 0; at most 32 bytes are mixed.
        int len = (a == null ? 0 : Math.min(a.length, 32));
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // Bytes are signed, so v is -128..127 and sign-extends when used in int arithmetic.
            byte v = a[i];
            Integer.rotateRight(s2, v & 0x1f);
            Integer.lowestOneBit(pivot);
            for (int k = 0; k < 4; k++) {
                s1 += ((s2 | s1) ^ s2 & 0x3ac) + (Integer.bitCount(s1) ^ pivot);
            }
            // An unsigned shift, so t is never negative unless the shift distance is zero.
            int t = s1 >>> (pivot & 0x1f);
            s1 += seed + s2;
            int room = 3;
            // room counts 3, 2 and 1 as the loop enters, so the body runs three times.
            while (room-- > 0) {
                s1 ^= t - seed ^ (s1 ^ t);
                t = (Integer.highestOneBit(t) ^ t) - (t ^ Integer.highestOneBit(seed));
            }
            // pivot takes in the byte v and carries into the next byte, linking each output to all
            // earlier inputs.
            pivot = t - (seed * s2 + (s1 - v));
            // The cast keeps only the low eight bits: 0x1ff becomes (byte) -1.
            out[i] = (byte) (Integer.rotateLeft(pivot, 12) - s2 ^ s1);
        }
        return out;
    }

    /** Mixes up to 32 ints into a new array. */
    public int[] scrambleInts(int[] src) {
        int s1 = seed;
        // bitCount returns 0..32, so XOR with it changes only the constant's low six bits.
        int s2 = 0x2b54bd83 ^ Integer.bitCount(s1);
        int len = (src == null ? 0 : Math.min(src.length, 32));
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = src[i];
            // v enters through u and again through s1 + v below, both in wrapping arithmetic.
            int u = s1 - v;
            int w1 = Integer.reverseBytes(seed) ^ u;
            int w2 = Integer.rotateLeft(s2, s2 & 0x1f) ^ w1 ^ u;
            int g = Integer.rotateRight(w2, w2 & 0x1f) ^ s1 + v;
            s1 = (s1 ^ seed) + (w2 - g);
            s2 = g - (v + g) * 127;
            // Three rounds, each rotating w2 by s1's current low five bits.
            for (int k = 0; k < 3; k++) {
                s1 += Integer.rotateLeft(w2, s1 & 0x1f) ^ s1 - s1;
            }
            // s1 and s2 carry to the next element, so out[i] depends on all of src[0..i].
            out[i] = Integer.rotateLeft(w2, 27) - s2 ^ s1;
        }
        return out;
    }

    /** Mixes a single int with the seed. */
    public int rawMixInt(int x) {
        int s1 = seed ^ x;
        int s2 = Integer.reverse(s1) ^ 0x2b54bd66;
        // Two passes, with r at 2 and then 1; r only counts.
        for (int r = 2; r > 0; r--) {
            s2 = s1 * x;
            s1 = s1 & 0x182 ^ (seed | s1);
        }
        Integer.bitCount(s2);
        for (int i = 0; i < 3; i++) {
            // Three passes of seed * 726973798 - s1 * 726973798, which equals (seed - s1) *
            // 726973798 wrapped.
            s1 = seed * 726973798 - s1 * 726973798;
        }
        // f is built only from s2, which the first loop sets to s1 * x.
        int f = s2 - (Integer.rotateLeft(s2, 6) + (s2 << (s2 & 0x1f))) - 454018212;
        // The rotated term depends only on seed and s1, so x reaches it only through s1.
        return Integer.rotateLeft(Integer.rotateLeft(726973798, seed & 0x1f) ^ seed * 726973798 ^ 0x2b54bd66
                ^ ((s1 | s1) ^ s1 & 0x294), 4) ^ s1 - (f - s1) ^ f;
    }

    /** Returns the last index (within the first 32) whose mixed value equals the target, or -1. */
    public int findIndex(int[] haystack, int target) {
        // target is folded into the starting state, so the same haystack can yield different
        // indices for different targets.
        int s1 = seed ^ target;
        int pivot = 726974389;
        int s2 = Integer.reverseBytes(s1) ^ 0x2b54bfb5;
        // Only the first 32 positions are checked; a null haystack returns -1.
        int len = (haystack == null ? 0 : Math.min(haystack.length, 32));
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = haystack[i];
            s2 -= (pivot + s2) * 455 - (s2 ^ pivot);
            int next;
            // A signed comparison with pivot picks which mix rebuilds next; only the first branch
            // folds v in here.
            if ((Integer.bitCount(seed) ^ s1) > pivot) {
                s2 ^= (pivot + s2) * 783;
                next = pivot + ((pivot | v) ^ pivot & 0x260 ^ Integer.rotateRight(s1, s2 & 0x1f));
            } else {
                next = pivot - (((s2 | s1) ^ s2 & 0xe0) + ((s2 | s2) ^ s2 & 0x107));
            }
            pivot = next + ((s2 ^ s2) + s2 * s2) - Integer.rotateLeft(s1, v & 0x1f);
            // The comparison is against the mixed value, not the element, and idx is overwritten
            // on each match, so the last matching position is kept.
            if ((Integer.rotateLeft(pivot, 10) - s2 ^ s1) == target) idx = i;
        }
        return idx;
    }

    /** Counts trimmed strings tagged with a mixed hex digit. */
    public Map<String, Integer> countStrings(String[] arr) {
        int state = 726974308;
        int acc = Integer.reverseBytes(seed) ^ 0x2b54bf64;
        // A null array gives an empty map; only the first 32 strings are counted.
        int len = (arr == null ? 0 : Math.min(arr.length, 32));
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            // The hash is taken from the untrimmed string, so " a" and "a" usually get different
            // suffixes even though both start with "a".
            int hc = s == null ? 0 : s.hashCode();
            int b = acc + hc - ((acc | acc) ^ acc & 0xbf);
            acc -= hc + b - (seed ^ acc);
            // room is 1 on entry and 0 inside, so this loop runs once.
            int room = 1;
            while (room-- > 0) {
                acc *= b;
                b -= (acc | b) ^ acc & 0x1d3;
            }
            // Three passes, with round at 3, 2 and 1 as the threshold.
            int round = 3;
            do {
                if (acc - b < round) state += (state ^ b) - ((state | state) ^ state & 0x3d2);
                else acc ^= (seed + b) * 985 + (acc + state);
            } while (--round > 0);
            // The suffix is 0..31 in hex, one or two characters: 15 gives "f" and 31 gives "1f"; a
            // null element is read as "".
            String tagged = (arr[i] == null ? "" : arr[i].trim())
                    + Integer.toHexString((b ^ Integer.rotateLeft(state, 30) - acc) & 0x1f);
            Integer prev = m.get(tagged);
            // Counts start at 1 and grow on repeats; LinkedHashMap orders keys by first
            // appearance.
            m.put(tagged, prev == null ? 1 : 1 + prev);
        }
        return m;
    }

    /** Groups mixed values into five buckets keyed by residue. */
    public Map<Integer, List<Integer>> bucketByResidue(int[] arr) {
        int mix = seed;
        Integer.bitCount(mix);
        int len = (arr == null ? 0 : Math.min(arr.length, 32));
        // TreeMap returns keys in ascending order, and only shards that received a value appear.
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        int state = 726974123;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int mk = state ^ ((state | mix) ^ state & 0x105);
            int d = Integer.rotateRight(mk, seed & 0x1f);
            // v enters only through its lowest set bit here; it reaches state no other way.
            state = mk + (mk + seed - (seed ^ d))
                    - ((Integer.lowestOneBit(v) ^ d) + Integer.rotateRight(d, d & 0x1f));
            mix ^= Integer.reverse(seed) ^ mix ^ state - seed;
            int e = d - (mix >>> (v & 0x1f) ^ (d ^ mix));
            Integer.lowestOneBit(seed);
            // Four rounds subtract the same value from mix, since seed and e do not change inside
            // the loop.
            for (int k = 0; k < 4; k++) {
                mix -= (seed | e) ^ e & 0x112;
            }
            int f = e - (state ^ mix);
            // Masking clears the sign before the remainder, so the shard is 0..4: a mixed value of
            // -1 becomes 2147483647, giving shard 2.
            int shard = ((Integer.rotateLeft(state, 22) - f ^ mix) & 0x7fffffff) % 5;
            List<Integer> bucket = groups.get(shard);
            // Each bucket list is created the first time its shard is seen.
            if (bucket == null) { bucket = new ArrayList<>(); groups.put(shard, bucket); }
            // The stored number is v ^ f, not v itself.
            bucket.add(v ^ f);
        }
        return groups;
    }

    /** Mixes two ints with the seed. */
    public int mixTwo(int a, int b) {
        // s1 is symmetric in a and b, but a enters again in mixA, so argument order matters.
        int s1 = b ^ a ^ seed;
        int mix = 726973556;
        int s2 = Integer.reverse(s1) ^ 0x2b54bc74;
        int mixA = s2 ^ seed ^ s1 + ((s2 ^ seed) - (a + s1) * 175);
        int prod = s2 * seed;
        // The do-while runs four times, with round at 4, 3, 2 and 1.
        int round = 4;
        do {
            // mixA - mixA is zero, so the first branch runs only while prod is zero.
            if (mixA - mixA == prod) {
                prod += (mix ^ mixA) + (prod - mix);
            } else {
                // An unsigned shift of mix by its own low five bits; a shift of 0 leaves it
                // unchanged.
                mix >>>= mix & 0x1f;
            }
        } while (--round > 0);
        // mixA is XORed with the rotated sum minus prod.
        return mixA ^ Integer.rotateLeft(mix + (mix - seed - (prod + prod) * 459), 17) - prod;
    }

    /** Mixes a single int with the seed over three rounds. */
    public int mixRounds(int a) {
        int s1 = seed ^ a;
        int s2 = 0x2b54bf83 ^ Integer.reverse(s1);
        // 545230755 is shifted left by seed's low five bits, so bits pushed past bit 31 are
        // dropped.
        int b = 545230755 + (((s2 | seed) ^ s2 & 0x60) - (545230755 << (seed & 0x1f)));
        int c = s1 + s2 - Integer.rotateLeft(b, b & 0x1f);
        // Three rounds; a enters each round through b | a.
        for (int i = 0; i < 3; i++) {
            s2 ^= ((b | a) ^ b & 0x14e) + Integer.rotateRight(b, seed & 0x1f);
            // b >> (c & 0x1f) is a signed shift, and c stays fixed through the loop.
            b += b * s2 ^ b >> (c & 0x1f);
        }
        // c joins only at the end, through XOR.
        return Integer.rotateLeft(b, 30) + s2 ^ c;
    }

    /** Produces one printable character per input character; the characters themselves are not used. */
    public String encodeLetters(String s) {
        int mix = seed;
        int state = 726973971;
        int acc = Integer.reverseBytes(mix) ^ 0x2b54be13;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            t.charAt(n - 1 - i);
            // a is built only from state, mix and seed.
            int a = state ^ mix * state ^ ((mix | seed) ^ mix & 0x2ab);
            // Precedence makes the mode (a + acc) & 3, so it is 0..3.
            int mode = a + acc & 3;
            // Mode 0 keeps mix, mode 1 XORs in a ^ seed, and modes 2 and 3 rebuild mix from a.
            if (mode != 0) {
                if (mode != 1) {
                    mix = (a ^ seed) - (a + mix) * 387;
                } else {
                    mix ^= a ^ seed;
                }
            }
            Integer.rotateLeft(mix, seed & 0x1f);
            // state is rebuilt from seed and mix alone, so earlier state reaches it only through
            // mix.
            state = seed ^ mix;
            // Six low bits plus 32 give 32..95; output length equals the capped input length.
            sb.append((char) (((Integer.rotateLeft(state, 27) ^ mix ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Mixes a pair of ints and folds in the gcd of their derived magnitudes. */
    public long hashPairToLong(int a, int b) {
        int s1 = a ^ b ^ seed;
        int s2 = Integer.reverseBytes(s1) ^ 0x2b54be7f;
        // mix starts from the constant plus terms in s2 and s1, all wrapping at 32 bits.
        int mix = 726974079 + (726974079 + s2 ^ s2 * s1);
        int e = mix + a;
        int c = s1 + e;
        int f = s2 + ((s2 | a) ^ s2 & 0x42) + ((c | c) ^ c & 0x20d) + e * 325;
        int round = 4;
        // Four rounds; f stays fixed and feeds mix through an unsigned shift by its own low five
        // bits.
        do {
            mix ^= (seed + mix) * 427 + (f >>> (f & 0x1f));
            c += (mix | c) ^ mix & 0x2b2;
        } while (--round > 0);
        // The widening to long keeps Math.abs from overflowing: a = Integer.MIN_VALUE gives
        // 2147483648, and the +1 keeps u at least 1.
        long u = Math.abs((long) a) + (c & 0xff) + 1L;
        // v is also at least 1, so the first remainder never divides by zero.
        long v = Math.abs((long) b) + (mix & 0xff) + 1L;
        // Euclid's loop leaves the greatest common divisor in u: from 12 and 18 it passes through
        // (18, 12) and (12, 6) and ends at 6.
        while (v != 0L) {
            long t = u % v;
            u = v;
            v = t;
        }
        // The int term sign-extends to long, so a negative term flips all 32 high bits of the gcd.
        return u ^ (c ^ Integer.rotateLeft(mix, 6) ^ f);
    }

    /** Copies the map, replacing each key by tag + key + mixed hex tag. */
    public Map<String, String> hashEntries(Map<String, String> src, String tag) {
        int s1 = seed;
        int s2 = Integer.reverseBytes(s1) ^ 0x2b54bca2;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        // A null tag is read as empty, so keys become key plus hex tag.
        String t = tag == null ? "" : tag;

        for (Map.Entry<String, String> en : src.entrySet()) {
            String k = String.valueOf(en.getKey());
            int hk = k.hashCode();
            // s1 += s2 - s1 sets s1 to s2, so s1 from the previous entry does not survive this
            // line.
            s1 += s2 - s1;
            int base = s2 + ((Integer.reverseBytes(726973602) ^ s2) + (s1 + s2) * 157);

            int round = 4;
            do {
                // round is 1..4, so this holds unless s1 - round wraps: with s1 =
                // Integer.MIN_VALUE, MIN - 1 becomes MAX, which is larger, and the else branch
                // runs.
                if (s1 - round <= s1) {
                    // The key's hash chooses the rotation of the constant, and the key enters s1
                    // here.
                    s1 -= Integer.rotateRight(726973602, hk & 0x1f) - ((0x2b54bca2 | hk) ^ 2);
                } else {
                    s1 = s1 + seed ^ (s1 ^ seed);
                }
            } while (--round > 0);

            // s2 carries into the next entry, so each tag depends on all earlier keys.
            s2 = (base ^ base - s1 + (s1 - hk)) - s1 * s1 ^ 0xc14e5684;

            // The tag is 1 to 8 lowercase hex characters after tag and key.
            String key = t + k + Integer.toHexString(Integer.rotateLeft(726973602, 26) - s2 ^ s1);
            out.put(key, String.valueOf(en.getValue()));
        }
        return out;
    }

    /** Mixes the result of {@link HashMixer7#mixValue(int)} with the seed. */
    public int mixViaScrambler(int a) {
        // A new HashMixer7 is built on every call, and its result is the only way a reaches this
        // method.
        HashMixer7 tmp = new HashMixer7();
        int r = tmp.mixValue(a);
        // The scrambled value is combined with this object's seed by XOR.
        int s1 = r ^ seed;
        Integer.reverseBytes(s1);
        int g = s1 ^ (Integer.highestOneBit(s1) ^ 0x2b54bd22);
        // h depends on g and on seed's low five bits, used as a rotation of the constant.
        int h = 726973730 - Integer.rotateLeft(726973730, seed & 0x1f) + (726973730 + g);
        // The result shifts h left by seed's low five bits, so bits above the top are dropped.
        return g - (Integer.rotateRight(g, g & 0x1f) + (h << (seed & 0x1f))) ^ Integer.rotateLeft(726973730, 1) ^ h;
    }

    /** Maps the first 64 characters, read from the end, to printable characters. */
    public String digestText(String s) {
        int mix = seed;
        int state = 726974009;
        int acc = Integer.bitCount(mix) ^ 0x2b54be39;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are read from the end of the capped prefix back to its start.
            char ch = t.charAt(n - 1 - i);
            int a = state - (state + acc) * 365;
            // Two passes; the branch depends on whether a - seed, a wrapping subtraction, stays at
            // least a.
            for (int k = 0; k < 2; k++) {
                if (a - seed >= a) mix -= a ^ ch;
                else acc = (acc ^ seed) + (acc + seed) * 947;
            }
            acc += mix - a + (Integer.highestOneBit(mix) ^ acc);
            // The character enters state through ch | a, and state goes on into mix.
            state = (a & 0x39 ^ (ch | a) ^ (mix + mix) * 177) + (mix - acc);
            mix += mix * state;
            // Each character maps to 32..95 through six low bits plus 32.
            sb.append((char) (((Integer.rotateLeft(state, 26) + acc ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Splits the first 64 characters, read from the end, into chunks. */
    public String[] splitHashed(String input) {
        int mix = seed;
        int state = 726973546;
        int acc = Integer.reverse(mix) ^ 0x2b54bc6a;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> left = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reading runs backwards, so the chunks hold reversed text: "abc" is split from "cba".
            char ch = s.charAt(n - 1 - i);
            int t = state ^ state + ch;
            int u = acc + (t - acc);
            int shift = mix & 0x1f;
            // u >>> shift is unsigned and the shift comes from mix, not from the character.
            int w = u + (u - u ^ u >>> shift);
            acc = w ^ w * t;
            Integer.reverse(seed);
            Integer.rotateLeft(acc, ch & 0x1f);
            Integer.rotateRight(t, t & 0x1f);
            // Four rounds fold seed and mix into acc.
            for (int k = 0; k < 4; k++) {
                acc += acc - seed ^ (mix ^ acc);
            }
            // Precedence makes this (seed * mix) & 3; modes 0 and 3 leave mix unchanged, mode 1
            // subtracts, mode 2 rebuilds it from ch.
            int mode = seed * mix & 3;
            if (mode != 1) {
                if (mode == 2) {
                    mix = (Integer.reverse(ch) ^ t) - (t ^ acc);
                }
            } else {
                mix -= Integer.rotateLeft(t, shift) + (mix - t);
            }
            // state is rebuilt from mix and the character alone.
            state = mix * ch;
            cur.append(ch);
            // A chunk closes when the low three bits of the mixed value are zero.
            if (((Integer.rotateLeft(state, 9) ^ mix ^ acc) & 7) == 0) {
                left.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The tail is flushed only if non-empty; joining the chunks gives the capped prefix
        // reversed.
        if (cur.length() > 0) left.add(cur.toString());
        return left.toArray(new String[0]);
    }

    /** Mixes a single int with the seed. */
    public int mixValue(int value) {
        int s1 = seed ^ value;
        int pivot = 726974119;
        int s2 = Integer.reverse(s1) ^ 0x2b54bea7;
        // highestOneBit(s2) ^ s2 clears s2's top set bit; for 0 it stays 0.
        int a = s1 + (Integer.highestOneBit(s2) ^ s2);
        Integer.rotateLeft(s2, s2 & 0x1f);
        // Two passes subtract pivot ^ s2 from pivot.
        for (int k = 0; k < 2; k++) {
            pivot -= (pivot ^ s2) - (s2 ^ s2);
        }
        int bits = Integer.bitCount(s2) ^ pivot;
        // The shift comes from value's low five bits, so value enters a second time besides s1.
        int shift = value & 0x1f;
        int b = s2 - (bits + Integer.rotateLeft(pivot, shift));
        int c = pivot ^ (a >>> shift) - (a + b) * 809;
        // A signed test against value; only the first branch updates a and b.
        if (b - c >= value) {
            a -= b + c;
            b ^= b * a + (c << shift);
        } else {
            c = a & 0x5f ^ (a | a);
        }
        // c rotated left by 30 is the same as rotating it right by 2.
        return Integer.rotateLeft(c, 30) ^ a ^ b;
    }

    /** Hashes the first 64 characters, read from the end, with an extra seed. */
    public int hashWithSeed(String s, int seedWord) {
        // seedWord and seed are combined by XOR, so equal values give s1 = 0.
        int s1 = seedWord ^ seed;
        int pivot = 726974277;
        int s2 = Integer.reverse(s1) ^ 0x2b54bf45;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        for (int i = 0; i < n; i++) {
            // Characters are taken from index n - 1 down to 0 of the capped prefix.
            char ch = t.charAt(n - 1 - i);
            // The character first enters through pivot + ch, scaled by 91 and XORed into s2.
            s2 ^= (pivot + ch) * 91;
            int e;
            if (((seed | s2) ^ s2 & 0x2bc) > s1) {
                e = pivot ^ ((s2 | s1) ^ s2 & 0x1ae) - (s1 & 0x36c ^ (s1 | ch));
                s2 ^= s2 - s2 ^ (e + e) * 413;
            } else {
                e = (s1 ^ s2 ^ (Integer.highestOneBit(pivot) ^ pivot)) + pivot;
            }
            // A left shift by 0..31 drops e's top bits: 'a' (97) shifts by 1, which doubles e.
            s1 = e << (ch & 0x1f);
            int f = e ^ (seed ^ s1 ^ (e ^ seed));
            // Two passes, each choosing by a signed comparison of s2 ^ s1 with s1.
            for (int k = 0; k < 2; k++) {
                if ((s2 ^ s1) > s1) {
                    f = s1 << (f & 0x1f) ^ (seed ^ f);
                } else {
                    f -= (f | s2) ^ f & 0xab;
                }
            }
            // s2 >> (seed & 0x1f) is a signed shift, so it copies s2's sign bit.
            pivot = f + (s2 >> (seed & 0x1f));
        }
        // An empty string skips the loop and returns a mix of the starting pivot, s1 and s2.
        return Integer.rotateLeft(pivot, 26) ^ s1 ^ s2;
    }

    /** Produces up to 64 longs derived from the seed and the count. */
    public List<Long> hashSequence(int n) {
        int s1 = seed ^ n;
        int pivot = 726973552;
        int s2 = Integer.bitCount(s1) ^ 0x2b54bc70;
        List<Long> out = new ArrayList<>();
        // n is clamped to 0..64 for the count and also folded into s1.
        int m = Math.min(64, Math.max(0, n));
        for (int i = 0; i < m; i++) {
            // idx runs from m - 1 down to 0: n = 3 gives 2, 1, 0.
            int idx = m - 1 - i;
            // pivot + idx brings in the position, so each element's value depends on its position.
            int a = (s2 + (s1 + seed) * 589 ^ ((seed | s1) ^ s1 & 0x9d ^ s1 * s1)) + (pivot + idx);
            Integer.reverseBytes(pivot);
            for (int k = 0; k < 2; k++) {
                // Two passes add s1 * a to pivot, twice the product in all.
                pivot += s1 * a;
            }
            for (int k = 0; k < 2; k++) {
                int shift = s1 & 0x1f;
                int b = pivot + (Integer.rotateLeft(a, shift) - Integer.rotateLeft(a, shift));
                pivot = b ^ (a << (b & 0x1f)) - (Integer.lowestOneBit(a) ^ s1);
            }
            // idx enters again through XOR before s2 is rebuilt.
            int c = pivot ^ idx ^ (seed + s1) * 409;
            s2 = c ^ Integer.bitCount(c);
            // The high word is the mixed value and the low word is pivot taken unsigned.
            out.add((long) (Integer.rotateLeft(pivot, 4) + s2 ^ s1) << 32 ^ pivot & 0xffffffffL);
        }
        return out;
    }

    /** Mixes a pair of ints with the seed. */
    public int mixPairToInt(int a, int b) {
        int s1 = b ^ a ^ seed;
        int s2 = Integer.bitCount(s1) ^ 0x2b54be1a;
        int g = s2 | s1;
        // a sets s2's rotation distance, so a enters before e is built.
        int h = 0x2b54be1a ^ (s2 & 0x42 ^ g) + Integer.rotateRight(s2, a & 0x1f);
        int k;
        // The signed test picks how k is built; the first branch also adjusts s2.
        if ((g ^ s2 & 0x2b2) > s1) {
            k = s1 ^ (s2 ^ s1);
            s2 += (seed | h) ^ h & 0x125;
        } else {
            k = h + s2 - (s1 + h);
        }
        // e equals k * (a + 1) wrapped, so a = -1 gives e = 0 and a shift of 0.
        int e = k + k * a;
        int shift = e & 0x1f;
        int f = h - ((h >> shift) + (a + s2) * 21);
        for (int i = 0; i < 2; i++) {
            // Two passes XOR into s2 a left shift of itself plus f * e.
            s2 ^= (s2 << shift) + f * e;
        }
        // f is rotated left by 24, the same as rotating right by 8.
        return Integer.rotateLeft(f, 24) + s2 ^ e;
    }

    /** Mixes up to 32 bytes into a new array. */
    public byte[] mixBytesSeeded(byte[] a, int s) {
        int s1 = s ^ seed;
        int pivot = 726974285;
        int s2 = Integer.bitCount(s1) ^ 0x2b54bf4d;
        // A null array gives an empty result; at most 32 bytes are mixed.
        int len = (a == null ? 0 : Math.min(a.length, 32));
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte v = a[i];
            int g = s1 ^ (Integer.highestOneBit(seed) ^ s2 ^ (s2 ^ pivot));
            pivot = s2 * pivot - ((pivot | g) ^ g & 0x87);
            int h = s2 - (pivot - pivot);
            // The signed byte v enters s1 through pivot - v.
            s1 = (g >> (h & 0x1f)) - (pivot - v);
            int room = 1;
            // room is 1 on entry and 0 inside the body, so the loop runs once and s1 | room equals
            // s1.
            while (room-- > 0) {
                pivot = pivot - seed + Integer.rotateRight(h, seed & 0x1f) + ((s1 | room) ^ s1 & 0x1bc);
            }
            s2 = h ^ (h + seed) * 705;
            // The mode is (pivot * seed) & 3, 0..3; only modes 0 and 3 fold v in again.
            int mode = pivot * seed & 3;
            if (mode == 0) {
                s2 = (s2 + v) * 109;
            } else if (mode == 1) {
                s1 = (pivot + pivot) * 71 + ((s2 | seed) ^ s2 & 0x346);
            } else if (mode == 2) {
                s1 = pivot + s2;
            } else {
                s2 -= Integer.reverse(v) ^ s1 ^ s2 >>> (pivot & 0x1f);
            }
            // The cast keeps the low eight bits of the mixed word.
            out[i] = (byte) (Integer.rotateLeft(pivot, 12) + s2 ^ s1);
        }
        return out;
    }

    /** Produces up to 64 longs derived from the seed and the count. */
    public List<Long> longStream(int n) {
        int s1 = seed ^ n;
        int pivot = 726974095;
        int s2 = Integer.reverseBytes(s1) ^ 0x2b54be8f;
        List<Long> out = new ArrayList<>();
        // Clamped to 0..64; n is also folded into s1 and s2.
        int m = Math.min(64, Math.max(0, n));
        for (int i = 0; i < m; i++) {
            // idx counts down from m - 1 to 0 and feeds the branch test.
            int idx = m - 1 - i;
            s2 -= ((seed | s2) ^ s2 & 0x183) - s1 * pivot;
            // lowestOneBit(s2) ^ s1 is compared, signed, with the position.
            if ((Integer.lowestOneBit(s2) ^ s1) > idx) {
                int t = Integer.reverseBytes(seed) ^ s1;
                pivot = t + s2 * t;
            } else {
                s1 += Integer.lowestOneBit(idx) ^ s1;
            }
            int room = 3;
            // room counts 3, 2 and 1, so pivot doubles three times.
            while (room-- > 0) {
                pivot += pivot;
                s2 = (s1 | s1) ^ s1 & 0x101;
            }
            s1 = s1 * pivot ^ pivot - s1;
            // A fourth doubling, so pivot ends at 16 times its value before the loop: 3 becomes
            // 48.
            pivot += pivot;
            // The high word is the mixed value and the low word is pivot taken unsigned.
            out.add((long) (Integer.rotateLeft(pivot, 29) - s2 ^ s1) << 32 ^ pivot & 0xffffffffL);
        }
        return out;
    }

    /** Counts trimmed strings tagged with a mixed hex digit. */
    public Map<String, Integer> countHashedStrings(String[] arr) {
        int mix = seed;
        int state = 726974369;
        int acc = Integer.reverseBytes(mix) ^ 0x2b54bfa1;
        int len = (arr == null ? 0 : Math.min(arr.length, 32));
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            // A null element hashes as 0 and is counted under "" plus its tag.
            int hc = s == null ? 0 : s.hashCode();
            int dbl = state + state;
            // The mode comes from state doubled, taking its low two bits.
            int mode = dbl & 3;
            if (mode != 0) {
                if (mode != 1) {
                    mix += mix - acc ^ ((state | mix) ^ state & 0x21c);
                }
            } else {
                mix = Integer.rotateLeft(acc, mix & 0x1f) - dbl * 35;
            }
            // lowestOneBit returns 0 for a zero hash, so then a is just state.
            int a = state + hc - (Integer.lowestOneBit(hc) ^ state);
            int b = a ^ a * mix;
            state -= mix ^ b ^ (seed + b) * 971;
            // acc is rebuilt from b and a signed shift by the hash's low five bits.
            acc = b - (b >> (hc & 0x1f));
            // The suffix is 0..31 in hex, one or two characters, after the trimmed string.
            String tagged = (arr[i] == null ? "" : arr[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(state, 31) + acc ^ mix) & 0x1f);
            Integer prev = m.get(tagged);
            m.put(tagged, prev == null ? 1 : 1 + prev);
        }
        return m;
    }

    /** Hashes the first 64 characters with an extra seed. */
    public int hashStringMix(String s, int salt4) {
        // salt4 and seed are combined by XOR to start s1.
        int s1 = salt4 ^ seed;
        int pivot = 726974068;
        int s2 = Integer.reverseBytes(s1) ^ 0x2b54be74;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            // The shift of pivot comes from s2's low five bits and is unsigned.
            int e = s1 ^ pivot - pivot - (pivot >>> (s2 & 0x1f));
            int f;
            // Clearing the top set bit makes a non-negative e smaller whenever that bit is set, so
            // the branch depends on e's sign and bits.
            if ((Integer.highestOneBit(e) ^ e) < e) {
                e ^= pivot * s2;
                f = seed * s2;
            } else {
                f = pivot - (seed + e) * 855;
            }
            pivot = f - ((seed + e) * 637 + ((f | f) ^ f & 0xcb));
            // s2 is byte-reversed before the XOR, so its bytes trade places on each character.
            s2 = Integer.reverseBytes(s2) ^ e;
            // The character enters s1 only here, through XOR with s2.
            s1 = e - (ch ^ s2);
        }
        // For an empty string the loop is skipped and the starting values give the result.
        return Integer.rotateLeft(pivot, 16) ^ s1 ^ s2;
    }

    /** Groups mixed values, read from the end, into nine buckets keyed by residue. */
    public Map<Integer, List<Integer>> bucketByIndex(int[] arr) {
        int s1 = seed;
        int s2 = 0x2b54bd23 ^ Integer.reverse(s1);
        int len = (arr == null ? 0 : Math.min(arr.length, 32));
        // LinkedHashMap keeps buckets in the order each shard is first used, unlike the sorted
        // TreeMap in bucketByResidue.
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            // Elements are read from index len - 1 down to 0 within the first 32.
            int v = arr[len - 1 - i];
            int shift = s2 & 0x1f;
            int a = s1 >>> shift ^ (s2 + s1) * 193;
            for (int k = 0; k < 3; k++) {
                // Three passes of a = s2 - a, which leaves a as s2 - a.
                a = s2 - a;
            }
            // A signed comparison with v chooses whether s1 or s2 absorbs the value.
            if (Integer.rotateRight(s2, s1 & 0x1f) < v) {
                s1 = s2 - v;
            } else {
                s2 += s2 << shift ^ Integer.rotateLeft(s1, v & 0x1f);
            }
            s1 -= s2 & 0x255 ^ (s2 | a);
            s2 = (a | v) ^ a & 0x8c;
            // The sign is masked off before the remainder, so shards are 0..8: a mixed value of -1
            // gives 2147483647 % 9 = 1.
            int shardIdx = ((Integer.rotateLeft(a, 27) - s2 ^ s1) & 0x7fffffff) % 9;
            List<Integer> bucket = m.get(shardIdx);
            if (bucket == null) { bucket = new ArrayList<>(); m.put(shardIdx, bucket); }
            // The stored number is v ^ s2, not v.
            bucket.add(v ^ s2);
        }
        return m;
    }

    /** Copies the map, replacing each key by tag + key + mixed hex tag. */
    public Map<String, String> rehashEntries(Map<String, String> src, String tag) {
        int mix = seed;
        int state = 726973491;
        int acc = Integer.reverse(mix) ^ 0x2b54bc33;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        // A null tag is read as empty.
        String t = tag == null ? "" : tag;

        for (Map.Entry<String, String> en : src.entrySet()) {
            String k = String.valueOf(en.getKey());
            int hk = k.hashCode();
            int a = acc + ((state ^ state) - (state + acc));
            int b;
            // a * hk wraps at 32 bits and is compared with mix as signed.
            if (a * hk < mix) {
                mix = Integer.rotateRight(state, hk & 0x1f) ^ Integer.rotateRight(a, a & 0x1f);
                b = (mix + mix) * 341;
            } else {
                b = state - (mix - state + (a >>> (seed & 0x1f)));
            }
            int round = 4;
            int zero;
            do {
                zero = mix ^ mix;
                a += zero;
                b ^= b;
            } while (--round > 0);
            int c = b ^ ((mix | b) ^ mix & 0x35e);
            acc = a ^ (a * mix ^ ((a | c) ^ a & 0x100));
            state = c ^ zero - (c - c);
            // An unsigned shift of mix by its own low five bits.
            mix >>>= mix & 0x1f;
            // The tag is lowercase hex, 1 to 8 characters, after tag and key.
            String key = t + k + Integer.toHexString(Integer.rotateLeft(state, 13) - acc ^ mix);
            out.put(key, String.valueOf(en.getValue()));
        }
        return out;
    }

    /** Counts trimmed strings tagged with a mixed hex digit. */
    public Map<String, Integer> countKeys(String[] arr) {
        int mix = seed;
        int state = 726973738;
        int acc = Integer.bitCount(mix) ^ 0x2b54bd2a;
        int len = (arr == null ? 0 : Math.min(arr.length, 32));
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            // A null element hashes as 0 and is recorded as "" plus its tag.
            int hc = (s == null ? 0 : s.hashCode());
            // Precedence makes the switch value (mix * seed) & 3, so it is 0..3.
            switch (mix * seed & 3) {
                case 0:
                    mix -= Integer.rotateLeft(state, seed & 0x1f) + ((hc | acc) ^ acc & 0x3d);
                    break;
                case 1:
                    acc ^= ((state | mix) ^ state & 0x374) + acc * acc;
                    break;
                case 2:
                    state -= mix - state;
                    break;
                case 3:
                    acc -= state - acc;
                    break;
                default:
                    state ^= (Integer.highestOneBit(acc) ^ acc) + (mix + state) * 305;
                    break;
            }
            int e = state + (((acc | mix) ^ acc & 0x245) - (acc + state));
            acc += (e - ((e | mix) ^ e & 0x88) + acc) * 569;
            state = (acc ^ acc) + (acc - acc);
            // The hex suffix is 0..31, one or two characters, after the trimmed string.
            String tagged = (arr[i] == null ? "" : arr[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(state, 21) ^ mix ^ acc) & 0x1f);
            Integer prev = m.get(tagged);
            // Counts start at 1 and grow on repeats; keys keep first-seen order.
            m.put(tagged, prev == null ? 1 : 1 + prev);
        }
        return m;
    }

    /** Copies the map, replacing each key by tag + key + mixed hex tag. */
    public Map<String, String> mixEntries(Map<String, String> src, String tag) {
        int mix = seed;
        int state = 726973732;
        int acc = Integer.bitCount(mix) ^ 0x2b54bd24;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        // A null tag is read as empty.
        String t = tag == null ? "" : tag;

        for (Map.Entry<String, String> en : src.entrySet()) {
            String k = String.valueOf(en.getKey());
            int hk = k.hashCode();
            int room = 3;
            // room is 2, 1 and 0 inside the body, so three passes; the else branch shifts state
            // right by those same amounts.
            while (room-- > 0) {
                // A signed test on mix - acc; only the first branch folds the key's hash into
                // state.
                if (mix - acc < 30) {
                    state = acc ^ hk ^ (mix + mix) * 653;
                } else {
                    mix = state >> (room & 0x1f);
                }
            }
            int a = state ^ mix + hk - (mix ^ hk);
            int f = Integer.highestOneBit(a) ^ acc;
            int g = a - (acc ^ acc);
            int h;
            // Compares f, shifted right by its own low five bits, with g; only the second branch
            // changes f.
            if (f >> (f & 0x1f) != g) {
                h = g & 0x33c ^ (g | g);
            } else {
                f--;
                h = g + f;
            }
            // state takes in the key hash again through h + hk.
            state = (h | h) ^ h & 0xbe ^ h + hk;
            // Both shifts use seed's low five bits, so seed sets how far acc moves into mix.
            mix = Integer.rotateLeft(state, seed & 0x1f) - (acc << (seed & 0x1f));
            String key = t + k + Integer.toHexString(Integer.rotateLeft(state, 27) + acc ^ mix);
            out.put(key, String.valueOf(en.getValue()));
        }
        return out;
    }

    /** Produces up to 64 longs derived from the seed and the count. */
    public List<Long> generateSequence(int n) {
        int s1 = seed ^ n;
        int pivot = 726973795;
        int s2 = Integer.reverse(s1) ^ 0x2b54bd63;
        List<Long> list = new ArrayList<>();
        // The count is clamped to 0..64; n is also folded into s1 and s2.
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            // For i from 32 to 63 the shift cycles back through 0..31.
            int shift = i & 0x1f;
            int a = s1 + (pivot >>> shift ^ s2 + s1);
            int v = a + (a >> (seed & 0x1f)) ^ pivot * pivot;
            // Precedence makes this (s2 >> shift) & 3, so the switch sees 0..3.
            int idx = s2 >> shift & 3;
            switch (idx) {
                case 0:
                    v += s2 >>> (v & 0x1f);
                    break;
                case 1:
                    v = (Integer.lowestOneBit(i) ^ pivot) - v * seed;
                    break;
                case 2:
                    v ^= Integer.bitCount(seed) ^ s2;
                    break;
                case 3:
                    pivot += Integer.reverse(v) ^ pivot;
                    break;
                default:
                    v += (Integer.lowestOneBit(seed) ^ s2) + (v >>> (seed & 0x1f));
            }
            // Four passes, each using a signed comparison of (pivot + v) * 155 with s2.
            for (int g = 0; g < 4; g++) {
                if ((pivot + v) * 155 > s2) {
                    pivot = v * s2;
                } else {
                    v -= ((v | s2) ^ v & 0x62) - (s2 >> (pivot & 0x1f));
                }
            }
            s2 -= Integer.rotateLeft(v, pivot & 0x1f);
            // s1 equals (seed + v) * 937 wrapped; v - v cancels.
            s1 = v - (v - v - (seed + v) * 937);
            // The high word is the mixed value and the low word is pivot taken unsigned.
            list.add((long) (Integer.rotateLeft(pivot, 10) + s2 ^ s1) << 32 ^ pivot & 0xffffffffL);
        }
        return list;
    }

    /**
     * Folds up to 32 longs into one long, returning the mixed word in the high half and state,
     * unsigned, in the low half; a null or empty array skips the loop and returns a value from the
     * starting state.
     */
    public long mixLongs(long[] arr) {
        int mix = seed;
        int state = 726973971;
        int acc = Integer.reverse(mix) ^ 0x2b54be13;
        int len = (arr == null ? 0 : Math.min(arr.length, 32));
        for (int i = 0; i < len; i++) {
            long v = arr[i];
            int x = acc - seed ^ state + mix;
            // Each long is folded to an int by XOR of its halves, and only the low five bits set
            // the rotation: 0x1_00000003 folds to 3 ^ 1 = 2.
            int y = state - Integer.rotateRight(state, (int) (v ^ v >>> 32) & 0x1f);
            int z = x - (y - y);
            // Three passes; k is 0, 1 and 2 and serves as both threshold and offset.
            for (int k = 0; k < 3; k++) {
                if (z - mix >= k) {
                    mix += (z + mix) * 293 ^ (seed + z) * 405;
                } else {
                    mix = y + k - (z - k);
                }
            }
            state = y ^ Integer.rotateRight(y, mix & 0x1f);
            // acc takes mix rotated by state's low five bits, which carries into the next element.
            acc = z ^ Integer.rotateLeft(mix, state & 0x1f);
        }
        return (long) (Integer.rotateLeft(state, 28) ^ mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /** Mixes up to 32 bytes into a new array. */
    public byte[] scrambleBytes(byte[] input, int seedX) {
        int s1 = seedX ^ seed;
        int pivot = 726973660;
        int s2 = Integer.bitCount(s1) ^ 0x2b54bcdc;
        // A null input gives an empty array; at most 32 bytes are mixed.
        int len = (input == null ? 0 : Math.min(input.length, 32));
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte v = input[i];
            int f = s1 - (s2 - seed);
            int g;
            // A signed test of f - s2 against f, which holds while s2 is positive and nothing
            // wraps.
            if (f - s2 < f) {
                int r = pivot - Integer.rotateRight(f, pivot & 0x1f);
                g = r ^ (r ^ v);
            } else {
                g = pivot - f;
            }
            int h = g - (f + f) * 825;
            // The signed byte's low five bits set the arithmetic shift of f.
            pivot = h - (f >> (v & 0x1f) ^ Integer.rotateLeft(h, seed & 0x1f));
            s1 = (f ^ Integer.reverseBytes(seed) ^ pivot >>> (s2 & 0x1f)) - (seed + s2);
            // The cast keeps only the low eight bits.
            out[i] = (byte) (Integer.rotateLeft(pivot, 4) + s2 ^ s1);
        }
        return out;
    }

    /** Maps the first 64 characters, read from the end, to printable characters. */
    public String encodeRotated(String s) {
        int mix = seed;
        int state = 726974282;
        int acc = Integer.bitCount(mix) ^ 0x2b54bf4a;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are read from index n - 1 down to 0 of the capped prefix.
            char ch = t.charAt(n - 1 - i);
            // Only the first branch brings in the character; otherwise it does not change state or
            // mix.
            if (mix >> (mix & 0x1f) <= state) {
                state += acc * state;
                mix += (ch ^ acc) - acc * mix;
            }
            mix = mix + (seed + state) - (Integer.reverseBytes(state) ^ state);
            acc = state - mix;
            // Six low bits plus 32 give 32..95, one per character.
            sb.append((char) (((Integer.rotateLeft(state, 21) + acc ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Scales up to 32 doubles by factors derived from their bit patterns. */
    public double[] scaleDoubles(double[] values) {
        int mix = seed;
        int state = 726973928;
        int acc = Integer.reverseBytes(mix) ^ 0x2b54bde8;
        // A null array gives an empty result; at most 32 values are scaled.
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The cast keeps the low 32 bits of the bit pattern, so 1.0, 2.0 and 0.5, whose low
            // words are zero, all give a = 0.
            int a = (int) Double.doubleToLongBits(values[i]);
            state += (Integer.lowestOneBit(acc) ^ state) - (state + state) * 539;
            int b = acc - (Integer.reverseBytes(acc) ^ mix);
            int c = b ^ (b + a ^ b + mix);
            mix -= c + mix - mix * state;
            for (int k = 0; k < 4; k++) {
                mix += (seed | state) ^ state & 6 ^ mix - state;
            }
            acc = c - (state - mix - ((a | c) ^ c & 0x40));
            for (int k = 0; k < 4; k++) {
                acc -= state + acc + (mix >> (acc & 0x1f));
                state ^= state - state;
            }
            // The factor is 1..128 and the divisor at least 1; with values[i] = 2.0, a factor of 5
            // and acc = -3 the result is 2.0 * 5 / 4 = 2.5. NaN and infinities pass through
            // unchanged.
            out[i] = values[i] * (((Integer.rotateLeft(state, 4) - acc ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /** Combines two ints with the seed. */
    public int combineTwo(int a, int b) {
        // XOR makes the start symmetric in a and b, but a enters again below, so argument order
        // matters.
        int s1 = b ^ a ^ seed;
        int s2 = Integer.reverseBytes(s1) ^ 0x2b54bc96;
        int x = s2 - (s2 * s2 - (0x2b54bc96 ^ s1));
        int y;
        // A signed test of s1 - seed against a picks how x and y are built.
        if (s1 - seed > a) {
            x -= x * x;
            y = 726973590 + ((seed ^ 0x2b54bc96) - Integer.rotateLeft(s1, s1 & 0x1f));
        } else {
            y = 726973590 + (x * x + Integer.rotateLeft(x, seed & 0x1f));
        }
        int z = y + (x + a);
        Integer.bitCount(a);
        Integer.rotateRight(s1, seed & 0x1f);
        // Four passes, each XORing z with seed and s1 * seed and adding the result.
        for (int i = 0; i < 4; i++) {
            z += seed ^ z ^ s1 * seed;
        }
        // x and z both enter twice, once through the rotation and once through s1 + (x - z).
        return Integer.rotateLeft(z, 28) - x ^ s1 + (x - z);
    }

    /** Copies the map, replacing each key by tag + key + mixed hex tag. */
    public Map<String, String> digestMap(Map<String, String> src, String tag) {
        int mix = seed;
        int state = 726974230;
        int acc = Integer.bitCount(mix) ^ 0x2b54bf16;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        String t = tag == null ? "" : tag;
        for (Map.Entry<String, String> en : src.entrySet()) {
            String k = String.valueOf(en.getKey());
            // String.hashCode is defined by the platform, so the same key text gives the same tag
            // for the same seed and earlier keys.
            int hk = k.hashCode();
            int a = state ^ Integer.rotateLeft(acc, state & 0x1f);
            // The key's hash enters h, scaled by 167 after adding a.
            int h = Integer.rotateLeft(mix, acc & 0x1f) + (a + hk) * 167;
            int c = mix ^ mix - hk;
            state = (acc ^ acc) + Integer.rotateLeft(acc, seed & 0x1f) ^ h;
            acc += state - state + acc;
            mix = c - (h ^ c ^ c + c) ^ state * state;
            Integer.bitCount(hk);
            // Four passes add state ^ acc to mix; neither changes inside the loop.
            for (int i = 0; i < 4; i++) {
                mix += state ^ acc;
            }
            // The tag is lowercase hex, 1 to 8 characters, after tag and key.
            String key = t + k + Integer.toHexString(Integer.rotateLeft(state, 18) + acc ^ mix);
            out.put(key, String.valueOf(en.getValue()));
        }
        return out;
    }

    /** Copies the map, replacing each key by tag + key + mixed hex tag. */
    public Map<String, String> digestMapAlt(Map<String, String> src, String tag) {
        int mix = seed;
        int state = 726974075;
        int acc = Integer.bitCount(mix) ^ 0x2b54be7b;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        String t = tag == null ? "" : tag;
        for (Map.Entry<String, String> en : src.entrySet()) {
            String k = String.valueOf(en.getKey());
            int hk = k.hashCode();
            // Precedence makes this mix ^ (acc - state).
            int h = mix ^ acc - state;
            // The key's hash sets the rotation distance for acc and the later signed shift.
            int shift = hk & 0x1f;
            state += Integer.rotateRight(acc, shift) - (h - state);
            mix = (h + state) * 315 ^ state - seed;
            for (int i = 0; i < 4; i++) {
                // A signed test on (acc + acc) * 871 wrapped; the first branch folds the key hash
                // into acc.
                if ((acc + acc) * 871 > acc) {
                    acc += acc - acc ^ (acc + hk) * 89;
                } else {
                    state -= Integer.rotateLeft(state, seed & 0x1f);
                }
            }
            // Both signed shifts copy acc's sign bit, one by acc's own low bits and one by the
            // key's shift.
            acc -= acc >> (acc & 0x1f) ^ acc >> shift;
            // The tag is lowercase hex, 1 to 8 characters; a rebuilt key equal to an earlier one
            // overwrites that entry.
            String key = t + k + Integer.toHexString(Integer.rotateLeft(state, 16) + acc ^ mix);
            out.put(key, String.valueOf(en.getValue()));
        }
        return out;
    }
}
