package app.hash137;

import hashing12.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// Deterministic mixing functions over ints, strings, bytes and arrays.
public final class HashMixer12 {

    /**
     * Every method reads this field and none writes it. Changing it changes every result, so
     * values computed under another seed will not match.
     */
    public int seed = 515321;
    public final long baseKey;

    public HashMixer12() {
        baseKey = 173701790L;
    }

    /**
     * Null is treated as the empty string, and only the first 64 characters count. They are read
     * last to first, so "ab" and "ba" feed the same characters in opposite order. All int
     * arithmetic here wraps modulo 2^32, so overflow never throws.
     */
    public int mixString(String s, int value) {
        int h = value ^ seed;
        int acc = Integer.bitCount(h) ^ 0xa5a7c4e;
        int mixed = 173702222;
        if (s == null) {
            s = "";
        }
        // A longer string is cut to its first 64 characters. For a 100-character string,
        // characters 63 down to 0 are mixed and the rest are ignored.
        int n = Math.min(s.length(), 64);
        // characters are consumed from the end
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int j = mixed ^ mixed - seed;
            acc ^= Integer.highestOneBit(c) ^ j ^ h - seed;
            h += Integer.bitCount(j) ^ j;
            for (int k = 0; k < 4; k++) {
                h += acc * h - (h ^ h);
                acc ^= (acc ^ acc) - (h ^ h);
            }
            mixed = Integer.rotateLeft(acc, j & 0x1f);
        }
        return Integer.rotateLeft(mixed, 26) ^ h ^ acc;
    }

    /**
     * Returns the index of the last element whose mixed value equals target. Returns -1 when none
     * does, or when values is null or empty. Only the first 32 elements are checked, and each test
     * depends on all earlier elements.
     */
    public int locateMatch(int[] values, int target) {
        int s = seed ^ target;
        int acc = Integer.reverseBytes(s) ^ 0xa5a7e52;
        int pattern = 173702738;
        // Null counts as length 0, and longer arrays are cut to their first 32 elements.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int idxFound = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            pattern -= s * seed ^ pattern * v;
            s ^= acc << (s & 0x1f);
            if (s >> (s & 0x1f) != 0) {
                acc ^= (seed ^ s) - pattern * s;
            } else {
                pattern -= (seed | pattern) ^ pattern & 0x3bb ^ s << (seed & 0x1f);
            }
            acc = acc & 0x1e5 ^ (acc | pattern) ^ (v ^ pattern);
            // the last matching index wins
            if ((Integer.rotateLeft(pattern, 30) - acc ^ s) == target) idxFound = i;
        }
        return idxFound;
    }

    /**
     * Returns min(64, base) longs. A base of 0 or less yields an empty list, and a base of 100
     * yields 64. base also seeds the start state, so both the count and the values change with it.
     */
    public List<Long> deriveLongs(int base) {
        int s = seed ^ base;
        int acc = Integer.bitCount(s) ^ 0xa5a7bfb;
        int state = 173702139;
        List<Long> list = new ArrayList<>();
        int iterations = Math.min(64, Math.max(0, base));
        for (int i = 0; i < iterations; i++) {
            acc ^= ((acc | acc) ^ acc & 0x37e) + acc * state;
            for (int j = 3; j > 0; j--) {
                s -= state ^ seed;
                acc += acc + acc - (acc + j) * 159;
            }
            state -= s - s + (acc - seed);
            int id = Integer.rotateLeft(state, acc & 0x1f) ^ seed + state;
            s = id ^ acc >>> (id & 0x1f);
            // The high word comes from the mixed expression and the low word from state. The
            // 0xffffffffL mask stops sign extension: state = -1 gives a low word of 0xffffffff and
            // leaves the high word alone instead of flipping all of its bits.
            long packed = (long) (Integer.rotateLeft(state, 12) - acc ^ s) << 32 ^ state & 0xffffffffL;
            list.add(packed);
        }
        return list;
    }

    /**
     * Output keys are prefix + original key + a hex suffix from the running state, in the input
     * map's iteration order. A null map gives an empty map, and a null prefix counts as empty. If
     * two entries build the same key, the later value replaces the earlier one.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int m = seed;
        int mark = Integer.reverse(m) ^ 0xa5a7d0b;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", so that key hashes as the text "null".
            // Null values likewise become "null".
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int candidate = m - ((m | m) ^ m & 0xac);
            int doubled = mark + mark;
            int t = candidate + (doubled - (mark >> (candidate & 0x1f))) + (173702411 >>> (seed & 0x1f) ^ 0x14b4fa16);
            int shift = (mark ^ kh) < t
                    ? t ^ doubled * 653 - 739747840 ^ seed * mark - (Integer.highestOneBit(mark) ^ mark)
                    : t >> (mark & 0x1f);
            mark += doubled;
            m = shift - (kh + 173702411);
            // Integer.toHexString gives 1 to 8 lowercase digits with no leading zeros, so the
            // suffix length varies. For example, 255 gives "ff", and any negative value gives 8
            // digits.
            String combined = p + k + Integer.toHexString(Integer.rotateLeft(173702411, 18) - mark ^ m);
            out.put(combined, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Entry i depends on inputs 0..i because acc carries over between steps. The array has
     * min(length, 32) entries and is empty for null.
     */
    public long[] runningLongHashes(int[] inputs) {
        int m = seed;
        int state = Integer.bitCount(m) ^ 0xa5a7cc5;
        int pat = 173702341;
        int n = (inputs == null) ? 0 : Math.min(inputs.length, 32);
        long[] res = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = inputs[i];
            for (int j = 3; j > 0; j--) {
                if (m * state == state) {
                    pat += (pat | x) ^ pat & 0x1a2;
                } else {
                    pat ^= j;
                }
            }
            int t = pat - ((m | m) ^ m & 0x32a);
            switch (3 & (Integer.reverse(m) ^ t)) {
                case 0:
                    m -= Integer.rotateLeft(state, state & 0x1f) - m * m;
                    break;
                case 1:
                    break;
                case 2:
                    t = t ^ m ^ state + seed;
                    break;
                default:
                    m ^= t - seed + (state + m);
            }
            state = Integer.lowestOneBit(x) ^ t;
            pat = t ^ (state ^ t);
            // Subtracting into a running 64-bit total makes each entry a prefix result. Long
            // subtraction wraps without error.
            acc -= (long) (Integer.rotateLeft(pat, 25) ^ m ^ state) << 32 ^ pat & 0xffffffffL;
            res[i] = acc;
        }
        return res;
    }

    /**
     * Null counts as empty, and only the first 64 characters are read, last to first.
     */
    public int digestString(String s, int base) {
        int m = base ^ seed;
        int acc = Integer.bitCount(m) ^ 0xa5a7c68;
        int state = 173702248;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int r = m * m;
            if (((m | state) ^ m & 0x65) > r) {
                m += r - c ^ (Integer.highestOneBit(r) ^ m);
            } else {
                state += Integer.rotateLeft(state, state & 0x1f);
            }
            m += r - state;
            acc = r + (((state | m) ^ state & 0x20d) - (m - r));
            state = Integer.lowestOneBit(m) ^ state ^ state;
            if (Integer.rotateRight(m, state & 0x1f) < state) {
                state ^= Integer.rotateLeft(m, seed & 0x1f);
                acc = seed * m;
            } else {
                m = (seed ^ m) + (m ^ acc);
            }
        }
        return Integer.rotateLeft(state, 18) ^ m ^ acc;
    }

    /**
     * The output length equals min(length, 32), and bytes past 32 are ignored. Each output byte
     * depends on all earlier input bytes through m, acc and state.
     */
    public byte[] digestBytes(byte[] bytes, int base) {
        int m = base ^ seed;
        int acc = Integer.reverse(m) ^ 0xa5a7b3a;
        int state = 173701946;
        int max = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[max];
        for (int i = 0; i < max; i++) {
            int[] shifts = new int[2];
            byte b = bytes[i];
            int t = m + Integer.rotateRight(state, m & 0x1f);
            acc += state ^ state ^ (Integer.reverse(t) ^ t);
            m = t - (t * state - (Integer.reverse(t) ^ t));
            // b & 0x1f uses the low five bits of the signed byte, so -1 and 31 rotate by the same
            // amount.
            shifts[0] = Integer.rotateRight(m, b & 0x1f);
            shifts[1] = (state + m) * 949;
            for (int j = 0; j < 2; j++) {
                state += acc >>> (shifts[j] & 0x1f);
            }
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(state, 5) ^ m ^ acc);
        }
        return out;
    }

    /**
     * Returns min(64, max(0, base)) longs. idx counts down from n-1 to 0, so the same list
     * position sees a different idx when n differs.
     */
    public List<Long> deriveLongSequence(int base) {
        int m = seed ^ base;
        int acc = Integer.reverseBytes(m) ^ 0xa5a7cfa;
        int state = 173702394;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, base));
        for (int i = 0; i < n; i++) {
            int idx = n - 1 - i;
            int t = state + acc * m;
            m += (seed + acc) * 577;
            int u = t + (t ^ acc);
            // The mask keeps the rotate distance in 0..31, so idx 33 rotates by 1.
            int shift = idx & 0x1f;
            switch (Integer.rotateLeft(acc, shift) & 3) {
                case 0:
                    m += (Integer.bitCount(idx) ^ u) + seed * u;
                    break;
                case 1:
                    acc -= u >>> shift;
                    break;
                case 2:
                    acc -= (Integer.bitCount(seed) ^ u) - (acc << (u & 0x1f));
                    break;
                default:
                    acc -= (u + acc) * 791;
            }
            state = u + (Integer.lowestOneBit(idx) ^ u);
            // Packs the same way as deriveLongs: the mixed value goes in the high word and the
            // unsigned state in the low word.
            long packed = (long) (Integer.rotateLeft(state, 20) + acc ^ m) << 32 ^ state & 0xffffffffL;
            out.add(packed);
        }
        return out;
    }

    /**
     * The output has min(length, 32) entries. Each entry depends on the current value and all
     * earlier ones through m, s and acc.
     */
    public int[] transformInts(int[] arr) {
        int m = seed;
        int s = Integer.reverseBytes(m) ^ 0xa5a7afe;
        int acc = 173701886;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            for (int j = 4; j > 0; j--) {
                acc ^= m - acc + (acc >>> (x & 0x1f));
                s -= m * j ^ ((m | m) ^ m & 0x320);
            }
            m = (x ^ acc) - (m + acc) * 383;
            int v = acc - ((m + m) * 833 ^ (Integer.reverse(m) ^ acc));
            int shift = s & 0x1f;
            int w = v - ((m >> shift) - (v - v)) - ((m | m) ^ m & 0x228);
            s ^= w >>> shift;
            acc = w - (m >>> (s & 0x1f));
            out[i] = Integer.rotateLeft(acc, 12) + s ^ m;
        }
        return out;
    }

    /**
     * a and b are first combined as b ^ a, but a is used alone again in q. For that reason,
     * swapping the arguments is not guaranteed to give the same result.
     */
    public int mixPair(int a, int b) {
        int s = b ^ a ^ seed;
        int m = Integer.reverse(s) ^ 0xa5a7d7a;
        int x = 173702522;
        if (Integer.rotateRight(173702522, m & 0x1f) > 173702522) {
            int t = 173702522 + (Integer.rotateRight(m, s & 0x1f) ^ m * m);
            x = t & 7 ^ (seed | t);
        } else {
            s ^= 173702522 - m;
        }
        int p = Integer.highestOneBit(s) ^ m;
        int q = m ^ (p >> (x & 0x1f)) - (a + p) * 383;
        int r = q + (q + q ^ x + q);
        for (int k = 4; k > 0; k--) {
            x -= p * r;
            p = x ^ x;
        }
        return p ^ Integer.rotateLeft(x, 4) + r;
    }

    /**
     * Splits the first 64 characters into consecutive chunks. Joined back together, the chunks
     * equal that prefix, and no chunk is empty. A null or empty input yields an empty list.
     */
    public List<String> splitChunks(String input) {
        int m = seed;
        int s = 0xa5a7b42 ^ Integer.reverseBytes(m);
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            int t = (m >>> (m & 0x1f)) + (m << (s & 0x1f));
            switch (m - m & 3) {
                case 0:
                    t ^= (m | t) ^ m & 0x28 ^ (m ^ c);
                    break;
                case 1:
                    t -= Integer.rotateLeft(s, t & 0x1f) ^ ((m | s) ^ m & 0x2ed);
                    break;
                case 2:
                    s ^= m ^ s ^ Integer.rotateRight(s, t & 0x1f);
                    break;
                default:
                    s += t + s + (m >> (seed & 0x1f));
            }
            m -= Integer.rotateRight(m, t & 0x1f);
            sb.append(c);
            // close the current chunk when the mixed state says so
            if (((Integer.rotateLeft(t, 14) + s ^ m) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the characters after the last cut. It is skipped when the final character
        // already closed a chunk, so there is never an empty trailing chunk.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * The output has min(length, 32) entries, and the mixed state runs across the whole array.
     */
    public int[] mixIntArray(int[] arr) {
        int m = seed;
        int s = Integer.reverseBytes(m) ^ 0xa5a7d0b;
        int acc = 173702411;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int t = s ^ (acc << (s & 0x1f)) + (seed + acc);
            if ((t ^ t) < x) {
                t = Integer.lowestOneBit(m) ^ m;
            } else {
                acc -= Integer.reverse(t) ^ t;
            }
            s = (t ^ (Integer.reverse(t) ^ m)) + (acc + acc - (m - m));
            out[i] = Integer.rotateLeft(acc, 17) + s ^ m;
        }
        return out;
    }

    /**
     * The output length is min(length, 32), with each output byte taken from the low 8 bits of the
     * mixed state.
     */
    public byte[] mixBytes(byte[] input, int base) {
        int m = base ^ seed;
        int s = Integer.reverseBytes(m) ^ 0xa5a7c90;
        int acc = 173702288;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            for (int j = 0; j < 4; j++) {
                s = s + (Integer.reverse(b) ^ s) - ((acc ^ m) - Integer.rotateLeft(m, acc & 0x1f));
            }
            int t = m - (acc - m - ((acc | acc) ^ acc & 0x18f));
            Integer.rotateRight(s, s & 0x1f);
            for (int q = 0; q < 4; q++) {
                s += Integer.rotateLeft(t, t & 0x1f) - (s - t);
            }
            m = t + ((acc << (acc & 0x1f)) - acc * seed);
            acc = acc - ((s ^ seed) + (s ^ b)) + ((Integer.reverse(b) ^ m) + (seed + m) * 323);
            out[i] = (byte) (Integer.rotateLeft(acc, 20) - s ^ m);
        }
        return out;
    }

    /**
     * The output has min(length, 32) entries, and the state carries from one element to the next.
     */
    public int[] scrambleInts(int[] inputs) {
        int m = seed;
        int s = Integer.reverseBytes(m) ^ 0xa5a7e01;
        int acc = 173702657;
        int n = (inputs == null) ? 0 : Math.min(inputs.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = inputs[i];
            int t;
            if ((acc + acc) * 907 >= x) {
                int u = acc ^ (seed + s) * 845;
                t = u - (u + u);
            } else {
                t = acc - ((acc ^ x) + (s - x));
            }
            int v = t - (((seed | s) ^ s & 0x22c) + (s + t) * 287);
            for (int k = 4; k > 0; k--) {
                if (s >>> (seed & 0x1f) > m) {
                    m ^= Integer.rotateRight(v, seed & 0x1f) ^ ((m | m) ^ m & 0x2ee);
                } else {
                    s -= s - s + (v + v);
                }
            }
            s ^= (s | v) ^ s & 0x14e;
            int w = v + v * m;
            acc = w - (Integer.rotateRight(s, w & 0x1f) + w * s);
            out[i] = Integer.rotateLeft(acc, 11) ^ m ^ s;
        }
        return out;
    }

    public int combineInts(int a, int b) {
        int m = b ^ a ^ seed;
        int s = Integer.reverse(m) ^ 0xa5a7d31;
        int acc = s - (seed + m - ((s | s) ^ s & 0x291));
        for (int i = 0; i < 4; i++) {
            int t = m + (Integer.reverseBytes(173702449) ^ m);
            m = t + (((seed | 0xa5a7d31) ^ 0x100) + (t >> 17));
        }
        int back = 0xa5a7d31 ^ (m + seed) * 781 + Integer.rotateRight(m, seed & 0x1f);
        int folded = m + (a + back - (seed + m));
        return Integer.rotateLeft(back, 1) ^ folded ^ acc;
    }

    /**
     * Returns min(64, max(0, seedBase)) longs. idx runs from count-1 down to 0.
     */
    public List<Long> expandLongs(int seedBase) {
        int m = seed ^ seedBase;
        int s = Integer.reverseBytes(m) ^ 0xa5a7c69;
        int acc = 173702249;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, seedBase));
        for (int i = 0; i < count; i++) {
            int idx = count - 1 - i;
            int t = s * seed;
            switch (Integer.rotateLeft(t, seed & 0x1f) & 3) {
                case 0:
                    t -= Integer.rotateLeft(t, t & 0x1f) + (m - seed);
                    break;
                case 1:
                    m = t * t - (m - acc);
                    break;
                case 2:
                    m = seed * acc;
                    break;
                default:
                    acc -= (seed + t) * 935;
            }
            acc += Integer.bitCount(m) ^ acc;
            for (int k = 0; k < 3; k++) {
                acc = (acc ^ ((acc | t) ^ acc & 0xd6) + m * m) * m - (m + t);
            }
            s = t - ((idx | m) ^ m & 0x171);
            // The mixed value goes in the high word and acc, masked to avoid sign extension, in
            // the low word.
            long packed = (long) (Integer.rotateLeft(acc, 7) + s ^ m) << 32 ^ acc & 0xffffffffL;
            out.add(packed);
        }
        return out;
    }

    /**
     * Values are read last to first. Keys are buckets 0..14 in ascending order, and only buckets
     * that received a value appear. Each list holds v ^ s rather than v, in processing order.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int m = seed;
        int s = Integer.bitCount(m) ^ 0xa5a7d6c;
        int acc = 173702508;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i]; // reversed
            int t = s ^ acc * m;
            acc = (m + t) * 691;
            m -= t * acc - (acc >>> (acc & 0x1f));
            int u = ((m | v) ^ m & 0x228) - ((acc | acc) ^ acc & 0xed);
            s = u + ((u | u) ^ u & 0x391 ^ Integer.rotateRight(acc, m & 0x1f));
            for (int j = 0; j < 1; j++) {
                acc = seed * s ^ s + m;
                s = acc + acc - (acc - j);
            }
            // Masking with 0x7fffffff clears the sign bit, so % 15 yields 0..14. Without the mask
            // a negative value would give a negative bucket, since -1 % 15 is -1.
            int bucket = ((Integer.rotateLeft(acc, 29) + s ^ m) & 0x7fffffff) % 15;
            List<Integer> lst = out.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(bucket, lst);
            }
            lst.add(v ^ s);
        }
        return out;
    }

    /**
     * Returns the last index whose mixed value equals target, or -1. Only the first 32 elements
     * are checked.
     */
    public int findIndexOfHash(int[] values, int target) {
        int m = seed ^ target;
        int s = 0xa5a7aac ^ Integer.reverse(m);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = seed * m;
            for (int j = 0; j < 3; j++) {
                if ((s ^ seed) >= s) {
                    t += m ^ m;
                } else {
                    s ^= s - t;
                }
            }
            int k = s + seed ^ m * t;
            for (int p = 3; p >= 0; p--) {
                if (((m | m) ^ m & 0x322) >= p) {
                    k += Integer.rotateRight(m, v & 0x1f) - ((seed | k) ^ k & 0x320);
                } else {
                    k -= k * k;
                }
            }
            int u = t + (k + seed);
            s = k ^ v + u;
            if ((Integer.rotateLeft(u << (seed & 0x1f) ^ u, 12) ^ m ^ s) == target) res = i;
        }
        return res;
    }

    /**
     * Null or empty input returns a value built from seed alone. Only the first 32 longs are
     * folded, in order.
     */
    public long foldLongs(long[] vals) {
        int m = seed;
        int s = Integer.reverseBytes(m) ^ 0xa5a7ba7;
        int acc = 173702055;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < n; i++) {
            long lv = vals[i];
            // Folds the 64-bit value into 32 bits by xoring its halves. For example,
            // 0x0000000100000002 gives 3.
            int hv = (int) (lv ^ lv >>> 32);
            int t = m + (s * hv - (seed + s) * 913);
            int u = (t + t) * 141;
            if ((s ^ u) >= acc) {
                u += acc + acc ^ (Integer.reverseBytes(acc) ^ acc);
                s += (hv | u) ^ u & 0x23b ^ s >> (hv & 0x1f);
            } else {
                acc ^= (s | acc) ^ s & 0x218;
            }
            m = (s << (u & 0x1f)) + (s >>> (seed & 0x1f));
        }
        // Packs the mixed value into the high word and the unsigned acc into the low word.
        return (long) (Integer.rotateLeft(acc, 17) - s ^ m) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Depends only on v and seed, so equal inputs under the same seed always give equal results.
     */
    public int hashInt(int v) {
        int t = v ^ seed;
        int h = Integer.bitCount(t) ^ 0xa5a7c67;
        int r = 173702247;
        int shifted = t - (h - 173702247);
        int mixed = h ^ (seed ^ h) + Integer.rotateLeft(173702247, shifted & 0x1f);
        int folded = mixed - ((seed + mixed) * 915 - Integer.rotateLeft(shifted, 7));
        for (int i = 0; i < 2; i++) {
            folded -= Integer.reverse(folded) ^ 0xa5a7c67;
        }
        int result = shifted ^ 173702247 - folded;
        for (int k = 0; k < 1; k++) {
            if ((Integer.lowestOneBit(k) ^ r) <= k) {
                r = (folded >> (r & 0x1f)) + ((folded | folded) ^ folded & 0x3e);
            } else {
                r ^= (r + folded) * 665;
            }
        }
        return result ^ Integer.rotateLeft(r, 13) ^ folded;
    }

    /**
     * Cuts the first 64 characters into non-empty chunks that rejoin to that prefix. Null or empty
     * input yields an empty list.
     */
    public List<String> tokenizeString(String input) {
        int m = seed;
        int s = Integer.reverseBytes(m) ^ 0xa5a7bbf;
        int acc = 173702079;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            int t = s - (acc * acc - (s + c) * 953);
            int u = t - Integer.rotateRight(t, seed & 0x1f);
            s = u - Integer.rotateLeft(acc, u & 0x1f);
            acc -= ((acc | acc) ^ acc & 0x28d) + (s + c) * 23;
            if (acc * s > acc) {
                int w = m + ((acc >>> (seed & 0x1f)) - (Integer.bitCount(m) ^ m));
                m = w - (Integer.rotateRight(w, s & 0x1f) ^ w >>> (acc & 0x1f));
            } else {
                m = m & 0x104 ^ (m | m);
            }
            sb.append(c);
            // A cut happens after the current character whenever bit 1 of the mixed value is
            // clear.
            if (((Integer.rotateLeft(acc, 5) ^ m ^ s) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Returns the last index whose mixed value equals target, or -1. Only the first 32 values are
     * checked.
     */
    public int countTrimmedStrings(int[] values, int target) {
        int m = seed ^ target;
        Integer.reverseBytes(m);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;
        int acc = 173702099;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            acc += (acc | acc) ^ acc & 0x3e0;
            int t = m * m - (seed ^ acc);
            m ^= v ^ m ^ (t ^ t);
            for (int z = 2; z >= 0; z--) {
                t -= (acc >> (acc & 0x1f)) - m * m;
                acc = m - acc + (Integer.reverseBytes(z) ^ m);
            }
            if ((Integer.rotateLeft(acc, 11) + t ^ m) == target) found = i;
        }
        return found;
    }

    /**
     * Returns the gcd of |x| and |y|, each raised by a mixed offset of 1..256, xored with a mixed
     * int.
     */
    public long euclidMixLong(int x, int y) {
        int s = x ^ y ^ seed;
        int acc = Integer.reverseBytes(s) ^ 0xa5a7d96;
        int t = 173702550;
        for (int i = 0; i < 4; i++) {
            t ^= t + acc + (acc << (seed & 0x1f));
        }
        int u = acc - ((seed | s) ^ s & 0xa);
        int w = (t ^ u * u + t * x) - (((u | s) ^ u & 0x363) + (u - u));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // the low byte of s plus 1 makes a at least 1.
        long a = Math.abs((long) x) + (s & 0xff) + 1L;
        // b starts at 1 or more, so the loop below runs at least once and never divides by zero.
        long b = Math.abs((long) y) + (w & 0xff) + 1L;
        // Euclid's algorithm
        while (b != 0) { long tmp = a % b; a = b; b = tmp; }
        // The int in parentheses is sign-extended to long before the xor, so a negative mix sets
        // all 32 upper bits of the result.
        return a ^ (s ^ Integer.rotateLeft(w, 6) + u);
    }

    /**
     * Counts items under keys built from trimmed text plus a hex suffix. Keys appear in order of
     * first appearance. A null item uses hash 0 and empty text. Equal items can land under
     * different keys because the state moves on at each step.
     */
    public Map<String, Integer> countHashedStrings(String[] strings) {
        int m = seed;
        int s = Integer.reverse(m) ^ 0xa5a7e6c;
        int limit = 173702764;
        int n = (strings == null) ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String item = strings[i];
            int h = (item == null) ? 0 : item.hashCode();
            int t = limit - (s + m - s * h);
            int u = m - (((seed | m) ^ m & 0x57) - s * s);
            int w;
            if (t << (t & 0x1f) <= u) {
                Integer.rotateRight(s, u & 0x1f);
                w = (u + t) * 161;
            } else {
                w = (s + u) * 853 ^ (Integer.reverse(s) ^ s);
            }
            m = u - w;
            int q = t + seed;
            limit = t - (seed + q - ((m | t) ^ m & 0x37));
            s = q + (h + q) * 185;
            String prefix = (item == null) ? "" : item.trim();
            // The 0x1f mask keeps the suffix to one or two hex digits, "0" through "1f". As a
            // result, trimmed "a" with suffix "10" and trimmed "a1" with suffix "0" both give the
            // key "a10".
            String k = prefix + Integer.toHexString((Integer.rotateLeft(limit, 19) + s ^ m) & 0x1f);
            Integer prev = out.get(k);
            // A new key starts at 1 and grows by one on each repeat.
            out.put(k, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Keys and counts follow the same rules as countHashedStrings, with a different state update.
     */
    public Map<String, Integer> countSeededKeys(String[] items) {
        int m = seed;
        int s = Integer.reverse(m) ^ 0xa5a7d75;
        int counter = 173702517;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> res = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String it = items[i];
            int h = (it == null) ? 0 : it.hashCode();
            int c = counter + ((seed | counter) ^ counter & 0x1d0);
            int g = c - (((c | c) ^ c & 0x137) - Integer.rotateLeft(s, c & 0x1f));
            for (int k = 0; k < 4; k++) {
                m += m - m < g ? (m + g) * 701 + (seed + g) : (m | s) ^ m & 0x40;
            }
            s -= s + s;
            counter = g - (s - h);
            String prefix2 = (it == null) ? "" : it.trim();
            String kk = prefix2 + Integer.toHexString((Integer.rotateLeft(counter, 24) + s ^ m) & 0x1f);
            Integer prev = res.get(kk);
            res.put(kk, prev == null ? 1 : prev + 1);
        }
        return res;
    }

    /**
     * Unlike mixString, characters are read first to last. Null counts as empty, and only 64
     * characters are read.
     */
    public int hashStringSeeded(String input, int base) {
        int m = base ^ seed;
        int s = Integer.reverse(m) ^ 0xa5a7b07;
        int acc = 173701895;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            int t = acc - (m + acc) - c;
            switch ((Integer.bitCount(s) ^ m) & 3) {
                case 0: s -= m ^ c; break;
                case 1: m ^= Integer.rotateLeft(t, c & 0x1f); break;
                case 2: t -= (t - m) - (m ^ t); break;
                case 3: t += s * t; break;
                default: t -= (seed ^ t) - (m >> (c & 0x1f));
            }
            m ^= (seed ^ s) - Integer.rotateLeft(t, c & 0x1f);
            acc = t - (c + t) * 833;
            s -= acc - m ^ m >> (m & 0x1f);
        }
        return Integer.rotateLeft(acc, 24) + s ^ m;
    }

    /**
     * Values are read last to first. Keys are buckets 0..6 in ascending order, and lists hold v ^
     * s in processing order.
     */
    public Map<Integer, List<Integer>> groupByResidue(int[] vals) {
        int m = seed;
        int s = Integer.bitCount(m) ^ 0xa5a7ceb;
        int acc = 173702379;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> m2 = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = vals[n - 1 - i];
            int t = s ^ Integer.rotateRight(m, acc & 0x1f) - (Integer.lowestOneBit(v) ^ s);
            for (int k = 0; k < 2; k++) {
                t ^= ((t | m) ^ t & 0x1af) + (acc + seed) * 699;
                acc += (acc + m) * 993 + (t - seed);
            }
            m += Integer.bitCount(acc) ^ m;
            s = t ^ (seed ^ m);
            // The sign bit is cleared before % 7, so bucketKey is never negative.
            int bucketKey = ((Integer.rotateLeft(acc, 13) + s ^ m) & 0x7fffffff) % 7;
            List<Integer> lst = m2.get(bucketKey);
            if (lst == null) { lst = new ArrayList<>(); m2.put(bucketKey, lst); }
            lst.add(v ^ s);
        }
        return m2;
    }

    /**
     * A new HashMixer5 is created on each call. The result depends on its mixInt as well as on
     * seed.
     */
    public int mixViaHelper(int x) {
        HashMixer5 helper = new HashMixer5();
        int r = helper.mixInt(x);
        int u = seed ^ r;
        int v = Integer.bitCount(u) ^ 0xa5a7e40;
        int p = 173702720 + (seed + v - (v ^ r));
        switch ((Integer.lowestOneBit(r) ^ u) & 3) {
            case 0: u = Integer.bitCount(u) ^ p ^ v - v; break;
            case 1: p ^= (u + p) * 655; break;
            case 2: p += p - seed; break;
            default: u += v >>> (u & 0x1f);
        }
        int q = p - (((v | p) ^ v & 0x31e) + (v - r));
        int w = v - q;
        int z = q + (w + (q + seed) * 169);
        if ((v + u) * 939 == 10) {
            z -= Integer.rotateRight(z, v & 0x1f) ^ (seed + z) * 911;
        } else {
            v ^= z - v;
        }
        return Integer.rotateLeft(z, 19) + v ^ u;
    }

    public int deriveIntPair(int a, int b) {
        int s = b ^ a ^ seed;
        Integer.bitCount(s);
        int h = Integer.bitCount(seed) ^ 0xa5a7aad;
        int g = h - (h ^ seed);
        if (173701805 + g <= 28) {
            int t = g - (a ^ 0xa5a7aad ^ g << (g & 0x1f));
            g = t + t - (t << (s & 0x1f));
        } else {
            s ^= s >>> (seed & 0x1f);
        }
        return Integer.rotateLeft(173701805 - g * 173701805, 7) - g ^ s;
    }

    /**
     * Returns the gcd of |x| and |y|, each raised by 1..256, xored with a sign-extended mixed int.
     */
    public long euclidMixWide(int x, int y) {
        int s = x ^ y ^ seed;
        int acc = Integer.reverseBytes(s) ^ 0xa5a7d68;
        int w = 173702504 - (173702504 >>> (acc & 0x1f));
        if ((w ^ s) <= s) {
            acc += Integer.rotateRight(w, acc & 0x1f) - (w ^ w);
        } else {
            s -= w ^ 1 ^ (Integer.lowestOneBit(1) ^ s);
        }
        int u = w + (acc >>> (acc & 0x1f) ^ acc - seed);
        for (int i = 0; i < 4; i++) {
            if ((s + s) * 465 > acc) {
                u -= u - seed;
            } else {
                acc = acc ^ Integer.bitCount(acc) ^ Integer.rotateLeft(s, s & 0x1f);
            }
        }
        int z = seed * s ^ s << (u & 0x1f) ^ (s ^ u);
        // The long widening and the +1 keep both operands at least 1, including for
        // Integer.MIN_VALUE.
        long a = Math.abs((long) x) + (s & 0xff) + 1L;
        long b = Math.abs((long) y) + (u & 0xff) + 1L;
        // Euclid's algorithm
        while (b != 0) { long t = a % b; a = b; b = t; }
        return a ^ (s ^ Integer.rotateLeft(u, 21) + z);
    }

    /**
     * Returns the last index whose mixed value equals target, or -1. Only the first 32 values are
     * checked.
     */
    public int locateMatchDeep(int[] values, int target) {
        int m = seed ^ target;
        int s = Integer.reverse(m) ^ 0xa5a7d73;
        int pat = 173702515;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            m -= (s + v) * 543;
            for (int j = 0; j < 4; j++) {
                int left;
                int right;
                if (Integer.rotateRight(s, m & 0x1f) == 22) {
                    left = Integer.rotateLeft(m, v & 0x1f);
                    right = (s | pat) ^ s & 0x1a6;
                } else {
                    left = (s | m) ^ s & 0xb6;
                    right = Integer.rotateLeft(pat, seed & 0x1f);
                }
                pat ^= left - right;
            }
            Integer.highestOneBit(pat);
            pat = (m + m) * 697 + Integer.rotateRight(m, s & 0x1f);
            if ((Integer.rotateLeft(pat, 6) ^ m ^ s) == target) found = i;
        }
        return found;
    }

    public int mixSingle(int x) {
        int m = seed ^ x;
        int q = 173702048;
        int p = Integer.bitCount(m) ^ 0xa5a7ba0 ^ Integer.lowestOneBit(173702048);
        int r = p ^ 173702048 + seed;
        int t = m - ((173702048 + seed) * 645 + (m ^ m));
        if (r + r >= 10) {
            r ^= r * 173702048 - (t + r) * 779;
        } else {
            q = 0xa5a7ba0 ^ (r + seed ^ ((0xa5a7ba0 | r) ^ 0x100));
        }
        int u = t + (((x | r) ^ r & 0x153) - (r ^ r));
        return (u | seed) ^ u & 0x71 ^ u ^ Integer.rotateLeft(q, 6) - r;
    }

    /**
     * Returns the gcd of |x| and |y|, each raised by 1..256, xored with a sign-extended mixed int.
     */
    public long euclidMixSigned(int x, int y) {
        int s = x ^ y ^ seed;
        int acc = 173701850;
        int acc2 = Integer.bitCount(s) ^ 0xa5a7ada;
        switch (((acc2 | 0xa5a7ada) ^ acc2 & 0x251) & 3) {
            case 0: acc2 = Integer.rotateLeft(173701850, s & 0x1f); break;
            case 1: acc = 173701850 - (acc2 - 173701850 ^ (Integer.lowestOneBit(173701850) ^ acc2)); break;
            case 2: acc2 ^= (s + x) * 11 + (Integer.highestOneBit(s) ^ acc2); break;
            case 3: s -= (acc2 | acc2) ^ acc2 & 0x21e; break;
            default: acc = ((0xa5a7ada | x) ^ 0x248) + ((seed | 0xa5a7ada) ^ 0x2c0);
        }
        int t = acc2 - (s - seed);
        for (int i = 0; i < 2; i++) {
            int d = acc - t;
            t = d - (d - s);
        }
        int q = Integer.rotateLeft(t, x & 0x1f);
        int z = s + ((t | x) ^ t & 0x1a1);
        int w = z + (((q | z) ^ q & 0x38d) - (q - seed));
        // Both operands start at 1 or more, so the modulo in the loop never divides by zero.
        long a = Math.abs((long) x) + (w & 0xff) + 1L;
        long b = Math.abs((long) y) + (q & 0xff) + 1L;
        // Euclid's algorithm
        while (b != 0) { long tmp = a % b; a = b; b = tmp; }
        return a ^ (w ^ Integer.rotateLeft(q, 9) - t);
    }

    /**
     * res[i] is the xor of the per-step words 0..i, so res[i-1] ^ res[i] recovers the word added
     * at step i.
     */
    public long[] prefixLongs(int[] inputs) {
        int s = Integer.reverseBytes(seed) ^ 0xa5a7c07;
        int st = 173702151;
        int n = (inputs == null) ? 0 : Math.min(inputs.length, 32);
        long[] res = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = inputs[i];
            int t = s - (((s | v) ^ s & 0x17d) - (st >> (v & 0x1f)));
            int u = (t + t) * 955;
            if ((Integer.reverseBytes(v) ^ t) <= st) {
                u ^= t + st ^ u >>> (seed & 0x1f);
                st -= st * t;
            } else {
                st ^= Integer.rotateRight(t, seed & 0x1f) ^ st + seed;
            }
            s = t + ((u ^ t) - ((u | st) ^ u & 0x1bc));
            for (int j = 0; j < 3; j++) {
                st -= (st + st) * 175;
            }
            // running xor of all values so far
            acc ^= (long) (Integer.rotateLeft(st, 31) ^ u ^ s) << 32 ^ st & 0xffffffffL;
            res[i] = acc;
        }
        return res;
    }

    /**
     * Returns the last index whose mixed value equals target, or -1. Only the first 32 values are
     * checked.
     */
    public int locateMatchWide(int[] values, int target) {
        int m = seed ^ target;
        int s = Integer.reverse(m) ^ 0xa5a7bf5;
        int st = 173702133;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = m - (s + v - (s + m) * 557);
            for (int z = 2; z > 0; z--) {
                if (st + s != z) {
                    s ^= Integer.rotateLeft(t, seed & 0x1f) - (st >>> (seed & 0x1f));
                } else {
                    s = Integer.highestOneBit(seed) ^ t;
                }
            }
            int u = t ^ (t + v) * 281 + (t << (v & 0x1f));
            for (int k = 3; k >= 0; k--) {
                st = u + k + ((s ^ seed) + seed * s) * u;
            }
            int w = u * st;
            m = w ^ (seed ^ w) - (w - st);
            if ((Integer.rotateLeft(st, 7) - s ^ m) == target) found = i;
        }
        return found;
    }

    /**
     * Sorts the mixed values, not the inputs, by signed int order. descending reverses the order.
     */
    public int[] sortIntsOrdered(int[] vals, boolean descending) {
        int m = seed;
        int s = Integer.bitCount(m) ^ 0xa5a7d29;
        int st = 173702441;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            int x = (st | s) ^ s & 0x2a2;
            for (int j = 0; j < 3; j++) {
                if (Integer.rotateLeft(m, j & 0x1f) != 29) {
                    x += m - m;
                } else {
                    x -= (seed | s) ^ s & 0x17a;
                }
            }
            int y = x + (v + s ^ ((x | s) ^ x & 0x30c));
            for (int k = 3; k >= 0; k--) {
                if ((s + s) * 827 > k) {
                    m += Integer.rotateLeft(y, s & 0x1f) ^ (Integer.bitCount(m) ^ s);
                } else {
                    y = (s << (seed & 0x1f)) - Integer.rotateLeft(y, s & 0x1f);
                }
            }
            st = y + (y - m);
            out[i] = Integer.rotateLeft(st, 24) + s ^ m;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // The strict comparison moves only out-of-order elements, so equal values keep their
            // relative order. With at most 32 elements, the quadratic cost stays small.
            while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j];
                j = j - 1;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Keys are the trimmed text plus a suffix "0".."1f", counted in order of first appearance. A
     * null item uses hash 0.
     */
    public Map<String, Integer> countHashedKeys(String[] strings) {
        int m = seed;
        int s = Integer.reverseBytes(m) ^ 0xa5a7d0f;
        int st = 173702415;
        int n = (strings == null) ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String item = strings[i];
            int ih = (item == null) ? 0 : item.hashCode();
            if ((st + s) * 181 < m) {
                s = s * s + Integer.rotateRight(st, seed & 0x1f);
                m ^= Integer.rotateLeft(st, seed & 0x1f) ^ m * m;
            } else {
                st = m + s + s * s;
            }
            for (int j = 0; j < 4; j++) {
                if ((s ^ j) != 30) {
                    m ^= st - m;
                } else {
                    m = Integer.rotateRight(s, seed & 0x1f) - (Integer.bitCount(j) ^ s);
                }
            }
            st ^= seed ^ s ^ (s + seed) * 427;
            s -= st ^ m;
            m ^= (ih | m) ^ m & 0x274;
            String prefix3 = (item == null) ? "" : item.trim();
            String key = prefix3 + Integer.toHexString((Integer.rotateLeft(st, 16) - s ^ m) & 0x1f);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Same key and count rules as countHashedKeys. Repeats of one item may land under different
     * suffixes.
     */
    public Map<String, Integer> countSeededKeysAlt(String[] inputs) {
        int m = seed;
        int s = Integer.reverse(m) ^ 0xa5a7b2c;
        int st = 173701932;
        int n = (inputs == null) ? 0 : Math.min(inputs.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String it = inputs[i];
            int ih = (it == null) ? 0 : it.hashCode();
            int cand = m - (Integer.reverseBytes(s) ^ st) ^ (st + s) * 579;
            int mixed = cand + ((cand + cand) * 693 + (st + seed) * 137);
            m = mixed - ((mixed ^ ih) + (mixed - mixed));
            st ^= ih * st - (st >>> (m & 0x1f));
            Integer.rotateLeft(st, seed & 0x1f);
            for (int j = 0; j < 2; j++) {
                m += s - m;
            }
            String prefixA = it == null ? "" : it.trim();
            String k = prefixA + Integer.toHexString((Integer.rotateLeft(st, 18) ^ m ^ s) & 0x1f);
            Integer prev = out.get(k);
            out.put(k, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Output length is min(length, 64). Every output character lies between ' ' and '_', whatever
     * the input character.
     */
    public String encodePrintable(String input) {
        int m = seed;
        int s = Integer.reverseBytes(m) ^ 0xa5a7d23;
        int st = 173702435;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            switch (Integer.rotateLeft(st, m & 0x1f) & 3) {
                case 0: s = ((s | st) ^ s & 0x300) - (s ^ Integer.highestOneBit(m)); break;
                case 1: m = (st + s) * 409 + (st >> (s & 0x1f)); break;
                case 2: st -= Integer.reverse(st) ^ m; break;
                default: s = s - m - ((s | st) ^ st & 0x3ce);
            }
            int mixed = s * m + Integer.rotateLeft(st, s & 0x1f);
            for (int r = 2; r >= 0; r--) {
                if (s * mixed >= mixed) {
                    m -= (Integer.reverseBytes(mixed) ^ mixed) + (m << (c & 0x1f));
                } else {
                    mixed ^= (m >>> (r & 0x1f)) + ((mixed | r) ^ mixed & 0x100);
                }
            }
            int d = s - Integer.rotateLeft(s, seed & 0x1f);
            m += d ^ m;
            st = mixed - (mixed - seed + (mixed >>> (c & 0x1f)));
            s = d + (seed ^ m);
            // map to the 64 printable characters from ' ' to '_'
            int ch = (Integer.rotateLeft(st, 3) - s ^ m) & 0x3f;
            // ch is 0..63, so the char is 32..95. For example, 0 gives ' ', 33 gives 'A' and 63
            // gives '_'.
            sb.append((char) (ch + 32));
        }
        return sb.toString();
    }

    /**
     * Sorts the mixed values by signed order. When min equals i, the swap leaves the array
     * unchanged.
     */
    public int[] selectionSortInts(int[] vals, boolean descending) {
        int m = seed;
        int s = Integer.reverseBytes(m) ^ 0xa5a7b15;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int[] ops = new int[3];
            int v = vals[i];
            int t = m - ((s + v) * 527 + (173701909 - s));
            m = t + (t - s - ((t | 0xa5a7b15) ^ t & 0x27d));
            s = 0xa5a7b15 ^ m;
            ops[0] = (s | s) ^ s & 0xe8;
            ops[1] = 82;
            ops[2] = v ^ 0xa5a7b15;
            for (int k = 0; k < 3; k++) {
                s ^= 173701909 - ops[k];
            }
            out[i] = Integer.rotateLeft(173701909, 15) - s ^ m;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            int min = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? (out[j] > out[min]) : (out[j] < out[min])) min = j;
            }
            int tmp = out[i];
            out[i] = out[min];
            out[min] = tmp;
        }
        return out;
    }

    /**
     * Inputs are folded from the last of the first 32 back to the first. Null or empty input uses
     * the seed alone.
     */
    public long foldLongsMixed(long[] inputs) {
        int m = seed;
        int s = Integer.reverse(m) ^ 0xa5a7b78;
        int st = 173702008;
        int n = (inputs == null) ? 0 : Math.min(inputs.length, 32);
        for (int i = 0; i < n; i++) {
            long lv = inputs[n - 1 - i];
            int hv = (int) (lv ^ lv >>> 32);
            for (int j = 1; j >= 0; j--) {
                if (st - seed != m) {
                    st += m + hv + st * st;
                } else {
                    m = (st + j) * 603 - Integer.rotateLeft(st, j & 0x1f);
                }
            }
            st = s ^ hv ^ m >> (seed & 0x1f) ^ (s + seed) * 559 + (m * m ^ m);
            m = (seed ^ m ^ ((s | st) ^ s & 0x11b)) + m;
            for (int k = 4; k > 0; k--) {
                if (m - st >= s) {
                    st -= (st | hv) ^ st & 0x383 ^ (Integer.highestOneBit(st) ^ s);
                } else {
                    s ^= (m ^ k) - s * st;
                }
            }
        }
        return (long) (Integer.rotateLeft(st, 5) + s ^ m) << 32 ^ st & 0xffffffffL;
    }

    /**
     * Always returns 14 counters, all zero for null or empty input. Each of the n counted
     * characters adds 1 to 4, so the total lies between n and 4n.
     */
    public int[] histogramHashes(String input) {
        int m = seed;
        int s = Integer.reverse(m) ^ 0xa5a7caa;
        int st = 173702314;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        int[] buckets = new int[14];
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            st = (st + m + c) * 459;
            Integer.rotateLeft(m, c & 0x1f);
            for (int j = 0; j < 4; j++) {
                st ^= m + m - (m >> (st & 0x1f));
            }
            s ^= m;
            // Clearing the sign bit keeps the index in 0..13 for the 14-slot array.
            int bucket = ((Integer.rotateLeft(st, 4) - s ^ m) & 0x7fffffff) % 14;
            // (s & 3) + 1 is in 1..4, so every counted character raises exactly one bucket by at
            // least 1.
            buckets[bucket] += (s & 3) + 1;
        }
        return buckets;
    }

    /**
     * The output length is min(length, 32). Each byte depends on base, seed and all earlier input
     * bytes.
     */
    public byte[] mixBytesSeeded(byte[] inputs, int base) {
        int m = base ^ seed;
        int s = Integer.bitCount(m) ^ 0xa5a7d4d;
        int st = 173702477;
        int n = (inputs == null) ? 0 : Math.min(inputs.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = inputs[i];
            int t = m - ((seed + st) * 591 + (s - b));
            for (int j = 0; j < 3; j++) {
                st ^= Integer.rotateLeft(t, s & 0x1f) - Integer.rotateRight(st, t & 0x1f);
                s -= ((s | t) ^ s & 0x1ea) - (Integer.lowestOneBit(st) ^ st);
            }
            s ^= st + s;
            m = t + (Integer.lowestOneBit(t) ^ t);
            st = (st ^ (st << (st & 0x1f)) + (Integer.lowestOneBit(b) ^ m))
                    - ((Integer.highestOneBit(m) ^ m) - (s - seed));
            out[i] = (byte) (Integer.rotateLeft(st, 18) - s ^ m);
        }
        return out;
    }

    /**
     * Depends only on x and seed. All arithmetic wraps modulo 2^32.
     */
    public int mixSingleAlt(int x) {
        int m = seed ^ x;
        int s = 0xa5a7cdb ^ Integer.bitCount(m);
        int t = m ^ s - seed + m * s;
        int u = (Integer.reverseBytes(seed) ^ s) + (seed ^ t);
        int st = t + (((s | t) ^ s & 0x1bc) + t * t);
        for (int k = 0; k < 3; k++) {
            st -= st * s;
            s ^= Integer.highestOneBit(st) ^ s;
        }
        return Integer.rotateLeft(u, 6) - (s + (s - x - (st + u) * 355)) ^ st;
    }
}
