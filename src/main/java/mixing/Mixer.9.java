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
     * Every method builds its starting state from this value, so changing it changes all outputs
     * for the same inputs. No method assigns it. Each read sees the current value, including reads
     * inside loops.
     */
    public int seed = 117125;
    public final long baseKey;

    public Mixer() {
        baseKey = 952496540L;
    }

    public int mixInts(int x, int y) {
        int mixed = y ^ x ^ this.seed;
        int key = Integer.reverseBytes(mixed) ^ 0x38c5f1ad;
        // Evaluates to x, because the two mixed terms cancel under XOR.
        int base = mixed ^ (mixed ^ x);
        int state = this.seed;
        // Java precedence decides every mixed expression here. + and - bind tighter than shifts,
        // shifts tighter than &, & tighter than ^, and ^ tighter than |. For example, (base |
        // state) ^ base & 0x63 is (base | state) ^ (base & 0x63). Adding parentheses changes
        // results.
        int result = base - ((952496557 + key) * 269 ^ ((base | state) ^ base & 0x63));
        Integer.reverse(state);
        // key and result's inputs do not change inside the loop, so three XORs of the same value
        // act like one. An even round count would cancel out entirely.
        for (int round = 0; round < 3; round++) {
            result ^= 725444030 - key * 952496557;
        }
        // Parses as result ^ (rotateLeft(...) - (key ^ ((result >> s) + ((x | key) ^ (key &
        // 0x30e))))). int arithmetic wraps on overflow.
        return result ^ Integer.rotateLeft(952496557, 9) - (key ^ (result >> (x & 0x1f)) + ((x | key) ^ key & 0x30e));
    }

    /**
     * Returns one int per input element, for at most the first 32; null gives an empty array. acc,
     * key and state carry from element to element, so every output depends on all earlier
     * elements.
     */
    public int[] mixIntArray(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 952497300;
        int key = bitCount ^ 0x38c5f494;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int step = acc ^ acc - acc + (Integer.highestOneBit(acc) ^ state);
            acc = step + (state - step);
            int branch;
            // A signed comparison after a wrapping multiply, so a large key + acc can turn
            // negative and pass for small values.
            if ((key + acc) * 657 <= value) {
                branch = Integer.rotateLeft(key, key & 0x1f) + ((state | acc) ^ acc & 0x35a);
                acc = (key >>> (value & 0x1f)) + (acc - key) ^ acc;
            } else {
                branch = state - (state ^ state ^ (state ^ acc));
            }
            int[] factors = new int[3];
            int squared = branch * branch ^ branch;
            int folded = squared ^ (squared + value ^ ((key | key) ^ key & 0xb4));
            int fieldSeed = this.seed;
            state = folded ^ ((key | folded) ^ key & 0x2a0) + (acc + fieldSeed);
            factors[0] = (acc + acc) * 195;
            factors[1] = (value + acc) * 497;
            factors[2] = fieldSeed * state;
            for (int round = 0; round < 3; round++) {
                key = Integer.rotateLeft(state, factors[round] & 0x1f) - (key + acc);
            }
            out[idx] = Integer.rotateLeft(acc, 16) - key ^ state;
        }
        return out;
    }

    public String mixString(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 952496836;
        int key = reverse ^ 0x38c5f2c4;
        // A null string is treated as empty and gives an empty result.
        if (text == null) text = "";
        int length = Math.min(text.length(), 64);
        // One character is appended per input character read, so the result length is min(length,
        // 64).
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(idx);
            for (int round = 0; round < 4; round++) {
                int fieldSeed = this.seed;
                if (key << (fieldSeed & 0x1f) >= acc) {
                    acc += Integer.rotateRight(acc, ch & 0x1f) ^ (key + ch) * 539;
                } else {
                    acc = Integer.lowestOneBit(fieldSeed) ^ state;
                }
            }
            key = Integer.lowestOneBit(acc) ^ acc;
            acc ^= Integer.bitCount(key) ^ key ^ key - state;
            int rounds = 3;
            do {
                state += (key + acc) * 321;
                acc ^= key;
            } while (--rounds > 0);
            // Leaves state equal to acc, because the wrapping addition cancels state.
            state += acc - state;
            // map into the printable range 32..95
            sb.append((char) (((Integer.rotateLeft(acc, 22) - key ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Copies every entry into a new map that keeps the input's iteration order. Each new key is
     * pref + original key + a hex digest. Null keys and values become the text "null" through
     * String.valueOf. If two derived keys coincide, the later entry replaces the earlier one.
     */
    public Map<String, String> digestMapKeys(Map<String, String> in, String pref) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 952497455;
        int key = reverseBytes ^ 0x38c5f52f;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields an empty map before pref is normalized. A null pref then counts as
        // empty.
        if (in == null) return out;

        if (pref == null) pref = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int fieldSeed = this.seed;
            int base = state + (state - fieldSeed);
            int shift = acc & 0x1f;
            int mixed = base + ((acc << shift) + (Integer.reverseBytes(fieldSeed) ^ base));
            int currentSeed = this.seed;
            // Shift binds tighter than &, so this is (mixed << s) & 3, in 0..3. With the default
            // seed 117125, seed & 0x1f is 5, so the two low bits are always clear and branch is 0.
            int branch = mixed << (currentSeed & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            key += h + acc + Integer.rotateRight(mixed, shift);
                        } else {
                            acc ^= (acc ^ mixed) - (acc - currentSeed);
                        }
                    } else {
                        mixed -= key >>> (mixed & 0x1f);
                    }
                } else {
                    acc -= mixed - h;
                }
            } else {
                key -= (key >>> shift) + ((h | key) ^ key & 0x16e);
            }
            int accShift = acc & 0x1f;
            state = mixed - (acc >>> accShift);
            int delta = key - state;
            key += Integer.rotateRight(key, accShift) ^ delta;
            // toHexString prints the int as unsigned hex with no leading zeros, 1 to 8 digits; -1
            // gives "ffffffff" and 26 gives "1a". The digest has no fixed width, so different
            // original keys can still join into the same string.
            out.put(pref + k + Integer.toHexString(Integer.rotateLeft(acc, 21) ^ state ^ key), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns min(64, max(0, n)) values, so negative n gives an empty list and n above 64 gives
     * 64. n also enters state, so lengths 3 and 4 start from different states.
     */
    public List<Long> longSequence(int n) {
        int state = this.seed ^ n;
        int salt = 0x38c5f3a9 ^ Integer.reverse(state);

        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int fieldSeed = this.seed;
            int high = (state + fieldSeed) * 209;
            int mixed = state ^ (high + salt) * 301 - (state >> (state & 0x1f));
            // >> is arithmetic and binds tighter than &, so branch is 0..3.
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
            // mixed - mixed is 0, so this is mixed + mixed * mixed with int wraparound.
            state = mixed + (mixed * mixed + (mixed - mixed));
            for (int j = 0; j < 3; j++) {
                high = high + high ^ salt << (j & 0x1f);
            }
            // Shift binds tighter than &, and both bind tighter than ^. The low 32 bits therefore
            // hold high read as unsigned, and the upper 32 bits hold the rotated and salted value.
            // For example, high = -1 contributes 0x00000000FFFFFFFF, not a sign-extended -1.
            out.add(Long.valueOf(high & 0xffffffffL ^ (long) (Integer.rotateLeft(high, 12) + salt ^ state) << 32));
        }
        return out;
    }

    /**
     * Returns one byte per input byte, for at most 32; null gives an empty array. salt is XORed
     * into the starting state.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int state = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 952496676;
        int key = reverseBytes ^ 0x38c5f224;
        int i = 0;
        int n;
        if (data == null) n = 0; else n = Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (; i < n; i++) {
            byte v = data[i];
            // next is taken before the check, so the body runs exactly twice.
            int rounds = 2;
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
                // v is a signed byte in -128..127. A zero byte sets acc to 0.
                acc *= v;
            } else {
                state += (key + state) * 761 - (key - state);
            }
            state = Integer.rotateLeft(acc, state + (state + acc) & 0x1f);
            // The cast keeps only the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(acc, 5) ^ state ^ key);
        }
        return out;
    }

    /**
     * Scales each of the first 32 values; null gives an empty array. The factor for one element
     * depends on all earlier elements.
     */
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
            // The cast keeps only the low 32 bits of the IEEE 754 pattern. 1.0
            // (0x3FF0000000000000) and 0.5 both give 0, so values that differ only in their upper
            // bits take the same path.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int fieldSeed = this.seed;
            int mixed = key + (acc >> (fieldSeed & 0x1f) ^ ((key | key) ^ key & 0x10c));
            int delta = acc - (acc ^ mixed);
            key = mixed - (state ^ state);
            if (key + delta <= bits) {
                key ^= (key | fieldSeed) ^ key & 0x27e;
                state ^= Integer.highestOneBit(state) ^ key ^ (state ^ key);
            } else {
                state += (state >> (delta & 0x1f)) - ((state | key) ^ state & 0x128);
            }
            int folded = delta ^ state;
            acc = folded - Integer.rotateRight(folded, folded & 0x1f);
            // The multiplier is 1..128 and the divisor is |key| + 1, which is at least 1, so the
            // factor lies in (0, 128]. key is widened to double before Math.abs, so
            // Integer.MIN_VALUE gives 2147483649.0, never a negative divisor. Sign, zero, infinity
            // and NaN come through as multiplication leaves them.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 1) - key ^ state) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    public int[] scrambleInts(int[] values) {
        int state = this.seed;
        int acc = 0x38c5f411 ^ Integer.reverse(state);
        int i = 0;
        int n;
        if (values == null) n = 0; else n = Math.min(values.length, 32);
        int[] out = new int[n];

        for (; i < n; i++) {
            int v = values[i];
            Integer.reverseBytes(state);
            // Parses as rotateRight(state, v & 0x1f) ^ (state + state).
            int mixed = Integer.rotateRight(state, v & 0x1f) ^ state + state;

            int rounds = 3;
            // The body runs three times, with rounds 3, 2 and 1. rounds also feeds the mask in the
            // else branch.
            do {
                int fieldSeed = this.seed;
                if (acc << (fieldSeed & 0x1f) >= state) {
                    mixed += Integer.rotateLeft(state, fieldSeed & 0x1f) + ((acc | state) ^ acc & 0xa4);
                } else {
                    state = state & 0xed ^ (state | mixed) ^ ((mixed | rounds) ^ mixed & 0x3ab);
                }
            } while (--rounds > 0);

            int shifted = mixed - (mixed >> (acc & 0x1f));
            acc = acc * acc ^ state + state;
            out[i] = Integer.rotateLeft(shifted, 18) - acc ^ state;
        }
        return out;
    }

    /**
     * Returns 14 counters. Each of the first 64 characters adds 1..4 to one counter, so the total
     * lies between length and 4 * length. Null or empty input gives all zeros.
     */
    public int[] charHistogram(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 952497381;
        int key = bitCount ^ 0x38c5f4e5;

        if (s == null) s = "";
        int length = Math.min(s.length(), 64);
        int[] histogram = new int[14];
        for (int i = 0; i < length; i++) {
            s.charAt(i);
            int mixed = acc - ((this.seed | acc) ^ acc & 0x149);
            int rounds = 3;
            int branch = mixed * key & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch == 2) {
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
                zero = state - state;
                int scaled = zero * rounds;
                fieldSeed = this.seed;
                key -= scaled ^ key >> (fieldSeed & 0x1f);
            } while (--rounds > 0);
            acc = (zero & 0x73 ^ (zero | state)) + (state + zero);
            key += acc * fieldSeed;
            state -= acc * fieldSeed ^ state >>> (fieldSeed & 0x1f);
            // Clearing the sign bit before % keeps the index in 0..13. A negative operand would
            // give a negative remainder.
            histogram[((Integer.rotateLeft(acc, 9) - key ^ state) & 0x7fffffff) % 14] += (key & 3) + 1;
        }
        return histogram;
    }

    /**
     * Counts the first 32 entries by derived name: the trimmed text (empty for null) plus a
     * lowercase hex suffix from "0" to "1f". The suffix depends on the state left by earlier
     * entries, not only on the string. Names can coincide across inputs: "a" with suffix "11" and
     * "a1" with suffix "1" both give "a11". Map order follows first occurrence.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 952496561;
        int key = bitCount ^ 0x38c5f1b1;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h;
            // null is hashed as 0 and named from an empty prefix.
            if (s == null) {
                h = 0;
            } else {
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
            String name = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 27) ^ state ^ key) & 0x1f);

            // Repeated names add to the existing count, and the key keeps its first position.
            Integer cur = out.get(name);
            int total = 1;
            if (cur != null) {
                total = 1 + cur.intValue();
            }
            out.put(name, total);
        }
        return out;
    }

    /**
     * Splits the first 64 characters read from last to first. Each part holds its characters in
     * reverse order, and joining the parts gives that prefix reversed. Parts are never empty. Null
     * or empty input gives a zero-length array.
     */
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
            char ch = s.charAt(length - 1 - i);
            int mixed = key - (key - key + (this.seed ^ state));
            Integer.reverse(mixed);
            for (int j = 0; j < 4; j++)
            {
                // Four rounds of state ^= 2 * state, with int wraparound.
                state ^= state + state;
            }
            int stateShift = state & 0x1f;
            int stepped = acc - (state * state - (acc >> stateShift));
            int steppedShift = stepped & 0x1f;
            int folded = stepped - (Integer.rotateRight(mixed, steppedShift) ^ stepped >>> steppedShift);
            key = mixed - (Integer.rotateLeft(state, stateShift) - (state >>> (this.seed & 0x1f)));
            acc = folded + (state + state);
            cur.append(ch);
            // A part ends after this character when the low two bits of the digest are 0.
            if (((Integer.rotateLeft(acc, 26) - key ^ state) & 3) == 0)
            {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Keeps the characters after the last cut. Nothing is added when the last character itself
        // closed a part.
        if (cur.length() > 0) { parts.add(cur.toString()); }
        return parts.toArray(new String[parts.size()]);
    }

    public int combineInts(int a, int b) {
        int mixed = (Integer.reverseBytes(b ^ a ^ seed) ^ 0x38c5f1ab) - (952496555 + a);
        int rounds = 1;
        // The body runs exactly once, because rounds starts at 1.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            mixed += seed ^ mixed;
            rounds = next;
        }
        // + binds tighter than ^, so this is 0x38c5f1ab ^ (A + B).
        int reversed = 0x38c5f1ab ^ (Integer.reverse(a) ^ 0x38c5f1ab) + (Integer.reverseBytes(a) ^ 0x38c5f1ab);
        return Integer.rotateLeft(reversed, 30) - mixed ^ mixed * mixed - (reversed + reversed);
    }

    /**
     * Same counting rules as countStrings, with a different digest for the suffix.
     */
    public Map<String, Integer> countTrimmedStrings(String[] arr) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 952496559;
        int key = bitCount ^ 0x38c5f1af;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h;
            if (s == null) {
                h = 0;
            } else {
                h = s.hashCode();
            }

            int mixed = key ^ (key << (key & 0x1f)) + (acc - h);
            int rolled = acc - (mixed - mixed);
            int rounds = 3;
            // next is taken before the check, so the body runs three times.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mixed = (Integer.bitCount(h) ^ rolled) + rolled * state;
                rolled ^= Integer.rotateLeft(rolled, mixed & 0x1f);
                rounds = next;
            }
            // Parses as 3 & (state >>> s), giving 0..3. Values 2 and 3 share the first branch.
            int branch = 3 & state >>> (rolled & 0x1f);
            int total = 1;
            if (branch != 0) {
                if (branch != 1) {
                    state += (Integer.reverse(rolled) ^ rolled) - (Integer.highestOneBit(this.seed) ^ state);
                } else {
                    mixed += (mixed ^ h) - (Integer.reverseBytes(mixed) ^ state);
                }
            } else {
                mixed ^= (rolled | mixed) ^ rolled & 0x212;
            }
            key = mixed ^ rolled << (h & 0x1f);
            acc = rolled - (rolled << (this.seed & 0x1f));

            String raw = arr[i];
            String name = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 7) + key ^ state) & 0x1f);

            Integer cur = out.get(name);
            if (cur != null) {
                total = 1 + cur.intValue();
            }
            out.put(name, total);
        }
        return out;
    }

    /**
     * Same copying rules as digestMapKeys: insertion order, "null" for null keys and values, later
     * duplicates replace earlier ones.
     */
    public Map<String, String> rehashMapKeys(Map<String, String> in, String pref) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 952496950;
        int key = reverseBytes ^ 0x38c5f336;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (pref == null) pref = "";

        for (Map.Entry<String, String> e : in.entrySet())
        {
            String name = String.valueOf(e.getKey());
            int h = name.hashCode();
            state = key - state;
            int lowMixed = key ^ (Integer.lowestOneBit(state) ^ state);
            int shift = state & 0x1f;
            int mixed = lowMixed ^ ((state | state) ^ state & 0x2e9) - Integer.rotateRight(state, shift);
            int fieldSeed = this.seed;
            int stepped = (acc ^ (mixed >> (h & 0x1f)) + (acc ^ acc)) - (((mixed | state) ^ mixed & 0x2dd) - (state + fieldSeed));
            key = mixed - (((state | fieldSeed) ^ state & 0x33c) - (state + stepped) * 139);
            acc = stepped + Integer.rotateLeft(key, key & 0x1f);
            Integer.rotateRight(acc, shift);
            for (int round = 0; round < 2; round++) {
                key -= (this.seed + state) * 723;
            }

            String hashedKey = pref + name + Integer.toHexString(Integer.rotateLeft(acc, 10) + key ^ state);
            out.put(hashedKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * n both seeds state and is the value compared against.
     */
    public int indexOfMatch(int[] a, int n) {
        int state = seed ^ n;
        int bitCount = Integer.bitCount(state);
        int acc = 952496593;
        int key = bitCount ^ 0x38c5f1d1;
        int length = (a == null) ? 0 : Math.min(a.length, 32);
        int result = -1;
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
            // Two rounds.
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
            state ^= Integer.bitCount(acc) ^ state;
            // The loop never stops early, so a later match overwrites an earlier one. The result
            // is the last matching index among the first 32 elements, or -1 if none match.
            if ((Integer.rotateLeft(acc, 17) + key ^ state) == n)
            {
                result = i;
            }
        }
        return result;
    }

    /**
     * Same counting rules as countStrings, with a different digest for the suffix.
     */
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

            state = state ^ acc - state + ((this.seed | key) ^ key & 0x39) ^ acc - acc + (m + acc) * 25;
            acc *= acc;
            // The XORed value is constant inside the loop, so four rounds cancel and state comes
            // out as it went in. Any odd count would change it.
            for (int i1 = 0; i1 < 4; i1++) {
                state ^= Integer.reverseBytes(this.seed) ^ acc;
            }
            String raw = arr[i];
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

    public int[] mixIntsForward(int[] a) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 952496904;
        int key = reverse ^ 0x38c5f308;
        int i = 0;
        int n;
        if (a == null) n = 0; else n = Math.min(a.length, 32);

        int[] out = new int[n];
        for (; i < n; i++) {
            int v = a[i];
            int mixed = state - (((state | v) ^ state & 0x12a) + (acc + key) * 733);
            // Equals key, because the acc terms cancel.
            int base = acc ^ (key ^ acc);
            int rounds = 3;
            // Three rounds. key feeds back into itself each round.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int sum = key + (base ^ v);
                key = (sum + sum) * 53 + this.seed * mixed;
                rounds = next;
            }
            int folded = key ^ base + mixed;
            key = folded * folded;
            state = mixed + (mixed >>> (key & 0x1f));
            acc = (mixed | folded) ^ mixed & 0x38a ^ Integer.highestOneBit(v);
            out[i] = Integer.rotateLeft(acc, 20) - key ^ state;
        }
        return out;
    }

    /**
     * A pure function of n and seed. The loop body runs three times.
     */
    public int roundMix(int n) {
        int key = Integer.reverseBytes(seed ^ n) ^ 0x38c5f2e1;
        Integer.lowestOneBit(952496865);
        int mixed = (key + 952496865) * 141;
        int base = 952496865 - (mixed - seed);
        int rounds = 3;
        do {
            mixed ^= (key | base) ^ key & 0x77 ^ (Integer.reverseBytes(seed) ^ base);
            key += (seed + mixed) * 25 - (mixed + base);
        } while (--rounds > 0);
        return Integer.rotateLeft((base ^ (key ^ key ^ (key ^ base))) - (Integer.lowestOneBit(n) ^ mixed), 16) ^ mixed ^ key;
    }

    public int branchMix(int value) {
        int state = seed ^ value;
        int key = Integer.reverseBytes(state) ^ 0x38c5f4f3;
        // Built only from constants, so base is the same on every call.
        int base = 0x38c5f4f3 ^ Integer.reverse(952497395);
        int mixed;
        // Holds exactly when value is nonzero: bitCount(value) ^ state equals state only when
        // bitCount(value) is 0, and that happens only for value 0.
        if ((Integer.bitCount(value) ^ state) != state) {
            key += key + key;
            mixed = (key + key) * 213 + (Integer.reverse(key) ^ state) ^ base;
        } else {
            mixed = (base >>> (state & 0x1f)) + base;
        }
        int delta = key - (state + state ^ (key ^ state));
        // Multiplication binds tighter than &, so branch is 0..3. Values 2 and 3 both take the
        // first branch.
        int branch = (mixed + delta) * 85 & 3;
        if (branch != 0) {
            if (branch != 1) {
                state += Integer.highestOneBit(seed) ^ state ^ state + mixed;
            } else {
                state ^= state << (seed & 0x1f);
            }
        } else {
            delta ^= mixed >> (mixed & 0x1f);
        }
        int folded = state - (state ^ delta);
        return Integer.rotateLeft(mixed, 16) ^ folded ^ delta;
    }

    /**
     * Returns the gcd of |x| + a and |y| + b, where a and b are 1..256 taken from the mixed state,
     * XORed with a digest.
     */
    public long gcdDigest(int x, int y) {
        int[] terms = new int[4];
        int mixed = x ^ y ^ seed;
        int key = Integer.reverse(mixed) ^ 0x38c5f32c;
        int squared = key ^ (key * key ^ 0x38c5f22c);
        int base = 952496940 + (squared + mixed ^ ((0x38c5f32c | squared) ^ 0x324));
        terms[0] = mixed ^ x;
        terms[1] = base ^ squared;
        terms[2] = mixed ^ squared;
        terms[3] = base << (mixed & 0x1f);
        // Each term feeds into mixed in order, so reordering terms changes the result.
        for (int idx = 0; idx < 4; idx++) {
            int term = terms[idx];
            mixed += mixed + term - (term + squared) * 559;
        }
        int tail = (base | squared) ^ squared & 0x369;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Each
        // operand is at least 1, because (bits & 0xff) + 1 adds 1..256.
        long first = Math.abs((long) x) + (mixed & 0xff) + 1L;
        long second = Math.abs((long) y) + (tail & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long previous = first;
            first = second;
            // The zero test comes before %, so the modulus never divides by zero. Example: 12 and
            // 18 step to (18, 12), then (12, 6), then (6, 0), and the method returns 6 XOR the
            // digest.
            if (first == 0L) {
                // The int digest is sign-extended when XORed into the long, so a negative digest
                // flips all upper 32 bits of the gcd.
                return previous ^ (mixed ^ Integer.rotateLeft(tail, 28) + squared);
            }
            second = previous % first;
        }
    }

    public int shiftMix(int x, int y) {
        int mixed = y ^ x ^ seed;
        int key = Integer.bitCount(mixed) ^ 0x38c5f42c;
        int round = 0;
        int rounds;
        while (true) {
            // rounds is set to 3 on every pass, including the pass that breaks, so the second loop
            // always starts with three rounds.
            rounds = 3;
            if (round >= 3) {
                break;
            }
            // Subtracts the constant three times in total.
            key -= 952497196;
            round++;
        }
        int shifted = key ^ mixed ^ mixed << 12;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            int shift = shifted & 0x1f;
            // False when shift is 0, or when key looks the same after rotation, such as 0 or -1.
            if (Integer.rotateRight(key, shift) != key) {
                shifted -= mixed >> shift;
            } else {
                key -= shifted << (next & 0x1f);
            }
            rounds = next;
        }
        int folded = key - ((key | x) ^ key & 0x2b4);
        int scaled = mixed - (folded + mixed) * 661;
        int result = folded - ((x + shifted) * 215 + (shifted + scaled));
        return (seed | result) ^ result & 0x224 ^ (scaled ^ scaled) ^ scaled ^ Integer.rotateLeft(shifted, 14) ^ result;
    }

    /**
     * Walks the first 32 values from last to first. Each stored number is value ^ key, not the raw
     * input, filed under a bucket 0..14. The TreeMap iterates buckets in ascending order, and only
     * buckets that are used appear.
     */
    public Map<Integer, List<Integer>> bucketReversed(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 952496627;
        int key = bitCount ^ 0x38c5f1f3;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (; idx < count; idx++) {
            // Reads from the end, so the first stored entry comes from the last input element.
            int value = values[count - 1 - idx];
            int mixed = acc + (key ^ value);
            if (Integer.rotateLeft(state, key & 0x1f) > mixed) {
                int reversed = Integer.reverse(mixed) ^ key;
                state = state << (this.seed & 0x1f) ^ reversed;
            } else {
                key -= mixed * key + (mixed >> (this.seed & 0x1f));
            }
            int stepped = state + ((this.seed | mixed) ^ mixed & 0x38d);
            acc = mixed ^ stepped + mixed;
            state = stepped ^ key * value;
            // Clearing the sign bit keeps the bucket in 0..14.
            int bucket = ((Integer.rotateLeft(acc, 3) - key ^ state) & 0x7fffffff) % 15;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ key));
        }
        return buckets;
    }

    /**
     * Same gcd contract as gcdDigest: both operands are at least 1, and the digest is
     * sign-extended into the long.
     */
    public long gcdBranchDigest(int x, int y) {
        int mixed = x ^ y ^ seed;
        int reverse = Integer.reverse(mixed);
        int acc = 952496879;
        int key = reverse ^ 0x38c5f2ef;
        int stepped = key ^ (key >>> (key & 0x1f)) - (Integer.reverseBytes(x) ^ key);
        int rounds = 4;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // next runs 3, 2, 1, 0 across the four rounds.
            if (mixed >>> (mixed & 0x1f) <= next) {
                stepped += Integer.rotateRight(stepped, acc & 0x1f) ^ acc * x;
            } else {
                acc += (Integer.lowestOneBit(mixed) ^ mixed) - ((stepped | next) ^ stepped & 0x199);
            }
            rounds = next;
        }
        int folded = acc - mixed ^ (mixed ^ acc);
        int branch;
        if (((acc | acc) ^ acc & 0x2ba) <= x) {
            acc += Integer.rotateRight(stepped, seed & 0x1f) - (Integer.reverseBytes(seed) ^ folded);
            branch = stepped - (Integer.rotateRight(folded, x & 0x1f) + (acc + acc) * 127);
        } else {
            branch = stepped ^ Integer.rotateLeft(folded, acc & 0x1f) - (folded + acc) * 899;
        }
        int result = acc - branch + (Integer.reverseBytes(seed) ^ branch);
        long first = Math.abs((long) x) + (result & 0xff) + 1L;
        long second = Math.abs((long) y) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long previous = first;
            first = second;
            if (first == 0L) {
                return previous ^ (result ^ Integer.rotateLeft(acc, 10) ^ branch);
            }
            second = previous % first;
        }
    }

    /**
     * Same gcd contract as gcdDigest.
     */
    public long gcdShiftDigest(int x, int y) {
        int mixed = x ^ y ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 952497066;
        int key = bitCount ^ 0x38c5f3aa;
        // Two rounds. The condition is re-evaluated against the updated acc each time.
        for (int round = 0; round < 2; round++) {
            acc ^= mixed >> (mixed & 0x1f) == acc ? acc * mixed : (key + acc) * 787;
        }
        int delta = mixed ^ acc - x;
        int stepped = acc + (Integer.highestOneBit(acc) ^ delta);
        if ((stepped + key) * 321 <= delta) {
            int shift = delta & 0x1f;
            int rotated = delta + (Integer.rotateRight(key, shift) - Integer.rotateRight(delta, shift));
            delta = rotated - (Integer.reverse(rotated) ^ key ^ (Integer.reverse(seed) ^ rotated));
        } else {
            stepped += key + x ^ (Integer.lowestOneBit(stepped) ^ delta);
        }
        int shiftedKey = key + (key >>> (key & 0x1f));
        int product = delta * shiftedKey ^ shiftedKey * x;
        long first = Math.abs((long) x) + (product & 0xff) + 1L;
        long second = Math.abs((long) y) + (stepped & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long previous = first;
            first = second;
            if (first == 0L) {
                return previous ^ (product ^ Integer.rotateLeft(stepped, 11) ^ shiftedKey);
            }
            second = previous % first;
        }
    }

    /**
     * Characters are consumed from index length - 1 down to 0. Null counts as empty and returns a
     * digest of the starting state, which depends on salt and seed.
     */
    public int hashReversed(String text, int salt) {
        int state = salt ^ seed;
        int reverse = Integer.reverse(state);
        int acc = 952496726;
        int key = reverse ^ 0x38c5f256;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(length - 1 - idx);
            // Parses as (acc >>> s) & 3. Values 2 and 3 share the first branch.
            int branch = acc >>> (acc & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    key = key << (ch & 0x1f) ^ seed + state;
                } else {
                    key += key - key;
                }
            } else {
                state += acc + acc ^ (Integer.reverse(ch) ^ state);
            }
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (((acc | acc) ^ acc & 0x3a7) <= acc) {
                    acc -= (acc | key) ^ acc & 0x39e ^ (seed + key) * 817;
                } else {
                    key -= key ^ state;
                }
                rounds = next;
            }
            int shifted = state ^ (state << (ch & 0x1f)) - Integer.rotateRight(acc, acc & 0x1f);
            int delta = acc - seed - (acc ^ Integer.reverseBytes(acc));
            int product = shifted + shifted * key;
            acc = (Integer.highestOneBit(seed) ^ product) + delta;
            state = product ^ product >>> (product & 0x1f);
        }
        return Integer.rotateLeft(acc, 17) - key ^ state;
    }

    /**
     * Like splitByHash, reads back to front, so each part is reversed. Parts are never empty. A
     * cut follows whenever the digest's low bit is 0.
     */
    public List<String> splitReversed(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 952497422;
        int key = bitCount ^ 0x38c5f50e;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(length - 1 - idx);
            int rounds = 2;
            // The body runs with rounds 2 and then 1.
            do {
                if (key + rounds >= rounds) {
                    acc ^= state * state;
                } else {
                    state += (state | state) ^ state & 0xf4 ^ Integer.rotateLeft(key, state & 0x1f);
                }
            } while (--rounds > 0);
            int mixed = key ^ key * state - Integer.rotateLeft(acc, state & 0x1f);
            state ^= Integer.lowestOneBit(mixed) ^ state ^ (Integer.reverse(mixed) ^ mixed);
            key = mixed - (mixed + state + (acc - this.seed));
            current.append(ch);
            if (((Integer.rotateLeft(acc, 7) + key ^ state) & 1) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts;
    }

    /**
     * out[i] is the wrapping long sum of the first i + 1 terms, for at most 32 values. Null gives
     * an empty array.
     */
    public long[] runningSums(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 952497208;
        int key = reverse ^ 0x38c5f438;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long sum = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            for (int round = 0; round < 4; round++) {
                if (((this.seed | key) ^ key & 0x25b) == state) {
                    state += acc - state ^ (Integer.lowestOneBit(value) ^ state);
                } else {
                    acc += (state + state) * 469 + (key & 0x345 ^ (key | round));
                }
            }
            int mixed = key + (Integer.lowestOneBit(value) ^ state) - (acc << (state & 0x1f));
            int rounds = 3;
            do {
                if (Integer.rotateRight(mixed, mixed & 0x1f) == mixed) {
                    mixed = (acc ^ value) - (mixed >> (value & 0x1f));
                } else {
                    mixed -= ((mixed | acc) ^ mixed & 0xe4) - (acc - this.seed);
                }
            } while (--rounds > 0);
            int stepped = acc + ((Integer.lowestOneBit(state) ^ mixed) + (state ^ mixed));
            key = (stepped + state) * 687 - (mixed ^ Integer.reverse(state));
            acc = stepped + (state ^ key ^ (stepped ^ state));
            // Parses as ((long) digest << 32) ^ (acc & 0xffffffffL). The upper half comes from the
            // digest and the lower half from acc read as unsigned. sum is a long and wraps
            // silently on overflow.
            sum += (long) (Integer.rotateLeft(acc, 22) - key ^ state) << 32 ^ acc & 0xffffffffL;
            out[idx] = sum;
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
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int rotated = state + Integer.rotateLeft(state, acc & 0x1f);
            acc = key * rotated + Integer.rotateRight(acc, seed & 0x1f);
            state = (Integer.reverseBytes(acc) ^ acc) - (rotated & 0xd9 ^ (rotated | acc));
            int rounds = 3;
            do {
                int delta = key - (state + key - (key + value));
                key = state - seed - delta * state;
            } while (--rounds > 0);
            // An even number of XORs with seed leaves acc unchanged. An odd count would not.
            for (int round = 0; round < 4; round++) {
                acc ^= seed;
            }
            // As in indexOfMatch, the last match wins. target also seeds state, so it changes the
            // digests it is compared with.
            if ((Integer.rotateLeft(acc, 31) ^ state ^ key) == target) {
                found = idx;
            }
        }
        return found;
    }

    public int foldInt(int value) {
        int state = value ^ seed;
        int bitCount = Integer.bitCount(state);
        int acc = 952496760;
        int key = (bitCount ^ 0x38c5f278) + ((state | 0x38c5f278) ^ state & 0x197);
        for (int round = 0; round < 3; round++) {
            if (Integer.rotateRight(key, state & 0x1f) >= acc) {
                acc = Integer.bitCount(acc) ^ key;
            } else {
                state += acc - seed;
            }
        }
        int mixed = key - ((Integer.lowestOneBit(state) ^ key) - (key >>> (state & 0x1f)));
        int low = Integer.lowestOneBit(seed) ^ acc;
        int shift = mixed & 0x1f;
        int stepped = acc ^ low + (mixed >>> shift);
        int product = state * mixed;
        int result;
        if (Integer.rotateRight(stepped, stepped & 0x1f) < product) {
            result = stepped + ((seed | product) ^ product & 0x33 ^ mixed - mixed);
            mixed ^= Integer.rotateLeft(product, shift);
        } else {
            result = stepped - (stepped + stepped);
        }
        return product ^ Integer.rotateLeft(result, 10) ^ mixed;
    }

    /**
     * Output character i comes from input character length - 1 - i. Characters fall in 32..95.
     */
    public String mixStringReversed(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 952497071;
        int key = reverseBytes ^ 0x38c5f3af;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(length - 1 - idx);
            int mixed = state - ((key | key) ^ key & 0x335 ^ acc >>> (state & 0x1f));
            key ^= acc >> (mixed & 0x1f) ^ (this.seed ^ key);
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((key ^ mixed) == key) {
                    acc ^= key >> (mixed & 0x1f);
                } else {
                    int salted = this.seed ^ acc;
                    mixed = Integer.rotateRight(mixed, mixed & 0x1f) + salted;
                }
                rounds = next;
            }
            state = mixed + ((ch + mixed) * 757 ^ this.seed + acc);
            acc += (state + state) * 33;
            for (int round = 0; round < 2; round++) {
                int stepped = acc - (this.seed ^ key ^ ((key | acc) ^ key & 0x3aa));
                acc = stepped ^ key + stepped;
            }
            // map into the printable range 32..95
            builder.append((char) (((Integer.rotateLeft(acc, 11) + key ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Mixes the first 32 values, then sorts the mixed results. Positions in the output no longer
     * match positions in the input.
     */
    public int[] mixAndSort(int[] values, boolean descending) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 952497239;
        int key = reverse ^ 0x38c5f457;
        int start = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int shift = value & 0x1f;
            int rotated = acc - (Integer.rotateRight(key, shift) + Integer.rotateRight(state, key & 0x1f));
            for (int round = 0; round < 2; round++) {
                if ((state ^ state) != 22) {
                    key += (key | state) ^ key & 0x259;
                } else {
                    state += rotated * state;
                }
            }
            int zero = rotated ^ rotated;
            state ^= zero - value ^ (Integer.bitCount(zero) ^ zero);
            if (Integer.rotateRight(zero, zero & 0x1f) != zero) {
                int fieldSeed = this.seed;
                int delta = key ^ zero - fieldSeed;
                key = delta ^ (delta ^ delta) + (fieldSeed ^ delta);
            } else {
                zero ^= zero * state;
            }
            key = Integer.rotateRight(state, shift) - key * zero;
            acc = zero ^ (key ^ state);
            out[idx] = Integer.rotateLeft(acc, 7) + key ^ state;
        }
        // selection sort, descending or ascending
        int next;
        // Selection sort over at most 32 entries. Each pass moves the best remaining value to
        // start. A count of 0 or 1 leaves out as it is.
        for (; start < count; start = next) {
            int candidate;
            next = candidate = start + 1;
            int best = start;
            for (; candidate < count; candidate++) {
                // The strict comparison keeps the earliest of equal values as best. A swap with
                // itself when best == start is harmless.
                if (descending ? out[candidate] > out[best] : out[candidate] < out[best]) {
                    best = candidate;
                }
            }
            int swap = out[start];
            out[start] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Walks the first 32 values in order and files value ^ key under a bucket 0..13 in
     * ascending-key order.
     */
    public Map<Integer, List<Integer>> bucketForward(int[] values) {
        int reverseBytes = Integer.reverseBytes(seed);
        int acc = 952497467;
        int key = reverseBytes ^ 0x38c5f53b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int shifted = key >>> (value & 0x1f);
            int mixed = key ^ shifted - acc - Integer.rotateLeft(shifted, seed & 0x1f);
            if (shifted * value != 17) {
                acc = acc - (Integer.rotateRight(acc, seed & 0x1f) - (acc - value)) - shifted * mixed;
            } else {
                acc ^= (mixed + mixed) * 855;
            }
            int stepped = mixed + (shifted + value) * 465;
            Integer.rotateLeft(acc, shifted & 0x1f);
            // The added rotation is the same every round, so only stepped changes across rounds.
            for (int round = 0; round < 4; round++) {
                int rotateRight = Integer.rotateRight(shifted, seed & 0x1f);
                stepped = (stepped + seed) * 13 + rotateRight;
            }
            int folded = shifted - stepped * stepped;
            key = (stepped + folded) * 805 ^ (folded ^ value);
            int bucket = ((folded ^ Integer.rotateLeft(acc, 24) ^ key) & 0x7fffffff) % 14;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ key));
        }
        return buckets;
    }

    /**
     * Same gcd contract as gcdDigest.
     */
    public long gcdRoundDigest(int x, int y) {
        int mixed = x ^ y ^ this.seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 952496973;
        int key = reverseBytes ^ 0x38c5f34d;
        int stepped;
        // 952496973 equals 0x38c5f34d, so this holds only when mixed is 0, that is when x ^ y
        // equals seed.
        if ((0x38c5f34d ^ mixed) == 952496973) {
            stepped = mixed - (key + key - (Integer.reverse(key) ^ key));
            acc = 952496973 - ((stepped | stepped) ^ stepped & 0x7c);
        } else {
            // + binds tighter than ^, so this is mixed ^ ((bitCount ^ key) + (mixed - seed)).
            stepped = mixed ^ (Integer.bitCount(952496973) ^ key) + (mixed - this.seed);
        }
        int salted = key ^ (key + acc) * 979;
        int state = this.seed;
        int scaled = stepped - (stepped + state) * 843;
        int shifted = (scaled << (state & 0x1f)) + (salted ^ Integer.reverseBytes(acc));
        int folded = (Integer.reverseBytes(shifted) ^ shifted) + (Integer.reverseBytes(acc) ^ scaled);
        for (int round = 0; round < 3; round++) {
            if (((folded | scaled) ^ folded & 0x2fb) >= scaled) {
                acc -= (folded + scaled) * 409 + (Integer.highestOneBit(x) ^ acc);
            } else {
                acc ^= (folded + round) * 29 + (acc ^ acc);
            }
        }
        long first = Math.abs((long) x) + (scaled & 0xff) + 1L;
        long second = Math.abs((long) y) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long previous = first;
            first = second;
            if (first == 0L) {
                return previous ^ (scaled ^ Integer.rotateLeft(acc, 10) + folded);
            }
            second = previous % first;
        }
    }

    /**
     * One output character per input character, in order, each in 32..95.
     */
    public String mixStringForward(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 952496739;
        int key = bitCount ^ 0x38c5f263;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(idx);
            int fieldSeed = this.seed;
            int mixed = acc - ((state + fieldSeed) * 251 ^ (acc + ch) * 181);
            state = (fieldSeed + mixed) * 891 - (key - mixed);
            int stepped = mixed + (state + ch) * 773;
            int rounds = 3;
            do {
                int shift = key & 0x1f;
                if (key >>> shift <= stepped) {
                    state += (key | stepped) ^ key & 0x27f;
                } else {
                    stepped = Integer.rotateLeft(stepped, shift) + (state - state);
                }
            } while (--rounds > 0);
            key -= (stepped | stepped) ^ stepped & 0x3ad;
            acc = stepped ^ (stepped - ch ^ key - this.seed);
            // map into the printable range 32..95
            builder.append((char) (((Integer.rotateLeft(acc, 31) ^ state ^ key) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Same scaling bounds as mixDoubles: the factor lies in (0, 128].
     */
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
            // salted does not change in the loop, so mixed ends as salted + salted.
            for (int round = 0; round < 3; round++) {
                mixed = salted + salted;
            }
            state = mixed + (key ^ mixed);
            // Values 2 and 3 both take the first branch.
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
            out[idx] = values[idx] * (((Integer.rotateLeft(salted, 1) ^ state ^ key) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Same copying rules as digestMapKeys.
     */
    public Map<String, String> foldMapKeys(Map<String, String> entries, String prefix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 952496713;
        int key = reverse ^ 0x38c5f249;
        Map<String, String> out = new LinkedHashMap<>();
        if (entries == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (state - acc == 16) {
                    key ^= state + key;
                } else {
                    acc = state + next;
                }
                rounds = next;
            }
            key ^= Integer.rotateLeft(key, state & 0x1f) ^ (Integer.reverseBytes(acc) ^ acc);
            int high = state + (Integer.highestOneBit(hashCode) ^ state);
            state = high - Integer.rotateRight(high, hashCode & 0x1f);
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 3) ^ state ^ key), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Same counting rules as countStrings, with a different digest for the suffix.
     */
    public Map<String, Integer> countSaltedStrings(String[] items) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 952496660;
        int key = bitCount ^ 0x38c5f214;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String item = items[idx];
            int hash;
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            int mixed = acc + ((Integer.bitCount(this.seed) ^ key) + (key - key));
            int delta = state - ((Integer.reverse(hash) ^ state) + (this.seed + key));
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // next is 1 and then 0.
                if (mixed << (next & 0x1f) >= next) {
                    key -= (mixed + mixed) * 431 + Integer.rotateLeft(mixed, hash & 0x1f);
                } else {
                    mixed += this.seed + mixed ^ (delta ^ mixed);
                }
                rounds = next;
            }
            int branch = delta >>> (key & 0x1f) & 3;
            int total = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        delta += key - key - Integer.rotateRight(key, this.seed & 0x1f);
                    } else {
                        key ^= key << (mixed & 0x1f) ^ Integer.rotateLeft(delta, this.seed & 0x1f);
                    }
                } else {
                    delta ^= (Integer.lowestOneBit(key) ^ delta) - mixed * hash;
                }
            } else {
                key -= (key ^ delta) + key * key;
            }
            int scaled = (hash + delta) * 173;
            int fieldSeed = this.seed;
            acc = mixed ^ (scaled ^ delta >> (fieldSeed & 0x1f));
            int stepped = delta + (acc - delta ^ (fieldSeed + key) * 47);
            state = stepped ^ stepped + acc;
            String raw = items[idx];
            String name = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 17) - key ^ state) & 0x1f);
            Integer current = out.get(name);
            if (current != null) {
                total = 1 + current.intValue();
            }
            out.put(name, total);
        }
        return out;
    }

    /**
     * One byte per input byte, for at most 32. salt is folded into the starting state.
     */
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
            if (seed * acc <= 6) {
                mixed = key * value - ((state | value) ^ state & 0x1a1);
                state ^= mixed;
            } else {
                mixed = key + (acc + key);
            }
            state += state - acc + (state - state);
            acc ^= (acc | value) ^ acc & 0x1c6 ^ (mixed ^ value);
            key = mixed + ((value + mixed) * 229 ^ acc + acc);
            out[idx] = (byte) (Integer.rotateLeft(acc, 19) ^ state ^ key);
        }
        return out;
    }

    /**
     * One byte per input byte, for at most 32. salt is folded into the starting state.
     */
    public byte[] foldBytes(byte[] data, int salt) {
        int state = salt ^ this.seed;
        int reverse = Integer.reverse(state);
        int acc = 952497049;
        int key = reverse ^ 0x38c5f399;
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
            int rotated = key ^ Integer.rotateRight(key, key & 0x1f);
            acc = this.seed * state - Integer.rotateRight(acc, acc & 0x1f);
            int fieldSeed = this.seed;
            int masked = rotated - ((rotated | fieldSeed) ^ rotated & 0xdd);
            int salted = acc ^ state;
            key = masked + (((masked | value) ^ masked & 0x118) + ((fieldSeed | masked) ^ masked & 0x3c5)) + salted;
            int branch = ((key | acc) ^ key & 0x2f0) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state -= state * key;
                } else {
                    state += value * state ^ salted;
                }
            } else {
                key ^= key + state - (state ^ state);
            }
            out[idx] = (byte) (Integer.rotateLeft(acc, 16) - key ^ state);
        }
        return out;
    }

    /**
     * Same scaling bounds as mixDoubles.
     */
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
            // When bits is 0, as for 1.0, state is unchanged here.
            state += state * bits;
            int delta = rotated - (bits ^ rotated);
            key ^= key * key ^ key >>> shift;
            for (int round = 0; round < 3; round++) {
                key ^= delta >>> (state & 0x1f);
                delta -= ((state | delta) ^ state & 0xcb) + (state + delta) * 739;
            }
            acc = delta ^ key >>> (this.seed & 0x1f);
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 28) - key ^ state) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    public int[] reverseMixInts(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 952496711;
        int key = reverse ^ 0x38c5f247;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            Integer.reverse(this.seed);
            for (int round = 0; round < 4; round++) {
                acc -= (key | key) ^ key & 0x14c;
            }
            int mixed = state - (Integer.reverse(value) ^ state) + (Integer.reverseBytes(acc) ^ acc ^ ((acc | acc) ^ acc & 0x2cd));
            int rounds = 2;
            // next is 1 and then 0, so mixed gains 1 in total and key ends as acc - seed.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                key = acc - this.seed;
                mixed += next;
                rounds = next;
            }
            state = mixed - (acc + acc) * 271;
            acc = Integer.rotateLeft(acc, acc & 0x1f);
            out[idx] = Integer.rotateLeft(acc, 15) ^ state ^ key;
        }
        return out;
    }

    /**
     * The result depends on IntHasher's hash of value. A new hasher is created on each call.
     */
    public int externalMix(int value) {
        int hashed = new IntHasher().hash(value);
        int state = seed ^ hashed;
        int reverse = Integer.reverse(state);
        int mixed = state ^ ((reverse ^ 0x38c5f25e) << 30) - (Integer.lowestOneBit(hashed) ^ 0x38c5f25e);
        int key = 0xdb3f4472 ^ reverse;
        int acc = mixed ^ Integer.rotateRight(952496734, seed & 0x1f);
        int rounds = 3;
        do {
            acc += acc - key + (seed ^ acc);
            key ^= acc - rounds + (key >>> (rounds & 0x1f));
        } while (--rounds > 0);
        return acc ^ Integer.rotateLeft(952496734, 27) - (key - ((0x38c5f25e | key) ^ 0xa));
    }

    /**
     * Each term XORs into mixed in order, and the terms are computed before the loop from the
     * starting mixed.
     */
    public int tripleMix(int x, int y) {
        int[] terms = new int[3];
        int mixed = y ^ x ^ seed;
        int key = Integer.reverseBytes(mixed) ^ 0x38c5f286;
        int base = 952496774 - Integer.rotateLeft(mixed, x & 0x1f);
        terms[0] = key - seed;
        terms[1] = (mixed + mixed) * 297;
        terms[2] = mixed ^ key;
        for (int idx = 0; idx < 3; idx++) {
            mixed ^= base - terms[idx];
        }
        int folded = (key ^ (mixed ^ x ^ (Integer.reverse(seed) ^ base)) ^ (Integer.highestOneBit(mixed) ^ base) - ((x | base) ^ base & 0x1a1))
                + ((Integer.reverse(base) ^ mixed) + (mixed ^ mixed));
        return mixed ^ Integer.rotateLeft(base, 5) - folded;
    }

    /**
     * Walks the first 32 values from last to first into buckets 0..3. Each stored number is value
     * ^ key.
     */
    public Map<Integer, List<Integer>> bucketQuarters(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 952497249;
        int key = bitCount ^ 0x38c5f461;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[count - 1 - idx];
            int mixed = (key ^ (acc - key ^ (Integer.reverse(value) ^ state))) + (state * acc ^ ((acc | value) ^ acc & 0x31b));
            key = mixed ^ mixed << (acc & 0x1f);
            // key does not change in the loop, so state drops by 4 * key.
            for (int round = 0; round < 2; round++) {
                state -= key + key;
            }
            int fieldSeed = this.seed;
            int stepped = state - fieldSeed + fieldSeed * key;
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (key + key >= next) {
                    state ^= (stepped ^ value) - (state - key);
                } else {
                    stepped += (this.seed + state) * 837;
                }
                rounds = next;
            }
            acc = stepped + value;
            int bucket = ((Integer.rotateLeft(acc, 16) - key ^ state) & 0x7fffffff) % 4;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ key));
        }
        return buckets;
    }

    /**
     * Reads forward, so parts keep the original character order. Parts are never empty. A cut
     * follows when the digest's low three bits are 0.
     */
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
            int[] shifts = {(this.seed | acc) ^ acc & 0x2be, (acc + state) * 963};
            for (int round = 0; round < 2; round++) {
                state += acc >> (shifts[round] & 0x1f);
            }
            int mixed = state ^ key;
            key ^= (state + mixed) * 801;
            acc = mixed * ch ^ state - this.seed ^ (Integer.highestOneBit(ch) ^ state ^ (Integer.reverse(this.seed) ^ state));
            // - binds tighter than &, so branch is (state - acc) & 3.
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
                int delta = (key | state) ^ key & 0xc4 ^ (acc ^ acc);
                acc -= delta;
            }
            current.append(ch);
            if (((Integer.rotateLeft(acc, 1) - key ^ state) & 7) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts;
    }
}
