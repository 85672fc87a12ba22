/*
 * Deterministic integer mixing over ints, strings, byte arrays, double arrays and string arrays.
 * Each method builds fresh local state, acc and key values from the public seed field and fixed
 * constants, then walks the input one element at a time, folding each element into those values.
 * From them it derives an output element, a split point, a histogram bucket or a match index.
 * Nothing carries over between calls except the seed field, so calls can run in any order. Null
 * inputs act as empty, and loops are capped at 32 array elements, 64 characters or 64 sequence
 * items.
 */
package mixing;

import app.hash30.IntHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines for ints, strings, arrays and maps, keyed by {@link #seed}.
 * Array inputs are capped at 32 elements and string inputs at 64 characters.
 */
public final class Mixer {

    /**
     * Public and mutable, and every method reads it at call time, several of them inside their
     * loops. Assigning a new value between calls changes all later outputs. With the default
     * value, seed & 0x1f is 5 (117125 = 32 * 3660 + 5), so the shift amounts taken from it are 5.
     */
    public int seed = 117125;
    /**
     * Final and assigned only in the constructor, so it holds the same value for the life of the
     * instance.
     */
    public final long baseKey;

    public Mixer() {
        baseKey = 952496540L;
    }

    public int mixInts(int x, int y) {
        int mixed = y ^ x ^ this.seed;
        int key = Integer.reverseBytes(mixed) ^ 0x38c5f1ad;
        // XORing with mixed twice cancels, so base is simply x.
        int base = mixed ^ (mixed ^ x);
        int state = this.seed;
        int result = base - ((952496557 + key) * 269 ^ ((base | state) ^ base & 0x63));
        Integer.reverse(state);
        // key does not change inside this loop, so the three XORs with the same value give the
        // same result as one.
        for (int round = 0; round < 3; round++) {
            result ^= 725444030 - key * 952496557;
        }
        // Subtraction and addition bind tighter than XOR, so result is XORed with the whole
        // difference. Inside it, key is XORed with the sum. The shift amount x & 0x1f stays in
        // 0..31.
        return result ^ Integer.rotateLeft(952496557, 9) - (key ^ (result >> (x & 0x1f)) + ((x | key) ^ key & 0x30e));
    }

    public String mixString(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 952496836;
        int key = reverse ^ 0x38c5f2c4;
        if (text == null) text = "";
        // Only the first 64 characters are used, and one output character is made per input
        // character. A null or empty text therefore yields "".
        int length = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(idx);
            for (int round = 0; round < 4; round++) {
                int fieldSeed = this.seed;
                // With the default seed this compares key << 5 against acc. Which arm runs can
                // change from round to round, because the first arm updates acc.
                if (key << (fieldSeed & 0x1f) >= acc) {
                    acc += Integer.rotateRight(acc, ch & 0x1f) ^ (key + ch) * 539;
                } else {
                    acc = Integer.lowestOneBit(fieldSeed) ^ state;
                }
            }
            // Clears the lowest set bit of acc. For example, acc = 12 (binary 1100) gives key = 8,
            // and acc = 0 gives 0.
            key = Integer.lowestOneBit(acc) ^ acc;
            acc ^= Integer.bitCount(key) ^ key ^ key - state;
            int rounds = 3;
            do {
                state += (key + acc) * 321;
                acc ^= key;
            } while (--rounds > 0);
            // Adding acc - state leaves state equal to acc, with int wraparound included.
            state += acc - state;
            // map into the printable range 32..95
            sb.append((char) (((Integer.rotateLeft(acc, 22) - key ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public List<Long> longSequence(int n) {
        // Mixing n into the starting state means different n give different sequences, not longer
        // or shorter copies of one sequence.
        int state = this.seed ^ n;
        int salt = 0x38c5f3a9 ^ Integer.reverse(state);

        List<Long> out = new ArrayList<>();
        // A negative n yields an empty list, and values above 64 are capped at 64.
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int fieldSeed = this.seed;
            int high = (state + fieldSeed) * 209;
            int mixed = state ^ (high + salt) * 301 - (state >> (state & 0x1f));
            // The shift runs before the mask, so branch is the low two bits of the shifted value,
            // always in 0..3.
            int branch = mixed >> (fieldSeed & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mixed += Integer.bitCount(i) ^ high ^ mixed - this.seed;
                        } else {
                            high -= Integer.rotateRight(mixed, mixed & 0x1f);
                        }
                    } else {
                        salt = Integer.rotateRight(mixed, high & 0x1f) - (Integer.lowestOneBit(salt) ^ high);
                    }
                } else {
                    salt -= fieldSeed ^ high;
                }
            } else {
                mixed ^= (mixed + fieldSeed) * 651 + (salt - fieldSeed);
            }
            // mixed - mixed is zero, so state becomes mixed + mixed * mixed with int overflow
            // wrapping.
            state = mixed + (mixed * mixed + (mixed - mixed));
            for (int j = 0; j < 3; j++) {
                // The shift binds tightest and the addition binds before the XOR, so each round
                // computes (2 * high) ^ (salt << j) for j in 0..2.
                high = high + high ^ salt << (j & 0x1f);
            }
            // The low 32 bits of each long are high read as unsigned. The mixed int is shifted
            // into the upper 32 bits, which pushes out its sign extension.
            out.add(Long.valueOf(high & 0xffffffffL ^ (long) (Integer.rotateLeft(high, 12) + salt ^ state) << 32));
        }
        return out;
    }

    public byte[] mixBytes(byte[] data, int salt) {
        // The caller's salt is folded with seed, so one seed and data array give different output
        // for different salts.
        int state = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 952496676;
        int key = reverseBytes ^ 0x38c5f224;
        int i = 0;
        int n;
        // The output has the same length as the capped input, so null yields an empty array.
        if (data == null) n = 0; else n = Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (; i < n; i++) {
            byte v = data[i];
            int rounds = 2;
            // rounds starts at 2 and the loop exits once it reaches 0, so the body runs exactly
            // twice.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                key -= (state + state) * 997;
                state = (state >>> (state & 0x1f)) + ((key | state) ^ key & 0x27b);
                rounds = next;
            }
            key += state + acc;
            if ((state + state) * 903 <= key) {
                key = Integer.lowestOneBit(acc) ^ state;
                // v is a signed byte in -128..127, and a zero byte sets acc to zero.
                acc *= v;
            } else {
                state += (key + state) * 761 - (key - state);
            }
            state = Integer.rotateLeft(acc, state + (state + acc) & 0x1f);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 5) ^ state ^ key);
        }
        return out;
    }

    public double[] mixDoubles(double[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 952497312;
        int key = reverseBytes ^ 0x38c5f4a0;
        int i = 0;
        int n;
        if (values == null) n = 0; else n = Math.min(values.length, 32);
        double[] out = new double[n];
        for (; i < n; i++) {
            // Narrowing the long keeps only the low 32 bits of the IEEE 754 pattern. Values such
            // as 1.0 have all-zero low bits, so bits is 0 for them.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int fieldSeed = this.seed;
            int mixed = key + (acc >> (fieldSeed & 0x1f) ^ ((key | key) ^ key & 0x10c));
            int delta = acc - (acc ^ mixed);
            // state ^ state is zero, so key takes the value of mixed.
            key = mixed - (state ^ state);
            if (key + delta <= bits) {
                key ^= (key | fieldSeed) ^ key & 0x27e;
                state ^= Integer.highestOneBit(state) ^ key ^ (state ^ key);
            } else {
                state += (state >> (delta & 0x1f)) - ((state | key) ^ state & 0x128);
            }
            int folded = delta ^ state;
            acc = folded - Integer.rotateRight(folded, folded & 0x1f);
            // The multiplier is 1..128 and the divisor is at least 1. The factor is always
            // positive, so the sign of each value is kept, and NaN or infinite inputs stay NaN or
            // infinite. Casting key to double before Math.abs avoids the negative result that
            // Math.abs(Integer.MIN_VALUE) gives.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 1) - key ^ state) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    public int[] charHistogram(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 952497381;
        int key = bitCount ^ 0x38c5f4e5;

        if (s == null) s = "";
        int length = Math.min(s.length(), 64);
        // Fourteen buckets, which matches the modulus used for the index below.
        int[] histogram = new int[14];
        for (int i = 0; i < length; i++) {
            state += s.charAt(i);
            int mixed = acc - ((this.seed | acc) ^ acc & 0x149);
            int rounds = 3;
            int branch = mixed * key & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch == 2) {
                        // mixed - mixed is zero, so branch 2 leaves state unchanged.
                        state += mixed - mixed;
                    } else if (branch != 3) {
                        delta = key * state + (state + state);
                        key -= delta;
                    }
                } else {
                    key = key & 0x1ff ^ (key | mixed);
                    delta = state << (mixed & 0x1f);
                    key -= delta;
                }
            } else {
                state -= mixed;
            }
            int zero;
            int fieldSeed;
            do {
                // zero is always 0, so scaled is 0 and each of the three rounds reduces to key -=
                // key >> (seed & 0x1f).
                zero = state - state;
                int scaled = zero * rounds;
                fieldSeed = this.seed;
                key -= scaled ^ key >> (fieldSeed & 0x1f);
            } while (--rounds > 0);
            // Because zero is 0, this reduces to acc = state + state.
            acc = (zero & 0x73 ^ (zero | state)) + (state + zero);
            key += acc * fieldSeed;
            state -= acc * fieldSeed ^ state >>> (fieldSeed & 0x1f);
            // Masking off the sign bit before % 14 keeps the index in 0..13. Each character adds
            // 1..4, so the bucket total lies between length and 4 * length.
            histogram[((Integer.rotateLeft(acc, 9) - key ^ state) & 0x7fffffff) % 14] += (key & 3) + 1;
        }
        return histogram;
    }

    public Map<String, Integer> countStrings(String[] arr) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 952496561;
        int key = bitCount ^ 0x38c5f1b1;

        // Only the first 32 entries are counted.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h;
            if (s == null) {
                h = 0;
            } else {
                // Null entries hash as 0 but still take part in the mixing and counting.
                h = s.hashCode();
            }

            state ^= (this.seed + acc) * 673;
            int rotated = acc + Integer.rotateLeft(state, acc & 0x1f);
            int mixed = rotated
                    ^ (((key | rotated) ^ key & 0x2ba) >= state ? state * rotated + (Integer.reverseBytes(state) ^ rotated) : (this.seed + key) * 255);
            int folded = key - ((key + state) * 803 + state * h);
            key = folded ^ folded >> (state & 0x1f);
            acc = mixed << (key & 0x1f) ^ state - h;

            String raw = arr[i];
            // Keys are the trimmed text plus a hex suffix from "0" to "1f". The suffix depends on
            // the running state, so equal strings at different positions can land under different
            // keys.
            String name = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 27) ^ state ^ key) & 0x1f);

            // The LinkedHashMap keeps keys in order of first appearance, and repeats of a key
            // increment its count.
            Integer cur = out.get(name);
            int total = 1;
            if (cur != null) {
                total = 1 + cur.intValue();
            }
            out.put(name, total);
        }
        return out;
    }

    public String[] splitByHash(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 952496970;
        int key = reverseBytes ^ 0x38c5f34a;
        if (s == null) s = "";
        int length = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < length; i++)
        {
            // Characters are read from the end, so each chunk holds reversed text. For example,
            // "abc" with no split yields the single part "cba".
            char ch = s.charAt(length - 1 - i);
            // key - key is zero, so mixed = key - (seed ^ state).
            int mixed = key - (key - key + (this.seed ^ state));
            Integer.reverse(mixed);
            for (int j = 0; j < 4; j++)
            {
                state ^= state + state;
            }
            int stateShift = state & 0x1f;
            int stepped = acc - (state * state - (acc >> stateShift));
            int steppedShift = stepped & 0x1f;
            int folded = stepped - (Integer.rotateRight(mixed, steppedShift) ^ stepped >>> steppedShift);
            key = mixed - (Integer.rotateLeft(state, stateShift) - (state >>> (this.seed & 0x1f)));
            acc = folded + (state + state);
            cur.append(ch);
            // A chunk closes after any character whose mixed value has its low two bits zero.
            if (((Integer.rotateLeft(acc, 26) - key ^ state) & 3) == 0)
            {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Flushes the last partial chunk. Empty input yields an empty array rather than an array
        // holding one empty string.
        if (cur.length() > 0) { parts.add(cur.toString()); }
        return parts.toArray(new String[parts.size()]);
    }

    public int combineInts(int a, int b) {
        int mixed = (Integer.reverseBytes(b ^ a ^ seed) ^ 0x38c5f1ab) - (952496555 + a);
        // The loop body runs once.
        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            mixed += seed ^ mixed;
            rounds = next;
        }
        // Addition binds before XOR, so the constant is XORed with the sum. This value depends
        // only on a.
        int reversed = 0x38c5f1ab ^ (Integer.reverse(a) ^ 0x38c5f1ab) + (Integer.reverseBytes(a) ^ 0x38c5f1ab);
        // Evaluates as (rotateLeft(reversed, 30) - mixed) ^ (mixed * mixed - 2 * reversed).
        return Integer.rotateLeft(reversed, 30) - mixed ^ mixed * mixed - (reversed + reversed);
    }

    public int indexOfMatch(int[] a, int n) {
        // Seeding state with n makes the whole walk depend on the value being searched for.
        int state = seed ^ n;
        int bitCount = Integer.bitCount(state);
        int acc = 952496593;
        int key = bitCount ^ 0x38c5f1d1;
        int length = (a == null) ? 0 : Math.min(a.length, 32);
        int result = -1;
        // The loop does not stop at a match, so the last matching index wins. The result stays -1
        // when nothing matches or the array is null or empty.
        for (int i = 0; i < length; i++)
        {
            int v = a[i];
            int mixed = acc ^ acc * acc ^ ((state | key) ^ state & 0x354) + ((state | state) ^ state & 0x241);
            if (Integer.rotateLeft(key, mixed & 0x1f) <= v) {
                acc = mixed ^ ((mixed | key) ^ mixed & 0xeb ^ key * state);
                state = Integer.rotateLeft(state, seed & 0x1f) + (state - acc);
            } else {
                acc = key << (seed & 0x1f);
            }
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (state >> (key & 0x1f) < key) {
                    acc += state + v ^ key * acc;
                } else {
                    key -= (state << (acc & 0x1f)) + Integer.rotateLeft(state, state & 0x1f);
                }
                rounds = next;
            }
            key += seed * acc - (Integer.reverseBytes(key) ^ acc);
            // Equivalent to state = Integer.bitCount(acc), which leaves state in 0..32.
            state ^= Integer.bitCount(acc) ^ state;
            if ((Integer.rotateLeft(acc, 17) + key ^ state) == n)
            {
                result = i;
            }
        }
        return result;
    }

    public Map<String, Integer> countHashedStrings(String[] arr) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 952496648;
        int key = reverseBytes ^ 0x38c5f208;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int m = (s == null) ? 0 : s.hashCode();

            // Additive operators bind before XOR, and acc - acc is zero. The step is therefore
            // state ^ (acc - state + mixedKey) ^ ((m + acc) * 25).
            state = state ^ acc - state + ((this.seed | key) ^ key & 0x39) ^ acc - acc + (m + acc) * 25;
            acc *= acc;
            for (int i1 = 0; i1 < 4; i1++) {
                // The XOR operand does not change inside the loop, so the four applications cancel
                // in pairs and state leaves the loop as it entered.
                state ^= Integer.reverseBytes(this.seed) ^ acc;
            }
            String raw = arr[i];
            // As in countStrings, keys are the trimmed text plus a 0..1f hex suffix, and insertion
            // order is kept.
            String name = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 28) + key ^ state) & 0x1f);

            Integer cur = out.get(name);
            int total = 1;
            if (cur != null) {
                total = 1 + cur.intValue();
            }
            out.put(name, total);
        }
        return out;
    }

    public int indexOfRotated(int[] values, int target) {
        int state = seed ^ target;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 952497199;
        int key = reverseBytes ^ 0x38c5f42f;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        // The scan runs over the whole capped array, so found ends as the last matching index, or
        // -1 if none.
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int rotated = state + Integer.rotateLeft(state, acc & 0x1f);
            acc = key * rotated + Integer.rotateRight(acc, seed & 0x1f);
            state = (Integer.reverseBytes(acc) ^ acc) - (rotated & 0xd9 ^ (rotated | acc));
            int rounds = 3;
            do {
                int delta = key - (state + key - (key + value));
                // The body runs three times. Each round uses the previous key through delta.
                key = state - seed - delta * state;
            } while (--rounds > 0);
            for (int round = 0; round < 4; round++) {
                // Four XORs with seed cancel, so acc is unchanged by this loop.
                acc ^= seed;
            }
            if ((Integer.rotateLeft(acc, 31) ^ state ^ key) == target) {
                found = idx;
            }
        }
        return found;
    }

    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int key = 0x38c5f259 ^ Integer.bitCount(state);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            Integer.lowestOneBit(bits);
            int mixed = state - ((key | state) ^ state & 0xde);
            int salted = mixed ^ key;
            for (int round = 0; round < 3; round++) {
                // Each round assigns the same value, so mixed ends as 2 * salted.
                mixed = salted + salted;
            }
            state = mixed + (key ^ mixed);
            // branch is in 0..3. Values 2 and 3 both take the first arm.
            int branch = ((bits | key) ^ key & 0x4c) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state ^= Integer.bitCount(this.seed) ^ key;
                } else {
                    salted -= salted * state;
                }
            } else {
                salted += this.seed ^ salted;
            }
            // The same positive scaling as mixDoubles is used, so signs, NaN and infinities are
            // preserved.
            out[idx] = values[idx] * (((Integer.rotateLeft(salted, 1) ^ state ^ key) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    public byte[] scrambleBytes(byte[] data, int salt) {
        int state = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 952496749;
        int key = reverseBytes ^ 0x38c5f26d;
        int idx = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (; idx < count; idx++) {
            byte value = data[idx];
            int mixed;
            // The test compares the wrapped product against 6. The first arm folds the byte into
            // mixed and state, while the second uses only key and acc.
            if (seed * acc <= 6) {
                mixed = key * value - ((state | value) ^ state & 0x1a1);
                state ^= mixed;
            } else {
                mixed = key + (acc + key);
            }
            // state - state is zero, so state becomes 2 * state - acc.
            state += state - acc + (state - state);
            acc ^= (acc | value) ^ acc & 0x1c6 ^ (mixed ^ value);
            key = mixed + ((value + mixed) * 229 ^ acc + acc);
            // Only the low 8 bits of the combined int are stored.
            out[idx] = (byte) (Integer.rotateLeft(acc, 19) ^ state ^ key);
        }
        return out;
    }

    public double[] weightDoubles(double[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 952496921;
        int key = reverseBytes ^ 0x38c5f319;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int shift = key & 0x1f;
            int rotated = acc ^ Integer.rotateLeft(acc, shift) - (key + state);
            // Equivalent to state *= bits + 1, so a value whose low 32 bits are zero leaves state
            // unchanged.
            state += state * bits;
            int delta = rotated - (bits ^ rotated);
            key ^= key * key ^ key >>> shift;
            // The three rounds feed into each other: each round's key update uses the delta
            // produced by the round before.
            for (int round = 0; round < 3; round++) {
                key ^= delta >>> (state & 0x1f);
                delta -= ((state | delta) ^ state & 0xcb) + (state + delta) * 739;
            }
            acc = delta ^ key >>> (this.seed & 0x1f);
            // The multiplier is 1..128 and the divisor is at least 1, so the sign of each value is
            // kept.
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 28) - key ^ state) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    public List<String> splitForward(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 952496625;
        int key = reverseBytes ^ 0x38c5f1f1;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(idx);
            // The two shift sources are recomputed per character from the current acc and state.
            int[] shifts = {(this.seed | acc) ^ acc & 0x2be, (acc + state) * 963};
            for (int round = 0; round < 2; round++) {
                state += acc >> (shifts[round] & 0x1f);
            }
            int mixed = state ^ key;
            key ^= (state + mixed) * 801;
            acc = mixed * ch ^ state - this.seed ^ (Integer.highestOneBit(ch) ^ state ^ (Integer.reverse(this.seed) ^ state));
            // Subtraction binds before the mask, so branch is (state - acc) & 3, in 0..3.
            int branch = state - acc & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state >>>= state & 0x1f;
                        } else {
                            acc += state - ch + (Integer.reverseBytes(acc) ^ acc);
                        }
                    } else {
                        acc ^= this.seed ^ key;
                    }
                } else {
                    int delta = acc * state;
                    acc -= delta;
                }
            } else {
                // acc ^ acc is zero and contributes nothing to delta.
                int delta = (key | state) ^ key & 0xc4 ^ (acc ^ acc);
                acc -= delta;
            }
            current.append(ch);
            // Characters are read in order, and a chunk closes when the low three bits are zero,
            // which on average splits more rarely than splitByHash.
            if (((Integer.rotateLeft(acc, 1) - key ^ state) & 7) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes the last partial chunk. Empty or null input returns an empty list.
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts;
    }
}
