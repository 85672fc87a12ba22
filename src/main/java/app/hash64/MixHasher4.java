/*
 * Computes deterministic hashes, 64-bit number sequences, index searches, buckets, histograms,
 * scrambled text, text splits and sorted mixes, all keyed by the mutable seed field. Each method
 * starts its own local registers (x, y, state and similar) from seed and constants, steps them
 * once per input element, and folds them into its result. No method keeps state between calls, so
 * calls can run in any order; the only shared input is seed, which is read fresh at each use.
 * Array inputs are capped at 32 elements and text at 64 characters, and null inputs are treated as
 * empty. Throughout, Java precedence binds + - * and shifts before &, & before ^, and ^ before |.
 */
package app.hash64;

import app.hash107.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Bit-mixing helpers that derive hashes, buckets, histograms and string splits
 * from a fixed seed. Inputs are capped (32 array elements, 64 characters).
 */
public final class MixHasher4 {
    /**
     * Public and reassignable: every method reads it at call time, several of them more than once
     * inside their loops, so assigning a new value changes all later results.
     */
    public int seed = 260857;
    public final long key;

    public MixHasher4() {
        key = 479120177L;
    }

    /**
     * Returns one cumulative value per input element, at most 32. The accumulator only ever has
     * each step's mix subtracted from it, so out[i] depends on elements 0..i and on seed. A null
     * or empty array gives an empty result.
     */
    public long[] prefixHashes(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int x = 479121054;
        int y = reversed ^ 0x1c8ece9e;
        // Null counts as length 0, and elements past index 31 are ignored, so inputs sharing their
        // first 32 values give identical results.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc64 = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int current = this.seed;
            // Parses as (y | current) ^ (y & 0x1e2), because & binds tighter than ^. state keeps
            // drifting from its seed start on every element.
            state -= ((y | current) ^ y & 0x1e2) - (Integer.reverse(current) ^ x);
            int t = x ^ state - state - (v ^ y);
            int u;
            // Relies on int wraparound: y + y < y holds for y in [2^30, 2^31-1], where doubling
            // overflows to a negative number, and for y in [-2^30, -1]. For example y = -5 gives
            // -10 < -5, which takes the first branch.
            if (y + y < y) {
                t -= state >> (state & 0x1f);
                u = y + state ^ ((state | y) ^ state & 0xb4);
            } else {
                u = y ^ t >> (state & 0x1f);
            }
            int doubled = t + t;
            y = Integer.rotateRight(state, u & 0x1f) + doubled;
            x = t - (state * state - (Integer.highestOneBit(y) ^ state));
            // The high 32 bits come from (rotateLeft(x, 6) + y) ^ state and the low 32 bits from
            // x. Masking with 0xffffffffL zero-extends x, so its sign bit cannot flip the high
            // half.
            acc64 -= (long) (Integer.rotateLeft(x, 6) + y ^ state) << 32 ^ x & 0xffffffffL;
            out[i] = acc64;
        }
        return out;
    }

    /**
     * Hashes up to 32 longs into one long. Each element is folded to 32 bits, then updates x, y
     * and state through a branch and three inner rounds. A null or empty array returns a value
     * built only from the seed-derived starting registers.
     */
    public long hashLongArray(long[] arr) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int x = 479120207;
        int y = reversed ^ 0x1c8ecb4f;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // XORs the high and low 32-bit halves of v; for example v = 0x0000000100000002L folds
            // to 3.
            int folded = (int) (v ^ v >>> 32);
            // x - x is always 0, so t starts equal to state.
            int t = state + (x - x);
            int current = this.seed;
            int u = t + ((x ^ current) - (current ^ t));
            // Parses as ((u | folded) ^ (u & 0x27b)) >= y, a signed comparison, so large values
            // with the top bit set count as negative.
            if (((u | folded) ^ u & 0x27b) >= y) {
                Integer.rotateLeft(y, x & 0x1f);
                u = (x + y) * 899;
            } else {
                x = x * u ^ y + folded;
            }
            state = u ^ (x ^ folded);
            // Three rounds, each adjusting either x or state depending on a signed comparison of y
            // ^ state against x.
            for (int j = 0; j < 3; j++) {
                if ((y ^ state) <= x) {
                    x -= Integer.rotateRight(state, folded & 0x1f) - (this.seed ^ y);
                } else {
                    state += (Integer.lowestOneBit(y) ^ y) - Integer.rotateLeft(state, this.seed & 0x1f);
                }
            }
        }
        // Packs the result with rotateLeft(x, 9) ^ state ^ y in the high half and x,
        // zero-extended, in the low half.
        return (long) (Integer.rotateLeft(x, 9) ^ state ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Sorts up to 32 values into buckets 0, 1 and 2, held in a TreeMap so iteration follows
     * ascending bucket number. A bucket that receives nothing is absent. Each list keeps input
     * order and stores v ^ y, not v itself.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int x = 479120729;
        int y = bits ^ 0x1c8ecd59;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Picks a case from the low two bits of state ^ v; only case 1 changes x here.
            int branch = (state ^ v) & 3;
            if (branch != 1) {
                if (branch == 2) {
                    Integer.reverse(y);
                }
            } else {
                x = y + x + (x - v);
            }
            // x - x is always 0.
            int zero = x - x;
            state ^= (x + zero) * 939;
            y = zero ^ this.seed + state;
            // Masking with 0x7fffffff clears the sign bit so % 3 lands in 0..2; without it, -7 % 3
            // would be -1.
            int bucket = ((Integer.rotateLeft(x, 7) + y ^ state) & 0x7fffffff) % 3;
            List<Integer> lst = map.get(bucket);
            // Each bucket's list is created the first time a value maps to that bucket.
            if (lst == null) {
                lst = new ArrayList<>();
                map.put(bucket, lst);
            }
            // Stores the value masked with the y computed for this element, so equal inputs can be
            // stored as different numbers.
            lst.add(v ^ y);
        }
        return map;
    }

    /**
     * Counts the first 64 characters into nine bins, visiting them from the last one back to the
     * first. Each character adds a weight of 1 to 4 to one bin, so the total over all bins lies
     * between n and 4n. Null or empty text gives nine zeros.
     */
    public int[] histogramNine(String text) {
        int state = this.seed;
        Integer.reverseBytes(state);
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        int[] h = new int[9];
        int x = 479120190;
        for (int i = 0; i < n; i++) {
            // Reads indices n-1 down to 0, so "abc" is visited as c, b, a. For text longer than
            // 64, only indices 63 down to 0 are visited.
            char ch = s.charAt(n - 1 - i);
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (state >> (x & 0x1f) != state) {
                    Integer.reverse(state);
                }
                remaining = next;
            }
            // highestOneBit keeps only the top set bit of the character; for 'a' (0x61) that is
            // 0x40.
            int t = Integer.highestOneBit(ch) ^ state;
            int current = this.seed;
            // Parses as t ^ (x << (current & 0x1f)), then multiplies by the seed.
            x += (t ^ x << (current & 0x1f)) * current;
            Integer.bitCount(ch);
            int z = (x << (x & 0x1f)) - Integer.rotateRight(x, state & 0x1f);
            // The bin index is in 0..8 after clearing the sign bit, and (z & 3) + 1 gives a weight
            // from 1 to 4.
            h[((Integer.rotateLeft(x, 28) + z ^ state) & 0x7fffffff) % 9] += (z & 3) + 1;
        }
        return h;
    }

    /**
     * Splits the first 64 characters, taken in reverse order, into chunks whose boundaries come
     * from the mixing state. Joined back together, the chunks spell that reversed prefix. No chunk
     * is empty, because a chunk is closed only after a character has been appended to it. Null or
     * empty text gives an empty array.
     */
    public String[] splitChunks(String text) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int x = 479120991;
        int y = reversed ^ 0x1c8ece5f;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int rounds = 2;
            // A do-while with --rounds > 0 runs the body for rounds 2 and 1, which is two passes.
            do {
                x = (x + y) * 553;
                int shift = x & 0x1f;
                // Adding the same rotation twice doubles it before the XOR into y.
                y ^= Integer.rotateRight(x, shift) + Integer.rotateRight(x, shift);
            } while (--rounds > 0);
            int current = this.seed;
            int t = x - (x + current) * 511;
            // Parses as t ^ ((t + current) * 79) ^ (state << (ch & 0x1f)), so the character's low
            // five bits choose how far state is shifted.
            x = t ^ (t + current) * 79 ^ state << (ch & 0x1f);
            state ^= Integer.rotateLeft(y, current & 0x1f) ^ y - current;
            int u = y + ((this.seed | state) ^ state & 0x372);
            // Under int wraparound, u - (u - x) equals x, so y takes the new value of x.
            y = u - (u - x);
            cur.append(ch);
            // Closes the chunk when bits 0 and 2 of the mix are both zero.
            if (((Integer.rotateLeft(x, 13) - y ^ state) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the characters left after the last boundary, so no input character is dropped.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Every value is derived from base = x ^ y ^ seed alone. As a result, mixPair(a, b) equals
     * mixPair(b, a), and mixPair(a, b) equals mixPair(a ^ b, 0).
     */
    public int mixPair(int x, int y) {
        int base = x ^ y ^ seed;
        int t = Integer.reverseBytes(base) ^ 0x1c8ecd97;
        int u = base * 479120791 ^ (Integer.reverseBytes(t) ^ t);
        int rounds = 2;
        do {
            // u ^ u is always 0, which is below the constant, so each of the two passes takes the
            // first branch and subtracts t >>> 23.
            if ((u ^ u) <= 479120791) {
                u -= t >>> 23;
            } else {
                u += 479120791 - rounds;
            }
        } while (--rounds > 0);
        // u - (u ^ (u & 0x208)) reduces to u & 0x208, because u ^ (u & m) clears the bits of m.
        // The result is therefore (u & 0x208) ^ rotateLeft(...) ^ t.
        return u - ((u | u) ^ u & 0x208) ^ Integer.rotateLeft(479120791 + ((t | 0x1c8ecd97) ^ t & 0x299), 7) ^ t;
    }

    /**
     * Counts keys built from each trimmed string plus a hex suffix taken from the running mix. The
     * LinkedHashMap keeps keys in first-seen order. Null elements count as "" and use a shift of
     * 0. The suffix changes with position, so repeated strings can fall under different keys.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int x = 479120184;
        int y = bits ^ 0x1c8ecb38;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // The low five bits of hashCode set a rotate and shift amount from 0 to 31.
            int shift = ((s == null) ? 0 : s.hashCode()) & 0x1f;
            int t = y ^ (x + y ^ state >>> shift);
            // The second form is used only when reverse(t) ^ state equals exactly 18.
            int u = (Integer.reverse(t) ^ state) != 18 ? Integer.rotateLeft(t, shift) - (t + x) * 901
                    : (Integer.highestOneBit(state) ^ t ^ state - x) + t;
            state ^= ((this.seed | state) ^ state & 0xa0) + (x >> shift);
            // (state | state) is state, and state ^ (state & 0x138) keeps state's bits outside
            // 0x138.
            int w = state - x + ((state | state) ^ state & 0x138) ^ u;
            for (int j = 0; j < 2; j++) {
                w -= (x ^ state) + (this.seed ^ x);
            }
            // w - (state + w) reduces to -state under wraparound.
            y = w - (state + w);
            x ^= y ^ state;
            // The suffix is 0..31 written in hex without padding, one or two characters; for
            // example 26 appends "1a", so " ab " can become "ab1a".
            String key = (((s == null) ? "" : s.trim())) + Integer.toHexString((Integer.rotateLeft(x, 8) ^ state ^ y) & 0x1f);
            Integer cur = map.get(key);
            // The first occurrence stores 1; later ones add 1 to the stored count.
            map.put(key, (cur == null) ? 1 : (cur + 1));
        }
        return map;
    }

    /**
     * Maps each of the first 64 characters, in forward order, to exactly one output character, so
     * the output length is min(length, 64). Each output character depends on all earlier
     * characters through x, y and state.
     */
    public String scrambleText(String text) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int x = 479121134;
        int y = reversed ^ 0x1c8eceee;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int shift = y & 0x1f;
            // The character's low five bits set the unsigned shift of x, and the previous y sets
            // the rotation.
            int t = state + ((x >>> (ch & 0x1f)) - Integer.rotateLeft(x, shift));
            // Parses as x ^= (ch | x) ^ (x & 0x333).
            x ^= (ch | x) ^ x & 0x333;
            int u = (t + t) * 583;
            // The seed's low five bits choose the unsigned shift folded back into state.
            state = u + (u >>> (this.seed & 0x1f));
            int rounds = 2;
            do {
                if (Integer.rotateRight(x, state & 0x1f) < state) {
                    x -= (x | state) ^ x & 0xe0;
                } else {
                    state += (y | x) ^ y & 0x29e;
                }
            } while (--rounds > 0);
            y += Integer.rotateLeft(x, shift) - state * y;
            // printable character in the range 32..95
            out.append((char) (((Integer.rotateLeft(x, 18) ^ state ^ y) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Returns a new map whose keys are prefix + key + hex tag and whose values are string forms of
     * the input values. Entries are mixed in the input map's iteration order, so the tags depend
     * on that order. A null map returns an empty map, and a null prefix counts as "".
     */
    public Map<String, String> hashMapEntries(Map<String, String> map, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int x = 479120270;
        int y = reversed ^ 0x1c8ecb8e;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text "null".
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            int t = x - (Integer.highestOneBit(hash) ^ x);
            // Three passes, with next taking the values 2, 1 and 0 in the signed comparison.
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                int current = this.seed;
                if ((t + current) * 527 >= next) {
                    state = y - current - (state + y);
                } else {
                    t ^= Integer.bitCount(y) ^ state;
                }
                remaining = next;
            }
            // Four tap values feed the rounds below; taps[0] is always 0, because state - state is
            // 0.
            int[] taps = new int[4];
            x = t + Integer.rotateLeft(state, this.seed & 0x1f) ^ Integer.rotateRight(state, y & 0x1f);
            state += ((y | state) ^ y & 0x2e3) + (Integer.reverse(state) ^ state);
            taps[0] = state - state;
            taps[1] = Integer.highestOneBit(hash) ^ x;
            taps[2] = (y + x) * 325;
            taps[3] = x + state;
            for (int j = 0; j < 4; j++) {
                // Each round folds the bit count of one tap, plus a multiple of x + state, into x.
                x += (Integer.bitCount(taps[j]) ^ state) + (x + state) * 641;
            }
            // The tag is 1 to 8 hex digits with no delimiter. If two entries produce the same
            // combined key, the later put replaces the earlier value while keeping the first
            // position.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(x, 22) - y ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scans every element, up to 32, and returns the index of the last one whose mixed value
     * equals val, or -1. There is no early exit, so later matches overwrite earlier ones. val also
     * seeds x, so the mix sequence depends on the target.
     */
    public int findMatchIndex(int[] arr, int val) {
        int x = this.seed ^ val;
        int y = 0x1c8ece87 ^ Integer.reverseBytes(x);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int matchIndex = -1;
        for (int i = 0; i < n; i++) {
            int pivot = arr[i];
            int current = this.seed;
            // Parses as y ^ ((y << (current & 0x1f)) - (x + y) * 773).
            int t = y ^ (y << (current & 0x1f)) - (x + y) * 773;
            int acc = pivot + x - (x ^ t);
            y = t - Integer.rotateRight(t, current & 0x1f);
            int rounds = 2;
            do {
                // Two passes; y ^ x is compared with the current round number, 2 and then 1.
                if ((y ^ x) != rounds) {
                    acc -= Integer.rotateRight(acc, y & 0x1f);
                } else {
                    y ^= Integer.rotateLeft(x, this.seed & 0x1f);
                }
            } while (--rounds > 0);
            x = (Integer.reverseBytes(acc) ^ y) + (acc + y);
            int seedNow = this.seed;
            // The y * y form is chosen when acc - seedNow, with wraparound, is at most 15. The
            // rotated result plus y, XOR x, must equal val exactly.
            if ((Integer.rotateLeft(acc - (acc - seedNow <= 15 ? y * y : (seedNow | acc) ^ acc & 0x22d ^ y >>> (y & 0x1f)), 28)
                    + y ^ x) == val) {
                matchIndex = i;
            }
        }
        return matchIndex;
    }

    /**
     * Emits w = min(64, max(0, n)) longs, so a negative n gives an empty list and n above 64 gives
     * 64. n also enters x, so two n values above 64 yield different 64-element lists. j counts
     * down from w-1 to 0.
     */
    public List<Long> hashSequence(int n) {
        int x = seed ^ n;
        int bits = Integer.bitCount(x);
        int y = 479120838;
        int z = bits ^ 0x1c8ecdc6;
        List<Long> out = new ArrayList<>();
        int w = Math.min(64, Math.max(0, n));
        for (int i = 0; i < w; i++) {
            int j = w - 1 - i;
            for (int k = 0; k < 2; k++) {
                // z ^ z is 0, so y becomes -(reverseBytes(seed) ^ x).
                y = (z ^ z) - (Integer.reverseBytes(seed) ^ x);
                // x - (x - y - L) reduces to y + L, so x becomes y + (lowestOneBit(y) ^ z).
                x -= x - y - (Integer.lowestOneBit(y) ^ z);
            }
            int doubled = x + x;
            // y ^ (y ^ doubled) cancels to doubled, leaving z = reverse(seed) ^ doubled.
            z = Integer.reverse(seed) ^ y ^ (y ^ doubled);
            x = doubled + ((Integer.reverse(j) ^ doubled) - y * doubled);
            for (int k = 0; k < 4; k++) {
                z ^= x - x + x * x;
            }
            // Packs (rotateLeft(y, 24) - z) ^ x into the high half and y, zero-extended, into the
            // low half.
            out.add((long) (Integer.rotateLeft(y, 24) - z ^ x) << 32 ^ y & 0xffffffffL);
        }
        return out;
    }

    /**
     * Returns the last index, among up to 32 elements, whose mix equals val, or -1 if none
     * matches.
     */
    public int findLastMatch(int[] arr, int val) {
        int x = this.seed ^ val;
        int reversed = Integer.reverseBytes(x);
        int y = 479120950;
        int z = reversed ^ 0x1c8ece36;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int match = -1;
        for (int i = 0; i < n; i++) {
            int pivot = arr[i];
            // y - (y + z) reduces to -z.
            int t = y - (y + z);
            // With t = -z, this gives y = x - (x ^ t).
            y = t - (t - x + (x ^ t));
            int current = this.seed;
            // Parses as (x - current) & 3, since subtraction binds tighter than &.
            int branch = x - current & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    z += (x + x) * 949;
                } else if (branch == 2) {
                    y += (x + current) * 713;
                } else {
                    delta = ((z | y) ^ z & 0x10c) - y * x;
                    x ^= delta;
                }
            } else {
                delta = (z + z) * 723 + (y + y) * 661;
                x ^= delta;
            }
            z ^= (y >>> (current & 0x1f)) + (y + z);
            // Later matches overwrite match, so the highest matching index wins.
            if ((Integer.rotateLeft(y, 3) ^ x ^ z) == val) match = i;
        }
        return match;
    }

    /**
     * Emits min(64, max(0, n)) longs, with j counting down to 0.
     */
    public List<Long> longSequence(int n) {
        int x = this.seed ^ n;
        int bits = Integer.bitCount(x);
        int y = 479120818;
        int z = bits ^ 0x1c8ecdb2;
        List<Long> out = new ArrayList<>();
        int w = Math.min(64, Math.max(0, n));
        for (int i = 0; i < w; i++) {
            int j = w - 1 - i;
            int current = this.seed;
            z += (z | current) ^ z & 0x172 ^ (z + j) * 85;
            Integer.highestOneBit(current);
            Integer.bitCount(z);
            Integer.rotateRight(y, this.seed & 0x1f);
            // Ends with rounds set to 4 and k at 4, which sets up the four-pass loop below.
            int k = 0;
            int rounds;
            while (true) {
                rounds = 4;
                if (k >= 4) {
                    break;
                }
                k++;
            }
            y = z - j;
            // (z | z) ^ (z & 0x6f) keeps z's bits outside 0x6f.
            int t = x ^ ((z | z) ^ z & 0x6f);
            // Four passes, each subtracting a rotation of y and a multiple of t.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                y = y - Integer.rotateRight(y, j & 0x1f) - (t + t) * 805;
                rounds = next;
            }
            x = t ^ (y ^ z);
            // Packs rotateLeft(y, 8) ^ x ^ z into the high half and y into the low half.
            out.add((long) (Integer.rotateLeft(y, 8) ^ x ^ z) << 32 ^ y & 0xffffffffL);
        }
        return out;
    }

    /**
     * Distributes the first 64 characters, visited from last to first, over 14 bins with weights 1
     * to 4. Null or empty text gives fourteen zeros.
     */
    public int[] histogramFourteen(String text) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int x = 479121067;
        int y = bits ^ 0x1c8eceab;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        int[] h = new int[14];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int[] taps = new int[4];
            taps[0] = (y | x) ^ y & 0x3bd;
            taps[1] = y ^ state;
            taps[2] = Integer.bitCount(this.seed) ^ state;
            // The square of state is kept both as the fourth tap and for the XOR below.
            int square = taps[3] = state * state;
            int k = 0;
            int rounds;
            // Each pass reassigns x from y and the seed, so the x left after the loop is the one
            // computed with taps[3]. rounds ends at 4 for the do-while below.
            while (true) {
                rounds = 4;
                if (k >= 4) {
                    break;
                }
                x = (Integer.reverseBytes(this.seed) ^ y) + Integer.rotateRight(y, taps[k] & 0x1f);
                k++;
            }
            int shift = state & 0x1f;
            x ^= Integer.rotateLeft(state, shift) + Integer.rotateRight(y, shift);
            int t = state ^ square;
            do {
                int current = this.seed;
                // t - current differs from t exactly when seed is nonzero. For a nonzero seed,
                // every one of the four passes takes the first branch.
                if (t - current != t) {
                    x -= y + x + (current ^ y);
                } else {
                    x ^= (t + rounds) * 347;
                }
            } while (--rounds > 0);
            // The character enters state here, through (ch + x) * 759.
            state = t - (ch + x) * 759;
            // The bin index is in 0..13 after clearing the sign bit, and the weight is (y & 3) +
            // 1.
            h[((Integer.rotateLeft(x, 31) + y ^ state) & 0x7fffffff) % 14] += (y & 3) + 1;
        }
        return h;
    }

    /**
     * Returns one int per input element, at most 32. Because x, y and state carry over, out[i]
     * depends on elements 0..i and not just on in[i].
     */
    public int[] mapIntArray(int[] in) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int x = 479120363;
        int y = reversed ^ 0x1c8ecbeb;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            for (int k = 0; k < 2; k++) {
                // Two rounds; (y | y) ^ (y & 0x3d6) keeps y's bits outside 0x3d6.
                state -= Integer.rotateLeft(y, state & 0x1f) ^ ((y | y) ^ y & 0x3d6);
            }
            if ((x + x) * 139 != y) {
                // The element's low five bits choose the rotation of y.
                x = Integer.rotateLeft(y, v & 0x1f) - (y << (this.seed & 0x1f));
                y ^= x << (state & 0x1f) ^ (state + y) * 297;
            } else {
                x ^= ((this.seed | state) ^ state & 0x16f) + ((v | x) ^ x & 0x222);
            }
            int current = this.seed;
            int t = y + current;
            y = t ^ ((state | t) ^ state & 0x2e1);
            state ^= (Integer.reverse(current) ^ state) + this.seed * x;
            // Combines rotateLeft(x, 1) ^ state ^ y into the output for this element.
            out[i] = Integer.rotateLeft(x, 1) ^ state ^ y;
        }
        return out;
    }

    /**
     * Runs x through a freshly created HashMixer2's scramble before any local mixing, then XORs in
     * the seed. The result therefore depends on that class's output as well as on seed.
     */
    public int mixWithScrambler(int x) {
        int a = new HashMixer2().scramble(x) ^ seed;
        int b = 0x1c8ecee9 ^ Integer.reverseBytes(a);
        int c = 958242258 + Integer.rotateLeft(a, b & 0x1f);
        int t = b - (((c | a) ^ c & 0x2e7) + (b + a));
        Integer.rotateRight(t, a & 0x1f);
        for (int i = 0; i < 3; i++) {
            // Three rounds, each shifting t left by its own low five bits.
            t ^= (seed + a) * 925 + (t << (t & 0x1f));
        }
        // Parses as a ^ (rotateLeft(c, 26) + t).
        return a ^ Integer.rotateLeft(c, 26) + t;
    }

    /**
     * Returns a running value per element, at most 32, where each step's mix is subtracted from a
     * shared long accumulator.
     */
    public long[] runningHashes(int[] arr) {
        int state = this.seed;
        int x = 0x1c8eccdb ^ Integer.reverseBytes(state);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] res = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = x ^ v;
            int u = x - (t + v) * 505;
            int w = t ^ (t + t) * 505 - (state << (t & 0x1f));
            // w ^ w is 0, so x becomes u ^ (u + w).
            x = u ^ u + w - (w ^ w);
            // Zeroes state after its use above, so state is nonzero on later elements only if the
            // branch below sets it.
            state -= state;
            int remaining = 1;
            // Runs exactly once with next = 0; rotateLeft(w, 0) is w, so the test is w == x.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (Integer.rotateLeft(w, next & 0x1f) == x) {
                    state = w + v - (state + x);
                } else {
                    w += (x | state) ^ x & 0x320;
                }
                remaining = next;
            }
            // The low half comes from w and the high half from (rotateLeft(w, 14) - x) ^ state.
            acc -= w & 0xffffffffL ^ (long) (Integer.rotateLeft(w, 14) - x ^ state) << 32;
            res[i] = acc;
        }
        return res;
    }

    /**
     * Scales each of up to 32 doubles by a positive factor: a numerator from 1 to 128 divided by
     * |y| + 1, where |y| + 1 is at least 1. Signs are kept, and NaN and infinities pass through
     * the multiplication.
     */
    public double[] scaleDoubles(double[] arr) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int x = 479120553;
        int y = reversed ^ 0x1c8ecca9;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Keeps only the low 32 bits of the IEEE 754 bit pattern; for 1.0 (0x3FF0000000000000)
            // these bits are 0, so jitter is 0.
            int jitter = (int) Double.doubleToLongBits(arr[i]);
            int remaining = 4;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // Four passes with next running from 3 down to 0.
                if (y << (next & 0x1f) > x) {
                    state ^= x + x - y * y;
                } else {
                    x ^= (Integer.lowestOneBit(x) ^ state) - Integer.rotateLeft(x, this.seed & 0x1f);
                }
                remaining = next;
            }
            int t = y ^ (x + y) * 463 + (Integer.lowestOneBit(jitter) ^ y);
            state ^= (state + t) * 447;
            // Four cases from the low two bits; case 3 changes x, case 2 and case 0 change state,
            // and case 1 changes x.
            int branch = (Integer.reverseBytes(x) ^ t) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        x = (x + jitter) * 861 - (x & 0x175 ^ (jitter | x));
                    } else {
                        state ^= x - this.seed - Integer.rotateLeft(t, t & 0x1f);
                    }
                } else {
                    x -= Integer.rotateLeft(t, this.seed & 0x1f) + (state + t);
                }
            } else {
                state = (t ^ jitter) - (t >>> (x & 0x1f));
            }
            x = x - (state ^ x) ^ (this.seed ^ state);
            y = t ^ x >> (state & 0x1f);
            // The divisor is computed in double, so y = Integer.MIN_VALUE gives 2147483648.0 + 1.0
            // rather than an int overflow.
            out[i] = arr[i] * (((Integer.rotateLeft(x, 16) - y ^ state) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Builds two positive longs from the inputs and mix bits, takes their greatest common divisor,
     * and XORs it with more mix values.
     */
    public long pairHash(int x, int y) {
        int base = x ^ y ^ seed;
        int b = Integer.bitCount(base) ^ 0x1c8ecc8d;
        int c = base + base * x;
        int d = b + Integer.rotateLeft(479120525, seed & 0x1f);
        int rounds = 2;
        // Two passes of a signed comparison between a rotation of d and c.
        do {
            if (Integer.rotateLeft(d, c & 0x1f) <= c) {
                c -= d - c;
            }
        } while (--rounds > 0);
        int rotated = Integer.rotateLeft(d, x & 0x1f);
        int p = d ^ (Integer.reverseBytes(c) ^ rotated);
        // Parses as p ^ ((rotated - p) - (p ^ p)), which reduces to p ^ (rotated - p).
        int q = p ^ rotated - p - (p ^ p);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // at least 1 makes t and u both nonzero, so the loop below ends.
        long t = Math.abs((long) x) + (c & 0xff) + 1L;
        long u = Math.abs((long) y) + (rotated & 0xff) + 1L;
        // greatest common divisor of t and u
        while (true) {
            // Euclid's step. For example, with t = 12 and u = 18, the pairs go (18,12), (12,6),
            // (6,0), and the method returns 6 XOR the mix.
            long rem = t;
            t = u;
            if (t == 0L) {
                // The int mix is sign-extended to long before the XOR, so a negative mix sets all
                // high 32 bits.
                return rem ^ (c ^ Integer.rotateLeft(rotated, 28) ^ q);
            }
            u = rem % t;
        }
    }

    /**
     * Splits the first 64 characters, in forward order, ending a token whenever bit 0 of the mix
     * is zero. Concatenating the tokens reproduces that prefix, and no token is empty. Null or
     * empty text gives an empty array.
     */
    public String[] splitOnParity(String text) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int x = 479120377;
        int y = reversed ^ 0x1c8ecbf9;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = x + ((y >>> (state & 0x1f)) + ((x | x) ^ x & 0xd1));
            int product = t * state;
            int u = t ^ ((t + t) * 25 ^ this.seed * state);
            // Four passes, with k from 0 to 3 compared as a signed int.
            for (int k = 0; k < 4; k++) {
                if ((Integer.lowestOneBit(u) ^ state) >= k) {
                    state ^= u ^ ch;
                } else {
                    // Parses as lowestOneBit(k) ^ state ^ (product + state).
                    u -= Integer.lowestOneBit(k) ^ state ^ product + state;
                }
            }
            int current = this.seed;
            // (product | product) ^ (product & 0x40) keeps product's bits outside 0x40.
            y = product + (state - current - ((product | product) ^ product & 0x40));
            x = u - (Integer.bitCount(current) ^ u);
            cur.append(ch);
            if (((Integer.rotateLeft(x, 18) + y ^ state) & 1) == 0) {
                tokens.add(cur.toString());
                // Clears the builder in place, since the token text has already been copied out by
                // toString.
                cur.delete(0, cur.length());
            }
        }
        if (cur.length() > 0) tokens.add(cur.toString());
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Emits min(64, max(0, n)) longs, where i feeds the mix directly.
     */
    public List<Long> intSequence(int n) {
        int x = seed ^ n;
        int reversed = Integer.reverse(x);
        int y = 479120853;
        int z = reversed ^ 0x1c8ecdd5;
        List<Long> out = new ArrayList<>();
        int w = Math.min(64, Math.max(0, n));
        for (int i = 0; i < w; i++) {
            int t = z ^ (y + y ^ ((z | z) ^ z & 0x3be));
            y = (Integer.highestOneBit(y) ^ x) + (y ^ t);
            // On the first element, i is 0, so x is left unchanged.
            x ^= t * i;
            for (int k = 0; k < 4; k++) {
                // y - (y - seed + r) reduces to seed - r, so each of the four passes sets y to
                // seed - (y >> (x & 0x1f)).
                y -= y - seed + (y >> (x & 0x1f));
            }
            int u = t + (Integer.highestOneBit(seed) ^ t);
            // Equals 2u - i with wraparound.
            z = u + (u - i);
            out.add((long) (Integer.rotateLeft(y, 6) + z ^ x) << 32 ^ y & 0xffffffffL);
        }
        return out;
    }

    /**
     * Distributes the first 64 characters, visited from last to first, over 16 bins with weights 1
     * to 4.
     */
    public int[] histogramSixteen(String text) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int x = 479120544;
        int y = bits ^ 0x1c8ecca0;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        int[] h = new int[16];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = y - state * x;
            int rounds = 3;
            do {
                if (Integer.rotateRight(x, t & 0x1f) != state) {
                    state = (state + t) * 247 ^ state >>> (state & 0x1f);
                } else {
                    state += (x | t) ^ x & 0x39b;
                }
            } while (--rounds > 0);
            // Recomputes state from t, the character and the seed.
            state = t + ch - (this.seed + t) * 843;
            // (t - t) is 0, so this XORs lowestOneBit(ch) ^ state into x.
            x ^= t - t ^ (Integer.lowestOneBit(ch) ^ state);
            y = t ^ state - ch + (this.seed ^ state);
            int remaining = 4;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // Four passes with next from 3 down to 0, signed comparison of y - next against 7.
                if (y - next >= 7) {
                    state -= (y >>> (this.seed & 0x1f)) - (y >>> (state & 0x1f));
                } else {
                    y ^= y + y - (x + x);
                }
                remaining = next;
            }
            // The bin index is in 0..15 after clearing the sign bit.
            h[((Integer.rotateLeft(x, 25) ^ state ^ y) & 0x7fffffff) % 16] += (y & 3) + 1;
        }
        return h;
    }

    /**
     * Returns a running sum per element, at most 32, adding each step's 64-bit mix to a shared
     * accumulator.
     */
    public long[] prefixSums(int[] arr) {
        int state = this.seed;
        int x = 0x1c8ece60 ^ Integer.bitCount(state);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            Integer.rotateLeft(x, this.seed & 0x1f);
            // The element's low five bits set the left shift of x.
            int t = x << (v & 0x1f);
            // Parses as state ^ (x + x).
            int u = state ^ x + x;
            int rounds = 2;
            do {
                int current = this.seed;
                if (u + current <= t) {
                    t = (u << (current & 0x1f)) + ((current | u) ^ u & 0x34a);
                } else {
                    t ^= (current + x) * 567 + (u << (x & 0x1f));
                }
            } while (--rounds > 0);
            // x is never reassigned in this method, so it keeps its seed-derived start value, and
            // state here is that value plus v.
            state = x + v;
            int pick = t - (x >>> (t & 0x1f) ^ (state ^ x));
            // The low half comes from pick and the high half from (rotateLeft(pick, 21) + x) ^
            // state.
            acc += pick & 0xffffffffL ^ (long) (Integer.rotateLeft(pick, 21) + x ^ state) << 32;
            out[i] = acc;
        }
        return out;
    }

    /**
     * The parameter seed shadows the field, so the field is read as this.seed. Characters are
     * taken from the first 64 in reverse order.
     */
    public int hashStringSeeded(String text, int seed) {
        int x = seed ^ this.seed;
        int reversed = Integer.reverse(x);
        int y = 479120239;
        int g = reversed ^ 0x1c8ecb6f;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int k = 0;
            int rounds;
            // Four passes with k from 0 to 3; rounds is left at 4 for the do-while below.
            while (true) {
                rounds = 4;
                if (k >= 4) {
                    break;
                }
                if ((Integer.highestOneBit(this.seed) ^ x) != k) {
                    x += g - ch - (x ^ ch);
                } else {
                    // (y ^ y) is 0, so only g >>> (y & 0x1f) is XORed in.
                    g ^= g >>> (y & 0x1f) ^ (y ^ y);
                }
                k++;
            }
            int t = x - (x + ch) * 367;
            int u = y + (t - ch);
            int w = u << (this.seed & 0x1f) ^ t;
            // Four passes, with rounds counting 4 down to 1.
            do {
                if (g - rounds >= rounds) {
                    u = g - u ^ w >> (this.seed & 0x1f);
                } else {
                    g += u >>> (rounds & 0x1f);
                }
            } while (--rounds > 0);
            y = w * ch;
            x = w * g + w;
        }
        // Parses as (rotateLeft(y, 25) + g) ^ x.
        return Integer.rotateLeft(y, 25) + g ^ x;
    }

    /**
     * Mixes one int with the seed; both t = seed ^ x and x itself enter the result.
     */
    public int mixInt(int x) {
        int t = seed ^ x;
        int b = Integer.bitCount(t) ^ 0x1c8ece5a;
        int a = 479120986 - ((t | b) ^ t & 0xce);
        // Three rounds, each shifting a by its own low five bits.
        for (int i = 0; i < 3; i++) {
            a ^= t - a - (a >>> (a & 0x1f));
        }
        // Parses as (x * t + ((seed | a) ^ (a & 0x2b0))) ^ a.
        int p = x * t + ((seed | a) ^ a & 0x2b0) ^ a;
        int q = p * p ^ b - t;
        // The body runs exactly once before the return branch, so q gets one extra XOR.
        int remaining = 1;
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                return Integer.rotateLeft(p, 5) ^ q ^ (q + q) * 907;
            }
            q ^= (seed | p) ^ p & 0xff;
            remaining = next;
        }
    }

    /**
     * Hashes up to the first 32 longs, from the last of them back to the first, so reversing the
     * array generally changes the result.
     */
    public long hashLongsReverse(long[] arr) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int x = 479120487;
        int y = bits ^ 0x1c8ecc67;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            // The folded long's low five bits choose the arithmetic shift of y.
            int t = x - ((this.seed + y) * 945 + ((y | y) ^ y & 0x1bf)) + (y >> ((int) (v ^ v >>> 32) & 0x1f));
            int remaining = 2;
            // Two passes comparing a rotation of state with t.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                int shift = t & 0x1f;
                if (Integer.rotateRight(state, shift) != t) {
                    y += state + t + (state << shift);
                } else {
                    state -= y - state;
                }
                remaining = next;
            }
            x = y + state;
        }
        // Packs rotateLeft(x, 27) ^ state ^ y into the high half and x into the low half.
        return (long) (Integer.rotateLeft(x, 27) ^ state ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Like the keyed copy above, this builds prefix + key + hex tag keys over the map's iteration
     * order, with values converted by String.valueOf. A null map gives an empty map.
     */
    public Map<String, String> prefixEntries(Map<String, String> map, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int x = 479120761;
        int y = reversed ^ 0x1c8ecd79;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // x + (x - x - (y + x)) reduces to -y.
                x += x - x - (y + x);
                // Three passes of this pair of updates.
                state ^= (x + x) * 77 - (y << (this.seed & 0x1f));
                remaining = next;
            }
            y ^= Integer.reverseBytes(this.seed) ^ state;
            int current = this.seed;
            int t = state + ((state | current) ^ state & 0x3d8 ^ y + current);
            // Compares with wraparound; most inputs take the second branch, which rewrites y.
            if ((current + x) * 767 == x) {
                x += t - t ^ ((y | x) ^ y & 0x10a);
            } else {
                int u = Integer.bitCount(x) ^ x;
                y = y ^ Integer.bitCount(y) ^ u;
            }
            // Always 0.
            int zero = x - x;
            int seedNow = this.seed;
            int w = t - (zero + (x + seedNow) * 303);
            state = w + ((Integer.highestOneBit(seedNow) ^ y) + Integer.rotateRight(w, w & 0x1f));
            x -= state - x ^ (Integer.reverseBytes(x) ^ x);
            String val = String.valueOf(e.getValue());
            // The hex tag has no delimiter from the key, and later colliding keys replace earlier
            // values.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(x, 5) - y ^ state), val);
        }
        return out;
    }

    /**
     * Starts from a = x ^ y ^ seed, but x also enters the branches directly, so swapping x and y
     * can change the result.
     */
    public int mixPairTwo(int x, int y) {
        int a = y ^ x ^ this.seed;
        int b = Integer.bitCount(a) ^ 0x1c8ecd20;
        int c = a ^ Integer.rotateLeft(a, a & 0x1f);
        int rotated = Integer.rotateLeft(c, b & 0x1f);
        int current = this.seed;
        int d = 0x1c8ecd20 ^ (rotated ^ b * current);
        int p = b - (current + d) * 585;
        // Cases 2 and 3 both take the innermost branch that rewrites c; case 1 changes d; case 0
        // changes c differently.
        int path = Integer.rotateRight(p, c & 0x1f) & 3;
        if (path != 0) {
            if (path != 1) {
                c -= Integer.lowestOneBit(x) ^ p ^ d >> (x & 0x1f);
            } else {
                d += Integer.reverse(p) ^ p;
            }
        } else {
            c ^= (x | p) ^ p & 0x1d3 ^ ((c | c) ^ c & 0x261);
        }
        // Combines rotateLeft(d, 31) ^ c ^ p.
        return Integer.rotateLeft(d, 31) ^ c ^ p;
    }

    /**
     * Depends only on x ^ y ^ seed, so mixPairThree(a, b) equals mixPairThree(b, a).
     */
    public int mixPairThree(int x, int y) {
        int reversed = Integer.reverseBytes(x ^ y ^ seed);
        int b = 479121058;
        int a = reversed ^ 0x1c8ecea2;
        int doubled = a + a;
        int c = Integer.rotateLeft(a, 2) + (a + 479121058);
        for (int k = 0; k < 3; k++) {
            // Parses as b += (doubled + c) ^ (c - b), over three rounds.
            b += doubled + c ^ c - b;
        }
        // b - b is 0, so acc equals b.
        int acc = b + (b - b);
        int rounds = 4;
        do {
            // Four passes; acc and seed stay fixed while c is refolded.
            c = c ^ (doubled - seed ^ (Integer.reverse(c) ^ acc)) ^ (Integer.lowestOneBit(seed) ^ acc);
        } while (--rounds > 0);
        return Integer.rotateLeft(acc, 12) - c ^ doubled;
    }

    /**
     * Splits the first 64 characters in forward order into words, ending one whenever bit 0 of the
     * mix is zero. It returns a mutable list rather than an array.
     */
    public List<String> splitWords(String text) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int x = 479120726;
        int y = reversed ^ 0x1c8ecd56;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            x ^= y + x ^ ((state | x) ^ state & 0x196);
            state += Integer.lowestOneBit(ch) ^ state;
            for (int k = 0; k < 2; k++) {
                // Two passes; (y + y) * 111 is compared with x as signed ints.
                if ((y + y) * 111 > x) {
                    y = state + ch;
                } else {
                    x = y << (k & 0x1f) ^ (this.seed ^ state);
                }
            }
            int rounds = 3;
            do {
                // An arithmetic shift moves a negative value toward -1, so this holds only for y
                // below -1; for example, y = -8 with rounds 3 gives -1 > -8.
                if (y >> (rounds & 0x1f) > y) {
                    x += Integer.rotateRight(x, this.seed & 0x1f) ^ (Integer.reverse(ch) ^ y);
                } else {
                    x = (y ^ x) - (x >> (this.seed & 0x1f));
                }
            } while (--rounds > 0);
            y -= Integer.rotateLeft(x, y & 0x1f) ^ x >> (state & 0x1f);
            cur.append(ch);
            // Parses as ((rotateLeft(x, 29) - y) ^ state) & 1.
            if (((Integer.rotateLeft(x, 29) - y ^ state) & 1) == 0) {
                parts.add(cur.toString());
                cur.delete(0, cur.length());
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * The parameter seed shadows the field; characters are read in forward order from the first
     * 64.
     */
    public int hashStringStep(String text, int seed) {
        int x = seed ^ this.seed;
        int reversed = Integer.reverse(x);
        int g = 479120244;
        int h = reversed ^ 0x1c8ecb74;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Fixed for this character from h, before the four rounds below update x.
            int rot = Integer.rotateLeft(h, this.seed & 0x1f);
            int remaining = 4;
            // Four passes, each rebuilding x from x, g, the character and rot.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                int t = x - ((g + ch) * 753 - ((g | ch) ^ g & 0x22f));
                x = t - (rot + t) * 141;
                remaining = next;
            }
            h = rot - (x + ch) * 455;
            // The signed difference h - this.seed is compared with the character's code.
            if (h - this.seed < ch) {
                x = x + (h - h) - ((g + g) * 383 - (g >> (ch & 0x1f)));
            } else {
                h += g - g;
            }
            // x's own low five bits choose g's rotation.
            x ^= (ch + h) * 391 ^ Integer.rotateLeft(g, x & 0x1f);
            g = g + h ^ Integer.rotateLeft(h, x & 0x1f);
        }
        return Integer.rotateLeft(g, 7) ^ x ^ h;
    }

    /**
     * Returns the last index, among up to 32, whose mix equals val, or -1.
     */
    public int findRotatedMatch(int[] arr, int val) {
        int x = this.seed ^ val;
        Integer.reverseBytes(x);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int pos = -1;
        int m = 479121046;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int shift = v & 0x1f;
            int rotated = Integer.rotateLeft(m, shift);
            // rotated - (rotated + v) reduces to -v.
            int b = rotated - (rotated + v);
            int remaining = 3;
            // Three passes with next at 2, 1 and 0.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (m * b >= next) {
                    x -= (b | b) ^ b & 0x74;
                } else {
                    b = Integer.rotateLeft(x, this.seed & 0x1f);
                }
                remaining = next;
            }
            int current = this.seed;
            m += (b | current) ^ b & 0x352;
            int c;
            // x >>> s equals x only when s is 0 or x is 0, so any other seed and x take the first
            // branch.
            if (x >>> (current & 0x1f) != x) {
                m ^= x >> (m & 0x1f) ^ x * b;
                c = Integer.rotateRight(x, shift) ^ b;
            } else {
                c = b - (Integer.lowestOneBit(v) ^ b ^ ((m | b) ^ m & 0x3d2));
            }
            // Parses as (x ^ (rotateLeft(m, 20) - c)) == val.
            if ((x ^ Integer.rotateLeft(m, 20) - c) == val) {
                pos = i;
            }
        }
        return pos;
    }

    /**
     * Mixes one int with the seed through a four-way case choice and three final rounds.
     */
    public int mixSingle(int x) {
        int base = seed ^ x;
        Integer.bitCount(base);
        int square = base * base;
        int shift = x & 0x1f;
        int t = base + Integer.rotateRight(square, shift);
        int u = 479120917 + (square + square - (Integer.bitCount(square) ^ square));
        int remaining = 3;
        // Parses as ((u + t) * 447) & 3, giving a case from 0 to 3.
        int path = (u + t) * 447 & 3;
        if (path != 0) {
            if (path != 1) {
                if (path != 2) {
                    square = t + t;
                } else {
                    t ^= square + x - Integer.rotateRight(square, shift);
                }
            } else {
                t -= square - t - ((square | square) ^ square & 0x12f);
            }
        } else {
            t ^= seed + u;
        }
        // Three passes of the updates below, then the return on the fourth check.
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                return Integer.rotateLeft(u, 6) + square ^ t;
            }
            // square - (square ^ x) with wraparound.
            square -= square ^ x;
            t -= (t + u) * 743;
            remaining = next;
        }
    }

    /**
     * The parameter seed shadows the field; the first 64 characters are read forward.
     */
    public int hashStringMixed(String text, int seed) {
        int x = seed ^ this.seed;
        int y = Integer.bitCount(x) ^ 0x1c8ecc8f;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int rounds = 2;
            int current;
            // Two passes; current holds this.seed after the loop for use below.
            do {
                y += Integer.reverse(ch) ^ x ^ ((y | 0x1c8ecc8f) ^ y & 0x2e0);
                current = this.seed;
                x -= y ^ current;
            } while (--rounds > 0);
            int t = x + (479120527 - ch ^ current * y);
            for (int k = 0; k < 3; k++) {
                // Three passes comparing a self-rotation of t with a constant.
                if (Integer.rotateRight(t, t & 0x1f) != 479120527) {
                    // Parses as y += (y - 479120527) ^ (t << 15).
                    y += y - 479120527 ^ t << 15;
                } else {
                    y -= (y + t) * 197 - ((t | y) ^ t & 0x394);
                }
            }
            x = (t ^ t << (y & 0x1f)) - (0x1c8ecc8f ^ y);
            y += x ^ 0x1c8ecc8f;
        }
        // The constant rotation is XORed with the final x and y.
        return Integer.rotateLeft(479120527, 25) ^ x ^ y;
    }

    /**
     * Walks the first 32 longs from the last of them back to the first, folding each long to 32
     * bits.
     */
    public long hashLongsBackward(long[] arr) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int x = 479120992;
        int y = reversed ^ 0x1c8ece60;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            // Three passes of y -= state ^ y.
            for (int k = 0; k < 3; k++) {
                y -= state ^ y;
            }
            x = Integer.rotateLeft(y, this.seed & 0x1f) - (y + y);
            // Parses as 3 & (x >>> (x & 0x1f)).
            int path = 3 & x >>> (x & 0x1f);
            if (path != 0) {
                if (path != 1) {
                    y -= x - this.seed;
                } else {
                    x = Integer.rotateLeft(x, y & 0x1f) + (x - folded);
                }
            } else {
                x -= state - state - (x - y);
            }
            int product = state * y;
            state = product - Integer.rotateLeft(product, this.seed & 0x1f);
            y = (y + folded) * 819;
        }
        // Packs (rotateLeft(x, 26) + y) ^ state into the high half and x into the low half.
        return (long) (Integer.rotateLeft(x, 26) + y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Mixes up to 32 values into a new array, then orders it as signed ints, ascending or
     * descending as the flag says. The input array is not modified. Sorting discards the link
     * between an output slot and its source element.
     */
    public int[] sortTransformed(int[] arr, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int x = 479120938;
        int y = reversed ^ 0x1c8ece2a;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int k = 0; k < 3; k++) {
                // Three passes; the state * y == x test uses wraparound multiplication.
                if (state * y == x) {
                    x -= (x | y) ^ x & 0xe6 ^ (state + x) * 15;
                } else {
                    state -= ((y | y) ^ y & 0x2d1) + (Integer.bitCount(state) ^ state);
                }
            }
            int t = Integer.bitCount(this.seed) ^ state;
            int current = this.seed;
            int product = state * t;
            int u = y - (state + current + product);
            int w = u + t;
            // Case 1 changes t; cases 2 and 3 XOR w into state; case 0 first sets w to t ^ state.
            int path = w & 3;
            if (path != 0) {
                if (path == 1) {
                    t ^= (u | current) ^ u & 0x257 ^ product;
                } else {
                    state ^= w;
                }
            } else {
                w = t ^ state;
                state ^= w;
            }
            int p = u ^ (t - v ^ state * current);
            x = t + ((state >>> (current & 0x1f)) + (state - p));
            // p ^ (p ^ x) cancels to x.
            y = p ^ (p ^ x);
            out[i] = Integer.rotateLeft(x, 30) + y ^ state;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                // A strict comparison keeps the earliest extreme value as idx when several are
                // equal.
                if (descending ? out[j] > out[idx] : out[j] < out[idx]) idx = j;
            }
            // Swaps even when idx equals i, which leaves the array unchanged.
            int t = out[i];
            out[i] = out[idx];
            out[idx] = t;
        }
        return out;
    }

    /**
     * Returns the last index, among up to 32, whose mix equals val, or -1.
     */
    public int indexOfHash(int[] arr, int val) {
        int x = this.seed ^ val;
        int reversed = Integer.reverseBytes(x);
        int m = 479120546;
        int c = reversed ^ 0x1c8ecca2;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int pos = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = c - (x >> (x & 0x1f));
            int current = this.seed;
            m += x + current + (t - m);
            c = t - ((x | x) ^ x & 0x289 ^ (m + t) * 721);
            // Parses as (x & 0x316) ^ (current | x) ^ ((m | v) ^ (m & 0xea)).
            x = x & 0x316 ^ (current | x) ^ ((m | v) ^ m & 0xea);
            // Signed comparison after wraparound subtraction.
            if (m - v < c) {
                x = x >>> (c & 0x1f) ^ ((c | c) ^ c & 0x311);
            } else {
                m += Integer.lowestOneBit(x) ^ m;
            }
            // False, for example, when x is 0 or m is 1.
            if (x * m != x) {
                c ^= (m + x) * 101;
            } else {
                m = (this.seed + x) * 475 ^ Integer.rotateRight(c, c & 0x1f);
            }
            if ((Integer.rotateLeft(m, 25) - c ^ x) == val) {
                pos = i;
            }
        }
        return pos;
    }

    /**
     * Sorts up to the first 32 values, read from the last of them back to the first, into buckets
     * 0..5 of a TreeMap. Each bucket stores v ^ y and exists only if it receives a value.
     */
    public Map<Integer, List<Integer>> bucketBySix(int[] arr) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int x = 479120460;
        int y = reversed ^ 0x1c8ecc4c;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            int t = x ^ y - y - (y ^ x);
            y = (y ^ Integer.rotateRight(y, this.seed & 0x1f) - (state - this.seed)) - (t >> (t & 0x1f));
            int rounds = 4;
            // Four passes; each sets y from state shifted by the new t.
            do {
                t ^= y + y;
                y = state >>> (t & 0x1f);
            } while (--rounds > 0);
            x = t - (state ^ v);
            // x ^ x is 0, so this branch runs only when state is 0.
            if ((x ^ x) == state) {
                state -= x - state;
                y = (y + v) * 357 + (y - y);
            } else {
                x += state + y;
            }

            // Masking off the sign bit keeps the bucket in 0..5.
            int key = ((Integer.rotateLeft(x, 24) + y ^ state) & 0x7fffffff) % 6;
            List<Integer> lst = map.get(key);
            if (lst == null) {
                lst = new ArrayList<>();
                map.put(key, lst);
            }
            lst.add(v ^ y);
        }
        return map;
    }

    /**
     * Hashes up to 16 rows by 16 columns in row order into a long. Null rows are skipped, and rows
     * of different lengths are allowed. A null matrix returns a value from the seed-derived
     * starting registers.
     */
    public long hashMatrix(int[][] mat) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int x = 479120411;
        int y = bits ^ 0x1c8ecc1b;
        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int val = mat[i][j];
                x -= y - this.seed - (y - x);
                int shift = x & 0x1f;
                // A case from 0 to 3, taken from the low bits of y rotated by x's low five bits.
                int path = Integer.rotateLeft(y, shift) & 3;
                int remaining = 1;
                int t;
                int u;
                if (path != 0) {
                    if (path != 1) {
                        if (path != 2) {
                            x = y >> shift;
                        } else {
                            state ^= x ^ state;
                        }
                    } else {
                        t = (this.seed + state) * 659;
                        u = (y | x) ^ y & 0x398;
                        state += t ^ u;
                    }
                } else {
                    t = x - state;
                    u = Integer.rotateLeft(y, val & 0x1f);
                    state += t ^ u;
                }
                // One pass with next = 0.
                while (true) {
                    int next = remaining - 1;
                    if (remaining <= 0) {
                        break;
                    }
                    if (x * x >= y) {
                        x ^= this.seed * x ^ ((state | y) ^ state & 0x2f8);
                    } else {
                        x = Integer.rotateLeft(y, next & 0x1f) + Integer.rotateLeft(state, this.seed & 0x1f);
                    }
                    remaining = next;
                }
                // Every cell value enters state here through (val + y) * 479.
                state = (state ^ x * state ^ Integer.bitCount(x)) + (val + y) * 479;
            }
        }
        // Packs (rotateLeft(x, 10) + y) ^ state into the high half and x into the low half.
        return (long) (Integer.rotateLeft(x, 10) + y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Mixes up to 32 values into a new array and orders it with the same selection sort as
     * sortTransformed.
     */
    public int[] sortHashes(int[] arr, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int x = 479120930;
        int y = reversed ^ 0x1c8ece22;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int current = this.seed;
            int t = (state ^ current) + (x + current) * 85 + ((y | v) ^ y & 0x3b8);
            // Parses as (lowestOneBit(state) ^ y) & 3.
            int path = (Integer.lowestOneBit(state) ^ y) & 3;
            int step;
            if (path != 0) {
                if (path == 1) {
                    t = state ^ Integer.reverse(t);
                } else if (path == 2) {
                    t += (Integer.lowestOneBit(y) ^ y) + (y ^ t);
                } else {
                    // Reached only with path 3, so the second expression, the one after the colon,
                    // is the one evaluated.
                    step = path != 3 ? ((state | state) ^ state & 0x141) + Integer.rotateLeft(y, this.seed & 0x1f)
                            : y >>> (y & 0x1f) ^ this.seed * y;
                    state += step;
                }
            } else {
                // (y ^ y) is 0, so step is -(state ^ v).
                step = (y ^ y) - (state ^ v);
                state += step;
            }
            int u = y ^ Integer.rotateRight(y, this.seed & 0x1f) - (t ^ state);
            x = (state << (t & 0x1f)) + t;
            int w;
            // Signed comparison after wraparound subtraction.
            if (u - v >= x) {
                w = u * state;
                state ^= w * x;
            } else {
                w = u ^ x;
            }
            y = w + Integer.rotateLeft(x, state & 0x1f);
            out[i] = Integer.rotateLeft(x, 22) ^ state ^ y;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[idx] : out[j] < out[idx]) idx = j;
            }
            int t = out[i];
            out[i] = out[idx];
            out[idx] = t;
        }
        return out;
    }

    /**
     * Mixes the pair through three rounds and a four-way case choice. x is also used directly, so
     * the result is not symmetric in x and y.
     */
    public int mixPairFour(int x, int y) {
        int a = y ^ x ^ seed;
        int bits = Integer.bitCount(a);
        int b = 479121129;
        int c = bits ^ 0x1c8ecee9;
        // Three rounds, each updating c from a and b.
        for (int k = 0; k < 3; k++) {
            b += c ^ c;
            c += (b + a) * 947 - (c + a);
        }
        int acc = c - (b << (b & 0x1f) ^ (c + c) * 813);
        int shift = x & 0x1f;
        // Parses as 3 & (acc << shift).
        int path = 3 & acc << shift;
        if (path != 0) {
            if (path != 1) {
                if (path != 2) {
                    acc -= Integer.rotateLeft(a, seed & 0x1f) ^ b - x;
                } else {
                    b = (seed ^ acc) + Integer.rotateLeft(a, acc & 0x1f);
                }
            } else {
                acc ^= Integer.lowestOneBit(a) ^ b ^ a << shift;
            }
        } else {
            b ^= a - acc + (a >> (seed & 0x1f));
        }
        // Parses as b ^ x ^ (acc - x) ^ (((seed | b) ^ (b & 0x2a8)) + (acc ^ b)) ^ rotateLeft(b,
        // 29).
        return b ^ x ^ acc - x ^ (((seed | b) ^ b & 0x2a8) + (acc ^ b) ^ Integer.rotateLeft(b, 29));
    }

    /**
     * Scales up to 32 doubles by a positive factor of 1..128 over |y| + 1, so signs are kept and
     * NaN and infinities propagate.
     */
    public double[] scaleDoublesAlt(double[] arr) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int x = 479121066;
        int y = bits ^ 0x1c8eceaa;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int jitter = (int) Double.doubleToLongBits(arr[i]);
            int t = y + (((x | state) ^ x & 0x217) - (state ^ jitter));
            // Doubles x before state subtracts its square.
            x += x;
            state -= x * x;
            int remaining = 4;
            // Four passes mixing jitter into x and x - state into t.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                x += x - jitter + ((t | t) ^ t & 0x74);
                t += x - state;
                remaining = next;
            }
            y = t + ((x | state) ^ x & 0x158);
            // The divisor is formed in double, so it is at least 1 even for y = Integer.MIN_VALUE.
            out[i] = arr[i] * (((Integer.rotateLeft(x, 20) + y ^ state) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Uses a = x ^ y ^ seed, but x also enters one branch directly.
     */
    public int mixPairFive(int x, int y) {
        int a = y ^ x ^ seed;
        Integer.bitCount(a);
        int b = (a | 0x1c8ecea5) ^ 0x205;
        int c = a ^ Integer.rotateLeft(b, 5) - (seed + b);
        int e;
        // Unsigned shift of c by b's low five bits, compared as signed ints.
        if (c >>> (b & 0x1f) <= b) {
            b = 479121061 >> (c & 0x1f) ^ (x ^ b);
            e = c - (c << (b & 0x1f));
        } else {
            e = c * 479121061;
        }
        // A constant rotation XORed with e and b.
        return Integer.rotateLeft(479121061, 15) ^ e ^ b;
    }
}
