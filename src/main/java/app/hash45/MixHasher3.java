/*
 * Scrambles ints, longs, strings, int matrices, doubles and string-keyed maps into deterministic
 * ints, packed longs, printable strings, bucket maps, histograms and sorted arrays. Each method
 * keeps its own local int state and starts it from the public seed field and fixed constants. It
 * then walks a capped prefix of its input (16 rows and 16 columns, 32 array elements or 64
 * characters) and folds the state into its result. No method assigns seed or any other field, so
 * methods may be called in any order, but every result changes when seed changes. Long results put
 * a final 32-bit state word in the low half and a second mixed word in the high half, and string
 * results emit one character in the range 32 to 95 per input character visited.
 */
package app.hash45;

import app.hash69.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * MixHasher3: deterministic integer, string, array and map mixing helpers keyed by {@link #seed}.
 */
public final class MixHasher3 {
    public final long key;
    /**
     * Read at call time by every method as starting state; because it is public and non-final, a
     * caller that changes it between two calls gets different results for the same input.
     */
    public int seed = 846396;

    public MixHasher3() {
        key = 845387726L;
    }

    /**
     * Walks the matrix row by row over at most 16 rows and 16 columns per row. A null matrix, null
     * rows and empty rows add nothing, so they yield the value built from the seed-derived start
     * state alone. For a 20 by 20 matrix only the top-left 16 by 16 block counts.
     */
    public long hashIntMatrix(int[][] mat) {
        int h = seed;
        int constant = 845387768;
        int local = Integer.reverseBytes(h) ^ 0x326397f8;
        int rows = 0;
        if (mat != null) {
            rows = Math.min(mat.length, 16);
        }
        for (int i = 0; i < rows; i = i + 1) {
            if (mat[i] != null) {
                int cols = Math.min(mat[i].length, 16);
                for (int j = 0; j < cols; j = j + 1) {
                    int v = mat[i][j];
                    // Shift binds tighter than xor, so local is first shifted right by its own low
                    // five bits and then xored into constant.
                    int mixed = constant ^ local >> (local & 31);
                    int t = 0;
                    // Runs twice (t = 0 and 1), each pass feeding mixed back into itself.
                    while (t < 2) {
                        mixed ^= local - seed ^ mixed + local;
                        t = t + 1;
                    }
                    // h is reset from seed and local on every cell rather than accumulated, so
                    // earlier cells reach the result only through local and constant.
                    h = Integer.bitCount(seed) ^ local;
                    // The cell value enters the state only here; & binds tighter than ^, so the
                    // term is (v | local) ^ (local & 0x42).
                    int next = local + ((local + h) * 241 - ((v | local) ^ local & 0x42));
                    constant = mixed - (h >>> (mixed & 31));
                    local = next + seed * next;
                }
            }
        }
        long hi = (long) (Integer.rotateLeft(constant, 20) - local ^ h);
        // Masking keeps constant as an unsigned 32-bit value; a plain widening of a negative int
        // such as -1 would set all 64 bits and flip the high word too.
        long lo = constant & 0xffffffffL;
        // The left shift discards the sign-extended upper half of hi, so the result is a plain
        // concatenation: high word from hi, low word from constant.
        return lo ^ (hi << 32);
    }

    /**
     * Reads at most the first 32 elements but in reverse, so for 40 elements it visits indices 31
     * down to 0 and ignores 32 to 39. Null or empty input returns the packed start state.
     */
    public long hashLongsReversed(long[] values) {
        int h = seed;
        int constant = 845388051;
        int local = Integer.reverseBytes(h) ^ 0x32639913;
        int count = 0;
        if (values != null) {
            count = Math.min(values.length, 32);
        }
        int i = 0;
        while (i < count) {
            long v = values[count - 1 - i];
            constant = (constant + h) * 753;
            local = constant * constant;
            // The long is folded to 32 bits by xoring its high half into its low half; subtraction
            // binds tighter than xor, so h is xored with the whole difference.
            int acc = h ^ ((constant | constant) ^ constant & 0x1a9) - ((int) (v ^ v >>> 32) + constant) * 183;
            int r = 3;
            // The do-while body runs three times, for r = 3, 2 and 1.
            do {
                acc = acc + Integer.rotateRight(local, seed & 31) ^ seed + local + Integer.rotateRight(local, local & 31);
            } while (--r > 0);
            int t = acc + ((constant | local) ^ constant & 0x2e5);
            h = t + (t * local - (Integer.highestOneBit(constant) ^ constant));
            i = i + 1;
        }
        // Same packing as the matrix hash: constant forms the low word and the rotated mix the
        // high word.
        long hi = (long) (Integer.rotateLeft(constant, 16) - local ^ h);
        long lo = constant & 0xffffffffL;
        return lo ^ (hi << 32);
    }

    /**
     * Emits exactly one character per input character visited. It takes at most 64 characters from
     * the front of the string and reads them back to front, so null and empty both give "".
     */
    public String hashStringReversed(String s) {
        String safe = s == null ? "" : s;
        int h = seed;
        int constant = 845388222;
        int local = Integer.reverse(h) ^ 0x326399be;
        int i = 0;
        int len = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();
        while (i < len) {
            char ch = safe.charAt(len - 1 - i);
            int sum = seed + constant;
            int shift = constant & 31;
            int a = h - (sum ^ h << shift);
            h = a ^ (local + a) * 777;
            int k = 3;
            do {
                // Runs three times with k = 3, 2, 1; the comparison is signed, so the branch
                // depends on the sign as well as the size of constant ^ h.
                if ((constant ^ h) > k) {
                    h ^= seed * constant;
                } else {
                    h = constant >>> (local & 31);
                }
            } while (--k > 0);
            // Addition binds tighter than xor, so local is xored with the sum of the shifted h and
            // local * constant; the character only picks the shift amount, through its low five
            // bits.
            int mixed = local ^ (h >> (ch & 31)) + local * constant;
            Integer.rotateLeft(mixed, shift);
            // After this loop h equals constant - seed no matter what came before, so the
            // character-dependent h computed above reaches later steps only through mixed.
            for (int j = 0; j < 3; j++) {
                h = constant - seed;
            }
            constant += (h + mixed) * 833 + (constant - h);
            local = mixed ^ Integer.rotateRight(h, constant & 31);
            // Masking with 63 keeps six bits, so adding 32 yields a character from space (32) up
            // to underscore (95); a code of 0 gives a space.
            int code = (Integer.rotateLeft(constant, 15) ^ h ^ local) & 63;
            out.append((char) (code + 32));
            i = i + 1;
        }
        return out.toString();
    }

    /**
     * Mixes two ints with seed into one int. b enters only through the first xor, while a also
     * enters later on its own, through z * a and a rotation by its low five bits.
     */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ seed;
        int constant = 0x32639a4b;
        int y = constant ^ Integer.reverseBytes(x);
        int z = 845388363;
        // The test uses only seed and constants, so for a fixed seed every call takes the same
        // branch whatever a and b are.
        if (((0x32639a4b | seed) ^ 0x4b) == 845388363) {
            z = (x | y) ^ x & 0x19a;
        } else {
            y ^= 845388363 >> (seed & 31);
        }
        int acc = z - (z * a + (x - x)) + (x + y) * 969;
        int p = 1;
        // Post-decrement makes the body run exactly once: the test sees 1 and then 0.
        while (p-- > 0) {
            x += y - y;
            acc += (x + y) * 403;
        }
        int tail = y + ((y >>> (y & 31)) + (Integer.bitCount(seed) ^ y));
        // Addition binds tighter than xor, so the final value is (rotated sum + tail) ^ x.
        return Integer.rotateLeft((acc - (Integer.reverseBytes(acc) ^ acc) + x) * 301 + Integer.rotateLeft(x, a & 31), 25)
                + tail ^ x;
    }

    /**
     * Builds one mixed value per input element (at most 32) and then sorts those mixed values. The
     * output holds derived numbers, not the inputs, and its length equals the number of elements
     * visited; null gives an empty array. State chains from element to element, so each value
     * depends on every element before it.
     */
    public int[] sortMixed(int[] arr, boolean dir) {
        int h = seed;
        int constant = 845388275;
        int local = Integer.reverseBytes(h) ^ 0x326399f3;
        int n = 0;
        if (arr != null) {
            n = Math.min(arr.length, 32);
        }
        int[] out = new int[n];
        int i = 0;
        while (i < n) {
            int v = arr[i];
            int mixed = (h & 0x1c ^ (h | v)) - (constant ^ v);
            int t = 3;
            do {
                // Int arithmetic wraps, so mixed - (mixed - X) is exactly X; d therefore equals
                // local + (constant + v) * 103 on each pass, and mixed ends as d ^ (d + d).
                int d = mixed - (mixed - local - (constant + v) * 103);
                mixed = d ^ d + d;
            } while (--t > 0);
            int s = seed;
            int next = local - (constant + s + (mixed >>> (local & 31)));
            // Addition binds tighter than &, so this is (mixed + s) & 3, a value from 0 to 3; 2
            // and 3 both go to the last branch.
            int selector = 3 & mixed + s;
            if (selector == 0) {
                h = mixed + (s + next + (constant - next));
            } else if (selector == 1) {
                h = mixed ^ (Integer.lowestOneBit(s) ^ constant) - (seed ^ mixed);
            } else {
                h = mixed - (s * mixed ^ constant * s);
            }
            local = next - (constant + constant);
            constant += h >>> (seed & 31);
            // Parsed as (rotateLeft(constant, 2) + local) ^ h.
            out[i] = Integer.rotateLeft(constant, 2) + local ^ h;
            i = i + 1;
        }
        // selection sort: descending when dir is true, ascending otherwise
        i = 0;
        // Each pass finds the largest (dir true) or smallest remaining value and swaps it into
        // place; strict comparisons keep the first of equal values as best. For {5, 1, 3}
        // ascending, pass 0 swaps 1 to the front giving {1, 5, 3}, and pass 1 moves 3 forward
        // giving {1, 3, 5}.
        while (i < n) {
            int best = i;
            int j = i + 1;
            while (j < n) {
                boolean less;
                if (dir) {
                    less = out[j] > out[best];
                } else {
                    less = out[j] < out[best];
                }
                if (less) {
                    best = j;
                }
                j = j + 1;
            }
            // When best equals i this swap writes the value back unchanged.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
            i = i + 1;
        }
        return out;
    }

    /**
     * Walks up to 32 elements in forward order, folding each long to an int before mixing; null or
     * empty returns the packed start state.
     */
    public long hashLongsDalbeTia(long[] values) {
        int h = seed;
        int constant = 845388591;
        int local = Integer.bitCount(h) ^ 0x32639b2f;
        int count = 0;
        if (values != null) {
            count = Math.min(values.length, 32);
        }
        int i = 0;
        while (i < count) {
            long v = values[i];
            // Folds the long to 32 bits by xoring its upper half into its lower half; a value of
            // 1L << 32 folds to 1.
            int rv = (int) (v ^ (v >>> 32));
            int mixed = (constant + constant) * 333 - seed * local ^ local;
            int k = 2;
            do {
                // Runs twice (k = 2, 1). The product can overflow, so the signed comparison may
                // pick the rotation branch even for positive h.
                if (h * constant >= h) {
                    h *= rv;
                } else {
                    h = Integer.rotateRight(constant, seed & 31);
                }
            } while (--k > 0);
            // Taken only when xoring mixed with the bit count of h gives back h itself; otherwise
            // constant just absorbs a rotation of mixed by the folded value.
            if ((Integer.bitCount(h) ^ mixed) == h) {
                h = h + h - Integer.rotateRight(mixed, rv & 31);
                constant -= constant * mixed + (seed ^ mixed);
            } else {
                constant += Integer.rotateRight(mixed, rv & 31);
            }
            int xr = seed * constant ^ mixed;
            h += (rv + constant) * 411;
            int combo = h + constant + (xr & 0x210 ^ (xr | h));
            local = combo - (Integer.highestOneBit(combo) ^ constant);
            i = i + 1;
        }
        // Packs constant as the low word and the xor of its rotation with h and local as the high
        // word.
        long hi = (long) (Integer.rotateLeft(constant, 12) ^ h ^ local);
        long lo = constant & 0xffffffffL;
        return lo ^ (hi << 32);
    }

    /**
     * Unlike the reversed variant, visits up to 64 characters front to back and emits one
     * character from 32 to 95 for each; null and empty give "".
     */
    public String hashStringForward(String s) {
        String sa = s == null ? "" : s;
        int h = seed;
        int ab = 845388073;
        int ac = Integer.bitCount(h) ^ 0x32639929;
        int i = 0;
        int n = Math.min(sa.length(), 64);
        StringBuilder sb = new StringBuilder();
        while (i < n) {
            char ch = sa.charAt(i);
            // ac ^ ac is zero and subtraction binds tighter than xor, so the right side is h - ac
            // and ac ends equal to h.
            ac += ac ^ ac ^ h - ac;
            int t = h - (Integer.reverse(seed) ^ ac ^ ac + h);
            for (int k = 0; k < 4; k++) {
                int base = seed;
                // Neither ac nor seed changes inside this loop, so all four passes take the same
                // branch; without wraparound the test holds exactly when seed is positive.
                if (ac - base < ac) {
                    ab -= (base + t) * 413 ^ t * ch;
                } else {
                    t ^= (ab >>> (t & 31)) - (ac + k);
                }
            }
            int low = t + (seed ^ t);
            ab += ch + ab ^ ((ac | ab) ^ ac & 0x277);
            h = (Integer.lowestOneBit(low) ^ ac) - ac * ac;
            // Six masked bits become the next output character once 32 is added.
            int code = (Integer.rotateLeft(ab, 29) + ac ^ h) & 63;
            sb.append((char) (code + 32));
            i = i + 1;
        }
        return sb.toString();
    }

    /**
     * Runs the state updates once per element for at most 32 elements and packs ac with a mixed
     * high word; null or empty skips the loop.
     */
    public long hashLongsShift(long[] values) {
        int h = seed;
        int ac = 845388129;
        int bc = Integer.bitCount(h) ^ 0x32639961;
        int i = 0;
        int n = 0;
        if (values != null) {
            n = Math.min(values.length, 32);
        }
        while (i < n) {
            long v = values[i];
            // Four rounds that stir ac with bc and seed; bc is never reassigned in this method.
            for (int j = 0; j < 4; j++) {
                int base = seed;
                int m = ac ^ (bc ^ ac) + (bc + base) * 633;
                ac = m ^ m - base - base * bc;
            }
            // Arithmetic shift keeps the sign; when seed & 31 is 0, as for seed 64, the shift is
            // by zero and h becomes h - h = 0.
            h -= h >> (seed & 31);
            int t = ac - ((Integer.highestOneBit(bc) ^ bc) - (bc + h) * 903);
            ac = t - (h + h + (t + bc));
            i = i + 1;
        }
        // Packs ac as the low word and (rotated ac - bc) ^ h as the high word.
        long hi2 = (long) (Integer.rotateLeft(ac, 18) - bc ^ h);
        long lo2 = ac & 0xffffffffL;
        return lo2 ^ (hi2 << 32);
    }

    /**
     * Combines two ints and seed, starting from their xor; x enters again at the end through its
     * highest set bit.
     */
    public int combinePair(int x, int y) {
        int m = y ^ x ^ seed;
        int ac = 0x32639b4a;
        int bc = Integer.reverseBytes(m) ^ ac;
        int i = 4;
        // Four rounds with i = 4, 3, 2, 1, the rotation amount following i.
        do {
            bc -= ac * m;
            m ^= m - ac ^ Integer.rotateLeft(ac, i & 31);
        } while (--i > 0);
        int j = 2;
        // Runs twice, with j = 1 and then j = 0, since the test uses the value before the
        // decrement.
        while (j-- > 0) {
            if (845388544 << (j & 31) != j) {
                bc ^= 845388544 + bc - (m >>> (seed & 31));
            } else {
                m += Integer.rotateRight(845388544, bc & 31) ^ ((bc | bc) ^ bc & 0x18e);
            }
        }
        int beta = Integer.highestOneBit(x) ^ m;
        // Every operator at this level is an xor, so the result is beta ^ rotated ^ bc.
        return beta ^ Integer.rotateLeft((bc ^ beta) - (bc >> (beta & 31)), 11) ^ bc;
    }

    /**
     * Buckets up to 32 values under keys 0 to 10. The TreeMap keeps keys ascending, and only keys
     * that receive a value appear. Each list holds v ^ ac, not v itself, in input order, and null
     * or empty input yields an empty map.
     */
    public Map<Integer, List<Integer>> groupByMod11(int[] values) {
        int h = seed;
        int ab = 845388169;
        int ac = Integer.bitCount(h) ^ 0x32639989;
        int i = 0;
        int n = 0;
        if (values != null) {
            n = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> m = new TreeMap<Integer, List<Integer>>();
        while (i < n) {
            int v = values[i];
            int t = h - (ab * ac + (h + ab));
            Integer.highestOneBit(ac);
            for (int s = 0; s < 3; s++) {
                // ac ^ ac is zero and ac does not change in this loop, so ab ends xored three
                // times with the same rotation, which equals a single xor.
                ab ^= (ac ^ ac) + Integer.rotateRight(ac, seed & 31);
            }
            int tt = t - (t + v - (ac >>> (t & 31)));
            ac -= (ac + v) * 739 + (ac ^ ab);
            h = tt - ((ab | v) ^ ab & 0x200) + (ab + ab);
            // Clearing the sign bit before % keeps the key in 0 to 10; Java's remainder keeps the
            // dividend's sign, so -13 % 11 would be -2.
            int key = ((Integer.rotateLeft(ab, 16) + ac ^ h) & 0x7fffffff) % 11;
            // The first value for a key creates its list; later values append to the same list.
            List<Integer> l = m.get(key);
            if (l == null) {
                l = new ArrayList<Integer>();
                m.put(key, l);
            }
            l.add(v ^ ac);
            i = i + 1;
        }
        return m;
    }

    /**
     * Reads up to 32 values backwards from the end of the capped prefix and buckets them under
     * keys 0 to 3. The LinkedHashMap keeps keys in the order their first value arrives. Lists hold
     * v ^ bc, using bc as updated for the current element.
     */
    public Map<Integer, List<Integer>> groupByMod4(int[] values) {
        int h = seed;
        int ac = 845387975;
        int bc = Integer.reverse(h) ^ 0x326398c7;
        int i = 0;
        int n = 0;
        if (values != null) {
            n = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> m = new LinkedHashMap<Integer, List<Integer>>();
        while (i < n) {
            int v = values[n - 1 - i];
            // bc is updated before the element is used, so even the first element sees a changed
            // bc.
            bc ^= (bc + bc) * 815;
            int t = h - h;
            int sel = (Integer.bitCount(t) ^ t) & 3;
            if (sel == 0) {
                ac += ((ac | bc) ^ ac & 0x1f0) - Integer.rotateRight(t, seed & 31);
            } else if (sel == 1) {
                bc += t - v;
            } else {
                ac ^= (Integer.reverseBytes(t) ^ t) - (bc + bc);
            }
            int scaled = (ac + t) * 305;
            h = t - (Integer.rotateRight(t, bc & 31) + Integer.rotateLeft(bc, scaled & 31));
            ac = scaled + v;
            // Masking the sign bit keeps the remainder in 0 to 3.
            int key = ((Integer.rotateLeft(ac, 3) ^ h ^ bc) & 0x7fffffff) % 4;
            List<Integer> l = m.get(key);
            if (l == null) {
                l = new ArrayList<Integer>();
                m.put(key, l);
            }
            l.add(v ^ bc);
            i = i + 1;
        }
        return m;
    }

    /**
     * Counts occurrences by a derived key, not by the string alone: the trimmed string (null
     * becomes "") plus a hex suffix from a five-bit state value. Equal strings at different
     * positions may therefore count under different keys. Only the first 32 entries are
     * considered, and the LinkedHashMap keeps first-seen key order.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int h = seed;
        int ab = 0x326399f8;
        int ac = Integer.reverseBytes(h) ^ ab;
        int i = 0;
        int n = 0;
        if (values != null) {
            n = Math.min(values.length, 32);
        }
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        while (i < n) {
            String s = values[i];
            if (s != null) {
                s.hashCode();
            }
            int base = seed;
            h ^= ab ^ base;
            int t = ac + (h - base);
            ac = t - ((h ^ t) + Integer.rotateRight(h, 24));
            for (int z = 0; z < 3; z++) {
                if (ab + z == ac) {
                    h ^= ab >> (ac & 31);
                } else {
                    ac += (seed ^ ac) + (Integer.highestOneBit(z) ^ ac);
                }
            }
            String raw = values[i];
            // The suffix value lies in 0 to 31, so toHexString gives one or two lowercase digits;
            // " ab " with 26 becomes "ab1a". Distinct strings can meet here: "x1" with 15 and "x"
            // with 31 both give "x1f".
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(ab, 12) + ac ^ h) & 31);
            Integer cur = m.get(key);
            // A new key starts at 1; an existing count goes up by one.
            int nv = cur == null ? 1 : cur + 1;
            m.put(key, nv);
            i = i + 1;
        }
        return m;
    }

    /**
     * Reads at most 32 values back to front and buckets them under keys 0 to 7 in first-arrival
     * order; each list stores v ^ ac, using ac as recomputed for that element.
     */
    public Map<Integer, List<Integer>> groupByMod8(int[] values) {
        int h = seed;
        int ab = 845388541;
        int ac = Integer.reverseBytes(h) ^ 0x32639afd;
        int i = 0;
        int n = 0;
        if (values != null) {
            n = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> m = new LinkedHashMap<Integer, List<Integer>>();
        while (i < n) {
            int v = values[n - 1 - i];
            int t = ab + ac ^ h - seed;
            int p = 4;
            // Runs four times (p = 4 down to 1), alternating updates of ac and h.
            while (p-- > 0) {
                ac -= seed + h;
                h -= t - h ^ h + ac;
            }
            int mixed = h * v ^ t + ac;
            ab = t - (ac ^ v);
            int z2 = 3;
            // Three rounds; shifting by v & 31 uses only the value's low five bits.
            do {
                ab ^= (ab << (v & 31)) + ac * v;
                ac = ab + ab - (ac ^ Integer.reverseBytes(mixed));
            } while (--z2 > 0);
            ac = Integer.rotateRight(mixed, ab & 31) ^ ((mixed | v) ^ mixed & 0x305);
            h = mixed + (Integer.highestOneBit(ac) ^ ab ^ ac * v);
            // Clearing the sign bit keeps the remainder in 0 to 7.
            int key = ((Integer.rotateLeft(ab, 21) - ac ^ h) & 0x7fffffff) % 8;
            List<Integer> l = m.get(key);
            if (l == null) {
                l = new ArrayList<Integer>();
                m.put(key, l);
            }
            l.add(v ^ ac);
            i = i + 1;
        }
        return m;
    }

    /**
     * Fills 13 weighted bins from at most 64 characters read back to front; null or empty text
     * leaves every bin at 0. Each character adds between 1 and 4 to one bin, so the bin total lies
     * between len and 4 * len.
     */
    public int[] histogram13(String s) {
        int h = seed;
        int intro = 845387996;
        int local = Integer.bitCount(h) ^ 0x326398dc;
        int i = 0;
        String text = s == null ? "" : s;
        int len = Math.min(text.length(), 64);
        int[] bins = new int[13];
        while (i < len) {
            char ch = text.charAt(len - 1 - i);
            Integer.rotateLeft(local, h & 31);
            int k = 0;
            while (k < 4) {
                h ^= intro - local - (local >> (local & 31));
                k = k + 1;
            }
            // The character enters the state here and in the two lines below.
            local += (intro << (h & 31)) - (intro + ch) * 205;
            intro = local - h ^ local * ch;
            h += ch * h;
            // Masking the sign bit makes code non-negative, so code % 13 is a valid index from 0
            // to 12.
            int code = (Integer.rotateLeft(intro, 28) - local ^ h) & 0x7FFFFFFF;
            int mod = code % 13;
            // local & 3 is 0 to 3, so the weight is 1 to 4; a local whose low bits are binary 10
            // adds 3.
            int inc = 1 + (local & 3);
            bins[mod] = bins[mod] + inc;
            i = i + 1;
        }
        return bins;
    }

    /**
     * Returns the index of the last visited element (among the first 32) whose derived state
     * equals target, or -1 when none does or the input is null or empty. It never compares an
     * element with target directly; target enters through h and through the final test.
     */
    public int indexOfMatch(int[] values, int target) {
        int h = seed ^ target;
        int acc = 845388192;
        int t = Integer.reverse(h) ^ 0x326399a0;
        int i = 0;
        int n = 0;
        if (values != null) {
            n = Math.min(values.length, 32);
        }
        int bestIdx = -1;
        while (i < n) {
            int v = values[i];
            h += (h | acc) ^ h & 0x226;
            int j = 1;
            // Runs once: the test sees 1 and then 0.
            while (j-- > 0) {
                t += Integer.highestOneBit(v) ^ t;
                acc ^= acc * acc;
            }
            int mixed = t + h ^ (acc + acc) * 303;
            int diff = mixed - (v + mixed);
            t = diff - ((diff | diff) ^ diff & 0x48);
            // A later match overwrites bestIdx, so the last matching index wins.
            if ((Integer.rotateLeft(acc, 16) ^ h ^ t) == target) {
                bestIdx = i;
            }
            i = i + 1;
        }
        return bestIdx;
    }

    /**
     * Scrambles one int with seed through a three-round loop, a branch on u and t, and a final
     * rotate, subtract and xor.
     */
    public int scramble(int x) {
        final int GOLD = 845388538;
        int t = seed ^ x;
        int r = GOLD;
        int u = (Integer.reverseBytes(t) ^ 0x32639afa) - (GOLD >>> (seed & 31));
        int loop = 3;
        do {
            // Three rounds with loop = 3, 2, 1; r ^ r below is zero, so the else branch adds (t +
            // loop) * 57 to t.
            if (Integer.rotateLeft(t, r & 31) == loop) {
                r = t ^ u;
            } else {
                t += r ^ r ^ (t + loop) * 57;
            }
        } while (--loop > 0);
        int m5;
        // zero below is u - u, which is 0, so rot is just (t | u) ^ (t & 0x167).
        if ((u + u) * 143 != t) {
            int zero = u - u;
            int rot = ((t | u) ^ t & 0x167) + zero;
            m5 = rot ^ Integer.rotateRight(rot, t & 31) - zero;
        } else {
            m5 = r - (r >>> (r & 31));
        }
        int uu = t + (m5 * x ^ u + t);
        int key = m5 - (u << (x & 31));
        int lo = uu + (uu + uu - (u >> (uu & 31)));
        int hi = lo + ((key >>> (lo & 31)) - (Integer.highestOneBit(x) ^ u));
        // Subtraction binds tighter than xor: the result is (rotateLeft(key, 19) - u) ^ hi.
        return Integer.rotateLeft(key, 19) - u ^ hi;
    }

    /**
     * Third string variant: reads up to 64 characters back to front and emits one character from
     * 32 to 95 for each; null and empty return "".
     */
    public String hashStringAlt(String s) {
        String t = s == null ? "" : s;
        int h = seed;
        int i = 0;
        int n = Math.min(t.length(), 64);
        int ac = 845387854;
        int bc = Integer.reverseBytes(h) ^ 0x3263984e;
        StringBuilder sb = new StringBuilder();
        while (i < n) {
            char c = t.charAt(n - 1 - i);
            int u9 = ac + ((ac ^ ac) - (bc ^ Integer.lowestOneBit(h)));
            int kk = u9 + c - (u9 + h) * 539 + (Integer.reverse(u9) ^ h ^ Integer.rotateRight(h, seed & 31));
            // Taken only when rotating h by the character's low five bits gives the character's
            // own code; otherwise ac is set from u9 and h + kk.
            if (Integer.rotateLeft(h, c & 31) == c) {
                int base = seed;
                ac = u9 + ((kk + kk) * 933 + (h >>> (base & 31)));
                h = (ac ^ c) + (ac - base);
            } else {
                // Addition binds tighter than xor, so this is u9 ^ (h + kk).
                ac = u9 ^ h + kk;
            }
            bc = kk - (ac >>> (seed & 31));
            // Six masked bits, raised by 32 below, keep the output within printable ASCII.
            int key = (Integer.rotateLeft(ac, 30) - bc ^ h) & 63;
            sb.append((char) (32 + key));
            i = i + 1;
        }
        return sb.toString();
    }

    /**
     * Spreads weighted counts over 3 bins, one step for each of at most 64 characters; null or
     * empty input leaves all bins at 0. Each step adds 1 to 4 to one bin.
     */
    public int[] histogram3(String s) {
        int ac = 845388191;
        int h = seed;
        int bc = Integer.reverseBytes(h) ^ 0x3263999f;
        int i = 0;
        String q = s == null ? "" : s;
        int len = Math.min(q.length(), 64);
        int[] bins = new int[3];
        while (i < len) {
            q.charAt(len - 1 - i);
            int t = bc - (ac >> (ac & 31));
            int u5 = 4;
            do {
                // Four rounds, u5 = 4 down to 1, each multiplying h by a factor derived from t.
                h -= t * h;
                t ^= ac + ac ^ t + u5;
            } while (--u5 > 0);
            int[] parts = new int[4];
            int j = ac + ((t | t) ^ t & 0x3a3);
            parts[0] = Integer.lowestOneBit(t) ^ t;
            parts[1] = Integer.reverse(j) ^ t;
            parts[2] = (j + h) * 897;
            parts[3] = h * h;
            // Each of the four parts nudges t in turn, in index order.
            for (int k = 0; k < 4; k++) {
                t += Integer.lowestOneBit(parts[k]) ^ t;
            }
            ac = j + (j ^ h);
            bc = t - (Integer.lowestOneBit(seed) ^ t);
            // Masking the sign bit before % keeps the index in 0 to 2; the weight is 1 plus the
            // low two bits of bc.
            bins[((Integer.rotateLeft(ac, 21) - bc ^ h) & 0x7FFFFFFF) % 3] += 1 + (bc & 3);
            i = i + 1;
        }
        return bins;
    }

    /**
     * Returns a new array of at most 32 scaled copies. Each output is the input times a factor
     * from 1 to 128, divided by |ac| + 1, so the sign is kept, 0 stays 0 and NaN stays NaN. Null
     * input gives an empty array.
     */
    public double[] scaleDoubles(double[] values) {
        int h = seed;
        int ac = Integer.bitCount(h) ^ 0x326398d1;
        int i = 0;
        int n = 0;
        if (values != null) {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        int bc = 845387985;
        while (i < n) {
            // low 32 bits of the value's bit pattern
            int u = (int) Double.doubleToLongBits(values[i]);
            // The shift binds looser than + and -, so the whole sum is shifted right
            // arithmetically by h & 31.
            bc = ac + h + (bc - (((seed | ac) ^ ac & 0x3d3) - (bc ^ ac)) - ((h ^ h) - (Integer.bitCount(u) ^ ac))
                    >> (h & 31));
            // The masked value is 0 to 3; 2 and 3 both take the last branch.
            int selector = (Integer.highestOneBit(h) ^ h) & 3;
            if (selector == 0) {
                bc -= ac + bc;
            } else if (selector == 1) {
                bc ^= h - ac;
            } else {
                h ^= Integer.lowestOneBit(bc);
            }
            int prod = u * bc;
            ac = Integer.rotateLeft(h, h & 31) ^ prod;
            int loop = 0;
            while (loop < 4) {
                bc = Integer.reverse(h) ^ h ^ (ac + ac) * 937;
                loop = loop + 1;
            }
            // Limits the factor to 0 to 127 before 1 is added below.
            int ax2 = (Integer.rotateLeft(bc, 8) ^ h ^ ac) & 127;
            // Casting ac to double before Math.abs avoids int overflow: for Integer.MIN_VALUE the
            // divisor becomes 2147483649.0 instead of a negative number.
            out[i] = values[i] * (ax2 + 1.0) / (Math.abs((double) ac) + 1.0);
            i = i + 1;
        }
        return out;
    }

    /**
     * Same contract as scaleDoubles with a different mix: at most 32 outputs, each the input times
     * 1 to 128 divided by |bc| + 1, so signs, zeros and NaN carry through.
     */
    public double[] scaleDoublesBits(double[] values) {
        int h = seed;
        int ac = 845388566;
        int bc = Integer.reverseBytes(h) ^ 0x32639b16;
        int i = 0;
        int n = 0;
        if (values != null) {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        while (i < n) {
            // low 32 bits of the value's bit pattern
            int u = (int) Double.doubleToLongBits(values[i]);
            // Shift binds tighter than &, so t is the two bits of ac at position bc & 31, a value
            // from 0 to 3; 2 and 3 share the last branch.
            int t = ac >>> (bc & 31) & 3;
            int mixed;
            if (t == 0) {
                mixed = h + (ac + ac);
            } else if (t == 1) {
                mixed = h - Integer.rotateLeft(h, u & 31);
            } else {
                mixed = h ^ (ac ^ bc) + (ac >>> (u & 31));
            }
            int loop = 2;
            // Runs twice with the same mixed, updating ac from the current bc each time.
            while (loop-- > 0) {
                ac = (mixed + bc) * 679;
                bc -= (seed | mixed) ^ mixed & 0x36;
            }
            // The unsigned shift fills with zeros, so h is non-negative unless u & 31 is 0.
            h = mixed >>> (u & 31);
            int j = bc ^ ((u | ac) ^ ac & 0x120);
            int t3 = j + (j ^ h);
            bc = t3 ^ Integer.rotateRight(t3, h & 31) - (t3 + t3) * 181;
            int imix = (Integer.rotateLeft(ac, 3) + bc ^ h) & 127;
            // The divisor uses the double absolute value of bc, which stays positive even for
            // Integer.MIN_VALUE.
            out[i] = values[i] * (imix + 1.0) / (Math.abs((double) bc) + 1.0);
            i = i + 1;
        }
        return out;
    }

    /**
     * Mixes one int with seed; x enters at the start, in the bias term, as a rotation amount,
     * through prod and again in the fallback branch.
     */
    public int mixInt(int x) {
        int h = seed ^ x;
        int bc = (Integer.bitCount(h) ^ 0x32639a69) - ((0x32639a69 | x) ^ 0x268);
        int ac = bc + ((seed ^ bc) - Integer.rotateLeft(h, x & 31));
        int prod = (ac + x) * 281;
        int j = 3;
        // Three rounds, j = 3, 2, 1; h is reset from prod unless h - ac equals j.
        do {
            if (h - ac != j) {
                h = prod - seed;
            } else {
                prod -= h * ac;
            }
        } while (--j > 0);
        int sh;
        // & binds tighter than ^, so the test is ((prod | h) ^ (prod & 0x254)) > h, a signed
        // comparison.
        if (((prod | h) ^ prod & 0x254) > h) {
            int base = seed;
            ac += (ac | base) ^ ac & 0x15f;
            sh = prod - ((base + h) * 763 ^ (ac + ac) * 365);
        } else {
            sh = (x + h) * 289;
        }
        // Parsed as (rotateLeft(sh, 5) - ac) ^ h.
        return Integer.rotateLeft(sh, 5) - ac ^ h;
    }

    /**
     * Takes the greatest common divisor of two positive numbers derived from |x| and |y| plus
     * small state offsets, and returns that gcd xored with a mixed int.
     */
    public long gcdMix(int x, int y) {
        int h = x ^ y ^ seed;
        int ab = 845388634;
        int ac = Integer.bitCount(h) ^ 0x32639b5a;
        int j = 2;
        // Two rounds, j = 2 and 1.
        do {
            if (ac + h != ab) {
                ab ^= ac;
            } else {
                ac += (Integer.lowestOneBit(j) ^ ab) - (seed ^ h);
            }
        } while (--j > 0);
        int t = h - (ac >>> (seed & 31));
        int u = ab ^ (t + ac) * 861;
        if (Integer.rotateRight(ac, t & 31) != 12) {
            int base = seed;
            u = u - (t - u - (t + base)) + (base + t);
        } else {
            ac ^= ac - x ^ (Integer.bitCount(x) ^ u);
        }
        int sum = u - (ac ^ ac) + (Integer.reverse(seed) ^ ac);
        int tail = ac - (sum ^ x);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648); adding
        // (t & 255) + 1 here and (sum & 255) + 1 below makes both operands at least 1, so the gcd
        // is at least 1.
        long la = Math.abs((long) x) + (t & 255) + 1L;
        long lb = Math.abs((long) y) + (sum & 255) + 1L;
        // Euclid's algorithm
        while (lb != 0) {
            long temp = la;
            la = lb;
            lb = temp % lb;
        }
        // Addition binds tighter than xor: t ^ (rotated sum + tail). The int is sign-extended when
        // xored with the long gcd, so a negative cos sets all of the upper 32 bits.
        long cos = t ^ Integer.rotateLeft(sum, 9) + tail;
        return la ^ cos;
    }

    /**
     * Spreads weighted hits over 9 bins for at most 64 characters read front to back; null and
     * empty leave every bin at 0.
     */
    public int[] histogram9(String s) {
        int h = seed;
        int ab = 845387990;
        int ac = Integer.reverse(h) ^ 0x326398d6;
        int i = 0;
        String v = s == null ? "" : s;
        int n = Math.min(v.length(), 64);
        int[] bins = new int[9];
        while (i < n) {
            char ch = v.charAt(i);
            int j = 3;
            // Three rounds (j is 2, 1, 0 inside the body); the signed test h - ac < 12 picks which
            // rotation and mask are subtracted from ac.
            while (j-- > 0) {
                int r;
                int mask;
                if (h - ac < 12) {
                    r = Integer.rotateRight(ab, ch & 31);
                    mask = (ac | ab) ^ ac & 0x2d5;
                } else {
                    r = ab | j;
                    mask = ab & 0x2d4;
                }
                ac -= r ^ mask;
            }
            // Arithmetic self-shift; its low five bits become the rotation used for ab in the next
            // lines.
            int shift = ac >> (ac & 31);
            int rotBy = shift & 31;
            h = ab + ab + (h & 0x9b ^ (h | ac)) - Integer.rotateLeft(ab, rotBy);
            for (int k = 0; k < 3; k++) {
                int hi = ab ^ h - h + (Integer.bitCount(ab) ^ h);
                ab = hi + Integer.rotateLeft(hi, rotBy);
            }
            ab -= (Integer.highestOneBit(h) ^ h) + (shift & 0xa8 ^ (shift | ab));
            ac = ab - seed - (h >>> (h & 31));
            int bin = (Integer.rotateLeft(ab, 7) ^ h ^ ac) & 0x7FFFFFFF;
            int add = 1 + (ac & 3);
            // bin was masked non-negative, so bin % 9 is 0 to 8, and add is 1 to 4.
            bins[bin % 9] += add;
            i = i + 1;
        }
        return bins;
    }

    /**
     * Creates a new MixHasher from the app.hash69 package on every call and mixes its hashInt
     * result for x with seed; the output depends on whatever hashInt returns.
     */
    public int mixWithHelper(int x) {
        MixHasher mh = new MixHasher();
        int pre = mh.hashInt(x);
        int h = seed ^ pre;
        int ab = Integer.reverse(h) ^ 0x32639a97;
        int ac = ab | 0x32639a97;
        int mixed = h ^ (ab & 0xa3 ^ ac) + (ac ^ 0x201);
        int base = 845388439 + ((mixed << (seed & 31)) - (Integer.reverseBytes(ab) ^ mixed));
        int prod = base * mixed;
        int tail;
        // Signed test on a wrapped product; the first branch also rewrites mixed before the final
        // combine.
        if ((mixed + prod) * 725 <= 31) {
            int s = seed;
            mixed += mixed + s;
            tail = prod + ((base ^ mixed) + ((s | prod) ^ prod & 0x2d0));
        } else {
            tail = prod - (pre * base ^ seed + base);
        }
        // Parsed as (rotateLeft(base, 15) - tail) ^ mixed.
        return Integer.rotateLeft(base, 15) - tail ^ mixed;
    }

    /**
     * Copies entries into a new LinkedHashMap in src's iteration order, renaming each key to
     * prefix + key + hex of a running state; values become strings. A null src yields an empty
     * map, and a null prefix counts as "". State chains across entries, so a key's suffix depends
     * on its position, and two entries that produce the same new key keep only the later value.
     */
    public Map<String, String> prefixEntries(Map<String, String> src, String prefix) {
        int h = seed;
        int ab = 845387974;
        int ac = Integer.reverse(h) ^ 0x326398c6;
        Map<String, String> m = new LinkedHashMap<String, String>();
        if (src == null) {
            return m;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf turns a null key into "null", so null keys are renamed rather than
            // dropped; the same holds for values below.
            String k = String.valueOf(e.getKey());
            int code = k.hashCode();
            int shift = code & 31;
            h ^= (ab | ac) ^ ab & 0x211 ^ Integer.rotateRight(ac, shift);
            int t = ab - (ab - ab);
            int base = seed;
            int mixed = t + ((t | base) ^ t & 0x272);
            // Multiplication binds tighter than &, so ht is the low two bits of the product, from
            // 0 to 3; 2 and 3 share the last branch.
            int ht = (ac + h) * 833 & 3;
            if (ht == 0) {
                ac = (mixed | h) ^ mixed & 0x308;
            } else if (ht == 1) {
                h += (mixed + h) * 949 ^ h >> shift;
            } else {
                mixed = h - mixed + ((code | h) ^ h & 0x247);
            }
            // Xoring ac with h ^ ac leaves ac equal to h.
            ac ^= h ^ ac;
            ab = mixed - (ac - base);
            // toHexString prints the int as unsigned lowercase hex without leading zeros, so
            // suffixes run from 1 to 8 digits.
            String nk = p + k + Integer.toHexString(Integer.rotateLeft(ab, 4) ^ h ^ ac);
            m.put(nk, String.valueOf(e.getValue()));
        }
        return m;
    }

    /**
     * Same renaming contract as prefixEntries: a new LinkedHashMap in src order, keys prefix + key
     * + hex suffix, values via String.valueOf, and an empty map for null src.
     */
    public Map<String, String> prefixEntriesHex(Map<String, String> src, String prefix) {
        int h = seed;
        Integer.reverse(h);
        Map<String, String> m = new LinkedHashMap<String, String>();
        if (src == null) {
            return m;
        }
        String p = prefix == null ? "" : prefix;
        int acc = 845387917;
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int code = k.hashCode();
            // h starts as seed, so on the first entry this is seed * seed plus a rotation of acc
            // by the key's hash.
            int mixed = seed * h + Integer.rotateLeft(acc, code & 31);
            int t = h + (acc & 0xa ^ (seed | acc));
            int x = t ^ code;
            // Xoring t with (bitCount(t) ^ t) cancels t, so h becomes the bit count of t, a value
            // from 0 to 32.
            h = t ^ (Integer.bitCount(t) ^ t);
            // Taken only when the wrapped product equals 26; otherwise acc is rebuilt from x and
            // the key hash.
            if ((mixed + mixed) * 195 == 26) {
                mixed ^= Integer.highestOneBit(seed) ^ h;
                acc = x ^ ((x | h) ^ x & 0x14d ^ x - x);
            } else {
                acc = x - (code + x) * 359;
            }
            int sum = mixed + (Integer.bitCount(h) ^ acc);
            String hex = Integer.toHexString(Integer.rotateLeft(acc, 26) - sum ^ h);
            m.put(p + k + hex, String.valueOf(e.getValue()));
        }
        return m;
    }

    /**
     * Mixes one int with seed through a four-way branch; * binds tighter than &, so sel is (sum *
     * 27) & 3, from 0 to 3.
     */
    public int mixIntAlt(int x) {
        int h = x ^ seed;
        int ac = Integer.bitCount(h) ^ 0x32639a9c;
        int t = h + (845388444 + ac ^ (seed + 845388444) * 599);
        int u = 845388444 + (ac * ac + (t >>> (ac & 31)));
        int w = ac + (t ^ u);
        // Xoring t with (bitCount(t) ^ t) cancels t, so y is the bit count of t, from 0 to 32.
        int y = t ^ (Integer.bitCount(t) ^ t);
        int sum = u + w;
        int sel = sum * 27 & 3;
        if (sel == 0) {
            w -= w * w;
        } else if (sel == 1) {
            u -= sum;
        } else if (sel == 2) {
            w += (y + u) * 109;
        } else {
            sum = Integer.highestOneBit(seed) ^ u;
            u -= sum;
        }
        // Plain xor of y, u rotated left by 6 and w.
        return y ^ Integer.rotateLeft(u, 6) ^ w;
    }

    /**
     * Same shape as sortMixed with a different per-element mix: up to 32 derived values, not the
     * inputs, are produced and then selection-sorted, descending when desc is true.
     */
    public int[] sortMixedFlag(int[] arr, boolean desc) {
        int h = seed;
        int ab = 845388697;
        int ac = Integer.reverse(h) ^ 0x32639b99;
        int i = 0;
        int n = 0;
        if (arr != null) {
            n = Math.min(arr.length, 32);
        }
        int[] out = new int[n];
        while (i < n) {
            int v = arr[i];
            int t = ab + ((Integer.lowestOneBit(h) ^ ac) - (ac + v));
            h ^= ac;
            // The selector is two bits, 0 to 3, taken from h rotated by its own low five bits.
            int sel = Integer.rotateLeft(h, h & 31) & 3;
            if (sel == 0) {
                int base = seed;
                t ^= Integer.bitCount(base) ^ ac ^ (h ^ base);
            } else if (sel == 1) {
                h -= (h ^ ac) + (h - seed);
            } else if (sel == 2) {
                ac ^= Integer.rotateLeft(h, v & 31) + Integer.rotateLeft(t, seed & 31);
            } else if (sel == 3) {
                h ^= (Integer.bitCount(h) ^ t) - (t ^ ac);
            } else {
                h ^= t - ac - (t - v);
            }
            // The unsigned shift by t's low bits adds a non-negative part of ac.
            ab = t + (ac >>> (t & 31));
            out[i] = Integer.rotateLeft(ab, 27) ^ h ^ ac;
            i = i + 1;
        }
        // selection sort: descending when desc is true, ascending otherwise
        i = 0;
        // Selection sort: i0 tracks the index of the current extreme, and strict comparisons keep
        // the earliest of equal values; n is at most 32, so the quadratic cost stays small.
        while (i < n) {
            int i0 = i;
            int j = i + 1;
            while (j < n) {
                boolean swap;
                if (desc) {
                    swap = out[j] > out[i0];
                } else {
                    swap = out[j] < out[i0];
                }
                if (swap) {
                    i0 = j;
                }
                j = j + 1;
            }
            int t = out[i];
            out[i] = out[i0];
            out[i0] = t;
            i = i + 1;
        }
        return out;
    }

    /**
     * Renames keys like the other prefix methods, to prefix + key + hex of a running state, into a
     * new LinkedHashMap in src order; null src gives an empty map and a null prefix counts as "".
     */
    public Map<String, String> prefixEntriesWrapped(Map<String, String> src, String prefix) {
        int h = seed;
        int ab = 845388228;
        int ac = Integer.bitCount(h) ^ 0x326399c4;
        Map<String, String> m = new LinkedHashMap<String, String>();
        if (src == null) {
            return m;
        }
        String anotherPrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kk = 4;
            // Four rounds with kk = 4 down to 1; the equality test against ac picks between an xor
            // update and setting ab to twice ab plus three times h.
            do {
                if (h - kk == ac) {
                    ab ^= ((ac | ac) ^ ac & 0x310) + (ac + ab);
                } else {
                    ab += ab + h + (h + h);
                }
            } while (--kk > 0);
            int mixed = ac ^ (Integer.rotateRight(ab, seed & 31) ^ ((ab | ac) ^ ab & 0x369));
            int t = ab + (Integer.highestOneBit(ab) ^ mixed);
            ab = t ^ ((mixed | t) ^ mixed & 0x1cf) - (t + h);
            // The two h terms cancel, so ac = mixed + (reverse(mixed) ^ reverse(seed)).
            ac = mixed + (Integer.reverse(mixed) ^ h ^ (Integer.reverse(seed) ^ h));
            // Parsed as (rotateLeft(ab, 6) + ac) ^ h before hex formatting.
            String nk = anotherPrefix + k + Integer.toHexString(Integer.rotateLeft(ab, 6) + ac ^ h);
            m.put(nk, String.valueOf(e.getValue()));
        }
        return m;
    }

    /**
     * Another key-renaming copy with the same null handling and ordering; the key's hashCode feeds
     * t, ac and low for each entry.
     */
    public Map<String, String> prefixEntriesTwo(Map<String, String> src, String prefix) {
        int h = seed;
        int ab = 845388006;
        int ac = Integer.reverseBytes(h) ^ 0x326398e6;
        Map<String, String> m = new LinkedHashMap<String, String>();
        if (src == null) {
            return m;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int code = k.hashCode();
            int t = ab + (ac - ab ^ ac - code);
            ac -= (h + code) * 25 + (h >>> (code & 31));
            int low = Integer.lowestOneBit(code) ^ t;
            ab = t + Integer.rotateLeft(low, seed & 31);
            h = low - (low * ab + (low ^ ab));
            int rounds = 3;
            // Addition binds tighter than &, so sel is (h + h) & 3.
            int sel = h + h & 3;
            if (sel == 0) {
                ab = h >>> (seed & 31);
                ab ^= h * ac;
            } else if (sel == 1) {
                ac -= ((h | h) ^ h & 0x308) - (h >>> (ab & 31));
            } else if (sel == 2) {
                h -= Integer.rotateRight(h, ab & 31);
            } else if (sel != 3) {
                ac = code * ac - (ac + ab) * 693;
            } else {
                ab ^= (Integer.bitCount(h) ^ h) - (Integer.reverseBytes(seed) ^ h);
            }
            // Three rounds folding ac's bit reversal into ab.
            while (rounds-- > 0) {
                int x = ab ^ (Integer.reverse(ac) ^ ab);
                ab = x - (x - h + (seed + x) * 701);
            }
            // Parsed as (rotateLeft(ab, 12) - ac) ^ h.
            String nk = p + k + Integer.toHexString(Integer.rotateLeft(ab, 12) - ac ^ h);
            m.put(nk, String.valueOf(e.getValue()));
        }
        return m;
    }

    /**
     * Row-wise variant: visits up to 16 rows in order and, within each, up to 16 columns from the
     * last of them to the first; null rows are skipped. Null or empty input returns the packed
     * start state.
     */
    public long hashIntMatrixRows(int[][] mat) {
        int h = seed;
        int ac = 845388000;
        int bc = Integer.reverseBytes(h) ^ 0x326398e0;
        int row = 0;
        int rows = 0;
        if (mat != null) {
            rows = Math.min(mat.length, 16);
        }
        while (row < rows) {
            int cols2 = 0;
            if (mat[row] != null) {
                cols2 = Math.min(mat[row].length, 16);
            }
            int c = 0;
            while (c < cols2) {
                int v = mat[row][cols2 - 1 - c];
                h ^= h * bc;
                Integer.rotateLeft(bc, seed & 31);
                Integer.rotateLeft(ac, h & 31);
                int t = 0;
                // ac and h stay fixed here, so this subtracts the same ac ^ h from bc four times.
                while (t < 4) {
                    bc -= ac ^ h;
                    t = t + 1;
                }
                bc = (bc ^ ac) - (ac ^ h);
                Integer.reverseBytes(ac);
                // The cell value enters the state here; & binds tighter than ^.
                ac = ((bc | v) ^ bc & 0x3b3) - (v ^ bc);
                c = c + 1;
            }
            row = row + 1;
        }
        // Packs ac as the low word and (rotateLeft(ac, 14) + bc) ^ h as the high word.
        long hi = (long) (Integer.rotateLeft(ac, 14) + bc ^ h);
        long lo = ac & 0xffffffffL;
        return lo ^ (hi << 32);
    }

    /**
     * Mixes two ints starting from x ^ y ^ seed; x and y enter only through that xor, so swapping
     * them gives the same result.
     */
    public int mixPairAlt(int x, int y) {
        int h = x ^ y ^ seed;
        int ac = 845388671;
        int bc = Integer.reverse(h) ^ 0x32639b7f;
        int t = 3;
        // Three rounds (t is 2, 1, 0 inside the body).
        while (t-- > 0) {
            h += ac ^ bc ^ bc + h;
            ac = h >>> (ac & 31) ^ (Integer.bitCount(bc) ^ ac);
        }
        int base = seed;
        int mixed = bc ^ (h + base) * 499;
        int diff0 = h - (mixed * ac + ((base | h) ^ h & 0x380));
        int shift = diff0 & 31;
        int lo = mixed - (diff0 >> shift);
        int rot = Integer.rotateRight(ac, shift);
        int loop2 = 0;
        // Four rounds; in each, a signed comparison picks a reverse-and-xor update or a
        // seed-product update of rot.
        while (loop2 < 4) {
            if (lo - diff0 > rot) {
                rot -= Integer.reverse(rot) ^ lo;
            } else {
                rot ^= seed * diff0;
            }
            loop2 = loop2 + 1;
        }
        // Plain xor of diff0, rot rotated left by 9 and lo.
        return diff0 ^ Integer.rotateLeft(rot, 9) ^ lo;
    }

    /**
     * Spreads weighted hits over 11 bins for at most 64 characters read back to front; null and
     * empty leave all bins at 0.
     */
    public int[] histogram11(String s) {
        int ac = 845387960;
        int h = seed;
        int bc = Integer.reverse(h) ^ 0x326398b8;
        int i = 0;
        String v = s == null ? "" : s;
        int n = Math.min(v.length(), 64);
        int[] bins = new int[11];
        while (i < n) {
            char ch = v.charAt(n - 1 - i);
            int t = ac - (bc >> (ac & 31));
            // The character affects the state only here, through its low five bits as a rotation
            // amount.
            ac = t + ((seed + t) * 345 - Integer.rotateLeft(t, ch & 31));
            Integer.bitCount(seed);
            bc = (h << (h & 31)) + ((bc + (t ^ bc) | t) ^ t & 0xf0);
            int j = 0;
            while (j < 3) {
                bc = (Integer.bitCount(bc) ^ h) - (ac ^ h);
                j = j + 1;
            }
            // Masking the sign bit keeps idx % 11 within 0 to 10; each hit adds 1 to 4.
            int idx = (Integer.rotateLeft(ac, 8) + bc ^ h) & 0x7fffffff;
            bins[idx % 11] += 1 + (bc & 3);
            i = i + 1;
        }
        return bins;
    }

    /**
     * Walks up to 32 longs in order, folding each to an int, and packs bc as the low word with a
     * mixed high word; null or empty returns the packed start state.
     */
    public long hashLongsMixed(long[] values) {
        int h = seed;
        int ac = Integer.reverseBytes(h) ^ 0x326399be;
        int i = 0;
        int n = 0;
        if (values != null) {
            n = Math.min(values.length, 32);
        }
        int bc = 845388222;
        while (i < n) {
            long v = values[i];
            // Xoring the upper half into the lower half folds the long into 32 bits.
            int hi = (int) (v ^ (v >>> 32));
            int t = h * hi ^ bc + ac;
            int mixed = t - ((Integer.reverse(seed) ^ t) - (seed ^ ac));
            int loop = 2;
            // Two rounds, loop = 2 and 1; unless bc * loop equals 14, mixed is xored with seed ^
            // bc.
            do {
                if (bc * loop != 14) {
                    mixed ^= seed ^ bc;
                } else {
                    bc = (bc + mixed) * 201 ^ seed + ac;
                }
            } while (--loop > 0);
            int[] mixes = new int[4];
            int base = seed;
            ac += ac >>> (base & 31);
            h = mixed + (hi + mixed - (ac + ac) * 189);
            mixes[0] = (ac | base) ^ ac & 0x2c2;
            mixes[1] = h ^ ac;
            mixes[2] = (base + h) * 547;
            mixes[3] = ac - bc;
            int kk = 0;
            // Each of the four mixes is multiplied by bc and folded into h, in index order.
            while (kk < mixes.length) {
                h -= seed ^ ac ^ mixes[kk] * bc;
                kk = kk + 1;
            }
            i = i + 1;
        }
        // Packs bc as the low word and rotateLeft(bc, 24) ^ h ^ ac as the high word.
        long hi2 = (long) (Integer.rotateLeft(bc, 24) ^ h ^ ac);
        long lo2 = bc & 0xffffffffL;
        return lo2 ^ (hi2 << 32);
    }
}
