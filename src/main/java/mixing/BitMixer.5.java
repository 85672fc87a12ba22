package mixing;

import app.hash12.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded bit mixing over strings, numbers and arrays. Every method caps its
 * input (64 characters, 32 array elements or 64 generated values).
 */
public final class BitMixer {
    /**
     * seed is public and not final, and every method reads it at call time, often several times
     * per call. Changing it changes every later result, and a change made while a call runs mixes
     * old and new values within that call. No method writes a field, so apart from mixWithWhitener
     * each result depends only on seed and the arguments.
     */
    public int seed = 441998;
    public final long baseKey;

    public BitMixer() {
        baseKey = 952151052L;
    }

    public List<String> splitChunks(String s) {
        int reverse = Integer.reverse(this.seed);
        int state = 952151235;
        int mix = reverse ^ 0x38c0acc3;
        // Null is treated as the empty string and gives an empty list. Chunks are never empty, and
        // joined together they spell the first 64 characters in order.
        if (s == null) {
            s = "";
        }
        int maxLen = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < maxLen; i++) {
            char c = s.charAt(i);
            int t = state ^ seed;
            // All int arithmetic in this class wraps silently, and the results depend on that
            // two's-complement overflow. Switching to long arithmetic or Math.addExact would
            // change or break them.
            mix += mix * c;
            Integer.lowestOneBit(seed);
            for (int k = 0; k < 4; k++) {
                state ^= (Integer.highestOneBit(this.seed) ^ mix) + (t - t);
            }
            int next = state + (t * seed ^ ((mix | mix) ^ mix & 0x29b));
            if (t + t == next) {
                t -= seed + t + (t >>> (t & 0x1f));
                state = next ^ t;
            } else {
                state = next ^ ((seed | t) ^ t & 0x5f ^ next - next);
            }
            sb.append(c);
            // a chunk ends wherever the mixed state has bit 2 clear
            if (((Integer.rotateLeft(state, 6) ^ t ^ mix) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the characters after the last boundary; without this the final chunk would be
        // lost.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    public List<String> splitChunksReversed(String s) {
        int key = this.seed;
        int reverse = Integer.reverse(key);
        int state = 952151971;
        int mix = reverse ^ 0x38c0afa3;
        if (s == null) {
            s = "";
        }
        int maxLen = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < maxLen; i++) {
            // Characters are read from the end of the capped prefix. A string longer than 64
            // characters therefore contributes its first 64 characters in reverse order, not its
            // last 64, and the chunks hold characters in that reversed order.
            char c = s.charAt(maxLen - 1 - i);
            int shift = mix & 0x1f;
            int sum = state + mix;
            key = key + (key << shift ^ state >>> shift) - sum * 805;
            mix += sum;
            int rounds = 1;
            while (rounds-- > 0) {
                key ^= key + state <= key ? mix + mix : (key << (this.seed & 0x1f)) - (mix ^ state);
            }
            state -= (this.seed + mix) * 453 ^ (state ^ mix);
            sb.append(c);
            // A chunk ends when the two low bits are clear.
            if (((Integer.rotateLeft(state, 9) + mix ^ key) & 3) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    public String digestToText(String s) {
        int key = this.seed;
        int bitCount = Integer.bitCount(key);
        int state = 952151354;
        int mix = bitCount ^ 0x38c0ad3a;
        if (s == null) {
            s = "";
        }
        int maxLen = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < maxLen; i++) {
            // Only the low five bits of each character reach the mix, so characters that agree in
            // those bits act alike. For example, 'A' (65) and 'a' (97) both give 1. One output
            // character is produced per input character, up to 64.
            int shift = s.charAt(maxLen - 1 - i) & 0x1f;
            int t = mix ^ Integer.rotateRight(mix, shift) + (state - mix);
            int u = key + t;
            state += Integer.rotateRight(u, u & 0x1f);
            int v = t ^ t - u;
            for (int k = 0; k < 4; k++) {
                if ((Integer.highestOneBit(state) ^ v) <= u) {
                    u -= Integer.rotateLeft(v, state & 0x1f);
                } else {
                    u ^= this.seed ^ v;
                }
            }
            if (u + state != v) {
                Integer.bitCount(v);
                mix = Integer.rotateRight(state, u & 0x1f);
            } else {
                mix = v ^ this.seed + v + (state >> (v & 0x1f));
            }
            key = u + (((u | u) ^ u & 0x29f) - (state >> shift));
            // printable characters from ' ' to '_'
            out.append((char) (((Integer.rotateLeft(state, 3) + mix ^ key) & 0x3f) + 32));
        }
        return out.toString();
    }

    public int hashStringWithSeed(String s, int seed) {
        int mix = seed ^ this.seed;
        int bitCount = Integer.bitCount(mix);
        int state = 952151100;
        int acc = bitCount ^ 0x38c0ac3c;
        if (s == null) {
            s = "";
        }
        int maxLen = Math.min(s.length(), 64);
        for (int i = 0; i < maxLen; i++) {
            s.charAt(i);
            int t = acc + ((mix ^ acc) - state * acc);
            int k = 0;
            while (k < 4) {
                state += Integer.rotateRight(state, mix & 0x1f) + (this.seed + state);
                k++;
            }
            acc = t - ((mix + (((mix | mix) ^ mix & 0x183) - (Integer.reverse(mix) ^ t))) * state + ((t | state) ^ t & 0x12d));
            k = 1;
            while (k > 0) { k--; }
            mix = (state + state) * 369;
        }
        return Integer.rotateLeft(state, 25) - acc ^ mix;
    }

    public long hashLongs(long[] arr) {
        int key = seed;
        int reverse = Integer.reverse(key);
        int state = 952151842;
        int mix = reverse ^ 0x38c0af22;
        // Null gives zero rounds, so the result comes from the initial state alone.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // The fold xors the two halves of the long. For example, 0x0000000100000002 folds to
            // 3, and any value whose halves are equal, such as 0x0000000500000005, folds to 0.
            int f = (int) (v ^ (v >>> 32));
            int t = key - f + (mix + f) * 625 + key;
            int rounds = 4;
            do {
                if (mix >> (rounds & 0x1f) <= 25) {
                    mix = (mix >> (mix & 0x1f)) - (mix & 0x1e ^ (mix | t));
                } else {
                    state ^= (this.seed + state) * 835;
                }
            } while (--rounds > 0);
            int u = (t + state) * 725 + (Integer.highestOneBit(mix) ^ state);
            state += u - u - (u ^ mix);
            key = (u >> (mix & 0x1f)) + (mix + f) ^ u;
            int branch = (state + state) * 265 & 3;
            if (branch == 0) {
                state ^= (state + f) * 173;
            } else if (branch == 1) {
                state -= mix * f;
            } else if (branch == 2) {
                mix ^= Integer.bitCount(mix) ^ key;
            } else {
                state -= Integer.bitCount(key) ^ state;
            }
            mix ^= key + mix + (f ^ key);
        }
        // The int is widened to long before the shift, and the mask keeps a negative state from
        // sign-extending into the upper half. The high 32 bits hold the mixed word and the low 32
        // bits hold state. Since & binds tighter than ^, the mask applies only to state.
        return (long) (Integer.rotateLeft(state, 12) ^ key ^ mix) << 32 ^ state & 0xffffffffL;
    }

    public int mixStringReversed(String s, int x) {
        int mix = x ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 952152021;
        int acc = reverseBytes ^ 0x38c0afd5;
        if (s == null) {
            s = "";
        }
        int maxLen = Math.min(s.length(), 64);
        for (int i = 0; i < maxLen; i++) {
            // The prefix is consumed backwards, so "ab" and "ba" mix differently and characters
            // past 64 are ignored.
            char c = s.charAt(maxLen - 1 - i);
            int t = state + (state >>> (mix & 0x1f));
            mix = (mix ^ Integer.rotateLeft(t, acc & 0x1f)) + (Integer.highestOneBit(t) ^ acc);
            int u = t - (mix - c);
            Integer.rotateRight(acc, seed & 0x1f);
            for (int k = 0; k < 3; k++) {
                u ^= (seed + u) * 517;
            }
            state = u - (Integer.reverseBytes(c) ^ acc);
        }
        return Integer.rotateLeft(state, 16) - acc ^ mix;
    }

    public double[] scaleDoubles(double[] in) {
        int key = seed;
        int bitCount = Integer.bitCount(key);
        int state = 952151930;
        int mix = bitCount ^ 0x38c0af7a;
        // The output matches the capped input length, and null gives an empty array.
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE bit pattern feed the mix, so doubles that differ
            // only in sign, exponent or upper mantissa bits mix identically. For example, 1.0
            // (0x3FF0000000000000) and 2.0 (0x4000000000000000) both give 0.
            int bits = (int) Double.doubleToLongBits(in[i]);
            int t;
            if (Integer.rotateLeft(mix, mix & 0x1f) == mix) {
                mix -= (mix ^ state) + (Integer.reverseBytes(bits) ^ mix);
                t = state ^ ((mix | state) ^ mix & 0x282) + (mix + mix) * 917;
            } else {
                t = state + (mix * bits - ((this.seed | mix) ^ mix & 0x23b));
            }
            for (int k = 0; k < 2; k++) {
                mix += t ^ Integer.reverseBytes(mix) ^ key - this.seed;
                t = Integer.reverseBytes(key) ^ mix;
            }
            int u = key - (mix + key) * 989;
            int shift = bits & 0x1f;
            state = t + Integer.rotateLeft(t, shift);
            key = u + (u << (this.seed & 0x1f));
            mix = state + key - Integer.rotateRight(state, shift);
            // The factor lies in 1..128 and the divisor is at least 1. The absolute value is taken
            // after widening to double, so mix = Integer.MIN_VALUE gives 2147483648.0. The product
            // is formed before the division, so an input above about Double.MAX_VALUE / 128 can
            // become infinite. NaN stays NaN, and zero stays zero with its sign.
            out[i] = in[i] * (((Integer.rotateLeft(state, 19) - mix ^ key) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    public long hashLongsReversed(long[] arr) {
        int key = seed;
        int reverse = Integer.reverse(key);
        int state = 952151653;
        int mix = reverse ^ 0x38c0ae65;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            // Elements are visited from the last of the first 32 to the first, so the result
            // depends on order as well as content.
            long v = arr[n - 1 - i];
            int f = (int) (v ^ (v >>> 32));
            int t = key ^ (mix ^ key);
            for (int k = 0; k < 4; k++) {
                if ((Integer.bitCount(t) ^ mix) > 21) {
                    t ^= (state >>> (this.seed & 0x1f)) - (t + mix) * 99;
                } else {
                    t -= k;
                }
            }
            key = mix ^ f;
            int u = state ^ key;
            int rotated = Integer.rotateLeft(mix, f & 0x1f);
            int w = rotated ^ (rotated - rotated ^ Integer.rotateRight(rotated, mix & 0x1f));
            state = u * u - ((u | w) ^ w & 0x2ef);
        }
        return (long) (Integer.rotateLeft(state, 18) - mix ^ key) << 32 ^ state & 0xffffffffL;
    }

    public List<Long> generateLongs(int count) {
        int mix = seed ^ count;
        Integer.reverseBytes(mix);
        List<Long> out = new ArrayList<>();
        // count is clamped to 0..64, so a negative count yields an empty list. The unclamped count
        // still seeds mix, so counts 64 and 100 both give 64 values, but different ones.
        int n = Math.min(64, Math.max(0, count));
        int state = 952151367;
        int a = 0;
        while (a < n) {
            int t = Integer.highestOneBit(a) ^ state;
            int u = mix - (state << (mix & 0x1f));
            int p = t * u;
            mix = u ^ ((p | u) ^ p & 0x15) - (p + state) * 301;
            int w = state - (p + a ^ ((p | mix) ^ p & 0x32e));
            if (w + mix < 0) {
                state = w ^ Integer.rotateLeft(mix, mix & 0x1f) + (Integer.bitCount(seed) ^ p);
            } else {
                state = w - ((seed | mix) ^ mix & 0x310);
            }
            int rounds = 3;
            do {
                mix = Integer.rotateLeft(mix, mix & 0x1f) + (seed ^ state);
            } while (--rounds > 0);
            // Same packing as hashLongs: the high 32 bits are mixed, and the low 32 bits are state
            // masked against sign extension.
            out.add((long) (mix ^ Integer.rotateLeft(state, 21) - p) << 32 ^ state & 0xffffffffL);
            a++;
        }
        return out;
    }

    public int hashStringChars(String s, int pepper) {
        int mix = pepper ^ this.seed;
        int bitCount = Integer.bitCount(mix);
        int state = 952151659;
        int acc = bitCount ^ 0x38c0ae6b;
        if (s == null) {
            s = "";
        }
        int maxLen = Math.min(s.length(), 64);
        for (int i = 0; i < maxLen; i++) {
            char c = s.charAt(i);
            state = state + (acc ^ acc) - (acc - acc) + ((acc + this.seed) * 489 - (acc ^ mix));
            acc += (c + acc) * 469 - (mix - this.seed);
            int shift = acc & 0x1f;
            mix -= state ^ mix ^ state >>> shift;
            int x = 3;
            while (x-- > 0) {
                if (Integer.rotateLeft(state, shift) == 17) {
                    state += mix;
                } else {
                    state += state - this.seed + acc * x;
                }
            }
        }
        return Integer.rotateLeft(state, 5) ^ mix ^ acc;
    }

    public long[] cumulativeLongs(int[] arr) {
        int key = seed;
        int reverse = Integer.reverse(key);
        int state = 952151581;
        int mix = reverse ^ 0x38c0ae1d;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int q = mix + (key ^ key);
            int rounds = 1;
            while (rounds-- > 0) {
                if (key - q < rounds) {
                    q += Integer.reverseBytes(state) ^ q ^ Integer.rotateLeft(key, x & 0x1f);
                } else {
                    state -= Integer.reverse(state) ^ key;
                }
            }
            state += (state >> (q & 0x1f)) - (key >> (state & 0x1f));
            mix = q ^ ((q | q) ^ q & 0x19 ^ key + q);
            // acc is a running xor, so out[i] ^ out[i - 1] recovers the word packed for element i,
            // and out[0] is that word itself.
            acc ^= (long) (Integer.rotateLeft(state, 1) ^ key ^ mix) << 32 ^ state & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    public byte[] transformBytes(byte[] in, int k) {
        int mix = k ^ this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 952151248;
        int acc = reverseBytes ^ 0x38c0acd0;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            int t = mix ^ (mix << (mix & 0x1f)) + (state - seed);
            mix = t + (state - t);
            // b is sign-extended before the addition, but & 3 keeps only the low two bits, so the
            // case is 0..3 for any byte. Case 1 leaves state and mix as they are.
            switch (b + state & 3) {
                case 0: state -= Integer.lowestOneBit(acc) ^ mix; break;
                case 1: break;
                case 2: mix -= mix >> (acc & 0x1f); break;
                default: state += Integer.rotateLeft(state, mix & 0x1f) - acc * state;
            }
            acc = Integer.lowestOneBit(mix) ^ mix;
            // The cast keeps only the low 8 bits of the mixed word. The output has one byte per
            // input byte, up to 32.
            out[i] = (byte) (Integer.rotateLeft(state, 12) + acc ^ mix);
        }
        return out;
    }

    public Map<Integer, List<Integer>> groupByBucketSorted(int[] arr) {
        int key = this.seed;
        int bitCount = Integer.bitCount(key);
        int state = 952151151;
        int mix = bitCount ^ 0x38c0ac6f;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // The TreeMap returns buckets in ascending key order. Only buckets that received a value
        // appear, and each list keeps input order. The stored values are x ^ mix, not the raw
        // inputs.
        TreeMap<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            for (int j = 0; j < 4; j++) {
                state += mix * x - (state + mix);
                key ^= Integer.rotateLeft(state, mix & 0x1f);
            }
            int shift = mix & 0x1f;
            state = state * key ^ Integer.rotateRight(mix, shift);
            int t = key - (mix - state);
            int u = t - (t - x) - (state + state + ((state | mix) ^ state & 0x3bc));
            key = u + Integer.rotateRight(u, shift);
            // Clearing the sign bit keeps the remainder in 0..3. Without it, a negative value
            // would give a negative bucket key.
            int bucket = ((Integer.rotateLeft(state, 27) ^ key ^ mix) & 2147483647) % 4;
            map.computeIfAbsent(bucket, xx -> new ArrayList<>()).add(x ^ mix);
        }
        return map;
    }

    public int mixInt(int x) {
        int mix = this.seed ^ x;
        int reverse = Integer.reverse(mix);
        int state = 952151386;
        int acc = reverse ^ 0x38c0ad5a;
        int a = 4;
        do {
            if (mix + seed > acc) {
                mix += (acc ^ seed) + ((seed | state) ^ state & 0x2d6);
            } else {
                state -= state * state ^ state << (acc & 0x1f);
            }
        } while (--a > 0);
        int t = acc + ((mix + x) * 23 + ((mix | acc) ^ mix & 0x1ec));
        int u = mix + (state >>> (x & 0x1f));
        Integer.highestOneBit(x);
        int y = u ^ x ^ (t + x) * 95;
        return Integer.rotateLeft(y - (Integer.lowestOneBit(x) ^ y ^ (this.seed + u) * 853), 2) - t ^ u;
    }

    public Map<Integer, List<Integer>> groupByBucketLinked(int[] arr) {
        int key = this.seed;
        int reverseBytes = Integer.reverseBytes(key);
        int state = 952151789;
        int mix = reverseBytes ^ 0x38c0aeed;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // The LinkedHashMap keeps buckets in the order each first received a value. Null or empty
        // input gives an empty map.
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            mix -= (mix + x) * 87 - this.seed * mix;
            if ((key + key) * 799 == state) {
                key ^= (key | key) ^ key & 0x3e2;
                mix += state << (state & 0x1f);
            } else {
                state += Integer.bitCount(mix) ^ state;
            }
            int t = (state + x) * 903 + (state ^ Integer.highestOneBit(mix));
            int u = key - (Integer.highestOneBit(x) ^ key);
            state = t << (mix & 0x1f) ^ t;
            key = u - (state - u ^ mix - x);
            // Clearing the sign bit keeps the bucket in 0..13 whatever the sign of the mixed
            // value.
            int bucket = ((Integer.rotateLeft(state, 24) - mix ^ key) & 2147483647) % 14;
            map.computeIfAbsent(bucket, xx -> new ArrayList<>()).add(x ^ mix);
        }
        return map;
    }

    public Map<String, Integer> countStrings(String[] arr) {
        int key = this.seed;
        int reverseBytes = Integer.reverseBytes(key);
        int state = 952151309;
        int mix = reverseBytes ^ 0x38c0ad0d;
        // Null array gives an empty map. Null elements hash as 0 and are named from "".
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s0 = arr[i];
            int hash = s0 == null ? 0 : s0.hashCode();
            mix ^= key * key - ((key | key) ^ key & 0x234);
            int t = mix + key;
            state -= t + (mix << (seed & 0x1f));
            if (mix * state >= mix) {
                state = (state ^ ((mix | mix) ^ mix & 0x31b)) - (key - key);
            } else {
                key += (Integer.highestOneBit(seed) ^ key) + (this.seed + state) * 645;
            }
            int rounds = 2;
            do {
                if (mix >>> (state & 0x1f) >= state) {
                    state -= state - hash;
                } else {
                    key ^= state + key;
                }
            } while (--rounds > 0);
            key -= (key + key) * 279;
            String s1 = arr[i];
            // The suffix is one or two hex digits (0 to 1f) appended with no separator, so
            // different strings can produce the same name. "a1" with suffix "f" and "a" with
            // suffix "1f" both give "a1f", and their counts merge. Trimming also merges strings
            // that differ only in surrounding whitespace, and null starts from "" like an empty
            // string.
            String name = (s1 == null ? "" : s1.trim()) + Integer.toHexString((Integer.rotateLeft(state, 22) ^ key ^ mix) & 0x1f);
            freq.merge(name, 1, Integer::sum);
        }
        return freq;
    }

    public Map<String, String> prefixMapKeys(Map<String,String> map, String pref) {
        int y = seed, x = Integer.reverseBytes(y) ^ 0x38c0af34;
        Map<String,String> out = new LinkedHashMap<>();
        // A null map gives an empty result, and a null prefix acts as "".
        if (map == null) return out;
        String p = pref == null ? "" : pref;
        for (Map.Entry<String,String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int shift = y & 0x1f;
            int h = (y << shift) + Integer.rotateRight(y, shift);
            y -= ((this.seed | y) ^ y & 0x17) + (y + h) * 285;
            x ^= Integer.reverseBytes(x) ^ x ^ y << (h & 0x1f);
            int t = h - h * x;
            Integer.reverse(y);
            Integer.highestOneBit(t);
            Integer.reverse(y);
            for (int j = 0; j < 4; j++) {
                t += Integer.rotateRight(t, this.seed & 0x1f);
            }
            for (int j = 0; j < 3; j++) {
                if ((y ^ j) == 23) {
                    x -= t ^ x;
                } else {
                    t = y - this.seed;
                }
            }
            // String.valueOf turns null keys and values into the text "null". toHexString prints a
            // negative int as eight digits without a sign. When two generated keys match, put
            // keeps the later value at the position of the first.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(t, 12) + x ^ y), String.valueOf(e.getValue()));
        }
        return out;
    }

    public byte[] mixBytesReversed(byte[] in, int k) {
        int mix = k ^ seed;
        int reverse = Integer.reverse(mix);
        int state = 952151621;
        int acc = reverse ^ 0x38c0ae45;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = in[i];
            state -= Integer.rotateRight(mix, mix & 0x1f);
            acc = (acc ^ Integer.reverseBytes(acc) ^ mix * state) - Integer.rotateRight(state, seed & 0x1f);
            for (int j = 0; j < 3; j++) {
                mix = Integer.highestOneBit(state) ^ state;
            }
            int t = mix - (Integer.bitCount(acc) ^ state);
            int shift = v & 0x1f;
            // v is a signed byte, so negative bytes compare below any non-negative t >>> shift.
            if (t >>> shift > v) {
                state = acc >>> (t & 0x1f) ^ (Integer.reverseBytes(state) ^ acc) ^ state;
                mix = acc * state + Integer.rotateRight(acc, shift);
            } else {
                mix = t - (t + state);
            }
            // Only the low 8 bits survive the cast. Null or empty input gives an empty array.
            out[i] = (byte) (Integer.rotateLeft(state, 28) ^ mix ^ acc);
        }
        return out;
    }

    public double[] transformDoubles(double[] in) {
        int key = seed;
        int reverseBytes = Integer.reverseBytes(key);
        int state = 952151997;
        int mix = reverseBytes ^ 0x38c0afbd;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int x = (int) Double.doubleToLongBits(in[i]);
            int rounds = 4;
            while (rounds-- > 0) {
                if (key >>> (rounds & 0x1f) == key) {
                    mix += mix - x - (mix << (this.seed & 0x1f));
                } else {
                    state -= (key ^ rounds) + Integer.rotateRight(key, state & 0x1f);
                }
            }
            int q = state + (Integer.reverseBytes(x) ^ mix);
            int v = (mix + q) * 885 + (key & 0x2e6 ^ (key | q));
            state = q + seed + (v >>> (seed & 0x1f));
            mix ^= (seed + state) * 591 + v * state;
            int w = Integer.reverseBytes(x) ^ state;
            key = w + (this.seed ^ w);
            // The factor is in 1..128 and the divisor is at least 1. Only the low 32 bits of each
            // double's bit pattern entered the mix.
            out[i] = in[i] * (((Integer.rotateLeft(state, 13) + mix ^ key) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    public long combineLongs(int a, int b) {
        int x = a ^ b ^ this.seed;
        int bitCount = Integer.bitCount(x);
        int y = 952151395;
        int j = bitCount ^ 0x38c0ad63 ^ ((seed | x) ^ x & 0x25);
        int rounds = 4;
        do {
            if (y >> (j & 0x1f) > rounds) {
                y ^= Integer.rotateRight(x, x & 0x1f) - (Integer.lowestOneBit(a) ^ y);
            } else {
                y += (j | rounds) ^ j & 0x105;
            }
        } while (--rounds > 0);
        int t;
        if (seed * x != x) {
            t = j ^ ((j | x) ^ j & 0x227);
        } else {
            t = j ^ ((y | x) ^ y & 0x309);
        }
        int u = t - ((x >> (x & 0x1f)) + ((t | a) ^ t & 0x155));
        int v = x - ((y | a) ^ y & 0x295);
        // Math.abs is applied to the long, so a = Integer.MIN_VALUE gives 2147483648 rather than a
        // negative number. The added (v & 255) + 1 makes both operands at least 1, so the loop
        // never divides by zero and ends with a gcd of at least 1. Example: a = 12, b = 18 with v
        // & 255 = 0 and y & 255 = 0 gives ma = 13, mb = 19, gcd 1.
        long ma = (Math.abs((long)a) + (v & 255) + 1);
        long mb = (Math.abs((long)b) + (y & 255) + 1);
        // Euclid's algorithm
        while (mb != 0) { long tr = ma % mb; ma = mb; mb = tr; }
        // The int expression is sign-extended when xored with the long gcd, so a negative value
        // sets all of the upper 32 bits.
        return ma ^ (v ^ Integer.rotateLeft(y, 7) - u);
    }

    public int mixValue(int v) {
        int x = seed ^ v, y = Integer.reverseBytes(x) ^ 0x38c0adc8, z = 952151496 + 952151496 * v;
        switch (((z | y) ^ z & 0x2c7) & 3) {
            case 0: y = z - seed; break;
            case 1: z = x >> (seed & 0x1f); break;
            case 2: z -= z + y; break;
            case 3: z ^= (z + x) * 897; break;
            default: x -= Integer.lowestOneBit(y) ^ y ^ (Integer.highestOneBit(y) ^ z);
        }
        int t = x ^ (Integer.lowestOneBit(y) ^ x) + Integer.rotateRight(z, seed & 0x1f);
        if (z * z >= v) {
            int u = y + (y * z ^ t * z);
            y = u + (z >> (seed & 0x1f) ^ t * u);
        } else {
            t += z ^ v;
        }
        int w = y - v ^ ((t | t) ^ t & 0x240) ^ t;
        return w ^ Integer.rotateLeft(z + ((y >> (w & 0x1f)) + Integer.rotateLeft(w, seed & 0x1f)), 11) + y;
    }

    public int mixWithWhitener(int x) {
        // A new HashMixer is created on every call. The result depends on its crunch output as
        // well as on seed.
        HashMixer mixer = new HashMixer();
        int m = mixer.crunch(x), y = seed ^ m, h = Integer.bitCount(y) ^ 0x38c0af41;
        int a = 0;
        while (a < 3) {
            int rotated = Integer.rotateRight(h, y & 0x1f);
            h = (h ^ Integer.bitCount(y)) + rotated;
            a++;
        }
        a = (0x38c0af41 ^ (Integer.highestOneBit(952151873) ^ h ^ (0x38c0af41 ^ y)))
                - ((Integer.reverseBytes(m) ^ y) - (y >>> (y & 0x1f)));
        int b = 0;
        while (b < 2) {
            h ^= Integer.rotateRight(a, h & 0x1f) == 6 ? (h + a) * 95 + ((h | h) ^ h & 0x19a)
                    : (h + a) * 791 ^ (Integer.highestOneBit(a) ^ h);
            b++;
        }
        int shift = a & 0x1f;
        return Integer.rotateLeft(a, 20) + (h - (m * h ^ h << shift) - (y >>> shift) - ((a | y) ^ a & 0xd6)) ^ y;
    }

    public long gcdMix(int a, int b) {
        int[] sh = new int[2];
        int x = a ^ b ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int z = 952151552;
        int y = reverseBytes ^ 0x38c0ae00;
        sh[0] = Integer.bitCount(a) ^ x;
        sh[1] = (seed + x) * 69;
        for (int i = 0; i < 2; i++) { z = x << (sh[i] & 0x1f); }
        Integer.reverseBytes(y);
        Integer.highestOneBit(z);
        Integer.rotateLeft(y, seed & 0x1f);
        int p = z >> (seed & 0x1f);
        int t = y - (Integer.reverseBytes(a) ^ p ^ (seed + p) * 423);
        int s = z + (p * t - (p + p) * 99);
        // As in combineLongs, widening before Math.abs and adding at least 1 keeps ga and gb
        // positive, so the loop below always terminates without a zero divisor.
        long ga = Math.abs((long)a) + (p & 255) + 1;
        long gb = Math.abs((long)b) + (s & 255) + 1;
        // Euclid's algorithm
        while (gb != 0) { long tt = ga % gb; ga = gb; gb = tt; }
        // The int on the right is sign-extended to long, so a negative value fills the upper 32
        // bits of the result.
        return ga ^ (p ^ Integer.rotateLeft(s, 23) + t);
    }

    public int[] bucketCharCounts(String s) {
        int x = this.seed;
        int reverseBytes = Integer.reverseBytes(x);
        int z = 952151260;
        int w = reverseBytes ^ 0x38c0acdc;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] b = new int[14];
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            z += w;
            int h = x + (x + x);
            int rounds = 4;
            while (rounds-- > 0) {
                if (z * rounds == rounds) {
                    z ^= (Integer.bitCount(h) ^ w) - (z + z);
                } else {
                    z *= h;
                }
            }
            w -= (Integer.reverse(z) ^ z) + (w - h);
            x = h ^ w + seed ^ (seed + w) * 941;
            // Clearing the sign bit keeps the index in 0..13. Each character adds 1 to 4, so the
            // bins total between n and 4n.
            b[((Integer.rotateLeft(z, 8) + w ^ x) & 0x7fffffff) % 14] += (w & 3) + 1;
        }
        return b;
    }

    public int mixPair(int a, int b) {
        int x = b ^ a ^ this.seed;
        int h = Integer.reverse(x) ^ 0x38c0ac25;
        for (int i = 0; i < 3; i++) h -= Integer.rotateRight(952151077, x & 0x1f);
        int t = x ^ h >> (a & 0x1f);
        int p = 952151077 - (((0x38c0ac25 | h) ^ 0x21) - (t >> 5));
        int q = p + (p + h) * 831;
        return Integer.rotateLeft(q, 31) + (h - ((a ^ t) - q * q)) ^ t;
    }

    public List<Long> generateLongList(int count) {
        int z = seed ^ count;
        int reverse = Integer.reverse(z);
        int w = 952151071;
        int y = reverse ^ 0x38c0ac1f;
        List<Long> out = new ArrayList<>();
        // count is clamped to 0..64, while z was seeded with the unclamped count. Counts above 64
        // therefore all give 64 values, and those values differ for each count.
        int n = Math.min(64, Math.max(0, count));
        int i = 0;
        while (i < n) {
            int k = 4;
            do {
                w -= y * k > z ? Integer.rotateRight(y, seed & 0x1f) + (y >>> (z & 0x1f)) : z + z;
            } while (--k > 0);
            int rotated = Integer.rotateRight(y, y & 0x1f);
            y = rotated + (rotated * z + (z - rotated));
            int t = (w ^ ((w | i) ^ w & 0x3c9)) - (z ^ i ^ z - z);
            w = t - (t ^ t);
            // The low 32 bits are w, masked so a negative w does not fill the high half.
            out.add((long) (Integer.rotateLeft(w, 9) + y ^ z) << 32 ^ w & 0xffffffffL);
            i++;
        }
        return out;
    }

    public int hashStringAlt(int a, int b) {
        int k = b ^ a ^ this.seed;
        int reverseBytes = Integer.reverseBytes(k);
        int s = 952151337;
        int h = reverseBytes ^ 0x38c0ad29;
        int q = (k | 0x38c0ad29) ^ 9;
        for (int i = 0; i < 2; i++) {
            int u = q - (q + q - ((q | a) ^ q & 0x368));
            q = u + (u - seed);
        }
        int t = h * 952151337;
        int g = h - (t ^ t);
        if (952151337 + a > q) {
            int base = 0x38c0ad29 ^ 1859670 + (Integer.lowestOneBit(q) ^ 0x38c0ad29);
            s = q + base ^ base;
        } else {
            q = 952151337 << (a & 0x1f);
        }
        return Integer.rotateLeft(s + (Integer.rotateLeft(s, q & 0x1f) ^ (Integer.reverseBytes(g) ^ s)), 30) + g
                ^ q;
    }

    public String[] splitByMask(String a) {
        int y = this.seed;
        int reverse = Integer.reverse(y);
        int s = 952151480;
        int z = reverse ^ 0x38c0adb8;
        if (a == null) {
            a = "";
        }
        int n = Math.min(a.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads the first 64 characters from last to first, and chunks keep that reversed
            // order.
            char c = a.charAt(n - 1 - i);
            switch ((y ^ c) & 3) {
                case 0: s = (z + c) * 51; break;
                case 1: y ^= y - c - (y ^ z); break;
                case 2: y = (s + c) * 869 + (this.seed + s); break;
                default: z -= Integer.bitCount(c) ^ s ^ (y ^ s); break;
            }
            int t = (z + this.seed) * 291;
            s ^= t - y;
            int m;
            if ((y ^ t) > c) {
                m = y ^ y + y;
                t -= Integer.rotateRight(t, c & 0x1f);
            } else {
                m = y + (y * c ^ Integer.rotateLeft(t, c & 0x1f));
            }
            z = t ^ t - c;
            y = m - ((Integer.lowestOneBit(s) ^ m) - (s + m));
            sb.append((char) c);
            int out6 = (Integer.rotateLeft(s, 14) + z ^ y) & 7;
            // A chunk ends when the three low bits are clear, so boundaries are rarer here than in
            // the two-bit splitters.
            if (out6 == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    public int hashStringMixAlt(String s, int x) {
        int k = x ^ seed;
        int bitCount = Integer.bitCount(k);
        int h = 952151786;
        int g = bitCount ^ 0x38c0aeea;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = k ^ (k + c) * 429;
            h = t * t ^ h + (h << (h & 0x1f));
            k = t - (g - h);
            int q = 3;
            do {
                if (Integer.rotateLeft(k, q & 0x1f) <= h) {
                    g ^= (g + c) * 125;
                } else {
                    g -= (h ^ g) + (Integer.bitCount(g) ^ h);
                }
            } while (--q > 0);
            g = Integer.lowestOneBit(g) ^ g ^ g;
            for (int j = 0; j < 2; j++) g -= k * h;
        }
        return Integer.rotateLeft(h, 2) + g ^ k;
    }

    public int[] groupByModThirteen(String s) {
        int x = this.seed;
        int reverse = Integer.reverse(x);
        int m = 952151262;
        int h = reverse ^ 0x38c0acde;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] b = new int[7];
        for (int i = 0; i < n; i++) {
            // The first 64 characters are read in reverse, and each one adds to one of seven bins.
            char c = s.charAt(n - 1 - i);
            int t = h - (x - this.seed ^ h - c);
            int y = m ^ (Integer.highestOneBit(c) ^ x ^ m * c);
            int u = t - this.seed;
            int shift = c & 0x1f;
            h = t + (u + Integer.rotateLeft(x, shift));
            x = x * x ^ h >>> shift;
            for (int j = 0; j < 4; j++) {
                if (h * j != h) {
                    x ^= (x + h) * 205;
                } else {
                    h ^= (h | y) ^ h & 0x1ac;
                }
            }
            int k = h + seed & 3;
            if (k == 0) x -= Integer.reverseBytes(x) ^ x ^ (Integer.highestOneBit(x) ^ h);
            else if (k == 1) x += seed ^ y;
            else if (k == 2) h *= x;
            else x = (seed + y) * 229;
            m = y + ((h >> (h & 0x1f)) - (x - this.seed));
            // The index falls in 0..6, matching the seven bins. Each character adds 1 to 4 to one
            // bin.
            b[((Integer.rotateLeft(m, 8) - h ^ x) & 0x7fffffff) % 7] += (h & 3) + 1;
        }
        return b;
    }

    public Map<Integer, List<Integer>> groupByModThirteenMap(int[] arr) {
        int z = seed, u = 952151809, x = Integer.reverseBytes(z) ^ 0x38c0af01;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Reads the first 32 elements from last to first. Elements beyond 32 are ignored.
            int a = arr[n - 1 - i];
            z += (u << (u & 0x1f)) + ((this.seed | z) ^ z & 0x22f);
            for (int c = 0; c < 4; c++) {
                u ^= (Integer.reverseBytes(u) ^ z) >= x ? (u | a) ^ u & 0x16e : z + x;
            }
            int t = x + (u >>> (u & 0x1f) ^ (x + a) * 741);
            int y = t + (t - a);
            x = y ^ (y + seed) * 13;
            u ^= x - seed;
            // Clearing the sign bit keeps the bucket in 0..12. Lists hold a ^ x in the order
            // elements were visited, last to first.
            int bucket = ((Integer.rotateLeft(u, 30) + x ^ z) & 2147483647) % 13;
            map.computeIfAbsent(bucket, xx -> new ArrayList<>()).add(a ^ x);
        }
        return map;
    }

    public Map<String, Integer> countStringsHex(String[] arr) {
        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int z = 952151388;
        int y = reverseBytes ^ 0x38c0ad5c;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s0 = arr[i];
            int v = s0 == null ? 0 : s0.hashCode();
            int u = y ^ ((x + x) * 811 ^ this.seed * y);
            if ((Integer.reverse(x) ^ u) >= 7) {
                int p = z ^ (u ^ x) - (u + x) * 231;
                z = p ^ (Integer.reverseBytes(x) ^ p);
            } else {
                z -= z - x - (u + x);
            }
            int t = v * x;
            y = t * t - (t + t) * 285;
            String s1 = arr[i];
            // Same key rule as countStrings: trimmed text plus one or two hex digits with no
            // separator, so distinct inputs can merge into one count.
            String key = ((s1 == null ? "" : s1.trim())) + Integer.toHexString((Integer.rotateLeft(z, 22) + y ^ x) & 0x1f);
            freq.merge(key, 1, Integer::sum);
        }
        return freq;
    }

    public int[] transformInts(int[] a) {
        int z = seed;
        int reverseBytes = Integer.reverseBytes(z);
        int y = 952151287;
        int x = reverseBytes ^ 0x38c0acf7;
        // The output has one int per input, up to 32. Null gives an empty array.
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            z -= z + y;
            y = x >>> (y & 0x1f);
            int p = x + (x - v - (z + v) * 669) + (Integer.highestOneBit(v) ^ z);
            if (p + y == z) {
                int q = y - ((y ^ seed) + (Integer.lowestOneBit(seed) ^ p));
                y = q + ((q + q) * 353 + (Integer.reverseBytes(p) ^ p));
            } else {
                z ^= y * y - ((z | z) ^ z & 0x2bf);
            }
            x = p + ((Integer.highestOneBit(p) ^ z) + y * y);
            for (int j = 0; j < 2; j++) {
                x += Integer.rotateLeft(x, x & 0x1f);
            }
            out[i] = Integer.rotateLeft(y, 16) ^ z ^ x;
        }
        return out;
    }

    public int mixIntAlt(int x) {
        int k = seed ^ x;
        int reverse = Integer.reverse(k);
        int y = 952151665;
        int z = reverse ^ 0x38c0ae71;
        if (z * k >= 30) {
            y = 952151665 - (Integer.rotateLeft(z, 17) - (952151665 + z) * 211);
        } else {
            z -= Integer.rotateRight(k, k & 0x1f);
        }
        int b = z + (z * seed - Integer.rotateRight(k, seed & 0x1f));
        int m = k - (b ^ seed);
        int t = y + b - (b + x) * 231;
        switch (m - b & 3) {
            case 0: m ^= (m + t) * 303 + m * b; break;
            case 1: b -= seed * b; break;
            case 2: b += Integer.rotateLeft(m, m & 0x1f) + Integer.rotateLeft(t, b & 0x1f); break;
            default: b += x * b;
        }
        return Integer.rotateLeft(t, 4) - (b + (t * seed + ((seed | t) ^ t & 0x3c9))) ^ m;
    }

    public int[] sortInts(int[] in, boolean descending) {
        int z = seed, x = 952151882, y = Integer.reverse(z) ^ 0x38c0af4a;
        // At most 32 values are mixed and then sorted. Null gives an empty array.
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int p = x * y;
            switch (p & 3) {
                case 0: y += (z >>> (v & 0x1f)) - ((x | z) ^ x & 0x304); break;
                case 1: x = Integer.rotateLeft(z, x & 0x1f) - (x + this.seed) * 51; break;
                case 2: y += Integer.rotateLeft(x, v & 0x1f); break;
                case 3: x += Integer.rotateLeft(y, y & 0x1f) ^ p; break;
                default: y ^= Integer.rotateLeft(z, x & 0x1f) ^ (y ^ v);
            }
            y -= (x | z) ^ x & 0x21c;
            x = z * y ^ x * x;
            int rotated = Integer.rotateLeft(x, y & 0x1f);
            int w = rotated ^ Integer.rotateRight(y, rotated & 0x1f);
            if (y >> (v & 0x1f) > 20) {
                y = y - (((w | v) ^ w & 0x3d7) + y * seed) ^ seed;
            } else {
                x ^= y - this.seed;
            }
            z = w & 0x366 ^ (w | w);
            out[i] = Integer.rotateLeft(x, 24) - y ^ z;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int v = out[i], j = i - 1;
            // The strict comparison stops at equal values, so the sort is stable, and the
            // descending flag only flips the comparison. It sorts the mixed values, not the
            // inputs. With at most 32 elements, the quadratic cost stays small.
            while (j >= 0 && (descending ? out[j] < v : out[j] > v)) { out[j + 1] = out[j]; j--; }
            out[j + 1] = v;
        }
        return out;
    }

    public int hashStringMix(String s, int x) {
        int k = x ^ seed;
        int bitCount = Integer.bitCount(k);
        int h = 952151802;
        int g = bitCount ^ 0x38c0aefa;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // Characters are taken last to first within the 64-character cap.
            char c = s.charAt(n - 1 - i);
            g -= k + h ^ k - k;
            int rounds = 3;
            while (rounds-- > 0) {
                g += (Integer.reverseBytes(c) ^ h) - (g - g);
                int rotated = Integer.rotateLeft(k, rounds & 0x1f);
                k = k & 0x305 ^ (seed | k) ^ rotated;
            }
            k = g + g - Integer.rotateLeft(h, k & 0x1f);
            switch (h + g & 3) {
                case 0: h = seed * k - (h ^ h); break;
                case 1: g += h - g - ((seed | g) ^ g & 0x205); break;
                case 2: g -= c ^ h; break;
                case 3: g += g - k; break;
                default: h = (h + seed) * 873;
            }
            h += g + k + (h - seed);
        }
        return Integer.rotateLeft(h, 4) + g ^ k;
    }

    public String encodeString(String s) {
        int reverse = Integer.reverse(seed);
        int h = 952151878;
        int x = reverse ^ 0x38c0af46;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Output is built from the last capped character to the first, one output character
            // per input character.
            char c = s.charAt(n - 1 - i);
            int rotated = Integer.rotateRight(h, seed & 0x1f);
            x = (Integer.reverse(x) ^ rotated) - (Integer.lowestOneBit(c) ^ rotated);
            switch (h >>> (h & 0x1f) & 3) {
                case 0: h -= (rotated << (c & 0x1f)) - (x - c); break;
                case 1: h ^= Integer.reverse(seed) ^ x; break;
                default: h -= Integer.lowestOneBit(c) ^ h;
            }
            // printable characters from ' ' to '_'
            out.append((char) (32 + ((Integer.rotateLeft(h, 9) - x ^ rotated) & 63)));
        }
        return out.toString();
    }

    public double[] scaleDoublesMix(double[] in) {
        int f = seed, a = 952151928, z = Integer.reverse(f) ^ 0x38c0af78;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int t = z + (((int) Double.doubleToLongBits(in[i]) + a) * 689 ^ (a ^ f));
            a -= f - a;
            int u = t ^ f - f;
            for (int j = 0; j < 2; j++) {
                if ((Integer.reverseBytes(f) ^ a) > 14) {
                    f = a << (seed & 0x1f);
                } else {
                    u = (a >> (u & 0x1f)) + (a - f);
                }
            }
            for (int j = 0; j < 2; j++) f += f - a;
            z = u - (f ^ a ^ ((seed | f) ^ f & 0x60));
            // Same scaling as scaleDoubles: the factor is in 1..128 and the divisor is at least 1.
            // Very large inputs can overflow to infinity before the division.
            out[i] = in[i] * (((Integer.rotateLeft(a, 15) - z ^ f) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
        }
        return out;
    }

    public String[] splitByParity(String s) {
        int x = seed, y = 952151505, m = Integer.reverseBytes(x) ^ 0x38c0add1;
        if (s == null) {
            s = "";
        }
        int maxLen = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < maxLen; i++) {
            // Reads the capped prefix backwards, so chunks hold characters in reversed order.
            char c = s.charAt(maxLen - 1 - i);
            int m2 = 3;
            do {
                x ^= (y ^ Integer.lowestOneBit(c)) + (x + x);
                y = m * m ^ m << (m2 & 0x1f);
            } while (--m2 > 0);
            x -= x + x;
            int t = y + Integer.rotateRight(y, m & 0x1f);
            y = t ^ x >>> (t & 0x1f);
            sb.append((char) c);
            // A single bit decides each boundary, so chunks here tend to be the shortest of the
            // splitters.
            int b = (Integer.rotateLeft(y, 28) ^ x ^ m) & 1;
            if (b == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    public double[] scaleDoublesXor(double[] in) {
        int h = seed;
        int g = 952151868;
        int p = Integer.reverse(h) ^ 0x38c0af3c;
        int m = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[m];
        for (int i = 0; i < m; i++) {
            int low32 = (int) Double.doubleToLongBits(in[i]);
            int rounds = 4;
            do {
                int shift = h & 0x1f;
                if (g >>> shift >= g) {
                    h = Integer.rotateLeft(p, shift) + (h + seed);
                } else {
                    g -= g + p + ((g | h) ^ g & 0x3a);
                }
            } while (--rounds > 0);
            int t = p + (p ^ seed) + (seed ^ g ^ (Integer.lowestOneBit(g) ^ g));
            if ((Integer.lowestOneBit(t) ^ g) == g) {
                h += h - seed ^ (h ^ g);
                g += Integer.rotateRight(g, low32 & 0x1f);
            } else {
                h += h ^ h;
            }
            p = g >>> (t & 0x1f) ^ h * g;
            // The factor is in 1..128 and the divisor is at least 1, because Math.abs works on the
            // widened double.
            out[i] = in[i] * (((Integer.rotateLeft(g, 6) ^ h ^ p) & 0x7f) + 1.0) / (Math.abs((double) p) + 1.0);
        }
        return out;
    }

    public int mixCounter(int e) {
        int d = seed ^ e;
        int r = Integer.bitCount(d) ^ 0x38c0af98;
        int s = r ^ ((seed | r) ^ r & 0x307 ^ (d + r) * 629);
        int k = 0;
        while (k < 4) {
            if ((d ^ k) > k) {
                s -= d * e;
            } else {
                s += (seed ^ d) + ((s | d) ^ s & 0x186);
            }
            k++;
        }
        int q = d + (s >> (d & 0x1f));
        int t = s ^ ((s | s) ^ s & 0x1bd);
        int j = 4;
        while (j > 0) { t = (t ^ seed + 952151960 - (952151960 + q) * 369) - 1550920256; j--; }
        int u = t ^ (Integer.reverse(t) ^ 0x38c0af98);
        return Integer.rotateLeft(952151960, 5) ^ q + (u - e) ^ u;
    }

    public String encodeStringMix(String s) {
        int x = seed;
        int reverse = Integer.reverse(x);
        int z = 952151390;
        int y = reverse ^ 0x38c0ad5e;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            z ^= ((x | z) ^ x & 0x391) + Integer.rotateRight(y, y & 0x1f);
            Integer.highestOneBit(seed);
            int ih = 0;
            while (ih < 2) { z ^= seed * x; ih++; }
            x ^= y * x;
            int b = y + x;
            int j = 2;
            while (j-- > 0) {
                if (b >> (j & 0x1f) < 29) {
                    b += b - b;
                } else {
                    b = x - x;
                }
            }
            y = (b ^ b) - ((b | z) ^ z & 0x31f);
            // printable characters from ' ' to '_'
            out.append((char) (32 + ((Integer.rotateLeft(z, 25) + y ^ x) & 63)));
        }
        return out.toString();
    }

    public int indexOfMix(int[] a, int target) {
        // ans starts at -1 so that no match, or null or empty input, returns -1.
        int y = seed ^ target, s = 952151291, h = Integer.reverseBytes(y) ^ 0x38c0acfb, ans = -1;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int t = h + (s * h + (h - h));
            s -= (Integer.bitCount(t) ^ y) - t * s;
            y = Integer.rotateLeft(y, s & 0x1f) ^ (s + y) * 711;
            if (((y | y) ^ y & 0x238) <= s) {
                int u = y + ((Integer.reverseBytes(seed) ^ y) - Integer.rotateLeft(t, t & 0x1f));
                y = u - (u >>> (seed & 0x1f));
            }
            h = Integer.lowestOneBit(s) ^ s;
            // The comparison is against the mixed value, not a[i]. A later match overwrites ans,
            // so the last matching index among the first 32 elements wins. The value -1 means no
            // match, or null or empty input.
            if ((Integer.rotateLeft(s, 28) + h ^ y) == target) ans = i;
        }
        return ans;
    }

    public int[] histogramStringAlt(String s) {
        int y = seed;
        int reverseBytes = Integer.reverseBytes(y);
        int h = 952151844;
        int t = reverseBytes ^ 0x38c0af24;
        if (s == null) {
            s = "";
        }
        int maxLen = Math.min(s.length(), 64);
        int[] b = new int[14];
        for (int i = 0; i < maxLen; i++) {
            // Only the low five bits of each character set the rotations below, for example 'A'
            // and 'a' both give 1.
            char c = s.charAt(maxLen - 1 - i);
            int k = c & 31;
            int p = t + Integer.rotateLeft(t, k);
            int q = h ^ Integer.rotateLeft(h, p & 0x1f);
            int rounds = 2;
            do {
                y ^= p - q;
                q -= y;
            } while (--rounds > 0);
            int w;
            if ((p + q) * 759 > q) {
                w = q << (seed & 0x1f);
                p -= c * p ^ y + c;
            } else {
                w = q - (y - seed);
            }
            y += p * w ^ Integer.rotateRight(p, k);
            t = p ^ (Integer.reverse(y) ^ y);
            h = w - t;
            // The index is kept in 0..13, and each character adds 1 to 4, so the bins total
            // between maxLen and 4 * maxLen.
            b[((Integer.rotateLeft(h, 15) ^ y ^ t) & 0x7fffffff) % 14] += (t & 3) + 1;
        }
        return b;
    }

    public byte[] transformBytesAlt(byte[] in, int k2) {
        int f = k2 ^ seed, r = Integer.reverse(f) ^ 0x38c0adb7, a2 = 952151479;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = in[i];
            r = f ^ r ^ r;
            Integer.reverse(v);
            int k3 = v & 0x1f;
            f = (r << k3) + ((seed | r) ^ r & 0x77);
            switch (Integer.rotateLeft(r, f & 0x1f) & 3) {
                case 0: r += (f | a2) ^ f & 0x31e ^ r - f; break;
                case 1: r += r * f + (f << k3); break;
                default: f += v + f;
            }
            a2 = r - r;
            out[i] = (byte) (Integer.rotateLeft(a2, 19) + r ^ f);
        }
        return out;
    }
}
