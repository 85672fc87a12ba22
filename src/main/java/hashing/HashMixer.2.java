package hashing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import mixing.IntHasher;

/**
 * All working state is local, so results depend only on the arguments and seed, plus
 * IntHasher.hashInt for mixHashed. Inputs are capped at 32 elements, 64 chars or counts, or 16 by
 * 16 matrix cells, and null behaves like empty.
 */
public final class HashMixer {
    /**
     * Public and mutable: every method reads it at call time, so changing it changes all later
     * results. Nothing here writes it.
     */
    public int seed = 44970;
    public final long salt;

    public HashMixer() {
        salt = 348754571L;
    }

    public List<Long> generateLongs(int count) {
        // The raw count, not the capped n, seeds the mix, so counts 64 and 100 both give 64
        // elements but with different values.
        int mix = seed ^ count;
        Integer.bitCount(mix);
        List<Long> out = new ArrayList<>();
        // A negative count gives an empty list and counts above 64 are capped; the list holds
        // exactly n elements.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int next = mix + (348755208 + mix) * 715;
            int product = seed * next;
            mix = next ^ product;
            // `<<` binds tighter than `^`, and `&` binds tighter than `^`. So the mixed int fills
            // the high 32 bits and the low 32 bits are always the constant 348755208, the same in
            // every element. The cast sign-extends, but the shift pushes those extension bits out
            // of the long.
            out.add((long) (product ^ (Integer.rotateLeft(348755208, 30) ^ mix)) << 32 ^ 348755208 & 0xffffffffL);
        }
        return out;
    }

    public int[] mixAndSortInts(int[] values, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 348755544;
        int pol = bits ^ 0x14c99658;
        int n;
        // A null array gives an empty result, and only the first 32 elements are read. The result
        // length is min(length, 32).
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int cur = seed;
            // Java uses only the low five bits of an int shift count, so the mask just makes the
            // 0..31 range explicit.
            state ^= (acc >> (cur & 0x1f)) + pol * v;
            // `-` binds tighter than `^`, so t = pol ^ ((pol >>> s) - (reverseBytes(state) ^
            // pol)).
            int t = pol ^ (pol >>> (v & 0x1f)) - (Integer.reverseBytes(state) ^ pol);
            acc = (acc + (cur + acc ^ acc + v) + v) * 777;
            if (Integer.rotateLeft(acc, seed & 0x1f) < t) {
                // t - (t - v) equals v even when the subtraction wraps, so this branch sets t to
                // the input value.
                t -= t - v;
                acc = Integer.rotateRight(t, seed & 0x1f);
            } else {
                // (t ^ t) is zero, so this adds t, shifted left by seed's low five bits, to state.
                state -= (t ^ t) - (t << (seed & 0x1f));
            }
            pol = t + (acc * state - ((v | t) ^ t & 0x10b));
            // Each element also depends on state carried from earlier elements, and sorting
            // applies to these mixed values, not the inputs.
            res[i] = Integer.rotateLeft(acc, 27) ^ state ^ pol;
        }
        // insertion sort, descending when requested
        for (int j = 1; j < n; j++) {
            int key = res[j];
            int k;
            // The strict comparison stops at an equal key, so equal values keep their order and
            // are not shifted. For example, ascending [3, 1, 2] becomes [1, 3, 2] after j = 1 and
            // [1, 2, 3] after j = 2.
            for (k = j - 1; k >= 0 && (descending ? res[k] < key : res[k] > key); k--) {
                res[k + 1] = res[k];
            }
            // The loop exits one slot below where key belongs (at -1 when key becomes first), so
            // the increment gives the insertion index.
            k++;
            res[k] = key;
        }
        return res;
    }

    public int[] scrambleSortInts(int[] values, boolean descending) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 348755327;
        int pol = rev ^ 0x14c9957f;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            state -= (acc | state) ^ acc & 0xd9;
            pol ^= (state + state) * 671 ^ ((pol | pol) ^ pol & 0x21b);
            int t = acc * pol ^ pol * state;
            for (int r = 0; r < 3; r++) {
                pol -= (pol << (pol & 0x1f)) + (state >> (seed & 0x1f));
            }
            acc = t ^ (seed ^ pol);
            res[i] = Integer.rotateLeft(acc, 7) - pol ^ state;
        }
        // insertion sort, descending when requested
        for (int j = 1; j < n; j++) {
            // This is the same stable insertion sort as in mixAndSortInts, run on the mixed values
            // rather than the inputs.
            int key = res[j];
            int k;
            for (k = j - 1; k >= 0 && (descending ? res[k] < key : res[k] > key); k--) {
                res[k + 1] = res[k];
            }
            k++;
            res[k] = key;
        }
        return res;
    }

    public List<String> splitChunks(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 348755070;
        int pol = bits ^ 0x14c9947e;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Reads the first limit chars back to front, so the chunks rejoin to those chars
            // reversed; "abc" always rejoins to "cba".
            char raw = s.charAt(limit - 1 - i);
            int twice = state + state;
            int t = pol - (state - pol - twice * 885);
            if (t * state > t) {
                t = t - (t + t) - twice * 787;
            } else {
                state -= seed ^ t;
            }
            int u = acc ^ (state ^ t);
            int cur = seed;
            pol = t - (u + cur) * 349;
            acc = u ^ (cur + state) * 349;
            state = pol - state;
            sb.append(raw);
            // A chunk closes after the current char when bit 2 of the mixed value is clear. The
            // char is appended first, so no chunk is ever empty.
            if (((Integer.rotateLeft(acc, 12) ^ state ^ pol) & 4) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    public int mixInt(int v) {
        int acc = seed ^ v;
        int rev = Integer.reverse(acc);
        int pol = 348754680;
        int mode = rev ^ 0x14c992f8;
        int state = seed;
        // `>>>` binds tighter than `&`, so sel is two bits of mode after an unsigned shift and is
        // always 0..3.
        int sel = mode >>> (state & 0x1f) & 3;
        if (sel != 0) {
            int t;
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        mode ^= acc * 348754680;
                    } else {
                        mode += (0x14c992f8 | v) ^ 0x268 ^ mode - v;
                    }
                } else {
                    t = mode - 348754680 ^ ((0x14c992f8 | v) ^ 0x90);
                    pol = 348754680 - t;
                }
            } else {
                t = Integer.rotateRight(mode, 24);
                pol = 348754680 - t;
            }
        } else {
            acc = acc & 0x6f ^ (acc | acc) ^ (state + acc) * 149;
        }
        int shift = mode & 0x1f;
        // The arithmetic shift copies the sign bit, so a negative acc fills with ones.
        int shifted = acc >> shift;
        int r = Integer.rotateLeft(pol, v & 0x1f) ^ shifted;
        int w = Integer.rotateRight(mode, shift) - (mode ^ r);
        int q = r - (r + v) * 577;
        for (int k = 0; k < 4; k++) {
            int t = w + (acc + v - ((w | q) ^ w & 0x3d));
            w = t & 0x8e ^ (seed | t);
        }
        return Integer.rotateLeft(q, 29) ^ acc ^ w;
    }

    public Map<String, String> prefixEntries(Map<String, String> src, String pfx) {
        int state = seed;
        int pol = 0x14c99391 ^ Integer.bitCount(state);
        // The LinkedHashMap keeps the source's iteration order. If two generated keys coincide,
        // the later value replaces the earlier one but keeps the first position.
        Map<String, String> out = new LinkedHashMap<>();
        // A null source yields a new empty map, and a null prefix acts as "".
        if (src == null) return out;
        String p = (pfx == null) ? "" : pfx;
        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode is always called
            // on a non-null string.
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            int h = (state | hash) ^ state & 0x291;
            if ((pol ^ pol) != pol) {
                int t = (seed | state) ^ state & 0x135;
                h = t - ((pol + pol) * 287 + (t + state));
            } else {
                state += state - state;
            }
            int acc = h - h * pol;
            int[] parts = {(state | pol) ^ state & 0x11c, pol >> (seed & 0x1f), (state + pol) * 331};
            for (int j = 0; j < 3; j++) {
                acc += Integer.lowestOneBit(parts[j]) ^ acc;
            }
            int fin = acc + (Integer.rotateRight(pol, acc & 0x1f) ^ (Integer.reverseBytes(pol) ^ state));
            // state - (hash + state) is -hash with wrapping, so the tag below and the next entry
            // both start from this key's negated hash. A key "a" (hash 97) leaves state at -97.
            state -= hash + state;
            // toHexString prints the unsigned value in lowercase with no leading zeros, so the
            // suffix is 1 to 8 hex digits. Values pass through String.valueOf, which turns null
            // into "null".
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(fin, 10) + pol ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    public int[] selectionSortInts(int[] values, boolean descending) {
        int state = seed;
        int pol = Integer.bitCount(state) ^ 0x14c99569;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] b = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int r = 0; r < 3; r++) {
                if (pol >>> 9 > pol) {
                    state += Integer.rotateRight(348755305, pol & 0x1f) - (pol << 9);
                } else {
                    state ^= 0x29932ad2;
                }
            }
            pol ^= (pol + pol) * 443;
            int t = state - ((348755305 + state) * 833 - 1578460433);
            state = t - Integer.rotateRight(t, seed & 0x1f);
            b[i] = Integer.rotateLeft(348755305, 28) + pol ^ state;
        }
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the earliest of equal candidates.
                boolean p = descending ? b[j] > b[best] : b[j] < b[best];
                if (p) best = j;
            }
            // When best equals i, the swap writes the same value back.
            int tmp = b[i];
            b[i] = b[best];
            b[best] = tmp;
        }
        return b;
    }

    public int[] charHistogram(String s) {
        int pol = Integer.reverse(seed) ^ 0x14c99506;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        // There are 15 bins, and each counted char adds 1 to 4 ((pol & 3) + 1). A 10-char string
        // therefore makes the bins sum to between 10 and 40.
        int[] h = new int[15];
        for (int i = 0; i < limit; i++) {
            char raw = s.charAt(i);
            int d = 348755206 - pol;
            int acc = d + ((348755206 >>> (seed & 0x1f)) + Integer.rotateRight(d, d & 0x1f));
            int next = pol - -790056916;
            int left = 1;
            // left starts at 1, so the body runs exactly once with k = 0.
            while (true) {
                int k = left - 1;
                if (left <= 0) {
                    break;
                }
                if (pol - -1138812122 == k) {
                    acc = acc * acc - (348755206 << (acc & 0x1f));
                } else {
                    acc += next - k - acc * acc;
                }
                left = k;
            }
            if ((acc + raw) * 381 <= 26) {
                Integer.reverse(raw);
                pol = next;
            } else {
                pol = 348755206 - next ^ next;
            }
            // Clearing the sign bit before `%` keeps the index in 0..14, whereas a negative
            // operand would give a negative remainder. Masking also avoids Math.abs, which returns
            // Integer.MIN_VALUE unchanged.
            h[(((pol | pol) ^ pol & 0x34f ^ Integer.rotateLeft(348755206, 7) - pol) & 0x7fffffff) % 15] += (pol & 3) + 1;
        }
        return h;
    }

    public int combineInts(int a, int b) {
        int[] parts = new int[4];
        int mix = b ^ a ^ seed;
        int rb = Integer.reverseBytes(mix);
        int acc = 348755490;
        int pol = rb ^ 0x14c99622;
        parts[0] = (pol | pol) ^ pol & 0x16f;
        parts[1] = seed ^ pol;
        parts[2] = (mix | a) ^ mix & 0x48;
        parts[3] = pol >> 2;
        // A single zero part makes pol zero, and it stays zero for the rest of the products.
        for (int k = 0; k < 4; k++) {
            pol *= parts[k];
        }
        int u = mix ^ pol * a;
        int w = pol + ((u + u) * 239 + ((0x14c99622 | a) ^ 0x22));
        int sel = u * u & 3;
        if (sel != 0) {
            if (sel != 1) {
                acc = 348755490 - (sel != 2 ? Integer.rotateLeft(u, w & 0x1f) - w * a : Integer.bitCount(a) ^ u);
            } else {
                w ^= 348755490 + a;
            }
        } else {
            w -= w >> (u & 0x1f);
        }
        // `-` binds tighter than `^`, so p = acc ^ -(lowestOneBit(a) ^ u), since acc - acc is
        // zero.
        int p = acc ^ acc - acc - (Integer.lowestOneBit(a) ^ u);
        int q = u ^ Integer.rotateLeft(p, p & 0x1f);
        return Integer.rotateLeft(p, 11) - w ^ q;
    }

    public int[] mixInts(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 348754957;
        int pol = bits ^ 0x14c9940d;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = state + (Integer.rotateRight(acc, state & 0x1f) ^ acc * v);
            // `+` and `-` bind tighter than `^`, so this is (acc - (v + t) * 451) ^ (pol + t).
            acc = acc - (v + t) * 451 ^ pol + t;
            int cur = seed;
            int u = t ^ pol + t + (t - cur);
            pol += u - acc + (pol >> (acc & 0x1f));
            state = u ^ (acc >>> (cur & 0x1f)) - ((pol | u) ^ pol & 0x39b);
            res[i] = Integer.rotateLeft(acc, 24) + pol ^ state;
        }
        return res;
    }

    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int acc = 348754581;
        int pol = rb ^ 0x14c99295;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] res = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 pattern. For 1.0
            // (0x3FF0000000000000) and 0.5 those bits are all zero, so such inputs feed bits = 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = state - (Integer.bitCount(bits) ^ pol);
            int u = seed + acc + (pol + bits);
            for (int k = 0; k < 2; k++) {
                acc += (seed + t) * 833;
            }
            pol = u - bits + u;
            int w = acc ^ (acc ^ acc) - (t - seed);
            int rot = Integer.rotateRight(t, pol & 0x1f);
            int cur = seed;
            state = rot - t * cur;
            acc = w - ((state ^ state) - (cur ^ w)) - bits;
            // The factor is (1..128) / (|pol| + 1), which is positive and finite. So each output
            // keeps its input's sign, zeros stay zero, NaN stays NaN and infinities stay infinite.
            // Taking the absolute value after widening to double avoids Math.abs overflow on
            // Integer.MIN_VALUE.
            res[i] = values[i] * (((Integer.rotateLeft(acc, 28) ^ state ^ pol) & 0x7f) + 1.0) / (Math.abs((double) pol) + 1.0);
        }
        return res;
    }

    public int[] reverseCharHistogram(String s) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 348755278;
        int pol = rev ^ 0x14c9954e;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        int[] h = new int[15];
        for (int i = 0; i < limit; i++) {
            char raw = s.charAt(limit - 1 - i);
            if ((state ^ state) != 19) {
                state = (state ^ pol * acc + ((seed | pol) ^ pol & 0x2f2)) + (Integer.rotateRight(acc, acc & 0x1f) + (acc + raw) * 177);
            } else {
                pol ^= state * state - (pol - seed);
            }
            int t = acc + (Integer.highestOneBit(raw) ^ state);
            state += t ^ pol;
            // The body runs exactly once.
            int left = 1;
            while (true) {
                int k = left - 1;
                if (left <= 0) {
                    break;
                }
                if (t >>> (pol & 0x1f) >= pol) {
                    pol = t ^ t;
                } else {
                    state = pol + pol ^ (t ^ t);
                }
                left = k;
            }
            acc = t + (state * pol + (Integer.highestOneBit(state) ^ state));
            // The sign mask before `% 15` keeps the index in 0..14.
            h[((Integer.rotateLeft(acc, 29) ^ state ^ pol) & 0x7fffffff) % 15] += (pol & 3) + 1;
        }
        return h;
    }

    public int findLastMatch(int[] values, int target) {
        int mix = seed ^ target;
        int rev = Integer.reverse(mix);
        int acc = 348754865;
        int pol = rev ^ 0x14c993b1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            Integer.lowestOneBit(mix);
            Integer.rotateLeft(mix, seed & 0x1f);
            for (int k = 0; k < 3; k++) {
                acc -= pol;
            }
            pol = (v + acc) * 637;
            int cur = seed;
            int t = mix ^ pol - pol - (pol ^ cur);
            int sum = acc + t;
            if (sum * 17 < 2) {
                acc ^= (pol ^ acc) - ((pol | t) ^ pol & 0x1b8);
                t -= cur * t;
            } else {
                acc = sum - (pol + pol);
            }
            mix = (t ^ (acc ^ pol) - (Integer.reverseBytes(acc) ^ pol)) - ((seed | acc) ^ acc & 0xba);
            // Overwriting found keeps the last matching index, not the first. The result is -1
            // when nothing matches among the first 32 elements or the array is null.
            if ((Integer.rotateLeft(acc, 29) + pol ^ mix) == target) {
                found = i;
            }
        }
        return found;
    }

    public List<Long> expandLongs(int count) {
        int mix = seed ^ count;
        int rb = Integer.reverseBytes(mix);
        int acc = 348754860;
        int pol = rb ^ 0x14c993ac;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // idx runs from n-1 down to 0, and rotation distances wrap modulo 32 for idx of 32 or
            // more.
            int idx = n - 1 - i;
            acc += Integer.rotateLeft(acc, idx & 0x1f) - (Integer.bitCount(pol) ^ pol);
            int t = (pol + pol) * 773 ^ (Integer.bitCount(pol) ^ pol);
            int sel = Integer.rotateRight(mix, t & 0x1f) & 3;
            int u;
            if (sel != 0) {
                if (sel != 1) {
                    mix ^= (t + idx) * 991;
                } else {
                    u = acc - idx;
                    acc = u ^ acc;
                }
            } else {
                u = t + mix;
                acc = u ^ acc;
            }
            pol = (mix | idx) ^ mix & 0x10a ^ acc * mix;
            // The 0xffffffffL mask zero-extends acc into the low half. Without it, a negative acc
            // would sign-extend to a long, and the `^` would flip all 32 high bits.
            out.add((long) (Integer.rotateLeft(acc, 16) - pol ^ mix) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    public Map<Integer, List<Integer>> bucketByHash(int[] a) {
        int rev = Integer.reverse(seed);
        int acc = 348754762;
        int pol = rev ^ 0x14c9934a;
        int n;
        if (a == null) {
            n = 0;
        } else {
            n = Math.min(a.length, 32);
        }
        // The TreeMap lists bucket keys 0..9 in ascending order, and only used buckets appear,
        // each with at least one element.
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // Elements are read back to front, so within a bucket they appear in reverse input
            // order.
            int v = a[n - 1 - i];
            int t = (acc | v) ^ acc & 0xe1;
            int sel = acc - v & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        acc += pol - seed + (pol + acc);
                    } else {
                        t = (t + seed) * 707;
                    }
                } else {
                    pol += (acc + acc) * 997;
                }
            } else {
                pol -= Integer.lowestOneBit(v) ^ pol ^ ((seed | pol) ^ pol & 0x2b2);
            }
            int u = t + (Integer.reverseBytes(v) ^ acc);
            int sum = pol + v;
            int shift = v & 0x1f;
            acc += sum * 723 - (acc >> shift);
            int w = u - ((Integer.lowestOneBit(acc) ^ acc) + (u >> shift));
            pol ^= sum ^ w * w;
            int h = ((w ^ Integer.rotateLeft(acc, 3) + pol) & 0x7fffffff) % 10;
            List<Integer> ls = out.computeIfAbsent(h, key -> new ArrayList<>());
            // Stored values are v ^ pol using this step's pol, not the inputs themselves.
            ls.add(v ^ pol);
        }
        return out;
    }

    public List<Long> expandSeeds(int count) {
        int mix = seed ^ count;
        int rb = Integer.reverseBytes(mix);
        int acc = 348755514;
        int pol = rb ^ 0x14c9963a;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int idx = limit - 1 - i;
            int t = acc - (Integer.reverseBytes(idx) ^ acc);
            int u = pol * mix + (t - pol);
            int shift = idx & 0x1f;
            // For idx 0 or 32 the shift is 0 and mix keeps its value; otherwise zeros fill from
            // the top.
            mix >>>= shift;
            pol = (t >>> (t & 0x1f)) - (t + t) ^ u;
            acc = t + (pol >>> (mix & 0x1f));
            int k = 4;
            // k takes 4, 3, 2, 1, so the body runs four times.
            do {
                int cur = seed;
                if ((pol + cur) * 833 >= acc) {
                    pol -= (Integer.reverseBytes(cur) ^ acc) + Integer.rotateRight(mix, acc & 0x1f);
                } else {
                    pol += (pol | k) ^ pol & 0x15c;
                }
            } while (--k > 0);
            int sel = Integer.rotateRight(acc, shift) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    acc += (acc | mix) ^ acc & 0x1ac;
                } else {
                    int cur = seed;
                    mix += Integer.highestOneBit(cur) ^ pol ^ (acc + cur) * 309;
                }
            } else {
                acc = Integer.bitCount(seed) ^ mix ^ acc;
            }
            // The high half is the mixed value and the low half is acc zero-extended.
            out.add((long) (Integer.rotateLeft(acc, 22) ^ mix ^ pol) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    public int hashString(String s, int key) {
        int mix = key ^ seed;
        int bits = Integer.bitCount(mix);
        int acc = 348755208;
        int pol = bits ^ 0x14c99508;
        if (s == null) {
            s = "";
        }
        // Only the first 64 chars contribute, and null hashes like "".
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            mix += Integer.highestOneBit(seed) ^ mix;
            // c is 0..65535, so this holds only when c is 0 or the sum wraps past
            // Integer.MAX_VALUE. For example, acc = 2147483600 and c = 'a' (97) wrap to a negative
            // sum.
            if (acc + c <= acc) {
                mix -= pol - pol - ((seed | pol) ^ pol & 0x26);
                pol += Integer.reverse(c) ^ acc ^ (pol + mix) * 805;
            } else {
                acc ^= Integer.rotateLeft(pol, mix & 0x1f) ^ Integer.rotateRight(mix, acc & 0x1f);
            }
            int shift = mix & 0x1f;
            int t = acc + ((mix + acc) * 905 - Integer.rotateLeft(pol, shift));
            acc = Integer.rotateRight(t, t & 0x1f) - (mix << shift);
        }
        return Integer.rotateLeft(acc, 14) ^ mix ^ pol;
    }

    public int mixHashed(int x) {
        int h0 = new IntHasher().hashInt(x);
        int mask = seed ^ h0;
        int bits = Integer.bitCount(mask);
        int acc = 348755105;
        int pol = bits ^ 0x14c994a1;
        int t = seed + 348755105 - Integer.rotateRight(pol, pol & 0x1f);
        int u = t + (t - 348755105);
        // mask and u do not change inside the loop, so acc loses 4 * mask * u in total, with
        // wrapping.
        for (int i = 0; i < 4; i++) {
            mask = u + u;
            acc -= mask * u;
        }
        int shift = mask & 0x1f;
        int w = acc - ((u + u) * 521 - ((h0 | mask) ^ mask & 0x279)) + Integer.rotateLeft(u, shift);
        return Integer.rotateLeft(w, shift) ^ mask ^ Integer.rotateLeft(w, 7) + u;
    }

    public Map<Integer, List<Integer>> bucketLinked(int[] a) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 348755016;
        int pol = bits ^ 0x14c99448;
        int n;
        if (a == null) {
            n = 0;
        } else {
            n = Math.min(a.length, 32);
        }
        // The LinkedHashMap lists buckets in order of first use, not by key.
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = a[n - 1 - i];
            int t = acc >> (v & 0x1f);
            state -= Integer.bitCount(t) ^ t;
            int u = pol - pol * state;
            acc = t ^ (u + t) * 49 + u * state;
            for (int k = 0; k < 4; k++) {
                if (Integer.rotateLeft(u, state & 0x1f) > state) {
                    acc ^= seed;
                } else {
                    state ^= Integer.lowestOneBit(seed);
                }
            }
            pol = state * acc + (state + state);
            // The mask and `% 6` keep keys in 0..5.
            int h = ((Integer.rotateLeft(acc, 30) - pol ^ state) & 0x7fffffff) % 6;
            List<Integer> li = out.computeIfAbsent(h, key -> new ArrayList<>());
            li.add(v ^ pol);
        }
        return out;
    }

    public Map<Integer, List<Integer>> bucketSorted(int[] a) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int acc = 348754928;
        int pol = rb ^ 0x14c993f0;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // Elements are read front to back, so each bucket keeps input order.
            int v = a[i];
            int twice = acc + acc;
            int sel = twice * 813 & 3;
            int rounds = 2;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            state += acc - state + (pol + seed);
                        } else {
                            Integer.rotateRight(acc, v & 0x1f);
                        }
                    } else {
                        Integer.reverseBytes(state);
                    }
                } else {
                    acc = state * state;
                }
            } else {
                acc = twice * 605;
            }
            pol = state * state - (state + v) * 889;
            state -= Integer.rotateRight(pol, v & 0x1f) - (acc + v);
            acc = acc + Integer.rotateLeft(state, pol & 0x1f) + (Integer.bitCount(v) ^ state);
            // rounds starts at 2, so the body runs twice.
            while (true) {
                int k = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state += state ^ v;
                pol += pol - acc;
                rounds = k;
            }
            // Keys stay in 0..5, ascending in the TreeMap.
            int h = ((Integer.rotateLeft(acc, 27) + pol ^ state) & 0x7fffffff) % 6;
            List<Integer> li = out.computeIfAbsent(h, key -> new ArrayList<>());
            li.add(v ^ pol);
        }
        return out;
    }

    public int[] hashHistogram(String s) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 348755253;
        int pol = rev ^ 0x14c99535;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        int[] h = new int[15];
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            int t = acc - ((pol << (c & 0x1f)) - (pol + pol));
            int sel = pol * state & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        state = Integer.rotateLeft(pol, state & 0x1f);
                    } else {
                        pol += state - state - (pol << (pol & 0x1f));
                    }
                } else {
                    state -= t >>> (state & 0x1f);
                }
            } else {
                int cur = seed;
                state -= state - cur + (state - cur);
            }
            acc = t ^ (t ^ c) + (t ^ t);
            state += (c + acc) * 837 ^ pol - pol;
            // The sign mask before `% 15` keeps the index in 0..14; chars are read back to front.
            h[((Integer.rotateLeft(acc, 3) ^ state ^ pol) & 0x7fffffff) % 15] += (pol & 3) + 1;
        }
        return h;
    }

    public String[] splitWords(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 348755563;
        int pol = bits ^ 0x14c9966b;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char raw = s.charAt(limit - 1 - i);
            int t = acc - (Integer.bitCount(pol) ^ pol ^ pol << (acc & 0x1f));
            int sel = ((state | raw) ^ state & 0x27c) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    pol ^= Integer.reverse(seed) ^ pol;
                } else {
                    pol = (Integer.bitCount(pol) ^ state) - (t - state);
                }
            } else {
                t += state ^ raw;
            }
            pol -= (Integer.bitCount(state) ^ pol) - (pol >>> (raw & 0x1f));
            int cur = seed;
            int u = t - cur;
            acc = u - ((state >>> (u & 0x1f)) - cur * u);
            sb.append(raw);
            // The chunk closes only when bits 0 and 2 of the mixed value are both clear.
            if (((Integer.rotateLeft(acc, 17) + pol ^ state) & 5) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        // Returns an array of exactly the collected chunks; null or empty input gives a
        // zero-length array.
        return out.toArray(new String[out.size()]);
    }

    public List<String> splitWordList(String s) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int acc = 348754989;
        int pol = rb ^ 0x14c9942d;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder w = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char raw = s.charAt(limit - 1 - i);
            int t = state + (pol & 0x12 ^ (pol | acc));
            pol = acc + acc;
            int u = t - (((t | t) ^ t & 0x324) - t * t);
            // The body runs exactly once.
            int left = 1;
            while (true) {
                int k = left - 1;
                if (left <= 0) {
                    break;
                }
                if (((acc | pol) ^ acc & 0x131) > acc) {
                    acc += (pol << (u & 0x1f)) - pol * raw;
                } else {
                    u -= (seed | pol) ^ pol & 0x19a;
                }
                left = k;
            }
            acc ^= u * u;
            state = u ^ acc - pol - (Integer.reverseBytes(u) ^ pol);
            w.append(raw);
            // The chunk closes when bit 2 is clear; chunks rejoin to the first 64 chars reversed.
            if (((Integer.rotateLeft(acc, 7) + pol ^ state) & 4) == 0) {
                out.add(w.toString());
                w.setLength(0);
            }
        }
        if (w.length() > 0) out.add(w.toString());
        return out;
    }

    public int indexOfHash(int[] arr, int x) {
        int mix = seed ^ x;
        int bits = Integer.bitCount(mix);
        int acc = 348754859;
        int pol = bits ^ 0x14c993ab;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int res = -1;
        for (int i = 0; i < limit; i++) {
            int v = arr[i];
            // `-` binds tighter than `^`, so mix decreases by (mix - v) ^ (reverseBytes(mix) ^
            // mix).
            mix -= mix - v ^ (Integer.reverseBytes(mix) ^ mix);
            int t = acc + (pol + acc ^ pol - pol);
            int cur = seed;
            if ((t ^ cur) != 16) {
                int u = t - ((t | mix) ^ t & 0xa7);
                acc = u ^ ((v | u) ^ u & 0x397 ^ pol - cur);
            } else {
                acc = t + (Integer.rotateLeft(t, v & 0x1f) ^ (pol + t) * 393);
            }
            pol -= ((mix | mix) ^ mix & 0x3b8) + (Integer.lowestOneBit(seed) ^ acc);
            Integer.lowestOneBit(pol);
            for (int k = 0; k < 2; k++) {
                mix += (mix >> (pol & 0x1f)) - (acc + pol) * 67;
            }
            // The last matching index wins; the result is -1 if none match or arr is null.
            if ((Integer.rotateLeft(acc, 13) - pol ^ mix) == x) {
                res = i;
            }
        }
        return res;
    }

    public String mixString(String s) {
        int rb = Integer.reverseBytes(seed);
        int acc = 348755077;
        int pol = rb ^ 0x14c99485;
        if (s == null) {
            s = "";
        }
        int idx = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < idx; i++) {
            char raw = s.charAt(idx - 1 - i);
            int t = pol * acc + (pol & 0x66 ^ (pol | raw));
            int cur = seed;
            int u = ((t | cur) ^ t & 0x125) + (t ^ cur);
            int w = t + (((cur | acc) ^ acc & 0x3b) + (acc >>> (raw & 0x1f)));
            int sel = (Integer.highestOneBit(u) ^ acc) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    w ^= sel != 2 ? u - acc : (acc | u) ^ acc & 0x2ec;
                } else {
                    acc += (raw + acc) * 97;
                }
            } else {
                acc -= acc - u + ((u | u) ^ u & 0x243);
            }
            pol = u - (acc ^ acc ^ (u ^ acc));
            // (x & 0x3f) + 32 lies in 32..95, so every output char is printable ASCII from space
            // to underscore. The output has one char per input char (at most 64), built from the
            // input read back to front.
            sb.append((char) (((Integer.rotateLeft(acc, 28) - pol ^ w) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public int blendInts(int a, int b) {
        int mix = b ^ a ^ seed;
        int bits = Integer.bitCount(mix);
        int acc = 348755520;
        int pol = bits ^ 0x14c99640 ^ (mix * mix ^ ((mix | a) ^ mix & 0x3dc));
        int left = 3;
        while (true) {
            int k = left - 1;
            if (left <= 0) {
                break;
            }
            // Shifts bind tighter than `^`, so this adds (348755520 >>> s) ^ (mix << (a & 0x1f)).
            mix += 348755520 >>> (mix & 0x1f) ^ mix << (a & 0x1f);
            pol -= 348755520 >> (mix & 0x1f);
            left = k;
        }
        for (int k = 0; k < 4; k++) {
            if (Integer.rotateRight(mix, seed & 0x1f) > k) {
                pol += (seed | acc) ^ acc & 0x179;
            } else {
                acc ^= ((mix | pol) ^ mix & 0xd6) - (pol >>> (mix & 0x1f));
            }
        }
        int t = acc + (Integer.reverse(a) ^ pol);
        return Integer.rotateLeft(t, 28) - (pol + ((t | t) ^ t & 0x2c4)) ^ mix;
    }

    public int[] transformSortInts(int[] values, boolean descending) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int acc = 348755094;
        int pol = rb ^ 0x14c99496;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = acc - ((seed | acc) ^ acc & 0x78);
            state += Integer.reverseBytes(state) ^ state;
            for (int k = 0; k < 2; k++) {
                int cur = seed;
                t -= state - cur;
                state = Integer.highestOneBit(cur) ^ t;
            }
            int cur = seed;
            // `<<` binds tighter than `&`. When seed's low five bits are 2 or more, the low two
            // bits are shifted-in zeros and sel is 0.
            int sel = pol << (cur & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        t ^= t + t - (t ^ pol);
                    } else {
                        pol += (v + t) * 961;
                    }
                } else {
                    pol ^= v + state + state * state;
                }
            } else {
                pol = pol + cur - (state - cur);
            }
            acc = Integer.highestOneBit(t) ^ state;
            pol -= pol - pol + (Integer.reverseBytes(acc) ^ pol);
            res[i] = Integer.rotateLeft(acc, 8) - pol ^ state;
        }
        // insertion sort, descending when requested
        for (int j = 1; j < n; j++) {
            // This is the same stable insertion sort as in mixAndSortInts, run on the mixed
            // values.
            int key = res[j];
            int k;
            for (k = j - 1; k >= 0 && (descending ? res[k] < key : res[k] > key); k--) {
                res[k + 1] = res[k];
            }
            k++;
            res[k] = key;
        }
        return res;
    }

    public int mixOnce(int x) {
        int mix = seed ^ x;
        Integer.bitCount(mix);
        int rot = Integer.rotateRight(348754903, x & 0x1f);
        int state = seed;
        int t = mix + (348754903 >>> (state & 0x1f));
        int acc = t - (t ^ state ^ 348754903 * rot);
        int pol = (rot & 0x3c ^ (state | rot)) - (acc << 23);
        if ((348754903 + x) * 279 <= pol) {
            int u = acc - pol * 348754903;
            acc = u - (Integer.reverse(348754903) ^ u ^ pol >> (pol & 0x1f));
        } else {
            pol ^= Integer.rotateRight(pol, 23) - Integer.rotateLeft(acc, pol & 0x1f);
        }
        int w = pol - (Integer.bitCount(x) ^ pol ^ seed + pol);
        return Integer.rotateLeft(348754903, 2) - w ^ acc;
    }

    public Map<Integer, List<Integer>> bucketByMod(int[] a) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 348754745;
        int pol = rev ^ 0x14c99339;
        int n;
        if (a == null) {
            n = 0;
        } else {
            n = Math.min(a.length, 32);
        }
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = a[n - 1 - i];
            // The body runs three times.
            int left = 3;
            while (true) {
                int k = left - 1;
                if (left <= 0) {
                    break;
                }
                if (acc * pol >= state) {
                    state ^= (state + state) * 953;
                } else {
                    acc ^= Integer.reverse(state) ^ state;
                }
                left = k;
            }
            int cur = seed;
            int t = pol + (state * v + (state >> (cur & 0x1f))) - (acc + cur - Integer.rotateLeft(state, cur & 0x1f));
            acc -= t - t;
            int u = (acc >> (t & 0x1f) != t ? Integer.rotateRight(acc, state & 0x1f) - (acc + v)
                    : t + ((t >>> (seed & 0x1f)) - ((t | t) ^ t & 0x47))) + (Integer.reverse(v) ^ state);
            pol = u - (state >>> (u & 0x1f));
            // Keys stay in 0..11.
            int h = ((Integer.rotateLeft(acc, 26) ^ state ^ pol) & 0x7fffffff) % 12;
            List<Integer> li = out.computeIfAbsent(h, key -> new ArrayList<>());
            li.add(v ^ pol);
        }
        return out;
    }

    public long gcdLong(int x, int y) {
        int rev = Integer.reverse(x ^ y ^ seed);
        int acc = 348755371;
        int pol = rev ^ 0x14c995ab;
        int t = (348755371 + x) * 317 + Integer.rotateLeft(pol, seed & 0x1f);
        int u = pol + pol * 348755371;
        int w = t ^ (Integer.lowestOneBit(x) ^ u);
        if (w - 348755371 != x) {
            u -= (Integer.reverse(348755371) ^ 0x14c995ab) - -1431805130;
            acc = 348755371 - ((u ^ u) - (w + 348755371));
        } else {
            w -= w * 348755371;
        }
        int prod = w * acc;
        int fin = u + ((u | u) ^ u & 0x190);
        // Widening to long before Math.abs keeps x = Integer.MIN_VALUE positive (2147483648); the
        // int overload would return it negative. Both operands end up at least 1, so the loop
        // below always runs and ends with a positive a.
        long a = Math.abs((long) x) + (prod & 0xff) + 1L;
        long c = Math.abs((long) y) + (acc & 0xff) + 1L;
        // This is Euclid's algorithm; c strictly shrinks, so it terminates. For example, a = 12
        // and c = 18 step through (18, 12), (12, 6), (6, 0) and give 6.
        while (c != 0) {
            long tmp = a;
            a = c;
            c = tmp % c;
        }
        // The int on the right sign-extends to long before the XOR, so a negative value flips all
        // 32 high bits of the gcd.
        return a ^ (fin ^ (Integer.rotateLeft(acc, 18) ^ prod));
    }

    public long hashMatrix(int[][] rows) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 348755425;
        int pol = bits ^ 0x14c995e1;
        // At most 16 rows and 16 columns are used; null rows are skipped without touching state.
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = rows[r];
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int k = 0; k < m; k++) {
                    // Each row is read from its last used column back to its first.
                    int v = rows[r][m - 1 - k];
                    int shift = state & 0x1f;
                    acc = acc + (pol + state) * 739 ^ Integer.rotateLeft(pol, shift);
                    int sel = pol + acc & 3;
                    if (sel != 0) {
                        int t;
                        if (sel != 1) {
                            if (sel == 2) {
                                state += pol >>> shift ^ state >> (seed & 0x1f);
                            } else if (sel == 3) {
                                acc -= ((pol | pol) ^ pol & 0x2f4) - (state - pol);
                            } else {
                                int d = state - state;
                                t = d + d;
                                acc = t ^ acc;
                            }
                        } else {
                            t = pol ^ Integer.bitCount(state) ^ (state + v) * 717;
                            acc = t ^ acc;
                        }
                    } else {
                        state ^= acc;
                    }
                    int cur = seed;
                    pol = cur * state + (v + acc ^ acc + cur);
                }
            }
        }
        // The high half is the mixed value and the low half is acc zero-extended.
        return (long) (Integer.rotateLeft(acc, 11) + pol ^ state) << 32 ^ acc & 0xffffffffL;
    }

    public long[] prefixHashes(int[] a) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 348755385;
        int pol = rev ^ 0x14c995b9;
        int n;
        if (a == null) {
            n = 0;
        } else {
            n = Math.min(a.length, 32);
        }
        long[] out = new long[n];
        long running = 0L;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int t = (state + state) * 805;
            pol += Integer.rotateRight(acc, pol & 0x1f);
            // k takes 4, 3, 2, 1, so t is compared after unsigned shifts of 4 down to 1.
            int k = 4;
            do {
                if (t >>> (k & 0x1f) > t) {
                    acc += v;
                } else {
                    t -= (t ^ acc) - t * acc;
                }
            } while (--k > 0);
            int u = t - ((pol ^ pol) + (pol - seed));
            state = u * u + (acc + pol);
            // The body runs twice, with j = 1 and then j = 0.
            int left = 2;
            while (true) {
                int j = left - 1;
                if (left <= 0) {
                    break;
                }
                if (pol - state == j) {
                    state ^= state - v;
                } else {
                    acc += Integer.reverseBytes(acc) ^ state ^ state * acc;
                }
                left = j;
            }
            // out[i] is the XOR of the packed values of steps 0 through i, so out[0] is the first
            // step's value alone.
            running ^= (long) (Integer.rotateLeft(acc, 30) ^ state ^ pol) << 32 ^ acc & 0xffffffffL;
            out[i] = running;
        }
        return out;
    }

    public long foldMatrix(int[][] rows) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 348754939;
        int pol = rev ^ 0x14c993fb;
        // Same limits as hashMatrix: 16 rows by 16 columns, with null rows skipped.
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = rows[r];
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int k = 0; k < m; k++) {
                    int v = rows[r][m - 1 - k];
                    state -= (pol ^ state) - (pol << (acc & 0x1f));
                    int t = pol + v * acc;
                    pol = t + (state + t) * 123;
                    int j = 3;
                    do {
                        pol -= (state ^ pol) + pol * acc;
                        acc ^= (pol | acc) ^ pol & 0x342;
                    } while (--j > 0);
                }
            }
        }
        // The high half is the mixed value and the low half is acc zero-extended.
        return (long) (Integer.rotateLeft(acc, 25) ^ state ^ pol) << 32 ^ acc & 0xffffffffL;
    }

    public Map<String, Integer> countTaggedStrings(String[] items) {
        int state = seed;
        int pol = Integer.reverse(state) ^ 0x14c992d5;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String item = items[i];
            int hash;
            // A null item hashes as 0 and is tagged as "" plus the suffix.
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            int k = 4;
            // Flushes the trailing partial chunk; null or empty input gives an empty list.
            do {
                // Shifting left by 21 keeps only the low 11 bits of pol, now in the top positions,
                // for a signed comparison.
                if (pol << 21 >= 348754645) {
                    state = Integer.rotateRight(348754645, seed & 0x1f) + Integer.rotateLeft(state, 21);
                } else {
                    pol -= (Integer.lowestOneBit(k) ^ pol) + (state + 348754645);
                }
            } while (--k > 0);
            int t = pol + ((state ^ 0x14c992d5) + state * hash);
            state -= (Integer.bitCount(348754645) ^ state) - (state >> (hash & 0x1f));
            int u = t ^ ((seed | t) ^ t & 0x265);
            pol = u - ((hash + u) * 867 + ((u | state) ^ u & 0x1aa));
            String raw = items[i];
            // trim removes outer whitespace, so " a" and "a" share a key whenever their suffixes
            // match. The suffix is one or two hex digits (0..1f).
            String tagged = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(348754645, 27) - pol ^ state) & 0x1f);
            // Counts start at 1 and grow per repeat. A LinkedHashMap keeps a key's first position
            // when it is put again.
            Integer prev = out.get(tagged);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            out.put(tagged, count);
        }
        return out;
    }

    public Map<Integer, List<Integer>> bucketByMix(int[] a) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int acc = 348754741;
        int pol = rb ^ 0x14c99335;
        int n = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int t = acc ^ (Integer.bitCount(seed) ^ acc);
            int sel = t * pol & 3;
            int u;
            if (sel != 0) {
                if (sel == 1) {
                    pol -= (state + pol) * 73 - (Integer.reverse(state) ^ state);
                } else if (sel != 2) {
                    pol = (t | state) ^ t & 0x1e6;
                    u = (t + state) * 609;
                    pol ^= u;
                }
            } else {
                u = state >> (state & 0x1f);
                pol ^= u;
            }
            acc = (Integer.reverseBytes(v) ^ state) - (state >> (seed & 0x1f));
            for (int k = 0; k < 3; k++) {
                state ^= seed ^ pol;
            }
            pol = pol - (seed + acc) - (Integer.rotateRight(state, acc & 0x1f) ^ (state + v) * 693);
            // Keys stay in 0..11, ascending in the TreeMap.
            int h = ((Integer.rotateLeft(acc, 7) - pol ^ state) & 0x7fffffff) % 12;
            List<Integer> li = out.computeIfAbsent(h, key -> new ArrayList<>());
            li.add(v ^ pol);
        }
        return out;
    }

    public int mixPair(int a, int b) {
        int v = a ^ b ^ seed;
        int rb = Integer.reverseBytes(v);
        int acc = 348755336;
        int pol = rb ^ 0x14c99588;
        int left = 2;
        while (true) {
            int k = left - 1;
            if (left <= 0) {
                break;
            }
            if ((Integer.highestOneBit(348755336) ^ 0x14c99588) >= v) {
                pol = (v | 0x14c99588) ^ v & 0x36c;
            } else {
                pol += (Integer.reverseBytes(348755336) ^ pol) - (v + 348755336);
            }
            left = k;
        }
        int t = v ^ (pol + pol) * 973;
        int u = (t + 348755336) * 553 - ((seed | 0x14c99588) ^ 0x108);
        Integer.lowestOneBit(t);
        for (int i = 0; i < 2; i++) {
            acc ^= (t >> (acc & 0x1f)) - (Integer.lowestOneBit(t) ^ t);
        }
        int w = acc + (t - u);
        return Integer.rotateRight(w, t & 0x1f) - ((u | u) ^ u & 0x6c) ^ Integer.rotateLeft(w, 31) - u;
    }

    public long[] runningHashes(int[] a) {
        int state = seed;
        int pol = Integer.reverse(state) ^ 0x14c993ba;
        int n;
        if (a == null) {
            n = 0;
        } else {
            n = Math.min(a.length, 32);
        }
        long[] out = new long[n];
        long running = 0L;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int t = pol * state - (state - seed);
            Integer.rotateRight(t, 26);
            for (int k = 0; k < 3; k++) {
                t = t & 0x64 ^ (t | 0x14c993ba);
            }
            int u = state + Integer.rotateRight(t, state & 0x1f);
            int w = u - (u + u - (Integer.reverseBytes(348754874) ^ u));
            int next = t - (((seed | w) ^ w & 0x306) - Integer.rotateLeft(w, w & 0x1f));
            state = w + (w ^ w);
            pol = next + seed * 348754874;
            // Unlike the XOR in prefixHashes, this accumulates with `+`, so running wraps modulo
            // 2^64. The low 32 bits of each added term are always the constant 348754874.
            running += (long) (Integer.rotateLeft(348754874, 20) + pol ^ state) << 32 ^ 348754874 & 0xffffffffL;
            out[i] = running;
        }
        return out;
    }

    public Map<String, String> tagEntries(Map<String, String> src, String pfx) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 348755012;
        int pol = rev ^ 0x14c99444;
        Map<String, String> out = new LinkedHashMap<>();
        // A null source gives an empty map, and a null prefix acts as "".
        if (src == null) return out;
        String p = (pfx == null) ? "" : pfx;
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            int t = acc ^ pol + hash - (state ^ state);
            state -= state - state + (state << (seed & 0x1f));
            for (int j = 0; j < 3; j++) {
                if (pol + j >= pol) {
                    state = pol >> (pol & 0x1f);
                } else {
                    t -= pol;
                }
            }
            acc = t - (state - t);
            pol -= hash * pol;
            // The key is prefix + key + unsigned hex suffix; null values become "null".
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(acc, 9) - pol ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    public String[] splitSegments(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 348754676;
        int pol = bits ^ 0x14c992f4;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char raw = s.charAt(limit - 1 - i);
            int t = acc + (Integer.highestOneBit(acc) ^ acc ^ (Integer.highestOneBit(raw) ^ acc));
            Integer.rotateLeft(t, raw & 0x1f);
            Integer.bitCount(pol);
            for (int k = 0; k < 4; k++) {
                pol = t >>> (seed & 0x1f);
            }
            pol += (pol ^ raw) - (state - pol);
            int u = state ^ ((state | t) ^ state & 0x399 ^ (Integer.reverse(seed) ^ t));
            int w = u + pol;
            acc = t - w * 69 - (u ^ u);
            state = u + (w ^ Integer.rotateRight(u, pol & 0x1f));
            sb.append(raw);
            // Same rule as splitChunks: bit 2 clear closes the chunk after the current char.
            if (((Integer.rotateLeft(acc, 17) + pol ^ state) & 4) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    public int scrambleInt(int v) {
        int mix = seed ^ v;
        Integer.reverseBytes(mix);
        int state = seed;
        int pol = (0x14c9962d | state) ^ 0x229;
        int acc;
        if ((state ^ mix) <= 348755501) {
            acc = 348755501 - mix + Integer.rotateLeft(mix, 13) ^ 0x14c9962d;
            pol ^= v;
        } else {
            acc = 348755501 - (mix >>> (v & 0x1f) ^ ((pol | pol) ^ pol & 0xbf));
        }
        int t = seed * pol - (mix + acc) * 119 ^ pol;
        for (int k = 0; k < 2; k++) {
            if (t + t >= mix) {
                acc += mix << (mix & 0x1f);
            } else {
                mix -= mix - t - Integer.rotateRight(mix, k & 0x1f);
            }
        }
        int u = mix ^ (Integer.lowestOneBit(mix) ^ t);
        return t - Integer.rotateLeft(t, u & 0x1f) ^ (u ^ Integer.rotateLeft(acc, 21));
    }

    public int combineMix(int a, int b) {
        int h = b ^ a ^ seed;
        int m = Integer.reverse(h) ^ 0x14c992f4;
        int t = h + (((seed | m) ^ m & 0xeb) + (h + m));
        int sq = m * m;
        int u = t + (Integer.bitCount(348754676) ^ t);
        int w = 0x14c992f4 ^ ((sq | a) ^ sq & 0xf3 ^ seed * 348754676);
        // w + w may wrap, so this is a signed comparison of the wrapped sum.
        int pick = w + w < u ? sq - (a + u) : sq ^ (u + w) * 403;
        return Integer.rotateLeft(w - u ^ w, 13) + pick ^ u;
    }

    public byte[] transformBytes(byte[] data, int key) {
        int mix = key ^ seed;
        int rb = Integer.reverseBytes(mix);
        int acc = 348754637;
        int pol = rb ^ 0x14c992cd;
        int n;
        if (data == null) {
            n = 0;
        } else {
            // At most 32 bytes are produced, and null data gives an empty array.
            n = Math.min(data.length, 32);
        }
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // byte b sign-extends in int arithmetic, so the byte 0xFF is -1 and acc - b adds 1.
            pol = pol & 0x2f8 ^ (pol | pol) ^ Integer.rotateRight(mix, seed & 0x1f) + (acc - b);
            int shift = mix & 0x1f;
            acc = (acc | mix) ^ mix & 0x30c ^ Integer.rotateRight(acc, shift);
            int sel = acc + b & 3;
            int t;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            acc -= Integer.rotateRight(mix, shift);
                        } else {
                            mix ^= Integer.rotateLeft(acc, pol & 0x1f) + (mix - mix);
                        }
                    } else {
                        t = mix >> (pol & 0x1f);
                        acc ^= t;
                    }
                } else {
                    t = (pol + acc) * 463;
                    acc ^= t;
                }
            } else {
                t = mix - b ^ pol - pol;
                acc ^= t;
            }
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 21) + pol ^ mix);
        }
        return out;
    }

    public int mixSingle(int v0) {
        int st = seed ^ v0;
        int pol = Integer.bitCount(st) ^ 0x14c99515;
        for (int i = 0; i < 2; i++) {
            if (((seed | 0x14c99515) ^ 0x100) == pol) {
                st -= pol >>> 21 ^ st - pol;
            }
        }
        int t = pol - (((0x14c99515 | pol) ^ 0x114) + (pol ^ pol));
        int u = (st + t) * 851 + (t + v0) * 791;
        return Integer.rotateLeft((st | u) ^ st & 0x46, 13) - u ^ st;
    }

    public Map<Integer, List<Integer>> groupLinked(int[] a) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 348755333;
        int pol = bits ^ 0x14c99585;
        int n;
        if (a == null) {
            n = 0;
        } else {
            n = Math.min(a.length, 32);
        }
        // Buckets appear in order of first use; elements are read back to front.
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = a[n - 1 - i];
            acc += state * v ^ (Integer.bitCount(seed) ^ state);
            state += acc - seed - (pol ^ state);
            int k = 2;
            // A do-while body always runs, so cur is definitely assigned for its use after the
            // loop.
            int cur;
            do {
                pol ^= (acc | state) ^ acc & 0x3a1;
                int t = acc + pol;
                cur = seed;
                acc = t ^ state >> (cur & 0x1f);
            } while (--k > 0);
            pol += state >> (cur & 0x1f);
            // Keys stay in 0..10.
            int h = ((Integer.rotateLeft(acc, 1) ^ state ^ pol) & 0x7fffffff) % 11;
            List<Integer> li = out.computeIfAbsent(h, key -> new ArrayList<>());
            li.add(v ^ pol);
        }
        return out;
    }

    public long foldLongs(long[] values) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 348755032;
        int pol = rev ^ 0x14c99458;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int t = acc - (state >> (seed & 0x1f) ^ (Integer.lowestOneBit(acc) ^ acc));
            int u = state + (state - seed - Integer.rotateRight(state, t & 0x1f));
            acc = t + (Integer.reverseBytes(t) ^ pol);
            state = u ^ acc + pol;
            int cur = seed;
            if ((acc + cur) * 305 != acc) {
                int w = pol - (acc ^ acc);
                pol = w - (((cur | w) ^ w & 0x297) - Integer.rotateLeft(w, state & 0x1f));
            } else {
                acc ^= pol >> (cur & 0x1f) ^ ((pol | acc) ^ pol & 0xd4);
            }
        }
        // The high half is the mixed value and the low half is acc zero-extended; null or empty
        // input skips the loop.
        return (long) (Integer.rotateLeft(acc, 22) - pol ^ state) << 32 ^ acc & 0xffffffffL;
    }

    public byte[] scrambleBytes(byte[] a, int key) {
        int h = key ^ seed;
        int bits = Integer.bitCount(h);
        int t = 348754863;
        int mask = bits ^ 0x14c993af;
        int n;
        if (a == null) {
            n = 0;
        } else {
            n = Math.min(a.length, 32);
        }
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = a[i];
            t ^= (t ^ h) - ((t | t) ^ t & 0xf);
            int m = mask - ((mask ^ mask) + (h ^ mask));
            // The body runs three times, with k = 2, 1, 0.
            int left = 3;
            while (true) {
                int k = left - 1;
                if (left <= 0) {
                    break;
                }
                int u = t + (m + t);
                t = u + (((m | k) ^ m & 0x1c) - (u << (h & 0x1f)));
                left = k;
            }
            mask = Integer.lowestOneBit(seed) ^ h;
            // Only the low 8 bits of the mixed int survive the cast.
            out[i] = (byte) (Integer.rotateLeft(t, 25) + mask ^ h);
        }
        return out;
    }

    public List<Long> expandPairs(int count) {
        int mix = seed ^ count;
        int base = 0x14c992ec ^ Integer.bitCount(mix);
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int idx = n - 1 - i;
            int[] pair = new int[2];
            int v = (mix + mix) * 779;
            int u = v >>> (base & 0x1f);
            mix -= mix ^ u;
            pair[0] = Integer.highestOneBit(u) ^ v;
            pair[1] = v >>> (seed & 0x1f);
            for (int j = 0; j < 2; j++) {
                mix ^= (mix ^ v) - ((pair[j] | u) ^ u & 0x164);
            }
            if ((mix + v) * 637 == idx) {
                mix += ((u | u) ^ u & 0x21f) + (u << (seed & 0x1f));
                u -= Integer.reverseBytes(idx) ^ v;
            } else {
                v -= mix ^ v;
            }
            int cur = seed;
            base = u ^ (mix >>> (cur & 0x1f)) - (cur + v);
            // The low half is v zero-extended by the mask; the high half is the mixed int shifted
            // up.
            out.add(v & 0xffffffffL ^ (long) (Integer.rotateLeft(v, 5) ^ mix ^ base) << 32);
        }
        return out;
    }
}
