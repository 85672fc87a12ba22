/*
 * Computes deterministic scrambled values (ints, longs, byte and int arrays, split strings,
 * histograms, buckets, counts and renamed maps) from caller input mixed with the public state
 * field. Each method stands alone. It seeds local acc, low and key words from state and any seed
 * or operand. It then runs a fixed number of shift, rotate, multiply and XOR rounds per input
 * element and folds those words into its result. No method writes state or any other field, so
 * calls may come in any order, but assigning state changes every later result. Null arrays,
 * strings and maps act as empty.
 */
package app.hash93;

import app.hash31.HashUtil;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
 * Collection of deterministic mixing functions. Every result depends on the
 * instance state, so two hashers with different state give different output.
 * Inputs are capped (32 array elements, 64 characters, 16x16 matrix cells).
 */
public final class MixHasher5 {

    /** Mixing state read by every operation. */
    public int state = 347224;

    public final long salt;

    /**
     * Fixes salt at construction. State keeps its initializer value until a caller assigns the
     * public field, and every method reads it afresh on each call.
     */
    public MixHasher5() {
        salt = 877616720L;
    }

    /**
     * Returns one byte per input byte for at most the first 32 bytes, so a 40-byte array yields 32
     * bytes and null yields an empty array. Seed and state are XORed into seeded. Seeded, low and
     * key then carry over from byte to byte, so each output byte depends on the bytes before it as
     * well as on its own.
     */
    public byte[] hashBytes(byte[] data, int seed) {
        int seeded = seed ^ state;
        int reverse = Integer.reverse(seeded);
        int low = 877617563;
        int key = reverse ^ 0x344f619b;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte value = data[i];
            low ^= (low | key) ^ low & 0x2d9;
            int step = key + ((key ^ value) - (seeded ^ low));
            seeded = (seeded + step) * 37;
            // Whether the rotated step reaches low picks between enlarging step and taking step
            // back out of seeded. Either way the resulting step feeds spread on the next line.
            if (Integer.rotateRight(step, seeded & 0x1f) >= low) {
                step = (step ^ (seeded ^ low) + ((step | value) ^ step & 0x8d)) + (seeded ^ seeded ^ seeded >> (low & 0x1f));
            } else {
                seeded -= step;
            }
            int spread = step ^ (step << (step & 0x1f) ^ low >>> (seeded & 0x1f));
            // Each of the three rounds either resets seeded from low's bit count or adds a
            // rotation of spread into low. The choice compares against spread as it stands after
            // this byte's update.
            for (int round = 0; round < 3; round++) {
                if ((Integer.highestOneBit(state) ^ seeded) > spread) {
                    seeded = Integer.bitCount(low) ^ low;
                } else {
                    low += Integer.rotateLeft(spread, low & 0x1f) + ((seeded | round) ^ seeded & 0x3bf);
                }
            }
            key = spread ^ Integer.rotateLeft(spread, seeded & 0x1f) + (value + spread) * 949;
            // The cast keeps only the low eight bits of the mix, so a mix of 0x1234 stores 0x34.
            out[i] = (byte) (Integer.rotateLeft(low, 10) ^ seeded ^ key);
        }
        return out;
    }

    /**
     * Folds up to 32 longs, in array order, into one long. Null or empty input returns the packing
     * of the starting low, key and acc. Each long is first reduced to an int by XORing its halves,
     * so 0x0000000100000002 becomes 3.
     */
    public long foldLongs(long[] values) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int low = 877617384;
        int key = reverse ^ 0x344f60e8;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long v = values[i];
            int folded = (int) (v ^ v >>> 32);
            // Key is rebuilt at every element from state's bit count and the current low rather
            // than carried over, so low and acc are what link one element to the next.
            key = Integer.bitCount(this.state) ^ low;
            for (int round = 0; round < 2; round++) {
                low += (low + key) * 15 + Integer.rotateLeft(key, low & 0x1f);
            }
            // The comparison uses wrapping int addition, so whether low + key reaches key depends
            // on both low's sign and on overflow, not on low's sign alone.
            if (low + key >= key) {
                low ^= low + acc;
                acc *= low;
            } else {
                low ^= low * folded + (acc >>> (key & 0x1f));
            }
            int step = acc ^ low - this.state - (acc >>> (folded & 0x1f));
            acc = step - (((key | step) ^ key & 0x28c) + (step ^ key));
        }
        // Precedence makes this ((rotated low + key) XOR acc) shifted into the high word, XORed
        // with low masked to unsigned 32 bits. The low word of the result therefore equals low's
        // final bits.
        return (long) (Integer.rotateLeft(low, 24) + key ^ acc) << 32 ^ low & 0xffffffffL;
    }

    /**
     * Returns one long per input element, up to 32. Each entry is the running negated sum of the
     * packed words produced so far: with words w0 and w1 the output is [-w0, -w0 - w1], in
     * wrapping long arithmetic. Acc, low and key carry across elements, so each word depends on
     * its position.
     */
    public long[] toLongDiffs(int[] values) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int low = 877617378;
        int key = reverse ^ 0x344f60e2;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long prev = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            for (int round = 0; round < 4; round++) {
                low += Integer.rotateLeft(key, low & 0x1f) - (acc + key);
            }
            int mixed = (acc + acc) * 863 ^ (Integer.reverse(low) ^ low);
            int shifted = low >> (key & 0x1f);
            acc = mixed ^ (Integer.reverseBytes(shifted) ^ key ^ key - mixed);
            low = shifted - ((Integer.lowestOneBit(this.state) ^ key) - ((acc | acc) ^ acc & 0x1ca));
            // The do-while body runs exactly three times, with rounds at 3, 2 and 1. Probe is
            // compared against that countdown, so the threshold falls each pass.
            int rounds = 3;
            do {
                int probe = acc ^ key;
                if (probe >= rounds) {
                    acc ^= probe ^ acc >> (acc & 0x1f);
                } else {
                    low -= (this.state ^ acc) - Integer.rotateRight(acc, acc & 0x1f);
                }
            } while (--rounds > 0);
            // Subtracting into prev, rather than assigning, is what makes each entry accumulate
            // every earlier word. Precedence puts the mixed int in the high 32 bits and low's
            // unsigned bits in the low 32.
            prev -= (long) (Integer.rotateLeft(low, 31) + key ^ acc) << 32 ^ low & 0xffffffffL;
            out[i] = prev;
        }
        return out;
    }

    /**
     * Scrambles one int with state in a fixed, loop-free sequence of reverses, rotations and one
     * multiply, so the same value and state give the same result. The two low bits of mixed +
     * value choose which of low, mixed or key receives an extra adjustment before the final
     * rotate, subtract and XOR.
     */
    public int mixInt(int value) {
        int key = Integer.reverse(state ^ value) ^ 0x344f5ef8;
        int shifted = key + value;
        int mixed = shifted + ((Integer.reverse(value) ^ 0x344f5ef8) + (shifted + 877616888));
        int low = 877616888 + (Integer.highestOneBit(value) ^ mixed);
        // Precedence gives (mixed + value) & 3, a value from 0 to 3 even when the sum is negative,
        // because the mask keeps only the two lowest bits.
        int branch = mixed + value & 3;
        int delta;
        if (branch != 0) {
            if (branch == 1) {
                low = ((value | key) ^ key & 0x1cc) - (low + mixed) * 223;
            } else if (branch == 2) {
                mixed ^= Integer.rotateRight(mixed, value & 0x1f);
            } else if (branch != 3) {
                key += low - state - Integer.rotateLeft(low, mixed & 0x1f);
            } else {
                delta = (Integer.reverse(key) ^ low) - (low + key);
                key -= delta;
            }
        } else {
            delta = (low | low) ^ low & 0x56;
            key -= delta;
        }
        return Integer.rotateLeft(low, 22) - key ^ mixed;
    }

    /**
     * Hashes at most the first 16 rows and the first 16 cells of each row into one long. Null rows
     * are skipped without touching any word, and a null matrix returns the packing of the starting
     * acc, low and key. Those three words carry across all rows and cells. As in the other
     * long-returning methods, the low 32 bits of the result are low's final bits.
     */
    public long hashMatrix(int[][] matrix) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int low = 877616818;
        int key = reverseBytes ^ 0x344f5eb2;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            // Ragged rows are allowed because each row is capped on its own length: a row of 3
            // contributes 3 cells and a row of 20 contributes 16.
            int cols = Math.min(row.length, 16);
            // C counts up while the index cols - 1 - c counts down. With cols of 16 the cells read
            // are 15, 14 and so on down to 0, and anything past index 15 is never read.
            for (int c = 0; c < cols; c++) {
                // cells are visited from the end of the row
                int cell = matrix[r][cols - 1 - c];
                // Which adjustment low takes depends on whether key XOR low equals acc. This is
                // tested before acc absorbs the current cell.
                if ((key ^ low) != acc) {
                    low -= Integer.reverseBytes(acc) ^ acc ^ ((low | acc) ^ low & 0x195);
                } else {
                    low = Integer.rotateRight(key, this.state & 0x1f) - (low & 0x1c7 ^ (this.state | low));
                }
                int spread = acc ^ acc >> (cell & 0x1f);
                int shift = key & 0x1f;
                acc = spread + (((key | cell) ^ key & 0x116) + Integer.rotateLeft(spread, shift));
                // This test runs after acc has absorbed the cell, so the cell value influences
                // whether low and key are rewritten or acc is reduced.
                if ((Integer.reverse(key) ^ low) >= acc) {
                    int base = this.state;
                    low = (acc ^ base) + ((low | acc) ^ acc & 0x179);
                    key -= ((acc | base) ^ acc & 0x299) + (low << shift);
                } else {
                    acc -= (low >> (low & 0x1f)) + (cell ^ acc);
                }
                key = (key ^ (this.state ^ key) + (key - low)) - (low - acc - (low + low));
            }
        }
        return (long) (Integer.rotateLeft(low, 18) ^ acc ^ key) << 32 ^ low & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters into pieces, reading them from last to first, so the pieces
     * joined in order spell that prefix reversed. For "abc" every split joins back to "cba". A
     * piece ends after a character when bits 0 and 2 of the mix are both clear, and leftover
     * characters form a final piece. Null or empty input returns an empty array, and no piece is
     * empty.
     */
    public String[] splitChunks(String value) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int low = 877617446;
        int key = reverse ^ 0x344f6126;
        String safe = value == null ? "" : value;
        int len = Math.min(safe.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Taps is allocated per character and filled before it is read, so no value passes
            // between characters through it.
            int[] taps = new int[2];
            char c = safe.charAt(len - 1 - i);
            int step = low ^ key * acc - (this.state ^ acc);
            int spread = step + (step ^ step ^ acc + step);
            low = spread + (acc * c + (spread + spread));
            acc ^= low ^ c;
            taps[0] = Integer.reverseBytes(low) ^ key;
            taps[1] = key >> (key & 0x1f);
            for (int t = 0; t < 2; t++) {
                low = (low + acc) * 483 ^ low - taps[t];
            }
            current.append(c);
            // Masking with 5 tests bits 0 and 2 only. A mix ending in binary 010 closes a piece (2
            // & 5 is 0), while one ending in 001 does not.
            if (((Integer.rotateLeft(low, 20) ^ acc ^ key) & 5) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        // ToArray with a presized array fills that array in list order and returns it.
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Produces a list whose length is seed clamped to 0..64: seed -3 gives an empty list, 10 gives
     * 10 longs and 200 gives 64. The same seed is also XORed with state to start seeded, so
     * changing it changes both the count and the values. Each entry packs a mix of low, key and
     * seeded in its high word and low's bits in its low word, and the words carry from entry to
     * entry.
     */
    public List<Long> generateSequence(int seed) {
        int seeded = this.state ^ seed;
        int reverse = Integer.reverse(seeded);
        int low = 877617475;
        int key = reverse ^ 0x344f6143;
        List<Long> values = new ArrayList<Long>();
        int bounded = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < bounded; i++) {
            for (int round = 0; round < 2; round++) {
                int base = this.state;
                // Two rounds each compare key - state with low, re-reading state each time, and
                // then lower either key or low. Both sides use wrapping arithmetic, so overflow
                // can flip the outcome.
                if (key - base < low) {
                    key -= Integer.lowestOneBit(low) ^ low;
                } else {
                    low -= base ^ seeded ^ (low + seeded) * 143;
                }
            }
            int shift = i & 0x1f;
            int step = key + ((low >> shift) - Integer.rotateLeft(seeded, shift));
            int spread = seeded ^ ((seeded + i) * 923 ^ step - seeded);
            low ^= (low + i) * 685;
            int base = this.state;
            seeded = spread - (step * base + step * spread);
            key = step - (step * i - (step - base));
            values.add(Long.valueOf((long) (Integer.rotateLeft(low, 13) + key ^ seeded) << 32 ^ low & 0xffffffffL));
        }
        return values;
    }

    /**
     * Folds up to 32 longs into one long, visiting them from the last capped element back to the
     * first, so [x, y] and [y, x] feed the same values in opposite order. Each long is reduced to
     * an int by XORing its halves. Acc, low and key then carry across elements.
     */
    public long foldLongsReverse(long[] values) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int low = 877616830;
        int key = reverseBytes ^ 0x344f5ebe;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[len - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            for (int round = 0; round < 4; round++) {
                // Key shifted by its own low five bits is compared with 31, so the choice between
                // adding acc and multiplying by low can change from round to round as key evolves.
                if (key << (key & 0x1f) > 31) {
                    key += acc + key;
                } else {
                    key *= low;
                }
            }
            low = Integer.reverseBytes(key) ^ acc;
            int shift = low & 0x1f;
            int step = Integer.rotateRight(key, shift) - (Integer.reverse(acc) ^ low);
            acc ^= (Integer.bitCount(low) ^ acc) - Integer.rotateRight(step, folded & 0x1f);
            key = step + ((acc | low) ^ acc & 0x3bd);
            Integer.rotateRight(low, shift);
            for (int round = 0; round < 2; round++) {
                // Each of the two rounds shifts acc left by key's low bits and subtracts acc times
                // state. With a state of 0 this reduces to a plain left shift.
                acc = (acc << (key & 0x1f)) - acc * this.state;
            }
        }
        return (long) (Integer.rotateLeft(low, 3) - key ^ acc) << 32 ^ low & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 ints to a new int, one output per input in the same order, and
     * null gives an empty array. Low absorbs each value, and key and low carry forward, so an
     * output depends on earlier inputs as well as its own.
     */
    public int[] transformInts(int[] values) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int low = 877617249;
        int key = reverseBytes ^ 0x344f6061;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            key = (key ^ low * key) + low;
            // Key * acc equals key exactly when key * (acc - 1) wraps to 0, for example when acc
            // is 1 or key is 0. Only then does key take the rotated-acc adjustment; otherwise low
            // is doubled and XORed into itself.
            if (key * acc == key) {
                key -= Integer.rotateRight(acc, v & 0x1f) - (acc + key);
            } else {
                low ^= low + low;
            }
            low += v * key + Integer.rotateLeft(key, low & 0x1f);
            // Acc changes each element from its own bits and state alone, without reading the
            // input value.
            acc -= (this.state | acc) ^ acc & 0x2db;
            out[i] = Integer.rotateLeft(low, 31) - key ^ acc;
        }
        return out;
    }

    /**
     * Scans at most the first 32 values and returns the index of the last position whose mixed
     * word equals needle, or -1 if none does. The match is against the mixed word, not the raw
     * value at that index. Found is overwritten rather than returned at the first hit, so a later
     * match replaces an earlier one. Needle is also XORed with state to seed the mix.
     */
    public int findIndex(int[] values, int needle) {
        int seeded = state ^ needle;
        int reverseBytes = Integer.reverseBytes(seeded);
        int low = 877616827;
        int key = reverseBytes ^ 0x344f5ebb;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int candidate = values[i];
            int step = seeded - (key >>> (candidate & 0x1f) ^ low - candidate);
            int spread = key - ((low + low) * 333 + (key ^ step));
            key = spread ^ (Integer.reverse(state) ^ step) - ((spread | low) ^ spread & 0x1be);
            // Remaining runs 2, 1, 0 for three rounds and is compared with reverseBytes(state) ^
            // low to choose between rewriting low and reducing step.
            for (int remaining = 2; remaining >= 0; remaining--) {
                if ((Integer.reverseBytes(state) ^ low) != remaining) {
                    low ^= key ^ low ^ low << (step & 0x1f);
                } else {
                    step -= step ^ low;
                }
            }
            seeded = step ^ (low * step ^ ((step | step) ^ step & 0x1a1));
            if ((Integer.rotateLeft(low, 10) - key ^ seeded) == needle) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Hashes up to the first 64 characters, read from last to first, into one int. Seeded takes a
     * polynomial step per character (seeded * 31 + char): with seeded at 0, reading 'b' then 'a'
     * gives 98 * 31 + 97 = 3135. Low is then rebuilt from it. Null hashes like the empty string,
     * returning the initial words combined.
     */
    public int hashString(String input, int seed) {
        int seeded = seed ^ this.state;
        int bitCount = Integer.bitCount(seeded);
        int low = 877617384;
        int key = bitCount ^ 0x344f60e8;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            seeded = seeded * 31 + text.charAt(len - 1 - i);
            int step = low - ((key | key) ^ key & 0x5c);
            int base = this.state;
            int spread = step ^ step + base;
            int shift = seeded & 0x1f;
            int mixed = spread ^ base + key - (spread >>> shift);
            for (int round = 0; round < 3; round++) {
                mixed = Integer.rotateLeft(key, shift);
            }
            low = (mixed + this.state) * 49;
            // Two squaring rounds. Low + key * seeded is squared with wrapping, so only the low 32
            // bits of each square survive into low.
            for (int round = 0; round < 2; round++) {
                int squared = low + key * seeded;
                low = squared * squared;
            }
        }
        return Integer.rotateLeft(low, 4) ^ seeded ^ key;
    }

    /**
     * Spreads up to the first 64 characters, read last to first, over 13 bins and returns the bin
     * weights. Each character adds between 1 and 4 to one bin, so the bins sum to between the
     * number of characters read and four times that. Null or empty input returns 13 zeros.
     */
    public int[] charHistogram(String msg) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int low = 877617337;
        int key = reverseBytes ^ 0x344f60b9;
        String safe = msg == null ? "" : msg;
        int len = Math.min(safe.length(), 64);
        int[] hist = new int[13];
        for (int i = 0; i < len; i++) {
            int step = low * acc ^ safe.charAt(len - 1 - i) * acc;
            acc *= key;
            low = step + (this.state + step) * 901;
            for (int round = 0; round < 3; round++) {
                if ((key + low) * 499 >= key) {
                    key += acc * key ^ (Integer.reverseBytes(acc) ^ key);
                } else {
                    key = (acc | acc) ^ acc & 0x28b;
                }
            }
            // Masking with 0x7fffffff clears the sign bit before % 13, so the index stays within
            // 0..12. A mix of -1 becomes 2147483647 and lands in bin 10. A key ending in binary 11
            // adds a weight of 4.
            hist[((Integer.rotateLeft(low, 21) ^ acc ^ key) & 0x7fffffff) % 13] += (key & 3) + 1;
        }
        return hist;
    }

    /**
     * Combines two ints and state into one int with a fixed chain of rotations and one comparison.
     * Left and right both enter through left ^ right ^ state, but left is also used alone in step
     * and in the second formula, so swapping the arguments can change the result.
     */
    public int mixPair(int left, int right) {
        int seeded = right ^ left ^ this.state;
        int key = Integer.reverseBytes(seeded) ^ 0x344f5ff9;
        int step = seeded - (Integer.rotateLeft(877617145, this.state & 0x1f) ^ ((key | left) ^ key & 0x2cd));
        int spread = step ^ step - step + key * 877617145;
        int low = 877617145 - Integer.rotateRight(key, spread & 0x1f);
        Integer.rotateLeft(low, left & 0x1f);
        Integer.rotateRight(spread, key & 0x1f);
        for (int round = 0; round < 4; round++) {
            low ^= Integer.highestOneBit(spread);
        }
        int mixed = low + ((this.state | spread) ^ spread & 0x22a);
        int result;
        // The comparison picks between a shift-based result that also rewrites key from spread and
        // state, and a linear result from left and spread that keeps key as it was.
        if ((Integer.reverse(mixed) ^ key) != spread) {
            int base = this.state;
            key = (spread + base) * 339;
            result = mixed << (base & 0x1f) ^ spread + base ^ mixed;
        } else {
            result = (left + spread) * 219 + (spread ^ spread);
        }
        return Integer.rotateLeft(result, 21) + key ^ spread;
    }

    /**
     * Derives a long from two ints by running Euclid's algorithm on operands built from |a| and
     * |b|, then XORing in mixed words. Widening to long before Math.abs keeps Integer.MIN_VALUE
     * positive at 2147483648, so both operands are at least 1.
     */
    public long gcdMix(int a, int b) {
        int seeded = a ^ b ^ state;
        int bitCount = Integer.bitCount(seeded);
        int low = 877617439;
        int key = bitCount ^ 0x344f611f;
        int mixed;
        // Rotating seeded by state's low bits and comparing with a picks one of two paths. Either
        // low is recomputed and mixed is derived from a, or mixed becomes key's lowest bit moved
        // to the sign position.
        if (Integer.rotateLeft(seeded, state & 0x1f) <= a) {
            low = 877617439 - Integer.rotateRight(877617439, key & 0x1f);
            mixed = seeded + ((low | a) ^ low & 0xb3 ^ ((seeded | a) ^ seeded & 0x1ab));
        } else {
            mixed = key << 31;
        }
        int spread = low + (Integer.rotateRight(key, a & 0x1f) ^ state + low);
        int rounds = 3;
        // Three passes, each recomputing mixed from spread and step with the same shift, so mixed
        // is the only word carried between passes.
        do {
            int step = mixed + ((spread ^ key) + Integer.rotateLeft(spread, mixed & 0x1f));
            int shift = key & 0x1f;
            mixed = (spread >>> shift) - (step >> shift);
        } while (--rounds > 0);
        int folded = spread + ((spread | spread) ^ spread & 0xf2);
        int tail = mixed ^ (key ^ a) - ((state | folded) ^ folded & 0x33);
        int bias = folded + tail * key;
        int last = tail ^ key - a;
        // small gcd-like mixer
        long gx = Math.abs((long) a) + (last & 0xff) + 1L;
        long gy = Math.abs((long) b) + (bias & 0xff) + 1L;
        long r;
        // Each operand is |a| or |b| plus 1 to 256 from the masked mix words, so gy starts nonzero
        // and the loop ends with gx holding the gcd. With gx = 12 and gy = 18 the remainders run
        // 12, 6, 0, leaving 6.
        while (gy != 0) {
            r = gx % gy;
            gx = gy;
            gy = r;
        }
        // The int XOR term is sign-extended to long, so a negative mix also flips the upper 32
        // bits of the gcd.
        return gx ^ (last ^ Integer.rotateLeft(bias, 31) ^ key);
    }

    /**
     * Hashes up to the first 64 characters in forward order into one int. For each character, four
     * rotor words are taken from the current key, low and seeded and folded into seeded in turn.
     * Key and low are then updated from the character. Null hashes like the empty string.
     */
    public int hashStringWide(String input, int seed) {
        int seeded = seed ^ state;
        int bitCount = Integer.bitCount(seeded);
        int low = 877616984;
        int key = bitCount ^ 0x344f5f58;
        String safe = input == null ? "" : input;
        int len = Math.min(safe.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = safe.charAt(i);
            int[] rotors = new int[4];
            int shift = low & 0x1f;
            rotors[0] = Integer.rotateLeft(key, shift);
            rotors[1] = seeded + low;
            rotors[2] = Integer.rotateRight(seeded, key & 0x1f);
            rotors[3] = key ^ seeded;
            // The rotors were fixed before this loop, but seeded changes inside it, so each rotor
            // is added to the seeded left by the previous rotor.
            for (int j = 0; j < 4; j++) {
                seeded ^= (rotors[j] + seeded) * 221;
            }
            int step = key ^ (seeded ^ c);
            key = step ^ (step >>> shift) - (Integer.reverseBytes(c) ^ step);
            low += key * key;
        }
        return Integer.rotateLeft(low, 16) + key ^ seeded;
    }

    /**
     * Returns the last index among the first 32 whose mixed word equals needle, or -1 if none
     * does. Needle also seeds the mix through its XOR with state, and every position is visited
     * even after a match, so a later match wins.
     */
    public int findIndexWide(int[] values, int needle) {
        int seeded = state ^ needle;
        int bitCount = Integer.bitCount(seeded);
        int low = 877616816;
        int key = bitCount ^ 0x344f5eb0;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int candidate = values[i];
            int step = low + (seeded + low) * 813;
            int spread = step + (step + key);
            low = spread + ((state + seeded) * 697 + (spread - spread));
            int pass = 0;
            // The product seeded * low wraps, so its sign, rather than the signs of its operands,
            // decides between rotating key and remixing seeded.
            if (seeded * low > pass) {
                key = Integer.rotateLeft(key, key & 0x1f);
            } else {
                seeded ^= (key >>> (state & 0x1f)) + (key ^ seeded);
            }
            int mixed = key ^ low + key + (low + seeded) * 307;
            key = mixed + (Integer.bitCount(mixed) ^ mixed ^ (state + low) * 465);
            if ((Integer.rotateLeft(low, 16) + key ^ seeded) == needle) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Maps one int seed and state to an int without any input loop. Two tap words from seeded and
     * key drive two subtraction rounds on low, and the result combines rotated low, key, seeded
     * and spread.
     */
    public int mixValue(int seed) {
        int[] taps = new int[2];
        int seeded = state ^ seed;
        int reverseBytes = Integer.reverseBytes(seeded);
        int low = 877617704;
        int key = seed + 877617704 + (seeded + 877617704) * 967 ^ (reverseBytes ^ 0x344f6228);
        taps[0] = seeded * 877617704;
        taps[1] = seeded ^ key;
        for (int i = 0; i < 2; i++) {
            low -= ((key | seeded) ^ key & 0x340) - (taps[i] + seeded) * 741;
        }
        int spread = seeded + Integer.rotateLeft(low, state & 0x1f);
        return Integer.rotateLeft(low, 5) - (((seeded | key) ^ seeded & 0x397) - (key - low)) ^ spread;
    }

    /**
     * Copies a map into a new insertion-ordered map. Each key becomes tag + key + a hex suffix,
     * and each value is turned into a string. Null keys and values become "null", a null tag
     * counts as empty, and a null table gives an empty map. The mix carries across entries in the
     * table's iteration order, so a key's suffix depends on the entries before it. If two renamed
     * keys coincide, the later put replaces the earlier value.
     */
    public Map<String, String> rehashMap(Map<String, String> table, String tag) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int low = 877616779;
        int key = reverseBytes ^ 0x344f5e8b;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (table == null) {
            return out;
        }
        String prefix = tag == null ? "" : tag;
        for (Map.Entry<String, String> entry : table.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int h = name.hashCode();
            int step = low ^ (Integer.reverse(low) ^ low);
            int zero = key ^ key;
            int spread = step ^ (key >>> (key & 0x1f) ^ zero);
            // Precedence makes this (key - spread) & 3. A 1 squares spread. A 2 or 3 subtracts acc
            // - spread - 0 from acc, leaving acc equal to spread. A 0 subtracts a state-scaled
            // term from acc.
            int branch = key - spread & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    spread = spread * spread + (spread - acc);
                } else {
                    delta = acc - spread - zero;
                    acc -= delta;
                }
            } else {
                delta = (key | key) ^ key & 0x3a5 ^ this.state * spread;
                acc -= delta;
            }
            int folded = Integer.reverseBytes(h) ^ key;
            int shift = spread & 0x1f;
            key ^= folded ^ key >>> shift;
            for (int round = 0; round < 3; round++) {
                // Each of the three rounds overwrites acc from spread and h and multiplies key by
                // state. Key after the loop is therefore key times state cubed, wrapping, and a
                // state of 0 zeroes it.
                acc = (spread | h) ^ spread & 0x22;
                key = (key ^ key) + this.state * key;
            }
            acc += (key >> shift) + (key - spread);
            low = spread ^ this.state;
            // Integer.toHexString gives the unsigned form without leading zeros, 1 to 8 lowercase
            // digits; a mix of -1 appends "ffffffff".
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(low, 24) ^ acc ^ key), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Runs Euclid's algorithm on |a| and |b|, each raised by 1 to 256 from mix words, then XORs
     * the gcd with a sign-extended int mix. Before that, four rounds compare seeded ^ i with delta
     * to choose between scaling seeded and rotating delta.
     */
    public long gcdMixWide(int a, int b) {
        int seeded = a ^ b ^ this.state;
        int key = Integer.bitCount(seeded) ^ 0x344f6172;
        int base = this.state;
        int low = 877617522 + ((seeded | seeded) ^ seeded & 0x2a4 ^ 877617522 >>> (base & 0x1f));
        int step = key + ((key ^ seeded) + (seeded - base));
        // Step - (lowestOneBit(a) ^ step) depends on a only through its lowest set bit: 4 for a =
        // 12, and 0 for a = 0.
        int delta = step - (Integer.lowestOneBit(a) ^ step);
        for (int i = 0; i < 4; i++) {
            if ((seeded ^ i) <= delta) {
                seeded -= (seeded + low) * 45;
            } else {
                delta ^= Integer.rotateLeft(seeded, i & 0x1f) ^ Integer.rotateRight(delta, delta & 0x1f);
            }
        }
        int tail = seeded - (this.state + delta) * 377;
        int bias = low - delta ^ delta + tail;
        long x = Math.abs((long) a) + (tail & 0xff) + 1L;
        long y = Math.abs((long) b) + (bias & 0xff) + 1L;
        long t;
        while (y != 0) {
            t = x % y;
            x = y;
            y = t;
        }
        // Precedence makes the XOR term tail ^ (rotated bias + delta), computed in int and
        // sign-extended before the long XOR.
        return x ^ (tail ^ Integer.rotateLeft(bias, 30) + delta);
    }

    /**
     * Reduces up to 32 longs, visited from last to first, to one long. Its high word mixes low,
     * acc and key, and its low word is low's bits. Acc, low and key carry from one position to the
     * next, and each position runs two conditional rounds.
     */
    public long digestLongs(long[] values) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int low = 877617494;
        int key = reverse ^ 0x344f6156;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long v = values[count - 1 - i];
            acc ^= key;
            for (int round = 0; round < 2; round++) {
                // Each of the two rounds either reduces low or rebuilds key from round, low, state
                // and acc. BitCount(round) is 0 in the first round and 1 in the second.
                if (low - key <= key) {
                    low -= (acc + key) * 701 ^ (low ^ acc);
                } else {
                    key = Integer.bitCount(round) ^ low ^ (Integer.highestOneBit(this.state) ^ acc);
                }
            }
            int step = key - ((Integer.reverseBytes(low) ^ key) - (this.state + acc) * 721);
            low ^= (acc ^ acc) - ((step | low) ^ step & 0x282);
            key = step + (low >>> (acc & 0x1f));
        }
        return (long) (Integer.rotateLeft(low, 12) ^ acc ^ key) << 32 ^ low & 0xffffffffL;
    }

    /**
     * Renames keys as tag + key + hex suffix with its own mix, carrying acc, low and key across
     * entries in iteration order. The key's String hashCode sets the rotation of acc into key.
     * Null handling, insertion order and overwriting on coinciding names follow from
     * String.valueOf and the LinkedHashMap, as in the other map methods.
     */
    public Map<String, String> rehashMapWide(Map<String, String> table, String tag) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int low = 877617684;
        int key = reverse ^ 0x344f6214;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (table == null) {
            return out;
        }
        String ns = tag == null ? "" : tag;
        for (Map.Entry<String, String> entry : table.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int h = name.hashCode();
            acc ^= key;
            key += Integer.rotateRight(acc, h & 0x1f) - (key - low);
            int shift = key & 0x1f;
            int step = low ^ Integer.rotateRight(low, shift);
            int spread;
            // Step * acc equals acc when step is 1, when acc is 0, or whenever acc * (step - 1)
            // wraps to 0. Only then does spread come from shifting acc and acc get remixed.
            if (step * acc == acc) {
                spread = acc << (step & 0x1f);
                acc += key + key ^ acc >>> shift;
            } else {
                spread = step - Integer.rotateLeft(key, this.state & 0x1f);
            }
            int base = this.state;
            // The signed comparison of acc ^ state with acc depends on which bits state flips in
            // acc, including the sign bit.
            if ((acc ^ base) >= acc) {
                low = spread - ((spread + acc) * 147 - (base + acc) * 401);
            } else {
                low = Integer.rotateRight(spread, shift);
            }
            out.put(ns + name + Integer.toHexString(Integer.rotateLeft(low, 26) ^ acc ^ key), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Returns running negated sums of packed words, one per element of the first 32, with null
     * giving an empty array. Every packed word here has the same low 32 bits, taken from a fixed
     * literal, while each value enters key through its reversed bits.
     */
    public long[] toLongDiffsWide(int[] values) {
        int acc = this.state;
        int key = Integer.bitCount(acc) ^ 0x344f60b3;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long prev = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            Integer.bitCount(v);
            for (int round = 0; round < 3; round++) {
                key += (this.state | acc) ^ acc & 0x2b5;
            }
            int step = this.state * acc + ((key | 0x344f60b3) ^ 0x22);
            int rounds = 4;
            do {
                // The conditional's test reads only state and literals, so all four rounds take
                // the same arm for a given state.
                acc -= (Integer.lowestOneBit(this.state) ^ 0x344f60b3) <= 877617331 ? (acc + step) * 231 ^ 877617331 - step
                        : 877617331 >>> (this.state & 0x1f);
            } while (--rounds > 0);
            key = step - (Integer.reverse(v) ^ step ^ 877617331 + step);
            acc = (acc ^ 0x344f60b3) - Integer.rotateRight(877617331, this.state & 0x1f)
                    ^ (key * 877617331 ^ (Integer.highestOneBit(key) ^ key));
            prev -= (long) (Integer.rotateLeft(877617331, 10) ^ acc ^ key) << 32 ^ 877617331 & 0xffffffffL;
            out[i] = prev;
        }
        return out;
    }

    /**
     * Derives a long from a, b and state. Two rounds update key by comparing its rotation with
     * low, and two more mix key with a and seeded. Euclid's algorithm then runs on |a| and |b|,
     * each raised by 1 to 256. The gcd is XORed with a sign-extended int built from tail, rotated
     * low and key.
     */
    public long hashPair(int a, int b) {
        int seeded = a ^ b ^ state;
        int key = Integer.reverseBytes(seeded) ^ 0x344f608d;
        int low = 0x344f608d ^ seeded * seeded;
        for (int i = 0; i < 2; i++) {
            key ^= Integer.rotateRight(key, i & 0x1f) >= low ? Integer.highestOneBit(seeded) ^ key : seeded + i;
        }
        // Two rounds, with i counting 2 then 1. Each round updates key from a and updates seeded
        // from low shifted by key's bits.
        for (int i = 2; i > 0; i--) {
            key ^= key - a ^ (key + key) * 413;
            seeded ^= (low >>> (key & 0x1f)) - (seeded >> (state & 0x1f));
        }
        int mixed = seeded + (((state | key) ^ key & 0x3d7) + ((key | key) ^ key & 0x232));
        int tail = mixed - (Integer.reverse(mixed) ^ key);
        long x = Math.abs((long) a) + (tail & 0xff) + 1L;
        long y = Math.abs((long) b) + (low & 0xff) + 1L;
        long t;
        while (y != 0) {
            t = x % y;
            x = y;
            y = t;
        }
        return x ^ (tail ^ Integer.rotateLeft(low, 22) ^ key);
    }

    /**
     * Returns one byte per input byte, at most 32, each the low eight bits of a mix that carries
     * seeded, low and key across bytes. The two low bits of low * state select the update. With a
     * state of 0 the product is 0, so every byte takes the seeded -= seeded ^ key path. With any
     * even state, only the 0 and 2 paths occur.
     */
    public byte[] hashBytesWide(byte[] data, int seed) {
        int seeded = seed ^ this.state;
        int reverse = Integer.reverse(seeded);
        int low = 877616726;
        int key = reverse ^ 0x344f5e56;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte value = data[i];
            int shift = key & 0x1f;
            low = seeded + low - (low + key) * 581 ^ seeded >>> shift;
            int base = this.state;
            int branch = low * base & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        int rotated;
                        if (branch != 3) {
                            rotated = Integer.rotateLeft(seeded, value & 0x1f);
                        } else {
                            key = seeded << (seeded & 0x1f);
                            rotated = low << (value & 0x1f);
                        }
                        key ^= rotated;
                    } else {
                        seeded ^= (base + low) * 397 + Integer.rotateRight(key, shift);
                    }
                } else {
                    low -= (key + low) * 749 + (key ^ base);
                }
            } else {
                seeded -= seeded ^ key;
            }
            int latest = this.state;
            seeded = (seeded ^ key >> (latest & 0x1f)) + (((latest | low) ^ low & 0x44) - key * key);
            out[i] = (byte) (Integer.rotateLeft(low, 17) - key ^ seeded);
        }
        return out;
    }

    /**
     * Returns 14 bin weights for up to 64 characters read last to first. Each character adds 1 to
     * 4 to the bin chosen by the sign-cleared mix modulo 14, so bins 0 to 13 are the only ones
     * hit. Null or empty input returns 14 zeros.
     */
    public int[] charHistogramWide(String msg) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int low = 877617567;
        int key = reverse ^ 0x344f619f;
        String msgS = msg == null ? "" : msg;
        int len = Math.min(msgS.length(), 64);
        int[] hist = new int[14];
        for (int i = 0; i < len; i++) {
            char c = msgS.charAt(len - 1 - i);
            Integer.reverse(c);
            Integer.reverse(c);
            Integer.reverseBytes(acc);
            for (int j = 0; j < 4; j++) {
                low = low & 0x20b ^ (low | acc);
            }
            key ^= (low ^ key) - low * low;
            int base = this.state;
            int step = low ^ (key + low) * 701 - ((low | base) ^ low & 0x370);
            acc = acc + acc ^ ((acc | step) ^ acc & 0x2ba);
            low = step ^ (acc ^ base) - (base + step) * 127;
            hist[((Integer.rotateLeft(low, 16) - key ^ acc) & 0x7fffffff) % 14] += (key & 3) + 1;
        }
        return hist;
    }

    /**
     * Turns up to the first 64 characters into a string of the same length, reading the input from
     * the end, so output position 0 comes from the last character read. Each output character is
     * the low six bits of a mix plus 32. Null gives an empty string.
     */
    public String encodeText(String msg) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int low = 877617487;
        int key = reverseBytes ^ 0x344f614f;
        String txt = msg == null ? "" : msg;
        int max = Math.min(txt.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = txt.charAt(max - 1 - i);
            Integer.rotateLeft(acc, low & 0x1f);
            Integer.rotateLeft(key, this.state & 0x1f);
            for (int cycle = 0; cycle < 2; cycle++) {
                // Both cycles compute low from acc and key, reading the old low only for the shift
                // amount. The second cycle can still differ from the first through that shift.
                low = acc >> (low & 0x1f) ^ key - acc;
            }
            acc ^= Integer.rotateRight(key, low & 0x1f);
            int delta = low ^ (Integer.reverseBytes(c) ^ key) + (Integer.reverse(key) ^ low);
            key += delta - delta;
            low = delta + ((key | delta) ^ key & 0x232);
            // printable characters from ' ' to '_'
            out.append((char) (((Integer.rotateLeft(low, 26) + key ^ acc) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Groups up to the first 32 ints into buckets numbered 0 to 12. Bucket keys appear in order of
     * first use, and each list keeps its entries in input order. The stored numbers are value ^
     * key for the key current at that element, not the inputs themselves. Null or empty input
     * gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int low = 877617220;
        int key = bitCount ^ 0x344f6044;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            int value = values[i];
            for (int j = 0; j < 4; j++) {
                key -= Integer.rotateLeft(key, key & 0x1f) ^ ((low | key) ^ low & 0x2bb);
                // Acc is overwritten each round from state and low, and low does not change in
                // this loop, so only key accumulates across the four rounds.
                acc = (this.state + low) * 295;
            }
            int step = key - acc - acc * value;
            int spread = ((this.state | step) ^ step & 0x2d8) + key * value ^ key;
            key = spread - Integer.rotateLeft(spread, spread & 0x1f);
            acc = step - (low + value);
            low ^= (key + 1) * 601 + ((low | key) ^ low & 0x23f);
            int idx = ((Integer.rotateLeft(low, 26) + key ^ acc) & 0x7fffffff) % 13;
            // Get followed by put creates a bucket's list the first time its index is seen, and
            // later elements append to that same list.
            List<Integer> group = buckets.get(Integer.valueOf(idx));
            if (group == null) {
                group = new ArrayList<Integer>();
                buckets.put(Integer.valueOf(idx), group);
            }
            group.add(Integer.valueOf(value ^ key));
        }
        return buckets;
    }

    /**
     * Counts the first 32 strings under derived names. Each name is the trimmed string, with null
     * counting as empty, plus one or two hex digits from a five-bit mix (0 to 1f). Equal names
     * share a count, so the counts sum to the number of strings read. The LinkedHashMap keeps
     * names in order of first appearance.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int low = 877617491;
        int key = reverse ^ 0x344f6153;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            String raw = values[i];
            // A null entry hashes as 0, which matches the String hashCode of the empty string.
            int rawHash = raw == null ? 0 : raw.hashCode();
            int base = key ^ this.state;
            for (int round = 0; round < 3; round++) {
                acc = acc + (low ^ acc) - (low >> (this.state & 0x1f));
            }
            int step = low ^ base + low;
            Integer.highestOneBit(acc);
            Integer.rotateRight(acc, acc & 0x1f);
            for (int round = 0; round < 3; round++) {
            }
            acc = (base >> (this.state & 0x1f)) + step * step;
            low = step ^ Integer.rotateLeft(step, base & 0x1f) + ((base | acc) ^ base & 0x379);
            key = base ^ (rawHash * low ^ ((base | rawHash) ^ base & 0xbf));
            // Only (mix & 0x1f) is appended, so a masked value of 26 appends "1a" and 3 appends
            // "3".
            String name = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(low, 21) ^ acc ^ key) & 0x1f);
            Integer val = out.get(name);
            // Total is 1 for a new name and otherwise the stored count plus 1, so a name produced
            // three times maps to 3.
            int total = 1;
            if (val != null) {
                total = 1 + val.intValue();
            }
            out.put(name, total);
        }
        return out;
    }

    /**
     * Combines two ints and state into one int with a loop-free chain. A and b enter seeded
     * symmetrically, and a is subtracted once more when forming result. A comparison of a rotated
     * literal with 7 then decides whether key is adjusted or result is XORed with the literal,
     * before the final XOR with a rotated literal plus key.
     */
    public int mixPairInt(int a, int b) {
        int seeded = b ^ a ^ this.state;
        int key = Integer.bitCount(seeded) ^ 0x344f600f;
        int step = seeded + Integer.rotateRight(seeded, seeded & 0x1f);
        int base = this.state;
        int spread = step ^ 877617167 * base + 877617167 * key;
        int zero = spread - spread;
        int mixed = spread + (zero - zero);
        int result = mixed - a + (key - base) ^ mixed;
        if (Integer.rotateLeft(877617167, result & 0x1f) < 7) {
            int masked = key | 0x344f600f;
            key += masked ^ 0xe ^ (key & 0x282 ^ masked);
        } else {
            result ^= 0x344f600f;
        }
        return result ^ Integer.rotateLeft(877617167, 29) + key;
    }

    /**
     * Hashes up to 64 characters, last to first, into one int. Each character enters through its
     * lowest set bit (1 for 'a', 2 for 'b') and, through key, its full value times 273.
     */
    public int hashStringAlt(String input, int seed) {
        int seeded = seed ^ this.state;
        int bitCount = Integer.bitCount(seeded);
        int low = 877617700;
        int key = bitCount ^ 0x344f6224;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            int step = low ^ (this.state ^ low ^ (Integer.lowestOneBit(c) ^ key));
            int spread = key ^ (key ^ step) - (key >> (seeded & 0x1f));
            int base = this.state;
            low = step - (spread - step ^ (seeded ^ base));
            key = (c + low) * 273 ^ base * spread ^ spread;
            for (int j = 0; j < 2; j++) {
                // Low ^ low is 0, so the first arm runs exactly when key is negative. It rewrites
                // low from seeded, while the other arm rewrites seeded from rotated low and state.
                if ((low ^ low) > key) {
                    low = seeded << (this.state & 0x1f);
                } else {
                    seeded = Integer.rotateLeft(low, this.state & 0x1f) - (seeded ^ Integer.lowestOneBit(this.state));
                }
            }
        }
        return Integer.rotateLeft(low, 21) + key ^ seeded;
    }

    /**
     * Hashes up to the first 64 characters in forward order into one int. Each character
     * recomputes low from state and key alone, and key absorbs the character's bit count and
     * reversed bits. Seeded keeps the value set from seed and state and is read each step.
     */
    public int hashStringAlt2(String input, int seed) {
        int seeded = seed ^ state;
        int reverseBytes = Integer.reverseBytes(seeded);
        int low = 877616995;
        int key = reverseBytes ^ 0x344f5f63;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            Integer.rotateRight(seeded, c & 0x1f);
            for (int j = 0; j < 2; j++) {
                low = (state | key) ^ key & 0x36b;
            }
            key = key - ((Integer.bitCount(c) ^ low) - (key - key)) + (Integer.reverse(c) ^ low) ^ (low ^ seeded);
        }
        return Integer.rotateLeft(low, 4) ^ seeded ^ key;
    }

    /**
     * Returns the last index among the first 32 whose mixed word equals needle, or -1 if none
     * does. Every position is visited, and needle also seeds the mix through seeded.
     */
    public int findIndexAlt(int[] values, int needle) {
        int seeded = state ^ needle;
        int bitCount = Integer.bitCount(seeded);
        int low = 877616760;
        int key = bitCount ^ 0x344f5e78;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int best = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // Only when low shifted by key's low bits reaches key is seeded reduced by key shifted
            // by the value's low five bits.
            if (low << (key & 0x1f) >= key) {
                Integer.bitCount(key);
                Integer.reverse(state);
                seeded -= (key << (v & 0x1f)) + (seeded - key);
            }
            int step = (seeded >> (v & 0x1f)) - (key + v) * 195;
            int spread = step - ((step + step) * 903 - (step ^ key));
            low = spread ^ key * v - (spread + spread);
            key += (seeded + seeded) * 775 + (v + seeded) * 491;
            seeded -= (seeded << (low & 0x1f)) + seeded * low;
            if (key * key == 19) {
                key ^= Integer.rotateLeft(low, state & 0x1f);
            } else {
                low = seeded * 665 - (low + seeded) * 905;
            }
            if ((Integer.rotateLeft(low, 17) ^ seeded ^ key) == needle) {
                best = i;
            }
        }
        return best;
    }

    /**
     * Splits up to the first 64 characters, read last to first, into non-empty pieces whose
     * concatenation is that prefix reversed. A piece closes after a character when bit 2 of the
     * mix is clear; a mix of 0b1011 closes one because 4 & 11 is 0.
     */
    public String[] splitChunksAlt(String input) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int low = 877617175;
        int key = bitCount ^ 0x344f6017;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            Integer.rotateRight(acc, acc & 0x1f);
            for (int j = 0; j < 3; j++) {
                low += (this.state + low) * 583;
            }
            int step = low - (acc ^ c);
            // Four rounds alternate updating acc from key and step with rotating key right by its
            // own low five bits.
            for (int j = 0; j < 4; j++) {
                acc ^= key * step + (acc ^ step);
                key = Integer.rotateRight(key, key & 0x1f);
            }
            int spread = (key + c) * 959 ^ key >>> (key & 0x1f);
            int mixed = spread + ((step ^ c) - (acc + spread));
            int base = this.state;
            low = step ^ ((mixed + mixed) * 75 ^ ((acc | base) ^ acc & 0x18d));
            key = mixed + (mixed + low + (acc >>> (base & 0x1f)));
            current.append(c);
            if (((Integer.rotateLeft(low, 17) + key ^ acc) & 4) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Maps the first 32 ints to the same number of outputs in order, with acc, low and key carried
     * across elements. The test acc - v < step uses wrapping subtraction, so a value far from acc
     * can wrap and flip the branch.
     */
    public int[] transformIntsAlt(int[] values) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int low = 877617436;
        int key = bitCount ^ 0x344f611c;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int step = low + (Integer.bitCount(acc) ^ acc);
            int spread = key - ((this.state + key) * 87 - Integer.rotateLeft(acc, key & 0x1f));
            int shifted;
            if (acc - v < step) {
                acc ^= spread * acc;
                shifted = acc >>> (v & 0x1f);
            } else {
                shifted = (acc ^ step) - step * acc;
            }
            low = step + shifted;
            acc += Integer.rotateRight(acc, low & 0x1f);
            key = spread + (low + spread);
            // Three rounds each rebuild low from key, the previous low, reversed state and acc.
            for (int cycle = 0; cycle < 3; cycle++) {
                low = key - (low + (Integer.reverse(this.state) ^ acc));
            }
            out[i] = Integer.rotateLeft(low, 23) ^ acc ^ key;
        }
        return out;
    }

    /**
     * Splits up to the first 64 characters in forward order into non-empty pieces that concatenate
     * back to that prefix. A piece closes when bits 0 and 2 of the mix are both clear, and
     * leftover characters form the last piece.
     */
    public String[] splitChunksAlt2(String input) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int low = 877617151;
        int key = bitCount ^ 0x344f5fff;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            int step = acc - (low & 0x2ea ^ (low | low) ^ low >> (acc & 0x1f));
            int spread = key + c;
            int base = this.state;
            acc = step - (step << (base & 0x1f));
            int diff = key - c;
            // The two low bits of key - c choose the update. A 0 sets spread to key times state. A
            // 1 sets key to c, since key minus (key - c) is c. A 2 or 3 rotates acc by the
            // character's low bits.
            int branch = diff & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc = Integer.rotateLeft(acc, c & 0x1f) ^ ((spread | acc) ^ spread & 0xbc);
                } else {
                    key -= diff;
                }
            } else {
                spread = key * base;
            }
            low = (spread ^ (Integer.highestOneBit(c) ^ key)) + c + (acc - c);
            current.append(c);
            if (((Integer.rotateLeft(low, 29) - key ^ acc) & 5) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Returns four bin weights for up to 64 characters in forward order. Each character adds 1 to
     * 4 to bin (mix & 0x7fffffff) % 4, which equals the mix's two low bits, so a mix ending in
     * binary 10 goes to bin 2.
     */
    public int[] charHistogramAlt(String input) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int low = 877616741;
        int key = reverse ^ 0x344f5e65;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        int[] out = new int[4];
        for (int i = 0; i < len; i++) {
            int[] shifts = new int[3];
            char c = text.charAt(i);
            int step = low ^ (acc >> (key & 0x1f)) - (Integer.reverseBytes(acc) ^ acc);
            int spread = key - ((c ^ key) - acc * acc);
            int mixed = acc - (spread + acc) * 997;
            shifts[0] = this.state ^ step;
            shifts[1] = Integer.lowestOneBit(mixed) ^ step;
            shifts[2] = step ^ spread;
            for (int j = 0; j < 3; j++) {
                spread = spread * spread + (step << (shifts[j] & 0x1f));
            }
            int tail = step ^ (spread ^ step) - Integer.rotateLeft(spread, step & 0x1f);
            low = Integer.rotateRight(mixed, this.state & 0x1f) + tail;
            acc = mixed ^ low >>> (low & 0x1f);
            // Key becomes low - state, so this character's weight (key & 3) + 1 follows directly
            // from low and state.
            key = low - this.state;
            out[((Integer.rotateLeft(low, 6) - key ^ acc) & 0x7fffffff) % 4] += (key & 3) + 1;
        }
        return out;
    }

    /**
     * First passes seed through mixInt on a fresh HashUtil, then mixes that value with state; seed
     * reaches the result only through that call. One comparison picks how key or seeded is
     * adjusted before the final rotate and XOR.
     */
    public int mixValueAlt(int seed) {
        int hashed = new HashUtil().mixInt(seed);
        int seeded = this.state ^ hashed;
        int key = Integer.bitCount(seeded) ^ 0x344f60ff;
        int base = this.state;
        // Seeded + state <= seeded holds when state is zero or negative and the sum does not wrap,
        // or when a positive state makes it wrap. It picks between reshaping key and adding a
        // scaled key to seeded.
        if (seeded + base <= seeded) {
            key += (key | 0x344f60ff) ^ key & 0x1c1 ^ key + key;
        } else {
            seeded += (base + key) * 925;
        }
        int spread = Integer.reverse(hashed) ^ key;
        return seeded - (this.state ^ seeded) ^ Integer.rotateLeft(spread * seeded + (877617407 - seeded) ^ 0x344f60ff, 9) + spread;
    }

    /**
     * Counts the first 32 strings under names made of the trimmed string (null as empty) plus one
     * or two hex digits from a five-bit mix. Equal names share a count, and first appearance fixes
     * map order.
     */
    public Map<String, Integer> countStringsAlt(String[] values) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int low = 877616739;
        int key = bitCount ^ 0x344f5e63;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            String raw = values[i];
            int rawHash = raw == null ? 0 : raw.hashCode();
            int step = low - (((this.state | key) ^ key & 0x308) + (low >>> (rawHash & 0x1f)));
            for (int j = 0; j < 3; j++) {
                // Key - key is 0, so this tests acc == 0. A zero acc stays zero (acc -= 0), so all
                // three rounds take the same arm. Otherwise acc is untouched and each round XORs
                // key with state * step.
                if (key - key == acc) {
                    acc -= acc * step;
                } else {
                    key ^= this.state * step;
                }
            }
            acc ^= (Integer.lowestOneBit(this.state) ^ key) - (Integer.highestOneBit(step) ^ key);
            int base = this.state;
            int diff = acc ^ base;
            if (diff << (base & 0x1f) != key) {
                int mixed = acc * key ^ diff - key;
                key = mixed ^ ((mixed | acc) ^ mixed & 0x246) + rawHash * mixed;
            } else {
                key -= acc ^ base;
            }
            low = (key >> (base & 0x1f)) + key * acc;
            String name = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(low, 24) - key ^ acc) & 0x1f);
            Integer val = out.get(name);
            int total = 1;
            if (val != null) {
                total = 1 + val.intValue();
            }
            out.put(name, total);
        }
        return out;
    }

    /**
     * Splits up to the first 64 characters, read last to first, into non-empty pieces that join to
     * that prefix reversed. A piece closes when the mix's low three bits are all zero: a mix of 8
     * closes one, a mix of 12 does not, since 12 & 7 is 4.
     */
    public String[] splitChunksAlt3(String input) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int low = 877617647;
        int key = bitCount ^ 0x344f61ef;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            int step = acc - Integer.rotateRight(acc, this.state & 0x1f) ^ (this.state + low) * 515;
            for (int j = 0; j < 2; j++) {
                int spread = low - (Integer.rotateLeft(step, this.state & 0x1f) ^ key - this.state);
                low = spread ^ Integer.rotateRight(spread, spread & 0x1f);
            }
            acc = step ^ (key ^ c ^ Integer.rotateRight(low, low & 0x1f));
            cur.append(c);
            if (((Integer.rotateLeft(low, 10) + key ^ acc) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes each of the first 32 ints into a new value, then sorts those values with selection
     * sort, ascending or, when descending is true, descending. The output holds the mixed values,
     * not the inputs, and null gives an empty array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int reverseBytes = Integer.reverseBytes(state);
        int low = 877617215;
        int key = reverseBytes ^ 0x344f603f;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int[] shifts = new int[2];
            int v = values[i];
            int shifted = low >>> (v & 0x1f);
            shifts[0] = shifted >>> (shifted & 0x1f);
            shifts[1] = (shifted | key) ^ shifted & 0x1d0;
            for (int j = 0; j < 2; j++) {
                Integer.bitCount(shifts[j]);
            }
            int mask = (shifted | shifted) ^ shifted & 0x277;
            int step = key + shifted ^ (shifted ^ shifted);
            key = step * v;
            low = step ^ ((key | step) ^ key & 0x390 ^ step - mask);
            out[i] = Integer.rotateLeft(low, 17) ^ mask ^ key;
        }
        // selection sort
        for (int i = 0; i < len; i++) {
            int pick = i;
            for (int j = i + 1; j < len; j++) {
                // Strict comparison keeps the earliest of equal values as pick. For [5, 3, 3]
                // ascending, the first pass picks index 1 and swaps it to 0, giving [3, 5, 3], and
                // the second pass gives [3, 3, 5].
                if (descending ? out[j] > out[pick] : out[j] < out[pick]) {
                    pick = j;
                }
            }
            // The swap also runs when pick equals i, which leaves the array unchanged.
            int tmp = out[i];
            out[i] = out[pick];
            out[pick] = tmp;
        }
        return out;
    }

    /**
     * Hashes up to 64 characters, last to first, into one int. The two low bits of low + seeded
     * select one of four updates to seeded or low. A second comparison of shifted key with seeded
     * then chooses between rewriting low and key or squaring seeded.
     */
    public int hashStringAlt3(String input, int seed) {
        int seeded = seed ^ this.state;
        int reverse = Integer.reverse(seeded);
        int low = 877617565;
        int key = reverse ^ 0x344f619d;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            int base = this.state;
            int step = seeded + base - key * low - (Integer.highestOneBit(base) ^ low);
            int sum = low + seeded;
            int branch = sum & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            low = seeded >>> (seeded & 0x1f);
                        } else {
                            seeded += Integer.rotateLeft(seeded, step & 0x1f);
                        }
                    } else {
                        low = low & 0x1d3 ^ (low | step);
                    }
                } else {
                    // Seeded minus (step + seeded) leaves -step, which wraps back to itself when
                    // step is Integer.MIN_VALUE.
                    seeded -= step + seeded;
                }
            } else {
                seeded ^= sum * 425;
            }
            key = step - (step * step ^ Integer.rotateRight(low, c & 0x1f));
            if (key << (low & 0x1f) <= seeded) {
                low = ((seeded | low) ^ seeded & 0x1f5) - (low ^ Integer.reverseBytes(c));
                key -= low >>> (key & 0x1f);
            } else {
                seeded = seeded * seeded - (Integer.bitCount(key) ^ low);
            }
            int mixed = seeded ^ key * c - (low ^ c);
            seeded = mixed - (key * low + (mixed - c));
        }
        return Integer.rotateLeft(low, 12) ^ seeded ^ key;
    }

    /**
     * Splits up to the first 64 characters, read last to first, into non-empty pieces joined in
     * order to that prefix reversed, and returns them as a list. A piece closes whenever the mix
     * is even.
     */
    public List<String> splitList(String input) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int low = 877617276;
        int key = bitCount ^ 0x344f607c;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            int step = low & 0x264 ^ (low | acc) ^ (low ^ c);
            acc -= (step + acc) * 843 + (Integer.reverseBytes(acc) ^ acc);
            // K runs 3 down to 0 for four rounds. Key's update mixes in k through key ^ k and acc
            // | k, while step adds state's bit count XOR acc each round.
            for (int k = 3; k >= 0; k--) {
                step += Integer.bitCount(this.state) ^ acc;
                key += (key ^ k) + ((acc | k) ^ acc & 0x390);
            }
            int base = this.state;
            // Key ^ key is 0, so low is rebuilt from step and state alone.
            low = key ^ key ^ (step + base) * 661 + (step - base);
            cur.append(c);
            if (((Integer.rotateLeft(low, 11) - key ^ acc) & 1) == 0) {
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
     * Mixes the first 32 ints into new values, then insertion-sorts them ascending, or descending
     * when asked. Entries past the pivot in sort order shift one place right until its slot is
     * found, and the strict comparison stops at equal values.
     */
    public int[] insertionSortInts(int[] values, boolean descending) {
        int bitCount = Integer.bitCount(this.state);
        int low = 877617449;
        int key = bitCount ^ 0x344f6129;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            Integer.reverseBytes(this.state);
            int step = key - v;
            for (int k = 0; k < 4; k++) {
                key = key - (step ^ step) ^ this.state * low;
            }
            for (int k = 0; k < 2; k++) {
                int base = this.state;
                // Low ^ (low ^ state) equals state, so after this loop low holds state whatever it
                // was before.
                low ^= low ^ base;
                step = step + base ^ step - key;
            }
            int mixed = step + (Integer.rotateLeft(step, key & 0x1f) - (key ^ step));
            key ^= mixed;
            out[i] = mixed ^ Integer.rotateLeft(low, 29) + key;
        }
        for (int k = 1; k < len; k++) {
            int pivot = out[k];
            int j = k - 1;
            // The j >= 0 test runs first, so out[-1] is never read. Inserting 1 into [2, 4]
            // ascending shifts both right and stores 1 at index 0.
            while (j >= 0 && (descending ? out[j] < pivot : out[j] > pivot)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = pivot;
        }
        return out;
    }

    /**
     * Returns eight bin weights for up to 64 characters in forward order. Each character adds 1 to
     * 4 to bin (mix & 0x7fffffff) % 8, which equals the mix's low three bits.
     */
    public int[] charHistogramAlt2(String msg) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int low = 877617390;
        int key = reverse ^ 0x344f60ee;
        String text = msg == null ? "" : msg;
        int len = Math.min(text.length(), 64);
        int[] out = new int[8];
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            int step = low + (low - acc);
            int spread = (key | step) ^ step & 0x36b ^ Integer.rotateRight(step, acc & 0x1f);
            acc = (c ^ step) - (acc + step);
            int pass = 0;
            if ((Integer.bitCount(pass) ^ acc) == acc) {
                acc ^= Integer.rotateLeft(spread, step & 0x1f) - (spread + acc) * 175;
            } else {
                acc -= (acc + step) * 197;
            }
            low = step ^ (Integer.rotateRight(step, step & 0x1f) ^ step + step);
            key = spread + (acc + spread + low * acc);
            for (int sw = 0; sw < 4; sw++) {
                // Four rounds compare acc rotated right by 0, 1, 2 and 3 with key. The first arm
                // sets low to acc, since low ^ low ^ acc is acc.
                if (Integer.rotateRight(acc, sw & 0x1f) <= key) {
                    low ^= low ^ acc;
                } else {
                    key -= (low | key) ^ low & 0x334;
                }
            }
            out[((Integer.rotateLeft(low, 25) - key ^ acc) & 0x7fffffff) % 8] += (key & 3) + 1;
        }
        return out;
    }

    /**
     * Runs Euclid's algorithm on |a| plus 1 to 256 from tail and on |b| plus 36, then XORs the gcd
     * with a sign-extended int from tail, key and a rotated literal. With a = 0, tail & 0xff of 5
     * and b = 0, it starts at 6 and 36, goes 36, 6 then 6, 0, and yields 6.
     */
    public long gcdMixAlt(int a, int b) {
        int seeded = a ^ b ^ state;
        int key = Integer.reverseBytes(seeded) ^ 0x344f6023;
        for (int j = 0; j < 2; j++) {
            key = key ^ ((0x344f6023 | seeded) ^ 3) - (Integer.highestOneBit(key) ^ 0x344f6023) ^ seeded;
        }
        // Subtracting the negative literal adds its magnitude, with int wrapping.
        int step = (seeded ^ (state + key) * 429 - (key - 877617187)) - -1313585975;
        int spread = step + (Integer.reverse(key) ^ step ^ (state ^ key));
        int tail = spread + (((spread | a) ^ spread & 0x133) + (spread + 877617187));
        long x = Math.abs((long) a) + (tail & 0xff) + 1L;
        long y = Math.abs((long) b) + 35 + 1L;
        long tmpLong;
        while (y != 0) {
            tmpLong = x % y;
            x = y;
            y = tmpLong;
        }
        return x ^ (tail ^ Integer.rotateLeft(877617187, 16) - key);
    }

    /**
     * Scales each of the first 32 doubles: it multiplies by (mix & 0x7f) + 1, a whole number from
     * 1 to 128, and divides by |key| + 1, at least 1. The factor is positive and at most 128, so
     * signs are kept, NaN stays NaN, infinities stay infinite and zero stays zero. Null yields an
     * empty array.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int low = 877617462;
        int key = reverse ^ 0x344f6136;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            // The long-to-int cast keeps the low 32 bits of the IEEE 754 pattern. For 1.0 that low
            // half is all zero, so bits is 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int rounds = 4;
            int base;
            // The do-while runs four times and leaves base holding state, which the line after the
            // loop reads.
            do {
                base = this.state;
                int inner = key - (((low | base) ^ low & 0x34c) + low * bits);
                key = (inner + inner) * 693;
            } while (--rounds > 0);
            low += (low ^ low) - (key - base);
            int step = key - Integer.rotateRight(key, low & 0x1f);
            int spread = step - (step << (this.state & 0x1f));
            key = spread + ((spread | bits) ^ spread & 0x9a);
            acc += (bits ^ acc) - key * low;
            // Taking Math.abs of key widened to double gives 2147483648.0 for Integer.MIN_VALUE,
            // so the divisor stays positive.
            out[i] = values[i] * (((Integer.rotateLeft(low, 26) ^ acc ^ key) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Renames keys as tag + key + hex suffix, carrying acc, low and key across entries in
     * iteration order. Values become strings through String.valueOf, a null table gives an empty
     * map, and a later coinciding name overwrites an earlier one.
     */
    public Map<String, String> rehashMapAlt(Map<String, String> table, String tag) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int low = 877617176;
        int key = reverse ^ 0x344f6018;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (table == null) {
            return out;
        }
        String label = tag == null ? "" : tag;
        for (Map.Entry<String, String> entry : table.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int h = name.hashCode();
            int step = acc - (((acc | key) ^ acc & 0x13a) - (Integer.lowestOneBit(low) ^ acc));
            int spread = step - Integer.rotateRight(step, this.state & 0x1f);
            int base = this.state;
            int mixed = spread + (spread - base);
            // (low + key) & 3 picks the update. A 0 adds state and key to low. A 1 XORs the key's
            // hash into mixed. A 2 or 3 rebuilds key from low and the hash.
            int branch = low + key & 3;
            if (branch != 0) {
                if (branch != 1) {
                    key = (low | h) ^ low & 0xb1;
                } else {
                    mixed ^= h ^ key;
                }
            } else {
                low += base + key;
            }
            acc = mixed ^ (Integer.lowestOneBit(key) ^ mixed ^ mixed - key);
            out.put(label + name + Integer.toHexString(Integer.rotateLeft(low, 24) + key ^ acc), String.valueOf(entry.getValue()));
        }
        return out;
    }
}
