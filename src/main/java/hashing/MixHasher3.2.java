/*
 * MixHasher3 runs seed-driven integer mixing to produce a hash, data-dependent splits of a string,
 * a match index, a six-bucket histogram, suffixed map keys and scaled doubles. Each method builds
 * its own local state from the public seed field and reads seed again inside its loops. No method
 * writes seed or salt, so for the same inputs and the same seed every result is the same. Null
 * inputs are treated as empty, and inputs are capped at 64 characters or 32 elements.
 */
package hashing;

import folding.IntFolder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixHasher3 {
    /**
     * Shift and rotate amounts taken from seed use only its low five bits (seed & 0x1f), and a new
     * value here changes the output of every method.
     */
    public int seed = 504182;
    public final long salt;

    public MixHasher3() {
        salt = 498029848L;
    }

    /**
     * Reverses seed ^ v and derives a2, b2, c2 and h from it. Four subtraction rounds then fold
     * seed and h into result and b2, and a rotation of b2 by tail's low five bits finishes the
     * hash. All int arithmetic wraps on overflow.
     */
    public int mixInt(int v) {
        int h = seed ^ v;
        int reversed = Integer.reverse(h);
        int a2 = reversed ^ 0x1daf58dc;
        int b2 = 498030812 - reversed;
        int c2 = b2 + a2;
        for (int j = 0; j < 4; j++) {
            h = c2 * 467;
        }
        int count = 4;
        int t1 = b2 + h;
        int t2 = a2 + t1;
        int result = v + t2 ^ t1 * 945 ^ t2;
        do {
            int current = seed;
            result -= h + current;
            // count takes the values 4, 3, 2 and 1, so h is shifted right by each of these amounts
            // in turn.
            b2 += current + h - (h >> (count & 0x1f));
        } while (--count > 0);
        int tail = h ^ result * result;
        return result - Integer.rotateLeft(b2, tail & 0x1f) ^ (tail ^ Integer.rotateLeft(b2, 10));
    }

    /**
     * Updates acc, counter and h for each character and cuts a chunk after that character when the
     * test value has bits 1 and 2 clear. Null or empty input gives a zero-length array. Characters
     * past index 63 are dropped, so the chunks joined back together equal the first 64 characters.
     */
    public String[] splitChunks(String s) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int counter = 498030806;
        int acc = swapped ^ 0x1daf58d6;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = acc ^ (h + ch) * 491 + (h << (counter & 0x1f));
            int u = t - (Integer.bitCount(t) ^ t);
            counter ^= u ^ h;
            int doubled = counter + counter;
            acc = u - (doubled * 147 ^ Integer.rotateRight(h, counter & 0x1f));
            for (int k = 1; k > 0; k--) {
                int w = doubled * 301 ^ ((counter | ch) ^ counter & 0x20c);
                h = w * w;
            }
            cur.append(ch);
            // The mask 6 tests two bits, so a cut needs both to be zero.
            if (((Integer.rotateLeft(counter, 27) - acc ^ h) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * State carries from one element to the next, so the value compared for element i depends on
     * every earlier element. Only the first 32 elements are examined, and a null array gives -1.
     */
    public int indexOfMatch(int[] arr, int v) {
        int h = seed ^ v;
        int reversed = Integer.reverse(h);
        int mix = 498030265;
        int aa = reversed ^ 0x1daf56b9;
        int k = arr == null ? 0 : Math.min(arr.length, 32);
        int hit = -1;
        for (int i = 0; i < k; i++) {
            int bb = arr[i];
            for (int j = 4; j > 0; j--) {
                aa = aa - aa * bb - (Integer.rotateLeft(h, mix & 0x1f) + Integer.rotateRight(mix, h & 0x1f));
            }
            int t = h ^ (Integer.bitCount(h) ^ aa) + (h ^ mix);
            int current = seed;
            mix = (mix + aa) * 55 + (t + current) * 525;
            int u = t + ((t | t) ^ t & 0xa4 ^ mix + mix);
            h = u ^ (Integer.highestOneBit(current) ^ aa) + (Integer.reverse(u) ^ u);
            int round = 3;
            do {
                aa -= (h + bb) * 831;
                h -= (aa >> (round & 0x1f)) - (h >> (aa & 0x1f));
            } while (--round > 0);
            // hit is overwritten on each match and the loop does not stop early, so the last
            // matching index is the one returned.
            if ((Integer.rotateLeft(mix, 19) + aa ^ h) == v) hit = i;
        }
        return hit;
    }

    /**
     * Characters are read from the end backwards (index n - 1 - i). Each character adds between 1
     * and 4 to exactly one of six buckets.
     */
    public int[] histogram(String s) {
        int aa = seed;
        int reversed = Integer.reverse(aa);
        int mix = 498029975;
        int bits = reversed ^ 0x1daf5597;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] counts = new int[6];
        for (int i = 0; i < n; i++) {
            aa = (aa ^ (Integer.lowestOneBit(s.charAt(n - 1 - i)) ^ aa) + Integer.rotateLeft(mix, aa & 0x1f)) * bits
                    - ((mix | mix) ^ mix & 0x27c);
            int round = 3;
            int select = bits + mix & 3;
            if (select == 0) {
                bits ^= Integer.rotateLeft(aa, mix & 0x1f) ^ (mix + mix) * 635;
            } else if (select == 1) {
                mix += Integer.rotateRight(mix, aa & 0x1f) + (Integer.reverse(bits) ^ aa);
            } else {
                bits ^= Integer.rotateRight(aa, mix & 0x1f);
            }
            Integer.highestOneBit(bits);
            Integer.rotateRight(bits, aa & 0x1f);
            do {
                bits = Integer.highestOneBit(mix) ^ mix;
                aa ^= seed ^ aa;
            } while (--round > 0);
            // Clearing the sign bit makes % 6 land in 0..5; for example -7 becomes 2147483641,
            // which goes to bucket 1. (bits & 3) + 1 gives the added weight, 1 to 4.
            counts[((Integer.rotateLeft(mix, 10) - bits ^ aa) & 0x7fffffff) % 6] += (bits & 3) + 1;
        }
        return counts;
    }

    /**
     * Entries come out in m's iteration order. Each new key is prefix + String.valueOf(key) + the
     * hex of a mixed value, so null keys and values become "null". If two generated keys are
     * equal, the later entry replaces the earlier one.
     */
    public Map<String, String> prefixKeys(Map<String, String> m, String prefix) {
        int a = seed;
        Integer.bitCount(a);
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) prefix = "";
        int s = 498029960;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int c = s >> (seed & 0x1f);
            int t = a ^ s * a;
            s = (s ^ t) - Integer.rotateRight(c, s & 0x1f);
            a = t + (c + s);
            for (int j = 3; j > 0; j--) {
                int rot = c & 0x1f;
                // The rotated value is signed, so any negative rotation also takes this branch.
                if (Integer.rotateLeft(a, rot) < 27) {
                    a -= Integer.rotateRight(s, rot) ^ c + s;
                } else {
                    c ^= Integer.bitCount(c) ^ a;
                }
            }
            String newKey = prefix + k
                    + Integer.toHexString(Integer.rotateLeft(s, 15) + (c + (h ^ c ^ (a + s) * 667)) ^ a);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Copies up to 32 values and multiplies each by a factor from 1 to 128. It then divides by
     * |seasoning| + 1, which is at least 1, so zero stays zero.
     */
    public double[] scaleDoubles(double[] src) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int mix = 498030719;
        int seasoning = bits ^ 0x1daf587f;
        int keep = src == null ? 0 : Math.min(src.length, 32);
        double[] out = new double[keep];
        for (int i = 0; i < keep; i++) {
            // The cast keeps only the low 32 bits of the double's bit pattern.
            int aa = (int) Double.doubleToLongBits(src[i]);
            int current = seed;
            acc += (mix + current) * 89;
            int t = seasoning + (((mix | acc) ^ mix & 0x2d4) - (acc >>> (aa & 0x1f)));
            seasoning = t + (((t | mix) ^ t & 0x81) - (acc ^ acc));
            if (mix * current == aa) {
                seasoning ^= (mix & 0x1c5 ^ (mix | aa)) - (Integer.highestOneBit(current) ^ seasoning);
                mix = (aa + acc) * 357 - (seasoning << (seed & 0x1f));
            } else {
                acc += mix ^ seasoning;
            }
            for (int j = 0; j < 2; j++) {
                acc += mix + acc + (Integer.reverse(mix) ^ mix);
            }
            // seasoning is converted to double before Math.abs, so Integer.MIN_VALUE gives
            // 2147483648.0 and the divisor stays positive.
            out[i] = src[i] * (((Integer.rotateLeft(mix, 10) ^ acc ^ seasoning) & 0x7f) + 1.0)
                    / (Math.abs((double) seasoning) + 1.0);
        }
        return out;
    }

    /**
     * Same cutting scheme as splitChunks with a different mixer: a cut comes after a character
     * when the test value's low two bits are zero, over at most 64 characters.
     */
    public String[] splitTokens(String s) {
        int b = seed;
        int d = Integer.bitCount(b) ^ 0x1daf56a5;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int t = b + (((b | 0x1daf56a5) ^ b & 0x191) - (d ^ b));
            int u = t - t + (seed ^ t);
            b = t + ((0x1daf56a5 | u) ^ 0x25);
            int j = 3;
            while (j > 0) {
                int next = j - 1;
                u += Integer.rotateLeft(u, c & 0x1f) - u * c;
                b -= seed + 498030245 - (u - next);
                j = next;
            }
            d = u & 0x295 ^ (u | u);
            cur.append(c);
            // The rotated constant is the same on every pass, so only d and b decide where the
            // cuts fall.
            if (((Integer.rotateLeft(498030245, 8) - d ^ b) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }
}
