/*
 * Turns strings, int and long arrays, matrices, maps and int pairs into hashes, scrambled strings,
 * chunk lists, bucket maps, counters and scaled values. Each method builds its own local words,
 * mostly named state, h and j, from the instance seed, a fixed constant and sometimes a seed
 * argument, then carries them from one element to the next. No method assigns any field, so with
 * the seed unchanged the same arguments give the same result, apart from mixDerived, which also
 * goes through HashMixer8. Null inputs act as empty, strings are read up to 64 characters, arrays
 * up to 32 elements and matrices up to 16 rows of 16 cells, and the expand methods emit at most 64
 * values.
 */
package app.hash99;

import hashing.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// Deterministic mixing routines keyed by {@link #seed}; inputs are capped in length before mixing.
public final class MixHasher3 {

    /**
     * Public and non-final, so callers may change it between calls. Every method reads it, many of
     * them several times within one call, so it must stay unchanged during a call for the result
     * to match a single seed value.
     */
    public int seed = 0x000C1934;
    public final long salt = 48125506L;

    /**
     * Maps each of the first 64 characters to one output character, so the result has min(length,
     * 64) characters and null gives "". Step i reads only characters 0..i plus the carried words,
     * so two inputs with a common prefix give outputs with the same common prefix.
     */
    public String scrambleString(String input) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 48126487;
        int j = reversed ^ 0x2de5a17;
        String in = input == null ? "" : input;
        int len = Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = in.charAt(i);
            // w is rebuilt for each character from the carried state and j, so it already reflects
            // every earlier character before this one is mixed in.
            int w = state ^ (this.seed * j ^ (Integer.reverseBytes(state) ^ j));
            for (int k = 0; k < 3; k++) {
                int t = j - w;
                h = h - (j << (w & 0x1f)) + (t - t);
            }
            int v;
            // The low two bits of (h + j) * 881 pick one of four updates, and the default arm
            // takes the value 3. Only case 0 and the default read the character, as a shift or
            // rotate distance of ch & 0x1f, which keeps that distance in 0..31.
            int br = (h + j) * 881 & 3;
            switch (br) {
                case 0:
                    v = this.seed * h + (w >>> (ch & 0x1f));
                    w -= v;
                    break;
                case 1:
                    v = h ^ h;
                    w -= v;
                    break;
                case 2:
                    j -= w * j;
                    break;
                default:
                    j += Integer.rotateRight(h, ch & 0x1f);
                    break;
            }
            int rit = w - (Integer.rotateRight(j, j & 0x1f) + (this.seed + w) * 49);
            int mixed = j ^ (h * h ^ (Integer.highestOneBit(ch) ^ j));
            // In Java & binds tighter than ^, and + and - bind tighter than both, so (mixed | ch)
            // ^ mixed & 0x256 groups as (mixed | ch) ^ (mixed & 0x256). Check that grouping before
            // adding parentheses.
            j = mixed ^ ((mixed | ch) ^ mixed & 0x256) - (rit + mixed) * 717;
            // The new state takes in ch twice, through OR and through subtraction, so the next
            // character's w already depends on this one.
            state = rit & 0x20c ^ (rit | ch) ^ j - ch;
            // The six-bit mask gives 0..63 and adding 32 maps it to 32..95, the printable ASCII
            // run from space to underscore. A masked 0 becomes ' ' and 63 becomes '_'.
            char out = (char) (((Integer.rotateLeft(h, 21) - j ^ state) & 0x3f) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Hashes the first 64 characters of s, visited from the last of them back to the first. A null
     * or empty string skips the loop and returns a value built from the starting words alone.
     */
    public int hashWithSeed(String s, int seed) {
        // The parameter shadows the field, so this.seed is needed to reach the instance value. An
        // argument equal to the field gives acc = 0.
        int acc = seed ^ this.seed;
        int swapped = Integer.reverseBytes(acc);
        int h = 48126170;
        int j = swapped ^ 0x2de58da;
        String in = s == null ? "" : s;
        int len = Math.min(in.length(), 64);
        for (int i = 0; i < len; i++) {
            // reverseBytes on a widened char moves its two bytes into the high half, so 'A' (0x41)
            // becomes 0x41000000 before the XOR with j. For a 70-character string len is 64, and i
            // = 0 reads index 63.
            h = j >>> (h & 0x1f) ^ (Integer.reverseBytes(in.charAt(len - 1 - i)) ^ j);
            int rounds = 2;
            // With rounds starting at 2 and the pre-decrement test, the body runs exactly twice.
            do {
                acc -= h ^ acc;
                // The rotate distance this.seed & 0x1f is the same for every character of one
                // call.
                h += (acc + h) * 195 + Integer.rotateLeft(h, this.seed & 0x1f);
            } while (--rounds > 0);
            int t = acc + (h + h + this.seed * j);
            acc = t + ((t | t) ^ t & 0x298);
        }
        return Integer.rotateLeft(h, 26) + j ^ acc;
    }

    /**
     * Cuts the first 64 characters, taken in reverse, into consecutive non-empty chunks. Joining
     * the chunks in list order gives that capped prefix reversed, so "abc" yields chunks that
     * concatenate to "cba". Null or empty input gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 48125595;
        int j = reversed ^ 0x2de569b;
        String in = s == null ? "" : s;
        int len = Math.min(in.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = in.charAt((len - 1) - i);
            int fieldSeed = this.seed;
            int w = h - state * fieldSeed;
            // state absorbs the character here, before the switch, so the cut test at the end of
            // this step already reflects it.
            state = (state + w) * 979 ^ w + ch;
            int dbl = w + w;
            j ^= dbl * 945;
            int br = (w ^ w) & 3;
            switch (br) {
                case 0:
                    w += j - ch - ((j | j) ^ j & 0x3bf);
                    break;
                case 1:
                    w ^= dbl * 405 + (j + ch) * 891;
                    break;
                case 2:
                    w -= (w | w) ^ w & 0x201;
                    break;
                case 3:
                    j ^= Integer.rotateRight(state, fieldSeed & 0x1f) - (state + w);
                    break;
                default:
                    j -= state >>> (fieldSeed & 0x1f);
                    break;
            }
            h = w ^ (state ^ w) - (state - j);
            cur = cur.append(ch);
            // A chunk closes after the current character whenever bit 2 (value 4) of the mixed
            // word is clear, so a chunk can be a single character. A fresh builder then starts the
            // next chunk.
            if (((Integer.rotateLeft(h, 7) - j ^ state) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the tail that did not end on a cut. The length check keeps empty strings out of
        // the list, including for empty input.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Builds a new map whose keys are prefix + original key + a lowercase hex tag and whose values
     * are String.valueOf of the originals. The input map is only read, and a null map gives an
     * empty map, never null.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 48126239;
        int j = reversed ^ 0x2de591f;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) {
            return out;
        }
        // A null prefix acts as the empty string, so each key then starts with the original key
        // text.
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text "null", so maps that allow null keys
            // still produce a string key.
            String key = String.valueOf(e.getKey());
            int w;
            // The extra mixing arm runs only when key.hashCode() ^ j equals 9. Otherwise w comes
            // from state and j alone.
            if ((key.hashCode() ^ j) == 9) {
                h = state >>> (h & 0x1f) ^ (Integer.reverseBytes(h) ^ state);
                w = state + ((h << (state & 0x1f)) + j * h);
            } else {
                w = state & 0x10 ^ (j | state);
            }
            int fieldSeed = this.seed;
            int v = w ^ ((fieldSeed | h) ^ h & 0x18f ^ w >> (fieldSeed & 0x1f));
            int u = v + (v ^ v);
            // h, j and state carry from one entry to the next, so a key's tag depends on every
            // entry iterated before it, and reordering the input map changes the tags.
            j = h + h + (h >> (h & 0x1f));
            state = u - (j + u - (h + u) * 885);
            // The tag is Integer.toHexString of (rotateLeft(h, 30) - j) ^ state: 1 to 8 lowercase
            // digits with no leading zeros, and negatives are shown in unsigned form. If two
            // entries produce the same key, the later put replaces the value, so the output can
            // have fewer entries than the input. LinkedHashMap keeps the first position of that
            // key.
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(h, 30) - j ^ state),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes the first 64 characters in order. acc is not reassigned inside the loop, so it acts
     * as a fixed key while each character moves j through a rotate whose distance is the
     * character's low five bits.
     */
    public int digestSeeded(String s, int seed) {
        int acc = seed ^ this.seed;
        int reversed = Integer.reverse(acc);
        int h = 48126480;
        int j = reversed ^ 0x2de5a10;
        String in = s == null ? "" : s;
        int len = Math.min(in.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = in.charAt(i);
            h -= acc + acc;
            int t = j + j * acc;
            // t - rotateRight(t, d) is 0 when d is 0. So for any character whose low five bits are
            // zero, such as ' ' (0x20) or '@' (0x40), j becomes 0 at this step.
            j = t - Integer.rotateRight(t, ch & 0x1f);
            for (int c = 0; c < 3; c++) {
                // j - this.seed == j holds exactly when the instance seed is 0, because
                // subtracting a nonzero int always changes the value, even with wraparound. With a
                // nonzero seed every round takes the else branch, and for c = 0 that adds j * 383.
                if (j - this.seed == j) {
                    h -= (j + acc) * 203 + acc * j;
                } else {
                    j += (j + c) * 383;
                }
            }
        }
        return Integer.rotateLeft(h, 18) + j ^ acc;
    }

    /**
     * Combines two ints with the seed. h sees the arguments only through a ^ b, but a is read
     * again on its own for h2 and in the first branch, so the arguments are not interchangeable.
     */
    public int mixPair(int a, int b) {
        int h = b ^ a ^ this.seed;
        int j = Integer.reverse(h) ^ 0x2de5845;
        // Three rounds of rotate-and-multiply on j. Each rotate distance comes from j as it stood
        // at the start of that round.
        for (int c = 0; c < 3; c++) {
            int t = j + Integer.rotateRight(h, j & 0x1f);
            j = t ^ (t + 48126021) * 333;
        }
        int fieldSeed = this.seed;
        int h2 = h ^ (j - a ^ ((j | fieldSeed) ^ j & 0x362));
        int q = j + (48126021 + j) * 611;
        int r;
        // h2 + h2 == h2 is true only when h2 is 0, because doubling any nonzero int changes it,
        // even with overflow. So the first arm runs only then, giving r = a * 341.
        if (h2 + h2 == h2) {
            r = (a + h2) * 341;
        } else {
            r = ((h2 | fieldSeed) ^ h2 & 0xcb) + q;
        }
        return h2 ^ Integer.rotateLeft(r + h2, 24) + r;
    }

    /**
     * Walks the capped string from its end and emits consecutive non-empty chunks that concatenate
     * to that prefix reversed. A cut needs both bits 1 and 2 of the final mix to be clear.
     */
    public List<String> splitByHash(String s) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int h = 48126446;
        int j = swapped ^ 0x2de59ee;
        String in = s == null ? "" : s;
        int len = Math.min(in.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = in.charAt((len - 1) - i);
            int merged = h | state;
            // merged, t and v come only from the words carried in from the previous character. The
            // current character first enters at the j update and the bitCount further down.
            int t = (h & 0x23c ^ merged) + (j ^ Integer.reverseBytes(j));
            int v = (state ^ t) - (merged ^ state & 0x3a3) ^ t;
            int w = h + h ^ state + state;
            for (int c = 0; c < 3; c++) {
                int rot = w & 0x1f;
                // The comparison is signed, so a rotated state with its top bit set counts as
                // negative. rot stays fixed for the three rounds, but state and v can change
                // between them.
                if (Integer.rotateLeft(state, rot) <= w) {
                    v -= (v >> rot) + (w + v);
                } else {
                    state ^= (state + v) * 193 + ((this.seed | v) ^ v & 0xc6);
                }
            }
            h = w + (state + v);
            j = v ^ (v + ch) * 131;
            // (h & 0x15f) ^ h is h with the bits of 0x15f cleared, because XORing h with a subset
            // of its own bits removes them. For h = 0x1ff that gives 0xa0.
            if ((h & 0x15f ^ h) != state) {
                state = Integer.bitCount(ch) ^ h;
            } else {
                j = state * 371;
            }
            cur = cur.append(ch);
            // A cut needs both bits 1 and 2 of the mixed word to be clear.
            if (((Integer.rotateLeft(h, 29) + j ^ state) & 6) == 0) {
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
     * Returns a new array of min(length, 32) mixed values sorted ascending or descending. The
     * returned numbers are the mixed words, not the input values, and the input array is not
     * modified. Null gives an empty array.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 48125840;
        int j = reversed ^ 0x2de5790;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int val = arr[i];
            int rounds = 4;
            // The do-while body runs four times, while rounds drops 4, 3, 2, 1, stirring h and j
            // before this element is used.
            do {
                j ^= (j + h) * 703;
                h ^= h >>> (state & 0x1f) ^ j - h;
            } while (--rounds > 0);
            h += j - j;
            // r is the low two bits of a rotated state, so 0..3. Values 2 and 3 both take the
            // default arm, the only one that reads val.
            int r = Integer.rotateRight(state, j & 0x1f) & 3;
            switch (r) {
                case 0:
                    h ^= h + h ^ state << (this.seed & 0x1f);
                    break;
                case 1:
                    j = (h | h) ^ h & 0x198;
                    break;
                default:
                    j -= ((j | h) ^ j & 0x25f) + (h - val);
                    break;
            }
            int t = j ^ (h ^ state);
            int u = state + (Integer.bitCount(t) ^ t);
            j = t + (u ^ t);
            state = u + (this.seed + j);
            // h, j and state carry to the next element, so out[i] can be affected by any earlier
            // input, not only arr[i].
            out[i] = Integer.rotateLeft(h, 8) - j ^ state;
        }
        // Selection sort over at most 32 values. Each pass finds the smallest of out[i..len-1]
        // (the largest when descending) and swaps it into i, and strict comparisons keep the first
        // of equal values. Ascending on [5, 1, 3]: pass 0 picks index 1, giving [1, 5, 3]; pass 1
        // picks index 2, giving [1, 3, 5]; pass 2 swaps index 2 with itself.
        for (int i = 0; i < len; i++) {
            int pick = i;
            for (int j2 = i + 1; j2 < len; j2++) {
                if (descending ? out[j2] > out[pick] : out[j2] < out[pick]) {
                    pick = j2;
                }
            }
            int pos = out[i];
            out[i] = out[pick];
            out[pick] = pos;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in their original order, into non-empty tokens returned as
     * an array. Concatenating the tokens gives that capped prefix unchanged. Cuts come from the
     * running mix, and no character is tested as a separator.
     */
    public String[] tokenize(String s) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int h = 48126224;
        int j = swapped ^ 0x2de5910;
        String in = s == null ? "" : s;
        int len = Math.min(in.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = in.charAt(i);
            // val ties the current character to all three carried words. Two three-round loops
            // then stir the words, the first driven by val and the second by state.
            int val = h ^ ((state | ch) ^ state & 0xf1) ^ j * ch;
            for (int c = 0; c < 3; c++) {
                j = j * val - Integer.rotateRight(val, val & 0x1f);
                state -= ((val | j) ^ val & 0x81) + (Integer.reverse(state) ^ state);
            }
            h = val - (j >>> (state & 0x1f));
            state += h - j;
            for (int c = 0; c < 3; c++) {
                j = (j + state) * 487;
                h ^= this.seed * h + ((state | j) ^ state & 0x1ea);
            }
            j -= (h + h) * 907;
            cur = cur.append(ch);
            // Cut after this character when bits 1 and 2 of the mixed word are both clear.
            if (((Integer.rotateLeft(h, 28) - j ^ state) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        // toArray with a presized array returns exactly out.size() elements, so empty input gives
        // a zero-length array rather than null.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Puts up to 32 values into buckets keyed 0..3. The TreeMap lists bucket keys in ascending
     * order and holds only buckets that received a value. Each list keeps input order and stores
     * val ^ h, using h as updated for that element, not the raw value.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int h = Integer.bitCount(this.seed) ^ 0x2de5811;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            int val = arr[i];
            // rot comes from the value itself, so the rotate distances below differ per element.
            // The second rotate uses the fixed distance this.seed & 0x1f.
            int rot = val & 0x1f;
            int w = Integer.rotateRight(h, rot) + Integer.rotateLeft(h, this.seed & 0x1f);
            int v = h - val ^ h - w;
            for (int c = 0; c < 4; c++) {
                w -= Integer.rotateRight(h, v & 0x1f);
            }
            for (int c = 0; c < 3; c++) {
                int fieldSeed = this.seed;
                // h is multiplied by val each round, so a zero value leaves only the bit-mixing
                // term. h then carries into the stored value and into the next element.
                h -= h * val + (h & 0x2cb ^ (h | fieldSeed));
                w -= (w + v) * 753 ^ fieldSeed + v;
            }
            // The 0x7fffffff mask clears the sign bit before % 4, because Java's % keeps the sign
            // of the dividend: -7 % 4 is -3, which would be a negative key. After the mask the key
            // is 0..3.
            int bucket = ((Integer.rotateLeft(v + (w + h ^ Integer.rotateRight(v, rot)), 24) ^ w ^ h) & 0x7fffffff) % 4;
            List<Integer> bag = out.get(bucket);
            if (bag == null) {
                bag = new ArrayList<Integer>();
                out.put(bucket, bag);
            }
            bag.add(val ^ h);
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long. The high 32 bits come from (rotateLeft(h, 25) - j) ^
     * state and the low 32 bits are h. Null or empty input returns the packing of the starting
     * words.
     */
    public long foldLongs(long[] arr) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int h = 48126321;
        int j = swapped ^ 0x2de5971;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long val = arr[i];
            // XORs the high and low 32-bit halves, so 0x0000000100000002L folds to 1 ^ 2 = 3.
            int folded = (int) (val ^ val >>> 32);
            int t = state ^ ((j | h) ^ j & 0x94) - (h + folded) * 859;
            state = t ^ (t ^ folded);
            j += Integer.rotateRight(j, j & 0x1f);
            for (int c = 0; c < 2; c++) {
                // A signed comparison: shifting j left can set its sign bit, and the shifted j
                // then compares as negative.
                if (j << (h & 0x1f) <= state) {
                    state ^= (h >>> (j & 0x1f)) + (h - this.seed);
                } else {
                    int fieldSeed = this.seed;
                    j ^= Integer.reverse(fieldSeed) ^ j ^ h - fieldSeed;
                }
            }
            for (int c = 0; c < 4; c++) {
                // (state ^ h) == 30 requires state and h to differ in exactly the bits of 30
                // (binary 11110).
                if ((state ^ h) == 30) {
                    h = h >> (folded & 0x1f) ^ ((state | j) ^ state & 0x5c);
                } else {
                    h ^= (this.seed | j) ^ j & 0x216;
                }
            }
            h += (state | state) ^ state & 0x333 ^ Integer.rotateLeft(j, h & 0x1f);
        }
        // The & 0xffffffffL mask zero-extends h, so the low half cannot sign-extend over the high
        // half. For h = -1 it contributes 0x00000000ffffffffL instead of -1L. The whole line
        // parses as ((long) X << 32) ^ (h & 0xffffffffL).
        return (long) (Integer.rotateLeft(h, 25) - j ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Returns a new array with one byte for each of the first 32 input bytes, keyed by the
     * argument XOR the instance seed. Null gives an empty array.
     */
    public byte[] transformBytes(byte[] arr, int seed) {
        int acc = seed ^ this.seed;
        int swapped = Integer.reverseBytes(acc);
        int h = 48126043;
        int j = swapped ^ 0x2de585b;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // A byte is sign-extended when used as an int, so (byte) 0xff enters h - b as -1, and
            // its rotate distance b & 0x1f is 31.
            byte b = arr[i];
            int v = j * acc - (h - b);
            int fieldSeed = this.seed;
            int br = ((v | fieldSeed) ^ v & 0x377) & 3;
            switch (br) {
                case 0:
                    // Shifts v by its own low five bits. For v = 3 the shift is 3, so v becomes 3
                    // ^ 24 = 27.
                    v ^= v << (v & 0x1f);
                    break;
                case 1:
                    h -= h ^ acc ^ Integer.rotateRight(acc, b & 0x1f);
                    break;
                case 2:
                    h = Integer.rotateRight(v, fieldSeed & 0x1f);
                    break;
                case 3:
                    acc = (acc ^ Integer.lowestOneBit(b)) + (acc - fieldSeed);
                    break;
                default:
                    acc += Integer.rotateLeft(acc, acc & 0x1f);
                    break;
            }

            // The three keys are taken once from acc, h and v as they stand after the switch. The
            // loop then applies them in order, and later changes to acc do not alter kk.
            int[] kk = new int[]{acc + acc, Integer.reverse(this.seed) ^ h, Integer.rotateLeft(h, v & 0x1f)};
            for (int c = 0; c < 3; c++) {
                acc ^= ((this.seed | v) ^ v & 0xe3) - kk[c] * v;
            }
            j = v + (Integer.highestOneBit(b) ^ acc ^ acc + acc);
            acc -= acc;
            // The byte cast keeps only the low 8 bits, so output values fall in -128..127.
            out[i] = (byte) (Integer.rotateLeft(h, 18) - j ^ acc);
        }
        return out;
    }


    /**
     * Returns min(length, 32) doubles, each input multiplied by a factor from 1 to 128 and divided
     * by |j| + 1. Both factors are positive, so signs are kept, zeros stay zero, and NaN and
     * infinities pass through under IEEE 754 rules.
     */
    public double[] scaleDoubles(double[] arr) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 48125661;
        int j = reversed ^ 0x2de56dd;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int[] steps = new int[2];
            // Casting the 64-bit pattern to int keeps only its low 32 bits. 1.0
            // (0x3ff0000000000000) and 2.0 therefore both give 0.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int fieldSeed = this.seed;
            int w = j - (state >> (fieldSeed & 0x1f));
            h += (w ^ bits) + (fieldSeed + h) * 59;
            steps[0] = h - w;
            steps[1] = state + state;
            for (int c = 0; c < 2; c++) {
                h -= Integer.rotateRight(h, steps[c] & 0x1f);
            }
            // The test fails only when state is exactly bits + 2. In that arm state is adjusted by
            // a signed shift of itself and does not take in h.
            if (state - bits != 2) {
                state ^= h - this.seed + Integer.rotateRight(state, h & 0x1f);
                w += ((bits | w) ^ w & 0x31e) - (w + w);
            } else {
                state -= (w ^ w) - (state >> (bits & 0x1f));
            }
            j = w - w;
            // The & 0x7f mask yields 0..127, and + 1.0 makes the factor 1..128. The divisor is at
            // least 1, so there is no division by zero. Widening to double before Math.abs avoids
            // Math.abs(Integer.MIN_VALUE) staying negative.
            out[i] = arr[i] * (((Integer.rotateLeft(h, 16) + j ^ state) & 0x7f) + 1.0) / (Math.abs((double) j) + 1.0);
        }
        return out;
    }

    /**
     * Spreads the first 64 characters, visited from last to first, over ten counters. Each
     * character adds 1 to 4 to one counter, so the counters sum to between len and 4 * len, for
     * example 5 to 20 for a five-character string. Null or empty input returns ten zeros.
     */
    public int[] countBuckets(String s) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h = 48126305;
        int j = bits ^ 0x2de5961;
        String in = s == null ? "" : s;
        int len = Math.min(in.length(), 64);
        int[] out = new int[10];
        for (int i = 0; i < len; i++) {
            char ch = in.charAt((len - 1) - i);
            int fieldSeed = this.seed;
            int w = (j ^ ((h | fieldSeed) ^ h & 0x248)) - (h - fieldSeed);
            for (int c = 0; c < 2; c++) {
                // Compares the running words with the loop index, 0 then 1. In the else arm, w +=
                // w * c leaves w unchanged for c = 0 and doubles it for c = 1.
                if (w + state == c) {
                    state ^= w + h;
                } else {
                    w += w * c;
                }
            }
            state ^= (h ^ ch) - state * h;
            h ^= Integer.rotateRight(h, ch & 0x1f);
            j = w + state;
            // Clearing the sign bit makes % 10 give an index 0..9 rather than a negative one, and
            // (j & 3) + 1 is the 1..4 increment.
            out[((Integer.rotateLeft(h, 9) - j ^ state) & 0x7fffffff) % 10] += (j & 3) + 1;
        }
        return out;
    }

    /**
     * Folds a matrix of up to 16 rows, each cut to its own first 16 cells, into one packed long.
     * Rows may differ in length, and null rows are skipped without touching the words. A null or
     * empty matrix returns the packing of the starting words.
     */
    public long foldMatrix(int[][] m) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int h = 48126237;
        int j = swapped ^ 0x2de591d;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[i][c];
                // The cell value acts here as a shift distance, v & 0x1f, and is XORed into u
                // below. >> is signed, so a negative state stays negative.
                int w = h - (state >> (v & 0x1f));
                // Each of the four rounds sets j to 2j + state - seed * w, with wraparound. Only j
                // changes between rounds.
                for (int t = 0; t < 4; t++) {
                    j += state + j - this.seed * w;
                }
                int rot = j & 0x1f;
                int u = w + (v ^ w) + Integer.rotateLeft(j, rot);
                // u ^ highestOneBit(u) clears u's top set bit, then the shifted copy is XORed in.
                // For u = 6 and rot = 1 that gives 6 ^ 4 ^ 12 = 14.
                h = u ^ Integer.highestOneBit(u) ^ u << rot;
            }
        }
        return (long) (Integer.rotateLeft(h, 11) - j ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Mixes up to 32 longs, each folded to 32 bits, into a packed long. The high half is
     * (rotateLeft(h, 17) + j) ^ state and the low half is h, zero-extended.
     */
    public long mixLongs(long[] arr) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h = 48126045;
        int j = bits ^ 0x2de585d;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long ch = arr[i];
            int k = (int) (ch ^ ch >>> 32);
            int rot = h & 0x1f;
            int rotated = Integer.rotateLeft(h, rot);
            // rotated is h rotated by its own low five bits. It feeds w, the branch selector and
            // the final state, and highestOneBit(rotated) ^ rotated clears its top set bit.
            int w = (this.seed ^ h)
                    - ((Integer.highestOneBit(rotated) ^ rotated) + (Integer.reverseBytes(this.seed) ^ rotated));
            int v = w ^ w << (w & 0x1f);
            // ss is the low two bits of (rotated + k) * 453, so cases 0..3 cover every value. The
            // element reaches this selector and the three-round loop through k.
            int ss = (rotated + k) * 453 & 3;
            int t;
            switch (ss) {
                case 0:
                    t = Integer.reverse(v) ^ rotated;
                    j = v - t;
                    break;
                case 1:
                    t = Integer.rotateRight(v, v & 0x1f) - (h + h);
                    j = t ^ v;
                    break;
                case 2:
                    j = (rotated ^ rotated) + v;
                    break;
                case 3:
                    t = Integer.rotateRight(h, rot) - (Integer.lowestOneBit(k) ^ rotated);
                    j = v - t;
                    break;
                default:
                    t = rotated - rotated ^ (rotated ^ v);
                    j = t ^ v;
                    break;
            }
            for (int c = 0; c < 3; c++) {
                // Each round resets h to j * k. So a fold of 0, as for 0L or 0x0000000500000005L,
                // makes h 0 in every round.
                h = j * k;
                j -= Integer.rotateLeft(h, this.seed & 0x1f) ^ Integer.rotateRight(j, rotated & 0x1f);
            }
            // >> binds tighter than ^, so this is ((k + j) * 465) ^ (h >> (seed & 0x1f)) ^
            // rotated.
            state = (k + j) * 465 ^ h >> (this.seed & 0x1f) ^ rotated;
        }
        return (long) (Integer.rotateLeft(h, 17) + j ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Mixes one int by first passing it through mixInt of a new HashMixer8 and then blending the
     * result with the instance seed. The output depends on that call as well as on value and seed.
     */
    public int mixDerived(int value) {
        int derived = new HashMixer8().mixInt(value);
        int acc = this.seed ^ derived;
        int swapped = Integer.reverseBytes(acc);
        int h = 48126023;
        int j = swapped ^ 0x2de5847;
        int w = (acc ^ acc - acc) - ((Integer.reverseBytes(j) ^ 0x2de5847) + (this.seed + j));
        int v;
        // reverse(48126023) is fixed, so the branch depends only on w, which comes from the
        // derived value and the seed. The comparison with 27 is signed.
        if ((Integer.reverse(48126023) ^ w) > 27) {
            h = 48126023 - ((w ^ derived) - ((j | j) ^ j & 0xa5));
            v = j ^ (j << (this.seed & 0x1f)) - (h << (w & 0x1f));
        } else {
            // In this arm h keeps its starting constant, and v is that constant rotated by the
            // seed's low five bits plus 375984.
            v = Integer.rotateLeft(48126023, this.seed & 0x1f) + 375984;
        }
        int u = h + (h - h);
        int t = w ^ w * u - (derived + u);
        int r = u - v;
        int rounds = 2;
        do {
            // Two rounds, from the do-while starting at 2. v >> is signed, so a negative v shifts
            // in ones.
            r -= v >> (this.seed & 0x1f) ^ ((t | v) ^ t & 0x55);
            t -= v ^ t;
        } while (--rounds > 0);
        return t ^ Integer.rotateLeft(r, 19) + v;
    }

    /**
     * Multiplies each of up to 32 inputs by a factor 1..128 and divides by |h| + 1. h and state
     * are driven only by the seed and the loop count, so each position's scale depends on its
     * index and the instance seed, not on the array's values.
     */
    public double[] scaleDoublesHash(double[] arr) {
        int state = this.seed;
        int h = Integer.reverseBytes(state) ^ 0x2de5873;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(arr[i]);
            // steps[0] is fixed, while steps[1] is recomputed from state and h for each element.
            // The two-round loop mixes them into h in that order.
            int[] steps = {96252134,
                    state - ((h | 0x2de5873) ^ h & 0x2c5 ^ Integer.rotateLeft(h, 19)) ^ Integer.reverseBytes(48126067)};
            for (int t = 0; t < 2; t++) {
                h = (h + this.seed) * 197 ^ (steps[t] + 48126067) * 181;
            }
            state = (this.seed + h) * 835;
            // Widening to double before Math.abs avoids the negative result
            // Math.abs(Integer.MIN_VALUE) would give, so the divisor is at least 1.
            out[i] = arr[i] * (((Integer.rotateLeft(48126067, 18) ^ state ^ h) & 0x7f) + 1.0)
                    / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Counts up to 32 strings under a key made of the trimmed text plus a hex tag from "0" to
     * "1f". The tag depends on the words carried from earlier elements, so equal strings at
     * different positions can land under different keys. Null elements count under "" plus a tag,
     * and keys keep first-seen order.
     */
    public Map<String, Integer> countOccurrences(String[] arr) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h = 48126125;
        int j = bits ^ 0x2de58ad;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            int h2 = s == null ? 0 : s.hashCode();
            for (int c = 0; c < 4; c++) {
                int diff = state - h;
                // diff != state is false only when h is 0, because subtracting a nonzero h always
                // changes state. In that case the else arm rebuilds h from state's top set bit.
                if (diff != state) {
                    j -= diff;
                } else {
                    h -= Integer.highestOneBit(state) ^ h;
                }
            }
            int t = h + state * state;
            h = t - (Integer.highestOneBit(state) ^ t);
            j = j - (Integer.rotateLeft(h, j & 0x1f) - ((h2 | h) ^ h & 0x33)) ^ Integer.lowestOneBit(h);
            // trim removes leading and trailing characters up to U+0020, so " ab" and "ab" share
            // their text part. The tag is the low five bits of the mix in lowercase hex, so a tag
            // of 0x1c gives "ab1c".
            String base = (arr[i] == null ? "" : arr[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 22) - j ^ state) & 0x1f);
            Integer c = out.get(base);
            // A first sighting stores 1 and later ones add 1. Putting an existing key into a
            // LinkedHashMap keeps its original position.
            out.put(base, (c == null ? 1 : c + 1));
        }
        return out;
    }

    /**
     * Folds a matrix of up to 16 rows of up to 16 cells into a packed long, skipping null rows.
     * The high half is (rotateLeft(h, 27) + j) ^ state and the low half is h.
     */
    public long hashMatrix(int[][] m) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 48126028;
        int j = reversed ^ 0x2de584c;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[i][c];
                // t counts 4, 3, 2, 1. Each time the rotated state, compared signed, is below t,
                // state becomes (state + state) * 25, which is state * 50 with wraparound.
                for (int t = 4; t > 0; t--) {
                    if (Integer.rotateLeft(state, this.seed & 0x1f) < t) {
                        state = (state + state) * 25;
                    }
                }
                int w = this.seed + state;
                h = (state * state ^ Integer.highestOneBit(j)) + w;
                // The shift distance is h's own low five bits, and Java masks int shift counts to
                // 0..31 in any case.
                state -= h << (h & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(h, 27) + j ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Puts up to 32 values into buckets keyed 0..15 in a TreeMap, so keys iterate ascending and
     * only used buckets appear. Each list keeps input order and stores ch ^ j rather than the raw
     * value.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] arr) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 48125564;
        int j = reversed ^ 0x2de567c;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            int ch = arr[i];
            int w = state + (Integer.reverseBytes(this.seed) ^ h ^ (Integer.reverseBytes(this.seed) ^ state));
            int rot = j & 0x1f;
            h ^= j >> rot;
            for (int c = 0; c < 3; c++) {
                w += Integer.rotateLeft(j, this.seed & 0x1f);
            }
            state = (w ^ (Integer.rotateRight(h, this.seed & 0x1f) ^ j + ch)) + Integer.rotateRight(j, rot);
            // Adds j squared to j with wraparound, so j = 3 becomes 12.
            j += j * j;
            for (int c = 4; c > 0; c--) {
                // Tested for c = 4, 3, 2, 1. The else arm recomputes state without reading its
                // previous value, so when every test fails only the c = 1 result survives.
                if ((j + c) * 757 == c) {
                    j ^= j + state;
                } else {
                    state = (h >>> (j & 0x1f)) + (Integer.reverseBytes(c) ^ j);
                }
            }
            // After the mask the value is non-negative, and because 16 is a power of two, % 16
            // equals its low four bits, giving 0..15.
            int hash = ((Integer.rotateLeft(h, 3) - j ^ state) & 0x7fffffff) % 16;
            List<Integer> bag = out.get(hash);
            if (bag == null) {
                bag = new ArrayList<Integer>();
                out.put(hash, bag);
            }
            bag.add(ch ^ j);
        }
        return out;
    }

    /**
     * Combines two ints with the seed. h starts from a ^ b, but a also enters j, w and v directly,
     * so the arguments are not interchangeable.
     */
    public int combineInts(int a, int b) {
        int h = b ^ a ^ this.seed;
        int j = (0x2de591c ^ a) - (Integer.bitCount(h) ^ 0x2de591c) * h;
        int w = j + a + (j - 48126236);
        for (int i = 0; i < 4; i++) {
            w = Integer.rotateRight(48126236, h & 0x1f);
        }
        int v = w - ((Integer.highestOneBit(h) ^ w) + (48126236 - a));
        // h += h * v multiplies h by (v + 1) with wraparound. v is then XORed with
        // reverseBytes(c), which puts c in the top byte: 0, 0x01000000, 0x02000000, 0x03000000.
        for (int c = 0; c < 4; c++) {
            h += h * v;
            v ^= Integer.reverseBytes(c);
        }
        return Integer.rotateLeft(48126236, 16) ^ h ^ v;
    }

    /**
     * Produces min(64, max(0, seed)) longs, so a zero or negative argument gives an empty list, 5
     * gives five values and 100 is capped at 64. The same argument also keys the mix through acc,
     * so both the count and the values depend on it.
     */
    public List<Long> expandToLongs(int seed) {
        int acc = this.seed ^ seed;
        int reversed = Integer.reverse(acc);
        int h = 48125717;
        int j = reversed ^ 0x2de5715;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < count; i++) {
            // back counts down from count - 1 to 0 and is used as an unsigned shift distance for
            // acc. It is masked to 0..31 when count is above 32.
            int back = count - 1 - i;
            Integer.rotateRight(j, this.seed & 0x1f);
            for (int c = 0; c < 2; c++) {
                j = (this.seed | h) ^ h & 0x332;
            }
            h += Integer.rotateLeft(acc, h & 0x1f);
            int k2 = j ^ (acc >>> (back & 0x1f)) - ((j | j) ^ j & 0xc2);
            int b = acc - Integer.rotateLeft(h, k2 & 0x1f);
            for (int c = 0; c < 4; c++) {
                // The rotate distance is (k2 - ((h | k2) ^ (h & 0x3a2))) & 0x1f, because - binds
                // tighter than &. Each round feeds the previous k2 into the next distance while b
                // stays fixed.
                k2 = Integer.rotateLeft(b, k2 - ((h | k2) ^ h & 0x3a2) & 0x1f);
            }
            j = (h | b) ^ h & 0x182;
            acc = b - ((this.seed | j) ^ j & 0x26f);
            // Each long packs rotateLeft(h, 4) ^ acc ^ j into the high half and h, zero-extended,
            // into the low half.
            out.add((long) (Integer.rotateLeft(h, 4) ^ acc ^ j) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Folds up to 32 longs, visited from the last to the first, into a packed long. The high half
     * is (rotateLeft(h, 19) - j) ^ state and the low half is h.
     */
    public long foldLongsReverse(long[] arr) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int h = 48125597;
        int j = swapped ^ 0x2de569d;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long ch = arr[(len - 1) - i];
            h = j - state - (h - ((j + h) * 381 ^ (j ^ h)) + this.seed) * 113;
            state ^= (j + j) * 213;
            for (int c = 0; c < 4; c++) {
                // Compares h << c with j for c = 0..3, where c & 0x1f leaves c unchanged. On
                // equality j takes a seed-and-state term; otherwise it takes (j ^ c) plus a mix of
                // h and j.
                j ^= h << (c & 0x1f) == j
                        ? (this.seed + state) * 109
                        : (j ^ c) + ((h | j) ^ h & 0xd);
            }
        }
        return (long) (Integer.rotateLeft(h, 19) - j ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Spreads the first 64 characters, in order, over fourteen counters, each character adding
     * 1..4 to one of them. The counters sum to between len and 4 * len, and null or empty input
     * returns fourteen zeros.
     */
    public int[] bucketCounts(String s) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 48126156;
        int j = reversed ^ 0x2de58cc;
        String in = s == null ? "" : s;
        int len = Math.min(in.length(), 64);
        int[] out = new int[14];
        for (int i = 0; i < len; i++) {
            char ch = in.charAt(i);
            for (int c = 0; c < 4; c++) {
                // The unsigned shift makes the left side non-negative. With a shift of 29 or more
                // it is at most 7 and always passes; with a shift of 0 it passes only for h in
                // 0..12.
                if (h >>> (state & 0x1f) < 13) {
                    h = Integer.rotateLeft(j, j & 0x1f) - (j << (ch & 0x1f));
                } else {
                    h = h - state ^ (j + c) * 869;
                }
            }
            j = j - this.seed + (Integer.bitCount(j) ^ h);
            int w = j - this.seed;
            int dbl = j + j;
            int t = state + (w + dbl * 693);
            int v = t + ((t | t) ^ t & 0x1ec);
            // br is the low two bits of v rotated by j's low five bits, and the default arm
            // handles the value 3.
            int br = Integer.rotateRight(v, j & 0x1f) & 3;
            switch (br) {
                case 0:
                    j += h + v;
                    break;
                case 1:
                    v -= dbl * 107 + (Integer.highestOneBit(this.seed) ^ j);
                    break;
                case 2:
                    v ^= (v + h) * 335;
                    break;
                default:
                    h -= this.seed * v ^ h + h;
                    break;
            }
            state = (v & 0x2ec ^ (v | v)) + Integer.rotateRight(j, ch & 0x1f);
            // The sign bit is cleared before % 14, so idx is 0..13.
            int idx = ((Integer.rotateLeft(h, 29) + j ^ state) & 0x7fffffff) % 14;
            out[idx] += (j & 3) + 1;
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 cells into a packed long, skipping null rows. Each cell
     * gives the shift distance k = v & 0x1f, while l = state & 0x1f stays fixed because state is
     * not reassigned.
     */
    public long hashMatrixRows(int[][] m) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h = 48125573;
        int j = bits ^ 0x2de5685;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[i][c];
                int k = v & 0x1f;
                int l = state & 0x1f;
                // state >>> k is an unsigned shift by a cell-chosen distance, while
                // rotateRight(state, l) keeps every bit. Their difference is subtracted from j.
                j = j - (h + state) - ((state >>> k) - Integer.rotateRight(state, l));
                for (int t = 0; t < 3; t++) {
                }
                // Four rounds in which j takes in v and a signed shift of state, and h is reset to
                // j >> l. After the loop h equals the last round's j >> l.
                for (int t = 0; t < 4; t++) {
                    j ^= (j | v) ^ j & 0x256 ^ state >> k;
                    h = j >> l;
                }
            }
        }
        // The high half is rotateLeft(h, 8) ^ state ^ j and the low half is h, zero-extended.
        return (long) (Integer.rotateLeft(h, 8) ^ state ^ j) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Returns running sums: out[i] is the sum of the packed longs produced for elements 0..i, and
     * long overflow wraps. If the packed values were 5, 7 and 2, out would be 5, 12, 14. Null
     * gives an empty array.
     */
    public long[] cumulativeLongs(int[] arr) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int h = 48125701;
        int j = swapped ^ 0x2de5705;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int k = h - (h - this.seed + (Integer.lowestOneBit(h) ^ h));
            for (int c = 0; c < 3; c++) {
                // (reverseBytes(seed) ^ k) == k holds only when reverseBytes(seed) is 0, that is,
                // when the instance seed is 0. With a nonzero seed each of the three rounds
                // subtracts state from k.
                if ((Integer.reverseBytes(this.seed) ^ k) == k) {
                    k ^= Integer.reverseBytes(this.seed) ^ j;
                } else {
                    k -= state;
                }
            }
            state -= (k << (k & 0x1f)) + Integer.rotateRight(k, this.seed & 0x1f);
            h = k ^ k - k + ((state | k) ^ state & 0x21);
            int rot = j & 0x1f;
            for (int c = 0; c < 2; c++) {
                // Two rounds of XOR with a rotated copy. rot is fixed from j beforehand, and a rot
                // of 0 makes the first round XOR state with itself, leaving 0.
                state ^= Integer.rotateLeft(state, rot);
            }
            j += ((j | state) ^ j & 0x1dc) + ((h | state) ^ h & 0x16e);
            // Packs (rotateLeft(h, 7) + j) ^ state over h's zero-extended low half, then adds the
            // result to acc as a signed long.
            acc += (long) (Integer.rotateLeft(h, 7) + j ^ state) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Maps the first 64 characters, taken from last to first, to one character each in 32..95.
     * Output position 0 therefore belongs to the last capped input character, and null gives "".
     */
    public String scrambleReverse(String s) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int h = 48126363;
        int j = swapped ^ 0x2de599b;
        String in = s == null ? "" : s;
        int len = Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = in.charAt((len - 1) - i);
            int w = h + ((h + state) * 827 + (h >>> (j & 0x1f)));
            // Each round replaces state with w shifted by the seed's low five bits, without
            // reading the old state, then folds j * state into w. The incoming state reaches this
            // point only through w.
            for (int c = 0; c < 4; c++) {
                state = w << (this.seed & 0x1f);
                w ^= j * state;
            }
            int v = state ^ j - j - (state + j);
            // The character enters this step only through rot, its low five bits. Characters that
            // agree in those bits, such as 'A' (0x41) and 'a' (0x61), drive identical updates.
            int rot = ch & 0x1f;
            h = w ^ Integer.rotateRight(v, rot) + (j - v);
            state = v - (Integer.rotateRight(v, rot) + (j + j));
            j = (j + h) * 755 ^ Integer.rotateRight(j, rot);
            char out = (char) (((Integer.rotateLeft(h, 28) - j ^ state) & 0x3f) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Counts up to 32 strings under keys of trimmed text plus a hex tag from "0" to "1f", in
     * first-seen order. A null element counts as "" plus a tag.
     */
    public Map<String, Integer> countTrimmed(String[] arr) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h = 48126300;
        int j = bits ^ 0x2de595c;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            int h2 = s == null ? 0 : s.hashCode();
            int k = j + j;
            int w = h - k * 705;
            h = w ^ this.seed * w;
            j -= k;
            for (int c = 3; c >= 0; c--) {
                // state + c != c is true exactly when state is nonzero. state is never reassigned
                // here and stays at the instance seed, so with a nonzero seed all four rounds
                // subtract (j + h2) * 661, which reads the string's hash.
                j -= state + c != c ? (j + h2) * 661 : h * h - (this.seed + state);
            }
            String base = (arr[i] == null ? "" : arr[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 16) + j ^ state) & 0x1f);
            Integer c = out.get(base);
            out.put(base, (c == null ? 1 : c + 1));
        }
        return out;
    }

    /**
     * Mixes one int with the instance seed through a fixed sequence of steps and one
     * data-dependent branch.
     */
    public int mixSingle(int x) {
        int[] kk = new int[3];
        int acc = this.seed ^ x;
        int bits = Integer.bitCount(acc);
        int h = 48126266;
        int j = bits ^ 0x2de593a;
        kk[0] = j >> (this.seed & 0x1f);
        kk[1] = 48126266 - x;
        kk[2] = 48126266 * acc;
        for (int i = 0; i < 3; i++) {
            h = kk[i] ^ acc;
        }
        int w = acc - acc - (this.seed + h);
        int v = w + (Integer.reverseBytes(h) ^ w);
        // The & terms bind first, then +, then ^ from left to right. The grouped parts are (h | x)
        // ^ (h & 0x37) and j ^ ((v ^ j) + ((h | v) ^ (h & 0x48))).
        int t = Integer.reverse(x) ^ h ^ ((h | x) ^ h & 0x37) ^ (j ^ (v ^ j) + ((h | v) ^ h & 0x48));
        int fieldSeed = this.seed;
        int u = t ^ ((v | t) ^ v & 0x39d) - t * fieldSeed;
        int r;
        // The left side is an unsigned shift of v. When u is negative and its low five bits are
        // nonzero, the shifted v is non-negative and cannot be below u, so the else arm runs.
        if (v >>> (u & 0x1f) < u) {
            // u - (u - h) equals h with wraparound, so r is h here and v becomes h ^ seed.
            r = u - (u - h);
            v = r ^ fieldSeed;
        } else {
            r = u + fieldSeed * u;
        }
        return v ^ Integer.rotateLeft(h, 1) + r;
    }

    /**
     * Builds each output key as prefix + original key + a lowercase hex tag, and each value as
     * String.valueOf of the original, so null keys and values become "null". A null map gives an
     * empty map.
     */
    public Map<String, String> prefixValues(Map<String, String> in, String prefix) {
        int bits = Integer.bitCount(this.seed);
        int h = 48126479;
        int j = bits ^ 0x2de5a0f;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int rounds = 4;
            int w;
            // Four rounds. w gets the same j - seed each round because neither j nor the seed
            // changes inside the loop, while h is updated every round.
            do {
                h -= h ^ j;
                w = j - this.seed;
            } while (--rounds > 0);
            int v = w - (h >>> (w & 0x1f) ^ (Integer.lowestOneBit(w) ^ w));
            h = v >> (this.seed & 0x1f);
            for (int i = 0; i < 2; i++) {
                // The test is checked twice with the same v. The second round can take a different
                // arm only if the first changed j.
                if ((j + v) * 7 == v) {
                    int fieldSeed = this.seed;
                    j = j * fieldSeed + (h ^ fieldSeed);
                } else {
                    h -= j << (j & 0x1f);
                }
            }
            // The tag is toHexString((rotateLeft(h, 31) + j) ^ v). A repeated key keeps its first
            // position and takes the later value.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(h, 31) + j ^ v),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts up to 32 strings under keys of trimmed text plus a "0".."1f" hex tag, in first-seen
     * order. The tag mixes the string's hashCode with j, h and state carried from earlier
     * elements.
     */
    public Map<String, Integer> countHexKeys(String[] arr) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int h = 48126363;
        int j = swapped ^ 0x2de599b;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            int hh = s == null ? 0 : s.hashCode();
            Integer.reverseBytes(hh);
            for (int c = 0; c < 3; c++) {
                h ^= state - state;
            }
            j -= h * hh ^ j + hh;
            int w;
            // A signed test, so every negative result passes as well as 0..3. That arm also resets
            // state from the seed.
            if ((j ^ hh) < 4) {
                w = state ^ Integer.lowestOneBit(j);
                state = this.seed ^ w;
            } else {
                w = h - (((j | state) ^ j & 0x2d2) - ((hh | state) ^ state & 0xca));
            }
            int hh3 = w + (this.seed + j) * 871;
            int t = hh3 + (j - hh3);
            h = t - ((t | t) ^ t & 0x173);
            String outPart1 = (arr[i] == null ? "" : arr[i].trim());
            // The low five bits of (rotateLeft(h, 15) + j) ^ state, written as "0" to "1f".
            String outPart2 = Integer.toHexString((Integer.rotateLeft(h, 15) + j ^ state) & 0x1f);
            String base = outPart1 + outPart2;
            Integer c = out.get(base);
            out.put(base, (c == null ? 1 : c + 1));
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by a factor 1..128 over |j| + 1. The low 32 bits of each value's
     * IEEE 754 pattern drive the mix, and both factors are positive, so signs, zeros, NaN and
     * infinities carry through.
     */
    public double[] scaleByBits(double[] arr) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h = 48125924;
        int j = bits ^ 0x2de57e4;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int b1 = (int) Double.doubleToLongBits(arr[i]);
            // state * b1 wraps. For values such as 1.0, whose low 32 bits are 0, w starts at 0.
            int w = state * b1;
            int v = h - (b1 + j ^ j - w);
            Integer.lowestOneBit(v);
            Integer.bitCount(j);
            for (int c = 0; c < 4; c++) {
                w += w - this.seed ^ (v + v) * 819;
            }
            for (int c = 0; c < 3; c++) {
                // A signed, wrapping test. With v = 1 it reduces to w <= 1.
                if (w * v <= v) {
                    w ^= (Integer.lowestOneBit(w) ^ w) + (v + w) * 161;
                } else {
                    v = (w + w) * 69;
                }
            }
            // Parsed as ((reverse(seed) ^ j) + w * j) ^ (w ^ reverse(seed)), because + binds
            // tighter than ^.
            h = (Integer.reverse(this.seed) ^ j) + w * j ^ (w ^ Integer.reverse(this.seed));
            // The unsigned shift makes state non-negative unless the seed's low five bits are 0.
            // For the default seed they are 20.
            state = h >>> (this.seed & 0x1f);
            out[i] = arr[i] * (((Integer.rotateLeft(h, 11) + j ^ state) & 0x7f) + 1.0) / (Math.abs((double) j) + 1.0);
        }
        return out;
    }

    /**
     * Returns up to 32 ints. state accumulates the XOR of each value plus h, so out[i] is built
     * from inputs 0..i, while h follows a sequence set by the seed alone.
     */
    public int[] transformInts(int[] arr) {
        int state = this.seed;
        Integer.bitCount(state);
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        int h = 48125889;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            for (int t = 0; t < 3; t++) {
                Integer.highestOneBit(state);
            }
            int fieldSeed = this.seed;
            int b = h & 0x1af ^ (h | fieldSeed);
            h = b >> (fieldSeed & 0x1f);
            state ^= v + h;
            // b ^ (highestOneBit(fieldSeed) ^ b) cancels b, so t is the seed's top set bit.
            int t = b ^ (Integer.highestOneBit(fieldSeed) ^ b);
            out[i] = state ^ Integer.rotateLeft(h, 17) + t;
        }
        return out;
    }

    /**
     * Mixes one int argument with the instance seed through a single four-way branch. The argument
     * is read again in two arms and in the final multiply.
     */
    public int mixUnary(int seed) {
        int acc = this.seed ^ seed;
        int swapped = Integer.reverseBytes(acc);
        int h = 48126381;
        int j = (swapped ^ 0x2de59ad) - (this.seed + acc);
        int w = j + j * acc;
        // br is the low two bits of w rotated by acc's low five bits.
        int br = Integer.rotateRight(w, acc & 0x1f) & 3;
        switch (br) {
            case 0:
                acc = Integer.reverse(acc) ^ 0x2de59ad;
                break;
            case 1:
                acc += 48126381;
                break;
            case 2:
                w ^= 0x2de59ad;
                break;
            case 3:
                // w ^ (w ^ seed) is seed, so this arm sets w to the argument.
                w ^= w ^ seed;
                break;
            default:
                h = 48126381 - (acc + w + (w + seed) * 715);
                break;
        }
        int v = w - (Integer.lowestOneBit(acc) ^ acc);
        int t = acc + ((v ^ acc) - (h & 0x377 ^ (h | v)));
        // Parsed as rotateLeft((seed * t) ^ (t - v), 30) ^ t ^ v, because * and - bind before ^.
        return Integer.rotateLeft(seed * t ^ t - v, 30) ^ t ^ v;
    }

    /**
     * Puts up to 32 values into buckets keyed 0..4. This map is a LinkedHashMap, so buckets are
     * listed in the order they first receive a value, not sorted. Each list keeps input order and
     * stores ch ^ j.
     */
    public Map<Integer, List<Integer>> groupByModFive(int[] arr) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 48126204;
        int j = reversed ^ 0x2de58fc;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            int ch = arr[i];
            int w = state * j;
            int k = j + h;
            int t = w ^ (w << (h & 0x1f)) - k;
            state = (t ^ (Integer.lowestOneBit(ch) ^ j) + (t ^ j)) + k;
            int br = (h + h) * 567 & 3;
            switch (br) {
                case 0:
                    h -= Integer.reverse(j) ^ j;
                    break;
                case 1:
                    j = (j ^ Integer.reverse(this.seed)) + (Integer.bitCount(h) ^ h);
                    break;
                case 2:
                    j -= (Integer.reverse(state) ^ h) + Integer.rotateRight(state, this.seed & 0x1f);
                    break;
                case 3:
                    state ^= (this.seed ^ j) - (state + ch) * 547;
                    break;
                default:
                    j -= h + ch - (state + ch);
                    break;
            }
            for (int c = 0; c < 1; c++) {
                j = state - h + (Integer.bitCount(ch) ^ h);
                h += j + j;
            }
            h += j;
            // The mask keeps the value non-negative, so % 5 lands in 0..4.
            int hash = ((Integer.rotateLeft(h, 24) + j ^ state) & 0x7fffffff) % 5;
            List<Integer> bag = out.get(hash);
            if (bag == null) {
                bag = new ArrayList<Integer>();
                out.put(hash, bag);
            }
            bag.add(ch ^ j);
        }
        return out;
    }

    /**
     * Maps the first 64 characters, from last to first, to one character each in 32..95, and null
     * gives "".
     */
    public String scrambleChars(String s) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h = 48125710;
        int j = bits ^ 0x2de570e;
        String in = s == null ? "" : s;
        int len = Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = in.charAt((len - 1) - i);
            int v;
            // j + j <= j is true for j from -2^30 to 0, for example j = -1 (-2 <= -1), and false
            // for j = 1. Wraparound also makes it true for j of 2^30 and above and false below
            // -2^30; Integer.MIN_VALUE doubles to 0 and fails.
            if (j + j <= j) {
                state -= state * state;
                v = h ^ state - ch + (j - this.seed);
            } else {
                v = Integer.rotateRight(j, h & 0x1f);
            }
            state ^= (ch ^ state) + (v ^ v);
            for (int c = 3; c > 0; c--) {
                // A signed, wrapping test over c = 3, 2, 1. The first arm overwrites state from v
                // and the seed without reading the old state.
                if (v + j > c) {
                    state = (Integer.bitCount(this.seed) ^ v) - ((this.seed | v) ^ v & 0x25a);
                } else {
                    v = state * state;
                }
            }
            // reverseBytes(v) ^ v pairs each byte with its mirror, so v = 0x000000ff gives
            // 0xff0000ff.
            int u = Integer.reverseBytes(v) ^ v;
            int fieldSeed = this.seed;
            j = u - (v - fieldSeed);
            h = v - fieldSeed;
            sb.append((char) (((Integer.rotateLeft(h, 6) - j ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns up to 32 mixed ints in input order. Each value enters only through cases 2 and 3 of
     * the switch, and h, j and state carry into the next element.
     */
    public int[] mixArray(int[] arr) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 48125785;
        int j = reversed ^ 0x2de5759;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int w = j ^ j - h;
            j = w + (w ^ w);
            int fieldSeed = this.seed;
            h = h ^ state + h - (w - h) ^ fieldSeed ^ j - state;
            // br is the low two bits of (j | h) ^ (j & 0x3e) and chooses among cases 0..3.
            int br = ((j | h) ^ j & 0x3e) & 3;
            switch (br) {
                case 0:
                    j = (j >>> (h & 0x1f)) + (state << (j & 0x1f));
                    break;
                case 1:
                    h ^= (h + j) * 181;
                    break;
                case 2:
                    // v + j - (j - fieldSeed) works out to v + seed with wraparound.
                    state = v + j - (j - fieldSeed);
                    break;
                case 3:
                    state ^= v * state ^ state * h;
                    break;
                default:
                    state ^= (h + j) * 209 ^ Integer.rotateLeft(j, fieldSeed & 0x1f);
                    break;
            }
            state -= (Integer.reverseBytes(state) ^ j) - (Integer.bitCount(h) ^ state);
            int fieldSeed2 = this.seed;
            // The shifted h differs from h unless, for example, the seed's low five bits are 0 or
            // h is 0. In that case the else arm rebuilds h from its bit reversal and leaves j
            // alone.
            if (h << (fieldSeed2 & 0x1f) != h) {
                int t = j - ((state + state) * 903 + (j << (state & 0x1f)));
                j = t - (t ^ h);
            } else {
                int rot = Integer.rotateLeft(state, fieldSeed2 & 0x1f);
                h = Integer.reverse(h) ^ j ^ rot;
            }
            out[i] = Integer.rotateLeft(h, 24) - j ^ state;
        }
        return out;
    }

    /**
     * Folds up to 16 rows into a packed long, reading each row's first 16 cells from right to left
     * and skipping null rows. The high half is rotateLeft(h, 31) ^ state ^ j and the low half is
     * h.
     */
    public long hashRows(int[][] m) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int h = 48126126;
        int j = swapped ^ 0x2de58ae;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int k = 0; k < rows; k++) {
            int[] row = m[k];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // cols - 1 - c walks from the last capped column back to 0, so a 20-wide row is
                // read at indices 15 down to 0.
                int v = m[k][cols - 1 - c];
                int w = h ^ (state + h) * 61;
                j += (j + state) * 249 != w ? (w + j) * 473 : this.seed + state;
                int t = Integer.lowestOneBit(this.seed) ^ j;
                int fieldSeed = this.seed;
                // Parsed as state -= (seed + t) ^ (j ^ seed).
                state -= fieldSeed + t ^ (j ^ fieldSeed);
                h = t + (j >> (state & 0x1f));
            }
        }
        return (long) (Integer.rotateLeft(h, 31) ^ state ^ j) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Derives two positive longs from a, b and mix words, takes their greatest common divisor with
     * Euclid's algorithm, and XORs it with an int mix that is sign-extended to long.
     */
    public long euclidMix(int a, int b) {
        int h = a ^ b ^ this.seed;
        int j = Integer.bitCount(h) ^ 0x2de59bf;
        int w = h ^ (j >> (h & 0x1f)) + (0x2de59bf ^ a);
        int v = j ^ w * 48126399;
        int t = 48126399 + ((0x2de59bf | v) ^ 0x11f);
        int u = t + ((w + w) * 219 ^ t - t);
        int r = v ^ Integer.rotateLeft(u, a & 0x1f);
        // Widening before Math.abs avoids the int overflow of Math.abs(Integer.MIN_VALUE), which
        // here gives 2147483648. With the + 1 both operands are at least 1, so the loop ends and
        // the gcd is at least 1.
        long gcdA = Math.abs((long) a) + (w & 0xff) + 1L;
        long gcdB = Math.abs((long) b) + (u & 0xff) + 1L;
        long rem;
        // Euclid's loop: (12, 18) becomes (18, 12), then (12, 6), then (6, 0), leaving gcdA = 6.
        while (gcdB != 0) {
            rem = gcdA % gcdB;
            gcdA = gcdB;
            gcdB = rem;
        }
        // The int expression w ^ (rotateLeft(u, 16) - r) is sign-extended before the long XOR, so
        // a negative value flips all 32 high bits of the gcd.
        return gcdA ^ (w ^ Integer.rotateLeft(u, 16) - r);
    }

    /**
     * Folds up to 16 rows of up to 16 cells into a packed long, skipping null rows. Each cell
     * steers which of four state updates runs and is folded into j.
     */
    public long hashColumns(int[][] m) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int h = 48125783;
        int j = swapped ^ 0x2de5757;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[i][c];
                int w = (state | j) ^ j & 0x23c ^ Integer.rotateLeft(j, h & 0x1f);
                state = this.seed ^ w;
                h = w - (state ^ w);
                int k = ((h | h) ^ h & 0x23e) + (j + v) * 189;
                // Integer.reverse moves v's top bits to the bottom, so the cell's bits 31 and 30
                // become the two selector bits, XORed with k.
                int br = (Integer.reverse(v) ^ k) & 3;
                switch (br) {
                    case 0:
                        state += Integer.rotateRight(k, this.seed & 0x1f) ^ (Integer.reverse(v) ^ h);
                        break;
                    case 1:
                        state = Integer.highestOneBit(this.seed) ^ state;
                        break;
                    case 2:
                        state -= Integer.rotateRight(k, this.seed & 0x1f) + k * state;
                        break;
                    case 3:
                        state = k * k + (h - h) ^ state;
                        break;
                    default:
                        h >>= h & 0x1f;
                        break;
                }
                // k - k + (v ^ state) + k leaves j = (v ^ state) + k.
                j = k - k + (v ^ state) + k;
            }
        }
        return (long) (Integer.rotateLeft(h, 15) - j ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Produces min(64, max(0, seed)) longs. The loop index i is mixed into acc, so each value also
     * depends on its position in the list.
     */
    public List<Long> expandSeeded(int seed) {
        int acc = this.seed ^ seed;
        int reversed = Integer.reverse(acc);
        int h = 48126073;
        int j = reversed ^ 0x2de5879;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < count; i++) {
            int k = acc - (Integer.lowestOneBit(h) ^ j);
            h -= j - k - ((h | j) ^ h & 0x2f2);

            for (int t = 0; t < 4; t++) {
                // Runs four rounds with t = 0..3. On the first round j * t is 0, so the first arm
                // runs then only when h is negative.
                k -= j * t > h ? (k + h) * 539 ^ ((h | k) ^ h & 0x296)
                        : this.seed * k;
            }
            int rot = h & 0x1f;
            j ^= Integer.rotateRight(k, rot) + k * h;
            acc = Integer.rotateRight(k + (j * k ^ (k ^ i)), rot);

            // Packs (rotateLeft(h, 26) + j) ^ acc over h's zero-extended low half.
            out.add((long) (Integer.rotateLeft(h, 26) + j ^ acc) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Spreads the first 64 characters, in order, over eleven counters, each character adding 1..4.
     * The counters sum to between len and 4 * len, and null gives eleven zeros.
     */
    public int[] histogram(String s) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 48126299;
        int j = reversed ^ 0x2de595b;
        String in = s == null ? "" : s;
        int len = Math.min(in.length(), 64);
        int[] out = new int[11];
        for (int i = 0; i < len; i++) {
            char ch = in.charAt(i);
            j -= Integer.rotateLeft(j, this.seed & 0x1f) - h * ch;
            Integer.highestOneBit(state);
            h = state * j - (state ^ state);
            // c runs 4, 3, 2, 1. Each round updates j from h, then updates h from the new j and c.
            for (int c = 4; c > 0; c--) {
                j -= Integer.rotateLeft(h, state & 0x1f) + (this.seed + j);
                h -= j - c;
            }
            state += (j + h) * 617;
            int cmod = (Integer.rotateLeft(h, 31) ^ state ^ j) & 0x7fffffff;
            // cmod has its sign bit cleared, so cmod % 11 is 0..10.
            out[cmod % 11] += (j & 3) + 1;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into non-empty pieces returned as an array, and
     * concatenating them gives that prefix. A cut follows any character after which bit 2 of the
     * mix is clear.
     */
    public String[] splitScrambled(String s) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 48126385;
        int j = reversed ^ 0x2de59b1;
        String in = s == null ? "" : s;
        int len = Math.min(in.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = in.charAt(i);
            j -= Integer.rotateRight(j, state & 0x1f) - (h ^ h);
            int w = h ^ j;
            int v = h - j + (Integer.highestOneBit(state ^ j + state + w) ^ h);
            // A signed, wrapping comparison. The first arm shifts h right, unsigned, by j's low
            // five bits, which makes h non-negative unless that distance is 0.
            if (v - j < h) {
                j -= j + h ^ (v ^ h);
                h >>>= j & 0x1f;
            } else {
                h -= (v | h) ^ v & 0x1b6 ^ w;
            }
            // state is rebuilt from v and the seed alone, discarding its previous value.
            state = (this.seed + v) * 801 + v;
            cur = cur.append(ch);
            if (((Integer.rotateLeft(h, 9) ^ state ^ j) & 4) == 0) {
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
     * Combines two ints with the seed. h starts from a ^ b, but a is read again on its own through
     * reverse(a) near the end.
     */
    public int combineWithSeed(int a, int b) {
        int h = b ^ a ^ this.seed;
        int j = Integer.bitCount(h) ^ 0x2de576c;
        for (int i = 0; i < 3; i++) {
            // low is recomputed each round because j changes. lowestOneBit(seed) stays fixed, 0x4
            // for the default seed 0x000C1934.
            int low = Integer.lowestOneBit(this.seed) ^ j;
            h = (h ^ Integer.highestOneBit(j)) + low;
            j -= (h + j) * 363 + (48125804 + h) * 527;
        }
        for (int i = 0; i < 3; i++) {
            // A signed comparison. The first arm XORs a seed multiple into h; the second rotates j
            // by a fixed 12.
            if (((h | j) ^ h & 0xec) < j) {
                h ^= this.seed * 48125804;
            } else {
                j += Integer.rotateRight(j, 12);
            }
        }
        int w = (h << (h & 0x1f)) + (j - this.seed);
        int v = w ^ (Integer.rotateRight(48125804, w & 0x1f) ^ (Integer.reverse(this.seed) ^ j));
        int t = j + (Integer.reverse(a) ^ j ^ v - v);
        return Integer.rotateLeft(48125804, 9) - t ^ v;
    }

    /**
     * Mixes one int with the seed. The argument's low five bits set rot, the fixed shift and
     * rotate distance used below.
     */
    public int mixLoop(int a) {
        int acc = this.seed ^ a;
        int reversed = Integer.reverse(acc);
        int h = 48125564;
        int j = reversed ^ 0x2de567c;
        int rot = a & 0x1f;
        int w = acc + (Integer.rotateLeft(j, rot) - j * j);
        int v = w - ((a | w) ^ w & 0x136 ^ 48125564 + w);
        for (int i = 0; i < 2; i++) {
            // h ^ h cancels, so each round sets h to v ^ (h << rot), with the shift binding before
            // the XORs.
            h ^= h ^ v ^ h << rot;
            j = Integer.rotateLeft(j, h & 0x1f);
        }
        int t = h + this.seed * h;
        for (int i = 0; i < 1; i++) {
            // The body runs once. The signed test against 30 decides whether j or v absorbs the
            // other words.
            if (Integer.rotateRight(t, j & 0x1f) >= 30) {
                j ^= this.seed ^ v;
            } else {
                v += (Integer.reverse(v) ^ t) + (j ^ v);
            }
        }
        return Integer.rotateLeft(t - v, 21) ^ v ^ j;
    }

    /**
     * Returns the highest index below min(length, 32) whose mixed word equals target. It returns
     * -1 when nothing matches or the array is null or empty, because later matches overwrite
     * earlier ones.
     */
    public int lastMatchIndex(int[] arr, int target) {
        int acc = this.seed ^ target;
        int bits = Integer.bitCount(acc);
        int h = 48126088;
        int j = bits ^ 0x2de5888;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int best = -1;

        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int k = j - (Integer.reverseBytes(acc) ^ h);
            int br = (h ^ acc) & 3;
            switch (br) {
                case 0: {
                    int sum = acc + h;
                    // sum * 11 + sum * 41 equals sum * 52 with wraparound.
                    acc ^= sum * 11 + sum * 41;
                    break;
                }
                case 1:
                    k -= (k - k) ^ (h + v) * 315;
                    break;
                case 2:
                    h = h & 0x26d ^ (h | h);
                    h -= Integer.reverseBytes(acc) ^ k;
                    break;
                case 3:
                    h -= Integer.highestOneBit(this.seed) ^ k;
                    break;
                default:
                    k -= (k | acc) ^ k & 0x172;
                    break;
            }
            int t = k - ((acc >>> (v & 0x1f)) + (acc - v));
            int fieldSeed = this.seed;
            j = t ^ (h & 0x388 ^ (h | fieldSeed));
            h = j * j - (acc - j);
            // A signed, wrapping test of h * j against acc. The first arm rebuilds acc from h and
            // the seed, then sets h from the new acc.
            if (h * j <= acc) {
                acc = h - fieldSeed;
                h = Integer.rotateRight(acc, fieldSeed & 0x1f);
            } else {
                acc ^= v ^ h;
            }
            // The match test uses the words after this element's updates, so whether index i
            // matches depends on elements 0..i and on the target, which also keyed acc.
            if ((Integer.rotateLeft(h, 17) ^ acc ^ j) == target) {
                best = i;
            }
        }
        return best;
    }

}
