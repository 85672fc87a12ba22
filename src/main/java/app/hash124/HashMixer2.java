/*
 * Provides deterministic integer mixing routines that turn int, long, byte and double arrays,
 * strings, string maps, int matrices and int pairs into hashes, derived arrays, string pieces,
 * count maps, buckets and match positions. Each method starts from the public seed field plus
 * fixed constants and walks its input once, capping arrays at 32 elements, strings at 64 chars and
 * matrices at 16 by 16. A few local int registers carry from one element to the next, so each
 * step's output also depends on earlier steps. No method writes a field, so calls may come in any
 * order and share nothing but seed. Long results pack two mixed 32-bit words into the high and low
 * halves.
 */
package app.hash124;

import app.hash33.Mixer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Hash mixing utilities.
 */
public final class HashMixer2 {
    /**
     * Every method reads this as its starting state and none assigns it. Because it is public and
     * non-final, changing it changes every later result, while an unchanged seed gives repeatable
     * outputs for repeated inputs in all methods but mixWithHelper, whose result also depends on
     * Mixer.
     */
    public int seed = 970453;
    public final long baseKey;

    public HashMixer2() {
        baseKey = 801749950L;
    }

    /**
     * Counts up to the first 32 items under keys made of the trimmed item followed by one or two
     * hex digits taken from the running mix. A null item counts as an empty string with hash 0.
     * The LinkedHashMap keeps keys in order of first appearance. Because the suffix depends on the
     * registers at that position, equal items can fall under different keys. Distinct items can
     * also meet: trimmed "a" with suffix "11" and "a1" with suffix "1" both give "a11".
     */
    public Map<String, Integer> countHashedStrings(String[] items) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int t1 = 801750699;
        int t2 = reverseBytes ^ 0x2fc9beab;
        // A null array gives zero iterations and an empty map, and any entries past index 31 are
        // ignored.
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < count; i++) {
            String item = items[i];
            int h = item == null ? 0 : item.hashCode();
            // ^ binds looser than * and +, so this is state + ((seed * t1) ^ (t2 + t1)). All int
            // arithmetic wraps modulo 2^32.
            int t3 = state + (seed * t1 ^ t2 + t1);
            t2 ^= Integer.reverse(t1);
            int base = seed;
            if (((t3 | base) ^ t3 & 0x233) != t3) {
                t2 ^= (t1 << (t1 & 0x1f)) - (t3 << (t2 & 0x1f));
                t3 -= (t3 | h) ^ t3 & 0x3e0;
            } else {
                t1 += ((t1 | base) ^ t1 & 0x276) - (t3 + t2) * 531;
            }
            t1 -= t1 >> (h & 0x1f);
            state = t3 + (t2 + t2) * 17 + (Integer.reverseBytes(base) ^ t1);
            // Masking with 0x1f keeps 0..31, which toHexString writes as one or two lowercase
            // digits. For example, 26 becomes "1a", so the item " ab " yields the key "ab1a".
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(t1, 8) + t2 ^ state) & 0x1f);
            Integer prev = counts.get(key);
            // An absent key starts at 1 and a present key is incremented. Re-putting an existing
            // key keeps its original position in the map.
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Returns one long per position, up to 32, and an empty array for null. acc starts at 0 and
     * each step subtracts a packed word, so out[i] is 0 minus the sum of the first i+1 words,
     * wrapping modulo 2^64.
     */
    public long[] hashIntsToLongs(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int t1 = 801750187;
        int t2 = bitCount ^ 0x2fc9bcab;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int t3 = t2 - Integer.rotateRight(t2, t2 & 0x1f);
            int t4 = (t1 - (t1 - t1) + t3) * 845;
            // Four rounds pick a branch by comparing t4 ^ state with state, so the path can change
            // from round to round as t4 is rewritten.
            for (int round = 0; round < 4; round++) {
                if ((t4 ^ state) >= state) {
                    t4 += (t4 + state) * 329 + ((t4 | t4) ^ t4 & 0x7d);
                } else {
                    t4 -= t3 ^ t4;
                }
            }
            int t5 = (seed + t3) * 687;
            t1 = (Integer.reverseBytes(t4) ^ state) + t5;
            t2 = t3 + (Integer.lowestOneBit(state) ^ t3);
            // << binds tighter than ^, and & binds tighter than ^. The high 32 bits therefore come
            // from the rotated mix, and the low 32 bits are t1 read as unsigned. The masked low
            // word cannot disturb the high word.
            acc -= (long) (Integer.rotateLeft(t1, 15) - t2 ^ state) << 32 ^ t1 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Replays a mixing sequence seeded by seed ^ target over up to 32 values and records i
     * whenever that step's digest equals target. found is overwritten on each hit, so the last
     * matching position is returned. The result is -1 when nothing matches or values is null or
     * empty.
     */
    public int findMatchIndex(int[] values, int target) {
        int t1 = seed ^ target;
        int reverse = Integer.reverse(t1);
        int t2 = 801750128;
        int t3 = reverse ^ 0x2fc9bc70;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            t2 += t3;
            int base = seed;
            int t4 = t3 + t1 * base;
            int t5 = t4 + (t4 + t4) * 305;
            // Subtraction binds tighter than &, so sel is (t5 - t2) & 3, a value in 0..3 that
            // chooses one of the four nested branches.
            int sel = t5 - t2 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        t2 += t1 - v;
                    } else {
                        t5 -= base * t2;
                    }
                } else {
                    t1 ^= Integer.lowestOneBit(t2) ^ t1;
                }
            } else {
                t1 -= (t2 ^ base) - t2 * t5;
            }
            // The product is compared after wraparound, so equality means the low 32 bits of (t2 +
            // t1) * 687 equal t5.
            if ((t2 + t1) * 687 != t5) {
                t5 += t1 + t1;
                t2 ^= t1 * t2;
            } else {
                t1 ^= t1 * t2;
            }
            t3 = t5 + t5 - (t2 - t1);
            t1 = Integer.bitCount(t3) ^ t2;
            // Parsed as (rotateLeft(t2, 20) + t3) ^ t1. The digest is compared with the caller's
            // target, which also fed the initial t1.
            if ((Integer.rotateLeft(t2, 20) + t3 ^ t1) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Folds at most the first 64 chars of input, treating null as empty, into an int keyed by key
     * ^ seed. For an empty string the loop is skipped and the result comes from the initial
     * registers alone.
     */
    public int hashStringSeeded(String input, int key) {
        int t1 = key ^ seed;
        int reverse = Integer.reverse(t1);
        int t2 = 801750377;
        int t3 = reverse ^ 0x2fc9bd69;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int t4 = t1 - (t3 + t3) * 187 ^ (t2 + c) * 825;
            // sel is (t3 - t4) & 3. Each char takes exactly one of four updates, to t2, t4, t3 or
            // t2 again.
            int sel = t3 - t4 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        t2 -= t2 * c - t3 * c;
                    } else {
                        t4 = ((t2 | t2) ^ t2 & 0x2c1) + (Integer.reverseBytes(seed) ^ t2);
                    }
                } else {
                    t3 = (t3 ^ c) + (t3 - seed);
                }
            } else {
                t2 += Integer.rotateLeft(t2, seed & 0x1f) + Integer.rotateLeft(t4, t4 & 0x1f);
            }
            // t4 * t2 may overflow, so the test reads the wrapped product. A positive t2 can still
            // take either branch.
            if (t4 * t2 <= t2) {
                Integer.rotateRight(t3, t3 & 0x1f);
                t4 = t2 - c;
            } else {
                t2 ^= (seed | t3) ^ t3 & 0x217;
            }
            t1 = t4 ^ Integer.rotateLeft(t2, seed & 0x1f) - (t3 >> (t4 & 0x1f));
            // t2 is rebuilt from the highest set bit of t3, the new t1, and a masked mix of seed
            // and t3. The next char therefore starts from registers that depend on every earlier
            // char.
            t2 = Integer.highestOneBit(t3) ^ t1 ^ ((seed | t3) ^ t3 & 0x2ba);
        }
        // Final fold: (rotateLeft(t2, 4) - t3) ^ t1.
        return Integer.rotateLeft(t2, 4) - t3 ^ t1;
    }

    /**
     * Maps up to 32 ints to a new int array of the same capped length. state and t1 carry into the
     * next element, so an equal value at two positions is mixed with different registers. The
     * input array is not written.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int t1 = Integer.reverse(state) ^ 0x2fc9bde8;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int t2 = state + (801750504 + t1 ^ (Integer.bitCount(seed) ^ t1)) - t1 * t1;
            t1 -= ((t2 | 0x2fc9bde8) ^ t2 & 0x53) - (Integer.reverseBytes(t1) ^ t1);
            // A shift above zero makes t2 >>> shift non-negative. With a shift of 0, t2 is
            // compared as it is, so a negative t2 with low five bits 0 always takes the first
            // branch.
            if (t2 >>> (t2 & 0x1f) < 801750504) {
                t2 += (0x2fc9bde8 | t1) ^ 0x40;
            } else {
                t1 += t1 + t2;
            }
            // The input value enters only here, through (v + constant) * 525. The result becomes
            // state for the output word and for the next element.
            state = t2 ^ ((v + 801750504) * 525 ^ Integer.rotateRight(t2, seed & 0x1f));
            for (int round = 0; round < 3; round++) {
                if ((t1 ^ t1) > state) {
                    t1 -= (Integer.reverse(t1) ^ 0x2fc9bde8) + (t1 - seed);
                } else {
                    t1 ^= (t1 + 801750504) * 391 + 1603501008;
                }
            }
            // Precedence makes this (rotateLeft(constant, 11) + t1) ^ state.
            out[i] = Integer.rotateLeft(801750504, 11) + t1 ^ state;
        }
        return out;
    }

    /**
     * Running-sum counterpart of hashIntsToLongs. acc grows by one packed word per element, and
     * out[i] is the wrapped total after i+1 steps.
     */
    public long[] prefixHashes(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int t1 = 801750562;
        int t2 = bitCount ^ 0x2fc9be22;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            // (t1 | t2) ^ (t1 & 0x269) compared with 26 decides whether v is folded into state or
            // into t1. Either way, t3 below also takes v directly.
            if (((t1 | t2) ^ t1 & 0x269) <= 26) {
                state = (state ^ t2 * v) + (seed + t1) * 577;
            } else {
                t1 -= state >> (state & 0x1f) ^ (t2 + v) * 471;
            }
            int t3 = state ^ (v ^ t1 ^ t1 << (t1 & 0x1f));
            int t4 = t1 ^ seed + t3;
            // Two passes subtract t2 twice, the same as t4 - 2 * t2 with wraparound.
            for (int k = 0; k < 2; k++) {
                t4 -= t2;
            }
            state = t3 + (seed ^ t3);
            t1 = (t4 + state) * 565 + (t4 >> (t4 & 0x1f));
            // Same packing as elsewhere: the high word is (rotateLeft(t1, 24) - t2) ^ state and
            // the low word is t1 unsigned.
            acc += (long) (Integer.rotateLeft(t1, 24) - t2 ^ state) << 32 ^ t1 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Builds min(64, max(0, n)) packed longs. For example, n = 100 gives 64 entries and n = -5
     * gives an empty list. n also seeds t1 through seed ^ n, so two different n values start from
     * different registers even when both are capped to 64.
     */
    public List<Long> generateLongSeqA(int n) {
        int t1 = seed ^ n;
        int reverse = Integer.reverse(t1);
        int t2 = 801750765;
        int t3 = reverse ^ 0x2fc9beed;
        List<Long> out = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // count - 1 - i counts down from count - 1 to 0, so the list length also shapes every
            // element.
            int t4 = t3 ^ ((count - 1 - i | t2) ^ t2 & 0x2de ^ t3 + t2);
            Integer.rotateRight(t1, t1 & 0x1f);
            t1 = Integer.rotateLeft(t4, t2 & 0x1f);
            int round = 3;
            // The do-while runs with round = 3, 2 and 1, three passes, and round enters the mix
            // through (t5 | round).
            do {
                int t5 = t2 - (t4 ^ t2);
                t2 = t5 + ((t5 | round) ^ t5 & 0xcc);
            } while (--round > 0);
            t3 = t4 - (seed ^ t1);
            out.add((long) (Integer.rotateLeft(t2, 16) + t3 ^ t1) << 32 ^ t2 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Hashes the first 64 chars of input, with null treated as empty, under key ^ seed, and
     * returns (rotateLeft(t2, 28) - t3) ^ t1.
     */
    public int hashStringWithKey(String input, int key) {
        int t1 = key ^ seed;
        int bitCount = Integer.bitCount(t1);
        int t2 = 801750632;
        int t3 = bitCount ^ 0x2fc9be68;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int rotateRight = Integer.rotateRight(t2, t2 & 0x1f);
            int base = seed;
            // << binds tighter than ^, so this is rotateRight(t2, t2 & 0x1f) ^ (t1 << (seed &
            // 0x1f)). Only the low five bits of each shift count matter.
            t3 = rotateRight ^ t1 << (base & 0x1f);
            int sel = t1 - t1 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    t3 = ((t3 | c) ^ t3 & 0x122) + Integer.rotateLeft(t3, c & 0x1f);
                } else {
                    t2 += t3 - c + (t1 ^ base);
                }
            }
            // Parsed as ((t2 | t2) ^ (t2 & 0x6c)) ^ (c + t2). The char enters t1 here on every
            // step.
            t1 = (t2 | t2) ^ t2 & 0x6c ^ c + t2;
            t2 ^= t1 - t3;
        }
        return Integer.rotateLeft(t2, 28) - t3 ^ t1;
    }

    /**
     * Returns a new array of up to 32 bytes, each the low 8 bits of a mixed int built from the
     * input byte, key and seed. The input array is only read.
     */
    public byte[] scrambleBytes(byte[] bytes, int key) {
        int t1 = key ^ seed;
        int reverseBytes = Integer.reverseBytes(t1);
        int t2 = 801750315;
        int t3 = reverseBytes ^ 0x2fc9bd2b;
        int count = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            // The byte is sign-extended when it takes part in int arithmetic, so 0x80 contributes
            // -128 to highestOneBit and to v + t1.
            byte v = bytes[i];
            for (int round = 0; round < 3; round++) {
                // (t1 + t1) * 687 is tested after wraparound, so the branch depends on the low 32
                // bits of the product.
                if ((t1 + t1) * 687 > 13) {
                    t1 ^= (Integer.highestOneBit(v) ^ t2) + (t3 - t1);
                } else {
                    t2 += (t2 | t3) ^ t2 & 0x369;
                }
            }
            t1 = ((t3 | t3) ^ t3 & 0x243) - (t1 >> (seed & 0x1f));
            Integer.reverseBytes(t3);
            t3 = t1 - t2 + (v + t1);
            // The (byte) cast keeps only the low 8 bits. For example, 0x1234 becomes 0x34.
            out[i] = (byte) (Integer.rotateLeft(t2, 24) + t3 ^ t1);
        }
        return out;
    }

    /**
     * Reads the first 32 longs at most, from the last of them back to the first, and returns one
     * packed long. A null or empty array returns the packed initial registers.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int t1 = 801750311;
        int t2 = reverseBytes ^ 0x2fc9bd27;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long rv = values[count - 1 - i];
            // Folds each long to an int by XORing its halves. For example, 0x0000000100000002
            // folds to 2 ^ 1 = 3.
            int folded = (int) (rv ^ rv >>> 32);
            t2 += Integer.rotateLeft(state, state & 0x1f);
            int shift = folded & 0x1f;
            int t3 = t1 - state + Integer.rotateLeft(state, shift);
            // sel is the low two bits of t3 rotated by seed, choosing which register the step
            // changes.
            int sel = Integer.rotateLeft(t3, seed & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        int delta;
                        if (sel != 3) {
                            int rot = t1 & 0x1f;
                            delta = t1 << rot ^ Integer.rotateLeft(t2, rot);
                        } else {
                            delta = t3 * t1;
                        }
                        t3 += delta;
                    } else {
                        t2 = t3 - t2 ^ t3 - t1;
                    }
                } else {
                    t2 = (t1 + t2) * 823 - (t2 & 0x1db ^ (t2 | t2));
                }
            } else {
                t2 += Integer.bitCount(t1) ^ t2 ^ (t1 + t1) * 483;
            }
            // state combines t3 with both t2 and the folded input, so the next element's rotations
            // depend on this one.
            state = t3 * t2 ^ folded * t3 ^ t3;
            int t4 = t1 + (seed ^ t1);
            t1 = t4 ^ t4 >>> shift;
        }
        // Packs (rotateLeft(t1, 22) + t2) ^ state into the high word and t1 unsigned into the low
        // word.
        return (long) (Integer.rotateLeft(t1, 22) + t2 ^ state) << 32 ^ t1 & 0xffffffffL;
    }

    /**
     * Seeds the registers with seed ^ key and runs one mixing step per value, up to 32 values. It
     * returns the last index whose digest equals key, or -1 when none matches or values is null or
     * empty.
     */
    public int locateMatchIndex(int[] values, int key) {
        int t1 = seed ^ key;
        int reverseBytes = Integer.reverseBytes(t1);
        int t2 = 801750715;
        int t3 = reverseBytes ^ 0x2fc9bebb;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            t3 ^= seed + t2;
            int t4 = t1 + (t3 - t1 + (Integer.reverse(t3) ^ t1));
            t1 = t4 & 0x10f ^ (t4 | v) ^ t4 - t2;
            for (int round = 0; round < 2; round++) {
                t2 ^= ((t3 | v) ^ t3 & 0x2c1) + (Integer.lowestOneBit(seed) ^ t1);
                t1 -= seed + t3;
            }
            // Captures three values from the current registers before the loop below rewrites t3.
            // Each pass then folds one of them into t3.
            int[] mix = {v + t2, (t3 | t2) ^ t3 & 0x174, (t3 + t3) * 877};
            for (int k = 0; k < 3; k++) {
                t3 ^= (mix[k] ^ t3) - ((seed | t1) ^ t1 & 0x1da);
            }
            // The digest is (rotateLeft(t2, 16) + t3) ^ t1. It is compared with key, which also
            // seeded t1.
            if ((Integer.rotateLeft(t2, 16) + t3 ^ t1) == key) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Walks up to 16 rows and up to 16 columns per row, skipping null rows and reading each row
     * from right to left. Each row's column limit comes from its own length, so ragged matrices
     * are accepted. A null matrix returns the packed initial values.
     */
    public long hashIntMatrix(int[][] matrix) {
        int state = seed;
        int t1 = Integer.bitCount(state) ^ 0x2fc9bbc3;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int col = 0; col < cols; col++) {
                    // cols - 1 - col goes from the last kept column down to 0. In a 20-wide row
                    // the first 16 cells are read as indexes 15..0.
                    int v = matrix[r][cols - 1 - col];
                    t1 = (t1 + seed) * 279;
                    // round counts down 3..0. Rotating the constant by round and comparing it with
                    // state decides how v enters t1 in each pass.
                    for (int round = 3; round >= 0; round--) {
                        if (Integer.rotateLeft(801749955, round & 0x1f) > state) {
                            t1 += ((state | v) ^ state & 0x240) - Integer.rotateLeft(t1, t1 & 0x1f);
                        } else {
                            t1 ^= state + 801749955 ^ (Integer.reverseBytes(t1) ^ 0x2fc9bbc3);
                        }
                    }
                    int t2 = state ^ ((v + state) * 751 ^ ((t1 | state) ^ t1 & 0x264));
                    state = t2 ^ -68389239 - (Integer.lowestOneBit(801749955) ^ t2);
                }
            }
        }
        // The high word is (rotateLeft(constant, 25) + t1) ^ state, and the XOR with the masked
        // constant fills the low word.
        return (long) (Integer.rotateLeft(801749955, 25) + t1 ^ state) << 32 ^ 801749955 & 0xffffffffL;
    }

    /**
     * Splits the first 64 chars into consecutive pieces, cutting after a char when the two low
     * bits of the digest are zero. Concatenating the pieces gives back that prefix. No piece is
     * empty, and null or empty input gives an empty array.
     */
    public String[] splitHashedChunks(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int t1 = 801750781;
        int t2 = reverse ^ 0x2fc9befd;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            for (int round = 0; round < 4; round++) {
                int base = seed;
                // The test depends only on t2 and seed, and neither changes inside this loop, so
                // all four rounds take the same branch.
                if ((t2 + base) * 171 <= 14) {
                    t1 ^= t2 + t1;
                } else {
                    state += (base | t1) ^ t1 & 0x3d8;
                }
            }
            state = (state + t2) * 953 - (Integer.reverse(c) ^ t1) ^ t1 - t2;
            t1 = t1 - (t2 + t1 - (seed + state) * 451) ^ (state + t2 ^ state >> (c & 0x1f));
            t2 ^= (t1 | t2) ^ t1 & 0x219 ^ t2 - state;
            current = current.append(c);
            // The cut is made after appending, so the current char ends its piece.
            if (((Integer.rotateLeft(t1, 18) - t2 ^ state) & 3) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes the trailing piece that ended without a cut.
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Like countHashedStrings, counts up to 32 items under keys of the trimmed item plus a 0..31
     * hex suffix, using a different mix of the item's hashCode. Insertion order of first
     * appearance is kept.
     */
    public Map<String, Integer> countHashedNames(String[] items) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int t1 = 801750294;
        int t2 = bitCount ^ 0x2fc9bd16;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < count; i++) {
            String item = items[i];
            int h = item == null ? 0 : item.hashCode();
            t2 += (Integer.highestOneBit(seed) ^ state) - t1 * h;
            int t3 = t1 + (((t1 | h) ^ t1 & 0x2ff) + Integer.rotateRight(t2, t1 & 0x1f));
            // << binds tighter than +, and the shift count is h & 0x1f. The item's hash both feeds
            // t3 and sets how far t3 is shifted.
            int t4 = t3 - (((t3 | state) ^ t3 & 0x4b) + (t3 << (h & 0x1f)));
            t1 = (t4 + t4) * 341 ^ (state ^ state) ^ (Integer.reverseBytes(seed) ^ state);
            for (int round = 0; round < 2; round++) {
                if (state - state != t2) {
                    state -= t1 * t2;
                } else {
                    t1 ^= Integer.rotateLeft(t1, t1 & 0x1f) - state * t1;
                }
            }
            // The suffix mask keeps 0..31, written as one or two hex digits.
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(t1, 25) ^ state ^ t2) & 0x1f);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Reads the first 64 chars from last to first, so each piece holds chars in reverse order. For
     * example, "abc" with no cuts gives ["cba"]. A cut follows a char when the digest's lowest bit
     * is zero. No piece is empty, and null input gives an empty list.
     */
    public List<String> chunkStringMarks(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int t1 = 801750932;
        int t2 = reverseBytes ^ 0x2fc9bf94;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // A fresh mix array is made for each char. All three slots are filled before the loop
            // reads them.
            int[] mix = new int[3];
            char c = s.charAt(len - 1 - i);
            int t3 = state - (Integer.rotateRight(t1, state & 0x1f) - (Integer.reverse(c) ^ t1));
            mix[0] = Integer.reverse(t1) ^ t2;
            mix[1] = (t2 + t3) * 49;
            mix[2] = t3 - t2;
            for (int k = 0; k < 3; k++) {
                // t3 - t3 is 0, so each pass XORs t1 with (mix[k] + t3) * 185.
                t1 ^= t3 - t3 ^ (mix[k] + t3) * 185;
            }
            for (int round = 0; round < 3; round++) {
                int base = seed;
                if (((t3 | base) ^ t3 & 0x259) < t2) {
                    t2 += ((t2 | c) ^ t2 & 0x3da) + (Integer.reverseBytes(base) ^ t3);
                } else {
                    t2 ^= t2 >>> (t1 & 0x1f);
                }
            }
            int rotateRight = Integer.rotateRight(t3, t1 & 0x1f);
            int t4 = t3 ^ Integer.rotateRight(t2, seed & 0x1f);
            t1 = rotateRight + (t4 + rotateRight);
            state = t4 ^ (seed + t1) * 815 + Integer.rotateLeft(t2, c & 0x1f);
            current = current.append(c);
            // Only bit 0 is tested. A cut happens when (rotateLeft(t1, 29) - t2) ^ state is even.
            if (((Integer.rotateLeft(t1, 29) - t2 ^ state) & 1) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts;
    }

    /**
     * Runs one mixing round per position of the first 64 chars under key ^ seed. It then returns
     * (rotateLeft(t2, 17) - t3) ^ t1, and the initial registers are folded directly when input is
     * null or empty.
     */
    public int hashStringTwisted(String input, int key) {
        int t1 = key ^ seed;
        int reverse = Integer.reverse(t1);
        int t2 = 801750126;
        int t3 = reverse ^ 0x2fc9bc6e;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            s.charAt(len - 1 - i);
            int t4 = t2 + (t3 + t2);
            t3 = t3 - (Integer.rotateRight(t4, t3 & 0x1f) - (seed ^ t1)) ^ t4 >>> (t1 & 0x1f);
            for (int k = 0; k < 3; k++) {
                // t4 - t4 is 0, so the first branch runs when t4 is zero or negative.
                if (t4 - t4 >= t4) {
                    t1 -= t1 >> (seed & 0x1f);
                } else {
                    t4 = Integer.highestOneBit(k) ^ t1 ^ t3 * k;
                }
            }
            // The product is taken after wraparound and compared with t3.
            if ((t3 + t1) * 95 <= t3) {
                t4 = t4 + (t1 >> (t4 & 0x1f)) + t3 * t3;
            } else {
                t3 -= t4 >> (t3 & 0x1f) ^ t3 - t1;
            }
            int t5 = (t4 + t4) * 949;
            t2 = t4 - seed ^ t5;
        }
        return Integer.rotateLeft(t2, 17) - t3 ^ t1;
    }

    /**
     * Copies every entry of source into a new LinkedHashMap in the source's iteration order. Each
     * entry is relabelled as prefix + key + hex mix, and each value is turned into a string. A
     * null source gives an empty map and a null prefix counts as empty.
     */
    public Map<String, String> rekeyEntries(Map<String, String> source, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int t1 = 801750587;
        int t2 = reverseBytes ^ 0x2fc9be3b;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (source == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        Iterator<Map.Entry<String, String>> iterator = source.entrySet().iterator();
        while (iterator.hasNext()) {
            int[] mix = new int[4];
            Map.Entry<String, String> entry = iterator.next();
            // String.valueOf turns a null key into "null", so hashCode below is always called on a
            // real string.
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            int t3 = state + ((Integer.reverseBytes(seed) ^ t2) - (state + t1));
            int t4 = t2 + t3;
            int t5 = t1 - (t1 * h + t4);
            mix[0] = t5 - seed;
            mix[1] = t5 ^ t2;
            mix[2] = Integer.highestOneBit(t2) ^ t3;
            mix[3] = t4;
            // Each pass subtracts from t3 a mix of the lowest set bit of one saved value with t2
            // and t3.
            for (int k = 0; k < 4; k++) {
                t3 -= (Integer.lowestOneBit(mix[k]) ^ t2) + (Integer.lowestOneBit(t2) ^ t3);
            }
            t1 = t5 ^ t2 - t2;
            int hashShift = h & 0x1f;
            int mixShift = t3 & 0x1f;
            t2 += t1 >>> hashShift ^ Integer.rotateRight(t3, mixShift);
            // sel is the low two bits of t2 without its highest set bit. Values 2 and 3 share the
            // first branch.
            int sel = (Integer.highestOneBit(t2) ^ t2) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    t2 = t1 >> mixShift;
                } else {
                    t1 <<= hashShift;
                }
            } else {
                t2 = Integer.rotateLeft(t3, t1 & 0x1f);
            }
            state = Integer.rotateRight(t1, hashShift);
            // toHexString prints the mix as unsigned, 1 to 8 digits. For example, -1 prints as
            // "ffffffff".
            String label = p + key + Integer.toHexString(Integer.rotateLeft(t1, 8) - t2 ^ state);
            // A label that repeats replaces the earlier value but keeps its first position in out.
            out.put(label, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Produces one output char per char of the first 64 input chars, read from last to first. Each
     * output char lies in 32..95, so the result has exactly min(length, 64) chars and null gives
     * "".
     */
    public String scrambleString(String input) {
        int state = seed;
        Integer.reverse(state);
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        int t1 = 801750893;
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            // Only the low five bits of each char are used as the shift.
            int shift = c & 0x1f;
            for (int k = 0; k < 4; k++) {
            }
            int round = 2;
            int base;
            do {
                base = seed;
            } while (--round > 0);
            // Java masks int shift counts to five bits, so t1 << shift and state >> (base & 0x1f)
            // shift by 0..31.
            t1 = t1 - (t1 << shift) + (state >> (base & 0x1f)) - (state + base);
            int rotateLeft = Integer.rotateLeft(state, base & 0x1f);
            state += (c + t1) * 703 + (Integer.reverseBytes(rotateLeft) ^ state);
            // The 0x3f mask gives 0..63, and adding 32 maps it to 32..95. For example, 0 becomes a
            // space and 63 becomes '_'.
            out.append((char) (((Integer.rotateLeft(t1, 5) + rotateLeft ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Mixes a, b and seed, then runs Euclid's algorithm on |a| and |b| each raised by a mixed byte
     * plus 1. The gcd is XORed with a further mix.
     */
    public long combineLongPair(int a, int b) {
        int t1 = a ^ b ^ seed;
        int bitCount = Integer.bitCount(t1);
        int t2 = 801750588;
        int t3 = bitCount ^ 0x2fc9be3c;
        for (int k = 0; k < 4; k++) {
            if (t2 + t3 > 1) {
                t2 -= seed ^ t3;
            } else {
                t1 -= t2 + t1;
            }
        }
        for (int round = 3; round >= 0; round--) {
            t1 += t1 * round != 29 ? t1 << (t3 & 0x1f) : t2 * t3 ^ (seed ^ t1);
        }
        int t4 = t2 ^ seed + t2 - (t3 + a);
        int t5 = t1 + (Integer.lowestOneBit(t4) ^ t3);
        int t6 = t5 + ((seed ^ t3) - (t5 + t5) * 285);
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive, giving 2147483648. The
        // + (x & 0xff) + 1 makes both operands at least 1, so the first u % v never divides by
        // zero.
        long u = Math.abs((long) a) + (t6 & 0xff) + 1L;
        long v = Math.abs((long) b) + (t4 & 0xff) + 1L;
        // Euclid's algorithm on the two biased operands
        long tmp;
        // Each pass replaces (u, v) with (v, u % v) until v is 0, leaving the gcd in u. For
        // example, (12, 18) goes to (18, 12), (12, 6), (6, 0) and returns 6.
        while (v != 0) {
            tmp = v;
            v = u % v;
            u = tmp;
        }
        // The int mix is sign-extended to long before the XOR, so a negative mix also flips the
        // upper 32 bits of the gcd.
        return u ^ (t6 ^ Integer.rotateLeft(t4, 20) + t3);
    }

    /**
     * Mixes a, b and seed into one int. The arguments enter symmetrically through b ^ a ^ seed,
     * and a also sets the shift count in the first branch, so swapping them changes the result
     * only through that shift.
     */
    public int mixIntPair(int a, int b) {
        int t1 = b ^ a ^ seed;
        int t2 = Integer.reverse(t1) ^ 0x2fc9bf8b;
        for (int round = 0; round < 2; round++) {
            if ((Integer.reverse(t1) ^ 0x2fc9bf8b) <= 801750923) {
                t2 ^= 801750923 << (a & 0x1f);
            } else {
                t2 -= t1 - t1 - ((seed | t1) ^ t1 & 0x110);
            }
        }
        int t3 = t2 - (t1 ^ 0x2fc9bf8b);
        int t4 = 801750923 + (Integer.reverseBytes(t3) ^ t1);
        // Precedence groups this as (rotateLeft(t4, 6) + t3) ^ (t1 - ((t1 ^ t4) - (t1 + t3))).
        return Integer.rotateLeft(t4, 6) + t3 ^ t1 - ((t1 ^ t4) - (t1 + t3));
    }

    /**
     * Mixes up to 32 values into new ints and then sorts them with insertion sort. The input array
     * is left unchanged, and null gives an empty array.
     */
    public int[] sortInts(int[] values, boolean ascending) {
        int state = seed;
        int t1 = Integer.bitCount(state) ^ 0x2fc9bc02;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int base = seed;
            // base equals seed, so t2 is state - t1 + seed with wraparound.
            int t2 = state - (t1 - base);
            t1 ^= (801750018 + t1) * 713 + (base + 801750018);
            state = (t2 + v) * 15;
            for (int k = 0; k < 4; k++) {
                int current = seed;
                t1 = (t1 & 0x10f ^ (t1 | current)) + current * state;
            }
            out[i] = Integer.rotateLeft(801750018, 11) ^ state ^ t1;
        }
        // insertion sort of the mixed values
        for (int i = 1; i < count; i++) {
            int key = out[i];
            int j = i - 1;
            // With ascending true, key moves left past every smaller element, so the array ends
            // largest first. With false it ends smallest first. For example, [1, 3] with ascending
            // true becomes [3, 1]. Equal elements are not moved past each other.
            while (j >= 0 && (ascending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Hashes up to 16 by 16 cells, with null rows skipped and each row read right to left. It
     * packs (rotateLeft(t1, 19) ^ state ^ t2) into the high word and t1 unsigned into the low
     * word.
     */
    public long hashIntMatrixWide(int[][] matrix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int t1 = 801750211;
        int t2 = bitCount ^ 0x2fc9bcc3;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = matrix[r][cols - 1 - col];
                    // ^ binds looser than +, so this is state ^ (((t2 + t1) * 747) + ((t1 + value)
                    // * 405)).
                    int t3 = state ^ (t2 + t1) * 747 + (t1 + value) * 405;
                    t1 = ((t2 | t2) ^ t2 & 0x3b0) + t1 * t3;
                    state = t3 - t2 + (t3 ^ Integer.reverse(value));
                    int shift = t1 & 0x1f;
                    // state rotated by t1's low five bits is compared with t2 to choose between
                    // resetting state from seed and t1 or leaving state as it is.
                    if (Integer.rotateLeft(state, shift) != t2) {
                        t1 -= Integer.rotateRight(t1, shift);
                        state = Integer.highestOneBit(seed) ^ t1;
                    } else {
                        t2 += t1 ^ t1;
                    }
                    t2 ^= t1 ^ state;
                }
            }
        }
        return (long) (Integer.rotateLeft(t1, 19) ^ state ^ t2) << 32 ^ t1 & 0xffffffffL;
    }

    /**
     * Hashes the first 64 chars under key ^ seed. Each char picks one of four updates from a
     * masked mix of t2 and the char, and the result is (rotateLeft(t2, 19) - t3) ^ t1.
     */
    public int hashStringBlend(String input, int key) {
        int t1 = key ^ seed;
        int bitCount = Integer.bitCount(t1);
        int t2 = 801750742;
        int t3 = bitCount ^ 0x2fc9bed6;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // sel is ((t2 | c) ^ (t2 & 0x9b)) & 3, so the char itself helps choose the branch.
            int sel = ((t2 | c) ^ t2 & 0x9b) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        int delta;
                        if (sel != 3) {
                            t3 ^= c;
                            delta = t1 >> (seed & 0x1f);
                        } else {
                            delta = seed * t2;
                        }
                        t3 -= delta;
                    } else {
                        t2 ^= (t3 | c) ^ t3 & 0x2d7;
                    }
                } else {
                    t3 ^= (seed | t3) ^ t3 & 0x2ae ^ (Integer.highestOneBit(c) ^ t1);
                }
            } else {
                t3 = Integer.rotateRight(t1, c & 0x1f) - Integer.rotateRight(t3, seed & 0x1f);
            }
            // (c + t2) * 967 feeds the char into t1 on every step, whichever branch ran above.
            t1 = t1 + Integer.rotateLeft(t1, t1 & 0x1f) - (c + t2) * 967;
            t3 ^= t2;
        }
        return Integer.rotateLeft(t2, 19) - t3 ^ t1;
    }

    /**
     * Splits the first 64 chars in reading order, cutting after a char when the digest's three low
     * bits are all zero. The pieces concatenate back to that prefix, none is empty, and null gives
     * an empty list.
     */
    public List<String> chunkStringRuns(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int t1 = 801750810;
        int t2 = bitCount ^ 0x2fc9bf1a;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int base = seed;
            state += (t2 + t1) * 863 - (state >>> (base & 0x1f));
            int t3 = t1 + ((t1 | base) ^ t1 & 0x1e9 ^ (Integer.highestOneBit(t1) ^ t2));
            t2 ^= Integer.rotateLeft(t2, t2 & 0x1f);
            // Three passes rewrite state from itself, t3 and the char. The value of t4 computed in
            // one pass feeds the next.
            for (int k = 0; k < 3; k++) {
                int t4 = state ^ t3 - c;
                state = t4 ^ (t4 ^ t4) - (t4 + t3);
            }
            // t3 - c is compared with state after wraparound. Either branch rebuilds t1 from t3,
            // state and the char.
            if (t3 - c <= state) {
                t2 -= t2 >>> (t3 & 0x1f);
                t1 = t3 + (t3 >> (c & 0x1f) ^ state - seed);
            } else {
                t1 = t3 ^ state * t3 + (t3 << (t3 & 0x1f));
            }
            current = current.append(c);
            if (((Integer.rotateLeft(t1, 22) - t2 ^ state) & 7) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts;
    }

    /**
     * Reads the first 32 longs at most, from the last of them back to the first. Each long's
     * folded halves set a shift of t2, and the method returns a packed long.
     */
    public long foldLongsRotated(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int t1 = 801750248;
        int t2 = reverseBytes ^ 0x2fc9bce8;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long rv = values[count - 1 - i];
            // << binds tighter than ^, so this is t1 ^ (t2 << s), where s is the low five bits of
            // the folded long.
            int t3 = t1 ^ t2 << ((int) (rv ^ rv >>> 32) & 0x1f);
            // state is incremented once per element before it feeds t4, so the step position
            // enters the mix.
            state++;
            int t4 = state * 325;
            // sel is the low two bits of t3 XORed with its byte-reversed self, choosing one of the
            // updates below.
            int sel = (Integer.reverseBytes(t3) ^ t3) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            t3 = (t4 ^ t4) - (t3 - seed);
                        } else {
                            t3 = t3 + t4 ^ Integer.rotateRight(t2, t4 & 0x1f);
                        }
                    } else {
                        t4 -= (t3 | t4) ^ t3 & 0x80;
                    }
                } else {
                    t3 += t4 - t3;
                }
            } else {
                int base = seed;
                t3 = t3 * base ^ base + t4;
            }
            state = t4 + (t4 ^ t4 ^ t3 - seed);
            t1 = t3 ^ (Integer.bitCount(t2) ^ state) - state * t3;
            t2 ^= t2 >>> (state & 0x1f);
        }
        return (long) (Integer.rotateLeft(t1, 16) + t2 ^ state) << 32 ^ t1 & 0xffffffffL;
    }

    /**
     * Folds the first 32 longs at most, reading them from the last one back to the first. Each
     * folded long drives two conditional updates and a four-round cascade into t2.
     */
    public long foldLongsCascade(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int t1 = 801750244;
        int t2 = reverse ^ 0x2fc9bce4;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long rv = values[count - 1 - i];
            int folded = (int) (rv ^ rv >>> 32);
            for (int k = 0; k < 2; k++) {
                // The branch depends on state rotated by t2 being exactly 21. Otherwise t1 absorbs
                // t2 * folded.
                if (Integer.rotateRight(state, t2 & 0x1f) != 21) {
                    t1 -= t2 * folded ^ (t2 ^ t1);
                } else {
                    state ^= (Integer.highestOneBit(seed) ^ t2) + (t1 + state);
                }
            }
            t2 = t2 + (t2 + t2) * 223 + Integer.rotateLeft(state, seed & 0x1f);
            t1 = Integer.rotateLeft(state, state & 0x1f) - (t2 << (t2 & 0x1f));
            state -= t1 * t1;
            int round = 4;
            // round runs 4, 3, 2 and 1. Each pass rebuilds t2 from t2 times the folded input and
            // adds round.
            do {
                int t3 = t2 + t2 * folded;
                t2 = t3 + (state + round + Integer.rotateRight(t3, t1 & 0x1f));
            } while (--round > 0);
        }
        return (long) (Integer.rotateLeft(t1, 27) - t2 ^ state) << 32 ^ t1 & 0xffffffffL;
    }

    /**
     * Returns a new int array of the capped input length, 0 for null. state, t1 and t2 carry from
     * one position to the next, and out[i] is (rotateLeft(t1, 1) - t2) ^ state.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int t1 = 801750631;
        int t2 = reverse ^ 0x2fc9be67;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            state -= state >>> (t1 & 0x1f);
            Integer.rotateLeft(t2, v & 0x1f);
            for (int k = 0; k < 4; k++) {
                // Four passes of t1 ^= t1 - seed run before t3 is formed, so t1 drifts on every
                // position.
                t1 ^= t1 - seed;
            }
            int t3 = t1 - ((Integer.reverseBytes(state) ^ t2) + (Integer.highestOneBit(state) ^ t2));
            int t4 = (t3 ^ Integer.rotateLeft(t3, seed & 0x1f)) - ((Integer.reverseBytes(t2) ^ t2) + (state - seed));
            t2 -= (Integer.lowestOneBit(t4) ^ t2) + (state + state) * 181;
            t1 = t4 - ((seed + state) * 29 ^ state >> (t4 & 0x1f));
            out[i] = Integer.rotateLeft(t1, 1) - t2 ^ state;
        }
        return out;
    }

    /**
     * Like generateLongSeqA, emits min(64, max(0, n)) packed longs from registers seeded by seed ^
     * n. Here count - 1 - i sets the rotation of t2.
     */
    public List<Long> generateLongSeqB(int n) {
        int t1 = seed ^ n;
        int reverse = Integer.reverse(t1);
        int t2 = 801750652;
        int t3 = reverse ^ 0x2fc9be7c;
        List<Long> out = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // t1 - t1 * t1 wraps, so large t1 produces a wrapped square.
            int t4 = t1 - t1 * t1;
            int t5 = t4 + (t4 ^ t4);
            int t6 = t2 - (t5 - t3);
            t2 = t6 ^ t5 + t6;
            // The rotation distance count - 1 - i is masked to five bits. With 64 entries,
            // positions 0 and 32 rotate by the same 31.
            t1 = Integer.rotateLeft(t2, count - 1 - i & 0x1f) + t3 * t2;
            out.add((long) (Integer.rotateLeft(t2, 20) ^ t1 ^ t3) << 32 ^ t2 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Mixes a single int with seed and returns one int. a enters through seed ^ a, through its low
     * five bits as a rotation distance, and directly in t4.
     */
    public int mixSingle(int a) {
        int t1 = seed ^ a;
        int t2 = 0x2fc9bc36 ^ Integer.bitCount(t1);
        int t3 = 1603500140 - t2;
        for (int k = 0; k < 4; k++) {
            // The condition depends only on t2 and t3, which stay fixed in this loop, so all four
            // passes use the same update.
            t1 ^= (Integer.highestOneBit(t3) ^ t3) < t2 ? t1 - t3 : t1 ^ t3;
        }
        if (t1 - seed > 25) {
            t1 = (t2 ^ t3) + Integer.rotateLeft(t2, a & 0x1f);
        } else {
            t2 = Integer.rotateRight(t2, a & 0x1f);
        }
        // t4 is t1 + a + (a ^ t1) with wraparound, and its low five bits later set a shift of t2.
        int t4 = t1 + a + (a ^ t1);
        return t1 - ((seed + t1) * 321 - (t2 << (t4 & 0x1f))) ^ Integer.rotateLeft(t4, 8) - ((t2 | t2) ^ t2 & 0x26b);
    }

    /**
     * Scales up to 32 doubles by a mixed factor (m + 1) / (|t2| + 1), where m is 0..127. Zero
     * stays zero and NaN stays NaN, and the result has the capped length, empty for null.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int t1 = 801750725;
        int t2 = bitCount ^ 0x2fc9bec5;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            Double.doubleToLongBits(values[i]);
            state ^= t1 - seed + (t2 + t1) * 635;
            for (int k = 0; k < 3; k++) {
                // state * t1 wraps before it is compared with t2.
                int t3 = state * t1;
                if (t3 < t2) {
                    t2 += state >>> (t1 & 0x1f);
                } else {
                    state = Integer.rotateLeft(t1, seed & 0x1f) ^ t3;
                }
            }
            int base = seed;
            int t4 = t2 - ((state + base) * 295 - (t2 ^ t1));
            t1 ^= t4 - base + (t1 >> (t4 & 0x1f));
            t2 = t4 + (t4 + t1) - (t1 + t1) * 771;
            // The 0x7f mask gives a numerator of 1..128. Casting t2 to double before Math.abs
            // keeps Integer.MIN_VALUE positive at 2147483648.0, so the denominator is always at
            // least 1.
            out[i] = values[i] * (((Integer.rotateLeft(t1, 18) ^ state ^ t2) & 0x7f) + 1.0) / (Math.abs((double) t2) + 1.0);
        }
        return out;
    }

    /**
     * Puts up to 32 values into buckets 0..7, keyed in ascending order by the TreeMap. Only
     * buckets that received a value are present, each list keeps input order, and it stores v ^ t2
     * rather than v.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int t1 = 801750613;
        int t2 = bitCount ^ 0x2fc9be55;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int t3 = t2 - ((Integer.reverse(v) ^ state) + (t1 ^ v));
            int base = seed;
            int t4 = (t3 >> (state & 0x1f)) + (state >>> (base & 0x1f));
            // sel is (state - t4) & 3. Each value updates exactly one of state, t4 or t3 before
            // the bucket is chosen.
            int sel = state - t4 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        state ^= t4 - base + ((t3 | t3) ^ t3 & 0x1e4);
                    } else {
                        t4 -= state + state + (base ^ state);
                    }
                } else {
                    t3 -= t3 >>> (base & 0x1f) ^ Integer.rotateLeft(state, t4 & 0x1f);
                }
            } else {
                t4 ^= state * t4;
            }
            t1 = t4 - Integer.rotateRight(t4, seed & 0x1f);
            t2 = t3 - (((state | v) ^ state & 0x300) + (Integer.reverse(state) ^ t1));
            // Clearing the sign bit makes the remainder non-negative, so the bucket is 0..7. For
            // example, a digest of -1 becomes 0x7fffffff and lands in bucket 7.
            int bucket = ((Integer.rotateLeft(t1, 27) + t2 ^ state) & 0x7fffffff) % 8;
            List<Integer> arr = buckets.get(bucket);
            if (arr == null) {
                arr = new ArrayList<Integer>();
                buckets.put(bucket, arr);
            }
            arr.add(v ^ t2);
        }
        return buckets;
    }

    /**
     * Emits min(64, max(0, n)) packed longs from registers seeded by seed ^ n. Here the step index
     * i enters through its byte-reversed form and the branch test.
     */
    public List<Long> generateLongSeqC(int n) {
        int t1 = seed ^ n;
        int reverse = Integer.reverse(t1);
        int t2 = 801750357;
        int t3 = reverse ^ 0x2fc9bd55;
        List<Long> out = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // The product wraps, so the test compares the low 32 bits of (t3 + i) * 831 with i.
            if ((t3 + i) * 831 != i) {
                t2 += t1 - i + t1 * t1;
                t1 -= (t2 + t3) * 147;
            } else {
                t3 ^= (t3 ^ i) - (t1 - i);
            }
            int t4 = t1 - (t1 ^ t1 ^ (Integer.reverseBytes(i) ^ t2));
            t3 = t4 >>> (t3 & 0x1f) ^ Integer.rotateLeft(t4, t4 & 0x1f);
            t1 = t4 + Integer.rotateLeft(t3, seed & 0x1f);
            // Since a -= (a - b - c) gives b + c, t2 becomes t3 + (t2 >> (t1 & 0x1f)).
            t2 -= t2 - t3 - (t2 >> (t1 & 0x1f));
            out.add((long) (Integer.rotateLeft(t2, 8) + t3 ^ t1) << 32 ^ t2 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Seeds the registers with seed ^ key, runs one mixing step per position up to 32, and returns
     * the last position whose digest (rotateLeft(t2, 12) ^ t1 ^ t3) equals key. It returns -1 when
     * none matches.
     */
    public int locateMatchIndexAlt(int[] values, int key) {
        int t1 = seed ^ key;
        int reverse = Integer.reverse(t1);
        int t2 = 801750038;
        int t3 = reverse ^ 0x2fc9bc16;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            for (int k = 0; k < 2; k++) {
                t2 -= t3 * t2 ^ Integer.rotateRight(t1, seed & 0x1f);
                t3 -= Integer.rotateLeft(t1, t2 & 0x1f) + (t1 + t1) * 395;
            }
            int[] mix = new int[2];
            int t4 = t3 ^ (t2 ^ t1);
            t3 = t4 + (((t2 | t4) ^ t2 & 0x1a) - (t1 + t2));
            mix[0] = t3 + t2;
            mix[1] = t1 ^ t3;
            // Each pass rotates t2 by one saved value's low five bits and multiplies t3 by that
            // value, so both saved values reach t3.
            for (int k = 0; k < 2; k++) {
                int rotateRight = Integer.rotateRight(t2, mix[k] & 0x1f);
                t3 = t3 * mix[k] + rotateRight;
            }
            t2 += t2 - t2 ^ (t1 + t3) * 27;
            int base = seed;
            int t5 = t1 - (t2 ^ base);
            t1 = t5 ^ t5 - base - (t2 ^ t5);
            if ((Integer.rotateLeft(t2, 12) ^ t1 ^ t3) == key) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Mixes a, b and seed into one int without loops. Besides the symmetric b ^ a ^ seed, a enters
     * again through (a + t1) * 407, so swapping the arguments can change the result.
     */
    public int mixIntPairAlt(int a, int b) {
        int t1 = b ^ a ^ seed;
        int t2 = (Integer.reverse(t1) ^ 0x2fc9bf52) + (Integer.rotateLeft(t1, 18) - t1 * 801750866) + (0x2fc9bf52 ^ t1);
        int t3 = t2 - (Integer.reverse(801750866) ^ t2 ^ t2 >> (seed & 0x1f));
        int t4 = t3 - ((t1 + t1) * 511 + (t3 + t3));
        return Integer.rotateLeft(801750866 - ((a + t1) * 407 ^ t4 + t4), 8) + t4 ^ t1;
    }

    /**
     * Splits the first 64 chars read from last to first, so pieces hold reversed text. A cut
     * follows a char when bits 1 and 2 of the digest are both zero. The pieces are never empty,
     * and null gives an empty array.
     */
    public String[] splitStringRuns(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int t1 = 801750920;
        int t2 = reverseBytes ^ 0x2fc9bf88;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            for (int k = 0; k < 3; k++) {
                int base = seed;
                // The masked mix of state and seed is compared with state itself. Since state
                // changes in the first branch, the three rounds may take different paths.
                if (((state | base) ^ state & 0x265) <= state) {
                    state += (t2 << (c & 0x1f)) + Integer.rotateLeft(t2, base & 0x1f);
                } else {
                    t1 ^= base + state + (Integer.highestOneBit(t1) ^ t2);
                }
            }
            int t3 = t1 - c;
            int t4 = t2 + ((Integer.lowestOneBit(state) ^ t3) - state * c);
            state = Integer.rotateRight(t3, state & 0x1f) - (t4 + t3);
            t2 = t4 * state ^ Integer.rotateLeft(t4, t4 & 0x1f);
            t1 = t3 + (t2 << (c & 0x1f));
            current = current.append(c);
            // The mask 6 tests bits 1 and 2 only, so bit 0 of the digest does not affect where
            // cuts fall.
            if (((Integer.rotateLeft(t1, 8) - t2 ^ state) & 6) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Mixes a with seed through one three-way branch chosen by (constant * t3) & 3. Values 2 and 3
     * share the first branch, and the result folds t4, t2 and t3.
     */
    public int mixSingleAlt(int a) {
        int t1 = a ^ seed;
        Integer.reverse(t1);
        int t2 = 801750402;
        int t3 = t1 ^ 0x2fc9bd82;
        int sel = 801750402 * t3 & 3;
        if (sel != 0) {
            if (sel != 1) {
                t3 += (seed ^ t1) - ((t3 | 0x2fc9bd82) ^ t3 & 0xcf);
            } else {
                t3 ^= Integer.reverseBytes(t1) ^ t1;
            }
        } else {
            t2 = (0x2fc9bd82 | t1) ^ 0x2fc9bd00;
        }
        int t4 = t1 ^ (seed + t3 ^ t2 * t1);
        return t4 - (t4 + t2) * 805 ^ Integer.rotateLeft(t2, 27) + t3;
    }

    /**
     * Relabels every source entry as prefix + key + hex mix and keeps the source's iteration
     * order. null keys and values become "null", and a repeated label keeps its first slot with
     * the latest value.
     */
    public Map<String, String> rekeyEntriesAlt(Map<String, String> source, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int t1 = 801750715;
        int t2 = reverseBytes ^ 0x2fc9bebb;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (source == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            int t3;
            // With wrapping addition, state + h equals h exactly when state is 0, so the first
            // branch runs only while state is 0.
            if (state + h == h) {
                state += t1 - state;
                t3 = Integer.reverse(h) ^ t2;
            } else {
                t3 = (t1 + t1) * 435 + (seed + t2) * 401;
            }
            int t4 = t1 - t3;
            t1 = (t4 >> (h & 0x1f)) - (t4 ^ Integer.bitCount(seed));
            t2 -= t1 - t1 - seed * t2;
            state += (t1 + t1) * 823;
            // The hex suffix is the whole 32-bit mix written unsigned, 1 to 8 digits.
            String label = p + key + Integer.toHexString(Integer.rotateLeft(t1, 2) - t2 ^ state);
            out.put(label, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Folds up to the first 32 longs in their stored order, which differs from the other fold
     * methods. Each long's halves are XORed into an int that enters t3 and state.
     */
    public long foldLongsTail(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int t1 = 801750506;
        int t2 = reverseBytes ^ 0x2fc9bdea;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long rv = values[i];
            int folded = (int) (rv ^ rv >>> 32);
            int base = seed;
            t1 -= t2 >> (base & 0x1f);
            int t3 = t2 + (t2 * base - (t2 >> (folded & 0x1f)));
            Integer.reverse(base);
            int shift = t1 & 0x1f;
            Integer.rotateLeft(state, shift);
            for (int k = 0; k < 2; k++) {
                // Both passes assign the same value, reverse(state) ^ state, so t3 after the loop
                // depends only on state.
                t3 = Integer.reverse(state) ^ state;
            }
            t2 = t3 ^ Integer.rotateRight(t3, shift) - (t3 << (seed & 0x1f));
            int t4 = state + (folded + state);
            // state gains its own value with the highest set bit cleared, plus state itself.
            state = t4 + (Integer.highestOneBit(t4) ^ t4);
        }
        return (long) (Integer.rotateLeft(t1, 30) + t2 ^ state) << 32 ^ t1 & 0xffffffffL;
    }

    /**
     * Mixes a, b and seed, then takes the gcd of |a| and |b| each raised by a mixed byte plus 1,
     * and XORs it with a mix of t6, t2 and t5.
     */
    public long combineLongPairAlt(int a, int b) {
        int t1 = a ^ b ^ seed;
        int t2 = Integer.reverseBytes(t1) ^ 0x2fc9bef7;
        int round = 2;
        do {
            // At round 1, t2 * 1 == t2 always holds, so the last pass takes the first branch. At
            // round 2 it holds only when t2 is 0.
            if (t2 * round == t2) {
                int base = seed;
                t1 ^= base * t2 ^ t2 - base;
            } else {
                t2 -= t1 - t2 ^ ((t1 | t1) ^ t1 & 0x15b);
            }
        } while (--round > 0);
        int t3 = 801750775 + a;
        int t4 = t3 * 701;
        int t5 = t4 - (t3 * -613422501 - (Integer.highestOneBit(t4) ^ t2));
        int t6 = (Integer.reverse(t5) ^ t5) - (t2 + 801750775) * 287 ^ 0x2fc9bef7;
        // Both operands are at least 1 after the bias. The long cast keeps Math.abs of
        // Integer.MIN_VALUE positive.
        long u = Math.abs((long) a) + (t5 & 0xff) + 1L;
        long v = Math.abs((long) b) + (t6 & 0xff) + 1L;
        // Euclid's algorithm on the two biased operands
        long tmp;
        while (v != 0) {
            tmp = v;
            v = u % v;
            u = tmp;
        }
        return u ^ (Integer.rotateLeft(t6, 13) + t2 ^ t5);
    }

    /**
     * Visits up to 16 by 16 cells, with null rows skipped and each row read right to left, like
     * the other matrix methods. It then packs (rotateLeft(constant, 13) + t1) ^ state into the
     * high word.
     */
    public long hashIntMatrixTail(int[][] matrix) {
        int state = seed;
        int t1 = Integer.reverseBytes(state) ^ 0x2fc9be8e;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int col = 0; col < cols; col++) {
                    int v = matrix[r][cols - 1 - col];
                    // >>> binds tighter than ^, so the shifted constant is XORed into the chain.
                    // The old t1 value cancels out, and t1 keeps only the constant terms with a
                    // shift chosen by its low five bits.
                    t1 ^= t1 ^ 0x2fc9be8e ^ 801750670 >>> (t1 & 0x1f);
                    int t2 = state ^ t1 - v;
                    state = t2 ^ seed * t2 - (0x2fc9be8e ^ v);
                    Integer.rotateLeft(801750670, v & 0x1f);
                    for (int k = 0; k < 2; k++) {
                        state = Integer.rotateLeft(801750670, 14);
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(801750670, 13) + t1 ^ state) << 32 ^ 801750670 & 0xffffffffL;
    }

    /**
     * Relabels each source entry like rekeyEntries but with another register chain, in the
     * source's iteration order. A null source gives an empty map, and null keys or values become
     * "null".
     */
    public Map<String, String> rekeyEntriesB(Map<String, String> source, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int t1 = 801750002;
        int t2 = reverseBytes ^ 0x2fc9bbf2;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (source == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            int t3 = t1 + ((state << (t2 & 0x1f)) + (Integer.bitCount(state) ^ t1));
            t2 = (t2 ^ t2 + h - (t3 - state)) - (state ^ state);
            int base = seed;
            state = state ^ (state << (state & 0x1f) ^ t3 + base) ^ t2 + t2;
            // The branch runs only when t2 is exactly seed + 23, with wraparound.
            if (t2 - base == 23) {
                t1 = state - h;
            } else {
                t1 = t3 + (Integer.lowestOneBit(h) ^ t3 ^ state - state);
            }
            String label = p + key + Integer.toHexString(Integer.rotateLeft(t1, 3) - t2 ^ state);
            out.put(label, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Relabels each entry with a hex suffix. Before the label is built, the registers are updated
     * by a four-way choice on sel and then a two-way choice on a rotation of t2.
     */
    public Map<String, String> rekeyEntriesC(Map<String, String> source, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int t1 = 801750456;
        int t2 = bitCount ^ 0x2fc9bdb8;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (source == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // The low five bits of state set the rotation used for both t1 and state in the next
            // two lines.
            int shift = state & 0x1f;
            t1 -= Integer.rotateLeft(t1, shift);
            t2 ^= Integer.rotateLeft(state, shift) ^ t1 << (t1 & 0x1f);
            int base = seed;
            int sel = ((t2 | base) ^ t2 & 0x299) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        t1 += ((state | t1) ^ state & 0xb8) + (Integer.lowestOneBit(state) ^ t2);
                    } else {
                        state += t2 + t1 + Integer.rotateRight(state, t2 & 0x1f);
                    }
                } else {
                    int t3 = Integer.highestOneBit(base) ^ state;
                    t1 ^= t3;
                }
            } else {
                int t3 = t1 + t2;
                t1 ^= t3;
            }
            int t4;
            // The rotated t2 is compared as a signed int. Any negative rotation takes the second
            // branch.
            if (Integer.rotateLeft(t2, t1 & 0x1f) >= 18) {
                t4 = (seed + t1) * 381 ^ (t1 + t1) * 241;
                t2 ^= t1 ^ t4;
            } else {
                t4 = (state + t1) * 139 + Integer.rotateLeft(t2, seed & 0x1f);
            }
            state = t4 + ((t2 >> (seed & 0x1f)) - ((t2 | t1) ^ t2 & 0x34));
            String label = p + key + Integer.toHexString(Integer.rotateLeft(t1, 24) - t2 ^ state);
            out.put(label, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Builds six counters from the first 64 chars, read last to first. Each char adds (t2 & 3) +
     * 1, that is 1..4, to one counter, so the counters sum to between len and 4 * len.
     */
    public int[] intBucketCounts(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int t1 = 801750191;
        int t2 = bitCount ^ 0x2fc9bcaf;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        int[] counts = new int[6];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int t3 = t1 - (t1 - t2);
            int t4;
            // state - t2 is compared with 17 after wraparound, choosing how t4 is formed.
            if (state - t2 < 17) {
                int base = seed;
                int t5 = t3 - (((t2 | base) ^ t2 & 0x3dc) - (base + state));
                t4 = t5 ^ (Integer.reverse(state) ^ t5);
            } else {
                t4 = t3 ^ ((state | state) ^ state & 0x16b) - (t3 >>> (c & 0x1f));
            }
            int t5 = t2 - t2 - (t4 & 0x36f ^ (t4 | t2));
            // The last pass wins, so state ends equal to t2 >>> 2.
            for (int k = 0; k < 3; k++) {
                state = t2 >>> (k & 0x1f);
            }
            t1 = t2 << (t5 & 0x1f) ^ t5;
            // Clearing the sign bit before % 6 keeps the index in 0..5.
            counts[((Integer.rotateLeft(t1, 16) ^ state ^ t2) & 0x7fffffff) % 6] += (t2 & 3) + 1;
        }
        return counts;
    }

    /**
     * Hashes the first 64 chars under key ^ seed. Each char updates t4, t3 and t2 and then runs
     * four conditional rounds, and the result is (rotateLeft(t2, 15) + t3) ^ t1.
     */
    public int hashStringFolded(String input, int key) {
        int t1 = key ^ seed;
        int reverse = Integer.reverse(t1);
        int t2 = 801750390;
        int t3 = reverse ^ 0x2fc9bd76;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int t4 = t2 - (t3 + c) * 679;
            t3 += t4;
            t2 = t4 + ((c + t3) * 391 ^ (t3 + t3) * 741);
            for (int k = 0; k < 4; k++) {
                // t2 * t1 == t2 holds whenever t2 * (t1 - 1) wraps to 0, for example when t1 is 1
                // or t2 is 0.
                if (t2 * t1 == t2) {
                    t1 ^= (t2 + t2) * 531;
                } else {
                    int base = seed;
                    t3 ^= (t2 ^ base) + (t3 - base);
                }
            }
        }
        return Integer.rotateLeft(t2, 15) + t3 ^ t1;
    }

    /**
     * Mixes a, b and seed, then takes the gcd of |a| and |b| raised by mixed bytes from t5 and t7
     * plus 1, and XORs it with a further mix.
     */
    public long combineLongPairB(int a, int b) {
        int t1 = a ^ b ^ seed;
        int reverse = Integer.reverse(t1);
        int t2 = 801750271;
        int t3 = reverse ^ 0x2fc9bcff;
        int t4 = t3 ^ (t1 >> (seed & 0x1f)) - Integer.rotateLeft(t3, t1 & 0x1f);
        int t5 = t1 - (t4 ^ 0x2fc9bcff);
        for (int k = 1; k >= 0; k--) {
            if (t4 * t4 == t5) {
                t2 += t2 * a;
            } else {
                t4 = t5 * t5 - (t2 + k) * 817;
            }
        }
        for (int i = 0; i < 4; i++) {
            t2 ^= t4 ^ a;
            // Each pass sets t5 to t5 ^ (2 * t5 * 637) with wraparound, four times in a row.
            t5 ^= (t5 + t5) * 637;
        }
        int t6 = Integer.rotateRight(t4, a & 0x1f) + (t4 >> (seed & 0x1f));
        // t2 - (t2 + t2) equals -t2, so t7 is the wrapped negation of t2.
        int t7 = t2 - (t2 + t2);
        int t8 = (t7 + t5) * 733 - (t6 + t5);
        long u = Math.abs((long) a) + (t5 & 0xff) + 1L;
        long v = Math.abs((long) b) + (t7 & 0xff) + 1L;
        // Euclid's algorithm on the two biased operands
        long tmp;
        while (v != 0) {
            tmp = v;
            v = u % v;
            u = tmp;
        }
        return u ^ (t5 ^ Integer.rotateLeft(t7, 24) + t8);
    }

    /**
     * Splits the first 64 chars in reading order, cutting after a char when the digest's three low
     * bits are zero. The pieces join back into that prefix, none is empty, and null gives an empty
     * array.
     */
    public String[] splitStringTokens(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int t1 = 801750242;
        int t2 = reverse ^ 0x2fc9bce2;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // << binds tighter than +, so state is shifted by t2's low five bits before t1 and
            // seed are added.
            t1 = (state << (t2 & 0x1f)) + (t1 + seed);
            int t3 = t2 + state * c;
            int t4 = state - ((Integer.bitCount(t1) ^ t1) + (t1 + c));
            t2 = t3 - ((t3 ^ c) + (t3 - c)) - ((t1 + t1) * 563 - (t4 >>> (seed & 0x1f)));
            int t5 = t4 - (((t1 | t1) ^ t1 & 0x160) + (t2 >> (t1 & 0x1f)));
            // All three passes assign the same value, so t1 ends as t5 rotated by seed's low five
            // bits.
            for (int k = 0; k < 3; k++) {
                t1 = Integer.rotateLeft(t5, seed & 0x1f);
            }
            state = t5 + Integer.rotateLeft(t5, seed & 0x1f);
            current = current.append(c);
            if (((Integer.rotateLeft(t1, 18) ^ state ^ t2) & 7) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Counts up to 32 items under keys of the trimmed item plus a 0..31 hex suffix, keeping order
     * of first appearance. null items count as "" with hash 0.
     */
    public Map<String, Integer> countHashedTokens(String[] items) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int t1 = 801750669;
        int t2 = bitCount ^ 0x2fc9be8d;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < count; i++) {
            String item = items[i];
            int h = item == null ? 0 : item.hashCode();
            int t3 = state + ((seed + state) * 399 ^ t2 - t2);
            t1 = t1 >> (t2 & 0x1f) ^ t3 >> (t1 & 0x1f);
            int t4 = t2 ^ (Integer.bitCount(t2) ^ t1);
            t2 = t4 ^ t1 + t1 + (t4 ^ h);
            int t5;
            // The masked mix of seed and t2 is compared with t2 itself. It decides whether the
            // item's hash enters t5 through its highest set bit or through t2 * h.
            if (((seed | t2) ^ t2 & 0x2b3) < t2) {
                t5 = t3 ^ Integer.highestOneBit(h);
                t2 = ((t2 | t2) ^ t2 & 0x15d) - Integer.rotateLeft(t2, t2 & 0x1f);
            } else {
                t5 = t3 + (t1 * t1 + t2 * h);
            }
            state = ((t5 | t1) ^ t1 & 0x278) + Integer.rotateLeft(t1, h & 0x1f);
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(t1, 12) + t2 ^ state) & 0x1f);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Splits the first 64 chars read from last to first, so pieces hold reversed text. A cut
     * follows a char when bits 0 and 2 of the digest are both zero. No piece is empty, and null
     * gives an empty array.
     */
    public String[] splitStringMarks(String input) {
        int bitCount = Integer.bitCount(seed);
        int t1 = 801750881;
        int t2 = bitCount ^ 0x2fc9bf61;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int t3 = t1 - t2 - t1 * t1;
            Integer.rotateLeft(t3, seed & 0x1f);
            int base = seed;
            int t4 = (t2 >> (base & 0x1f)) + (base + t3);
            int shift = t2 & 0x1f;
            int t5 = t3 + (Integer.rotateRight(t3, shift) - (t3 - t3));
            for (int k = 0; k < 4; k++) {
                if (t2 * t2 <= 1) {
                    t5 ^= Integer.bitCount(seed) ^ t4 ^ (seed + t2) * 989;
                } else {
                    t4 += Integer.rotateRight(t5, shift);
                }
            }
            int t6 = (t5 + t4) * 113;
            // (t4 + t6) * 97 wraps before it is compared with t6. The char reaches t1 only in the
            // second branch.
            if ((t4 + t6) * 97 > t6) {
                t1 = t4 - ((seed | t6) ^ t6 & 0x332);
                t6 = t2 * t1;
            } else {
                t1 = (t4 | c) ^ t4 & 0x2f;
            }
            current = current.append(c);
            if (((Integer.rotateLeft(t1, 14) - t2 ^ t6) & 5) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Maps each of the first 64 chars, in reading order, to one char in 32..95, so the output has
     * the same length as that prefix. null gives "".
     */
    public String scrambleStringAlt(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int t1 = 801750688;
        int t2 = bitCount ^ 0x2fc9bea0;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int t3 = t1 ^ t1 >>> (state & 0x1f);
            Integer.rotateRight(t3, t2 & 0x1f);
            for (int k = 0; k < 3; k++) {
                t2 += (Integer.highestOneBit(t3) ^ t3) + (Integer.bitCount(t3) ^ t2);
            }
            int t4;
            // The bit-reversed char is XORed with t2 and compared with the char. This choice
            // depends on both the input char and the running registers.
            if ((Integer.reverse(c) ^ t2) < c) {
                int t5 = (seed | t2) ^ t2 & 0x220;
                t4 = t5 - t5 - (t5 - state);
            } else {
                t4 = t3 - (t3 + state ^ (Integer.highestOneBit(t3) ^ state));
            }
            t1 = (state >>> (t2 & 0x1f)) + (state ^ t4) + t4;
            t2 += t2 ^ t2;
            // The 0x3f mask plus 32 keeps every output char in the printable range 32..95.
            out.append((char) (((Integer.rotateLeft(t1, 12) + t2 ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Mixes a with seed and returns one int. rotateLeft - rotateLeft is 0, so the first branch in
     * the loop runs only when t2 is 0.
     */
    public int mixSingleB(int a) {
        int t1 = seed ^ a;
        Integer.reverse(t1);
        int t2 = 801750527;
        int rotateLeft = Integer.rotateLeft(801750527, 31);
        // 0 - (t1 ^ a) negated and added gives t3 = t1 + (t1 ^ a) with wraparound.
        int t3 = t1 - (0 - (t1 ^ a));
        for (int k = 0; k < 2; k++) {
            if (rotateLeft - rotateLeft == t2) {
                t3 = (t2 | t2) ^ t2 & 0x84;
            } else {
                t2 -= Integer.bitCount(seed) ^ t3;
            }
        }
        return Integer.rotateLeft(t2 - (((a | t3) ^ t3 & 0x9b) + t3 * t2), 10) - rotateLeft ^ t3;
    }

    /**
     * Fills ten counters from the first 64 chars read last to first. Each char adds 1..4 to one
     * counter.
     */
    public int[] histogramString(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int t1 = 801750845;
        int t2 = reverse ^ 0x2fc9bf3d;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[10];
        for (int i = 0; i < len; i++) {
            // Only the low five bits of each char are used. 'A' (65) and 'a' (97) both give shift
            // 1 and are treated alike at this point.
            int shift = s.charAt(len - 1 - i) & 0x1f;
            int t3 = t2 + Integer.rotateLeft(t1, shift);
            for (int k = 1; k >= 0; k--) {
                if (state >>> (state & 0x1f) != t3) {
                    t3 -= (seed | t1) ^ t1 & 0x20c;
                } else {
                    t1 ^= (t1 + k) * 221;
                }
            }
            state += t3 + t1;
            int t4 = t3 + Integer.rotateRight(state, shift);
            Integer.bitCount(state);
            // Three passes each subtract (state + t4) * 561 from state with wraparound.
            for (int k = 0; k < 3; k++) {
                state -= (state + t4) * 561;
            }
            t2 = t4 ^ (t4 >> (t1 & 0x1f)) + (t4 + t4);
            // Clearing the sign bit before % 10 keeps the index in 0..9.
            buckets[((Integer.rotateLeft(t1, 29) ^ state ^ t2) & 0x7fffffff) % 10] += (t2 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Fills five counters from the first 64 chars in reading order. Each char adds (t2 & 3) + 1 to
     * the counter picked by the digest modulo 5.
     */
    public int[] histogramStringAlt(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int t1 = 801750940;
        int t2 = reverse ^ 0x2fc9bf9c;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int round = 4;
            // round runs 4, 3, 2 and 1 and sets how far t2 is shifted before it is mixed into t1
            // with the char.
            do {
                int t3 = t1 + ((t1 | c) ^ t1 & 0x131);
                t1 = t3 - (t3 - t3 ^ t2 >> (round & 0x1f));
            } while (--round > 0);
            state ^= Integer.rotateRight(state, t1 & 0x1f);
            int t3 = t1 - (t1 ^ state);
            t1 = t3 - seed + (t2 ^ t3);
            buckets[((Integer.rotateLeft(t1, 9) ^ state ^ t2) & 0x7fffffff) % 5] += (t2 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Emits min(64, max(0, n)) packed longs from registers seeded by seed ^ n. After four
     * conditional rounds, each entry packs (rotateLeft(t2, 15) + t3) ^ t1 over t2 unsigned.
     */
    public List<Long> generateLongSeqD(int n) {
        int t1 = seed ^ n;
        int reverseBytes = Integer.reverseBytes(t1);
        int t2 = 801750551;
        int t3 = reverseBytes ^ 0x2fc9be17;
        List<Long> out = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int shift = t1 & 0x1f;
            // ^ binds looser than +, so this is (t2 + (t3 ^ t3)) ^ t1 ^ (t1 >>> shift), where t3 ^
            // t3 is 0.
            int t4 = t2 + (t3 ^ t3) ^ t1 ^ t1 >>> shift;
            t2 = (t4 ^ t3 >> (t4 & 0x1f)) - (seed + t3) * 339;
            t3 += Integer.rotateRight(t1, shift);
            for (int k = 0; k < 4; k++) {
                if ((Integer.bitCount(t2) ^ t1) > t3) {
                    t2 += (t3 ^ t2) - (t1 ^ t3);
                } else {
                    t1 -= Integer.highestOneBit(t1) ^ t2;
                }
            }
            out.add((long) (Integer.rotateLeft(t2, 15) + t3 ^ t1) << 32 ^ t2 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Seeds the registers with seed ^ key, runs one step per value up to 32, and returns the last
     * index whose digest (rotateLeft(t2, 2) ^ t1 ^ t3) equals key. It returns -1 when none does.
     */
    public int locateMatchIndexB(int[] values, int key) {
        int t1 = seed ^ key;
        int reverseBytes = Integer.reverseBytes(t1);
        int t2 = 801750774;
        int t3 = reverseBytes ^ 0x2fc9bef6;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int rotateRight = Integer.rotateRight(t2, t1 & 0x1f);
            // sel is the low two bits of t1 ^ t3. Value 3 takes the branch that XORs (rotateRight
            // + t3) * 857 into t1.
            int sel = (t1 ^ t3) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel == 2) {
                        t3 -= (t3 | t1) ^ t3 & 0x2f5;
                    } else if (sel != 3) {
                        rotateRight -= (t1 + rotateRight) * 235;
                    } else {
                        int mixed = (rotateRight + t3) * 857;
                        t1 ^= mixed;
                    }
                } else {
                    int mixed = t3 * rotateRight;
                    t1 ^= mixed;
                }
            } else {
                t1 -= rotateRight ^ t3 ^ t3 - t3;
            }
            int t4 = t3 - (t3 - rotateRight);
            // The value v enters t3 here through (rotateRight | v), and t2 on the next line
            // through (v + rotateRight) * 21.
            t3 = t4 + ((t4 | t1) ^ t4 & 0x25a ^ ((rotateRight | v) ^ rotateRight & 0x6f));
            t2 = rotateRight - ((v + rotateRight) * 21 - (rotateRight ^ t3));
            t1 -= seed + t1 ^ (t1 + t1) * 965;
            if ((Integer.rotateLeft(t2, 2) ^ t1 ^ t3) == key) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Runs key through Mixer.spinInt from a new Mixer on each call, then mixes that result with
     * seed through one two-way branch and returns a folded int.
     */
    public int mixWithHelper(int key) {
        int spun = new Mixer().spinInt(key);
        int t1 = seed ^ spun;
        int reverse = Integer.reverse(t1);
        int t2 = 801750201;
        int t3 = reverse ^ 0x2fc9bcb9;
        int t4;
        // The branch is taken when t1 rotated by t3's low five bits, read as signed, is at most
        // 19, which includes every negative value.
        if (Integer.rotateLeft(t1, t3 & 0x1f) <= 19) {
            t4 = t3 & 0x173 ^ (seed | t3);
            t2 = 801750201 + ((t1 | spun) ^ t1 & 0x35e);
        } else {
            t4 = t3 - (((t1 | t1) ^ t1 & 0x262) - (Integer.reverse(t3) ^ t1));
        }
        int t5 = t4 + t1 * t4;
        int t6 = t1 ^ (t5 ^ t5);
        int t7 = t6 - (spun ^ t6);
        // t2 ^ (t2 ^ t2) is t2, so this is (rotateLeft(t2, 29) + t5) ^ t7.
        return Integer.rotateLeft(t2 ^ (t2 ^ t2), 29) + t5 ^ t7;
    }

}
