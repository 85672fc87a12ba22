/*
 * Seeded, deterministic mixing that turns ints, strings, long arrays, int matrices, doubles and
 * string maps into hashes, generated long sequences, rescaled doubles, bucket counts, string
 * chunks, sorted derived arrays or renamed maps. Each method mixes the instance field seed with
 * fixed constants into local int state. It then folds its input one element at a time with
 * wrapping arithmetic, shifts and rotations, carrying that state from each element to the next. No
 * method assigns a field or keeps state between calls, so calls can come in any order. Null arrays
 * and strings act as empty and null maps give an empty map; arrays and strings are read only up to
 * a fixed count, while maps are walked in full.
 */
package app.hash84;

import app.hash34.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing over arrays, strings and maps. Every input is
 * capped at a fixed length before it is mixed.
 */
public final class HashMixer3 {

    /**
     * Public and mutable; every method below reads it on each call and none writes it, so
     * assigning a new value changes the results of later calls. Reads and writes are not
     * synchronized.
     */
    public int seed = 90507;
    public final long baseKey;

    public HashMixer3() {
        baseKey = 393598337L;
    }

    /**
     * Runs a state machine (r, k, y) over at most the first 32 values; after each value it forms a
     * candidate from r, k rotated by 16 and y, and compares it with m. State carries forward, so
     * the candidate at index i depends on all earlier values. A null or empty array gives -1.
     */
    public int findMatchIndex(int[] values, int m) {
        int s = seed;
        int y = m ^ s;
        int r = Integer.reverse(y) ^ 0x1775D949;
        int k = 0x1775D949;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int ans = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // Only the low five bits of v are used, giving 0..31, which is always a valid shift
            // distance for the unsigned shift on k below.
            int shift = v & 31;
            Integer.rotateRight(r, shift);
            for (int u = 0; u < 2; u++) {
                r -= (r | k) ^ (r & 0x18E);
            }
            r ^= (y ^ v);
            k = ((k + (y - v)) >>> shift) + (v + r) * 117;
            // (r - r) is zero, so this sets y to 2*y + r, wrapping on overflow.
            y += r + y - (r - r);
            int cand = r ^ Integer.rotateLeft(k, 16) ^ y;
            // ans is overwritten on every hit, so the last matching index wins: hits at 3 and 7
            // return 7.
            if (cand == m) {
                ans = i;
            }
        }
        return ans;
    }

    /**
     * Starts from the int that Hasher.hashInt gives for v, using a new Hasher on each call, XORs
     * in seed, then runs three rounds that either flip bits of t or replace acc. The result is a
     * rotate, subtract and multiply finish over A, B, C and t.
     */
    public int mixInt(int v) {
        int base = new Hasher().hashInt(v);
        int s = seed;
        int q = base ^ s;
        int a0 = 0x1775D8C2;
        int acc = Integer.bitCount(q) ^ a0;
        int t = q + (base ^ q);
        int lim = 3;
        for (int i = 0; i < lim; i++) {
            // Arithmetic shift of t by the low five bits of acc, compared with the round number 0,
            // 1 or 2; the result picks which of t or acc the round changes.
            if ((t >> (acc & 31)) == i) {
                t ^= ((0x1775D8C2 | acc) ^ 2);
            } else {
                // acc ^ acc ^ acc equals acc, so this assignment sets acc to the constant rotated
                // left by the low five bits of t, and the old acc is not kept.
                acc ^= acc ^ acc ^ Integer.rotateLeft(0x1775D8C2, t & 31);
            }
        }
        int A = Integer.reverse(s) ^ acc;
        // A cancels out, so B is acc - s with wrapping.
        int B = (A - s) + (acc - A);
        int C = Integer.rotateLeft(A, 21) - B;
        return C ^ ((t ^ ((B + t) * 579)) + B) * 73;
    }

    /**
     * Rescales each of at most 32 inputs as input * factor / bias, where factor is 1..128 and bias
     * is |sum| + 1, always at least 1, so the divisor is never zero. Both numbers come from state
     * driven by seed and by the low 32 bits of the current and earlier inputs. A positive factor
     * and bias keep each output's sign, NaN stays NaN and infinities stay infinite.
     */
    public double[] scaleDoubles(double[] inputs) {
        int cnt = (inputs == null) ? 0 : Math.min(inputs.length, 0x20);
        double[] out = new double[cnt];
        int mix = seed;
        int sum = 0x1775D947 ^ Integer.bitCount(mix);
        int carry = 0x1775D94F ^ 8;
        int i = 0;
        while (i < cnt) {
            long raw = Double.doubleToLongBits(inputs[i]);
            // Only the low 32 bits of the IEEE bits feed the mixer, so the sign, exponent and top
            // mantissa bits are ignored: 1.0 and 2.0 both have zero low words and move the state
            // the same way.
            int b = (int) raw;
            mix -= Integer.rotateRight(carry, b & 31) ^ (mix + b);
            int base = carry ^ (sum - b);
            // Two bits of sum * mix pick the update; the values 2 and 3 both fall to the default
            // case.
            switch (sum * mix & 0x3) {
                case 0:
                    carry = base + (Integer.lowestOneBit(sum) ^ mix ^ (sum - sum));
                    break;
                case 1:
                    carry = base ^ ((b + sum) * 347 ^ sum * sum);
                    break;
                default:
                    // base ^ base is zero, so carry becomes base.
                    carry = base ^ (base ^ base);
                    break;
            }
            carry ^= seed ^ mix;
            sum ^= mix + mix + (carry ^ mix);
            // Masking to seven bits gives 0..127 before the int converts to a double; adding 1
            // below makes it 1..128.
            double factor = ((Integer.rotateLeft(carry, 10) - sum) ^ mix) & 0x7F;
            factor = factor + 1.0;
            // The int is widened to double before abs, so a sum of Integer.MIN_VALUE gives
            // 2147483648.0 + 1 rather than the negative number that int abs returns for it.
            double bias = java.lang.Math.abs((double) sum) + 1.0;
            out[i] = inputs[i] * factor / bias;
            i++;
        }
        return out;
    }

    /**
     * Gives each of at most 32 inputs the same input * factor / bias form as scaleDoubles, with
     * factor 1..128 and bias of at least 1. Here the state s, z, w is built only from seed and the
     * element's position and never from the input values. So for a fixed seed, element i is always
     * scaled by the same ratio.
     */
    public double[] normalizeDoubles(double[] inputs) {
        int cnt = (inputs == null) ? 0 : Math.min(inputs.length, 0x20);
        double[] out = new double[cnt];
        int s = seed;
        int z = 0x1775D6CC ^ Integer.bitCount(s);
        int w = 0x1775D6CC;
        int i = 0;
        while (i < cnt) {
            Double.doubleToLongBits(inputs[i]);
            s -= seed * w;
            z -= ((z + w) * 215) ^ ((s | z) ^ (s & 0x1F3));
            {
                int c = 3;
                do {
                    z += Integer.highestOneBit(w) ^ s;
                    // s ^ (s ^ w) is w, so each of the three passes sets s to the current w after
                    // z has used the old s.
                    s ^= (s ^ w);
                } while (--c > 0);
            }
            Integer.highestOneBit(z);
            Integer.highestOneBit(z);
            Integer.highestOneBit(z);
            for (int d = 0; d < 4; d++) {
                w ^= ((s | z) ^ (s & 0xCE)) + Integer.rotateLeft(z, s & 31);
            }
            w -= z ^ w;
            // Same seven-bit mask as scaleDoubles, so after the + 1 below the factor is always
            // 1..128.
            double factor = ((Integer.rotateLeft(w, 30) - z) ^ s) & 0x7F;
            factor = factor + 1.0;
            double bias = java.lang.Math.abs((double) z) + 1.0;
            out[i] = inputs[i] * factor / bias;
            i++;
        }
        return out;
    }

    /**
     * Hashes at most the first 64 characters, reading them from the last kept one back to index 0,
     * with four inner rounds per character. For a 70-character string the char at index 63 is read
     * first and index 0 last, and indexes 64..69 are never read. A null string is hashed as empty,
     * which returns x ^ rotateLeft(acc, 15) ^ z from the starting values.
     */
    public int hashString(String s, int seed2) {
        int x = seed2 ^ seed;
        int y = Integer.bitCount(x);
        int z = 0x1775D8AD ^ y;
        int acc = 0x1775D8AD;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        int i = 0;
        while (i < len) {
            char c = str.charAt(len - 1 - i);
            int shift;
            int t;
            int j = 4;
            do {
                shift = c & 31;
                acc ^= Integer.rotateRight(x, shift);
                // acc | acc is acc, so t holds the acc from this inner round and is then used
                // again after the loop.
                t = acc | acc;
                z ^= (acc >>> (acc & 31)) - ((acc & 0x9A) ^ t);
            } while (--j > 0);
            int shifted = x >>> (z & 31);
            z += ((c | z) ^ (z & 0x2B7)) + ((z | acc) ^ (z & 0x171));
            acc ^= acc * z ^ ((acc & 0xCF) ^ t);
            // shift keeps the c & 31 from the inner loop; c does not change inside that loop, so
            // it is the current character's low five bits.
            x = (shifted ^ seed) + Integer.rotateRight(shifted, shift);
            i++;
        }
        return x ^ Integer.rotateLeft(acc, 15) ^ z;
    }

    /**
     * Turns each of at most 32 ints into a 64-bit word and returns running sums: out[i] is the
     * wrapping sum of the words for elements 0..i, so changing one input changes its own slot and
     * every later slot.
     */
    public long[] hashIntsToLongs(int[] nums) {
        int cnt = (nums == null) ? 0 : Math.min(nums.length, 32);
        long[] out = new long[cnt];
        long ongoing = 0L;
        int mix = seed;
        int salt = 0x1775D5BB ^ Integer.reverse(mix);
        int state = 0x1775D5BB;
        int i = 0;
        while (i < cnt) {
            int v = nums[i];
            for (int j = 0; j < 3; j++) {
                state -= state * v - (Integer.reverse(v) ^ salt);
                mix ^= (seed | salt) ^ (salt & 0x6D);
            }
            // Both parts are computed from the state before the next loop; that loop overwrites
            // state on each pass, so after it state equals parts[1] ^ salt.
            int[] parts = {Integer.bitCount(state) ^ mix, salt << (state & 31)};
            for (int k = 0; k < 2; k++) {
                state = parts[k] ^ salt;
            }
            int low = salt - (((salt | state) ^ (salt & 0x21B)) - (state + salt));
            int shifted = state - v * mix;
            salt = low - ((low >> (mix & 31)) - (mix ^ seed));
            state = shifted + ((Integer.lowestOneBit(seed) ^ salt) - ((mix | shifted) ^ (mix & 0x92)));
            int v2 = Integer.rotateLeft(state, 16) ^ mix ^ salt;
            // The high half comes from v2, and the low half from state masked to 32 bits so that a
            // negative state is not sign-extended into the high half.
            ongoing += ((long) v2 << 32) ^ (state & 0xFFFFFFFFL);
            out[i] = ongoing;
            i++;
        }
        return out;
    }

    /**
     * Builds a new LinkedHashMap in the input's iteration order, with key = namespace + key + hex
     * of code2 and value = String.valueOf(value), so null keys or values become "null". The mixing
     * state carries across entries, so an entry's suffix depends on the entries before it. If two
     * entries build the same key, the later put replaces the earlier value.
     */
    public Map<String, String> prefixHashedKeys(Map<String, String> props, String namespace) {
        int mix = seed;
        int sig = 0x1775D603;
        int max = Integer.reverseBytes(mix) ^ 0x1775D603;
        Map<String, String> res = new LinkedHashMap<>();
        if (props == null) {
            return res;
        }
        String ns = (namespace == null) ? "" : namespace;
        for (Map.Entry<String, String> e : props.entrySet()) {
            String key = String.valueOf(e.getKey());
            int code = key.hashCode();
            for (int i = 2; i > 0; i--) {
                // The loop runs with i = 2 and then 1; on each pass mix is rebuilt from max and
                // seed unless the product equals max, in which case max is changed instead.
                if ((sig + i) * 0x85 != max) {
                    mix = max - seed;
                } else {
                    max ^= sig * mix;
                }
            }
            int shift = code & 31;
            // The key's String.hashCode enters here, through the term (mix + code) * 91 and a
            // rotation of sig by code's low five bits.
            mix += (mix + code) * 91 + Integer.rotateLeft(sig, shift);
            int rotated = sig - Integer.rotateLeft(max, shift);
            Integer.rotateLeft(max, mix & 31);
            for (int j = 0; j < 3; j++) {
                max += mix - mix;
            }
            sig = rotated - (max - rotated + (Integer.lowestOneBit(rotated) ^ max));
            max += seed * mix;
            int code2 = (Integer.rotateLeft(sig, 10) - max) ^ mix;
            // Integer.toHexString gives lowercase hex with no leading zeros, treating negatives as
            // unsigned: 255 adds "ff" and -1 adds "ffffffff".
            res.put(ns + key + Integer.toHexString(code2), String.valueOf(e.getValue()));
        }
        return res;
    }

    /**
     * Emits one character per input character for at most the first 64, reading them from the last
     * kept one back to the first, so the output length is min(length, 64). Each output char is
     * (out & 0x3F) + 32, which lies in 32..95, the ASCII range from space to underscore. Null
     * input gives "".
     */
    public String scrambleString(String s) {
        int s0 = seed;
        int salt = 0x1775D5D7 ^ Integer.bitCount(s0);
        int s1 = 0x1775D5D7;
        String src = (s == null) ? "" : s;
        int len = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < len) {
            char c = src.charAt(len - 1 - i);
            // Two bits of s0 * salt pick one update; the values 2 and 3 both use the default case.
            switch (s0 * salt & 0x3) {
                case 0:
                    s0 = s0 + s1 + (salt - salt);
                    break;
                case 1:
                    s0 = (salt + c) * 727;
                    break;
                default:
                    salt = (salt ^ s1) - salt * s1;
                    break;
            }
            s1 = s1 - ((s1 | s0) ^ (s1 & 0x2E5));
            salt = salt - (salt ^ c);
            int t = s0 - Integer.rotateLeft(s0, salt & 31);
            {
                int j = 4;
                // Post-decrement in the test runs the body four times with j seen as 3, 2, 1 and 0
                // inside it.
                while (j-- > 0) {
                    t = salt + salt > 13
                            ? (t ^ ((s1 + s1) ^ (seed + t)))
                            : ((t - j) - (s1 - salt));
                }
            }
            s0 = t ^ (s1 - salt);
            int out = ((Integer.rotateLeft(s1, 10) - salt) ^ s0) & 0x3F;
            sb.append((char) (out + 32));
            i++;
        }
        return sb.toString();
    }

    /**
     * Hashes at most the first 64 characters in forward order, XORing each character into x before
     * a switch and four rounds that branch on signed comparisons. Null input is hashed as empty.
     */
    public int hashStringSeeded(String s, int seed2) {
        int x = seed2 ^ seed;
        int y = Integer.reverseBytes(x);
        int z = 0x1775D89D ^ y;
        int acc = 0x1775D89D;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        int i = 0;
        while (i < len) {
            x ^= str.charAt(i);
            // acc - (acc - seed) is seed even with wrapping, so acc is reset to seed at the start
            // of each character.
            acc = acc - (acc - seed);
            int tmp = z ^ ((x - z) + (z + seed));
            switch ((acc + acc) * 215 & 0x3) {
                case 0:
                    acc = (seed + acc) * 425 - acc * acc;
                    break;
                case 1:
                    x -= acc ^ x;
                    break;
                default:
                    acc ^= tmp + acc - ((seed | acc) ^ (acc & 0xBC));
                    break;
            }
            z = tmp + (Integer.rotateRight(x, tmp & 31) + ((seed | acc) ^ (acc & 0x288)));
            for (int j = 0; j < 4; j++) {
                // Signed comparison, so z values above Integer.MAX_VALUE wrap negative and take
                // the other branch.
                if (seed + acc <= z) {
                    acc = acc - (Integer.rotateRight(x, acc & 31) + (z ^ acc));
                } else {
                    acc = (acc + j) * 23 - (z - acc);
                }
            }
            i++;
        }
        return Integer.rotateLeft(acc, 5) ^ x ^ z;
    }

    /**
     * Folds at most 16 rows, each read up to 16 entries, into a long whose high word is
     * rotateLeft(acc, 20) ^ x ^ s and whose low word is acc. Null rows are skipped and leave the
     * state unchanged. A null or empty matrix returns that combination of the starting state.
     */
    public long hashMatrix(int[][] m) {
        int cnt = (m == null) ? 0 : Math.min(m.length, 16);
        int x = seed;
        int s = 0x1775D841 ^ Integer.bitCount(x);
        int acc = 0x1775D841;
        int idx = 0;
        while (idx < cnt) {
            int[] row = m[idx];
            if (row != null) {
                int len = Math.min(row.length, 16);
                int j = 0;
                while (j < len) {
                    // m[idx][j] is the same element as row[j].
                    x -= m[idx][j] + s;
                    s = Integer.reverseBytes(s - ((Integer.reverseBytes(s) ^ x) + (x - s))) ^ acc;
                    int t = 1;
                    // The body runs once, with t already decremented to 0 inside, so (acc - t) is
                    // acc.
                    while (t-- > 0) {
                        if (seed * s <= x) {
                            acc ^= ((s | x) ^ (s & 0x22F)) + (acc ^ acc);
                        } else {
                            x = (s + acc) * 293 - (acc - t);
                        }
                    }
                    acc += acc >> (s & 31);
                    j++;
                }
            }
            idx++;
        }
        return ((long) (Integer.rotateLeft(acc, 20) ^ x ^ s) << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /**
     * Folds at most 32 longs into a long with high word ((rotateLeft(acc, 29) - rot) ^ mul) and
     * low word acc. rot is set once and not changed in the loop, so which branch below runs is
     * fixed by seed for the whole call. Each element reaches the state only through the low five
     * bits of sel in the else branch.
     */
    public long hashLongs(long[] arr) {
        int mul = seed;
        int acc = 0x1775D70F;
        int rot = 0x1775D70F ^ Integer.reverseBytes(mul);
        int cnt = (arr == null) ? 0 : Math.min(arr.length, 32);
        int i = 0;
        while (i < cnt) {
            long vL = arr[i];
            // Folds a long into an int by XORing its halves: 0x0000000100000001 gives 0 and
            // 0x0000000200000001 gives 3.
            int sel = (int) (vL ^ vL >>> 32);
            for (int j = 0; j < 4; j++) {
                acc ^= Integer.rotateRight(mul, rot & 31);
                mul = mul * acc;
            }
            // acc - (acc + seed) is -seed with wrapping, whatever acc holds.
            int diff = acc - (acc + seed);
            acc = diff ^ (diff * seed - (rot ^ seed));
            int spread = mul ^ ((rot + rot) * 189);
            if (((seed | rot) ^ (rot & 0x32D)) <= 6) {
                // acc - acc is zero, so acc becomes rot * rot.
                acc = (acc - acc) ^ rot * rot;
                mul = spread - (acc + spread);
            } else {
                mul = spread ^ ((spread >>> (sel & 31)) ^ (Integer.lowestOneBit(acc) ^ spread));
            }
            i++;
        }
        return ((long) ((Integer.rotateLeft(acc, 29) - rot) ^ mul) << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /**
     * Same shape as hashLongs: each of at most 32 longs is folded to sel. This time sel feeds rot
     * and acc on every element, through a shift and an OR. The high word adds rot to the rotated
     * acc instead of subtracting it.
     */
    public long mixLongs(long[] arr) {
        int mul = seed;
        int acc = 0x1775D7BE;
        int rot = 0x1775D7BE ^ Integer.reverseBytes(mul);
        int cnt = (arr == null) ? 0 : Math.min(arr.length, 32);
        int i = 0;
        while (i < cnt) {
            long vL = arr[i];
            int sel = (int) (vL ^ vL >>> 32);
            mul = mul - ((acc | mul) ^ (acc & 0x1FA));
            // Both shift distances come from seed & 31, so they are the same for every element of
            // a call.
            int shifted = (rot << (seed & 31)) - Integer.rotateLeft(acc, seed & 31);
            rot = shifted ^ (shifted * acc - (acc >>> (sel & 31)));
            acc -= ((sel | rot) ^ (rot & 0x176)) - (acc >> (acc & 31));
            {
                int j = 1;
                // Runs exactly once; rot ^= rot ^ acc sets rot to the acc just computed.
                while (j-- > 0) {
                    acc ^= acc * rot;
                    rot ^= rot ^ acc;
                }
            }
            i++;
        }
        return ((long) ((Integer.rotateLeft(acc, 29) + rot) ^ mul) << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /**
     * Same output shape as prefixHashedKeys: ns + key + hex suffix in iteration order, values via
     * String.valueOf, and an empty map for null props. tag and mix carry from one entry to the
     * next, and the suffix is built from mix and tag after the key's hashCode has been mixed in.
     */
    public Map<String, String> prefixHashedKeysAlt(Map<String, String> props, String ns) {
        int mix = seed;
        int tag = Integer.reverse(mix) ^ 0x1775D92A;
        Map<String, String> res = new LinkedHashMap<>();
        if (props == null) {
            return res;
        }
        String key = (ns == null) ? "" : ns;
        for (Map.Entry<String, String> entry : props.entrySet()) {
            String orig = String.valueOf(entry.getKey());
            int code = orig.hashCode();
            // tag ^ tag is zero, so base is tag ^ (0 - rotateRight(constant, tag & 31)).
            int base = tag ^ ((tag ^ tag) - Integer.rotateRight(0x1775D92A, tag & 31));
            int spread = mix ^ (Integer.rotateRight(mix, mix & 31) - (Integer.reverseBytes(code) ^ mix));
            int t = base + (seed + base) * 539;
            int shift = code & 31;
            mix = spread ^ (spread + spread + (0x1775D92A << shift));
            for (int a1 = 0; a1 < 4; a1++) {
                if ((Integer.bitCount(seed) ^ t) == 0x1775D92A) {
                    t ^= t + mix;
                } else {
                    mix = Integer.rotateLeft(mix, seed & 31);
                }
            }
            for (int b2 = 2; b2 > 0; b2--) {
                // Signed comparison of a wrapping product, so large t * seed values can wrap
                // negative and take the first branch.
                if (t * seed <= 0x1775D92A) {
                    t -= (0x1775D92A - seed) ^ (0x1775D92A >> shift);
                } else {
                    t += (mix >>> 10) - mix * t;
                }
            }
            tag = t ^ ((t ^ mix) + (t + mix) * 951);
            int code2 = Integer.rotateLeft(0x1775D92A, 4) ^ mix ^ tag;
            res.put(key + orig + Integer.toHexString(code2), String.valueOf(entry.getValue()));
        }
        return res;
    }

    /**
     * Walks at most 16 rows of at most 16 entries, skipping null rows, updating p and acc for each
     * entry. seed2 is reassigned from v, p and rot for each entry and not read inside the loop, so
     * only the last entry visited sets it. With no entries it keeps bitCount(seed) ^ constant.
     */
    public long hashMatrixAlt(int[][] m) {
        int cnt = (m == null) ? 0 : Math.min(m.length, 16);
        int acc = seed;
        int seed2 = Integer.bitCount(acc) ^ 0x1775D5F3;
        int p = 0x1775D5F3;
        {
            int idx = 0;
            while (idx < cnt) {
                int[] row = m[idx];
                if (row != null) {
                    int rlen = Math.min(row.length, 16);
                    int j = 0;
                    while (j < rlen) {
                        int v = m[idx][j];
                        int shift = acc & 31;
                        p += (acc >> shift) + (p >> shift);
                        int t = acc * v;
                        {
                            int u = 3;
                            // The body runs three times with u equal to 2, 1 and 0, giving
                            // lowestOneBit values 2, 1 and 0.
                            while (u-- > 0) {
                                if ((Integer.lowestOneBit(u) ^ acc) < u) {
                                    int q = seed;
                                    t = q * t ^ (acc ^ q);
                                } else {
                                    acc = acc ^ (acc + acc) + (Integer.bitCount(acc) ^ t);
                                }
                            }
                        }
                        int w = t ^ (Integer.highestOneBit(v) ^ p);
                        {
                            int a = 3;
                            while (a-- > 0) {
                                w = w - (((p + acc) * 373) ^ ((w + p) * 609));
                            }
                        }
                        int rot = Integer.rotateLeft(w, p & 31);
                        seed2 = v ^ p ^ rot;
                        j++;
                    }
                }
                idx++;
            }
        }
        return ((long) (Integer.rotateLeft(p, 16) ^ acc ^ seed2) << 32) ^ (p & 0xFFFFFFFFL);
    }

    /**
     * Produces min(64, max(0, seed2)) longs, so seed2 is both the count and part of the starting
     * state: -5 gives an empty list and 100 gives 64 values. Each value's high word is
     * (rotateLeft(acc, 28) + z) ^ x and its low word is acc.
     */
    public List<Long> generateLongs(int seed2) {
        int x = seed2 ^ seed;
        int y = Integer.reverse(x);
        int z = 0x1775D7D0 ^ y;
        int acc = 0x1775D7F0 ^ 0x20;
        int cnt = Math.min(64, Math.max(0, seed2));
        List<Long> out = new ArrayList<>();
        int i = 0;
        while (i < cnt) {
            y = z ^ (acc - x);
            z = y + ((y - acc) ^ (acc + y) * 323);
            y = acc + Integer.rotateRight(z, acc & 31);
            x ^= x + y;
            acc = y ^ x * x;
            {
                int k = 4;
                while (k-- > 0) {
                    if ((z ^ x) != 0x10) {
                        z = z - z * acc;
                    } else {
                        z ^= ((seed | z) ^ (z & 0x5)) + (x + z);
                    }
                }
            }
            // Addition binds tighter than XOR, so this is (rotateLeft(acc, 28) + z) ^ x.
            int h = Integer.rotateLeft(acc, 28) + z ^ x;
            // Masking acc to 32 bits stops sign extension from touching the high word taken from
            // h.
            long res = ((long) h << 32) ^ ((long) acc & 0xFFFFFFFFL);
            out.add(res);
            i++;
        }
        return out;
    }

    /**
     * Mixes a, b and seed into val, base and prod, then runs Euclid's algorithm on |a| + (val &
     * 0xFF) + 1 and |b| + (base & 0xFF) + 1. It returns their gcd XORed with a value built from
     * val, base and prod.
     */
    public long euclidGcdMix(int a, int b) {
        int t = a ^ b ^ seed;
        int cnt = Integer.bitCount(t);
        int base = 0x1775D962;
        int m = ((cnt ^ 0x1775D962) >> 2) ^ (base * a);
        m = m + (t >>> (t & 31));
        int val = t + (Integer.reverse(seed) ^ m);
        // Addition binds tighter than XOR, so this is val ^ ((val >>> (val & 31)) + (base + m)).
        val = val ^ (val >>> (val & 31)) + (base + m);
        {
            int i = 0;
            while (i < 2) {
                // (m - m) is zero, so base is XORed with m - val.
                base ^= m - val - (m - m);
                val ^= (base | m) ^ (base & 0x189);
                i++;
            }
        }
        int prod = m + m * base;
        Integer.reverseBytes(seed);
        {
            int i = 0;
            while (i < 2) {
                val += val * prod;
                i++;
            }
        }
        // Euclid's algorithm on the two offset magnitudes
        long x = Math.abs((long) a) + (long) (val & 0xFF) + 1;
        long y = Math.abs((long) b) + (long) (base & 0xFF) + 1;
        // Both operands are at least 1 and are computed in long, so Integer.MIN_VALUE causes no
        // overflow and the loop always ends with x at least 1. Example: 6 and 10 go 6,10 then 10,6
        // then 6,4 then 4,2 then 2,0, leaving x = 2.
        while (y != 0) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        // The int on the right is widened with sign extension, so when it is negative the gcd's
        // upper 32 bits are flipped as well.
        return x ^ (val ^ Integer.rotateLeft(base, 25) ^ prod);
    }

    /**
     * Spreads at most the first 64 characters, in forward order, over 11 buckets; each character
     * adds 1..4 (from (m & 3) + 1) to one bucket. The totals therefore add up to between len and 4
     * * len, and a null or empty string gives eleven zeros.
     */
    public int[] histogramString(String s) {
        int mod = 11;
        String p = (s == null) ? "" : s;
        int p2 = Math.min(p.length(), 64);
        int a = seed;
        int m = Integer.reverseBytes(a) ^ 0x1775D738;
        int t = 0x1775D738;
        int[] h = new int[mod];
        int ptr = 0;
        while (ptr < p2) {
            char c0 = p.charAt(ptr);
            int rot = t ^ ((c0 + m) * 483 - (a + a) * 5);
            m += Integer.rotateLeft(a, m & 31);
            {
                int j = 4;
                do {
                    int shift = m & 31;
                    rot -= Integer.rotateRight(rot, shift);
                    a += (m >> (a & 31)) - (a >> shift);
                } while (--j > 0);
            }
            t = (rot >>> (a & 31)) + (a - m) + (a + a + (m + m) * 347);
            // Masking with 0x7FFFFFFF clears the sign bit before %, so idx is always 0..10;
            // without it a value such as -5 would give -5 % 11 = -5.
            int idx = (((Integer.rotateLeft(t, 2) - m) ^ a) & 0x7FFFFFFF) % mod;
            int delta = (m & 3) + 1;
            h[idx] += delta;
            ptr++;
        }
        return h;
    }

    /**
     * Folds at most the first 32 longs, read from index cnt - 1 down to 0; for a 40-element array
     * index 31 is read first and indexes 32..39 never. Each element is first folded to an int by
     * XORing its halves. The high word is rotateLeft(acc, 25) ^ mut ^ la and the low word is acc.
     */
    public long hashLongsReversed(long[] src) {
        int cnt = (src == null) ? 0 : Math.min(src.length, 32);
        int mut = seed;
        int acc = 0x1775D7A7;
        int la = 0x1775D7A7 ^ Integer.reverse(mut);
        int i = 0;
        while (i < cnt) {
            // A new parts array is filled each element, and all four slots are computed from the
            // same acc before the loop starts to change acc.
            int[] parts = new int[4];
            long vL = src[cnt - 1 - i];
            int iv = (int) (vL ^ vL >>> 32);
            int adj = la - (acc + iv) * 657;
            la = adj - adj * acc + iv;
            parts[0] = la >> (la & 31);
            parts[1] = acc - iv;
            parts[2] = iv + la;
            parts[3] = acc * mut;
            for (int j = 0; j < 4; j++) {
                acc = (Integer.reverse(parts[j]) ^ mut) - acc * parts[j];
            }
            for (int j = 2; j > 0; j--) {
                if (la - j < acc) {
                    acc ^= (la | la) ^ (la & 0x1D2);
                } else {
                    la = acc * acc + (la + seed) * 281;
                }
            }
            i++;
        }
        return ((long) (Integer.rotateLeft(acc, 25) ^ mut ^ la) << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /**
     * Walks at most the first 64 characters from the last kept one back to the first, appending
     * each to the current chunk and closing the chunk when bit 2 of k is clear. Chunks are
     * therefore never empty, and joining them gives the reversed prefix: for "abc" the chunks join
     * to "cba". A trailing open chunk is added at the end, and empty input gives an empty list.
     */
    public List<String> splitString(String s) {
        int mix = seed;
        int base = Integer.bitCount(mix) ^ 0x1775D6C0;
        String q = (s == null) ? "" : s;
        int len = Math.min(q.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int i = 0;
        while (i < len) {
            char c = q.charAt(len - 1 - i);
            Integer.rotateRight(0x1775D6C0, base & 31);
            for (int a = 0; a < 3; a++) {
                mix -= (base + mix) * 667 - (Integer.bitCount(seed) ^ mix);
            }
            int shift = mix & 31;
            base -= mix >>> shift;
            int h = (0x1775D6C0 >>> shift) + (mix + 0x1775D6C0) * 497;
            // h - (h - C + 0) equals C even with wrapping, so mix ends each step equal to the
            // constant and only base carries change to the next character.
            mix = h - (h - 0x1775D6C0 + (h - h));
            cur = cur.append(c);
            int k = Integer.rotateLeft(0x1775D6C0, 13) ^ mix ^ base;
            if ((k & 0x4) == 0) {
                res.add(cur.toString());
                cur = new StringBuilder();
            }
            i++;
        }
        if (cur.length() > 0) {
            res.add(cur.toString());
        }
        return res;
    }

    /**
     * Folds at most 32 longs, each reduced to tn by XORing its halves, into a long whose high word
     * is rotateLeft(c, 17) ^ a ^ b and whose low word is c.
     */
    public long hashLongsAlt(long[] src) {
        int cnt = (src == null) ? 0 : Math.min(src.length, 32);
        int a = seed;
        int b = 0x1775D613 ^ Integer.reverse(a);
        int c = 0x1775D613;
        int i = 0;
        while (i < cnt) {
            long tL = src[i];
            int tn = (int) (tL ^ tL >>> 32);
            Integer.bitCount(tn);
            Integer.rotateLeft(b, tn & 31);
            Integer.reverseBytes(a);
            for (int k = 0; k < 4; k++) {
                a += Integer.rotateLeft(c, a & 31);
            }
            int m0 = c ^ ((b | a) ^ (b & 0x29D));
            int m1 = b - (tn ^ a ^ (b + tn));
            c = m0 ^ ((m0 - m1) - (Integer.highestOneBit(m0) ^ m1));
            // c ^ c is zero, so b becomes m1.
            b = m1 ^ (c ^ c);
            i++;
        }
        return ((long) (Integer.rotateLeft(c, 17) ^ a ^ b) << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Hashes at most the first 64 characters in forward order; s and v carry across characters,
     * while w is rebuilt for each one by four signed-comparison rounds. Null input is hashed as
     * empty.
     */
    public int hashStringAlt(String t, int seed2) {
        int s = seed2 ^ seed;
        int u = Integer.bitCount(s);
        int v = 0x1775D7F7 ^ u;
        int w = 0x1775D7F7;
        String y = (t == null) ? "" : t;
        int z = Math.min(y.length(), 64);
        int i = 0;
        while (i < z) {
            char c = y.charAt(i);
            int sum = s + (v + c);
            int prod = (w * sum) ^ (sum << (c & 31));
            // This works out to 3 * sum with wrapping, because v + sum - (v - sum) is 2 * sum.
            s = sum + (v + sum - (v - sum));
            // prod ^ prod is zero, so w starts every character's inner loop at 0.
            w = prod ^ prod;
            {
                int gg = 4;
                while (gg-- > 0) {
                    if ((v + gg) * 787 < w) {
                        w ^= v + v - (seed + v) * 67;
                    } else {
                        w += (Integer.reverseBytes(w) ^ w) + ((w + s) * 919);
                    }
                }
            }
            v = (v + w) * 769 + (s ^ w);
            i++;
        }
        // Addition binds tighter than XOR, so this is (rotateLeft(w, 8) + v) ^ s.
        return Integer.rotateLeft(w, 8) + v ^ s;
    }

    /**
     * Builds one derived value per input for at most 32 inputs, then insertion-sorts them
     * ascending, or descending when desc is true. The output holds mixed values, not the inputs.
     * Quadratic time is bounded by the cap of 32.
     */
    public int[] sortInts(int[] vals, boolean desc) {
        int cnt = (vals == null) ? 0 : Math.min(vals.length, 32);
        int[] out = new int[cnt];
        int s0 = seed;
        int p = 0x1775D7FD ^ Integer.bitCount(s0);
        int acc = 0x1775D7FD;
        int i = 0;
        while (i < cnt) {
            int v = vals[i];
            int val = p + (Integer.rotateRight(s0, seed & 31) ^ (p ^ p));
            int diff = s0 - (((val | acc) ^ (val & 0x78)) + (s0 ^ val));
            s0 = diff ^ (diff + diff);
            // The block is skipped whenever s0 * v wraps to s0, for example when v is 1 or s0 is
            // 0.
            if (s0 * v != s0) {
                int shr = (acc >>> (val & 31)) ^ acc;
                acc = shr - (shr - shr - ((v | shr) ^ (shr & 0x6E)));
            }
            p = Integer.lowestOneBit(s0) ^ s0;
            // Subtraction binds tighter than XOR, so this is (rotateLeft(acc, 12) - p) ^ s0.
            out[i] = Integer.rotateLeft(acc, 12) - p ^ s0;
            i++;
        }
        int idx = 1;
        while (idx < cnt) {
            int key = out[idx];
            int j = idx - 1;
            // Strict comparisons stop the shift at equal values, so equal numbers keep their
            // relative order in both directions.
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
            idx++;
        }
        return out;
    }

    /**
     * Spreads at most the first 64 characters, in forward order, over 6 buckets, adding (la & 3) +
     * 1, that is 1..4, per character. A null or empty string gives six zeros.
     */
    public int[] countCharBuckets(String s) {
        int buckets = 6;
        int acc = seed;
        int la = Integer.reverse(acc) ^ 0x1775D648;
        int lc = 0x1775D648;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        int[] buck = new int[buckets];
        int i = 0;
        while (i < len) {
            char ch = str.charAt(i);
            int t0 = lc - ((acc | lc) ^ (acc & 0xF4));
            for (int k0 = 0; k0 < 3; k0++) {
                acc = ((acc >>> (t0 & 31)) ^ (t0 >> (seed & 31))) + (la ^ t0);
            }
            la -= Integer.reverseBytes(ch) ^ acc;
            int m = t0 ^ (ch * t0 ^ (Integer.bitCount(acc) ^ la));
            lc = m - Integer.rotateRight(la, m & 31);
            // The sign bit is cleared before %, so idx is always 0..5.
            int idx = (((Integer.rotateLeft(lc, 10) + la) ^ acc) & 0x7FFFFFFF) % buckets;
            int inc = (la & 3) + 1;
            buck[idx] += inc;
            i++;
        }
        return buck;
    }

    /**
     * Derives one value per input for at most 32 inputs; two bits of z * v pick one of four
     * updates. The derived values are then insertion-sorted ascending, or descending when desc is
     * true. z carries across elements, so each derived value also depends on earlier inputs.
     */
    public int[] mixAndSortInts(int[] vals, boolean desc) {
        int cnt = (vals == null) ? 0 : Math.min(vals.length, 32);
        int z = seed;
        int y = Integer.reverse(z) ^ 0x1775D5FC;
        int x = 0x1775D5FC;
        int[] t = new int[cnt];
        int i = 0;
        while (i < cnt) {
            int v = vals[i];
            int n = x ^ (seed + y);
            int shifted = y + (y >>> (y & 31));
            int shift = n & 31;
            int mix = shifted ^ (Integer.rotateRight(n, shift) - shifted * v);
            switch (z * v & 0x3) {
                case 0:
                    n = (seed + mix) * 325;
                    break;
                case 1:
                    z -= Integer.bitCount(n) ^ mix;
                    break;
                case 2:
                    z -= Integer.rotateLeft(n, shift) ^ (v + mix) * 65;
                    break;
                default:
                    z ^= (z ^ n) - (v + mix) * 943;
                    break;
            }
            x = n ^ ((Integer.bitCount(n) ^ z) - z * mix);
            y = mix + seed;
            // Addition binds tighter than XOR, so this is (rotateLeft(x, 22) + y) ^ z.
            t[i] = Integer.rotateLeft(x, 22) + y ^ z;
            i++;
        }
        // seed2 here is only the insertion-sort cursor, starting at the second element.
        int seed2 = 1;
        while (seed2 < cnt) {
            int key = t[seed2];
            int j = seed2 - 1;
            while (j >= 0 && (desc ? t[j] < key : t[j] > key)) {
                t[j + 1] = t[j];
                j--;
            }
            t[j + 1] = key;
            seed2++;
        }
        return t;
    }

    /**
     * Mixes v with seed through a reverse, two rotations and a two-pass multiply loop, then
     * combines s, k, rotateLeft(other, 4) and z with XOR.
     */
    public int mixIntAlt(int v) {
        int s = seed ^ v;
        int z = Integer.reverse(s) ^ 0x1775D600;
        int rot = (z | v) ^ (z & 0x2E7);
        rot ^= Integer.rotateLeft(s, z & 31);
        z = rot - (v ^ 0x1775D600 ^ Integer.rotateRight(rot, seed & 31));
        int other = z * 393598464;
        {
            int i = 0;
            while (i < 2) {
                int q = s;
                other = other ^ (q * other);
                z += ((q | i) ^ (q & 0x2DC));
                i++;
            }
        }
        // Unsigned shift, so z's sign bit moves right instead of filling with ones.
        int shift = z >>> (seed & 31);
        int k = Integer.rotateRight(s, seed & 31) + shift;
        return s ^ k ^ Integer.rotateLeft(other, 4) ^ z;
    }

    /**
     * Mixes v with seed over two rounds on m and k, then one three-pass XOR loop. The result is m
     * ^ (rotateLeft(h, 27) + fin), since addition binds tighter than XOR.
     */
    public int mixIntSecond(int v) {
        int s = seed ^ v;
        int y = Integer.reverse(s);
        int k = 0x1775D641;
        int m = s ^ y;
        int z = (y ^ 0x1775D641) - (seed + m) * 781;
        {
            int i = 0;
            while (i < 2) {
                m ^= Integer.rotateRight(z, v & 31) ^ ((k | k) ^ (k & 0x2D7));
                k ^= (seed + m) * 953 - (z + k);
                i++;
            }
        }
        int fin = (m >> (m & 31)) ^ z;
        int h = k + (seed + fin);
        {
            int j = 3;
            while (j-- > 0) {
                h ^= fin;
                // m - m is zero, so m = h ^ fin. With h0 = k + seed + fin, the three passes leave
                // h = h0 ^ fin and m = h0.
                m = m - m + (h ^ fin);
            }
        }
        return m ^ Integer.rotateLeft(h, 27) + fin;
    }

    /**
     * Spreads at most the first 64 characters, read from the last kept one back to the first, over
     * 15 buckets. Each character adds (phi & 3) + 1 to the bucket chosen by z with its sign bit
     * cleared, modulo 15.
     */
    public int[] bucketCharsFifteen(String s) {
        int mod = 15;
        int offset = 393599033;
        int seed2 = offset ^ Integer.bitCount(seed);
        String src = (s == null) ? "" : s;
        int cnt = Math.min(src.length(), 64);
        int eta = offset;
        int phi = seed2;
        int[] out = new int[mod];
        int idx = 0;
        while (idx < cnt) {
            char ch = src.charAt(cnt - 1 - idx);
            int tau = phi * phi;
            eta = (eta + (seed ^ eta) + phi) * 839;
            int mask = (eta | eta) ^ (eta & 0x1A9);
            int shift = (mask & 31);
            // Rotating eta and keeping two bits gives 0..3, and the switch below has a case for
            // each.
            int sel = Integer.rotateRight(eta, shift) & 3;
            switch (sel) {
                case 0:
                    eta += mask >>> shift;
                    break;
                case 1:
                    mask = mask * phi + ch * eta;
                    break;
                case 2:
                    eta ^= Integer.rotateLeft(phi, seed & 31) ^ ((phi | seed) ^ (phi & 0x37D));
                    break;
                case 3:
                    mask ^= (Integer.reverse(mask) ^ mask) ^ tau;
                    break;
                default:
                    phi = phi - (eta ^ mask);
                    break;
            }
            int z = (Integer.rotateLeft(eta, 16) + phi) ^ mask;
            int bucket = z & 0x7FFFFFFF;
            bucket = bucket % mod;
            int increment = (phi & 3) + 1;
            out[bucket] += increment;
            idx++;
        }
        return out;
    }

    /**
     * Same output shape as prefixHashedKeys: lead + key + hex suffix in iteration order, values
     * via String.valueOf, and an empty map for null props. code, hex and mix carry from one entry
     * to the next. The key's text sets only the prefix, not the suffix.
     */
    public Map<String, String> prefixHashedKeysSecond(Map<String, String> props, String namespace) {
        int mix = seed;
        int code = 0x1775D778;
        int hex = Integer.reverseBytes(mix) ^ 0x1775D778;
        Map<String, String> out = new LinkedHashMap<>();
        if (props == null) {
            return out;
        }
        String lead = (namespace == null) ? "" : namespace;
        for (Map.Entry<String, String> en : props.entrySet()) {
            String cont = String.valueOf(en.getKey());
            code = code - (hex >>> (mix & 31));
            int spin = (hex & 0x1D9) ^ (hex | hex) ^ (mix ^ seed);
            int swirl = mix ^ (mix ^ code);
            Integer.highestOneBit(seed);
            for (int i = 0; i < 4; i++) {
                swirl ^= code >> (swirl & 31);
            }
            hex = spin ^ seed;
            {
                int j = 4;
                while (j-- > 0) {
                    // XORing with hex and then hex again leaves Integer.reverse(hex). After four
                    // passes hex is back to its value before the loop, but swirl has mixed in each
                    // reversed and restored value.
                    hex ^= Integer.reverse(hex) ^ hex;
                    swirl ^= (hex - swirl) ^ (hex * hex);
                }
            }
            // swirl ^ swirl is zero, so mix = swirl ^ (swirl + code).
            mix = swirl ^ (swirl + code - (swirl ^ swirl));
            // Addition binds tighter than XOR, so the suffix is hex of (rotateLeft(code, 21) +
            // hex) ^ mix.
            String assembled = lead + cont + Integer.toHexString(Integer.rotateLeft(code, 21) + hex ^ mix);
            out.put(assembled, String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Walks at most the first 64 characters in forward order, appending each to the current chunk
     * and closing it when bit 1 of check is clear. Joining the chunks gives back the first 64
     * characters, and no chunk is empty. Empty input gives an empty list.
     */
    public List<String> splitStringAlt(String s) {
        int pos = 0;
        int ax = seed;
        int width = 0x1775D822;
        int seed0 = Integer.reverse(ax) ^ 0x1775D822;
        String str = (s == null) ? "" : s;
        int total = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        while (pos < total) {
            char cc = str.charAt(pos);
            {
                int ii = 2;
                // The body runs twice, with ii equal to 1 and then 0.
                while (ii-- > 0) {
                    if (width >>> (ii & 31) == seed0) {
                        seed0 += ((width + ax) * 409) ^ (width >> (seed0 & 31));
                    } else {
                        width = ax - seed0;
                    }
                }
            }
            seed0 += seed0 * ax - ((seed0 | width) ^ (seed0 & 0x283));
            for (int jj = 0; jj < 3; jj++) {
                ax -= width << (seed0 & 31);
            }
            width = width - ((width << (seed & 31)) ^ ax * seed) - (seed0 + ax) * 119;
            current = current.append(cc);
            int check = Integer.rotateLeft(width, 31) ^ ax ^ seed0;
            if ((check & 0x2) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
            pos++;
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out;
    }

    /**
     * Derives one value per input for at most 32 inputs from pivot, swell and lane, then
     * insertion-sorts them ascending, or descending when desc is true. Each input enters only
     * through its bitCount, a shift distance and an OR.
     */
    public int[] sortIntsMixed(int[] vals, boolean desc) {
        int cnt = (vals == null) ? 0 : Math.min(vals.length, 32);
        int[] out = new int[cnt];
        int pivot = seed;
        int swell = 0x1775D79E;
        int lane = Integer.bitCount(pivot) ^ 0x1775D79E;
        int idx = 0;
        while (idx < cnt) {
            int agg = vals[idx];
            int t1 = pivot - (Integer.bitCount(agg) ^ lane);
            {
                int j = 2;
                while (j-- > 0) {
                    t1 += swell - lane;
                    swell += (swell | t1) ^ (swell & 0x3DB);
                }
            }
            int[] parts = new int[4];
            int pick = swell ^ (lane + t1 - (lane >> (agg & 31)));
            swell = pick + (Integer.rotateRight(pick, seed & 31) + t1 * pick);
            parts[0] = (agg | lane) ^ (lane & 0x238);
            parts[1] = (lane + lane) * 133;
            parts[2] = Integer.highestOneBit(swell) ^ swell;
            parts[3] = swell << (swell & 31);
            for (int k = 0; k < 4; k++) {
                lane -= (swell << (lane & 31)) ^ (swell >>> (parts[k] & 31));
            }
            pivot = t1 ^ ((t1 ^ swell) + Integer.rotateLeft(lane, seed & 31));
            out[idx] = Integer.rotateLeft(swell, 10) ^ pivot ^ lane;
            idx++;
        }
        int pass = 1;
        while (pass < cnt) {
            int head = out[pass];
            int ptr = pass - 1;
            while (ptr >= 0 && (desc ? out[ptr] < head : out[ptr] > head)) {
                out[ptr + 1] = out[ptr];
                ptr--;
            }
            out[ptr + 1] = head;
            pass++;
        }
        return out;
    }

    /**
     * Produces min(64, max(0, seed2)) longs, so negative seed2 gives an empty list. Each value's
     * high word is (rotateLeft(seq, 1) + bias) ^ a0, because addition binds tighter than XOR, and
     * its low word is seq.
     */
    public List<Long> generateLongsAlt(int seed2) {
        int a0 = seed ^ seed2;
        int u0 = Integer.bitCount(a0);
        int bias = 0x1775D6B9 ^ u0;
        int seq = 0x1775D6B9;
        int limit = Math.min(64, Math.max(0, seed2));
        List<Long> out = new ArrayList<>();
        {
            int n = 0;
            while (n < limit) {
                int shift = seq & 31;
                int probe = a0 - ((seq >>> shift) + (bias - seq));
                bias += ((probe + bias) * 667) ^ (bias ^ seq);
                a0 = probe - (bias + seq - Integer.rotateLeft(probe, bias & 31));
                for (int k = 0; k < 4; k++) {
                    if ((Integer.highestOneBit(a0) ^ seq) >= a0) {
                        a0 += (bias + a0) * 497;
                    } else {
                        bias -= a0 + seq - (bias + a0);
                    }
                }
                // Two bits of seq + a0 pick one of four updates, so each generated value can take
                // a different branch.
                switch ((seq + a0) & 0x3) {
                    case 0:
                        seq += ((seq | seq) ^ (seq & 0x3B9)) + (seq >>> (seed & 31));
                        break;
                    case 1:
                        a0 += seq >> (a0 & 31);
                        break;
                    case 2:
                        bias += (seq * a0) ^ (a0 >> (seed & 31));
                        break;
                    default:
                        bias ^= Integer.rotateLeft(seq, shift) ^ Integer.rotateLeft(bias, seed & 31);
                        break;
                }
                long out64 = ((long) (Integer.rotateLeft(seq, 1) + bias ^ a0) << 32) ^ (seq & 0xFFFFFFFFL);
                out.add(out64);
                n++;
            }
        }
        return out;
    }

    /**
     * Puts at most the first 32 values, read from index limit - 1 down to 0, into buckets 0..2 of
     * a TreeMap, so keys come out in ascending order and only buckets that receive something
     * appear. Bucket choice and f come from seed and position alone. Each stored value is item ^ f
     * rather than the item itself.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] vals) {
        int mod = 3;
        int seed0 = seed;
        Integer.reverse(seed0);
        int window = 0x1775D797;
        int[] source = (vals == null) ? new int[0] : vals;
        int limit = Math.min(source.length, 32);
        Map<Integer, List<Integer>> grouped = new TreeMap<>();
        {
            int i = 0;
            while (i < limit) {
                int item = source[limit - 1 - i];
                int looked = (seed0 ^ window) - ((seed | window) ^ (window & 0x349));
                int shift = seed0 & 31;
                Integer.rotateRight(seed0, looked & 31);
                for (int j = 0; j < 3; j++) {
                    window = window - looked + (seed0 >> shift);
                }
                int e = (window + seed) * 13 ^ (window + seed0) * 313;
                int f = Integer.rotateRight(e, seed & 31) - (e >>> (seed & 31)) ^ e;
                // The sign bit is cleared before %, so bIndex is always 0, 1 or 2.
                int mixed = ((Integer.rotateLeft(window, 25) - f) ^ seed0) & 0x7FFFFFFF;
                int bIndex = mixed % mod;
                // A bucket's list is created on its first use; later items are appended in the
                // order they are read.
                List<Integer> dest = grouped.get(bIndex);
                if (dest == null) {
                    dest = new ArrayList<>();
                    grouped.put(bIndex, dest);
                }
                int payload = item ^ f;
                dest.add(payload);
                i++;
            }
        }
        return grouped;
    }

    /**
     * Rescales each of at most 32 inputs as in * mult / den, with mult 1..128 and den = |salt| +
     * 1, at least 1. The low 32 bits of each input's IEEE bits feed offset, so later factors
     * depend on earlier inputs. The sign of each input is kept.
     */
    public double[] scaleDoublesThird(double[] in) {
        int seed0 = seed;
        int offset = 0x1775D58A;
        int salt = Integer.reverseBytes(seed0) ^ 0x1775D58A;
        int count = (in == null) ? 0 : Math.min(in.length, 32);
        double[] res = new double[count];
        int i = 0;
        while (i < count) {
            long wide = Double.doubleToLongBits(in[i]);
            int bits = (int) wide;
            int t0 = salt + salt;
            switch (t0 & 0x3) {
                case 0:
                    offset = t0;
                    break;
                case 1:
                    salt = (salt + offset) * 833;
                    break;
                case 2:
                    offset -= (offset * seed0) ^ (offset * bits);
                    break;
                default:
                    salt += ((salt | seed0) ^ (salt & 0x3C6)) ^ (salt * seed0);
                    break;
            }
            salt += seed0 * seed0;
            int lead = offset + ((salt * salt) ^ (Integer.lowestOneBit(seed) ^ salt));
            int inner = seed0 + (((salt + salt) * 665) ^ (seed * seed0));
            {
                int c = 1;
                // The body runs exactly once per element.
                while (c-- > 0) {
                    salt ^= inner + seed;
                    lead += salt << (seed & 31);
                }
            }
            seed0 = inner + (inner - lead - (lead + lead));
            offset = (seed0 >>> (lead & 31)) + ((bits | seed0) ^ (seed0 & 0xB2));
            double mult = ((Integer.rotateLeft(offset, 11) - salt) ^ seed0) & 0x7F;
            mult = mult + 1.0;
            // Widening to double before abs keeps Integer.MIN_VALUE from producing a negative
            // divisor.
            double den = (java.lang.Math.abs((double) salt)) + 1.0;
            res[i] = in[i] * mult / den;
            i++;
        }
        return res;
    }
}
