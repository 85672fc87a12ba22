/*
 * Turns ints, longs, doubles, strings, arrays, grids and maps into hashes, derived sequences,
 * buckets, token lists, counts or sorted values, each through its own mixing routine. Most methods
 * start three local words, usually acc, key and mask, from seed passed through Integer.reverse,
 * reverseBytes or bitCount and XORed with a fixed constant. They then feed a capped slice of their
 * input through wrapping add, XOR, multiply, shift and rotate steps and fold the words into the
 * result. Most inputs are capped at 32 array elements, 64 characters or generated entries, or 16
 * rows of 16 columns, and null inputs act as empty. No method writes a field, so apart from the
 * MixHasher3 used by mixValue, calls share nothing but the current seed and can run in any order.
 */
package hashing19;

import app.hash63.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Integer-mixing checksum routines. Every result is derived from the inputs
 * and {@link #seed}; the field itself is only read.
 */
public final class ChecksumEngine {

    /**
     * Being public and non-final, it can be reassigned from outside; each method reads it at call
     * time, so a new value changes all later results.
     */
    public int seed = 286480;
    public final long salt;

    public ChecksumEngine() {
        salt = 819788506L;
    }

    /**
     * Mixes n with seed in one straight pass with no loop. Throughout the class, an expression
     * like (base | base) ^ base & 0x168 parses as (base | base) ^ (base & 0x168), because & binds
     * tighter than ^ and ^ tighter than |, so it equals base with the bits of the mask cleared.
     * All int arithmetic wraps silently.
     */
    public int scramble(int n) {
        int base = Integer.reverseBytes(seed ^ n) ^ 0x30dcfc5f;
        int mix = 819788895 + (base - 819788895 ^ 819788895 * base);
        int spread = mix - base * mix;
        // Only the low five bits of base pick the shift, so it is 0..31; with 0 the line gives
        // spread ^ spread, which is 0.
        int shifted = spread ^ spread << (base & 0x1f);
        // Parses as (rotateLeft(...) - base) ^ (base * base); shifted enters twice, once through n
        // + shifted and once by XOR.
        return Integer.rotateLeft((n + shifted) * 193 ^ ((base | base) ^ base & 0x168) ^ shifted, 10) - base ^ base * base;
    }

    /**
     * Produces a list whose length is count clipped to 0..64, so a negative count gives an empty
     * list and 100 gives 64 entries. acc, key and pad carry from one entry to the next, so entry t
     * depends on every earlier step. count also enters through acc = seed ^ count, so the same
     * seed with counts 3 and 4 can yield different first entries.
     */
    public List<Long> generateLongs(int count) {
        int acc = seed ^ count;
        int reverseBytes = Integer.reverseBytes(acc);
        int key = 819788700;
        int pad = reverseBytes ^ 0x30dcfb9c;
        List<Long> out = new ArrayList<>();
        // at most 64 entries
        int cap = Math.min(64, Math.max(0, count));
        for (int t = 0; t < cap; t++) {
            int step = acc + pad * t;
            pad ^= pad - pad - (step ^ step);
            int mixed;
            // Taken when pad ^ t, compared as a signed int, exceeds the index t; a negative XOR
            // always takes the else branch.
            if ((pad ^ t) > t) {
                mixed = step + (key * step ^ key - seed);
                // This updated key is read by the acc update just below before key is replaced
                // from pad.
                key -= ((pad | mixed) ^ pad & 0x1e0) - (seed + mixed);
            } else {
                mixed = step - (step << (pad & 0x1f));
            }
            acc = (mixed ^ pad) + (key + key);
            // key restarts from pad arithmetically shifted by the low five bits of seed, so sign
            // bits fill in when pad is negative.
            key = pad >> (seed & 0x1f);
            switch ((acc ^ t) & 3) {
                case 0:
                    key = Integer.rotateLeft(key, key & 0x1f) ^ key;
                    break;
                case 1:
                    key += (pad | t) ^ pad & 0x16c;
                    break;
                case 2:
                    pad += (acc | pad) ^ acc & 0xd3;
                    break;
                case 3:
                    key += acc ^ acc;
                    break;
                default:
                    key -= seed * pad + ((acc | t) ^ acc & 0x33d);
                    break;
            }
            // Packs two ints into one long: the cast int is shifted into the high 32 bits, and key
            // & 0xffffffffL zero-extends key into the low 32 bits so its sign cannot spill upward.
            // For example key = -1 gives a low half of 0xffffffff while the high half keeps the
            // rotated XOR. The same packing ends most long-producing methods here.
            out.add(Long.valueOf((long) (Integer.rotateLeft(key, 31) ^ acc ^ pad) << 32 ^ key & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns one long per element of the first 32 values of nums, and an empty array for null.
     * Each slot holds the running total after subtracting every packed value so far, so out[i]
     * depends on nums[0..i], and changing an earlier element changes every later slot. The
     * subtraction wraps at 64 bits.
     */
    public long[] accumulateLongs(int[] nums) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int key = 819789218;
        int mask = bitCount ^ 0x30dcfda2;
        int count = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[count];
        long rolling = 0L;
        for (int i = 0; i < count; i++) {
            int x = nums[i];
            int shift = x & 0x1f;
            // The rotation amount comes from the element's low five bits, which is how the input
            // first reaches key.
            key ^= Integer.rotateRight(key, shift) + (key >>> (mask & 0x1f));
            int next;
            // Arithmetic right shift of acc by seed's low five bits compared with key; the else
            // branch builds next from mask and acc rotated by the element's shift.
            if (acc >> (seed & 0x1f) != key) {
                key ^= mask >>> (acc & 0x1f);
                next = mask - (Integer.rotateRight(acc, key & 0x1f) - (Integer.highestOneBit(x) ^ key));
            } else {
                next = mask ^ Integer.rotateRight(acc, shift);
            }
            acc ^= acc;
            // next ^ (highestOneBit(next) ^ next) collapses to highestOneBit(next), so mask keeps
            // only the top set bit: next = 11 gives 8, a negative next gives Integer.MIN_VALUE,
            // and 0 stays 0.
            mask = next ^ (Integer.highestOneBit(next) ^ next);
            // Same high/low packing as generateLongs, with the high half (rotateLeft(key, 13) +
            // mask) ^ acc.
            rolling -= (long) (Integer.rotateLeft(key, 13) + mask ^ acc) << 32 ^ key & 0xffffffffL;
            out[i] = rolling;
        }
        return out;
    }

    /**
     * Maps the first 32 ints to as many derived ints and returns an empty array for null. acc, key
     * and mask carry across elements, so each output depends on all earlier inputs as well as its
     * own. The element x itself enters only through the comparison and the key update below.
     */
    public int[] transformInts(int[] nums) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int key = 819788675;
        int mask = reverse ^ 0x30dcfb83;
        int count = nums == null ? 0 : Math.min(nums.length, 32);
        int[] result = new int[count];
        for (int j = 0; j < count; j++) {
            int x = nums[j];
            for (int r = 0; r < 4; r++) {
                // diff = mask - (key + mask) reduces to -key whatever mask holds, so after the
                // four rounds mask equals 3 * -key minus -key rotated right by seed's low five
                // bits.
                int diff = mask - (key + mask);
                mask = diff * r - Integer.rotateRight(diff, seed & 0x1f);
            }
            int sum = acc + (((key | key) ^ key & 0x3b0) + (Integer.bitCount(mask) ^ acc)) + (key - key);
            acc = sum ^ (Integer.reverseBytes(key) ^ mask) - (Integer.bitCount(sum) ^ sum);
            // Signed, wrapping comparison: a large mask * x can overflow negative and take this
            // branch. When it does, key becomes mask - x; otherwise key stays and acc absorbs a
            // bit-reversed copy of key instead.
            if (mask * x < key) {
                key = mask - x;
            } else {
                acc += ((acc | acc) ^ acc & 0x184) - (Integer.reverse(key) ^ key);
            }
            // Parses as (rotateLeft(key, 21) - mask) ^ acc.
            result[j] = Integer.rotateLeft(key, 21) - mask ^ acc;
        }
        return result;
    }

    /**
     * Returns a prefix fold of the first 32 elements: out[j] is the XOR of the packed values for
     * elements 0..j, so XORing two adjacent slots recovers one element's packed value. Null or
     * empty input gives an empty array.
     */
    public long[] foldLongs(int[] nums) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int key = 819788609;
        int mask = bitCount ^ 0x30dcfb41;
        int count = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[count];
        long rolling = 0L;
        for (int j = 0; j < count; j++) {
            int x = nums[j];
            int rounds = 2;
            while (rounds-- > 0) {
                // Two rounds run before each element; when the else branch runs, key ^=
                // bitCount(seed) ^ key leaves key equal to bitCount(seed), a value in 0..32.
                if ((Integer.reverseBytes(acc) ^ mask) < 10) {
                    acc -= (key + acc) * 823 + (mask - acc);
                } else {
                    key ^= Integer.bitCount(seed) ^ key;
                }
            }
            // The element reaches acc here only when the rotated acc, read as signed, is below 16,
            // which includes every negative result.
            if (Integer.rotateRight(acc, seed & 0x1f) < 16) {
                acc += (key ^ x) + (seed + mask) * 41;
            } else {
                Integer.rotateRight(key, x & 0x1f);
            }
            mask ^= (seed + acc) * 661;
            int shift = x & 0x1f;
            int folded = (mask >> (mask & 0x1f)) - Integer.rotateLeft(mask, shift);
            // folded ^ highestOneBit(folded) clears the top set bit of folded, e.g. 0b1011 becomes
            // 0b0011, and acc >> shift is then XORed in.
            key = folded ^ Integer.highestOneBit(folded) ^ acc >> shift;
            // Running XOR rather than a running sum, with the usual high/low packing.
            rolling ^= (long) (Integer.rotateLeft(key, 11) - mask ^ acc) << 32 ^ key & 0xffffffffL;
            out[j] = rolling;
        }
        return out;
    }

    /**
     * Hashes at most the first 64 characters of s, visiting them from the last kept one back to
     * the first; characters past index 63 never count. Null counts as empty, and pre enters only
     * through the start value pre ^ seed.
     */
    public int hashString(String s, int pre) {
        int base = pre ^ seed;
        int rev = Integer.reverseBytes(base) ^ 0x30dcfb1e;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int j = 0; j < n; j++) {
            // Each character is XORed in and the result multiplied by 661; for "ab" the first step
            // uses 'b' (98) and the second 'a' (97).
            base = (base ^ s.charAt(n - 1 - j)) * 661;
            // Four rounds fold rev into base, rotated right by base's low five bits; the shift
            // changes each round because base does.
            for (int i = 0; i < 4; i++) {
                base ^= Integer.rotateRight(rev, base & 0x1f);
            }
            Integer.rotateLeft(base, rev & 0x1f);
            Integer.rotateLeft(819788574, seed & 0x1f);
            // This value depends only on seed, so the first character is mixed with the rev built
            // from pre ^ seed and every later character with this fixed one.
            rev = Integer.reverseBytes(819788574) ^ 0x30dcfb1e ^ 819788574 >>> (seed & 0x1f);
        }
        // For an empty string the loop never runs, and the initial rev and base = pre ^ seed
        // decide the result.
        return Integer.rotateLeft(819788574, 20) + rev ^ base;
    }

    /**
     * Copies a map into a new LinkedHashMap whose keys are prefix + the key's text + a hex suffix
     * from the mixing state, in the input's iteration order. A null map gives an empty map and a
     * null prefix acts as empty; null keys and values become the text "null" through
     * String.valueOf. acc, key and mask carry from entry to entry, so each suffix depends on the
     * hashes of all earlier keys. A put with a composed key already present replaces that entry,
     * leaving fewer entries than the input.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int acc = seed;
        int convert = Integer.reverseBytes(acc);
        int key = 819788741;
        int mask = convert ^ 0x30dcfbc5;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            // work mixes the carried state before the entry's hash is used; it does not read the
            // key text.
            int work = mask + Integer.rotateLeft(acc, acc & 0x1f) + (key + key) * 727;
            int rounds = 1;
            // Runs exactly once with rounds already 0 inside, so shift is 0 and the test reduces
            // to key <= 14 as a signed int.
            while (rounds-- > 0) {
                int shift = rounds & 0x1f;
                if (key >>> shift <= 14) {
                    acc += Integer.rotateLeft(acc, key & 0x1f) + (Integer.highestOneBit(work) ^ key);
                } else {
                    acc = key << shift;
                }
            }
            Integer.rotateLeft(work, acc & 0x1f);
            for (int i = 0; i < 2; i++) {
                acc += ((seed | work) ^ work & 0x1a3) - acc * acc;
            }
            // The key's String.hashCode picks a rotation of 0..31 for work, which is how the key
            // text changes the state.
            int shift = hash & 0x1f;
            key ^= Integer.rotateLeft(work, shift);
            mask = acc * work - (work >>> shift);
            // Integer.toHexString prints the int as unsigned without leading zeros, so the suffix
            // has 1 to 8 characters: -1 gives ffffffff and 10 gives a. Because its length varies,
            // different name and suffix pairs can compose the same key.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(key, 2) ^ acc ^ mask), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Mixes op1, op2 and seed into key, mask and mixed, then returns the gcd of two offset
     * operands XORed with a mixing term. The offsets depend on the mix, so the gcd is generally
     * not that of op1 and op2 themselves.
     */
    public long gcdHash(int op1, int op2) {
        int v = op1 ^ op2 ^ seed;
        int reverse = Integer.reverse(v);
        int key = 819789227;
        int mask = Integer.rotateRight(reverse ^ 0x30dcfdab, v & 0x1f) + (819789227 + op1) * 153;
        for (int i = 0; i < 4; i++) {
            // mask does not change inside this loop, so only the growing index i can flip the
            // signed comparison between rounds.
            if (((seed | mask) ^ mask & 0xf5) > i) {
                v -= (mask + v) * 595 - Integer.rotateLeft(mask, key & 0x1f);
            } else {
                // Left shift by v's low five bits; a shift of 0 leaves key unchanged.
                key <<= v & 0x1f;
            }
        }
        int mixed = v - ((key >>> (seed & 0x1f)) - (key - seed));
        // The square of an int is 0 or 1 modulo 4, also after wraparound, since only the low two
        // bits matter. Even mixed therefore takes case 0 and odd mixed case 1; mixed = 3 gives 9 &
        // 3 = 1.
        switch (mixed * mixed & 3) {
            case 0:
                key -= (mask + key) * 93 - ((mask | mask) ^ mask & 0x1a3);
                break;
            case 1:
                key ^= mask + mixed + key * mixed;
                break;
            default:
                mask ^= (mixed | op1) ^ mixed & 0x1b4;
                break;
        }
        int tail = mask - (Integer.lowestOneBit(mixed) ^ mask) - (key ^ op1);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding the low byte of mixed plus 1 puts each operand between 1 and 2147483904.
        long first = Math.abs((long) op1) + (mixed & 0xff) + 1L;
        long second = Math.abs((long) op2) + (key & 0xff) + 1L;
        // Euclid's algorithm on the two offsets
        while (second != 0L) {
            // Both operands start at 1 or more, so the loop ends with first holding a gcd of at
            // least 1. For 12 and 18 it steps through (18, 12), (12, 6) and (6, 0) and leaves 6.
            long remainder = first % second;
            first = second;
            second = remainder;
        }
        // The int term mixed ^ (rotateLeft(key, 20) - tail) is sign-extended before the XOR, so
        // when it is negative the upper 32 bits of the gcd are all inverted.
        return first ^ (mixed ^ Integer.rotateLeft(key, 20) - tail);
    }

    /**
     * Hashes the first 32 longs into one packed long; a null or empty array returns the packing of
     * the seed-derived start values.
     */
    public long hashLongs(long[] ls) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int key = 819789250;
        int mask = reverse ^ 0x30dcfdc2;
        int count = ls == null ? 0 : Math.min(ls.length, 32);
        for (int f = 0; f < count; f++) {
            long l = ls[f];
            // Folds each long to 32 bits by XORing its high half into its low half:
            // 0x0000000100000002 folds to 3, and longs with the same folded value feed the mix
            // identically.
            int folded = (int) (l ^ l >>> 32);
            // The case comes from key and seed alone, so an element steers the branch only through
            // key values set by earlier elements.
            switch ((Integer.reverseBytes(seed) ^ key) & 3) {
                case 0:
                    key += (Integer.lowestOneBit(key) ^ key) - ((mask | mask) ^ mask & 0x1bc);
                    break;
                case 1:
                    key ^= acc - seed;
                    break;
                case 2:
                    mask ^= key - folded ^ Integer.rotateLeft(key, seed & 0x1f);
                    break;
                case 3:
                    mask += mask ^ acc;
                    break;
                default:
                    mask -= (seed | acc) ^ acc & 0x36 ^ acc + folded;
                    break;
            }
            int square = acc + acc * acc;
            mask ^= square ^ folded;
            key -= (key ^ folded) - (Integer.lowestOneBit(folded) ^ square);
            acc = square - (mask + square) * 525;
        }
        return (long) (Integer.rotateLeft(key, 29) + mask ^ acc) << 32 ^ key & 0xffffffffL;
    }

    /**
     * Builds min(64, max(0, len)) packed longs, empty for a negative len. len also seeds acc
     * through seed ^ len, so different lengths can give different sequences from the first entry
     * on.
     */
    public List<Long> generateSequence(int len) {
        int acc = seed ^ len;
        int bitCount = Integer.bitCount(acc);
        int key = 819788701;
        int mask = bitCount ^ 0x30dcfb9d;
        List<Long> out = new ArrayList<>();
        int cap = Math.min(64, Math.max(0, len));
        for (int j = 0; j < cap; j++) {
            // back counts down from cap - 1 to 0, so the last entry is mixed with back = 0 and the
            // step * back term drops out.
            int back = cap - 1 - j;
            int step = key + acc * mask;
            for (int rounds = 3; rounds-- > 0;) {
                int folded = mask - (step * back + ((acc | back) ^ acc & 0x374));
                mask = folded - (folded + acc) * 671;
            }
            acc = mask - step;
            key = step - ((mask + step) * 651 ^ seed + mask);
            // key with the bits of 0x32f cleared; mask restarts from key for the next entry.
            mask = (key | key) ^ key & 0x32f;
            out.add(Long.valueOf((long) (Integer.rotateLeft(key, 14) ^ acc ^ mask) << 32 ^ key & 0xffffffffL));
        }
        return out;
    }

    /**
     * Hashes up to 16 rows and 16 columns per row, row by row and left to right. Null rows are
     * skipped and ragged rows are fine, because each row supplies its own column count. State
     * carries across cells, so the result depends on cell order, not just cell values.
     */
    public long hashMatrix(int[][] grid) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int key = 819788565;
        int mask = reverse ^ 0x30dcfb15;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int j = 0; j < rows; j++) {
            int[] row = grid[j];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int x = grid[j][c];
                    // The three parts are built once per cell and each is mixed into mask; key and
                    // acc stay fixed during the three rounds.
                    int[] parts = {(acc | key) ^ acc & 0x182, Integer.highestOneBit(seed) ^ acc, acc ^ key};
                    for (int i = 0; i < 3; i++) {
                        mask += ((parts[i] | key) ^ key & 0x39) + (acc + acc);
                    }
                    int shift = x & 0x1f;
                    key ^= (acc << shift) + (acc ^ x);
                    // key * x & 3 is (key * x) & 3, in 0..3, with 3 handled by default; x = 0
                    // always selects case 0.
                    switch (key * x & 3) {
                        case 0:
                            key -= acc + mask - (key + key) * 507;
                            break;
                        case 1:
                            key += acc ^ key;
                            break;
                        case 2:
                            mask += Integer.rotateLeft(key, seed & 0x1f);
                            break;
                        default:
                            key -= mask - seed;
                            break;
                    }
                    acc ^= x + mask + (acc ^ key);
                    // Parses as (key | mask) ^ (key & 0x1b7) ^ (mask >> shift), the shift being
                    // the cell's low five bits.
                    mask -= (key | mask) ^ key & 0x1b7 ^ mask >> shift;
                }
            }
        }
        return (long) (Integer.rotateLeft(key, 3) ^ acc ^ mask) << 32 ^ key & 0xffffffffL;
    }

    /**
     * Mixes val through a fresh MixHasher3 and then with seed; the result depends on whatever that
     * mix returns and on seed.
     */
    public int mixValue(int val) {
        int[] parts = new int[3];
        int hashed = new MixHasher3().mix(val);
        int base = seed ^ hashed;
        int rev = Integer.reverse(base) ^ 0x30dcfbf8;
        // Reduces to -seed with wraparound; the default seed of 286480 gives offset -286480.
        int offset = 819788792 - (seed + 819788792);
        parts[0] = rev ^ base;
        parts[1] = base - offset;
        parts[2] = rev + offset;
        for (int i = 0; i < 3; i++) {
            rev -= parts[i] ^ rev ^ ((base | rev) ^ base & 0x103);
        }
        int mixed = (Integer.highestOneBit(rev) ^ base) + (Integer.reverse(base) ^ rev);
        int spread = (Integer.bitCount(mixed) ^ offset) - (offset + offset) * 615;
        int result;
        // Signed, wrapping comparison; when it holds, mixed is rebuilt from result and spread, and
        // the returned value uses this new mixed.
        if (mixed * hashed < hashed) {
            int shifted = mixed << (hashed & 0x1f);
            // (mixed ^ mixed) is 0, leaving shifted ^ offset.
            result = (mixed ^ mixed) + shifted ^ offset;
            mixed = result + spread - shifted;
        } else {
            result = offset ^ (offset >> (seed & 0x1f) ^ (offset + spread) * 981);
        }
        return Integer.rotateLeft(result, 6) ^ mixed ^ spread;
    }

    /**
     * Distributes the first 64 characters over four counters and returns them. Each character adds
     * 1 to 4 to one counter, so for n processed characters the total lies between n and 4n, and
     * null or empty input gives four zeros.
     */
    public int[] charBuckets(String s) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int key = 819788907;
        int mask = reverseBytes ^ 0x30dcfc6b;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[4];
        for (int i = 0; i < n; i++) {
            int m = key + ((s.charAt(i) | acc) ^ acc & 0x26d);
            Integer.reverseBytes(m);
            Integer.reverseBytes(seed);
            // seed and mask stay fixed in this loop, so the four rounds add the same term four
            // times.
            for (int f = 0; f < 4; f++) {
                m += (seed | mask) ^ mask & 0x227;
            }
            int sum = m + mask;
            key = sum - (acc + sum);
            mask -= acc + key;
            // Masking with 0x7fffffff makes the value non-negative before % 4, since Java's %
            // keeps the sign; -5 becomes 2147483643, and % 4 gives 3. The increment (mask & 3) + 1
            // is 1 to 4.
            buckets[((Integer.rotateLeft(key, 10) + mask ^ acc) & 0x7fffffff) % 4] += (mask & 3) + 1;
        }
        return buckets;
    }

    /**
     * Produces min(64, max(0, length)) packed longs seeded from seed ^ length, with state carried
     * between entries.
     */
    public List<Long> generateKeys(int length) {
        int acc = seed ^ length;
        int reverse = Integer.reverse(acc);
        int key = 819788876;
        int mask = reverse ^ 0x30dcfc4c;
        List<Long> out = new ArrayList<>();
        int cap = Math.min(64, Math.max(0, length));
        for (int n = 0; n < cap; n++) {
            int x = key + (Integer.rotateLeft(mask, seed & 0x1f) - (seed + mask) * 733);
            for (int rounds = 3; rounds-- > 0;) {
                int step = x + ((mask | n) ^ mask & 0x37a);
                x = step + ((seed | step) ^ step & 0x3c0);
            }
            // parts[0] is always 0 and lowestOneBit(0) is 0, so the first pass below sets mask to
            // -x; the second pass mixes in acc rotated by seed's low bits.
            int[] parts = {acc - acc, Integer.rotateLeft(acc, seed & 0x1f)};
            for (int i = 0; i < 2; i++) {
                mask -= (Integer.lowestOneBit(parts[i]) ^ mask) + (parts[i] + x);
            }
            int shift = n & 0x1f;
            // For n = 0 the shift is 0 and acc >>> 0 is acc, so acc becomes 0 on the first entry;
            // later entries shift by n's low five bits.
            acc -= acc >>> shift;
            // Parses as rotateRight(mask, ...) minus (x ^ ((acc + n) * 655 + (acc << (acc &
            // 0x1f))) ^ lowestOneBit(n)).
            key = Integer.rotateRight(mask, seed & 0x1f)
                    - (x ^ (acc + n) * 655 + (acc << (acc & 0x1f)) ^ Integer.lowestOneBit(n));
            mask += key << shift;
            out.add(Long.valueOf((long) (Integer.rotateLeft(key, 30) + mask ^ acc) << 32 ^ key & 0xffffffffL));
        }
        return out;
    }

    /**
     * Scales each of the first 32 values by w / (|mask| + 1), with w in 1..128. None of acc, key
     * or mask depends on the values, so the factor for each position comes from seed alone. NaN
     * and infinite inputs follow IEEE arithmetic, so NaN stays NaN.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int key = 819788729;
        int mask = reverse ^ 0x30dcfbb9;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int j = 0; j < count; j++) {
            Double.doubleToLongBits(values[j]);
            int[] parts = new int[4];
            int base = (acc ^ key - key - (Integer.highestOneBit(acc) ^ acc)) + (key >>> (key & 0x1f));
            parts[0] = mask * key;
            parts[1] = mask >>> (seed & 0x1f);
            parts[2] = base - key;
            parts[3] = (base + key) * 551;
            for (int i = 0; i < 4; i++) {
                mask += mask - parts[i] - (mask >>> (mask & 0x1f));
            }
            key = (key + key) * 791 - (mask >> (seed & 0x1f));
            acc = (mask | key) ^ mask & 3;
            for (int i = 0; i < 2; i++) {
                key = (key ^ mask >>> (acc & 0x1f)) - (mask ^ acc);
            }
            // Math.abs((double) mask) + 1.0 keeps the divisor at least 1, and casting before abs
            // turns Integer.MIN_VALUE into 2147483648.0. Value 2.0 with low bits 5 and mask 2
            // gives 2.0 * 6 / 3 = 4.0.
            out[j] = values[j] * (((Integer.rotateLeft(key, 20) - mask ^ acc) & 0x7f) + 1.0) / (Math.abs((double) mask) + 1.0);
        }
        return out;
    }

    /**
     * Mixes op1, op2 and seed, then runs Euclid's algorithm on two offset operands built from tail
     * and key and XORs the gcd with a mixing term.
     */
    public long gcdLong(int op1, int op2) {
        int v = op1 ^ op2 ^ seed;
        int rev = Integer.reverseBytes(v) ^ 0x30dcfb22;
        int key = 819788578 + ((v ^ 0x30dcfb22) - (rev + 819788578) * 985);
        int mixed = ((key | op1) ^ key & 0x84) + rev * seed;
        // Squares are 0 or 1 modulo 4, so even mixed takes case 0 and odd mixed case 1.
        switch (mixed * mixed & 3) {
            case 0:
                key -= (rev >> (rev & 0x1f)) - Integer.rotateLeft(key, seed & 0x1f);
                break;
            case 1:
                key -= seed * mixed;
                break;
            case 2:
                key = rev * op1;
                break;
            default:
                rev = (rev ^ key) + Integer.rotateRight(key, mixed & 0x1f);
                break;
        }
        // key >> (op1 & 0x1f) is an arithmetic shift, so a negative key keeps its sign in tail's
        // second term.
        int tail = mixed + (key >> (op1 & 0x1f));
        // Both operands are at least 1, so the gcd is at least 1 and the loop never takes a
        // remainder by zero.
        long first = Math.abs((long) op1) + (tail & 0xff) + 1L;
        long second = Math.abs((long) op2) + (key & 0xff) + 1L;
        // Euclid's algorithm on the two offsets
        while (second != 0L) {
            long remainder = first % second;
            first = second;
            second = remainder;
        }
        // The int term is sign-extended before the XOR with the long gcd.
        return first ^ (tail ^ Integer.rotateLeft(key, 22) - rev);
    }

    public int mixInt(int n) {
        int base = n ^ seed;
        int bitCount = Integer.bitCount(base);
        int acc = 819788707;
        int mask = bitCount ^ 0x30dcfba3;
        int work = base - Integer.rotateRight(base, 3);
        int rounds = 2;
        // The body runs twice, with rounds 2 then 1; acc + acc can wrap negative before the signed
        // comparison.
        do {
            if (acc + acc < work) {
                acc += (work | mask) ^ work & 0xeb;
            } else {
                work ^= acc + rounds;
            }
        } while (--rounds > 0);
        // acc - (acc + mask) is -mask, so diff depends only on the bit count of n ^ seed.
        int diff = acc - (acc + mask);
        int tail = work - mask ^ diff << (work & 0x1f);
        // Parses as work ^ (rotateLeft(diff - ((work + work) ^ (tail with 0x11b's bits cleared)),
        // 8) + tail).
        return work ^ Integer.rotateLeft(diff - (work + work ^ ((tail | tail) ^ tail & 0x11b)), 8) + tail;
    }

    public int deriveInt(int n) {
        int acc = seed ^ n;
        Integer.bitCount(acc);
        // acc ^ n is seed ^ n ^ n, so base always equals seed and n reaches the result only
        // through acc.
        int base = acc ^ n;
        int outer = 4;
        int rounds = 4;
        do {
            // Four rounds, each taking one of two updates according to a wrapping product compared
            // with 22.
            if ((base + acc) * 87 == 22) {
                acc += 1008745169 + (Integer.reverse(seed) ^ base);
            } else {
                acc -= (Integer.lowestOneBit(819788617) ^ acc) - base * base;
            }
        } while (--rounds > 0);
        // outer takes 3, 2, 1, 0 inside the loop; the first branch replaces acc with 0x30dcfb49 ^
        // n, dropping everything the first loop built.
        while (outer-- > 0) {
            if (((base | outer) ^ base & 0x1bd) > 18) {
                acc = 0x30dcfb49 ^ n;
            } else {
                acc -= (acc + 819788617) * 941;
            }
        }
        // base ^ base and acc ^ acc are both 0, so key is always 819788617.
        int key = 819788617 - ((base ^ base) + (acc ^ acc));
        int mixed = acc - ((Integer.reverseBytes(key) ^ base) + (acc - seed));
        return mixed ^ Integer.rotateLeft(key, 21) - (key + base - ((key | mixed) ^ key & 0x1c) ^ base);
    }

    /**
     * Searches positions 0..31 for one whose derived code equals target, returning -1 for null,
     * empty or no match. The codes are built from seed and target through acc, key and mask
     * carried from position to position.
     */
    public int indexOfMatch(int[] nums, int target) {
        int acc = seed ^ target;
        int reverseBytes = Integer.reverseBytes(acc);
        int key = 819789266;
        int mask = reverseBytes ^ 0x30dcfdd2;
        int count = nums == null ? 0 : Math.min(nums.length, 32);
        int result = -1;
        for (int k = 0; k < count; k++) {
            int value = nums[k];
            // acc ^ acc is 0, so acc becomes (acc + key) * 247 with wraparound.
            acc = (acc ^ acc) + (acc + key) * 247;
            int shifted = mask ^ key >> (seed & 0x1f);
            mask = shifted ^ ((shifted | acc) ^ shifted & 0x106);
            int step = key - ((mask + key) * 715 - (acc ^ key));
            key = step + ((step ^ mask) - (mask ^ acc));
            Integer.reverse(acc);
            Integer.bitCount(seed);
            // acc and mask do not change inside the loop, so the three rounds subtract the same
            // term.
            for (int i = 0; i < 3; i++) {
                key -= (acc + mask) * 657 ^ acc >> (acc & 0x1f);
            }
            // the last index whose derived code equals the target wins
            if ((Integer.rotateLeft(key, 28) ^ acc ^ mask) == target) {
                result = k;
            }
        }
        return result;
    }

    /**
     * Counts the first 32 strings under composed names: the trimmed string, or "" for null,
     * followed by a short hex suffix from the state. Equal strings share an entry only when their
     * suffixes also match, so ["a", "a"] yields {a3=2} if both suffixes are 3, but two entries
     * with count 1 otherwise. LinkedHashMap keeps first-seen order, and updating an existing name
     * keeps its place.
     */
    public Map<String, Integer> countOccurrences(String[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int key = 819788808;
        int mask = bitCount ^ 0x30dcfc08;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String s = values[i];
            // A null string hashes as 0, the same as the empty string.
            int hash = s == null ? 0 : s.hashCode();
            int occurrences = 1;
            // (acc + seed) & 3 picks the update; 3 falls to default.
            switch (acc + seed & 3) {
                case 0:
                    key = Integer.rotateLeft(acc, seed & 0x1f) ^ ((acc | acc) ^ acc & 0x10d);
                    break;
                case 1:
                    mask += (seed + acc) * 777 - ((key | acc) ^ key & 0x1f1);
                    break;
                case 2:
                    acc += Integer.rotateLeft(key, hash & 0x1f) + (acc + key);
                    break;
                default:
                    mask -= key - acc;
                    break;
            }
            mask += (mask | hash) ^ mask & 8;
            int sum = acc + (acc - hash + mask * key);
            int step = sum + (Integer.rotateRight(key, sum & 0x1f) ^ (key + mask) * 913);
            acc = step - (hash + step - (mask << (mask & 0x1f)));
            int rounds = 4;
            // Four rounds, each feeding the new key into the next through t.
            do {
                int t = key ^ (acc ^ mask ^ key >> (key & 0x1f));
                key = t ^ (acc << (t & 0x1f)) + (mask + t);
            } while (--rounds > 0);
            String raw = values[i];
            // 0x1f & (...) keeps five bits, so the suffix is "0" to "1f", one or two hex digits,
            // and names such as "a1" + "f" and "a" + "1f" coincide.
            String name = (raw == null ? "" : raw.trim()) + Integer.toHexString(0x1f & (Integer.rotateLeft(key, 31) + mask ^ acc));
            Integer previous = out.get(name);
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            out.put(name, occurrences);
        }
        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 columns, visiting each row from its last kept column back
     * to its first; null rows are skipped.
     */
    public long hashMatrixRows(int[][] rows) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int key = 819788613;
        int mask = reverse ^ 0x30dcfb45;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int k = 0; k < n; k++) {
            int[] row = rows[k];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int f = 0; f < cols; f++) {
                    // cols - 1 - f starts at the last of the kept columns, so a 20-column row is
                    // read from index 15 down to 0.
                    int x = rows[k][cols - 1 - f];
                    int folded = mask ^ ((seed | mask) ^ mask & 0x3db ^ ((key | key) ^ key & 0x11c));
                    switch (Integer.rotateRight(key, folded & 0x1f) & 3) {
                        case 0:
                            Integer.lowestOneBit(acc);
                            break;
                        case 1:
                            acc = acc ^ Integer.reverse(seed) ^ acc >> (x & 0x1f);
                            break;
                        case 2:
                            break;
                        case 3:
                            key = (key >> (x & 0x1f)) + ((acc | key) ^ acc & 0x11b) ^ key;
                            break;
                        default:
                            key = (Integer.bitCount(acc) ^ key) - (Integer.bitCount(folded) ^ key);
                            break;
                    }
                    int step;
                    // Signed, wrapping difference compared with 5.
                    if (key - seed <= 5) {
                        int high = Integer.highestOneBit(seed) ^ acc;
                        step = high ^ (seed + high) * 889;
                    } else {
                        step = (seed + key) * 651;
                    }
                    acc += step + seed - (seed ^ key);
                    // Parses as step ^ ((step - acc) - ((x | acc) ^ (acc & 0x3cc))).
                    mask = step ^ step - acc - ((x | acc) ^ acc & 0x3cc);
                }
            }
        }
        return (long) (Integer.rotateLeft(key, 27) ^ acc ^ mask) << 32 ^ key & 0xffffffffL;
    }

    /**
     * Counts the first 32 strings under names made of the trimmed text, or "" for null, plus a hex
     * suffix from 0 to 1f, in first-seen order.
     */
    public Map<String, Integer> countTrimmed(String[] values) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int key = 819788665;
        int mask = reverseBytes ^ 0x30dcfb79;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int j = 0; j < n; j++) {
            String s = values[j];
            int hash = s == null ? 0 : s.hashCode();
            // mask's low five bits give the rotation for both key and next below.
            int shift = mask & 0x1f;
            key += Integer.rotateLeft(key, shift) - (key + acc) * 961;
            // mask ^ mask is 0, so next is mask XOR the negation of key rotated left by shift.
            int next = mask ^ (mask ^ mask) - Integer.rotateLeft(key, shift);
            int diff = acc - ((key | next) ^ key & 0x3c7);
            int hashShift = hash & 0x1f;
            mask = next - (diff >>> hashShift);
            int occurrences = 1;
            int rounds = 1;
            while (rounds-- > 0) {
                diff -= key ^ seed;
                mask ^= Integer.rotateLeft(key, seed & 0x1f) + Integer.rotateLeft(diff, mask & 0x1f);
            }
            acc = (key | mask) ^ key & 0x166;
            // Rotation keeps the bit count but not the sign; the signed comparison with 21 chooses
            // between rebuilding acc from the string's hash and shrinking key by a hash-driven
            // rotation.
            if (Integer.rotateLeft(mask, seed & 0x1f) <= 21) {
                int sum = acc + (Integer.reverse(hash) ^ key);
                acc = Integer.rotateRight(mask, seed & 0x1f) - (sum - key);
            } else {
                key -= Integer.rotateLeft(key, hashShift);
            }
            String raw = values[j];
            // Here & 0x1f applies to the whole fold, giving the same one- or two-digit suffix
            // range as countOccurrences.
            String name = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(key, 2) ^ acc ^ mask) & 0x1f);
            Integer previous = out.get(name);
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            out.put(name, occurrences);
        }
        return out;
    }

    /**
     * Returns running totals for the first 32 ints: each slot is the previous slot minus this
     * element's packed value, wrapping at 64 bits, so slot j depends on elements 0..j.
     */
    public long[] accumulateChecksums(int[] data) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int key = 819789129;
        int mask = reverse ^ 0x30dcfd49;
        int n = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long crc = 0L;
        for (int j = 0; j < n; j++) {
            int x = data[j];
            key -= Integer.reverseBytes(seed) ^ acc ^ Integer.rotateLeft(mask, seed & 0x1f);
            // acc cancels out of this XOR, leaving highestOneBit(x) ^ ((mask | x) ^ (mask &
            // 0x24a)).
            int mixed = acc ^ (Integer.highestOneBit(x) ^ acc ^ ((mask | x) ^ mask & 0x24a));
            int next = mask ^ ((mask | key) ^ mask & 0x212) - (mask + mask);
            // mixed ^ key ^ (lowestOneBit(mixed) ^ key) is mixed with its lowest set bit cleared,
            // so acc becomes lowestOneBit(mixed): 12 gives 4 and 0 gives 0.
            acc = mixed - (mixed ^ key ^ (Integer.lowestOneBit(mixed) ^ key));
            int rounds = 4;
            // Four rounds with rounds 4, 3, 2, 1 inside; the else branch subtracts key * rounds,
            // so rounds differ even when the test gives the same answer.
            do {
                if ((Integer.bitCount(seed) ^ key) < acc) {
                    acc -= (key ^ next) - (seed + next) * 517;
                } else {
                    acc ^= next + rounds - key * rounds;
                }
            } while (--rounds > 0);
            mask = next * key;
            crc -= (long) (Integer.rotateLeft(key, 11) - mask ^ acc) << 32 ^ key & 0xffffffffL;
            out[j] = crc;
        }
        return out;
    }

    /**
     * Cuts up to the first 64 characters into tokens read from the back, so each token holds its
     * characters in reverse order and the tokens run from the string's end; joining them spells
     * the kept prefix backwards. A cut follows a character when bit 0 of the fold is 0, leftover
     * characters form a last token, and null or empty input gives an empty list.
     */
    public List<String> splitTokens(String s) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int key = 819789149;
        int mask = reverseBytes ^ 0x30dcfd5d;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        // walks the string from its end
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // The rotation amount is ((mask + acc) * 877) & 0x1f, so 0..31.
            int step = (key ^ acc) - Integer.rotateRight(acc, (mask + acc) * 877 & 0x1f);
            key = acc + seed;
            mask = (step ^ key) - (seed + acc);
            for (int j = 0; j < 3; j++) {
                key = Integer.reverse(key) ^ acc;
            }
            acc ^= acc - seed + Integer.rotateLeft(mask, mask & 0x1f);
            cur = cur.append(ch);
            // Bit 0 of the fold decides the cut; the characters read so far become one token.
            if (((Integer.rotateLeft(key, 14) ^ acc ^ mask) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    public int tweakInt(int n) {
        int base = seed ^ n;
        int rev = Integer.reverse(base) ^ 0x30dcfe75;
        int start = 819789429 + (((rev | base) ^ rev & 0x39) - Integer.rotateLeft(819789429, 21));
        int step = start + ((start ^ rev) - (rev + start) * 591);
        int acc = step + ((step ^ seed) + (rev >>> (seed & 0x1f)));
        int rounds = 1;
        while (rounds-- > 0) {
            // The loop runs once with rounds already 0, so the shift is 0 and the test is base >
            // 25 as a signed int.
            if (base >> (rounds & 0x1f) > 25) {
                int t = acc ^ rev;
                acc ^= t - t;
            } else {
                acc += (seed + base) * 971 + (acc ^ rev);
            }
        }
        int passes = 3;
        // Three passes; base ^ n ^ (base ^ rev) equals n ^ rev, so each pass adds n ^ rev to base
        // and then subtracts base * rev from acc.
        do {
            base += base ^ n ^ (base ^ rev);
            acc -= base * rev;
        } while (--passes > 0);
        // Parses as (rotateLeft(acc - rotateRight(acc, ...), 9) - rev) ^ (base + ((n | acc) ^ (acc
        // & 0x2f0)) + (acc with 0x81's bits cleared)).
        return Integer.rotateLeft(acc - Integer.rotateRight(acc, rev & 0x1f), 9) - rev
                ^ base + (((n | acc) ^ acc & 0x2f0) + ((acc | acc) ^ acc & 0x81));
    }

    /**
     * Mixes a, b and seed, then returns the gcd of two offset operands XORed with a mixing term.
     */
    public long gcdMix(int a, int b) {
        int v = a ^ b ^ seed;
        int rev = Integer.reverseBytes(v) ^ 0x30dcfe0e;
        int shift = a & 0x1f;
        // Parses as 0x30dcfe0e ^ ((v * v) - (819789326 >> shift)), where shift comes from a's low
        // five bits.
        int key = 0x30dcfe0e ^ v * v - (819789326 >> shift);
        int mixed = v - (v + key + key * key);
        int tail = rev - ((mixed ^ a) + (rev + rev) * 419);
        int keyShift = key & 0x1f;
        // The case comes from the low two bits of mixed rotated by key's low five bits.
        switch (Integer.rotateLeft(mixed, keyShift) & 3) {
            case 0:
                Integer.rotateRight(mixed, keyShift);
                break;
            case 1:
                key ^= seed * tail - Integer.rotateLeft(tail, shift);
                break;
            case 2:
                tail ^= (seed ^ key) + (mixed + key);
                break;
            case 3:
                key += (Integer.highestOneBit(a) ^ tail) + (key - key);
                break;
            default:
                tail += (key | key) ^ key & 0x257;
                break;
        }
        // Parses as (tail + key) ^ (tail >> shift).
        int combined = tail + key ^ tail >> shift;
        // Each operand is at least 1, so Euclid's loop ends with a gcd of at least 1.
        long first = Math.abs((long) a) + (combined & 0xff) + 1L;
        long second = Math.abs((long) b) + (key & 0xff) + 1L;
        // Euclid's algorithm on the two offsets
        while (second != 0L) {
            long remainder = first % second;
            first = second;
            second = remainder;
        }
        return first ^ (combined ^ Integer.rotateLeft(key, 8) - tail);
    }

    /**
     * Derives one int per element of the first 32, then orders those derived values, not the
     * inputs, ascending or, with descending true, descending. Null gives an empty array.
     */
    public int[] insertionSort(int[] nums, boolean descending) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int key = 819788937;
        int mask = reverseBytes ^ 0x30dcfc89;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];
        for (int j = 0; j < n; j++) {
            int x = nums[j];
            key ^= acc * mask;
            // key - mask & 3 is (key - mask) & 3; values 2 and 3 share the default branch.
            switch (key - mask & 3) {
                case 0:
                    mask -= acc + x ^ Integer.rotateLeft(mask, seed & 0x1f);
                    break;
                case 1:
                    key ^= mask - seed;
                    break;
                default:
                    mask = mask - acc - (mask + mask);
                    break;
            }
            mask -= acc - seed;
            // Wraps; x = 0 leaves acc minus key.
            acc -= acc * x + (x ^ key);
            out[j] = Integer.rotateLeft(key, 7) - mask ^ acc;
        }
        // insertion sort of the derived values
        for (int j = 1; j < n; j++) {
            // Strict comparisons stop at equal values, so equal values keep their order; [3, 1, 2]
            // ascending moves 3 right for 1, then 3 right for 2, giving [1, 2, 3].
            int current = out[j];
            int k;
            for (k = j - 1; k >= 0 && (descending ? out[k] < current : out[k] > current); k--) {
                out[k + 1] = out[k];
            }
            out[k + 1] = current;
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters to one output character, so the output length is
     * min(length, 64) and null gives an empty string. Each output character depends on the input
     * character's low five bits through a rotation, on its full value in one branch, and on all
     * earlier characters through the carried state.
     */
    public String scrambleString(String s) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int key = 819789017;
        int mask = reverse ^ 0x30dcfcd9;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            acc += Integer.reverse(key) ^ acc;
            int rotated = mask ^ Integer.rotateLeft(key, ch & 0x1f);
            for (int j = 0; j < 3; j++) {
                acc = seed + rotated ^ (rotated + seed) * 653;
            }
            key ^= rotated - acc;
            if ((Integer.reverseBytes(acc) ^ rotated) < acc) {
                mask = rotated ^ acc - seed;
                acc += (ch | acc) ^ acc & 0x311;
            } else {
                mask = rotated - (Integer.highestOneBit(key) ^ key);
            }
            // map to the printable range 0x20..0x5f
            sb.append((char) (((Integer.rotateLeft(key, 14) ^ acc ^ mask) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public int mixOne(int n) {
        int base = n ^ seed;
        int rev = Integer.reverse(base) ^ 0x30dcfae1;
        int shift = base & 0x1f;
        Integer.rotateLeft(rev, shift);
        Integer.rotateRight(819788513, shift);
        for (int i = 0; i < 3; i++) {}
        int product = base * n;
        int mixed = rev ^ ((base | rev) ^ base & 0x96);
        // mixed - mixed is 0, so sum = base + product * n with wraparound.
        int sum = base + (mixed - mixed + product * n);
        // sum cancels in the right operand, leaving (rotateLeft(product, 27) + mixed) ^ (product -
        // (n ^ sum)); for n = 0, product is 0.
        return Integer.rotateLeft(product, 27) + mixed ^ sum + (product - sum - (n ^ sum));
    }

    /**
     * Splits up to the first 64 characters, read from the back, into tokens of reversed text. A
     * cut follows a character when bit 2 (value 4) of the fold is 0, the remainder forms a last
     * token, and null or empty input gives an empty list.
     */
    public List<String> splitByMask(String s) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int key = 819788629;
        int mask = reverse ^ 0x30dcfb55;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        // walks the string from its end
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int shift = ch & 0x1f;
            // The character's low five bits set both the rotation here and, in the else branch,
            // the shift of mask added to key.
            if (Integer.rotateRight(key, shift) < mask) {
                Integer.highestOneBit(key);
                Integer.reverse(acc);
            } else {
                key += mask >>> shift;
            }
            mask += (seed + key) * 501 ^ key * seed;
            // key with 0x2b7's bits cleared, plus 2 * key, with wraparound.
            int limit = ((key | key) ^ key & 0x2b7) + (key + key);
            for (int j = 0; j < 2; j++) {
                // Two rounds: the signed comparison either raises limit by 2 * mask or moves key,
                // so the second round can take the other branch.
                if ((key ^ mask) > limit) {
                    limit += mask + mask;
                } else {
                    key += (mask ^ j) - ((seed | limit) ^ limit & 0x11b);
                }
            }
            // acc is rebuilt from key and the character as (key | ch) ^ (key & 0x4a).
            acc = (key | ch) ^ key & 0x4a;
            cur = cur.append(ch);
            if (((Integer.rotateLeft(key, 1) ^ acc ^ mask) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Hashes up to 16 by 16 cells row by row, skipping null rows. Each cell's v enters mask and
     * acc, while key moves only through the conditional step, which reads the previous acc.
     */
    public long hashGrid(int[][] grid) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int key = 819788863;
        int mask = bitCount ^ 0x30dcfc3f;
        int te = grid == null ? 0 : Math.min(grid.length, 16);
        for (int j = 0; j < te; j++) {
            int[] row = grid[j];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int d = 0; d < cols; d++) {
                    int v = grid[j][d];
                    // A nonzero shift always changes a nonzero acc, so the update is skipped only
                    // when acc's low five bits are all 0, which includes acc = 0.
                    if (acc >>> (acc & 0x1f) != acc) {
                        key -= (acc + key) * 611 + seed * mask;
                    }
                    // Parses as ((bitCount(seed) ^ mask) - (mask ^ v)) ^ mask.
                    int y = (Integer.bitCount(seed) ^ mask) - (mask ^ v) ^ mask;
                    Integer.highestOneBit(y);
                    Integer.highestOneBit(key);
                    Integer.bitCount(v);
                    mask = y - (Integer.lowestOneBit(seed) ^ key);
                    acc = (seed + key) * 765 - v * key;
                }
            }
        }
        return (long) (Integer.rotateLeft(key, 24) - mask ^ acc) << 32 ^ key & 0xffffffffL;
    }

    /**
     * Hashes the first 32 longs, folding each to 32 bits by XORing its halves, with acc and mask
     * carried across elements. The low half of the result is always the literal 819788938 and the
     * high half carries the input-dependent part.
     */
    public long hashLongArray(long[] arr) {
        int acc = seed;
        int mask = Integer.bitCount(acc) ^ 0x30dcfc8a;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        for (int v = 0; v < count; v++) {
            long value = arr[v];
            int folded = (int) (value ^ value >>> 32);
            // The constant is shifted left by acc's low five bits; bits pushed past bit 31 are
            // lost.
            int step = mask - (819788938 << (acc & 0x1f));
            int diff = acc - (819788938 << (folded & 0x1f) ^ (Integer.bitCount(folded) ^ acc));
            // Four rounds of adding 800575, 3202300 in total.
            for (int i = 0; i < 4; i++) {
                step += 800575;
            }
            // Parses as step ^ ((819788938 - diff) + (reverseBytes(step) ^ 0x30dcfc8a)).
            mask = step ^ 819788938 - diff + (Integer.reverseBytes(step) ^ 0x30dcfc8a);
            // acc comes from seed's lowest set bit and mask; its previous value reaches it only
            // through mask.
            acc = Integer.lowestOneBit(seed) ^ mask;
        }
        return (long) (Integer.rotateLeft(819788938, 1) ^ acc ^ mask) << 32 ^ 819788938 & 0xffffffffL;
    }

    /**
     * Derives one int per element of the first 32, with acc, key and mask carried across elements,
     * so each output depends on all earlier inputs.
     */
    public int[] shuffleInts(int[] nums) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int key = 819788963;
        int mask = reverse ^ 0x30dcfca3;
        int count = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[count];
        for (int j = 0; j < count; j++) {
            int x = nums[j];
            int work = acc - (Integer.rotateLeft(mask, mask & 0x1f) - key * x);
            int rounds = 3;
            do {
                // rounds runs 3, 2, 1; the first branch is skipped only when work * rounds equals
                // 27 after wraparound.
                if (work * rounds != 27) {
                    work += (seed | key) ^ key & 0x1d;
                } else {
                    mask -= (key + rounds) * 185;
                }
            } while (--rounds > 0);
            int sum = work + (work ^ key);
            key = key - (mask - sum) + sum + Integer.rotateLeft(mask, x & 0x1f);
            acc = sum + (Integer.bitCount(sum) ^ mask);
            // As in hashGrid, the test fails only when acc's low five bits are 0.
            if (acc >>> (acc & 0x1f) != acc) {
                int t = mask - (mask - seed - (acc - mask));
                mask = t + ((seed | t) ^ t & 0xfd);
            } else {
                key ^= (x | mask) ^ mask & 0x2c3;
            }
            out[j] = Integer.rotateLeft(key, 10) ^ acc ^ mask;
        }
        return out;
    }

    /**
     * Mixes n with seed through four subtraction rounds and one signed branch.
     */
    public int modulo(int n) {
        int mask = Integer.reverse(seed ^ n) ^ 0x30dcfc66;
        int acc = seed ^ 0x30dcfc66;
        // mask drops by 819788902 >>> i for i = 0 to 3, that is the constant, then its half,
        // quarter and eighth, rounded down.
        for (int i = 0; i < 4; i++) {
            acc -= (mask | n) ^ mask & 0x176;
            mask -= 819788902 >>> (i & 0x1f);
        }
        int mixed = 819788902 - (Integer.lowestOneBit(819788902) ^ acc) + (mask - seed ^ (Integer.highestOneBit(acc) ^ acc));
        // Signed, wrapping comparison; the then branch rebuilds mask from mixed and n, the else
        // branch moves acc.
        if (mixed - mask < acc) {
            int t = mask - (((mask | mask) ^ mask & 0x16b) - mask * mask);
            mask = (t + mixed) * 131 ^ (n + t) * 447;
        } else {
            acc += mixed >>> (mask & 0x1f) ^ (seed + mask) * 945;
        }
        return Integer.rotateLeft(mixed, 12) - mask ^ acc;
    }

    /**
     * Scales each of the first 32 values by w / (|mask| + 1), with w from 1 to 128; here the state
     * also reads each value's bits.
     */
    public double[] weightDoubles(double[] values) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int key = 819789365;
        int mask = reverseBytes ^ 0x30dcfe35;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int j = 0; j < count; j++) {
            // Casting to int keeps only the low 32 bits of the IEEE form, so 1.0
            // (0x3ff0000000000000), 2.0 and 0.5 all give bits = 0 and differ only in the final
            // multiplication.
            int bits = (int) Double.doubleToLongBits(values[j]);
            for (int i = 0; i < 2; i++) {
                // Two rounds of acc += acc * key, which multiplies acc by (1 + key) twice with
                // wraparound.
                acc += acc * key;
            }
            int product = mask * bits;
            key = product ^ ((mask | product) ^ mask & 0x1f4) - (product + bits) * 197;
            acc ^= bits * key;
            int rounds = 4;
            // Four rounds; each replaces acc with its XOR with mask ^ seed plus a term that stays
            // fixed for the loop.
            do {
                acc = (acc ^ (mask ^ seed)) + ((seed + key) * 497 - (key ^ key));
            } while (--rounds > 0);
            out[j] = values[j] * (((Integer.rotateLeft(key, 17) - mask ^ acc) & 0x7f) + 1.0) / (Math.abs((double) mask) + 1.0);
        }
        return out;
    }

    /**
     * Walks the first 32 ints from the back and groups x ^ mask, not x itself, under bucket
     * numbers 0 to 15. Buckets appear in the map in the order they are first used, and each list
     * keeps the visiting order, so the last input comes first; null gives an empty map.
     */
    public Map<Integer, List<Integer>> groupInts(int[] nums) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int key = 819788638;
        int mask = reverseBytes ^ 0x30dcfb5e;
        int count = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        // walks the array from its end
        for (int j = 0; j < count; j++) {
            int x = nums[count - 1 - j];
            // Parses as (key & 0x2eb) ^ key, which is key with 0x2eb's bits cleared.
            int base = key & 0x2eb ^ (key | key);
            for (int i = 0; i < 4; i++) {
                // acc ^= acc * base four times; base stays fixed in this loop.
                acc ^= acc * base;
                mask ^= mask - mask - (acc ^ acc);
            }
            key = base - (Integer.highestOneBit(mask) ^ acc);
            int rounds = 1;
            while (rounds-- > 0) {
                if ((Integer.bitCount(key) ^ mask) <= acc) {
                    mask -= (Integer.reverse(seed) ^ key) + (acc - x);
                } else {
                    mask ^= acc >> (acc & 0x1f);
                }
            }
            acc -= (seed | key) ^ key & 0x2f8;
            // Parses as mask = mask - ((mask - acc) ^ ((key | x) ^ (key & 0x3ad))).
            mask -= mask - acc ^ ((key | x) ^ key & 0x3ad);
            // Masking keeps the value non-negative, so % 16 gives 0..15; boxing to Integer lets
            // equal bucket numbers find the same list.
            int bucket = ((Integer.rotateLeft(key, 15) - mask ^ acc) & 0x7fffffff) % 16;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(x ^ mask));
        }
        return groups;
    }

    /**
     * Derives one int per element of the first 32; acc stays equal to seed throughout, and only
     * mask carries from one element to the next, through prior.
     */
    public int[] maskInts(int[] nums) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int key = 819789355;
        int mask = reverse ^ 0x30dcfe2b;
        int count = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[count];
        for (int j = 0; j < count; j++) {
            int x = nums[j];
            // key ^ key cancels, so prior is the previous element's final mask, or the
            // seed-derived start for the first.
            int prior = mask ^ key ^ key;
            int work = (acc | seed) ^ acc & 0x208;
            Integer.rotateLeft(work, seed & 0x1f);
            for (int i = 0; i < 2; i++) {
                // work + (work + work) * 131 is 263 * work, so each round multiplies work by 263
                // with wraparound.
                work += (work + work) * 131;
            }
            // work cancels, so mask becomes the element x itself.
            mask = work ^ x ^ work;
            key = prior - ((prior << (mask & 0x1f)) + ((seed | prior) ^ prior & 0x15d));
            int rounds = 4;
            do {
                // Parses as (mask & 0x2e8) ^ (mask | acc), with acc equal to seed here.
                mask = mask & 0x2e8 ^ (mask | acc);
                key -= (Integer.reverseBytes(key) ^ key) - ((key | key) ^ key & 0x141);
            } while (--rounds > 0);
            out[j] = Integer.rotateLeft(key, 30) ^ acc ^ mask;
        }
        return out;
    }

    /**
     * Derives one int per element of the first 32, with key and mask carried across elements.
     */
    public int[] rotateInts(int[] nums) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int key = 819788578;
        int mask = bitCount ^ 0x30dcfb22;
        int count = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[count];
        for (int j = 0; j < count; j++) {
            int x = nums[j];
            int square = key * key;
            acc += square - (seed + mask);
            mask -= square;
            int rounds = 2;
            // Runs twice with rounds 1 then 0 in the body, and t ^ (t ^ rounds) equals rounds, so
            // acc is 0 after the loop whatever it held.
            while (rounds-- > 0) {
                int t = acc + (key ^ key);
                acc = t ^ (t ^ rounds);
            }
            // (key ^ x) & 3 picks the case; 3 goes to default, which shifts mask left and XORs in
            // key rotated by the element's low five bits.
            switch ((key ^ x) & 3) {
                case 0:
                    key -= seed;
                    break;
                case 1:
                    // acc was 0 before this, so acc becomes x ^ mask.
                    acc ^= x ^ mask;
                    break;
                case 2:
                    // key - key is 0, so this XORs mask with key << (key & 0x1f).
                    mask ^= key - key ^ key << (key & 0x1f);
                    break;
                default: {
                    int shift = x & 0x1f;
                    mask <<= shift;
                    mask ^= Integer.rotateLeft(key, shift);
                    break;
                }
            }
            key = (mask >> (key & 0x1f)) + acc * mask;
            out[j] = Integer.rotateLeft(key, 1) ^ acc ^ mask;
        }
        return out;
    }

    /**
     * Scales each of the first 32 values by w / (|mask| + 1), with w from 1 to 128. Only the low
     * 32 bits of each value's IEEE form enter the state, first reaching acc, which feeds the next
     * element's key and mask.
     */
    public double[] normalizeDoubles(double[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int key = 819789350;
        int mask = bitCount ^ 0x30dcfe26;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int j = 0; j < count; j++) {
            int bits = (int) Double.doubleToLongBits(values[j]);
            int shift = mask & 0x1f;
            int mixed = acc ^ ((key | key) ^ key & 0x324) + Integer.rotateRight(mask, shift);
            int step;
            // Compares (mixed | key) ^ (mixed & 0x38) with key; the else branch leaves key
            // unchanged.
            if (((mixed | key) ^ mixed & 0x38) != key) {
                key ^= Integer.rotateRight(mixed, shift) ^ mask * mask;
                step = Integer.reverse(mask) ^ mask ^ ((mixed | mask) ^ mixed & 0x147);
            } else {
                step = (Integer.highestOneBit(mask) ^ mask) + Integer.rotateRight(mixed, seed & 0x1f);
            }
            int sum = mask + step;
            mask = sum ^ (Integer.rotateRight(sum, mixed & 0x1f) ^ ((key | key) ^ key & 0x395));
            int rounds = 2;
            int folded;
            do {
                int rotated = Integer.rotateLeft(key, key & 0x1f);
                folded = rotated - ((Integer.reverse(key) ^ mask) + (Integer.reverse(seed) ^ rotated));
            } while (--rounds > 0);
            // Parses as bitCount(mask) ^ folded ^ ((folded + bits) * 947).
            acc = Integer.bitCount(mask) ^ folded ^ (folded + bits) * 947;
            out[j] = values[j] * (((Integer.rotateLeft(key, 5) + mask ^ acc) & 0x7f) + 1.0) / (Math.abs((double) mask) + 1.0);
        }
        return out;
    }

    /**
     * Splits up to the first 64 characters, read forward, into pieces whose concatenation is the
     * kept prefix. A cut follows a character when bit 2 of the fold is 0, the remainder forms the
     * last piece, and null or empty input gives a zero-length array.
     */
    public String[] splitToArray(String s) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int key = 819789259;
        int mask = bitCount ^ 0x30dcfdcb;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // (acc + seed) & 3 picks the key update; case 0 leaves key as it is.
            switch (acc + seed & 3) {
                case 0:
                    break;
                case 1:
                    key -= key + mask - Integer.rotateRight(key, seed & 0x1f);
                    break;
                case 2:
                    key -= acc * acc + Integer.rotateLeft(acc, ch & 0x1f);
                    break;
                case 3:
                    key -= (acc & 0x110 ^ (seed | acc)) + ((mask | key) ^ mask & 0x1a6);
                    break;
                default:
                    mask = (acc << (key & 0x1f)) - mask * acc;
                    break;
            }
            mask ^= seed * mask - key * key;
            // Parses as (key with 0x13b's bits cleared) ^ (key * ch).
            acc = (key | key) ^ key & 0x13b ^ key * ch;
            cur = cur.append(ch);
            if (((Integer.rotateLeft(key, 17) - mask ^ acc) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }
}
