/*
 * Provides independent, deterministic mixing functions over ints, longs, strings, byte arrays and
 * int matrices, returning scalars, arrays, strings or maps. The methods do not call one another.
 * Each one starts its local accumulators from seed, a fixed constant and sometimes an argument,
 * then carries them from element to element, so element order affects the results. Inputs are
 * capped at 32 array elements, 64 characters or 16 by 16 cells, and a null array, string or matrix
 * acts like an empty one. The only shared state is the public seed field, which no method writes;
 * mixOne also builds a HashMixer.
 */
package app.hash27;

import app.hash4.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Final, with a no-argument constructor; everything except seed and salt lives in method locals,
 * so calls do not affect one another.
 */
public final class Hasher2 {

    /**
     * Final and assigned only in the constructor, so every instance holds the same value.
     */
    public final long salt;
    /**
     * Public and mutable, and read by the methods at call time. Many steps use seed & 31 as a
     * shift or rotation amount, which is 9 for this default because 260585 = 32 × 8143 + 9.
     * Reassigning seed changes every later result but not values already returned.
     */
    public int seed = 260585;

    public Hasher2() {
        this.salt = 341730671L;
    }

    // Mixes up to 32 ints into a new int array.
    public int[] mixInts(int[] values) {
        int reverse = Integer.reverse(seed);
        int state = 341731212;
        int flip = reverse ^ 0x145E678C;
        // A null array gives an empty result and only the first 32 values are read, so a
        // 40-element input yields exactly 32 outputs.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            // The rotation amount is always seed & 31, but flip is carried over from the previous
            // element.
            int rot = Integer.rotateRight(flip, seed & 31);
            int mixed = state ^ (Integer.lowestOneBit(seed) ^ rot);
            // Signed comparison on sums that may wrap, so the branch follows the overflowed
            // values, not their mathematical size.
            if (flip + rot < mixed) {
                // rot ^ (bitCount(v) ^ rot) cancels to bitCount(v), so the new rot is v's
                // population count plus mixed - seed plus highestOneBit(v) ^ flip; for v = 5 those
                // input terms are 2 and 4.
                rot = (rot ^ (Integer.bitCount(v) ^ rot))
                        + (mixed - seed + (Integer.highestOneBit(v) ^ flip));
            } else {
                // Arithmetic shift keeps rot's sign; the distance is v's low five bits, so v = 33
                // shifts by 1.
                flip = rot >> (v & 31);
            }
            // flip ^ (flip ^ flip) equals flip, so this rotates rot right by flip's low five bits
            // and keeps it as the carried flip.
            flip = Integer.rotateRight(rot, (flip ^ (flip ^ flip)) & 31);
            state = mixed - (seed ^ rot);
            // Subtraction binds tighter than XOR: (rotateLeft(state, 23) - flip) ^ rot. state and
            // flip carry into the next element, so each output depends on all earlier ones.
            out[i] = Integer.rotateLeft(state, 23) - flip ^ rot;
        }
        return out;
    }

    // Mixes two ints into one.
    public int mixPair(int a, int b) {
        // a and b enter symmetrically here, but a is reused alone below, so swapping the arguments
        // generally changes the result.
        int v = b ^ a ^ seed;
        int rev = Integer.reverse(v) ^ 0x145E679D;
        // & binds tighter than ^, so the last term is (v | a) ^ (v & 0x2E8).
        int x = 341731229 + (Integer.rotateRight(v, rev & 31) - ((v | a) ^ v & 0x2E8));
        int y = rev ^ ((seed | x) ^ x & 0x39);
        int p = y ^ (x ^ y ^ (x + a) * 69);
        int acc = x + ((p | a) ^ p & 0x24B);
        for (int k = 0; k < 2; k++) {
            // For k = 0 the product is 0, which is below 28, so the first pass always subtracts.
            // The second pass subtracts only when v < 28 as a signed int; otherwise it changes v.
            if (v * k < 28) {
                acc -= p << (p & 31) ^ (v + a) * 719;
            } else {
                v ^= Integer.bitCount(p) ^ p ^ ((p | k) ^ p & 0x102);
            }
        }
        // Groups as (rotateLeft((acc - v) ^ (acc ^ v), 21) - p) ^ v, using the v left by the loop.
        return Integer.rotateLeft(acc - v ^ (acc ^ v), 21) - p ^ v;
    }

    // Hashes up to 64 characters of a string with a base value into an int.
    public int hashStringSeeded(String s, int base) {
        // base joins seed in the first state, so one string hashes differently for each base; null
        // becomes the empty string.
        int c = base ^ seed;
        int acc = Integer.reverseBytes(c) ^ 0x145E6740;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            Integer.reverse(s.charAt(n - 1 - i));
            c = Integer.rotateRight(acc, acc & 31);
            // acc - (acc - c) equals c, so acc takes the rotated value just computed.
            acc -= acc - c;
            int j = 4;
            // Runs four times (j = 4, 3, 2, 1), feeding each pass's c into the next.
            do {
                int t = c & 0x131 ^ (c | 0x145E6740);
                // Addition binds tighter than XOR: (t + (acc ^ seed)) ^ (341731136 + j + ((seed |
                // 0x145E6740) ^ 0x240)).
                c = t + (acc ^ seed) ^ 341731136 + j + ((seed | 0x145E6740) ^ 0x240);
            } while (--j > 0);
        }
        return Integer.rotateLeft(341731136, 11) ^ c ^ acc;
    }

    // Mixes a single int, starting from the value of HashMixer.
    public int mixOne(int x) {
        // A new HashMixer is built on every call, and its mixInt output v, not x itself, drives
        // the rest of the mixing.
        HashMixer mx = new HashMixer();
        int v = mx.mixInt(x);
        int rev = Integer.reverse(seed ^ v) ^ 0x145E664C;
        // Subtracts rev shifted right arithmetically by its own low five bits, so a shift of 0
        // makes a equal 0.
        int a = rev - (rev >> (rev & 31));
        int b = a - v - (a ^ v);
        int c;
        // Signed comparison picks the branch; in the first branch c captures b before b is reduced
        // by v.
        if ((b ^ v) < b) {
            a = (b >>> (b & 31)) - (a ^ seed);
            c = b;
            b -= v;
        } else {
            c = b - Integer.rotateLeft(a, v & 31);
        }
        int d = a - (seed + b - (c + v) * 417);
        // Parses as rotateLeft(b - (rotateRight(b, v & 31) ^ (seed + b)), 3) ^ c ^ d.
        return Integer.rotateLeft(b - (Integer.rotateRight(b, v & 31) ^ seed + b), 3) ^ c ^ d;
    }

    // Returns the last index whose mixed state equals the key, or -1.
    public int indexOfHash(int[] arr, int key) {
        // key seeds the starting state and is also the value compared at each index.
        int v = seed ^ key;
        int reverse = Integer.reverse(v);
        int target = 341730703;
        int mix = reverse ^ 0x145E658F;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        // Stays -1 for a null or empty array or when nothing matches. A later match overwrites an
        // earlier one, so the last matching index among the first 32 is returned.
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            v -= v * mix;
            for (int j = 0; j < 3; j++) {
                target = v - mix;
                v -= ((v | target) ^ v & 0x242) - (Integer.reverse(mix) ^ target);
            }
            int spread = mix ^ mix - seed;
            // Four passes, each adding spread squared plus a rotation of target by the pass
            // number.
            for (int j = 0; j < 4; j++) {
                v = v + spread * spread
                        + ((Integer.highestOneBit(spread) ^ target) + Integer.rotateRight(target, j & 31));
            }
            mix = spread + (spread ^ v);
            // (rotateLeft(target, 7) - mix) ^ v is compared with key; mix and v carry into the
            // next index.
            if ((Integer.rotateLeft(target, 7) - mix ^ v) == key) {
                idx = i;
            }
        }
        return idx;
    }

    // Produces up to 64 mixed longs for the given count.
    public List<Long> hashLongs(int k) {
        int c = seed ^ k;
        int d = 0x145E660B ^ Integer.bitCount(c);
        List<Long> out = new ArrayList<>();
        // k is clamped to 0..64: a negative k gives an empty list and k = 100 gives 64 entries.
        int n = Math.min(64, Math.max(0, k));
        for (int i = 0; i < n; i++) {
            // ii counts down, from n - 1 for the first entry to 0 for the last.
            int ii = n - 1 - i;
            int shift = 3;
            int diff;
            // Runs three times (shift = 3, 2, 1). diff is recomputed from the current c on each
            // pass, so the third pass sets the value kept.
            do {
                diff = c - ii;
                c ^= d >>> (shift & 31);
            } while (--shift > 0);
            int a = c + (diff + ii + c * d);
            c = a ^ a + diff;
            for (int j = 0; j < 2; j++) {
                // c + c may wrap negative, and then the else branch updates d instead of replacing
                // c.
                if (c + c > j) {
                    c = d * ii;
                } else {
                    d = diff - c ^ (diff ^ c);
                }
            }
            // Shift and & bind tighter than ^, so the high 32 bits are (rotateLeft(diff, 27) - d)
            // ^ c and the low 32 bits are diff read as unsigned; diff = -1 gives a low word of
            // 0xFFFFFFFF. Other methods pack their results the same way.
            out.add((long) (Integer.rotateLeft(diff, 27) - d ^ c) << 32 ^ diff & 0xFFFFFFFFL);
        }
        return out;
    }

    /** A "string scrambler" - maps each of up to 64 characters to a printable character. */
    public String scrambleString(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int c = 341730705;
        // flip never changes after this line; it sets the right shift of c and, rotated by each
        // character, feeds state.
        int flip = reverse ^ 0x145E6591;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            for (int k = 0; k < 2; k++) {
                // Two passes; the mask binds first: c ^= rotateLeft(c, seed & 31) ^ ((seed | c) ^
                // (c & 0x94)).
                c ^= Integer.rotateLeft(c, 31 & seed) ^ ((seed | c) ^ c & 0x94);
            }
            // An unsigned shift makes c non-negative whenever flip & 31 is non-zero.
            c >>>= flip & 31;
            // c ^ c is zero, so a character reaches state only through its bit count and its low
            // five bits.
            state = state + ((c ^ c) + (Integer.bitCount(ch) ^ state)) + Integer.rotateLeft(flip, ch & 31);
            // Keeping six bits and adding 32 puts every output character in 32..95, from space to
            // underscore, one per input character.
            b.append((char) (((Integer.rotateLeft(c, 31) - flip ^ state) & 63) + 32));
        }
        return b.toString();
    }

    /** Mixes up to 32 ints; the output does not depend on the input values. */
    public int[] mixIntsAlt(int[] arr2) {
        int state = seed;
        Integer.bitCount(state);
        int n = arr2 == null ? 0 : Math.min(arr2.length, 32);
        int[] out = new int[n];
        int acc = 341730961;
        for (int i = 0; i < n; i++) {
            int x = arr2[i];
            int current = seed;
            // current is reset to seed for each element; only state and acc carry between
            // elements.
            int t = (state + acc) * 399 - (state + current) * 757;
            int u = t - ((t ^ acc) + ((current | t) ^ t & 0x3D7));
            int w = (acc | u) ^ acc & 0x26;
            Integer.rotateRight(w, w & 31);
            Integer.highestOneBit(w);
            for (int k = 0; k < 2; k++) {
                w ^= Integer.reverseBytes(u) ^ u;
            }
            // acc becomes acc + (acc + u) * 711 with int wraparound, so later outputs depend on
            // every earlier step.
            acc += (acc + u) * 711;
            state = u * seed ^ w + acc;
            out[i] = w ^ (Integer.rotateLeft(acc, 2) ^ state);
        }
        return out;
    }

    /** Running sums of mixed longs. */
    public long[] cumulativeLongs(int[] arr2) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 341730910;
        int h2 = reverseBytes ^ 0x145E665E;
        int n = arr2 == null ? 0 : Math.min(arr2.length, 32);
        long[] out = new long[n];
        long cumulative = 0L;
        for (int i = 0; i < n; i++) {
            int x = arr2[i];
            int t = state - h1 * state;
            // Arithmetic shift of h1 by the input's low five bits; x = 32 shifts by 0.
            h2 ^= h1 >> (x & 31);
            state = t - (h2 + t) * 643;
            h1 += ((x | h1) ^ h1 & 0x24F) + (state ^ h2);
            // Four passes with k = 3, 2, 1, 0, whose bit counts are 2, 1, 1, 0. XOR with a small
            // non-negative value never changes the sign, so the test holds when that bit of state
            // is clear: bit 1 for k = 3, bit 0 for k = 2 and 1, and always for k = 0.
            for (int k = 3; k >= 0; k--) {
                if ((Integer.bitCount(k) ^ state) >= state) {
                    // (h2 | h2) is h2, so the first term is h2 with bits 0x70 cleared.
                    state += ((h2 | h2) ^ h2 & 0x70) - (h1 - state);
                } else {
                    state ^= h2 - k - (Integer.reverseBytes(h1) ^ state);
                }
            }
            // Adds the packed value to the running total; the long sum wraps, so out[i] is the
            // wrapped sum of the first i + 1 packed values.
            cumulative += (long) (Integer.rotateLeft(h1, 4) - h2 ^ state) << 32 ^ h1 & 0xFFFFFFFFL;
            out[i] = cumulative;
        }
        return out;
    }

    /** Returns a map counting frequency of each mixed key appearing. */
    public Map<String, Integer> countHashedKeys(String[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h1 = 341731006;
        int h2 = reverse ^ 0x145E66BE;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        // The LinkedHashMap lists keys in the order they were first produced.
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String key = arr[i];
            // A null element hashes as 0 and adds the empty string to its key.
            int hash = key == null ? 0 : key.hashCode();
            int t = state + (state >> (h1 & 31));
            int u = t ^ Integer.rotateLeft(h2, t & 31);
            int w = (h2 >> (u & 31)) - (Integer.highestOneBit(h2) ^ u);
            // u - (u - w) equals w.
            state = u - (u - w);
            int count = 1;
            // The byte-reversed hashCode of the string, XORed with state, picks the update by its
            // low two bits.
            switch ((Integer.reverseBytes(hash) ^ state) & 3) {
                case 0 -> h1 ^= w - h1;
                case 1 -> state ^= h1;
                case 2 -> state ^= w >>> (seed & 31);
                case 3 -> Integer.bitCount(hash);
                default -> h1 -= seed + h1;
            }
            h2 = Integer.rotateLeft(h1, seed & 31) - ((seed | state) ^ state & 0x228);
            // The key is the trimmed text plus a hex suffix "0" to "1f". Because the suffix length
            // varies, "a1" + "f" and "a" + "1f" both give "a1f" and share one count, and " a" and
            // "a" trim alike.
            String mixedKey = (key == null ? "" : key.trim())
                    + Integer.toHexString((Integer.rotateLeft(h1, 15) - h2 ^ state) & 31);
            // A repeated key raises its count by one; put on an existing key keeps its position in
            // the map.
            Integer previous = out.get(mixedKey);
            if (previous != null) {
                count = 1 + previous;
            }
            out.put(mixedKey, count);
        }
        return out;
    }

    /** Like cumulativeLongs, but subtracting each mixed value. */
    public long[] cumulativeNegLongs(int[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h1 = 341731076;
        int h2 = reverse ^ 0x145E6704;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long cumulative = 0L;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            // The same shift h2 & 31 is applied to state here and again to t below, so state is
            // shifted twice.
            int shift = h2 & 31;
            int t = state >> shift;
            h1 = (t >> shift) - Integer.rotateLeft((h1 ^ h2 << (t & 31)) + (x + h2) * 639, seed & 31);
            int u = t + ((h1 + t) * 645 - (h1 ^ h2));
            h2 += u * h2;
            int w = (u ^ h1) - Integer.rotateRight(h2, h1 & 31);
            // w + w can wrap, so a large positive w may take the first branch.
            if (w + w <= h2) {
                // (h1 | h1) ^ h1 & 0x2CA is h1 with bits 0x2CA cleared.
                state = ((h1 | h1) ^ h1 & 0x2CA) + ((h2 >> (h2 & 31)) + (seed + h1));
            } else {
                state = w - seed * h2;
            }
            // Subtracts each packed value, so out holds wrapped, negated prefix sums.
            cumulative -= (long) (Integer.rotateLeft(h1, 24) - h2 ^ state) << 32 ^ h1 & 0xFFFFFFFFL;
            out[i] = cumulative;
        }
        return out;
    }

    /** Mixes two ints with shifts and a three-way branch. */
    public int mixWithShift(int a, int b) {
        int c = b ^ a ^ seed;
        int rev = 0x145E6927 ^ Integer.reverseBytes(c);
        // rev ^ rev is zero, so p starts equal to rev.
        int p = rev + (rev ^ rev);
        int q = p << (p & 31);
        // Runs once with k = 0, so (q | k) is just q.
        for (int k = 0; k < 1; k++) {
            int t = p - seed;
            p = Integer.rotateLeft(q, p & 31) ^ t;
            // Parses as (q & 0x3D8) ^ q ^ ((p | c) ^ (p & 0x31)); the first two terms are q with
            // bits 0x3D8 cleared.
            q = q & 0x3D8 ^ (q | k) ^ ((p | c) ^ p & 0x31);
        }
        int mixed = c - (q + c) * 83;
        // The selector reduces to p & 3 because the two low bits of 0x3C8 are clear; 2 and 3 both
        // go to default.
        switch (((p | p) ^ p & 0x3C8) & 3) {
            case 0 -> mixed += Integer.highestOneBit(mixed) ^ q;
            case 1 -> p += a ^ mixed;
            default -> mixed -= mixed >>> (seed & 31);
        }
        return Integer.rotateLeft(q, 2) ^ mixed ^ p;
    }

    /** XOR-cumulative mixing, returns longs. */
    public long[] xorLongs(int[] arr) {
        int reverseBytes = Integer.reverseBytes(seed);
        int h1 = 341731309;
        int h2 = reverseBytes ^ 0x145E67ED;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            // The input's low five bits set the rotations of both h1 here and u below.
            int shift = x & 31;
            int t = h2 * x + Integer.rotateRight(h1, shift);
            int u = t - ((seed | t) ^ t & 0x199);
            h1 = Integer.rotateLeft(u, shift);
            int product = h1 * u;
            // Signed comparison on a wrapped product decides whether h1 shrinks or h2 absorbs the
            // product.
            if (product < h1) {
                h1 -= h1 >> (h1 & 31);
            } else {
                h2 ^= product;
            }
            // out[i] is the XOR of all packed values up to i, so out[i] ^ out[i - 1] recovers the
            // i-th value.
            acc ^= (long) (Integer.rotateLeft(h1, 27) ^ u ^ h2) << 32 ^ h1 & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    // Scrambles up to 32 bytes.
    public byte[] scrambleBytes(byte[] arr, int base) {
        // base joins the first state, so the same bytes scramble differently for each base.
        int h1 = base ^ seed;
        int reverse = Integer.reverse(h1);
        int h2 = 341730757;
        int h3 = reverse ^ 0x145E65C5;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = arr[i];
            int k = 3;
            int current;
            // Three passes. h2 -= h2 zeroes h2 and current ends equal to seed, so h2 is 0 after
            // the loop.
            do {
                int t = (h1 + h1) * 583;
                current = seed;
                h1 = t ^ (h3 ^ current);
                h2 -= h2;
            } while (--k > 0);
            // The byte is sign-extended, so 0xFF enters as -1.
            h2 ^= h3 - b;
            // Shifts h3 left by seed & 31 (9 by default); the shift builds up from byte to byte.
            h3 <<= current & 31;
            h1 ^= h2 >> (h1 & 31) ^ (h2 + h3) * 103;
            // The cast keeps only the low eight bits.
            out[i] = (byte) (Integer.rotateLeft(h2, 20) ^ h1 ^ h3);
        }
        return out;
    }

    /** Returns a single mixed int. */
    public int mixSingle(int a) {
        int h1 = Integer.reverseBytes(seed ^ a) ^ 0x145E68E7;
        int h2 = 341731559 - (((0x145E68E7 | a) ^ 4) - (seed + h1) * 317);
        Integer.rotateLeft(h2, h2 & 31);
        int sum = h2 + h1;
        // Addition binds before XOR: ((highestOneBit(sum) ^ sum) + seed * h1) ^ sum, where the
        // first term is sum with its top set bit cleared.
        int mixed = (Integer.highestOneBit(sum) ^ sum) + seed * h1 ^ sum;
        // Signed test, so any rotation with the sign bit set takes the first branch.
        if (Integer.rotateRight(h2, a & 31) <= 19) {
            // Parses as h1 += (seed | h1) ^ (h1 & 0x15C) ^ (sum * 47).
            h1 += (seed | h1) ^ h1 & 0x15C ^ sum * 47;
            mixed -= Integer.rotateLeft(h1, h1 & 31) - (mixed - h1);
        } else {
            // Adds mixed with bits 0x2B0 cleared.
            h2 += (mixed | mixed) ^ mixed & 0x2B0;
        }
        int tail = h1 + mixed + Integer.rotateLeft(h2, seed & 31);
        return Integer.rotateLeft(h2, 20) ^ mixed ^ tail;
    }

    // Mixes two ints against fixed constants.
    public int mixTwoWithTable(int a, int b) {
        int v = a ^ b ^ seed;
        Integer.reverse(v);
        // k & 31 is 20, since -249421612 = -32 × 7794426 + 20.
        int k = -249421612;
        for (int i = 0; i < 3; i++) {
            // An arithmetic shift by 20 leaves only 0 and -1 unchanged, so on each of the three
            // passes any other current v takes the else branch.
            if (v >> (k & 31) == v) {
                k -= v ^ v;
            } else {
                v = v ^ k ^ ((0x145E691E | v) ^ 0x11A);
            }
        }
        // Addition binds first: v ^ ((v << (k & 31)) + (highestOneBit(k) ^ k)).
        int w = v ^ (v << (k & 31)) + (Integer.highestOneBit(k) ^ k);
        // The constant's shift uses w's low five bits: k ^ (341731614 << (w & 31)).
        return w ^ Integer.rotateLeft(341731614, 13) ^ (k ^ 341731614 << (w & 31));
    }

    /** Groups mixed values into buckets 0..11, sorted by bucket. */
    public Map<Integer, List<Integer>> bucketByModTwelve(int[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h1 = 341731572;
        int h2 = reverse ^ 0x145E68F4;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        // The TreeMap keeps bucket keys ascending, and a bucket that receives no value is absent.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int t = h2 + h1 ^ (state + state) * 393;
            int u = state + (t ^ state);
            h1 ^= Integer.highestOneBit(h1) ^ t;
            h2 = t ^ (h1 + u) * 187 - (u & 0x32A ^ (u | x));
            Integer.reverseBytes(h1);
            // Equals h1 with bits 0x342 cleared.
            state = (h1 | h1) ^ h1 & 0x342;
            // Clearing the sign bit keeps the remainder in 0..11; a mixed value of -1 becomes
            // 2147483647 and lands in bucket 7.
            int group = ((Integer.rotateLeft(h1, 31) + h2 ^ state) & 0x7FFFFFFF) % 12;
            List<Integer> list = map.get(group);
            if (list == null) {
                list = new ArrayList<>();
                map.put(group, list);
            }
            // Each list keeps input order and stores x ^ h2, not x.
            list.add(x ^ h2);
        }
        return map;
    }

    /** Mixes two ints with repeated rotations of a constant. */
    public int mixRotateAccum(int a, int b) {
        int v = b ^ a ^ seed;
        int reverse = Integer.reverse(v);
        int k = reverse ^ 0x145E66C5;
        int w = v + (reverse - Integer.rotateRight(341731013, k & 31));
        // Four passes that use only k and the constant, so a, b and seed reach k only through its
        // starting value.
        for (int i = 0; i < 4; i++) {
            k = Integer.rotateLeft(341731013, k & 31) + 341731013 * k;
        }
        int t = k + (k >>> (seed & 31));
        // Parses as (rotateLeft(341731013, 21) + t) ^ (w - ((a | w) ^ (w & 0x30D) ^ ((w |
        // 0x145E66C5) ^ (w & 0x31D)))).
        return Integer.rotateLeft(341731013, 21) + t
                ^ w - ((a | w) ^ w & 0x30D ^ ((w | 0x145E66C5) ^ w & 0x31D));
    }

    // Scrambles a string read from its end into printable characters.
    public String scrambleStringAlt(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 341731278;
        // seed's bit count, a value from 0 to 32, starts h2.
        int h2 = bitCount ^ 0x145E67CE;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are read backward, so the first output character comes from the last
            // input character.
            char ch = s.charAt(n - 1 - i);
            h1 -= (h2 << (state & 31)) - Integer.rotateRight(state, h1 & 31);
            for (int k = 0; k < 4; k++) {
                // Four passes; a signed test on the wrapped h2 - seed chooses between letting the
                // character reshape state and mixing h2 into h1.
                if (h2 - seed > state) {
                    state = h2 * ch - (state >> (ch & 31));
                } else {
                    h1 ^= Integer.rotateLeft(h2, state & 31);
                }
            }
            state -= (h1 + h1) * 443;
            h2 -= (h2 + h2) * 975;
            // Six bits plus 32 give characters in 32..95.
            b.append((char) (((Integer.rotateLeft(h1, 26) ^ state ^ h2) & 63) + 32));
        }
        return b.toString();
    }

    /** Running differences of mixed longs. */
    public long[] rollingLongs(int[] arr2) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 341730694;
        int h2 = reverseBytes ^ 0x145E6586;
        int n = arr2 == null ? 0 : Math.min(arr2.length, 32);
        long[] out = new long[n];
        long cumulative = 0L;
        for (int i = 0; i < n; i++) {
            int x = arr2[i];
            int t = h1 + (Integer.rotateRight(h2, seed & 31) ^ seed * h1);
            // lowestOneBit(x) is 0 for x = 0, else the lowest set bit; 12 gives 4.
            int u = state - (state + h2 ^ (Integer.lowestOneBit(x) ^ t));
            state = (u ^ ((u | t) ^ u & 0xEF) + (h2 + x) * 655)
                    - (((t | h2) ^ t & 0x282) + (t << (h2 & 31)));
            // Only on an exact wrapped match does h1 become 2t and h2 become x + h2 * h1, since
            // the subtraction cancels h2.
            if ((h2 + state) * 491 == t) {
                h1 = t + t;
                h2 -= h2 - x - h2 * h1;
            } else {
                h1 = (x + state) * 61 + (t & 0x210 ^ (t | t));
            }
            // h2 is replaced by h1 rotated by the old h2's low five bits.
            h2 = Integer.rotateLeft(h1, h2 & 31);
            // Each out entry is the wrapped, negated sum of the packed values so far.
            cumulative -= (long) (Integer.rotateLeft(h1, 2) ^ state ^ h2) << 32 ^ h1 & 0xFFFFFFFFL;
            out[i] = cumulative;
        }
        return out;
    }

    // Produces one printable character per input character; the characters' values are not used.
    public String scrambleStringBits(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 341731431;
        int h2 = bitCount ^ 0x145E6867;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            h1 -= Integer.bitCount(h1) ^ h1;
            // state - (state + h1) leaves state equal to -h1.
            state -= state + h1;
            h2 -= Integer.reverseBytes(h1) ^ h2;
            for (int k = 0; k < 2; k++) {
                h1 ^= h1 << (seed & 31);
                // state - state is zero, so each pass subtracts h1 << (h2 & 31) from state.
                state += state - state - (h1 << (h2 & 31));
            }
            // Six bits plus 32 give characters in 32..95; the output has one character per input
            // character, up to 64.
            b.append((char) (((Integer.rotateLeft(h1, 23) ^ state ^ h2) & 63) + 32));
        }
        return b.toString();
    }

    // Returns a mixed int for a single int.
    public int mixRotate(int x) {
        int y = seed ^ x;
        int z = Integer.reverseBytes(y) ^ 0x145E6671;
        int w = z ^ y + z;
        int v = 341730929 + ((Integer.lowestOneBit(w) ^ w) + (Integer.highestOneBit(x) ^ y));
        int acc = v + (v - x);
        // Two passes, k = 1 then 0.
        for (int k = 1; k >= 0; k--) {
            int both = acc | acc;
            // both equals acc, so the test asks whether acc with bits 0x3A1 cleared is 4, that is,
            // whether bit 2 is the only bit set outside 0x3A1.
            if ((acc & 0x3A1 ^ both) == 4) {
                w ^= y - w + (both ^ acc & 0x267);
            } else {
                // Unsigned shift of y by acc's low five bits, less y + k.
                acc -= (y >>> (acc & 31)) - (y + k);
            }
        }
        return Integer.rotateLeft(acc, 22) - w ^ y;
    }

    /**
     * Hashes up to 16x16 entries of a 2D int matrix; null rows are skipped.
     */
    public long hashMatrix(int[][] arrays) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 341730732;
        int h2 = bitCount ^ 0x145E65AC;
        // At most 16 rows and 16 cells per row are read; a null or empty matrix returns the packed
        // initial state.
        int n = arrays == null ? 0 : Math.min(arrays.length, 16);
        for (int i = 0; i < n; i++) {
            int[] arr = arrays[i];
            // A null row leaves all state untouched, as if it were absent.
            if (arr == null) {
                continue;
            }
            int len = Math.min(arr.length, 16);
            for (int j = 0; j < len; j++) {
                int x = arrays[i][j];
                int shift = h2 & 31;
                // state shifted right arithmetically by seed & 31, recomputed for each cell.
                int t = state >> (seed & 31);
                for (int k = 0; k < 2; k++) {
                    // Two passes; the right rotation uses the h2 bits taken before the loop.
                    state ^= Integer.rotateLeft(t, state & 31) - Integer.rotateRight(t, shift);
                }
                int u = h2 - (h2 << (t & 31));
                // Parses as ((u | x) ^ (u & 0x149)) != 15; the cell value also enters the else
                // branch.
                if (((u | x) ^ u & 0x149) != 15) {
                    h2 = u - (Integer.reverseBytes(seed) ^ u) - (Integer.reverseBytes(seed) ^ t);
                } else {
                    h2 = u + ((x + t) * 439 ^ (t + u) * 865);
                }
                state -= t >> (seed & 31);
                h1 = Integer.rotateLeft(t, h2 & 31) + t;
            }
        }
        // High word (rotateLeft(h1, 26) + h2) ^ state, low word h1 read as unsigned.
        return (long) (Integer.rotateLeft(h1, 26) + h2 ^ state) << 32 ^ h1 & 0xFFFFFFFFL;
    }

    // Hashes a string read from its end, combined with an int.
    public int hashStringMixed(String s, int t) {
        // t joins seed in the first state, so one string gives a different result for each t.
        int h1 = t ^ seed;
        int reverse = Integer.reverse(h1);
        int h2 = 341731434;
        int h3 = reverse ^ 0x145E686A;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // The low two bits of h1 XOR its bit count pick the update; only case 3 uses the
            // character.
            switch ((Integer.bitCount(h1) ^ h1) & 3) {
                case 0 -> h2 += h2 - h1 ^ (Integer.lowestOneBit(h1) ^ h2);
                case 1 -> h2 -= Integer.lowestOneBit(seed) ^ h1;
                case 2 -> h1 = h3 ^ h2;
                case 3 -> h3 -= (h3 ^ h2) - ch * h1;
                default -> h3 += h3 + h1;
            }
            int u = h1 - (h3 >>> (h2 & 31));
            h3 ^= u + u ^ (h2 + h2) * 369;
            // (h2 & 0x255) ^ h2 is h2 with bits 0x255 cleared; h3 - seed is added.
            h2 = (h2 & 0x255 ^ (h2 | h2)) + (h3 - seed);
            Integer.bitCount(h3);
            int both = h3 | h3;
            // both equals h3, so h1 becomes (h3 with bits 0x8E cleared) minus (h3 with bits 0x35E
            // cleared).
            h1 = (h3 & 0x8E ^ both) - (both ^ h3 & 0x35E);
        }
        return Integer.rotateLeft(h2, 26) + h3 ^ h1;
    }

    /**
     * Folds up to 32 longs into one long; null acts as empty.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int h1 = Integer.reverseBytes(state) ^ 0x145E68C7;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[i];
            // XORs the high and low halves into an int; 0x0000000100000002 folds to 3.
            int folded = (int) (value ^ value >>> 32);
            int k = 4;
            // Four passes, k = 4 down to 1. h1 ^ h1 is zero, so state loses (state | k) ^ (state &
            // 0x33F) on each pass.
            do {
                h1 ^= Integer.reverseBytes(state);
                state -= (state | k) ^ state & 0x33F ^ (h1 ^ h1);
            } while (--k > 0);
            // Every term wraps; the folded input enters only through (folded + 341731527) * 241.
            h1 = h1 - (state >>> (state & 31) ^ Integer.rotateLeft(h1, seed & 31)) - (state + state)
                    - (Integer.lowestOneBit(state) ^ 0x145E68C7) + (folded + 341731527) * 241;
        }
        // & binds before ^ and applies to the constant, so the high word is rotateLeft(341731527,
        // 5) ^ state ^ h1 and the low word is 341731527.
        return (long) (Integer.rotateLeft(341731527, 5) ^ state ^ h1) << 32 ^ 341731527 & 0xFFFFFFFFL;
    }

    // Mixes up to 32 ints and returns them sorted, largest first when descending is set.
    public int[] sortInts(int[] arr, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 341731370;
        int h2 = bitCount ^ 0x145E682A;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // parts holds three values from h1, x and t, which the loop below folds into h2 in
            // order.
            int[] parts = new int[3];
            int x = arr[i];
            int t = state - (Integer.rotateRight(h2, seed & 31) + (state >> (state & 31)));
            int shift = x & 31;
            h1 += Integer.rotateLeft(h1, shift) - Integer.rotateLeft(t, shift);
            int both = t | t;
            // both equals t, so this adds t with bits 0xBE cleared and t with bits 0x3CC cleared.
            h2 += (t & 0xBE ^ both) + (both ^ t & 0x3CC);
            parts[0] = h1 >>> (h2 & 31);
            parts[1] = x ^ t;
            parts[2] = (seed | h1) ^ h1 & 0xCD;
            for (int k = 0; k < 3; k++) {
                h2 -= (parts[k] ^ h2) + (seed + h2);
            }
            int u = t ^ (h2 - seed ^ (t + h2) * 899);
            for (int k = 0; k < 4; k++) {
                if ((h1 ^ seed) > h1) {
                    h2 ^= seed * h1;
                } else {
                    h2 += ((h2 | h1) ^ h2 & 0x141) - (u + h2);
                }
            }
            // h1 - h1 is zero, so each output is rotateLeft(h1, 23) + h2 and the next element
            // starts from a zero state.
            state = h1 - h1;
            out[i] = Integer.rotateLeft(h1, 23) + h2 ^ state;
        }
        // Insertion sort with signed comparison; the strict test keeps equal values in order.
        // Ascending {5, -3, 2} becomes {-3, 2, 5}.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    // Running differences of mixed longs, with a branch on matching input.
    public long[] chainLongs(int[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 341731436;
        int h2 = reverseBytes ^ 0x145E686C;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long cumulative = 0L;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int t;
            // Taken when h1 shifted right unsigned by state's low five bits equals the input.
            if (h1 >>> (state & 31) == x) {
                state ^= seed + h1;
                // Clears state's lowest set bit; 12 gives 8.
                int low = Integer.lowestOneBit(state) ^ state;
                t = h1 ^ Integer.lowestOneBit(h1) ^ low;
            } else {
                t = h1 + (state >> (seed & 31));
            }
            int u = t ^ t - h2 - (state + t);
            // Runs once with k = 0, so the test is state * 713 > state on wrapped ints.
            for (int k = 0; k < 1; k++) {
                if ((state + k) * 713 > state) {
                    u = (h2 ^ x) - (state >> (h2 & 31));
                } else {
                    state += (u | u) ^ u & 0x34 ^ h2 << (h2 & 31);
                }
            }
            state = u * u;
            h1 = u ^ h2 * state;
            h2 -= (h2 >>> (h1 & 31)) + (seed + state);
            // Subtracts the packed value (high word (rotateLeft(h1, 20) + h2) ^ state, low word
            // h1) from the total.
            cumulative -= (long) (Integer.rotateLeft(h1, 20) + h2 ^ state) << 32 ^ h1 & 0xFFFFFFFFL;
            out[i] = cumulative;
        }
        return out;
    }

    // Mixes two ints and combines the result with a GCD of values derived from them.
    public long mixPairGcd(int a, int b) {
        int v = a ^ b ^ seed;
        int rev = Integer.reverse(v) ^ 0x145E689F;
        int w = 0x145E689F ^ (seed + rev) * 539;
        for (int k = 0; k < 2; k++) {
            // Two passes; the masked term is rev with bits 0x32 cleared.
            int t = v - (((rev | rev) ^ rev & 0x32) + (w - seed));
            v = t + (t >>> (t & 31));
        }
        int mixed = v - (rev + v) * 641;
        for (int k = 0; k < 2; k++) {
            rev ^= (rev | mixed) ^ rev & 0x7F;
            mixed += seed ^ mixed;
        }
        // w ^ w is zero, so u equals w.
        int u = w + (w ^ w);
        int tail = u - (rev ^ u);
        // abs runs on a long, so a = Integer.MIN_VALUE gives 2147483648. Adding 1 and a mixed byte
        // makes x and y at least 1, so the loop never takes a remainder by zero.
        long x = Math.abs((long) a) + (mixed & 0xFF) + 1L;
        long y = Math.abs((long) b) + (tail & 0xFF) + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            // x ends as the greatest common divisor; 12 and 18 go (12, 18), (18, 12), (12, 6), (6,
            // 0), giving 6.
            long r = x % y;
            x = y;
            y = r;
        }
        // The int mixed ^ (rotateLeft(tail, 9) - rev) is sign-extended to long, so a negative
        // value flips all 32 high bits of the divisor.
        return x ^ (mixed ^ Integer.rotateLeft(tail, 9) - rev);
    }

    // Running differences of mixed longs, second variant.
    public long[] cumulativeNegLongsAlt(int[] arr) {
        int state = seed;
        Integer.reverse(state);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        int h1 = 341731050;
        long cumulative = 0L;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int t = h1 + x;
            int u = (state ^ h1) + t * 11;
            int w = u + u;
            // Signed test on the wrapped w * 89 against the raw input.
            if (w * 89 <= x) {
                // Additive operators bind first: (seed + u) ^ t ^ (h1 - x + ((state & 0x150) ^
                // (state | u))).
                state = seed + u ^ t ^ h1 - x + (state & 0x150 ^ (state | u));
            } else {
                state += w * 359 - (Integer.lowestOneBit(x) ^ u);
            }
            // u ^ u is zero, so h1 loses itself shifted right unsigned by u's low five bits.
            h1 -= (h1 >>> (u & 31)) + (u ^ u);
            // state - state is zero, so tail is u + h1 + state.
            int tail = u + (h1 + state + (state - state));
            cumulative -= (long) (Integer.rotateLeft(h1, 28) ^ state ^ tail) << 32 ^ h1 & 0xFFFFFFFFL;
            out[i] = cumulative;
        }
        return out;
    }

    // Groups mixed values, taken from the end, into buckets 0..14 in insertion order.
    public Map<Integer, List<Integer>> bucketByModFifteen(int[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 341730953;
        int h2 = reverseBytes ^ 0x145E6689;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        // Buckets 0..14 appear in the order they first receive a value.
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Reads the first 32 elements from the last back to index 0.
            int x = arr[n - 1 - i];
            // t is 3 * h2, wrapping.
            int t = h2 + (h2 + h2);
            int u = state ^ (state + t) * 987;
            h1 += Integer.reverse(x) ^ h1;
            for (int k = 0; k < 3; k++) {
                if (Integer.rotateLeft(h1, h1 & 31) >= h1) {
                    u ^= Integer.reverse(u) ^ h1 ^ Integer.rotateLeft(h1, t & 31);
                } else {
                    t += t ^ u;
                }
            }
            state = u ^ t << (seed & 31);
            // Multiply and shift bind before XOR: t ^ ((t * t) ^ (t << (x & 31))).
            h2 = t ^ (t * t ^ t << (x & 31));
            // Masking the sign bit keeps the remainder in 0..14.
            int group = ((Integer.rotateLeft(h1, 6) ^ state ^ h2) & 0x7FFFFFFF) % 15;
            List<Integer> list = map.get(group);
            if (list == null) {
                list = new ArrayList<>();
                map.put(group, list);
            }
            list.add(x ^ h2);
        }
        return map;
    }

    // Returns the last index whose mixed state equals match, or -1.
    public int lastIndexOfHash(int[] arr, int match) {
        int h1 = seed ^ match;
        int reverse = Integer.reverse(h1);
        int h2 = 341730956;
        int h3 = reverse ^ 0x145E668C;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            // Two passes, each adding h1 shifted right unsigned by seed & 31.
            for (int k = 0; k < 2; k++) {
                h3 += h1 >>> (seed & 31);
            }
            h3 ^= Integer.rotateRight(h2, h3 & 31);
            h1 ^= Integer.rotateRight(h2, h3 & 31);
            h2 ^= (h1 << (h2 & 31)) - ((h3 | h1) ^ h3 & 0x281);
            int k = 4;
            do {
                int cleared = h2 ^ h2;
                if (cleared != k) {
                    h1 -= cleared - (h1 + h2) * 711;
                } else {
                    h1 ^= seed * h3 + h3 * h2;
                }
            } while (--k > 0);
            // A later match replaces an earlier one; -1 is returned when nothing matches or the
            // array is null or empty.
            if ((Integer.rotateLeft(h2, 19) + h3 ^ h1) == match) {
                idx = i;
            }
        }
        return idx;
    }

    // Folds up to 32 longs into one long, second variant.
    public long foldLongsAlt(long[] longs) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h1 = 341731316;
        int h2 = reverse ^ 0x145E67F4;
        int n = longs == null ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < n; i++) {
            long value = longs[i];
            int folded = (int) (value ^ value >>> 32);
            int t = h2 + (h1 + h2) * 271 ^ (state + state) * 835;
            int u = state + (state - seed);
            int w = u - (t - u);
            int mixed = t ^ (w + t ^ Integer.rotateLeft(t, folded & 31));
            // Shifts w left by its own low five bits; w = 33 shifts by 1.
            state = w << (w & 31);
            h2 = mixed - folded * h1;
            Integer.rotateLeft(state, h2 & 31);
            // The added term does not involve h1, so four passes add four times state * h2 +
            // (highestOneBit(seed) ^ state), wrapping.
            for (int k = 0; k < 4; k++) {
                h1 += state * h2 + (Integer.highestOneBit(seed) ^ state);
            }
        }
        return (long) (Integer.rotateLeft(h1, 23) + h2 ^ state) << 32 ^ h1 & 0xFFFFFFFFL;
    }

    // Hashes up to 16x16 entries of a 2D int matrix, each row read from its end.
    public long hashMatrixAlt(int[][] mat) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h1 = 341730972;
        int h2 = reverse ^ 0x145E669C;
        // At most 16 rows; null rows are skipped; each row's first 16 cells are read backward.
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            if (row == null) {
                continue;
            }
            int rowLen = Math.min(row.length, 16);
            for (int j = 0; j < rowLen; j++) {
                int x = mat[i][rowLen - 1 - j];
                // Shift binds before &, so the selector is the low two bits of h1 << (h1 & 31). A
                // shift of 2 or more gives 0, a shift of 1 gives 0 or 2, and only a zero shift can
                // give 1 or 3.
                switch (h1 << (h1 & 31) & 3) {
                    case 0 -> h1 += (state + state) * 681;
                    case 1 -> h2 += (h1 + h1) * 51 ^ h2 << (seed & 31);
                    default -> h1 ^= Integer.rotateLeft(state, state & 31) + (state ^ Integer.reverseBytes(h1));
                }
                // h2 ^ h2 is zero, so t is -58 * h2, wrapping.
                int t = (h2 ^ h2) - (h2 + h2) * 29;
                int current = seed;
                int u = h1 - (((h2 | current) ^ h2 & 0x395) + (t ^ h2));
                h2 -= u >>> (t & 31);
                state = t + (current ^ h2);
                // The cell value enters only here, as (u + x) * 537.
                h1 = (u + x) * 537;
            }
        }
        return (long) (Integer.rotateLeft(h1, 21) ^ state ^ h2) << 32 ^ h1 & 0xFFFFFFFFL;
    }

    // Mixes a single int with a four-way branch.
    public int mixCheck(int x) {
        int h1 = seed ^ x;
        int bitCount = Integer.bitCount(h1);
        int h2 = 341730803;
        int h3 = bitCount ^ 0x145E65F3;
        // h3 * h3 can wrap negative, so this signed test can differ from a plain size comparison.
        if (h3 * h3 <= h1) {
            h3 = 341730547 + (341730547 - x + (h1 + h1));
        } else {
            h2 = 0x145E65F3 ^ h1 >>> (h1 & 31);
        }
        int t = h2 ^ h1 - x;
        // h1 ^ (bitCount(t) ^ h1) cancels to bitCount(t), so u is between 0 and 32.
        int u = h1 ^ (Integer.bitCount(t) ^ h1);
        int w = t - (u * t ^ (h3 + t) * 537);
        // The selector is ((w | u) ^ (w & 0xBF)) & 3.
        switch (((w | u) ^ w & 0xBF) & 3) {
            case 0 -> w ^= (h3 + w) * 489 - (h3 - h3);
            case 1 -> w ^= (w << (x & 31)) - (w - x);
            case 2 -> h3 += (seed | w) ^ w & 0x1EE;
            case 3 -> u -= u + h3 + (w >> (h3 & 31));
            default -> h3 += ((x | u) ^ u & 0x2A9) - (u >>> (w & 31));
        }
        int tail = u + (seed ^ u);
        // Parses as (rotateLeft(w, 9) - h3) ^ tail.
        return Integer.rotateLeft(w, 9) - h3 ^ tail;
    }

    // Folds up to 32 longs, read from the end, into one long.
    public long foldLongsBits(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 341731477;
        int h2 = bitCount ^ 0x145E6895;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // Reads from the last of the first 32 longs back to index 0, folding each by XORing
            // its halves.
            long value = values[n - 1 - i];
            int folded = (int) (value ^ value >>> 32);
            h2 -= Integer.rotateLeft(h1, state & 31) - (state >> (h2 & 31));
            // Three passes feed the folded value into h1 and then h1 into h2.
            for (int k = 0; k < 3; k++) {
                h1 -= h2 * h1 - h2 * folded;
                h2 ^= (h1 + k) * 415 ^ ((seed | h1) ^ h1 & 0x339);
            }
            int t = state - (seed * h2 ^ ((h2 | h2) ^ h2 & 0x220));
            // t - (t + folded) equals -folded, so state becomes the negated folded value.
            state = t - (t + folded);
            h1 ^= state >> (folded & 31);
        }
        return (long) (Integer.rotateLeft(h1, 3) - h2 ^ state) << 32 ^ h1 & 0xFFFFFFFFL;
    }

    // Counts how often each mixed key appears, second variant.
    public Map<String, Integer> countHashedKeysAlt(String[] strings) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 341731502;
        int h2 = reverseBytes ^ 0x145E68AE;
        int n = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = strings[i];
            int hash = s == null ? 0 : s.hashCode();
            // t and state use the previous element's h1 and h2, so counts depend on element order.
            int t = (h1 + h2) * 711;
            state = (state ^ (h2 * h2 ^ (h2 + h2) * 693)) - ((t | t) ^ t & 0x224);
            int count = 1;
            // The low two bits of t, rotated by h2's low five bits, pick the update; case 1 mixes
            // the string's hash into t.
            switch (Integer.rotateLeft(t, h2 & 31) & 3) {
                case 0 -> state ^= (t | state) ^ t & 0x37D;
                case 1 -> t -= Integer.rotateLeft(h2, state & 31) ^ h2 * hash;
                case 2 -> state -= h2 ^ h2;
                case 3 -> state -= (h2 ^ t) - (h2 + t) * 41;
                default -> state -= ((t | hash) ^ t & 0x219) + (state - h2);
            }
            h1 = t ^ (hash ^ h2);
            // As in countHashedKeys, the key is trimmed text plus "0".."1f", and different text
            // and suffix pairs can give the same key and share a count.
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(h1, 4) + h2 ^ state) & 31);
            Integer previous = map.get(key);
            if (previous != null) {
                count = 1 + previous;
            }
            map.put(key, count);
        }
        return map;
    }

    // Mixes a single int with a three-way branch.
    public int mixFinal(int x) {
        int h1 = seed ^ x;
        int reverseBytes = Integer.reverseBytes(h1);
        int h2 = 341730714;
        int h3 = reverseBytes ^ 0x145E659A;
        // Wrapping multiply: h3 + h3 * 341731714.
        int t = h3 + h3 * 341730714;
        Integer.rotateRight(t, seed & 31);
        int u = t | h1;
        Integer.rotateRight(t, 26);
        for (int k = 0; k < 4; k++) {
            h2 ^= h1 << (seed & 31);
        }
        int w = h2 + ((t & 0x2BF ^ u) + (t >>> (t & 31)));
        // The selector is (t + w) & 3; 2 and 3 both go to default.
        switch (t + w & 3) {
            case 0 -> t ^= (w | x) ^ w & 0x100;
            case 1 -> h1 = h1 & 0xF9 ^ u;
            // Parses as h1 += (h1 - x) ^ (h1 * h1).
            default -> h1 += h1 - x ^ h1 * h1;
        }
        // Parses as (rotateLeft((t - x) ^ ((w + h1) * 991), 17) - t) ^ h1.
        return Integer.rotateLeft(t - x ^ (w + h1) * 991, 17) - t ^ h1;
    }

    // Mixes two ints and combines the result with a GCD of values derived from them.
    public long hashLongsShifted(int a, int b) {
        int v = a ^ b ^ seed;
        int t = (Integer.bitCount(v) ^ 0x145E6921) - (341731617 - v)
                - ((0x145E6921 | a) - Integer.rotateRight(341731617, a & 31));
        int u = 0x145E6921 ^ v - seed + (341731617 >>> (t & 31));
        int w = v - ((v | t) ^ v & 0x237);
        for (int k = 0; k < 1; k++) {
            // Runs once; signed test on the wrapped product u * seed.
            if (u * seed > 16) {
                t -= u;
            } else {
                u ^= w - seed;
            }
        }
        // abs runs on a long, and 1 plus a mixed byte is added, so both operands are at least 1
        // and the remainder loop never divides by zero.
        long x = Math.abs((long) a) + (w & 0xFF) + 1L;
        long y = Math.abs((long) b) + (u & 0xFF) + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            long r = x % y;
            x = y;
            y = r;
        }
        // Parses as x ^ (w ^ (rotateLeft(u, 31) + t)); the int is sign-extended, so a negative
        // value flips the high 32 bits.
        return x ^ (w ^ Integer.rotateLeft(u, 31) + t);
    }

    // Splits the reversed string into pieces where a mixed bit is clear.
    public String[] splitHashed(String str) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h1 = 341730761;
        int h2 = reverse ^ 0x145E65C9;
        if (str == null) {
            str = "";
        }
        // Only the first 64 characters are used, read backward, so the joined pieces give that
        // prefix reversed; "abc" might split as ["c", "ba"].
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            int t = state + (state * state + (h1 - c));
            state = t ^ ((t | h2) ^ t & 0x3A7);
            Integer.rotateRight(state, h2 & 31);
            Integer.reverse(state);
            for (int k = 0; k < 2; k++) {
                h2 += state - seed ^ (Integer.reverseBytes(h1) ^ h2);
            }
            // state - state is zero, so h1 loses h2 rotated left by seed & 31.
            h1 -= state - state + Integer.rotateLeft(h2, seed & 31);
            h2 ^= (state >>> (h1 & 31)) - (Integer.lowestOneBit(c) ^ h2);
            stringBuilder = stringBuilder.append(c);
            // A piece ends after the current character when bit 2 of the mixed value is clear; the
            // character is appended first, so no piece is empty.
            if (((Integer.rotateLeft(h1, 27) - h2 ^ state) & 4) == 0) {
                out.add(stringBuilder.toString());
                stringBuilder = new StringBuilder();
            }
        }
        // Keeps the characters after the last cut; a null or empty input yields an empty array.
        if (stringBuilder.length() > 0) {
            out.add(stringBuilder.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    // Scrambles up to 32 bytes, second variant.
    public byte[] scrambleBytesAlt(byte[] arr2, int base) {
        int h1 = base ^ seed;
        int reverseBytes = Integer.reverseBytes(h1);
        int h2 = 341731080;
        int h3 = reverseBytes ^ 0x145E6708;
        int n = arr2 == null ? 0 : Math.min(arr2.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = arr2[i];
            for (int k = 0; k < 4; k++) {
                // Each pass rotates h1 by the low bits of the previous h2.
                h2 = Integer.rotateRight(h1, h2 & 31);
                h3 ^= h1 + h1;
            }
            // True when seed & 31 is 0 or when rotation leaves h3 unchanged; with the default
            // shift 9, gcd(9, 32) = 1, so only 0 and -1 pass.
            if (Integer.rotateLeft(h3, seed & 31) == h3) {
                int t = h3 - ((h1 ^ b) - (h3 ^ h1));
                h3 = t + ((t + h2) * 491 ^ (h2 + b) * 741);
            } else {
                h1 -= h2 * h1;
            }
            h2 ^= Integer.rotateRight(h2, h1 & 31) - (h3 >> (seed & 31));
            // Cancels to lowestOneBit(h3), so h1 becomes a single bit or 0.
            h1 ^= Integer.lowestOneBit(h3) ^ h1;
            // The first part cancels to reverseBytes(h2); lowestOneBit of the sign-extended byte
            // -128 is 128.
            h3 = (h3 ^ (Integer.reverseBytes(h2) ^ h3)) + (Integer.lowestOneBit(b) ^ h1);
            // The cast keeps the low eight bits of (rotateLeft(h2, 9) - h3) ^ h1.
            out[i] = (byte) (Integer.rotateLeft(h2, 9) - h3 ^ h1);
        }
        return out;
    }

    // Mixes up to 32 ints and returns them sorted, largest first when descending is set.
    public int[] sortIntsAlt(int[] integers, boolean descending) {
        // state is never reassigned here, so it equals seed throughout.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 341731005;
        int h2 = reverseBytes ^ 0x145E66BD;
        int n = integers == null ? 0 : Math.min(integers.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = integers[i];
            h2 += (seed + state) * 165;
            int k = 3;
            // Three passes, k = 3, 2, 1, comparing ((state | h2) ^ (state & 0x93)) with k as
            // signed ints.
            do {
                if (((state | h2) ^ state & 0x93) <= k) {
                    h1 += state ^ x ^ h1 + state;
                } else {
                    h1 = state * k;
                }
            } while (--k > 0);
            int t = h1 ^ (Integer.lowestOneBit(h2) ^ state);
            int u = Integer.reverseBytes(x) ^ t;
            int shift = x & 31;
            int w = t - (u + Integer.rotateLeft(h2, shift));
            // w ^ w is zero, so h1 = w - rotateLeft(h2, shift).
            h1 = w - (Integer.rotateLeft(h2, shift) - (w ^ w));
            Integer.rotateRight(state, h1 & 31);
            for (int j = 0; j < 2; j++) {
                h1 ^= (Integer.bitCount(seed) ^ h1) + (h1 + h2);
            }
            out[i] = Integer.rotateLeft(h1, 11) - h2 ^ state;
        }
        // The same stable insertion sort as in sortInts.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /** Mixes up to 32 ints with a four-way branch per value. */
    public int[] mixIntsBits(int[] values) {
        int state = seed;
        Integer.bitCount(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        int h1 = 341731435;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            // Parses as (state - (state ^ h1)) ^ ((h1 + h1) * 7 + seed).
            int t = state - (state ^ h1) ^ (h1 + h1) * 7 + seed;
            state = t + ((Integer.lowestOneBit(x) ^ h1) - (seed + t) * 869);
            int k = 4;
            int u;
            // Four passes, k = 4 down to 1; u keeps the last pass's value.
            do {
                u = h1 * state + ((state | h1) ^ state & 0x7C);
                h1 += Integer.rotateRight(u, seed & 31) - (state + u);
            } while (--k > 0);
            // Parses as (u - state) & 3; 3 goes to default.
            switch (u - state & 3) {
                case 0 -> state ^= Integer.rotateLeft(u, x & 31) ^ h1 + u;
                case 1 -> u = (state | u) ^ state & 0x2F1;
                case 2 -> u += (x | u) ^ u & 0x2A0;
                default -> h1 -= Integer.rotateLeft(h1, x & 31) + Integer.rotateRight(h1, u & 31);
            }
            // Parses as (rotateLeft(h1, 21) - u) ^ state; state and h1 carry into the next
            // element.
            out[i] = Integer.rotateLeft(h1, 21) - u ^ state;
        }
        return out;
    }

    // Rolling hash of a string read from its end, combined with an int.
    public int hashStringRolling(String s, int base) {
        int h1 = base ^ seed;
        int reverse = Integer.reverse(h1);
        int h2 = 341731640;
        int h3 = reverse ^ 0x145E6938;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // Reads the first 64 characters from the last backward.
            char ch = s.charAt(n - 1 - i);
            h2 ^= h2 - h1;
            switch (seed + h2 & 3) {
                case 0 -> h3 -= (h3 + h3) * 159 ^ ((h3 | h1) ^ h3 & 0x350);
                case 1 -> h1 ^= h3 - h1;
                // reverseBytes moves the character's low byte to the top byte: 'A' (0x41) becomes
                // 0x41000000.
                case 2 -> h1 += Integer.reverseBytes(ch) ^ h2;
                default -> h3 ^= Integer.bitCount(h3) ^ h1;
            }
            h1 -= (h2 + h1) * 385;
            // Every character reaches h3 here, whichever case ran.
            h3 -= ch ^ h2;
        }
        return Integer.rotateLeft(h2, 4) ^ h1 ^ h3;
    }

    // Groups mixed values into buckets 0..10 in insertion order.
    public Map<Integer, List<Integer>> bucketByModEleven(int[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h1 = 341731269;
        int h2 = reverse ^ 0x145E67C5;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // parts holds u and w * w, and the loop below shifts state by the low five bits of
            // each in turn.
            int[] parts = new int[2];
            int x = arr[i];
            h2 += h2 * state;
            // state ^ state is zero, so t = h1 - (h2 ^ h1).
            int t = h1 - ((state ^ state) + (h2 ^ h1));
            int u = h2 ^ x;
            parts[0] = u;
            int w = t + (h2 - t ^ u);
            parts[1] = w * w;
            for (int k = 0; k < 2; k++) {
                state += state << (parts[k] & 31) ^ Integer.rotateLeft(h2, h2 & 31);
            }
            for (int k = 0; k < 3; k++) {
                h2 ^= seed * w;
                // Arithmetic shift of w by its own low five bits; w = 32 shifts by 0 and becomes
                // 0.
                w ^= w >> (w & 31);
            }
            h1 = w ^ (h2 << (h2 & 31) ^ h2 << (seed & 31));
            // Masking the sign bit keeps the remainder in 0..10; -1 becomes 2147483647 and lands
            // in bucket 1.
            int group = ((Integer.rotateLeft(h1, 19) ^ state ^ h2) & 0x7FFFFFFF) % 11;
            List<Integer> list = map.get(group);
            if (list == null) {
                list = new ArrayList<>();
                map.put(group, list);
            }
            // Stores x ^ h2; the LinkedHashMap keeps buckets in the order they first appear.
            list.add(x ^ h2);
        }
        return map;
    }
}
