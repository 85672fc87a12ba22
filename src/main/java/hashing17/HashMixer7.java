/*
 * Derives deterministic hash values, 64-bit value sequences, scrambled arrays, printable strings,
 * string partitions and bucket histograms from inputs combined with a per-instance seed. Every
 * method starts its own local int state from the seed field, sometimes XORed with an argument,
 * then runs a bounded number of add, multiply, shift, rotate and bit-reverse rounds. No method
 * keeps state between calls or writes seed or salt, so a result depends only on the arguments and
 * the seed value at call time. Inputs are capped, null counts as empty, and only mixWithHelper
 * calls another class.
 */
package hashing17;

import app.hash23.BitMixer;
import java.util.ArrayList;
import java.util.List;

public final class HashMixer7 {
    /**
     * Read by every method below; it is public and mutable, so assigning a new value changes all
     * later results from this instance, and callers sharing one instance across threads see each
     * other's writes.
     */
    public int seed = 429004;
    public final long salt;

    /**
     * Gives salt its fixed value; seed gets its value from its field initializer before this body
     * runs.
     */
    public HashMixer7() {
        salt = 915760057L;
    }

    /**
     * Hashes up to the first 16 rows and 16 columns of a possibly jagged grid, row by row, left to
     * right, into one long. A null grid or a null row adds nothing, so a null grid returns the
     * same value as an empty one.
     */
    public long hashGrid(int[][] grid) {
        int h1 = this.seed;
        int bits = Integer.bitCount(h1);
        int h3 = 915760527;
        int h2 = bits ^ 0x3695658f;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int i = 0; i < cols; i++) {
                int val = grid[r][i];
                // Java precedence makes this (h3 & 0x3aa) ^ (h3 | val), so the mask applies only
                // to h3, and val enters only through the OR.
                h2 = h2 - (h3 & 0x3aa ^ (h3 | val)) + Integer.rotateLeft(h1, this.seed & 0x1f);
                int cur = this.seed;
                // The shift count uses only the low five bits of seed, matching the 0..31 range
                // Java applies to int shifts anyway.
                h3 = h2 >>> (cur & 0x1f);
                int next;
                if (h2 + h1 <= val) {
                    h2 += h3 + val - (h1 + cur);
                    next = h3 - cur;
                } else {
                    next = h3 ^ h2;
                }
                h1 = next - (h3 ^ h2);
                for (int j = 2; j > 0; j--) {
                    // Because 239 is odd it is invertible modulo 2^32, so this equality holds for
                    // exactly one value of h2 + j and the first branch runs in nearly all rounds.
                    if ((h2 + j) * 239 != 8) {
                        h1 -= (h3 | val) ^ h3 & 0x19b;
                    } else {
                        h3 = h2 >>> (h2 & 0x1f) ^ ((h1 | h2) ^ h1 & 0x95);
                    }
                }
            }
        }
        // Packs two ints into a long: the parenthesised mix fills the high 32 bits and h3 fills
        // the low 32. The mask stops h3's sign extension from flipping the high half. For example,
        // a high value of 1 and h3 = -1 give 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(h3, 20) ^ h1 ^ h2) << 32 ^ h3 & 0xffffffffL;
    }

    /**
     * Hashes the first 64 chars of text, front to back, under caseSeed XOR seed. A null text
     * hashes like the empty string and returns a value built only from the seeds.
     */
    public int hashString(String text, int caseSeed) {
        int h1 = caseSeed ^ this.seed;
        int reversed = Integer.reverseBytes(h1);
        int h4 = 915760599;
        int h2 = reversed ^ 0x369565d7;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // Each char is added to h1 before the multiply, so the same char at different
            // positions contributes differently as h1 changes.
            int mix = h4 ^ (s.charAt(i) + h1) * 959;
            for (int k = 3; k > 0; k--) {
                if (((h2 | mix) ^ h2 & 0x38e) != h1) {
                    mix += (this.seed | mix) ^ mix & 0xdc;
                } else {
                    // Across the inner loop k - 1 takes 2, 1, 0, so highestOneBit yields 2, 1 and
                    // 0 in turn.
                    mix ^= this.seed ^ h1 ^ (Integer.highestOneBit(k - 1) ^ h2);
                }
            }
            h4 = (h2 + h2) * 867;
            h1 -= h2 << (this.seed & 0x1f) ^ h4 + h2;
        }
        return Integer.rotateLeft(h4, 16) + h2 ^ h1;
    }

    /**
     * Mixes one int with the seed through fixed setup steps and four rounds in which h3 and h4
     * feed each other. There are no branches or loops over input, so the cost is constant.
     */
    public int mixInt(int x) {
        int h1 = this.seed ^ x;
        int h2 = h1 - (Integer.reverse(h1) ^ 0x36956487) ^ h1 * 915760263 ^ h1 - 915760263 + (h1 ^ 0x36956487);
        int h3 = 915760263 - (h2 + h1) * 837;
        int h4 = h2 ^ (Integer.rotateLeft(h2, 1) ^ h1 - h1);
        int h5 = h1 + (h4 >>> (x & 0x1f) ^ (h3 ^ h1));

        for (int i = 0; i < 4; i++) {
            h4 ^= (this.seed + h5) * 769 + (h3 + h4) * 873;
            h3 ^= h5 * h4;
        }

        return Integer.rotateLeft(h3, 10) ^ h5 ^ h4;
    }

    /**
     * Only a ^ b ^ seed enters the computation, so the result is symmetric, mixPair(a, b) ==
     * mixPair(b, a), and it is unchanged when both arguments are XORed with the same value. For
     * example, mixPair(5, 5) equals mixPair(0, 0).
     */
    public int mixPair(int a, int b) {
        int h1 = a ^ b ^ this.seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x36956670;
        // Precedence gives h1 ^ ((h1 * h1) - (h1 >> (h1 & 0x1f))), an arithmetic shift that keeps
        // h1's sign bit.
        int h3 = h1 ^ h1 * h1 - (h1 >> (h1 & 0x1f));
        int h4 = h3 - (h3 >> (this.seed & 0x1f));
        int shift = h4 & 0x1f;
        int h5 = h2 + Integer.rotateRight(h2, shift);
        int h6 = 915760752 - (h4 + h4) ^ h5 << shift;
        return h4 ^ Integer.rotateLeft(h6 ^ (h6 + h4) * 713 + (h6 - this.seed), 21) + h5;
    }

    /**
     * Returns min(64, max(0, n)) longs, so zero or negative n gives an empty list and n above 64
     * gives 64. Here n also seeds h1, so two calls with different n differ in both length and
     * content.
     */
    public List<Long> expandSequence(int n) {
        int h1 = this.seed ^ n;
        Integer.bitCount(h1);
        List<Long> out = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, n));
        int h3 = 915760537;
        for (int i = 0; i < count; i++) {
            // k counts down from count - 1 to 0. In the last iteration k is 0, so tag = h3 * 0 & 3
            // = 0 and the rotate branch always runs there.
            int k = (count - 1) - i;
            int h2 = h3 ^ k;
            int h4 = h1 + (h2 >> (this.seed & 0x1f));
            int h5 = h2 + (h2 - h4);
            // Precedence makes this (h3 * k) & 3, a value in 0..3, so the four branches below
            // cover every case.
            int tag = h3 * k & 3;
            if (tag == 0) {
                h1 = Integer.rotateRight(h4, h3 & 0x1f);
            } else if (tag == 1) {
                int delta = Integer.reverseBytes(h5) ^ h5 ^ Integer.rotateLeft(h4, h4 & 0x1f);
                h1 = h4 - delta;
            } else if (tag == 2) {
                h1 = Integer.rotateLeft(h3, h5 & 0x1f) ^ this.seed + h5;
            } else {
                int delta = (h5 + h3) * 233;
                h1 = h4 - delta;
            }
            h3 -= (h3 >> (k & 0x1f)) - (Integer.reverse(h1) ^ h5);
            // Uses the same high/low packing as the grid hash: the mix goes in the high 32 bits
            // and masked h3 in the low 32.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h3, 29) + h5 ^ h1) << 32 ^ h3 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Hashes up to the first 32 longs of values into one long. It visits them from the last kept
     * index down to 0, so the order of elements changes the result.
     */
    public long hashLongs(long[] values) {
        int h1 = this.seed;
        int h2 = Integer.reverse(h1) ^ 0x369563cb;
        int h3 = 915760075;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            int k = (n - 1) - i;
            long x = values[k];
            // Folds each long to an int by XORing its halves. For 0x0000000100000002, x >>> 32 is
            // 1, and x ^ 1 is 0x0000000100000003, which casts to 3.
            int folded = (int) (x ^ x >>> 32);
            h2 ^= Integer.rotateLeft(h1, folded & 0x1f) ^ (h1 ^ h1);
            int h4 = h3 - (this.seed ^ h3);
            h3 = (Integer.reverse(h2) ^ h2) + (h4 ^ Integer.reverse(h4));
            int h5 = h1 ^ (this.seed ^ h2);
            // (h2 + h2) * 197 is always even, so this comparison can only be false when folded is
            // even.
            if ((h2 + h2) * 197 != folded) {
                h3 = Integer.reverseBytes(h5) ^ h2 ^ (h3 ^ h2);
                h1 = h5 * h3 + (h5 + h2) * 387;
            } else {
                h1 = h5 ^ (Integer.reverseBytes(folded) ^ h5 ^ h2 * h5);
            }
        }
        return (long) (Integer.rotateLeft(h3, 22) ^ h1 ^ h2) << 32 ^ h3 & 0xffffffffL;
    }

    /**
     * Produces min(64, max(0, n)) longs from three rolling state words. stateA starts from seed
     * XOR n, so n both sets the length and changes the values; a non-positive n returns an empty
     * list.
     */
    public List<Long> keystream(int n) {
        int stateA = this.seed ^ n;
        int bits = Integer.bitCount(stateA);
        int stateB = 915760984;
        int stateC = bits ^ 0x36956758;
        List<Long> result = new ArrayList<Long>();
        int iterations = Math.min(64, Math.max(0, n));
        for (int round = 0; round < iterations; round++) {
            int idx = (iterations - 1) - round;
            stateA ^= Integer.rotateRight(stateC, stateB & 0x1f) ^ (stateB + stateC) * 425;
            // Four passes accumulate into stateB while stateA and seed stay fixed during the loop.
            for (int k = 0; k < 4; k++) {
                int cur = this.seed;
                stateB += stateA - cur + cur * stateA;
            }
            int mixed = stateC + ((stateB + stateA) * 753 ^ Integer.rotateLeft(stateC, idx & 0x1f));
            // This is a signed comparison, so any negative XOR result also takes the first branch.
            if ((mixed ^ stateB) <= 30) {
                int diff = mixed - idx;
                mixed = diff - (Integer.rotateLeft(diff, stateB & 0x1f) - (idx + diff));
            } else {
                stateA -= mixed << (stateB & 0x1f) ^ Integer.rotateRight(mixed, this.seed & 0x1f);
            }
            int shift = stateA & 0x1f;
            int tmp = mixed - (stateB << shift);
            stateC = tmp ^ Integer.rotateRight(tmp, shift);
            stateB += (stateB ^ stateA) + (stateC >> (stateC & 0x1f));
            // Each output packs a mix of all three state words into the high half and stateB,
            // masked to unsigned, into the low half.
            result.add(Long.valueOf((long) (Integer.rotateLeft(stateB, 14) ^ stateA ^ stateC) << 32 ^ stateB & 0xffffffffL));
        }
        return result;
    }

    /**
     * Returns a new array of min(32, data.length) bytes, each mixed from the matching input byte
     * and the running h1/h2 state. A null data gives an empty array, and bytes past index 31 are
     * dropped.
     */
    public byte[] scrambleBytes(byte[] data, int mode) {
        int h1 = mode ^ this.seed;
        int h2 = 0x36956681 ^ Integer.bitCount(h1);
        byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            // Reading data[i] cannot go past the end, because out.length is at most data.length.
            // When data is null, out.length is 0 and the loop does not run.
            byte b = data[i];
            // A negative byte still gives a shift count from 0 to 31, because b & 0x1f masks after
            // sign extension.
            int h3 = h1 + Integer.rotateLeft(h2, b & 0x1f);
            h1 = h3 + (h3 - h2);
            int h4 = b + h1;
            int h5 = h4 * 327;
            // Precedence gives (h2 + h5) & 3, so sel lies in 0..3.
            int sel = h2 + h5 & 3;
            if (sel == 0) {
                h1 = (h1 + h2) * 153;
            } else if (sel == 1) {
                h5 ^= h4;
            } else if (sel == 2) {
                h2 -= h2 - h2 - (h2 ^ h2);
            } else if (sel == 3) {
                h1 -= h1 - h5;
            } else {
                h1 = h1 - this.seed ^ (h2 + this.seed) * 483;
            }
            for (int k = 0; k < 3; k++) {
                h1 ^= this.seed;
                h5 -= (h1 + this.seed) * 847 + (this.seed + h2) * 973;
            }
            h2 ^= h5 + h2;
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(h5, 16) - h2 ^ h1);
        }
        return out;
    }

    /**
     * Spreads the first 64 chars of text over 12 buckets. Each char adds between 1 and 4 to one
     * bucket, so the totals sum to between n and 4n. A null or empty text returns twelve zeros.
     */
    public int[] bucketCounts(String text) {
        int h1 = this.seed;
        int h2 = Integer.reverse(h1) ^ 0x369563ed;
        int h3 = 915760109;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[12];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int shift = h2 & 0x1f;
            if (h3 >>> shift < 14) {
                Integer.rotateRight(h1, shift);
            }
            int mix = h3 + c;
            h2 = h3 - this.seed;
            h3 = mix * 409 - c * h1 + h2;
            // Masking with 0x7fffffff clears the sign bit so % 12 gives an index in 0..11. For
            // example, -13 masks to 2147483635, which gives bucket 7; without the mask, -13 % 12
            // would be -1, an invalid index.
            buckets[((Integer.rotateLeft(h3, 11) - h2 ^ h1) & 0x7fffffff) % 12] += (h2 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Hashes the first 64 chars of text under seedValue XOR seed, reading them from the last kept
     * char back to the first. A string and its reverse therefore usually hash differently.
     */
    public int hashStringSeeded(String text, int seedValue) {
        int h1 = seedValue ^ this.seed;
        int h2 = Integer.reverse(h1) ^ 0x36956454;
        int h3 = 915760212;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            int idx = (n - 1) - i;
            char c = s.charAt(idx);
            int h4 = (h2 | h1) ^ h2 & 0x376;
            h3 = h4 - (h2 - this.seed + h4 * h2);
            h2 ^= (h1 + this.seed) * 843 + h2 * h2;
            // Both are arithmetic shifts, so negative h1 or h2 values bring in one bits from the
            // left.
            h1 = (h1 >> (this.seed & 0x1f)) + (h2 >> (h2 & 0x1f));
            for (int j = 0; j < 2; j++) {
                // The shift count comes from the char's low five bits, so chars 32 apart shift by
                // the same amount here but still differ in the multiply.
                h3 += h3 * c - (h3 << (c & 0x1f));
                h2 ^= Integer.rotateLeft(h3, h1 & 0x1f);
            }
        }
        return Integer.rotateLeft(h3, 12) ^ h1 ^ h2;
    }

    /**
     * Returns a new array of min(32, data.length) bytes, with a byte's contribution depending on
     * everything before it through h1 and h2. A null data gives an empty array.
     */
    public byte[] whitenBytes(byte[] data, int mode) {
        int h1 = mode ^ this.seed;
        int h2 = Integer.reverse(h1) ^ 0x369564e4;
        int h3 = 915760356;
        byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte b = data[i];
            int h4 = h1 ^ ((h3 + b) * 423 ^ (Integer.reverseBytes(this.seed) ^ h1));
            h1 = h4 + (h4 + h4) * 781;
            h3 = (h2 | h2) ^ h2 & 0x24;
            // This equality holds only when seed is 0, so for any other seed the else path runs.
            if ((this.seed ^ h1) == h1) {
                h1 += Integer.rotateRight(h2, b & 0x1f) - (h2 - b);
                h3 = this.seed * h1 ^ h3;
            } else {
                Integer.bitCount(h3);
            }
            h2 = this.seed + h1 + (h1 + h3) * 549;
            // Only the low 8 bits of the combined value survive the byte cast.
            out[i] = (byte) (Integer.rotateLeft(h3, 6) ^ h1 ^ h2);
        }
        return out;
    }

    /**
     * Splits the first 64 chars of text into pieces while walking it from the end to the start.
     * Each piece holds its chars in reverse order, and joining the pieces gives the reversed
     * prefix. Null or empty text gives an empty array.
     */
    public String[] splitTokens(String text) {
        int h1 = this.seed;
        int h2 = 0x369564e3 ^ Integer.reverse(h1);
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int idx = (n - 1) - i;
            char c = s.charAt(idx);
            int h4 = (h1 + h1) * 623 - this.seed * h1;
            for (int j = 0; j < 2; j++) {
                h1 ^= h4 ^ h4;
            }
            for (int k = 4; k > 0; k--) {
                if (this.seed * h1 >= k - 1) {
                    h1 = Integer.rotateRight(h1, c & 0x1f) ^ h1 + c;
                } else {
                    h2 += (h1 + h1) * 891 ^ (h1 + h4) * 511;
                }
            }
            int h5 = this.seed + h1 + (Integer.reverse(h2) ^ h4);
            h2 = h5 - (h1 << (h5 & 0x1f));
            buf.append(c);
            // A piece ends after the current char whenever the low two bits of the mix are zero.
            // The check happens after the append, so no piece is empty.
            if (((Integer.rotateLeft(h4, 18) + h2 ^ h1) & 3) == 0) {
                tokens.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Keeps the trailing chars that did not reach a boundary, so no input char is lost.
        if (buf.length() > 0) {
            tokens.add(buf.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Returns a new array of min(32, data.length) ints, each a mix of the matching input value and
     * the state carried from earlier elements. Null gives an empty array.
     */
    public int[] transformInts(int[] data) {
        int h1 = this.seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x36956778;
        int[] out = new int[data == null ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = data[i];
            int h3 = h1 - (((h1 | h1) ^ h1 & 0x23d) - (h1 + v)) ^ 0x3b81c840;
            int h4 = h3 - (h3 + 915761016 - Integer.rotateLeft(915761016, this.seed & 0x1f));
            int h5 = h4 - (Integer.rotateRight(915761016, h4 & 0x1f) - (h4 + v) * 787);
            for (int j = 0; j < 2; j++) {
                // h2's update uses only h2 and a constant, so after a given number of elements it
                // holds the same value whatever the data.
                h2 += 0x36956778 ^ h2;
            }
            // Precedence makes this h5 ^ (seed + h5 + (h5 << (v & 0x1f))), so the input value also
            // sets the shift count.
            h1 = h5 ^ this.seed + h5 + (h5 << (v & 0x1f));
            out[i] = Integer.rotateLeft(915761016, 23) + h2 ^ h1;
        }
        return out;
    }

    /**
     * Maps each of the first 64 chars of text, in order, to one output char. The output has the
     * same length as the kept prefix, and every char lies in the printable range 32..95 (space to
     * underscore).
     */
    public String toPrintable(String text) {
        int h1 = this.seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x36956787;
        int h3 = 915761031;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            for (int k = 0; k < 3; k++) {
                int shift = h2 & 0x1f;
                h2 = (h2 >>> shift ^ h1 >>> shift) - (h3 + h3 - (h3 ^ h1));
            }
            for (int j = 0; j < 4; j++) {
                // Inside this loop h1 and seed do not change. If the first branch runs, h2 is set
                // to h1 + h3, so the outcome of the next pass depends on the new h2.
                if ((Integer.bitCount(this.seed) ^ h2) != h3) {
                    h2 = h1 + h3;
                } else {
                    h3 = (Integer.bitCount(h1) ^ h1) + ((h1 | h1) ^ h1 & 0x33);
                }
            }
            int h4 = h2 - (h3 ^ h2);
            h2 = h4 + (h3 * c ^ (h4 ^ h3)) + ((h3 + h1) * 313 + (h1 - c));
            // Masking to six bits gives 0..63, and adding 32 moves it into 32..95.
            sb.append((char) (((Integer.rotateLeft(h3, 19) ^ h1 ^ h2) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns the largest index i below min(32, data.length) whose mixed value equals target, or
     * -1 if there is none or data is null or empty. Later matches overwrite earlier ones because
     * the scan does not stop at the first match.
     */
    public int lastMatchIndex(int[] data, int target) {
        int h1 = this.seed ^ target;
        int h2 = Integer.bitCount(h1) ^ 0x369563cc;
        int h3 = 915760076;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int mix = h1 + (h1 >> (this.seed & 0x1f));
            for (int k = 0; k < 3; k++) {
                // h2 ^ h2 is zero, so each pass adds mix ^ h2 to mix.
                mix += h2 ^ h2 ^ (mix ^ h2);
            }
            int tmp = h2 - (h3 + h2);
            if (Integer.rotateRight(mix, tmp & 0x1f) == h3) {
                h2 = tmp + ((Integer.reverse(v) ^ mix) - this.seed * h3);
                mix += h2 - mix + (mix >> (v & 0x1f));
            } else {
                h2 = tmp - ((Integer.bitCount(tmp) ^ h3) + (h3 >>> (this.seed & 0x1f)));
            }
            // h1 carries the product into the next element, so a match at index i depends on every
            // element before it.
            h1 = mix * h2;
            h3 += ((h3 | h3) ^ h3 & 0x10e) + (h3 << (h3 & 0x1f));
            if ((Integer.rotateLeft(h3, 7) - h2 ^ h1) == target) {
                best = i;
            }
        }
        return best;
    }

    /**
     * Returns a new array of min(32, data.length) ints. Each input value only sets the shift in
     * the h3 update below, and the output carries the chained state forward.
     */
    public int[] mixArray(int[] data) {
        int h1 = this.seed;
        int h2 = Integer.bitCount(h1) ^ 0x36956637;
        int h3 = 915760695;
        int[] out = new int[data == null ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int h4 = data[i];
            int tmp = h1 - (h1 >>> (this.seed & 0x1f));
            h2 ^= this.seed + tmp;
            for (int k = 0; k < 3; k++) {
                // h3 ^ h3 is zero, so this branch runs exactly when h2 is negative.
                if ((h3 ^ h3) > h2) {
                    tmp -= (h2 >> (h2 & 0x1f)) + (tmp ^ tmp);
                } else {
                    h3 += (tmp + tmp) * 327;
                }
            }
            h1 = Integer.highestOneBit(this.seed) ^ h3;
            h3 ^= h3 - h1 - (h3 >>> (h4 & 0x1f));
            out[i] = Integer.rotateLeft(h3, 1) - h2 ^ h1;
        }
        return out;
    }

    /**
     * Folds the first 64 chars of text, in order, into an int under mod XOR seed. The char itself
     * enters only in the sel == 1 branch, through Integer.reverse.
     */
    public int foldString(String text, int mod) {
        int h1 = mod ^ this.seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x369563fa;
        int h3 = 915760122;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Precedence gives (h1 + h2) & 3. Values 2 and 3 both take the final branch.
            int sel = h1 + h2 & 3;
            if (sel == 0) {
                h3 += (h1 + h1) * 691 ^ Integer.rotateLeft(h3, h3 & 0x1f);
            } else if (sel == 1) {
                h2 ^= Integer.rotateLeft(h2, h1 & 0x1f) - (Integer.reverse(c) ^ h3);
            } else {
                h3 ^= h3 >>> (h2 & 0x1f) ^ ((h3 | h3) ^ h3 & 0x2db);
            }
            for (int j = 0; j < 2; j++) {
                h1 ^= h3 ^ Integer.lowestOneBit(h1);
                h3 = Integer.rotateLeft(h1, this.seed & 0x1f) ^ h2 - h2;
            }
            h1 = h2 * h3 - (h3 << (h2 & 0x1f));
            h2 = h2 - ((h1 >> (h3 & 0x1f)) + (h1 >> (this.seed & 0x1f))) - this.seed * h1;
        }
        // Precedence gives (rotateLeft(h3, 24) - h2) ^ h1.
        return Integer.rotateLeft(h3, 24) - h2 ^ h1;
    }

    /**
     * Works like the token splitter but uses a different mix and ends a block whenever the low bit
     * of the mix is zero. Text is read back to front, so each block's chars are reversed. Null or
     * empty text gives an empty array.
     */
    public String[] splitBlocks(String text) {
        int h1 = this.seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x3695668b;
        int h3 = 915760779;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> blocks = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int idx = (n - 1) - i;
            char c = s.charAt(idx);
            int tmp = h2 - (h1 + h2 + (h3 << (h1 & 0x1f)));
            h3 += tmp * c - ((tmp | tmp) ^ tmp & 0x230);
            for (int k = 4; k > 0; k--) {
                // Precedence gives (h3 | k) ^ (h3 & 0x249), compared with h1 for each k from 4
                // down to 1.
                if (((h3 | k) ^ h3 & 0x249) == h1) {
                    h1 += (h3 | tmp) ^ h3 & 0x30f;
                } else {
                    h1 ^= this.seed * h1;
                }
            }
            h2 = Integer.rotateLeft(tmp, c & 0x1f) + (h3 + c) * 83;
            h1 += (h3 ^ h3) - Integer.rotateLeft(h3, h1 & 0x1f);
            sb.append(c);
            // Testing a single bit gives a boundary after each char with a chance of about one
            // half, so blocks tend to be short.
            if (((Integer.rotateLeft(h3, 22) ^ h1 ^ h2) & 1) == 0) {
                blocks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            blocks.add(sb.toString());
        }
        return blocks.toArray(new String[blocks.size()]);
    }

    /**
     * seedValue both starts the state and sets the length: min(64, max(0, seedValue)) longs, so
     * zero or negative values give an empty list.
     */
    public List<Long> generateSequence(int seedValue) {
        int h1 = this.seed ^ seedValue;
        int h2 = Integer.bitCount(h1) ^ 0x369563e5;
        int h3 = 915760101;
        List<Long> out = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, seedValue));
        for (int i = 0; i < count; i++) {
            int k = (count - 1) - i;
            h2 ^= h3 - k + Integer.rotateRight(h1, h3 & 0x1f);
            int tmp = h1 ^ ((this.seed | h3) ^ h3 & 0x6e ^ Integer.rotateLeft(h3, k & 0x1f));
            h1 = tmp ^ ((tmp | k) ^ tmp & 0x350) - ((this.seed | tmp) ^ tmp & 6);
            int shift = h2 & 0x1f;
            Integer.rotateRight(h3, shift);
            for (int j = 0; j < 4; j++) {
                // Applies the same subtraction four times, because h1 and seed stay fixed inside
                // the loop.
                h3 -= h1 >>> (this.seed & 0x1f);
            }
            for (int m = 3; m > 0; m--) {
                // The shift amount is the low five bits of h2, fixed before this loop. The
                // comparison is signed, so a negative h1 sends the loop to the else branch unless
                // h3 >>> shift is also negative, which happens only when shift is 0.
                if (h3 >>> shift <= h1) {
                    h3 = h3 ^ k ^ h1 * h1;
                } else {
                    h3 -= ((h3 | h2) ^ h3 & 0x268) + (h3 ^ h1);
                }
            }
            // Packs a three-way mix into the high half and h3 masked to unsigned into the low
            // half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h3, 11) ^ h1 ^ h2) << 32 ^ h3 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns a new array of min(32, data.length) bytes. The input byte enters only through its
     * bit count, so inputs with the same number of set bits at each position give the same output.
     * Null gives an empty array.
     */
    public byte[] mixBytes(byte[] data, int mod) {
        int h1 = mod ^ this.seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x369565d5;
        int h3 = 915760597;
        byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte b = data[i];
            int t = h1 + Integer.rotateLeft(h3, this.seed & 0x1f);
            // This loop body runs exactly once per element.
            for (int j = 0; j < 1; j++) {
                t += h2 - h3;
                h3 = (h3 ^ h2) + Integer.rotateRight(h3, t & 0x1f);
            }
            int u = t + ((Integer.reverse(h2) ^ h2) - ((t | t) ^ t & 0x29a));
            // u cancels out, so h1 becomes Integer.bitCount(b), a value from 0 to 8, where a
            // negative byte counts its sign-extended 32-bit form.
            h1 = u ^ (Integer.bitCount(b) ^ u);
            h2 += h3 ^ h1;
            out[i] = (byte) (Integer.rotateLeft(h3, 27) - h2 ^ h1);
        }
        return out;
    }

    /**
     * Mixes one int with the seed in straight-line code with one branch. The branch compares the
     * constant XORed with the highest set bit of h4 against a fixed threshold.
     */
    public int mixScalar(int c) {
        int h1 = this.seed ^ c;
        int h2 = Integer.reverseBytes(h1) ^ 0x36956684;
        int h3 = 915760772;
        int h4 = h2 ^ (Integer.rotateLeft(h1, 4) ^ Integer.rotateRight(h2, this.seed & 0x1f));
        int h5 = h1 - (this.seed ^ 0x36956684);
        int h6;
        if ((Integer.highestOneBit(h4) ^ 0x36956684) > 915760772) {
            h3 = 915760772 + h5 * c;
            h6 = h4 + (h3 - c - (h5 + h4) * 253);
        } else {
            h6 = h4 ^ (h4 ^ 0x36956684) - (915760772 >> (h5 & 0x1f));
        }
        int h7 = h3 + (h5 + h3);
        for (int i = 0; i < 2; i++) {
            // Two passes subtract h7 twice, leaving h6 - 2 * h7, with wraparound.
            h6 -= h7;
        }
        return Integer.rotateLeft(h7, 7) + h6 ^ h5;
    }

    /**
     * Hashes up to 16 by 16 cells of a possibly jagged grid, skipping null rows. The low 32 bits
     * of the result are a fixed constant, so only the high half varies with the grid and seed.
     */
    public long hashMatrix(int[][] grid) {
        int h1 = this.seed;
        int h2 = Integer.reverse(h1) ^ 0x369566b0;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] rr = grid[i];
            if (rr == null) {
                continue;
            }
            int cols = Math.min(rr.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];
                int shift = h2 & 0x1f;
                Integer.rotateLeft(h2, shift);
                for (int k = 0; k < 2; k++) {
                    h1 -= Integer.rotateRight(h2, h1 & 0x1f);
                }
                int mix = h1 + (h2 + h1 - (915760816 >>> shift));
                for (int k = 4; k > 0; k--) {
                    if (((mix | k) ^ mix & 0x25c) != h2) {
                        // Only the low five bits of each cell choose the shift, so cells that are
                        // equal modulo 32 act the same in this step.
                        mix ^= 915760816 >>> (v & 0x1f);
                    } else {
                        h2 ^= h2 - this.seed + (mix ^ mix);
                    }
                }
                int t = h2 ^ this.seed * h2;
                h1 = mix ^ mix * t - (0x369566b0 ^ t);
                h2 = t + (Integer.rotateRight(t, h1 & 0x1f) - (0x369566b0 ^ h1)) + (h1 + h1);
            }
        }
        // The right-hand operand is the constant masked to 32 bits, so the low half carries no
        // input.
        return (long) (Integer.rotateLeft(915760816, 6) + h2 ^ h1) << 32 ^ 915760816 & 0xffffffffL;
    }

    /**
     * Builds a fresh BitMixer on each call and feeds its mixSeed result into a four-way mix with
     * the seed. Any cost or state in the helper is paid on every call.
     */
    public int mixWithHelper(int v) {
        BitMixer bm = new BitMixer();
        int mixC = bm.mixSeed(v);
        int h1 = Integer.reverseBytes(this.seed ^ mixC) ^ 0x3695677d;
        Integer.reverseBytes(mixC);
        int h3 = Integer.rotateRight(915761021, this.seed & 0x1f) + 915761021 * h1;
        int h4 = h3 >>> 29;
        // Precedence gives ((h1 + mixC) * 101) & 3, a value in 0..3, so one of the four branches
        // always runs.
        int mode = (h1 + mixC) * 101 & 3;
        if (mode == 0) {
            h1 ^= this.seed ^ h3;
        } else if (mode == 1) {
            h4 ^= (this.seed + h1) * 135;
        } else if (mode == 2) {
            h3 ^= h4;
        } else {
            h1 = h4 << (mixC & 0x1f);
        }
        Integer.bitCount(h4);
        // h1 does not change inside this loop, so both passes store the same square.
        for (int i = 0; i < 2; i++) {
            h4 = h1 * h1;
        }
        return Integer.rotateLeft(h4, 29) ^ h3 ^ h1;
    }

    /**
     * Cuts the first 64 chars of text, in order, into consecutive chunks. Joining the chunks gives
     * back that prefix unchanged. A boundary follows a char when bits 1 and 2 of the mix are both
     * zero. Null or empty text gives an empty list.
     */
    public List<String> splitByHash(String text) {
        int h1 = Integer.reverse(this.seed) ^ 0x36956551;
        int h2 = 915760465;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int h3 = h2 - ((h1 | h2) ^ h1 & 0x11a);
            int sum = h1 + h3;
            int mix = sum + (h1 >> (c & 0x1f) ^ this.seed + sum);
            h1 = Integer.rotateLeft(h1, h3 & 0x1f);
            for (int j = 0; j < 4; j++) {
                // The ternary picks how much to subtract. When mix - h1 < h3 fails, it subtracts
                // h1 - h1 - (seed + mix), which adds seed + mix.
                mix -= mix - h1 < h3 ? Integer.rotateLeft(h1, mix & 0x1f) : h1 - h1 - (this.seed + mix);
            }
            h2 = h3 ^ mix - this.seed + (mix - h1);
            for (int k = 2; k > 0; k--) {
                if (h2 + h2 == mix) {
                    h2 += mix - this.seed ^ (mix ^ mix);
                } else {
                    h2 -= (this.seed + h1) * 733 + (h1 + h1) * 437;
                }
            }
            sb.append(c);
            // Masking with 6 ignores bit 0, so a boundary is expected after about one char in
            // four.
            if (((Integer.rotateLeft(h2, 1) + h1 ^ mix) & 6) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks;
    }

    /**
     * Adds mix-derived offsets to |x| and |y|, takes their greatest common divisor, and XORs the
     * divisor with a mixed int.
     */
    public long euclidHash(int x, int y) {
        int h1 = x ^ y ^ this.seed;
        int h2 = 0x3695656d ^ Integer.bitCount(h1);
        int h3 = 325 + Integer.rotateRight(h2, this.seed & 0x1f);
        int h4 = h1 - (h2 << (this.seed & 0x1f));
        int h5 = h2 + (h2 - this.seed);
        int v = h4 ^ h5 + h4;
        // Precedence gives (h3 * seed) & 3, a value in 0..3.
        int mix = h3 * this.seed & 3;
        if (mix == 0) {
            h5 ^= h5 + h5 ^ h3 * h5;
        } else if (mix == 1) {
            v += Integer.rotateLeft(v, h3 & 0x1f) ^ (Integer.lowestOneBit(h3) ^ h3);
        } else if (mix == 2) {
            v = h3 - x;
        } else if (mix == 3) {
            v ^= (this.seed | h3) ^ h3 & 0x9c ^ h3 >>> (h5 & 0x1f);
        } else {
            h5 = Integer.rotateLeft(h5, this.seed & 0x1f);
        }
        // Widening to long before abs keeps Integer.MIN_VALUE positive (2147483648). The added 1
        // and the byte offset make both operands at least 1, so the loop below terminates and
        // never divides by zero.
        long a = Math.abs((long) x) + (v & 0xff) + 1L;
        long b = Math.abs((long) y) + (h3 & 0xff) + 1L;
        // This is Euclid's algorithm. For a = 12, b = 18 the pairs go (18, 12), (12, 6), (6, 0),
        // leaving a = 6, the gcd.
        while (b != 0) {
            long tmp = a % b;
            a = b;
            b = tmp;
        }
        // The int on the right is widened with sign extension, so a negative value flips all 32
        // high bits of the gcd.
        return a ^ (v ^ Integer.rotateLeft(h3, 20) - h5);
    }

    /**
     * Hashes up to 16 by 16 cells, with rows top to bottom but each row's first 16 columns read
     * right to left. Mirroring each row therefore usually changes the result. Null rows and a null
     * grid add nothing.
     */
    public long hashMatrixReversed(int[][] grid) {
        int h1 = this.seed;
        int h2 = Integer.reverse(h1) ^ 0x369564bc;
        int h3 = 915760316;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] rr = grid[i];
            if (rr == null) {
                continue;
            }
            int cols = Math.min(rr.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][(cols - 1) - j];
                int t = h3 + (h3 + v);
                h1 ^= Integer.reverse(t) ^ t;
                for (int k = 0; k < 2; k++) {
                    // t * t wraps and can be negative, so this test is not limited to t in {-1, 0,
                    // 1}.
                    if (t * t <= k) {
                        t = (t ^ h1) - t * h2;
                    } else {
                        t -= (t + h2) * 855;
                    }
                }
                h3 = t ^ v * h2;
                // h2 ^ h2 is zero, so this branch runs only when h1 is zero.
                if ((h2 ^ h2) == h1) {
                    h3 = Integer.rotateRight(h1, this.seed & 0x1f);
                    h2 >>= h1 & 0x1f;
                } else {
                    h1 += h3 ^ h2;
                }
            }
        }
        return (long) (Integer.rotateLeft(h3, 10) - h2 ^ h1) << 32 ^ h3 & 0xffffffffL;
    }

    /**
     * Fills 12 buckets with one increment of 1 to 4 per kept char, for up to 64 chars, walking the
     * string from the end. The bucket and amount come from the rolling state, which does not take
     * the char's value. Null text gives twelve zeros.
     */
    public int[] countBuckets(String text) {
        int h1 = this.seed;
        int h3 = Integer.reverse(h1) ^ 0x3695675e;
        int h2 = 915760990;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[12];
        for (int i = 0; i < n; i++) {
            int idx = (n - 1) - i;
            s.charAt(idx);
            h3 ^= (h3 | h2) ^ h3 & 0x38c;
            // mode lies in 0..3. Mode 0 matches no branch and leaves h1 unchanged.
            int mode = (this.seed + h1) * 25 & 3;
            if (mode == 1) {
                h1 += (h1 + h1) * 163;
            } else if (mode == 2) {
                Integer.rotateLeft(h2, h2 & 0x1f);
            } else if (mode == 3) {
                h1 = h3 - h2;
            }
            h1 ^= h1 - h3;
            h2 = (((h3 | this.seed) ^ h3 & 0x240 ^ h3 << (h3 & 0x1f))
                    + ((h1 ^ h3) + (Integer.highestOneBit(this.seed) ^ h1)) + h3) * 833;
            for (int j = 0; j < 2; j++) {
                h3 += h3 - this.seed;
            }
            // Uses the same sign-bit mask as the other bucket method, so the index stays in 0..11
            // even when the mix is negative.
            buckets[((Integer.rotateLeft(h2, 30) + h3 ^ h1) & 0x7fffffff) % 12] += (h3 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Fills an array of min(32, input.length) mixed values in a first pass, then sorts it in place
     * with selection sort, O(n^2) on at most 32 elements. Null input gives an empty array.
     */
    public int[] selectionSort(int[] input, boolean descending) {
        int h1 = this.seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x36956786;
        int h3 = 915761030;
        int[] arr = new int[input == null ? 0 : Math.min(input.length, 32)];
        for (int idx = 0; idx < arr.length; idx++) {
            int val = input[idx];
            h1 += Integer.rotateLeft(h1, h2 & 0x1f);
            int t = h2 - (h3 * this.seed ^ Integer.rotateRight(h2, this.seed & 0x1f));
            h3 = Integer.lowestOneBit(this.seed) ^ t;
            Integer.bitCount(h1);
            Integer.rotateRight(h3, this.seed & 0x1f);
            for (int k = 0; k < 4; k++) {
                t = t & 0x88 ^ (t | h3);
            }
            h2 = h1 >>> (t & 0x1f);
            for (int r2 = 3; r2 > 0; r2--) {
                h1 -= h2 - h2 ^ ((h2 | h1) ^ h2 & 0x5a);
                h3 += this.seed ^ h1;
            }
            arr[idx] = Integer.rotateLeft(h3, 23) ^ h1 ^ h2;
        }
        // Each pass finds the extreme of the unsorted tail and swaps it into position i. Strict
        // comparisons keep the earliest of equal values as best. When best == i, the swap leaves
        // the array unchanged.
        for (int i = 0; i < arr.length; i++) {
            int best = i;
            for (int j = i + 1; j < arr.length; j++) {
                boolean better = descending ? (arr[j] > arr[best]) : (arr[j] < arr[best]);
                if (better) {
                    best = j;
                }
            }
            int tmp = arr[i];
            arr[i] = arr[best];
            arr[best] = tmp;
        }
        return arr;
    }

    /**
     * Returns a new array of min(32, data.length) ints from a four-way state machine. The input
     * value is used only in modes 0 and 1. Null gives an empty array.
     */
    public int[] mixInts(int[] data) {
        int h = this.seed;
        int s1 = Integer.bitCount(h) ^ 0x36956782;
        int s2 = 915761026;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < out.length; i++) {
            int v = data[i];

            int t = s1 + ((s2 | s1) ^ s2 & 0x1f2);
            Integer.rotateRight(t, t & 0x1f);

            h -= (h | this.seed) ^ h & 0x75;
            s1 = s2 * this.seed;

            // Precedence gives (h - seed) & 3, a value in 0..3.
            int mode = h - this.seed & 3;
            if (mode == 0) {
                h = Integer.reverse(v) ^ s1;
            } else if (mode == 1) {
                s2 += h - h - (s1 - v);
            } else if (mode == 2) {
                int s3 = (Integer.lowestOneBit(h) ^ s1) + Integer.rotateLeft(s1, s1 & 0x1f);
                h ^= s3;
            } else if (mode == 3) {
                int s3 = (Integer.highestOneBit(s2) ^ s1) - this.seed * s1;
                h ^= s3;
            } else {
                h += Integer.lowestOneBit(this.seed) ^ h ^ ((h | h) ^ h & 0x163);
            }

            // s2 - (s2 + s2) equals -s2 with wraparound, so s2 becomes -s2 plus an arithmetic
            // shift of s1.
            s2 = s2 - (s2 + s2) + (s1 >> (h & 0x1f));

            out[i] = Integer.rotateLeft(s2, 14) - s1 ^ h;
        }

        return out;
    }

    /**
     * Cuts the first 64 chars of text, in order, into chunks. A boundary follows a char when bits
     * 1 and 2 of the mix are zero. The chunks concatenate back to that prefix, and null or empty
     * text gives an empty list.
     */
    public List<String> tokenize(String text) {
        int h1 = this.seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x3695654d;
        int h3 = 915760461;

        String s = (text == null) ? "" : text;
        int len = Math.min(s.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);

            // h2 is fully replaced on each pass, and h1, h3 and seed stay fixed, so the four
            // passes produce the value of one.
            for (int k = 0; k < 4; k++) {
                h2 = (Integer.lowestOneBit(h2) ^ h3) + (this.seed + h1) - ((h1 + h3) * 877 + (h3 - h1));
            }
            int t = Integer.bitCount(h1) ^ h2;
            h2 ^= (this.seed + t) * 339 ^ ((t | h1) ^ t & 0xdf);
            h3 = t + ((h2 >>> (t & 0x1f)) + (h1 - h2));
            h1 ^= (h2 | h3) ^ h2 & 0x24 ^ (h1 + h1) * 715;

            cur.append(ch);

            if (((Integer.rotateLeft(h3, 5) ^ h1 ^ h2) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Mixes one int with the seed in straight-line code. The only branch depends on whether
     * rotating h3 by v's low five bits gives v back.
     */
    public int finalizeMix(int v) {
        int h1 = this.seed ^ v;
        int h2 = Integer.reverseBytes(h1) ^ 0x369566d8;
        int h3 = 915760856 - ((this.seed + 915760856) * 707 - (h2 + v) * 569);
        if (Integer.rotateLeft(h3, v & 0x1f) == v) {
            int t = h2 + (Integer.lowestOneBit(h3) ^ h2);
            h2 = t + (h3 ^ t);
        } else {
            // Subtracts h1 shifted left by the seed's low five bits, so a seed with those bits
            // zero doubles the subtraction to h1 - h1 = 0.
            h1 -= h1 << (this.seed & 0x1f);
        }
        int h4 = h2 ^ (h1 ^ h2) - (v + h3) * 781;
        int h5 = h3 + (Integer.rotateRight(h3, h1 & 0x1f) ^ (Integer.lowestOneBit(h3) ^ h1));
        int h6 = h4 ^ (Integer.rotateRight(h1, h4 & 0x1f) ^ Integer.rotateRight(h4, h5 & 0x1f));
        return (h6 + h5) * 333 ^ Integer.rotateLeft(h5, 9) + h6;
    }

    /**
     * Maps each of the first 64 chars of text, last to first, to a char in 32..95. The output is
     * the same length as the kept prefix, in reversed order. Null gives an empty string.
     */
    public String toPrintableHash(String text) {
        int h1 = this.seed;
        int h2 = Integer.bitCount(h1) ^ 0x36956436;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int idx = (n - 1) - i;
            char c = s.charAt(idx);
            // Precedence gives (h2 + h1) ^ (915760182 << (seed & 0x1f)), so the shift applies only
            // to the constant.
            int h3 = h2 + h1 ^ 915760182 << (this.seed & 0x1f);
            int h4 = h3 + ((Integer.highestOneBit(h3) ^ h1) - Integer.rotateRight(915760182, 22)) ^ h1 >>> 22;
            int h5 = h4 - (h4 + h4 - (this.seed ^ h1));
            h2 = h5 - (915760182 + h5) ^ c * 915760182 + (h1 + 915760182) * 855;
            // The six-bit mask plus 32 keeps each output char between space and underscore.
            sb.append((char) (((Integer.rotateLeft(915760182, 12) + h2 ^ h1) & 0x3f) + 32));
        }
        return sb.toString();
    }
}
