/*
 * Turns ints, longs, doubles, bytes, strings and arrays into deterministic hashes, derived arrays,
 * string chunks, histograms and bucket maps. Each method builds its working values in locals from
 * the instance field seed and method-specific constants. It then runs wrapping int arithmetic over
 * a bounded prefix of the input and keeps nothing between calls except that field. Null arrays and
 * strings count as empty input, `count` arguments are clamped to 0..64, and matrices are read up
 * to 16 rows of 16 cells. Long results pack two 32-bit words with the running acc value in the low
 * half. Only mixDerived calls into another class of the program.
 */
package app.hash88;

import app.hash100.Scrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing functions over small inputs.
 * Array inputs are capped at 32 elements, strings at 64 characters.
 */
public final class HashMixer6 {

    /**
     * Every method reads this field at call time, usually both for its initial state and inside
     * its loops. Because it is public and not final, assigning a new value changes what all later
     * calls return for the same input.
     */
    public int seed = 328472;
    public final long salt;

    public HashMixer6() {
        salt = 705266351L;
    }

    /**
     * For each element it runs three conditional updates of mix and a branch on the rotated state,
     * then XORs that step's packed word into chain. So out[i] is the XOR of the words for steps
     * 0..i, and out[i] ^ out[i-1] recovers step i's word. Changing one element changes its entry
     * and every later entry. A null or empty input returns an empty array.
     */
    public long[] hashIntsToLongs(int[] xs) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 705266915;
        int mix = bitCount ^ 0x2a0984e3;
        int len = (xs == null) ? 0 : Math.min(xs.length, 32);
        long[] out = new long[len];
        long chain = 0L;
        for (int i = 0; i < len; i++) {
            int x = xs[i];
            int k = 3;
            // The do-while runs exactly three times (k = 3, 2, 1), and k only enters the
            // comparison, not the updates.
            do {
                if (acc + k >= mix) {
                    mix += state + x ^ (state + mix) * 483;
                } else {
                    mix = acc + acc + (mix ^ seed);
                }
            } while (--k > 0);
            int t;
            if (Integer.rotateLeft(state, state & 0x1f) > acc) {
                t = state ^ (acc + mix ^ (mix + state) * 997);
                mix ^= Integer.rotateRight(t, seed & 0x1f) - (acc ^ acc);
            } else {
                t = state - (x + acc) * 79;
            }
            acc = acc + (mix - acc + (mix >> (seed & 0x1f))) ^ t - mix;
            state = t + (t + mix);
            // Shift binds tighter than ^ and & binds tighter than ^, so this is (high << 32) ^
            // (acc & 0xffffffffL): the high word comes from rotated acc, mix and state, and the
            // low word is acc read as unsigned. The mask matters: with high = 1 and acc = -1 the
            // packed word is 0x1FFFFFFFF, whereas an unmasked acc would sign-extend to all ones
            // and overwrite the high word.
            chain ^= (long) (Integer.rotateLeft(acc, 31) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = chain;
        }
        return out;
    }

    /**
     * Returns an array of the same length as the capped input. acc carries from one slot to the
     * next, so each slot's value depends on its position in the sequence.
     */
    public int[] mixInts(int[] xs) {
        int acc = Integer.reverse(seed) ^ 0x2a0982f8;
        int len = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] res = new int[len];
        for (int i = 0; i < len; i++) {
            int x = xs[i];
            // Here & binds tighter than ^, so the expression is (acc | constant) ^ (acc & 0x2cb).
            // The same reading applies to every `(a | b) ^ a & K` pattern in this class.
            int t = (acc | 0x2a0982f8) ^ acc & 0x2cb;
            if ((Integer.highestOneBit(705266424) ^ 0x2a0982f8) != 3) {
                t -= t - 705266424 - (Integer.highestOneBit(705266424) ^ 0x2a0982f8);
            } else {
                acc ^= acc ^ 0x2a0982f8;
            }
            int rotateLeft = Integer.rotateLeft(acc, t & 0x1f);
            int u = acc ^ Integer.bitCount(seed) ^ rotateLeft;
            acc = u - (seed * u - 705266424 * u);
            res[i] = t ^ Integer.rotateLeft(705266424, 19) ^ acc;
        }
        return res;
    }

    /**
     * Single-step combine with no data loop. a and b enter symmetrically through x, but a is also
     * used on its own in t, r and v, so combineTwo(a, b) and combineTwo(b, a) can differ.
     */
    public int combineTwo(int a, int b) {
        int x = b ^ a ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int acc = 705267027;
        int y = reverseBytes ^ 0x2a098553 ^ seed * x;
        int zero = y - y;
        // zero is y - y, which is 0, so the two passes add y*y twice to acc, with wrapping.
        for (int i = 0; i < 2; i++) {
            acc += y * y + zero;
        }
        int t = x - (acc * y - zero);
        int sh = t & 0x1f;
        int r;
        // For sh of 1 or more, an arithmetic shift keeps y unchanged only when y is 0 or -1. So
        // the else branch runs when sh is 0 or y is 0 or -1. For example, y = 1 with sh = 1 gives
        // 0 and takes the first branch.
        if (y >> sh != y) {
            t ^= (t + a) * 273 - Integer.rotateLeft(y, sh);
            r = t + y;
        } else {
            r = y * a;
        }
        int u = acc ^ r;
        int v = (y >>> (y & 0x1f)) + (y + a);
        // Evaluates as ((v - seed) ^ t) ^ (rotateLeft(u, 29) - v), since + and - bind tighter than
        // ^.
        return v - seed ^ t ^ Integer.rotateLeft(u, 29) - v;
    }

    /**
     * Counts keys built from each trimmed string plus a state-derived suffix. The LinkedHashMap
     * keeps keys in first-seen order, every value is at least 1, and the values sum to the number
     * of elements read. A null or empty array gives an empty map, and a null element is treated as
     * "".
     */
    public Map<String, Integer> countStrings(String[] xs) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 705267225;
        int mix = reverseBytes ^ 0x2a098619;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = xs[i];
            int h = (s == null) ? 0 : s.hashCode();
            // All three terms are taken from the state left by the previous element before the
            // inner loop folds each into mix in turn.
            int[] t = new int[]{(seed + state) * 373, mix >> (acc & 0x1f), (state + acc) * 711};
            for (int k = 0; k < 3; k++) {
                int v = t[k];
                mix ^= (mix ^ v) - Integer.rotateLeft(acc, v & 0x1f);
            }
            int k = 4;
            do {
                if (mix * acc <= mix) {
                    state -= mix + acc;
                } else {
                    acc -= seed ^ acc;
                }
            } while (--k > 0);
            acc ^= (h | state) ^ state & 0x3b3 ^ Integer.rotateLeft(acc, mix & 0x1f);
            int u = state - Integer.rotateRight(acc, seed & 0x1f);
            mix = mix ^ (state + seed) * 477 ^ seed + u;
            state = u >>> (acc & 0x1f);
            // The suffix is the hex form of a 5-bit value, so it is one of "0" to "1f". Because it
            // comes from the running state, the same string at two positions can land under
            // different keys. For example, "ab " trimmed with a suffix value of 26 becomes "ab1a".
            String key = ((s == null) ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 18) - mix ^ state) & 0x1f);
            // A missing entry reads as null, so the first sighting stores 1 and each repeat adds
            // one.
            Integer v = m.get(key);
            m.put(key, (v == null) ? 1 : (v + 1));
        }
        return m;
    }

    /**
     * Folds the whole capped array into one long. Order matters because every step feeds acc, mix
     * and state into the next. An empty or null array returns the packing of the initial values.
     */
    public long foldLongs(long[] xs) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 705266753;
        int mix = reverseBytes ^ 0x2a098441;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < n; i++) {
            long z = xs[i];
            // Folds 64 bits into 32 by XORing the high and low halves (>>> binds tighter than ^).
            // For example, 0x0000000100000002L gives 1 ^ 2 = 3.
            int k = (int) (z ^ z >>> 32);
            int c = (mix | acc) ^ acc & 0x142 ^ state << (state & 0x1f);
            int t;
            if (acc * state == state) {
                int mid = acc + (state - state);
                t = mid & 0x153 ^ (seed | mid) ^ (Integer.reverseBytes(state) ^ state);
            } else {
                t = (acc + c) * 865 + ((acc | c) ^ acc & 0x13b);
            }
            // runs with j = 3, 2, 1, 0
            for (int j = 4; j-- > 0;) {
                if ((Integer.bitCount(state) ^ c) > j) {
                    state ^= seed + t ^ state - state;
                } else {
                    t -= (t | j) ^ t & 0x1f9;
                }
            }
            // Parses as t ^ ((state * k) + (c ^ state)). All products wrap modulo 2^32.
            int mix2 = t ^ state * k + (c ^ state);
            int u = (seed + mix2) * 115;
            mix = u + (Integer.reverseBytes(u) ^ u);
            acc = mix2 ^ Integer.rotateLeft(mix2, k & 0x1f);
        }
        // Same two-word packing as in hashIntsToLongs: high word from rotated acc, mix and state,
        // low word acc unsigned.
        return (long) (Integer.rotateLeft(acc, 27) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Spreads the capped characters over 10 buckets, and each character adds between 1 and 4 to
     * exactly one bucket. The bucket total is therefore between len and 4 * len. A null or empty
     * string returns ten zeros.
     */
    public int[] histogramChars(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 705266506;
        int mix = reverse ^ 0x2a09834a;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        int[] buckets = new int[10];
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            // (mix | mix) ^ mix & 0x1f1 equals mix with the 0x1f1 bits cleared. For example, mix =
            // 0x1ff gives 0x1ff ^ 0x1f1 = 0x00e.
            int t = mix + (((mix | mix) ^ mix & 0x1f1) + (Integer.highestOneBit(state) ^ acc));
            acc += t >>> (ch & 0x1f);
            mix = t ^ (Integer.bitCount(acc) ^ t);
            if (mix * mix != state) {
                mix ^= (ch + acc) * 213 ^ state * acc;
                // Triples state with wrapping, so 5 becomes 15.
                state += state + state;
            } else {
                state ^= (mix + state) * 227;
            }
            // Clearing the sign bit before % keeps the index in 0..9. For example, -7 becomes
            // 2147483641, whose remainder is 1. (mix & 3) + 1 picks the 1..4 increment.
            buckets[((Integer.rotateLeft(acc, 2) ^ state ^ mix) & 0x7fffffff) % 10] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Starts h from seedIn XOR seed, so both the argument and the field select the hash family.
     * For an empty or null string the loop is skipped and the result comes from the initial acc,
     * mix and h alone.
     */
    public int hashStringWithSeed(String s, int seedIn) {
        int h = seedIn ^ seed;
        int reverse = Integer.reverse(h);
        int acc = 705266852;
        int mix = reverse ^ 0x2a0984a4;
        String data = (s == null) ? "" : s;
        int len = Math.min(data.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = data.charAt(i);
            int k = (Integer.lowestOneBit(mix) ^ mix) + (mix ^ c);
            int z = mix - (mix + k);
            // sel is in 0..3. A value of 0 takes the XOR branch, 1 takes the rotateRight form, and
            // 2 or 3 take the shift by the character's low five bits.
            int sel = ((seed | acc) ^ acc & 0x94) & 3;
            if (sel != 0) {
                mix = z - (sel != 1 ? k << (c & 0x1f)
                        : Integer.rotateRight(z, z & 0x1f) + ((z | z) ^ z & 0x3cc));
            } else {
                mix = z ^ (acc ^ z) + (acc + acc);
            }
            h = k - (mix + mix) * 817;
            acc -= Integer.rotateRight(h, seed & 0x1f);
            // Four passes. Each one either pulls mix into acc or rotates mix by h and adds seed *
            // acc, depending on the sign of a wrapped product.
            for (int j = 0; j < 4; j++) {
                if ((seed + acc) * 387 > 28) {
                    acc -= mix ^ acc;
                } else {
                    mix = Integer.rotateLeft(mix, h & 0x1f) + seed * acc;
                }
            }
        }
        // Parses as (rotateLeft(acc, 6) - mix) ^ h.
        return Integer.rotateLeft(acc, 6) - mix ^ h;
    }

    /**
     * Clamps count to 0..64, so a negative count gives an empty list and 100 gives 64 entries.
     * count is also XORed into the starting h, so the list for count 3 is not in general a prefix
     * of the list for count 4.
     */
    public List<Long> generateLongs(int count) {
        int h = this.seed ^ count;
        int reverse = Integer.reverse(h);
        int acc = 705266365;
        int mix = reverse ^ 0x2a0982bd;
        List<Long> outList = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            acc -= (h + h) * 309;
            int r = h - ((h | this.seed) ^ h & 0x2ea);
            // The comparison uses the loop index, so as i grows the else branch can take over even
            // while mix stays the same.
            if ((mix + this.seed) * 207 >= i) {
                int t = acc + (acc >>> (this.seed & 0x1f) ^ ((acc | acc) ^ acc & 0x11d));
                acc = t + ((Integer.bitCount(mix) ^ r) - this.seed * t);
            } else {
                mix -= mix ^ i;
            }
            for (int j = 0; j < 4; j++) {
                int u = r - ((this.seed ^ r) - (acc >>> (mix & 0x1f)));
                r = u + (acc >>> (u & 0x1f));
            }
            h = r - i ^ (r ^ i);
            // Same packing as elsewhere: high word from rotated acc, mix and h, low word acc
            // unsigned.
            outList.add((long) (Integer.rotateLeft(acc, 23) - mix ^ h) << 32 ^ acc & 0xffffffffL);
        }
        return outList;
    }

    /**
     * Each output is xs[i] times a factor in 1..128, divided by |mix| + 1, which is at least 1.
     * The sign therefore matches xs[i], zeros stay zero, NaN stays NaN and infinities stay
     * infinite. Magnitudes grow by at most 128 times.
     */
    public double[] scaleDoubles(double[] xs) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 705266442;
        int mix = reverse ^ 0x2a09830a;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE 754 pattern are kept. Both 1.0 (0x3FF0000000000000)
            // and 2.0 therefore give bits = 0 and drive the mixing identically, differing only in
            // the final multiply.
            int bits = (int) Double.doubleToLongBits(xs[i]);
            int t = state - Integer.rotateLeft(acc, seed & 0x1f);
            // Counts j down from 1, so the body runs once, with j = 0.
            for (int j = 1; j-- > 0;) {
                int u = (seed + t) * 873 + (acc >>> (t & 0x1f));
                t = u - (u + acc) * 201;
            }
            // The four parts are all taken from the freshly updated state, then folded into state
            // one after another through their highest set bit.
            int[] parts = new int[4];
            state = t - ((mix | t) ^ mix & 0x1cf);
            parts[0] = state ^ mix;
            parts[1] = acc << (acc & 0x1f);
            parts[2] = state - bits;
            parts[3] = (seed + state) * 767;
            for (int j = 0; j < 4; j++) {
                state ^= Integer.highestOneBit(parts[j]) ^ mix;
            }
            acc ^= (mix ^ acc) + ((bits | mix) ^ mix & 0xa7);
            // The cast to double comes before Math.abs because int abs of Integer.MIN_VALUE stays
            // negative. As a double it becomes 2147483648.0, giving a divisor of 2147483649.0.
            out[i] = xs[i] * (((Integer.rotateLeft(acc, 21) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Mixes a single int without a data loop. The for statement counts i down from 1 and runs
     * once, with i = 0.
     */
    public int mixInt(int v) {
        int t = seed ^ v;
        int seedl = Integer.reverseBytes(t) ^ 0x2a09866f;
        int seedr = 0x2a09866f ^ (seedl << (seed & 0x1f)) - (seedl ^ v);
        int mixed = seedl + (t ^ t ^ seedl + v ^ seedr);
        int sum = seedr + v;
        int k = sum * 801;
        for (int i = 1; i-- > 0;) {
            if ((seedr + i) * 203 != 14) {
                k ^= sum;
            } else {
                k ^= seedr + seed + (seedr - seed);
            }
        }
        // Parses as (seedr - seed) & 3, so the key is 0..3 and the default arm handles 3.
        switch (seedr - seed & 3) {
            case 0:
                k += (Integer.bitCount(v) ^ k) - seed * seedr;
                break;
            case 1:
                mixed ^= mixed - seed;
                break;
            case 2:
                mixed -= (seed + mixed) * 537 + (seedr + mixed) * 185;
                break;
            default:
                seedr += Integer.rotateLeft(mixed, mixed & 0x1f);
                break;
        }
        // Combines the three working values. seedr is rotated so its bits land in different
        // positions than those of k and mixed.
        return Integer.rotateLeft(seedr, 18) ^ k ^ mixed;
    }

    /**
     * Returns the last index whose derived value equals key, or -1 when none does or the array is
     * empty. The loop never stops early: h, acc and mix carry across elements, so whether position
     * i matches depends on every earlier element as well as xs[i].
     */
    public int indexOfMatch(int[] xs, int key) {
        int h = seed ^ key;
        int bitCount = Integer.bitCount(h);
        int acc = 705267041;
        int mix = bitCount ^ 0x2a098561;
        int len = (xs == null) ? 0 : Math.min(xs.length, 32);
        int match = -1;
        for (int i = 0; i < len; i++) {
            int x = xs[i];
            int sum = acc + x;
            int v = mix ^ (mix ^ x ^ sum);
            for (int j = 0; j < 4; j++) {
                // Four passes. Comparing v against v XOR the bit-reversed seed chooses between
                // adding rotated acc and XORing in a j-dependent term.
                if ((Integer.reverse(this.seed) ^ v) < v) {
                    v += Integer.rotateRight(acc, x & 0x1f) ^ (h ^ x);
                } else {
                    v ^= (Integer.reverse(j) ^ acc) + (acc + h);
                }
            }
            int w = Integer.bitCount(h) ^ v;
            h ^= w - (v ^ this.seed);
            // An arithmetic shift followed by & 3 gives sel in 0..3. Values 1 and 2 have their own
            // updates, 3 reaches the final else, and 0 takes the outer else.
            int sel = v >> (h & 0x1f) & 3;
            if (sel != 0) {
                if (sel == 1) {
                    acc += v + x - (h + h) * 279;
                } else if (sel == 2) {
                    h ^= sum * 789;
                } else if (sel != 3) {
                    h = Integer.reverseBytes(this.seed) ^ v;
                } else {
                    int p = h + x;
                    int q = Integer.bitCount(v) ^ h;
                    acc ^= p ^ q;
                }
            } else {
                int p = h ^ acc;
                int q = acc ^ acc;
                acc ^= p ^ q;
            }
            mix = v ^ v * acc + Integer.rotateRight(acc, x & 0x1f);
            // Records a match without breaking, so a later match overwrites an earlier one.
            if ((Integer.rotateLeft(acc, 3) ^ h ^ mix) == key) {
                match = i;
            }
        }
        return match;
    }

    /**
     * Scales like scaleDoubles, with a factor in 1..128 over |mix| + 1, but mix first takes four
     * subtractions of seed + acc per element.
     */
    public double[] transformDoubles(double[] xs) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 705266450;
        int mix = bitCount ^ 0x2a098312;
        int len = (xs == null) ? 0 : Math.min(xs.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(xs[i]);
            for (int j = 0; j < 4; j++) {
                mix -= seed + acc;
            }
            int r1 = acc - (mix + seed) * 377;
            int r2 = state + (((seed | r1) ^ r1 & 0x1aa) - (r1 + mix) * 277);
            state = r2 ^ (r2 ^ bits);
            // Squares mix with wrapping, so acc can be negative even though it is a square.
            acc = mix * mix;
            out[i] = xs[i] * (((Integer.rotateLeft(acc, 16) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Clamps count to 0..64 and seeds h with count, as in generateLongs, so different counts give
     * unrelated sequences.
     */
    public List<Long> generateLongList(int count) {
        int h = seed ^ count;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 705266668;
        int mix = reverseBytes ^ 0x2a0983ec;
        List<Long> res = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            h = (h - ((h >>> (mix & 0x1f)) + (mix + seed) * 461) + acc) * 29 - (mix - mix);
            // Under wrapping, acc + mix < acc holds when mix is negative and the sum does not
            // underflow, or when a positive mix overflows. For example, acc = Integer.MAX_VALUE
            // with mix = 1 wraps to MIN_VALUE and takes this branch.
            if (acc + mix < acc) {
                h -= h ^ i;
                mix = acc - mix;
            } else {
                mix ^= mix * h;
            }
            acc = (h >> (seed & 0x1f)) - (mix ^ mix);
            res.add((long) (Integer.rotateLeft(acc, 27) ^ h ^ mix) << 32 ^ acc & 0xffffffffL);
        }
        return res;
    }

    /**
     * Counts trimmed strings with a hex suffix in "0".."1f", keeping first-seen order. Null
     * elements become "". The suffix comes from acc and state, which this loop updates only from
     * seed, constants and their own values, so it depends on position and not on the string.
     */
    public Map<String, Integer> countTrimmedStrings(String[] xs) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x2a0982d5;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = xs[i];
            if (s != null) {
                s.hashCode();
            }
            // Three passes, with k = 2, 1, 0.
            for (int k = 3; k-- > 0;) {
                if (Integer.rotateRight(705266389, state & 0x1f) < state) {
                    acc -= 705266389 - seed;
                } else {
                    state ^= acc << (seed & 0x1f);
                }
            }
            state = 705266389 << (seed & 0x1f) ^ acc + acc;
            acc ^= Integer.bitCount(705266389) ^ acc;
            // Parses as ((rotateLeft(constant, 8) - acc) ^ state) & 0x1f, giving a 5-bit suffix.
            String key = ((s == null) ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(705266389, 8) - acc ^ state) & 0x1f);
            Integer ex = m.get(key);
            m.put(key, (ex == null) ? 1 : (ex + 1));
        }
        return m;
    }

    /**
     * Returns an array matching the capped input length. Each slot comes from acc, mix and state
     * evolved over all earlier iterations, so slot i depends on its position.
     */
    public int[] transformInts(int[] xs) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 705266591;
        int mix = reverse ^ 0x2a09839f;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int t = acc - (mix - acc);
            acc = t + (((mix | seed) ^ mix & 0x229) - (mix - t));
            // The product wraps, so the sign of (mix + acc) * 641 decides the branch, not the true
            // magnitude.
            if ((mix + acc) * 641 > state) {
                int d = state + state;
                mix ^= d * 797;
                state = d * 813 + (mix >>> (seed & 0x1f));
            } else {
                acc += Integer.rotateRight(mix, state & 0x1f);
            }
            state ^= seed;
            // Parses as (rotateLeft(acc, 23) - mix) ^ state.
            res[i] = Integer.rotateLeft(acc, 23) - mix ^ state;
        }
        return res;
    }

    /**
     * Like hashIntsToLongs, but each step's packed word is subtracted from chain. out[i - 1] -
     * out[i] (mod 2^64) recovers step i's word, and any element change alters that entry and all
     * later ones.
     */
    public long[] accumulateLongs(int[] xs) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 705266509;
        int mix = reverse ^ 0x2a09834d;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        long[] res = new long[n];
        long chain = 0L;
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            state += (mix >>> (state & 0x1f)) + (state + mix);
            int t = acc ^ (Integer.lowestOneBit(x) ^ mix);
            // Counts j down from 1, so the body runs once.
            for (int j = 1; j-- > 0;) {
                if (state - state == j) {
                    t ^= Integer.reverseBytes(x) ^ t;
                } else {
                    t += (Integer.lowestOneBit(j) ^ t) - state * mix;
                }
            }
            acc = t + (state << (seed & 0x1f));
            // The product wraps. Its signed value compared with acc picks between rebuilding acc
            // from x and scrambling state.
            if (state * seed >= acc) {
                int u = acc + (state * x + (Integer.bitCount(seed) ^ mix));
                acc = u ^ (u >>> (x & 0x1f) ^ (state + u) * 403);
            } else {
                state ^= Integer.rotateRight(state, acc & 0x1f) ^ (this.seed + acc) * 469;
            }
            chain -= (long) (Integer.rotateLeft(acc, 29) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            res[i] = chain;
        }
        return res;
    }

    /**
     * factor is XORed with seed into the starting h, so each factor gives a separate byte
     * sequence. An input byte enters only as a rotate amount through b & 0x1f: a sign-extended
     * byte -1 gives 31.
     */
    public byte[] mixBytes(byte[] xs, int factor) {
        int h = factor ^ this.seed;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 705266395;
        int mix = reverseBytes ^ 0x2a0982db;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        byte[] res = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = xs[i];
            int t = acc ^ Integer.rotateLeft(acc, acc & 0x1f) + Integer.rotateRight(acc, b & 0x1f);
            acc = t ^ (t - t ^ ((t | mix) ^ t & 0x162));
            // Parses as ((acc | h) ^ (acc & 0xb0)) >= 10, a signed comparison, so any negative
            // value takes the multiply branch.
            if (((acc | h) ^ acc & 0xb0) >= 10) {
                mix += h ^ acc;
            } else {
                mix *= acc;
            }
            h += acc << (this.seed & 0x1f);
            // The cast keeps only the low 8 bits, so 0x1FF becomes (byte) -1.
            res[i] = (byte) (Integer.rotateLeft(acc, 27) - mix ^ h);
        }
        return res;
    }

    /**
     * Visits elements from last to first. Each element contributes only the low five bits of its
     * folded 32-bit value, used as the shift count in the acc update. An empty array returns the
     * packing of the initial values.
     */
    public long mixLongsReverse(long[] xs) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 705266586;
        int mix = reverse ^ 0x2a09839a;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < n; i++) {
            long x = xs[n - 1 - i];
            mix += this.seed ^ state;
            // acc * mix wraps. The shift is arithmetic, so a negative mix shifts in ones.
            acc = acc - acc * mix - (mix >> ((int) (x ^ x >>> 32) & 0x1f));
            for (int j = 0; j < 2; j++) {
                acc -= (Integer.lowestOneBit(acc) ^ mix) - (acc >>> (acc & 0x1f));
            }
        }
        return (long) (Integer.rotateLeft(acc, 21) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits the capped string into consecutive chunks, cutting after a character whenever the low
     * two bits of the mixed value are zero. Joining the chunks gives back the first len
     * characters. No chunk is empty, and an empty or null string returns an empty array.
     */
    public String[] splitByHash(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 705266881;
        int mix = reverseBytes ^ 0x2a0984c1;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            int t = state - acc * acc ^ mix << (c & 0x1f);
            state = t - mix + (t ^ mix);
            acc -= state * acc ^ mix + state;
            for (int k = 3; k-- > 0;) {
                mix += acc + c;
                acc ^= state >> (state & 0x1f);
            }
            cur = cur.append(c);
            if (((Integer.rotateLeft(acc, 20) ^ state ^ mix) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the unfinished tail. The length check keeps an empty chunk out when the last
        // character already caused a cut.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Same last-match rule as indexOfMatch: the scan runs to the end, a later match overwrites an
     * earlier one, and -1 means no match.
     */
    public int lastMatchIndex(int[] xs, int key) {
        int h = seed ^ key;
        int acc = Integer.bitCount(h) ^ 0x2a09856c;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int t = h + (xs[i] ^ h);
            // Sets acc to 2 * acc minus a constant, with wrapping, so acc moves every step even
            // for repeated input.
            acc += acc - 705267052;
            h = t - (t + t ^ t * acc);
            for (int j = 0; j < 2; j++) {
                // Adds acc >>> 12 twice, i.e. twice the top 20 bits of acc read unsigned.
                h += acc >>> 12;
            }
            if ((Integer.rotateLeft(705267052, 1) - acc ^ h) == key) idx = i;
        }
        return idx;
    }

    public int hashWithSeed(String s, int seedIn) {
        int h = seedIn ^ seed;
        int reverse = Integer.reverse(h);
        int acc = 705267216;
        int mix = reverse ^ 0x2a098610;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            // mix is rebuilt from h * acc at the start of each character. Its previous value
            // matters only within the same step, and the initial mix reaches the result only when
            // the string is empty.
            mix = h * acc;
            h = ((mix >> (seed & 0x1f)) + (h & 0x234 ^ (h | acc)) + c) * 529 + (mix + acc);
            acc += Integer.rotateRight(mix, mix & 0x1f) + (mix ^ h);
            // Compares mix XOR its byte-reversed form against acc as signed ints to choose between
            // rebuilding mix and folding shifted acc into h.
            if ((Integer.reverseBytes(mix) ^ mix) > acc) {
                mix = acc * h - Integer.rotateLeft(mix - c + mix * mix, h & 0x1f);
            } else {
                h = h >>> (acc & 0x1f) ^ acc + acc ^ h;
            }
        }
        return Integer.rotateLeft(acc, 23) ^ h ^ mix;
    }

    /**
     * Maps each capped element to one int, with acc and state carried across elements so the
     * output depends on earlier elements too.
     */
    public int[] mapInts(int[] xs) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x2a09864c;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int w;
            if ((seed ^ 0x2a09864c) < acc) {
                acc ^= state - 705267276;
                w = state - (state - v);
            } else {
                w = (acc | 0x2a09864c) ^ acc & 0x105;
            }
            // Parses as acc ^ ((w + w) - (w >> (v & 0x1f))), so v's low five bits set an
            // arithmetic shift.
            int y = acc ^ w + w - (w >> (v & 0x1f));
            state = w + (w >> 12 ^ Integer.rotateRight(w, 12)) + seed * y;
            // runs with j = 2, 1, 0
            for (int j = 3; j-- > 0;) {
                y -= 0x2a09864c ^ y;
                state += state + j - Integer.rotateLeft(state, state & 0x1f);
            }
            // highestOneBit yields 0, a single power of two, or MIN_VALUE for negative inputs, so
            // acc becomes state with at most one bit flipped.
            acc = Integer.highestOneBit(y - (Integer.bitCount(y) ^ y ^ ((state | y) ^ state & 0x2a2))) ^ state;
            // Parses as (rotateLeft(constant, 9) - acc) ^ state.
            res[i] = Integer.rotateLeft(705267276, 9) - acc ^ state;
        }
        return res;
    }

    /**
     * Single-step combine. Besides the symmetric s = b ^ a ^ seed, a is used on its own in u and
     * in the comparison, so swapping the arguments can change the result.
     */
    public int mixTwoInts(int a, int b) {
        int s = b ^ a ^ seed;
        int h = Integer.bitCount(s) ^ 0x2a098376;
        // Parses as s ^ ((705266550 * s) ^ (h << (s & 0x1f))). The multiply wraps.
        int t = s ^ (705266550 * s ^ h << (s & 0x1f));
        int u = h ^ (h >>> (t & 0x1f)) + ((h | a) ^ h & 0x23f);
        int v = u ^ u + t - Integer.rotateRight(t, seed & 0x1f);
        if (705266550 + v < a) {
            v = 705266550 + t ^ (Integer.highestOneBit(Integer.bitCount(t) ^ 0x2a098376) ^ t);
        } else {
            t += (seed + t) * 99;
        }
        int w = v - (v + 614);
        return Integer.rotateLeft(2115667354, 17) - w ^ t;
    }

    /**
     * Transforms each capped element, with a four-way switch and a two-pass loop updating mix, acc
     * and state before each output.
     */
    public int[] deriveInts(int[] xs) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 705266391;
        int mix = reverseBytes ^ 0x2a0982d7;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            // Parses as (acc - state) & 3, so the key is in 0..3.
            switch (acc - state & 3) {
                case 0:
                    mix ^= mix - mix;
                    break;
                case 1:
                    mix = mix - v + (state << (state & 0x1f));
                    break;
                case 2:
                    state ^= mix - mix ^ (Integer.highestOneBit(acc) ^ state);
                    break;
                case 3:
                    acc = Integer.reverse(mix) ^ state;
                    break;
                default:
                    acc -= (this.seed | acc) ^ acc & 0x36;
                    break;
            }
            // acc is replaced by mix rotated by acc's own low five bits, so the switch result
            // reaches acc only through mix and that rotate amount.
            acc = Integer.rotateLeft(mix, acc & 0x1f);
            // Two passes, with j = 1, 0. The signed test of state XOR its bit-reverse against j
            // picks which p and q feed state.
            for (int j = 2; j-- > 0;) {
                int p;
                int q;
                if ((Integer.reverse(state) ^ state) > j) {
                    p = Integer.highestOneBit(acc) ^ acc;
                    q = state ^ v;
                } else {
                    p = mix - this.seed;
                    q = Integer.rotateRight(state, acc & 0x1f);
                }
                state ^= p - q;
            }
            int t = state ^ state - v - state * acc;
            state = t - (((this.seed | mix) ^ mix & 0x36b) + (mix ^ t));
            res[i] = Integer.rotateLeft(acc, 17) - mix ^ state;
        }
        return res;
    }

    /**
     * Returns a full 32-bit value derived from v and seed, not a bounded index. v is also XORed
     * straight into the result.
     */
    public int bucketByHash(int v) {
        int base = seed ^ v;
        Integer.bitCount(base);
        int x = 0 - (Integer.reverse(seed) ^ base);
        int s = 705266598;
        int hash = Integer.rotateRight(x, x & 0x1f) ^ (0x2a0983a6 ^ x);
        // Only when the wrapped product seed * hash equals the starting constant do s and hash get
        // the extra adjustment. Otherwise s keeps its constant until the loop.
        if (seed * hash == 705266598) {
            s = 705266598 + (hash + base) * 55;
            hash ^= (s | s) ^ s & 0x322;
        }
        // Runs with k = 1 then 0. In the second pass base -= s * 0 leaves base unchanged, so only
        // the first pass moves base.
        for (int k = 2; k-- > 0;) {
            s += seed + base;
            base -= s * k;
        }
        return v ^ s ^ Integer.rotateLeft(s, 10) ^ hash;
    }

    /**
     * Groups transformed values into buckets 0..15. The TreeMap returns buckets in ascending key
     * order and holds only buckets that received a value. Each list keeps input order and stores v
     * ^ mix, using the mix after that element's update, not v itself.
     */
    public Map<Integer, List<Integer>> bucketReversed(int[] xs) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 705266880;
        int mix = bitCount ^ 0x2a0984c0;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int t = acc - (mix * state + (this.seed ^ state));
            int u = mix ^ t + v - Integer.rotateLeft(mix, mix & 0x1f);
            int w;
            if (u >>> (t & 0x1f) < u) {
                u -= this.seed ^ state;
                w = state + v;
            } else {
                w = (t + state) * 225;
            }
            mix = u ^ w;
            // Parses as (state >> (seed & 0x1f)) ^ ((state ^ seed) + mix * seed).
            acc = state >> (seed & 0x1f) ^ (state ^ seed) + mix * seed;
            // Masking the sign bit before % 16 keeps the key in 0..15.
            int bucket = ((Integer.rotateLeft(acc, 21) - mix ^ state) & 0x7fffffff) % 16;
            // Creates the list on a bucket's first use, so empty buckets never appear.
            List<Integer> lst = m.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                m.put(bucket, lst);
            }
            lst.add(v ^ mix);
        }
        return m;
    }

    /**
     * Reads the capped input from last to first and files v ^ mix under keys 0..9 from % 10. The
     * LinkedHashMap orders keys by first use, which follows the reversed input.
     */
    public Map<Integer, List<Integer>> bucketByModulo8(int[] xs) {
        int reverseBytes = Integer.reverseBytes(this.seed);
        int acc = 705266538;
        int mix = reverseBytes ^ 0x2a09836a;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = xs[n - 1 - i];
            int x = mix + acc ^ mix - this.seed;
            int y = acc + (mix & 0x19d ^ (mix | v) ^ Integer.rotateLeft(acc, x & 0x1f));
            // lowestOneBit(1) is 1, so z is x with bit 0 flipped.
            int z = Integer.lowestOneBit(1) ^ x;
            acc = z + (y ^ this.seed) ^ y;
            mix = (x ^ x) - (x - this.seed);
            for (int k = 0; k < 4; k++) {
                // Four passes. acc * acc wraps and can go negative, so the test does not track the
                // true square.
                if (acc * acc >= 19) {
                    acc -= acc * v ^ mix + x;
                } else {
                    int sh = mix & 0x1f;
                    acc += (acc << sh) + (mix >>> sh);
                }
            }
            int q = (x ^ (x * v ^ (x + x) * 899) ^ Integer.rotateLeft(acc, 17) + mix) & 0x7fffffff;
            int bucket = q % 10;
            List<Integer> lst = m.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                m.put(bucket, lst);
            }
            lst.add(v ^ mix);
        }
        return m;
    }

    /**
     * Every term derives from s = a ^ b ^ seed, seed and constants. The result therefore depends
     * only on a ^ b: swapping the arguments gives the same value, and combineWithMask(a, b) equals
     * combineWithMask(a ^ b, 0).
     */
    public int combineWithMask(int a, int b) {
        int s = a ^ b ^ seed;
        int k = Integer.bitCount(s) ^ 0x2a098593 ^ (0x2a098593 ^ s ^ Integer.rotateRight(s, 19));
        int r = s ^ Integer.rotateRight(s, k & 0x1f);
        int d = 705267091 - seed;
        // Parses as (r - ((k & 0x237) ^ (k | r))) ^ (rotateLeft(constant, 28) - d).
        return r - (k & 0x237 ^ (k | r)) ^ Integer.rotateLeft(705267091, 28) - d;
    }

    /**
     * Scales each capped double by a factor in 1..128 over |mix| + 1, like scaleDoubles. Here
     * state runs through three rotate-and-multiply passes per element before the factor is formed.
     */
    public double[] scaleByHash(double[] xs) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 705267145;
        int mix = bitCount ^ 0x2a0985c9;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        double[] res = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(xs[i]);
            int k = 3;
            do {
                int t = state ^ Integer.rotateLeft(state, seed & 0x1f);
                state = t + (acc + t) * 711;
            } while (--k > 0);
            state -= (acc << (mix & 0x1f)) - (acc - mix);
            int sh = state & 0x1f;
            acc += Integer.rotateLeft(state, sh);
            int u = mix + (mix + bits + (mix >>> sh));
            // The rotated state is compared with the low 32 bits of the double's IEEE bits as
            // signed ints.
            if (Integer.rotateRight(state, seed & 0x1f) > bits) {
                state ^= bits + u;
                mix = u + ((seed | u) ^ u & 0x2bb);
            } else {
                mix = u ^ u * acc;
            }
            res[i] = xs[i] * (((Integer.rotateLeft(acc, 15) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return res;
    }

    /**
     * Folds up to 16 rows of up to 16 cells in row-major order into one long. Null rows are
     * skipped, and rows may differ in length. A null or empty matrix returns the packing of the
     * initial values.
     */
    public long foldMatrix(int[][] xs) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 705266433;
        int mix = bitCount ^ 0x2a098301;
        int rows = xs == null ? 0 : Math.min(xs.length, 16);
        for (int r = 0; r < rows; r++) {
            if (xs[r] == null) {
                continue;
            }
            int cols = Math.min(xs[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int cell = xs[r][c];
                int rotateLeft = Integer.rotateLeft(state, state & 0x1f);
                acc = rotateLeft - (Integer.bitCount(cell) ^ rotateLeft ^ (this.seed + state) * 875);
                state = (state | acc) ^ acc & 0x85 ^ mix + state;
                // Three passes, with k = 2, 1, 0. When seed * state equals acc, acc is rotated
                // right by k.
                for (int k = 3; k-- > 0;) {
                    if (this.seed * state != acc) {
                        int z = acc ^ acc;
                        acc -= z - z;
                    } else {
                        acc = Integer.rotateRight(acc, k & 0x1f);
                    }
                }
                // Compares with the byte-reversed seed, so cells reach mix only while the mixed
                // state stays below acc as signed ints.
                if ((Integer.reverseBytes(this.seed) ^ state) < acc) {
                    mix += cell ^ acc;
                } else {
                    mix ^= ((mix | mix) ^ mix & 0x28d) + (acc - acc);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 19) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Last-match search like indexOfMatch: all elements are scanned, a later match wins, and -1
     * means none.
     */
    public int findMatchIndex(int[] xs, int key) {
        int h = seed ^ key;
        int bitCount = Integer.bitCount(h);
        int acc = 705266560;
        int mix = bitCount ^ 0x2a098380;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int match = -1;
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int k = 2;
            do {
                // Two passes, with k = 2, 1. The equality test on acc - mix picks between mixing v
                // into h and rebuilding acc.
                if (acc - mix == 25) {
                    h ^= (h + v) * 95;
                } else {
                    acc -= h + acc - (mix << (mix & 0x1f));
                }
            } while (--k > 0);
            int t = mix ^ mix >>> (acc & 0x1f);
            mix = t - (((acc + acc) * 727 | t) ^ t & 0xb);
            int u = (h | v) ^ h & 0x2cb;
            acc = u - (((h | u) ^ h & 0x1e6) - (h + u));
            // With wrapping, h + acc == acc holds exactly when h is 0, so this branch handles a
            // zero h.
            if (h + acc == acc) {
                h -= (acc | h) ^ acc & 0x16d;
                acc *= mix;
            } else {
                h += (v + mix) * 69 ^ h - h;
            }
            if ((Integer.rotateLeft(acc, 21) ^ h ^ mix) == key) {
                match = i;
            }
        }
        return match;
    }

    /**
     * Splits the capped string like splitByHash, but cuts after a character whenever bit 0 of the
     * mixed value is zero. Chunks concatenate back to the first len characters, and none is empty.
     */
    public String[] splitWords(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 705267229;
        int mix = bitCount ^ 0x2a09861d;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            // Four passes, with k = 3 down to 0, each either XORing a seed-derived term into acc
            // or replacing acc with rotated state.
            for (int k = 4; k-- > 0;) {
                if (acc + state >= mix) {
                    acc ^= (seed + mix) * 139 - (Integer.highestOneBit(acc) ^ state);
                } else {
                    acc = Integer.rotateLeft(state, acc & 0x1f);
                }
            }
            int t = mix ^ mix * acc;
            acc ^= (state + t) * 81 + state * acc;
            mix = t ^ (t + t ^ seed + t);
            cur = cur.append(c);
            if (((Integer.rotateLeft(acc, 25) ^ state ^ mix) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Reads the capped input from last to first and files v ^ mix under keys 0..8 from % 9. Keys
     * keep first-use order.
     */
    public Map<Integer, List<Integer>> bucketModulo(int[] xs) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 705266451;
        int mix = reverse ^ 0x2a098313;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = xs[n - 1 - i];
            int[] terms = new int[2];
            int w = state - (acc ^ seed) + mix + (acc << (v & 0x1f));
            // The chained assignment stores acc + acc both as terms[0] and in doubled, which the
            // sel == 0 branch reuses.
            int doubled = terms[0] = acc + acc;
            terms[1] = Integer.rotateLeft(mix, seed & 0x1f);
            for (int k = 0; k < 2; k++) {
                w += mix + mix ^ ((terms[k] | acc) ^ acc & 0xf9);
            }
            // sel is in 0..3. A value of 0 adds doubled, 1 subtracts acc ^ mix from w, and 2 or 3
            // fold seed into mix.
            int sel = (w ^ mix) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    mix ^= (seed | mix) ^ mix & 0xf6;
                } else {
                    w -= acc ^ mix;
                }
            } else {
                w += doubled - (w >>> (seed & 0x1f));
            }
            state = w + (w ^ mix);
            acc = (mix + v) * 511;
            // Masking the sign bit before % 9 keeps the key in 0..8.
            int bucket = ((Integer.rotateLeft(acc, 19) - mix ^ state) & 0x7fffffff) % 9;
            List<Integer> lst = m.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                m.put(bucket, lst);
            }
            lst.add(v ^ mix);
        }
        return m;
    }

    /**
     * Single-step mix of v with seed. v enters only through the first XOR with seed and, on one
     * branch, through k.
     */
    public int mixWithField(int v) {
        int mixed = Integer.reverse(seed ^ v) ^ 0x2a0983fe;
        Integer.lowestOneBit(v);
        int h = seed;
        // The shift count is seed's low five bits, so k starts the same for every v under one
        // seed.
        int k = 705266686 << (h & 0x1f);
        int b = 0x2a0983fe ^ k - 705266686;
        // An arithmetic shift halves mixed, rounding toward negative infinity, before the signed
        // comparison with b.
        if (mixed >> 1 > b) {
            k = (v + b) * 351;
        } else {
            mixed += h + k + (mixed + k) * 415;
        }
        Integer.rotateRight(k, k & 0x1f);
        // k, b and seed do not change inside the loop, so the three passes add the same term three
        // times, wrapping modulo 2^32.
        for (int i = 0; i < 3; i++) {
            mixed += (k << (seed & 0x1f)) - (Integer.lowestOneBit(seed) ^ b);
        }
        return (seed | k) ^ k & 0x348 ^ Integer.rotateLeft(b, 5) ^ mixed;
    }

    /**
     * Builds an XOR chain like hashIntsToLongs: out[i] ^ out[i - 1] gives step i's packed word,
     * and a change to one element alters its entry and all later ones.
     */
    public long[] chainLongs(int[] xs) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 705267089;
        int mix = reverseBytes ^ 0x2a098591;
        int len = (xs == null) ? 0 : Math.min(xs.length, 32);
        long[] out = new long[len];
        long chain = 0L;
        for (int i = 0; i < len; i++) {
            int x = xs[i];
            int t = state + mix ^ state - state;
            Integer.reverseBytes(t);
            for (int j = 0; j < 2; j++) {
                t -= (Integer.lowestOneBit(t) ^ acc) - (Integer.lowestOneBit(mix) ^ mix);
            }
            int v = t - x - (t + t) * 83 ^ acc;
            mix = Integer.bitCount(t) ^ v;
            acc = v + (this.seed + mix) * 703;
            int k = 4;
            // Four passes, with k = 4 down to 1, comparing mix ^ t against k as signed ints.
            do {
                if ((mix ^ t) <= k) {
                    acc ^= this.seed ^ acc ^ acc - x;
                } else {
                    t ^= acc ^ t;
                }
            } while (--k > 0);
            // Sets state to 2 * t + x, with wrapping.
            state = t + (x + t);
            chain ^= (long) (Integer.rotateLeft(acc, 26) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = chain;
        }
        return out;
    }

    /**
     * Visits elements from last to first and folds them into one long. An empty or null array
     * returns the packing of the initial values.
     */
    public long foldLongsReverse(long[] xs) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 705267307;
        int mix = reverseBytes ^ 0x2a09866b;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < n; i++) {
            int[] terms = new int[4];
            long x = xs[n - 1 - i];
            // The & 0x1f applies to the whole difference, so this is mix >> ((state - (...)) &
            // 0x1f), an arithmetic shift of 0..31.
            state = mix >> (state - ((Integer.reverseBytes(state) ^ acc) + mix * mix) & 0x1f);
            acc ^= state * mix;
            terms[0] = Integer.highestOneBit(mix) ^ state;
            terms[1] = Integer.rotateRight(acc, state & 0x1f);
            // Parses as ((int) (x ^ x >>> 32) | mix) ^ (mix & 0x1c9), so this term is the only way
            // the element enters.
            terms[2] = ((int) (x ^ x >>> 32) | mix) ^ mix & 0x1c9;
            terms[3] = acc ^ acc;
            for (int k = 0; k < 4; k++) {
                state -= terms[k] ^ acc;
            }
        }
        return (long) (Integer.rotateLeft(acc, 20) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Spreads the capped characters over 14 buckets, each character adding 1..4 to one of them.
     * Totals lie between len and 4 * len, and an empty string gives fourteen zeros.
     */
    public int[] charHistogram(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 705267218;
        int mix = bitCount ^ 0x2a098612;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        int[] buckets = new int[14];
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            // A negative state is replaced by the wrapped product mix * acc before the character
            // is mixed in.
            if (state < 0) {
                state = mix * acc;
            }
            int t = mix - (state - acc ^ (Integer.highestOneBit(seed) ^ mix))
                    ^ ((acc | c) ^ acc & 0x3af) + (Integer.reverseBytes(acc) ^ acc);
            acc += c ^ state ^ t + t;
            mix = t ^ ((state | acc) ^ state & 0x24a);
            int sh = acc & 0x1f;
            // For non-negative acc, or a shift of 0, the two shifts agree. For a negative acc they
            // differ: acc = -8 with sh = 1 gives 2147483644 + (-4) = 2147483640.
            state -= (acc >>> sh) + (acc >> sh);
            // Sign bit masked before % 14 keeps the index in 0..13, and (mix & 3) + 1 picks the
            // 1..4 increment.
            buckets[((Integer.rotateLeft(acc, 18) - mix ^ state) & 0x7fffffff) % 14] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Splits the capped string into consecutive non-empty chunks that concatenate back to the
     * first len characters. A cut follows a character when bits 1 and 2 of the mixed value are
     * both zero (mask 6); bit 0 plays no part.
     */
    public String[] splitChunks(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 705266893;
        int mix = reverse ^ 0x2a0984cd;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            int t = acc - ((acc >>> (seed & 0x1f)) - seed * state);
            int k = 3;
            // Three passes, with k = 3, 2, 1: state gains c each time, and mix loses a k-dependent
            // multiple of t.
            do {
                state += c;
                mix -= state - state + (t + k) * 117;
            } while (--k > 0);
            acc = t - (t * mix ^ (Integer.highestOneBit(c) ^ mix));
            int u = state + (state << (acc & 0x1f));
            state = u - u * mix;
            // Two passes, with j = 1, 0, each feeding state into mix and mix into acc.
            for (int j = 2; j-- > 0;) {
                mix -= Integer.lowestOneBit(c) ^ state;
                acc ^= Integer.bitCount(acc) ^ mix;
            }
            cur = cur.append(c);
            if (((Integer.rotateLeft(acc, 7) + mix ^ state) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Hashes the capped string with h seeded from key XOR seed. An empty string returns a value
     * built from the initial acc, mix and h.
     */
    public int hashStringKeyed(String s, int key) {
        int h = key ^ this.seed;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 705267080;
        int mix = reverseBytes ^ 0x2a098588;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            int t = mix + (acc ^ seed ^ ((mix | c) ^ mix & 0x2db));
            // The product wraps, so its signed value can fall below c even for positive t.
            if ((t + c) * 637 >= c) {
                int u = t - (seed + t ^ (acc ^ t));
                acc -= (acc << (acc & 0x1f)) + (u & 0x30f ^ (u | acc));
            } else {
                h = (acc + t) * 705 + Integer.rotateLeft(t, c & 0x1f);
            }
            mix = Integer.reverse(c) ^ acc;
            // h += mix - h leaves h equal to mix under wrapping, so after the two passes h holds
            // this character's mix.
            for (int j = 0; j < 2; j++) {
                h += mix - h;
            }
        }
        return Integer.rotateLeft(acc, 14) + mix ^ h;
    }

    /**
     * Clamps count to 0..64 and seeds h with count. back counts down from n - 1 to 0 and acts as a
     * rotate amount when sel is 0.
     */
    public List<Long> generateLongSequence(int count) {
        int h = seed ^ count;
        int reverse = Integer.reverse(h);
        int acc = 705266682;
        int mix = reverse ^ 0x2a0983fa;
        List<Long> res = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int back = n - 1 - i;
            // sel is in 0..3. A value of 0 rotates mix by back, 1 updates h, and 2 or 3 subtract a
            // seed- and acc-derived term from mix.
            int sel = (Integer.highestOneBit(mix) ^ h) & 3;
            if (sel != 0) {
                if (sel == 1) {
                    h ^= (mix + h) * 715 - (acc - mix);
                } else {
                    int t = Integer.highestOneBit(seed) ^ h ^ h + acc;
                    mix -= t;
                }
            } else {
                int t = Integer.rotateLeft(mix, back & 0x1f);
                mix -= t;
            }
            int u = Integer.rotateLeft(acc, acc & 0x1f) + (h & 0x9b ^ (h | h));
            acc = acc + (u + mix ^ ((acc | u) ^ acc & 0x2d0)) ^ (mix + mix) * 431 + (Integer.bitCount(u) ^ mix);
            h = u - (u >>> (acc & 0x1f));
            res.add((long) (Integer.rotateLeft(acc, 27) - mix ^ h) << 32 ^ acc & 0xffffffffL);
        }
        return res;
    }

    /**
     * Reads the first len characters from last to first, so each chunk holds characters in reverse
     * order. Joining the chunks gives the reversed prefix, not the reversed end of a longer
     * string.
     */
    public String[] splitReversed(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 705267076;
        int mix = reverseBytes ^ 0x2a098584;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Index len - 1 - i stays within the capped prefix, starting at its last character.
            char c = str.charAt(len - 1 - i);
            int t = mix ^ ((acc | acc) ^ acc & 0x3d7) - (state + state);
            mix = t + (state ^ t);
            state -= seed + state;
            if ((state ^ acc) <= 2) {
                state += state + mix;
            } else {
                acc = (mix + 1) * 123;
            }
            cur = cur.append(c);
            // A cut follows the character when bits 1 and 2 of the mixed value are zero. The check
            // after the loop keeps the unfinished tail without adding an empty chunk.
            if (((Integer.rotateLeft(acc, 17) + mix ^ state) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    public int[] scrambleInts(int[] xs) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 705266616;
        int mix = reverseBytes ^ 0x2a0983b8;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            Integer.rotateLeft(acc, mix & 0x1f);
            // mix ^= bitCount(acc) ^ mix sets mix to bitCount(acc), so after these passes mix is
            // in 0..32.
            for (int j = 0; j < 2; j++) {
                mix ^= Integer.bitCount(acc) ^ mix;
            }
            int t = mix + ((state | state) ^ state & 0x3db);
            int u = state + (Integer.rotateRight(acc, seed & 0x1f) ^ (acc ^ acc));
            mix = t ^ (Integer.reverse(acc) ^ u) - Integer.rotateRight(u, t & 0x1f);
            state = u - (acc * u - acc * x);
            // The key (reverseBytes(mix) ^ mix) & 3 is in 0..3, and each value has its own case.
            switch ((Integer.reverseBytes(mix) ^ mix) & 3) {
                case 0:
                    state += (state + state) * 5;
                    break;
                case 1:
                    mix -= (acc & 0x153 ^ (acc | state)) + (mix >>> (x & 0x1f));
                    break;
                case 2:
                    mix -= mix - seed;
                    break;
                case 3:
                    state ^= state - x + (acc ^ state);
                    break;
                default:
                    state += state << (acc & 0x1f);
                    break;
            }
            // (state | state) ^ state & 0x372 is state with the 0x372 bits cleared.
            acc = (state | state) ^ state & 0x372;
            res[i] = Integer.rotateLeft(acc, 24) + mix ^ state;
        }
        return res;
    }

    /**
     * Clamps count to 0..64 and seeds h with count. back, running from n - 1 to 0, feeds rotates
     * and the byte-reversed term, so each position mixes differently.
     */
    public List<Long> generateLongSeries(int count) {
        int h = seed ^ count;
        int reverse = Integer.reverse(h);
        int acc = 705266826;
        int mix = reverse ^ 0x2a09848a;
        List<Long> res = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int back = n - 1 - i;
            // Four passes that alternately feed acc + h into mix and pull mix and rotated h back
            // out of acc.
            for (int j = 0; j < 4; j++) {
                mix += acc + h;
                acc -= mix - acc + Integer.rotateLeft(h, acc & 0x1f);
            }
            int t = (acc + seed) * 137 - ((seed | acc) ^ acc & 0x321);
            h = t + (Integer.rotateRight(t, back & 0x1f) + ((t | mix) ^ t & 0x174));
            acc += h - mix + (Integer.reverseBytes(back) ^ mix);
            mix = (seed + mix) * 659 + (mix - acc) ^ mix;
            // Counts j down from 1, so the body runs once, with j = 0.
            for (int j = 1; j-- > 0;) {
                h += (acc << (acc & 0x1f)) - (mix ^ back);
                mix ^= (h ^ j) - (acc + h);
            }
            res.add((long) (Integer.rotateLeft(acc, 30) ^ h ^ mix) << 32 ^ acc & 0xffffffffL);
        }
        return res;
    }

    /**
     * Clamps count to 0..64 and seeds h with count. The index enters through reverseBytes(i) and
     * mix * i, both 0 at i = 0, so the first u is mix alone.
     */
    public List<Long> generateLongValues(int count) {
        int h = seed ^ count;
        int reverse = Integer.reverse(h);
        int acc = 705267323;
        int mix = reverse ^ 0x2a09867b;
        List<Long> res = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            acc += Integer.rotateRight(acc, h & 0x1f);
            int t = h ^ Integer.lowestOneBit(mix) ^ mix - seed;
            int u = mix ^ Integer.reverseBytes(i) ^ mix * i;
            h = t ^ (acc * seed ^ u - acc);
            mix = u - ((h << (seed & 0x1f)) - (acc - seed));
            res.add((long) (Integer.rotateLeft(acc, 31) - mix ^ h) << 32 ^ acc & 0xffffffffL);
        }
        return res;
    }

    /**
     * Folds the capped longs in order into one long, each element entering as its 32-bit XOR fold
     * k.
     */
    public long foldLongsMixed(long[] xs) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 705266448;
        int mix = reverseBytes ^ 0x2a098310;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < n; i++) {
            long z = xs[i];
            int k = (int) (z ^ z >>> 32);
            // Four passes, with j = 3 down to 0, that either mix k into mix or grow state by state
            // * acc.
            for (int j = 4; j-- > 0;) {
                if (((state | acc) ^ state & 0x13b) != mix) {
                    mix -= mix + mix - (state + k) * 967;
                } else {
                    state += state * acc;
                }
            }
            // mix ^ mix is 0, so this sets mix to -(mix << (mix & 0x1f)). For example, mix = 3
            // becomes -(3 << 3) = -24.
            mix = (mix ^ mix) - (mix << (mix & 0x1f));
            for (int j = 0; j < 2; j++) {
                // For j = 0 and 1, the signed wrapped product acc * mix chooses which term is
                // XORed into mix.
                mix ^= acc * mix <= j ? (state ^ acc) + (state - seed) : state ^ mix;
            }
            state += Integer.rotateRight(acc, k & 0x1f) - (state ^ acc);
            acc ^= (mix + state) * 177 + (state + state);
        }
        return (long) (Integer.rotateLeft(acc, 11) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Folds the capped longs in order into one long. Each element's 32-bit fold k sets a shift and
     * is added into mix.
     */
    public long foldLongsRotated(long[] xs) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 705267015;
        int mix = bitCount ^ 0x2a098547;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < n; i++) {
            long z = xs[i];
            int k = (int) (z ^ z >>> 32);
            state ^= (seed + mix) * 247;
            int sh = k & 0x1f;
            acc = (acc ^ mix >>> (state & 0x1f)) - (mix + mix) - ((mix << sh) - Integer.rotateRight(state, sh));
            for (int j = 0; j < 2; j++) {
                // When state - mix is below j, acc - (acc - state) leaves acc equal to state.
                if (state - mix >= j) {
                    state -= state - state;
                } else {
                    acc -= acc - state;
                }
            }
            mix = (Integer.lowestOneBit(acc) ^ state) + (k + state);
            // Three multiply-add passes, each scaling acc by mix with wrapping and adding a masked
            // state/mix term.
            for (int j = 0; j < 3; j++) {
                acc = acc * mix + ((state | mix) ^ state & 0x362);
            }
        }
        return (long) (Integer.rotateLeft(acc, 13) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Builds a new Scrambler on every call and mixes its scramble(v) result with seed. The output
     * therefore depends on v only through that result, and two inputs that scramble equally give
     * equal outputs.
     */
    public int mixDerived(int v) {
        int derived = new Scrambler().scramble(v);
        int h = seed ^ derived;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 705266504;
        int mix = reverseBytes ^ 0x2a098348;
        int t = h - Integer.rotateLeft(705266504, seed & 0x1f);
        int k = 2;
        // Two passes, with k = 2, 1, comparing rotated acc with t as signed ints.
        do {
            if (Integer.rotateLeft(acc, seed & 0x1f) < t) {
                t = t >>> (mix & 0x1f) ^ (t + t) * 939;
            } else {
                acc = Integer.rotateLeft(t, k & 0x1f) - (Integer.bitCount(t) ^ mix);
            }
        } while (--k > 0);
        int u = mix - (Integer.bitCount(seed) ^ t);
        int w = t + (t - derived ^ (u + u) * 465);
        int y = seed ^ w ^ acc;
        // Three passes. Bit-reversed w XOR y compared with y picks between folding a shifted w
        // into u and rebuilding y from shifted w.
        for (int j = 0; j < 3; j++) {
            if ((Integer.reverse(w) ^ y) < y) {
                u ^= y - w ^ w << (y & 0x1f);
            } else {
                y = (w << (seed & 0x1f)) + (w - j);
            }
        }
        int z = Integer.reverseBytes(u) ^ u;
        return Integer.rotateLeft(y, 16) - u ^ z;
    }

    /**
     * Hashes the capped string with h seeded from key XOR seed. Each character builds three terms
     * that are folded into mix in order. An empty string returns a value from the initial acc, h
     * and mix.
     */
    public int hashStringSalted(String s, int key) {
        int h = key ^ seed;
        int reverse = Integer.reverse(h);
        int acc = 705267292;
        int mix = reverse ^ 0x2a09865c;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            int[] terms = new int[3];
            char c = str.charAt(i);
            int sh = mix & 0x1f;
            int t = h - Integer.rotateLeft(mix, sh);
            mix = Integer.rotateRight(acc, sh);
            acc = acc + seed + ((acc | c) ^ acc & 0x377);
            terms[0] = acc + mix;
            terms[1] = acc ^ c;
            terms[2] = t ^ c;
            for (int j = 0; j < 3; j++) {
                int term = terms[j];
                mix ^= t + term - ((term | acc) ^ acc & 0x128);
            }
            if ((Integer.bitCount(seed) ^ acc) >= 31) {
                t -= Integer.rotateRight(acc, c & 0x1f) + (mix - acc);
            } else {
                // Integer.reverseBytes(1) is 0x01000000, so a fixed high-byte bit is XORed with t
                // in this subtraction.
                mix += (t >>> (acc & 0x1f)) - (Integer.reverseBytes(1) ^ t);
            }
            int u = t - (Integer.bitCount(t) ^ t);
            h = u + (mix ^ u ^ acc + u);
        }
        return Integer.rotateLeft(acc, 9) ^ h ^ mix;
    }

    /**
     * Files v ^ mix under keys 0..7 from % 8, in input order, with keys in first-use order.
     */
    public Map<Integer, List<Integer>> bucketIntoEight(int[] xs) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 705267176;
        int mix = bitCount ^ 0x2a0985e8;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int t = mix + (mix + acc - state * state);
            int u = acc ^ acc * v - (state ^ t);
            acc = u ^ u - seed;
            mix = t - (Integer.reverse(seed) ^ acc);
            Integer.rotateLeft(mix, mix & 0x1f);
            // The four passes add acc * state four times, with wrapping.
            for (int j = 0; j < 4; j++) {
                mix += acc * state;
            }
            for (int j = 0; j < 2; j++) {
                // Two passes. Comparing mix - state with state as signed ints chooses between
                // XORing in rotated mix and adding mix's highest bit XOR acc.
                if (mix - state <= state) {
                    state ^= Integer.rotateLeft(mix, acc & 0x1f);
                } else {
                    state += acc - acc + (Integer.highestOneBit(mix) ^ acc);
                }
            }
            // Masking the sign bit before % 8 keeps the key in 0..7.
            int bucket = ((Integer.rotateLeft(acc, 27) ^ state ^ mix) & 0x7fffffff) % 8;
            List<Integer> lst = m.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                m.put(bucket, lst);
            }
            lst.add(v ^ mix);
        }
        return m;
    }
}
