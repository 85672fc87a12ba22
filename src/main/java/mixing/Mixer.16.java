/*
 * Deterministic bit-mixing over ints, longs, strings, arrays and string lists, keyed by the
 * mutable seed field and, for some methods, a second argument. Each method copies seed into local
 * state, folds its input through fixed xors, rotations, shifts and wrapping multiplies, and
 * returns a fresh value, array, list or map. Inputs are capped: strings are read up to 64 chars
 * and arrays up to 32 elements, and null is treated as empty. No method reads any other field or
 * assigns seed, so a call's result depends only on its arguments and the seed at call time. Calls
 * can come in any order.
 */
package mixing;

import hashing12.MixHasher9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Bit-mixing routines over ints, strings, arrays and grids, all keyed by {@code seed}.
 */
public final class Mixer {

    public final long baseKey;
    /**
     * Key read by every method. It is public and non-final, so changing it alters every later
     * result; two instances with equal seeds give equal results for equal arguments.
     */
    public int seed = 329139;

    public Mixer() {
        baseKey = 601179793L;
    }

    /**
     * All arithmetic wraps silently on int overflow. The shift in base uses only the low five bits
     * of seed, so a seed of 5 and a seed of 37 shift t by the same amount, while the full seed
     * still enters through the xor and bitCount.
     */
    public int scramble(int x) {
        int t = Integer.reverseBytes(seed ^ x) ^ 0x23d549e4;
        Integer.highestOneBit(seed);
        int base = 601180644 + (t << (seed & 31));
        int acc = t + (Integer.bitCount(x) ^ t);
        int mix = Integer.lowestOneBit(x) ^ base;
        int prod = (base + mix) * 521 ^ (Integer.bitCount(seed) ^ mix);
        int sum = acc + ((seed | mix) ^ mix & 0x16c ^ acc * prod);
        return mix - (Integer.lowestOneBit(sum) ^ sum) ^ Integer.rotateLeft(prod, 29) + sum;
    }

    /**
     * Returns one char per input char read, so the output length is min(length, 64) and null or
     * empty input gives an empty string.
     */
    public String scrambleText(String s) {
        s = s == null ? "" : s;
        int limit = Math.min(s.length(), 64);
        int state = seed;
        int h = 601180466;
        int x = Integer.reverseBytes(state) ^ 0x23d54932;

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Characters are consumed from the end of the capped prefix backwards, so the first
            // output char comes from the last input char read.
            char c = s.charAt(limit - 1 - i);
            h += Integer.rotateRight(h, h & 31);
            int mix = x ^ (Integer.bitCount(h) ^ x) + Integer.rotateRight(h, h & 31)
                    ^ (h ^ state ^ (Integer.highestOneBit(state) ^ state));

            // Runs twice, with k equal to 1 and then 0, so h and mix both take two updates per
            // character.
            for (int k = 1; k >= 0; k--) {
                h += state << (mix & 31);
                mix += (h + k) * 541;
            }

            int diff = state - c;
            x = mix - diff;
            // Exactly one of x and state changes beyond this point. When the test holds, x and h
            // are replaced and state keeps its value; otherwise state is recomputed from the new
            // x.
            if ((Integer.highestOneBit(x) ^ state) <= x) {
                x = h * seed;
                h = diff;
            } else {
                state = Integer.rotateLeft(x, h & 31) ^ h - x;
            }

            // map into the printable range 32..95
            sb.append((char) (((Integer.rotateLeft(h, 2) + x ^ state) & 63) + 32));
        }

        return sb.toString();
    }

    /**
     * Cuts the capped prefix into consecutive non-empty pieces whose joined text equals the first
     * min(length, 64) chars. Null or empty input gives an empty list.
     */
    public List<String> splitTokens(String s) {
        s = s == null ? "" : s;
        int limit = Math.min(s.length(), 64);
        int x = seed;
        int h = Integer.bitCount(x) ^ 0x23d54959;

        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);

            // Runs with k equal to 1 and then 0, so the comparison threshold differs between the
            // two passes.
            for (int k = 1; k >= 0; k--) {
                if (x - h >= k) {
                    x -= (x | h) ^ x & 0x3e2;
                } else {
                    h -= (x >>> (x & 31)) + Integer.rotateRight(h, seed & 31);
                }
            }

            Integer.reverse(h);
            for (int j = 0; j < 4; j++) {
                x ^= h << (seed & 31);
            }

            int t = h ^ (x + x) * 725;
            h = t + (((0x23d54959 | x) ^ 0x10) + (Integer.reverse(0x23d54959) ^ t));
            x -= 0x23d54959 * x - (seed + 0x23d54959);

            buf.append(c);

            int out = Integer.rotateLeft(0x23d54959, 24) ^ x ^ h;
            // A piece is closed after the current char when bits 1 and 2 of out are both clear.
            // Because the char is appended first, no piece is ever empty.
            if ((out & 6) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        // Flushes the trailing chars that no cut closed, so none of the input is dropped.
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts;
    }

    /**
     * Elements are read from the last of the first 32 back to the first. Each long enters only as
     * a rotation amount: w ^ w >>> 32 folds the halves, and only the low five bits of that fold
     * are used.
     */
    public long hashLongArray(long[] arr) {
        long[] data = arr == null ? new long[0] : arr;
        int n = Math.min(data.length, 32);
        int state = seed;
        int acc = 601180403;
        int mix = Integer.reverseBytes(state) ^ 0x23d548f3;

        for (int i = 0; i < n; i++) {
            long w = data[n - 1 - i];
            int t = mix ^ (acc >> (acc & 31) ^ (state ^ mix));
            int shifted = state >> (seed & 31);
            acc ^= Integer.rotateLeft(acc, (int) (w ^ w >>> 32) & 31) ^ shifted;
            int u = t + ((t ^ acc) - (state >> (acc & 31)));
            int dbl = acc + acc;
            mix = u ^ (state >> (u & 31)) + dbl;

            // The four passes apply the same xor to state, since dbl does not change inside the
            // loop.
            for (int k = 0; k < 4; k++) {
                state ^= dbl * 137;
                mix += mix ^ mix;
            }
        }

        int high = Integer.rotateLeft(acc, 10) - mix ^ state;
        // The mask zero-extends acc. Without it a negative acc would sign-extend and set all 32
        // high bits, wiping out high.
        return ((long) high << 32) | (acc & 0xFFFFFFFFL);
    }

    /**
     * Groups up to 32 values into at most 12 buckets keyed 0 to 11. The TreeMap iterates keys in
     * ascending order, and each list keeps its values in input order, duplicates included.
     */
    public Map<Integer, List<Integer>> groupIntoBuckets(int[] src) {
        int[] data = src == null ? new int[0] : src;
        int n = Math.min(data.length, 32);
        int state = seed;
        int acc = 601179927;
        int mix = Integer.reverseBytes(state) ^ 0x23d54717;

        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = data[i];

            mix = ((state | mix) ^ state & 0xbd) + (mix - mix);
            acc = acc - state * acc + mix;
            for (int k = 0; k < 3; k++) {
                if (mix - mix >= k) {
                    state ^= (state + acc) * 103 + (state >>> (mix & 31));
                } else {
                    mix -= acc - state + seed * acc;
                }
            }

            // Clearing the sign bit keeps the remainder non-negative. For example, -5 masks to
            // 2147483643, and 2147483643 % 12 is 3.
            int bucket = ((Integer.rotateLeft(acc, 25) ^ state ^ mix) & 0x7fffffff) % 12;
            // Each bucket list is created lazily on first use, so only buckets that receive a
            // value appear in the map.
            List<Integer> bucketList = buckets.get(Integer.valueOf(bucket));
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                buckets.put(Integer.valueOf(bucket), bucketList);
            }
            // The stored value is v xored with the current mix, not v itself, so recovering v
            // needs the same mix.
            int stored = v ^ mix;
            bucketList.add(stored);
        }

        return buckets;
    }

    /**
     * seedVal acts both as a key and as the count. The length is seedVal clamped to 0..64, so a
     * zero or negative seedVal gives an empty list and 100 gives 64 entries.
     */
    public List<Long> generateSequence(int seedVal) {
        int s0 = seed ^ seedVal;
        int t = 601180409;
        int u = Integer.reverseBytes(s0) ^ 0x23d548f9;

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seedVal));
        for (int i = 0; i < n; i++) {
            // r counts down from n - 1 to 0 while i counts up, feeding position into the update.
            int r = n - 1 - i;
            int mix = u + (s0 - s0 ^ t >> (t & 31));
            t ^= (Integer.reverseBytes(mix) ^ mix) - (t ^ r);
            s0 += Integer.reverse(seed) ^ t;
            u = mix - (Integer.highestOneBit(t) ^ mix ^ ((s0 | r) ^ s0 & 0x231));
            // The product may overflow, and that wrapped value is what gets compared. When r is 0
            // the product is 0, so the first branch runs exactly when s0 is positive.
            if (s0 * r < s0) {
                s0 = (s0 ^ (r ^ t) + (Integer.reverse(s0) ^ s0)) + (seed ^ u);
            } else {
                u = (t + s0) * 845;
            }

            // The high word comes from the mixed t, u and s0, and the low word is t zero-extended,
            // packed into one long per step.
            long high = ((long) (Integer.rotateLeft(t, 29) + u ^ s0) << 32);
            long low = t & 0xFFFFFFFFL;
            out.add(Long.valueOf(high | low));
        }

        return out;
    }

    /**
     * Runs Euclid's algorithm on two operands derived from |a| and |b| plus mixed low bits, then
     * xors the gcd with further mixing of the same state.
     */
    public long gcdHash(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.bitCount(x) ^ 0x23d546dd;
        int z = 601179869 + (x ^ y);
        int w = y + (y - x);
        int l = Integer.rotateRight(w, z & 31);

        // The low two bits of l pick one of four tweaks, each changing only one of x, z or w.
        switch (l & 3) {
            case 0:
                x = x - z - Integer.rotateLeft(z, a & 31);
                break;
            case 1:
                z *= this.seed;
                break;
            case 2:
                x ^= (w | z) ^ w & 0x1ae ^ z + w;
                break;
            default:
                w ^= (w ^ x) + (Integer.bitCount(w) ^ w);
                break;
        }

        int sh = z & 31;
        int k = w ^ w + w - (x >> sh);
        Integer.bitCount(k);
        for (int i = 0; i < 3; i++) {
            k -= Integer.rotateLeft(k, sh) - ((x | x) ^ x & 448);
        }

        int m = k + x - x * a;
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648. Adding
        // at least 1 makes g and h positive, so the loop starts with h non-zero and the gcd is at
        // least 1.
        long g = Math.abs((long) a) + (x & 255) + 1L;
        long h = Math.abs((long) b) + (m & 255) + 1L;
        // Euclid's algorithm
        while (h != 0) {
            // Trace with g 12 and h 8: the pairs become (8, 4) and then (4, 0), so g ends as 4.
            long t = g;
            g = h;
            h = t % h;
        }
        // The int on the right is sign-extended to long before the xor, so a negative mix sets all
        // high 32 bits of the result.
        return g ^ (x ^ Integer.rotateLeft(m, 5) - k);
    }

    /**
     * Returns pieces of the capped prefix read backwards. Joining the array gives that prefix
     * reversed, and each piece holds its chars in reverse order.
     */
    public String[] splitWords(String s) {
        s = s == null ? "" : s;
        int n = Math.min(s.length(), 64);
        int state = seed;
        int acc = 601180566;
        int mix = Integer.bitCount(state) ^ 0x23d54996;
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            mix -= Integer.reverseBytes(state) ^ state;
            int rot = Integer.rotateRight(state, mix & 31);
            // mix - (rot ^ rot) leaves mix as it is; each of the two passes subtracts from acc
            // using the current rot and mix.
            for (int k = 0; k < 2; k++) {
                mix -= rot ^ rot;
                acc -= (acc ^ rot) + (Integer.lowestOneBit(seed) ^ mix);
            }
            state = rot + ((mix + mix) * 61 + ((acc | c) ^ acc & 0x102));
            acc ^= (state | mix) ^ state & 0x220;
            // Runs with k from 3 down to 0. The first branch runs only when mix - mix is at least
            // k, which happens only on the last pass.
            for (int k = 3; k >= 0; k--) {
                if (mix - mix >= k) {
                    acc = seed ^ state;
                } else {
                    state -= state ^ mix;
                }
            }
            cur.append(c);

            int z = Integer.rotateLeft(acc, 18) - mix ^ state;
            // A cut happens when bits 1 and 2 of z are clear, after the char is appended, so every
            // token is non-empty.
            if ((z & 6) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            tokens.add(cur.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Cuts the capped prefix, read forward, into non-empty segments whose joined text equals that
     * prefix.
     */
    public String[] splitSegments(String s) {
        s = s == null ? "" : s;
        int n = Math.min(s.length(), 64);
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x23d54727;
        List<String> seg = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            int t = acc + Integer.rotateRight(601179943, acc & 31);
            acc = t ^ (601179943 >> (seed & 31)) + ((0x23d54727 | seed) ^ 0x203);
            int low = state & 0x2f4 ^ (state | state);
            int rev = Integer.reverse(seed) ^ acc;
            // Only the low five bits of the char pick the rotation, so chars 32 apart rotate
            // alike.
            int sh = c & 31;
            state = low + (low + 601179943) * 631 - (rev - Integer.rotateLeft(acc, sh));

            // The selector depends only on seed, so every char in one call takes the same case,
            // and a seed whose selector bits are 2 or 3 always takes the default.
            switch ((Integer.reverseBytes(seed) ^ 0x23d54727) & 3) {
                case 0:
                    acc ^= Integer.rotateLeft(601179943, sh) + (acc ^ c);
                    break;
                case 1:
                    state += Integer.rotateRight(601179943, sh);
                    break;
                default:
                    state ^= (seed + acc) * 31 - (state + 601179943) * 101;
                    break;
            }

            cur.append(c);

            // A segment closes when the low two bits of u are clear. Leftover chars are flushed
            // after the loop.
            int u = ((Integer.rotateLeft(601179943, 15) - acc) ^ state) & 3;
            if (u == 0) {
                seg.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            seg.add(cur.toString());
        }
        return seg.toArray(new String[seg.size()]);
    }

    /**
     * Entry i is the wrapping 64-bit sum of the packed words for elements 0 through i. The array
     * has min(length, 32) entries, and null gives an empty array.
     */
    public long[] cumulativeHashes(int[] src) {
        int[] data = src == null ? new int[0] : src;
        int n = Math.min(data.length, 32);
        long[] outPrefix = new long[n];
        int state = seed;
        int acc = 601180481;
        int mix = Integer.reverse(state) ^ 0x23d54941;
        long prefix = 0;

        for (int i = 0; i < n; i++) {
            int v = data[i];
            int d = state - (acc + v + (acc ^ state));
            int sh = d & 31;
            acc -= (acc << sh) - (mix - d);
            mix += Integer.rotateLeft(acc, sh) ^ acc - acc;
            state = d - (d - seed + (mix - d));

            // Each of the four passes picks a branch from a fresh rotation of state, which those
            // passes do not change.
            for (int o = 0; o < 4; o++) {
                if (Integer.rotateLeft(state, state & 31) < 2) {
                    acc -= (mix + acc) * 89;
                } else {
                    mix -= Integer.rotateLeft(mix, seed & 31);
                }
            }

            for (int o = 0; o < 2; o++) {
                // These two passes bring v in again through its byte-reversed form, and may alter
                // state, which the next pass then compares.
                if (Integer.rotateRight(state, this.seed & 31) >= mix) {
                    mix ^= (seed + state) * 603 ^ (mix ^ Integer.reverseBytes(v));
                } else {
                    state += (acc >>> (state & 31)) + state * acc;
                }
            }

            int z = Integer.rotateLeft(acc, 1) ^ state ^ mix;
            // z fills the high half and the zero-extended acc the low half. The running sum
            // overflows silently past Long.MAX_VALUE.
            prefix += ((long) z << 32) | (acc & 0xFFFFFFFFL);
            outPrefix[i] = prefix;
        }
        return outPrefix;
    }

    /**
     * Splits the capped prefix, read forward, into non-empty chunks whose joined text equals that
     * prefix.
     */
    public String[] splitChunks(String s) {
        int state = seed;
        Integer.reverseBytes(state);
        s = s == null ? "" : s;
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int acc = 601180532;
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int base = acc ^ (acc >>> (acc & 31) ^ (seed + state) * 93);
            int mix = base * c + (Integer.lowestOneBit(state) ^ state);
            // Runs once with k equal to 0, so state becomes t + t * 765.
            for (int k = 0; k < 1; k++) {
                int t = Integer.rotateRight(state, base & 31) + ((mix | base) ^ mix & 0x265);
                state = t + (t + k) * 765;
            }
            acc = (base ^ ((state | c) ^ state & 0x1cf)) - (Integer.reverse(mix) ^ state ^ (mix ^ state))
                    + (mix >>> (seed & 31));

            for (int t = 0; t < 3; t++) {
                // While the product of seed and acc differs from state, each pass replaces acc
                // with 3 * acc - mix.
                if (seed * acc == state) {
                    mix -= (state + acc) * 481;
                } else {
                    acc = acc - mix + (acc + acc);
                }
            }
            cur.append(c);
            // A chunk closes after the current char when the low two bits of the mixed value are
            // clear.
            if (((Integer.rotateLeft(acc, 5) ^ state ^ mix) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Output has min(length, 32) bytes, with null treated as empty. seeded is xored with seed to
     * form the starting key k.
     */
    public byte[] mixBytes(byte[] arr, int seeded) {
        byte[] src = arr == null ? new byte[0] : arr;
        int n = Math.min(src.length, 32);
        int k = seeded ^ seed;
        int acc = Integer.reverseBytes(k) ^ 0x23d54a48;

        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = src[i];

            int t = k - 1633530944;
            int mix = Integer.rotateLeft(t, acc & 31) + (t ^ seed);
            // The left side uses only constants, so the branch depends solely on the current acc.
            if ((Integer.lowestOneBit(601180744) ^ 0x23d54a48) != acc) {
                acc += (seed + mix) * 161;
            } else {
                mix -= mix + 1 ^ acc - 601180744;
            }
            int u = mix + ((Integer.lowestOneBit(seed) ^ 0x23d54a48) + (601180744 - acc));
            // k carries into the next iteration, so each output byte depends on every earlier
            // step.
            k = ((601180744 + u) * 601 ^ u + acc) + (acc + acc) * 801;

            // The byte cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(601180744, 12) ^ k ^ acc);
        }

        return out;
    }

    public int combinePair(int a, int b) {
        int x = a ^ b ^ seed;
        int z = 601179872;
        int y = Integer.reverse(x) ^ 0x23d546e0;

        // Each pass either replaces x with z shifted by the low five bits of seed, or xors a
        // rotation of y into z, depending on how the rotated y compares with z.
        for (int i = 0; i < 3; i++) {
            if (Integer.rotateRight(y, x & 31) >= z) {
                x = z << (seed & 31);
            } else {
                z ^= Integer.rotateRight(y, seed & 31);
            }
        }

        int diff = y - y;
        int w = x ^ x - diff;
        return Integer.rotateLeft(a + y ^ y * seed, 14) + (diff - (diff - seed - (w + w))) ^ w;
    }

    /**
     * Counts entries of the first 32 strings under keys made of the trimmed string plus a one- or
     * two-digit lowercase hex suffix in 0..1f. Null entries count as "" with hash 0.
     */
    public Map<String, Integer> countTrimmed(String[] arr) {
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int state = seed;
        int acc = 601180018;
        int mix = Integer.bitCount(state) ^ 0x23d54772;

        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String raw = arr[i];
            int h = raw == null ? 0 : raw.hashCode();
            int count = 1;

            // Runs once with k equal to 0, so the t * k term is 0.
            for (int k = 0; k < 1; k++) {
                int t = acc + (((acc | seed) ^ acc & 0x3df) + Integer.rotateLeft(state, seed & 31));
                acc = t - (t * k + (t - mix));
            }

            mix ^= h ^ state;
            int u = state + (state + acc ^ state >>> (seed & 31));
            state = u + Integer.rotateRight(mix, u & 31);
            for (int k = 0; k < 3; k++) {
                state += Integer.rotateRight(mix, mix & 31);
            }
            int q = acc - Integer.rotateLeft(mix, state & 31);
            acc = q - (state + q) * 315;

            // The suffix depends on the mixing state at this position, so equal strings can land
            // under different keys and different raw strings that trim alike can share one.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 17) ^ state ^ mix) & 31);
            // A repeated key increments its count. The LinkedHashMap keeps each key at the
            // position of its first insertion, because put on an existing key does not reorder it.
            Integer c = counts.get(key);
            if (c != null) {
                count = 1 + c.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Reads the first 32 longs from last to first, folding each into w as low half xor high half.
     * Only that 32-bit fold enters the state.
     */
    public long hashLongs(long[] arr) {
        long[] data = arr == null ? new long[0] : arr;
        int n = Math.min(data.length, 32);
        int state = seed;
        int acc = 601180212;
        int mm = Integer.reverse(state) ^ 0x23d54834;

        for (int fi = 0; fi < n; fi++) {
            long v = data[n - 1 - fi];
            int w = (int) (v ^ v >>> 32);
            int t = acc - (((state | w) ^ state & 0x29b) - (acc + acc) * 765);
            // Two low bits of a mix of t and seed pick one of three updates; selector values 2 and
            // 3 both take the default.
            switch (((t | seed) ^ t & 0x2c1) & 3) {
                case 0:
                    t ^= state * t - ((t | mm) ^ t & 5);
                    break;
                case 1:
                    t ^= ((seed | mm) ^ mm & 0x2ce) + Integer.rotateRight(state, w & 31);
                    break;
                default:
                    mm += (seed ^ t) + (mm ^ state);
                    break;
            }
            int u = t ^ Integer.reverseBytes(seed);
            if ((mm + u) * 747 >= w) {
                mm += state * w - (w + state);
                u ^= seed * state + (state + state);
            } else {
                mm -= mm - seed - w * u;
            }
            state ^= state * seed - (state + mm);
            acc = u + ((Integer.reverseBytes(seed) ^ state) + (Integer.reverseBytes(seed) ^ u));
        }

        int high = Integer.rotateLeft(acc, 7) - mm ^ state;
        // The same packing as hashLongArray: a mixed high word over the zero-extended acc.
        return ((long) high << 32) | (acc & 0xFFFFFFFFL);
    }

    public int mixPair(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x23d54792;
        int z = 601180050;

        int sel = (a & 31);
        // Two bits of x starting at position a & 31 pick the case. The arithmetic shift copies the
        // sign bit when sel is 31, and a value of 2 changes neither y nor z.
        int pick = (x >> sel) & 3;
        switch (pick) {
            case 0:
                Integer.rotateRight(601180050, sel);
                break;
            case 1:
                z = x + y;
                break;
            case 3:
                y -= x * 601180050;
                break;
            default:
                break;
        }

        z -= y - seed;
        // Xoring z three times leaves z, so t is z ^ y.
        int t = z ^ z ^ z ^ y;
        z = seed * y;

        // Three rounds, each feeding the previous z back through a rotation of y.
        for (int i = 0; i < 3; i++) {
            int step = z - Integer.rotateRight(y, y & 31);
            z = step + (Integer.rotateRight(y, t & 31) + (step + t));
        }

        int r = Integer.rotateLeft(z, 4) - y ^ t;
        return r;

    }

    /**
     * k1 acts as a second key mixed with seed. Only the first 64 chars are hashed, so longer
     * strings sharing that prefix hash the same.
     */
    public int hashText(String s, int k1) {
        int seedMix = k1 ^ seed;
        int acc = Integer.bitCount(seedMix) ^ 0x23d547e8;

        s = (s != null) ? s : "";
        int lim = Math.min(s.length(), 64);

        for (int i = 0; i < lim; i++) {
            char c = s.charAt(i);
            int t = seedMix ^ Integer.rotateLeft(seedMix, acc & 31);
            int sh = acc >> (t & 31);
            seedMix = t ^ sh * t + (t ^ sh);
            int s2 = sh - ((sh >> (seed & 31)) - 601179200);
            // The four entries are folded into s2 in order, each step using the updated s2, so the
            // two char-dependent terms interact with each other.
            int[] arr = {seed + 601180136, s2 + c, c * s2, s2 ^ s2};
            for (int aX : arr) {
                s2 += seedMix * s2 - (aX ^ 0x23d547e8);
            }

            int next;
            // The subtraction wraps, so a large positive seedMix minus a negative s2 can overflow
            // and take the else branch.
            if (seedMix - s2 > 3) {
                next = s2 + seed * 601180136;
            } else {
                int m = seedMix | 0x23d547e8;
                next = m ^ 0x240 ^ (seedMix & 0x28a ^ m);
            }

            acc = next - (601180136 >>> (seed & 31));
        }
        return Integer.rotateLeft(601180136, 15) + acc ^ seedMix;
    }

    public int combineInts(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverse(x) ^ 0x23d548ca;
        int z = 0x23d548ca ^ (Integer.reverseBytes(601180362) ^ 0x23d548ca) + (y - a);
        int sh = z & 31;
        int s = y + (x - x - Integer.rotateLeft(x, sh));
        // The masked test decides whether x and z are remixed or only s is adjusted, and either
        // path feeds w and the result.
        if (((s | a) ^ s & 0x270) > x) {
            z = z * x + Integer.rotateLeft(z, sh);
            x -= z + z;
        } else {
            s += z - a;
        }
        int w = s ^ (Integer.highestOneBit(z) ^ s);
        return Integer.rotateLeft(z - a * z, 11) ^ x ^ w;
    }

    public int fold(int a, int b) {
        int m = b ^ a ^ seed;
        int r = Integer.reverse(m);
        int sum2 = (r ^ 0x23d548d8);
        // Subtracts seed + m twice, so sum2 ends as the reversed, xored m minus 2 * (seed + m),
        // wrapping on overflow.
        for (int i = 0; i < 2; i++) {
            sum2 -= seed + m;
        }
        int mul = seed * m;
        int xorA = (a) ^ sum2;
        int mix = m ^ (mul ^ xorA);
        int out = xorA ^ (sum2 + mix) * 573;
        int dbl = mix + mix;
        int combined = mix ^ dbl;
        for (int i = 0; i < 2; i++) {
            int sh = combined & 31;
            // The else branch runs only when a rotation of dbl equals out exactly; otherwise
            // combined is reduced in both passes.
            if (Integer.rotateLeft(dbl, sh) != out) {
                combined -= Integer.rotateLeft(combined, sh) + (Integer.reverseBytes(out) ^ out);
            } else {
                out ^= Integer.rotateLeft(combined, seed & 31) ^ (combined ^ out);
            }
        }
        return out ^ (combined ^ Integer.rotateLeft(dbl, 20));
    }

    /**
     * Returns one mixed int per input element, min(length, 32) of them. Each output depends on the
     * element and on all earlier ones through the carried state.
     */
    public int[] transformInts(int[] src) {
        int[] arr = (src == null) ? new int[0] : src;
        int n = Math.min(arr.length, 32);
        int[] out = new int[n];

        int state = seed;
        int acc = 601180433;
        int mix = Integer.bitCount(state) ^ 0x23d54911;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            // The unsigned shift by its own low five bits can drop acc toward zero quickly; a
            // shift of 0 leaves it as is.
            acc >>>= acc & 31;
            int t = state & 0xbd ^ (state | mix);
            for (int k = 0; k < 2; k++) {
                if (mix + seed != acc) {
                    mix -= (mix | acc) ^ mix & 0x5a;
                } else {
                    t = t - mix + (t - acc);
                }
            }
            state = t ^ (t + seed) * 793 ^ acc + seed;

            int sel = ((state | acc) ^ state & 0x116) & 3;
            if (sel != 0) {
                // Selector 1 takes the multiply branch, while selectors 2 and 3 take the masked-or
                // branch.
                state ^= sel != 1 ? (mix | mix) ^ mix & 0x3b5 : (state + state) * 643 - (seed + acc) * 165;
            } else {
                acc ^= (Integer.highestOneBit(mix) ^ mix) - (Integer.highestOneBit(v) ^ state);
            }
            mix -= (seed | state) ^ state & 0x12c;

            out[i] = Integer.rotateLeft(acc, 1) - mix ^ state;
        }
        return out;
    }

    /**
     * Same shape as transformInts: one output per element up to 32, with state, acc and mix
     * carried across elements.
     */
    public int[] scrambleInts(int[] src) {
        int[] data = src == null ? new int[0] : src;
        int n = Math.min(data.length, 32);
        int[] out = new int[n];
        int state = seed;
        int acc = 601180679;
        int mix = Integer.reverse(state) ^ 0x23d54a07;

        for (int i = 0; i < n; i++) {
            int v = data[i];
            int hi = Integer.highestOneBit(mix) ^ mix;
            int t = mix + (hi - (mix + seed));
            int u = state + (t + seed) * 533;
            mix = t - ((acc >> (seed & 31)) + ((u | v) ^ u & 0x71));
            state = u ^ (Integer.lowestOneBit(u) ^ mix) - acc * u;
            for (int k = 0; k < 3; k++) {
                // acc and seed do not change inside this loop, so all three passes take the same
                // branch.
                if (Integer.rotateRight(acc, seed & 31) >= acc) {
                    mix = Integer.rotateLeft(acc, v & 31) + Integer.rotateRight(state, seed & 31);
                } else {
                    mix ^= mix >>> (mix & 31) ^ (state ^ acc);
                }
            }
            acc -= (state | mix) ^ state & 0x2d3;
            out[i] = Integer.rotateLeft(acc, 27) - mix ^ state;
        }
        return out;
    }

    /**
     * Single-int mixer: only the low five bits of h and of x choose the rotation amounts.
     */
    public int mixInt(int x) {
        int v = seed ^ x;
        int h = Integer.bitCount(v) ^ 0x23d547bf;
        int sh = h & 31;
        int acc = seed * h - Integer.rotateRight(h, sh);
        int rot = Integer.rotateLeft((v + seed) * 55 ^ ((0x23d547bf | seed) ^ 0x90), sh);
        for (int k = 1; k >= 0; k--) {
            if ((h ^ h) <= 7) {
                rot += acc ^ acc ^ Integer.rotateRight(rot, x & 31);
            } else {
                acc ^= (h >>> (k & 31)) - (Integer.reverseBytes(h) ^ acc);
            }
        }
        return Integer.rotateLeft(rot, 24) ^ acc ^ h;
    }

    /**
     * Spreads the capped string over 15 bins. Each char adds between 1 and 4, namely (mix & 3) +
     * 1, to one bin, so the bin total lies between lim and 4 * lim, and empty input gives all
     * zeros.
     */
    public int[] charHistogram(String s) {
        int state = seed;
        int acc = 601179945;
        int mix = Integer.reverseBytes(state) ^ 0x23d54729;
        s = s == null ? "" : s;
        int lim = Math.min(s.length(), 64);
        int[] counts = new int[15];
        for (int i = 0; i < lim; i++) {
            char c = s.charAt(i);
            int t = mix + (mix + c) * 947 + (Integer.rotateLeft(acc, c & 31) - (acc + acc) * 677);
            state -= acc + state;
            int u = acc + (seed ^ acc);
            mix = t + (Integer.reverseBytes(c) ^ t);
            for (int k = 0; k < 2; k++) {
                state += Integer.rotateLeft(u, u & 31);
            }
            for (int k = 4; k > 0; k--) {
                mix ^= state * state;
                acc = (mix >>> (k & 31)) - (seed ^ state);
            }
            // The sign bit is cleared before % 15, so the index always falls in 0..14.
            counts[((Integer.rotateLeft(acc, 14) ^ state ^ mix) & 0x7fffffff) % 15] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * key is xored with seed to form k. The output has min(length, 32) bytes, with null giving an
     * empty array.
     */
    public byte[] scrambleBytes(byte[] bs, int key) {
        int k = key ^ seed;
        int acc = 0x23d5498c ^ Integer.reverseBytes(k);
        int n = bs == null ? 0 : Math.min(bs.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = bs[i];
            int t = k & 0x114 ^ (k | k);
            int u = seed ^ acc;
            // The byte v enters only through the third entry, sign-extended to int before the xor
            // with t.
            int[] parts = {(acc | acc) ^ acc & 0x90, acc ^ acc, v ^ t, acc + u};
            // Each entry is folded into acc in turn, using acc as updated by the previous entry.
            for (int j = 0; j < 4; j++) {
                acc ^= parts[j] + acc;
            }
            for (int j = 3; j > 0; j--) {
                if (t >> (t & 31) != u) {
                    t = ((t | u) ^ t & 0x343) - (t ^ t);
                } else {
                    acc -= Integer.rotateRight(t, j & 31);
                }
            }
            int w = u - (u >> (u & 31) ^ t * acc);
            // k is carried to the next byte, chaining every output to all earlier input bytes.
            k = (t + w) * 407 ^ acc + w;
            out[i] = (byte) (Integer.rotateLeft(w, 7) + acc ^ k);
        }
        return out;
    }

    public int foldInt(int x) {
        int v = seed ^ x;
        int acc = 601180252;
        int h = (Integer.bitCount(v) ^ 0x23d5485c) - (v + seed - (seed + v));
        int t = v ^ h + 601180252 - (Integer.lowestOneBit(v) ^ 0x23d5485c);
        for (int k = 0; k < 3; k++) {
            // Each of the three passes picks its increment from the current t, so the path can
            // switch between passes.
            t += t - seed >= 7 ? 601180252 >> (x & 31) ^ 0x3cfca7b8 : seed * 601180252 + 601180252 * h;
        }
        int u = t - (Integer.lowestOneBit(x) ^ 0x23d5485c);
        int w = h + (u >>> (x & 31));
        for (int k = 0; k < 2; k++) {
            acc ^= (Integer.highestOneBit(seed) ^ acc) + ((w | w) ^ w & 0x144);
        }
        return Integer.rotateLeft(acc, 18) - w ^ u;
    }

    /**
     * Splits the capped prefix, read forward, into non-empty pieces. A piece closes when bit 2 of
     * the mixed value is clear.
     */
    public List<String> splitPieces(String s) {
        int acc = 601180180;
        int mix = Integer.bitCount(seed) ^ 0x23d54814;
        s = s == null ? "" : s;
        int lim = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char c = s.charAt(i);
            int t = (Integer.highestOneBit(c) ^ acc) + (acc - c);
            acc += (t << (c & 31)) - (acc + acc) * 75;
            // The three entries are built once per char, before the loop below changes acc, and
            // only their low five bits are used as shift counts.
            int[] shifts = {acc * t, t << (t & 31), seed ^ acc};
            for (int k = 0; k < 3; k++) {
                acc += acc - t - (acc << (shifts[k] & 31));
            }
            mix += acc >> (mix & 31);
            cur.append(c);
            if (((Integer.rotateLeft(acc, 23) - mix ^ t) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }
}
