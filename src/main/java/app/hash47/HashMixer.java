/*
 * Seeded integer mixing over many input shapes (single ints, pairs, strings, byte, int, long and
 * double arrays, string arrays, maps and int grids), producing hashes, packed longs, transformed
 * arrays, running totals, text pieces, keyed counts, buckets and match indexes. Each method starts
 * from the seed field and fixed constants, then carries a few local ints through wrapping
 * arithmetic, rotations and bit counts. None writes a field, and hashWithHelper alone also calls
 * into HashMixer5. Inputs are capped before use (64 characters, 32 elements, 16 rows by 16
 * columns) and null reads as empty. Long results are built as one int shifted into the high half,
 * XORed with another int taken unsigned as the low half.
 */
package app.hash47;

import app.hash64.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer {

    public final long salt = 164947406L;
    /**
     * Read afresh by every method, often several times inside a loop, so assigning a new value
     * changes all later results. No method here writes it.
     */
    public int seed = 913309;

    /**
     * Derives two small offsets from a, b and seed. It then returns the greatest common divisor of
     * |a| + (lo & 0xff) + 1 and |b| + (hi & 0xff) + 1, XORed with a value built from mix, lo and
     * hi. Both operands are at least 1 and are computed in long, so Integer.MIN_VALUE does not
     * overflow the absolute value.
     */
    public long mixPair(int a, int b) {
        int h = a ^ b ^ seed;
        int bits = Integer.bitCount(h) ^ 0x9D4E963;
        Integer.highestOneBit(bits);
        // Each pass assigns h from the same operands. 164948323 is odd, so its lowest one bit is 1
        // and h ends as bits with bit 0 flipped.
        for (int i = 0; i < 4; i++) {
            h = Integer.lowestOneBit(164948323) ^ bits;
        }
        int t = h - (164948323 + a - (bits - h)) + (bits + a);
        int u = bits + ((Integer.reverseBytes(164948323) ^ t) + 164948323 * t);
        int w = 0x9D4E963 ^ (Integer.lowestOneBit(164948323) ^ 0x9D4E963 ^ seed + 164948323);
        int mix = u ^ (w ^ u) + (t & 0x265 ^ (w | t));
        int rounds = 3;
        int lo;
        int hi;
        // Every round computes lo and hi from seed and mix alone, so the three rounds give the
        // same pair. & binds tighter than ^, so lo is (seed | mix) ^ (mix & 0x397).
        do {
            lo = (seed | mix) ^ mix & 0x397;
            hi = lo >>> (mix & 31);
        } while (--rounds > 0);

        // Only the low eight bits of lo and hi are added, so each operand lies 1 to 256 above its
        // absolute value.
        long p = Math.abs((long) a) + (lo & 0xff) + 1L;
        long q = Math.abs((long) b) + (hi & 0xff) + 1L;
        // Euclid's algorithm on the offset operands
        while (true) {
            long r = p;
            p = q;
            // Stops once the divisor reaches zero, leaving the gcd in r. For p = 12, q = 8: (12,
            // 8) becomes (8, 4), then (4, 0), and 4 is returned XORed with the mix term, that int
            // widened with sign extension to long.
            if (p == 0L) {
                return r ^ (mix ^ (Integer.rotateLeft(hi, 4) ^ lo));
            }
            q = r % p;
        }
    }

    /**
     * Hashes the first 64 characters of s, visiting them from the last of those back to the first,
     * with depth folded into the starting base. A null string hashes like the empty string: the
     * loop is skipped and the result comes only from depth, seed and the starting constants.
     */
    public int hashString(String s, int depth) {
        int base = depth ^ seed;
        int reversed = Integer.reverseBytes(base);
        int state = 164948013;
        int sum = reversed ^ 0x9D4E82D;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            // len is the capped length, so with a 100-character string index 63 is read first and
            // index 0 last. Characters beyond 64 never count.
            char c = s.charAt(len - i - 1);
            sum += sum ^ c;
            int right = Integer.rotateRight(sum, base & 31);
            int left = Integer.rotateLeft(base, right & 31);
            int shift = sum & 31;
            state = (right ^ Integer.rotateRight(right, shift)) + (left + c - (left + sum) * 181);
            // Chooses how base is rebuilt. The else path runs only when twice left times 579 wraps
            // to exactly sum.
            if ((left + left) * 579 != sum) {
                int t = left + (state + c) * 457;
                base = t - ((t >>> (c & 31)) - (Integer.bitCount(t) ^ t));
            } else {
                base = left + ((Integer.reverse(sum) ^ state) - (left << shift));
            }
            // The two low bits pick one of three updates: 0 subtracts a product from sum, 1
            // adjusts base, and both 2 and 3 replace sum with base squared. For example, with c =
            // 'a' (bitCount 3) and base ending in binary 01, (3 ^ 1) & 3 is 2.
            int branch = (Integer.bitCount(c) ^ base) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    sum = base * base;
                } else {
                    base += Integer.highestOneBit(base) ^ base ^ state - base;
                }
            } else {
                sum -= (state + base) * 537;
            }
        }
        // Subtraction binds tighter than ^, so this is (rotateLeft(state, 26) - sum) ^ base.
        return Integer.rotateLeft(state, 26) - sum ^ base;
    }

    /**
     * Cuts the first 64 characters of the input into consecutive pieces whose concatenation is the
     * truncated input, in order. Null and empty input give an empty list. The cut test reads only
     * state, mix and seed, never the character, so where the cuts fall depends on seed and
     * position.
     */
    public List<String> splitChunks(String in) {
        int reversed = Integer.reverseBytes(seed);
        int state = 164948366;
        int mix = reversed ^ 0x9D4E98E;
        if (in == null) {
            in = "";
        }
        int len = Math.min(in.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = in.charAt(i);
            // mix ^ mix cancels, so each conditional step subtracts highestOneBit(j) ^ mix from
            // state. j runs 0 to 3, giving highestOneBit values 0, 1, 2 and 2.
            for (int j = 0; j < 4; j++) {
                if ((Integer.highestOneBit(state) ^ mix) < state) {
                    state -= mix ^ mix ^ (Integer.highestOneBit(j) ^ mix);
                }
            }
            int s = seed;
            sb = sb.append(c);
            // A piece ends after the current character when the low three bits of the mixed value
            // are zero. The builder is then replaced, so the next character opens a new piece.
            if (((Integer.rotateLeft(state, 6) ^ (mix - state + ((state | s) ^ state & 0x33A) ^ (state ^ state) - s * state) ^ mix) & 7) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds the unfinished tail so no character is dropped. The length check keeps an empty
        // string out of the list when the last character already closed a piece.
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks;
    }

    /**
     * Mixes one int with seed through three feedback rounds and a fixed-constant finish. All
     * arithmetic wraps modulo 2^32.
     */
    public int hashInt(int in) {
        int x = (Integer.reverseBytes(seed ^ in) ^ 0x9D4E636) - 329894988;
        int sum = 164947478;
        // Counts i from 2 down to 0, so the body runs three times. On each round x is both squared
        // into sum and shifted forward.
        for (int i = 3; i-- > 0; ) {
            sum += sum >>> (seed & 31) ^ x * x;
            x += 164947510 >> (x & 31);
        }
        int d = sum - (in + x);
        // d - d is zero, so k is the constant 164947510 and shift is the same for every input.
        int k = 164947510 + (d - d);
        int m = (seed | d) ^ d & 0x23E;
        int shift = k & 31;
        int y = x - (m ^ Integer.rotateLeft(x, shift));
        int z = d + (Integer.rotateRight(d, y & 31) + (k << shift));
        int w = z + (k + k + (Integer.lowestOneBit(seed) ^ z));
        return Integer.rotateLeft(k, 13) ^ w ^ y;
    }

    /**
     * Returns a new array as long as the first 32 bytes of buf, or an empty one for null, each
     * output byte taken from the low eight bits of a running state. The input byte enters only
     * through its highest one bit and its bit count. The state carries from byte to byte, so an
     * output byte also depends on earlier input bytes, key and seed.
     */
    public byte[] scrambleBytes(byte[] buf, int key) {
        int k = key ^ seed;
        int reversed = Integer.reverseBytes(k);
        int tag = 164947798;
        int v = reversed ^ 0x9D4E756;
        int len = 0;
        if (buf != null) {
            len = Math.min(buf.length, 32);
        }
        byte[] r = new byte[len];
        for (int i = 0; i < len; i++) {
            // b is a signed byte, so 0x80 and above widen to a negative int. Its highest one bit
            // is then Integer.MIN_VALUE, and its bit count includes the 24 sign-extended ones
            // (0x80 counts 25).
            byte b = buf[i];
            int t = tag - (k - v + v * k);
            int u = t + (t + v) * 545;
            v += k >> (v & 31);
            k ^= k + u - (Integer.lowestOneBit(v) ^ k);
            tag = u - (v + k + (Integer.highestOneBit(b) ^ k));
            // The same expression runs three times, each pass feeding the new k back in.
            for (int j = 0; j < 3; j++) {
                k = k + ((tag + tag) * 913 - (Integer.bitCount(b) ^ v)) ^ ((tag + v) * 583 ^ tag - tag);
            }
            // The cast keeps only the low eight bits of the combined value.
            r[i] = (byte) (Integer.rotateLeft(tag, 25) ^ k ^ v);
        }
        return r;
    }

    /**
     * Runs a state through the first 32 elements and records i whenever the state-derived test
     * value equals key. out is overwritten on each hit, so the result is the highest matching
     * index, or -1 for no match or for a null or empty array. The state carries forward, so
     * whether index i matches also depends on the elements before it.
     */
    public int lastIndexOfMatch(int[] arr, int key) {
        int k = seed ^ key;
        int reversed = Integer.reverseBytes(k);
        int base = 164947778;
        int sum = reversed ^ 0x9D4E742;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int out = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int round = 2;
            do {
                // Two rounds, with round 2 then 1. The conditional picks between the two additions
                // by comparing k ^ round with sum.
                base += (k ^ round) == sum ? base + k - k * v : (base + k) * 491;
            } while (--round > 0);
            // Minus binds tighter than &, so the rotate distance is (base - (highestOneBit(v) ^
            // sum)) & 31.
            base = k * sum - Integer.rotateRight(k, base - (Integer.highestOneBit(v) ^ sum) & 31);
            for (int j = 2; j-- > 0; ) {
                // seed + base <= base holds when seed is not positive, barring wrap-around, or
                // when a positive seed overflows. For example, seed 913309 with base
                // Integer.MAX_VALUE wraps negative and takes the first branch.
                if (seed + base <= base) {
                    base ^= (base << (base & 31)) - (sum + v) * 33;
                } else {
                    base += base >>> (j & 31);
                }
            }
            int t = k - (sum - v);
            sum += (base + t) * 935 + ((seed | base) ^ base & 0x90);
            k = t + (((sum | sum) ^ sum & 0x2A7) - (Integer.reverseBytes(base) ^ base));
            // + binds tighter than ^, so the test value is (rotateLeft(base, 11) + sum) ^ k.
            if ((Integer.rotateLeft(base, 11) + sum ^ k) == key)
                out = i;
        }
        return out;
    }

    /**
     * Follows the same scan-and-compare shape as lastIndexOfMatch with a different state update.
     * The first 32 elements are processed in order, and out holds the last index whose test value
     * equals key, or -1.
     */
    public int findIndexOfMatch(int[] arr, int key) {
        int k = seed ^ key;
        int reversed = Integer.reverseBytes(k);
        int base = 164947755;
        int sum = reversed ^ 0x9D4E72B;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int out = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int seedCopy = seed;
            int s;
            // The else path runs only when k equals seed ^ 21. It leaves base unchanged for that
            // element.
            if ((k ^ seedCopy) != 21) {
                s = k + (Integer.rotateLeft(base, seedCopy & 31) + (v ^ base));
                base += base + s - (base - seed);
            } else {
                s = k ^ Integer.rotateLeft(k, seedCopy & 31);
            }
            int t = sum + (sum - base);
            // Subtraction binds tighter than ^, and t - t cancels, so this is t ^ -((t | s) ^ (t &
            // 0x131)).
            sum = t ^ t - t - ((t | s) ^ t & 0x131);
            int seedNow = seed;
            base = sum - seedNow ^ (sum + seedNow) * 547;
            k = s ^ (s * base ^ (Integer.reverseBytes(base) ^ sum));
            if ((Integer.rotateLeft(base, 6) - sum ^ k) == key)
                out = i;
        }
        return out;
    }

    /**
     * Builds a new map whose keys are prefix + key + a hex suffix and whose values are the input
     * values as strings, in the input's iteration order. The suffix comes from a state that
     * advances with each key's hashCode. A null map returns an empty map and a null prefix is
     * treated as empty; the input map is only read.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int b = 164948217;
        int k = bits ^ 0x9D4E8F9;
        Map<String, String> output = new LinkedHashMap<>();
        if (map == null) return output;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then hashed and used
            // as the key. Null values become "null" the same way below.
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int shift = acc & 31;
            int t = b - (acc - b + Integer.rotateLeft(k, shift));
            int round = 3;
            do {
                k = k - ((k + k) * 743 - (acc << shift)) + (Integer.highestOneBit(round) ^ t);
            } while (--round > 0);
            b = t + ((Integer.highestOneBit(h) ^ acc) + (k - h)) ^ (Integer.reverseBytes(h) ^ k);
            acc += h * b;
            // Integer.toHexString treats (rotateLeft(b, 25) + k) ^ acc as unsigned, giving 1 to 8
            // lowercase digits with no padding; for example, -1 gives ffffffff.
            String mappedKey = prefix + key + Integer.toHexString(Integer.rotateLeft(b, 25) + k ^ acc);
            // If two entries end up with the same mapped key, put keeps the later value while
            // LinkedHashMap keeps the first insertion position.
            output.put(mappedKey, String.valueOf(e.getValue()));
        }
        return output;
    }

    /**
     * Scans the first 32 elements with a carried state and returns the last index whose test value
     * (rotateLeft(base, 1) - sum) ^ k equals key, else -1.
     */
    public int searchIndex(int[] arr, int key) {
        int k = seed ^ key;
        int reversed = Integer.reverseBytes(k);
        int base = 164947879;
        int sum = reversed ^ 0x9D4E7A7;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int out = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int t = base + ((seed | base) ^ base & 0x106);
            int h = t ^ ((k | v) ^ k & 0x2CC) + (k + t) * 253;
            int shift = k & 31;
            int m = sum ^ Integer.rotateRight(k, shift);
            // The two low bits of reverse(h) ^ h choose among four updates. Cases 0 and 2 rewrite
            // h, while 1 and the default, which takes value 3, adjust k.
            switch ((Integer.reverse(h) ^ h) & 3) {
                case 0:
                    h ^= m - h;
                    break;
                case 1:
                    k += (m + m) * 223 - (m ^ k);
                    break;
                case 2:
                    h = Integer.rotateLeft(k, shift) + (k + k);
                    break;
                default:
                    k += Integer.highestOneBit(seed) ^ m ^ (k ^ m);
            }
            base = h - (v ^ k);
            // k - k is zero, so sum becomes m.
            sum = m ^ k - k;
            if ((Integer.rotateLeft(base, 1) - sum ^ k) == key)
                out = i;
        }
        return out;
    }

    /**
     * Mixes one int with seed in a single pass plus a two-round conditional loop. No state is
     * carried between calls.
     */
    public int mixInt(int in) {
        int x = seed ^ in;
        Integer.reverse(x);
        int y = seed ^ 0x9D4E7D9;
        // x ^ (x ^ in) cancels to in. z is then in times an odd constant, because k - k adds zero.
        int k = x ^ (x ^ in);
        int z = 164947929 * in + (k - k);
        int s = (k | k) ^ k & 0xA2 ^ (k & 0x2DA ^ (k | z));
        int w = y - (y << (s & 31) ^ (z ^ s));
        for (int i = 2; i-- > 0; ) {
            // Each of the two rounds either folds rotations of w and s into z or lowers s. The
            // test compares (s | z) ^ (s & 0x305) with s.
            if (((s | z) ^ s & 0x305) != s) {
                z ^= Integer.rotateLeft(w, w & 31) ^ Integer.rotateRight(s, seed & 31);
            } else {
                s -= (w >>> (w & 31)) - (w ^ w);
            }
        }
        return s ^ Integer.rotateLeft(z, 24) ^ w;
    }

    /**
     * Returns a copy of the first 32 values, each multiplied by an integer factor from 1 to 128
     * chosen by the running state and divided by |mix| + 1. mix depends only on seed, so the
     * divisor is the same for every element of a call. A zero, NaN or infinite input stays zero,
     * NaN or infinite.
     */
    public double[] scaleDoubles(double[] vals) {
        int k = seed;
        int reversed = Integer.reverseBytes(k);
        int sum = 164947987;
        int mix = reversed ^ 0x9D4E813;
        int len = 0;
        if (vals != null) {
            len = Math.min(vals.length, 32);
        }
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Only the low 32 bits of the raw IEEE encoding are kept. Values that differ only in
            // sign, exponent or high mantissa bits therefore feed the same bits into the state.
            int bits = (int) Double.doubleToLongBits(vals[i]);
            int t = k + (Integer.rotateLeft(k, bits & 31) + (sum ^ mix));
            int u = (mix << (seed & 31)) - Integer.rotateRight(sum, mix & 31);
            sum = u + t * u;
            k = (mix | sum) ^ mix & 0x311;
            // k, bits and mix do not change inside this loop, so every pass computes the same sum
            // from p = k * bits.
            for (int j = 3; j-- > 0; ) {
                int p = k * bits;
                int rotated = Integer.rotateRight(p, p & 31);
                sum = Integer.bitCount(k) ^ mix ^ rotated;
            }
            // (x & 0x7F) + 1.0 lies in 1 to 128. For example, if the masked bits are 0x05 the
            // factor is 6.0, and 2.5 becomes 15.0 / (|mix| + 1).
            out[i] = vals[i] * (((Integer.rotateLeft(sum, 19) - mix ^ k) & 0x7F) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to the first 32 longs, last of them first, into two int states and packs them into
     * a long. Each long is reduced to an int as its low half XOR its high half, so
     * 0x0000000100000001L and 0 contribute the same m.
     */
    public long hashLongs(long[] nums) {
        int k = seed;
        int sum = Integer.reverse(k) ^ 0x9D4E941;
        int len = 0;
        if (nums != null) {
            len = Math.min(nums.length, 32);
        }
        for (int i = 0; i < len; i++) {
            long v = nums[len - i - 1];
            int m = (int) (v ^ v >>> 32);
            int s = seed;
            int t = sum - (sum >>> (s & 31));
            int q = t - (s ^ t ^ Integer.rotateRight(t, k & 31));
            // Minus binds tighter than &, so the branch is (q - 164948289) & 3. Values 0 and 1
            // have their own updates, and 2 and 3 share the first one.
            int branch = q - 164948289 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    q ^= q + 164948289 - Integer.rotateRight(k, q & 31);
                } else {
                    k = Integer.rotateRight(164948289, q & 31) - (seed + q);
                }
            } else {
                q -= (q + k) * 609 ^ Integer.rotateLeft(q, 1);
            }
            int b = k ^ 164948289 * k;
            sum = q - (((q | 0x9D4E941) ^ q & 0x25C) + (b - seed));
            k = (b + m) * 831;
            for (int j = 0; j < 4; j++) {
                // The test reads only seed and constants, so all four passes take the same branch
                // for a given seed.
                if ((Integer.reverse(seed) ^ 0x9D4E941) >= 164948289) {
                    sum += sum - m;
                } else {
                    sum ^= Integer.rotateLeft(k, j & 31) ^ sum + 164948289;
                }
            }
        }
        // The high 32 bits come from the states. Because & binds before ^ and the shifted value
        // has zero low bits, the low 32 bits are 164948289 & 0xFFFFFFFFL.
        return (long) (Integer.rotateLeft(164948289, 21) ^ k ^ sum) << 32 ^ 164948289 & 0xFFFFFFFFL;
    }

    /**
     * Mixes one int with seed through a single three-way branch and a rotation finish, with no
     * loop and no carried state.
     */
    public int mixBits(int in) {
        int k = seed ^ in;
        int reversed = Integer.reverse(k);
        int b = 164947418;
        int x = reversed ^ 0x9D4E5DA;
        // k + x is formed before the mask. Values 2 and 3 share the subtracting path.
        int branch = k + x & 3;
        if (branch != 0) {
            if (branch != 1) {
                x -= Integer.rotateLeft(x, in & 31) ^ 164947418 + k;
            } else {
                b = Integer.reverseBytes(164947418) ^ x;
            }
        } else {
            x += (0x9D4E5DA | x) ^ 0x14A;
        }
        int sum = b ^ x - x - b * x;
        return Integer.rotateLeft(k >>> (x & 31)
                ^ Integer.rotateLeft(k, seed & 31) - sum * in + (in ^ x ^ (Integer.reverse(x) ^ k)), 11) + x ^ k;
    }

    /**
     * Returns one long per element of the first 32 ints, where out[i] is the XOR of the packed
     * state values for elements 0 through i. An empty or null array gives an empty result.
     */
    public long[] cumulativeLongs(int[] ints) {
        int b = seed;
        int reversed = Integer.reverseBytes(b);
        int x = 164947835;
        int k = reversed ^ 0x9D4E77B;
        int len = 0;
        if (ints != null) {
            len = Math.min(ints.length, 32);
        }
        long[] out = new long[len];
        long cum = 0;
        for (int i = 0; i < len; i++) {
            int v = ints[i];
            // b ^ (seed + x) is shifted left by k & 31 before reverse(v) ^ x is subtracted; the
            // element value enters here through its bit reversal.
            int t = ((b ^ seed + x) << (k & 31)) - (Integer.reverse(v) ^ x);
            for (int j = 0; j < 3; j++) {
                // x - x is zero, so each pass subtracts x ^ k from k and then k - j from x, with j
                // = 0, 1, 2.
                k -= x ^ k ^ x - x;
                x -= k - j;
            }
            b = t ^ (v + t) * 423 - (seed + t) * 535;
            // The high half is (rotateLeft(x, 22) - k) ^ b and the low half is x as an unsigned
            // 32-bit value. XORing into cum makes each entry depend on all earlier ones.
            cum ^= (long) (Integer.rotateLeft(x, 22) - k ^ b) << 32 ^ x & 0xFFFFFFFFL;
            out[i] = cum;
        }
        return out;
    }

    /**
     * Produces one character per input character, up to 64. Each comes from the running state,
     * mapped into the 64 codes from 32 (space) to 95 (underscore). Null and empty input give an
     * empty string.
     */
    public String encodeChars(String in) {
        int b = seed;
        int bits = Integer.bitCount(b);
        int sum = 164947940;
        int k = bits ^ 0x9D4E7E4;
        if (in == null) in = "";
        int len = Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            in.charAt(i);
            for (int j = 0; j < 2; j++) {
                // Two rounds. sum + b < k is compared after wrap-around, so a large sum can
                // overflow into the first branch.
                if (sum + b < k) {
                    b = k >> (b & 31) ^ ((sum | sum) ^ sum & 0x250);
                } else {
                    int s = seed;
                    sum -= s * b ^ k * s;
                }
            }
            int t = sum - (Integer.reverseBytes(k) ^ b) - (k + k) * 393;
            int u = t + (t - t);
            sum = k >> ((u ^ (u + b) * 629) & 31) ^ (seed + k) * 535;
            // Masking with 0x3F keeps 0 to 63, and adding 32 moves that to codes 32 to 95; a
            // masked 33, for example, gives 'A' (65).
            sb.append((char) (((Integer.rotateLeft(sum, 18) ^ b ^ k) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Walks up to 16 rows and up to 16 columns of each row, rows top to bottom and each row from
     * its last kept column back to its first, updating three int states per cell. The states are
     * packed into a long at the end. Null rows are skipped, and ragged rows work because each row
     * uses its own length.
     */
    public long hashGrid(int[][] grid) {
        int b = seed;
        int reversed = Integer.reverseBytes(b);
        int s = 164947872;
        int sum = reversed ^ 0x9D4E7A0;
        int rows = 0;
        if (grid != null) rows = Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][cols - 1 - j];
                // None of the operands change inside this loop, so sum gains the same s + seed +
                // (seed ^ b) three times.
                for (int z = 0; z < 3; z++) {
                    int cur = seed;
                    sum += s + cur + (cur ^ b);
                }
                int cur = seed;
                int t = (sum + s) * 447 + s * cur;
                sum -= sum * sum ^ ((t | t) ^ t & 0x8C);
                int u = t + (b ^ sum);
                // sum ^ sum is zero, so b is u shifted right arithmetically by u & 31.
                b = u >> (u & 31) ^ (sum ^ sum);
                s = (sum ^ cur) - (b ^ u) + u;
            }
        }
        // Packs (rotateLeft(s, 31) + sum) ^ b into the high half and s, unsigned, into the low
        // half.
        return (long) (Integer.rotateLeft(s, 31) + sum ^ b) << 32 ^ s & 0xFFFFFFFFL;
    }

    /**
     * Returns running sums: out[i] is out[i - 1] plus the packed value for element i, with long
     * addition wrapping on overflow. Up to 32 ints are read.
     */
    public long[] prefixSums(int[] ints) {
        int sum = seed;
        int reversed = Integer.reverseBytes(sum);
        int k = 164948164;
        int b = reversed ^ 0x9D4E8C4;
        int len = 0;
        if (ints != null) len = Math.min(ints.length, 32);
        long[] out = new long[len];
        long acc = 0;
        for (int i = 0; i < len; i++) {
            int n = ints[i];
            // Two passes, t = 1 then 0. The rotation by n & 31 is where the element value enters
            // sum.
            for (int t = 2; t-- > 0; ) {
                sum += Integer.rotateLeft(sum, n & 31) + (sum >> (k & 31));
                k += b * sum;
            }
            int shift = sum & 31;
            k -= (b << shift) + Integer.rotateRight(b, shift);
            int q = b ^ k >> (b & 31);
            // (sum ^ k) == sum holds exactly when k is zero. Otherwise sum += q - sum simply sets
            // sum to q.
            if ((sum ^ k) == sum) {
                k += q + sum;
                sum ^= ((n | sum) ^ sum & 0x26E) - (sum + k) * 985;
            } else {
                sum += q - sum;
            }
            b = q + (q - sum);
            // Each packed value has (rotateLeft(k, 5) - b) ^ sum in the high half and k, unsigned,
            // in the low half.
            acc += (long) (Integer.rotateLeft(k, 5) - b ^ sum) << 32 ^ k & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Maps the first 64 characters, read from the last of them to the first, to one output
     * character each in codes 32 to 95. The output is as long as the truncated input.
     */
    public String tokenizeReverse(String in) {
        int b = seed;
        int reversed = Integer.reverse(b);
        int k = 164947853;
        int sum = reversed ^ 0x9D4E78D;
        if (in == null) in = "";
        int len = Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = in.charAt(len - i - 1);
            int q = (k + sum) * 401;
            int s = seed;
            sum = b + c ^ ((q | c) ^ q & 0x108) - (q + q);
            // With c non-negative, c + sum <= sum holds when c is 0 or when the addition
            // overflows. For c = 'A' (65) and sum = Integer.MAX_VALUE - 10 the total wraps
            // negative and q is rebuilt from b; otherwise sum becomes seed * b.
            if (c + sum <= sum) {
                q = (b + b) * 791;
            } else {
                sum = s * b;
            }
            k = (Integer.bitCount(sum) ^ sum) - (q >>> (b & 31));
            sb.append((char) (((Integer.rotateLeft(k, 10) + sum ^ b) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns count longs, each packed from the running state, with count clamped to 0..64 so a
     * negative count gives an empty list. n counts down from lim - 1 to 0 and feeds each step.
     */
    public List<Long> generateLongList(int count) {
        int k = seed ^ count;
        int reversed = Integer.reverseBytes(k);
        int b = 164948192;
        int sum = reversed ^ 0x9D4E8E0;
        List<Long> out = new ArrayList<>();
        // Math.max applies before Math.min, so -5 becomes 0 and 100 becomes 64.
        int lim = Math.min(64, Math.max(0, count));
        for (int i = 0; i < lim; i++) {
            int n = lim - 1 - i;
            int t = sum + ((b + n) * 179 - (Integer.highestOneBit(n) ^ k));
            for (int j = 0; j < 2; j++) {
                t -= t - n ^ k * t;
                k -= Integer.rotateLeft(k, k & 31);
            }
            int q = k - (k - t - (t << (n & 31)));
            sum = t ^ q + q;
            b += (n | sum) ^ sum & 0xEF;
            int round = 2;
            do {
                // Two rounds, each comparing reverse(q) ^ sum with q. The else path changes q, so
                // the second round may take the other branch.
                if ((Integer.reverse(q) ^ sum) == q) {
                    b += b >>> (sum & 31);
                } else {
                    q ^= seed + sum;
                }
            } while (--round > 0);
            k = q ^ (Integer.highestOneBit(seed) ^ q) - (Integer.bitCount(sum) ^ q);
            // High half is rotateLeft(b, 19) ^ k ^ sum and low half is b unsigned, boxed into the
            // list.
            out.add(Long.valueOf((long) (Integer.rotateLeft(b, 19) ^ k ^ sum) << 32 ^ b & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Folds up to the first 32 longs, last first, each reduced to the XOR of its two halves, into
     * k, q, sum and b. It then packs (rotateLeft(b, 3) + sum) ^ k over b.
     */
    public long hashLongArray(long[] nums) {
        int k = seed;
        int reversed = Integer.reverse(k);
        int b = 164948004;
        int sum = reversed ^ 0x9D4E824;
        int len = 0;
        if (nums != null) len = Math.min(nums.length, 32);
        for (int i = 0; i < len; i++) {
            long v = nums[len - i - 1];
            int m = (int) (v ^ v >>> 32);
            int s = seed;
            k = k * s ^ (b ^ m);
            int q = Integer.reverseBytes(s) ^ k;
            // Two and then three alternating rounds let k and q feed each other. m, the folded
            // long, enters in the first k update and in the second loop.
            for (int z = 0; z < 2; z++) {
                q ^= k + k;
                k -= (b + q) * 283 + (seed ^ b);
            }
            for (int z = 0; z < 3; z++) {
                k ^= ((q | m) ^ q & 0x58) - (Integer.reverseBytes(q) ^ q);
                q ^= k >>> (k & 31) ^ ((b | b) ^ b & 0x256);
            }
            sum = q - ((k | q) ^ k & 0x345);
            b -= k << (b & 31) ^ Integer.rotateRight(b, m & 31);
        }
        return (long) (Integer.rotateLeft(b, 3) + sum ^ k) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Counts the first 32 strings under keys formed from the trimmed string, with null as empty,
     * plus a 0 to 1f hex suffix from a state advanced by each string's hashCode. The map keeps
     * first-seen order. The same string at two positions can land under different keys, and
     * distinct strings can share one: "a1" with suffix 0 and "a" with suffix 10 both give "a10".
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int b = seed;
        int reversed = Integer.reverse(b);
        int k = 164947412;
        int sum = reversed ^ 0x9D4E5D4;
        int len = 0;
        if (arr != null) len = Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            int v = 0;
            if (s != null) v = s.hashCode();
            int t = b + ((seed ^ b) + (k ^ v));
            int u;
            // The rotated t is compared as a signed int, so any value with the top bit set falls
            // below 10.
            if (Integer.rotateLeft(t, t & 31) >= 10) {
                int m = (seed | sum) ^ sum & 0x3E5;
                u = Integer.rotateLeft(k, sum & 31) ^ m;
                t ^= t - sum;
            } else {
                u = ((k | sum) ^ sum & 0x51) + (k - k);
            }
            int cur = seed;
            int w = t + (t - cur + (u + u));
            // Subtraction binds tighter than &, so branch is (sum - sum) & 3, which is 0. Only the
            // last else runs, and w ^ w adds zero to u.
            int branch = sum - sum & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        w ^= sum - v;
                    } else {
                        sum -= v + u ^ w - cur;
                    }
                } else {
                    w = sum + sum;
                }
            } else {
                u += w ^ w;
            }
            b = w + w * u;
            sum ^= (b + sum) * 821;
            k = u - (Integer.reverse(sum) ^ sum ^ (b + b) * 155);
            // Masking with 31 keeps 0 to 31, which toHexString writes as one or two lowercase
            // digits, 0 to 1f.
            String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(k, 7) + sum ^ b) & 31);
            // getOrDefault supplies 0 for a new key, so that key's first count is 1.
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    /**
     * Uses the same key-and-count shape as countStrings with its own state update. Here the
     * string's hashCode enters through the rotation distance v & 31 applied to acc.
     */
    public Map<String, Integer> countTrimmed(String[] arr) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int sum = 164947805;
        int b = reversed ^ 0x9D4E75D;
        int len = 0;
        if (arr != null) len = Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            int v = 0;
            if (s != null) v = s.hashCode();
            int t = acc + (sum ^ b);
            int r = 3;
            do {
                int cur = seed;
                // Three rounds with r = 3, 2, 1. (b ^ seed) > r is a signed comparison.
                if ((b ^ cur) > r) {
                    t ^= Integer.lowestOneBit(cur) ^ t ^ (b + cur) * 351;
                } else {
                    b = sum + cur - Integer.rotateRight(sum, cur & 31);
                }
            } while (--r > 0);
            acc = t ^ ((b | b) ^ b & 0x36A);
            int rotated = Integer.rotateLeft(acc, v & 31);
            int w = b + acc;
            sum ^= rotated - w;
            // (b ^ sum) < sum compares as signed ints. The first branch rewrites sum and the
            // second rewrites b.
            if ((b ^ sum) < sum) {
                sum = (seed + b) * 893;
            } else {
                b = Integer.rotateLeft(b, seed & 31) - w;
            }
            String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(sum, 2) ^ acc ^ b) & 31);
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    /**
     * Mixes one int with seed in a single pass with a three-way branch, with no loop and no
     * carried state.
     */
    public int mixValue(int in) {
        int b = seed ^ in;
        int k = Integer.reverseBytes(b) ^ 0x9D4E778;
        int s = seed;
        int c = (k & 0x2F1 ^ (k | s)) + Integer.rotateRight(b, s & 31);
        int d = b + in;
        // Parsed as c ^ ((8 ^ c) - c * c), since the lowest one bit of 164947832 is 8.
        int sum = c ^ (Integer.lowestOneBit(164947832) ^ c) - c * c;
        int t = sum - in ^ 0x9D4E778;
        // bitCount(t) is 0 to 32, XORed with d and masked. Values 0 and 1 have their own results,
        // and 2 and 3 share the seed-based one.
        int branch = (Integer.bitCount(t) ^ d) & 3;
        int r;
        if (branch != 0) {
            if (branch != 1) {
                int cur = seed;
                r = t + (cur + t ^ (sum ^ cur));
            } else {
                r = t + sum + (Integer.highestOneBit(d) ^ sum);
            }
        } else {
            int rotated = Integer.rotateRight(d, d & 31);
            r = t >> (seed & 31) ^ rotated;
        }
        return Integer.rotateLeft(r, 6) + sum ^ d;
    }

    /**
     * Returns n longs, with n clamped to 0..64, each packed from state, hash and key. hash depends
     * only on n and seed and stays fixed for the call, while key and state advance per element.
     */
    public List<Long> generateSequence(int n) {
        int key = seed ^ n;
        int reversed = Integer.reverse(key);
        int state = 164947848;
        int hash = reversed ^ 0x9D4E788;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));

        for (int i = 0; i < limit; i++) {
            int idx = limit - i - 1;
            int t = key + (Integer.lowestOneBit(key) ^ key);
            int s = seed;
            int u = state + (hash - s - (state >>> (s & 31)));
            key = t + ((u + hash) * 247 - (t - hash));
            int d;
            // hash * idx == idx holds for idx = 0. For any other idx it holds only when the
            // product wraps back to idx, as it always does when hash is 1.
            if (hash * idx == idx) {
                d = (u | hash) ^ hash & 0x234 ^ (Integer.reverseBytes(idx) ^ hash ^ (key + hash) * 949);
            } else {
                d = u + (key ^ hash ^ hash << (key & 31));
            }
            // hash - hash is zero, so XOR with the first of the four values leaves key unchanged
            // before the step is added.
            int[] vals = {hash - hash, Integer.bitCount(hash) ^ d, Integer.reverseBytes(seed) ^ hash, seed * hash};

            // step is seed * hash, the same on every pass, so key is XORed with each value in turn
            // and gains that constant four times.
            for (int j = 0; j < 4; j++) {
                int step = seed * hash;
                key = (key ^ vals[j]) + step;
            }

            // d ^ d is zero, so state becomes d.
            state = d - (d ^ d);
            result.add(Long.valueOf((long) (Integer.rotateLeft(state, 24) - hash ^ key) << 32 ^ state & 0xFFFFFFFFL));
        }
        return result;
    }

    /**
     * Walks up to 16 by 16 cells, each row from its last kept column back, updating state, index
     * and prime per cell. Null rows are skipped, and the three ints are packed into a long at the
     * end.
     */
    public long hashGridLong(int[][] grid) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int prime = 164947549;
        int index = reversed ^ 0x9D4E65D;

        int rowCount = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int row = 0; row < rowCount; row++) {
            int[] currentRow = grid[row];
            if (currentRow == null) continue;
            int colCount = Math.min(currentRow.length, 16);
            for (int col = 0; col < colCount; col++) {
                int val = grid[row][colCount - col - 1];
                for (int t = 2; t-- > 0; ) {
                    // seed * prime can wrap, so the branch is decided on the wrapped product.
                    // There are two passes per cell.
                    if (seed * prime >= 23) {
                        state -= (state ^ prime) - (state + index) * 439;
                    } else {
                        state += state * prime - (state + index) * 861;
                    }
                }
                int offset = Integer.rotateLeft(state, val & 31) - (index + prime) * 655;
                // prime - seed > 17 is also compared after wrap-around. When it fails, state keeps
                // its value from the passes above.
                if (prime - seed > 17) {
                    state = (state ^ state >>> (state & 31)) + (prime + offset) * 923;
                }
                index = offset - (Integer.reverseBytes(offset) ^ state);
                prime = (state + state) * 927;
            }
        }

        return (long) (Integer.rotateLeft(prime, 14) + index ^ state) << 32 ^ prime & 0xFFFFFFFFL;
    }

    /**
     * Returns the last index among the first 32 where (rotateLeft(pivot, 23) + mask) ^ state
     * equals key, or -1 for no match or a null array.
     */
    public int findMatchIndex(int[] arr, int key) {
        int state = seed ^ key;
        int bits = Integer.bitCount(state);
        int pivot = 164948073;
        int mask = bits ^ 0x9D4E869;
        int length = (arr == null) ? 0 : Math.min(arr.length, 32);
        int result = -1;

        for (int i = 0; i < length; i++) {
            int target = arr[i];

            int t = state + (mask >>> (pivot & 31) ^ (mask + state) * 327);
            int offset = t - ((pivot ^ t) - Integer.rotateRight(pivot, t & 31));
            pivot -= Integer.rotateRight(offset, mask & 31) ^ offset + offset;
            state = offset + pivot ^ Integer.rotateLeft(offset, offset & 31);

            // Counts k from 0 down, so the body runs exactly once per element.
            for (int k = 1; k-- > 0; ) {
                mask = mask - pivot + Integer.rotateLeft(pivot, pivot & 31);
                pivot -= mask - state;
            }

            if ((Integer.rotateLeft(pivot, 23) + mask ^ state) == key) result = i;
        }

        return result;
    }

    /**
     * Hashes the first 64 characters of input in forward order, with salt and seed folded into a;
     * null reads as empty. The parameter salt hides the field of the same name, so the field is
     * not read here.
     */
    public int hashStringSeeded(String input, int salt) {
        int a = salt ^ seed;
        int bits = Integer.bitCount(a);
        int offset = 164947597;
        int b = bits ^ 0x9D4E68D;
        String str = (input == null) ? "" : input;
        int len = Math.min(str.length(), 64);

        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);

            int t = b ^ (b ^ a) - Integer.rotateLeft(b, offset & 31);
            int rotated = Integer.rotateLeft(t, ch & 31);
            int twice = offset + offset;
            int c = a - (rotated ^ twice);
            b = t + (t * c + Integer.rotateRight(offset, c & 31)) - twice;

            for (int k = 2; k-- > 0; ) {
                // (b | b) ^ (b & 0x37E) equals b only when b has none of the 0x37E bits set.
                if (((b | b) ^ b & 0x37E) == b) {
                    offset ^= seed ^ b ^ b >> (c & 31);
                } else {
                    c = seed * offset;
                }
            }

            int cur = seed;
            // The character enters offset through (offset | ch). It enters u through
            // reverseBytes(ch), which moves its low byte into the top byte.
            offset = (offset & 0x127 ^ (offset | ch)) + (offset + cur);
            int u = c - (cur * b - (Integer.reverseBytes(ch) ^ b));
            a = u ^ Integer.rotateLeft(b, b & 31) - Integer.rotateRight(u, seed & 31);
        }

        return Integer.rotateLeft(offset, 15) + b ^ a;
    }

    /**
     * Combines x, y and seed. x also sets a rotation distance and multiplies a in the finish, so
     * swapping x and y can change the result even though they start as a symmetric XOR.
     */
    public int combineInts(int x, int y) {
        int a = y ^ x ^ seed;
        int c = Integer.reverseBytes(a) ^ 0x9D4E915;
        int d = 164948245 - (c >>> (seed & 31)) + Integer.rotateRight(c, x & 31);

        for (int i = 0; i < 3; i++) {
            // Three rounds. A round either updates a, when d >>> (seed & 31) equals a, or resets c
            // to a shifted right by d & 31.
            if (d >>> (seed & 31) == a) {
                a += d - a ^ (a ^ c);
            } else {
                c = a >>> (d & 31);
            }
        }

        int result = c ^ ((a | a) ^ a & 0x73) - (Integer.reverseBytes(seed) ^ d);
        return Integer.rotateLeft(d + (((seed | result) ^ result & 0x3AB) + x * a), 18) + result ^ a;
    }

    /**
     * Walks up to 16 by 16 cells in row-major order, left to right, updating state, pivot and
     * hash. Each cell's value enters only as the shift distance val & 31 applied to pivot. Null
     * rows are skipped.
     */
    public long hashMatrix(int[][] grid) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int pivot = 164947668;
        int hash = reversed ^ 0x9D4E6D4;
        int r = grid == null ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < r; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int val = grid[i][j];
                int alt = hash & 0x21E ^ (hash | pivot) ^ pivot * hash;
                // alt << 1 >= 31 is signed: the shift can set the top bit and make the value
                // negative.
                if (alt << 1 >= 31) {
                    pivot ^= (Integer.lowestOneBit(state) ^ alt) - Integer.rotateRight(state, alt & 31);
                } else {
                    state -= pivot - alt - (state ^ 1);
                }
                hash = alt ^ alt - pivot - (state + pivot) * 489;
                Integer.reverse(pivot);

                for (int k = 0; k < 2; k++) {
                    // Parsed as ((hash | pivot) ^ (pivot & 0x35)) ^ (seed + hash), applied twice.
                    hash = (hash | pivot) ^ pivot & 0x35 ^ seed + hash;
                }

                pivot = Integer.rotateRight(pivot, seed & 31) ^ pivot << (val & 31);
                state -= Integer.bitCount(seed) ^ pivot;
            }
        }

        return (long) (Integer.rotateLeft(pivot, 16) + hash ^ state) << 32 ^ pivot & 0xFFFFFFFFL;
    }

    /**
     * Counts the first 32 strings under trimmed-string keys plus a 0 to 1f hex suffix, as
     * countStrings does. The state here is driven by result, mask and each string's hashCode.
     */
    public Map<String, Integer> countEntries(String[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int result = 164947989;
        int mask = bits ^ 0x9D4E815;
        int length = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < length; i++) {
            String word = arr[i];
            int key = (word == null) ? 0 : word.hashCode();

            Integer.reverse(seed);
            int shift = result & 31;
            Integer.rotateLeft(mask, shift);
            // All three passes assign state from the same operands, so the result equals one
            // assignment.
            for (int j = 0; j < 3; j++) {
                state = (seed ^ result) - Integer.rotateLeft(mask, shift);
            }
            int t = mask ^ (Integer.highestOneBit(result) ^ mask);
            int u = state ^ state - seed;
            // (key ^ t) <= 11 is a signed test, so any negative value passes.
            if ((key ^ t) <= 11) {
                u = result - u + (t + t) * 423 - Integer.rotateLeft(t, shift);
            } else {
                t = (result | u) ^ result & 0x285;
            }
            result = (t | u) ^ t & 0x2FD;
            mask = t ^ result >> (u & 31);
            state = u ^ result * result;

            String string = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(result, 2) ^ state ^ mask) & 31);

            map.put(string, map.getOrDefault(string, 0) + 1);
        }
        return map;
    }

    /**
     * Counts the first 32 strings under trimmed-string keys plus a 0 to 1f hex suffix. The state
     * is hash, hash2 and seedVal, and each string's hashCode feeds it in several places.
     */
    public Map<String, Integer> countWithSuffix(String[] arr) {
        int hash = seed;
        int reversed = Integer.reverse(hash);
        int hash2 = 164947572;
        int seedVal = reversed ^ 0x9D4E674;

        int length = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < length; i++) {
            String entry = arr[i];
            int code = (entry == null) ? 0 : entry.hashCode();

            hash -= (seedVal >>> (seed & 31)) - hash2 * code;
            int t = hash2 ^ (hash << (seedVal & 31)) + hash * code;
            seedVal -= t * t - (seedVal + code);
            // A square is 0 or 1 modulo 4, even after wrap-around. branch is therefore 0, which
            // updates seedVal, or 1, which updates t.
            int branch = hash * hash & 3;
            if (branch != 0) {
                if (branch != 1) {
                    hash ^= (t ^ t) + (t + code);
                } else {
                    t -= Integer.rotateLeft(t, hash & 31) + (hash + t);
                }
            } else {
                seedVal ^= hash >> (code & 31);
            }

            int u = t - (seedVal + t) * 345;
            for (int j = 0; j < 2; j++) {
                // For j = 0 the sides are equal and seedVal ^= 0 runs. For j = 1 the test holds
                // when doubling makes u smaller, as for u = -3 (2u = -6) or a u above 2^30 whose
                // double wraps negative.
                if (u << (j & 31) < u) {
                    hash -= Integer.rotateLeft(u, u & 31);
                } else {
                    seedVal ^= j;
                }
            }

            hash2 = u + ((code | seedVal) ^ seedVal & 0x276);

            String key = ((entry == null) ? "" : entry.trim()) + Integer.toHexString((Integer.rotateLeft(hash2, 19) ^ hash ^ seedVal) & 31);
            // containsKey then get, or 1 for a new key. Stored values are never null here.
            map.put(key, map.containsKey(key) ? map.get(key) + 1 : 1);
        }
        return map;
    }

    /**
     * Hashes the first 64 characters of input, last first, with seed2 and seed folded into the
     * starting hash; null reads as empty.
     */
    public int hashCharsSeeded(String input, int seed2) {
        int hash = seed2 ^ seed;
        int reversed = Integer.reverseBytes(hash);
        int offset = 164948273;
        int seedVal = reversed ^ 0x9D4E931;
        if (input == null) {
            input = "";
        }
        int lim = Math.min(input.length(), 64);

        for (int i = 0; i < lim; i++) {
            char c = input.charAt(lim - 1 - i);
            int shift = offset & 31;
            int masked = (seedVal + (Integer.rotateRight(offset, shift) + (Integer.highestOneBit(seedVal) ^ seedVal)) ^ Integer.highestOneBit(offset))
                    - (offset + offset);
            // (hash - c) & 3 takes only 0 to 3, so the four numbered cases cover every value.
            switch (hash - c & 3) {
                case 0:
                    offset -= Integer.rotateLeft(hash, shift) + (hash + masked) * 197;
                    break;
                case 1:
                    hash = (hash + masked) * 865 - (hash + seed);
                    break;
                case 2:
                    hash -= (hash + hash) * 133 + (masked + c);
                    break;
                case 3:
                    hash = (hash | offset) ^ offset & 0x212;
                    break;
                default:
                    offset = seed ^ hash;
            }
            // Parsed as masked ^ ((c + hash) ^ (offset >> (c & 31))).
            seedVal = masked ^ (c + hash ^ offset >> (c & 31));
        }

        return Integer.rotateLeft(offset, 8) ^ hash ^ seedVal;
    }

    /**
     * Like mixPair, derives offsets p and q from x, y and seed, here through a four-way switch. It
     * returns the gcd of |x| + (p & 0xff) + 1 and |y| + (q & 0xff) + 1, both at least 1, XORed
     * with a mixed int widened to long.
     */
    public long gcdMix(int x, int y) {
        int g = x ^ y ^ seed;
        int k = Integer.bitCount(g) ^ 0x9D4E8BA;
        int s = seed;
        int h = k + (164948154 + s) * 643;
        int m = 164948154 - (s ^ h ^ ((g | x) ^ g & 0x91));
        int shift = h & 31;
        int p = (m >>> shift) + (g & 0x3CC ^ (g | m));
        int q = m + (Integer.reverseBytes(x) ^ h ^ h << (m & 31));
        // The mask picks 0 to 3, one case each. The default changes h instead of q.
        switch (((h | p) ^ h & 0x3D5) & 3) {
            case 0:
                q += (p | x) ^ p & 0xEB;
                break;
            case 1:
                q = h >>> shift;
                break;
            case 2:
                q = q * seed + (q - h);
                break;
            default:
                h += q * p ^ h + p;
        }
        int r = (h + seed) * 773 + (p - x);
        int res = r - (q + r) * 693;

        long ga = Math.abs((long) x) + (p & 0xff) + 1L;
        long gb = Math.abs((long) y) + (q & 0xff) + 1L;
        // Euclid's algorithm on the offset operands
        while (true) {
            long prev = ga;
            ga = gb;
            // For operands 9 and 6: (9, 6) becomes (6, 3), then (3, 0), so 3 is returned with the
            // mix term.
            if (ga == 0L) {
                return prev ^ (Integer.rotateLeft(q, 23) + res ^ p);
            }
            gb = prev % ga;
        }
    }

    /**
     * Cuts the first 64 characters into consecutive pieces that join back to the truncated input,
     * closing a piece when two low bits of a mixed state are zero. Null or empty input gives an
     * empty list.
     */
    public List<String> splitTokens(String src) {
        int alt = seed;
        int bits = Integer.bitCount(alt);
        int state = 164948072;
        int mix = bits ^ 0x9D4E868;

        List<String> toks = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        String s = src == null ? "" : src;
        for (int i = 0, len = Math.min(s.length(), 64); i < len; i++) {
            char c = s.charAt(i);

            int shift = c & 31;
            int h = state + (state >>> shift);
            Integer.rotateLeft(h, seed & 31);
            // mix - mix and mix ^ mix are both zero, so alt is 0 after this loop and the shift
            // below is by 0.
            for (int z = 0; z < 4; z++) {
                alt = mix - mix - (mix ^ mix);
            }
            int t = h ^ (mix + c ^ h << (alt & 31));
            mix ^= Integer.rotateRight(alt, seed & 31) + (t + mix) * 95;
            alt += t * alt;
            // Parsed as t ^ (t - t), which is t.
            state = t ^ t - t;
            switch (state >>> (alt & 31) & 3) {
                case 0:
                    state += (state ^ mix) - (alt + mix) * 987;
                    break;
                case 1:
                    state += Integer.rotateLeft(alt, shift) - (Integer.lowestOneBit(mix) ^ state);
                    break;
                case 2:
                    alt += state * c;
                    break;
                case 3:
                    alt -= seed * state;
                    break;
                default:
                    state += seed + alt - (alt ^ alt);
            }

            buf = buf.append(c);

            // A piece ends when (rotateLeft(state, 28) ^ alt ^ mix) & 3 is zero. A trailing piece
            // is added after the loop.
            if (((Integer.rotateLeft(state, 28) ^ alt ^ mix) & 3) == 0) {
                toks.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) {
            toks.add(buf.toString());
        }

        return toks;
    }

    /**
     * Maps each of the first 32 ints through a running mix to a new value and returns those
     * derived values sorted, ascending or descending when the flag is set. The input array is not
     * changed, and the output holds derived values, not the originals.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int acc = 164948058;
        int k = bits ^ 0x9D4E85A;
        int lim = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[lim];

        for (int i = 0; i < lim; i++) {
            int val = arr[i];

            int h1 = acc + (k - seed ^ k + k) ^ k - val;
            int h2 = h1 ^ ((h1 | mix) ^ h1 & 0xE8) - (h1 ^ 1);
            int h3 = h2 + (k - h2 - (k ^ mix));

            int h4;
            // In both paths h4 ends equal to h3, because each subtracts a value minus itself. Only
            // the first path also changes mix, and k * k != mix is compared after wrap-around.
            if (k * k != mix) {
                h4 = h3 - ((Integer.highestOneBit(mix) ^ h3) - (Integer.highestOneBit(mix) ^ h3));
                mix -= Integer.rotateRight(h4, h4 & 31) + (mix + k) * 243;
            } else {
                h4 = h3 - (mix - mix);
            }

            int cur = seed;
            acc = h4 ^ (k ^ cur) + ((cur | k) ^ k & 0x395);

            out[i] = Integer.rotateLeft(acc, 18) - k ^ mix;
        }

        // insertion sort, descending when the flag is set
        for (int i = 1; i < lim; i++) {
            int key = out[i];
            int j;
            // Shifts larger entries right, or smaller ones in descending mode, until key's slot is
            // found; strict comparisons keep equal values in order. For [5, 2, 9] ascending, 2
            // moves before 5 and 9 stays, giving [2, 5, 9].
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Returns one byte per input byte, up to 32, each taken from the low eight bits of a running
     * state started from keyMod and seed. Null gives an empty array.
     */
    public byte[] xorBytes(byte[] in, int keyMod) {
        int key = keyMod ^ seed;
        int reversed = Integer.reverse(key);
        int hash = 164947769;
        int acc = reversed ^ 0x9D4E739;

        int len = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte b = in[i];
            int s = seed;
            key ^= key >> (s & 31);
            int t = acc - (hash ^ acc);
            // t ^ (key ^ t) cancels to key.
            int u = t ^ (key ^ t);
            int sum = hash + key;
            int w = u + ((s + u) * 613 + sum);
            // hash -= hash + key leaves hash equal to -key.
            hash -= sum;
            acc = w ^ key * w - (key >>> (key & 31));
            out[i] = (byte) (Integer.rotateLeft(hash, 26) - acc ^ key);
        }

        return out;
    }

    /**
     * Returns one byte per input byte, up to 32. The byte value c enters as a shift distance and
     * as a multiplier of the running state. Null gives an empty array.
     */
    public byte[] transformBytes(byte[] in, int k2) {
        int mixed = k2 ^ seed;
        int reversed = Integer.reverseBytes(mixed);
        int state = 164948293;
        int tweak = reversed ^ 0x9D4E945;

        int maxLen = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] result = new byte[maxLen];

        for (int i = 0; i < maxLen; i++) {
            byte c = in[i];
            mixed ^= (seed ^ state) - (tweak + tweak);
            int shuffleKey = state + ((tweak << (c & 31)) - mixed * state);

            for (int r = 2; r-- > 0; ) {
                // The rotated value is compared as a signed int, so any value with its top bit set
                // takes the else path.
                if (Integer.rotateRight(mixed, seed & 31) > 16) {
                    shuffleKey += seed ^ mixed;
                } else {
                    int s = seed;
                    mixed -= ((shuffleKey | s) ^ shuffleKey & 0x1B5) + Integer.rotateRight(mixed, s & 31);
                }
            }

            state = shuffleKey + (shuffleKey * c ^ mixed + tweak);
            int y = tweak + (state - c);
            tweak = y + (state - mixed ^ mixed << (y & 31));
            result[i] = (byte) (Integer.rotateLeft(state, 18) + tweak ^ mixed);
        }

        return result;
    }

    /**
     * Places values into buckets 0 to 12, reading from the last of the first 32 back to the first,
     * and stores each as v ^ mix rather than v. The TreeMap returns buckets in ascending number,
     * with each list in insertion order.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] vals) {
        int key = seed;
        int bits = Integer.bitCount(key);
        int xor = 164947809;
        int mix = bits ^ 0x9D4E761;

        int n = vals == null ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = vals[n - i - 1];
            // Parsed as (xor & 0x2A) ^ (seed | xor).
            int shift = xor & 0x2A ^ (seed | xor);
            Integer.highestOneBit(mix);
            Integer.lowestOneBit(v);
            Integer.reverseBytes(shift);
            for (int j = 0; j < 4; j++) {
                mix += Integer.rotateRight(shift, mix & 31);
            }
            int l = mix - ((shift | mix) ^ shift & 0x303);
            // The mask yields 0 to 3, one case each. Case 2 replaces shift and case 3 lowers it.
            switch (((key | shift) ^ key & 0xF9) & 3) {
                case 0:
                    key += shift << (shift & 31);
                    break;
                case 1:
                    key = key - v ^ (Integer.bitCount(seed) ^ shift);
                    break;
                case 2:
                    shift = key - l + (l - seed);
                    break;
                case 3:
                    shift -= shift ^ key;
                    break;
                default:
                    l += Integer.rotateLeft(key, shift & 31);
            }
            key += l + v + l * v;
            mix = l ^ (key ^ key) - (shift << (shift & 31));
            xor = (mix + key) * 691 - (shift >> (v & 31));

            int bucket = Integer.rotateLeft(xor, 27) + mix ^ key;
            // Clearing the sign bit before % keeps the bucket non-negative: a raw -1 becomes
            // 2147483647, and 2147483647 % 13 is 10.
            bucket &= 0x7FFFFFFF;
            bucket %= 13;

            buckets.computeIfAbsent(bucket, z -> new ArrayList<>()).add(v ^ mix);
        }

        return buckets;
    }

    /**
     * Returns 11 counters filled from the first 64 characters. Each character adds 1 to 4 to one
     * counter chosen by the running state, so the counters sum to between len and 4 * len. Null or
     * empty input gives all zeros.
     */
    public int[] histogramOf(String str) {
        int seedVal = seed;
        int reversed = Integer.reverse(seedVal);
        int hash = 164947676;
        int keyVal = reversed ^ 0x9D4E6DC;

        String s = (str == null) ? "" : str;
        int len = Math.min(s.length(), 64);

        int[] bins = new int[11];

        for (int j = 0; j < len; j++) {
            char c = s.charAt(j);
            int total = seedVal - (Integer.lowestOneBit(hash) ^ keyVal);
            // XOR with a nonzero value always changes total, so the else path runs only when
            // bitCount(seed) is 0, that is, when seed is zero.
            if ((Integer.bitCount(seed) ^ total) != total) {
                hash = total * total ^ (c + keyVal) * 427;
                keyVal ^= ((total | keyVal) ^ total & 0x209) - (keyVal >>> (seed & 31));
            } else {
                total ^= (keyVal | keyVal) ^ keyVal & 0x397;
            }
            seedVal = total + (hash ^ hash);
            int low = Integer.lowestOneBit(seed) ^ keyVal;
            hash = low ^ keyVal << (low & 31);
            keyVal -= (seedVal + seedVal) * 715;

            // Clearing the sign bit keeps % 11 in 0 to 10, matching the array size.
            int slot = ((Integer.rotateLeft(hash, 20) - keyVal ^ seedVal) & 0x7FFFFFFF) % 11;

            // (keyVal & 3) + 1 is 1 to 4.
            bins[slot] += (keyVal & 3) + 1;
        }

        return bins;
    }

    /**
     * Groups the first 32 values into buckets 0 to 11, kept in first-seen bucket order, and stores
     * each value as v ^ hash.
     */
    public Map<Integer, List<Integer>> bucketByMod(int[] arr) {
        int key = seed;
        int reversed = Integer.reverseBytes(key);
        int state = 164947885;
        int hash = reversed ^ 0x9D4E7AD;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int t = key + hash + key * state;
            // (t - t) & 3 is 0, so only case 0 runs.
            switch (t - t & 3) {
                case 0:
                    Integer.lowestOneBit(seed);
                    break;
                case 1:
                    t += t - hash;
                    break;
                case 2:
                    Integer.rotateRight(state, hash & 31);
                    break;
                default:
                    hash = state >>> (hash & 31) ^ ((hash | t) ^ hash & 0x1B8) ^ hash;
            }
            int[] parts = new int[2];
            int u = t + hash;
            key = t * t;
            state = u + seed * u;
            parts[0] = key - state;
            parts[1] = hash >>> (hash & 31);
            for (int j = 0; j < 2; j++) {
                state = (Integer.bitCount(state) ^ hash) - (parts[j] ^ hash);
            }

            int bucket = (Integer.rotateLeft(state, 4) ^ key ^ hash) & 0x7FFFFFFF;
            // The sign bit is cleared first, so % 12 gives 0 to 11.
            bucket %= 12;
            buckets.computeIfAbsent(bucket, x -> new ArrayList<>()).add(v ^ hash);
        }

        return buckets;
    }

    /**
     * Starts from the mixInt result of a new HashMixer5 instance for v, then mixes it with seed
     * and fixed constants in a short two-round loop.
     */
    public int hashWithHelper(int v) {
        int mixed = new HashMixer5().mixInt(v);
        int hash = seed ^ mixed;
        int keys = Integer.reverse(hash) ^ 0x9D4E744;
        int initial = hash - (0x9D4E744 ^ hash);

        for (int i = 0; i < 2; i++) {
            // Compares (keys | i) ^ (keys & 0x347) with a fixed constant. The else path adds keys
            // >>> i, so the second round sees the updated keys.
            if (((keys | i) ^ keys & 0x347) == 1212056968) {
                initial ^= Integer.rotateRight(keys, mixed & 31) ^ 0x907D0B10;
            } else {
                keys += keys >>> (i & 31);
            }
        }

        int m = keys - (mixed ^ 0x483E8588 ^ keys - seed);
        return Integer.rotateLeft(1212056968, 5) + m ^ initial;
    }

    /**
     * Splits the first 64 characters into consecutive tokens, closing one after a character when
     * bit 1 of the mixed state is clear, and returns them as an array. A trailing token is kept,
     * and null or empty input gives an empty array.
     */
    public String[] splitWords(String inputStr) {
        int keyOne = seed;
        int bits = Integer.bitCount(keyOne);
        int keyThree = 164947636;
        int combo = bits ^ 0x9D4E6B4;
        String str = (inputStr == null) ? "" : inputStr;
        int len = Math.min(str.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder tokenBuilder = new StringBuilder();
        int i = 0;

        while (i < len) {
            char ch = str.charAt(i);
            keyThree += (Integer.reverseBytes(seed) ^ keyThree) + keyOne * keyOne;
            keyOne ^= (Integer.reverse(combo) ^ keyThree) - (Integer.bitCount(ch) ^ keyThree);

            // Shifts right unsigned by combo's low five bits, then two low bits pick one of four
            // updates to keyThree or combo.
            int mod = keyOne >>> (combo & 0x1f) & 3;

            if (mod == 0) {
                keyThree = (seed | keyOne) ^ keyOne & 0x27B;
            } else if (mod == 1) {
                combo += (combo << (ch & 0x1f)) - ((keyOne | keyThree) ^ keyOne & 0x337);
            } else if (mod == 2) {
                combo = (Integer.bitCount(seed) ^ combo) - combo * keyThree;
            } else {
                combo -= seed;
            }

            combo = Integer.rotateLeft(combo, keyOne & 0x1f);
            tokenBuilder.append(ch);

            if (((Integer.rotateLeft(keyThree, 5) ^ keyOne ^ combo) & 2) == 0) {
                tokens.add(tokenBuilder.toString());
                tokenBuilder = new StringBuilder();
            }
            i++;
        }

        if (tokenBuilder.length() > 0) tokens.add(tokenBuilder.toString());
        // toArray with a zero-length array returns a new String[] sized to the list.
        return tokens.toArray(new String[0]);
    }

    /**
     * Returns one long per element of the first 32 ints, where out[i] is the running total after
     * subtracting each packed value in turn. Long subtraction wraps on overflow.
     */
    public long[] cumulativeHashes(int[] vals) {
        int b = seed;
        int reversed = Integer.reverseBytes(b);
        int base = 164947424;
        int mix = reversed ^ 0x9D4E5E0;
        int s = 0;
        if (vals != null) {
            s = Math.min(vals.length, 32);
        }
        long[] out = new long[s];
        long cum = 0;
        for (int i = 0; i < s; i++) {
            int k = vals[i];
            b ^= (Integer.bitCount(base) ^ b) + Integer.rotateRight(base, seed & 31);
            // Parsed as base ^ ((base ^ base) - (seed ^ mix)), that is, base ^ -(seed ^ mix).
            int ab = base ^ (base ^ base) - (seed ^ mix);
            // Runs once with j = 0, so ab is doubled.
            for (int j = 1; j-- > 0; ) {
                mix -= (ab | mix) ^ ab & 0x35E;
                ab += ab - j;
            }
            base = ab + Integer.rotateRight(b, ab & 31);
            cum -= (long) (Integer.rotateLeft(base, 21) - mix ^ b) << 32 ^ base & 0xFFFFFFFFL;
            out[i] = cum;
        }

        return out;
    }

    /**
     * Splits the first 64 characters into consecutive pieces, closing one after a character when
     * bit 2 of the mixed state is clear. The pieces join back to the truncated input, and null
     * gives an empty list.
     */
    public List<String> tokenize(String inStr) {
        int base = seed;
        int reversed = Integer.reverseBytes(base);
        int x = 164948373;
        int y = reversed ^ 0x9D4E995;
        String str = (inStr == null) ? "" : inStr;
        int last = Math.min(str.length(), 64);
        List<String> output = new ArrayList<>();
        StringBuilder temp = new StringBuilder();

        for (int t = 0; t < last; t++) {
            char c = str.charAt(t);

            int d = x - c;
            int shift = base & 31;
            // Shifts right unsigned, then & 3. Values 2 and 3 share the first base update.
            int branch = y >>> shift & 3;
            if (branch != 0) {
                if (branch != 1) {
                    base -= seed + y - (d >>> shift);
                } else {
                    base -= d - base + y * d;
                }
            } else {
                int cur = seed;
                y ^= (cur | y) ^ y & 0xFD ^ y - cur;
            }
            int m = y << (d & 31) ^ (d ^ d);
            int cur = seed;
            x = m ^ y * cur - (cur + m) * 613;
            // y * x == 10 is compared after wrap-around. The else path rebuilds y from x.
            if (y * x == 10) {
                base -= y * c ^ Integer.rotateRight(y, x & 31);
            } else {
                y = ((x | y) ^ x & 0x34B) + (x - y);
            }

            temp = temp.append(c);
            if (((Integer.rotateLeft(x, 30) ^ base ^ y) & 4) == 0) {
                output.add(temp.toString());
                temp = new StringBuilder();
            }
        }

        if (temp.length() > 0) {
            output.add(temp.toString());
        }

        return output;
    }

    /**
     * Folds up to the first 32 longs, last first, each reduced to the XOR of its halves, into mod,
     * t and sum. It then packs (rotateLeft(sum, 19) - t) ^ mod over sum.
     */
    public long hashLongsAlt(long[] vals) {
        int mod = seed;
        int bits = Integer.bitCount(mod);
        int sum = 164948267;
        int t = bits ^ 0x9D4E92B;
        int x = 0;
        if (vals != null) {
            x = Math.min(vals.length, 32);
        }
        for (int i = 0; i < x; i++) {
            long val = vals[x - i - 1];
            int half = (int) (val ^ val >>> 32);

            int a = t + (mod + t) * 649;
            int b = a ^ (mod ^ mod) + (Integer.highestOneBit(a) ^ mod);
            int y = b ^ ((mod | half) ^ mod & 0x236) - ((mod | b) ^ mod & 0x33B);
            // mod -= sum - mod sets mod to 2 * mod - sum.
            mod -= sum - mod;
            t = y + y * mod;

            int j = 4;
            do {
                // (mod + mod) * 37 is even even after wrapping, so it never equals 17 and every
                // round takes the else path.
                if ((mod + mod) * 37 == 17) {
                    t = Integer.reverseBytes(half) ^ sum;
                } else {
                    sum -= t + sum + (mod - j);
                }
            } while (--j > 0);
        }
        return (long) (Integer.rotateLeft(sum, 19) - t ^ mod) << 32 ^ sum & 0xFFFFFFFFL;
    }

    /**
     * Groups the first 32 values, read last first, into groups 0 to 3 by a state advanced once per
     * element. Each value is stored as val ^ key, in first-seen group order.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] base) {
        int hash = seed;
        int bits = Integer.bitCount(hash);
        int acc = 164948209;
        int key = bits ^ 0x9D4E8F1;
        int len = (base == null) ? 0 : Math.min(base.length, 32);
        Map<Integer, List<Integer>> result = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int val = base[len - i - 1];
            int t = hash - (hash + hash) * 777;
            hash = t - (t >>> (t & 31));
            // Four passes each add 2 * key to acc, 8 * key in all, before key is replaced.
            for (int j = 0; j < 4; j++) {
                acc += key + key;
            }
            key = seed + hash;
            acc += Integer.rotateLeft(acc, key & 31) ^ hash * key;
            int m = ((Integer.rotateLeft(acc, 26) - key ^ hash) & 0x7FFFFFFF) % 4;
            result.computeIfAbsent(m, z -> new ArrayList<>()).add(val ^ key);
        }
        return result;
    }

    /**
     * Counts the first 32 strings under trimmed-string keys plus a 0 to 1f hex suffix. Each
     * string's hashCode enters only through u and so through sum.
     */
    public Map<String, Integer> countHashed(String[] arr) {
        int base = seed;
        int reversed = Integer.reverseBytes(base);
        int key = 164948366;
        int sum = reversed ^ 0x9D4E98E;
        int len = 0;
        if (arr != null) len = Math.min(arr.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int hash = (arr[i] == null) ? 0 : arr[i].hashCode();
            int cur = seed;
            int t = key + (base ^ cur) - ((Integer.reverseBytes(cur) ^ base) - (Integer.highestOneBit(seed) ^ sum));
            int u = sum - (Integer.rotateLeft(sum, t & 31) ^ base * base)
                    + (Integer.rotateLeft(t, base & 31) + ((hash | base) ^ base & 0x54));
            key = t + (base + base) * 635;
            sum = u ^ u * key - (u - seed);
            String rkey = ((arr[i] == null) ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(key, 10) ^ base ^ sum) & 31);
            result.put(rkey, result.getOrDefault(rkey, 0) + 1);
        }
        return result;
    }

    /**
     * Folds up to the first 32 longs in order, each reduced to the XOR of its halves, into
     * seedVal, prime and shift, which are packed at the end.
     */
    public long hashLongsMix(long[] values) {
        int seedVal = seed;
        int reversed = Integer.reverseBytes(seedVal);
        int prime = 164947857;
        int shift = reversed ^ 0x9D4E791;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long val = values[i];
            int m1 = (int) (val ^ val >>> 32);
            int m2 = shift - (seedVal << (seedVal & 31) ^ shift << (shift & 31));
            shift = ((m2 + (seedVal * prime ^ (Integer.reverse(m2) ^ seedVal)) | prime) ^ prime & 0x12C) + (prime >>> (m1 & 31));
            prime ^= Integer.highestOneBit(m1) ^ seedVal;
            seedVal -= m1 + seedVal ^ seedVal + shift;
            // The first pass sets prime to shift, since prime -= prime - shift. The next two
            // passes then have d = 0 and add prime * prime to seedVal unchanged.
            for (int j = 0; j < 3; j++) {
                int d = prime - shift;
                seedVal += prime * prime ^ d;
                prime -= d;
            }
        }
        return (long) (Integer.rotateLeft(prime, 5) + shift ^ seedVal) << 32 ^ prime & 0xFFFFFFFFL;
    }

    /**
     * Returns running sums of packed state values over the first 32 ints. Long addition wraps on
     * overflow.
     */
    public long[] accumulateLongs(int[] arr) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int seed1 = 164947542;
        int p = bits ^ 0x9D4E656;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] result = new long[len];
        long state = 0;
        for (int i = 0; i < len; i++) {
            int val = arr[i];
            int cur = seed;
            p += (mix + cur) * 375 - seed1 * p;
            int joined = seed1 | p;
            // Parsed as ((seed1 & 0x1D9) ^ joined) & 3. Values 2 and 3 share the rotation update.
            int mod = (seed1 & 0x1D9 ^ joined) & 3;
            if (mod != 0) {
                if (mod != 1) {
                    mix -= Integer.rotateLeft(mix, cur & 31) ^ ((mix | mix) ^ mix & 0x1D5);
                } else {
                    mix = (mix + val) * 957 ^ Integer.rotateRight(p, seed1 & 31);
                }
            } else {
                seed1 -= (joined ^ seed1 & 0x2B7) - cur * mix;
            }
            // Three passes with k = 2, 1, 0, using a signed test.
            for (int k = 3; k-- > 0; ) {
                if (((seed1 | p) ^ seed1 & 0xB) > seed1) {
                    mix = Integer.rotateLeft(mix, val & 31) - (seed1 - val);
                } else {
                    mix ^= (seed1 | k) ^ seed1 & 0x265;
                }
            }
            seed1 ^= mix - seed;
            // mix restarts from seed1 + val for the next element, so the value enters the state
            // here as well as in the loops.
            mix = seed1 + val;
            state += (long) (Integer.rotateLeft(seed1, 1) - p ^ mix) << 32 ^ seed1 & 0xFFFFFFFFL;
            result[i] = state;
        }
        return result;
    }

    /**
     * Finishes an int with seed using fixed constants. The two low bits of rotateLeft(step2, 7)
     * pick the addend, and for 2 and 3 that addend is x itself.
     */
    public int finalizeInt(int x) {
        int mixed = seed ^ x;
        Integer.reverse(mixed);

        int step1 = mixed - mixed * 164948327;
        // XORing the same value twice cancels, so step1 leaves the loop as it entered.
        for (int i = 0; i < 2; i++) {
            step1 ^= 164948326 - seed ^ 0xA564A771;
        }
        int step2 = step1 - (-1850026844 - (seed + 164948326) * 479);

        int shift = Integer.rotateLeft(step2, 7) & 3;
        int addend = x;

        if (shift == 0) {
            addend = step2 + 164948326;
        } else if (shift == 1) {
            step2 >>>= 7;
            addend = 164948326;
        }

        // Parsed as step2 ^ (rotateLeft(164948327, 2) + addend).
        return step2 ^ Integer.rotateLeft(164948327, 2) + addend;
    }

    /**
     * Returns the last index among the first 32 where (rotateLeft(mix, 9) + acc) ^ state equals
     * key, or -1 for no match or a null array.
     */
    public int searchIndexOf(int[] base, int key) {
        int state = seed ^ key;
        int bits = Integer.bitCount(state);
        int mix = 164947540;
        int acc = bits ^ 0x9D4E654;
        int len = (base == null) ? 0 : Math.min(base.length, 32);
        int best = -1;
        for (int i = 0; i < len; i++) {
            int val = base[i];
            int shift = acc + acc * val ^ state - state;
            if (Integer.rotateLeft(mix, state & 31) > 0) {
                mix = mix ^ state ^ mix * mix;
            } else {
                // Subtracting 0 - X adds X.
                shift -= 0 - ((state | shift) ^ state & 0x183);
            }
            // Runs once with j = 0, so highestOneBit(j) is 0 and the test is mix == 25.
            for (int j = 1; j-- > 0; ) {
                if ((Integer.highestOneBit(j) ^ mix) == 25) {
                    shift = (state | val) ^ state & 0x2FC;
                } else {
                    shift -= (mix | j) ^ mix & 0x275;
                }
            }
            state += ((mix | val) ^ mix & 0x27E) - (mix + val) * 455;
            acc = shift + ((val | shift) ^ shift & 0x2D2 ^ Integer.rotateLeft(mix, shift & 31));
            mix += (acc + state) * 755 ^ (Integer.highestOneBit(acc) ^ state);
            if ((Integer.rotateLeft(mix, 9) + acc ^ state) == key) best = i;
        }
        return best;
    }

    /**
     * Walks up to 16 by 16 cells, each row from its last kept column back, with four inner passes
     * per cell. acc, state and mix are then packed into a long. Null rows are skipped.
     */
    public long hashGridAlt(int[][] base) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 164948297;
        int mix = bits ^ 0x9D4E949;
        int r = base == null ? 0 : Math.min(base.length, 16);
        for (int i = 0; i < r; i++) {
            int[] sub = base[i];
            if (sub == null) {
                continue;
            }
            int c = Math.min(sub.length, 16);
            for (int j = 0; j < c; j++) {
                int val = base[i][c - 1 - j];
                int n = 4;
                // Four passes each lower acc by mix + val and rebuild state from acc and mix.
                while (n != 0) {
                    acc -= mix + val;
                    state = (acc + acc) * 185 - (acc + mix) * 783;
                    n--;
                }
                int d = state - seed;
                acc = acc ^ Integer.reverseBytes(state) ^ d;
                int t = state - acc + mix * acc;
                int cur = seed;
                // (state - seed) & 3 takes 0 to 3, and each value has its own case.
                switch (state - cur & 3) {
                    case 0:
                        t = Integer.rotateLeft(state, t & 31);
                        break;
                    case 1:
                        acc -= (t >>> (t & 31)) + (val + t);
                        break;
                    case 2:
                        t += acc - cur ^ state >>> (val & 31);
                        break;
                    case 3:
                        acc += (state - cur) - (state - t);
                        break;
                    default:
                        acc += (acc - acc) - (acc - val);
                }
                int u = state + (acc + state - acc * state);
                mix = (Integer.reverseBytes(seed) ^ t) + t;
                state = u + ((u | acc) ^ u & 0xB4 ^ (mix ^ acc));
            }
        }
        return (long) (Integer.rotateLeft(acc, 20) ^ state ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Returns the last index among the first 32 where rotateLeft(mix, 10) ^ state ^ fixed equals
     * key, or -1. fixed comes from seed and key and never changes during the scan.
     */
    public int locateIndex(int[] base, int key) {
        int state = seed ^ key;
        int reversed = Integer.reverseBytes(state);
        int mix = 164947900;
        int fixed = reversed ^ 0x9D4E7BC;
        int len = base == null ? 0 : Math.min(base.length, 32);
        int best = -1;
        for (int i = 0; i < len; i++) {
            int val = base[i];
            int p = (Integer.highestOneBit(fixed) ^ mix) - (mix ^ mix);
            int q = (seed | p) ^ p & 0x2B7;
            int shift = fixed & 31;
            int r = state + (q ^ p << shift);
            int t = p - (r ^ fixed ^ p + val);
            int u = t + (t + r);
            int w = r ^ (fixed ^ u);
            mix = u + (Integer.lowestOneBit(u) ^ u);
            int z = w - Integer.rotateLeft(w, mix & 31);
            // fixed and seed stay constant, so this test takes the same branch for every element.
            if (fixed >> (seed & 31) < fixed) {
                state = z * mix ^ fixed - mix;
                mix -= ((fixed | val) ^ fixed & 0x327) + (fixed ^ fixed);
            } else {
                state = (Integer.bitCount(fixed) ^ mix) + (z >> shift);
            }
            if ((Integer.rotateLeft(mix, 10) ^ state ^ fixed) == key) {
                best = i;
            }
        }
        return best;
    }

    /**
     * Maps each of the first 32 ints to a new int through a running acc, state and mix, so out[i]
     * also depends on earlier values.
     */
    public int[] transformInts(int[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 164947483;
        int mix = reversed ^ 0x9D4E61B;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = acc ^ acc * v + state * acc;
            // A square is 0 or 1 modulo 4 and 6 is 2 modulo 4, so the first branch always runs and
            // state keeps its start value.
            if (mix * mix != 6) {
                mix += mix + t;
                t -= mix >> (mix & 31);
            } else {
                state ^= Integer.reverse(mix);
            }
            int cur = seed;
            acc = (t ^ (state ^ cur) - (v + t) ^ mix) - (state - cur);
            out[i] = Integer.rotateLeft(state, 20) - mix ^ acc;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 where (rotateLeft(st, 21) - mask) ^ state equals
     * key, or -1.
     */
    public int findIndexMatch(int[] base, int key) {
        int state = seed ^ key;
        int reversed = Integer.reverseBytes(state);
        int st = 164948102;
        int mask = reversed ^ 0x9D4E886;
        int len = base == null ? 0 : Math.min(base.length, 32);
        int best = -1;
        for (int i = 0; i < len; i++) {
            int val = base[i];
            int sum = st ^ st * state;
            // Parsed as ((seed | mask) ^ (mask & 0x10E)) & 3, giving 0 to 3.
            switch (((seed | mask) ^ mask & 0x10E) & 3) {
                case 0:
                    sum = (state << (state & 31)) - (mask + mask) * 59;
                    break;
                case 1:
                    mask = sum + mask + mask * sum;
                    break;
                case 2:
                    state -= mask - sum ^ Integer.rotateRight(sum, mask & 31);
                    break;
                default:
                    sum ^= Integer.reverseBytes(val) ^ sum ^ (sum + mask) * 973;
            }
            int mixed = sum ^ val * sum;
            st = mixed + (((mixed | state) ^ mixed & 0xD1) - (Integer.reverse(mixed) ^ state));
            for (int j = 0; j < 3; j++) {
                st -= st >> (seed & 31) ^ Integer.rotateLeft(mask, mask & 31);
            }
            // state is squared for the next element, wrapping modulo 2^32.
            state *= state;
            if ((Integer.rotateLeft(st, 21) - mask ^ state) == key) best = i;
        }
        return best;
    }

    /**
     * Maps each of the first 32 ints to a new int through a running acc, state and mix. The
     * element value enters only in the default switch case, via v * state.
     */
    public int[] scrambleInts(int[] values) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 164948403;
        int mix = bits ^ 0x9D4E9B3;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            switch (Integer.rotateRight(state, seed & 31) & 3) {
                case 0:
                    mix -= (Integer.reverse(seed) ^ state) + (state >>> (mix & 31));
                    break;
                case 1:
                    // state ^ state is zero, so case 1 leaves state unchanged.
                    state -= state ^ state;
                    break;
                case 2:
                    mix = mix ^ acc ^ ((seed | state) ^ state & 0x219);
                    break;
                default:
                    state -= (Integer.highestOneBit(mix) ^ state) + v * state;
            }
            int t = acc + (state ^ state ^ acc << (acc & 31)) + state * state;
            int u = Integer.rotateLeft(mix, state & 31) ^ t * t;
            acc = t - ((t + mix) * 479 - (u << (seed & 31)));
            state = u - Integer.rotateLeft(u, mix & 31);
            out[i] = Integer.rotateLeft(state, 3) - mix ^ acc;
        }
        return out;
    }
}
