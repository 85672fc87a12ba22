/*
 * Provides deterministic mixing routines that turn matrices, strings, int, long, byte and double
 * arrays, string maps and single ints into hashes, digests, split pieces, tallies, buckets and
 * number sequences. Each method copies the seed into local words, folds its input into them with
 * wrapping 32-bit arithmetic, shifts and rotations, then combines the locals into its result. No
 * method assigns a field, so the only shared state is the seed they read, and methods may be
 * called in any order. Matrices are read up to 16 by 16, arrays up to 32 elements and strings up
 * to 64 characters; sequences return at most 64 values. Null arguments are treated as empty.
 */
package app.hash22;

import hashing20.MixHasher5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines driven by {@link #seed}.
 */
public final class HashMixer13 {
    /**
     * Every method reads this field, several of them again inside their loops, so outputs are
     * reproducible only while the seed stays fixed; changing it changes every result.
     */
    public int seed = 838448;
    public final long salt = 406084059L;

    /**
     * Walks up to 16 rows and 16 columns in row-major order, folding each cell into buffer and
     * echo. The returned long holds rotateLeft(buffer, 13) ^ state ^ echo in its high half and
     * buffer in its low half. An empty or null matrix skips the loop and returns a value derived
     * from the seed alone.
     */
    public long hashMatrix(int[][] cells) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int buffer = 406084444;
        int echo = bits ^ 0x18345b5c;
        // A null matrix gives zero rows, and the row count is clamped, so a 20-row matrix only
        // reads rows 0 to 15.
        int rows = cells == null ? 0 : Math.min(cells.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] column = cells[i];
            if (column == null) continue;
            // Each row is clamped on its own, so ragged rows are allowed: a row of length 3 reads
            // 3 cells and a row of length 40 reads 16.
            int columns = Math.min(column.length, 16);
            for (int j = 0; j < columns; j++) {
                int value = cells[i][j];
                int current = this.seed;
                int score = buffer + ((state ^ echo) + (state ^ current));
                // Java precedence makes this (state + value) & 3, so the low two bits of the sum
                // pick the branch; for example state + value = 6 selects case 2.
                switch (state + value & 3) {
                    case 0: {
                        echo ^= score * current ^ (state + state) * 627;
                        break;
                    }
                    case 1:
                    case 2: {
                        break;
                    }
                    default: {
                        Integer.bitCount(echo);
                    }
                }
                echo -= echo;
                buffer = (echo + value) * 65;
                // Four rounds with k = 4, 3, 2, 1 feed the cell into buffer and echo. buffer +
                // echo ^ echo * value parses as (buffer + echo) ^ (echo * value), and the k term
                // makes each round differ.
                for (int k = 4; k > 0; --k) {
                    buffer = buffer + echo ^ echo * value;
                    echo ^= (this.seed + echo) * 743 - (echo - k);
                }
            }
        }
        int combined = Integer.rotateLeft(buffer, 13);
        // Shifts bind tighter than ^, and & binds tighter than ^, so this is ((long) high << 32) ^
        // (buffer & 0xFFFFFFFFL). The mask stops a negative buffer from sign-extending into the
        // top half: buffer = -1 adds 0x00000000FFFFFFFF rather than all ones. The same packing
        // ends every long-returning hash below.
        return (long)(combined ^ state ^ echo) << 32 ^ buffer & 4294967295L;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces in their original order. After each
     * character is appended, a piece is closed when the low three bits of a mixed word are zero.
     * Every character lands in exactly one piece, so joining the pieces gives back the clamped
     * prefix. An empty input returns an empty array.
     */
    public String[] splitChunks(String input) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 406084259;
        int secret = swapped ^ 0x18345aa3;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < limit; ++i) {
            char ch = input.charAt(i);
            acc += (acc + secret) * 829;
            state -= Integer.rotateLeft(secret, this.seed & 31) - (state ^ ch);
            // The do-while body runs twice, with rounds at 2 and then 1. It leaves shift holding
            // acc & 31, which the marks loop below reuses.
            int rounds = 2;
            int shift;
            do {
                int rotated = Integer.rotateLeft(state, state & 31);
                shift = acc & 31;
                secret += rotated + Integer.rotateLeft(state, shift);
                state += state + rounds;
            } while (--rounds > 0);
            // Three derived words are xored into state in order. The last one parses as (secret |
            // ch) ^ (secret & 0x2e7).
            int[] marks = new int[]{secret * acc, acc * state, (secret | ch) ^ secret & 0x2e7};
            for (int idx = 0; idx < 3; ++idx) {
                state ^= (state >> shift) + (marks[idx] ^ acc);
            }
            secret -= secret * ch;
            chunk.append(ch);
            // The current piece keeps growing unless the low three bits are zero. The character
            // just appended stays with the piece being closed.
            if (((Integer.rotateLeft(acc, 10) - secret ^ state) & 7) != 0) continue;
            chunks.add(chunk.toString());
            chunk = new StringBuilder();
        }
        // Flushes the trailing piece that did not end on a cut. The length check stops an empty
        // string from being added when the last character triggered a cut.
        if (chunk.length() > 0) {
            chunks.add(chunk.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Makes a row-major pass over up to 16 by 16 cells, like hashMatrix, but carries stream, echo
     * and mix from cell to cell. mix changes only in the else branch. The result packs
     * (rotateLeft(echo, 14) + mix) ^ stream above echo.
     */
    public long checksumMatrix(int[][] cells) {
        int stream = this.seed;
        int swapped = Integer.reverseBytes(stream);
        int echo = 406084592;
        int mix = swapped ^ 0x18345bf0;
        int rows = 0;
        if (cells != null) {
            rows = Math.min(cells.length, 16);
        }
        for (int i = 0; i < rows; ++i) {
            int[] row = cells[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; ++j) {
                int v = cells[i][j];
                // (stream ^ stream) and (echo ^ echo) are both zero, so left starts equal to
                // stream.
                int left = stream + ((stream ^ stream) - (echo ^ echo));
                int right = echo + Integer.rotateRight(left, v & 31);
                // mix * mix wraps modulo 2^32, so the wrapped product picks the branch. For
                // example, mix = 0 or mix = 1 gives a product equal to mix and takes the first
                // branch.
                if (mix * mix <= mix) {
                    left ^= (left + right) * 111 - left * v;
                    right += mix * right ^ (Integer.lowestOneBit(left) ^ left);
                } else {
                    mix += (left + mix) * 883;
                }
                // right | right is right, so this adds (right & 0x350) ^ right to left.
                stream = left + (right & 0x350 ^ (right | right));
                echo = (v + stream) * 807 - ((stream | mix) ^ stream & 0x21e);
            }
        }
        int summary = Integer.rotateLeft(echo, 14) + mix;
        return (long)(summary ^ stream) << 32 ^ echo & 4294967295L;
    }

    /**
     * Combines two ints and the seed into one int without a loop. a and b enter through their xor,
     * but a also appears alone in the branch test, so mixPair(a, b) and mixPair(b, a) can take
     * different branches.
     */
    public int mixPair(int a, int b) {
        int mix = b ^ a ^ this.seed;
        int reversed = Integer.reverse(mix) ^ 0x183459f3;
        int step;
        // The product wraps on overflow, so the branch is chosen by a signed comparison of the
        // wrapped value.
        if ((a + reversed) * 795 >= mix) {
            step = mix + (reversed * reversed - (reversed + 406084083) * 143);
            reversed ^= 406084083 + step ^ reversed + step;
        } else {
            // 406084083 is odd, so its lowest one bit is 1 and this branch flips only the low bit
            // of mix.
            step = mix ^ Integer.lowestOneBit(406084083);
        }
        int head = reversed + (this.seed + 406084083);
        int output = (step + step) * 513;
        // Parses as (rotateLeft((head << (output & 31)) ^ 0x183459f3, 22) + head) ^ output. The
        // shift amount is bounded to 0..31.
        return Integer.rotateLeft(head << (output & 31) ^ 0x183459f3, 22) + head ^ output;
    }

    /**
     * Reads each row from its last clamped column to its first, so row {1, 2, 3} is visited as 3,
     * 2, 1, and carries root, echo and mix across all cells. A switch on two bits of a rotated mix
     * chooses how echo and mix are updated. Four passes then fold the seed into echo and root. The
     * high half is (rotateLeft(echo, 29) - mix) ^ root and the low half is echo.
     */
    public long digestGrid(int[][] cells) {
        int root = this.seed;
        int swapped = Integer.reverseBytes(root);
        int echo = 406084440;
        int mix = swapped ^ 0x18345b58;
        int rows = 0;
        if (cells != null) {
            rows = Math.min(cells.length, 16);
        }
        for (int i = 0; i < rows; ++i) {
            int[] row = cells[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; ++j) {
                // cols - 1 - j counts down to 0 from the clamped width, so a 20-long row is read
                // from index 15 down and indices 16 to 19 are ignored.
                int v = cells[i][cols - 1 - j];
                root += (mix + v) * 395 + (mix - v);
                int rotated = Integer.rotateLeft(root, v & 31);
                // echo is reset from mix at every cell, so only the last cell's echo reaches the
                // returned value.
                echo = mix + mix;
                int sum = rotated - echo * 857;
                int shifted = sum + (mix << (sum & 31));
                int mixShift = mix & 31;
                // The low two bits of mix, rotated by its own low five bits, select the update.
                // Case 1 leaves echo at 2 * mix, and case 2 also rewrites mix from the reversed
                // cell.
                switch (Integer.rotateLeft(mix, mixShift) & 3) {
                    case 0: {
                        echo = Integer.rotateLeft(shifted, this.seed & 31) - Integer.rotateRight(mix, this.seed & 31);
                        break;
                    }
                    case 1: {
                        break;
                    }
                    case 2: {
                        mix = (mix ^ Integer.reverse(v)) - (this.seed ^ root);
                        echo = shifted;
                        break;
                    }
                    case 3: {
                        echo = Integer.rotateRight(mix, mixShift) + ((shifted | root) ^ shifted & 0x1bf);
                        break;
                    }
                    default: {
                        echo = (v | root) ^ root & 0x18b;
                    }
                }
                // mix and the seed stay fixed inside these four passes. hashPass is mixed into
                // root so each pass differs.
                for (int hashPass = 0; hashPass < 4; ++hashPass) {
                    int current = this.seed;
                    echo += mix ^ current;
                    root += (echo ^ hashPass) - Integer.rotateLeft(root, current & 31);
                }
                mix = (mix ^ (Integer.bitCount(echo) ^ root) + (root + mix) * 299) + Integer.rotateLeft(root, this.seed & 31);
            }
        }
        int result = Integer.rotateLeft(echo, 29);
        return (long)(result - mix ^ root) << 32 ^ echo & 4294967295L;
    }

    /**
     * Produces min(64, max(0, size)) longs, so a negative size gives an empty list and 100 gives
     * 64. size is xored into the starting words, so each size computes its list from a different
     * start rather than taking a prefix of one stream. Each step emits (rotateLeft(anchor, 13) -
     * stream) ^ seedval above anchor.
     */
    public List<Long> sequence(int size) {
        int seedval = this.seed ^ size;
        int reversed = Integer.reverse(seedval);
        int anchor = 406084258;
        int stream = reversed ^ 0x18345aa2;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, size));
        for (int i = 0; i < limit; ++i) {
            int next = stream + (stream - anchor);
            // anchor + (seedval - anchor) wraps back to seedval, so after this line anchor equals
            // the current seedval.
            anchor += seedval - anchor;
            stream = next ^ anchor;
            // The product wraps, so the test compares the signed wrapped value with anchor.
            if ((stream + anchor) * 515 > anchor) {
                int diff = seedval - (stream - anchor);
                seedval = diff - (this.seed ^ diff);
            } else {
                seedval += anchor >>> (this.seed & 31);
            }
            out.add(Long.valueOf((long)(Integer.rotateLeft(anchor, 13) - stream ^ seedval) << 32 ^ anchor & 4294967295L));
        }
        return out;
    }

    /**
     * Returns one long per element, up to 32. Each element's packed word is xored into a running
     * value, so digests[i] depends on elements 0 through i; for example, digests[1] is digests[0]
     * ^ w1, where w1 is the second element's packed word. A null array gives a zero-length result.
     */
    public long[] hashEach(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int word = 406084819;
        int local = reversed ^ 0x18345cd3;
        int count = 0;
        if (values != null) {
            count = Math.min(values.length, 32);
        }
        long[] digests = new long[count];
        long running = 0L;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            // Integer.reverseBytes(1) is 0x01000000, so the test is a signed comparison of
            // 0x01000000 ^ word with local.
            if ((Integer.reverseBytes(1) ^ word) > local) {
                word -= Integer.lowestOneBit(value) ^ state ^ local + value;
            } else {
                word ^= local >>> (local & 31);
            }
            int folded = (local ^ Integer.reverseBytes(local) ^ (value + state) * 389) - (state + state);
            local = (Integer.reverse(folded) ^ word) - folded * word;
            state += Integer.reverseBytes(state) ^ state;
            // Four rounds, with round running from 3 down to 0. round only matters in the else
            // branch, where it is the rotation amount.
            for (int round = 3; round >= 0; --round) {
                if (state << (word & 31) != local) {
                    state ^= local * local ^ word >>> (this.seed & 31);
                } else {
                    local -= Integer.rotateRight(state, round & 31);
                }
            }
            // Packs the three words as in hashMatrix, then xors them into running before storing,
            // which gives the prefix-dependent digests.
            running ^= (long)(Integer.rotateLeft(word, 12) ^ state ^ local) << 32 ^ word & 4294967295L;
            digests[i] = running;
        }
        return digests;
    }

    /**
     * Visits cells row by row, each row from its last clamped column backwards. Only echo and root
     * change per cell; mix keeps the value derived from the seed's bit count. The result packs
     * (rotateLeft(echo, 27) - mix) ^ root above echo.
     */
    public long hashRowsReverse(int[][] cells) {
        int root = this.seed;
        int bits = Integer.bitCount(root);
        int echo = 406084349;
        int mix = bits ^ 0x18345afd;
        int rows = 0;
        if (cells != null) {
            rows = Math.min(cells.length, 16);
        }
        for (int i = 0; i < rows; ++i) {
            int[] row = cells[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; ++j) {
                int v = cells[i][cols - 1 - j];
                // Four updates of echo per cell. The middle term parses as (root - v) ^ (mix - v),
                // so v enters twice.
                for (int k = 4; k > 0; --k) {
                    echo = echo + (root - v ^ mix - v) - (mix + mix) * 493;
                }
                // echo & 31 keeps the unsigned shift between 0 and 31.
                echo -= root >>> (echo & 31);
                int spread = root + (Integer.highestOneBit(mix) ^ root);
                root = ((spread | echo) ^ spread & 0x240) - (spread ^ echo);
            }
        }
        int result = Integer.rotateLeft(echo, 27);
        return (long)(result - mix ^ root) << 32 ^ echo & 4294967295L;
    }

    /**
     * Derives two positive magnitudes from a and b, runs Euclid's algorithm on them, and xors the
     * greatest common divisor with words built from the seed and the inputs. Only switch values 0
     * and 1 change anchor or stream; 2 and 3 leave them as initialised.
     */
    public long mixGcd(int a, int b) {
        int seedmix = a ^ b ^ this.seed;
        int swapped = Integer.reverseBytes(seedmix);
        int anchor = 406084686;
        int stream = swapped ^ 0x18345c4e;
        // Case 1 has no break, but it is the last case, so control leaves the switch afterwards.
        switch (seedmix + stream & 3) {
            case 0: {
                anchor = 406084686 - (Integer.reverseBytes(a) ^ 0x18345c4e);
                break;
            }
            case 1: {
                stream = seedmix << (stream & 31) ^ (Integer.reverseBytes(seedmix) ^ stream);
            }
        }
        int z = Integer.rotateLeft(anchor, this.seed & 31) ^ stream;
        int masked = (anchor | a) ^ anchor & 0x350;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive: it becomes
        // 2147483648, whereas an int abs would stay negative. Adding a 0..255 offset plus 1 makes
        // x at least 1, and y is built the same way.
        long x = Math.abs((long)a) + (masked & 255) + 1L;
        long y = Math.abs((long)b) + (anchor & 255) + 1L;
        // Euclid's algorithm on the two derived magnitudes
        while (y != 0L) {
            // For x = 12 and y = 18 the pairs go (18, 12), (12, 6), (6, 0) and leave x = 6. Since
            // y starts at 1 or more, the first remainder never divides by zero, and the result is
            // at least 1.
            long t = x % y;
            x = y;
            y = t;
        }
        // The int words are xored together and then sign-extended to long, so a negative
        // combination flips the upper 32 bits of the gcd.
        return x ^ (z ^ (masked ^ Integer.rotateLeft(anchor, 22)));
    }

    /**
     * Runs one round per character over the first 64 characters, starting from key ^ seed. It
     * returns (rotateLeft(sum, 28) - stream) ^ acc. A null or empty text returns a value
     * determined by key and seed alone.
     */
    public int hashText(String text, int key) {
        int acc = key ^ this.seed;
        int stream = Integer.reverse(acc);
        int sum = 406084722;
        stream ^= 0x18345c72;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; ++i) {
            text.charAt(i);
            int mask = sum & 31;
            // Xors stream with its unsigned right shift by sum & 31. A shift of 0 clears stream,
            // because x ^ x is 0.
            stream ^= stream >>> mask;
            int next = sum ^ (acc ^ stream) - Integer.rotateRight(sum, mask);
            if ((Integer.reverse(acc) ^ next) != stream) {
                acc ^= this.seed * next;
            } else {
                next = next & 0x11f ^ (next | 1) ^ stream + stream;
            }
            // next * next wraps modulo 2^32 before the xor.
            sum = next ^ next * next;
        }
        return Integer.rotateLeft(sum, 28) - stream ^ acc;
    }

    /**
     * Produces one output character per input character for the first 64 characters, in order.
     * Each output character is (x & 0x3f) + 32, so it lies between 32 and 95, space through
     * underscore in ASCII. state, echo and pool carry from one character to the next, so each
     * output depends on all earlier characters.
     */
    public String scrambleText(String text) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int echo = 406084752;
        int pool = bits ^ 0x18345c90;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; ++i) {
            char token = text.charAt(i);
            // Two inner iterations. When echo - seed < state, the continue skips the state update
            // for that iteration, so state changes zero, one or two times per character.
            for (int iter = 0; iter < 2; ++iter) {
                int current = this.seed;
                if (echo - current < state) {
                    pool += echo >>> (token & 31);
                    continue;
                }
                state = ((current | pool) ^ pool & 0x224) - (state + state) * 715;
            }
            int current = this.seed;
            int left = pool + (pool - current + (echo + echo) * 465);
            int right = echo * current + ((token | left) ^ left & 8);
            int total = left + right;
            state ^= total - (right + state) * 427;
            echo = right - (left + left - total);
            pool = left ^ echo;
            // A masked value of 0 gives ' ' and 63 gives '_'.
            out.append((char)(((Integer.rotateLeft(echo, 14) + pool ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Returns one int per element, up to 32. state, word and local carry across elements, so each
     * output also depends on the earlier inputs.
     */
    public int[] mixInts(int[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int word = 406084360;
        int local = bits ^ 0x18345b08;
        int count = 0;
        if (values != null) {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int acc = word ^ (Integer.highestOneBit(state) ^ state);
            // Three rounds. (local ^ state) >= 6 is a signed test, so any negative xor takes the
            // else branch.
            for (int round = 3; round > 0; --round) {
                if ((local ^ state) >= 6) {
                    int rotated = Integer.rotateRight(local, value & 31);
                    acc = Integer.rotateLeft(acc, this.seed & 31) ^ rotated;
                } else {
                    local += this.seed + local - (acc ^ state);
                }
            }
            int low = acc - (state << (state & 31));
            int high = local + (state >>> (value & 31));
            int current = this.seed;
            // Signed comparison of state ^ seed with state decides whether state and low, or only
            // high, are updated.
            if ((state ^ current) < state) {
                state ^= (low | state) ^ low & 0x158;
                low -= Integer.lowestOneBit(value) ^ high ^ (state + high) * 193;
            } else {
                high = Integer.rotateLeft(low, current & 31) + (this.seed ^ low);
            }
            local = high * value - Integer.rotateRight(state, state & 31);
            word = Integer.rotateLeft(state, local & 31) - low * local;
            out[i] = Integer.rotateLeft(word, 29) ^ state ^ local;
        }
        return out;
    }

    /**
     * Multiplies each input, up to 32, by a factor from 1 to 128 and divides by |local| + 1, which
     * is at least 1. The sign of each finite nonzero input is kept, zero stays zero and NaN stays
     * NaN. The factor and divisor come from words that carry over between elements.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int word = 406084169;
        int local = reversed ^ 0x18345a49;
        int count = 0;
        if (values != null) {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            // Casting the long bit pattern to int keeps only the low 32 bits of the IEEE 754 form;
            // for 1.0, which is 0x3FF0000000000000, that is 0.
            int value = (int)Double.doubleToLongBits(values[i]);
            for (int round = 1; round > 0; --round) {
                if ((this.seed ^ local) <= local) {
                    word -= Integer.reverseBytes(word) ^ word ^ state - value;
                } else {
                    word += (word >> (state & 31)) - (Integer.reverseBytes(state) ^ local);
                }
            }
            int doubled = local + local;
            for (int round = 0; round < 2; ++round) {
                state = doubled * 197;
            }
            int current = this.seed;
            int folded = word ^ (state + current ^ word >>> (current & 31));
            word = folded - (state + folded - (local >>> (state & 31)));
            local += state - value - current * word;
            // ((...) & 127) + 1.0 lies between 1.0 and 128.0. The divisor takes abs of local as a
            // double, so Integer.MIN_VALUE gives 2147483649.0 instead of overflowing.
            out[i] = values[i] * (((Integer.rotateLeft(word, 15) + local ^ state) & 127) + 1.0) / (Math.abs((double)local) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one packed long. Each value is reduced to 32 bits by xoring its
     * high and low halves; for example, 0x0000000100000002L folds to 3. word, local and state
     * carry across elements, and the result packs (rotateLeft(word, 2) - local) ^ state above
     * word.
     */
    public long hashLongs(long[] values) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int word = 406084158;
        int local = swapped ^ 0x18345a3e;
        int count = 0;
        if (values != null) {
            count = Math.min(values.length, 32);
        }
        for (int i = 0; i < count; i++) {
            // A fresh three-slot array is made for every element, and each of its slots is set
            // before the loop below reads it.
            int[] marks = new int[3];
            long value = values[i];
            int h = (int)(value ^ value >>> 32);
            int current = this.seed;
            int sum = word + (((local | state) ^ local & 0x206) + (state << (current & 31)));
            state += local - current;
            word = (sum | state) ^ state & 0x23a;
            marks[0] = word - h;
            marks[1] = word - word;
            marks[2] = (word | h) ^ word & 0x159;
            for (int idx = 0; idx < 3; ++idx) {
                word += Integer.highestOneBit(marks[idx]) ^ local ^ (Integer.bitCount(local) ^ word);
            }
            for (int round = 1; round > 0; --round) {
                // round is only ever 1, so the fallback rotation amount round - 1 is 0 and that
                // branch adds state itself.
                local += Integer.rotateRight(word, state & 31) != state ? (state | h) ^ state & 0x22f : Integer.rotateRight(state, (round - 1) & 31);
            }
        }
        int combined = Integer.rotateLeft(word, 2);
        return (long)(combined - local ^ state) << 32 ^ word & 4294967295L;
    }

    /**
     * Counts the first 32 strings under derived keys. Each key is the trimmed string, or empty for
     * null, followed by one or two lowercase hex digits of a 5-bit value. The suffix depends on
     * the string's hash and on all earlier elements, so equal strings at different positions may
     * be counted under different keys. The LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int seedMix = 406084835;
        int seedState = bits ^ 0x18345ce3;
        int count = 0;
        if (values != null) {
            count = Math.min(values.length, 32);
        }
        Map<String, Integer> result = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < count; i++) {
            // A null element hashes as 0 and later contributes an empty base.
            int h = values[i] == null ? 0 : values[i].hashCode();
            int rotated = Integer.rotateLeft(seedState, h & 31);
            int current = this.seed;
            int merged = seedState + (rotated + ((state | current) ^ state & 0x23f));
            seedMix += (seedMix | current) ^ seedMix & 0x2b8;
            int spread = merged ^ (Integer.highestOneBit(merged) ^ seedMix) + Integer.rotateLeft(state, seedMix & 31);
            int latest = this.seed;
            seedState = spread ^ (seedMix ^ latest) - (Integer.lowestOneBit(latest) ^ state);
            state -= (seedMix ^ seedState) + (seedMix + state) * 539;
            // Two bits of the seed's highest one bit xored with seedState choose which of the
            // three words gets an extra update.
            switch ((Integer.highestOneBit(this.seed) ^ seedState) & 3) {
                case 0: {
                    seedState *= seedMix;
                    break;
                }
                case 1: {
                    state += (h | seedState) ^ seedState & 0x383;
                    break;
                }
                case 2: {
                    seedMix += this.seed + seedMix ^ seedState * seedState;
                    break;
                }
                default: {
                    state += (this.seed | seedMix) ^ seedMix & 0x1c2;
                }
            }
            String base = values[i] == null ? "" : values[i].trim();
            // The value is masked to 0..31, so toHexString gives "0" to "f" or "10" to "1f", with
            // no sign and no padding; 26 becomes "1a".
            base = base + Integer.toHexString((Integer.rotateLeft(seedMix, 4) - seedState ^ state) & 0x1f);
            // A missing key starts at 1 and a repeated key increments. put on an existing key
            // keeps its original insertion position.
            Integer prior = result.get(base);
            int next = prior == null ? 1 : prior + 1;
            result.put(base, next);
        }
        return result;
    }

    /**
     * Builds a new map whose keys are prefix + key + a hex word mixed from the key's hash and the
     * running state, and whose values are the input values as strings. A null input returns an
     * empty map, and null keys or values become "null" through String.valueOf. Entries are
     * processed in the input map's iteration order, which the mixing state depends on, and no size
     * cap applies.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int shift = 406084645;
        int accumulator = swapped ^ 0x18345c25;
        Map<String, String> output = new LinkedHashMap<String, String>();
        if (input == null) {
            return output;
        }
        // A null prefix contributes nothing.
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            int[] marks = new int[2];
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            int spread = accumulator ^ state * h;
            shift += state + spread;
            marks[0] = shift ^ spread;
            marks[1] = shift ^ h;
            for (int idx = 0; idx < 2; idx++) {
                shift ^= marks[idx] ^ state;
            }
            int rotation = state & 31;
            int next = spread + ((state + state) * 277 + Integer.rotateRight(spread, rotation));
            int total = state + next;
            // total * 767 wraps, so the branch depends on the signed wrapped product.
            if (total * 767 >= shift) {
                // (shift | shift) is shift, so the last term is shift ^ (shift & 0x1bc).
                next = next + (next >>> (h & 31)) + ((shift | shift) ^ shift & 0x1bc);
            } else {
                state ^= total ^ Integer.rotateLeft(shift, rotation);
            }
            accumulator = next ^ (next ^ state) + (shift - h);
            // toHexString formats the whole 32-bit word as unsigned, one to eight digits, so -1
            // becomes "ffffffff". If two entries compose the same key, the later value replaces
            // the earlier one.
            output.put(prefix + key + Integer.toHexString(Integer.rotateLeft(shift, 20) + accumulator ^ state), String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Places up to 32 ints into buckets keyed 0 to 11. It reads the clamped prefix from last to
     * first and stores input ^ history rather than the raw value. The TreeMap returns buckets in
     * ascending key order, only buckets that received something appear, and each list keeps
     * insertion order.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] items) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int rolling = 406084675;
        int history = reversed ^ 0x18345c43;
        int size = 0;
        if (items != null) {
            size = Math.min(items.length, 32);
        }
        Map<Integer, List<Integer>> output = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < size; i++) {
            // items[size - 1 - i] walks the clamped prefix backwards; for a 40-element array the
            // first value read is items[31].
            int input = items[size - 1 - i];
            for (int k = 2; k > 0; --k) {
                int doubled = state + state;
                history = (history ^ doubled * 71) - (state - k - doubled * 661);
            }
            int seedPart = rolling + ((state | input) ^ state & 0x142);
            // Four rounds, with k from 3 down to 0. Each round either xors a shifted seedPart into
            // state or grows history.
            for (int k = 3; k >= 0; --k) {
                if (state + k >= history) {
                    state ^= seedPart >>> (input & 31);
                } else {
                    history += (this.seed | state) ^ state & 0xb0;
                }
            }
            rolling = seedPart + (history - seedPart);
            // (history ^ history) is 0, so history becomes history * seed.
            history = history * this.seed ^ (history ^ history);
            int bucket = Integer.rotateLeft(rolling, 20) ^ state ^ history;
            // Clearing the sign bit makes the remainder non-negative. For example, -5 & 0x7fffffff
            // is 2147483643, and 2147483643 % 12 is 3.
            bucket &= 0x7fffffff;
            bucket %= 12;
            List<Integer> target = output.get(bucket);
            if (target == null) {
                target = new ArrayList<Integer>();
                output.put(bucket, target);
            }
            target.add(input ^ history);
        }
        return output;
    }

    /**
     * Spreads the first 64 characters, taken from last to first, over 15 counters, adding (key &
     * 3) + 1 to one counter per character. key is set once from the seed and never changes, so
     * every character adds the same amount. The counters therefore sum to length times that
     * amount; 10 characters with key & 3 = 2 sum to 30.
     */
    public int[] bucketChars(String text) {
        int state = this.seed;
        int key = Integer.reverseBytes(state) ^ 0x18345afa;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] out = new int[15];
        for (int i = 0; i < length; ++i) {
            char ch = text.charAt(length - 1 - i);
            int work = state + ((state | key) ^ state & 0x388);
            Integer.rotateRight(406084346, key & 31);
            for (int round = 0; round < 4; ++round) {
                work -= (Integer.bitCount(this.seed) ^ key) - (this.seed + work);
            }
            // ch & 31 bounds the shift, so codes 32 apart, such as 'A' (65) and 'a' (97), shift
            // the constant by the same amount.
            state = work - (406084346 << (ch & 31)) - (key << (this.seed & 31));
            int score = Integer.rotateLeft(406084346, 10) + key ^ state;
            // The sign bit is cleared so score % 15 indexes 0 to 14.
            score &= 0x7fffffff;
            out[score % 15] += (key & 3) + 1;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces. Each piece holds
     * characters in reverse order, and joining the pieces gives the clamped prefix reversed; "abc"
     * might come back as ["cb", "a"]. A cut follows a character when bit 1 of the mixed word is
     * clear.
     */
    public String[] splitTokens(String source) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int step = 406084632;
        int mix = reversed ^ 0x18345c18;
        if (source == null) {
            source = "";
        }
        int n = Math.min(source.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = source.charAt(n - 1 - i);
            int diff = state - step;
            mix += Integer.lowestOneBit(ch) ^ step;
            state = diff - (step + diff ^ (Integer.reverse(step) ^ step));
            // Three rounds with j = 2, 1, 0. Integer.reverse(j) moves j's bits to the top, so
            // reverse(1) is Integer.MIN_VALUE.
            for (int j = 2; j >= 0; --j) {
                if ((Integer.reverse(j) ^ step) == mix) {
                    state += state - step + (state - ch);
                } else {
                    // (step | step) is step, so the last term is step ^ (step & 0x32).
                    step -= mix - step + ((step | step) ^ step & 0x32);
                }
            }
            buffer.append(ch);
            if (((Integer.rotateLeft(step, 14) ^ state ^ mix) & 2) == 0) {
                out.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            out.add(buffer.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Folds up to 32 longs, read from the last clamped element to the first, into one packed long.
     * Each value is folded to 32 bits by xoring its halves. The result puts (rotateLeft(rolling,
     * 6) - mix) ^ state above rolling.
     */
    public long hashLongPairs(long[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int rolling = 406084858;
        int mix = bits ^ 0x18345cfa;
        int count = 0;
        if (values != null) {
            count = Math.min(values.length, 32);
        }
        for (int i = 0; i < count; i++) {
            long value = values[count - 1 - i];
            int h = (int)(value ^ value >>> 32);
            rolling += (rolling + state) * 479 ^ ((this.seed | rolling) ^ rolling & 0x33d);
            int scaled = (mix + h) * 135;
            mix = (scaled - ((rolling >>> (scaled & 31)) - rolling * h) + state) * 873 ^ state - h;
            for (int round = 0; round < 3; ++round) {
                rolling -= Integer.bitCount(rolling) ^ state;
                mix -= (mix + state) * 807 ^ ((state | mix) ^ state & 0x249);
            }
            // Four rounds. When state & 31 is 0, the rotation is by 0 and the xor clears state.
            for (int round = 4; round > 0; --round) {
                mix += (rolling >>> (rolling & 31)) + (rolling + mix);
                state ^= Integer.rotateRight(state, state & 31);
            }
            // state - (h + state - (mix ^ state)) leaves state as (mix ^ state) - h, modulo 2^32.
            state -= h + state - (mix ^ state);
        }
        int folded = Integer.rotateLeft(rolling, 6);
        return (long)(folded - mix ^ state) << 32 ^ rolling & 4294967295L;
    }

    /**
     * Splits the first 64 characters, read from last to first, so each piece is reversed text. A
     * piece closes when the low two bits of (rotateLeft(anchor, 23) - mix) ^ state are zero. The
     * trailing partial piece is flushed at the end.
     */
    public String[] splitBlocks(String source) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int anchor = 406084334;
        int mix = reversed ^ 0x18345aee;
        if (source == null) {
            source = "";
        }
        int n = Math.min(source.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < n; ++i) {
            char ch = source.charAt(n - 1 - i);
            int base;
            // The arithmetic shift is compared with the character code, which is 0 to 65535, so a
            // negative mix always takes the else branch.
            if (mix >> (anchor & 31) >= ch) {
                base = state ^ ch;
                mix += mix * mix - (anchor ^ base);
            } else {
                base = state + mix * mix;
            }
            int sum = mix + (anchor + base + ((base | mix) ^ base & 0x84));
            int current = this.seed;
            mix = sum + (sum + current + (current ^ base));
            anchor -= Integer.lowestOneBit(base) ^ mix;
            // (base ^ base) is 0, so state becomes base - mix * mix.
            state = base - (mix * mix + (base ^ base));
            // Three rounds with j = 3, 2, 1 alternately update state and anchor, with j entering
            // anchor's update.
            for (int j = 3; j > 0; --j) {
                state ^= ((this.seed | anchor) ^ anchor & 0x2c4) - anchor * state;
                anchor -= anchor + anchor - (state + j) * 399;
            }
            buffer.append(ch);
            if (((Integer.rotateLeft(anchor, 23) - mix ^ state) & 3) != 0) continue;
            out.add(buffer.toString());
            buffer = new StringBuilder();
        }
        if (buffer.length() > 0) {
            out.add(buffer.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Folds up to 32 longs, read from the last clamped element to the first, into one packed long.
     * Each value is folded to 32 bits by xoring its halves. The result packs (rotateLeft(anchor,
     * 9) - mix) ^ state above anchor.
     */
    public long foldLongs(long[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int anchor = 406084293;
        int mix = reversed ^ 0x18345ac5;
        int size = 0;
        if (values != null) {
            size = Math.min(values.length, 32);
        }
        for (int i = 0; i < size; ++i) {
            long value = values[size - 1 - i];
            int h = (int)(value ^ value >>> 32);
            int product = mix * anchor;
            int j = 3;
            // current is declared outside the do-while so its last value, the seed, can still be
            // used on the line after the loop.
            int current;
            // The body runs three times, with j at 3, 2 and 1.
            do {
                mix = Integer.reverseBytes(mix) ^ product;
                current = this.seed;
                state = (product + product) * 637 + (mix + current);
            } while (--j > 0);
            mix = (mix ^ current) - ((mix | state) ^ state & 0x199);
            // Parses as (((product | h) ^ (product & 0xd4)) + ((product | state) ^ (product &
            // 0x6f))) ^ product.
            anchor = ((product | h) ^ product & 0xd4) + ((product | state) ^ product & 0x6f) ^ product;
        }
        int folded = Integer.rotateLeft(anchor, 9);
        return (long)(folded - mix ^ state) << 32 ^ anchor & 4294967295L;
    }

    /**
     * Splits the first 64 characters, read from last to first, into reversed pieces. A piece
     * closes when bit 2 of (rotateLeft(406085001, 9) - text) ^ state is clear.
     */
    public String[] splitSegments(String input) {
        int state = this.seed;
        int text = Integer.reverseBytes(state) ^ 0x18345d89;
        if (input == null) {
            input = "";
        }
        int count = Math.min(input.length(), 64);
        List<String> segments = new ArrayList<String>();
        StringBuilder segment = new StringBuilder();
        for (int idx = 0; idx < count; ++idx) {
            char digit = input.charAt(count - 1 - idx);
            int work = state * state - (state ^ text);
            // (work + 406085001) & 3 chooses how text or work is updated before the character is
            // folded in.
            switch (work + 406085001 & 3) {
                case 0: {
                    text += this.seed + text;
                    break;
                }
                case 1: {
                    // The second operand is (0x18345d89 | text) ^ 0x108, and work >> (work & 31)
                    // is an arithmetic shift.
                    work = (work >> (work & 31)) + ((0x18345d89 | text) ^ 0x108);
                    break;
                }
                case 2: {
                    work -= Integer.rotateLeft(work, text & 31) ^ text + work;
                    break;
                }
                case 3: {
                    work += (work | text) ^ work & 0x97;
                    break;
                }
                default: {
                    work -= ((work | work) ^ work & 0x260) + (text - text);
                }
            }
            // This leaves text - (text ^ digit), modulo 2^32.
            text -= text ^ digit;
            // work - (work + work) is -work modulo 2^32, so 5 gives -5 and Integer.MIN_VALUE maps
            // to itself.
            int negated = work - (work + work);
            // Subtracting -774581423 adds 774581423.
            state = (Integer.reverse(text) ^ negated) - -774581423 ^ negated;
            segment.append(digit);
            if (((Integer.rotateLeft(406085001, 9) - text ^ state) & 4) != 0) continue;
            segments.add(segment.toString());
            segment = new StringBuilder();
        }
        if (segment.length() > 0) {
            segments.add(segment.toString());
        }
        return segments.toArray(new String[segments.size()]);
    }

    /**
     * First replaces the input with the result of MixHasher5.mixInt, creating a new MixHasher5 on
     * every call. It then mixes that value with the seed through four rounds and one branch, and
     * returns (rotateLeft(total, 31) - acc) ^ diff.
     */
    public int mixSeed(int input) {
        input = new MixHasher5().mixInt(input);
        int n = this.seed ^ input;
        int folded = n ^ (406084449 >> (input & 31)) - ((Integer.reverse(n) ^ 0x18345b61) - 406084449);
        int acc = folded + 406084449;
        int diff = folded - (folded ^ input);
        // Four rounds, with i from 3 down to 0. i enters both through the xor and through (diff |
        // i).
        for (int i = 3; i >= 0; --i) {
            acc = (acc ^ diff) - (diff + input) * 427 ^ (0x18345b61 ^ i ^ ((diff | i) ^ diff & 0x1b));
        }
        int current = this.seed;
        int total = 406084449 + ((406084449 + acc) * 251 + 406084449 * current);
        // total * diff wraps, so the branch compares the wrapped product with acc.
        if (total * diff != acc) {
            total -= (acc >>> (current & 31)) - (acc << (diff & 31));
            acc += acc - total;
        } else {
            diff = total << (current & 31);
        }
        return Integer.rotateLeft(total, 31) - acc ^ diff;
    }

    /**
     * Scans up to 32 values and records i whenever that element's derived digest equals target.
     * Because found is overwritten, the last matching index is returned, or -1 if nothing matched
     * or the array is null or empty. The digest depends on target and on every earlier value as
     * well as values[i].
     */
    public int indexOfDigest(int[] values, int target) {
        int mix = this.seed ^ target;
        int stream = Integer.bitCount(mix) ^ 0x18345c63;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            // stream ^ (stream ^ value) equals value, so work starts as the element itself.
            int work = stream ^ (stream ^ value);
            mix -= value ^ mix;
            for (int round = 0; round < 4; ++round) {
                // mix - 406084707 wraps, so the comparison with round uses the signed wrapped
                // difference.
                if (mix - 406084707 > round) {
                    mix -= ((mix | 0x18345c63) ^ mix & 0x377) - (Integer.reverse(work) ^ 0x18345c63);
                } else {
                    work *= 406084707;
                }
            }
            stream = work ^ (mix + work) * 555 - (this.seed ^ 0x18345c63);
            if ((Integer.rotateLeft(406084707, 29) - stream ^ mix) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Tallies the first 32 strings under keys made of the trimmed string, or empty for null, plus
     * one or two hex digits of a 5-bit mixed value. Keys keep first-seen order, and repeated keys
     * increment their count.
     */
    public Map<String, Integer> tallyStrings(String[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 406084445;
        int mix = bits ^ 0x18345b5d;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> result = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < count; i++) {
            String value = values[i];
            if (value != null) {
                value.hashCode();
            }
            state -= mix + acc + mix * acc;
            mix = (mix ^ state * mix) - ((state + acc) * 79 - ((state | state) ^ state & 0x2b));
            acc -= (Integer.reverseBytes(acc) ^ state) + (Integer.highestOneBit(state) ^ mix);
            // Three rounds with round = 2, 1, 0. In the last round mix * 0 is 0 and 0 > 0 is
            // false, so that round always takes the else branch.
            for (int round = 2; round >= 0; --round) {
                if (mix * round > round) {
                    acc = state - this.seed;
                } else {
                    mix += this.seed * mix;
                }
            }
            String key = (value == null ? "" : value.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 29) ^ state ^ mix) & 0x1f);
            Integer prior = result.get(key);
            int next = prior == null ? 1 : prior + 1;
            result.put(key, next);
        }
        return result;
    }

    /**
     * Like indexOfDigest, this scans up to 32 values and returns the last index whose derived
     * digest equals target, or -1. Here the digest is rotateLeft(acc, 30) ^ mix ^ stream, with
     * state carried across elements.
     */
    public int lastMatchIndex(int[] values, int target) {
        int mix = this.seed ^ target;
        int bits = Integer.bitCount(mix);
        int acc = 406084115;
        int stream = bits ^ 0x18345a13;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int step = acc + (mix + mix);
            stream -= Integer.reverse(stream) ^ step;
            for (int round = 4; round > 0; --round) {
                if ((mix ^ mix) == 2) {
                    step ^= (mix | step) ^ mix & 0x99;
                } else {
                    step += Integer.rotateLeft(mix, step & 31);
                }
            }
            // Both derived words are folded into mix in order, each combined with stream and mix's
            // highest one bit.
            int[] marks = new int[]{mix * step, step + value};
            for (int idx = 0; idx < 2; idx++) {
                mix += stream - marks[idx] ^ (stream ^ Integer.highestOneBit(mix));
            }
            // Parses as step - (lowestOneBit(value) ^ step ^ ((step + step) * 905)).
            acc = step - (Integer.lowestOneBit(value) ^ step ^ (step + step) * 905);
            if ((Integer.rotateLeft(acc, 30) ^ mix ^ stream) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Returns up to 32 bytes, each the low 8 bits of a word mixed from key, seed and the running
     * mix and stream. The byte cast keeps bits 0 to 7, so 0x1234 becomes 0x34.
     */
    public byte[] maskBytes(byte[] data, int key) {
        int mix = key ^ this.seed;
        int stream = 0x18345a94 ^ Integer.reverse(mix);
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte value = data[i];
            mix -= mix * stream;
            int work = Integer.lowestOneBit(stream) ^ stream ^ Integer.rotateRight(mix, mix & 31);
            stream *= stream;
            // The product wraps, so any negative wrapped value passes the <= 11 test and takes the
            // first branch.
            if ((stream + stream) * 457 <= 11) {
                stream ^= (work | work) ^ work & 0x78;
            } else {
                work -= this.seed * work - (Integer.reverse(mix) ^ stream);
            }
            out[i] = (byte)(Integer.rotateLeft(work, 19) - stream ^ mix);
        }
        return out;
    }

    /**
     * Scans up to 32 values and returns the last index whose digest rotateLeft(acc, 9) + stream ^
     * mix equals target, or -1 if none. mix, acc and stream carry across elements.
     */
    public int locateDigest(int[] values, int target) {
        int mix = this.seed ^ target;
        int bits = Integer.bitCount(mix);
        int acc = 406084569;
        int stream = bits ^ 0x18345bd9;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int product = mix * stream;
            acc = (acc - (product - stream)) * this.seed;
            int reduced = product - (Integer.lowestOneBit(product) ^ acc);
            int current = this.seed;
            mix = reduced - ((reduced + current) * 659 + (stream - current));
            // Parses as (stream * value) & 3; for example, a value that is a multiple of 4 always
            // selects case 0.
            switch (stream * value & 3) {
                case 0: {
                    acc += Integer.highestOneBit(mix) ^ acc ^ stream - acc;
                    break;
                }
                case 1: {
                    mix ^= stream - acc;
                    break;
                }
                case 2: {
                    stream += current + acc;
                    break;
                }
                case 3: {
                    stream -= value + acc ^ (current + stream) * 201;
                    break;
                }
                default: {
                    stream = mix - acc ^ current * mix;
                }
            }
            // Three rounds alternate acc and mix updates, re-reading the seed each time.
            for (int round = 3; round > 0; --round) {
                acc -= (acc + mix) * 253 - (acc + acc);
                int latest = this.seed;
                mix += ((acc | latest) ^ acc & 0x3b1) + ((latest | stream) ^ stream & 0x3e5);
            }
            if ((Integer.rotateLeft(acc, 9) + stream ^ mix) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Places up to 32 ints, in forward order, into buckets keyed 0 to 14, storing value ^ mix
     * rather than the raw value. The TreeMap returns buckets in ascending order, and only buckets
     * that were used appear.
     */
    public Map<Integer, List<Integer>> groupInts(int[] items) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 406084126;
        int mix = reversed ^ 0x18345a1e;
        int size = items == null ? 0 : Math.min(items.length, 32);
        Map<Integer, List<Integer>> output = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < size; i++) {
            int value = items[i];
            acc -= (Integer.reverse(value) ^ mix) + (acc + acc);
            int work = state - (Integer.rotateLeft(state, state & 31) + ((state | acc) ^ state & 0x14b));
            // Two bits of acc rotated by the seed's low five bits pick which of mix or work gets
            // extra mixing.
            switch (Integer.rotateRight(acc, this.seed & 31) & 3) {
                case 0: {
                    mix ^= (this.seed + acc) * 523;
                    break;
                }
                case 1: {
                    mix ^= mix >> (value & 31);
                    break;
                }
                case 2: {
                    work ^= (this.seed + acc) * 61;
                    break;
                }
                case 3: {
                    work -= Integer.rotateRight(work, acc & 31) - (mix - work);
                    break;
                }
                default: {
                    work += this.seed * mix;
                }
            }
            // Signed comparison after wrapping. It is false when acc is negative without overflow,
            // or when the sum overflows; for example, work = Integer.MAX_VALUE with acc = 1 wraps
            // to Integer.MIN_VALUE and takes the else branch.
            if (work + acc >= work) {
                mix ^= (mix + value) * 249;
                work += (work ^ acc) + (mix - this.seed);
            } else {
                acc -= (Integer.reverse(mix) ^ work) + (Integer.highestOneBit(value) ^ acc);
            }
            state = work ^ Integer.rotateRight(acc, this.seed & 31) - Integer.rotateLeft(work, value & 31);
            // Clearing the sign bit before % 15 keeps the bucket between 0 and 14.
            int bucket = ((Integer.rotateLeft(acc, 29) + mix ^ state) & 0x7fffffff) % 15;
            List<Integer> target = output.get(bucket);
            if (target == null) {
                target = new ArrayList<Integer>();
                output.put(bucket, target);
            }
            target.add(value ^ mix);
        }
        return output;
    }

    /**
     * Spreads the first 64 characters, in order, over 6 counters. Each character adds (mix & 3) +
     * 1, between 1 and 4, with mix changing per character, so the counters total between length
     * and 4 * length.
     */
    public int[] histogramChars(String text) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 406084797;
        int mix = reversed ^ 0x18345cbd;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] out = new int[6];
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            int diff = state - ((mix ^ ch) + ch * mix);
            int current = this.seed;
            int reduced = diff - ((mix ^ current) + (diff >> (mix & 31)));
            int spread = mix - (acc >> (acc & 31) ^ mix + acc);
            acc -= acc - (reduced + (reduced - current)) + (spread >>> (spread & 31));
            mix = spread - (spread ^ current ^ acc << (acc & 31));
            state = (mix << (current & 31)) + (mix + mix) * 507;
            out[((Integer.rotateLeft(acc, 21) - mix ^ state) & 0x7fffffff) % 6] += (mix & 3) + 1;
        }
        return out;
    }

    /**
     * Uses the same gcd pattern as mixGcd. Offsets derived from mix and total make both magnitudes
     * positive, Euclid runs on them, and the gcd is xored with mix ^ (rotateLeft(total, 11) +
     * folded).
     */
    public long foldGcd(int a, int b) {
        int[] marks = new int[2];
        int mix = a ^ b ^ this.seed;
        int stream = Integer.reverseBytes(mix) ^ 0x18345d23;
        int shift = mix & 31;
        int acc = 406084899 + (mix >> shift);
        marks[0] = stream << shift;
        marks[1] = acc - stream;
        // Each mark, or'd with mix and then xored with mix & 0x33c, is folded into acc; both marks
        // were computed from the pre-loop values.
        for (int idx = 0; idx < 2; idx++) {
            acc ^= (marks[idx] | mix) ^ mix & 0x33c;
        }
        switch ((mix + mix) * 275 & 3) {
            case 0: {
                stream = Integer.lowestOneBit(a) ^ mix;
                break;
            }
            case 1: {
                stream ^= acc + mix;
                break;
            }
            case 2: {
                acc -= stream - acc;
                break;
            }
            default: {
                acc = acc - this.seed ^ mix << (a & 31);
            }
        }
        int spread = this.seed ^ acc;
        int folded = stream - (Integer.rotateRight(stream, shift) ^ spread);
        int total = acc + (mix - a - (acc >> (acc & 31)));
        // As in mixGcd, the long abs and the + 1 keep both operands at 1 or more, including when a
        // or b is Integer.MIN_VALUE.
        long x = Math.abs((long)a) + (mix & 255) + 1L;
        long y = Math.abs((long)b) + (total & 255) + 1L;
        // Euclid's algorithm on the two derived magnitudes
        while (y != 0L) {
            long t = x % y;
            x = y;
            y = t;
        }
        // + binds tighter than ^, so the int term is mix ^ (rotateLeft(total, 11) + folded),
        // sign-extended before the xor with x.
        return x ^ (mix ^ Integer.rotateLeft(total, 11) + folded);
    }

    /**
     * Returns up to 32 bytes, each the low 8 bits of rotateLeft(acc, 26) ^ mix ^ stream after
     * mixing key, seed and the input byte. The words carry from byte to byte, so each output
     * depends on all earlier bytes.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int mix = key ^ this.seed;
        int bits = Integer.bitCount(mix);
        int acc = 406084907;
        int stream = bits ^ 0x18345d2b;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte value = data[i];
            int work = acc - (this.seed + acc) * 973;
            // Three rounds with round = 2, 1, 0, where bitCount(round) is 1, 1 and 0, so only the
            // last round xors 0 into mix.
            for (int round = 2; round >= 0; --round) {
                work += (Integer.highestOneBit(work) ^ mix) + (work ^ value);
                mix = (mix ^ Integer.bitCount(round)) + ((mix | work) ^ mix & 0x7d);
            }
            // value is a signed byte, from -128 to 127, compared with the signed xor.
            if ((work ^ mix) >= value) {
                int current = this.seed;
                int rotated = stream + (Integer.rotateRight(stream, current & 31) ^ stream * current);
                stream = rotated ^ (work ^ rotated);
            } else {
                stream -= Integer.rotateLeft(stream, value & 31);
            }
            int shift = work & 31;
            int spread = mix + (mix >> shift);
            acc = work + ((stream >> shift) + (spread ^ work));
            mix = spread + this.seed * stream;
            out[i] = (byte)(Integer.rotateLeft(acc, 26) ^ mix ^ stream);
        }
        return out;
    }

    /**
     * Tallies the first 32 strings under keys made of the trimmed string plus one or two hex
     * digits of a 5-bit mixed value. A null element counts as the empty string with a hash of 0.
     */
    public Map<String, Integer> tallyKeys(String[] values) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 406084434;
        int mix = swapped ^ 0x18345b52;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> result = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < count; i++) {
            String value = values[i];
            int h = value == null ? 0 : value.hashCode();
            int work = mix + ((acc | acc) ^ acc & 0x11f);
            // Two bits of acc, rotated by work & 31, choose whether work or acc is replaced or
            // mixed.
            switch (Integer.rotateRight(acc, work & 31) & 3) {
                case 0: {
                    work = Integer.rotateLeft(acc, this.seed & 31);
                    break;
                }
                case 1: {
                    int current = this.seed;
                    acc = acc + current + acc * current;
                    break;
                }
                case 2: {
                    acc ^= Integer.rotateRight(acc, state & 31) + Integer.rotateLeft(state, h & 31);
                    break;
                }
                case 3: {
                    work ^= acc ^ work;
                    break;
                }
                default: {
                    acc -= work * acc - (state - h);
                }
            }
            // state - (state + state) leaves -state, modulo 2^32.
            state -= state + state;
            // << binds tighter than ^, so this is work ^ (acc << (h & 31)).
            int shifted = work ^ acc << (h & 31);
            mix = shifted - ((shifted | state) ^ shifted & 0x24d ^ (Integer.highestOneBit(this.seed) ^ acc));
            acc ^= this.seed * mix;
            String key = (value == null ? "" : value.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 6) ^ state ^ mix) & 0x1f);
            Integer prior = result.get(key);
            int next = prior == null ? 1 : prior + 1;
            result.put(key, next);
        }
        return result;
    }

    /**
     * Uses the same gcd pattern as mixGcd. mix and total are scrambled first, their low bytes
     * offset the absolute inputs, and the gcd is xored with mix ^ (rotateLeft(total, 5) + folded).
     */
    public long blendGcd(int a, int b) {
        int mix = a ^ b ^ this.seed;
        int reversed = Integer.reverse(mix) ^ 0x18345be4;
        int acc = 406084580 - ((mix + 406084580) * 991 + (this.seed + mix));
        int swapped = Integer.reverseBytes(mix) ^ mix;
        int shift = a & 31;
        int work = reversed + (swapped + Integer.rotateRight(acc, shift));
        // Three rounds. Each round either squares acc into itself or subtracts a multiple of work,
        // depending on a signed test against mix.
        for (int round = 3; round > 0; --round) {
            if ((Integer.lowestOneBit(work) ^ mix) < mix) {
                acc += acc * acc ^ (Integer.reverse(mix) ^ acc);
            } else {
                work += (Integer.lowestOneBit(mix) ^ mix) - (work + work) * 769;
            }
        }
        int folded = (Integer.reverseBytes(mix) ^ acc) + (work - a);
        int total = acc + (folded + a);
        for (int round = 0; round < 3; round++) {
            // total += total << shift multiplies total by 1 + 2^shift, modulo 2^32. When shift is
            // 0 it doubles total, and in round 0 the mix term adds mix * 0 = 0.
            total += total << shift;
            mix ^= (folded >>> (mix & 31)) + mix * round;
        }
        long x = Math.abs((long)a) + (mix & 255) + 1L;
        long y = Math.abs((long)b) + (total & 255) + 1L;
        // Euclid's algorithm on the two derived magnitudes
        while (y != 0L) {
            long t = x % y;
            x = y;
            y = t;
        }
        return x ^ (mix ^ Integer.rotateLeft(total, 5) + folded);
    }

    /**
     * Combines two ints with the seed in straight-line code. a and b meet mostly through their
     * xor, but a alone sets the rotation in tail, so argument order can matter.
     */
    public int combinePair(int a, int b) {
        int[] marks = new int[4];
        int mix = b ^ a ^ this.seed;
        // ^ binds tighter than |, and & tighter than ^, so base is ((0x18345c81 ^
        // reverseBytes(mix)) | mix) ^ (mix & 0x1e0).
        int base = (0x18345c81 ^ Integer.reverseBytes(mix) | mix) ^ mix & 0x1e0;
        int doubled = mix + mix;
        int acc = doubled - (Integer.rotateRight(base, base & 31) ^ (Integer.lowestOneBit(this.seed) ^ doubled));
        marks[0] = base >> (mix & 31);
        marks[1] = mix - acc;
        marks[2] = this.seed ^ acc;
        marks[3] = doubled;
        // acc grows by marks[0] through marks[3] plus 4 * base, modulo 2^32. marks[1] and marks[2]
        // use acc as it was before this loop.
        for (int idx = 0; idx < 4; idx++) {
            acc += marks[idx] + base;
        }
        int tail = base ^ (base + mix) * 509 - Integer.rotateLeft(base, a & 31);
        return acc + (acc + base) ^ Integer.rotateLeft(mix, 6) - tail;
    }

    /**
     * Places up to 32 ints, read from the last clamped element to the first, into buckets keyed 0
     * to 5, storing value ^ mix. The LinkedHashMap lists buckets in the order they were first
     * used, not by key.
     */
    public Map<Integer, List<Integer>> groupReversed(int[] items) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 406084526;
        int mix = swapped ^ 0x18345bae;
        int size = items == null ? 0 : Math.min(items.length, 32);
        Map<Integer, List<Integer>> output = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < size; i++) {
            int value = items[size - 1 - i];
            // Parses as state ^ (rotateRight(state, value & 31) + (mix ^ acc)) ^ reverse(acc) ^
            // (seed + mix).
            state = state ^ Integer.rotateRight(state, value & 31) + (mix ^ acc) ^ Integer.reverse(acc) ^ this.seed + mix;
            mix = (Integer.lowestOneBit(state) ^ acc) + (state >> (mix & 31));
            // Two rounds. mix ^ mix - current parses as mix ^ (mix - current).
            for (int round = 2; round > 0; --round) {
                int current = this.seed;
                int spread = mix ^ mix - current;
                mix = spread - (current + spread);
            }
            acc ^= Integer.rotateLeft(state, mix & 31);
            int bucket = ((Integer.rotateLeft(acc, 1) ^ state ^ mix) & 0x7fffffff) % 6;
            List<Integer> target = output.get(bucket);
            if (target == null) {
                target = new ArrayList<Integer>();
                output.put(bucket, target);
            }
            target.add(value ^ mix);
        }
        return output;
    }

    /**
     * Splits the first 64 characters, in forward order, so joining the pieces gives the clamped
     * prefix. A piece closes when bit 1 of rotateLeft(acc, 24) ^ state ^ work is clear.
     */
    public String[] splitPieces(String source) {
        int state = this.seed;
        Integer.reverseBytes(state);
        if (source == null) {
            source = "";
        }
        int n = Math.min(source.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buffer = new StringBuilder();
        int acc = 406084900;
        for (int i = 0; i < n; i++) {
            char ch = source.charAt(i);
            int shift = state & 31;
            int diff = acc - Integer.rotateRight(acc, shift);
            int charShift = ch & 31;
            int rotated = Integer.rotateLeft(state, charShift);
            int work;
            // Compares a seed-and-state word with the character code. The branch only changes how
            // work is formed.
            if (((this.seed | state) ^ state & 0x20a) == ch) {
                Integer.rotateRight(state, charShift);
                work = diff * ch;
            } else {
                work = rotated - ((Integer.bitCount(ch) ^ rotated) - (diff << (this.seed & 31)));
            }
            acc = diff + (diff >> shift ^ ((diff | work) ^ diff & 0x379));
            buffer.append(ch);
            if (((Integer.rotateLeft(acc, 24) ^ state ^ work) & 2) == 0) {
                out.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            out.add(buffer.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Splits the first 64 characters, read from last to first, into reversed pieces, and returns a
     * List rather than an array. A piece closes when bit 0 of (rotateLeft(406084764, 17) - acc) ^
     * state is clear.
     */
    public List<String> splitToList(String source) {
        int state = this.seed;
        int acc = Integer.reverseBytes(state) ^ 0x18345c9c;
        if (source == null) {
            source = "";
        }
        int n = Math.min(source.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = source.charAt(n - 1 - i);
            for (int round = 0; round < 3; round++) {
                // The shift is state & 31 while state - round <= 26, a signed test that every
                // negative state passes; otherwise it is round & 31, which is just 0, 1 or 2.
                state -= 406084764 << (state - round <= 26 ? state & 31 : round & 31);
            }
            int current = this.seed;
            state = (state ^ (acc >>> (ch & 31) ^ ((state | 0x18345c9c) ^ state & 0x75))) + (0x18345c9c ^ current ^ acc + ch);
            acc += ((acc | state) ^ acc & 0xd) + state * acc;
            Integer.rotateRight(state, current & 31);
            Integer.lowestOneBit(state);
            for (int round = 0; round < 3; round++) {
                // acc - acc - R parses as (acc - acc) - R = -R, so this line adds rotateRight(acc,
                // state & 31) to acc.
                acc -= acc - acc - Integer.rotateRight(acc, state & 31);
            }
            buffer.append(ch);
            if (((Integer.rotateLeft(406084764, 17) - acc ^ state) & 1) == 0) {
                out.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            out.add(buffer.toString());
        }
        return out;
    }

    /**
     * Encodes the first 64 characters, read from last to first, so the first output character
     * comes from the last input character. Each output character is (x & 0x3f) + 32, between 32
     * and 95, and the output has the same length as the clamped input.
     */
    public String encodeText(String text) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 406084762;
        int mix = bits ^ 0x18345c9a;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            Integer.rotateLeft(acc, state & 31);
            int sum = acc + mix;
            // Four updates of state, while acc and mix stay fixed inside the loop.
            for (int round = 0; round < 4; round++) {
                state -= acc * mix ^ acc - mix;
            }
            int current = this.seed;
            int work = state + (sum * 701 ^ state - current);
            int spread = acc ^ Integer.rotateRight(mix, current & 31) + (Integer.highestOneBit(ch) ^ acc);
            state = work + (work + ch) * 699;
            acc = Integer.reverseBytes(spread) ^ mix;
            int total = acc + state;
            // 257 leaves the low two bits unchanged because 257 mod 4 is 1, so this selects on
            // total & 3.
            switch (total * 257 & 3) {
                case 0: {
                    mix -= acc >> (acc & 31);
                    break;
                }
                case 1: {
                    mix = total * 611;
                    break;
                }
                case 2: {
                    state += Integer.bitCount(this.seed) ^ mix;
                    break;
                }
                case 3: {
                    state = (ch + acc) * 705 - (state + state);
                    break;
                }
                default: {
                    mix -= (state << (mix & 31)) - Integer.rotateRight(acc, state & 31);
                }
            }
            out.append((char)(((Integer.rotateLeft(acc, 23) + mix ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Spreads the first 64 characters, in order, over 6 counters. Each character adds (mix & 3) +
     * 1, with mix recomputed per character.
     */
    public int[] tallyChars(String text) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 406084260;
        int mix = swapped ^ 0x18345aa4;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] out = new int[6];
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            int diff = (Integer.lowestOneBit(acc) ^ state) - (state + ch);
            int work = state - (((state | state) ^ state & 0xf4) + Integer.rotateLeft(mix, this.seed & 31));
            acc = diff ^ Integer.reverse(ch);
            int spread = work + ((mix | work) ^ mix & 0x2c7);
            // Cases 0 and 1 adjust mix arithmetically; values 2 and 3 both fall to the rotation in
            // the default branch.
            switch (acc * spread & 3) {
                case 0: {
                    mix -= acc * acc;
                    break;
                }
                case 1: {
                    mix += spread >> (ch & 31) ^ (Integer.reverseBytes(this.seed) ^ acc);
                    break;
                }
                default: {
                    mix = Integer.rotateRight(acc, mix & 31) ^ mix;
                }
            }
            state = Integer.highestOneBit(mix) ^ acc;
            out[((Integer.rotateLeft(acc, 3) + mix ^ state) & 0x7fffffff) % 6] += (mix & 3) + 1;
        }
        return out;
    }

    /**
     * Mixes one int with the seed using no branches, then runs three rounds that alternately grow
     * acc and work.
     */
    public int scrambleInt(int value) {
        int mix = value ^ this.seed;
        int swapped = Integer.reverseBytes(mix) ^ 0x18345c1b;
        int current = this.seed;
        int base = mix ^ swapped * current;
        // (base ^ base) is 0, so acc starts at the constant.
        int acc = 406084635 + (base ^ base);
        int spread = swapped ^ (base + current) * 175 + (base ^ acc);
        int work = spread + ((Integer.lowestOneBit(current) ^ spread) - (acc + base) * 161);
        for (int round = 0; round < 3; round++) {
            acc += Integer.rotateRight(base, work & 31);
            work += (work + base) * 827;
        }
        return base ^ Integer.rotateLeft(acc, 11) ^ work;
    }

    /**
     * Spreads the first 64 characters, in order, over 3 counters, adding (mix & 3) + 1 per
     * character. Each character's update uses state, acc and mix left by the previous one.
     */
    public int[] spreadChars(String text) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 406084702;
        int mix = reversed ^ 0x18345c5e;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] out = new int[3];
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            int[] marks = new int[4];
            int base = state ^ Integer.rotateLeft(mix, state & 31);
            marks[0] = Integer.reverse(base) ^ acc;
            marks[1] = Integer.rotateLeft(acc, this.seed & 31);
            marks[2] = base + mix;
            marks[3] = acc << (acc & 31);
            // Four marks, all computed before this loop, are each added to mix, multiplied by 79
            // and xored into acc.
            for (int idx = 0; idx < 4; idx++) {
                acc ^= (marks[idx] + mix) * 79;
            }
            int work = Integer.rotateRight(base, ch & 31) + base * base;
            state = base ^ acc + ch - acc * acc;
            for (int round = 4; round > 0; --round) {
                work += Integer.reverse(ch) ^ state;
                state -= Integer.rotateRight(work, this.seed & 31);
            }
            int shift = work & 31;
            // acc becomes the arithmetic right shift and mix the left shift of state, both by the
            // same work & 31.
            acc = state >> shift;
            mix = state << shift;
            out[((Integer.rotateLeft(acc, 3) ^ state ^ mix) & 0x7fffffff) % 3] += (mix & 3) + 1;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read from last to first, into reversed pieces. A piece
     * closes when bit 0 of (rotateLeft(acc, 4) + mix) ^ state is clear.
     */
    public String[] splitRuns(String source) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 406084166;
        int mix = bits ^ 0x18345a46;
        if (source == null) {
            source = "";
        }
        int n = Math.min(source.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = source.charAt(n - 1 - i);
            state -= Integer.rotateLeft(state, state & 31);
            int work = acc ^ acc + mix ^ ((state | state) ^ state & 0x3ba) + (mix ^ mix);
            Integer.rotateLeft(state, ch & 31);
            for (int round = 0; round < 3; round++) {
                work = state >>> (this.seed & 31);
            }
            // Three rounds fold the character into mix and then feed mix and work back into state.
            for (int round = 0; round < 3; round++) {
                mix -= (state + ch) * 867;
                state -= work ^ mix ^ work >>> (state & 31);
            }
            int spread = work ^ ((state | ch) ^ state & 0x2e0) - (Integer.lowestOneBit(ch) ^ work);
            acc = spread ^ (this.seed ^ state) - (spread - mix);
            buffer.append(ch);
            if (((Integer.rotateLeft(acc, 4) + mix ^ state) & 1) == 0) {
                out.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            out.add(buffer.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Tallies the first 32 strings under keys made of the trimmed string plus one or two hex
     * digits derived from acc, mix and state, which carry between elements.
     */
    public Map<String, Integer> countTrimmed(String[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 406084644;
        int mix = reversed ^ 0x18345c24;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> result = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < count; i++) {
            String value = values[i];
            if (value != null) {
                value.hashCode();
            }
            int shift = mix & 31;
            int work = state - (acc * acc - (acc >>> shift));
            for (int round = 4; round > 0; --round) {
                work = (acc ^ mix) - this.seed;
            }
            // Both shift amounts are masked to 0..31.
            state = (work << (work & 31)) + Integer.rotateRight(mix, acc & 31);
            acc ^= Integer.rotateLeft(state, shift);
            String key = (value == null ? "" : value.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 5) + mix ^ state) & 0x1f);
            Integer prior = result.get(key);
            int next = prior == null ? 1 : prior + 1;
            result.put(key, next);
        }
        return result;
    }

    /**
     * Produces min(64, max(0, size)) longs. In each step work starts as (limit - 1 - i) * stream,
     * so the multiplier counts down and reaches 0 for the last element. mix is carried between
     * steps, and each value packs (rotateLeft(result, 4) - stream) ^ mix above result.
     */
    public List<Long> descendingSequence(int size) {
        int mix = this.seed ^ size;
        int stream = 0x18345d3b ^ Integer.reverseBytes(mix);
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, size));
        for (int i = 0; i < limit; i++) {
            int work = (limit - 1 - i) * stream;
            // Four rounds, each subtracting from work and then xoring work back into mix.
            for (int round = 4; round > 0; --round) {
                work -= (stream >>> (mix & 31)) + ((this.seed | stream) ^ stream & 0x103);
                mix ^= Integer.highestOneBit(stream) ^ work;
            }
            int reduced = work - (Integer.lowestOneBit(mix) ^ mix);
            int result = reduced - (reduced - this.seed);
            out.add(Long.valueOf((long)(Integer.rotateLeft(result, 4) - stream ^ mix) << 32 ^ result & 4294967295L));
        }
        return out;
    }

    /**
     * Rescales up to 32 doubles by a factor from 1 to 128, divided by |mix| + 1. This keeps the
     * sign of finite nonzero inputs, keeps zero as zero and keeps NaN as NaN. Each element's low
     * 32 bits feed the words that carry to the next element.
     */
    public double[] rescaleDoubles(double[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 406084890;
        int mix = reversed ^ 0x18345d1a;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 pattern.
            int work = acc * mix + (mix - (int)Double.doubleToLongBits(values[i]));
            for (int round = 0; round < 3; round++) {
                int sum = acc + state - (acc - work);
                work = (state >>> (sum & 31)) + sum;
            }
            state = (work + acc) * 233;
            mix = (Integer.highestOneBit(work) ^ work) + Integer.rotateRight(state, state & 31);
            acc = (acc ^ ((mix | acc) ^ mix & 0x314)) - Integer.rotateLeft(state, mix & 31);
            out[i] = values[i] * (((Integer.rotateLeft(acc, 19) - mix ^ state) & 127) + 1.0) / (Math.abs((double)mix) + 1.0);
        }
        return out;
    }

    /**
     * Uses the same gcd pattern as mixGcd. stream, work and acc are derived from a, b and the
     * seed, the low bytes of work and acc offset the absolute inputs, and the gcd is xored with
     * work ^ (rotateLeft(acc, 11) - folded).
     */
    public long reduceGcd(int a, int b) {
        int mix = a ^ b ^ this.seed;
        int swapped = Integer.reverseBytes(mix);
        int acc = 406084067;
        int stream = swapped ^ 0x183459e3;
        // stream + 406084067 wraps, so the signed sum decides whether stream gets the extra
        // mixing.
        if (stream + 406084067 > 7) {
            stream ^= (mix + mix + (Integer.reverseBytes(a) ^ stream)) * stream ^ ((this.seed | 0x183459e3) ^ 0x143);
        } else {
            Integer.bitCount(mix);
        }
        int rotated = Integer.rotateRight(406084067, 3) ^ 0x33c79f49;
        int shift = a & 31;
        int spread = rotated ^ ((406084067 + stream) * 583 ^ Integer.rotateLeft(rotated, shift));
        int work = spread - (spread >>> shift);
        for (int round = 1; round > 0; --round) {
            if ((stream ^ work) >= acc) {
                acc ^= Integer.rotateRight(acc, shift);
            } else {
                stream ^= Integer.bitCount(stream) ^ acc;
            }
        }
        int folded = this.seed ^ work;
        long x = Math.abs((long)a) + (work & 255) + 1L;
        long y = Math.abs((long)b) + (acc & 255) + 1L;
        // Euclid's algorithm on the two derived magnitudes
        while (y != 0L) {
            long t = x % y;
            x = y;
            y = t;
        }
        return x ^ (work ^ Integer.rotateLeft(acc, 11) - folded);
    }

    /**
     * Derives one int per element, up to 32, then sorts the derived values, so output positions no
     * longer match input positions. descending = true puts the largest first.
     */
    public int[] sortedMix(int[] values, boolean descending) {
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0x18345a65;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            state ^= ((state | acc) ^ state & 0x1d4) + (406084197 >>> (state & 31));
            Integer.reverse(acc);
            // 406084197 is positive, so the arithmetic shift by value & 31 gives acc between 0 and
            // that constant.
            acc = 406084197 >> (value & 31);
            for (int round = 3; round >= 0; --round) {
                if (406084197 - round < acc) {
                    state -= state * 406084197;
                } else {
                    state += acc + acc;
                }
            }
            // This switch depends only on the seed, so every element takes the same case.
            switch (this.seed * 406084197 & 3) {
                case 0: {
                    state += Integer.rotateRight(state, state & 31) - -1790813758;
                    break;
                }
                case 1: {
                    acc += 406084197 << (acc & 31);
                    break;
                }
                default: {
                    state -= acc;
                }
            }
            out[i] = Integer.rotateLeft(406084197, 28) - acc ^ state;
        }
        // selection sort in the requested direction
        for (int i = 0; i < count; i++) {
            // Selection sort: for [3, 1, 2] ascending, i = 0 picks 1 and gives [1, 3, 2], then i =
            // 1 picks 2 and gives [1, 2, 3]. With at most 32 elements the quadratic scan stays
            // small.
            int pick = i;
            for (int j = i + 1; j < count; j++) {
                if (descending ? out[j] > out[pick] : out[j] < out[pick]) {
                    pick = j;
                }
            }
            int swap = out[i];
            out[i] = out[pick];
            out[pick] = swap;
        }
        return out;
    }

    /**
     * Returns up to 32 bytes, each the low 8 bits of (rotateLeft(acc, 29) + stream) ^ mix. stream,
     * mix and acc carry from byte to byte.
     */
    public byte[] encodeBytes(byte[] data, int key) {
        int mix = key ^ this.seed;
        int reversed = Integer.reverse(mix);
        int acc = 406084171;
        int stream = reversed ^ 0x18345a4b;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte value = data[i];
            int work = stream + (stream + mix - (stream >>> (acc & 31)));
            for (int round = 3; round > 0; --round) {
                // mix ^ (mix ^ acc) is acc, so each round first sets mix to acc.
                mix ^= mix ^ acc;
                acc = acc * acc ^ Integer.rotateRight(mix, work & 31);
            }
            int diff = work - (acc ^ value);
            int shift = mix & 31;
            // The left shift can push bits out, and the result is compared as a signed int with
            // mix.
            if (diff << shift <= mix) {
                acc = acc + (acc * value ^ acc >> shift) ^ (mix + value) * 879 - Integer.rotateRight(diff, value & 31);
            } else {
                diff = mix - this.seed - ((acc | mix) ^ acc & 0x305);
            }
            stream = diff ^ mix * mix - Integer.rotateLeft(mix, shift);
            out[i] = (byte)(Integer.rotateLeft(acc, 29) + stream ^ mix);
        }
        return out;
    }

    /**
     * Produces min(64, max(0, size)) longs with index counting from limit - 1 down to 0. index
     * steers the first branch, the unsigned shift in case 1 and several rotations. Each value
     * packs (rotateLeft(acc, 10) - stream) ^ mix above acc.
     */
    public List<Long> reverseSequence(int size) {
        int mix = this.seed ^ size;
        int swapped = Integer.reverseBytes(mix);
        int acc = 406084819;
        int stream = swapped ^ 0x18345cd3;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, size));
        for (int i = 0; i < limit; i++) {
            int index = limit - 1 - i;
            // stream ^ (stream ^ acc) is acc, so base starts equal to acc.
            int base = stream ^ (stream ^ acc);
            int work;
            // The signed masked word is compared with the descending index, so a negative word
            // always takes the else branch.
            if (((acc | mix) ^ acc & 0x2d5) >= index) {
                acc += mix * index;
                work = ((this.seed | acc) ^ acc & 0x6c) + ((acc | base) ^ acc & 0x29d);
            } else {
                work = (Integer.highestOneBit(acc) ^ mix) - (base - this.seed);
            }
            int spread = acc ^ work;
            switch (base + spread & 3) {
                case 0: {
                    mix += Integer.rotateRight(spread, this.seed & 31);
                    break;
                }
                case 1: {
                    // Unsigned shift of base by index & 31; for indices 32 to 63 only the low five
                    // bits count, so index 33 shifts by 1.
                    base >>>= index & 31;
                    break;
                }
                default: {
                    spread -= (base >> (mix & 31)) - (base - this.seed);
                }
            }
            acc = spread + ((Integer.reverseBytes(base) ^ spread) - (base + index));
            stream = base ^ (acc << (this.seed & 31)) + Integer.rotateLeft(mix, base & 31);
            mix += Integer.rotateLeft(acc, index & 31) ^ stream + index;
            out.add(Long.valueOf((long)(Integer.rotateLeft(acc, 10) - stream ^ mix) << 32 ^ acc & 4294967295L));
        }
        return out;
    }
}
