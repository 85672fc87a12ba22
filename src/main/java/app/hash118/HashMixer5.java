/*
 * Deterministic integer-mixing routines, all driven by the instance's seed field, that turn int,
 * byte, double, string and map inputs into mixed ints, packed longs, bucket maps, hex-tagged map
 * keys, printable strings, chunk lists and sorted arrays. Each method copies seed into local
 * variables, runs a fixed number of add, XOR, shift and rotate rounds per element with 32-bit
 * wraparound, and carries that local state from one element to the next, so each output depends on
 * every element before it. No method writes to seed or to any other field, so calls can run in any
 * order and repeat exactly for the same seed and input. Null inputs are treated as empty, arrays
 * and string maps stop after 32 elements, strings after 64 characters, and counts are clamped to
 * 0..64.
 */
package app.hash118;

import app.hash3.MixingHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Seeded integer mixing routines over arrays, strings and maps. */
public final class HashMixer5 {

    public final long salt;
    /**
     * Every method reads this at its start and none assigns it, so reassigning it between calls
     * changes all later results, while results for an unchanged seed stay repeatable.
     */
    public int seed;

    /**
     * Sets a fixed seed, so two instances built with this constructor give identical results until
     * one of them has its seed reassigned.
     */
    public HashMixer5() {
        this.seed = 882425;
        this.salt = 640110964L;
    }

    /**
     * Handles at most the first 32 inputs, so 40 inputs give 32 outputs and null gives an empty
     * array; h, state and key carry over between elements, so each output reflects all earlier
     * inputs.
     */
    public long[] mixLongs(int[] inputs) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int state = 640111894;
        int key = reversed ^ 0x26275516;

        int limit = (inputs == null) ? 0 : Math.min(inputs.length, 32);
        long[] outputs = new long[limit];
        long acc = 0L;
        for (int idx = 0; idx < limit; idx++) {
            int val = inputs[idx];
            // Additive operators bind tighter than XOR, so this is state XOR (state + val − (…)),
            // all in wrapping 32-bit arithmetic.
            int tmp = state ^ state + val - (Integer.reverse(seed) ^ key);
            for (int i = 0; i < 1; i++) {
                int mixed = tmp ^ (Integer.bitCount(val) ^ h ^ Integer.rotateRight(h, seed & 0x1F));
                tmp = mixed - (mixed + key);
            }
            state = tmp - ((tmp >>> (seed & 0x1F)) - (tmp - seed));
            int bits = h ^ key ^ ((h | state) ^ h & 0x1AC);
            h = bits & 0x13D ^ (val | bits) ^ (Integer.reverse(key) ^ key);
            // Packs two ints into one long: the mixed int is shifted into the high half and state,
            // masked with 0xFFFFFFFFL, fills the low half. Without the mask a state of −1 would
            // sign-extend to all ones and invert the whole high half. acc is a running XOR, so
            // outputs[i] is the XOR of the packed words for elements 0 through i.
            acc ^= (long) (Integer.rotateLeft(state, 26) + key ^ h) << 32 ^ state & 0xFFFFFFFFL;
            outputs[idx] = acc;
        }
        return outputs;
    }

    /**
     * Builds a new insertion-ordered map that keeps each value and rewrites each key as prefix +
     * key + a hex tag derived from the key's hashCode and the running t/key state, so output order
     * follows the input map's iteration order.
     */
    public Map<String, String> prefixedHashMap(Map<String, String> input, String prefix) {
        int t = seed;
        int key = Integer.reverse(t) ^ 0x2627528E;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map yields an empty map instead of an exception, and a null prefix is treated as
        // the empty string.
        if (input == null) return out;
        String pfx = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", so such a key is tagged and
            // hashed like that four-letter string.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int shift = kh & 0x1F;
            for (int i = 0; i < 3; i++) {
                // t is never reset between entries, so a key's tag depends on every entry iterated
                // before it; iterating the same keys in another order gives different tags.
                t = ((t | key) ^ t & 0x2B) - (Integer.bitCount(t) ^ key);
            }
            int mix = t ^ ((t | 0x2627528E) ^ t & 0x286);
            key = key + (kh + key) * 119 ^ mix;
            t = 640111246 - mix - Integer.rotateRight(640111246, shift);
            int rounds = 3;
            do {
                // The product can overflow and turn negative, so the branch is chosen by wrapped
                // 32-bit arithmetic rather than by the real magnitude of key.
                if ((key + key) * 155 > 640111246) {
                    key += (640111246 << (seed & 0x1F)) - ((key | 0x2627528E) ^ key & 0x268);
                } else {
                    key = (key ^ key) - Integer.rotateLeft(t, key & 0x1F);
                }
            } while (--rounds > 0);
            String v = String.valueOf(e.getValue());
            // Integer.toHexString prints the unsigned value without leading zeros, e.g. 255 gives
            // "ff" and −1 gives "ffffffff", so tags are 1 to 8 characters. If two entries produce
            // the same full key, put keeps the first position but stores the later value.
            out.put(pfx + k + Integer.toHexString(Integer.rotateLeft(640111246, 25) + key ^ t), v);
        }
        return out;
    }

    /**
     * Produces min(64, max(0, count)) values, so 100 gives 64 and −5 gives an empty list. count is
     * also XORed into the starting state, so the first three values of a call with count 4 need
     * not match a call with count 3.
     */
    public List<Long> generateLongs(int count) {
        int a = seed ^ count;
        int reversed = Integer.reverseBytes(a);
        int dummy = 640111272;
        int b = reversed ^ 0x262752A8;
        int n = Math.min(64, Math.max(0, count));
        List<Long> out = new ArrayList<Long>();
        for (int i = 0; i < n; i++) {
            // idx counts down from n − 1 to 0, so for n = 3 the branch test compares against 2,
            // then 1, then 0.
            int idx = n - 1 - i;
            int step;
            if (((dummy | b) ^ dummy & 0x12B) > idx) {
                step = b - ((idx + dummy) * 665 ^ (b + a) * 45);
                a = (a + a) * 167;
            } else {
                step = b + (b + dummy);
            }
            dummy += Integer.rotateRight(a, a & 0x1F) - (step + step);
            int d = step + ((a >> (step & 0x1F)) + (seed + dummy));
            for (int j = 0; j < 3; j++) {
                int sq = d + d * d;
                d = sq - (sq + j - (dummy >> (sq & 0x1F)));
            }
            b = Integer.rotateRight(a, (d ^ ((a + dummy) * 315 ^ (Integer.reverseBytes(dummy) ^ d))) & 0x1F);
            // Same packing as the other long producers: the masked dummy fills the low 32 bits
            // without sign-extending into the high half built from the shifted mix.
            long v = (long) (Integer.rotateLeft(dummy, 4) - b ^ a) << 32 ^ dummy & 0xFFFFFFFFL;
            out.add(v);
        }
        return out;
    }

    /**
     * Returns one byte per input byte for at most 32 bytes, null giving an empty array; the
     * caller's key is XORed with seed, and k, t and dummy carry across positions, so changing one
     * input byte alters that output byte and every later one.
     */
    public byte[] scrambleBytes(byte[] input, int key) {
        int k = key ^ seed;
        int reversed = Integer.reverse(k);
        int t = 640111491;
        int dummy = reversed ^ 0x26275383;
        int limit = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            // Java bytes are signed, so b is −128..127 in the arithmetic below; b & 0x1F still
            // yields 0..31, for example −1 gives 31.
            byte b = input[i];
            if (dummy >> (b & 0x1F) < dummy) {
                dummy -= t * b ^ (Integer.reverseBytes(dummy) ^ t);
                k -= t >>> (seed & 0x1F);
            } else {
                t = k - dummy ^ k >>> (dummy & 0x1F);
            }
            k ^= k * k + (t ^ dummy);
            int sum = t + dummy - (t ^ t);
            int m = dummy + ((Integer.highestOneBit(k) ^ k) - (sum - k));
            dummy = m ^ (m + sum) * 807 - (m + b) * 631;
            t = sum - (b + sum) * 455;
            // The cast keeps only the low 8 bits of the mixed int, so any int result is a valid
            // output byte.
            out[i] = (byte) (Integer.rotateLeft(t, 20) - dummy ^ k);
        }
        return out;
    }

    public int combineInts(int a, int b) {
        int h = b ^ a ^ seed;
        int reversed = Integer.reverse(h);
        int state = 640111330;
        int mask = reversed ^ 0x262752E2;
        for (int i = 0; i < 2; i++) {
            if (mask + i != state) {
                state ^= state + mask;
            } else {
                h += mask * h + ((mask | mask) ^ mask & 0x1AA);
            }
        }
        int z = state + ((h ^ h) - ((state | seed) ^ state & 0x351));
        // The multiplication wraps, so this test can go either way for any mask; one branch
        // adjusts h and z, the other only mask, before all three feed the final combine.
        if ((z + mask) * 609 <= mask) {
            h ^= (h | mask) ^ h & 0x314;
            z += a + mask + (Integer.reverse(seed) ^ mask);
        } else {
            mask ^= Integer.rotateRight(z, h & 0x1F) - (Integer.highestOneBit(mask) ^ h);
        }
        int v = Integer.reverseBytes(h) ^ z;
        return Integer.rotateLeft(v, 27) - mask ^ h + (v - v);
    }

    /**
     * Places each of the first 32 values into bucket 0, 1 or 2 chosen from the running state; each
     * list stores v ^ a using a as updated for that element, not the raw value. Only buckets that
     * receive a value appear as keys, in order of first use.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int state = 640111708;
        int a = reversed ^ 0x2627545C;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int m = h + (state + v ^ a >>> (v & 0x1F));
            int hash = m ^ ((state | state) ^ state & 0x397) + (m << (state & 0x1F));
            a += (Integer.highestOneBit(hash) ^ hash) + (state + state) * 335;
            h = hash ^ (seed + a) * 665;
            state -= state - a;
            // Masking with Integer.MAX_VALUE clears the sign bit before % 3, so the index is never
            // negative; an intermediate of −7 becomes 2147483641, which leaves remainder 1.
            int bucket = ((Integer.rotateLeft(state, 17) - a ^ h) & Integer.MAX_VALUE) % 3;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            list.add(v ^ a);
        }
        return buckets;
    }

    /**
     * Same contract as prefixedHashMap: a new insertion-ordered map with values unchanged and keys
     * extended by prefix and a hex tag; k is rebuilt from mix for each entry while t carries
     * forward, so tags still depend on earlier entries.
     */
    public Map<String, String> keyedHashMap(Map<String, String> input, String prefix) {
        int t = seed;
        int k = Integer.reverseBytes(t) ^ 0x262753F3;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        String pfx = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int state = k ^ (seed ^ t);
            int m = state ^ (state + h) * 877;
            int mix = m + m * h;
            // 640111603 − t exceeds 640111603 only for negative t that does not overflow the
            // subtraction, that is for t from −1507372044 to −1; that case updates t here, any
            // other updates mix.
            if (640111603 - t > 640111603) {
                t = 640111603 >> (h & 0x1F);
            } else {
                mix += Integer.reverse(640111603) ^ 0x262753F3 ^ t << (seed & 0x1F);
            }
            k = mix - mix * seed;
            t -= ((seed | 0x262753F3) ^ 0xF1) + Integer.rotateRight(t, h & 0x1F);
            String v = String.valueOf(e.getValue());
            out.put(pfx + key + Integer.toHexString(Integer.rotateLeft(640111603, 11) ^ t ^ k), v);
        }
        return out;
    }

    /**
     * Returns an array as long as the first 32 values, each output mixing its value with h, s and
     * t carried from earlier elements; null yields an empty array.
     */
    public int[] transformInts(int[] values) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int s = 640111077;
        int t = reversed ^ 0x262751E5;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // & binds tighter than ^, so the subtracted term is (v | h) XOR (h & 0x3D9), the usual
            // pattern throughout this class.
            h += (s >> (seed & 0x1F)) - ((v | h) ^ h & 0x3D9);
            s = (t | t) ^ t & 0x2F0 ^ (t + seed) * 369;
            int m = t + (Integer.lowestOneBit(seed) ^ h);
            t = m - (m ^ h ^ Integer.rotateLeft(m, seed & 0x1F));
            Integer.reverseBytes(t);
            for (int j = 0; j < 4; j++) {
                s ^= t + h;
            }
            out[i] = Integer.rotateLeft(s, 8) - t ^ h;
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1/(|acc| + 1) up to 128/(|acc| + 1), so
     * magnitudes grow at most 128-fold; 0.0 stays zero, NaN stays NaN and infinities stay infinite
     * because the factor is finite and positive.
     */
    public double[] scaleDoubles(double[] values) {
        int last = seed;
        int reversed = Integer.reverseBytes(last);
        int acc = 640111875;
        int key = reversed ^ 0x26275503;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        int i = 0;
        while (i < n) {
            // Casting the long bit pattern to int keeps only its low 32 bits; for 1.0, whose
            // pattern is 0x3FF0000000000000, those bits are 0 and the subtraction leaves last
            // unchanged.
            last -= (int) Double.doubleToLongBits(values[i]) * key;
            for (int j = 0; j < 3; j++) {
                acc ^= (acc + key) * 675 + Integer.rotateRight(last, acc & 0x1F);
                last += last - acc + (key - key);
            }
            acc = last * (key - (last - seed - ((acc | last) ^ last & 0x78)));
            // The multiplier is the masked value plus one, so 1..128, and the divisor is at least
            // 1. Casting acc to double before Math.abs matters because the int Integer.MIN_VALUE
            // has no positive int counterpart, while as a double it becomes 2147483648.0. Example:
            // value 2.0, masked 3, acc −9 gives 2.0 × 4 / 10 = 0.8.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 21) ^ last ^ acc) & 0x7F) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
            i++;
            // This element's acc becomes the next element's key, chaining the scale factors
            // together.
            key = acc;
        }
        return out;
    }

    /**
     * Runs Euclid's algorithm on |x| and |y| each raised by an offset from the mixed state, then
     * XORs the resulting gcd with further mixed bits; both operands are at least 1, so the gcd
     * found is never zero.
     */
    public long mixGcd(int x, int y) {
        int h = x ^ y ^ seed;
        int bits = Integer.bitCount(h);
        int k = 640111107 + 16;
        int b = bits ^ 0x26275213;
        int d = ((b | 0x26275213) ^ b & 0x20F) - b * 640111123;
        int rounds = 4;
        do {
            // seed does not change inside the loop, so the shift amount stays the same each round,
            // but k can change in the else branch and flip the outcome.
            if (k << (seed & 0x1F) <= k) {
                h -= d + h;
            } else {
                k = h * seed ^ (d ^ rounds);
            }
        } while (--rounds > 0);
        int low = h ^ d * d - (k >>> (seed & 0x1F));
        int kk = d - (seed + d);
        // Widening to long before Math.abs avoids int overflow at Integer.MIN_VALUE, whose
        // magnitude 2147483648 fits in a long; adding 1 plus 0..255 keeps each operand positive,
        // so the modulo never divides by zero.
        long xx = Math.abs((long) x) + (low & 0xFF) + 1L;
        long yy = Math.abs((long) y) + (k & 0xFF) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (true) {
            long prev = xx;
            xx = yy;
            if (xx == 0L) {
                // + binds before ^, and the int result is sign-extended when XORed with the long,
                // so a negative mixed value sets all high 32 bits of the returned long.
                return prev ^ (low ^ Integer.rotateLeft(k, 28) + kk);
            }
            // Trace with adjusted magnitudes 12 and 18: (12, 18) → (18, 12) → (12, 6) → (6, 0), so
            // prev is 6 when xx hits 0. After the first pass yy is below xx and keeps shrinking,
            // so the loop ends.
            yy = prev % xx;
        }
    }

    /**
     * Another insertion-ordered copy with prefix-and-tag keys and unchanged values; the per-entry
     * branch comes from the low two bits of m, with values 2 and 3 sharing the default.
     */
    public Map<String, String> keyedHashMapAlt(Map<String, String> input, String prefix) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int state = 640111514;
        int acc = reversed ^ 0x2627539A;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        String pfx = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            h = h & 0x2A4 ^ (h | acc);
            // This makes state equal state × (1 − kh) in wrapped arithmetic; a key hash of 1 turns
            // it into 0, and the steps below keep a zero state at zero, so later tags come from h
            // and acc alone.
            state -= kh * state;
            int m = (h + state) * 339;
            switch (m & 3) {
                case 0:
                    acc += state;
                    break;
                case 1:
                    state = state & 0xFA ^ (state | state);
                    break;
                default:
                    h -= seed + acc;
            }
            acc ^= state >> (h & 0x1F);
            String v = String.valueOf(e.getValue());
            // Tag uses the state, h and acc left after this entry, so each suffix reflects all
            // entries processed so far.
            out.put(pfx + k + Integer.toHexString(Integer.rotateLeft(state, 23) ^ h ^ acc), v);
        }
        return out;
    }

    /**
     * Hashes at most the first 64 characters, visiting them from the 64th (or last) back to the
     * first; null is hashed as the empty string, which skips the loop so the result depends only
     * on seedParam ^ seed.
     */
    public int hashString(String input, int seedParam) {
        int h = seedParam ^ seed;
        int bits = Integer.bitCount(h);
        int a = 640111902;
        int k = bits ^ 0x2627551E;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = input.charAt(len - 1 - i);
            // a − seed ≤ a holds for non-negative seed when the subtraction does not wrap; seed is
            // fixed but a changes per character, so the branch taken can differ between
            // characters.
            if (a - seed <= a) {
                h = h + (Integer.rotateLeft(h, seed & 0x1F) ^ k - a) - a;
            } else {
                k -= (seed + h) * 429;
            }
            int m = h - (((seed | k) ^ k & 0x2CF) - (h ^ a));
            // This is (m * c) & 3, the low two bits of the product; an even character such as 'b'
            // (98) makes the product even, so only cases 0 and 2 are possible for it.
            switch (m * c & 3) {
                case 0:
                    a += (k + k) * 221;
                    break;
                case 1:
                    k -= (k | a) ^ k & 0x368;
                    break;
                case 2:
                    a = (m + k) * 199 ^ a;
                    break;
                default:
                    Integer.rotateLeft(k, k & 0x1F);
            }
            // Both the rotation amount and the XOR below use c, so the character affects h and k
            // directly as well as through the switch.
            h = (k + a) * 563 + Integer.rotateRight(k, c & 0x1F);
            k ^= c + a + (h >> (h & 0x1F));
        }
        return Integer.rotateLeft(a, 29) + k ^ h;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces, closing the current piece after any
     * character whose mixed value has a zero low bit. Joining the pieces gives back exactly that
     * prefix; null or empty input returns an empty array.
     */
    public String[] splitChunks(String input) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int state = 640111866;
        int right = reversed ^ 0x262754FA;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            int a = h - (state - h);
            int step;
            if (state << (c & 0x1F) == a) {
                a -= a * c;
                step = (a >> (a & 0x1F)) + right * c;
            } else {
                step = right - seed - ((state | a) ^ state & 0x3BC);
            }
            right -= step;
            int m = Integer.highestOneBit(a) ^ right;
            state -= m ^ right + seed;
            h = (a ^ right + seed) - (state ^ seed ^ state - c);
            // append returns the same builder, so the assignment keeps cur on the builder that
            // already holds this piece's characters.
            cur = cur.append(c);
            if (((Integer.rotateLeft(state, 9) - right ^ h) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the unfinished tail so no character is lost; if the last character already
        // closed a piece, cur is empty and nothing is added, so no returned piece is ever empty.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Does not compare values with target directly: for each of the first 32 positions it derives
     * a mixed int from the running state and the value and records the position when that int
     * equals target. Later matches overwrite idx, so the last matching position is returned, or −1
     * when none match or values is null.
     */
    public int indexOfMatch(int[] values, int target) {
        int h = seed ^ target;
        int reversed = Integer.reverseBytes(h);
        int left = 640111784;
        int right = reversed ^ 0x262754A8;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int j = 0; j < 4; j++) {
                int t = Integer.reverseBytes(seed) ^ right;
                h = t + (((right | left) ^ right & 0x82) + (t >>> (right & 0x1F)));
            }
            int key = h + ((seed | h) ^ h & 0xD0);
            right ^= Integer.rotateLeft(key, v & 0x1F);
            int shift = key & 0x1F;
            left += Integer.rotateLeft(right, shift);
            // shift is the low five bits of key; a shift of 0 leaves right unchanged, so that case
            // always takes the first branch.
            if (right << shift <= right) {
                left -= (right + v) * 29 + (v + key) * 235;
            } else {
                right ^= right >>> 1 ^ ((left | 1) ^ left & 0x3CA);
            }
            h = key - (left ^ left ^ Integer.rotateLeft(key, right & 0x1F));
            // The test runs for every position without breaking, so the state keeps evolving after
            // a match and a later position can replace the recorded index.
            if ((Integer.rotateLeft(left, 22) - right ^ h) == target) idx = i;
        }
        return idx;
    }

    /**
     * Produces one mixed int per value for the first 32 values, then sorts them, so after sorting
     * an output position no longer corresponds to the input position it came from.
     */
    public int[] histogram(int[] values, boolean descending) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int state = 640111623;
        int acc = reversed ^ 0x26275407;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            h += seed + state;
            // Comparing h rotated by acc's low five bits with h itself depends on which high bits
            // wrap around; a rotation of 0 gives equality and so always takes the else branch.
            if (Integer.rotateLeft(h, acc & 0x1F) < h) {
                acc = acc + (Integer.rotateLeft(h, seed & 0x1F) - (acc + v) * 385) - ((h | h) ^ h & 0x79);
            } else {
                state += (h ^ acc) + Integer.rotateRight(h, seed & 0x1F);
            }
            acc ^= Integer.rotateLeft(h, v & 0x1F);
            state -= Integer.rotateRight(state, state & 0x1F);
            for (int j = 0; j < 3; j++) {
                h += ((state | h) ^ state & 0x2F1) - (Integer.bitCount(seed) ^ state);
            }
            out[i] = Integer.rotateLeft(state, 8) - acc ^ h;
        }
        // insertion sort, descending when requested
        for (int i = 1; i < n; i++) {
            int cur = out[i];
            int j;
            // Shifts larger earlier entries (smaller ones when descending) one slot right until
            // cur's place is found. The strict comparison leaves equal values in place. Ascending
            // example [3, 1, 2]: i = 1 gives [1, 3, 2], then i = 2 gives [1, 2, 3].
            for (j = i - 1; j >= 0 && (descending ? out[j] < cur : out[j] > cur); j--) {
                out[j + 1] = out[j];
            }
            // The inner loop stops one slot left of the insertion point, or at −1, so j is
            // advanced before cur is stored.
            j++;
            out[j] = cur;
        }
        return out;
    }

    /**
     * Counts the first 32 items under keys made of the trimmed text plus a hex tag from the
     * running state; since the tag varies, equal strings can land under different keys, but the
     * counts always sum to the number of items processed.
     */
    public Map<String, Integer> countTrimmedStrings(String[] items) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int state = 640111719;
        int acc = reversed ^ 0x26275467;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String raw = items[i];
            // A null item contributes hash 0 and is counted under the empty string plus its tag.
            int k = (raw == null) ? 0 : raw.hashCode();
            int mix = acc - (h + k) * 331;
            for (int j = 0; j < 4; j++) {
                mix -= h + state <= state ? (mix | h) ^ mix & 0x289
                        : (Integer.reverseBytes(h) ^ h) - ((mix | h) ^ mix & 0x1F9);
            }
            int[] parts = new int[3];
            int t = (h + mix) * 695;
            state = t + (t + h);
            acc = (state >> (mix & 0x1F)) - (mix ^ mix);
            h += h - seed + (Integer.reverseBytes(k) ^ state);
            parts[0] = h + h;
            parts[1] = h << (h & 0x1F);
            parts[2] = state * state;
            for (int j = 0; j < 3; j++) {
                h -= Integer.rotateLeft(state, state & 0x1F) + (parts[j] + acc) * 737;
            }
            String trimmed = raw == null ? "" : raw.trim();
            // & 0x1F limits the tag to 0..31, so toHexString yields "0" through "1f"; the item "
            // a " with tag 26 becomes the key "a1a".
            String key = trimmed + Integer.toHexString((Integer.rotateLeft(state, 6) + acc ^ h) & 0x1F);
            Integer cur = counts.get(key);
            // A new key starts at 1 and repeats increment it; re-putting an existing key keeps its
            // first insertion position in the LinkedHashMap.
            int next = (cur == null) ? 1 : (cur + 1);
            counts.put(key, next);
        }
        return counts;
    }

    /**
     * Scales each of the first 32 doubles by a factor of 1..128 over |acc| + 1, where acc mixes
     * the low 32 bits of each value's bit pattern with state carried from earlier values.
     */
    public double[] scaleDoublesByHash(double[] values) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int state = 640111809;
        int acc = reversed ^ 0x262754C1;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The int cast keeps the low 32 bits of the IEEE pattern, so values differing only in
            // high bits, such as 1.0 and 2.0 (both 0 here), get the same bits.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int shift = bits & 0x1F;
            int m = acc ^ (h >> shift ^ (h + bits) * 113);
            acc = m ^ (Integer.rotateRight(m, shift) ^ m * state);
            int t = h ^ acc - h;
            state += (t + bits) * 101;
            int rounds = 2;
            do {
                // acc − t can wrap, so this is a comparison of wrapped 32-bit differences, not of
                // the true gap between acc and t.
                if (acc - t <= 27) {
                    t += Integer.rotateLeft(acc, seed & 0x1F) ^ ((seed | state) ^ state & 0x111);
                } else {
                    acc ^= (seed + acc) * 837;
                }
            } while (--rounds > 0);
            h = t ^ ((bits + t) * 855 ^ acc * state);
            out[i] = values[i] * (((Integer.rotateLeft(state, 15) - acc ^ h) & 0x7F) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Emits one printable character per character of the first 64, reading them from last to
     * first, so the output length is min(length, 64) and null gives an empty string.
     */
    public String encodeString(String input) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int state = 640111041;
        int key = reversed ^ 0x262751C1;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            h = h - (state ^ h ^ (key ^ c)) ^ ((state | seed) ^ state & 0x178);
            state ^= Integer.rotateRight(h, seed & 0x1F);
            for (int j = 0; j < 2; j++) {
                h += Integer.rotateLeft(key, state & 0x1F) < 24 ? seed * key - (key >>> (c & 0x1F))
                        : state >>> (seed & 0x1F);
            }
            // & 0x3F gives 0..63 and adding 32 moves it to 32..95, so 0 maps to a space and 63 to
            // an underscore.
            out.append((char) (((Integer.rotateLeft(state, 30) - key ^ h) & 0x3F) + 32));
        }
        return out.toString();
    }

    /**
     * Reads the first 32 values from the 32nd (or last) back to the first and distributes them
     * over buckets 0..15; each list stores v ^ key with key as updated for that element.
     */
    public Map<Integer, List<Integer>> bucketReversed(int[] values) {
        int bits = Integer.bitCount(seed);
        int state = 640111840;
        int key = bits ^ 0x262754E0;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            // Clears key's highest set bit, so high is 0 when key is 0 or a power of two, and
            // clears the sign bit of a negative key.
            int high = Integer.highestOneBit(key) ^ key;
            int mix = (key ^ ((key | seed) ^ key & 0x2D5) + ((seed | key) ^ key & 0x3D8)) - state;
            state = Integer.rotateLeft(state, state & 0x1F);
            if (high * state <= v) {
                int t = state ^ Integer.rotateLeft(mix, seed & 0x1F);
                state = t - (mix ^ mix ^ t + t);
            } else {
                mix += mix - high;
            }
            key = mix - (high - state);
            // Masking the sign bit before % 16 keeps bucket numbers in 0..15.
            int bucket = ((high ^ Integer.rotateLeft(state, 21) ^ key) & Integer.MAX_VALUE) % 16;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            list.add(v ^ key);
        }
        return buckets;
    }

    /**
     * Scales the first 32 doubles like scaleDoublesByHash but divides by |key| + 1; key, h and
     * state carry over between elements.
     */
    public double[] scaleDoublesMixed(double[] values) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int state = 640110990;
        int key = reversed ^ 0x2627518E;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            Integer.rotateRight(h, key & 0x1F);
            for (int j = 0; j < 3; j++) {
                h += key * state;
            }
            key += (h + key) * 353 - Integer.rotateRight(state, h & 0x1F);
            // With bits 1 the two sides are equal and the first branch runs; with bits 0, as for
            // 1.0, the product is 0, so the first branch runs only when h is zero or negative.
            if (h * bits >= h) {
                h -= h ^ key;
            } else {
                key -= key + h - (Integer.reverseBytes(h) ^ key);
            }
            int shift = bits & 0x1F;
            int t = Integer.rotateLeft(h, shift) - (seed + h) * 463;
            h += Integer.rotateLeft(key, shift);
            state = (key ^ bits) + t;
            out[i] = values[i] * (((Integer.rotateLeft(state, 14) - key ^ h) & 0x7F) + 1.0)
                    / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Another insertion-ordered copy with tagged keys; the tag state reacts to each key's hashCode
     * through a four-way switch and two sign-dependent updates.
     */
    public Map<String, String> taggedHashMap(Map<String, String> input, String prefix) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int state = 640111769;
        int acc = reversed ^ 0x26275499;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        String pfx = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // Shift binds before &, so this is (acc << s) & 3; for s of 2 or more the low two bits
            // are zero and case 0 runs, so cases 1 to 3 are reachable only when the hash's low
            // five bits are 0 or 1.
            switch (acc << (kh & 0x1F) & 3) {
                case 0:
                    acc = Integer.rotateRight(state, h & 0x1F) - (seed ^ state);
                    break;
                case 1:
                    state -= h - kh - (h ^ kh);
                    break;
                case 2:
                    acc = (state + h) * 391;
                    break;
                case 3:
                    acc = h - seed;
                    break;
                default:
                    h ^= acc ^ kh;
            }
            // Keeps only state's lowest set bit, for example 12 becomes 4, and 0 stays 0.
            state -= Integer.lowestOneBit(state) ^ state;
            acc = acc + (acc * h + Integer.rotateRight(h, state & 0x1F)) ^ kh * state;
            // The sum compares below state when acc is negative without wrapping or when a
            // positive acc overflows it; the first branch zeroes h, otherwise h is rotated right
            // by one bit.
            if (state + acc < state) {
                h = acc ^ acc;
            } else {
                h = Integer.rotateRight(h, 1);
            }
            String v = String.valueOf(e.getValue());
            out.put(pfx + k + Integer.toHexString(Integer.rotateLeft(state, 7) + acc ^ h), v);
        }
        return out;
    }

    /**
     * Spreads min(length, 64) steps over 11 bins; every step adds (state & 3) + 1, and state is
     * set before the loop, so all increments in one call are equal and the bins sum to n times
     * that weight, e.g. 5 characters with weight 3 give 15.
     */
    public int[] binCounts(String input) {
        int h = seed;
        int state = 0x26275266 ^ Integer.reverse(h);
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        int[] bins = new int[11];
        for (int i = 0; i < n; i++) {
            input.charAt(n - 1 - i);
            int m = seed * state;
            int x = h ^ state;
            for (int j = 0; j < 4; j++) {
                m -= (state + state) * 553;
            }
            h ^= x;
            int t = m - ((seed + state) * 209 + ((h | state) ^ h & 0x66));
            int r;
            if ((t ^ h) >= t) {
                int u = Integer.rotateLeft(state, h & 0x1F) - (t >>> (t & 0x1F));
                r = u ^ state ^ u;
            } else {
                r = (t ^ Integer.reverseBytes(h)) + (t >> (state & 0x1F));
            }
            // Clearing the sign bit before % 11 keeps the bin index within 0..10.
            bins[((Integer.rotateLeft(r, 31) ^ h ^ state) & Integer.MAX_VALUE) % 11] += (state & 3) + 1;
        }
        return bins;
    }

    /**
     * Produces one mixed int per value for the first 32 values, then insertion-sorts them
     * ascending or descending exactly as described for the other sorted producers.
     */
    public int[] mixSorted(int[] values, boolean descending) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int state = 640111727;
        int key = bits ^ 0x2627546F;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // + binds before ^, so key becomes (key + h) XOR (h * v); a zero value removes the
            // product term.
            key = key + h ^ h * v;
            int rounds = 4;
            do {
                key -= (state << (v & 0x1F)) + (state + state);
                state += key ^ key;
            } while (--rounds > 0);
            int t = state - (key - v);
            for (int j = 0; j < 3; j++) {
                if ((key + seed) * 211 != t) {
                    key += (seed + t) * 743;
                } else {
                    t -= t ^ h;
                }
            }
            state = (t ^ key) + Integer.rotateLeft(key, key & 0x1F);
            int m = h & 0x27E ^ (seed | h);
            h = m ^ (m ^ state);
            out[i] = Integer.rotateLeft(state, 17) - key ^ h;
        }
        // insertion sort, descending when requested
        for (int i = 1; i < n; i++) {
            int cur = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < cur : out[j] > cur); j--) {
                out[j + 1] = out[j];
            }
            j++;
            out[j] = cur;
        }
        return out;
    }

    /**
     * Same contract as hashString, with null read as empty and at most 64 characters, but
     * characters are visited from first to last and each runs a three-step inner loop.
     */
    public int hashStringForward(String input, int seedParam) {
        int h = seedParam ^ seed;
        int bits = Integer.bitCount(h);
        int a = 640111462;
        int k = bits ^ 0x26275366;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            // next takes 2, 1 and 0, giving three rounds, and OR-ing it into h alters only the low
            // two bits of that term.
            for (int next = 2; next >= 0; next--) {
                k -= Integer.rotateLeft(h, h & 0x1F);
                a += (h | next) ^ h & 0x381;
            }
            int m = k ^ (h ^ seed) - ((k | k) ^ k & 0x383);
            a ^= a << (seed & 0x1F);
            int t = a - c - (a << ((m ^ a - seed - Integer.rotateLeft(m, m & 0x1F)) & 0x1F));
            k = t + ((c + h) * 461 + Integer.rotateRight(h, t & 0x1F));
            h = (h ^ h >>> (a & 0x1F)) + ((a | k) ^ a & 0xB6);
        }
        return Integer.rotateLeft(a, 7) + k ^ h;
    }

    /**
     * Pieces are built from the first 64 characters read backwards, so joining the returned list
     * gives that prefix reversed, e.g. "abc" joins to "cba"; null or empty input yields an empty
     * list.
     */
    public List<String> splitChunksReversed(String input) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int state = 640111950;
        int key = bits ^ 0x2627554E;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            // A selector of 2 matches no case and falls to the empty default, leaving h and key
            // unchanged for this character.
            switch ((Integer.lowestOneBit(seed) ^ state) & 3) {
                case 0:
                    h ^= (state + key) * 235;
                    break;
                case 1:
                    key ^= (h + h) * 41 ^ h - seed;
                    break;
                case 3:
                    h -= h - c;
                    break;
                default:
                    break;
            }
            int t = h - seed ^ (key ^ c);
            int m = t - t * t;
            h = key ^ key ^ (Integer.bitCount(c) ^ m);
            int rounds = 2;
            do {
                h = h + ((key >>> (seed & 0x1F)) - Integer.rotateLeft(key, c & 0x1F)) + (m << (key & 0x1F));
            } while (--rounds > 0);
            state = m ^ Integer.highestOneBit(m);
            cur = cur.append(c);
            // & 5 tests bits 0 and 2 together, so a piece ends only when both bits of the mixed
            // value are clear.
            if (((Integer.rotateLeft(state, 26) - key ^ h) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Same counting contract as countTrimmedStrings; here the state that forms the tag evolves
     * from seed alone, so the tag sequence is fixed by item position and the key depends only on
     * the trimmed text and that position.
     */
    public Map<String, Integer> countTrimmedStringsAlt(String[] items) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int state = 640111366;
        int acc = reversed ^ 0x26275306;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String raw = items[i];
            if (raw != null) {
                raw.hashCode();
            }
            if ((acc ^ state) <= state) {
                h += acc * h;
            } else {
                acc ^= state;
            }
            state = acc * seed;
            acc = h - seed;
            String trimmed = raw == null ? "" : raw.trim();
            String key = trimmed + Integer.toHexString((Integer.rotateLeft(state, 2) - acc ^ h) & 0x1F);
            Integer cur = counts.get(key);
            int next = (cur == null) ? 1 : (cur + 1);
            counts.put(key, next);
        }
        return counts;
    }

    /**
     * Produces min(64, max(0, count)) packed longs; count enters only through the starting value
     * of b, while the loop index i is mixed into each step.
     */
    public List<Long> generateLongsAlt(int count) {
        int reversed = Integer.reverseBytes(seed ^ count);
        int a = 640111702;
        int b = reversed ^ 0x26275456;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int t = b ^ (Integer.bitCount(b) ^ b) - Integer.rotateRight(a, seed & 0x1F);
            int m = t & 0x141 ^ (t | i);
            b = Integer.reverseBytes(a) ^ m;
            int d = m + (m >> (b & 0x1F) ^ Integer.rotateRight(b, m & 0x1F));
            switch (Integer.rotateLeft(d, d & 0x1F) & 3) {
                case 0:
                    a += (b + b) * 383 ^ a + i;
                    break;
                case 1:
                    d += (Integer.reverse(i) ^ a) + (d + a);
                    break;
                case 2:
                    d = ((seed | a) ^ a & 0x379) - (d & 0x36F ^ (d | b));
                    break;
                case 3:
                    d ^= d - i;
                    break;
                default:
                    b = (a + d) * 969 ^ ((d | d) ^ d & 0x362);
            }
            // The high half holds the mixed d, a and b; a is masked into the low half so its sign
            // does not spread into the high bits.
            long v = (long) (d ^ Integer.rotateLeft(a, 29) ^ b) << 32 ^ a & 0xFFFFFFFFL;
            out.add(v);
        }
        return out;
    }

    /**
     * Spreads min(length, 64) steps over 13 bins, each adding (key & 3) + 1 with key recomputed
     * per character, so the bins sum to between n and 4n.
     */
    public int[] charBinCounts(String input) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int state = 640111497;
        int key = bits ^ 0x26275389;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        int[] bins = new int[13];
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            int t = h ^ Integer.rotateRight(key, c & 0x1F);
            // state * t & 3 is (state * t) & 3, the low two bits of the wrapped product, which
            // selects one of the four cases.
            switch (state * t & 3) {
                case 0:
                    t += (t + key) * 933;
                    break;
                case 1:
                    t -= Integer.bitCount(t) ^ state;
                    break;
                case 2:
                    state -= c * t;
                    break;
                case 3:
                    state -= state - key;
                    break;
                default:
                    t = Integer.reverseBytes(state) ^ state;
            }
            int m = key ^ state + t - (t << (key & 0x1F));
            for (int j = 0; j < 3; j++) {
                m += seed;
                state ^= (m + t) * 261 - (state << (seed & 0x1F));
            }
            h = m & 0x2C ^ (m | seed);
            state -= seed * h;
            key = state ^ h ^ ((state | h) ^ state & 0x34D);
            // Clearing the sign bit before % 13 keeps the bin index within 0..12.
            bins[((Integer.rotateLeft(state, 26) + key ^ h) & Integer.MAX_VALUE) % 13] += (key & 3) + 1;
        }
        return bins;
    }

    /**
     * Scales the first 32 doubles by a factor of 1..128 over |key| + 1, where key is rebuilt each
     * element from the value's low 32 bits and the mixed t.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int state = 640111686;
        int key = bits ^ 0x26275446;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int raw = (int) Double.doubleToLongBits(values[i]);
            int[] pair = {key >>> (h & 0x1F), state ^ key};
            for (int j = 0; j < 2; j++) {
                h = (pair[j] ^ state) - (state >> (state & 0x1F));
            }
            int m = key ^ state << (seed & 0x1F);
            int rounds = 4;
            int t;
            do {
                t = h * raw + (h + h);
                // rounds counts 4 down to 1 inside the do-while, so the body runs four times and
                // the OR mixes the round number into h.
                h ^= ((m | rounds) ^ m & 0x399) + Integer.rotateLeft(h, m & 0x1F);
            } while (--rounds > 0);
            int zero = h - h;
            key = zero + (zero * t ^ ((raw | t) ^ t & 0x17C));
            state = (seed + t) * 987 + t;
            out[i] = values[i] * (((Integer.rotateLeft(state, 3) - key ^ h) & 0x7F) + 1.0)
                    / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Like mixLongs but keeps a running difference: out[i] equals 0 minus the sum of the packed
     * words for elements 0 through i, in wrapping long arithmetic.
     */
    public long[] accumulateLongs(int[] values) {
        int h = seed;
        int acc = 0x262752DC ^ Integer.reverseBytes(h);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            // The value only sets the rotation amount through its low five bits, so values such as
            // 3 and 35 rotate acc identically here.
            int k = Integer.rotateRight(acc, values[i] & 0x1F);
            acc += (k + h) * 255;
            int shifted = k >>> (acc & 0x1F);
            for (int j = 0; j < 3; j++) {
                h ^= shifted - (h ^ k);
            }
            int t = h + ((seed | k) ^ k & 0x304);
            int mix = k + (acc + k) * 75;
            int total = acc + mix;
            h = t - (total * 313 - total * 407);
            // The high half comes from the mixed ints and the low half from mix masked to 32 bits,
            // avoiding sign extension before the subtraction from sum.
            sum -= (long) (Integer.rotateLeft(mix, 2) + acc ^ h) << 32 ^ mix & 0xFFFFFFFFL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Returns one character in the range space to underscore for each of the first 64 characters,
     * processing them from last to first with state carried between characters.
     */
    public String scrambleString(String input) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int state = 640111420;
        int acc = reversed ^ 0x2627533C;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            acc = (state + c) * 473 - Integer.rotateRight(acc, h & 0x1F);
            h ^= (h ^ acc) - (h + h);
            int m = state + (h * seed ^ (h + state) * 61) - ((h >>> (acc & 0x1F)) + (acc >> (h & 0x1F)));
            // m − h differs from h except when m equals 2h in wrapped arithmetic, so the first
            // branch is the usual path.
            if (m - h != h) {
                acc -= (h >> (m & 0x1F)) + acc * acc;
                state = m + (Integer.rotateRight(acc, seed & 0x1F) - ((h | h) ^ h & 0x18E));
            } else {
                state = acc + m + m * c;
            }
            out.append((char) (((Integer.rotateLeft(state, 20) ^ h ^ acc) & 0x3F) + 32));
        }
        return out.toString();
    }

    /**
     * Mixes a, b and seed through two conditional rounds and four rotating rounds; a also controls
     * rotation and shift amounts, so a and b are not interchangeable.
     */
    public int mixIntPair(int a, int b) {
        int h = b ^ a ^ seed;
        int bits = Integer.bitCount(h);
        int k = 640111594;
        int m = bits ^ 0x262753EA;
        int rounds = 2;
        do {
            if (k >> (m & 0x1F) <= m) {
                m -= h - a - (k ^ k);
            } else {
                k += seed;
            }
        } while (--rounds > 0);
        // next runs from 3 down to 0, so m is shifted right by 3, 2, 1 and 0 bits in turn.
        for (int next = 3; next >= 0; next--) {
            k += Integer.rotateRight(m, a & 0x1F);
            h -= (m >> (next & 0x1F)) + (h ^ h);
        }
        int x = h ^ (h ^ seed) + (m - a);
        int y = k + (seed * m ^ m + m);
        int z = x + ((x >> (a & 0x1F)) - (Integer.highestOneBit(y) ^ m));
        int w = Integer.bitCount(a) ^ y ^ m ^ y;
        return z ^ Integer.rotateLeft(y, 24) - w;
    }

    /**
     * Creates a fresh MixingHasher on each call and feeds its scrambleInt result into every later
     * step, so the output depends on that helper as well as on v and seed.
     */
    public int mixIntWithHelper(int v) {
        MixingHasher helper = new MixingHasher();
        int h = helper.scrambleInt(v);
        int acc = seed ^ h;
        int reversed = Integer.reverse(acc);
        int state = 640111090;
        int k = reversed ^ 0x262751F2;
        // The comparison is false when acc is 0 or seed is 1, which selects the branch that
        // updates k instead of state.
        if (seed * acc != acc) {
            state = 1280222036 - acc * h;
        } else {
            k += acc * k;
        }
        int t = k + (Integer.reverse(acc) ^ acc ^ ((k | state) ^ k & 0x190));
        int u = acc >>> (h & 0x1F) ^ acc;
        return u - (Integer.lowestOneBit(state) ^ u) ^ Integer.rotateLeft(state, 20) - t;
    }

    public int mixPairHash(int a, int b) {
        int[] parts = new int[4];
        int y = Integer.reverseBytes(b ^ a ^ seed) ^ 0x26275206;
        int shift = a & 0x1F;
        // + binds before &, so the whole sum is masked to 0..31 and then used as the rotation
        // distance.
        int rot = Integer.rotateLeft(640111110, -539606212 + (640111110 << shift) & 0x1F);
        int k = rot + (((seed | y) ^ y & 0xE5) - Integer.rotateRight(rot, shift));
        int m = y * a;
        int h = k - Integer.rotateRight(k, m & 0x1F);
        parts[0] = Integer.rotateRight(h, seed & 0x1F);
        parts[1] = -1982561920;
        parts[2] = (a + m) * 287;
        parts[3] = (h | h) ^ h & 0x147;
        for (int i = 0; i < 4; i++) {
            h = (parts[i] + m) * 495 - (seed + m);
        }
        return Integer.rotateLeft(640111110, 29) + m ^ h;
    }

    /**
     * Loop-free mix of value and seed: value only affects the rotation distance on the next line,
     * which has 32 possible values, so for a fixed seed this returns at most 32 distinct results.
     */
    public int mixInt(int value) {
        int t = 640120359 + Integer.rotateRight(640111920, (Integer.reverse(value ^ seed) ^ 0x26275530) & 0x1F);
        int m = t - ((Integer.lowestOneBit(t) ^ 0x2627) + (seed + 9767) * 57);
        return (m + m) * 187 + Integer.rotateLeft(9767, m & 0x1F) ^ Integer.rotateLeft(640111920, 22) + m;
    }

    /**
     * Mixes the first 32 values with a four-way switch per element, then selection-sorts the
     * results ascending or descending.
     */
    public int[] mixSelectionSorted(int[] values, boolean descending) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int state = 640111868;
        int key = reversed ^ 0x262754FC;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int bits = Integer.bitCount(v) ^ state;
            int sum = h + v;
            int m = key ^ (bits ^ sum * 57);
            for (int j = 0; j < 4; j++) {
                if (h - m < 29) {
                    state ^= Integer.rotateRight(m, m & 0x1F) ^ (m ^ state);
                } else {
                    m = (m + state) * 683 + Integer.rotateLeft(m, state & 0x1F);
                }
            }
            state += sum + (m ^ m);
            int t = m + state;
            // t & 3 is always 0..3, so one of the four cases runs for every element.
            switch (t & 3) {
                case 0:
                    m -= state - state;
                    break;
                case 1:
                    m = (m + m) * 511 + (h + state) * 543;
                    break;
                case 2:
                    m ^= t;
                    break;
                case 3:
                    h = (state >>> (v & 0x1F)) + ((state | state) ^ state & 0x179);
                    break;
                default:
                    m ^= seed * m;
            }
            int u = m ^ Integer.rotateLeft(state, state & 0x1F);
            h -= h - state + (h - h);
            key = u - u;
            out[i] = Integer.rotateLeft(state, 4) + key ^ h;
        }
        // selection sort, descending when requested
        for (int i = 0; i < n; i++) {
            // Finds the smallest (or largest when descending) remaining entry and swaps it into
            // slot i; when best stays i the swap exchanges a slot with itself. Ascending example
            // [3, 1, 2]: swap 3 and 1 gives [1, 3, 2], then 3 and 2 gives [1, 2, 3].
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Mixes the first 32 values through h, state and key, then insertion-sorts them ascending or
     * descending.
     */
    public int[] mixSortedAlt(int[] values, boolean descending) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int state = 640111635;
        int key = reversed ^ 0x26275413;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // & binds before ^, so h grows by (state | key) XOR (state & 0xE7).
            h += (state | key) ^ state & 0xE7;
            state -= h ^ seed;
            int rounds = 3;
            key += (seed + state) * 3;
            do {
                int m = key + state * key;
                key = m & 0x34A ^ (m | m) ^ (state + rounds) * 941;
            } while (--rounds > 0);
            out[i] = Integer.rotateLeft(state, 14) ^ h ^ key;
        }
        // insertion sort, descending when requested
        for (int i = 1; i < n; i++) {
            int cur = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < cur : out[j] > cur); j--) {
                out[j + 1] = out[j];
            }
            j++;
            out[j] = cur;
        }
        return out;
    }

    /**
     * Maps the first 32 values to an equally long array, with key and state rebuilt per element
     * from the value and from t and u.
     */
    public int[] transformIntsAlt(int[] values) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int state = 640111322;
        int key = bits ^ 0x262752DA;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int m = key + (h + key);
            int t = (Integer.lowestOneBit(seed) ^ m) + ((state | v) ^ state & 0x319);
            int u = (t + v) * 637 - (m ^ m);
            // state + v can wrap, so the branch is a wrapped comparison against t rather than a
            // true numeric one.
            if (state + v >= t) {
                int w = u - (Integer.rotateRight(state, v & 0x1F) - (u << (u & 0x1F)));
                u = w ^ ((t | w) ^ t & 0x7F);
            } else {
                t += (t ^ v) - (t - u);
            }
            key = state - t + u;
            Integer.bitCount(state);
            Integer.reverseBytes(key);
            Integer.lowestOneBit(state);
            for (int j = 0; j < 4; j++) {
                state -= Integer.reverse(t) ^ t;
            }
            // Arithmetic shift by key's low five bits keeps key's sign, so h is −1 or below zero
            // whenever key is negative.
            h = key >> (key & 0x1F);
            out[i] = Integer.rotateLeft(state, 30) + key ^ h;
        }
        return out;
    }

    /**
     * Keeps a running XOR of packed longs like mixLongs, but each element first fills four parts
     * that state absorbs in order.
     */
    public long[] accumulateLongsXor(int[] values) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int state = 640111217;
        int key = bits ^ 0x26275271;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int[] parts = new int[4];
            int v = values[i];
            state ^= h + state;
            h ^= h - v + key * key;
            key = state * v ^ state - seed;
            parts[0] = (key | h) ^ key & 0x1A5;
            parts[1] = Integer.rotateLeft(key, v & 0x1F);
            parts[2] = Integer.bitCount(h) ^ h;
            parts[3] = h ^ state;
            for (int j = 0; j < 4; j++) {
                state = (parts[j] + key) * 533 - (h - h);
            }
            // High half from the mixed ints and low half from state masked to 32 bits; out[i] is
            // the XOR of all packed words up to i.
            acc ^= (long) (Integer.rotateLeft(state, 23) ^ h ^ key) << 32 ^ state & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Insertion-ordered copy with prefix-and-tag keys and unchanged values; h, state and acc carry
     * between entries.
     */
    public Map<String, String> saltedHashMap(Map<String, String> input, String prefix) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int state = 640111700;
        int acc = bits ^ 0x26275454;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        String pfx = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            h -= (state | acc) ^ state & 0x1D1;
            if (state > 12) {
                acc += acc * h;
            }
            int shifted = h << (h & 0x1F);
            int m = (kh + shifted) * 423 + (shifted ^ acc);
            state = (h >>> (m & 0x1F)) + m;
            String v = String.valueOf(e.getValue());
            out.put(pfx + k + Integer.toHexString(Integer.rotateLeft(state, 5) - acc ^ h), v);
        }
        return out;
    }

    /**
     * Returns one byte per input byte for at most 32 bytes, mixing the caller's key with seed; k,
     * t and dummy carry over, so each output byte depends on all earlier input bytes.
     */
    public byte[] scrambleBytesAlt(byte[] input, int key) {
        int k = key ^ seed;
        int bits = Integer.bitCount(k);
        int t = 640111002;
        int dummy = bits ^ 0x2627519A;
        int limit = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = input[i];
            k -= t - k + (t + b) * 297;
            // The ternary picks dummy − b in the usual case and the bit-mixed fallback only when k
            // ^ dummy equals dummy, that is when k is 0.
            int m = t + ((k ^ dummy) != dummy ? dummy - b : (t | dummy) ^ t & 0x215);
            dummy -= (Integer.reverseBytes(dummy) ^ dummy) - ((b | k) ^ k & 0x5A);
            t = m + ((m | m) ^ m & 0x52);
            out[i] = (byte) (Integer.rotateLeft(t, 21) - dummy ^ k);
        }
        return out;
    }

    /**
     * Maps the first 32 values to an equally long array, with each value's low five bits used as
     * shift and rotation amounts.
     */
    public int[] transformIntsShifted(int[] values) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int state = 640111855;
        int key = reversed ^ 0x262754EF;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int shift = v & 0x1F;
            // h >>> shift equals h only when shift is 0 or h is 0, so a value whose low five bits
            // are zero, such as 32, always takes the first branch.
            if (h >>> shift == h) {
                state = (v + key) * 379 - (state - key);
                h ^= (seed + state) * 715;
            } else {
                key = key * h + Integer.rotateLeft(h, seed & 0x1F);
            }
            int m = state ^ seed * state;
            state = m - ((m ^ m) + (h << (h & 0x1F)));
            h -= Integer.rotateLeft(key, shift) - ((h | key) ^ h & 0x20B);
            key += (h ^ key) + (h + h);
            out[i] = Integer.rotateLeft(state, 3) - key ^ h;
        }
        return out;
    }

    /**
     * Same contract as indexOfMatch: returns the last of the first 32 positions whose derived
     * mixed int equals target, or −1; the value v itself is not used, so the result depends only
     * on target, seed and the number of values scanned.
     */
    public int indexOfMatchAlt(int[] values, int target) {
        int h = seed ^ target;
        int reversed = Integer.reverseBytes(h);
        int left = 640111845;
        int right = reversed ^ 0x262754E5;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int m = right - (((h | left) ^ h & 0x81) + (seed + left) * 353);
            for (int j = 0; j < 4; j++) {
                left += (m ^ seed) != left ? seed * h ^ (h ^ h)
                        : (Integer.highestOneBit(left) ^ left) - (h + j) * 945;
            }
            right = m + (m + seed + Integer.rotateRight(m, seed & 0x1F));
            int t = h - (left + left);
            h = t ^ (Integer.rotateLeft(right, t & 0x1F) ^ (t + left) * 771);
            if ((Integer.rotateLeft(left, 5) + right ^ h) == target) idx = i;
        }
        return idx;
    }
}
