/*
 * Most methods derive a few int registers (usually state, acc and mix) from the public seed and a
 * method-specific constant. They update those registers once per input element using wrapping
 * arithmetic, rotations and xors. The result is then emitted as a packed int or long, a
 * per-element array, bucketed lists, a histogram or text chunks. Inputs are capped at 32 array
 * elements, 16 rows by 16 cells, 64 characters or 64 generated longs, and a null array or string
 * is handled as empty. No method assigns a field, so calls can run in any order. Apart from
 * mixWithHasher, which also depends on TextHasher, the same seed and arguments always give the
 * same result.
 */
package app.hash85;

import app.hash70.TextHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer, long, string and byte mixing routines, plus bucketing, chunking and sorting helpers
 * that are all driven by a shared seed.
 */
public final class HashMixer8 {

    /**
     * Caps how many array elements a call reads. Elements past index 31 are ignored, and output
     * arrays are sized to the capped count, so a 40-element input yields 32 outputs. The two grid
     * folds use their own cap of 16 rows and 16 cells.
     */
    private static final int MAX_N = 32;
    /**
     * Caps how many characters a string method reads. Reversed scans take the first 64 characters
     * and walk them backwards; they do not take the last 64 characters of a longer text.
     */
    private static final int MAX_STRING_CHARS = 64;

    /**
     * Public and mutable, and read at call time by every method (several re-read it inside their
     * loops). Assigning a new value changes all later results, while results already returned stay
     * as they were.
     */
    public int seed = 119272;
    public final long salt;

    /**
     * Assigns salt the same constant for every instance; seed keeps its initializer value until a
     * caller assigns it.
     */
    public HashMixer8() {
        salt = 611222439L;
    }

    /** Returns a 15-bucket histogram by scanning characters right to left. */
    public int[] histogram15(String text) {
        // The registers carry over from one character to the next, so the bucket a character lands
        // in depends on every character processed before it, not only on the character itself.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 611223367;
        int mix = reverse ^ 0x246e8747;
        if (text == null) {
            text = "";
        }
        // The cap is applied before reversing. For "Hello" the loop reads o, l, l, e, H. For a
        // 100-character text it reads indexes 63 down to 0.
        int count = Math.min(text.length(), MAX_STRING_CHARS);
        int[] buckets = new int[15];
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(count - 1 - index);
            int current = this.seed;
            // Java precedence applies here: + and - bind tighter than shifts, shifts tighter than
            // &, and & tighter than ^. The line is therefore mix + ((acc >> s) ^ (acc - current))
            // - ((acc | current) ^ (acc & 0x2cc)), and every operation wraps modulo 2^32.
            int step = mix + (acc >> (state & 0x1f) ^ acc - current) - ((acc | current) ^ acc & 0x2cc);
            int rounds = 2;
            // The countdown loop runs its body exactly twice, with rounds at 2 and then 1. It
            // breaks as soon as rounds reaches 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc += step - ch;
                step -= (this.seed + acc) * 563;
                rounds = next;
            }
            for (int round = 0; round < 2; round++) {
                acc += (state ^ state) + (acc + ch);
                state -= (state | round) ^ state & 0x391;
            }
            mix = step - ((this.seed + state) * 17 + (acc - acc));
            // Masking off the sign bit makes the remainder fall in 0..14 for any int. For example,
            // -1 becomes 2147483647, and 2147483647 % 15 = 7. Each character adds a weight of 1 to
            // 4 taken from the low two bits of mix, so for n characters the buckets sum to between
            // n and 4n.
            buckets[((Integer.rotateLeft(acc, 16) - mix ^ state) & 0x7fffffff) % 15] += (mix & 3) + 1;
        }
        return buckets;
    }

    /** Returns the last index whose mixed value equals the target, or -1. */
    public int lastMatchIndex(int[] values, int target) {
        // The target is folded into mix before the loop, and mix is never reassigned inside it.
        // The same array searched for two different targets therefore takes different register
        // paths from the first element onward.
        int mix = seed ^ target;
        int bitCount = Integer.bitCount(mix);
        int acc = 611222775;
        int state = bitCount ^ 0x246e84f7;
        int count = values == null ? 0 : Math.min(values.length, MAX_N);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // highestOneBit(state) has nonzero low two bits only when state is 1, 2 or 3. In every
            // other case the branch equals mix & 3 and stays fixed for the whole scan. Only
            // branches 1 and 2 read the element, so other branches leave it without effect on the
            // registers.
            int branch = (Integer.highestOneBit(state) ^ mix) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state -= (mix | state) ^ mix & 0x3ad;
                    } else {
                        acc += (value + mix) * 5;
                    }
                } else {
                    state += (value | acc) ^ acc & 0x185;
                }
            } else {
                acc -= state * mix;
            }
            int t = Integer.reverseBytes(acc + ((state >>> (mix & 0x1f)) - (mix + mix) * 279)) ^ state;
            state ^= Integer.reverse(mix);
            acc = (t + state) * 527 + Integer.rotateLeft(mix, seed & 0x1f);
            // The test compares the mixed register value, not the raw element, against the target.
            // Because found is overwritten on every hit, the last matching index wins. It stays -1
            // when nothing matches or the input is null or empty.
            if ((Integer.rotateLeft(acc, 25) ^ mix ^ state) == target) {
                found = index;
            }
        }
        return found;
    }

    /** Groups ints, scanned right to left, into 13 buckets in insertion order. */
    public Map<Integer, List<Integer>> groupReversed13(int[] values) {
        // The elements are scanned from the last one inside the 32-element cap back to index 0, so
        // the lists are filled in that reversed order.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 611222563;
        int mix = bitCount ^ 0x246e8423;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, MAX_N);
        }
        // A LinkedHashMap keeps the bucket keys in the order each bucket is first hit. Buckets
        // that no element reaches are absent rather than mapped to empty lists.
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (; index < count; index++) {
            int value = values[count - 1 - index];
            mix ^= mix * value ^ (Integer.highestOneBit(acc) ^ acc);
            // By precedence the left side is (state | acc) ^ (state & 0x31f). The comparison is
            // signed, so a negative acc sends most values down the first branch.
            if (((state | acc) ^ state & 0x31f) > acc) {
                int folded = acc ^ (Integer.bitCount(state) ^ mix);
                acc = folded ^ mix + value - (folded + state);
            } else {
                mix += state * mix;
            }
            int t = state - (state + acc) * 455;
            state = t + (t + t) * 977;
            // Masking off the sign bit keeps the index in 0..12. Integer.MIN_VALUE, for instance,
            // masks to 0 and lands in bucket 0.
            int bucket = ((Integer.rotateLeft(acc, 5) ^ state ^ mix) & 0x7fffffff) % 13;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Each list stores value ^ mix, using mix after this element's update, not the raw
            // input. A stored int equals the input only when mix happens to be 0.
            list.add(Integer.valueOf(value ^ mix));
        }
        return map;
    }

    /** Mixes up to 32 bytes with a key. */
    public byte[] mixBytes(byte[] data, int key) {
        // Mixing the key with the seed means two calls that differ only in key start from
        // different registers, while key == seed starts mix at 0.
        int mix = key ^ seed;
        int reverse = Integer.reverse(mix);
        int acc = 611223410;
        int state = reverse ^ 0x246e8772;
        int index = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, MAX_N);
        }
        byte[] out = new byte[count];
        for (; index < count; index++) {
            byte value = data[index];
            // This parses as (mix - value) & 3, because & binds looser than subtraction. The byte
            // is sign-extended, so an input byte 0xFF enters as -1.
            int branch = mix - value & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch == 2) {
                        mix = Integer.rotateRight(mix, mix & 0x1f) + ((mix | acc) ^ mix & 0x3b2);
                    } else {
                        delta = (mix | acc) ^ mix & 0x380;
                        state ^= delta;
                    }
                } else {
                    delta = acc + value;
                    state ^= delta;
                }
            } else {
                acc -= Integer.bitCount(seed) ^ acc ^ (Integer.reverse(seed) ^ mix);
            }
            // The low five bits of the signed byte give a rotation distance of 0..31. For example,
            // byte -1 gives 31 and byte 0x21 gives 1.
            int shift = value & 0x1f;
            int t = mix - (state ^ state ^ Integer.rotateRight(acc, shift));
            mix = t ^ Integer.rotateRight(acc, t & 0x1f);
            acc -= Integer.rotateLeft(acc, shift);
            // The narrowing cast keeps only the low 8 bits of the int; an int of 0x1234, for
            // instance, stores 0x34. The output has one byte per scanned input byte, and a null
            // input yields an empty array.
            out[index] = (byte) (Integer.rotateLeft(acc, 2) + state ^ mix);
        }
        return out;
    }

    /** Groups ints into 3 buckets in insertion order. */
    public Map<Integer, List<Integer>> group3(int[] values) {
        // The seed is bit-reversed to form mix, so seeds that differ only in high bits still give
        // different low bits of mix.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 611222613;
        int mix = reverse ^ 0x246e8455;
        int count = values == null ? 0 : Math.min(values.length, MAX_N);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int current = this.seed;
            int t = acc ^ (mix + state) * 127 + (acc + current) * 483;
            state ^= Integer.rotateLeft(t, current & 0x1f) - (state << (mix & 0x1f));
            for (int round = 0; round < 3; round++) {
                state = (t | t) ^ t & 0xba;
            }
            acc = mix >>> (state & 0x1f);
            // Masking off the sign bit keeps the bucket in 0..2. As in the other grouping methods,
            // the lists receive value ^ mix in scan order, keyed by first-hit order.
            int bucket = ((Integer.rotateLeft(acc, 19) - mix ^ state) & 0x7fffffff) % 3;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return map;
    }

    /** Folds up to 16x16 ints, each row scanned right to left, into a long. */
    public long foldMatrix(int[][] rows) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 611222625;
        int mix = bitCount ^ 0x246e8461;
        // At most 16 rows are read, and each row's own length is capped at 16, so rows of
        // different lengths are allowed. A null row is skipped and leaves the registers unchanged.
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int count = Math.min(cells.length, 16);
                for (int index = 0; index < count; index++) {
                    // Each row is read right to left within its capped length, so the row {1, 2,
                    // 3} contributes 3, then 2, then 1.
                    int value = rows[row][count - 1 - index];
                    int rounds = 4;
                    // The do-while runs four times, with rounds taking the values 4, 3, 2 and 1.
                    // The comparison sees each of these values in turn.
                    do {
                        int shift = mix & 0x1f;
                        if (Integer.rotateLeft(state, shift) != rounds) {
                            state ^= Integer.rotateLeft(acc, shift) - (state ^ value);
                        } else {
                            int t = Integer.reverseBytes(this.seed) ^ state;
                            state = Integer.reverseBytes(state) ^ acc ^ t;
                        }
                    } while (--rounds > 0);
                    int u = acc + (mix - acc);
                    int t = state - (mix + state) * 667;
                    acc = u + (u - value) ^ t - mix - t * t;
                    mix ^= Integer.reverseBytes(mix) ^ acc;
                    state = t - acc;
                }
            }
        }
        // Shift binds tighter than &, and & tighter than ^, so the high word is rotateLeft(acc,
        // 12) ^ state ^ mix and the low word is acc read as unsigned. The mask matters: with acc =
        // -1 the low term is 0xFFFFFFFFL, whereas sign extension would also invert the whole high
        // word.
        return (long) (Integer.rotateLeft(acc, 12) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /** Splits the reversed text into chunks at seed-dependent points. */
    public List<String> chunkReversed(String text) {
        int state = this.seed;
        int acc = Integer.bitCount(state) ^ 0x246e8560;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), MAX_STRING_CHARS);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            // Characters are taken from the end of the capped text, so each chunk holds characters
            // in reversed order.
            char ch = text.charAt(count - 1 - index);
            for (int round = 0; round < 3; round++) {
                state = acc + acc + (this.seed + 611222880) * 41;
            }
            int t = acc ^ (Integer.bitCount(ch) ^ 0x246e8560);
            state -= 611222880 + state;
            acc = t ^ (t + state) * 995 - ((0x246e8560 | t) ^ 0x40);
            builder = builder.append(ch);
            // A chunk closes after the current character whenever the low three bits of this
            // expression are zero. A fresh builder is started for the next chunk.
            if (((Integer.rotateLeft(611222880, 30) ^ state ^ acc) & 7) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // The final partial chunk is flushed here, so the list never holds an empty string and a
        // null or empty text yields an empty list. Joining the chunks gives the capped text
        // reversed; for example, "abcd" joins to "dcba" however it is split.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /** Folds longs, scanned right to left, into a long. */
    public long foldLongsReversed(long[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 611223313;
        int mix = reverse ^ 0x246e8711;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, MAX_N);
        }
        for (; index < count; index++) {
            long value = values[count - 1 - index];
            // The two 32-bit halves are xored into one int. For example, 0x0000000100000002L folds
            // to 1 ^ 2 = 3, and 0x0000000200000001L folds to the same 3.
            int folded = (int) (value ^ value >>> 32);
            int t = state - (state >>> (state & 0x1f));
            int rounds = 1;
            // The countdown loop runs its body exactly once.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (((t | acc) ^ t & 0x186) == acc) {
                    mix ^= (mix + t) * 933 + (Integer.lowestOneBit(this.seed) ^ mix);
                } else {
                    t -= Integer.reverse(acc) ^ mix ^ (Integer.reverseBytes(t) ^ acc);
                }
                rounds = next;
            }
            state = t ^ (folded ^ t) - ((this.seed | t) ^ t & 0x2da);
            acc += acc * state + (state + acc) * 473;
            // Only branches 0 and 1 have their own updates. Branches 2 and 3 both take the first
            // path, which subtracts from acc.
            int branch = (Integer.reverseBytes(acc) ^ state) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc -= (acc | mix) ^ acc & 0x21f;
                } else {
                    state = acc + acc + (state & 0x286 ^ (this.seed | state));
                }
            } else {
                state ^= Integer.rotateLeft(mix, acc & 0x1f);
            }
            mix ^= (state + state) * 475;
        }
        // The high word is rotateLeft(acc, 21) ^ state ^ mix and the low word is acc read as
        // unsigned, the same packing used by the other folds.
        return (long) (Integer.rotateLeft(acc, 21) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /** Returns running sums of the mixed longs. */
    public long[] prefixSums(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 611222843;
        int mix = reverse ^ 0x246e853b;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, MAX_N);
        }
        long[] sums = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int t = state + (mix - this.seed ^ acc - acc);
            // The loop applies the same acc update twice, and each pass reads the acc left by the
            // previous one.
            for (int round = 0; round < 2; round++) {
                acc ^= (mix + t) * 47 - (acc << (acc & 0x1f));
            }
            state = t - ((t | t) ^ t & 0x2dc ^ (t + acc) * 927);
            // The element enters the registers only here, through u. Its effect on later elements
            // is carried by mix, and from there by the next iteration's t.
            int u = mix + ((this.seed + mix) * 23 + ((value | state) ^ state & 0x23d));
            mix = u - (((u | u) ^ u & 0x275) + ((state | acc) ^ state & 7));
            // total is a long that wraps on overflow, and sums[i] holds the total of the first i +
            // 1 mixed longs. If the mixed longs were 5, 7 and 1, for example, the array would read
            // 5, 12, 13. A null input yields an empty array.
            total += (long) (Integer.rotateLeft(acc, 7) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            sums[index] = total;
        }
        return sums;
    }

    /** Returns running xors of the mixed longs. */
    public long[] prefixXors(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 611223310;
        int mix = reverseBytes ^ 0x246e870e;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, MAX_N);
        }
        long[] results = new long[count];
        long total = 0L;
        for (; index < count; index++) {
            int value = values[index];
            int t = acc ^ (Integer.reverse(state) ^ state);
            // Branches 2 and 3 adjust t through step; branch 3 also folds in the reversed-byte
            // seed. Branches 0 and 1 instead add a delta to state.
            int branch = (Integer.bitCount(mix) ^ state) & 3;
            int delta;
            if (branch != 0) {
                if (branch != 1) {
                    int step;
                    if (branch != 2) {
                        t ^= Integer.reverseBytes(this.seed);
                        step = mix >>> (value & 0x1f);
                    } else {
                        step = state + value ^ (t ^ state);
                    }
                    t += step;
                } else {
                    delta = (this.seed + t) * 777 ^ Integer.rotateRight(mix, mix & 0x1f);
                    state += delta;
                }
            } else {
                delta = mix * state + (mix >>> (this.seed & 0x1f));
                state += delta;
            }
            acc = t - ((mix + mix) * 251 ^ state * t);
            mix ^= state;
            int u = state ^ (acc - value ^ Integer.rotateLeft(acc, this.seed & 0x1f));
            // The product wraps before it is compared. On a match u is mixed further and acc is
            // kept. Otherwise acc is replaced by a product of the element and mix, which then
            // seeds the next iteration.
            if (mix * u == acc) {
                int w = u - ((value + u) * 787 + (u ^ u));
                u = w + (Integer.rotateRight(mix, w & 0x1f) - (mix << (mix & 0x1f)));
            } else {
                acc = (value + mix) * 579;
            }
            state = u + (this.seed + u);
            // Because xor is its own inverse, results[i] ^ results[i - 1] gives back the i-th
            // mixed long, and results[0] is the first mixed long itself.
            total ^= (long) (Integer.rotateLeft(acc, 28) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            results[index] = total;
        }
        return results;
    }

    /** Folds longs into a long. */
    public long foldLongs(long[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 611223207;
        int mix = reverse ^ 0x246e86a7;
        int count = values == null ? 0 : Math.min(values.length, MAX_N);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            int folded = (int) (value ^ value >>> 32);
            int t = acc - ((mix | state) ^ mix & 0x20a);
            int u = t << (state & 0x1f) ^ mix * t;
            int rotateRight = Integer.rotateRight(u, u & 0x1f);
            // Both terms are computed from state and mix before the loop. The loop then subtracts
            // each of them, xored with mix, from rotateRight in order.
            int[] terms = {mix * mix, (state | state) ^ state & 0x2e0};
            for (int round = 0; round < 2; round++) {
                rotateRight -= terms[round] ^ mix;
            }
            // The folded element enters only here, multiplied by rotateRight. A folded value of 0
            // therefore contributes nothing through the product.
            acc = rotateRight + (state + mix + folded * rotateRight);
        }
        // By precedence the high word is (rotateLeft(acc, 20) - mix) ^ state, and the low word is
        // acc read as unsigned.
        return (long) (Integer.rotateLeft(acc, 20) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** Returns one printable character (32..95) per input character; only the length is used. */
    public String toPrintable(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 611222997;
        int mix = reverse ^ 0x246e85d5;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), MAX_STRING_CHARS);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            text.charAt(index);
            int rounds = 3;
            // There are three rounds. Each round either xors mix into acc or shifts mix left by
            // acc's low five bits and xors that in, depending on a signed comparison.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (Integer.rotateLeft(acc, state & 0x1f) <= mix) {
                    acc ^= mix;
                } else {
                    mix ^= mix << (acc & 0x1f);
                }
                rounds = next;
            }
            acc += (mix | mix) ^ mix & 0x1a ^ (this.seed ^ acc);
            state >>>= mix & 0x1f;
            int t = mix - (Integer.highestOneBit(mix) ^ mix);
            mix = (t + (t - this.seed)) * state;
            // The low six bits give 0..63, and adding 32 maps that to char codes 32..95, which is
            // ' ' through '_' in ASCII. The output has exactly one character per scanned input
            // character.
            builder.append((char) (((Integer.rotateLeft(acc, 5) - mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Mixes two ints into one. */
    public int mixPair(int first, int second) {
        // Everything below is derived from first ^ second ^ seed, so mixPair(a, b) equals
        // mixPair(b, a), and any two pairs with the same xor match. For example, mixPair(1, 2)
        // equals mixPair(3, 0).
        int mixed = first ^ second ^ this.seed;
        int key = Integer.reverseBytes(mixed) ^ 0x246e83dd;
        int spread = mixed ^ mixed >>> (mixed & 0x1f);
        int result = spread + ((Integer.bitCount(611222493) ^ key) + spread * spread);
        int offset = 611222493 + (Integer.rotateLeft(result, this.seed & 0x1f) ^ key >> (key & 0x1f));
        int state = this.seed;
        int t = key ^ key + state - (result >> (state & 0x1f));
        int factor = t + (t << (t & 0x1f));
        Integer.reverse(factor);
        // The four identical additions amount to result + 4 * offset * factor, modulo 2^32. For
        // instance, offset * factor = 3 adds 12.
        for (int round = 0; round < 4; round++) {
            result += offset * factor;
        }
        // By precedence this returns result ^ (rotateLeft(offset, 26) + factor).
        return result ^ Integer.rotateLeft(offset, 26) + factor;
    }

    /** Folds up to 16x16 ints, each row scanned right to left, into a long using branching rounds. */
    public long foldGrid(int[][] rows) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 611223282;
        int mix = reverse ^ 0x246e86f2;
        // Rows are capped at 16 and each row's cells at 16. Null rows are skipped, and each row is
        // read from its last capped cell back to its first.
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int count = Math.min(cells.length, 16);
                for (int index = 0; index < count; index++) {
                    int value = rows[row][count - 1 - index];
                    int t = (acc + acc) * 77;
                    int u = Integer.rotateRight(t, this.seed & 0x1f) - (state & 0x32 ^ (state | acc));
                    int low = Integer.lowestOneBit(u) ^ acc;
                    int rounds = 3;
                    // The low two bits of low choose the update. Branches 2 and 3 share the t
                    // update, branch 1 changes u, and only branch 0 adds the cell straight into
                    // acc.
                    int branch = low & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            t += (acc >> (value & 0x1f)) - ((this.seed | t) ^ t & 0x1ba);
                        } else {
                            u ^= Integer.rotateLeft(t, t & 0x1f);
                        }
                    } else {
                        acc += t + value - (u ^ u);
                    }
                    // There are three rounds, and the comparison sees next as 2, 1 and then 0.
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        if ((Integer.reverseBytes(next) ^ t) <= u) {
                            acc = (acc >>> (acc & 0x1f)) + (u + value) * 91;
                        } else {
                            u -= u ^ acc;
                        }
                        rounds = next;
                    }
                    acc -= u - value;
                    mix = t - (Integer.highestOneBit(t) ^ acc);
                    state = (Integer.highestOneBit(this.seed) ^ u) + u;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 25) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** Splits the reversed text into chunks at seed-dependent points. */
    public String[] chunkReversedToArray(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 611223102;
        int mix = bitCount ^ 0x246e863e;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), MAX_STRING_CHARS);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(count - 1 - index);
            mix -= acc * state;
            acc = mix * state + ((this.seed | mix) ^ mix & 0x111);
            int rounds = 2;
            // The do-while runs twice, and each pass feeds the updated acc into the state update.
            do {
                acc += acc ^ state;
                state ^= acc ^ mix ^ (Integer.reverseBytes(state) ^ acc);
            } while (--rounds > 0);
            // The three terms are fixed before the loop, so they reflect state and mix at that
            // point while acc keeps changing across the rounds.
            int[] terms = {(this.seed + state) * 113, Integer.rotateRight(acc, mix & 0x1f), acc * mix};
            for (int round = 0; round < 3; round++) {
                acc += ((terms[round] | acc) ^ acc & 0x244) + (Integer.bitCount(mix) ^ mix);
            }
            builder = builder.append(ch);
            // Testing two low bits makes a chunk boundary more likely after each character than
            // the three-bit tests used elsewhere. Chunks hold reversed text, as in chunkReversed.
            if (((Integer.rotateLeft(acc, 14) ^ state ^ mix) & 3) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        // Filling a presized array gives a String[] with exactly one slot per chunk. A null or
        // empty text gives a zero-length array.
        return list.toArray(new String[list.size()]);
    }

    /** Mixes two ints and runs Euclid's algorithm on the padded absolute values. */
    public long gcdMixBitCount(int first, int second) {
        int mixed = first ^ second ^ seed;
        int key = 0x246e83c3 ^ Integer.bitCount(mixed);
        int reverseBytes = Integer.reverseBytes(first);
        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // The countdown loop runs its body exactly once.
            if (reverseBytes + reverseBytes < reverseBytes) {
                reverseBytes += (reverseBytes | reverseBytes) ^ reverseBytes & 0x2e0;
            } else {
                reverseBytes -= key ^ reverseBytes ^ key >> (seed & 0x1f);
            }
            rounds = next;
        }
        int t = reverseBytes + Integer.rotateLeft(reverseBytes, reverseBytes & 0x1f);
        // Rotation is one-to-one, and rotateRight(2, 1) = 1, so only key == 2 reaches the else
        // branch.
        if (Integer.rotateRight(key, 1) != 1) {
            t -= t * first;
        } else {
            key -= (mixed + mixed) * 421 ^ key - seed;
        }
        int low = (t ^ t) + (t ^ key);
        int high = (key | low) ^ key & 0x42;
        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648. Adding (low &
        // 0xff) + 1, which is between 1 and 256, keeps both operands at least 1. For example,
        // first = -12 with low & 0xff = 3 gives left = 16.
        long left = Math.abs((long) first) + (low & 0xff) + 1L;
        long right = Math.abs((long) second) + (high & 0xff) + 1L;
        // This is Euclid's algorithm. Starting from 12 and 8, the steps are (12, 8, remainder 4),
        // then (8, 4, remainder 0), then left becomes 0 and previous = 4 is the gcd.
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // The int term is sign-extended to long before the xor. The gcd is below 2^32, so
                // its upper word is zero, and the result's upper 32 bits end up all zeros for a
                // nonnegative term and all ones for a negative one.
                return previous ^ (low ^ Integer.rotateLeft(high, 27) + key);
            }
            right = previous % left;
        }
    }

    /** Splits the reversed text into chunks at seed-dependent points. */
    public List<String> chunkReversedFine(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 611222467;
        int mix = reverseBytes ^ 0x246e83c3;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), MAX_STRING_CHARS);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(count - 1 - index);
            // Shift and rotation distances use the character's low five bits. For example, 'A'
            // (65) gives 1.
            int t = state + (acc + acc + (acc >> (ch & 0x1f)));
            int next;
            // The comparison is signed and uses the wrapped product of t and the character.
            if (t * ch > mix) {
                next = this.seed ^ mix ^ acc + (t + t) * 407;
            } else {
                next = acc + ((acc >> (acc & 0x1f)) - t * mix);
            }
            state = next ^ ch;
            acc = next + (state ^ ch ^ ((next | mix) ^ next & 0x2f7));
            builder = builder.append(ch);
            // A chunk closes when the low two bits are zero; otherwise this matches the other
            // reversed chunkers.
            if (((Integer.rotateLeft(acc, 23) + mix ^ state) & 3) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /** Mixes an int that is first passed through {@link TextHasher}. */
    public int mixWithHasher(int value) {
        // A new TextHasher is created on every call, and the method's result depends on whatever
        // its hashInt returns for this value.
        int mixed = new TextHasher().hashInt(value) ^ this.seed;
        int key = Integer.reverseBytes(mixed) ^ 0x246e84b8;
        Integer.rotateLeft(key, key & 0x1f);
        // The loop applies two rounds that square mixed and xor in a seed-dependent constant.
        for (int round = 0; round < 2; round++) {
            mixed ^= 611222712 - this.seed ^ mixed * mixed;
        }
        int state = this.seed;
        int t = key ^ (key + key ^ (key + state) * 705);
        // By precedence this returns mixed ^ (rotateLeft(..., 30) - t).
        return mixed
                ^ Integer.rotateLeft(611222712 + ((t << (state & 0x1f)) - (611222712 >> (state & 0x1f))) + (t ^ mixed), 30) - t;
    }

    /** Generates up to 64 mixed longs. */
    public List<Long> longSequence(int count) {
        // The requested count is folded into mix. So count 100 and count 64 both produce 64
        // elements, but with different values.
        int mix = seed ^ count;
        int bitCount = Integer.bitCount(mix);
        int acc = 611222448;
        int state = bitCount ^ 0x246e83b0;
        List<Long> list = new ArrayList<>();
        // The count is clamped to 0..64. A negative count gives an empty list, and 100 gives 64.
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            // position runs from limit - 1 down to 0, so the first element uses the highest
            // position.
            int position = limit - 1 - index;
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // There are two rounds, and the comparison sees next as 1 and then 0.
                if (Integer.rotateRight(mix, mix & 0x1f) > next) {
                    state ^= Integer.rotateRight(state, seed & 0x1f) - (mix >>> (state & 0x1f));
                } else {
                    acc += ((state | mix) ^ state & 0x326) + ((state | acc) ^ state & 0x2c);
                }
                rounds = next;
            }
            int t = acc ^ Integer.rotateLeft(state, seed & 0x1f);
            mix -= Integer.highestOneBit(t) ^ state;
            int u = t + (mix ^ position);
            state += position * u + (state - seed);
            acc = u ^ (mix + mix) * 215;
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 24) ^ mix ^ state) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /** Folds longs into a long using shifts. */
    public long foldLongsShift(long[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 611223189;
        int mix = reverseBytes ^ 0x246e8695;
        int count = values == null ? 0 : Math.min(values.length, MAX_N);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            int current = this.seed;
            // The element's two 32-bit halves are xored together, as in the other long folds, and
            // subtracted from state.
            int t = state - (int) (value ^ value >>> 32);
            int u = t + state + (t - current);
            int shift = t & 0x1f;
            // When the low five bits of t are zero the shift is 0, so state ^ state << 0 sets
            // state to 0.
            state ^= state << shift;
            acc = current ^ state ^ u;
            // This is an arithmetic shift, so a negative t keeps its sign in mix.
            mix = t >> shift;
            int combined = state | mix;
            Integer.rotateRight(mix, acc & 0x1f);
            // Neither state nor combined changes inside this loop. The two passes therefore
            // subtract ((state & 0x24b) ^ combined) twice in total.
            for (int round = 0; round < 2; round++) {
                acc -= state & 0x24b ^ combined;
            }
        }
        return (long) (Integer.rotateLeft(acc, 1) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /** Returns running sums of the mixed longs. */
    public long[] prefixSumsRotated(int[] values) {
        int state = this.seed;
        int acc = 0x246e856d ^ Integer.bitCount(state);
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, MAX_N);
        }
        long[] sums = new long[count];
        long total = 0L;
        for (; index < count; index++) {
            int value = values[index];
            // The arithmetic shift by acc's low five bits keeps state's sign in t.
            int t = state >> (acc & 0x1f);
            int rounds = 4;
            // There are four rounds, and each one rebuilds t from the previous t together with acc
            // and state.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int u = t - ((Integer.highestOneBit(state) ^ acc) - Integer.rotateLeft(state, this.seed & 0x1f));
                t = u ^ acc + u;
                rounds = next;
            }
            int v = acc - (t * state ^ Integer.rotateRight(acc, this.seed & 0x1f));
            int w = v - (v + state) * 19;
            // The element enters only through highestOneBit(value), so only its top set bit
            // matters. For example, 5 and 6 both contribute 4, and every negative value
            // contributes Integer.MIN_VALUE.
            int term = t + (Integer.rotateRight(w, t & 0x1f) + (Integer.highestOneBit(value) ^ state));
            acc = w + state * w;
            // This packs with the term as the unsigned low word and (rotateLeft(term, 30) - acc) ^
            // state as the high word, then adds the result to the wrapping long total.
            total += term & 0xffffffffL ^ (long) (Integer.rotateLeft(term, 30) - acc ^ state) << 32;
            sums[index] = total;
        }
        return sums;
    }

    /** Returns an 8-bucket histogram; only the text length is used. */
    public int[] histogram8(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 611223097;
        int mix = reverseBytes ^ 0x246e8639;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), MAX_STRING_CHARS);
        int[] buckets = new int[8];
        for (int index = 0; index < count; index++) {
            text.charAt(index);
            mix += (acc - Integer.rotateLeft(mix, state & 0x1f) ^ state) + mix * state;
            acc = this.seed + state;
            int rounds = 3;
            // The do-while runs three times, alternately adding mix into state and multiplying mix
            // by the new state.
            do {
                state += mix;
                mix *= state;
            } while (--rounds > 0);
            int steps = 1;
            while (true) {
                int next = steps - 1;
                if (steps <= 0) {
                    break;
                }
                mix -= acc ^ acc;
                int t = mix + state;
                acc += t - t * 741;
                steps = next;
            }
            // After masking, % 8 keeps the low three bits, giving buckets 0..7. Each character
            // adds a weight of 1 to 4.
            buckets[((Integer.rotateLeft(acc, 1) + mix ^ state) & 0x7fffffff) % 8] += (mix & 3) + 1;
        }
        return buckets;
    }

    /** Hashes a string with a key; only the text length is used. */
    public int hashString(String text, int key) {
        int mix = key ^ seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 611222890;
        int state = bitCount ^ 0x246e856a;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), MAX_STRING_CHARS);
        for (int index = 0; index < count; index++) {
            text.charAt(index);
            int t = mix + ((Integer.reverse(state) ^ acc) - (mix + acc));
            state += (t + acc) * 675 + Integer.rotateLeft(state, acc & 0x1f);
            int u = t - ((t | state) ^ t & 0x29e);
            mix = u ^ (Integer.rotateLeft(u, seed & 0x1f) ^ acc - acc);
            acc += Integer.rotateLeft(mix, state & 0x1f);
        }
        // By precedence this returns (rotateLeft(acc, 30) + state) ^ mix.
        return Integer.rotateLeft(acc, 30) + state ^ mix;
    }

    /** Mixes two ints and runs Euclid's algorithm on the padded absolute values. */
    public long gcdMixReverse(int first, int second) {
        int mixed = first ^ second ^ this.seed;
        int key = Integer.reverse(mixed) ^ 0x246e8577;
        int t = mixed ^ ((0x246e8577 | first) ^ 0x110);
        int state = this.seed;
        int offset;
        // This is a signed comparison, and the branch taken decides both the offset formula and
        // whether key is further mixed with first.
        if ((t ^ state) <= 611222903) {
            offset = 611222903 - (key - 611222903);
            key ^= (t + first) * 707;
        } else {
            offset = 0x246e8577 ^ 611222903 * first - ((key | first) ^ key & 0x35f);
        }
        int u = t ^ (t - key ^ key - key);
        int high = ((key | first) ^ key & 0xe) - (offset ^ u);
        int low = u ^ ((key | state) ^ key & 0xf4);
        // The padding is the same as in gcdMixBitCount. Both operands end up at least 1, and
        // Integer.MIN_VALUE widens to 2147483648 before the padding is added.
        long left = Math.abs((long) first) + (low & 0xff) + 1L;
        long right = Math.abs((long) second) + (high & 0xff) + 1L;
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // The int term is sign-extended, so a negative term sets every upper bit of the
                // returned long.
                return previous ^ (low ^ Integer.rotateLeft(high, 5) ^ key);
            }
            right = previous % left;
        }
    }

    /** Groups ints into 4 buckets ordered by bucket number. */
    public Map<Integer, List<Integer>> groupSorted4(int[] values) {
        int state = this.seed;
        int acc = Integer.bitCount(state) ^ 0x246e85fc;
        int count = values == null ? 0 : Math.min(values.length, MAX_N);
        // A TreeMap iterates bucket keys in ascending order (0..3), unlike the insertion-ordered
        // maps in the other grouping methods. Buckets that are never hit do not appear.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int t = acc + (state + acc + (611223036 - value));
            // state is rebuilt from two rotations of the same constant. The previous state reaches
            // it only through t.
            state = Integer.rotateLeft(611223036, value & 0x1f) ^ Integer.rotateLeft(611223036, t & 0x1f);
            int u;
            if ((0x246e85fc ^ state) >= 4) {
                t -= 611223036;
                u = (state + state) * 191;
            } else {
                u = t + state;
            }
            acc = t ^ u;
            // Masking off the sign bit keeps the bucket in 0..3. The list then receives value ^
            // acc, using acc after this element's update.
            int bucket = ((Integer.rotateLeft(611223036, 12) ^ state ^ acc) & 0x7fffffff) % 4;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ acc));
        }
        return map;
    }

    /** Mixes each of up to 32 ints. */
    public int[] mixInts(int[] values) {
        int state = this.seed;
        int acc = 0x246e84cf ^ Integer.reverse(state);
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, MAX_N);
        }
        int[] out = new int[count];
        for (; index < count; index++) {
            int value = values[index];
            int t = acc + value;
            int bits = Integer.bitCount(value) ^ state;
            // This parses as (state + bits) & 3. Whenever the branch is nonzero, t is replaced by
            // bits, so the element's earlier sum with acc is dropped.
            int branch = state + bits & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch != 2) {
                        acc += acc ^ bits;
                    } else {
                        delta = (acc ^ acc) + (Integer.lowestOneBit(value) ^ bits);
                        state -= delta;
                    }
                } else {
                    delta = this.seed * acc - acc * acc;
                    state -= delta;
                }
                t = bits;
            }
            int rounds = 4;
            int current;
            // There are four rounds. current is set to seed in each one and is read again after
            // the loop.
            do {
                int shifted = acc << (value & 0x1f);
                current = this.seed;
                t ^= shifted - ((state | current) ^ state & 0xbb);
                acc -= ((t | current) ^ t & 0x8b) + (t >>> (state & 0x1f));
            } while (--rounds > 0);
            int square = t * t;
            acc ^= acc * current;
            // One int is written per input element, so the output length equals the capped input
            // length.
            out[index] = Integer.rotateLeft((value + state) * 479 - current * square ^ square, 25) ^ state ^ acc;
        }
        return out;
    }

    /** Folds into a long that depends only on how many values there are. */
    public long foldLongsLength(long[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 611222605;
        int mix = reverse ^ 0x246e844d;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, MAX_N);
        }
        // The count is capped, so arrays of 32 or more elements all fold to the same long.
        for (; index < count; index++) {
            long value = values[count - 1 - index];
            int t = acc ^ acc;
            int u = state ^ state - t;
            int v = t - (acc - u - (Integer.reverse(u) ^ t));
            int square = acc * acc;
            mix = v ^ ((square | u) ^ square & 0x35a) - (u << (square & 0x1f));
            acc = square ^ (Integer.bitCount(mix) ^ mix);
            state = u ^ ((u | u) ^ u & 0x165);
        }
        return (long) (Integer.rotateLeft(acc, 22) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /** Hashes a string, scanned right to left, with a key. */
    public int hashStringReversed(String text, int key) {
        int mix = key ^ seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 611222459;
        int state = bitCount ^ 0x246e83bb;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), MAX_STRING_CHARS);
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(count - 1 - index);
            int t = state + (state - (mix ^ (state ^ state) + (mix ^ mix)));
            int doubled = t + t;
            // The character's low five bits set both the shift and the rotation. For example, 'A'
            // (65) gives 1.
            int shift = ch & 0x1f;
            int u = t ^ acc >> shift;
            mix = doubled + (Integer.rotateLeft(u, shift) - (doubled >> (doubled & 0x1f)));
            Integer.reverse(ch);
            // The loop adds the same amount to acc twice.
            for (int round = 0; round < 2; round++) {
                acc += mix ^ mix ^ u + u;
            }
            state = u + (u * acc ^ (seed ^ u));
        }
        // By precedence this returns (rotateLeft(acc, 13) + state) ^ mix.
        return Integer.rotateLeft(acc, 13) + state ^ mix;
    }

    /** Scrambles up to 32 bytes with a key. */
    public byte[] scrambleBytes(byte[] data, int key) {
        int mix = key ^ seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 611223297;
        int state = bitCount ^ 0x246e8701;
        int index = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, MAX_N);
        }
        byte[] out = new byte[count];
        for (; index < count; index++) {
            byte value = data[index];
            int t = acc ^ ((acc | value) ^ acc & 0x1f9 ^ mix * state);
            // The byte is sign-extended before its bytes are reversed. Byte 0x01 becomes
            // 0x01000000, while byte -1 stays -1.
            mix -= state * state - (Integer.reverseBytes(value) ^ t);
            int rounds = 2;
            // The do-while runs twice. Each pass either rebuilds t or xors into state, depending
            // on a signed comparison.
            do {
                if ((t + t) * 279 >= state) {
                    t = Integer.reverseBytes(seed) ^ mix ^ state * state;
                } else {
                    state ^= (mix | t) ^ mix & 0x210;
                }
            } while (--rounds > 0);
            acc = t + (state - seed ^ Integer.rotateLeft(state, mix & 0x1f));
            state += Integer.highestOneBit(acc) ^ mix;
            // Only the low 8 bits of the packed int are stored for each input byte.
            out[index] = (byte) (Integer.rotateLeft(acc, 12) - state ^ mix);
        }
        return out;
    }

    /** Returns running differences of the mixed longs. */
    public long[] prefixDifferences(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 611222756;
        int mix = bitCount ^ 0x246e84e4;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, MAX_N);
        }
        long[] results = new long[count];
        long total = 0L;
        for (; index < count; index++) {
            int value = values[index];
            int current = this.seed;
            int t = acc - ((state ^ current) - (mix + acc) * 285);
            int u = state - t ^ (current + t) * 643;
            int v = u - ((u << (state & 0x1f)) - (u - state));
            // The branch compares the reversed-byte state xor v with the raw element. Only an
            // exact match takes the squaring path.
            if ((Integer.reverseBytes(state) ^ v) != value) {
                mix ^= state + mix;
                state = Integer.rotateRight(mix, value & 0x1f);
            } else {
                state += state * state;
            }
            // Branches 2 and 3 share the mix update, branch 1 adds to state and branch 0 subtracts
            // from it.
            int branch = (v ^ state) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix ^= v >>> (v & 0x1f) ^ (state ^ mix);
                } else {
                    state += (Integer.highestOneBit(mix) ^ state) + ((mix | value) ^ mix & 0x1dd);
                }
            } else {
                state -= (v + state) * 387;
            }
            acc = mix ^ value;
            // The mixed longs are subtracted from a running total that starts at 0, so results[0]
            // is the negated first value. For example, mixed values 5 then 3 give -5, then -8.
            total -= (long) (Integer.rotateLeft(acc, 28) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            results[index] = total;
        }
        return results;
    }

    /** Splits the text into chunks at seed-dependent points. */
    public String[] chunkForwardToArray(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 611223290;
        int mix = reverse ^ 0x246e86fa;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), MAX_STRING_CHARS);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(index);
            // The four terms are rebuilt for each character from acc, mix and the state before
            // this character. Both shifts use state's low five bits.
            int[] terms = new int[4];
            terms[0] = acc * state;
            terms[1] = acc + mix;
            int shift = state & 0x1f;
            terms[2] = Integer.rotateRight(acc, shift);
            terms[3] = acc << shift;
            for (int round = 0; round < 4; round++) {
                state += terms[round] + mix;
            }
            int t = state - state;
            acc = acc ^ t ^ t + Integer.rotateLeft(state, this.seed & 0x1f);
            state = (acc + mix) * 751;
            builder = builder.append(ch);
            // Masking with 6 tests bits 1 and 2 only, and a chunk closes when both are zero.
            // Chunks keep the text's forward order, so joining them gives the capped text.
            if (((Integer.rotateLeft(acc, 23) + mix ^ state) & 6) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /** Returns a 16-bucket histogram by scanning characters right to left. */
    public int[] histogram16(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 611222915;
        int mix = reverseBytes ^ 0x246e8583;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), MAX_STRING_CHARS);
        int[] buckets = new int[16];
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(count - 1 - index);
            acc ^= mix + ch;
            int t;
            // This is a signed comparison of a wrapped sum, so it does not always agree with mix
            // <= 0 when the sum overflows.
            if (mix + acc <= acc) {
                state += (Integer.lowestOneBit(ch) ^ mix) - mix * acc;
                t = mix ^ Integer.rotateRight(acc, mix & 0x1f);
            } else {
                t = mix + ((this.seed + acc) * 879 ^ Integer.rotateLeft(state, state & 0x1f));
            }
            mix = (t ^ (t - ch ^ (acc ^ ch))) - (acc + state) * 723;
            state += ch + mix ^ acc * state;
            // Masking off the sign bit gives buckets 0..15. Each character adds a weight of 1 to
            // 4.
            buckets[((Integer.rotateLeft(acc, 5) + mix ^ state) & 0x7fffffff) % 16] += (mix & 3) + 1;
        }
        return buckets;
    }

    /** Mixes two ints and runs Euclid's algorithm on the padded absolute values. */
    public long gcdMixLoop(int first, int second) {
        int mixed = first ^ second ^ seed;
        int key = Integer.reverse(mixed) ^ 0x246e84ca;
        int t = mixed - (0x246e84ca ^ Integer.lowestOneBit(611222730));
        int u = (t | first) ^ t & 0x262;
        // The countdown loop runs its body once.
        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if (key * t == next) {
                key ^= key * first + (u << (t & 0x1f));
            } else {
                u -= (seed | u) ^ u & 0x1aa;
            }
            rounds = next;
        }
        int low = t - ((seed | key) ^ key & 0x329);
        int high = u ^ u * key + (u + key) * 495;
        // The operands are padded by 1 to 256 just as in the other two gcd mixers. The loop
        // returns the gcd xored with a sign-extended int term.
        long left = Math.abs((long) first) + (low & 0xff) + 1L;
        long right = Math.abs((long) second) + (high & 0xff) + 1L;
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                return previous ^ (low ^ Integer.rotateLeft(high, 4) ^ key);
            }
            right = previous % left;
        }
    }

    /** Splits the text into chunks at seed-dependent points. */
    public List<String> chunkForward(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 611222947;
        int mix = bitCount ^ 0x246e85a3;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), MAX_STRING_CHARS);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(index);
            int t = state - (state + ch - ((state | mix) ^ state & 0x1fe));
            mix ^= (this.seed | acc) ^ acc & 0x326;
            int u = t - Integer.rotateRight(t, t & 0x1f);
            int diff = mix - mix;
            if (diff < acc) {
                acc ^= diff - (acc ^ acc);
                mix += (mix ^ u) - u * acc;
            } else {
                acc += u ^ mix;
            }
            state = u + (Integer.reverseBytes(this.seed) ^ acc);
            // There are three rounds, and each one xors a value built from state, acc and mix into
            // mix.
            for (int round = 0; round < 3; round++) {
                mix ^= ((state | acc) ^ state & 0x2f) - (acc ^ mix);
            }
            builder = builder.append(ch);
            // A chunk closes when the low three bits are zero. Chunks keep forward order, and a
            // trailing partial chunk is flushed after the loop.
            if (((Integer.rotateLeft(acc, 29) - mix ^ state) & 7) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /** Produces one mixed int per input slot and selection-sorts them. */
    public int[] selectionSorted(int[] values, boolean descending) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 611223050;
        int mix = reverse ^ 0x246e860a;
        int start = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, MAX_N);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            state += mix - state - (this.seed + state) * 225;
            // There are three rounds, each updating either state or mix depending on a signed
            // comparison.
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (mix << (acc & 0x1f) > state) {
                    state ^= ((acc | acc) ^ acc & 0x2e0) - ((state | state) ^ state & 0x317);
                } else {
                    mix ^= state << (mix & 0x1f);
                }
                rounds = next;
            }
            acc += Integer.rotateLeft(acc, acc & 0x1f) ^ acc * state;
            mix = (mix & 0x3a5 ^ (mix | mix)) + (acc << (mix & 0x1f));
            out[index] = Integer.rotateLeft(acc, 15) + mix ^ state;
        }
        int nextStart;
        // This is a selection sort. For each start it finds the smallest value among
        // start..count-1 (or the largest when descending) and swaps it into place. For example,
        // [3, 1, 2] ascending becomes [1, 3, 2] and then [1, 2, 3].
        for (; start < count; start = nextStart) {
            int scan;
            nextStart = scan = start + 1;
            int best = start;
            for (; scan < count; scan++) {
                // The strict comparison keeps the earliest index among equal values as best. Even
                // so, the swap can still move equal values out of their original order.
                if (descending ? out[scan] > out[best] : out[scan] < out[best]) {
                    best = scan;
                }
            }
            int swap = out[start];
            out[start] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /** Splits the reversed text into chunks at seed-dependent points. */
    public String[] chunkReversedToArrayByBit(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 611223407;
        int mix = bitCount ^ 0x246e876f;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), MAX_STRING_CHARS);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(count - 1 - index);
            int t = mix ^ (Integer.lowestOneBit(mix) ^ acc) - ((mix | acc) ^ mix & 0x1d2);
            int u = state + ((this.seed + acc) * 689 ^ state + acc);
            if ((Integer.reverseBytes(u) ^ t) == 1) {
                mix = acc * u;
            } else {
                mix = t + (u - t);
            }
            state = u + (acc >> (ch & 0x1f));
            int sum = state + mix;
            // Masking with 3 gives a branch in 0..3, and each value selects a different update of
            // acc, state or mix.
            int branch = sum * 953 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix += mix + ch;
                        } else {
                            mix -= acc * acc;
                        }
                    } else {
                        state += sum * 459;
                    }
                } else {
                    acc ^= (state + state) * 717 ^ (Integer.highestOneBit(state) ^ state);
                }
            } else {
                acc += (state + state) * 191;
            }
            builder = builder.append(ch);
            // Only bit 2 is tested, so a chunk closes after the current character whenever that
            // bit is zero.
            if (((Integer.rotateLeft(acc, 17) + mix ^ state) & 4) == 0) {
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
     * Mixes one int with the seed through three rotation rounds and a four-way branch, then
     * combines t, u and key. A value of 0 makes u * value zero, so it always takes the first
     * branch.
     */
    public int mixInt(int value) {
        int mixed = seed ^ value;
        int key = Integer.reverse(mixed) ^ 0x246e8556;
        int base = 0x246e8556 ^ seed;
        int t = base + (mixed * key - (Integer.reverseBytes(value) ^ base));
        int u = mixed + (key << (t & 0x1f));
        int rounds = 3;
        do {
            int step = t + (t + u) * 61;
            t = step ^ Integer.rotateLeft(u, step & 0x1f);
        } while (--rounds > 0);
        int branch = 3 & u * value;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    key = (u + t) * 797;
                } else {
                    t -= t + t - ((seed | key) ^ key & 0x29e);
                }
            } else {
                t ^= Integer.lowestOneBit(t) ^ key;
            }
        } else {
            u += value * t - ((key | u) ^ key & 0x20a);
        }
        return Integer.rotateLeft(t, 2) ^ u ^ key;
    }

    /** Produces one mixed int per input slot and insertion-sorts them. */
    public int[] insertionSorted(int[] values, boolean descending) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 611223387;
        int mix = bitCount ^ 0x246e875b;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, MAX_N);
        }
        int[] out = new int[count];
        // One mixed int is produced per input slot, and these are then sorted in place by the loop
        // that follows.
        for (int index = 0; index < count; index++) {
            int value = values[index];
            state -= state - state;
            int t = acc + Integer.rotateLeft(state, acc & 0x1f);
            Integer.highestOneBit(t);
            for (int round = 0; round < 3; round++) {
                state ^= Integer.reverseBytes(mix) ^ mix;
            }
            acc = t ^ Integer.rotateLeft(mix, t & 0x1f) ^ Integer.reverse(mix);
            out[index] = Integer.rotateLeft(acc, 16) - mix ^ state;
        }
        // This is an insertion sort. Each key is shifted left past larger values (or smaller ones
        // when descending). Because the comparison is strict, equal values keep their order. For
        // example, [3, 1, 2] ascending becomes [1, 3, 2] and then [1, 2, 3].
        for (int index = 1; index < count; index++) {
            int key = out[index];
            int pos;
            for (pos = index - 1; pos >= 0 && (descending ? out[pos] < key : out[pos] > key); pos--) {
                out[pos + 1] = out[pos];
            }
            pos++;
            out[pos] = key;
        }
        return out;
    }

    /** Scrambles a single int. */
    public int scrambleInt(int value) {
        int mixed = seed ^ value;
        int reverse = Integer.reverse(mixed);
        int acc = 611223160;
        int key = reverse ^ 0x246e8678;
        // By precedence the left side is (key | value) ^ (key & 0x3b0), and the comparison with
        // key is signed. The branch decides whether mixed or acc is rewritten before the rounds.
        if (((key | value) ^ key & 0x3b0) <= key) {
            key ^= mixed;
            mixed -= (mixed + 611223160) * 585;
        } else {
            acc = key - seed;
        }
        int rounds = 4;
        // The do-while runs four times, and acc's update reads the acc left by each earlier pass.
        do {
            mixed += acc * key - (key >>> (mixed & 0x1f));
            acc -= key - acc;
        } while (--rounds > 0);
        int t = key ^ ((acc + acc) * 337 ^ acc - mixed);
        int u = t - (value ^ t);
        int v = acc - (u - mixed);
        // By precedence this returns (rotateLeft(..., 18) - u * u) ^ mixed.
        return Integer.rotateLeft(v - (v + mixed) * 989, 18) - u * u ^ mixed;
    }

    /** Returns one printable character (32..95) per input character; only the length is used. */
    public String toPrintableMixed(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 611222662;
        int mix = reverse ^ 0x246e8486;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), MAX_STRING_CHARS);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            text.charAt(index);
            // The reversed acc xor mix selects one of four updates, each touching one register.
            int branch = (Integer.reverse(acc) ^ mix) & 3;
            int rounds = 2;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state ^= state + mix + (Integer.reverseBytes(mix) ^ acc);
                    } else {
                        mix ^= (mix >>> (acc & 0x1f)) - Integer.rotateLeft(mix, this.seed & 0x1f);
                    }
                } else {
                    mix += (acc + mix) * 315;
                }
            } else {
                acc -= this.seed ^ mix;
            }
            int t = Integer.rotateLeft(acc, acc & 0x1f) + (state + state) * 361;
            int u = acc + Integer.rotateRight(mix, mix & 0x1f);
            mix -= (t | u) ^ t & 0x2c7;
            // rounds was set to 2 before the branch, so this do-while runs twice.
            do {
                t ^= Integer.rotateLeft(mix, u & 0x1f) ^ mix * u;
                mix -= this.seed * t;
            } while (--rounds > 0);
            state = ((u | u) ^ u & 0x1ce) + t;
            acc = u + (Integer.reverse(u) ^ state ^ mix - state);
            // The low six bits plus 32 give char codes 32..95. There is one character per scanned
            // input character.
            builder.append((char) (((Integer.rotateLeft(acc, 15) - mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }
}
