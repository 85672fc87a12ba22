/*
 * Seeded bit-mixing routines that turn ints, strings, byte, int and double arrays, string arrays,
 * maps and int matrices into derived hashes, printable codes, scaled values, keyed counts, bucket
 * groupings and match indexes. Each method copies the public seed into local variables, usually
 * next to a fixed starting constant. It then runs a few rounds of xor, rotate, shift and multiply
 * steps, whose branch choices depend on the bits seen so far, and reads its result out of the
 * final state. No method writes a field, so calls share nothing but the seed as it stands when
 * they run. Null inputs act as empty, and array, string and count inputs are capped at 32
 * elements, 64 characters, 16 by 16 matrix cells or 64 generated longs.
 */
package app.hash55;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash137.HashMixer12;

/**
 * Mixer2 — standalone int hashing / mixing math keyed by a seed.
 */
public final class Mixer2 {

    /**
     * Every method reads this at call time, so assigning a new value takes effect on the next call
     * of any method; nothing in the class writes it.
     */
    public int seed = 411_646;
    public final long baseKey;

    /**
     * The constructor sets only baseKey; seed keeps its field initializer until someone assigns
     * it.
     */
    public Mixer2() {
        baseKey = 231_539_975L;
    }

    // scales each value by a factor derived from the running state
    public double[] weightDoubles(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int pivot = 231540538;
        int mix = bitCount ^ 0xdcd073a;
        int index = 0;
        int bound;
        // A null array yields an empty result, and longer arrays are cut, so 40 inputs give 32
        // outputs.
        if (values == null) {
            bound = 0;
        } else {
            bound = Math.min(values.length, 32);
        }
        double[] out = new double[bound];
        // state is never reassigned in this loop and no input value feeds mix, step or pivot, so
        // the multiplier at each position depends only on the seed and the index; two arrays of
        // equal length get the same factors position by position.
        for (; index < bound; index++) {
            Double.doubleToLongBits(values[index]);
            mix += Integer.lowestOneBit(seed) ^ mix;
            int step = pivot ^ (seed ^ pivot);
            int rounds = 4;
            // next is taken before the check, so with rounds starting at 4 the body runs four
            // times and exits when rounds reaches 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // & binds tighter than ^, so this compares (state | step) ^ (state & 0x1af)
                // against mix as signed ints.
                if (((state | step) ^ state & 0x1af) <= mix) {
                    step ^= state - seed ^ state >> (step & 0x1f);
                } else {
                    mix ^= Integer.bitCount(mix) ^ state;
                }
                rounds = next;
            }
            pivot = step + Integer.rotateLeft(step, step & 0x1f);
            // The multiplier is the low seven bits plus one, so 1 to 128, and the divisor is at
            // least 1; the double cast keeps Integer.MIN_VALUE at 2147483648.0 rather than
            // overflowing. The sign of each input survives, 0 stays 0 and NaN stays NaN.
            out[index] = values[index] * (((Integer.rotateLeft(pivot, 25) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    // 1) mixing
    public int mixInt(int value) {
        int state = seed ^ value;
        int reverseBytes = Integer.reverseBytes(state);
        int pivot = 231540068;
        int mixKey = reverseBytes ^ 0xdcd0564;
        // The low two bits pick the path: 0 rebuilds pivot, 1 adds a multiple of state, and 2 or 3
        // xor in state shifted by value's low five bits (value 37 shifts by 5).
        int mode = (Integer.highestOneBit(value) ^ state) & 3;
        if (mode != 0) {
            if (mode != 1) {
                mixKey ^= state << (value & 0x1f);
            } else {
                mixKey = (mixKey ^ state) + state * 231540068;
            }
        } else {
            pivot = (seed | mixKey) ^ mixKey & 0x36f;
        }
        // offset folds the input in again, multiplied by state, and stays fixed through the three
        // rounds below.
        int offset = state + ((mixKey ^ mixKey) + state * value);
        for (int round = 0; round < 3; round++) {
            // Read as ((seed | mixKey) ^ (mixKey & 0x6a)) >= pivot; when true a term built from
            // pivot, offset and value is added, otherwise mixKey roughly doubles plus the round
            // number.
            mixKey += ((seed | mixKey) ^ mixKey & 0x6a) >= pivot ? (Integer.bitCount(pivot) ^ offset) + (pivot ^ value) : mixKey + round;
        }
        // The shift is arithmetic, so a negative mixKey keeps its sign bits as it moves down.
        int shifted = (mixKey >> (pivot & 0x1f)) + (mixKey - mixKey);
        // Additive operators bind tighter than ^, so this is shifted ^ (pivot - shifted + (value +
        // pivot) * 341) ^ (rotateLeft(pivot, 28) - mixKey).
        return shifted ^ pivot - shifted + (value + pivot) * 341 ^ Integer.rotateLeft(pivot, 28) - mixKey;
    }

    // 2) scramble
    public int scrambleInt(int value) {
        // A new HashMixer12 is made on each call, and everything below works on its hashInt output
        // rather than on the raw value.
        int hashed = new HashMixer12().hashInt(value);
        int mix1 = Integer.reverse(seed ^ hashed) ^ 0xdcd0862;
        int mix2 = mix1 ^ mix1;
        int mixF = 231540834 - ((Integer.bitCount(mix1) ^ mix1) - (mix2 - 231540834));
        // Multiplication binds before &, so the branch index is ((hashed + mix1) * 661) & 3, in
        // the range 0 to 3.
        int state = (hashed + mix1) * 661 & 3;
        if (state != 0) {
            if (state != 1) {
                if (state != 2) {
                    if (state != 3) {
                        mix1 -= mix1 * mix1;
                    } else {
                        mix1 = (seed + mix2) * 729;
                    }
                } else {
                    mix1 ^= Integer.lowestOneBit(mixF);
                }
            } else {
                mixF = (seed + mix2) * 107;
            }
        } else {
            mixF += mix1 * mixF - Integer.rotateRight(mix1, mixF & 0x1f);
        }
        int shift = mix1 & 0x1f;
        int rotateRight = Integer.rotateRight(mix2, shift);
        int acc = mixF + (Integer.rotateLeft(mixF, shift) ^ rotateRight);
        int rounds = 4;
        // The return sits inside the loop: four passes update acc and mix1, and the fifth check,
        // with rounds at 0, produces the result.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                // Java reads the tail as (rotateLeft(...) - mix1) ^ mix2, after a nine-bit left
                // rotation of the combined terms.
                return Integer.rotateLeft(((seed | mix1) ^ mix1 & 0x2b7 ^ ((mix1 | mix1) ^ mix1 & 0x193) ^ acc) + (mix2 - mix2), 9)
                        - mix1 ^ mix2;
            }
            int current = seed;
            // current is read from seed on each pass, so both updates in a pass use the same seed
            // value.
            acc -= (mix2 + current) * 267 ^ (mix2 ^ mix2);
            mix1 -= current ^ acc ^ (Integer.highestOneBit(mix2) ^ acc);
            rounds = next;
        }
    }

    // 3) split into chunks (text read back to front)
    public String[] splitChunks(String text) {
        int state = seed;
        int mix = 0xdcd05c4 ^ Integer.reverse(state);
        // Null text is treated as empty, which gives a zero-length array.
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters take part, read from the back: a 70-character text starts
        // at charAt(63), and characters 64 to 69 are never read.
        int maxLen = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < maxLen; idx++) {
            int[] taps = new int[2];
            char ch = text.charAt(maxLen - 1 - idx);
            taps[0] = Integer.rotateRight(state, seed & 0x1f);
            taps[1] = (state | ch) ^ state & 0x165;
            int tap = 0;
            int rounds;
            // rounds is set to 2 on every pass, so once both taps are visited it holds 2 and the
            // do-while below runs exactly twice.
            while (true) {
                rounds = 2;
                if (tap >= 2) {
                    break;
                }
                int tapValue = taps[tap];
                tap++;
            }
            Integer.reverseBytes(seed);
            int sum = state + mix;
            int pivot = sum + (sum - state);
            do {
                state ^= (pivot ^ state) - (mix - state);
                pivot -= state + state + ((pivot | state) ^ pivot & 0x117);
            } while (--rounds > 0);
            int folded = (pivot | mix) ^ mix & 0xac;
            // The current character enters state here, so later cut decisions depend on every
            // character already read.
            state += seed * folded ^ folded - ch;
            // Characters go in reading order, so each chunk holds its original characters
            // reversed; "abc" kept in one chunk comes out as "cba".
            current = current.append(ch);
            // A chunk closes after this character when the low three bits of (rotateLeft(folded,
            // 3) - mix) ^ state are all zero.
            if (((Integer.rotateLeft(folded, 3) - mix ^ state) & 7) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Characters left after the last cut form the final chunk; a cut on the last character
        // leaves nothing, so no empty string is added. Joined in order, the chunks give the capped
        // text reversed.
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    // 4) last index whose mixed value equals key
    public int findIndexOf(int[] data, int key) {
        int mix = seed ^ key;
        int pivot = Integer.reverseBytes(mix) ^ 0xdcd06b0;
        // Only the first 32 elements are scanned; a match at index 40 is never reported.
        int len = data == null ? 0 : Math.min(data.length, 32);
        int foundIndex = -1;
        for (int i = 0; i < len; i++) {
            int value = data[i];
            int rounds = 2;
            do {
                // mix - mix is 0, so the first branch runs whenever mix is non-zero; when mix is 0
                // the second branch sets mix to pivot.
                if (mix - mix != mix) {
                    mix -= (pivot | value) ^ pivot & 0x23 ^ (mix + mix) * 171;
                } else {
                    mix += pivot - mix;
                }
            } while (--rounds > 0);
            // mix and pivot carry over from element to element, so the value compared at index i
            // depends on every earlier element as well as on key.
            mix = (mix + value) * 899;
            pivot = pivot - ((mix | 0xdcd06b0) ^ mix & 0x387) - mix;
            // Each match overwrites foundIndex, so the last matching position wins; -1 remains for
            // no match or null or empty data.
            if ((Integer.rotateLeft(231540400, 4) ^ mix ^ pivot) == key) {
                foundIndex = i;
            }
        }
        return foundIndex;
    }

    // 5) fold
    public int foldInt(int value) {
        int mixBase = seed ^ value;
        // Read as (reverseBytes(mixBase) ^ 0xdcd056c) - (231540076 + value) * 759, with int
        // wraparound.
        int mixState = (Integer.reverseBytes(mixBase) ^ 0xdcd056c) - (231540076 + value) * 759;
        // The mode comes from mixBase rotated by value's low five bits, then its low two bits.
        int modeSel = Integer.rotateLeft(mixBase, value & 0x1f) & 3;
        int offset;
        int subCand;
        if (modeSel != 0) {
            if (modeSel == 1) {
                subCand = mixBase + (mixBase * 231540076 - (231540076 - mixState));
            } else if (modeSel == 2) {
                subCand = mixState - mixBase;
            } else if (modeSel == 3) {
                subCand = (mixBase + mixState) * 83 ^ (Integer.bitCount(value) ^ mixState);
            } else {
                offset = mixState + mixBase - (mixBase ^ 0xdcd056c);
                subCand = mixBase - offset;
            }
        } else {
            offset = mixBase - 231540076;
            // In this branch subCand = mixBase - (mixBase - 231540076), which is 231540076 for any
            // input, since int wraparound cancels exactly.
            subCand = mixBase - offset;
        }
        int rotated = Integer.rotateLeft(mixState, subCand & 0x1f) ^ subCand - 231540076 ^ 0xdcd056c;
        int folded = rotated & 0x19f ^ (rotated | subCand) ^ mixState;
        int rounds = 4;
        int tail;
        // The body runs with rounds 4, 3, 2 and 1; tail is overwritten each time, so it ends as
        // folded - 1, while subCand keeps compounding through all four passes.
        do {
            subCand = subCand - folded - subCand * seed;
            tail = folded - rounds;
        } while (--rounds > 0);
        // The result joins folded, the compounded subCand and tail rotated left by 23.
        return folded ^ (subCand ^ Integer.rotateLeft(tail, 23));
    }

    // 6) gcd-like long from ints
    public long mixGcd(int left, int right) {
        int mixState = left ^ right ^ seed;
        int reverse = Integer.reverse(mixState);
        int pivot = 231540417;
        int mask = reverse ^ 0xdcd06c1;
        int acc = mask - ((Integer.bitCount(left) ^ 0xdcd06c1) - mask * mixState);
        // Two passes with next at 1 and then 0, so the pivot * next term only contributes on the
        // first.
        int rounds = 2;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            mixState ^= mixState + acc;
            pivot -= pivot * next + (mixState + pivot);
            rounds = next;
        }
        int outInt = mixState ^ pivot;
        int tail = acc + (Integer.rotateRight(pivot, left & 0x1f) + outInt * acc);
        // Casting to long before Math.abs keeps Integer.MIN_VALUE at 2147483648, and adding a low
        // byte plus 1 makes both operands at least 1, so the loop below always starts with a
        // non-zero divisor.
        long gA = Math.abs((long) left) + (outInt & 0xff) + 1L;
        long gB = Math.abs((long) right) + (pivot & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Worked example: gA 12 and gB 8 go to (8, 4), then (4, 0), and 4 is returned xored
            // with the mix term.
            long previous = gA;
            gA = gB;
            if (gA == 0L) {
                // The gcd is combined as previous ^ (outInt ^ (rotateLeft(pivot, 27) - tail)).
                return previous ^ (outInt ^ Integer.rotateLeft(pivot, 27) - tail);
            }
            gB = previous % gA;
        }
    }

    // 7) Count hashed keys into buckets
    public Map<String, Integer> countHashedKeys(String[] keys) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int pivot = 231540468;
        int mix = reverseBytes ^ 0xdcd06f4;
        // Only the first 32 keys are counted.
        int bound = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < bound; idx++) {
            String k = keys[idx];
            int code;
            // A null key uses hash 0 and contributes an empty prefix below.
            if (k == null) {
                code = 0;
            } else {
                code = k.hashCode();
            }
            int delta = mix - (Integer.reverse(seed) ^ state);
            mix = delta + (pivot - state + (delta + pivot));
            pivot ^= pivot + mix + (mix - pivot);
            int blend = state ^ (seed ^ mix ^ (state ^ mix));
            // Read as (pivot << (code & 0x1f)) >= code, so only the low five bits of the string
            // hash set the shift.
            if (pivot << (code & 0x1f) >= code) {
                mix = blend + code + (mix ^ Integer.bitCount(mix));
                state = blend - (pivot - code);
            } else {
                state = blend ^ blend >>> (blend & 0x1f);
            }
            String raw = keys[idx];
            // The suffix is 0 to 31 in lowercase hex, so " ab " with suffix 26 becomes "ab1a".
            // Different inputs can land on one key, as "a" with 27 and "a1" with 11 both give
            // "a1b".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(pivot, 7) + mix ^ state) & 0x1f);
            Integer existing = counts.get(key);
            // A new key starts at 1 and a repeated key adds 1; the LinkedHashMap keeps keys in
            // first-seen order.
            int count = 1;
            if (existing != null) {
                count = 1 + existing.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    // 8) rescale double values by a single integer mix
    public double[] rescaleDoubles(double[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int pivot = 231540815;
        int xor = reverseBytes ^ 0xdcd084f;
        int index = 0;
        int bound;
        if (arr == null) {
            bound = 0;
        } else {
            bound = Math.min(arr.length, 32);
        }
        double[] out = new double[bound];
        for (; index < bound; index++) {
            // Only the low 32 bits of the IEEE 754 pattern are kept; for 1.0 and 2.0 those bits
            // are all zero, so both feed the same dbits.
            int dbits = (int) Double.doubleToLongBits(arr[index]);
            int delta = state - (xor - state);
            int factor = pivot ^ (xor + xor) * 641;
            int blend = delta + (delta - dbits ^ (Integer.highestOneBit(seed) ^ delta));
            pivot = factor + (((xor | factor) ^ xor & 0x104) - (xor + blend));
            state = blend ^ xor >>> (pivot & 0x1f);
            int rounds = 2;
            do {
                int current = seed;
                // pivot - seed differs from pivot exactly when seed is non-zero, so the first
                // branch runs for any non-zero seed and the second only for seed 0.
                if (pivot - current != pivot) {
                    xor ^= current + state - (state ^ pivot);
                } else {
                    state = state & 0x304 ^ (state | pivot);
                }
            } while (--rounds > 0);
            // Multiplier 1 to 128 over a divisor of at least 1, as in the other double routines,
            // with xor as the divisor's source.
            out[index] = arr[index] * (((Integer.rotateLeft(pivot, 7) ^ state ^ xor) & 0x7f) + 1.0) / (Math.abs((double) xor) + 1.0);
        }
        return out;
    }

    // 9) foldMatrix (rows in order, columns back to front)
    public long foldMatrix(int[][] matrix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int pivot = 231540504;
        int mix = reverseBytes ^ 0xdcd0718;
        // At most 16 rows are read; null rows are skipped below without touching the running
        // state.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int y = 0; y < rows; y++) {
            int[] row = matrix[y];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int x = 0; x < cols; x++) {
                    // Columns are read from the back of the capped width: a 20-element row reads
                    // indices 15 down to 0, and 16 to 19 are never read.
                    int matVal = matrix[y][cols - 1 - x];
                    // The same update is applied twice in a row, each pass working on the previous
                    // pass's state.
                    for (int k = 0; k < 2; k++) {
                        state = state - (Integer.lowestOneBit(state) ^ mix) ^ (Integer.lowestOneBit(seed) ^ mix);
                    }
                    int fill = state - (state - pivot);
                    int mode = (pivot ^ fill) & 3;
                    if (mode != 0) {
                        if (mode != 1) {
                            fill += (fill + fill) * 321 ^ (Integer.reverseBytes(matVal) ^ mix);
                        } else {
                            mix += mix + matVal;
                        }
                    } else {
                        mix = pivot - matVal - (mix & 0xa9 ^ (mix | fill));
                    }
                    int current = seed;
                    int scaled = pivot - pivot * current;
                    // pivot folds in the matrix value, the seed and mix, and it carries into the
                    // next cell and into the result.
                    pivot = scaled + ((current | scaled) ^ scaled & 0x314 ^ (mix ^ matVal)) - (mix - matVal);
                    state = (fill | pivot) ^ pivot & 0x13c;
                }
            }
        }
        // The high 32 bits come from rotateLeft(pivot, 22) ^ state ^ mix and the low 32 bits are
        // pivot as an unsigned value; a null or empty matrix returns this built from the starting
        // values.
        return (long) (Integer.rotateLeft(pivot, 22) ^ state ^ mix) << 32 ^ pivot & 0xffffffffL;
    }

    // 10) cumulative mix
    public long[] cumulativeLongs(int[] ids) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int arg = 231540837;
        int factor = reverse ^ 0xdcd0865;
        int index = 0;
        int bound;
        if (ids == null) {
            bound = 0;
        } else {
            bound = Math.min(ids.length, 32);
        }
        long[] out = new long[bound];
        long acc = 0L;
        for (; index < bound; index++) {
            int id = ids[index];
            int hidden = arg - factor * factor;
            // The branch index is (bitCount(hidden) ^ factor) & 3, recomputed for each element.
            int modIdx = (Integer.bitCount(hidden) ^ factor) & 3;
            if (modIdx != 0) {
                if (modIdx != 1) {
                    if (modIdx != 2) {
                        factor -= ((state | state) ^ state & 0x1ce) - (state << (hidden & 0x1f));
                    } else {
                        factor = (state ^ id) + (state ^ Integer.bitCount(id));
                    }
                } else {
                    hidden -= (state | factor) ^ factor & 0x37;
                }
            } else {
                Integer.rotateLeft(state, factor & 0x1f);
            }
            int adjusted = factor - (hidden - seed + Integer.rotateRight(factor, factor & 0x1f));
            int current = seed;
            // Read as seed ^ hidden ^ (hidden - seed).
            state = current ^ hidden ^ hidden - current;
            factor = adjusted - (adjusted - id);
            // A signed comparison of state - factor with 5 decides whether state or factor takes
            // the next update.
            if (state - factor <= 5) {
                state = (factor >> (state & 0x1f)) - (state & 0x362 ^ (state | hidden));
            } else {
                factor ^= Integer.rotateLeft(state, factor & 0x1f) + (state - hidden);
            }
            arg = hidden + ((factor ^ hidden) + id * factor);
            // acc is a running xor, so out[i] ^ out[i - 1] recovers element i's own long, whose
            // high word is (rotateLeft(arg, 27) - factor) ^ state and low word arg.
            acc ^= (long) (Integer.rotateLeft(arg, 27) - factor ^ state) << 32 ^ arg & 0xffffffffL;
            out[index] = acc;
        }
        return out;
    }

    // 11) char-encode incremental, output chars in the range 32..95
    public String encodeChars(String text) {
        int bitCount = Integer.bitCount(seed);
        int pivot = 231540695;
        int mixState = bitCount ^ 0xdcd07d7;
        if (text == null) {
            text = "";
        }
        // The output has one character per input character, up to 64.
        int maxLen = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < maxLen; i++) {
            char ch = text.charAt(i);
            mixState -= mixState * mixState;
            int rotateLeft = Integer.rotateLeft(pivot, pivot & 0x1f);
            int current = seed;
            int tmp = rotateLeft + (mixState + current) * 425 + (current + mixState + (pivot + mixState));
            int inner = 3;
            // Three passes, each feeding the updated mixState into pivot.
            do {
                mixState -= tmp - pivot + tmp * mixState;
                pivot ^= tmp - seed;
            } while (--inner > 0);
            // The character enters only here; the new pivot also starts the next character's
            // rotation, so each output depends on all earlier characters.
            pivot = (ch + mixState) * 273;
            // Read as ((rotateLeft(pivot, 23) - mixState) ^ tmp) & 0x3f, then shifted up by 32.
            sb.append((char) (((Integer.rotateLeft(pivot, 23) - mixState ^ tmp) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // 12) map chars (text read back to front)
    public String mapChars(String text) {
        int state = seed;
        int mapState = Integer.reverseBytes(state) ^ 0xdcd07d7;
        if (text == null) {
            text = "";
        }
        int maxLen = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < maxLen; i++) {
            // Output is built front to back from the reversed text, so its first character comes
            // from the last of the first 64 input characters.
            char ch = text.charAt(maxLen - 1 - i);
            // The subtracted amount is fixed for a given seed, so mapState steps down by the same
            // amount each character.
            mapState -= 231540695 >> (seed & 0x1f);
            int pivot = state - (((0xdcd07d7 | ch) ^ 0x394) + (Integer.reverseBytes(mapState) ^ mapState));
            for (int k = 0; k < 2; k++) {
                // Read as rotateRight(231540695, ch & 0x1f) ^ (pivot + 231540695); the character
                // picks the rotation distance.
                mapState += Integer.rotateRight(231540695, ch & 0x1f) ^ pivot + 231540695;
                pivot += 27 + (Integer.reverse(k) ^ pivot);
            }
            int folded = pivot - (mapState + mapState);
            state = folded - (Integer.rotateRight(folded, mapState & 0x1f) + (0xdcd07d7 ^ folded));
            // Each output character is the low six bits of the mixed state plus 32.
            sb.append((char) (((Integer.rotateLeft(231540695, 2) - mapState ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // 13) mix bytes
    public byte[] mixBytes(byte[] input, int key) {
        // key and seed are joined only by xor, so key k under seed s gives the same bytes as key k
        // ^ s under seed 0.
        int reverse = Integer.reverse(key ^ seed);
        int mixFactor = 231540007;
        int mixState = reverse ^ 0xdcd0527;
        int index = 0;
        int maxLen;
        if (input == null) {
            maxLen = 0;
        } else {
            maxLen = Math.min(input.length, 32);
        }
        byte[] out = new byte[maxLen];
        for (; index < maxLen; index++) {
            // The input byte enters only through its bit count in the first branch below, so bytes
            // with the same number of set bits are handled alike.
            byte b = input[index];
            int current = seed;
            int pivot = ((mixState | mixState) ^ mixState & 0xe5) + ((mixFactor | current) ^ mixFactor & 0x12a);
            // Signed comparison of mixFactor - pivot with pivot; either branch moves mixState, and
            // the first also lowers pivot.
            if (mixFactor - pivot < pivot) {
                pivot -= Integer.highestOneBit(current) ^ mixState;
                mixState -= (mixFactor + mixFactor) * 175 + (Integer.bitCount(b) ^ mixState);
            } else {
                mixState += (Integer.highestOneBit(pivot) ^ pivot) - Integer.rotateRight(mixState, seed & 0x1f);
            }
            int shifted = pivot << (pivot & 0x1f);
            if ((shifted + mixFactor) * 363 != 1) {
                mixState = (mixState + mixFactor) * 391 - (seed + shifted) * 919;
            } else {
                shifted += mixFactor << (mixState & 0x1f);
            }
            mixFactor ^= (shifted ^ shifted) + Integer.rotateRight(mixFactor, mixState & 0x1f);
            // The cast keeps only the low eight bits of the mixed int.
            out[index] = (byte) (shifted ^ Integer.rotateLeft(mixFactor, 18) ^ mixState);
        }
        return out;
    }

    // 14) assemble long from a gcd of the derived values
    public long mixPairLong(int left, int right) {
        int mix = left ^ right ^ seed;
        int reverse = Integer.reverse(mix);
        int pivot = 231540549;
        int hi = reverse ^ 0xdcd0745;
        int current = seed;
        int lo = mix + (hi << (current & 0x1f));
        int acc = hi + (((hi | 0xdcd0745) ^ hi & 0x207) + (lo ^ lo));
        // The first branch runs only when lo minus the seed equals left; otherwise acc takes the
        // update.
        if (lo - current == left) {
            int blend = 0xdcd0745 ^ lo + left - (231540549 << (current & 0x1f));
            pivot = blend ^ Integer.rotateRight(blend, lo & 0x1f);
        } else {
            acc += current + lo - (acc ^ 0xdcd0745);
        }
        int hi2 = pivot + (((lo | pivot) ^ lo & 0x33a) - Integer.rotateRight(acc, acc & 0x1f))
                + (acc + lo ^ Integer.rotateLeft(lo, seed & 0x1f));
        // As in mixGcd, the long cast and the added 1 keep both operands at least 1, so the gcd
        // loop always has a first divisor.
        long gA = Math.abs((long) left) + (lo & 0xff) + 1L;
        long gB = Math.abs((long) right) + (hi2 & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = gA;
            gA = gB;
            if (gA == 0L) {
                // Returns the gcd xored with lo ^ (rotateLeft(hi2, 17) + acc).
                return previous ^ (lo ^ Integer.rotateLeft(hi2, 17) + acc);
            }
            gB = previous % gA;
        }
    }

    // 15) distort doubles with per-step pivot
    public double[] warpDoubles(double[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int pivot = 231540659;
        int factor = reverseBytes ^ 0xdcd07b3;
        int index = 0;
        int bound;
        if (arr == null) {
            bound = 0;
        } else {
            bound = Math.min(arr.length, 32);
        }
        double[] out = new double[bound];
        for (; index < bound; index++) {
            // Only the low 32 bits of each value's IEEE pattern feed the state, and their low five
            // bits become shift.
            int bits = (int) Double.doubleToLongBits(arr[index]);
            pivot ^= pivot ^ pivot;
            int shift = bits & 0x1f;
            // >>> binds tighter than &, so the mode is (state >>> shift) & 3; each value's bits
            // choose which of pivot, factor or state moves.
            int mode = state >>> shift & 3;
            int rounds = 2;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            pivot ^= state * pivot - (state >>> (pivot & 0x1f));
                        } else {
                            factor ^= Integer.rotateLeft(state, state & 0x1f);
                        }
                    } else {
                        factor += (Integer.reverse(state) ^ state) - Integer.rotateRight(state, shift);
                    }
                } else {
                    pivot += Integer.rotateLeft(factor, factor & 0x1f) - (seed + state) * 767;
                }
            } else {
                state = (state | pivot) ^ pivot & 0x1bf;
            }
            int blend = state + (state + state ^ factor * pivot);
            state = blend + (Integer.rotateRight(blend, shift) + (pivot - blend));
            // Two passes with next at 1 then 0, so the test compares factor >> 1 and then factor
            // itself against next.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (factor >> (next & 0x1f) <= next) {
                    factor -= seed + pivot;
                } else {
                    state ^= state * pivot + (seed + factor) * 151;
                }
                rounds = next;
            }
            // Same scaling as the other double routines: multiplier 1 to 128, divisor |factor| +
            // 1.
            out[index] = arr[index] * (((Integer.rotateLeft(pivot, 30) - factor ^ state) & 0x7f) + 1.0) / (Math.abs((double) factor) + 1.0);
        }
        return out;
    }

    // 16) string -> int hash-ish
    public int hashString(String text, int key) {
        int mixKey = key ^ seed;
        int reverseBytes = Integer.reverseBytes(mixKey);
        int pivot = 231540113;
        int theState = reverseBytes ^ 0xdcd0591;
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters count, so texts that agree on them hash alike, and null
        // hashes like the empty string.
        int maxLen = Math.min(text.length(), 64);
        for (int i = 0; i < maxLen; i++) {
            char ch = text.charAt(i);
            int fill = Integer.rotateRight(theState, theState & 0x1f) ^ (theState ^ theState) ^ theState;
            int rounds = 2;
            do {
                // Two passes; the signed comparison of mixKey ^ pivot with mixKey chooses between
                // rebuilding mixKey and adding to it.
                if ((mixKey ^ pivot) > mixKey) {
                    mixKey = (pivot << (seed & 0x1f)) - (fill + pivot) * 337;
                } else {
                    mixKey += fill * fill + ((seed | pivot) ^ pivot & 0x2c7);
                }
            } while (--rounds > 0);
            int merged = pivot | fill;
            mixKey += (pivot & 0x3a6 ^ merged) + (merged ^ fill & 0x224);
            for (int k = 0; k < 2; k++) {
                // Two arithmetic shifts by the same distance, mixKey & 0x1f, each xored back into
                // fill.
                fill ^= (fill >> (mixKey & 0x1f)) - (fill - fill);
            }
            int current = seed;
            // The character is added last into theState, which seeds the next character's fill.
            theState = fill - (pivot * fill ^ fill * current) + ch;
            pivot -= current * mixKey;
        }
        // Read as (rotateLeft(pivot, 2) + theState) ^ mixKey.
        return Integer.rotateLeft(pivot, 2) + theState ^ mixKey;
    }

    // 17) count keys with salt
    public Map<String, Integer> countTaggedKeys(String[] keys) {
        int state = seed;
        Integer.reverse(state);
        int bound = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        // factor carries across keys, so the same string at two positions can get different
        // suffixes and be counted under separate keys.
        int factor = 231540501;
        for (int i = 0; i < bound; i++) {
            String k = keys[i];
            int code = k == null ? 0 : k.hashCode();
            int mixB = Integer.bitCount(seed) ^ factor;
            Integer.rotateRight(state, seed & 0x1f);
            // The subtracted amount does not change inside the loop, so state drops by four times
            // (3 * factor + mixB) in total.
            for (int t = 0; t < 4; t++) {
                state -= factor + factor + (factor + mixB);
            }
            state -= (code + state) * 337 - ((factor | state) ^ factor & 0x8d);
            int mixA = factor ^ (mixB + state) * 565;
            // state is overwritten on every pass, so it ends as (mixA + 3) * 275.
            for (int t = 0; t < 4; t++) {
                mixB += state - state;
                state = (mixA + t) * 275;
            }
            factor = mixA * state;
            String prefix = keys[i];
            // Same key form as countHashedKeys: trimmed key, or empty for null, plus a hex suffix
            // from 0 to 1f.
            String key = (prefix == null ? "" : prefix.trim()) + Integer.toHexString((Integer.rotateLeft(factor, 7) ^ state ^ mixB) & 0x1f);
            Integer existing = out.get(key);
            int count = 1;
            if (existing != null) {
                count = 1 + existing.intValue();
            }
            out.put(key, count);
        }
        return out;
    }

    // running xor of per-element longs
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int pivot = 231540229;
        int mix = reverseBytes ^ 0xdcd0605;
        int index = 0;
        int bound;
        if (values == null) {
            bound = 0;
        } else {
            bound = Math.min(values.length, 32);
        }
        long[] out = new long[bound];
        long acc = 0L;
        for (; index < bound; index++) {
            // Read as state ^ ((mix ^ state) - (pivot << (value & 0x1f))); the element enters only
            // as a shift distance, so 3 and 35 are handled alike.
            int step = state ^ (mix ^ state) - (pivot << (values[index] & 0x1f));
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Four passes; the signed product pivot * step is compared against the falling
                // counter next.
                if (pivot * step <= next) {
                    step -= (step + mix) * 927;
                } else {
                    step += seed + mix + (Integer.bitCount(pivot) ^ mix);
                }
                rounds = next;
            }
            pivot -= (pivot << (pivot & 0x1f)) - (mix >>> (step & 0x1f));
            state = (mix + pivot) * 333;
            // Running xor, so out[i] ^ out[i - 1] gives element i's long, with pivot in the low 32
            // bits.
            acc ^= (long) (Integer.rotateLeft(pivot, 29) - mix ^ state) << 32 ^ pivot & 0xffffffffL;
            out[index] = acc;
        }
        return out;
    }

    // up to 64 longs, counting the index down
    public List<Long> sequenceLongs(int count) {
        int bitCount = Integer.bitCount(seed ^ count);
        int pivot = 231540457;
        int mix = bitCount ^ 0xdcd06e9;
        List<Long> out = new ArrayList<>();
        // Clamped to 0..64: a count of -5 gives an empty list and 100 gives 64 entries.
        int maxIter = Math.min(64, Math.max(0, count));
        for (int i = 0; i < maxIter; i++) {
            // The index counts down: for a count of 3 the loop sees 2, 1 and 0.
            int reversedIndex = maxIter - 1 - i;
            int step = mix + reversedIndex - Integer.rotateLeft(pivot, mix & 0x1f);
            pivot -= pivot << (pivot & 0x1f) ^ (Integer.reverse(step) ^ pivot);
            Integer.bitCount(step);
            Integer.rotateLeft(step, pivot & 0x1f);
            // mix restarts from the reversed counter and step, so it carries only one step of
            // history.
            mix = Integer.reverse(reversedIndex) ^ step;
            // High word (rotateLeft(pivot, 24) + mix) ^ step, low word pivot as unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(pivot, 24) + mix ^ step) << 32 ^ pivot & 0xffffffffL));
        }
        return out;
    }

    /**
     * Combines two ints and the seed into one int: the xor of the inputs sets a starting pivot and
     * acc, one of four branches adjusts them, and left is folded in once more at the end, so
     * swapping left and right usually changes the result.
     */
    public int mixPair(int left, int right) {
        int mix = right ^ left ^ seed;
        int bits = Integer.bitCount(mix) ^ 0xdcd08ba;
        int pivot = 231540922 - (seed + mix) * 655;
        int acc = bits ^ (Integer.reverse(bits) ^ pivot);
        // Read as ((mix + acc) * 287) & 3.
        int mode = (mix + acc) * 287 & 3;
        if (mode != 0) {
            if (mode != 1) {
                if (mode != 2) {
                    mix = (mix ^ mix) + (pivot + acc);
                } else {
                    pivot += seed + acc + (Integer.reverseBytes(acc) ^ mix);
                }
            } else {
                pivot -= (Integer.reverseBytes(acc) ^ pivot) + (mix - pivot);
            }
        } else {
            acc = (acc + pivot) * 153;
        }
        int delta = acc + acc - (mix + acc);
        int low = acc - (acc - pivot);
        int blend = delta + (left ^ delta ^ pivot >>> (delta & 0x1f));
        // Combines pivot rotated by 7 with blend and low, where low works out to pivot.
        return Integer.rotateLeft(pivot, 7) ^ blend ^ low;
    }

    // 25) last index whose mixed value equals key
    public int lastMatchIndex(int[] data, int key) {
        int mix = seed ^ key;
        int bitCount = Integer.bitCount(mix);
        int pivot = 231540091;
        int bits = bitCount ^ 0xdcd057b;
        // Only the first 32 elements are checked; -1 comes back when none match.
        int n = data == null ? 0 : Math.min(data.length, 32);
        int lastIndex = -1;
        for (int i = 0; i < n; i++) {
            int value = data[i];
            int combo = mix + ((mix >> (mix & 0x1f)) - (bits ^ pivot))
                    - (Integer.reverseBytes(seed) ^ pivot ^ (Integer.reverse(pivot) ^ bits)) ^ (Integer.lowestOneBit(1) ^ bits);
            pivot ^= pivot >> (pivot & 0x1f);
            mix = combo + (bits + value) * 405;
            // The selector is recomputed per element from the seed and bits, and bits can change
            // in two of the branches, so the path may differ element to element.
            int selector = (Integer.reverse(seed) ^ bits) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    int rotation;
                    if (selector != 2) {
                        if (selector == 3) {
                            mix -= (value | pivot) ^ pivot & 0xbd;
                        } else {
                            rotation = Integer.rotateRight(pivot, mix & 0x1f);
                            bits -= rotation;
                        }
                    } else {
                        rotation = Integer.rotateLeft(mix, bits & 0x1f) + (bits - pivot);
                        bits -= rotation;
                    }
                } else {
                    mix ^= Integer.rotateRight(bits, mix & 0x1f) + (pivot - seed);
                }
            } else {
                pivot = (seed + mix) * 135;
            }
            // Read as (rotateLeft(pivot, 26) - bits) ^ mix, compared with key; later matches
            // overwrite earlier ones.
            if ((Integer.rotateLeft(pivot, 26) - bits ^ mix) == key) {
                lastIndex = i;
            }
        }
        return lastIndex;
    }

    /**
     * Combines two ints and the seed into one int with no loop over inputs: pivot comes from the
     * byte-reversed xor of both inputs and the seed, and left is folded in again through acc.
     */
    public int blendPair(int left, int right) {
        int mix = right ^ left ^ seed;
        int pivot = Integer.reverseBytes(mix) ^ 0xdcd0527;
        int shifted = mix - (pivot << (pivot & 0x1f));
        int acc = left ^ shifted ^ (pivot & 0x399 ^ (pivot | 0xdcd0527));
        Integer.highestOneBit(acc);
        // shifted does not change inside the loop, so xoring the same term three times equals
        // xoring it once.
        for (int k = 0; k < 3; k++) {
            acc ^= Integer.rotateLeft(shifted, shifted & 0x1f);
        }
        // Read as shifted ^ ((shifted | acc) ^ (shifted & 0x1ff)) ^ (rotateLeft(231540007, 28) -
        // acc).
        return shifted ^ ((shifted | acc) ^ shifted & 0x1ff) ^ Integer.rotateLeft(231540007, 28) - acc;
    }

    // groups mixed values into 7 buckets
    public Map<Integer, List<Integer>> groupBySeven(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int pivot = 231540763;
        int mix = bitCount ^ 0xdcd081b;
        int bound = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int idx = 0; idx < bound; idx++) {
            int value = values[idx];
            int current = seed;
            // Branch index (mix ^ seed) & 3; mix changes per element, so so does the branch.
            int mode = (mix ^ current) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    int left;
                    int right;
                    if (mode != 2) {
                        if (mode != 3) {
                            pivot ^= current ^ mix ^ mix - pivot;
                        } else {
                            left = state * state;
                            right = mix * pivot;
                            pivot -= left ^ right;
                        }
                    } else {
                        left = (state | pivot) ^ state & 0x3a9;
                        right = (mix + value) * 839;
                        pivot -= left ^ right;
                    }
                } else {
                    state += Integer.reverse(mix) ^ pivot;
                }
            } else {
                pivot += ((mix | pivot) ^ mix & 0x341) + Integer.rotateRight(state, current & 0x1f);
            }
            int delta = pivot - mix;
            int latest = seed;
            // Read as state ^= state + mix + state * value, so each value feeds all later buckets.
            state ^= state + mix + state * value;
            pivot = pivot + (delta ^ mix + latest) + (mix >>> (latest & 0x1f));
            // Clearing the sign bit keeps the remainder non-negative: -1 becomes 2147483647, which
            // gives bucket 1.
            int bucket = ((Integer.rotateLeft(pivot, 20) + mix ^ state) & 0x7fffffff) % 7;
            // The LinkedHashMap lists buckets in first-use order, and empty buckets are absent.
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            // The stored number is value ^ mix with the updated mix; the raw value is not kept.
            list.add(Integer.valueOf(value ^ mix));
        }
        return groups;
    }

    // split text (read back to front) into segments
    public String[] splitSegments(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int pivot = 231540588;
        int mix = reverse ^ 0xdcd076c;
        if (text == null) {
            text = "";
        }
        int maxLen = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < maxLen; idx++) {
            // Reads the first 64 characters from the back, like splitChunks, so segments hold
            // characters in reverse.
            char ch = text.charAt(maxLen - 1 - idx);
            // Read as rotateRight(pivot, mix & 0x1f) ^ (state - ch).
            mix += Integer.rotateRight(pivot, mix & 0x1f) ^ state - ch;
            pivot += state * pivot - (state + state) * 67;
            int blend = state + ((seed | state) ^ state & 0x11c);
            state = blend - ((blend ^ pivot) - Integer.rotateLeft(mix, pivot & 0x1f));
            int mode = mix + mix & 3;
            if (mode != 0) {
                if (mode != 1) {
                    mix -= Integer.reverse(ch) ^ pivot;
                } else {
                    state -= pivot ^ pivot;
                }
            } else {
                pivot -= Integer.rotateLeft(state, mix & 0x1f) ^ (pivot ^ pivot);
            }
            current = current.append(ch);
            // A segment closes after this character when bit 0 of the mixed value is clear.
            if (((Integer.rotateLeft(pivot, 25) ^ state ^ mix) & 1) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Any tail after the last cut becomes the final segment; no empty segment is added.
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    // 18) prefix concat with a hashed suffix
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int mix = 0xdcd07ad ^ Integer.reverse(state);
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives a new empty map; the input map is never changed.
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is also what gets
            // hashed.
            String keyStr = String.valueOf(e.getKey());
            int hash = keyStr.hashCode();
            int masked = mix & 0x3a6 ^ (mix | mix);
            int sum = seed + state;
            int blend = ((masked | state) ^ masked & 0x274) + Integer.rotateLeft(sum, state & 0x1f);
            int rotated = Integer.rotateLeft(masked, blend & 0x1f) ^ sum * sum;
            // The key's hash enters only here, and state carries to the next entry, so a key's
            // suffix depends on all entries before it.
            state = blend - ((blend | hash) ^ blend & 0x1bf);
            int diff = rotated - state;
            mix = diff - diff;
            // The full int goes to hex without a mask, so the suffix is 1 to 8 digits; values also
            // pass through String.valueOf, and an output key repeated later keeps the later value.
            out.put(prefix + keyStr + Integer.toHexString(Integer.rotateLeft(rotated, 10) + mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    // 19) up to 64 longs
    public List<Long> buildLongs(int count) {
        int mix = seed ^ count;
        int reverseBytes = Integer.reverseBytes(mix);
        int pivot = 231539999;
        int acc = reverseBytes ^ 0xdcd051f;
        List<Long> out = new ArrayList<>();
        // Clamped to 0..64 entries, like sequenceLongs.
        int maxIter = Math.min(64, Math.max(0, count));
        for (int i = 0; i < maxIter; i++) {
            pivot += (mix >> (seed & 0x1f)) + (pivot + acc) * 549;
            int step = acc + (acc - pivot + Integer.rotateLeft(acc, acc & 0x1f));
            int tail = mix - ((step ^ step) + (pivot - step));
            for (int k = 0; k < 3; k++) {
                // Three passes; the signed test (step ^ pivot) >= 4 chooses between moving pivot
                // and shrinking tail.
                if ((step ^ pivot) >= 4) {
                    pivot += Integer.bitCount(tail) ^ step;
                } else {
                    tail -= tail >> (step & 0x1f);
                }
            }
            int it = 2;
            do {
                // Two passes with it at 2 then 1; read as step = (step + (rotateLeft(tail, seed) -
                // rotateLeft(tail, i))) ^ (pivot + it).
                step = step + (Integer.rotateLeft(tail, seed & 0x1f) - Integer.rotateLeft(tail, i & 0x1f)) ^ pivot + it;
            } while (--it > 0);
            acc = step + ((Integer.reverse(i) ^ tail) - (tail ^ i));
            mix = Integer.reverse(acc) ^ acc;
            // High word (rotateLeft(pivot, 5) + acc) ^ mix, low word pivot as unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(pivot, 5) + acc ^ mix) << 32 ^ pivot & 0xffffffffL));
        }
        return out;
    }

    // 20) last index where the computed value equals key
    public int findMatchIndex(int[] data, int key) {
        int mix = seed ^ key;
        int reverse = Integer.reverse(mix);
        int pivot = 231540145;
        int acc = reverse ^ 0xdcd05b1;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int foundIndex = -1;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            // + binds tighter than &, so the mode is (acc + mix) & 3.
            int mode = acc + mix & 3;
            if (mode != 0) {
                if (mode != 1) {
                    pivot -= (mix + mix) * 709 - (mix >> (pivot & 0x1f));
                } else {
                    pivot = pivot + mix ^ (Integer.lowestOneBit(acc) ^ mix);
                }
            } else {
                mix = seed + pivot;
            }
            Integer.rotateRight(pivot, seed & 0x1f);
            pivot = Integer.reverse(mix) ^ acc;
            // acc is set once from key and seed and never changes in the loop, so it acts as a
            // fixed per-call offset; the element enters additively here.
            mix += pivot + acc + (pivot ^ pivot) + v;
            // Compared as rotateLeft(pivot, 1) ^ mix ^ acc; the last match wins and -1 means none.
            if ((Integer.rotateLeft(pivot, 1) ^ mix ^ acc) == key) {
                foundIndex = i;
            }
        }
        return foundIndex;
    }

    // groups mixed values (read back to front) into 10 sorted buckets
    public Map<Integer, List<Integer>> groupByTen(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int pivot = 231540932;
        int mix = reverse ^ 0xdcd08c4;
        int index = 0;
        int bound;
        if (values == null) {
            bound = 0;
        } else {
            bound = Math.min(values.length, 32);
        }
        // A TreeMap, so buckets come back in ascending order 0 to 9, unlike the insertion-ordered
        // maps elsewhere.
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (; index < bound; index++) {
            // Reads back to front: for [a, b, c], c is mixed first and b and a follow.
            int value = values[bound - 1 - index];
            int shift = value & 0x1f;
            int delta = mix - Integer.rotateLeft(state, shift);
            pivot ^= state >>> (state & 0x1f) ^ delta - value;
            mix = delta + pivot + (seed + state);
            // Read as (highestOneBit(pivot) ^ mix) <= pivot, a signed test.
            if ((Integer.highestOneBit(pivot) ^ mix) <= pivot) {
                state = Integer.rotateRight(mix, shift);
            } else {
                mix ^= (mix >>> (seed & 0x1f)) - (Integer.lowestOneBit(pivot) ^ pivot);
            }
            // Clearing the sign bit keeps the bucket in 0..9; -1 becomes 2147483647, giving bucket
            // 7.
            int bucket = ((Integer.rotateLeft(pivot, 24) ^ state ^ mix) & 0x7fffffff) % 10;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            // As in groupBySeven, the stored value is value ^ mix and lists keep processing order,
            // which here is the reversed input.
            list.add(Integer.valueOf(value ^ mix));
        }
        return groups;
    }

    // 29) text hash
    public int hashText(String text, int key) {
        int mixBase = key ^ seed;
        int bitCount = Integer.bitCount(mixBase);
        int hash = 231540143;
        int fold = bitCount ^ 0xdcd05af;
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters count; null is treated as empty.
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            hash = (hash ^ (fold ^ hash)) - fold * fold;
            int sum = fold + hash;
            int ctrl = mixBase ^ (Integer.rotateLeft(fold, fold & 0x1f) ^ sum);
            fold -= sum * 623 ^ (ctrl ^ ctrl);
            // A signed test of fold + ctrl against 8: the character enters hash only in the first
            // branch, while the second triples fold.
            if (fold + ctrl >= 8) {
                hash ^= (seed + fold) * 733 + (ch + fold) * 627;
            } else {
                fold += fold << 1;
            }
            // Four passes, each adding ctrl shifted by fold's low five bits and subtracting
            // bitCount(fold) ^ ctrl.
            for (int k = 0; k < 4; k++) {
                hash = hash + (ctrl >>> (fold & 0x1f)) - (Integer.bitCount(fold) ^ ctrl);
            }
            // mixBase is rebuilt from ctrl, hash and fold, so every character's effect carries to
            // the next.
            mixBase = ctrl + ((hash + ctrl) * 285 + (ctrl + fold));
        }
        // Read as (rotateLeft(hash, 2) - fold) ^ mixBase.
        return Integer.rotateLeft(hash, 2) - fold ^ mixBase;
    }

    // long from a gcd of the derived values
    public long gcdMix(int left, int right) {
        int mix = left ^ right ^ seed;
        int bits = Integer.bitCount(mix) ^ 0xdcd0805;
        int pivot = (231540741 + left) * 47 ^ (mix ^ mix);
        int acc = pivot ^ mix + pivot - (Integer.lowestOneBit(seed) ^ mix);
        // The mode is (mix * left) & 3, so it follows the low two bits of left and mix.
        int mode = mix * left & 3;
        if (mode != 0) {
            int delta;
            if (mode != 1) {
                if (mode == 2) {
                    mix ^= Integer.rotateRight(acc, mix & 0x1f) + (bits ^ bits);
                } else {
                    // Mode 3 replaces acc outright with a shift of bits, then subtracts delta.
                    acc = bits >>> (acc & 0x1f);
                    delta = (mix | left) ^ mix & 0x380;
                    acc -= delta;
                }
            } else {
                delta = (bits + acc) * 111;
                acc -= delta;
            }
        } else {
            acc += mix + bits;
        }
        int sum = mix + (acc + left);
        // Read as (sum - bits) ^ (acc * acc).
        int tail = sum - bits ^ acc * acc;
        // Same guard as mixGcd: the long cast and the added 1 keep both operands at least 1.
        long gA = Math.abs((long) left) + (sum & 0xff) + 1L;
        long gB = Math.abs((long) right) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = gA;
            gA = gB;
            if (gA == 0L) {
                // The gcd is xored with sum ^ rotateLeft(acc, 5) ^ tail.
                return previous ^ (sum ^ Integer.rotateLeft(acc, 5) ^ tail);
            }
            gB = previous % gA;
        }
    }

    // 32) seed rotate
    public int mixIntDeep(int value) {
        int mix = seed ^ value;
        int pivot = Integer.reverseBytes(mix) ^ 0xdcd0825;
        int spread = 0xdcd0825 ^ (Integer.reverseBytes(value) ^ pivot);
        // Read as mix ^ ((spread + spread) * 189 + spread * spread).
        int current = mix ^ (spread + spread) * 189 + spread * spread;
        int rounds = 2;
        // Two passes update spread or pivot; the third check, with rounds at 0, returns.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                // The tail reads current ^ (rotateLeft(spread, 15) - (...)), since - binds tighter
                // than ^.
                return current ^ Integer.rotateLeft(spread, 15)
                        - ((pivot ^ ((pivot | pivot) ^ pivot & 0x213) + (spread - value)) + (spread * spread - (spread ^ spread)));
            }
            // A signed test of current rotated right by pivot's low five bits against 18.
            if (Integer.rotateRight(current, pivot & 0x1f) >= 18) {
                spread = (spread + current) * 173 ^ ((seed | pivot) ^ pivot & 0x155);
            } else {
                pivot += (pivot | pivot) ^ pivot & 0x378;
            }
            rounds = next;
        }
    }

    // last index whose mixed value equals key
    public int locateIndex(int[] data, int key) {
        int mix = seed ^ key;
        int bitCount = Integer.bitCount(mix);
        int pivot = 231540073;
        int acc = bitCount ^ 0xdcd0569;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int foundIndex = -1;
        for (int idx = 0; idx < n; idx++) {
            int value = data[idx];
            // mix cancels out, so step is (reverse(seed) ^ acc) - acc; acc is fixed per call, so
            // step, folded and the new mix come out the same for every element.
            int step = mix - (mix + acc - (Integer.reverse(seed) ^ acc));
            for (int k = 0; k < 2; k++) {
                int shifted = step - Integer.rotateLeft(acc, acc & 0x1f);
                step = shifted ^ (seed ^ acc) - (Integer.reverse(acc) ^ shifted);
            }
            int folded = (Integer.bitCount(step) ^ acc) - (step ^ step);
            mix = (acc + folded) * 949 ^ folded;
            // pivot collects each value, so the compared result at idx depends on the values only
            // through their running sum; reordering earlier elements does not change it.
            pivot = pivot + value - mix * mix;
            // Read as (rotateLeft(pivot, 5) + acc) ^ mix; the last match is returned, or -1.
            if ((Integer.rotateLeft(pivot, 5) + acc ^ mix) == key) {
                foundIndex = idx;
            }
        }
        return foundIndex;
    }

    // groups mixed values into 3 buckets
    public Map<Integer, List<Integer>> groupByThree(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int pivot = 231540422;
        int mix = reverse ^ 0xdcd06c6;
        int bound = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int idx = 0; idx < bound; idx++) {
            int value = values[idx];
            mix ^= (pivot | state) ^ pivot & 0x1ea;
            int blend = state ^ (state ^ state);
            int rounds = 4;
            // Four passes, each moving pivot by a shifted mix and a value-based term, then mix by
            // a seed-based term.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                pivot ^= (mix << (pivot & 0x1f)) - ((blend | value) ^ blend & 0x364);
                mix ^= (seed + blend) * 13 - (blend >>> (pivot & 0x1f));
                rounds = next;
            }
            pivot -= pivot + blend ^ mix * mix;
            // The unsigned shift makes the left side non-negative, so any negative pivot sends
            // control to the first branch.
            if (blend >>> 1 > pivot) {
                pivot = (mix ^ pivot) - (pivot - mix);
            } else {
                blend += mix * blend ^ seed + pivot;
            }
            state = blend ^ (mix ^ pivot) ^ ((seed | pivot) ^ pivot & 0xc9);
            // Buckets are 0..2; -1 becomes 2147483647, which gives bucket 1.
            int bucket = ((Integer.rotateLeft(pivot, 23) ^ state ^ mix) & 0x7fffffff) % 3;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return groups;
    }

    // 27) encode text (read back to front), output chars in the range 32..95
    public String encodeText(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int pivot = 231540259;
        int mix = reverseBytes ^ 0xdcd0623;
        if (text == null) {
            text = "";
        }
        int maxLen = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < maxLen; i++) {
            // Reads the capped text back to front, so output position 0 encodes the last of the
            // first 64 characters.
            char ch = text.charAt(maxLen - 1 - i);
            int temp = mix ^ (mix ^ mix);
            // >>> binds tighter than &, so the mode is (pivot >>> (ch & 0x1f)) & 3 and the
            // character's low five bits pick the shift.
            int mode = pivot >>> (ch & 0x1f) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    pivot ^= state - pivot;
                } else {
                    temp += seed ^ pivot;
                }
            } else {
                temp -= Integer.reverseBytes(pivot) ^ state;
            }
            int t = temp * ch - Integer.rotateLeft(pivot, seed & 0x1f);
            // Equality test of pivot - t with the character code; only then does state change,
            // otherwise mix is rebuilt from t and pivot.
            if (pivot - t == ch) {
                state -= (state | t) ^ state & 0xaa ^ Integer.rotateRight(t, seed & 0x1f);
                mix = t - t * state;
            } else {
                mix = t + ((pivot ^ t) + (pivot << (pivot & 0x1f)));
            }
            // The order matters: state subtracts the pivot just updated, so swapping these two
            // lines changes every output.
            pivot -= state + state;
            state -= pivot + pivot;
            // Read as ((rotateLeft(pivot, 24) - mix) ^ state) & 0x3f, plus 32.
            sb.append((char) (((Integer.rotateLeft(pivot, 24) - mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // per-character weights summed into 11 buckets
    public int[] countBuckets(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int pivot = 231540076;
        int mix = reverseBytes ^ 0xdcd056c;
        if (text == null) {
            text = "";
        }
        int maxLen = Math.min(text.length(), 64);
        // Eleven counters start at 0; null or empty text returns them all zero.
        int[] counts = new int[11];
        for (int i = 0; i < maxLen; i++) {
            char ch = text.charAt(i);
            int blend = mix ^ Integer.rotateRight(state, pivot & 0x1f);
            Integer.rotateLeft(pivot, seed & 0x1f);
            // Each pass assigns the same value, so state ends as seed ^ pivot.
            for (int k = 0; k < 4; k++) {
                state = seed ^ pivot;
            }
            int squared = state ^ state * state;
            mix = blend + (squared - ch);
            // Read as squared ^ (pivot + squared).
            state = squared ^ pivot + squared;
            pivot ^= mix * state - (state + pivot) * 885;
            // Each character adds 1 to 4 to one counter, so the sum of all counts lies between n
            // and 4n for n characters; a mixed value of -1 goes to slot 1.
            counts[((Integer.rotateLeft(pivot, 15) - mix ^ state) & 0x7fffffff) % 11] += (mix & 3) + 1;
        }
        return counts;
    }

    // up to 64 longs
    public List<Long> generateLongs(int count) {
        int mix = seed ^ count;
        int reverse = Integer.reverse(mix);
        int pivot = 231540155;
        int acc = reverse ^ 0xdcd05bb;
        List<Long> out = new ArrayList<>();
        int maxIter = Math.min(64, Math.max(0, count));
        for (int i = 0; i < maxIter; i++) {
            // mix is overwritten on each pass and pivot does not change here, so the k = 1 pass
            // decides it: (shifted | 1) ^ (shifted & 0x1d4).
            for (int k = 0; k < 2; k++) {
                int current = seed;
                int shifted = (pivot << (current & 0x1f)) + (current + pivot);
                mix = (shifted | k) ^ shifted & 0x1d4;
            }
            // Read as acc ^ (acc + pivot).
            int blend = acc ^ acc + pivot;
            acc = blend ^ (Integer.reverse(blend) ^ mix ^ (mix + blend) * 915);
            pivot ^= Integer.lowestOneBit(mix) ^ acc;
            mix ^= (mix + pivot) * 713 ^ ((acc | mix) ^ acc & 0x39c);
            // High word rotateLeft(pivot, 22) ^ mix ^ acc, low word pivot as unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(pivot, 22) ^ mix ^ acc) << 32 ^ pivot & 0xffffffffL));
        }
        return out;
    }

    // counts trimmed keys with a hashed hex suffix
    public Map<String, Integer> countSuffixedKeys(String[] keys) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int pivot = 231540676;
        int mix = reverseBytes ^ 0xdcd07c4;
        // Only the first 32 keys are counted; null keys count under the bare suffix.
        int bound = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < bound; idx++) {
            String k = keys[idx];
            int code;
            if (k == null) {
                code = 0;
            } else {
                code = k.hashCode();
            }
            // Read as state ^ (rotateLeft(mix, state) + rotateLeft(pivot, seed)), with each
            // rotation distance taken from the low five bits.
            int blend = state ^ Integer.rotateLeft(mix, state & 0x1f) + Integer.rotateLeft(pivot, seed & 0x1f);
            // The branch index is the low two bits of mix with its top set bit cleared.
            int mode = (Integer.highestOneBit(mix) ^ mix) & 3;
            int count = 1;
            int delta;
            int current;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        blend -= mix + mix - (Integer.lowestOneBit(code) ^ pivot);
                    } else {
                        delta = (blend << (pivot & 0x1f)) + ((mix | blend) ^ mix & 0x267);
                        mix ^= delta;
                    }
                } else {
                    current = seed;
                    delta = current ^ blend;
                    mix ^= delta;
                }
            } else {
                current = seed;
                delta = current ^ blend;
                mix ^= delta;
            }
            // Read as (blend ^ (mix - code)) + (...), so the key's hash enters through mix - code.
            int folded = (blend ^ mix - code) + ((pivot >>> (seed & 0x1f)) + (Integer.bitCount(pivot) ^ pivot));
            int latest = seed;
            pivot ^= mix - latest;
            // state carries to the next key, so a repeated string can get a different suffix and a
            // separate entry.
            state = (folded + code) * 965 ^ latest * pivot;
            String raw = keys[idx];
            // Suffix is 0 to 1f in hex after the trimmed key, the same form as countHashedKeys.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(pivot, 28) + mix ^ state) & 0x1f);
            Integer existing = counts.get(key);
            if (existing != null) {
                count = 1 + existing.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    // 31) seed accumulate
    public int mixIntTail(int value) {
        int mix = seed ^ value;
        int factor = Integer.bitCount(mix) ^ 0xdcd088c;
        // Read as 231540876 - (rotateRight(mix, mix & 0x1f) ^ (231540876 + mix)).
        int pivot = 231540876 - (Integer.rotateRight(mix, mix & 0x1f) ^ 231540876 + mix);
        // Read as mix - (pivot ^ value ^ (pivot - value)).
        int current = mix - (pivot ^ value ^ pivot - value);
        int mode = ((pivot | pivot) ^ pivot & 0xd5) & 3;
        int rounds = 2;
        if (mode != 0) {
            if (mode != 1) {
                if (mode != 2) {
                    factor = current - pivot;
                } else {
                    pivot -= seed + pivot ^ current + pivot;
                }
            } else {
                current = factor * current - Integer.rotateLeft(pivot, current & 0x1f);
            }
        } else {
            current ^= factor + current;
        }
        // Two passes; an exact equality with factor chooses between updating current and
        // rebuilding pivot.
        do {
            if (((pivot | current) ^ pivot & 0x267) == factor) {
                current += (pivot ^ value) + (pivot + current) * 501;
            } else {
                pivot = seed + pivot - (pivot ^ Integer.highestOneBit(current));
            }
        } while (--rounds > 0);
        int tail = current - (seed ^ pivot);
        // Read as (rotateLeft(factor >>> (tail & 0x1f), 5) + factor) ^ tail.
        return Integer.rotateLeft(factor >>> (tail & 0x1f), 5) + factor ^ tail;
    }

    // 21) distort doubles with state evolution
    public double[] scaleDoublesMix(double[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int pivot = 231540843;
        int mix = reverse ^ 0xdcd086b;
        int bound;
        if (arr == null) {
            bound = 0;
        } else {
            bound = Math.min(arr.length, 32);
        }
        double[] out = new double[bound];
        for (int idx = 0; idx < bound; idx++) {
            int bits = (int) Double.doubleToLongBits(arr[idx]);
            int rounds = 2;
            // Two passes with rounds 2 then 1, so mix loses mix >>> 2 and then mix >>> 1; pivot
            // takes in the value bits both times.
            do {
                pivot = (pivot & 0x3a0 ^ (seed | pivot)) - mix * bits;
                mix -= mix >>> (rounds & 0x1f);
            } while (--rounds > 0);
            int acc = (state ^ pivot) + (mix + state) * 33;
            int delta = pivot - (pivot * state ^ Integer.rotateLeft(state, bits & 0x1f));
            Integer.lowestOneBit(delta);
            // Two passes of doubling and multiplying by 231 multiply acc by 462 squared, 213444,
            // with int wraparound.
            for (int k = 0; k < 2; k++) {
                acc = (acc + acc) * 231;
            }
            pivot = delta * bits + (Integer.highestOneBit(seed) ^ delta);
            mix = (Integer.reverse(acc) ^ pivot ^ (Integer.highestOneBit(bits) ^ state)) + acc;
            // Multiplier 1 to 128 over |mix| + 1; mix was just rebuilt from acc and pivot, so the
            // divisor follows this value's bits.
            out[idx] = arr[idx] * (((Integer.rotateLeft(pivot, 9) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    // 22) per-element int mix
    public int[] mixIntArray(int[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int pivot = 231540324;
        int mix = reverseBytes ^ 0xdcd0664;
        int index = 0;
        int bound;
        if (arr == null) {
            bound = 0;
        } else {
            bound = Math.min(arr.length, 32);
        }
        int[] out = new int[bound];
        for (; index < bound; index++) {
            int value = arr[index];
            int shift = value & 0x1f;
            // Read as (mix + ((pivot >>> (mix & 0x1f)) - (state + pivot))) ^ ((pivot >> shift) +
            // rotateRight(state, shift)).
            mix = mix + ((pivot >>> (mix & 0x1f)) - (state + pivot)) ^ (pivot >> shift) + Integer.rotateRight(state, shift);
            int blend = state ^ (Integer.highestOneBit(state) ^ state) + Integer.rotateRight(pivot, seed & 0x1f);
            int next;
            // A signed test of blend * pivot against pivot picks how next is built and whether the
            // value reaches mix here.
            if (blend * pivot >= pivot) {
                mix ^= (pivot | pivot) ^ pivot & 0xbc ^ mix + value;
                next = blend + ((pivot | blend) ^ pivot & 0x282 ^ (Integer.reverseBytes(pivot) ^ pivot));
            } else {
                next = blend ^ blend - pivot + (blend >>> shift);
            }
            state = next + Integer.rotateRight(pivot, mix & 0x1f);
            pivot ^= (mix + value) * 27 + ((value | pivot) ^ pivot & 0x184);
            // Read as (rotateLeft(pivot, 29) - mix) ^ state; state and pivot carry over, so each
            // output depends on all earlier inputs.
            out[index] = Integer.rotateLeft(pivot, 29) - mix ^ state;
        }
        return out;
    }

    // 24) per-character weights summed into 7 buckets
    public int[] bucketCounts(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int pivot = 231540040;
        int mixFactor = reverse ^ 0xdcd0548;
        if (text == null) {
            text = "";
        }
        int maxLen = Math.min(text.length(), 64);
        // Seven counters, all zero for null or empty text.
        int[] counts = new int[7];
        for (int i = 0; i < maxLen; i++) {
            char c = text.charAt(i);
            int current = seed;
            int doubled = mixFactor + (mixFactor + current);
            mixFactor = doubled - (doubled * current ^ ((state | c) ^ state & 0x37b));
            int mode = mixFactor * mixFactor & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        state += (mixFactor >> (mixFactor & 0x1f)) + Integer.rotateLeft(state, c & 0x1f);
                    } else {
                        state ^= state + c;
                    }
                } else {
                    pivot += current * mixFactor;
                }
            } else {
                mixFactor += state ^ state;
            }
            // The terms are taken from pivot and mixFactor as they stand now, before the loop
            // below lowers state.
            int[] terms = new int[4];
            int blend = pivot ^ (Integer.lowestOneBit(pivot) ^ mixFactor);
            pivot = ((blend | mixFactor) ^ mixFactor & 0x112) + (state ^ blend);
            state += Integer.rotateLeft(mixFactor, mixFactor & 0x1f);
            terms[0] = pivot >> (seed & 0x1f);
            terms[1] = mixFactor * pivot;
            terms[2] = Integer.rotateLeft(mixFactor, c & 0x1f);
            terms[3] = Integer.reverse(pivot) ^ mixFactor;
            // Four passes subtract each term times mixFactor, so state ends lower by the sum of
            // all four products.
            for (int k = 0; k < 4; k++) {
                state -= terms[k] * mixFactor;
            }
            // Each character adds 1 to 4 to one of the seven counters; a mixed value of -1 lands
            // in slot 1.
            counts[((Integer.rotateLeft(pivot, 10) + mixFactor ^ state) & 0x7fffffff) % 7] += (mixFactor & 3) + 1;
        }
        return counts;
    }

    // 23) last index whose mixed value equals key
    public int searchIndex(int[] data, int key) {
        int mix = seed ^ key;
        int reverse = Integer.reverse(mix);
        int pivot = 231540239;
        int acc = reverse ^ 0xdcd060f;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int foundIndex = -1;
        for (int i = 0; i < n; i++) {
            int d = data[i];
            int sum = mix + (pivot ^ d);
            acc -= acc + d;
            for (int k = 0; k < 4; k++) {
                acc -= pivot + acc;
            }
            mix = sum - ((seed | sum) ^ sum & 0x1f0);
            // lowestOneBit(d) is 0 only for d = 0, and x ^ acc equals acc only when x is 0, so
            // this branch runs exactly for zero elements.
            if ((Integer.lowestOneBit(d) ^ acc) == acc) {
                pivot -= mix + pivot ^ acc >>> (acc & 0x1f);
                acc += (Integer.bitCount(pivot) ^ mix) + (Integer.reverse(pivot) ^ mix);
            } else {
                mix += Integer.rotateRight(acc, mix & 0x1f);
            }
            // Read as rotateLeft(pivot, 30) ^ mix ^ acc; the last matching index is kept, or -1.
            if ((Integer.rotateLeft(pivot, 30) ^ mix ^ acc) == key) {
                foundIndex = i;
            }
        }
        return foundIndex;
    }

    // 28) text hash
    public int mixTextHash(String text, int key) {
        int mix = key ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int diff = 231540778;
        int factor = reverseBytes ^ 0xdcd082a;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int acc = diff - ((mix | mix) ^ mix & 0x189);
            int sum = mix + factor;
            // When mix + factor is not 30, next becomes factor + factor - seed - 2 * factor; at
            // exactly 30 it takes sum * 781.
            int next = factor + (sum != 30 ? factor - seed - (factor + factor) : sum * 781);
            factor = next + (acc >> (next & 0x1f));
            int rounds = 4;
            // Four passes with remaining 3, 2, 1 and 0, each xoring remaining into factor's
            // update.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc += (mix << (mix & 0x1f)) + ((mix | ch) ^ mix & 0x206);
                factor ^= (Integer.lowestOneBit(mix) ^ acc) + (factor ^ remaining);
                rounds = remaining;
            }
            // This works out to ch - factor, so the character reaches the next round through mix.
            mix = acc - factor - (acc - ch);
            diff = acc ^ mix ^ Integer.rotateLeft(acc, acc & 0x1f);
        }
        // Read as rotateLeft(diff, 1) ^ mix ^ factor.
        return Integer.rotateLeft(diff, 1) ^ mix ^ factor;
    }

    /**
     * Combines two ints and the seed into one int: pivot comes from the byte-reversed xor of both
     * inputs, two fixed rounds adjust acc, and left is folded in once more, so the order of the
     * arguments matters.
     */
    public int combinePair(int left, int right) {
        int mix = right ^ left ^ seed;
        int acc = 0xdcd083a ^ Integer.reverseBytes(mix);
        int pivot = acc - mix ^ Integer.rotateRight(mix, acc & 0x1f);
        int rounds = 2;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // An exact test of (lowestOneBit(seed) ^ pivot) against 9; pivot does not change in
            // this loop, so both passes take the same branch.
            if ((Integer.lowestOneBit(seed) ^ pivot) == 9) {
                acc ^= Integer.rotateLeft(pivot, mix & 0x1f);
            } else {
                acc += seed + mix;
            }
            rounds = next;
        }
        int folded = acc ^ (Integer.rotateLeft(acc, seed & 0x1f) ^ (pivot + mix) * 677);
        int blend = mix ^ (Integer.reverse(pivot) ^ mix) + (left ^ pivot) ^ ((seed + pivot) * 515 ^ Integer.rotateLeft(folded, folded & 0x1f));
        // Read as blend ^ (rotateLeft(pivot, 24) - (folded - (blend >> (pivot & 0x1f)))).
        return blend ^ Integer.rotateLeft(pivot, 24) - (folded - (blend >> (pivot & 0x1f)));
    }

    // 30) text hash (text read back to front)
    public int hashTextSalt(String text, int key) {
        int mix = key ^ seed;
        int bitCount = Integer.bitCount(mix);
        int pivot = 231540874;
        int acc = bitCount ^ 0xdcd088a;
        if (text == null) {
            text = "";
        }
        int maxLen = Math.min(text.length(), 64);
        for (int i = 0; i < maxLen; i++) {
            // Characters are read from the back of the first 64, so "ab" and "ba" take opposite
            // paths.
            char ch = text.charAt(maxLen - 1 - i);
            // Read as pivot ^ (pivot * pivot + seed * mix).
            int val = pivot ^ pivot * pivot + seed * mix;
            int temp;
            // Read as (mix << (mix & 0x1f)) != acc; the character enters temp only in the first
            // branch, but it reaches acc and pivot below either way.
            if (mix << (mix & 0x1f) != acc) {
                val ^= (val + acc) * 29 ^ val + mix;
                temp = acc - (val + ch);
            } else {
                temp = acc ^ acc >>> (val & 0x1f);
            }
            int blend = (temp + val) * 247 - (temp ^ Integer.bitCount(mix));
            acc = mix - ch ^ (blend & 0xbd ^ (seed | blend));
            mix -= Integer.rotateRight(mix, ch & 0x1f);
            // pivot restarts from the character plus acc, so only the current character and acc
            // shape the next val.
            pivot = ch + acc - (val - val);
        }
        // Read as (rotateLeft(pivot, 1) + acc) ^ mix.
        return Integer.rotateLeft(pivot, 1) + acc ^ mix;
    }

    // scales each value by a factor derived from the running state
    public double[] distortDoubles(double[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int pivot = 231540137;
        int mix = reverseBytes ^ 0xdcd05a9;
        int index = 0;
        int bound;
        if (arr == null) {
            bound = 0;
        } else {
            bound = Math.min(arr.length, 32);
        }
        double[] out = new double[bound];
        for (; index < bound; index++) {
            int bits = (int) Double.doubleToLongBits(arr[index]);
            int rounds = 3;
            // Three passes multiply mix by the value's low 32 bits, so mix takes them cubed; for
            // 1.0, whose low bits are all zero, mix becomes 0 here.
            do {
                mix *= bits;
                state -= (pivot + state) * 661 - Integer.rotateRight(mix, mix & 0x1f);
            } while (--rounds > 0);
            pivot -= mix ^ seed;
            // mix is rebuilt from the new pivot, so the divisor below no longer depends on the
            // product above.
            mix = (pivot + pivot) * 807;
            out[index] = arr[index] * (((Integer.rotateLeft(pivot, 5) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Hashes up to 64 characters with a key: each character moves step, pivot and mix in turn,
     * while acc, set once from key and seed, stays fixed and feeds every step and the final
     * result.
     */
    public int digestText(String text, int key) {
        int mix = key ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int pivot = 231540925;
        int acc = reverseBytes ^ 0xdcd08bd;
        if (text == null) {
            text = "";
        }
        int maxLen = Math.min(text.length(), 64);
        for (int i = 0; i < maxLen; i++) {
            char ch = text.charAt(i);
            // Read as mix + (((pivot + ch) * 253) ^ (acc - mix)).
            int step = mix + ((pivot + ch) * 253 ^ acc - mix);
            pivot += seed * step;
            Integer.reverseBytes(step);
            // Two passes, each adding pivot ^ step to step.
            for (int k = 0; k < 2; k++) {
                step += pivot ^ step;
            }
            mix = step + Integer.rotateLeft(acc, ch & 0x1f);
        }
        // Read as (rotateLeft(pivot, 20) - acc) ^ mix.
        return Integer.rotateLeft(pivot, 20) - acc ^ mix;
    }

    // mixes each value, then insertion-sorts the result (descending when the flag is set)
    public int[] mixAndSort(int[] values, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int pivot = 231540066;
        int mix = reverse ^ 0xdcd0562;
        int index = 0;
        int bound;
        if (values == null) {
            bound = 0;
        } else {
            bound = Math.min(values.length, 32);
        }
        int[] out = new int[bound];
        int start;
        while (true) {
            // start is reset to 1 on each pass, so the sort below begins at index 1; with 0 or 1
            // outputs it does nothing.
            start = 1;
            if (index >= bound) {
                break;
            }
            int value = values[index];
            mix -= (mix >>> (seed & 0x1f)) + (Integer.highestOneBit(mix) ^ state);
            int rounds = 4;
            do {
                // reverseBytes moves the small counter into the top byte, so reverseBytes(4) is
                // 0x04000000, before the signed comparison with 23.
                if ((Integer.reverseBytes(rounds) ^ pivot) < 23) {
                    pivot = (pivot + state) * 689 + (pivot - pivot);
                } else {
                    int shift = pivot & 0x1f;
                    int rotateRight = Integer.rotateRight(mix, shift);
                    mix ^= Integer.rotateRight(pivot, shift) ^ rotateRight;
                }
            } while (--rounds > 0);
            int mode = Integer.rotateRight(state, mix & 0x1f) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        pivot += state;
                    } else {
                        pivot ^= Integer.rotateLeft(pivot, value & 0x1f) + (state - value);
                    }
                } else {
                    state -= state * state ^ state + mix;
                }
            } else {
                mix += Integer.rotateRight(state, pivot & 0x1f) ^ state >> (state & 0x1f);
            }
            int blend = state - (pivot + pivot ^ value + state);
            state = blend - (Integer.highestOneBit(seed) ^ blend);
            // Read as (rotateLeft(pivot, 24) + mix) ^ state, written at the same index as its
            // input before any sorting.
            out[index] = Integer.rotateLeft(pivot, 24) + mix ^ state;
            index++;
        }
        for (; start < bound; start++) {
            int current = out[start];
            int pos;
            // Ascending shifts larger entries right, descending shifts smaller ones, and equal
            // values keep their order; [5, 3, 4] ascending becomes [3, 4, 5].
            for (pos = start - 1; pos >= 0 && (descending ? out[pos] < current : out[pos] > current); pos--) {
                out[pos + 1] = out[pos];
            }
            // The scan stops one slot left of the gap, so pos is moved back to the gap before the
            // value is placed.
            pos++;
            out[pos] = current;
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to a mixed int, carrying state, pivot and mix from element to
     * element, so each output depends on every earlier input as well as on its own.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int pivot = 231540024;
        int mix = bitCount ^ 0xdcd0538;
        int bound;
        if (values == null) {
            bound = 0;
        } else {
            bound = Math.min(values.length, 32);
        }
        int[] out = new int[bound];
        for (int idx = 0; idx < bound; idx++) {
            int[] terms = new int[3];
            int value = values[idx];
            int delta = mix - (state * state - (mix >>> (value & 0x1f)));
            // The pivot terms cancel, leaving value's lowest set bit: 12 gives 4 and 0 gives 0.
            int low = pivot ^ (Integer.lowestOneBit(value) ^ pivot);
            pivot = low - ((state + delta) * 989 + ((state | low) ^ state & 0x40));
            terms[0] = delta + pivot;
            terms[1] = delta - state;
            terms[2] = (state + value) * 913;
            // Three passes, each xoring pivot with the bit-reversed seed and subtracting one term
            // times delta.
            for (int k = 0; k < 3; k++) {
                pivot = (pivot ^ Integer.reverse(seed)) - terms[k] * delta;
            }
            mix = delta + ((value ^ pivot) + (state ^ delta));
            // Read as (rotateLeft(pivot, 20) + mix) ^ state.
            out[idx] = Integer.rotateLeft(pivot, 20) + mix ^ state;
        }
        return out;
    }
}
