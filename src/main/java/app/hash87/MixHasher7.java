/*
 * Turns arrays, strings, ints, matrices and string maps into deterministic scrambled values,
 * bucket tallies, counted keys and split pieces, all parameterised by the public seed field. Each
 * method stands alone. It starts a few local int registers, usually state, acc and mix, from seed,
 * a fixed constant and sometimes a caller's key. It then updates them once per input element with
 * wrapping int arithmetic, shifts and rotations, and folds them into each output. Nothing is kept
 * between calls and no method writes seed, so the same seed and input always give the same result,
 * while assigning seed between calls changes every later output. Null arrays, strings, maps,
 * prefixes, matrix rows and elements are treated as empty or as hash 0, and array, string and
 * matrix inputs are capped before looping.
 */
package app.hash87;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash42.HashMixer4;

/**
 * Deterministic mixing routines keyed by {@code seed}; inputs are capped
 * (32 array elements, 16x16 matrix cells, 64 characters) before mixing.
 */
public final class MixHasher7 {

    /**
     * Read by every method as the starting point of its registers; it is public and mutable, so
     * assigning a new value changes the outputs of all later calls.
     */
    public int seed = 584485;
    public final long magic;

    public MixHasher7() {
        magic = 344768661L;
    }

    /**
     * Returns scaled copies of at most the first 32 values. The registers take in the low 32 bits
     * of each double's bit pattern, so earlier elements affect the scaling of later ones.
     */
    public double[] mixDoubles(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 344769365;
        int mix = bitCount ^ 0x148cc355;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            // The cast keeps only the low 32 bits of the raw pattern; for 1.0 (0x3FF0000000000000)
            // that is 0, so doubles differing only in their high 32 bits feed identical bits here.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            state = acc >>> (state & 0x1f);
            acc += (state + mix) * 231;
            mix += (Integer.lowestOneBit(mix) ^ state) + (mix - bits);
            for (int round = 0; round < 4; round++) {
                // Once this comparison holds it keeps holding for the remaining rounds, because
                // that branch changes only state, while the else branch changes acc and can flip
                // the test.
                if (acc >> (seed & 0x1f) <= mix) {
                    state = acc * acc - (mix - mix);
                } else {
                    acc += mix >> (mix & 0x1f);
                }
            }
            // The multiplier is a 7-bit value plus 1, so 1 to 128, and the divisor |mix| + 1 is
            // computed in double so Integer.MIN_VALUE cannot overflow. For example, mask 5 and mix
            // -3 give values[idx] * 6 / 4, which is 1.5 times the input. Zero stays zero, and NaN
            // or infinite inputs stay NaN or infinite.
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 2) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Spreads at most the first 32 values into buckets 0 to 3, visiting them from the last of
     * those down to the first; each stored entry is the value XORed with the current mix, not the
     * value itself. The TreeMap returns buckets in ascending key order and holds only buckets that
     * received an entry, so a null or empty array gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = seed;
        Integer.bitCount(state);
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> out = new TreeMap<>();
        int acc = 344768668;
        for (; idx < count; idx++) {
            // For 40 values count is 32, so indexes 31 down to 0 are read and elements 32 to 39
            // are ignored.
            int value = values[count - 1 - idx];
            int base = state + seed;
            int mix = acc + base ^ (base + value) * 393;
            acc = Integer.rotateLeft(mix, base & 0x1f);
            int shift = acc & 0x1f;
            state = base ^ (acc >>> shift) - (Integer.lowestOneBit(base) ^ mix);
            // Precedence makes this (state + mix) & 3, which picks one of three update paths
            // below.
            int sel = state + mix & 3;
            if (sel != 0) {
                if (sel != 1) {
                    mix = Integer.rotateLeft(state, seed & 0x1f);
                } else {
                    mix += state >>> shift;
                }
            } else {
                state += (acc + acc) * 129 + (Integer.highestOneBit(seed) ^ mix);
            }
            // Clearing the sign bit before % 4 keeps the index in 0..3; a raw value of -7 becomes
            // 0x7ffffff9 = 2147483641, and 2147483641 % 4 is 1.
            int bucket = ((Integer.rotateLeft(acc, 10) - mix ^ state) & 0x7fffffff) % 4;
            // A bucket's list is created on its first use and then appended to in visiting order.
            List<Integer> bucketList = out.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                out.put(bucket, bucketList);
            }
            bucketList.add(mix ^ value);
        }
        return out;
    }

    /**
     * Produces one character per input character for at most the first 64, reading those from the
     * last back to the first, so the output's first character comes from position len - 1. Every
     * output character lies in the code range 32 to 95: space, punctuation, digits and upper-case
     * letters.
     */
    public String scrambleString(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 344769107;
        int mix = reverse ^ 0x148cc253;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = s.charAt(len - 1 - idx);
            int step = acc + (mix + mix) * 937;
            Integer.rotateLeft(state, step & 0x1f);
            Integer.bitCount(ch);
            for (int round = 0; round < 4; round++) {
                state ^= Integer.rotateRight(mix, state & 0x1f);
            }
            // This loop body runs three times, with next equal to 2, 1 and 0, and breaks when
            // round reaches 0.
            int round = 3;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                // Parsed as ((state | next) ^ (state & 0x73)) > mix, because Java binds & tighter
                // than ^.
                if (((state | next) ^ state & 0x73) > mix) {
                    step = mix - seed;
                } else {
                    state -= (step >>> (state & 0x1f)) + (Integer.bitCount(mix) ^ state);
                }
                round = next;
            }
            // The character enters acc here and then mix, so each earlier character influences the
            // registers used for all later ones.
            acc = step - ((seed | state) ^ state & 0x22c ^ state + ch);
            mix ^= acc - ch + state * state;
            // Keeping 6 bits and adding 32 confines the output to 32..95; a masked value of 33
            // becomes 65, the letter A.
            sb.append((char) (((Integer.rotateLeft(acc, 31) - mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes at most the first 64 characters of s, front to back, under a key XORed into seed to
     * form the starting state, so the same string under different keys or seeds starts from
     * different registers. A null s hashes like the empty string and returns the fold of the
     * initial registers.
     */
    public int mixPair(String s, int key) {
        int state = key ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 344769327;
        int mix = reverseBytes ^ 0x148cc32f;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char ch = s.charAt(idx);
            int step = (mix >>> (mix & 0x1f)) + (acc >> (ch & 0x1f));
            int tmp = mix ^ ch;
            mix ^= tmp - tmp;
            // Parsed as (bitCount(step) ^ step) < ch; a negative left side always passes, since a
            // char is at least 0, and steers into the branch that also rewrites mix.
            if ((Integer.bitCount(step) ^ step) < ch) {
                mix ^= (step >>> (step & 0x1f)) + (step + mix);
                state ^= step;
            } else {
                state ^= step - ch - (state + step) * 761;
            }
            acc = ((state + mix) * 991 ^ (mix + mix) * 917) + step;
        }
        // Parsed as (rotateLeft(acc, 18) + mix) ^ state.
        return Integer.rotateLeft(acc, 18) + mix ^ state;
    }

    /**
     * Counts at most the first 32 strings under keys made of the trimmed string plus a hex tag
     * from 0 to 1f taken from the running registers. A null element counts as an empty string but
     * still advances the registers with hash 0. Because the tag changes with position, the same
     * string can be counted under several keys. The LinkedHashMap lists keys in the order each
     * first appeared.
     */
    public Map<String, Integer> countTrimmedKeys(String[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 344769019;
        int mix = reverseBytes ^ 0x148cc1fb;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int idx = 0; idx < len; idx++) {
            String s = arr[idx];
            // String.hashCode drives the mixing, so " a" and "a" feed different hashes even though
            // both trim to "a".
            int h = s == null ? 0 : s.hashCode();
            int step = state - Integer.rotateRight(acc, acc & 0x1f);
            Integer.lowestOneBit(mix);
            for (int round = 0; round < 2; round++) {
                acc ^= Integer.rotateLeft(step, acc & 0x1f);
            }
            int tmp = step + (Integer.reverseBytes(step) ^ acc);
            state = tmp - (tmp * mix ^ (mix & 0xf5 ^ mix));
            mix = mix ^ (h * state ^ (mix + acc) * 205) ^ acc + state - acc * state;
            acc -= Integer.bitCount(acc) ^ mix;
            String raw = arr[idx];
            // Plain concatenation can join different pairs into one key: "a1" with tag "f" and "a"
            // with tag "1f" both give "a1f" and share one count.
            String trimmed = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 25) + mix ^ state) & 0x1f);
            // A missing key starts at 1, otherwise the stored count is incremented; put on an
            // existing key keeps its original position in the LinkedHashMap.
            Integer ex = m.get(trimmed);
            int count = 1;
            if (ex != null) {
                count = 1 + ex.intValue();
            }
            m.put(trimmed, count);
        }
        return m;
    }

    /**
     * Combines two ints through key = second ^ first ^ seed plus direct uses of first, so the
     * result can depend on argument order. An initial branch and a four-round loop choose between
     * rewriting mix and rewriting tail before the final fold.
     */
    public int combineInts(int first, int second) {
        int key = second ^ first ^ seed;
        int reverse = Integer.reverse(key);
        int acc = 344769255;
        int mix = reverse ^ 0x148cc2e7;
        // Compares the fixed constant, shifted right by the key's low 5 bits, with first. A shift
        // of 0 keeps 344769255 and a shift of 31 gives 0, so with shift 31 any non-negative first
        // takes this branch.
        if (344769255 >> (key & 0x1f) <= first) {
            Integer.rotateRight(mix, seed & 0x1f);
            acc = mix ^ key;
        } else {
            mix -= 1180791680;
        }
        int state = seed;
        // tail is seeded here and replaced only on rounds where (acc ^ mix) < mix.
        int tail = acc + state - (state * acc ^ acc - first);
        int round = 4;
        // The body runs for round 4, 3, 2 and 1; the return happens on the fifth test, when round
        // is 0.
        while (true) {
            int next = round - 1;
            if (round <= 0) {
                return (first + acc) * 215 ^ (Integer.rotateLeft(acc, 7) ^ tail);
            }
            if ((acc ^ mix) >= mix) {
                mix = acc & 0x3d6 ^ (acc | first);
            } else {
                tail = (mix >>> (tail & 0x1f)) - (mix ^ next);
            }
            round = next;
        }
    }

    /**
     * Maps at most the first 64 characters, in their original order, to characters in 32..95, one
     * output per input character. Each step builds a fresh three-part array from the registers and
     * the character and multiplies every part into mix.
     */
    public String scrambleReverse(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 344769535;
        int mix = reverseBytes ^ 0x148cc3ff;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            int[] parts = new int[3];
            char ch = input.charAt(idx);
            parts[0] = mix - acc;
            parts[1] = seed + state;
            // Parsed as (acc | ch) ^ (acc & 0x77).
            parts[2] = (acc | ch) ^ acc & 0x77;
            for (int h = 0; h < 3; h++) {
                mix ^= parts[h] * acc;
            }
            int tmp = state ^ (mix + mix) * 171 + (state - seed);
            state = tmp ^ ((mix | tmp) ^ mix & 0x1c0);
            // acc is rebuilt from state and the raw character, so the character affects this
            // output and also parts[0] and parts[2] in the next step.
            acc = state + ch;
            sb.append((char) (((Integer.rotateLeft(acc, 12) - mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns one character in 32..95 for each of at most the first 64 positions, walking them
     * from last to first. The registers are updated each step from themselves and seed.
     */
    public String scrambleShift(String val) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 344768958;
        int mix = reverse ^ 0x148cc1be;
        if (val == null) {
            val = "";
        }
        int len = Math.min(val.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            val.charAt(len - 1 - idx);
            // The + and - bind before <<, which binds before &, then ^, so the shift distance is
            // state & 0x1f and the whole right side is one XOR chain subtracted from state.
            state -= mix << (state & 0x1f) ^ ((state | state) ^ state & 0xea) ^ seed + acc - ((state | acc) ^ state & 0xe4) ^ Integer.highestOneBit(acc);
            for (int h = 0; h < 4; h++) {}
            int base = seed;
            mix = state - base - (Integer.reverseBytes(base) ^ state);
            acc = Integer.highestOneBit(acc) ^ state;
            sb.append((char) (((Integer.rotateLeft(acc, 14) - mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Builds min(64, max(0, id)) longs, so a zero or negative id gives an empty list and ids above
     * 64 give 64 entries. The id is also XORed into seed for the starting state. Each entry holds
     * one 32-bit fold in its high half and the unsigned acc in its low half.
     */
    public List<Long> longSequence(int id) {
        int state = seed ^ id;
        int reverse = Integer.reverse(state);
        int acc = 344769522;
        int mix = reverse ^ 0x148cc3f2;
        List<Long> out = new ArrayList<>();
        // For id 100 count is 64; for id -5 it is 0.
        int count = Math.min(64, Math.max(0, id));
        for (int i = 0; i < count; i++) {
            mix += (seed + acc) * 851;
            int step = state ^ (acc >>> (acc & 0x1f) ^ (acc + acc) * 911);
            for (int j = 0; j < 3; j++) {
                if (mix - j <= mix) {
                    acc = Integer.rotateLeft(step, step & 0x1f);
                } else {
                    acc ^= acc + j - (seed ^ step);
                }
            }
            // The subtraction wraps, so a very negative acc can turn acc - i into a large positive
            // value and take the else branch.
            if (acc - i <= 19) {
                step += step >>> (seed & 0x1f) ^ Integer.rotateRight(acc, i & 0x1f);
                acc += seed ^ mix;
            } else {
                mix ^= step - step ^ ((acc | i) ^ acc & 0x351);
            }
            state = step ^ (Integer.reverseBytes(i) ^ mix ^ seed * acc);
            // Precedence gives ((long) fold << 32) ^ (acc & 0xffffffffL). The mask stops acc from
            // sign-extending into the high half, so acc = -1 contributes 0x00000000ffffffffL
            // rather than -1L.
            out.add((long) (Integer.rotateLeft(acc, 24) + mix ^ state) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Tallies at most the first 64 characters into seven bins, adding 1 to 4 per character, so the
     * bins sum to between n and 4n; for "hi" the total is between 2 and 8. A null or empty string
     * returns seven zeros.
     */
    public int[] bucketCounts(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 344769568;
        int mix = bitCount ^ 0x148cc420;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] bins = new int[7];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int relay = 1;
            // relay starts at 1, so this body runs exactly once per character with next equal to
            // 0, which makes lowestOneBit(next) 0.
            while (true) {
                int next = relay - 1;
                if (relay <= 0) {
                    break;
                }
                state += (acc + state) * 825;
                mix = Integer.lowestOneBit(next) ^ state;
                relay = next;
            }
            // acc - state != acc holds exactly when state is non-zero, so the else branch runs
            // only for state 0.
            if (acc - state != acc) {
                mix = (mix | state) ^ state & 0x366;
            } else {
                mix -= acc ^ mix;
            }
            int tmp = state - ((state + mix) * 971 + ((state | state) ^ state & 0x118));
            acc = Integer.rotateRight(tmp, seed & 0x1f);
            state = acc - tmp + c * acc;
            // The sign bit is cleared before % 7 so the index is 0..6, and (mix & 3) + 1 is the
            // weight added to that bin.
            bins[((Integer.rotateLeft(acc, 11) ^ state ^ mix) & 0x7fffffff) % 7] += (mix & 3) + 1;
        }
        return bins;
    }

    /**
     * For at most the first 32 elements, returns a running total that starts at 0 and has each
     * step's packed 64-bit value subtracted. out[i] is therefore the negated sum of packed values
     * 0..i, with long wraparound.
     */
    public long[] cumulativeLongs(int[] seq) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 344769286;
        int mix = reverseBytes ^ 0x148cc306;
        int n;
        if (seq == null) {
            n = 0;
        } else {
            n = Math.min(seq.length, 32);
        }
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int e = seq[i];
            int step = mix + Integer.rotateRight(mix, mix & 0x1f);
            acc += (state ^ state) - (Integer.reverseBytes(acc) ^ state);
            state += acc >> (step & 0x1f) ^ state * step;
            mix = step - ((state ^ acc) - (e + step) * 549);
            for (int cnt = 0; cnt < 2; cnt++) {
                if ((Integer.lowestOneBit(seed) ^ state) <= 31) {
                    state -= state - state;
                } else {
                    acc ^= mix - mix;
                }
            }
            // Because the packed value is subtracted, out[0] is the negation of the first packed
            // value; long arithmetic wraps rather than throwing.
            total -= (long) (Integer.rotateLeft(acc, 26) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Hashes up to 16 rows and up to 16 cells per row, in row-major order, into one long with the
     * final fold in the high half and acc in the low half. Null rows are skipped without touching
     * the registers, and rows may differ in length. Cells past index 15 and rows past index 15
     * never affect the result.
     */
    public long hashMatrix(int[][] m) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 344768893;
        int mix = bitCount ^ 0x148cc17d;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = m[i][j];
                    int shift = mix & 0x1f;
                    int tmp = state - (state >>> shift);
                    int next;
                    // acc * mix wraps, so this tests the 32-bit product; the else branch runs only
                    // when that product is exactly 8, and it is the only path that mixes v into
                    // next.
                    if (acc * mix != 8) {
                        mix -= mix << shift ^ (Integer.highestOneBit(seed) ^ tmp);
                        next = tmp ^ mix ^ acc * mix;
                    } else {
                        next = (tmp ^ Integer.reverse(seed)) + (acc ^ v);
                    }
                    int base = acc + (seed ^ acc);
                    state = next ^ (next ^ base);
                    // The cell's low 5 bits set the rotate and shift distances for the rest of
                    // this cell.
                    int valueShift = v & 0x1f;
                    acc = base - ((state ^ state) + Integer.rotateRight(state, valueShift));
                    // sel comes from mix after the update above and picks one of four updates,
                    // each rewriting a single register.
                    int sel = (Integer.highestOneBit(seed) ^ mix) & 3;
                    if (sel != 0) {
                        if (sel != 1) {
                            if (sel != 2) {
                                acc -= v + state ^ Integer.rotateLeft(mix, state & 0x1f);
                            } else {
                                acc = state * mix;
                            }
                        } else {
                            // Shifting left by up to 31 bits drops mix's high bits; a valueShift
                            // of 0 leaves mix unchanged.
                            mix <<= valueShift;
                        }
                    } else {
                        state -= Integer.rotateRight(mix, valueShift) + (state << (acc & 0x1f));
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 31) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns a running XOR of packed 64-bit values for at most the first 32 elements. out[k] ^
     * out[k - 1] recovers the packed value of step k, and out[0] is the first packed value itself.
     */
    public long[] prefixLongs(int[] data) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 344769349;
        int mix = reverse ^ 0x148cc345;
        int k = 0;
        int cnt;
        if (data == null) {
            cnt = 0;
        } else {
            cnt = Math.min(data.length, 32);
        }
        long[] out = new long[cnt];
        long total = 0L;
        for (; k < cnt; k++) {
            int e = data[k];
            int tmp = mix ^ state >> (acc & 0x1f);
            // The element's low 5 bits choose the rotation; an element that is a multiple of 32
            // rotates by 0, which makes mix 0 at this line.
            mix = tmp - Integer.rotateRight(tmp, e & 0x1f);
            // When state + mix is exactly 28, the XOR update is skipped and state keeps its value.
            if (state + mix != 28) {
                state ^= state - mix;
            }
            acc = mix + state;
            total ^= (long) (Integer.rotateLeft(acc, 7) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[k] = total;
        }
        return out;
    }

    /**
     * Depends on the arguments only through key = first ^ second ^ seed, so swapped or equally
     * XORed pairs give equal results. mixInts(3, 5), mixInts(5, 3) and mixInts(6, 0) all return
     * the same value, because 3 ^ 5 = 6 = 6 ^ 0.
     */
    public int mixInts(int first, int second) {
        int key = first ^ second ^ seed;
        int mix = Integer.reverse(key) ^ 0x148cc0ae;
        int acc = (344768686 + key) * 143 - (Integer.reverseBytes(seed) ^ key);
        int state = seed;
        int tmp = key + (acc - state ^ (acc + state) * 103);
        int tail = acc + (tmp - acc + Integer.rotateLeft(acc, state & 0x1f));
        // Adding tmp three times raises mix by 3 * tmp with int wraparound.
        for (int n = 0; n < 3; n++) {
            mix += tmp;
        }
        // Parsed as tmp ^ (rotateLeft(tail, 23) + mix).
        return tmp ^ Integer.rotateLeft(tail, 23) + mix;
    }

    /**
     * A keyed two-int hash in which first also enters directly when sel is 1, so argument order
     * can matter. sel is two bits of mix rotated by seed's low 5 bits.
     */
    public int mixIntsAlt(int first, int second) {
        int key = second ^ first ^ seed;
        int mix = Integer.reverseBytes(key) ^ 0x148cc108;
        int state = seed;
        int tmp = key ^ key + state;
        // Subtracts the constant shifted right by mix's low 5 bits, so a shift of 0 makes acc
        // exactly 0.
        int acc = 344768776 - (344768776 >>> (mix & 0x1f));
        int sel = Integer.rotateLeft(mix, state & 0x1f) & 3;
        if (sel != 0) {
            if (sel != 1) {
                tmp ^= (Integer.lowestOneBit(seed) ^ mix) - (tmp + mix);
            } else {
                tmp = mix + acc - (tmp - first);
            }
        } else {
            mix = (tmp + tmp) * 453 - (mix + mix);
        }
        int left = acc - ((Integer.reverseBytes(tmp) ^ acc) - Integer.rotateRight(tmp, seed & 0x1f));
        int right = mix + (seed ^ left ^ ((tmp | mix) ^ tmp & 0x14d));
        int fold = (Integer.reverseBytes(right) ^ right) + (Integer.reverseBytes(tmp) ^ tmp) ^ right;
        // Parsed as tmp ^ (rotateLeft(left, 29) + fold).
        return tmp ^ Integer.rotateLeft(left, 29) + fold;
    }

    /**
     * Combines the pair through key = second ^ first ^ seed plus first's own bits. A two-bit
     * selector from the reversed seed and mix picks one of three expressions for chosen, which
     * feeds both tail and the return value.
     */
    public int mixIntPair(int first, int second) {
        int key = second ^ first ^ seed;
        int mix = Integer.bitCount(key) ^ 0x148cc20a;
        // mix is a fixed constant XORed with a bit count of 0..32, so acc here takes one of at
        // most 33 values.
        int acc = 344769034 - (Integer.rotateLeft(344769034, 10) ^ 344769034 * mix);
        for (int c = 0; c < 2; c++) {
            // Parsed as (seed | acc) ^ (acc & 0x31a), applied twice.
            acc ^= (seed | acc) ^ acc & 0x31a;
        }
        int tmp = key ^ (mix ^ first);
        int sel = (Integer.reverse(seed) ^ mix) & 3;
        // This is a nested conditional. sel 0 uses the arm after the last colon, sel 1 uses
        // reverse(seed) ^ tmp, and sel 2 or 3 use acc + (tmp >> (first & 0x1f)). The chosen arm is
        // then XORed with mix - tmp.
        int chosen = (sel != 0 ? sel != 1 ? acc + (tmp >> (first & 0x1f)) : Integer.reverse(seed) ^ tmp : acc - (mix + tmp ^ mix * first))
                ^ mix - tmp;
        int tail = tmp + Integer.rotateRight(chosen, first & 0x1f);
        return Integer.rotateLeft(chosen, 12) + mix ^ tail;
    }

    /**
     * Cuts at most the first 64 characters into consecutive pieces. Each character is appended,
     * and the piece closes when bits 0 and 2 of a register fold are both zero. Joining the pieces
     * in order gives s truncated to 64 characters. No piece is empty, and a null or empty s gives
     * an empty array.
     */
    public String[] splitByMask(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 344769408;
        int mix = reverse ^ 0x148cc380;
        if (s == null) {
            s = "";
        }
        int max = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = s.charAt(i);
            state ^= acc >>> (acc & 0x1f);
            Integer.rotateLeft(acc, seed & 0x1f);
            Integer.highestOneBit(seed);
            for (int k = 0; k < 4; k++) {
                mix = (mix + acc) * 81 + (state ^ state);
            }
            int base = seed;
            mix = mix - (acc + base) * 995 ^ base * state + (acc >> (state & 0x1f));
            acc <<= mix & 0x1f;
            for (int k = 0; k < 4; k++) {
                int current = seed;
                // Parsed as ((mix | current) ^ (mix & 0xdf)) == 28, and tested four times because
                // the else branch keeps changing mix.
                if (((mix | current) ^ mix & 0xdf) == 28) {
                    state -= Integer.lowestOneBit(current) ^ acc;
                } else {
                    mix += state - acc;
                }
            }
            cur.append(c);
            if (((Integer.rotateLeft(acc, 10) + mix ^ state) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Characters after the last cut form the final piece.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Builds min(64, max(0, count)) packed longs, with count also XORed into seed as the starting
     * state. back runs from len - 1 down to 0 and sets the rotation of acc in the inner step.
     */
    public List<Long> mixLongs(int count) {
        int state = seed ^ count;
        int reverse = Integer.reverse(state);
        int acc = 344768958;
        int mix = reverse ^ 0x148cc1be;
        List<Long> res = new ArrayList<>();
        int len = Math.min(64, Math.max(0, count));
        for (int i = 0; i < len; i++) {
            // With len 5, back takes 4, 3, 2, 1 and 0, so the rotation distance shrinks on each
            // iteration.
            int back = len - 1 - i;
            for (int k = 0; k < 4; k++) {
                mix -= mix * mix;
            }
            int tmp = state ^ state >>> (state & 0x1f);
            mix ^= mix - tmp;
            state = tmp + (Integer.bitCount(seed) ^ acc);
            acc -= seed * acc - ((acc | state) ^ acc & 0x20d);
            // This loop body runs exactly once per iteration.
            int round = 1;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                int rotated = Integer.rotateLeft(acc, back & 0x1f);
                state = state ^ Integer.reverseBytes(seed) ^ rotated;
                acc += mix ^ state;
                round = next;
            }
            res.add((long) (Integer.rotateLeft(acc, 7) - mix ^ state) << 32 ^ acc & 0xffffffffL);
        }
        return res;
    }

    /**
     * Tallies at most the first 64 characters, read from last to first, into ten bins with weights
     * 1 to 4. A selector from acc - seed picks one register update before the shared mixing that
     * produces the bin index.
     */
    public int[] histogram10(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 344768825;
        int mix = bitCount ^ 0x148cc139;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] h = new int[10];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int base = seed;
            // Parsed as (acc - base) & 3, so sel is always 0..3.
            int sel = acc - base & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            acc = (state >>> (base & 0x1f)) - Integer.rotateRight(mix, c & 0x1f);
                        } else {
                            mix ^= Integer.rotateRight(acc, mix & 0x1f);
                        }
                    } else {
                        state = Integer.rotateRight(mix, state & 0x1f) + (acc - seed);
                    }
                } else {
                    state = Integer.rotateRight(state, base & 0x1f) - (mix + mix) * 767;
                }
            } else {
                acc ^= acc * state;
            }
            acc = acc ^ state * state ^ Integer.rotateLeft(state, mix & 0x1f);
            mix += Integer.lowestOneBit(acc) ^ acc ^ Integer.rotateLeft(mix, seed & 0x1f);
            state -= seed + acc + (mix >> (mix & 0x1f));
            // Clearing the sign bit keeps the index in 0..9; a fold of 23 lands in bin 3.
            h[((Integer.rotateLeft(acc, 15) ^ state ^ mix) & 0x7fffffff) % 10] += (mix & 3) + 1;
        }
        return h;
    }

    /**
     * Four rounds fold key and seed into mix and acc. first is used again afterwards in tmp and as
     * the rotation distance for folded, so the result can depend on which argument comes first.
     */
    public int mixTwo(int first, int second) {
        int key = second ^ first ^ seed;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 344769378;
        int mix = reverseBytes ^ 0x148cc362;
        for (int i = 0; i < 4; i++) {
            int base = seed;
            // mix becomes twice itself plus base plus the reversed-seed term, with wraparound.
            mix += mix + base + (Integer.reverseBytes(base) ^ key);
            acc ^= key * mix;
        }
        // Parsed as mix - ((mix - first) ^ ((acc | key) ^ (acc & 0x16b))).
        int tmp = mix - (mix - first ^ ((acc | key) ^ acc & 0x16b));
        int folded = tmp - (tmp + acc) * 797;
        int product = seed * key;
        int tail = key - (Integer.rotateLeft(folded, first & 0x1f) ^ product);
        return Integer.rotateLeft(acc, 18) ^ tail ^ folded;
    }

    /**
     * Hashes one int under seed with a single branch. When the rotated constant is at least tail,
     * result is 2 * acc + seed and tail is rebuilt from it; otherwise result adds a seed-scaled
     * constant to acc.
     */
    public int mixOne(int orig) {
        int key = seed ^ orig;
        int mix = Integer.bitCount(key) ^ 0x148cc1d2;
        // mix is a fixed constant XORed with the key's bit count of 0..32, and its low 5 bits set
        // the shift here.
        int acc = mix - ((key >>> (mix & 0x1f)) + (key + orig) * 887);
        int base = key + ((0x148cc1d2 | key) ^ 0x1c0);
        int tail = base - ((Integer.bitCount(base) ^ 0x148cc1d2) - Integer.rotateRight(acc, orig & 0x1f));
        int result;
        if (Integer.rotateLeft(344768978, acc & 0x1f) >= tail) {
            result = acc + (seed + acc);
            int rotated = Integer.rotateLeft(result, tail & 0x1f);
            tail = (seed | result) ^ result & 0x309 ^ rotated;
        } else {
            result = acc + (seed + 344768978) * 437;
        }
        // Parsed as (rotateLeft(344768978 + (rotateRight(result, 18) ^ (result >> 18)), 27) -
        // result) ^ tail.
        return Integer.rotateLeft(344768978 + (Integer.rotateRight(result, 18) ^ result >> 18), 27) - result ^ tail;
    }

    /**
     * Copies src into a new LinkedHashMap in src's iteration order. Each key is renamed to prefix
     * + key + a hex tag from the running registers, and each value becomes its String.valueOf
     * form. A null src returns an empty map, a null prefix acts as "", and a null key or value
     * becomes "null". If two entries produce the same new key, the later value replaces the
     * earlier one and the map is smaller than src.
     */
    public Map<String, String> prefixMapEntries(Map<String, String> src, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 344768764;
        int mix = reverseBytes ^ 0x148cc0fc;
        Map<String, String> rs = new LinkedHashMap<>();
        if (src == null) {
            return rs;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : src.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            // Parsed as (state ^ (rotateLeft(mix, seed & 0x1f) - (acc >>> (state & 0x1f)))) * acc.
            int step = (state ^ Integer.rotateLeft(mix, seed & 0x1f) - (acc >>> (state & 0x1f))) * acc;
            // (mix ^ kh) == mix holds exactly when the key's hashCode is 0, as it is for the empty
            // string.
            if ((mix ^ kh) == mix) {
                acc ^= mix ^ step;
                step -= Integer.rotateLeft(step, mix & 0x1f);
            } else {
                acc += step >> (kh & 0x1f);
            }
            mix ^= step - step;
            state = step + ((Integer.reverseBytes(kh) ^ acc) + (mix + acc) * 421);
            // Integer.toHexString prints the tag unsigned without leading zeros, as 1 to 8 hex
            // digits; -1 gives "ffffffff". Because the tag varies in length, different key and tag
            // pairs can join into the same string.
            rs.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 21) - mix ^ state), String.valueOf(e.getValue()));
        }
        return rs;
    }

    /**
     * Cuts at most the first 64 characters, in order, into pieces, closing a piece when bits 1 and
     * 2 of the register fold are both zero. Joining the pieces restores the truncated input, no
     * piece is empty, and null gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 344769549;
        int mix = reverseBytes ^ 0x148cc40d;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            state -= (state + acc) * 555 + ((acc | state) ^ acc & 0x12d);
            // sel is two bits of state with its top set bit removed; the character enters the
            // registers only on branch 1.
            int sel = (Integer.highestOneBit(state) ^ state) & 3;
            int step;
            if (sel != 0) {
                if (sel == 1) {
                    // reverseBytes moves the char's low byte into the top byte, so 'A' (0x41)
                    // becomes 0x41000000.
                    mix = Integer.reverseBytes(c) ^ acc;
                } else if (sel == 2) {
                    acc -= mix * state;
                } else if (sel == 3) {
                    acc ^= (state + acc) * 995;
                } else {
                    step = (seed ^ state) + (mix ^ state);
                    acc += step;
                }
            } else {
                step = (state | acc) ^ state & 0x1ba;
                acc += step;
            }
            int tmp = state - (mix ^ (mix + acc) * 221);
            mix = tmp ^ tmp - state;
            cur.append(c);
            if (((Integer.rotateLeft(acc, 1) ^ state ^ mix) & 6) == 0) {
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
     * Follows the same renaming contract as prefixMapEntries: a new LinkedHashMap in src's order,
     * keys prefix + key + hex tag, values via String.valueOf. Its register schedule differs: a
     * two-round do-while, a hash-driven update, then four rounds folding acc and seed into state
     * and mix.
     */
    public Map<String, String> hashMapEntries(Map<String, String> src, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 344769109;
        int mix = reverseBytes ^ 0x148cc255;
        Map<String, String> rs = new LinkedHashMap<>();
        if (src == null) {
            return rs;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> en : src.entrySet()) {
            String key = String.valueOf(en.getKey());
            int kh = key.hashCode();
            int filler = 2;
            // The do-while runs its body for filler 2 and 1 and exits once the pre-decrement
            // reaches 0.
            do {
                if (Integer.rotateRight(mix, mix & 0x1f) <= acc) {
                    mix ^= state * state ^ (mix + mix) * 617;
                } else {
                    int base = seed;
                    acc ^= base ^ mix ^ ((mix | base) ^ mix & 0x4c);
                }
            } while (--filler > 0);
            int shift = acc & 0x1f;
            state += (mix >>> shift) - Integer.rotateLeft(acc, shift);
            int tmp = mix + (state * kh - (acc - kh));
            mix = tmp ^ Integer.rotateRight(state, seed & 0x1f) - (tmp << (tmp & 0x1f));
            int spin = 4;
            while (true) {
                int next = spin - 1;
                if (spin <= 0) {
                    break;
                }
                // Each of four rounds subtracts state ^ acc from state, then updates mix using the
                // new state.
                state -= state ^ acc;
                mix ^= (mix + acc) * 777 + ((seed | state) ^ state & 0x41);
                spin = next;
            }
            rs.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 11) - mix ^ state), String.valueOf(en.getValue()));
        }
        return rs;
    }

    /**
     * Returns an array as long as the capped input, at most 32. Each output depends on its element
     * and on all earlier ones through the carried registers. A null input returns an empty array.
     */
    public int[] mixArray(int[] src) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 344769633;
        int mix = bitCount ^ 0x148cc461;
        int len;
        if (src == null) {
            len = 0;
        } else {
            len = Math.min(src.length, 32);
        }
        int[] rs = new int[len];
        for (int i = 0; i < len; i++) {
            int v = src[i];
            mix -= state * mix;
            int step = mix + mix;
            acc -= Integer.bitCount(mix) ^ acc;
            for (int k = 0; k < 2; k++) {
                mix -= mix - mix + (step + v);
                step ^= step >> (acc & 0x1f);
            }
            // The element's low 5 bits select the rotation of acc.
            state = step * acc ^ Integer.rotateRight(acc, v & 0x1f);
            // Parsed as (rotateLeft(acc, 27) - mix) ^ state.
            rs[i] = Integer.rotateLeft(acc, 27) - mix ^ state;
        }
        return rs;
    }

    /**
     * Counts at most the first 32 strings under trimmed-string-plus-hex-tag keys in first-seen
     * order. Each string's hashCode, or 0 for null, enters the registers through mask.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int state = seed;
        Integer.reverse(state);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        int acc = 344768979;
        for (int i = 0; i < n; i++) {
            String z = arr[i];
            int h;
            if (z == null) {
                h = 0;
            } else {
                h = z.hashCode();
            }
            // Parsed as (acc | h) ^ (acc & 0x19e).
            int mask = (acc | h) ^ acc & 0x19e;
            int tmp = (acc ^ state + mask - (mask + acc) * 161) + Integer.rotateRight(mask, h & 0x1f);
            int folded = tmp - (tmp ^ tmp);
            acc = folded ^ (folded + state ^ Integer.rotateLeft(state, state & 0x1f));
            String raw = arr[i];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 30) ^ state ^ mask) & 0x1f);
            Integer ex = m.get(key);
            int count = 1;
            if (ex != null) {
                count = 1 + ex.intValue();
            }
            m.put(key, count);
        }
        return m;
    }

    /**
     * Cuts at most the first 64 characters into pieces, reading them from last to first and
     * appending them in that order. Joining the pieces therefore gives the truncated input
     * reversed: "abc" can yield ["cb", "a"] or ["c", "b", "a"]. A piece closes when bit 1 of the
     * register fold is zero.
     */
    public List<String> splitOnBits(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 344769015;
        int mix = reverseBytes ^ 0x148cc1f7;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int step;
            // The XOR leaves state unchanged only if highestOneBit(seed) is 0, which happens only
            // when seed is 0, so with the default seed the else branch runs.
            if ((Integer.highestOneBit(seed) ^ state) == state) {
                state -= (Integer.lowestOneBit(acc) ^ state) - (mix + c);
                step = state - state + Integer.rotateRight(mix, state & 0x1f);
            } else {
                step = mix - (((seed | acc) ^ acc & 0x20a) - (Integer.lowestOneBit(c) ^ state));
            }
            int tmp = acc - (state - step - (Integer.lowestOneBit(seed) ^ step));
            state = state - state ^ ((state | step) ^ state & 0x149);
            int shift = tmp - (((tmp | step) ^ tmp & 0x19d) + (state + state));
            // Two bits of shift, folded with its byte-reversed form, choose among four updates.
            int sel = (Integer.reverseBytes(shift) ^ shift) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        state ^= step >>> (seed & 0x1f);
                    } else {
                        shift -= Integer.rotateLeft(state, shift & 0x1f) - (Integer.reverse(shift) ^ step);
                    }
                } else {
                    state ^= step;
                }
            } else {
                step -= shift - c;
            }
            // The character enters mix twice, through state ^ c and step * c, and acc is then
            // rotated from that mix.
            mix = step - ((state ^ c) + step * c);
            acc = Integer.rotateRight(mix, shift & 0x1f);
            cur.append(c);
            if (((Integer.rotateLeft(acc, 27) ^ state ^ mix) & 2) == 0) {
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
     * Splits in reverse order: characters are read from last to first and appended in that order,
     * and a piece closes when the low three bits of the fold are all zero. Joining the pieces
     * gives the truncated input reversed, and null gives an empty list.
     */
    public List<String> splitOnMask(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 344768963;
        int mix = reverseBytes ^ 0x148cc1c3;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            state -= (mix << (state & 0x1f)) - (acc + mix);
            int base = seed;
            // mix -= mix * base multiplies mix by (1 - seed) with wraparound, so with seed 1 mix
            // becomes 0.
            mix -= mix * base;
            int sum = base + mix;
            // sum's own low 5 bits set its rotation.
            acc = Integer.rotateLeft(sum, sum & 0x1f) ^ (mix + mix) * 13;
            int sel = (Integer.reverseBytes(mix) ^ state) & 3;
            int step;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel == 2) {
                        int shifted = state >> (c & 0x1f);
                        state -= shifted - shifted;
                    } else if (sel == 3) {
                        mix = mix >> (mix & 0x1f) ^ (acc ^ acc);
                    } else {
                        step = state - state;
                        acc -= step;
                    }
                } else {
                    step = seed + state - (state + acc);
                    acc -= step;
                }
            } else {
                step = acc >> (state & 0x1f);
                acc -= step;
            }
            cur.append(c);
            if (((Integer.rotateLeft(acc, 1) - mix ^ state) & 7) == 0) {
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
     * Counts up to 32 strings under trimmed-plus-hex-tag keys in first-seen order, with its own
     * register schedule; a null element counts as an empty string.
     */
    public Map<String, Integer> countStringsAlt(String[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 344769443;
        int mix = reverseBytes ^ 0x148cc3a3;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String z = arr[i];
            if (z != null) {
                z.hashCode();
            }
            // Both shift sources are fixed before the loop, so the two rounds use the register
            // values from the start of this iteration.
            int[] shifts = {acc ^ mix, mix * mix};
            for (int k = 0; k < 2; k++) {
                state += acc >> (shifts[k] & 0x1f);
            }
            int base = seed;
            mix ^= acc - base;
            // acc ^ (reverseBytes(base) ^ acc) cancels acc, leaving acc equal to
            // reverseBytes(seed).
            acc ^= Integer.reverseBytes(base) ^ acc;
            // Parsed as ((acc | acc) ^ (acc & 0x37a)) >= 30, which equals acc with the bits of
            // 0x37a cleared, compared with 30.
            if (((acc | acc) ^ acc & 0x37a) >= 30) {
                int tmp = acc - (Integer.rotateLeft(state, acc & 0x1f) + mix * acc);
                acc = tmp + (state - state - ((state | tmp) ^ state & 0x258));
            } else {
                state = (mix + mix) * 513 - (Integer.bitCount(mix) ^ mix);
            }
            state ^= (acc + mix) * 847;
            String raw = arr[i];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 24) - mix ^ state) & 0x1f);
            Integer ex = m.get(key);
            int count = 1;
            if (ex != null) {
                count = 1 + ex.intValue();
            }
            m.put(key, count);
        }
        return m;
    }

    /**
     * Returns running sums of packed 64-bit values for at most the first 32 elements. out[i] -
     * out[i - 1] is the packed value of step i, and long overflow wraps silently.
     */
    public long[] accumulateLongs(int[] seq) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 344769323;
        int mix = reverseBytes ^ 0x148cc32b;
        int i = 0;
        int n;
        if (seq == null) {
            n = 0;
        } else {
            n = Math.min(seq.length, 32);
        }
        long[] out = new long[n];
        long total = 0L;
        for (; i < n; i++) {
            int v = seq[i];
            int step = mix - (seed + acc - (mix ^ mix));
            state = (state ^ Integer.rotateLeft(step, acc & 0x1f) + acc * v) - (acc + acc ^ (step + step) * 473);
            // Parsed as ((step | step) ^ (step & 0x314)) >= v, which is step with the bits of
            // 0x314 cleared, compared with the element.
            if (((step | step) ^ step & 0x314) >= v) {
                acc += Integer.bitCount(state) ^ acc;
                step -= (step + state) * 453 + (Integer.bitCount(state) ^ step);
            } else {
                acc += Integer.lowestOneBit(acc) ^ acc;
            }
            mix = step - (state - acc);
            // Parsed as total += ((long) fold << 32) ^ (acc & 0xffffffffL).
            total += (long) (Integer.rotateLeft(acc, 17) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Renames map entries the same way as prefixMapEntries with its own schedule. It runs three
     * rounds over fixed shift sources and a four-round acc adjustment, then a state update that
     * takes in the key's hashCode and feeds this entry's tag.
     */
    public Map<String, String> mixMapEntries(Map<String, String> src, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 344769145;
        int mix = reverseBytes ^ 0x148cc279;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : src.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h4 = key.hashCode();
            // state - state is 0, so base is the state carried over from the previous entry, or
            // seed for the first.
            int base = state - (state - state);
            int[] shifts = {acc * acc, mix ^ acc, (acc | mix) ^ acc & 0x18f};
            for (int k = 0; k < 3; k++) {
                mix = (mix ^ acc) - Integer.rotateLeft(base, shifts[k] & 0x1f);
            }
            int u = 4;
            // u runs 4, 3, 2 and 1; base * u wraps, so the comparison with acc can change between
            // rounds even when acc does not.
            do {
                if (base * u <= acc) {
                    acc -= acc >> (acc & 0x1f);
                } else {
                    acc += mix >> (acc & 0x1f);
                }
            } while (--u > 0);
            acc = acc - (mix - mix) - (mix + mix);
            state = base + (base * mix ^ (mix ^ h4)) + ((h4 + acc) * 255 ^ acc * mix);
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 27) + mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Renames entries like the other map methods. A two-bit selector from seed ^ state picks how
     * the key's hashCode enters acc, and branch 1 instead reduces step with an arithmetic shift.
     */
    public Map<String, String> tagMapEntries(Map<String, String> map, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 344768794;
        int mix = reverse ^ 0x148cc11a;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int base = seed;
            int step = mix + ((acc + base) * 439 ^ acc * acc);
            // For the first entry state equals seed, so sel is (seed ^ seed) & 3 = 0 and branch 0
            // runs.
            int sel = (base ^ state) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    acc += h * state;
                } else {
                    step -= step >> (step & 0x1f);
                }
            } else {
                acc = (acc & 0x14c ^ (acc | acc)) - h * step;
            }
            int tmp = acc - (acc + step) * 937;
            mix = tmp - step;
            acc = tmp ^ (state ^ state) + mix * tmp;
            // Parsed as (rotateLeft(acc, 4) + mix) ^ state before printing in hex.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 4) + mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Builds min(64, max(0, id)) packed longs from registers seeded with seed ^ id. The index i
     * enters both the branch test and the fold, so entries depend on position as well as on
     * register history.
     */
    public List<Long> sequenceLongs(int id) {
        int state = seed ^ id;
        int reverse = Integer.reverse(state);
        int acc = 344769544;
        int mix = reverse ^ 0x148cc408;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, id));
        for (int i = 0; i < count; i++) {
            int step = mix - ((acc ^ state) - (Integer.lowestOneBit(state) ^ state));
            int tmp;
            // This branch runs only when state - i equals acc exactly under int wraparound.
            if (state - i == acc) {
                acc -= step * state;
                tmp = seed + acc;
            } else {
                tmp = (step ^ Integer.bitCount(acc)) + (acc - state);
            }
            int sum = acc + tmp;
            int fold = state + i + (state ^ sum);
            acc = sum + (Integer.highestOneBit(state) ^ fold);
            mix = fold ^ ((seed + state) * 781 ^ fold >>> (state & 0x1f)) ^ state >> (acc & 0x1f);
            // High half is the fold, low half the unsigned acc, as in the other packed outputs.
            out.add((long) (Integer.rotateLeft(acc, 8) + mix ^ state) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Splits at most the first 64 characters in forward order, closing a piece when bit 2 of the
     * fold of step, state and acc is zero. The character's low 5 bits set the rotate and shift
     * distance, so characters 32 apart, such as 'A' (65) and 'a' (97), use the same distance.
     */
    public String[] splitStrings(String s) {
        int state = seed;
        int acc = 0x148cc2be ^ Integer.reverseBytes(state);
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int product = seed * acc;
            int shift = c & 0x1f;
            int step = product - Integer.rotateRight(acc, shift);
            acc = (step + step) * 487 + step * step ^ ((step | state) ^ step & 0x28b);
            int sel = ((acc | acc) ^ acc & 0x92) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    step -= (state >> shift) - (state << (step & 0x1f));
                } else {
                    // Once step is 0 here, state becomes 0 and stays 0 for the rest of the call,
                    // since this is its only update.
                    state *= step;
                }
            } else {
                step ^= (seed ^ step) - (state - step);
            }
            cur.append(c);
            if (((Integer.rotateLeft(step, 22) ^ state ^ acc) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Combines a pair with key = first ^ second ^ seed. When the first branch is taken, key is
     * replaced by a value built from first and mix, and second then reaches the result only
     * through the bit count that formed mix.
     */
    public int mixIntsB(int first, int second) {
        int key = second ^ first ^ seed;
        int bitCount = Integer.bitCount(key);
        int acc = 344769153;
        int mix = bitCount ^ 0x148cc281;
        int step;
        // Compares mix with a rotation of itself; a rotation of 0 always passes.
        if (Integer.rotateLeft(mix, seed & 0x1f) >= mix) {
            key = 344769153 + first - (mix >>> (first & 0x1f));
            step = (key | first) ^ key & 0x59 ^ mix + 344769153;
        } else {
            step = ((mix | 0x148cc281) ^ mix & 0x16) + Integer.rotateRight(mix, 1);
        }
        int diff = mix - step;
        int tmp = diff + (344769153 - first + (Integer.highestOneBit(key) ^ diff)) ^ (key ^ first);
        int offset = key - seed;
        int tail = key - (Integer.rotateLeft(tmp, first & 0x1f) ^ offset);
        int strut = 4;
        // The loop overwrites acc four times; only the last write, with next 0, reaches the
        // return, so acc there is seed ^ tail.
        while (true) {
            int next = strut - 1;
            if (strut <= 0) {
                return Integer.rotateLeft(acc, 6) - tmp ^ tail;
            }
            acc = (seed ^ tail) + next;
            strut = next;
        }
    }

    /**
     * Passes v through a new HashMixer4 instance's mixValue and folds that result with seed; v
     * affects the output only through h.
     */
    public int mixWithHash(int v) {
        int h = new HashMixer4().mixValue(v);
        int bitCount = Integer.bitCount(seed ^ h);
        int acc = 344769283;
        int t = bitCount ^ 0x148cc303;
        int q = 3;
        while (true) {
            int next = q - 1;
            if (q <= 0) {
                break;
            }
            // acc * t wraps, so a large product can become negative and pass this test.
            if (acc * t <= next) {
                acc ^= Integer.highestOneBit(acc) ^ t;
            } else {
                t -= ((t | t) ^ t & 0x2de) - (t + acc);
            }
            q = next;
        }
        // h reaches the result only through two bit counts, of seed ^ h and of h, so inputs whose
        // mixed values share both counts give the same output.
        int z = acc + acc + (acc - seed) - ((Integer.bitCount(h) ^ acc) + (Integer.highestOneBit(seed) ^ acc));
        return Integer.rotateLeft(acc, 16) - (t - (acc >>> (t & 0x1f))) ^ z;
    }

    /**
     * Hashes up to 16 by 16 cells in row-major order, skipping null rows. For each cell, acc is
     * updated first, state becomes acc ^ v, and mix absorbs acc twice before a branch compares
     * (acc + mix) * 327 with v.
     */
    public long hashMatrixB(int[][] m) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 344768720;
        int mix = reverseBytes ^ 0x148cc0d0;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] r = m[i];
            if (r != null) {
                int cols = Math.min(r.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = m[i][j];
                    acc -= state + acc ^ (acc + v) * 803;
                    state = acc ^ v;
                    // acc does not change inside this loop, so mix gains the same term in both
                    // rounds.
                    for (int s = 0; s < 2; s++) {
                        mix += acc * acc ^ acc - seed;
                    }
                    int h = acc + mix;
                    if (h * 327 >= v) {
                        int product = mix * acc;
                        state -= acc - acc ^ product;
                        mix += (Integer.highestOneBit(v) ^ acc) - product;
                    } else {
                        mix ^= h * 983;
                    }
                }
            }
        }
        // Packs the fold into the high half and the unsigned acc into the low half.
        return (long) (Integer.rotateLeft(acc, 25) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Tallies at most the first 64 characters, read from last to first, into ten bins. Each
     * character adds (mix & 3) + 1 to one bin, so the bins sum to between len and 4 * len.
     */
    public int[] reverseHistogram(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 344769528;
        int mix = reverse ^ 0x148cc3f8;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] h = new int[10];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int step = acc ^ Integer.rotateRight(acc, acc & 0x1f);
            int tmp = state * state - Integer.rotateRight(state, c & 0x1f) - mix;
            int sum = mix + (step >>> (tmp & 0x1f));
            int base = seed;
            mix = sum - ((sum ^ base) + (sum ^ sum));
            // Parsed as (tmp - base) & 3; the character has already entered tmp through its low 5
            // bits rotating state.
            int sel = tmp - base & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            step -= ((mix | tmp) ^ mix & 0x47) - (tmp >>> (base & 0x1f));
                        } else {
                            tmp -= Integer.bitCount(c) ^ step;
                        }
                    } else {
                        tmp = mix ^ Integer.reverseBytes(mix);
                    }
                } else {
                    tmp ^= (tmp | mix) ^ tmp & 0x37f;
                }
            } else {
                mix += (mix >>> (base & 0x1f)) + (step + tmp) * 87;
            }
            state = tmp - (seed ^ step);
            acc = step + (state - c - (state - state));
            h[((Integer.rotateLeft(acc, 24) - mix ^ state) & 0x7fffffff) % 10] += (mix & 3) + 1;
        }
        return h;
    }

    /**
     * Returns a fold of the registers after one update round per position in the first 64
     * characters of v, with s XORed into seed as the starting state. A null or empty v returns the
     * fold of the initial registers at once.
     */
    public int hashStringSeeded(String v, int s) {
        int state = s ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 344769571;
        int mix = reverseBytes ^ 0x148cc423;
        if (v == null) {
            v = "";
        }
        int len = Math.min(v.length(), 64);
        int i = 0;
        while (true) {
            // l is reset to 4 on every pass, so the inner loop runs four times per position.
            int l = 4;
            if (i >= len) {
                // Parsed as (rotateLeft(acc, 4) - mix) ^ state.
                return Integer.rotateLeft(acc, 4) - mix ^ state;
            }
            v.charAt(i);
            int tmp = acc ^ Integer.rotateLeft(acc, acc & 0x1f);
            while (true) {
                int next = l - 1;
                if (l <= 0) {
                    break;
                }
                tmp = (seed + state) * 503 + (mix + mix);
                l = next;
            }
            acc = tmp * state;
            int rotated = Integer.rotateLeft(state, acc & 0x1f);
            mix = (mix >>> (seed & 0x1f)) + rotated;
            i++;
        }
    }

    /**
     * Counts up to 32 trimmed strings with hex tags in first-seen order. Each string's hashCode,
     * or 0 for null, enters step, and two short loops then stir acc and mix before the tag is
     * taken.
     */
    public Map<String, Integer> countStringsB(String[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 344768686;
        int mix = bitCount ^ 0x148cc0ae;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String z = arr[i];
            int h = z == null ? 0 : z.hashCode();
            int tmp = mix + (Integer.reverseBytes(mix) ^ state);
            int step = tmp - (acc - h + (tmp ^ acc));
            int k = 0;
            int round;
            while (true) {
                // round is assigned on every pass, including the one that breaks, so it is 2 when
                // the second loop starts and that loop runs with next 1 and 0.
                round = 2;
                if (k >= 2) {
                    break;
                }
                int base = seed;
                if (state - base == 5) {
                    acc ^= (base | step) ^ step & 0x97 ^ state * acc;
                } else {
                    step += (acc + k) * 513;
                }
                k++;
            }
            mix = step ^ Integer.rotateRight(step, seed & 0x1f) + state * state;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                if ((state + next) * 781 <= 26) {
                    acc += seed ^ mix;
                } else {
                    mix -= (state ^ mix) + (acc + mix) * 75;
                }
                round = next;
            }
            // acc is mix rotated by mix's own low 5 bits.
            acc = Integer.rotateRight(mix, mix & 0x1f);
            String raw = arr[i];
            String s = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 30) ^ state ^ mix) & 0x1f);
            Integer prev = m.get(s);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            m.put(s, count);
        }
        return m;
    }

    /**
     * Hashes one int v0 under seed. v0 sets the starting state and, through its low 5 bits, the
     * final rotation of acc, and a two-bit selector from state - seed picks one of four register
     * rewrites.
     */
    public int mixSingle(int v0) {
        int state = seed ^ v0;
        int reverse = Integer.reverse(state);
        int acc = 344768802;
        int mix = reverse ^ 0x148cc122;
        int shift = v0 & 0x1f;
        Integer.rotateRight(mix, shift);
        // mix and seed do not change here, so state falls by four times the same amount with
        // wraparound.
        for (int i = 0; i < 4; i++) {
            state -= (344768802 << (seed & 0x1f)) - (mix + 344768802);
        }
        int sel = state - seed & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel == 3) {
                        // sel 3 discards the accumulated state and restarts it from v0 alone.
                        state = 344768802 * v0;
                    }
                } else {
                    acc = 0x148cc122 ^ 344768802 - state;
                }
            } else {
                acc = state + 689537604;
            }
        } else {
            // The shift uses state's own low 5 bits, so state 0 gives the bare constant.
            state = 344768802 << (state & 0x1f);
        }
        int rotated = Integer.rotateLeft(acc, shift);
        int tmp = ((state | rotated) ^ rotated & 0xfa) - (rotated + rotated);
        Integer.reverse(acc);
        // Parsed as rotated ^ (tmp ^ rotateLeft(rotated + tmp + seed + tmp, 28)).
        return rotated ^ (tmp ^ Integer.rotateLeft(rotated + tmp + (seed + tmp), 28));
    }

    /**
     * Derives two positive longs from first, second and the mixed registers, runs Euclid's
     * algorithm on them and XORs the gcd with an int fold. That int is sign-extended to long, so a
     * negative fold sets all 32 high bits.
     */
    public long gcdMix(int first, int second) {
        int[] shifts = new int[2];
        int key = first ^ second ^ seed;
        int mix = 0x148cc09d ^ Integer.bitCount(key);
        int base = (mix >> (mix & 0x1f)) + (mix + key);
        int acc = mix ^ ((base | first) ^ base & 0x383);
        int state = seed;
        int tmp = base - ((key | state) ^ key & 0x22c);
        int rot = tmp - tmp * first;
        shifts[0] = (state | acc) ^ acc & 0x216;
        shifts[1] = Integer.reverseBytes(key) ^ key;
        for (int k = 0; k < 2; k++) {
            // Each round overwrites rot, so only shifts[1], the key XORed with its byte-reversed
            // form, sets the final rotation.
            rot = Integer.rotateLeft(acc, shifts[k] & 0x1f);
        }
        int kc = 3;
        do {
            int shifted = key >> (rot & 0x1f);
            key = (key ^ Integer.bitCount(first)) + shifted;
            acc += key + acc ^ (Integer.lowestOneBit(acc) ^ key);
        } while (--kc > 0);
        int fold = (key ^ first) + Integer.rotateLeft(acc, key & 0x1f);
        // Widening before Math.abs avoids int overflow, since Integer.MIN_VALUE gives 2147483648
        // as a long. Adding the low byte of fold plus 1 keeps og at least 1.
        long og = Math.abs((long) first) + (fold & 0xff) + 1L;
        // helper is built the same way from second and rot's low byte, so it is also at least 1.
        long helper = Math.abs((long) second) + (rot & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // For og 12 and helper 18 the pairs go (12, 18) to (18, 12) to (12, 6) to (6, 0), so
            // prev is 6 when og reaches 0; both values start at 1 or more, so the loop ends.
            long prev = og;
            og = helper;
            if (og == 0L) {
                return prev ^ (Integer.rotateLeft(rot, 31) ^ fold ^ acc);
            }
            helper = prev % og;
        }
    }

    /**
     * Produces one character in 32..95 for each of at most the first 64 input characters, read
     * from last to first, so the output's order mirrors the input's.
     */
    public String scrambleMirror(String v) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 344769417;
        int mix = reverseBytes ^ 0x148cc389;
        if (v == null) {
            v = "";
        }
        int len = Math.min(v.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = v.charAt(len - 1 - i);
            int step = acc ^ ((mix | mix) ^ mix & 0x1a1);
            // step - step is 0, so the first branch runs for positive step and the second for zero
            // or negative step.
            if (step - step < step) {
                state = (Integer.bitCount(c) ^ step) - step * step;
            } else {
                mix -= (state >>> (seed & 0x1f)) - state * state;
            }
            mix += (step + step) * 25 - (state - step);
            int tmp = seed + step + (step & 0x2c9 ^ (step | state));
            state -= Integer.reverseBytes(mix) ^ state ^ ((state | mix) ^ state & 0x3df);
            acc = tmp - Integer.rotateRight(mix, seed & 0x1f);
            out.append((char) (((Integer.rotateLeft(acc, 25) - mix ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Builds min(64, max(0, id)) packed longs. The low 32 bits of every entry are the constant
     * 344769141 masked, so only the high half varies, through mix and state.
     */
    public List<Long> sequenceLongsB(int id) {
        int state = seed ^ id;
        int mix = Integer.reverseBytes(state) ^ 0x148cc275;
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, id));
        for (int i = 0; i < len; i++) {
            int tv = state + 344769141;
            int step = mix - (tv * 679 + tv * 629);
            mix = step + (step - state);
            for (int k = 0; k < 4; k++) {
                mix ^= 0x148cc275;
            }
            // Applying this twice restores state, since c - (c - s) = s, so state alternates
            // between two values.
            state = -1998636804 - state;
            out.add((long) (Integer.rotateLeft(344769141, 27) + mix ^ state) << 32 ^ 344769141 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Combines a pair through key = second ^ first ^ seed, with first entering again only as the
     * arithmetic shift distance applied to sum.
     */
    public int mixPairB(int first, int second) {
        int key = second ^ first ^ seed;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 344769291;
        int mix = reverseBytes ^ 0x148cc30b;
        int step = key + mix * 344769291;
        int state = seed;
        int tmp = mix ^ 344769291 - state;
        if ((Integer.reverse(state) ^ step) <= tmp) {
            tmp = tmp & 0x7a ^ (tmp | 0x148cc30b);
            acc = 344769291 + ((step | tmp) ^ step & 0xe6);
        } else {
            step += step + tmp;
        }
        int sum = step + ((tmp + acc) * 703 - (step ^ acc));
        // sum - sum is 0, so shifted is acc + (sum >> (first & 0x1f)), and first values 32 apart
        // give the same shift.
        int shifted = acc + (sum >> (first & 0x1f) ^ sum - sum);
        int tail = tmp - (seed + sum);
        return Integer.rotateLeft(shifted, 25) + tail ^ sum;
    }

    /**
     * Counts up to 32 trimmed strings with hex tags in first-seen order. Each string's hashCode
     * enters two of three terms subtracted from state, after which state becomes a bit count XORed
     * with acc.
     */
    public Map<String, Integer> countStringsC(String[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 344768868;
        int mix = bitCount ^ 0x148cc164;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String z = arr[i];
            int h;
            if (z == null) {
                h = 0;
            } else {
                h = z.hashCode();
            }
            int[] parts = {(acc + mix) * 257, acc ^ h, h * state};
            for (int k = 0; k < 3; k++) {
                state = state - parts[k] - ((state | mix) ^ mix & 8);
            }
            // bitCount returns 0..32, so before the XOR with acc this value fits in six bits.
            state = Integer.bitCount(state ^ (state + state) * 219) ^ acc;
            int base = seed;
            int step = mix - (acc + base);
            acc += state * step + (step + base);
            mix = Integer.rotateLeft(step, base & 0x1f);
            String raw = arr[i];
            String s = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 2) ^ state ^ mix) & 0x1f);
            Integer prev = m.get(s);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            m.put(s, count);
        }
        return m;
    }

    /**
     * Covers at most 16 rows and 16 cells per row and skips null rows, like the other matrix
     * hashes, but reads each row from its last kept cell back to its first.
     */
    public long hashMatrixC(int[][] m) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 344768748;
        int mix = reverseBytes ^ 0x148cc0ec;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] r = m[i];
            if (r != null) {
                int cols = Math.min(r.length, 16);
                for (int j = 0; j < cols; j++) {
                    // For a row of 20 cells cols is 16, so cells 15 down to 0 are read and cells
                    // 16 to 19 are ignored.
                    int v = m[i][cols - 1 - j];
                    acc -= (seed + acc) * 17;
                    for (int k = 0; k < 3; k++) {
                        int base = seed;
                        mix = mix - base ^ (state & 0x38b ^ (state | acc));
                        state = Integer.rotateLeft(mix, base & 0x1f) ^ (Integer.lowestOneBit(seed) ^ acc);
                    }
                    int[] parts = {acc * mix, state + state};
                    for (int k = 0; k < 2; k++) {
                        int part = parts[k];
                        acc = acc + part + Integer.rotateLeft(mix, part & 0x1f);
                    }
                    int sh = acc & 0x1f;
                    state = Integer.rotateLeft(state, sh) - (mix << sh);
                    // state ^ state is 0, so mix starts the next cell at 0.
                    mix = state ^ state;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 22) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes at most the first 64 characters of text, last to first, with key XORed into seed for
     * the starting state. A null text behaves like the empty string and returns the fold of the
     * initial registers.
     */
    public int hashStringMix(String text, int key) {
        int state = key ^ seed;
        int reverse = Integer.reverse(state);
        int acc = 344769026;
        int mix = reverse ^ 0x148cc202;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int step = acc + (Integer.rotateRight(acc, c & 0x1f) + (mix ^ c));
            // Parsed as (highestOneBit(mix) ^ step) >= mix; the first branch rewrites state and
            // mix, the second only step.
            if ((Integer.highestOneBit(mix) ^ step) >= mix) {
                state ^= Integer.reverse(seed) ^ mix ^ step - state;
                mix -= (state + step) * 989;
            } else {
                step ^= (seed + mix) * 379 ^ Integer.rotateLeft(state, state & 0x1f);
            }
            int tmp = step + (c * mix + (seed ^ mix));
            acc = (mix >>> (tmp & 0x1f)) - (tmp + mix);
            mix += (mix + acc) * 823 + (Integer.reverseBytes(acc) ^ acc);
        }
        return Integer.rotateLeft(acc, 6) + mix ^ state;
    }

    /**
     * Folds at most the first 32 longs into one packed long, visiting them from the last kept
     * element back to the first; each element is reduced to 32 bits by XORing its halves.
     */
    public long foldLongs(long[] seq) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 344768751;
        int mix = bitCount ^ 0x148cc0ef;
        int i = 0;
        int n;
        if (seq == null) {
            n = 0;
        } else {
            n = Math.min(seq.length, 32);
        }
        for (; i < n; i++) {
            long seg = seq[n - 1 - i];
            // XORs the high and low words: 0x0000000100000002L gives 1 ^ 2 = 3, and a long with
            // its halves swapped gives the same t.
            int t = (int) (seg ^ seg >>> 32);
            int step = acc + Integer.rotateRight(mix, mix & 0x1f);
            int r = 3;
            // r counts 3, 2 and 1, and next values 2, 1 and 0 serve as the rotation distance.
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                int shift = next & 0x1f;
                if (Integer.rotateLeft(state, shift) <= next) {
                    step -= (step + mix) * 419 ^ (seed + state) * 529;
                } else {
                    int rev = Integer.reverse(step) ^ step;
                    mix += Integer.rotateRight(step, shift) ^ rev;
                }
                r = next;
            }
            int tmp = step - (state >> (t & 0x1f));
            acc = tmp + (((tmp | t) ^ tmp & 0x16f) + (mix ^ mix));
            int spin = 2;
            // Runs two rounds, each rebuilding state from acc and then subtracting seed + state
            // from acc.
            do {
                state = Integer.rotateRight(acc, seed & 0x1f) - (acc ^ mix);
                acc -= seed + state;
            } while (--spin > 0);
        }
        // Parsed as ((long) ((rotateLeft(acc, 12) - mix) ^ state) << 32) ^ (acc & 0xffffffffL).
        return (long) (Integer.rotateLeft(acc, 12) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }
}
