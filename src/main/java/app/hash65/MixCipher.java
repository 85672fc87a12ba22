/*
 * Scrambles integers, text, byte arrays, int and double arrays, string arrays and string maps into
 * derived values. The outputs are int or long digests, same-length byte and int arrays, printable
 * strings, bucketed groupings, counted tokens, re-keyed maps and lists of packed longs. Every
 * method seeds its local mixers from the public field state, and several also fold in a
 * caller-supplied seed32 or their integer arguments. None writes state, so two calls with equal
 * arguments agree while state is unchanged between them. Null inputs read as empty, text is cut to
 * its first 64 characters, arrays to their first 32 elements and counts to 0..64, while maps are
 * walked in full. The methods are independent and can be called in any order; derive alone reaches
 * outside the class, through HashMixer13.mixInt.
 */
package app.hash65;

import app.hash17.HashMixer13;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixCipher {
    /**
     * Fixed by the constructor; many methods declare a local named seed that shadows this field,
     * so inside them only this.seed reaches it.
     */
    public final long seed;
    /**
     * Read by every method as its starting mix and never assigned here, so a caller that changes
     * it changes the results of all later calls.
     */
    public int state = 320263;

    public MixCipher() {
        this.seed = 37476642L;
    }

    /**
     * Mixes v with state through a byte reversal, a branch on the spread value w, three feedback
     * rounds on w and a final rotate-and-subtract.
     */
    public int finishInt(int v) {
        int x = state ^ v;
        int y = Integer.reverseBytes(x) ^ 0x23bd9f1;
        int w = y - y * x;
        int z;
        // The arithmetic shift keeps the sign, so the test holds only when w is at least 32 << 17
        // = 4194304; any negative w takes the else branch.
        if (w >> 17 > 31) {
            x ^= w * w;
            // Only the low five bits of v pick the shift, so v = 33 shifts by 1, the same as v =
            // 1.
            z = 37476849 << (v & 0x1f);
        } else {
            // x - x is zero, so on this path base below equals the bare constant.
            z = x - x;
        }
        int base = 0x23bd9f1 ^ z;

        // Each round feeds the previous w back in, while x, base and state stay fixed through the
        // loop.
        for (int i = 0; i < 3; i++) {
            int t = w ^ ((w + x) * 269 ^ w - state);
            w = t + (((t | t) ^ t & 0x33f) + ((t | base) ^ t & 0x142));
        }

        int m = base - ((x | v) ^ x & 0x4f);
        int f = Integer.highestOneBit(v) ^ m ^ (state ^ x) ^ w;
        return x ^ Integer.rotateLeft(f * m ^ m, 14) - f;
    }

    /**
     * Reads the characters front to back, and each step updates seed, salt and acc so that every
     * later character is mixed with all earlier ones.
     */
    public int foldText(String text, int seed32) {
        int seed = seed32 ^ state;
        int salt = 37476941;
        int acc = Integer.reverse(seed) ^ 0x23bda4d;

        String value = text == null ? "" : text;
        // Characters past index 63 never enter the hash, so two 70-character strings that differ
        // only at index 65 give the same result.
        int limit = Math.min(value.length(), 64);

        for (int i = 0; i < limit; i++) {
            int ch = value.charAt(i);
            int sq = acc * acc;

            // The branch is chosen from the square of acc, so which of seed, salt or acc changes
            // depends on the running state rather than on the character.
            switch (sq & 3) {
                case 0:
                    seed ^= Integer.rotateLeft(acc, state & 0x1f) + (acc - seed);
                    break;
                case 1:
                    seed = seed + acc ^ Integer.rotateRight(acc, salt & 0x1f);
                    break;
                case 2:
                    salt ^= (Integer.bitCount(ch) ^ acc) - Integer.rotateLeft(salt, seed & 0x1f);
                    break;
                case 3:
                    acc = (salt | ch) ^ salt & 0x2d0 ^ sq;
                    break;
                default:
                    seed -= salt + seed + (acc ^ ch);
                    break;
            }

            // Three coupled subtractions tie salt and acc together before the character is folded
            // in again below.
            for (int k = 0; k < 3; k++) {
                salt -= acc;
                acc -= salt + acc;
            }

            int t = salt - (salt ^ ch ^ (salt + acc) * 413);
            seed += (t ^ acc) + Integer.rotateLeft(t, acc & 0x1f);
            salt = t + (Integer.rotateRight(t, ch & 0x1f) ^ seed - t);
        }

        // Combines all three running values so the result depends on the last step of each.
        return Integer.rotateLeft(salt, 23) ^ seed ^ acc;
    }

    /**
     * Output has the same length as the input, capped at 32, and each out[i] depends on every
     * earlier element through mul, which carries over from step to step.
     */
    public int[] transformInts(int[] input) {
        int acc = state;
        int mul = 37476844;
        int mix = Integer.bitCount(acc) ^ 0x23bd9ec;

        int[] source = input == null ? new int[0] : input;
        int limit = Math.min(source.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int v = source[i];
            Integer.rotateRight(acc, v & 0x1f);
            for (int k = 0; k < 4; k++) {
            }
            // acc is rebuilt from state and the current mul rather than from its previous value.
            acc = (state + mul) * 609;
            int next = mul + (mul + mix) * 761;
            // This is the only place v enters, so changing one element changes its own output and
            // every output after it.
            mul = next ^ (v + mix ^ next + next);
            out[i] = Integer.rotateLeft(mul, 20) ^ acc ^ mix;
        }

        return out;
    }

    /**
     * Returns min(64, max(0, n)) longs, so n = -5 gives an empty list and n = 100 gives 64
     * entries; n also seeds mix, so different n give different sequences, not just longer ones.
     */
    public List<Long> buildLongs(int n) {
        int mix = state ^ n;
        int a = 37477582;
        int b = Integer.bitCount(mix) ^ 0x23bdcce;

        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, n));

        for (int i = 0; i < limit; i++) {
            for (int k = 0; k < 2; k++) {
                int t = (mix | i) ^ mix & 0x2b ^ (b ^ b);
                a = t ^ (state * b ^ (Integer.highestOneBit(mix) ^ t));
            }

            // c carries a and state forward; its low five bits then set the shift applied to b.
            int c = mix + (a + state) * 341;
            b -= b << (c & 0x1f);
            int sq = c * c;
            mix = c ^ sq + i + (sq - sq);
            a = sq - (b >>> (i & 0x1f));

            // The upper 32 bits come from a derived int; the shift is done after widening to long
            // so no bits are lost.
            long hi = (long) (Integer.rotateLeft(a, 4) + b ^ mix) << 32;
            // Masking reads a as unsigned, so a negative a does not sign-extend into the upper
            // half and disturb hi.
            long lo = a & 0xFFFFFFFFL;

            out.add(hi ^ lo);
        }

        return out;
    }

    /**
     * Builds a new map whose keys are the prefix, the key text and a hex suffix mixed from the key
     * hash, with values carried across as strings; null keys or values become "null".
     */
    public Map<String, String> prefixEntries(Map<String, String> input, String prefix3) {
        int acc = state;
        int t = 37476976;
        int u = Integer.reverse(acc) ^ 0x23bda70;
        // Keeps the input's iteration order; if two entries produce the same new key, the later
        // one replaces the earlier.
        Map<String, String> out = new LinkedHashMap<String, String>();
        String pre = prefix3 == null ? "" : prefix3;

        // A null map yields an empty result no matter what prefix is given.
        if (input == null) {
            return out;
        }

        Iterator<Map.Entry<String, String>> it = input.entrySet().iterator();

        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            String k = String.valueOf(entry.getKey());
            String v = String.valueOf(entry.getValue());
            // The key's hashCode is what makes the suffix vary with the key text.
            int keyHash = k.hashCode();

            for (int r = 0; r < 2; r++) {
                // This is a signed comparison, so a negative acc ^ t is smaller than any
                // non-negative u.
                if ((acc ^ t) >= u) {
                    u ^= u + acc - (state + acc) * 737;
                } else {
                    u += u + acc;
                }
            }

            t ^= (u >> (state & 0x1f)) - (u ^ keyHash);
            u = acc + t;
            int shift = keyHash & 0x1f;
            Integer.rotateLeft(acc, shift);
            Integer.highestOneBit(t);
            Integer.rotateLeft(acc, u & 0x1f);
            Integer.rotateLeft(acc, shift);

            for (int r = 0; r < 4; r++) {
                u = u << (acc & 0x1f) ^ Integer.rotateLeft(u, state & 0x1f);
            }

            // Addition binds tighter than XOR, so the suffix is (rotateLeft(t, 5) + u) ^ acc;
            // toHexString prints it unsigned, lowercase, without leading zeros, so 255 gives "ff"
            // and -1 gives "ffffffff".
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(t, 5) + u ^ acc), v);
        }

        return out;
    }

    /**
     * Returns as many bytes as the input has, capped at 32, each taken from the low eight bits of
     * a running mix of seed32, state, q and base.
     */
    public byte[] scrambleBytes(byte[] data, int seed32) {
        int seed = seed32 ^ state;
        int q = 37476895;
        int base = Integer.reverse(seed) ^ 0x23bda1f;

        // A null array gives length zero, so the loop never indexes data.
        byte[] out = new byte[Math.min(data == null ? 0 : data.length, 32)];

        for (int i = 0; i < out.length; i++) {
            byte value = data[i];
            int shift = seed & 0x1f;
            // The unsigned shift on q brings in zeros from the top even when q is negative.
            q -= (seed << shift) - (q >>> shift);
            int t = base - state;
            // t cancels out in t ^ (base ^ t), so seed is reset to base at every step.
            seed = t ^ (base ^ t);

            // The branch follows the low two bits of q ^ state, which q's update above has just
            // changed.
            switch ((q ^ state) & 3) {
                case 0:
                    seed = base ^ base ^ seed;
                    break;
                case 1:
                    q = base - state - (q ^ base) ^ q;
                    break;
                case 2:
                    seed = seed * base + (state ^ seed);
                    break;
                default:
                    seed += Integer.rotateLeft(seed, state & 0x1f) - ((seed | base) ^ seed & 0x2b3);
                    break;
            }

            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(q, 3) ^ seed ^ base);
        }

        return out;
    }

    /**
     * Scatters up to 32 values into buckets 0..13; the TreeMap returns buckets in ascending key
     * order, and each list keeps input order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] input) {
        int acc = state;
        int h = 37476957;
        int mix = Integer.reverse(acc) ^ 0x23bda5d;

        int[] source = input == null ? new int[0] : input;
        int limit = Math.min(source.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < limit; i++) {
            int v = source[i];
            // highestOneBit gives 0 for v = 0 and Integer.MIN_VALUE for any negative v.
            int x = Integer.highestOneBit(v) ^ acc;
            int y = (h ^ x + (mix << (state & 0x1f))) - (mix & 0x1bc ^ (mix | v));
            h = y + acc - (y ^ v);
            mix = (acc + h) * 881 - ((h | state) ^ h & 0x214);

            for (int k = 0; k < 4; k++) {
                h ^= h - h ^ (state + acc) * 127;
            }

            // Clearing the sign bit keeps the remainder in 0..13; for example -1 becomes
            // 2147483647, whose remainder mod 14 is 1.
            int bucket = ((Integer.rotateLeft(h, 19) + mix ^ acc) & 0x7fffffff) % 14;

            List<Integer> bucketList = out.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                out.put(bucket, bucketList);
            }

            // Lists hold v ^ mix, not v itself, so the stored numbers differ from the inputs.
            bucketList.add(v ^ mix);
        }

        return out;
    }

    /**
     * Each output byte is cut from first, a and seed, which the input byte steers through a branch
     * and three feedback rounds.
     */
    public byte[] keyBytes(byte[] data, int seed32) {
        int seed = seed32 ^ state;
        int first = 37477412;
        int a = Integer.reverseBytes(seed) ^ 0x23bdc24;

        byte[] out = new byte[Math.min(data == null ? 0 : data.length, 32)];

        for (int i = 0; i < out.length; i++) {
            byte v = data[i];
            seed ^= first - seed;
            // v is a signed byte from -128 to 127, and the comparison against the rotated int is
            // signed too.
            if (Integer.rotateRight(a, seed & 0x1f) >= v) {
                seed ^= seed + state + (Integer.reverse(state) ^ first);
                a -= first;
            } else {
                first -= (Integer.reverseBytes(first) ^ seed) + (first ^ a);
            }

            a ^= (first >> (a & 0x1f)) + (a - a);

            for (int k = 0; k < 3; k++) {
                // v is widened with sign extension before reverse, so a negative byte fills the
                // reversed bits with ones.
                first -= (Integer.reverse(v) ^ seed) - ((seed | v) ^ seed & 0xb5);
                int t = a + seed;
                seed -= t * 701 + t * 725;
            }

            first -= seed * a + (a >>> (first & 0x1f));
            // Subtraction runs before XOR, so the byte is the low eight bits of (rotateLeft(first,
            // 17) - a) ^ seed.
            out[i] = (byte) (Integer.rotateLeft(first, 17) - a ^ seed);
        }
        return out;
    }

    /**
     * Takes the first 64 characters and walks them from the last to the first, so "abc" is mixed
     * as c, b, a.
     */
    public int digestText(String text, int seed32) {
        int seed = seed32 ^ state;
        int c = Integer.bitCount(seed) ^ 0x23bdb9f;
        int mul = 37477279;

        String v = text == null ? "" : text;
        int limit = Math.min(v.length(), 64);

        for (int i = 0; i < limit; i++) {
            int ch = v.charAt(limit - 1 - i);

            int d = seed - mul;
            int z = mul ^ (Integer.reverse(c) ^ mul) + (c >>> (mul & 0x1f));
            seed = d + (Integer.rotateLeft(d, z & 0x1f) ^ (state ^ c));

            // The case is picked from seed after the rotate; cases 1 and default feed the
            // character in directly.
            switch (Integer.rotateLeft(seed, c & 0x1f) & 3) {
                case 0:
                    z ^= Integer.reverse(state) ^ c;
                    break;
                case 1:
                    z = (Integer.lowestOneBit(ch) ^ c) + (state + seed) * 493;
                    break;
                case 2:
                    // z ^ z is zero, so only the rotated seed is added into c.
                    c ^= Integer.rotateRight(seed, seed & 0x1f) + (z ^ z);
                    break;
                default:
                    seed = seed & 0xee ^ (seed | ch);
                    break;
            }

            // mul carries the whole history into the next character and into the returned value.
            mul = z - ((z + ch) * 159 + (ch + c));
        }

        return Integer.rotateLeft(mul, 9) - c ^ seed;
    }

    /**
     * Cuts the first 64 characters, taken in reverse order, into chunks, so joining the chunks
     * gives that prefix reversed; an empty or null text gives an empty list.
     */
    public List<String> splitText(String text) {
        int seed = state;
        int h = 37476948;
        int b = Integer.bitCount(seed) ^ 0x23bda54;

        String v = text == null ? "" : text;
        int limit = Math.min(v.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            int ch = v.charAt(limit - 1 - i);

            for (int k = 0; k < 4; k++) {
                b = (b + state) * 89 + (seed - ch);
                h ^= h + b ^ (Integer.reverseBytes(h) ^ b);
            }

            int t = b + (b * ch ^ b + seed);
            b = t - (state ^ t);
            seed += h + b;

            cur.append((char) ch);
            // A chunk closes when bit 1 of the mixed value is zero, so chunk lengths depend on
            // state and on the characters already seen.
            if (((Integer.rotateLeft(h, 31) + b ^ seed) & 2) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }

        // Whatever remains after the last cut is kept as a final chunk, so no character is
        // dropped.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out;
    }

    /**
     * Walks up to 32 values from last to first into buckets 0..6; the LinkedHashMap lists buckets
     * in the order they are first hit.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] input) {
        int seed = state;
        int a = 37476958;
        int c = Integer.bitCount(seed) ^ 0x23bda5e;

        int[] source = input == null ? new int[0] : input;
        int limit = Math.min(source.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < limit; i++) {
            int v = source[limit - 1 - i];
            int z = seed ^ seed - a;

            // This is a signed comparison, so any rotation that sets the top bit takes the else
            // branch.
            if (Integer.rotateRight(a, state & 0x1f) >= 4) {
                c ^= a - v;
            } else {
                z += (a + a) * 845;
            }

            seed = z - (c ^ z ^ a * a);
            int mix = c ^ c * v - ((a | v) ^ a & 0x1ce);
            int shift = v & 0x1f;

            // The low five bits of v set the rotation, so the case can change with each value.
            switch (Integer.rotateLeft(a, shift) & 3) {
                case 0:
                    mix += (state | a) ^ a & 0x192;
                    break;
                case 1:
                    mix ^= seed - v - ((mix | v) ^ mix & 0x1a2);
                    break;
                case 2:
                    seed ^= Integer.rotateRight(a, seed & 0x1f);
                    break;
                case 3:
                    mix >>>= shift;
                    mix ^= Integer.rotateRight(a, state & 0x1f);
                    break;
                default:
                    a -= seed ^ v ^ (a + seed) * 767;
                    break;
            }

            c = mix ^ mix - state - a * seed;

            // Clearing the sign bit keeps the remainder in 0..6.
            int bucket = ((Integer.rotateLeft(a, 18) - c ^ seed) & 0x7fffffff) % 7;

            List<Integer> bucketList = out.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                out.put(bucket, bucketList);
            }

            // Lists hold v ^ c, where c was just recomputed for this value.
            bucketList.add(v ^ c);
        }

        return out;
    }

    /**
     * Walks the first 64 characters in reverse, choosing one of four updates per character and
     * then remixing seed from a, b and the new x, y and z.
     */
    public int hashText(String text, int seed32) {
        int seed = seed32 ^ state;
        int a = 37476941;
        int b = Integer.reverse(seed) ^ 0x23bda4d;

        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);

        for (int i = 0; i < limit; i++) {
            int ch = s.charAt(limit - 1 - i);

            // Addition binds tighter than AND, so the case is (a + b) & 3.
            switch (a + b & 3) {
                case 0:
                    b -= (ch + b) * 527;
                    break;
                case 1:
                    // The shift is arithmetic, so a negative seed stays negative.
                    seed >>= state & 0x1f;
                    break;
                case 2:
                    seed -= Integer.reverseBytes(a) ^ b;
                    break;
                case 3:
                    a -= (Integer.bitCount(a) ^ a) - Integer.rotateLeft(b, seed & 0x1f);
                    break;
                default:
                    b -= a >>> (seed & 0x1f);
                    break;
            }

            int x = seed - ((seed + b) * 181 + (seed ^ b));
            int y = (state ^ b) + Integer.rotateRight(x, b & 0x1f);
            int z = y + ((b + a) * 721 + (y + a) * 93);

            // reverseBytes(1) is 16777216, so the first path is taken whenever that value XOR b is
            // above 17.
            if ((Integer.reverseBytes(1) ^ b) > 17) {
                seed = z - (a >>> (state & 0x1f));
            } else {
                seed = (z + z) * 925 ^ b * b ^ z;
            }
        }

        return Integer.rotateLeft(a, 18) - b ^ seed;
    }

    /**
     * Works like a reversed split of the first 64 characters but cuts a token only when bits 1 and
     * 2 of the mix are both zero, so tokens run longer on average; the result is an array.
     */
    public String[] tokenize(String text) {
        int seed = state;
        int a = 37477349;
        int b = Integer.bitCount(seed) ^ 0x23bdbe5;

        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            int ch = s.charAt(limit - 1 - i);

            int x = b ^ (a ^ state) - (b ^ seed);
            int y = a - (x + a + Integer.rotateLeft(x, state & 0x1f));
            int mix = x - (state ^ y);
            a = y + (seed + mix) * 569;

            for (int k = 0; k < 2; k++) {
                // mix ^ (mix ^ seed) equals seed, so after this loop mix holds seed.
                mix ^= mix ^ seed;
            }

            b = (mix + a) * 779;

            cur.append((char) ch);
            if (((Integer.rotateLeft(a, 2) - b ^ seed) & 6) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /**
     * Counts keys built from each trimmed string plus a hex digit pair from 0 to 1f, so equal
     * strings can be counted under different keys as seed moves on.
     */
    public Map<String, Integer> countTokens(String[] input) {
        int seed = state;
        int a = 37476761;
        int b = Integer.bitCount(seed) ^ 0x23bd999;

        String[] source = input == null ? new String[0] : input;
        int limit = Math.min(source.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < limit; i++) {
            String value = source[i];
            // A null entry hashes as 0 and is keyed from the empty string.
            int hash = value == null ? 0 : value.hashCode();

            int x = b ^ (b + hash) * 553;
            int y = a ^ x - x - ((seed | seed) ^ seed & 0x1cd);
            seed ^= x - seed;
            int z = x ^ (Integer.reverseBytes(hash) ^ seed);
            b = z - (seed + z) * 429;
            a = y + (seed * 657 ^ (Integer.reverse(state) ^ seed));

            // Keys can also merge across strings, since "a1" with suffix "f" and "a" with suffix
            // "1f" both give "a1f".
            String key = (value == null ? "" : value.trim()) + Integer.toHexString((Integer.rotateLeft(a, 7) ^ seed ^ b) & 0x1f);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }

        return out;
    }

    /**
     * Re-keys each entry as prefix plus key text plus a hex suffix, keeping values as strings and
     * the input order.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix3) {
        int seed = state;
        int mix = Integer.bitCount(seed) ^ 0x23bd992;
        int a = 37476754;

        Map<String, String> out = new LinkedHashMap<String, String>();
        // Returns early before the prefix is read, so a null map yields an empty result.
        if (input == null) {
            return out;
        }

        String pre = prefix3 == null ? "" : prefix3;

        for (Map.Entry<String, String> entry : input.entrySet()) {
            String k = String.valueOf(entry.getKey());
            String v = String.valueOf(entry.getValue());

            // d, e, seed, a and mix never read the key or value, so the suffix depends only on
            // state and the entry's position in iteration.
            int d = mix & 0x2b1 ^ (mix | state) ^ (Integer.reverseBytes(state) ^ seed);
            int e = a - (Integer.reverse(state) ^ d);
            seed ^= e ^ d ^ (e + seed) * 67;

            for (int j = 0; j < 4; j++) {
                seed = seed + (((d | seed) ^ d & 0x25b) + ((state | e) ^ e & 0x350)) + Integer.rotateRight(d, d & 0x1f);
            }

            a = e ^ (Integer.bitCount(d) ^ d);
            mix = d + (d + a) * 641;

            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(a, 19) + mix ^ seed), v);
        }

        return out;
    }

    /**
     * Scatters up to 32 values into buckets 0..9, with buckets listed in the order they first
     * appear.
     */
    public Map<Integer, List<Integer>> bucketByMod(int[] input) {
        int seed = state;
        int c = 0x23bdc8f ^ Integer.bitCount(seed);

        int[] source = input == null ? new int[0] : input;
        int limit = Math.min(source.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < limit; i++) {
            int v = source[i];

            // XOR with the lowest set bit clears it, so c = 12 (binary 1100) gives low = 8.
            int low = Integer.lowestOneBit(c) ^ c;
            c = seed ^ Integer.reverseBytes(state) ^ c;
            int shift = c & 0x1f;
            seed = Integer.rotateLeft(c, shift);

            // reverseBytes moves v's top byte to the bottom, so the case is picked by bits 24 and
            // 25 of v.
            switch ((Integer.reverseBytes(v) ^ low) & 3) {
                case 0:
                    seed += low << shift ^ Integer.rotateRight(seed, shift);
                    break;
                case 1:
                    low += c * low - ((low | v) ^ low & 0x136);
                    break;
                case 2:
                    seed -= Integer.lowestOneBit(state) ^ c ^ (state + low) * 131;
                    break;
                case 3:
                    c -= Integer.rotateRight(c, seed & 0x1f) ^ (Integer.reverse(v) ^ low);
                    break;
                default:
                    c -= Integer.reverseBytes(state) ^ seed;
                    break;
            }

            // Clearing the sign bit keeps the remainder in 0..9.
            int bucket = ((Integer.rotateLeft(low, 6) ^ seed ^ c) & 0x7fffffff) % 10;

            List<Integer> bucketList = out.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                out.put(bucket, bucketList);
            }

            // Lists hold v ^ c, with c as updated by the switch.
            bucketList.add(v ^ c);
        }

        return out;
    }

    /**
     * Derives n, diff, pos and y from both arguments and state, takes the gcd of two values built
     * from the arguments, and XORs the gcd with a mix of n, y and pos.
     */
    public long gcdMix(int a32, int b32) {
        int add = a32 ^ b32 ^ state;
        int pos = Integer.bitCount(add) ^ 0x23bd9f9;
        int diff = 0x23bd9f9 ^ add ^ pos << (a32 & 0x1f);
        int n = add + (diff - add) + (diff ^ diff);

        switch (n + diff & 3) {
            case 0:
                diff ^= Integer.bitCount(a32) ^ diff;
                break;
            case 1:
                n ^= diff ^ n ^ Integer.rotateRight(n, state & 0x1f);
                break;
            case 2:
                n += pos ^ diff;
                break;
            case 3:
                pos = pos + n ^ (n ^ diff);
                break;
            default:
                n = diff >>> (pos & 0x1f);
                break;
        }

        int x = (Integer.reverse(diff) ^ pos) - (diff + pos);
        int y = x + (n + n + (Integer.lowestOneBit(x) ^ n));

        // Widening before Math.abs keeps Integer.MIN_VALUE at 2147483648, and adding at least 1
        // makes both operands positive, so the loop always runs and ends.
        long a = Math.abs((long) a32) + (n & 0xff) + 1L;
        long b = Math.abs((long) b32) + (y & 0xff) + 1L;

        // Euclid's algorithm on the two derived values
        while (b != 0L) {
            // For a = 12 and b = 18 the pairs go (18, 12), (12, 6), (6, 0), leaving the gcd 6 in
            // a.
            long rem = a % b;
            a = b;
            b = rem;
        }

        // The int on the right is sign-extended to long, so a negative mix flips all upper 32 bits
        // of the gcd.
        return a ^ (n ^ Integer.rotateLeft(y, 10) + pos);
    }

    /**
     * Runs a few branchy rounds on add, x and y, then returns the gcd of two offset argument
     * values XORed with a mix of add, r and twice.
     */
    public long pairMix(int a32, int b32) {
        int add = a32 ^ b32 ^ state;
        int z = Integer.bitCount(add) ^ 0x23bdc19;
        int x = z ^ (z + 37477401) * 15 - ((add | z) ^ add & 0x2b0);
        int y = (37477401 + state) * 399;

        for (int k = 0; k < 2; k++) {
            y -= (y + add) * 265;
        }

        for (int k = 0; k < 3; k++) {
            // A signed comparison, so x ^ y setting the sign bit sends the round down the first
            // branch.
            if ((x ^ y) < x) {
                x -= x ^ add;
            } else {
                add += (state ^ add) - (y + k) * 419;
            }
        }

        int mod = (state | y) ^ y & 0x88 ^ y;
        int prod = mod * add;
        int twice = prod + prod;
        int r = mod - (add ^ a32);

        // As in gcdMix, widening before abs and adding at least 1 keep both values positive so the
        // Euclid loop ends.
        long v1 = Math.abs((long) a32) + (add & 0xff) + 1L;
        long v2 = Math.abs((long) b32) + (r & 0xff) + 1L;
        while (v2 != 0) {
            long val2 = v1;
            v1 = v2;
            v2 = val2 % v2;
        }

        // Subtraction binds before XOR, and the int result is sign-extended before it meets the
        // long gcd.
        return v1 ^ (add ^ Integer.rotateLeft(r, 21) - twice);
    }

    /**
     * Each output byte comes from seed, a and b after they are advanced once per position; the
     * result has the input's length capped at 32.
     */
    public byte[] mixBytes(byte[] data, int seed32) {
        int seed = seed32 ^ state;
        int b = 37476971;
        int a = Integer.bitCount(seed) ^ 0x23bda6b;

        byte[] out = new byte[Math.min(data == null ? 0 : data.length, 32)];

        for (int i = 0; i < out.length; i++) {
            byte v = data[i];

            int mix = seed + ((b | a) ^ b & 0x81);
            a ^= Integer.rotateLeft(a, b & 0x1f);
            b += mix - state + (a ^ b);
            int t = mix ^ Integer.rotateRight(mix, a & 0x1f);
            seed = t + (Integer.lowestOneBit(a) ^ a ^ (t + t) * 427);

            for (int k = 0; k < 3; k++) {
                // zero is always 0, so the first branch runs when seed is zero or negative and
                // otherwise a is mixed with b.
                int zero = seed - seed;
                if (zero >= seed) {
                    seed += zero + (a + b) * 953;
                } else {
                    a ^= a - b;
                }
            }

            for (int k = 0; k < 2; k++) {
                // The unsigned shift binds tighter than XOR, so u is b ^ (a >>> (a & 0x1f)).
                int u = b ^ a >>> (a & 0x1f);
                b = u - (u + seed) * 543;
            }

            out[i] = (byte) (Integer.rotateLeft(b, 26) ^ seed ^ a);
        }

        return out;
    }

    /**
     * Maps the first 64 characters, in reverse, to one character each, so the output length equals
     * min(length, 64).
     */
    public String mixText(String text) {
        int seed = state;
        int aa = 37477014;
        int a = Integer.reverse(seed) ^ 0x23bda96;

        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);

        StringBuilder out = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            int ch = s.charAt(limit - 1 - i);

            // aa - aa is zero and binds first, so b is seed ^ (seed * a).
            int b = seed ^ (aa - aa ^ seed * a);
            aa = b * ch;
            int idx = b + ((ch + aa) * 581 - Integer.rotateLeft(aa, b & 0x1f));

            switch (aa + aa & 3) {
                case 0:
                    idx += aa - state - (idx + a);
                    break;
                case 1:
                    a = Integer.rotateLeft(aa, aa & 0x1f);
                    break;
                default:
                    aa -= state ^ idx;
                    break;
            }

            seed = idx + Integer.rotateRight(a, idx & 0x1f);

            // Masking to six bits and adding 32 keeps every output character in the range 32..95.
            out.append((char) (((Integer.rotateLeft(aa, 27) ^ seed ^ a) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Builds min(64, max(0, n)) longs while idx counts down from limit - 1 to 0, so the index fed
     * into a runs backwards.
     */
    public List<Long> generateLongs(int n) {
        int mix = state ^ n;
        int a = 37476994;
        int b = Integer.reverseBytes(mix) ^ 0x23bda82;

        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, n));

        for (int t = 0; t < limit; t++) {
            int idx = limit - 1 - t;
            int c = a - Integer.rotateLeft(mix, a & 0x1f);

            for (int i = 0; i < 1; i++) {
                c -= c;
                b = Integer.rotateLeft(b, c & 0x1f) - (b ^ b);
            }

            a = ((mix | idx) ^ mix & 0x1fe) + (Integer.rotateLeft(b, b & 0x1f) - (mix + b) * 669);

            // Shift binds tighter than XOR and AND tighter than XOR, so the long is (hi << 32) ^
            // (a & 0xFFFFFFFF), the mask stopping sign extension of a.
            out.add(Long.valueOf((long) (Integer.rotateLeft(a, 30) - b ^ mix) << 32 ^ a & 0xFFFFFFFFL));
        }

        return out;
    }

    /**
     * Emits one character in 32..95 per input character, walking the first 64 in reverse after
     * four rounds that spread seed and b into a.
     */
    public String encodeText(String text) {
        int seed = state;
        int a = 37476971;
        int b = Integer.reverse(seed) ^ 0x23bda6b;

        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);

        StringBuilder out = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            int ch = s.charAt(limit - 1 - i);

            for (int rounds = 0; rounds < 4; rounds++) {
                // Shift binds before XOR, so t1 adds (seed << (b & 0x1f)) ^ (a * b) to a.
                int t1 = a + (seed << (b & 0x1f) ^ a * b);
                a = t1 ^ ((state + t1) * 855 ^ (Integer.bitCount(t1) ^ b));
            }

            int d = b + a;
            seed ^= a + ch - d;
            a = Integer.rotateRight(a - (d * 241 + (seed + b) * 927), ch & 0x1f) ^ seed * b;

            out.append((char) (((Integer.rotateLeft(a, 22) ^ seed ^ b) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Returns min(64, max(0, n)) longs, each packing a mix of b, c and a into the upper half and b
     * as unsigned into the lower half.
     */
    public List<Long> sequenceLongs(int n) {
        int a = state ^ n;
        int b = 37477549;
        int c = Integer.reverse(a) ^ 0x23bdcad;

        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, n));

        for (int i = 0; i < limit; i++) {
            // k counts down from 3, and its value enters a through c | k.
            for (int k = 3; k >= 0; k--) {
                c += ((state | b) ^ b & 0x1bd) + (a ^ a);
                a += (c | k) ^ c & 0x1e1;
            }

            int d = a ^ ((c | c) ^ c & 0x5d) + Integer.rotateLeft(b, c & 0x1f);
            int e = d + (b - state + (c + d));
            c = ((c | e) ^ e & 0x290) + e * b;

            int f;
            // The test is signed, so it fails when e is negative and also when b + e overflows; b
            // = Integer.MAX_VALUE with e = 1 wraps to Integer.MIN_VALUE and goes to the else
            // branch.
            if (b + e >= b) {
                int g = e + (state * e + e * e);
                f = (b + g) * 611 - Integer.rotateLeft(b, g & 0x1f);
            } else {
                f = Integer.rotateRight(b, b & 0x1f);
            }

            a = ((f | b) ^ f & 0x351) - (f + c);
            b += c * a;

            long hi = (long) (Integer.rotateLeft(b, 7) - c ^ a) << 32;
            long lo = b & 0xFFFFFFFFL;
            out.add(Long.valueOf(hi ^ lo));
        }

        return out;
    }

    /**
     * Emits one character in 32..95 per input character over the reversed first 64; a only rotates
     * by state, so the character enters through b alone.
     */
    public String scrambleText(String text) {
        int a = state;
        Integer.reverseBytes(a);
        int mask = 0x0000003F;
        int aa = 37477290;

        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);

        StringBuilder out = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            int ch = s.charAt(limit - 1 - i);

            int b = a - state + (((a | aa) ^ a & 0x203) - ((ch | a) ^ a & 0x3ce));

            for (int k = 0; k < 2; k++) {
                // Two right rotations by the same amount, so a turns by twice (state & 0x1f) per
                // character, modulo 32.
                a = Integer.rotateRight(a, state & 0x1f);
            }
            aa -= aa + a;

            out.append((char) (((Integer.rotateLeft(aa, 8) - b ^ a) & mask) + 32));
        }

        return out.toString();
    }

    /**
     * Folds v and state through two fixed additions, three conditional XOR rounds on c and a final
     * rotate-and-combine.
     */
    public int reduceInt(int v) {
        int a = state ^ v;
        int b = Integer.bitCount(a) ^ 0x23bd92c;
        int d = b - (b >>> (a & 0x1f));

        for (int i = 0; i < 2; i++) {
            // highestOneBit of the literal is 33554432, and since d does not change, a grows by
            // twice (33554432 ^ d).
            a += Integer.highestOneBit(37476652) ^ d;
        }

        int c = 37476652 - a * v - (d + a) * 425;

        for (int i = 0; i < 3; i++) {
            // The ternary tests (a >> shift) < d and, in the else case, XORs c with (c + d) ^ (c *
            // c).
            c ^= a >> (state & 0x1f) < d ? (d + v) * 607 : c + d ^ c * c;
        }

        int r = c - ((d ^ state) - ((c | c) ^ c & 0x3ac));

        return Integer.rotateLeft(r, 1) - d ^ a - (d - state ^ (d ^ r));
    }

    /**
     * Spreads the first 64 characters over 16 counters, each character adding 1 to 4 to one slot,
     * so the counters sum to between n and 4n for n characters; empty input gives all zeros.
     */
    public int[] histogram(String input) {
        int seed = state;
        int b = 37477340;
        int a = Integer.bitCount(seed) ^ 0x23bdbdc;

        String s = input == null ? "" : input;

        int[] out = new int[16];

        for (int hi = Math.min(s.length(), 64), i = 0; i < hi; i++) {
            int ch = s.charAt(i);

            int c = a - (a << (b & 0x1f));
            b ^= (ch + seed) * 443 - Integer.rotateLeft(b, state & 0x1f);
            a = c + Integer.rotateRight(b, b & 0x1f);
            int d = seed - ((seed | seed) ^ seed & 0x195) + Integer.rotateLeft(b, 1);
            seed = d + d * d;

            // Clearing the sign bit keeps the slot in 0..15.
            int bucket = ((Integer.rotateLeft(b, 6) ^ seed ^ a) & 0x7fffffff) % 16;

            out[bucket] = out[bucket] + ((a & 3) + 1);
        }
        return out;
    }

    /**
     * Produces one int per input value, capped at 32, with each output depending on all earlier
     * values through seed and b.
     */
    public int[] mapInts(int[] input) {
        int seed = state;
        int b = Integer.reverse(seed) ^ 0x23bd9ed;

        int[] source = input == null ? new int[0] : input;
        int limit = Math.min(source.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int v = source[i];
            int d = seed - 524180119;
            b += 37476845 + b ^ (d ^ 0x23bd9ed);

            int e;
            // A zero value takes its own path that ignores v, rather than folding v into f.
            if (v != 0) {
                int f = d - ((v | b) ^ b & 0x354);
                e = f + (f >> (b & 0x1f));
            } else {
                e = d ^ (state ^ 0x23bd9ed);
            }

            seed = e - ((state | 0x23bd9ed) ^ 0xa0) - ((b >>> (b & 0x1f)) + b * 37476845);

            for (int k = 0; k < 2; k++) {
                if (Integer.rotateRight(b, seed & 0x1f) >= b) {
                    seed += (state | seed) ^ seed & 0x1bd;
                } else {
                    b = seed - state - Integer.rotateLeft(seed, 13);
                }
            }

            out[i] = Integer.rotateLeft(37476845, 2) + b ^ seed;
        }

        return out;
    }

    /**
     * Hashes u through a fresh HashMixer13 and then mixes the result with state in one switch, a
     * two-round adjustment and a final rotate.
     */
    public int derive(int u) {
        int h = new HashMixer13().mixInt(u);
        int a = state ^ h;
        int aa = Integer.bitCount(a) ^ 0x23bdb7c;

        switch (Integer.rotateRight(a, h & 0x1f) & 3) {
            case 0:
                aa += 37477244 * a ^ aa * 37477244;
                break;
            case 1:
                a -= a - aa - (Integer.bitCount(h) ^ aa);
                break;
            case 2:
                aa = Integer.reverseBytes(h) ^ a;
                break;
            case 3:
                aa = aa + 37477244 ^ (a + h) * 481;
                break;
            default:
                a ^= (37477244 + a) * 749 ^ a * a;
                break;
        }

        int n = ((aa | 0x23bdb7c) ^ 0x260) + (a >>> (a & 0x1f));

        for (int k = 1; k >= 0; k--) {
            // The product can wrap, so equality here is tested on the 32-bit wrapped value.
            if (a * 37477244 != n) {
                a -= (n | h) ^ n & 0x2b1;
            } else {
                n -= a - k - -1897175016;
            }
        }

        return Integer.rotateLeft(37477244 + ((n + 37477244) * 405 ^ (state ^ n)), 22) + n ^ a - (h ^ a ^ n - n);
    }

    /**
     * Mixes u with state through a reversal, one branch and a final rotate; c works out equal to
     * b, since a cancels in a ^ (b ^ a).
     */
    public int stepInt(int u) {
        int a = state ^ u;
        int b = Integer.reverse(a) ^ 0x23bd970;
        int c = a ^ (b ^ a);
        int d = Integer.rotateRight(37476720, 16) - (b ^ Integer.bitCount(c));
        int n = 37476720 - d * 37476720;

        int h;
        // d * u equals d when u is 1 or d is 0, and also in wrapped cases, so those inputs take
        // the else branch.
        if (d * u != d) {
            h = d - (d - n ^ (Integer.highestOneBit(n) ^ c));
            n -= u + c + (h - state);
        } else {
            h = d + ((d | n) ^ d & 0xab);
        }

        for (int k = 0; k < 3; k++) {
            n = Integer.rotateLeft(h, h & 0x1f);
        }

        return Integer.rotateLeft(n * c, 8) - h ^ c;
    }

    /**
     * Scales each value by a factor from 1 to 128 and divides by |h| + 1, which is at least 1, so
     * zeros stay zero, infinities stay infinite and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] input) {
        int seed = state;
        int h = 0x23bd9e4 ^ Integer.reverse(seed);

        int limit = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[limit];

        for (int i = 0; i < limit; i++) {
            // Only the low 32 bits of the IEEE bit pattern steer the mix.
            int bits = (int) Double.doubleToLongBits(input[i]);
            h += h << (bits & 0x1f);
            int a = seed - ((h | state) ^ h & 0x23d);
            int b = Integer.bitCount(state) ^ a;

            for (int k = 0; k < 3; k++) {
                if (h >>> (a & 0x1f) != a) {
                    b ^= ((h | b) ^ h & 0x1af) + (a + b);
                } else {
                    h ^= Integer.rotateRight(h, h & 0x1f) ^ (a ^ b);
                }
            }

            int c = a + (a ^ h);
            for (int k = 0; k < 3; k++) {
                if ((Integer.reverse(c) ^ b) != b) {
                    c += (Integer.lowestOneBit(h) ^ c) + (b ^ b);
                } else {
                    h += state ^ b;
                }
            }

            seed = c + (bits + c) * 567;
            // The factor is the low seven bits plus one, so it lies between 1.0 and 128.0.
            out[i] = input[i] * (((Integer.rotateLeft(b, 21) ^ seed ^ h) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }

        return out;
    }

    /**
     * Builds up to 32 mixed ints and returns them sorted, ascending unless descending is true.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int seed = state;
        int h = 37477393;
        int mix = Integer.bitCount(seed) ^ 0x23bdc11;

        int limit = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int v = input[i];

            for (int k = 2; k > 0; k--) {
                if ((seed + k) * 953 >= mix) {
                    seed += state * h;
                } else {
                    h += Integer.reverse(k) ^ mix ^ ((state | h) ^ h & 0x69);
                }
            }

            seed ^= mix + h + (seed - h);
            Integer.lowestOneBit(v);

            for (int k = 0; k < 4; k++) {
                seed += (state | mix) ^ mix & 0x1c1;
            }

            int t = mix << (h + (seed ^ seed) & 0x1f);
            h = t ^ Integer.rotateRight(mix, t & 0x1f);
            out[i] = Integer.rotateLeft(h, 26) - mix ^ seed;
        }

        // insertion sort, descending when requested
        for (int i = 1; i < limit; i++) {
            int key = out[i];
            int j;
            // The strict comparison stops at equal values, so ties keep their generation order;
            // with at most 32 items the quadratic cost stays small.
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Emits one character in 32..95 for each of the first 64 characters, read front to back; a
     * character only decides whether mix is bumped at that step.
     */
    public String maskText(String text) {
        int seed = state;
        int h = 37477167;
        int mix = Integer.reverseBytes(seed) ^ 0x23bdb2f;

        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);

        StringBuilder out = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            // AND binds before XOR, so the test compares (ch | seed) ^ (seed & 0x1c) with seed as
            // signed ints.
            if (((s.charAt(i) | seed) ^ seed & 0x1c) >= seed) {
                mix += state * mix - (mix ^ h);
            }

            int t = Integer.rotateLeft(h, state & 0x1f) - (Integer.reverseBytes(h) ^ mix);
            h += mix + h ^ (h ^ h);
            seed = t ^ (Integer.reverse(mix) ^ mix) - (h >> (t & 0x1f));

            out.append((char) (((Integer.rotateLeft(h, 14) - mix ^ seed) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Runs four coupled rounds on a and b, then derives d, e, f and g from v, c and state for the
     * final combine.
     */
    public int foldInt(int v) {
        int a = state ^ v;
        int b = 37477443;
        int c = Integer.reverseBytes(a) ^ 0x23bdc43;

        for (int k = 0; k < 4; k++) {
            // c - c is zero, so each round sets b to 2b - c, doubling b apart from the fixed
            // offset.
            b += b - c + (c - c);
            a += (b ^ b) + (c ^ a);
        }

        int d = a - (state ^ b ^ Integer.rotateLeft(b, c & 0x1f));
        int e = c * v;
        int f = e + (state * d ^ Integer.rotateLeft(e, d & 0x1f));
        int g = d + (state * d - (Integer.reverse(v) ^ f)) + ((f | 1) ^ f & 0x2cf);

        return Integer.rotateLeft(b, 24) + f ^ g;
    }

    /**
     * Mixes both arguments with state; they meet first through XOR, so swapping them changes the
     * result only through the rotation taken from a32's low five bits.
     */
    public int combineInts(int a32, int b32) {
        int x = b32 ^ a32 ^ state;
        Integer.bitCount(x);
        int sum = x + state;
        int y = x ^ Integer.reverse(state);
        int z = 37476800;
        int w = y ^ (37476800 + sum) * 451;

        for (int k = 0; k < 2; k++) {
            // Signed shift of w by z's low five bits, so a negative w shifts in ones.
            z -= ((sum | sum) ^ sum & 0x1e9) + (w >> (z & 0x1f));
        }

        int t = w + Integer.rotateRight(w, a32 & 0x1f);
        return t ^ Integer.rotateLeft(z + (w + w - (w + z) * 453), 15) + ((t + t) * 587 + (t - t) ^ sum);
    }

    /**
     * Derives y, a, b and c from v and state in fixed steps, then adjusts b twice before the final
     * rotate and XOR.
     */
    public int twistInt(int v) {
        int x = v ^ state;
        int y = Integer.bitCount(x) ^ 0x23bdb6d;
        int z = (Integer.reverseBytes(state) ^ y) + (x >>> (y & 0x1f));

        for (int k = 0; k < 3; k++) {
            y = 37477229 - z;
        }

        int a = (0x23bdb6d ^ y) + (37477229 - y);
        int b = 37477229 + (Integer.bitCount(state) ^ 0x23bdb6d ^ (a + state) * 171);
        int c = y ^ (b - a ^ a >>> (a & 0x1f));

        for (int k = 1; k >= 0; k--) {
            // a - a is zero, so b drops by state * c only when c + k > k, which for k = 0 means c
            // is positive.
            b -= c + k > k ? state * c : a - a;
        }

        return a ^ Integer.rotateLeft(b, 14) + c;
    }
}
