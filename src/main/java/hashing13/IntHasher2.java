/*
 * Deterministic integer mixing routines that turn strings, byte, int, long and double arrays, int
 * matrices and single ints into hashes, scrambled copies, bucket counts, groupings and split
 * pieces. Each method copies seed into local registers alongside fixed starting constants, folds
 * in one input element per step while updating those registers, and derives outputs or cut
 * decisions from a rotate of one register combined with the others. Calls share nothing but reads
 * of seed, and no method writes it. Results therefore depend on seed and the arguments, with
 * deriveInt also passing its input through an IntMixer first. Null inputs count as empty, and only
 * the first 32 array elements, the first 64 characters or a 16 by 16 corner of a matrix are read.
 */
package hashing13;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.mixing.IntMixer;

public final class IntHasher2 {

    /**
     * Read by every method, either as the starting register value or mixed into the rounds.
     * Because it is public and not final, assigning a new value changes the output of every later
     * call, including calls with the same arguments.
     */
    public int seed = 724970;
    public final long salt = 542978163L;

    /**
     * Returns one byte per input byte for up to 32 bytes, so a 40-byte array yields 32 bytes and
     * null yields an empty array. The key is xored into seed before the first step, so a different
     * key changes the starting mix. mix and tweak carry over from byte to byte, so each output
     * byte also depends on all earlier bytes.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int mix = key ^ seed;
        int bitCount = Integer.bitCount(mix);
        int tweak = 542978336;
        int state = bitCount ^ 0x205d3120;
        int rounds;
        if (data == null) {
            rounds = 0;
        } else {
            rounds = Math.min(data.length, 32);
        }
        byte[] out = new byte[rounds];
        for (int i = 0; i < rounds; i++) {
            byte value = data[i];
            // Subtraction binds tighter than xor, so this is mix ^ ((bitCount(seed) ^ state) -
            // rotateRight(mix, ...)). Masking with 0x1f keeps the rotate or shift distance in
            // 0..31, here and throughout the class.
            int temp = mix ^ (Integer.bitCount(seed) ^ state) - Integer.rotateRight(mix, mix & 0x1f);
            int local = temp + Integer.rotateLeft(temp, tweak & 0x1f);
            int step = 0;
            int count;
            // Runs exactly two passes, with step 0 and then 1. count is reset to 1 at the top of
            // each pass, so it is 1 when the break leaves the loop, which makes the next loop run
            // exactly once.
            while (true) {
                count = 1;
                if (step >= 2) {
                    break;
                }
                if (((state | step) ^ state & 0x30a) > 1) {
                    tweak ^= state * value ^ (local + value) * 579;
                } else {
                    local ^= (seed | tweak) ^ tweak & 0x2e8;
                }
                step++;
            }
            mix = (local ^ tweak * local) - Integer.rotateLeft(state, value & 0x1f);
            // With count 1 this runs one pass, using remaining 0 as the shift distance, so mix >>
            // 0 is compared with state.
            while (true) {
                int remaining = count - 1;
                if (count <= 0) {
                    break;
                }
                if (mix >> (remaining & 0x1f) < state) {
                    tweak -= (mix | value) ^ mix & 0xb8;
                } else {
                    tweak += Integer.reverse(mix) ^ tweak;
                }
                count = remaining;
            }
            // The byte cast keeps only the low 8 bits, so an int of 0x1ff becomes byte -1.
            out[i] = (byte) (Integer.rotateLeft(tweak, 11) ^ mix ^ state);
        }
        return out;
    }

    /**
     * Builds one character for each of the first 64 input characters, reading them from last to
     * first. For "abc" the registers therefore absorb c, b, a in that order, and the output has
     * length 3. No key is taken, so the result depends only on seed and the text.
     */
    public String scrambleString(String text) {
        int acc = this.seed;
        int reverse = Integer.reverse(acc);
        int tweak = 542978892;
        int state = reverse ^ 0x205d334c;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            int first = acc + ((acc >> (tweak & 0x1f)) + state * state);
            int second = first + (state + first);
            int third = (tweak ^ second) + (second - this.seed);
            acc = (second + third) * 223 + (tweak ^ tweak);
            if (acc - acc == c) {
                state = third - ((third + tweak) * 501 - Integer.rotateRight(third, third & 0x1f));
                tweak -= acc << (this.seed & 0x1f);
            } else {
                state = third - tweak * tweak;
            }
            // Subtraction runs before the xor, then & 0x3f gives 0..63, and adding 32 maps that to
            // code points 32..95, from space to underscore. For example, a low six-bit value of 33
            // gives 65, which is 'A'.
            sb.append((char) (((Integer.rotateLeft(tweak, 27) - state ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Counts derived keys for the first 32 tokens. Each key is the trimmed token, or the empty
     * string for null, followed by a hex suffix taken from the registers at that position. The
     * LinkedHashMap keeps keys in first-seen order, and a repeated key only raises its stored
     * count.
     */
    public Map<String, Integer> countStrings(String[] tokens) {
        int acc = this.seed;
        int bitCount = Integer.bitCount(acc);
        int tweak = 542978469;
        int state = bitCount ^ 0x205d31a5;
        int rounds = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < rounds; i++) {
            String t = tokens[i];
            if (t != null) {
                t.hashCode();
            }
            // & binds tighter than ^, so 0x333 masks acc alone before the xor. The low two bits
            // then pick one of four register updates, with 0 rebuilding tweak instead of touching
            // acc or state.
            int branch = ((acc | state) ^ acc & 0x333) & 3;
            int count = 1;
            if (branch != 0) {
                int rotated;
                if (branch != 1) {
                    if (branch == 2) {
                        state ^= tweak - state;
                    } else {
                        rotated = Integer.rotateLeft(state, this.seed & 0x1f);
                        acc ^= rotated;
                    }
                } else {
                    acc = state | state;
                    rotated = state & 0x287;
                    acc ^= rotated;
                }
            } else {
                tweak = (this.seed + acc) * 623;
            }
            int folded = state - (state - this.seed);
            int mixed = folded ^ (Integer.bitCount(folded) ^ folded);
            acc = Integer.bitCount(acc) ^ tweak;
            state = mixed ^ (mixed ^ acc) + (Integer.reverseBytes(mixed) ^ mixed);
            String raw = tokens[i];
            // The suffix is the low 5 bits in hex, from "0" to "1f", so its width is one or two
            // digits. Token "a" with suffix "1a" and token "a1" with suffix "a" therefore both
            // give "a1a" and share one count. Trimming also lets " x" and "x" meet when their
            // suffixes agree.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(tweak, 18) - state ^ acc) & 0x1f);
            // A new key keeps count at 1, while an existing key stores its previous count plus
            // one.
            Integer previous = counts.get(key);
            if (previous != null) {
                count = 1 + previous;
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Computes a value for each of the first 32 elements and returns the largest index whose value
     * equals token. It returns -1 when none matches, or when values is null or empty. token is
     * also xored into the starting state, so the same array can match at different indices for
     * different tokens.
     */
    public int lastMatchIndex(int[] values, int token) {
        int state = this.seed ^ token;
        int reverseBytes = Integer.reverseBytes(state);
        int tweak = 542978585;
        int local = reverseBytes ^ 0x205d3219;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int last = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int shift = tweak & 0x1f;
            int f = local - (state + state ^ state >>> shift);
            // Three passes. Each pass either xors in reversed seed and f, or overwrites state from
            // two rotations of f. The choice depends on comparing tweak's masked bits with the
            // pass number k.
            for (int k = 0; k < 3; k++) {
                if (((tweak | k) ^ tweak & 0xd7) <= k) {
                    state ^= Integer.reverse(this.seed) ^ f;
                } else {
                    state = Integer.rotateLeft(f, f & 0x1f) - Integer.rotateLeft(f, shift);
                }
            }
            int base = this.seed;
            // By precedence, f - base is xored with state + state. The ternary then subtracts
            // state shifted by the element's low five bits only when the wrapped product base *
            // state exceeds state. Otherwise it subtracts a value built from tweak alone.
            local = (f - base ^ state + state) - (base * state > state ? state << (v & 0x1f) : tweak ^ 1 ^ tweak + tweak);
            tweak += state - local + (tweak - state);
            // Later matches overwrite earlier ones, so with matches at indices 2 and 7 the method
            // returns 7.
            if ((Integer.rotateLeft(tweak, 11) - local ^ state) == token) {
                last = i;
            }
        }
        return last;
    }

    /**
     * Spreads the first 64 characters, in text order, over 15 counters. Each character adds a
     * weight of 1 to 4 to one counter, so the array sum lies between the number of characters read
     * and four times that number. Null or empty text gives fifteen zeros.
     */
    public int[] bucketCounts(String text) {
        int acc = this.seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int tweak = 542978586;
        int state = reverseBytes ^ 0x205d321a;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[15];
        for (int i = 0; i < limit; i++) {
            // Each character gets a fresh four-slot scratch array. The k loop folds the slots into
            // acc in order 0 to 3, and since each fold uses the acc left by the one before,
            // reordering the slots changes the results.
            int[] parts = new int[4];
            char c = text.charAt(i);
            int base = this.seed;
            state ^= acc * tweak ^ tweak >>> (base & 0x1f);
            tweak = (tweak ^ state >> (tweak & 0x1f)) + (state - base);
            parts[0] = tweak << (tweak & 0x1f);
            parts[1] = c ^ tweak;
            parts[2] = acc ^ state;
            parts[3] = (state + tweak) * 203;
            for (int k = 0; k < 4; k++) {
                acc -= acc * tweak + ((parts[k] | acc) ^ acc & 0x2cc);
            }
            // Clearing the sign bit keeps the index in 0..14 even when the hash is negative. A
            // hash of -1 becomes 2147483647, and 2147483647 % 15 is 7. The weight (state & 3) + 1
            // is in 1..4.
            buckets[((Integer.rotateLeft(tweak, 3) + state ^ acc) & 0x7fffffff) % 15] += (state & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns up to 32 doubles. Each is the input times an integer factor from 1 to 128, divided
     * by |state| + 1, with both derived from the element's bit pattern and the registers left by
     * earlier elements. The divisor is at least 1 and the factor is positive, so zero stays zero,
     * NaN stays NaN and infinities keep their sign.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = this.seed;
        int bitCount = Integer.bitCount(acc);
        int tweak = 542978478;
        int state = bitCount ^ 0x205d31ae;
        int i = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (; i < n; i++) {
            // The int cast keeps the low 32 bits of the IEEE bit pattern. Values that differ only
            // in the high word, such as 1.0 and 2.0 (both with a low word of 0), therefore give
            // the same low.
            int low = (int) Double.doubleToLongBits(values[i]);
            int sum = tweak + ((acc + low) * 173 + ((this.seed | acc) ^ acc & 0x130));
            int mixed = sum ^ (state * sum ^ (Integer.reverseBytes(sum) ^ state));
            int folded = mixed ^ mixed * mixed - Integer.rotateRight(acc, acc & 0x1f);
            int count = 4;
            // Four passes, with remaining running 3, 2, 1, 0. The else branch xors that remaining
            // value into acc.
            while (true) {
                int remaining = count - 1;
                if (count <= 0) {
                    break;
                }
                if ((Integer.bitCount(this.seed) ^ state) <= acc) {
                    acc = (folded | state) ^ folded & 0x267 ^ folded - this.seed;
                } else {
                    acc ^= remaining;
                }
                count = remaining;
            }
            // Branch 0 moves state, branches 2 and 3 reset acc to zero, and branch 1 leaves the
            // registers as they are.
            int branch = ((acc | low) ^ acc & 0x205) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc -= acc;
                }
            } else {
                state -= folded - state;
            }
            tweak = ((acc | low) ^ acc & 0x340) - (Integer.reverse(low) ^ acc);
            acc -= Integer.rotateLeft(tweak, acc & 0x1f);
            // state is cast to double before Math.abs, so Integer.MIN_VALUE yields 2147483648.0
            // rather than a negative int. (x & 0x7f) + 1.0 gives a factor from 1.0 to 128.0.
            out[i] = values[i] * (((Integer.rotateLeft(tweak, 31) + state ^ acc) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first and appends each to the current piece. A
     * piece is closed whenever the low three bits of the register mix are zero. Pieces therefore
     * hold reversed text and come out in reverse order, so joining them always gives the first 64
     * characters backwards: "abcd" joins to "dcba". Empty or null input gives an empty list.
     */
    public List<String> splitByMask(String text) {
        int acc = this.seed;
        int bitCount = Integer.bitCount(acc);
        int tweak = 542979135;
        int state = bitCount ^ 0x205d343f;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int mixed = (tweak + tweak) * 729 ^ acc - tweak;
            // rotateRight by its own low five bits, then & 3, picks the update. Values 2 and 3
            // share the shift branch, 1 subtracts two shifted copies of state, and 0 only rotates
            // mixed.
            int branch = Integer.rotateRight(state, state & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc = state >> (mixed & 0x1f);
                } else {
                    acc -= (state << (acc & 0x1f)) + (state << (mixed & 0x1f));
                }
            } else {
                mixed = Integer.rotateLeft(mixed, this.seed & 0x1f);
            }
            tweak = mixed - ((state | c) ^ state & 0x252);
            int shift = acc & 0x1f;
            int folded = (state >>> shift) - Integer.rotateLeft(tweak, shift);
            state = folded - (tweak >> (folded & 0x1f) ^ acc - this.seed);
            Integer.highestOneBit(acc);
            Integer.reverse(tweak);
            for (int j = 0; j < 4; j++) {
                tweak = Integer.rotateRight(acc, shift);
            }
            cur = cur.append(c);
            if (((Integer.rotateLeft(tweak, 6) - state ^ acc) & 7) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the characters after the last cut as a final piece, so no character read is
        // dropped.
        if (cur.length() > 0) {
            tokens.add(cur.toString());
        }
        return tokens;
    }

    /**
     * Splits the first 64 characters, in forward order, into pieces. A piece is cut after a
     * character whenever the low bit of the final register mix is zero, so joining the pieces
     * gives back the first 64 characters exactly. A trailing remainder becomes the last piece, and
     * null or empty input gives an empty list.
     */
    public List<String> splitByParity(String input) {
        int acc = this.seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int tweak = 542979096;
        int state = reverseBytes ^ 0x205d3418;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            // reg takes in the character, and acc, tweak and state all derive from it. Each cut
            // decision therefore depends on every earlier character as well as the current one.
            int reg = state + (state - ch);
            acc = acc ^ Integer.highestOneBit(this.seed) ^ (reg + tweak) * 677;
            int rounds = 4;
            // Four rounds. tweak changes after acc in each round, so each acc update sees the
            // tweak from the round before.
            do {
                acc += Integer.rotateLeft(tweak, reg & 0x1f) ^ (Integer.reverse(reg) ^ acc);
                tweak ^= tweak - this.seed;
            } while (--rounds > 0);
            state = reg ^ reg * reg ^ ((acc | tweak) ^ acc & 0x1da);
            sb = sb.append(ch);
            if (((Integer.rotateLeft(tweak, 19) ^ acc ^ state) & 1) == 0) {
                pieces.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            pieces.add(sb.toString());
        }
        return pieces;
    }

    /**
     * Assigns each of the first 32 values, in order, to a group keyed 0 to 9. The list stores v ^
     * state, not v, so recovering a value needs the state from its step. Groups appear in the
     * order first used, and each list keeps element order.
     */
    public Map<Integer, List<Integer>> groupByModulo10(int[] arr) {
        int acc = this.seed;
        int reverse = Integer.reverse(acc);
        int tweak = 542978702;
        int state = reverse ^ 0x205d328e;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Three passes of the same state update with tweak and acc fixed, all done before the
            // value is mixed in on the next lines.
            int count = 3;
            while (true) {
                int remaining = count - 1;
                if (count <= 0) {
                    break;
                }
                int temp = state - (tweak - state - this.seed * tweak);
                state = temp + acc * temp;
                count = remaining;
            }
            tweak += state - tweak + ((state << (state & 0x1f)) + v) * 661;
            state += (Integer.reverse(state) ^ tweak) + (state - state);
            int shift = state & 0x1f;
            acc = Integer.rotateLeft(state, shift);
            if (Integer.rotateLeft(acc, acc & 0x1f) >= state) {
                state ^= (state + state) * 811;
                tweak = tweak * tweak ^ tweak;
            } else {
                acc -= Integer.rotateLeft(acc, shift);
            }
            // Clearing the sign bit keeps the key non-negative: a hash of -1 maps to 2147483647 %
            // 10, which is 7.
            int reg = ((Integer.rotateLeft(tweak, 17) ^ acc ^ state) & 0x7fffffff) % 10;
            List<Integer> bucket = groups.get(reg);
            // A list is created only when its key first occurs, so the map never holds an empty
            // list.
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(reg, bucket);
            }
            bucket.add(v ^ state);
        }
        return groups;
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces. A cut falls after a
     * character when bit 2 (value 4) of the register mix is clear. "abc" is processed as c, b, a,
     * so pieces hold reversed text in reverse order, and any remainder is added last.
     */
    public List<String> chunkString(String input) {
        int acc = this.seed;
        int reverse = Integer.reverse(acc);
        int tweak = 542978255;
        int state = reverse ^ 0x205d30cf;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(len - 1 - i);
            // & binds tighter than ^, so this is (tweak & 0x52) ^ (tweak | c).
            int reg = tweak & 0x52 ^ (tweak | c);
            acc += (acc + reg) * 793;
            int shift = c & 0x1f;
            tweak = (reg ^ Integer.rotateRight(reg, shift)) + (acc ^ c);
            int count = 1;
            // count starts at 1, so this runs a single pass that rebuilds tweak and then state.
            while (true) {
                int remaining = count - 1;
                if (count <= 0) {
                    break;
                }
                tweak = state + acc;
                state = state & 0x5d ^ (this.seed | state) ^ (Integer.highestOneBit(acc) ^ tweak);
                count = remaining;
            }
            int rotated = Integer.rotateLeft(state, shift);
            int base = this.seed;
            state += rotated ^ state + base;
            // + binds tighter than &, so branch is (state + c) & 3. That gives four updates: 0
            // adjusts tweak by state and c, 1 rebuilds tweak, 2 subtracts shifted acc values, and
            // 3 scrambles state.
            int branch = state + c & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state ^= (tweak + state) * 97;
                    } else {
                        state -= (acc << (base & 0x1f)) - (acc << shift);
                    }
                } else {
                    tweak = (tweak | acc) ^ acc & 0x252 ^ acc + tweak;
                }
            } else {
                tweak += state - c;
            }
            sb = sb.append(c);
            if (((Integer.rotateLeft(tweak, 31) - state ^ acc) & 4) == 0) {
                pieces.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            pieces.add(sb.toString());
        }
        return pieces;
    }

    /**
     * Maps each of the first 32 ints, in order, to one output int. acc, tweak and state carry over
     * between elements, so an output depends on the element itself and every element before it.
     */
    public int[] mapInts(int[] input) {
        int acc = this.seed;
        int bitCount = Integer.bitCount(acc);
        int tweak = 542978268;
        int state = bitCount ^ 0x205d30dc;
        int len;
        if (input == null) {
            len = 0;
        } else {
            len = Math.min(input.length, 32);
        }
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int value = input[i];
            acc -= tweak ^ acc ^ this.seed + tweak;
            int temp = tweak ^ (state + state) * 495 - Integer.rotateLeft(state, state & 0x1f);
            tweak = temp - (Integer.rotateRight(state, temp & 0x1f) - (temp + acc) * 279);
            // Two passes, with shift 0 and then 1. Each pass rebuilds tweak from acc - tweak.
            for (int j = 0; j < 2; j++) {
                int diff = acc - tweak;
                int shift = j & 0x1f;
                tweak = diff - (state >> shift ^ diff >>> shift);
            }
            state -= (value + acc) * 243 ^ (Integer.bitCount(acc) ^ tweak);
            // Evaluated as (rotateLeft(tweak, 26) - state) ^ acc, since subtraction binds tighter
            // than xor.
            out[i] = Integer.rotateLeft(tweak, 26) - state ^ acc;
        }
        return out;
    }

    /**
     * Returns a 32-bit hash of s with key and seed. The loop runs once per character, up to 64.
     * For null or empty s no round runs, and the result comes from the starting registers alone.
     */
    public int hashString(String s, int key) {
        int mix = key ^ seed;
        int reverse = Integer.reverse(mix);
        int tweak = 542978998;
        int state = reverse ^ 0x205d33b6;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            s.charAt(i);
            int first = mix + mix ^ state << (seed & 0x1f);
            int kept = tweak ^ (tweak ^ tweak);
            state = (state + kept) * 609;
            mix = first ^ (state * state ^ kept >>> 1);
            tweak = kept ^ ((mix | kept) ^ mix & 0x20b);
        }
        // Evaluated as (rotateLeft(tweak, 20) - state) ^ mix.
        return Integer.rotateLeft(tweak, 20) - state ^ mix;
    }

    /**
     * Returns up to 32 doubles, each the input times a factor from 1 to 128 divided by |state| +
     * 1. state is updated from registers left by earlier elements before this element's bits enter
     * acc. The divisor therefore does not depend on the current element, while the factor does.
     */
    public double[] scaleValues(double[] values) {
        int acc = this.seed;
        int bitCount = Integer.bitCount(acc);
        int tweak = 542978719;
        int state = bitCount ^ 0x205d329f;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int low = (int) Double.doubleToLongBits(values[i]);
            int base = this.seed;
            state -= (acc | tweak) ^ acc & 0x29f ^ ((state | base) ^ state & 0x110);
            Integer.lowestOneBit(base);
            for (int j = 0; j < 2; j++) {
                acc ^= (this.seed | acc) ^ acc & 0x2de;
            }
            int rotated = Integer.rotateLeft(tweak, this.seed & 0x1f);
            int current = this.seed;
            tweak = (tweak >>> (current & 0x1f)) + rotated;
            acc = acc + (low + state) * 535 + (tweak ^ current);
            out[i] = values[i] * (((Integer.rotateLeft(tweak, 22) ^ acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Counts the first 64 characters, in forward order, into 15 buckets with weights 1 to 4. The
     * character enters only through state at the end of the step. It therefore decides the bucket
     * and weight at once and reaches the next step through state.
     */
    public int[] bucketChars(String text) {
        int acc = this.seed;
        int bitCount = Integer.bitCount(acc);
        int tweak = 542978733;
        int state = bitCount ^ 0x205d32ad;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[15];
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int reg = state + (acc + tweak + (state ^ acc));
            int temp = tweak ^ (this.seed + acc) * 833 - Integer.rotateRight(acc, reg & 0x1f);
            // Two passes. Each takes diff from the current reg and rebuilds reg from diff, seed
            // and a rotation of acc.
            for (int j = 0; j < 2; j++) {
                int diff = reg - (temp + acc) * 365;
                int base = this.seed;
                reg = diff - (diff + base - Integer.rotateRight(acc, base & 0x1f));
            }
            tweak = temp - Integer.rotateRight(acc, acc & 0x1f) + (acc + acc);
            state = (reg | acc) ^ acc & 0x260 ^ reg - c;
            buckets[((Integer.rotateLeft(tweak, 27) + state ^ acc) & 0x7fffffff) % 15] += (state & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds up to 32 longs into one long. The high 32 bits are a mix of the registers and the low
     * 32 bits are tweak. For null or empty input the loop is skipped, and the result comes from
     * the seed-derived starting registers.
     */
    public long foldLongArray(long[] values) {
        int acc = this.seed;
        int reverse = Integer.reverse(acc);
        int tweak = 542978987;
        int state = reverse ^ 0x205d33ab;
        int scan = values == null ? 0 : Math.min(values.length, 32);
        for (int j = 0; j < scan; j++) {
            long v = values[j];
            int mix = (int) (v ^ v >>> 32);
            // + binds tighter than &, so branch is (state + tweak) & 3. Branches 2 and 3 rotate
            // acc by seed, branch 1 rebuilds tweak from state, and branch 0 changes nothing.
            int branch = state + tweak & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc ^= Integer.rotateRight(acc, this.seed & 0x1f);
                } else {
                    tweak = state & 0x27 ^ (state | state);
                }
            } else {
                Integer.rotateLeft(tweak, state & 0x1f);
            }
            Integer.rotateRight(acc, mix & 0x1f);
            int reg = ((tweak | acc) ^ tweak & 0x2b1) - (tweak + acc);
            acc += (this.seed + reg) * 607 ^ acc * acc;
            for (int k = 0; k < 2; k++) {
                int base = this.seed;
                int sum = reg + (base + acc ^ acc - base);
                reg = sum - ((acc << (sum & 0x1f)) - Integer.rotateRight(sum, k & 0x1f));
            }
            state = reg - acc * tweak;
        }
        // The cast applies to the parenthesized int before the shift. tweak & 0xffffffffL
        // zero-extends the low word, so a tweak of -1 contributes 0x00000000ffffffff instead of a
        // sign-extended value that would flip every high bit.
        return (long) (Integer.rotateLeft(tweak, 12) + state ^ acc) << 32 ^ tweak & 0xffffffffL;
    }

    /**
     * Produces one int for each of the first 32 inputs, in order. acc, tweak and state carry over
     * between elements, so each output depends on all earlier inputs.
     */
    public int[] mixIntArray(int[] arr) {
        int acc = this.seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int tweak = 542979072;
        int state = reverseBytes ^ 0x205d3400;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int count = 2;
            while (true) {
                int remaining = count - 1;
                if (count <= 0) {
                    break;
                }
                // acc - acc is zero, so this tests acc <= 0. For example, acc = -5 squares tweak
                // into state, while acc = 5 takes the multiply by 941.
                if (acc - acc >= acc) {
                    state = tweak * tweak;
                } else {
                    int sum = state + tweak;
                    state -= sum - sum * 941;
                }
                count = remaining;
            }
            Integer.reverse(this.seed);
            for (int j = 0; j < 3; j++) {
                tweak = Integer.reverseBytes(state) ^ acc;
            }
            int diff = tweak - (tweak + acc);
            // The element's low five bits set the rotate of diff, and the element itself is also
            // subtracted along with state.
            acc = (acc ^ (diff ^ state)) - (Integer.rotateLeft(diff, v & 0x1f) + (v + state));
            tweak = diff - acc * acc;
            out[i] = Integer.rotateLeft(tweak, 27) + state ^ acc;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters of s, from last to first, with key and seed. The first inner
     * loop runs four passes and leaves count at 4, so the second loop also runs four passes per
     * character.
     */
    public int hashReversed(String s, int key) {
        int mix = key ^ this.seed;
        int reverse = Integer.reverse(mix);
        int tweak = 542979088;
        int state = reverse ^ 0x205d3410;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int i = 0;
        while (i < len) {
            char c = s.charAt(len - 1 - i);
            int reg = state ^ Integer.reverse(mix);
            Integer.reverseBytes(tweak);
            Integer.lowestOneBit(c);
            int step = 0;
            int count;
            while (true) {
                count = 4;
                if (step >= 4) {
                    break;
                }
                mix -= (mix | tweak) ^ mix & 0x3d7;
                step++;
            }
            while (true) {
                int remaining = count - 1;
                if (count <= 0) {
                    break;
                }
                reg += (Integer.lowestOneBit(reg) ^ tweak) + (reg >> (c & 0x1f));
                // remaining runs 3, 2, 1, 0, so highestOneBit(remaining) adds 2, 2, 1 and 0 in
                // turn.
                mix += (Integer.highestOneBit(remaining) ^ reg) + (mix >>> (tweak & 0x1f));
                count = remaining;
            }
            mix += mix ^ tweak;
            int next = tweak + ((reg | mix) ^ mix & 0x3b2);
            int base = this.seed;
            tweak = next + (base + next) * 423;
            i++;
            // state is rebuilt from mix and seed only here. It feeds the next character's reg,
            // which links each step to the one before.
            state = mix + base;
        }
        return Integer.rotateLeft(tweak, 7) + state ^ mix;
    }

    /**
     * Hashes the first 64 characters of s, from last to first, with key and seed. Three fixed
     * rounds are followed by a four-way branch on mix * c and a final rebuild of all three
     * registers.
     */
    public int digestReversed(String s, int key) {
        int mix = key ^ this.seed;
        int reverse = Integer.reverse(mix);
        int tweak = 542978714;
        int state = reverse ^ 0x205d329a;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int rounds = 3;
            int base;
            do {
                base = this.seed;
                // (tweak ^ base) != tweak holds exactly when base is non-zero. With a non-zero
                // seed all three passes scale state by the character, and with seed zero they add
                // to mix instead.
                if ((tweak ^ base) != tweak) {
                    state -= state * c;
                } else {
                    mix += (tweak ^ base) + (state + tweak);
                }
            } while (--rounds > 0);
            // * binds tighter than &, so branch is (mix * c) & 3. For an even character the
            // product is even, so branch is 0 or 2.
            int branch = 3 & mix * c;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix ^= (state | c) ^ state & 0x328;
                    } else {
                        mix -= state + state;
                    }
                } else {
                    state ^= mix + c + (state ^ base);
                }
            } else {
                state = tweak ^ tweak;
            }
            int sum = state + (tweak + base - (state - state));
            int next = tweak ^ mix + sum - (mix + base) * 457;
            state = sum - (Integer.reverse(base) ^ sum);
            tweak = next ^ this.seed + state;
            mix -= (c + tweak) * 871;
        }
        return Integer.rotateLeft(tweak, 11) ^ mix ^ state;
    }

    /**
     * Hashes one int with seed in a fixed sequence of steps and no loop. value both sets the
     * rotate distance through its low five bits and is multiplied by state.
     */
    public int mixInt(int value) {
        int mix = seed ^ value;
        int state = 0x205d30ee ^ Integer.bitCount(mix);
        int shift = value & 0x1f;
        int first = Integer.rotateRight(mix, shift) + value * state;
        int square = state * state;
        int folded = (((first ^ mix) - (state - first) ^ ((mix | state) ^ mix & 0x352)) + mix) * 707 ^ square;
        int result;
        // Picks one of two result formulas. Only the first also adds to folded, which then changes
        // tail and the rotate in the return.
        if (Integer.rotateLeft(state, folded & 0x1f) <= folded) {
            result = mix + ((folded | mix) ^ folded & 0x1d9);
            folded += square + ((seed | folded) ^ folded & 0x1f5);
        } else {
            result = mix + Integer.rotateLeft(folded, shift);
        }
        int tail = state + (state + folded) * 545;
        // Evaluated as (rotateLeft(folded, 20) - tail) ^ result.
        return Integer.rotateLeft(folded, 20) - tail ^ result;
    }

    /**
     * Counts the first 64 characters, read from last to first, into 14 buckets. Each character
     * adds 1 to 4, and a hash of -1 lands in bucket 2147483647 % 14, which is 1.
     */
    public int[] bucketReversedChars(String text) {
        int acc = this.seed;
        int reverse = Integer.reverse(acc);
        int tweak = 542978588;
        int state = reverse ^ 0x205d321c;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[14];
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            int rounds = 2;
            int base;
            // Two rounds. base is assigned inside the do-while, which always runs at least once,
            // so it is definitely assigned and holds seed when the next line reads it.
            do {
                acc = acc << (acc & 0x1f) ^ (state + acc) * 135;
                base = this.seed;
                tweak += acc * base;
            } while (--rounds > 0);
            int folded = acc * base - (tweak - base - (acc ^ tweak));
            acc = Integer.bitCount(c) ^ folded;
            state = folded ^ (Integer.lowestOneBit(c) ^ tweak);
            buckets[((Integer.rotateLeft(tweak, 22) - state ^ acc) & 0x7fffffff) % 14] += (state & 3) + 1;
        }
        return buckets;
    }

    /**
     * Runs one round per element for up to 32 longs, visiting them from last to first. It packs
     * the registers into one long, with the mixed registers in the high word and tweak
     * zero-extended in the low word.
     */
    public long foldLongArrayReversed(long[] values) {
        int acc = this.seed;
        int bitCount = Integer.bitCount(acc);
        int tweak = 542979006;
        int state = bitCount ^ 0x205d33be;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        for (int i = 0; i < n; i++) {
            long value = values[n - 1 - i];
            int count = 2;
            while (true) {
                int remaining = count - 1;
                if (count <= 0) {
                    break;
                }
                // Xoring acc with its lowest set bit clears that bit. acc = 24 gives 16, below 27,
                // so tweak is rebuilt; acc = 40 gives 32, so state changes instead. The comparison
                // is signed, so a negative acc other than Integer.MIN_VALUE takes the first
                // branch.
                if ((Integer.lowestOneBit(acc) ^ acc) < 27) {
                    tweak = acc * state;
                } else {
                    state ^= (state | state) ^ state & 0x35e;
                }
                count = remaining;
            }
            acc ^= tweak >> (0x1f & this.seed);
            Integer.highestOneBit(acc);
            for (int j = 0; j < 4; j++) {
                tweak ^= this.seed * acc;
            }
            state = state - ((tweak | acc) ^ tweak & 0x3b4) - (acc * tweak ^ ((tweak | tweak) ^ tweak & 0x349));
        }
        return (long) (Integer.rotateLeft(tweak, 31) + state ^ acc) << 32 ^ tweak & 0xffffffffL;
    }

    /**
     * Combines two ints with seed. first and second enter together through mix, but first is also
     * used on its own, so swapping the arguments can change the result.
     */
    public int combineInts(int first, int second) {
        int mix = second ^ first ^ seed;
        int reverse = Integer.reverse(mix);
        int tweak = 542978984;
        int state = reverse ^ 0x205d33a8;
        // lowestOneBit(0) is 0, so this compares state itself with the constant. The outcome
        // decides whether tweak is rebuilt from seed or mix absorbs state.
        if ((Integer.lowestOneBit(0) ^ state) <= 542978984) {
            tweak = 542978984 - seed * 542978984;
        } else {
            mix ^= state;
        }
        int folded = tweak ^ ((tweak | first) ^ tweak & 0x94 ^ Integer.rotateRight(state, seed & 0x1f));
        int result = folded - first ^ (mix & 0x6e ^ (seed | mix));
        return result ^ Integer.rotateLeft(folded, 28) ^ state - result * folded;
    }

    /**
     * Hashes one int with seed. Two rounds, with rounds 2 and then 1, each either grow acc or
     * shrink tweak. acc is then squared and rotated into the result.
     */
    public int scrambleInt(int value) {
        int mix = seed ^ value;
        int reverseBytes = Integer.reverseBytes(mix);
        int tweak = 542978411;
        int state = reverseBytes ^ 0x205d316b;
        // highestOneBit(value) is 0 for zero, the sign bit for negatives, and otherwise the top
        // set bit, so masked reflects the bit width of value.
        int masked = mix ^ (Integer.highestOneBit(value) ^ 0x987c8285);
        int product = state ^ state * masked;
        int acc = ((value | product) ^ product & 0xc6) + Integer.rotateLeft(product, 11);
        int rounds = 2;
        do {
            if (((acc | rounds) ^ acc & 0x3c9) > masked) {
                acc += acc - masked ^ seed * tweak;
            } else {
                tweak -= (tweak | rounds) ^ tweak & 0x185;
            }
        } while (--rounds > 0);
        int result = Integer.rotateRight(acc, acc & 0x1f) + acc * acc;
        // + binds tighter than ^, so this is result ^ (rotateLeft(result ^ acc, 10) + acc).
        return result ^ Integer.rotateLeft(result ^ acc, 10) + acc;
    }

    /**
     * Groups the first 32 values into keys 0 to 11, like groupByModulo10, but visits them from
     * last to first. Groups and lists are therefore ordered by that reversed visit, and each list
     * stores v ^ state.
     */
    public Map<Integer, List<Integer>> groupByModulo12(int[] arr) {
        int acc = this.seed;
        int reverse = Integer.reverse(acc);
        int tweak = 542978646;
        int state = reverse ^ 0x205d3256;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            state = state ^ tweak ^ state >>> (acc & 0x1f);
            int reg;
            // (state + v) * 165 wraps on overflow, and the comparison uses the wrapped value.
            if ((state + v) * 165 < 15) {
                int doubled = tweak + tweak;
                reg = doubled + (((doubled | v) ^ doubled & 0x3f) + (Integer.reverseBytes(this.seed) ^ acc));
            } else {
                reg = tweak ^ Integer.rotateRight(tweak, tweak & 0x1f) + this.seed * acc;
            }
            acc += state - state + Integer.rotateLeft(acc, state & 0x1f);
            for (int j = 0; j < 2; j++) {
                // acc - acc is 0, so pass j = 0 takes the first branch and pass j = 1 takes the
                // other.
                if (acc - acc == j) {
                    state += state + reg + acc * v;
                } else {
                    int base = this.seed;
                    state ^= reg >> (base & 0x1f) ^ (acc + base) * 757;
                }
            }
            tweak = reg - Integer.rotateLeft(state, state & 0x1f);
            // A hash of -1 becomes 2147483647, and 2147483647 % 12 is 7.
            int key = ((Integer.rotateLeft(tweak, 13) - state ^ acc) & 0x7fffffff) % 12;
            List<Integer> bucket = groups.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(key, bucket);
            }
            bucket.add(v ^ state);
        }
        return groups;
    }

    /**
     * Hashes one int with seed. Four rounds scale mix by its sum with a fixed state, and value
     * then enters a second time directly.
     */
    public int foldInt(int value) {
        int mix = seed ^ value;
        int state = 0x205d3366 ^ Integer.reverseBytes(mix);
        int count = 4;
        while (true) {
            int remaining = count - 1;
            if (count <= 0) {
                break;
            }
            Integer.reverse(value);
            mix += (mix + state) * 43;
            count = remaining;
        }
        // mix ^ mix is 0, so result is mix + value - seed, and the return reduces to (0 - state) ^
        // result.
        int zero = mix ^ mix;
        int result = mix + ((value ^ zero) - (seed + zero));
        return Integer.rotateLeft(zero, 16) - state ^ result;
    }

    /**
     * Produces one character in 32..95 for each of the first 64 characters, read from last to
     * first. Only acc and state change; the final rotate uses a fixed constant in place of a
     * moving register.
     */
    public String obscureString(String s) {
        int acc = this.seed;
        int state = Integer.bitCount(acc) ^ 0x205d3411;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            for (int j = 0; j < 2; j++) {
                acc ^= (542979089 + c) * 297;
                state ^= (542979089 + acc) * 569 ^ 0x102e;
            }
            Integer.bitCount(this.seed);
            // acc is rebuilt from state and the character, so whatever acc held before reaches
            // later steps only through state.
            acc = state - c;
            state ^= (Integer.highestOneBit(acc) ^ acc) + c * state;
            sb.append((char) (((Integer.rotateLeft(542979089, 12) + state ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Produces one character in 32..95 for each of the first 64 characters, read from last to
     * first, using all three registers.
     */
    public String maskString(String s) {
        int acc = this.seed;
        int reverse = Integer.reverse(acc);
        int tweak = 542978890;
        int state = reverse ^ 0x205d334a;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            for (int j = 0; j < 2; j++) {
                state ^= (Integer.bitCount(tweak) ^ acc) - tweak * state;
            }
            // + binds tighter than &, so the rotate distance is (acc + ...) & 0x1f. The rotated
            // value is then xored with tweak - c and with state.
            int reg = Integer.rotateLeft(tweak, acc + (state + state ^ (Integer.highestOneBit(this.seed) ^ tweak)) & 0x1f) ^ tweak - c ^ state;
            int shift = tweak & 0x1f;
            acc = (tweak >>> shift) - (c + reg);
            state = reg - (Integer.rotateLeft(reg, shift) - (reg >> (this.seed & 0x1f)));
            int branch = acc - acc & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc -= Integer.reverse(tweak) ^ tweak ^ ((state | acc) ^ state & 0x55);
                } else {
                    state ^= (state + tweak) * 855 - Integer.rotateRight(state, state & 0x1f);
                }
            } else {
                tweak -= Integer.bitCount(tweak) ^ acc ^ acc >>> (acc & 0x1f);
            }
            sb.append((char) (((Integer.rotateLeft(tweak, 26) + state ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Maps each of the first 32 ints, in order, to one output. acc, tweak and state carry over
     * between elements, so each output depends on earlier inputs too.
     */
    public int[] transformInts(int[] input) {
        int acc = this.seed;
        int reverse = Integer.reverse(acc);
        int tweak = 542978899;
        int state = reverse ^ 0x205d3353;
        int i = 0;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        int[] out = new int[n];
        for (; i < n; i++) {
            int v = input[i];
            int sum = state + ((tweak | acc) ^ tweak & 0x353);
            int reg;
            // rotateRight(acc, 1) moves bit 0 into the sign bit, so any odd acc gives a negative
            // value and takes the else branch. An even acc of 28 gives 14 and takes the first
            // branch, while 26 gives 13 and does not.
            if (Integer.rotateRight(acc, 1) > 13) {
                int shift = v & 0x1f;
                reg = (tweak >>> shift) + (acc << shift);
            } else {
                reg = (tweak - tweak ^ (sum + sum) * 333) + sum;
            }
            int folded = acc - (((acc | acc) ^ acc & 0x3c2) - (Integer.highestOneBit(this.seed) ^ tweak));
            tweak ^= (tweak | v) ^ tweak & 0xdf ^ tweak + v;
            // * binds tighter than &, so branch is (tweak * reg) & 3. Branch 1 has its own state
            // formula, 2 and 3 share one, and 0 uses reg - v.
            int branch = tweak * reg & 3;
            int temp;
            if (branch != 0) {
                if (branch == 1) {
                    state = reg - ((folded ^ tweak) + (reg + folded) * 179);
                } else {
                    temp = (folded | reg) ^ folded & 0x2cf;
                    state = temp ^ reg;
                }
            } else {
                temp = reg - v;
                state = temp ^ reg;
            }
            int mixed = folded ^ ((state | folded) ^ state & 0x2c6);
            acc = mixed + (tweak + mixed);
            out[i] = Integer.rotateLeft(tweak, 7) + state ^ acc;
        }
        return out;
    }

    /**
     * Counts the first 64 characters of s, in forward order, into three buckets with weights 1 to
     * 4. A hash of -1 becomes 2147483647, and 2147483647 % 3 is 1.
     */
    public int[] countIntoThreeBuckets(String s) {
        int acc = this.seed;
        int reverse = Integer.reverse(acc);
        int tweak = 542978444;
        int state = reverse ^ 0x205d318c;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < limit; i++) {
            s.charAt(i);
            int base = this.seed;
            acc ^= base;
            tweak ^= (base + acc) * 109;
            for (int j = 0; j < 2; j++) {
                int first;
                int second;
                int third;
                // state is shifted left by its own low five bits, and the signed comparison with
                // tweak picks between two operand sets for the same acc update.
                if (state << (state & 0x1f) >= tweak) {
                    first = (tweak + acc) * 835;
                    second = this.seed | acc;
                    third = acc & 0x3d4;
                } else {
                    first = tweak >> (tweak & 0x1f);
                    second = acc | acc;
                    third = acc & 0x2c2;
                }
                acc ^= first - (second ^ third);
            }
            int product = (this.seed + state) * 971;
            int shift = tweak & 0x1f;
            state += product ^ Integer.rotateLeft(acc, shift);
            Integer.rotateRight(state, shift);
            for (int j = 0; j < 2; j++) {
                acc ^= this.seed + tweak ^ acc - state;
            }
            buckets[((Integer.rotateLeft(tweak, 23) - state ^ acc) & 0x7fffffff) % 3] += (state & 3) + 1;
        }
        return buckets;
    }

    /**
     * Hashes each of up to 32 values, then sorts the hashes ascending, or descending when
     * requested. After sorting, an output position no longer corresponds to the input at the same
     * index.
     */
    public int[] sortedHashes(int[] values, boolean descending) {
        int acc = this.seed;
        int state = 0x205d32e7 ^ Integer.reverse(acc);
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int shifted = values[i] + acc;
            acc += (Integer.reverseBytes(acc) ^ acc) - Integer.rotateRight(acc, state & 0x1f);
            int sum = shifted ^ state + shifted;
            int reg = sum - (state * acc - ((sum | acc) ^ sum & 0x53));
            for (int j = 0; j < 2; j++) {
                acc += (state | reg) ^ state & 0x14e;
            }
            int base = this.seed;
            out[i] = Integer.rotateLeft(reg - (Integer.rotateLeft(acc, base & 0x1f) ^ ((state | base) ^ state & 0x39)), 24) ^ acc ^ state;
        }
        // insertion sort, descending when requested
        for (int i = 1; i < n; i++) {
            int current = out[i];
            int j;
            // Shifts larger entries one slot right, or smaller ones when descending. Strict
            // comparisons leave equal hashes in place, which keeps the sort stable. Ascending [3,
            // 1, 2] first becomes [1, 3, 2]; then 3 shifts right and 2 lands at index 1, giving
            // [1, 2, 3].
            for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            // The loop stops one slot before the gap, or at -1, so j++ gives the insertion index.
            j++;
            out[j] = current;
        }
        return out;
    }

    /**
     * Returns prefix sums. out[i] is the long sum of the packed values for elements 0 through i,
     * so out[0] is the first packed value and the last entry is the total. Sums wrap on overflow.
     */
    public long[] runningLongSums(int[] values) {
        int acc = this.seed;
        int reverse = Integer.reverse(acc);
        int tweak = 542978193;
        int state = reverse ^ 0x205d3091;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            state += Integer.rotateRight(state, this.seed & 0x1f);
            int reg = tweak - ((tweak ^ acc) - Integer.rotateLeft(state, acc & 0x1f));
            tweak = reg - ((reg | state) ^ reg & 0x2ee) ^ v + state - (state + state) * 411;
            Integer.reverse(this.seed);
            int step = 0;
            int rounds;
            // Three passes of tweak ^= tweak * tweak. rounds is 3 on exit, so the do-while below
            // runs with rounds 3, 2 and 1.
            while (true) {
                rounds = 3;
                if (step >= 3) {
                    break;
                }
                tweak ^= tweak * tweak;
                step++;
            }
            do {
                if (((state | state) ^ state & 0x268) < rounds) {
                    state = (tweak | acc) ^ tweak & 0x209 ^ (acc ^ acc);
                } else {
                    state += (acc | tweak) ^ acc & 0x1a4;
                }
            } while (--rounds > 0);
            // Each packed value has the mixed registers in the high word and tweak zero-extended
            // in the low word. Adding packed values carries overflow from the low word into the
            // high word.
            total += (long) (Integer.rotateLeft(tweak, 4) + state ^ acc) << 32 ^ tweak & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Blends two ints with seed. One comparison on mix and first picks how tweak, mix and reg
     * start, then two rounds adjust reg before the final combination.
     */
    public int blendInts(int first, int second) {
        int mix = second ^ first ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int tweak = 542978669;
        int state = reverseBytes ^ 0x205d326d;
        int reg = state + 542978669 * state;
        if (((mix | first) ^ mix & 0x102) < first) {
            tweak = reg * first;
            mix -= first * mix;
        } else {
            reg ^= mix - first ^ (seed ^ reg);
        }
        int diff = mix - Integer.rotateLeft(mix, tweak & 0x1f);
        int rounds = 2;
        do {
            // For a non-negative tweak an unsigned right shift never raises it, so the test holds.
            // For a negative tweak it holds only when the distance is 0, since any other shift
            // makes the value positive.
            if (tweak >>> (reg & 0x1f) <= tweak) {
                reg ^= Integer.lowestOneBit(reg) ^ diff;
            } else {
                reg -= (diff + tweak) * 171 + (diff ^ reg);
            }
        } while (--rounds > 0);
        return (tweak ^ diff) + (seed + tweak) ^ Integer.rotateLeft(tweak, 11) - reg;
    }

    /**
     * Folds up to 16 rows, left to right, skipping null rows. Each row is read to its own length
     * up to 16, so jagged rows are accepted. The result packs the mixed registers in the high word
     * and tweak in the low word.
     */
    public long foldMatrix(int[][] matrix) {
        int acc = this.seed;
        int bitCount = Integer.bitCount(acc);
        int tweak = 542978378;
        int state = bitCount ^ 0x205d314a;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int v = matrix[row][col];
                    int diff = tweak - state * v;
                    int shift = diff & 0x1f;
                    int reg = Integer.rotateRight(state, shift) ^ (diff + v) * 973;
                    acc = reg - acc ^ diff << (reg & 0x1f);
                    int count = 2;
                    while (true) {
                        int remaining = count - 1;
                        if (count <= 0) {
                            break;
                        }
                        // The signed test picks between two reg updates. Both set count to
                        // remaining, so the loop always runs two passes.
                        if (diff << shift >= remaining) {
                            reg -= Integer.rotateLeft(diff, this.seed & 0x1f) - (reg ^ Integer.lowestOneBit(acc));
                            count = remaining;
                            continue;
                        }
                        reg += (diff + acc) * 409 + Integer.rotateRight(diff, this.seed & 0x1f);
                        count = remaining;
                    }
                    state = reg - (Integer.lowestOneBit(v) ^ diff);
                    tweak = diff ^ v + acc;
                }
            }
        }
        return (long) (Integer.rotateLeft(tweak, 31) - state ^ acc) << 32 ^ tweak & 0xffffffffL;
    }

    /**
     * Produces one character in 32..95 for each of the first 64 characters, read from last to
     * first. tweak takes in the character's bit count, and acc grows from state each step.
     */
    public String encodeString(String s) {
        int acc = this.seed;
        int reverse = Integer.reverse(acc);
        int tweak = 542978990;
        int state = reverse ^ 0x205d33ae;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            // * binds tighter than ^, and & tighter than the outer ^, so this is (tweak * acc) ^
            // ((state | acc) ^ (state & 0x85)).
            state += tweak * acc ^ ((state | acc) ^ state & 0x85);
            tweak ^= Integer.bitCount(c) ^ acc;
            Integer.reverse(c);
            Integer.rotateLeft(tweak, c & 0x1f);
            for (int j = 0; j < 2; j++) {
                state ^= (this.seed + state) * 947;
            }
            acc += (state + acc) * 485;
            sb.append((char) (((Integer.rotateLeft(tweak, 4) - state ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Produces one byte for each of the first 32 input bytes. key xored with seed starts mix, and
     * mix and state carry over between bytes.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int mix = key ^ seed;
        int bitCount = Integer.bitCount(mix);
        int tweak = 542978612;
        int state = bitCount ^ 0x205d3234;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            byte value = data[i];
            Integer.rotateRight(tweak, mix & 0x1f);
            for (int j = 0; j < 3; j++) {
                mix += Integer.highestOneBit(seed) ^ state ^ state >>> (seed & 0x1f);
            }
            Integer.rotateLeft(tweak, mix & 0x1f);
            int shift = value & 0x1f;
            // >>> fills with zeros, so shifted is non-negative unless the distance is 0, in which
            // case it equals mix.
            int shifted = mix >>> shift;
            int reg = tweak ^ Integer.reverseBytes(seed) ^ (mix + value) * 441;
            tweak = reg - (reg << shift ^ (mix ^ shifted));
            for (int j = 0; j < 2; j++) {
                mix += (shifted + mix) * 71;
                tweak = shifted - shifted;
            }
            state = shifted - ((Integer.lowestOneBit(shifted) ^ mix) - (value ^ shifted));
            out[i] = (byte) (Integer.rotateLeft(tweak, 30) + state ^ mix);
        }
        return out;
    }

    /**
     * Passes value through IntMixer first, then runs four rounds over seed ^ that result and folds
     * the registers into the returned int.
     */
    public int deriveInt(int value) {
        int mixed = new IntMixer().mix(value);
        int reg = seed ^ mixed;
        int state = Integer.reverseBytes(reg) ^ 0x205d3390;
        int count = 4;
        while (true) {
            int remaining = count - 1;
            if (count <= 0) {
                break;
            }
            // For count 4 down to 1, count + 542978959 stays far below the int limit and above
            // remaining, so the rotate-and-multiply choice is taken in every round.
            reg += count + 542978959 >= remaining ? Integer.rotateLeft(reg, seed & 0x1f) ^ (reg + state) * 971 : state ^ remaining;
            count = remaining;
        }
        int folded = state + ((state + reg) * 199 - (reg + reg) * 573);
        int result = folded - (Integer.rotateLeft(folded, seed & 0x1f) - (reg - mixed));
        return Integer.reverse(result) ^ 0x205d3390 ^ Integer.rotateLeft(542978960, 23) ^ result;
    }

    /**
     * Groups the first 32 values into keys 0 to 12 and stores v ^ state. The TreeMap returns keys
     * in ascending order rather than first-seen order, and a hash of -1 maps to 2147483647 % 13,
     * which is 10.
     */
    public Map<Integer, List<Integer>> groupByModulo13(int[] values) {
        int acc = this.seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int tweak = 542978651;
        int state = reverseBytes ^ 0x205d325b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int sum = tweak + Integer.rotateRight(acc, acc & 0x1f);
            int reg = acc + (Integer.reverseBytes(state) ^ acc ^ ((sum | v) ^ sum & 0x46));
            tweak = sum ^ ((reg + reg) * 189 ^ sum - v);
            acc = reg + tweak * tweak;
            // * binds tighter than &, so branch is the low two bits of (acc + v) * 951. Branch 1
            // changes acc, while 0, 2 and 3 change tweak.
            int branch = (acc + v) * 951 & 3;
            int first;
            int second;
            if (branch != 0) {
                if (branch == 1) {
                    acc += (Integer.reverse(this.seed) ^ acc) - acc * tweak;
                } else if (branch != 2) {
                    if (branch != 3) {
                        acc -= state ^ acc;
                    } else {
                        tweak ^= state + state ^ (Integer.highestOneBit(acc) ^ acc);
                    }
                } else {
                    first = acc << (this.seed & 0x1f);
                    second = (acc | tweak) ^ acc & 0x1b7;
                    tweak -= first ^ second;
                }
            } else {
                first = tweak | v;
                second = tweak & 0x3af;
                tweak -= first ^ second;
            }
            // (state | state) is state, so this subtracts state with the bits of 0x57 cleared,
            // leaving state & 0x57. For example, 0xff becomes 0x57. Stored values v ^ state
            // therefore differ from v only in bits of 0x57.
            state -= (state | state) ^ state & 0x57;
            int key = ((Integer.rotateLeft(tweak, 24) + state ^ acc) & 0x7fffffff) % 13;
            List<Integer> bucket = groups.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(key, bucket);
            }
            bucket.add(v ^ state);
        }
        return groups;
    }

    /**
     * Hashes the first 64 characters of s, in forward order, with key and seed. tweak is rebuilt
     * from state and the character at the start of each step.
     */
    public int hashChars(String s, int key) {
        int mix = key ^ seed;
        int bitCount = Integer.bitCount(mix);
        int tweak = 542978800;
        int state = bitCount ^ 0x205d32f0;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            tweak = state - c;
            int reg = state - ((tweak | c) ^ tweak & 0x2d4);
            int next;
            // reg * reg wraps on overflow, so the square can be negative and fall below c.
            if (reg * reg > c) {
                tweak ^= reg - tweak;
                next = mix - ((mix | tweak) ^ mix & 0x120);
            } else {
                next = mix + ((reg | mix) ^ reg & 0x295);
            }
            int folded = next ^ reg;
            mix = folded - (c + folded ^ (tweak + reg) * 837);
            state = reg ^ (mix << (reg & 0x1f) ^ (mix + reg) * 201);
        }
        return Integer.rotateLeft(tweak, 18) + state ^ mix;
    }

    /**
     * Uses the same bounds and null handling as foldMatrix, but reads each row right to left, so a
     * row [1, 2, 3] is visited as 3, 2, 1. Rows are still taken top to bottom.
     */
    public long foldMatrixReversed(int[][] matrix) {
        int acc = this.seed;
        int reverse = Integer.reverse(acc);
        int tweak = 542978760;
        int state = reverse ^ 0x205d32c8;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int v = matrix[row][cols - 1 - col];
                    // (acc + acc) * 631 wraps, so the signed comparison can go either way for
                    // large acc.
                    if ((acc + acc) * 631 >= acc) {
                        state -= tweak * v + (acc ^ state);
                        acc -= (state ^ state) + (tweak + tweak) * 985;
                    } else {
                        tweak -= tweak * v;
                    }
                    int reg = (Integer.lowestOneBit(v) ^ acc) + state;
                    int same = reg | reg;
                    acc ^= (reg + reg) * 957 - (reg & 0x34e ^ same);
                    int rounds = 2;
                    do {
                        // Compares with rounds, which is 2 in the first pass and 1 in the second.
                        if (((acc | tweak) ^ acc & 0x209) == rounds) {
                            acc += (acc ^ acc) - (tweak << (acc & 0x1f));
                        } else {
                            tweak = reg & 0xda ^ same;
                        }
                    } while (--rounds > 0);
                    state = reg - (tweak - reg);
                }
            }
        }
        return (long) (Integer.rotateLeft(tweak, 4) - state ^ acc) << 32 ^ tweak & 0xffffffffL;
    }

    /**
     * Produces one byte for each of the first 32 input bytes, mixing key and seed into the
     * starting registers. All three registers carry over, so each output byte depends on earlier
     * bytes.
     */
    public byte[] transformBytes(byte[] data, int key) {
        int mix = key ^ seed;
        int reverse = Integer.reverse(mix);
        int tweak = 542978687;
        int state = reverse ^ 0x205d327f;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            byte value = data[i];
            mix += (state | value) ^ state & 0x108 ^ Integer.rotateRight(tweak, tweak & 0x1f);
            for (int j = 0; j < 2; j++) {
                // Two multiplications by seed scale tweak by seed squared, with wraparound.
                tweak *= seed;
            }
            int reg = state + ((state | tweak) ^ state & 0x375);
            tweak += (value + reg) * 409;
            state = reg * tweak + (seed + reg) * 613;
            // Evaluated as (rotateLeft(tweak, 9) - state) ^ mix, and the cast keeps the low 8
            // bits.
            out[i] = (byte) (Integer.rotateLeft(tweak, 9) - state ^ mix);
        }
        return out;
    }
}
