/*
 * Deterministic mixing functions that turn strings, ints, longs, doubles, byte arrays, int
 * matrices and string maps into hashes, derived arrays, chunk lists, buckets or counts, each
 * seeded from the public state field plus a per-method constant. Every method keeps its running
 * key, mask and accumulator in locals and only reads state, so the results of all methods except
 * foldInt, which also goes through Digester, depend only on their arguments and state. Inputs are
 * capped before mixing: strings at 64 characters, flat arrays at 32 elements and matrices at 16
 * rows by 16 columns, while the two map methods walk every entry; null inputs are read as empty.
 * Each 64-bit result puts one mixed int in the high half and the final accumulator, zero-extended,
 * in the low half. The string splitters append each character to a buffer and cut after it
 * whenever chosen low bits of a running value are zero.
 */
package app.hash102;

import app.hash54.Digester;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing routines keyed by {@link #state}; every input is capped to a fixed length.
 */
public final class HashMixer7 {
    /**
     * Public and never written by any method here, so reassigning it from outside changes the
     * starting key of every later call.
     */
    public int state = 806431;
    /**
     * Set once in the constructor; foldInt, prefixKeys and mixToLongs each declare a local named
     * salt that shadows this field inside their bodies.
     */
    public final long salt;

    public HashMixer7() {
        salt = 474863870L;
    }

    /**
     * Splits the first 64 characters into consecutive chunks whose concatenation equals that
     * prefix; null or empty input gives an empty array, and no chunk is ever empty because each
     * chunk holds at least the character that closed it.
     */
    public String[] splitIntoChunks(String input) {
        int key = state;
        int mask = (Integer.bitCount(key) ^ 0x1C4DDC61);
        int accumulator = 474864737;
        String safe = input == null ? "" : input;
        int length = Math.min(safe.length(), 64);
        List<String> output = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < length; i++) {
            int ch = safe.charAt(i);
            accumulator = (accumulator ^ key);
            // key, mask and state do not change inside this loop, so the same term is subtracted
            // from accumulator twice.
            for (int j = 0; j < 2; j++) {
                int local = state;
                accumulator = accumulator - ((key ^ local) ^ ((local + mask) * 365));
            }
            // Runs with j = 2 then j = 1, so key is rotated by 1 and then by 0; the signed
            // comparison against mask picks whether mask or key is updated.
            for (int j = 2; j > 0; j--) {
                int rotated = Integer.rotateLeft(key, (j - 1) & 0x1F);
                if (rotated <= mask) {
                    int local = state;
                    mask = mask ^ (((mask | local) ^ (mask & 0x3AB)) - ((mask & 0x0B0) ^ (mask | local)));
                } else {
                    int inverse = Integer.rotateRight(key, (j - 1) & 0x1F);
                    key = key + inverse;
                }
            }
            // Folds the character into mask, which carries into the next iteration, so every later
            // cut point depends on all earlier characters.
            int reversed = mask - (Integer.reverse(key) ^ key ^ (mask + ch));
            // The shift amount is the low five bits of the character; for 'A' (65) that is 65 & 31
            // = 1.
            reversed = reversed - (accumulator >>> (ch & 31));
            int folded = reversed + ((reversed * reversed) + (accumulator - reversed));
            folded = folded + Integer.rotateLeft(folded, key & 31);
            mask = folded;
            current.append((char) ch);
            int score = (Integer.rotateLeft(accumulator, 15) + mask) ^ key;
            // Cuts after the current character when bit 1 of score is clear; the fresh builder
            // starts the next chunk.
            if ((score & 2) == 0) {
                output.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Keeps the trailing characters that were not followed by a cut.
        if (current.length() > 0) {
            output.add(current.toString());
        }
        return output.toArray(new String[output.size()]);
    }


    /**
     * Maps one int to another through a fixed sequence of xors, rotations and multiplies seeded by
     * state; the same value and state always give the same result.
     */
    public int mixInt(int value) {
        int a = state ^ value;
        int b = 0x1C4DDA13 ^ Integer.reverse(a);
        int c = 474864147 - ((b + value) * 501);
        int d;
        // Chooses between two formulas for d; only the first arm also rewrites b, which feeds
        // denom below.
        if (((c | state) ^ (c & 0x3A7)) != a) {
            d = a ^ (((a | c) ^ (a & 0x0F1)) + (b + c));
            b = b ^ (state ^ b ^ Integer.rotateRight(b, d & 31));
        } else {
            d = a ^ ((b + c) * 743 + (a + value));
        }
        int idx = 0;
        int denom = b + (state * c);
        // Since d - d is zero, the first arm runs only on the first pass (idx 0) to update denom;
        // the second and third passes xor d with c rotated by the low five bits of denom.
        while (idx < 3) {
            if (d - d == idx) {
                denom = d * d ^ denom;
            } else {
                d = d ^ Integer.rotateLeft(c, denom & 31);
            }
            idx = idx + 1;
        }
        int rotated = Integer.rotateLeft(c, value & 31);
        // Integer.highestOneBit gives 0 for value 0 and Integer.MIN_VALUE for any negative value,
        // so the sign of value shapes this term.
        return d ^ (rotated + d + (Integer.highestOneBit(value) ^ d))
            ^ (Integer.rotateLeft(rotated, 3) - ((c + d) * 133));
    }


    /**
     * Runs value through a new Digester's mixInt, then mixes that result with state in two rounds
     * to produce the returned int.
     */
    public int foldInt(int value) {
        Digester helper = new Digester();
        // This local salt hides the field of the same name for the rest of the method.
        int salt = helper.mixInt(value);
        int a = state ^ salt;
        int b = 0x1C4DDB0B ^ Integer.reverseBytes(a);
        // a - a is zero, so c starts as the bare constant.
        int c = 474864395 - (a - a);
        int idx = 2;
        // Two rounds in which c and b each feed the other's next value.
        while (idx > 0) {
            c = ((b + salt) * 475) - (c + a);
            b = b - ((b + a) ^ (b + c) * 99);
            idx = idx - 1;
        }
        int adjust = Integer.rotateLeft(b, c & 31) + (Integer.reverseBytes(state) ^ c);
        // Operator precedence makes this (c - b) ^ rotateLeft(c - adjust, 24) ^ b.
        return c - b ^ Integer.rotateLeft(c - adjust, 24) ^ b;
    }


    /**
     * The seed is both the mixing input and the number of longs produced: a negative seed gives an
     * empty list, 5 gives five longs, and anything above 64 gives 64.
     */
    public List<Long> expandToLongs(int seed) {
        int key = seed ^ state;
        int scratch = Integer.reverseBytes(key) ^ 0x1C4DD925;
        int accumulator = 474863909;
        List<Long> results = new ArrayList<Long>();
        int count = Math.max(0, seed);
        count = Math.min(64, count);
        for (int i = 0; i < count; i++) {
            key = key + scratch;
            key = key - (accumulator * state);
            // The step includes the loop index i, so two positions never reuse the same update
            // even when the other inputs repeat.
            scratch = Integer.rotateLeft(scratch, state & 31) + (key - i);
            int mask = scratch >> (i & 31);
            mask = accumulator - (mask - (accumulator + scratch));
            int idx = 0;
            // scratch and mask are fixed during this loop, so all three passes take the same arm
            // and only key advances.
            while (idx < 3) {
                int lhs = scratch * mask;
                int rhs = 19;
                if (lhs != rhs) {
                    key = key + (Integer.reverse(key) ^ mask);
                } else {
                    key = key + (Integer.bitCount(state) ^ mask);
                }
                idx = idx + 1;
            }
            // A shift count of state & 31 keeps the shift within 0..31.
            accumulator = mask ^ (mask << (state & 31));
            idx = 1;
            // Runs exactly once with lower = 0; the else arm, taken only when key is zero, is the
            // only one that changes scratch.
            while (idx > 0) {
                int lower = idx - 1;
                if ((scratch ^ scratch) != key) {
                    key = key - (accumulator ^ accumulator);
                } else {
                    int step = (scratch + lower) * 253;
                    int sref = scratch >> (lower & 31);
                    scratch = scratch + (step ^ sref);
                }
                idx = lower;
            }
            int rotated = Integer.rotateLeft(accumulator, 3);
            // The int is sign-extended to long, but the left shift by 32 below discards those
            // upper bits.
            long high = (rotated ^ key ^ scratch);
            // Masking with 0xFFFFFFFFL zero-extends accumulator so a negative value cannot set
            // bits in the high half.
            long combined = (high << 32) ^ (accumulator & 0xFFFFFFFFL);
            results.add(combined);
        }
        return results;
    }


    /**
     * Digests up to 32 longs into one long; null gives the result of the starting values alone,
     * since the loop is skipped.
     */
    public long digestLongs(long[] values) {
        int key = state;
        int mask = Integer.reverseBytes(key) ^ 0x1C4DDAC7;
        int accumulator = 474864327;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int idx = 0;
        while (idx < limit) {
            long lane = values[idx];
            // Folds each long to an int by xoring its high and low 32-bit halves.
            int low = (int)(lane ^ (lane >>> 32));
            key = key ^ ((state * key) + Integer.rotateLeft(mask, low & 31));
            mask = mask + (key + mask);
            int mix = accumulator ^ (accumulator << (accumulator & 31)) - (low * key);
            Integer.rotateRight(mask, state & 31);
            Integer.bitCount(mix);
            int idy = 0;
            // Three passes of mix = mix * (1 - key), with key unchanged in the loop.
            while (idy < 3) {
                mix = mix - (mix * key);
                idy = idy + 1;
            }
            int rotated = Integer.rotateLeft(key, mix & 31);
            rotated = rotated + (mask >>> (low & 31));
            // accumulator is replaced, not added to, so history carries through key and mask as
            // well.
            accumulator = mix + rotated;
            idx = idx + 1;
        }
        int finalRot = Integer.rotateLeft(accumulator, 23);
        finalRot = finalRot - mask;
        long high = finalRot ^ key;
        long low = accumulator;
        // High half comes from finalRot ^ key and low half from accumulator.
        return (low & 0xFFFFFFFFL) ^ (high << 32);
    }


    /**
     * Digests an int matrix into one long, reading at most 16 rows and 16 columns of each row and
     * skipping null rows.
     */
    public long digestMatrix(int[][] matrix) {
        int key = state;
        int mask = Integer.reverse(key) ^ 0x1C4DDB82;
        int accumulator = 474864514;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        int row = 0;
        while (row < rows) {
            int[] cells = matrix[row];
            if (cells != null) {
                int width = Math.min(cells.length, 16);
                int col = 0;
                while (col < width) {
                    // Columns are read right to left within the capped width: a row of width 3 is
                    // read as cells 2, 1, 0, and cells past index 15 are never read.
                    int val = matrix[row][width - 1 - col];
                    // Additive operators bind tighter than ^, so pivot is (key + accumulator +
                    // accumulator * accumulator) ^ accumulator.
                    int pivot = key + accumulator + (accumulator * accumulator) ^ accumulator;
                    // Two rounds that feed the cell's bit count into key and the rotated pivot
                    // into mask.
                    for (int idx = 0; idx < 2; idx++) {
                        key = key ^ (Integer.bitCount(val) ^ mask);
                        mask = mask - Integer.rotateRight(pivot, key & 31);
                    }
                    accumulator = (mask >>> (mask & 31)) ^ pivot;
                    // Multiplying by state ties every cell's contribution to the current state.
                    key = key ^ (state * accumulator);
                    mask = mask + key + key;
                    col = col + 1;
                }
            }
            row = row + 1;
        }
        int shifted = Integer.rotateLeft(accumulator, 5);
        int mix = shifted + mask;
        long high = key ^ mix;
        long low = accumulator;
        return (low & 0xFFFFFFFFL) ^ (high << 32);
    }


    /**
     * Returns a new array of at most 32 doubles, each input multiplied by a factor in 1..128 and
     * divided by a base of at least 1, so signs are kept, zeros stay zero, and NaN and infinities
     * stay as they were.
     */
    public double[] scaleDoubles(double[] values) {
        int key = state;
        int scratch = Integer.reverseBytes(key) ^ 0x1C4DDB85;
        int accumulator = 474864517;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            long bits = Double.doubleToLongBits(values[i]);
            // Uses only the low 32 bits of the IEEE 754 bit pattern as mixing input.
            int lo = (int) bits;
            int mask = key - ((Integer.reverseBytes(lo) ^ key) + (Integer.lowestOneBit(lo) ^ accumulator));
            // accumulator - accumulator is zero, so the new accumulator depends only on scratch
            // and mask.
            accumulator = (accumulator - accumulator) ^ ((scratch + mask) * 651);
            int blend = mask ^ (((state + accumulator) * 317) + (mask + accumulator));
            int idx = 4;
            while (idx > 0) {
                // The condition is true whenever state is nonzero, in which case scratch is
                // updated on all four passes.
                if (accumulator - state != accumulator) {
                    scratch = scratch + (scratch * lo + blend * accumulator);
                } else {
                    blend = blend ^ (accumulator ^ scratch);
                }
                idx = idx - 1;
            }
            key = blend ^ (state + blend + (Integer.lowestOneBit(scratch) ^ accumulator))
                ^ ((scratch << (accumulator & 31)) + (scratch >> (lo & 31)));
            // Masking with 0x7F gives 0..127, and adding 1.0 makes the factor 1..128.
            double factor = (((Integer.rotateLeft(accumulator, 21) + scratch) ^ key) & 0x7F) + 1.0;
            // Math.abs on the double form of scratch avoids int overflow even when scratch is
            // Integer.MIN_VALUE, so base ranges from 1 to 2147483649.
            double base = Math.abs((double) scratch) + 1.0;
            double restored = (values[i] * factor) / base;
            out[i] = restored;
        }
        return out;
    }


    /**
     * Hashes up to 32 longs into one long, visiting them from the last capped element to the
     * first.
     */
    public long hashLongs(long[] values) {
        int key = state;
        int mask = Integer.reverse(key) ^ 0x1C4DDCE2;
        int accumulator = 474864866;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = 0;
        while (idx < n) {
            int size = 4;
            int buffer[] = new int[size];
            // Index n - 1 - idx walks backwards: with n = 3 the order is values[2], values[1],
            // values[0].
            long pick = values[n - 1 - idx];
            int folded = (int)(pick ^ (pick >>> 32));
            buffer[0] = mask ^ Integer.reverse(folded);
            // key - key is zero, so this slot always contributes zero before the xor with mask.
            buffer[1] = key - key;
            buffer[2] = accumulator ^ Integer.bitCount(accumulator);
            buffer[3] = mask + accumulator;
            int i = 0;
            // Folds the four buffer words into key in order, each combined with the current mask.
            while (i < size) {
                key = (key ^ mask) + (buffer[i] ^ mask);
                i = i + 1;
            }
            mask = mask * accumulator + Integer.rotateLeft(key, mask & 31);
            int step = accumulator + Integer.rotateRight(mask, key & 31);
            // Equals step * (1 + state) in wrapping int arithmetic.
            accumulator = step + state * step;
            idx = idx + 1;
        }
        int shifted = Integer.rotateLeft(accumulator, 31);
        shifted = shifted - mask;
        long hi = shifted ^ key;
        long lo = accumulator;
        return (lo & 0xFFFFFFFFL) ^ (hi << 32);
    }


    /**
     * Mixes each of up to 32 inputs into a new int, then sorts those mixed values; the returned
     * array holds the mixed values, not the inputs.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int key = state;
        int mask = Integer.reverse(key) ^ 0x1C4DDA13;
        int accumulator = 474864147;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        int idx = 0;
        while (idx < n) {
            int value = values[idx];
            key = key ^ Integer.rotateLeft(key, key & 31);
            int cnt = 0;
            while (cnt < 4) {
                // accumulator ^ accumulator is zero, so this leaves key equal to -mask.
                key = key + ((accumulator ^ accumulator) - (key + mask));
                mask = mask ^ (((key | cnt) ^ (key & 0x339)) ^ ((mask + cnt) * 99));
                cnt = cnt + 1;
            }
            int temp = mask ^ value;
            accumulator = accumulator + ((key * accumulator) + temp);
            key = key - (key ^ accumulator);
            accumulator = accumulator - (mask >>> (mask & 31));
            int rot = Integer.rotateLeft(accumulator, 5);
            // Precedence makes this (rot - mask) ^ key.
            out[idx] = rot - mask ^ key;
            idx = idx + 1;
        }
        // selection sort, largest first when descending
        idx = 0;
        while (idx < n) {
            int scan = idx + 1;
            int pos = idx;
            // Finds the extreme of the unsorted tail; the strict comparison keeps the earliest of
            // equal values as the pick.
            while (scan < n) {
                boolean swap = descending ? out[scan] > out[pos] : out[scan] < out[pos];
                if (swap) pos = scan;
                scan = scan + 1;
            }
            // Swaps the pick into place; when pos equals idx this swaps the element with itself.
            int tmp = out[idx];
            out[idx] = out[pos];
            out[pos] = tmp;
            idx = idx + 1;
        }
        return out;
    }


    /**
     * Produces up to 32 output bytes from a state started by seed ^ state; null input gives an
     * empty array.
     */
    public byte[] transformBytes(byte[] bytes, int seed) {
        int key = seed ^ state;
        int mixture = Integer.reverseBytes(key) ^ 0x1C4DD98D;
        int accumulator = 474864013;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        int idx = 0;
        while (idx < n) {
            byte b = bytes[idx];
            key = key + (accumulator >> (accumulator & 31));
            // key ^ key is zero, so mask starts each byte at zero and the first rotation below is
            // by 0 bits.
            int mask = key ^ key;
            int i = 0;
            while (i < 3) {
                int lhs = Integer.rotateRight(key, mask & 31);
                // Signed comparison; on the first pass lhs equals key, so the first arm sets mask
                // from mixture and key.
                if (lhs <= key) {
                    mask = ((mixture | key) ^ (mixture & 0x3B9)) - (mixture ^ key);
                } else {
                    key = key - (mixture - mixture);
                }
                i = i + 1;
            }
            accumulator = Integer.rotateRight(mask, mask & 31);
            int rot = Integer.rotateLeft(accumulator, 10);
            // The cast keeps only the low 8 bits of the mixed int.
            out[idx] = (byte)((rot + mixture) ^ key);
            idx = idx + 1;
        }
        return out;
    }


    /**
     * Copies a map into a new insertion-ordered map whose keys are prefix + original key + a hex
     * tag; null map gives an empty map and a null prefix is read as "".
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int key = state;
        int salt = Integer.reverseBytes(key) ^ 0x1C4DDB06;
        int accumulator = 474864390;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        String lead = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> pair : map.entrySet()) {
            // String.valueOf turns a null key or value into "null", so null entries still produce
            // output.
            String raw = String.valueOf(pair.getKey());
            int hash = raw.hashCode();
            accumulator = accumulator + (salt * accumulator);
            // salt carries across entries, so each tag depends on every entry seen earlier in the
            // map's iteration order.
            salt = salt ^ ((key >> (salt & 31)) ^ (key << (hash & 31)));
            int idx = 0;
            while (idx < 4) {
                accumulator = accumulator ^ Integer.rotateRight(key, state & 31);
                idx = idx + 1;
            }
            salt = (Integer.rotateLeft(salt, salt & 31) - (hash + key)) + salt;
            // accumulator - (accumulator - salt) equals salt in wrapping arithmetic, so
            // accumulator is now just salt.
            accumulator = accumulator - (accumulator - salt);
            // With accumulator equal to salt the subtracted difference is zero, giving salt +
            // (salt ^ key).
            accumulator = accumulator + ((accumulator ^ key) - (accumulator - salt));
            // Precedence makes the tag (rotateLeft(accumulator, 23) + salt) ^ key; toHexString
            // prints it unsigned without leading zeros, e.g. -1 gives "ffffffff".
            String built = lead + raw + Integer.toHexString(Integer.rotateLeft(accumulator, 23) + salt ^ key);
            // If two built keys ever coincide, the later entry replaces the earlier one.
            out.put(built, String.valueOf(pair.getValue()));
        }
        return out;
    }


    /**
     * Encodes up to 32 bytes, one output byte per input byte, with the running key started from
     * seed ^ state.
     */
    public byte[] encodeBytes(byte[] bytes, int seed) {
        int key = seed ^ state;
        int scratch = Integer.bitCount(key) ^ 0x1C4DDB78;
        int accumulator = 474864504;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        int idx = 0;
        while (idx < n) {
            byte b = bytes[idx];
            int mask = key & 31;
            int step = scratch - (Integer.rotateRight(scratch, mask));
            // Masking with 3 keeps code in 0..3, so one of the four numbered cases is always
            // taken.
            int code = Integer.rotateRight(key, step & 31) & 3;
            switch (code) {
                case 0:
                    accumulator = accumulator ^ (step - state);
                    break;
                case 1:
                    // step | step equals step, so this is (step & 6) ^ step ^ (step >> mask).
                    step = (step & 6) ^ (step | step) ^ (step >> mask);
                    break;
                case 2:
                    key = Integer.rotateLeft(key, accumulator & 31);
                    break;
                case 3:
                    key = key - (Integer.rotateLeft(key, accumulator & 31) + (Integer.lowestOneBit(b) ^ accumulator));
                    break;
                default:
                    key = key + (((key | accumulator) ^ (key & 0x39D)) - Integer.rotateLeft(step, b & 31));
            }
            int combined = step ^ ((step >> (step & 31)) - ((state | accumulator) ^ (accumulator & 0x21)));
            // b is a signed byte, yet b & 31 is still 0..31; a byte of -1 gives a shift of 31.
            int mix = accumulator - ((Integer.bitCount(key) ^ accumulator) - (accumulator << (b & 31)));
            int next;
            // When the test holds, the byte itself feeds mix and next is built from key and
            // combined; otherwise next is just state ^ key.
            if (((mix | key) ^ (mix & 0x2BD)) != key) {
                mix = mix - ((b + mix) - (combined ^ mix));
                next = (key + combined) * 41;
            } else {
                next = state ^ key;
            }
            accumulator = mix ^ next;
            scratch = combined - (((key + combined) * 31));
            int outByte = Integer.rotateLeft(accumulator, 15);
            outByte = outByte + scratch;
            // The cast keeps the low 8 bits of outByte ^ key.
            out[idx] = (byte)(outByte ^ key);
            idx = idx + 1;
        }
        return out;
    }


    /**
     * Hashes up to 64 characters of text into an int, starting from state ^ seed; null reads as
     * "".
     */
    public int hashString(String text, int seed) {
        int key = state ^ seed;
        int mask = (Integer.reverse(key) ^ 0x1C4DDAB8);
        int accumulator = 474864312;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        int idx = 0;
        while (idx < limit) {
            int[] parts = new int[3];
            int ch = safe.charAt(idx);
            // Multiplying by 377 after adding mask spreads each character's effect across key.
            key = ((key + mask) * 377);
            key = key - (mask + ch);
            parts[0] = key + ch;
            parts[1] = (accumulator + accumulator) * 933;
            int shift = key & 31;
            parts[2] = Integer.rotateRight(key, shift);
            int i = 0;
            while (i < 3) {
                Integer.reverse(parts[i]);
                i = i + 1;
            }
            mask = accumulator * ch - (ch ^ key);
            int j = 0;
            while (j < 4) {
                // Shift binds tighter than <, so this is (key >> shift) < 23; key and shift are
                // fixed in the loop, so all four passes take the same arm.
                if (key >> shift < 23) {
                    // accumulator ^ (mask ^ accumulator) equals mask, so accumulator simply
                    // becomes mask.
                    accumulator = accumulator ^ (mask ^ accumulator);
                } else {
                    mask = mask + (((state | accumulator) ^ (accumulator & 0x3A6)) - (accumulator + accumulator));
                }
                j = j + 1;
            }
            idx = idx + 1;
        }
        // The final int combines the rotated accumulator with key and mask.
        int tail = Integer.rotateLeft(accumulator, 29) ^ key;
        tail = tail ^ mask;
        return tail;
    }


    /**
     * Splits the first 64 characters into non-empty tokens that concatenate back to that prefix,
     * cutting after a character when bit 0 of sample is clear.
     */
    public String[] splitTokens(String input) {
        int key = state;
        int mask = Integer.bitCount(key) ^ 0x1C4DD9FD;
        int accumulator = 474864125;
        String safe = input == null ? "" : input;
        int limit = Math.min(safe.length(), 64);
        List<String> words = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            int symbol = safe.charAt(idx);
            // The selector is the low two bits of key - state, so it is 0 while key still equals
            // state.
            int selector = (key - state) & 3;
            switch (selector) {
                case 0:
                    mask = mask - ((Integer.reverseBytes(accumulator) ^ key) + ((accumulator | accumulator) ^ (accumulator & 0x38F)));
                    break;
                case 1:
                    key = (state ^ accumulator) - Integer.rotateLeft(key, accumulator & 31);
                    break;
                case 2:
                    mask = Integer.reverse(mask) ^ accumulator;
                    break;
                case 3:
                    mask = mask - (state * mask - Integer.rotateRight(key, mask & 31));
                    break;
                default:
                    key = key - ((state + key) * 239 + (mask - mask));
                    break;
            }
            int shift = key & 31;
            accumulator = accumulator + ((mask >> shift) - ((accumulator & 0x156) ^ (accumulator | accumulator)));
            int loop = 0;
            while (loop < 2) {
                // Compares accumulator shifted by key's low five bits against mask to choose how
                // mask is updated.
                if (accumulator << shift != mask) {
                    mask = mask - (state * accumulator);
                } else {
                    mask = mask ^ ((mask >>> shift) - (accumulator ^ mask));
                }
                loop = loop + 1;
            }
            int spread = accumulator ^ mask;
            // spread - spread is zero, so this subtracts mask ^ highestOneBit(state) from the
            // bit-count term.
            mask = (Integer.bitCount(key) ^ accumulator) - ((mask - (spread - spread)) ^ Integer.highestOneBit(state));
            current.append((char) symbol);
            int sample = (Integer.rotateLeft(accumulator, 12) - mask) ^ key;
            // An even sample ends the current token.
            if ((sample & 1) == 0) {
                words.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            words.add(current.toString());
        }
        return words.toArray(new String[words.size()]);
    }


    /**
     * Builds a new insertion-ordered map with keys of prefix + original key + a hex tag and values
     * passed through String.valueOf; null map gives an empty map.
     */
    public Map<String, String> prefixEntries(Map<String, String> map, String prefix) {
        int key = state;
        int mask = Integer.reverse(key) ^ 0x1C4DDB36;
        int accumulator = 474864438;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        String head = prefix == null ? "" : prefix;
        Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            int[] arr = new int[4];
            Map.Entry<String, String> entry = it.next();
            String original = String.valueOf(entry.getKey());
            int hash = original.hashCode();
            // mask | mask equals mask, so the inner term is mask ^ (mask & 0x3D6).
            int base = mask - (accumulator + mask + ((mask | mask) ^ (mask & 0x3D6)));
            mask = base + ((Integer.reverse(base) ^ base) - (base << (key & 31)));
            int spread = key + ((key + key) * 107 ^ Integer.rotateLeft(mask, mask & 31));
            accumulator = accumulator + (accumulator >>> (accumulator & 31));
            key = spread + (accumulator ^ mask);
            // The four words are used only for their low five bits as rotation amounts in the loop
            // below.
            arr[0] = accumulator - mask;
            arr[1] = mask - state;
            arr[2] = Integer.rotateLeft(mask, hash & 31);
            arr[3] = key >>> (hash & 31);
            int i = 0;
            while (i < 4) {
                // Each pass subtracts mask rotated by one word's low bits from accumulator plus
                // its shifted self.
                accumulator = accumulator + ((accumulator << (state & 31)) - Integer.rotateLeft(mask, arr[i] & 31));
                i = i + 1;
            }
            // Hex tag comes from key ^ (rotateLeft(accumulator, 31) - mask), printed unsigned.
            int built = key ^ (Integer.rotateLeft(accumulator, 31) - mask);
            String composed = head + original + Integer.toHexString(built);
            String digest = String.valueOf(entry.getValue());
            out.put(composed, digest);
        }
        return out;
    }


    /**
     * Digests an int matrix into one long in row-major order, left to right, up to 16 rows and 16
     * columns, skipping null rows.
     */
    public long foldMatrix(int[][] matrix) {
        int key = state;
        int mask = Integer.reverseBytes(key) ^ 0x1C4DD9A6;
        int accumulator = 474864038;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        int r = 0;
        while (r < rows) {
            int[] row = matrix[r];
            if (row != null) {
                int width = Math.min(row.length, 16);
                int c = 0;
                while (c < width) {
                    int val = matrix[r][c];
                    accumulator = accumulator ^ (key + accumulator);
                    int shifted = key ^ (key - state) ^ (state + accumulator) * 19;
                    key = shifted - (mask - val - (shifted ^ accumulator));
                    int loops = 0;
                    // Four rounds in which accumulator is recomputed from mask and key and then
                    // pulled back into mask.
                    while (loops < 4) {
                        accumulator = ((mask | key) ^ (mask & 0x0D9));
                        mask = mask - (((accumulator | accumulator) ^ (accumulator & 0x2F5)) - (mask ^ accumulator));
                        loops = loops + 1;
                    }
                    // Signed comparison; only the first arm multiplies key by the cell value.
                    if ((accumulator ^ mask) <= key) {
                        key = key * val ^ (key + key);
                        mask = mask + ((mask - state) - (accumulator - state));
                    } else {
                        mask = mask ^ (Integer.rotateRight(key, state & 31) - (Integer.reverse(mask) ^ mask));
                    }
                    c = c + 1;
                }
            }
            r = r + 1;
        }
        int finalKey = Integer.rotateLeft(accumulator, 3);
        finalKey = finalKey + mask;
        long hi = finalKey ^ key;
        long lo = accumulator;
        return (lo & 0xFFFFFFFFL) ^ ((hi << 32));
    }


    /**
     * Returns the index of the last position, among up to 32, where the mixed value equals target,
     * or -1; hit is overwritten on every match rather than kept at the first.
     */
    public int findFirstMatch(int[] values, int target) {
        int key = state ^ target;
        int mask = Integer.bitCount(key) ^ 0x1C4DDC4A;
        int accumulator = 474864714;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int hit = -1;
        int i = 0;
        while (i < n) {
            int value = values[i];
            mask = mask ^ Integer.rotateRight(key, state & 31);
            // Since accumulator | accumulator is accumulator, folded equals accumulator & 0x188;
            // an accumulator of 0x1FF gives 0x188.
            int folded = accumulator ^ ((accumulator | accumulator) ^ (accumulator & 0x188));
            accumulator = folded ^ (folded + key);
            int j = 0;
            // Four rounds that move key by mask - state and refold mask with the reversed
            // accumulator.
            while (j < 4) {
                key = key + (mask - state);
                mask = mask ^ ((Integer.reverse(accumulator) ^ mask) + (key - mask));
                j = j + 1;
            }
            int rot = Integer.rotateLeft(accumulator, 12);
            int mixed = rot + mask;
            mixed = mixed ^ key;
            if (mixed == target) {
                hit = i;
            }
            i = i + 1;
        }
        return hit;
    }


    /**
     * Returns one mixed int per input, up to 32; running key, mask and accumulator carry across
     * elements, so each output depends on all earlier values.
     */
    public int[] mixInts(int[] values) {
        int key = state;
        int mask = Integer.bitCount(key) ^ 0x1C4DD96C;
        int accumulator = 474863980;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        int i = 0;
        while (i < n) {
            int value = values[i];
            mask = (mask + value);
            key = key + (((mask | accumulator) ^ (mask & 0x1FC)) + (state ^ key));
            int loops = 2;
            while (loops > 0) {
                // Signed comparison of a scaled sum against key; the first arm folds the input
                // value into accumulator.
                if ((mask + accumulator) * 729 >= key) {
                    accumulator = Integer.rotateLeft(mask, key & 31) + (key ^ value);
                } else {
                    mask = mask - (key ^ accumulator);
                }
                loops = loops - 1;
            }
            // Rebuilds mask from accumulator and key alone, dropping its earlier value.
            mask = ((accumulator | accumulator) ^ (accumulator & 0x186)) ^ ((key | accumulator) ^ (key & 0x223));
            key = key ^ Integer.rotateRight(key, accumulator & 31);
            accumulator = accumulator ^ Integer.rotateRight(mask, key & 31);
            // Shifting key by the value's low five bits ties the output to the input again.
            accumulator = accumulator ^ (key << (value & 31));
            out[i] = (Integer.rotateLeft(accumulator, 25) - mask) ^ key;
            i = i + 1;
        }
        return out;
    }


    /**
     * Scrambles up to 32 bytes using a key started from seed ^ state; null input gives an empty
     * array.
     */
    public byte[] scrambleBytes(byte[] bytes, int seed) {
        int key = seed ^ state;
        int mask = Integer.reverseBytes(key) ^ 0x1C4DDB09;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        int i = 0;
        while (i < n) {
            byte b = bytes[i];
            int idx = 4;
            // Four rounds with lower running 3, 2, 1, 0, each rebuilding key from mask, the byte
            // and the previous key.
            while (idx > 0) {
                int lower = idx - 1;
                // The byte is sign-extended when added, so 0xFF contributes -1.
                int scaled = (mask + b) * 25;
                int doubled = (key + key) * 613;
                int mixed = key ^ (scaled ^ doubled);
                key = mixed ^ (Integer.reverseBytes(mixed) ^ 0x1C4DDB09 ^ (mixed - lower));
                idx = lower;
            }
            mask = (mask ^ (((mask | key) ^ (mask & 0x30C)) + (b ^ 0x1C4DDB09))) + (key << (state & 31));
            key = key ^ Integer.rotateLeft(mask, key & 31);
            int token = 474864393;
            // The constant token is rotated and combined with mask and key for each output byte.
            int out_val = (Integer.rotateLeft(token, 18) + mask) ^ key;
            out[i] = (byte) out_val;
            i = i + 1;
        }
        return out;
    }


    /**
     * Folds up to 32 longs into one long, visiting them from the last capped element to the first.
     */
    public long foldLongs(long[] values) {
        int key = state;
        int mask = Integer.bitCount(key) ^ 0x1C4DDB2F;
        int accumulator = 474864431;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int i = 0;
        while (i < limit) {
            long lane = values[(limit - 1) - i];
            int pick = (int)(lane ^ (lane >>> 32));
            int spun = accumulator ^ Integer.rotateLeft(accumulator, mask & 31);
            int base;
            // Signed comparison; when key << 1 is below 17 (including any negative result) base is
            // key squared.
            if ((key << 1) >= 17) {
                base = spun - (Integer.reverse(mask) ^ mask);
            } else {
                base = key * key;
            }
            mask = mask - (Integer.reverse(pick) ^ base);
            int rot = Integer.reverseBytes(base);
            rot = rot ^ key;
            rot = rot + (mask - mask);
            accumulator = base + rot;
            // Only the low two bits are kept, so flag is 0..3 and the default arm handles 3.
            int flag = 3 & (Integer.highestOneBit(mask) ^ key);
            switch (flag) {
                case 0:
                    mask = mask + ((state ^ accumulator) + mask * accumulator);
                    break;
                case 1:
                    accumulator = Integer.rotateRight(key, state & 31) - (key << (key & 31));
                    break;
                case 2:
                    key = key + ((accumulator - pick) ^ (accumulator - key));
                    break;
                default:
                    accumulator = accumulator << (pick & 31);
                    break;
            }
            i = i + 1;
        }
        int finalRot = Integer.rotateLeft(accumulator, 3) - mask;
        long hi = finalRot ^ key;
        long lo = accumulator;
        return (lo & 0xFFFFFFFFL) ^ (hi << 32);
    }


    /**
     * Returns running digests: results[i] is the xor of the per-element longs for elements 0..i,
     * so results[1] is L0 ^ L1.
     */
    public long[] mixToLongs(int[] values) {
        int key = state;
        int mask = Integer.reverseBytes(key) ^ 0x1C4DDCD1;
        int accumulator = 474864849;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] results = new long[n];
        int i = 0;
        long accumulatorLong = 0L;
        while (i < n) {
            int value = values[i];
            // Equals accumulator * (1 - value); a value of 1 makes accumulator zero.
            accumulator = accumulator - (accumulator * value);
            int j = 4;
            while (j > 0) {
                int check = (state + mask) * 287;
                // The first arm runs only when (state + mask) * 287 happens to equal mask.
                if (check == mask) {
                    mask = accumulator ^ key;
                } else {
                    int rot = Integer.rotateLeft(accumulator, accumulator & 31);
                    key = key ^ mask ^ rot;
                }
                j = j - 1;
            }
            // Overwrites key from accumulator alone, discarding what the loop above built.
            key = accumulator << (accumulator & 31);
            int salt = mask - (((mask | accumulator) ^ (mask & 0x355)) ^ (Integer.reverse(state) ^ accumulator));
            mask = salt ^ (accumulator + salt + value * accumulator) ^ accumulator;
            long high = (Integer.rotateLeft(accumulator, 19) ^ key ^ mask);
            long low = accumulator;
            // Accumulating with xor makes each entry depend on every earlier element.
            accumulatorLong = accumulatorLong ^ ((high << 32) ^ (low & 0xFFFFFFFFL));
            results[i] = accumulatorLong;
            i = i + 1;
        }
        return results;
    }


    /**
     * Reduces up to 32 longs into one long, each folded to an int by xoring its halves.
     */
    public long reduceLongs(long[] values) {
        int key = state;
        int mask = Integer.reverse(key) ^ 0x1C4DDBBC;
        int accumulator = 474864572;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int i = 0;
        while (i < n) {
            long lane = values[i];
            int carry = (int)(lane ^ (lane >>> 32));
            int j = 3;
            // Three xors with the same value equal one, so this leaves key ^ state.
            while (j > 0) {
                key = key ^ state;
                j = j - 1;
            }
            int rot = Integer.rotateRight(key, state & 31);
            int idx = 0;
            // key is fixed in this loop, so accumulator receives the same rotation three times.
            while (idx < 3) {
                accumulator = Integer.rotateRight(key, key & 31);
                idx = idx + 1;
            }
            // Shift binds looser than subtraction, so this is (rotateLeft(rot, key & 31) -
            // (accumulator + rot) * 15) << (rot & 31).
            key = Integer.rotateLeft(rot, key & 31) - (accumulator + rot) * 15 << (rot & 31);
            mask = Integer.rotateRight(rot, carry & 31) + ((key | rot) ^ (key & 0x2EA));
            i = i + 1;
        }
        int out = Integer.rotateLeft(accumulator, 20);
        out = out + mask;
        long hi = out ^ key;
        long lo = accumulator;
        return (lo & 0xFFFFFFFFL) ^ (hi << 32);
    }


    /**
     * Splits the first 64 characters read backwards, so "abc" is consumed as c, b, a and each run
     * holds its characters in reversed order.
     */
    public List<String> splitRuns(String input) {
        int key = state;
        int mask = Integer.bitCount(key) ^ 0x1C4DD9A7;
        int accumulator = 474864039;
        String safe = input == null ? "" : input;
        int limit = Math.min(safe.length(), 64);
        List<String> runs = new ArrayList<String>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            int ch = safe.charAt((limit - 1) - i);
            int base = mask - ((accumulator + mask) ^ Integer.rotateLeft(key, mask & 31));
            // Both terms are a value minus or xored with itself, so offset is zero and the next
            // line leaves mask at zero.
            int offset = (base ^ base) - (base - base);
            mask = base - (offset * key + (base - offset));
            int spread = offset ^ ((offset << (offset & 31)) ^ key * mask);
            accumulator = spread - ((mask + ch) * 387 ^ (mask - spread));
            int loops = 2;
            while (loops > 0) {
                // Signed comparison; otherwise accumulator is reset to zero because key - key is
                // zero.
                if (((accumulator | accumulator) ^ (accumulator & 0x2D9)) > key) {
                    key = (state + accumulator) ^ Integer.rotateLeft(mask, ch & 31);
                } else {
                    accumulator = key - key;
                }
                loops = loops - 1;
            }
            buffer.append((char) ch);
            // A run ends when bit 1 of the probe is clear.
            int probe = (Integer.rotateLeft(accumulator, 24) ^ key ^ mask) & 2;
            if (probe == 0) {
                runs.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            runs.add(buffer.toString());
        }
        return runs;
    }


    /**
     * Digests nested int arrays into one long, rows in order and cells left to right, up to 16 by
     * 16, skipping null rows.
     */
    public long digestNested(int[][] nested) {
        int key = state;
        int mask = Integer.bitCount(key) ^ 0x1C4DDC28;
        int accumulator = 474864680;
        int blocks = nested == null ? 0 : Math.min(nested.length, 16);
        int b = 0;
        while (b < blocks) {
            int[] row = nested[b];
            if (row != null) {
                int width = Math.min(row.length, 16);
                int w = 0;
                while (w < width) {
                    int val = row[w];
                    int idx = 2;
                    while (idx > 0) {
                        // The second arm, which rebuilds key, runs only when key shifted right by
                        // mask's low five bits equals mask.
                        if (key >>> (mask & 31) != mask) {
                            mask = mask + Integer.rotateRight(accumulator, state & 31);
                        } else {
                            key = (state + mask) * 133 + (Integer.highestOneBit(accumulator) ^ accumulator);
                        }
                        idx = idx - 1;
                    }
                    int pivot = mask + ((accumulator << (key & 31)) ^ ((mask | accumulator) ^ (mask & 0x265)));
                    accumulator = Integer.rotateRight(key, pivot & 31);
                    key = key ^ (accumulator >>> (accumulator & 31));
                    // mask is replaced by pivot times the cell value, so a zero cell clears mask.
                    mask = pivot * val;
                    w = w + 1;
                }
            }
            b = b + 1;
        }
        int finalRot = Integer.rotateLeft(accumulator, 18);
        finalRot = finalRot ^ key ^ mask;
        long high = finalRot;
        long low = accumulator;
        return (low & 0xFFFFFFFFL) ^ (high << 32);
    }


    /**
     * Maps one int to another in a fixed sequence of steps seeded by state.
     */
    public int mixOnce(int value) {
        int a = state ^ value;
        int b = Integer.bitCount(a) ^ 0x1C4DDA78;
        for (int idx = 0; idx < 4; idx++) {
            // a ^ (a & 0x19) clears bits 0x19 of a, so b drops by four times a & ~0x19.
            b = b - ((a | a) ^ (a & 0x19));
        }
        int spread = (value + a) * 589 ^ (b >>> (state & 31)) ^ 0x1C4DDA78;
        int lifted = a ^ (a << (b & 31));
        int folded = spread - (((b | b) ^ (b & 0x36A)) + (spread + b) * 141);
        int tail = b - (Integer.rotateRight(lifted, folded & 31) + ((folded | folded) ^ (folded & 0x1C3)));
        // Precedence makes the result (rotateLeft(folded, 20) + tail) ^ lifted.
        return Integer.rotateLeft(folded, 20) + tail ^ lifted;
    }


    /**
     * Splits the first 64 characters into non-empty blocks, cutting after a character when bits 1
     * and 2 of probe are both clear.
     */
    public List<String> splitBlocks(String input) {
        int key = state;
        int mask = (Integer.reverse(key) ^ 0x1C4DDB1B);
        int accumulator = 474864411;
        String safe = input == null ? "" : input;
        int limit = Math.min(safe.length(), 64);
        List<String> blocks = new ArrayList<String>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            int ch = safe.charAt(i);
            key = key ^ ((Integer.lowestOneBit(mask) ^ key) - Integer.rotateLeft(mask, accumulator & 31));
            int loops = 3;
            while (loops > 0) {
                // key keeps subtracting its own arithmetic shift by state's low five bits, three
                // times.
                key = key - (key >> (state & 31));
                accumulator = accumulator ^ ((mask << (mask & 31)) - (key * mask));
                loops = loops - 1;
            }
            int gate = ((mask + (((mask | ch) ^ (mask & 0x072)) - ((accumulator | accumulator) ^ (accumulator & 0x2FC)))) | accumulator)
                ^ (accumulator & 0x097);
            mask = (((gate ^ ((gate ^ key) - (accumulator << (state & 31)))) | key) ^ (key & 0x34C)) + (accumulator ^ ch);
            int idx = 4;
            while (idx > 0) {
                int lower = idx - 1;
                key = key ^ (mask + key - (mask + mask));
                // mask ^ (mask ^ lower) equals lower, so mask takes the values 3, 2, 1, 0 and ends
                // this loop at zero.
                mask = mask ^ (mask ^ lower);
                idx = lower;
            }
            buffer.append((char) ch);
            int probe = (Integer.rotateLeft(accumulator, 4) - mask) ^ key;
            if ((probe & 6) == 0) {
                blocks.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            blocks.add(buffer.toString());
        }
        return blocks;
    }


    /**
     * Returns one character per input character, at most 64, reading the text backwards; every
     * output character lies in 32..95 because the low six bits are added to 32.
     */
    public String transformString(String text) {
        int mask = Integer.reverse(state) ^ 0x1C4DD997;
        int accumulator = 474864023;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            int ch = safe.charAt((limit - 1) - i);
            int spread = (mask - ch) ^ (accumulator ^ mask);
            int lifted = accumulator ^ ((accumulator | mask) ^ (accumulator & 0x367));
            lifted = lifted - ((lifted - lifted) - ((mask + spread) * 661));
            // Signed comparison of mask rotated by state's low bits against lifted decides whether
            // spread is reworked before accumulator.
            if (Integer.rotateRight(mask, state & 31) < lifted) {
                spread = spread - (((lifted | ch) ^ (lifted & 0x142)) - (spread * mask));
                accumulator = lifted ^ (spread * mask - state * spread);
            } else {
                accumulator = lifted - (lifted ^ mask ^ (Integer.highestOneBit(spread) ^ spread));
            }
            // Low two bits of mask - state pick one of the four cases.
            int fold = (mask - state) & 3;
            switch (fold) {
                case 0:
                    spread = spread + (ch + spread) * 183;
                    break;
                case 1:
                    spread = spread ^ ((ch + mask) * 115 ^ (Integer.bitCount(spread) ^ mask));
                    break;
                case 2:
                    spread = (spread + accumulator) * 189;
                    break;
                case 3:
                    mask = (accumulator - state) ^ (Integer.highestOneBit(state) ^ spread);
                    break;
                default:
                    accumulator = accumulator - ((state ^ spread) + (ch + mask) * 795);
                    break;
            }
            int out = Integer.rotateLeft(accumulator, 24) ^ spread;
            out = out ^ mask;
            // out & 0x3F is 0..63; for example 33 gives character 65.
            buffer.append((char) ((out & 0x3F) + 32));
        }
        return buffer.toString();
    }


    /**
     * Hashes up to 64 characters, last to first, into an int started from seed ^ state.
     */
    public int hashWithSeed(String text, int seed) {
        int key = seed ^ state;
        int mask = Integer.reverseBytes(key) ^ 0x1C4DD95B;
        int accumulator = 474863963;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        int i = 0;
        while (i < limit) {
            int ch = safe.charAt((limit - 1) - i);
            int lift = mask ^ (mask + accumulator - ((key | ch) ^ (key & 0x1DB)));
            for (int idx = 0; idx < 3; idx++) {
                // The rotation and shift use key's low five bits, which stay fixed during these
                // three passes.
                int x = key & 31;
                int turned = accumulator ^ Integer.rotateLeft(key, x);
                accumulator = turned ^ ((turned << x) ^ (lift - idx));
            }
            // mask is rebuilt from key shifted by accumulator's low bits, dropping its earlier
            // value.
            mask = key << (accumulator & 31);
            int doubled = (accumulator + accumulator) * 9;
            int top = Integer.highestOneBit(mask) ^ mask;
            // highestOneBit(mask) ^ mask clears mask's top set bit before it is mixed into key.
            key = doubled ^ (Integer.rotateRight(doubled, ch & 31) ^ top);
            accumulator = accumulator ^ (key + mask);
            i = i + 1;
        }
        int x = Integer.rotateLeft(accumulator, 1);
        x = x + mask;
        return x ^ key;
    }


    /**
     * Groups transformed values into at most four buckets keyed 0..3, visiting the input from the
     * last capped element to the first; only buckets that receive a value appear, in first-use
     * order.
     */
    public Map<Integer, java.util.List<Integer>> bucketByModulo(int[] values) {
        int key = state;
        int mask = Integer.bitCount(key) ^ 0x1C4DDAF3;
        int accumulator = 474864371;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, java.util.List<Integer>> buckets = new LinkedHashMap<Integer, java.util.List<Integer>>();
        for (int i = 0; i < n; i++) {
            int value = values[(n - 1) - i];
            accumulator = accumulator - ((accumulator | state) ^ (accumulator & 0x2E7) ^ (mask + state));
            int spread = accumulator - ((accumulator + value) * 597 - (key + value));
            // Low two bits of the scaled sum pick one of the four numbered cases.
            int branch = ((mask + spread) * 21) & 3;
            switch (branch) {
                case 0:
                    mask = mask + (mask - key - (mask + value));
                    break;
                case 1:
                    mask = (mask * mask);
                    break;
                case 2:
                    key = key - state * spread;
                    break;
                case 3:
                    spread = Integer.rotateLeft(key, value & 31) - (key + key);
                    break;
                default:
                    mask = mask ^ ((state ^ key) - (spread + spread) * 127);
            }
            int shifted = spread >> (mask & 31);
            // shifted ^ shifted is zero, so accumulator is just spread.
            accumulator = spread ^ (shifted ^ shifted);
            int loops = 4;
            int l = 0;
            while (l < loops) {
                int rot = Integer.rotateRight(accumulator, key & 31);
                // Signed comparison, so any negative rotation also takes the first arm.
                if (rot <= 21) {
                    mask = (mask - (Integer.lowestOneBit(value) ^ mask));
                } else {
                    int growth = (mask + l + ((mask + accumulator) * 263));
                    accumulator = accumulator - growth;
                }
                l = l + 1;
            }
            int rot = Integer.rotateLeft(accumulator, 22);
            int merged = (rot - mask);
            merged = merged ^ key;
            // Clearing the sign bit keeps the remainder nonnegative, so bucket is 0..3.
            int bucket = (merged & 0x7FFFFFFF) % 4;
            java.util.List<Integer> group = buckets.get(bucket);
            if (group == null) {
                group = new java.util.ArrayList<Integer>();
                buckets.put(bucket, group);
            }
            // The stored number is value ^ mask, not the input value.
            group.add(Integer.valueOf(value ^ mask));
        }
        return buckets;
    }


    /**
     * Splits the first 64 characters read backwards into runs, cutting when the low two bits of
     * branch are zero.
     */
    public List<String> splitReversed(String input) {
        int mask = Integer.reverseBytes(state) ^ 0x1C4DDB38;
        int accumulator = 474864440;
        String safe = input == null ? "" : input;
        int limit = Math.min(safe.length(), 64);
        List<String> counters = new ArrayList<String>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            int idx = (limit - 1) - i;
            int ch = safe.charAt(idx);
            int loops = 3;
            int hold = 0;
            while (loops > 0) {
                // hold is recomputed each pass; the value kept is from the last pass, after
                // accumulator has advanced twice.
                hold = (((mask | mask) ^ (mask & 0x149)) + accumulator * ch);
                accumulator = accumulator + ((Integer.rotateRight(mask, mask & 31)) + (accumulator ^ loops));
                loops = loops - 1;
            }
            int second = (accumulator ^ ((mask + ch) * 649));
            int rot = (hold >> (hold & 31)) + (second >> (hold & 31));
            mask = mask + rot;
            // x * x == x holds in int arithmetic only for 0 and 1, so the first arm runs only when
            // hold is 0 or 1.
            if (hold * hold == hold) {
                int divisor = mask - (((hold + mask) * 231) + (Integer.lowestOneBit(state) ^ mask));
                mask = divisor - ((hold * ch) ^ (divisor + divisor) * 299);
            } else {
                second = second + ((hold << (hold & 31)) + second * mask);
            }
            accumulator = second - (((second | ch) ^ (second & 0x13C)) ^ (second * second));
            mask = mask + ((Integer.highestOneBit(hold) ^ hold) - (mask >> (hold & 31)));
            buffer.append((char) ch);
            // Precedence makes this (rotateLeft(accumulator, 1) + mask) ^ hold before the low two
            // bits are taken.
            int branch = (Integer.rotateLeft(accumulator, 1) + mask ^ hold) & 3;
            if (branch == 0) {
                counters.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            counters.add(buffer.toString());
        }
        return counters;
    }


    /**
     * Splits the first 64 characters in order, cutting after a character when bits 1 and 2 of
     * marker are both clear.
     */
    public List<String> splitAlternate(String input) {
        int key = state;
        int mask = Integer.reverseBytes(key) ^ 0x1C4DDA2A;
        int accumulator = 474864170;
        String safe = input == null ? "" : input;
        int limit = Math.min(safe.length(), 64);
        List<String> pieces = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = safe.charAt(idx);
            int base = key + ((mask * key) - (key >>> (accumulator & 31)));
            int next = accumulator + ((accumulator ^ base) + (mask + accumulator) * 869);
            // The character enters through its bit count, so characters with equal bit counts
            // contribute alike here.
            key = base ^ (Integer.bitCount(ch) ^ next ^ ((state + base) * 733));
            int j = 4;
            while (j > 0) {
                int lower = j - 1;
                int t = mask - lower;
                // Signed comparison; otherwise mask is xored with mask - lower.
                if (t >= next) {
                    key = next ^ mask ^ (state * mask);
                } else {
                    mask = mask ^ (t);
                }
                j = lower;
            }
            int shift = ch & 31;
            int out;
            // Compares key shifted by the character's low five bits against mask to choose between
            // two ways of building out.
            if (key << shift != mask) {
                key = key + (((key + state) * 803) - ((mask | next) ^ (mask & 0x30E)));
                out = Integer.reverseBytes(state) ^ key ^ (next - state);
            } else {
                out = key >> shift;
            }
            accumulator = next - out;
            builder.append(ch);
            int marker = (Integer.rotateLeft(accumulator, 17) ^ key) ^ mask;
            if ((marker & 6) == 0) {
                pieces.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            pieces.add(builder.toString());
        }
        return pieces;
    }


    /**
     * Returns the index of the last position, among up to 32, whose mixed value equals target, or
     * -1 when none do.
     */
    public int findLastMatch(int[] values, int target) {
        int key = state ^ target;
        int mask = Integer.bitCount(key) ^ 0x1C4DDAA2;
        int accumulator = 474864290;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int hit = -1;
        int i = 0;
        while (i < n) {
            int value = values[i];
            int top = Integer.highestOneBit(accumulator) ^ mask;
            Integer.rotateLeft(top, state & 31);
            int j = 4;
            while (j > 0) {
                mask = (mask + key) * 245 - (top - state);
                j = j - 1;
            }
            key = key - (top + mask);
            // The value's low five bits set how far mask is rotated before being xored into
            // itself.
            int shift = value & 31;
            mask = mask ^ Integer.rotateLeft(mask, shift);
            accumulator = top - (top - state) + (key - mask);
            int z = 3;
            while (z > 0) {
                int lower = z - 1;
                // When lower is 0 both sides are 0, so the final pass always takes the first arm;
                // when lower is 1 it needs accumulator equal to 1.
                if (accumulator * lower == lower) {
                    key = key ^ (Integer.rotateRight(accumulator, mask & 31) ^ (mask << shift));
                } else {
                    accumulator = mask * key;
                }
                z = lower;
            }
            if (((Integer.rotateLeft(accumulator, 24) - mask) ^ key) == target) {
                hit = i;
            }
            i = i + 1;
        }
        return hit;
    }


    /**
     * Counts up to 32 items under keys formed from the trimmed item plus a hex tag in "0".."1f";
     * equal keys add 1 to the stored count, and the map keeps first-seen order.
     */
    public Map<String, Integer> countOccurrences(String[] items) {
        int key = state;
        int mask = Integer.bitCount(key) ^ 0x1C4DDAFB;
        int accumulator = 474864379;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String item = items[i];
            // Hashes the untrimmed item, so " a" and "a" share a label but mix differently; a null
            // item hashes as 0 and labels as "".
            int hash = item == null ? 0 : item.hashCode();
            int count = 1;
            // Runs once with j = 1, so j - 1 is zero and key | 0 is key.
            for (int j = 1; j > 0; j--) {
                key = key * hash - key * mask;
                accumulator = ((key | (j - 1)) ^ (key & 0x39C)) + mask * mask;
            }
            int shift = key & 31;
            accumulator = accumulator ^ (key >> shift);
            key = key - (accumulator << shift);
            mask = (mask + mask) * 113;
            String label = items[i] == null ? "" : items[i].trim();
            // Masking with 31 keeps the tag 0..31, printed as one or two hex digits.
            String suffix = Integer.toHexString(((Integer.rotateLeft(accumulator, 6) - mask) ^ key) & 31);
            String merged = label + suffix;
            Integer prior = counts.get(merged);
            if (prior != null) {
                count = 1 + prior.intValue();
            }
            counts.put(merged, count);
        }
        return counts;
    }


    /**
     * Spreads the first 64 characters, last to first, across eight counters; each character adds
     * 1..4 to one counter, so the total lies between the length and four times it.
     */
    public int[] histogramBuckets(String input) {
        int key = state;
        int mask = Integer.bitCount(key) ^ 0x1C4DDCAC;
        String safe = input == null ? "" : input;
        int limit = Math.min(safe.length(), 64);
        int[] buckets = new int[8];
        for (int i = 0; i < limit; i++) {
            int idx = (limit - 1) - i;
            int ch = safe.charAt(idx);
            int sub1 = mask - state;
            int spread = mask ^ (Integer.reverseBytes(key) ^ mask);
            mask = (key + spread) * 137 + Integer.rotateRight(spread, spread & 31);
            int loops = 0;
            while (loops < 2) {
                // key is never reassigned and stays equal to state, so this test is true whenever
                // state is nonzero.
                if (mask + key != mask) {
                    mask = (key ^ mask) - mask * sub1;
                } else {
                    sub1 = sub1 - sub1 * sub1;
                }
                loops = loops + 1;
            }
            int q = 4;
            while (q > 0) {
                int drop = mask - (sub1 + ch);
                mask = drop - ((drop + q) * 545 ^ (state + key) * 471);
                q = q - 1;
            }
            int finalRot = Integer.rotateLeft(sub1, 20);
            finalRot = finalRot - mask;
            finalRot = finalRot ^ key;
            // Clearing the sign bit keeps the index in 0..7.
            int bucket = (finalRot & 0x7FFFFFFF) % 8;
            // mask & 3 is 0..3, so each character adds 1..4.
            int add = (mask & 3) + 1;
            buckets[bucket] = buckets[bucket] + add;
        }
        return buckets;
    }


    /**
     * Produces up to 32 bytes from a key started by seed ^ state; null input gives an empty array.
     */
    public byte[] shuffleBytes(byte[] data, int seed) {
        int key = seed ^ state;
        int mask = Integer.reverseBytes(key) ^ 0x1C4DDB31;
        int accumulator = 474864433;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        int i = 0;
        while (i < n) {
            byte b = data[i];
            int idx = 3;
            while (idx > 0) {
                // Each pass rotates the current key by the byte's low five bits; key changes
                // between passes, so the three results differ.
                accumulator = Integer.rotateLeft(key, b & 31);
                int diff = (accumulator - state) ^ (accumulator ^ key);
                key = key ^ diff;
                idx = idx - 1;
            }
            int[] parts = {(accumulator + b) * 849, Integer.reverseBytes(accumulator) ^ mask, state ^ accumulator};
            // Folds the three parts into accumulator, each scaled by 117 after adding the running
            // accumulator.
            for (int j = 0; j < 3; j++) {
                accumulator = accumulator + (parts[j] + accumulator) * 117;
            }
            int t = (accumulator >>> (accumulator & 31)) - (Integer.rotateRight(key, key & 31));
            mask = mask + t;
            int lhs = mask | key;
            int rhs = mask & 0x46;
            int combo = (lhs ^ rhs) + (accumulator ^ Integer.bitCount(b));
            key = key - combo;
            int twist = (accumulator - (Integer.rotateLeft(accumulator, (key & 31))));
            int bias = (twist + key + (twist - state));
            accumulator = twist - (bias);
            int shift = 28;
            int rot = Integer.rotateLeft(accumulator, shift);
            rot = rot - mask;
            rot = rot ^ key;
            // The cast keeps the low 8 bits of rot.
            out[i] = (byte) rot;
            i = i + 1;
        }
        return out;
    }
}
