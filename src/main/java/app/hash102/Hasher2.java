/*
 * Derives hashes, packed longs, grouped maps, reordered int arrays, scaled doubles and string
 * splits from caller input. Each value passes through a few int registers, such as state, mix and
 * acc or x and y, that every call rebuilds from seed. No method writes a field, so apart from
 * scrambleInt, which also relies on MixHasher7, equal inputs and an equal seed give equal results
 * in any call order, while assigning seed changes every later result. Array, string and count
 * inputs are capped at 16, 32 or 64 and null counts as empty; map inputs are not capped. Most long
 * results pack two derived ints as high and low words.
 */
package app.hash102;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.hash97.MixHasher7;

/**
 * Deterministic bit-mixing routines. Every result depends only on the inputs
 * and on the current value of {@link #seed}.
 */
public final class Hasher2 {
    /**
     * The methods read seed as the start of their registers and none of them assign it; since it
     * is public and mutable, setting it between calls changes all later results.
     */
    public int seed = 757860;

    /**
     * Final and set by the constructor to the same value for every instance, so it cannot differ
     * between instances or change later.
     */
    public final long salt;

    /**
     * Only assigns salt; seed keeps its initializer value, so every new instance starts from the
     * same seed.
     */
    public Hasher2() {
        salt = 774365985L;
    }

    public int mixInts(int a, int b) {
        // Folding a, b and seed with XOR makes x symmetric in a and b, but later steps use a on
        // its own, so swapping the arguments generally changes the result.
        int x = b ^ a ^ seed;
        int y = Integer.reverse(x) ^ 0x2e27e63a;
        int acc = 0x2e27e63a ^ Integer.rotateRight(774366778, 26) + ((y | x) ^ y & 0x163);
        Integer.rotateRight(acc, a & 0x1f);
        for (int i = 0; i < 3; i++) {
            // (acc | acc) equals acc, so the parenthesis is acc with its 0x3a4 bits cleared; each
            // of the three rounds adds that to acc * x and XORs the sum back into acc.
            acc ^= acc * x + ((acc | acc) ^ acc & 0x3a4);
        }
        int mixed = y + (seed + acc) * 11;
        // By precedence this is reverse(mixed) ^ mixed ^ (x - a) ^ (rotateLeft(...) - mixed),
        // because subtraction binds before XOR; the inner rotate amount is seed's low five bits.
        return Integer.reverse(mixed) ^ mixed ^ x - a ^ Integer.rotateLeft(acc - Integer.rotateRight(acc, seed & 0x1f), 14) - mixed;
    }

    /**
     * Emits one long per step for min(64, max(0, base)) steps, so a base of -3 or 0 gives an empty
     * list and 200 gives 64 entries; x, y and acc carry over between steps, so each entry depends
     * on all earlier ones.
     */
    public List<Long> expandLongs(int base) {
        int x = seed ^ base;
        int bitCount = Integer.bitCount(x);
        int y = 774366705;
        int acc = bitCount ^ 0x2e27e5f1;

        List<Long> outList = new ArrayList<Long>();
        int size = Math.min(64, Math.max(0, base));

        for (int i = 0; i < size; i++) {
            // ai runs backward from size - 1 to 0; with size 3 the steps see ai = 2, 1, 0.
            int ai = size - 1 - i;
            // (x ^ x) is zero, so t is y - (x - seed).
            int t = y - (x - seed - (x ^ x));
            // The comparison is signed; when acc is Integer.MIN_VALUE, acc - 1 wraps to
            // Integer.MAX_VALUE and the else branch runs unless t is also Integer.MAX_VALUE.
            if (acc - 1 <= t) {
                acc ^= acc - x;
            } else {
                t -= (x >>> 1) - (acc + acc) * 435;
            }
            acc ^= acc - t + (acc ^ ai);
            x += x - t;
            Integer.rotateLeft(x, ai & 0x1f);
            for (int k = 0; k < 2; k++) {
                acc += t ^ x ^ ((seed | t) ^ t & 0x187);
            }
            y = t ^ (seed + x) * 623 - (t + t) * 209;
            // Precedence makes this ((long) high << 32) ^ (y & 0xffffffffL). The sign extension
            // from the cast is shifted out, and the mask stops y from sign-extending, so the high
            // word is the mixed value and the low word is y exactly.
            outList.add((long) (Integer.rotateLeft(y, 27) + acc ^ x) << 32 ^ y & 0xffffffffL);
        }

        return outList;
    }

    /**
     * Assigns each of the first 32 values to one of six groups keyed 0 to 5 and stores v ^ acc
     * rather than v. The TreeMap returns keys in ascending order and holds only groups that
     * received a value; null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] any) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 774366171;
        int acc = bitCount ^ 0x2e27e3db;

        int n = (any == null) ? 0 : Math.min(any.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = any[i];
            int t = mix + (acc ^ mix);
            // Only the low two bits of the rotated t pick the case; 2 and 3 both fall through to
            // the last branch.
            int branch = Integer.rotateLeft(t, acc & 0x1f) & 3;
            if (branch == 0) {
                acc ^= (seed + state) * 983 - Integer.rotateLeft(acc, state & 0x1f);
            } else if (branch == 1) {
                acc += (seed + state) * 783;
            } else {
                t -= acc ^ v ^ (Integer.highestOneBit(t) ^ acc);
            }
            int u = ((seed | t) ^ t & 0x38c) - (t << (state & 0x1f));
            int w = acc - (state ^ 1 ^ (u + acc) * 97);
            // w ^ w is zero, so acc simply becomes w.
            acc = w ^ (w ^ w);
            int z = state + (state ^ acc);
            mix = u - z * v;
            // Subtracting z with its lowest set bit cleared leaves that lowest bit alone: for z =
            // 12 (binary 1100) the cleared value is 8 and state becomes 4. state is therefore zero
            // or a single bit, and it sets the shift amount on the next pass.
            state = z - (Integer.lowestOneBit(z) ^ z);

            // Masking with 0x7fffffff clears the sign bit before the modulo, so g stays in 0..5
            // even for a negative mix; for -1 the mask gives 2147483647, and 2147483647 % 6 is 1.
            int g = ((Integer.rotateLeft(mix, 8) + acc ^ state) & 0x7fffffff) % 6;
            List<Integer> bucket = buckets.get(g);
            // Group lists are created only on first use, so every list in the map is non-empty and
            // keeps its values in input order.
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                buckets.put(g, bucket);
            }
            bucket.add(v ^ acc);
        }

        return buckets;
    }

    /**
     * Like expandLongs, this yields min(64, max(0, seedInt)) packed longs whose registers carry
     * between steps, but acc starts from the bit-reversed x; a negative seedInt gives an empty
     * list.
     */
    public List<Long> generateKeys(int seedInt) {
        int x = seed ^ seedInt;
        int reverse = Integer.reverse(x);
        int y = 774366256;
        int acc = reverse ^ 0x2e27e430;

        List<Long> outList = new ArrayList<Long>();
        int size = Math.min(64, Math.max(0, seedInt));

        for (int i = 0; i < size; i++) {
            // The two plain y terms cancel, so y becomes Integer.reverseBytes(y) ^ (y + y).
            y ^= Integer.reverseBytes(y) ^ y ^ y + y;
            // Each of the three rounds updates y from acc and x, then resets x to acc + y, so x
            // leaves the loop as acc plus the last y.
            for (int k = 0; k < 3; k++) {
                y -= Integer.rotateRight(acc, seed & 0x1f) - (x ^ Integer.lowestOneBit(y));
                x = acc + y;
            }
            acc -= y - x;
            // The do-while body runs four times, for j = 4, 3, 2, 1; tmp is the negated rotation
            // of x because acc ^ acc is zero.
            int j = 4;
            do {
                int tmp = (acc ^ acc) - Integer.rotateRight(x, y & 0x1f);
                x = tmp - Integer.rotateRight(tmp, j & 0x1f);
            } while (--j > 0);
            x -= Integer.rotateRight(acc, x & 0x1f) + (acc - acc);
            // Packs the rotated-y mix as the high word and y as the low word, as in expandLongs
            // but with a rotation of 19.
            outList.add((long) (Integer.rotateLeft(y, 19) ^ x ^ acc) << 32 ^ y & 0xffffffffL);
        }

        return outList;
    }

    /**
     * Folds up to 16 rows of up to 16 cells into one packed long and skips null rows. Cells in a
     * row are read right to left from the capped length, so a row of 20 values contributes indices
     * 15 down to 0. A null or empty matrix returns the packing of the seeded starting registers.
     */
    public long hashMatrix(int[][] m) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 774366858;
        int acc = reverseBytes ^ 0x2e27e68a;

        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] r = m[row];
            if (r != null) {
                int cols = Math.min(r.length, 16);
                for (int col = 0; col < cols; col++) {
                    int v = m[row][cols - 1 - col];
                    // acc is reset to zero (t ^ t) for every cell, so only state and mix carry
                    // information from earlier cells.
                    int t = seed * state;
                    acc = t ^ t;
                    for (int k = 0; k < 4; k++) {
                        // t + v - (t ^ v) equals twice t & v, because addition is XOR plus doubled
                        // carries; with t = 6 and v = 3 it gives 9 - 5 = 4.
                        state = t + v - (t ^ v);
                        t -= (acc ^ t) + state * acc;
                    }
                    mix = t + (((seed | t) ^ t & 0x353) - (acc + t));
                    state += acc * mix - (state + acc) * 129;
                    for (int k = 0; k < 4; k++) {
                        // Each of the four rounds either adds seed * mix to state or rewrites mix,
                        // depending on the current values, so the branch can change from round to
                        // round.
                        if (((state | mix) ^ state & 0x335) >= acc) {
                            state += seed * mix;
                        } else {
                            mix ^= Integer.highestOneBit(acc) ^ mix ^ state + state;
                        }
                    }
                }
            }
        }
        // The high word is rotateLeft(mix, 2) - acc, XORed with state; the low word is mix.
        return (long) (Integer.rotateLeft(mix, 2) - acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Builds a new map with one entry per input entry, in the input map's iteration order. Each
     * key is the prefix, then the key text, then a hex suffix from the registers; each value is
     * copied as text. The input map is only read.
     */
    public Map<String, String> prefixEntries(Map<String, String> in, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 774366229;
        int acc = reverseBytes ^ 0x2e27e415;
        Map<String, String> out = new LinkedHashMap<String, String>();

        // A null map gives an empty, modifiable LinkedHashMap rather than null.
        if (in == null) {
            return out;
        }

        // A null prefix counts as empty, so keys then start directly with the key text.
        String p = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text "null", so that entry still gets a key
            // and a hash code.
            String k = String.valueOf(e.getKey());
            int hc = k.hashCode();
            acc = (acc + acc) * 401 + ((mix | state) ^ mix & 0x248);
            int next;
            // On the first entry state still equals seed, so state - seed is 0 and the else branch
            // runs; the test is signed and can wrap when the difference is extreme.
            if (state - seed >= 1) {
                next = mix ^ (state - mix ^ (state + hc) * 797);
                acc = (acc + state) * 63 + (state >>> (next & 0x1f));
            } else {
                next = mix ^ (state ^ acc);
            }
            state += (acc + hc) * 565 - (acc << (seed & 0x1f));
            mix = next - (Integer.rotateLeft(next, seed & 0x1f) - (hc + state) * 221) ^ ((seed | acc) ^ acc & 0xce);

            // The low two bits of the rotated mix pick one of four updates to acc or state before
            // the suffix is formed.
            int branch = Integer.rotateRight(mix, state & 0x1f) & 3;
            if (branch == 0) {
                acc ^= (mix + acc) * 99 ^ (state + state) * 479;
            } else if (branch == 1) {
                state -= Integer.reverseBytes(state) ^ acc;
            } else if (branch == 2) {
                acc -= state ^ mix;
            } else {
                acc = seed + state;
            }

            // Two entries can yield the same key, such as key "a" with suffix "b1" and key "ab"
            // with suffix "1"; the later one then replaces the earlier, so out can be smaller than
            // in.
            String key = p + k + Integer.toHexString(Integer.rotateLeft(mix, 1) - acc ^ state);
            // String.valueOf turns a null value into the text "null".
            out.put(key, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Derives one int per input element (up to 32) from a running register chain, then sorts those
     * derived values; the result holds derived values, not the inputs, and a null array gives an
     * empty array.
     */
    public int[] sortInts(int[] xs, boolean revert) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 774366661;
        int acc = bitCount ^ 0x2e27e5c5;

        int n = (xs == null) ? 0 : Math.min(xs.length, 32);

        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int t = state + (state + state) * 229;
            acc -= Integer.reverse(v) ^ mix;
            // Because & binds tighter than ^, the test is ((seed | acc) ^ (acc & 0x1fe)) == 21.
            if (((seed | acc) ^ acc & 0x1fe) == 21) {
                state = t + (t - (mix ^ ((t | t) ^ t & 0x147) - Integer.rotateRight(t, mix & 0x1f)));
            } else {
                state = t + ((Integer.reverseBytes(v) ^ acc) + mix * t);
            }
            Integer.rotateRight(acc, state & 0x1f);
            mix = acc + v;
            // Each derived value depends on every earlier input through state, mix and acc, so
            // reordering the input changes more than the order of the output.
            out[i] = Integer.rotateLeft(mix, 12) ^ state ^ acc;
        }

        // selection sort, largest first when revert is set
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // With revert true the larger value becomes best and the order is descending; with
                // false it is ascending. For {5, 1, 3}, false yields {1, 3, 5} and true yields {5,
                // 3, 1}.
                if (revert ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // When best equals i the swap leaves the array unchanged.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }

        return out;
    }

    /**
     * Returns the last of the first 32 positions whose derived value equals target, or -1 when
     * none matches or xs is null or empty. Derived values are compared, not the raw elements, so
     * finding target in xs does not by itself produce a match.
     */
    public int indexOfValue(int[] xs, int target) {
        int x = seed ^ target;
        Integer.bitCount(x);
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int ret = -1;
        int y = 774366029;

        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int t = y - x - (x + y) * 583 ^ v;
            int c = 3;
            // The body runs for c = 2, 1, 0 and does not read x, so x ends as rotateLeft(t, t &
            // 0x1f) from the last pass.
            while (c-- > 0) {
                x = y * c ^ Integer.rotateLeft(t, t & 0x1f);
            }
            y += (t | y) ^ t & 0x239;
            x += x << (y & 0x1f);
            if ((t ^ (Integer.rotateLeft(y, 11) ^ x)) == target) {
                // Each later match overwrites ret, so with matches at 2 and 5 the method returns
                // 5.
                ret = i;
            }
        }
        return ret;
    }

    /**
     * XORs a scrambled word onto the greatest common divisor of two offset magnitudes and returns
     * it as a long.
     */
    public long gcdMix(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverse(x) ^ 0x2e27e419;
        int z = 0x2e27e419 ^ Integer.rotateLeft(y, seed & 0x1f);
        for (int i = 0; i < 2; i++) {
            // x + y is compared with the loop index, so the first branch needs the sum to be 0 on
            // the first pass or 1 on the second; otherwise z takes in more of x.
            if (x + y == i) {
                x += x >>> (seed & 0x1f);
            } else {
                z += (x | z) ^ x & 0x3ac;
            }
        }
        Integer.rotateLeft(z, x & 0x1f);
        Integer.rotateRight(x, seed & 0x1f);
        for (int i = 0; i < 4; i++) {
            y -= ((x | y) ^ x & 0x9e) - (z - seed);
        }
        int mix = y - (z ^ seed) + (x - seed - (z ^ a));
        int w = z - (Integer.reverseBytes(seed) ^ z);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and the
        // + 1 keeps both operands at least 1, so the loop below ends and the divisor found is at
        // least 1.
        long left = Math.abs((long) a) + (x & 0xff) + 1L;
        long right = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's algorithm: from left 12 and right 18 it steps to (18, 12), (12, 6) and (6, 0),
        // leaving 6 in left.
        while (right != 0) {
            long t = left % right;
            left = right;
            right = t;
        }
        // The int on the right is sign-extended to long before the XOR, so a negative value flips
        // all high 32 bits of the divisor.
        return left ^ (x ^ Integer.rotateLeft(w, 12) ^ mix);
    }

    /**
     * Hashes up to the first 64 characters front to back, with null treated as empty; for an empty
     * string the result comes from the starting x, y and acc alone.
     */
    public int hashString(String s, int seedInt) {
        int x = seedInt ^ seed;
        int reverse = Integer.reverse(x);
        int y = 774366386;
        int acc = reverse ^ 0x2e27e4b2;

        String ss = (s == null) ? "" : s;
        int n = Math.min(ss.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = ss.charAt(i);
            int t = acc + x + (Integer.highestOneBit(y) ^ acc);
            // sel is the low two bits of x rotated by seed; 0 and 1 have their own branches, and 2
            // and 3 share the last one.
            int sel = Integer.rotateLeft(x, seed & 0x1f) & 3;
            if (sel == 0) {
                t ^= seed * x + (t ^ acc);
            } else if (sel == 1) {
                x = x * acc - (Integer.reverseBytes(c) ^ acc);
            } else {
                // In the shared branch, sel 2 subtracts acc rotated by its own low five bits, and
                // sel 3 subtracts (acc | t) ^ (acc & 0x15d).
                acc -= sel != 2 ? (acc | t) ^ acc & 0x15d : Integer.rotateRight(acc, acc & 0x1f);
            }
            x += t - t + (t ^ t);
            // >> is an arithmetic shift, so a negative x stays negative after the shift by its own
            // low five bits.
            y = (x >> (x & 0x1f)) - (seed + x) + t;
        }

        return Integer.rotateLeft(y, 5) - acc ^ x;
    }

    /**
     * Folds up to 32 longs, first to last, into one packed long; a null or empty array returns the
     * packing of the starting registers.
     */
    public long hashLongs(long[] xs) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 774366513;
        int acc = bitCount ^ 0x2e27e531;

        int n = (xs == null) ? 0 : Math.min(xs.length, 32);

        for (int i = 0; i < n; i++) {
            // parts is rebuilt for each element: a scaled doubled mix, the folded input times
            // state, and state ^ state, which is zero.
            int[] parts = new int[3];
            long v = xs[i];
            int t = mix - Integer.rotateLeft(mix, seed & 0x1f);
            mix = t + (t * acc - t * state);
            parts[0] = (mix + mix) * 395;
            // v ^ (v >>> 32) lays the high half over the low half, and the cast keeps the low 32
            // bits, so both halves of each long reach the hash.
            parts[1] = (int) (v ^ v >>> 32) * state;
            parts[2] = state ^ state;
            // Each round sets acc to 2 * acc + parts[k], so after three rounds the parts carry
            // weights 4, 2 and 1 and the old acc a weight of 8.
            for (int k = 0; k < 3; k++) {
                acc += parts[k] + acc;
            }
            if (state * seed != 24) {
                mix = state ^ mix ^ mix;
            }
            // state is rebuilt from acc and seed alone, so the old state reaches later elements
            // only through acc and mix.
            state = (seed + acc) * 219;
        }

        return (long) (Integer.rotateLeft(mix, 8) - acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Groups the first 32 values into eleven groups keyed 0 to 10, ascending in a TreeMap, and
     * stores v ^ acc for each.
     */
    public Map<Integer, List<Integer>> bucketByModEleven(int[] any) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 774366641;
        int acc = bitCount ^ 0x2e27e5b1;
        int n = (any == null) ? 0 : Math.min(any.length, 32);
        Map<Integer, List<Integer>> outMap = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = any[i];
            int t = acc - (acc ^ v ^ ((state | state) ^ state & 0x6b));
            mix -= state ^ mix ^ mix >>> (mix & 0x1f);
            for (int k = 0; k < 2; k++) {
                state += (t | mix) ^ t & 0x93;
                t -= seed * state + (state >>> (mix & 0x1f));
            }
            acc = t + (((t | t) ^ t & 0x9b) - mix * t);

            // state is shifted right arithmetically by its own low five bits and compared signed
            // with the input, so the input decides whether state resets to zero (acc - acc) or
            // takes in mix.
            if (state >> (state & 0x1f) > v) {
                state = acc - acc;
                mix ^= seed * state;
            } else {
                state += mix ^ state;
            }

            // Clearing the sign bit before % 11 keeps the key in 0..10.
            int key = ((Integer.rotateLeft(mix, 12) + acc ^ state) & 0x7fffffff) % 11;
            List<Integer> bucket = outMap.get(key);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                outMap.put(key, bucket);
            }
            bucket.add(v ^ acc);
        }

        return outMap;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces, reading them last to first, so joining
     * the pieces in list order gives that prefix reversed; for "abc" the pieces could be ["cb",
     * "a"]. Null or empty input gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 774366279;
        int acc = bitCount ^ 0x2e27e447;
        String ss = (s == null) ? "" : s;
        int n = Math.min(ss.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = ss.charAt((n - 1) - i);
            // << binds tighter than &, so this is (state << (mix & 0x1f)) & 3; any shift of two or
            // more clears both low bits and picks branch 0.
            int branch = state << (mix & 0x1f) & 3;
            int t;
            if (branch == 0) {
                t = (seed + acc) * 117 ^ acc * acc;
            } else if (branch == 1) {
                t = state - (mix - mix ^ mix << (c & 0x1f));
            } else {
                t = state + (((seed | state) ^ state & 0x246) + mix * c);
            }
            mix = (mix - (acc ^ acc)) * c ^ (t + acc) * 769;
            state = t + (mix + t ^ t * acc);

            // The character is appended before the cut test, so each piece holds at least one
            // character and no empty string is added.
            buf.append(c);

            // A piece ends after this character when bit 1 of the mixed value is clear; otherwise
            // the next character joins it.
            if (((Integer.rotateLeft(mix, 9) - acc ^ state) & 2) != 0) continue;
            out.add(buf.toString());
            buf = new StringBuilder();
        }

        // Adds the last open piece; the length check keeps an empty builder out of the list.
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Folds up to 32 longs into one packed long, reading from the last element back to the first,
     * so reversing the input generally changes the result.
     */
    public long foldLongs(long[] xs) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 774366583;
        int acc = reverseBytes ^ 0x2e27e577;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);

        for (int i = 0; i < n; i++) {
            long v = xs[(n - 1) - i];

            // The long enters as high half XOR low half cast to int; every other term comes from
            // the registers and seed.
            mix = (mix ^ acc - seed + ((state | mix) ^ state & 0xa2)) - seed * acc ^ (int) (v ^ v >>> 32);
            state = state + acc - (acc + acc) * 151;

            // Rotating by 0 leaves acc unchanged, so this compares acc with state.
            if (Integer.rotateLeft(acc, 0) == state) {
                mix -= acc >>> (seed & 0x1f);
            } else {
                acc -= (mix | mix) ^ mix & 0x1e4;
            }
        }

        return (long) (Integer.rotateLeft(mix, 8) + acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed text plus a hex suffix, in order of
     * first appearance. The suffix comes from the running registers, so equal strings at different
     * positions can be counted under different keys.
     */
    public Map<String, Integer> countStrings(String[] xs) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 774366653;
        int acc = bitCount ^ 0x2e27e5bd;

        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String ss = xs[i];
            // A null element gives hash code 0 here and empty text in its key.
            int sh = (ss == null) ? 0 : ss.hashCode();

            mix *= acc;
            int t = mix ^ mix;
            state = (state ^ t) + ((Integer.lowestOneBit(seed) ^ acc) + (mix + acc) * 525) + t;
            for (int k = 0; k < 4; k++) {
                if (state >> (mix & 0x1f) >= 4) {
                    mix += mix ^ sh;
                } else {
                    state += acc * state - (mix - state);
                }
            }
            acc = (seed | mix) ^ mix & 0x2fb;

            String ss2 = (xs[i] == null) ? "" : xs[i].trim();
            // The suffix is five bits in hex, one or two digits from "0" to "1f", so text "a1"
            // with suffix "f" and text "a" with suffix "1f" share the key "a1f" and their counts
            // add up.
            String key = ss2 + Integer.toHexString((Integer.rotateLeft(mix, 29) + acc ^ state) & 0x1f);

            int count = 1;
            Integer cur = out.get(key);
            // A new key starts at 1; an existing count goes up by one and is put back, and the key
            // keeps its first position in the LinkedHashMap.
            if (cur != null) count = 1 + cur.intValue();
            out.put(key, count);
        }

        return out;
    }

    /**
     * Spreads the first 64 characters, read last to first, over six bins and adds a weight of 1 to
     * 4 per character, so the bins sum to between n and 4n; null or empty input gives six zeros.
     */
    public int[] charHistogram(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 774366816;
        int acc = reverse ^ 0x2e27e660;
        String ss = (s == null) ? "" : s;
        int n = Math.min(ss.length(), 64);
        int[] bins = new int[6];

        for (int i = 0; i < n; i++) {
            char c = ss.charAt((n - 1) - i);
            // The shift uses only the character code's low five bits, and << binds before the
            // subtraction.
            int t = mix - ((mix << (c & 0x1f)) - (c + state) * 293);
            state *= acc;
            mix = t + (t + t) * 31;
            for (int k = 0; k < 2; k++) {
                int sum = acc + mix;
                // Each of the two rounds compares acc + mix with state; when they are equal, state
                // changes instead of acc.
                if (sum != state) {
                    acc += sum ^ Integer.rotateLeft(acc, acc & 0x1f);
                } else {
                    state += Integer.rotateRight(state, seed & 0x1f) ^ (acc ^ seed);
                }
            }
            // Clearing the sign bit first keeps the index in 0..5, and the weight (acc & 3) + 1 is
            // between 1 and 4.
            bins[((Integer.rotateLeft(mix, 17) ^ state ^ acc) & 0x7fffffff) % 6] += (acc & 3) + 1;
        }

        return bins;
    }

    /**
     * Returns one derived int for each of the first 32 elements, in input order; through mix, acc
     * and state each output also depends on all earlier elements.
     */
    public int[] transformInts(int[] xs) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 774366208;
        int acc = bitCount ^ 0x2e27e400;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int[] parts = new int[2];
            int v = xs[i];
            mix = (mix + acc) * 931;
            // By precedence this is ((state & 0x3d1) ^ (state | v)) plus mix rotated by the
            // input's low five bits.
            int t = (state & 0x3d1 ^ (state | v)) + Integer.rotateLeft(mix, v & 0x1f);
            acc = Integer.rotateLeft(mix, seed & 0x1f) - (acc - ((t | t) ^ t & 0x3b8) + mix);
            state = t + (mix + t + (mix + acc) * 715);
            parts[0] = Integer.rotateLeft(mix, mix & 0x1f);
            parts[1] = acc ^ mix;
            // Subtracts each part's lowest set bit XOR mix; a zero part subtracts just mix, since
            // lowestOneBit(0) is 0.
            for (int k = 0; k < 2; k++) {
                state -= Integer.lowestOneBit(parts[k]) ^ mix;
            }
            out[i] = Integer.rotateLeft(mix, 10) - acc ^ state;
        }

        return out;
    }

    /**
     * Hashes up to 64 characters front to back, starting from seedInt XOR seed, with null treated
     * as empty.
     */
    public int hashChars(String s, int seedInt) {
        int x = seedInt ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 774366913;
        int acc = reverseBytes ^ 0x2e27e6c1;
        String ss = (s == null) ? "" : s;
        int n = Math.min(ss.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = ss.charAt(i);
            // << binds before ^, so x shifted by the character's low five bits is XORed onto the
            // scaled sum.
            acc += (y + acc) * 985 ^ x << (c & 0x1f);
            y = (y + acc) * 393 + (Integer.reverseBytes(c) ^ acc);
            // x - 1 == 20 holds only when x is 21; for any other x, acc is rebuilt from y and
            // seed, and highestOneBit(1) contributes 1.
            if (x - 1 == 20) {
                x = Integer.rotateLeft(acc, x & 0x1f) + acc * c;
            } else {
                acc = (Integer.highestOneBit(1) ^ y) + (seed + y);
            }
            int t = seed * acc;
            // lowestOneBit of the char code adds its lowest set bit, which is 0 only for the NUL
            // character.
            x ^= Integer.lowestOneBit(c) ^ acc ^ t;
        }

        return Integer.rotateLeft(y, 24) ^ x ^ acc;
    }

    /**
     * Cuts the first 64 characters, front to back, into consecutive pieces that join back to that
     * prefix; they are returned as an array, which is empty for null or empty input.
     */
    public String[] splitWords(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 774366461;
        int acc = reverse ^ 0x2e27e4fd;
        String ss = (s == null) ? "" : s;
        int n = Math.min(ss.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = ss.charAt(i);
            int t = mix + acc ^ (seed ^ mix);
            // When acc XOR its byte-reversed form equals t, t takes in an extra shifted copy of
            // acc.
            if ((Integer.reverseBytes(acc) ^ acc) == t) {
                t ^= acc << (t & 0x1f);
            }
            acc = (t + t) * 259;
            mix = t ^ state >> (t & 0x1f);

            buf.append(c);

            // A piece ends only when bits 0 and 2 of the mixed value are both clear, as tested
            // with mask 5.
            if (((Integer.rotateLeft(mix, 22) + acc ^ state) & 5) != 0) continue;
            out.add(buf.toString());
            buf = new StringBuilder();
        }

        if (buf.length() > 0) out.add(buf.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns min(64, max(0, n)) packed longs; a negative n gives an empty list.
     */
    public List<Long> expandSeedLongs(int n) {
        int x = seed ^ n;
        int reverse = Integer.reverse(x);
        int y = 774366642;
        int acc = reverse ^ 0x2e27e5b2;

        List<Long> outList = new ArrayList<Long>();
        int size = Math.min(64, Math.max(0, n));

        for (int i = 0; i < size; i++) {
            acc += ((x | acc) ^ acc & 0x24a) - ((acc | acc) ^ acc & 0x11f);
            Integer.rotateRight(acc, y & 0x1f);
            // x is reset to zero (y ^ y) at each step and then built up three times in the
            // do-while from y and acc.
            x = y ^ y;
            int r = 3;
            do {
                x = x + ((y + y) * 489 + (y + acc)) - (Integer.rotateRight(acc, seed & 0x1f) - (acc + acc) * 231);
            } while (--r > 0);
            int k = 1;
            // The loop runs once, with k already 0 inside the body; when y is nonzero, x ^ y
            // differs from x and x becomes y.
            while (k-- > 0) {
                if ((x ^ y) != x) {
                    x += y - x;
                } else {
                    y += Integer.reverse(k) ^ y;
                }
            }
            // The high word mixes rotated y with x and acc; the low word is y.
            outList.add((long) (Integer.rotateLeft(y, 25) ^ x ^ acc) << 32 ^ y & 0xffffffffL);
        }

        return outList;
    }

    /**
     * Passes a through a new MixHasher7 first, then folds the result with seed through two short
     * loops and a final rotate.
     */
    public int scrambleInt(int a) {
        int hashed = new MixHasher7().mixInt(a);
        int x = seed ^ hashed;
        int t = 0x2e27e3a2 ^ Integer.reverse(x);
        int z = x - t;

        for (int i = 0; i < 2; i++) {
            x -= (x + seed) * 929 + Integer.rotateLeft(t, seed & 0x1f);
            z += (z + z) * 265;
        }

        int acc = hashed + z ^ (x ^ z) ^ z;

        int loop = 2;
        // The loop runs twice, with loop equal to 1 and then 0 inside the body, so the second
        // rotation of t is by zero.
        while (loop-- > 0) {
            t ^= Integer.rotateRight(x, t & 0x1f);
            x -= Integer.reverse(seed) ^ acc ^ Integer.rotateLeft(t, loop & 0x1f);
        }

        int outVal = t + ((Integer.highestOneBit(seed) ^ x) + (x ^ t));
        return Integer.rotateLeft(acc, 21) + outVal ^ x;
    }

    /**
     * Same shape as gcdMix: a scrambled word XORed onto the greatest common divisor of two offset
     * magnitudes.
     */
    public long combineLongs(int a, int b) {
        int x = a ^ b ^ seed;
        Integer.bitCount(x);
        int t = ((x | 0x2e27e6d5) ^ x & 0xdd ^ x * 774366933)
                + (Integer.rotateLeft(774366933, x & 0x1f) + (0x2e27e6d5 ^ a));
        int y = 774366933 - ((Integer.bitCount(t) ^ t) + (seed + 774366933));

        for (int i = 0; i < 2; i++) {
            // lowestOneBit(seed) ^ y is compared signed with 23, and y can change in between, so
            // the two passes can take different branches.
            if ((Integer.lowestOneBit(seed) ^ y) > 23) {
                y -= x * t;
            } else {
                x -= Integer.bitCount(t) ^ x ^ (x + y) * 247;
            }
        }

        int mix = (t ^ (seed ^ x)) + (x * x - (y ^ x));

        // Both operands are at least 1 and are widened before Math.abs, so Integer.MIN_VALUE does
        // not overflow and the Euclid loop ends; for p = 8 and q = 12 it returns 4.
        long p = Math.abs((long) a) + (x & 0xff) + 1L;
        long q = Math.abs((long) b) + (y & 0xff) + 1L;
        while (q != 0) {
            long r = p % q;
            p = q;
            q = r;
        }

        // The int mix term is sign-extended to long before the XOR with the divisor.
        return p ^ (x ^ Integer.rotateLeft(y, 15) ^ mix);
    }

    /**
     * Groups the first 32 values, taken last to first, into up to four groups keyed 0 to 3 and
     * stores v ^ acc. The LinkedHashMap keeps keys in the order each group first got a value, not
     * sorted.
     */
    public Map<Integer, List<Integer>> bucketByModFour(int[] any) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 774366542;
        int acc = reverseBytes ^ 0x2e27e54e;
        int n = (any == null) ? 0 : Math.min(any.length, 32);
        Map<Integer, List<Integer>> outMap = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = any[(n - 1) - i];

            // The shifts and rotations here use only seed's low five bits, so seeds that differ
            // only in higher bits shift by the same amount.
            acc += Integer.rotateRight(state - ((mix >> (seed & 0x1f)) + (acc + seed) * 143), seed & 0x1f);
            int t = Integer.reverseBytes(acc) ^ acc;
            int u = t ^ (acc + seed) * 451;
            mix -= Integer.rotateRight(acc, seed & 0x1f);
            // The rotated u is compared signed with acc.
            if (Integer.rotateLeft(u, mix & 0x1f) <= acc) {
                mix = (Integer.lowestOneBit(u) ^ acc) + ((seed | u) ^ u & 0x22f);
            } else {
                u ^= mix - seed;
            }

            int pick = (mix ^ mix) & 3;
            int step;
            if (pick == 0) {
                step = seed ^ acc ^ u + u;
                state = u ^ step;
            } else if (pick == 1) {
                step = Integer.rotateRight(acc, seed & 0x1f) ^ acc - mix;
                state = u - step;
            } else if (pick == 2) {
                step = (u >> (seed & 0x1f)) - (u ^ acc);
                state = u ^ step;
            } else if (pick == 3) {
                step = u * acc;
                state = u - step;
            } else {
                step = Integer.rotateRight(u, acc & 0x1f) + (mix + mix) * 171;
                state = u ^ step;
            }

            // Clearing the sign bit before % 4 keeps the key in 0..3.
            int bucket = ((Integer.rotateLeft(mix, 14) ^ state ^ acc) & 0x7fffffff) % 4;
            List<Integer> bucket2 = outMap.get(bucket);
            if (bucket2 == null) {
                bucket2 = new ArrayList<Integer>();
                outMap.put(bucket, bucket2);
            }
            bucket2.add(v ^ acc);
        }

        return outMap;
    }

    /**
     * Cuts the first 64 characters, read last to first, into pieces; joined in order they spell
     * that prefix reversed, and null or empty input gives an empty list.
     */
    public List<String> splitSegments(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 774366506;
        int acc = reverseBytes ^ 0x2e27e52a;
        String ss = (s == null) ? "" : s;
        int n = Math.min(ss.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = ss.charAt((n - 1) - i);
            mix -= ((mix | state) ^ mix & 0x395) + mix * c;
            // shift is the character's low five bits; it shifts acc here and later rotates mix
            // when acc is rebuilt.
            int shift = c & 0x1f;
            int t = acc + ((state >>> (mix & 0x1f)) + (acc >>> shift));
            for (int k = 0; k < 3; k++) {
                t += Integer.rotateLeft(state, t & 0x1f) - mix * mix;
            }
            for (int k = 0; k < 2; k++) {
                t = (Integer.reverseBytes(t) ^ mix) + (state ^ state);
                mix += mix >>> (t & 0x1f);
            }
            Integer.highestOneBit(mix);
            acc = mix + c - Integer.rotateLeft(mix, shift);

            buf.append(c);

            // A piece ends when bit 1 of the mixed value is clear.
            if (((Integer.rotateLeft(mix, 10) - acc ^ state) & 2) != 0) continue;
            out.add(buf.toString());
            buf = new StringBuilder();
        }

        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Cuts the first 64 characters, front to back, into pieces that join back to that prefix and
     * returns them as an array.
     */
    public String[] splitTokens(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 774366706;
        int acc = bitCount ^ 0x2e27e5f2;
        String ss = (s == null) ? "" : s;
        int n = Math.min(ss.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = ss.charAt(i);
            acc ^= (state + acc) * 125;
            int sq = acc * acc;
            int t = mix - (state * acc + sq);
            Integer.reverse(seed);
            // Each of the three rounds rebuilds state from sq, the previous state and t, so the
            // value chains through the rounds.
            for (int k = 0; k < 3; k++) {
                state = sq - (state + t) * 565;
            }
            state ^= Integer.rotateRight(t, seed & 0x1f) - (acc + t);
            mix = t - (((acc | t) ^ acc & 0x8c) - (Integer.reverseBytes(seed) ^ acc));
            buf.append(c);

            // A piece ends only when both low bits of the mixed value are clear.
            if (((Integer.rotateLeft(mix, 19) - acc ^ state) & 3) != 0) continue;
            out.add(buf.toString());
            buf = new StringBuilder();
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Derives one int per input element (up to 32), then sorts the derived values in place by
     * insertion sort; asc true gives ascending order, false descending.
     */
    public int[] insertionSortInts(int[] xs, boolean asc) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 774366316;
        int acc = bitCount ^ 0x2e27e46c;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] arr = new int[n];

        for (int i = 0; i < n; i++) {
            int v = xs[i];
            mix ^= ((state | state) ^ state & 0x38e) + (mix >>> (seed & 0x1f));
            int t = acc + (Integer.rotateLeft(state, v & 0x1f) ^ seed + state);
            int u = state ^ ((t + t) * 333 ^ t - t);
            for (int k = 0; k < 2; k++) {
                t = t - seed ^ mix * mix;
            }
            int once = 1;
            // The body runs exactly once.
            while (once-- > 0) {
                u = u - t - seed;
            }
            state = u + (Integer.rotateRight(mix, seed & 0x1f) ^ Integer.rotateRight(mix, t & 0x1f));
            acc = t - (state * state ^ (Integer.highestOneBit(v) ^ state));
            arr[i] = Integer.rotateLeft(mix, 9) + acc ^ state;
        }

        for (int i = 1; i < n; i++) {
            int key = arr[i];
            int j = i - 1;
            // The strict comparison stops at equal values, so equal values keep their order, and
            // when j reaches -1 the key goes to index 0. For {3, 1, 2} ascending, 1 moves before
            // 3, then 2 lands between them.
            while (j >= 0 && (asc ? arr[j] > key : arr[j] < key)) {
                arr[j + 1] = arr[j];
                j = j - 1;
            }
            arr[j + 1] = key;
        }

        return arr;
    }

    /**
     * Same contract as prefixEntries: a new LinkedHashMap in input order with keys of tag, key
     * text and hex suffix and values as text. A null map gives an empty map, a null tag counts as
     * empty, and colliding keys keep the later value.
     */
    public Map<String, String> tagEntries(Map<String, String> in, String tag) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 774366712;
        int acc = reverseBytes ^ 0x2e27e5f8;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;

        String t = (tag == null) ? "" : tag;

        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hc = k.hashCode();

            for (int z = 0; z < 3; z++) {
                // In each of the three rounds, while seed * mix differs from acc, state drops by
                // acc with its lowest set bit cleared.
                if (seed * mix == acc) {
                    acc -= Integer.reverseBytes(acc) ^ mix;
                } else {
                    state -= Integer.lowestOneBit(acc) ^ acc;
                }
            }

            state -= (state + mix) * 319;
            for (int z = 0; z < 3; z++) {
                state += acc ^ state ^ ((seed | mix) ^ mix & 0x15a);
            }

            // >> is arithmetic, and the shift amount is the key hash's low five bits.
            int u = mix + (state + acc + (state >> (hc & 0x1f)));
            acc -= (u + acc) * 163 ^ (u ^ state);
            mix = u - acc + ((hc | u) ^ u & 0x339);

            String kk = t + k + Integer.toHexString(Integer.rotateLeft(mix, 25) - acc ^ state);
            out.put(kk, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Maps one int to another through seed-dependent branches.
     */
    public int mixSingle(int a) {
        int x = seed ^ a;
        int y = Integer.bitCount(x) ^ 0x2e27e532;
        int z = 774366514 - ((seed | x) ^ x & 0x7b ^ y + x);
        int t = x ^ z - y;
        // z ^ z is zero, so the test is 0 <= t: a non-negative t rotates itself into y, and a
        // negative t rebuilds z.
        if ((z ^ z) <= t) {
            int rotated = Integer.rotateLeft(t, t & 0x1f);
            y = rotated + (a ^ rotated);
        } else {
            z = (Integer.bitCount(z) ^ y) + (y ^ z);
        }

        int i = 3;
        // Runs three times; the test reads the current y, so the branch can change between passes.
        while (i-- > 0) {
            if ((Integer.highestOneBit(z) ^ y) < 8) {
                y ^= t ^ y ^ (Integer.reverseBytes(y) ^ y);
            } else {
                t += Integer.bitCount(seed) ^ z;
            }
        }

        return Integer.rotateLeft(z, 2) + (y - (t - y)) ^ t;
    }

    /**
     * Groups the first 32 values, taken last to first, under keys 0 to 11 in ascending TreeMap
     * order and stores v ^ acc.
     */
    public Map<Integer, List<Integer>> bucketByModTwelve(int[] any) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 774366170;
        int acc = bitCount ^ 0x2e27e3da;
        int n = (any == null) ? 0 : Math.min(any.length, 32);
        Map<Integer, List<Integer>> outMap = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = any[(n - 1) - i];

            acc = (acc + v) * 641 - (acc & 0x338 ^ (acc | state));
            int t = mix + mix * v - (acc << (v & 0x1f));

            int next;
            // An arithmetic right shift never raises a non-negative value, so this branch needs
            // state below -1 and a nonzero shift from seed; for example, state = -8 shifted by 1
            // gives -4, which is greater.
            if (state >> (seed & 0x1f) > state) {
                acc += t + acc;
                next = (seed ^ state) + (state ^ Integer.highestOneBit(v));
            } else {
                next = ((seed | state) ^ state & 0xc7) + state;
            }
            state = next - (Integer.highestOneBit(seed) ^ acc);

            for (int k = 0; k < 2; k++) {
                state -= (t + state) * 377 + (t - seed);
                acc = (acc + state) * 985 ^ ((state | seed) ^ state & 0x2b6);
            }
            mix = t ^ (state + acc) * 573;

            // Clearing the sign bit before % 12 keeps the key in 0..11.
            int key = ((Integer.rotateLeft(mix, 30) - acc ^ state) & 0x7fffffff) % 12;
            List<Integer> bucket = outMap.get(key);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                outMap.put(key, bucket);
            }
            bucket.add(v ^ acc);
        }

        return outMap;
    }

    /**
     * Cuts the first 64 characters, front to back, into pieces returned as an array.
     */
    public String[] splitByHash(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 774366154;
        int acc = bitCount ^ 0x2e27e3ca;
        String ss = (s == null) ? "" : s;
        int n = Math.min(ss.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = ss.charAt(i);

            int t = acc - state * mix;
            // state is rebuilt from seed * t and t alone, so its earlier value survives only as
            // far as it entered t.
            for (int k = 0; k < 3; k++) {
                int q = seed * t;
                state = q ^ (t >> (t & 0x1f) ^ (q + q) * 675);
            }
            Integer.rotateLeft(mix, state & 0x1f);
            for (int k = 0; k < 2; k++) {
                state ^= (mix >>> (mix & 0x1f)) - (mix << (state & 0x1f));
            }
            acc = t ^ Integer.rotateLeft(t, c & 0x1f) + (mix >>> (mix & 0x1f));
            mix ^= (mix + c) * 735;

            buf.append(c);

            // A piece ends when the two low bits of the mixed value are both clear.
            if (((Integer.rotateLeft(mix, 30) ^ state ^ acc) & 3) != 0) continue;
            out.add(buf.toString());
            buf = new StringBuilder();
        }

        if (buf.length() > 0) out.add(buf.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Like indexOfValue, returns the last of the first 32 positions whose derived value equals
     * target, or -1; raw elements are never compared with target directly.
     */
    public int findIndex(int[] xs, int target) {
        int x = seed ^ target;
        int bitCount = Integer.bitCount(x);
        int y = 774366108;
        int acc = bitCount ^ 0x2e27e39c;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int ret = -1;

        for (int i = 0; i < n; i++) {
            int v = xs[i];

            Integer.highestOneBit(y);
            int shift = x & 0x1f;
            for (int k = 0; k < 4; k++) {
                // With c = bitCount(seed), which is at most 32, each round sets y to y + (y ^ c),
                // close to doubling it, and the sum wraps on overflow.
                y += Integer.bitCount(seed) ^ y;
            }
            acc += (y >> (v & 0x1f)) - (y - x);
            int t = x + ((acc << shift) - (y ^ x));
            y -= ((y | v) ^ y & 0x53) + v * acc;
            x = t + (((t | t) ^ t & 0x1c8) + (acc ^ t)) ^ (acc >>> (acc & 0x1f)) + Integer.rotateLeft(acc, y & 0x1f);

            if ((Integer.rotateLeft(y, 11) + acc ^ x) == target) ret = i;
        }

        return ret;
    }

    /**
     * Spreads the first 64 characters, read last to first, over eleven bins with a weight of 1 to
     * 4 each, so the bins sum to between n and 4n.
     */
    public int[] bucketChars(String s) {
        int bitCount = Integer.bitCount(seed);
        int mix = 774366835;
        int acc = bitCount ^ 0x2e27e673;

        String ss = (s == null) ? "" : s;
        int n = Math.min(ss.length(), 64);
        int[] bins = new int[11];

        for (int i = 0; i < n; i++) {
            char c = ss.charAt((n - 1) - i);

            // The body runs once.
            for (int j = 0; j < 1; j++) {
                acc ^= seed + mix;
            }

            Integer.reverseBytes((acc + acc) * 561);
            int t = ((acc | c) ^ acc & 0x343) - acc * c;
            int u = mix ^ mix - t + (c + mix) * 991;
            int w = u - (acc - seed - (t + u));
            int r = Integer.rotateLeft(w, acc & 0x1f) - (t + t);
            mix = w + (seed ^ w);

            // By precedence the index is (r ^ (rotateLeft(mix, 20) - acc)) with the sign bit
            // cleared, then % 11, so it lies in 0..10.
            bins[((r ^ Integer.rotateLeft(mix, 20) - acc) & 0x7fffffff) % 11] += (acc & 3) + 1;
        }

        return bins;
    }

    /**
     * Builds one output character per input character for the first 64, reading the input last to
     * first; the result's length is min(length, 64), and null gives an empty string.
     */
    public String scrambleString(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 774366813;
        int acc = reverseBytes ^ 0x2e27e65d;
        String ss = (s == null) ? "" : s;
        int n = Math.min(ss.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = ss.charAt((n - 1) - i);

            mix += acc;
            int t = state & 0x290 ^ (state | c) ^ state - acc;
            int u = t - t * t;
            // - binds before &, so pick is (u - acc) & 3, a value from 0 to 3.
            int pick = u - acc & 3;
            if (pick == 0) {
                u ^= seed;
            } else if (pick == 1) {
                acc += (Integer.reverse(u) ^ mix) + (seed + acc) * 735;
            } else if (pick == 2) {
                u += (c | acc) ^ acc & 0x3ab;
            } else if (pick == 3) {
                acc = (u | c) ^ u & 0x28d;
            } else {
                acc = u - mix;
            }
            state = u ^ (Integer.reverseBytes(seed) ^ acc);
            acc -= (Integer.bitCount(seed) ^ state) - (mix >>> (acc & 0x1f));

            // printable character in the range 32..95
            int val = ((Integer.rotateLeft(mix, 1) + acc ^ state) & 0x3f) + 32;
            sb.append((char) val);
        }

        return sb.toString();
    }

    /**
     * Returns min(64, max(0, base)) packed longs, with ai counting down from size - 1 to 0 across
     * the steps.
     */
    public List<Long> expandSeed(int base) {
        int x = seed ^ base;
        int y = Integer.reverse(x) ^ 0x2e27e62f;

        List<Long> outList = new ArrayList<Long>();
        int size = Math.min(64, Math.max(0, base));

        for (int i = 0; i < size; i++) {
            int ai = size - 1 - i;

            // By precedence this adds (y | ai) ^ (y & 0x17a) to (0x2e27e62f | y) ^ 0x201 and XORs
            // the sum into y.
            y ^= ((y | ai) ^ y & 0x17a) + ((0x2e27e62f | y) ^ 0x201);
            int t = (x + x) * 817 + (x ^ ai);
            int k = 1;
            while (k-- > 0) {
                if (t >>> (k & 0x1f) == t) {
                    t = y * ai - Integer.rotateRight(y, seed & 0x1f);
                } else {
                    t += (Integer.reverse(t) ^ t) + Integer.rotateLeft(y, t & 0x1f);
                }
            }
            int u = t - ((t + 774366767) * 865 + (ai + 774366767) * 929);
            x = Integer.bitCount(774366767) ^ u ^ u;

            // Packs the mix of y and x into the high word of each entry.
            outList.add((long) (Integer.rotateLeft(774366767, 1) - y ^ x) << 32 ^ 774366767 & 0xffffffffL);
        }

        return outList;
    }

    /**
     * Multiplies each of the first 32 doubles by (k + 1) / (|acc| + 1), with k in 0..127 taken
     * from the registers; a null array gives an empty one.
     */
    public double[] scaleDoubles(double[] xs) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 774366513;
        int acc = reverseBytes ^ 0x2e27e531;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the double's IEEE bit pattern steer the registers; the cast
            // drops the high half, which holds the sign, exponent and upper mantissa.
            int bits = (int) Double.doubleToLongBits(xs[i]);

            if (Integer.rotateRight(state, state & 0x1f) >= bits) {
                state = state + seed + (seed + mix);
                mix += ((mix | acc) ^ mix & 0x245) - (state ^ state);
            } else {
                state ^= acc * mix + (Integer.highestOneBit(mix) ^ acc);
            }

            int t = mix - ((state + state) * 27 - (bits ^ mix));
            int rotated = Integer.rotateRight(state, acc & 0x1f);
            int diff = state - acc;
            int u = acc - (diff - diff);
            mix = t & 0x114 ^ (t | seed) ^ rotated ^ Integer.rotateLeft(u, seed & 0x1f);
            acc = u - (u ^ state);

            // The divisor is at least 1, and taking Math.abs of a double avoids int overflow at
            // Integer.MIN_VALUE. For input 2.0, a masked value of 3 and acc = -7, the output is
            // 2.0 * 4 / 8 = 1.0; zero stays zero and NaN stays NaN.
            out[i] = xs[i] * (((Integer.rotateLeft(mix, 11) ^ state ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }

        return out;
    }

    /**
     * Maps one int to another through two parts and a branch.
     */
    public int mixBits(int a) {
        int[] parts = new int[2];
        int x = seed ^ a;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 774366795;
        // x - x is zero, so z is x - x * a.
        int z = x - (x * a - (x - x));
        int w = (reverseBytes ^ 0x2e27e64b) + Integer.rotateRight(z, seed & 0x1f);
        parts[0] = (0x2e27e64b | w) ^ 0x243;
        parts[1] = w >>> 11;
        // Each of the two rounds mixes one part into y: first the masked w, then w shifted right
        // by 11.
        for (int i = 0; i < 2; i++) {
            y ^= (w + w) * 893 - (parts[i] ^ y);
        }
        int t;
        // The first branch needs w + y to differ from 2; the second rotates z by w instead.
        if (w + y != 2) {
            z = Integer.rotateLeft(w, z & 0x1f);
            t = w * a + (w + z) * 505;
        } else {
            t = Integer.rotateLeft(z, w & 0x1f) ^ y * a;
        }
        int sum = y + t;
        int u = w ^ seed;
        int r = z - (Integer.rotateRight(sum, z & 0x1f) ^ seed + z);
        return Integer.rotateLeft(((a | r) ^ r & 0x27d) + (r ^ u) ^ sum, 24) - u ^ r;
    }

    /**
     * Maps one int to another, starting from the byte-reversed seed XOR a.
     */
    public int rotateMix(int a) {
        int reverseBytes = Integer.reverseBytes(seed ^ a);
        int z = 774366056;
        int x = reverseBytes ^ 0x2e27e368;
        // x - x ^ x * x parses as (x - x) ^ (x * x), which is x * x, so y is x ^ (x * x).
        int y = x ^ (x - x ^ x * x);
        int w = y + 774366056;
        int twice = y + y;
        int t = a + 774366056 ^ twice ^ (x << (a & 0x1f) ^ w);
        int mix = t ^ (Integer.lowestOneBit(y) ^ y) + (y - t);

        int branch = twice & 3;
        if (branch == 0) {
            z = 774366056 - (Integer.rotateRight(y, seed & 0x1f) + (774366056 - seed));
        } else if (branch == 1) {
            mix += w;
        } else {
            y += mix - 774366056 + seed * 774366056;
        }

        // Four rounds feed z and the running sum back into mix; z does not change after the
        // branch.
        for (int i = 0; i < 4; i++) {
            int sum = mix + z;
            mix = sum + (Integer.rotateRight(z, sum & 0x1f) + (Integer.bitCount(seed) ^ sum));
        }

        return mix ^ Integer.rotateLeft(z, 2) ^ y;
    }

    /**
     * Folds up to 32 longs into a packed long, reading from the last element to the first.
     */
    public long foldLongsForward(long[] xs) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 774366213;
        int acc = reverseBytes ^ 0x2e27e405;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);

        for (int i = 0; i < n; i++) {
            long v = xs[(n - 1) - i];

            mix -= ((int) (v ^ v >>> 32) | state) ^ state & 0x369;
            for (int k = 0; k < 4; k++) {
                acc ^= mix + state ^ ((state | acc) ^ state & 0x34c);
                // Each round subtracts mix >>> (seed & 0x1f); with a zero shift this takes mix to
                // zero.
                mix -= mix >>> (seed & 0x1f);
            }
            // The two state terms cancel, so state becomes seed's lowest set bit, which is 0 when
            // seed is 0.
            state ^= Integer.lowestOneBit(seed) ^ state;
            acc = acc + (mix + state) * 461 + (mix * mix - (mix - seed));
            int shift = mix & 0x1f;
            Integer.rotateRight(acc, shift);
            for (int k = 0; k < 3; k++) {
                // (acc | acc) is acc, so each round adds acc with its 0x3d1 bits cleared, plus mix
                // rotated by shift.
                acc += ((acc | acc) ^ acc & 0x3d1) + Integer.rotateLeft(mix, shift);
            }
        }

        return (long) (Integer.rotateLeft(mix, 17) + acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Maps the first 32 elements, in order, to derived ints, each influenced by all earlier
     * elements.
     */
    public int[] mapInts(int[] xs) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 774366429;
        int acc = bitCount ^ 0x2e27e4dd;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = xs[i];

            int t = acc + (Integer.reverseBytes(mix) ^ acc);
            acc = t * mix + (t + seed);
            int u = mix - (mix + mix) * 173;
            int w = u + (u ^ state);
            state -= (w + v) * 429 - ((v | acc) ^ acc & 0x3ac);
            mix = state * w ^ w;
            for (int k = 0; k < 4; k++) {
                // (mix | mix) is mix, so this clears the 0x1ed bits of mix; repeating it leaves
                // mix unchanged.
                mix = mix & 0x1ed ^ (mix | mix);
                // >>> binds before ^, so acc is XORed with state - acc and then with mix shifted
                // by acc's low five bits.
                acc ^= state - acc ^ mix >>> (acc & 0x1f);
            }

            out[i] = Integer.rotateLeft(mix, 10) - acc ^ state;
        }

        return out;
    }

    /**
     * Folds up to 32 longs, first to last, into a packed long.
     */
    public long accumulateLongs(long[] xs) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 774366805;
        int acc = bitCount ^ 0x2e27e655;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);

        for (int i = 0; i < n; i++) {
            long v = xs[i];

            int j = 1;
            while (j-- > 0) {
                // The inner loop runs once; the rotated acc is compared signed with 22, so any
                // negative rotation takes the first branch.
                if (Integer.rotateRight(acc, state & 0x1f) < 22) {
                    acc += Integer.reverseBytes(acc) ^ acc;
                } else {
                    state ^= state + acc ^ mix * j;
                }
            }

            int t = mix * state;
            // The long enters as its high half XOR its low half, cast to int.
            acc += state ^ acc ^ (int) (v ^ v >>> 32);
            mix = t - (t * state ^ (acc ^ t));
        }

        return (long) (Integer.rotateLeft(mix, 4) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Maps one int to another, starting from seed XOR a.
     */
    public int finalizeInt(int a) {
        int x = seed ^ a;
        // The shift amount is the byte-reversed x XOR a constant, masked to five bits.
        int m = x + a - (x >>> ((Integer.reverseBytes(x) ^ 0x2e27e583) & 0x1f));
        int y = m ^ 0x2e27e583 ^ Integer.rotateRight(x, m & 0x1f) ^ 0x2e27e583;
        int z = x + m * a;
        Integer.lowestOneBit(seed);

        for (int i = 0; i < 2; i++) {
            // Each of the two rounds subtracts y ^ z from y.
            y -= y ^ z;
        }

        // Precedence groups the result as z ^ (z * m + (a + z)) ^ rotateLeft(y, 8) ^ m.
        return z ^ z * m + (a + z) ^ Integer.rotateLeft(y, 8) ^ m;
    }

    /**
     * Returns one derived int for each of the first 32 elements, keeping every position.
     */
    public int[] shuffleInts(int[] xs) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x2e27e440;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int[] parts = new int[2];

            // By precedence this is mix ^ ((constant << (seed & 0x1f)) ^ (state - mix)).
            int t = mix ^ (774366272 << (seed & 0x1f) ^ state - mix);
            parts[0] = (seed + 774366272) * 633;
            parts[1] = t * 774366272;
            for (int k = 0; k < 2; k++) {
                state += t - t ^ Integer.rotateLeft(state, parts[k] & 0x1f);
            }
            state ^= (state | t) ^ state & 0x1ad;
            int k = 2;
            // The do-while runs twice, for k = 2 and k = 1.
            do {
                if (774366272 != t) {
                    t ^= 774366272 * state + (state + state) * 809;
                } else {
                    t += Integer.rotateRight(t, k & 0x1f);
                }
            } while (--k > 0);
            // The input value enters only here, so out[i] depends on v directly and on earlier
            // elements through state.
            mix = v + 774366272 - (Integer.bitCount(state) ^ state);

            out[i] = Integer.rotateLeft(774366272, 18) + mix ^ state;
        }

        return out;
    }

    /**
     * Counts up to 32 strings under the trimmed text plus a one- or two-digit hex suffix, with
     * keys in order of first appearance; equal strings at different positions may get different
     * suffixes.
     */
    public Map<String, Integer> tallyStrings(String[] xs) {
        int reverse = Integer.reverse(seed);
        int mix = 774366014;
        int acc = reverse ^ 0x2e27e33e;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String ss = xs[i];
            // A null element gives hash 0 and an empty text part.
            int sh = (ss == null) ? 0 : ss.hashCode();

            int t = (seed + mix) * 379;
            acc -= t + t;
            for (int k = 0; k < 4; k++) {
                acc ^= t ^ mix;
                mix ^= acc << (acc & 0x1f);
            }
            mix ^= mix >>> (mix & 0x1f);
            // The string's hash enters only through this rotation amount, its low five bits.
            int u = acc + acc - Integer.rotateRight(mix, sh & 0x1f);

            String ss2 = (xs[i] == null) ? "" : xs[i].trim();
            String key = ss2 + Integer.toHexString((Integer.rotateLeft(mix, 14) - acc ^ u) & 0x1f);

            int count = 1;
            Integer cur = out.get(key);
            // A repeated key has its count raised by one and keeps its original position.
            if (cur != null) count = 1 + cur.intValue();
            out.put(key, count);
        }

        return out;
    }

    /**
     * Maps the first 32 elements, in input order, to derived ints.
     */
    public int[] mapIntsBackward(int[] xs) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 774366366;
        int acc = reverseBytes ^ 0x2e27e49e;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = xs[i];

            int k = state << (state & 0x1f);
            int branch = ((mix | mix) ^ mix & 0x36b) & 3;
            if (branch == 0) {
                v = seed;
                k -= mix - v;
            } else if (branch == 1) {
                k ^= (acc ^ k) + (v + acc) * 965;
            } else if (branch == 2) {
                k -= mix - v;
            }

            // Each shift amount is the low five bits of the other operand, so k and acc set each
            // other's shifts.
            state = (k << (acc & 0x1f)) + (acc << (k & 0x1f));
            mix = (Integer.reverse(seed) ^ state) + (state + seed);

            out[i] = Integer.rotateLeft(mix, 18) + acc ^ state;
        }

        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 cells into one packed long, reading each row right to left
     * and skipping null rows.
     */
    public long hashMatrixRows(int[][] m) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 774366932;
        int acc = reverseBytes ^ 0x2e27e6d4;

        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] r = m[i];
            if (r != null) {
                int cols = Math.min(r.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = m[i][cols - 1 - j];

                    int k = 2;
                    // The do-while runs twice; each pass feeds the cell value and the bit-reversed
                    // acc into state, then state into mix.
                    do {
                        state ^= mix & 0x14c ^ (mix | v) ^ (Integer.reverse(acc) ^ state);
                        mix ^= seed + state;
                    } while (--k > 0);

                    int t = Integer.reverse(state) ^ mix;
                    mix += Integer.rotateLeft(acc, v & 0x1f) ^ t;
                    acc = mix + mix + (state + state) * 107;

                    int once = 1;
                    while (once-- > 0) {
                        if (acc * once < 24) {
                            mix ^= acc - acc + (state - v);
                        } else {
                            state -= state * state;
                        }
                    }
                    state += acc - mix;
                }
            }
        }

        return (long) (Integer.rotateLeft(mix, 2) + acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters, front to back, into pieces that join back to that prefix; null
     * or empty input gives an empty list.
     */
    public List<String> splitPieces(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 774366020;
        int acc = reverse ^ 0x2e27e344;
        String ss = (s == null) ? "" : s;
        int n = Math.min(ss.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = ss.charAt(i);

            int t = acc ^ ((mix | state) ^ mix & 0x26);
            int shift = c & 0x1f;
            int rotated = Integer.rotateLeft(state, shift);
            // >> is arithmetic, so a negative value stays negative after the shift by seed's low
            // five bits, before the XOR with mix ^ c.
            state = (rotated ^ (t ^ seed)) >> (seed & 0x1f) ^ (mix ^ c);

            // By precedence this is ((state + seed) * 911) & 3, a value from 0 to 3.
            int pick = (state + seed) * 911 & 3;
            if (pick == 0) {
                mix -= mix << (t & 0x1f);
            } else if (pick == 1) {
                state += t + c - (Integer.reverseBytes(t) ^ mix);
            } else if (pick == 2) {
                mix += seed * t ^ state + c;
            } else if (pick == 3) {
                t ^= (state + t) * 45;
            } else {
                mix += Integer.rotateRight(t, state & 0x1f) - (Integer.lowestOneBit(t) ^ state);
            }
            acc = t + t * c;

            int rounds = 4;
            // Runs four times, with rounds equal to 3, 2, 1 and 0 inside the body; the test
            // compares mix * rounds with rounds, signed.
            while (rounds-- > 0) {
                if (mix * rounds < rounds) {
                    mix -= ((acc | acc) ^ acc & 0x29d) - Integer.rotateRight(mix, shift);
                } else {
                    mix += mix ^ acc;
                }
            }

            buf.append(c);

            // A piece ends when bits 0 and 2 of the mixed value are both clear.
            if (((Integer.rotateLeft(mix, 22) - acc ^ state) & 5) != 0) continue;
            out.add(buf.toString());
            buf = new StringBuilder();
        }

        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }
}
