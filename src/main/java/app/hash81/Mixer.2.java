/*
 * Turns integers, int and double arrays, strings and string maps into scrambled outputs using xor,
 * rotation, bit reversal and wrapping arithmetic, all keyed by the mutable seed field. Each method
 * copies seed into locals and writes neither seed nor salt, so a result depends only on its
 * arguments and the current seed. Methods share no other state and can be called in any order.
 * Array inputs are capped at 32 elements and strings at 64 characters, and null inputs are treated
 * as empty.
 */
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
     * Read afresh on every call, so assigning a new seed changes all later results; shift and
     * rotate amounts taken from it are masked with & 31.
     */
    public int seed = 340340;
    public final long salt;

    public Mixer() {
        salt = 499092789L;
    }

    public int scrambleInt(int value) {
        int x = seed ^ value;
        // Masking seed with & 31 keeps the shift inside the 0..31 range that Java applies to int
        // shifts.
        int y = 499093035 + (Integer.reverse(x) - (x >>> (seed & 31)));
        int z = Integer.reverseBytes(y) ^ y;
        // Three passes (i = 2, 1, 0): y is rebuilt from x each pass, so only the last pass's y
        // reaches the result, while x accumulates across passes.
        for (int i = 2; i >= 0; i--) {
            y = x - seed - (Integer.reverse(value) ^ x);
            x += x >> (z & 31) ^ (y ^ i);
        }
        int w = z - (z * x ^ (seed ^ z));
        return Integer.rotateLeft(y, 3) + w ^ x;
    }

    public int mixPair(int value, int aux) {
        int x = aux ^ value ^ seed;
        int acc = 499093044;
        int y = Integer.bitCount(x) ^ 0x1dbf8e34;
        int z = x - (Integer.reverseBytes(y) ^ y);
        for (int i = 3; i > 0; i--) {
            // The branch is chosen per pass by comparing signed values, so each pass either grows
            // z or shrinks acc, and acc's final value feeds both the fold below and the rotations.
            if ((Integer.lowestOneBit(i) ^ y) >= z) {
                z += Integer.highestOneBit(value) ^ acc ^ (z + y) * 761;
            } else {
                acc -= z - y;
            }
        }
        // Since & binds tighter than ^, the first element is (seed | z) ^ (z & 0x224).
        int[] tmpArr = {(seed | z) ^ z & 0x224, Integer.rotateRight(y, value & 31)};
        for (int j = 0; j < 2; j++) {
            z += (tmpArr[j] ^ y) - acc * y;
        }
        int w = Integer.rotateLeft(y, seed & 31) - Integer.rotateRight(z, acc & 31);
        // The two w terms cancel, so res equals bitCount(value) ^ z.
        int res = Integer.bitCount(value) ^ w ^ (z ^ w);
        // By precedence, this is res ^ rotateLeft(w, 25) ^ (res >> (y & 31)), with an arithmetic
        // shift.
        return res ^ Integer.rotateLeft(w, 25) ^ res >> (y & 31);
    }

    public int[] sortInts(int[] values, boolean desc) {
        // The outputs are generated from the running state, acc and mix; an input element affects
        // them only through bitCount(v) when sel is 1, so the result need not contain the input
        // values.
        int state = seed;
        int acc = 499093088;
        int mix = Integer.reverse(state) ^ 0x1dbf8e60;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Since + binds tighter than &, this is (seed + state) & 3, giving one of four
            // branches.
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
                if (desc ? out[j] > out[idx] : out[j] < out[idx]) idx = j;
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    public int mixPairAlt(int value, int aux) {
        int x = aux ^ value ^ seed;
        int y = Integer.reverse(x) ^ 0x1dbf90d5;
        int z = Integer.reverse(x) ^ y;
        // Multiplication wraps on int overflow, so acc can be any sign.
        int acc = 499093717 - (seed + 499093717) * 681;
        int w = y - (((acc | value) ^ acc & 0x301) - ((y | z) ^ y & 0x379));
        for (int i = 0; i < 4; i++) {
            w ^= Integer.rotateLeft(z, w & 31);
            acc -= Integer.lowestOneBit(i) ^ w;
        }
        // Masking yields 0..3, and values 2 and 3 both take the last branch.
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

    public List<String> splitByMask(String text) {
        int state = seed;
        int acc = 499093680;
        int mix = Integer.reverse(state) ^ 0x1dbf90b0;
        // For null, n is 0, no character is read, and an empty list is returned.
        String safe = text == null ? "" : text;
        int n = Math.min(safe.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are read backwards from index n - 1, so each piece holds reversed text;
            // for "abc" with one split after the first character read, the parts are "c" and "ba".
            char c = safe.charAt(n - 1 - i);
            int t = mix + (acc + mix) * 299;
            acc = seed * t;
            mix = Integer.rotateLeft(acc, t & 31);
            for (int k = 3; k >= 0; k--) {
                // Compares the wrapped signed product, so large operands can turn negative and
                // select the first branch.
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
            sb.append(c);
            // A piece closes whenever the low two bits of the mixed value are zero, so piece
            // lengths vary with seed and position.
            if (((Integer.rotateLeft(acc, 23) ^ state ^ mix) & 3) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes trailing characters not closed by the mask test, so concatenating the parts
        // gives the reversed capped text.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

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
        // Widening to long before Math.abs handles Integer.MIN_VALUE, and the + 1 keeps both
        // operands at least 1, so the Euclid loop runs at least once and ends with la >= 1.
        long la = Math.abs((long) value) + (w & 0xff) + 1L;
        long lb = Math.abs((long) aux) + (acc & 0xff) + 1L;
        // Euclid's algorithm: for la = 13 and lb = 24, the pairs go (24,13), (13,11), (11,2),
        // (2,1), (1,0), leaving la = 1.
        while (lb != 0L) {
            long r = la % lb;
            la = lb;
            lb = r;
        }
        // The int expression w ^ (rotateLeft(acc, 17) - rotated) is sign-extended to long before
        // the xor with the gcd.
        return la ^ (w ^ Integer.rotateLeft(acc, 17) - rotated);
    }

    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int acc = 499093111;
        int mix = Integer.reverseBytes(state) ^ 0x1dbf8e77;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            double dv = values[i];
            long dbits = Double.doubleToLongBits(dv);
            // Only the low 32 bits of the double's bit pattern enter the mixing.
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
            // z is in 0..127, so the numerator factor is 1..128; the denominator is at least 1
            // because abs is taken on a double. The sign of dv is kept, and zero, NaN and
            // infinities pass through as zero, NaN and infinities.
            out[i] = dv * (z + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    public int findMatchIndex(int[] values, int target) {
        int x = seed ^ target;
        int acc = 499092954;
        int y = Integer.reverseBytes(x) ^ 0x1dbf8dda;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        // Later matches overwrite idx, so the last matching position is returned, or -1 when there
        // is none or the input is null or empty.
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
            // calc depends on x, y and acc, which evolve with the position count rather than with
            // the element values.
            int calc = Integer.rotateLeft(acc, 13) - y ^ x;
            if (calc == target) {
                idx = i;
            }
        }
        return idx;
    }

    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int acc = 499092866;
        int mix = Integer.reverseBytes(state) ^ 0x1dbf8d82;
        // A LinkedHashMap keeps the source iteration order; if two generated keys are equal, the
        // later entry's value wins.
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", and the same applies to null values at
            // the put below.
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
            // Integer.toHexString gives an unsigned suffix of 1 to 8 hex digits with no leading
            // zeros, appended after the prefix and the original key.
            String mk = pre + k + Integer.toHexString(Integer.rotateLeft(acc, 7) + mix ^ state);
            out.put(mk, String.valueOf(entry.getValue()));
        }
        return out;
    }
}
