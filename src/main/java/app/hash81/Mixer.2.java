package app.hash81;

import app.hash49.BitMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer, array and string mixing routines driven by {@link #seed}.
 */
public final class Mixer {
    /**
     * Every method reads seed at call time and none writes it, so assigning it changes all later
     * results. With the same seed and arguments a method always returns the same value, because no
     * other state survives between calls.
     */
    public int seed = 340340;
    public final long salt;

    public Mixer() {
        salt = 499092789L;
    }

    public int scrambleInt(int value) {
        int x = seed ^ value;
        // Shift and rotate distances are masked to 0..31, the same range Java uses for int shifts,
        // so any seed or input is a valid distance. Values of x and y wrap on overflow.
        int y = 499093035 + (Integer.reverse(x) - (x >>> (seed & 31)));
        int z = Integer.reverseBytes(y) ^ y;
        // Runs three times, for i = 2, 1, 0. y is rebuilt on each pass, so only the last pass's y
        // reaches the result.
        for (int i = 2; i >= 0; i--) {
            y = x - seed - (Integer.reverse(value) ^ x);
            x += x >> (z & 31) ^ (y ^ i);
        }
        int w = z - (z * x ^ (seed ^ z));
        // + binds tighter than ^, so this returns (rotateLeft(y, 3) + w) ^ x.
        return Integer.rotateLeft(y, 3) + w ^ x;
    }

    public int twistInt(int value) {
        int x = value ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x1dbf8e72;
        // >> binds tighter than ^, so the constant is XORed with 499093106 shifted right by the
        // low five bits of y.
        int z = 0x1dbf8e72 ^ 499093106 >> (y & 31);
        int w = z - ((seed ^ z) + (y >>> (x & 31)));
        for (int i = 0; i < 2; i++) {
            if (y - y >= w) {
                x = (Integer.reverseBytes(x) ^ x) + (Integer.bitCount(x) ^ w);
            } else {
                x += (Integer.bitCount(w) ^ y) - (w + w) * 313;
            }
        }
        int t = y - (Integer.lowestOneBit(y) ^ w);
        return x ^ Integer.rotateLeft(w, 14) ^ t;
    }

    /**
     * The output length is min(values.length, 32). Null and empty both give an empty array, and
     * entries after the 32nd are ignored. state, acc and mix carry over between elements, so
     * changing one input changes its own slot and every later slot.
     */
    public int[] scrambleInts(int[] values) {
        int state = seed;
        int acc = 499093305;
        int mix = Integer.bitCount(state) ^ 0x1dbf8f39;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int round = 1; round > 0; round--) {
                state ^= mix - mix ^ acc * state;
                acc -= state - mix;
            }
            int t = (acc + seed) * 307 ^ (state << (seed & 31) ^ state * seed);
            acc = t ^ (seed ^ mix) + (mix + t) * 607;
            state ^= Integer.rotateRight(acc, v & 31) + (Integer.lowestOneBit(acc) ^ acc);
            // (acc | acc) is acc, and & binds tighter than ^, so this is acc with the bits of
            // 0x2d2 cleared. For example, acc 0x3ff gives 0x12d.
            mix = (acc | acc) ^ acc & 0x2d2;
            for (int i2 = 0; i2 < 3; i2++) {
                state = (state << (seed & 31)) + (acc + seed);
            }
            out[i] = Integer.rotateLeft(acc, 22) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Reads the first min(length, 64) characters forward and emits exactly one character per input
     * character. Null text is treated as empty and gives "".
     */
    public String scrambleText(String text) {
        int state = seed;
        int acc = 499093083;
        int mix = Integer.bitCount(state) ^ 0x1dbf8e5b;
        String safe = text == null ? "" : text;
        int n = Math.min(safe.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = safe.charAt(i);
            for (int round = 3; round > 0; round--) {
                acc += Integer.rotateRight(acc, state & 31);
                mix += Integer.rotateRight(mix, mix & 31) - (state ^ mix);
            }
            mix >>>= c & 31;
            // & binds weaker than -, so choice is (acc - mix) & 3. Values 2 and 3 both take the
            // last branch.
            int choice = acc - mix & 3;
            if (choice == 0) {
                state -= acc ^ state;
            } else if (choice == 1) {
                state ^= (state | acc) ^ state & 8;
            } else {
                mix += Integer.lowestOneBit(mix) ^ mix;
            }
            acc ^= (state | acc) ^ state & 0x2ce;
            state ^= state - state - (state ^ mix);
            int mixed = Integer.rotateLeft(acc, 24) + mix ^ state;
            // mixed & 0x3f is 0..63, and adding 32 maps it to 32..95, the printable range from
            // space to underscore. For example, low bits 33 give 'A'.
            int out = (mixed & 0x3f) + 32;
            sb.append((char) out);
        }
        return sb.toString();
    }

    public int mixPair(int value, int aux) {
        int x = aux ^ value ^ seed;
        int acc = 499093044;
        int y = Integer.bitCount(x) ^ 0x1dbf8e34;
        int z = x - (Integer.reverseBytes(y) ^ y);
        for (int i = 3; i > 0; i--) {
            if ((Integer.lowestOneBit(i) ^ y) >= z) {
                z += Integer.highestOneBit(value) ^ acc ^ (z + y) * 761;
            } else {
                acc -= z - y;
            }
        }
        // & binds tighter than ^, so the first entry is (seed | z) ^ (z & 0x224).
        int[] tmpArr = {(seed | z) ^ z & 0x224, Integer.rotateRight(y, value & 31)};
        for (int j = 0; j < 2; j++) {
            z += (tmpArr[j] ^ y) - acc * y;
        }
        int w = Integer.rotateLeft(y, seed & 31) - Integer.rotateRight(z, acc & 31);
        int res = Integer.bitCount(value) ^ w ^ (z ^ w);
        return res ^ Integer.rotateLeft(w, 25) ^ res >> (y & 31);
    }

    /**
     * Each out[i] is the running total hi after i + 1 elements, so a change in one input changes
     * that slot and every slot after it. The length is capped at 32.
     */
    public long[] hashInts(int[] values) {
        int state = seed;
        int acc = 499093057;
        int mix = Integer.bitCount(state) ^ 0x1dbf8e41;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long hi = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int b = state ^ (Integer.bitCount(v) ^ mix) - (acc + v);
            for (int j = 0; j < 2; j++) {
                mix = b - seed + (b + acc) * 203;
            }
            state = b ^ acc ^ (seed ^ acc);
            acc += acc << (v & 31) ^ Integer.rotateRight(acc, mix & 31);
            // Precedence makes this ((long) word << 32) ^ (acc & 0xffffffffL). The shift drops the
            // sign-extended upper bits of the cast, and the mask zero-extends acc into the low
            // half. For example, word 1 and acc -1 give 0x00000001FFFFFFFF before it is subtracted
            // from hi.
            hi -= (long) (Integer.rotateLeft(acc, 21) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = hi;
        }
        return out;
    }

    /**
     * Walks the first min(length, 64) characters from last to first. Joining the parts therefore
     * gives that prefix reversed. A cut only happens right after an append, so no part is empty;
     * null or empty text gives an empty list.
     */
    public List<String> splitChunks(String text) {
        int state = seed;
        int acc = 499093398;
        int mix = Integer.bitCount(state) ^ 0x1dbf8f96;
        String safe = text == null ? "" : text;
        int n = Math.min(safe.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = safe.charAt(n - 1 - i);
            for (int round = 0; round < 4; round++) {
                state ^= acc - seed + (acc + c) * 163;
                acc ^= (mix >>> (acc & 31)) - (state + state) * 583;
            }
            int t = acc ^ mix - state + (acc + acc);
            // Values 2 and 3 of choice both take the last branch.
            int choice = ((mix | c) ^ mix & 0x34a) & 3;
            if (choice == 0) {
                mix = (t << (seed & 31)) - (t ^ state);
            } else if (choice == 1) {
                t = mix - t;
            } else {
                state = (state + c) * 213;
            }
            int u = t + (state << (mix & 31));
            mix += Integer.rotateRight(state, seed & 31);
            acc = u - ((u | u) ^ u & 0x37a);
            state -= state * c - Integer.rotateRight(state, state & 31);
            sb.append((char) c);
            if (((Integer.rotateLeft(acc, 2) ^ state ^ mix) & 1) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds the characters after the last cut, which would otherwise be lost.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * The array that gets sorted holds the derived values, not the inputs; the inputs only steer
     * the mixing. The length is min(values.length, 32).
     */
    public int[] sortInts(int[] values, boolean desc) {
        int state = seed;
        int acc = 499093088;
        int mix = Integer.reverse(state) ^ 0x1dbf8e60;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // + binds tighter than &, so sel is (seed + state) & 3.
            int sel = seed + state & 3;
            if (sel == 0) {
                acc = mix + mix;
            } else if (sel == 1) {
                state += Integer.bitCount(v) ^ acc;
            } else if (sel == 2) {
                acc ^= acc + state;
            } else {
                acc ^= Integer.reverse(mix);
            }
            int t = state - (state ^ acc);
            int u = t - (mix - seed - (t + t) * 989);
            mix ^= (mix >>> (u & 31)) - (u + u) * 737;
            int w = u ^ mix >>> (seed & 31);
            state = w ^ w + mix - Integer.rotateRight(w, acc & 31);
            out[i] = Integer.rotateLeft(acc, 26) ^ state ^ mix;
        }
        // selection sort, descending or ascending
        for (int i = 0; i < out.length; i++) {
            int idx = i;
            for (int j = i + 1; j < out.length; j++) {
                // The strict comparison keeps the earliest of equal candidates. O(n²) is
                // acceptable because n is at most 32.
                if (desc ? out[j] > out[idx] : out[j] < out[idx]) idx = j;
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * Only the first 32 entries are checked. A later match overwrites best, so this returns the
     * last matching index, or -1 when there is no match or values is null or empty.
     */
    public int indexOfMatch(int[] values, int target) {
        int x = seed ^ target;
        int acc = 499093615;
        int y = Integer.reverseBytes(x) ^ 0x1dbf906f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = x + (Integer.highestOneBit(acc) ^ acc);
            y = y - (y + v) * 949 + ((t ^ acc) - seed * t);
            Integer.reverseBytes(acc);
            for (int i2 = 0; i2 < 4; i2++) {
                acc -= t >>> (acc & 31);
            }
            for (int round = 1; round >= 0; round--) {
                if (seed + t < round) {
                    t += (y | acc) ^ y & 0x376;
                } else {
                    acc -= (y | y) ^ y & 0x207;
                }
            }
            x = t ^ (Integer.lowestOneBit(v) ^ acc);
            int calc = Integer.rotateLeft(acc, 14) + y ^ x;
            if (calc == target) {
                best = i;
            }
        }
        return best;
    }

    /**
     * A new BitMixer is created on every call. value reaches the result only through mixer.mixInt.
     */
    public int mixWithMixer(int value) {
        BitMixer mixer = new BitMixer();
        int mixed = mixer.mixInt(value);
        int x = seed ^ mixed;
        int y = Integer.reverseBytes(x) ^ 0x1dbf8dcc;
        int z = x + (499092940 + x ^ ((y | mixed) ^ y & 0x120));
        for (int lim = 1; lim > 0; lim--) {
            if (499092484 < y) {
                y += z ^ mixed;
            } else {
                y *= z;
            }
        }
        int w = z - 499092940;
        return Integer.rotateLeft(499092940 - (w - Integer.rotateLeft(499092940, z & 31)), 8) ^ z
            ^ y - (z * 499092940 - w);
    }

    public int mixPairAlt(int value, int aux) {
        int x = aux ^ value ^ seed;
        int y = Integer.reverse(x) ^ 0x1dbf90d5;
        int z = Integer.reverse(x) ^ y;
        int acc = 499093717 - (seed + 499093717) * 681;
        int w = y - (((acc | value) ^ acc & 0x301) - ((y | z) ^ y & 0x379));
        for (int i = 0; i < 4; i++) {
            w ^= Integer.rotateLeft(z, w & 31);
            acc -= Integer.lowestOneBit(i) ^ w;
        }
        // sel values 2 and 3 share the last branch.
        int sel = (acc ^ value) & 3;
        if (sel == 0) {
            acc ^= Integer.rotateRight(w, w & 31) ^ ((acc | w) ^ acc & 0x397);
        } else if (sel == 1) {
            z += (acc + z) * 253;
        } else {
            w += Integer.rotateLeft(z, w & 31);
        }
        int t = acc - (Integer.reverseBytes(w) ^ acc);
        return Integer.rotateLeft(t, 12) - w ^ z - (((t | z) ^ t & 0x231) + (z >>> (value & 31)));
    }

    public int mixSingle(int value) {
        int x = seed ^ value;
        int acc = 499093405;
        int y = Integer.bitCount(x) ^ 0x1dbf8f9d;
        Integer.reverseBytes(y);
        for (int i = 0; i < 4; i++) {
            acc = Integer.rotateRight(acc, x & 31);
        }
        int z = y - (seed + acc) * 325;
        return value ^ acc ^ Integer.rotateLeft(acc, 26) ^ z;
    }

    /**
     * The result is the gcd of two positive longs derived from value and aux, XORed with mixed
     * state.
     */
    public long gcdMix(int value, int aux) {
        int x = value ^ aux ^ seed;
        int acc = 499092822;
        int y = Integer.bitCount(x) ^ 0x1dbf8d56;
        for (int i = 2; i > 0; i--) {
            if (Integer.rotateLeft(x, x & 31) > x) {
                acc = x - value;
            } else {
                y += (y ^ y) - (x + i);
            }
        }
        int z = (y ^ acc) - y * y;
        for (int j = 0; j < 2; j++) {
            y ^= z << (z & 31);
        }
        int w = y ^ ((y | acc) ^ y & 0x359);
        int t = acc ^ (seed ^ acc) + (w >>> (z & 31));
        // The cast to long comes before Math.abs, so Integer.MIN_VALUE becomes 2147483648 instead
        // of staying negative. With the added 0..255 and 1, la lies between 1 and 2147483904 and
        // cannot overflow.
        long la = Math.abs((long) value) + (z & 0xff) + 1L;
        long lb = Math.abs((long) aux) + (t & 0xff) + 1L;
        // Both operands are at least 1 and lb strictly decreases, so Euclid's loop always ends
        // with la as a gcd of at least 1. For example, (12, 8) goes to (8, 4), then (4, 0), and
        // stops with la = 4.
        while (lb != 0L) {
            long r = la % lb;
            la = lb;
            lb = r;
        }
        // The int on the right is sign-extended to long before the XOR, so a negative mixed value
        // sets all of the upper 32 bits.
        return la ^ (z ^ Integer.rotateLeft(t, 11) ^ w);
    }

    /**
     * Null text hashes the same as empty text, and only the first 64 characters count.
     */
    public int hashText(String text, int seedValue) {
        int x = seedValue ^ seed;
        int acc = 499093043;
        int y = Integer.reverseBytes(x) ^ 0x1dbf8e33;
        String safe = text == null ? "" : text;
        int n = Math.min(safe.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = safe.charAt(i);
            int t = x ^ x - acc;
            int u = y - (acc - t - Integer.rotateLeft(y, y & 31));
            // >> binds tighter than ^, so u is shifted before the XOR.
            x = t ^ (acc ^ Integer.highestOneBit(c) ^ u >> (u & 31));
            y = u - ((c + x) * 267 + (Integer.rotateLeft(x, c & 31) + u) * 543);
            acc = seed * y + (y << (y & 31));
            for (int k = 2; k > 0; k--) {
                if (acc + acc <= 31) {
                    x ^= (seed + x) * 657;
                } else {
                    y += (seed + x) * 825 - (y - acc);
                }
            }
        }
        return Integer.rotateLeft(acc, 12) + y ^ x;
    }

    public int mixTwo(int value, int aux) {
        int x = value ^ aux ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x1dbf905f;
        int z = 499093599 - ((x | x) ^ x & 0xbf ^ 499093599 + x) ^ x + y;
        int w = x ^ (x >> (seed & 31) ^ y * z);
        for (int i = 0; i < 3; i++) {
            y = y * seed ^ z * w;
        }
        return w ^ Integer.rotateLeft(z, 21) - y;
    }

    public int mixOne(int value) {
        int x = seed ^ value;
        int y = Integer.bitCount(x) ^ 0x1dbf8e3a;
        int acc;
        if (y + value < y) {
            y = (seed + x) * 139;
            acc = x + 499093050;
        } else {
            acc = seed + 499093050;
        }
        int z = y - acc;
        int shift = value & 31;
        int w = x + (x * 499093050 ^ z - x) - Integer.rotateLeft(499093050, shift);
        int t = z ^ (z + 499093050) * 525 + ((seed | z) ^ z & 0x1c6);
        for (int i = 1; i >= 0; i--) {
            w = w ^ (t + value) * 845 - (t << shift) ^ 499093050 * i + (Integer.lowestOneBit(seed) ^ t);
        }
        return Integer.rotateLeft(Integer.rotateRight(w, w & 31) ^ w * w, 26) ^ w ^ t;
    }

    /**
     * Reads the first 64 characters backward and cuts after a character when the low two bits of
     * the combined value are zero.
     */
    public List<String> splitByMask(String text) {
        int state = seed;
        int acc = 499093680;
        int mix = Integer.reverse(state) ^ 0x1dbf90b0;
        String safe = text == null ? "" : text;
        int n = Math.min(safe.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = safe.charAt(n - 1 - i);
            int t = mix + (acc + mix) * 299;
            acc = seed * t;
            mix = Integer.rotateLeft(acc, t & 31);
            for (int k = 3; k >= 0; k--) {
                if (mix * acc < k) {
                    state ^= acc * c;
                } else {
                    acc = acc - mix + Integer.rotateRight(state, mix & 31);
                }
            }
            for (int k2 = 2; k2 > 0; k2--) {
                mix ^= (state + k2) * 815 < mix
                    ? (acc + acc) * 239 ^ ((mix | state) ^ mix & 0x1ca)
                    : acc + state - seed * acc;
            }
            sb.append((char) c);
            if (((Integer.rotateLeft(acc, 23) ^ state ^ mix) & 3) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Output follows the input map's iteration order. A null map gives an empty map, and null keys
     * or values become "null" through String.valueOf. Each new key is prefix + key + an unsigned
     * hex suffix of 1 to 8 digits. The suffix depends on all earlier entries, and when two new
     * keys are equal the later value replaces the earlier one.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int acc = 499093542;
        int mix = Integer.bitCount(state) ^ 0x1dbf9026;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        // A null prefix is treated as empty.
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int kh = k.hashCode();
            mix -= mix ^ acc;
            int t = acc ^ (Integer.bitCount(kh) ^ mix) + (mix - kh);
            int u = state ^ t + mix - (t >>> (state & 31));
            int sel = (mix ^ t) & 3;
            if (sel == 0) {
                mix += seed + mix;
            } else if (sel == 1) {
                mix -= (t | mix) ^ t & 0x37e;
            } else if (sel == 2) {
                mix -= kh + u;
            } else {
                u <<= kh & 31;
            }
            acc = t + (u - mix);
            state = u - (mix - mix);
            String mk = pre + k + Integer.toHexString(Integer.rotateLeft(acc, 5) ^ state ^ mix);
            out.put(mk, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Reads values from last to first. Keys are 0..9 in order of first use, and each list stores v
     * ^ mix, not the raw input.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
        int state = seed;
        int acc = 499092927;
        int mix = Integer.reverse(state) ^ 0x1dbf8dbf;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int t = acc | acc;
            for (int k = 0; k < 2; k++) {
                mix = acc - state - (acc ^ acc);
            }
            int sel = (t ^ acc & 0x211) & 3;
            if (sel == 0) {
                state -= mix + state;
            } else if (sel == 1) {
                mix ^= seed * mix - (mix + v);
            } else {
                mix ^= mix;
            }
            int u = acc - acc * seed;
            mix ^= (seed | mix) ^ mix & 0x153;
            acc = u ^ (state << (mix & 31) ^ u + u);
            // Clearing the sign bit before % 10 keeps the key in 0..9; a negative int would give a
            // negative remainder. For example, -7 & MAX_VALUE is 2147483641, and % 10 gives bucket
            // 1.
            int bucket = (Integer.rotateLeft(acc, 2) ^ state ^ mix) & Integer.MAX_VALUE;
            bucket %= 10;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(v ^ mix);
        }
        return buckets;
    }

    /**
     * Output position i comes from input character n - 1 - i. The output has one character in
     * 32..95 per input character, at most 64.
     */
    public String scrambleString(String text) {
        int state = seed;
        int acc = 499093052;
        int mix = Integer.reverse(state) ^ 0x1dbf8e3c;
        String safe = text == null ? "" : text;
        int n = Math.min(safe.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = safe.charAt(n - 1 - i);
            int t = state - (acc + acc);
            int u = acc - (Integer.rotateLeft(t, mix & 31) ^ acc - t);
            mix -= mix >> (seed & 31);
            state = t ^ (Integer.reverseBytes(mix) ^ mix) + seed * mix;
            for (int k = 2; k > 0; k--) {
                if (mix >>> (state & 31) != state) {
                    state += (mix >> (c & 31)) + (u >> (u & 31));
                } else {
                    mix ^= Integer.reverseBytes(k) ^ state;
                }
            }
            acc = u + (state - mix - (mix + u) * 107);
            int mixed = Integer.rotateLeft(acc, 29) ^ state ^ mix;
            int out = (mixed & 0x3f) + 32;
            sb.append((char) out);
        }
        return sb.toString();
    }

    /**
     * Works like gcdMix: both gcd operands are at least 1, so the loop terminates.
     */
    public long gcdHash(int value, int aux) {
        int x = value ^ aux ^ seed;
        int acc = 499093489;
        int y = Integer.reverseBytes(x) ^ 0x1dbf8ff1;
        for (int i = 0; i < 2; i++) {
            int t = acc + y;
            if (t <= x) {
                acc += (y | value) ^ y & 0x10f;
            } else {
                y ^= Integer.rotateLeft(y, y & 31) - t;
            }
        }
        int s = x + y;
        int u = s + ((s + acc) * 283 + (seed + s));
        int rotated = Integer.rotateLeft(y, acc & 31);
        int w = u + (seed ^ u ^ (rotated ^ rotated)) ^ rotated + value;
        long la = Math.abs((long) value) + (w & 0xff) + 1L;
        long lb = Math.abs((long) aux) + (acc & 0xff) + 1L;
        while (lb != 0L) {
            long r = la % lb;
            la = lb;
            lb = r;
        }
        return la ^ (w ^ Integer.rotateLeft(acc, 17) - rotated);
    }

    /**
     * size is clamped to 0..64, so a negative size gives an empty list. Each element packs a mixed
     * word in the high half and acc in the low half.
     */
    public List<Long> buildLongList(int size) {
        int x = seed ^ size;
        int acc = 499093154;
        int y = Integer.reverse(x) ^ 0x1dbf8ea2;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, size));
        for (int i = 0; i < n; i++) {
            for (int k = 0; k >= 0; k--) {
                if (x - y >= k) {
                    y -= (x ^ x) + Integer.rotateLeft(y, i & 31);
                } else {
                    acc ^= y * x + (acc + x);
                }
            }
            int z = acc - (Integer.reverse(seed) ^ x);
            x += (z | z) ^ z & 0x331;
            acc = z + (Integer.reverse(x) ^ z);
            out.add((long) (Integer.rotateLeft(acc, 26) ^ x ^ y) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    public int mixWithSeed(int value, int aux) {
        int x = aux ^ value ^ seed;
        int y = 0x1dbf8f5c ^ Integer.bitCount(x);
        int z = seed * y;
        int w = x + (z + y);
        for (int i = 4; i > 0; i--) {
            if ((y + y) * 307 > 13) {
                w ^= ((y | y) ^ y & 0x1cc) - ((z | value) ^ z & 0x1a9);
            } else {
                z = Integer.rotateRight(y, y & 31);
            }
        }
        return w ^ Integer.rotateLeft(z, 12) + (y << (value & 31) ^ y);
    }

    /**
     * Keys are 0..9 in ascending order because of the TreeMap. Input is read forward, and lists
     * store v ^ mix.
     */
    public Map<Integer, List<Integer>> bucketTreeByModulo(int[] values) {
        int state = seed;
        int acc = 499093521;
        int mix = Integer.bitCount(state) ^ 0x1dbf9011;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            acc -= acc + acc ^ ((acc | state) ^ acc & 0x132);
            int w = mix + (acc - v - ((acc | acc) ^ acc & 0x68));
            if ((w ^ w) < 8) {
                int t = acc ^ Integer.highestOneBit(seed);
                state += w ^ Integer.reverse(seed) ^ t;
                acc = state ^ Integer.bitCount(state);
            } else {
                Integer.rotateRight(state, v & 31);
            }
            mix = (state | v) ^ state & 0xf9;
            for (int lim = 2; lim > 0; lim--) {
                if ((state + state) * 49 > state) {
                    state *= mix;
                } else {
                    acc ^= acc - lim + (mix - mix);
                }
            }
            int bucket = (Integer.rotateLeft(acc, 6) - mix ^ state) & Integer.MAX_VALUE;
            bucket %= 10;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(v ^ mix);
        }
        return buckets;
    }

    /**
     * Returns the last index among the first 32 whose computed value equals target, or -1 when
     * nothing matches.
     */
    public int findIndexMatch(int[] values, int target) {
        int x = seed ^ target;
        int acc = 499093759;
        int y = Integer.reverseBytes(x) ^ 0x1dbf90ff;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            acc -= (acc >> (v & 31)) + Integer.rotateLeft(y, y & 31);
            int t = y ^ acc ^ (seed + x) * 443;
            int shift = x & 31;
            y = t ^ Integer.rotateRight(acc, shift);
            x = x >>> shift ^ (seed ^ x);
            // The shift binds tighter than &, so sel is (y >> (y & 31)) & 3, in the range 0..3.
            int sel = y >> (y & 31) & 3;
            if (sel == 0) {
                y = (x | x) ^ x & 0xe6 ^ x * acc;
            } else if (sel == 1) {
                x = (Integer.reverseBytes(y) ^ x) + (x ^ Integer.reverseBytes(x));
            } else if (sel == 2) {
                acc -= acc + x;
            } else {
                x += Integer.reverseBytes(acc) ^ y;
            }
            int calc = Integer.rotateLeft(acc, 7) - y ^ x;
            if (calc == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * The output length is min(values.length, 32), and null gives an empty array.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int acc = 499093111;
        int mix = Integer.reverseBytes(state) ^ 0x1dbf8e77;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            double dv = values[i];
            long dbits = Double.doubleToLongBits(dv);
            // Only the low 32 bits of the raw double feed the mixing. 1.0 and 2.0 both have a zero
            // low word, so both give bits = 0.
            int bits = (int) dbits;
            int sel = mix * state & 3;
            if (sel == 0) {
                state ^= (seed + acc) * 171;
            } else if (sel == 1) {
                acc += acc ^ mix;
            } else {
                state = mix * seed - (acc >> (seed & 31));
            }
            int t = state + mix * bits;
            int u = mix ^ seed + mix - ((mix | t) ^ mix & 0x9f);
            if (acc - acc > 1) {
                t ^= u - u + (acc >> (acc & 31));
            } else {
                acc -= Integer.rotateRight(t, 1) + (u ^ u);
            }
            int w = t - (u + acc + (acc >>> (bits & 31)));
            mix = (u + w) * 757;
            state = w - Integer.rotateLeft(acc, w & 31);
            int z = (Integer.rotateLeft(acc, 12) ^ state ^ mix) & 0x7f;
            // The factor (z + 1) / (|mix| + 1) is always positive and finite: z is in 0..127 and
            // the denominator is at least 1. So there is no division by zero, the sign of dv is
            // kept, zero stays zero, and NaN or infinity pass through as they are.
            out[i] = dv * (z + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Reads forward and cuts when the low two bits are zero. Joining the returned parts gives back
     * the first 64 characters in order.
     */
    public String[] splitToArray(String text) {
        int state = seed;
        int acc = 0x1dbf8ede ^ Integer.reverseBytes(state);
        String safe = text == null ? "" : text;
        int n = Math.min(safe.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = safe.charAt(i);
            int t = state + c;
            state -= acc - t + ((acc | t) ^ acc & 0x292);
            int sel2 = t - acc & 3;
            if (sel2 == 0) {
                acc ^= t + state;
            } else if (sel2 == 1) {
                state -= ((acc | acc) ^ acc & 0x10b) + (state ^ c);
            }
            int u = (seed ^ state) - (state - c);
            sb.append((char) c);
            if (((Integer.rotateLeft(u, 2) ^ state ^ acc) & 3) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * size is clamped to 0..64, and elements are packed with the high word mixed and acc in the
     * low half.
     */
    public List<Long> buildHashList(int size) {
        int x = seed ^ size;
        Integer.reverse(x);
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, size));
        int acc = 499092840;
        for (int i = 0; i < n; i++) {
            int t = n - 1 - i;
            int z = acc ^ x;
            int w = (seed + x) * 957;
            int y = w - (w ^ w) ^ x * x;
            for (int k = 1; k >= 0; k--) {
                if ((z ^ k) == x) {
                    x -= (x + t) * 939;
                } else {
                    x = (z | z) ^ z & 0x3b1;
                }
            }
            if (Integer.rotateRight(x, y & 31) < 31) {
                int s = (x << (x & 31)) - (z - z);
                z = (Integer.reverse(y) ^ s) + Integer.rotateLeft(y, s & 31);
            } else {
                y = (y + z) * 9;
            }
            acc = z - (z - x - (y ^ y));
            out.add((long) (Integer.rotateLeft(acc, 22) ^ x ^ y) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Null text is treated as empty and at most 64 characters are walked.
     */
    public int hashWithSeed(String text, int input) {
        int x = input ^ seed;
        int acc = 499093466;
        int y = Integer.reverse(x) ^ 0x1dbf8fda;
        String safe = text == null ? "" : text;
        int n = Math.min(safe.length(), 64);
        for (int i = 0; i < n; i++) {
            safe.charAt(i);
            for (int j = 0; j < 3; j++) {
                x = Integer.rotateLeft(x, x & 31);
                y -= (seed | acc) ^ acc & 0x3bb;
            }
            int t = x + Integer.rotateRight(y, x & 31);
            acc += (y + y) * 523 ^ Integer.rotateRight(t, y & 31);
            y += Integer.bitCount(seed) ^ y;
            x = t ^ acc;
        }
        return Integer.rotateLeft(acc, 1) + y ^ x;
    }

    /**
     * Reads backward. A cut happens when bits 0 and 2 of the combined value (mask 5) are both
     * zero.
     */
    public List<String> chunkByParity(String text) {
        int state = seed;
        int acc = 499092929;
        int mix = Integer.reverseBytes(state) ^ 0x1dbf8dc1;
        String safe = text == null ? "" : text;
        int n = Math.min(safe.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = safe.charAt(n - 1 - i);
            int t = mix + ((mix ^ state) - (mix << (acc & 31)));
            for (int k = 2; k > 0; k--) {
                int u = acc + (acc >> (acc & 31));
                acc = u + (seed + u) * 925;
            }
            state ^= Integer.rotateRight(t, state & 31);
            mix = t ^ (t ^ state);
            int sel = acc - seed & 3;
            if (sel == 0) {
                mix += seed * mix;
            } else if (sel == 1) {
                state ^= Integer.rotateLeft(mix, c & 31);
            } else if (sel == 2) {
                mix -= mix ^ seed;
            } else {
                acc -= Integer.highestOneBit(acc) ^ mix;
            }
            sb.append((char) c);
            // & binds weaker than + and ^, so the test is 5 & ((rotateLeft(acc, 5) + mix) ^
            // state).
            if ((5 & (Integer.rotateLeft(acc, 5) + mix ^ state)) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Reads forward and cuts when the low three bits of the combined value are zero.
     */
    public String[] chunkWords(String text) {
        int state = seed;
        int acc = 499093132;
        int mix = Integer.bitCount(state) ^ 0x1dbf8e8c;
        String safe = text == null ? "" : text;
        int n = Math.min(safe.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = safe.charAt(i);
            int t = (state ^ state) - (acc >> (acc & 31)) - (mix - state);
            int u = mix ^ (Integer.reverse(t) ^ state);
            mix = u - (u + t) * 333;
            if ((seed ^ state) <= t) {
                int w = state - ((mix | c) ^ mix & 0x93);
                state = w + mix - (w - t);
            } else {
                mix -= Integer.rotateLeft(t, mix & 31) + mix * mix;
            }
            for (int k = 2; k > 0; k--) {
                mix += mix >>> (t & 31) >= 10 ? (mix + state) * 919 + (seed ^ state) : mix ^ k;
            }
            acc = Integer.rotateLeft(state, seed & 31) + t;
            sb.append((char) c);
            if (((Integer.rotateLeft(acc, 1) - mix ^ state) & 7) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * At most 16 rows with 16 values each are read, and each row is read right to left. Null and
     * empty rows leave the state unchanged, so {null, {1}} hashes the same as {{1}}.
     */
    public long hashMatrix(int[][] values) {
        int state = seed;
        int acc = 499093364;
        int mix = Integer.reverse(state) ^ 0x1dbf8f74;
        int n = values == null ? 0 : Math.min(values.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = values[i];
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                int v = row[m - 1 - j];
                int t;
                if (Integer.rotateLeft(acc, 1) < 30) {
                    t = mix - (acc - v);
                } else {
                    t = mix + (Integer.rotateRight(acc, 1) - ((mix | state) ^ mix & 0x174));
                }
                int u = t ^ (t - t ^ Integer.rotateLeft(state, t & 31));
                int w = acc - (Integer.bitCount(v) ^ acc);
                acc = w ^ (u + w) * 857;
                mix = u - (state + u) * 799;
                state += state * state ^ (seed + mix) * 321;
            }
        }
        // The high 32 bits are the mixed word and the low 32 bits are acc, zero-extended by the
        // mask. For example, word 1 and acc -1 pack to 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(acc, 5) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * As in the other matchers, a later hit replaces an earlier one, and -1 means no hit among the
     * first 32 entries.
     */
    public int findMatchIndex(int[] values, int target) {
        int x = seed ^ target;
        int acc = 499092954;
        int y = Integer.reverseBytes(x) ^ 0x1dbf8dda;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int[] mix = new int[2];
            int u = acc ^ (Integer.highestOneBit(y) ^ y ^ x - acc);
            mix[0] = y ^ u;
            mix[1] = Integer.highestOneBit(y) ^ y;
            for (int k = 0; k < 2; k++) {
                x += Integer.reverse(mix[k]) ^ u ^ u - seed;
            }
            for (int j = 3; j > 0; j--) {
                x -= y * y - (u ^ Integer.lowestOneBit(y));
                u = y ^ x;
            }
            acc = (x >> (seed & 31)) + (y ^ y);
            int calc = Integer.rotateLeft(acc, 13) - y ^ x;
            if (calc == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Has the same caps and null-row rule as hashMatrix, but reads each row left to right.
     */
    public long hashRows(int[][] values) {
        int state = seed;
        int acc = 499093545;
        int mix = Integer.reverseBytes(state) ^ 0x1dbf9029;
        int n = values == null ? 0 : Math.min(values.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = values[i];
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                int v = row[j];
                int t = state - ((acc ^ acc) + (acc - v));
                int shift = acc & 31;
                mix ^= acc * acc - Integer.rotateRight(t, shift);
                int u = t + (t ^ v);
                int w = u - (acc - seed + (u >>> (v & 31)));
                int sel = acc << (seed & 31) & 3;
                if (sel == 0) {
                    state = w - (seed + w);
                } else if (sel == 1) {
                    state = w - (Integer.reverseBytes(seed) ^ acc);
                } else {
                    state = w ^ (mix + mix) * 257;
                }
                acc ^= state << shift ^ (mix ^ state);
            }
        }
        return (long) (Integer.rotateLeft(acc, 19) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * The gcd operands are |value| and |aux|, each widened to long and raised by 1..256, so both
     * stay positive.
     */
    public long gcdPairHash(int value, int aux) {
        int x = value ^ aux ^ seed;
        int y = Integer.bitCount(x) ^ 0x1dbf9045;
        for (int i = 0; i < 3; i++) {
            int t = y + 499093573 * value;
            y = t - Integer.rotateRight(t, x & 31);
        }
        int z = 0x1dbf9045 ^ y - seed;
        for (int lim = 2; lim > 0; lim--) {
            if (((y | z) ^ y & 0x139) == y) {
                z += (z | z) ^ z & 0x10d ^ z << (x & 31);
            } else {
                y = y ^ x ^ z >>> (z & 31);
            }
        }
        int w = y - (Integer.rotateLeft(y, y & 31) ^ seed * y) - (z + z - (Integer.lowestOneBit(z) ^ z))
            - ((seed + z) * 913 - Integer.rotateLeft(x, z & 31));
        int u = z + w;
        long la = Math.abs((long) value) + (x & 0xff) + 1L;
        long lb = Math.abs((long) aux) + (u & 0xff) + 1L;
        while (lb != 0L) {
            long r = la % lb;
            la = lb;
            lb = r;
        }
        return la ^ (x ^ Integer.rotateLeft(u, 23) + w);
    }

    /**
     * Has the same key and value rules as prefixKeys, with a different suffix: output keeps input
     * order, nulls become "null", and equal new keys keep the later value.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int acc = 499092866;
        int mix = Integer.reverseBytes(state) ^ 0x1dbf8d82;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int kh = k.hashCode();
            int t = acc - (Integer.rotateRight(mix, state & 31) - (state + kh) * 381);
            int shift = kh & 31;
            for (int i = 0; i < 3; i++) {
                state += Integer.rotateLeft(state, state & 31) ^ Integer.rotateLeft(state, seed & 31);
            }
            state += mix - t ^ state * t;
            int sel = (state ^ t) & 3;
            if (sel == 0) {
                state ^= (mix | mix) ^ mix & 0x109 ^ t << (t & 31);
            } else if (sel == 1) {
                t ^= Integer.rotateLeft(t, seed & 31) ^ (seed + state) * 443;
            } else if (sel == 2) {
                state -= (t | state) ^ t & 0x16a ^ Integer.rotateRight(state, shift);
            } else if (sel == 3) {
                t ^= state - t ^ ((state | state) ^ state & 0x264);
            } else {
                t = kh + t - (t & 0xc9 ^ (seed | t));
            }
            int u = t + ((t >>> (t & 31)) + (mix - state));
            acc = u ^ (Integer.lowestOneBit(mix) ^ u) + Integer.rotateLeft(mix, mix & 31);
            String mk = pre + k + Integer.toHexString(Integer.rotateLeft(acc, 7) + mix ^ state);
            out.put(mk, String.valueOf(entry.getValue()));
        }
        return out;
    }

    public int mixValue(int value) {
        int x = seed ^ value;
        int y = Integer.bitCount(x) ^ 0x1dbf8fe1;
        int z = y - y - 499093473 * value;
        int w = (y + y) * 537 ^ x;
        for (int i = 0; i < 2; i++) {
            int p;
            int q;
            if ((seed + w) * 985 > i) {
                p = w ^ z;
                q = z + z;
            } else {
                p = Integer.lowestOneBit(w) ^ z;
                q = w ^ z;
            }
            w ^= p - q;
        }
        int t = (w >> (z & 31)) - (z ^ y);
        int u = y ^ (Integer.highestOneBit(t) ^ y);
        return w ^ Integer.rotateLeft(t - ((Integer.highestOneBit(u) ^ w) + (t + u)), 5) - u;
    }

    /**
     * Each of the first 64 characters, read backward, adds 1..4 to exactly one of 9 buckets. The
     * total therefore lies between n and 4n, and null text gives all zeros.
     */
    public int[] histogramText(String text) {
        int state = seed;
        int acc = 499093126;
        int mix = Integer.bitCount(state) ^ 0x1dbf8e86;
        String safe = text == null ? "" : text;
        int n = Math.min(safe.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < n; i++) {
            char c = safe.charAt(n - 1 - i);
            int t = state * state ^ mix >> (acc & 31);
            if (acc * t <= acc) {
                int u = mix ^ t >> (c & 31);
                mix = u - (((t | u) ^ t & 0x3c8) - (t + t) * 153);
            } else {
                acc += acc;
            }
            acc ^= c ^ acc;
            state = (t + t) * 41 - (acc + acc - ((seed | mix) ^ mix & 0x38d));
            for (int j = 0; j < 2; j++) {
                mix -= mix >>> (acc & 31);
            }
            // The sign bit is cleared before % 9, so the index stays in 0..8 and cannot go out of
            // bounds.
            buckets[((Integer.rotateLeft(acc, 11) - mix ^ state) & Integer.MAX_VALUE) % 9] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * size is clamped to 0..64, so zero or a negative size gives an empty list.
     */
    public List<Long> buildSeries(int size) {
        int x = seed ^ size;
        int acc = 499092930;
        int y = Integer.bitCount(x) ^ 0x1dbf8dc2;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, size));
        for (int i = 0; i < n; i++) {
            int t = acc ^ (y + acc) * 861 - (x + x);
            acc = t + (x * i + (t - i));
            int u = y ^ (Integer.rotateLeft(x, seed & 31) ^ (acc ^ y));
            y = u ^ ((x | u) ^ x & 0x320) + (x ^ x);
            Integer.reverse(x);
            for (int k = 0; k < 2; k++) {
                x += y - seed;
            }
            out.add((long) (Integer.rotateLeft(acc, 14) - y ^ x) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    public long hashLongs(long[] values) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x1dbf8fad;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int t = state - (seed + state) * 231;
            int u = t & 0x20e ^ (t | t);
            // Folds the long by XORing its halves. For example, 0x0000000100000001L folds to 0.
            state = u ^ ((int) (v ^ v >>> 32) ^ u);
            for (int j = 0; j < 4; j++) {
                if (Integer.rotateRight(state, 13) == 27) {
                    state += acc * acc + seed * acc;
                } else {
                    acc = acc * j - (seed ^ 0x1dbf8fad);
                }
            }
        }
        return (long) (Integer.rotateLeft(499093421, 2) + acc ^ state) << 32 ^ 499093421 & 0xffffffffL;
    }

    /**
     * Keys are the trimmed input plus a hex suffix of 0..1f. Null entries count under "" plus
     * their suffix. The suffix depends on the entries before, so equal strings can land under
     * different keys. The counts sum to the number of entries read, at most 32.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int state = seed;
        int acc = 499093619;
        int mix = Integer.bitCount(state) ^ 0x1dbf9073;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String raw = values[i];
            // A null entry hashes as 0.
            int h = raw == null ? 0 : raw.hashCode();
            int t = state ^ (Integer.rotateLeft(state, seed & 31) ^ mix - state);
            mix = t - t + (mix + acc) * 385;
            if (acc >>> (acc & 31) > t) {
                mix = ((seed | acc) ^ acc & 0xf3) + ((mix | t) ^ mix & 0x377);
            } else {
                acc ^= t - acc - (mix + h);
            }
            acc += t * acc - (mix ^ acc);
            for (int k = 4; k > 0; k--) {
                Integer.rotateLeft(acc, h & 31);
                mix = (t | acc) ^ t & 0x322 ^ t + t;
            }
            state = (t + seed) * 963 - (mix ^ h);
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 20) + mix ^ state) & 0x1f);
            Integer cur = counts.get(key);
            counts.put(key, (cur == null ? 0 : cur) + 1);
        }
        return counts;
    }

    /**
     * Reads forward and cuts when the low bit of the combined value is zero.
     */
    public String[] splitWords(String text) {
        int state = seed;
        int acc = 499093707;
        int mix = Integer.bitCount(state) ^ 0x1dbf90cb;
        String safe = text == null ? "" : text;
        int n = Math.min(safe.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = safe.charAt(i);
            int t = mix - (acc + seed) * 315;
            acc ^= t ^ acc;
            int u = acc + state;
            mix = t - (u - (Integer.lowestOneBit(seed) ^ t));
            if ((state ^ c) > acc) {
                acc = acc - u + ((mix | state) ^ mix & 0x3d2);
            } else {
                state ^= (mix + c) * 953 - (acc - state);
            }
            int[] spIdx = {state - state, (mix + mix) * 287, state + mix};
            for (int k = 0; k < 3; k++) {
                acc -= ((spIdx[k] | state) ^ state & 0x13d) + (acc + mix) * 951;
            }
            state ^= mix - mix;
            sb.append((char) c);
            if (((Integer.rotateLeft(acc, 12) + mix ^ state) & 1) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * size is clamped to 0..64. The low half of each element is w, not acc.
     */
    public List<Long> buildSequence(int size) {
        int x = seed ^ size;
        int acc = 0x1dbf8dc3 ^ Integer.reverse(x);
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, size));
        for (int i = 0; i < n; i++) {
            int t = acc - i;
            int w = t - t + t * i;
            int z;
            if ((x + t) * 427 == 29) {
                w -= t ^ w ^ Integer.rotateRight(t, w & 31);
                z = t + (w + x) * 811;
            } else {
                z = t - (seed * t - (x + i) * 479);
            }
            acc = z - ((Integer.bitCount(i) ^ z) - z * i);
            out.add((long) (Integer.rotateLeft(w, 18) ^ x ^ acc) << 32 ^ w & 0xffffffffL);
        }
        return out;
    }

    public int mixRound(int value) {
        int x = seed ^ value;
        int reverse = Integer.reverse(x);
        int y = (reverse ^ 0x1dbf8e46) + ((499093062 + x) * 63 - reverse);
        int z = y - (y - seed);
        int w = 499093062 - ((seed | z) ^ z & 0xa);
        // sel is 0..3, and each value has its own branch.
        int sel = (w ^ value) & 3;
        if (sel == 0) {
            w ^= x + w;
        } else if (sel == 1) {
            z = z + z + z * w;
        } else if (sel == 2) {
            x += Integer.rotateRight(z, value & 31);
        } else {
            z -= w * w + (value + x) * 383;
        }
        int t = w + z ^ w;
        int u = x - ((Integer.highestOneBit(seed) ^ t) + (t + t));
        return Integer.rotateLeft(t, 24) - z ^ u;
    }

    /**
     * Caps the grid at 16 by 16 and skips null rows.
     */
    public long hashGrid(int[][] rows) {
        int state = seed;
        int acc = 499093739;
        int mix = Integer.reverseBytes(state) ^ 0x1dbf90eb;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = rows[i];
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                int v = row[j];
                state -= (acc + seed) * 329 - (mix + mix);
                Integer.rotateLeft(mix, state & 31);
                Integer.highestOneBit(mix);
                acc = (seed + mix) * 801;
                for (int k = 4; k > 0; k--) {
                    int t = Integer.rotateRight(state, v & 31) + state * v;
                    state = seed ^ mix ^ t * acc ^ t;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 16) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Reads backward and cuts when the low three bits are zero.
     */
    public List<String> chunkByMask(String text) {
        int state = seed;
        int acc = 499093771;
        int mix = Integer.reverse(state) ^ 0x1dbf910b;
        String safe = text == null ? "" : text;
        int n = Math.min(safe.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = safe.charAt(n - 1 - i);
            int t = state ^ Integer.bitCount(acc);
            int u = (mix + c) * 447 + (acc + c) * 97;
            state = t - Integer.rotateRight(mix, t & 31) - (mix - seed);
            int w = u >>> (state & 31) > state ? u + (u - mix + (Integer.reverseBytes(state) ^ u))
                : (u ^ Integer.reverse(mix)) + (mix + u) * 209;
            acc = ((state | c) ^ state & 0x285 ^ Integer.rotateRight(state, seed & 31)) + w;
            sb.append((char) c);
            if (((Integer.rotateLeft(acc, 2) ^ state ^ mix) & 7) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * The output length is min(data.length, 32). Each output byte keeps only the low 8 bits of the
     * mixed int.
     */
    public byte[] scrambleBytes(byte[] data, int seedValue) {
        int x = seedValue ^ seed;
        int acc = 499093648;
        int y = Integer.reverse(x) ^ 0x1dbf9090;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // The byte is sign-extended, so 0xFF enters the arithmetic as -1.
            byte b = data[i];
            y ^= (x + b) * 161;
            int mix = acc + x;
            int sel = mix * 317 & 3;
            if (sel == 0) {
                acc ^= mix * 457;
            } else if (sel == 1) {
                x -= (x ^ y) - (Integer.reverse(x) ^ x);
            } else {
                y += Integer.bitCount(b) ^ x;
            }
            x = x + Integer.rotateRight(y, acc & 31) - (b + y);
            out[i] = (byte) (Integer.rotateLeft(acc, 5) ^ x ^ y);
        }
        return out;
    }

    /**
     * Reads backward and emits one character in 32..95 per input character, at most 64.
     */
    public String scrambleChars(String text) {
        int state = seed;
        int acc = 499093412;
        int mix = Integer.reverse(state) ^ 0x1dbf8fa4;
        String safe = text == null ? "" : text;
        int n = Math.min(safe.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = safe.charAt(n - 1 - i);
            mix -= (seed + acc) * 699;
            for (int m = 4; m > 0; m--) {
                if (state * mix != acc) {
                    acc -= Integer.lowestOneBit(mix) ^ state;
                } else {
                    state += Integer.rotateRight(acc, mix & 31);
                }
            }
            acc ^= (c + state) * 255 ^ state * acc;
            int t = state - (state ^ seed);
            state = (((acc | acc) ^ acc & 0x172) >= t ? mix - seed ^ (Integer.reverse(mix) ^ acc)
                : t + Integer.rotateLeft(mix, acc & 31)) + ((Integer.bitCount(mix) ^ acc) + (acc + acc));
            int mixed = Integer.rotateLeft(acc, 16) - mix ^ state;
            int out = (mixed & 0x3f) + 32;
            sb.append((char) out);
        }
        return sb.toString();
    }
}
