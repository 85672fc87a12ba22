/*
 * Runs seeded bit-mixing state machines over ints, longs, strings, byte arrays, grids and maps.
 * Depending on the method, it returns a hash, sorts the mixed values, splits text into chunks,
 * buckets or counts items, or rewrites map keys. Each method builds its own local state from the
 * mutable `seed` field and fixed constants, then folds every input element into that state in
 * order, so an element's result depends on all the elements before it. No method writes the field,
 * so calls share nothing else and may run in any order, but changing `seed` changes every result.
 * Null arrays, strings and maps are treated as empty, and inputs are cut to fixed caps.
 */
package app.hash7;

import hashing12.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded mixers over ints, longs, strings, byte arrays and maps. Array and string inputs are capped
 * (32 elements, 64 characters, 16x16 grids); the mixed results are then sorted, split, bucketed or
 * counted depending on the method.
 */
public final class BitMixer2 {
    /** Seed folded into every mixer. */
    public int seed = 874689;

    public final long salt = 649936861L;

    /** Mixes both inputs, offsets them and returns their GCD folded with the mix state. */
    public long gcdMix(int a, int b) {
        // Table of four shift sources for the loop below. Each entry is used only through its low
        // five bits, as a left-shift amount.
        int[] islandMaskAlias = new int[4];
        int composedHash = a ^ b ^ seed;
        int parityColumn = 0x26bd41b0 ^ Integer.bitCount(composedHash);
        islandMaskAlias[0] = composedHash ^ Integer.reverseBytes(seed);
        islandMaskAlias[1] = composedHash >> 16;
        islandMaskAlias[2] = ((649937328 + parityColumn) * 329);
        islandMaskAlias[3] = seed ^ 0x26bd41b0;
        int axisMirror = parityColumn;
        // Each pass replaces composedHash with axisMirror shifted by the next table entry, minus
        // the previous composedHash rotated by the seed's low five bits. The four entries are
        // therefore chained in table order.
        for (int i = 0; i < 4; i++) {
            composedHash = (axisMirror << (islandMaskAlias[i] & 0x1F))
                    - Integer.rotateLeft(composedHash, seed & 0x1F);
        }
        int scalarReduction = axisMirror - (axisMirror >> (a & 0x1F));
        int thermalBalance = composedHash ^ (scalarReduction >>> (seed & 0x1F));
        // Products and sums wrap silently on int overflow, which Java defines, so no input can
        // make this arithmetic throw.
        scalarReduction += 649937328 - scalarReduction
                - (scalarReduction + thermalBalance) * 149;
        axisMirror = 649937328 + ((scalarReduction ^ 0x26bd41b0)
                - Integer.rotateLeft(scalarReduction, a & 0x1F));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648, where the
        // int abs would stay negative). Adding the low mix byte plus one keeps both operands at
        // least 1, so the Euclidean loop never starts from zero and always ends.
        long entryA = Math.abs((long) a) + (thermalBalance & 0xFF) + 1;
        long entryB = Math.abs((long) b) + (axisMirror & 0xFF) + 1;
        long swap;
        // Euclid's algorithm replaces the pair (A, B) with (B, A mod B) until B is 0, leaving the
        // GCD in entryA. For A=12 and B=18 the pairs go (18,12), (12,6), (6,0), giving 6. When A <
        // B, the first pass only swaps them.
        while (entryB != 0) {
            swap = entryA;
            entryA = entryB;
            entryB = swap % entryB;
        }
        // The GCD is at least 1. Xoring it with an int sign-extends that int to long, so a
        // negative mix value sets all of the upper 32 bits of the result.
        return entryA ^ (thermalBalance ^ (Integer.rotateLeft(axisMirror, 10) - scalarReduction));
    }

    /** Buckets up to 32 values into nine buckets chosen by the mix state; stores each value xor-masked. */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        // Only the first 32 values are read; a null array yields an empty map.
        int iterCap = 32;
        int primaryKey = seed;
        int secondaryKey = Integer.reverseBytes(primaryKey) ^ 0x26bd403c;
        int seedToken = 649936956;
        int processed = values == null ? 0 : Math.min(values.length, iterCap);
        Map<Integer, List<Integer>> binned = new TreeMap<>();
        for (int passage = 0; passage < processed; passage++) {
            int current = values[passage];
            // The element enters through mixed, which then feeds primaryKey, seedToken and
            // secondaryKey in that order. Each later step reads the value the earlier one just
            // wrote, so reordering these lines changes every bucket.
            int mixed = (seedToken + current) * 695 - (primaryKey + secondaryKey);
            primaryKey = mixed + ((mixed + seedToken) * 759 ^ (mixed ^ secondaryKey))
                    - (((seed | secondaryKey) ^ secondaryKey & 0x361) + (seedToken + seedToken));
            seedToken += Integer.rotateLeft(secondaryKey, primaryKey & 0x1f);
            int doubled = primaryKey + primaryKey;
            secondaryKey ^= doubled * 251;
            // Four rounds of one of two updates. The condition is re-evaluated each round because
            // the else branch changes seedToken, which the test reads.
            for (int stagingBelt = 4; stagingBelt > 0; stagingBelt--) {
                if (primaryKey - seedToken != seedToken) {
                    secondaryKey ^= seedToken - current + doubled;
                } else {
                    seedToken ^= (seed | seedToken) ^ seedToken & 0x2a8;
                }
            }
            // Clearing the sign bit before % 9 keeps the bucket in 0..8, since Java's % takes the
            // sign of the dividend. For a mix value of -5 the masked value is 2147483643, which
            // leaves remainder 6.
            int bucket = ((Integer.rotateLeft(seedToken, 14) ^ primaryKey ^ secondaryKey) & 0x7fffffff) % 9;
            // TreeMap returns buckets in ascending key order and holds only buckets that received
            // a value; each list keeps arrival order.
            List<Integer> bucketValues = binned.get(bucket);
            if (bucketValues == null) {
                bucketValues = new ArrayList<>();
                binned.put(bucket, bucketValues);
            }
            // The stored value is masked with the post-round secondaryKey, so the same input at
            // two positions can be stored as two different values.
            bucketValues.add(current ^ secondaryKey);
        }
        return binned;
    }

    /** Mixes up to 32 values and insertion-sorts the results (descending when requested). */
    public int[] sortInts(int[] values, boolean descending) {
        int iterCap = 32;
        int primaryKey = seed;
        int secondaryKey = Integer.bitCount(primaryKey) ^ 0x26bd4160;
        int seedToken = 649937248;
        // The output length is min(length, 32), with a null array giving an empty result. One
        // mixed hash is written per slot before sorting.
        int[] sorted = new int[values == null ? 0 : Math.min(values.length, iterCap)];
        for (int passage = 0; passage < sorted.length; passage++) {
            int current = values[passage];
            // This update does not read current. The element enters only through secondaryKey
            // further down, so seedToken for element i depends on earlier elements but not on
            // element i itself.
            int mixed = seedToken + ((seedToken | primaryKey) ^ seedToken & 0x151 ^ secondaryKey * secondaryKey);
            seedToken = mixed + (secondaryKey - mixed - Integer.rotateRight(mixed, seed & 0x1F));
            for (int stagingBelt = 4; stagingBelt > 0; stagingBelt--) {
                // The test holds only when seedToken is zero, because x ^ s equals s exactly when
                // x is 0. Otherwise the else branch lowers seedToken.
                if ((seedToken ^ secondaryKey) == secondaryKey) {
                    secondaryKey += primaryKey * seedToken ^ (Integer.reverseBytes(primaryKey) ^ secondaryKey);
                } else {
                    seedToken -= Integer.bitCount(primaryKey) ^ seedToken;
                }
            }
            secondaryKey += ((current + seedToken) * 797) - (Integer.bitCount(seedToken) ^ seedToken);
            // + and - bind tighter than ^, so this evaluates as (rotateLeft(seedToken, 18) -
            // secondaryKey) ^ primaryKey.
            int hash = Integer.rotateLeft(seedToken, 18) - secondaryKey ^ primaryKey;
            sorted[passage] = hash;
        }
        // Insertion sort: each held value moves left past every larger value (smaller, when
        // descending) and drops into the gap. The cap of 32 limits the worst case to 496
        // comparisons. For [3, 1, 2] ascending, 1 shifts 3 right giving [1, 3, 2], then 2 shifts 3
        // right giving [1, 2, 3].
        for (int i = 1; i < sorted.length; i++) {
            int held = sorted[i];
            int j = i - 1;
            // The strict comparison stops at an equal value, so equal hashes keep their original
            // relative order.
            for (; j >= 0 && (descending ? sorted[j] < held : sorted[j] > held); j--) {
                sorted[j + 1] = sorted[j];
            }
            sorted[j + 1] = held;
        }
        return sorted;
    }

    /** Seeded integer mixer. */
    public int mixInt(int x) {
        // All steps use wrapping int arithmetic. The input reaches the result both through hash
        // and directly through x, which sets a shift amount and enters the final sum.
        int hash = seed ^ x;
        int reversed = Integer.reverse(hash) ^ 0x26bd40b2;

        int fold = 649937074;
        // Three rounds with i = 3, 2, 1. Rotating reversed leaves it unchanged only for bit
        // patterns that repeat under that rotation, such as 0 or -1. Only then is hash scaled;
        // otherwise fold accumulates hash + reversed.
        for (int i = 3; i > 0; i--) {
            if (Integer.rotateRight(reversed, i & 31) == reversed) {
                hash -= fold * hash;
            } else {
                fold += hash + reversed;
            }
        }

        int left = reversed + (reversed + reversed);
        // fold & 31 keeps the shift in 0..31, and the same amount serves both the test and the
        // else branch below.
        int shift = fold & 31;
        int right;
        // The else branch runs only when left shifted by fold's low bits equals hash exactly.
        // Otherwise right is built from the xor-and-mask mix.
        if ((left << shift) != hash) {
            int mixed = left ^ (hash ^ x) - ((fold | left) ^ fold & 0x1bc);
            right = fold ^ ((hash | mixed) ^ hash & 0x3dc) - (mixed & 0x1b5 ^ (mixed | mixed));
        } else {
            right = (hash >>> shift) + fold;
        }

        // x & 31 shifts hash by the input's own low five bits, so inputs that differ only above
        // bit 4 still shift by the same amount.
        int a = (hash << (x & 31)) + ((hash | hash) ^ hash & 0x2d2);
        // + binds tighter than ^, so the rotated product is added to a before the final xor with
        // hash.
        return Integer.rotateLeft((x + a) * 687 ^ right, 20) + a ^ hash;
    }

    /** Seeded integer mixer that first passes the input through {@link HashMixer2}. */
    public int mixViaHelper(int x) {
        // A fresh helper is created on every call. Its mixValue result stands in for x from here
        // on, and x itself is not read again.
        HashMixer2 helper = new HashMixer2();
        int b0 = helper.mixValue(x);
        int hash = seed ^ b0;
        int reversed = Integer.reverse(hash) ^ 0x26bd419e;
        int c0 = hash - (649937310 + reversed);
        // The >>> 30 keeps only the top two bits of the parenthesized sum, so that term is 0..3
        // before the seed-derived value is subtracted.
        int w = (reversed + ((reversed + reversed) * 211 - Integer.rotateRight(649937310, 30)) >>> 30) - (seed ^ c0);
        // Four rounds, each subtracting q from w. When w rotated by c0's low bits equals c0, w is
        // first reset to c0 * b0, discarding what it held.
        for (int i = 4; i > 0; i--) {
            int q;
            if (Integer.rotateRight(w, c0 & 31) == c0) {
                w = c0 * b0;
                q = seed + c0;
            } else {
                q = 649937310 * c0 + Integer.rotateRight(649937310, seed & 31);
            }
            w -= q;
        }
        // + binds tighter than ^, so this is c0 xored with ((constant << seed bits) + (seed + c0)
        // * 265), then xored with (rotated constant + w).
        return c0 ^ (649937310 << (seed & 31)) + (seed + c0) * 265 ^ Integer.rotateLeft(649937310, 31) + w;
    }

    /** Running xor of per-element 64-bit hashes over up to 32 values. */
    public long[] prefixHashes(int[] values) {
        int iterCap = 32;
        int primaryKey = seed;
        int secondaryKey = 0x26bd4029 ^ Integer.reverseBytes(primaryKey);
        int seedToken = 649936937;
        // Only the first 32 values are read; a null array gives an empty result.
        int processed = values == null ? 0 : Math.min(values.length, iterCap);
        long[] result = new long[processed];
        long snapshotMask = 0L;
        for (int passage = 0; passage < result.length; passage++) {
            int current = values[passage];
            // & binds tighter than ^, so primaryKey loses (primaryKey | current) xored with its
            // own bits under the mask.
            primaryKey -= (primaryKey | current) ^ primaryKey & 0x316;
            seedToken += (seedToken + seedToken) * 145;
            secondaryKey -= seedToken + seedToken;
            // The scaled sum is masked to two bits, so branch is 0..3 and selects one of the four
            // numbered cases for this element.
            int branch = (secondaryKey + current) * 61 & 3;
            switch (branch) {
                case 0:
                    seedToken ^= current ^ seedToken;
                    break;
                case 1:
                    primaryKey += (current + seedToken) * 549 ^ secondaryKey >>> (secondaryKey & 0x1F);
                    break;
                case 2:
                    secondaryKey = (Integer.highestOneBit(current) ^ secondaryKey) + (secondaryKey - secondaryKey);
                    break;
                case 3:
                    seedToken += (primaryKey + secondaryKey) * 165;
                    break;
                default:
                    primaryKey ^= Integer.rotateLeft(primaryKey, seedToken & 0x1F);
            }
            // The high word is the int mix shifted into the top 32 bits. Masking seedToken with
            // 0xFFFFFFFFL zero-extends it into the low word, so a negative value cannot flip the
            // high word. Each packed value is xored into snapshotMask, so result[i] is the xor of
            // the hashes of elements 0 through i.
            snapshotMask ^= (long) (Integer.rotateLeft(seedToken, 29) ^ primaryKey ^ secondaryKey) << 32
                    ^ seedToken & 0xFFFFFFFFL;
            result[passage] = snapshotMask;
        }
        return result;
    }

    /** Seeded integer mixer with a conditional final term. */
    public int mixOne(int bits) {
        int hash = bits ^ seed;
        int reversed = Integer.reverse(hash) ^ 0x26bd4305;
        // & binds tighter than ^, and the + is applied before the outer xor. The constant is
        // therefore xored with the sum of the masked mix of reversed and the constant minus bits.
        int a = 0x26bd4305 ^ ((reversed | 0x26bd4305) ^ reversed & 0xb3) + (649937669 - bits);
        int b = reversed - (reversed >>> (reversed & 0x1F) ^ (hash + a) * 67);
        int c = hash - ((Integer.reverseBytes(hash) ^ hash) - (seed + a) * 333);
        int d = b - (c ^ b);
        // The comparison is signed, so any rotated d that is negative or at most 1 takes the first
        // branch; otherwise e is a shifted by the seed's low five bits.
        int e = Integer.rotateLeft(d, a & 0x1F) <= 1 ? c ^ d - c : a << (seed & 0x1F);
        // Evaluated as (rotateLeft(a, 14) + d) ^ e.
        return Integer.rotateLeft(a, 14) + d ^ e;
    }

    /** Seeded integer mixer with a four-way branch on the low bits. */
    public int mixTwo(int bits) {
        int hash = bits ^ seed;
        int count = Integer.bitCount(hash) ^ 0x26bd40bf;
        int a = 649937087 + (Integer.highestOneBit(hash) ^ hash ^ ((hash | hash) ^ hash & 0x33a));
        // The two low bits of seed ^ a pick exactly one path. Cases 0 and 1 change hash, while
        // case 2 and the default, which catches 3, change a.
        switch ((seed ^ a) & 0x03) {
            case 0:
                hash += a * bits;
                break;
            case 1:
                hash -= Integer.rotateLeft(hash, count & 0x1F) ^ Integer.rotateLeft(a, bits & 0x1F);
                break;
            case 2:
                // Setting the count bits and then flipping those under 0x5c clears exactly the
                // count bits that the mask covers.
                a |= count;
                a ^= count & 0x5c;
                break;
            default:
                a ^= count * a;
        }
        // Evaluated as (bits + a) ^ (hash ^ rotateLeft(a, 14)).
        return bits + a ^ (hash ^ Integer.rotateLeft(a, 14));
    }

    /** Counts up to 32 trimmed strings, each key suffixed with a hex digit from the mix state. */
    public Map<String, Integer> countOccurrences(String[] values) {
        int iterCap = 32;
        int primaryKey = seed;
        int secondaryKey = Integer.reverse(primaryKey) ^ 0x26bd4118;
        int seedToken = 649937176;

        // Only the first 32 elements are counted; a null array gives an empty map.
        int lim = values == null ? 0 : Math.min(values.length, iterCap);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < lim; i++) {
            String text = values[i];
            // A null element hashes as 0 and later becomes an empty key. The state uses the
            // untrimmed hash, so " a" and "a" push the mix along different paths even though both
            // trim to "a".
            int code = (text == null ? 0 : text.hashCode());

            secondaryKey = (secondaryKey | seedToken) ^ seedToken & 0x125;

            // Two identical additions, so primaryKey grows by twice the rotated seedToken.
            for (int m = 0; m < 2; m++) {
                primaryKey += Integer.rotateLeft(seedToken, seed & 0x1F);
            }

            int sum = primaryKey + code;
            // Three rounds with md = 2, 1, 0. md is subtracted in each round, so the rounds differ
            // even when sum is fixed.
            for (int md = 2; md >= 0; md--) {
                secondaryKey += (secondaryKey + sum) * 671 ^ (Integer.reverse(primaryKey) ^ primaryKey);
                primaryKey ^= ((sum | secondaryKey) ^ sum & 0xc9) - (secondaryKey + md);
            }

            seedToken = sum ^ (Integer.bitCount(code) ^ sum) - (primaryKey ^ sum);

            // The suffix is the mix & 0x1f in lowercase hex, so it is one or two characters: 10
            // gives "a" and 26 gives "1a". Different strings can therefore share a key: "a" with
            // suffix "11" and "a1" with suffix "1" both become "a11".
            String key = (values[i] == null ? "" : values[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(seedToken, 31) - secondaryKey ^ primaryKey) & 0x1f);

            Integer cntObj = counts.get(key);
            // LinkedHashMap keeps keys in first-seen order, and each repeat adds 1 to the boxed
            // count.
            counts.put(key, (cntObj == null ? (1) : (1 + cntObj)));
        }
        return counts;
    }

    /** Mixes up to 32 values and selection-sorts the results (descending when requested). */
    public int[] selectSortInts(int[] values, boolean descending) {
        int iterCap = 32;
        int primaryKey = seed;
        int secondaryKey = Integer.reverse(primaryKey) ^ 0x26bd42e7;
        int seedToken = 649937639;
        // The output length is min(length, 32); a null array gives an empty result.
        int[] selected = new int[values == null ? 0 : Math.min(values.length, iterCap)];
        for (int passage = 0; passage < selected.length; passage++) {
            int current = values[passage];
            int shift = seedToken & 0x1F;
            int fold = secondaryKey - ((secondaryKey >>> shift) + (seed + secondaryKey) * 685);
            // Three rounds that refold fold with seedToken and subtract the result from
            // primaryKey. The shift used on primaryKey is fixed for the element, taken from
            // seedToken before the rounds.
            for (int fusionIter = 3; fusionIter > 0; fusionIter--) {
                fold = fold * seedToken ^ seedToken >> (seed & 0x1F);
                primaryKey -= ((primaryKey | fold) ^ primaryKey & 0x19c) + (primaryKey >> shift);
            }
            secondaryKey = fold + ((current | primaryKey) ^ primaryKey & 0x14a);
            seedToken += primaryKey ^ seedToken ^ (Integer.highestOneBit(primaryKey) ^ primaryKey);
            int hash = Integer.rotateLeft(seedToken, 17) - secondaryKey ^ primaryKey;
            selected[passage] = hash;
        }
        // Selection sort: for each slot, scan the rest for the smallest value (largest when
        // descending) and swap it in. It always does 496 comparisons for 32 values. For [3, 1, 2]
        // ascending, 1 swaps into slot 0 giving [1, 3, 2], then 2 into slot 1 giving [1, 2, 3].
        for (int i = 0; i < selected.length; i++) {
            int extreme = i;
            for (int j = i + 1; j < selected.length; j++) {
                if (descending ? selected[j] > selected[extreme] : selected[j] < selected[extreme]) {
                    extreme = j;
                }
            }
            // When extreme equals i the swap writes the same value back, so no special case is
            // needed.
            int t = selected[i];
            selected[i] = selected[extreme];
            selected[extreme] = t;
        }
        return selected;
    }

    /** 64-bit hash over a grid of at most 16 rows of 16 cells; null rows are skipped. */
    public long hash2D(int[][] grid) {
        int cap = 16;
        int acc = seed;
        int bod = Integer.reverse(acc) ^ 0x26bd42e4;
        int state = 649937636;

        // At most 16 rows are read, and at most 16 cells per row.
        int rows = grid == null ? 0 : Math.min(grid.length, cap);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            // A null row is skipped without touching the state. The row index never enters the mix
            // and cells are mixed as one sequence, so [[1], null, [2]], [[1], [2]] and [[1, 2]]
            // hash alike.
            if (row == null)
                continue;
            int rowLen = Math.min(row.length, cap);

            for (int i = 0; i < rowLen; i++) {
                int cell = grid[r][i];
                // cell & 31 rotates state by the cell's low five bits. The cell also enters
                // through the scaled (bod + cell) term.
                int mixed = Integer.rotateRight(state, cell & 31) - (bod + cell) * 65;
                state = mixed - (bod * bod - (Integer.bitCount(mixed) ^ mixed));
                bod = ((bod | acc) ^ acc & 0x170) + ((state | cell) ^ state & 0x45);
                Integer.rotateLeft(bod, bod & 31);
                // Three passes, each reading the acc written by the previous pass.
                for (int k = 0; k < 3; k++) {
                    acc = (Integer.highestOneBit(bod) ^ acc) - (acc - bod);
                }
                // Each pass takes its shift from the current bod and then rewrites bod, so the
                // three passes shift by different amounts.
                for (int k = 0; k < 3; k++) {
                    int shift = bod & 31;
                    acc -= (state >> shift) + (state >>> shift);
                    bod ^= Integer.rotateLeft(state, acc & 31) + (acc + bod);
                }
                acc = acc + (bod + acc) * 603 + (seed * bod + (cell ^ state));
            }
        }
        // The high word is (rotateLeft(state, 18) - bod) ^ acc, and the low word is state
        // zero-extended by the mask. A null or empty grid returns a value built from the seed and
        // starting constants alone.
        return (long) (Integer.rotateLeft(state, 18) - bod ^ acc) << 32 ^ state & 0xFFFFFFFFL;
    }

    /** Splits the first 64 characters into chunks wherever the mix state's low two bits are zero. */
    public List<String> splitByMask(String text) {
        int iterCap = 64;
        int primaryKey = seed;
        int secondaryKey = Integer.reverse(primaryKey) ^ 0x26bd407c;
        int scoped = 649937020;

        // Null text is read as empty and yields an empty list.
        String source = text == null ? "" : text;
        int lim = Math.min(source.length(), iterCap);

        List<String> chunks = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();

        for (int i = 0; i < lim; i++) {
            char current = source.charAt(i);

            // Signed comparison against the previous character's scoped value; scoped starts as a
            // constant and is rebuilt from each character below.
            if ((Integer.bitCount(secondaryKey) ^ secondaryKey) >= scoped) {
                int s = Integer.bitCount(secondaryKey) ^ secondaryKey;
                secondaryKey += s ^ Integer.bitCount(s);
            } else {
                secondaryKey ^= (secondaryKey | primaryKey) ^ secondaryKey & 0x3be;
            }
            Integer.highestOneBit(primaryKey);
            // Evaluated as ((lowestOneBit(current) ^ primaryKey) - secondaryKey) ^ (primaryKey >>
            // low bits of secondaryKey). lowestOneBit of the char code is 0 only for the zero
            // character.
            scoped = (Integer.lowestOneBit(current) ^ primaryKey) - secondaryKey ^ primaryKey >> (secondaryKey & 31);

            // The character is appended before the test, so a split closes the chunk after this
            // character. No chunk is ever empty, and joining the list restores the first 64
            // characters.
            chunk.append(current);

            if (((Integer.rotateLeft(scoped, 5) - secondaryKey ^ primaryKey) & 3) == 0) {
                chunks.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }

        // Characters after the last split form a final chunk.
        if (chunk.length() > 0)
            chunks.add(chunk.toString());
        return chunks;
    }

    /** Splits the first 64 characters, walked backwards, into an array of chunks. */
    public String[] splitToArray(String text) {
        int iterCap = 64;
        int primaryKey = seed;
        int mask = Integer.reverseBytes(primaryKey) ^ 0x26bd413b;
        int bay = 649937211;
        String source = text == null ? "" : text;
        int lim = Math.min(source.length(), iterCap);

        List<String> collected = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();

        for (int i = 0; i < lim; i++) {
            // Characters are read from index lim-1 down to 0. For "abc", the chunks hold c, b, a
            // in that order and join to "cba".
            char current = source.charAt(lim - 1 - i);

            int gateKey = mask ^ (mask ^ mask) + (seed + bay);
            for (int round = 1; round > 0; round--) {
                if (primaryKey + gateKey <= bay) {
                    // When the signed sum is at most bay, primaryKey becomes bay times the
                    // character code. Otherwise bay shrinks and primaryKey keeps its value.
                    primaryKey = bay * current;
                } else {
                    bay -= (gateKey | gateKey) ^ gateKey & 0x3d;
                }
            }
            int doubled = primaryKey + (primaryKey - gateKey);
            bay = Integer.rotateRight(bay, bay & 31) - (gateKey << (gateKey & 31));
            primaryKey = doubled + (doubled - bay);
            mask = gateKey - (Integer.rotateRight(bay, primaryKey & 31) - (bay + gateKey) * 125);

            chunk.append(current);

            // & 2 tests bit 1 only, so the chunk closes after this character whenever that bit of
            // the mix is clear.
            if (((Integer.rotateLeft(bay, 4) - mask ^ primaryKey) & 2) == 0) {
                collected.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }

        if (chunk.length() > 0)
            collected.add(chunk.toString());
        // The list is copied into a String array of exactly its size; null or empty text gives a
        // zero-length array.
        return collected.toArray(new String[collected.size()]);
    }

    /** Running xor of per-element 64-bit hashes over up to 32 values. */
    public long[] prefixMix(int[] values) {
        int c = Integer.bitCount(seed) ^ 0x26bd4387;
        int b = 649937799;
        // Only the first 32 values are read; a null array gives an empty result.
        int vals = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[vals];

        long h = 0;
        for (int i = 0; i < vals; i++) {
            int d = values[i];

            int mixed = ((c ^ c) + ((seed | b) ^ b & 0x2c7) + c) * 639;
            int e = mixed ^ (mixed ^ c);

            int round = 4;
            // The do-while runs its body for round = 4, 3, 2, 1 and stops once the pre-decrement
            // reaches 0.
            do {
                if ((c ^ round) <= e) {
                    b ^= (e >>> (e & 31)) + (b ^ d);
                } else {
                    e += c >>> (seed & 31) ^ c >> (b & 31);
                }
            } while (--round > 0);

            // Three passes with f = 2, 1, 0. The first branch resets b to e + d, discarding any
            // earlier subtraction, while the else branch keeps lowering b. The product seed * e
            // wraps, so the signed test can go either way.
            for (int f = 2; f >= 0; f--) {
                if (seed * e > f) {
                    b = e + d;
                } else {
                    b -= c + e;
                }
            }

            c = (e >>> (b & 31)) + ((d | b) ^ b & 0x1b8);
            int g = e - (seed + e ^ b >> (e & 31));

            // Packs the mix into the high word and b, zero-extended, into the low word, then xors
            // it into h. out[i] is therefore the xor of the packed hashes of elements 0 through i.
            h ^= (long) (Integer.rotateLeft(b, 20) + c ^ g) << 32 ^ b & 0xFFFFFFFFL;
            out[i] = h;
        }
        return out;
    }

    /** Mixes up to 32 values and selection-sorts the results (descending when requested). */
    public int[] sortIntArray(int[] values, boolean descending) {
        int capItems = 32;
        int primaryKey = seed;
        Integer.bitCount(primaryKey);
        int[] sorted = new int[values == null ? 0 : Math.min(values.length, capItems)];
        int secondaryKey = 649937164;
        for (int i = 0; i < sorted.length; i++) {
            int current = values[i];
            // scaled carries the element into the state. secondaryKey is rebuilt from each weight,
            // so every element's hash also depends on the earlier ones.
            int scaled = (secondaryKey + current) * 771;
            for (int f = 2; f > 0; f--) {
                // Two rounds of a signed test; scaled may have wrapped, so large inputs can land
                // on either side.
                if ((Integer.lowestOneBit(seed) ^ primaryKey) < scaled) {
                    int x = scaled ^ secondaryKey;
                    primaryKey += x ^ x;
                } else {
                    primaryKey ^= secondaryKey ^ scaled;
                }
            }
            int weight = scaled + (scaled ^ current ^ primaryKey - seed);
            secondaryKey = secondaryKey * weight + (current + weight);
            int shift;
            // The product primaryKey * secondaryKey wraps, so this signed test can take either
            // branch for large values.
            if (primaryKey * secondaryKey <= weight) {
                shift = primaryKey + ((weight | secondaryKey) ^ weight & 0xf9 ^ (primaryKey + weight) * 151);
            } else {
                shift = primaryKey ^ primaryKey + primaryKey - weight;
            }
            // shift & 0x1f keeps the left shift in 0..31.
            primaryKey = (secondaryKey << (shift & 0x1f)) + (weight + shift);
            sorted[i] = Integer.rotateLeft(secondaryKey, 14) + weight ^ primaryKey;
        }
        // Same selection sort as above: the smallest (or largest, when descending) remaining value
        // is swapped into each slot in turn.
        for (int i = 0; i < sorted.length; i++) {
            int extreme = i;
            for (int j = i + 1; j < sorted.length; j++) {
                if (descending ? sorted[j] > sorted[extreme] : sorted[j] < sorted[extreme]) {
                    extreme = j;
                }
            }
            // Here j holds a value, not an index; the loop's j went out of scope when its loop
            // ended.
            int j = sorted[i];
            sorted[i] = sorted[extreme];
            sorted[extreme] = j;
        }
        return sorted;
    }

    /** Splits the first 64 characters, walked backwards, wherever the mix state masked by 5 is zero. */
    public List<String> splitOnBits(String text) {
        int iterCap = 64;
        int primaryKey = seed;
        int secondaryKey = Integer.reverseBytes(primaryKey) ^ 0x26bd4040;
        int seedToken = 649936960;
        String source = text == null ? "" : text;
        int lim = Math.min(source.length(), iterCap);
        List<String> chunks = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            // Characters are read from index lim-1 down to 0, so chunks come out in reversed
            // character order.
            char current = source.charAt(lim - 1 - i);
            int mixed = seedToken + (seedToken - current + (seedToken + primaryKey) * 197);
            int folded = secondaryKey ^ primaryKey ^ (Integer.highestOneBit(seed) ^ mixed);
            // mixed - current is computed before & 3, so the selector is 0..3 and each character
            // takes one of the four numbered cases.
            switch (mixed - current & 3) {
                case 0: {
                    int product = primaryKey * mixed;
                    primaryKey += product ^ product;
                    break;
                }
                case 1:
                    folded ^= (mixed | primaryKey) ^ mixed & 0x12e;
                    break;
                case 2:
                    folded += ((primaryKey | folded) ^ primaryKey & 0x3c8) + (folded >> (seed & 0x1f));
                    break;
                case 3:
                    primaryKey -= primaryKey * primaryKey + (folded - seed);
                    break;
                default:
                    folded ^= (Integer.reverseBytes(mixed) ^ primaryKey) + (primaryKey + current) * 649;
            }
            Integer.reverse(primaryKey);
            // Four rounds that rebuild mixed from itself and folded; folded stays fixed during
            // them.
            for (int k = 0; k < 4; k++) {
                mixed += ((folded | folded) ^ folded & 0x196) - (mixed + folded) * 849;
            }
            secondaryKey = folded + (folded >> (seed & 0x1f));
            primaryKey += (mixed ^ current) + (Integer.lowestOneBit(secondaryKey) ^ secondaryKey);
            seedToken = secondaryKey >>> (primaryKey & 0x1f) ^ (seed ^ secondaryKey);
            chunk.append(current);
            // & 5 tests bits 0 and 2, and the chunk closes only when both are clear.
            if (((Integer.rotateLeft(seedToken, 15) + secondaryKey ^ primaryKey) & 5) == 0) {
                chunks.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0)
            chunks.add(chunk.toString());
        return chunks;
    }

    /** Maps up to 32 bytes to keyed mixed bytes. */
    public byte[] transformBytes(byte[] data, int seed) {
        // The parameter seed hides the field, so the field is named as this.seed; the output
        // depends on both.
        int keyMix = seed ^ this.seed;
        int block = Integer.bitCount(keyMix) ^ 0x26bd4151;
        int c = 649937233;
        // One output byte per input byte, up to 32; a null array gives an empty result.
        int lim = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[lim];
        for (int i = 0; i < lim; i++) {
            byte by = data[i];
            // by & 31 yields 0..31 even for negative bytes, because the mask drops the
            // sign-extended high bits.
            if (Integer.rotateLeft(keyMix, by & 31) != 11) {
                block -= Integer.bitCount(c) ^ block;
            } else {
                Integer.bitCount(block);
            }
            int spin = 4;
            while (--spin > 0) {
            }
            // by is sign-extended to int. A byte of -1 sets c to 0 (c + -1 * c), and a byte of 0
            // leaves c unchanged.
            c += by * c;
            keyMix = (block + by) * 667 ^ Integer.rotateRight(block, block & 31);
            // The cast keeps only the low eight bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(c, 28) + block ^ keyMix);
        }
        return out;
    }

    /** Keyed hash over the first 64 characters. */
    public int hashString(String text, int seed) {
        // The parameter seed hides the field, so the field is named as this.seed; both keys affect
        // the hash.
        int keyMix = seed ^ this.seed;
        int hash = Integer.bitCount(keyMix) ^ 0x26bd42b3;
        int c = 649937587;
        String source = text == null ? "" : text;
        // Only the first 64 characters are mixed; null text is read as empty.
        int lim = Math.min(source.length(), 64);

        for (int i = 0; i < lim; i++) {
            char ch = source.charAt(i);

            // Three rounds with f = 0, 1, 2, so bitCount(f) is 0, 1, 1 in the test against c.
            for (int f = 0; f < 3; f++) {
                if ((Integer.bitCount(f) ^ keyMix) != c) {
                    c ^= Integer.bitCount(this.seed) ^ hash ^ Integer.rotateLeft(keyMix, c & 31);
                } else {
                    keyMix += this.seed * hash;
                }
            }

            int b = keyMix ^ (keyMix ^ ch);
            int d = hash ^ c + this.seed;
            keyMix = b ^ c * b - (d - this.seed);

            // Three rounds with f = 2, 1, 0, for which highestOneBit gives 2, 1, 0.
            for (int f = 2; f >= 0; f--) {
                keyMix = (keyMix ^ (keyMix + d) * 61) - (Integer.highestOneBit(f) ^ d);
            }

            // Evaluated as d ^ (rotateRight(c, ch & 31) - ch * keyMix), so the character both
            // rotates c and scales keyMix.
            hash = d ^ Integer.rotateRight(c, ch & 31) - ch * keyMix;
        }
        // For null or empty text, this returns a value derived only from the two seeds and the
        // starting constants.
        return Integer.rotateLeft(c, 29) - hash ^ keyMix;
    }

    /** Mixes both inputs, offsets them and returns their GCD folded with the mix state. */
    public long gcdMixSeeded(int a, int b) {
        int mixed = a ^ b ^ seed;
        // bitCount returns 0..32.
        int bits = Integer.bitCount(mixed);
        int rightMix = 649937288;
        int iterCap = bits ^ 0x26bd4188;

        if (bits >= 649937288) {
            mixed ^= iterCap + seed;
            rightMix = 0x26bd4188 ^ (mixed + mixed) * 171 - (iterCap << (seed & 31));
        } else {
            iterCap += (mixed + a) * 237 - (Integer.lowestOneBit(iterCap) ^ 0x26bd4188);
        }

        int rightFold = rightMix + (seed * rightMix ^ (iterCap ^ rightMix));
        int product = iterCap * a ^ iterCap;
        int leftMix = mixed ^ (product + product ^ mixed >>> (a & 31));

        // As in gcdMix, widening before Math.abs and adding at least 1 keeps both operands
        // positive, so the loop terminates.
        long x2 = Math.abs((long) a) + (leftMix & 0xFF) + 1L;
        long y2 = Math.abs((long) b) + (rightFold & 0xFF) + 1L;

        long t;
        // Euclid's algorithm: the pair (x2, y2) becomes (y2, x2 mod y2) until y2 is 0, leaving the
        // GCD in x2.
        while (y2 != 0) {
            t = x2;
            x2 = y2;
            y2 = t % y2;
        }
        // The int mix is sign-extended when xored into the long GCD, so a negative mix fills the
        // upper 32 bits.
        return x2 ^ (leftMix ^ Integer.rotateLeft(rightFold, 18) ^ product);
    }

    /** Counts up to 32 trimmed strings, each key suffixed with a hex digit from the mix state. */
    public Map<String, Integer> countStrings(String[] values) {
        int primaryKey = seed;
        int secondaryKey = Integer.bitCount(primaryKey) ^ 0x26bd426b;
        int seedToken = 649937515;

        // Only the first 32 elements are counted; a null array gives an empty map.
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = values[i];
            // A null element hashes as 0 and later becomes an empty base key.
            int h = (s == null ? 0 : s.hashCode());
            int keyShift = secondaryKey & 0x1f;
            int mixed = seedToken ^ (primaryKey + primaryKey) * 117 - (seedToken >>> keyShift);
            seedToken = mixed - ((Integer.highestOneBit(primaryKey) ^ mixed)
                    - (Integer.lowestOneBit(secondaryKey) ^ secondaryKey));
            int hashShift = h & 0x1f;
            // << binds tighter than ^, so seedToken is shifted by the hash's low five bits before
            // the xor with primaryKey.
            primaryKey = (primaryKey ^ seedToken << hashShift) + ((seed | secondaryKey) ^ secondaryKey & 0xf2);
            Integer.rotateRight(primaryKey, hashShift);
            Integer.rotateLeft(secondaryKey, keyShift);
            // Four rounds, each subtracting a term that reads the primaryKey value left by the
            // previous round.
            for (int k = 0; k < 4; k++) {
                primaryKey -= Integer.rotateRight(secondaryKey, keyShift) + ((primaryKey | seedToken) ^ primaryKey & 0x2cc);
            }
            // The suffix is the mix & 0x1f in lowercase hex, one or two characters (26 gives
            // "1a"). Equal trimmed strings are counted together only when their suffixes match
            // too.
            String key = (values[i] == null ? "" : values[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(seedToken, 23) - secondaryKey ^ primaryKey) & 0x1f);
            Integer count = counts.get(key);
            counts.put(key, count == null ? 1 : 1 + count);
        }
        return counts;
    }

    /** Index of the last of up to 32 values whose mix state equals {@code target}, or -1. */
    public int lastMatchIndex(int[] values, int target) {
        // The target seeds the state, so the final test compares against a value that the target
        // itself helped produce.
        int state = seed ^ target;
        int feedback = 0x26bd4041 ^ Integer.reverse(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int current = values[index];
            int low = Integer.lowestOneBit(seed) ^ state;
            int pivot = low + (seed + low);
            // Four rounds. The else branch recomputes pivot, which the next round's test reads.
            for (int round = 0; round < 4; round++) {
                if ((Integer.reverseBytes(state) ^ pivot) <= pivot) {
                    state += (Integer.reverseBytes(state) ^ state) - (feedback + current);
                } else {
                    pivot = state + seed + (seed ^ state);
                }
            }
            int sum = state + pivot;
            state = sum ^ Integer.rotateRight(sum, sum & 0x1f) - feedback * pivot;
            feedback = (current + state) * 957;
            int pass = 3;
            // Three passes, for pass = 3, 2, 1.
            do {
                if ((Integer.reverseBytes(pivot) ^ pivot) <= feedback) {
                    state -= state + pivot;
                } else {
                    state ^= Integer.rotateRight(state, pass & 0x1f) + (pivot - pivot);
                }
            } while (--pass > 0);
            // There is no early exit, so later matches overwrite found and the last matching index
            // wins. A null or empty array, or no match, returns -1. Because state carries across
            // elements, whether index i matches depends on values 0 through i.
            if ((Integer.rotateLeft(pivot, 20) ^ state ^ feedback) == target) {
                found = index;
            }
        }
        return found;
    }

    /** Index of the last of up to 32 values whose mix state equals {@code target}, or -1. */
    public int lastMatchIndexRotated(int[] values, int target) {
        int state = seed ^ target;
        int rotation = Integer.reverseBytes(state) ^ 0x26bd4119;
        int accumulator = 649937177;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int current = values[index];
            int round = 3;
            do {
                // Three rounds. The else branch changes rotation, which the next round's test
                // reads.
                if ((Integer.reverse(rotation) ^ rotation) <= state) {
                    accumulator ^= state - current - accumulator * rotation;
                } else {
                    rotation ^= Integer.rotateLeft(state, seed & 0x1f) + (state - round);
                }
            } while (--round > 0);
            int mixed = rotation ^ (current ^ accumulator);
            int product = (state + mixed) * 979 - (state ^ accumulator);
            // (product - seed) & 3 is 0..3, so one of the four numbered cases runs.
            switch (product - seed & 3) {
                case 0:
                    product ^= seed;
                    break;
                case 1:
                    accumulator = (product + mixed) * 885;
                    break;
                case 2:
                    mixed -= Integer.bitCount(product) ^ accumulator;
                    break;
                case 3:
                    product -= (mixed ^ mixed) + (product - seed);
                    break;
                default:
                    accumulator = mixed - product + (Integer.reverseBytes(accumulator) ^ product);
            }
            rotation = product << (accumulator & 0x1f) ^ Integer.rotateRight(mixed, mixed & 0x1f);
            state = (accumulator ^ accumulator) + product;
            // As above, the last matching index wins and -1 means no match or no input; the mix
            // depends on all earlier elements.
            if ((Integer.rotateLeft(accumulator, 1) ^ state ^ rotation) == target) {
                found = index;
            }
        }
        return found;
    }

    /** Copies the map, rewriting each key as prefix + key + a hex suffix from the mix state. */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int primaryKey = seed;
        int secondaryKey = Integer.reverse(primaryKey) ^ 0x26bd40d4;
        int seedToken = 649937108;
        // LinkedHashMap keeps the source map's iteration order in the result.
        Map<String, String> result = new LinkedHashMap<>();
        // A null map gives an empty result, and a null prefix is treated as empty.
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key or value into the text "null".
            String key = String.valueOf(entry.getKey());
            seedToken -= secondaryKey * primaryKey ^ (primaryKey + seedToken) * 517;
            // Signed comparison, so any negative xor result also passes.
            if ((primaryKey ^ seed) < 24) {
                primaryKey += (primaryKey | seed) ^ primaryKey & 0x5e;
            }
            secondaryKey = primaryKey >>> (seed & 0x1f);
            // The suffix is the unsigned lowercase hex of the mix, 1 to 8 characters (-1 gives
            // "ffffffff"). If two rewritten keys coincide, the later entry's value replaces the
            // earlier one, so the result can be smaller than the input.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(seedToken, 27) + secondaryKey ^ primaryKey),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /** Copies the map, rewriting each key as prefix + key + a hex suffix mixed from the key's hash. */
    public Map<String, String> prefixKeysByHash(Map<String, String> map, String prefix) {
        int primaryKey = seed;
        int secondaryKey = Integer.reverse(primaryKey) ^ 0x26bd43a1;
        int seedToken = 649937825;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // The state carries across entries, so a key's suffix depends on its own hash and on
            // the order in which the source map iterates.
            int keyHash = key.hashCode();
            int mixed = primaryKey - ((seedToken ^ secondaryKey) - (seedToken >> (secondaryKey & 0x1f)));
            Integer.rotateRight(mixed, mixed & 0x1f);
            for (int k = 0; k < 3; k++) {
                seedToken ^= seed * secondaryKey - (Integer.lowestOneBit(secondaryKey) ^ mixed);
            }
            seedToken -= seedToken - seed;
            primaryKey = mixed - keyHash - (mixed + secondaryKey);
            for (int k = 0; k < 4; k++) {
                // & binds tighter than ^, and the comparison is signed, so any negative result
                // takes the first branch.
                if (((primaryKey | secondaryKey) ^ primaryKey & 0x2d) < k) {
                    secondaryKey ^= seedToken + keyHash + ((secondaryKey | keyHash) ^ secondaryKey & 0x1de);
                } else {
                    primaryKey = ((primaryKey | k) ^ primaryKey & 0xe9) - (primaryKey + k);
                }
            }
            // The suffix is 1 to 8 lowercase hex characters, and colliding rewritten keys keep the
            // later value.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(seedToken, 1) - secondaryKey ^ primaryKey),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /** Spreads weights of 1..4 per character of the first 64 over three slots. */
    public int[] charWeights(String text) {
        int primaryKey = seed;
        int secondaryKey = Integer.reverseBytes(primaryKey) ^ 0x26bd436b;
        int seedToken = 649937771;
        String source = text == null ? "" : text;
        int lim = Math.min(source.length(), 64);
        // Three slots, all zero for null or empty text.
        int[] weights = new int[3];
        for (int i = 0; i < lim; i++) {
            char current = source.charAt(i);
            int tripled = seedToken + (seedToken + seedToken);
            // Unless the rotated value is exactly 31, tripled is replaced by secondaryKey squared.
            if (Integer.rotateRight(tripled, tripled & 0x1f) != 31) {
                tripled = secondaryKey * secondaryKey;
            } else {
                primaryKey = tripled + secondaryKey - secondaryKey * tripled;
            }
            for (int round = 3; round > 0; round--) {
                int mixed = (tripled + primaryKey) * 373 ^ ((seed | primaryKey) ^ primaryKey & 0x271);
                int sum = mixed + primaryKey;
                secondaryKey = mixed - (sum * 677 + sum);
            }
            int diff = tripled - (tripled ^ current);
            seedToken = diff ^ (diff + diff) * 535;
            // Clearing the sign bit keeps the slot in 0..2, and the weight is secondaryKey's low
            // two bits plus 1, so 1..4. Two characters therefore add between 2 and 8 in total.
            weights[((Integer.rotateLeft(seedToken, 25) + secondaryKey ^ primaryKey) & 0x7fffffff) % 3] += (secondaryKey & 3) + 1;
        }
        return weights;
    }

    /** Mixes up to 32 values and selection-sorts the results (descending when requested). */
    public int[] sortIntsBySelection(int[] values, boolean descending) {
        int primaryKey = seed;
        int secondaryKey = Integer.reverseBytes(primaryKey) ^ 0x26bd4375;
        int seedToken = 649937781;
        // The output length is min(length, 32); a null array gives an empty result.
        int[] sorted = new int[values == null ? 0 : Math.min(values.length, 32)];
        for (int passage = 0; passage < sorted.length; passage++) {
            int current = values[passage];
            int rotated = Integer.rotateRight(primaryKey, seed & 0x1f);
            int mixed = seedToken ^ (rotated ^ (seedToken ^ seed));
            secondaryKey += Integer.rotateLeft(primaryKey, seed & 0x1f);
            // Three rounds, each feeding the new mixed back into primaryKey.
            for (int round = 3; round > 0; round--) {
                int product = (mixed + secondaryKey) * 277;
                mixed = product ^ secondaryKey * seed;
                primaryKey -= secondaryKey - mixed;
            }
            switch ((primaryKey ^ primaryKey) & 3) {
                case 0:
                    primaryKey += Integer.rotateLeft(secondaryKey, mixed & 0x1f);
                    break;
                case 1:
                    secondaryKey = (current + mixed) * 121;
                    break;
                case 2:
                    primaryKey += (mixed + mixed) * 323 ^ (seed + secondaryKey) * 979;
                    break;
                case 3:
                    secondaryKey ^= current * secondaryKey - primaryKey * primaryKey;
                    break;
                default:
                    primaryKey -= Integer.reverse(secondaryKey) ^ secondaryKey;
            }
            seedToken = mixed - ((secondaryKey << (mixed & 0x1f)) - (primaryKey + secondaryKey) * 657);
            sorted[passage] = Integer.rotateLeft(seedToken, 7) - secondaryKey ^ primaryKey;
        }
        // Selection sort: the smallest (or largest, when descending) remaining value is swapped
        // into each slot in turn.
        for (int i = 0; i < sorted.length; i++) {
            int extreme = i;
            for (int j = i + 1; j < sorted.length; j++) {
                if (descending ? sorted[j] > sorted[extreme] : sorted[j] < sorted[extreme]) {
                    extreme = j;
                }
            }
            int t = sorted[i];
            sorted[i] = sorted[extreme];
            sorted[extreme] = t;
        }
        return sorted;
    }

    /** Splits the first 64 characters, walked backwards, wherever the mix state is even. */
    public List<String> splitReversed(String text) {
        int primaryKey = seed;
        int secondaryKey = Integer.bitCount(primaryKey) ^ 0x26bd40b5;
        int seedToken = 649937077;
        String source = text == null ? "" : text;
        int lim = Math.min(source.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            // Characters are read from index lim-1 down to 0, so chunks come out in reversed
            // character order.
            char current = source.charAt(lim - 1 - i);
            int mixed = secondaryKey - (seedToken * primaryKey + (primaryKey ^ seedToken));
            for (int step = 3; step >= 0; step--) {
                // The scaled sum wraps, so the signed test can go either way for large values.
                if ((mixed + step) * 121 < seedToken) {
                    seedToken = primaryKey * primaryKey - (seedToken + seedToken);
                } else {
                    seedToken += Integer.rotateLeft(primaryKey, step & 0x1f) + (primaryKey + mixed);
                }
            }
            primaryKey = primaryKey + (Integer.rotateRight(seedToken, primaryKey & 0x1f) ^ mixed * primaryKey)
                    + (((mixed | current) ^ mixed & 0x3d3) + (mixed ^ current));
            // The shifted form is used only when primaryKey exceeds mixed by exactly 13; otherwise
            // secondaryKey is mixed ^ (seedToken + primaryKey).
            secondaryKey = mixed ^ (primaryKey - mixed == 13 ? primaryKey << (mixed & 0x1f) : seedToken + primaryKey);
            seedToken = (primaryKey | primaryKey) ^ primaryKey & 0x357;
            chunk.append(current);
            // & 1 tests bit 0, so the chunk closes after this character whenever the mix is even.
            if (((Integer.rotateLeft(seedToken, 9) + secondaryKey ^ primaryKey) & 1) == 0) {
                chunks.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0)
            chunks.add(chunk.toString());
        return chunks;
    }

    /** Running difference of per-element 64-bit hashes over up to 32 values. */
    public long[] runningHashes(int[] values) {
        int primaryKey = seed;
        int secondaryKey = Integer.reverse(primaryKey) ^ 0x26bd4004;
        int seedToken = 649936900;
        // Only the first 32 values are read; a null array gives an empty result.
        int processed = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[processed];
        long snapshot = 0L;
        for (int passage = 0; passage < processed; passage++) {
            int current = values[passage];
            for (int round = 3; round > 0; round--) {
                // The product wraps, so this signed test can take either branch.
                if ((seedToken + primaryKey) * 463 < 13) {
                    seedToken ^= Integer.reverse(current) ^ secondaryKey;
                } else {
                    seedToken = secondaryKey * secondaryKey + seedToken * secondaryKey;
                }
            }
            secondaryKey -= seedToken - secondaryKey ^ (secondaryKey ^ secondaryKey);
            int offset = seedToken - seed;
            Integer.reverse(offset);
            for (int k = 0; k < 3; k++) {
                offset += Integer.highestOneBit(secondaryKey) ^ secondaryKey;
            }
            primaryKey = offset + ((seedToken + offset) * 159 ^ Integer.rotateRight(seedToken, seed & 0x1f));
            // Each packed hash (mix in the high word, seedToken zero-extended in the low word) is
            // subtracted from snapshot. result[i] is the negated sum of hashes 0 through i,
            // wrapping modulo 2^64.
            snapshot -= (long) (Integer.rotateLeft(seedToken, 18) - secondaryKey ^ primaryKey) << 32 ^ seedToken & 0xffffffffL;
            result[passage] = snapshot;
        }
        return result;
    }

    /** Seeded integer mixer with a three-way branch on the low bits. */
    public int mixThree(int x) {
        int hash = seed ^ x;
        int b = Integer.bitCount(hash) ^ 0x26bd4167;
        int c = 649937255;
        // The two low bits pick case 0 or case 1; values 2 and 3 both fall to the default.
        switch ((Integer.highestOneBit(x) ^ hash) & 3) {
            case 0:
                c = ((0x26bd4167 | x) ^ 0x144) - (649937255 + hash) * 695;
                break;
            case 1:
                b += b + 649937255;
                break;
            default:
                hash += ((hash | x) ^ hash & 0x24c) + Integer.rotateRight(649937255, seed & 0x1f);
        }
        int d = b ^ (b ^ hash ^ b >>> (x & 0x1f));
        for (int round = 4; round > 0; round--) {
            // d + seed can wrap, so a large positive sum may turn negative and take the else
            // branch.
            if (d + seed > 1) {
                c -= c - seed - (d >> (c & 0x1f));
            } else {
                c ^= (seed ^ d) + hash * c;
            }
        }
        int e = d - hash + (x + c) * 805;
        int f = e * e + Integer.rotateLeft(c, hash & 0x1f);
        int g = f - ((f | f) ^ f & 0x169);
        int h = g + ((c >>> (g & 0x1f)) + (seed + hash) * 827);
        // Evaluated as (rotateLeft(c, 2) + h) ^ hash.
        return Integer.rotateLeft(c, 2) + h ^ hash;
    }

    /** Keyed rotating hash over the first 64 characters. */
    public int hashStringRotated(String text, int seed) {
        // The parameter seed hides the field, so the field is named as this.seed.
        int keyMix = seed ^ this.seed;
        int hash = Integer.bitCount(keyMix) ^ 0x26bd43af;
        int c = 649937839;
        String source = text == null ? "" : text;
        int lim = Math.min(source.length(), 64);
        for (int i = 0; i < lim; i++) {
            char ch = source.charAt(i);
            Integer.rotateRight(hash, hash & 0x1f);
            // Three left rotations by keyMix's low bits, equal to one rotation by three times that
            // amount modulo 32.
            for (int k = 0; k < 3; k++) {
                hash = Integer.rotateLeft(hash, keyMix & 0x1f);
            }
            // The character enters through (ch + hash) * 807, and the field seed is added on top.
            hash ^= (ch + hash) * 807 + (hash + this.seed);
            keyMix ^= c & 0x21e ^ (c | hash);
            c = hash ^ hash ^ Integer.rotateRight(keyMix, this.seed & 0x1f);
        }
        // For null or empty text, this returns a value derived only from the two seeds and the
        // starting constants.
        return Integer.rotateLeft(c, 15) - hash ^ keyMix;
    }

    /** Index of the last of up to 32 values whose mix state equals {@code target}, or -1. */
    public int lastMatchIndexFolded(int[] values, int target) {
        int state = seed ^ target;
        int mask = Integer.reverseBytes(state) ^ 0x26bd4216;
        int accumulator = 649937430;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int current = values[index];
            // Evaluated as accumulator ^ ((accumulator ^ mask) - ((mask | state) ^ (mask &
            // 0x2af))).
            int mixed = accumulator ^ (accumulator ^ mask) - ((mask | state) ^ mask & 0x2af);
            mask ^= mask - current;
            int folded = mixed ^ (state & 0xd6 ^ state);
            int product = folded - ((Integer.bitCount(folded) ^ state) + (current + mask) * 307);
            int delta = mask - mask;
            state -= delta;
            int round = 4;
            // Four rounds, with round going 4 down to 1.
            do {
                int shifted = state ^ delta;
                state = shifted - shifted * mask;
            } while (--round > 0);
            accumulator = product ^ seed + mask + (mask - state);
            // The last matching index wins; a null or empty array, or no match, returns -1.
            if ((Integer.rotateLeft(accumulator, 31) ^ state ^ mask) == target) {
                found = index;
            }
        }
        return found;
    }

    /** 64-bit hash over up to 32 longs. */
    public long foldLongs(long[] values) {
        int primaryKey = seed;
        int secondaryKey = Integer.reverse(primaryKey) ^ 0x26bd4297;
        int seedToken = 649937559;
        // Only the first 32 values are read; null gives the hash of the starting state.
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long value = values[i];
            // Xors the high 32 bits into the low 32 before narrowing, the same folding
            // Long.hashCode uses, so both halves of the long affect the mix.
            int folded = (int) (value ^ value >>> 32);
            for (int round = 2; round > 0; round--) {
                seedToken += primaryKey ^ primaryKey;
                secondaryKey = Integer.reverse(secondaryKey) ^ seedToken ^ seedToken >>> (seed & 0x1f);
            }
            seedToken -= (secondaryKey ^ secondaryKey) - (seedToken + seedToken);
            Integer.rotateRight(primaryKey, secondaryKey & 0x1f);
            primaryKey = (seedToken | seed) ^ seedToken & 0x187;
            secondaryKey = secondaryKey + (folded + seedToken + (seedToken ^ seed))
                    + (((primaryKey | seed) ^ primaryKey & 0x310) + (Integer.highestOneBit(seed) ^ primaryKey));
        }
        // The high word is (rotateLeft(seedToken, 15) + secondaryKey) ^ primaryKey, and the low
        // word is seedToken zero-extended by the mask.
        return (long) (Integer.rotateLeft(seedToken, 15) + secondaryKey ^ primaryKey) << 32 ^ seedToken & 0xffffffffL;
    }

    /** 64-bit hash over up to 32 longs, read from the last one backwards. */
    public long foldLongsReversed(long[] values) {
        int primaryKey = seed;
        int secondaryKey = Integer.reverse(primaryKey) ^ 0x26bd413c;
        int seedToken = 649937212;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            // Reads index count-1 down to 0, so for arrays longer than 32 only the first 32
            // elements count, taken last-first.
            long value = values[count - 1 - i];
            int folded = (int) (value ^ value >>> 32);
            primaryKey += (Integer.reverse(seed) ^ secondaryKey) + secondaryKey * folded;
            secondaryKey = primaryKey - secondaryKey ^ secondaryKey - seedToken;
            seedToken += secondaryKey + seed;
            // The first branch runs unless seedToken - primaryKey equals the folded value exactly.
            if (seedToken - primaryKey != folded) {
                int mixed = (seed + primaryKey) * 455 + (secondaryKey << (seedToken & 0x1f));
                secondaryKey = primaryKey + mixed ^ mixed;
            } else {
                primaryKey += (primaryKey + seedToken) * 705 + ((primaryKey | seedToken) ^ primaryKey & 0x13c);
            }
            // Four rounds. Either branch changes a value the next test reads.
            for (int round = 4; round > 0; round--) {
                if ((primaryKey ^ secondaryKey) >= seedToken) {
                    seedToken ^= Integer.rotateLeft(seedToken, seed & 0x1f);
                } else {
                    secondaryKey ^= secondaryKey ^ seedToken;
                }
            }
        }
        return (long) (Integer.rotateLeft(seedToken, 29) ^ primaryKey ^ secondaryKey) << 32 ^ seedToken & 0xffffffffL;
    }

    /** Copies the map, rewriting each key as prefix + key + a hex suffix mixed from the key's hash. */
    public Map<String, String> prefixKeysFolded(Map<String, String> map, String prefix) {
        int primaryKey = seed;
        int secondaryKey = Integer.bitCount(primaryKey) ^ 0x26bd434f;
        int seedToken = 649937743;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            // The doubled seedToken wraps, so this signed test can flip for large values.
            if (seedToken + seedToken <= keyHash) {
                seedToken = seedToken + (secondaryKey ^ secondaryKey) - (primaryKey - secondaryKey);
            } else {
                primaryKey += (secondaryKey + primaryKey) * 795;
            }
            int round = 4;
            // Four rounds with round = 4, 3, 2, 1. Each subtracts a product of the key hash, and
            // round enters the seedToken update.
            do {
                primaryKey -= seedToken * keyHash ^ secondaryKey + keyHash;
                seedToken -= (Integer.lowestOneBit(secondaryKey) ^ secondaryKey) - (primaryKey - round);
            } while (--round > 0);
            int mixed = primaryKey - (primaryKey - secondaryKey ^ secondaryKey * secondaryKey)
                    ^ secondaryKey << (keyHash & 0x1f);
            int rotated = Integer.rotateRight(seedToken, mixed & 0x1f);
            secondaryKey -= Integer.reverseBytes(mixed) ^ secondaryKey ^ rotated;
            primaryKey = seedToken - seed;
            // The suffix is 1 to 8 lowercase hex characters, and if rewritten keys coincide, the
            // later entry's value replaces the earlier one.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(seedToken, 5) ^ primaryKey ^ secondaryKey),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }
}
