package hashing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import scrambling.IntScrambler;

/**
 * Deterministic integer mixing routines keyed by seed. Every method except mixWithHelper reads no
 * field but seed, so equal seed and arguments give equal results, and changing the public seed
 * changes every output. All int and long arithmetic wraps on overflow without any check. Inputs
 * are capped: strings to their first 64 characters, arrays to their first 32 elements, and
 * matrices to 16 rows by 16 columns; anything past the cap is ignored. A null argument behaves
 * like an empty one. Shift and rotate distances are masked to 0..31, the same range Java uses for
 * int shift counts.
 */
public final class HashMixer5 {
    public int seed = 679_183;
    public final long salt;

    public HashMixer5() {
        salt = 955574307L;
    }

    public int mixInt(int value) {
        int mixed = seed ^ value;
        int bitCount = Integer.bitCount(mixed);
        int loopState = 955574778;
        int key = bitCount ^ 0x38f4e9fa;
        int rounds = 3;
        // Always runs exactly three rounds, with next taking 2, 1 and 0 as the rotation distance.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if (Integer.rotateLeft(key, next & 0x1f) < mixed) {
                mixed += Integer.reverse(loopState) ^ mixed;
            } else {
                loopState += mixed - loopState;
            }
            rounds = next;
        }
        // ^ binds looser than -, so this is key ^ (mixed - seed).
        int tail = key ^ mixed - seed;
        // & binds tighter than ^, so the bracket is (value | mixed) ^ (mixed & 0xf5). The + tail
        // is added before the final ^ mixed.
        return Integer.rotateLeft(((value | mixed) ^ mixed & 0xf5) + (tail + tail), 29) + tail ^ mixed;
    }

    public List<String> chunkString(String value) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 955574575;
        int mix = reverseBytes ^ 0x38f4e92f;
        if (value == null) {
            value = "";
        }
        // Only the first 64 characters are used, but they are read from last to first. Each chunk
        // therefore holds reversed text: "abc" is visited as c, b, a. Joining the chunks gives the
        // reversed prefix.
        int len = Math.min(value.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char c = value.charAt(len - 1 - index);
            int temp = acc - ((Integer.reverse(c) ^ state) - state * state);
            int branch = seed + mix & 3;
            if (branch != 0) {
                if (branch != 1 && branch == 2) {
                    state -= Integer.rotateRight(temp, mix & 0x1f);
                }
            } else {
                temp = (state << (state & 0x1f)) - (mix & 0x3a4 ^ (mix | state));
            }
            acc = temp + ((seed ^ state) - (Integer.bitCount(c) ^ temp));
            mix = Integer.highestOneBit(seed) ^ state;
            builder = builder.append((char) c);
            // the mixed state decides where the current chunk ends
            if (((Integer.rotateLeft(acc, 27) - mix ^ state) & 4) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // The trailing partial chunk is kept. A flush only happens right after an append, so no
        // chunk is ever empty, and a null or empty input yields an empty list.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    public int hashStringWithSeed(String value, int extraSeed) {
        int mixed = extraSeed ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int loopState = 955575147;
        int acc = bitCount ^ 0x38f4eb6b;
        if (value == null) {
            value = "";
        }
        int len = Math.min(value.length(), 64);
        for (int index = 0; index < len; index++) {
            char c = value.charAt(index);
            int step = acc + ((loopState | c) ^ loopState & 0x107);
            loopState ^= Integer.rotateRight(mixed, mixed & 0x1f);
            acc = step + (Integer.highestOneBit(c) ^ step);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Rotating by seed & 0x1f leaves a value unchanged when that distance is 0, so a
                // seed that is a multiple of 32 always takes the else branch. The default seed
                // 679_183 gives a distance of 15.
                if (Integer.rotateLeft(loopState, seed & 0x1f) != loopState) {
                    mixed += mixed - mixed ^ (Integer.highestOneBit(mixed) ^ loopState);
                } else {
                    mixed ^= (loopState + mixed) * 571 - ((acc | loopState) ^ acc & 0xbd);
                }
                rounds = next;
            }
        }
        return Integer.rotateLeft(loopState, 24) + acc ^ mixed;
    }

    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 955574585;
        int mix = reverseBytes ^ 0x38f4e939;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (; index < count; index++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern. Doubles that differ
            // only in sign, exponent or high mantissa bits therefore feed the same bits into the
            // mix.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int step = mix + (mix + state) * 91 - (acc - bits ^ state - acc);
            int next = acc - (step + acc - step * bits);
            // As in hashStringWithSeed, a seed that is a multiple of 32 makes the rotation a no-op
            // and forces the else branch.
            if (Integer.rotateLeft(next, seed & 0x1f) != next) {
                acc = next - (state >>> (state & 0x1f));
                step = Integer.rotateRight(acc, step & 0x1f);
            } else {
                acc = (next >> (seed & 0x1f)) - (bits + state);
            }
            mix = step ^ (step >>> (state & 0x1f)) - step * acc;
            // Math.abs runs on the double, because Math.abs(int) would leave Integer.MIN_VALUE
            // negative. The divisor is therefore at least 1.0, and the multiplier is 1..128.
            // Masked bits of 0x7f with mix 0 scale a value by 128.0. Since the factor is positive
            // and finite, zero keeps its sign, NaN stays NaN and infinities stay infinite.
            result[index] = values[index] * (((Integer.rotateLeft(acc, 22) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    public int[] transformInts(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 955574654;
        int mix = reverseBytes ^ 0x38f4e97e;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (; index < count; index++) {
            int value = values[index];
            int seedValue = seed;
            // & binds tighter than ^, so the left side is (mix | seedValue) ^ (mix & 0x350),
            // compared as signed ints.
            if (((mix | seedValue) ^ mix & 0x350) >= value) {
                state ^= state * acc - (seedValue + mix);
                mix = acc * acc - (mix + acc);
            } else {
                acc += (mix >> (state & 0x1f)) + (Integer.highestOneBit(mix) ^ mix);
            }
            int step = mix + (mix >> (acc & 0x1f));
            acc -= (step + acc) * 513;
            mix = (step + seed) * 837;
            result[index] = Integer.rotateLeft(acc, 2) + mix ^ state;
        }
        return result;
    }

    public List<String> splitByHash(String value) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x38f4e865;
        if (value == null) {
            value = "";
        }
        // Like chunkString, this reads the first 64 characters in reverse order, so the joined
        // pieces form the reversed prefix.
        int len = Math.min(value.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < len; index++) {
            int[] parts = new int[4];
            char c = value.charAt(len - 1 - index);
            state ^= 955574373 - mix ^ (Integer.highestOneBit(state) ^ state);
            int seedValue = seed;
            parts[0] = state << (seedValue & 0x1f);
            parts[1] = state - mix;
            parts[2] = (seedValue | mix) ^ mix & 0xf5;
            parts[3] = 955574373 + c;
            for (int k = 0; k < 4; k++) {
                mix ^= mix >> (parts[k] & 0x1f) ^ (Integer.highestOneBit(mix) ^ mix);
            }
            int base = (seed + 955574373) * 699;
            int next;
            if ((state + c) * 845 != c) {
                state += Integer.lowestOneBit(c) ^ base;
                next = base - (c ^ 0x40);
            } else {
                next = base ^ base + c - (Integer.lowestOneBit(base) ^ 0x38f4e865);
            }
            mix = next - (seed + state);
            builder = builder.append((char) c);
            // Three low bits must all be zero to end a piece here, against the single bit tested
            // in chunkString.
            if (((Integer.rotateLeft(955574373, 17) + mix ^ state) & 7) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    public int[] sortInts(int[] values, boolean desc) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 955575068;
        int mix = reverse ^ 0x38f4eb1c;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        // The array that gets sorted holds derived values, not the inputs, so the result is not a
        // permutation of values. Its length is min(values.length, 32).
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int[] parts = new int[3];
            int value = values[index];
            int seedValue = seed;
            int step = mix - (acc + seedValue) * 733;
            mix = step - (((state | step) ^ state & 0x13) + (acc >> (seedValue & 0x1f)));
            parts[0] = value * mix;
            parts[1] = acc << (state & 0x1f);
            parts[2] = Integer.rotateRight(state, mix & 0x1f);
            for (int k = 0; k < 3; k++) {
                mix ^= (parts[k] | acc) ^ acc & 0x3ce;
            }
            state = (mix | acc) ^ mix & 0x280;
            acc += acc + mix ^ mix * acc;
            out[index] = Integer.rotateLeft(acc, 4) ^ state ^ mix;
        }
        // selection sort, descending when desc is set
        for (int i = 0; i < out.length; i++) {
            int pick = i;
            // With at most 32 elements, this quadratic scan makes at most 496 comparisons.
            for (int j = i + 1; j < out.length; j++) {
                if (desc ? out[j] > out[pick] : out[j] < out[pick]) {
                    pick = j;
                }
            }
            int tmp = out[i];
            out[i] = out[pick];
            out[pick] = tmp;
        }
        return out;
    }

    public int hashWithKey(String value, int key) {
        int mixed = key ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int loopState = 955575251;
        int acc = bitCount ^ 0x38f4ebd3;
        if (value == null) {
            value = "";
        }
        int len = Math.min(value.length(), 64);
        for (int index = 0; index < len; index++) {
            char c = value.charAt(index);
            int step = mixed ^ (acc ^ acc) + (mixed ^ c);
            mixed = step - ((step | step) ^ step & 0x349);
            acc += loopState >>> (c & 0x1f);
            loopState = (seed + acc) * 269 ^ c + mixed;
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int folded = loopState ^ acc;
                mixed = folded - (folded - folded);
                rounds = next;
            }
        }
        return Integer.rotateLeft(loopState, 9) - acc ^ mixed;
    }

    public long combineLongs(int left, int right) {
        int mixed = left ^ right ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int key = reverseBytes ^ 0x38f4eac0;
        int first = mixed ^ (955574976 + key) * 843;
        int state = seed;
        int second = key - ((key ^ state) + reverseBytes);
        int third = second + ((Integer.reverse(state) ^ second) - (second - second));
        int low = first + (((first | first) ^ first & 0xb5) - (955574976 - first));
        int high = third - (low >> (seed & 0x1f) ^ Integer.rotateLeft(955574976, 0));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // at least 1 means the starting value is never zero.
        long remainder = Math.abs((long) left) + (low & 0xff) + 1L;
        // The divisor is at least 193, so Euclid below always starts with two positive values and
        // ends. With left 0, right 0 and low & 0xff equal to 0, the start pair is 1 and 193. The
        // remainders then run 193, 1, 0, and previous is 1 when the loop returns.
        long divisor = Math.abs((long) right) + 192 + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long previous = remainder;
            remainder = divisor;
            if (remainder == 0L) {
                // The int on the right is sign-extended to long. previous stays below 2^32, so the
                // upper 32 bits of the result are all ones when that int is negative and all zeros
                // otherwise.
                return previous ^ (low ^ Integer.rotateLeft(955574976, 30) ^ high);
            }
            divisor = previous % remainder;
        }
    }

    public double[] mixDoubles(double[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 955575065;
        int mix = reverseBytes ^ 0x38f4eb19;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (; index < count; index++) {
            Double.doubleToLongBits(values[index]);
            int rounds = 4;
            do {
                state -= mix ^ acc;
                mix += mix - acc;
            } while (--rounds > 0);
            int seedValue = seed;
            int step = (acc ^ ((acc | seedValue) ^ acc & 0x1db ^ mix - acc)) - (state - state);
            int next = step - (mix * step ^ (step ^ state));
            acc = next + ((seedValue + next) * 737 - (mix - state));
            state += mix ^ state;
            // Same scaling rule as scaleDoubles: a factor of 1..128 divided by |mix| + 1.
            result[index] = values[index] * (((Integer.rotateLeft(acc, 11) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    public int foldString(String value, int extra) {
        int mixed = extra ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int loopState = 955575033;
        int acc = bitCount ^ 0x38f4eaf9;
        if (value == null) {
            value = "";
        }
        int len = Math.min(value.length(), 64);
        for (int index = 0; index < len; index++) {
            char c = value.charAt(index);
            for (int k = 0; k < 4; k++) {
                if (loopState - mixed >= k) {
                    acc += (acc | loopState) ^ acc & 0x261;
                } else {
                    mixed += acc ^ k;
                }
            }
            int step;
            if (((loopState | mixed) ^ loopState & 3) == 13) {
                int seedValue = seed;
                step = mixed ^ ((acc | seedValue) ^ acc & 0x12d);
                loopState ^= loopState + loopState - (seedValue + acc) * 135;
            } else {
                step = loopState ^ loopState;
            }
            int next = loopState + ((step + loopState) * 187 ^ Integer.rotateLeft(acc, loopState & 0x1f));
            int current = seed;
            acc += next - current + (current + step);
            int shift = c & 0x1f;
            loopState = Integer.rotateRight(next - (((step | step) ^ step & 0x222) + (acc << shift)), shift);
            mixed = step - (step + loopState - ((c | step) ^ step & 0x375));
        }
        return Integer.rotateLeft(loopState, 10) - acc ^ mixed;
    }

    public String[] tokenize(String value) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 955574994;
        int mix = reverseBytes ^ 0x38f4ead2;
        if (value == null) {
            value = "";
        }
        // Reads the first 64 characters in reverse order, as chunkString does. The returned array
        // keeps the list's order.
        int len = Math.min(value.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char c = value.charAt(len - 1 - index);
            mix += (state + c) * 869;
            acc = acc << (seed & 0x1f) ^ mix * c;
            for (int k = 0; k < 2; k++) {
                state ^= mix >> (acc & 0x1f);
            }
            int branch = ((mix | c) ^ mix & 0x2ad) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix ^= state >>> (c & 0x1f);
                    } else {
                        state += state - c;
                    }
                } else {
                    state += acc + c;
                }
            } else {
                mix += Integer.rotateLeft(acc, c & 0x1f);
            }
            state += (acc + acc) * 327;
            builder = builder.append((char) c);
            if (((Integer.rotateLeft(acc, 9) + mix ^ state) & 7) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    public List<String> splitWords(String value) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 955574573;
        int mix = reverse ^ 0x38f4e92d;
        if (value == null) {
            value = "";
        }
        // Reads the first 64 characters in reverse order. A piece ends when bits 1 and 2 of the
        // mixed value are both zero.
        int len = Math.min(value.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char c = value.charAt(len - 1 - index);
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix -= state + c ^ acc - mix;
                state = acc ^ mix;
                rounds = remaining;
            }
            mix ^= (state + acc) * 367 ^ mix + state;
            int next = acc - (mix - mix);
            if (mix >> (next & 0x1f) == state) {
                mix += (next + state) * 189 - (seed + state) * 417;
            } else {
                state -= state ^ 1;
            }
            acc = next + Integer.rotateLeft(mix, seed & 0x1f);
            builder = builder.append((char) c);
            if (((Integer.rotateLeft(acc, 12) ^ state ^ mix) & 6) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    public Map<String, Integer> countOccurrences(String[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 955574383;
        int mix = bitCount ^ 0x38f4e86f;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // LinkedHashMap keeps keys in first-seen order. A put on an existing key updates its count
        // without moving it.
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String entry = values[index];
            int hash;
            if (entry == null) {
                // A null entry feeds hash 0 into the mix and is counted under the empty string
                // plus a suffix.
                hash = 0;
            } else {
                hash = entry.hashCode();
            }
            state += (mix | hash) ^ mix & 0x1d3;
            acc ^= (mix + mix) * 521;
            mix -= Integer.rotateLeft(acc, acc & 0x1f);
            int branch = (Integer.lowestOneBit(acc) ^ acc) & 3;
            int occurrences = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state += Integer.rotateRight(mix, seed & 0x1f) - mix * state;
                        } else {
                            acc += (hash + mix) * 755;
                        }
                    } else {
                        mix ^= Integer.rotateRight(acc, seed & 0x1f) + (acc - hash);
                    }
                } else {
                    state ^= ((mix | acc) ^ mix & 0x2dc) - (hash + acc) * 207;
                }
            } else {
                acc ^= (state + acc) * 283;
            }
            String raw = values[index];
            // The key is the trimmed string plus one or two hex digits for a value in 0..31 ("0"
            // to "1f"). The suffix depends on state carried from earlier entries, so the same
            // input string can be counted under different keys.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 13) + mix ^ state) & 0x1f);
            Integer previous = counts.get(key);
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            counts.put(key, occurrences);
        }
        return counts;
    }

    public List<String> segmentText(String value) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 955574639;
        int mix = reverseBytes ^ 0x38f4e96f;
        if (value == null) {
            value = "";
        }
        int len = Math.min(value.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < len; index++) {
            // Reads in reverse order. A piece ends whenever bit 1 of the mixed value is zero.
            char c = value.charAt(len - 1 - index);
            int temp = state & 0x3c9 ^ (state | mix);
            int sum = temp + acc;
            int branch = sum & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        temp += Integer.bitCount(temp) ^ mix;
                    } else {
                        temp ^= (temp | mix) ^ temp & 0x175;
                    }
                } else {
                    mix ^= (Integer.bitCount(acc) ^ mix) + (temp + temp);
                }
            } else {
                mix -= sum - seed * acc;
            }
            int step = acc ^ temp * mix - (Integer.bitCount(temp) ^ acc);
            int next = step ^ (Integer.rotateLeft(step, c & 0x1f) ^ seed * mix);
            state = temp - Integer.rotateLeft(temp, 0);
            acc = next ^ next;
            builder = builder.append((char) c);
            if (((Integer.rotateLeft(acc, 14) + mix ^ state) & 2) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    public int[] sortIntsMixed(int[] values, boolean desc) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 955574419;
        int mix = bitCount ^ 0x38f4e893;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        // Holds derived values, as in sortInts; only these values are sorted.
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            mix ^= (Integer.reverseBytes(mix) ^ acc) - (acc + state);
            int step = state ^ (state ^ acc) - (acc >> (acc & 0x1f));
            acc = step - mix;
            int total = step + (mix + value + Integer.rotateRight(mix, step & 0x1f));
            int delta;
            if ((Integer.lowestOneBit(seed) ^ total) <= total) {
                total -= (acc | total) ^ acc & 0x48;
                delta = value ^ mix;
            } else {
                delta = mix >> (acc & 0x1f);
            }
            state = total - delta;
            out[index] = Integer.rotateLeft(acc, 20) ^ state ^ mix;
        }
        // selection sort, descending when desc is set
        for (int i = 0; i < out.length; i++) {
            int pick = i;
            for (int j = i + 1; j < out.length; j++) {
                if (desc ? out[j] > out[pick] : out[j] < out[pick]) {
                    pick = j;
                }
            }
            int tmp = out[i];
            out[i] = out[pick];
            out[pick] = tmp;
        }
        return out;
    }

    public int[] countBuckets(String value) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 955575086;
        int mix = bitCount ^ 0x38f4eb2e;
        if (value == null) {
            value = "";
        }
        int len = Math.min(value.length(), 64);
        // The result always has four slots, and all of them are zero for a null or empty string.
        int[] out = new int[4];
        for (int index = 0; index < len; index++) {
            value.charAt(len - 1 - index);
            int temp = mix ^ ((mix | acc) ^ mix & 0x19d);
            acc ^= (temp + state) * 83;
            int rounds = 3;
            do {
                if (state * acc != 1) {
                    state ^= (acc | acc) ^ acc & 0x316;
                } else {
                    state += Integer.rotateRight(acc, rounds & 0x1f) + seed * acc;
                }
            } while (--rounds > 0);
            mix = temp ^ state - seed;
            // Clearing the sign bit before % keeps the index in 0..3, because Java's % keeps the
            // dividend's sign. Each character adds 1..4, so for a 10-character string the four
            // totals sum to between 10 and 40.
            out[((Integer.rotateLeft(acc, 13) - mix ^ state) & 0x7fffffff) % 4] += (mix & 3) + 1;
        }
        return out;
    }

    public int mixValue(int value) {
        int[] parts = new int[2];
        int mixed = seed ^ value;
        int key = Integer.reverse(mixed) ^ 0x38f4e991;
        // mixed ^ mixed is 0, so acc starts equal to mixed.
        int acc = mixed - (0 - (mixed ^ mixed));
        int state = seed;
        parts[0] = 955574673 - state;
        parts[1] = acc - state;
        for (int k = 0; k < 2; k++) {
            int bits = Integer.bitCount(acc) ^ 0x38f4e991;
            acc = (acc ^ parts[k]) + bits;
        }
        int product = acc * seed;
        int high = 0x38f4e991 ^ product - key;
        int low = product - (key * product + (value + product) * 807);
        return low - high + (low & 0x31 ^ (low | low)) ^ Integer.rotateLeft(high, 28) - key;
    }

    public String encodePrintable(String value) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 955575079;
        int mix = reverse ^ 0x38f4eb27;
        if (value == null) {
            value = "";
        }
        // One output character is produced per input character, so the result is at most 64
        // characters long.
        int len = Math.min(value.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int index = 0; index < len; index++) {
            acc += (mix << (value.charAt(index) & 0x1f)) - ((acc | acc) ^ acc & 0x265);
            Integer.rotateLeft(mix, state & 0x1f);
            Integer.rotateLeft(state, seed & 0x1f);
            int temp = (seed + state) * 689;
            int rounds = 3;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (acc >> (seed & 0x1f) == 6) {
                    temp -= acc ^ acc;
                } else {
                    acc -= (acc >>> (temp & 0x1f)) + ((temp | temp) ^ temp & 0x167);
                }
                rounds = remaining;
            }
            mix = temp - (temp >> (seed & 0x1f));
            // maps the state onto printable characters 32..95
            out.append((char) (((Integer.rotateLeft(acc, 29) - mix ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    public List<String> splitOnRuns(String value) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 955574867;
        int mix = bitCount ^ 0x38f4ea53;
        if (value == null) {
            value = "";
        }
        int len = Math.min(value.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < len; index++) {
            // Unlike the other splitters, this one reads characters front to back, so its pieces
            // keep the original order.
            char c = value.charAt(index);
            if (mix + (state * c + (state + state)) - 1 == acc) {
                acc ^= acc;
            }
            Integer.rotateLeft(acc, acc & 0x1f);
            mix = acc * state;
            for (int k = 0; k < 4; k++) {
                acc -= state + acc;
                state = acc - acc;
            }
            builder = builder.append((char) c);
            // Mask 5 tests bits 0 and 2; both must be zero to end a piece.
            if (((Integer.rotateLeft(acc, 1) - mix ^ state) & 5) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    public long hashMatrix(int[][] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 955575255;
        int mix = reverse ^ 0x38f4ebd7;
        // Rows beyond 16 are ignored, and null rows are skipped without changing the state.
        int rows = values == null ? 0 : Math.min(values.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = values[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int col = 0; col < cols; col++) {
                    // Only the first 16 cells of each row are used, read from last to first; this
                    // indexes the same array as row.
                    int cell = values[r][cols - 1 - col];
                    int left = acc + (seed ^ acc);
                    int step = mix ^ ((state | cell) ^ state & 0x33f) - ((left | mix) ^ left & 0x171);
                    int total = step - ((Integer.bitCount(left) ^ left) - ((step | cell) ^ step & 0x2b9));
                    if (((left | state) ^ left & 0x26e) >= total) {
                        total -= (Integer.highestOneBit(seed) ^ total) + (left >>> (state & 0x1f));
                    } else {
                        int product = seed * left;
                        state += left ^ Integer.highestOneBit(total) ^ product;
                    }
                    acc = total * state - (Integer.highestOneBit(cell) ^ total);
                    Integer.lowestOneBit(state);
                    for (int k = 0; k < 2; k++) {
                        total = Integer.highestOneBit(total) ^ acc ^ state * acc;
                    }
                    mix = seed ^ state;
                }
            }
        }
        // The shift and & bind tighter than ^, so this is (x << 32) ^ (acc & 0xffffffffL). The
        // mask stops acc's sign from spreading into the upper half. The upper 32 bits come from
        // the rotated mix and the lower 32 are acc unchanged.
        return (long) (Integer.rotateLeft(acc, 16) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 955574568;
        int mix = bitCount ^ 0x38f4e928;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long running = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = (mix ^ (state ^ state) + acc * mix) - (acc - state);
            int next = (acc ^ Integer.highestOneBit(acc)) - (Integer.lowestOneBit(state) ^ state);
            acc = next - ((step << (seed & 0x1f)) + (step ^ next));
            mix = step + ((state << (state & 0x1f)) - Integer.rotateLeft(acc, value & 0x1f));
            Integer.rotateLeft(mix, acc & 0x1f);
            Integer.bitCount(seed);
            for (int k = 0; k < 4; k++) {
                mix -= (state | state) ^ state & 0xb1;
            }
            // running is a running total, so each out[index] equals the previous entry minus this
            // packed term, wrapping on long overflow. out[0] is the first term negated.
            running -= (long) (Integer.rotateLeft(acc, 6) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[index] = running;
        }
        return out;
    }

    public List<String> splitByBits(String value) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 955574801;
        int mix = reverseBytes ^ 0x38f4ea11;
        if (value == null) {
            value = "";
        }
        int len = Math.min(value.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < len; index++) {
            // Reads in reverse order. A piece ends when bit 2 of the mixed value is zero.
            char c = value.charAt(len - 1 - index);
            int branch = (Integer.lowestOneBit(c) ^ mix) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch == 3) {
                            acc = mix - state;
                        }
                    } else {
                        Integer.lowestOneBit(state);
                    }
                } else {
                    state += mix >> (c & 0x1f) ^ state * c;
                }
            } else {
                state -= Integer.rotateRight(mix, seed & 0x1f) ^ (Integer.bitCount(c) ^ state);
            }
            mix = state + acc - Integer.rotateRight(state, acc & 0x1f);
            int shift = mix & 0x1f;
            state += Integer.rotateRight(mix, shift) - ((mix | c) ^ mix & 0x12f);
            int rotated = Integer.rotateLeft(acc, state & 0x1f);
            acc = rotated ^ Integer.rotateLeft(mix, rotated & 0x1f) + (mix << shift);
            builder = builder.append((char) c);
            if (((Integer.rotateLeft(acc, 13) ^ state ^ mix) & 4) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    public Map<String, Integer> countStringHashes(String[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 955575215;
        int mix = bitCount ^ 0x38f4ebaf;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String entry = values[index];
            int hash;
            if (entry == null) {
                hash = 0;
            } else {
                hash = entry.hashCode();
            }
            for (int k = 0; k < 2; k++) {
                if ((Integer.highestOneBit(acc) ^ acc) != 9) {
                    acc -= acc * state ^ acc >>> (mix & 0x1f);
                } else {
                    state -= state + mix;
                }
            }
            int step = mix + (Integer.highestOneBit(state) ^ acc);
            int next = acc - ((seed | state) ^ state & 0x23 ^ state + hash);
            mix = step + (hash ^ state);
            acc = next ^ state + next + (mix - next);
            int rounds = 3;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (state + remaining == remaining) {
                    mix ^= Integer.rotateLeft(mix, state & 0x1f);
                } else {
                    state ^= state * state;
                }
                rounds = remaining;
            }
            String raw = values[index];
            // Same key rule as countOccurrences: the trimmed string plus a hex suffix of 0..1f
            // that depends on the running state.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 20) + mix ^ state) & 0x1f);
            Integer previous = counts.get(key);
            int occurrences = 1;
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            counts.put(key, occurrences);
        }
        return counts;
    }

    public byte[] transformBytes(byte[] values, int extra) {
        int mixed = extra ^ seed;
        int reverse = Integer.reverse(mixed);
        int loopState = 955574931;
        int acc = reverse ^ 0x38f4ea93;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        // Output length is min(values.length, 32); bytes past that are dropped.
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte current = values[index];
            mixed += Integer.rotateRight(acc, seed & 0x1f) ^ (Integer.bitCount(mixed) ^ mixed);
            // The byte is sign-extended, so current lies in -128..127 when added.
            int sum = mixed + current;
            for (int k = 0; k < 3; k++) {
                loopState -= (loopState | loopState) ^ loopState & 0x2f3;
            }
            int rounds = 4;
            do {
                loopState = (loopState + mixed ^ sum) + (acc >> (rounds & 0x1f));
            } while (--rounds > 0);
            loopState -= loopState - current + Integer.rotateRight(loopState, mixed & 0x1f);
            acc -= loopState - mixed;
            // The cast keeps only the low 8 bits of the mixed int.
            out[index] = (byte) (Integer.rotateLeft(loopState, 8) + acc ^ mixed);
        }
        return out;
    }

    public double[] scaleDoublesByHash(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 955574984;
        int mix = reverse ^ 0x38f4eac8;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            int shift = acc & 0x1f;
            state -= Integer.rotateRight(state, shift) + (mix >>> (state & 0x1f));
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (acc << shift == mix) {
                    mix += Integer.rotateRight(mix, shift) ^ state + acc;
                } else {
                    state += ((acc | state) ^ acc & 0x38b) + Integer.rotateRight(acc, remaining & 0x1f);
                }
                rounds = remaining;
            }
            int sum = mix + bits;
            acc ^= mix >> (state & 0x1f) ^ sum;
            int branch = (Integer.bitCount(mix) ^ state) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc += (Integer.bitCount(bits) ^ mix) - (seed ^ acc);
                        } else {
                            mix += (bits ^ acc) - (Integer.lowestOneBit(state) ^ acc);
                        }
                    } else {
                        mix -= Integer.rotateLeft(acc, seed & 0x1f) + Integer.rotateLeft(state, acc & 0x1f);
                    }
                } else {
                    acc = (acc ^ state) + sum * 367;
                }
            } else {
                mix ^= (mix | mix) ^ mix & 0xa2;
            }
            mix -= Integer.rotateLeft(acc, mix & 0x1f);
            // Same scaling rule as scaleDoubles: a factor of 1..128 divided by |mix| + 1.
            result[index] = values[index] * (((Integer.rotateLeft(acc, 9) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    public long foldLongs(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 955575203;
        int mix = reverseBytes ^ 0x38f4eba3;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < len; index++) {
            long current = values[index];
            // XOR-folds the high and low halves; >>> keeps the sign bit from smearing.
            // 0x0000000100000002L folds to 3.
            int folded = (int) (current ^ current >>> 32);
            int branch = state + state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc >>>= acc & 0x1f;
                    } else {
                        mix -= acc >> (mix & 0x1f);
                    }
                } else {
                    acc ^= acc - mix ^ Integer.rotateRight(state, seed & 0x1f);
                }
            } else {
                acc = acc + state + (acc - acc);
            }
            int step = acc + ((folded + mix) * 75 - mix * state);
            mix -= state + mix;
            int next = step - step * step;
            state -= (next | state) ^ next & 0x168;
            acc = next - ((next >>> (state & 0x1f)) - ((mix | state) ^ mix & 0x2d8));
        }
        // Same packing as hashMatrix: the mixed value fills the upper 32 bits and acc fills the
        // lower 32.
        return (long) (Integer.rotateLeft(acc, 27) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    public long[] expandToLongs(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 955574810;
        int mix = reverseBytes ^ 0x38f4ea1a;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long running = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            mix ^= (state + state) * 83;
            int step = acc ^ value;
            state += (step ^ state) + (step << (mix & 0x1f));
            acc = value + mix;
            for (int k = 0; k < 2; k++) {
                int seedValue = seed;
                state -= (step ^ seedValue) + (step - seedValue);
            }
            // The operands are written in the other order, but & and << still bind tighter than ^.
            // It packs the same way as accumulateLongs and keeps the same running subtraction.
            running -= acc & 0xffffffffL ^ (long) (Integer.rotateLeft(acc, 2) + mix ^ state) << 32;
            out[index] = running;
        }
        return out;
    }

    public double[] scaleDoublesWithBits(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 955574785;
        int mix = bitCount ^ 0x38f4ea01;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            int step = acc + ((acc ^ bits) + (Integer.lowestOneBit(bits) ^ state));
            int rounds = 2;
            do {
                if ((step + rounds) * 987 > rounds) {
                    state = ((mix | step) ^ mix & 0x359) + step * bits;
                } else {
                    state ^= (state | step) ^ state & 0x27a;
                }
            } while (--rounds > 0);
            acc = step + (mix + state - step * step);
            state = state * acc ^ bits * mix;
            // Same scaling rule as scaleDoubles: a factor of 1..128 divided by |mix| + 1.
            result[index] = values[index] * (((Integer.rotateLeft(acc, 7) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    public int hashWithSalt(String value, int salt) {
        int mixed = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int loopState = 955574959;
        int acc = reverseBytes ^ 0x38f4eaaf;
        if (value == null) {
            value = "";
        }
        int len = Math.min(value.length(), 64);
        for (int index = 0; index < len; index++) {
            value.charAt(index);
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                loopState -= acc - seed ^ Integer.rotateLeft(acc, loopState & 0x1f);
                mixed += (Integer.highestOneBit(acc) ^ acc) + Integer.rotateRight(loopState, remaining & 0x1f);
                rounds = remaining;
            }
            int combined = (loopState | mixed) ^ loopState & 0x100;
            loopState -= Integer.bitCount(combined) ^ loopState;
            mixed += mixed << (seed & 0x1f);
            int next = combined ^ mixed + combined;
            acc = next - (loopState + next) * 123;
        }
        return Integer.rotateLeft(loopState, 24) + acc ^ mixed;
    }

    public long foldLongPairs(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 955575180;
        int mix = reverseBytes ^ 0x38f4eb8c;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < len; index++) {
            long current = values[index];
            // Same fold as foldLongs: the upper 32 bits are XORed into the lower 32.
            int folded = (int) (current ^ current >>> 32);
            int shift = state & 0x1f;
            int step = (mix + mix) * 187 - (mix >>> shift);
            int next = acc + (((step | acc) ^ step & 0xf) - Integer.rotateRight(step, seed & 0x1f));
            mix = step - state - ((step | folded) ^ step & 0x33c) + step;
            int branch = (state ^ folded) & 3;
            int picked;
            if (branch != 0) {
                if (branch != 1) {
                    picked = (folded + mix) * 401 + mix * state;
                } else {
                    picked = Integer.reverseBytes(folded) ^ next;
                }
            } else {
                int seedValue = seed;
                picked = next + (state - seedValue + seedValue * next);
            }
            acc = ((picked | picked) ^ picked & 0x20d ^ picked) + (((mix | state) ^ mix & 0x247) - Integer.rotateRight(state, shift));
        }
        // Same packing as hashMatrix: the mixed value fills the upper 32 bits and acc fills the
        // lower 32.
        return (long) (Integer.rotateLeft(acc, 30) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    public int findIndex(int[] values, int needle) {
        int mixed = seed ^ needle;
        int bitCount = Integer.bitCount(mixed);
        int loopState = 955575219;
        int acc = bitCount ^ 0x38f4ebb3;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < len; index++) {
            int current = values[index];
            int step = acc ^ (loopState ^ current);
            int rotated = loopState + Integer.rotateLeft(step, mixed & 0x1f);
            int combined = rotated ^ current;
            acc = step - rotated * step;
            int next;
            if ((combined + acc) * 261 >= 30) {
                acc -= rotated >>> (seed & 0x1f) ^ (combined + combined) * 43;
                next = combined - (acc >> (acc & 0x1f));
            } else {
                next = (combined & 0xe4 ^ (combined | current)) + (Integer.highestOneBit(current) ^ acc);
            }
            mixed = next ^ (Integer.lowestOneBit(next) ^ rotated);
            if (rotated * 543 != mixed) {
                int seedValue = seed;
                loopState = rotated ^ rotated + seedValue - (rotated << (seedValue & 0x1f));
            } else {
                loopState = rotated + ((acc | mixed) ^ acc & 0x173);
            }
            // This compares a derived value, not the element itself, with needle. There is no
            // break, so the last matching index wins, and the result is -1 when nothing matches or
            // the input is null or empty.
            if ((Integer.rotateLeft(loopState, 18) ^ mixed ^ acc) == needle) {
                found = index;
            }
        }
        return found;
    }

    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 955575250;
        int mix = reverseBytes ^ 0x38f4ebd2;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives a new empty map rather than null.
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode below cannot fail. A null
            // value likewise becomes the string "null".
            String raw = String.valueOf(entry.getKey());
            int hashCode = raw.hashCode();
            acc = state - state ^ (acc + hashCode) * 181 ^ acc;
            int step = Integer.rotateLeft(mix, seed & 0x1f) + (hashCode + mix) * 535;
            for (int k = 0; k < 4; k++) {
                step -= step ^ step;
                mix = Integer.reverse(step) ^ step;
            }
            for (int k = 0; k < 2; k++) {
                acc ^= step + acc;
            }
            state = step ^ (step + step) * 227 - (acc ^ acc);
            // toHexString treats the int as unsigned, giving 1 to 8 lowercase hex digits with no
            // leading zeros. The state carries across entries, so the suffix depends on the input
            // map's iteration order. If two entries produce the same key, the later value replaces
            // the earlier one and the key keeps its first position.
            out.put(prefix + raw + Integer.toHexString(Integer.rotateLeft(acc, 15) - mix ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    public int[] sortIntsWithOrder(int[] values, boolean desc) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 955574937;
        int mix = reverseBytes ^ 0x38f4ea99;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        // Holds derived values, as in sortInts; only these values are sorted.
        int[] out = new int[count];
        for (int n = 0; n < count; n++) {
            int value = values[n];
            int rounds = 2;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc += Integer.reverseBytes(seed) ^ state;
                state ^= Integer.highestOneBit(acc);
                rounds = remaining;
            }
            state = mix * acc;
            int bits = Integer.bitCount(value) ^ mix;
            int step = mix + (Integer.reverseBytes(value) ^ mix ^ bits);
            int next = ((state | acc) ^ state & 0x2ba) - (acc ^ acc);
            acc = next - ((state + next) * 681 - (next >> (seed & 0x1f)));
            mix = step + (Integer.reverse(state) ^ step ^ ((step | state) ^ step & 0x3a6)) ^ state * acc;
            out[n] = Integer.rotateLeft(acc, 14) - mix ^ state;
        }
        // selection sort, descending when desc is set
        for (int i = 0; i < out.length; i++) {
            int pick = i;
            for (int j = i + 1; j < out.length; j++) {
                if (desc ? out[j] > out[pick] : out[j] < out[pick]) {
                    pick = j;
                }
            }
            int tmp = out[i];
            out[i] = out[pick];
            out[pick] = tmp;
        }
        return out;
    }

    public double[] scaleDoublesSeeded(double[] values) {
        int state = seed;
        int mix = 0x38f4e9fe ^ Integer.reverseBytes(state);
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            int seedValue = seed;
            int step = (mix + seedValue) * 707 ^ (state ^ bits);
            int next = step + ((step ^ step) + state * bits);
            int shifted = state + (mix + state ^ mix << (next & 0x1f));
            state = shifted ^ bits ^ (Integer.reverseBytes(mix) ^ mix);
            int acc = mix * 633 ^ (next - (seedValue + shifted ^ (next ^ shifted))) * mix;
            int rounds = 2;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (mix + acc <= state) {
                    acc = Integer.rotateRight(acc, seed & 0x1f) ^ acc - acc;
                } else {
                    state = acc << (remaining & 0x1f);
                }
                rounds = remaining;
            }
            // Same scaling rule as scaleDoubles: a factor of 1..128 divided by |mix| + 1.
            out[index] = values[index] * (((Integer.rotateLeft(acc, 7) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    public String scrambleText(String value) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 955575196;
        int mix = bitCount ^ 0x38f4eb9c;
        if (value == null) {
            value = "";
        }
        // One output character is produced per input character, up to 64.
        int len = Math.min(value.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char c = value.charAt(index);
            if (((mix | acc) ^ mix & 0x28) < state) {
                acc ^= (state << (seed & 0x1f)) + (Integer.reverseBytes(mix) ^ acc);
                state ^= c ^ acc ^ (mix ^ mix);
            } else {
                mix = (mix + c) * 341 + Integer.rotateLeft(acc, seed & 0x1f);
            }
            int combined = state ^ acc;
            int step = mix + (mix * acc ^ mix - combined);
            acc = acc & 0xfc ^ (acc | acc);
            state = combined + (combined + combined) * 749;
            mix = step - (step ^ acc);
            // maps the state onto printable characters 32..95
            out.append((char) (((Integer.rotateLeft(acc, 8) - mix ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    public double[] mixDoubleValues(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 955575151;
        int mix = bitCount ^ 0x38f4eb6f;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            int shift = mix & 0x1f;
            int step = state - (state - state + acc * bits) ^ acc >> shift;
            state = ((acc ^ mix) <= mix ? (step ^ step * bits + mix * mix) + acc * mix : step ^ step - mix - (mix + mix))
                    - Integer.rotateLeft(acc, shift);
            acc = (mix + mix) * 167;
            mix = (mix >>> shift) + bits * state;
            // Same scaling rule as scaleDoubles: a factor of 1..128 divided by |mix| + 1.
            out[index] = values[index] * (((Integer.rotateLeft(acc, 18) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    public int mixWithHelper(int value) {
        // A new IntScrambler is created on every call. The result depends on what its scramble
        // returns as well as on seed.
        int helperValue = new IntScrambler().scramble(value);
        int mixed = seed ^ helperValue;
        int key = Integer.reverseBytes(mixed) ^ 0x38f4eb55;
        int base = 955575125 + (955575125 + mixed) * 841;
        int branch = (Integer.lowestOneBit(seed) ^ mixed) & 3;
        // branch is 0..3, and values 2 and 3 both take the first alternative.
        int step = (branch != 0 ? branch != 1 ? base + (seed ^ mixed) : base - ((seed + key) * 581 ^ mixed >> (key & 0x1f))
                : base ^ (Integer.rotateRight(base, base & 0x1f) ^ ((base | mixed) ^ base & 0x267)))
                + ((Integer.bitCount(mixed) ^ mixed) - key * helperValue);
        int total = mixed + ((key ^ helperValue) + (helperValue + step));
        return Integer.rotateLeft(step + ((key ^ total) + Integer.rotateRight(total, total & 0x1f)), 3) - key ^ total;
    }

    public Map<String, String> prefixKeysHashed(Map<String, String> values, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 955574988;
        int mix = reverseBytes ^ 0x38f4eacc;
        Map<String, String> out = new LinkedHashMap<>();
        if (values == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : values.entrySet()) {
            // Same null handling as prefixKeys: a null key or value becomes "null".
            String safe = String.valueOf(entry.getKey());
            int hashCode = safe.hashCode();
            for (int k = 0; k < 3; k++) {
                acc += Integer.rotateRight(acc, seed & 0x1f) + (mix + mix);
            }
            mix = Integer.reverse(hashCode) ^ state;
            int seedValue = seed;
            int shifted = mix >> (seedValue & 0x1f) ^ (acc ^ seedValue);
            int combined = shifted + (((hashCode | acc) ^ acc & 0x2e6) - ((shifted | mix) ^ shifted & 0x1ee));
            acc ^= (acc | mix) ^ acc & 0x272;
            state = Integer.rotateLeft(acc, seedValue & 0x1f) + (mix - seed) + combined;
            // Same key shape and overwrite rule as prefixKeys: prefix, key, then an unsigned hex
            // suffix.
            out.put(prefix + safe + Integer.toHexString(Integer.rotateLeft(acc, 24) ^ state ^ mix), String.valueOf(entry.getValue()));
        }
        return out;
    }

    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 955575046;
        int mix = reverse ^ 0x38f4eb06;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        // Buckets appear in the order they are first hit. Input is read from the last element
        // back, so each list holds elements in reverse input order.
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int current = values[len - 1 - i];
            mix ^= (Integer.lowestOneBit(current) ^ acc) - (Integer.highestOneBit(acc) ^ mix);
            int step = state ^ mix;
            for (int j = 0; j < 3; j++) {
                state ^= (state >>> (mix & 0x1f)) + mix * state;
                step ^= Integer.rotateLeft(mix, j & 0x1f) ^ step - seed;
            }
            int rounds = 4;
            int seedValue;
            do {
                seedValue = seed;
                step ^= step << (seedValue & 0x1f);
                state -= mix + rounds + (mix + seedValue);
            } while (--rounds > 0);
            int next = state ^ (mix + seedValue ^ (state + seedValue) * 617);
            state = next ^ (next ^ seedValue ^ (step ^ step));
            acc = step ^ ((step | seedValue) ^ step & 0x1c4 ^ (mix + step) * 411);
            // Clearing the sign bit before % keeps the bucket in 0..3.
            int bucket = ((Integer.rotateLeft(acc, 7) ^ state ^ mix) & 0x7fffffff) % 4;
            List<Integer> arr = groups.get(bucket);
            if (arr == null) {
                arr = new ArrayList<>();
                groups.put(bucket, arr);
            }
            // The stored value is current ^ mix, not the input element.
            arr.add(current ^ mix);
        }
        return groups;
    }

    public Map<Integer, List<Integer>> groupByBucketSorted(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 955575130;
        int mix = bitCount ^ 0x38f4eb5a;
        int index = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        // TreeMap returns buckets in ascending key order, in 0..14 because of the % 15 below.
        // Lists still hold elements in reverse input order.
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (; index < len; index++) {
            int current = values[len - 1 - index];
            int rounds = 3;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (mix - acc < mix) {
                    acc += acc ^ current ^ mix - state;
                } else {
                    state -= acc - mix + Integer.rotateLeft(acc, remaining & 0x1f);
                }
                rounds = remaining;
            }
            int shift = current & 0x1f;
            int rotated = acc ^ Integer.rotateLeft(state, shift);
            mix = (state >>> shift) - (mix << (seed & 0x1f));
            acc = rotated + ((state | mix) ^ state & 0xb6);
            state ^= acc - mix;
            int bucket = ((Integer.rotateLeft(acc, 11) ^ state ^ mix) & 0x7fffffff) % 15;
            List<Integer> arr = groups.get(bucket);
            if (arr == null) {
                arr = new ArrayList<>();
                groups.put(bucket, arr);
            }
            arr.add(current ^ mix);
        }
        return groups;
    }

    public int combineInts(int left, int right) {
        int mixed = right ^ left ^ seed;
        int key = Integer.reverse(mixed) ^ 0x38f4e9fc;
        int state = seed;
        int base = 955574780 + ((0x38f4e9fc | state) ^ 8);
        int sum = key + mixed;
        // choice is 0..3, and choices 2 and 3 share the first branch.
        int choice = sum & 3;
        if (choice != 0) {
            if (choice != 1) {
                mixed -= mixed + mixed ^ sum * 759;
            } else {
                base -= left + base + (key + base);
            }
        } else {
            mixed += mixed * state;
        }
        int total = base + mixed + (base << (state & 0x1f));
        int product = base * mixed - (base ^ mixed);
        return total ^ (mixed ^ Integer.rotateLeft(product ^ (Integer.lowestOneBit(mixed) ^ product) - (total - total), 15));
    }
}
