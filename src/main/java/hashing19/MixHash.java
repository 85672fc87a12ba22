/*
 * Deterministically turns strings, int, long and double arrays, small int matrices, string maps
 * and int pairs into ints, packed longs, chunk lists, count maps, sorted arrays and rescaled
 * doubles. Every method starts its own local registers (usually h, mix and state or key) from the
 * public seed field. It folds each input element into them through rotations, shifts, wrapping
 * multiplications and xors, and builds its output from the final registers, so calls share no
 * mutable state beyond seed and may run in any order. Inputs are capped at 64 characters, 32 array
 * elements, 64 generated items or 16 by 16 matrix cells, and null inputs act as empty. Many 64-bit
 * results pack a derived int in the high half and h in the low half.
 */
package hashing19;

import app.hash150.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MixHash {

    /**
     * Read at the start of every method and often inside loops; it is public and not final, so
     * assigning it changes every later result of this instance.
     */
    public int seed = 212321;
    public final long salt = 770073017L;

    /**
     * Splits the first 64 characters, read from last to first, into chunks, closing the current
     * chunk whenever bit 1 of a value mixed from h, state and mix is zero. Every chunk is
     * non-empty, and joining the chunks gives the capped prefix reversed: for "abc" the result
     * might be ["cb", "a"] or ["c", "b", "a"], depending on those bits. Null or empty input yields
     * an empty list.
     */
    public List<String> splitChunks(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 770073382;
        int mix = reverse ^ 0x2de66326;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // With n = 5 for "hello", i = 0 reads 'o' and i = 4 reads 'h'; characters past index
            // 63 are never read.
            char c = s.charAt(n - 1 - i);
            int k = mix - (mix ^ state);
            // Java uses only the low five bits of a shift count, so & 0x1f keeps the same meaning;
            // >> is arithmetic and keeps state's sign.
            h -= (state + c) * 765 - (state >> (state & 0x1f));
            for (int j = 0; j < 3; j++) {
                int sh = h & 0x1f;
                // state >>> sh is never negative, so for j = 0 the test is always false and k
                // drops by state; for j = 1 or 2 the first branch needs the shifted value to be
                // below j.
                if (state >>> sh < j) {
                    h += h >> sh ^ (seed + k) * 499;
                } else {
                    k -= state;
                }
            }
            // & binds tighter than ^, so this adds (state | c) ^ (state & 0xc8); the same
            // precedence applies to every such pattern in the class.
            state = state + seed + ((state | c) ^ state & 0xc8);
            Integer.highestOneBit(state);
            Integer.rotateRight(state, seed & 0x1f);
            for (int j = 0; j < 4; j++) {}
            mix = seed * h;
            cur.append(c);
            // A clear bit 1 closes the chunk that now ends with c, and the buffer is reset so the
            // next character starts a new chunk.
            if (((Integer.rotateLeft(h, 28) ^ state ^ mix) & 2) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Flushes a trailing chunk whose last split test failed; if the final character closed a
        // chunk the buffer is empty and nothing is added.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Mixes x with seed into key and runs one round per position of the capped string (at most
     * 64), updating h, mix and u each round; the result rotates h left by 29 and xors in key and
     * mix. Null and empty strings skip the loop, so their result depends only on x and seed.
     */
    public int hashStringInt(String s, int x) {
        int key = x ^ seed;
        int reverseBytes = Integer.reverseBytes(key);
        int h = 770073492;
        int mix = reverseBytes ^ 0x2de66394;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            int t = h - (h + h) * 869;
            int u = t + (Integer.reverseBytes(t) ^ mix) ^ Integer.highestOneBit(seed);
            int w = mix + (Integer.rotateLeft(key, u & 0x1f) + (Integer.highestOneBit(key) ^ mix));
            // Signed comparison: which mix formula runs depends on rotating w by seed's low five
            // bits, so changing seed can flip the branch for the same input.
            if (Integer.rotateLeft(w, seed & 0x1f) <= u) {
                int base = seed;
                mix = w - ((key | base) ^ key & 0x2db) - (base + u ^ ((u | key) ^ u & 0x2b3));
            } else {
                mix = Integer.rotateRight(w, w & 0x1f) ^ ((w | key) ^ w & 0x254);
            }
            for (int k = 0; k < 3; k++) {
                // Compares mix, shifted arithmetically by u's low five bits, with key as signed
                // ints; each of the three passes reads the mix or u left by the pass before.
                if (mix >> (u & 0x1f) < key) {
                    mix ^= key - u;
                } else {
                    int base = seed;
                    u -= (mix ^ base) + (base ^ u);
                }
            }
            int tail = (seed + u) * 225;
            // The next round starts from this round's u, its lowest set bit and the wrapped
            // product tail.
            h = u ^ Integer.lowestOneBit(u) ^ tail;
        }
        return Integer.rotateLeft(h, 29) ^ key ^ mix;
    }

    /**
     * Spreads the first 64 characters, in forward order, over 16 buckets: each character updates
     * the registers and adds (mix & 3) + 1, so 1 to 4, to one bucket. The totals sum to between n
     * and 4n, e.g. 2 to 8 for "ab". Null or empty input returns 16 zeros.
     */
    public int[] bucketCounts(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 770073378;
        int mix = reverse ^ 0x2de66322;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[16];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = mix - ((state + c) * 695 + Integer.rotateLeft(mix, h & 0x1f));
            // h mixes the current state and character with its own square; int multiplication
            // wraps, keeping the low 32 bits.
            h = state * c + h * h;
            int u = t ^ (t << (h & 0x1f)) - ((seed | t) ^ t & 0xf7);
            mix = u ^ c * u;
            for (int r = 0; r < 2; r++) {
                // reverse(seed) is xored in on both passes and cancels, so over the loop state
                // changes by h before the loop xor h after the first pass.
                state ^= Integer.reverse(seed) ^ h;
                h -= ((mix | mix) ^ mix & 0x2c) + mix * state;
            }
            // Clearing the sign bit before % 16 keeps the index in 0..15; a negative dividend
            // would give a negative remainder and an out-of-bounds index.
            buckets[((Integer.rotateLeft(h, 29) - mix ^ state) & 0x7fffffff) % 16] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes the first 64 characters in forward order with key = x ^ seed. Each character advances
     * mix by a rotation of key, derives c from key, mix and h, runs two key/mix passes, then
     * rebuilds h with shifts chosen by the character. The result is (rotateLeft(h, 24) - mix) ^
     * key.
     */
    public int digestString(String s, int x) {
        int key = x ^ seed;
        int bitCount = Integer.bitCount(key);
        int h = 770073633;
        int mix = bitCount ^ 0x2de66421;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            mix += Integer.rotateLeft(key, key & 0x1f);
            int c = key ^ mix ^ ((h | mix) ^ h & 0x125) ^ h;
            int j = 2;
            // With j = 2 and --j > 0 the body runs exactly twice, and the second test sees
            // whatever the first pass changed.
            do {
                if ((key ^ mix) != 3) {
                    key += Integer.rotateLeft(c, ch & 0x1f);
                } else {
                    // c - c is 0, so this is mix ^= c >> (mix & 0x1f).
                    mix ^= c - c + (c >> (mix & 0x1f));
                }
            } while (--j > 0);
            // The character picks the shift: 'a' (97) has low five bits 1, so mix is shifted left
            // by one bit.
            h = mix << (ch & 0x1f) ^ Integer.rotateLeft(mix, key & 0x1f) ^ c;
        }
        return Integer.rotateLeft(h, 24) - mix ^ key;
    }

    /**
     * Returns running xor prefixes of one packed 64-bit value per element (at most 32): pre[i]
     * xors the packed values of elements 0..i, so pre[i] ^ pre[i - 1] recovers element i's value
     * and pre[0] is the first value itself. A null array gives an empty result.
     */
    public long[] prefixXorLongs(int[] v) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 770073085;
        int mix = bitCount ^ 0x2de661fd;
        int n = v == null ? 0 : Math.min(v.length, 32);
        long[] pre = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int val = v[i];
            int t = (h ^ mix << (h & 0x1f)) + (mix << (state & 0x1f));
            mix ^= mix - val;
            // Shift binds tighter than ^, so s = t ^ (state << (seed & 0x1f)).
            int s = t ^ state << (seed & 0x1f);
            for (int k = 0; k < 3; k++) {
                mix -= (seed | mix) ^ mix & 0x138;
                // s is fixed in this loop and bitCount(s) ^ s ^ (seed ^ s) reduces to bitCount(s)
                // ^ seed, so state gains that same term three times.
                state += Integer.bitCount(s) ^ s ^ (seed ^ s);
            }
            // >>> fills with zeros, so the value's low five bits decide how many high bits of mix
            // reach h.
            h = s - (mix >>> (val & 0x1f));
            // Parsed as ((long) X << 32) ^ (h & 0xffffffffL): X fills the high half and the mask
            // keeps h's sign out of it, so h = -1 contributes 0x00000000ffffffffL, not -1L.
            acc ^= (long) (Integer.rotateLeft(h, 9) - mix ^ state) << 32 ^ h & 0xffffffffL;
            pre[i] = acc;
        }
        return pre;
    }

    /**
     * Counts up to 32 trimmed items, each tagged with a hex suffix of 0 to 1f from the running
     * registers; keys keep first-seen order and the counts sum to the number of items read. Equal
     * items at different positions can get different suffixes, and different items can meet: "a"
     * with suffix "1f" and "a1" with suffix "f" both give "a1f". Null items count as "" plus a
     * suffix, and a null array gives an empty map.
     */
    public Map<String, Integer> countOccurrences(String[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 770073620;
        int mix = reverse ^ 0x2de66414;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String k = arr[i];
            int hk = (k == null) ? 0 : k.hashCode();
            int t = mix - (state ^ mix);
            // zero is always 0, so u = h ^ bitCount(state).
            int zero = h - h;
            int u = h ^ Integer.bitCount(state) ^ zero;
            h = u + (seed + u + (t + hk));
            for (int j = 0; j < 3; j++) {
                // The first branch needs seed * h to wrap to exactly 28; otherwise t is rotated
                // right by its own low five bits, and each pass reads the t the previous pass
                // left.
                if (seed * h == 28) {
                    state -= h * hk + (Integer.reverseBytes(h) ^ state);
                } else {
                    t = Integer.rotateRight(state, t & 0x1f);
                }
            }
            mix = t - (h - seed);
            String item = arr[i];
            // & 0x1f keeps the suffix value in 0..31, so toHexString gives one or two lowercase
            // digits.
            String key = (item == null ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 11) + mix ^ state) & 0x1f);
            // Only non-null counts are stored, so get after containsKey never unboxes null.
            map.put(key, map.containsKey(key) ? (map.get(key) + 1) : 1);
        }
        return map;
    }

    /**
     * Hashes up to 16 rows by 16 columns, skipping null rows and reading each row from its last
     * capped cell to its first; rows past 16 and cells past column 15 have no effect. The result
     * packs rotateLeft(h, 1) ^ state ^ mix above the unsigned low 32 bits of h.
     */
    public long hashIntMatrix(int[][] m) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 770073486;
        int mix = bitCount ^ 0x2de6638e;
        int n = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < n; i++) {
            if (m[i] == null) continue;
            int rowLen = Math.min(m[i].length, 16);
            for (int j = 0; j < rowLen; j++) {
                // rowLen is the capped length, so for a 20-cell row j = 0 reads index 15, not 19.
                int v = m[i][rowLen - 1 - j];
                int t = h - (state * state - ((state | v) ^ state & 0x25d));
                state ^= mix * t + (t - mix);
                // t - t is 0, so u equals t, and w then reduces to the lowest set bit of state.
                int u = t ^ t - t;
                int w = u ^ (Integer.lowestOneBit(state) ^ u);
                mix ^= w + state;
                // w is 0, a power of two up to 2^30, or Integer.MIN_VALUE, so with the initial
                // seed value the sum never wraps below w and the first branch always runs; with
                // seed 0 the second always runs.
                if (seed + w > w) {
                    h = (state + mix) * 651;
                    // mix ^ mix is 0, so state becomes v - h and carries this cell into the next.
                    state = (mix ^ mix) - (h - v);
                } else {
                    h = w ^ mix << (state & 0x1f);
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 1) ^ state ^ mix) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Hashes up to 32 longs from last to first; each long is folded to an int by xoring its
     * halves, and only that int's low five bits are used, as a shift count. Returns rotateLeft(h,
     * 12) ^ state ^ mix packed above the low half of h.
     */
    public long hashLongs(long[] v) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 770073486;
        int mix = reverse ^ 0x2de6638e;
        int n = v == null ? 0 : Math.min(v.length, 32);
        for (int i = 0; i < n; i++) {
            long lv = v[n - 1 - i];
            // For lv = 0x0000000100000002L the halves 1 and 2 give piece = 3.
            int piece = (int) (lv ^ lv >>> 32);
            int t = h - (mix + state) * 285;
            mix = (mix ^ Integer.rotateRight(state, mix & 0x1f) - t * t) + ((seed | state) ^ state & 0x285);
            if ((Integer.bitCount(mix) ^ mix) >= t) {
                mix ^= t >>> (piece & 0x1f);
                h = t + (Integer.reverse(t) ^ mix);
            } else {
                // t - (mix + t) reduces to -mix.
                h = t - (mix + t);
            }
            state = state - (state + h) * 903 + (mix ^ h);
        }
        return (long) (Integer.rotateLeft(h, 12) ^ state ^ mix) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Copies the map into a new insertion-ordered map with keys rewritten as prefix + key + a hex
     * suffix from the running registers and values passed through String.valueOf, so null keys and
     * values become "null". The suffix depends on every earlier entry, so the input's iteration
     * order matters, and if two rewritten keys collide the later entry replaces the earlier one. A
     * null map returns an empty map; a null prefix acts as "".
     */
    public Map<String, String> prefixKeys(Map<String, String> m, String prefix) {
        int state = seed;
        int h = Integer.reverse(state) ^ 0x2de664a1;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode below always has a string.
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            // r takes 2, 1 and 0; the post-decrement test checks r before it drops.
            for (int r = 3; r-- > 0;) {
                // state - state is 0, so state is xored with the negated right rotation of h.
                state ^= state - state - Integer.rotateRight(h, seed & 0x1f);
                h += h - state - (h ^ r);
            }
            state ^= ((h ^ ((state | h) ^ state & 0xfc) + (hk ^ state)) + seed) * 73;
            h = state >>> (state & 0x1f);
            // Runs four times; each pass either xors h with a constant or shifts state by its own
            // low five bits, testing the h the previous pass left.
            int j = 4;
            do {
                if (770073761 - seed <= h) {
                    h ^= 0x25b45a82;
                } else {
                    state ^= state << (state & 0x1f) ^ ((h | h) ^ h & 0x364);
                }
            } while (--j > 0);
            // Full-width hex without leading zeros: 255 gives "ff" and -1 gives "ffffffff", so the
            // suffix has 1 to 8 characters.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(770073761, 27) - h ^ state),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 16 by 16 cells, skipping null rows and reading each row from right to left, with
     * three t/mix passes per cell. Packs (rotateLeft(h, 28) + mix) ^ state above the low half of
     * h.
     */
    public long foldIntMatrix(int[][] m) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 770073634;
        int mix = reverseBytes ^ 0x2de66422;
        int n = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < n; i++) {
            if (m[i] == null) continue;
            int rowLen = Math.min(m[i].length, 16);
            for (int j = 0; j < rowLen; j++) {
                int v = m[i][rowLen - 1 - j];
                int t = state ^ (state << (state & 0x1f)) + (h - seed);
                for (int k = 0; k < 3; k++) {
                    // Each pass compares reverse(t) ^ h with h as signed ints; the first branch
                    // rescrambles mix, the second rebuilds t, so the branch can change between
                    // passes.
                    if ((Integer.reverse(t) ^ h) < h) {
                        mix ^= Integer.rotateRight(mix, mix & 0x1f) ^ seed * mix;
                    } else {
                        t = ((mix | t) ^ mix & 0x11f) + (t + t) * 191;
                    }
                }
                h ^= ((seed | mix) ^ mix & 0x9d) - (mix - h);
                // Multiplication binds first, so state = t ^ (t * h), feeding the next cell.
                state = t ^ t * h;
            }
        }
        return (long) (Integer.rotateLeft(h, 28) + mix ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs from last to first, each reduced to piece = low half ^ high half, and
     * packs (rotateLeft(h, 17) - mix) ^ state above the low half of h. A null array skips the loop
     * and packs the starting registers.
     */
    public long foldLongs(long[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 770073412;
        int mix = bitCount ^ 0x2de66344;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long lv = arr[n - 1 - i];
            int piece = (int) (lv ^ lv >>> 32);
            state += mix * piece;
            int t = seed * state;
            for (int r = 4; r-- > 0;) {
                // The old state cancels: state - (state - seed - X) + t is seed + X + t with X =
                // lowestOneBit(piece) ^ t, so each pass sets state to (seed + X + t) * 313 - (h +
                // r) * 513 and the last pass, r = 0, decides it.
                state = (state - (state - seed - (Integer.lowestOneBit(piece) ^ t)) + t) * 313 - (h + r) * 513;
            }
            // h ^ (h * h) is multiplied by piece, so the whole folded element reaches h.
            h = (h ^ h * h) * piece;
            // h - h is 0, so mix takes the value of t.
            mix = t ^ h - h;
        }
        return (long) (Integer.rotateLeft(h, 17) - mix ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Keeps a running 64-bit total that subtracts one packed value per element (at most 32), so
     * pre[i] is the negated wrapping sum over elements 0..i and pre[i - 1] - pre[i] recovers
     * element i's value. Null gives an empty array.
     */
    public long[] cumulativeLongs(int[] v) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 770073231;
        int mix = reverseBytes ^ 0x2de6628f;
        int n = v == null ? 0 : Math.min(v.length, 32);
        long[] pre = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int val = v[i];
            int t = h * h ^ mix >> (seed & 0x1f);
            for (int j = 0; j < 3; j++) {
                // t + t + mix - (seed + t) is t + mix - seed, so after three passes t has grown by
                // 3 * (mix - seed).
                t += t + mix - (seed + t);
            }
            h = t + (seed + t);
            state ^= val + h ^ mix * state;
            // Runs once: h becomes mix + state and state becomes twice that h.
            for (int j = 0; j < 1; j++) {
                h = mix + state;
                state = h + h;
            }
            // The subtraction is in long arithmetic, so the total wraps at 64 bits.
            acc -= (long) (Integer.rotateLeft(h, 16) ^ state ^ mix) << 32 ^ h & 0xffffffffL;
            pre[i] = acc;
        }
        return pre;
    }

    /**
     * Groups up to 32 values into at most five lists keyed 0 to 4 by a mixed value; keys appear in
     * first-seen order and each list stores x ^ mix rather than x. The list sizes sum to the
     * number of values read; null gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] v) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 770073737;
        int mix = reverseBytes ^ 0x2de66489;
        int n = v == null ? 0 : Math.min(v.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int x = v[i];
            int t = mix + Integer.rotateLeft(state, x & 0x1f);
            int u = state - (Integer.rotateRight(h, seed & 0x1f) - Integer.rotateRight(t, seed & 0x1f));
            int w = t + (((seed | t) ^ t & 0x38a) - Integer.rotateRight(h, t & 0x1f));
            int y = h - Integer.rotateRight(u, seed & 0x1f);
            mix = w - ((y | x) ^ y & 0x18f);
            state = u - (u + mix) * 63;
            for (int r = 0; r < 3; r++) {
                int base = seed;
                // Needs (y + seed) * 781 to wrap to exactly mix; otherwise y is rescrambled, and
                // each of the three passes sees the y the previous one produced.
                if ((y + base) * 781 == mix) {
                    mix += (state | state) ^ state & 0x188;
                } else {
                    y ^= (base + mix) * 683;
                }
            }
            h = y - (state - y - (mix - x));
            // Clearing the sign bit keeps % 5 in 0..4; a negative dividend could give -1 to -4.
            int key = ((Integer.rotateLeft(h, 2) + mix ^ state) & 0x7fffffff) % 5;
            buckets.computeIfAbsent(key, kk -> new ArrayList<>()).add(x ^ mix);
        }
        return buckets;
    }

    /**
     * Multiplies each of up to 32 doubles by (k + 1) / (|h| + 1) with k in 0..127 from the
     * registers, which the low 32 bits of each value's IEEE pattern steer. The factor is positive
     * and finite, so signs, zeros, NaN and infinities carry through, though a large finite product
     * may overflow to infinity before the division.
     */
    public double[] scaleDoubles(double[] v) {
        int state = seed;
        int h = 0x2de662eb ^ Integer.bitCount(state);
        int n = v == null ? 0 : Math.min(v.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the pattern; for 1.0 and 2.0 those bits are
            // all zero, so bits = 0.
            int bits = (int) Double.doubleToLongBits(v[i]);
            for (int r = 0; r < 2; r++) {
                Integer.rotateRight(state, seed & 0x1f);
                // state does not change in this loop, so the two passes of h = 2h - state give h =
                // 4h - 3 * state.
                h += h - state;
            }
            // lowestOneBit(state) ^ state ^ state cancels to lowestOneBit(state), so t is 0 or a
            // single bit.
            int t = state ^ (Integer.lowestOneBit(state) ^ state);
            int u = t + t;
            // Two bits of t, rotated by the value's low five bits, choose the update; mod 0 zeroes
            // t and mod 1 sets u to t with bits 0x152 cleared.
            int mod = Integer.rotateRight(t, bits & 0x1f) & 3;
            if (mod == 0) {
                t -= t;
            } else if (mod == 1) {
                u = (t | t) ^ t & 0x152;
            } else if (mod == 2) {
                u -= Integer.rotateRight(h, t & 0x1f) - t * u;
            } else if (mod == 3) {
                u += bits ^ u ^ u >>> (seed & 0x1f);
            } else {
                int sh = u & 0x1f;
                u ^= Integer.rotateLeft(h, sh) + (h >> sh);
            }
            int w = (h << (t & 0x1f)) + (h + u);
            state = t - (Integer.rotateRight(t, w & 0x1f) + (u ^ w));
            h = seed ^ u ^ w;
            // Math.abs runs on the double, so h = Integer.MIN_VALUE gives 2147483648.0; an int abs
            // would stay negative.
            out[i] = v[i] * (((Integer.rotateLeft(u, 7) + h ^ state) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Mixes p ^ q ^ seed into key, h, b and s, runs Euclid's algorithm on m1 = |p| + (key & 0xff)
     * + 1 and m2 = |q| + (s & 0xff) + 1, and xors the gcd with a final mix. Both operands are at
     * least 1, so the loop ends and the gcd is at least 1.
     */
    public long pairHash(int p, int q) {
        int key = p ^ q ^ seed;
        int rotated = Integer.rotateLeft(Integer.bitCount(key) ^ 0x2de661fc, key & 0x1f);
        int h = rotated ^ rotated >>> (rotated & 0x1f);
        for (int r = 0; r < 2; r++) {
            h += Integer.rotateLeft(key, p & 0x1f);
            // key is set to the same constant on each pass, so only the first h += uses the
            // input-derived key, and after the loop key no longer depends on p or q.
            key = Integer.rotateLeft(770073084, 28);
        }
        // Precedence gives the constant ^ ((seed * h) - (h * 770073084)).
        int b = 0x2de661fc ^ seed * h - h * 770073084;
        int s = key * b - (b ^ Integer.reverse(b));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, as 2147483648 fits in
        // a long.
        long m1 = Math.abs((long) p) + (key & 0xff) + 1L;
        long m2 = Math.abs((long) q) + (s & 0xff) + 1L;
        // Euclid: from m1 = 12 and m2 = 18 the pairs go (18, 12), (12, 6), (6, 0), leaving m1 = 6.
        while (m2 != 0) {
            long t = m1;
            m1 = m2;
            m2 = t % m2;
        }
        // The int term key ^ (rotateLeft(s, 17) + h) is sign-extended before the xor, so a
        // negative term sets all 32 high bits of the result.
        return m1 ^ (key ^ Integer.rotateLeft(s, 17) + h);
    }

    /**
     * Produces one byte per input byte (at most 32): each step derives t from mix, either folds in
     * the reversed input byte or rescrambles key, and writes the low 8 bits of a constant-plus-mix
     * value xored with key. The input byte reaches the output through t and key.
     */
    public byte[] mixBytes(byte[] v, int x) {
        int key = x ^ seed;
        int mix = Integer.bitCount(key) ^ 0x2de663cf;
        int n = v == null ? 0 : Math.min(v.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte by = v[i];
            int t = mix - (seed ^ mix);
            if (770073551 - t > key) {
                // The byte is sign-extended before reversing: by = -1 becomes all 32 bits set, and
                // its reverse is still -1.
                t = (t | 0x2de663cf) ^ 0x185 ^ (Integer.reverse(by) ^ key);
            } else {
                key ^= t * 770073551;
            }
            int u = key ^ ((by | key) ^ key & 0x39c ^ t >>> (seed & 0x1f));
            // t ^ (t ^ (t & 0x13)) leaves t & 0x13, so mix holds at most bits 0, 1 and 4.
            mix = t ^ ((t | t) ^ t & 0x13);
            // mix - mix is 0 and mix ^ (mix & 0x9f) is 0 because 0x13 lies inside 0x9f, so key
            // becomes u.
            key = u - (mix - mix) - ((mix | mix) ^ mix & 0x9f);
            // + binds before ^, and the byte cast keeps the low 8 bits of the result.
            out[i] = (byte) (Integer.rotateLeft(770073551, 9) + mix ^ key);
        }
        return out;
    }

    /**
     * Scans up to 32 values and returns the last index whose derived value (rotateLeft(h, 14) +
     * mix) ^ key equals x after that element is mixed in, or -1 if none does or the array is null
     * or empty. The value feeds key, so a match depends on the values up to i and does not mean
     * v[i] == x.
     */
    public int lastMatchIndex(int[] v, int x) {
        int key = seed ^ x;
        int bitCount = Integer.bitCount(key);
        int h = 770073198;
        int mix = bitCount ^ 0x2de6626e;
        int n = v == null ? 0 : Math.min(v.length, 32);
        int result = -1;
        for (int i = 0; i < n; i++) {
            int val = v[i];
            // Precedence: key ^ ((highestOneBit(h) ^ h) - (key + h) * 147), where the first part
            // is h with its top set bit cleared.
            int t = key ^ (Integer.highestOneBit(h) ^ h) - (key + h) * 147;
            Integer.rotateRight(t, mix & 0x1f);
            int spin = 4;
            while (--spin > 0) {}
            mix = t - h;
            // Parsed as (seed * h) & 3; values 2 and 3 both take the last branch.
            int mod = seed * h & 3;
            if (mod == 0) {
                key = t + ((Integer.lowestOneBit(mix) ^ t) + (mix << (val & 0x1f)));
            } else if (mod == 1) {
                key = t + val;
            } else {
                key = t ^ mix + mix;
            }
            h = (Integer.reverseBytes(seed) ^ mix) - (h & 0x159 ^ (h | h));
            if ((Integer.rotateLeft(h, 14) + mix ^ key) == x) {
                // Later matches overwrite result, so the last match wins.
                result = i;
            }
        }
        return result;
    }

    /**
     * Folds the first 64 characters from last to first with key = x ^ seed; each character sets t
     * from mix and a character-driven rotation, sets h from key, t and c, then four passes stir
     * key and t before mix is rebuilt. Returns (rotateLeft(h, 11) - mix) ^ key.
     */
    public int foldStringInt(String s, int x) {
        int key = x ^ seed;
        int bitCount = Integer.bitCount(key);
        int h = 770073322;
        int mix = bitCount ^ 0x2de662ea;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = mix - (mix + key - Integer.rotateLeft(mix, c & 0x1f));
            Integer.rotateLeft(key, key & 0x1f);
            h = Integer.rotateRight(key, seed & 0x1f) + ((key ^ t) + (c + t) * 993);
            // r takes 3, 2, 1 and 0, so t gains h shifted left by 3, 2, 1 and 0 bits, and each key
            // update reads the previous pass's t.
            for (int r = 4; r-- > 0;) {
                key ^= Integer.rotateLeft(t, seed & 0x1f) - (t >>> (key & 0x1f));
                t += h << (r & 0x1f);
            }
            mix = t ^ ((key | t) ^ key & 0x1e);
        }
        return Integer.rotateLeft(h, 11) - mix ^ key;
    }

    /**
     * Encodes the first 64 characters, read from last to first, into the same number of output
     * characters, each ((rotateLeft(t, 12) + h) ^ state) & 0x3f plus 32, so every output char lies
     * in 32 (space) to 95 ('_'). The first output char comes from the last input char; null or
     * empty gives "".
     */
    public String encodeString(String s) {
        int state = seed;
        int h = 0x2de66595 ^ Integer.reverseBytes(state);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            h ^= state * state ^ Integer.rotateLeft(state, h & 0x1f);
            int base = seed;
            int t = (state ^ base) + ((base | h) ^ h & 0x1ea);
            for (int r = 0; r < 4; r++) {
                // Each of the four passes recomputes t from seed, state and h rotated by the
                // character's low five bits, so only the last pass's t leaves the loop.
                t = seed + state - Integer.rotateRight(h, c & 0x1f);
                state += (t + h) * 25 + (h >> (seed & 0x1f));
            }
            // state ^ reverse(t) ^ state cancels to reverse(t), and w - w is 0, so state becomes
            // the bit-reversal of t.
            int u = state ^ (Integer.reverse(t) ^ state);
            int w = h ^ t;
            state = u + (w - w);
            int j = 2;
            // Runs twice; h >> (c & 0x1f) is an arithmetic shift xored into state.
            do {
                int y = state ^ h >> (c & 0x1f);
                state = y + ((y >> (t & 0x1f)) - (h + t) * 471);
            } while (--j > 0);
            builder.append((char) (((Integer.rotateLeft(t, 12) + h ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Produces min(64, max(0, count)) packed longs, so a negative count gives an empty list and
     * 100 gives 64. The count is also xored into the starting key, so different counts start from
     * different registers.
     */
    public List<Long> generateLongs(int count) {
        int key = seed ^ count;
        int bitCount = Integer.bitCount(key);
        int h = 770073704;
        int mix = bitCount ^ 0x2de66468;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            int sh = i & 0x1f;
            parts[0] = Integer.rotateRight(key, sh);
            parts[1] = mix - mix;
            parts[2] = mix ^ h;
            for (int j = 0; j < 3; j++) {
                // parts[1] is 0, so that pass xors mix only with h << (mix & 0x1f).
                mix ^= parts[j] * mix ^ h << (mix & 0x1f);
            }
            // & 3 gives 0..3; values 2 and 3 both take the last branch.
            int mod = Integer.rotateRight(mix, sh) & 3;
            if (mod == 0) {
                mix = key - mix;
            } else if (mod == 1) {
                h ^= (mix | mix) ^ mix & 0x263 ^ (Integer.lowestOneBit(h) ^ mix);
            } else {
                int base = seed;
                // The two shifted terms are equal, so key is unchanged here.
                key -= (key >> (base & 0x1f)) - (key >> (base & 0x1f));
            }
            // mix - mix is 0, so key becomes -(key + mix).
            key = mix - mix - (key + mix);
            mix = mix ^ ((h + h) * 481 ^ (mix ^ i)) ^ Integer.rotateRight(key, seed & 0x1f);
            h -= key - i;
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 31) ^ key ^ mix) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /**
     * Folds the first 64 characters from last to first with key = x ^ seed and returns
     * rotateLeft(h, 5) ^ key ^ mix. Each character updates mix and key from h, then either rotates
     * mix into key or xors h into mix, depending on a bit test against the character.
     */
    public int scrambleString(String s, int x) {
        int key = x ^ seed;
        int reverse = Integer.reverse(key);
        int h = 770073310;
        int mix = reverse ^ 0x2de662de;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = key | h;
            // The two t terms cancel, so mix ^= (key & 0x39d) ^ (key & 0x3b3).
            mix = mix ^ (key & 0x39d ^ t) ^ (t ^ key & 0x3b3);
            // mix ^ mix is 0, so key ^= seed * h.
            key ^= (mix ^ mix) + seed * h;
            // Tests (key | c) ^ (key & 6) against c; with key = 0 the left side is c, so the first
            // branch runs.
            if (((key | c) ^ key & 6) == c) {
                key = Integer.rotateRight(mix, c & 0x1f);
                // key - key and mix - mix are both 0, so h is unchanged on this branch.
                h ^= key - key - (mix - mix);
            } else {
                mix ^= h;
            }
            Integer.reverse(h);
            for (int j = 0; j < 2; j++) {
                // Two passes give h += 2 * (seed ^ mix).
                h += seed ^ mix;
            }
        }
        return Integer.rotateLeft(h, 5) ^ key ^ mix;
    }

    /**
     * Scrambles x with seed in straight-line code; the loops below reduce the result to the y
     * computed from w, x and the reversed bytes of w.
     */
    public int mixInt(int x) {
        int key = seed ^ x;
        int t = Integer.reverse(key) ^ 0x2de66332;
        int u = t + x;
        int w = key - (t + 770073394 + u * 959);
        int acc = u * 49;
        int y = w - ((x ^ 0x2de66332) + (Integer.reverseBytes(w) ^ w));
        int j = 3;
        for (int r = 0; r < 3; r++) {
            // acc += y - acc sets acc to y on the first pass, and later passes keep it there.
            acc += y - acc;
        }
        int rotateLeft;
        // The first pass takes y's rotation and clears y; the next two rotate 0, so rotateLeft and
        // y end at 0 and the return reduces to (0 + acc) ^ 0, i.e. acc.
        do {
            rotateLeft = Integer.rotateLeft(y, seed & 0x1f);
            y ^= y;
        } while (--j > 0);
        return Integer.rotateLeft(rotateLeft, 20) + acc ^ y;
    }

    /**
     * Splits the first 64 characters, in forward order, into non-empty chunks, closing one
     * whenever bits 1 and 2 of a mixed value are both zero; joining the chunks restores the capped
     * prefix. Null or empty input returns an empty list.
     */
    public List<String> splitForward(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 770073785;
        int mix = reverse ^ 0x2de664b9;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = mix ^ h - c;
            int u = h ^ (h << (state & 0x1f) ^ t + c);
            // t * c equals c when t is 1 or c is 0, or when the product wraps to c; then state is
            // rotated and reduced instead of u and t being rescrambled.
            if (t * c != c) {
                u -= (seed | u) ^ u & 0x33f;
                t ^= (u | t) ^ u & 0x29e ^ t >> (c & 0x1f);
            } else {
                state -= Integer.rotateRight(state, u & 0x1f) + (Integer.bitCount(c) ^ state);
            }
            state -= Integer.rotateLeft(state, u & 0x1f) - (t ^ Integer.reverse(t));
            int base = seed;
            h = u - (u ^ base);
            mix = state - base * h;
            cur.append(c);
            // Mask 6 tests two bits, so a chunk ends only when both are clear.
            if ((6 & (Integer.rotateLeft(h, 6) - mix ^ state)) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Produces min(64, max(0, count)) packed longs from key = seed ^ count. Each step derives t, u
     * and w, lets a four-pass loop settle w, sets key, mix and h from w, and packs (rotateLeft(h,
     * 1) + mix) ^ key above the low half of h.
     */
    public List<Long> sequenceLongs(int count) {
        int key = seed ^ count;
        int reverse = Integer.reverse(key);
        int h = 770073683;
        int mix = reverse ^ 0x2de66453;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int t = (key + h) * 19 ^ seed * key;
            int u = t ^ ((mix | h) ^ mix & 0x176 ^ (h ^ t));
            int w = h ^ ((mix | i) ^ mix & 0x2a7);
            int j = 4;
            do {
                if (u + w != j) {
                    // u - u is 0, so w becomes u; the other branch rotates mix into u, and the
                    // test repeats with j = 4, 3, 2, 1.
                    w += u - w + (u - u);
                } else {
                    u ^= Integer.rotateLeft(mix, u & 0x1f);
                }
            } while (--j > 0);
            key = (w | mix) ^ w & 0x78;
            Integer.lowestOneBit(i);
            for (int r = 0; r < 4; r++) {
                // Parsed as mix -= (w - w) ^ (mix + w), i.e. mix -= mix + w, so every pass sets
                // mix to -w.
                mix -= w - w ^ mix + w;
            }
            // w + (key - w) is key, so h takes key's value.
            h = w + (key - w);
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 1) + mix ^ key) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /**
     * Runs one round per element of the capped array (at most 32), each rebuilding t, u, h, mix
     * and state from the previous registers and seed, and packs rotateLeft(h, 23) ^ state ^ mix
     * above the low half of h.
     */
    public long combineLongs(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 770074003;
        int mix = bitCount ^ 0x2de66593;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[i];
            // h ^ h is 0, so t starts each round equal to state.
            int t = state ^ (h ^ h);
            int u = h + (t - mix - (t >>> (h & 0x1f)));
            int base = seed;
            // t ^ ((mix * u) - ((u + seed) * 379)), rotated right by seed's low five bits.
            int rotateRight = Integer.rotateRight(t ^ mix * u - (u + base) * 379, base & 0x1f);
            h = u - Integer.rotateRight(u, seed & 0x1f);
            mix = rotateRight ^ h;
            state = rotateRight - ((h >>> (seed & 0x1f)) + (rotateRight + mix) * 589);
        }
        return (long) (Integer.rotateLeft(h, 23) ^ state ^ mix) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Returns the last index (of at most 32) at which (rotateLeft(h, 14) - mix) ^ key equals x
     * after element i is mixed in, or -1. key starts as seed ^ x and the value enters through
     * shifts and products, so a match does not mean values[i] == x.
     */
    public int findLastIndex(int[] values, int x) {
        int key = seed ^ x;
        int bitCount = Integer.bitCount(key);
        int h = 770073729;
        int mix = bitCount ^ 0x2de66481;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < n; i++) {
            int val = values[i];
            // r takes 1 then 0; each pass either adds a zero-filled shift of mix to key or
            // rebuilds h from key, mix and r.
            for (int r = 2; r-- > 0;) {
                if (((seed | h) ^ h & 0x10d) <= h) {
                    key += mix >>> (h & 0x1f);
                } else {
                    h = (h | key) ^ key & 0x350 ^ (mix + r) * 753;
                }
            }
            int t = h ^ (mix >>> (val & 0x1f)) - (val + mix) * 261;
            int u = seed * mix;
            int sh = key & 0x1f;
            int w = t + ((key + t) * 727 - ((mix | mix) ^ mix & 0xdc)) + (u - (mix >>> sh));
            mix -= Integer.rotateRight(w, sh);
            h = w ^ (Integer.reverse(key) ^ mix) + (mix + key) * 35;
            if ((Integer.rotateLeft(h, 14) - mix ^ key) == x) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Computes one digest per value (at most 32) from running registers, then insertion-sorts the
     * digests ascending, or descending when descending is true. The output holds digests, not the
     * inputs, and its order is the sorted order; null gives an empty array.
     */
    public int[] sortedDigests(int[] values, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 770073514;
        int mix = bitCount ^ 0x2de663aa;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = values[i];
            int t = mix ^ h ^ h - seed;
            mix = (val + t) * 683;
            state = (Integer.lowestOneBit(mix) ^ t) - (state & 0x12d ^ (seed | state));
            for (int j = 0; j < 3; j++) {
                state ^= mix - t;
            }
            int r = 2;
            do {
                // r takes 2 then 1; <= 19 is signed, so any negative rotation takes the first
                // branch.
                if (Integer.rotateRight(state, r & 0x1f) <= 19) {
                    state -= seed ^ state ^ t >> (mix & 0x1f);
                } else {
                    t -= state * t;
                }
            } while (--r > 0);
            h = Integer.rotateLeft(mix, state & 0x1f) + t;
            out[i] = Integer.rotateLeft(h, 5) ^ state ^ mix;
        }
        // insertion sort, descending or ascending
        for (int i = 1; i < n; i++) {
            int current = out[i];
            int j;
            // Strict < or > means equal digests never pass each other, so the sort is stable;
            // ascending [3, 1, 2] becomes [1, 2, 3].
            for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            // The inner loop stops one slot before where current belongs, so j++ gives the
            // insertion slot.
            j++;
            out[j] = current;
        }
        return out;
    }

    /**
     * Returns the last index (of at most 32) at which (rotateLeft(h, 1) - mix) ^ key equals x
     * after element i is mixed in, or -1. Each value reaches the test through mix and then key,
     * not by direct comparison with x.
     */
    public int searchIndex(int[] values, int x) {
        int key = seed ^ x;
        int reverse = Integer.reverse(key);
        int h = 770073968;
        int mix = reverse ^ 0x2de66570;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < n; i++) {
            int val = values[i];
            int t = h ^ (Integer.reverse(mix) ^ key ^ ((h | h) ^ h & 0x39c));
            int u = key + (Integer.reverse(seed) ^ mix);
            h = t + ((seed | t) ^ t & 0x351);
            int r = 3;
            do {
                // Runs three times; the test reads only h and the first branch changes only u, so
                // once the first branch is chosen the later passes choose it too.
                if ((Integer.bitCount(h) ^ h) <= h) {
                    u += (mix + u) * 669;
                } else {
                    h ^= (seed + h) * 565 - (u >> (u & 0x1f));
                }
            } while (--r > 0);
            // A zero value leaves mix unchanged.
            mix ^= val * mix;
            key = u + (Integer.highestOneBit(seed) ^ mix);
            if ((Integer.rotateLeft(h, 1) - mix ^ key) == x) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Computes one mixed value per input (at most 32), then insertion-sorts them ascending or
     * descending, keeping equal values in input order. A signed comparison of (state + state) *
     * 839 with val decides whether u comes from state and val or from val's reversed bytes.
     */
    public int[] sortedMixes(int[] values, boolean descending) {
        int state = seed;
        int h = Integer.bitCount(state) ^ 0x2de6632e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = values[i];
            state ^= 216990868 + (Integer.reverseBytes(seed) ^ h);
            int t = h - (Integer.rotateLeft(h, 14) ^ h - state);
            int u;
            if ((state + state) * 839 < val) {
                int w = t - (state - val);
                u = w ^ (state ^ w) + ((seed | state) ^ state & 0x2d8);
            } else {
                u = Integer.reverseBytes(val) ^ 0x2de6632e;
            }
            h = u * u;
            Integer.rotateLeft(770073390, h & 0x1f);
            int doubled = h + h;
            Integer.rotateRight(770073390, seed & 0x1f);
            // The same doubled * 155 is xored in three times, which equals xoring it once.
            for (int j = 0; j < 3; j++) {
                state ^= doubled * 155;
            }
            out[i] = Integer.rotateLeft(770073390, 28) ^ state ^ h;
        }
        // insertion sort, descending or ascending
        for (int i = 1; i < n; i++) {
            int current = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            j++;
            out[j] = current;
        }
        return out;
    }

    /**
     * Spreads up to 64 positions over 8 buckets, each position adding (mix & 3) + 1, so 1 to 4, to
     * the bucket picked from ((rotateLeft(h, 31) + mix) ^ state); totals sum to between n and 4n.
     */
    public int[] smallBucketCounts(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 770073678;
        int mix = bitCount ^ 0x2de6644e;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[8];
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            state += (mix + h) * 813;
            int t = Integer.rotateLeft(state, h & 0x1f) ^ mix + mix;
            int r = 4;
            do {
                int u = (seed + t) * 835 + (state + t);
                // mix ^ mix cancels, so state = reverse(r) ^ mix ^ u; r runs 4, 3, 2, 1 and each u
                // uses the previous pass's state.
                state = mix ^ mix ^ (Integer.reverse(r) ^ mix) ^ u;
            } while (--r > 0);
            h = t + (state * state ^ seed * state);
            mix += h * mix - (h ^ mix);
            // The sign bit is cleared before % 8, so the index is 0..7.
            buckets[((Integer.rotateLeft(h, 31) + mix ^ state) & 0x7fffffff) % 8] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * From key = seed ^ mixed it derives t, u and w, lets two bits of a rotated key pick one of
     * three updates, and returns key ^ (rotateLeft(w, 30) + y).
     */
    public int chainedMix(int x) {
        // A new HashMixer5 is created on every call, and its scrambleInt result replaces x for the
        // rest of the method.
        int mixed = new HashMixer5().scrambleInt(x);
        int key = seed ^ mixed;
        int t = Integer.reverse(key) ^ 0x2de662ed;
        int u = t + (((t | mixed) ^ t & 0x28e) - ((0x2de662ed | mixed) ^ 0xa8));
        int w = (u << (key & 0x1f)) + (Integer.highestOneBit(seed) ^ u);
        // mod 2 and 3 both reach the last branch, where key - key is 0 and u keeps its value.
        int mod = Integer.rotateRight(key, mixed & 0x1f) & 3;
        if (mod == 0) {
            u = w - seed;
        } else if (mod == 1) {
            w += mixed + w ^ (Integer.bitCount(mixed) ^ w);
        } else {
            u -= key - key;
        }
        // Parsed as ((key + w) * 537) ^ ((u | key) ^ (key & 0x2d7)) ^ (w + w).
        int y = (key + w) * 537 ^ ((u | key) ^ key & 0x2d7) ^ w + w;
        return key ^ Integer.rotateLeft(w, 30) + y;
    }

    /**
     * Counts up to 32 trimmed items, each tagged with a 0..1f hex suffix from the running
     * registers, in first-seen key order; null items count under "" plus a suffix. The suffix
     * depends on earlier items through h, mix and state, so the same text can land under different
     * keys at different positions.
     */
    public Map<String, Integer> tallyKeys(String[] items) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 770073276;
        int mix = reverseBytes ^ 0x2de662bc;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String item = items[i];
            int hk = item == null ? 0 : item.hashCode();
            mix = (mix + state) * 183;
            int t = mix - seed + Integer.rotateRight(h, state & 0x1f);
            int r = 4;
            // Four passes; each multiplies t by h and folds t's lowest set bit into h, so t and h
            // evolve together.
            do {
                t += h * t;
                h += Integer.lowestOneBit(t) ^ h;
            } while (--r > 0);
            // The item's hashCode enters state here, so this item shifts the next item's suffix.
            state = t - (hk + h - (Integer.highestOneBit(mix) ^ t));
            String text = items[i];
            String key = (text == null ? "" : text.trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 3) - mix ^ state) & 0x1f);
            // get returns null for a new key, so next stays 1; otherwise the stored count is
            // incremented.
            Integer count = map.get(key);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            map.put(key, next);
        }
        return map;
    }

    /**
     * Mixes p ^ q ^ seed into w, y and z, runs Euclid's algorithm on |p| + (w & 0xff) + 1 and |q|
     * + (z & 0xff) + 1, and xors the gcd (at least 1) with w ^ rotateLeft(z, 14) ^ y,
     * sign-extended to long.
     */
    public long pairGcdHash(int p, int q) {
        int key = p ^ q ^ seed;
        int t = Integer.reverseBytes(key) ^ 0x2de661df;
        int u = 770073055 + ((key | t) ^ key & 0x3a6);
        int w = key - ((Integer.reverseBytes(t) ^ u) + (t - key));
        int base = seed;
        int y = (w << (base & 0x1f)) + (t + u) * 591;
        int z = u + (y >>> (y & 0x1f));
        // w ^ (w & 0x1b0) clears bits that lie above the two lowest, so mod is simply w & 3.
        int mod = ((w | w) ^ w & 0x1b0) & 3;
        if (mod == 0) {
            y += (w << (p & 0x1f)) - ((y | z) ^ y & 0x73);
        } else if (mod == 1) {
            z -= (z | w) ^ z & 0x6c;
        } else if (mod == 2) {
            y -= (z | y) ^ z & 0xbd;
        } else {
            // w ^ w is 0, so y ^= seed ^ y sets y to seed.
            y ^= w ^ w ^ (base ^ y);
        }
        // Each pass rebuilds w from z and y, then z as w rotated by the old z's low five bits; the
        // final pair feeds m1 and m2.
        for (int r = 0; r < 3; r++) {
            w = ((z | z) ^ z & 0x99) - (Integer.bitCount(z) ^ y);
            z = Integer.rotateRight(w, z & 0x1f);
        }
        long m1 = Math.abs((long) p) + (w & 0xff) + 1L;
        long m2 = Math.abs((long) q) + (z & 0xff) + 1L;
        // Both operands start at 1 or more, so the remainders reach 0 and m1 holds the gcd.
        while (m2 != 0) {
            long tmp = m1;
            m1 = m2;
            m2 = tmp % m2;
        }
        return m1 ^ (w ^ Integer.rotateLeft(z, 14) ^ y);
    }

    /**
     * Scrambles x with seed: four derived words are folded into acc, then a signed comparison of x
     * * y with w chooses whether w and acc or only y get one more update. Returns (rotateLeft(y,
     * 29) + w) ^ acc.
     */
    public int spreadInt(int x) {
        int[] parts = new int[4];
        int key = seed ^ x;
        int t = Integer.reverse(key) ^ 0x2de6653d;
        int acc = key ^ key - 770073917 + Integer.rotateLeft(t, key & 0x1f);
        int u = (t >>> (x & 0x1f)) - (t + x) * 617;
        parts[0] = u + u;
        parts[1] = Integer.rotateLeft(u, seed & 0x1f);
        parts[2] = u >> (acc & 0x1f);
        parts[3] = Integer.bitCount(x) ^ t;
        for (int j = 0; j < 4; j++) {
            // parts[j] ^ acc ^ (acc ^ (acc & 0x24)) reduces to parts[j] ^ (acc & 0x24), so each
            // pass subtracts a part with at most bits 2 and 5 flipped.
            acc -= parts[j] ^ acc ^ ((acc | acc) ^ acc & 0x24);
        }
        int base = seed;
        int w = (t >> (u & 0x1f) ^ u) - base;
        int y = (acc + base) * 127;
        // x * y wraps, so the comparison can flip for large x.
        if (x * y < w) {
            w -= (acc ^ y) + Integer.rotateRight(w, base & 0x1f);
            acc += Integer.rotateRight(acc, seed & 0x1f) ^ acc + w;
        } else {
            y ^= (y + w) * 677;
        }
        return Integer.rotateLeft(y, 29) + w ^ acc;
    }

    /**
     * Keeps a running 64-bit total that subtracts one packed value per element (at most 32);
     * out[i] is the total after element i, so out[i - 1] - out[i] recovers element i's value. Null
     * gives an empty array.
     */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 770073097;
        int mix = reverseBytes ^ 0x2de66209;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int val = values[i];
            int t = mix + mix;
            int u = state - (t * 757 - (mix + h) * 873);
            int w = u ^ h - u + (h >>> (h & 0x1f));
            // w ^ (seed ^ w) is seed, so y equals seed every round.
            int y = w ^ (seed ^ w);
            int z;
            // With y = seed this checks that adding seed keeps mix above itself; for a positive
            // seed it fails only when mix + seed wraps past Integer.MAX_VALUE.
            if (mix + y > mix) {
                h += (mix + val) * 941;
                z = y + (h * mix - ((val | y) ^ y & 0x262));
            } else {
                z = y - ((val ^ y) + t * 105);
            }
            // z ^ bitCount(h) ^ z cancels to bitCount(h), so state is a count from 0 to 32.
            state = z ^ (Integer.bitCount(h) ^ z);
            acc -= (long) (Integer.rotateLeft(h, 7) ^ state ^ mix) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Multiplies each of up to 32 doubles by (k + 1) / (|w| + 1) with k in 0..127, the low 32 bits
     * of each value's IEEE pattern driving state. The factor is positive and finite, so signs,
     * zeros, NaN and infinities carry through, though a large product may overflow to infinity
     * before the division.
     */
    public double[] weightDoubles(double[] values) {
        int state = seed;
        Integer.bitCount(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            for (int r = 0; r < 4; r++) {
                Integer.rotateRight(770073417, seed & 0x1f);
            }
            int base = seed;
            // t, u and w come from the previous state and seed; the current element enters only
            // through bits in the state update below.
            int t = (state + base) * 225;
            int u = state + (state * 770073417 - (state ^ t)) + base * t;
            int w = t + ((0x2de66349 | u) ^ 0x348);
            state = u * bits ^ Integer.rotateLeft(w, bits & 0x1f);
            // Evaluated left to right: the value times the factor first, then divided by |w| + 1,
            // with abs taken on the double.
            out[i] = values[i] * (((Integer.rotateLeft(770073417, 28) - w ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) w) + 1.0);
        }
        return out;
    }

    /**
     * Mixes x, y and seed: four passes trade updates between mix and key, then u, w and v are
     * derived and (key + v) & 3 picks an adjustment. Returns (rotateLeft(reverseBytes(x) ^ v, 12)
     * + w) ^ (key + ((w | key) ^ (w & 0x1c8))).
     */
    public int combineInts(int x, int y) {
        int key = y ^ x ^ seed;
        int mix = Integer.bitCount(key) ^ 0x2de66404;
        int r = 4;
        do {
            int t = mix * key;
            if (t >= key) {
                mix ^= (Integer.reverseBytes(770073604) ^ mix) + t;
            } else {
                key += (0x2de66404 | mix) + Integer.rotateRight(770073604, key & 0x1f);
            }
        } while (--r > 0);
        int base = seed;
        int u = mix - (mix * base ^ key * base);
        int w = u >> (u & 0x1f);
        int v = 0x2de66404 ^ base ^ (0x2de66404 | x);
        // + binds before &, so mod = (key + v) & 3.
        int mod = key + v & 3;
        if (mod == 0) {
            // v - v is 0, so key is unchanged for mod 0.
            key -= v - v;
        } else if (mod == 1) {
            int add = Integer.rotateLeft(key, base & 0x1f) + (key + key) * 317;
            key += add;
        } else if (mod == 2) {
            key ^= w + v;
        } else if (mod == 3) {
            int add = key * key;
            key += add;
        } else {
            w = (key >> (w & 0x1f)) + (v + v) * 785;
        }
        return Integer.rotateLeft(Integer.reverseBytes(x) ^ v, 12) + w ^ key + ((w | key) ^ w & 0x1c8);
    }

    /**
     * Digests up to 16 by 16 cells in row order, skipping null rows; each cell rebuilds t from h,
     * mix, state and three helper words, sets h from t and the cell or from mix alone, then lowers
     * mix by a rotation of h. Packs rotateLeft(h, 30) ^ state ^ mix above the low half of h.
     */
    public long digestMatrix(int[][] matrix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 770073954;
        int mix = bitCount ^ 0x2de66562;
        int n = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < n; i++) {
            if (matrix[i] == null) continue;
            int rowLen = Math.min(matrix[i].length, 16);
            for (int j = 0; j < rowLen; j++) {
                int v = matrix[i][j];
                int[] parts = new int[3];
                int base = seed;
                int t = h - (mix + h) + (((mix | mix) ^ mix & 0x199) - (state + base) * 321);
                parts[0] = state ^ t;
                parts[1] = t * base;
                parts[2] = mix - base;
                for (int k = 0; k < 3; k++) {
                    // mix is fixed during these passes; each adds one part, byte-reversed and
                    // xored with mix.
                    t += Integer.reverseBytes(parts[k]) ^ mix;
                }
                // The cell value v is used only on the first branch.
                if (Integer.rotateRight(state, mix & 0x1f) > state) {
                    h = t + ((t << (v & 0x1f)) - (v + mix) * 689);
                } else {
                    // bitCount(0) is 0 and mix - ((mix & 0x363) ^ mix) equals mix & 0x363, so h
                    // keeps only those bits of mix.
                    h = (Integer.bitCount(0) ^ mix) - (mix & 0x363 ^ mix);
                }
                mix -= Integer.rotateLeft(h, seed & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(h, 30) ^ state ^ mix) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Returns the last index (of at most 32) at which a rotated constant xored with key and mix
     * equals x after element i is mixed in, or -1. The value enters only through its low five
     * bits, as rotation counts, and its highest set bit.
     */
    public int matchIndex(int[] values, int x) {
        int key = seed ^ x;
        int mix = Integer.reverse(key) ^ 0x2de661e5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < n; i++) {
            int val = values[i];
            int sh = val & 0x1f;
            Integer.rotateLeft(770073061, sh);
            for (int j = 0; j < 3; j++) {
                key += 770073061 - mix + (key + key) * 435;
            }
            int t = key ^ (key + mix) * 319;
            mix -= Integer.highestOneBit(mix) ^ t;
            int u = t ^ Integer.rotateRight(mix, sh);
            int base = seed;
            // The u terms cancel, so key becomes u plus the constant minus seed.
            key = u + (770073061 - u + (u - base));
            // Parsed as (seed * mix) & 3; mod 1 adds a constant rotation xored with key times the
            // constant, mod 2 and 3 add highestOneBit(val) ^ mix.
            int mod = base * mix & 3;
            if (mod != 0) {
                mix += mod != 1 ? Integer.highestOneBit(val) ^ mix : Integer.rotateLeft(770073061, sh) ^ key * 770073061;
            } else {
                key = ((key | mix) ^ mix & 0xba) - Integer.rotateRight(mix, mix & 0x1f);
            }
            if ((Integer.rotateLeft(770073061, 25) ^ key ^ mix) == x) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Reduces up to 16 by 16 cells, skipping null rows and reading each row from its last capped
     * cell; the cell reaches the registers only as mix's rotation count, its low five bits. Packs
     * rotateLeft(h, 18) ^ state ^ mix above the low half of h.
     */
    public long reduceMatrix(int[][] matrix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 770073465;
        int mix = reverse ^ 0x2de66379;
        int n = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < n; i++) {
            if (matrix[i] == null) continue;
            int rowLen = Math.min(matrix[i].length, 16);
            for (int j = 0; j < rowLen; j++) {
                int v = matrix[i][rowLen - 1 - j];
                for (int r = 0; r < 2; r++) {
                    mix ^= mix ^ mix;
                    state -= ((h | h) ^ h & 0x23d) - (state >> (state & 0x1f));
                }
                // (state | state) ^ (state & 0x391) is state with bits 0x391 cleared, then xored
                // with the rotated mix.
                int t = (state | state) ^ state & 0x391 ^ Integer.rotateRight(mix, v & 0x1f);
                int base = seed;
                int u = state + t;
                // w = 2 * mix + seed - u.
                int w = mix + (mix + base - u);
                mix = w + (((t | state) ^ t & 0xaf) + (base ^ w));
                h = t - u;
            }
        }
        return (long) (Integer.rotateLeft(h, 18) ^ state ^ mix) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Mixes p ^ q ^ seed into u, w, y and z, runs Euclid's algorithm on |p| + ((y * z) & 0xff) + 1
     * and |q| + (z & 0xff) + 1, and returns the gcd xored with prod ^ rotateLeft(z, 5) ^ u,
     * sign-extended to long.
     */
    public long pairDigest(int p, int q) {
        int key = p ^ q ^ seed;
        int t = Integer.reverseBytes(key) ^ 0x2de66550;
        int u = (seed ^ t) - (t + 770073936) * 973;
        int w = 770073936 + (Integer.rotateRight(key, p & 0x1f) + (u - key));
        int y = key + (Integer.reverseBytes(seed) ^ w) + (u - p);
        int z;
        // Signed comparison of w, shifted arithmetically by u's low five bits, with y; only this
        // branch adds p again.
        if (w >> (u & 0x1f) == y) {
            z = w + (y + p);
        } else {
            z = w ^ (y >>> (w & 0x1f)) - w;
        }
        int prod = y * z;
        long m1 = Math.abs((long) p) + (prod & 0xff) + 1L;
        long m2 = Math.abs((long) q) + (z & 0xff) + 1L;
        // Both operands are at least 1, so the loop ends with m1 as their gcd.
        while (m2 != 0) {
            long tmp = m1;
            m1 = m2;
            m2 = tmp % m2;
        }
        return m1 ^ (prod ^ Integer.rotateLeft(z, 5) ^ u);
    }

    /**
     * Scales each of up to 32 doubles by (k + 1) / (|h| + 1) with k in 0..127, the registers
     * driven by the low 32 bits of each value's IEEE pattern. Signs, zeros, NaN and infinities
     * carry through; a large finite value may overflow to infinity before the division.
     */
    public double[] normalizeDoubles(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 770073874;
        int mix = bitCount ^ 0x2de66512;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            // Values 2 and 3 of (seed ^ state) & 3 both take the last branch.
            int mod = (seed ^ state) & 3;
            if (mod == 0) {
                h += mix + state;
            } else if (mod == 1) {
                state = (Integer.reverse(state) ^ h) + (Integer.reverseBytes(h) ^ mix);
            } else {
                h = (h + state) * 109 + (state + bits) * 825;
            }
            int t = mix - (seed ^ h);
            int u = state + (Integer.reverse(t) ^ h);
            int sh = bits & 0x1f;
            int w = Integer.rotateLeft(u, sh) + Integer.rotateRight(t, sh);
            // h * bits wraps; for bits = 0 the test is 0 >= 0 and the first branch runs.
            if (h * bits >= bits) {
                h += seed + t;
                t ^= t ^ t;
            } else {
                h ^= ((seed | t) ^ t & 0x1dd) - (w - h);
            }
            state = w ^ h >>> (seed & 0x1f);
            // t ^ (t ^ h) is h, so mix equals h and the divisor below is |h| + 1.
            mix = t ^ (t ^ h);
            out[i] = values[i] * (((Integer.rotateLeft(h, 7) - mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Compresses up to 16 by 16 cells in row order, skipping null rows; each cell sets t from
     * state, mix and the value, rebuilds state from t and the value, stirs it twice by rotations,
     * and sets h from mix and u. Packs (rotateLeft(h, 6) - mix) ^ state above the low half of h.
     */
    public long compressMatrix(int[][] matrix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 770073914;
        int mix = bitCount ^ 0x2de6653a;
        int n = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < n; i++) {
            if (matrix[i] == null) continue;
            int rowLen = Math.min(matrix[i].length, 16);
            for (int j = 0; j < rowLen; j++) {
                int v = matrix[i][j];
                int t = state ^ ((mix | v) ^ mix & 0x361);
                int u = (Integer.reverseBytes(mix) ^ mix) + seed * t;
                // Parsed as (t & 0xeb) ^ (v | t).
                state = t & 0xeb ^ (v | t);
                for (int k = 0; k < 2; k++) {
                    state -= Integer.rotateRight(state, u & 0x1f) + Integer.rotateRight(state, mix & 0x1f);
                }
                h = mix * u + (mix + u) * 849 ^ u;
            }
        }
        return (long) (Integer.rotateLeft(h, 6) - mix ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, read from last to first, into non-empty chunks returned as
     * an array; a chunk closes when bit 2 of rotateLeft(h, 30) ^ state ^ mix is zero. Joining the
     * chunks gives the capped prefix reversed; null or empty gives a zero-length array.
     */
    public String[] splitToArray(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 770073689;
        int mix = bitCount ^ 0x2de66459;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = h ^ Integer.rotateRight(mix, seed & 0x1f) - ((state | state) ^ state & 0x24c);
            for (int j = 0; j < 3; j++) {
                int u = state ^ (t + t) * 677;
                // Three passes, each rebuilding state from t doubled times 677 and a squared term
                // of the previous pass's state.
                state = u - ((seed | u) ^ u & 0x29e ^ u * u);
            }
            int w = (mix << (state & 0x1f)) - (state - seed);
            h = t - (state - t);
            mix = w ^ (Integer.reverse(h) ^ state);
            cur.append(c);
            if (((Integer.rotateLeft(h, 30) ^ state ^ mix) & 4) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        // The array is sized to the list, so toArray fills and returns it.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Keeps a running 64-bit total that subtracts one packed value per element (at most 32);
     * out[i] is the total after element i. Each value enters through u = mix - val * h, which then
     * drives mix.
     */
    public long[] subtractiveLongs(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 770073777;
        int mix = reverseBytes ^ 0x2de664b1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int val = values[i];
            h -= h * state + state * mix;
            // state ^ state is 0, so t = state + (state << (state & 0x1f)).
            int t = state + ((state << (state & 0x1f)) - (state ^ state));
            int u = mix - val * h;
            state = t + ((t ^ h) - (t + h));
            mix = u + Integer.rotateLeft(u, u & 0x1f);
            acc -= (long) (Integer.rotateLeft(h, 1) + mix ^ state) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Rescales up to 32 doubles by (k + 1) / (|mix| + 1) with k in 0..127 taken from h, mix and
     * state, which advance once per position from seed. Signs, zeros, NaN and infinities carry
     * through, though a large finite product may overflow before the division.
     */
    public double[] rescaleDoubles(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 770073627;
        int mix = bitCount ^ 0x2de6641b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);
            // mix - mix is 0, so this rotates mix - (state ^ h) right by h's low five bits.
            int rotateRight = Integer.rotateRight(mix + (mix - mix - (state ^ h)), h & 0x1f);
            h ^= rotateRight << (rotateRight & 0x1f);
            mix = rotateRight + (((state | h) ^ state & 0x3d) + h * rotateRight);
            for (int r = 3; r-- > 0;) {
                if ((state + state) * 443 <= state) {
                    // >>>= fills with zeros, so a negative state turns non-negative unless the
                    // shift count is 0.
                    state >>>= h & 0x1f;
                } else {
                    state = seed + h + Integer.rotateRight(h, r & 0x1f);
                }
            }
            int j = 2;
            do {
                // Two passes; the wrapped product is compared with state as signed ints.
                if ((h + state) * 705 <= state) {
                    state += (h ^ mix) + h * h;
                } else {
                    state = Integer.reverseBytes(state) ^ mix;
                }
            } while (--j > 0);
            out[i] = values[i] * (((Integer.rotateLeft(h, 21) - mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Runs one round per position of the capped string, at most 64, without using the characters'
     * values, so the result depends only on the capped length, x and seed: "abc" and "xyz" give
     * the same value. Returns rotateLeft(h, 4) ^ key ^ mix.
     */
    public int lengthHash(String s, int x) {
        int key = x ^ seed;
        int reverse = Integer.reverse(key);
        int h = 770073988;
        int mix = reverse ^ 0x2de66584;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            int t = mix + (mix + mix ^ h + h);
            int base = seed;
            int u;
            // Signed comparison of the wrapped product t * seed with key; equality picks the
            // second formula for u.
            if (t * base != key) {
                h -= key * h - (t + t);
                u = key - h ^ t >>> (key & 0x1f);
            } else {
                u = key * t - (t + h) * 385;
            }
            key ^= u;
            mix = t - ((h + key) * 923 - (h >>> (base & 0x1f)));
            // The two h terms cancel, so h -= highestOneBit(mix) ^ reverse(mix).
            h -= Integer.highestOneBit(mix) ^ h ^ (Integer.reverse(mix) ^ h);
            for (int j = 0; j < 3; j++) {
                int current = seed;
                // The term depends only on seed and h, which stay fixed here, so three xors equal
                // one.
                key ^= (current + h) * 29 ^ ((h | current) ^ h & 0x2c5);
            }
        }
        return Integer.rotateLeft(h, 4) ^ key ^ mix;
    }

    /**
     * Straight-line scramble of key = x ^ seed, with u = key - seed and w built from t, u and key.
     * In the return the two w terms cancel, leaving key ^ highestOneBit(key) ^ rotateLeft(u, w &
     * 0x1f) ^ rotateLeft(u, 8).
     */
    public int quickMix(int x) {
        int key = x ^ seed;
        int t = 0x2de661d5 ^ Integer.bitCount(key);
        Integer.lowestOneBit(key);
        Integer.rotateRight(t, key & 0x1f);
        for (int j = 0; j < 4; j++) {}
        int u = key - seed;
        // Parsed as t ^ ((u * t) - (u ^ key)).
        int w = t ^ u * t - (u ^ key);
        return key ^ (Integer.highestOneBit(key) ^ w ^ Integer.rotateLeft(u, w & 0x1f)) ^ Integer.rotateLeft(u, 8)
                ^ w;
    }
}
