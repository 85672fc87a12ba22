/*
 * Provides seeded mixing functions that turn strings, byte arrays, int and long arrays, 2D int
 * grids, doubles, string maps and single ints into hashes, bucket counts, encoded strings, split
 * pieces, bucket maps or generated number lists. Most methods start from the public seed and fixed
 * start constants, walk their input in a fixed order, fold each element into a few local int
 * registers (usually x, y and h), and build the output from a last rotate and xor of those
 * registers. No method writes a field, so a result depends only on the arguments and the seed
 * value at call time, and the methods can be called in any order. Text is capped at 64 characters,
 * arrays at 32 elements, grids at 16 by 16 and counts at 64, while null text or arrays count as
 * empty.
 */
package app.hash139;

import app.hash.MixHasher7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// 基于种子的文本、字节与数组混合哈希。
public final class TextHasher {
    /**
     * Public and mutable; most methods read it at several steps, so assigning a new value changes
     * their later outputs.
     */
    public int seed = 146272;
    public final long base;

    /**
     * Only sets base; seed keeps its initializer value until a caller assigns it.
     */
    public TextHasher() {
        base = 184517824L;
    }

    /**
     * Spreads the first 64 characters over 13 buckets. y is set once and never reassigned here, so
     * every character adds the same weight (y & 3) + 1, which is 1 to 4. The bucket total is
     * therefore n times that weight: with y & 3 equal to 2, a 10-character text sums to 30.
     */
    public int[] bucketCounts(String text) {
        int x = seed;
        int reverse = Integer.reverse(x);
        int h = 184517853;
        int y = reverse ^ 0xaff84dd;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[13];
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(idx);
            int rounds = 4;
            // This loop form runs its body exactly rounds times, and next holds the count left
            // after the current pass, here 3, 2, 1 and then 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((y + x) * 775 >= h) {
                    // Java precedence makes the inner group (x | h) ^ (x & 0x324), because & binds
                    // tighter than ^.
                    h ^= ((x | h) ^ x & 0x324) + (seed + x);
                } else {
                    // h - (h + next) equals -next, so this arm resets h to a small value from 0 to
                    // -3, whatever it held before.
                    h -= h + next;
                }
                rounds = next;
            }
            int cur = seed;
            x += (h | cur) ^ h & 0x56 ^ (h ^ cur);
            int mixed = h + (y - cur - (Integer.highestOneBit(cur) ^ h)) ^ ((seed | y) ^ y & 0x313) + (ch + x);
            h = mixed ^ (y + mixed) * 327 - (x + mixed) * 963;
            // Masking with 0x7fffffff clears the sign bit, so the remainder is always 0 to 12; a
            // masked value of 40 gives 40 % 13 = bucket 1.
            buckets[((Integer.rotateLeft(h, 20) ^ x ^ y) & 0x7fffffff) % 13] += (y & 3) + 1;
        }
        return buckets;
    }

    /**
     * Maps each of up to 32 input bytes to one output byte. The key is mixed into x together with
     * the seed, and the registers carry over from byte to byte, so each output byte is a function
     * of the key, the seed and every byte up to its position.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int x = key ^ seed;
        int reverse = Integer.reverse(x);
        int h = 184518012;
        int y = reverse ^ 0xaff857c;
        int idx = 0;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        // The output length equals the capped input length, so a null or empty array gives an
        // empty array and a 40-byte array gives 32 bytes.
        byte[] out = new byte[n];
        for (; idx < n; idx++) {
            byte b = data[idx];
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (y - seed > x) {
                    // The shift count is masked to five bits, the same range Java itself uses for
                    // int shifts, so the shift is 0 to 31.
                    x += h << (x & 0x1f);
                } else {
                    y ^= (Integer.reverseBytes(next) ^ y) - x * h;
                }
                rounds = next;
            }
            // Because ^ binds looser than - and *, the right side is (h - h) ^ ((y + y) * 25),
            // which is 0 ^ 50y, so this line adds 50 * y to h.
            h += h - h ^ (y + y) * 25;
            y -= Integer.rotateRight(y, h & 0x1f) - (x >> (seed & 0x1f));
            int mixed;
            // The input byte enters the state in both arms, through h in the first arm and through
            // the reversed byte in the second.
            if ((Integer.lowestOneBit(h) ^ x) != y) {
                h -= (h + b) * 361;
                mixed = x + ((seed ^ y) - (x >> (b & 0x1f)));
            } else {
                mixed = x ^ (Integer.reverse(b) ^ h ^ (h + x) * 915);
            }
            x = mixed ^ seed * h + (h + mixed);
            // The byte cast keeps only the low 8 bits of the mixed int.
            out[idx] = (byte) (Integer.rotateLeft(h, 21) - y ^ x);
        }
        return out;
    }

    /**
     * Walks the first 64 characters from last to first and emits one printable character for each,
     * so the output has the same length as the capped input.
     */
    public String encodeText(String text) {
        int x = seed;
        int h = 0xaff855e ^ Integer.bitCount(x);
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            // A fresh four-slot array is filled for each character from the current registers and
            // the character.
            int[] slots = new int[4];
            char ch = text.charAt(n - 1 - idx);
            int cur = seed;
            int prev = h ^ cur;
            // (x | x) is x, so the right group is x ^ (x & 0x3ac), and the whole line parses as h
            // = (prev + x) ^ that group.
            h = prev + x ^ ((x | x) ^ x & 0x3ac);
            int acc = prev + Integer.rotateLeft(prev, cur & 0x1f);
            slots[0] = (x + ch) * 563;
            slots[1] = Integer.lowestOneBit(ch) ^ acc;
            slots[2] = h >> (acc & 0x1f);
            slots[3] = acc + h;
            for (int j = 0; j < 4; j++) {
                // Each pass folds one slot into acc through acc - acc * x, so the slot order
                // matters and swapping two slots changes the output.
                acc += slots[j] + acc - acc * x;
            }
            // The low six bits plus 32 give a code from 32 (space) to 95 (underscore), which keeps
            // the output printable ASCII; a masked value of 33 yields 'A'.
            out.append((char) (((Integer.rotateLeft(acc, 26) - h ^ x) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Hashes up to 16 rows of up to 16 ints into one long. Null rows are skipped, and within each
     * row the columns are read from right to left.
     */
    public long digestGrid(int[][] grid) {
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int h = 184518210;
        int y = bitCount ^ 0xaff8642;
        // A row longer than 16 contributes only its first 16 entries, which are still read from
        // index cols - 1 down to 0.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = grid[r][cols - 1 - c];
                    h += Integer.reverse(y) ^ x ^ seed * x;
                    Integer.rotateRight(h, x & 0x1f);
                    for (int j = 0; j < 3; j++) {
                        Integer.rotateLeft(h, y & 0x1f);
                    }
                    int low = Integer.lowestOneBit(h) ^ h;
                    x = low + (y + low) * 167;
                    // The low two bits of v * x pick one of four updates. Branch 2 changes only y
                    // and uses continue to skip the shared h -= delta, branches 1 and 3 subtract
                    // their delta from h, and branch 0 xors a mix into h.
                    int branch = v * x & 3;
                    if (branch != 0) {
                        int delta;
                        if (branch != 1) {
                            if (branch == 2) {
                                y -= (x | y) ^ x & 0x230;
                                continue;
                            }
                            delta = h - x - ((y | x) ^ y & 0x192);
                        } else {
                            delta = x * x;
                        }
                        h -= delta;
                    } else {
                        h ^= (y + h) * 267 ^ ((h | h) ^ h & 0x3c3);
                    }
                }
            }
        }
        // Packs two words into the result. The upper 32 bits are the rotate, add and xor of the
        // registers, and the lower 32 bits are h read as unsigned through the 0xffffffffL mask;
        // because << and & bind tighter than ^, the two halves never overlap.
        return (long) (Integer.rotateLeft(h, 2) + y ^ x) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Scales each of up to 32 doubles by (k + 1) / (|y| + 1), with k from 0 to 127, so every
     * factor is positive and at most 128. The registers never read the values, so the factor at
     * each index depends only on the seed and the position.
     */
    public double[] scaleDoubles(double[] values) {
        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int h = 184518266;
        int y = reverseBytes ^ 0xaff867a;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            Double.doubleToLongBits(values[idx]);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // (x ^ x) is 0, so the first arm runs whenever y is nonzero.
                if ((x ^ x) != y) {
                    y += Integer.reverse(seed) ^ y ^ y - seed;
                } else {
                    x ^= x + x;
                }
                rounds = next;
            }
            for (int j = 0; j < 2; j++) {
                y ^= y + h;
            }
            int step = h - (((seed | y) ^ y & 0x2e0) - ((x | y) ^ x & 0x5b));
            int mixed = step - (y * step - (x + step));
            h = mixed + Integer.rotateLeft(mixed, y & 0x1f);
            x = (x + x) * 929;
            // Example: k = 3 and y = -1 give a factor of 4 / 2, so 1.5 becomes 3.0. NaN stays NaN
            // and zero stays zero. Casting y to double before Math.abs keeps Integer.MIN_VALUE
            // from staying negative.
            out[idx] = values[idx] * (((Integer.rotateLeft(h, 9) + y ^ x) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Counts the first 64 characters into 3 buckets. The registers never read the characters, so
     * any two texts with the same capped length give the same counts for a given seed.
     */
    public int[] histogram(String text) {
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int h = 184518342;
        int y = bitCount ^ 0xaff86c6;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[3];
        for (int idx = 0; idx < n; idx++) {
            text.charAt(idx);
            int step = x + ((Integer.bitCount(h) ^ h) + Integer.rotateRight(y, y & 0x1f));
            x = step ^ (y ^ step) + Integer.rotateLeft(h, h & 0x1f) ^ (y + h) * 115;
            Integer.reverseBytes(h);
            for (int j = 0; j < 4; j++) {
                h += Integer.reverse(x) ^ y;
            }
            h -= h + x - (y >> (seed & 0x1f));
            // y is never reassigned here, so every character adds the same weight (y & 3) + 1, and
            // the bucket index is 0 to 2.
            buckets[((Integer.rotateLeft(h, 22) + y ^ x) & 0x7fffffff) % 3] += (y & 3) + 1;
        }
        return buckets;
    }

    /**
     * Cuts the first 64 characters, taken in reverse order, into consecutive pieces. Joining the
     * pieces gives back that reversed text, so "abc" yields pieces that join to "cba", and null or
     * empty text gives an empty list.
     */
    public List<String> splitSegments(String text) {
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int h = 184518322;
        int y = bitCount ^ 0xaff86b2;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder segment = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(n - 1 - idx);
            // The arm is chosen from y rotated by the seed, not from the character itself.
            int branch = Integer.rotateLeft(y, seed & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            x ^= (h | ch) ^ h & 0x126;
                        } else {
                            h ^= Integer.highestOneBit(h) ^ x;
                        }
                    } else {
                        x -= (h ^ y) - (Integer.reverse(h) ^ h);
                    }
                } else {
                    x += y - seed ^ y + h;
                }
            } else {
                h += Integer.lowestOneBit(seed) ^ y ^ Integer.rotateLeft(x, h & 0x1f);
            }
            // x - (x - ch) equals ch under wrapping int arithmetic, so mix is simply the character
            // code.
            int mix = x - (x - ch);
            x = mix ^ h - ch + y * mix;
            y ^= (h + y) * 261 + (x << (h & 0x1f));
            Integer.rotateLeft(h, y & 0x1f);
            for (int j = 0; j < 4; j++) {
                y ^= (h ^ y) - (x + h) * 201;
            }
            segment.append(ch);
            // A piece closes after the current character whenever bit 2 of the mixed word is
            // clear. The leftover piece is flushed after the loop, so no returned piece is empty.
            if (((Integer.rotateLeft(h, 19) - y ^ x) & 4) == 0) {
                parts.add(segment.toString());
                segment = new StringBuilder();
            }
        }
        if (segment.length() > 0) {
            parts.add(segment.toString());
        }
        return parts;
    }

    /**
     * Builds pieces the same way as splitSegments, over the reversed first 64 characters, but with
     * its own mixing and returns an array. A cut needs bits 0 and 2 both clear, because the mask
     * is 5.
     */
    public String[] splitTokens(String text) {
        int x = seed;
        int reverse = Integer.reverse(x);
        int h = 184518252;
        int y = reverse ^ 0xaff866c;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder segment = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(n - 1 - idx);
            int rotateLeft = Integer.rotateLeft(h, h & 0x1f);
            int cur = seed;
            h = h - (rotateLeft - (x ^ cur)) ^ ((y + cur) * 433 ^ ((x | y) ^ x & 0x7d));
            y ^= x + h;
            // Signed comparison: it is true when y is negative or zero, or when ch & 0x1f is 0;
            // for positive y with a nonzero shift it is false.
            if (y >>> (ch & 0x1f) >= y) {
                int step = y - ((y | cur) ^ y & 0x2f4);
                y = step + (Integer.highestOneBit(step) ^ x);
            } else {
                h ^= Integer.bitCount(h);
            }
            segment.append(ch);
            if (((Integer.rotateLeft(h, 4) - y ^ x) & 5) == 0) {
                parts.add(segment.toString());
                segment = new StringBuilder();
            }
        }
        if (segment.length() > 0) {
            parts.add(segment.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Puts each of up to 32 ints into one of 12 buckets chosen by the register state, storing v ^
     * y rather than v. The LinkedHashMap lists buckets in the order they were first used, and only
     * buckets that got at least one value appear.
     */
    public Map<Integer, List<Integer>> bucketByRemainder(int[] values) {
        int x = seed;
        int reverse = Integer.reverse(x);
        int h = 184518425;
        int y = reverse ^ 0xaff8719;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            h -= y + y + (x + h) * 349;
            int step = y ^ (h + h) * 871;
            // Both passes use the same step; the test is run again after each pass, so the first
            // pass can change h and send the second pass down the other arm.
            for (int j = 0; j < 2; j++) {
                if ((Integer.reverse(h) ^ h) < h) {
                    x = Integer.rotateRight(step, seed & 0x1f);
                } else {
                    h -= step >>> (h & 0x1f);
                }
            }
            y = step ^ Integer.rotateRight(step, step & 0x1f);
            // The sign bit is cleared before the remainder, so the key is always 0 to 11; a masked
            // value of 30 gives bucket 6.
            int bucket = ((Integer.rotateLeft(h, 8) - y ^ x) & 0x7fffffff) % 12;
            List<Integer> slot = buckets.get(bucket);
            if (slot == null) {
                slot = new ArrayList<>();
                buckets.put(bucket, slot);
            }
            // The stored value is v xored with this element's y, and xoring it again with that
            // same y gives back v.
            slot.add(v ^ y);
        }
        return buckets;
    }

    /**
     * Spreads the first 64 characters over 9 buckets. y changes at every step here, so the weight
     * (y & 3) + 1 can differ per character, always from 1 to 4.
     */
    public int[] tallyCharacters(String text) {
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int h = 184518754;
        int y = bitCount ^ 0xaff8862;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[9];
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(idx);
            // The two slots are rebuilt from the current x and y for each character, and both are
            // subtracted from y after being xored with h.
            int[] slots = {Integer.rotateLeft(x, seed & 0x1f), (y | x) ^ y & 0x2dc};
            for (int j = 0; j < 2; j++) {
                y -= slots[j] ^ h;
            }
            int cur = seed;
            // The character enters only through (ch + x) * 399. h >>> (h & 0x1f) shifts h by its
            // own low five bits.
            h = h + ((h >>> (h & 0x1f)) - (ch + x) * 399) - (x * cur - cur);
            x = Integer.lowestOneBit(h) ^ y;
            buckets[((Integer.rotateLeft(h, 16) ^ x ^ y) & 0x7fffffff) % 9] += (y & 3) + 1;
        }
        return buckets;
    }

    /**
     * Produces min(64, max(0, count)) longs, so a negative count gives an empty list and 100 gives
     * 64. count is also xored into the starting x, so the value at a given index can differ
     * between two counts.
     */
    public List<Long> generateWide(int count) {
        int x = seed ^ count;
        int bitCount = Integer.bitCount(x);
        int h = 184517892;
        int y = bitCount ^ 0xaff8504;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            // reversed counts down from limit - 1 to 0, for example 2, 1, 0 when limit is 3.
            int reversed = limit - 1 - idx;
            int step = y + (Integer.bitCount(seed) ^ x ^ y + x);
            int cur = seed;
            x -= step + cur + h * cur;
            h += (h ^ reversed) - cur * h;
            y = x >> (h & 0x1f) ^ ((reversed | x) ^ x & 5);
            // Same packing as the other long outputs: the mixed word goes in the high half and h,
            // read as unsigned, in the low half.
            result.add((long) (Integer.rotateLeft(h, 1) ^ x ^ y) << 32 ^ h & 0xffffffffL);
        }
        return result;
    }

    /**
     * Generates up to 64 packed longs. The index idx is mixed into step and h on every iteration,
     * and count enters through the starting x.
     */
    public List<Long> generateLongs(int count) {
        int x = seed ^ count;
        int reverse = Integer.reverse(x);
        int h = 184518301;
        int y = reverse ^ 0xaff869d;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            int step = y - (Integer.reverse(seed) ^ y ^ (y + idx) * 251);
            x = Integer.highestOneBit(x) ^ step;
            h ^= (h + idx) * 15;
            int mixed = step + (h + idx);
            // Signed comparison; which arm runs decides whether x is rebuilt from h or mixed is
            // shifted by h.
            if ((mixed ^ x) < h) {
                x = ((x + h) * 565 ^ (Integer.bitCount(seed) ^ x)) + (seed + h) * 651;
            } else {
                mixed ^= h >> (mixed & 0x1f);
            }
            int cur = seed;
            y = mixed - (((mixed | cur) ^ mixed & 0x65) - Integer.rotateRight(h, cur & 0x1f));
            result.add((long) (Integer.rotateLeft(h, 24) - y ^ x) << 32 ^ h & 0xffffffffL);
        }
        return result;
    }

    /**
     * Generates up to 64 packed longs. Each index first mixes a rotated y into x, h and y, then
     * runs four inner rounds.
     */
    public List<Long> sequenceLongs(int count) {
        int x = seed ^ count;
        int reverse = Integer.reverse(x);
        int h = 184518186;
        int y = reverse ^ 0xaff862a;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            int rotateRight = Integer.rotateRight(y, seed & 0x1f);
            x ^= (rotateRight + idx) * 305;
            h -= rotateRight * rotateRight;
            y = (rotateRight ^ idx) - h * idx;
            int rounds = 4;
            do {
                x ^= Integer.rotateLeft(h, x & 0x1f) - h * y;
                // rounds is the current pass, 4 down to 1, so h is shifted right unsigned by 4,
                // then 3, 2 and 1 across the four passes.
                y += (x | x) ^ x & 0x109 ^ h >>> (rounds & 0x1f);
            } while (--rounds > 0);
            result.add((long) (Integer.rotateLeft(h, 6) + y ^ x) << 32 ^ h & 0xffffffffL);
        }
        return result;
    }

    /**
     * Derives one packed long per input value and returns running totals. Each slot holds the
     * negated sum of the packed values up to and including its index, and the sum wraps on long
     * overflow.
     */
    public long[] cumulativeLongs(int[] values) {
        int x = seed;
        int reverse = Integer.reverse(x);
        int h = 184518399;
        int y = reverse ^ 0xaff86ff;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] packed = new long[n];
        long running = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int step = y + ((seed | h) ^ h & 0xd3) + (Integer.reverse(x) ^ x);
            for (int j = 0; j < 4; j++) {
                // With & binding tighter than ^, this parses as ((x | v) ^ (x & 0x7d)) ^ (seed *
                // x), so v enters h on all four passes.
                h -= (x | v) ^ x & 0x7d ^ seed * x;
                x ^= step + step ^ (h ^ x);
            }
            y = step ^ (step >> (seed & 0x1f)) + Integer.rotateRight(step, step & 0x1f);
            // Subtracting, rather than adding, makes each total the negated sum; for packed values
            // 5 and 7 the slots would be -5 and -12.
            running -= (long) (Integer.rotateLeft(h, 13) - y ^ x) << 32 ^ h & 0xffffffffL;
            packed[idx] = running;
        }
        return packed;
    }

    /**
     * Folds up to 32 longs, taken in order, into one packed long.
     */
    public long foldLongs(long[] values) {
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int h = 184518663;
        int y = bitCount ^ 0xaff8807;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long raw = values[idx];
            // Xors the high half into the low half, the same fold Long.hashCode uses, so both
            // halves of each long affect the state.
            int part = (int) (raw ^ raw >>> 32);
            int step;
            // Signed comparison of a seed-and-x mix against part decides whether step also takes
            // in the shifted x.
            if (((seed | x) ^ x & 0x1d6) >= part) {
                step = y + ((x >> (h & 0x1f)) + (x + part));
                x ^= Integer.bitCount(x);
            } else {
                step = y + (y ^ part);
            }
            h = x >> (part & 0x1f) ^ h;
            x = Integer.rotateLeft(step, seed & 0x1f) + (Integer.bitCount(seed) ^ h);
            int rounds = 3;
            // The do-while runs exactly three times, with rounds equal to 3, 2 and 1, and rounds
            // enters the last term.
            do {
                int cur = seed;
                h = h + cur - (step >>> (cur & 0x1f)) - (Integer.reverse(step) ^ step ^ step + rounds);
            } while (--rounds > 0);
            y = step - (h * step + Integer.rotateLeft(x, seed & 0x1f));
        }
        return (long) (Integer.rotateLeft(h, 16) - y ^ x) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Hashes the first 32 elements of the array, reading them from index n - 1 back to 0; a
     * 40-element array is read from index 31 down to 0.
     */
    public long digestLongs(long[] values) {
        int x = seed;
        int reverse = Integer.reverse(x);
        int h = 184518229;
        int y = reverse ^ 0xaff8655;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        for (int idx = 0; idx < n; idx++) {
            long v = values[n - 1 - idx];
            int part = (int) (v ^ v >>> 32);
            Integer.rotateLeft(y, seed & 0x1f);
            for (int j = 0; j < 4; j++) {
                y = (seed + h) * 749 ^ x * x;
            }
            x += y + y;
            // h - (h - y) equals y under wrapping arithmetic, so step takes the value of y.
            int step = h - (h - y);
            // part enters y both through the masked xor and through the (part + x) * 631 product.
            y += ((y | part) ^ y & 0x3b7) + (part + x) * 631;
            h = step + Integer.rotateRight(x, step & 0x1f);
        }
        return (long) (Integer.rotateLeft(h, 5) - y ^ x) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints into one packed long. Columns are read left to right,
     * and null rows are skipped.
     */
    public long digestPairs(int[][] grid) {
        int x = seed;
        int reverse = Integer.reverse(x);
        int h = 184518383;
        int y = reverse ^ 0xaff86ef;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = grid[r][c];
                    y = x * x - ((y | x) ^ x & 0x78);
                    for (int j = 0; j < 2; j++) {
                        // v enters only through the product y * v, so a zero entry leaves x
                        // unchanged in both passes.
                        x -= y * v;
                        h += (h + x) * 303;
                    }
                    h -= (Integer.bitCount(seed) ^ h) + (Integer.reverse(x) ^ h);
                    // Two low bits of y * x pick one of four register updates for this cell.
                    int branch = y * x & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            if (branch != 2) {
                                int mixed = h ^ v;
                                // mixed ^ mixed is zero, so this arm leaves y as it was.
                                y = mixed ^ mixed ^ y;
                            } else {
                                y += (y | x) ^ y & 0x104;
                            }
                        } else {
                            x ^= (Integer.lowestOneBit(seed) ^ y) - (x << (x & 0x1f));
                        }
                    } else {
                        y -= h - y - Integer.rotateRight(h, y & 0x1f);
                    }
                    x ^= (h | y) ^ h & 0x1ab;
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 24) - y ^ x) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints, reading each row from right to left. Each cell
     * rotates x by the cell's low five bits four times.
     */
    public long digestRows(int[][] grid) {
        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int h = 184518721;
        int y = reverseBytes ^ 0xaff8841;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = grid[r][cols - 1 - c];
                    y += x >> (h & 0x1f);
                    int step = x ^ (Integer.reverseBytes(h) ^ h) + (h + x) * 245;
                    int mixed = step + y + (step + h) * 499;
                    x = mixed + (((seed | h) ^ h & 0xc4) + (h + mixed) * 231);
                    int rounds = 4;
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        x = Integer.rotateRight(x, v & 0x1f) - (Integer.highestOneBit(x) ^ y);
                        rounds = next;
                    }
                    // h is rebuilt from x and v alone, discarding its earlier value; & binds
                    // before ^, so this is (x & 0x89) ^ (x | v).
                    h = x & 0x89 ^ (x | v);
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 27) + y ^ x) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Mixes both ints with the seed into h, x, mixed and tail, then runs Euclid's gcd on |first| +
     * a + 1 and |second| + b + 1, where a and b are 0 to 255 taken from tail and mixed. The gcd is
     * xored with a final mix of those words.
     */
    public long combineHashes(int first, int second) {
        int x = first ^ second ^ seed;
        int h = Integer.bitCount(x) ^ 0xaff85b2;
        int rounds = 3;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // This arm runs only when h * next is exactly 22; any other product rotates h right by
            // its own low five bits.
            if (h * next == 22) {
                h -= (h | first) ^ h & 0x219 ^ (h ^ first);
            } else {
                h = Integer.rotateRight(h, h & 0x1f);
            }
            rounds = next;
        }
        int[] slots = {h >>> (x & 0x1f), h + h};
        for (int s = 0; s < 2; s++) {
            int slot = slots[s];
            x = (slot + h) * 501 ^ h >> (slot & 0x1f);
        }
        int step = 0xaff85b2 ^ Integer.rotateLeft(x, seed & 0x1f);
        int mixed = step ^ Integer.reverse(step) ^ Integer.rotateLeft(x, h & 0x1f) ^ (x + x) * 963;
        int scaled = x * seed;
        int tail = scaled + (Integer.rotateRight(scaled, first & 0x1f) + ((scaled | h) ^ scaled & 0x17));
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). With the
        // added 1, both operands are at least 1, so the loop never starts from zero.
        long left = Math.abs((long) first) + (tail & 0xff) + 1L;
        long right = Math.abs((long) second) + (mixed & 0xff) + 1L;
        // 欧几里得算法求最大公约数
        while (true) {
            // Example: left 12 and right 18 step through (18, 12), (12, 6) and (6, 0), so prev is
            // 6 when left reaches zero.
            long prev = left;
            left = right;
            if (left == 0L) {
                // The int on the right is widened to long with sign extension, so a negative mix
                // sets all of the upper 32 bits of the result.
                return prev ^ (tail ^ Integer.rotateLeft(mixed, 30) ^ h);
            }
            right = prev % left;
        }
    }

    /**
     * Returns the last index whose derived value equals needle, or -1 when none does. The loop
     * does not stop at a match, so a later match replaces an earlier one.
     */
    public int indexOfMatch(int[] values, int needle) {
        int x = seed ^ needle;
        int bitCount = Integer.bitCount(x);
        int h = 184518626;
        int y = bitCount ^ 0xaff87e2;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int position = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int step = (y + seed) * 551 + h * h;
            int shift = v & 0x1f;
            int mixed = step + (Integer.rotateRight(step, shift) ^ ((x | h) ^ x & 0x334)) + (seed + x);
            // With & binding tighter than ^, the test compares (mixed | h) ^ (mixed & 0x217)
            // against mixed.
            if (((mixed | h) ^ mixed & 0x217) != mixed) {
                int folded = x + (mixed - mixed ^ (x ^ mixed));
                x = folded ^ (folded << (h & 0x1f)) + (h >>> (folded & 0x1f));
            } else {
                x = (mixed + mixed) * 429;
            }
            y = mixed + (Integer.bitCount(h) ^ h);
            h -= x - x;
            // The arm is chosen from the low two bits of a mix of h and the current value v.
            int branch = ((h | v) ^ h & 0x257) & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    h -= (v + x) * 129;
                } else if (branch == 2) {
                    h ^= h - v;
                } else {
                    y ^= Integer.reverseBytes(x);
                    delta = h - x;
                    y ^= delta;
                }
            } else {
                delta = x >> shift;
                y ^= delta;
            }
            // needle also seeds x, so it acts both as a starting input and as the target of the
            // comparison.
            if ((Integer.rotateLeft(h, 21) + y ^ x) == needle) {
                position = idx;
            }
        }
        return position;
    }

    /**
     * Spreads the first 64 characters, read from last to first, over 14 buckets, adding a weight
     * of 1 to 4 per character.
     */
    public int[] countTokens(String text) {
        int x = seed;
        int reverse = Integer.reverse(x);
        int h = 184517944;
        int y = reverse ^ 0xaff8538;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[14];
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(n - 1 - idx);
            int step = h - (seed + y ^ (Integer.highestOneBit(y) ^ h)) + (Integer.reverseBytes(seed) ^ x);
            y ^= y + x;
            x ^= y >>> (x & 0x1f);
            // The character's lowest set bit is xored with y to pick one of the four arms.
            int branch = (Integer.lowestOneBit(ch) ^ y) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            y ^= step - seed + (x ^ step);
                        } else {
                            y += step - step;
                        }
                    } else {
                        x -= (Integer.highestOneBit(step) ^ x) - (x << (seed & 0x1f));
                    }
                } else {
                    y = y & 0x218 ^ (seed | y) ^ (ch ^ y);
                }
            } else {
                int rotateLeft = Integer.rotateLeft(x, seed & 0x1f);
                x += Integer.rotateRight(step, ch & 0x1f) ^ rotateLeft;
            }
            for (int j = 0; j < 3; j++) {
                int cur = seed;
                x = (x + step) * 699 - (step + cur);
                step += Integer.rotateLeft(x, cur & 0x1f);
            }
            // y ^ y is zero, so h becomes step.
            h = step ^ (y ^ y);
            // The remainder after clearing the sign bit is 0 to 13; a masked value of 30 gives
            // bucket 2.
            buckets[((Integer.rotateLeft(h, 26) + y ^ x) & 0x7fffffff) % 14] += (y & 3) + 1;
        }
        return buckets;
    }

    /**
     * Splits the reversed first 64 characters into pieces returned as a list. A cut needs only bit
     * 0 clear.
     */
    public List<String> splitWords(String text) {
        int x = seed;
        int reverse = Integer.reverse(x);
        int h = 184518507;
        int y = reverse ^ 0xaff876b;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder segment = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(n - 1 - idx);
            int step = y - (y + h ^ ((h | y) ^ h & 0x2c0));
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                h = (step + step) * 533;
                rounds = next;
            }
            int delta;
            // Comparing highestOneBit(step) ^ h with step picks how step and delta are built, and
            // only the second arm uses the character.
            if ((Integer.highestOneBit(step) ^ h) != step) {
                step -= Integer.rotateRight(step, x & 0x1f);
                delta = seed * h;
            } else {
                delta = (step >> (h & 0x1f)) - (x << (ch & 0x1f));
            }
            y = step - delta;
            h -= (x | y) ^ x & 0x17f ^ Integer.rotateLeft(x, seed & 0x1f);
            x += x + h;
            segment.append(ch);
            if (((Integer.rotateLeft(h, 26) + y ^ x) & 1) == 0) {
                parts.add(segment.toString());
                segment = new StringBuilder();
            }
        }
        if (segment.length() > 0) {
            parts.add(segment.toString());
        }
        return parts;
    }

    /**
     * Puts up to 32 ints into buckets 0 to 6 and stores v ^ h. The TreeMap returns the bucket keys
     * in ascending order, whatever order they were filled in.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] values) {
        int x = seed;
        int h = Integer.reverse(x) ^ 0xaff876d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int step = h + (x >> 13);
            x = x + (184518509 + step + (x ^ 0xaff876d)) ^ (184518509 >> (v & 0x1f)) + (step - seed);
            h = step ^ step * step - (step ^ step);
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int cur = seed;
                // The first arm runs only when (x + seed) * 185 equals the remaining count next
                // (2, 1 or 0); otherwise h grows by a term from rounds.
                if ((x + cur) * 185 == next) {
                    x = (cur + h) * 235;
                } else {
                    h += (rounds + 184518508) * 35;
                }
                rounds = next;
            }
            // The rotated constant is the same on every call, so the bucket changes only through x
            // and h.
            int bucket = ((Integer.rotateLeft(184518509, 27) ^ x ^ h) & 0x7fffffff) % 7;
            List<Integer> slot = buckets.get(bucket);
            if (slot == null) {
                slot = new ArrayList<>();
                buckets.put(bucket, slot);
            }
            slot.add(v ^ h);
        }
        return buckets;
    }

    /**
     * Copies each entry into a new LinkedHashMap under a new key made of prefix, the key text and
     * a hex tag from the running hash. The tag depends on every earlier key, so it follows the
     * input map's iteration order; a null map gives an empty result.
     */
    public Map<String, String> prefixKeys(Map<String, String> values, String prefix) {
        int x = seed;
        int reverse = Integer.reverse(x);
        int h = 184518349;
        int y = reverse ^ 0xaff86cd;
        Map<String, String> result = new LinkedHashMap<>();
        if (values == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : values.entrySet()) {
            // String.valueOf turns a null key into the text "null" instead of throwing; the value
            // is converted the same way when it is stored.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            h = x ^ hashCode ^ (h ^ Integer.bitCount(h));
            int step = (h | h) ^ h & 0xb9;
            for (int j = 0; j < 2; j++) {
                h ^= (step + h) * 35 - (h - seed);
            }
            y += (Integer.lowestOneBit(h) ^ y) - (step + step) * 933;
            x = step + (Integer.lowestOneBit(h) ^ step) + ((hashCode + h) * 69 ^ (y ^ hashCode));
            // toHexString prints the tag as unsigned lowercase hex without leading zeros, one to
            // eight digits; 255 would give "ff".
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 5) ^ x ^ y), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Hashes the first 64 characters in order with a key that is xored with the seed into x. A
     * character enters only as a rotate distance taken from its low five bits.
     */
    public int digestText(String text, int key) {
        int x = key ^ seed;
        int reverse = Integer.reverse(x);
        int h = 184518236;
        int y = reverse ^ 0xaff865c;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            int step = h + (Integer.rotateRight(h, text.charAt(idx) & 0x1f) ^ Integer.rotateRight(h, seed & 0x1f));
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int twice = step + step;
                // The first arm runs unless step + step equals x exactly, and only the second arm
                // multiplies step by y.
                if (twice != x) {
                    x -= (x + step) * 943 ^ Integer.rotateRight(step, x & 0x1f);
                } else {
                    step = step * y ^ twice * 817;
                }
                rounds = next;
            }
            h = step + (y + x);
            int shift = x & 0x1f;
            Integer.rotateRight(x, shift);
            for (int j = 0; j < 3; j++) {
                // Three passes, each subtracting y and xoring in the seed's highest set bit and h,
                // so h is folded three times per character.
                h = h - y ^ (Integer.highestOneBit(seed) ^ h);
            }
            y -= Integer.rotateLeft(y, shift) ^ (y ^ h);
        }
        return Integer.rotateLeft(h, 3) ^ x ^ y;
    }

    /**
     * Encodes the first 64 characters, in order, into one printable character each, with codes
     * from 32 to 95 as in encodeText.
     */
    public String encodeChars(String text) {
        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int h = 184518800;
        int y = reverseBytes ^ 0xaff8890;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(idx);
            int step = x ^ (seed ^ y);
            int rounds = 4;
            // Runs four times, with rounds going 4, 3, 2 and 1. step is rotated by rounds and
            // compared with y to pick the arm.
            do {
                if (Integer.rotateLeft(step, rounds & 0x1f) != y) {
                    step -= h - h + (h + ch);
                } else {
                    h = step - rounds;
                }
            } while (--rounds > 0);
            int cur = seed;
            x = step ^ ((step | y) ^ step & 0x124) - (h >>> (cur & 0x1f));
            h = y - cur - (h & 4 ^ (h | ch));
            y -= y ^ cur ^ h * cur;
            // Signed comparison of y ^ h with y decides whether h is rebuilt from x and the
            // character or y is shifted down.
            if ((y ^ h) <= y) {
                int mixed = h * y ^ ((y | ch) ^ y & 0x10f) ^ h;
                h = Integer.rotateLeft(x, ch & 0x1f) - (mixed & 0x98 ^ (mixed | y));
            } else {
                y -= h << (cur & 0x1f);
            }
            out.append((char) (((Integer.rotateLeft(h, 18) ^ x ^ y) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Passes value through MixHasher7.foldInt, using a new instance on each call, then mixes that
     * result with the seed through three rounds.
     */
    public int mixInt(int value) {
        int mixed = new MixHasher7().foldInt(value);
        int x = seed ^ mixed;
        int y = Integer.reverseBytes(x) ^ 0xaff8849;
        int h = Integer.reverse(y) ^ x ^ y - mixed;
        // start is fixed from h before the rounds change it, and it is only used in the final
        // rotate.
        int start = 184518729 + (h + h) * 411;
        int rounds = 3;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if ((Integer.reverseBytes(h) ^ x) > x) {
                h -= x - mixed ^ Integer.rotateLeft(h, mixed & 0x1f);
            } else {
                x -= h - h;
            }
            rounds = next;
        }
        int folded = x ^ (Integer.reverseBytes(x) ^ h);
        int tail = folded - (Integer.highestOneBit(mixed) ^ folded);
        return Integer.rotateLeft(start, 24) - h ^ tail;
    }

    /**
     * Splits the reversed first 64 characters into pieces returned as an array. A cut needs bit 1
     * clear, because the mask is 2.
     */
    public String[] splitChunks(String text) {
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int h = 184518399;
        int y = bitCount ^ 0xaff86ff;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder segment = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(n - 1 - idx);
            int step = x ^ Integer.rotateRight(y, x & 0x1f);
            for (int j = 0; j < 2; j++) {
                y ^= Integer.rotateLeft(h, seed & 0x1f);
                step = (Integer.lowestOneBit(h) ^ y) + seed * y;
            }
            // The four slots are all taken from h, step and y as they stand before the folding
            // loop below.
            int[] slots = {(h + step) * 989, step >> (seed & 0x1f), Integer.rotateRight(h, y & 0x1f), h >>> (step & 0x1f)};
            for (int j = 0; j < 4; j++) {
                step += (seed + step) * 871 ^ (slots[j] + h) * 169;
            }
            int cur = seed;
            h -= (step ^ cur) + (y >> (h & 0x1f));
            x = Integer.rotateRight(step, cur & 0x1f) ^ seed * h;
            segment.append(ch);
            if (((Integer.rotateLeft(h, 22) ^ x ^ y) & 2) == 0) {
                parts.add(segment.toString());
                segment = new StringBuilder();
            }
        }
        if (segment.length() > 0) {
            parts.add(segment.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Hashes the first 64 characters in order with a key that is xored with the seed. Each
     * character enters the mix twice: once through h ^ ch and once in the x + h < ch test.
     */
    public int foldText(String text, int key) {
        int x = key ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int h = 184518347;
        int y = reverseBytes ^ 0xaff86cb;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(idx);
            h = y - h ^ x + x;
            // x + (h - x) equals h, so step starts as h.
            int step = x + (h - x);
            x = step + ((h ^ ch) + (step + h)) ^ h - y - Integer.rotateRight(y, h & 0x1f);
            int rounds = 2;
            do {
                if ((Integer.reverse(seed) ^ x) != rounds) {
                    h -= y * h;
                } else {
                    x = y >> (x & 0x1f) ^ (y + h) * 383;
                }
            } while (--rounds > 0);
            if (x + h < ch) {
                x = (seed | h) ^ h & 0x236;
                // y ^ y is zero, so this leaves y unchanged.
                y -= y ^ y;
            } else {
                y = h * h;
            }
        }
        return Integer.rotateLeft(h, 28) - y ^ x;
    }

    /**
     * Mixes a single int with the seed in one round and a final rotate.
     */
    public int scrambleInt(int value) {
        int x = seed ^ value;
        Integer.bitCount(x);
        int y = (x | value) ^ x & 0xcc;
        int h = 184518593;
        // Starting at 1, the loop body runs exactly once.
        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            int cur = seed;
            int step = h - (x + cur ^ x >>> (y & 0x1f));
            h = step + (step - cur);
            rounds = next;
        }
        int folded = x ^ (Integer.highestOneBit(value) ^ x ^ (Integer.bitCount(h) ^ y));
        int mixed = h + (seed + h + (h >> (h & 0x1f)));
        // The ^ operators bind loosest here, so the three xor operands are the rotated mixed,
        // folded minus the sum, and y.
        return Integer.rotateLeft(mixed, 15) ^ folded - (value + mixed + (y + y) * 107) ^ y;
    }

    /**
     * Splits the reversed first 64 characters into pieces returned as a list. The seed value never
     * enters the mix, so the same text always splits the same way whatever seed holds.
     */
    public List<String> splitPieces(String text) {
        Integer.reverse(seed);
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder segment = new StringBuilder();
        int h = 184518173;
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(n - 1 - idx);
            int step = (h + ch) * 757;
            h ^= h >> (ch & 0x1f);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Each pass doubles step and adds ch, so after two passes step is 4 * step + 3 *
                // ch; with step 1 and ch 2 this gives 10.
                step += step + ch;
                rounds = next;
            }
            int mixed = h - step + (step ^ ch);
            int token = mixed ^ ((h | h) ^ h & 0x9c) - Integer.rotateLeft(mixed, mixed & 0x1f);
            segment.append(ch);
            // A cut needs bits 0 and 2 of the mixed word both clear.
            if (((Integer.rotateLeft(h, 26) - step ^ token) & 5) == 0) {
                parts.add(segment.toString());
                segment = new StringBuilder();
            }
        }
        if (segment.length() > 0) {
            parts.add(segment.toString());
        }
        return parts;
    }

    /**
     * Maps up to 32 bytes to the same number of output bytes, using the key and seed through x.
     * Each byte picks the rotate distance for y and is also mixed into x and h.
     */
    public byte[] transformBytes(byte[] data, int key) {
        int x = key ^ seed;
        int reverse = Integer.reverse(x);
        int h = 184518100;
        int y = reverse ^ 0xaff85d4;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte b = data[idx];
            int step = h ^ Integer.rotateLeft(y, b & 0x1f);
            Integer.bitCount(step);
            for (int j = 0; j < 4; j++) {
                y ^= step * y + (y + step) * 309;
            }
            x -= (Integer.reverse(b) ^ step) + (y + step) * 707;
            int mixed = step - (y - b);
            h = mixed + (mixed - y + (mixed ^ x));
            // The byte cast keeps the low 8 bits of the rotate and xor mix.
            out[idx] = (byte) (Integer.rotateLeft(h, 12) ^ x ^ y);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters from last to first with a key xored with the seed into x.
     */
    public int hashReversed(String text, int key) {
        int x = key ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int h = 184518193;
        int y = reverseBytes ^ 0xaff8631;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(n - 1 - idx);
            int rounds = 2;
            int cur;
            do {
                int step = x - (y + x) * 591;
                int swapped = Integer.reverseBytes(y) ^ y;
                // cur is set inside the loop so that it still holds the seed after the loop, where
                // mixed uses it.
                cur = seed;
                x = step ^ swapped - ((h | cur) ^ h & 0x310);
            } while (--rounds > 0);
            int mixed = y + ((h | cur) ^ h & 0x1b1);
            x += (mixed | h) ^ mixed & 0x160 ^ x >>> (h & 0x1f);
            y = mixed + (h - mixed);
            // The reversed character, xored with y, picks the arm from its low two bits. Branches
            // 2 and 3 share the y update.
            int branch = (Integer.reverse(ch) ^ y) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    y -= h - h;
                } else {
                    x += (ch | h) ^ h & 0x6e;
                }
            } else {
                h += y * h - (Integer.highestOneBit(ch) ^ x);
            }
        }
        return Integer.rotateLeft(h, 18) - y ^ x;
    }

    /**
     * Mixes the two ints with the seed, applies one of four branch updates, then runs Euclid's gcd
     * on |first| + (x & 0xff) + 1 and |second| + (h & 0xff) + 1. The gcd is xored with a mix of x,
     * h and step.
     */
    public long pairFingerprint(int first, int second) {
        int x = first ^ second ^ seed;
        int y = Integer.reverseBytes(x) ^ 0xaff8798;
        int cur = seed;
        int h = x * x + 1218554432;
        int step = y + (0xaff8798 ^ cur ^ 184518552 * y) - (x >>> (x & 0x1f));
        int branch = (h ^ cur) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    x += x ^ x ^ ((h | x) ^ h & 0x3ad);
                } else {
                    step -= (step + x) * 469;
                }
            } else {
                step = x + h;
            }
        } else {
            h ^= x * first + (step << (h & 0x1f));
        }
        // The long cast before abs and the added 1 keep both operands at least 1, as in
        // combineHashes.
        long left = Math.abs((long) first) + (x & 0xff) + 1L;
        long right = Math.abs((long) second) + (h & 0xff) + 1L;
        // 欧几里得算法求最大公约数
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                return prev ^ (x ^ Integer.rotateLeft(h, 17) + step);
            }
            right = prev % left;
        }
    }

    /**
     * Mixes a single int with the seed: four rounds fold h into y, then step, y and h are combined
     * into the result.
     */
    public int shuffleInt(int value) {
        int x = seed ^ value;
        int y = Integer.bitCount(x) ^ 0xaff86df;
        int h = 184518367 - (x - 184518367 + (y << (x & 0x1f)));
        int step = x - (value + y);
        for (int j = 0; j < 4; j++) {
            y ^= (y + h) * 245;
        }
        int mixed = step * y + (Integer.lowestOneBit(seed) ^ y);
        return Integer.rotateLeft(y + y ^ h, 10) ^ mixed ^ y;
    }

    /**
     * Scales up to 32 doubles by (k + 1) / (|y| + 1) with k from 0 to 127, like scaleDoubles. Here
     * the low bits of each value feed the registers, so the factors also depend on the values
     * before them.
     */
    public double[] weightDoubles(double[] values) {
        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int h = 184518351;
        int y = reverseBytes ^ 0xaff86cf;
        int idx = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (; idx < n; idx++) {
            // The int cast keeps only the low 32 bits of the IEEE 754 bit pattern, and these bits
            // are zero for 1.0.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int step = x + x * x;
            if ((Integer.bitCount(step) ^ h) < h) {
                h -= (h + h) * 919;
                int cur = seed;
                step += (y + cur) * 49 - cur * step;
            } else {
                y -= (y << (h & 0x1f)) + h * step;
            }
            int mixed = step - (y + h) * 295;
            int folded = bits ^ y;
            int square = y * y;
            h -= folded + square;
            x = mixed - (square ^ (Integer.highestOneBit(y) ^ y)) + ((y ^ h) + folded);
            int rounds = 2;
            // Runs twice. x -= x - h sets x to h, so after each pass x equals the current h.
            do {
                y -= (y ^ h) + (seed + x) * 359;
                x -= x - h;
            } while (--rounds > 0);
            out[idx] = values[idx] * (((Integer.rotateLeft(h, 12) + y ^ x) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }
}
