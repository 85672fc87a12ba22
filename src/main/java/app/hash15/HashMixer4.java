/*
 * Turns ints, longs, doubles, byte arrays, strings, string arrays and string maps into
 * deterministic hash-like outputs, where each public method is an independent routine that never
 * calls another method of the class and only reads the field seed. A routine starts its local
 * state (usually k, acc and x) from seed, a per-method constant and sometimes its scalar argument.
 * It walks the capped input once, updating that state with wrapping int arithmetic, rotations and
 * shifts, then builds its result from the state: a packed long, an int or int array, printable
 * characters, split pieces, counted or renamed map keys, bucket counts, or a gcd of adjusted
 * magnitudes. No method writes seed or any other field, so calls can come in any order and results
 * change only with seed and the input; mixWithHelper also depends on a call to a fresh HashMixer9.
 */
package app.hash15;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash54.HashMixer9;

/**
 * Deterministic mixing routines over ints, longs, doubles, bytes and strings,
 * all derived from {@link #seed}. Inputs are capped (32 elements, 64 chars)
 * and null inputs are treated as empty.
 */
public final class HashMixer4 {
    /**
     * Every method reads this afresh, some several times per loop, and it is public and non-final,
     * so assigning a new value changes every later result of every method.
     */
    public int seed = 964389;
    public final long salt;

    public HashMixer4() {
        salt = 332236203L;
    }

    /**
     * Hashes up to the first 64 chars of s into an int, keyed by both baseSeed and seed, so the
     * same text gives different hashes under different baseSeeds.
     */
    public int mixString(String s, int baseSeed) {
        // m is never reassigned below, so every term built only from m and constants is the same
        // for each character.
        int m = baseSeed ^ this.seed;
        int x = Integer.reverse(m) ^ 0x13cd887b;
        String t = s == null ? "" : s;
        int len = Math.min(t.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = t.charAt(i);
            // Because - binds tighter than ^, the left term is rotateLeft(x, seed & 31) ^
            // (332236923 - c); the subtracted term uses only m and constants, so it is identical
            // on every character and only x and c carry the per-character change.
            x = (Integer.rotateLeft(x, this.seed & 0x1f) ^ 332236923 - c)
                    - (Integer.rotateRight(332236923, m & 0x1f) + ((m | 0x13cd887b) ^ m & 0x84));
            // Two extra rounds per character, each adding x to itself plus a seed-derived
            // constant, so with wrapping overflow the character's influence spreads into the high
            // bits before the next character.
            for (int r = 0; r < 2; r++) {
                int k = this.seed;
                x = x + (x - k + (k + 332236923) * 475) - (m >>> 27);
            }
        }
        // Parsed as (rotateLeft(332236923, 30) + x) ^ m, since + binds tighter than ^; for null or
        // empty s the loop is skipped and the result depends only on baseSeed and seed.
        return Integer.rotateLeft(332236923, 30) + x ^ m;
    }

    /**
     * Reduces up to 32 longs to one long whose high 32 bits come from the final acc, k and x and
     * whose low 32 bits are the final acc itself; element order matters because each step feeds
     * the next.
     */
    public long mixLongs(long[] in) {
        int k = seed;
        int bitCount = Integer.bitCount(k);
        int acc = 332236536;
        int x = bitCount ^ 0x13cd86f8;
        int len = in == null ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < len; i++) {
            long v = in[i];
            // Folds the high half into the low half before truncating, e.g. v = 2^32 + 2 gives v
            // >>> 32 = 1, v ^ 1 = 2^32 + 3, and the int cast keeps 3.
            int vi = (int) (v ^ v >>> 32);
            k = (k >>> (0x1f & seed)) - (acc ^ vi);
            int u = k + k + (acc & 0x261 ^ (acc | vi));
            int w = x ^ x * k + Integer.rotateLeft(x, x & 0x1f);
            int y;
            int z;
            // The branch is picked from the running state and the element; in the first arm z is w
            // ^ w, which is zero, so x becomes w - y there.
            if ((k ^ vi) >= u) {
                k += u + u;
                y = w ^ k;
                z = w ^ w;
            } else {
                w = k << (vi & 0x1f);
                y = u | vi;
                z = u & 0xde;
            }
            x = w - (y ^ z);
            acc = Integer.rotateRight(u, x & 0x1f) - vi * u + u;
        }
        // Shifts bind tighter than ^ and & tighter than ^, so this is ((long) A << 32) ^ (acc &
        // 0xffffffffL); the mask stops acc from sign-extending, e.g. A = 1 and acc = -1 give
        // 0x00000001FFFFFFFF rather than 0xFFFFFFFEFFFFFFFF.
        return (long) (Integer.rotateLeft(acc, 31) ^ k ^ x) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * m is symmetric in a and b, but the shift below reads a & 0x1f, so mixPair(1, 2) and
     * mixPair(2, 1) shift by 1 and 2 and can give different results.
     */
    public int mixPair(int a, int b) {
        int m = b ^ a ^ seed;
        int r = Integer.reverse(m) ^ 0x13cd8932;
        int u = r ^ r + m + (332237106 >> (a & 0x1f));
        int w = 332237106 - (m + u);
        // The w ^ w part cancels to zero, so y is u >> (u & 31); the arithmetic shift keeps u's
        // sign bit, so a negative u yields a negative y.
        int y = w ^ w ^ u >> (u & 0x1f);
        int z = u * y + (w + u) * 831 ^ w;
        int e = u - (y + u) * 405;
        // Precedence makes this y ^ ((seed * y) + ((e | z) ^ (e & 0x23a))) ^ (rotateLeft(z, 30) +
        // e).
        return y ^ seed * y + ((e | z) ^ e & 0x23a) ^ Integer.rotateLeft(z, 30) + e;
    }

    /**
     * Counts up to 32 strings under derived keys (trimmed text plus a hex suffix), returning them
     * in first-seen order; the suffix comes from state that moves on with every element, so equal
     * strings at different positions can land under different keys.
     */
    public Map<String, Integer> countStrings(String[] in) {
        int k = seed;
        int bitCount = Integer.bitCount(k);
        int acc = 332236942;
        int x = bitCount ^ 0x13cd888e;
        int len = in == null ? 0 : Math.min(in.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = in[i];
            // A null element hashes as 0 and later contributes an empty base to its key, so it is
            // counted like a blank string with its own suffix.
            int h = s == null ? 0 : s.hashCode();
            // r runs 3, 2, 1, 0; at r = 0 the product x * r is zero and never reaches 29, so the
            // last round always takes the else branch and updates k.
            for (int r = 3; r >= 0; r--) {
                if (x * r >= 29) {
                    acc -= acc + x;
                } else {
                    k ^= x * acc - (x - k);
                }
            }
            int y = k + (((x | k) ^ x & 0x3bb) + (acc + h) * 5);
            for (int r = 0; r < 3; r++) {
                x = acc + acc ^ Integer.rotateRight(acc, acc & 0x1f);
            }
            // The +y and -y cancel under wrapping arithmetic, so k takes the value of x computed
            // in the loop above.
            k = y + (x - y);
            x = ((k | k) ^ k & 0x1ac) + Integer.rotateLeft(acc, h & 0x1f);
            acc = k * k;
            // The suffix is (value & 0x1f) in hex, one or two digits from "0" to "1f"; e.g. " ab "
            // with 26 gives "ab1a", and "a1" with suffix 10 ("a") and "a" with suffix 26 ("1a")
            // both produce "a1a" and share one count.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 13) - x ^ k) & 0x1f);
            Integer prev = out.get(key);
            // Adds one to the count for a repeated key; a LinkedHashMap keeps the position of the
            // first insertion when the count is updated.
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Returns a new array of at most 32 values, each being in[i] multiplied by a factor from 1 to
     * 128 and divided by |x| + 1, with x drawn from the running state.
     */
    public double[] scaleDoubles(double[] in) {
        int k = seed;
        int reverseBytes = Integer.reverseBytes(k);
        int acc = 332237101;
        int x = reverseBytes ^ 0x13cd892d;
        int len = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Only the low 32 bits of the IEEE bit pattern feed the state; for 1.0 (bits
            // 0x3FF0000000000000) they are all zero, so b = 0.
            int b = (int) Double.doubleToLongBits(in[i]);
            int u = acc + (((seed | k) ^ k & 0x3e2) - (acc - x));
            x += Integer.rotateLeft(k, x & 0x1f) + Integer.rotateRight(x, seed & 0x1f);
            int sh = b & 0x1f;
            k = k - Integer.rotateLeft(u, sh) + (Integer.rotateLeft(u, sh) - u * b);
            acc = u ^ x + k;
            for (int r = 0; r < 1; r++) {
                if ((x ^ r) > x) {
                    x ^= Integer.reverse(b) ^ k;
                } else {
                    acc = Integer.rotateLeft(x, seed & 0x1f);
                }
            }
            // The divisor is at least 1 and taking abs on the double keeps x = Integer.MIN_VALUE
            // positive, so there is no division by zero; zero inputs stay zero (with their sign),
            // NaN stays NaN, and infinities keep their sign.
            out[i] = in[i] * (((Integer.rotateLeft(acc, 21) ^ k ^ x) & 0x7f) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /**
     * Produces one printable char per input char, walking the first 64 chars from last to first,
     * so output length equals min(length, 64) and the first output char depends on the last input
     * char.
     */
    public String scrambleString(String s) {
        int k = seed;
        int bitCount = Integer.bitCount(k);
        int acc = 332236580;
        int x = bitCount ^ 0x13cd8724;
        String t = s == null ? "" : s;
        int len = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = t.charAt(len - 1 - i);
            x ^= Integer.reverseBytes(k) ^ k;
            for (int r = 0; r < 3; r++) {
                int s0 = seed;
                // The condition compares k ^ seed with acc; one arm mixes in only the bit count of
                // c, the other only running state, and this repeats three times per character.
                x ^= (k ^ s0) >= acc ? Integer.bitCount(c) : s0 * x - (x ^ acc);
            }
            acc ^= acc - seed ^ (Integer.reverseBytes(acc) ^ k);
            int sh = c & 0x1f;
            Integer.rotateLeft(k, sh);
            for (int r = 0; r < 2; r++) {
                acc += acc >>> (x & 0x1f);
            }
            int u = ((k | acc) ^ acc & 0x24b) - (Integer.bitCount(x) ^ x);
            k = u ^ Integer.rotateRight(u, sh) + ((u | acc) ^ u & 0x13a);
            // Masking with 0x3f and adding 32 limits every char to codes 32 through 95, from space
            // to underscore, e.g. 0 maps to ' ' and 63 to '_'.
            sb.append((char) (((Integer.rotateLeft(acc, 24) + x ^ k) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Spreads up to 32 ints over twelve buckets, storing v ^ x rather than v itself; TreeMap
     * returns the buckets in ascending order and only buckets that got an element appear.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] in) {
        int bitCount = Integer.bitCount(seed);
        int acc = 332236989;
        int x = bitCount ^ 0x13cd88bd;
        int len = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = in[i];
            for (int r = 0; r < 2; r++) {
                acc = x ^ v;
                Integer.rotateRight(x, r & 0x1f);
            }
            int u = (Integer.bitCount(x) ^ x) + ((acc | v) ^ acc & 0x2e3);
            int w = u + (u << (u & 0x1f));
            // highestOneBit(seed) is fixed for the call, and the acc ^ acc term is zero, so this
            // step adds only (highestOneBit(seed) ^ acc).
            acc += (Integer.highestOneBit(seed) ^ acc) - (acc ^ acc);
            x -= acc + x - (acc + acc) * 261;
            if (x - seed != acc) {
                int y = Integer.reverse(v) ^ acc;
                x = y ^ (Integer.reverse(acc) ^ y) + (acc ^ acc);
            } else {
                w = (acc + x) * 579;
            }
            // Clearing the sign bit before % keeps the remainder in 0..11, e.g. a masked value of
            // 25 lands in bucket 25 % 12 = 1; without the mask a negative value would give a
            // negative bucket.
            int bucket = ((w ^ Integer.rotateLeft(acc, 18) + x) & 0x7fffffff) % 12;
            // Creates a bucket's list on its first use, so lists in the map are never empty.
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // x has already been updated for this element, so the stored value depends on both v
            // and the state reached after it.
            list.add(v ^ x);
        }
        return out;
    }

    /**
     * Hashes one int with seed; a enters through m and through its highest set bit.
     */
    public int mixInt(int a) {
        int m = seed ^ a;
        int u = Integer.reverseBytes(m) ^ 0x13cd8961;
        // The (m ^ m) term is zero, so w is highestOneBit(a) ^ m ^ 0x13cd8961.
        int w = Integer.highestOneBit(a) ^ m ^ (m ^ m) ^ 0x13cd8961;
        int y = m - (u + w);
        int sh = u & 0x1f;
        int z = y + (Integer.rotateLeft(w, sh) + (w + y) * 561) ^ u << sh;
        // With wrapping arithmetic, r = 0 sets u to u - 634z and z to 0, r = 1 leaves u and sets z
        // = u, r = 2 multiplies u by -633 and sets z = 2u, and r = 3 multiplies u by -1267 and
        // sets z = 3u.
        for (int r = 0; r < 4; r++) {
            u -= (z + z) * 317;
            z = u * r;
        }
        return Integer.rotateLeft(w, 24) ^ z ^ u;
    }

    /**
     * Cuts up to the first 64 chars into consecutive pieces at points chosen by the running state;
     * joining the pieces in order gives back the truncated input, and null or empty input gives an
     * empty array.
     */
    public String[] splitString(String s) {
        int k = seed;
        int reverseBytes = Integer.reverseBytes(k);
        int acc = 332236367;
        int x = reverseBytes ^ 0x13cd864f;
        String t = (s == null) ? "" : s;
        int len = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = t.charAt(i);
            int u = (acc & 0x18b ^ (acc | acc)) + (k + k);
            int w = u ^ (u + k) * 639;
            acc = w - (w - x);
            for (int r = 0; r < 2; r++) {
                k -= acc + x;
                acc -= seed;
            }
            // Four shift amounts built from this character's state; the loop below subtracts k
            // shifted by each amount's low five bits from x.
            int[] parts = new int[4];
            x -= (acc | x) ^ acc & 0x34e;
            k += (Integer.reverseBytes(k) ^ acc) + (x + c);
            parts[0] = acc * c;
            int sh = c & 0x1f;
            parts[1] = Integer.rotateLeft(k, sh);
            parts[2] = acc >> sh;
            parts[3] = x >> (k & 0x1f);
            for (int r = 0; r < 4; r++) {
                x -= k << (parts[r] & 0x1f);
            }
            cur.append(c);
            // Cuts after the current char when bits 1 and 2 of the mixed value are both clear,
            // e.g. a value ending in binary 001 cuts and one ending in 010 does not; the cut is
            // checked only after a char is appended, so no piece is empty.
            boolean cut = ((Integer.rotateLeft(acc, 19) + x ^ k) & 6) == 0;
            if (cut) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the trailing chars that followed the last cut, and adds nothing when the input
        // ended exactly on a cut.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Splits like splitString but returns a mutable List and uses its own constants and a
     * three-bit cut test.
     */
    public List<String> splitToList(String s) {
        int k = seed;
        int reverse = Integer.reverse(k);
        int acc = 332237135;
        int x = reverse ^ 0x13cd894f;
        String t = (s == null) ? "" : s;
        int len = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = t.charAt(i);
            // Adds acc and subtracts the old k, so k simply takes the value of acc.
            k += acc - k;
            int u = x ^ acc;
            for (int r = 0; r < 1; r++) {
                if ((acc + acc) * 929 == 8) {
                    u = (u + u) * 651;
                } else {
                    // u ^ u ^ u is u and acc ^ acc is zero, so this arm sets u to zero.
                    u ^= u ^ u ^ (acc ^ acc);
                }
            }
            acc -= Integer.rotateRight(k, c & 0x1f) ^ Integer.rotateRight(k, u & 0x1f);
            x = u + ((acc + k) * 579 ^ (k ^ u));
            cur.append(c);
            // Cuts when the low three bits of the mixed value are all zero.
            boolean cut = ((Integer.rotateLeft(acc, 19) ^ k ^ x) & 7) == 0;
            if (cut) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Emits one printable char (codes 32..95) per char of the first 64, walking from last to
     * first; every output char depends on all chars read before it.
     */
    public String foldString(String s) {
        int k = seed;
        int bitCount = Integer.bitCount(k);
        int acc = 332237002;
        int x = bitCount ^ 0x13cd88ca;
        String t = (s == null) ? "" : s;
        int len = Math.min(t.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = t.charAt(len - 1 - i);
            k += x + c;
            x += ((k | k) ^ k & 0xc2) + Integer.rotateLeft(acc, x & 0x1f);
            // lowestOneBit(c) takes only the lowest set bit of the char, e.g. 'a' (97, binary
            // 1100001) contributes 1.
            acc += Integer.lowestOneBit(c) ^ x;
            for (int r = 0; r < 3; r++) {
                x -= seed ^ k;
            }
            out.append((char) (((Integer.rotateLeft(acc, 19) + x ^ k) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Counts strings under derived keys like countStrings, with its own mixing and a suffix taken
     * from rotateLeft(acc, 28) ^ k ^ x.
     */
    public Map<String, Integer> tallyStrings(String[] in) {
        int k = seed;
        int bitCount = Integer.bitCount(k);
        int acc = 332236659;
        int x = bitCount ^ 0x13cd8773;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = in[i];
            int h = s == null ? 0 : s.hashCode();
            int u = k + (Integer.bitCount(x) ^ acc ^ ((x | x) ^ x & 0x233));
            acc ^= Integer.rotateLeft(x, h & 0x1f) - Integer.rotateRight(u, seed & 0x1f);
            for (int r = 0; r < 3; r++) {
                // The u ^ u term is zero, so each round doubles u and the three rounds multiply it
                // by 8 with wrapping, e.g. 5 becomes 40.
                u = u + u ^ (u ^ u);
            }
            k = u - ((u + acc) * 655 + (seed + u) * 571);
            // Same key shape as countStrings: trimmed text (empty for null) plus a one- or
            // two-digit hex suffix from 0 to 1f.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 28) ^ k ^ x) & 0x1f);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Generates min(64, max(0, n)) longs from seed and n, e.g. n = -5 gives an empty list and n =
     * 100 gives 64 values.
     */
    public List<Long> generateLongs(int n) {
        int m = seed ^ n;
        int bitCount = Integer.bitCount(m);
        int acc = 332237111;
        int x = bitCount ^ 0x13cd8937;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // base counts down from count - 1 to 0, so each position mixes in its distance from
            // the end of the list.
            int base = count - 1 - i;
            for (int r = 0; r < 4; r++) {
                acc += x + x;
                m ^= (x + acc) * 539;
            }
            int[] parts = new int[4];
            int k = seed;
            int u = m + (acc >>> (k & 0x1f));
            acc -= Integer.rotateRight(x, k & 0x1f) ^ x - acc;
            int w = u - (x - base);
            int y = base + w;
            parts[0] = y;
            parts[1] = y * 191;
            parts[2] = seed + acc;
            parts[3] = (w + w) * 381;
            for (int r = 0; r < 4; r++) {
                w = (w ^ parts[r]) - (acc << (acc & 0x1f));
            }
            m = w - (x + w ^ acc - seed);
            // Packs rotateLeft(acc, 16) - x ^ m into the high half and acc unsigned into the low
            // half, as in mixLongs.
            long val = (long) (Integer.rotateLeft(acc, 16) - x ^ m) << 32 ^ acc & 0xffffffffL;
            out.add(val);
        }
        return out;
    }

    /**
     * Counts strings under derived keys like countStrings, choosing each step's update on whether
     * x * x is positive.
     */
    public Map<String, Integer> tallyHexKeys(String[] in) {
        int k = seed;
        int reverse = Integer.reverse(k);
        int acc = 332236566;
        int x = reverse ^ 0x13cd8716;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = in[i];
            int h = s == null ? 0 : s.hashCode();
            int s0 = seed;
            int u = acc - acc * s0;
            // The square wraps, so a large x can give a zero or negative product and take the
            // first branch; x = 0 gives 0 and also takes it.
            if (x * x <= 0) {
                acc = (u & 0x17a ^ (u | h)) - (h + x);
            } else {
                acc = u + (x >>> (s0 & 0x1f));
            }
            x += acc * k;
            k -= (k | s0) ^ k & 0x28b;
            // The hex suffix is masked to 0..1f, so it is "0" to "1f" and the text before it is
            // the trimmed string.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 10) - x ^ k) & 0x1f);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Maps up to 32 bytes to as many new bytes, with n and seed together setting the start state;
     * each output byte depends on all earlier input bytes.
     */
    public byte[] mixBytes(byte[] in, int n) {
        int m = n ^ seed;
        int reverse = Integer.reverse(m);
        int acc = 332236899;
        int x = reverse ^ 0x13cd8863;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = in[i];
            // The byte is sign-extended into int arithmetic, so bytes above 127 enter as negative
            // values, e.g. (byte) 0xFF as -1.
            int u = (x ^ (x ^ b)) + ((acc << (acc & 0x1f)) + (m ^ b)) ^ (seed * acc ^ m + b);
            int w;
            int y;
            if (Integer.rotateRight(acc, b & 0x1f) != 13) {
                u -= Integer.rotateLeft(u, u & 0x1f);
                w = (acc + b) * 777;
                y = u + m;
            } else {
                w = acc | b;
                y = acc & 0x1d9;
            }
            int z = acc ^ (w ^ y);
            x = u - ((seed + z) * 461 - (u ^ m));
            for (int r = 0; r < 3; r++) {
                m = (m ^ (z + x ^ ((z | b) ^ z & 0x8f))) - (z - r);
            }
            acc = z + (z - seed - (x << (x & 0x1f)));
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 17) - x ^ m);
        }
        return out;
    }

    /** Mixes the values, then insertion-sorts them; {@code descending} puts the largest first. */
    public int[] sortInts(int[] in, boolean descending) {
        int k = seed;
        int reverseBytes = Integer.reverseBytes(k);
        int acc = 332236442;
        int x = reverseBytes ^ 0x13cd869a;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        int[] a = new int[len];
        // First pass replaces each input by a mixed value, so the sort below orders the mixed
        // values, not the originals.
        for (int i = 0; i < len; i++) {
            int v = in[i];
            int s0 = seed;
            int u = acc - (s0 ^ k ^ acc * s0);
            for (int r = 2; r > 0; r--) {
                if ((k + seed) * 961 >= r) {
                    k += u >> (k & 0x1f);
                } else {
                    u ^= (seed | k) ^ k & 0x16d;
                }
            }
            k = (u ^ u) + (v ^ u);
            acc = u ^ (u - k ^ ((x | u) ^ x & 0x55));
            a[i] = Integer.rotateLeft(acc, 19) ^ k ^ x;
        }
        // Insertion sort on at most 32 values; ascending [3, 1, 2] becomes [1, 3, 2] after key 1
        // and [1, 2, 3] after key 2.
        for (int i = 1; i < len; i++) {
            int key = a[i];
            int j = i - 1;
            // Strict comparisons stop at equal values, so equal values keep their relative order
            // in both directions.
            while (j >= 0 && (descending ? a[j] < key : a[j] > key)) { a[j + 1] = a[j]; j--; }
            a[j + 1] = key;
        }
        return a;
    }

    /**
     * Returns the last index whose derived value equals target, or -1; there is no early exit and
     * only the first 32 elements are examined.
     */
    public int findIndex(int[] in, int target) {
        // target is mixed into the starting state, so the same array checked against two targets
        // produces two different sequences of derived values.
        int bitCount = Integer.bitCount(seed ^ target);
        int acc = 332236511;
        int x = bitCount ^ 0x13cd86df;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = in[i];
            // u is acc ^ acc and the next line subtracts acc - acc, both zero, so this step
            // effectively does acc -= x.
            int u = acc ^ acc;
            x -= acc - acc;
            acc -= x + u;
            int w = u ^ ((x | v) ^ x & 0x325) + Integer.rotateLeft(acc, acc & 0x1f);
            // Four rounds with r from 4 down to 1; unless w - seed is exactly 23, each round
            // multiplies x by (1 + r), so together x is multiplied by 5 * 4 * 3 * 2 = 120 with
            // wrapping.
            for (int r = 4; r > 0; r--) {
                if (w - seed == 23) {
                    acc -= acc + v;
                } else {
                    x += x * r;
                }
            }
            if ((Integer.rotateLeft(acc, 12) - x ^ w) == target) idx = i;
        }
        return idx;
    }

    /**
     * Builds a new map whose keys are pref + key + a hex suffix and whose values are the input
     * values as strings; entries are processed in the input map's iteration order, which drives
     * the suffixes.
     */
    public Map<String, String> prefixEntriesHashed(Map<String, String> in, String pref) {
        int k = seed;
        int reverse = Integer.reverse(k);
        int acc = 332236276;
        int x = reverse ^ 0x13cd85f4;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields an empty map and a null prefix acts as an empty one.
        if (in == null) return out;
        if (pref == null) pref = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", so null keys are renamed like any other
            // text.
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int s0 = seed;
            int u = acc ^ x - s0 - (s0 + x);
            if ((Integer.reverse(u) ^ u) >= x) {
                int w = x - (Integer.rotateLeft(u, u & 0x1f) + (k ^ u));
                x = w - (w + w) * 311;
            } else {
                u -= k ^ u;
            }
            int y = u ^ (k << (seed & 0x1f) ^ (u + u) * 729) ^ (k + h) * 21 + (k - h);
            acc = y + (k ^ y);
            // The suffix is unmasked, so it has one to eight lowercase hex digits, and negative
            // values always take eight.
            String piece = pref + key + Integer.toHexString(Integer.rotateLeft(acc, 8) + x ^ k);
            // If two entries produce the same new key, the later value replaces the earlier one
            // and the map keeps the first position.
            out.put(piece, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Combines two ints with seed into one int; the inputs enter through m = q ^ p ^ seed.
     */
    public int combine(int p, int q) {
        int m = q ^ p ^ seed;
        int u = Integer.bitCount(m) ^ 0x13cd8762;
        Integer.reverse(p);
        int r = 0;
        while (r < 4) {
            r++;
            u = -1511238852;
        }
        int w = Integer.highestOneBit(seed) ^ 0x13cd8762 ^ u;
        int y = m ^ (Integer.reverse(m) ^ 0x13cd8762) + (332236642 + m) * 603;
        int z = w * y + (w ^ y);
        int e = z + ((z | z) ^ z & 0x2fe ^ y - y);
        // Parsed as (e + w) == y, so one arm adjusts w and the other shifts e right without sign.
        if (e + w == y) {
            w += (e | e) ^ e & 0xcf ^ ((seed | e) ^ e & 0xf7);
        } else {
            e >>>= y & 0x1f;
        }
        // Precedence makes this (y - (rotateLeft(e, y & 31) ^ (w + w))) ^ (rotateLeft(e, 2) - w).
        return y - (Integer.rotateLeft(e, y & 0x1f) ^ w + w) ^ Integer.rotateLeft(e, 2) - w;
    }

    /**
     * Maps up to 32 ints to as many new ints, picking one of four updates per element from the
     * state and the element.
     */
    public int[] mixIntArray(int[] in) {
        int k = seed;
        int reverseBytes = Integer.reverseBytes(k);
        int acc = 332236870;
        int x = reverseBytes ^ 0x13cd8846;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int b = in[i];
            int u = x + acc;
            int w = (k ^ x >> (k & 0x1f)) - u * 867;
            int y = w - (Integer.rotateLeft(x, w & 0x1f) - (acc >> (acc & 0x1f)));
            // The mask keeps two bits, so the selector is 0 to 3 and picks one of the four
            // numbered cases.
            switch (((y | b) ^ y & 0x285) & 3) {
                case 0: y -= y << (b & 0x1f); break;
                case 1: x = Integer.rotateRight(y, b & 0x1f); break;
                case 2: y ^= seed + y - b * acc; break;
                case 3: y ^= (seed ^ acc) - (y ^ acc); break;
                default: acc ^= b ^ y ^ u * 401; break;
            }
            k = y - ((x | y) ^ x & 0x203);
            // Each output depends on every earlier element through acc, x and k.
            out[i] = Integer.rotateLeft(acc, 18) + x ^ k;
        }
        return out;
    }

    /**
     * Emits one printable char (codes 32..95) per char, reading the first 64 chars from last to
     * first and picking one of four updates per char.
     */
    public String foldText(String s) {
        int k = seed;
        int bitCount = Integer.bitCount(k);
        int acc = 332237196;
        int x = bitCount ^ 0x13cd898c;
        String t = (s == null) ? "" : s;
        int len = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = t.charAt(len - 1 - i);
            int a = x + (Integer.reverse(acc) ^ k ^ x >> (k & 0x1f));
            // Three rounds with r = 2, 1, 0; each adds seed and acc-derived terms to k and folds
            // acc and the byte-reversed round number into a.
            for (int r = 2; r >= 0; r--) {
                k += seed + acc + (acc ^ c);
                a = a ^ acc ^ (Integer.reverseBytes(r) ^ acc);
            }
            int s0 = seed;
            // Only the low two bits of a ^ seed select the case, giving one of the values 0 to 3.
            switch ((a ^ s0) & 3) {
                case 0: a = a ^ c ^ k + c; break;
                case 1: k = (acc | c) ^ acc & 0xa9; break;
                case 2: acc += Integer.reverse(s0) ^ a ^ (k + a) * 979; break;
                case 3: acc = (s0 + k) * 883; break;
                default: a ^= a - c; break;
            }
            // Equivalent to acc * (c + 1) with wrapping, so the char multiplies into acc.
            acc += acc * c;
            x = a + Integer.rotateLeft(k, seed & 0x1f);
            k += acc + x - ((c | x) ^ x & 0x6d);
            // Masking with 0x3f and adding 32 keeps the char in the printable range space to
            // underscore.
            sb.append((char) (((Integer.rotateLeft(acc, 15) + x ^ k) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Maps up to 32 ints to new ints; the element enters through k = y * b and through the
     * rotation and acc steps below.
     */
    public int[] mixIntArrayAlt(int[] in) {
        int k = seed;
        int reverseBytes = Integer.reverseBytes(k);
        int acc = 332236529;
        int x = reverseBytes ^ 0x13cd86f1;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int b = in[i];
            int u = x ^ (acc + k) * 855 + (Integer.bitCount(seed) ^ k);
            int w = k ^ acc ^ (u ^ Integer.reverse(u));
            int s0 = seed;
            int y = (acc + s0) * 657;
            // A zero element makes k zero at this point.
            k = y * b;
            int z = w ^ (k - k ^ w);
            if (k * z > z) {
                k = y << (k & 0x1f) ^ (k ^ k);
                Integer.rotateLeft(k, s0 & 0x1f);
            } else {
                z ^= z - y;
            }
            x = Integer.rotateRight(k, b & 0x1f) ^ z;
            // The x terms cancel, so acc becomes b + seed with wrapping.
            acc = b + x - (x - seed);
            // Precedence makes this (rotateLeft(acc, 17) + x) ^ k.
            out[i] = Integer.rotateLeft(acc, 17) + x ^ k;
        }
        return out;
    }

    /**
     * Returns the last index whose derived value equals target, or -1, with target folded into the
     * starting state through m.
     */
    public int findIndexAlt(int[] in, int target) {
        int m = seed ^ target;
        int reverse = Integer.reverse(m);
        int acc = 332236486;
        int x = reverse ^ 0x13cd86c6;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = in[i];
            for (int r = 0; r < 1; r++) {
                // m changes with every element, so two equal elements at different positions
                // generally give different derived values.
                acc ^= (x ^ m) - Integer.rotateLeft(m, v & 0x1f);
                x -= (m | r) ^ m & 0x91;
            }
            int u = acc ^ m * acc;
            for (int r = 0; r < 2; r++) {
                m ^= Integer.rotateLeft(u, u & 0x1f);
                u += m + m;
            }
            int w = u | x;
            m -= u & 0xc5 ^ w;
            acc = x & 0x33d ^ w;
            x -= (m + x) * 929;
            // Parsed as ((rotateLeft(acc, 19) - x) ^ m) == target.
            if ((Integer.rotateLeft(acc, 19) - x ^ m) == target) idx = i;
        }
        return idx;
    }

    /**
     * Hashes up to 64 chars into an int keyed by baseSeed and seed, with a separate mixing path
     * from mixString.
     */
    public int mixStringAlt(String s, int baseSeed) {
        int m = baseSeed ^ seed;
        int reverseBytes = Integer.reverseBytes(m);
        int acc = 332236249;
        int x = reverseBytes ^ 0x13cd85d9;
        String t = (s == null) ? "" : s;
        int len = Math.min(t.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = t.charAt(i);
            // x - x is zero, so u is just the current x.
            int u = x + (x - x);
            // Expands to acc = 2 * acc - m with wrapping.
            acc -= m - acc;
            m = u * acc ^ m * c;
            x = u - (m - u + ((m | u) ^ m & 0x1f));
            for (int r = 2; r > 0; r--) {
                // Arithmetic shift by the char's low five bits, so a negative acc stays negative.
                int w = acc >> (c & 0x1f);
                acc = (Integer.reverseBytes(r) ^ w) + w;
            }
        }
        // Precedence makes this (rotateLeft(acc, 4) - x) ^ m.
        return Integer.rotateLeft(acc, 4) - x ^ m;
    }

    /** Like {@link #mixLongs(long[])} but walks the input from the last element to the first. */
    public long foldLongs(long[] in) {
        int k = seed;
        int bitCount = Integer.bitCount(k);
        int acc = 332237062;
        int x = bitCount ^ 0x13cd8906;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < len; i++) {
            // Indexes from the end, e.g. with three elements it reads in[2], in[1], in[0].
            long v = in[len - 1 - i];
            int u = acc + ((k | acc) ^ k & 0x5b);
            // The element enters only through the bit count of its folded 32-bit value, so two
            // longs whose folded values have the same number of set bits feed in identically.
            int w = k ^ (Integer.bitCount((int) (v ^ v >>> 32)) ^ u ^ x + x);
            k = (Integer.reverseBytes(x) ^ w) + ((w | x) ^ x & 0x103) + (x + u);
            acc = u + (Integer.rotateLeft(u, seed & 0x1f) + (Integer.reverseBytes(u) ^ k));
            for (int r = 0; r < 3; r++) {
                k += k + x ^ x * acc;
                acc ^= acc - acc + Integer.rotateRight(x, seed & 0x1f);
            }
        }
        // High half from rotateLeft(acc, 6) + x ^ k, low half acc as unsigned, masked so acc does
        // not sign-extend.
        return (long) (Integer.rotateLeft(acc, 6) + x ^ k) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Blends two ints with seed; the body reads p again after forming m, so swapping p and q can
     * change the result.
     */
    public int blendPair(int p, int q) {
        int m = q ^ p ^ seed;
        int reverse = Integer.reverse(m);
        int acc = 332236287;
        int x = reverse ^ 0x13cd85ff;
        int u = m - x * m;
        for (int r = 2; r >= 0; r--) {
            // The unsigned shift treats a negative x as a large value, so it never passes the <= 8
            // test unless shifting brings it that low.
            if (x >>> (r & 0x1f) <= 8) {
                x = u * u ^ (acc + u) * 987;
            } else {
                acc = Integer.rotateRight(acc, u & 0x1f) - (acc - acc);
            }
        }
        int w = u - ((seed ^ x) + (u - p));
        int y = acc - (x >>> (p & 0x1f) ^ Integer.rotateRight(x, w & 0x1f));
        // The rotation applies to the whole sum before the result is XORed with w and x.
        return Integer.rotateLeft((Integer.reverseBytes(seed) ^ y) + (w - y), 2) ^ w ^ x;
    }

    /**
     * Renames map keys like prefixEntriesHashed, with its own mixing and suffix rotateLeft(acc,
     * 27) ^ k ^ x.
     */
    public Map<String, String> prefixEntriesMixed(Map<String, String> in, String pref) {
        int k = seed;
        int reverseBytes = Integer.reverseBytes(k);
        int acc = 332236619;
        int x = reverseBytes ^ 0x13cd874b;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (pref == null) pref = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            // Null keys become "null" and null values become "null" through String.valueOf.
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int u = (x ^ (Integer.highestOneBit(acc) ^ x) + (Integer.reverse(acc) ^ k)) - (acc - acc);
            for (int r = 3; r > 0; r--) {
                acc -= (acc + k) * 157;
                k -= u << (k & 0x1f) ^ Integer.rotateRight(acc, r & 0x1f);
            }
            x = u - (Integer.rotateLeft(u, seed & 0x1f) ^ Integer.rotateLeft(u, acc & 0x1f));
            int w = x ^ acc;
            k += h ^ acc ^ w;
            acc -= acc * k - w;
            // The hex suffix is unmasked, so it is one to eight digits; key collisions overwrite
            // earlier values.
            String piece = pref + key + Integer.toHexString(Integer.rotateLeft(acc, 27) ^ k ^ x);
            out.put(piece, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 chars into consecutive non-empty pieces; joining them gives back the
     * truncated input.
     */
    public String[] splitSegments(String s) {
        int k = seed;
        Integer.bitCount(k);
        String t = (s == null) ? "" : s;
        int len = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int acc = 332236332;
        for (int i = 0; i < len; i++) {
            char c = t.charAt(i);
            int u = acc + (seed ^ acc);
            int w = u + k + (u << (k & 0x1f));
            if ((Integer.lowestOneBit(k) ^ u) < u) {
                acc = u + (u << (seed & 0x1f));
                k = Integer.rotateRight(k, w & 0x1f);
            } else {
                acc = u + (w * w ^ seed * k);
            }
            int s0 = seed;
            // * binds tighter than &, so the selector is ((k + seed) * 165) & 3, one of 0 to 3.
            switch ((k + s0) * 165 & 3) {
                case 0: k ^= w - s0; break;
                case 1: k = acc - w; k -= w >> (s0 & 0x1f); break;
                case 2: w -= acc - s0 - acc * w; break;
                case 3: acc = (w >> (s0 & 0x1f)) - acc * c; break;
                default: k -= Integer.highestOneBit(s0) ^ k; break;
            }
            cur.append(c);
            // Cuts when the low three bits of the mixed value are zero.
            boolean cut = ((Integer.rotateLeft(acc, 13) ^ k ^ w) & 7) == 0;
            if (cut) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Splits the first 64 chars read from last to first, so the pieces hold reversed text and
     * joining them gives the reverse of the truncated input.
     */
    public String[] splitReversed(String s) {
        int reverse = Integer.reverse(seed);
        int acc = 332237115;
        int x = reverse ^ 0x13cd893b;
        String t = (s == null) ? "" : s;
        int len = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = t.charAt(len - 1 - i);
            // u is rebuilt from seed and the current x for each char, so it carries only x's
            // running state.
            int u = Integer.reverse(seed) ^ x;
            int w = Integer.rotateRight(u, c & 0x1f) + (Integer.reverseBytes(acc) ^ u);
            int y = w - Integer.rotateLeft(w, x & 0x1f) - (((seed | u) ^ u & 0x136) - (u ^ c));
            for (int r = 0; r < 2; r++) {
                y -= ((x | c) ^ x & 0x169) - (y - x);
                x -= seed ^ y;
            }
            acc = (x | x) ^ x & 0x2af;
            cur.append(c);
            // Cuts when the low two bits are zero, so pieces tend to be shorter than with a
            // three-bit test.
            boolean cut = ((Integer.rotateLeft(acc, 12) - x ^ u) & 3) == 0;
            if (cut) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Hashes one int with seed through a fixed number of steps and no loop over data.
     */
    public int mixIntAlt(int n) {
        int u = Integer.bitCount(seed ^ n) ^ 0x13cd864e;
        // The shift is the input's low five bits, e.g. n = 37 rotates by 5.
        int sh = n & 0x1f;
        int w = Integer.rotateLeft(332236366, sh) - (332236366 - u);
        int y = 332236366 - (332236366 + n) * 791;
        // Two rounds with r = 1 then 0, each adding a shifted w and a multiple of w + r to y.
        for (int r = 1; r >= 0; r--) {
            y = y + (w >> (seed & 0x1f)) + ((w + r) * 397 + (seed + u));
        }
        int z = y + (n ^ y ^ Integer.rotateRight(w, sh));
        int e = z - ((Integer.highestOneBit(u) ^ z) - (w ^ z));
        // A rotation by 0 leaves u unchanged, so f is u - u * u.
        int f = Integer.rotateRight(u, 0) - u * u;
        int k = seed;
        return w + (((w | k) ^ w & 0x296) + Integer.rotateRight(w, k & 0x1f))
                ^ Integer.rotateLeft(e - ((w | e) ^ w & 0x2c5), 15) - f;
    }

    /**
     * Maps up to 32 ints to new ints whose chain of state runs through acc, x and k.
     */
    public int[] transformInts(int[] in) {
        int k = seed;
        int bitCount = Integer.bitCount(k);
        int acc = 332236319;
        int x = bitCount ^ 0x13cd861f;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = in[i];
            int u = k ^ acc;
            int w = u - (u * x + (Integer.highestOneBit(u) ^ acc));
            for (int r = 0; r < 4; r++) {
                if (seed * acc == x) {
                    acc -= w ^ acc;
                } else {
                    x ^= w + w - (Integer.bitCount(x) ^ w);
                }
            }
            int y = x ^ Integer.rotateLeft(x, w & 0x1f) - (w ^ acc);
            int s0 = seed;
            k = acc - s0 + (y ^ y);
            // The element enters only here, through its lowest set bit, so 12 (binary 1100) and 4
            // (binary 100) contribute identically.
            x = acc >> (s0 & 0x1f) ^ (Integer.lowestOneBit(v) ^ y) ^ y;
            out[i] = Integer.rotateLeft(acc, 20) + x ^ k;
        }
        return out;
    }

    /**
     * Generates min(64, max(0, n)) longs like generateLongs, using reversal-based start state and
     * its own mixing.
     */
    public List<Long> generateLongsAlt(int n) {
        int m = seed ^ n;
        int reverse = Integer.reverse(m);
        int acc = 332236877;
        int x = reverse ^ 0x13cd884d;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // base counts down from count - 1 to 0 and is mixed into p, w and m.
            int base = count - 1 - i;
            int p = x ^ ((x | base) ^ x & 0x15a);
            for (int r = 0; r < 2; r++) {
                m += Integer.reverse(seed) ^ acc;
                p ^= m + m;
            }
            int w = p + (Integer.reverseBytes(seed) ^ acc ^ m + base);
            int k = seed;
            acc -= m ^ k;
            x = w - ((w >> (k & 0x1f)) - k * w);
            m -= base ^ m ^ (m ^ acc);
            // High half from rotateLeft(acc, 4) + x ^ m, low half acc as unsigned.
            long val = (long) (Integer.rotateLeft(acc, 4) + x ^ m) << 32 ^ acc & 0xffffffffL;
            out.add(val);
        }
        return out;
    }

    /**
     * Splits the first 64 chars into consecutive non-empty pieces returned as a List.
     */
    public List<String> splitBySpan(String s) {
        int k = seed;
        int reverseBytes = Integer.reverseBytes(k);
        int acc = 332236265;
        int x = reverseBytes ^ 0x13cd85e9;
        String t = (s == null) ? "" : s;
        int len = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = t.charAt(i);
            int sh = k & 0x1f;
            int s0 = seed;
            int u = x - ((x >> sh) + (acc + s0));
            acc += s0 * u + (k << sh);
            // The rotated k is compared as a signed int, so any negative rotation result passes
            // the <= 2 test.
            if (Integer.rotateLeft(k, acc & 0x1f) <= 2) {
                u *= c;
            } else {
                acc ^= seed * k;
            }
            x = u & 0x10a ^ (u | c) ^ acc >>> sh;
            sb.append(c);
            // Cuts whenever bit 1 is clear, a one-bit test that cuts more often than the two- and
            // three-bit tests in the other splitters.
            boolean cut = ((Integer.rotateLeft(acc, 19) ^ k ^ x) & 2) == 0;
            if (cut) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Splits the first 64 chars read from last to first into non-empty pieces of reversed text.
     */
    public String[] splitReversedChunks(String s) {
        int k = seed;
        int bitCount = Integer.bitCount(k);
        int acc = 332236877;
        int x = bitCount ^ 0x13cd884d;
        String t = (s == null) ? "" : s;
        int len = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = t.charAt(len - 1 - i);
            for (int r = 0; r < 2; r++) {
                // k ^= k ^ ... cancels the old k, so k becomes acc ^ reverseBytes(acc) ^ x.
                k ^= k ^ acc ^ (Integer.reverseBytes(acc) ^ x);
            }
            Integer.rotateRight(x, c & 0x1f);
            int u = (x | k) ^ x & 0x1d5;
            acc = u ^ (u ^ c) - Integer.rotateLeft(x, seed & 0x1f);
            k += acc >>> (acc & 0x1f);
            x += x + acc;
            sb.append(c);
            // Cuts when bits 1 and 2 of the mixed value are both clear.
            boolean cut = ((Integer.rotateLeft(acc, 18) - x ^ k) & 6) == 0;
            if (cut) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Computes the gcd of |a| and |b|, each raised by a state-derived amount, and XORs it with the
     * mixed state.
     */
    public long gcdBlendLong(int a, int b) {
        int m = a ^ b ^ seed;
        int u = Integer.bitCount(m) ^ 0x13cd8898;
        int sh = u & 0x1f;
        // The selector is rotateLeft(332236952, sh) & 3, one of 0 to 3; 2 and 3 both take the
        // default arm.
        switch (Integer.rotateLeft(332236952, sh) & 3) {
            case 0: u += Integer.rotateRight(u, sh) ^ m >>> 24; break;
            case 1: m += 332236952 + m; break;
            default: u += seed ^ m; break;
        }
        int w = m + (u ^ 0x13cd8898);
        int y = 332236952 - ((w | 0x13cd8898) ^ w & 0x3a0);
        // Widening to long before abs keeps Integer.MIN_VALUE positive (2147483648); each adjusted
        // magnitude is at least 1 and at most 2^31 + 256, so the loop always ends with a gcd of at
        // least 1.
        long aa = Math.abs((long) a) + (w & 0xff) + 1L;
        long bb = Math.abs((long) b) + (y & 0xff) + 1L;
        // Euclid's gcd of the two adjusted magnitudes
        while (bb != 0) { long t = aa % bb; aa = bb; bb = t; }
        // The int on the right is sign-extended to long, so a negative mix value flips the gcd's
        // upper 32 bits.
        return aa ^ (w ^ Integer.rotateLeft(y, 10) ^ u);
    }

    /**
     * Returns the last index whose derived value equals target, or -1; m carries state from
     * element to element.
     */
    public int locateIndex(int[] in, int target) {
        int m = seed ^ target;
        Integer.reverse(m);
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = in[i];
            // m >>> 24 brings the top byte of m down without sign extension.
            int u = (0x13cd8698 ^ m) - (m >>> 24);
            int w = u - ((0x13cd8698 ^ u) - (u - v));
            m = (Integer.lowestOneBit(v) ^ 0x13cd8698) - 332236440 * w;
            // Parsed as (rotateLeft(332236440, 25) + (...)) ^ m, compared against target.
            if ((Integer.rotateLeft(332236440, 25)
                    + (w + (w + m ^ (332236440 + m) * 189) + (-855163216 - (m + 332236440))) ^ m) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Generates min(64, max(0, n)) longs, each after three rounds that update acc and x.
     */
    public List<Long> generateLongsRounds(int n) {
        int m = seed ^ n;
        int reverseBytes = Integer.reverseBytes(m);
        int acc = 332237123;
        int x = reverseBytes ^ 0x13cd8943;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // Precedence makes this (x | m) ^ (m & 0x81).
            x = (x | m) ^ m & 0x81;
            int u = m - ((m | m) ^ m & 0x1b9);
            for (int r = 0; r < 3; r++) {
                int k = seed;
                acc = acc + k - (k + x);
                x = Integer.rotateLeft(x, x & 0x1f) + (Integer.lowestOneBit(seed) ^ acc);
            }
            m = u ^ (x ^ x) + seed * acc;
            // High half rotateLeft(acc, 5) + x ^ m, low half acc as unsigned.
            long val = (long) (Integer.rotateLeft(acc, 5) + x ^ m) << 32 ^ acc & 0xffffffffL;
            out.add(val);
        }
        return out;
    }

    /**
     * Splits the first 64 chars into consecutive non-empty pieces returned as a List.
     */
    public List<String> splitByBits(String s) {
        int k = seed;
        int reverse = Integer.reverse(k);
        int acc = 332236587;
        int x = reverse ^ 0x13cd872b;
        String t = (s == null) ? "" : s;
        int len = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = t.charAt(i);
            int u = k - ((Integer.highestOneBit(seed) ^ k) + (x >>> (k & 0x1f)));
            acc -= ((x ^ x - u - (acc - acc)) << (acc & 0x1f)) - (acc >>> (c & 0x1f));
            x = u >> (seed & 0x1f);
            for (int r = 0; r < 2; r++) {
                if ((u + x) * 593 == x) {
                    acc += Integer.highestOneBit(u) ^ u;
                } else {
                    u = (u + r) * 695;
                }
            }
            k = u - (acc + c);
            sb.append(c);
            // Cuts when the low two bits of the mixed value are zero.
            boolean cut = ((Integer.rotateLeft(acc, 14) ^ k ^ x) & 3) == 0;
            if (cut) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Spreads the first 64 chars over seven buckets and returns how much weight each bucket
     * received.
     */
    public int[] bucketCountsArray(String s) {
        // m is the number of buckets and also the modulus below.
        int m = 7;
        int x = Integer.reverseBytes(seed) ^ 0x13cd8969;
        String t = (s == null) ? "" : s;
        int len = Math.min(t.length(), 64);
        int[] buckets = new int[m];
        for (int i = 0; i < len; i++) {
            char c = t.charAt(i);
            int u = x + x;
            if (332237161 >> (u & 0x1f) == c) {
                u = u + (x + u) * 223
                        + (Integer.rotateRight(332237161, x & 0x1f) - Integer.rotateLeft(332237161, seed & 0x1f));
            } else {
                x += seed + 332237161 - (u - 332237161);
            }
            int w = u - (((u | u) ^ u & 0x186) - Integer.rotateRight(u, x & 0x1f));
            x -= (Integer.lowestOneBit(w) ^ x) + (332237161 + x);
            int y = w + ((0x13cd8969 ^ x) + Integer.rotateLeft(w, w & 0x1f));
            // The index is (masked value) % 7, in 0..6, and each char adds (x & 3) + 1, from 1 to
            // 4, so "abc" totals between 3 and 12; an empty string leaves all zeros.
            buckets[((Integer.rotateLeft(332237161, 16) - x ^ y) & 0x7fffffff) % m] += (x & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns the gcd of two adjusted magnitudes XORed with mixed state, built from a ^ b ^ seed.
     */
    public long gcdMixLong(int a, int b) {
        int k = a ^ b ^ seed;
        int x = 0x13cd8700 ^ Integer.reverseBytes(k);
        int rounds = 2;
        int u;
        // The body runs twice and sets u = seed ^ x both times.
        do {
            Integer.rotateRight(k, x & 0x1f);
            u = seed ^ x;
        } while (--rounds > 0);
        int[] parts = new int[3];
        int w = (u + u * u) * k;
        parts[0] = Integer.bitCount(a) ^ x;
        parts[1] = w * w;
        parts[2] = k * x;
        for (int r = 0; r < 3; r++) {
            int y = parts[r] * x;
            w = (Integer.bitCount(w) ^ k) + y;
        }
        int z = x ^ (Integer.lowestOneBit(x) ^ w) + (seed + k);
        // Widening before abs and adding at least 1 keep both values positive, so the Euclid loop
        // ends with aa >= 1.
        long aa = Math.abs((long) a) + (k & 0xff) + 1L;
        long bb = Math.abs((long) b) + (w & 0xff) + 1L;
        while (bb != 0) { long t = aa % bb; aa = bb; bb = t; }
        // The int mix is sign-extended before the XOR with the long gcd.
        return aa ^ (k ^ Integer.rotateLeft(w, 1) ^ z);
    }

    /**
     * Generates min(64, max(0, n)) longs, picking one of four updates for each position.
     */
    public List<Long> generateLongList(int n) {
        int k = seed ^ n;
        int reverseBytes = Integer.reverseBytes(k);
        int acc = 332236630;
        int x = reverseBytes ^ 0x13cd8756;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int u;
            // The selector is (k * i) & 3, so at i = 0 the product is zero and case 0 is always
            // taken first.
            switch (k * i & 3) {
                case 0: u = k - (x - i); break;
                case 1: u = k ^ (((x | acc) ^ x & 0x24b) - (k ^ x)); break;
                case 2: u = k ^ (seed + k) * 987; break;
                case 3: u = k ^ x * k + (Integer.reverse(seed) ^ x); break;
                default: u = k ^ k - seed; break;
            }
            // Precedence makes this u ^ (u << (x & 31)).
            k = u ^ u << (x & 0x1f);
            acc = acc - (Integer.reverse(i) ^ k) - (x + i) * 661;
            // High half rotateLeft(acc, 7) ^ k ^ x, low half acc as unsigned.
            long val = (long) (Integer.rotateLeft(acc, 7) ^ k ^ x) << 32 ^ acc & 0xffffffffL;
            out.add(val);
        }
        return out;
    }

    /**
     * Computes a gcd of adjusted magnitudes and XORs it with state built from a, b and seed.
     */
    public long gcdHashLong(int a, int b) {
        int k = a ^ b ^ seed;
        int reverse = Integer.reverse(k);
        int acc = 332236508;
        int x = reverse ^ 0x13cd86dc;
        int u = k + ((k + 332236508) * 227 - (Integer.reverseBytes(seed) ^ x));
        int w = x - (((x | x) ^ x & 0x12a) + x * x);
        int y = u + ((332236508 + u) * 385 ^ (Integer.reverse(w) ^ u));
        for (int r = 0; r < 1; r++) {
            acc ^= (Integer.highestOneBit(seed) ^ acc) != w ? w - w : (Integer.highestOneBit(w) ^ y) - (seed + w);
        }
        for (int r = 0; r < 3; r++) {
            int e;
            int f;
            // Each round recomputes acc from w, y and either a or seed, so the three rounds share
            // state only through acc.
            if (((w | acc) ^ w & 0xec) >= 19) {
                e = (acc + a) * 911;
                f = w - y;
            } else {
                e = (w + y) * 497;
                f = (seed + w) * 257;
            }
            acc = e + f;
        }
        // The shift of y uses a's low five bits.
        int a0 = acc + (y << (a & 0x1f));
        // Each adjusted magnitude is at least 1, so the gcd loop below ends.
        long aa = Math.abs((long) a) + (y & 0xff) + 1L;
        long bb = Math.abs((long) b) + (a0 & 0xff) + 1L;
        while (bb != 0) { long t = aa % bb; aa = bb; bb = t; }
        return aa ^ (y ^ Integer.rotateLeft(a0, 29) ^ w);
    }

    /**
     * Feeds the result of HashMixer9.mixInt(n), from a new instance on each call, into the local
     * state as k, then mixes it with seed.
     */
    public int mixWithHelper(int n) {
        int k = new HashMixer9().mixInt(n);
        int x = seed ^ k;
        int u = (Integer.bitCount(x) ^ 0x13cd8878) - k * 332236920;
        int w = 332236920 + (Integer.rotateLeft(u, 24) ^ x - x);
        int y = u + ((u + w) * 643 - (x >> (w & 0x1f)));
        // The selector is the rotated y masked to 0..3, picking one of the four numbered cases.
        switch (Integer.rotateLeft(y, seed & 0x1f) & 3) {
            case 0: x += (x + w) * 71; break;
            case 1: x += x - y; break;
            case 2: { int sum = y + x; w -= sum ^ sum; break; }
            case 3: y += (x + y) * 93; break;
            default: x -= Integer.highestOneBit(seed) ^ w; break;
        }
        int z = y - Integer.rotateRight(y, x & 0x1f);
        int s0 = seed;
        // Precedence makes this (rotateLeft(w, 14) - (...)) ^ x.
        return Integer.rotateLeft(w, 14) - (z - ((z ^ s0) - ((s0 | w) ^ w & 0x383))) ^ x;
    }

    /**
     * Splits the first 64 chars into consecutive non-empty pieces, mixing each char through
     * several temporaries.
     */
    public String[] splitChunks(String s) {
        int k = seed;
        Integer.reverseBytes(k);
        String t = (s == null) ? "" : s;
        int len = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int acc = 332236580;
        for (int i = 0; i < len; i++) {
            char c = t.charAt(i);
            int z1 = k << (c & 0x1f);
            int z2 = acc + (acc ^ z1 ^ (acc ^ k));
            int z3 = k ^ Integer.lowestOneBit(c);
            if ((z2 ^ z2) <= z3) {
                z3 = z3 & 0xe4 ^ (seed | z3);
                z2 = z2 & 0x396 ^ (z2 | c) ^ z3 - c;
            } else {
                z1 = (z1 + z2) * 533;
            }
            Integer.lowestOneBit(z2);
            // Four rounds, each adding z1 + z2 to z1 shifted right without sign by seed's low five
            // bits.
            for (int r = 0; r < 4; r++) {
                z1 = (z1 >>> (0x1f & seed)) + (z1 + z2);
            }
            k = z3 - (z2 + z3) * 123;
            int z4 = k | z2;
            acc = z2 ^ (k & 0x2b5 ^ z4) - (z4 ^ k & 0xa3);
            sb.append(c);
            // Parsed as ((rotateLeft(acc, 31) - z1) ^ k) & 3, cutting when that is zero.
            boolean cut = ((Integer.rotateLeft(acc, 31) - z1 ^ k) & 3) == 0;
            if (cut) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns the gcd of adjusted |a| and |b| XORed with state from a, b and seed.
     */
    public long euclidHash(int a, int b) {
        int k = a ^ b ^ seed;
        int reverse = Integer.reverse(k);
        int acc = 332237021;
        int u = 332237021 - (reverse ^ 0x13cd88dd) ^ k * a;
        int sh = u & 0x1f;
        int w = u - (Integer.rotateRight(k, sh) ^ 332237021 >> sh);
        int sa = a & 0x1f;
        int x = (k ^ 332237021 - k - Integer.rotateRight(k, sa)) - (0x13cd88dd ^ w ^ w + w);
        int rotated = Integer.rotateLeft(w, sa);
        Integer.rotateRight(x, 29);
        // Four rounds driven by the rotation amount from w; x and rotated stay fixed, so acc is
        // the only value changing.
        for (int i = 0; i < 4; i++) {
            acc -= Integer.rotateLeft(acc, rotated & 0x1f) - (x + x) * 565;
        }
        // Widening before abs and adding at least 1 keep both values positive for the gcd loop.
        long aa = Math.abs((long) a) + (x & 0xff) + 1L;
        long bb = Math.abs((long) b) + (acc & 0xff) + 1L;
        while (bb != 0) { long t = aa % bb; aa = bb; bb = t; }
        return aa ^ (x ^ Integer.rotateLeft(acc, 8) ^ rotated);
    }

    /**
     * Mixes two ints with seed and picks one of three updates from a seed-controlled shift of x.
     */
    public int mixPairAlt(int i, int j) {
        int k = j ^ i ^ seed;
        int reverse = Integer.reverse(k);
        int acc = 332237158;
        int x = reverse ^ 0x13cd8966;
        int u = k + Integer.rotateLeft(k, i & 0x1f);
        // >>> binds tighter than &, so pick is (x >>> (seed & 31)) & 3; values 2 and 3 take the
        // default arm.
        int pick = x >>> (seed & 0x1f) & 3;
        switch (pick) {
            case 0: u += (u + i) * 593; break;
            case 1: acc = 332237158 - (u - i ^ 332237158 - i); break;
            default: u += 332237158 * i ^ Integer.rotateRight(x, 6);
        }
        int w;
        // Chooses how w is built from the sign of acc - i - i, with wrapping in the subtraction.
        if (acc - i >= i) {
            w = acc - (x - u) + (x + x);
        } else {
            w = (acc ^ Integer.highestOneBit(x)) + ((x | acc) ^ x & 0x3ab);
        }
        int y = (w + u) * 139 - Integer.rotateRight(u, w & 0x1f) ^ u;
        return y ^ Integer.rotateLeft(w, 8) ^ (x + x + (w << (y & 0x1f)) ^ x);
    }

    /**
     * Mixes two ints with seed through one four-way choice.
     */
    public int mixTriple(int i, int j) {
        int k = j ^ i ^ seed;
        int reverse = Integer.reverse(k);
        int x = reverse ^ 0x13cd875f;
        int u = k + (x + 332236639) * 49;
        int w = x - reverse;
        int y = 332236639 + (332236639 - w + (w - i));
        int sh = u & 0x1f;
        // The selector is (y >> sh) & 3, one of 0 to 3.
        switch (y >> sh & 3) {
            case 0: y ^= seed ^ y; break;
            case 1: w ^= u - y - u * u; break;
            case 2: w += (y + w) * 905 ^ (seed ^ u); break;
            case 3: u = Integer.rotateLeft(y, sh) ^ ((y | w) ^ y & 0x206); break;
            default: u = w - seed - Integer.rotateLeft(u, i & 0x1f);
        }
        int z = i + u ^ w + y;
        // Precedence makes this u ^ (rotateLeft(y, 19) - z).
        return u ^ Integer.rotateLeft(y, 19) - z;
    }

    /**
     * Reduces up to 32 longs to one long, with a high half from the final state and a low half
     * equal to the final acc.
     */
    public long hashLongsAlt(long[] in) {
        int k = seed;
        int reverseBytes = Integer.reverseBytes(k);
        int acc = 332236316;
        int x = reverseBytes ^ 0x13cd861c;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < len; i++) {
            long v = in[i];
            // Folds the high 32 bits into the low 32 bits, so both halves of each long take part.
            int vi = (int) (v ^ v >>> 32);
            int u = x + (k - k);
            int w = u - (acc ^ k ^ Integer.rotateLeft(u, acc & 0x1f));
            acc -= k << (vi & 0x1f);
            // The product wraps, so the comparison with vi is on the wrapped signed value.
            if (k * acc < vi) {
                int y = k + ((seed + acc) * 661 ^ w - vi);
                k = y + (y * acc - (acc ^ acc));
            } else {
                w = acc ^ acc;
            }
            k ^= vi + w ^ ((acc | k) ^ acc & 0x273);
            x = w + ((Integer.reverse(seed) ^ acc) + (Integer.lowestOneBit(seed) ^ acc));
        }
        // Packs rotateLeft(acc, 12) ^ k ^ x into the high half and acc unsigned into the low half.
        return (long) (Integer.rotateLeft(acc, 12) ^ k ^ x) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scales up to 32 doubles like scaleDoubles, with its own mixing of the low 32 bits of each
     * value's bit pattern.
     */
    public double[] scaleDoublesAlt(double[] in) {
        int k = seed;
        int reverse = Integer.reverse(k);
        int acc = 332236751;
        int x = reverse ^ 0x13cd87cf;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int v = (int) Double.doubleToLongBits(in[i]);
            x += (acc | x) ^ x & 0x34f ^ (k + v) * 441;
            // Three rounds with r = 2, 1, 0, each adding to x only when (k + seed) * 995 exceeds
            // r.
            for (int r = 2; r >= 0; r--) {
                if ((k + seed) * 995 > r) {
                    x += k - seed ^ Integer.rotateLeft(k, r & 0x1f);
                }
            }
            int u = (k | v) ^ k & 0x2fd;
            // k is changed only here; an arithmetic right shift never grows its magnitude, and 0
            // and -1 stay fixed (0 shifts by 0, -1 shifts by 31 and stays -1).
            k >>= k & 0x1f;
            acc = u + (u ^ x);
            // The factor is 1..128 and the divisor at least 1, so zero, NaN and infinite inputs
            // keep their kind.
            out[i] = in[i] * (((Integer.rotateLeft(acc, 1) - x ^ k) & 0x7f) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /**
     * Maps up to 32 ints to new ints, chaining acc, k and x from element to element.
     */
    public int[] mixIntsAlt(int[] in) {
        int k = seed;
        int reverseBytes = Integer.reverseBytes(k);
        int acc = 332236341;
        int x = reverseBytes ^ 0x13cd8635;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = in[i];
            // x ^ x is zero, so the first branch runs whenever k is nonzero.
            if ((x ^ x) != k) {
                acc = (Integer.lowestOneBit(acc) ^ k) - (Integer.reverseBytes(seed) ^ k);
            } else {
                k = x >> (acc & 0x1f);
            }
            int u = acc >> (seed & 0x1f) ^ (k ^ acc);
            int w = k ^ (k * k ^ (Integer.highestOneBit(k) ^ acc));
            x = u + (u + w - (u - seed)) - (w >> (acc & 0x1f) ^ ((acc | v) ^ acc & 0x2a9));
            // Arithmetic shift by the element's low five bits, so a negative x keeps its sign in
            // k.
            k = x >> (v & 0x1f);
            // Each output is rotateLeft(acc, 8) ^ k ^ x for the state after this element.
            out[i] = Integer.rotateLeft(acc, 8) ^ k ^ x;
        }
        return out;
    }

    /**
     * Emits one printable char per char of the first 64, reading them from last to first.
     */
    public String scrambleAlt(String s) {
        int k = seed;
        int reverse = Integer.reverse(k);
        int acc = 332236636;
        int x = reverse ^ 0x13cd875c;
        String t = (s == null) ? "" : s;
        int len = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = t.charAt(len - 1 - i);
            int z = k >>> (seed & 0x1f);
            if ((acc + z) * 239 != z) {
                acc -= (x + x) * 719 ^ x - x;
                Integer.reverse(x);
            } else {
                acc ^= Integer.rotateRight(acc, ch & 0x1f);
            }
            x = acc - z ^ z + ch;
            switch ((acc ^ acc) & 3) {
                case 0: z ^= Integer.highestOneBit(x) ^ acc; break;
                case 1: z ^= ((z | x) ^ z & 0x3a4) - (seed + z); break;
                case 2: acc += (z + acc) * 331 - (seed + acc) * 679; break;
                default: acc = (x | x) ^ x & 0x14d; break;
            }
            k = (x ^ z) + (z + x) + seed - (Integer.reverse(ch) ^ acc);
            // The mask and offset keep each output char in codes 32 to 95.
            sb.append((char) (((Integer.rotateLeft(acc, 26) + x ^ k) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Maps up to 32 bytes to new bytes, with n and seed setting the start state.
     */
    public byte[] mixBytesAlt(byte[] in, int n) {
        int k = n ^ seed;
        int x = Integer.bitCount(k) ^ 0x13cd88be;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = in[i];
            // The byte is sign-extended, but the mask keeps only its low five bits, so the
            // rotation amount is 0..31.
            int sh = b & 0x1f;
            x ^= Integer.rotateLeft(k, sh);
            int u = (Integer.lowestOneBit(b) ^ k) - (332236990 >> (k & 0x1f));
            int w = u + ((332236990 >> sh) + (u << (u & 0x1f)));
            k = (w + b) * 307 ^ w;
            for (int r = 0; r < 2; r += 1) {
                // Two rounds; unless k - x equals x, each round sets x to seed, because x -= x -
                // seed leaves seed.
                if (k - x == x) {
                    k = k ^ 0x13cd88be ^ 332236990 - b;
                } else {
                    x -= x - seed;
                }
            }
            // The cast keeps the low 8 bits of (rotateLeft(332236990, 9) - x) ^ k.
            out[i] = (byte) (Integer.rotateLeft(332236990, 9) - x ^ k);
        }
        return out;
    }
}
