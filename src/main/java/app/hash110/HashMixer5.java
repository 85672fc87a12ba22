/*
 * Provides deterministic integer mixers that turn strings, int and long arrays, int grids,
 * doubles, bytes, string arrays and string maps into 32- and 64-bit hashes, printable scrambled
 * text, piece lists, histograms, tallies, sorted or scaled values and gcd-based pair digests. Each
 * method starts a few int state words from the public seed field and a method-specific constant,
 * folds its input in with wrapping 32-bit arithmetic, rotations and bit counts (one element at a
 * time where the input is a sequence), and builds its output from a final combination of those
 * words. No method assigns seed or any other field, so the result depends on the arguments and on
 * seed as read during the call. Null inputs are treated as empty, and most sequence inputs are
 * capped at 64 characters, 32 elements or 16 rows of 16 values. finalMix also runs its argument
 * through HashMixer9.mixSingle before mixing.
 */
package app.hash110;

import app.hash16.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing routines driven by {@link #seed}.
 * Every routine caps the number of elements it reads from its input.
 */
public final class HashMixer5 {
    public final long salt;
    /**
     * Public and mutable: every routine reads it directly, often several times per step, so
     * assigning a new value changes all later outputs. Two instances with the same seed give equal
     * results for equal inputs, except that finalMix also depends on what HashMixer9 returns.
     */
    public int seed = 267828;

    /**
     * Only sets salt; seed keeps its field initializer until a caller assigns it.
     */
    public HashMixer5() {
        salt = 650736446L;
    }

    /**
     * Spreads weighted hits over three buckets while walking the text back to front. Each
     * character read adds a weight of 1 to 4 to one bucket, so for a 10-character string the three
     * counts sum to between 10 and 40. Null or empty text returns {0, 0, 0}.
     */
    public int[] histogram3(String text) {
        int h1 = seed;
        int bitCount = Integer.bitCount(h1);
        int h3 = 650736529;
        int h2 = bitCount ^ 0x26c97391;
        String safe = text == null ? "" : text;
        // At most 64 characters are read; a 100-character string uses indices 0..63, and this loop
        // visits them from 63 down to 0.
        int limit = Math.min(safe.length(), 64);
        int[] h4 = new int[3];
        for (int i5 = 0; i5 < limit; i5++) {
            char c6 = safe.charAt(limit - 1 - i5);
            int step;
            // x ^ h2 equals h2 exactly when x is 0, and lowestOneBit(h3) is 0 only for h3 == 0, so
            // the first branch runs only when h3 is zero.
            if ((Integer.lowestOneBit(h3) ^ h2) == h2) {
                h2 = seed ^ h3;
                step = h1 + Integer.rotateLeft(h3, h3 & 31);
            } else {
                step = h3 * h2 - Integer.rotateRight(h3, h3 & 31);
            }
            h1 = step + Integer.rotateRight(step, c6 & 31);
            h2 ^= Integer.rotateLeft(h2, h2 & 31) + h1 * h2;
            // Subtraction binds tighter than ^, and & tighter than ^, so this is h3 ^ (((c6 | h3)
            // ^ (h3 & 0x85)) - seed * h1).
            int t = h3 ^ ((c6 | h3) ^ h3 & 0x85) - seed * h1;
            // (t & 0xd7) ^ t clears the bits of 0xd7 in t; for t = 0xFF the result is 0x28.
            h3 = t & 0xd7 ^ (t | t);
            // Masking with Integer.MAX_VALUE clears the sign bit, so % 3 yields 0..2 instead of a
            // negative index; the weight (h2 & 3) + 1 lies in 1..4.
            h4[((Integer.rotateLeft(h3, 21) - h2 ^ h1) & Integer.MAX_VALUE) % 3] += (h2 & 3) + 1;
        }
        return h4;
    }

    /**
     * Cuts the text, read back to front, into consecutive pieces; a piece ends after a character
     * whenever bit 2 of the mixed value is clear. Characters are appended in reverse order, so
     * joining the pieces gives the reversed prefix: for "abc" the pieces concatenate to "cba".
     * Null or empty text gives an empty list.
     */
    public List<String> splitChunks(String text) {
        int h1 = seed;
        Integer.reverseBytes(h1);
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        int h3 = 650736808;
        for (int i6 = 0; i6 < limit; i6++) {
            char c7 = safe.charAt(limit - 1 - i6);
            int t = (seed | h1) ^ h1 & 0x1a9;
            h1 ^= t << (c7 & 31) ^ h3 + h3;
            int u = (h3 >>> (t & 31)) + (h3 + h1);
            int h2 = u + (h3 + u);
            // h2 was just rebuilt from h3 and h1, so the branch chosen here depends on every
            // character read so far.
            switch ((Integer.reverseBytes(h2) ^ h2) & 3) {
                case 0:
                    h2 = Integer.reverseBytes(seed) ^ h3;
                    break;
                case 1:
                    h1 ^= h3 - c7 ^ h2 + h2;
                    break;
                case 2:
                    h1 = Integer.highestOneBit(h3) ^ h2;
                    break;
                case 3:
                    h1 += (seed | h1) ^ h1 & 0x3ac ^ ((h2 | h1) ^ h2 & 0x12a);
                    break;
                default:
                    h3 = Integer.rotateRight(h2, h1 & 31);
                    break;
            }
            // The character is appended before the split test, so a split leaves it at the end of
            // the closed piece and no piece can be empty.
            current.append(c7);
            if (((Integer.rotateLeft(h3, 18) + h2 ^ h1) & 4) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Adds the trailing piece that the last character did not close; the length check keeps an
        // empty string out when the final character already closed a piece.
        if (current.length() > 0) parts.add(current.toString());
        return parts;
    }

    /**
     * Folds up to 16 rows of up to 16 values into a 64-bit digest, reading each row right to left.
     * Null rows are skipped, jagged rows use their own length, and a null or empty grid returns
     * the digest of the initial state words.
     */
    public long digestMatrix(int[][] grid) {
        int h1 = seed;
        int reverse = Integer.reverse(h1);
        int h3 = 650736460;
        int h2 = reverse ^ 0x26c9734c;
        int h4 = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i5 = 0; i5 < h4; i5++) {
            int[] row = grid[i5];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c6 = 0; c6 < cols; c6++) {
                // grid[i5] is the same array as row; index cols - 1 - c6 walks only the first 16
                // entries of a longer row, from index 15 down to 0.
                int val = grid[i5][cols - 1 - c6];
                for (int j7 = 4; j7 > 0; j7--) {
                    // The state difference is compared with the counter values 4, 3, 2, 1; a match
                    // applies the multiply-and-reverse update, and any other value folds seed into
                    // h1.
                    if (h2 - h1 == j7) {
                        h1 ^= h2 * h1 ^ (Integer.reverse(j7) ^ h3);
                    } else {
                        h1 -= seed ^ h1;
                    }
                }
                h2 += h2 * h2;
                h1 += Integer.highestOneBit(h2) ^ h1;
                // Subtraction binds tighter than &, so the switch key is (h1 - h2) & 3; only cases
                // 0 and 3 read the cell value.
                switch (h1 - h2 & 3) {
                    case 0:
                        h3 += h2 - val - Integer.rotateRight(h2, h1 & 31);
                        break;
                    case 1:
                        h1 -= h3 * h3;
                        break;
                    case 2:
                        h1 = (h1 + h3) * 27 + (h3 - seed);
                        break;
                    default:
                        h2 = h1 - val;
                        break;
                }
                h3 ^= (h3 + h3) * 335 + (h1 + h2) * 797;
            }
        }
        // The shifted high word has zero low bits, so the XOR puts the combined word in bits
        // 63..32 and h3 unchanged in bits 31..0. The 4294967295L mask keeps h3's sign from
        // spreading into the high half: combined word 1 with h3 = -1 gives 0x00000001FFFFFFFF.
        return ((long) (Integer.rotateLeft(h3, 10) + h2 ^ h1) << 32) ^ (h3 & 4294967295L);
    }

    /**
     * Maps each character read, in forward order, to one output character, so the output length is
     * min(length, 64). The state carries over between steps, so each output character depends on
     * all characters before it.
     */
    public String scramble(String text) {
        int h1 = seed;
        int reverseBytes = Integer.reverseBytes(h1);
        int h3 = 650736472;
        int h2 = reverseBytes ^ 0x26c97358;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        StringBuilder h5 = new StringBuilder();
        for (int i6 = 0; i6 < limit; i6++) {
            char c7 = safe.charAt(i6);
            // Multiplying by the character code feeds it into h1 before the other words are
            // updated.
            h1 = (Integer.reverseBytes(seed) ^ h1) + h1 * c7;
            int t = (h1 | c7) ^ h1 & 0x1a3 ^ (Integer.bitCount(h3) ^ h2) ^ h2;
            h3 -= h1 >> (t & 31);
            switch (Integer.rotateLeft(h1, h1 & 31) & 3) {
                case 0:
                    h1 -= Integer.rotateRight(t, c7 & 31);
                    break;
                case 1:
                    h3 ^= (h1 + h1) * 899;
                    break;
                case 2:
                    t = h1 ^ h3 ^ (h3 + h3) * 875;
                    break;
                case 3:
                    h3 = t - seed;
                    break;
                default:
                    h3 ^= (h1 | h3) ^ h1 & 0x1ad;
                    break;
            }
            h2 = t - (h1 + h3 + (Integer.bitCount(t) ^ h1));
            // (x & 63) + 32 gives codes 32..95, space to underscore, so the output is printable
            // ASCII; low bits 100001 (33) give 65, the letter A.
            h5.append((char) (((Integer.rotateLeft(h3, 22) - h2 ^ h1) & 63) + 32));
        }
        return h5.toString();
    }

    /**
     * Same bucket scheme as histogram3, but with thirteen buckets and forward character order;
     * each character read adds 1 to 4 to one of buckets 0..12.
     */
    public int[] histogram13(String text) {
        int h1 = seed;
        int reverseBytes = Integer.reverseBytes(h1);
        int h3 = 650737373;
        int h2 = reverseBytes ^ 0x26c976dd;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        int[] h4 = new int[13];
        for (int i5 = 0; i5 < limit; i5++) {
            char c6 = safe.charAt(i5);
            // Three rounds multiply h2 by the character code and feed the result back into h1.
            for (int k7 = 3; k7 > 0; k7--) {
                h2 = h2 * c6 ^ (h2 ^ h1);
                h1 += h1 + h2 - (h1 + h3);
            }
            int t = h2 - (h2 + c6 ^ Integer.rotateRight(h1, h1 & 31));
            h1 = h1 + ((h3 | h1) ^ h3 & 0x378) ^ (t + seed) * 287;
            h2 = t - (h3 - h1 - (Integer.bitCount(seed) ^ h1));
            // An arithmetic right shift leaves h3 unchanged when the count c6 & 31 is 0, which
            // happens for characters such as space (32) or '@' (64), or when h3 is 0 or -1.
            if (h3 >> (c6 & 31) == h3) {
                h1 ^= h3 ^ Integer.lowestOneBit(h2);
                h3 = h1 - seed;
            } else {
                h3 = h3 - h3 ^ (seed + h2) * 7;
            }
            // Same non-negative modulo as in histogram3, here giving a bucket index 0..12.
            h4[((Integer.rotateLeft(h3, 13) ^ h1 ^ h2) & Integer.MAX_VALUE) % 13] += (h2 & 3) + 1;
        }
        return h4;
    }

    /**
     * Returns min(64, max(0, count)) longs, so a negative count gives an empty list and 100 gives
     * 64 elements. count is also XORed into the starting state, so the first elements for count 3
     * and count 5 need not match.
     */
    public List<Long> longSeries(int count) {
        int h1 = seed ^ count;
        int bitCount = Integer.bitCount(h1);
        int h3 = 650737169;
        int h2 = bitCount ^ 0x26c97611;
        List<Long> h4 = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i5 = 0; i5 < limit; i5++) {
            for (int k6 = 0; k6 < 2; k6++) {
                // Two comparison rounds, offset by k6, choose between resetting h1 from the
                // position and growing h2.
                if (h1 - k6 >= h2) {
                    h1 = h3 * i5 - (h3 + h3);
                } else {
                    h2 += (h1 + h1) * 163;
                }
            }
            h3 = Integer.rotateRight(h3, h1 & 31) + (h2 + seed) * 87;
            int t = h3 ^ h1;
            // The multiplication by the index ties each element to its position; at index 0, t * 0
            // is 0 and h2 becomes t.
            h2 = t ^ t * i5;
            // Packed the same way as the grid digests: combined word high, h3 low.
            h4.add(((long) (Integer.rotateLeft(h3, 3) + h2 ^ h1) << 32) ^ (h3 & 4294967295L));
        }
        return h4;
    }

    /**
     * Counts the first 32 items under derived keys. Each key is the trimmed item plus a lowercase
     * hex suffix 0..1f taken from the running state, so equal items can land under different keys.
     * The LinkedHashMap keeps keys in first-seen order, and a null or empty array returns an empty
     * map.
     */
    public Map<String, Integer> tallyStrings(String[] items) {
        int h1 = seed;
        int reverseBytes = Integer.reverseBytes(h1);
        int h3 = 650737360;
        int h2 = reverseBytes ^ 0x26c976d0;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> h4 = new LinkedHashMap<>();
        for (int i5 = 0; i5 < count; i5++) {
            String item = items[i5];
            // A null item counts as hash 0 and, below, as an empty string; String.hashCode is
            // fixed by the platform, so keys repeat across runs for the same seed.
            int code = item == null ? 0 : item.hashCode();
            h3 += (h2 << (code & 31)) + (h1 - h1);
            // The hash code enters only through h3 here; it reaches h2 on the next line.
            int t = (h2 ^ (h1 >>> (seed & 31)) - (seed ^ h1)) - (((h1 | h1) ^ h1 & 0x14b) + h3 * h3);
            h1 += Integer.rotateRight(t, t & 31);
            h2 = (t + code) * 377;
            switch (h3 + h2 & 3) {
                case 0:
                    h1 ^= h2 * h2;
                    break;
                case 1:
                    h2 += h1 * h1;
                    break;
                case 2:
                    h1 ^= (h2 | h3) ^ h2 & 0xd7;
                    break;
                default:
                    h2 ^= seed + h1;
                    break;
            }
            // & 31 limits the suffix to 0..31, written as "0".."f" or "10".."1f"; the item " ab "
            // with suffix value 26 gives the key "ab1a".
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(h3, 13) - h2 ^ h1) & 31);
            Integer prev = h4.get(key);
            // A missing key starts at 0, so the first hit stores 1 and each repeat adds one.
            h4.put(key, ((prev == null ? 0 : prev) + 1));
        }
        return h4;
    }

    /**
     * Folds up to 16 rows of up to 16 values, row by row and left to right, into a 64-bit digest;
     * null rows are skipped.
     */
    public long digestRows(int[][] grid) {
        int h1 = seed;
        int reverseBytes = Integer.reverseBytes(h1);
        int h3 = 650736450;
        int h2 = reverseBytes ^ 0x26c97342;
        int h4 = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i5 = 0; i5 < h4; i5++) {
            int[] row = grid[i5];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c6 = 0; c6 < cols; c6++) {
                int val = grid[i5][c6];
                h2 = (h3 >>> (h1 & 31)) - (h2 + h2);
                h1 -= h2 - h1 ^ h3 + seed;
                int shift = h1 & 31;
                h3 = h3 - ((h1 | h1) ^ shift ^ h3 >> (h2 & 31)) ^ h1 * val + (Integer.reverse(seed) ^ h1);
                // The signed comparison against h2 chooses between re-spreading h3 and rebuilding
                // h1 from h3 and the cell value.
                if ((Integer.reverseBytes(seed) ^ h1) <= h2) {
                    int t = h3 + (h3 ^ h3);
                    h3 = t + (h2 - t ^ t << shift);
                } else {
                    h1 = (h3 | val) ^ h3 & 0x167;
                }
                for (int k7 = 1; k7 > 0; k7--) {
                    int t = h1 - (h3 + h2 ^ h1 >>> (val & 31));
                    h1 = t - t;
                }
            }
        }
        // Same packing as digestMatrix, but the high word is rotateLeft(h3, 24) - h2, XORed with
        // h1.
        return ((long) (Integer.rotateLeft(h3, 24) - h2 ^ h1) << 32) ^ (h3 & 4294967295L);
    }

    /**
     * Same traversal and null handling as digestRows, with a different per-cell update.
     */
    public long digestGrid(int[][] grid) {
        int h1 = seed;
        int bitCount = Integer.bitCount(h1);
        int h3 = 650736834;
        int h2 = bitCount ^ 0x26c974c2;
        int h4 = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i5 = 0; i5 < h4; i5++) {
            int[] row = grid[i5];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c6 = 0; c6 < cols; c6++) {
                int val = grid[i5][c6];
                int base = h1 + ((h2 + h1) * 747 ^ h3 - h2);
                int t = h3 + (h3 - h3 + (h3 ^ h2));
                int shift = base & 31;
                h2 ^= Integer.rotateRight(t, shift) ^ (seed + t) * 437;
                // rotateLeft(h2, 1) equals h2 only when all bits match, that is h2 is 0 or -1; in
                // every other case the cell value is mixed into t here, and this is the only line
                // that reads val.
                if (Integer.rotateLeft(h2, 1) != h2) {
                    t ^= ((val | h2) ^ h2 & 0xe) - Integer.rotateLeft(t, shift);
                } else {
                    h2 = (base | base) ^ base & 0x127 ^ base;
                }
                // h2 - base is wrapping subtraction, so large operands of opposite sign can give
                // either branch.
                if (h2 - base > 4) {
                    h1 = base ^ (seed ^ h2);
                    h2 ^= (h2 | h2) ^ h2 & 0x3a6;
                } else {
                    h1 = base - (h2 * h2 - (h2 ^ t));
                }
                int sq = t * t;
                // sq - sq * h1 equals t * t * (1 - h1) in wrapping arithmetic.
                h3 = sq - sq * h1;
            }
        }
        return ((long) (Integer.rotateLeft(h3, 20) - h2 ^ h1) << 32) ^ (h3 & 4294967295L);
    }

    /**
     * Returns min(64, max(0, value)) longs. The position term i6 counts down from h4 - 1 to 0, so
     * the last element is mixed with position 0.
     */
    public List<Long> longSequence(int value) {
        int h1 = seed ^ value;
        int h2 = Integer.reverseBytes(h1) ^ 0x26c975af;
        List<Long> h3 = new ArrayList<>();
        int h4 = Math.min(64, Math.max(0, value));
        for (int i5 = 0; i5 < h4; i5++) {
            int i6 = h4 - 1 - i5;
            int t = h2 ^ ((h1 | h2) ^ h1 & 0x3c5) + (Integer.lowestOneBit(h2) ^ 0x26c975af);
            int c7 = 2;
            // The body runs exactly twice: c7 starts at 2 and the loop stops once the
            // pre-decrement reaches 0.
            do {
                Integer.rotateRight(h1, t & 31);
                t = Integer.reverseBytes(650737071) ^ h1;
            } while (--c7 > 0);
            int u = t - ((t ^ h1) - (h1 ^ 0x26c975af));
            int sq = h1 + u * u;
            h1 = sq ^ (Integer.lowestOneBit(650737071) ^ sq);
            // The counted-down position i6 and a seed-driven rotation of h1 feed into h2.
            h2 = u ^ (i6 ^ u ^ Integer.rotateLeft(h1, seed & 31));
            h3.add(((long) (Integer.rotateLeft(650737071, 3) + h2 ^ h1) << 32) ^ (650737071 & 4294967295L));
        }
        return h3;
    }

    /**
     * Encodes the text, read back to front, into printable characters 32..95, one per character
     * read; output position i corresponds to input position limit - 1 - i.
     */
    public String mixText(String text) {
        int h1 = seed;
        int reverse = Integer.reverse(h1);
        int h3 = 650736967;
        int h2 = reverse ^ 0x26c97547;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        StringBuilder h4 = new StringBuilder();
        for (int i5 = 0; i5 < limit; i5++) {
            char c6 = safe.charAt(limit - 1 - i5);
            h1 = h1 * h3 ^ (h2 ^ c6);
            for (int k7 = 2; k7 > 0; k7--) {
                // Two rounds of the same update, each using the current h3.
                h3 -= (h1 + h3) * 515;
            }
            int sq = h2 * h2;
            // ^ has the lowest precedence here, so h3 becomes (rotateLeft(...) + rotateRight(h2,
            // seed & 31)) ^ (((h2 | h1) ^ (h2 & 0x7a)) - (c6 + h2) * 393).
            h3 = Integer.rotateLeft(h3 ^ sq - sq, h2 & 31) + Integer.rotateRight(h2, seed & 31)
                    ^ ((h2 | h1) ^ h2 & 0x7a) - (c6 + h2) * 393;
            h4.append((char) (((Integer.rotateLeft(h3, 25) ^ h1 ^ h2) & 63) + 32));
        }
        return h4.toString();
    }

    /**
     * Folds up to the first 32 longs, visited from index h4 - 1 down to 0, into a 64-bit digest.
     * Each long is reduced to 32 bits by XORing its halves: 0x0000000100000002L becomes 3.
     */
    public long digestLongs(long[] values) {
        int h1 = seed;
        int bitCount = Integer.bitCount(h1);
        int h3 = 650737069;
        int h2 = bitCount ^ 0x26c975ad;
        int h4 = values == null ? 0 : Math.min(values.length, 32);
        for (int i5 = 0; i5 < h4; i5++) {
            long v6 = values[h4 - 1 - i5];
            int l7 = (int) (v6 ^ (v6 >>> 32));
            int t = h1 ^ h3 * seed;
            int mixed;
            // When the equality holds, l7 is mixed into h2 here; otherwise this step uses only h2
            // and seed, and l7 enters through u and h3 below.
            if (h2 - t == h3) {
                int sum = h3 + l7;
                h2 -= t + l7 + sum;
                mixed = t ^ sum * 209 + Integer.rotateLeft(h2, l7 & 31);
            } else {
                mixed = Integer.rotateRight(h2, seed & 31);
            }
            h1 = mixed ^ (seed ^ h2);
            int u = (Integer.bitCount(l7) ^ h1) + (Integer.reverseBytes(h2) ^ h1);
            h3 = u * l7 + (h2 - u);
        }
        return ((long) (Integer.rotateLeft(h3, 29) ^ h1 ^ h2) << 32) ^ (h3 & 4294967295L);
    }

    /**
     * Hashes the text, read back to front, under a caller key XORed with seed and returns 32 bits;
     * null or empty text returns a value built only from the key and seed.
     */
    public int mixWithKey(String text, int key) {
        int h2 = key ^ seed;
        int bitCount = Integer.bitCount(h2);
        int h3 = 650736867;
        int h1 = bitCount ^ 0x26c974e3;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        for (int i5 = 0; i5 < limit; i5++) {
            char c6 = safe.charAt(limit - 1 - i5);
            int t = h2 + h3;
            int u = h3 + t;
            // Shifts bind looser than + and -, and ^ looser than shifts, so this is ((h1 - ((h1 +
            // h1) ^ (t * 869))) >>> (seed & 31)) ^ (h2 ^ c6).
            h1 = h1 - (h1 + h1 ^ t * 869) >>> (seed & 31) ^ (h2 ^ c6);
            h3 = u + (h2 >> (u & 31));
            for (int k7 = 2; k7 > 0; k7--) {
                // Each of the two rounds rebuilds h1 from seed, h3 and the character, then folds
                // h1 into h3.
                h1 = seed + h3 - h2 * c6;
                h3 ^= (h1 >> (h1 & 31)) + (h3 - h3);
            }
            // With wrapping addition, h2 + h1 differs from h2 exactly when h1 is nonzero.
            if (h2 + h1 != h2) {
                h1 ^= h3 ^ h2;
                h2 += (h2 >>> (c6 & 31)) + Integer.rotateRight(h2, seed & 31);
            } else {
                h3 ^= (seed + h1) * 133 + (h3 ^ h2);
            }
            h2 ^= (h1 | h2) ^ h1 & 0x2ea ^ h3 >> (h1 & 31);
        }
        return Integer.rotateLeft(h3, 21) ^ h2 ^ h1;
    }

    /**
     * Takes a gcd of |a| and |b|, each raised by 1..256 from the state, and XORs it with state
     * words. The +1 keeps both operands at least 1, so the loop never divides by zero, and
     * widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648).
     */
    public long gcdMix(int a, int b) {
        int h1 = a ^ b ^ seed;
        int h2 = Integer.bitCount(h1) ^ 0x26c97659;
        int h3 = h1 - (650737241 - a);
        int h4 = h2 - (650737241 - seed - Integer.rotateLeft(h2, 25));
        int h6 = (0x26c97659 | h3) ^ 0x26c97610;
        int h5;
        // The product wraps, so this is a signed comparison of the wrapped product with h3.
        if (h3 * h6 <= h3) {
            h5 = h6 - ((Integer.reverse(h4) ^ h6) + (h4 + h4) * 461);
            h4 = Integer.rotateRight(h5, seed & 31) + (seed + h3) * 165;
        } else {
            h5 = h6 - (h4 >>> (a & 31));
        }
        long x6 = Math.abs((long) a) + (h3 & 255) + 1L;
        long y7 = Math.abs((long) b) + (h5 & 255) + 1L;
        // Euclid's algorithm: with x6 = 7 and y7 = 10 the pairs go (10, 7), (7, 3), (3, 1), (1,
        // 0), leaving the gcd 1 in x6.
        while (y7 != 0L) {
            long tmp = y7;
            y7 = x6 % y7;
            x6 = tmp;
        }
        // x6 is the gcd, at least 1; the int on the right is sign-extended to long before the XOR,
        // so a negative mix sets all 32 upper bits.
        return x6 ^ (h3 ^ Integer.rotateLeft(h5, 24) ^ h4);
    }

    /**
     * Splits the text, in original order, into non-empty pieces that join back to the prefix that
     * was read; a piece closes when bits 0 and 2 of the mixed value are both clear. Null or empty
     * text gives an empty array.
     */
    public String[] splitTokens(String text) {
        int h1 = seed;
        int reverse = Integer.reverse(h1);
        int h3 = 650736766;
        int h2 = reverse ^ 0x26c9747e;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i5 = 0; i5 < limit; i5++) {
            char c6 = safe.charAt(i5);
            h1 ^= h3 - h2 - (h2 + c6) * 889;
            // The low two bits of h1, rotated by seed & 31, choose one of four updates.
            switch (Integer.rotateLeft(h1, seed & 31) & 3) {
                case 0:
                    h1 -= h1 * c6 + seed * h2;
                    break;
                case 1:
                    h1 -= Integer.reverseBytes(h1) ^ h1;
                    break;
                case 2:
                    h1 ^= h2 + h1 ^ h1 >>> (h2 & 31);
                    break;
                default:
                    h2 = h3 - h3;
                    break;
            }
            for (int k6 = 4; k6 > 0; k6--) {
                // h2 - h2 is 0, so the first branch runs only while h1 is 0; otherwise h1 is
                // folded with h3 in each of the four rounds.
                if (h2 - h2 == h1) {
                    h2 -= h1 - c6 - (h1 + h2);
                } else {
                    h1 ^= (Integer.lowestOneBit(h3) ^ h3) + (h3 + h2) * 369;
                }
            }
            int t = h3 - ((h2 << (seed & 31)) + (Integer.bitCount(seed) ^ h1));
            h3 = t ^ (h2 - seed ^ h1 * seed);
            current.append(c6);
            // & 5 tests bits 0 and 2 together, so the masked value must be 0 for a split.
            if (((Integer.rotateLeft(h3, 8) - h2 ^ h1) & 5) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) parts.add(current.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Folds up to 16 rows of up to 16 values, each row read right to left as in digestMatrix, into
     * a 64-bit digest; null rows are skipped.
     */
    public long digestTable(int[][] table) {
        int h1 = seed;
        int bitCount = Integer.bitCount(h1);
        int h3 = 650736897;
        int h2 = bitCount ^ 0x26c97501;
        int h4 = table == null ? 0 : Math.min(table.length, 16);
        for (int i5 = 0; i5 < h4; i5++) {
            int[] row = table[i5];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c6 = 0; c6 < cols; c6++) {
                int val = table[i5][cols - 1 - c6];
                // Two passes mix val into h3 through the factor 919 and then carry h3 ^ h2 into
                // h1.
                for (int i6 = 0; i6 < 2; i6++) {
                    h3 -= (h2 + val) * 919;
                    h1 += h3 ^ h2;
                }
                int t = h3 - (h3 ^ h2);
                // Signed comparison between a rotation of h1 and the raw cell value, so a negative
                // cell value makes the first branch more likely.
                if (Integer.rotateRight(h1, h2 & 31) > val) {
                    h1 = (t ^ val) - t * t;
                    h2 = Integer.reverseBytes(h2) ^ t;
                } else {
                    t ^= h2 + h2 ^ (t + h1) * 401;
                }
                int u = t - (val + t);
                h3 = u + (h2 + seed - u * seed);
                h2 -= (h3 >>> (seed & 31)) + (h1 + h2);
            }
        }
        return ((long) (Integer.rotateLeft(h3, 9) ^ h1 ^ h2) << 32) ^ (h3 & 4294967295L);
    }

    /**
     * Folds up to the first 32 longs, in forward order, into a 64-bit digest; a null or empty
     * array returns the digest of the initial words.
     */
    public long digestWords(long[] words) {
        int h1 = seed;
        int bitCount = Integer.bitCount(h1);
        int h3 = 650736755;
        int h2 = bitCount ^ 0x26c97473;
        int h4 = words == null ? 0 : Math.min(words.length, 32);
        for (int i5 = 0; i5 < h4; i5++) {
            long v6 = words[i5];
            // Shifts bind tighter than ^ and - tighter than ^, so this is h1 ^ (h1 - (int) (v6 ^
            // (v6 >>> 32))), using the same half-fold as digestLongs.
            int t = h1 ^ h1 - (int) (v6 ^ v6 >>> 32);
            h2 += (h3 + ((h3 ^ h3) + (h3 - h2)) + h2) * 735;
            int u = t - h2;
            h3 = u + ((h2 ^ h2) - (Integer.lowestOneBit(h2) ^ u));
            h1 = t ^ (seed ^ h2);
        }
        return ((long) (Integer.rotateLeft(h3, 15) + h2 ^ h1) << 32) ^ (h3 & 4294967295L);
    }

    /**
     * Returns one double for each of the first 32 inputs, each multiplied by a factor 1..128 and
     * divided by |h2| + 1. The ratio is positive and at most 128, so zeros, NaN and infinities
     * keep their kind and no result exceeds 128 times its input's magnitude.
     */
    public double[] scaleWithRotation(double[] values) {
        int h1 = seed;
        int bitCount = Integer.bitCount(h1);
        int h3 = 650737359;
        int h2 = bitCount ^ 0x26c976cf;
        int h4 = values == null ? 0 : Math.min(values.length, 32);
        double[] h5 = new double[h4];
        for (int i6 = 0; i6 < h4; i6++) {
            // Only the low 32 bits of the IEEE 754 bit pattern are kept, so values that differ
            // only in sign, exponent or upper mantissa give the same bits: 1.0 and 2.0 both have a
            // zero low word.
            int bits = (int) Double.doubleToLongBits(values[i6]);
            int t = h2 ^ (h3 * h1 ^ (Integer.lowestOneBit(seed) ^ h1));
            h1 += Integer.reverseBytes(h1) ^ h1 ^ h3 >> (h1 & 31);
            int mixed = t + ((h1 + h1) * 45 - (seed ^ h1));
            for (int k7 = 2; k7 >= 0; k7--) {
                // Three rounds (k7 = 2, 1, 0) test h3 + k7 against 13; only the first branch mixes
                // in the value's bits.
                if (h3 + k7 <= 13) {
                    h3 ^= h1 + bits;
                } else {
                    h1 ^= (h3 | mixed) ^ h3 & 0x1f2 ^ ((h3 | k7) ^ h3 & 0x3d5);
                }
            }
            h2 = mixed >>> (h1 & 31);
            if (h2 + h1 <= h2) {
                h1 ^= Integer.bitCount(h3) ^ h1;
                int rotated = Integer.rotateLeft(h1, seed & 31);
                h3 += Integer.rotateLeft(h2, bits & 31) ^ rotated;
            } else {
                h3 ^= Integer.rotateRight(h3, seed & 31);
            }
            // h2 is converted to double before Math.abs, so Integer.MIN_VALUE gives 2147483648.0
            // rather than staying negative and the divisor is at least 1.
            h5[i6] = values[i6] * (((Integer.rotateLeft(h3, 11) + h2 ^ h1) & 127) + 1.0d) / (Math.abs((double) h2) + 1.0d);
        }
        return h5;
    }

    /**
     * Folds up to 16 rows of up to 16 values, each row read right to left, into a 64-bit digest;
     * null rows are skipped.
     */
    public long digestCells(int[][] table) {
        int h1 = seed;
        int reverse = Integer.reverse(h1);
        int h3 = 650737217;
        int h2 = reverse ^ 0x26c97641;
        int h4 = table == null ? 0 : Math.min(table.length, 16);
        for (int i4 = 0; i4 < h4; i4++) {
            int[] row = table[i4];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c5 = 0; c5 < cols; c5++) {
                int val = table[i4][cols - 1 - c5];
                h2 ^= h1 - h3 + (h2 >>> (h2 & 31));
                h3 = ((h3 | val) ^ h3 & 0xc4) - (h3 ^ Integer.reverse(h1)) - (seed + h2) * 955;
                // h2 ^ h2 is 0, so the first branch runs for every nonzero cell, and a zero cell
                // instead doubles h3.
                if ((h2 ^ h2) != val) {
                    h2 = h2 - ((Integer.lowestOneBit(h3) ^ h1) + (h1 + h3)) - (h3 ^ val);
                } else {
                    h3 += h3;
                }
                int j6 = h3 + h3;
                for (int k7 = 2; k7 > 0; k7--) {
                    // The rotation test compares j6, rotated by h2's low five bits, with h2; a
                    // mismatch clears the bits of 0xda in j6.
                    if (Integer.rotateRight(j6, h2 & 31) == h2) {
                        h3 += h3 - j6 + Integer.rotateRight(j6, h3 & 31);
                    } else {
                        j6 = j6 & 0xda ^ (j6 | j6);
                    }
                }
                h1 = j6 ^ j6 - j6;
            }
        }
        return ((long) (Integer.rotateLeft(h3, 4) + h2 ^ h1) << 32) ^ (h3 & 4294967295L);
    }

    /**
     * Same gcd scheme as gcdMix, with offsets (h5 & 255) + 1 and (h2 & 255) + 1, and a different
     * preliminary mix of first, second and seed.
     */
    public long gcdPair(int first, int second) {
        int h1 = first ^ second ^ seed;
        int reverseBytes = Integer.reverseBytes(h1);
        int h3 = reverseBytes ^ 0x26c9754e;
        int h2 = reverseBytes + (650736974 + first);
        // Subtraction binds tighter than &, so the key is (h3 - h1) & 3; values 2 and 3 both take
        // the default branch.
        switch (h3 - h1 & 3) {
            case 0:
                h3 = h2 ^ Integer.reverseBytes(seed);
                break;
            case 1:
                h3 ^= h2 - h2;
                break;
            default:
                h1 ^= (Integer.lowestOneBit(h2) ^ h1) + seed * h2;
                break;
        }
        int f3 = h3 + Integer.rotateLeft(h3, h3 & 31);
        int g4 = h1 + (Integer.bitCount(h1) ^ h2);
        int h5 = g4 ^ g4 + g4;
        for (int i6 = 0; i6 < 2; i6++) {
            // Shifting a nonzero int left by 1..31 never returns the same value, so this holds
            // only when seed & 31 is 0 or f3 is 0.
            if ((f3 << (seed & 31)) == f3) {
                f3 ^= (h5 | h5) ^ h5 & 0xf0;
            } else {
                h2 -= (f3 ^ h2) - (Integer.highestOneBit(f3) ^ h2);
            }
        }
        // Both gcd operands are at least 1 for the same reason as in gcdMix.
        long x7 = Math.abs((long) first) + (h5 & 255) + 1L;
        long y8 = Math.abs((long) second) + (h2 & 255) + 1L;
        while (y8 != 0L) {
            long tmp = y8;
            y8 = x7 % y8;
            x7 = tmp;
        }
        // + binds tighter than ^, so the mix is h5 ^ (rotateLeft(h2, 14) + f3), sign-extended
        // before it is XORed with the long gcd.
        return x7 ^ (h5 ^ Integer.rotateLeft(h2, 14) + f3);
    }

    /**
     * Scales each of the first 32 doubles by a state-derived factor 1..128 over |h2| + 1, using
     * the same output formula as scaleWithRotation with rotation 12.
     */
    public double[] weighDoubles(double[] values) {
        int h1 = seed;
        int reverseBytes = Integer.reverseBytes(h1);
        int h3 = 650736778;
        int h2 = reverseBytes ^ 0x26c9748a;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] h4 = new double[count];
        for (int i5 = 0; i5 < count; i5++) {
            int b7 = (int) Double.doubleToLongBits(values[i5]);
            for (int k8 = 0; k8 < 4; k8++) {
                // Four rounds, each rotating h1 by its round number 0..3, fold the value's low 32
                // bits into h2.
                h2 = h2 - (Integer.rotateRight(h3, b7 & 31) - (h1 - h3)) + Integer.rotateLeft(h1, k8 & 31);
            }
            h1 -= (h3 | b7) ^ h3 & 0x1b;
            h3 = (h3 ^ (h2 + b7) * 873 + h2 * h3) - (h2 ^ seed);
            switch ((h1 ^ h1) & 3) {
                case 0:
                    h2 -= h1 ^ h3;
                    break;
                case 1:
                    h2 -= (b7 + h3) * 721;
                    break;
                case 2:
                    h1 -= h1 * h2 - (h2 - seed);
                    break;
                default:
                    h3 = h3 * b7 ^ Integer.rotateRight(h1, h2 & 31);
                    break;
            }
            // Same ratio bounds as scaleWithRotation: positive and at most 128.
            h4[i5] = values[i5] * (((Integer.rotateLeft(h3, 12) + h2 ^ h1) & 127) + 1.0d) / (Math.abs((double) h2) + 1.0d);
        }
        return h4;
    }

    /**
     * Scales each of the first 32 doubles with the same output formula, here using rotation 24 and
     * subtraction of h2.
     */
    public double[] weighValues(double[] values) {
        int h1 = seed;
        int reverseBytes = Integer.reverseBytes(h1);
        int h3 = 650736827;
        int h2 = reverseBytes ^ 0x26c974bb;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] h4 = new double[count];
        for (int i5 = 0; i5 < count; i5++) {
            int w7 = (int) Double.doubleToLongBits(values[i5]);
            for (int i8 = 0; i8 < 3; i8++) {
                int t = h3 ^ h2 - w7;
                h3 = t - (t - i8);
            }
            int spread = h2 + (h2 ^ h3);
            int acc = h1 + (h3 << (w7 & 31));
            // Four rounds compare acc with its bit reversal XORed with itself, and update either
            // h3 or acc.
            for (int k9 = 4; k9 > 0; k9--) {
                if ((Integer.reverse(acc) ^ acc) > acc) {
                    h3 -= (seed | acc) ^ acc & 0x1c ^ spread >> (spread & 31);
                } else {
                    acc += Integer.rotateRight(h3, acc & 31) - (h3 + spread) * 505;
                }
            }
            h3 ^= spread * h3;
            h2 = spread + ((acc + spread) * 611 + (Integer.reverseBytes(acc) ^ h3));
            h1 = acc - (((h3 | acc) ^ h3 & 0xc0) - w7 * h3);
            // The divisor |h2| + 1 is taken as a double, so it is at least 1 for every h2.
            h4[i5] = values[i5] * (((Integer.rotateLeft(h3, 24) - h2 ^ h1) & 127) + 1.0d) / (Math.abs((double) h2) + 1.0d);
        }
        return h4;
    }

    /**
     * Scans positions 0 up to min(length, 32) - 1 and returns the last position at which the mixed
     * state equals target, or -1 if none does. A later match replaces an earlier one, and a null
     * or empty table returns -1.
     */
    public int findIndex(int[] table, int target) {
        int h1 = seed ^ target;
        int bitCount = Integer.bitCount(h1);
        int h2 = 650736859;
        int h3 = bitCount ^ 0x26c974db;
        int count = table == null ? 0 : Math.min(table.length, 32);
        int h4 = -1;
        for (int i5 = 0; i5 < count; i5++) {
            int value = table[i5];
            int t = h2 ^ (h3 ^ seed);
            // target is part of h1 from the start, so the state chain differs for each target.
            int u = (h1 + seed) * 335 - Integer.rotateLeft(t, t & 31);
            for (int j6 = 0; j6 < 2; j6++) {
                u += (t | u) ^ t & 0x2ce;
            }
            for (int j6 = 0; j6 < 4; j6++) {
                h3 -= (t | u) ^ t & 0x2a4 ^ ((t | t) ^ t & 0x33a);
                int bits = Integer.bitCount(j6) ^ h3;
                t = Integer.rotateLeft(t, seed & 31) ^ bits;
            }
            h3 += (Integer.reverseBytes(t) ^ h3) - (u ^ h3);
            h1 = u + (t - u ^ h3 << (h3 & 31));
            h2 = h3 * h1 ^ (h3 ^ h1);
            // No break: the scan continues, so the last match is the one reported.
            if ((Integer.rotateLeft(h2, 22) ^ h1 ^ h3) == target) h4 = i5;
        }
        return h4;
    }

    /**
     * Encodes each character read, in forward order, as one printable character 32..95; the output
     * length is min(length, 64).
     */
    public String encodeText(String text) {
        int h1 = seed;
        int reverse = Integer.reverse(h1);
        int h3 = 650736625;
        int h2 = reverse ^ 0x26c973f1;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i4 = 0; i4 < limit; i4++) {
            char c5 = safe.charAt(i4);
            // & binds tighter than ^, so this is h2 ^ (h1 ^ (h1 & 0xfb)), that is h2 XORed with h1
            // after the bits of 0xfb are cleared.
            int k6 = h2 ^ ((h1 | h1) ^ h1 & 0xfb);
            for (int i5 = 0; i5 < 3; i5++) {
                // Wrapping multiply, then a signed comparison, so either branch can follow for any
                // sign of h3.
                if ((h3 + h3) * 725 > k6) {
                    h1 ^= Integer.rotateRight(h1, c5 & 31);
                } else {
                    h3 ^= (k6 + h1) * 677;
                }
            }
            int t = k6 + ((h1 ^ k6) + (h1 >>> (h1 & 31)));
            int u = t & 0x76 ^ (t | h1) ^ (h1 + h1) * 687;
            h2 = u + ((h3 | u) ^ h3 & 0x2fa);
            h1 ^= (c5 | h3) ^ h3 & 0x122 ^ h3 - h1;
            out.append((char) (((Integer.rotateLeft(h3, 15) + h2 ^ h1) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Splits the text, read back to front, into non-empty pieces; a piece closes when bits 0 and 1
     * of the mixed value are both clear. Joining the pieces gives the prefix that was read,
     * reversed.
     */
    public String[] splitWords(String text) {
        int h1 = seed;
        int reverseBytes = Integer.reverseBytes(h1);
        int h3 = 650736772;
        int h2 = reverseBytes ^ 0x26c97484;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i5 = 0; i5 < limit; i5++) {
            char c6 = safe.charAt(limit - 1 - i5);
            int k7 = c6 & 31;
            int t = h3 ^ h1 >> k7;
            Integer.rotateRight(t, k7);
            for (int j7 = 0; j7 < 2; j7++) {
                h1 ^= h1 - h1 ^ seed * t;
            }
            // Two rounds (k8 = 1, then 0) compare h2 shifted by seed & 31 with the counter.
            for (int k8 = 1; k8 >= 0; k8--) {
                if (h2 >>> (seed & 31) > k8) {
                    h2 += h1 >> (h1 & 31);
                } else {
                    h2 ^= (h1 | h2) ^ h1 & 0x1c7;
                }
            }
            h3 = t ^ (Integer.rotateRight(h1, seed & 31) ^ (t + c6) * 307);
            int u = h2 << (h3 & 31);
            // u with the bits of 0x31e cleared from u | h1 is subtracted from u.
            h2 = u - ((u | h1) ^ u & 0x31e);
            current.append(c6);
            if (((Integer.rotateLeft(h3, 25) ^ h1 ^ h2) & 3) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) parts.add(current.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Element i holds the wrapping 64-bit sum of the per-element mixes 0..i, so the difference of
     * neighbouring elements gives that step's mix. A null or empty array returns an empty array.
     */
    public long[] prefixSums(int[] values) {
        int h1 = seed;
        int bitCount = Integer.bitCount(h1);
        int h3 = 650736814;
        int h2 = bitCount ^ 0x26c974ae;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] h4 = new long[count];
        long h5 = 0L;
        for (int i6 = 0; i6 < count; i6++) {
            int v7 = values[i6];
            h3 = Integer.bitCount(h2) ^ h1 ^ (h3 >>> (h2 & 31)) - h3 * h2;
            int t = h1 ^ h3 - seed;
            h1 = t ^ Integer.rotateLeft(t, v7 & 31) + Integer.rotateLeft(h2, t & 31);
            for (int k8 = 0; k8 < 3; k8++) {
                // Signed comparison: any negative h3 ^ h1 also passes the < 8 test and resets h2
                // from the value.
                if ((h3 ^ h1) < 8) h2 = (h1 + v7) * 487; else h2 -= h3 - k8;
            }
            // Each step adds the packed 64-bit mix to the total; overflow wraps.
            h5 += ((long) (Integer.rotateLeft(h3, 22) + h2 ^ h1) << 32) ^ (h3 & 4294967295L);
            h4[i6] = h5;
        }
        return h4;
    }

    /**
     * Splits the text, in original order, into non-empty pieces, closing one when bits 0 and 2 of
     * the mixed value are both clear.
     */
    public String[] splitLines(String text) {
        int h1 = seed;
        int reverseBytes = Integer.reverseBytes(h1);
        int h3 = 650737108;
        int h2 = reverseBytes ^ 0x26c975d4;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i5 = 0; i5 < limit; i5++) {
            char c6 = safe.charAt(i5);
            for (int j7 = 3; j7 > 0; j7--) {
                // & binds tighter than ^, so the test is ((h2 | seed) ^ (h2 & 0x339)) < 5, signed,
                // so negative values pass.
                if (((h2 | seed) ^ h2 & 0x339) < 5) {
                    h1 += seed * h1;
                } else {
                    h2 -= (Integer.lowestOneBit(h3) ^ h1) + (Integer.lowestOneBit(h3) ^ h2);
                }
            }
            // The character enters through h2 * c6; XORing with h3 replaces h3 by reverseBytes(h1)
            // ^ (h2 * c6).
            h3 ^= Integer.reverseBytes(h1) ^ h3 ^ h2 * c6;
            h2 = h2 - (h3 + c6) * 437 + h3 * c6;
            current.append(c6);
            if (((Integer.rotateLeft(h3, 7) - h2 ^ h1) & 5) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) parts.add(current.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Takes a gcd of offset absolute values of first and second and XORs it with state words.
     */
    public long pairDigest(int first, int second) {
        // first ^ second ^ seed is reduced to its bit count, 0..32, which is the only way the
        // state words depend on the arguments; the arguments themselves enter again through the
        // gcd.
        int bitCount = Integer.bitCount(first ^ second ^ seed);
        int h2 = 650737236;
        int h3 = bitCount ^ 0x26c97654;
        int shift = h3 & 31;
        int rotated = Integer.rotateRight(650737236, shift);
        int h5 = h3 ^ Integer.rotateRight(h3, shift);
        switch (Integer.rotateRight(650737236, rotated & 31) & 3) {
            case 0:
                rotated += 0x43897654 ^ rotated;
                break;
            case 1:
                h2 = h5 >> (h5 & 31);
                break;
            case 2:
                h5 += 650737236 - seed ^ 650737236 - seed;
                break;
            default:
                rotated -= rotated ^ 0x26c97654 ^ 650737236 - rotated;
                break;
        }
        int h4 = rotated << (h5 & 31) ^ Integer.rotateLeft(rotated, rotated & 31);
        // The +1 offsets keep both gcd operands at least 1, as in gcdMix.
        long x6 = Math.abs((long) first) + (rotated & 255) + 1L;
        long y7 = Math.abs((long) second) + (h2 & 255) + 1L;
        while (y7 != 0L) {
            long tmp = y7;
            y7 = x6 % y7;
            x6 = tmp;
        }
        // + binds tighter than ^, so the mix is rotated ^ (rotateLeft(h2, 13) + h4), sign-extended
        // to long.
        return x6 ^ (rotated ^ Integer.rotateLeft(h2, 13) + h4);
    }

    /**
     * Copies every entry into a new insertion-ordered map, renaming each key to prefix + key + a
     * hex suffix from the state. Null keys and values become "null" through String.valueOf, a null
     * prefix acts as empty, and a null map returns an empty map. If two renamed keys collide, the
     * later entry's value replaces the earlier one. The state carries from entry to entry, so the
     * suffixes follow the input map's iteration order.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int h1 = seed;
        int reverse = Integer.reverse(h1);
        int h3 = 650736752;
        int h2 = reverse ^ 0x26c97470;
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) return result;
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String k4 = String.valueOf(entry.getKey());
            int code = k4.hashCode();
            int t = h1 ^ (Integer.rotateRight(h3, seed & 31) ^ (Integer.reverseBytes(h1) ^ h1));
            // The key's hash code sets the rotation, so different keys usually take different
            // branches from the same state.
            switch (Integer.rotateLeft(h3, code & 31) & 3) {
                case 0:
                    h3 += h2 ^ h2 ^ (h2 + code) * 321;
                    break;
                case 1:
                    h2 ^= t ^ h2;
                    break;
                case 2:
                    h3 -= h2 + h3 - (Integer.highestOneBit(t) ^ h2);
                    break;
                default:
                    t -= Integer.rotateRight(t, h2 & 31) - h3 * h3;
                    break;
            }
            // Wrapping multiply and signed comparison decide whether t absorbs the hash code or h2
            // absorbs a rotation of t.
            if (h3 * t >= t) {
                t ^= t * code;
            } else {
                h2 ^= Integer.rotateLeft(t, t & 31);
            }
            h3 = ((h2 | code) ^ h2 & 0x3f) - (t - h2 + h2 * t);
            h1 = t - (h2 - t) ^ code ^ ((h3 | code) ^ h3 & 0x242);
            // toHexString writes the int as unsigned lowercase hex, 1 to 8 digits; a negative mix
            // such as -1 gives "ffffffff".
            result.put(safePrefix + k4 + Integer.toHexString(Integer.rotateLeft(h3, 3) + h2 ^ h1), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Mixes one int with seed into another int through fixed rounds; the same value and seed give
     * the same result.
     */
    public int mixInt(int value) {
        int h1 = value ^ seed;
        int h2 = 0x26c97429 ^ Integer.reverse(h1);
        Integer.rotateRight(h1, 9);
        int h3 = h2 - seed;
        for (int j4 = 0; j4 < 3; j4++) {
            // >> is an arithmetic shift, so a negative h3 keeps its sign bits while it is reduced.
            h3 -= (h3 >> (seed & 31)) - (h1 + h3);
            h2 -= (h2 | j4) ^ h2 & 0x37e;
        }
        int t = h3 - (Integer.bitCount(h1) ^ h3 ^ h1 + h2);
        for (int j4 = 0; j4 < 2; j4++) {
            h2 ^= (h1 ^ h1) - (h2 + t) * 213;
        }
        // + binds tighter than ^, so the result is h1 ^ (rotateLeft(t, 13) + h2).
        return h1 ^ Integer.rotateLeft(t, 13) + h2;
    }

    /**
     * Scales each of the first 32 doubles by a factor 1..128 over |h2| + 1, with the same bounds
     * as scaleWithRotation.
     */
    public double[] scaleValues(double[] in) {
        int h1 = seed;
        int reverseBytes = Integer.reverseBytes(h1);
        int h3 = 650737173;
        int h2 = reverseBytes ^ 0x26c97615;
        int count = in == null ? 0 : Math.min(in.length, 32);
        double[] h4 = new double[count];
        for (int i5 = 0; i5 < count; i5++) {
            int b7 = (int) Double.doubleToLongBits(in[i5]);
            h3 = (h3 ^ h3 >> (h3 & 31)) - (seed + h2) * 41;
            for (int k8 = 0; k8 < 2; k8++) {
                h3 += (h3 | h3) ^ h3 & 0x1b9;
                h2 = h2 * h1 ^ (h3 ^ k8);
            }
            h2 ^= h1 - h1 + Integer.rotateRight(h1, h2 & 31);
            // The branch depends on seed's bit count and h3, and only cases 1 and 3 read the
            // value's bits.
            switch ((Integer.bitCount(seed) ^ h3) & 3) {
                case 0:
                    h3 += h2 >>> (h1 & 31) ^ seed * h3;
                    break;
                case 1:
                    h2 ^= (b7 | h1) ^ h1 & 0x267;
                    break;
                case 2:
                    h3 -= Integer.rotateRight(h3, h1 & 31);
                    break;
                case 3:
                    h1 -= h1 + h3 + (h1 << (seed & 31));
                    break;
                default:
                    h3 += (b7 ^ h1) - ((seed | h1) ^ h1 & 0x5f);
                    break;
            }
            h1 += Integer.bitCount(h3) ^ h3;
            // The ratio is positive and at most 128, so each output keeps its input's sign.
            h4[i5] = in[i5] * (((Integer.rotateLeft(h3, 15) ^ h1 ^ h2) & 127) + 1.0d) / (Math.abs((double) h2) + 1.0d);
        }
        return h4;
    }

    /**
     * Returns the last position below min(length, 32) whose mixed state equals target, or -1; a
     * null or empty array returns -1 without mixing.
     */
    public int indexOf(int[] values, int target) {
        int h1 = seed ^ target;
        int h2 = 0x26c97678 ^ Integer.reverse(h1);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i4 = 0; i4 < count; i4++) {
            // The entry value enters the state only through t here, and through h1 on the line
            // after next.
            int t = (values[i4] + h2) * 119;
            int u = h2 - (h2 ^ h2);
            h2 = u ^ u - seed;
            h1 -= Integer.reverseBytes(t) ^ t;
            for (int k7 = 0; k7 < 3; k7++) {
                t = seed + h2 ^ (h2 + h2) * 845;
            }
            // No break, so a later match replaces an earlier one.
            if ((Integer.rotateLeft(t, 30) + h2 ^ h1) == target) found = i4;
        }
        return found;
    }

    /**
     * Produces one printable character 32..95 for each of the first 64 positions, so the output
     * length is min(length, 64).
     */
    public String scrambleText(String text) {
        int reverse = Integer.reverse(seed);
        int h3 = 650736767;
        int h2 = reverse ^ 0x26c9747f;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i4 = 0; i4 < limit; i4++) {
            safe.charAt(limit - 1 - i4);
            int t = h3 + seed;
            h2 ^= (h3 << (t & 31)) - (h3 << (h3 & 31));
            h3 = ((h2 | seed) ^ h2 & 0x8e) + (seed + t) * 155;
            for (int j6 = 2; j6 > 0; j6--) {
                // Two rounds (j6 = 2, then 1) compare h3 rotated by seed & 31 with the round
                // counter, using signed comparison.
                if (Integer.rotateRight(h3, seed & 31) < j6) {
                    t -= h2 << (t & 31);
                } else {
                    h2 -= h3 + seed - ((seed | h2) ^ h2 & 0x1f3);
                }
            }
            out.append((char) (((Integer.rotateLeft(h3, 8) - h2 ^ t) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Splits the text, in original order, into non-empty pieces, closing one whenever bit 0 of the
     * mixed value is clear.
     */
    public String[] chunkText(String text) {
        int h1 = seed;
        int reverse = Integer.reverse(h1);
        int h3 = 650737272;
        int h2 = reverse ^ 0x26c97678;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i5 = 0; i5 < limit; i5++) {
            char c6 = safe.charAt(i5);
            // Both entries come from the state before this character, so both rounds below use
            // pre-update differences.
            int[] tmp = new int[]{h2 - h1, h1 - h3};
            for (int j7 = 0; j7 < 2; j7++) {
                h3 = h3 + h2 - (tmp[j7] + h1) * 27;
            }
            int shift = c6 & 31;
            int k8 = h2 + (h1 << shift);
            // Rotating k8 by its own low five bits and taking the low two bits chooses the update;
            // values 2 and 3 both take the default branch.
            switch (Integer.rotateRight(k8, k8 & 31) & 3) {
                case 0:
                    h1 += (h3 | c6) ^ h3 & 0x1e0;
                    break;
                case 1:
                    h1 = Integer.rotateLeft(h3, shift);
                    break;
                default:
                    h1 ^= k8 ^ h1;
                    break;
            }
            h2 = k8 + ((h1 | h3) ^ h1 & 0x1b9);
            h3 += h1 - h2;
            current.append(c6);
            if (((Integer.rotateLeft(h3, 3) - h2 ^ h1) & 1) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) parts.add(current.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Hashes one int with seed into another through two fixed rounds and a shift that depends on
     * value's low five bits.
     */
    public int hashInt(int value) {
        int h1 = seed ^ value;
        int h2 = Integer.bitCount(h1) ^ 0x26c97604;
        for (int j3 = 0; j3 < 2; j3++) {
            int t = h2 ^ (0x26c97604 ^ h1);
            h2 = t ^ (h1 + j3) * 167 - (t + t) * 739;
        }
        // value & 31 sets the arithmetic shift amount, so values that differ by a multiple of 32
        // shift h1 by the same amount.
        int hi = h1 - (h1 >> (value & 31));
        int lo = h2 - (((seed | 0x26c97604) ^ 0x200) + hi * hi);
        int zero = lo ^ lo;
        int mixed = (650737156 + lo) * 593 - zero;
        return Integer.rotateLeft(mixed, 16) - lo ^ hi - (zero + (hi << (mixed & 31)));
    }

    /**
     * Combines two ints and seed into one int. The arguments enter together through right ^ left ^
     * seed, and left is also used on its own for h3 and the shift amount, whereas right appears
     * only in the XOR.
     */
    public int combine(int left, int right) {
        int h1 = right ^ left ^ seed;
        int h2 = Integer.reverse(h1) ^ 0x26c9753a;
        int h3 = 0x26c9753a ^ h2 * h2 + (h2 - left);
        int shift = left & 31;
        int product = h1 * h3;
        int acc = (h2 ^ h2 >>> shift) - (((h3 | product) ^ h3 & 0x2cc) + Integer.rotateRight(product, shift));
        // Four rounds add h3 + seed into acc, then grow h3 by seed ^ product, so each round uses a
        // larger h3.
        for (int j4 = 4; j4 > 0; j4--) {
            acc += h3 + seed;
            h3 += seed ^ product;
        }
        for (int j4 = 0; j4 < 2; j4++) {
            acc -= (acc + acc) * 75 ^ (seed + h3) * 961;
        }
        int folded = acc + (Integer.rotateRight(acc, seed & 31) ^ Integer.rotateRight(acc, acc & 31));
        // - binds tighter than ^, so the result is (rotateLeft(h3, 1) - folded) ^ product.
        return Integer.rotateLeft(h3, 1) - folded ^ product;
    }

    /**
     * Maps each of the first 32 values through the mix, then insertion-sorts the mapped values, so
     * the output holds transformed numbers in order rather than the inputs reordered; descending
     * reverses the order.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int h1 = seed;
        int h2 = 0x26c973d9 ^ Integer.reverseBytes(h1);
        int h3 = values == null ? 0 : Math.min(values.length, 32);
        int[] h4 = new int[h3];
        for (int i5 = 0; i5 < h3; i5++) {
            // h2 carries from element to element, so each mapped value also depends on all earlier
            // values.
            int c7 = (values[i5] ^ h1) + (h1 + h2) * 427;
            int t = c7 - (h2 ^ c7 ^ (c7 + h2) * 223);
            int u = h2 + (Integer.reverseBytes(t) ^ t);
            for (int k8 = 3; k8 > 0; k8--) {
                if (t - seed < k8) {
                    u += Integer.rotateRight(h1, t & 31) - (Integer.lowestOneBit(t) ^ t);
                } else {
                    t ^= h1 - u - (u >>> (h1 & 31));
                }
            }
            h2 = u + (t >>> (seed & 31));
            h4[i5] = Integer.rotateLeft(t, 13) - h2 ^ h1;
        }
        for (int i5 = 1; i5 < h3; i5++) {
            int x6 = h4[i5];
            int j7 = i5 - 1;
            while (j7 >= 0) {
                // Strict comparisons stop at equal values, so ties keep their order. In ascending
                // order [3, 1, 2] becomes [1, 3, 2] after 1 shifts 3 right, then [1, 2, 3] after 2
                // shifts 3.
                boolean cond = descending ? h4[j7] < x6 : h4[j7] > x6;
                if (!cond) break;
                h4[j7 + 1] = h4[j7];
                j7--;
            }
            // j7 + 1 is the first slot whose left neighbour does not have to move, or 0 when x6
            // belongs at the front.
            h4[j7 + 1] = x6;
        }
        return h4;
    }

    /**
     * Tallies the first 32 items under keys made of the trimmed item plus a hex suffix 0..1f, like
     * tallyStrings but with its own state updates; null items count as empty strings with hash 0.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int h1 = seed;
        int bitCount = Integer.bitCount(h1);
        int h3 = 650736704;
        int h2 = bitCount ^ 0x26c97440;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> h4 = new LinkedHashMap<>();
        for (int i5 = 0; i5 < count; i5++) {
            String item = items[i5];
            int code = item == null ? 0 : item.hashCode();
            // Three rounds subtract a rotation of h1 from h2 and reset h1 to seed + h2.
            for (int k6 = 0; k6 < 3; k6++) {
                h2 -= Integer.rotateRight(h1, seed & 31);
                h1 = seed + h2;
            }
            int shift = h3 & 31;
            int rotated = Integer.rotateLeft(h2, shift);
            int t = rotated - (h2 >>> (seed & 31));
            int u = h2 - (h3 + code) * 709;
            h2 = u ^ u + code;
            int v = t - (h3 ^ code);
            // Multiplication binds tighter than &, so the key is (v * h2) & 3; values 2 and 3 both
            // take the default branch.
            switch (3 & v * h2) {
                case 0:
                    h3 -= h2 + h2 + (Integer.highestOneBit(code) ^ h2);
                    break;
                case 1:
                    h2 = v >> (code & 31) ^ (v ^ seed) ^ h2;
                    break;
                default:
                    v += (v ^ h3) + (h3 << shift);
                    break;
            }
            h1 = v - (h2 + h2);
            // Suffix rule and key format as in tallyStrings.
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(h3, 14) - h2 ^ h1) & 31);
            Integer prev = h4.get(key);
            h4.put(key, ((prev == null ? 0 : prev) + 1));
        }
        return h4;
    }

    /**
     * Returns min(length, 32) bytes, each the low 8 bits of the final mix after one step of the
     * running state; key ^ seed starts the state and a null array returns an empty one.
     */
    public byte[] xorBytes(byte[] data, int key) {
        int h1 = key ^ seed;
        int reverse = Integer.reverse(h1);
        int h2 = 650737224;
        int h3 = reverse ^ 0x26c97648;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] h4 = new byte[count];
        for (int i5 = 0; i5 < count; i5++) {
            byte b6 = data[i5];
            int t = h3 - (h2 - h2) - (h1 - seed - (h2 ^ h1));
            h2 = t & 0x34a ^ (t | h1);
            int u = ((h2 | h2) ^ h2 & 0x304) - (h2 - h2);
            h3 = u + (u * u - (h1 - u));
            h1 += h3 >> (seed & 31);
            // The key is (h3 << (h1 & 31)) & 3. A shift of 2 or more clears both low bits, so case
            // 0 is taken unless h1 & 31 is 0 or 1.
            switch (h3 << (h1 & 31) & 3) {
                case 0:
                    h3 += Integer.rotateRight(h1, b6 & 31) - (h2 ^ h3);
                    break;
                case 1:
                    h2 ^= h2 ^ seed;
                    break;
                case 2:
                    h3 -= (b6 + h3) * 937 ^ (seed + h1) * 179;
                    break;
                default:
                    h2 -= h1 * h3 - (Integer.reverse(h2) ^ h2);
                    break;
            }
            // The cast keeps only the low 8 bits of the 32-bit mix.
            h4[i5] = (byte) (Integer.rotateLeft(h2, 14) ^ h1 ^ h3);
        }
        return h4;
    }

    /**
     * Returns one int for each of the first 32 values; the state carries over, so each output also
     * depends on the earlier values.
     */
    public int[] transformInts(int[] values) {
        int h1 = seed;
        int bitCount = Integer.bitCount(h1);
        int h3 = 650736536;
        int h2 = bitCount ^ 0x26c97398;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] h4 = new int[count];
        for (int i5 = 0; i5 < count; i5++) {
            int v6 = values[i5];
            // Multiplication binds tighter than &, so the key is ((h3 + h3) * 385) & 3.
            switch ((h3 + h3) * 385 & 3) {
                case 0:
                    h1 -= h1 + h2 ^ h2 - h2;
                    break;
                case 1:
                    h3 = (seed ^ h2) - h3 * h1;
                    break;
                case 2:
                    h1 += Integer.rotateRight(h2, seed & 31);
                    break;
                default:
                    h3 = (h3 ^ h3) + ((h1 | h1) ^ h1 & 0xe9);
                    break;
            }
            int t = h2 + ((h2 << (h2 & 31)) - (h3 - h3));
            int u = h1 + ((h3 | t) ^ h3 & 0x22a);
            // >> binds tighter than ^, so this is u - ((u * t) ^ (u >> (v6 & 31))).
            h1 = u - (u * t ^ u >> (v6 & 31));
            h3 = (h3 + v6) * 901;
            h2 = t - (seed ^ t);
            for (int j8 = 1; j8 > 0; j8--) {
                if (Integer.rotateLeft(h2, seed & 31) < h1) {
                    h3 += Integer.reverseBytes(v6) ^ h1;
                } else {
                    h1 -= seed;
                }
            }
            // Combined output word, one per input value.
            h4[i5] = Integer.rotateLeft(h3, 17) - h2 ^ h1;
        }
        return h4;
    }

    /**
     * Splits the text, read back to front, into non-empty pieces, closing one when bits 0 and 1 of
     * the mixed value are both clear.
     */
    public String[] splitPieces(String text) {
        int h1 = seed;
        int reverse = Integer.reverse(h1);
        int h3 = 650736916;
        int h2 = reverse ^ 0x26c97514;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i5 = 0; i5 < limit; i5++) {
            char c6 = safe.charAt(limit - 1 - i5);
            int t = h1 + (h3 + h2 + (h3 - h1));
            h3 += Integer.rotateRight(h2, t & 31);
            // The character enters h1 through (h3 + c6) * 461, and the remaining terms add the
            // bits of t | h3 outside 0x182.
            h1 = t ^ ((h3 + c6) * 461 ^ ((t | h3) ^ t & 0x182));
            switch ((Integer.bitCount(h3) ^ h3) & 3) {
                case 0:
                    h3 -= h1 * h1 - ((seed | h3) ^ h3 & 0x3d9);
                    break;
                case 1:
                    h1 += (seed + h3) * 175 + (h2 + h1) * 241;
                    break;
                case 2:
                    h2 ^= Integer.rotateRight(h2, h3 & 31) ^ Integer.rotateRight(h2, h1 & 31);
                    break;
                case 3:
                    h3 -= seed * h1 + (h3 ^ c6);
                    break;
                default:
                    h2 = h1 ^ h1;
                    h2 ^= h3 >>> (c6 & 31);
                    break;
            }
            current.append(c6);
            if (((Integer.rotateLeft(h3, 19) ^ h1 ^ h2) & 3) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) parts.add(current.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Mixes one int with seed through one conditional step and returns 32 bits.
     */
    public int mixSeed(int value) {
        int h1 = seed ^ value;
        int h2 = Integer.bitCount(h1) ^ 0x26c9759e ^ h1 >> (value & 31);
        int h3 = h2 - (h2 - value);
        // The addition wraps, so a large positive h3 can also make the sum negative and apply the
        // multiply.
        if (650737054 + h3 < 0) h1 += 650737054 * h1;
        int h4 = h1 + ((Integer.lowestOneBit(h1) ^ 0x26c9759e) - (650737054 + h3));
        return Integer.rotateLeft(650737054, 30) + h3 ^ h4;
    }

    /**
     * Tallies the first 32 items under keys made of the trimmed item plus a hex suffix 0..1f, with
     * a hash-driven update of h1 and h2 per item; null items count as empty strings with hash 0.
     */
    public Map<String, Integer> countEntries(String[] items) {
        int h1 = seed;
        int h2 = 0x26c97547 ^ Integer.reverse(h1);
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> h3 = new LinkedHashMap<>();
        for (int i4 = 0; i4 < count; i4++) {
            String item = items[i4];
            int code = item == null ? 0 : item.hashCode();
            // & binds tighter than ^, so this is h1 ^ ((code | h2) ^ (h2 & 0x3b7)).
            int t = h1 ^ ((code | h2) ^ h2 & 0x3b7);
            int base = (t + h2) * 459 + (t + t);
            for (int k6 = 2; k6 > 0; k6--) {
                h2 ^= Integer.reverse(base) ^ t;
                base = seed ^ h2;
            }
            h1 = t - h2 * h2;
            for (int k6 = 2; k6 > 0; k6--) {
                // Two rounds compare h1 with seed's bit count XORed with h2, and adjust whichever
                // word the test selects.
                if ((Integer.bitCount(seed) ^ h2) == h1) {
                    h2 += base - h2;
                } else {
                    h1 += (seed ^ h2) - (h2 ^ h2);
                }
            }
            // The suffix uses base, the last value computed in the loop above, together with h2
            // and h1.
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(base, 24) - h2 ^ h1) & 31);
            Integer prev = h3.get(key);
            h3.put(key, ((prev == null ? 0 : prev) + 1));
        }
        return h3;
    }

    /**
     * Hashes the text, read back to front, under seedOverride ^ seed and returns 32 bits.
     */
    public int digestString(String text, int seedOverride) {
        int h1 = seedOverride ^ seed;
        int reverseBytes = Integer.reverseBytes(h1);
        int h2 = 650736752;
        int h3 = reverseBytes ^ 0x26c97470;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        for (int i4 = 0; i4 < limit; i4++) {
            char c5 = safe.charAt(limit - 1 - i4);
            for (int j6 = 2; j6 > 0; j6--) {
                h1 ^= h1;
                h3 += (seed + h1) * 343 ^ (h1 ^ h1);
            }
            // & binds tighter than ^ and - tighter than ^, so this is h3 ^ (((h2 | h1) ^ (h1 &
            // 0x3c3)) - (h1 >> (c5 & 31))).
            int t = h3 ^ ((h2 | h1) ^ h1 & 0x3c3) - (h1 >> (c5 & 31));
            h2 = (Integer.reverseBytes(h1) ^ h1) + (Integer.reverse(t) ^ t);
            Integer.rotateLeft(h2, t & 31);
            for (int k7 = 0; k7 < 4; k7++) {
                t = h2 ^ h2;
            }
            int u = t - h1;
            h3 = u - (Integer.bitCount(u) ^ h2);
        }
        // + binds tighter than ^, so the result is (rotateLeft(h2, 12) + h3) ^ h1.
        return Integer.rotateLeft(h2, 12) + h3 ^ h1;
    }

    /**
     * Treats each row like the grid digests: up to 16 rows of up to 16 values, row by row and left
     * to right, with null rows skipped, folded into a 64-bit digest.
     */
    public long digestPairs(int[][] pairs) {
        int h1 = seed;
        int reverse = Integer.reverse(h1);
        int h3 = 650736543;
        int h2 = reverse ^ 0x26c9739f;
        int h4 = pairs == null ? 0 : Math.min(pairs.length, 16);
        for (int i4 = 0; i4 < h4; i4++) {
            int[] pair = pairs[i4];
            if (pair == null) continue;
            int c5 = Math.min(pair.length, 16);
            for (int j6 = 0; j6 < c5; j6++) {
                int val = pairs[i4][j6];
                int low = Integer.lowestOneBit(h3) ^ h2;
                // The low five bits of the value set both the shift into t and the shift of h1
                // into h3 below.
                int shift = val & 31;
                int t = h3 - (low - (h3 << shift));
                for (int k7 = 0; k7 < 2; k7++) {
                    h1 ^= (h2 + h2) * 747;
                    t ^= h1 ^ h1;
                }
                // Four rounds fold t ^ h1 into h2, each using the h2 left by the previous round.
                for (int i8 = 0; i8 < 4; i8++) {
                    h2 ^= (t ^ h1) - seed * h2;
                }
                h1 -= h1 ^ val;
                h3 = (seed | h2) ^ h2 & 0x164 ^ h1 >> shift;
            }
        }
        return ((long) (Integer.rotateLeft(h3, 22) ^ h1 ^ h2) << 32) ^ (h3 & 4294967295L);
    }

    /**
     * Scales each of the first 32 samples by a factor 1..128 over |h2| + 1, with the same bounds
     * as scaleWithRotation.
     */
    public double[] scaleSamples(double[] samples) {
        int bitCount = Integer.bitCount(seed);
        int h3 = 650737069;
        int h2 = bitCount ^ 0x26c975ad;
        int count = samples == null ? 0 : Math.min(samples.length, 32);
        double[] h4 = new double[count];
        for (int i5 = 0; i5 < count; i5++) {
            int b6 = (int) Double.doubleToLongBits(samples[i5]);
            h3 = ((h3 ^ h2 + h3) + seed) * 649;
            // Holds only when h2 >>> (seed & 31) is exactly 15.
            if (h2 >>> (seed & 31) == 15) {
                h2 ^= Integer.highestOneBit(h3);
            } else {
                Integer.bitCount(h3);
            }
            int t = h2 ^ h3 ^ (Integer.lowestOneBit(h3) ^ h2);
            if (h2 - seed < 3) {
                h3 += Integer.bitCount(seed) ^ h2 ^ Integer.rotateLeft(h2, h3 & 31);
            } else {
                h2 += h2 + h2 ^ (h3 ^ h2);
            }
            // The sample's low 32 bits enter h2 twice, once XORed with t and once through the
            // factor 623.
            h2 ^= (t ^ b6) - (b6 + h3) * 623;
            h4[i5] = samples[i5] * (((Integer.rotateLeft(h3, 1) - h2 ^ t) & 127) + 1.0d) / (Math.abs((double) h2) + 1.0d);
        }
        return h4;
    }

    /**
     * Returns min(length, 32) bytes; each input byte enters t at the start of its step, and the
     * state carries over, so every output byte also depends on the earlier bytes and on key ^
     * seed.
     */
    public byte[] cipherBytes(byte[] data, int key) {
        int h1 = key ^ seed;
        int reverse = Integer.reverse(h1);
        int h2 = 650737246;
        int h3 = reverse ^ 0x26c9765e;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] h4 = new byte[count];
        for (int i5 = 0; i5 < count; i5++) {
            byte b6 = data[i5];
            int t = h3 + (h1 + h2 + (h2 ^ b6));
            int flipped = t ^ 1;
            int u;
            if (flipped != h1) {
                u = t ^ h1 << (h2 & 31);
            } else {
                u = t + flipped;
            }
            h3 = u ^ u * h1;
            // XORing h1 with h1 ^ h2 leaves h1 equal to h2.
            h1 ^= h1 ^ h2;
            // h2 ^ (h2 ^ (h2 & 0xaa)) is h2 & 0xaa, so after this line h2 keeps only the bits of
            // 0xaa.
            h2 ^= (h2 | h2) ^ h2 & 0xaa;
            switch ((h3 + h2) * 993 & 3) {
                case 0:
                    h2 += (b6 + h2) * 79 - (h3 - h2);
                    break;
                case 1:
                    h1 += h2 - b6 - (h2 + h1);
                    break;
                case 2:
                    h3 = (h1 ^ h1) - ((b6 | h2) ^ h2 & 0x162);
                    break;
                case 3:
                    h3 *= h2;
                    break;
                default:
                    h1 -= (Integer.bitCount(b6) ^ h3) - Integer.rotateLeft(h1, h1 & 31);
                    break;
            }
            // + binds tighter than ^, and the byte cast keeps the low 8 bits of (rotateLeft(h2,
            // 26) + h3) ^ h1.
            h4[i5] = (byte) (Integer.rotateLeft(h2, 26) + h3 ^ h1);
        }
        return h4;
    }

    /**
     * Starts a long total at 0 and subtracts each step's packed 64-bit mix, so element i holds the
     * negated wrapping sum of the mixes 0..i.
     */
    public long[] runningTotals(int[] values) {
        int h1 = seed;
        int bitCount = Integer.bitCount(h1);
        int h3 = 650736612;
        int h2 = bitCount ^ 0x26c973e4;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] h4 = new long[count];
        long h5 = 0L;
        for (int i6 = 0; i6 < count; i6++) {
            int v7 = values[i6];
            int t = h2 - ((h1 + h2) * 507 ^ h2 >>> (h1 & 31));
            // The shift amount is h3 & 31, so the test holds exactly when h3 is a multiple of 32,
            // such as 64, where the shift is 0.
            if (h3 << (h3 & 31) == h3) {
                h3 = (h3 + ((h3 | v7) ^ h3 & 0x1ea ^ (h3 + h3) * 583)) * 365 - h1 * h1;
            } else {
                h1 -= t + h3;
            }
            int u = Integer.reverseBytes(h1) ^ h3;
            h1 ^= seed + u - Integer.rotateLeft(u, v7 & 31);
            Integer.highestOneBit(v7);
            // Four rounds fold h1 and u - h1 into h3; the bits of 0x2b9 in h3 are cleared from h3
            // | h1 before the addition.
            for (int i7 = 0; i7 < 4; i7++) {
                h3 ^= ((h3 | h1) ^ h3 & 0x2b9) + (u - h1);
            }
            h2 = u ^ (Integer.lowestOneBit(v7) ^ h3 ^ h3 * h3);
            h5 -= ((long) (Integer.rotateLeft(h3, 12) + h2 ^ h1) << 32) ^ (h3 & 4294967295L);
            h4[i6] = h5;
        }
        return h4;
    }

    /**
     * Runs value through mixSingle on a new HashMixer9, then mixes that result with seed, so the
     * outcome also depends on what that call returns.
     */
    public int finalMix(int value) {
        int mixed = new HashMixer9().mixSingle(value);
        int h1 = seed ^ mixed;
        int h2 = Integer.reverseBytes(h1) ^ 0x26c975aa;
        for (int i3 = 0; i3 < 3; i3++) {
            // Three rounds each XOR h1 with a constant multiple of itself.
            h1 ^= 650737066 * h1;
        }
        int h3 = h1 ^ (Integer.rotateLeft(h1, h2 & 31) ^ (h2 ^ h1));
        int h4 = 650737066 + (mixed + h2 + (h2 - seed));
        int h5 = h4 ^ h3 ^ h2;
        int h6 = (Integer.reverse(h5) ^ h4) + (h5 ^ h5);
        // + binds tighter than ^, so the result is (rotateLeft(h4, 22) + h6) ^ h3.
        return Integer.rotateLeft(h4, 22) + h6 ^ h3;
    }
}
