/*
 * Turns ints, longs, doubles, bytes, strings, string arrays and string maps into scrambled
 * numbers, arrays, strings, splits, counts and bucket layouts, each with a deterministic mixing
 * routine of its own. Every method copies the seed field, and an extra int argument where one is
 * given, into local working variables. It walks the input once, updating those variables with
 * shifts, rotations, multiplications and XORs, and derives its result from them. No method writes
 * a field of this class, so calls do not influence one another; only a new seed value changes
 * later results. Arrays are clamped to their first 32 elements, strings to their first 64
 * characters and generated sequences to 64 values, while maps are processed in full.
 */
package app.hash117;

import hashing14.HashEngine;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing routines for ints, longs, doubles, bytes, strings and maps.
 *
 * Every result depends only on the inputs and on {@link #seed}. Array inputs are
 * limited to their first 32 elements and string inputs to their first 64 characters;
 * a null input is treated as empty.
 */
public final class HashMixer4 {

    // -------------------- State --------------------
    public final long salt;              // assigned once in the constructor
    /**
     * Every method folds the current value into its starting state, so assigning a new value
     * changes the results of all later calls.
     */
    public int seed = 507760;            // read by every mixing method

    // -------------------- Construction --------------------
    public HashMixer4() {
        this.salt = 393000716L;
    }

    /**
     * Mixes each int and returns the running sum of the produced 64-bit words.
     */
    public long[] toLongHashes(int[] ints) {
        // state, mix and key carry over from element to element, so each output depends on every
        // earlier input as well as on ints[i].
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 393001419;
        int key = bitCount ^ 0x176cb9cb;
        // Only the first 32 elements are mixed: a 40-element array yields 32 outputs, and null or
        // empty input yields an empty array.
        int n = (ints == null) ? 0 : Math.min(ints.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int x = ints[i];
            int product = mix * x;
            // The previous key's low five bits pick the rotation distance 0..31, so key threads
            // information from one element into the next.
            key = Integer.rotateRight(product, key & 31) - (product + x);
            int rotated = Integer.rotateLeft(product, this.seed & 31) - (Integer.reverseBytes(x) ^ state);
            // Four passes compare a value against t - 1, that is 3, 2, 1 and 0. Each pass either
            // folds state into key or rotates state onto itself, and the branch may differ from
            // pass to pass.
            for (int t = 4; t > 0; --t) {
                if ((Integer.lowestOneBit(this.seed) ^ rotated) > (t - 1)) {
                    key -= (state + key) * 997;
                } else {
                    state ^= Integer.rotateRight(state, state & 31);
                }
            }
            mix = rotated - x + (state >> (this.seed & 31));
            // Binary ^ binds looser than + and *, so this subtracts (mix + state) ^ (key * mix)
            // from state.
            state -= mix + state ^ key * mix;
            // The parenthesized int, ((rotateLeft(mix, 4) - key) ^ state), becomes the high 32
            // bits and mix, masked to unsigned, the low 32 bits. For example, a high value of 1
            // with mix = -1 gives 0x00000001FFFFFFFF. Adding the word to acc wraps on overflow.
            acc += (long) (Integer.rotateLeft(mix, 4) - key ^ state) << 32 ^ mix & 0xffffffffL;
            // Each slot stores the running total, not the single element's word, so out[i] is the
            // wrapped sum of words 0 through i.
            out[i] = acc;
        }
        return out;
    }

    /**
     * Groups the mixed input values into 15 buckets keyed by bucket index.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] ints) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 393000999;
        int key = reverseBytes ^ 0x176cb827;
        // Clamped to 32 elements; null or empty input returns an empty map.
        int n = (ints == null) ? 0 : Math.min(ints.length, 32);
        final int buckets = 15;
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int x = ints[i];
            // mix is updated from state and key before x is read, so the same value placed at a
            // different position lands differently.
            mix -= (state >>> (key & 31)) - (state + mix) * 891;
            // product ties the element into the mix and is reused by both inner loops below.
            int product = (state ^ state) + mix * x;
            for (int run = 2; run > 0; --run) {
                int step = (mix + mix) * 665 + Integer.rotateRight(product, this.seed & 31);
                mix = step + (step - product + (product + run));
            }
            // Three folds thread key through rotations of mix and through product shifted right by
            // 0, 1 and 2 bits.
            for (int fold = 0; fold < 3; fold++) {
                int folded = key ^ Integer.rotateRight(mix, mix & 31);
                key = folded ^ (product >> (fold & 31)) - (Integer.bitCount(product) ^ folded);
            }
            state = (product ^ Integer.reverseBytes(this.seed)) - (key + key) * 259;
            // Clearing the sign bit before the remainder keeps the index in 0..14. For example, a
            // mixed value of -1 becomes 2147483647, which lands in bucket 7.
            int bucket = ((Integer.rotateLeft(mix, 7) + key ^ state) & 0x7fffffff) % buckets;
            // Buckets are created on first use, so only buckets that receive an element appear, in
            // the order they are first hit.
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // The stored entry is x XOR key, not x itself, so the lists do not hold the original
            // inputs.
            list.add(Integer.valueOf(x ^ key));
        }
        return out;
    }

    /**
     * Mixes a single int with the seed.
     */
    public int mixInt(int x) {
        // Depends only on x and seed; no state outlives the call.
        int v = seed ^ x;
        int y = Integer.bitCount(v) ^ 0x176cb780;
        // k starts from seed alone, so for a fixed seed only v and s carry the dependence on x
        // into the rounds.
        int k = 393000832 + (seed + 393000832) * 149;
        // Parsed as y ^ (rotateRight(v, k & 31) + (k + v)), because + binds tighter than ^.
        int s = y ^ Integer.rotateRight(v, k & 31) + (k + v);
        // Four rounds add x back in each time and rotate v left by 4, 3, 2 and 1 when updating k.
        for (int i = 4; i > 0; --i) {
            v = v + x + k * s;
            k -= seed + s + Integer.rotateLeft(v, i & 31);
        }
        // Parsed as (v >> (seed & 31)) ^ s; the arithmetic shift copies v's sign bit into the
        // vacated high bits.
        int t = v >> (seed & 31) ^ s;
        // Evaluates to (v - (two rotations of v)) XOR (rotateLeft(k, 4) - (t ^ v * t)), with all
        // arithmetic wrapping modulo 2^32.
        return v - (Integer.rotateRight(v, v & 31) + Integer.rotateRight(v, seed & 31))
                ^ Integer.rotateLeft(k, 4) - (t ^ v * t);
    }

    /**
     * Combines two ints into one.
     */
    public int combinePair(int a, int b) {
        // v is symmetric in a and b. The later terms that read a alone are what can make argument
        // order matter.
        int v = b ^ a ^ seed;
        int k = Integer.reverse(v) ^ 0x176cb8c8;
        // & binds tighter than ^, so w = 393001160 - ((v | k) ^ (v & 0x188)).
        int w = 393001160 - ((v | k) ^ v & 0x188);
        // The test is on the wrapped sum. For example, w = 1500000000 doubles to -1294967296, so a
        // large positive w can also take this branch.
        if (w + w <= 15) {
            v ^= Integer.lowestOneBit(w) ^ v;
            k += (seed + v) * 505 - ((v | k) ^ v & 0x2a3);
        } else {
            w -= (w + a) * 949 + k * v;
        }
        // Three step values are precomputed and folded into t in order; each round subtracts
        // (steps[i] + t) * 135.
        int[] steps = new int[3];
        int t = k ^ ((v | w) ^ v & 0x18b);
        steps[0] = (w + w) * 61;
        // Only the low five bits of v set the shift distance, so the shift is 0..31.
        steps[1] = v << (v & 31);
        steps[2] = Integer.reverseBytes(seed) ^ t;
        for (int i = 0; i < 3; i++) {
            t -= (steps[i] + t) * 135;
        }
        int u = (seed + t) * 843;
        int shifted = v << (w & 31);
        int r = (v ^ Integer.reverse(v)) + shifted;
        int s = (a + w) * 479 ^ (Integer.highestOneBit(seed) ^ w) ^ t - (u ^ shifted);
        // Parsed as r ^ (rotateLeft(w, 11) + s).
        return r ^ Integer.rotateLeft(w, 11) + s;
    }

    /**
     * Scrambles the bits of an int, branching on bits of the input.
     */
    public int mixBits(int x) {
        int v = seed ^ x;
        int reverse = Integer.reverse(v);
        int k = 393001402;
        int m = reverse ^ 0x176cb9ba;
        // f, in 0..31, drives both the selector and the rotation in the first branch.
        int f = v & 31;
        // >>> binds tighter than &, so g = (393001402 >>> f) & 3, two bits of the constant chosen
        // by f. g is 0..3, and values 2 and 3 both take the final branch.
        int g = 393001402 >>> f & 3;
        if (g == 0) {
            k = Integer.rotateRight(393001402, f);
        } else if (g == 1) {
            m -= v ^ 0x176cb9ba;
        } else {
            v ^= 393001402 - v;
        }
        // x enters r twice: through v, and again through the product v * x.
        int r = v - v * x;
        int s = m + ((k ^ m) - Integer.rotateRight(r, m & 31));
        int t = k + (k ^ k);
        int mix = s + (s >>> (r & 31) ^ (t ^ s));
        // Rotating left by 31 is the same as rotating right by 1.
        return Integer.rotateLeft(t - (r - x ^ (Integer.bitCount(seed) ^ mix)), 31) ^ r ^ mix;
    }

    /**
     * Mixes an int that was first hashed by {@link HashEngine}.
     */
    public int mixValue(int x) {
        // A new HashEngine is made on every call. Its mixInt result, not x, seeds v, so x reaches
        // the rest of the method only through that hashed value.
        int hashed = new HashEngine().mixInt(x);
        int v = seed ^ hashed;
        int k = 393001323 + ((Integer.reverse(v) ^ 0x176cb96b) + Integer.rotateLeft(393001323, hashed & 31) + v);
        // Parsed as (v | k) ^ (v & 0x46).
        int lev = (v | k) ^ v & 0x46;
        int pos;
        // Compares v with its own rotation as signed ints. The first branch replaces lev with v
        // shifted left by seed's low five bits before computing pos.
        if (Integer.rotateRight(v, seed & 31) < v) {
            lev = v << (seed & 31);
            pos = v + ((lev >> (v & 31)) - (k + lev) * 633);
        } else {
            pos = v + ((k ^ hashed) - (hashed + lev));
        }
        int out = pos - Integer.rotateRight(pos, k & 31) + (k + lev);
        // Parsed as rotateLeft(k, 11) ^ out ^ lev, with the XORs evaluated left to right.
        return Integer.rotateLeft(k, 11) ^ out ^ lev;
    }

    /**
     * Folds a long array into a single long.
     */
    public long foldLongs(long[] arr) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 393000940;
        int key = reverse ^ 0x176cb7ec;
        // Clamped to 32 elements. Null or empty input returns a value built from the starting mix,
        // state and key alone.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long l = arr[i];
            // Folds the high half onto the low half, because >>> binds tighter than ^. For l =
            // 0x0000000100000002, x becomes 2 ^ 1 = 3.
            int x = (int) (l ^ l >>> 32);
            int s;
            // Signed test on the wrapped sum state + x. It chooses between updating state from s
            // and deriving s from seed and mix without touching state.
            if (state + x >= 22) {
                s = mix ^ (Integer.bitCount(x) ^ key ^ key * mix);
                state -= (s >> (key & 31)) + (state ^ x);
            } else {
                int base = this.seed;
                s = mix ^ ((base | mix) ^ mix & 0x96 ^ key * base);
            }
            // sel is 0..3. The nested conditional below picks rotateLeft(key, s & 31) for 0, key ^
            // key for 1, and seed ^ key for 2 or 3.
            int sel = ((x | state) ^ state & 0x3b8) & 3;
            mix = s ^ (sel != 0 ? sel != 1 ? this.seed ^ key : key ^ key : Integer.rotateLeft(key, s & 31));
            int q = mix - mix - (state & 0x47 ^ (state | state));
            key += q - key;
            state = q - Integer.rotateLeft(key, key & 31);
        }
        // Packs rotateLeft(mix, 29) ^ state ^ key into the high 32 bits and mix, as unsigned, into
        // the low 32 bits.
        return (long) (Integer.rotateLeft(mix, 29) ^ state ^ key) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Returns the last index whose mixed token equals {@code seed}, or -1.
     */
    public int findIndex(int[] values, int seed) {
        // The parameter named seed shadows the field. this.seed is the instance seed and bare seed
        // is the value to match, and both enter v.
        int v = this.seed ^ seed;
        int bitCount = Integer.bitCount(v);
        int mix = 393001004;
        int k = bitCount ^ 0x176cb82c;
        // Only the first 32 values are scanned, so a match at index 40 of a longer array is never
        // reported.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < n; i++) {
            int t = values[i];
            // bits is rebuilt for each element from the current k, so it reflects state carried
            // over from earlier elements.
            int[] bits = new int[3];
            int token = k & 31;
            int acc = v + (k + t + Integer.rotateLeft(v, token));
            bits[0] = Integer.highestOneBit(k) ^ k;
            bits[1] = k * k;
            bits[2] = Integer.rotateRight(k, token);
            // Three multiply-and-add rounds use the same rotation of k. A zero entry in bits
            // resets acc to just that rotation.
            for (int b = 0; b < 3; b++) {
                int rotateLeft = Integer.rotateLeft(k, token);
                acc = acc * bits[b] + rotateLeft;
            }
            v = acc - (k - this.seed);
            k -= Integer.reverse(v) ^ mix;
            for (int row = 2; row > 0; --row) {
                mix ^= Integer.lowestOneBit(mix) ^ v ^ v - t;
                v ^= (k + mix) * 549 ^ (mix ^ row);
            }
            // Parsed as ((rotateLeft(mix, 11) - k) ^ v) == seed. Every element is checked and a
            // later match overwrites an earlier one, so the last matching index is returned.
            if ((Integer.rotateLeft(mix, 11) - k ^ v) == seed) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Maps each int to a mixed int.
     */
    public int[] mixInts(int[] arr) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h = 393001120;
        int v = bitCount ^ 0x176cb8a0;
        // Clamped to 32 elements; null input gives an empty array.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int shift = x & 31;
            // Parsed as v += (h >> shift) + ((h & 0x37b) ^ (x | h)), where shift is the element's
            // low five bits.
            v += (h >> shift) + (h & 0x37b ^ (x | h));
            int doubled = v + v;
            int y = doubled * 931 + (v ^ state);
            Integer.rotateLeft(y, y & 31);
            Integer.rotateLeft(y, shift);
            // Four rounds subtract from state using y shifted by v's low five bits; state then
            // carries into the next element.
            for (int j = 0; j < 4; j++) {
                state -= (y >>> (v & 31)) + (this.seed ^ state);
            }
            h = doubled * 739 + (Integer.highestOneBit(this.seed) ^ state);
            // Parsed as (rotateLeft(h, 13) - v) ^ state.
            out[i] = Integer.rotateLeft(h, 13) - v ^ state;
        }
        return out;
    }

    /**
     * Splits the reversed input into chunks at points chosen by the running digest.
     */
    public String[] splitChunks(String input) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h = 393001622;
        int v = bitCount ^ 0x176cba96;
        // At most 64 characters are considered; null or empty input returns an empty array.
        int n = (input == null) ? 0 : Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads the first n characters back to front. For a 70-character input it visits
            // indices 63 down to 0, so characters past 64 are dropped and the rest are reversed.
            char c = input.charAt(n - 1 - i);
            for (int run = 2; run > 0; --run) {
                // Two passes. A signed test on (seed + state) * 141 decides whether state becomes
                // v - c or v is adjusted from h.
                if ((this.seed + state) * 141 < v) {
                    state = v - c;
                } else {
                    v -= (Integer.highestOneBit(v) ^ h) - (this.seed + h) * 569;
                }
            }
            int k = state + state * h;
            state = k ^ v + k;
            // h changes only through this XOR with seed, so it alternates between two values from
            // one character to the next.
            h ^= this.seed;
            sb.append(c);
            // A chunk closes after the current character whenever bit 0 of the digest is zero, so
            // a chunk can be a single character.
            if (((Integer.rotateLeft(h, 18) + v ^ state) & 1) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Leftover characters form a final chunk. Joining all chunks gives exactly the reversed
        // first 64 characters.
        if (sb.length() > 0) out.add(sb.toString());
        String[] arr = new String[out.size()];
        for (int i = 0; i < arr.length; i++) arr[i] = out.get(i);
        return arr;
    }

    /**
     * Maps the reversed input to printable characters in the range 32..95.
     */
    public String scrambleString(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 393001478;
        int y = bitCount ^ 0x176cba06;
        // At most 64 characters; output length equals n, and null gives an empty string.
        int n = (s == null) ? 0 : Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] diff = new int[3];
            // Characters are taken from the first n, last one first.
            char c = s.charAt(n - 1 - i);
            int mpl = ((x ^ (y ^ state)) + y) * 467;
            x = mpl - (state + c - Integer.rotateRight(mpl, y & 31));
            // offset depends only on state and seed and is reused in all three diff rounds below.
            int offset = state - (Integer.rotateRight(state, state & 31) - (this.seed + state) * 441);
            diff[0] = y - x;
            diff[1] = x << (c & 31);
            diff[2] = (y + x) * 783;
            // The diff entries fold into y in order 0, 1, 2; diff[1] shifts x by the character's
            // low five bits.
            for (int j = 0; j < 3; j++) {
                y ^= (offset + x) * 273 + (diff[j] ^ x);
            }
            state = y - x;
            // Masking to six bits and adding 32 gives codes 32..95: 0 becomes a space and 63
            // becomes an underscore.
            sb.append((char) (((Integer.rotateLeft(x, 3) - y ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes the reversed string together with {@code acc}.
     */
    public int hashString(String s, int acc) {
        // acc and seed are combined before any character is read, so the same string under
        // different acc values diverges from the start.
        int x = acc ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int h = 393000846;
        int v = reverseBytes ^ 0x176cb78e;
        int n = (s == null) ? 0 : Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char q = s.charAt(n - 1 - i);
            // x is recomputed from v and h at each character, replacing its previous value.
            x = (Integer.bitCount(v) ^ h) - (v + h) * 131;
            // The character enters here, parsed as (q | h) ^ (h & 0xf9).
            int k = (q | h) ^ h & 0xf9;
            // Three rounds; the k term uses multipliers run - 1 = 2, 1 and 0.
            for (int run = 3; run > 0; --run) {
                h ^= x * k;
                x += k * (run - 1) ^ Integer.rotateRight(k, h & 31);
            }
            for (int j = 0; j < 4; j++) {
                h ^= k ^ h ^ (Integer.lowestOneBit(x) ^ x);
                k += ((h | x) ^ h & 0x20e) - (x + h);
            }
            v = (x ^ h) + k;
        }
        // For null or empty input this is computed from the initial h, v and x only.
        return Integer.rotateLeft(h, 14) - v ^ x;
    }

    /**
     * Hashes the string in order together with {@code acc}.
     */
    public int hashWithSeed(String s, int acc) {
        int x = acc ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int h = 393000888;
        int v = reverseBytes ^ 0x176cb7b8;
        // Characters are read front to back, at most 64 of them.
        int n = (s == null) ? 0 : Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char q = s.charAt(i);
            int k = (h ^ (x >>> (x & 31)) - Integer.rotateLeft(h, h & 31)) + (v + x) * 475;
            for (int run = 2; run > 0; --run) {
                // x * x may wrap to a negative value. The wrapped square is compared with 1, then
                // with 0, so negative wrapped squares also take the first branch.
                if (x * x <= run - 1) {
                    v = ((v | v) ^ v & 0x2b6) - Integer.rotateLeft(v, v & 31);
                } else {
                    x += (seed + v) * 935;
                }
            }
            Integer.rotateLeft(k, k & 31);
            for (int j = 0; j < 2; j++) {
                // Parsed as x += ((v | x) ^ (v & 0x229)) ^ (v * v).
                x += (v | x) ^ v & 0x229 ^ v * v;
            }
            // Parsed as v -= (v - q) ^ (x * x).
            v -= v - q ^ x * x;
            // highestOneBit(q) keeps only the top set bit of the character code.
            h = k + ((Integer.highestOneBit(q) ^ x) - (k ^ x));
        }
        return Integer.rotateLeft(h, 7) - v ^ x;
    }

    /**
     * Maps the reversed input to printable characters in the range 32..95.
     */
    public String scrambleText(String t) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 393001108;
        int v = reverseBytes ^ 0x176cb894;
        int n = (t == null) ? 0 : Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are taken from the first n, last one first.
            char m = t.charAt(n - 1 - i);
            int k = h ^ (h ^ v) - (h - v);
            // Parsed as state ^ ((highestOneBit(m) ^ state) - (k ^ k)).
            int y = state ^ (Integer.highestOneBit(m) ^ state) - (k ^ k);
            Integer.lowestOneBit(y);
            // Four rounds add k's own rotation, by its low five bits, back into k.
            for (int j = 0; j < 4; j++) {
                k += Integer.rotateLeft(k, k & 31);
            }
            v ^= Integer.rotateLeft(y, v & 31);
            // Signed comparison; (m + y) * 927 may wrap before it is compared with k.
            if ((m + y) * 927 >= k) {
                y -= v * k;
                h = k + (((y | v) ^ y & 0x7e) - (k + k));
            } else {
                h = k ^ y * y;
            }
            state = y ^ v >>> (v & 31);
            // Six-bit mask plus 32 gives one character in 32..95 per input character.
            sb.append((char) (((Integer.rotateLeft(h, 19) + v ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Maps the input to printable characters in the range 32..95.
     */
    public String scrambleTextB(String t) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int y = 393001429;
        int v = reverse ^ 0x176cb9d5;
        int n = (t == null) ? 0 : Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are read front to back.
            char x = t.charAt(i);
            // Four passes. An equality test against y chooses between resetting v from seed's
            // lowest set bit and subtracting (y + state) * 683.
            for (int k = 4; k > 0; --k) {
                int base = this.seed;
                if (((state | base) ^ state & 0x52) == y) {
                    v = (v ^ Integer.lowestOneBit(base)) + (y + x);
                } else {
                    v -= (y + state) * 683;
                }
            }
            // Four passes compare a rotation of y with 7 as signed ints. The first branch, y -= y
            // + x, leaves y equal to -x.
            for (int k = 0; k < 4; k++) {
                if (Integer.rotateRight(y, y & 31) >= 7) {
                    y -= y + x;
                } else {
                    state -= Integer.lowestOneBit(y) ^ state;
                }
            }
            v = Integer.reverse(v) ^ y;
            // Parsed as state ^ ((y - state) - (state - seed)).
            int magic = state ^ y - state - (state - this.seed);
            state = magic ^ Integer.rotateLeft(y, magic & 31);
            y += y ^ state;
            // Each output character falls in 32..95.
            sb.append((char) (((Integer.rotateLeft(y, 31) + v ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Splits the input into contiguous parts; concatenating the parts gives the
     * (possibly truncated) input.
     */
    public List<String> splitSegments(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int y = 393001440;
        int h = reverse ^ 0x176cb9e0;
        // At most 64 characters; null or empty input returns an empty list.
        int n = (s == null) ? 0 : Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int[] steps = new int[2];
            int base = this.seed;
            // Works out to k = state + h - seed.
            int k = state - (y - y - (h - base));
            int v = Integer.reverseBytes(base) ^ k;
            steps[0] = (v + k) * 585;
            steps[1] = k + h;
            // Two rounds subtract (k * v) ^ (steps[run] + h) from k, using the steps precomputed
            // for this character.
            for (int run = 0; run < 2; run++) {
                k -= k * v ^ steps[run] + h;
            }
            y = v ^ ((k | h) ^ k & 0x243);
            h ^= h >> (k & 31);
            // Parsed as k - (k ^ c); the character enters the carried state here.
            state = k - (k ^ c);
            sb.append(c);
            // & 5 tests bits 0 and 2. A segment closes after this character only when both are
            // zero.
            if (((Integer.rotateLeft(y, 19) ^ state ^ h) & 5) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Leftover characters form a final segment.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Maps each byte to a mixed byte, keyed by {@code tag}.
     */
    public byte[] transformBytes(byte[] data, int tag) {
        // tag is mixed with seed first, so the same bytes under two tags produce different output.
        int h = tag ^ this.seed;
        int reverse = Integer.reverse(h);
        int k = 393001136;
        int v = reverse ^ 0x176cb8b0;
        // Only the first 32 bytes are processed; null yields an empty array.
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte x = data[i];
            int base = this.seed;
            if ((v + base) * 773 < k) {
                // x is a signed byte, so stored values 128..255 enter the arithmetic as -128..-1.
                k ^= k * x + Integer.rotateLeft(h, v & 31);
                v = (v + this.seed) * 669 + (h - h);
            } else {
                k ^= (base + k) * 27 + (k + v) * 57;
            }
            int current = this.seed;
            // Parsed as h ^ (((k | current) ^ (k & 0x1f0)) + (k + x)).
            int ghost = h ^ ((k | current) ^ k & 0x1f0) + (k + x);
            int sel = (v ^ v) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        ghost ^= (current + ghost) * 235;
                    } else {
                        ghost += ((x | v) ^ v & 0x2f2) + (ghost + ghost);
                    }
                } else {
                    v += ghost - ghost ^ ghost * k;
                }
            } else {
                v ^= v >>> (k & 31);
            }
            int product = v * ghost;
            v = product ^ k - product;
            h = ghost - ((ghost ^ k) + (v + k));
            // The narrowing cast keeps the low 8 bits, so an int of 0x1234 becomes the byte 0x34.
            out[i] = (byte) (Integer.rotateLeft(k, 1) ^ h ^ v);
        }
        return out;
    }

    /**
     * Splits the input into contiguous parts at points chosen by the running digest.
     */
    public String[] splitIntoParts(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int comb = 393000981;
        int sub = reverseBytes ^ 0x176cb815;
        int n = (s == null) ? 0 : Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Runs once with k = 1, so comb * (k - 1) is 0 and the test compares sub with 0.
            for (int k = 1; k > 0; --k) {
                if (comb * (k - 1) != sub) {
                    sub = (sub | comb) ^ comb & 0x25a;
                } else {
                    state -= Integer.rotateRight(state, comb & 31);
                }
            }
            // adjust is recomputed from sub for each character before the two rounds below refine
            // it.
            int adjust = (sub + sub) * 135;
            int select = comb ^ (adjust * state ^ ((adjust | c) ^ adjust & 0xc7));
            // Two rounds. When the rotation-free test matches select, select grows by select *
            // state; otherwise adjust absorbs state and a rotation of itself.
            for (int k = 2; k > 0; --k) {
                if ((Integer.reverse(this.seed) ^ adjust) == select) {
                    select += select * state;
                } else {
                    adjust += (state ^ k) + Integer.rotateRight(adjust, this.seed & 31);
                }
            }
            int base = this.seed;
            // Parsed as adjust - (adjust ^ base ^ (adjust + adjust)).
            sub = adjust - (adjust ^ base ^ adjust + adjust);
            comb = select + ((state + state) * 281 - (sub << (base & 31)));
            sb.append(c);
            // & 2 tests bit 1 only; a part closes after this character when that bit is zero.
            if (((Integer.rotateLeft(comb, 22) + sub ^ state) & 2) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Leftover characters form a final part.
        if (sb.length() > 0) out.add(sb.toString());
        String[] arr = new String[out.size()];
        for (int i = 0; i < arr.length; i++) arr[i] = out.get(i);
        return arr;
    }

    /**
     * Folds a long array, last element first, into a single long.
     */
    public long foldLongArray(long[] words) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int comb = 393001518;
        int mask = bitCount ^ 0x176cba2e;
        int n = (words == null) ? 0 : Math.min(words.length, 32);
        for (int i = 0; i < n; i++) {
            // Walks the first n words from the last one back to the first.
            long word = words[n - 1 - i];
            // Folds the high half onto the low half, as in the forward fold.
            int lower = (int) (word ^ word >>> 32);
            // Parsed as state -= (mask * lower) ^ (state * lower).
            state -= mask * lower ^ state * lower;
            int shift = mask & 31;
            // The rotation distance comes from mask, which carries information from the previous
            // word into this one.
            comb = Integer.rotateRight(comb, shift);
            int adj = (comb >>> shift) + (comb - state);
            // Four passes. The first branch, state ^= state ^ adj, sets state to adj; the second
            // subtracts state shifted right by bln bits.
            for (int bln = 4; bln > 0; --bln) {
                if (state + bln != 10) {
                    state ^= state ^ adj;
                } else {
                    state -= state >>> (bln & 31);
                }
            }
            mask = (comb + state - Integer.rotateRight(comb, comb & 31) ^ adj) - (lower + state);
        }
        // High 32 bits are (rotateLeft(comb, 7) - mask) ^ state, and the low 32 bits are comb as
        // unsigned.
        return (long) (Integer.rotateLeft(comb, 7) - mask ^ state) << 32 ^ comb & 0xffffffffL;
    }

    /**
     * Computes the GCD of two values derived from {@code a} and {@code b}
     * and mixes it with the internal state.
     */
    public long gcdLong(int a, int b) {
        int y = a ^ b ^ seed;
        int reverseBytes = Integer.reverseBytes(y);
        int magic = 393000835;
        int mult = reverseBytes ^ 0x176cb783;
        // x is 0..3 from the & 3 mask and chooses one of four adjustments of mult, y or magic.
        int x = (Integer.bitCount(mult) ^ mult) & 3;

        if (x == 0) {
            mult += mult - y;
        } else if (x == 1) {
            y *= mult;
        } else if (x == 2) {
            mult -= 393000835 >>> (seed & 31);
        } else if (x == 3) {
            magic = 0x176cb783 ^ y;
        } else {
            mult -= y * mult;
        }

        // Parsed as y ^ ((y - magic) + rotateLeft(mult, magic & 31)).
        int acc = y ^ y - magic + Integer.rotateLeft(mult, magic & 31);
        int table = magic - (Integer.bitCount(seed) ^ magic ^ (magic ^ magic));
        int adjust = table - acc;
        int rem = acc ^ (Integer.reverse(a) ^ adjust);
        // & binds tighter than ^, so the test is ((rem | a) ^ (rem & 0x22f)) != 18.
        if (((rem | a) ^ rem & 0x22f) != 18) {
            adjust = adjust - rem * adjust + (rem ^ a);
        } else {
            rem -= table;
        }

        // Widening to long before Math.abs turns a = Integer.MIN_VALUE into 2147483648 instead of
        // a negative int. Adding (rem & 0xff) + 1, which is 1..256, makes both operands at least
        // 1.
        long ga = Math.abs((long) a) + (rem & 0xff) + 1L;
        long gb = Math.abs((long) b) + (table & 0xff) + 1L;
        // Euclid's algorithm. For ga = 12 and gb = 18 the pairs run (18, 12), (12, 6), (6, 0),
        // leaving ga = 6.
        while (gb != 0) { long temp = ga % gb; ga = gb; gb = temp; }
        // The int expression, rem ^ (rotateLeft(table, 3) + adjust), is sign-extended before the
        // XOR, so a negative value flips all 32 high bits of the GCD.
        return ga ^ (rem ^ Integer.rotateLeft(table, 3) + adjust);
    }

    /**
     * Splits the input into contiguous parts at points chosen by the running digest.
     */
    public String[] splitByPattern(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int comb = 393001123;
        int key = bitCount ^ 0x176cb8a3;
        int n = (s == null) ? 0 : Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int mix = comb + (key - state);
            // Two bits of a rotation of state choose the update: case 0 changes key, cases 1 and 2
            // change state, and the default changes only the local mix.
            switch (Integer.rotateLeft(state, key & 31) & 3) {
                case 0:
                    key += (this.seed | mix) ^ mix & 0x114;
                    break;
                case 1:
                    state = this.seed + mix;
                    break;
                case 2:
                    state -= Integer.rotateRight(mix, mix & 31) ^ this.seed + mix;
                    break;
                default:
                    mix += mix >>> (this.seed & 31);
                    break;
            }
            int acc = mix ^ (key * key ^ state + mix);
            // Two rounds add the character twice per round to key. acc = acc + acc + acc * p
            // multiplies acc by 4 and then by 3, so by 12 overall.
            for (int p = 2; p > 0; --p) {
                key += state + ch + (acc + ch);
                acc = acc + acc + acc * p;
            }
            int t = key - (state - acc ^ ((key | key) ^ key & 0x221));
            // Parsed as acc ^ (t - t + (acc + state) * 947).
            comb = acc ^ t - t + (acc + state) * 947;
            key = (Integer.reverse(this.seed) ^ comb) - (comb + state);
            sb.append(ch);
            // & 4 tests bit 2; a part closes after this character when it is zero.
            if (((Integer.rotateLeft(comb, 6) - key ^ state) & 4) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) { out.add(sb.toString()); }
        // toArray fills the presized array in list order.
        String[] arr = new String[out.size()]; out.toArray(arr);
        return arr;
    }

    /**
     * Mixes a single int with the seed.
     */
    public int mixSingle(int value) {
        int x = seed ^ value;
        Integer.bitCount(x);
        // y combines x with a rotation of itself by its own low five bits.
        int y = x + Integer.rotateLeft(x, x & 31);
        Integer.rotateRight(y, seed & 31);
        int k = 393001263;
        int component = 393001263 - y;
        // For place 0 the test y * 0 != 0 is false, so component is set to k ^ y first. For places
        // 1 and 2 the outcome depends on y, with 2 * y compared under wraparound.
        for (int place = 0; place < 3; ++place) {
            if (y * place != place) {
                k ^= y - value - Integer.rotateLeft(y, seed & 31);
            } else {
                component = k ^ y;
            }
        }
        // Parsed as rotateLeft(component, y & 31) ^ (y - seed).
        int r = Integer.rotateLeft(component, y & 31) ^ y - seed;
        return Integer.rotateLeft(k, 9) + r ^ y - (value + y + (r - y));
    }

    /**
     * Counts the strings after trimming each one and appending a mixed hex suffix.
     */
    public Map<String, Integer> countOccurrences(String[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int magic = 393001247;
        int key = bitCount ^ 0x176cb91f;
        // Only the first 32 strings are counted; null array gives an empty map.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String value = values[i];
            if (value != null) {
                value.hashCode();
            }
            // mix restarts from state for each element. Nothing in this chain reads the string, so
            // the suffix depends on position and seed.
            int mix = state - (this.seed + state) * 915;
            for (int run = 2; run > 0; --run) {
                int t = mix + mix * magic;
                int u = key + magic;
                mix = t ^ Integer.reverse(t) ^ u;
            }
            int r = Integer.rotateRight(magic, this.seed & 31) - (mix >>> (mix & 31));
            key += Integer.rotateRight(r, key & 31);
            state = mix * key + (Integer.highestOneBit(key) ^ key);
            magic = r ^ (state >>> (this.seed & 31)) - (state ^ r);
            String raw = values[i];
            // null counts as an empty string and trim drops surrounding whitespace. The suffix is
            // 0..0x1f in unpadded lowercase hex, so "a" with a suffix of 26 becomes "a1a".
            String keyref = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(magic, 10) + key ^ state) & 0x1f);
            // A repeated composite key increments its count. LinkedHashMap keeps the key where it
            // was first inserted when the count is updated.
            Integer prev = out.get(keyref);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            out.put(keyref, count);
        }
        return out;
    }

    /**
     * Builds a 9-bucket histogram of the input characters.
     */
    public int[] histogram(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int magic = 393001349;
        int key = reverse ^ 0x176cb985;
        int n = (s == null) ? 0 : Math.min(s.length(), 64);
        int[] bins = new int[9];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Parsed as state + (((magic | ch) ^ (magic & 0x9a)) + rotateRight(state, seed & 31)).
            int step = state + (((magic | ch) ^ magic & 0x9a) + Integer.rotateRight(state, this.seed & 31));
            magic = (key ^ ch) - Integer.rotateRight(step, magic & 31);
            for (int run = 2; run > 0; --run) {
                magic ^= (step + step) * 161;
                key += (magic << (step & 31)) + (key - step);
            }
            // sel is 0..3. Value 0 updates key, value 1 and values 2 or 3 each update magic a
            // different way.
            int sel = (Integer.highestOneBit(this.seed) ^ step) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    magic = magic + step ^ magic - this.seed;
                } else {
                    magic = key + magic + (step - ch) ^ magic;
                }
            } else {
                key -= (this.seed + key) * 679;
            }
            state = step << (magic & 31);
            // The bin index is the masked digest mod 9, so 0..8. Each character adds (key & 3) +
            // 1, between 1 and 4, so 10 characters put a total of 10 to 40 into the bins.
            bins[((Integer.rotateLeft(magic, 13) + key ^ state) & 0x7fffffff) % 9] += (key & 3) + 1;
        }
        return bins;
    }

    /**
     * Returns the last index whose mixed token equals {@code target}, or -1.
     */
    public int lastMatchIndex(int[] values, int target) {
        int v = seed ^ target;
        int bitCount = Integer.bitCount(v);
        int mix = 393001328;
        int k = bitCount ^ 0x176cb970;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < n; i++) {
            int t = values[i];
            // v shrinks by mix squared, with wraparound, before each element is examined.
            v -= mix * mix;
            for (int j = 0; j < 2; j++) {
                // Two signed comparisons of reverse(mix) ^ k against 0, then 1, choose between
                // rebuilding k from t and mix and XORing a mask into v.
                if ((Integer.reverse(mix) ^ k) > j) {
                    k -= k + t + (k + mix);
                } else {
                    v ^= (k | mix) ^ k & 0x12c;
                }
            }
            int shift = v & 31;
            int rotated = Integer.rotateRight(mix, shift);
            int acc = rotated + rotated;
            // sel is 0..3 and chooses how acc, or in case 0 v, is reshaped using the element and
            // the shift.
            int sel = (Integer.bitCount(acc) ^ k) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        acc = k << shift;
                    } else {
                        acc = Integer.lowestOneBit(t) ^ v;
                    }
                } else {
                    acc += Integer.rotateRight(acc, t & 31) + (Integer.bitCount(t) ^ k);
                }
            } else {
                v <<= shift;
            }
            k ^= v >>> (k & 31);
            mix = acc ^ k - acc - (t + k) * 509;
            // Parsed as (rotateLeft(mix, 28) ^ v ^ k) == target. Later matches overwrite earlier
            // ones, giving the last matching index among the first 32.
            if ((Integer.rotateLeft(mix, 28) ^ v ^ k) == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Scales each value by a factor derived from the mixing state.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 393000990;
        int key = bitCount ^ 0x176cb81e;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Keeps the low 32 bits of the IEEE 754 bit pattern. For 1.0, whose pattern is
            // 0x3FF0000000000000, that is 0, so the sign and exponent never reach bits.
            int bits = (int) Double.doubleToLongBits(values[i]);
            state += (state >>> (mix & 31)) + (key >>> (key & 31));
            int t = mix ^ (mix >>> (state & 31) ^ (key ^ mix));
            // Parsed as (t + state) & 3, selecting one of four updates.
            int sel = t + state & 3;
            if (sel != 0) {
                if (sel != 1) {
                    int rotateLeft = Integer.rotateLeft(state, this.seed & 31);
                    t = t - this.seed + rotateLeft;
                } else {
                    state ^= this.seed + state + (t ^ key);
                }
            } else {
                // Parsed as state -= ((t | bits) ^ (t & 0x25f)) ^ (key >>> (seed & 31)).
                state -= (t | bits) ^ t & 0x25f ^ key >>> (this.seed & 31);
            }
            int u = (this.seed + t) * 165;
            int shift = t & 31;
            key ^= u - (state << shift);
            mix = t - (t >> shift);
            Integer.rotateLeft(key, bits & 31);
            for (int j = 0; j < 2; j++) {
                state -= (mix + key) * 117 ^ ((this.seed | mix) ^ mix & 0x198);
            }
            // The multiplier is 1..128 and the divisor |key| + 1 lies between 1 and 2147483649.
            // Casting to double before Math.abs keeps Integer.MIN_VALUE positive. Zero stays zero,
            // and NaN or infinity pass through IEEE arithmetic.
            out[i] = values[i] * (((Integer.rotateLeft(mix, 9) - key ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Maps each byte to a mixed byte, keyed by {@code tag}.
     */
    public byte[] mixBytes(byte[] data, int tag) {
        // tag is mixed with seed first, so the tag changes every output byte's key stream.
        int v = tag ^ seed;
        int bitCount = Integer.bitCount(v);
        int k = 393001241;
        int h = bitCount ^ 0x176cb919;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            for (int j = 0; j < 3; j++) {
                // Signed test on the wrapped product v * j. For j = 0 the product is 0, so the
                // first pass takes the else branch.
                if (v * j >= 7) {
                    v -= Integer.rotateRight(k, h & 31) + (v ^ b);
                } else {
                    k ^= h ^ h;
                }
            }
            int t = k + ((h ^ h) - ((k | h) ^ k & 0xa7));
            for (int run = 4; run > 0; --run) {
                h = t + v;
            }
            // Parsed as v ^= ((h | h) ^ (h & 0x27c)) - (h - v).
            v ^= ((h | h) ^ h & 0x27c) - (h - v);
            h = (v ^ v) + Integer.rotateLeft(v, seed & 31);
            k = t - (t + t) * 361;
            // The narrowing cast keeps the low 8 bits of (rotateLeft(k, 16) - h) ^ v.
            out[i] = (byte) (Integer.rotateLeft(k, 16) - h ^ v);
        }
        return out;
    }

    /**
     * Copies the map, renaming each key to prefix + key + a mixed hex suffix.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 393000867;
        int key = reverseBytes ^ 0x176cb7a3;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map and a null prefix is treated as empty.
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then renamed like any
            // other key; values are converted the same way.
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            int base = this.seed;
            int t = state ^ key - base - (base + state) * 491;
            if (Integer.rotateLeft(mix, t & 31) < key) {
                mix += key - mix - (this.seed + key);
            } else {
                key ^= key - this.seed;
            }
            state = t ^ Integer.rotateRight(key, key & 31);
            mix ^= mix * state;
            // The name's hashCode enters key here, so each suffix depends on the name's text and
            // on all earlier entries in the map's iteration order.
            key += hashCode + state;
            for (int j = 0; j < 2; j++) {
                state += state + state + Integer.rotateRight(mix, this.seed & 31);
            }
            // The suffix is unmasked lowercase hex, 1 to 8 digits. If two entries produce the same
            // new key, the later value replaces the earlier one at the earlier position.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(mix, 18) - key ^ state),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Splits the reversed input into contiguous parts at points chosen by the running digest.
     */
    public List<String> splitTokens(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 393001012;
        int key = bitCount ^ 0x176cb834;
        int n = (s == null) ? 0 : Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are taken from the first n, last one first.
            char ch = s.charAt(n - 1 - i);
            key -= (Integer.reverse(ch) ^ key) - (state - ch);
            int t = state ^ key * mix;
            mix ^= (mix + key) * 767;
            // Parsed as t + (((mix | ch) ^ (mix & 0x9d)) ^ (key + key)).
            int acc = t + ((mix | ch) ^ mix & 0x9d ^ key + key);
            for (int run = 3; run > 0; --run) {
                // Three passes. A signed comparison of a masked form of acc and key against acc
                // chooses between shrinking mix and adding a rotation of mix into acc.
                if (((acc | key) ^ acc & 0x376) > acc) {
                    mix -= acc ^ key;
                } else {
                    acc += Integer.rotateLeft(mix, mix & 31);
                }
            }
            state = acc - (this.seed + acc);
            sb.append(ch);
            // & 6 tests bits 1 and 2. A token closes after this character only when both are zero.
            if (((Integer.rotateLeft(mix, 20) ^ state ^ key) & 6) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Leftover characters form a final token, so joining the tokens gives the reversed first
        // 64 characters.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Maps each int to a mixed int.
     */
    public int[] transformInts(int[] ints) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 393000978;
        int key = reverseBytes ^ 0x176cb812;
        int n = (ints == null) ? 0 : Math.min(ints.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = ints[i];
            // sel is 0..3 and picks one of four updates; value 3 subtracts the element itself from
            // key.
            int sel = ((this.seed | mix) ^ mix & 0x1c5) & 3;
            if (sel == 0) {
                state -= Integer.rotateLeft(state, x & 31) ^ mix - x;
            } else if (sel == 1) {
                int left = (state + mix) * 681;
                int right = mix >>> (key & 31);
                key ^= left - right;
            } else if (sel == 2) {
                int left = Integer.rotateLeft(key, key & 31);
                int right = Integer.rotateLeft(state, this.seed & 31);
                key ^= left - right;
            } else if (sel == 3) {
                key -= x;
            } else {
                state ^= key - key;
            }
            int t = mix ^ (Integer.highestOneBit(state) ^ key);
            mix = t + (t - state);
            state = state * key ^ mix * state;
            for (int j = 0; j < 2; j++) {
                // Two rounds each add seed * state to key.
                key += this.seed * state;
            }
            key ^= ((mix | mix) ^ mix & 0x202) - (Integer.lowestOneBit(x) ^ mix);
            // Parsed as (rotateLeft(mix, 19) - key) ^ state.
            out[i] = Integer.rotateLeft(mix, 19) - key ^ state;
        }
        return out;
    }

    /**
     * Mixes each int, then insertion-sorts the results (descending if requested).
     */
    public int[] sortInts(int[] ints, boolean descending) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 393001424;
        int key = reverseBytes ^ 0x176cb9d0;
        int n = (ints == null) ? 0 : Math.min(ints.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = ints[i];
            int rotateLeft = Integer.rotateLeft(state, mix & 31);
            int base = this.seed;
            int t = key ^ key - base;
            // Parsed as state + (rotateLeft ^ (state ^ base)) + x; the element enters only here
            // and through acc.
            int acc = state + (rotateLeft ^ (state ^ base)) + x;
            for (int run = 2; run > 0; --run) {
                if (Integer.rotateRight(mix, t & 31) < acc) {
                    acc += base * acc ^ ((acc | base) ^ acc & 0x2ce);
                } else {
                    int sum = mix + t;
                    mix = sum + sum * 517;
                }
            }
            key = t ^ (Integer.highestOneBit(mix) ^ acc) + mix * t;
            state = acc + (((acc | base) ^ acc & 0x3bb) - (base + key));
            // out holds mixed values, not the inputs, so the sort below orders those mixed values.
            out[i] = Integer.rotateLeft(mix, 11) + key ^ state;
        }
        // Insertion sort with strict comparisons, so equal values keep their order. Ascending [3,
        // 1, 2] becomes [1, 3, 2] and then [1, 2, 3].
        for (int i = 1; i < n; i++) {
            int pivot = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < pivot : out[j] > pivot); j--) {
                out[j + 1] = out[j];
            }
            // The loop leaves j one slot left of the insertion point.
            j++;
            out[j] = pivot;
        }
        return out;
    }

    /**
     * Scales each value by a factor derived from the mixing state.
     */
    public double[] transformDoubles(double[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 393001293;
        int key = reverseBytes ^ 0x176cb94d;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Low 32 bits of the IEEE 754 pattern, as in the other double scaler.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = Integer.bitCount(key) ^ state;
            int shift = mix & 31;
            int u = t - Integer.rotateRight(mix, shift);
            int acc = u - (Integer.highestOneBit(this.seed) ^ u);
            // Four identical rounds subtract 4 * (mix >>> shift) from acc in total.
            for (int j = 0; j < 4; j++) {
                acc -= mix >>> shift;
            }
            key = acc - (((mix | bits) ^ mix & 0x2f7) - Integer.rotateLeft(mix, this.seed & 31));
            mix += bits ^ key;
            // Factor 1..128 divided by |key| + 1, so each output's magnitude is at most 128 times
            // its input's.
            out[i] = values[i] * (((Integer.rotateLeft(mix, 31) - key ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Maps the input to printable characters in the range 32..95.
     */
    public String encodeText(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 393001593;
        int key = reverse ^ 0x176cba79;
        int n = (s == null) ? 0 : Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // A rotation equals the original when state & 31 is 0 or key is a fixed point of the
            // rotation, for example 0 or -1.
            if (Integer.rotateRight(key, state & 31) != key) {
                key = key - (key * state + (key ^ key)) - (state ^ mix);
            } else {
                key ^= (key + key) * 859 - (mix - key);
            }
            mix = mix - ((mix + ch) * 343 - (state + key)) - Integer.rotateLeft(key, ch & 31);
            // state evolves from its own previous value only, so characters reach the output
            // through mix and key.
            state = (state + state) * 983 + (key - key);
            // Six-bit mask plus 32 gives one character in 32..95 per input character.
            sb.append((char) (((Integer.rotateLeft(mix, 7) - key ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes each int, then selection-sorts the results (descending if requested).
     */
    public int[] selectionSortInts(int[] ints, boolean descending) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 393001559;
        int key = bitCount ^ 0x176cba57;
        int n = (ints == null) ? 0 : Math.min(ints.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = ints[i];
            int t = state + (mix << (key & 31) ^ (Integer.bitCount(x) ^ key));
            int u;
            // mix - mix is 0, so the first branch runs exactly when mix is negative.
            if (mix - mix > mix) {
                int w = mix - ((Integer.lowestOneBit(x) ^ mix) - (this.seed + key));
                u = w + (key - t - (w >>> (w & 31)));
            } else {
                u = this.seed ^ t;
            }
            mix = u + ((t + key) * 265 ^ (Integer.reverseBytes(t) ^ t));
            key += t ^ mix;
            state = t - (key >>> (key & 31));
            out[i] = Integer.rotateLeft(mix, 15) - key ^ state;
        }
        // Selection sort: each position receives the smallest, or largest when descending,
        // remaining value by a swap. Ascending [3, 1, 2] becomes [1, 3, 2] and then [1, 2, 3].
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparison keeps the first of several equal extremes as best.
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
     * Returns the last index whose mixed token equals {@code target}, or -1.
     */
    public int findMatch(int[] values, int target) {
        int v = seed ^ target;
        int bitCount = Integer.bitCount(v);
        int mix = 393001302;
        int k = bitCount ^ 0x176cb956;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < n; i++) {
            int t = values[i];
            v += k ^ mix;
            int acc;
            // With wraparound this is not simply seed > 0. For k = Integer.MIN_VALUE and seed = 1,
            // k - seed wraps to Integer.MAX_VALUE and the test is false.
            if (k - seed < k) {
                v ^= Integer.rotateRight(v, v & 31) + (Integer.highestOneBit(t) ^ mix);
                acc = k * mix;
            } else {
                acc = k ^ mix + k - (mix + mix);
            }
            int sum = acc + mix;
            mix ^= mix + t;
            // mix ^ mix is 0, so each of the three rounds assigns mix the same expression of sum,
            // t, v and seed.
            for (int run = 3; run > 0; --run) {
                mix = (mix ^ mix) + (sum << (t & 31)) + ((Integer.bitCount(seed) ^ v) - (sum + sum));
            }
            k = sum ^ (t * sum ^ v - v);
            // Later matches overwrite earlier ones; -1 is returned when none of the first 32
            // values matches.
            if ((Integer.rotateLeft(mix, 2) ^ v ^ k) == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Counts the strings after trimming each one and appending a mixed hex suffix.
     */
    public Map<String, Integer> countTokens(String[] values) {
        int reverse = Integer.reverse(seed);
        int mix = 393000734;
        int key = reverse ^ 0x176cb71e;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String value = values[i];
            int hash;
            // A null string contributes hash 0 to the mixing and an empty string to the token.
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            Integer.rotateLeft(mix, key & 31);
            // The string's hashCode chooses the rotation of key, so the text affects later
            // suffixes.
            key -= Integer.rotateRight(key, hash & 31);
            int acc = ((key | mix) ^ key & 0xf5) + (mix >>> (mix & 31));
            mix -= key * mix ^ mix * acc;
            int sel = (mix ^ mix) & 3;
            int count = 1;
            if (sel == 0) {
                key -= mix * mix;
            } else if (sel == 1) {
                acc += Integer.highestOneBit(acc) ^ mix ^ acc << (mix & 31);
            } else if (sel == 2) {
                mix ^= hash + acc ^ mix >> (key & 31);
            } else {
                acc = (acc + key) * 943;
            }
            String raw = values[i];
            // Trimmed text plus an unpadded lowercase hex suffix in 0..0x1f.
            String token = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 26) - key ^ acc) & 0x1f);
            // Same counting rule as countOccurrences: a repeated token increments its count at its
            // first position.
            Integer prev = out.get(token);
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            out.put(token, count);
        }
        return out;
    }

    /**
     * Generates up to 64 deterministic longs; the count is clamped to 0..64.
     */
    public List<Long> generateSequence(int count) {
        // v uses the raw count, so -5 and 0 both give empty lists, while 3 and 200 start from
        // different states.
        int v = seed ^ count;
        int bitCount = Integer.bitCount(v);
        int mix = 393001012;
        int k = bitCount ^ 0x176cb834;
        List<Long> out = new ArrayList<>();
        // Clamped to 0..64: -5 gives 0 values and 100 gives 64.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            v ^= mix * k;
            k ^= Integer.reverse(mix) ^ mix;
            // Four rounds subtract k, shifted right by v's low five bits, from mix.
            for (int j = 0; j < 4; j++) {
                mix -= k >>> (v & 31);
            }
            mix ^= seed;
            // High 32 bits are (rotateLeft(mix, 8) + k) ^ v and the low 32 bits are mix as
            // unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(mix, 8) + k ^ v) << 32 ^ mix & 0xffffffffL));
        }
        return out;
    }

    /**
     * Splits the input into contiguous parts at points chosen by the running digest.
     */
    public String[] splitWords(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 393000950;
        int key = reverse ^ 0x176cb7f6;
        int n = (text == null) ? 0 : Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int rotateLeft = Integer.rotateLeft(key, this.seed & 31);
            int base = this.seed;
            int t = mix ^ (rotateLeft ^ (key + base) * 215);
            // Signed comparison of ((t | base) ^ (t & 0xd1)) with key.
            if (((t | base) ^ t & 0xd1) > key) {
                t = Integer.rotateRight(t, state & 31) - (key - this.seed);
            } else {
                // Parsed as (state & 0x303) ^ (state | base).
                state = state & 0x303 ^ (state | base);
            }
            mix = t ^ t - key + (Integer.highestOneBit(t) ^ key);
            state -= Integer.rotateRight(key, mix & 31);
            // Two rounds: mix doubles and gains the character, then key gains seed + mix.
            for (int j = 0; j < 2; j++) {
                mix += mix + ch;
                key += this.seed + mix;
            }
            sb.append(ch);
            // & 7 tests the low three bits; a word closes after this character when all three are
            // zero.
            if (((Integer.rotateLeft(mix, 6) ^ state ^ key) & 7) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        // Leftover characters form a final word, and the list is copied into an array in order.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Splits the input into contiguous parts at points chosen by the running digest.
     */
    public List<String> splitPieces(String text) {
        int state = this.seed;
        // key starts from seed; only state and key carry over between characters.
        int key = Integer.reverseBytes(state) ^ 0x176cb86b;
        int n = (text == null) ? 0 : Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int t = key - (((state | key) ^ state & 0x1bf) + (Integer.reverseBytes(this.seed) ^ state));
            int u;
            // Signed comparison of the constant, shifted right by state's low five bits, against
            // t.
            if (393001067 >> (state & 31) > t) {
                // t += t - t - (t + t) adds -2t, which negates t.
                t += t - t - (t + t);
                u = state ^ ((t | state) ^ t & 0x1eb);
            } else {
                u = state + (state - ch ^ state - t);
            }
            key = t >>> (t & 31);
            // Parsed as u ^ (((key | 0x176cb86b) ^ (key & 0x28b)) ^ (u * 393001067)).
            state = u ^ ((key | 0x176cb86b) ^ key & 0x28b ^ u * 393001067);
            sb.append(ch);
            // & 7 tests the low three bits of (rotateLeft(393001067, 14) - key) ^ state.
            if (((Integer.rotateLeft(393001067, 14) - key ^ state) & 7) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Copies the map, renaming each key to prefix + key + a mixed hex suffix.
     */
    public Map<String, String> labelKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 393001271;
        int key = bitCount ^ 0x176cb937;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            // The name's hashCode enters here through a byte reversal and a shift of state, so
            // later entries depend on earlier names.
            mix = mix + ((Integer.reverseBytes(hashCode) ^ key) + (state >>> (hashCode & 31))) - (this.seed + state);
            for (int run = 4; run > 0; --run) {
                // Four passes. When key + key exceeds state as signed ints, mix is rotated;
                // otherwise state is shifted and scaled by run.
                if (key + key > state) {
                    mix = Integer.rotateLeft(mix, key & 31);
                } else {
                    state = (state << (this.seed & 31)) + state * run;
                }
            }
            int base = this.seed;
            key = (key ^ (mix >> (base & 31)) + (mix ^ key)) - (Integer.reverseBytes(base) ^ state);
            for (int run = 2; run > 0; --run) {
                // Two passes compare (key + mix) * 477 with state as signed ints after wraparound.
                if ((key + mix) * 477 >= state) {
                    state -= this.seed + state;
                } else {
                    key -= state * state;
                }
            }
            // The suffix is unmasked hex of rotateLeft(mix, 25) ^ state ^ key. A repeated new key
            // keeps its first position and takes the later value.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(mix, 25) ^ state ^ key),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Hashes the string together with {@code acc}; only the string's length
     * affects the result.
     */
    public int hashTextWithSeed(String text, int acc) {
        int v = acc ^ this.seed;
        int bitCount = Integer.bitCount(v);
        int mix = 393001427;
        int k = bitCount ^ 0x176cb9d3;
        int n = (text == null) ? 0 : Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            text.charAt(i);
            // Each round starts from v * mix. Inputs longer than 64 characters run the same 64
            // rounds as a 64-character string.
            int t = v * mix;
            for (int j = 0; j < 2; j++) {
                // Two passes; the signed test on (t + v) * 601 versus mix chooses whether t or mix
                // is updated.
                if ((t + v) * 601 < mix) {
                    t = (t >> (mix & 31)) - mix * v;
                } else {
                    mix = (v + j) * 709 - Integer.rotateRight(v, t & 31);
                }
            }
            int u = v + (Integer.lowestOneBit(v) ^ t);
            k = t + ((u ^ t) - ((t | t) ^ t & 0x320));
            v = u + (Integer.reverse(k) ^ k ^ k + k) - mix * k;
            int base = this.seed;
            // sel is 0..3 from the & 3 mask and picks one of four updates of k or v.
            int sel = ((k | base) ^ k & 0x1c2) & 3;
            if (sel == 0) {
                k += Integer.rotateLeft(v, k & 31) + v * k;
            } else if (sel == 1) {
                v ^= (k + v) * 773;
            } else if (sel == 2) {
                k ^= v - base + (k - base);
            } else if (sel == 3) {
                k -= (k ^ k) + k * v;
            } else {
                v = Integer.highestOneBit(v) ^ k ^ v << (v & 31);
            }
        }
        // For null or empty text this is computed from the initial mix, v and k only.
        return Integer.rotateLeft(mix, 25) ^ v ^ k;
    }

    /**
     * Maps each int to a mixed int.
     */
    public int[] scrambleInts(int[] ints) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 393001265;
        int key = reverse ^ 0x176cb931;
        int n = (ints == null) ? 0 : Math.min(ints.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = ints[i];
            // Three rounds fold in the element's bit count, so elements with equal popcounts
            // affect mix identically here.
            for (int run = 3; run > 0; --run) {
                int t = mix ^ (Integer.bitCount(x) ^ key);
                mix = t + (state >>> (t & 31) ^ ((key | key) ^ key & 0x255));
            }
            // Parsed as 3 & (key * mix), giving 0..3.
            int sel = 3 & key * mix;
            if (sel == 0) {
                key += (mix | state) ^ mix & 0x56;
            } else if (sel == 1) {
                state -= mix + mix;
            } else if (sel == 2) {
                key -= mix >>> (mix & 31) ^ mix * mix;
            } else {
                mix -= (Integer.highestOneBit(state) ^ state) + Integer.rotateRight(key, mix & 31);
            }
            int t = state - (x ^ mix);
            state = t ^ (Integer.lowestOneBit(t) ^ mix);
            int u = key ^ state;
            key = u - Integer.rotateRight(u, this.seed & 31);
            // Parsed as (rotateLeft(mix, 14) + key) ^ state.
            out[i] = Integer.rotateLeft(mix, 14) + key ^ state;
        }
        return out;
    }

    /**
     * Combines two ints into one.
     */
    public int blendPair(int a, int b) {
        // v is the only place a and b enter, so the result depends only on a ^ b. blendPair(a, b)
        // equals blendPair(b, a), and (1, 2) gives the same value as (0, 3).
        int v = a ^ b ^ seed;
        int k = Integer.reverse(v) ^ 0x176cb771;
        int w = 393000817 - (v + 393000817) * 81;
        int mix = v ^ (k + v) * 533 ^ (w + w) * 993;
        Integer.bitCount(mix);
        for (int i = 0; i < 4; i++) {
            mix ^= (k + k) * 815 ^ (k ^ k);
        }
        // Parsed as mix ^ (rotateLeft(w, 22) + k).
        return mix ^ Integer.rotateLeft(w, 22) + k;
    }

    /**
     * Folds a long array into a single long.
     */
    public long reduceLongs(long[] arr) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 393001317;
        int key = bitCount ^ 0x176cb965;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long l = arr[i];
            // Folds the high half of the long onto the low half.
            int x = (int) (l ^ l >>> 32);
            for (int run = 2; run > 0; --run) {
                int base = this.seed;
                // Two passes; the test compares (mix + seed) * 425, after wraparound, with run.
                if ((mix + base) * 425 != run) {
                    state += (key >>> (key & 31)) + (key ^ state);
                } else {
                    state ^= (base + key) * 793;
                }
            }
            int t = state ^ key + key;
            for (int j = 0; j < 4; j++) {
                if ((mix ^ mix) != t) {
                    t = t & 0x387 ^ (t | t);
                } else {
                    key -= t ^ t;
                }
            }
            // Parsed as t ^ ((key >> (x & 31)) - (bitCount(x) ^ key)).
            state = t ^ (key >> (x & 31)) - (Integer.bitCount(x) ^ key);
            int u = mix + (Integer.highestOneBit(mix) ^ key);
            int w = u + (x * u ^ (Integer.bitCount(key) ^ state));
            mix = w + (this.seed * key ^ (w + state) * 861);
        }
        // High 32 bits are rotateLeft(mix, 12) ^ state ^ key, and the low 32 bits are mix as
        // unsigned.
        return (long) (Integer.rotateLeft(mix, 12) ^ state ^ key) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Builds a 13-bucket histogram of the input characters.
     */
    public int[] bucketCounts(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 393001233;
        int key = reverse ^ 0x176cb911;
        int n = (text == null) ? 0 : Math.min(text.length(), 64);
        int[] bins = new int[13];
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            // Parsed as (state & 0x13f) ^ (state | ch).
            int t = state & 0x13f ^ (state | ch);
            key ^= key - mix ^ key << (key & 31);
            int rotateLeft = Integer.rotateLeft(t, ch & 31);
            int shift = key & 31;
            int u = mix ^ rotateLeft - Integer.rotateLeft(t, shift);
            mix = u + (Integer.highestOneBit(u) ^ key) ^ Integer.rotateLeft(t, this.seed & 31);
            state = (t + t) * 147 + (Integer.bitCount(t) ^ key);
            // Parsed as (ch * mix) & 3, so the character helps pick one of four updates.
            int sel = ch * mix & 3;
            if (sel == 0) {
                mix += this.seed * key + (state - key);
            } else if (sel == 1) {
                state += (state ^ key) + ((state | key) ^ state & 0x36d);
            } else if (sel == 2) {
                state = ((state | key) ^ state & 0x156) + (state << shift) ^ state;
            } else {
                mix = key + mix ^ mix;
            }
            // The bin index is the masked digest mod 13, so 0..12. Each character adds 1..4, so
            // the bin total lies between n and 4n.
            bins[((Integer.rotateLeft(mix, 22) - key ^ state) & 0x7fffffff) % 13] += (key & 3) + 1;
        }
        return bins;
    }
}
