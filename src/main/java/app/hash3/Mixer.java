package app.hash3;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash114.Scrambler;

/**
 * Deterministic mixing routines over ints, longs, strings, bytes and arrays,
 * all keyed by {@link #seedLocal}.
 */
public final class Mixer {

    /**
     * Every method reads this key, most of them several times per call. Changing it changes every
     * result, and changing it while a call is running changes that call's result.
     */
    public int seedLocal = 367664;
    public final long magic;

    public Mixer() {
        magic = 559076557L;
    }

    public int findIndexMixed(int[] values, int target) {
        int mix = this.seedLocal ^ target;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 559076899;
        int state = reverseBytes ^ 0x2152d623;
        // Only the first 32 elements are read, so later ones never affect the result. A null array
        // counts as empty and gives -1.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // Java binds + and - tighter than ^, so this is mix ^ ((acc >>> s) + (state + value))
            // ^ (state - seedLocal - (state << t)). Adding parentheses that group it differently
            // changes every result.
            int tmp = mix ^ (acc >>> (value & 0x1f)) + (state + value) ^ state - this.seedLocal - (state << (acc & 0x1f));
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (((tmp | next) ^ tmp & 0x53) < 29) {
                    tmp -= (tmp + state) * 615 ^ (acc ^ state);
                } else {
                    int base = this.seedLocal;
                    state -= Integer.rotateRight(tmp, base & 0x1f) ^ state >> (base & 0x1f);
                }
                rounds = next;
            }
            acc ^= state + tmp + (this.seedLocal + acc) * 35;
            mix = tmp - (tmp - value);
            // found is overwritten on every match, so the last matching index is returned, not the
            // first.
            if ((Integer.rotateLeft(acc, 8) + state ^ mix) == target) {
                found = idx;
            }
        }
        return found;
    }

    public long[] prefixSums(int[] values) {
        int state = this.seedLocal;
        int reverse = Integer.reverse(state);
        int acc = 559076935;
        int mix = reverse ^ 0x2152d647;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long total = 0L;
        for (; idx < count; idx++) {
            int value = values[idx];
            acc = acc - ((mix | mix) ^ mix & 0x1ab) - (mix ^ state);
            mix += mix - value + (state << (value & 0x1f));
            state += Integer.rotateRight(mix, state & 0x1f) ^ state * state;
            // Subtraction binds tighter than &, so this is (state - value) & 3, always in 0..3.
            int branch = state - value & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    mix = (mix + acc) * 201 ^ (mix ^ mix);
                } else if (branch == 2) {
                    state = (acc >>> (this.seedLocal & 0x1f)) - (state + state);
                } else {
                    delta = mix - this.seedLocal - (Integer.reverse(acc) ^ acc);
                    state += delta;
                }
            } else {
                delta = state ^ acc;
                state += delta;
            }
            // Packs two 32-bit words into one long, adds it to the running total, and returns that
            // total. The shift happens first, then the mask, then the XOR. The low half is acc
            // zero-extended. Without the 0xffffffffL mask, acc = -1 would widen to -1L and flip
            // every high bit, where 4294967295 leaves them alone.
            total += (long) (Integer.rotateLeft(acc, 11) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            // out[i] is the running total after element i. The long sum wraps silently on overflow
            // rather than throwing.
            out[idx] = total;
        }
        return out;
    }

    public int mixInt(int value) {
        int mix = seedLocal ^ value;
        int folded = Integer.reverse(mix) ^ 0x2152d5eb;
        int state = (folded & 0x266 ^ (seedLocal | folded)) + Integer.rotateLeft(559076843, 11);
        int rounds = 3;
        do {
            mix = mix - Integer.rotateRight(state, 11) ^ 559076843 - state;
        } while (--rounds > 0);
        // Only the low five bits of value choose the shift. Java masks an int shift count the same
        // way, so the & 0x1f only makes the 0..31 range explicit.
        int shift = value & 0x1f;
        int spread = (0x2152d5eb ^ mix << shift) + (state + mix) * 335;
        int acc = spread + (spread << shift);
        int remaining = 4;
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                return Integer.rotateLeft(acc - (Integer.rotateRight(acc, shift) ^ (state + state) * 525), 27) - state ^ mix;
            }
            if (state << (mix & 0x1f) > next) {
                state += (mix + state) * 393 - (acc + mix) * 955;
            } else {
                mix = (state ^ acc) - (mix ^ Integer.reverseBytes(next));
            }
            remaining = next;
        }
    }

    public String[] splitChunks(String s) {
        int state = this.seedLocal;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 559077506;
        int mix = reverseBytes ^ 0x2152d882;
        if (s == null) {
            s = "";
        }
        // Only the first 64 characters are read. A null string has already become "", so the
        // result is an empty array.
        int length = Math.min(s.length(), 64);
        List list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = s.charAt(idx);
            if ((Integer.reverse(mix) ^ acc) <= mix) {
                acc = acc - (mix + acc) + ((mix + state) * 753 ^ state << (this.seedLocal & 0x1f));
            } else {
                state -= Integer.reverse(this.seedLocal) ^ acc;
            }
            int charMix = acc ^ (Integer.reverse(ch) ^ mix) + (mix ^ ch);
            int tmp = charMix - (state - state ^ (Integer.bitCount(charMix) ^ charMix));
            int rounds = 2;
            int shift;
            do {
                state += (state ^ ch) - (Integer.lowestOneBit(ch) ^ tmp);
                int rotated = Integer.rotateLeft(state, this.seedLocal & 0x1f);
                shift = state & 0x1f;
                mix = (mix >> shift) + rotated;
            } while (--rounds > 0);
            acc = tmp - (state << (ch & 0x1f) ^ this.seedLocal * state);
            mix -= Integer.rotateRight(mix, shift);
            builder = builder.append((char) ch);
            // A chunk closes after the current character whenever bit 2 of the mixed word is
            // clear. Chunks are therefore never empty, and joined together they give back the
            // first 64 characters.
            if (((Integer.rotateLeft(acc, 29) ^ state ^ mix) & 4) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Keeps the trailing chunk that no mixed word closed. Without this the tail of the string
        // would be lost.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return (String[]) list.toArray(new String[list.size()]);
    }

    public int[] bucketCountsMod5(String s) {
        int state = this.seedLocal;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 559077204;
        int mix = reverseBytes ^ 0x2152d754;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        int[] counts = new int[5];
        for (int idx = 0; idx < length; idx++) {
            // Characters are read from last to first. Only the last 64 of a longer string's first
            // 64 positions are counted.
            char ch = s.charAt(length - 1 - idx);
            int charMix = acc + (((mix | ch) ^ mix & 0x39e) + (mix ^ acc));
            for (int round = 0; round < 2; round++) {
                state -= this.seedLocal * state;
                charMix ^= (state | state) ^ state & 0x319;
            }
            int branch = mix + mix & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix = state + state;
                        } else {
                            state += Integer.reverse(charMix) ^ mix;
                        }
                    } else {
                        delta = (mix | state) ^ mix & 0x64;
                        mix ^= delta;
                    }
                } else {
                    delta = charMix >>> (ch & 0x1f);
                    mix ^= delta;
                }
            } else {
                charMix ^= mix;
            }
            acc = charMix + ((state + charMix) * 833 - charMix * state);
            mix -= (acc ^ state) - (state + acc);
            // Clearing the sign bit before % keeps the index in 0..4. For a mixed word of -7 this
            // gives 2147483641 % 5 = 1, whereas -7 % 5 would be -2 and throw. Each character adds
            // 1 to 4 to one bucket, so the counts sum to between length and 4 * length.
            counts[((Integer.rotateLeft(acc, 17) ^ state ^ mix) & 0x7fffffff) % 5] += (mix & 3) + 1;
        }
        return counts;
    }

    public int[] sortTransformedSelection(int[] values, boolean descending) {
        int state = this.seedLocal;
        int bitCount = Integer.bitCount(state);
        int acc = 559076677;
        int mix = bitCount ^ 0x2152d545;
        int pos = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int base = this.seedLocal;
                acc = acc - ((mix | base) ^ mix & 0x2d ^ (mix ^ state)) + (base + mix) * 225;
                rounds = next;
            }
            for (int round = 0; round < 3; round++) {
                if ((Integer.reverse(acc) ^ mix) <= 28) {
                    state -= (this.seedLocal + mix) * 19;
                } else {
                    state ^= (state >> (this.seedLocal & 0x1f)) - (mix >>> (acc & 0x1f));
                }
            }
            int tmp = state + (acc + mix ^ (state + state) * 493);
            int spread = tmp ^ Integer.rotateRight(tmp, this.seedLocal & 0x1f);
            int folded = mix ^ spread;
            acc = spread - this.seedLocal ^ folded;
            state = spread ^ folded + ((spread | acc) ^ spread & 0x14a);
            // The outputs are filled before sorting, so the order reflects the sort, not the input
            // position.
            out[idx] = Integer.rotateLeft(acc, 4) + mix ^ state;
        }
        // selection sort
        int nextPos;
        // Each pass moves the smallest remaining value, or the largest when descending, to pos.
        // The strict comparison keeps the first of equal candidates. With count 0 or 1 the array
        // comes back unchanged.
        for (; pos < count; pos = nextPos) {
            int j;
            nextPos = j = pos + 1;
            int best = pos;
            for (; j < count; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int swap = out[pos];
            out[pos] = out[best];
            out[best] = swap;
        }
        return out;
    }

    public long digestRows(int[][] rows) {
        int state = this.seedLocal;
        int reverse = Integer.reverse(state);
        int acc = 559077370;
        int mix = reverse ^ 0x2152d7fa;
        // At most 16 rows are read. Null rows are skipped without changing any state, so a null
        // row and a missing row look the same.
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                // Each row contributes at most its first 16 columns. The loop below reads them
                // right to left.
                int width = Math.min(row.length, 16);
                for (int col = 0; col < width; col++) {
                    int value = rows[r][width - 1 - col];
                    int branch = (acc + state) * 649 & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            if (branch != 2) {
                                state += mix + value;
                            } else {
                                mix -= mix ^ mix;
                            }
                        } else {
                            acc = acc & 0xcc ^ (acc | value) ^ state * mix;
                        }
                    } else {
                        mix ^= Integer.reverse(mix) ^ mix;
                    }
                    mix += this.seedLocal ^ mix ^ mix * state;
                    acc -= mix - value + (mix + mix);
                    int rounds = 2;
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        acc += Integer.rotateRight(state, value & 0x1f) - (this.seedLocal ^ mix);
                        state = (acc << (mix & 0x1f)) - (state ^ mix);
                        rounds = next;
                    }
                    Integer.rotateLeft(state, value & 0x1f);
                    state = (mix | mix) ^ mix & 0x181;
                }
            }
        }
        // Same packing as the other digests: the high word comes from the final mix and the low
        // word is acc zero-extended. An empty or null input returns the packed starting state.
        return (long) (Integer.rotateLeft(acc, 2) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    public int findIndexMixedAlt(int[] values, int target) {
        int mix = seedLocal ^ target;
        int state = Integer.reverse(mix) ^ 0x2152d4f0;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            for (int round = 0; round < 2; round++) {
                state = Integer.rotateRight(mix, state & 0x1f) + (state + 559076592);
            }
            int tmp = state - (mix - state ^ mix * mix);
            int rounds = 3;
            do {
                if (mix * mix < tmp) {
                    mix -= ((tmp | value) ^ tmp & 0x1a3) + seedLocal * tmp;
                } else {
                    mix = seedLocal * tmp;
                }
            } while (--rounds > 0);
            mix ^= Integer.rotateRight(559076592, 16);
            state = 559076592 >>> (seedLocal & 0x1f);
            // The compared word uses only constants, the key and mix, so value reaches the test
            // only through mix.
            if ((Integer.rotateLeft(559076592, 7) - state ^ mix) == target) {
                found = idx;
            }
        }
        return found;
    }

    public long digestMatrix(int[][] rows) {
        int state = this.seedLocal;
        int bitCount = Integer.bitCount(state);
        int acc = 559077106;
        int mix = bitCount ^ 0x2152d6f2;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int width = Math.min(row.length, 16);
                for (int col = 0; col < width; col++) {
                    int value = rows[r][width - 1 - col];
                    state ^= Integer.rotateRight(mix, this.seedLocal & 0x1f);
                    int branch = Integer.rotateRight(mix, state & 0x1f) & 3;
                    int delta;
                    if (branch != 0) {
                        if (branch != 1) {
                            state += mix - value ^ (acc + mix) * 247;
                        } else {
                            delta = mix << (value & 0x1f);
                            acc -= delta;
                        }
                    } else {
                        delta = Integer.rotateRight(state, acc & 0x1f);
                        acc -= delta;
                    }
                    int[] parts = new int[2];
                    int base = this.seedLocal;
                    mix = state * state;
                    parts[0] = base + state;
                    parts[1] = mix - value;
                    for (int p = 0; p < 2; p++) {
                        mix -= Integer.reverseBytes(parts[p]) ^ mix;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 27) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    public Map<Integer, List<Integer>> bucketByMod13(int[] values) {
        int state = this.seedLocal;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 559077205;
        int mix = reverseBytes ^ 0x2152d755;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        // TreeMap iterates keys in ascending order. Only keys that received a value appear, so an
        // empty input gives an empty map.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (; idx < count; idx++) {
            // Values are taken from last to first, so each bucket lists them in reverse input
            // order.
            int value = values[count - 1 - idx];
            int sum = this.seedLocal + state;
            int keyed = mix ^ value;
            int tmp = state - (sum ^ keyed);
            acc = acc - (acc ^ value) ^ keyed;
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                tmp = tmp - ((acc + acc) * 639 + Integer.rotateRight(acc, value & 0x1f))
                        ^ Integer.rotateRight(mix, next & 0x1f) - (acc >> (mix & 0x1f));
                rounds = next;
            }
            state = tmp - ((Integer.highestOneBit(value) ^ mix) + value * acc);
            // The sign bit is cleared before % 13, so keys stay in 0..12.
            int key = ((Integer.rotateLeft(acc, 18) - mix ^ state) & 0x7fffffff) % 13;
            List<Integer> list = map.get(key);
            if (list == null) {
                list = new ArrayList<>();
                map.put(key, list);
            }
            // The stored item is mix ^ value, not the input value.
            list.add(Integer.valueOf(keyed));
        }
        return map;
    }

    public long foldLongs(long[] values) {
        int state = this.seedLocal;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 559076572;
        int mix = reverseBytes ^ 0x2152d4dc;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (; idx < count; idx++) {
            // Elements are consumed from last to first, so reversing the input changes the result.
            long value = values[count - 1 - idx];
            state -= (acc + mix) * 839 + (acc << (acc & 0x1f));
            int tmp = mix + state + (state - this.seedLocal);
            // The long is folded to an int by XORing its halves. For 0x0000000100000002 this gives
            // 3, so values with equal folds differ here only through order.
            acc += ((int) (value ^ value >>> 32) + acc) * 777 ^ Integer.rotateRight(state, tmp & 0x1f);
            int diff = tmp - acc;
            mix = (tmp ^ (diff ^ diff)) + (this.seedLocal + acc) * 413;
        }
        return (long) (Integer.rotateLeft(acc, 1) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Each packed word is subtracted, so out[i] is minus the sum of the first i + 1 words, modulo
     * 2^64.
     */
    public long[] prefixDifferences(int[] values) {
        int state = this.seedLocal;
        int reverse = Integer.reverse(state);
        int acc = 559077144;
        int mix = reverse ^ 0x2152d718;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long total = 0L;
        for (; idx < count; idx++) {
            int value = values[idx];
            state ^= mix >> (value & 0x1f) ^ (Integer.reverseBytes(value) ^ mix);
            int tmp = Integer.rotateLeft(state, this.seedLocal & 0x1f) - (Integer.lowestOneBit(mix + (state + mix - (mix ^ acc))) ^ state);
            int shift = state & 0x1f;
            mix = state - tmp ^ Integer.rotateLeft(state, shift) ^ tmp;
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((Integer.reverseBytes(this.seedLocal) ^ mix) == 2) {
                    acc = (acc | state) ^ state & 0x17a ^ (state ^ value);
                } else {
                    acc += Integer.rotateRight(state, shift) ^ state * state;
                }
                rounds = next;
            }
            total -= (long) (Integer.rotateLeft(acc, 10) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    public List<Long> generateLongs(int count) {
        int mix = seedLocal ^ count;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 559076621;
        int state = reverseBytes ^ 0x2152d50d;
        List<Long> list = new ArrayList<>();
        // A negative count gives an empty list, and anything above 64 is cut to 64. mix also
        // starts from count, so each element depends on count, not only on its position.
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            state -= Integer.reverse(acc) ^ acc ^ acc * idx;
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix -= Integer.rotateLeft(state, mix & 0x1f) ^ ((state | idx) ^ state & 0x2ef);
                acc += (mix + acc) * 655;
                rounds = next;
            }
            acc = (acc + ((state >> (mix & 0x1f)) - mix * state)) * seedLocal;
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 28) - state ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    public long gcdMix(int first, int second) {
        int mix = first ^ second ^ seedLocal;
        int reverse = Integer.reverse(mix);
        int acc = 559076976;
        int state = reverse ^ 0x2152d670;
        int branch = (mix + mix) * 505 & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    mix -= Integer.reverse(559076976) ^ state;
                } else {
                    acc = 559076976 - ((Integer.bitCount(first) ^ mix) + Integer.rotateRight(mix, state & 0x1f));
                }
            } else {
                state ^= mix + first - (state << (first & 0x1f));
            }
        } else {
            acc = 559076976 + 559076976 * state;
        }
        // This runs after the four-way branch, so each branch's change flows into tmp, spread and
        // salt.
        int tmp = state - (mix * acc ^ (state ^ state));
        int spread = mix + (mix + mix + (acc + tmp) * 205);
        int folded = spread - (tmp >> (spread & 0x1f) ^ Integer.rotateRight(tmp, tmp & 0x1f));
        int salt;
        if (folded - folded <= tmp) {
            salt = Integer.reverseBytes(acc) ^ tmp ^ (acc + acc) * 549;
        } else {
            salt = folded - ((folded >>> (folded & 0x1f)) - (tmp ^ acc));
        }
        // Taking abs after widening to long keeps Integer.MIN_VALUE positive (2147483648). Adding
        // (salt & 0xff) + 1 makes each operand at least 1 and at most 2147483904, so the remainder
        // below never divides by zero.
        long left = Math.abs((long) first) + (salt & 0xff) + 1L;
        long right = Math.abs((long) second) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the salted operands
        while (true) {
            // Euclid keeps gcd(left, right) unchanged. Starting from 12 and 18, the pairs go (18,
            // 12), (12, 6), (6, 0), and prev = 6 is returned. After the first step right is always
            // below left, so the loop ends.
            long prev = left;
            left = right;
            if (left == 0L) {
                // The gcd is of the salted operands, not of first and second. The int key is
                // sign-extended before the XOR, so a negative key flips the high 32 bits of the
                // result.
                return prev ^ (salt ^ Integer.rotateLeft(acc, 29) + tmp);
            }
            right = prev % left;
        }
    }

    public Map<Integer, List<Integer>> bucketByMod4(int[] values) {
        int state = this.seedLocal;
        int reverse = Integer.reverse(state);
        int acc = 559077262;
        int mix = reverse ^ 0x2152d78e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int base = this.seedLocal;
            int tmp = mix ^ (acc + base) * 471;
            acc += Integer.rotateRight(acc, base & 0x1f) + (Integer.lowestOneBit(value) ^ state);
            int shifted = state ^ tmp >> (tmp & 0x1f);
            int spread = shifted << (shifted & 0x1f);
            mix = spread - (Integer.bitCount(spread) ^ shifted);
            state = shifted ^ shifted + shifted;
            // The key is 0..3. Each list holds value ^ mix in input order.
            int key = ((Integer.rotateLeft(acc, 4) - mix ^ state) & 0x7fffffff) % 4;
            List<Integer> list = map.get(key);
            if (list == null) {
                list = new ArrayList<>();
                map.put(key, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return map;
    }

    public Map<String, Integer> countByTag(String[] strings) {
        int state = this.seedLocal;
        Integer.reverseBytes(state);
        int count = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        int acc = 559077165;
        for (int idx = 0; idx < count; idx++) {
            String str = strings[idx];
            int hash;
            if (str == null) {
                hash = 0;
            } else {
                hash = str.hashCode();
            }
            int base = this.seedLocal;
            int tmp = (acc + base) * 871 + (state >> (base & 0x1f));
            acc = tmp >>> (acc & 0x1f);
            int diff = state - (Integer.highestOneBit(hash) ^ state ^ (this.seedLocal + tmp) * 399);
            if (diff <= tmp) {
                acc = hash * diff - (diff ^ diff);
            } else {
                Integer.rotateLeft(tmp, 0);
            }
            int folded = acc - this.seedLocal ^ ((acc | tmp) ^ acc & 0x144);
            state = folded ^ tmp + tmp + Integer.rotateLeft(folded, tmp & 0x1f);
            String raw = strings[idx];
            // The tag is 0..31 in unpadded lowercase hex, one or two characters: 3 gives "3" and
            // 26 gives "1a". Null and blank strings share the empty prefix. The tag follows the
            // running state, so repeated strings are not guaranteed one key. "a" with tag "1f" and
            // "a1" with tag "f" merge into one count.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 20) ^ state ^ tmp) & 0x1f);
            // LinkedHashMap keeps first-insertion order. A repeated key only has its count raised,
            // and its position stays the same.
            Integer existing = map.get(key);
            int total = 1;
            if (existing != null) {
                total = 1 + existing.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    public int mixString3(String s, int seed) {
        int mix = seed ^ seedLocal;
        int reverse = Integer.reverse(mix);
        int acc = 559077265;
        int state = reverse ^ 0x2152d791;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        for (int idx = 0; idx < length; idx++) {
            // The string is consumed from its 64th character back to its first. Reversing it
            // changes the result.
            char ch = s.charAt(length - 1 - idx);
            int tmp = mix + ((state | acc) ^ state & 0x290);
            state -= Integer.bitCount(ch) ^ tmp;
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (tmp * state < acc) {
                    state -= seedLocal ^ state;
                } else {
                    tmp = (tmp + acc) * 991;
                }
                rounds = next;
            }
            mix = Integer.highestOneBit(tmp) ^ acc;
            acc -= Integer.bitCount(seedLocal) ^ state;
        }
        return Integer.rotateLeft(acc, 30) + state ^ mix;
    }

    public Map<Integer, List<Integer>> bucketByMod10(int[] values) {
        int state = this.seedLocal;
        int bitCount = Integer.bitCount(state);
        int acc = 559077274;
        int mix = bitCount ^ 0x2152d79a;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // LinkedHashMap lists keys in the order they were first hit, not sorted.
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int tmp;
            if ((state + value) * 823 != acc) {
                tmp = mix + (this.seedLocal ^ state) - value + (state + state) * 537;
            } else {
                tmp = mix - (acc + value);
            }
            int shift = value & 0x1f;
            int spread = acc ^ (state >>> shift) + (tmp - value);
            int folded = tmp + (spread - spread ^ Integer.rotateLeft(tmp, this.seedLocal & 0x1f));
            Integer.rotateLeft(spread, spread & 0x1f);
            Integer.rotateLeft(spread, state & 0x1f);
            for (int round = 0; round < 4; round++) {
                state = spread + spread ^ ((this.seedLocal | folded) ^ folded & 0x1b2);
            }
            int rotated = Integer.rotateRight(folded, shift) - (state + state) * 791;
            mix = folded - (Integer.bitCount(value) ^ rotated);
            acc = rotated ^ state * value;
            // The key is 0..9. It depends on the running state, so equal inputs can land in
            // different buckets.
            int key = ((Integer.rotateLeft(acc, 9) - mix ^ state) & 0x7fffffff) % 10;
            List<Integer> list = map.get(key);
            if (list == null) {
                list = new ArrayList<>();
                map.put(key, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return map;
    }

    public int[] mapIntsKeyed(int[] values) {
        int state = this.seedLocal;
        int reverse = Integer.reverse(state);
        int acc = 559077383;
        int mix = reverse ^ 0x2152d807;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // Both parts are computed before the loop. Only the last assignment survives, so acc
            // ends as state * mix ^ mix.
            int[] parts = {acc >> (acc & 0x1f), state * mix};
            for (int p = 0; p < 2; p++) {
                acc = parts[p] ^ mix;
            }
            int tmp = mix ^ (Integer.lowestOneBit(this.seedLocal) ^ state);
            int base = this.seedLocal;
            int spread = tmp - (state * acc - (acc + base) * 733);
            mix = spread ^ (state >>> (spread & 0x1f)) + Integer.rotateRight(state, base & 0x1f);
            int rounds = 3;
            do {
                acc = Integer.rotateRight(mix, value & 0x1f) - ((this.seedLocal | mix) ^ mix & 0xed);
                state += (Integer.reverseBytes(rounds) ^ mix) + Integer.rotateLeft(state, mix & 0x1f);
            } while (--rounds > 0);
            // The output is taken after the three rounds, so the rounds' final acc and state
            // decide it.
            out[idx] = Integer.rotateLeft(acc, 4) + mix ^ state;
        }
        return out;
    }

    public double[] scaleDoubles(double[] values) {
        int state = this.seedLocal;
        int bitCount = Integer.bitCount(state);
        int acc = 559076785;
        int mix = bitCount ^ 0x2152d5b1;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (; idx < count; idx++) {
            // Only the low 32 bits of the double's bit pattern feed the mixer. 1.0 and 2.0 both
            // have zero low bits, so they drive the same mixing at this step.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int tmp;
            if (mix >> (this.seedLocal & 0x1f) != acc) {
                acc = Integer.rotateLeft(mix, bits & 0x1f);
                tmp = (bits | mix) ^ mix & 0x1de;
            } else {
                tmp = acc ^ 1;
            }
            state += mix - state;
            int spread = acc - tmp ^ (state ^ mix);
            mix = mix & 0x1f9 ^ (mix | spread);
            acc = spread + (spread * spread ^ mix * mix);
            // The factor is 1..128 divided by |mix| + 1. It is computed in double so that mix =
            // Integer.MIN_VALUE gives 2147483649.0, not a negative int. The factor is always
            // positive, so zero, sign, NaN and infinity carry through unchanged.
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 11) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    public int mixPair(int first, int second) {
        int reverse = Integer.reverse(second ^ first ^ seedLocal);
        int acc = 559076888;
        int state = reverse ^ 0x2152d618;
        int offset = state - first;
        for (int round = 0; round < 4; round++) {
            state -= state - state;
            acc ^= Integer.rotateRight(state, round & 0x1f) + offset * state;
        }
        // This is a single int. Unlike the gcd methods there is no loop and no widening to long.
        return offset ^ Integer.rotateLeft(state >> (acc & 0x1f), 9) - state;
    }

    public long digestLongs(long[] values) {
        int state = this.seedLocal;
        int reverse = Integer.reverse(state);
        int acc = 559076729;
        int mix = reverse ^ 0x2152d579;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long value = values[idx];
            // Folding XORs the high half into the low half. A value and its half-swapped twin fold
            // alike.
            int folded = (int) (value ^ value >>> 32);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (state * next >= state) {
                    state = state + acc ^ state + mix;
                } else {
                    state -= ((mix | next) ^ mix & 0x2a5) - state * state;
                }
                rounds = next;
            }
            for (int round = 0; round < 4; round++) {
                if (state * state >= state) {
                    mix = mix ^ folded ^ Integer.rotateLeft(state, state & 0x1f);
                } else {
                    mix -= (state + mix) * 811;
                }
            }
            int tmp = acc ^ (acc ^ mix);
            int spread = mix - ((mix >>> (folded & 0x1f)) - mix * tmp);
            acc = tmp ^ (state * state ^ tmp >> (spread & 0x1f));
            state ^= spread - state ^ acc * acc;
            mix = (acc << (state & 0x1f)) + ((folded | state) ^ state & 0xd4);
        }
        return (long) (Integer.rotateLeft(acc, 29) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    public long[] prefixXors(int[] values) {
        int state = this.seedLocal;
        int bitCount = Integer.bitCount(state);
        int acc = 559077523;
        int mix = bitCount ^ 0x2152d893;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long total = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int branch = (Integer.bitCount(acc) ^ state) & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    state -= (Integer.highestOneBit(acc) ^ mix) - state * acc;
                } else if (branch == 2) {
                    acc ^= state + acc;
                } else {
                    delta = (this.seedLocal + mix) * 167;
                    mix -= delta;
                }
            } else {
                delta = Integer.lowestOneBit(acc) ^ state;
                mix -= delta;
            }
            for (int round = 0; round < 2; round++) {
                state += mix >> (state & 0x1f) ^ mix + state;
            }
            mix = (mix - (((value | acc) ^ acc & 0x18d) + Integer.rotateRight(acc, state & 0x1f)) + acc) * 309;
            acc -= (acc + state) * 113;
            // XOR accumulation means out[i] ^ out[i - 1] recovers the packed word for element i.
            total ^= (long) (Integer.rotateLeft(acc, 9) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    public int findIndexAlt(int[] values, int target) {
        int mix = this.seedLocal ^ target;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 559077269;
        int state = reverseBytes ^ 0x2152d795;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int base = this.seedLocal;
            mix ^= (mix + value) * 685 - (acc >> (base & 0x1f));
            state -= acc ^ acc;
            acc -= acc + base;
            int branch = ((mix | state) ^ mix & 0x63) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix = mix + base - (acc - value);
                } else {
                    acc = mix - value - (Integer.reverseBytes(state) ^ mix);
                }
            } else {
                state = state & 0x2b9 ^ (state | acc);
            }
            // The last match wins, as in findIndexMixed. No match, a null array or an empty array
            // gives -1.
            if ((Integer.rotateLeft(acc, 13) - state ^ mix) == target) {
                found = idx;
            }
        }
        return found;
    }

    public Map<Integer, List<Integer>> bucketByMod4Reversed(int[] values) {
        int state = this.seedLocal;
        Integer.reverse(state);
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new TreeMap<>();
        int acc = 559076572;
        for (; idx < count; idx++) {
            // Values run from last to first, and state starts at the bare key.
            int value = values[count - 1 - idx];
            acc ^= Integer.highestOneBit(this.seedLocal) ^ state;
            int shift = acc & 0x1f;
            int shifted = state >>> shift;
            if ((this.seedLocal ^ shifted) <= shifted) {
                int product = shifted * state;
                state -= Integer.rotateLeft(product, shift) ^ product - product;
            } else {
                acc ^= Integer.rotateRight(state, state & 0x1f) - (state >>> (this.seedLocal & 0x1f));
            }
            int high = Integer.highestOneBit(this.seedLocal) ^ acc;
            state -= acc + value ^ (acc ^ value);
            int tmp = high ^ (Integer.highestOneBit(acc) ^ acc) - Integer.rotateRight(state, state & 0x1f);
            // The key is 0..3. Lists hold value ^ tmp in reverse input order.
            int key = ((Integer.rotateLeft(acc, 17) + tmp ^ state) & 0x7fffffff) % 4;
            List<Integer> list = map.get(key);
            if (list == null) {
                list = new ArrayList<>();
                map.put(key, list);
            }
            list.add(Integer.valueOf(value ^ tmp));
        }
        return map;
    }

    public byte[] mixBytes(byte[] bytes, int seed) {
        int mix = seed ^ this.seedLocal;
        int reverse = Integer.reverse(mix);
        int acc = 559077215;
        int state = reverse ^ 0x2152d75f;
        int idx = 0;
        int count;
        if (bytes == null) {
            count = 0;
        } else {
            count = Math.min(bytes.length, 32);
        }
        byte[] out = new byte[count];
        for (; idx < count; idx++) {
            // The byte sign-extends in int arithmetic, so 0xFF counts as -1 and value & 0x1f is
            // 31.
            byte value = bytes[idx];
            int tmp = acc + ((mix | state) ^ mix & 0x152 ^ Integer.rotateLeft(acc, mix & 0x1f));
            int spread;
            if (Integer.rotateRight(tmp, value & 0x1f) < mix) {
                spread = tmp ^ (state + tmp) * 675 + ((tmp | value) ^ tmp & 0x274);
                mix -= spread - state;
            } else {
                spread = state * value + (this.seedLocal + state) * 781;
            }
            mix ^= spread - value + ((value | state) ^ state & 0x14e);
            int base = this.seedLocal;
            state = state - (spread * base ^ state << (state & 0x1f)) + (spread - spread + (spread - base));
            acc = spread + Integer.rotateLeft(spread, spread & 0x1f);
            // The (byte) cast keeps only the low 8 bits. The output is as long as the clamped
            // input, at most 32 bytes.
            out[idx] = (byte) (Integer.rotateLeft(acc, 11) - state ^ mix);
        }
        return out;
    }

    public int[] sortTransformedInsertion(int[] values, boolean descending) {
        int state = this.seedLocal;
        int bitCount = Integer.bitCount(state);
        int acc = 559077405;
        int mix = bitCount ^ 0x2152d81d;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        int pos;
        while (true) {
            // This is reset on every pass so it still holds 1 when the loop breaks. The insertion
            // sort below starts from it.
            pos = 1;
            if (idx >= count) {
                break;
            }
            int value = values[idx];
            int base = this.seedLocal;
            int tmp = mix - (state + base + (base + mix) * 143);
            int shift = tmp & 0x1f;
            acc = Integer.rotateRight(acc, shift) - (tmp << (state & 0x1f));
            int branch = tmp >> (acc & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state += Integer.rotateLeft(acc, shift);
                    } else {
                        int current = this.seedLocal;
                        state -= state << (current & 0x1f) ^ acc + current;
                    }
                } else {
                    acc = acc - state + (state + tmp);
                }
            } else {
                tmp += acc ^ acc ^ tmp >>> (value & 0x1f);
            }
            mix = tmp - value + (acc >> (value & 0x1f));
            state ^= (acc >> (state & 0x1f)) + Integer.rotateRight(mix, mix & 0x1f);
            out[idx] = Integer.rotateLeft(acc, 6) + mix ^ state;
            idx++;
        }
        // insertion sort
        for (; pos < count; pos++) {
            // Larger values (smaller when descending) shift one slot right until key fits. The
            // strict comparison stops at an equal value, so equal ints keep their order.
            int key = out[pos];
            int j;
            for (j = pos - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            j++;
            out[j] = key;
        }
        return out;
    }

    public long foldLongsReversed(long[] values) {
        int state = this.seedLocal;
        int reverse = Integer.reverse(state);
        int acc = 559076666;
        int mix = reverse ^ 0x2152d53a;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        while (true) {
            int rounds = 2;
            if (idx >= count) {
                return (long) (Integer.rotateLeft(acc, 2) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            }
            // Reads from the end, as foldLongs does. The return sits at the top of the loop, so a
            // null or empty array returns the packed starting state.
            long value = values[count - 1 - idx];
            int folded = (int) (value ^ value >>> 32);
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc ^= (mix ^ state) >= state ? Integer.rotateRight(acc, this.seedLocal & 0x1f) : state - next;
                rounds = next;
            }
            int tmp = acc - ((mix >>> (acc & 0x1f)) - (acc ^ mix));
            mix -= (this.seedLocal | state) ^ state & 0xc3;
            acc = tmp ^ ((state | tmp) ^ state & 0x199) + (mix + folded);
            int branch = folded + state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state += mix - state;
                } else {
                    acc -= ((acc | acc) ^ acc & 0x328) - (mix - acc);
                }
            } else {
                mix += (Integer.reverseBytes(state) ^ state) - mix * state;
            }
            idx++;
        }
    }

    public byte[] scrambleBytes(byte[] bytes, int seed) {
        int mix = seed ^ seedLocal;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 559076993;
        int state = reverseBytes ^ 0x2152d681;
        int count;
        if (bytes == null) {
            count = 0;
        } else {
            count = Math.min(bytes.length, 32);
        }
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte value = bytes[idx];
            // The sign-extended byte picks the rotate distance: -1 gives 31 and 5 gives 5.
            int shift = value & 0x1f;
            int tmp = acc - Integer.rotateLeft(state, shift);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((tmp ^ tmp) <= next) {
                    mix += seedLocal * mix;
                } else {
                    mix -= mix * tmp;
                }
                rounds = next;
            }
            int[] parts = {(tmp | mix) ^ tmp & 0x346, Integer.bitCount(value) ^ tmp, mix << shift};
            for (int p = 0; p < 3; p++) {
                tmp ^= parts[p] * state;
            }
            int spread = tmp + ((state & 0x21a ^ (state | tmp)) - (mix + value) * 123);
            state = spread & 0x41 ^ (spread | spread);
            mix = spread + state ^ spread + spread;
            acc = spread + mix * spread;
            // The output byte is the low 8 bits of the mixed word. State carries forward, so each
            // output depends on every earlier input byte.
            out[idx] = (byte) (Integer.rotateLeft(acc, 1) + state ^ mix);
        }
        return out;
    }

    public int findIndexRotated(int[] values, int target) {
        int mix = this.seedLocal ^ target;
        int reverse = Integer.reverse(mix);
        int acc = 559077025;
        int state = reverse ^ 0x2152d6a1;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            // The low five bits of each element set the rotation, and its two low bits pick the
            // branch.
            int branch = Integer.rotateRight(mix, values[idx] & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state ^= (state ^ state) - (Integer.reverse(mix) ^ mix);
                    } else {
                        mix = Integer.rotateLeft(mix, mix & 0x1f);
                    }
                } else {
                    state += acc ^ Integer.bitCount(this.seedLocal);
                }
            } else {
                mix += mix - this.seedLocal + (acc << (state & 0x1f));
            }
            int base = this.seedLocal;
            acc = base ^ mix * base - state * base ^ state >>> (state & 0x1f);
            state -= mix * state;
            mix -= acc ^ acc;
            if ((Integer.rotateLeft(acc, 19) - state ^ mix) == target) {
                found = idx;
            }
        }
        return found;
    }

    public List<Long> generateLongsReversed(int count) {
        int mix = seedLocal ^ count;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 559076722;
        int state = reverseBytes ^ 0x2152d572;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            // pos runs from limit - 1 down to 0, so the first element is mixed with the highest
            // position.
            int pos = limit - 1 - idx;
            int tmp = state ^ acc - mix - acc * pos;
            int rounds = 4;
            do {
                mix = Integer.rotateRight(mix, seedLocal & 0x1f);
                acc = acc - mix ^ Integer.rotateLeft(tmp, acc & 0x1f);
            } while (--rounds > 0);
            acc = (mix >>> (acc & 0x1f)) + (mix - pos);
            // state is rebuilt from tmp and acc on every element instead of accumulating.
            state = tmp + ((mix + tmp) * 163 + (acc + tmp));
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 13) ^ mix ^ state) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = this.seedLocal;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 559077332;
        int mix = reverseBytes ^ 0x2152d7d4;
        Map out = new LinkedHashMap<>();
        // A null map yields a new empty map, never null. A null prefix acts as "".
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf maps a null key or value to "null", so hashCode and the output never
            // see null.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            acc -= state + (Integer.bitCount(hash) ^ state) + acc ^ acc + acc;
            state = mix * mix;
            int rounds = 2;
            do {
                if (state - rounds >= 27) {
                    acc = Integer.rotateRight(acc, hash & 0x1f) - (acc - this.seedLocal);
                } else {
                    acc += Integer.reverseBytes(state) ^ acc;
                }
            } while (--rounds > 0);
            // Output order follows the input map's iteration. The key is prefix + key + unpadded
            // hex of the mix. If two entries produce the same output key, the later value replaces
            // the earlier one and keeps the earlier position.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 13) ^ state ^ mix), String.valueOf(entry.getValue()));
        }
        return out;
    }

    public Map<Integer, List<Integer>> bucketByMod7(int[] values) {
        int state = this.seedLocal;
        int bitCount = Integer.bitCount(state);
        int acc = 559077361;
        int mix = bitCount ^ 0x2152d7f1;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // LinkedHashMap keeps keys in first-hit order.
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int tmp = state ^ this.seedLocal * acc - (state + state) * 57;
            int shift = value & 0x1f;
            mix = (mix ^ tmp - mix - Integer.rotateRight(tmp, shift) ^ Integer.reverse(acc)) + (Integer.reverse(tmp) ^ acc);
            int branch = acc - value & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    mix += tmp + mix;
                } else if (branch == 2) {
                    mix = this.seedLocal + acc + (mix - value);
                } else if (branch != 3) {
                    acc -= Integer.rotateRight(tmp, shift);
                } else {
                    delta = mix ^ value;
                    tmp += delta;
                }
            } else {
                delta = mix - value - (Integer.bitCount(this.seedLocal) ^ acc);
                tmp += delta;
            }
            // state is recomputed from tmp, mix and acc, so the previous state reaches it only
            // through tmp.
            state = tmp + (mix + acc) * 137;
            // The key is 0..6 after the sign bit is cleared.
            int key = ((Integer.rotateLeft(acc, 14) - mix ^ state) & 0x7fffffff) % 7;
            List<Integer> list = map.get(key);
            if (list == null) {
                list = new ArrayList<>();
                map.put(key, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return map;
    }

    public String[] splitWords(String s) {
        int state = this.seedLocal;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 559076959;
        int mix = reverseBytes ^ 0x2152d65f;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        List list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = s.charAt(idx);
            int tmp = this.seedLocal * mix + acc * state;
            acc = tmp + state - (tmp >>> (mix & 0x1f));
            for (int round = 0; round < 3; round++) {
                mix = Integer.rotateLeft(mix + (acc * mix - (mix - mix)), round & 0x1f) ^ (Integer.reverse(round) ^ acc);
            }
            mix ^= (state ^ acc) - (acc - this.seedLocal);
            state = (mix | acc) ^ mix & 0x1ca ^ acc * mix;
            builder = builder.append((char) ch);
            // Same rule as splitChunks, bit 2 closes a chunk, but with a different mixing chain.
            // The chunks joined together equal the first 64 characters.
            if (((Integer.rotateLeft(acc, 21) - mix ^ state) & 4) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return (String[]) list.toArray(new String[list.size()]);
    }

    public Map<String, Integer> countByTagReversed(String[] strings) {
        int state = this.seedLocal;
        int reverse = Integer.reverse(state);
        int acc = 559076831;
        int mix = reverse ^ 0x2152d5df;
        int count = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String str = strings[idx];
            int hash;
            if (str == null) {
                hash = 0;
            } else {
                hash = str.hashCode();
            }
            int tmp = state - ((mix >>> (acc & 0x1f)) - (acc - state));
            for (int round = 0; round < 2; round++) {
                tmp += acc * acc - Integer.rotateRight(tmp, this.seedLocal & 0x1f);
            }
            acc += ((tmp | mix) ^ tmp & 0x1ae) - (tmp ^ tmp);
            int base = this.seedLocal;
            int spread = tmp * base - (acc ^ base);
            mix ^= mix * acc - spread * base;
            int branch = acc - hash & 3;
            int total = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix = (mix + spread) * 309;
                        } else {
                            Integer.rotateRight(spread, base & 0x1f);
                        }
                    }
                } else {
                    acc = (acc | hash) ^ acc & 0x27c ^ mix >>> (hash & 0x1f);
                }
            } else {
                acc = Integer.reverse(mix) ^ mix ^ (base + acc) * 741 ^ acc;
            }
            state = mix * acc;
            String raw = strings[idx];
            // Same key scheme as countByTag, with its own mixing: the trimmed string plus a one-
            // or two-digit hex tag in 0..31.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 4) - mix ^ state) & 0x1f);
            Integer existing = map.get(key);
            if (existing != null) {
                total = 1 + existing.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    public long foldLongsMixed(long[] values) {
        int state = this.seedLocal;
        int bitCount = Integer.bitCount(state);
        int acc = 559077452;
        int mix = bitCount ^ 0x2152d84c;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int idx = 0; idx < count; idx++) {
            // A fresh array is created per element. All four parts are read before the next
            // element.
            int[] parts = new int[4];
            long value = values[count - 1 - idx];
            // Elements are read last to first and folded to an int, so only 32 bits of each long
            // reach the mixer.
            int folded = (int) (value ^ value >>> 32);
            mix += Integer.rotateRight(state, state & 0x1f);
            int tmp = acc - folded;
            parts[0] = tmp >> (tmp & 0x1f);
            parts[1] = state - folded;
            parts[2] = this.seedLocal ^ tmp;
            parts[3] = Integer.highestOneBit(tmp) ^ state;
            for (int p = 0; p < 4; p++) {
                mix -= parts[p] * mix;
            }
            for (int round = 0; round < 3; round++) {
                int spread = tmp - (mix - mix + (state - state));
                tmp = spread ^ spread + mix + ((spread | mix) ^ spread & 0x1b6);
            }
            acc = tmp - ((state >>> (this.seedLocal & 0x1f)) - Integer.rotateRight(tmp, tmp & 0x1f));
        }
        return (long) (Integer.rotateLeft(acc, 20) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    public int[] transformInts(int[] values) {
        int state = this.seedLocal;
        int bitCount = Integer.bitCount(state);
        int acc = 559076702;
        int mix = bitCount ^ 0x2152d55e;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; idx < count; idx++) {
            int value = values[idx];
            acc = acc - (state + value) ^ (mix + value) * 577;
            if (((acc | 1) ^ acc & 0x1bc) != mix) {
                acc = (acc + state) * 75 ^ ((this.seedLocal | acc) ^ acc & 0x161);
            } else {
                mix = acc + state;
            }
            mix += Integer.highestOneBit(value) ^ mix;
            // Each output depends on every earlier element through acc and mix.
            out[idx] = Integer.rotateLeft(acc, 19) - mix ^ state;
        }
        return out;
    }

    public long digestNested(int[][] rows) {
        int state = this.seedLocal;
        int reverse = Integer.reverse(state);
        int acc = 559076666;
        int mix = reverse ^ 0x2152d53a;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int width = Math.min(row.length, 16);
                for (int col = 0; col < width; col++) {
                    // Unlike digestRows and digestMatrix, columns are read left to right here.
                    int value = rows[r][col];
                    int tmp = acc ^ (state ^ acc);
                    int rounds = 2;
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        int left;
                        int right;
                        if (mix * tmp == mix) {
                            left = state ^ value;
                            right = tmp + value;
                        } else {
                            left = state ^ tmp;
                            right = Integer.rotateLeft(tmp, next & 0x1f);
                        }
                        mix -= left ^ right;
                        rounds = next;
                    }
                    int base = this.seedLocal;
                    mix = (state | base) ^ state & 0x1a7;
                    int branch = state * value & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            mix -= Integer.rotateRight(tmp, base & 0x1f) ^ mix - mix;
                        } else {
                            tmp ^= (Integer.reverseBytes(state) ^ mix) + ((mix | state) ^ mix & 0x1a0);
                        }
                    } else {
                        state ^= tmp - tmp;
                    }
                    state ^= tmp + state ^ (Integer.highestOneBit(value) ^ mix);
                    acc = (state | value) ^ state & 0x33;
                }
            }
        }
        // The high word is XOR-only here, while the other digests subtract or add mix. The low
        // word is acc zero-extended.
        return (long) (Integer.rotateLeft(acc, 3) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    public int mixString(String s, int seed) {
        int mix = seed ^ seedLocal;
        int reverse = Integer.reverse(mix);
        int acc = 559076868;
        int state = reverse ^ 0x2152d604;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        for (int idx = 0; idx < length; idx++) {
            // Characters are read in order, up to 64. Later ones are ignored.
            char ch = s.charAt(idx);
            int shift = mix & 0x1f;
            int tmp = acc ^ ((acc | state) ^ acc & 0x3d3) + Integer.rotateRight(acc, shift);
            state = ((seedLocal | state) ^ state & 0x153) - ((state | tmp) ^ tmp & 0x3a4);
            acc = tmp - (state + ch ^ (Integer.reverseBytes(ch) ^ mix)) - ((seedLocal ^ state) + ((state | state) ^ state & 0x9d));
            int rounds = 2;
            do {
                acc ^= Integer.rotateLeft(mix, shift) ^ mix - acc;
                state += state ^ acc ^ ((mix | state) ^ mix & 0x264);
            } while (--rounds > 0);
        }
        return Integer.rotateLeft(acc, 20) ^ mix ^ state;
    }

    public int mixString2(String s, int seed) {
        int mix = seed ^ seedLocal;
        int reverse = Integer.reverse(mix);
        int acc = 559076721;
        int state = reverse ^ 0x2152d571;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        for (int idx = 0; idx < length; idx++) {
            // Characters are read in reverse, as in mixString3.
            char ch = s.charAt(length - 1 - idx);
            int[] parts = {(acc | acc) ^ acc & 0x2e1, acc - mix, (seedLocal | acc) ^ acc & 0x60, (mix | state) ^ state & 0x2bc};
            for (int p = 0; p < 4; p++) {
                int part = parts[p];
                Integer.highestOneBit(state);
            }
            int tmp = Integer.rotateRight(state - (acc + state), seedLocal & 0x1f) ^ acc;
            state = tmp + tmp;
            mix = tmp - (tmp >> (tmp & 0x1f));
            int branch = mix - mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc = Integer.reverseBytes(seedLocal) ^ mix;
                } else {
                    acc -= ch * state ^ (Integer.highestOneBit(acc) ^ mix);
                }
            } else {
                acc = Integer.rotateRight(acc, mix & 0x1f);
            }
        }
        return Integer.rotateLeft(acc, 23) - state ^ mix;
    }

    public Map<String, Integer> countByTagShifted(String[] strings) {
        int state = this.seedLocal;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 559077547;
        int mix = reverseBytes ^ 0x2152d8ab;
        int count = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String str = strings[idx];
            int hash;
            if (str == null) {
                hash = 0;
            } else {
                hash = str.hashCode();
            }
            int tmp = ((this.seedLocal | state) ^ state & 0xb9) + Integer.rotateRight(acc, hash & 0x1f);
            if (mix * tmp > hash) {
                int sum = state + ((state + mix) * 151 - (mix + hash));
                state = sum + (Integer.lowestOneBit(sum) ^ mix);
            } else {
                state -= mix >> (this.seedLocal & 0x1f);
            }
            int branch = (tmp + tmp) * 487 & 3;
            int total = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix -= (mix | tmp) ^ mix & 0x2d2 ^ Integer.rotateLeft(tmp, tmp & 0x1f);
                    } else {
                        tmp += (tmp | hash) ^ tmp & 0x127;
                    }
                } else {
                    state = (state + this.seedLocal) * 709;
                }
            } else {
                mix *= state;
            }
            int spread = tmp - ((mix ^ state) + mix * tmp);
            acc = spread - (Integer.rotateRight(spread, mix & 0x1f) - (spread + state) * 375);
            String raw = strings[idx];
            // Same key scheme as countByTag. Counts start at 1 and grow by 1 for each later
            // element that yields the same key.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 17) ^ state ^ mix) & 0x1f);
            Integer existing = map.get(key);
            if (existing != null) {
                total = 1 + existing.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    public int mixScrambled(int value) {
        // A new Scrambler is built on every call. Its scramble output, not value directly, is what
        // gets mixed with the key.
        int scrambled = new Scrambler().scramble(value);
        int mix = seedLocal ^ scrambled;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 0x2152d740 ^ reverseBytes;
        int tmp = mix ^ ((mix | scrambled) ^ mix & 0xc) - Integer.rotateRight(mix, seedLocal & 0x1f);
        int state = tmp ^ tmp * scrambled + seedLocal * acc;
        Integer.lowestOneBit(scrambled);
        for (int round = 0; round < 3; round++) {
            acc += acc ^ reverseBytes;
        }
        if (acc + scrambled >= acc) {
            acc += reverseBytes << (seedLocal & 0x1f) ^ acc >>> (acc & 0x1f);
            state -= state;
        } else {
            reverseBytes -= acc + state ^ state * reverseBytes;
        }
        int product = state * scrambled - (reverseBytes + scrambled) * 539;
        int result = state + product - ((product | acc) ^ product & 0x280);
        return Integer.rotateLeft(product, 28) - acc ^ result;
    }

    public long gcdMixPair(int first, int second) {
        int mix = first ^ second ^ seedLocal;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 559076619;
        int state = reverseBytes ^ 0x2152d50b;
        int tmp = mix - ((state ^ first) + (state - first));
        for (int round = 0; round < 2; round++) {
            if ((Integer.bitCount(seedLocal) ^ tmp) > 2) {
                // The shift amount is masked to 0..31. The branch depends on tmp alone after the
                // first round.
                acc += acc - seedLocal ^ state << (acc & 0x1f);
            } else {
                state += seedLocal * tmp;
            }
        }
        int spread = acc ^ acc - acc + (Integer.lowestOneBit(first) ^ tmp);
        int branch = state * state & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        state ^= (tmp | spread) ^ tmp & 0x4b;
                    } else {
                        spread ^= ((seedLocal | tmp) ^ tmp & 0x29d) - (state + tmp);
                    }
                } else {
                    spread += tmp ^ state;
                }
            } else {
                tmp -= spread - tmp - (state << (seedLocal & 0x1f));
            }
        } else {
            state -= state * first;
        }
        int salt = tmp - (spread << (spread & 0x1f));
        // Same rules as gcdMix. Widening before abs handles Integer.MIN_VALUE, and the + 1 keeps
        // both operands at least 1.
        long left = Math.abs((long) first) + (salt & 0xff) + 1L;
        long right = Math.abs((long) second) + (spread & 0xff) + 1L;
        // Euclid's algorithm on the salted operands
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                return prev ^ (salt ^ Integer.rotateLeft(spread, 27) + state);
            }
            right = prev % left;
        }
    }

    public int[] mapIntsRotated(int[] values) {
        int state = this.seedLocal;
        int reverse = Integer.reverse(state);
        int acc = 559076806;
        int mix = reverse ^ 0x2152d5c6;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // The branch compares acc with itself mixed, so the choice depends only on the carried
            // state, not on value.
            if ((Integer.reverseBytes(mix) ^ acc) <= acc) {
                acc = Integer.rotateLeft(acc ^ (Integer.lowestOneBit(mix) ^ mix), mix & 0x1f) + (state + mix) * 921;
            } else {
                state ^= (acc + value) * 101 - Integer.rotateRight(acc, acc & 0x1f);
            }
            int[] parts = new int[2];
            state = (state + state) * 449 ^ acc >>> (this.seedLocal & 0x1f);
            mix += value + state + (Integer.lowestOneBit(state) ^ mix);
            int base = this.seedLocal;
            parts[0] = acc << (base & 0x1f);
            parts[1] = Integer.rotateRight(mix, base & 0x1f);
            for (int p = 0; p < 2; p++) {
                acc -= Integer.rotateLeft(state, parts[p] & 0x1f) ^ this.seedLocal + mix;
            }
            int tmp = acc + Integer.rotateLeft(mix, mix & 0x1f);
            acc = tmp + (tmp * mix - Integer.rotateLeft(state, this.seedLocal & 0x1f));
            // The output combines the final acc, state and mix of this element.
            out[idx] = Integer.rotateLeft(acc, 21) ^ state ^ mix;
        }
        return out;
    }

    public List<String> splitByMix(String s) {
        int state = this.seedLocal;
        int reverse = Integer.reverse(state);
        int acc = 559077185;
        int mix = reverse ^ 0x2152d741;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = s.charAt(idx);
            mix ^= Integer.lowestOneBit(ch) ^ acc;
            acc = (mix + mix) * 183 ^ (state + acc) * 607 + (acc ^ state);
            int rounds = 3;
            do {
                int tmp = state ^ mix;
                state -= tmp ^ tmp;
                acc += Integer.rotateLeft(state, state & 0x1f) ^ (this.seedLocal + acc) * 471;
            } while (--rounds > 0);
            state ^= Integer.rotateRight(acc, acc & 0x1f);
            builder = builder.append((char) ch);
            // The test checks the two low bits here, so a chunk closes after roughly one character
            // in four. It is a List rather than an array.
            if (((Integer.rotateLeft(acc, 30) - mix ^ state) & 3) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    public long gcdMixOther(int first, int second) {
        int mix = first ^ second ^ seedLocal;
        int state = Integer.reverseBytes(mix) ^ 0x2152d867;
        for (int round = 0; round < 2; round++) {
            mix += (mix + state) * 823 - mix * state;
        }
        Integer.highestOneBit(first);
        int salt = 559077479 - seedLocal - ((mix | first) ^ mix & 0x57);
        int spread = 0x2152d867 ^ mix;
        // Here the low byte of mix salts the first operand and the low byte of spread salts the
        // second. Both operands stay at least 1.
        long left = Math.abs((long) first) + (mix & 0xff) + 1L;
        long right = Math.abs((long) second) + (spread & 0xff) + 1L;
        // Euclid's algorithm on the salted operands
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                return prev ^ (mix ^ Integer.rotateLeft(spread, 11) ^ salt);
            }
            right = prev % left;
        }
    }

    public byte[] churnBytes(byte[] bytes, int seed) {
        int mix = seed ^ seedLocal;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 559076974;
        int state = reverseBytes ^ 0x2152d66e;
        int count;
        if (bytes == null) {
            count = 0;
        } else {
            count = Math.min(bytes.length, 32);
        }
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte value = bytes[idx];
            int tmp = state - Integer.rotateRight(state, mix & 0x1f);
            int spread = tmp ^ (acc ^ mix ^ seedLocal * tmp);
            for (int round = 0; round < 4; round++) {
                if ((mix + spread) * 253 > mix) {
                    acc ^= acc * mix + ((seedLocal | spread) ^ spread & 0x3cc);
                } else {
                    mix = acc - spread;
                }
            }
            state = (seedLocal ^ mix) + (Integer.reverse(mix) ^ mix);
            mix -= mix * state;
            // The low 8 bits of the mixed word are taken. This value never feeds the next byte,
            // but acc, state and mix do.
            out[idx] = (byte) (Integer.rotateLeft(acc, 16) - state ^ mix);
        }
        return out;
    }

    public int[] scaleAndSort(int[] values, boolean descending) {
        int state = this.seedLocal;
        int bitCount = Integer.bitCount(state);
        int acc = 559076799;
        int mix = bitCount ^ 0x2152d5bf;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; idx < count; idx++) {
            int value = values[idx];
            // The first branch runs only when value exactly equals the mixed acc. Otherwise acc is
            // updated from value.
            if ((acc + acc) * 211 == value) {
                int base = this.seedLocal;
                int tmp = state + (acc ^ base);
                state = tmp + ((base + acc) * 923 ^ tmp + value);
            } else {
                acc -= (Integer.reverse(value) ^ state) - (acc + state) * 561;
            }
            int product = (state + acc) * 955;
            int folded = acc ^ product;
            int spread = mix - this.seedLocal ^ folded;
            state = product ^ (Integer.reverseBytes(value) ^ acc);
            mix = (Integer.reverse(spread) ^ acc) + (acc >>> (this.seedLocal & 0x1f));
            out[idx] = Integer.rotateLeft(acc, 17) - mix ^ state;
        }
        // insertion sort
        for (int pos = 1; pos < count; pos++) {
            // Same insertion sort as sortTransformedInsertion. It runs in place over the mixed
            // values, not the inputs, and is stable for equal values.
            int key = out[pos];
            int j;
            for (j = pos - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            j++;
            out[j] = key;
        }
        return out;
    }

    public int[] bucketCountsMod13(String s) {
        int state = this.seedLocal;
        int bitCount = Integer.bitCount(state);
        int acc = 559076916;
        int mix = bitCount ^ 0x2152d634;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        int[] counts = new int[13];
        for (int idx = 0; idx < length; idx++) {
            char ch = s.charAt(idx);
            int rounds = 4;
            do {
                if ((acc ^ acc) >= 28) {
                    state -= acc - ch;
                } else {
                    mix = Integer.reverse(this.seedLocal) ^ state;
                }
            } while (--rounds > 0);
            int tmp = acc + ((state | acc) ^ acc & 0x18b);
            acc = tmp + ch * tmp;
            state = Integer.rotateRight(acc, acc & 0x1f);
            Integer.rotateLeft(state, mix & 0x1f);
            Integer.lowestOneBit(this.seedLocal);
            for (int round = 0; round < 4; round++) {
                state -= this.seedLocal * acc;
            }
            // Same sign-clearing as the other bucket counters, giving an index in 0..12. Each
            // character adds 1 to 4 to one bucket.
            counts[((Integer.rotateLeft(acc, 21) ^ state ^ mix) & 0x7fffffff) % 13] += (mix & 3) + 1;
        }
        return counts;
    }

    public Map<Integer, List<Integer>> bucketByMod8(int[] values) {
        int state = this.seedLocal;
        int reverse = Integer.reverse(state);
        int acc = 559076658;
        int mix = reverse ^ 0x2152d532;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int base = this.seedLocal;
            int shift = state & 0x1f;
            acc = (mix ^ state) + (mix >>> (base & 0x1f)) - (acc >> shift) ^ value;
            mix = acc + base;
            if ((state ^ acc) >= acc) {
                state = state + acc ^ mix >> (base & 0x1f);
                acc += Integer.rotateRight(state, state & 0x1f);
            } else {
                mix -= Integer.rotateRight(state, shift) ^ acc << (acc & 0x1f);
            }
            // The key is 0..7. Because 8 is a power of two, this equals the low three bits of the
            // mixed word.
            int key = ((Integer.rotateLeft(acc, 8) - mix ^ state) & 0x7fffffff) % 8;
            List<Integer> list = map.get(key);
            if (list == null) {
                list = new ArrayList<>();
                map.put(key, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return map;
    }

    public long gcdMixAlt(int first, int second) {
        int mix = first ^ second ^ seedLocal;
        int state = Integer.bitCount(mix) ^ 0x2152d87e;
        int acc = (0x2152d87e | state) ^ 0x6a;
        int spread = mix + (acc + acc + (Integer.lowestOneBit(seedLocal) ^ mix));
        // This compares against the raw first argument, so the sign of first affects which salt
        // path runs.
        if (Integer.rotateLeft(acc, state & 0x1f) <= first) {
            int tmp = acc + (acc - first);
            acc = tmp + (spread - first - (state + tmp));
        } else {
            spread += seedLocal + state;
        }
        int sum = spread + (state + state + (acc - seedLocal));
        int folded = state - ((state >> (first & 0x1f)) - (Integer.bitCount(state) ^ state));
        int salt = sum + ((folded | folded) ^ folded & 0x355);
        // Both operands stay between 1 and 2147483904. The salt takes the first operand and the
        // low byte of acc takes the second.
        long left = Math.abs((long) first) + (salt & 0xff) + 1L;
        long right = Math.abs((long) second) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the salted operands
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                return prev ^ (salt ^ Integer.rotateLeft(acc, 8) + folded);
            }
            right = prev % left;
        }
    }
}
