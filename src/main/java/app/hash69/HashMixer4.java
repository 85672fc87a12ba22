/*
 * Computes deterministic int, long, byte, string and map results from a caller's input by running
 * a small local mixing state (usually named lo, hi and state or mix) over a bounded prefix of that
 * input. Every method reads the seed field, most fold it into their starting values, and none
 * writes any field, so calls are independent and can come in any order; only reassigning seed
 * changes what they return. Arrays are cut to their first 32 elements, strings to 64 characters,
 * matrices to 16 rows of 16 columns and generateLongs to 64 outputs, while null arrays and strings
 * act as empty. The per-element state is reduced to an output word, a chunk boundary, a map bucket
 * or a hex key suffix, and mixValue also starts from the result of MixHasher2.hashInt.
 */
package app.hash69;

import app.hash105.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over ints, strings and arrays; array and
 * string inputs are capped to a fixed number of elements.
 */
public final class HashMixer4 {

    public final long multiplier;
    /**
     * Public and mutable: every method reads this field afresh, several times per call, rather
     * than taking one snapshot, and none assigns it, so the same input gives the same result only
     * while seed is unchanged.
     */
    public int seed = 560_678;

    /**
     * Fixes multiplier; seed keeps its initializer value until a caller reassigns it.
     */
    public HashMixer4() {
        multiplier = 45_069_069L;
    }

    /**
     * Counts keys by a composite string: the trimmed key (empty for null) followed by a one- or
     * two-digit lowercase hex suffix in 0..1f taken from the running state. Because lo, hi and
     * state carry over from key to key, a key's suffix depends on every earlier key too, so equal
     * keys at different positions can land in different entries.
     */
    public Map<String, Integer> countHashedKeys(String[] keys) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int lo = 45069360;
        int hi = bitCount ^ 0x2afb430;
        // A null array counts as empty, so the loop never runs and an empty map comes back.
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String key = keys[idx];
            int hash;
            if (key == null) {
                hash = 0;
            } else {
                hash = key.hashCode();
            }
            int[] steps = new int[3];
            // Since + and - bind tighter than ^, this is state ^ (hi + lo - (state + hash) * 385);
            // all arithmetic wraps silently on int overflow.
            int t = state ^ hi + lo - (state + hash) * 385;
            hi = hi - (lo + hi - (hi ^ hash)) + (Integer.reverse(lo) ^ t);
            int u = lo - ((hash | hi) ^ hi & 0x20f);
            // The rotation distance comes from seed & 0x1f, so it is fixed for a given seed and
            // always in 0..31.
            state = t - (Integer.rotateLeft(u, seed & 0x1f) - (hi ^ u));
            int seedCopy = seed;
            lo = u + (hi + seedCopy) * 255;
            steps[0] = lo * seedCopy;
            steps[1] = state - seedCopy;
            steps[2] = lo + state;
            // Each of the three step values is folded into hi with a shift of step & 0x1f, keeping
            // every shift distance within 0..31.
            for (int k = 0; k < 3; k++) {
                int step = steps[k];
                hi ^= (hi << (step & 0x1f)) + (step + lo) * 267;
            }
            String raw = keys[idx];
            // Masking with 0x1f keeps the suffix in 0..31, written as hex without padding: key "
            // ab " with a masked value of 26 becomes "ab1a", with 5 becomes "ab5". Because the
            // suffix length varies, different key and suffix pairs can spell the same string, such
            // as "a1" plus "f" and "a" plus "1f", and they then share one count.
            String bucketKey = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(lo, 19) - hi ^ state) & 0x1f);
            // A missing entry starts the tally at 1, otherwise the stored count is incremented;
            // LinkedHashMap keeps entries in the order their composite key first appeared.
            Integer current = map.get(bucketKey);
            int tally = 1;
            if (current != null) {
                tally = 1 + current.intValue();
            }
            map.put(bucketKey, tally);
        }
        return map;
    }

    /**
     * Folds up to 16 rows of up to 16 columns into one long, skipping null rows; a null or empty
     * matrix returns the packing of the starting lo, hi and state.
     */
    public long foldMatrix(int[][] matrix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int lo = 45069848;
        int hi = reverse ^ 0x2afb618;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // cols - 1 - c walks the row backwards within the 16-column cap: a 20-element
                    // row is read at indices 15 down to 0, so indices 16..19 never count.
                    int v = matrix[r][cols - 1 - c];
                    // The two state terms cancel under ^, leaving hi rotated left by lo & 0x1f.
                    hi = state ^ state ^ Integer.rotateLeft(hi, lo & 0x1f);
                    lo -= state + state + (state - seed);
                    state -= lo ^ v;
                    int rounds = 4;
                    // The do-while runs exactly four times (rounds 4, 3, 2, 1); the branch test
                    // compares reverseBytes(seed) ^ hi as a signed int against the current round
                    // number.
                    do {
                        if ((Integer.reverseBytes(seed) ^ hi) >= rounds) {
                            lo -= (hi + hi) * 751 - ((state | v) ^ state & 0x4b);
                        } else {
                            lo = Integer.rotateRight(state, lo & 0x1f) ^ (state + state) * 823;
                        }
                    } while (--rounds > 0);
                }
            }
        }
        // Packs two 32-bit words: the high half is rotateLeft(lo, 21) ^ state ^ hi and the low
        // half is lo. The & 0xffffffffL stops a negative lo from sign-extending into the high
        // half; a high word of 1 and lo of -1 give 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(lo, 21) ^ state ^ hi) << 32 ^ lo & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters into chunks, walking from the last character to the first, so
     * each chunk holds characters in reverse order and the chunks run from the end of the text
     * toward its start. A null text yields an empty list.
     */
    public List<String> splitChunks(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int lo = 45069286;
        int hi = reverse ^ 0x2afb3e6;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            // Reading at len - 1 - idx reverses the capped prefix: for "abcd" the characters
            // arrive as d, c, b, a, and a cut after the second gives ["dc", "ba"].
            char ch = text.charAt(len - 1 - idx);
            int[] steps = new int[2];
            lo ^= (state + lo) * 191 - Integer.rotateLeft(hi, lo & 0x1f);
            state = state - (Integer.lowestOneBit(seed) ^ hi) - ((hi | hi) ^ hi & 0x1b8);
            steps[0] = lo + lo;
            steps[1] = (lo | hi) ^ lo & 0x381;
            for (int k = 0; k < 2; k++) {
                hi -= Integer.rotateRight(state, steps[k] & 0x1f) + Integer.rotateRight(hi, seed & 0x1f);
            }
            builder = builder.append(ch);
            // A chunk ends after the current character whenever bit 2 of the mixed value is clear;
            // since a character is appended before the test, no chunk is ever empty.
            if (((Integer.rotateLeft(lo, 22) ^ state ^ hi) & 4) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes a trailing partial chunk; without this the characters after the last cut would
        // be dropped.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Produces one output byte per input position for the first 32 bytes, from a mix that starts
     * as offset ^ seed; null data gives an empty array.
     */
    public byte[] mixBytes(byte[] data, int offset) {
        int mix = offset ^ seed;
        int bitCount = Integer.bitCount(mix);
        int lo = 45069682;
        int hi = bitCount ^ 0x2afb572;
        int idx = 0;
        int len;
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }
        byte[] out = new byte[len];
        for (; idx < len; idx++) {
            byte value = data[idx];
            // If mix & 0x1f is 0 the shift is zero and mix becomes mix - mix = 0, after which it
            // stays 0; offset ^ seed equal to 64, for instance, zeroes it on the first byte.
            mix -= mix >>> (mix & 0x1f);
            // Parsed as (lo ^ (lo + mix - (hi >> s))) - ((mix | mix) ^ (mix & 0x37c)), because +
            // and - bind tighter than ^ and & binds tighter than ^; hi >> is a signed shift.
            lo = (lo ^ lo + mix - (hi >> (mix & 0x1f))) - ((mix | mix) ^ mix & 0x37c);
            int rounds = 2;
            // Two rounds; lo -= hi * lo uses the wrapping product of the two halves.
            do {
                hi ^= mix + mix ^ ((hi | mix) ^ hi & 0x250);
                lo -= hi * lo;
            } while (--rounds > 0);
            // The cast keeps only the low 8 bits of (rotateLeft(lo, 13) - hi) ^ mix.
            out[idx] = (byte) (Integer.rotateLeft(lo, 13) - hi ^ mix);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters of text, last to first, into an int that starts from salt ^
     * seed; a null text hashes exactly like an empty one.
     */
    public int hashString(String text, int salt) {
        int mix = salt ^ seed;
        int bitCount = Integer.bitCount(mix);
        int lo = 45069109;
        int hi = bitCount ^ 0x2afb335;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(len - 1 - idx);
            int t = hi + (hi + lo) * 169;
            int zero = lo - lo;
            // Parsed as ((t + t) * 409) ^ (lo + ch), so each character enters hi through an
            // addition to lo before the xor.
            hi = (t + t) * 409 ^ lo + ch;
            // The rotation distance seed & 0x1f stays the same across the loop, so lo's update
            // depends only on its previous value.
            lo = Integer.rotateRight(lo, seed & 0x1f) - (lo + zero) * 973;
            mix = zero ^ Integer.rotateLeft(zero, lo & 0x1f);
            Integer.bitCount(ch);
            for (int k = 0; k < 4; k++) {
                hi = hi & 0x37d ^ (hi | hi) ^ lo - lo;
            }
        }
        // For empty text the loop never runs and the result comes from the starting lo, hi and
        // salt ^ seed alone.
        return Integer.rotateLeft(lo, 15) ^ mix ^ hi;
    }

    /**
     * Combines MixHasher2.hashInt(value) with seed into one int; a new MixHasher2 is constructed
     * on every call, and the two shift amounts applied to mix come from the fixed first slot of
     * shifts and from the hashed value.
     */
    public int mixValue(int value) {
        int[] shifts = new int[2];
        shifts[0] = 90138834;
        int hashed = new MixHasher2().hashInt(value);
        int mix = seed ^ hashed;
        int folded = Integer.reverseBytes(mix) ^ 0x2afb469;
        // Only the low five bits of each shifts entry matter, because each is masked with 0x1f
        // before shifting 45069417 left.
        shifts[1] = hashed ^ 0x2afb469;
        for (int k = 0; k < 2; k++) {
            mix += 45069417 << (shifts[k] & 0x1f);
        }
        int lo = 45069417 + Integer.rotateRight(mix, 9);
        int state = seed;
        int t = ((lo + lo) * 73 ^ mix) - (folded ^ folded) ^ (lo + state) * 93;
        int u = folded + (state ^ t ^ Integer.rotateLeft(t, t & 0x1f));
        // Parsed as t ^ (rotateLeft(lo, 19) + u).
        return t ^ Integer.rotateLeft(lo, 19) + u;
    }

    /**
     * Scrambles one int with seed through a fixed four-round loop followed by a data-dependent
     * final branch.
     */
    public int foldInt(int value) {
        int mix = seed ^ value;
        int reverseBytes = Integer.reverseBytes(mix);
        int lo = 45069949;
        int hi = reverseBytes ^ 0x2afb67d;
        int rounds = 4;
        // Four passes (rounds 4 down to 1); each overwrites hi from the previous lo and lo from a
        // rotation of mix by next, so after the loop hi is rotateLeft(mix, 1) >> (value & 0x1f)
        // with sign fill and lo equals mix.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            hi = lo >> (value & 0x1f);
            lo = Integer.rotateLeft(mix, next & 0x1f);
            rounds = next;
        }
        int shift = value & 0x1f;
        int t = Integer.rotateRight(hi, shift) ^ ((hi | hi) ^ hi & 0x2ec);
        int folded = t ^ Integer.rotateRight(t, t & 0x1f);
        int extra = hi + seed;
        // Compares mix shifted left by its own low five bits with folded; the unequal path mixes
        // folded into mix and extra, the equal path instead subtracts from folded.
        if (mix << (mix & 0x1f) != folded) {
            extra = Integer.rotateRight(folded, extra & 0x1f);
            mix += (folded | mix) ^ folded & 0x132 ^ extra + extra;
        } else {
            folded -= (mix << shift) - (Integer.highestOneBit(value) ^ folded);
        }
        return Integer.rotateLeft(folded, 11) ^ mix ^ extra;
    }

    /**
     * Maps each of the first 32 ints to a new int, with lo, hi and state carried from element to
     * element so an output depends on all earlier inputs; null input gives an empty array.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int lo = 45069090;
        int hi = reverse ^ 0x2afb322;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int v = values[idx];
            // Multiplication binds before &, so the branch is ((hi + state) * 759) & 3: 0 xors
            // into lo, 1 adds a signed shift of state into hi, and 2 or 3 multiply lo by hi.
            int branch = (hi + state) * 759 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    lo *= hi;
                } else {
                    hi += state >> (seed & 0x1f);
                }
            } else {
                lo ^= (lo + state) * 825;
            }
            // Two rounds coupling state and lo through hi; the products wrap on overflow.
            for (int k = 0; k < 2; k++) {
                state -= (seed ^ hi) + (hi + lo);
                lo += hi * state;
            }
            int t = hi + v;
            // Parsed as ((state + ((v | lo) ^ (lo & 0x16b) ^ (t * 575))) | lo) ^ (lo & 0xea), so
            // the element enters through both t and the or with lo.
            state = (state + ((v | lo) ^ lo & 0x16b ^ t * 575) | lo) ^ lo & 0xea;
            // state ^ state is 0, so lo becomes t * 293 with t = hi + v.
            lo = (state ^ state) + t * 293;
            out[idx] = Integer.rotateLeft(lo, 30) ^ state ^ hi;
        }
        return out;
    }

    /**
     * Distributes the first 32 ints into six buckets keyed 0..5, storing v ^ hi rather than v
     * itself; the TreeMap returns buckets in ascending key order and only buckets that received a
     * value appear.
     */
    public Map<Integer, List<Integer>> bucketIntsSorted(int[] values) {
        int bitCount = Integer.bitCount(seed);
        int lo = 45070029;
        int hi = bitCount ^ 0x2afb6cd;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int idx = 0; idx < len; idx++) {
            int v = values[idx];
            int t = Integer.highestOneBit(hi) ^ lo;
            // Parsed as ((t | v) ^ (t & 0x2b4)) & 3, giving four cases: 0 adds t to hi, 1 sets lo
            // to t, 2 xors lo * v into t, and 3 xors t - v into lo.
            int branch = ((t | v) ^ t & 0x2b4) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        lo ^= lo - v - (lo - t);
                    } else {
                        t ^= lo * v;
                    }
                } else {
                    lo -= lo - t;
                }
            } else {
                hi += t;
            }
            int u = hi ^ hi + lo - (lo ^ v);
            int w = lo - ((u & 0x2e8 ^ (u | u)) - Integer.rotateRight(lo, t & 0x1f));
            hi = (Integer.bitCount(w) ^ w) + (t + w);
            lo = w - (hi + t) * 575;
            // Clearing the sign bit of t ^ (rotateLeft(lo, 7) + hi) makes it non-negative before %
            // 6, so the key is always 0..5; a mixed value of -1 becomes 2147483647, which leaves
            // remainder 1.
            int bucket = ((t ^ Integer.rotateLeft(lo, 7) + hi) & 0x7fffffff) % 6;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Values within a bucket keep input order, since each is appended.
            list.add(Integer.valueOf(v ^ hi));
        }
        return map;
    }

    /**
     * Same composite-key tally as countHashedKeys, trimmed key plus a hex suffix in 0..1f, but
     * with a shorter state update; only the first 32 keys count, and a null key contributes an
     * empty prefix and hash 0.
     */
    public Map<String, Integer> countStringHashes(String[] keys) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int lo = 45069811;
        int hi = bitCount ^ 0x2afb5f3;
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String key = keys[idx];
            int hash;
            if (key == null) {
                hash = 0;
            } else {
                hash = key.hashCode();
            }
            int t = state + (Integer.bitCount(hash) ^ state);
            // Picks between shifting hi by seed's low five bits and a product with hash, by a
            // signed comparison of highestOneBit(hash) ^ t with hash itself.
            int u = (Integer.highestOneBit(hash) ^ t) >= hash ? hi << (seed & 0x1f) : (t + hash) * 307;
            lo += (hi + hi) * 701 + hi * hi;
            int seedCopy = seed;
            hi ^= lo * seedCopy;
            // state is rebuilt from u for each key, so the previous key's state reaches this one
            // only through t and u.
            state = u ^ Integer.bitCount(seedCopy);
            String raw = keys[idx];
            // Suffix comes from (rotateLeft(lo, 10) - hi) ^ state masked to 0..31; duplicate raw
            // keys that get the same suffix add to one tally.
            String bucketKey = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(lo, 10) - hi ^ state) & 0x1f);
            Integer current = map.get(bucketKey);
            int tally = 1;
            if (current != null) {
                tally = 1 + current.intValue();
            }
            map.put(bucketKey, tally);
        }
        return map;
    }

    /**
     * Returns one long per input int (first 32 only) where entry i is the XOR of the packed words
     * of elements 0..i, so out[i] ^ out[i - 1] recovers element i's own word.
     */
    public long[] hashIntsToLongs(int[] values) {
        int state = seed;
        int lo = 0x2afb6c6 ^ Integer.bitCount(state);
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        long[] out = new long[len];
        long acc = 0L;
        for (int idx = 0; idx < len; idx++) {
            int v = values[idx];
            // Parsed as reverse(seed) ^ lo ^ ((state | v) ^ (state & 0x1dc)).
            int t = Integer.reverse(seed) ^ lo ^ ((state | v) ^ state & 0x1dc);
            int u = t - v;
            int w = state - (state * t ^ u);
            int z = lo ^ seed * lo;
            lo = z ^ (u ^ ((t | z) ^ t & 0x4a));
            state = w + ((t + w) * 95 - Integer.rotateRight(lo, lo & 0x1f));
            Integer.rotateRight(lo, seed & 0x1f);
            // Two rounds shifting state right with sign fill by its own low five bits.
            for (int k = 0; k < 2; k++) {
                state ^= (state >> (state & 0x1f)) - (Integer.lowestOneBit(seed) ^ state);
            }
            // Low half is t as unsigned, high half is (rotateLeft(t, 18) + lo) ^ state; words 5
            // and 3, for example, give out = [5, 6], since 5 ^ 3 = 6.
            acc ^= t & 0xffffffffL ^ (long) (Integer.rotateLeft(t, 18) + lo ^ state) << 32;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Runs Euclid on |first| and |second|, each raised by 1 plus a mixed byte, then xors the
     * resulting divisor with a mixed int.
     */
    public long gcdLongCombine(int first, int second) {
        int mix = first ^ second ^ seed;
        int hi = Integer.bitCount(mix) ^ 0x2afb58d;
        // mix >> (mix & 0x1f) is an arithmetic shift of mix by its own low five bits, evaluated
        // before the ^ with the or.
        int lo = 45069709 - ((0x2afb58d | first) ^ mix >> (mix & 0x1f));
        int t = hi ^ (Integer.rotateRight(hi, lo & 0x1f) ^ (seed + lo) * 897);
        int rounds = 4;
        // Four passes that multiply lo by mix; if mix is 0, lo becomes 0 after the first pass.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            lo = (lo - (mix + mix + Integer.rotateRight(mix, lo & 0x1f))) * mix;
            rounds = next;
        }
        int u = mix ^ t + first;
        int w = t - (lo << (t & 0x1f));
        int z = lo - (Integer.rotateRight(lo, u & 0x1f) - (w + w) * 687);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648; adding
        // (u & 0xff) + 1 puts x in 1..2147483904, and y likewise, so the loop below always
        // terminates.
        long x = Math.abs((long) first) + (u & 0xff) + 1L;
        long y = Math.abs((long) second) + (z & 0xff) + 1L;
        // Euclid's algorithm on the adjusted inputs
        while (true) {
            // Each pass shifts the pair down: with x = 12 and y = 8 it goes (8, 4), then (4, 0),
            // returning 4 as prev. y starts at 1 or more, so the first pass never returns.
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int mask u ^ (rotateLeft(z, 9) - w) is sign-extended when xored with the
                // long, so a negative mask also flips all 32 upper bits of the gcd.
                return prev ^ (u ^ Integer.rotateLeft(z, 9) - w);
            }
            y = prev % x;
        }
    }

    /**
     * Hashes up to 16 by 16 matrix cells into one long, each kept row read right to left and null
     * rows skipped; the cell value enters only through the rotation distance v & 0x1f.
     */
    public long hashMatrixLong(int[][] matrix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int lo = 45069501;
        int hi = reverseBytes ^ 0x2afb4bd;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = matrix[r][cols - 1 - c];
                    int t = hi ^ lo * state - ((hi | lo) ^ hi & 0x213);
                    int rounds = 2;
                    // Two passes (rounds 2, 1) subtracting a signed shift of state from t and
                    // folding seed * t back into state.
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        t -= state >> (t & 0x1f);
                        state ^= seed * t;
                        rounds = next;
                    }
                    int u = t ^ seed * lo + Integer.rotateLeft(lo, v & 0x1f);
                    hi = u ^ state * lo + (Integer.bitCount(seed) ^ u);
                    // lo += lo + hi doubles lo and adds hi, wrapping on overflow.
                    lo += lo + hi;
                    state = ((lo | hi) ^ lo & 0x2b4) - (Integer.highestOneBit(lo) ^ lo);
                }
            }
        }
        // High half (rotateLeft(lo, 9) - hi) ^ state, low half lo as unsigned.
        return (long) (Integer.rotateLeft(lo, 9) - hi ^ state) << 32 ^ lo & 0xffffffffL;
    }

    /**
     * Produces one byte per input position for the first 32 bytes; each input byte enters through
     * hi - value, with value sign-extended so bytes 0x80..0xff count as -128..-1.
     */
    public byte[] xorBytes(byte[] data, int offset) {
        int bitCount = Integer.bitCount(offset ^ seed);
        int lo = 45069966;
        int hi = bitCount ^ 0x2afb68e;
        int len;
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }
        byte[] out = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            byte value = data[idx];
            int zero = lo ^ lo;
            // lo ^ lo is 0 and reverseBytes(0) ^ 0 is 0, so t works out to hi - value.
            int t = zero - ((Integer.reverseBytes(zero) ^ zero) - (hi - value));
            int shift = t & 0x1f;
            lo = (lo + lo) * 777 + (seed + t);
            hi = hi + (t >> shift ^ ((t | t) ^ t & 0x31f)) ^ (Integer.bitCount(lo) ^ t);
            // Four rounds choose by a signed compare of (lo + hi) * 369 with lo, so wrapping of
            // the product decides the path.
            for (int k = 0; k < 4; k++) {
                if ((lo + hi) * 369 < lo) {
                    hi += hi * hi ^ t << (lo & 0x1f);
                } else {
                    hi ^= (lo + lo) * 635 + (t >>> shift);
                }
            }
            // Parsed as (rotateLeft(lo, 31) + hi) ^ t, truncated to its low byte.
            out[idx] = (byte) (Integer.rotateLeft(lo, 31) + hi ^ t);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, read last to first, into tokens returned as an array; tokens
     * hold characters in reverse order, none is empty, and a null or empty text gives a
     * zero-length array.
     */
    public String[] splitTokens(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int lo = 45069713;
        int hi = reverse ^ 0x2afb591;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(len - 1 - idx);
            int rounds = 2;
            do {
                // Two rounds; the first branch needs reverse(rounds) ^ hi to equal exactly 20,
                // otherwise state shifted left by seed's low five bits is xored into hi.
                if ((Integer.reverse(rounds) ^ hi) == 20) {
                    hi ^= state;
                } else {
                    hi ^= state << (seed & 0x1f);
                }
            } while (--rounds > 0);
            state += (seed + state) * 437;
            lo += state + lo;
            // Parsed as hi += (lo - ch) ^ (state ^ lo).
            hi += lo - ch ^ (state ^ lo);
            int passes = 1;
            // A single pass: if rotating hi leaves it unchanged (hi of 0 or -1, or a zero
            // distance) state is multiplied by lo, otherwise lo ^= hi ^ lo sets lo to hi.
            while (true) {
                int next = passes - 1;
                if (passes <= 0) {
                    break;
                }
                if (Integer.rotateLeft(hi, state & 0x1f) != hi) {
                    lo ^= hi ^ lo;
                } else {
                    state *= lo;
                }
                passes = next;
            }
            builder = builder.append(ch);
            // A token closes when the two low bits of the mixed value are both 0.
            if (((Integer.rotateLeft(lo, 21) - hi ^ state) & 3) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        // Sizing the array from list.size() returns exactly the collected tokens.
        return list.toArray(new String[list.size()]);
    }

    /**
     * Builds one character per source character, up to 64; the characters come from seed and the
     * running state, so the output depends on source only through its capped length, and a null
     * source gives an empty string.
     */
    public String encodeAscii(String source) {
        int state = seed;
        Integer.bitCount(state);
        if (source == null) {
            source = "";
        }
        int len = Math.min(source.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            source.charAt(idx);
            int scaled = seed * 45069878;
            Integer.reverseBytes(state);
            // Adds the same rotation of scaled four times, that is four times rotateRight(scaled,
            // seed & 0x1f) under wrapping.
            for (int k = 0; k < 4; k++) {
                state += Integer.rotateRight(scaled, seed & 0x1f);
            }
            // Doubles state and subtracts the constant, so state keeps changing between positions
            // even though scaled is the same every time.
            state += state - 45069878;
            // printable character in the range 32..95
            builder.append((char) (((scaled ^ seed + scaled ^ (Integer.rotateLeft(45069878, 22) ^ state)) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Digests up to 16 by 16 cells into one long, each kept row read right to left and null rows
     * skipped, with a branch on the two low bits of hi - lo before each cell's update.
     */
    public long digestMatrix(int[][] matrix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int lo = 45069606;
        int hi = reverseBytes ^ 0x2afb526;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = matrix[r][cols - 1 - c];
                    // Subtraction binds before &, so branch is (hi - lo) & 3: 0 mixes state * lo
                    // into lo, 1 subtracts lo * state from hi, 2 rescales state, and 3 sets state
                    // to -v under wrapping.
                    int branch = hi - lo & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            if (branch != 2) {
                                if (branch != 3) {
                                    hi = lo - v;
                                } else {
                                    state -= state + v;
                                }
                            } else {
                                state = (state + hi) * 417 - (hi - state);
                            }
                        } else {
                            hi -= lo * state;
                        }
                    } else {
                        lo ^= state * lo;
                    }
                    // A fresh four-slot array per cell; the steps are taken after t, hi and lo are
                    // updated, and each is xored into hi together with the current lo.
                    int[] steps = new int[4];
                    int t = lo + ((seed ^ hi) + ((hi | state) ^ hi & 0x17c));
                    hi += (hi + hi) * 617 + ((hi | hi) ^ hi & 0x28);
                    lo = t - (t >>> (state & 0x1f));
                    steps[0] = state + hi;
                    steps[1] = state >> (v & 0x1f);
                    steps[2] = hi + lo;
                    steps[3] = lo ^ state;
                    // lo is xored in four times, an even count, so its net effect on hi here
                    // cancels and only the four steps remain.
                    for (int k = 0; k < 4; k++) {
                        hi ^= steps[k] ^ lo;
                    }
                }
            }
        }
        // High half (rotateLeft(lo, 23) + hi) ^ state, low half lo as unsigned.
        return (long) (Integer.rotateLeft(lo, 23) + hi ^ state) << 32 ^ lo & 0xffffffffL;
    }

    /**
     * Scrambles one int with seed in straight-line code: mix = seed ^ value seeds hi and lo, two
     * rotations of u set t, and the result xors rotateLeft(t, 12), w and z.
     */
    public int scrambleInt(int value) {
        int mix = seed ^ value;
        int hi = Integer.reverseBytes(mix) ^ 0x2afb470;
        int lo = 45069424 - ((hi + value) * 633 + (Integer.reverse(hi) ^ mix));
        int t = lo + hi * lo;
        // t ^ t is 0, so u = hi ^ ((seed | t) ^ (t & 0x1d9)).
        int u = hi ^ (t ^ t) + ((seed | t) ^ t & 0x1d9);
        for (int k = 0; k < 2; k++) {
            // Parsed as rotateRight(u, (mix >> (t & 0x1f)) & 0x1f); the second pass takes its
            // shift from the first pass's t.
            t = Integer.rotateRight(u, mix >> (t & 0x1f) & 0x1f);
        }
        int w = mix + (u ^ value);
        int z = u - (value + w ^ Integer.rotateLeft(t, t & 0x1f));
        return Integer.rotateLeft(t, 12) ^ w ^ z;
    }

    /**
     * Segments the first 64 characters, last to first, into a list of reversed-order pieces; a
     * piece closes when the three low bits of the mixed value are all 0, and a null text yields an
     * empty list.
     */
    public List<String> splitSegments(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int lo = 45069091;
        int hi = bitCount ^ 0x2afb323;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(len - 1 - idx);
            int zero = state - state;
            int t = lo ^ (seed ^ hi) - (hi ^ ch);
            int round = 0;
            int rounds;
            // Runs three rounds (round 0, 1, 2); rounds is reassigned to 3 on every check, so it
            // is 3 when the loop exits and the do-while below also runs three times.
            while (true) {
                rounds = 3;
                if (round >= 3) {
                    break;
                }
                t = (t + zero) * 445;
                hi ^= hi + round - (t - zero);
                round++;
            }
            // Each of the three rounds resets hi from t, so only the last round's hi survives.
            do {
                t -= hi + t;
                hi = Integer.bitCount(seed) ^ t;
            } while (--rounds > 0);
            lo = t + (Integer.bitCount(t) ^ hi ^ (seed ^ zero));
            state = zero + (lo - hi);
            builder = builder.append(ch);
            if (((Integer.rotateLeft(lo, 23) ^ state ^ hi) & 7) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Buckets the first 32 ints into keys 0..14, visiting them from last to first, and stores v ^
     * hi; the LinkedHashMap lists buckets in the order they were first hit during that reversed
     * walk.
     */
    public Map<Integer, List<Integer>> bucketIntsLinked(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int lo = 45069853;
        int hi = bitCount ^ 0x2afb61d;
        int idx = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (; idx < len; idx++) {
            // Reversed read: for values [a, b, c] the order is c, b, a, and each bucket list keeps
            // that order.
            int v = values[len - 1 - idx];
            int passes = 1;
            // Single pass: state and hi both take shifts by seed's low five bits, state's signed
            // and hi's unsigned.
            while (true) {
                int next = passes - 1;
                if (passes <= 0) {
                    break;
                }
                int seedCopy = seed;
                state = state >> (seedCopy & 0x1f) ^ hi + lo;
                hi ^= lo >>> (seedCopy & 0x1f);
                passes = next;
            }
            int seedCopy = seed;
            // Addition binds before &, so the branch is (state + seed) & 3: 0 and 1 subtract from
            // lo or state, 2 rebuilds lo from state, and 3 xors reverse(seed) ^ hi into lo.
            int branch = state + seedCopy & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        lo ^= Integer.reverse(seedCopy) ^ hi;
                    } else {
                        lo = (lo | state) ^ state & 0x303 ^ state - seedCopy;
                    }
                } else {
                    state -= lo + state;
                }
            } else {
                lo -= state + lo;
            }
            lo ^= ((hi | hi) ^ hi & 0x209) - (hi - hi);
            hi += lo * state ^ seed + hi;
            state -= state - v - hi * state;
            // Sign bit cleared before % 15; a mixed value of -1 becomes 2147483647 and lands in
            // bucket 7.
            int bucket = ((Integer.rotateLeft(lo, 30) - hi ^ state) & 0x7fffffff) % 15;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ hi));
        }
        return map;
    }

    /**
     * Churns one int with seed: three rounds fold mix and hi together, a branch on (hi + value) &
     * 3 adjusts one of lo, hi or mix, and the result xors rotateLeft(u, 17), z and w.
     */
    public int churnInt(int value) {
        int mix = seed ^ value;
        int bitCount = Integer.bitCount(mix);
        int lo = 45069548;
        int hi = bitCount ^ 0x2afb4ec;
        int rounds = 3;
        // Runs three times (rounds 3, 2, 1).
        do {
            mix ^= (0x2afb4ec | mix) ^ 0xa4 ^ ((hi | mix) ^ hi & 0x105);
            hi -= (mix + mix) * 795;
        } while (--rounds > 0);
        int t = hi + value;
        // Four cases: 0 rebuilds hi from mix, value and t, 1 subtracts a rotation of the constant
        // from mix, 2 adds highestOneBit(seed) ^ mix to hi, and 3 rebuilds lo from mix; in cases 0
        // to 2 lo keeps its starting constant.
        int branch = t & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        lo = (45069548 + value) * 763;
                    } else {
                        lo = 45069548 - ((mix >>> (hi & 0x1f)) - (Integer.highestOneBit(45069548) ^ mix));
                    }
                } else {
                    hi += Integer.highestOneBit(seed) ^ mix;
                }
            } else {
                mix -= Integer.rotateLeft(45069548, hi & 0x1f);
            }
        } else {
            hi = mix + value + t * 439;
        }
        int u = (Integer.bitCount(value) ^ hi) + Integer.rotateLeft(lo, seed & 0x1f) ^ lo;
        int w = hi ^ ((seed | hi) ^ hi & 0x169 ^ (Integer.reverseBytes(mix) ^ u));
        int z = mix - Integer.rotateRight(u, u & 0x1f);
        return Integer.rotateLeft(u, 17) ^ z ^ w;
    }

    /**
     * Produces one byte per input position for the first 32 bytes; each byte updates mix through t
     * - (u + value), so later bytes depend on earlier ones.
     */
    public byte[] shuffleBytes(byte[] data, int offset) {
        int mix = offset ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int lo = 45069076;
        int hi = reverseBytes ^ 0x2afb314;
        int idx = 0;
        int len;
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }
        byte[] out = new byte[len];
        for (; idx < len; idx++) {
            byte value = data[idx];
            // state is reset to seed for every byte rather than carried across.
            int state = seed;
            int t = mix + (mix - hi - (mix << (state & 0x1f)));
            int u = (lo & 0x3a ^ (lo | lo)) - (hi - state);
            int rounds = 4;
            // Four rounds (4 down to 1), each comparing a signed rotation of hi against the round
            // number to pick how u changes.
            do {
                if (Integer.rotateRight(hi, t & 0x1f) < rounds) {
                    u -= seed + u;
                } else {
                    u ^= t >> (u & 0x1f) ^ seed * hi;
                }
            } while (--rounds > 0);
            mix = t - (u + value);
            // Parsed as ((mix << (seed & 0x1f)) | hi) ^ (hi & 0x1a1).
            lo = (mix << (seed & 0x1f) | hi) ^ hi & 0x1a1;
            out[idx] = (byte) (Integer.rotateLeft(lo, 3) - hi ^ mix);
        }
        return out;
    }

    /**
     * Returns the index of the last of the first 32 elements whose mixed value equals target, or
     * -1 if none match or values is null or empty; every element updates the running mix, lo and
     * hi, so an element's value depends on all earlier ones.
     */
    public int indexOfMatch(int[] values, int target) {
        int mix = seed ^ target;
        int reverse = Integer.reverse(mix);
        int lo = 45069344;
        int hi = reverse ^ 0x2afb420;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < len; idx++) {
            int v = values[idx];
            // Applies the same seed and lo adjustment to mix twice; state here is only a local
            // copy of seed.
            for (int k = 0; k < 2; k++) {
                int state = seed;
                mix = (mix ^ state) - (state + lo);
            }
            int t = hi ^ (mix ^ v);
            mix += Integer.rotateRight(t, t & 0x1f) + (lo + mix) * 667;
            int u = t ^ lo;
            // Four cases on u & 3: 0 adds a value built from v to lo, 1 subtracts a rotation from
            // t, 2 adds mix + lo to lo, and 3 xors u - (lo - mix) into lo.
            int branch = u & 3;
            int step;
            if (branch != 0) {
                if (branch == 1) {
                    t -= Integer.rotateRight(t, seed & 0x1f);
                } else if (branch != 2) {
                    if (branch != 3) {
                        mix ^= (t ^ mix) - Integer.rotateLeft(lo, seed & 0x1f);
                    } else {
                        lo ^= u - (lo - mix);
                    }
                } else {
                    step = mix + lo;
                    lo += step;
                }
            } else {
                int w = Integer.reverse(v) ^ lo;
                step = Integer.highestOneBit(v) ^ t ^ w;
                lo += step;
            }
            hi = t - (lo << (mix & 0x1f));
            // found is overwritten on each match without breaking, which is why the last matching
            // index wins.
            if ((Integer.rotateLeft(lo, 26) - hi ^ mix) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Folds the first 32 longs, last to first, into one long; each long is reduced to an int by
     * xoring its high half into its low half.
     */
    public long mixLongArray(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int lo = 45069599;
        int hi = bitCount ^ 0x2afb51f;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        for (int idx = 0; idx < len; idx++) {
            long value = values[len - 1 - idx];
            // For example 0x0000000100000002 xored with its upper half 1 gives a low word of 3.
            int folded = (int) (value ^ value >>> 32);
            lo -= Integer.reverse(lo) ^ lo;
            int seedCopy = seed;
            int t = state ^ ((state | state) ^ state & 0x1d8 ^ (hi ^ seedCopy));
            state = t ^ Integer.rotateLeft(t, seedCopy & 0x1f) + (hi >>> (hi & 0x1f));
            int round = 0;
            int rounds;
            // Three passes (round 0, 1, 2); because rounds is set to 3 on every check, it leaves
            // this loop as 3 and the next loop also runs three times.
            while (true) {
                rounds = 3;
                if (round >= 3) {
                    break;
                }
                // Parsed as lo += (state - state) ^ (state >> (lo & 0x1f)); state - state is 0, so
                // each pass adds the signed shift of state.
                lo += state - state ^ state >> (lo & 0x1f);
                round++;
            }
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Each round moves folded into state, so the long reaches the result through state
                // and hi.
                state -= hi - folded;
                hi ^= hi * hi + (hi >> (hi & 0x1f));
                rounds = next;
            }
        }
        // High half rotateLeft(lo, 28) ^ state ^ hi, low half lo as unsigned; null or empty input
        // returns the packing of the starting words.
        return (long) (Integer.rotateLeft(lo, 28) ^ state ^ hi) << 32 ^ lo & 0xffffffffL;
    }

    /**
     * Tallies the first 32 keys under their trimmed text plus a hex suffix 0..1f; the key's hash
     * enters only as a rotation distance, hash & 0x1f.
     */
    public Map<String, Integer> tallyKeys(String[] keys) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int lo = 45069890;
        int hi = reverse ^ 0x2afb642;
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String key = keys[idx];
            int hash = key == null ? 0 : key.hashCode();
            int t = lo - (lo + hi) * 807;
            // Each of the three passes computes the same value, so t ends as lowestOneBit(state) ^
            // state, which is state with its lowest set bit cleared: 12 gives 8, and 0 gives 0.
            for (int k = 0; k < 3; k++) {
                t = Integer.lowestOneBit(state) ^ state;
            }
            // state -= seed * state equals state * (1 - seed) under wrapping.
            state -= seed * state;
            int u = t + (t ^ hi ^ (state ^ hi));
            hi += Integer.rotateRight(hi, hi & 0x1f);
            lo = u ^ Integer.rotateLeft(state, hash & 0x1f) + u * state;
            String raw = keys[idx];
            // Suffix from (rotateLeft(lo, 16) - hi) ^ state masked to 0..31, appended as unpadded
            // lowercase hex.
            String bucketKey = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(lo, 16) - hi ^ state) & 0x1f);
            Integer current = map.get(bucketKey);
            int tally = 1;
            if (current != null) {
                tally = 1 + current.intValue();
            }
            map.put(bucketKey, tally);
        }
        return map;
    }

    /**
     * Fills 13 bins with one step per character of the first 64, adding 1 to 4 to a bin each step;
     * the bins depend on the text only through its capped length, so a 10-character text spreads a
     * total between 10 and 40, and null or empty text leaves all bins 0.
     */
    public int[] hashWordsToFixedHistogram(String text) {
        int bitCount = Integer.bitCount(seed);
        int lo = 45069329;
        int hi = bitCount ^ 0x2afb411;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] histogram = new int[13];
        for (int idx = 0; idx < len; idx++) {
            text.charAt(len - 1 - idx);
            // Only cases 2 and 3 of rotateLeft(hi, hi & 0x1f) & 3 change hi here.
            int branch = Integer.rotateLeft(hi, hi & 0x1f) & 3;
            if (branch != 0 && branch != 1) {
                hi ^= seed * lo + (hi - hi);
            }
            Integer.rotateLeft(hi, seed & 0x1f);
            int t = hi * lo + (hi ^ lo);
            int u = Integer.bitCount(seed) ^ t;
            hi = Integer.rotateLeft(hi - ((lo ^ lo) - ((hi | lo) ^ hi & 0xbd)), t & 0x1f) ^ u;
            lo ^= Integer.rotateRight(lo, lo & 0x1f);
            // Sign bit cleared before % 13, so the bin index is 0..12; -1 becomes 2147483647 and
            // lands in bin 10. The increment (hi & 3) + 1 is 1..4.
            histogram[((t ^ Integer.rotateLeft(lo, 22) ^ hi) & 0x7fffffff) % 13] += (hi & 3) + 1;
        }
        return histogram;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals target, or -1; the
     * element enters only through the rotation distance v & 0x1f.
     */
    public int lastMatchIndex(int[] values, int target) {
        int mix = seed ^ target;
        int hi = Integer.bitCount(mix) ^ 0x2afb427;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < len; idx++) {
            int v = values[idx];
            // Three passes of the same assignment, parsed as (hi | mix) ^ (mix & 0x1d1).
            for (int k = 0; k < 3; k++) {
                hi = (hi | mix) ^ mix & 0x1d1;
            }
            // mix - (45069351 + mix) is -45069351 under wrapping, whatever mix holds.
            int t = mix - (45069351 + mix);
            int u = hi + (hi ^ t ^ hi * 45069351);
            int w = u ^ u - 45069351;
            // t - (t - seed) is seed under wrapping, so mix equals seed from the first element on.
            mix = t - (t - seed);
            hi = w ^ (Integer.rotateLeft(w, v & 0x1f) ^ w * mix);
            // Compared against target after each element; later matches overwrite found.
            if ((Integer.rotateLeft(45069351, 5) ^ mix ^ hi) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Like gcdLongCombine: Euclid on |first| and |second|, each raised by a mixed byte plus 1,
     * with the gcd xored by a mixed int on return.
     */
    public long gcdMix(int first, int second) {
        int mix = first ^ second ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int lo = 45069559;
        int hi = reverseBytes ^ 0x2afb4f7;
        // Parsed as mix ^= bitCount(seed) ^ mix, so mix becomes bitCount(seed), a value in 0..32;
        // lo is then shifted by that count's low five bits.
        for (int k = 0; k < 3; k++) {
            mix ^= Integer.bitCount(seed) ^ mix;
            lo += lo << (mix & 0x1f);
        }
        int t = hi + ((lo | mix) ^ lo & 0x15b);
        // Subtraction binds before &, so branch is (lo - mix) & 3: 0 and 1 change mix, 2 and 3
        // change t.
        int branch = lo - mix & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    t += seed * lo ^ mix >>> (t & 0x1f);
                } else {
                    t ^= Integer.highestOneBit(t) ^ lo;
                }
            } else {
                mix -= t - seed - (lo << (mix & 0x1f));
            }
        } else {
            mix ^= (mix + t) * 437 - lo * mix;
        }
        int shift = lo & 0x1f;
        int u = lo - (mix >>> shift ^ t >> shift);
        int w = t + ((t | u) ^ t & 0x97);
        // Widening before abs keeps Integer.MIN_VALUE positive; x and y both start at 1 or more,
        // so Euclid below terminates.
        long x = Math.abs((long) first) + (mix & 0xff) + 1L;
        long y = Math.abs((long) second) + (u & 0xff) + 1L;
        // Euclid's algorithm on the adjusted inputs
        while (true) {
            // With x = 9 and y = 6 the pairs go (6, 3), then (3, 0), and 3 is returned as prev
            // before the xor.
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int mask mix ^ (rotateLeft(u, 2) - w) is sign-extended to long before the
                // xor.
                return prev ^ (mix ^ Integer.rotateLeft(u, 2) - w);
            }
            y = prev % x;
        }
    }

    /**
     * Returns a running XOR of packed words, one per input int for the first 32, so out[0] is the
     * first word itself and out[i] ^ out[i - 1] gives element i's own word.
     */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int lo = 45069240;
        int hi = reverseBytes ^ 0x2afb3b8;
        int idx = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        long[] out = new long[len];
        long acc = 0L;
        for (; idx < len; idx++) {
            int v = values[idx];
            // lowestOneBit(seed) is 0 when seed is 0, and then this step leaves lo unchanged.
            lo ^= Integer.lowestOneBit(seed);
            int shift = lo & 0x1f;
            int t = Integer.rotateRight(lo, shift) + (hi + lo) * 215;
            int u = (Integer.bitCount(seed) ^ state) - ((lo | lo) ^ lo & 0x1f1) ^ t;
            int seedCopy = seed;
            hi = u + ((lo ^ seedCopy) + (state - u));
            state -= lo >> shift;
            // Multiplication before &, so branch is (state * hi) & 3: 0 xors an unsigned shift of
            // hi into state, 1 subtracts lo ^ seed from hi, 2 rescales state, and 3 folds
            // rotations of lo, one by v & 0x1f, into lo.
            int branch = state * hi & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state = lo >> (v & 0x1f);
                        } else {
                            lo ^= Integer.rotateLeft(lo, v & 0x1f) + (Integer.reverse(lo) ^ lo);
                        }
                    } else {
                        state = (state + hi) * 827 ^ Integer.rotateRight(hi, seedCopy & 0x1f);
                    }
                } else {
                    hi -= lo ^ seedCopy;
                }
            } else {
                state ^= hi >>> shift;
            }
            // High half (rotateLeft(lo, 1) + hi) ^ state, low half lo unsigned; the xor into acc
            // accumulates across elements.
            acc ^= (long) (Integer.rotateLeft(lo, 1) + hi ^ state) << 32 ^ lo & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to a new int with state carried between elements; null gives
     * an empty array.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int lo = 45069648;
        int hi = reverse ^ 0x2afb550;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int v = values[idx];
            int seedCopy = seed;
            lo += hi + hi - hi * seedCopy;
            int t = hi + (hi + v + (lo ^ v));
            // state ^ state is 0, so this adds seed ^ t to state.
            state += (state ^ state) + (seedCopy ^ t);
            int rounds = 2;
            // Two passes (rounds 2, 1): t becomes lo - v and lo becomes lo ^ state, since lo - lo
            // is 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                t = lo - v;
                lo = lo - lo + (lo ^ state);
                rounds = next;
            }
            hi = t ^ ((lo | t) ^ lo & 0x1be) + (seed + state) * 871;
            Integer.bitCount(hi);
            // Each of the three passes rotates state by the low five bits of the previous hi, so
            // hi ends as state rotated right by the last distance in that chain.
            for (int k = 0; k < 3; k++) {
                hi = Integer.rotateRight(state, hi & 0x1f);
            }
            out[idx] = Integer.rotateLeft(lo, 13) ^ state ^ hi;
        }
        return out;
    }

    /**
     * Produces one byte per input position for the first 32 bytes; each input byte reaches later
     * bytes through hi, which is rebuilt from w and value.
     */
    public byte[] scrambleBytes(byte[] data, int offset) {
        int mix = offset ^ seed;
        int hi = Integer.reverseBytes(mix) ^ 0x2afb5cc;
        int len;
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }
        byte[] out = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            byte value = data[idx];
            int t = hi + (hi + hi + (mix ^ hi));
            int u = mix ^ (t ^ Integer.bitCount(t));
            // 45069772 >>> (seed & 0x1f) is the same for every byte, so shifted stays constant for
            // the whole call.
            int shifted = 45069772 >>> (seed & 0x1f);
            int w = shifted - Integer.rotateRight(shifted, u & 0x1f);
            for (int k = 0; k < 4; k++) {
                w ^= (seed ^ w) - (w + 45069772);
            }
            int z = w | u;
            // Parsed as u ^ (((w & 0xce) ^ z) - (z ^ (w & 0x33a))).
            int folded = u ^ (w & 0xce ^ z) - (z ^ w & 0x33a);
            hi = w - ((0x2afb5cc ^ value) - ((value | w) ^ w & 0xb4));
            mix = folded ^ folded + 45069772;
            // The cast keeps the low byte of (rotateLeft(45069772, 13) + hi) ^ mix.
            out[idx] = (byte) (Integer.rotateLeft(45069772, 13) + hi ^ mix);
        }
        return out;
    }

    /**
     * Produces one byte per input position for the first 32 bytes; each signed input byte enters
     * t, mix and hi, so every output depends on all earlier bytes.
     */
    public byte[] blendBytes(byte[] data, int offset) {
        int mix = offset ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int lo = 45070011;
        int hi = reverseBytes ^ 0x2afb6bb;
        int idx = 0;
        int len;
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }
        byte[] out = new byte[len];
        for (; idx < len; idx++) {
            byte value = data[idx];
            // Parsed as lo + (mix ^ value) - (rotateLeft(mix, seed & 0x1f) ^ (mix * value)).
            int t = lo + (mix ^ value) - (Integer.rotateLeft(mix, seed & 0x1f) ^ mix * value);
            mix ^= ((t | t) ^ t & 0x331) + (Integer.lowestOneBit(t) ^ mix);
            int state = seed;
            lo = t - (mix + state + (t - hi));
            hi ^= mix * value;
            // Signed comparison that holds when xoring seed into hi lowers its value, for example
            // when seed is negative and hi is not.
            if ((hi ^ state) < hi) {
                hi ^= lo - value ^ (Integer.highestOneBit(mix) ^ mix);
            } else {
                lo -= ((lo | mix) ^ lo & 0x29c) - (state ^ hi);
            }
            out[idx] = (byte) (Integer.rotateLeft(lo, 29) + hi ^ mix);
        }
        return out;
    }

    /**
     * Buckets the first 32 ints into keys 0..5 in a TreeMap and stores v ^ hi; state carries from
     * one element to the next.
     */
    public Map<Integer, List<Integer>> groupInts(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int lo = 45069794;
        int hi = bitCount ^ 0x2afb5e2;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int idx = 0; idx < len; idx++) {
            int v = values[idx];
            // state - state is 0, so t starts each element equal to state.
            int t = state + (state - state);
            if ((hi + 1) * 225 < lo) {
                lo += t ^ lo;
            }
            int seedCopy = seed;
            int u = t ^ seedCopy;
            // Parsed as (lo >> (u & 0x1f)) & 3: 0 adds to u, 1 adds shifts of t and u to lo, 2
            // subtracts from t, and 3 leaves lo as it is.
            int branch = lo >> (u & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        lo = t - t ^ lo;
                    } else {
                        t -= Integer.highestOneBit(t) ^ u;
                    }
                } else {
                    int shift = t & 0x1f;
                    lo += t >> shift ^ Integer.rotateRight(u, shift);
                }
            } else {
                u += seedCopy ^ t ^ Integer.rotateLeft(lo, v & 0x1f);
            }
            state = t + ((lo ^ lo) - (Integer.reverseBytes(t) ^ u));
            // hi is rebuilt from u and seed only, so v affects hi only through u in case 0.
            hi = (u + seed) * 465;
            // Sign bit cleared before % 6 keeps keys in 0..5.
            int bucket = ((Integer.rotateLeft(lo, 23) - hi ^ state) & 0x7fffffff) % 6;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ hi));
        }
        return map;
    }

    /**
     * Scales each of the first 32 doubles by a factor of 1 to 128 and divides by |lo| + 1, so
     * every output keeps the sign of its input, zero stays zero, and NaN or infinite inputs follow
     * IEEE 754 arithmetic.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int lo = Integer.reverse(state) ^ 0x2afb563;
        int idx = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        double[] out = new double[len];
        for (; idx < len; idx++) {
            // Keeps only the low 32 bits of the raw bit pattern, so two doubles differing only in
            // their high 32 bits feed the same int.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int t = lo ^ (state + state) * 479;
            lo = t + (state - t - (t >>> (state & 0x1f)));
            int u = state ^ (lo ^ bits) + (45069667 - bits);
            state = u - Integer.rotateRight(u, bits & 0x1f);
            // Evaluated left to right as (value * factor) / (|lo| + 1); widening lo to double
            // before abs keeps Integer.MIN_VALUE from staying negative, and the +1 keeps the
            // divisor at least 1. With value 2.0, factor 3 and lo = -4 the result is 6.0 / 5.0 =
            // 1.2.
            out[idx] = values[idx] * (((Integer.rotateLeft(45069667, 26) + lo ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) lo) + 1.0);
        }
        return out;
    }

    /**
     * Buckets the first 32 ints, read last to first, into keys 0..6 and stores t ^ v; lo carries
     * across elements and seeds t for the next one.
     */
    public Map<Integer, List<Integer>> groupIntsReversed(int[] values) {
        int state = seed;
        Integer.reverse(state);
        int idx = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new TreeMap<>();
        int lo = 45069224;
        for (; idx < len; idx++) {
            int v = values[len - 1 - idx];
            int t = (lo + lo) * 627;
            int u = Integer.lowestOneBit(v) ^ t;
            int rounds = 3;
            int shift;
            // Three rounds; shift keeps the last distance used, which also sets the unsigned shift
            // of state below.
            do {
                shift = u & 0x1f;
                // A signed compare of a rotation of state with state itself picks whether state or
                // t changes.
                if (Integer.rotateRight(state, shift) >= state) {
                    state = ((state | u) ^ u & 0x7b) + (u - t);
                } else {
                    t = t & 0x2b8 ^ (t | state) ^ state - state;
                }
            } while (--rounds > 0);
            state = (state + t) * 677;
            lo = u - (state >>> shift);
            // Sign bit cleared before % 7; -1 becomes 2147483647 and lands in bucket 1.
            int bucket = ((Integer.rotateLeft(lo, 16) ^ state ^ t) & 0x7fffffff) % 7;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(t ^ v));
        }
        return map;
    }

    /**
     * Folds the first 32 longs, last to first, into one long, each reduced to an int by xoring its
     * halves, through a four-way branch and a single correction pass per element.
     */
    public long foldLongsReversed(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int lo = 45069806;
        int hi = reverse ^ 0x2afb5ee;
        int idx = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        for (; idx < len; idx++) {
            long value = values[len - 1 - idx];
            int folded = (int) (value ^ value >>> 32);
            // lo + (hi - lo) is hi under wrapping, so t takes the old hi, and hi -= hi + seed on
            // the next lines leaves hi as -seed.
            int t = lo + (hi - lo);
            int seedCopy = seed;
            hi -= hi + seedCopy;
            int u = t ^ state + folded;
            // Parsed as ((u + state) * 665) & 3: 0 changes hi, 1 rebuilds u from state and hi, 2
            // and 3 fold u with seed or hi.
            int branch = (u + state) * 665 & 3;
            int passes = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        u ^= Integer.rotateRight(u, folded & 0x1f) ^ (u ^ hi);
                    } else {
                        u -= seedCopy * u + (u ^ hi);
                    }
                } else {
                    u = (state ^ hi) + seedCopy * hi;
                }
            } else {
                hi ^= ((state | state) ^ state & 0x341) + (state + hi) * 467;
            }
            // Runs once; the u * state == hi case takes the other update of state.
            while (true) {
                int next = passes - 1;
                if (passes <= 0) {
                    break;
                }
                if (u * state == hi) {
                    int current = seed;
                    state -= state + current + (current ^ u);
                } else {
                    state -= Integer.bitCount(state) ^ hi;
                }
                passes = next;
            }
            state = (state + u) * 897;
            lo = u ^ Integer.rotateRight(hi, state & 0x1f);
        }
        // High half rotateLeft(lo, 16) ^ state ^ hi, low half lo as unsigned.
        return (long) (Integer.rotateLeft(lo, 16) ^ state ^ hi) << 32 ^ lo & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, last to first, into reversed-order pieces returned as an
     * array; a piece ends when the two low bits of the mixed value are 0, and null text gives a
     * zero-length array.
     */
    public String[] splitPieces(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int lo = 45069710;
        int hi = reverseBytes ^ 0x2afb58e;
        String source;
        if (text == null) {
            source = "";
        } else {
            source = text;
        }
        int len = Math.min(source.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = source.charAt(len - 1 - idx);
            for (int k = 0; k < 3; k++) {
                // Tests lo >>> (seed & 0x1f) against each k in 0..2, so at most one of the three
                // passes takes the state branch.
                if (lo >>> (seed & 0x1f) != k) {
                    hi ^= (hi | ch) ^ hi & 0x27a;
                } else {
                    state += state * lo ^ state + state;
                }
            }
            int[] steps = new int[4];
            hi -= (lo + ch) * 129;
            steps[0] = (hi + ch) * 21;
            steps[1] = lo + lo;
            steps[2] = (seed + state) * 161;
            steps[3] = hi ^ hi;
            for (int k = 0; k < 4; k++) {
                state -= Integer.rotateRight(state, lo & 0x1f) - (state & 0x2e2 ^ (steps[k] | state));
            }
            // lo is rebuilt as twice hi for every character, so its earlier value survives only
            // through hi and state.
            lo = hi + hi;
            builder = builder.append(ch);
            if (((Integer.rotateLeft(lo, 27) - hi ^ state) & 3) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Tallies the first 32 keys under trimmed text plus a hex suffix 0..1f; the key's hash enters
     * only inside the four-round loop.
     */
    public Map<String, Integer> countKeys(String[] keys) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int lo = 45069492;
        int hi = reverseBytes ^ 0x2afb4b4;
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String key = keys[idx];
            int hash = key == null ? 0 : key.hashCode();
            state ^= (Integer.reverse(lo) ^ lo) - (lo + state) * 811;
            int seedCopy = seed;
            int t = hi * seedCopy ^ hi - hi;
            hi ^= Integer.rotateLeft(t, seedCopy & 0x1f) - (t - hi);
            int sum = hi + state;
            int u;
            // The threshold compares the signed, wrapped sum, so any negative sum also takes the
            // first branch.
            if (sum <= 26) {
                u = t - seed * hi;
                hi ^= sum * 27 ^ u >> (state & 0x1f);
            } else {
                u = t + (seed ^ state);
            }
            int rounds = 4;
            // Four rounds with next 3 down to 0; a signed comparison of u ^ next with next picks
            // whether hash and state enter hi or u shrinks by state squared.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((u ^ next) > next) {
                    hi = hi ^ hash ^ state << (state & 0x1f);
                } else {
                    u -= state * state;
                }
                rounds = next;
            }
            lo = u - (state + u - (seed + hi) * 425);
            String raw = keys[idx];
            // Suffix from (rotateLeft(lo, 3) + hi) ^ state masked to 0..31.
            String bucketKey = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(lo, 3) + hi ^ state) & 0x1f);
            Integer current = map.get(bucketKey);
            int tally = 1;
            if (current != null) {
                tally = 1 + current.intValue();
            }
            map.put(bucketKey, tally);
        }
        return map;
    }

    /**
     * Maps each of the first 32 ints to a new int, carrying lo, hi and state across elements so
     * each output depends on all earlier inputs.
     */
    public int[] remixInts(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int lo = 45069270;
        int hi = bitCount ^ 0x2afb3d6;
        int idx = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        for (; idx < len; idx++) {
            int v = values[idx];
            // A signed compare of lo ^ hi against state chooses whether v goes into hi or into lo.
            if ((lo ^ hi) <= state) {
                hi = hi - (state ^ v ^ Integer.rotateLeft(state, lo & 0x1f)) ^ state + v;
            } else {
                lo -= (Integer.reverse(state) ^ lo) + ((lo | v) ^ lo & 0x1c0);
            }
            int t = state ^ ((lo | hi) ^ lo & 0x314 ^ state >>> (hi & 0x1f));
            int u = hi + ((Integer.reverseBytes(hi) ^ hi) - Integer.rotateLeft(hi, v & 0x1f));
            state = t + (t - u ^ (Integer.reverse(lo) ^ lo));
            int seedCopy = seed;
            int w = lo + (lo ^ seedCopy ^ ((u | lo) ^ u & 0x18e));
            // Parsed as w ^ (w - u).
            lo = w ^ w - u;
            int z = (v + lo) * 11 + Integer.rotateRight(lo, seedCopy & 0x1f);
            hi = Integer.reverse(lo) ^ state ^ z;
            // Parsed as (rotateLeft(lo, 7) + hi) ^ state.
            out[idx] = Integer.rotateLeft(lo, 7) + hi ^ state;
        }
        return out;
    }

    /**
     * Generates min(64, max(0, count)) longs, so a negative count yields an empty list and any
     * count over 64 yields 64; the starting mix uses the raw count, so counts 64 and 100 give
     * lists of equal length from different starting mixes.
     */
    public List<Long> generateLongs(int count) {
        int mix = seed ^ count;
        int reverseBytes = Integer.reverseBytes(mix);
        int lo = 45069436;
        int hi = reverseBytes ^ 0x2afb47c;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            // Parsed as lo -= (limit - 1 - idx) ^ mix, feeding the position counted down from the
            // end: for limit 3 the terms use 2, 1, 0.
            lo -= limit - 1 - idx ^ mix;
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix -= Integer.reverse(seed) ^ lo;
                lo ^= (mix | lo) ^ mix & 0x2cf;
                rounds = next;
            }
            // Multiplies hi by mix twice, that is by mix squared under wrapping.
            for (int k = 0; k < 2; k++) {
                hi *= mix;
            }
            mix = hi - mix ^ seed + hi;
            hi += Integer.reverseBytes(mix) ^ lo;
            // High half (rotateLeft(lo, 25) + hi) ^ mix, low half lo unsigned, boxed into the
            // list.
            list.add(Long.valueOf((long) (Integer.rotateLeft(lo, 25) + hi ^ mix) << 32 ^ lo & 0xffffffffL));
        }
        return list;
    }

    /**
     * Folds the first 32 longs, in order, into one long after reducing each to an int by xoring
     * its halves.
     */
    public long mixLongs(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int lo = 45069677;
        int hi = bitCount ^ 0x2afb56d;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < len; idx++) {
            long value = values[idx];
            int folded = (int) (value ^ value >>> 32);
            int t = state + (state + hi ^ (hi + folded) * 19);
            int rounds = 4;
            // Four rounds with next 3 down to 0; the signed compare t - hi >= next picks whether t
            // or lo changes.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (t - hi >= next) {
                    t -= (hi + t) * 885;
                } else {
                    lo -= hi * next ^ ((t | next) ^ t & 0x392);
                }
                rounds = next;
            }
            int u = t - (t - t + Integer.rotateRight(t, seed & 0x1f));
            int shifted;
            // Signed test of whether adding lo to hi gives less than hi; the true path shifts u
            // left twice, by the low five bits of lo and of folded, the false path shifts u right
            // with sign fill by hi's low five bits.
            if (lo + hi < hi) {
                u <<= lo & 0x1f;
                shifted = u << (folded & 0x1f);
            } else {
                shifted = u >> (hi & 0x1f);
            }
            int w = hi - shifted;
            // u - (u - w) is w under wrapping.
            state = u - (u - w);
            lo += state + lo;
            hi = w ^ lo;
        }
        // High half (rotateLeft(lo, 19) - hi) ^ state, low half lo as unsigned.
        return (long) (Integer.rotateLeft(lo, 19) - hi ^ state) << 32 ^ lo & 0xffffffffL;
    }

    /**
     * Returns running sums of packed words, one per input int for the first 32; the long additions
     * wrap on overflow, and words 5 and 3 would give [5, 8].
     */
    public long[] sumLongs(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int lo = 45069217;
        int hi = reverse ^ 0x2afb3a1;
        int idx = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        long[] out = new long[len];
        long acc = 0L;
        for (; idx < len; idx++) {
            int v = values[idx];
            int rounds = 2;
            // Two passes with next 1 and 0; v enters only as the signed shift distance v & 0x1f.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state = state + state ^ state >> (v & 0x1f) ^ (lo + lo ^ hi + next);
                rounds = next;
            }
            lo ^= (hi + lo) * 951;
            state = Integer.rotateRight(state, seed & 0x1f);
            int passes = 4;
            // Four rounds (4 down to 1); the signed test hi + state < hi picks between resetting
            // state from lo and rotating hi by the round number.
            do {
                if (hi + state < hi) {
                    state = (lo | lo) ^ lo & 0xe8;
                } else {
                    hi = Integer.rotateRight(hi, passes & 0x1f) + hi * lo;
                }
            } while (--passes > 0);
            hi = (hi + lo) * 923;
            // High half (rotateLeft(lo, 6) - hi) ^ state, low half lo unsigned, added rather than
            // xored into acc.
            acc += (long) (Integer.rotateLeft(lo, 6) - hi ^ state) << 32 ^ lo & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }
}
