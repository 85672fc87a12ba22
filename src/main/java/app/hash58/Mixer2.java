/*
 * Mixes integers, int arrays, nested int arrays, long arrays, strings and string maps into ints,
 * longs, derived arrays, chunk lists and short printable strings, all keyed by the public mutable
 * state field. Each method stands alone. It seeds local registers from state and fixed constants,
 * walks its input once and updates the registers per element. Element counts are clamped to 32
 * array entries, 16 rows by 16 columns or 64 characters, and null is read as empty. No method here
 * assigns state, so apart from keyedHash, which also depends on MixHasher6, a call repeated with
 * the same input and state gives the same result. Several long results pack a rotated combination
 * into the high 32 bits and the low register into the low 32 bits.
 */
package app.hash58;

import app.hash93.MixHasher6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Collection of integer, array and string mixing routines keyed by {@link #state}.
 * Inputs are clamped to fixed sizes (32 ints, 16x16 matrices, 64 chars).
 */
public final class Mixer2 {
    /**
     * Shared key read by the routines at call time. It is public and not final, so any caller that
     * assigns it changes every later output; nothing inside this class writes it.
     */
    public int state = 95213;
    public final long seed = 699668009L;

    /**
     * Combines two ints with state. The opening XOR treats both arguments alike, but first is
     * added again when folded is built, so swapping the arguments generally changes the result.
     * Example: first = second = 7 makes first ^ second zero, so mixed starts equal to state, 95213
     * by default.
     */
    public int mixPair(int first, int second) {
        int mixed = second ^ first ^ state;
        int bytes = Integer.reverseBytes(mixed);
        int extra = 699668167;
        int key = bytes ^ 0x29b416c7;
        int round = 0;
        for (int i = 0; i < 2; i++) {
            // Java binds & before ^, so the test is (mixed | key) ^ (mixed & 0x2e), compared as a
            // signed int against key.
            if (((mixed | key) ^ mixed & 0x2e) <= key) {
                mixed += Integer.bitCount(mixed) ^ mixed;
            } else {
                // Parsed as mixed -= ((mixed + i) ^ ((key | key) ^ (key & 0x172))); the loop index
                // i enters the result only here.
                mixed -= mixed + i ^ ((key | key) ^ key & 0x172);
            }
        }
        for (; round < 2; round++) {
            extra = extra ^ mixed ^ (Integer.reverseBytes(state) ^ key);
        }
        int folded = key + ((Integer.lowestOneBit(state) ^ key) + (first + extra) * 459);
        // Parsed as (rotateLeft(...) + (folded - (mixed ^ folded))) ^ mixed, because + binds
        // tighter than ^; every multiplication wraps modulo 2^32.
        return Integer.rotateLeft((extra + folded) * 837, 25) + (folded - (mixed ^ folded)) ^ mixed;
    }

    /**
     * Returns one long per input element, at most 32, so a 40-element array yields 32 entries and
     * null yields an empty array. Each entry is the running XOR of every packed value so far, so
     * results[i] depends on elements 0 through i and on state.
     */
    public long[] mixToLongs(int[] numbers) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int low = 699668715;
        int high = bitCount ^ 0x29b418eb;

        int count = (numbers == null) ? 0 : Math.min(numbers.length, 32);
        long[] results = new long[count];
        long acc = 0L;

        for (int i = 0; i < count; i++) {
            int num = numbers[i];
            // offset is rebuilt from high for every element; high & 0x1f keeps the shift distance
            // in 0..31, so a high of 37 shifts by 5.
            int offset = high ^ ((high | high) ^ high & 0x36b ^ high << (high & 0x1f));

            for (int round = 3; round > 0; round--) {
                int next = round - 1;
                // Three rounds run with next = 2, 1, 0, and the signed test low * next < next
                // picks the term added to low. With next = 0 the test becomes 0 < 0, which is
                // false, so the last round always adds mix * offset - (offset + offset).
                low += low * next < next ? (Integer.lowestOneBit(num) ^ low) + (low + mix) * 577 : mix * offset - (offset + offset);
            }

            // The two low bits of (mix + low) * 241 pick the update to mix: 0 shifts mix by its
            // own low five bits, 1 subtracts a mixed term, 3 rebuilds mix from state and offset,
            // and 2 leaves mix as it is.
            int branch = (mix + low) * 241 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix = (Integer.reverseBytes(state) ^ offset) + (offset >> (offset & 0x1f));
                    }
                } else {
                    mix -= offset ^ low ^ (Integer.reverseBytes(mix) ^ mix);
                }
            } else {
                mix ^= mix << (mix & 0x1f);
            }

            high = Integer.rotateLeft(low, low & 0x1f) + (mix ^ low);
            // Arithmetic shift, so a negative mix keeps its sign and fills with ones from the
            // left.
            mix >>= high & 0x1f;

            // Masking low with 0xFFFFFFFFL zero-extends it into the low word. Without the mask,
            // low = -1 would sign-extend to all ones and flip the whole high word built by the
            // shifted term.
            acc ^= ((long) (Integer.rotateLeft(low, 23) ^ mix ^ high) << 32) ^ (low & 0xFFFFFFFFL);
            results[i] = acc;
        }

        return results;
    }

    /**
     * Folds up to 16 rows of up to 16 ints into one long. A null outer array runs no rounds and
     * null rows are skipped, so such input returns a value built only from state and the fixed
     * constants. Registers carry from row to row, so row order matters.
     */
    public long mixNestedLong(int[][] data) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int low = 699668846;
        int high = reverse ^ 0x29b4196e;

        int outerCount = (data == null) ? 0 : Math.min(data.length, 16);

        for (int i = 0; i < outerCount; i++) {
            int[] inner = data[i];
            if (inner == null) continue;

            int innerCount = Math.min(inner.length, 16);

            for (int j = 0; j < innerCount; j++) {
                // Each row is read backwards within its clamped width: a 20-element row is read at
                // indices 15 down to 0, and indices 16 to 19 are never touched.
                int val = data[i][innerCount - 1 - j];

                low -= high * high;
                int alt = mix - (high >> (mix & 0x1f)) + ((low | high) ^ low & 0x8a);

                // Signed comparison of a wrapping product picks between rebuilding low from state
                // or mixing alt with a rotation of high.
                if (high * val <= low) {
                    mix = low >>> (val & 0x1f);
                    low = (Integer.bitCount(state) ^ mix) + (high ^ mix);
                } else {
                    mix = alt ^ Integer.rotateRight(high, state & 0x1f);
                }

                // low and high do not change inside this loop, so mix grows by three times (low ^
                // high) + (high + high) * 527, modulo 2^32.
                for (int k = 3; k > 0; k--) {
                    mix = mix + (low ^ high) + (high + high) * 527;
                }
            }
        }

        // The high word holds rotateLeft(low, 10) ^ mix ^ high; the low word holds low,
        // zero-extended by the mask.
        return ((long) (Integer.rotateLeft(low, 10) ^ mix ^ high) << 32) ^ (low & 0xFFFFFFFFL);
    }

    /**
     * Reads at most 32 longs and returns one long; null or empty input returns the packed initial
     * registers.
     */
    public long mixLongArray(long[] values) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int low = 699668321;
        int high = bitCount ^ 0x29b41761;

        int len = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < len; i++) {
            // Each long is reduced to an int by XOR-ing its halves, so 0x0000000100000002L folds
            // to 1 ^ 2 = 3; that int is used below only as a shift distance.
            long lv = values[i];

            // Fold the long into an int
            int intVal = (int) (lv ^ (lv >>> 32));

            int offset;
            // The branch decides how offset, the rotation distance for mix, is formed; only the
            // else branch reads the input value.
            if (((mix | low) ^ mix & 0x151) > low) {
                mix -= low >>> (low & 0x1f);
                offset = low - ((mix | low) ^ mix & 0x1b6);
            } else {
                int shift = intVal & 0x1f;
                offset = low + (mix >> shift ^ low >> shift);
            }

            // mix ^ mix adds zero, so rotated is mix rotated left by offset & 0x1f.
            int rotated = Integer.rotateLeft(mix, offset & 0x1f) + (mix ^ mix);
            int sum = rotated + high;
            int doubled = high + (sum + sum);
            // Parsed as (doubled + mix) ^ (rotated >>> (doubled & 0x1f)); the unsigned shift fills
            // with zeros.
            high = doubled + mix ^ rotated >>> (doubled & 0x1f);
            low = (state ^ high) - ((rotated | mix) ^ mix & 0x399);
        }

        return ((long) (Integer.rotateLeft(low, 14) - high ^ mix) << 32) ^ (low & 0xFFFFFFFFL);
    }

    /**
     * Scans up to 32 entries and returns the index of the last entry whose check value equals
     * needle, or -1 if none does; a later match overwrites an earlier one. The registers carry
     * across entries, so whether entry i matches depends on every earlier entry, not only on
     * haystack[i].
     */
    public int findMatchIndex(int[] haystack, int needle) {
        int mixed = state ^ needle;
        int reverse = Integer.reverse(mixed);
        int acc = 699668942;
        int key = reverse ^ 0x29b419ce;

        // Entries from index 32 onward are never examined, so their indices are never returned.
        int len = (haystack == null) ? 0 : Math.min(haystack.length, 32);
        int result = -1;

        for (int i = 0; i < len; i++) {
            int h = haystack[i];

            int step = acc + (mixed - key);
            int rotateLeft = Integer.rotateLeft(step, step & 0x1f);
            int base = state;
            mixed ^= rotateLeft - step * base;
            int product = step * h;
            int spread = key - ((Integer.highestOneBit(base) ^ key) + product);
            acc = step + product;

            // Four rounds fold spread and mixed into acc, and each round reads the spread left by
            // the round before it.
            for (int j = 0; j < 4; j++) {
                int sum = spread + mixed;
                acc ^= sum * 323;
                spread -= sum - (spread ^ mixed);
            }

            key = spread ^ mixed + mixed - (acc ^ spread);

            // The first branch runs only when the doubled acc times 281, wrapped to 32 bits,
            // equals the current entry.
            if ((acc + acc) * 281 == h) {
                int tmp = key ^ (Integer.lowestOneBit(acc) ^ acc) - h * acc;
                key = tmp ^ ((tmp | tmp) ^ tmp & 0x11b);
            } else {
                int tmp = state ^ acc;
                acc -= Integer.reverseBytes(h) ^ mixed ^ tmp;
            }

            // Parsed as (rotateLeft(acc, 29) - key) ^ mixed, since - binds tighter than ^.
            if ((Integer.rotateLeft(acc, 29) - key ^ mixed) == needle) {
                result = i;
            }
        }

        return result;
    }

    /**
     * Maps one int through state-keyed rounds. The input enters only once, XORed with state, and
     * state keeps feeding every later round.
     */
    public int scrambleInt(int input) {
        int x = input ^ state;

        int t = Integer.bitCount(x) ^ 0x29b41a07;
        int u = 0x29b41a07 ^ (state + t) * 67;

        int val = x - t;
        int rounds = 4;
        do {
            // val ^ val is zero, so the first branch runs while val is zero or negative and the
            // else branch runs while val is positive; the do-while runs four times.
            if ((val ^ val) >= val) {
                int base = state;
                val += (t << (base & 0x1f)) + ((base | u) ^ u & 0x37d);
            } else {
                u ^= Integer.reverseBytes(state);
            }
        } while (--rounds > 0);

        for (int k = 3; k > 0; k--) {
            int next = k - 1;
            // Parsed as val += (t - state) ^ (u - val).
            val += t - state ^ u - val;
            t = Integer.rotateRight(t, next & 0x1f) ^ ((u | next) ^ u & 0x251);
        }

        // Parsed as val ^ (val - u) ^ (rotateLeft(u, 5) + t).
        return val ^ val - u ^ Integer.rotateLeft(u, 5) + t;
    }

    /**
     * The seed and state are combined by XOR into the starting registers. For example, seed 0
     * under state 95213 starts with the same mixed and key as seed 95213 under state 0, although
     * state feeds the later rounds again.
     */
    public int hashStringWithSeed(String str, int seedVal) {
        int mixed = seedVal ^ state;
        int reverse = Integer.reverse(mixed);
        int h = 699668998;
        int key = reverse ^ 0x29b41a06;

        if (str == null) {
            str = "";
        }
        // Only the first 64 characters set the round count. Null is read as the empty string,
        // which runs no rounds and returns rotateLeft(699668998, 14) ^ mixed ^ key.
        int len = Math.min(str.length(), 64);

        for (int i = 0; i < len; i++) {
            str.charAt(i);

            for (int k = 3; k > 0; k--) {
                // Signed comparison of a wrapping product against h picks between rebuilding mixed
                // from a rotation of h or subtracting a state-keyed term.
                if ((h + mixed) * 765 >= h) {
                    mixed = Integer.rotateRight(h, key & 0x1f) - (mixed - state);
                } else {
                    mixed -= key - mixed ^ (state + key) * 363;
                }
            }

            mixed -= Integer.rotateLeft(mixed, state & 0x1f) + (h - mixed);
            int next = h - key * mixed;
            h = Integer.rotateRight(next, mixed & 0x1f) + ((next | key) ^ next & 0xd4);
        }

        return Integer.rotateLeft(h, 14) ^ mixed ^ key;
    }

    /**
     * Folds up to 16 by 16 ints into one long. Each row is read backwards within its clamped
     * width, null rows are skipped, and the registers carry across rows.
     */
    public long hashNestedInts(int[][] data) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int low = 699668902;
        int high = bitCount ^ 0x29b419a6;

        int outerCount = (data == null) ? 0 : Math.min(data.length, 16);

        for (int i = 0; i < outerCount; i++) {
            int[] inner = data[i];
            if (inner == null) continue;

            int innerCount = Math.min(inner.length, 16);

            for (int j = 0; j < innerCount; j++) {
                int element = data[i][innerCount - 1 - j];

                for (int k = 0; k < 2; k++) {
                    int keyed = state ^ high;
                    // The element's low five bits set the rotation of high, which is the only
                    // place the element enters this round.
                    high = Integer.rotateLeft(high, element & 0x1f) + keyed;
                    Integer.bitCount(high);
                    Integer.rotateLeft(high, state & 0x1f);
                }

                int rounds = 2;
                do {
                    int folded = high + low ^ low;
                    // Parsed as low = ((high + high) - rotateLeft(folded, ...)) ^ folded; the
                    // do-while runs exactly twice.
                    low = high + high - Integer.rotateLeft(folded, state & 0x1f) ^ folded;
                } while (--rounds > 0);

                mix = state + low;
                int doubled = mix + mix;
                // doubled * 533 - doubled equals doubled * 532 modulo 2^32.
                high = doubled * 533 - doubled;
            }
        }

        // The high word holds (rotateLeft(low, 2) + high) ^ mix; the low word holds low,
        // zero-extended.
        return ((long) (Integer.rotateLeft(low, 2) + high ^ mix) << 32) ^ (low & 0xFFFFFFFFL);
    }

    /**
     * Produces one long per input int, at most 32. Each entry is accum after the packed term is
     * subtracted, so entry i depends on elements 0 through i.
     */
    public long[] digestToLongs(int[] bytes) {
        int mix = state;
        int key = Integer.bitCount(mix) ^ 0x29b4174f;

        int cnt = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        long[] chunks = new long[cnt];
        long accum = 0L;

        for (int i = 0; i < cnt; i++) {
            int item = bytes[i];

            int base = state;
            int fin = mix - ((key + base) * 167 - (base + mix));
            int spread = fin - (Integer.bitCount(item) ^ fin);

            int current = state;
            int g = key - (699668303 - current);
            // Parsed as (g - item) & 3 because - binds tighter than &, which gives a value in 0..3
            // that picks the branch.
            int diff = g - item & 3;

            int delta;
            // Values 0 and 3 XOR g with a delta, value 2 adds a rotated term to g, and value 1
            // works on spread.
            if (diff != 0) {
                if (diff == 1) {
                    spread += spread ^ spread;
                } else if (diff == 2) {
                    g += Integer.rotateRight(699668303, g & 0x1f) - (item + g) * 65;
                } else if (diff != 3) {
                    int rev = Integer.reverse(spread) ^ g;
                    spread -= Integer.bitCount(item) ^ spread ^ rev;
                } else {
                    delta = spread - current + current * spread;
                    g ^= delta;
                }
            } else {
                delta = ((item | 0x29b4174f) ^ 0x24a) - (spread ^ g);
                g ^= delta;
            }

            mix = spread - Integer.rotateLeft(699668303, 15);
            // Signed comparison of the wrapping product mix * g picks which term key is XORed
            // with.
            key = g ^ (mix * g < 699668303 ? 699668303 - g : state * 699668303);

            // The low word of every packed term is the constant 699668303, masked to stop sign
            // extension, so only the high word varies from element to element.
            accum -= ((long) (Integer.rotateLeft(699668303, 29) ^ mix ^ key) << 32) ^ (699668303 & 0xFFFFFFFFL);
            chunks[i] = accum;
        }

        return chunks;
    }

    /**
     * Returns one long per input position, at most 32, each the running XOR of a term packed from
     * mix and low.
     */
    public long[] longHashChain(int[] seeds) {
        int mix = state;
        Integer.reverse(mix);

        int n = (seeds == null) ? 0 : Math.min(seeds.length, 32);
        long[] output = new long[n];
        int low = 699668054;
        long res = 0L;

        for (int i = 0; i < n; i++) {
            int item = seeds[i];

            int step = (state + low) * 967 + mix * mix;
            low -= Integer.rotateLeft(low, mix & 0x1f);
            mix = Integer.rotateRight(step, state & 0x1f);

            // Runs once, with k = 1.
            for (int k = 1; k > 0; k--) {
                if ((step + low) * 33 > mix) {
                    mix = (mix + step) * 469 + (Integer.reverse(step) ^ low);
                } else {
                    mix ^= mix * mix;
                }
            }

            // + and - bind tighter than ^, so the high word is mix ^ (rotateLeft(low, 14) - (step
            // - ((mix | low) ^ (mix & 0x202)))).
            res ^= ((long) (mix ^ Integer.rotateLeft(low, 14) - (step - ((mix | low) ^ mix & 0x202))) << 32) ^ (low & 0xFFFFFFFFL);
            output[i] = res;
        }

        return output;
    }

    /**
     * Returns one int per input position, at most 32, from registers that carry from one position
     * to the next.
     */
    public int[] intHashChain(int[] seeds) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int low = 699668227;
        int high = reverse ^ 0x29b41703;

        int n = (seeds == null) ? 0 : Math.min(seeds.length, 32);
        int[] output = new int[n];

        for (int i = 0; i < n; i++) {
            int s = seeds[i];

            int v = mix - (high + high) * 205;
            // v - v is zero, so high becomes reverseBytes(low) ^ low.
            high = (Integer.reverseBytes(low) ^ low) - (v - v);
            mix = (high | low) ^ high & 0x136;

            for (int k = 1; k > 0; k--) {
                int next = k - 1;
                int folded = low ^ high;
                // Runs once, with next = 0; shifting mix left by high & 0x1f drops its top bits.
                low = folded + (folded + next - (mix << (high & 0x1f)));
            }

            // Parsed as (rotateLeft(low, 20) - high) ^ mix.
            output[i] = Integer.rotateLeft(low, 20) - high ^ mix;
        }

        return output;
    }

    /**
     * Splits the first 64 characters into consecutive pieces in their original order, so
     * concatenating the list gives back that prefix. Null or empty input gives an empty list. A
     * piece ends after a character whenever bit 2 of the check value is clear, so piece lengths
     * range from 1 to 64.
     */
    public List<String> splitIntoChunks(String input) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int h = 699668550;
        int key = bitCount ^ 0x29b41846;

        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> result = new ArrayList<>();

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);

            int flag = h ^ h;
            int branch = flag & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        h -= ((mix | mix) ^ mix & 0x19d) + flag;
                    } else {
                        mix = (mix >>> (key & 0x1f)) - (key ^ key);
                    }
                } else {
                    key = ((key | h) ^ h & 0x370) - (h >>> (state & 0x1f));
                }
            } else {
                mix += Integer.rotateLeft(h, state & 0x1f);
            }

            int rounds = 3;
            int shift;
            int base;
            do {
                // key is shifted arithmetically by the character's low five bits each round; 'A'
                // (65) shifts by 1.
                shift = c & 0x1f;
                key >>= shift;
                int product = h * key;
                base = state;
                mix -= product ^ mix * base;
            } while (--rounds > 0);

            // Parsed as h ^= (bitCount(base) ^ key) ^ (key + c); the character enters here as well
            // as through shift.
            h ^= Integer.bitCount(base) ^ key ^ key + c;
            int y = (mix ^ Integer.highestOneBit(key)) - (Integer.highestOneBit(state) ^ key);
            key ^= y * y + (h + key);
            // shift still holds the character's low five bits from the do-while.
            mix = y - ((y << shift) - (y - state));

            sb = sb.append(c);
            // Tests bit 2 (value 4) of the check. When it is clear, the current piece is stored
            // and a fresh builder is started.
            if (((Integer.rotateLeft(h, 17) ^ mix ^ key) & 4) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Stores the trailing piece when the last character did not close one.
        if (sb.length() > 0) {
            result.add(sb.toString());
        }

        return result;
    }

    /**
     * Walks the first 64 characters from the last back to the first, so the pieces hold that
     * prefix reversed: "abc" yields pieces that concatenate to "cba". Null or empty input yields
     * an empty array.
     */
    public String[] splitToChunkArray(String input) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int h = 699668681;
        int key = reverseBytes ^ 0x29b418c9;

        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();

        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // A fresh two-slot array per character holds the two terms folded into key below.
            int[] pair = new int[2];
            char c = input.charAt(len - 1 - i);

            int t = h + Integer.rotateLeft(mix, h & 0x1f);
            int u = t + (key - t ^ ((t | c) ^ t & 0x11e));
            h = u - ((Integer.bitCount(u) ^ u) + (u << (c & 0x1f)));
            key += (Integer.highestOneBit(key) ^ h) - (h - mix);

            pair[0] = Integer.reverse(c) ^ h;
            pair[1] = (key + mix) * 667;
            for (int k = 0; k < 2; k++) {
                key ^= (pair[k] | key) ^ key & 0x167;
            }
            mix *= key;

            cur = cur.append(c);
            // The mask 5 tests bits 0 and 2; a piece ends only when both are clear.
            if (((Integer.rotateLeft(h, 27) ^ mix ^ key) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            parts.add(cur.toString());
        }

        // Copies the list into an array of exactly its size.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Folds up to 16 by 16 ints, with rows and columns read forward, into one long. Null rows are
     * skipped, and the registers carry from cell to cell.
     */
    public long hashMatrixLong(int[][] matrix) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int low = 699668395;
        int high = reverseBytes ^ 0x29b417ab;

        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);

            for (int j = 0; j < cols; j++) {
                // The four terms are applied to low in order in the loop below; terms[2], low ^
                // low, evaluates to zero.
                int[] terms = new int[4];
                int element = matrix[i][j];

                int p = high + (mix - state + (mix + low));
                terms[0] = Integer.highestOneBit(element) ^ low;
                terms[1] = (mix | p) ^ mix & 0x3e5;
                terms[2] = low ^ low;
                terms[3] = p << (mix & 0x1f);

                for (int k = 0; k < 4; k++) {
                    // Each pass sets low to 2 * low - terms[k] - (mix + mix) * 119, modulo 2^32.
                    low += low - terms[k] - (mix + mix) * 119;
                }

                int shifted = low + (p >>> (element & 0x1f));
                low = shifted + (shifted ^ mix);

                for (int k = 4; k > 0; k--) {
                    int next = k - 1;
                    // Four rounds run with next = 3 down to 0. When mix + mix, as a signed int,
                    // exceeds 13 the first expression is added, otherwise mix ^ next ^ (p + next).
                    // mix is fixed during the loop, so all four rounds take the same side.
                    p += mix + mix > 13 ? low * mix + (p >> (low & 0x1f)) : mix ^ next ^ p + next;
                }

                high = p - ((mix + low) * 245 + Integer.rotateLeft(p, state & 0x1f));
            }
        }

        return ((long) (Integer.rotateLeft(low, 6) ^ mix ^ high) << 32) ^ (low & 0xFFFFFFFFL);
    }

    /**
     * Returns running sums: results[i] is the wrapping long sum of the packed terms for elements 0
     * through i, with at most 32 entries.
     */
    public long[] accumulateLongs(int[] input) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int low = 699668767;
        int high = bitCount ^ 0x29b4191f;

        int m = (input == null) ? 0 : Math.min(input.length, 32);
        long[] results = new long[m];
        long total = 0L;

        for (int i = 0; i < m; i++) {
            int elem = input[i];

            mix += (low | high) ^ high & 0x1d3;
            int val = (Integer.reverse(elem) ^ high ^ state) - Integer.rotateRight(mix, elem & 0x1f);

            for (int k = 0; k < 2; k++) {
                // Signed comparison of the wrapping square mix * mix against val.
                if (mix * mix <= val) {
                    mix -= high - mix;
                } else {
                    // val -= val + val + (...) leaves val equal to -val - (reverseBytes(val) ^
                    // mix), modulo 2^32.
                    val -= val + val + (Integer.reverseBytes(val) ^ mix);
                }
            }

            for (int k = 2; k > 0; k--) {
                mix = mix + elem + (Integer.bitCount(high) ^ high);
                int base = state;
                val ^= mix << (base & 0x1f) ^ (val + base) * 315;
            }

            high += (mix ^ mix) - (mix + elem) * 693;
            // Parsed as low = val ^ ((val + high) - (elem ^ val)).
            low = val ^ val + high - (elem ^ val);

            total += ((long) (Integer.rotateLeft(low, 11) ^ mix ^ high) << 32) ^ (low & 0xFFFFFFFFL);
            results[i] = total;
        }

        return results;
    }

    /**
     * Maps each of up to 32 ints to an output int. The registers carry between positions, so
     * out[i] depends on all earlier inputs.
     */
    public int[] transformIntsA(int[] nums) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int low = 699668254;
        int high = reverse ^ 0x29b4171e;

        int len = (nums == null) ? 0 : Math.min(nums.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int[] terms = new int[3];
            int n = nums[i];

            // low - (low - high) equals high modulo 2^32, so val starts each element as high.
            int val = low - (low - high);
            mix ^= (val + n) * 301 + ((mix | val) ^ mix & 0x27a);

            terms[0] = mix ^ high;
            terms[1] = val << (state & 0x1f);
            terms[2] = val << (val & 0x1f);
            // Each of the three terms is applied in order by subtracting (term + mix) * 477 from
            // mix.
            for (int k = 0; k < 3; k++) {
                mix -= (terms[k] + mix) * 477;
            }

            high -= Integer.rotateLeft(high, state & 0x1f);
            low = val + ((Integer.lowestOneBit(mix) ^ val) - (n + high) * 837);

            // Parsed as rotateLeft(low, 16) ^ mix ^ high.
            out[i] = Integer.rotateLeft(low, 16) ^ mix ^ high;
        }

        return out;
    }

    /**
     * Returns running wrapping sums of packed terms, one per input position up to 32.
     */
    public long[] mixLongsFromInts(int[] numbers) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int low = 699668818;
        int high = reverse ^ 0x29b41952;

        int cnt = (numbers == null) ? 0 : Math.min(numbers.length, 32);
        long[] output = new long[cnt];
        long accum = 0L;

        for (int i = 0; i < cnt; i++) {
            int n = numbers[i];

            int v = low + ((high << (n & 0x1f)) + (mix + low) * 35);

            // For non-negative mix, mix >> k never exceeds mix, so this branch always runs. For
            // negative mix it runs only when the shift distance is 0 or mix is -1, since shifting
            // otherwise moves the value toward zero.
            if (mix >> (mix & 0x1f) <= mix) {
                mix = mix + (Integer.reverse(n) ^ mix) + (v + v) * 679;
            } else {
                Integer.highestOneBit(n);
            }

            // Parsed as (high - high) ^ (reverseBytes(n) ^ mix), so w is reverseBytes(n) ^ mix.
            int w = high - high ^ (Integer.reverseBytes(n) ^ mix);
            for (int k = 0; k < 4; k++) {
                mix = mix + (high + w + (high >> (mix & 0x1f))) - (high ^ high);
            }

            mix -= high ^ n;
            // Unsigned shift of high by the low five bits of mix; high ^ high adds zero.
            low = (high >>> (mix & 0x1f)) + (high ^ high);

            accum += ((long) (Integer.rotateLeft(low, 22) - high ^ mix) << 32) ^ (low & 0xFFFFFFFFL);
            output[i] = accum;
        }

        return output;
    }

    /**
     * Returns the last index among the first 32 entries whose check value equals lookup, or -1 if
     * none does.
     */
    public int findKeyIndex(int[] store, int lookup) {
        int hash = state ^ lookup;
        int bitCount = Integer.bitCount(hash);
        int acc = 699668619;
        int key = bitCount ^ 0x29b4188b;

        int totalLen = (store == null) ? 0 : Math.min(store.length, 32);
        int matchIdx = -1;

        for (int i = 0; i < totalLen; i++) {
            int item = store[i];

            int base = state;
            acc = acc - (key >>> (base & 0x1f)) ^ base * hash;
            key ^= acc - hash;

            int rounds = 4;
            do {
                key ^= (Integer.bitCount(key) ^ hash) + ((hash | item) ^ hash & 0x9e);
                // rounds counts 4, 3, 2, 1 and multiplies acc in each pass.
                acc ^= acc * rounds - Integer.rotateRight(key, acc & 0x1f);
            } while (--rounds > 0);

            // Parsed as (rotateLeft(acc, 11) + key) ^ hash, compared with lookup.
            if ((Integer.rotateLeft(acc, 11) + key ^ hash) == lookup) {
                matchIdx = i;
            }
        }

        return matchIdx;
    }

    /**
     * Splits the first 64 characters into consecutive pieces in their original order. A piece
     * closes when the two low bits of the check are both zero.
     */
    public List<String> chunkStringList(String text) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int h = 699668604;
        int key = bitCount ^ 0x29b4187c;

        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);

            int x = mix + ((key ^ h) + (key - h));
            int y = h + (x - h);
            int z = y & 0x2d6 ^ (y | ch) ^ Integer.rotateLeft(x, state & 0x1f);
            int base = state;
            mix = x ^ ((z | base) ^ z & 0xf3) - x * z;
            h = z + (mix + base);

            // Signed comparison of the wrapping product state * h against mix decides whether mix
            // or key is updated.
            if (base * h >= mix) {
                mix += (mix ^ key) - (h ^ h);
            } else {
                key += mix;
            }

            sb = sb.append(ch);
            if (((Integer.rotateLeft(h, 12) + key ^ mix) & 3) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks;
    }

    /**
     * Walks the first 64 characters backwards, so the concatenated pieces give that prefix
     * reversed. A piece closes when bits 0 and 2 of the check are both clear.
     */
    public String[] chunkStringArray(String content) {
        int mix = state;
        int key = Integer.reverse(mix) ^ 0x29b417b0;

        if (content == null) {
            content = "";
        }
        int cnt = Math.min(content.length(), 64);
        List<String> parts = new ArrayList<>();

        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < cnt; i++) {
            char ch = content.charAt(cnt - 1 - i);

            int rounds = 3;
            do {
                int base = state;
                // The left side depends only on state and is compared with 3, 2 and 1 across the
                // three rounds.
                if (699668400 << (base & 0x1f) > rounds) {
                    mix ^= mix >> (mix & 0x1f);
                } else {
                    mix += Integer.rotateLeft(key, base & 0x1f) ^ Integer.rotateRight(699668400, state & 0x1f);
                }
            } while (--rounds > 0);

            int t = mix - (Integer.lowestOneBit(state) ^ mix);
            // + and - bind tighter than ^, so the final XOR is with key + 699668400 - (state +
            // 699668400) * 165.
            mix = t - (Integer.rotateLeft(t, ch & 0x1f) ^ Integer.rotateRight(t, key & 0x1f))
                    ^ key + 699668400 - (state + 699668400) * 165;

            buf = buf.append(ch);
            if (((Integer.rotateLeft(699668400, 28) + key ^ mix) & 5) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) parts.add(buf.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Maps up to 32 ints to outputs through registers that carry between positions; arr[i] enters
     * only through the update of high.
     */
    public int[] transformIntsB(int[] arr) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int low = 699668861;
        int high = bitCount ^ 0x29b4197d;

        int l = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] result = new int[l];

        for (int i = 0; i < l; i++) {
            high = high + (low * high + arr[i] * high) - Integer.rotateRight(low, mix & 0x1f);
            // Three passes alternately subtract from mix and XOR into high, each reading the value
            // the other just wrote.
            for (int k = 0; k < 3; k++) {
                mix -= (low | high) ^ low & 0x307;
                high ^= ((mix | high) ^ mix & 0x6c) - (low - state);
            }
            mix += (low ^ low) + (Integer.highestOneBit(mix) ^ mix);

            // low - (state + low) equals -state modulo 2^32.
            int c = low - (state + low);
            low = c ^ ((c | high) ^ c & 0x284);

            result[i] = Integer.rotateLeft(low, 5) - high ^ mix;
        }

        return result;
    }

    /**
     * Passes val through mixSeed on a fresh MixHasher6 instance, then mixes that result with state
     * into one int; val enters only through that call.
     */
    public int keyedHash(int val) {
        int[] terms = new int[4];
        int seeded = new MixHasher6().mixSeed(val);

        int mixed = state ^ seeded;
        int key = Integer.reverse(mixed) ^ 0x29b419ab;
        int start = key - 699668907 - (Integer.reverseBytes(state) ^ mixed) + (mixed - mixed);
        int spread = mixed ^ key + key;
        int base = state;
        int core = start - (((spread | base) ^ spread & 0x16) - (key - key));
        int sum = key + (core + spread);

        terms[0] = base ^ sum;
        terms[1] = core - spread;
        terms[2] = seeded + core;
        // Parsed as core ^ (core & 0x35e), since & binds tighter than ^ and core | core is core.
        terms[3] = (core | core) ^ core & 0x35e;

        for (int k = 0; k < 4; k++) {
            int term = terms[k];
            // The four terms are folded into spread in order, and each pass reads the spread from
            // the pass before.
            spread ^= ((sum | term) ^ sum & 0x248) + ((term | core) ^ core & 0x100);
        }

        // rotateLeft(core, 28) equals rotateRight(core, 4).
        return Integer.rotateLeft(core, 28) ^ spread ^ sum;
    }

    /**
     * Maps one int through state; both m = state ^ x and x itself feed the rounds.
     */
    public int scrambleSecond(int x) {
        int m = state ^ x;
        int key = Integer.reverseBytes(m) ^ 0x29b4168c;

        int acc = 699668108 + state * m;
        int sum = key + x;
        int val = m - sum;
        int cond = acc - (sum - (key ^ key));
        int temp = key - (((key | x) ^ key & 0xd5) - (key + cond));

        // Four passes run with next = 3 down to 0. Each pass rebuilds val from state and temp and
        // subtracts the mixed term XORed with next.
        for (int i = 4; i > 0; i--) {
            int next = i - 1;
            int mixed = val ^ (Integer.highestOneBit(x) ^ cond) - (val + val);
            val = (state + temp) * 681 - (mixed ^ next);
        }

        int tail = val - temp - Integer.rotateRight(val, state & 0x1f);
        // Parsed as val ^ (rotateLeft(cond, 8) - tail).
        return val ^ Integer.rotateLeft(cond, 8) - tail;
    }

    /**
     * Builds up to 32 derived ints from running registers, then orders them in place with a
     * selection sort on signed value, ascending unless descending is true.
     */
    public int[] sortIntArray(int[] arr, boolean descending) {
        int mix = state;
        Integer.reverse(mix);

        int l = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[l];
        int low = 699668078;

        for (int i = 0; i < l; i++) {
            int val = arr[i];

            int rev = Integer.reverse(mix) ^ low;
            int square = low * low;
            int t = rev ^ square;
            int u = low ^ (square ^ Integer.rotateRight(mix, t & 0x1f));
            Integer.lowestOneBit(u);

            for (int k = 0; k < 3; k++) {
                mix -= (u + u) * 893;
            }

            int w = u + (((mix | mix) ^ mix & 0x9d) - Integer.rotateLeft(t, mix & 0x1f));
            low = w + (mix + w);
            mix -= mix - t + (t + low);

            out[i] = t ^ (Integer.rotateLeft(low, 17) ^ mix);
        }

        // Selection sort
        for (int i = 0; i < l; i++) {
            int idx = i;
            for (int j = i + 1; j < l; j++) {
                // Picks the smallest remaining value for ascending order or the largest for
                // descending; the strict comparison keeps the first of equal values. Example: [3,
                // 1, 2] ascending moves 1 to the front, then 2 into place, giving [1, 2, 3].
                if (descending ? (out[j] > out[idx]) : (out[j] < out[idx])) {
                    idx = j;
                }
            }
            int tmp = out[i];
            out[i] = out[idx];
            // When idx equals i the swap writes the same value back.
            out[idx] = tmp;
        }

        return out;
    }

    /**
     * Produces one output character per input character, up to 64, each between 32 and 95 (space
     * through underscore), because six bits are kept and 32 is added.
     */
    public String encodeStringA(String input) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int h = 699668597;
        int key = reverseBytes ^ 0x29b41875;

        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);

        StringBuilder output = new StringBuilder();

        for (int i = 0; i < len; i++) {
            input.charAt(len - 1 - i);

            int base = state;
            int xx = (mix + base) * 99;
            key -= base * xx;

            // highestOneBit(h) ^ h clears the top set bit of h, and its two low bits pick the
            // branch.
            int branch = (Integer.highestOneBit(h) ^ h) & 3;
            int delta;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        key -= (Integer.lowestOneBit(xx) ^ xx) + (xx ^ key);
                    } else {
                        xx ^= (xx >> (h & 0x1f)) + (state + xx);
                    }
                } else {
                    delta = Integer.rotateRight(key, key & 0x1f);
                    key ^= delta;
                }
            } else {
                delta = state ^ h;
                key ^= delta;
            }

            h ^= Integer.rotateLeft(xx, key & 0x1f);
            int y = xx ^ (Integer.bitCount(state) ^ h ^ key << (h & 0x1f));
            mix = y ^ state * y;

            // Masking with 0x3f keeps 0..63 before the offset, so negative check values still land
            // in range.
            output.append((char) (((Integer.rotateLeft(h, 13) + key ^ mix) & 0x3f) + 32));
        }

        return output.toString();
    }

    /**
     * Output has one character per input character, up to 64, each in 32..95.
     */
    public String encodeStringB(String input) {
        int mix = state;
        Integer.bitCount(mix);

        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);

        StringBuilder sb = new StringBuilder();

        int x = 699668760;
        for (int i = 0; i < n; i++) {
            input.charAt(n - 1 - i);

            int shifted = x >>> (mix & 0x1f);
            x ^= shifted;
            for (int j = 0; j < 2; j++) {
                mix += (shifted + mix) * 845 ^ state + mix;
            }

            int y = mix - (x ^ x);
            for (int j = 2; j > 0; j--) {
                int next = j - 1;
                // next is 1, then 0. The first pass takes the XOR branch when x ^ shifted is at
                // most 1 as a signed int, the second when it is at most 0.
                if ((x ^ shifted) <= next) {
                    y ^= (y + x) * 607;
                } else {
                    y += shifted - shifted;
                }
            }

            mix = y ^ ((shifted | x) ^ shifted & 0xd4) + (shifted - x);

            // Parsed as (mix ^ (rotateLeft(x, 10) + shifted)) & 0x3f, then offset by 32.
            sb.append((char) (((mix ^ Integer.rotateLeft(x, 10) + shifted) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Returns running XORs of packed terms, one per input position up to 32.
     */
    public long[] longHashSecond(int[] items) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int low = 699668918;
        int high = reverseBytes ^ 0x29b419b6;

        int len = (items == null) ? 0 : Math.min(items.length, 32);
        long[] results = new long[len];
        long acc = 0L;

        for (int i = 0; i < len; i++) {
            int itm = items[i];

            mix -= Integer.rotateRight(high, high & 0x1f) - (mix + mix);
            int v = high + ((mix >>> (state & 0x1f)) + itm * mix);

            for (int k = 4; k > 0; k--) {
                int next = k - 1;
                // next runs 3 down to 0. The signed test v + mix <= next chooses between lowering
                // low and adding state * low to mix.
                if (v + mix <= next) {
                    low -= v >> (state & 0x1f);
                } else {
                    mix += state * low;
                }
            }

            int shift = low & 0x1f;
            high = v + Integer.rotateLeft(low, shift);
            Integer.rotateRight(low, shift);
            for (int k = 0; k < 4; k++) {
                // Four passes, each adding high rotated right by the low five bits of state.
                high += Integer.rotateRight(high, state & 0x1f);
            }

            acc ^= ((long) (Integer.rotateLeft(low, 11) + high ^ mix) << 32) ^ (low & 0xFFFFFFFFL);
            results[i] = acc;
        }

        return results;
    }

    /**
     * Copies inputMap into a new LinkedHashMap in the input's iteration order and renames each key
     * to prefix + key + a hex suffix. The suffix is built from the key's hashCode and from
     * registers carried across entries, so it depends on every earlier entry. A null map returns
     * an empty map, and a null prefix is read as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> inputMap, String prefix) {
        int reverseBytes = Integer.reverseBytes(state);
        int h = 699668613;
        int key = reverseBytes ^ 0x29b41885;

        Map<String, String> result = new LinkedHashMap<>();
        if (inputMap == null) return result;

        String pfx = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : inputMap.entrySet()) {
            // String.valueOf(Object) turns a null key into "null", so hashCode below is called on
            // a non-null string.
            String k = String.valueOf(e.getKey());

            int hashCode = k.hashCode();
            int base = state;
            int x = ((h | h) ^ h & 0x251) + (key ^ base);
            int y = h - ((base + h) * 519 ^ h >>> (hashCode & 0x1f));
            h = y ^ (y ^ x) - (Integer.highestOneBit(hashCode) ^ x);
            key = (key ^ (x + y) * 345) - (h ^ x);

            int rounds = 3;
            do {
                // rounds takes 3, 2, 1 as unsigned shift distances of key.
                x = x ^ hashCode ^ key >>> (rounds & 0x1f);
            } while (--rounds > 0);

            // toHexString prints the unsigned value in lowercase without leading zeros, so -1
            // gives "ffffffff" and 10 gives "a".
            String newKey = pfx + k + Integer.toHexString(Integer.rotateLeft(h, 5) ^ x ^ key);

            // A null value is stored as the string "null".
            String val = String.valueOf(e.getValue());

            // If two entries yield the same new key, the map keeps the first position and the
            // later value.
            result.put(newKey, val);
        }

        return result;
    }

    /**
     * Returns the last index among the first 32 entries whose check value equals query, or -1 if
     * none does.
     */
    public int findMatchIndexB(int[] data, int query) {
        int ks = state ^ query;
        int reverse = Integer.reverse(ks);
        int acc = 699668755;
        int key = reverse ^ 0x29b41913;

        int cc = (data == null) ? 0 : Math.min(data.length, 32);
        int res = -1;

        for (int i = 0; i < cc; i++) {
            int it = data[i];

            int up = acc - key - (key + ks);
            // Unsigned shift of up by the entry's low five bits; this is the only place the entry
            // enters.
            key ^= up >>> (it & 0x1f);
            Integer.highestOneBit(state);

            for (int q = 0; q < 4; q++) {
                // Four passes, each subtracting highestOneBit(key) ^ ks from key.
                key -= Integer.highestOneBit(key) ^ ks;
            }

            acc = up ^ state * up;

            if ((Integer.rotateLeft(acc, 29) + key ^ ks) == query) {
                res = i;
            }
        }

        return res;
    }

    /**
     * Produces one character per input character, up to 64, reading from last to first, each in
     * 32..95.
     */
    public String encodeStringC(String input) {
        int mix = state;
        Integer.reverseBytes(mix);

        if (input == null) {
            input = "";
        }
        int c_len = Math.min(input.length(), 64);

        StringBuilder output = new StringBuilder();
        int h = 699668245;

        for (int i = 0; i < c_len; i++) {
            char ch = input.charAt(c_len - 1 - i);

            int t = h & 0x67 ^ (h | h);
            int base = state;
            h = t + base - base * mix;
            int u = t - ((t + h) * 173 ^ ((t | t) ^ t & 0x36b));
            mix -= (Integer.bitCount(u) ^ u) + (h + h) * 347;

            int w;
            // h * ch wraps. The first branch runs unless that product equals ch, as it does when h
            // is 1 or ch is the NUL character.
            if (h * ch != ch) {
                int v = u + (Integer.highestOneBit(mix) ^ h);
                int current = state;
                w = v ^ (v + current) * 455 - (current + mix) * 237;
            } else {
                w = u ^ u * u - u * mix;
            }

            // Parsed as (mix ^ (rotateLeft(h, 25) - w)) & 0x3f, then offset by 32.
            output.append((char) (((mix ^ Integer.rotateLeft(h, 25) - w) & 0x3f) + 32));
        }

        return output.toString();
    }

    /**
     * Returns running XORs of packed terms, one per input position up to 32.
     */
    public long[] longHashThird(int[] nums) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int low = 699668935;
        int high = reverse ^ 0x29b419c7;

        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        long[] output = new long[n];
        long out_val = 0L;

        for (int i = 0; i < n; i++) {
            int item = nums[i];

            int shift = mix & 0x1f;
            low = (low ^ (low + high ^ mix >>> shift)) + (mix ^ high);
            mix = (mix & 0x2be ^ (state | mix)) - Integer.rotateLeft(high, shift);

            for (int k = 0; k < 4; k++) {
                // Four passes, each subtracting low + item and highestOneBit(state) ^ low from
                // high; mix ^ mix adds nothing.
                high = high - (low + item) - ((Integer.highestOneBit(state) ^ low) - (mix ^ mix));
            }

            out_val ^= ((long) (Integer.rotateLeft(low, 2) ^ mix ^ high) << 32) ^ (low & 0xFFFFFFFFL);
            output[i] = out_val;
        }

        return output;
    }

    /**
     * Folds up to 16 by 16 ints, read forward, into one long; null rows are skipped and the
     * registers carry across cells.
     */
    public long hashNestedLong(int[][] matrix) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int low = 699668615;
        int high = bitCount ^ 0x29b41887;

        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] col = matrix[i];
            if (col == null) continue;

            int cols = Math.min(col.length, 16);

            for (int j = 0; j < cols; j++) {
                int cell = matrix[i][j];

                // The rotation distance comes from the cell's low five bits. When the rotated low
                // equals mix, the else branch adjusts mix from low and high instead.
                if (Integer.rotateRight(low, cell & 0x1f) != mix) {
                    high += low + low;
                    Integer.rotateLeft(mix, low & 0x1f);
                    Integer.rotateLeft(low, state & 0x1f);
                } else {
                    mix -= low - high;
                }

                // The cell enters again here, multiplied with mix.
                low = mix * cell + (cell ^ mix);
            }
        }

        return ((long) (Integer.rotateLeft(low, 30) - high ^ mix) << 32) ^ (low & 0xFFFFFFFFL);
    }

    /**
     * Maps up to 32 ints to outputs through registers that carry from one position to the next.
     */
    public int[] transformIntsC(int[] src) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int low = 699668321;
        int high = reverseBytes ^ 0x29b41761;

        int cnt = (src == null) ? 0 : Math.min(src.length, 32);
        int[] arr = new int[cnt];

        for (int i = 0; i < cnt; i++) {
            int val = src[i];

            int shift = mix & 0x1f;
            int t = low ^ Integer.rotateRight(high, shift) - (low ^ val);
            int base = state;
            high = high + high - ((mix | base) ^ mix & 0x17b);

            // Parsed as (high - val) & 3, which selects one of four updates to high or mix.
            int branch = high - val & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    high += t - mix;
                } else if (branch != 2) {
                    mix ^= ((high | val) ^ high & 0x357) - (t << shift);
                } else {
                    delta = mix >> shift;
                    mix -= delta;
                }
            } else {
                delta = ((high | base) ^ high & 0x233) - ((t | high) ^ t & 0xa5);
                mix -= delta;
            }

            // high ^ high adds zero, so low is t minus the masked combination of val and high.
            low = t - ((val | high) ^ high & 0x5e) - (high ^ high);

            arr[i] = Integer.rotateLeft(low, 17) ^ mix ^ high;
        }

        return arr;
    }

    /**
     * Returns the last index among the first 32 entries whose check value equals key, or -1 if
     * none does.
     */
    public int findMatchIndexC(int[] arr, int key) {
        int mixed = state ^ key;
        int bitCount = Integer.bitCount(mixed);
        int acc = 699668024;
        int spread = bitCount ^ 0x29b41638;

        int lim = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;

        for (int i = 0; i < lim; i++) {
            int val = arr[i];

            int roll = acc + ((spread | val) ^ spread & 0x104) - (spread - val);

            for (int q = 0; q < 2; q++) {
                // Two passes each add (roll + spread) * 941 + (state ^ mixed); the second pass
                // reads the mixed left by the first.
                mixed += (roll + spread) * 941 + (state ^ mixed);
            }

            acc = roll ^ mixed * spread - (mixed >> (spread & 0x1f));

            if ((Integer.rotateLeft(acc, 26) - spread ^ mixed) == key) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Splits the first 64 characters into consecutive pieces in their original order; a piece
     * closes when bits 0 and 2 of the check are clear.
     */
    public List<String> chunkStringListB(String s) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int h = 699668077;
        int key = reverseBytes ^ 0x29b4166d;

        if (s == null) {
            s = "";
        }
        int total = Math.min(s.length(), 64);

        List<String> pieces = new ArrayList<>();
        StringBuilder sb_cur = new StringBuilder();

        for (int i = 0; i < total; i++) {
            char ch = s.charAt(i);

            int base = state;
            // & binds before ^, and the outer & 3 keeps two bits. Value 0 updates key, 3 subtracts
            // from mix, and 1 or 2 leave both as they are.
            int g = ((h | base) ^ h & 0x35b) & 3;
            if (g != 0) {
                if (g != 1 && g != 2) {
                    mix -= h + mix;
                }
            } else {
                key += (h + key) * 137;
            }

            mix ^= (key >> (base & 0x1f)) + Integer.rotateRight(mix, ch & 0x1f);
            // key += key + key triples key modulo 2^32.
            key += key + key;
            h = (mix | ch) ^ mix & 0x29c ^ ((mix | key) ^ mix & 0x3ba ^ ((key | key) ^ key & 0x190));

            sb_cur = sb_cur.append(ch);
            if (((Integer.rotateLeft(h, 11) ^ mix ^ key) & 5) == 0) {
                pieces.add(sb_cur.toString());
                sb_cur = new StringBuilder();
            }
        }

        if (sb_cur.length() > 0) pieces.add(sb_cur.toString());
        return pieces;
    }

    /**
     * Builds up to 32 derived ints from running registers, then selection-sorts them in place,
     * ascending unless desc is true.
     */
    public int[] sortIntCopy(int[] src, boolean desc) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int low = 699668088;
        int high = reverseBytes ^ 0x29b41678;

        int cnt = (src == null) ? 0 : Math.min(src.length, 32);
        int[] sorted = new int[cnt];

        for (int i = 0; i < cnt; i++) {
            int val = src[i];

            high -= Integer.rotateLeft(mix, state & 0x1f);
            int k4 = 4;
            do {
                // k4 runs 4 down to 1 as both addend and bound in a signed test on a wrapping
                // product.
                if ((high + k4) * 775 <= k4) {
                    high = mix + low;
                } else {
                    high -= Integer.rotateLeft(high, high & 0x1f);
                }
            } while (--k4 > 0);

            int base = state;
            int w = mix + low * base;
            Integer.reverseBytes(base);
            for (int k = 0; k < 4; k++) {
                w += w - low ^ (high ^ high);
            }

            low = low + high - (val ^ w);
            mix = w ^ (low * w ^ w - w);

            sorted[i] = Integer.rotateLeft(low, 12) - high ^ mix;
        }

        // Selection sort
        for (int pass = 0; pass < cnt; pass++) {
            int min_i = pass;
            for (int x_i = pass + 1; x_i < cnt; x_i++) {
                // Despite its name, min_i tracks the largest remaining value when desc is true.
                if (desc ? (sorted[x_i] > sorted[min_i]) : (sorted[x_i] < sorted[min_i])) {
                    min_i = x_i;
                }
            }
            int t = sorted[pass];
            sorted[pass] = sorted[min_i];
            sorted[min_i] = t;
        }

        return sorted;
    }

    /**
     * Mixes two ints with state, then XORs the result with the greatest common divisor of two
     * positive longs derived from x, y and h2.
     */
    public long mixPairLong(int x, int y) {
        int xx = x ^ y ^ state;
        int bb = Integer.reverseBytes(xx) ^ 0x29b41735;

        for (int i = 0; i < 3; i++) {
            int v = ((bb | xx) ^ xx & 0x91) + (Integer.bitCount(state) ^ xx);
            bb = v - (xx + v);
        }

        int[] terms = new int[3];
        int h1 = Integer.rotateLeft((xx ^ Integer.rotateLeft(xx, xx & 0x1f) - (xx + x) * 187)
                - ((bb >> 21) - (Integer.highestOneBit(x) ^ bb)), 21) + state * bb;
        int h2 = h1 ^ Integer.rotateRight(h1, x & 0x1f);
        int h3 = bb & 0x290 ^ (bb | h2);
        terms[0] = (h2 + x) * 459;
        terms[1] = 1399336554;
        terms[2] = h3 >>> (h2 & 0x1f);
        for (int k = 0; k < 3; k++) {
            h3 = terms[k] * h2;
        }

        // Widening to long before Math.abs turns x = Integer.MIN_VALUE into 2147483648 rather than
        // a negative value. Both operands are at least 1, so the loop below ends with mh1 holding
        // their gcd.
        long mh1 = Math.abs((long) x) + (h2 & 0xff) + 1L;
        long mh2 = Math.abs((long) y) + 53 + 1L;

        // Euclid's algorithm
        while (mh2 != 0) {
            // Example: x = 0 with h2 & 0xff = 3 and y = 0 give mh1 = 4 and mh2 = 54. The pairs go
            // (54, 4), (4, 2), (2, 0), leaving mh1 = 2.
            long tmp = mh1 % mh2;
            mh1 = mh2;
            mh2 = tmp;
        }

        // The int expression h2 ^ (rotateLeft(...) - h3) is sign-extended when XORed with the long
        // gcd, so a negative value sets all upper 32 bits of r.
        long r = mh1 ^ (h2 ^ Integer.rotateLeft(699668277, 29) - h3);

        return r;
    }

    /**
     * Splits the first 64 characters into consecutive pieces in their original order; a piece
     * closes when bits 0 and 2 of the check are clear.
     */
    public List<String> chunkStringListC(String content) {
        int mix = state;
        int h = Integer.reverseBytes(mix) ^ 0x29b41803;

        if (content == null) {
            content = "";
        }
        int n = Math.min(content.length(), 64);

        List<String> out_list = new ArrayList<>();
        StringBuilder holder = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c_ch = content.charAt(i);

            for (int q = 2; q > 0; q--) {
                int next = q - 1;
                // h * mix wraps, and mix is rebuilt from the character only when that product is
                // exactly 16.
                if (h * mix == 16) {
                    mix = (h | c_ch) ^ h & 0xb0;
                } else {
                    h ^= mix + next ^ mix << (next & 0x1f);
                }
            }

            int t = h ^ (mix + mix) * 393;
            int v = t ^ (t + 699668483) * 845;
            // v ^ (v ^ mix) equals mix, so w is mix.
            int w = v ^ (v ^ mix);
            h = w - (w - w ^ state + mix);

            holder = holder.append(c_ch);
            if (((Integer.rotateLeft(699668483, 19) - h ^ mix) & 5) == 0) {
                out_list.add(holder.toString());
                holder = new StringBuilder();
            }
        }

        if (holder.length() > 0) {
            out_list.add(holder.toString());
        }

        return out_list;
    }

    /**
     * Walks the first 64 characters backwards, so the concatenated pieces give that prefix
     * reversed; a piece closes when bit 2 of the check is clear.
     */
    public String[] chunkStringArrayB(String val_str) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int h = 699668275;
        int key = reverse ^ 0x29b41733;

        if (val_str == null) {
            val_str = "";
        }
        int sz = Math.min(val_str.length(), 64);
        List<String> strs = new ArrayList<>();

        StringBuilder jbuf = new StringBuilder();

        for (int i = 0; i < sz; i++) {
            char cc = val_str.charAt(sz - 1 - i);

            int shift = h & 0x1f;
            int t = h - key - (key >> shift) - ((state | h) ^ h & 0x162);
            Integer.rotateLeft(t, shift);
            Integer.reverseBytes(h);
            Integer.rotateLeft(t, cc & 0x1f);

            for (int q = 0; q < 4; q++) {
                // Four passes, each subtracting mix - h - (t + mix) * 359 from h.
                h -= mix - h - (t + mix) * 359;
            }

            // Parsed as (t + t) ^ (h + mix) ^ t.
            key = t + t ^ h + mix ^ t;

            jbuf = jbuf.append(cc);
            if (((Integer.rotateLeft(h, 16) - key ^ mix) & 4) == 0) {
                strs.add(jbuf.toString());
                jbuf = new StringBuilder();
            }
        }

        if (jbuf.length() > 0) strs.add(jbuf.toString());
        return strs.toArray(new String[strs.size()]);
    }

    /**
     * Maps up to 32 ints to outputs through registers that carry between positions.
     */
    public int[] transformIntsD(int[] arr) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int low = 699668268;
        int high = reverseBytes ^ 0x29b4172c;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] res = new int[n];

        for (int i = 0; i < n; i++) {
            int val = arr[i];

            low ^= high * val;

            int k = 2;
            do {
                // k runs 2, then 1. With k = 2 the first branch runs unless high is zero; with k =
                // 1 the test high * 1 != high is false, so the second pass always takes the else
                // branch.
                if (high * k != high) {
                    low = low >> (val & 0x1f) ^ (Integer.reverseBytes(high) ^ low);
                } else {
                    high = Integer.rotateRight(mix, k & 0x1f) - (high << (high & 0x1f));
                }
            } while (--k > 0);

            mix ^= mix - low;
            // low - low adds zero, so high becomes (mix + low) * 927 modulo 2^32.
            high = (mix + low) * 927 + (low - low);

            res[i] = Integer.rotateLeft(low, 3) + high ^ mix;
        }

        return res;
    }

    /**
     * Produces one character per input character, up to 64, reading from last to first, each in
     * 32..95.
     */
    public String encodeStringD(String content) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int h = 699668740;
        int key = bitCount ^ 0x29b41904;

        if (content == null) {
            content = "";
        }
        int l_val = Math.min(content.length(), 64);

        StringBuilder s_out = new StringBuilder();

        for (int i = 0; i < l_val; i++) {
            char c_char = content.charAt(l_val - 1 - i);

            Integer.rotateLeft(h, key & 0x1f);
            for (int q = 0; q < 4; q++) {
                // h ^= X ^ h sets h to X, so after the loop h equals reverseBytes(state) whatever
                // it held before.
                h ^= Integer.reverseBytes(state) ^ h;
            }

            int t = h + (mix * key ^ ((mix | key) ^ mix & 0x3a2));
            // The character enters here, XORed into key with mix and a bit-count term of t.
            key += c_char ^ mix ^ (Integer.bitCount(t) ^ t);
            mix ^= key - state;
            h = t + t * t;

            s_out.append((char) (((Integer.rotateLeft(h, 1) ^ mix ^ key) & 0x3f) + 32));
        }

        return s_out.toString();
    }

    /**
     * Fills six counters from up to 64 characters read from last to first. Each character adds
     * between 1 and 4 to one bucket, so the buckets sum to between sz and 4 * sz, and empty or
     * null input returns all zeros.
     */
    public int[] countCharBuckets(String buffer) {
        int mix = state;
        int pp = Integer.bitCount(mix) ^ 0x29b4166c;

        if (buffer == null) {
            buffer = "";
        }
        int sz = Math.min(buffer.length(), 64);
        int[] stats = new int[6];

        for (int i = 0; i < sz; i++) {
            char mm_char = buffer.charAt(sz - 1 - i);

            int t = pp + (state + 699668076) * 407;
            pp = t + (mix ^ t ^ (0x29b4166c ^ t)) - (mix & 0xb0 ^ (mix | mix));
            int v = 699668076 + pp;

            // The character's low five bits set the rotation, whose two low bits pick the branch.
            int branch = Integer.rotateLeft(v, mm_char & 0x1f) & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch == 2) {
                        pp -= (pp + pp) * 971 ^ pp >> (v & 0x1f);
                    } else if (branch == 3) {
                        pp ^= pp - state;
                    } else {
                        delta = (v >>> 12) + ((v | pp) ^ v & 0x1c2);
                        v += delta;
                    }
                } else {
                    v = Integer.rotateLeft(pp, 12);
                    delta = 699667552;
                    v += delta;
                }
            } else {
                v = pp * pp;
            }

            mix = v ^ (state + pp) * 333 + (v - v);

            // Clearing the sign bit keeps the index in 0..5. Unmasked, a check of -7 gives -7 % 6
            // = -1 and throws ArrayIndexOutOfBoundsException; masked, it becomes 2147483641 % 6 =
            // 1.
            stats[((Integer.rotateLeft(699668076, 23) - pp ^ mix) & 0x7fffffff) % 6] += (pp & 3) + 1;
        }

        return stats;
    }

    /**
     * XOR treats first and second alike, but sum adds first again, so swapping the arguments
     * generally changes the result.
     */
    public int mixPairInt(int first, int second) {
        int xx = second ^ first ^ state;
        int bb = (Integer.reverse(xx) ^ 0x29b41826) + 699668518 ^ 0x23b725a4;

        int res = xx - 699668518 + (bb - bb) ^ bb;
        int spread = ((state | res) ^ res & 0x69) - (699668518 >>> (res & 0x1f));
        int sum = res + (first + 699668518);
        int tail = 699668518 - ((sum << (spread & 0x1f)) - ((spread | sum) ^ spread & 0x4b));

        // Four passes in which sum and tail each read the other's latest value.
        for (int k = 0; k < 4; k++) {
            sum -= Integer.highestOneBit(tail) ^ spread;
            tail -= (spread ^ sum) - (tail - state);
        }

        // Parsed as (state * spread + (tail + tail)) ^ sum.
        int fin_val = state * spread + (tail + tail) ^ sum;

        // Parsed as spread ^ (rotateLeft(tail, 24) - fin_val).
        return spread ^ Integer.rotateLeft(tail, 24) - fin_val;
    }
}
