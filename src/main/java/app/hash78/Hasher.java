/*
 * Seeded, deterministic mixing routines built from xor, add, multiply, rotate, bit-reverse and
 * bit-count steps, all reading the public seed field, which no method writes. Single-value methods
 * mix their arguments and return an int or long. The array and string methods carry local state
 * (h, x, y) from element to element, so each element's mixed value depends on the ones before it.
 * They then use those values to sort, bucket, cut chunks, group, build map keys or keep a running
 * sum or xor. Most arrays are capped at 32 elements and strings at 64 characters, and null input
 * is treated as empty.
 */
package app.hash78;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash32.HashMixer2;

/**
 * Seeded mixing functions over ints, strings and arrays.
 */
public final class Hasher {

    /**
     * Mixes one int with seed through a branch, a three-round loop and a final multiply/xor step;
     * the same seed and x give the same result.
     */
    public int mixInt(int x) {
        int h = seed ^ x;
        int y = 295597124;
        int z = Integer.bitCount(h) ^ 0x119e7444;
        // Taken only when x equals z rotated left by 4, where z comes from the bit count of seed ^
        // x; otherwise z absorbs the bit-reversed x instead.
        if (Integer.rotateLeft(z, 4) == x) {
            h = z - 295597124;
            y = 295597124 + Integer.rotateLeft(z, z & 31);
        } else {
            z -= Integer.reverse(x) ^ 0x119e7444;
        }

        for (int k = 0; k < 3; k++) {
            // With wrapping int arithmetic, h - y equals h only when y is zero, so the first
            // branch needs y to have wrapped to exactly zero.
            if (h - y == h) {
                h += z + h + Integer.rotateRight(z, z & 31);
            } else {
                h -= h ^ h;
            }
        }

        // y ^ y cancels, so t is simply y ^ z; u then mixes t with h, x and seed.
        int t = y ^ y ^ (y ^ z);
        int u = t + (h & 0x18 ^ (h | x) ^ ((t | seed) ^ t & 0x398));
        // Java precedence applies: * and + bind tighter than ^, so this is an xor of four terms:
        // x*u, (seed+z)*263, the rotation of u, and z.
        return x * u ^ (seed + z) * 263 ^ Integer.rotateLeft(u, 10) ^ z;
    }

    public int mixIntPair(int a, int b) {
        // Swapping a and b gives the same starting h, but later steps use a on its own (t + a, a |
        // u), so the final result depends on argument order.
        int h = b ^ a ^ seed;
        int y = Integer.reverse(h) ^ 0x119e749e;
        int t = (y + seed) * 75;
        int u = ((0x119e749e | h) ^ 0x10) - (t + a);
        int v = a | u;

        // The low two bits of (u & 0x156) ^ v pick the update: 0 rewrites h, 1 rewrites t, and
        // both 2 and 3 fall through to the default xor into h.
        switch ((u & 0x156 ^ v) & 3) {
            case 0:
                h = t - h ^ (u ^ t);
                break;
            case 1:
                t = h * u - t * u;
                break;
            default:
                h ^= v ^ u & 0x3bb ^ u + t;
                break;
        }

        // Precedence groups this as ((t | seed) ^ (t & 0x143)) + (u - t), then xor u, because &
        // binds tighter than ^ and + tighter than both.
        int w = ((t | seed) ^ t & 0x143) + (u - t) ^ u;
        int z = h ^ (Integer.rotateLeft(h, w & 31) ^ h + t);
        return Integer.rotateLeft(w + (seed + t), 29) - t ^ z;
    }

    public int mixSingleInt(int x) {
        int h = seed ^ x;
        int y = Integer.bitCount(h) ^ 0x119e741c;
        // Only the low five bits of seed set the left shift; with the default seed 779933, 779933
        // & 31 is 29, so y is shifted left by 29.
        int t = (y + ((y << (seed & 31)) + (y - x))) * x - (295597084 + seed) * 275;
        Integer.rotateRight(t, 28);
        // lowestOneBit of the default seed 779933 is 1 because the seed is odd, so u equals t with
        // only its lowest bit flipped.
        int u = Integer.lowestOneBit(seed) ^ t;
        // The result combines the byte-reversed x with t and u, rotated left by 19, minus t, then
        // xored with h and a masked mix of t and h.
        return Integer.rotateLeft(Integer.reverseBytes(x) ^ t ^ u, 19) - t ^ (h ^ ((t | h) ^ t & 0x1fd));
    }

    public int mixOneInt(int x) {
        int h = seed ^ x;
        int y = Integer.reverse(h) ^ 0x119e75b7;
        int z = 0x119e75b7 ^ 295597495 * h;
        int w = h + (z - z);
        Integer.rotateLeft(y, seed & 31);
        // w does not change inside the loop, so each round adds seed to y and then xors in the
        // same rotation of w; precedence makes it (y + seed) ^ rotateLeft(w, w & 31).
        for (int k = 0; k < 3; k++) {
            y = y + seed ^ Integer.rotateLeft(w, w & 31);
        }

        switch (((z | z) ^ z & 0x1df) & 3) {
            case 0:
                // Read as w ^= (w >> (x & 31)) ^ ((y + z) * 621); the shift is arithmetic, so a
                // negative w shifts in one-bits.
                w ^= w >> (x & 31) ^ (y + z) * 621;
                break;

            case 1:
                z -= y;
                z += y - w;
                break;

            case 2:
                y ^= (z | y) ^ z & 0x42 ^ (z ^ z);
                break;

            default:
                z += z << (y & 31);
        }

        // Precedence gives y ^ (w - x); v and r then fold u, z, the bit-reversed x and a
        // seed-driven rotation into the result.
        int u = y ^ w - x;
        int v = z ^ u * z;
        int r = w - ((Integer.reverse(x) ^ w) + Integer.rotateRight(v, seed & 31));

        return Integer.rotateLeft(v, 31) ^ r ^ u;
    }

    public int mixIntVar(int x) {
        // Mixes x first with a freshly created HashMixer2, then works only on that mixed value, so
        // the output also depends on that class's mix.
        int mixed = new HashMixer2().mix(x);
        int h = seed ^ mixed;
        int t = (Integer.reverse(Integer.reverse(h) ^ 0x119e7449) ^ h) + (295597129 - mixed) ^ Integer.reverse(seed);
        int u = (Integer.bitCount(mixed) ^ h) + (h + t);
        Integer.rotateLeft(t, h & 31);
        // r rotates h right by the low five bits of seed (29 for the default seed); its bit count
        // and a 5-bit left rotation feed the final xor.
        int r = Integer.rotateRight(h, seed & 31);
        return u ^ (h ^ (Integer.bitCount(r) ^ r ^ u * h) ^ Integer.rotateLeft(r, 5));
    }

    /**
     * Builds one mixed value for each input position, for up to 32 positions, then insertion-sorts
     * those mixed values rather than the inputs; a null array gives an empty result.
     */
    public int[] sortInts(int[] nums, boolean descending) {
        int h = seed;
        int x = 295597291;
        int y = Integer.bitCount(h) ^ 0x119e74eb;
        int len = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = nums[i];
            int shift = y & 31;
            for (int s = 0; s < 2; s++) {
                x ^= (seed + h) * 85 ^ (Integer.lowestOneBit(x) ^ y);
            }
            int t = x ^ Integer.rotateLeft(x, x & 31);
            int u = t - (t + seed);
            int dir = Integer.rotateRight(y, seed & 31) & 3;
            switch (dir) {
                case 0:
                    u = (u + h) * 909;
                    break;
                case 1:
                    h += seed + u - (y ^ u);
                    break;
                default:
                    u -= h >> shift ^ (h + u) * 309;
                    break;
            }
            // Unsigned shift, so x becomes non-negative unless h & 31 is zero, in which case u
            // passes through unchanged.
            x = u >>> (h & 31);
            int finalVal = Integer.rotateLeft(x, 31) + y ^ h;
            out[i] = finalVal;
        }
        // insertion sort of the hashed values
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            // Strict comparisons only move elements that are strictly out of order, so equal
            // values keep their relative order; e.g. ascending [5, 2, 9] becomes [2, 5, 9] after
            // one shift at i = 1.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Reads up to the first 64 characters last-to-first (for "abc": c, b, a), mixes each into the
     * state and adds a weight to one of 12 buckets.
     */
    public int[] charHistogram(String s) {
        int h = seed;
        int x = 295597242;
        int y = Integer.bitCount(h) ^ 0x119e74ba;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[12];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);

            y ^= (x + y) * 669;

            // The rotation distance mixes h, a shift of h, and the character, then keeps only the
            // low five bits, so each character steers how far y is rotated.
            int t = x - y - Integer.rotateLeft(y, (h ^ (h >> (x & 31)) + ((y | ch) ^ y & 0x137)) & 31);
            x -= y * t ^ (x + y) * 335;

            for (int k = 0; k < 2; k++) {
                // This is a signed comparison, so negative mixed values also take the first
                // branch, not only values from 0 to 27.
                if (((x | seed) ^ x & 0x27d) < 28) {
                    y -= Integer.highestOneBit(seed) ^ y;
                } else {
                    x ^= t >> (x & 31);
                }
            }

            h = x ^ t ^ Integer.rotateLeft(y, ch & 31);

            int finalVal = Integer.rotateLeft(x, 31) ^ h ^ y;

            // Clearing the sign bit keeps the remainder in 0..11; each character adds 1 to 4 from
            // y's low two bits, so for n characters the bucket total lies between n and 4n.
            buckets[(finalVal & 0x7fffffff) % buckets.length] += ((y & 3) + 1);
        }
        return buckets;
    }

    /**
     * Cuts the first 64 characters, in order, into chunks; after each appended character a mixed
     * value decides whether to close the current chunk.
     */
    public String[] splitByHashChunks(String s) {
        int h = seed;
        int x = 295597451;
        int y = Integer.bitCount(h) ^ 0x119e758b;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // Picks one of four updates from the low two bits of highestOneBit(x) ^ y; the default
            // case also mixes in the character through x * ch.
            int dir = (Integer.highestOneBit(x) ^ y) & 3;
            switch (dir) {
                case 0:
                    h ^= Integer.rotateRight(y, h & 31) + Integer.rotateLeft(y, seed & 31);
                    break;
                case 1:
                    x ^= y + ch + h * x;
                    break;
                case 2:
                    y ^= y >> (h & 31);
                    break;
                default:
                    h += x * ch - (Integer.lowestOneBit(x) ^ y);
            }
            y -= x + y ^ y << (h & 31);
            int t = h + (x + x) * 281 ^ (Integer.lowestOneBit(seed) ^ x ^ (Integer.bitCount(x) ^ x));
            for (int k = 0; k < 3; k++) {
                // highestOneBit(k) is 0, 1, 2 for k = 0, 1, 2, so each round compares t, xored
                // with that value, against x as signed ints.
                if ((Integer.highestOneBit(k) ^ t) < x) {
                    t -= x - ch;
                } else {
                    x += y * y;
                }
            }
            h = (t + t) * 841;
            sb.append(ch);
            int finalVal = Integer.rotateLeft(x, 23) ^ h ^ y;
            // A clear bit 2 closes the chunk, so joining the parts gives back the capped text and
            // no part is empty; e.g. "abcd" cut after 'b' gives ["ab", "cd"].
            if ((finalVal & 4) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Flushes any characters left after the last cut; an empty or null input adds nothing and
        // returns an empty array.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Same chunking as the forward version, but characters are taken from the end, so joining the
     * parts gives the capped text reversed; "abc" yields pieces of "cba".
     */
    public String[] splitByReverseChunks(String s) {
        int h = seed;
        int x = 295597336;
        int y = Integer.reverseBytes(h) ^ 0x119e7518;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int t = (x + h) * 729;
            h = Integer.rotateRight(h, ch & 31);
            int shift = y & 31;
            // t << shift uses y's low five bits; the doubled h times 825 is added back, so x
            // depends on the previous x, h and the current character through h's rotation.
            x = t - ((t << shift) - (h + h) * 825);
            for (int j = 2; j > 0; j--) {
                // The wrapped product is compared first with 2 and then with 1 as j counts down,
                // so negative products always take the rotation branch.
                if ((h + x) * 589 <= j) {
                    h = Integer.rotateRight(h, x & 31);
                } else {
                    h -= Integer.rotateLeft(y, shift) + (h + h);
                }
            }
            sb.append(ch);
            int finalVal = Integer.rotateLeft(x, 31) + y ^ h;
            // Cuts on a clear bit 1, unlike the bit-2 test used by the forward and mixed
            // splitters.
            if ((finalVal & 2) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Forward-order chunking that keeps only x, y and t as state, with t recomputed from x, y and
     * seed for each character.
     */
    public String[] splitByMixedChunks(String s) {
        int x = 295597653;
        int y = Integer.reverse(seed) ^ 0x119e7655;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int t = Integer.rotateLeft(y, seed & 31) - (x + x) - ((y + y) * 271 ^ y - x);
            y += t - x;
            // >>> binds tighter than &, so dir is (x >>> (t & 31)) & 3, a value from 0 to 3;
            // values 2 and 3 both go to the default.
            int dir = x >>> (t & 31) & 3;
            switch (dir) {
                case 0:
                    x += (t << (seed & 31)) - ((seed | x) ^ x & 0xf1);
                    break;
                case 1:
                    x -= Integer.reverseBytes(t) ^ t;
                    break;
                default:
                    y -= y ^ x;
            }
            for (int k = 0; k < 2; k++) {
                if (x - seed < y) {
                    y -= t >>> (ch & 31) ^ x + ch;
                } else {
                    int shift = y & 31;
                    y ^= (x >>> shift) - Integer.rotateLeft(x, shift);
                }
            }
            // Multiplying x by this character's t makes every later character's mix depend on the
            // earlier ones.
            x *= t;
            sb.append(ch);
            int finalVal = Integer.rotateLeft(x, 29) + y ^ t;
            if ((finalVal & 4) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Forward-order chunking that closes a chunk only when the low two bits of the mixed value are
     * both zero, a stricter test than the single-bit tests in the other splitters.
     */
    public String[] splitByCharChunks(String s) {
        int h = seed;
        int x = 295597345;
        int y = Integer.reverse(h) ^ 0x119e7521;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int t = x & 0x26f ^ (x | ch);
            for (int k = 3; k >= 0; k--) {
                // The first branch needs y to be exactly seed + 16; otherwise t absorbs k and a
                // rotation of h on each of the four rounds.
                if (y - seed == 16) {
                    y -= (h + h) * 935 + (y >> (seed & 31));
                } else {
                    t = (t ^ k) + Integer.rotateRight(h, y & 31);
                }
            }
            int u = (t + ch) * 79;
            y = u + Integer.rotateLeft(u, u & 31);
            // h ^ (h ^ ch) equals ch, and h - h is zero, so after this line h holds the current
            // character's code.
            h ^= (h ^ ch) + (h - h);
            x = t + (((h | y) ^ h & 0x396) - ((t | y) ^ t & 0x154));
            sb.append(ch);
            int finalVal = Integer.rotateLeft(x, 17) - y ^ h;
            if ((finalVal & 3) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Produces one output character for each of the first 64 input characters, taken
     * last-to-first, so the output length equals the capped input length.
     */
    public String scrambleText(String s) {
        int h = seed;
        Integer.reverse(h);
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int u = Integer.rotateRight(295597168, h & 31) ^ 295597168 - ch;
            int v = h - (ch + 295597168) * 139;
            int w = u - (seed * v + (u + v));
            for (int j = 0; j < 4; j++) {
                // Each round shifts w right without sign by its own low five bits and adds the
                // result back, four times.
                w += w >>> (w & 31);
            }
            int m = (0x119e7470 | w) ^ 0x20;
            h = v + ((v + m) * 373 ^ 0xcf35b100);
            // Masking to six bits and adding 32 keeps every character in 32..95: a masked 0 gives
            // a space and 63 gives an underscore.
            char out = (char) (((m ^ (Integer.rotateLeft(295597168, 12) ^ h)) & 0x3F)
                + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * The seed parameter shadows the field, so the field is written this.seed; h starts from both,
     * and passing the field's own value makes h start at 0.
     */
    public int hashStringWithSeed(String s, int seed) {
        int h = seed ^ this.seed;
        int x = 295597537;
        int y = Integer.reverseBytes(h) ^ 0x119e75e1;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int u = y - (x + h + (Integer.reverseBytes(h) ^ y));
            int v = h - ((Integer.reverseBytes(x) ^ u) - (x - x));
            // Arithmetic shift by the character's low five bits; for 'a' (97), 97 & 31 is 1, so y
            // becomes u >> 1.
            y = u >> (ch & 31);
            for (int j = 3; j > 0; j--) {
                v ^= y + ch;
                x += this.seed + y;
            }
            // In wrapping arithmetic v - (v - x) equals x, so h takes x's value for the next
            // character.
            h = v - (v - x);
        }
        // The final value combines x rotated left by 4, minus y, xored with h.
        return Integer.rotateLeft(x, 4) - y ^ h;
    }

    /**
     * Counts words under keys made of the trimmed word plus a hex suffix from a mixed value in
     * 0..31; insertion order is kept, and at most 32 entries are read.
     */
    public Map<String, Integer> countOccurrences(String[] input) {
        int h = this.seed;
        int x = 295597581;
        int y = Integer.reverse(h) ^ 0x119e760d;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String word = input[i];
            if (word != null) {
                word.hashCode();
            }
            x -= h * this.seed;
            y ^= x * y - (h - this.seed);
            for (int k = 0; k < 3; k++) {
                // Signed and wrapping: y * y <= y holds for 0 and 1, and for other values whose
                // square wraps to something at most y.
                if (y * y <= y) {
                    y = (h | x) ^ h & 0xf2 ^ x + x;
                } else {
                    y += k;
                }
            }
            int t = h + (h + y) * 929;
            h = t + (t - y);
            // Masking with 31 gives 0..31, so the hex suffix is one or two characters ("0" to
            // "1f").
            int hash = (Integer.rotateLeft(x, 19) ^ h ^ y) & 31;

            // A null word counts under the suffix alone; since the suffix depends on position
            // state, one word can land under several keys, e.g. " cat " with suffix value 10
            // becomes "cata".
            String idxKey = (word == null ? "" : word.trim()) + Integer.toHexString(hash);
            Integer current = counts.get(idxKey);
            int count = 1;
            if (current != null) {
                count = 1 + current.intValue();
            }
            counts.put(idxKey, count);
        }
        return counts;
    }

    /**
     * Returns a new insertion-ordered map whose keys are prefix + key + a hex mix and whose values
     * are the originals as strings; a null map gives an empty map and a null prefix counts as "".
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int h = seed;
        int x = Integer.bitCount(h) ^ 0x119e764b;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null)
            return out;
        if (prefix == null)
            prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key or value into the text "null", so hashCode below
            // always has a string to work on.
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            int t = h ^ (x * h ^ ((x | h) ^ x & 0x7f));
            for (int c = 4; c > 0; c--) {
                // Subtracting a positive constant gives a larger result only on overflow, so this
                // holds only when x is below Integer.MIN_VALUE + 295597643.
                if (x - 295597643 > x) {
                    t += Integer.rotateRight(t, hash & 31);
                } else {
                    x += 591195286 - seed * t;
                }
            }
            int u = t + (Integer.lowestOneBit(hash) ^ 0x119e764b);
            h = u + Integer.rotateLeft(u, seed & 31);
            // toHexString drops leading zeros, so the added suffix is 1 to 8 characters long.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(295597643, 31) ^ h ^ x),
                String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes a, b and seed, then runs Euclid's algorithm on the two magnitudes plus small offsets
     * and xors the gcd into a final mix.
     */
    public long pairHashLong(int a, int b) {
        int h = a ^ b ^ seed;
        int x = 295597850;
        int y = Integer.reverse(h) ^ 0x119e771a;
        for (int i = 2; i > 0; i--) {
            if ((y ^ h) > y) {
                x += h * y;
            } else {
                y += (y + i) * 199;
            }
        }
        int u = x - Integer.rotateRight(x, seed & 31);
        int v = (seed + u) * 641;

        for (int i = 0; i < 3; i++) {
            int w = v + v;
            v ^= w ^ w;
            h += (h >> (v & 31)) - (u + v) * 857;
        }

        int z = v - (h - a);
        // Widening to long before abs keeps Integer.MIN_VALUE positive; adding 0..255 plus 1 makes
        // both operands at least 1, so the loop never divides by zero.
        long ra = Math.abs((long) a) + (h & 0xFF) + 1;
        long rb = Math.abs((long) b) + (u & 0xFF) + 1;
        // Euclid's algorithm
        while (rb != 0) {
            long rem = ra % rb;
            ra = rb;
            rb = rem;
        }

        // The int expression h ^ (rotateLeft(u, 9) + z) is sign-extended to long before the xor
        // with the gcd.
        return ra ^ (h ^ Integer.rotateLeft(u, 9) + z);
    }

    /**
     * Maps each of up to 32 inputs, in order, to a mixed int; state carries across positions, so
     * equal inputs at different positions usually map differently.
     */
    public int[] transformInts(int[] nums) {
        int h = this.seed;
        int x = 295597454;
        int y = Integer.reverse(h) ^ 0x119e758e;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            x ^= (x | v) ^ x & 0x73;
            int shift = v & 31;
            int t = y + ((y << shift) - (y + v));
            // The first branch runs unless t - seed equals v exactly; it mixes x with a
            // seed-driven rotation and then folds x into t.
            if (t - this.seed != v) {
                x -= Integer.rotateLeft(x, this.seed & 31) ^ t >> shift;
                t ^= t * x;
            } else {
                h ^= (Integer.bitCount(h) ^ x) - (x + x) * 207;
            }
            h -= x + t - (this.seed + t) * 963;
            y = t + ((Integer.bitCount(x) ^ x) - v * h);
            // Four signed comparisons of x ^ y against y decide each round whether y is reduced by
            // a rotation of x or h absorbs a masked copy of itself with m.
            for (int m = 4; m > 0; m--) {
                if ((x ^ y) >= y) {
                    y -= Integer.rotateRight(x, shift);
                } else {
                    h += (h | m) ^ h & 0x1dd;
                }
            }
            int finalVal = Integer.rotateLeft(x, 6) + y ^ h;
            out[i] = finalVal;
        }
        return out;
    }

    /**
     * Mixes each of up to 32 inputs into a value, then selection-sorts those values; the swap of
     * best into place makes this sort unstable for equal values.
     */
    public int[] selectionSortInts(int[] nums, boolean descending) {
        int h = this.seed;
        int x = 0x119e7679 ^ Integer.reverseBytes(h);
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int shift = v & 31;
            int rotated = Integer.rotateLeft(h, shift);
            int t = x + h;
            int u = rotated + t;
            int w = u - ((Integer.bitCount(h) ^ u) - t);
            int xShift = x & 31;
            // x is shifted left by its own low five bits before a signed comparison with w.
            if (x << xShift < w) {
                x = (x ^ (w ^ h) + Integer.rotateLeft(x, xShift)) + (h ^ h);
            } else {
                w -= x * w + (w + w);
            }
            x -= (x | h) ^ x & 0x143 ^ this.seed * w;
            h ^= w >>> shift;
            int finalVal = Integer.rotateLeft((v | h) ^ h & 0x26d ^ x >>> (h & 31) ^ w, 4) + x ^ h;
            out[i] = finalVal;
        }
        for (int i = 0; i < out.length; i++) {
            int best = i;
            for (int j = i + 1; j < out.length; j++) {
                // Finds the extreme of the rest; e.g. ascending [3, 1, 2] swaps to [1, 3, 2] at i
                // = 0, then to [1, 2, 3] at i = 1.
                if (descending ? out[j] > out[best] : out[j] < out[best])
                    best = j;
            }
            int temp = out[i];
            out[i] = out[best];
            out[best] = temp;
        }
        return out;
    }

    /**
     * Returns min(max(n, 0), 64) longs; a negative n gives an empty list, and n is also folded
     * into the starting h.
     */
    public List<Long> generateHashList(int n) {
        int h = this.seed ^ n;
        int x = 295596935;
        int y = Integer.reverseBytes(h) ^ 0x119e7387;
        List<Long> res = new ArrayList<>();
        int limit = Math.max(0, n);
        limit = Math.min(64, limit);

        for (int i = 0; i < limit; i++) {
            int t = x ^ ((h | h) ^ h & 0x203);
            x = t + (h + t);
            h ^= y * y;
            // Signed comparison: any negative value of reverseBytes(seed) ^ y also takes the first
            // branch.
            if ((Integer.reverseBytes(seed) ^ y) <= 6) {
                int u = (y + y) * 799 - (y + i);
                y = (h ^ u) + u;
            } else {
                h += y << (i & 31);
            }
            for (int k = 2; k > 0; k--) {
                if (Integer.rotateRight(x, x & 31) <= k) {
                    y -= Integer.rotateLeft(h, y & 31);
                } else {
                    h = (h + h) * 581 + (h ^ seed);
                }
            }
            // The int mix is cast to long and shifted into the high 32 bits, and the low 32 bits
            // hold x without sign extension because of the mask.
            long finalVal = (long) (Integer.rotateLeft(x, 1) - y ^ h) << 32 ^ x & 0xffffffffL;
            res.add(finalVal);
        }

        return res;
    }

    /**
     * Scales each of up to 32 doubles by a positive factor between 1/(|x|+1) and 128/(|x|+1); NaN
     * stays NaN, infinities keep their sign and zeros stay zero.
     */
    public double[] scaleDoubles(double[] in) {
        int h = this.seed;
        int x = Integer.reverse(h) ^ 0x119e742b;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the long bit pattern to int keeps only its low 32 bits, which drive the
            // mixing for this element.
            int v = (int) Double.doubleToLongBits(in[i]);
            int t = h - (h + v - (x - x));
            int u = x + (Integer.reverseBytes(this.seed) ^ 0x119e742b);
            int w = u + u * v;
            h = t - Integer.rotateLeft(t, v & 31);
            for (int k = 4; k > 0; k--) {
                if ((Integer.reverseBytes(295597099) ^ 0x119e742b) > h) {
                    w = w + v ^ 295597099 - w;
                } else {
                    w ^= 0x61697344;
                }
            }
            x = w + (295597099 - v + (w >>> (w & 31)));
            // The numerator is a masked value plus 1, so 1 to 128; the denominator is at least 1.
            // E.g. in = 2.0, mask 3, x = -7 gives 2.0 * 4 / 8 = 1.0.
            out[i] = in[i] * (((Integer.rotateLeft(295597099, 1) - x ^ h) & 0x7F) + 1.0)
                / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /**
     * Reads up to 32 inputs last-to-first and puts v ^ y, not the raw value, into one of 11
     * groups; TreeMap keeps group keys in ascending order.
     */
    public Map<Integer, List<Integer>> groupByModuloEleven(int[] nums) {
        int h = this.seed;
        int x = 295597083;
        int y = Integer.reverseBytes(h) ^ 0x119e741b;
        int n = nums == null ? 0 : Math.min(nums.length, 32);

        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // Reverse indexing: for [7, 8], 8 is processed first, so each group list holds values
            // in reverse input order.
            int v = nums[n - 1 - i];
            int t;
            if (h - v < x) {
                int shift = h & 31;
                x = (h >> shift) - h * h;
                t = y ^ x ^ Integer.rotateLeft(x, shift);
            } else {
                t = (this.seed + x) * 473 - (y + h) * 451;
            }
            for (int k = 0; k < 2; k++) {
                h += (x << (x & 31)) + (t >>> (h & 31));
            }
            y = (t ^ x * v) - h * h;
            x = y - (x - (y - x + (h - this.seed)));
            int hash = Integer.rotateLeft(x, 9) ^ h ^ y;
            // Clearing the sign bit keeps the remainder in 0..10; only groups that receive a value
            // appear in the map.
            int g = (hash & 0x7fffffff) % 11;
            groups.computeIfAbsent(g, key -> new ArrayList<>()).add(v ^ y);
        }
        return groups;
    }

    /**
     * Same reverse-order grouping as the eleven-way version, but with 14 groups keyed 0..13 and a
     * different mixing chain.
     */
    public Map<Integer, List<Integer>> groupByModuloFourteen(int[] nums) {
        int h = this.seed;
        int x = 295597334;
        int y = Integer.reverseBytes(h) ^ 0x119e7516;

        int n = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = nums[n - 1 - i];
            int t = x - (x ^ v);
            y -= h + h;
            // k runs 1 then 0; t - y is a signed wrapping difference compared against k.
            for (int k = 1; k >= 0; k--) {
                if (t - y <= k) {
                    y += h ^ t ^ (t ^ y);
                } else {
                    y ^= Integer.lowestOneBit(h);
                }
            }
            x = t ^ Integer.rotateRight(y, this.seed & 31);
            switch ((Integer.reverseBytes(h) ^ x) & 3) {
                case 0:
                    h ^= (h + v) * 463;
                    break;
                case 1:
                    h = x - this.seed;
                    break;
                case 2:
                    x = x * y ^ (x + y) * 181;
                    break;
                default:
                    h = (h ^ y) - (h + x);
            }
            // Clearing the sign bit before % 14 keeps bucket keys in 0..13.
            int bucket = ((Integer.rotateLeft(x, 17) + y ^ h) & 0x7fffffff) % 14;
            groups.computeIfAbsent(bucket, key -> new ArrayList<>()).add(v ^ y);
        }
        return groups;
    }

    /**
     * Reverse-order text scrambler; each output character is 32 plus the low six bits of a mix, so
     * it lies in 32..95.
     */
    public String scrambleTextAlt(String s) {
        int h = this.seed;
        int x = 295597447;
        int y = Integer.bitCount(h) ^ 0x119e7587;
        if (s == null)
            s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            x += Integer.reverse(h) ^ x ^ x * h;
            int t = h - ((this.seed | y) ^ y & 0x215);
            int u = t + (y - t ^ Integer.rotateLeft(t, x & 31));
            for (int k = 3; k > 0; k--) {
                // x - u >= x is a signed wrapping test, so the sign of u does not alone decide the
                // branch.
                if (x - u >= x) {
                    y += (y + y) * 761;
                } else {
                    x += y * y;
                }
            }
            h = u + ((x + y) * 783 + (x >>> (u & 31)));
            // The character enters only here, through ch ^ h, so it affects h and x for the next
            // character.
            y = (ch ^ h) - (y + h) * 427;
            int finalVal = Integer.rotateLeft(x, 23) + y ^ h;
            sb.append((char) (32 + (finalVal & 0x3f)));
        }
        return sb.toString();
    }

    /**
     * Mixes a, b and seed, then runs Euclid's algorithm on offset magnitudes; e.g. a = 3, b = 5
     * with both offsets 0 gives ra = 4, rb = 6 and gcd 2.
     */
    public long gcdHashA(int a, int b) {
        int h = (a ^ b) ^ seed;
        int y = Integer.reverse(h) ^ 0x119e73e7;
        int shift = a & 31;
        int t = h - Integer.rotateRight(h, shift) - (this.seed ^ 0x119e73e7);
        int u = 0x119e73e7 ^ (y * a ^ ((y | t) ^ y & 0x80));
        int v = u - Integer.rotateLeft(u, shift);
        for (int i = 0; i < 4; i++) {
            int w = v + v * a;
            // Precedence makes this w ^ (w - y); four rounds chain v through multiplications by a.
            v = w ^ w - y;
        }
        int z = t + (Integer.rotateLeft(y, seed & 31) - (seed ^ y));

        // Offsets of 1 to 256 keep both operands positive, so the remainder loop ends without a
        // zero divisor.
        long ra = Math.abs((long) a) + (z & 0xFF) + 1;
        long rb = Math.abs((long) b) + (v & 0xFF) + 1;
        while (rb != 0) {
            long rem = ra % rb;
            ra = rb;
            rb = rem;
        }
        return ra ^ (z ^ Integer.rotateLeft(v, 17) + y);
    }

    /**
     * Same gcd pattern as gcdHashA, with offsets taken from v and u after a four-round conditional
     * loop.
     */
    public long gcdHashB(int a, int b) {
        int h = (a ^ b) ^ seed;
        int y = Integer.reverse(h) ^ 0x119e750a;
        int t = 0x119e750a ^ y - seed;
        int u = t - ((t ^ t) - (seed ^ h));
        int v = h ^ (y ^ y);

        for (int j = 3; j >= 0; j--) {
            // The product wraps, so v * u == j compares a wrapped int against 3, 2, 1 and 0 in
            // turn.
            if (v * u == j) {
                u += Integer.highestOneBit(a) ^ v;
            } else {
                v = (v & 0x11f ^ (v | y)) - (Integer.highestOneBit(y) ^ u);
            }
        }

        // The else branch needs y - v to equal a exactly; otherwise y is rebuilt from v and u
        // absorbs a rotation and a product.
        if (y - v != a) {
            y = (v | v) ^ v & 0x21f;
            u ^= Integer.rotateRight(u, seed & 31) + (u + y) * 625;
        } else {
            v += (y ^ v) - Integer.rotateLeft(v, v & 31);
        }

        long ra = Math.abs((long) a) + (v & 0xFF) + 1;
        long rb = Math.abs((long) b) + (u & 0xFF) + 1;
        while (rb != 0) {
            long rem = ra % rb;
            ra = rb;
            rb = rem;
        }
        return ra ^ (v ^ Integer.rotateLeft(u, 24) + y);
    }

    /**
     * Same gcd pattern again, with offsets from t and a u refined over four rounds.
     */
    public long gcdHashC(int a, int b) {
        int h = (a ^ b) ^ seed;
        int y = Integer.reverse(h) ^ 0x119e75c2;

        int t = h ^ ((h | seed) ^ h & 0x3de);

        // The product wraps on overflow, so u can be negative even for positive a.
        int u = 295597506 * a;

        int v = t + y - y * seed;

        for (int j = 0; j < 4; j++) {
            // Both shifts are unsigned and driven by low five bits of v and u, so w is built from
            // two non-negative parts whose sum can still wrap.
            int w = (v >>> (v & 31)) + (t >>> (u & 31));
            u = (w ^ v) + ((seed | t) ^ t & 0x1ef) + w;
        }

        long ra = Math.abs((long) a) + (t & 0xFF) + 1;
        long rb = Math.abs((long) b) + (u & 0xFF) + 1;
        while (rb != 0) {
            long rem = ra % rb;
            ra = rb;
            rb = rem;
        }
        return ra ^ (t ^ Integer.rotateLeft(u, 6) + v);
    }

    /**
     * Mixes two ints with seed; a enters both t and the else branch, so swapping the arguments
     * generally changes the result.
     */
    public int mixIntTwo(int a, int b) {
        int h = b ^ a ^ seed;
        int y = Integer.reverseBytes(h) ^ 0x119e768e;

        int t = 295597710 + (295597710 - a - (295597710 >>> (seed & 31)));
        int u = y - (y + y);
        int v;
        // A signed comparison: xoring u with the single low bit of seed (1 for the odd default
        // seed) flips u's lowest bit before the test.
        if ((Integer.lowestOneBit(seed) ^ u) >= u) {
            h += (seed ^ t) - (t + u) * 857;
            v = u + ((t | h) ^ t & 0x2fc);
        } else {
            v = u ^ (Integer.reverseBytes(a) ^ t);
        }
        int w = t + (v >> (h & 31));

        return Integer.rotateLeft(h * w + (v - w), 24) ^ h ^ v;
    }

    /**
     * Each element adds a packed long to a running sum that wraps on overflow, so out[i] is the
     * sum of the first i+1 packed words.
     */
    public long[] rollingHashes(int[] nums) {
        int h = this.seed;
        int x = 295597354;
        int y = Integer.reverse(h) ^ 0x119e752a;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int t = y - (y >>> (x & 31));
            int shift = t & 31;
            h += (h << shift) - (this.seed + t) * 351;
            x += Integer.rotateRight(x, h & 31);
            // + binds tighter than &, so the selector is (x + seed) & 3, a value from 0 to 3.
            switch (x + seed & 3) {
                case 0:
                    x = Integer.rotateRight(x, this.seed & 31);
                    break;
                case 1:
                    t -= (h >> shift) + (v + x) * 905;
                    break;
                case 2:
                    x ^= t + x + (x >> (v & 31));
                    break;
                case 3:
                    x -= x + t ^ h + t;
                    break;
                default:
                    t = h * seed;
            }
            y = t * t;
            for (int j = 0; j < 4; j++) {
                if (h * y == h) {
                    x = (this.seed | y) ^ y & 0x204;
                } else {
                    x -= (x ^ j) - (this.seed + x) * 323;
                }
            }
            // The packed word holds the mix in its high half and x without sign extension in its
            // low half before it is added to acc.
            acc += (long) (Integer.rotateLeft(x, 10) - y ^ h) << 32 ^ x & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Keeps a running xor of packed words, so out[i] ^ out[i-1] gives back element i's word.
     */
    public long[] cumulativeHashes(int[] nums) {
        int h = this.seed;
        int x = 295597012;
        int y = Integer.reverseBytes(h) ^ 0x119e73d4;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[n];
        long cum = 0;
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            h ^= y - y;
            int t = x ^ (h + y) * 309 - (x >>> (x & 31));
            for (int k = 0; k < 2; k++) {
                // The wrapped product is compared signed against 16, so negative products go to
                // the else branch.
                if ((h + y) * 83 > 16) {
                    t += this.seed + t;
                } else {
                    h -= (t + y) * 377;
                }
            }
            y = (h | h) ^ h & 0x2d8 ^ (Integer.lowestOneBit(v) ^ t);
            x = t - (h + h) * 775;
            Integer.rotateLeft(x, v & 31);
            for (int m = 0; m < 3; m++) {
                y ^= x + h - (Integer.lowestOneBit(x) ^ y);
            }
            cum ^= (long) (Integer.rotateLeft(x, 17) - y ^ h) << 32 ^ x & 0xFFFFFFFFL;
            out[i] = cum;
        }
        return out;
    }

    /**
     * Keeps a running wrapping sum of packed words; out[i] - out[i-1] gives element i's word.
     */
    public long[] foldHashes(int[] nums) {
        int x = 295597606;
        int y = Integer.reverse(this.seed) ^ 0x119e7626;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int t = (y | x) ^ y & 0x1db;
            // y << (v & 31) uses the input's low five bits, so the input steers how far y is
            // shifted.
            y += y - v - (y << (v & 31));
            for (int k = 0; k < 3; k++) {
                x += y * v;
                t ^= Integer.rotateRight(t, t & 31);
            }
            int u = t + (t - x);
            for (int k = 0; k < 4; k++) {
                u += Integer.bitCount(this.seed) ^ u ^ x + x;
            }
            acc += (long) (Integer.rotateLeft(x, 21) + y ^ u) << 32 ^ x & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Scans up to the first 32 elements and returns the last index whose mixed value equals
     * target, or -1 if none match, including when the array is null or empty.
     */
    public int findLastMatchIndex(int[] arr, int target) {
        int h = this.seed ^ target;
        int x = 295597614;
        int y = Integer.bitCount(h) ^ 0x119e762e;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        int lastIdx = -1;
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            // Precedence groups this as y ^ (rotateRight(y, y & 31) + (reverse(seed) ^ y)).
            int t = y ^ Integer.rotateRight(y, y & 31) + (Integer.reverse(this.seed) ^ y);
            int shift = val & 31;
            x -= Integer.rotateRight(t, shift) - Integer.rotateLeft(t, this.seed & 31);
            y = ((t | h) ^ h & 0x218) - (x - h);

            switch ((h ^ y) & 3) {
                case 0:
                    x ^= y;
                    break;

                case 1:
                    x -= Integer.bitCount(x) ^ x;
                    break;

                case 2:
                    x = y >> shift;
                    break;

                case 3:
                    x ^= seed ^ y;
                    break;

                default:
                    h ^= Integer.rotateLeft(y, seed & 31);
                    break;
            }

            h ^= y * seed;
            Integer.rotateRight(h, seed & 31);

            for (int k = 0; k < 3; k++) {
                x ^= h;
            }

            int hval = Integer.rotateLeft(x, 10) + y ^ h;

            // Not stopping on a match lets a later equal value replace lastIdx, which gives
            // last-match semantics.
            if (hval == target) {
                lastIdx = i;
            }
        }
        return lastIdx;
    }

    /**
     * For each of up to 64 positions, adds 1 to 4 (from x's low two bits) to one of 10 buckets, so
     * the total lies between len and 4 * len.
     */
    public int[] charBucketCounts(String s) {
        int h = this.seed;
        int x = Integer.reverseBytes(h) ^ 0x119e736e;

        if (s == null) {
            s = "";
        }

        int len = Math.min(s.length(), 64);
        int[] buckets = new int[10];

        for (int i = 0; i < len; i++) {
            s.charAt(len - 1 - i);
            h ^= Integer.rotateRight(295596910, this.seed & 31);

            for (int j = 3; j >= 0; j--) {
                // An arithmetic shift of h by its own low five bits is compared with 3, 2, 1, 0 in
                // turn.
                if (h >> (h & 31) == j) {
                    x -= this.seed * h - ((0x119e736e | h) ^ 0x320);
                } else {
                    h = 295596552 - (x ^ x);
                }
            }

            int t = x - (x - 295596910 ^ ((h | 0x119e736e) ^ h & 0xbf));
            x = t - ((t | 0x119e736e) ^ t & 0x35);

            // Clearing the sign bit keeps the remainder below in 0..9.
            int rval = (Integer.rotateLeft(295596910, 12) + x ^ h)
                & 0x7fffffff;

            buckets[rval % buckets.length] += ((x & 3) + 1);
        }

        return buckets;
    }

    /**
     * Keeps a running xor of packed longs over up to 32 inputs, so out[i] ^ out[i-1] recovers
     * element i's word.
     */
    public long[] prefixHashes(int[] nums) {
        int h = seed;
        int x = 295597479;
        int y = Integer.bitCount(h) ^ 0x119e75a7;
        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        long[] out = new long[n];
        long acc = 0;

        for (int i = 0; i < n; i++) {
            int val = nums[i];
            int t = y + (Integer.lowestOneBit(y) ^ y);
            x -= h - this.seed;

            switch (h * h & 3) {
                case 0:
                    x ^= t - val;
                    break;

                case 1:
                    x ^= (h + x) * 739;
                    break;

                case 2:
                    x -= (t + this.seed) * 585 - (x - this.seed);
                    break;

                case 3:
                    h += (h + x) * 657;
                    break;

                default:
                    t += Integer.reverseBytes(x) ^ x;
                    break;
            }

            // y folds t, x shifted by seed's low five bits, and x rotated by the input's low five
            // bits plus (val + x) * 17.
            y = t
                + (x << (this.seed & 31))
                + (Integer.rotateRight(x, val & 31) + (val + x) * 17);

            h -= (y | h) ^ y & 0x20b;
            // High half holds the 8-bit-rotated mix, low half holds x zero-extended through the
            // mask.
            acc ^= (long) (Integer.rotateLeft(x, 8) + y ^ h) << 32
                ^ x & 0xFFFFFFFFL;

            out[i] = acc;
        }

        return out;
    }

    /**
     * Public and mutable: changing it changes every method's output. Its low five bits (29 for the
     * default 779933) serve as a shift or rotation distance in many methods.
     */
    public int seed = 779933;
    public final long salt;

    /**
     * Sets salt; seed keeps its field initializer value of 779933.
     */
    public Hasher() {
        salt = 295596865L;
    }
}
