/*
 * Deterministic bit-mixing routines that turn ints, longs, doubles, strings, string arrays, int
 * matrices and string maps into scrambled ints, packed longs, arrays, split strings, weighted
 * bucket counts and tallies. Each method starts from the instance seed, often combined with an
 * argument, and keeps its working values in local int variables that wrap silently on overflow.
 * Each input element is fed into those values in turn, so later outputs depend on earlier
 * elements. No method assigns any field, so calls need no order and share only seed. Most
 * collection and text inputs are capped (32 elements, 64 characters, a 16 by 16 matrix corner),
 * and null inputs behave like empty ones.
 */
package app.hash82;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash102.SeedMixer;

public final class MixHasher {
    /**
     * findMatchIndex and findLastMatchIndex take their own key parameter, which hides this field
     * inside those methods.
     */
    public final long key = 786647375L;
    /**
     * Every method reads this value and no method in the class assigns it, so an input gives the
     * same output only while seed keeps its value; being public and non-final, callers can change
     * it between calls.
     */
    public int seed = 40818;

    /**
     * Produces one long for each of the first 32 values, where out[i] is the XOR of the packed
     * words for elements 0..i, so each entry carries all earlier ones; null or empty input gives
     * an empty array.
     */
    public long[] mixIntsToLongs(int[] values) {
        int state = seed;
        int built = Integer.reverseBytes(state) ^ 0x2EE34CEB;
        int inner = 786648299;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long combined = 0L;
        for (int i = 0; i < limit; i++) {
            int in = values[i];
            int current = seed;
            // built * current wraps on overflow, so the test compares the wrapped product with
            // built; the branch taken depends on seed and on the values carried over from earlier
            // elements.
            if (built * current < built) {
                state -= state;
                built += ((inner | inner) ^ inner & 0x142) - (current ^ inner);
            } else {
                inner = Integer.rotateLeft(state, in & 31);
            }
            // Because + binds tighter than ^, this is built ^ (built + in), then added to state ^
            // inner.
            built = (built ^ built + in) + (state ^ inner);
            state = built - in - inner * inner;
            // Packs a 64-bit word with the parenthesized int in the high 32 bits and inner in the
            // low 32. The mask stops inner's sign extension: a high value of 1 with inner -1 gives
            // 0x00000001FFFFFFFF, while without the mask the high half would become 0xFFFFFFFE.
            combined ^= (long) (Integer.rotateLeft(inner, 24) + built ^ state) << 32 ^ inner & 0xFFFF_FFFFL;
            out[i] = combined;
        }
        return out;
    }

    /**
     * Hashes up to the first 64 characters of text, last to first, starting from s ^ seed. Null
     * text hashes like the empty string, and characters past the 64th do not change the result.
     * Each character updates inner, mix and built, and the returned int combines all three.
     */
    public int hashStringSeeded(String text, int s) {
        int built = s ^ seed;
        int count = Integer.bitCount(built);
        int inner = 786648358;
        int mix = count ^ 0x2EE34D26;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            // Index limit - 1 - i walks the capped prefix backwards; for "abc" the order is c, b,
            // a.
            char ch = text.charAt(limit - 1 - i);
            // Parsed as mix ^ (inner >>> (inner & 31)).
            int shifted = mix ^ inner >>> (inner & 31);
            inner += Integer.reverseBytes(inner) ^ inner ^ (Integer.reverse(built) ^ built);
            int current = seed;
            int h;
            // In the first branch built ^ (built ^ current) cancels built, so h is just seed; the
            // second branch mixes shifted and inner into h instead.
            if ((built ^ current) >= built) {
                h = built ^ (built ^ current);
                Integer.highestOneBit(current);
            } else {
                h = built ^ Integer.rotateLeft(shifted, shifted & 31) - Integer.rotateRight(inner, inner & 31);
            }
            int rot = h & 31;
            mix = inner << rot;
            // Two rounds; each updates inner from h, seed and mix, then mix from h and the new
            // inner, so the order of the two statements matters.
            for (int round = 0; round < 2; round++) {
                inner -= inner + h ^ (Integer.reverseBytes(seed) ^ mix);
                mix -= h * h - Integer.rotateLeft(inner, seed & 31);
            }
            // Parsed as rotateLeft(inner, rot) ^ (ch * mix); this is where the character enters
            // the values used by the next step.
            built = Integer.rotateLeft(inner, rot) ^ ch * mix;
        }
        // Parsed as (rotateLeft(inner, 28) - mix) ^ built.
        return Integer.rotateLeft(inner, 28) - mix ^ built;
    }

    /**
     * Hashes up to a 16 by 16 corner of the matrix into one long. Rows are read in order and each
     * row from its rightmost kept cell leftwards, and null rows are skipped. Rows may differ in
     * length, and each is capped at 16 on its own. The high word comes from rotated inner, state
     * and built, the low word from inner.
     */
    public long hashIntMatrix(int[][] matrix) {
        int state = seed;
        int count = Integer.bitCount(state);
        int inner = 786648157;
        int built = count ^ 0x2EE34C5D;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // cols - 1 - c reverses within the kept part: for a row of 20 values, cells 15
                // down to 0 are read and 16..19 are ignored.
                int v = matrix[r][cols - 1 - c];
                inner -= (inner + v) * 109 ^ inner * v;
                // Four passes with step 3, 2, 1, 0; the first branch is taken only when the
                // wrapped (inner + built) * 63 equals the current step.
                for (int step = 3; step >= 0; step--) {
                    if ((inner + built) * 63 == step) {
                        built -= (seed ^ built) - inner * inner;
                    } else {
                        built += (built | step) ^ built & 0x2B5 ^ ((seed | inner) ^ inner & 0x263);
                    }
                }
                built = built * built + (state + state) * 3 - (inner - v);
            }
        }
        // High 32 bits from the parenthesized int and low 32 bits from inner, masked so a negative
        // inner does not fill the high half with ones.
        return (long) (Integer.rotateLeft(inner, 20) ^ state ^ built) << 32 ^ inner & 0xFFFF_FFFFL;
    }

    /**
     * Mixes one int with seed through a fixed sequence with one data-dependent branch, so equal x
     * and seed always give the same result.
     */
    public int mixInt(int x) {
        int built = seed ^ x;
        int mix = Integer.reverseBytes(built) ^ 0x2EE34D23;
        int inner = built - ((seed | mix) ^ mix & 0x27E);
        for (int round = 0; round < 3; round++) {
            // inner does not change inside this loop, so the three passes add the same shifted
            // value each time: mix grows by 3 * (inner << (seed & 31)) with wraparound.
            mix += inner << (seed & 31);
        }
        int current = seed;
        // Parsed as constant ^ ((mix ^ current) + ((current | constant) ^ 0x122)), since + binds
        // tighter than ^.
        int bound = 0x2EE34D23 ^ (mix ^ current) + ((current | 0x2EE34D23) ^ 0x122);
        // The wrapped product (mix + x) * 615 picks the branch. The first branch updates inner and
        // mix, the second folds inner and mix into bound, and all three feed the final rotate.
        if ((mix + x) * 615 >= bound) {
            inner += (Integer.lowestOneBit(x) ^ mix) - (Integer.highestOneBit(inner) ^ bound);
            mix += mix >>> (bound & 31) ^ bound - seed;
        } else {
            bound ^= inner ^ mix ^ inner >> (bound & 31);
        }
        int rest = mix - Integer.rotateRight(inner, bound & 31);
        // & binds tighter than ^, so (inner | inner) ^ inner & 0x33D is inner ^ (inner & 0x33D),
        // which is inner with the bits of 0x33D cleared; for inner 0x3FF it gives 0x0C2.
        return Integer.rotateLeft(bound - (rest * bound ^ ((inner | inner) ^ inner & 0x33D)), 12) ^ inner ^ rest;
    }

    /**
     * Maps each of the first 32 values to one int, carrying state, built and inner from element to
     * element, so out[i] depends on values[0..i] and on seed; null input gives an empty array.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int built = Integer.reverseBytes(state) ^ 0x2EE34B78;
        int inner = 786647928;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int in = values[i];
            int part;
            // The value is compared with 12 as a signed int, so any negative result also takes the
            // first branch.
            if ((Integer.reverse(seed) ^ built) < 12) {
                inner -= built;
                part = state * inner - Integer.rotateRight(built, in & 31);
            } else {
                part = Integer.rotateRight(built, in & 31) ^ (built ^ built) ^ built;
            }
            // Parsed as part + ((state | in) ^ (state & 0x2D0)).
            int mixed = part + ((state | in) ^ state & 0x2D0);
            inner += state ^ mixed;
            built = mixed - (state * inner - ((inner | inner) ^ inner & 0x3DA));
            // out[i] is taken after the carried values are updated, so it already reflects element
            // i.
            out[i] = Integer.rotateLeft(inner, 25) ^ state ^ built;
        }
        return out;
    }

    /**
     * Combines two ints with seed; a and b enter together through b ^ a ^ seed, but a also enters
     * on its own in acc, so swapping a and b can change the result.
     */
    public int combineTwoInts(int a, int b) {
        int built = b ^ a ^ seed;
        int inner = Integer.reverse(built) ^ 0x2EE349F3;
        int base = 786647539 - ((inner | 0x2EE349F3) ^ inner & 0x1A4);
        int acc = inner - ((a + built) * 367 ^ (base + built) * 643);
        // Two passes; the first branch subtracts from acc, and the second sets built to 0 because
        // base ^ base is 0.
        for (int i = 0; i < 2; i++) {
            if (acc * built != base) {
                acc -= (built >>> (built & 31)) + (Integer.reverse(seed) ^ base);
            } else {
                built = base ^ base;
            }
        }
        // built & 31 is the rotate distance, so if built was set to 0 above, r becomes 0 - acc,
        // that is -acc.
        int r = built - Integer.rotateRight(acc, built & 31);
        return Integer.rotateLeft(base, 11) ^ r ^ acc;
    }

    /**
     * Works like mixIntsToLongs, but the running value is a wrapping subtraction: out[i] is minus
     * the sum of the packed words for elements 0..i, so out[0] is the negated first word.
     */
    public long[] cumulateIntsToLongs(int[] values) {
        int state = seed;
        int built = Integer.reverseBytes(state) ^ 0x2EE34C28;
        int inner = 786648104;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long combined = 0L;
        for (int i = 0; i < limit; i++) {
            int in = values[i];
            int rotated = state ^ Integer.rotateLeft(state, in & 31);
            int current = seed;
            // - binds tighter than &, so this is (rotated - current) & 3, from 0 to 3; modes 2 and
            // 3 share the first inner branch, mode 1 takes the second, and mode 0 replaces
            // rotated.
            int mode = rotated - current & 3;
            if (mode != 0) {
                int left;
                int right;
                if (mode != 1) {
                    left = (rotated | in) ^ rotated & 0x129;
                    right = inner + inner;
                } else {
                    left = Integer.lowestOneBit(built) ^ built;
                    right = inner - rotated;
                }
                built ^= left - right;
            } else {
                // Mode 0 leaves built untouched and replaces rotated, which then flows into inner
                // and state below.
                rotated = inner >> (current & 31);
            }
            inner = (seed + built) * 605 + (rotated - built);
            state = rotated + (in + built ^ ((inner | rotated) ^ inner & 0x3A)) + (built << (built & 31));
            // The packed word (high from the parenthesized int, low from inner) is subtracted from
            // the running total, not XORed.
            combined -= (long) (Integer.rotateLeft(inner, 12) ^ state ^ built) << 32 ^ inner & 0xFFFF_FFFFL;
            out[i] = combined;
        }
        return out;
    }

    /**
     * Returns a printable string with one output character per input character, covering the first
     * 64 characters of text read last to first; null or empty text gives "".
     */
    public String scrambleString(String text) {
        int state = seed;
        int count = Integer.bitCount(state);
        int inner = 786648155;
        int built = count ^ 0x2EE34C5B;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int current = seed;
            // Shift binds tighter than &, so mode is (state >> (seed & 31)) & 3, always 0 to 3.
            int mode = state >> (current & 31) & 3;
            if (mode != 0) {
                if (mode == 1) {
                    inner -= ch ^ state;
                } else if (mode != 2) {
                    if (mode != 3) {
                        built -= inner ^ built;
                    } else {
                        built = inner + inner - (state >> (built & 31));
                    }
                } else {
                    built ^= inner * built;
                }
            } else {
                built ^= ((inner | current) ^ inner & 0x209) + (built - current);
            }
            inner += built - built;
            // Parsed as (state + current * built) ^ ((built << (built & 31)) + (inner - built)).
            state = state + current * built ^ (built << (built & 31)) + (inner - built);
            // Masking to 6 bits and adding 32 keeps every output character between 32 and 95
            // (space through underscore); for example, a masked value of 33 gives 'A' (65).
            sb.append((char) (((Integer.rotateLeft(inner, 19) + built ^ state) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes up to 32 longs into one long. Each long is folded to an int by XORing its high half
     * into its low half, so 0x0000000100000002L contributes 3.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int built = Integer.reverse(state) ^ 0x2EE34B7C;
        int inner = 786647932;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long l = values[i];
            int x = (int) (l ^ l >>> 32);
            int shifted = state ^ (inner ^ built) - Integer.rotateRight(state, state & 31);
            inner = Integer.rotateLeft(built, shifted & 31);
            int r = inner * x - (shifted - shifted) + built;
            state = (seed + shifted) * 161 + (shifted & 0x1FB ^ (shifted | shifted));
            for (int j = 0; j < 2; j++) {
                // If the first branch is taken, inner and r stay the same, so it is taken on both
                // passes. The second branch changes inner, so the test can flip on the next pass.
                if ((inner ^ r) > inner) {
                    state -= state * state;
                } else {
                    inner += state >>> (r & 31);
                }
            }
            built = state + r - (x + state) + r;
        }
        // High word (rotateLeft(inner, 10) - built) ^ state, low word inner masked to 32 bits.
        return (long) (Integer.rotateLeft(inner, 10) - built ^ state) << 32 ^ inner & 0xFFFF_FFFFL;
    }

    /**
     * Groups up to 32 values, read last to first, into lists keyed by a bucket number from 0 to
     * 11. Keys appear in the order they are first reached, and entries within a list follow the
     * last-to-first reading order. Null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByRemainder(int[] values) {
        int built = Integer.reverseBytes(seed) ^ 0x2EE34C2B;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int in = values[limit - 1 - i];
            int inner = built ^ Integer.reverse(seed);
            for (int j = 0; j < 2; j++) {
            }
            for (int step = 3; step >= 0; step--) {
                Integer.reverseBytes(seed);
                inner -= inner + step;
            }
            int r = inner ^ in ^ Integer.rotateLeft(inner, in & 31);
            built = inner ^ (r ^ r);
            // & 0x7FFFFFFF clears the sign bit so % 12 gives 0 to 11; a mixed value of -1 becomes
            // 2147483647, which lands in bucket 7.
            int bucket = ((r ^ Integer.rotateLeft(786648107, 18) - built) & 0x7FFFFFFF) % 12;
            // computeIfAbsent creates a list the first time a bucket is reached and reuses it
            // afterwards.
            map.computeIfAbsent(bucket, k -> new ArrayList<>()).add(in ^ built);
        }
        return map;
    }

    /**
     * Cuts the first 64 characters of text, in order, into consecutive non-empty pieces that join
     * back to that prefix. A piece ends after a character whenever bit 2 of the mixed value is
     * clear, and any tail left at the end becomes the last piece. Null or empty text gives an
     * empty array.
     */
    public String[] splitByParity(String text) {
        int state = seed;
        int count = Integer.bitCount(state);
        int inner = 786647989;
        int built = count ^ 0x2EE34BB5;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            state += built * built;
            int acc = inner + ((built + ch) * 291 + (Integer.highestOneBit(ch) ^ built));
            int part = built - ((acc | ch) ^ acc & 0x136);
            int rot = ch & 31;
            inner = acc - (acc >>> rot);
            // & binds tighter than ^, so the left side is (state | inner) ^ (state & 0x312).
            if (((state | inner) ^ state & 0x312) >= inner) {
                part = part ^ Integer.rotateLeft(part, rot) ^ Integer.highestOneBit(ch);
            } else {
                inner -= part - seed;
            }
            for (int k = 0; k < 2; k++) {
                // Shift binds tighter than <, so this compares state >> (seed & 31) with 13; the
                // second branch changes state, so the two passes can take different branches.
                if (state >> (seed & 31) < 13) {
                    inner -= Integer.rotateLeft(part, rot) - (state >> (part & 31));
                } else {
                    state = inner - state;
                }
            }
            built = part + (part - inner);
            cur.append(ch);
            // Only bit 2 is tested: a value ending in binary 011 cuts here, and one ending in 100
            // does not.
            if (((Integer.rotateLeft(inner, 5) ^ state ^ built) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the characters after the last cut, which would otherwise be lost.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Cuts the first 64 characters of text into non-empty chunks while reading them last to first,
     * so the chunks joined together give that prefix reversed; for "abc", a cut after every
     * character gives ["c", "b", "a"]. A chunk ends when bit 1 of the mixed value is clear. The
     * result is a mutable list, empty for null or empty text.
     */
    public List<String> splitIntoChunks(String text) {
        int state = seed;
        int built = Integer.reverse(state) ^ 0x2EE34971;
        int inner = 786647409;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int current = seed;
            inner += (built ^ inner) + ((state | current) ^ state & 0x2AC);
            state = state - (current + built) + (Integer.reverse(ch) ^ inner);
            int part = built + (Integer.bitCount(inner) ^ state);
            // Shift binds tighter than &, so mode is (part << (inner & 31)) & 3: a shift of 2 or
            // more clears both low bits and forces mode 0, and a shift of 1 allows only modes 0
            // and 2.
            int mode = part << (inner & 31) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    // Mode 3 takes the first form and mode 2 the second.
                    part += mode != 2 ? Integer.rotateRight(inner, state & 31) ^ seed + inner
                            : (part >>> (part & 31)) - ((inner | state) ^ inner & 0x26B);
                } else {
                    inner = state - state ^ ((part | ch) ^ part & 0x3E);
                }
            } else {
                state = (state & 0xD9 ^ (state | inner)) - seed * inner;
            }
            built = inner - part - (seed ^ inner);
            cur.append(ch);
            // Only bit 1 is tested, so masked values 0b00 and 0b01 end the chunk and 0b10 and 0b11
            // do not.
            if (((Integer.rotateLeft(inner, 28) + built ^ state) & 2) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * Scans up to the first 32 elements, advancing the mixed state on every element whether or not
     * it matches. Returns the index of the last element whose final mixed value equals key, or -1
     * when none matches or the array is null or empty. Because the state carries forward, whether
     * element i matches depends on every element before it, not only on arr[i].
     */
    public int findLastMatchIndex(int[] arr, int key) {
        int built = seed ^ key;
        int reversed = Integer.reverse(built);
        int inner = 786648081;
        int mix = reversed ^ 0x2EE34C11;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int best = -1;
        for (int i = 0; i < limit; i++) {
            int x = arr[i];
            Integer.reverseBytes(x);
            for (int j = 0; j < 2; j++) {
                inner += built - inner - (built + built);
            }
            int part = inner ^ (seed + inner) * 289;
            inner = part + ((mix + x) * 607 - (Integer.reverse(part) ^ mix));
            built += inner ^ built;
            // The selector is ((built | inner) ^ (built & 0x205)) & 3, so one of cases 0 to 3 runs
            // for each element.
            switch (((built | inner) ^ built & 0x205) & 3) {
                case 0 -> inner = Integer.rotateLeft(mix, x & 31);
                case 1 -> mix = (mix | inner) ^ inner & 0xB7;
                case 2 -> built += (built + inner) * 573;
                case 3 -> inner = built + mix;
                default -> inner -= (built + mix) * 737 + (seed ^ inner);
            }
            // best is overwritten on every later match, so the last matching index wins.
            if ((Integer.rotateLeft(inner, 16) ^ built ^ mix) == key) {
                best = i;
            }
        }
        return best;
    }

    /**
     * Maps each of the first 32 elements to an int, carrying state, built and inner from one
     * element to the next; null input gives an empty array.
     */
    public int[] mixIntArray(int[] arr) {
        int state = seed;
        int built = Integer.reverse(state) ^ 0x2EE34A8F;
        int inner = 786647695;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int x = arr[i];
            // state + seed * state is state * (seed + 1) with wraparound.
            int grown = state + seed * state;
            inner -= (built | grown) ^ built & 0x2A5;
            state = grown - Integer.rotateLeft(inner, built & 31);
            // Four passes with j from 3 to 0; the first branch runs only when the wrapped (state +
            // seed) * 973 is below j.
            for (int j = 3; j >= 0; j--) {
                int current = seed;
                if ((state + current) * 973 < j) {
                    state -= Integer.lowestOneBit(current) ^ inner ^ (state ^ inner);
                } else {
                    inner -= built << (current & 31) ^ (inner ^ inner);
                }
            }
            built ^= inner * state + (seed + inner) * 249;
            // Four passes; the first branch needs reverse(built) ^ state to be exactly 15,
            // otherwise built is multiplied by state again.
            for (int k = 0; k < 4; k++) {
                if ((Integer.reverse(built) ^ state) == 15) {
                    state = Integer.rotateLeft(built, x & 31);
                } else {
                    built = built * state - (inner ^ state);
                }
            }
            // Parsed as (rotateLeft(inner, 31) + built) ^ state.
            out[i] = Integer.rotateLeft(inner, 31) + built ^ state;
        }
        return out;
    }

    /**
     * Returns min(64, max(0, count)) packed longs, so a negative count gives an empty list and 100
     * gives 64 entries. count also enters built, so the entries depend on it and not only on the
     * list length.
     */
    public List<Long> generateMixedLongs(int count) {
        int built = seed ^ count;
        int inner = 0x2EE34A37 ^ Integer.reverseBytes(built);
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // Parsed as ((inner | i) ^ (inner & 0x1F5)) ^ (built ^ i).
            int x = (inner | i) ^ inner & 0x1F5 ^ (built ^ i);
            int part = x - (built + i - Integer.rotateLeft(inner, x & 31));
            int value = part - ((part + part) * 133 - ((built | part) ^ built & 0x296));
            // built is never assigned inside the loop, so this test gives the same answer at every
            // index. The first branch updates inner for later indices, while the second only
            // adjusts the current value.
            if ((Integer.bitCount(seed) ^ built) > built) {
                inner = inner + (Integer.rotateRight(built, value & 31) - ((inner | built) ^ inner & 0x11D))
                        - ((value >> (built & 31)) - (Integer.reverse(seed) ^ value));
            } else {
                value += built - value - (inner >>> (seed & 31));
            }
            // High word rotateLeft(value, 7) ^ built ^ inner, low word value masked to 32 bits.
            long l = (long) (Integer.rotateLeft(value, 7) ^ built ^ inner) << 32 ^ value & 0xFFFF_FFFFL;
            out.add(l);
        }
        return out;
    }

    /**
     * Counts up to the first 64 characters into six weighted buckets. Each step adds 1 to 4 to one
     * bucket, so the total is between the step count and four times it. Null or empty text gives
     * six zeros.
     */
    public int[] histogramByHash(String text) {
        int state = seed;
        int count = Integer.bitCount(state);
        int inner = 786647538;
        int built = count ^ 0x2EE349F2;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < limit; i++) {
            text.charAt(i);
            int h = built ^ state;
            int k = 3;
            // The body runs three times, with k = 3, 2 and 1, because the decrement is checked
            // after each pass.
            do {
                int rot = inner & 31;
                if (Integer.rotateRight(inner, rot) < h) {
                    inner -= Integer.rotateRight(state, rot) ^ (state ^ inner);
                } else {
                    state = Integer.rotateRight(h, rot) - (state + k);
                }
            } while (--k > 0);
            // Shift binds tighter than ^, so part is h ^ (inner << (state & 31)).
            int part = h ^ inner << (state & 31);
            built = part ^ (inner + part) * 141 - (part + state) * 509;
            // Clearing the sign bit makes % 6 land in 0 to 5, and (built & 3) + 1 is a weight from
            // 1 to 4; a mixed value of -1 becomes 2147483647 and goes to bucket 1.
            buckets[((Integer.rotateLeft(inner, 14) + built ^ state) & 0x7FFFFFFF) % 6] += (built & 3) + 1;
        }
        return buckets;
    }

    /**
     * Counts up to the first 64 characters, in order, into ten weighted buckets, adding 1 to 4 per
     * character; null or empty text gives ten zeros.
     */
    public int[] countBuckets(String text) {
        int state = seed;
        int built = Integer.reverseBytes(state) ^ 0x2EE34AAA;
        int inner = 786647722;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[10];
        for (int i = 0; i < limit; i++) {
            int ch = text.charAt(i);
            int current = seed;
            // built - (built + current) wraps to -current; for the initial seed 40818, diff is
            // -40818.
            int diff = built - (built + current);
            int sum = state + (current ^ inner);
            // Parsed as sum ^ ((sum + ch) * 67); this is where the character enters state.
            state = sum ^ (sum + ch) * 67;
            int left;
            int right;
            // highestOneBit(diff) ^ diff clears the top set bit of diff; for diff -40818 this
            // gives 2147442830, which exceeds every char, so the second branch runs.
            if ((Integer.highestOneBit(diff) ^ diff) <= ch) {
                inner = state >>> (inner & 31) ^ Integer.rotateLeft(inner, state & 31);
                left = (diff | inner) ^ diff & 0x315;
                right = Integer.bitCount(ch) ^ diff;
            } else {
                left = (inner + state) * 169;
                right = inner ^ diff;
            }
            built = diff - (left + right);
            int mode = (state ^ state) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode == 2) {
                        ch = state + built + Integer.rotateRight(inner, seed & 31);
                    }
                } else {
                    ch = (ch | inner) ^ inner & 0x36A;
                }
                built -= ch;
            } else {
                inner ^= (built << (seed & 31)) + (inner >> (ch & 31));
            }
            // Clearing the sign bit keeps % 10 in 0 to 9, so -1 maps to bucket 7; (built & 3) + 1
            // is the weight added.
            buckets[((Integer.rotateLeft(inner, 6) ^ state ^ built) & 0x7FFFFFFF) % 10] += (built & 3) + 1;
        }
        return buckets;
    }

    /**
     * Hashes up to a 16 by 16 corner of the matrix into one long, reading rows in order and each
     * row left to right, skipping null rows.
     */
    public long hashLongMatrix(int[][] matrix) {
        int state = seed;
        int built = Integer.reverse(state) ^ 0x2EE34B8B;
        int inner = 786647947;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int x = matrix[r][c];
                // Four passes with j from 3 to 0; each rewrites inner from reverseBytes(j) and
                // state, so the last pass (j = 0, reverseBytes 0) leaves inner equal to state.
                for (int j = 3; j >= 0; j--) {
                    state += (Integer.bitCount(inner) ^ inner) - (inner >>> (x & 31));
                    inner = Integer.reverseBytes(j) ^ state;
                }
                // Parsed as built += bitCount(state) ^ built.
                built += Integer.bitCount(state) ^ built;
                // Parsed as inner + (state >> (inner & 31)) + (((x | state) ^ (state & 0x2FD)) +
                // (built + built) * 697).
                inner = inner + (state >> (inner & 31)) + (((x | state) ^ state & 0x2FD) + (built + built) * 697);
            }
        }
        return (long) (Integer.rotateLeft(inner, 23) ^ state ^ built) << 32 ^ inner & 0xFFFF_FFFFL;
    }

    /**
     * Hashes up to the first 64 characters of text, in order, starting from s ^ seed; null text
     * hashes like "". Each character sets the rotate distance ch & 31, and in modes 2 and 3 it
     * also enters mix directly.
     */
    public int hashStringWithSeed(String text, int s) {
        int built = s ^ seed;
        int reversed = Integer.reverse(built);
        int inner = 786647833;
        int mix = reversed ^ 0x2EE34B19;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int part = inner ^ (seed + built) * 523;
            int low = Integer.lowestOneBit(mix) ^ built;
            int rot = ch & 31;
            mix -= low ^ Integer.rotateLeft(part, rot);
            inner = part - (Integer.reverseBytes(built) ^ mix);
            int k = 2;
            int current;
            // Runs twice, with k = 2 then 1.
            do {
                // mix += mix + mix triples mix with wraparound; for example, 5 becomes 15.
                mix += mix + mix;
                int folded = (mix | k) ^ mix & 0x346;
                current = seed;
                inner += folded + (mix << (current & 31));
            } while (--k > 0);
            // * binds tighter than &, so mode is (inner * built) & 3.
            int mode = inner * built & 3;
            if (mode != 0) {
                if (mode != 1) {
                    mix += (ch ^ inner) + Integer.rotateRight(mix, rot);
                } else {
                    mix -= built;
                }
            } else {
                // current holds seed here, set on the last pass of the loop above.
                built = (inner | current) ^ inner & 0xED;
            }
        }
        return Integer.rotateLeft(inner, 18) + mix ^ built;
    }

    /**
     * Mixes x by first passing it through a new SeedMixer's mix method and then combining that
     * result with seed. One branch, chosen by the low two bits of (built + seed) * 491, adjusts
     * inner, mix or built before three folding rounds.
     */
    public int mixDerived(int x) {
        int derived = new SeedMixer().mix(x);
        int built = seed ^ derived;
        Integer.bitCount(built);
        int inner = 786647698;
        // Computed only from constants, so mix starts at the same value on every call.
        int mix = (Integer.reverse(786647698) ^ 0x2EE34A92) - 1573295396;
        int current = seed;
        int k = 3;
        int mode = (built + current) * 491 & 3;
        if (mode != 0) {
            if (mode != 1) {
                if (mode != 2) {
                    if (mode == 3) {
                        inner = 786647698 - (Integer.rotateLeft(built, current & 31) + (mix - built));
                    } else {
                        mix ^= 786647698 * mix + Integer.rotateRight(786647698, derived & 31);
                    }
                } else {
                    mix ^= 786647698 << (built & 31) ^ 0xCCA4BB44;
                }
            } else {
                built -= current * 786647698 + (mix << 18);
            }
        } else {
            built += (mix + derived) * 187 + (Integer.reverse(mix) ^ built);
        }
        int sum = mix + (inner + inner);
        int acc = sum ^ (sum + built) * 351;
        // Three rounds, with k = 3, 2, 1; each reads the acc and inner left by the previous round.
        do {
            inner ^= acc - derived - ((inner | built) ^ inner & 0x292);
            acc ^= acc - inner + (acc + acc);
        } while (--k > 0);
        // Parsed as ((inner >>> (seed & 31)) + (built ^ inner)) ^ (rotateLeft(inner, 19) + acc).
        return (inner >>> (seed & 31)) + (built ^ inner) ^ Integer.rotateLeft(inner, 19) + acc;
    }

    /**
     * Counts up to the first 32 items under a tagged key: the trimmed item (empty for null)
     * followed by a lowercase hex tag from 0 to 1f derived from the running state. The state
     * carries across items, so the same item at two positions can get different tags and be
     * counted as two keys. Keys keep first-insertion order.
     */
    public Map<String, Integer> tallyTaggedStrings(String[] items) {
        int state = seed;
        int built = Integer.reverseBytes(state) ^ 0x2EE34C24;
        int inner = 786648100;
        int limit = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String item = items[i];
            // Null items hash as 0 and are tagged like the empty string; String.hashCode gives the
            // same value on every run.
            int hash = item == null ? 0 : item.hashCode();
            built = built - built + ((built | inner) ^ built & 0x344);
            int part = state + (Integer.rotateRight(inner, state & 31) + Integer.rotateLeft(state, hash & 31));
            for (int j = 0; j < 2; j++) {
                // The shift happens before the compare, (inner << (part & 31)) > part; part
                // changes in both branches, so each pass is decided separately.
                if (inner << (part & 31) > part) {
                    part += inner + built;
                } else {
                    part -= (built | built) ^ built & 0x3A3;
                }
            }
            inner ^= part + part;
            int rot = part & 31;
            if (Integer.rotateRight(inner, rot) < inner) {
                state = part - inner * inner ^ ((built | built) ^ built & 0xEA);
            } else {
                state = (built >>> rot) - (part ^ built);
            }
            String tagged = (item == null ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(inner, 29) ^ state ^ built) & 0x1F);
            // Reading the old count and putting count + 1 counts repeats; putting an existing key
            // keeps its original position in the LinkedHashMap.
            Integer seen = map.get(tagged);
            int count = 1;
            if (seen != null) {
                count = 1 + seen;
            }
            map.put(tagged, count);
        }
        return map;
    }

    /**
     * Combines two ints with seed; a also enters on its own in several places, so swapping a and b
     * can change the result.
     */
    public int foldTwoInts(int a, int b) {
        int built = b ^ a ^ seed;
        int count = Integer.bitCount(built);
        int inner = 786648371;
        int mix = count ^ 0x2EE34D33;
        // Parsed as inner + ((inner >> (inner & 31)) - (built - a)) + ((bitCount(seed) ^ mix) +
        // (mix + mix)).
        inner = inner + ((inner >> (inner & 31)) - (built - a)) + ((Integer.bitCount(seed) ^ mix) + (mix + mix));
        for (int i = 0; i < 3; i++) {
            // The wrapped product is compared as a signed int, so negative products also take the
            // first branch.
            if ((mix + built) * 179 <= 8) {
                mix -= mix >>> (mix & 31) ^ ((inner | a) ^ inner & 0x142);
            } else {
                // mix >>> (i & 31) shifts by the pass index 0, 1 or 2.
                inner -= (mix >>> (i & 31)) - ((mix | built) ^ mix & 0x3D1);
            }
        }
        int left = mix - (mix * inner + Integer.rotateRight(inner, a & 31));
        int right = inner - (left - inner + Integer.rotateLeft(inner, inner & 31));
        // Parsed as ((right | right) ^ (right & 0x29E)) ^ built ^ rotateLeft(right, 14) ^ left,
        // where the first part is right with the bits of 0x29E cleared.
        return (right | right) ^ right & 0x29E ^ built ^ Integer.rotateLeft(right, 14) ^ left;
    }

    /**
     * Uses the same tallying scheme as tallyTaggedStrings with a different state update: the
     * trimmed item plus a 0 to 1f hex tag, a count per key, first-insertion order, and state
     * carried across items.
     */
    public Map<String, Integer> tallyRotatedStrings(String[] items) {
        int state = seed;
        int built = Integer.reverse(state) ^ 0x2EE34C7C;
        int inner = 786648188;
        int limit = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String item = items[i];
            int hash = item == null ? 0 : item.hashCode();
            Integer.reverseBytes(seed);
            Integer.lowestOneBit(built);
            // Four passes, each subtracting a mix of state, built and inner from built and feeding
            // the new built into the next pass.
            for (int j = 0; j < 4; j++) {
                built -= ((state | built) ^ state & 0x4E) + (built + inner);
            }
            inner = (built + state) * 339 ^ built + built;
            int mode = (seed ^ state) & 3;
            int count = 1;
            if (mode != 0) {
                if (mode == 1) {
                    inner += state ^ state;
                }
            } else {
                Integer.rotateRight(built, state & 31);
            }
            state = state & 0x9E ^ (state | inner);
            // inner >>> (hash & 31) is where the item's hash enters the carried values.
            built = (Integer.lowestOneBit(state) ^ inner) - (inner >>> (hash & 31));
            String tagged = (item == null ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(inner, 1) ^ state ^ built) & 0x1F);
            Integer seen = map.get(tagged);
            if (seen != null) {
                count = 1 + seen;
            }
            map.put(tagged, count);
        }
        return map;
    }

    /**
     * Folds up to 32 longs into one packed long, reducing each long to an int by XORing its high
     * and low halves before mixing.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int count = Integer.bitCount(state);
        int inner = 786647884;
        int built = count ^ 0x2EE34B4C;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long l = values[i];
            // Parsed as state ^ ((folded ^ built) - (lowestOneBit(seed) ^ state));
            // lowestOneBit(40818) is 2 for the initial seed.
            int part = state ^ ((int) (l ^ l >>> 32) ^ built) - (Integer.lowestOneBit(seed) ^ state);
            int next = inner - (Integer.lowestOneBit(0) ^ part);
            // Parsed as part - ((next + next) * 201 - (next >> (built & 31))).
            state = part - ((next + next) * 201 - (next >> (built & 31)));
            // Parsed as next ^ (state - seed).
            inner = next ^ state - seed;
            built += built - built;
        }
        return (long) (Integer.rotateLeft(inner, 2) ^ state ^ built) << 32 ^ inner & 0xFFFF_FFFFL;
    }

    /**
     * Hashes up to the first 64 characters, last to first, starting from s ^ seed; null text
     * hashes like "".
     */
    public int hashReversedString(String text, int s) {
        int built = s ^ seed;
        int reversed = Integer.reverse(built);
        int inner = 786647915;
        int mix = reversed ^ 0x2EE34B6B;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            for (int j = 0; j < 3; j++) {
                // Three passes. The first branch changes only mix, so once taken it stays taken;
                // the second changes inner, so the test can flip.
                if (((inner | built) ^ inner & 0xC6) <= built) {
                    mix += mix * built - (built + inner);
                } else {
                    inner ^= (inner + inner) * 857;
                }
            }
            inner += (built << (built & 31)) + ((built | inner) ^ built & 0xF5);
            // Parsed as (highestOneBit(built) ^ mix) - (built + inner) * 321.
            built = (Integer.highestOneBit(built) ^ mix) - (built + inner) * 321;
            // Parsed as mix ^ ((seed ^ mix) + (built - ch)).
            int part = mix ^ (seed ^ mix) + (built - ch);
            // Parsed as part ^ ((inner - part) + ch * built); the character enters twice per step,
            // here and through part.
            mix = part ^ inner - part + ch * built;
        }
        return Integer.rotateLeft(inner, 13) - mix ^ built;
    }

    /**
     * Cuts the first 64 characters of text, in order, into non-empty pieces that join back to that
     * prefix. A piece ends after a character whenever bit 0 of the mixed value is clear. Null or
     * empty text gives an empty array.
     */
    public String[] splitByLowBit(String text) {
        int state = seed;
        int count = Integer.bitCount(state);
        int inner = 786647894;
        int built = count ^ 0x2EE34B56;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            // XORing inner with a value that already contains inner leaves bitCount(seed), so
            // inner restarts at 10 on every character for the initial seed 40818 (0x9F72).
            inner ^= Integer.bitCount(seed) ^ inner;
            int part = state ^ (Integer.reverseBytes(inner) ^ state) - ((inner | ch) ^ inner & 0x2B7);
            int current = seed;
            // mode is (part >> (seed & 31)) & 3; mode 1 leaves inner unchanged.
            int mode = part >> (current & 31) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    inner += (built + ch) * 65 ^ Integer.rotateRight(inner, current & 31);
                }
            } else {
                inner += Integer.rotateLeft(inner, built & 31);
            }
            Integer.highestOneBit(ch);
            // state is replaced by a value from built and ch alone.
            state = built >>> (ch & 31);
            Integer.rotateLeft(state, seed & 31);
            // Each pass XORs inner with itself rotated right by state & 31; if that distance is 0,
            // inner becomes 0 and stays 0.
            for (int j = 0; j < 4; j++) {
                inner ^= Integer.rotateRight(inner, state & 31);
            }
            // built -= state + built leaves built equal to -state.
            built -= state + built;
            cur.append(ch);
            if (((Integer.rotateLeft(inner, 4) ^ state ^ built) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Hashes up to the first 64 characters, last to first, starting from a byte-swapped s ^ seed;
     * null text hashes like "".
     */
    public int digestReversedString(String text, int s) {
        int built = s ^ seed;
        int swapped = Integer.reverseBytes(built);
        int inner = 786647744;
        int mix = swapped ^ 0x2EE34AC0;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int part = inner + seed * built - (mix - built);
            inner = part + (built ^ part);
            for (int j = 0; j < 4; j++) {
                mix ^= (Integer.reverse(built) ^ built) + ((built | inner) ^ built & 0x331);
            }
            // Signed comparison of the wrapped difference mix - built with 12.
            if (mix - built >= 12) {
                int current = seed;
                inner = inner - current ^ (built + built) * 765;
                // Parsed as mix -= (built - ch) ^ (current + inner).
                mix -= built - ch ^ current + inner;
            } else {
                // In this branch the character enters only through the rotate distance ch & 31.
                built += (mix ^ mix) + Integer.rotateRight(built, ch & 31);
            }
        }
        return Integer.rotateLeft(inner, 5) - mix ^ built;
    }

    /**
     * Mixes a, b and seed into folded, acc, part and tail. It then takes the gcd of |a| and |b|,
     * each offset by a low byte of the mixed values plus one, and XORs that gcd with a mixed int
     * widened to long.
     */
    public long gcdMix(int a, int b) {
        int built = a ^ b ^ seed;
        int mix = 0x2EE34CF0 ^ Integer.bitCount(built);
        int acc = seed + mix + (Integer.bitCount(built) ^ mix);
        int part = mix - (Integer.lowestOneBit(seed) ^ mix);
        // The low two bits of the wrapped product choose the update; modes 2 and 3 share the same
        // body.
        int mode = (part + acc) * 783 & 3;
        if (mode != 0) {
            if (mode != 1) {
                acc ^= Integer.rotateRight(built, part & 31) ^ built << (seed & 31);
            } else {
                part = part + built - (Integer.bitCount(acc) ^ built);
            }
        } else {
            built -= Integer.rotateRight(part, part & 31) - (seed ^ acc);
        }
        // Four terms are built first and then folded into acc together, each combined with part.
        int[] terms = new int[4];
        // built ^ (built ^ X) cancels built, so folded is part ^ ((built + acc) * 423).
        int folded = built ^ (built ^ part ^ (built + acc) * 423);
        terms[0] = (folded + acc) * 601;
        terms[1] = Integer.rotateLeft(folded, folded & 31);
        terms[2] = acc - seed;
        terms[3] = Integer.bitCount(a) ^ part;
        for (int i = 0; i < 4; i++) {
            acc ^= terms[i] + part;
        }
        int product = part ^ (acc * a ^ acc * part);
        int tail = product + Integer.rotateRight(product, seed & 31);
        // Working in long makes Math.abs of Integer.MIN_VALUE come out as 2147483648 instead of
        // staying negative, and the + 1 keeps x at least 1; for a = 4 and a low byte of 0, x
        // starts at 5.
        long x = Math.abs((long) a) + (folded & 0xFF) + 1L;
        // y is also at least 1, so the loop runs at least once; with x = 5 and y = 10 it ends with
        // x = 5.
        long y = Math.abs((long) b) + (acc & 0xFF) + 1L;
        // Euclid's algorithm; x ends as the gcd
        while (y != 0L) {
            long rem = x % y;
            x = y;
            y = rem;
        }
        // The int on the right is sign-extended to long before the XOR, so a negative mixed value
        // flips all 32 high bits of the gcd.
        return x ^ (folded ^ Integer.rotateLeft(acc, 4) + tail);
    }

    /**
     * Returns one double for each of the first 32 inputs: the input times a factor from 1 to 128,
     * divided by |built| + 1. Signs are kept, zero stays zero, NaN stays NaN and infinities follow
     * the usual double rules. The mixing sees only the low 32 bits of each value's raw bit
     * pattern.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int built = Integer.reverse(state) ^ 0x2EE34978;
        int inner = 786647416;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            // Casting the long bit pattern to int keeps its low 32 bits; for 1.0 (bits
            // 0x3FF0000000000000) that is 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int part = inner ^ built * state;
            state += (part | state) ^ part & 0x20E;
            for (int j = 0; j < 4; j++) {
                state = built * j + built * part;
            }
            inner = (built ^ part) - (part + bits);
            int sum = inner + bits;
            int total = built + sum;
            int k = 3;
            int current;
            // Three rounds; current holds seed afterwards for the built update below.
            do {
                int mixed = state ^ (total + bits) * 305 + sum;
                current = seed;
                state = mixed ^ mixed ^ inner * current;
            } while (--k > 0);
            // Parsed as total + ((inner >>> (bits & 31)) - ((state | current) ^ (state & 0x2FD))).
            built = total + ((inner >>> (bits & 31)) - ((state | current) ^ state & 0x2FD));
            // & 0x7F gives 0 to 127, so the factor is 1 to 128. The divisor is at least 1, and
            // casting built to double before Math.abs turns Integer.MIN_VALUE into 2147483648.
            out[i] = values[i] * (((Integer.rotateLeft(inner, 22) - built ^ state) & 0x7F) + 1.0)
                    / (Math.abs((double) built) + 1.0);
        }
        return out;
    }

    /**
     * Scans up to the first 32 elements and returns the index of the last one whose mixed value
     * equals key, or -1. built carries across elements, so a match at i also depends on the
     * elements before it.
     */
    public int findMatchIndex(int[] arr, int key) {
        int built = Integer.reverse(seed ^ key) ^ 0x2EE34AAA;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int best = -1;
        for (int i = 0; i < limit; i++) {
            int x = arr[i];
            int part = Integer.highestOneBit(seed) ^ built;
            int mask = (built | part) ^ part & 0x3C1;
            // The selector ((built | x) ^ (built & 0x15E)) & 3 is where the element's value picks
            // the case; the value 3 is handled by default.
            switch (((built | x) ^ built & 0x15E) & 3) {
                case 0 -> part ^= Integer.reverseBytes(built);
                case 1 -> built ^= part * mask;
                case 2 -> part += built ^ part ^ mask - mask;
                default -> part -= Integer.rotateLeft(mask, seed & 31);
            }
            // Each element's byte-swapped value is folded into built before the comparison.
            built ^= Integer.reverseBytes(x) ^ mask;
            // Parsed as ((rotateLeft(part, 8) - built) ^ mask) == key; a later match replaces
            // best.
            if ((Integer.rotateLeft(part, 8) - built ^ mask) == key) {
                best = i;
            }
        }
        return best;
    }

    /**
     * Combines two ints with seed; a also enters through a shift distance, so swapping a and b can
     * change the result.
     */
    public int blendTwoInts(int a, int b) {
        int built = b ^ a ^ seed;
        int reversed = Integer.reverse(built);
        int inner = 786647673;
        int mix = reversed ^ 0x2EE34A79;
        int acc = mix - ((786647673 >> (a & 31)) - (786647673 << (mix & 31)));
        int offset = 786647673 + built;
        for (int i = 0; i < 2; i++) {
            // Adds offset twice, so acc grows by 2 * (786647673 + built) with wraparound.
            acc += offset;
        }
        for (int step = 1; step >= 0; step--) {
            // acc is fixed inside this loop. With step 1 the test holds when acc is 0, 1 or
            // negative, and with step 0 when acc is 0 or negative.
            if ((acc ^ step) <= step) {
                inner = inner - seed ^ acc * inner;
            } else {
                inner ^= Integer.rotateRight(acc, step & 31) ^ Integer.rotateLeft(inner, built & 31);
            }
        }
        int diff = a ^ built;
        // Parsed as built ^ (rotateLeft(inner ^ diff, 15) - diff), where diff = a ^ built equals b
        // ^ seed.
        return built ^ Integer.rotateLeft(inner ^ diff, 15) - diff;
    }

    /**
     * Cuts the first 64 characters of text, in order, into non-empty pieces that join back to that
     * prefix. A piece ends when bits 1 and 2 of the mixed value are both clear. Null or empty text
     * gives an empty array.
     */
    public String[] splitByTwoBits(String text) {
        int state = seed;
        int built = Integer.reverse(state) ^ 0x2EE34AA8;
        int inner = 786647720;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            Integer.rotateLeft(inner, inner & 31);
            for (int j = 0; j < 4; j++) {
                inner = state - inner + (Integer.lowestOneBit(state) ^ state);
            }
            // Parsed as built ^= rotateLeft(built, seed & 31) - (state + ch) * 889; this is where
            // the character enters.
            built ^= Integer.rotateLeft(built, seed & 31) - (state + ch) * 889;
            for (int j = 0; j < 3; j++) {
                // With wraparound, inner + inner < inner holds exactly when bit 30 of inner is
                // set; for example, 0x40000000 doubles to Integer.MIN_VALUE.
                if (inner + inner < inner) {
                    inner ^= (seed ^ state) + (inner ^ built);
                } else {
                    // XORing state with reverseBytes(state) ^ state leaves state equal to
                    // reverseBytes(state).
                    state ^= Integer.reverseBytes(state) ^ state;
                }
            }
            // Parsed as state + (lowestOneBit(inner) ^ built ^ (inner - state)).
            int part = state + (Integer.lowestOneBit(inner) ^ built ^ inner - state);
            // Parsed as part ^ (inner - part).
            state = part ^ inner - part;
            inner -= inner - seed + (built + state);
            cur.append(ch);
            // & 6 tests bits 1 and 2 together: masked values 0 and 1 end a piece, while 2, 4 and 6
            // do not.
            if (((Integer.rotateLeft(inner, 20) ^ state ^ built) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Maps each of the first 32 values to an int, carrying state and inner between elements, so
     * out[i] depends on values[0..i] and on seed.
     */
    public int[] rotateInts(int[] values) {
        int state = seed;
        Integer.bitCount(state);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        int inner = 786648196;
        for (int i = 0; i < limit; i++) {
            int in = values[i];
            // Parsed as state ^ (rotateRight(inner, state & 31) ^ (inner + inner)).
            int part = state ^ (Integer.rotateRight(inner, state & 31) ^ inner + inner);
            int mixed = inner ^ in ^ (part + in) * 11;
            int sum = part + ((in | mixed) ^ mixed & 0x263);
            inner += inner + sum - (mixed - inner);
            // inner and seed are fixed inside the loop, so the same rotated inner is added to
            // mixed twice.
            for (int j = 0; j < 2; j++) {
                mixed += Integer.rotateLeft(inner, seed & 31);
            }
            state = sum - Integer.rotateRight(inner, sum & 31);
            // Parsed as (rotateLeft(inner, 27) - mixed) ^ state.
            out[i] = Integer.rotateLeft(inner, 27) - mixed ^ state;
        }
        return out;
    }

    /**
     * Uses the same gcd scheme as gcdMix with a different mix: built goes through three rounds
     * with a, part offsets b, and the result XORs the gcd with a sign-extended mixed int.
     */
    public long gcdMixRotated(int a, int b) {
        int built = a ^ b ^ seed;
        int mix = 0x2EE34ABD ^ Integer.reverseBytes(built);
        int acc = mix - ((mix | a) ^ mix & 0x3D3 ^ (Integer.highestOneBit(seed) ^ built))
                + Integer.rotateLeft(built, a & 31);
        int part = (built | acc) ^ built & 0x119;
        for (int i = 0; i < 3; i++) {
            int next = built + (built + built ^ part * a);
            built = next + (Integer.rotateLeft(part, seed & 31) - (part + next) * 549);
        }
        // Long arithmetic keeps Math.abs of Integer.MIN_VALUE at 2147483648, and the added low
        // byte plus one keeps x at least 1.
        long x = Math.abs((long) a) + (built & 0xFF) + 1L;
        long y = Math.abs((long) b) + (part & 0xFF) + 1L;
        // Euclid's algorithm; x ends as the gcd
        while (y != 0L) {
            long rem = x % y;
            x = y;
            y = rem;
        }
        // Parsed as x ^ (built ^ (rotateLeft(part, 8) - acc)), with the int widened to long by
        // sign extension.
        return x ^ (built ^ Integer.rotateLeft(part, 8) - acc);
    }

    /**
     * Uses the same tallying scheme with a four-way mode: the trimmed item plus a 0 to 1f hex tag,
     * a count per key in first-insertion order, and state, built and inner carried across items.
     */
    public Map<String, Integer> tallySwitchedStrings(String[] items) {
        int state = seed;
        int built = Integer.reverseBytes(state) ^ 0x2EE34BFC;
        int inner = 786648060;
        int limit = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String item = items[i];
            int hash = item == null ? 0 : item.hashCode();
            // - binds tighter than &, so mode is (inner - state) & 3.
            int mode = inner - state & 3;
            int count = 1;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            Integer.highestOneBit(built);
                        } else {
                            inner = (state + built) * 963 - Integer.rotateLeft(state, seed & 31);
                        }
                    } else {
                        // inner & 0x143 ^ (inner | inner) is inner with the bits of 0x143 cleared.
                        inner = inner & 0x143 ^ (inner | inner);
                    }
                }
            } else {
                inner += state >> (built & 31);
            }
            // Parsed as built - ((built >> (seed & 31)) + (inner ^ hash)); the item's hash enters
            // here.
            int part = built - ((built >> (seed & 31)) + (inner ^ hash));
            int rotated = Integer.rotateRight(part, inner & 31);
            int current = seed;
            state = rotated - (inner + current) * 391;
            built = part ^ ((inner | current) ^ inner & 0xCC);
            // The first branch updates inner and built, while the second replaces state using the
            // hash again.
            if ((Integer.reverseBytes(current) ^ inner) <= built) {
                inner -= state - built + (inner ^ inner);
                built += (built >> (state & 31)) - (Integer.highestOneBit(seed) ^ built);
            } else {
                state = inner - hash - (state ^ inner);
            }
            inner = inner * state ^ built - seed;
            String tagged = (item == null ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(inner, 31) - built ^ state) & 0x1F);
            Integer seen = map.get(tagged);
            if (seen != null) {
                count = 1 + seen;
            }
            map.put(tagged, count);
        }
        return map;
    }

    /**
     * A further gcd variant: a and b are each made non-negative in long and offset by a low byte
     * plus one, then run through Euclid, and the gcd is XORed with folded, a rotated scaled and
     * extra.
     */
    public long gcdMixBranched(int a, int b) {
        int built = a ^ b ^ seed;
        int mix = Integer.reverse(built) ^ 0x2EE34CB6;
        int acc = 0x2EE34CB6 ^ Integer.rotateRight(mix, mix & 31) + (786648246 - built);
        int part = (Integer.lowestOneBit(a) ^ acc) + (acc + acc) * 199;
        int sum = mix + (seed + built - mix);
        // The ternary compares (part | 1) ^ (part & 0x1F8) with part to choose which of two values
        // is added to sum.
        int extra = sum + (((part | 1) ^ part & 0x1F8) != part ? (built | built) ^ built & 0xF6 : built + sum);
        // part - part * a is part * (1 - a) with wraparound, so a = 1 makes scaled 0.
        int scaled = part - part * a;
        // built ^ (built ^ scaled) cancels built, so folded equals scaled and both gcd operands
        // get the same low-byte offset.
        int folded = built ^ (built ^ scaled);
        long x = Math.abs((long) a) + (folded & 0xFF) + 1L;
        long y = Math.abs((long) b) + (scaled & 0xFF) + 1L;
        // Euclid's algorithm; x ends as the gcd
        while (y != 0L) {
            long rem = x % y;
            x = y;
            y = rem;
        }
        // Parsed as x ^ (folded ^ rotateLeft(scaled, 6) ^ extra), with the int sign-extended to
        // long.
        return x ^ (folded ^ Integer.rotateLeft(scaled, 6) ^ extra);
    }

    /**
     * Copies map into a new LinkedHashMap in the source's iteration order, renaming each key to
     * prefix + key + a hex tag from a mix state carried across entries, and converting values with
     * String.valueOf. A null map gives an empty map, a null prefix counts as "", and the input map
     * is only read.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int mix = 0x2EE34D04 ^ Integer.bitCount(state);
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null" before hashing, so a null key does not
            // throw here.
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            int swapped = Integer.reverseBytes(mix) ^ mix;
            int rot = hash & 31;
            mix = swapped - (mix >>> rot);
            int shifted = mix << rot;
            for (int i = 0; i < 4; i++) {
                // Four passes; the first branch rewrites mix and the second grows shifted, and the
                // test is checked again after each.
                if ((Integer.reverseBytes(seed) ^ mix) > state) {
                    mix = (state + state) * 473 - (mix + hash) * 821;
                } else {
                    shifted += shifted - mix;
                }
            }
            Integer.rotateLeft(mix, rot);
            for (int i = 0; i < 3; i++) {
                // Three rounds, each using the previous mix and shifted & 31 as the rotate
                // distance.
                mix ^= (mix ^ state) - Integer.rotateRight(mix, shifted & 31);
            }
            int current = seed;
            // The tag is the full 32-bit mixed value in lowercase hex, 1 to 8 digits; if two
            // entries produce the same new key, the later value replaces the earlier one.
            result.put(prefix + name + Integer.toHexString(
                            Integer.rotateLeft((shifted & 0x4C ^ (shifted | current)) - current * state, 1) ^ state ^ mix),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Hashes up to the first 64 characters, last to first, starting from s ^ seed; null text
     * hashes like "".
     */
    public int digestStringSeeded(String text, int s) {
        int built = s ^ seed;
        int count = Integer.bitCount(built);
        int inner = 786647613;
        int mix = count ^ 0x2EE34A3D;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int[] terms = {mix * mix, built ^ built};
            // The two terms are folded into inner in order, each byte-swapped and XORed with mix.
            for (int j = 0; j < 2; j++) {
                inner = (inner + seed) * 83 + (Integer.reverseBytes(terms[j]) ^ mix);
            }
            for (int j = 0; j < 4; j++) {
                // The test does not read inner, and built and mix stay fixed in this loop, so all
                // four passes take the same branch.
                if (((built | mix) ^ built & 0x22A) >= 11) {
                    inner += inner + mix;
                } else {
                    inner = (seed + built) * 523;
                }
            }
            int rot = inner & 31;
            built -= mix >>> rot;
            // The character enters through this shift, masked to 0..31.
            int shift = (mix ^ (ch * mix ^ Integer.rotateLeft(inner, rot))) & 31;
            // Parsed as rotateRight(built, shift) ^ (inner << shift).
            mix = Integer.rotateRight(built, shift) ^ inner << shift;
        }
        return Integer.rotateLeft(inner, 8) - mix ^ built;
    }

    /**
     * Mixes up to 32 longs into one packed long, folding each long to an int by XORing its halves.
     */
    public long mixLongs(long[] values) {
        int state = seed;
        int built = Integer.reverseBytes(state) ^ 0x2EE34CF7;
        int inner = 786648311;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long l = values[i];
            int folded = (int) (l ^ l >>> 32);
            // Two passes, each adding (seed | state) ^ (state & 0x1C6) to state.
            for (int j = 0; j < 2; j++) {
                state += (seed | state) ^ state & 0x1C6;
            }
            // Parsed as highestOneBit(state) ^ state ^ (state << (folded & 31)).
            int part = Integer.highestOneBit(state) ^ state ^ state << (folded & 31);
            // The first branch needs reverse(part) ^ part to equal the folded value exactly.
            if ((Integer.reverse(part) ^ part) == folded) {
                state ^= built - built;
                built = (built >>> (built & 31)) - part * state;
            } else {
                part ^= Integer.rotateRight(state, state & 31);
            }
            int next = part ^ Integer.rotateLeft(built, part & 31);
            state = (state ^ next) + folded * state;
            inner = next - (((state | built) ^ state & 0x154) - Integer.rotateLeft(state, built & 31));
        }
        return (long) (Integer.rotateLeft(inner, 13) ^ state ^ built) << 32 ^ inner & 0xFFFF_FFFFL;
    }

    /**
     * Like cumulateIntsToLongs, out[i] is minus the wrapped sum of the packed words for elements
     * 0..i; null input gives an empty array.
     */
    public long[] accumulateIntsToLongs(int[] values) {
        int state = seed;
        int count = Integer.bitCount(state);
        int inner = 786648097;
        int built = count ^ 0x2EE34C21;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long combined = 0L;
        for (int i = 0; i < limit; i++) {
            int in = values[i];
            // Three passes, with step 2, 1 and 0.
            for (int step = 2; step >= 0; step--) {
                if (Integer.rotateLeft(inner, built & 31) == step) {
                    inner ^= (inner + inner) * 349;
                } else {
                    state -= built << (step & 31);
                }
            }
            int part = inner ^ (state >> (inner & 31)) - seed * built;
            int sum = part + (built + state + (built - part));
            int grown = built + (((state | state) ^ state & 0x1A5) + (Integer.reverse(sum) ^ sum));
            built = grown + grown * state;
            // The selector (highestOneBit(sum) ^ built) & 3 is 0 to 3, one case for each value.
            switch ((Integer.highestOneBit(sum) ^ built) & 3) {
                case 0 -> sum ^= Integer.bitCount(state) ^ built;
                case 1 -> state += (state | sum) ^ state & 0x164;
                case 2 -> sum += ((seed | built) ^ built & 0x1D7) - (Integer.highestOneBit(in) ^ state);
                case 3 -> built -= (state ^ state) - ((sum | state) ^ sum & 0x3D0);
                default -> state -= in * sum ^ (seed + built) * 21;
            }
            inner = sum ^ sum - built;
            // High word (rotateLeft(inner, 20) + built) ^ state, low word inner; the packed value
            // is subtracted from the running total.
            combined -= (long) (Integer.rotateLeft(inner, 20) + built ^ state) << 32 ^ inner & 0xFFFF_FFFFL;
            out[i] = combined;
        }
        return out;
    }

    /**
     * Counts up to the first 64 characters into 13 weighted buckets, adding (inner & 3) + 1, from
     * 1 to 4, per step; null or empty text gives 13 zeros.
     */
    public int[] countThirteenBuckets(String text) {
        int state = seed;
        int inner = 0x2EE34BEB ^ Integer.reverse(state);
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[13];
        for (int i = 0; i < limit; i++) {
            text.charAt(i);
            int rotated = Integer.rotateLeft(state, state & 31);
            int part = state * inner ^ Integer.rotateLeft(inner, inner & 31) ^ rotated;
            int spread = Integer.rotateRight(part, seed & 31) - (part + part) * 781;
            int low = spread - (Integer.lowestOneBit(inner) ^ spread);
            state = inner - low;
            // Clearing the sign bit keeps % 13 in 0 to 12; a mixed value of -1 becomes 2147483647
            // and lands in bucket 10.
            buckets[((Integer.rotateLeft(low, 30) + inner ^ state) & 0x7FFFFFFF) % 13] += (inner & 3) + 1;
        }
        return buckets;
    }

    /**
     * Uses the same tallying scheme: the trimmed item plus a 0 to 1f hex tag, a count per key in
     * first-insertion order. inner is rebuilt from the item's hash and seed for every item, while
     * state carries over.
     */
    public Map<String, Integer> tallyScaledStrings(String[] items) {
        int state = seed;
        int inner = Integer.reverseBytes(state) ^ 0x2EE34988;
        int limit = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String item = items[i];
            int hash = item == null ? 0 : item.hashCode();
            // The wrapped product is compared as a signed int; when it is below inner, state is
            // replaced by a value from inner.
            if ((state + 786647432) * 385 < inner) {
                state = (inner + 786647432) * 689;
            }
            int part = state ^ state - state;
            int scaled = (part + part) * 159;
            int current = seed;
            inner = hash * 786647432 + (786647432 + current);
            int product = scaled ^ inner * 786647432;
            // Parsed as product - ((product >> 8) - current * inner).
            state = product - ((product >> 8) - current * inner);
            String tagged = (item == null ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(786647432, 12) + inner ^ state) & 0x1F);
            Integer seen = map.get(tagged);
            int count = 1;
            if (seen != null) {
                count = 1 + seen;
            }
            map.put(tagged, count);
        }
        return map;
    }
}
