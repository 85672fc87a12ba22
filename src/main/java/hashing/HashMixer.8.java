/*
 * Derives deterministic 32- and 64-bit mixes, split or scrambled copies of text, bucketed and
 * sorted ints, and rescaled doubles from ints, longs, doubles, strings, maps and int matrices.
 * Most methods seed a few local accumulators from the field seed and a fixed constant, then walk
 * their input element by element, so each output depends on every earlier input as well. Methods
 * read seed at call time and never write it. Results therefore change when seed is reassigned, but
 * no call order is needed and one call does not affect another. Null arrays, strings and maps
 * count as empty, and arrays and strings are cut to fixed lengths before mixing.
 */
package hashing;

import app.hash54.Digester;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer {
    /**
     * Every method reads this field, both to set up its accumulators and inside its loops. It is
     * public and not final, so reassigning it changes all later results, while the constant
     * initial value makes a fresh instance reproduce the same outputs.
     */
    public int seed = 362227;
    public final long salt;

    public HashMixer() {
        salt = 857770570L;
    }

    /**
     * Mixes one int with seed in straight-line steps with a single branch, so the same v and seed
     * give the same result. Both branches feed diff, one through n and the other through salted,
     * and diff then reaches the final rotate.
     */
    public int mixSingle(int v) {
        int n = seed ^ v;
        int reversed = Integer.reverse(n);
        int r = reversed ^ 0x33208b33;
        int salted = 857770803 - reversed;

        // `>>` keeps the sign, so any negative r stays negative and takes the else branch. The
        // shift distance is the low five bits of n, from 0 to 31.
        if ((r >> (n & 0x1f)) >= 22) {
            Integer.rotateRight(salted, salted & 0x1f);
            n = r ^ v;
        } else {
            salted ^= (salted + n) * 835;
        }

        int diff = n - (r - salted);
        // Java binds * tighter than + and -, those tighter than shifts, shifts tighter than &, and
        // & tighter than ^, so this is ((diff - r - (salted + v) * 11) ^ salted). The same rules
        // decide every unparenthesized mix in this class.
        int out = diff - r - (salted + v) * 11 ^ salted;
        // Groups as (Integer.rotateLeft(((r << s) - rotateRight(diff, ...)) ^ out, 15) + r) ^
        // diff, where s is the low five bits of v.
        return Integer.rotateLeft((r << (v & 0x1f)) - Integer.rotateRight(diff, seed & 0x1f) ^ out, 15) + r ^ diff;
    }

    /**
     * Returns one mixed int for each of at most the first 32 elements, and null gives an empty
     * array. acc and mix carry over between elements, so out[i] depends on all earlier values,
     * while cur stays equal to seed throughout.
     */
    public int[] mixInts(int[] values) {
        int cur = seed;
        int reversed = Integer.reverse(cur);
        int acc = 857770972;
        int mix = reversed ^ 0x33208bdc;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = mix * cur ^ v;

            Integer.bitCount(cur);

            // Three additions of the same t, equal to acc += 3 * t with 32-bit wraparound.
            for (int k = 0; k < 3; k++) {
                acc += t;
            }

            int u = mix - (cur * cur + Integer.rotateRight(cur, seed & 0x1f));
            int snap = seed;
            // Shifts bind tighter than ^, so in the first group only mix is shifted, by the low
            // five bits of acc.
            acc = acc ^ (t ^ mix >> (acc & 0x1f)) ^ (mix ^ cur) ^ (cur * u ^ cur * snap);
            mix = u - (acc ^ snap);

            // The do-while runs four times with round = 4, 3, 2, 1, and round is also the
            // threshold in the comparison below.
            int round = 4;
            do {
                if (acc + mix < round) {
                    acc += ((cur | acc) ^ cur & 0x288) + (mix ^ cur);
                } else {
                    // `(mix | mix) ^ mix & 0x4f` is mix with the bits of 0x4f cleared, so the
                    // subtraction leaves mix & 0x4f. For mix = 0x1ff that is 0x1ff - 0x1b0 = 0x4f.
                    // The form `(x | x) ^ x & M` recurs in this class and equals x with M's bits
                    // cleared.
                    mix -= (mix | mix) ^ mix & 0x4f;
                }
            } while (--round > 0);

            // Grouped as (Integer.rotateLeft(acc, 15) + mix) ^ cur.
            out[i] = Integer.rotateLeft(acc, 15) + mix ^ cur;
        }

        return out;
    }

    /**
     * Folds at most 32 longs into one long, threading acc, mix and cur through each element. Null
     * or empty input returns the value packed from the initial state alone.
     */
    public long foldLongs(long[] values) {
        int cur = seed;
        int swapped = Integer.reverseBytes(cur);
        int acc = 857770923;
        int mix = swapped ^ 0x33208bab;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[i];
            // v ^ (v >>> 32) folds the two halves together before the cast keeps the low 32 bits,
            // so both halves of each long count. The `+ (seed + cur) * 505` binds to the rotate
            // term before the XORs.
            int t = mix ^ (int) (v ^ (v >>> 32)) ^ Integer.rotateRight(acc, acc & 0x1f) + (seed + cur) * 505;
            // Java already uses only the low five bits of an int shift distance, and the explicit
            // mask shows that range of 0 to 31.
            acc -= t << (t & 0x1f);
            int u = cur ^ (Integer.reverseBytes(t) ^ cur) + (acc >>> (cur & 0x1f));

            for (int k = 0; k < 2; k++) {
                acc -= (Integer.reverse(t) ^ acc) - (acc - seed);
            }

            for (int k = 0; k < 2; k++) {
                t ^= (u + t) * 293 ^ u >> (acc & 0x1f);
                acc ^= (Integer.bitCount(acc) ^ t) - (Integer.lowestOneBit(t) ^ u);
            }

            // Adds u with the bits of 0x2e9 cleared to t.
            mix = t + ((u | u) ^ u & 0x2e9);
            cur = u - (seed ^ acc);
        }

        // Packs two ints into a long: the mixed value goes into the high 32 bits and is XORed with
        // acc masked to 32 bits. Without the mask a negative acc would sign-extend and flip every
        // high bit. For acc = -1 the masked term is 0x00000000ffffffffL, not -1L.
        return (long) (Integer.rotateLeft(acc, 16) - mix ^ cur) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Derives one int for each of at most 32 elements with carried accumulators, then sorts those
     * derived values, not the inputs, so output order does not follow input order.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int cur = seed;
        int ones = Integer.bitCount(cur);
        int acc = 857771539;
        int mix = ones ^ 0x33208e13;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = cur + acc * acc;
            for (int k = 0; k < 3; k++) {
                // t - mix != mix holds unless t equals 2 * mix under wraparound. Only that equal
                // case changes acc, mixing in the round counter k.
                if (t - mix != mix) {
                    t ^= mix - t;
                } else {
                    acc ^= t + k;
                }
            }

            cur = Integer.lowestOneBit(acc) ^ mix;
            int w = acc - (mix ^ v);

            int round = 3;
            // Declared outside the loop because the mix update after it reads the last value
            // assigned inside, which is seed.
            int snap;
            do {
                snap = seed;
                w ^= (w + snap) * 207;
                cur += (w >>> (w & 0x1f)) - (cur + round) * 691;
            } while (--round > 0);

            mix = (mix >> (snap & 0x1f)) + ((v | mix) ^ mix & 0x141);
            acc = w - (((cur | cur) ^ cur & 0x322) + (cur - mix));
            out[i] = Integer.rotateLeft(acc, 5) + mix ^ cur;
        }

        // Selection sort: descending or ascending
        for (int i = 0; i < out.length; i++) {
            // Selection sort: each pass scans i to the end for the extreme value and swaps it into
            // position i, about n * n / 2 comparisons for up to 32 elements.
            int swap = i;
            for (int j = i + 1; j < out.length; j++) {
                // Strict comparisons keep the earliest index among equal extremes. When swap stays
                // equal to i, the exchange below changes nothing.
                boolean better = descending ? (out[j] > out[swap]) : (out[j] < out[swap]);
                if (better) swap = j;
            }
            int tmp = out[i];
            out[i] = out[swap];
            out[swap] = tmp;
        }
        return out;
    }

    /**
     * Scales each of at most 32 doubles by a factor built from int state, and each value's bit
     * pattern enters acc before its factor is formed.
     */
    public double[] mixDoubles(double[] values) {
        int cur = seed;
        int reversed = Integer.reverse(cur);
        int acc = 857771199;
        int mix = reversed ^ 0x33208cbf;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            // The acc terms cancel under wraparound, so acc becomes exactly the low 32 bits of the
            // value's IEEE 754 bit pattern. For 1.0, whose pattern is 0x3ff0000000000000, that is
            // 0.
            acc += (int) Double.doubleToLongBits(values[i]) + acc - (acc + acc);
            int t = mix - ((seed | mix) ^ mix & 0x177);

            int round = 2;
            do {
                if ((acc ^ cur) <= t) {
                    t ^= t - t;
                } else {
                    acc = (acc ^ round) - (t + round);
                }
            } while (--round > 0);

            mix = t ^ (t ^ cur);

            // Casting to double before Math.abs avoids int overflow at Integer.MIN_VALUE, and +
            // 1.0 keeps the divisor at least 1.
            double av = Math.abs((double) mix) + 1.0;
            // extra is the low seven bits plus one, from 1 to 128. Since the result is value *
            // extra / av, 0.0 stays 0.0 and NaN stays NaN.
            double extra = ((Integer.rotateLeft(acc, 3) - mix ^ cur) & 0x7f) + 1.0;
            out[i] = values[i] * extra / av;
        }

        return out;
    }

    /**
     * Splits the first 64 characters into consecutive pieces whose concatenation is exactly that
     * prefix. The state that picks cut points never reads the characters, so cuts depend only on
     * position and seed.
     */
    public List<String> chunkString(String s) {
        int swapped = Integer.reverseBytes(seed);
        int acc = 857770700;
        int mix = swapped ^ 0x33208acc;

        String safe = (s == null) ? "" : s;
        int n = Math.min(safe.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = safe.charAt(i);
            int t = Integer.reverse(seed) ^ acc;
            mix = ((t | mix) ^ t & 0x1d) - (mix >>> (mix & 0x1f));
            int u = acc + ((Integer.highestOneBit(mix) ^ acc) - (Integer.bitCount(t) ^ t));
            for (int k = 0; k < 2; k++) {
                t ^= (u | t) ^ u & 0x4c;
            }
            int w = t + (((seed | mix) ^ mix & 0x31a) + (u + u));
            acc = u + (Integer.highestOneBit(w) ^ mix);

            // The two low bits pick a case, and values 2 and 3 both fall to default.
            switch (((w | acc) ^ w & 0x316) & 3) {
                case 0:
                    w = mix ^ acc;
                    break;
                case 1:
                    mix = w + acc - (Integer.highestOneBit(mix) ^ w) ^ mix;
                    break;
                default:
                    w -= (mix + acc) * 171;
                    break;
            }

            sb.append(c);

            // Masks bits 1 and 2 and cuts only when both are zero, after the current character is
            // already in sb.
            if (((Integer.rotateLeft(acc, 30) ^ w ^ mix) & 6) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Flushes the trailing partial piece. Pieces are added only after a character is appended,
        // so no empty string enters the list, and empty input yields an empty list.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Emits one printable character for each of the first 64 input characters, reading them from
     * last to first, so the output length is min(length, 64).
     */
    public String scrambleString(String s) {
        int cur = seed;
        int ones = Integer.bitCount(cur);
        int acc = 857771198;
        int salted = ones ^ 0x33208cbe;

        String safe = (s == null) ? "" : s;
        int n = Math.min(safe.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = safe.charAt(n - 1 - i);

            // Picks one of four state updates from salted and the character's code.
            switch (salted * c & 3) {
                case 0: {
                    int base = seed;
                    salted ^= salted - base ^ cur + base;
                    break;
                }
                case 1:
                    cur ^= seed ^ salted ^ salted - acc;
                    break;
                case 2:
                    salted ^= Integer.reverse(c) ^ salted ^ (acc + acc) * 801;
                    break;
                case 3:
                    // Groups as (acc & 0x152) ^ acc, which clears the bits of 0x152.
                    acc = acc & 0x152 ^ (acc | acc);
                    break;
                default:
                    acc -= Integer.reverse(seed) ^ cur;
                    break;
            }

            // Four rotate amounts for the loop below, each cut to 0 to 31 by the & 0x1f there.
            int[] steps = new int[4];
            acc += acc - cur + ((salted | salted) ^ salted & 0x18a);
            steps[0] = cur ^ salted;
            steps[1] = cur << (seed & 0x1f);
            steps[2] = (acc + salted) * 841;
            steps[3] = Integer.lowestOneBit(acc) ^ cur;

            for (int k = 0; k < 4; k++) {
                salted += Integer.rotateLeft(salted, steps[k] & 0x1f) - (acc >>> (cur & 0x1f));
            }

            int snap = seed;
            // mix2 = salted * (seed + 1) + acc * acc, and then mix3 = mix2 * (seed + 1), all with
            // 32-bit wraparound.
            int mix2 = salted + salted * snap + acc * acc;
            int mix3 = mix2 + snap * mix2;
            salted = mix3 ^ cur * mix3;

            // The low six bits plus 32 give a code from 32 to 95: a masked value of 0 gives ' '
            // and 0x21 gives 'A'.
            char out = (char) (((Integer.rotateLeft(acc, 13) - salted ^ cur) & 0x3f) + 32);
            sb.append(out);
        }

        return sb.toString();
    }

    /**
     * Splits the first 64 characters read from the end, so each piece holds its characters in
     * reverse order: "abc" with no cut yields ["cba"]. The characters feed the state here, so cut
     * points depend on the text.
     */
    public List<String> splitChunks(String s) {
        int cur = seed;
        int swapped = Integer.reverseBytes(cur);
        int mix = 857770820;
        int salted = swapped ^ 0x33208b44;

        String safe = (s == null) ? "" : s;
        int n = Math.min(safe.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = safe.charAt(n - 1 - i);
            // Grouped as cur ^ (salted ^ c ^ (mix - cur)).
            int t = cur ^ (salted ^ c ^ mix - cur);
            for (int k = 0; k < 4; k++) {
                // Four rounds, each comparing mix - t with t as signed ints and then either
                // scaling mix or perturbing t.
                if (mix - t >= t) {
                    mix -= (t + mix) * 179;
                } else {
                    t ^= (Integer.bitCount(salted) ^ mix) - (mix << (seed & 0x1f));
                }
            }
            mix ^= t * c - (salted + c) * 151;
            Integer.rotateLeft(mix, salted & 0x1f);
            for (int k = 0; k < 4; k++) {
                mix += (seed | mix) ^ mix & 0xa2;
            }
            cur = t + (t ^ c);

            sb.append(c);

            // Cuts after the current character when the low three bits of the test value are zero.
            if (((Integer.rotateLeft(mix, 13) ^ cur ^ salted) & 7) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Copies entries into a new insertion-ordered map, with no size cap. Each key becomes prefix +
     * key + a hex suffix from carried state and the key's hashCode, and each value becomes its
     * String.valueOf text. A null map returns an empty map, and a null prefix acts as "".
     */
    public Map<String, String> rehashMapKeys(Map<String, String> in, String prefix) {
        int cur = seed;
        int reversed = Integer.reverse(cur);
        int acc = 857771105;
        int mix = reversed ^ 0x33208c61;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;

        String safePrefix = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode below is never called on
            // null.
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();

            int t = acc + cur;
            acc = mix ^ t;
            int u = mix ^ Integer.rotateLeft(mix, t & 0x1f) - (t - mix);
            mix = u - ((u << (u & 0x1f)) - (u + t) * 23);

            int round = 2;
            do {
                int sum = t + mix;
                if (sum * 419 <= mix) {
                    acc = sum;
                } else {
                    t += (t >> (t & 0x1f)) + Integer.rotateLeft(mix, seed & 0x1f);
                }
            } while (--round > 0);

            // The key's hash enters the state only here, through cur.
            cur = (mix | h) ^ mix & 0x250;

            for (int k = 0; k < 2; k++) {
                if (cur * acc >= 7) {
                    acc += (Integer.bitCount(mix) ^ mix) + Integer.rotateRight(cur, seed & 0x1f);
                } else {
                    acc -= (cur >> (mix & 0x1f)) + (seed + acc) * 933;
                }
            }

            int mixed2 = Integer.rotateLeft(acc, 1) ^ cur ^ mix;

            // toHexString prints the unsigned value in lowercase without leading zeros, 1 to 8
            // digits: 255 gives "ff" and -1 gives "ffffffff".
            String newKey = safePrefix + key + Integer.toHexString(mixed2);
            // If two entries produce the same new key, the map keeps the first position and the
            // later value.
            out.put(newKey, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Same contract as rehashMapKeys but with a different mixing chain: a new insertion-ordered
     * map, keys of prefix + key + hex suffix, string values, and an empty map for null input.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int cur = seed;
        int reversed = Integer.reverse(cur);
        int salted = 857771162;
        int r = reversed ^ 0x33208c9a;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;

        String safePrefix = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();

            // Equal to cur *= (seed + 1) with wraparound, advancing cur once per entry.
            cur += seed * cur;
            int t = (cur >> (salted & 0x1f)) - (cur << (r & 0x1f));

            for (int k = 0; k < 2; k++) {
                t = t ^ (r ^ h) + (t ^ t) ^ (seed + cur) * 367;
            }

            int next;
            // The first branch runs only when t equals 2 * cur under wraparound.
            if (cur + cur == t) {
                int snap = seed;
                next = r - (r ^ snap);
                t += (snap | cur) ^ cur & 0x8b;
            } else {
                // The low five bits of the key hash set the rotate distance.
                next = r + (r * cur + Integer.rotateLeft(r, h & 0x1f));
            }

            r = next ^ ((next + next) * 983 ^ seed * next);
            salted = t - (cur + r + (Integer.bitCount(h) ^ r));

            int mix = Integer.rotateLeft(salted, 13) - r ^ cur;

            String newKey = safePrefix + key + Integer.toHexString(mix);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Groups at most 32 values, taken from last to first, into up to five lists keyed 0 to 4, and
     * each stored number is v ^ mix, not v. Keys appear in order of first use, and buckets that
     * get nothing are absent.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int cur = seed;
        int ones = Integer.bitCount(cur);
        int acc = 857771518;
        int mix = ones ^ 0x33208dfe;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            int v = values[len - 1 - i];
            int[] taps = {Integer.rotateRight(acc, acc & 0x1f), cur ^ acc};
            for (int k = 0; k < 2; k++) {
                acc = taps[k] * cur + seed * mix;
            }

            int t = mix - (cur + v ^ ((mix | mix) ^ mix & 0xbf));
            int u = t ^ Integer.rotateRight(t, seed & 0x1f);
            // cur -= cur - u leaves cur equal to u.
            cur -= cur - u;
            mix = u ^ (u ^ cur);

            int round = 2;
            do {
                acc += Integer.reverseBytes(cur) ^ cur;
                mix ^= cur + round;
            } while (--round > 0);

            // Clearing the sign bit makes the operand non-negative, so % 5 gives 0 to 4. Without
            // it Java's remainder keeps the sign: -7 % 5 is -2.
            int bucket = ((Integer.rotateLeft(acc, 8) ^ cur ^ mix) & 0x7fffffff) % 5;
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
     * Hashes value, seed and at most 64 characters of s, read from last to first, into one int. A
     * null or empty s gives a result from value and seed alone.
     */
    public int hashString(String s, int value) {
        int mix = value ^ seed;
        int ones = Integer.bitCount(mix);
        int acc = 857771535;
        int salted = ones ^ 0x33208e0f;

        String safe = (s == null) ? "" : s;
        int n = Math.min(safe.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = safe.charAt(n - 1 - i);
            int step = acc + (salted + c) * 821;
            // Same as mix = 2 * mix - c.
            mix += mix - c;
            salted = ((mix | mix) ^ mix & 0xc1) - (mix >>> (mix & 0x1f));
            int round = 2;
            // Two rounds, with round = 2 and then 1.
            do {
                mix ^= mix * step ^ Integer.rotateLeft(salted, mix & 0x1f);
                salted -= mix + round;
            } while (--round > 0);
            acc = step - ((Integer.reverseBytes(salted) ^ salted) - (Integer.reverseBytes(seed) ^ step));
        }
        return Integer.rotateLeft(acc, 13) - salted ^ mix;
    }

    /**
     * Scales each of at most 32 doubles as mixDoubles does, with its own state chain fed by the
     * low 32 bits of each value's bit pattern.
     */
    public double[] scaleDoubles(double[] values) {
        int cur = seed;
        int swapped = Integer.reverseBytes(cur);
        int acc = 857770738;
        int mix = swapped ^ 0x33208af2;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = cur ^ ((mix | bits) ^ mix & 0x27a) + cur * acc;
            int snap = seed;
            acc ^= (bits | acc) ^ acc & 0x2fb ^ mix + snap;
            cur = t - (snap + acc - (acc >> (acc & 0x1f)));
            Integer.bitCount(cur);
            for (int k = 0; k < 3; k++) {
                // acc + (acc + acc) * 821 equals acc * 1643, so three rounds multiply acc by 1643
                // cubed modulo 2 to the 32.
                acc += (acc + acc) * 821;
            }
            for (int k = 0; k < 3; k++) {
                cur = (cur ^ ((cur | acc) ^ cur & 0xf7 ^ acc >> (mix & 0x1f))) - (acc + k) * 237;
            }
            // The factor is 1 to 128 and the divisor is at least 1.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 30) - mix ^ cur) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Mixes one int with seed by straight-line arithmetic, with no loop or carried state.
     */
    public int foldInt(int value) {
        int n = seed ^ value;
        int r = Integer.reverse(n) ^ 0x33208adf;
        int cur = seed;
        // n - n is 0, so prod is r * cur.
        int prod = r * cur - (n - n);
        int ones = Integer.bitCount(cur) ^ 0x33208adf;
        int scaled = value * ones;
        // The test is signed, so any negative scaled takes the first branch. In the second branch
        // prod << 31 keeps only prod's lowest bit, giving Integer.MIN_VALUE for odd prod and 0 for
        // even prod.
        int head = scaled <= 29 ? Integer.lowestOneBit(ones) ^ prod ^ 857770719 - scaled : prod << 31;
        // Grouped as prod ^ (prod - ones).
        int tail = prod ^ prod - ones;
        return Integer.rotateLeft(head, 21) + ones ^ tail;
    }

    /**
     * Splits the first 64 characters read from the end, so each piece is in reverse order, with a
     * separate state chain deciding the cuts.
     */
    public List<String> splitSegments(String s) {
        int cur = seed;
        Integer.reverseBytes(cur);

        String safe = (s == null) ? "" : s;
        int n = Math.min(safe.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int acc = 857771502;

        for (int i = 0; i < n; i++) {
            char c = safe.charAt(n - 1 - i);
            // The character's low five bits set the rotate distance, and from here the text feeds
            // the state.
            int rotated = Integer.rotateRight(cur, c & 0x1f);
            int snap = seed;
            int t = acc + ((rotated | acc) ^ rotated & 0x326 ^ acc >> (snap & 0x1f));
            acc = t - ((cur | snap) ^ cur & 0x311 ^ (cur + t) * 461);
            int shift = cur & 0x1f;
            int tap = Integer.rotateLeft(rotated, shift) + (cur ^ c);
            int round = 4;
            do {
                // acc ^ acc is 0, so each of the four rounds tests whether tap is positive.
                acc += (acc ^ acc) < tap ? acc >> (acc & 0x1f) : (Integer.highestOneBit(tap) ^ acc) - (cur << shift);
            } while (--round > 0);
            // k runs 2, 1, 0, and the else branch runs only when acc equals cur ^ k.
            for (int k = 2; k >= 0; k--) {
                if ((cur ^ k) != acc) {
                    acc += (tap | c) ^ tap & 0x13c;
                } else {
                    cur ^= ((cur | acc) ^ cur & 0xc9) - ((seed | tap) ^ tap & 0xa1);
                }
            }

            sb.append(c);

            // Cuts when the low three bits of the test value are zero.
            if (((Integer.rotateLeft(acc, 19) ^ cur ^ tap) & 7) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Folds up to 16 rows of up to 16 ints each, row by row, into one long packed as in foldLongs.
     * Null rows are skipped, and rows of different lengths are each read to their own width.
     */
    public long foldMatrix(int[][] rows) {
        int cur = seed;
        int swapped = Integer.reverseBytes(cur);
        int acc = 857770894;
        int mix = swapped ^ 0x33208b8e;
        int len = (rows == null) ? 0 : Math.min(rows.length, 16);

        for (int i = 0; i < len; i++) {
            int[] row = rows[i];
            if (row != null) {
                int width = Math.min(row.length, 16);
                for (int j = 0; j < width; j++) {
                    int v = rows[i][j];
                    mix = (mix ^ cur) - acc + Integer.rotateLeft(acc, acc & 0x1f) ^ ((acc | acc) ^ acc & 0x1f6);
                    for (int k = 0; k < 2; k++) {
                        // Two rounds, each feeding v into acc and then updating cur.
                        acc -= acc ^ v ^ (mix ^ cur);
                        cur ^= (cur + mix) * 673;
                    }
                }
            }
        }
        // Same packing as foldLongs: the mixed value goes in the high word and the masked acc in
        // the low word.
        return (long) (Integer.rotateLeft(acc, 1) - mix ^ cur) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps each of at most 32 ints to a mixed int, carrying mix, acc and cur on to the next
     * element.
     */
    public int[] transformInts(int[] values) {
        int cur = seed;
        int reversed = Integer.reverse(cur);
        int acc = 857770930;
        int mix = reversed ^ 0x33208bb2;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = Integer.reverse(v) ^ mix;
            int snap = seed;
            int u = mix + (t - ((mix | snap) ^ mix & 0x25e));
            // Grouped as u ^ (u >>> (acc & 0x1f)).
            mix = u ^ u >>> (acc & 0x1f);
            acc += mix - v;
            int w;
            // mix * snap can overflow, so this signed test need not follow the sign of mix alone.
            if (mix * snap >= 20) {
                mix -= cur * cur - Integer.rotateLeft(mix, snap & 0x1f);
                w = cur + (acc + acc) * 409;
            } else {
                w = (snap + acc) * 661;
            }
            int z = w + ((mix | acc) ^ mix & 0xe);
            // z ^ z is 0, so cur becomes z.
            cur = z ^ (z ^ z);
            out[i] = Integer.rotateLeft(acc, 26) - mix ^ cur;
        }
        return out;
    }

    /**
     * Fills 14 bins from the first 64 characters. Each character adds 1 to 4 to one bin, so the
     * bins sum to between n and 4 * n, and empty input gives all zeros.
     */
    public int[] charHistogram(String s) {
        int cur = seed;
        int acc = 0x33208b1b ^ Integer.reverseBytes(cur);

        String safe = (s == null) ? "" : s;
        int n = Math.min(safe.length(), 64);

        int[] counts = new int[14];
        for (int i = 0; i < n; i++) {
            char c = safe.charAt(i);
            int rotated = Integer.rotateLeft(acc, seed & 0x1f);
            // The rotated terms cancel, leaving t = Integer.reverse(c): 'A' (0x41) becomes
            // 0x82000000.
            int t = rotated ^ (Integer.reverse(c) ^ rotated);
            acc = (acc ^ acc * rotated ^ (cur ^ rotated) + cur * cur) + Integer.rotateLeft(t, t & 0x1f);
            int shift = c & 0x1f;
            int u;
            // Compares a rotation of cur with cur as signed ints, with the distance taken from the
            // character's low five bits.
            if (Integer.rotateLeft(cur, shift) <= cur) {
                u = acc - acc + Integer.rotateLeft(t, acc & 0x1f);
                t ^= Integer.bitCount(u) ^ u;
            } else {
                u = cur ^ t + t;
            }
            int w = u ^ Integer.rotateRight(u, shift);
            cur = w - (w ^ t);
            // Masking the sign bit keeps % 14 in 0 to 13, and (acc & 3) + 1 gives a weight from 1
            // to 4.
            counts[((Integer.rotateLeft(t, 29) + acc ^ cur) & 0x7fffffff) % 14] += (acc & 3) + 1;
        }
        return counts;
    }

    /**
     * Builds a running XOR chain over at most 32 ints: out[i] is the XOR of the terms for elements
     * 0 to i, so out[i] ^ out[i - 1] recovers element i's term. Null gives an empty array.
     */
    public long[] chainInts(int[] values) {
        int cur = seed;
        int acc = Integer.reverse(cur) ^ 0x33208d84;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long chain = 0L;

        for (int i = 0; i < len; i++) {
            int t = cur + (values[i] + acc) * 811;
            for (int k = 0; k < 4; k++) {
                // `>>` keeps the sign, so a negative t stays negative and takes the += branch.
                if (t >> (t & 0x1f) >= 20) {
                    t ^= acc;
                } else {
                    t += t ^ acc;
                }
            }
            cur = t + ((Integer.reverse(857771396) ^ t) + (seed ^ 0x33208d84));
            int u = acc + t * t + (cur - 857771396 ^ Integer.rotateRight(cur, cur & 0x1f));
            acc = u - ((u + 857771396) * 513 ^ ((u | cur) ^ u & 0xb0));
            // Grouped as ((long) x << 32) ^ (constant & 0xffffffffL). The same constant enters the
            // low word each time, so the low 32 bits of out[i] equal it for even i and are 0 for
            // odd i.
            chain ^= (long) (Integer.rotateLeft(857771396, 3) ^ cur ^ acc) << 32 ^ 857771396 & 0xffffffffL;
            out[i] = chain;
        }
        return out;
    }

    /**
     * v1 and v2 enter r only through XOR, but acc also multiplies by v1 alone, so argument order
     * can change the result.
     */
    public int combineInts(int v1, int v2) {
        int r = v2 ^ v1 ^ seed;
        int reversed = Integer.reverse(r);
        int acc = 857771094;
        int mix = reversed ^ 0x33208c56;
        int round = 2;
        int snap;
        // Two rounds. snap is read after the loop, when it holds seed.
        do {
            acc += acc * v1 - ((acc | r) ^ acc & 0x384);
            snap = seed;
            mix ^= r - snap ^ (r ^ mix);
        } while (--round > 0);
        int t = acc ^ snap * r;
        int u = r + Integer.rotateRight(r, r & 0x1f);
        // u - u is 0, so this is (Integer.rotateLeft(t, 17) + (mix ^ (mix - t))) ^ u.
        return Integer.rotateLeft(t, 17) + (mix ^ mix - t) ^ u + (u - u);
    }

    /**
     * Scales each of at most 32 doubles by a factor from carried state, and the value's low 32
     * bits enter only through w.
     */
    public double[] weightDoubles(double[] values) {
        int cur = seed;
        int ones = Integer.bitCount(cur);
        int acc = 857771024;
        int mix = ones ^ 0x33208c10;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int round = 2;
            int snap;
            do {
                snap = seed;
                // When the shift distance or cur is zero, cur >>> s equals cur, so the else branch
                // runs and only mix changes.
                if (cur >>> (snap & 0x1f) != cur) {
                    cur += (acc | cur) ^ acc & 0x30d ^ (cur + acc) * 173;
                } else {
                    mix -= (mix | acc) ^ mix & 0x7e ^ ((mix | round) ^ mix & 0x3ce);
                }
            } while (--round > 0);
            int t = mix ^ mix + acc;
            int u = (cur + t) * 953 - (cur - acc);
            int w = u - (cur + u + (t & 0x1c ^ (bits | t)));
            // Multiplying by seed ties the next element's state directly to seed.
            mix = w * snap;
            acc = Integer.bitCount(snap) ^ mix ^ w;
            // The factor is 1 to 128 and the divisor is at least 1.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 26) ^ cur ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Scales each of at most 32 doubles, picking one of four state updates per value from its low
     * 32 bits and the carried state.
     */
    public double[] rescaleDoubles(double[] values) {
        int cur = seed;
        int acc = 0x33208bbd ^ Integer.reverse(cur);
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = acc >>> (bits & 0x1f) ^ (Integer.bitCount(seed) ^ acc);
            // & 3 gives 0 to 3, and 3 takes the default.
            switch ((t + bits) * 61 & 3) {
                case 0:
                    acc += (cur + t) * 137;
                    break;
                case 1:
                    acc ^= (cur ^ cur) + acc * t;
                    break;
                case 2:
                    cur ^= bits * cur + Integer.rotateRight(t, cur & 0x1f);
                    break;
                default:
                    cur = ((cur | acc) ^ cur & 0x346) - Integer.rotateLeft(cur, seed & 0x1f);
                    break;
            }
            acc += cur ^ Integer.bitCount(seed);
            int snap = seed;
            cur = (snap | acc) ^ acc & 0x3d5 ^ (t ^ snap);
            // The divisor is |acc| + 1, at least 1, and it is computed in double so
            // Integer.MIN_VALUE does not overflow.
            out[i] = values[i] * (((Integer.rotateLeft(t, 28) + acc ^ cur) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }
}
