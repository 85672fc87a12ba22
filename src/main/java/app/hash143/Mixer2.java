/*
 * Provides a set of deterministic, seed-keyed mixing routines that turn ints, strings, arrays,
 * doubles, bytes, grids and maps into hashes, printable strings, chunk lists, bucket maps, tagged
 * counts, sorted arrays and gcd-based longs. Each method builds its own local state from the seed
 * field plus fixed constants, runs one loop over the input, and folds that state into its result.
 * Calls therefore do not affect one another and may come in any order; only a change to seed
 * alters later results. Inputs are capped at 64 characters, 32 elements or a 16 by 16 grid, and a
 * null input is treated as empty. hashWithRotation also routes its argument through HashMixer8
 * before mixing.
 */
package app.hash143;

import hashing17.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Deterministic mixing functions over ints, strings and arrays, keyed by a seed. */
public final class Mixer2 {
    /**
     * Public and mutable: every method reads seed at call time, so setting it between calls can
     * change later results, and no method assigns it.
     */
    public int seed = 574833;
    public final long baseKey;

    /**
     * Field initializers run before this body, so seed already holds its initial value here and
     * only baseKey is assigned.
     */
    public Mixer2() {
        baseKey = 400895642L;
    }

    /** Simple string hash combining seed and value. */
    public int hashWithSeed(String input, int value) {
        // mixed starts as value XOR seed, so a value equal to seed starts it at zero; the popcount
        // of that starting word seeds lo.
        int mixed = value ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int hi = 400896251;
        int lo = bitCount ^ 0x17E530FB;
        if (input == null) { input = ""; }
        // Only the first 64 characters are read; a null input was replaced by the empty string
        // above, so the loop is skipped and the result comes from the initial words alone.
        int n = Math.min(input.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char ch = input.charAt(idx);
            for (int r = 0; r < 1; r++) {
                if (((lo | hi) ^ lo & 0x3DF) > lo) {
                    hi -= Integer.highestOneBit(seed) ^ hi;
                } else {
                    hi += mixed ^ r;
                }
            }
            // hi is rewritten from itself, lo and the character, and lo is then rebuilt from hi at
            // the end of the iteration, so the two words feed each other through the whole input.
            hi -= lo + hi + (lo - ch);
            mixed = (mixed ^ ((lo | ch) ^ lo & 0xFA)) - lo;
            if (seed * lo == ch) {
                Integer.rotateRight(lo, ch & 31);
            } else {
                mixed ^= mixed >> (mixed & 31);
            }
            lo = hi - seed;
        }
        // Java precedence reads this as (rotateLeft(hi, 15) - lo) ^ mixed, and all int arithmetic
        // wraps on overflow without error.
        return Integer.rotateLeft(hi, 15) - lo ^ mixed;
    }

    /**
     * Splits the first 64 characters into consecutive chunks whose boundaries come from a
     * seed-driven state; joining the chunks in order gives back exactly those characters, and null
     * or empty text yields an empty array.
     */
    public String[] splitChunks(String text) {
        int state = seed;
        int carry = 400895982;
        int hi = (Integer.reverse(state) ^ 0x17E52FEE);
        if (text == null) { text = ""; }
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            // The test (carry ^ ch) >= carry depends on the character's bits, so it decides per
            // character whether hi absorbs a fresh mix or state is perturbed instead.
            if ((carry ^ ch) >= carry) {
                hi = hi ^ (hi + state) * 439 + (Integer.reverseBytes(state) ^ carry) ^ ((seed | carry) ^ carry & 0x1A9);
            } else {
                state ^= carry - hi;
            }
            carry += Integer.rotateLeft(hi, seed & 31);
            state += (carry << (seed & 31)) + Integer.rotateLeft(state, seed & 31);
            hi ^= state - hi;
            current.append(ch);
            // A chunk closes after the current character when bits 1 and 2 of the mix are both
            // clear; a mix ending in binary 1001 gives (x & 6) == 0 and flushes, one ending in
            // 0010 does not.
            if (((Integer.rotateLeft(carry, 15) + hi ^ state) & 0x6) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Characters left after the last flush form the final chunk, and the length check keeps an
        // empty trailing string out of the result.
        if (current.length() > 0) { chunks.add(current.toString()); }
        return chunks.toArray(new String[chunks.size()]);
    }

    /** Character mixing into printable range. */
    public String mixChars(String text) {
        int state = seed;
        int key = 400896629;
        int mix = (Integer.reverseBytes(state) ^ 0x17E53275);
        if (text == null) text = "";
        // The output has one character per input character read, so its length is min(length, 64).
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            for (int t = 0; t < 3; t++) {
                if (key - key < 28) {
                    state = (key ^ mix) + Integer.rotateRight(state, seed & 31);
                } else {
                    state = key * mix ^ Integer.rotateLeft(key, mix & 31);
                }
            }
            mix += state + state;
            int shift = ch & 31;
            int t = Integer.rotateLeft(state, shift) - (state >>> shift);
            if (key * t <= ch) {
                key -= (t + key) * 311;
                state = t - (key + key ^ ch + t);
            } else {
                state = (seed ^ t) - ((mix | mix) ^ mix & 0x26B);
            }
            key += (state >> shift) + (mix + state) * 137;
            // Each output character is (x & 63) + 32, so it lies between space (32) and underscore
            // (95); a masked value of 33 gives 65, the letter A.
            out.append((char) (((Integer.rotateLeft(key, 2) ^ state ^ mix) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Places up to 32 values into buckets 0 to 8; the LinkedHashMap keeps buckets in the order
     * they were first filled, and each list keeps values in visiting order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = seed;
        int acc = 400896414;
        int mix = (Integer.reverse(state) ^ 0x17E5319E);
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Values are visited from index n - 1 down to 0, so within a bucket the later input
            // elements come first.
            int v = values[n - 1 - i];
            int base = Integer.rotateLeft(mix, seed & 31) + (state << (v & 31));
            int e = base ^ (acc + seed) * 743;
            int f = (mix << (seed & 31)) + (Integer.bitCount(e) ^ mix) ^ acc;
            for (int t = 0; t < 3; t++) {
                e = (f << (e & 31)) - Integer.rotateRight(mix, seed & 31);
            }
            for (int r = 3; r > 0; r--) {
                if (mix + r <= f) {
                    f = f - mix ^ ((seed | e) ^ e & 0x197);
                } else {
                    e = Integer.rotateLeft(mix, r & 31) ^ e;
                }
            }
            acc = (f + v) * 13 + f;
            state = ((acc | e) ^ acc & 0xF4) - (acc - e) ^ e;
            // Masking with 0x7FFFFFFF clears the sign bit so the remainder is never negative; a
            // masked value of 20 lands in bucket 20 % 9 = 2.
            int bi = ((Integer.rotateLeft(acc, 10) ^ state ^ mix) & 0x7FFFFFFF) % 9;
            List<Integer> list = map.get(bi);
            // A bucket's list is created on first use, so buckets that receive nothing never
            // appear as keys.
            if (list == null) { list = new ArrayList<>(); map.put(bi, list); }
            // The stored number is v XOR mix, not v; mix is never reassigned in this loop, so
            // every entry is masked by the same word and XOR with it again restores v.
            list.add(v ^ mix);
        }
        return map;
    }

    /**
     * Hashes the first 64 characters read from last to first, starting from value XOR seed; each
     * character picks an update of shift1 from the low two bits of mixed squared.
     */
    public int hashString(String input, int value) {
        int mixed = value ^ seed;
        int shift1 = 400896045;
        int mix = Integer.reverseBytes(mixed) ^ 0x17E5302D;
        if (input == null) { input = ""; }
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            int mode = mixed * mixed & 3;
            switch (mode) {
                case 0: shift1 += Integer.rotateLeft(mix, mix & 31); break;
                case 1: shift1 = (shift1 + ch) * 95; shift1 ^= mix + mixed; break;
                case 2: shift1 ^= Integer.rotateLeft(mix, seed & 31); break;
                case 3: shift1 = Integer.rotateRight(shift1, ch & 31); shift1 += Integer.rotateLeft(mixed, mixed & 31); break;
                default: mix -= (mixed << (mix & 31)) - Integer.rotateRight(mixed, shift1 & 31); break;
            }
            int base = mixed + (mixed - mixed);
            mixed = base ^ (mix ^ base) + (mix ^ Integer.bitCount(mix));
            // Four inner rounds fold shift1 and the round counter into mixed, so even the final
            // character goes through several multiplications before the result is formed.
            for (int t = 4; t > 0; t--) { mixed += mixed * shift1 - (shift1 + t) * 789; }
            int shifted = mixed >>> (ch & 31);
            mix = shifted + (mixed - seed + (seed + shifted));
        }
        // Precedence reads this as (rotateLeft(shift1, 17) + mix) ^ mixed.
        return Integer.rotateLeft(shift1, 17) + mix ^ mixed;
    }

    /**
     * Produces one output per input for the first 32 values, in input order; a, b and t carry over
     * between elements, so each output depends on all earlier inputs as well as its own.
     */
    public int[] mixArray(int[] values) {
        int a = seed;
        int b = (Integer.reverseBytes(a) ^ 0x17E53143);
        // A null array becomes empty, giving an empty result rather than an exception.
        if (values == null) { values = new int[0]; }
        int n = Math.min(values.length, 32);
        int[] out = new int[n];
        int t = 400896323;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Whether b or a absorbs the value depends on b squared against t; the square wraps,
            // so c can be negative and take either branch.
            int c = b * b; if (c <= t) { b += (a - seed) + (t ^ v); } else { a += t + c; }
            int d = b - (b ^ a); b = d - (d + a) * 117; a -= (b + v);
            t = t - t + ((a | b) ^ a & 0x37E);
            out[i] = (a ^ (b + Integer.rotateLeft(t, 22)));
        }
        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells each, reading each row right to left; null rows are
     * skipped, and rows of different lengths work because cols is taken per row.
     */
    public long hashMatrix(int[][] grid) {
        int a = seed;
        int b = 400896611;
        int c = (Integer.reverseBytes(a) ^ 0x17E53263);
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r]; if (row == null) continue; int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int[] parts = new int[4];
                int v = grid[r][cols - 1 - j];
                b ^= (c + seed) * 81 ^ c >>> (c & 31);
                int e = a - (b + v);
                int f = e - ((e + seed) * 677 - (e + e) * 707);
                a = (f ^ f * seed) + ((b | c) ^ b & 0x124);
                parts[0] = b - seed;
                parts[1] = (v | c) ^ c & 0x10F;
                parts[2] = b ^ seed;
                parts[3] = seed + c;
                // All four parts are added into c, so c advances by their sum at every cell.
                for (int k = 0; k < 4; k++) { c += parts[k]; }
            }
        }
        // The long packs two words: ((rotateLeft(b, 19) + c) ^ a) shifted into the upper half, and
        // b & 0xffffffffL, the unsigned b, in the lower half; the mask keeps a negative b from
        // sign-extending over the upper half.
        return (long) (Integer.rotateLeft(b, 19) + c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Counts the first 32 items under a composite key, the trimmed item followed by a hex tag
     * derived from the running state, so equal items share a count only when their tags also
     * match.
     */
    public Map<String, Integer> countOccurrences(String[] items) {
        int a = seed;
        int b = 400895842;
        int c = (Integer.reverse(a) ^ 0x17E52F62);
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String key = items[i];
            if (key != null) { key.hashCode(); }
            int d = a ^ b >>> (b & 31);
            c = Integer.rotateRight(c, seed & 31) ^ b * seed;
            a = d << (c & 31) ^ ((d | d) ^ d & 0x388);
            for (int k = 0; k < 4; k++) { a ^= (a | a) ^ a & 0x305; }
            b -= Integer.bitCount(c) ^ b ^ (c + b) * 233;
            // A null item contributes an empty prefix; the 5-bit mask limits the tag to 0 through
            // 1f, one or two lowercase hex digits, so " ab " with tag value 26 becomes "ab1a".
            String composed = ((key == null ? "" : key.trim()) + Integer.toHexString((Integer.rotateLeft(b, 24) - c ^ a) & 0x1f));
            // The first sighting stores 1 and each later sighting adds one; LinkedHashMap keeps
            // keys in first-seen order.
            Integer prev = map.get(composed); map.put(composed, prev == null ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Replaces each of the first 32 values with a mixed word, then orders those words by selection
     * sort, ascending or descending as asked; the returned array holds the mixed words, not the
     * inputs.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int a = seed;
        int b = 400896602;
        int c = (Integer.reverseBytes(a) ^ 0x17E5325A);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Precedence reads b + c & 3 as (b + c) & 3, so t is 0 to 3 and both 2 and 3 take the
            // default branch.
            int t = b + c & 3;
            switch (t) {
                case 0: a ^= ((b | b) ^ b & 0x220) + a * a; break;
                case 1: b -= c * v; break;
                default: a = Integer.rotateLeft(a, c & 31) - (c - v); break;
            }
            c = (c ^ (b ^ a) + (a + b)) - (a - b);
            b -= Integer.rotateRight(b, seed & 31) - (v + c) * 801;
            out[i] = Integer.rotateLeft(b, 5) - c ^ a;
        }
        for (int i = 0; i < n; i++) {
            int minIdx = i; for (int j = i + 1; j < n; j++) {
                // Strict comparison keeps the earliest of equal words as the pick, and a pick
                // equal to i swaps the element with itself.
                if (descending ? (out[j] > out[minIdx]) : (out[j] < out[minIdx])) minIdx = j; }
            int tmp = out[i]; out[i] = out[minIdx]; out[minIdx] = tmp;
        }
        return out;
    }

    /** String hash keyed by value. */
    public int hashKeyed(String input, int value) {
        // mixed starts as value XOR seed and its bit-reversed form seeds lo, so value reaches the
        // state before any character is read.
        int mixed = value ^ seed;
        int acc = 400896573;
        int lo = Integer.reverse(mixed) ^ 0x17E5323D;
        if (input == null) input = "";
        // At most 64 iterations run; null or empty input returns the fold of the initial words.
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            input.charAt(i);
            int d = lo - (acc + acc) * 751;
            lo = d ^ d + seed;
            acc = acc + lo - (mixed - seed) ^ acc;
            Integer.lowestOneBit(seed);
            Integer.rotateRight(lo, seed & 31);
            mixed = lo * acc - (lo + lo);
            for (int r = 0; r < 3; r++) {
                if (acc + mixed != lo) mixed = (mixed | acc) ^ acc & 0x1B9;
                else lo -= acc ^ mixed;
            }
        }
        return Integer.rotateLeft(acc, 20) ^ mixed ^ lo;
    }

    /**
     * Derives mixing words from x, y and seed, runs Euclid's algorithm on two positive longs built
     * from |x|, |y| and one low byte of each word, and XORs the gcd with further mix bits.
     */
    public long gcdMix(int x, int y) {
        int e = x ^ y ^ seed;
        int f = Integer.reverseBytes(e) ^ 0x17E5308B;
        int g = 400896139 - ((e + e) * 677 - Integer.rotateRight(e, x & 31));
        int h = e + (e - x - (f << (seed & 31)));
        int k = f + (h * f - (g ^ h));
        int m;
        if (k - k >= g) {
            int p = g - (g + g + seed * g);
            m = p ^ p >>> (p & 31);
        } else {
            m = g - Integer.rotateLeft(h, h & 31);
        }
        int hash = h + (k + h);
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding a byte from 0 to 255 plus one makes each operand at least 1, so the loop always
        // reaches a zero divisor and ends.
        long a0 = Math.abs((long) x) + (hash & 0xff) + 1L;
        long b0 = Math.abs((long) y) + (m & 0xff) + 1L;
        // Euclid trace: starting from 12 and 8, the pair becomes (8, 4), then (4, 0), and the
        // return fires with prev = 4, the gcd.
        while (true) {
            long prev = a0;
            a0 = b0;
            if (a0 == 0L) {
                // The int expression is sign-extended to long before the XOR, so a negative mix
                // sets all 32 upper bits of the result.
                return prev ^ (hash ^ Integer.rotateLeft(m, 20) ^ k);
            }
            b0 = prev % a0;
        }
    }

    /**
     * Counts the first 32 items under trimmed item plus a hex tag from 0 to 1f; unlike
     * countOccurrences, each item's hashCode, or 0 for null, feeds the state that produces the
     * tag.
     */
    public Map<String, Integer> countKeyedStrings(String[] items) {
        int a = seed;
        int b = 400895890;
        int c = (Integer.reverse(a) ^ 0x17E52F92);
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String key = items[i]; int x = key == null ? 0 : key.hashCode();
            int[] parts = new int[3];
            int d = b - ((seed + a) * 719 ^ b - seed);
            parts[0] = (a | a) ^ a & 0x3BB;
            parts[1] = a * d;
            parts[2] = a - x;
            for (int k = 0; k < 3; k++) { c -= (Integer.bitCount(seed) ^ d) + (parts[k] + c); }
            int e = a ^ c * x;
            int tval = d ^ (e >> (seed & 31)) + (d - c);
            a = e ^ ((c | tval) ^ c & 0x2EC);
            // The test compares a masked mix of tval and a against tval; its outcome decides
            // whether tval is remixed with the item hash x or a is.
            if (((tval | a) ^ tval & 0x151) == tval) {
                int g = tval ^ (tval >> (a & 31)) + tval * x;
                tval = (c ^ g) - (g + x) * 323;
            } else {
                a ^= c >>> (x & 31) ^ a * c;
            }
            b = (tval + a) * 133 + ((a | c) ^ a & 0x4D);
            String composed = ((key == null ? "" : key.trim()) + Integer.toHexString((Integer.rotateLeft(b, 27) + c ^ a) & 0x1f));
            // Counts start at 1 and grow by one per repeat of the same composed key, in first-seen
            // order.
            Integer prev = map.get(composed); map.put(composed, prev == null ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Encodes the first 64 characters read from last to first into characters 32 to 95, so the
     * first output character comes from the last input character read.
     */
    public String encodeChars(String text) {
        int a = seed;
        int b = (Integer.reverse(a) ^ 0x17E52F15);
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int shift = b & 31;
            Integer.rotateRight(a, shift);
            for (int t = 0; t < 4; t++) { }
            int sq = a * a;
            int d = a ^ (Integer.bitCount(sq) ^ a ^ (Integer.bitCount(ch) ^ a));
            int e = Integer.rotateRight(b, shift) ^ (Integer.reverse(ch) ^ d) ^ sq;
            b -= e + ch;
            int f = e + (d + b);
            a = d - (f + ch) * 693;
            // The low six bits of the final mix, plus 32, give the printable output character.
            out.append((char) (((Integer.rotateLeft(f - ch ^ a - f, 26) - b ^ a) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Copies the map into a new LinkedHashMap, renaming each key to prefix plus key plus a hex
     * tag; seedInner carries from entry to entry, so a key's tag depends on every earlier entry in
     * the source map's iteration order.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int seedInner = seed;
        int x0 = 0x17E53058 ^ Integer.reverseBytes(seedInner);
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map before the prefix is examined, and a null prefix then
        // becomes empty.
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", so such an entry still gets a
            // renamed key and a hash.
            String k = String.valueOf(e.getKey()); int h = k.hashCode();
            int t = (seedInner + seedInner) * 309;
            for (int r = 0; r < 2; r++) { seedInner += seedInner >>> (seed & 31); }
            x0 -= seed * t ^ seedInner >>> (x0 & 31);
            int u = seedInner + (Integer.bitCount(x0) ^ t);
            if (((u | u) ^ u & 0x1ED) != x0) { x0 += (x0 >>> (seed & 31)); t += (t << (seed & 31)); }
            else u = u + x0 ^ Integer.rotateLeft(x0, x0 & 31);
            seedInner = u + (u - h + (t + t));
            String newKey = prefix + k + Integer.toHexString(Integer.rotateLeft(t, 15) + x0 ^ seedInner);
            // Values pass through String.valueOf as well; if two entries produce the same new key,
            // the later value replaces the earlier while the key keeps its first position.
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters after reversing them, since characters are read from index n
     * - 1 down to 0; for "abc" the parts join to "cba".
     */
    public List<String> splitByMask(String text) {
        int a = seed;
        int t = 400896288;
        int b = (Integer.bitCount(a) ^ 0x17E53120);
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int f = (a ^ a - t) >> (seed & 31);
            int g = f - (f + ch) * 433;
            if (((t | ch) ^ t & 0x387) <= ch) {
                t = b ^ b;
                a = g ^ (t ^ ch ^ (Integer.lowestOneBit(t) ^ t));
            } else {
                a = t << (ch & 31);
            }
            b = b * a ^ (a + ch) * 839;
            for (int r = 0; r < 4; r++) {
                if (((a | b) ^ a & 0x267) > t) {
                    t = t & 0x2A6 ^ (t | a);
                } else {
                    a = b - a ^ ((seed | t) ^ t & 0x3C4);
                }
            }
            sb.append(ch);
            int flush = Integer.rotateLeft(t, 13) ^ a ^ b;
            // A part ends after the current character when bit 2 of the flush word is clear, and a
            // new builder starts the next part.
            if ((flush & 0x4) == 0) { parts.add(sb.toString()); sb = new StringBuilder(); }
        }
        // Leftover characters form the final part only when there are any, so no empty string is
        // added.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Splits the first 64 characters in reading order; the parts joined in order give back those
     * characters.
     */
    public List<String> splitByMaskSuffix(String text) {
        int a = seed;
        int b = 400896524;
        int c = (Integer.reverse(a) ^ 0x17E5320C);
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int d = b ^ (Integer.lowestOneBit(c) ^ b);
            a += Integer.reverse(seed) ^ d;
            int m = d - (c - a);
            Integer.reverseBytes(m);
            for (int r = 0; r < 4; r++) { a -= (c + a) * 385; }
            c -= Integer.rotateRight(a, a & 31);
            int shift = c & 31;
            b = m ^ Integer.rotateLeft(a, shift);
            for (int r = 0; r < 1; r++) { a += Integer.rotateLeft(b, shift) - (c + ch); b += seed + a; }
            sb.append(ch);
            int flush = (Integer.rotateLeft(b, 9) ^ a ^ c) & 0x3;
            // A part ends when the low two bits of the flush word are both clear, roughly one
            // character in four for well-mixed bits.
            if (flush == 0) { parts.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Builds count pseudo-random longs with count clamped to 0 to 64, so a negative count yields
     * an empty list; count is also XORed into the starting state, so the list for one count need
     * not be a prefix of the list for another.
     */
    public List<Long> generateLongs(int count) {
        int a = seed ^ count; int b = 400896572; int c = (Integer.bitCount(a) ^ 0x17E5323C);
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // The shift follows the position modulo 32, so it stays in range for every index.
            int shift = i & 31;
            int d = b >> shift ^ (b + a) * 75;
            int e = d + (((a | a) ^ a & 0x39A) - ((d | a) ^ d & 0x51));
            for (int j = 0; j < 3; j++) {
                if ((e + seed) * 323 <= c) {
                    a += (seed | a) ^ a & 0x9F ^ (a + a) * 787;
                } else {
                    e = (a >>> (c & 31)) - (e + j) * 595;
                }
            }
            b = e ^ (e + c) * 483;
            c = c + (b + b) + (a >>> shift);
            // Upper half is rotateLeft(b, 3) ^ a ^ c, lower half is b read as unsigned, packed as
            // in hashMatrix.
            long L = (long) (Integer.rotateLeft(b, 3) ^ a ^ c) << 32 ^ b & 0xffffffffL;
            out.add(L);
        }
        return out;
    }

    /** Scales each value by a weight mixed from its bits. */
    public double[] weighDoubles(double[] values) {
        // The int cast of doubleToLongBits keeps only the low 32 bits of the encoding, so values
        // that differ only in sign, exponent or upper mantissa bits feed the same hi.
        int a = seed;
        int b = 400896322;
        int c = (Integer.reverse(a) ^ 0x17E53142);
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int hi = (int) Double.doubleToLongBits(values[i]);
            b += hi;
            int f = a ^ ((seed | b) ^ b & 0x180);
            for (int r = 0; r < 1; r++) {
                if (c * c <= r) {
                    b -= f + hi;
                } else {
                    f = Integer.rotateRight(f, r & 31) - (f - seed);
                }
            }
            Integer.reverse(f);
            int shift = b & 31;
            int d = c >> shift;
            a = d - (d >> (c & 31));
            Integer.rotateLeft(b, shift);
            for (int g = 0; g < 2; g++) { c ^= seed * a; }
            // The factor is a weight from 1 to 128 divided by |c| + 1, with c cast to double
            // before Math.abs so Integer.MIN_VALUE stays positive; the factor is positive and
            // finite, so zero stays zero, NaN stays NaN and infinities keep their sign.
            out[i] = values[i] * (((Integer.rotateLeft(b, 10) - c ^ a) & 127) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Same scheme as gcdMix with its own mixing words: Euclid on |x| and |y| plus a low byte and
     * one, then XOR with mixed bits.
     */
    public long gcdLong(int x, int y) {
        int e = x ^ y ^ seed;
        int bits = Integer.bitCount(e);
        int r = 400895857;
        int s = bits ^ 0x17E52F71;
        for (int t = 0; t < 2; t++) {
            if ((e - e) > s) { r ^= (r + e); } else { s ^= Integer.bitCount(s); }
        }
        int u = s - ((s | r) ^ s & 0x33C);
        for (int t = 0; t < 2; t++) { u += Integer.rotateRight(r, (seed & 31)) - (r * r); }
        int h = r + (seed ^ e);
        int k = Integer.reverseBytes(u) ^ h;
        int m = k ^ (k + e) * 425;
        // Both operands are at least 1, so the remainder loop below always terminates with the gcd
        // in prev.
        long p = Math.abs((long) x) + (e & 0xff) + 1L;
        long q = Math.abs((long) y) + (h & 0xff) + 1L;
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                return prev ^ (e ^ Integer.rotateLeft(h, 16) ^ m);
            }
            q = prev % p;
        }
    }

    /**
     * Folds up to 32 longs into one packed long; each value is first reduced to an int by XORing
     * its upper half into its lower half.
     */
    public long hashLongs(long[] values) {
        int a = seed;
        int b = 400896218;
        int c = (Integer.reverseBytes(a) ^ 0x17E530DA);
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // Example: 0x0000000100000002 XOR its upper half 1 is 0x0000000100000003, whose int
            // cast is 3.
            int mix = (int) (v ^ v >>> 32);
            int d = b - seed;
            for (int j = 2; j > 0; j--) {
                if (((a | j) ^ a & 0x31A) > d) {
                    d = Integer.reverseBytes(a) ^ b ^ a - mix;
                } else {
                    d -= d * b + (b ^ a);
                }
            }
            int e = b + (d >> (mix & 31));
            int rot = Integer.rotateRight(e, seed & 31);
            b = e - (((a | e) ^ a & 0x245) + ((a | a) ^ a & 0x225));
            c = rot + (Integer.lowestOneBit(rot) ^ rot);
        }
        // Upper half is (rotateLeft(b, 4) + c) ^ a, lower half is b as unsigned, so both words
        // reach the caller.
        return (long) (Integer.rotateLeft(b, 4) + c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Scales each of the first 32 values by a factor between just above 0 and 128, like
     * weighDoubles but with its own state update; only the low 32 bits of each value's encoding
     * feed the mix.
     */
    public double[] mixDoubles(double[] values) {
        int a = seed;
        int b = 400896606;
        int c = (Integer.reverse(a) ^ 0x17E5325E);
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int hi = (int) Double.doubleToLongBits(values[i]);
            int d = b - Integer.rotateLeft(a, seed & 31);
            c = c ^ Integer.lowestOneBit(c) ^ ((a | d) ^ a & 0x2F4);
            int f = d + (((c | seed) ^ c & 0x36D) + (a >> (d & 31)));
            a -= c - hi - (a + seed);
            // Precedence reads this as ((c + c) * 523) & 3, so mode is at most 3.
            int mode = (c + c) * 523 & 3;
            switch (mode) {
                case 0: f += Integer.bitCount(c) ^ f; break;
                case 1: f -= f - hi; break;
                case 2: c -= Integer.rotateRight(c, f & 31) ^ Integer.rotateRight(f, c & 31); break;
                case 3: a -= a - seed; break;
                default: a += Integer.rotateLeft(c, c & 31) + seed * f; break;
            }
            b = f - ((seed + a) * 743 + a * f);
            // The denominator |c| + 1 is at least 1, so the factor never divides by zero.
            out[i] = values[i] * (((Integer.rotateLeft(b, 24) + c ^ a) & 127) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Tallies the first 64 characters, read last to first, into 13 slots; each character adds 1 to
     * 4 to one slot, so the grand total lies between n and 4n.
     */
    public int[] histogramMod13(String text) {
        int a = seed;
        int b = 400896524;
        int c = (Integer.bitCount(a) ^ 0x17E5320C);
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        int[] hist = new int[13];
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int d = c - (b + b + (a + b));
            for (int j = 0; j < 3; j++) { a = b >>> (seed & 31); d ^= b - a ^ b * a; }
            int e = b + (seed + d);
            int rot = Integer.rotateRight(a, e & 31);
            int shift = ch & 31;
            c = d - (rot ^ e >>> shift);
            b = e - ((e << shift) - (seed ^ a));
            // Clearing the sign bit keeps the slot in 0 to 12 even for negative m; when c ends in
            // binary 10 the slot gains 3.
            int m = Integer.rotateLeft(b, 20) + c ^ a; int h = (m & 0x7fffffff) % 13; hist[h] += (c & 3) + 1;
        }
        return hist;
    }

    /**
     * Produces one output per input for the first 32 values, in order; a and t carry across
     * elements, so each output depends on all earlier values.
     */
    public int[] mixInts(int[] values) {
        int a = seed;
        Integer.bitCount(a);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        int t = 400895991;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int c = Integer.reverseBytes(v) ^ a;
            // The shift comes from v's low five bits, so any int, negative included, gives a shift
            // from 0 to 31.
            int shift = v & 31;
            a += Integer.rotateRight(a, shift);
            int d = t ^ ((seed | c) ^ c & 0x1CB);
            for (int j = 0; j < 3; j++) { d ^= c; }
            t = Integer.rotateLeft(a, c & 31) - d * v;
            int e = c - (t * a - (seed + a) * 731);
            for (int j = 0; j < 3; j++) {
                int f = e + ((Integer.reverse(t) ^ a) - Integer.rotateRight(a, shift));
                e = f - (f * a ^ f + f);
            }
            out[i] = Integer.rotateLeft(t, 6) + e ^ a;
        }
        return out;
    }

    /**
     * Counts the first 32 items under trimmed item plus a hex tag from 0 to 1f; the item's
     * hashCode, or 0 for null, steers both the branch and the tag.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int a = seed;
        int b = 400895702;
        int c = (Integer.reverseBytes(a) ^ 0x17E52ED6);
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String key = items[i]; int h = key == null ? 0 : key.hashCode();
            c = (b ^ c) - (c >>> (h & 31));
            if (((c | h) ^ c & 0x147) <= c) {
                a += b + seed;
                b += (seed | c) ^ c & 0x14C ^ b - h;
            } else {
                c -= (c << (seed & 31)) - ((a | c) ^ a & 0x2BD);
            }
            int d = (a + b) * 843 ^ b;
            for (int j = 2; j >= 0; j--) {
                if (c * d < j) {
                    c *= seed;
                } else {
                    c = (c << (d & 31)) + Integer.rotateLeft(c, j & 31);
                }
            }
            int e = (d & 0x35D ^ (d | h)) - ((a | a) ^ a & 0xCA);
            int f = e ^ (a >> (a & 31)) - (Integer.reverseBytes(h) ^ e);
            b = (seed + a) * 241 - (f ^ h);
            String composed = ((key == null ? "" : key.trim()) + Integer.toHexString((Integer.rotateLeft(b, 3) - c ^ a) & 0x1f));
            Integer prev = map.get(composed); map.put(composed, prev == null ? 1 : prev + 1);
        }
        return map;
    }

    /** Combine two ints. */
    public int combineInts(int left, int right) {
        int h0 = right ^ left ^ seed;
        int h = 0x17E53155 ^ Integer.bitCount(h0);
        int acc = h0 + left - Integer.rotateRight(h, seed & 31);
        int or = h | h0;
        // Only two bits survive the mask, selecting one of four updates; mode 1 leaves acc and h0
        // as they are.
        int mode = (h & 0x6A ^ or) & 3;
        switch (mode) {
            case 0: acc ^= h0 >>> (h & 31); break;
            case 1: break;
            case 2: h0 += acc - h + (or ^ h0 & 0x2B2); break;
            default: acc += h - h0 ^ (Integer.reverse(h0) ^ acc); break;
        }
        int d = h0 - (h0 >> (h0 & 31));
        int e = (acc >>> (left & 31)) - (d - d);
        int f = d - ((Integer.reverse(d) ^ d) + ((d | acc) ^ d & 0x37D));
        // Subtraction binds tighter than XOR, so this reads f ^ (acc ^ f) ^ (rotateLeft(acc, 10) -
        // e).
        return f ^ (acc ^ f) ^ Integer.rotateLeft(acc, 10) - e;
    }

    /**
     * Produces one byte per input byte for the first 32, keyed by value XOR seed; each output byte
     * is the low eight bits of the final int mix.
     */
    public byte[] mixBytes(byte[] bytes, int value) {
        int a = value ^ seed;
        int b = (Integer.bitCount(a) ^ 0x17E53146);
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        int t = 400896326;
        for (int i = 0; i < n; i++) {
            byte x = bytes[i];
            int d = a + (seed ^ b ^ (Integer.highestOneBit(t) ^ b));
            int e = t ^ t - b + (b - seed);
            t = e + (b + e) * 957;
            int mode = t + t & 3;
            int f;
            switch (mode) {
                case 0: f = d + (d - d); break;
                case 1: f = d + (Integer.rotateLeft(d, b & 31) - (t + b) * 767); break;
                default: f = d - (Integer.bitCount(b) ^ d); break;
            }
            b ^= (Integer.reverse(f) ^ f) + seed * t;
            int g = f - (t + b ^ Integer.rotateLeft(b, 1));
            // The byte x is sign-extended to int before Integer.reverse, so any negative byte
            // reverses to a word whose low 24 bits are all set.
            a = ((g ^ g) - (g ^ Integer.reverse(x)) ^ b) - b * t;
            out[i] = (byte) (Integer.rotateLeft(t, 6) + b ^ a);
        }
        return out;
    }

    /**
     * Splits the first 64 characters after reversing them, as splitByMask does, but with its own
     * state and flush test.
     */
    public List<String> splitOnMask(String text) {
        int a = seed;
        int b = (Integer.reverseBytes(a) ^ 0x17E531CB);
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int d = (a | a) ^ a & 0x3A0;
            int e = d - ((d | ch) ^ d & 0x5A ^ (d ^ d));
            int g = e ^ (e + a) * 641 - (e ^ ch);
            int f = a & 31;
            // Precedence reads this as (g >> f) & 3; modes 2 and 3 rotate g, mode 1 applies the
            // shifted-and-masked update, and mode 0 changes a instead.
            int mode = g >> f & 3;
            if (mode != 0) {
                g ^= mode != 1 ? Integer.rotateRight(g, f) : (a >> (seed & 31)) - ((g | g) ^ g & 0x259);
            } else {
                a -= (seed | b) ^ b & 0xC5 ^ a + b;
            }
            b += g + b ^ Integer.rotateRight(b, a & 31);
            sb.append(ch);
            int flush = Integer.rotateLeft(g, 22) + b ^ a;
            // A part ends when bits 0 and 2 of the flush word are both clear.
            if ((flush & 0x5) == 0) { parts.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Hashes one int from value XOR seed; the switch picks which of h, m or acc is adjusted before
     * the final fold.
     */
    public int mixValue(int value) {
        int base = seed ^ value;
        int acc = 400896331;
        int h = Integer.reverseBytes(base) ^ 0x17E5314B;
        int m = base + (Integer.rotateRight(h, base & 31) ^ (h ^ h));
        Integer.rotateLeft(400896331, seed & 31);
        Integer.reverseBytes(m);
        for (int i = 0; i < 2; i++) { m = (seed | 0x17E5314B) ^ 0x102; }
        // The constant shifted left by seed's low five bits, masked to two bits, chooses the case,
        // so the branch depends on seed alone.
        int maskChoice = 400896331 << (seed & 31) & 3;
        switch (maskChoice) {
            case 0: h -= seed * 400896331 + (m + h) * 533; break;
            case 1: m ^= 400896331 - value; break;
            default: acc = 400896331 + (h >>> (value & 31)); break;
        }
        int d = m + (m ^ h);
        int e = h + ((h ^ h) - value * h);
        return Integer.rotateLeft(acc, 24) - e ^ d;
    }

    /**
     * Emits min(length, 64) characters, each 32 plus a 6-bit mix, so all fall between space and
     * underscore.
     */
    public String encodeText(String input) {
        int v = seed;
        int k = (Integer.reverseBytes(v) ^ 0x17E52FB4);
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            input.charAt(i);
            k -= v >>> (v & 31);
            int w = v + (k - k);
            v = w ^ Integer.bitCount(w);
            int mix = Integer.bitCount(k) ^ v ^ k * k;
            // Two rounds, j = 2 then 1, feed k into mix and shrink k by its rotation plus k times
            // v.
            for (int j = 2; j > 0; j--) { mix += k - mix; k -= Integer.rotateRight(k, j & 31) + k * v; }
            int out5 = (Integer.rotateLeft(mix, 6) ^ v ^ k) & 63; out.append((char) (32 + out5));
        }
        return out.toString();
    }

    /** Mixes a value first passed through HashMixer8. */
    public int hashWithRotation(int value) {
        // Every result depends on HashMixer8.mixSingle, so any change there changes this method's output
        // for all inputs.
        int base = new HashMixer8().mixSingle(value);
        // e starts as seed XOR the HashMixer8 output, so both seed and value reach every later
        // step.
        int e = seed ^ base;
        int f = (Integer.reverseBytes(e) ^ 0x17E5312D)
                + (Integer.rotateLeft(400896301, base & 31) - (e << (e & 31)));
        int g = 0x17E5312D ^ (Integer.bitCount(e) ^ f) - (Integer.bitCount(f) ^ f);
        int k = f - (Integer.highestOneBit(seed) ^ e ^ e - g);
        // Precedence reads this as ((k + seed) * 703) & 3, giving a mode from 0 to 3.
        int mode = (k + seed) * 703 & 3;
        switch (mode) {
            case 0: e -= ((g | g) ^ g & 0x191) + (e - seed); break;
            case 1: k -= e - k; break;
            case 2: e -= ((e | k) ^ e & 0x385) + (k - base); break;
            case 3: e += Integer.rotateRight(g, seed & 31); break;
            default: g ^= k + k ^ g + e; break;
        }
        return Integer.rotateLeft(g, 16) + k ^ e;
    }

    /**
     * Groups up to 32 values into buckets 0 to 13, visiting them from the last of the first 32
     * down to the first; mix changes at each step, so each stored entry is v XOR the mix of that
     * step.
     */
    public Map<Integer, List<Integer>> groupIntoBuckets(int[] values) {
        int acc = 400896619;
        int mix = Integer.reverseBytes(seed) ^ 0x17E5326B;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int e = (acc ^ acc) + (mix + acc) - Integer.rotateLeft(acc, acc & 31);
            for (int r = 0; r < 3; r++) {
                if ((Integer.lowestOneBit(seed) ^ e) == acc) {
                    e = Integer.rotateRight(mix, v & 31);
                } else {
                    mix = (acc << (seed & 31)) - mix * e;
                }
            }
            mix += Integer.rotateLeft(mix, mix & 31);
            Integer.rotateRight(acc, seed & 31);
            for (int r = 0; r < 3; r++) { acc -= acc - seed; }
            // Clearing the sign bit before % 14 keeps bucket indexes in 0 to 13.
            int bi = ((e ^ Integer.rotateLeft(acc, 28) - mix) & 0x7FFFFFFF) % 14;
            List<Integer> list = map.get(bi);
            if (list == null) { list = new ArrayList<>(); map.put(bi, list); }
            // As in groupByBucket, lists are created on first use and buckets keep first-filled
            // order.
            list.add(v ^ mix);
        }
        return map;
    }

    /**
     * Encodes the first 64 characters in reading order into characters 32 to 95, one per input
     * character.
     */
    public String encodeWithSalt(String input) {
        int v = seed;
        Integer.reverse(v);
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            int k = (v ^ v) - (v + seed + (ch ^ v));
            if (k >> (k & 31) == k) { k = k + (v << (v & 31)) - (v ^ seed); }
            else v ^= v * 400896414 + Integer.rotateRight(k, 30);
            int code = (Integer.rotateLeft(400896414, 21) ^ v ^ k) & 63; out.append((char) (32 + code));
        }
        return out.toString();
    }

    /** Combine ints with simple mixing. */
    public int combineWithConstant(int a, int b) {
        int h = b ^ a ^ seed;
        int m = Integer.reverse(h) ^ 0x17E52FCE;
        // Rotating h by m's low five bits and keeping two bits picks one of four cases.
        int mode = Integer.rotateLeft(h, m & 31) & 3;
        switch (mode) {
            case 0: m ^= h - a; break;
            case 1: {
                int r = Integer.reverseBytes(a) ^ 0x17E52FCE;
                m = (seed | 0x17E52FCE) ^ 0x2CA ^ r;
                break;
            }
            case 2: h += (h << (seed & 31)) - (h - h); break;
            case 3: m -= (Integer.highestOneBit(seed) ^ h) - (seed + 400895950); break;
            default: m += m * h; break;
        }
        int d = m ^ h - h + (400895950 >> (m & 31));
        int e = (400895950 + d) * 467;
        // Reads as (e - (400895950 - e)) ^ (rotateLeft(400895950, 7) + d), since + and - bind
        // tighter than ^.
        return e - (400895950 - e) ^ Integer.rotateLeft(400895950, 7) + d;
    }

    /**
     * Returns the index of the last element at which the running check word equals target, or -1
     * when none does; a later match overwrites an earlier one.
     */
    public int lastMatchIndex(int[] values, int target) {
        int s = seed ^ target;
        int acc = 400896021;
        int mix = Integer.bitCount(s) ^ 0x17E53015;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int ways = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            s -= Integer.rotateRight(mix, s & 31);
            mix += (acc | s) ^ acc & 0x371 ^ mix * s;
            for (int j = 0; j < 3; j++) { s ^= seed * s ^ (s ^ s); }
            acc += (seed | s) ^ s & 0x34F;
            int check = Integer.rotateLeft(acc, 24) + mix ^ s;
            if (check == target) ways = i;
        }
        return ways;
    }

    /**
     * Encodes the first 64 characters read from last to first into characters 32 to 95.
     */
    public String scrambleText(String text) {
        int s = seed;
        int acc = 400896326;
        int mix = Integer.bitCount(s) ^ 0x17E53146;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int d = acc + (s + acc) * 617;
            int e = mix - (s + d) * 275;
            int f = d - (e - ch ^ ((seed | e) ^ e & 0x353));
            int mode = f * s & 3;
            switch (mode) {
                case 0: e = Integer.rotateRight(f, e & 31); break;
                case 1: e -= (s + e) * 815; break;
                case 2: e += f - e ^ Integer.rotateLeft(s, f & 31); break;
                case 3: e = s >>> (ch & 31); break;
                default: s += (e + f) * 151 + (s + e) * 573; break;
            }
            acc = Integer.rotateRight(e, f & 31) ^ s >> (e & 31);
            mix = e ^ e;
            for (int j = 0; j < 4; j++) {
                int g = acc + (((acc | acc) ^ acc & 0x9E) + (seed + mix));
                acc = g ^ (Integer.bitCount(g) ^ mix);
            }
            // Six bits of the final mix plus 32 give each printable output character.
            out.append((char) (((Integer.rotateLeft(acc, 2) ^ s ^ mix) & 0x3F) + 32));
        }
        return out.toString();
    }

    /**
     * Mixes each of the first 32 values, then sorts the mixed words by insertion sort, ascending
     * or descending as asked; the result holds mixed words, not inputs.
     */
    public int[] hashNested(int[] values, boolean descending) {
        int a = seed;
        int b = 400896434;
        int c = Integer.reverse(a) ^ 0x17E531B2;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int d = c ^ b + a;
            b = (a >>> (seed & 31)) + (Integer.bitCount(d) ^ d);
            a -= (b | d) ^ b & 0x32D ^ d * a;
            c = d + (v ^ d ^ a >>> (d & 31));
            for (int j = 0; j < 4; j++) {
                c = c + b - (a + a) * 85;
                a ^= (Integer.highestOneBit(b) ^ c) - (seed ^ a);
            }
            out[i] = Integer.rotateLeft(b, 24) - c ^ a;
        }
        // insertion sort in place
        for (int i = 1; i < n; i++) {
            // Words greater than tmp (smaller when descending) shift one slot right until tmp's
            // place is found; strict comparison leaves equal words in their original relative
            // order.
            int tmp = out[i]; int j = i - 1; while (j >= 0 && (descending ? (out[j] < tmp) : (out[j] > tmp))) { out[j + 1] = out[j--]; } out[j + 1] = tmp;
        }
        return out;
    }

    /**
     * Hashes one int from seed XOR value, with two rounds updating acc and d and three rounds
     * alternating e and d.
     */
    public int lastMask(int value) {
        int h0 = seed ^ value;
        int h = Integer.reverseBytes(h0) ^ 0x17E53131;
        int acc = 400896305 + (400896305 * h0 + (h0 >>> (value & 31)));
        int d = h - (h0 >> (h & 31));
        int e = h0 + (acc >>> (d & 31));
        for (int r = 2; r > 0; r--) {
            acc = Integer.rotateRight(acc, acc & 31);
            d ^= e * r;
        }
        for (int r = 0; r < 3; r++) {
            e = Integer.rotateRight(d, seed & 31) - (acc - value);
            d = e - acc;
        }
        return d ^ d - e + value * acc ^ (e ^ Integer.rotateLeft(acc, 31));
    }

    /** Mix two ints by combining them. */
    public int combineTwo(int a, int b) {
        int m0 = b ^ a ^ seed;
        int m = Integer.bitCount(m0) ^ 0x17E52FD8;
        int t = 400895960 + ((a + 400895960) * 31 - ((m0 | 0x17E52FD8) ^ m0 & 0x225));
        // Two rounds run, i = 1 then i = 0, each either resetting t from seed and m0 or reducing
        // it by t ^ m.
        for (int i = 1; i >= 0; i--) {
            if (Integer.rotateLeft(m, m & 31) != i) {
                t = (seed + m0) * 723;
            } else {
                t -= t ^ m;
            }
        }
        int d = m ^ (m0 ^ t) - (m0 >>> (m & 31));
        for (int i = 0; i < 2; i++) {
            m0 = m0 + ((d | d) ^ d & 0x334) ^ Integer.reverse(i) ^ (Integer.reverse(d) ^ d);
        }
        return Integer.rotateLeft(d * t ^ (seed + d) * 325 ^ t, 7) ^ m0 ^ d;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells, reading each row right to left and skipping null
     * rows, like hashMatrix but with its own state update.
     */
    public long hashGrid(int[][] matrix) {
        int s = seed;
        int acc = 400896530;
        int m = Integer.reverse(s) ^ 0x17E53212;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r]; if (row == null) continue; int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][cols - 1 - c];
                if ((s + v) * 201 >= m) {
                    s += (s | s) ^ s & 0x1FD;
                    m = (seed | acc) ^ acc & 0x26A;
                } else {
                    acc += v * s ^ acc - acc;
                }
                int mode = Integer.rotateLeft(acc, acc & 31) & 3;
                if (mode != 0 && mode != 1) {
                    if (mode != 2) {
                        m += s * s;
                    } else {
                        m ^= s ^ m ^ (m ^ m);
                    }
                }
                m += acc >>> (m & 31) ^ (Integer.highestOneBit(acc) ^ m);
                s = acc * acc;
            }
        }
        // Upper half is rotateLeft(acc, 29) ^ s ^ m, lower half is acc as unsigned.
        return (long) (Integer.rotateLeft(acc, 29) ^ s ^ m) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Same gcd scheme as gcdMix: mixing words first, then Euclid on two operands of at least 1,
     * then XOR with mix bits.
     */
    public long gcdWithMix(int x, int y) {
        int m0 = x ^ y ^ seed;
        int m = Integer.bitCount(m0) ^ 0x17E5303A;
        int a = m - m;
        int h = 400896058 + (a - (m0 >> (seed & 31))) ^ a;

        for (int i = 0; i < 4; i++) {
            if ((h + m) * 561 >= m) {
                h += Integer.rotateRight(h, h & 31) - Integer.rotateLeft(m, m0 & 31);
            } else {
                h ^= h >> (m & 31);
            }
        }

        int g = m0 - (m + m0) * 937;
        int k = m ^ (h + g) * 429 - ((m | h) ^ m & 0x29F);
        // Adding a low byte plus one to |x| and |y| keeps both operands positive, so the loop
        // ends.
        long p = Math.abs((long) x) + (g & 0xff) + 1L;
        long q = Math.abs((long) y) + (h & 0xff) + 1L;

        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                return prev ^ (g ^ Integer.rotateLeft(h, 14) - k);
            }
            q = prev % p;
        }
    }

    public int mixPair(int x, int y) {
        int r = y ^ x ^ seed;
        int c = Integer.reverseBytes(r) ^ 0x17E530A8;
        int s = 400896168 + (c - x ^ (seed ^ 0x17E530A8));
        int f;
        // The shifted c can overflow into a negative value, which also passes the <= 16 test.
        if (c << (x & 31) <= 16) {
            f = c * c + (Integer.lowestOneBit(c) ^ c) ^ c;
            r ^= r + f;
        } else {
            f = (r + r) * 733 ^ c;
        }
        // Two rounds each fold f into s and reduce r by f rotated by f's low five bits.
        for (int i = 0; i < 2; i++) {
            s ^= (f | r) ^ f & 0x23C;
            int shift = f & 31;
            r -= Integer.rotateRight(f, shift) ^ r >> shift;
        }
        int g = f ^ Integer.rotateLeft(r, r & 31) - Integer.rotateLeft(s, f & 31);
        int k = (s + r) * 597 - (g >> (g & 31)) ^ s;
        return r ^ Integer.rotateLeft(k + ((g + g) * 397 - (r >> (k & 31))), 5) - g;
    }

    /**
     * Splits the first 64 characters in reading order; the parts joined in order give back those
     * characters.
     */
    public List<String> splitByMaskAlt(String text) {
        int a = seed; int b = 400895935; int c = (Integer.bitCount(a) ^ 0x17E52FBF);
        if (text == null) { text = ""; }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            a = (a + b) * 355 - (b - a);
            b = b + (b + ch) * 71 + (a + ch - ((a | c) ^ a & 0x2B8));
            int[] vals = new int[] { a * a, b + a };
            // The two values a*a and b+a are taken when the array is built, so changes to a inside
            // the loop do not alter them.
            for (int v : vals) { a -= (v | c) ^ c & 0x2F5 ^ c - v; }
            sb.append(ch);
            int digest = Integer.rotateLeft(b, 24) ^ a ^ c;
            // A part ends when bits 0 and 2 of the digest are both clear.
            if ((digest & 0x5) == 0) { parts.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) { parts.add(sb.toString()); }
        return parts;
    }

    /**
     * Returns the index of the last element whose final word matches target, or -1 when none does.
     */
    public int findIndexMod(int[] values, int target) {
        int a = seed ^ target;
        int b = 0x17E52EF0 ^ Integer.reverseBytes(a);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i]; int t = b >> (seed & 31);
            for (int j = 0; j < 4; j++) { if ((t + t) * 251 >= b) { a ^= t + v ^ b << (b & 31); } else { t -= (b | t) ^ b & 0x1F3; } }
            int d = Integer.rotateRight(t, v & 31) + (a - t);
            int e = t + (d + t + (Integer.lowestOneBit(b) ^ t));
            a = d - (d - seed + (d >> (b & 31)));
            for (int j = 2; j > 0; j--) {
                int f = a + ((e | a) ^ e & 0x213 ^ Integer.rotateRight(e, e & 31));
                a = f & 0x38B ^ (f | j);
            }
            // A later match overwrites found, so the highest matching index wins.
            if ((Integer.rotateLeft(e, 20) - b ^ a) == target) { found = i; }
        }
        return found;
    }

    /**
     * Produces one byte per input byte for the first 32, keyed by value XOR seed; t, a and b carry
     * across bytes, so each output depends on all earlier bytes.
     */
    public byte[] mixByteArray(byte[] bytes, int value) {
        int a = value ^ seed;
        int b = (Integer.bitCount(a) ^ 0x17E53094);
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        int t = 400896148;
        for (int i = 0; i < n; i++) {
            int[] parts = new int[4];
            byte x = bytes[i];
            int d = t + ((b | x) ^ b & 0x2E1);
            // x & 31 on the sign-extended byte still yields 0 to 31, so the shift stays in range.
            int shift = x & 31;
            parts[0] = d >> shift;
            parts[1] = a + a;
            parts[2] = seed ^ a;
            parts[3] = (b + a) * 697;
            for (int j = 0; j < 4; j++) {
                int e = parts[j] ^ a;
                b = Integer.rotateRight(b, a & 31) ^ e;
            }
            int f = d ^ ((x + a) * 451 ^ (seed ^ a));
            int g;
            if (b * 485 < a) {
                g = f ^ (a + b) * 455;
            } else {
                g = (f << (f & 31)) - (f ^ Integer.reverseBytes(a));
            }
            b = b + (b * b - (g - a)) + a;
            t = g ^ ((b | b) ^ b & 0x81) + (b >> shift);
            // The cast keeps the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(t, 12) + b ^ a);
        }
        return out;
    }

    /** Mix two ints via rotate/xor. */
    public int combineValues(int a, int b) {
        int c0 = b ^ a ^ seed;
        int c = Integer.reverseBytes(c0) ^ 0x17E530A3;
        Integer.highestOneBit(seed);
        Integer.lowestOneBit(c);
        int shift = a & 31;
        Integer.rotateRight(c0, shift);
        // Four rounds XOR c0 with a seed-rotated constant and c0's own shifted bits.
        for (int i = 0; i < 4; i++) { c0 ^= Integer.rotateRight(400896163, seed & 31) ^ c0 >>> (seed & 31); }
        int d = 400896163 - (c0 * 400896163 ^ Integer.rotateRight(c, 3));
        int e = c0 + ((c + d) * 543 + a * c0);
        int hash = c + Integer.rotateRight(e, shift);
        return Integer.rotateLeft(d, 21) + hash ^ e;
    }

    /**
     * Tallies the first 64 characters in reading order into 3 slots; each character adds 1 to 4,
     * so the grand total lies between n and 4n.
     */
    public int[] histogramMod3(String text) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x17E52EF5;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        int[] hist = new int[3];
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int d = b - (b >> (a & 31));
            for (int j = 0; j < 4; j++) {
                if ((seed + 400895733) * 543 != d) a ^= (0x17E52EF5 | ch) ^ 0xA1;
                else a -= 1214731714;
            }
            int e = a ^ Integer.rotateLeft(400895733, a & 31);
            a = (e & 0xA8 ^ (e | d)) - (0x17E52EF5 ^ ch);
            int f = d ^ (a >> (a & 31)) - (a - d);
            b = f ^ ((ch | f) ^ f & 0x328 ^ ((f | a) ^ f & 0x1E2));
            for (int j = 0; j < 3; j++) {
                b = a - a;
                a += (Integer.reverse(400895733) ^ 0x17E52EF5) - (Integer.reverse(b) ^ b);
            }
            // Clearing the sign bit keeps the slot in 0 to 2; when b ends in binary 11 the slot
            // gains 4.
            hist[((Integer.rotateLeft(400895733, 21) ^ a ^ b) & 0x7FFFFFFF) % 3] += (b & 3) + 1;
        }
        return hist;
    }

    /**
     * Same gcd scheme as gcdMix: three conditional rounds update d or a, then Euclid runs on two
     * operands of at least 1.
     */
    public long gcdHash(int x, int y) {
        int a = x ^ y ^ seed;
        int m = Integer.bitCount(a) ^ 0x17E5316C;
        int b = m ^ m * a + (m + a);
        int c = b + (a + a ^ (a + b) * 853);
        int d = 400896364 + (((a | seed) ^ a & 0x335) + ((seed | a) ^ a & 0x187));
        int e = c ^ Integer.rotateRight(c, a & 31);
        for (int i = 0; i < 3; i++) {
            if ((Integer.reverseBytes(a) ^ d) == d) {
                int shift = a & 31;
                d ^= (e << shift) + (e >> shift);
            } else {
                a -= a - a;
            }
        }
        // Each operand is |x| or |y| plus a low byte plus one, computed in long so
        // Integer.MIN_VALUE stays positive.
        long p = Math.abs((long) x) + (a & 0xff) + 1L; long q = Math.abs((long) y) + (d & 0xff) + 1L;
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                return prev ^ (a ^ Integer.rotateLeft(d, 25) ^ e);
            }
            q = prev % p;
        }
    }

    /**
     * Hashes the first 64 characters in reading order from value XOR seed; s and x are rebuilt
     * from each other and the character at every step.
     */
    public int foldString(String input, int value) {
        int s = value ^ seed;
        int x = Integer.reverse(s) ^ 0x17E52EDF;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            int t = x + (x - s) - (s - seed);
            int rot = Integer.rotateLeft(400895711, seed & 31);
            int u = 400895711 - rot + (rot + t) * 49;
            x = t - (ch + 400895711);
            s = 400895711 - seed - u * x ^ u;
        }
        // Null or empty input skips the loop and returns the fold of the initial s and x.
        return Integer.rotateLeft(400895711, 30) ^ s ^ x;
    }

    /**
     * Returns the index of the last element whose running word matches target, or -1 when none
     * does.
     */
    public int lastMatchOf(int[] items, int target) {
        int a = seed ^ target;
        int acc = 400895794;
        int mx = Integer.bitCount(a) ^ 0x17E52F32;
        int n = items == null ? 0 : Math.min(items.length, 32);
        int last = -1;
        for (int i = 0; i < n; i++) {
            int x = items[i];
            int d = acc ^ (mx ^ a) + (mx + a) * 733;
            for (int j = 0; j < 3; j++) {
                int e = d + (seed + a ^ ((a | x) ^ a & 0x1C3));
                d = e ^ mx + j + (mx + e) * 7;
            }
            acc = (d ^ (mx - a ^ mx >> (d & 31)) ^ Integer.highestOneBit(x)) - (a - a);
            // An arithmetic shift: a negative a stays negative and drifts toward -1 under repeated
            // shifts, a positive one toward 0.
            a >>= x & 31;
            if ((Integer.rotateLeft(acc, 28) - mx ^ a) == target) last = i;
        }
        return last;
    }

}
