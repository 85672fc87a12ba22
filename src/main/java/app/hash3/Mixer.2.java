package app.hash3;

import app.hash44.MixHasher6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Every method reads the public seed, so changing it changes all later results. Inputs are capped
 * at 32 elements, 64 characters or 16 x 16 cells, and null inputs act as empty.
 */
public final class Mixer {
    /**
     * With this default, seed & 0x1f is 1, so shifts and rotations keyed on it move by one bit.
     */
    public int seed = 314529;
    public final long salt = 971376604L;

    /**
     * Counts keys built from the first 32 strings. The LinkedHashMap keeps keys in first-seen
     * order, and a repeated key adds 1 to its count. A null array gives an empty map.
     */
    public Map<String, Integer> tallyHashedStrings(String[] strings) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 971377070;
        int mix = bitCount ^ 0x39e609ae;
        int count = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String s = strings[i];
            // A null entry hashes as 0 and contributes the empty prefix to its key.
            int h = s == null ? 0 : s.hashCode();
            int t1 = state - Integer.rotateRight(state, mix & 0x1f);
            int t2 = acc + (Integer.reverseBytes(mix) ^ mix);
            int t3 = t1 + (Integer.lowestOneBit(t2) ^ mix ^ mix * t2);
            acc = t2 + (mix ^ t2);
            if (Integer.rotateRight(t3, this.seed & 0x1f) < 15) {
                int t4 = mix + (Integer.reverse(h) ^ mix ^ mix + acc);
                mix = t4 - Integer.rotateLeft(t3, t4 & 0x1f);
            } else {
                acc += Integer.reverseBytes(mix) ^ t3;
            }
            state = t3 + ((Integer.highestOneBit(this.seed) ^ mix) - (acc + acc));
            String name = strings[i];
            // The suffix is a value in 0..31 printed as one or two hex digits, e.g. 26 gives "1a".
            // Null, empty and blank names all trim to the empty prefix, and different names can
            // yield one key: "a" with suffix 0x1a and "a1" with suffix 0xa both give "a1a".
            String key = (name == null ? "" : name.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 29) + mix ^ state) & 0x1f);
            Integer cur = freq.get(key);
            int add = 1;
            if (cur != null) {
                add = 1 + cur;
            }
            freq.put(key, add);
        }
        return freq;
    }

    /**
     * Fills out with values computed in the first loop, not the inputs, then sorts them. Only the
     * first 32 positions count, and a null array gives an empty result.
     */
    public int[] selectionSortInts(int[] in, boolean desc) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 971376887;
        int mix = reverse ^ 0x39e608f7;
        int count = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = in[i];
            int t = state + mix;
            acc -= t;
            mix = (mix ^ (t ^ v) + v * mix) - Integer.rotateRight(t, t & 0x1f);
            for (int r = 0; r < 4; r++) {
                mix = this.seed + t + (Integer.lowestOneBit(acc) ^ t);
            }
            state = t - mix * t;
            out[i] = Integer.rotateLeft(acc, 11) ^ state ^ mix;
        }
        // selection sort
        for (int i = 0; i < count; i++) {
            int k = i;
            for (int j = i + 1; j < count; j++) {
                // Strict comparison keeps the earliest of equal values as the pick; desc selects
                // the largest instead of the smallest.
                if (desc ? out[j] > out[k] : out[j] < out[k]) k = j;
            }
            // Swaps even when k == i, which leaves the array unchanged.
            int tmp = out[i];
            out[i] = out[k];
            out[k] = tmp;
        }
        return out;
    }

    /**
     * Same counting rules as tallyHashedStrings: first 32 tokens, first-seen order, trimmed name
     * plus a 0..1f hex suffix.
     */
    public Map<String, Integer> tallyShiftedHashes(String[] tokens) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 971377147;
        int mix = bitCount ^ 0x39e609fb;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = tokens[i];
            int h = s == null ? 0 : s.hashCode();
            // The product wraps on overflow and the test sees the wrapped value. A null token (h =
            // 0) makes it 0, which takes the else branch.
            if (state * h >= 14) {
                acc ^= (state | state) ^ state & 0x232;
                mix = (acc << (acc & 0x1f)) + (acc << (state & 0x1f));
            } else {
                state ^= (Integer.highestOneBit(mix) ^ state) + (Integer.highestOneBit(mix) ^ state);
            }
            int t1 = mix - (mix >> (mix & 0x1f) ^ (state + mix) * 629);
            int t2 = h * state;
            int t3 = acc + (t2 - acc * this.seed);
            acc = t3 ^ (t1 >> (this.seed & 0x1f) ^ this.seed * t3);
            mix = t1 - ((acc + t1) * 355 - (acc - acc));
            String t = tokens[i];
            String key = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 7) ^ state ^ mix) & 0x1f);
            Integer cur = out.get(key);
            int add = 1;
            if (cur != null) add = 1 + cur;
            out.put(key, add);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals y, or -1 when none
     * match or xs is null or empty; a later match overwrites an earlier one.
     */
    public int indexOfMatch(int[] xs, int y) {
        // y also seeds the state, so changing y changes every derived value, not just the target
        // being compared.
        int state = this.seed ^ y;
        int reverse = Integer.reverse(state);
        int acc = 971376705;
        int mix = reverse ^ 0x39e60841;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int x = -1;
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            for (int r = 0; r < 3; r++) {
                if (acc + r != r) {
                    state ^= (this.seed | mix) ^ mix & 0x1f0;
                } else {
                    acc += mix + state + (state ^ r);
                }
            }
            int t1 = state ^ (v + acc) * 367;
            state = t1 + (t1 + t1) * 849;
            int t2 = acc - state;
            mix = mix - ((acc | this.seed) ^ acc & 0x22a ^ (mix ^ this.seed)) ^ t2;
            int t3 = mix + acc;
            if (t3 * 953 != mix) {
                mix ^= (acc >> (this.seed & 0x1f)) - this.seed * mix;
                acc += t2 - (acc - mix);
            } else {
                acc = t3 - (state ^ mix);
            }
            if ((Integer.rotateLeft(acc, 4) + mix ^ state) == y) x = i;
        }
        return x;
    }

    /**
     * Gives one character per input character, up to 64, in reverse input order. Each is in '
     * '..'_' (32..95). Null acts as empty.
     */
    public String mixString(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 971376917;
        int mix = reverseBytes ^ 0x39e60915;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < len; j++) {
            char ch = s.charAt(len - 1 - j);
            acc = acc + mix + (acc + acc);
            Integer.rotateRight(mix, acc & 0x1f);
            int r = 4;
            do {
                acc >>>= this.seed & 0x1f;
                mix = acc * state;
            } while (--r > 0);
            if (acc + acc == state) mix = Integer.rotateLeft(mix, ch & 0x1f) ^ mix;
            state = Integer.rotateRight(acc, this.seed & 0x1f) - (acc >> (mix & 0x1f));
            // The low six bits give 0..63; adding 32 gives 32..95.
            sb.append((char) (((Integer.rotateLeft(acc, 14) ^ state ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public int[] mixIntArray(int[] in) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 971377562;
        int mix = reverseBytes ^ 0x39e60b9a;
        // Output length is min(in.length, 32); null gives an empty array.
        int count = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int[] parts = new int[2];
            int v = in[i];
            int t = mix - (acc * state - (state >> (this.seed & 0x1f)));
            parts[0] = Integer.lowestOneBit(v) ^ state;
            parts[1] = Integer.rotateLeft(state, acc & 0x1f);
            for (int r = 0; r < 2; r++) {
                state += parts[r] * acc ^ (t + state) * 11;
            }
            state ^= (state << (this.seed & 0x1f)) + (acc - t);
            mix = t ^ (Integer.bitCount(acc) ^ state) + ((t | acc) ^ t & 0x2c7);
            acc = state * state - (acc + (Integer.bitCount(v) ^ acc) - mix);
            switch (Integer.rotateLeft(mix, acc & 0x1f) & 3) {
                case 0:
                    state ^= acc + state;
                    break;
                case 1:
                    acc -= this.seed * state + (v + mix) * 107;
                    break;
                case 2:
                    acc -= state + acc;
                    break;
                case 3:
                    state += Integer.rotateRight(acc, mix & 0x1f);
                    break;
                default:
                    acc = ((acc | mix) ^ acc & 0x23) - acc * mix ^ acc;
                    break;
            }
            out[i] = Integer.rotateLeft(acc, 7) + mix ^ state;
        }
        return out;
    }

    public int mixInt(int x) {
        int v = this.seed ^ x;
        int c = Integer.bitCount(v);
        int acc = 971376654;
        int d = c ^ 0x39e6080e;
        int h = v * d;
        int thr = h - ((d | 0x39e6080e) ^ d & 0x223 ^ ((this.seed | h) ^ h & 0x9e));
        // Four passes, with i = 4, 3, 2, 1.
        int i = 4;
        do {
            if ((acc ^ i) >= thr) {
                acc -= (d ^ x) - (this.seed + d) * 695;
            } else {
                thr = d - i + Integer.rotateRight(thr, acc & 0x1f);
            }
        } while (--i > 0);
        int t = d << (acc & 0x1f) ^ acc;
        for (int k = 3; k > 0; k--) {
            t += t >> (this.seed & 0x1f);
            d -= t >>> (this.seed & 0x1f);
        }
        return Integer.rotateLeft(t + (thr + thr), 24) ^ thr ^ d;
    }

    public Map<Integer, List<Integer>> groupByBucket(int[] order) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 971376704;
        int mix = reverse ^ 0x39e60840;
        int s = order == null ? 0 : Math.min(order.length, 32);
        // TreeMap iterates buckets in ascending key order. Only buckets that received an element
        // appear.
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int k = 0; k < s; k++) {
            int v = order[k];
            int t1 = mix - v;
            acc -= t1 - (state + v) * 139;
            int d = state + (t1 + (state ^ v)) - (Integer.rotateRight(acc, v & 0x1f) + (acc + v) * 721);
            if (d * acc < acc) {
                acc += (d | d) ^ d & 0x8c;
                d += Integer.rotateRight(mix, d & 0x1f) ^ mix << (acc & 0x1f);
            } else {
                mix ^= d * d;
            }
            for (int r = 0; r < 4; r++) {
                if (d * mix == r) {
                    d ^= (this.seed ^ d) - (acc + acc) * 867;
                } else {
                    d = Integer.reverse(r) ^ acc;
                }
            }
            state = d + (d + v) * 227;
            mix -= (state >>> (this.seed & 0x1f)) - (acc + mix);
            // Clearing the sign bit keeps the remainder in 0..3; % on a negative int would give a
            // negative bucket.
            int bucket = ((Integer.rotateLeft(acc, 31) + mix ^ state) & 0x7fffffff) % 4;
            List<Integer> lst = out.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(bucket, lst);
            }
            // Stores v ^ mix using the mix just updated, not v itself. Each list keeps input
            // order.
            lst.add(v ^ mix);
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first, so each chunk's text is reversed: joining
     * the chunks gives those characters reversed. No chunk is empty, and null or empty input gives
     * an empty array.
     */
    public String[] splitTokens(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 971376842;
        int mix = bitCount ^ 0x39e608ca;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            switch ((Integer.lowestOneBit(this.seed) ^ acc) & 3) {
                case 0:
                    state -= (mix + ch) * 885;
                    break;
                case 1:
                    acc = Integer.rotateLeft(mix, ch & 0x1f);
                    break;
                case 2:
                    Integer.reverse(state);
                    break;
                case 3:
                    acc ^= Integer.rotateRight(state, mix & 0x1f);
                    break;
                default:
                    acc = Integer.rotateLeft(state, mix & 0x1f) - (Integer.lowestOneBit(this.seed) ^ state);
                    break;
            }
            mix = (acc | this.seed) ^ acc & 0x26f;
            acc = (this.seed + acc) * 677 - (acc ^ mix);
            for (int r = 0; r < 3; r++) {
                if (Integer.rotateRight(state, acc & 0x1f) <= mix) {
                    mix ^= mix - ch ^ (acc + acc) * 249;
                } else {
                    state += (state | acc) ^ state & 0x12a;
                }
            }
            state ^= mix + mix + (mix + ch);
            sb.append(ch);
            // A chunk ends after the current character when bit 0 is clear.
            if (((Integer.rotateLeft(acc, 26) + mix ^ state) & 1) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk so no character is dropped; the length check avoids
        // an empty last chunk.
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Like splitTokens: reads in reverse, so joining the parts gives the first 64 characters
     * reversed.
     */
    public List<String> splitChunks(String s) {
        int reverse = Integer.reverse(seed);
        int acc = 971377557;
        int mix = reverse ^ 0x39e60b95;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < len; k++) {
            char ch = s.charAt(len - 1 - k);
            int t1 = (acc + acc) * 551 ^ seed * acc;
            int t2 = acc - (t1 - t1 - (acc << (mix & 0x1f)));
            for (int r = 0; r < 4; r++) {
                if ((Integer.reverse(t2) ^ t1) <= 20) {
                    t2 ^= Integer.rotateRight(mix, t1 & 0x1f) + mix * ch;
                } else {
                    t2 -= (t1 | mix) ^ t1 & 0x153;
                }
            }
            acc = t2 ^ (Integer.rotateRight(mix, t1 & 0x1f) ^ mix - t2);
            sb.append(ch);
            // A chunk ends when the low three bits are all clear.
            if ((7 & (t1 ^ Integer.rotateLeft(acc, 7) + mix)) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Reads forward: joining the parts gives the first 64 characters unchanged. No part is empty.
     */
    public List<String> splitOnBit(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 971377076;
        int mix = reverseBytes ^ 0x39e609b4;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int t = mix - Integer.rotateLeft(state, state & 0x1f);
            acc ^= Integer.rotateRight(t, ch & 0x1f);
            state -= Integer.lowestOneBit(ch) ^ acc ^ t - acc;
            mix = t + acc - (state >> (state & 0x1f));
            Integer.reverseBytes(this.seed);
            Integer.lowestOneBit(ch);
            for (int r = 0; r < 4; r++) {
                state -= (state | acc) ^ state & 0x35a;
            }
            sb.append(ch);
            // Tests bit 1 only; the chunk closes when it is clear.
            if (((Integer.rotateLeft(acc, 1) ^ state ^ mix) & 2) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Returns 8 bins; null or empty input leaves all of them 0.
     */
    public int[] histogramChars(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 971377097;
        int mix = reverseBytes ^ 0x39e609c9;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] bins = new int[8];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int t = mix ^ state * mix;
            switch ((Integer.bitCount(ch) ^ acc) & 3) {
                case 0:
                    t ^= acc * acc;
                    break;
                case 1:
                    state ^= Integer.highestOneBit(ch) ^ acc;
                    break;
                case 2:
                    state -= Integer.rotateLeft(state, this.seed & 0x1f) - (t ^ acc);
                    break;
                case 3:
                    t += state - this.seed;
                    break;
                default:
                    t = acc >> (acc & 0x1f);
                    t ^= this.seed ^ acc;
                    break;
            }
            acc ^= (t | t) ^ t & 0x14a;
            for (int g = 0; g < 4; g++) {
                int u = acc - t ^ t + acc;
                acc = u ^ state ^ (Integer.reverseBytes(state) ^ u);
            }
            int orred = state | acc;
            state += (state & 0x250 ^ orred) + (orred ^ state & 0x329);
            mix = t - ((t | acc) ^ t & 0x28a ^ acc + t);
            // Clearing the sign bit keeps the bin index in 0..7. Each character adds 1 to 4, so
            // the bins sum to between len and 4 * len; 64 characters give at most 256.
            bins[((Integer.rotateLeft(acc, 17) ^ state ^ mix) & 0x7fffffff) % 8] += (mix & 3) + 1;
        }
        return bins;
    }

    /**
     * Reads at most 16 rows and 16 columns per row, in row-major order. A null row adds nothing,
     * the same as an empty one.
     */
    public long hashMatrix(int[][] m) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 971376742;
        int mix = reverseBytes ^ 0x39e60866;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = m[i][j];
                    int t = state - (Integer.bitCount(state) ^ acc);
                    state = t ^ Integer.rotateLeft(t, acc & 0x1f);
                    switch (Integer.rotateRight(mix, state & 0x1f) & 3) {
                        case 0:
                            acc ^= Integer.reverse(acc) ^ state;
                            break;
                        case 1:
                            state ^= ((mix | v) ^ mix & 0x253) + (v + acc);
                            break;
                        case 2:
                            mix += v + mix ^ (Integer.reverseBytes(acc) ^ mix);
                            break;
                        default:
                            state += mix + state;
                            break;
                    }
                    acc += acc + mix;
                    for (int r = 0; r < 3; r++) {
                        acc ^= acc ^ state ^ ((acc | acc) ^ acc & 0x1f9);
                        mix -= Integer.rotateLeft(mix, acc & 0x1f);
                    }
                }
            }
        }
        // Shift binds tighter than ^ and & tighter than ^, so this is (high << 32) ^ (acc &
        // 0xffffffffL). Masking zero-extends acc: with acc = -1 the low word becomes 0xffffffff
        // and the high word stays as computed, where a sign-extended -1 would flip all of it.
        return (long) (Integer.rotateLeft(acc, 5) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * out[i] is the running total after element i, so out[i] - out[i - 1] is minus that element's
     * step. Long arithmetic wraps silently.
     */
    public long[] cumulativeLongs(int[] xs) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 971376619;
        int mix = reverseBytes ^ 0x39e607eb;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int t = acc ^ (mix >>> (state & 0x1f) ^ (mix + acc) * 975);
            for (int k = 0; k < 3; k++) {
                int u = state ^ (t ^ t ^ (Integer.bitCount(mix) ^ t));
                state = u + (mix >> (u & 0x1f));
            }
            int shift = v & 0x1f;
            int w = (state << shift) - (t ^ t);
            acc = (Integer.reverse(v) ^ w) + (w << (w & 0x1f)) ^ state - v + (this.seed ^ mix);
            mix -= Integer.rotateLeft(acc, shift) - (Integer.reverseBytes(acc) ^ mix);
            // Packs as in hashMatrix: the high word comes from the mixed value, the low word from
            // acc zero-extended.
            total -= (long) (Integer.rotateLeft(acc, 26) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals target, or -1 if none
     * do. target also seeds the state.
     */
    public int indexOfTarget(int[] xs, int target) {
        int state = this.seed ^ target;
        int reverse = Integer.reverse(state);
        int acc = 971377200;
        int mix = reverse ^ 0x39e60a30;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int idx = -1;
        for (int g = 0; g < n; g++) {
            int v = xs[g];
            // With wrapping int arithmetic this leaves acc equal to mix, whatever acc held.
            acc += mix - acc;
            state += Integer.rotateLeft(acc, mix & 0x1f);
            if (Integer.rotateRight(acc, this.seed & 0x1f) >= state) {
                int t = Integer.reverseBytes(mix) ^ state;
                int u = state - (t + (acc + this.seed) * 313);
                state = u ^ (Integer.reverse(this.seed) ^ u);
            } else {
                mix = (acc | acc) ^ acc & 0x211;
            }
            Integer.lowestOneBit(state);
            for (int j = 0; j < 3; j++) {
                state += mix + acc ^ state >> (state & 0x1f);
            }
            mix += (v + acc) * 53 - (Integer.reverse(this.seed) ^ state);
            if ((Integer.rotateLeft(acc, 11) + mix ^ state) == target) idx = g;
        }
        return idx;
    }

    /**
     * One output character per input character, up to 64, in reverse input order, each in 32..95.
     */
    public String scrambleString(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 971376796;
        int mix = reverse ^ 0x39e6089c;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int t = acc ^ (Integer.reverseBytes(ch) ^ mix);
            if ((mix ^ state) < 9) {
                state -= Integer.rotateLeft(mix, t & 0x1f);
                mix = t + t + Integer.rotateLeft(mix, ch & 0x1f);
            } else {
                mix = (t >> (state & 0x1f)) + (Integer.bitCount(state) ^ t);
            }
            int u = state * mix - state * t ^ t;
            acc = u - (state << (ch & 0x1f) ^ u * u);
            for (int r = 3; r >= 0; r--) {
                if (((state | state) ^ state & 0x16a) >= r) {
                    state = this.seed ^ acc;
                } else {
                    mix ^= Integer.rotateLeft(state, r & 0x1f);
                }
            }
            out.append((char) (((Integer.rotateLeft(acc, 10) - mix ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    public int hashStringWithSeed(String s, int seed2) {
        // seed2 matters only through seed2 ^ seed, so two (seed2, seed) pairs with the same XOR
        // hash alike.
        int state = seed2 ^ seed;
        int reverse = Integer.reverse(state);
        int acc = 971377114;
        int mix = reverse ^ 0x39e609da;
        if (s == null) s = "";
        // Characters past the 64th are ignored, so strings sharing their first 64 characters hash
        // the same. Null hashes like the empty string.
        int len = Math.min(s.length(), 64);
        for (int k = 0; k < len; k++) {
            char c = s.charAt(len - 1 - k);
            int t1 = state ^ (seed ^ acc) ^ acc * acc;
            int t2 = t1 + ((t1 >>> (t1 & 0x1f)) + (t1 - mix));
            int t3 = mix ^ c;
            for (int round = 0; round < 4; round++) {
                t2 += t2 * acc + Integer.rotateLeft(t2, acc & 0x1f);
            }
            int t4 = t2 + ((t2 + mix) * 935 - seed * mix);
            // Subtraction binds tighter than &, so the selector is (acc - mix) & 3, in 0..3.
            switch (acc - mix & 3) {
                case 0:
                    acc = acc * mix + (acc ^ Integer.highestOneBit(c));
                    break;
                case 1:
                    mix += ((acc | t4) ^ acc & 0x14e) - t3;
                    break;
                case 2:
                    mix -= acc;
                    break;
                case 3:
                    mix ^= Integer.reverse(t4);
                    break;
                default:
                    t4 ^= t4 + acc - (t4 - c);
                    break;
            }
            state = t4 ^ (mix + acc) * 491 + (acc - mix);
        }
        return Integer.rotateLeft(acc, 6) + mix ^ state;
    }

    public int[] hashIntArray(int[] in) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 971377055;
        int mix = reverseBytes ^ 0x39e6099f;
        int s = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[s];
        for (int k = 0; k < s; k++) {
            int v = in[k];
            int shift = v & 0x1f;
            int t1 = acc - Integer.rotateRight(mix, shift);
            int t2 = t1 - ((Integer.highestOneBit(mix) ^ t1) + v * mix);
            if (((mix | mix) ^ mix & 0x374) >= t2) {
                mix = Integer.rotateRight(t2, mix & 0x1f) - (state >> shift);
                t2 = mix >>> shift;
            } else {
                state ^= state * mix;
            }
            acc = t2 - (this.seed ^ mix);
            out[k] = Integer.rotateLeft(acc, 9) - mix ^ state;
        }
        return out;
    }

    public double[] scaleDoubles(double[] in) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 971377526;
        int mix = reverseBytes ^ 0x39e60b76;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the double's bit pattern reach the mixing; inputs that
            // differ only in the high word (sign, exponent, upper mantissa) give the same xb.
            int xb = (int) Double.doubleToLongBits(in[i]);
            for (int jj = 0; jj < 2; jj++) {
                acc += (mix >>> (mix & 0x1f)) - this.seed * mix;
                mix = mix * state ^ (state + acc) * 211;
            }
            int t1 = state ^ acc + acc;
            int t2 = mix ^ Integer.reverse(mix);
            mix = t2 + t2 - (t1 & 0x2e0 ^ (t1 | t1));
            int kk = 4;
            do {
                mix -= mix ^ xb;
                state = Integer.reverseBytes(this.seed) ^ acc;
            } while (--kk > 0);
            // The multiplier is (1..128) / (|mix| + 1) and always positive, so each input keeps
            // its sign, zero stays zero and NaN stays NaN. Widening mix to double before Math.abs
            // keeps Integer.MIN_VALUE positive, and the denominator is at least 1, so it never
            // divides by zero. Example: masked value 127 with mix 0 multiplies the input by 128.
            out[i] = in[i] * (((Integer.rotateLeft(acc, 1) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Like selectionSortInts: sorts the values computed in the first loop, not the inputs.
     */
    public int[] sortIntsOrdered(int[] in, boolean desc) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 971376792;
        int mix = bitCount ^ 0x39e60898;
        int s = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[s];
        for (int i = 0; i < s; i++) {
            int v = in[i];
            acc ^= state - mix + (mix - mix);
            state += (Integer.bitCount(state) ^ acc) + (this.seed + acc);
            int z = 4;
            do {
                state += mix - acc != acc ? (state >>> (acc & 0x1f)) - (Integer.bitCount(acc) ^ state) : (mix | z) ^ mix & 0x97;
            } while (--z > 0);
            int t = mix ^ mix * state + (Integer.highestOneBit(state) ^ mix);
            mix = t - (((t | t) ^ t & 0x4b) - Integer.rotateLeft(state, state & 0x1f));
            out[i] = Integer.rotateLeft(acc, 22) ^ state ^ mix;
        }

        // selection sort
        for (int i = 0; i < s; i++) {
            int m = i;
            for (int j = i + 1; j < s; j++) {
                if (desc ? out[j] > out[m] : out[j] < out[m]) m = j;
            }
            int tmp = out[i]; out[i] = out[m]; out[m] = tmp;
        }
        return out;
    }

    public int mixValue(int x) {
        int y = seed ^ x;
        Integer.reverseBytes(y);
        int shift = x & 0x1f;
        Integer.rotateRight(y, shift);
        int base = ((y | y) ^ y & 0xd3) + (y >>> 18);
        int a = 971376818 - (base >> 18);
        // Runs once, with k = 0.
        for (int k = 0; k < 1; k++) {
            if (Integer.rotateLeft(a, k & 0x1f) == base) {
                a ^= (Integer.highestOneBit(a) ^ y) + (a << shift);
            } else {
                y -= (seed | y) ^ y & 0x203;
            }
        }
        int t = Integer.rotateLeft(base, y & 0x1f) - (y ^ y);
        return y ^ Integer.rotateLeft(Integer.reverseBytes(t) ^ y, 6) - t;
    }

    public byte[] mixBytes(byte[] in, int k) {
        // k matters only through k ^ seed.
        int state = k ^ seed;
        int bitCount = Integer.bitCount(state);
        int acc = 971377431;
        int mix = bitCount ^ 0x39e60b17;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            for (int j = 0; j < 1; j++) {
                acc -= Integer.highestOneBit(state) ^ state;
                mix = (mix & 0x277 ^ (mix | j)) + (state + mix);
            }
            mix = (state ^ acc) - (mix & 0x23e ^ (b | mix));
            int r = 2;
            do {
                if ((Integer.reverse(acc) ^ mix) >= r) {
                    state = (acc + mix) * 963;
                } else {
                    state -= Integer.highestOneBit(mix) ^ acc;
                }
            } while (--r > 0);
            acc = mix + state ^ (seed + state) * 913;
            state += Integer.reverseBytes(mix) ^ mix;
            // The cast keeps only the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(acc, 31) + mix ^ state);
        }
        return out;
    }

    /**
     * One output character per input character, up to 64, in reverse input order, each in 32..95.
     */
    public String scrambleText(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 971376711;
        int mix = reverseBytes ^ 0x39e60847;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            for (int j = 0; j < 2; j++) {
                if (mix * j < j) {
                    acc ^= (acc << (acc & 0x1f)) + ((mix | c) ^ mix & 0xdb);
                } else {
                    state ^= Integer.rotateLeft(mix, j & 0x1f) + (mix + j);
                }
            }
            int t = state - c ^ acc;
            state = Integer.highestOneBit(t) ^ mix;
            acc = t - ((mix ^ mix) - (mix ^ state));
            sb.append((char) (((Integer.rotateLeft(acc, 1) + mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public long mixPairGcd(int x, int y) {
        int state = x ^ y ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 971376742;
        int mix = reverseBytes ^ 0x39e60866;
        int t1 = state - Integer.rotateRight(mix, seed & 0x1f);
        int t2 = t1 ^ (Integer.rotateLeft(mix, mix & 0x1f) ^ ((t1 | x) ^ t1 & 0x3e2));
        if (((mix | t2) ^ mix & 0x37a) < 1) {
            acc = mix - x;
        } else {
            mix += (mix | 1) ^ mix & 0x1e8;
        }
        int t3 = mix ^ mix + x - (acc >> (acc & 0x1f));
        int t4 = t2 + (t2 * t2 + (t3 ^ t2)) ^ t3 + x;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // the 0..255 offset plus 1 makes both operands at least 1, so the loop runs at least once
        // and ends with a gcd of at least 1.
        long u = Math.abs((long) x) + (t4 & 0xff) + 1L;
        long w = Math.abs((long) y) + (acc & 0xff) + 1L;
        // Euclid's algorithm
        while (w != 0L) {
            // Example: u = 12, w = 18 steps through (18, 12), (12, 6), (6, 0) and leaves u = 6.
            long r = u % w;
            u = w;
            w = r;
        }
        // The int on the right is sign-extended to long, so a negative value also flips the upper
        // 32 bits of the gcd.
        return u ^ (t4 ^ Integer.rotateLeft(acc, 9) - t3);
    }

    /**
     * Fills out with computed values for up to 32 positions, then sorts them by insertion.
     */
    public int[] insertionSortInts(int[] in, boolean desc) {
        int state = this.seed;
        Integer.reverseBytes(state);
        int count = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = in[i];
            int high = state >>> 28;
            int t = state ^ high + high;
            for (int r = 0; r < 3; r++) {
                high ^= (0x39e6091c ^ Integer.reverse(971376924)) + 1942753848;
            }
            state = t - -693961968;
            out[i] = state ^ Integer.rotateLeft(971376924, 10) + high;
        }
        // insertion sort
        for (int i = 1; i < count; i++) {
            int key = out[i];
            int j;
            // j >= 0 is tested first so out[-1] is never read. The strict comparison stops at
            // equal keys, so equal values keep their relative order.
            for (j = i - 1; j >= 0 && (desc ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Same counting rules as tallyHashedStrings with its own mixing; keys are trimmed names plus a
     * 0..1f hex suffix.
     */
    public Map<String, Integer> tallyByteSwappedHashes(String[] strings) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 971376771;
        int mix = reverseBytes ^ 0x39e60883;
        int count = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String s = strings[i];
            int h = s == null ? 0 : s.hashCode();
            int t1 = mix ^ acc * state - (this.seed ^ acc);
            int rotated;
            if (Integer.rotateRight(t1, t1 & 0x1f) < h) {
                state ^= Integer.bitCount(h) ^ state;
                rotated = Integer.rotateRight(state, this.seed & 0x1f);
            } else {
                rotated = acc << (acc & 0x1f);
            }
            int t2 = acc ^ rotated;
            mix = t1 ^ (t2 ^ state);
            int t3 = t2 + (mix * mix ^ this.seed * state);
            state = state ^ mix ^ (Integer.reverse(t3) ^ state);
            acc = t3 + (Integer.rotateRight(mix, mix & 0x1f) ^ mix - this.seed);
            String name = strings[i];
            String key = (name == null ? "" : name.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 2) - mix ^ state) & 0x1f);
            Integer cur = freq.get(key);
            int add = 1;
            if (cur != null) add = 1 + cur;
            freq.put(key, add);
        }
        return freq;
    }

    /**
     * Same counting rules as tallyHashedStrings with its own mixing.
     */
    public Map<String, Integer> tallyReversedHashes(String[] strings) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 971376902;
        int mix = reverse ^ 0x39e60906;
        int count = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String s = strings[i];
            int h = s == null ? 0 : s.hashCode();
            int[] parts = new int[3];
            acc += mix ^ mix ^ (state + this.seed) * 301;
            parts[0] = mix >>> (h & 0x1f);
            parts[1] = acc * acc;
            parts[2] = (this.seed + acc) * 169;
            for (int r = 0; r < 3; r++) {
                mix += state << (parts[r] & 0x1f);
            }
            int t = (acc | mix) ^ acc & 0x208;
            mix += ((h | mix) ^ mix & 0x33c) + (acc ^ mix);
            state = t + (acc + this.seed - (t - this.seed));
            String name = strings[i];
            String key = (name == null ? "" : name.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 2) - mix ^ state) & 0x1f);
            Integer cur = freq.get(key);
            int add = 1;
            if (cur != null) add = 1 + cur;
            freq.put(key, add);
        }
        return freq;
    }

    public long gcdMixLong(int x, int y) {
        int r = x ^ y ^ this.seed;
        int k = Integer.reverse(r) ^ 0x39e609a2;
        Integer.rotateLeft(971377058, k & 0x1f);
        for (int i = 0; i < 2; i++) {
            k ^= 971377058 * r;
        }
        int a = r ^ (r + r ^ (k + this.seed) * 471);
        int c = 971377058 - (Integer.reverseBytes(this.seed) ^ 0x39e609a2);
        int acc = k + (k >> (c & 0x1f));
        int b = c + (a - a);
        long u = Math.abs((long) x) + (a & 0xff) + 1L;
        long ym = Math.abs((long) y) + (b & 0xff) + 1L;
        // Euclid's algorithm
        while (ym != 0L) {
            long tmp = u % ym;
            u = ym;
            ym = tmp;
        }
        return u ^ (a ^ Integer.rotateLeft(b, 19) ^ acc);
    }

    /**
     * count is clamped to 0..64, and a negative count gives an empty list. index runs from n - 1
     * down to 0.
     */
    public List<Long> buildLongList(int count) {
        int state = this.seed ^ count;
        int mix = Integer.reverseBytes(state) ^ 0x39e60915;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int k = 0; k < n; k++) {
            int index = n - 1 - k;
            int t = mix - (Integer.highestOneBit(index) ^ state);
            for (int j = 0; j < 3; j++) {
                if ((state + state) * 679 >= t) {
                    state = t * this.seed - (this.seed + 971376917);
                } else {
                    t -= t - this.seed;
                }
            }
            int u = 0x39e60915 ^ index ^ (Integer.bitCount(this.seed) ^ t);
            mix = t - ((t ^ this.seed) - (u ^ 0x39e60915)) ^ u - this.seed - (Integer.reverse(u) ^ 0x39e60915);
            state = u + (Integer.reverse(this.seed) ^ u);
            // The low word comes from a constant, so every element shares its low 32 bits and only
            // the high word varies.
            out.add((long) (Integer.rotateLeft(971376917, 24) + mix ^ state) << 32 ^ 971376917 & 0xffffffffL);
        }
        return out;
    }

    /**
     * count is clamped to 0..64. index runs from total - 1 down to 0.
     */
    public List<Long> buildLongSequence(int count) {
        int state = seed ^ count;
        int bitCount = Integer.bitCount(state);
        int acc = 971377488;
        int mix = bitCount ^ 0x39e60b50;
        List<Long> out = new ArrayList<>();
        int total = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < total; idx++) {
            int index = total - 1 - idx;
            int t = state ^ (acc ^ state) + ((state | index) ^ state & 0x392) ^ ((index + mix) * 753 ^ Integer.rotateLeft(acc, acc & 0x1f));
            for (int c = 0; c < 3; c++) {
                if (acc + mix != acc) {
                    acc ^= (acc | mix) ^ acc & 0x1e;
                } else {
                    mix = mix * acc ^ t + acc;
                }
            }
            int u = mix - acc;
            state = t + ((seed + u) * 403 - Integer.rotateLeft(acc, acc & 0x1f));
            mix = u + (Integer.rotateRight(u, u & 0x1f) - (seed ^ acc));
            out.add((long) (Integer.rotateLeft(acc, 31) + mix ^ state) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * One output character per input character, up to 64, in input order, each in 32..95.
     */
    public String scrambleChars(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 971376797;
        int mix = reverseBytes ^ 0x39e6089d;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int t = mix + (Integer.bitCount(c) ^ mix ^ (state ^ c));
            int g;
            switch (state - t & 3) {
                case 0:
                    g = t + (((state | t) ^ state & 0x204) + (state + t));
                    break;
                case 1:
                    g = t ^ t;
                    break;
                case 2:
                    g = t - (this.seed ^ t);
                    break;
                default:
                    g = this.seed * t - (acc << (c & 0x1f)) ^ t;
                    break;
            }
            int shift = acc & 0x1f;
            int w = g - (g >> shift);
            state = this.seed + w;
            acc += Integer.rotateLeft(acc, shift);
            mix = (Integer.lowestOneBit(acc) ^ state) + w;
            out.append((char) (((Integer.rotateLeft(acc, 24) + mix ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    public Map<Integer, List<Integer>> groupByModulo(int[] order) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 971377102;
        int mix = bitCount ^ 0x39e609ce;
        int d = order == null ? 0 : Math.min(order.length, 32);
        // LinkedHashMap keeps buckets in the order they first appear, not sorted as in
        // groupByBucket.
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int g = 0; g < d; g++) {
            int h = order[g];
            int t = (mix ^ h) - (state & 0x39 ^ (state | acc));
            // This always leaves mix equal to seed, whatever it held before.
            mix -= mix - this.seed;
            for (int n = 0; n < 3; n++) {
                t = t - (Integer.bitCount(mix) ^ mix) ^ Integer.rotateLeft(acc, mix & 0x1f) + (acc + acc);
            }
            state = t >>> (mix & 0x1f) ^ t;
            acc = acc * mix + ((state | h) ^ state & 0x29a);
            // Clearing the sign bit keeps the bucket in 0..3.
            int bucket = ((Integer.rotateLeft(acc, 29) - mix ^ state) & 0x7fffffff) % 4;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Stores h ^ mix; since mix equals seed here, that is h ^ seed. Each list keeps input
            // order.
            list.add(h ^ mix);
        }
        return map;
    }

    public int[] mixIntSequence(int[] nums) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 971377590;
        int mix = bitCount ^ 0x39e60bb6;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] outArr = new int[n];
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            acc += (mix | v) ^ mix & 0x5f;
            switch (mix >>> (mix & 0x1f) & 3) {
                case 0: {
                    int shift = v & 0x1f;
                    int rotated = Integer.rotateRight(mix, shift);
                    mix += Integer.rotateRight(mix, shift) ^ rotated;
                    break;
                }
                case 1:
                    mix -= ((acc | state) ^ acc & 0x1b7) + ((v | state) ^ state & 0xa9);
                    break;
                default:
                    state -= acc << (this.seed & 0x1f);
                    break;
            }
            int t = state * mix;
            state = t ^ Integer.reverse(t);
            outArr[i] = Integer.rotateLeft(acc, 29) - mix ^ state;
        }
        return outArr;
    }

    /**
     * Totals combine by XOR, so out[j] ^ out[j - 1] recovers step j.
     */
    public long[] cumulativeHashes(int[] order) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 971377498;
        int mix = bitCount ^ 0x39e60b5a;
        int n = order == null ? 0 : Math.min(order.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int j = 0; j < n; j++) {
            int v = order[j];
            mix -= state - state;
            // XOR with acc cancels the old value, so acc becomes the byte-swapped v.
            acc ^= Integer.reverseBytes(v) ^ acc;
            int t = Integer.lowestOneBit(mix) ^ acc;
            state = state * state ^ t + (acc + this.seed) * 75;
            if (Integer.rotateRight(mix, this.seed & 0x1f) == v) {
                mix += mix - state + Integer.rotateRight(acc, state & 0x1f);
                acc ^= mix;
            } else {
                // XOR with itself sets state to 0.
                state ^= state;
            }
            int r = 3;
            do {
                if ((Integer.lowestOneBit(r) ^ acc) <= r) {
                    acc += state + v;
                } else {
                    state -= acc << (mix & 0x1f);
                }
            } while (--r > 0);
            total ^= (long) (Integer.rotateLeft(acc, 22) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[j] = total;
        }
        return out;
    }

    public int hashStringFrom(String s, int seedVal) {
        int k = seedVal ^ this.seed;
        int bitCount = Integer.bitCount(k);
        int acc = 971376975;
        int m = bitCount ^ 0x39e6094f;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            if ((Integer.reverseBytes(m) ^ m) > k) {
                m = k - this.seed;
                k += (m >> (m & 0x1f)) - (acc + m);
            } else {
                acc ^= m << (k & 0x1f) ^ ((acc | acc) ^ acc & 0x307);
            }
            switch (Integer.rotateRight(acc, k & 0x1f) & 3) {
                case 0:
                    acc += Integer.rotateRight(k, ch & 0x1f);
                    break;
                case 1:
                    m ^= (acc + ch) * 651 ^ (Integer.bitCount(this.seed) ^ acc);
                    break;
                case 2:
                    m -= m + this.seed - ((this.seed | acc) ^ acc & 0x1c8);
                    break;
                default:
                    m += Integer.rotateRight(m, ch & 0x1f);
                    break;
            }
            k = this.seed + m - (acc - m);
            m = acc - ch;
        }
        return Integer.rotateLeft(acc, 24) + m ^ k;
    }

    public int mixPair(int x, int y) {
        // Both arguments enter only through x ^ y, so mixPair(x, y) equals mixPair(y, x), and
        // every pair with x == y gives the same result.
        int h = x ^ y ^ seed;
        int c = ((Integer.reverseBytes(h) ^ 0x39e60822) + 971376674) * 517;
        int a = h ^ 971376674 - h;
        int b = a + (Integer.rotateRight(a, c & 0x1f) + (Integer.lowestOneBit(a) ^ c));
        int d = 0x39e60822 ^ b >> 2;
        int e = b - (c >> (b & 0x1f));
        if ((Integer.lowestOneBit(c) ^ c) != d) {
            d = ((d ^ d >> (e & 0x1f)) + e) * 189;
        } else {
            c = e - c;
        }
        return e ^ Integer.rotateLeft(d, 6) + c;
    }

    public int[] transformArray(int[] order) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 971377410;
        int mix = bitCount ^ 0x39e60b02;
        int n = order == null ? 0 : Math.min(order.length, 32);
        int[] out = new int[n];

        for (int k = 0; k < n; k++) {
            int v = order[k];
            int shift = v & 0x1f;
            int m = v | mix;
            int a = state + ((mix >>> shift) + (mix & 0xd5 ^ m));
            switch ((mix ^ acc) & 3) {
                case 0:
                    a -= Integer.rotateLeft(a, shift) + (Integer.lowestOneBit(mix) ^ mix);
                    break;
                case 1:
                    mix -= (mix + a) * 951 + (acc >> (mix & 0x1f));
                    break;
                default:
                    a = mix & 0x8b ^ m;
                    break;
            }
            mix = mix + acc + (acc ^ acc);
            acc -= mix << shift;
            state = a - mix - ((this.seed | acc) ^ acc & 0xaa);
            out[k] = Integer.rotateLeft(acc, 29) + mix ^ state;
        }
        return out;
    }

    public byte[] encodeBytes(byte[] in, int k) {
        // k matters only through k ^ seed.
        int reverseBytes = Integer.reverseBytes(k ^ seed);
        int acc = 971377429;
        int mix = reverseBytes ^ 0x39e60b15;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            Integer.reverseBytes(in[i]);
            int[] parts = new int[3];
            int t = acc + acc;
            acc -= acc * t;
            parts[0] = (acc | t) ^ acc & 0x3da;
            parts[1] = acc + t;
            parts[2] = (acc + mix) * 451;
            for (int j = 0; j < 3; j++) {
                t = Integer.reverse(parts[j]) ^ mix;
            }
            // The cast keeps only the low 8 bits.
            out[i] = (byte) (t ^ Integer.rotateLeft(acc, 26) - mix);
        }
        return out;
    }

    public long hashLongs(long[] order) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 971377474;
        int mix = bitCount ^ 0x39e60b42;
        int n = order == null ? 0 : Math.min(order.length, 32);
        for (int i = 0; i < n; i++) {
            // Takes the first n elements from last to first; reordering them changes the hash.
            long lc = order[n - 1 - i];
            // Folds the long to 32 bits by XOR of its halves, so values with equal half-XOR fold
            // alike; e.g. 0x0000000100000001L and 0L both give 0.
            int k = (int) (lc ^ lc >>> 32);
            if ((Integer.reverse(acc) ^ acc) == state) {
                state += state + state;
            } else {
                acc = (acc + state) * 29 + (Integer.reverse(this.seed) ^ mix);
            }
            mix = state + state - (this.seed ^ acc);
            state = (mix | acc) ^ mix & 0x98;
            int t = acc - (mix - k + Integer.rotateLeft(acc, state & 0x1f));
            acc = t + mix * t;
            switch ((mix + state) * 829 & 3) {
                case 0:
                    mix ^= state ^ acc ^ (mix ^ state);
                    break;
                case 1:
                    acc -= (acc + acc) * 987;
                    break;
                case 2:
                    mix = (k + acc) * 57 - (mix ^ mix);
                    break;
                default:
                    acc ^= ((acc | acc) ^ acc & 0x3c7) - (mix >> (this.seed & 0x1f));
                    break;
            }
        }
        return (long) (Integer.rotateLeft(acc, 12) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    public long hashLongSequence(long[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 971376691;
        int mix = reverse ^ 0x39e60833;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[i];
            // Same fold as a half-XOR: 0x0000000100000001L and 0L give the same folded value.
            int folded = (int) (value ^ value >>> 32);
            int t = (acc ^ acc * state) - Integer.rotateRight(state, this.seed & 0x1f);
            for (int r = 0; r < 3; r++) {
                mix = mix ^ state ^ state - r;
            }
            acc = t ^ state - folded - (mix + state) * 575;
        }
        return (long) (Integer.rotateLeft(acc, 25) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Reads in reverse, so joining the parts gives the first 64 characters reversed.
     */
    public List<String> splitOnLowBit(String s) {
        int bitCount = Integer.bitCount(seed);
        int acc = 971377491;
        int mix = bitCount ^ 0x39e60b53;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int t1 = mix + acc * acc;
            mix = t1 + (Integer.bitCount(ch) ^ t1);
            int shift = acc & 0x1f;
            int t2 = Integer.rotateLeft(mix, shift) ^ acc << shift;
            int t3 = t2 ^ Integer.rotateLeft(acc, t2 & 0x1f);
            int r = 2;
            do {
                acc -= ((mix | ch) ^ mix & 0x12) - (mix + acc);
                mix -= (mix + acc) * 517;
            } while (--r > 0);
            sb.append(ch);
            // A chunk ends when bit 0 is clear.
            if (((Integer.rotateLeft(acc, 3) - mix ^ t3) & 1) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Rows are read top to bottom, but each row's first 16 columns right to left.
     */
    public long hashMatrixReversed(int[][] m) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 971376987;
        int mix = reverse ^ 0x39e6095b;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // cols - 1 - j walks the capped row backward; columns past the 16th are never
                    // read.
                    int v = m[i][cols - 1 - j];
                    int t1 = mix ^ (Integer.reverseBytes(v) ^ state);
                    state += Integer.bitCount(v) ^ acc ^ (this.seed ^ t1);
                    int t2 = t1 ^ state * t1 - (state ^ acc);
                    switch (Integer.rotateLeft(t2, t2 & 0x1f) & 3) {
                        case 0:
                            break;
                        case 1:
                            Integer.highestOneBit(acc);
                            break;
                        case 2:
                            acc += t2 ^ Integer.bitCount(this.seed);
                            break;
                        case 3:
                            break;
                        default:
                            state += state >>> (acc & 0x1f);
                            break;
                    }
                    mix = Integer.reverseBytes(this.seed) ^ acc;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 15) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    public Map<Integer, List<Integer>> groupIntoBuckets(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 971377238;
        int mix = bitCount ^ 0x39e60a56;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap keeps keys ascending, so buckets come out as 0..13 in order, skipping empty
        // ones.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            acc = (acc + mix) * 255;
            int t = state - (state + this.seed) * 727;
            switch (mix - this.seed & 3) {
                case 0:
                    mix = this.seed + t;
                    break;
                case 1:
                    t = mix * v ^ this.seed + mix;
                    break;
                default:
                    acc ^= ((mix | acc) ^ mix & 0x1d9) - (this.seed + mix);
                    break;
            }
            for (int r = 3; r >= 0; r--) {
                acc = (acc + mix) * 143 ^ (Integer.lowestOneBit(r) ^ mix ^ this.seed * t);
            }
            int u = mix ^ v;
            state = t ^ (v ^ acc) + u;
            // Clearing the sign bit keeps the bucket in 0..13.
            int bucket = ((Integer.rotateLeft(acc, 2) + mix ^ state) & 0x7fffffff) % 14;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Stores mix ^ v rather than v.
            list.add(u);
        }
        return map;
    }

    /**
     * Reads forward: joining the parts gives the first 64 characters unchanged.
     */
    public List<String> splitOnBitPair(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 971376812;
        int mix = bitCount ^ 0x39e608ac;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            state = state * mix ^ (mix ^ Integer.reverseBytes(mix));
            int t = Integer.reverseBytes(state) ^ acc;
            mix = t + (((acc | t) ^ acc & 0x1cd) + (Integer.lowestOneBit(0) ^ acc));
            int u = acc * state;
            for (int r = 2; r >= 0; r--) {
                // With wrapping int arithmetic, u + u == u holds only when u is 0.
                if (u + u == u) {
                    u += u - state;
                } else {
                    u ^= u - r;
                }
            }
            acc = u - (mix - state ^ Integer.rotateLeft(u, this.seed & 0x1f));
            sb.append(ch);
            // A chunk ends only when bits 1 and 2 are both clear.
            if (((Integer.rotateLeft(acc, 30) - mix ^ state) & 6) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Same counting rules as tallyHashedStrings with its own mixing.
     */
    public Map<String, Integer> tallyRotatedHashes(String[] strings) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 971376732;
        int mix = reverse ^ 0x39e6085c;
        int count = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String s = strings[i];
            int h = s == null ? 0 : s.hashCode();
            int t;
            if (mix * mix == 13) {
                t = mix - (h * mix - (acc ^ mix));
                state ^= t - t;
            } else {
                t = (mix + h) * 491;
            }
            mix = Integer.rotateLeft(state, t - (t ^ acc ^ Integer.rotateLeft(state, t & 0x1f)) & 0x1f);
            acc -= mix - this.seed + ((this.seed | mix) ^ mix & 0xc);
            String name = strings[i];
            String key = (name == null ? "" : name.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 12) ^ state ^ mix) & 0x1f);
            Integer cur = freq.get(key);
            int add = 1;
            if (cur != null) add = 1 + cur;
            freq.put(key, add);
        }
        return freq;
    }

    public long mixGcdLong(int x, int y) {
        int state = x ^ y ^ this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 971376976;
        int mix = bitCount ^ 0x39e60950;
        for (int r = 0; r < 2; r++) {
            mix += mix + acc + (acc - mix);
            acc += Integer.reverse(mix) ^ acc;
        }
        int t1 = state ^ acc - acc;
        int t2 = t1 ^ (t1 ^ this.seed) + (mix - t1);
        Integer.bitCount(this.seed);
        int t3 = (this.seed | acc) ^ acc & 0x376;
        int t4 = acc - (t3 ^ t3);
        switch ((Integer.reverse(t4) ^ t2) & 3) {
            case 0:
                t2 += t3 + x ^ (Integer.reverseBytes(t4) ^ t4);
                break;
            case 1:
                t4 = Integer.highestOneBit(t2) ^ t3;
                break;
            case 2:
                t4 -= Integer.reverseBytes(t3) ^ t2;
                break;
            case 3:
                t3 -= (t3 | t3) ^ t3 & 0xb9;
                break;
            default:
                t3 >>= t2 & 0x1f;
                break;
        }
        long u = Math.abs((long) x) + (t2 & 0xff) + 1L;
        long w = Math.abs((long) y) + (t4 & 0xff) + 1L;
        // Euclid's algorithm
        while (w != 0L) {
            long r = u % w;
            u = w;
            w = r;
        }
        return u ^ (t2 ^ Integer.rotateLeft(t4, 15) - t3);
    }

    public int mixExternal(int x) {
        // Builds a new MixHasher6 on each call; x reaches the result only through its hash.
        int state = new MixHasher6().hash(x) ^ seed;
        int mix = Integer.bitCount(state) ^ 0x39e60baa;
        int t = mix - (mix - state);
        for (int r = 0; r < 2; r++) {
            t += Integer.rotateRight(t, 10) - state * 971377578;
        }
        int u = t - (state + 971377578) * 793;
        int w = 971377578 - ((Integer.lowestOneBit(seed) ^ 0x39e60baa) + ((seed | u) ^ u & 0x388));
        return state ^ Integer.rotateLeft(w - Integer.rotateLeft(w, state & 0x1f), 15) - u;
    }
}
