/*
 * Derives hashes, printable digests, bucket maps, string splits and sorted arrays from its inputs
 * by running small integer mixing loops that start from the public state field and fixed
 * constants. Every method reads state into locals and none writes it back, so calls are
 * independent, need no particular order, and give the same result for the same state and input.
 * Inputs are capped before mixing: int, long and double arrays at 32 elements, strings at 64
 * characters, grids at 16 rows of 16 columns and requested counts at 64. A null array, grid or
 * string is handled as empty. mixInt also passes its argument through a new Hasher2 before folding
 * in state.
 */
package app.hash84;

import hashing21.Hasher2;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class IntHasher {
    /**
     * Assigned once by the constructor to a fixed constant, so every instance carries the same
     * value.
     */
    public final long seed;
    /**
     * Starting value that every method reads fresh on each call, so outputs change whenever it
     * changes; being public and mutable, code outside this class can set it. With this default,
     * state & 0x1f is 17, the shift amount wherever that expression appears below.
     */
    public int state = 596177;

    public IntHasher() { this.seed = 659784718L; }

    /**
     * Sorts up to the first 32 elements, in order, into buckets keyed 0..12, chaining h and s1 so
     * each element's bucket depends on every earlier element. Each stored value is x ^ z, not x,
     * where z is the mask derived for that step. The TreeMap yields keys in ascending order and
     * holds only buckets that received an element; null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByHash13(int[] v) {
        int s1 = this.state;
        Integer.bitCount(s1);
        int l = (v == null) ? 0 : Math.min(v.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        int h = 659785340;
        for (int idx = 0; idx < l; idx++) {
            int x = v[idx];
            // Masking to the low five bits keeps the shift in 0..31, and the same value is reused
            // below to rotate s1.
            int shift = s1 & 0x1f;
            int field = this.state;
            // Java binds & tighter than ^, so the subtracted term is (s1 | field) ^ (s1 & 0x3a7).
            int z = (s1 >>> shift) - ((s1 | field) ^ s1 & 0x3a7);
            int u = h - ((field + s1) * 877 + (z - z));
            int w;
            if (Integer.rotateRight(s1, 1) <= z) {
                w = s1 ^ u ^ (z ^ u);
            } else {
                int g = u & 0x1f;
                w = u << g ^ u >>> g;
            }
            h = u ^ w;
            // s1 advances after h is set, so the next element sees a new shift and a new z.
            s1 -= Integer.rotateRight(s1, shift);
            // Clearing the sign bit keeps the remainder non-negative; a masked value of 100 gives
            // 100 % 13 = 9, bucket 9.
            int key = ((Integer.rotateLeft(h, 8) ^ s1 ^ z) & 0x7fffffff) % 13;
            // Lists are created on first use, so a key appears in the map only once some element
            // lands in it.
            List<Integer> v2 = m.get(key);
            if (v2 == null) {
                v2 = new ArrayList<>();
                m.put(key, v2);
            }
            // Elements with the same key stay in input order within their list.
            v2.add(x ^ z);
        }
        return m;
    }

    /**
     * Combines the result of a fresh Hasher2 mixInt call on x with state; the low two bits of
     * reverse(t) ^ t then choose one of four adjustments to d, t or stir before the final fold.
     */
    public int mixInt(int x) {
        int h = new Hasher2().mixInt(x);
        int base = Integer.reverseBytes(this.state ^ h) ^ 0x275387a7;
        int t = this.state ^ base;
        int d = base >> (h & 0x1f) ^ t - base;
        for (int i = 0; i < 3; i++) {
            d ^= (d ^ base) - (d ^ d);
        }
        int bits = Integer.bitCount(base) ^ base;
        int zero = t ^ t;
        // Subtraction binds tighter than ^, so this is base ^ (bits - zero), and zero is t ^ t,
        // which is 0.
        int stir = base ^ bits - zero;
        // & 3 limits mode to 0..3, so exactly one numbered case runs.
        int mode = (Integer.reverse(t) ^ t) & 3;
        switch (mode) {
            case 0:
                d += h + stir ^ ((t | stir) ^ t & 0x16e);
                break;
            case 1:
                // This is the only place t changes after its first assignment, and the return XORs
                // t in directly.
                t += Integer.lowestOneBit(stir) ^ d;
                break;
            case 2:
                stir -= Integer.rotateRight(stir, t & 0x1f) + zero;
                break;
            case 3:
                stir += d;
                break;
            default:
                d ^= d * d;
                break;
        }
        // Addition binds tighter than ^, so the result is (rotateLeft(d, 22) + stir) ^ t.
        return Integer.rotateLeft(d, 22) + stir ^ t;
    }

    /**
     * Buckets up to 32 elements into keys 0..4, walking the capped prefix from its last element
     * back to its first; for a 40-element array it visits indices 31 down to 0 and never 32..39.
     * Each stored value is x ^ base, using base after that step's update.
     */
    public Map<Integer, List<Integer>> bucketByHash5Reversed(int[] v) {
        int s1 = this.state;
        int rev = Integer.reverseBytes(s1);
        int h = 659785217;
        int base = rev ^ 0x27538601;
        int l = (v == null) ? 0 : Math.min(v.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int idx = 0; idx < l; idx++) {
            int x = v[l - 1 - idx];
            Integer.lowestOneBit(this.state);
            Integer.bitCount(base);
            for (int i = 0; i < 3; i++) {
                // & binds tighter than ^, so each of the three rounds subtracts (state | h) ^ (h &
                // 0x2d6) before the element is looked at.
                h -= (this.state | h) ^ h & 0x2d6;
            }
            int shift = base & 0x1f;
            int u;
            // A signed comparison of the rotated base with the element picks how u is built; only
            // the first branch shifts h by the element's low five bits.
            if (Integer.rotateLeft(base, shift) > x) {
                u = h - ((h << (x & 0x1f)) + (this.state + h) * 861);
            } else {
                u = h ^ (Integer.bitCount(x) ^ base) + (s1 + base);
            }
            int w = (Integer.rotateLeft(base, shift) ^ (Integer.bitCount(base) ^ base)) - (base >> shift ^ base + base);
            // base is updated from u and w here, before it feeds the key and the stored value.
            base -= (Integer.reverseBytes(u) ^ u) - (base + w) * 329;
            h = u ^ (w ^ w ^ w - w);
            s1 = w ^ ((h | w) ^ h & 0x3cc ^ (Integer.reverse(h) ^ base));
            // Clearing the sign bit keeps the key in 0..4.
            int key = ((Integer.rotateLeft(h, 14) - base ^ s1) & 0x7fffffff) % 5;
            List<Integer> v2 = m.get(key);
            if (v2 == null) {
                v2 = new ArrayList<>();
                m.put(key, v2);
            }
            v2.add(x ^ base);
        }
        return m;
    }

    /**
     * Maps each of the first 64 characters to one output character, so the result has min(length,
     * 64) characters and null gives an empty string. s1, base and prev carry over between
     * characters, so each output character depends on every earlier input character.
     */
    public String digestString(String s) {
        int s1 = this.state;
        int rev = Integer.reverse(s1);
        int prev = 659784731;
        int base = rev ^ 0x2753841b;
        String str = (s == null) ? "" : s;
        int l2 = Math.min(str.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < l2; idx++) {
            char ch = str.charAt(idx);
            // Precedence makes this (s1 * base) ^ (base >>> (ch & 0x1f)) ^ rotateRight(prev, state
            // & 0x1f); the character enters here only as a shift amount, and directly through prev
            // below.
            s1 = s1 * base ^ base >>> (ch & 0x1f) ^ Integer.rotateRight(prev, this.state & 0x1f);
            base += s1 ^ prev;
            int t = prev - (base - base + Integer.rotateRight(base, this.state & 0x1f));
            prev = t + ((this.state ^ s1) + (t - ch));
            int rounds = 3;
            // The pre-decrement test runs the body exactly three times, with rounds at 3, 2 and 1.
            do {
                // An arithmetic shift keeps the sign, so for negative s1 this test always holds,
                // while for non-negative s1 it holds only when the shift is zero or s1 is zero.
                if (s1 >> (prev & 0x1f) >= s1) {
                    s1 += base - prev;
                } else {
                    base += Integer.rotateRight(base, base & 0x1f) - ((s1 | s1) ^ s1 & 0x287);
                }
            } while (--rounds > 0);
            // Masking with 0x3f gives 0..63 and adding 32 maps that to 32..95, ASCII space through
            // underscore; a masked value of 33 becomes 65, the letter A.
            out.append((char) (((Integer.rotateLeft(prev, 25) - base ^ s1) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Buckets up to 32 elements into keys 0..5, reading the capped prefix from last to first. base
     * is computed once from state and never reassigned in the loop, so every stored value is base
     * ^ x, and XORing it again with that same base gives back x.
     */
    public Map<Integer, List<Integer>> bucketByHash6(int[] v) {
        int s1 = this.state;
        int rev = Integer.reverse(s1);
        int h = 659785527;
        int base = rev ^ 0x27538737;
        int l = (v == null) ? 0 : Math.min(v.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int idx = 0; idx < l; idx++) {
            int x = v[l - 1 - idx];
            // h takes this extra step only when the rotated s1 is below the element, so the
            // element's signed value decides whether h moves here.
            if (Integer.rotateLeft(s1, this.state & 0x1f) < x) {
                h = (h >>> (this.state & 0x1f)) - ((base | x) ^ base & 0x3aa);
                Integer.rotateLeft(h, x & 0x1f);
            }
            int field = this.state;
            int sv = base ^ x;
            // Precedence groups this as (base - field) ^ (h - field) ^ (h - x - sv).
            int t = base - field ^ h - field ^ h - x - sv;
            int shift = x & 0x1f;
            h += (h >>> shift) + (Integer.reverse(base) ^ t);
            s1 = t ^ (Integer.rotateRight(h, shift) ^ t >> (base & 0x1f));
            // Clearing the sign bit keeps the key in 0..5.
            int key = ((Integer.rotateLeft(h, 29) + base ^ s1) & 0x7fffffff) % 6;
            List<Integer> v2 = m.get(key);
            if (v2 == null) {
                v2 = new ArrayList<>();
                m.put(key, v2);
            }
            v2.add(sv);
        }
        return m;
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty pieces whose concatenation is that
     * prefix. Each character is appended before the split test, so a piece ends with the character
     * whose step leaves bits 0 and 2 of the mixed value both zero. Null or empty input gives an
     * empty array.
     */
    public String[] splitByHash(String s) {
        int s1 = this.state;
        int rev = Integer.reverseBytes(s1);
        int t = 659785298;
        int flags = rev ^ 0x27538652;
        String str = (s == null) ? "" : s;
        int l2 = Math.min(str.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < l2; idx++) {
            char ch = str.charAt(idx);
            t -= flags >>> (s1 & 0x1f);
            flags ^= t >>> (this.state & 0x1f) ^ ((t | ch) ^ t & 0x266);
            s1 ^= flags + s1;
            // The rotation amount comes from flags, and & 3 picks one of four updates, with value
            // 3 taking the default branch.
            int sel = Integer.rotateLeft(t, flags & 0x1f) & 3;
            switch (sel) {
                case 0:
                    t += t - flags;
                    break;
                case 1:
                    flags ^= (s1 + ch) * 907 + (Integer.lowestOneBit(s1) ^ s1);
                    break;
                case 2:
                    s1 ^= flags + ch;
                    break;
                default:
                    flags = Integer.reverse(t) ^ s1;
                    break;
            }
            cur.append(ch);
            // Mask 5 selects bits 0 and 2; the piece closes only when both are zero.
            if (((Integer.rotateLeft(t, 2) ^ s1 ^ flags) & 5) == 0) {
                words.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the trailing piece when the last character did not close one; since a fresh piece
        // always gets a character before any test, no empty string is ever added.
        if (cur.length() > 0) words.add(cur.toString());
        return words.toArray(new String[0]);
    }

    /**
     * Digests the first 64 characters read from last to first into one character in 32..95 per
     * input character, so "ab" is processed as b and then a.
     */
    public String digestReversed(String s) {
        int s1 = this.state;
        // The starting h2 depends on state only through its bit count.
        int h2 = 0x27538660 ^ Integer.bitCount(s1);
        String str = (s == null) ? "" : s;
        int l2 = Math.min(str.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < l2; idx++) {
            char ch = str.charAt(l2 - 1 - idx);
            h2 ^= (h2 ^ h2) + (h2 << (h2 & 0x1f));
            int sum = s1 + h2;
            int second = sum + sum;
            // A signed comparison of highestOneBit(state) ^ h2 with the character code picks
            // whether s1 is rebuilt from h2 and state or from h2 and the character.
            if ((Integer.highestOneBit(this.state) ^ h2) > ch) {
                s1 = Integer.rotateRight(h2, h2 & 0x1f) + this.state * second;
                h2 ^= h2 + s1 - ((h2 | ch) ^ h2 & 0x327);
            } else {
                s1 = (h2 ^ ch) + Integer.rotateLeft(h2, ch & 0x1f);
            }
            // The loop starts at k = 0 and stops once k is negative, so its body runs once and the
            // shift by k is zero.
            for (int k = 0; k >= 0; k--) {
                second ^= second - ch;
                h2 -= h2 * second - (second >> (k & 0x1f));
            }
            out.append((char) (((Integer.rotateLeft(second, 1) - h2 ^ s1) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * After z = x ^ y ^ state, neither x nor y is read again, so the result depends only on x ^ y:
     * combineInts(x, y) equals combineInts(y, x), and any two pairs with the same XOR give the
     * same value.
     */
    public int combineInts(int x, int y) {
        int z = x ^ y ^ this.state;
        int s = Integer.bitCount(z) ^ 0x27538577;
        int round = 0;
        for (int i = 0; i < 2; i++) {
            s = this.state * z;
        }
        // Int arithmetic wraps on overflow, so the multiply by 605 keeps only the low 32 bits.
        int mixed = 659785079 - (s + z) * 605;
        for (; round < 3; round++) {}
        int field = this.state;
        int t = z ^ field;
        // & binds tighter than ^, so the middle term is (field | t) ^ (t & 0x28d).
        return z ^ ((field | t) ^ t & 0x28d) ^ Integer.rotateLeft(mixed, 15) ^ t;
    }

    /**
     * Does not sort the input values: it derives one hashed value per element of the capped
     * prefix, in order, into a new array of length min(length, 32), then selection-sorts that
     * array ascending or descending. The input array is left untouched, and null gives an empty
     * array.
     */
    public int[] sortInts(int[] v, boolean descending) {
        int s1 = this.state;
        int rev = Integer.reverseBytes(s1);
        int h = 659785264;
        int base = rev ^ 0x27538630;
        int l = (v == null) ? 0 : Math.min(v.length, 32);
        int[] res = new int[l];
        for (int idx = 0; idx < l; idx++) {
            int x = v[idx];
            int t = h + (base << (this.state & 0x1f));
            h = t + ((s1 | t) ^ s1 & 0x297) - (base * x - Integer.rotateRight(s1, x & 0x1f));
            // s1 for the next element is this step's h times x, so a zero element resets it to
            // zero.
            s1 = h * x;
            int w;
            if (((h | base) ^ h & 0x2e1) == h) {
                w = base + ((h + base) * 805 ^ Integer.rotateRight(h, h & 0x1f));
                h += (x | h) ^ h & 0xbc;
            } else {
                w = base ^ Integer.rotateLeft(base, h & 0x1f);
            }
            base = w + (Integer.bitCount(this.state) ^ h ^ ((h | h) ^ h & 0x142));
            // Addition binds tighter than ^, giving (rotateLeft(h, 12) + base) ^ s1.
            res[idx] = Integer.rotateLeft(h, 12) + base ^ s1;
        }
        // selection sort
        for (int i = 0; i < l; i++) {
            // Each pass finds the smallest remaining value (largest when descending) from i onward
            // and swaps it into place; for [3, 1, 2] ascending, pass 0 gives [1, 3, 2] and pass 1
            // gives [1, 2, 3]. The strict comparison keeps the earliest of equal values as the
            // pick.
            int pick = i;
            for (int j = i + 1; j < l; j++) {
                if (descending ? res[j] > res[pick] : res[j] < res[pick]) {
                    pick = j;
                }
            }
            int tmp = res[i];
            res[i] = res[pick];
            res[pick] = tmp;
        }
        return res;
    }

    /**
     * Hashes a grid of up to 16 rows by 16 columns into a long, skipping null rows. h, base and s1
     * carry across cells and rows, so both the values and their positions affect the result.
     */
    public long hashMatrix(int[][] m) {
        int s1 = this.state;
        int rev = Integer.reverseBytes(s1);
        int h = 659784859;
        int base = rev ^ 0x2753849b;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Indexing through cols - 1 - c uses the capped width, so for a 20-value row
                    // columns 15 down to 0 are read.
                    int x = m[r][cols - 1 - c];
                    int shift = s1 & 0x1f;
                    int t = (s1 << shift) + (base + h);
                    h = t * s1 + (s1 >>> shift) ^ h;
                    base = t ^ s1 ^ t;
                    // s1 * s1 wraps as an int and the comparison is signed, so the product can be
                    // negative and fall below x.
                    if (s1 * s1 <= x) {
                        s1 += (x + h) * 855 - ((h | s1) ^ h & 0x156);
                        h ^= Integer.rotateRight(h, h & 0x1f) - Integer.rotateRight(h, s1 & 0x1f);
                    } else {
                        base -= (h + base) * 969;
                    }
                }
            }
        }
        // Shift and & bind tighter than ^, so the upper 32 bits come from the mixed int and the
        // lower 32 from h read as unsigned; the halves do not overlap, so the XOR places them side
        // by side.
        return (long) (Integer.rotateLeft(h, 26) - base ^ s1) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Mixes two ints with state; x also enters directly, not only through z, in t, in the else
     * branch and in parts[0].
     */
    public int mixPair(int x, int y) {
        int z = y ^ x ^ this.state;
        int base = Integer.reverse(z) ^ 0x2753871a;
        int t = (659785498 + z ^ ((z | x) ^ z & 0x285)) - (Integer.reverse(this.state) ^ z);
        // & binds tighter than ^, so the test is the signed comparison ((z | t) ^ (z & 0x19c)) <=
        // t.
        if (((z | t) ^ z & 0x19c) <= t) {
            t = (z + base) * 883 ^ (base ^ z);
            base -= (z >>> (t & 0x1f)) + ((z | base) ^ z & 0xf4);
        } else {
            z += base + x;
        }
        // The four parts are fixed before the loop, which folds them into z in index order; each
        // step reads the z left by the one before it.
        int[] parts = new int[4];
        int u = base - (base << (base & 0x1f));
        parts[0] = x * t;
        parts[1] = t - z;
        parts[2] = t ^ u;
        parts[3] = Integer.rotateLeft(t, t & 0x1f);
        for (int i = 0; i < 4; i++) {
            z ^= u * t + (z - parts[i]);
        }
        return Integer.rotateLeft(t, 7) ^ z ^ u;
    }

    /**
     * z folds x, y and state together, and x enters again in the final expression.
     */
    public int combineHash(int x, int y) {
        int z = y ^ x ^ this.state;
        int base = Integer.bitCount(z) ^ 0x27538531;
        int h = 659785009 + ((z ^ 0x27538531) + (Integer.reverse(base) ^ base));
        // h does not change inside this loop, so shift keeps one value for all three steps while
        // base or z is updated.
        for (int steps = 0; steps < 3; steps++) {
            int shift = h & 0x1f;
            if (Integer.rotateLeft(z, shift) != h) {
                base -= Integer.rotateLeft(base, shift) + h * h;
            } else {
                z ^= Integer.rotateRight(base, this.state & 0x1f);
            }
        }
        int w = h + Integer.rotateRight(h, base & 0x1f);
        // With Java precedence the result is z ^ x ^ (w * base - (x + w) * 589) ^ rotateLeft(w,
        // 20) ^ base.
        return z ^ x ^ w * base - (x + w) * 589 ^ Integer.rotateLeft(w, 20) ^ base;
    }

    /**
     * Produces one output per element of the capped prefix, in order, in a new array; chain values
     * carry between elements, so each output depends on every earlier element. The element itself
     * enters only at h = base + x, after base and s1 are updated.
     */
    public int[] transformInts(int[] v) {
        int s1 = this.state;
        int rev = Integer.reverseBytes(s1);
        int h = 659785176;
        int base = rev ^ 0x275385d8;
        int l = (v == null) ? 0 : Math.min(v.length, 32);
        int[] out = new int[l];
        for (int idx = 0; idx < l; idx++) {
            int x = v[idx];
            base = (h >>> (h & 0x1f)) + base * h;
            int t = (base ^ s1) + Integer.rotateLeft(s1, s1 & 0x1f);
            s1 = t - (base + t);
            // k runs 2, 1, 0 for three rounds, and k is read only in the else branch.
            for (int k = 2; k >= 0; k--) {
                if (h + h != base) {
                    h -= h * base;
                } else {
                    base += (Integer.highestOneBit(h) ^ base) - ((s1 | k) ^ s1 & 0x2e9);
                }
            }
            h = base + x;
            // Precedence groups this as (rotateLeft(h, 16) - base) ^ s1.
            out[idx] = Integer.rotateLeft(h, 16) - base ^ s1;
        }
        return out;
    }

    /**
     * Derives hashed values for the capped prefix, then orders them by insertion sort, ascending
     * or descending; the input is not modified and null gives an empty array.
     */
    public int[] sortIntsInsertion(int[] v, boolean descending) {
        int s1 = this.state;
        int rev = Integer.reverse(s1);
        int h = 659784768;
        int base = rev ^ 0x27538440;
        int l = (v == null) ? 0 : Math.min(v.length, 32);
        int[] out = new int[l];
        for (int idx = 0; idx < l; idx++) {
            int x = v[idx];
            h ^= (h ^ base) + Integer.rotateLeft(base, s1 & 0x1f);
            int t = base ^ Integer.rotateLeft(h, base & 0x1f);
            s1 += (s1 + x) * 505;
            base = t - ((s1 | h) ^ s1 & 0x101) ^ this.state + h;
            for (int i = 0; i < 2; i++) {
                base ^= h + x + h * h;
                h -= s1 + base;
            }
            out[idx] = Integer.rotateLeft(h, 23) + base ^ s1;
        }
        // Insertion sort shifts larger values (smaller when descending) one slot right and drops
        // key into the gap; for [5, 2, 4] ascending, i = 1 gives [2, 5, 4] and i = 2 gives [2, 4,
        // 5]. The strict comparison leaves equal values in their original order.
        for (int i = 1; i < l; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Scrambles one int with state through a two-entry array and several shift, multiply and
     * rotate terms.
     */
    public int scrambleInt(int x) {
        int[] tmp = new int[2];
        int z = x ^ this.state;
        int o = Integer.bitCount(z);
        int acc = 659785155;
        int base = o ^ 0x275385c3;
        tmp[0] = (base | z) ^ base & 0x2b8;
        int zz = z | z;
        tmp[1] = z & 0x26f ^ zz;
        // Each iteration overwrites acc rather than adding to it, so after the loop acc is tmp[1]
        // + base.
        for (int i = 0; i < 2; i++) {
            acc = tmp[i] + base;
        }
        int mul = (acc ^ (base >>> (acc & 0x1f) ^ (acc + z) * 635)) - ((z >> (this.state & 0x1f)) - (zz ^ z & 0x3d0));
        int t = z - (base - mul);
        return t ^ (t >> (t & 0x1f) ^ t << (mul & 0x1f)) ^ Integer.rotateLeft(mul, 1) ^ base;
    }

    /**
     * Hashes a grid of up to 16 by 16 cells, skipping null rows and reading each row's capped
     * columns right to left, and packs h and a mixed value into one long.
     */
    public long hashGrid(int[][] m) {
        int s1 = this.state;
        int rev = Integer.reverse(s1);
        int h = 659785157;
        int base = rev ^ 0x275385c5;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int x = m[r][cols - 1 - c];
                    int nx = (Integer.highestOneBit(this.state) ^ s1) + s1 * base;
                    int ny = nx + (nx >>> (nx & 0x1f));
                    int count = 3;
                    // Runs three times, and the cell value x is subtracted from base on each
                    // round.
                    do {
                        base = base - x - (h ^ ny);
                        h ^= (h + ny) * 731;
                    } while (--count > 0);
                    s1 = base * ny - ((base | ny) ^ base & 0x32d);
                    int field = this.state;
                    // Shifting s1 left before & 3 clears the low two bits whenever the shift is 2
                    // or more; with the default state the shift is 17, so sel is 0 and case 0 runs
                    // for every cell.
                    int sel = s1 << (field & 0x1f) & 3;
                    switch (sel) {
                        case 0:
                            base -= (s1 ^ base) - (Integer.bitCount(base) ^ s1);
                            break;
                        case 1:
                            h += base;
                            break;
                        default:
                            h -= (field | s1) ^ s1 & 0x34a;
                            break;
                    }
                }
            }
        }
        // The upper half comes from (rotateLeft(h, 7) + base) ^ s1 and the lower half is h read as
        // unsigned.
        return (long) (Integer.rotateLeft(h, 7) + base ^ s1) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters into consecutive pieces, closing a piece after a character
     * whose step leaves bit 1 of the mixed value clear; concatenating the pieces gives that prefix
     * back.
     */
    public String[] splitString(String s) {
        int s1 = this.state;
        int rev = Integer.reverse(s1);
        int h = 659785553;
        int base = rev ^ 0x27538751;
        String str = (s == null) ? "" : s;
        int l2 = Math.min(str.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < l2; idx++) {
            char ch = str.charAt(idx);
            int shift = ch & 0x1f;
            h = (h ^ h + s1 - (base >>> shift)) - Integer.rotateLeft(s1, this.state & 0x1f);
            // Each of the four rounds compares h, shifted by state's low five bits, with s1; while
            // they differ h is remixed with itself, otherwise s1 moves instead.
            for (int i = 0; i < 4; i++) {
                int field = this.state;
                if (h << (field & 0x1f) != s1) {
                    h += h * h ^ Integer.rotateRight(h, h & 0x1f);
                } else {
                    s1 += s1 - field;
                }
            }
            // base is rebuilt from h and the character on each step and is first read in the split
            // test below.
            base = (h ^ ch) - Integer.rotateLeft(h, shift);
            cur.append(ch);
            if (((Integer.rotateLeft(h, 31) + base ^ s1) & 2) == 0) {
                words.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) words.add(cur.toString());
        return words.toArray(new String[0]);
    }

    /**
     * Generates min(64, max(0, n)) longs, so a zero or negative n yields an empty list and any n
     * above 64 yields 64. n is also XORed into the starting value, so the list for n = 3 need not
     * be a prefix of the list for n = 4.
     */
    public List<Long> generateLongs(int n) {
        int base = this.state ^ n;
        int rev = Integer.reverse(base);
        int h = 659785629;
        int b = rev ^ 0x2753879d;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int idx = 0; idx < count; idx++) {
            // y counts down from count - 1 to 0 and sets the shift used to rebuild base.
            int y = count - 1 - idx;
            int t = b - (b * h ^ (Integer.reverseBytes(this.state) ^ b));
            b = t ^ (base + t) * 197;
            for (int i = 0; i < 4; i++) {}
            h -= b * h ^ (Integer.lowestOneBit(this.state) ^ h);
            base = h >>> (y & 0x1f);
            // Packs a mixed int into the upper 32 bits and h, read as unsigned, into the lower 32.
            out.add((long) (Integer.rotateLeft(h, 28) - b ^ base) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Mixes two ints with state; the low two bits of z + base pick a case that sets knob or
     * adjusts base, and x is also read directly in several terms.
     */
    public int combineTwo(int x, int y) {
        int z = y ^ x ^ this.state;
        int rev = Integer.reverse(z);
        int knob = 659785701;
        int base = rev ^ 0x275387e5;
        // + binds tighter than &, so the key is (z + base) & 3, one of 0..3.
        int key = z + base & 3;
        switch (key) {
            case 0:
                knob = base - 659785701;
                break;
            case 1:
                knob = 0x275387e5 ^ (((base | x) ^ base & 0x18e) + ((z | z) ^ z & 0xaf));
                break;
            case 2:
                base -= 0x4ea70fca ^ z + x;
                break;
            default:
                knob = 0x275387e5 ^ (z ^ x ^ z + 659785701);
                break;
        }
        int t = base + (this.state ^ base);
        int w = z ^ t + z - (t ^ x);
        // lowestOneBit(0) is 0, so this compares knob with w.
        if ((Integer.lowestOneBit(0) ^ knob) != w) {
            t ^= (this.state ^ w) + (knob << (w & 0x1f));
        } else {
            w += Integer.rotateLeft(w, knob & 0x1f) - (Integer.lowestOneBit(knob) ^ w);
        }
        int low = Integer.lowestOneBit(this.state) ^ w;
        int mixed = w - (Integer.rotateLeft(t, x & 0x1f) ^ low);
        return Integer.rotateLeft(knob, 8) ^ mixed ^ t;
    }

    /**
     * Mixes one int with state. The case is picked from a fixed constant rotated by x & 0x1f, so
     * it depends only on the low five bits of x.
     */
    public int mixSingle(int x) {
        int z = this.state ^ x;
        int o = Integer.bitCount(z);
        int offset = 659785493;
        int base = o ^ 0x27538715;
        int s = Integer.rotateLeft(659785493, x & 0x1f) & 3;
        switch (s) {
            case 0:
                offset = 659785493 - (z + x - (0x27538715 ^ x));
                break;
            case 1:
                base -= z * base - ((base | 0x27538715) ^ base & 0x397);
                break;
            case 2:
                base -= (base + z) * 63;
                break;
            default:
                z ^= (this.state ^ base) - Integer.rotateLeft(659785493, z & 0x1f);
                break;
        }
        // * binds tighter than ^, so the middle term is (base + z) * 117.
        int t = Integer.reverseBytes(x) ^ offset ^ (base + z) * 117 ^ base;
        int term = z ^ ((t | z) ^ t & 0x22c);
        int term2 = t + ((term | t) ^ term & 0x16b);
        return term ^ (Integer.lowestOneBit(term2) ^ term) ^ Integer.rotateLeft(offset, 1) - term2;
    }

    /**
     * Splits the first 64 characters into pieces returned as a list, ending a piece where the low
     * two bits of the mixed value are zero; concatenating the list gives the prefix back.
     */
    public List<String> splitList(String s) {
        int h = this.state;
        int a = Integer.bitCount(h);
        int t = 659785030;
        int base = a ^ 0x27538546;
        String str = (s == null) ? "" : s;
        int l2 = Math.min(str.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < l2; idx++) {
            char ch = str.charAt(idx);
            int v = h ^ base;
            int rounds = 3;
            do {
                // base * v wraps as an int before the signed comparison.
                if (base * v >= base) {
                    v ^= v << (t & 0x1f);
                } else {
                    t ^= base - base;
                }
            } while (--rounds > 0);
            // base - base is zero, so this adds rotateRight(base, t & 0x1f) to t.
            t -= base - base - Integer.rotateRight(base, t & 0x1f);
            h = base + base;
            cur.append(ch);
            if (((Integer.rotateLeft(t, 5) - base ^ h) & 3) == 0) {
                words.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) words.add(cur.toString());
        return words;
    }

    /**
     * Splits the first 64 characters taken in reverse order, so pieces hold reversed text and
     * their concatenation is the prefix reversed; for "abc" the pieces are drawn from "cba". A
     * piece closes when bit 0 of the mixed value is clear.
     */
    public String[] splitAtHash(String s) {
        int h = this.state;
        int a = Integer.bitCount(h);
        int t = 659785203;
        int base = a ^ 0x275385f3;
        String str = (s == null) ? "" : s;
        int l2 = Math.min(str.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < l2; idx++) {
            char ch = str.charAt(l2 - 1 - idx);
            int field = this.state;
            int q = base ^ (t * field ^ t - field);
            for (int i = 0; i < 3; i++) {}
            base = q - q * q;
            int term = (q >>> (h & 0x1f)) + (this.state ^ h);
            // & binds tighter than ^, so the test is the signed comparison ((h | ch) ^ (h & 0x41))
            // >= term.
            if (((h | ch) ^ h & 0x41) >= term) {
                base += h - ch;
                t = term - term + (term << (term & 0x1f));
            } else {
                t = term ^ (Integer.lowestOneBit(base) ^ base ^ this.state + base);
            }
            cur.append(ch);
            if (((Integer.rotateLeft(t, 2) ^ h ^ base) & 1) == 0) {
                words.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) words.add(cur.toString());
        return words.toArray(new String[0]);
    }

    /**
     * Generates min(64, max(0, n)) longs with its own mixing; the outer loop index is never read,
     * so each element comes only from the chained base, h and b.
     */
    public List<Long> generateLongsAlt(int n) {
        int base = this.state ^ n;
        int a = Integer.reverse(base);
        int h = 659785061;
        int b = a ^ 0x27538565;
        List<Long> out = new ArrayList<>();
        int m = Math.min(64, Math.max(0, n));
        for (int idx = 0; idx < m; idx++) {
            int field = this.state;
            int t = (b ^ field) + (base & 0x14e ^ (base | base));
            int u = h + ((Integer.reverse(field) ^ h) - t * h);
            for (int i = 0; i < 2; i++) {
                u ^= this.state ^ b;
            }
            base = t - this.state;
            h = u - ((b | base) ^ b & 0x1f7);
            for (int i = 0; i < 2; i++) {
                // & binds tighter than ^ and b | b is b, so this compares b ^ (b & 0x24) with
                // base.
                if (((b | b) ^ b & 0x24) != base) {
                    b ^= ((h | base) ^ h & 0x179) - (Integer.bitCount(b) ^ b);
                } else {
                    b -= b + base + (h - i);
                }
            }
            // Upper half is (rotateLeft(h, 16) + b) ^ base; lower half is h read as unsigned.
            out.add((long) (Integer.rotateLeft(h, 16) + b ^ base) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Digests the first 64 characters in order into characters in 32..95; each character is XORed
     * straight into h, so it reaches every later step.
     */
    public String digestLinear(String s) {
        int h = this.state;
        int a = Integer.reverse(h);
        int z = 659785680;
        int avr = a ^ 0x275387d0;
        String str = (s == null) ? "" : s;
        int l2 = Math.min(str.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < l2; idx++) {
            char ch = str.charAt(idx);
            h ^= ch;
            z = avr + h - z * h;
            int rounds = 2;
            do {
                z += Integer.reverse(h) ^ z ^ avr * ch;
                avr ^= z * avr - (Integer.highestOneBit(z) ^ z);
            } while (--rounds > 0);
            int w = avr - (h + ch);
            // - binds tighter than &, so sel is (h - w) & 3, and values 2 and 3 both take the
            // default branch.
            int sel = h - w & 3;
            switch (sel) {
                case 0:
                    h += Integer.reverse(w) ^ w ^ (this.state + h) * 185;
                    break;
                case 1:
                    h -= w - ch;
                    break;
                default:
                    w -= ((z | ch) ^ z & 0xcd) - ((z | w) ^ z & 0x32c);
                    break;
            }
            avr = w - ((w >>> (z & 0x1f)) - (h << (this.state & 0x1f)));
            out.append((char) (((Integer.rotateLeft(z, 1) - avr ^ h) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Hashes up to 32 longs, read from the last element of the capped prefix back to the first,
     * into a long whose lower half is count and whose upper half mixes count, base and s1.
     */
    public long hashLongs(long[] v) {
        int s1 = this.state;
        int a = Integer.reverse(s1);
        int count = 659785497;
        int base = a ^ 0x27538719;
        int l = (v == null) ? 0 : Math.min(v.length, 32);
        for (int idx = 0; idx < l; idx++) {
            long z = v[l - 1 - idx];
            // Folds the long to an int by XORing its halves; for 0x0000000100000002 this gives 2 ^
            // 1 = 3.
            int y = (int) (z ^ z >>> 32);
            base += count - y;
            // Arithmetic shift by state's low five bits, then & 3 picks a case, with value 3
            // taking the default branch.
            int sel = base >> (this.state & 0x1f) & 3;
            switch (sel) {
                case 0:
                    base = (base ^ Integer.lowestOneBit(base)) + (count >> (y & 0x1f));
                    break;
                case 1:
                    count -= count << (base & 0x1f) ^ base + count;
                    break;
                case 2:
                    count = (count | base) ^ base & 0x15c;
                    break;
                default:
                    base = s1 - count ^ ((s1 | s1) ^ s1 & 0x2f2);
                    break;
            }
            // 737 is odd, so multiplying by it is one-to-one on 32-bit ints and this test holds
            // for exactly one value of count + y.
            if ((count + y) * 737 == 17) {
                count -= (Integer.reverse(this.state) ^ s1) - count * count;
                s1 += this.state * base - Integer.rotateLeft(base, s1 & 0x1f);
            } else {
                count -= this.state + base ^ Integer.rotateRight(s1, s1 & 0x1f);
            }
            int t = s1 + ((count >> (s1 & 0x1f)) - (count ^ y));
            int field = this.state;
            int u = t ^ (base ^ field);
            s1 = field + count + (u & 0x39c ^ (y | u)) - (count ^ count);
        }
        return (long) (Integer.rotateLeft(count, 9) + base ^ s1) << 32 ^ count & 0xffffffffL;
    }

    /**
     * Digests the first 64 characters in order into characters in 32..95. The character is read
     * only in case 0, where it goes into w.
     */
    public String digestMix(String s) {
        int h = this.state;
        int a = Integer.reverseBytes(h);
        int ah6 = 659785093;
        int base = a ^ 0x27538585;
        String str = (s == null) ? "" : s;
        int l2 = Math.min(str.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < l2; idx++) {
            char ch = str.charAt(idx);
            // - binds tighter than ^, so w starts as ah6 ^ (ah6 - base).
            int w = ah6 ^ ah6 - base;
            int sel = (w ^ base) & 3;
            switch (sel) {
                case 0:
                    w = (base | ch) ^ base & 0x264;
                    break;
                case 1:
                    base += Integer.rotateRight(w, this.state & 0x1f) ^ h - base;
                    break;
                default:
                    w -= w + h;
                    break;
            }
            int field = this.state;
            ah6 = w - (base >> (field & 0x1f));
            base += Integer.rotateRight(base, field & 0x1f) ^ (base ^ h);
            for (int i = 0; i < 2; i++) {
                base -= h >> (base & 0x1f);
            }
            // Precedence groups this as h ^ (rotateLeft(base, h & 0x1f) + (reverseBytes(ah6) ^
            // ah6)) ^ rotateRight(base, base & 0x1f).
            h = h ^ Integer.rotateLeft(base, h & 0x1f) + (Integer.reverseBytes(ah6) ^ ah6)
                    ^ Integer.rotateRight(base, base & 0x1f);
            out.append((char) (((Integer.rotateLeft(ah6, 4) + base ^ h) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Hashes up to 16 by 16 cells, skipping null rows and reading each row's capped columns right
     * to left. Each cell builds a fresh three-entry array from base, h, s1 and x, and all three
     * entries are folded into h in order.
     */
    public long hashGridAlt(int[][] m) {
        int s1 = this.state;
        int a = Integer.reverse(s1);
        int h = 659785499;
        int base = a ^ 0x2753871b;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int[] t = new int[3];
                    int x = m[r][cols - 1 - c];
                    t[0] = Integer.rotateLeft(base, h & 0x1f);
                    t[1] = base & 0x167 ^ (base | h);
                    t[2] = s1 - x;
                    for (int i = 0; i < 3; i++) {
                        h -= (t[i] + s1) * 535 ^ (this.state ^ s1);
                    }
                    int u = h + s1;
                    int rot = Integer.rotateLeft(h, u & 0x1f);
                    int field = this.state;
                    s1 -= rot + (u + field) * 911;
                    base = u ^ field * s1 - (s1 ^ u);
                }
            }
        }
        // Upper half is (rotateLeft(h, 10) - base) ^ s1; lower half is h read as unsigned.
        return (long) (Integer.rotateLeft(h, 10) - base ^ s1) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Derives hashed values for the capped prefix in order, then selection-sorts them ascending or
     * descending into the returned array; the input is not modified.
     */
    public int[] sortIntsSelect(int[] v, boolean descending) {
        int s1 = this.state;
        int a = Integer.reverseBytes(s1);
        int w = 659785493;
        int base = a ^ 0x27538715;
        int l = (v == null) ? 0 : Math.min(v.length, 32);
        int[] out = new int[l];
        for (int idx = 0; idx < l; idx++) {
            int x = v[idx];
            for (int i = 0; i < 3; i++) {
                base ^= Integer.rotateLeft(w, this.state & 0x1f) != 5 ? (s1 + s1) * 835 : Integer.rotateRight(w, w & 0x1f);
            }
            Integer.rotateLeft(w, x & 0x1f);
            // & binds tighter than ^, so pick is (state | base) ^ (base & 0xbe).
            int pick = (this.state | base) ^ base & 0xbe;
            base ^= pick + x;
            int t = w + Integer.rotateRight(w, pick & 0x1f);
            w = (base + t) * 411 - pick * t;
            s1 = w - x;
            out[idx] = Integer.rotateLeft(w, 22) + base ^ s1;
        }
        // selection sort
        for (int i = 0; i < l; i++) {
            int best = i;
            for (int j = i + 1; j < l; j++) {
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
     * Mixes x, y and state into several ints, then runs Euclid's algorithm on two positive longs
     * built from |x| and |y| plus small offsets, and XORs the gcd with a mixed int.
     */
    public long gcdHash(int x, int y) {
        int z = x ^ y ^ this.state;
        int a = Integer.reverse(z);
        int base = a ^ 0x275386f2;
        int dn = 659785458 + (z & 0x16e ^ (z | 0x275386f2));
        int aux = (dn ^ base) + (base >> (base & 0x1f));
        int field = this.state;
        int fminus = dn - (aux + field + (dn - field));
        int b = (aux ^ aux) + (aux + fminus) * 575;
        // The loop starts at k = 0 and stops once k is negative, so its body runs once.
        for (int k = 0; k >= 0; k--) {
            if ((Integer.lowestOneBit(b) ^ b) == k) {
                fminus *= aux;
            } else {
                aux += fminus;
            }
        }
        int mixed = b - (Integer.reverse(this.state) ^ fminus);
        for (int i = 0; i < 4; i++) {
            aux ^= (aux + fminus) * 827;
        }
        // Widening to long before Math.abs makes Integer.MIN_VALUE give 2147483648 rather than a
        // negative; adding (mixed & 0xff) + 1 makes g1 at least 1, and g2 is built the same way.
        long g1 = Math.abs((long) x) + (mixed & 0xff) + 1L;
        long g2 = Math.abs((long) y) + (fminus & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            // Each pass turns the pair (g1, g2) into (g2, g1 % g2) until the second is zero; for
            // 12 and 8 the pairs go (8, 4), then (4, 0), and prev = 4, the gcd, is returned.
            long prev = g1;
            g1 = g2;
            if (g1 == 0L) {
                // The int on the right is sign-extended to long before the XOR, so a negative
                // value sets all upper 32 bits.
                return prev ^ (mixed ^ Integer.rotateLeft(fminus, 3) - aux);
            }
            g2 = prev % g1;
        }
    }

    /**
     * Splits the first 64 characters taken in reverse order, closing a piece when the low three
     * bits of the mixed value are zero; concatenating the pieces gives the reversed prefix.
     */
    public String[] splitTokens(String s) {
        int h = this.state;
        int a = Integer.reverse(h);
        int z = 659785243;
        int base = a ^ 0x2753861b;
        String str = (s == null) ? "" : s;
        int l2 = Math.min(str.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < l2; idx++) {
            char ch = str.charAt(l2 - 1 - idx);
            int r = base ^ z;
            int shift = ch & 0x1f;
            // h is never reassigned in this method, so base restarts on each character from h
            // shifted by the character's low five bits.
            base = h << shift;
            z = (base >>> shift) + (r - (r ^ r));
            for (int i = 0; i < 4; i++) {
                if (z + h <= base) {
                    base -= (this.state + h) * 143 ^ base - h;
                } else {
                    base += ((this.state | base) ^ base & 0xf8) - (Integer.lowestOneBit(base) ^ base);
                }
            }
            cur.append(ch);
            if (((Integer.rotateLeft(z, 5) - base ^ h) & 7) == 0) {
                words.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) words.add(cur.toString());
        return words.toArray(new String[0]);
    }

    /**
     * Counts the first 64 characters, read from last to first, into five bins; each character adds
     * (base & 3) + 1, between 1 and 4, to one bin, so the bins sum to between n and 4n for n
     * characters. Null or empty input gives five zeros.
     */
    public int[] histogram(String s) {
        int o = Integer.bitCount(this.state);
        int r = 659785272;
        int base = o ^ 0x27538638;
        String str = (s == null) ? "" : s;
        int l = Math.min(str.length(), 64);
        int[] bins = new int[5];
        for (int idx = 0; idx < l; idx++) {
            char ch = str.charAt(l - 1 - idx);
            int h = this.state;
            int t1 = r ^ h;
            int t2 = r - (r * ch + ((t1 | h) ^ t1 & 0x368));
            int t3;
            // Since ch is never negative, t1 - ch exceeds t1 only when the subtraction wraps; for
            // t1 = Integer.MIN_VALUE and ch = 97 it wraps to a large positive value and the first
            // branch runs.
            if (t1 - ch > t1) {
                t3 = t2 ^ t2 ^ (t2 ^ ch) ^ t2;
                base = (t3 | h) ^ t3 & 0x2ff;
            } else {
                t3 = t2 - ((Integer.reverse(t2) ^ base) - ((base | base) ^ base & 0x74));
            }
            Integer.rotateLeft(t3, t1 & 0x1f);
            for (int i = 0; i < 3; i++) {
                base -= Integer.highestOneBit(this.state) ^ t1 ^ base >> (t3 & 0x1f);
            }
            base += (ch + base) * 997 ^ (t1 + t1) * 91;
            r = t3 - (t1 * base + (base >> (base & 0x1f)));
            // Clearing the sign bit keeps the bucket in 0..4, a valid index into bins.
            int bucket = ((Integer.rotateLeft(r, 27) + base ^ t1) & 0x7fffffff) % 5;
            bins[bucket] += (base & 3) + 1;
        }
        return bins;
    }

    /**
     * Scales each of up to 32 doubles by a factor in 1..128 over a divisor of at least 1, both
     * derived from the chain, returning a new array of the capped length.
     */
    public double[] scaleDoubles(double[] v) {
        int s1 = this.state;
        int o1 = Integer.bitCount(s1);
        int count = 659785708;
        int base = o1 ^ 0x275387ec;
        int l = (v == null) ? 0 : Math.min(v.length, 32);
        double[] out = new double[l];
        for (int idx = 0; idx < l; idx++) {
            // The cast keeps only the low 32 bits of the raw double bits.
            int bits = (int) Double.doubleToLongBits(v[idx]);
            s1 ^= (base + base) * 273;
            int t = count + ((count | count) ^ count & 0xa0);
            for (int i = 0; i < 3; i++) {
                int u = base ^ (t ^ t);
                base = u - (u - s1);
            }
            int w = t ^ Integer.reverse(this.state) ^ (s1 ^ s1);
            for (int k = 2; k >= 0; k--) {
                int u = w + ((base | bits) ^ base & 0x150 ^ s1 * base);
                w = u + s1 ^ (u + k) * 927;
            }
            int field = this.state;
            count = w - (base - field - Integer.rotateLeft(w, field & 0x1f));
            base -= Integer.bitCount(base) ^ base;
            // Math.abs on the double avoids the int case where Math.abs(Integer.MIN_VALUE) stays
            // negative, so the divisor is always at least 1; a NaN input stays NaN and 0.0 stays
            // zero.
            out[idx] = v[idx] * (((Integer.rotateLeft(count, 17) + base ^ s1) & 0x7f) + 1.0) / (Math.abs((double) base) + 1.0);
        }
        return out;
    }

    /**
     * Derives hashed values for the capped prefix, then orders them by insertion sort, ascending
     * or descending; the input is not modified.
     */
    public int[] sortIntsShell(int[] v, boolean descending) {
        int s1 = this.state;
        int a = Integer.bitCount(s1);
        int count = 659785479;
        int base = a ^ 0x27538707;
        int l = (v == null) ? 0 : Math.min(v.length, 32);
        int[] out = new int[l];
        for (int idx = 0; idx < l; idx++) {
            int x = v[idx];
            base = base * base ^ Integer.rotateLeft(s1, s1 & 0x1f);
            count ^= ((s1 | base) ^ s1 & 0x2dd) + base * base;
            int cnt = 2;
            do {
                // Runs twice, rebuilding s1 from itself, base and the bit count of count.
                s1 = (s1 ^ s1 + base) + (Integer.bitCount(count) ^ base);
            } while (--cnt > 0);
            int t = s1 + ((s1 + x) * 769 - (base - count));
            s1 = t ^ this.state * base + Integer.rotateRight(t, x & 0x1f);
            out[idx] = Integer.rotateLeft(count, 12) - base ^ s1;
        }
        for (int i = 1; i < l; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Splits the first 64 characters taken in reverse order, closing a piece when bits 1 and 2 of
     * the mixed value are both zero.
     */
    public String[] splitOnMask(String s) {
        int h = this.state;
        int a = Integer.reverseBytes(h);
        int v = 659785341;
        int base = a ^ 0x2753867d;
        String str = (s == null) ? "" : s;
        int l2 = Math.min(str.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < l2; idx++) {
            char ch = str.charAt(l2 - 1 - idx);
            for (int i = 0; i < 4; i++) {
                // Precedence groups this as (base - ch) ^ rotateLeft(h, v & 0x1f).
                int t = base - ch ^ Integer.rotateLeft(h, v & 0x1f);
                base = t - (this.state + h - (t + v));
            }
            int w = base * ch;
            v = w ^ (base << (ch & 0x1f) ^ w * base);
            cur.append(ch);
            if (((Integer.rotateLeft(v, 18) - base ^ h) & 6) == 0) {
                words.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) words.add(cur.toString());
        return words.toArray(new String[0]);
    }

    /**
     * Mixes x, y and state, takes the gcd of |x| + (shift & 0xff) + 1 and |y| + (office & 0xff) +
     * 1, both at least 1, and XORs it with a mixed int sign-extended to long.
     */
    public long gcdMix(int x, int y) {
        int z = x ^ y ^ this.state;
        int o = Integer.reverse(z);
        int base = o ^ 0x2753848b;
        int office = 659784843 - (Integer.reverse(659784843) ^ z);
        int shift = z + base ^ ((z | z) ^ z & 0x28b);
        int acc = base + (shift - x);
        // Runs twice, moving shift up or down depending on a signed comparison of office * shift
        // with acc.
        int rounds = 2;
        do {
            if (office * shift < acc) {
                shift += acc ^ shift;
            } else {
                shift ^= shift - office;
            }
        } while (--rounds > 0);
        long u11 = Math.abs((long) x) + (shift & 0xff) + 1L;
        long u12 = Math.abs((long) y) + (office & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long prev = u11;
            u11 = u12;
            if (u11 == 0L) {
                return prev ^ (shift ^ Integer.rotateLeft(office, 11) ^ acc);
            }
            u12 = prev % u11;
        }
    }

    /**
     * Derives hashed values for the capped prefix, then orders them by selection sort, ascending
     * or descending; the input is not modified.
     */
    public int[] sortIntsMerge(int[] v, boolean descending) {
        int s1 = this.state;
        int a = Integer.reverse(s1);
        int count = 659784952;
        int base = a ^ 0x275384f8;
        int l = (v == null) ? 0 : Math.min(v.length, 32);
        int[] out = new int[l];
        for (int idx = 0; idx < l; idx++) {
            int x = v[idx];
            int w = s1 & 0x108 ^ (this.state | s1);
            int offset = base ^ ((base | w) ^ base & 0x202);
            s1 = w + (w + offset);
            // Inside the parentheses precedence gives (count | 1) ^ (count & 0x3b7) ^
            // rotateLeft(offset, s1 & 0x1f).
            int t = offset ^ ((count | 1) ^ count & 0x3b7 ^ Integer.rotateLeft(offset, s1 & 0x1f));
            if (t - count == 4) {
                int f = (count + count) * 123;
                count = f + t ^ f - t;
            } else {
                t -= ((s1 | s1) ^ s1 & 0x27) + this.state * count;
            }
            base = t - (s1 >>> (count & 0x1f)) + Integer.rotateLeft(count, this.state & 0x1f);
            out[idx] = Integer.rotateLeft(count, 31) - base ^ s1;
        }
        // selection sort
        for (int i = 0; i < l; i++) {
            int best = i;
            for (int j = i + 1; j < l; j++) {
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

}
