/*
 * Provides deterministic, seed-dependent mixing over ints, longs, doubles, strings, byte arrays,
 * int matrices and string maps, returning hashes, transformed arrays, bucket counts, groupings,
 * text chunks and re-keyed maps. Each method is self-contained: it sets up a few local int
 * registers from the public seed and fixed constants, walks its input once (or mixes its scalar
 * arguments), and derives every output from rotate, xor, add and multiply combinations of those
 * registers. No call leaves state behind, so for a given seed the results depend only on the
 * arguments, apart from the helper call in mixIntWithHelper and the map iteration order in the
 * key-prefixing methods. Null inputs act as empty, and inputs are capped at 64 characters, 32
 * elements, or 16 rows by 16 columns.
 */
package app.hash52;

import app.hash97.HashMixer11;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * HashMixer6 — deterministic mixing functions over ints, strings, arrays and maps.
 */
public final class HashMixer6 {

    /**
     * Public and mutable: every method reads it at call time for its starting registers, shift
     * distances and mix terms, so assigning a new value changes every later result; each instance
     * starts from 297134.
     */
    public int seed = 297134;
    public final long salt;

    public HashMixer6() {
        salt = 882013993L;
    }

    /** Single-int avalanche mixer. */
    public int mixInt(int x) {
        // h is zero exactly when x equals seed, which is the case the branch further down singles
        // out.
        int h = seed ^ x;
        int h2 = 0x34927940 ^ Integer.reverseBytes(h);
        Integer.rotateLeft(h2, x & 0x1f);
        // Because ^ binds looser than + and -, this is (h - h2 - (h2 >> s)) ^ (h + h2 - h2 *
        // seed), with s the low five bits of seed.
        int t = h - h2 - (h2 >> (seed & 0x1f)) ^ h + h2 - h2 * seed;
        int u = t ^ (t + h) * 421;
        int r;
        // With int wraparound h + u equals u only when h is 0, that is when x == seed; with the
        // default seed only mixInt(297134) takes this branch and every other x takes the else
        // branch.
        if (h + u == u) {
            r = h2 + (u + h2) * 199;
            Integer.rotateRight(h, seed & 0x1f);
        } else {
            r = h ^ x;
        }
        // Parsed as (rotateLeft((x + h) * 765 ^ (r + h) * 719, 8) + r) ^ h; the rotation by 8
        // moves low-order differences of the two products into higher bits before r and h are
        // folded in.
        return Integer.rotateLeft((x + h) * 765 ^ (r + h) * 719, 8) + r ^ h;
    }

    /** Maps each character to a printable character in the range 32..95. */
    public String obfuscateText(String input) {
        // state, h and h2 carry from one character to the next, so each output character depends
        // on its own input character and on all earlier ones; only the first 64 characters are
        // encoded and null encodes as the empty string.
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int h = 882014256;
        int h2 = rev ^ 0x34927830;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int shift = state - (Integer.highestOneBit(seed) ^ state);
            // twice is even, so twice * 839 is even and sel can only be 0 or 2: 0 resets h from h2
            // and the character, 2 rotates h by the low five bits of shift.
            int twice = h2 + h2;
            int sel = twice * 839 & 3;
            if (sel != 0) {
                if (sel == 2) {
                    h = twice ^ Integer.rotateRight(h, shift & 0x1f);
                }
            } else {
                h = h2 ^ c;
            }
            // Feeds the character into h before the inner round; the multiplication wraps on
            // overflow.
            h -= (h + c) * 75;
            int cs = c & 0x1f;
            int t = (h2 >> cs) - h2 * c;
            int u = t + ((c + h2) * 469 ^ (seed + t) * 59);
            int rounds = 1;
            // rounds starts at 1 and the loop breaks once it reaches 0, so the body runs exactly
            // once per character.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                h = (Integer.rotateRight(u, cs) ^ (u + h2) * 367) - (Integer.reverseBytes(seed) ^ u);
                rounds = next;
            }
            // state for the next character is taken from this character's h, h2 and u, which is
            // what chains the characters together.
            state = Integer.rotateRight(h, h2 & 0x1f) ^ u;
            // Masking with 0x3f keeps six bits (0..63) and adding 32 shifts them into 32..95; a
            // masked 0 yields a space and 63 yields an underscore.
            sb.append((char) (((Integer.rotateLeft(h, 13) - h2 ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Mixes two ints into one. */
    public int mixPair(int x, int y) {
        // x, y and seed are xored, so swapping x and y gives the same starting h; later steps use
        // x alone, so the result can still depend on argument order.
        int h = y ^ x ^ seed;
        int h2 = Integer.bitCount(h) ^ 0x3492784e;
        int h3 = 0x3492784e ^ (882014286 + h) * 241;
        // h - (h - h) reduces to h, so h4 is h + h2 + (2 * h3) * 807 with wraparound.
        int h4 = h - (h - h) + h2 + (h3 + h3) * 807;
        // 317 is odd and therefore invertible modulo 2^32, so exactly one value of h4 + x makes
        // the product 25; every other input takes the first branch.
        if ((h4 + x) * 317 != 25) {
            // (h3 | h3) is h3 and & binds tighter than ^, so the first part is h3 with the bits of
            // 0x1b0 cleared, then xored with h4 - h3.
            int t = h2 + ((h3 | h3) ^ h3 & 0x1b0 ^ h4 - h3);
            h2 = t + ((Integer.bitCount(seed) ^ t) + (h4 - seed));
        } else {
            h3 = h3 * h2 - ((h2 | h2) ^ h2 & 0x26);
        }
        // The low two bits of h4, rotated right by the low five bits of h2, choose one of the
        // updates below.
        int sel = Integer.rotateRight(h4, h2 & 0x1f) & 3;
        if (sel != 0) {
            int rot;
            if (sel != 1) {
                if (sel == 2) {
                    h3 = (h4 | h2) ^ h4 & 0x161;
                } else if (sel == 3) {
                    h2 -= (h4 >>> (h3 & 0x1f)) + (Integer.lowestOneBit(x) ^ h2);
                } else {
                    rot = Integer.rotateRight(h4, seed & 0x1f);
                    h4 += rot;
                }
            } else {
                rot = h4 - x ^ (h2 ^ h3);
                h4 += rot;
            }
        } else {
            h4 ^= h3 - seed ^ h4 >>> (seed & 0x1f);
        }
        // Subtracting the left rotation from the right rotation by the same distance mixes bits
        // moved in both directions into mixed.
        int xs = x & 0x1f;
        int mixed = h4 + (Integer.rotateRight(h4, xs) - Integer.rotateLeft(h4, xs));
        // Evaluated as (mixed * h2 + mixed * mixed) ^ rotateLeft(h3, 19) ^ h2.
        return mixed * h2 + mixed * mixed ^ Integer.rotateLeft(h3, 19) ^ h2;
    }

    /** Character bucket counts using 14 buckets. */
    public int[] charBucketCounts14(String input) {
        // Returns 14 counters; each of the first min(length, 64) positions adds (h2 & 3) + 1,
        // between 1 and 4, to one counter, so the counters sum to between n and 4n, and null or
        // empty input gives all zeros.
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 882014407;
        int h2 = rev ^ 0x349278c7;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[14];
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            int rounds = 2;
            do {
                // (h2 | h2) ^ h2 & 0x333 is h2 with the bits of 0x333 cleared; over two rounds
                // this either resets h from state and h2 or lowers h2.
                if (((h2 | h2) ^ h2 & 0x333) != 8) {
                    h = state - h2;
                } else {
                    h2 -= h ^ state;
                }
            } while (--rounds > 0);
            int t = h2 - h * h + ((seed | state) ^ state & 0x107);
            h2 = t + (t + state) * 503;
            // The sign bit is cleared before % 14 because Java's remainder keeps the sign of the
            // dividend; the index therefore stays in 0..13.
            buckets[((Integer.rotateLeft(h, 21) ^ state ^ h2) & 0x7fffffff) % 14] += (h2 & 3) + 1;
        }
        return buckets;
    }

    /** Folds longs into a single long. */
    public long foldLongs(long[] input) {
        // Folds at most the first 32 longs through the registers h, h2 and state and packs them
        // into one long; null or empty input returns the packing of the initial registers.
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int h = 882014569;
        int h2 = rev ^ 0x34927969;
        int n = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long value = input[i];
            // Xoring the high half into the low half lets every bit of the long reach the int: for
            // value 0x100000002 the halves 1 and 2 give v = 3.
            int v = (int) (value ^ value >>> 32);
            int t;
            if (Integer.rotateLeft(h2, seed & 0x1f) == 21) {
                t = h2 + (h << (seed & 0x1f));
                state <<= h & 0x1f;
            } else {
                t = h2 ^ ((h2 | v) ^ h2 & 0x131);
            }
            state += seed * h ^ Integer.rotateRight(h, h & 0x1f);
            int u = t - ((Integer.highestOneBit(v) ^ state) - h * v);
            int rounds = 4;
            do {
                // Compares u shifted left by 4, 3, 2 and 1 with u itself; each round then either
                // rotates h by v or folds h into state.
                if (u << (rounds & 0x1f) < u) {
                    h = Integer.rotateLeft(h, v & 0x1f);
                } else {
                    state ^= state - h;
                }
            } while (--rounds > 0);
            h2 = u >> (seed & 0x1f) ^ state >>> (v & 0x1f);
        }
        // Shift binds tighter than ^ and & tighter than ^, so this is the mixed int in the high 32
        // bits xored with h zero-extended into the low 32 bits.
        return (long) (Integer.rotateLeft(h, 30) + h2 ^ state) << 32 ^ h & 0xffffffffL;
    }

    /** Running differences of per-element mixed values. */
    public long[] runningDifferences(int[] input) {
        // Produces one long per element of the first 32 inputs; each element's packed mix is
        // subtracted from a running accumulator, so out[i] is the negated sum of the first i + 1
        // packed values, wrapping on long overflow, and empty input gives an empty array.
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 882014269;
        int h2 = bits ^ 0x3492783d;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // h -= h - h2 - (h2 << s) simplifies to h = h2 + (h2 << s), with s the low five bits
            // of seed.
            h -= h - h2 - (h2 << (seed & 0x1f));
            int t = h2 - h * v;
            int vs = v & 0x1f;
            // h ^ h cancels, leaving h2 = t ^ rotateLeft(t, v & 31).
            h2 = t ^ (h ^ h ^ Integer.rotateLeft(t, vs));
            for (int k = 0; k < 4; k++) {
                // (h & 0xbb ^ (h | h)) is h with the bits of 0xbb cleared; four rounds fold it and
                // two rotations into state.
                int u = state - ((h & 0xbb ^ (h | h)) + (Integer.reverse(state) ^ state));
                state = u + (Integer.rotateRight(h2, h2 & 0x1f) + Integer.rotateRight(h, u & 0x1f));
            }
            // Wraparound multiplication means the comparison can go either way for large v or h.
            if ((v + h) * 665 >= h) {
                state = (state ^ state * h + h * h2) + (h << vs);
            } else {
                state ^= (seed ^ h2) - ((h | h2) ^ h & 0x1da);
            }
            // The high half carries the mixed int and the low half h zero-extended before the
            // subtraction.
            acc -= (long) (Integer.rotateLeft(h, 23) - h2 ^ state) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /** Counts trimmed strings with a mixed hex suffix. */
    public Map<String, Integer> countTrimmedStringsAlt(String[] input) {
        // Keys are the trimmed string plus a one- or two-character hex suffix, and values count
        // occurrences of each key across the first 32 items; a null item uses an empty base and
        // hash 0.
        int state = seed;
        int h = Integer.reverse(state) ^ 0x34927ac4;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String item = input[i];
            int hash = item == null ? 0 : item.hashCode();
            // Four rounds advance h from seed and a constant only; the item has not entered the
            // mix yet.
            for (int k = 0; k < 4; k++) {
                h -= (h + 882014916) * 601 - ((seed | h) ^ h & 0x18c);
            }
            // The body runs three times, with next taking 2, 1 and 0: state is raised to h + seed
            // when it is below h, otherwise h absorbs state + next.
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (state + seed < h) {
                    state = h + seed;
                } else {
                    h += state + next;
                }
                rounds = next;
            }
            // The item's String.hashCode enters here, so the suffix depends on the text and,
            // through state and h, on every earlier item; the same string appearing twice can
            // receive different suffixes and be counted under different keys.
            state = 882014724 - (state - (882014916 - state) + hash) * 341;
            h ^= Integer.rotateRight(882014916, state & 0x1f) - (Integer.highestOneBit(seed) ^ h);
            // toHexString of a value masked to 0..31 prints "0" through "1f", so each key extends
            // the trimmed text by one or two characters.
            String key = (item == null ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(882014916, 10) ^ state ^ h) & 0x1f);
            // LinkedHashMap keeps keys in first-seen order; a repeated key is updated in place and
            // keeps its position.
            Integer prev = out.get(key);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            out.put(key, count);
        }
        return out;
    }

    /** Character bucket counts using 10 buckets, read from the end. */
    public int[] charBucketCounts10(String input) {
        // Fills 10 counters from the first min(length, 64) characters taken from position n - 1
        // down to 0; for a 70-character string, characters 63 down to 0 are read, not the final
        // 64.
        int state = seed;
        int h = 0x349278d7 ^ Integer.reverse(state);
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[10];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            Integer.bitCount(state);
            // Parsed as (c * h) ^ (state * c).
            int t = c * h ^ state * c;
            // t - t cancels, so u is state + (h + t) * 465.
            int u = state + (t - t + (h + t) * 465);
            state = u + ((seed | u) ^ u & 0x33);
            int rounds = 2;
            do {
                // Both rounds recompute h from state; only the rounds value, 2 then 1, changes
                // inside the or term.
                h = Integer.rotateLeft(state, state & 0x1f) - (((state | rounds) ^ state & 0x1c7) + (seed ^ state));
            } while (--rounds > 0);
            for (int k = 0; k < 4; k++) {
                // Each of the four rounds adds the same term, bitCount(seed) ^ t, so h grows by
                // four times that term.
                h += Integer.bitCount(seed) ^ t;
                state ^= t;
            }
            // The sign bit is cleared so the index lies in 0..9; the increment (h & 3) + 1 lies in
            // 1..4.
            buckets[((Integer.rotateLeft(t + (((t | h) ^ t & 0x12) - (state - t)), 2) + h ^ state) & 0x7fffffff) % 10] += (h & 3)
                    + 1;
        }
        return buckets;
    }

    /** Folds an int matrix, reading each row from the end. */
    public long foldIntMatrix(int[][] matrix) {
        // Visits up to 16 rows and up to 16 columns of each row, skipping null rows and allowing
        // rows of different lengths, reading each row right to left, then packs h, h2 and state
        // into one long.
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 882014769;
        int h2 = bits ^ 0x34927a31;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int c = 0; c < m; c++) {
                    // matrix[r] is the array held in row, so this reads row[m - 1 - c]: a row of
                    // length 3 is read at indexes 2, 1, 0.
                    int v = matrix[r][m - 1 - c];
                    h2 += h2 * v + (h ^ Integer.highestOneBit(h2));
                    int rot = Integer.rotateLeft(state, v & 0x1f);
                    state += state * rot;
                    int rounds = 2;
                    // The body runs twice, updating rot from h2 and state and then h2 from state.
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        rot -= (Integer.reverse(rot) ^ h2) + (h2 - state);
                        h2 ^= (state >> (seed & 0x1f)) + h2 * state;
                        rounds = next;
                    }
                    // h is rebuilt from the rotated state and the value, so it carries into the
                    // next cell through rot and state.
                    h = rot + ((v | state) ^ state & 0x3e3);
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 11) ^ state ^ h2) << 32 ^ h & 0xffffffffL;
    }

    /** Groups values into 9 buckets. */
    public Map<Integer, List<Integer>> groupIntsByModulo9(int[] input) {
        // Assigns each of the first 32 values to a bucket 0..8 and stores value ^ h2, using the h2
        // of that moment, rather than the raw value; keys appear in the order buckets are first
        // used and empty input yields an empty map.
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int h = 882014369;
        int h2 = rev ^ 0x349278a1;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // h ^ h is zero, so t is h2 - (state ^ h).
            int t = h2 - (state ^ h) ^ (h ^ h);
            int rounds = 4;
            do {
                // Four rounds; each either lowers h by t shifted by v's low five bits or lowers h2
                // by the xor of two rotations.
                if (h + seed >= t) {
                    h -= t >> (v & 0x1f);
                } else {
                    h2 -= Integer.rotateRight(t, seed & 0x1f) ^ Integer.rotateRight(h, h2 & 0x1f);
                }
            } while (--rounds > 0);
            int hs = h2 & 0x1f;
            if (Integer.rotateRight(h, hs) < t) {
                h ^= t << hs ^ h * h2;
                state = t ^ ((t | v) ^ t & 0x16a) + ((h | h2) ^ h & 0x1f1);
            } else {
                int u = h2 + v;
                state = t - (u * 241 + u);
            }
            h -= state >>> (v & 0x1f);
            // Clearing the sign bit keeps the remainder in 0..8.
            int bucket = ((Integer.rotateLeft(h, 19) - h2 ^ state) & 0x7fffffff) % 9;
            List<Integer> list = out.get(bucket);
            // A list is created only on a bucket's first use, so a missing key means no value
            // landed there.
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ h2));
        }
        return out;
    }

    /** Character bucket counts using 9 buckets, read from the end. */
    public int[] charBucketCounts9(String input) {
        // Fills 9 counters from the first min(length, 64) characters read last to first, each
        // character adding 1..4 to one counter.
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 882014243;
        int h2 = rev ^ 0x34927823;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            h ^= h2 * h2 - Integer.rotateLeft(h, state & 0x1f);
            // h2 is replaced by state squared before the inner rounds rebuild it from h and the
            // character.
            h2 = state * state;
            int t = state ^ Integer.highestOneBit(h);
            state = t - ((seed + h) * 271 - t * h);
            for (int k = 0; k < 3; k++) {
                // Parsed as h2 ^ (h2 - c); three rounds feed the character into h2 through u.
                int u = h2 ^ h2 - c;
                h2 = (h >> (u & 0x1f)) + h * u;
            }
            buckets[((Integer.rotateLeft(h, 14) - h2 ^ state) & 0x7fffffff) % 9] += (h2 & 3) + 1;
        }
        return buckets;
    }

    /** Folds longs into a single long. */
    public long foldLongsThird(long[] input) {
        // Same contract as foldLongs with its own registers: up to 32 longs, each folded to an int
        // by xoring its halves, packed into one long at the end, with null or empty input
        // returning the packed initial registers.
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int h = 882014964;
        int h2 = rev ^ 0x34927af4;
        int n = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long value = input[i];
            int v = (int) (value ^ value >>> 32);
            int rounds = 4;
            do {
                // h * rounds wraps, so the test can fail for large h even though rounds is
                // positive.
                if (h * rounds >= rounds) {
                    h2 += Integer.rotateRight(state, h & 0x1f) - (h2 ^ h);
                } else {
                    state += Integer.rotateLeft(h, h2 & 0x1f) - (Integer.highestOneBit(rounds) ^ state);
                }
            } while (--rounds > 0);
            int t = (h + h2) * 863 + (h >>> (state & 0x1f));
            h += (t + t) * 983;
            int u;
            // When h2 - t equals t, that is h2 == 2t with wraparound, the short path is taken.
            if (h2 - t != t) {
                t -= seed + h - (t + h) * 567;
                u = (h + t) * 563 + (t + t) * 647 ^ h2;
            } else {
                u = (h2 + t) * 161;
            }
            // Parsed as ((highestOneBit(v) ^ u) + (h << (v & 31))) ^ t.
            state = (Integer.highestOneBit(v) ^ u) + (h << (v & 0x1f)) ^ t;
            h2 = u + ((h << (seed & 0x1f)) - Integer.rotateRight(u, seed & 0x1f));
        }
        return (long) (Integer.rotateLeft(h, 24) - h2 ^ state) << 32 ^ h & 0xffffffffL;
    }

    /** Groups values into 9 buckets, reading the input from the end. */
    public Map<Integer, List<Integer>> groupIntsByModulo9Reversed(int[] input) {
        // Like groupIntsByModulo9 but visits the first 32 values from the last one backward; each
        // stored entry is again v ^ h2.
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int h = 882014599;
        int h2 = rev ^ 0x34927987;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = input[n - 1 - i];
            // shifts is allocated per value; shifts[3] is always 0 because state - state cancels.
            int[] shifts = new int[4];
            int hs = h2 & 0x1f;
            state += state >> hs;
            int t = h - (h2 >>> hs);
            shifts[0] = (h2 | t) ^ h2 & 0x339;
            shifts[1] = h2 + seed;
            shifts[2] = seed * h2;
            shifts[3] = state - state;
            for (int k = 0; k < 4; k++) {
                // Parsed as h2 ^ t ^ (state << shift), applied once with each of the four shift
                // amounts.
                h2 = h2 ^ t ^ state << (shifts[k] & 0x1f);
            }
            h = t ^ (Integer.rotateLeft(h2, h2 & 0x1f) ^ (Integer.bitCount(state) ^ state)) ^ (state + state) * 639;
            // Index in 0..8 after clearing the sign bit.
            int bucket = ((Integer.rotateLeft(h, 9) ^ state ^ h2) & 0x7fffffff) % 9;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ h2));
        }
        return out;
    }

    /** Returns the last index whose mixed value equals the target, or -1. */
    public int findIndexOfValue(int[] input, int target) {
        // Scans at most the first 32 elements and overwrites idx on every match, so the result is
        // the last matching position, or -1 for no match, null or empty input; positions past 31
        // are never checked, and target is compared with a mixed value, not with input[i].
        int h = seed ^ target;
        int bits = Integer.bitCount(h);
        int h2 = 882014440;
        int h3 = bits ^ 0x349278e8;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // h + h - (h + h2) is h - h2, so this sets h2 equal to h.
            h2 += h + h - (h + h2);
            if (Integer.rotateLeft(h, seed & 0x1f) > h2) {
                int vs = v & 0x1f;
                int t = h3 + ((h ^ v) + Integer.rotateLeft(h2, vs));
                h3 = t - (h * t - Integer.rotateRight(t, vs));
            } else {
                h += h3 * h2;
            }
            // The element enters here; u then overwrites h together with seed.
            int u = (v + h2) * 309;
            h = h ^ seed ^ u;
            h3 += (h2 << (h & 0x1f)) + Integer.rotateRight(h2, seed & 0x1f);
            // The registers run through all earlier elements, so whether position i matches
            // depends on the whole prefix, not on input[i] alone.
            if ((Integer.rotateLeft(h2, 26) ^ h ^ h3) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /** Counts trimmed strings with a mixed hex suffix. */
    public Map<String, Integer> countTrimmedStrings(String[] input) {
        // Same key scheme as countTrimmedStringsAlt with its own suffix mix: trimmed text plus a
        // hex suffix of a 5-bit value, counted in first-seen order, with null items using an empty
        // base and hash 0.
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 882014740;
        int h2 = bits ^ 0x34927a14;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String item = input[i];
            int hash = item == null ? 0 : item.hashCode();
            for (int k = 0; k < 2; k++) {
                // Parsed as state ^ (h2 + h2).
                int mixed = state ^ h2 + h2;
                state = mixed - (mixed << (mixed & 0x1f));
            }
            int count = 1;
            // The body runs exactly once.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                h = h + (Integer.rotateRight(h2, h2 & 0x1f) ^ state + h) - Integer.rotateRight(state, seed & 0x1f);
                rounds = next;
            }
            int t = h2 >> (hash & 0x1f);
            // t ^ t is zero, so u is h2 - (lowestOneBit(seed) ^ t).
            int u = h2 - ((Integer.lowestOneBit(seed) ^ t) - (t ^ t));
            state = (u >>> (h & 0x1f)) + (hash + h) * 467;
            h2 = u ^ (Integer.bitCount(seed) ^ state);
            h += state * h ^ h2 << (state & 0x1f);
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(h, 12) - h2 ^ state) & 0x1f);
            Integer prev = out.get(key);
            // count stays 1 for a new key and becomes the previous count plus 1 for a repeated
            // one.
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            out.put(key, count);
        }
        return out;
    }

    /** Transforms up to 32 bytes with the given key. */
    public byte[] xorBytes(byte[] input, int key) {
        // Produces min(length, 32) bytes; key and seed are combined once up front, the input byte
        // steers which register update runs, and each output byte is the low 8 bits of a register
        // mix.
        int rev = Integer.reverseBytes(key ^ seed);
        int h = 882014272;
        int h2 = rev ^ 0x34927840;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            int t = seed + h;
            // Parsed as (h & 0x351) ^ (h | h2).
            h = h & 0x351 ^ (h | h2);
            // b is sign-extended to int and lowestOneBit gives its lowest set bit, 0 for a zero
            // byte; xored with h, the low two bits pick the update, with 2 and 3 sharing a branch.
            int sel = (Integer.lowestOneBit(b) ^ h) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    h2 -= (h ^ t) - (t + t) * 171;
                } else {
                    h2 = Integer.rotateRight(h, seed & 0x1f);
                }
            } else {
                h2 ^= Integer.rotateLeft(h2, b & 0x1f);
            }
            int u = t - (((h2 | h2) ^ h2 & 0x2d2) + ((h2 | t) ^ h2 & 0x2dd));
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(h, 25) ^ u ^ h2);
        }
        return out;
    }

    /** Splits the reversed text into chunks where the mixed state matches a mask. */
    public List<String> splitByMask(String input) {
        // Walks the first min(length, 64) characters from last to first, appending each to the
        // current chunk and closing the chunk when the mix has bits 0 and 2 clear; chunks
        // therefore hold reversed text, concatenated they give the reversed prefix, and empty
        // input yields an empty list.
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 882014902;
        int h2 = bits ^ 0x34927ab6;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int cs = c & 0x1f;
            h ^= Integer.rotateRight(state, cs);
            int t = h2 + state + ((h | c) ^ h & 0xd2);
            int u = t - (h * h ^ Integer.rotateLeft(h, t & 0x1f));
            h2 = u ^ (Integer.rotateLeft(u, h & 0x1f) ^ ((state | h) ^ state & 0x175));
            // c is never negative, so h2 - c >= h2 holds only for c == 0 or when the subtraction
            // wraps: with h2 = Integer.MIN_VALUE and c = 'a' the difference becomes a large
            // positive number.
            if (h2 - c >= h2) {
                h2 = h2 + ((h >>> cs) - (state + h2) * 287) - (state + state ^ state >> (seed & 0x1f));
            } else {
                state += state * h2;
            }
            // Parsed as (h2 + state) & 3.
            int sel = h2 + state & 3;
            if (sel != 0) {
                int step;
                if (sel != 1) {
                    if (sel == 2) {
                        state -= seed * h2;
                    } else {
                        if (sel != 3) {
                            int w = seed ^ state;
                            step = Integer.rotateRight(state, cs) ^ w;
                        } else {
                            step = (state ^ c) - (h + c);
                        }
                        h2 += step;
                    }
                } else {
                    step = seed ^ h2;
                    h2 += step;
                }
            } else {
                h += ((h2 | seed) ^ h2 & 0x33f) - seed * h;
            }
            cur.append(c);
            // Mask 5 tests bits 0 and 2 of the mix; both must be zero for c to end the chunk.
            if (((Integer.rotateLeft(h, 10) ^ state ^ h2) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The trailing partial chunk is kept, and a chunk is never added empty.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /** Transforms up to 32 bytes with the given key. */
    public byte[] mixBytes(byte[] input, int key) {
        // Produces min(length, 32) bytes from registers started at key ^ seed.
        int h = key ^ seed;
        int bits = Integer.bitCount(h);
        int h2 = 882014802;
        int h3 = bits ^ 0x34927a52;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The left side is h3 with the bits of 0x202 cleared, compared with next, which is
                // 1 on the first round and 0 on the second.
                if (((h3 | h3) ^ h3 & 0x202) == next) {
                    h2 ^= (h >>> (seed & 0x1f)) - (h3 << (h3 & 0x1f));
                } else {
                    h3 += seed + h - (Integer.reverse(next) ^ h2);
                }
                rounds = next;
            }
            // h2 ^ h2 cancels, so t is the byte-reversed, sign-extended input byte: 0x01 becomes
            // 0x01000000 and -1 stays -1.
            int t = Integer.reverseBytes(b) ^ h2 ^ h2;
            h3 = t - seed;
            h2 = t ^ (h3 ^ b);
            // Parsed as (h3 + h2) & 3.
            int sel = h3 + h2 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    h3 ^= (b + h2) * 711 ^ ((h | h3) ^ h & 0x40);
                } else {
                    h -= h3 + h3 - (h2 + h);
                }
            } else {
                h2 ^= (h2 | h3) ^ h2 & 0x247;
            }
            // Computes (rotateLeft(h2, 15) - h3) ^ h and keeps its low byte.
            out[i] = (byte) (Integer.rotateLeft(h2, 15) - h3 ^ h);
        }
        return out;
    }

    /** Maps each value to its transformed value. */
    public int[] transformInts(int[] input) {
        // Maps each of the first 32 values to one int; registers carry across elements, so equal
        // inputs at different positions can map to different outputs.
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 882014234;
        int h2 = rev ^ 0x3492781a;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // sel depends on state and seed only, not on the current value.
            int sel = Integer.rotateRight(state, seed & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    state = Integer.rotateLeft(h2, h2 & 0x1f);
                } else {
                    h ^= h - h;
                }
            } else {
                h2 = h >> (seed & 0x1f);
            }
            state ^= h2 * h + (h ^ v);
            h2 = h * v ^ state - h;
            // The left side is (h | state) ^ (h & 0x2b9).
            if (((h | state) ^ h & 0x2b9) < h) {
                h2 = h2 * h ^ (state + v) * 525;
                state += Integer.highestOneBit(v) ^ h2;
            } else {
                h += (seed ^ h2) - state * h;
            }
            h -= state + state;
            // Parsed as (rotateLeft(h, 22) - h2) ^ state.
            out[i] = Integer.rotateLeft(h, 22) - h2 ^ state;
        }
        return out;
    }

    /** Greatest common divisor of the offset absolute values, mixed with the state. */
    public long computeGcd(int a, int b) {
        // Derives two offsets from a, b and seed, runs Euclid's algorithm on |a| + offset and |b|
        // + offset, and xors the gcd with a register mix.
        int rev = Integer.reverseBytes(a ^ b ^ seed);
        int h = 882014163;
        int h2 = rev ^ 0x349277d3;
        int h3 = Integer.highestOneBit(a) ^ h2;
        if (((h2 | h3) ^ h2 & 0x233) >= h2) {
            h3 = Integer.rotateRight(h3, seed & 0x1f);
        } else {
            h = 882014163 + Integer.rotateRight(h2, 1);
        }
        int t = h2 + (h3 >> (a & 0x1f));
        int u = h3 ^ Integer.rotateLeft(t, h3 & 0x1f) + Integer.rotateLeft(t, t & 0x1f);
        int w = u - (Integer.highestOneBit(seed) ^ u);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding (w & 0xff) + 1 makes x at least 1, so both operands are positive and the loop
        // ends.
        long x = Math.abs((long) a) + (w & 0xff) + 1L;
        long y = Math.abs((long) b) + (h & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            // The pair shifts each round so prev holds the last nonzero remainder; for x = 12 and
            // y = 18 it passes (18, 12), (12, 6), (6, 0) and returns 6 before the xor.
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int mix is sign-extended to long, so a negative mix also flips the high 32
                // bits of the gcd.
                return prev ^ (w ^ Integer.rotateLeft(h, 3) - t);
            }
            y = prev % x;
        }
    }

    /** Greatest common divisor of the offset absolute values, mixed with the state. */
    public long computeGcdWithConst(int a, int b) {
        // Same Euclid scheme as computeGcd, but only the a side gets a mixed offset; the b side is
        // offset by a fixed 60.
        int h = a ^ b ^ seed;
        int h2 = Integer.reverse(h) ^ 0x3492793b ^ h;
        int h3 = h2 - seed - (Integer.lowestOneBit(h) ^ h2);
        int rounds = 4;
        // Four rounds, each updating h3 or h2 from the other and seed.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if ((h2 ^ 0x3492793b) != h2) {
                h3 ^= h2 - 882014523 + (seed + h3);
            } else {
                h2 += (h2 | 0x3492793b) ^ h2 & 0x3e3;
            }
            rounds = next;
        }
        int t = h3 + (882014523 - h3 - h2 * h2);
        int u = t - (Integer.reverse(seed) ^ t ^ Integer.rotateRight(t, h2 & 0x1f));
        long x = Math.abs((long) a) + (u & 0xff) + 1L;
        // y is |b| + 60, at least 60, so the loop terminates.
        long y = Math.abs((long) b) + 59 + 1L;
        // Euclid's algorithm
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // As in computeGcd, the int mix is sign-extended before it is xored with the gcd.
                return prev ^ (Integer.rotateLeft(882014523, 14) - h2 ^ u);
            }
            y = prev % x;
        }
    }

    /** Groups values into 3 sorted buckets. */
    public Map<Integer, List<Integer>> groupIntsByModulo3Alt(int[] input) {
        // Groups the first 32 values into buckets 0..2; the TreeMap yields keys in ascending
        // bucket order while each list keeps input order, and each entry is value ^ h2.
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int h = 882014544;
        int h2 = rev ^ 0x34927950;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int value = input[i];
            int t = state + (((state | h) ^ state & 0x3d4) + (h2 - value));
            // t - (seed + t) simplifies to -seed, so state is -seed after every element whatever
            // the value.
            state = t - (seed + t);
            for (int k = 0; k < 3; k++) {
                // Three rounds xor h, shifted by the low five bits of state, into h2.
                h2 ^= h >> (state & 0x1f);
            }
            // Doubles h2 and adds h.
            h2 += h2 + h;
            h -= (h2 + h2) * 253;
            int bucket = ((Integer.rotateLeft(h, 10) ^ state ^ h2) & 0x7fffffff) % 3;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ h2));
        }
        return out;
    }

    /** Groups values into 5 buckets. */
    public Map<Integer, List<Integer>> groupIntsByModulo5(int[] input) {
        // Buckets 0..4 in first-used order; each entry is value ^ h2 with h2 just updated from the
        // value.
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 882014949;
        int h2 = bits ^ 0x34927ae5;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int value = input[i];
            int t = h - (h2 + state ^ (Integer.reverseBytes(value) ^ h2));
            int u;
            // Compares a wraparound product with the raw value.
            if (t * state > value) {
                t ^= seed * h2;
                u = h2 ^ (t >> (h2 & 0x1f) ^ t * state);
            } else {
                u = Integer.highestOneBit(t) ^ t;
            }
            // state becomes 2 * state + seed.
            state += state + seed;
            int w = t + (seed + t) * 919;
            int rounds = 1;
            // The body runs once.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((Integer.bitCount(state) ^ state) <= w) {
                    state += Integer.highestOneBit(seed) ^ state ^ (w ^ value);
                } else {
                    u -= Integer.rotateRight(state, seed & 0x1f);
                }
                rounds = next;
            }
            h = w - Integer.rotateRight(u, state & 0x1f);
            // h2 = u * (value + 1), so for value -1 h2 is 0 and the stored entry is the value
            // unchanged.
            h2 = u + u * value;
            int bucket = ((Integer.rotateLeft(h, 8) - h2 ^ state) & 0x7fffffff) % 5;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ h2));
        }
        return out;
    }

    /** Mixes two ints into one. */
    public int mixPairAlt(int x, int y) {
        // x, y and seed are combined symmetrically at the start; branch selection and w then use x
        // alone.
        int h = y ^ x ^ seed;
        int rev = Integer.reverse(h);
        int h2 = 882014696;
        int h3 = rev ^ 0x349279e8;
        int t = h + (h3 - h3);
        int u = (h3 + 882014696) * 569 + Integer.rotateRight(882014696, seed & 0x1f);
        // Parsed as (882014696 - x) & 3, so the low two bits of x pick the branch.
        int sel = 882014696 - x & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        h2 = 0x349279e8 ^ (Integer.reverse(u) ^ t) + (Integer.highestOneBit(t) ^ t);
                    } else {
                        t += (u | u) ^ u & 0x3c ^ 882014696 + u;
                    }
                } else {
                    t -= t + x;
                }
            } else {
                u ^= u * 882014696;
            }
        } else {
            u = Integer.rotateRight(882014696, x & 0x1f);
        }
        int w = (x + u) * 163 ^ t;
        int z = h2 - (seed + u);
        int r = w - (Integer.lowestOneBit(u) ^ w);
        // Four rounds rebuild z from the current u and then double u, so on exit z = (seed + 8u) *
        // 31 and u is 16u, with u its value before the loop.
        int rounds = 4;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                // r was fixed before the loop, so the rounds affect the result only through z and
                // u.
                return r ^ Integer.rotateLeft(z, 26) ^ u;
            }
            z = (seed + u) * 31;
            u += u;
            rounds = next;
        }
    }

    /** Hash a text value into a single int. */
    public int hashText(String input, int base) {
        // Hashes the first 64 characters starting from base ^ seed; an empty or null string
        // returns a value that depends only on base and seed.
        int h = base ^ seed;
        int h2 = Integer.reverseBytes(h) ^ 0x34927a65;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // OR with the constant absorbs any character bits it already sets, so such characters
            // give the same t here; c enters again in the h2 update below.
            int t = (0x34927a65 | c) ^ 0x21;
            // The same constant is subtracted from h2 for every character.
            h2 -= Integer.rotateRight(882014821, 5);
            h = t - (t ^ h2 ^ Integer.rotateLeft(t, seed & 0x1f));
            // Two rounds; comparing a seed-derived value with h2 chooses between updating h2 and
            // xoring h with the constant.
            for (int k = 0; k < 2; k++) {
                if (((seed | 0x34927a65) ^ 0x201) > h2) {
                    h2 ^= Integer.bitCount(h) ^ h2;
                } else {
                    h ^= 0x34927a65;
                }
            }
            int rounds = 1;
            // The body runs once.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                h2 = ((h2 + c) * 783 ^ h - seed) + h * 882014821;
                rounds = next;
            }
        }
        return Integer.rotateLeft(882014821, 9) - h2 ^ h;
    }

    /** Map with prefixed keys carrying a mixed hex suffix; values as strings. */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        // Copies the map in input iteration order, turning each key into prefix + key + hex suffix
        // and each value into its String.valueOf form; null input yields an empty map and a null
        // prefix acts as empty.
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int h = 882014425;
        int h2 = rev ^ 0x349278d9;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode below always has a string.
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            int hs = h2 & 0x1f;
            int t = h ^ ((h2 | hash) ^ h2 & 0x2ea ^ h2 + hash) ^ Integer.rotateLeft(state, hs) - state * state;
            h2 -= h2 - t + (state << hs);
            state -= ((t | hash) ^ t & 0x92) - Integer.rotateRight(t, seed & 0x1f);
            h = t ^ h2 << (hash & 0x1f);
            int rounds = 3;
            // Three rounds, each taking its shift afresh from h2.
            do {
                int shift = h2 & 0x1f;
                state = state + (Integer.rotateLeft(state, shift) - (state + hash) * 715) - (h2 << shift);
            } while (--rounds > 0);
            // toHexString prints the int unsigned in one to eight lowercase digits; if two entries
            // produce the same new key, the later put replaces the earlier value.
            String nk = pfx + k + Integer.toHexString(Integer.rotateLeft(h, 6) + h2 ^ state);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Transforms the values, then insertion-sorts them. */
    public int[] sortIntsOrdered(int[] input, boolean descending) {
        // Transforms the first 32 values through a running mix, then sorts the transformed values,
        // not the inputs, by insertion sort in ascending or descending order.
        int state = seed;
        int h = Integer.bitCount(state) ^ 0x349278e1;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            for (int k = 0; k < 4; k++) {
                // The constant is shifted unsigned by h's low five bits and compared with h as
                // signed.
                if (882014433 >>> (h & 0x1f) <= h) {
                    h -= Integer.reverseBytes(seed) ^ state;
                } else {
                    state ^= Integer.bitCount(seed) ^ state;
                }
            }
            for (int k = 0; k < 2; k++) {
            }
            int t = Integer.lowestOneBit(882014433) ^ state;
            // t - t cancels, so u equals state, and state then becomes state * (1 + v), which is 0
            // whenever v is -1.
            int u = state + (t - t);
            state = u + v * u;
            h = t + (Integer.rotateLeft(882014433, t & 0x1f) + (t >>> (seed & 0x1f)));
            out[i] = Integer.rotateLeft(882014433, 17) - h ^ state;
        }
        // Insertion sort: ascending [3, 1, 2] becomes [1, 3, 2] after i = 1 and [1, 2, 3] after i
        // = 2.
        for (int i = 1; i < n; i++) {
            int value = out[i];
            int j;
            // The strict comparison stops shifting at an equal element, so equal values keep their
            // relative order.
            for (j = i - 1; j >= 0 && (descending ? out[j] < value : out[j] > value); j--) {
                out[j + 1] = out[j];
            }
            j++;
            out[j] = value;
        }
        return out;
    }

    /** Groups values into 3 buckets, reading the input from the end. */
    public Map<Integer, List<Integer>> groupIntsByModulo3(int[] input) {
        // Buckets 0..2 in first-used order, visiting the first 32 values from last to first and
        // storing value ^ h2.
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 882014420;
        int h2 = bits ^ 0x349278d4;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int value = input[n - 1 - i];
            int hs = h2 & 0x1f;
            int t = state - (h2 >> hs);
            int ts = t & 0x1f;
            // Parsed as t ^ (rotateLeft(h2, ts) - (h2 << ts)).
            int u = t ^ Integer.rotateLeft(h2, ts) - (h2 << ts);
            int rounds = 4;
            // Four rounds that lower u or add h2 to h, depending on whether 2 * h2 exceeds u.
            do {
                if (h2 + h2 > u) {
                    u -= h2 >> (value & 0x1f) ^ h >> (u & 0x1f);
                } else {
                    h += h2;
                }
            } while (--rounds > 0);
            Integer.reverse(h2);
            // h is replaced by h2 * value.
            h = h2 * value;
            int w = (seed + u) * 819;
            state = u - (Integer.rotateLeft(u, hs) ^ w);
            int bucket = ((Integer.rotateLeft(h, 6) - h2 ^ state) & 0x7fffffff) % 3;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ h2));
        }
        return out;
    }

    /** Map with prefixed keys carrying a mixed hex suffix; values as strings. */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> input, String prefix) {
        // Same contract as prefixMapKeys with its own mix: iteration order kept, keys become
        // prefix + key + hex suffix, values become strings, and a later collision overwrites.
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 882014212;
        int h2 = rev ^ 0x34927804;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            // The key text never enters the mix, so the suffix depends only on seed and the
            // entry's position in iteration order.
            int t = state ^ (h2 * h ^ Integer.rotateRight(h2, seed & 0x1f));
            for (int r = 0; r < 2; r++) {
                h2 += ((h | h2) ^ h & 0xf5) - (h2 << (h2 & 0x1f));
            }
            int u = t + Integer.rotateRight(h2, t & 0x1f);
            // Parsed as u ^ (u - seed).
            state = u ^ u - seed;
            for (int r = 0; r < 2; r++) {
                h += h2 ^ h;
                h2 -= Integer.reverseBytes(seed) ^ h2 ^ ((state | seed) ^ state & 0xea);
            }
            h2 ^= h * h2;
            h -= (Integer.lowestOneBit(h2) ^ state) - (h ^ h2);
            String nk = pfx + k + Integer.toHexString(Integer.rotateLeft(h, 9) ^ state ^ h2);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Folds longs into a single long. */
    public long foldLongsAlt(long[] input) {
        // Same contract as foldLongs: up to 32 longs, each folded to an int by xoring its halves,
        // packed into one long.
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int h = 882014153;
        int h2 = rev ^ 0x349277c9;
        int n = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long value = input[i];
            int v = (int) (value ^ value >>> 32);
            int vs = v & 0x1f;
            int t = h2 - (h * h - (h << vs));
            int u = h ^ Integer.rotateRight(h, h & 0x1f) + (state - v);
            // The low two bits of v ^ state pick one update of t, u or state.
            int sel = (v ^ state) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            t ^= state * u + (state << (seed & 0x1f));
                        } else {
                            u -= Integer.rotateLeft(t, vs);
                        }
                    } else {
                        u ^= u >> (seed & 0x1f);
                    }
                } else {
                    t -= state - seed - (Integer.bitCount(state) ^ state);
                }
            } else {
                state += t - seed + Integer.rotateRight(state, vs);
            }
            state -= t ^ u;
            h2 = t - (((u | seed) ^ u & 0x234) - Integer.rotateLeft(state, seed & 0x1f));
            // u plus u shifted right unsigned by its own low five bits.
            h = u + (u >>> (u & 0x1f));
        }
        return (long) (Integer.rotateLeft(h, 20) + h2 ^ state) << 32 ^ h & 0xffffffffL;
    }

    /** Transforms the values, then selection-sorts them. */
    public int[] sortIntsSelection(int[] input, boolean descending) {
        // Transforms the first 32 values and selection-sorts the results ascending or descending;
        // the transformed values, not the inputs, are what get ordered.
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 882014260;
        int h2 = rev ^ 0x34927834;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int hs = h2 & 0x1f;
            // Parsed as (h2 << hs) & 3: when hs is 2 or more the low two bits are shifted out and
            // sel is 0, and hs = 1 gives 0 or 2.
            int sel = h2 << hs & 3;
            if (sel != 0) {
                if (sel != 1) {
                    int step;
                    if (sel != 2) {
                        if (sel != 3) {
                            h = state - seed - (h2 + h2);
                        } else {
                            step = h << hs ^ Integer.rotateLeft(state, state & 0x1f);
                            state -= step;
                        }
                    } else {
                        state -= v;
                        step = h2 * v;
                        state -= step;
                    }
                } else {
                    h = Integer.bitCount(seed) ^ h2;
                }
            } else {
                h2 = Integer.highestOneBit(h) ^ state;
            }
            int rot = Integer.rotateLeft(h, state & 0x1f);
            h2 = (h2 & 0x38a ^ (rot | h2)) + (state - rot);
            // h is rebuilt from the value and state alone as (v + state) * 817.
            h = (v + state) * 817;
            out[i] = Integer.rotateLeft(h, 8) + h2 ^ state;
        }
        for (int i = 0; i < n; i++) {
            // Finds the extreme of the unsorted suffix and swaps it into position i; the swap also
            // runs when best == i.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /** Splits the reversed text into chunks where the mixed state matches a mask. */
    public List<String> splitByMaskAlt(String input) {
        // Same chunking contract as splitByMask with its own registers: reversed text, a chunk
        // ends when bits 0 and 2 of the mix are zero, and the trailing remainder is kept.
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int h = 882014932;
        int h2 = rev ^ 0x34927ad4;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder word = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = h2 + ((h2 ^ h) - Integer.rotateLeft(h, seed & 0x1f));
            h += (t + h) * 45;
            state -= t - state - (Integer.highestOneBit(c) ^ h);
            // The left part is (state | c) ^ (state & 0x24f); sel 2 and 3 share one branch.
            int sel = ((state | c) ^ state & 0x24f) & 3;
            int step;
            if (sel != 0) {
                if (sel == 1) {
                    h ^= (state >> (seed & 0x1f)) - Integer.rotateLeft(t, state & 0x1f);
                } else {
                    step = Integer.rotateRight(state, state & 0x1f) + ((h | state) ^ h & 0x1a0);
                    state += step;
                }
            } else {
                step = (t + h) * 891;
                state += step;
            }
            // Parsed as t ^ (((lowestOneBit(c) ^ h) + h * state) ^ (state & ~0x1dc)).
            h2 = t ^ (Integer.lowestOneBit(c) ^ h) + h * state ^ ((state | state) ^ state & 0x1dc);
            word.append(c);
            if ((5 & (Integer.rotateLeft(h, 5) - h2 ^ state)) == 0) {
                out.add(word.toString());
                word = new StringBuilder();
            }
        }
        if (word.length() > 0) out.add(word.toString());
        return out;
    }

    /** Maps each value to its transformed value. */
    public int[] transformIntsSecond(int[] input) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int h = 882014786;
        int h2 = rev ^ 0x34927a42;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = h ^ seed * h2;
            state = Integer.rotateRight(state, t & 0x1f);
            int u = h2 + t;
            int w;
            if (u * t != v) {
                w = u + (Integer.reverseBytes(state) ^ u);
                state ^= state - w ^ state - state;
            } else {
                w = u + (((u | u) ^ u & 0x178) - (t >>> (seed & 0x1f)));
            }
            int sum = w + state;
            h = t ^ (sum ^ state << (seed & 0x1f));
            h2 = w + (Integer.reverse(seed) ^ w);
            out[i] = Integer.rotateLeft(h, 19) ^ state ^ h2;
        }
        return out;
    }

    /** Running sums of per-element mixed values. */
    public long[] runningSums(int[] input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 882014327;
        int h2 = bits ^ 0x34927877;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            state = state + (h2 - h2) ^ (h2 ^ (h2 + v ^ (h ^ h2)) ^ Integer.highestOneBit(seed));
            h2 = Integer.rotateLeft(h, seed & 0x1f) + (h >> (v & 0x1f));
            int rounds = 3;
            do {
                if (state * h2 <= rounds) {
                    h ^= (state | state) ^ state & 0x131;
                } else {
                    h2 ^= (h2 ^ state) - Integer.rotateRight(h2, rounds & 0x1f);
                }
            } while (--rounds > 0);
            acc += (long) (Integer.rotateLeft(h, 9) + h2 ^ state) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /** Single-int mixer. */
    public int mixIntAlt(int x) {
        int h = seed ^ x;
        int h2 = Integer.bitCount(h) ^ 0x349279f9;
        int h3 = 0x349279f9 ^ (Integer.highestOneBit(882014713) ^ h2) + (Integer.bitCount(h) ^ 0x349279f9);
        int h4 = h2 - (Integer.rotateLeft(h2, x & 0x1f) ^ h2 - seed);
        for (int k = 0; k < 2; k++) {
            if (h4 + h4 >= h) {
                h3 += h + h4;
            } else {
                h += (h << (k & 0x1f)) + (h3 << (h3 & 0x1f));
            }
        }
        return x ^ h ^ Integer.rotateLeft(h3, 1) - (((h4 | h3) ^ h4 & 0x180) - (h4 + h3));
    }

    /** Returns the last index whose mixed value equals the target, or -1. */
    public int findIndexOfValueAlt(int[] input, int target) {
        int h = seed ^ target;
        int h2 = Integer.reverse(h) ^ 0x349278f5;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = h2 - (Integer.rotateLeft(h, seed & 0x1f) - (Integer.reverse(882014453) ^ 0x349278f5))
                    - ((v | 0x349278f5) ^ 0xd1);
            int u = t - (h * 882014453 ^ t << 21);
            if ((u ^ 0x349278f5) > h) {
                int w = u - (Integer.lowestOneBit(882014453) ^ 0x349278f5);
                h2 = w - (h << (w & 0x1f));
            } else {
                h2 = Integer.rotateRight(882014453, h & 0x1f);
            }
            if ((Integer.rotateLeft(882014453, 12) - h2 ^ h) == target) idx = i;
        }
        return idx;
    }

    /** Single-int mixer. */
    public int mixIntThird(int x) {
        int h = seed ^ x;
        int h2 = Integer.reverse(h) ^ 0x349277d7;
        Integer.reverse(882014167);
        for (int k = 0; k < 3; k++) {
            h *= h;
        }
        int t = (Integer.lowestOneBit(h2) ^ 0x349277d7) + (882014167 >>> (h2 & 0x1f));
        for (int k = 0; k < 4; k++) {
            h = h * x ^ (Integer.highestOneBit(h2) ^ h2);
        }
        int u = (h2 + h) * 875 - ((x ^ h) - Integer.rotateLeft(h, seed & 0x1f));
        return Integer.rotateLeft(u + u ^ t, 1) ^ h - h * h ^ u;
    }

    /** Maps each value to its transformed value. */
    public int[] transformIntsAlt(int[] input) {
        int state = seed;
        Integer.reverseBytes(state);
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        int h = 882014402;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = h ^ Integer.rotateRight(state, seed & 0x1f) + (h + v) * 165;
            int low = Integer.lowestOneBit(state) ^ t;
            int u = t ^ Integer.lowestOneBit(v) ^ low + v;
            for (int k = 0; k < 3; k++) {
                if (low + k == k) {
                    u ^= (Integer.reverse(low) ^ low) - (u ^ v);
                } else {
                    state ^= state + state - Integer.rotateLeft(state, low & 0x1f);
                }
            }
            h = u + (state * u - (u << (seed & 0x1f)));
            out[i] = state ^ Integer.rotateLeft(h, 27) + (low - u ^ low);
        }
        return out;
    }

    /** Folds an int matrix into a single long. */
    public long foldIntMatrixAlt(int[][] matrix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 882014902;
        int h2 = bits ^ 0x34927ab6;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int c = 0; c < m; c++) {
                    int v = matrix[r][c];
                    int[] steps = new int[3];
                    steps[0] = (h + seed) * 77;
                    steps[1] = h * seed;
                    steps[2] = (seed | state) ^ state & 0x57;
                    for (int k = 0; k < 3; k++) {
                        h2 -= h - steps[k] + (h << (h & 0x1f));
                    }
                    int t = h - (h2 + v);
                    state ^= seed * t;
                    int u = t ^ (v ^ state);
                    int w = u ^ u * h2;
                    h = Integer.highestOneBit(w) ^ h2 ^ (state + w) * 263;
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 2) + h2 ^ state) << 32 ^ h & 0xffffffffL;
    }

    /** Maps each value to its transformed value. */
    public int[] transformIntsThird(int[] input) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int h = 882014365;
        int h2 = rev ^ 0x3492789d;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int[] factors = new int[] {h2 ^ h, state - seed};
            for (int k = 0; k < 2; k++) {
                h += factors[k] * state + (Integer.lowestOneBit(state) ^ state);
            }
            h2 ^= h2 * v;
            state = state + v + (state - h2);
            int sel = (state + h) * 303 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        h2 ^= (h + h) * 557;
                    } else {
                        h -= (state | state) ^ state & 0xb1 ^ (h2 ^ h);
                    }
                } else {
                    h = (h2 | state) ^ h2 & 0x12b;
                }
            } else {
                h2 += Integer.rotateLeft(h2, v & 0x1f);
            }
            h -= Integer.rotateLeft(h2, seed & 0x1f) - (h2 + state) * 801;
            out[i] = Integer.rotateLeft(h, 9) + h2 ^ state;
        }
        return out;
    }

    /** Splits the reversed text into chunks where the mixed state matches a mask. */
    public List<String> splitByMaskThird(String input) {
        // Chunks reversed text like splitByMask, but a chunk ends when the low three bits of the
        // mix are zero.
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 882014199;
        int h2 = rev ^ 0x349277f7;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = h2 + (h ^ c ^ h * c);
            int u;
            // (state | seed) ^ (state & 0x127) is compared with the character code.
            if (((state | seed) ^ state & 0x127) >= c) {
                u = t ^ Integer.highestOneBit(state) ^ (t ^ seed);
            } else {
                u = h + seed + seed * state;
            }
            // u - u is zero, so h2 is 0 here; the rotation below is then 0, h becomes u + c, and
            // state gains only seed ^ state.
            h2 = u - u;
            h = u + c - Integer.rotateRight(h2, c & 0x1f);
            state += Integer.rotateRight(h2, h & 0x1f) + (seed ^ state);
            cur.append(c);
            if (((Integer.rotateLeft(h, 5) - h2 ^ state) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /** Splits the reversed text into chunks where the mixed state matches a mask. */
    public String[] splitTextWords(String input) {
        // Chunks reversed text as in splitByMask, testing bits 0 and 2, but returns an array sized
        // to the chunk count.
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 882014921;
        int h2 = rev ^ 0x34927ac9;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> words = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // h -= h2 - h gives h = 2h - h2.
            h -= h2 - h;
            Integer.bitCount(h2);
            h2 = state + h;
            Integer.rotateLeft(h2, c & 0x1f);
            for (int k = 0; k < 4; k++) {
                h ^= state >>> (state & 0x1f);
            }
            for (int k = 0; k < 3; k++) {
                // Three rounds comparing a rotation of h2 with h to raise or lower state.
                if (Integer.rotateRight(h2, state & 0x1f) <= h) {
                    state += state ^ h2;
                } else {
                    state -= (h >> (h2 & 0x1f)) + (h - h);
                }
            }
            cur.append(c);
            if (((Integer.rotateLeft(h, 7) ^ state ^ h2) & 5) == 0) {
                words.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) words.add(cur.toString());
        return words.toArray(new String[words.size()]);
    }

    /** Scales each value by a mixed factor. */
    public double[] scaleDoubles(double[] input) {
        // Multiplies each of the first 32 doubles by ((mix & 0x7f) + 1) / (|h2| + 1); the
        // numerator is 1..128 and the denominator at least 1, so the factor lies in (0, 128] and
        // signs, zeros, infinities and NaN carry through.
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 882014171;
        int h2 = bits ^ 0x349277db;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE bit pattern enter the mix; for 1.0 (bits
            // 0x3FF0000000000000) v is 0.
            int v = (int) Double.doubleToLongBits(input[i]);
            state += state - h2;
            int t = h ^ state - v;
            // Parsed as t + ((t * state) ^ (t - h2)).
            int u = t + (t * state ^ t - h2);
            for (int k = 0; k < 2; k++) {
                state ^= Integer.reverseBytes(h2) ^ u;
                h2 = state - seed;
            }
            h = u + (state * h2 - (h2 ^ u));
            // Taking the absolute value of the double rather than the int keeps Integer.MIN_VALUE
            // positive in the denominator.
            out[i] = input[i] * (((Integer.rotateLeft(h, 26) - h2 ^ state) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /** Maps the reversed text to printable characters in the range 32..95. */
    public String obfuscateTextAlt(String input) {
        // Encodes the first 64 characters in reverse, so output position i comes from input
        // position n - 1 - i, each mapped into 32..95.
        int state = seed;
        int h = Integer.reverseBytes(state) ^ 0x34927a5a;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // Parsed as h ^ (((0x34927a5a | state) ^ 0x20a) - (seed ^ h)).
            int t = h ^ ((0x34927a5a | state) ^ 0x20a) - (seed ^ h);
            state += (Integer.lowestOneBit(state) ^ t) + (t + 882014810);
            for (int k = 0; k < 2; k++) {
            }
            h = seed * state + ((state | c) ^ state & 0xa3);
            int rounds = 4;
            do {
                // (h + h) * 31 equals h only when 61h wraps to 0, and since 61 is odd that means h
                // == 0; only then is state updated instead of h.
                if ((h + h) * 31 != h) {
                    h ^= (882014810 + c) * 927;
                } else {
                    state = (state + 882014810) * 979 - (state - h);
                }
            } while (--rounds > 0);
            // Six masked bits plus 32 give a character in 32..95.
            sb.append((char) (((Integer.rotateLeft(882014810, 6) - h ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Folds longs into a single long. */
    public long foldLongsSecond(long[] input) {
        // Same contract as foldLongs: up to 32 longs folded to ints by xoring their halves, one
        // packed long out.
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int h = 882014639;
        int h2 = rev ^ 0x349279af;
        int n = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long value = input[i];
            int v = (int) (value ^ value >>> 32);
            int t = h + ((Integer.bitCount(h) ^ state) + (h - v));
            int u = h2 - (seed + h2 ^ ((t | t) ^ t & 0xd5));
            h = t * state;
            int ss = state & 0x1f;
            // The low two bits of state rotated by its own low five bits choose the update.
            int sel = 3 & Integer.rotateLeft(state, ss);
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        state -= u ^ u;
                    } else {
                        u += (u ^ v) + (v + h) * 313;
                    }
                } else {
                    // Parsed as state += (u >> ss) ^ (state << ss).
                    state += u >> ss ^ state << ss;
                }
            } else {
                u = (Integer.bitCount(h) ^ u) - u * h;
            }
            h2 = u - ((state | state) ^ state & 0x68 ^ (Integer.lowestOneBit(u) ^ u));
        }
        return (long) (Integer.rotateLeft(h, 3) + h2 ^ state) << 32 ^ h & 0xffffffffL;
    }

    /** Single-int mixer that first passes the value through HashMixer11. */
    public int mixIntWithHelper(int x) {
        // A new HashMixer11 is built on every call and its mixInt result stands in for x; x is not
        // read after this line.
        int pre = new HashMixer11().mixInt(x);
        int h = seed ^ pre;
        int h2 = Integer.bitCount(h) ^ 0x34927b0d;
        int h3 = h + Integer.rotateRight(882014989, seed & 0x1f);
        int h4 = h2 + (h2 << (pre & 0x1f));
        int h5 = h3 - (Integer.lowestOneBit(h4) ^ h3);
        int h6 = 882014989 + (h4 - 1 + Integer.rotateRight(h4, seed & 0x1f));
        int h7 = seed * h6 ^ h6 ^ (Integer.reverseBytes(h4) ^ h4);
        // Rotating by 16 swaps the halves of the combined term before h5 and h4 are xored in.
        return Integer.rotateLeft((h7 << (seed & 0x1f)) + (h7 ^ seed), 16) ^ h5 ^ h4;
    }

    /** Transforms up to 32 bytes with the given key. */
    public byte[] transformBytes(byte[] input, int key) {
        // Produces min(length, 32) bytes from registers started at key ^ seed; each input byte
        // shifts h and chooses how t is formed.
        int h = key ^ seed;
        int h2 = 0x34927aa2 ^ Integer.reverseBytes(h);
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            // b & 0x1f is 0..31 even for a negative byte, so the shift stays inside the int width.
            h = h << (b & 0x1f) ^ Integer.rotateLeft(h2, seed & 0x1f);
            int t = h + b - (Integer.bitCount(h2) ^ h);
            int sel = ((b | h2) ^ h2 & 0xe3) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    // t ^ t cancels, leaving rotateLeft(t, t & 31).
                    t = t ^ t ^ Integer.rotateLeft(t, t & 0x1f);
                } else {
                    // t ^= t ^ h2 sets t to h2.
                    t ^= t ^ h2;
                }
            } else {
                h2 = t ^ h;
            }
            // Keeps the low byte of rotateLeft(t, 3) ^ h ^ h2.
            out[i] = (byte) (Integer.rotateLeft(t, 3) ^ h ^ h2);
        }
        return out;
    }

    /** Single-int mixer. */
    public int mixIntFourth(int x) {
        int h = seed ^ x;
        int rev = Integer.reverseBytes(h);
        int h2 = 882014477;
        int rounds = 4;
        int pass = 4;
        // Four passes either double h or lower h2, depending on a rotation of h by rev's low five
        // bits.
        do {
            if (Integer.rotateRight(h, rev & 0x1f) > 14) {
                h += h;
            } else {
                h2 -= h2 * h ^ (rev + h) * 395;
            }
        } while (--pass > 0);
        // Four rounds with next taking 3, 2, 1 and 0, each compared with bitCount(seed) ^ h2.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if ((Integer.bitCount(seed) ^ h2) != next) {
                h ^= h2 * h;
            } else {
                h += Integer.highestOneBit(rev) ^ h;
            }
            rounds = next;
        }
        int xs = x & 0x1f;
        int t = rev ^ (rev + h2 ^ Integer.rotateLeft(h, xs));
        int u = t - (h >> (t & 0x1f));
        // Parsed as (rotateLeft((u >> xs) ^ h2, 12) - u) ^ h.
        return Integer.rotateLeft(u >> xs ^ h2, 12) - u ^ h;
    }

    /** Groups values into 5 buckets. */
    public Map<Integer, List<Integer>> groupIntsByModulo5Alt(int[] input) {
        // Buckets 0..4 in first-used order over the first 32 values, storing value ^ h2 with h2
        // just updated.
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 882014967;
        int h2 = rev ^ 0x34927af7;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int value = input[i];
            // The value's bit count xored with h2 chooses the update; sel 2 and 3 share a branch.
            int sel = (Integer.bitCount(value) ^ h2) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    h -= (h2 ^ h) + h * h2;
                } else {
                    state ^= h + state - (h2 + h2);
                }
            } else {
                h ^= Integer.bitCount(h);
            }
            int t = h + (h2 + value) * 899;
            // h = t ^ (2t), since + binds tighter than ^.
            h = t ^ t + t;
            h2 = h2 * h2 + (h2 + h) * 721;
            int u = state + (h + h);
            state = u + (Integer.rotateRight(u, u & 0x1f) - (h - u));
            int bucket = ((Integer.rotateLeft(h, 5) ^ state ^ h2) & 0x7fffffff) % 5;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ h2));
        }
        return out;
    }

    /** Character bucket counts using 11 buckets, read from the end. */
    public int[] charBucketCounts11(String input) {
        // Fills 11 counters from the first min(length, 64) characters read last to first, each
        // adding 1..4.
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 882014785;
        int h2 = rev ^ 0x34927a41;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[11];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t;
            // 253 is odd, so exactly one residue of state + c meets this test; every other
            // character takes the else path.
            if ((state + c) * 253 == 17) {
                // Simplifies to h + (h2 ^ c).
                t = h - (h - h - (h2 ^ c));
                state ^= t >> (c & 0x1f);
            } else {
                t = h ^ (h2 ^ h) - (state >> (h & 0x1f));
            }
            int u;
            if (((seed | t) ^ t & 0x69) > h2) {
                u = ((t | t) ^ t & 0x1ce) + t * t;
            } else {
                u = (state - h2 ^ t - h2) + t;
            }
            int w = u + (h2 + u);
            // Parsed as ((w + (w + state) * 649) >> (state & 31)) ^ (h2 + state).
            int z = w + (w + state) * 649 >> (state & 0x1f) ^ h2 + state;
            h = z - ((z + h2) * 129 - z * h2);
            h2 ^= (c | state) ^ state & 0x91;
            // Index 0..10 after clearing the sign bit; increment 1..4.
            buckets[((Integer.rotateLeft(h, 20) ^ state ^ h2) & 0x7fffffff) % 11] += (h2 & 3) + 1;
        }
        return buckets;
    }

    /** Maps each character to a printable character in the range 32..95. */
    public String encodeText(String input) {
        // Encodes the first 64 characters in order, each mapped into 32..95.
        int state = seed;
        int h = 0x34927a3a ^ Integer.reverse(state);
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            Integer.bitCount(h);
            // state is not reassigned in this loop, so it equals seed throughout and t is 0.
            int t = seed ^ state;
            // h ^ (t - t) is h, so u equals h.
            int u = h ^ t - t;
            h = u ^ (state ^ c) - Integer.rotateRight(state, u & 0x1f);
            int w = h ^ state;
            // z = t ^ (w - w) is t, hence 0; zs is then 0 and sel is seed & 3, which is 2 for the
            // default seed 297134, selecting (c | state) ^ (state & 0x2e) ^ z.
            int z = t ^ w - w;
            int zs = z & 0x1f;
            int sel = Integer.rotateLeft(state, zs) & 3;
            out.append((char) (((Integer.rotateLeft(sel != 0
                    ? sel != 1 ? (c | state) ^ state & 0x2e ^ z
                    : z - (Integer.rotateRight(z, h & 0x1f) ^ Integer.rotateRight(z, state & 0x1f))
                    : Integer.rotateLeft(h, zs) + z, 16) - h ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /** Character bucket counts using 3 buckets. */
    public int[] charBucketCounts3(String input) {
        // Fills 3 counters from the first min(length, 64) characters in order, each adding 1..4.
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 882014759;
        int h2 = rev ^ 0x34927a27;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = h2 - h2 * c;
            h = (h ^ state) - (h + seed);
            int rounds = 3;
            do {
                // Tests whether t equals 2 * state.
                if (t - state == state) {
                    h += Integer.rotateRight(state, seed & 0x1f) + (Integer.bitCount(c) ^ h);
                } else {
                    // state - (state & ~0x10) equals state & 0x10, so after this branch state is 0
                    // or 16.
                    state -= (state | state) ^ state & 0x10;
                }
            } while (--rounds > 0);
            h2 = t - (seed + h);
            // h2 shifted right unsigned by h's low five bits is compared with the character code.
            if (h2 >>> (h & 0x1f) != c) {
                h2 = Integer.highestOneBit(state) ^ state ^ Integer.rotateRight(state, seed & 0x1f);
            } else {
                h += (h + h) * 201 ^ (h + h2) * 115;
            }
            // Index 0..2 after clearing the sign bit; increment 1..4.
            buckets[((Integer.rotateLeft(h, 6) - h2 ^ state) & 0x7fffffff) % 3] += (h2 & 3) + 1;
        }
        return buckets;
    }
}
