package app.hash145;

import hashing.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// Deterministic mixing routines for ints, strings, arrays and maps, all keyed by a fixed state value.
public final class HashMixer8 {
    /**
     * Every method reads this field at call time and none writes it, so changing it changes every
     * result; nothing else carries over between calls. With the default 134578, state & 0x1f is
     * 18, which is the shift or rotate distance wherever that mask is applied to state.
     */
    public int state = 134578;
    public final long salt;

    public HashMixer8() {
        salt = 130618393L;
    }

    /**
     * Mixes a and b with state, then takes the GCD of two positive operands built from |a| and |b|
     * and XORs mixing bits into it. Precedence matters in every expression of this class: * binds
     * tighter than + and -, those tighter than shifts, shifts tighter than &, & tighter than ^,
     * and ^ tighter than |, so "x ^ y & 0x1f" masks only y.
     */
    public long pairHash(int a, int b) {
        int h = Integer.reverseBytes(a ^ b ^ state);
        int mul = 130618772;
        int t = h ^ 0x7c91594;
        // "t - 130618772" is evaluated before either XOR.
        int k = Integer.reverse(a) ^ 0x7c91594 ^ t - 130618772;
        // Two passes leave mul equal to 130618772 * t * t, wrapping mod 2^32.
        for (int i = 0; i < 2; i++) {
            mul *= t;
        }
        int mix = k - ((k >>> (mul & 0x1f)) - (t + t) * 743);
        int seedMix = t + (t - t);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding 1
        // makes both operands at least 1, so the loop never divides by zero and ends with a value
        // from 1 to 2147483904.
        long acc = Math.abs((long) a) + (mix & 0xFF) + 1L;
        long tail = Math.abs((long) b) + (mul & 0xFF) + 1L;
        // Euclid's algorithm on the adjusted inputs
        while (tail != 0) {
            long rem = acc % tail;
            acc = tail;
            tail = rem;
        }
        // The int on the right is sign-extended to long before the XOR, so when it is negative all
        // upper 32 bits of the result are flipped.
        return acc ^ (seedMix ^ (Integer.rotateLeft(mul, 20) ^ mix));
    }

    /**
     * Returns one entry per input element, at most 32. Null gives an empty array, and elements
     * past index 31 are ignored. acc, base and t carry over from element to element, so out[i]
     * depends on every earlier element as well as input[i].
     */
    public int[] mixArray(int[] input) {
        int acc = state;
        int rb = Integer.reverseBytes(acc);
        int base = 130618977;
        int t = rb ^ 0x7c91661;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int sum = base + v;
            int mix = t ^ (Integer.lowestOneBit(base) ^ acc) + sum;
            for (int j = 0; j < 3; j++) {
                int step = mix - mix * v;
                // This parses as (state | step) ^ (step & 0x1e6).
                mix = step + (((state | step) ^ step & 0x1e6) + step * acc);
            }
            int[] parts = new int[4];
            acc = (acc >>> (base & 0x1f)) + ((mix | base) ^ mix & 0x1f0);
            int m = (mix & 0x219 ^ (mix | state)) + sum * 787 - (acc - v - (base - state));
            parts[0] = (acc | base) ^ acc & 0x1eb;
            parts[1] = (state + base) * 13;
            int shift = acc & 0x1f;
            parts[2] = base << shift;
            // >>> fills with zeros, so parts[3] is non-negative whenever shift is nonzero.
            parts[3] = m >>> shift;
            for (int j = 0; j < 4; j++) {
                base += parts[j] * acc;
            }
            t = m ^ ((acc | m) ^ acc & 0x35b);
            out[i] = Integer.rotateLeft(base, 12) ^ acc ^ t;
        }
        return out;
    }

    /**
     * The value first passes through a new HashMixer7 on every call, and only then is it combined
     * with state.
     */
    public int mixInt(int value) {
        int base = new HashMixer7().mixInt(value);
        int v = state ^ base;
        int bits = Integer.bitCount(v);
        int y = 130618456;
        int op = bits ^ 0x7c91458;
        int shift = base & 0x1f;
        // The shift happens before "& 3", so the selector is the low two bits of the shifted
        // constant.
        switch (130618456 << shift & 3) {
            case 0:
                y = 0x7c91458 ^ (Integer.bitCount(v) ^ 0x7c91458) + (0x7c91458 ^ v);
                break;
            case 1:
                v -= (Integer.reverse(v) ^ v) - (130618456 - op);
                break;
            case 2:
                y = 130618456 + (base ^ op ^ v - op);
                break;
            case 3:
                y = v * v ^ op >>> shift;
                break;
            default:
                v -= state * 130618456 ^ 130618456 + state;
                break;
        }
        int m = op - (y - v + (v + y) * 223);
        int left = y + m - (v & 0x8f ^ (v | y));
        int right = (Integer.reverseBytes(y) ^ m) - (m ^ m) ^ m;
        return left ^ Integer.rotateLeft(y, 28) + right;
    }

    /**
     * Counts values under derived keys: the trimmed string plus a suffix of one or two lowercase
     * hex digits (0 to 1f). A null array gives an empty map, null elements count as "" with hash
     * 0, and only the first 32 are read. The map keeps first-insertion order.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int acc = state;
        int bits = Integer.bitCount(acc);
        int k = 130618525;
        int p = bits ^ 0x7c9149d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Equal strings can still get different suffixes, because the suffix also depends on
            // acc, k and p carried over from earlier elements.
            int v = values[i] == null ? 0 : values[i].hashCode();
            int prod = k * p;
            acc = acc ^ Integer.bitCount(state) ^ prod;
            k = p >> (acc & 0x1f);
            int t = (k + acc) * 733;
            Integer.rotateRight(acc, v & 0x1f);
            for (int j = 0; j < 3; j++) {
                t -= acc >> (k & 0x1f);
            }
            switch (acc - k & 3) {
                case 0:
                    k -= t - acc - k * acc;
                    break;
                case 1:
                    k += (k | k) ^ k & 0x1a9;
                    break;
                default:
                    acc = k << (t & 0x1f);
                    break;
            }
            p = (k << (t & 0x1f)) + (Integer.bitCount(v) ^ acc);
            // Different inputs can meet on one key: "a" with suffix "10" and "a1" with suffix "0"
            // both give "a10", and their counts merge.
            String key = (values[i] == null ? "" : values[i].trim()) + Integer.toHexString((Integer.rotateLeft(k, 22) - p ^ acc) & 0x1f);
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Sorts the derived values, not the inputs. out gets one mixed int per input element (at most
     * 32), then a selection sort orders them ascending, or descending when reverse is true.
     */
    public int[] sortInts(int[] values, boolean reverse) {
        int acc = state;
        int rev = Integer.reverse(acc);
        int k = 130619213;
        int t = rev ^ 0x7c9174d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            Integer.rotateRight(k, state & 0x1f);
            for (int j = 0; j < 3; j++) {
                t -= (state + acc) * 53;
            }
            t ^= (acc | v) ^ acc & 0x206;
            k += acc ^ k;
            acc -= Integer.rotateLeft(acc, v & 0x1f);
            out[i] = Integer.rotateLeft(k, 3) + t ^ acc;
        }
        // Selection sort makes O(n^2) comparisons, with n at most 32. Strict comparisons keep the
        // first extreme value found, and when k2 == i the swap leaves the array unchanged.
        for (int i = 0; i < n; i++) {
            int k2 = i;
            for (int j = i + 1; j < n; j++) {
                boolean take = reverse ? out[j] > out[k2] : out[j] < out[k2];
                if (take) k2 = j;
            }
            int old = out[i];
            out[i] = out[k2];
            out[k2] = old;
        }
        return out;
    }

    /**
     * Returns the last index whose derived value equals target, or -1 when nothing matches or
     * values is null. Later matches overwrite earlier ones, and only the first 32 elements are
     * checked. target also seeds h, so the derived sequence differs for each target.
     */
    public int indexOfMix(int[] values, int target) {
        int h = state ^ target;
        int rev = Integer.reverse(h);
        int k = 130618836;
        int t = rev ^ 0x7c915d4;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            k -= k >>> (k & 0x1f);
            int m = t - ((Integer.reverse(state) ^ k) + (k - k));
            t = m - state - (m >> (k & 0x1f));
            int w = h ^ ((state | h) ^ h & 0x1f5 ^ (h ^ t));
            int dbl = w + w;
            h = dbl - dbl * k;
            if ((Integer.rotateLeft(k, 31) - t ^ h) == target) out = i;
        }
        return out;
    }

    /**
     * Has the same shape as sortInts with a different mix. The result is the derived values in
     * sorted order, one per input element, at most 32.
     */
    public int[] sortMixed(int[] values, boolean reverse) {
        int acc = state;
        int rev = Integer.reverse(acc);
        int k = 130618874;
        int t = rev ^ 0x7c915fa;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            switch (t - k & 3) {
                case 0:
                    acc = (k ^ k) - (k << (v & 0x1f));
                    break;
                case 1:
                    t -= t ^ t;
                    break;
                case 2:
                    acc ^= state ^ acc;
                    break;
                case 3:
                    k = (acc | v) ^ acc & 0x9e;
                    break;
                default:
                    acc ^= state * t ^ k << (t & 0x1f);
                    break;
            }
            Integer.bitCount(acc);
            int shift = t & 0x1f;
            Integer.rotateLeft(k, state & 0x1f);
            for (int j = 0; j < 4; j++) {
                k = Integer.rotateRight(t, k & 0x1f);
            }
            k = (k ^ t >> (state & 0x1f)) - (acc << (acc & 0x1f));
            acc = (acc + acc) * 249 + Integer.rotateRight(k, shift);
            out[i] = Integer.rotateLeft(k, 19) ^ acc ^ t;
        }
        for (int i = 0; i < n; i++) {
            int k2 = i;
            for (int j = i + 1; j < n; j++) {
                boolean take = reverse ? out[j] > out[k2] : out[j] < out[k2];
                if (take) k2 = j;
            }
            int old = out[i];
            out[i] = out[k2];
            out[k2] = old;
        }
        return out;
    }

    public int hashString(String value, int seed) {
        int h = seed ^ state;
        int rb = Integer.reverseBytes(h);
        int k = 130619069;
        int t = rb ^ 0x7c916bd;
        if (value == null) value = "";
        // Only the first 64 characters count. For a 100-character string, indexes 63 down to 0 are
        // read and 64..99 are ignored.
        int n = Math.min(value.length(), 64);
        // Characters are consumed from the end of the string
        for (int p = 0; p < n; p++) {
            char ch = value.charAt(n - 1 - p);
            switch ((Integer.reverseBytes(t) ^ t) & 3) {
                case 0:
                    t -= ((h | ch) ^ h & 0x1a3) + (t >>> (k & 0x1f));
                    break;
                case 1:
                    h ^= h ^ t;
                    break;
                default:
                    k += t;
                    break;
            }
            // h - h is 0 even with overflow, so this branch runs exactly when k >= 0.
            if (h - h <= k) {
                t -= (t + h) * 889 - (h << (k & 0x1f));
            } else {
                // bitCount(0) is 0, so this is h - (k << (t & 0x1f)).
                k = (Integer.bitCount(0) ^ h) - (k << (t & 0x1f));
            }
            int m = (h ^ (k + t) * 435) - ch;
            h = m - (((state | m) ^ m & 0x2e5) + (m >> (k & 0x1f)));
        }
        return Integer.rotateLeft(k, 7) - t ^ h;
    }

    public int mixPair(int a, int b) {
        int rr = b ^ a ^ state;
        int h = Integer.reverseBytes(rr) ^ 0x7c914ee;
        int f = rr ^ Integer.rotateLeft(130618606, state & 0x1f);
        int cnt = 0x7c914ee ^ (Integer.reverseBytes(f) ^ f);
        int t;
        // reverse(h) ^ cnt equals cnt only when reverse(h) is 0, that is, only when h is 0.
        if ((Integer.reverse(h) ^ cnt) == cnt) {
            cnt += h - f;
            t = cnt + h;
        } else {
            t = (state ^ cnt) - Integer.rotateLeft(cnt, f & 0x1f);
        }
        int n = cnt ^ t;
        int shifted = h & 0x1f;
        // Four rounds use the same rotate distance, and each adds the rotated value back into n.
        for (int i = 0; i < 4; i++) {
            n += Integer.rotateLeft(n, shifted);
        }
        return Integer.rotateLeft(n, 30) + (h + ((a | f) ^ f & 0x388)) ^ f;
    }

    /**
     * Uses the same GCD scheme as pairHash with a different mix, so the same operand bounds apply.
     */
    public long gcdHash(int a, int b) {
        int bits = Integer.bitCount(a ^ b ^ state);
        int l = 130618504;
        int h = bits ^ 0x7c91488;
        int ll = (state | h) ^ h & 0x3e0;
        int t = ll ^ (130618504 >> (ll & 0x1f)) - ((h | 0x7c91488) ^ h & 0x5c);
        // lowestOneBit(a) is 0 or a single bit. XOR with this positive constant stays far above 30
        // unless that bit is bit 31, so this branch runs only when a is Integer.MIN_VALUE.
        if ((Integer.lowestOneBit(a) ^ 0x7c91488) < 30) {
            int d = h - Integer.rotateRight(t, 8);
            h = d - ((d ^ a) + (Integer.lowestOneBit(130618504) ^ d));
        } else {
            l = 130618504 + ((t ^ 0x7c91488) - (state + 130618504));
        }
        int zz = h ^ Integer.reverse(t);
        int g = l - ((zz + zz) * 883 + ((state | l) ^ l & 0x44));
        // Two rounds: the first rotates g by 1 and the second by 0, which leaves it unchanged.
        for (int r = 1; r >= 0; r--) {
            t += g * g ^ (t ^ zz);
            g = Integer.rotateRight(g, r & 0x1f);
        }
        int e = g + ((zz + t) * 3 + g * g);
        long gcd = Math.abs((long) a) + (t & 0xFF) + 1L;
        long bb = Math.abs((long) b) + (e & 0xFF) + 1L;
        // Euclid's algorithm on the adjusted inputs
        while (bb != 0) {
            long q = gcd % bb;
            gcd = bb;
            bb = q;
        }
        return gcd ^ (t ^ Integer.rotateLeft(e, 26) - zz);
    }

    /**
     * Returns min(64, max(0, limit)) values, so a negative limit gives an empty list and 100 gives
     * 64. limit is also XORed into the seed, so limits of 100 and 64 produce different lists of
     * the same length.
     */
    public List<Long> longSequence(int limit) {
        int seed = state ^ limit;
        int bits = Integer.bitCount(seed);
        int h = 130619309;
        int cur = bits ^ 0x7c917ad;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < n; i++) {
            // m counts down from n-1 to 0.
            int m = n - 1 - i;
            int d = cur - ((h + cur) * 759 - h * h);
            cur = d + (Integer.reverseBytes(d) ^ seed);
            int k = 2;
            // The do-while with k = 2 runs its body twice.
            do {
                cur += (Integer.bitCount(m) ^ seed) + ((h | cur) ^ h & 0x1af);
                h -= seed ^ state ^ (h + seed) * 489;
            } while (--k > 0);
            h = h * m ^ Integer.rotateRight(cur, state & 0x1f);
            // Packs two ints into one long: the first expression fills the upper 32 bits and h
            // fills the lower 32. Masking h with 0xffffffffL stops sign extension from flipping
            // the upper half.
            out.add((long) (Integer.rotateLeft(h, 12) - cur ^ seed) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    public int combineInts(int a, int b) {
        int h = b ^ a ^ state;
        int t = Integer.reverse(h) ^ 0x7c91784;
        int cur = h + ((h | state) ^ h & 0x2f7);
        int w = 130619268 + (t * state + (cur + t));
        if (Integer.rotateRight(cur, state & 0x1f) != t) {
            int d = w + (w - a);
            w = d ^ Integer.reverseBytes(d);
        } else {
            cur -= state ^ t;
        }
        // When state & 0x1f is 0 the rotation is the identity, so the second form is always
        // chosen. With the default distance of 18 it is chosen only for values an 18-bit rotation
        // leaves unchanged, such as 0 and -1.
        int rot = Integer.rotateLeft(cur, state & 0x1f) != cur ? (Integer.bitCount(t) ^ t) - (state + w) ^ w
                : w - (Integer.rotateLeft(cur, t & 0x1f) ^ cur * cur);
        int e = cur - (t ^ state);
        return Integer.rotateLeft(rot, 12) - (t + (e >> (state & 0x1f))) ^ e;
    }

    /**
     * Sorts the first 32 values into buckets 0..11, visiting them from last to first. Each list
     * holds v ^ z, not the original value. Buckets appear in order of first use, and a bucket that
     * receives nothing is absent.
     */
    public Map<Integer, List<Integer>> bucketByMod12(int[] values) {
        int acc = state;
        int seed = Integer.reverse(acc);
        int base = 130618502;
        int z = seed ^ 0x7c91486;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int seedMix = z + (z + state) * 525;
            switch (base << (state & 0x1f) & 3) {
                case 0:
                    acc += base ^ base ^ (base + seedMix) * 969;
                    break;
                case 1:
                    acc -= (seedMix | base) ^ seedMix & 0x6b;
                    break;
                default:
                    base = (base ^ Integer.highestOneBit(base)) - (state ^ acc);
                    break;
            }
            int m = base ^ (acc << (v & 0x1f)) + (seedMix + v) * 87;
            z = (acc ^ acc) - (m ^ acc);
            base = m + ((m ^ m) + (acc - v));
            // Clearing the sign bit keeps % from going negative. For example, -7 & 0x7fffffff is
            // 2147483641, and 2147483641 % 12 is 1.
            int bucket = ((Integer.rotateLeft(base, 21) ^ acc ^ z) & 0x7fffffff) % 12;
            List<Integer> bucketList = out.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                out.put(bucket, bucketList);
            }
            bucketList.add(v ^ z);
        }
        return out;
    }

    /**
     * Returns min(64, max(0, limit)) values, and limit is XORed into the seed.
     */
    public List<Long> expandLongs(int limit) {
        int seed = state ^ limit;
        int rb = Integer.reverseBytes(seed);
        int base = 130619232;
        int hh = rb ^ 0x7c91760;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < n; i++) {
            for (int r = 2; r >= 0; r--) {
                hh -= (state | base) ^ base & 0x1af;
                base += Integer.rotateRight(hh, r & 0x1f);
            }
            seed -= base - seed + (base - base);
            Integer.rotateLeft(base, i & 0x1f);
            // zero is always 0, so the test is just i >= 25. Entries 0..24 take the else branch
            // and later ones take this branch; a limit of 30 gives 25 and 5.
            int zero = seed - seed;
            if (zero + i >= 25) {
                base = hh * seed;
                seed += hh + state - ((state | base) ^ base & 0x250);
            } else {
                // Rotating zero gives 0, so base becomes hh ^ i.
                base = (hh ^ i) + Integer.rotateRight(zero, seed & 0x1f);
            }
            hh ^= Integer.lowestOneBit(seed);
            out.add((long) (Integer.rotateLeft(base, 13) + hh ^ seed) << 32 ^ base & 0xffffffffL);
        }
        return out;
    }

    /**
     * Reads at most 16 rows and the first 16 entries of each row, going right to left within a
     * row. Null rows are skipped and rows may differ in length. With null or empty rows, only
     * state decides the result.
     */
    public long hashMatrix(int[][] rows) {
        int h = state;
        int rr = Integer.reverseBytes(h);
        int gg = 130619329;
        int t = rr ^ 0x7c917c1;
        int a = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < a; i++) {
            int[] row = rows[i];
            if (row == null) continue;
            int b = Math.min(row.length, 16);
            for (int j = 0; j < b; j++) {
                int v = rows[i][b - 1 - j];
                int k = 4;
                int sum;
                // The do-while with k = 4 runs four times with the same sum; gg ^ gg is 0.
                do {
                    sum = t + v;
                    h = h + sum * 415 ^ (gg ^ gg);
                } while (--k > 0);
                int w = (h ^ gg + h) + (state ^ gg);
                gg -= (gg + gg) * 907 + (w - v);
                for (int r = 0; r < 1; r++) {
                    w -= sum * 293;
                    gg ^= (state | t) ^ t & 0x82;
                }
                h = w ^ (t + gg) * 833;
            }
        }
        // Packs two ints like longSequence: gg goes masked into the lower half so its sign does
        // not reach the upper half.
        return (long) (Integer.rotateLeft(gg, 24) - t ^ h) << 32 ^ gg & 0xffffffffL;
    }

    public int mixSingle(int value) {
        int rr = value ^ state;
        int rev = Integer.reverse(rr);
        int hh = 130619286;
        int base = rev ^ 0x7c91796;
        int shift = base & 0x1f;
        int x = rr ^ rr >>> shift;
        int t = x - (x + 130619286);
        switch ((t ^ 0x7c91796) & 3) {
            case 0:
                base += t - 130619286;
                break;
            case 1:
                hh = 130619286 - (base + base);
                break;
            case 2:
                base ^= (t >>> shift) + (Integer.reverseBytes(130619286) ^ base);
                break;
            default:
                t += base >>> (t & 0x1f);
                break;
        }
        int e = base - Integer.rotateRight(hh, hh & 0x1f);
        return t ^ Integer.rotateLeft(hh, 9) ^ e;
    }

    /**
     * Builds each new key as prefix + key + hex of a running mix, one to eight lowercase digits.
     * Values are copied through String.valueOf. A null source gives an empty map, a null prefix
     * counts as "", and a null key or value becomes the text "null". Entries follow source's
     * iteration order and each suffix depends on all earlier entries. If two entries produce the
     * same key, the later value replaces the earlier one.
     */
    public Map<String, String> prefixKeys(Map<String, String> source, String prefix) {
        int h = state;
        int rev = Integer.reverse(h);
        int xx = 130618827;
        int z = rev ^ 0x7c915cb;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> en : source.entrySet()) {
            String k = String.valueOf(en.getKey());
            int hh = k.hashCode();
            int base = h - ((xx ^ hh) - (Integer.bitCount(h) ^ xx));
            switch (xx >> (state & 0x1f) & 3) {
                case 0:
                    z -= xx * xx;
                    break;
                case 1:
                    xx = (xx + state) * 777 - hh * base;
                    break;
                case 2:
                    z ^= xx - hh ^ xx * z;
                    break;
                default:
                    base -= (z + z) * 959;
                    break;
            }
            xx ^= xx >>> (xx & 0x1f);
            for (int i = 0; i < 4; i++) {
                // z - z is 0, so this tests z == 0.
                if (z - z == z) {
                    base -= state ^ xx;
                } else {
                    xx ^= Integer.bitCount(state) ^ base;
                }
            }
            h = base + ((xx ^ z) - ((xx | z) ^ xx & 0x3d7));
            String key = prefix + k + Integer.toHexString(Integer.rotateLeft(xx, 10) - z ^ h);
            out.put(key, String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Follows the same key and count rules as countStrings: the trimmed text plus a one- or
     * two-digit hex suffix, null read as "", at most 32 values.
     */
    public Map<String, Integer> countDistinct(String[] values) {
        int z = state;
        Integer.bitCount(z);
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i] == null ? 0 : values[i].hashCode();
            int rev = Integer.reverse(v);
            int t = 0x7c915be ^ rev;
            int h = z * 659 - rev;
            int dbl = h + h;
            int pos = (Integer.highestOneBit(130618814) ^ h) - dbl * 527 ^ t - (((v | t) ^ t & 0x1a5) - dbl);
            z = h + (state + 130618814 ^ h * 130618814);
            String key = (values[i] == null ? "" : values[i].trim())
                    + Integer.toHexString((pos ^ (Integer.rotateLeft(130618814, 11) ^ z)) & 0x1f);
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Orders derived values, one per input element (at most 32), ascending, or descending when
     * descending is true.
     */
    public int[] insertionSort(int[] values, boolean descending) {
        int s = state;
        Integer.reverseBytes(s);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        int g = 130619177;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int k = s * state;
            switch (s * state & 3) {
                case 0:
                    s -= k - s ^ g + v;
                    break;
                case 1:
                    g = s ^ state;
                    break;
                case 2:
                    k = Integer.rotateLeft(k, g & 0x1f) + (s - k);
                    break;
                default:
                    s ^= k + s;
                    break;
            }
            int m = Integer.rotateLeft(g, k & 0x1f) ^ (Integer.highestOneBit(v) ^ k);
            out[i] = s ^ Integer.rotateLeft(g, 9) + m;
        }
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // Shifting stops at the first element that is not strictly beyond key, so equal values
            // keep their order. The worst case is O(n^2).
            while (j >= 0) {
                boolean move = descending ? out[j] < key : out[j] > key;
                if (!move) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    public int mixTwo(int a, int b) {
        int h = a ^ b ^ state;
        Integer.reverseBytes(h);
        int k = 2;
        int r;
        // The do-while with k = 2 runs its body twice.
        do {
            h = Integer.rotateRight(h, h & 0x1f);
            r = 130618408 >>> (state & 0x1f) ^ h >>> 8;
        } while (--k > 0);
        int l = h - 130618408 ^ r;
        int w = l + (Integer.rotateLeft((l | state) ^ l & 0x2dc, state & 0x1f) ^ l * h);
        return h ^ Integer.rotateLeft(Integer.reverseBytes(h) ^ h, 31) - w;
    }

    /**
     * Multiplies each of the first 32 values by a factor from 1 to 128 and divides by |hh| + 1,
     * which is at least 1. Both are positive, so the sign is kept, NaN stays NaN and a zero stays
     * zero. For example, 2.0 with factor 5 and hh = -3 gives 2.0 * 5 / 4 = 2.5.
     */
    public double[] scaleDoubles(double[] values) {
        int h = state;
        int rr = Integer.reverse(h);
        int t = 130619146;
        int hh = rr ^ 0x7c9170a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE 754 bit pattern feed the mix.
            int v = (int) Double.doubleToLongBits(values[i]);
            if (Integer.rotateRight(h, state & 0x1f) > t) {
                t ^= (h | t) ^ h & 0x2c5 ^ t << (hh & 0x1f);
                Integer.bitCount(h);
            } else {
                Integer.rotateLeft(t, state & 0x1f);
            }
            int m = (t | v) ^ t & 0x1e8;
            h = Integer.rotateRight(m, m & 0x1f);
            int w = hh + ((state | m) ^ m & 0x32 ^ (Integer.reverseBytes(h) ^ hh));
            t = m - w + (w ^ h);
            hh = w - (w >>> (t & 0x1f));
            // Evaluation runs left to right: the product is formed first, then divided.
            out[i] = values[i] * (((Integer.rotateLeft(t, 6) - hh ^ h) & 0x7f) + 1.0) / (Math.abs((double) hh) + 1.0);
        }
        return out;
    }

    /**
     * Uses the same limits as hashMatrix (16 rows of up to 16 entries, null rows skipped) but
     * reads each row left to right.
     */
    public long hashGrid(int[][] rows) {
        int h = state;
        int rr = Integer.reverseBytes(h);
        int xx = 130619316;
        int t = rr ^ 0x7c917b4;
        int a = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < a; i++) {
            int[] row = rows[i];
            if (row == null) continue;
            int b = Math.min(row.length, 16);
            for (int j = 0; j < b; j++) {
                int v = rows[i][j];
                int probe = xx + v ^ ((xx | xx) ^ xx & 0x2c2);
                xx = probe + ((t ^ probe) + (t + v) * 937);
                int next;
                if (state * t <= xx) {
                    xx ^= v * h;
                    next = (h ^ t) - (t + xx);
                } else {
                    next = h + h + t;
                }
                t = next - (h - h);
            }
        }
        return (long) (Integer.rotateLeft(xx, 18) ^ h ^ t) << 32 ^ xx & 0xffffffffL;
    }

    public int mixOne(int value) {
        int h = state ^ value;
        int x = Integer.reverseBytes(h) ^ 0x7c915f1;
        int gg = 130618865 - ((x >>> (state & 0x1f)) - (Integer.lowestOneBit(x) ^ 0x7c915f1));
        int mix = h + ((gg ^ gg) - (x << (value & 0x1f)));
        int w = (x << (x & 0x1f)) + (mix + mix) * 851;
        switch ((w + x) * 769 & 3) {
            case 0:
                w ^= Integer.rotateRight(mix, state & 0x1f);
                break;
            case 1:
                mix ^= (Integer.lowestOneBit(x) ^ w) - (w ^ x);
                break;
            default:
                w -= x - state;
                break;
        }
        return Integer.rotateLeft(w, 2) ^ mix ^ x;
    }

    /**
     * out[i] is the XOR of the packed words for elements 0..i, so word i can be recovered as
     * out[i] ^ out[i-1], or out[0] for i = 0. Null gives an empty array.
     */
    public long[] prefixXorLongs(int[] values) {
        int h = state;
        int x = Integer.reverse(h);
        int t = 130618450;
        int rr = x ^ 0x7c91452;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long pref = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            h -= h >>> (h & 0x1f);
            t ^= (h | h) ^ h & 0x34f;
            int mm = rr - (t + rr);
            switch (Integer.rotateRight(h, t & 0x1f) & 3) {
                case 0:
                    // h - h is 0.
                    t = h - h;
                    break;
                case 1:
                    t = t * mm - (h << (state & 0x1f));
                    break;
                case 2:
                    h -= (mm ^ t) + (Integer.reverseBytes(t) ^ h);
                    break;
                default:
                    mm = (h + h) * 117;
                    break;
            }
            rr = mm ^ mm - t - (t + mm);
            pref ^= (long) (Integer.rotateLeft(t, 30) - rr ^ h) << 32 ^ t & 0xffffffffL;
            out[i] = pref;
        }
        return out;
    }

    /**
     * Returns the last index whose derived value equals target, or -1; only the first 32 elements
     * are checked.
     */
    public int findMixed(int[] values, int target) {
        int h = state ^ target;
        int rr = Integer.reverseBytes(h);
        int hh = 130618512;
        int base = rr ^ 0x7c91490;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int mix = hh + (h ^ v ^ base + hh);
            for (int j = 0; j < 1; j++) {
                int w = base ^ (mix ^ h);
                base = w + ((w ^ j) + (Integer.bitCount(mix) ^ mix));
            }
            hh = mix + (Integer.rotateLeft(base, v & 0x1f) - (mix ^ h));
            base += (v | h) ^ h & 0x1f8;
            if ((Integer.rotateLeft(hh, 4) - base ^ h) == target) out = i;
        }
        return out;
    }

    /**
     * Buckets run from 0 to 3, each list holds v ^ base, and buckets appear in order of first use.
     */
    public Map<Integer, List<Integer>> bucketByMod4(int[] values) {
        int h = state;
        int rr = Integer.bitCount(h);
        int gg = 130619256;
        int base = rr ^ 0x7c91778;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            gg += base ^ h;
            for (int j = 0; j < 1; j++) {
                base ^= (h + base) * 127;
                h = gg * base - Integer.rotateLeft(base, j & 0x1f);
            }
            // h - h is 0 and binds before ^, so this is base ^ reverseBytes(gg).
            base = base ^ Integer.reverseBytes(gg) ^ h - h;
            int bucket = ((Integer.rotateLeft(gg, 13) + base ^ h) & 0x7fffffff) % 4;
            List<Integer> bucketList = out.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                out.put(bucket, bucketList);
            }
            bucketList.add(v ^ base);
        }
        return out;
    }

    /**
     * A running XOR like prefixXorLongs: out[i] ^ out[i-1] gives the word for element i.
     */
    public long[] cumulativeLongs(int[] values) {
        int h = state;
        int rr = Integer.bitCount(h);
        int gg = 130618962;
        int base = rr ^ 0x7c91652;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long pref = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int mix = gg ^ (state + h ^ (gg + gg) * 197);
            int w = mix ^ mix * base;
            int rot = Integer.rotateRight(w, w & 0x1f);
            switch (Integer.rotateLeft(h, base & 0x1f) & 3) {
                case 0:
                    base += v * rot - (h + rot) * 125;
                    break;
                case 1:
                    base -= base + base;
                    break;
                case 2:
                    base = rot - base;
                    break;
                default:
                    rot = rot + base + (Integer.reverse(h) ^ base);
                    break;
            }
            gg = rot ^ h ^ Integer.rotateRight(base, base & 0x1f);
            base += base >>> (h & 0x1f);
            pref ^= (long) (Integer.rotateLeft(gg, 13) ^ h ^ base) << 32 ^ gg & 0xffffffffL;
            out[i] = pref;
        }
        return out;
    }

    public Map<String, Integer> countByHash(String[] values) {
        int g = state;
        int rr = Integer.reverseBytes(g);
        int base = 130618767;
        int h = rr ^ 0x7c9158f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i] == null ? 0 : values[i].hashCode();
            int[] sub = new int[4];
            // >>= is an arithmetic shift, so the sign bit is copied into the vacated bits.
            base >>= h & 0x1f;
            sub[0] = base + base;
            sub[1] = g * g;
            sub[2] = Integer.reverse(v) ^ h;
            sub[3] = state + h;
            for (int j = 0; j < 4; j++) {
                base = base ^ sub[j] ^ (h + h) * 665;
            }
            int w = h - (Integer.reverse(base) ^ base);
            g += Integer.reverse(v) ^ w;
            h = w + ((w >>> (w & 0x1f)) - (g - base));
            String key = (values[i] == null ? "" : values[i].trim()) + Integer.toHexString((Integer.rotateLeft(base, 25) + h ^ g) & 0x1f);
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Returns min(64, max(0, limit)) values; m counts down from n-1 to 0.
     */
    public List<Long> rangeLongs(int limit) {
        int s = state ^ limit;
        int p = Integer.reverseBytes(s);
        int h = 130619337;
        int gg = p ^ 0x7c917c9;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < n; i++) {
            int m = n - 1 - i;
            for (int k = 0; k < 2; k++) {
                int d = s + (s - h);
                s = d + (((h | gg) ^ h & 0x32c) - (gg << (d & 0x1f)));
            }
            int t = gg + gg * gg;
            switch (Integer.rotateRight(t, state & 0x1f) & 3) {
                case 0:
                    h ^= Integer.rotateLeft(s, s & 0x1f) ^ Integer.rotateLeft(t, state & 0x1f);
                    break;
                case 1:
                    s ^= s >> (state & 0x1f);
                    break;
                case 2:
                    s = s ^ t ^ (h ^ t);
                    break;
                case 3:
                    h ^= (Integer.reverse(h) ^ t) ^ (s + m);
                    break;
                default:
                    s = t ^ t;
                    break;
            }
            int u = t ^ m + s;
            int w = s ^ ((h | s) ^ h & 0x1dd);
            s = w - ((w | u) ^ w & 0x114 ^ (h + h) * 237);
            gg = u ^ (h ^ u) - (u + u) * 29;
            out.add((long) (Integer.rotateLeft(h, 5) + gg ^ s) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Follows the same key and count rules as countStrings, with a different mix for the suffix.
     */
    public Map<String, Integer> countKeys(String[] values) {
        int base = state;
        int r = Integer.reverseBytes(base);
        int h = 130619002;
        int rr = r ^ 0x7c9167a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i] == null ? 0 : values[i].hashCode();
            int seed = (base + h) * 671 - (state + h) * 993;
            int w = (seed + seed) * 33 ^ Integer.rotateLeft(h, h & 0x1f);
            for (int j = 0; j < 2; j++) {
                if ((state ^ h) == rr) {
                    h -= (rr + w) * 541;
                } else {
                    rr ^= h ^ h;
                }
            }
            base = w + (h - v - (h << (rr & 0x1f)));
            int cp = Integer.rotateLeft(h, 6) ^ base ^ rr;
            String key = (values[i] == null ? "" : values[i].trim()) + Integer.toHexString(cp & 0x1f);
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Returns min(64, max(0, limit)) packed longs; t fills the lower 32 bits.
     */
    public List<Long> mixLongs(int limit) {
        int seed = state ^ limit;
        int v0 = Integer.reverseBytes(seed) ^ 0x7c914d7;
        int t = 130618583;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < n; i++) {
            int sum = t + v0;
            int z = seed - seed * state;
            int w = v0 ^ ((sum | sum) ^ sum & 0x399);
            v0 = w ^ (sum >>> (w & 0x1f)) + (z ^ sum);
            if (((z | v0) ^ z & 0x34e) <= 2) {
                sum = (sum + v0) * 47 ^ sum - i;
                v0 -= (z + state) * 75 + (v0 + state);
            } else {
                z -= sum + sum;
            }
            seed = z + ((z >> (i & 0x1f)) - ((state | sum) ^ sum & 0x198));
            t = sum - ((v0 | sum) ^ v0 & 0x21a);
            out.add((long) (Integer.rotateLeft(t, 16) + v0 ^ seed) << 32 ^ t & 0xffffffffL);
        }
        return out;
    }

    /**
     * The output has min(length, 64) characters, and output character i comes from input character
     * n-1-i. Null or "" gives "".
     */
    public String mixString(String value) {
        int base = state;
        int seed = Integer.reverseBytes(base);
        int h = 130619045;
        int rr = seed ^ 0x7c916a5;
        if (value == null) value = "";
        int n = Math.min(value.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = value.charAt(n - 1 - i);
            switch ((rr + state) * 661 & 3) {
                case 0:
                    rr += (h | state) ^ h & 0x1a7;
                    break;
                case 1:
                    base = rr >>> (rr & 0x1f) ^ ch + rr;
                    break;
                case 2:
                    rr += (ch ^ h) ^ (rr ^ rr);
                    break;
                case 3:
                    rr ^= Integer.rotateLeft(rr, ch & 0x1f) - ((ch | rr) ^ rr & 0x333);
                    break;
                default:
                    h -= h + base;
                    break;
            }
            int w;
            if (rr - 1 >= 13) {
                w = rr - (h - h);
            } else {
                w = rr + h + ((base | h) ^ base & 0x34d);
            }
            base += h - base + (state + base);
            h ^= w * h ^ Integer.rotateLeft(w, h & 0x1f);
            rr = w ^ (Integer.reverseBytes(h) ^ h) + ((w | w) ^ w & 0x373);
            // Output characters fall in the printable range 32..95
            out.append((char) (((Integer.rotateLeft(h, 4) ^ base ^ rr) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Uses buckets 0..11 with values visited first to last, and each list holds rr ^ v.
     */
    public Map<Integer, List<Integer>> bucketByMod12Alt(int[] values) {
        int h = state;
        int x = Integer.reverse(h);
        int base = 130618843;
        int rr = x ^ 0x7c915db;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int shift = h & 0x1f;
            int m = base + Integer.rotateRight(h, shift);
            int w = m - ((m >>> (m & 0x1f)) + (m + h));
            int k = 2;
            switch (rr - v & 3) {
                case 0:
                    h -= Integer.reverseBytes(w) ^ h;
                    break;
                case 1:
                    h ^= w << shift ^ h - v;
                    break;
                case 2:
                    rr = h * v ^ Integer.rotateLeft(w, shift);
                    break;
                default:
                    rr -= (w + v) * 209 + (rr - state);
                    break;
            }
            int prod = h * w;
            int u = h ^ (w * state ^ prod);
            // The do-while with k = 2 runs its body twice.
            do {
                base = (rr << (u & 0x1f)) + ((u | v) ^ u & 0x231);
                u ^= rr - u;
            } while (--k > 0);
            h = rr ^ v;
            int bucket = ((Integer.rotateLeft(base, 10) - rr ^ h) & 0x7fffffff) % 12;
            List<Integer> bucketList = out.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                out.put(bucket, bucketList);
            }
            bucketList.add(h);
        }
        return out;
    }

    /**
     * Ten counters. Each of the first 64 characters adds 1 to 4 to one counter, so the total is
     * between n and 4n; a 5-character string adds 5 to 20 in all. Null or "" leaves every counter
     * at zero.
     */
    public int[] histogram(String value) {
        int rb = Integer.reverseBytes(state);
        int h = 130618826;
        int rr = rb ^ 0x7c915ca;
        if (value == null) value = "";
        int n = Math.min(value.length(), 64);
        int[] out = new int[10];
        for (int p = 0; p < n; p++) {
            char ch = value.charAt(n - 1 - p);
            int k = 4;
            int w;
            do {
                w = h + ch;
                h -= k;
            } while (--k > 0);
            h ^= ((w | w) ^ w & 0xc) + w * h;
            int q = rr + (Integer.rotateLeft(rr, ch & 0x1f) ^ ((h | ch) ^ h & 0x1e9)) ^ (h ^ w);
            rr = q ^ h - ch + (Integer.bitCount(ch) ^ h);
            out[((Integer.rotateLeft(h, 25) ^ ((q + ch) * 291 + ((q | ch) ^ q & 0xb) ^ w) ^ rr) & 0x7fffffff)
                    % 10] += (rr & 3) + 1;
        }
        return out;
    }

    /**
     * Walks the first 64 characters from last to first and cuts after a character when mixed bits
     * 0 and 2 are both clear. Pieces hold characters in that reversed order, so joining them gives
     * the first 64 characters reversed; "abc" may come back as ["cb", "a"]. No piece is empty, and
     * null or "" gives an empty list.
     */
    public List<String> splitOnMark(String value) {
        int rr = state;
        int bits = Integer.bitCount(rr);
        int base = 130619353;
        int h = bits ^ 0x7c917d9;
        if (value == null) value = "";
        int n = Math.min(value.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder piece = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = value.charAt(n - 1 - i);
            int step = (h & 0x8f ^ (h | ch)) + (base >>> (ch & 0x1f));
            int w = Integer.bitCount(base) ^ base;
            base -= w ^ (base ^ state);
            rr -= step * ch;
            int m;
            if ((rr + state) * 71 < 18) {
                m = step + (Integer.rotateLeft(base, rr & 0x1f) - (rr + ch) * 221);
                rr += (base + rr) * 989;
            } else {
                m = (rr >>> (state & 0x1f)) + base * base;
            }
            h = (Integer.highestOneBit(m) ^ m) - (m ^ state);
            piece.append(ch);
            if (((Integer.rotateLeft(base, 30) - h ^ rr) & 5) == 0) {
                out.add(piece.toString());
                piece = new StringBuilder();
            }
        }
        // A trailing piece that never hit a cut is still returned.
        if (piece.length() > 0) out.add(piece.toString());
        return out;
    }

    public int mixWithSeed(int a, int b) {
        int h = b ^ a ^ state;
        int rr = 0x7c916f4 ^ Integer.reverse(h);
        int base = (h + h) * 133;
        int gg = h - ((rr ^ base) - (h ^ a));
        int k = 3;
        switch (((gg | gg) ^ gg & 0x122) & 3) {
            case 0:
                rr += Integer.reverse(a) ^ rr;
                break;
            case 1:
                gg -= rr - base;
                break;
            case 2:
                rr = (base + a) * 607;
                break;
            default:
                rr ^= base * gg - (Integer.reverse(base) ^ rr);
                break;
        }
        // The do-while with k = 3 runs its body three times.
        do {
            base = base + ((state + rr) * 661 + Integer.rotateLeft(gg, base & 0x1f))
                    + (rr * rr - Integer.rotateRight(gg, state & 0x1f));
        } while (--k > 0);
        return Integer.rotateLeft(base - (Integer.rotateRight(base, state & 0x1f) - (a ^ gg)), 16) - rr ^ gg;
    }

    /**
     * Has the same shape as prefixKeys: the prefix and a hex suffix go on the key, while the value
     * is only converted with String.valueOf. A later entry producing an existing key replaces it.
     */
    public Map<String, String> prefixValues(Map<String, String> source, String prefix) {
        int h = state;
        int rr = Integer.reverseBytes(h);
        int base = 130618594;
        int z = rr ^ 0x7c914e2;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> en : source.entrySet()) {
            String k = String.valueOf(en.getKey());
            int hh = k.hashCode();
            int m = base + (z << (base & 0x1f) ^ (state + z) * 431);
            int w = z ^ ((m | hh) ^ m & 0x340);
            base = m - w * m;
            h += w + w ^ h - w;
            if (Integer.rotateLeft(base, h & 0x1f) > base) {
                z = w - state * w;
                base += (hh | base) ^ base & 0xbb ^ (z ^ hh);
            } else {
                z = w - ((state | base) ^ base & 0x28f);
            }
            String key = prefix + k + Integer.toHexString(Integer.rotateLeft(base, 25) ^ h ^ z);
            out.put(key, String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Only the first 64 characters count, read from index n-1 down to 0; null is read as "".
     */
    public int hashStringSeed(String value, int seed) {
        int h = seed ^ state;
        int rev = Integer.reverse(h);
        int base = 130618532;
        int rr = rev ^ 0x7c914a4;
        if (value == null) value = "";
        int n = Math.min(value.length(), 64);
        for (int p = 0; p < n; p++) {
            char ch = value.charAt(n - 1 - p);
            int x = rr ^ Integer.rotateRight(h, h & 0x1f) - (base << (base & 0x1f));
            for (int i = 0; i < 1; i++) {
                if ((x ^ x) < 28) {
                    x += h - ch - h * h;
                } else {
                    base ^= (state | h) ^ h & 0x278;
                }
            }
            int w = h ^ (h + state) * 31;
            h = w ^ w - w + (x + x) * 783;
            rr = (x ^ base) - Integer.rotateLeft(h, state & 0x1f);
        }
        return Integer.rotateLeft(base, 5) ^ h ^ rr;
    }

    /**
     * Uses the same GCD scheme as pairHash: both operands are at least 1, so the loop ends.
     */
    public long pairMix(int a, int b) {
        int x = a ^ b ^ state;
        int bits = Integer.bitCount(x);
        int base = 130618922;
        int w = x - 467615460;
        int gg = bits ^ 0x7c9162a ^ ((w | 0x7c9162a) ^ w & 0xbd);
        for (int k = 0; k < 1; k++) {
            gg ^= (w + w) * 793;
            base += base - gg;
        }
        int k = base - (gg << (state & 0x1f));
        int h = gg ^ w >> (a & 0x1f);
        Integer.bitCount(state);
        for (int j = 0; j < 4; j++) {
            k += (h + w) * 871 ^ w * w;
        }
        int e = k - (h + w);
        long s = Math.abs((long) a) + (w & 0xFF) + 1L;
        long t = Math.abs((long) b) + (e & 0xFF) + 1L;
        // Euclid's algorithm on the adjusted inputs
        while (t != 0) {
            long tmp = s % t;
            s = t;
            t = tmp;
        }
        return s ^ (w ^ Integer.rotateLeft(e, 31) + h);
    }

    public int[] mapInts(int[] values) {
        int h = state;
        int x = Integer.bitCount(h) ^ 0x7c917ad;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int j = 0; j < 4; j++) {
                x += state ^ h;
            }
            int k = (Integer.reverseBytes(v) ^ 0x7c917ad) - (x - x);
            h -= 130619309 >> (k & 0x1f) ^ Integer.rotateRight(k, h & 0x1f);
            int m = h ^ v;
            for (int j = 0; j < 3; j++) {
                if ((h + j) * 201 == 24) {
                    m -= state ^ h;
                } else {
                    h ^= (h << (j & 0x1f)) + Integer.rotateRight(130619309, m & 0x1f);
                }
            }
            x = m - (Integer.rotateRight(m, m & 0x1f) ^ 0x43351832);
            out[i] = Integer.rotateLeft(130619309, 16) - x ^ h;
        }
        return out;
    }

    /**
     * Reads characters in reverse like splitOnMark but cuts when mixed bit 2 is clear.
     */
    public List<String> splitWords(String value) {
        int h = state;
        int rr = Integer.reverseBytes(h);
        int base = 130618475;
        int gg = rr ^ 0x7c9146b;
        if (value == null) value = "";
        int n = Math.min(value.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder piece = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = value.charAt(n - 1 - i);
            int seed = base - ((gg << (state & 0x1f)) - (base + ch) * 223);
            int shift = ch & 0x1f;
            int hi = h >> shift;
            int m = seed * hi - Integer.rotateLeft(gg, hi & 0x1f);
            gg = (m >> shift) - (seed - m);
            h = (state + gg) * 855 - (gg << (m & 0x1f)) + m;
            if ((Integer.bitCount(seed) ^ seed) == ch) {
                base = gg + gg - state * h;
            } else {
                base = seed - h;
            }
            piece.append(ch);
            if (((Integer.rotateLeft(base, 3) - gg ^ h) & 4) == 0) {
                out.add(piece.toString());
                piece = new StringBuilder();
            }
        }
        if (piece.length() > 0) out.add(piece.toString());
        return out;
    }

    /**
     * Reads characters in reverse and cuts when mixed bit 2 is clear, then returns the pieces as
     * an array.
     */
    public String[] splitArray(String value) {
        int base = state;
        int x = Integer.reverse(base);
        int h = 130618714;
        int gg = x ^ 0x7c9155a;
        if (value == null) value = "";
        int n = Math.min(value.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder piece = new StringBuilder();
        for (int p = 0; p < n; p++) {
            char ch = value.charAt(n - 1 - p);
            int cnt = 3;
            do {
                if ((Integer.bitCount(state) ^ base) <= h) {
                    h += gg - h + ((h | base) ^ h & 0x30c);
                } else {
                    gg = base + gg - (h - gg);
                }
            } while (--cnt > 0);
            int m1 = h ^ gg - base - (base + gg) * 7;
            gg += m1 - base;
            base ^= (m1 >>> (state & 0x1f)) - gg * m1;
            for (int j = 0; j < 2; j++) {
                base = base - (state ^ gg) ^ gg * gg;
            }
            h = m1 ^ (gg ^ ch);
            piece.append(ch);
            if (((Integer.rotateLeft(h, 11) ^ base ^ gg) & 4) == 0) {
                out.add(piece.toString());
                piece = new StringBuilder();
            }
        }
        if (piece.length() > 0) out.add(piece.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Uses the same GCD scheme as pairHash: both operands are at least 1, so the loop ends.
     */
    public long gcdMix(int a, int b) {
        int h = a ^ b ^ state;
        int x = Integer.bitCount(h) ^ 0x7c917c7;
        int gg = (0x7c917c7 | x) ^ x & 0x179;
        int w = gg ^ (gg >>> (x & 0x1f)) + x * gg;
        int shift = a & 0x1f;
        int d = w ^ Integer.rotateRight(w, shift);
        int m1 = x ^ (x ^ h);
        int base = h * a ^ m1 >> shift;
        Integer.lowestOneBit(m1);
        for (int j = 0; j < 2; j++) {
            base -= Integer.rotateLeft(base, base & 0x1f);
        }
        long s = Math.abs((long) a) + (base & 0xFF) + 1L;
        long t = Math.abs((long) b) + (d & 0xFF) + 1L;
        // Euclid's algorithm on the adjusted inputs
        while (t != 0) {
            long tmp = s % t;
            s = t;
            t = tmp;
        }
        return s ^ (base ^ Integer.rotateLeft(d, 24) + m1);
    }

    /**
     * Unlike the other splitters, this one reads characters first to last, so joining the pieces
     * gives back the first 64 characters unchanged. A cut follows a character when the low three
     * mixed bits are all zero.
     */
    public String[] splitTokens(String value) {
        int h = state;
        int x = Integer.bitCount(h);
        int gg = 130618910;
        int m1 = x ^ 0x7c9161e;
        if (value == null) value = "";
        int n = Math.min(value.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder piece = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = value.charAt(i);
            gg += gg - m1 - ((gg | m1) ^ gg & 0x1c5);
            int t = h - ((h ^ ch) - (Integer.reverseBytes(m1) ^ h));
            for (int j = 0; j < 4; j++) {
                // m1 - m1 is 0, so this tests m1 < 0.
                if (m1 - m1 > m1) {
                    m1 -= (t ^ state) - (state + t) * 659;
                } else {
                    t ^= (t ^ gg) - ((t | m1) ^ t & 0x357);
                }
            }
            for (int j = 0; j < 2; j++) {
                int step;
                if (t >>> (m1 & 0x1f) > gg) {
                    gg = Integer.rotateRight(gg, gg & 0x1f);
                    step = t - state;
                } else {
                    step = Integer.rotateLeft(m1, state & 0x1f);
                }
                gg += step;
            }
            m1 += ((t | t) ^ t & 0x39b) - Integer.rotateLeft(gg, t & 0x1f);
            int w = t - ((Integer.bitCount(t) ^ t) + (m1 + gg));
            h = w - w ^ (m1 ^ m1);
            piece.append(ch);
            if (((Integer.rotateLeft(gg, 17) ^ h ^ m1) & 7) == 0) {
                out.add(piece.toString());
                piece = new StringBuilder();
            }
        }
        if (piece.length() > 0) out.add(piece.toString());
        return out.toArray(new String[0]);
    }

    public int mixTail(int value) {
        int h = state ^ value;
        int rr = Integer.reverseBytes(h) ^ 0x7c914bf;
        for (int r = 2; r >= 0; r--) {
            int tail = (Integer.lowestOneBit(state) ^ rr) + 130618559 * value;
            h = tail ^ Integer.rotateLeft(tail, rr & 0x1f) + ((rr | r) ^ rr & 0x30);
        }
        int m1 = (value | h) ^ h & 0xd5;
        int w = m1 ^ m1 ^ (Integer.lowestOneBit(h) ^ m1);
        int base = w - ((h >> (w & 0x1f)) + (Integer.lowestOneBit(w) ^ m1));
        int e = m1 - Integer.rotateRight(base, base & 0x1f);
        return h ^ Integer.rotateLeft(base, 11) + e;
    }
}
