package hashing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import scrambling.BitScrambler;

/**
 * Every method reads the public seed, so changing it changes all outputs. No method here writes it
 * back. Inputs are capped at 64 characters, 32 array elements or 16 by 16 matrix cells, and null
 * counts as empty.
 */
public final class HashMixer8 {
    public int seed = 500023;
    public final long key = 236791884L;

    /**
     * Splits the first 64 characters into chunks. A chunk closes after a character whenever bit 2
     * of the mix is zero. Joining the chunks gives back the capped prefix, and no chunk is empty.
     */
    public List<String> splitChunks(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int vec = 236792764;
        int acc = reversed ^ 0xe1d2bbc;
        String src = text == null ? "" : text;
        int span = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < span; i++) {
            char ch = src.charAt(i);
            int next = state ^ (state + acc) * 831;
            acc += vec * acc + Integer.rotateRight(vec, seed & 0x1f);
            int current = seed;
            state = next + ((next | acc) ^ next & 0xe1 ^ next * current);
            switch (((state | current) ^ state & 0x29f) & 3) {
                case 0:
                    acc = vec + ch;
                    break;
                case 1:
                    vec = vec & 0x9d ^ (vec | acc) ^ (Integer.reverse(state) ^ state);
                    break;
                case 2:
                    state -= (acc + vec) * 849 - (state + ch);
                    break;
                case 3:
                    acc += vec - vec + (state << (state & 0x1f));
                    break;
                default:
                    state -= vec - vec - (current + acc) * 95;
            }
            if (state - state != vec) {
                vec = Integer.rotateRight(state, ch & 0x1f) - ((acc | state) ^ acc & 0x179);
                state -= Integer.rotateRight(vec, vec & 0x1f) ^ (seed + vec) * 155;
            } else {
                acc = (vec ^ vec) - (acc + state) * 263;
            }
            cur.append(ch);
            if (((Integer.rotateLeft(vec, 18) - acc ^ state) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk. Empty or null text gives an empty list.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Counts occurrences per derived key in first-seen order. Null items count as "" plus the
     * suffix. Only the first 32 items are read.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int state = seed;
        int idx = 0xe1d2c09 ^ Integer.bitCount(state);
        int length = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> tally = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            String item = items[i];
            // A null item scores 0 rather than throwing.
            int score = item == null ? 0 : item.hashCode();
            int rot = (seed + idx) * 805;
            // Subtraction binds before XOR, so this is rot ^ 0, and gate starts equal to rot.
            int gate = rot ^ rot - rot;
            if ((idx + idx) * 849 != 30) {
                int bits = Integer.bitCount(gate) ^ gate;
                state = Integer.rotateRight(state, idx & 0x1f) ^ bits;
                idx = (idx ^ seed) + (state - state);
            } else {
                state += idx * state - (idx + score) * 785;
            }
            idx += (Integer.reverseBytes(score) ^ idx) + (gate ^ score);
            switch (gate - score & 3) {
                case 0:
                    gate += idx >> (state & 0x1f) ^ (Integer.bitCount(idx) ^ idx);
                    break;
                case 1:
                    idx += (state | score) ^ state & 0x15d;
                    break;
                case 2:
                    idx -= score;
                    break;
                case 3:
                    gate ^= Integer.rotateLeft(gate, score & 0x1f);
                    break;
                default:
                    state -= Integer.bitCount(score) ^ state;
            }
            gate = gate - ((idx ^ state) - (state - score));
            // The suffix is (x & 0x1f) in hex, so "0" to "1f", one or two characters. For example,
            // 26 gives "1a". Item "a1" with suffix "0" and item "a" with suffix "10" both give
            // "a10" and share one count.
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(gate, 23) ^ state ^ idx) & 0x1f);
            // merge starts a new key at 1 and adds 1 for each repeat.
            tally.merge(key, 1, Integer::sum);
        }
        return tally;
    }

    /**
     * Characters are read last to first over the first 64 only, so text that differs only after
     * position 64 hashes the same.
     */
    public int hashText(String text, int salt) {
        int acc = salt ^ seed;
        int bits = Integer.bitCount(acc);
        int vec = 236792756;
        int mix = bits ^ 0xe1d2bb4;
        String src = text == null ? "" : text;
        int span = Math.min(src.length(), 64);
        for (int i = 0; i < span; i++) {
            char ch = src.charAt(span - 1 - i);
            // With the default seed 500023, seed & 0x1f is 23. Masking with 0x1f keeps every shift
            // and rotate distance in 0..31.
            mix ^= mix >> (seed & 0x1f);
            acc ^= (acc ^ ch) + (acc + mix);
            int test = vec - ((Integer.lowestOneBit(ch) ^ acc) + (Integer.bitCount(acc) ^ acc));
            for (int j = 0; j < 2; j++) {
                if (((test | j) ^ test & 0xbe) <= mix) {
                    test = (seed + mix) * 665;
                } else {
                    mix ^= mix - j + (seed + mix) * 377;
                }
            }
            int current = seed;
            vec = test + (acc + current - Integer.rotateRight(mix, current & 0x1f)) - acc + (ch + acc);
        }
        return Integer.rotateLeft(vec, 1) ^ acc ^ mix;
    }

    /**
     * Keys are the trimmed item plus a hex suffix of 0 to 1f. Here the suffix comes only from seed
     * and the item's position, never from the item text, so equal items at different positions can
     * land under different keys.
     */
    public Map<String, Integer> countTrimmed(String[] items) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int idx = 236792686;
        int acc = reversed ^ 0xe1d2b6e;
        int length = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> tally = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            String item = items[i];
            if (item != null) {
                item.hashCode();
            }
            int product = acc * idx;
            acc = product - (product + product + Integer.rotateRight(product, idx & 0x1f));
            // The do/while body runs three times, for loop = 3, 2 and 1.
            int loop = 3;
            do {
                if (state + acc == idx) {
                    idx += state * acc;
                } else {
                    idx -= acc >>> (idx & 0x1f);
                }
            } while (--loop > 0);
            state -= Integer.rotateRight(acc, seed & 0x1f) + (acc ^ idx);
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(idx, 30) + acc ^ state) & 0x1f);
            tally.merge(key, 1, Integer::sum);
        }
        return tally;
    }

    /**
     * The bucket sequence comes only from seed and position, never from the values. Each value is
     * stored XORed with fold rather than as given. Buckets appear in first-use order.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int vector = 236792120;
        int fold = bits ^ 0xe1d2938;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            int val = values[i];
            for (int t = 0; t < 4; t++) {
                fold = state >> (vector & 0x1f);
                vector ^= (seed + state) * 439;
            }
            int current = seed;
            int mixed = vector + ((vector | state) ^ vector & 0x24f);
            vector = mixed - (Integer.lowestOneBit(current) ^ mixed);
            fold = Integer.rotateRight(vector, fold - fold * current & 0x1f);
            // Clearing the sign bit keeps the operand non-negative, because Java's % takes the
            // sign of the dividend. This limits buckets to 0..11.
            int bucket = ((Integer.rotateLeft(vector, 13) + fold ^ state) & 0x7fffffff) % 12;
            // The list holds val ^ fold, so callers get mixed values back, not the inputs.
            buckets.computeIfAbsent(bucket, b -> new ArrayList<>()).add(val ^ fold);
        }
        return buckets;
    }

    /**
     * Output length is min(data.length, 32), and each byte is the low 8 bits of the mix. The
     * result depends on salt and seed as well as the data.
     */
    public byte[] transformBytes(byte[] data, int salt) {
        int val = salt ^ seed;
        int reversed = Integer.reverseBytes(val);
        int acc = 236792693;
        int vec = reversed ^ 0xe1d2b75;
        int length = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            byte bite = data[i];
            if ((acc ^ vec) > 4) {
                Integer.rotateRight(val - (acc + acc), seed & 0x1f);
            } else {
                acc ^= (val << (vec & 0x1f)) + (vec + acc);
            }
            Integer.reverseBytes(bite);
            val = vec >> (vec & 0x1f) ^ ((acc | bite) ^ acc & 0x3d);
            int mixed = acc ^ (val ^ vec);
            for (int loop = 0; loop < 3; loop++) {
                if ((mixed + loop) * 533 <= 15) val ^= val >>> (bite & 0x1f);
                else val += ((val | vec) ^ val & 0x1cf) + Integer.rotateLeft(val, seed & 0x1f);
            }
            acc = mixed + (val + mixed + (val + vec));
            out[i] = (byte) (Integer.rotateLeft(acc, 22) ^ val ^ vec);
        }
        return out;
    }

    /**
     * Reads the prefix last to first and emits one character per input character.
     */
    public String mixString(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 236792820;
        int vec = reversed ^ 0xe1d2bf4;
        String src = text == null ? "" : text;
        int span = Math.min(src.length(), 64);
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < span; i++) {
            char ch = src.charAt(span - 1 - i);
            acc += (seed + state) * 209;
            vec = (vec | state) ^ state & 0x21a ^ (state ^ ch);
            int shift = vec & 0x1f;
            int mixed = state - (Integer.rotateRight(acc, shift) + (acc << (acc & 0x1f)));
            state = mixed * ch ^ mixed * mixed;
            int current = seed;
            switch (vec << (current & 0x1f) & 3) {
                case 0:
                    vec += (acc + vec) * 979;
                    break;
                case 1:
                    vec = Integer.rotateRight(acc, state & 0x1f);
                    break;
                case 2:
                    vec -= Integer.rotateRight(vec, shift) + ((vec | state) ^ vec & 0x3c4);
                    break;
                case 3:
                    state -= (acc + vec) * 893 - (acc + vec) * 117;
                    break;
                default:
                    acc *= current;
            }
            // (x & 0x3f) + 32 gives 32..95, from space to underscore, so the output is always
            // printable ASCII.
            cur.append((char) (((Integer.rotateLeft(acc, 27) - vec ^ state) & 0x3f) + 32));
        }
        return cur.toString();
    }

    public long checksumMatrix(int[][] matrix) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int vector = 236792251;
        int vec = bits ^ 0xe1d29bb;
        // At most 16 rows of 16 values are read, and null rows are skipped. A null matrix returns
        // a value fixed by seed.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Reads each row right to left, using that row's own capped length, so jagged rows
                // are fine.
                vector -= matrix[r][cols - 1 - c] + acc;
                acc -= Integer.highestOneBit(vec) ^ vec;
                for (int t = 0; t < 3; t++) {
                    int mix = vec + acc;
                    if (mix * 703 >= vector) {
                        acc -= (seed + vector) * 587 + mix;
                    } else {
                        vec ^= (acc + acc) * 219 ^ acc + t;
                    }
                }
                vec = Integer.rotateLeft(vec + (vec + vec), acc & 0x1f);
            }
        }
        // After the shift the low 32 bits of high are zero. Together with the unsigned mask below,
        // the XOR just places two independent 32-bit words side by side.
        long high = (long) (Integer.rotateLeft(vector, 23) - vec ^ acc) << 32;
        // Without the mask a negative vector would sign-extend and overwrite the high word.
        long low = vector & 0xFFFFFFFFL;
        return high ^ low;
    }

    public int hashWithSeed(String text, int salt) {
        int acc = salt ^ seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 236792449;
        int vec = reversed ^ 0xe1d2a81;
        String src = text == null ? "" : text;
        int span = Math.min(src.length(), 64);
        for (int i = 0; i < span; i++) {
            char ch = src.charAt(i);
            if (state * acc != state) vec = vec + state * state ^ ch;
            state = Integer.rotateLeft(acc, seed & 0x1f) - vec * acc;
            Integer.rotateRight(state, acc & 0x1f);
            Integer.lowestOneBit(ch);
            for (int loop = 0; loop < 2; loop++) {
                acc ^= acc - acc;
            }
            int current = seed;
            int sum = state + current;
            acc = ((acc - (vec - ch) | sum) ^ sum & 0xfe) + (current + sum) * 343;
            vec = sum;
        }
        return Integer.rotateLeft(state, 19) + vec ^ acc;
    }

    /**
     * Like the list splitters, but a chunk closes when the low three bits of the mix are zero, so
     * chunks tend to be longer.
     */
    public String[] splitToArray(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int vec = 236792539;
        int acc = reversed ^ 0xe1d2adb;
        String src = text == null ? "" : text;
        int span = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < span; i++) {
            char ch = src.charAt(i);
            for (int loop = 0; loop < 3; loop++) {
                int product = vec * ch;
                vec = product - (Integer.lowestOneBit(state) ^ product);
            }
            int current = seed;
            int mixed = (vec ^ (vec + vec) * 61 + (acc + ch)) + (state + current);
            acc ^= (Integer.reverse(current) ^ acc) - Integer.rotateRight(mixed, acc & 0x1f);
            switch (3 & (Integer.lowestOneBit(seed) ^ acc)) {
                case 0:
                    acc += Integer.lowestOneBit(state) ^ state;
                    break;
                case 1:
                    mixed -= ((state | ch) ^ state & 0x296) + (acc >> (acc & 0x1f));
                    break;
                case 2:
                    acc = mixed - ch;
                    break;
                default:
                    state += (seed + acc) * 233 + (mixed << (ch & 0x1f));
            }
            vec = mixed + (mixed - acc + Integer.rotateRight(mixed, acc & 0x1f));
            cur.append(ch);
            if (((Integer.rotateLeft(vec, 5) + acc ^ state) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    public long gcdMix(int a, int b) {
        int c = a ^ b ^ seed;
        Integer.reverseBytes(c);
        int folded = Integer.reverseBytes(c) ^ c;
        int current = seed;
        int sum = folded + (c ^ current);
        int state = (0xe1d2a70 ^ sum) - (sum >>> 16);
        int vector;
        if (sum - state > sum) {
            state ^= sum - sum;
            vector = sum + (sum ^ sum ^ sum * current);
        } else {
            vector = sum - ((0xe1d2a70 | state) ^ 0x220);
        }
        int step = 236792432 + (vector - current);
        int mixed = step ^ ((state | state) ^ state & 0x255) - (step ^ a);
        int tail = mixed ^ (Integer.reverseBytes(current) ^ vector ^ (mixed ^ mixed));
        // Widening to long before Math.abs matters for Integer.MIN_VALUE. Math.abs((long) a) is
        // 2147483648, while the int form would stay negative. Adding the masked byte plus 1 keeps
        // both operands at least 1, so the loop below ends with a gcd of at least 1.
        long ga = Math.abs((long) a) + (vector & 0xff) + 1L;
        long gb = Math.abs((long) b) + (tail & 0xff) + 1L;
        // Euclid's algorithm
        while (gb != 0) {
            long tmp = ga % gb;
            ga = gb;
            gb = tmp;
        }
        // The gcd is XORed with the mixed words, so the return value is not the gcd itself.
        return ga ^ (Integer.rotateLeft(tail, 28) + state ^ vector);
    }

    public double[] scaleDoubles(double[] data) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 236792594;
        int vec = bits ^ 0xe1d2b12;
        int length = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[length];
        for (int i = 0; i < length; i++) {
            // The cast keeps only the low 32 bits of the IEEE-754 pattern, the lower mantissa
            // bits.
            int low = (int) Double.doubleToLongBits(data[i]);
            int doubled = vec + vec;
            state -= (acc + vec) * 273 ^ doubled * 307;
            acc += (acc | low) ^ acc & 0x234 ^ doubled;
            int mixed = vec - (Integer.highestOneBit(low) ^ acc);
            switch (state * acc & 3) {
                case 0:
                    state -= (state + state) * 751 - ((low | mixed) ^ mixed & 0x1a3);
                    break;
                case 1:
                    state -= low * state ^ ((acc | state) ^ acc & 0x239);
                    break;
                case 2:
                    acc += Integer.lowestOneBit(mixed) ^ acc ^ (mixed + mixed) * 295;
                    break;
                default:
                    mixed ^= (state + state) * 825 + (mixed << (seed & 0x1f));
            }
            vec = mixed ^ mixed >>> (state & 0x1f);
            // The numerator factor is 1..128 and the divisor is at least 1. The factor is always
            // positive, so sign, zero, NaN and infinity carry through from data[i]. For example,
            // mask 0 with vec 0 leaves the value unchanged.
            out[i] = data[i] * (((Integer.rotateLeft(state, 3) ^ acc ^ vec) & 0x7f) + 1.0) / (Math.abs((double) vec) + 1.0);
        }
        return out;
    }

    /**
     * Reads the values last to first and stores val ^ acc, not val. Buckets appear in first-use
     * order.
     */
    public Map<Integer, List<Integer>> bucketMod3(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int vec = 236792868;
        int acc = reversed ^ 0xe1d2c24;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            int val = values[length - 1 - i];
            for (int loop = 0; loop < 2; loop++) {
                acc = acc + state * vec ^ (Integer.bitCount(state) ^ state) + (Integer.highestOneBit(vec) ^ vec);
            }
            Integer.rotateLeft(acc, val & 0x1f);
            for (int loop = 0; loop < 2; loop++) {
                state >>>= 0x1f & seed;
            }
            int mixed = state + ((vec + vec) * 919 ^ vec + val);
            int shifted = vec ^ acc >> (acc & 0x1f);
            vec = shifted + (Integer.reverseBytes(shifted) ^ shifted);
            int scrambled = val ^ acc;
            state = mixed + (acc + vec ^ scrambled);
            // Masking the sign bit keeps the bucket in 0..2.
            int bucket = ((Integer.rotateLeft(vec, 31) ^ state ^ acc) & 0x7fffffff) % 3;
            buckets.computeIfAbsent(bucket, b -> new ArrayList<>()).add(scrambled);
        }
        return buckets;
    }

    public String mixStringReverse(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 236792801;
        int vec = reversed ^ 0xe1d2be1;
        String src = text == null ? "" : text;
        int span = Math.min(src.length(), 64);
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < span; i++) {
            src.charAt(span - 1 - i);
            for (int loop = 0; loop < 4; loop++) {
                vec ^= acc - vec - ((state | vec) ^ state & 0x362);
                state -= ((state | state) ^ state & 0x309) + ((vec | acc) ^ vec & 0x1f7);
            }
            int current = seed;
            acc += vec >>> (current & 0x1f) ^ vec >>> (state & 0x1f);
            int zero = acc ^ acc;
            vec = zero - (zero + state ^ (Integer.lowestOneBit(current) ^ acc));
            // Each output character falls in 32..95. Output length equals the capped input length.
            cur.append((char) (((Integer.rotateLeft(acc, 29) ^ state ^ vec) & 0x3f) + 32));
        }
        return cur.toString();
    }

    /**
     * Sorts the derived values, not the input values. Output length is min(values.length, 32), and
     * null gives an empty array.
     */
    public int[] sortIntsMixed(int[] values, boolean ascending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 236792212;
        int vec = bits ^ 0xe1d2994;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int val = values[i];
            int loop = 3;
            do {
                // The shift binds after the additions, so the whole difference is shifted right by
                // loop. The do/while runs with loop = 3, 2, 1.
                vec = state + state - (vec + (state * state + ((acc | vec) ^ acc & 0xd5)) >>> (loop & 0x1f));
            } while (--loop > 0);
            int mixed = vec ^ (state >>> (val & 0x1f) ^ vec >>> (vec & 0x1f));
            vec = mixed ^ mixed;
            if (vec * vec < 14) {
                vec ^= seed * vec;
                state -= state * acc - (acc + vec) * 291;
            } else {
                acc -= (vec | acc) ^ vec & 0x2f0;
            }
            acc -= (Integer.reverse(val) ^ acc) + (vec - val);
            out[i] = Integer.rotateLeft(acc, 31) - vec ^ state;
        }
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            // With ascending true this loop shifts right every element smaller than key, so the
            // array ends largest first. With false it ends smallest first. The comparison is
            // strict, so equal values keep their relative order.
            while (j >= 0 && (ascending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    public long checksumMatrixAlt(int[][] matrix) {
        int vec = seed;
        int bits = Integer.bitCount(vec);
        int state = 236792761;
        int acc = bits ^ 0xe1d2bb9;
        // At most 16 by 16 values are read, left to right, and null rows are skipped.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int val = matrix[r][c];
                int current = seed;
                vec = (acc + acc) * 83 + (vec >> (current & 0x1f));
                int pulse = acc + vec;
                state = state ^ pulse ^ acc - val + (vec - current);
                if (vec * vec < state) {
                    state = Integer.reverse(vec) ^ acc;
                    acc -= pulse * 769;
                } else {
                    vec -= vec * state + (vec >>> (val & 0x1f));
                }
            }
        }
        // High word from the mix, low word from state as unsigned; the two halves don't overlap.
        long high = (long) (Integer.rotateLeft(state, 18) ^ vec ^ acc) << 32;
        long low = state & 0xFFFFFFFFL;
        return high ^ low;
    }

    /**
     * Sorts the derived values, not the input values. Output length is min(values.length, 32), and
     * null gives an empty array.
     */
    public int[] sortIntsOrdered(int[] values, boolean ascending) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int vec = 236792720;
        int acc = reversed ^ 0xe1d2b90;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int val = values[i];
            Integer.rotateRight(state, seed & 0x1f);
            for (int loop = 0; loop < 3; loop++) {
                acc ^= (vec + state) * 505;
            }
            int mixed = acc ^ (vec ^ state) - (acc << (seed & 0x1f));
            acc = mixed - ((Integer.reverseBytes(vec) ^ mixed) + (state + mixed) * 85);
            if (vec - state == val) vec = state + acc - (state - acc - Integer.rotateLeft(state, seed & 0x1f));
            else state -= (vec >> (seed & 0x1f)) - Integer.rotateLeft(acc, acc & 0x1f);
            state ^= Integer.reverse(vec);
            out[i] = Integer.rotateLeft(vec, 31) + acc ^ state;
        }
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            // With ascending true, smaller elements move right and the result is largest first.
            // False gives smallest first. Because the comparison is strict, equal values stay in
            // their original order.
            while (j >= 0 && (ascending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    public int hashStringMix(String text, int salt) {
        int acc = salt ^ seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 236792318;
        int vec = reversed ^ 0xe1d29fe;
        String src = text == null ? "" : text;
        int span = Math.min(src.length(), 64);
        for (int i = 0; i < span; i++) {
            char ch = src.charAt(i);
            acc ^= acc + vec;
            for (int loop = 0; loop < 3; loop++) {
                if (Integer.rotateLeft(vec, vec & 0x1f) < acc) {
                    int current = seed;
                    acc ^= ((state | current) ^ state & 0x228) + Integer.rotateRight(acc, current & 0x1f);
                } else {
                    acc = (acc | state) ^ state & 0x132;
                }
            }
            int mixed = state - ((ch ^ acc) + (acc ^ vec));
            state = mixed + (mixed + mixed) * 435;
            Integer.rotateRight(state, seed & 0x1f);
            for (int loop = 0; loop < 2; loop++) {
                acc -= Integer.highestOneBit(state) ^ vec;
            }
        }
        return Integer.rotateLeft(state, 20) ^ acc ^ vec;
    }

    public long gcdCombine(int a, int b) {
        int c = a ^ b ^ seed;
        int reversed = Integer.reverse(c);
        int state = 236792783;
        int vector = reversed ^ 0xe1d2bcf;
        for (int t = 0; t < 3; t++) {
            if ((c ^ 0xe1d2bcf) >= vector) {
                vector = vector * c ^ vector << (seed & 0x1f);
            } else {
                c = vector - t;
            }
        }
        switch ((0xe1d2bcf ^ c) & 3) {
            case 0:
                c += c - c - (c - vector);
                break;
            case 1:
                state = 236792783 - (236792783 * a + (c + a) * 945);
                break;
            default:
                state = 236792783 + (vector ^ c);
        }
        int mixed = c + (state + c + ((vector | state) ^ vector & 0x3e5));
        int folded = state ^ (Integer.reverse(seed) ^ mixed) + ((mixed | vector) ^ vector & 0x35c);
        int tail = (folded >>> (seed & 0x1f)) + Integer.rotateRight(vector, folded & 0x1f);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). The +1
        // keeps both operands at least 1, so the loop always ends with ga >= 1.
        long ga = Math.abs((long) a) + (tail & 0xff) + 1L;
        long gb = Math.abs((long) b) + (folded & 0xff) + 1L;
        // Euclid's algorithm
        while (gb != 0) {
            long tmp = ga % gb;
            ga = gb;
            gb = tmp;
        }
        return ga ^ (Integer.rotateLeft(folded, 11) - vector ^ tail);
    }

    public long combineLong(int a, int b) {
        int c = a ^ b ^ seed;
        int reversed = Integer.reverse(c);
        int state = 236792067;
        int vector = reversed ^ 0xe1d2903;
        int mixed = vector + ((Integer.highestOneBit(236792067) ^ c) + vector * a);
        int shifted;
        if (236792067 >>> (a & 0x1f) != a) {
            mixed = c * a;
            state = Integer.rotateRight(mixed, mixed & 0x1f);
            shifted = mixed - a;
        } else {
            shifted = Integer.rotateLeft(c, 3) ^ c + a;
        }
        int folded = state ^ shifted;
        int spread = folded ^ (Integer.rotateLeft(c, mixed & 0x1f) ^ folded >>> (seed & 0x1f));
        int acc = c + (Integer.reverse(spread) ^ mixed);
        int loop = 4;
        do {
            if (seed + spread <= 17) {
                acc -= Integer.rotateLeft(mixed, spread & 0x1f) - (seed + mixed) * 963;
            } else {
                acc ^= mixed >>> (spread & 0x1f);
            }
        } while (--loop > 0);
        int right = seed + mixed;
        int left = acc - ((Integer.highestOneBit(mixed) ^ acc) - (mixed + acc) * 875);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive. The masked byte plus
        // 1 keeps ga and gb between 1 and 2^31 + 256.
        long ga = Math.abs((long) a) + (left & 0xff) + 1L;
        long gb = Math.abs((long) b) + (right & 0xff) + 1L;
        // Euclid's algorithm
        while (gb != 0) {
            long tmp = ga % gb;
            ga = gb;
            gb = tmp;
        }
        return ga ^ (left ^ Integer.rotateLeft(right, 13) ^ mixed);
    }

    public int mixInt(int value) {
        int acc = seed ^ value;
        int vector = (Integer.reverseBytes(acc) ^ 0xe1d29a9) + (acc + acc);
        int square = vector * vector;
        int state = 236792233 + (Integer.reverseBytes(seed) ^ acc ^ square);
        switch (vector - value & 3) {
            case 0:
                state += Integer.rotateLeft(acc, acc & 0x1f) + (vector - vector);
                break;
            case 1:
                acc ^= vector - state + (Integer.lowestOneBit(value) ^ state);
                break;
            case 2:
                state += acc >> (state & 0x1f);
                break;
            default:
                acc -= square ^ (vector ^ acc);
        }
        int mixed = vector - (state + value) * 945;
        for (int i = 0; i < 2; i++) {
            if (mixed + mixed < 5) {
                state -= state * state ^ (state ^ value);
            } else {
                mixed = Integer.rotateLeft(acc, state & 0x1f);
            }
        }
        return Integer.rotateLeft(state, 1) - mixed ^ acc;
    }

    public long gcdPair(int a, int b) {
        int c = a ^ b ^ seed;
        int state = Integer.reverse(c) ^ 0xe1d2c1c;
        int folded = 0xe1d2c1c ^ (seed + 236792860) * 845 - (state + 236792860) * 659;
        int diff = folded - (folded + state);
        int vector = diff - ((state ^ state) + (Integer.lowestOneBit(diff) ^ c));
        int selector = Integer.reverse(vector) ^ c;
        switch (selector & 3) {
            case 0:
                state += vector >>> (c & 0x1f);
                break;
            case 1:
                c -= Integer.bitCount(vector) ^ state ^ state + c;
                break;
            case 2:
                vector = vector & 0x94 ^ (vector | a);
                break;
            default:
                c ^= Integer.bitCount(vector) ^ state;
        }
        int loop = 3;
        do {
            int t = c ^ vector * state;
            c = t - ((t + t) * 941 - ((vector | t) ^ vector & 0xdb));
        } while (--loop > 0);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive. The +1 rules out a
        // zero divisor, even when a and b are both 0.
        long ga = Math.abs((long) a) + (c & 0xff) + 1L;
        long gb = Math.abs((long) b) + (vector & 0xff) + 1L;
        // Euclid's algorithm
        while (gb != 0) {
            long tmp = ga % gb;
            ga = gb;
            gb = tmp;
        }
        return ga ^ (c ^ Integer.rotateLeft(vector, 31) + state);
    }

    public int hashStringAlt(String text, int salt) {
        int acc = salt ^ seed;
        int bits = Integer.bitCount(acc);
        int state = 236792024;
        int vec = bits ^ 0xe1d28d8;
        String src = text == null ? "" : text;
        int span = Math.min(src.length(), 64);
        for (int i = 0; i < span; i++) {
            char ch = src.charAt(span - 1 - i);
            int tripled = state + state + state;
            int loop = 2;
            do {
                if ((vec ^ vec) == loop) {
                    acc = Integer.rotateLeft(tripled, vec & 0x1f);
                } else {
                    acc += ((tripled | acc) ^ tripled & 0x2c) - (vec - seed);
                }
            } while (--loop > 0);
            state = tripled ^ ch ^ tripled;
            int current = seed;
            acc = (acc ^ vec >> (vec & 0x1f)) - ((vec ^ current) + current * vec);
        }
        return Integer.rotateLeft(state, 1) - vec ^ acc;
    }

    /**
     * count is clamped to 0..64, and a negative count gives an empty list. count also seeds vec,
     * so the first elements for different counts differ.
     */
    public List<Long> generateLongs(int count) {
        int vec = seed ^ count;
        int acc = 0xe1d2bd4 ^ Integer.bitCount(vec);
        List<Long> out = new ArrayList<>();
        int length = Math.min(64, Math.max(0, count));
        for (int i = 0; i < length; i++) {
            int[] state = new int[4];
            int check = acc * acc - (Integer.reverse(i) ^ vec);
            state[0] = acc - i;
            state[1] = Integer.reverse(check) ^ vec;
            state[2] = check - i;
            state[3] = acc >> (acc & 0x1f);
            for (int s = 0; s < 4; s++)
                check ^= Integer.reverseBytes(acc) ^ vec ^ (Integer.bitCount(state[s]) ^ acc);
            int shift = check & 0x1f;
            switch (Integer.rotateLeft(vec, shift) & 3) {
                case 0:
                    check += (Integer.reverseBytes(vec) ^ vec) - (acc + vec) * 415;
                    break;
                case 1:
                    vec -= Integer.rotateLeft(vec, shift) - (check + acc);
                    break;
                default:
                    vec ^= check - i;
            }
            acc ^= (vec | acc) ^ vec & 0x267;
            int shifted = check - (acc << (vec & 0x1f));
            int mixed = shifted ^ ((shifted + i) * 873 ^ (acc ^ i));
            int result = mixed + (Integer.reverse(mixed) ^ acc ^ (seed + mixed) * 269);
            // Masking result to unsigned keeps its sign out of the upper half. The high word and
            // result then occupy separate 32-bit halves.
            out.add(((long) (Integer.rotateLeft(result, 2) - acc ^ vec) << 32) ^ (result & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Returns the last index whose derived value equals needle, or -1 when none does. It does not
     * search for needle among the elements. Only the first 32 elements are examined.
     */
    public int indexOfValue(int[] haystack, int needle) {
        int vec = seed ^ needle;
        int bits = Integer.bitCount(vec);
        int vector = 236792371;
        int acc = bits ^ 0xe1d2a33;
        int length = haystack == null ? 0 : Math.min(haystack.length, 32);
        int index = -1;
        for (int i = 0; i < length; i++) {
            int val = haystack[i];
            vec += vector;
            switch (Integer.rotateRight(vector, val & 0x1f) & 3) {
                case 0:
                    acc -= vec >>> (vec & 0x1f) ^ (Integer.reverse(seed) ^ acc);
                    break;
                case 1:
                    vector -= (vec | vector) ^ vec & 0x162;
                    break;
                default:
                    acc = Integer.rotateLeft(vector, seed & 0x1f);
            }
            vector += (vector + vector) * 647;
            int mixed = acc ^ vector * acc;
            acc = mixed + ((mixed << (vector & 0x1f)) - (vec - vec));
            // There is no break, so a later match overwrites index.
            if ((Integer.rotateLeft(vector, 16) + acc ^ vec) == needle) {
                index = i;
            }
        }
        return index;
    }

    /**
     * A null source gives an empty map, and a null prefix counts as "". Null keys and values
     * become the text "null". The running mix depends on iteration order, so the same entries in a
     * different source order get different suffixes.
     */
    public Map<String, String> remapKeys(Map<String, String> source, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int vec = 236792810;
        int acc = reversed ^ 0xe1d2bea;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) return out;
        String tag = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : source.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int gate = vec - (Integer.lowestOneBit(seed) ^ vec);
            int loop = 2;
            do {
                if (state * gate < loop) {
                    acc += seed * state;
                } else {
                    acc ^= Integer.rotateLeft(acc, loop & 0x1f);
                }
            } while (--loop > 0);
            int[] parts = new int[2];
            vec = acc - state;
            int mixed = (acc + h) * 413 - acc * h;
            parts[0] = state ^ mixed;
            parts[1] = h * vec;
            for (int p = 0; p < 2; p++) {
                mixed = (vec << (parts[p] & 0x1f)) - (state - mixed);
            }
            acc = (Integer.bitCount(seed) ^ state) + Integer.rotateLeft(vec, vec & 0x1f) + mixed;
            // The suffix is the full hex form of a 32-bit int, one to eight characters. If two
            // entries produce the same newKey, put keeps the later value.
            String newKey = tag + key + Integer.toHexString(Integer.rotateLeft(vec, 10) - acc ^ state);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * The running total adds a derived 64-bit word each step and wraps silently on overflow.
     * out[i] is the total after element i, not a sum of the inputs.
     */
    public long[] prefixSums(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int vec = 236792369;
        int acc = reversed ^ 0xe1d2a31;
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[length];
        long running = 0L;
        for (int i = 0; i < length; i++) {
            int val = values[i];
            int xored = state ^ val;
            int mixed = acc - ((vec | acc) ^ vec & 0x1cb) + (xored - (seed + state));
            int shift = val & 0x1f;
            int spread = mixed + ((mixed << shift) + Integer.rotateLeft(vec, vec & 0x1f));
            state += Integer.rotateRight(spread, spread & 0x1f) - xored;
            acc = spread ^ Integer.rotateLeft(spread, shift) + val * spread;
            for (int t = 0; t < 1; t++) {
                int current = seed;
                if ((acc + current) * 113 >= acc) {
                    vec ^= (current + acc) * 573;
                } else {
                    state ^= (Integer.highestOneBit(current) ^ acc) - (vec - acc);
                }
            }
            running += ((long) (Integer.rotateLeft(vec, 17) ^ state ^ acc) << 32) ^ (vec & 0xFFFFFFFFL);
            out[i] = running;
        }
        return out;
    }

    /**
     * A chunk closes whenever the low bit of the mix is zero, so chunks are short. Joining them
     * gives back the capped prefix.
     */
    public List<String> splitChunksAlt(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int vec = 236792627;
        int acc = reversed ^ 0xe1d2b33;
        String src = text == null ? "" : text;
        int span = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < span; i++) {
            char ch = src.charAt(i);
            int base = state + Integer.rotateRight(vec, seed & 0x1f);
            vec ^= (acc + vec) * 941 ^ ((acc | ch) ^ acc & 0x23b);
            acc -= (Integer.reverse(seed) ^ base) + ((acc | base) ^ acc & 0x2e9);
            int mixed = base - (vec + base - (acc + acc));
            for (int loop = 0; loop < 2; loop++) {
                acc -= vec + vec ^ mixed + mixed;
            }
            state = mixed ^ mixed - seed + (acc << (mixed & 0x1f));
            cur.append(ch);
            if (((Integer.rotateLeft(vec, 13) - acc ^ state) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    public int mixPair(int a, int b) {
        int c = b ^ a ^ seed;
        int bits = Integer.bitCount(c) ^ 0xe1d2a8b ^ c - c;
        int state = c + (c >> (c & 0x1f) ^ (236792459 + c) * 247);
        int low = 0xe1d2a8b ^ (Integer.lowestOneBit(a) ^ state);
        int vector = bits ^ (Integer.reverseBytes(a) ^ state);
        switch ((Integer.reverseBytes(a) ^ vector) & 3) {
            case 0:
                state ^= Integer.rotateLeft(state, low & 0x1f) + (state - low);
                break;
            case 1:
                vector -= ((low | low) ^ low & 0x185) + state * low;
                break;
            case 2:
                state ^= (vector >>> (a & 0x1f)) + (state << (seed & 0x1f));
                break;
            case 3:
                vector -= (seed + vector) * 257;
                break;
            default:
                vector -= state - a;
        }
        for (int t = 0; t < 4; t++) {
            if ((low + vector) * 181 < state) {
                vector = (low + state) * 117;
            } else {
                state ^= ((vector | low) ^ vector & 0x3a9) + Integer.rotateRight(state, t & 0x1f);
            }
        }
        return Integer.rotateLeft(low, 4) ^ state ^ vector;
    }

    /**
     * Despite its name, sum accumulates by XOR, so out[i] is the XOR of the derived words for
     * elements 0..i.
     */
    public long[] cumulativeLongs(int[] values) {
        int reversed = Integer.reverseBytes(seed);
        int vec = 236792691;
        int acc = reversed ^ 0xe1d2b73;
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[length];
        long sum = 0L;
        for (int i = 0; i < length; i++) {
            int val = values[i];
            int base = (acc + vec) * 157 + Integer.rotateRight(acc, acc & 0x1f);
            int mixed = base - (Integer.bitCount(base) ^ acc);
            int shift = val & 0x1f;
            int spread = mixed ^ Integer.rotateLeft(mixed, shift);
            acc = acc ^ mixed >>> shift ^ Integer.reverseBytes(vec);
            for (int t = 0; t < 1; t++) {
                if ((seed + acc) * 249 <= vec) {
                    acc ^= Integer.reverseBytes(acc);
                } else {
                    vec ^= (acc | acc) ^ acc & 0x2e1;
                }
            }
            for (int t = 0; t < 4; t++) {
                spread += (Integer.reverseBytes(val) ^ spread) + (spread ^ spread);
                acc = spread + spread - acc * seed;
            }
            sum ^= ((long) (Integer.rotateLeft(vec, 6) - acc ^ spread) << 32) ^ (vec & 0xFFFFFFFFL);
            out[i] = sum;
        }
        return out;
    }

    public double[] scaleDoublesAlt(double[] data) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int vec = 236792211;
        int acc = bits ^ 0xe1d2993;
        int length = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[length];
        for (int i = 0; i < length; i++) {
            // Only the low 32 bits of the double's bit pattern feed the mix.
            int low = (int) Double.doubleToLongBits(data[i]);
            int base = state - ((Integer.reverse(acc) ^ vec) + (acc + acc));
            int mixed = acc - ((acc + base) * 713 - base * base);
            int squared = base ^ mixed * mixed;
            acc = mixed + (Integer.lowestOneBit(seed) ^ mixed);
            int folded = squared - (Integer.bitCount(seed) ^ vec ^ vec - squared);
            if (acc >= 1) {
                folded ^= (vec | acc) ^ vec & 0x1e9 ^ Integer.rotateRight(folded, folded & 0x1f);
            } else {
                vec += (vec + 1) * 183;
            }
            state = folded ^ (Integer.reverse(low) ^ acc);
            // The factor is 1..128 over a divisor of at least 1. Converting acc to double before
            // Math.abs keeps Integer.MIN_VALUE positive.
            out[i] = data[i] * (((Integer.rotateLeft(vec, 1) + acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    public long checksumMatrixThird(int[][] matrix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int vec = 236791966;
        int acc = reversed ^ 0xe1d289e;
        // At most 16 by 16 values are read, left to right, and null rows are skipped.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int val = matrix[r][c];
                int pulse = vec ^ (acc ^ vec);
                acc -= state * acc;
                state = Integer.rotateLeft(acc, state & 0x1f) - acc * pulse;
                vec = pulse + Integer.rotateLeft(acc, val & 0x1f);
                switch ((state + acc) * 695 & 3) {
                    case 0:
                        vec += ((seed | vec) ^ vec & 0xa) + acc * acc;
                        break;
                    case 1:
                        acc ^= ((acc | state) ^ acc & 0x64) - (acc - acc);
                        break;
                    case 2:
                        vec ^= state - val - (vec >>> (state & 0x1f));
                        break;
                    default:
                        acc = (acc | vec) ^ vec & 0xa7;
                        acc ^= vec ^ state;
                }
                for (int t = 0; t < 2; t++) {
                    acc -= state ^ vec;
                    vec += Integer.bitCount(state) ^ acc;
                }
            }
        }
        // High word from the mix, low word from vec as unsigned.
        long high = (long) (Integer.rotateLeft(vec, 20) - acc ^ state) << 32;
        long low = vec & 0xFFFFFFFFL;
        return high ^ low;
    }

    /**
     * A chunk closes when bit 2 of the mix is zero. Joining the chunks gives back the first 64
     * characters.
     */
    public List<String> chunkText(String text) {
        int reversed = Integer.reverse(seed);
        int vec = 236792032;
        int acc = reversed ^ 0xe1d28e0;
        String src = text == null ? "" : text;
        int span = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < span; i++) {
            char ch = src.charAt(i);
            int wave = ((vec ^ ch) - (acc ^ acc) + acc) * 533 ^ vec * acc;
            for (int j = 0; j < 3; j++) {
                acc ^= wave ^ ch;
                vec = (acc ^ acc) + (wave >>> (seed & 0x1f));
            }
            for (int j = 0; j < 2; j++) {
                wave -= vec - seed;
            }
            int mixed = wave + ((seed | wave) ^ wave & 0x1b9);
            cur.append(ch);
            if (((Integer.rotateLeft(vec, 12) - acc ^ mixed) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * out[i] is the XOR of the derived words for elements 0..i. Null or empty input gives an empty
     * array.
     */
    public long[] prefixXor(int[] values) {
        int reversed = Integer.reverseBytes(seed);
        int vec = 236792583;
        int acc = reversed ^ 0xe1d2b07;
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[length];
        long xor = 0L;
        for (int i = 0; i < length; i++) {
            int val = values[i];
            int wave = (vec + acc) * 289;
            Integer.rotateLeft(wave, seed & 0x1f);
            for (int loop = 0; loop < 2; loop++) {
                vec -= Integer.lowestOneBit(acc) ^ vec;
            }
            int spread = wave ^ wave >>> (vec & 0x1f);
            vec = vec + spread ^ ((acc | val) ^ acc & 0x32c);
            if ((vec ^ val) < val) {
                vec = seed * acc;
            } else {
                acc = Integer.rotateLeft(spread, vec & 0x1f);
            }
            xor ^= ((long) (Integer.rotateLeft(vec, 7) ^ spread ^ acc) << 32) ^ (vec & 0xFFFFFFFFL);
            out[i] = xor;
        }
        return out;
    }

    public int mixPairAlt(int a, int b) {
        int c = b ^ a ^ seed;
        int rev = Integer.reverseBytes(c) ^ 0xe1d2c06;
        int vector = c + ((rev | rev) ^ rev & 0x3c4);
        int folded = rev + vector ^ Integer.rotateRight(vector, vector & 0x1f);
        int shifted = Integer.rotateLeft(folded, folded & 0x1f) - (236792838 - a);
        int mixed = folded ^ (Integer.highestOneBit(a) ^ folded) - ((shifted | a) ^ shifted & 0x32c);
        int product = shifted * mixed ^ shifted;
        for (int t = 3; t >= 0; t--) {
            int current = seed;
            if (((mixed | current) ^ mixed & 0x217) <= 2) {
                mixed = (mixed + a) * 925 + product * vector;
            } else {
                mixed ^= (current | product) ^ product & 0x1fd ^ (mixed + t) * 845;
            }
        }
        return Integer.rotateLeft(product, 18) - mixed ^ vector;
    }

    public int[] countBuckets(String text) {
        int reversed = Integer.reverseBytes(seed);
        int vec = 236792168;
        int acc = reversed ^ 0xe1d2968;
        String src = text == null ? "" : text;
        int span = Math.min(src.length(), 64);
        int[] counts = new int[3];
        for (int i = 0; i < span; i++) {
            src.charAt(i);
            int mix = seed * vec;
            for (int t = 0; t < 1; t++) {
                mix += (seed + vec) * 311;
                acc -= mix * acc;
            }
            vec = vec + (mix + acc) - (mix - acc + (mix ^ acc));
            // Masking the sign bit keeps the index in 0..2, a valid slot of counts.
            int bucket = ((mix ^ Integer.rotateLeft(vec, 24) ^ acc) & 0x7FFFFFFF) % 3;
            // Each character adds 1 to 4, so the total over all slots is between span and 4 *
            // span.
            counts[bucket] += (acc & 3) + 1;
        }
        return counts;
    }

    /**
     * The TreeMap iterates buckets in ascending key order, 0..7, whatever order they were filled
     * in. Values are read last to first and stored as val ^ vec.
     */
    public Map<Integer, List<Integer>> bucketTree(int[] values) {
        int acc = seed;
        int vec = Integer.reverse(acc) ^ 0xe1d2a90;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < length; i++) {
            int val = values[length - 1 - i];
            int product = acc * vec;
            Integer.highestOneBit(seed);
            for (int loop = 0; loop < 3; loop++) {
                vec ^= (0xe1d2a90 | product) ^ 0x210;
            }
            vec += (product << (vec & 0x1f)) + (Integer.reverseBytes(vec) ^ 0xe1d2a90);
            for (int t = 0; t < 2; t++) {
                int mixed = vec ^ 3613 + (vec << (seed & 0x1f));
                vec = mixed + Integer.rotateRight(mixed, product & 0x1f);
            }
            acc = product + ((vec + 236792464) * 247 + (236792464 >> (vec & 0x1f)));
            // The non-negative mask before % 8 limits the key to 0..7.
            int bucket = ((Integer.rotateLeft(236792464, 1) ^ acc ^ vec) & 0x7FFFFFFF) % 8;
            buckets.computeIfAbsent(bucket, b -> new ArrayList<>()).add(val ^ vec);
        }
        return buckets;
    }

    /**
     * Characters are read last to first, so each chunk is reversed text. Joining the chunks gives
     * the reversed 64-character prefix, not the input.
     */
    public List<String> chunkTextAlt(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int vec = 236792659;
        int acc = reversed ^ 0xe1d2b53;
        String src = text == null ? "" : text;
        int span = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < span; i++) {
            char ch = src.charAt(span - 1 - i);
            int wave = vec + (state - vec);
            int mixed = acc ^ (state + ch) * 549;
            int shift = ch & 0x1f;
            state -= wave << shift;
            acc = mixed ^ wave - state;
            if (Integer.rotateRight(acc, state & 0x1f) < state) {
                int t = wave - (Integer.reverseBytes(state) ^ acc ^ (acc + acc) * 665);
                wave = t + (Integer.rotateRight(t, shift) ^ (state + ch) * 225);
            } else {
                acc -= acc ^ acc;
            }
            vec = wave ^ wave * wave;
            cur.append(ch);
            // The chunk closes only when bits 1 and 2 of the mix are both zero.
            if (((Integer.rotateLeft(vec, 10) ^ state ^ acc) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Returns the last index whose derived value equals target, or -1. Only the first 32 elements
     * are examined.
     */
    public int findIndex(int[] data, int target) {
        int vec = seed ^ target;
        int reversed = Integer.reverse(vec);
        int vector = 236791995;
        int acc = reversed ^ 0xe1d28bb;
        int length = data == null ? 0 : Math.min(data.length, 32);
        int pos = -1;
        for (int i = 0; i < length; i++) {
            int val = data[i];
            int mixed = vector ^ (Integer.reverse(val) ^ acc ^ (Integer.lowestOneBit(val) ^ vec));
            int doubled = acc ^ mixed + mixed;
            vector = mixed - mixed + Integer.rotateLeft(mixed, mixed & 0x1f);
            for (int t = 0; t < 4; t++) {
                int current = seed;
                if ((vec ^ current) <= vector) {
                    vector -= vector + doubled + (doubled + val);
                } else {
                    vec -= current + doubled ^ Integer.rotateRight(doubled, t & 0x1f);
                }
            }
            Integer.reverseBytes(val);
            acc = vector + vector;
            // There is no break, so a later match overwrites an earlier one.
            if ((Integer.rotateLeft(vector, 27) + acc ^ vec) == target) {
                pos = i;
            }
        }
        return pos;
    }

    public int[] histogram(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int vec = 236792164;
        int acc = reversed ^ 0xe1d2964;
        String src = text == null ? "" : text;
        int span = Math.min(src.length(), 64);
        int[] bins = new int[11];
        for (int i = 0; i < span; i++) {
            int[] parts = new int[2];
            char ch = src.charAt(i);
            parts[0] = (state | ch) ^ state & 0x378;
            parts[1] = state - state;
            for (int p = 0; p < 2; p++) {
                int part = parts[p];
                vec = vec * part - (vec + part);
            }
            int jolt = state ^ Integer.reverse(acc);
            int current = seed;
            vec -= jolt - (acc >> (current & 0x1f));
            state = acc >>> (ch & 0x1f);
            acc = ((acc + current) * 231 + vec) * 613 ^ (state ^ vec);
            for (int t = 0; t < 3; t++) {
                acc -= vec * ch - (Integer.highestOneBit(acc) ^ acc);
                state += Integer.rotateLeft(vec, state & 0x1f);
            }
            // The sign-bit mask keeps the bin in 0..10. Each character adds 1 to 4.
            bins[((Integer.rotateLeft(vec, 21) ^ state ^ acc) & 0x7FFFFFFF) % 11] += (acc & 3) + 1;
        }
        return bins;
    }

    /**
     * Only the first 32 longs are read. Null or empty input returns a value fixed by seed alone.
     */
    public long foldLongs(long[] data) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int vec = 236792807;
        int acc = reversed ^ 0xe1d2be7;
        int length = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < length; i++) {
            long bits = data[i];
            // Folds the upper and lower halves together, so both halves of each long affect the
            // result.
            int low = (int) (bits ^ (bits >>> 32));
            int negated = vec - (vec + vec);
            int mixed = state - ((negated ^ state) - seed * negated);
            vec = negated ^ Integer.rotateRight(acc, negated & 0x1f) - (mixed + seed) * 89;
            int combined = ((vec | acc) ^ vec & 0x350) + (vec ^ low);
            int left;
            int right;
            if (((vec | combined) ^ vec & 0x3a8) == low) {
                acc -= combined ^ acc;
                left = acc * acc;
                right = (acc + combined) * 115;
            } else {
                left = acc ^ combined;
                right = vec + combined;
            }
            state = combined - (left ^ right);
            acc += vec ^ state;
        }
        return ((long) (Integer.rotateLeft(vec, 27) - acc ^ state) << 32) ^ (vec & 0xFFFFFFFFL);
    }

    public int mixWithHelper(int value) {
        // A fresh BitScrambler is made on every call, and its result feeds everything after it.
        int mixed = new BitScrambler().scramble(value);
        int vec = seed ^ mixed;
        int reversed = Integer.reverseBytes(vec);
        int state = 236792215;
        int acc = reversed ^ 0xe1d2997;
        Integer.reverse(vec);
        for (int t = 0; t < 3; t++) {
            state ^= Integer.rotateRight(acc, state & 0x1f);
        }
        int base = vec - (state >> (seed & 0x1f) ^ vec * mixed);
        int product = (acc - (base + state + (state + mixed) * 349)) * base;
        int tripled = base + (base + base);
        int spread = Integer.rotateRight(product, mixed & 0x1f) - (tripled - product);
        return tripled ^ Integer.rotateLeft(state, 11) - spread;
    }
}
