/*
 * Groups deterministic mixing routines that turn arrays, strings, maps, grids and ints into
 * scrambled values of the same or a packed kind. Every method reads the public seed and none
 * writes it, and all other state lives in locals, so a result depends only on the arguments and
 * the current seed and no call order is needed. Inputs are bounded before mixing: arrays to 32
 * elements, strings to 64 chars, counts clamped to 0..64, grids to 16 by 16, and a null array,
 * string or map counts as empty. Most mixing arithmetic is 32-bit int and wraps on overflow.
 */
package hashing12;

import hashing.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing routines over bounded inputs, driven by {@link #seed}.
 */
public final class Scrambler {
    /**
     * Read by every method below and assigned by none of them, so giving it a new value changes
     * all later outputs.
     */
    public int seed = 886201;
    public final long salt;

    public Scrambler() {
        salt = 369092983L;
    }

    /**
     * Produces one int per input element, up to 32, threading mix, acc, x and t through the
     * elements so each output depends on every earlier element and on the seed; a null or empty
     * array gives an empty result.
     */
    public int[] mixIntArray(int[] input) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int x = 369093874;
        int acc = reversed ^ 0x15ffecf2;
        // Caps the read at 32 elements, so a longer input yields a shorter output.
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // In Java & binds tighter than ^, so this is (seed | x) ^ (x & 0x154); products wrap
            // rather than throw.
            int t = acc - (((seed | x) ^ x & 0x154) + (x + x) * 755);
            int u = x + t * x;
            int rounds = 2;
            int current;
            // The do-while body runs before the test, so with rounds starting at 2 it runs exactly
            // twice and current is definitely assigned when used below. Shift distances are masked
            // to 0..31, the range Java uses for int shifts.
            do {
                current = seed;
                if (((mix | current) ^ mix & 0x27d) <= u) {
                    mix = (mix & 0x395 ^ (mix | t)) - (t >> (current & 0x1f));
                } else {
                    t += (mix >>> (current & 0x1f)) - (u >>> (current & 0x1f));
                }
            } while (--rounds > 0);
            acc = t ^ (u ^ v);
            x = (current + acc) * 153;
            // Addition binds tighter than ^, so this is (rotateLeft(x, 14) + acc) ^ mix.
            out[i] = Integer.rotateLeft(x, 14) + acc ^ mix;
        }
        return out;
    }

    /**
     * Maps each of the first 32 bytes to a new byte, with dayBits folded into the starting
     * accumulator so the same bytes give different output for different dayBits.
     */
    public byte[] mixBytes(byte[] b, int dayBits) {
        int acc = dayBits ^ seed;
        // d stays fixed for the whole call and depends on dayBits only through the number of set
        // bits in dayBits ^ seed.
        int d = 0x15ffeb56 ^ Integer.bitCount(acc);
        int len = (b == null) ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte c = b[i];
            // c is a signed byte, so 0x80..0xff enter as -128..-1; byte 0xff adds -1 to d, not
            // 255.
            int t = (d + c) * 301;
            acc -= Integer.reverseBytes(t) ^ t;
            // When c & 0x1f is 0 the shift leaves d unchanged and the first arm is chosen; for
            // negative d any unsigned shift is nonnegative, so the first arm is chosen too. The
            // cast keeps the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(d >>> (c & 0x1f) >= d
                    ? t ^ Integer.rotateRight(d, seed & 0x1f) + (c + t) ^ acc + acc : seed + d + t, 31) ^ acc ^ d);
        }
        return out;
    }

    /**
     * Combines two ints into a long by mixing them with the seed, taking the greatest common
     * divisor of two positive offsets built from |a| and |b|, and XORing it with the mixed words.
     */
    public long mixLongPair(int a, int b) {
        int mixed = a ^ b ^ seed;
        int bits = Integer.bitCount(mixed);
        int p = 369093422;
        int q = bits ^ 0x15ffeb2e;
        // The do-while runs with rounds at 3, 2 and 1, so three passes, and rotateRight uses those
        // values as distances.
        int rounds = 3;
        do {
            if ((q + p) * 655 == q) {
                p = Integer.rotateLeft(p, mixed & 0x1f) + Integer.rotateRight(mixed, q & 0x1f);
            } else {
                q = Integer.rotateRight(q, rounds & 0x1f) ^ (seed + mixed) * 845;
            }
        } while (--rounds > 0);
        int w = p ^ ((p | a) ^ p & 0x367);
        // (mixed | mixed) is mixed, so this reduces to mixed & 0x277: z keeps only the bits in
        // that mask.
        int z = mixed ^ ((mixed | mixed) ^ mixed & 0x277);
        int r = q ^ (z >>> (a & 0x1f) ^ z >> (w & 0x1f));
        for (int k = 2; k > 0; k--) {
            r += z ^ w ^ (r ^ z);
            w = w * z + (seed ^ w);
        }
        // The two w terms cancel, so low always equals seed.
        int low = w ^ (seed ^ w);
        int high = z + (r - z ^ (Integer.highestOneBit(a) ^ r));
        // Widening to long before Math.abs makes Integer.MIN_VALUE give 2147483648 instead of
        // staying negative; adding the masked byte and 1 makes both offsets at least 1, so the
        // loop starts with a nonzero divisor.
        long you = Math.abs((long) a) + (high & 0xff) + 1L;
        long me = Math.abs((long) b) + (low & 0xff) + 1L;
        // greatest common divisor of the two offsets
        while (me != 0L) {
            // Euclid's remainder step: for you 12 and me 8 it goes 12,8 then 8,4 then 4,0 and ends
            // with you 4; since both start at 1 or more the result is at least 1.
            long t = you % me;
            you = me;
            me = t;
        }
        // The int expression high ^ (rotateLeft(low, 5) + r) is sign-extended to long before the
        // XOR, so when it is negative the upper 32 bits of you are inverted.
        return you ^ (high ^ Integer.rotateLeft(low, 5) + r);
    }

    /**
     * Walks up to 32 elements, updating mix, acc and key from each value, and records the index
     * whose derived word equals dayBits; there is no early exit, so the last matching index is
     * returned, or -1 when none matches or the array is null or empty.
     */
    public int indexOfMatch(int[] xs, int dayBits) {
        int mix = seed ^ dayBits;
        int bits = Integer.bitCount(mix);
        int acc = 369093055;
        int key = bits ^ 0x15ffe9bf;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int rotated = Integer.rotateRight(acc, mix & 0x1f);
            int t = mix * seed ^ rotated;
            acc += Integer.rotateRight(key, key & 0x1f);
            mix = t - (Integer.rotateLeft(key, v & 0x1f) ^ (key ^ acc));
            // Two passes; key is recomputed from mix each time, so its earlier value feeds only
            // the lines above.
            for (int k = 2; k > 0; k--) {
                key = mix >>> (mix & 0x1f);
                acc += key + mix;
            }
            if ((Integer.rotateLeft(acc, 30) ^ mix ^ key) == dayBits) {
                best = i;
            }
        }
        return best;
    }

    /**
     * Encodes the first 32 bytes with i mixed into the start state; key is set once and never
     * reassigned, so masked and shift below are the same for every byte.
     */
    public byte[] encodeBytes(byte[] b, int i) {
        int mix = i ^ seed;
        int reversed = Integer.reverse(mix);
        int acc = 369093212;
        int key = reversed ^ 0x15ffea5c;
        int len = (b == null) ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[len];
        for (int j = 0; j < len; j++) {
            byte c = b[j];
            int t;
            // A zero byte always takes the second branch, because acc * 0 == 0 == c.
            if (acc * c != c) {
                int current = seed;
                t = mix * c ^ Integer.rotateLeft(acc - (acc ^ current), current & 0x1f);
            } else {
                int rotated = Integer.rotateLeft(key, c & 0x1f);
                t = mix - (Integer.rotateLeft(acc, seed & 0x1f) ^ rotated);
            }
            // parts is rebuilt for each byte, and the loop below folds its entries into u in order
            // 0, 1, 2.
            int[] parts = new int[3];
            int masked = (key | key) ^ key & 0x24f;
            int u = masked ^ Integer.lowestOneBit(masked) ^ t * t;
            int shift = key & 0x1f;
            parts[0] = u >>> shift;
            parts[1] = (key + u) * 53;
            parts[2] = Integer.rotateRight(t, shift);
            for (int k = 0; k < 3; k++) {
                u += (Integer.reverseBytes(u) ^ t) - (u - parts[k]);
            }
            int w = t + Integer.rotateRight(key, u & 0x1f);
            mix = w - ((w | key) ^ w & 0x355 ^ seed * w);
            int z = u ^ key;
            // z ^ z is zero, so acc is 0 after every byte; from the second byte on, every nonzero
            // byte takes the first branch and out[j] reduces to (-key) ^ mix.
            acc = z ^ z;
            out[j] = (byte) (Integer.rotateLeft(acc, 5) - key ^ mix);
        }
        return out;
    }

    /**
     * Cuts the first 64 chars of s into consecutive pieces, closing a piece when the low two bits
     * of a mixed word are zero; the pieces joined give back that prefix, no piece is empty, and a
     * null or empty string gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int x = 369093127;
        int acc = reversed ^ 0x15ffea07;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t;
            if (mix <= x) {
                // Parsed as (acc + x) ^ ((mix | x) ^ (mix & 0x2f3)), since + binds tighter than ^
                // and & tighter than ^.
                t = acc + x ^ ((mix | x) ^ mix & 0x2f3);
            } else {
                t = acc - (acc + x ^ (acc + mix) * 283);
            }
            mix ^= mix * t;
            int u = x ^ (seed + t) * 65;
            acc = t - ((t + u) * 137 - u * t);
            x = u - ((acc << (mix & 0x1f)) - (u ^ u));
            cur.append(c);
            // The current piece already holds c, so a boundary closes it including this char.
            if (((Integer.rotateLeft(x, 23) ^ mix ^ acc) & 3) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the unfinished remainder; without it the chars after the last boundary would be
        // dropped.
        if (cur.length() > 0) {
            list.add(cur.toString());
        }
        return list;
    }

    /**
     * Same scan contract as indexOfMatch with its own mixing: up to 32 elements, no early exit,
     * and the result is the last index whose derived word equals dayBits, or -1.
     */
    public int lastMatchIndex(int[] xs, int dayBits) {
        int mix = seed ^ dayBits;
        int reversed = Integer.reverse(mix);
        int acc = 369093255;
        int key = reversed ^ 0x15ffea87;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int step;
            // mix - acc wraps, so this is not the same test as mix <= acc + 11.
            if (mix - acc <= 11) {
                mix *= key;
                step = ((mix | mix) ^ mix & 0x218) - (key << (mix & 0x1f));
            } else {
                step = v + key;
            }
            key -= step;
            int sq = mix ^ mix * mix;
            acc -= (sq ^ key) - (acc + acc) * 495;
            mix = Integer.rotateLeft(key, sq & 0x1f) - (sq + key) * 503;
            if ((Integer.rotateLeft(acc, 17) ^ mix ^ key) == dayBits) {
                best = i;
            }
        }
        return best;
    }

    /**
     * Maps one int to one int through two rounds that update mix or acc depending on whether acc -
     * seed equals 1, then combines sum with seed.
     */
    public int hashInt(int i) {
        int mix = seed ^ i;
        int acc = (Integer.reverseBytes(mix) ^ 0x15ffe9e4) - i;
        for (int k = 2; k > 0; k--) {
            int current = seed;
            if (acc - current != 1) {
                mix += current ^ acc;
            } else {
                acc += (mix + 369093092) * 867;
            }
        }
        int current = seed;
        int sum = acc + current;
        int result = (current | 0x15ffe9e4) ^ 0x80;
        int base = sum + 369093092;
        // base, seed and sum do not change here, so after the loop result equals base - ((seed |
        // sum) ^ (sum & 0x178)) and the earlier value is replaced.
        for (int k = 0; k < 3; k++) {
            result = base - ((seed | sum) ^ sum & 0x178);
        }
        // Parsed as result ^ (rotateLeft(369093092, 12) + sum).
        return result ^ Integer.rotateLeft(369093092, 12) + sum;
    }

    /**
     * Returns one long per element, up to 32, where ans[i] is the XOR of the packed words of
     * passes 0 through i.
     */
    public long[] digestInts(int[] xs) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int x = 369092989;
        int acc = reversed ^ 0x15ffe97d;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        long[] ans = new long[n];
        long cs = 0L;
        for (int i = 0; i < n; i++) {
            int y = xs[i];
            x += acc * x ^ Integer.rotateRight(mix, mix & 0x1f);
            int t = mix - ((x | mix) ^ x & 0xd2);
            int current = seed;
            int u = acc - (t << (x & 0x1f) ^ (x ^ current));
            acc = u + ((u + u) * 379 + Integer.rotateLeft(u, current & 0x1f));
            // rotateLeft by 0 returns t unchanged, so mix becomes 0 here.
            mix = t - Integer.rotateLeft(t, 0);
            // Shift binds tighter than &, which binds tighter than ^: this is ((long) w << 32) ^
            // (x & 0xffffffffL), and the mask stops a negative x from sign-extending into the
            // upper half.
            cs ^= (long) (Integer.rotateLeft(x, 30) ^ mix ^ acc) << 32 ^ x & 0xffffffffL;
            ans[i] = cs;
        }
        return ans;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed string plus a hex suffix in 0..1f
     * from the mixing state, in first-seen order; since the suffix changes with the state, one
     * string can land under different keys.
     */
    public Map<String, Integer> countOccurrences(String[] ss) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int x = 369093720;
        int acc = bits ^ 0x15ffec58;
        int cs = (ss == null) ? 0 : Math.min(ss.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < cs; i++) {
            String s = ss[i];
            // A null element contributes hash 0 here and becomes the empty string in its key.
            int sh = (s == null) ? 0 : s.hashCode();
            // acc ^ acc cancels, so this sets acc to x.
            acc ^= acc ^ x;
            // k runs 2, 1, 0, so three passes, with mix + k compared to x under wrapping addition.
            for (int k = 2; k >= 0; k--) {
                if (mix + k > x) {
                    mix += mix + sh;
                } else {
                    acc += (x + mix) * 377 - (mix - x);
                }
            }
            mix += acc - x ^ (Integer.lowestOneBit(seed) ^ mix);
            x -= Integer.lowestOneBit(x) ^ mix;
            String raw = ss[i];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(x, 26) - acc ^ mix) & 0x1f);
            // getOrDefault starts a new key at 0, so its first occurrence stores 1.
            int count = map.getOrDefault(key, 0) + 1;
            map.put(key, count);
        }
        return map;
    }

    /**
     * Encodes the first 32 bytes with i mixed into the start state; p, y and mix carry over, so
     * each output byte depends on every earlier byte.
     */
    public byte[] scrambleBytes(byte[] b, int i) {
        int mix = i ^ seed;
        int reversed = Integer.reverseBytes(mix);
        int p = 369093559;
        int y = reversed ^ 0x15ffebb7;
        int len = (b == null) ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[len];
        for (int j = 0; j < len; j++) {
            byte c = b[j];
            // (p ^ mix) != mix holds exactly when p is nonzero, so the second branch runs only
            // when p is 0.
            if ((p ^ mix) != mix) {
                y = y - ((mix ^ y) + (Integer.reverseBytes(mix) ^ mix)) - (Integer.lowestOneBit(c) ^ p);
            } else {
                mix += c + mix;
            }
            int t = mix - (y + y);
            y = (y + p) * 485;
            int code = y - y & 3;
            switch (code) {
                case 0 -> y += Integer.reverse(t) ^ p;
                case 1 -> t += p - p;
                case 2 -> y = ((p | p) ^ p & 0x102) - (seed + p);
                case 3 -> p ^= p + p;
                default -> p += p ^ p;
            }
            mix = t ^ p + y - t * y;
            p -= (seed + p) * 995 - (Integer.reverseBytes(mix) ^ p);
            // The cast keeps the low 8 bits of (rotateLeft(p, 11) + y) ^ mix.
            out[j] = (byte) (Integer.rotateLeft(p, 11) + y ^ mix);
        }
        return out;
    }

    /**
     * Copies the map in iteration order into a new LinkedHashMap whose keys are prefix + key + a
     * hex suffix from the mixing state; values go through String.valueOf, so a null key or value
     * becomes "null". A later entry whose new key repeats an earlier one replaces it. A null map
     * gives an empty map; a null prefix counts as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int u = 369093098;
        int p = reversed ^ 0x15ffe9ea;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // selector is masked to 0..3; arm 1 reduces to p = h, seeding p from the key's hash.
            int selector = (Integer.reverse(u) ^ u) & 3;
            if (selector == 0) {
                u ^= mix + p;
            } else if (selector == 1) {
                p -= p - h;
            } else if (selector == 2) {
                p += Integer.rotateLeft(mix, p & 0x1f) + p * mix;
            } else if (selector == 3) {
                u -= u ^ mix;
            } else {
                p -= u + mix;
            }
            int current = seed;
            int t;
            if (((u | current) ^ u & 0xe8) >= mix) {
                t = p - (current + p ^ (Integer.bitCount(h) ^ u));
                u -= u >> (seed & 0x1f);
            } else {
                t = p ^ mix ^ (p + mix) * 619;
            }
            p = t + ((t ^ h) - ((t | u) ^ t & 0xbb));
            int w = mix ^ p >>> (mix & 0x1f);
            mix = w + (w - h + (u ^ w));
            // Parsed as prefix + k + toHexString((rotateLeft(u, 3) - p) ^ mix); toHexString prints
            // the int unsigned, so negative values give eight hex digits.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(u, 3) - p ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Generates min(64, max(0, count)) longs; count also enters mix, so count -5 gives an empty
     * list and counts above 64 give 64 values unlike those of count 64.
     */
    public List<Long> longSequence(int count) {
        int mix = seed ^ count;
        int reversed = Integer.reverseBytes(mix);
        int p = 369093551;
        int y = reversed ^ 0x15ffebaf;
        List<Long> res = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int t = y ^ (mix + mix) * 395 + (y + y) * 955;
            int u = (mix >> (t & 0x1f)) + (t + mix) * 357;
            y = u - (u - seed ^ (u + p) * 881);
            int low = Integer.lowestOneBit(mix) ^ p ^ p;
            p = low ^ Integer.rotateLeft(low, seed & 0x1f);
            // k takes 1 then 0, so y drops by exactly 1 per element, and mix ^ mix is zero, so p
            // is not changed by this loop.
            for (int k = 1; k >= 0; k--) {
                p ^= mix ^ mix;
                y -= k;
            }
            res.add(Long.valueOf((long) (Integer.rotateLeft(p, 2) ^ mix ^ y) << 32 ^ p & 0xffffffffL));
        }
        return res;
    }

    /**
     * Scatters the first 64 chars, read last to first, into 9 buckets, adding 1 to 4 to one bucket
     * per char, so the total lies between n and 4n; a null or empty string gives nine zeros.
     */
    public int[] histogramBuckets(String s) {
        int bits = Integer.bitCount(seed);
        int x = 369093532;
        int acc = bits ^ 0x15ffeb9c;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] h = new int[9];
        for (int i = 0; i < n; i++) {
            // Index n - 1 - i walks the capped prefix backwards and stays within 0..n-1.
            char ch = s.charAt(n - 1 - i);
            int t = x << (acc & 0x1f);
            x ^= acc - t;
            int k = 2;
            do {
                x += Integer.rotateRight(t, t & 0x1f);
                acc -= t + x - Integer.rotateLeft(t, k & 0x1f);
            } while (--k > 0);
            int selector = x + x & 3;
            if (selector == 0) {
                acc -= Integer.rotateRight(x, x & 0x1f);
            } else if (selector == 1) {
                x += Integer.reverse(acc) ^ t;
            } else if (selector == 2) {
                t -= ch * x;
            } else if (selector == 3) {
                acc -= ch + acc;
            } else {
                x ^= Integer.rotateRight(t, seed & 0x1f) + (t - t);
            }
            // Clearing the sign bit makes the value nonnegative so % 9 lands in 0..8; a word of -1
            // masks to 2147483647 and goes to bucket 1. acc & 3 is 0..3, so each char adds 1 to 4.
            h[((Integer.rotateLeft(x, 1) ^ t ^ acc) & 0x7fffffff) % 9] += (acc & 3) + 1;
        }
        return h;
    }

    /**
     * Generates min(64, max(0, count)) longs with count also entering mix; the rotation distance
     * counts down from n - 1, so outputs depend on n as well as on position.
     */
    public List<Long> hashSequence(int count) {
        int mix = seed ^ count;
        int reversed = Integer.reverse(mix);
        int p = 369093766;
        int y = reversed ^ 0x15ffec86;
        List<Long> res = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int t = y - (seed * y + (p + mix));
            y = t ^ ((t | mix) ^ t & 0x90);
            // Parsed as rotateRight(p, (n - 1 - i) & 0x1f) ^ ((mix | p) ^ (mix & 0x1d1)).
            p += Integer.rotateRight(p, n - 1 - i & 0x1f) ^ ((mix | p) ^ mix & 0x1d1);
            int k = 3;
            // k runs 3, 2, 1, so mix is reduced three times, each pass testing its updated value.
            do {
                mix -= (seed ^ mix) == y ? y - p : (y + p) * 41;
            } while (--k > 0);
            for (int j = 2; j > 0; j--) {
                // Signed comparison, so a negative left side never exceeds a nonnegative p.
                if (((y | mix) ^ y & 0x100) > p) {
                    p ^= y >> (y & 0x1f);
                } else {
                    mix -= Integer.rotateLeft(mix, seed & 0x1f);
                }
            }
            res.add(Long.valueOf((long) (Integer.rotateLeft(p, 23) ^ mix ^ y) << 32 ^ p & 0xffffffffL));
        }
        return res;
    }

    /**
     * Emits one char for each of the first 64 chars of s, read last to first, so output j
     * corresponds to input cs - 1 - j; every output char lies in 32..95.
     */
    public String mixText(String s) {
        int reversed = Integer.reverseBytes(seed);
        int p = 369093801;
        int acc = reversed ^ 0x15ffeca9;
        if (s == null) {
            s = "";
        }
        int cs = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < cs; j++) {
            char c = s.charAt(cs - 1 - j);
            int t = (p ^ acc) + Integer.rotateLeft(p, p & 0x1f);
            p = (p + acc) * 221 ^ (Integer.highestOneBit(acc) ^ t);
            acc += t ^ ((t | p) ^ t & 0xa5);
            // The low six bits give 0..63 and +32 moves them to 32..95, so a masked 1 gives '!';
            // the input char enters through (c | p) ^ (p & 0x14f).
            sb.append((char) ((((c | p) ^ p & 0x14f ^ Integer.rotateLeft(p, 12) ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Produces one int per input element, up to 32; v enters x in each of three inner passes, x
     * and mix carry over between elements, and acc keeps its starting value.
     */
    public int[] shuffleInts(int[] xs) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int x = 369093061;
        int acc = reversed ^ 0x15ffe9c5;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int t = x + mix ^ acc - acc;
            int u = t ^ Integer.rotateLeft(acc, t & 0x1f);
            int w = mix + acc;
            // Four passes of u ^= u * acc with the same multiplier, since acc does not change.
            for (int k = 0; k < 4; k++) {
                u ^= u * acc;
            }
            int diff = u - w;
            x = diff - (seed ^ diff);
            for (int k = 0; k < 3; k++) {
                x -= ((x | v) ^ x & 0x155) - (x + mix);
                // If mix is 0 it stays 0 here, because 0 ^ seed * 0 is 0.
                mix ^= seed * mix;
            }
            out[i] = Integer.rotateLeft(x, 11) + acc ^ mix;
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 ints into one long, row by row and left to right; null rows
     * are skipped, rows may differ in length, and a null or empty grid returns the packing of the
     * starting state.
     */
    public long checksum2D(int[][] grid) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int x = 369093676;
        int acc = reversed ^ 0x15ffec2c;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            if (grid[i] == null) {
                continue;
            }
            int cols = Math.min(grid[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int val = grid[i][j];
                int t = x + (mix + val) * 487;
                x = t - (Integer.bitCount(val) ^ t ^ acc * val)
                        + (Integer.rotateRight(mix, val & 0x1f) - (seed + acc) * 45);
                // k < 1 means exactly one pass.
                for (int k = 0; k < 1; k++) {
                    x ^= (seed | mix) ^ mix & 0x201;
                    mix -= Integer.reverseBytes(acc) ^ mix;
                }
                acc ^= (mix | mix) ^ mix & 0x72;
            }
        }
        // Upper 32 bits from rotateLeft(x, 18) ^ mix ^ acc, lower 32 bits x zero-extended.
        return (long) (Integer.rotateLeft(x, 18) ^ mix ^ acc) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Maps an int code to an int: the code goes through mixInt on a new HashMixer2 each call, then
     * is combined with seed and four derived parts folded into acc in order.
     */
    public int deriveFromCode(int code) {
        int[] parts = new int[4];
        int mixed = new HashMixer2().mixInt(code);
        int t = seed ^ mixed;
        int acc = Integer.bitCount(t) ^ 0x15ffed46;
        // Shift binds tighter than ^, and acc ^ acc is zero, so the bracket is 369093958 >> (t &
        // 0x1f).
        int u = t + (acc ^ acc ^ 369093958 >> (t & 0x1f));
        int w = u + ((u ^ u) - (Integer.reverseBytes(369093958) ^ acc));
        int rotated = Integer.rotateRight(w, mixed & 0x1f);
        int current = seed;
        int z = w + (rotated ^ (369093958 + current) * 175);
        parts[0] = 369093958 + current;
        parts[1] = (369093958 + z) * 41;
        parts[2] = z ^ 0x15ffed46;
        parts[3] = z >> (current & 0x1f);
        // Each pass feeds the updated acc into both its XOR and the rotation distance, so the
        // order of parts matters.
        for (int k = 0; k < 4; k++) {
            acc += (Integer.reverseBytes(parts[k]) ^ acc) + Integer.rotateRight(z, acc & 0x1f);
        }
        return Integer.rotateLeft(369093958, 6) ^ z ^ acc;
    }

    /**
     * Combines two ints with the seed in one step; the branch test multiplies with wrapping, so (p
     * + current) * 203 can be negative even for positive inputs.
     */
    public int combineInts(int x, int y) {
        int mixed = y ^ x ^ seed;
        int p = 0x15ffea27 ^ Integer.bitCount(mixed);
        int current = seed;
        if ((p + current) * 203 > 18) {
            p -= mixed - p;
        } else {
            mixed += ((x | p) ^ p & 0x21f) - 738186318;
        }
        int u = p + (current + mixed) * 251;
        // (p ^ p) is zero, so the rotated value is -(reverse(mixed) ^ u); the whole parses as
        // (rotateLeft(...) + u) ^ mixed.
        return Integer.rotateLeft((p ^ p) - (Integer.reverse(mixed) ^ u), 25) + u ^ mixed;
    }

    /**
     * Generates min(64, max(0, count)) longs, each packing the mixed word in the upper half and u
     * zero-extended in the lower half.
     */
    public List<Long> accumulateLongs(int count) {
        int mix = seed ^ count;
        int acc = 0x15ffec4e ^ Integer.reverseBytes(mix);
        List<Long> res = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            Integer.lowestOneBit(acc);
            int t = (acc | mix) ^ acc & 0x65;
            mix -= Integer.rotateLeft(t, t & 0x1f);
            // selector is 0..3; values 2 and 3 share the last arm.
            int selector = (Integer.reverseBytes(mix) ^ acc) & 3;
            if (selector == 0) {
                // This arm is the only place the loop index enters the state, through its
                // byte-reversed value.
                mix ^= Integer.reverseBytes(i) ^ acc;
            } else if (selector == 1) {
                t ^= (Integer.reverseBytes(acc) ^ mix) + (seed + acc);
            } else {
                acc ^= Integer.rotateLeft(t, acc & 0x1f) + (t + acc) * 753;
            }
            int u = t + mix * mix;
            acc ^= u * acc;
            res.add(Long.valueOf((long) (Integer.rotateLeft(u, 25) - acc ^ mix) << 32 ^ u & 0xffffffffL));
        }
        return res;
    }

    /**
     * Folds up to 32 longs into one long, updating the state words once per element and packing
     * them at the end.
     */
    public long foldLongs(long[] xs) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int x = 369093869;
        int acc = bits ^ 0x15ffeced;
        int size = (xs == null) ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < size; i++) {
            long v = xs[i];
            int t = acc ^ (acc + mix) * 457;
            int u = x ^ ((t | mix) ^ t & 0x129);
            acc = t ^ (mix + u ^ u - u);
            x = u - Integer.rotateLeft(mix, acc & 0x1f);
            // k runs 1 then 0; the comparison is signed, so a negative rotated acc takes the
            // second arm.
            for (int k = 1; k >= 0; k--) {
                if (Integer.rotateRight(acc, seed & 0x1f) > k) {
                    // x -= x + x leaves -x.
                    x -= x + x;
                } else {
                    x ^= x * x;
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 25) - acc ^ mix) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Combines two ints with the seed: two rounds stir mixed with q, then a branch on t +
     * 369093068 > a updates either t and q or p before the final combination.
     */
    public int mixPair(int a, int b) {
        int mixed = b ^ a ^ seed;
        int reversed = Integer.reverse(mixed);
        int p = 369093068;
        int q = reversed ^ 0x15ffe9cc;
        for (int k = 2; k > 0; k--) {
            // Parsed as mixed ^ (rotateLeft(q, q & 0x1f) + mixed * 369093068) ^ (seed + q); q does
            // not change in this loop.
            mixed = mixed ^ Integer.rotateLeft(q, q & 0x1f) + mixed * 369093068 ^ seed + q;
        }
        int t = mixed - (369093068 + q + ((0x15ffe9cc | a) ^ 0x10c));
        if (t + 369093068 > a) {
            int current = seed;
            t -= ((0x15ffe9cc | current) ^ 0x188) - Integer.rotateRight(q, current & 0x1f);
            q = 0x15ffe9cc ^ seed;
        } else {
            p = 0x15ffe9cc ^ Integer.rotateRight(t, t & 0x1f);
        }
        int u = (p | t) ^ p & 0x172 ^ t;
        // Parsed as (u + (u >> (u & 0x1f))) ^ (rotateLeft(p - (seed + p), 7) + q), where p - (seed
        // + p) is -seed.
        return u + (u >> (u & 0x1f)) ^ Integer.rotateLeft(p - (seed + p), 7) + q;
    }

    /**
     * Same contract as prefixMapKeys: order kept, keys become prefix + key + hex suffix, values go
     * through String.valueOf, a later repeated key replaces an earlier one, and null map or prefix
     * are handled alike; only the suffix mixing differs.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> map, String prefix) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int u = 369093270;
        int p = bits ^ 0x15ffea96;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int rounds = 3;
            // Three passes; the first arm runs when p - seed equals mix under wrapping
            // subtraction.
            do {
                int current = seed;
                if (p - current == mix) {
                    u += u - current;
                } else {
                    u ^= (Integer.highestOneBit(p) ^ u) + ((p | mix) ^ p & 0x274);
                }
            } while (--rounds > 0);
            int t = (mix + p) * 175 + (p - u);
            u += ((t | h) ^ t & 0x2e0) - (Integer.bitCount(mix) ^ u);
            // p carries into the next entry, so suffixes depend on entry order.
            p = t - t * t;
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(u, 28) ^ mix ^ p),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Emits one char in 32..95 for each of the first 64 positions of s, so the output length is
     * min(s.length(), 64) and a null string gives "".
     */
    public String encodeText(String s) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int x = 369093905;
        int acc = reversed ^ 0x15ffed11;
        if (s == null) {
            s = "";
        }
        int cs = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cs; i++) {
            s.charAt(i);
            int t = x + (seed + acc) * 747;
            for (int k = 0; k < 2; k++) {
                // Two passes with k 0 then 1, so the second pass shifts t left by one; the first
                // arm sets acc to 0 because t ^ t is zero.
                if (t + mix <= 29) {
                    acc = t ^ t;
                } else {
                    mix ^= (t << (k & 0x1f)) - ((seed | mix) ^ mix & 0x19b);
                }
            }
            x = t + (t + acc);
            acc -= x + mix + (mix ^ acc);
            mix ^= (acc | acc) ^ acc & 0x210;
            // Low six bits plus 32 keep the char between ' ' and '_'.
            sb.append((char) (((Integer.rotateLeft(x, 9) ^ mix ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Cuts the first 64 chars of s into consecutive pieces with its own state; a piece closes when
     * bits 1 and 2 of the mixed word are both zero, no piece is empty, and the pieces joined
     * rebuild that prefix.
     */
    public String[] splitWords(String s) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int x = 369093060;
        int acc = bits ^ 0x15ffe9c4;
        if (s == null) {
            s = "";
        }
        int cs = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < cs; i++) {
            char ch = s.charAt(i);
            // A zero char makes the product 0, so it always takes the second arm.
            if (x * ch == 8) {
                mix = (acc | ch) ^ acc & 0x30e;
            } else {
                acc -= Integer.reverseBytes(mix) ^ acc;
            }
            int t = Integer.rotateLeft(x, mix & 0x1f) - ((acc + acc) * 511 ^ (seed ^ acc));
            int k = 3;
            do {
                // seed + acc != acc holds exactly when seed is nonzero.
                if (seed + acc != acc) {
                    t += t + ch ^ x + ch;
                } else {
                    acc -= (acc + x) * 623;
                }
            } while (--k > 0);
            x = ((x | t) ^ x & 0x151) - Integer.rotateRight(x, x & 0x1f);
            mix = t - ((t ^ ch) - Integer.rotateLeft(x, t & 0x1f));
            cur.append(ch);
            // Mask 6 tests bits 1 and 2 only; this parses as ((rotateLeft(x, 19) - acc) ^ mix) &
            // 6.
            if (((Integer.rotateLeft(x, 19) - acc ^ mix) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Returns one long per element, up to 32, where ans[i] is the wrapping long sum of the packed
     * words of passes 0 through i.
     */
    public long[] accumulateInts(int[] xs) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int x = 369093291;
        int acc = reversed ^ 0x15ffeaab;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        long[] ans = new long[n];
        long s = 0L;
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int k = 3;
            do {
                // acc is fixed here, so three XORs of the same value net one XOR on x, and mix
                // ends rotated right by three times seed & 0x1f, mod 32.
                x ^= Integer.rotateLeft(acc, seed & 0x1f);
                mix = Integer.rotateRight(mix, seed & 0x1f);
            } while (--k > 0);
            int t = mix ^ (acc - x ^ ((v | x) ^ x & 0x1ec));
            int r = Integer.reverse(t) ^ t;
            mix = t ^ t * x;
            x += r - mix + (x >>> (x & 0x1f));
            acc = (mix | x) ^ mix & 0x172;
            // Upper half from the mixed int, lower half x zero-extended; the sum wraps on long
            // overflow.
            s += (long) (Integer.rotateLeft(x, 1) ^ mix ^ acc) << 32 ^ x & 0xffffffffL;
            ans[i] = s;
        }
        return ans;
    }

    /**
     * Generates min(64, max(0, count)) longs, with the loop index i feeding the branch test and
     * both arms' updates of p.
     */
    public List<Long> bitSequence(int count) {
        int mix = seed ^ count;
        int bits = Integer.bitCount(mix);
        int p = 369093192;
        int y = bits ^ 0x15ffea48;
        List<Long> res = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            Integer.rotateRight(p, i & 0x1f);
            for (int k = 0; k < 3; k++) {
                // mix does not change in this loop, so each of the three passes subtracts mix ^
                // (mix & 0x187).
                y -= (mix | mix) ^ mix & 0x187;
            }
            // The arithmetic shift keeps the sign, so a negative mix always passes, since its
            // shifted value is negative and i is not.
            if (mix >> (y & 0x1f) <= i) {
                p += p ^ i ^ (y ^ y);
                y ^= (p | y) ^ p & 0x293;
            } else {
                p = p - seed - (y + i);
            }
            y -= (p | i) ^ p & 0x167;
            int t = mix ^ Integer.rotateLeft(mix, seed & 0x1f);
            int u = t + ((t + t) * 27 + (p ^ t));
            mix = u ^ p + u;
            res.add(Long.valueOf((long) (Integer.rotateLeft(p, 6) - y ^ mix) << 32 ^ p & 0xffffffffL));
        }
        return res;
    }

    /**
     * Returns one long per element, up to 32, where ans[i] is 0 minus the sum of the packed words
     * of passes 0 through i, wrapping in long.
     */
    public long[] differenceSums(int[] xs) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int x = 369093677;
        int acc = reversed ^ 0x15ffec2d;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        long[] ans = new long[n];
        long s = 0L;
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            for (int k = 2; k > 0; k--) {
                x = (x ^ seed) + mix * mix;
                acc += x << (mix & 0x1f) ^ acc >> (x & 0x1f);
            }
            x -= (Integer.lowestOneBit(seed) ^ acc) - (x ^ mix);
            // x - 1 wraps for Integer.MIN_VALUE to Integer.MAX_VALUE, which exceeds any mix.
            if (x - 1 > mix) {
                acc += (mix ^ Integer.lowestOneBit(seed)) + (x ^ v);
            } else {
                // mix cancels, leaving x as the lowest set bit of seed, or 0 when seed is 0.
                x = mix ^ (Integer.lowestOneBit(seed) ^ mix);
            }
            Integer.reverseBytes(v);
            mix = x >> (seed & 0x1f);
            s -= (long) (Integer.rotateLeft(x, 18) + acc ^ mix) << 32 ^ x & 0xffffffffL;
            ans[i] = s;
        }
        return ans;
    }

    /**
     * Encodes the first 32 bytes with i mixed into the start state; each byte sets p and mix,
     * which carry into the next byte.
     */
    public byte[] transformBytes(byte[] b, int i) {
        int mix = i ^ seed;
        int bits = Integer.bitCount(mix);
        int p = 369093475;
        int y = bits ^ 0x15ffeb63;
        int len = (b == null) ? 0 : Math.min(b.length, 32);
        byte[] ans = new byte[len];
        int s = 0;
        for (; s < len; s++) {
            byte c = b[s];
            int t = mix + (y * y - (p + y) * 465) ^ p - p;
            // y is reset to 0 by p ^ p at the start of each of the four passes, so y is 0 after
            // the loop.
            for (int k = 0; k < 4; k++) {
                y = p ^ p;
                p ^= (seed | p) ^ p & 0x1dc ^ (Integer.bitCount(p) ^ y);
            }
            // c is a signed byte, so 0x80 adds -128 here.
            p = t + c;
            mix = t - c * p;
            ans[s] = (byte) (Integer.rotateLeft(p, 4) + y ^ mix);
        }
        return ans;
    }

    /**
     * Produces one int per input element, up to 32, choosing between two updates of x and mix by
     * whether acc * x equals acc under wrapping.
     */
    public int[] transformInts(int[] xs) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int x = 369093462;
        int acc = bits ^ 0x15ffeb56;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] ans = new int[n];
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int t = acc + (Integer.lowestOneBit(seed) ^ mix ^ (mix ^ v));
            acc = (t & 0x2db ^ (t | x)) - (mix + mix) * 663;
            int u = mix ^ mix + x;
            // Holds when acc is 0 or x is 1, among other wrapping cases.
            if (acc * x == acc) {
                x ^= (u + u) * 907 ^ (x ^ acc);
                mix = u - (seed + u) * 307;
            } else {
                mix = u - ((u + v) * 17 + v * u);
            }
            ans[i] = Integer.rotateLeft(x, 5) ^ mix ^ acc;
        }
        return ans;
    }

    /**
     * Emits one char in 32..95 for each of the first 64 positions of s; the state passes through a
     * switch on (acc * p) & 3 and a two-pass loop before each char.
     */
    public String mixChars(String s) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int p = 369093551;
        int acc = bits ^ 0x15ffebaf;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < n; j++) {
            s.charAt(j);
            int t = mix + (p >> (seed & 0x1f));
            // acc ^ acc is zero, so acc becomes -((t + p) * 117) and its earlier value is dropped.
            acc = (acc ^ acc) - (t + p) * 117;
            int selector = acc * p & 3;
            int k = 2;
            switch (selector) {
                case 0:
                    t ^= (p ^ acc) - Integer.rotateRight(acc, p & 0x1f);
                    break;
                case 1:
                    acc = ((p | p) ^ p & 0x137) - (p - acc);
                    break;
                case 2:
                    p ^= p * p;
                    break;
                case 3:
                    p -= ((acc | acc) ^ acc & 0x181) + acc * t;
                    break;
                default:
                    p ^= Integer.reverse(p);
                    break;
            }
            // k is 2 then 1 and is subtracted in each pass.
            do {
                p = (p ^ ((acc | p) ^ acc & 0x18c) + (Integer.highestOneBit(p) ^ acc)) - (acc + k);
            } while (--k > 0);
            mix = t ^ t >>> (seed & 0x1f);
            p -= (p >> (p & 0x1f)) + (Integer.bitCount(p) ^ p);
            sb.append((char) (((Integer.rotateLeft(p, 14) - acc ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds up to 32 longs, read from the last index down, into one long, first folding each long
     * to an int of its two halves.
     */
    public long foldLongPairs(long[] xs) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int x = 369093655;
        int acc = reversed ^ 0x15ffec17;
        int s = (xs == null) ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < s; i++) {
            long v = xs[s - 1 - i];
            // XORs the upper 32 bits into the lower and keeps the low int: 0x0000000100000002
            // gives 1 ^ 2 = 3.
            int folded = (int) (v ^ v >>> 32);
            // The repeated mix terms cancel, leaving mix equal to acc << (acc & 0x1f).
            mix ^= mix ^ mix ^ acc << (acc & 0x1f);
            for (int k = 0; k < 4; k++) {
                mix = (x + acc) * 603 + (x - seed);
                acc -= mix >>> (x & 0x1f);
            }
            int[] parts = new int[3];
            acc = acc - ((acc + mix) * 21 ^ ((seed | mix) ^ mix & 0x1c)) ^ mix + mix;
            x -= (acc + mix) * 329 + (mix ^ mix);
            parts[0] = Integer.highestOneBit(folded) ^ mix;
            parts[1] = x ^ x;
            parts[2] = x + acc;
            // parts[1] is zero and acc is XORed three times, a net one, so x ends as x ^ parts[0]
            // ^ parts[2] ^ acc with parts fixed before the loop.
            for (int k = 0; k < 3; k++) {
                x ^= parts[k] ^ acc;
            }
        }
        // Upper half (rotateLeft(x, 20) + acc) ^ mix, lower half x zero-extended.
        return (long) (Integer.rotateLeft(x, 20) + acc ^ mix) << 32 ^ x & 0xffffffffL;
    }
}
