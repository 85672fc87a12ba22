/*
 * Deterministic 32-bit mixing routines that turn ints, longs, bytes, strings and int matrices into
 * hashes, scrambled or sorted arrays, chunked strings, counting maps and lists of packed longs.
 * The methods are independent of one another: none calls another, and the one field they all read
 * is seed, which none of them writes. Calls can therefore come in any order, and repeating a call
 * with the same seed and arguments repeats its result; mixWithHelper also depends on HashMixer2.
 * Most follow one shape: cap the input (64 characters, 32 elements, 16 rows by 16 columns, or at
 * most 64 outputs), derive a starting state from seed and fixed constants, fold each item in with
 * wrapping int arithmetic, then emit per-item values or pack the final state into a long.
 */
package app.hash59;

import hashing12.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// Deterministic integer mixing routines keyed by the mutable seed.
public final class HashMixer7 {
    /**
     * Final, so it is assigned exactly once, in the constructor, and holds the same value in every
     * instance.
     */
    public final long magic;
    /**
     * Public and mutable, and every method reads it when it runs, usually as a starting value or
     * XORed into the inputs. Assigning a new value changes the output of every later call on this
     * instance. A fresh instance starts at 534714.
     */
    public int seed = 534_714;

    public HashMixer7() {
        magic = 832_211_228L;
    }

    /**
     * Mixes two ints into one. a and b first meet in a symmetric XOR with seed, but a is reused on
     * its own in y, z and the rotation distance, so swapping the arguments generally changes the
     * result. All arithmetic wraps silently on overflow, and every comparison is signed.
     */
    public int mixPair(int a, int b) {
        int folded = b ^ a ^ seed;
        int bitCount = Integer.bitCount(folded);
        int score = 832211283;
        int x = bitCount ^ 0x319a8953;
        int y = x - (x * a - (folded - a));
        // Java binds & tighter than ^, so this reads (seed | y) ^ (y & 0x1b0) ^ ((folded + a) *
        // 397). The same precedence applies to every (x | y) ^ x & mask term in this class.
        int z = folded - ((seed | y) ^ y & 0x1b0 ^ (folded + a) * 397);
        int w = (Integer.reverse(832211283) ^ z) + (y + z) * 193;
        int out;
        // Only the low five bits of a set the rotation, and the signed test against 16 picks both
        // the formula for out and whether score is replaced. For example, z = 32 with a = 1
        // rotates to 16, which is not greater than 16, so the else branch runs.
        if (Integer.rotateRight(z, a & 31) > 16) {
            score = 832211283 - (0x319a8953 ^ z);
            out = seed ^ w ^ z;
        } else {
            out = (Integer.bitCount(seed) ^ z) - (z ^ Integer.reverse(w));
        }
        // Three passes. Each one either perturbs out with a mix of itself and score, or resets
        // score from out. A reset score is seen by the next pass and by the final rotation.
        for (int k = 0; k < 3; k++) {
            if ((out + out) * 201 > w) {
                out += score - out ^ (out + score) * 787;
            } else {
                score = seed ^ out;
            }
        }
        return out ^ Integer.rotateLeft(score, 13) ^ w;
    }

    /**
     * Cuts the first 64 characters of s, read from last to first, into consecutive non-empty
     * pieces. null counts as empty and yields a zero-length array. Joining the pieces gives those
     * characters reversed: "abc" yields pieces whose concatenation is "cba". Only the cut
     * positions depend on seed and the characters.
     */
    public String[] splitChunks(String s) {
        String value = s == null ? "" : s;
        int available = seed;
        int state = 0x319a8bd9 ^ Integer.reverseBytes(available);
        StringBuilder current = new StringBuilder();
        List<String> pieces = new ArrayList<>();
        int max = Math.min(value.length(), 64);
        for (int i = 0; i < max; i++) {
            char c = value.charAt(max - 1 - i);
            int t = Integer.bitCount(c) ^ available;
            int u = available ^ Integer.reverseBytes(state);
            int either = u | t;
            int mixed = state ^ (u & 0x10c ^ either);
            // The low two bits of u ^ c pick one of four updates, with value 3 handled by default.
            // Each update changes only u, t or mixed before they are folded into the new state.
            int branch = (u ^ c) & 3;
            switch (branch) {
                case 0:
                    u = mixed >> (seed & 31);
                    break;
                case 1:
                    t ^= either ^ u & 0x12;
                    break;
                case 2:
                    t += t * u ^ mixed * t;
                    break;
                default:
                    mixed -= (mixed | c) ^ mixed & 0xd6;
                    break;
            }
            int w = mixed + (t ^ c);
            int v = Integer.highestOneBit(t) ^ u;
            state = w + (Integer.lowestOneBit(seed) ^ u ^ ((v | u) ^ v & 0x103));
            available = u + (Integer.highestOneBit(seed) ^ state ^ v >>> (state & 31));
            current.append(c);
            // Subtraction binds tighter than ^, so the tested value is (rotateLeft(v, 20) - state)
            // ^ available. A piece ends after the current character when bits 1 and 2 of that
            // value are both clear.
            if (((Integer.rotateLeft(v, 20) - state ^ available) & 6) == 0) {
                pieces.add(current.toString());
                current.setLength(0);
            }
        }
        // Flushes the trailing piece. A piece only closes right after a character has been
        // appended, so no empty string is ever added.
        if (current.length() > 0) {
            pieces.add(current.toString());
        }
        String[] result = new String[pieces.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = pieces.get(i);
        }
        return result;
    }

    /**
     * Returns the last index among the first 32 values whose running score equals target. It
     * returns -1 when values is null, empty or has no match. values[i] is never compared with
     * target directly: it enters only through z and folded, and the score also carries every
     * earlier element through y, x and folded.
     */
    public int indexOfMatch(int[] values, int target) {
        int folded = seed ^ target;
        int bitCount = Integer.bitCount(folded);
        int y = 832211515;
        int x = bitCount ^ 0x319a8a3b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int bestAt = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int z = folded & 0x28b ^ (folded | v);
            // y carries over between elements, so the score at index i depends on the whole
            // prefix, not only on values[i].
            y -= (seed + y) * 75;
            for (int k = 2; k > 0; k--) {
                y += (z ^ y) - (x - seed);
                z ^= x * z - ((x | z) ^ x & 0x255);
            }
            folded = z ^ (v + x) * 223 + (z >>> (y & 31));
            x ^= (seed + x) * 31;
            int score = Integer.rotateLeft(y, 28) - x ^ folded;
            // A later match overwrites an earlier one, so the highest matching index is returned.
            if (score == target) {
                bestAt = i;
            }
        }
        return bestAt;
    }

    /**
     * Produces min(64, max(0, target)) packed longs: a target of zero or below gives an empty
     * list, and 100 gives 64 entries. target also seeds mixed, so it shapes the values as well as
     * the count.
     */
    public List<Long> longSequence(int target) {
        int mixed = seed ^ target;
        int reverseBytes = Integer.reverseBytes(mixed);
        int state = 832212048;
        int extra = reverseBytes ^ 0x319a8c50;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, target));
        for (int i = 0; i < n; i++) {
            // j counts down from n - 1 to 0 and is read only by cases 1 and 3.
            int j = n - 1 - i;
            for (int k = 0; k < 4; k++) {
                // Four stirs of extra. The shift distance is k itself (0 to 3), and state * state
                // is added each time.
                extra = ((extra ^ extra - mixed) >>> (k & 31)) + state * state;
            }
            // Addition binds tighter than &, so this is (seed + mixed) & 3. mixed changes at the
            // end of every iteration, so the chosen case can differ from one element to the next.
            int branch = seed + mixed & 3;
            switch (branch) {
                case 0:
                    extra -= extra - mixed + mixed * mixed;
                    break;
                case 1:
                    extra += Integer.reverseBytes(j) ^ extra;
                    break;
                case 2:
                    state += Integer.reverseBytes(mixed) ^ mixed ^ (seed ^ mixed);
                    break;
                case 3:
                    // extra - extra is zero, so this amounts to state = 2 * state + j.
                    state += j + state ^ extra - extra;
                    break;
                default:
                    mixed += extra - state + Integer.rotateLeft(mixed, mixed & 31);
                    break;
            }
            int t = extra ^ (extra - mixed ^ state << (extra & 31));
            mixed += mixed + state;
            extra = t - (Integer.reverse(state) ^ state);
            state -= Integer.rotateRight(extra, extra & 31) - (state - extra);
            // The high word is (rotateLeft(state, 4) - extra) ^ mixed and the low word is state.
            // The mask stops a negative state from sign-extending into the high word: state = -1
            // contributes exactly 0xffffffff. Every long-producing method below packs its result
            // the same way.
            out.add((long) (Integer.rotateLeft(state, 4) - extra ^ mixed) << 32 ^ state & 0xffffffffL);
        }
        return out;
    }

    /**
     * Same cutting contract as splitChunks over the reversed first 64 characters, but with its own
     * state walk and a three-bit cut test.
     */
    public List<String> splitTokens(String s) {
        String value = s == null ? "" : s;
        int folded = seed;
        int bitCount = Integer.bitCount(folded);
        int state = 832212017;
        int extra = bitCount ^ 0x319a8c31;
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        int max = Math.min(value.length(), 64);
        for (int i = 0; i < max; i++) {
            char c = value.charAt(max - 1 - i);
            int t = folded - (Integer.reverse(state) ^ state);
            int u = state ^ t - c;
            state = u + (u + t);
            folded = t ^ Integer.rotateLeft(t, extra & 31);
            // "< 1" holds when the value is zero or negative, that is, when all its bits are clear
            // or its sign bit is set.
            if (((folded | extra) ^ folded & 0x2fb) < 1) {
                folded = folded - (extra << (folded & 31) ^ (folded ^ state)) ^ (extra >> (state & 31)) - (seed ^ extra);
            } else {
                state ^= (Integer.reverse(extra) ^ state) + (folded >> (c & 31));
            }
            current.append(c);
            // A piece ends when the low three bits of (rotateLeft(state, 30) + extra) ^ folded are
            // all zero.
            if (((Integer.rotateLeft(state, 30) + extra ^ folded) & 7) == 0) {
                out.add(current.toString());
                current.setLength(0);
            }
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out;
    }

    /**
     * Combines two ints in straight-line code. a contributes both its bits and, through a & 31, a
     * shift distance, so the arguments are not interchangeable.
     */
    public int combineInts(int a, int b) {
        int total = b ^ a ^ seed;
        int right = Integer.reverseBytes(total) ^ 0x319a8a0c;
        int left = 832211468 - (((right | 0x319a8a0c) ^ right & 0x2d0) + (total ^ right));
        // Under wrapping arithmetic, delta always equals -total. With seed 534714 and a = b = 0:
        // total = 534714, delta = -534714, shift = 0, so first = 534714 - (-534714) = 1069428.
        int delta = right - (total + right);
        int shift = a & 31;
        int first = total - (delta >> shift);
        // The two copies of first cancel inside the XOR, so second = first + (a ^ seed).
        int second = first + (a ^ first ^ (seed ^ first));
        int mixed = second - (Integer.rotateRight(delta, shift) + (second + delta) * 457);
        // mixed and left are fixed inside this loop, so it adds 3 * (mixed + left) to delta,
        // wrapping.
        for (int k = 0; k < 3; k++) {
            delta += mixed + left;
        }
        return Integer.rotateLeft(left, 31) + delta ^ mixed;
    }

    /**
     * Folds up to 32 longs into one packed long. A null or empty input returns the packing of the
     * seed-derived starting state.
     */
    public long foldLongs(long[] values) {
        int folded = seed;
        int bitCount = Integer.bitCount(folded);
        int state = 832212156;
        int extra = bitCount ^ 0x319a8cbc;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // Folds the high half onto the low half, as Long.hashCode does: v = 1L << 32 gives lo
            // = 1, and v = 0x100000001L gives lo = 0.
            int lo = (int) (v ^ v >>> 32);
            // mixed is rebuilt from extra, seed and state for every element. A case-2 change to it
            // therefore reaches later elements only through extra.
            int mixed = extra ^ seed * state;
            // (folded + lo) & 3 picks the case. Case 3 shifts folded left by mixed & 31, which
            // drops its high bits.
            int branch = folded + lo & 3;
            switch (branch) {
                case 0:
                    state ^= (mixed | folded) ^ mixed & 0x15d;
                    break;
                case 1:
                    folded ^= state * lo;
                    break;
                case 2:
                    mixed -= mixed * lo + (state + lo);
                    break;
                case 3:
                    folded ^= folded << (mixed & 31);
                    break;
                default:
                    mixed ^= Integer.rotateRight(state, state & 31) - (state + lo);
                    break;
            }
            // Runs once with rounds = 1, so rounds - 1 is 0 and mixed becomes 2 * t.
            for (int rounds = 1; rounds > 0; rounds--) {
                int t = mixed - Integer.rotateLeft(mixed, lo & 31);
                mixed = t + (t ^ (rounds - 1));
            }
            extra = (mixed + state) * 37;
            state ^= folded << (seed & 31);
        }
        return (long) (Integer.rotateLeft(state, 22) + extra ^ folded) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Blends two ints. a is reused on its own in right and result, so argument order matters. The
     * return value is result ^ (rotateLeft(mixed, 7) - right).
     */
    public int blendInts(int a, int b) {
        int folded = b ^ a ^ seed;
        int left = Integer.bitCount(folded) ^ 0x319a8b8c;
        int right = left + ((Integer.reverseBytes(left) ^ 0x319a8b8c) + (left + a) * 185);
        int rounds = 3;
        // Runs exactly three times, with rounds = 3, 2, 1. The else branch folds rounds into
        // folded, so which pass takes that branch changes the result.
        do {
            if (832211852 + folded <= right) {
                right ^= 832211596 + (folded + folded) * 437;
            } else {
                folded ^= ((folded | right) ^ folded & 0x2ae) + (folded + rounds) * 473;
            }
        } while (--rounds > 0);
        int mixed = 832211852 * folded ^ ((0x319a8b8c | right) ^ 0x104);
        int result = a + folded ^ folded;
        // This is a signed comparison after a wrapping subtraction, so large operands can flip
        // which side is taken.
        if (result - mixed <= mixed) {
            result = (Integer.lowestOneBit(seed) ^ right) - ((result + result) * 413 >> (seed & 31));
        } else {
            mixed += ((right | right) ^ right & 0x31d) + (Integer.reverse(seed) ^ mixed);
        }
        return result ^ Integer.rotateLeft(mixed, 7) - right;
    }

    /**
     * Hashes the first 64 characters of s in reverse order under a caller key combined with seed,
     * treating null as empty. An empty string returns a value built only from key and seed.
     */
    public int hashStringSeeded(String s, int key) {
        String value = s == null ? "" : s;
        int folded = key ^ seed;
        int reverse = Integer.reverse(folded);
        int state = 832211960;
        // extra is never reassigned in the loop, so it stays reverse(key ^ seed) ^ 0x319a8bf8 for
        // the whole string.
        int extra = reverse ^ 0x319a8bf8;
        int max = Math.min(value.length(), 64);
        for (int i = 0; i < max; i++) {
            char c = value.charAt(max - 1 - i);
            int next;
            // For each character, either folded absorbs c and state takes a masked step, or state
            // just loses a right-shifted copy of itself. c also sets the rotation distance applied
            // to w below.
            if ((Integer.reverse(folded) ^ state) < folded) {
                folded += (seed | folded) ^ folded & 0x36a ^ folded + c;
                next = state + (((folded | state) ^ folded & 0x155) - ((extra | extra) ^ extra & 0x1dd));
            } else {
                next = state - (state >> (extra & 31));
            }
            int t = folded ^ (extra ^ folded) - (Integer.reverseBytes(folded) ^ folded);
            int u = t - ((t | extra) ^ t & 0x2d5);
            int w = u * seed ^ (u + seed) * 355;
            state = next - (Integer.rotateRight(w, c & 31) - w * extra);
            folded = w ^ (seed ^ state);
        }
        return Integer.rotateLeft(state, 16) - extra ^ folded;
    }

    /**
     * Splits the first 64 characters, in their own order, into non-empty pieces returned as an
     * array. Concatenating the pieces gives back that prefix: "hello" yields pieces that join to
     * "hello".
     */
    public String[] chunkAlt(String s) {
        String value = s == null ? "" : s;
        int folded = seed;
        int reverseBytes = Integer.reverseBytes(folded);
        int state = 832211991;
        int extra = reverseBytes ^ 0x319a8c17;
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        int max = Math.min(value.length(), 64);
        for (int i = 0; i < max; i++) {
            char c = value.charAt(i);
            int k = 4;
            // Four passes (k = 4 down to 1). Each pass either grows state or masks extra,
            // depending on a signed comparison.
            do {
                if ((extra + folded) * 167 >= state) {
                    state += seed * folded + (state - folded);
                } else {
                    extra ^= (extra | state) ^ extra & 0x11e;
                }
            } while (--k > 0);
            int t = state + (Integer.reverseBytes(seed) ^ state);
            int u = Integer.bitCount(seed) ^ extra;
            state = Integer.rotateRight(folded, t & 31) ^ u;
            int w = folded ^ (extra + extra) * 175;
            int z = Integer.bitCount(seed) ^ w;
            folded = w - (z ^ extra >>> (seed & 31));
            // The case is (state * c) & 3. Values 0 and 1 have their own case, while 2 and 3 both
            // take default.
            int val = state * c & 3;
            switch (val) {
                case 0:
                    folded ^= (extra >>> (folded & 31)) + (Integer.lowestOneBit(seed) ^ extra);
                    break;
                case 1:
                    // folded - folded is zero, so this simply rotates extra right by seed & 31.
                    extra = Integer.rotateRight(extra, seed & 31) ^ folded - folded;
                    break;
                default:
                    folded += state >>> (c & 31);
                    break;
            }
            current.append(c);
            // A piece ends whenever bit 2 of the mixed value is clear.
            if (((Integer.rotateLeft(state, 21) + extra ^ folded) & 4) == 0) {
                out.add(current.toString());
                current.setLength(0);
            }
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        String[] arr = new String[out.size()];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = out.get(i);
        }
        return arr;
    }

    /**
     * Returns n = min(32, values.length) running totals, and an empty array for null. out[i] is
     * the wrapping long sum of the first i + 1 packed words.
     */
    public long[] prefixSums(int[] values) {
        int folded = seed;
        int reverse = Integer.reverse(folded);
        int state = 832212117;
        int extra = reverse ^ 0x319a8c95;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = extra - (Integer.rotateRight(folded, seed & 31) + Integer.rotateLeft(state, folded & 31));
            // t * 921 equals t only when 920 * t wraps to zero, for example t = 0. That case takes
            // (state + t) * 151 instead of folded * state.
            extra = t + (t * 921 != t ? folded * state : (state + t) * 151);
            folded = state - folded - (seed + extra) * 427;
            state = (Integer.reverseBytes(extra) ^ folded) + ((extra + folded) * 905 + (extra ^ extra));
            // The sum wraps on long overflow. The high word of each packed word is
            // (rotateLeft(state, 12) - extra) ^ folded, and the low word is state.
            sum += (long) (Integer.rotateLeft(state, 12) - extra ^ folded) << 32 ^ state & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Maps up to 32 ints to a new array of the same length, or an empty one for null. Through
     * folded, state and extra, each output depends on its own value and on every earlier element.
     */
    public int[] scrambleArray(int[] values) {
        int folded = seed;
        int bitCount = Integer.bitCount(folded);
        int state = 832211828;
        int extra = bitCount ^ 0x319a8b74;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = folded + ((Integer.bitCount(state) ^ extra) + (folded - extra));
            // The low five bits of the value set both the shift and the rotation below. v also
            // enters extra at the end of the step.
            int shift = v & 31;
            folded = t + (extra >>> shift ^ (Integer.highestOneBit(t) ^ t));
            // state is reassigned unless the test equals exactly 26. In that case extra grows
            // instead and state keeps its old value.
            if ((Integer.reverseBytes(state) ^ extra) != 26) {
                state = Integer.rotateRight(folded, shift);
            } else {
                extra += folded + folded + (folded ^ state);
            }
            int u = state - (state ^ folded);
            // Two passes, j = 0 and 1. j enters only through u | j in the test and as the rotation
            // distance in the else branch.
            for (int j = 0; j < 2; j++) {
                if (((u | j) ^ u & 0x358) < folded) {
                    int either = folded | extra;
                    extra ^= either ^ extra & 0x23c ^ (folded & 0x25b ^ either);
                } else {
                    extra = Integer.rotateRight(extra, j & 31) - (Integer.reverse(extra) ^ folded);
                }
            }
            state = u ^ extra * extra;
            extra = extra * v + ((folded | extra) ^ folded & 0x208);
            out[i] = Integer.rotateLeft(state, 31) ^ folded ^ extra;
        }
        return out;
    }

    /**
     * Combines a gcd of two adjusted magnitudes with mixed state. p and q are |a| and |b| plus one
     * plus a byte taken from mid or last, so both are at least 1 and below 2^32. Math.abs on a
     * long avoids the overflow that Math.abs(Integer.MIN_VALUE) has on int.
     */
    public long gcdHash(int a, int b) {
        int folded = a ^ b ^ seed;
        int bitCount = Integer.bitCount(folded);
        int x = 832211353;
        int y = bitCount ^ 0x319a8999;
        // A signed comparison of a masked value against a fixed threshold decides whether folded
        // or y is reworked before the main rounds.
        if (((folded | y) ^ folded & 0x191) < 832211353) {
            int shift = a & 31;
            int t = folded - (y >> shift);
            folded = t ^ (Integer.rotateRight(y, shift) ^ ((t | 0x319a8999) ^ t & 0x1e1));
        } else {
            y ^= seed * 832211353 ^ ((y | a) ^ y & 0x201);
        }
        int mid = folded - (seed + folded - Integer.rotateRight(folded, 25));
        for (int i = 0; i < 2; i++) {
            x -= Integer.rotateRight(x, seed & 31) + (y + mid);
            y -= x ^ mid ^ (x + y) * 651;
        }
        int tail = y - ((x + x) * 463 + (Integer.bitCount(x) ^ x));
        int last = x - ((x + tail) * 909 ^ ((x | tail) ^ x & 0x24e));
        long p = Math.abs((long) a) + (mid & 0xff) + 1L;
        long q = Math.abs((long) b) + (last & 0xff) + 1L;
        // Euclid's algorithm. q starts at 1 or more, so the loop runs at least once and ends with
        // p equal to the gcd, which is at least 1. For p = 12 and q = 18 the pairs go (18, 12),
        // (12, 6), (6, 0), giving 6.
        while (q != 0) {
            long tmp = p;
            p = q;
            q = tmp % q;
        }
        // The int term mid ^ (rotateLeft(last, 10) - tail) is sign-extended before the XOR, and p
        // has no bits above bit 31. The upper 32 bits of the result are therefore either all zero
        // or all one.
        return p ^ (mid ^ Integer.rotateLeft(last, 10) - tail);
    }

    /**
     * Emits one character for each of the first 64 input characters, walking s backwards, so
     * output position i matches input position max - 1 - i. Each emitted character lies in 32..95
     * (space through underscore) because the value is masked to six bits and offset by 32. null or
     * empty input returns "".
     */
    public String encodeAscii(String s) {
        String value = s == null ? "" : s;
        int folded = seed;
        int reverseBytes = Integer.reverseBytes(folded);
        int state = 832212011;
        int extra = reverseBytes ^ 0x319a8c2b;
        StringBuilder out = new StringBuilder();
        int max = Math.min(value.length(), 64);
        for (int i = 0; i < max; i++) {
            char c = value.charAt(max - 1 - i);
            extra = extra + (folded + folded) * 65 - Integer.rotateRight(folded, folded & 31);
            state -= state + folded - ((extra | folded) ^ extra & 0xb);
            int k = 4;
            do {
                // c enters the state only here, as the rotation distance c & 31.
                folded += Integer.rotateRight(extra, c & 31);
                // Four passes, k = 4 down to 1. The last pass, with k = 1, leaves state = extra -
                // state.
                state = extra * k - state * k;
            } while (--k > 0);
            int ch = ((Integer.rotateLeft(state, 27) + extra ^ folded) & 0x3f) + 32;
            out.append((char) ch);
        }
        return out.toString();
    }

    /**
     * Reversed-order chunking of the first 64 characters into an array of non-empty pieces, like
     * splitChunks but with its own state walk.
     */
    public String[] splitWords(String s) {
        String value = s == null ? "" : s;
        int folded = seed;
        int reverse = Integer.reverse(folded);
        int state = 832211292;
        int extra = reverse ^ 0x319a895c;
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        int max = Math.min(value.length(), 64);
        for (int i = 0; i < max; i++) {
            int[] temp = new int[4];
            char c = value.charAt(max - 1 - i);
            int t = folded - c;
            extra = extra + t + Integer.rotateRight(state, state & 31) ^ t;
            temp[0] = Integer.reverseBytes(seed) ^ extra;
            temp[1] = (state + state) * 847;
            temp[2] = (state | extra) ^ state & 0x281;
            temp[3] = state >> (extra & 31);
            // The right-hand side reads the four terms, state and folded but not extra. The four
            // contributions are XORed into extra, so their order does not matter.
            for (int j = 0; j < temp.length; j++) {
                extra ^= ((temp[j] | state) ^ state & 0x1af) + (Integer.bitCount(state) ^ folded);
            }
            int u = folded ^ ((state | folded) ^ state & 0xfb);
            // Shift binds tighter than &, so this is (state >> (extra & 31)) & 3. Even an
            // arithmetic shift of a negative state yields 0..3 after the mask.
            int elem = state >> (extra & 31) & 3;
            switch (elem) {
                case 0:
                    state -= seed + u - (Integer.lowestOneBit(state) ^ extra);
                    break;
                case 1:
                    extra ^= state - seed;
                    break;
                case 2:
                    extra |= state;
                    extra ^= state & 0x34a;
                    break;
                default:
                    state += (extra + state) * 41;
                    break;
            }
            folded = u - ((state + state) * 105 - (Integer.reverse(extra) ^ state));
            current.append(c);
            // A piece ends when bits 1 and 2 are both clear.
            if (((Integer.rotateLeft(state, 26) - extra ^ folded) & 6) == 0) {
                out.add(current.toString());
                current.setLength(0);
            }
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        String[] arr = new String[out.size()];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = out.get(i);
        }
        return arr;
    }

    /**
     * Splits the first 64 characters, in order, into non-empty pieces. The characters are appended
     * but never feed state, extra or folded, so for a given seed the cut positions depend on index
     * alone.
     */
    public List<String> splitLetters(String s) {
        String value = s == null ? "" : s;
        int folded = seed;
        int bitCount = Integer.bitCount(folded);
        int state = 832211774;
        int extra = bitCount ^ 0x319a8b3e;
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        int max = Math.min(value.length(), 64);
        for (int i = 0; i < max; i++) {
            char c = value.charAt(i);
            // Two passes of extra = 2 * extra - state. With extra = 5 and state = 3 this gives 7,
            // then 11.
            for (int j = 0; j < 2; j++) {
                extra -= state - extra;
            }
            int move = extra & 31;
            state = state ^ Integer.rotateLeft(extra, move) ^ extra << move;
            folded = (folded + extra) * 339;
            current.append(c);
            // & 5 tests bits 0 and 2, and a piece ends only when both are clear.
            if (((Integer.rotateLeft(state, 19) - extra ^ folded) & 5) == 0) {
                out.add(current.toString());
                current.setLength(0);
            }
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out;
    }

    /**
     * Scrambles up to 32 ints and returns them sorted: ascending by default, descending when
     * reverse is true. The sort orders the scrambled values, not the inputs.
     */
    public int[] sortInts(int[] values, boolean reverse) {
        int folded = seed;
        int reverseBytes = Integer.reverseBytes(folded);
        int state = 832212027;
        int extra = reverseBytes ^ 0x319a8c3b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = state ^ seed + state - (folded + state) * 439;
            folded += (t << (folded & 31)) + t * v;
            state = t + (((extra | t) ^ extra & 0x364) - (folded >>> (extra & 31)));
            int u = extra - (state - v);
            extra = u - u * state;
            Integer.rotateRight(extra, state & 31);
            // extra is fixed in this loop, so state drops by 4 * seed * extra, wrapping.
            for (int j = 0; j < 4; j++) {
                state -= seed * extra;
            }
            for (int j = 3; j > 0; j--) {
                folded += (extra | extra) ^ extra & 0x287;
                extra -= folded ^ extra;
            }
            out[i] = Integer.rotateLeft(state, 27) ^ folded ^ extra;
        }
        // insertion sort, descending when reverse is set
        for (int i = 1; i < n; i++) {
            // Insertion sort. An entry moves right only past strictly greater entries (strictly
            // smaller ones when reverse is set), so equal values keep their relative order.
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (reverse ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Single-int mix with no branches or loops.
     */
    public int mixOne(int a) {
        int x = seed ^ a;
        int y = Integer.reverse(x) ^ 0x319a8a7a;
        int z = x - ((a | x) ^ x & 0x6c);
        int w = 832211578 + (y << 26 ^ Integer.rotateRight(z, y & 31));
        // w - w is zero, so t is just 2 * w.
        int t = w + w ^ w - w;
        return Integer.rotateLeft(t - ((Integer.reverse(seed) ^ y) - (t - z)) - ((seed | y) ^ y & 0x29d), 24) ^ z ^ y;
    }

    /**
     * Scrambles up to 32 ints into a new array. Each output depends on its value and on the
     * running folded, state and extra.
     */
    public int[] mixElements(int[] values) {
        int folded = seed;
        int bitCount = Integer.bitCount(folded);
        int state = 832211603;
        int extra = bitCount ^ 0x319a8a93;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            folded -= Integer.rotateRight(folded, extra & 31) ^ (Integer.lowestOneBit(folded) ^ folded);
            int next;
            // This branch is taken only when folded - seed equals the value exactly. Otherwise
            // next is just extra, since folded - folded is zero.
            if (folded - seed == v) {
                state += (state + v) * 51 - ((seed | folded) ^ folded & 0x2cc);
                next = extra + ((folded | folded) ^ folded & 0x325);
            } else {
                next = extra - (folded - folded);
            }
            // A single pass. state is replaced unless state ^ seed is exactly 23.
            for (int rounds = 1; rounds > 0; rounds--) {
                if ((state ^ seed) == 23) {
                    folded += next >> (next & 31);
                } else {
                    state = (state + next) * 159 + Integer.rotateRight(folded, seed & 31);
                }
            }
            extra = next - ((Integer.reverseBytes(v) ^ folded) + (seed + next) * 955);
            int shift = state & 31;
            state -= Integer.rotateRight(folded, shift) ^ extra >> shift;
            out[i] = Integer.rotateLeft(state, 23) ^ folded ^ extra;
        }
        return out;
    }

    /**
     * Folds a matrix of up to 16 rows by 16 columns into one packed long, row by row and left to
     * right. A null matrix or null row is skipped, and rows may differ in length because each
     * row's own length is capped at 16.
     */
    public long foldGrid(int[][] matrix) {
        int folded = seed;
        int reverse = Integer.reverse(folded);
        int state = 832211759;
        int extra = reverse ^ 0x319a8b2f;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][c];
                Integer.rotateLeft(folded, state & 31);
                Integer.bitCount(extra);
                for (int k = 0; k < 2; k++) {
                    state -= Integer.highestOneBit(state) ^ extra;
                }
                int t = (state + seed) * 91;
                // t ^ t is zero and + binds tighter than ^, so u = state ^ (2 * state).
                int u = state ^ state + state + (t ^ t);
                // folded is overwritten at each cell, not accumulated. It holds only the latest u
                // shifted left by t & 31.
                folded = u << (t & 31);
                extra = t * v + ((seed | folded) ^ folded & 0x2ee);
                state = u - (((u | v) ^ u & 0x1b4) - (extra << (folded & 31)));
            }
        }
        return (long) (Integer.rotateLeft(state, 11) ^ folded ^ extra) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Single-int mix, straight-line apart from one loop.
     */
    public int foldOne(int a) {
        int x = seed ^ a;
        int y = Integer.reverseBytes(x) ^ 0x319a8b69;
        int z = y + (832211817 + x + seed * y);
        int w = x - a + (x ^ 0x319a8b69);
        int t = z * w ^ z;
        Integer.rotateRight(w, t & 31);
        // t and seed are fixed in this loop, so w drops by 4 * (t >>> (seed & 31)).
        for (int k = 0; k < 4; k++) {
            w -= t >>> (seed & 31);
        }
        // Subtraction binds before ^, so the last term is t ^ (832211817 - t).
        return w ^ Integer.rotateLeft(832211817, 4) ^ (t ^ 832211817 - t);
    }

    /**
     * Groups up to 32 ints into buckets keyed 0 to 9. Keys iterate in order of first use, as
     * LinkedHashMap keeps them, and each list holds entries in input order. No list is empty.
     * Stored values are v ^ extra, using extra as it stands after that element's switch, not the
     * raw inputs.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
        int folded = seed;
        int reverse = Integer.reverse(folded);
        int state = 832211347;
        int extra = reverse ^ 0x319a8993;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int total = state ^ state + state - ((seed | folded) ^ folded & 0x3d8);
            // folded ^ folded cancels, so folded becomes rotateLeft(extra, total & 31).
            folded = folded ^ folded ^ Integer.rotateLeft(extra, total & 31);
            state = total - (((extra | extra) ^ extra & 0x81) + (folded + extra) * 13);
            int shift = state & 31;
            int branch = state >> shift & 3;
            switch (branch) {
                case 0:
                    extra -= extra >>> (folded & 31);
                    break;
                case 1:
                    extra += Integer.rotateLeft(extra, folded & 31);
                    break;
                default:
                    folded += Integer.rotateLeft(extra, shift) - (Integer.lowestOneBit(v) ^ folded);
                    break;
            }
            // Clearing the sign bit before % 10 keeps the key in 0..9. A negative dividend would
            // otherwise give keys down to -9.
            int bucket = ((Integer.rotateLeft(state, 4) - extra ^ folded) & 0x7fffffff) % 10;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(v ^ extra);
        }
        return buckets;
    }

    /**
     * Returns running XORs for up to 32 elements, and an empty array for null. out[i] is the XOR
     * of the first i + 1 packed words, so out[0] is the first word itself.
     */
    public long[] cumulativeFold(int[] values) {
        int folded = seed;
        int reverse = Integer.reverse(folded);
        int state = 832211519;
        int extra = reverse ^ 0x319a8a3f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            folded += state + state;
            int shift = folded & 31;
            // The low two bits of the rotated extra pick the case. Cases 1 and 2 change folded or
            // extra; under 0 and 3 both pass through unchanged.
            int elem = Integer.rotateRight(extra, shift) & 3;
            switch (elem) {
                case 0:
                    break;
                case 1:
                    folded -= ((state | extra) ^ extra & 0x292) - (folded - v);
                    break;
                case 2:
                    extra -= extra * v - Integer.rotateLeft(folded, shift);
                    break;
                case 3:
                    Integer.rotateLeft(state, state & 31);
                    break;
                default:
                    folded -= state ^ seed ^ ((extra | v) ^ extra & 0x12e);
                    break;
            }
            // Every case path reaches this line, so v reaches state even when case 0 or 3 applied.
            state = (folded ^ extra) + (folded - v);
            acc ^= (long) (Integer.rotateLeft(state, 15) - extra ^ folded) << 32 ^ state & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * In-order chunking of the first 64 characters into an array of non-empty pieces, with cuts
     * tested on the three low bits.
     */
    public String[] chunkWords(String s) {
        String value = s == null ? "" : s;
        int folded = seed;
        int reverse = Integer.reverse(folded);
        int state = 832212179;
        int extra = reverse ^ 0x319a8cd3;
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        int max = Math.min(value.length(), 64);
        for (int i = 0; i < max; i++) {
            char c = value.charAt(i);
            int k = 3;
            // state -= state + k sets state to -k, so after these three passes state is -1
            // whatever it held before. Only folded carries over between passes, picking up c each
            // time.
            do {
                folded ^= Integer.lowestOneBit(folded) ^ state ^ folded + c;
                state -= state + k;
            } while (--k > 0);
            state = state + ((folded ^ seed) + (extra >>> (seed & 31))) + ((Integer.highestOneBit(folded) ^ folded) - (folded - extra));
            // Four passes. The equality test compares seed * folded with state, which only the
            // else branch changes.
            for (int j = 0; j < 4; j++) {
                if (seed * folded != state) {
                    folded -= (extra + folded) * 161;
                } else {
                    state -= Integer.rotateRight(folded, state & 31);
                }
            }
            folded = (extra >> (folded & 31)) - (extra + state) * 927;
            current.append(c);
            if (((Integer.rotateLeft(state, 25) - extra ^ folded) & 7) == 0) {
                out.add(current.toString());
                current.setLength(0);
            }
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        String[] arr = new String[out.size()];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = out.get(i);
        }
        return arr;
    }

    /**
     * Per-element scramble of up to 32 ints into a new array. state and extra carry over between
     * elements.
     */
    public int[] scrambleSeq(int[] values) {
        int folded = seed;
        int reverse = Integer.reverse(folded);
        int state = 832211982;
        int extra = reverse ^ 0x319a8c0e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = folded - (Integer.reverseBytes(seed) ^ state ^ (seed ^ state));
            for (int rounds = 1; rounds > 0; rounds--) {
                int u = t - ((state | v) ^ state & 0xdd);
                t = u - ((seed + u) * 607 ^ (u ^ extra));
            }
            int w = (extra + seed) * 205 ^ t - v;
            int z = w + ((w | t) ^ w & 0x31f);
            int next;
            // A signed comparison of z shifted left by v & 31 against v itself picks the formula
            // for next and whether t is reworked.
            if (z << (v & 31) > v) {
                t = t + state ^ state + state;
                next = z + state - (t ^ state);
            } else {
                next = (state ^ t) + (t + z);
            }
            folded = t - next;
            extra = z + (state << (seed & 31));
            state += seed * folded;
            out[i] = Integer.rotateLeft(state, 7) + extra ^ folded;
        }
        return out;
    }

    /**
     * Passes n through mixSingle of a HashMixer2 constructed on each call, then runs that result
     * together with seed through this class's own rounds.
     */
    public int mixWithHelper(int n) {
        HashMixer2 helper = new HashMixer2();
        int mixed = helper.mixSingle(n);
        int folded = seed ^ mixed;
        int reverse = Integer.reverse(folded);
        int state = 832211440;
        int extra = reverse ^ 0x319a89f0;
        for (int k = 0; k < 3; k++) {
            // Three passes over state, with folded and extra fixed.
            state += ((state | extra) ^ state & 0x308) - ((state | folded) ^ state & 0x13b);
        }
        int t = state + (Integer.rotateLeft(folded, extra & 31) - (folded + state) * 143);
        int u = t + ((extra >>> (folded & 31)) + t * t);
        int w;
        // The signed test u - mixed < 7 chooses between two paths. One rotates u by u & 31 and
        // reworks folded; the other only rotates u right by seed & 31.
        if (u - mixed < 7) {
            int shift = u & 31;
            w = Integer.rotateLeft(u, shift) + Integer.rotateRight(extra, shift);
            folded ^= folded * folded - (extra + mixed) * 329;
        } else {
            w = Integer.rotateRight(u, seed & 31);
        }
        // w ^ w is zero, so z is just folded rotated left by seed & 31.
        int z = Integer.rotateLeft(folded, seed & 31) - (w ^ w);
        return folded ^ Integer.rotateLeft(w, 10) - z;
    }

    /**
     * Produces min(64, max(0, target)) packed longs, one for each index i counting up.
     */
    public List<Long> longSeqAlt(int target) {
        int mixed = seed ^ target;
        int reverse = Integer.reverse(mixed);
        int state = 832212092;
        int extra = reverse ^ 0x319a8c7c;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, target));
        for (int i = 0; i < n; i++) {
            extra += extra * mixed;
            state = state ^ (state + i) * 273 - (extra ^ i) ^ extra - i;
            int t;
            // A signed threshold test on extra + mixed selects how t mixes in the index.
            if (extra + mixed < 30) {
                t = (mixed ^ extra + i) * extra - (state + state);
            } else {
                t = mixed ^ (Integer.bitCount(i) ^ mixed) - mixed * mixed;
            }
            // The middle entry, state ^ state, is zero. For e = 0 the update (e + extra) ^ (extra
            // - e) becomes extra ^ extra = 0, so that entry leaves state unchanged.
            int[] temp = {state + state, state ^ state, (t | i) ^ t & 0x31f};
            for (int j = 0; j < temp.length; j++) {
                int e = temp[j];
                state ^= e + extra ^ extra - e;
            }
            mixed = t - (extra - state - (Integer.reverse(state) ^ t));
            out.add((long) (Integer.rotateLeft(state, 22) + extra ^ mixed) << 32 ^ state & 0xffffffffL);
        }
        return out;
    }

    /**
     * Per-element scramble of up to 32 ints into a new array.
     */
    public int[] rotateArray(int[] values) {
        int folded = seed;
        int reverseBytes = Integer.reverseBytes(folded);
        int state = 832212080;
        int extra = reverseBytes ^ 0x319a8c70;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int k = 2;
            // Two passes. The branch compares state shifted left by seed & 31 against folded.
            do {
                if (state << (seed & 31) < folded) {
                    extra ^= (extra | v) ^ extra & 0x119 ^ state * v;
                } else {
                    folded += state * state ^ ((state | state) ^ state & 0x2c0);
                }
            } while (--k > 0);
            int t = extra + (Integer.rotateRight(state, state & 31) ^ (Integer.highestOneBit(state) ^ extra));
            int shift = v & 31;
            state += (folded << shift) - (state + t) * 525;
            extra = t + Integer.rotateLeft(state, shift);
            Integer.reverseBytes(seed);
            // folded is reset from seed and extra after each element, so its next value comes only
            // from extra.
            folded = (seed + extra) * 31;
            out[i] = Integer.rotateLeft(state, 16) ^ folded ^ extra;
        }
        return out;
    }

    /**
     * Folds a matrix of up to 16 by 16 into one packed long. Each row is read right to left
     * through flip, null rows are skipped, and rows may have different lengths.
     */
    public long foldNested(int[][] matrix) {
        int folded = seed;
        int reverse = Integer.reverse(folded);
        int state = 832211502;
        int extra = reverse ^ 0x319a8a2e;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int flip = cols - 1 - c;
                int v = matrix[r][flip];
                int t = state + (Integer.lowestOneBit(extra) ^ extra);
                state = t - ((t ^ t) - (extra >> (extra & 31)));
                int k = 3;
                // Three passes. Each XORs extra with a masked copy of itself and with seed ^
                // state.
                do {
                    extra ^= (extra | extra) ^ extra & 0x25a ^ (seed ^ state);
                } while (--k > 0);
                // folded is overwritten at each cell. The returned folded is therefore the square
                // of extra as it stood just before the last cell's final update.
                folded = extra * extra;
                extra ^= Integer.rotateRight(state, state & 31) ^ (v ^ extra);
            }
        }
        return (long) (Integer.rotateLeft(state, 19) ^ folded ^ extra) << 32 ^ state & 0xffffffffL;
    }

    /**
     * In-order chunking of the first 64 characters into an array of non-empty pieces. folded stays
     * equal to seed throughout, and state and extra are built only from seed, folded and their own
     * values. For a given seed, the cut positions therefore depend on index alone.
     */
    public String[] chunkHashed(String s) {
        String value = s == null ? "" : s;
        int folded = seed;
        int reverseBytes = Integer.reverseBytes(folded);
        int state = 832211657;
        int extra = reverseBytes ^ 0x319a8ac9;
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        int max = Math.min(value.length(), 64);
        for (int i = 0; i < max; i++) {
            int[] temp = new int[4];
            char c = value.charAt(i);
            int t = extra - ((state << (seed & 31)) - (extra + extra));
            temp[0] = t * state;
            temp[1] = folded + c;
            temp[2] = t - t;
            temp[3] = state * folded;
            for (int j = 0; j < temp.length; j++) {
                int slot = temp[j];
            }
            Integer.rotateLeft(folded, folded & 31);
            int u = (t | seed) ^ t & 0x273;
            // u ^ u is zero, so extra becomes t.
            extra = t + (u ^ u);
            state = seed * folded + u;
            current.append(c);
            // A piece ends when bit 2 is clear.
            if (((Integer.rotateLeft(state, 6) - extra ^ folded) & 4) == 0) {
                out.add(current.toString());
                current.setLength(0);
            }
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        String[] arr = new String[out.size()];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = out.get(i);
        }
        return arr;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string (null as "") plus a hex suffix
     * from 0..31. The suffix comes from state that depends only on seed and position, so equal
     * strings at different positions can land under different keys. Keys keep first-seen order.
     */
    public Map<String, Integer> countStrings(String[] strings) {
        int bitCount = Integer.bitCount(seed);
        int state = 832211517;
        int extra = bitCount ^ 0x319a8a3d;
        final int n = strings == null ? 0 : Math.min(strings.length, 32);
        final Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            final String s = strings[i];
            if (s != null) {
                s.hashCode();
            }
            Integer.reverseBytes(seed);
            int rotated = Integer.rotateLeft(state, state & 31);
            int t = state ^ ((extra | state) ^ extra & 0x3a6);
            if (t * extra <= extra) {
                extra ^= (Integer.highestOneBit(t) ^ t) + Integer.rotateLeft(rotated, t & 31);
            }
            // rotated ^ rotated is zero, so state is 0 from here on and every later element starts
            // from 0.
            state = rotated ^ rotated;
            extra += Integer.reverse(extra) ^ state ^ ((rotated | state) ^ rotated & 0x374);
            // The suffix is Integer.toHexString of a value in 0..31, giving one or two digits: 10
            // gives "a" and 17 gives "11". So " x " with suffix 10 becomes the key "xa".
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((rotated ^ Integer.rotateLeft(state, 6) + extra) & 31);
            // getOrDefault starts a new key at 0, so its first occurrence stores 1.
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Tallies the first 64 characters, read backwards, into 14 slots; null or empty input returns
     * all zeros. extra is never reassigned in the loop, so every character adds the same amount,
     * (extra & 3) + 1, which is between 1 and 4. The array total is max times that amount.
     */
    public int[] histogramMix(String s) {
        String value = s == null ? "" : s;
        int folded = seed;
        int reverseBytes = Integer.reverseBytes(folded);
        int state = 832211482;
        int extra = reverseBytes ^ 0x319a8a1a;
        int[] hits = new int[14];
        int max = Math.min(value.length(), 64);
        for (int i = 0; i < max; i++) {
            char c = value.charAt(max - 1 - i);
            int t = folded ^ (extra + state) * 975;
            int u = (state << (c & 31)) - (state >> (t & 31));
            int w = t ^ (extra + extra) * 155 - ((extra | extra) ^ extra & 0x2a5);
            state = seed * u + (w << (u & 31)) ^ u;
            Integer.reverseBytes(c);
            int shift = extra & 31;
            Integer.rotateLeft(w, shift);
            // extra and shift are fixed in this loop. Only state is stirred, four times.
            for (int j = 0; j < 4; j++) {
                state ^= Integer.rotateLeft(extra, shift) - (Integer.reverse(extra) ^ state);
            }
            folded = w + (state - w + (Integer.reverseBytes(seed) ^ extra));
            // Clearing the sign bit before % 14 keeps the slot in 0..13.
            int slot = ((Integer.rotateLeft(state, 10) ^ folded ^ extra) & 0x7fffffff) % 14;
            hits[slot] += (extra & 3) + 1;
        }
        return hits;
    }

    /**
     * Produces min(64, max(0, target)) packed longs, with j counting down from n - 1.
     */
    public List<Long> expandLongs(int target) {
        int mixed = seed ^ target;
        int reverseBytes = Integer.reverseBytes(mixed);
        int state = 832212051;
        int extra = reverseBytes ^ 0x319a8c53;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, target));
        for (int i = 0; i < n; i++) {
            int j = n - 1 - i;
            int t = extra - (state - mixed);
            for (int rounds = 3; rounds > 0; rounds--) {
                int remaining = rounds - 1;
                // state and mixed do not change inside this loop, so all three rounds take the
                // same branch and only t evolves.
                if ((state ^ mixed) < 22) {
                    t -= (t + j) * 689;
                } else {
                    t = (t + remaining) * 195 + t * t;
                }
            }
            int product = state * t;
            // The case is (state * t) & 3, with values 2 and 3 handled by default.
            int branch = product & 3;
            switch (branch) {
                case 0:
                    state += t * mixed ^ (Integer.highestOneBit(mixed) ^ mixed);
                    break;
                case 1:
                    mixed += Integer.rotateRight(t, j & 31) - product;
                    break;
                default:
                    t ^= seed * mixed;
                    break;
            }
            mixed += t - mixed ^ Integer.rotateRight(state, seed & 31);
            int u = (state | state) ^ state & 0x3e2 ^ j + mixed;
            extra = u + (u ^ state);
            out.add((long) (Integer.rotateLeft(state, 3) - extra ^ mixed) << 32 ^ state & 0xffffffffL);
        }
        return out;
    }

    /**
     * Per-element scramble of up to 32 ints into a new array.
     */
    public int[] mixArray(int[] values) {
        int folded = seed;
        int reverse = Integer.reverse(folded);
        int state = 832211975;
        int extra = reverse ^ 0x319a8c07;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = state ^ (Integer.rotateRight(state, seed & 31) ^ ((folded | v) ^ folded & 0x196));
            int u = folded + (extra - v ^ extra - folded);
            int w;
            // Signed test: rotating right by one gives less than extra. For example, extra = 2
            // rotates to 1 and takes this branch.
            if (Integer.rotateRight(extra, 1) < extra) {
                int diff = extra - u;
                w = diff + diff;
            } else {
                w = u + (u >> (extra & 31));
            }
            // extra - extra is zero, so folded = w ^ (seed * w).
            folded = w ^ seed * w - (extra - extra);
            state = t + ((t | folded) ^ t & 0x78);
            // Two passes. folded is recomputed from the updated state each time, so the second
            // assignment is the one kept, after state has gained 2 * extra * extra.
            for (int rounds = 2; rounds > 0; rounds--) {
                state += extra * extra;
                folded = (extra + extra) * 339 + (seed + state);
            }
            out[i] = Integer.rotateLeft(state, 11) ^ folded ^ extra;
        }
        return out;
    }

    /**
     * Produces min(64, max(0, target)) packed longs. j counts down and feeds both state and extra.
     */
    public List<Long> expandLongsAlt(int target) {
        int mixed = seed ^ target;
        int reverse = Integer.reverse(mixed);
        int state = 832211619;
        int extra = reverse ^ 0x319a8aa3;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, target));
        for (int i = 0; i < n; i++) {
            int j = n - 1 - i;
            int shift = extra & 31;
            state ^= (extra ^ j) + Integer.rotateLeft(extra, shift);
            int t = mixed ^ (mixed >> shift) + (Integer.reverseBytes(mixed) ^ extra);
            extra = t - extra ^ (j + t) * 69;
            mixed = t - (((state | state) ^ state & 0x226) + ((t | state) ^ t & 0x143));
            // Four rounds with remaining = 3, 2, 1, 0. In the last round mixed is simply extra -
            // state.
            for (int rounds = 4; rounds > 0; rounds--) {
                int remaining = rounds - 1;
                extra += (mixed + state) * 723 ^ extra - state;
                mixed = extra - state + state * remaining;
            }
            out.add((long) (Integer.rotateLeft(state, 25) + extra ^ mixed) << 32 ^ state & 0xffffffffL);
        }
        return out;
    }

    /**
     * Running XOR of packed words for up to 32 values. out[i] covers the first i + 1.
     */
    public long[] foldPrefix(int[] values) {
        int folded = seed;
        int reverseBytes = Integer.reverseBytes(folded);
        int state = 832211419;
        int extra = reverseBytes ^ 0x319a89db;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // folded is shifted right arithmetically by its own low five bits and XORed back into
            // itself.
            folded ^= folded >> (folded & 31);
            extra ^= extra - v ^ (extra + v) * 29;
            // (folded ^ 1) <= 1 holds when folded is 0, 1 or negative. Then extra absorbs seed;
            // otherwise folded is reset to state - extra.
            if ((folded ^ 1) <= 1) {
                extra ^= seed;
            } else {
                folded = state - extra;
            }
            state += Integer.rotateLeft(extra, state & 31) - (v ^ extra);
            acc ^= (long) (Integer.rotateLeft(state, 13) ^ folded ^ extra) << 32 ^ state & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Folds up to 16 by 16 cells into one packed long, reading each row right to left and skipping
     * null rows.
     */
    public long foldMatrixAlt(int[][] matrix) {
        int folded = seed;
        int bitCount = Integer.bitCount(folded);
        int state = 832212000;
        int extra = bitCount ^ 0x319a8c20;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int flip = cols - 1 - c;
                int v = matrix[r][flip];
                int t = extra ^ (folded + extra) * 259;
                int k = 4;
                // Four passes (k = 4 down to 1), alternating updates of t and state.
                do {
                    t = (state ^ folded) - (t ^ folded);
                    state += Integer.rotateRight(t, state & 31);
                } while (--k > 0);
                folded -= folded * t ^ state + state;
                extra = t + (((t | folded) ^ t & 0x3be) + (t ^ t));
                for (int rounds = 1; rounds > 0; rounds--) {
                    extra -= (extra | extra) ^ extra & 0x15f;
                    // Each cell ends with folded = seed ^ state, which is the folded the next cell
                    // starts from.
                    folded = seed ^ state;
                }
            }
        }
        return (long) (Integer.rotateLeft(state, 9) + extra ^ folded) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Reversed chunking of the first 64 characters into a list of non-empty pieces.
     */
    public List<String> splitSegments(String s) {
        String value = s == null ? "" : s;
        int folded = seed;
        int reverse = Integer.reverse(folded);
        int state = 832212066;
        int extra = reverse ^ 0x319a8c62;
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        int max = Math.min(value.length(), 64);
        for (int i = 0; i < max; i++) {
            char c = value.charAt(max - 1 - i);
            state ^= folded * state;
            int t = folded - extra ^ (extra ^ extra);
            folded = t ^ (Integer.bitCount(t) ^ extra);
            int k = 4;
            do {
                // Four passes. Each either doubles state and adds c, or multiplies folded by
                // state. The signed comparison of extra - folded with 10 is re-evaluated on every
                // pass, because folded may have changed.
                if (extra - folded <= 10) {
                    state += state + c;
                } else {
                    folded *= state;
                }
            } while (--k > 0);
            extra = (extra - (state * extra ^ ((extra | folded) ^ extra & 0x3e2)) ^ Integer.bitCount(c)) - (folded + c) * 699;
            current.append(c);
            // A piece ends when bits 1 and 2 are both clear.
            if (((Integer.rotateLeft(state, 8) + extra ^ folded) & 6) == 0) {
                out.add(current.toString());
                current.setLength(0);
            }
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out;
    }

    /**
     * Reversed chunking of the first 64 characters into a list of non-empty pieces.
     */
    public List<String> splitPieces(String s) {
        String value = s == null ? "" : s;
        int folded = seed;
        int bitCount = Integer.bitCount(folded);
        int state = 832212202;
        int extra = bitCount ^ 0x319a8cea;
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        int max = Math.min(value.length(), 64);
        for (int i = 0; i < max; i++) {
            char c = value.charAt(max - 1 - i);
            int t = state + extra;
            // extra is fixed in this loop, so folded takes four subtractions of the same form,
            // each computed from the current folded.
            for (int k = 0; k < 4; k++) {
                folded -= (extra | folded) ^ extra & 0x3c0;
            }
            int u = t + ((folded | state) ^ folded & 0x1be);
            // Only when (seed + u) * 327 equals u exactly does c reach state. Otherwise state -=
            // (state + u) * 263.
            if ((seed + u) * 327 == u) {
                state = (Integer.reverse(u) ^ u) - u * c ^ state;
            } else {
                state -= (state + u) * 263;
            }
            int w = Integer.rotateLeft(folded, u & 31) ^ u;
            extra = w - (seed ^ w);
            current.append(c);
            // & 3 tests the two lowest bits, and a piece ends only when both are clear.
            if (((Integer.rotateLeft(state, 12) - extra ^ folded) & 3) == 0) {
                out.add(current.toString());
                current.setLength(0);
            }
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string (null as "") plus a hex suffix
     * from 0..31. Each string's hashCode feeds folded, so a suffix depends on the strings before
     * it. Keys keep first-seen order.
     */
    public Map<String, Integer> countKeys(String[] strings) {
        int folded = seed;
        int state = 0x319a8c01 ^ Integer.reverse(folded);
        final int n = strings == null ? 0 : Math.min(strings.length, 32);
        final Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            final String s = strings[i];
            // A null string counts as hash 0.
            int v = s == null ? 0 : s.hashCode();
            int shifted = state >> (seed & 31);
            // folded and shifted are fixed in this loop, so all three passes take the same branch.
            // state becomes 0 when folded + shifted >= 28 and is otherwise unchanged, since state
            // ^ state is 0.
            for (int k = 0; k < 3; k++) {
                if (folded + shifted >= 28) {
                    state = shifted - shifted;
                } else {
                    state += state ^ state;
                }
            }
            folded -= Integer.reverseBytes(v) ^ folded;
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(shifted, 3) + state ^ folded) & 31);
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters of s in order, starting from n ^ seed, and treats null as
     * empty.
     */
    public int hashStringMix(String s, int n) {
        String value = s == null ? "" : s;
        int folded = n ^ seed;
        int reverse = Integer.reverse(folded);
        int state = 832211631;
        int extra = reverse ^ 0x319a8aaf;
        int max = Math.min(value.length(), 64);
        for (int i = 0; i < max; i++) {
            char c = value.charAt(i);
            folded -= Integer.reverseBytes(c) ^ state;
            int t = (c + state) * 519 + (extra ^ seed);
            // The case is (state - t) & 3. Cases 2 and 3 replace state outright, while case 1
            // subtracts a shifted t.
            int branch = state - t & 3;
            switch (branch) {
                case 0:
                    folded += ((t | seed) ^ t & 0x2bc) + (t + state) * 811;
                    break;
                case 1:
                    state -= t << (folded & 31);
                    break;
                case 2:
                    state = (Integer.highestOneBit(folded) ^ folded) - (t + t) * 245;
                    break;
                case 3:
                    state = (t | folded) ^ t & 0x290 ^ state;
                    break;
                default:
                    Integer.rotateLeft(state, seed & 31);
                    break;
            }
            // extra is recomputed from folded for each character, not accumulated.
            extra = Integer.bitCount(seed) ^ folded;
        }
        return Integer.rotateLeft(state, 2) ^ folded ^ extra;
    }

    /**
     * Writes scrambled values to a new array of up to 32 elements; values itself is only read.
     */
    public int[] mixInPlace(int[] values) {
        int folded = seed;
        int reverse = Integer.reverse(folded);
        int state = 832212214;
        int extra = reverse ^ 0x319a8cf6;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // By precedence this is state += (state - v) ^ (state >>> (state & 31)).
            state += state - v ^ state >>> (state & 31);
            int t = extra - ((extra + extra) * 437 ^ state + state);
            folded -= t * state;
            extra = t ^ Integer.rotateRight(t, folded & 31);
            for (int j = 1; j > 0; j--) {
                extra -= folded ^ v;
                folded = Integer.reverseBytes(extra) ^ extra;
            }
            out[i] = Integer.rotateLeft(state, 10) ^ folded ^ extra;
        }
        return out;
    }

    /**
     * Per-element scramble of up to 32 ints into a new array.
     */
    public int[] mixValues(int[] values) {
        int folded = seed;
        int bitCount = Integer.bitCount(folded);
        int state = 832211682;
        int extra = bitCount ^ 0x319a8ae2;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = state + extra;
            // t - t is zero, so u = t ^ (extra + seed).
            int u = t ^ extra + seed + (t - t);
            state = u + (folded * u + (u + folded));
            int w = folded - (seed ^ folded ^ folded + state);
            int k = 3;
            do {
                // w ^ w is zero, so the test is state <= 0. state is fixed in this loop, so all
                // three passes agree: either w loses 3 * state * state, or w is XORed with state
                // three times, which equals a single XOR.
                if ((w ^ w) >= state) {
                    w -= state * state;
                } else {
                    w ^= state;
                }
            } while (--k > 0);
            // By precedence this is folded = w - ((w - v) ^ (state << (seed & 31))).
            folded = w - (w - v ^ state << (seed & 31));
            out[i] = Integer.rotateLeft(state, 31) + extra ^ folded;
        }
        return out;
    }

    /**
     * Returns a new byte array of length min(32, data.length), or an empty one for null data. Each
     * byte is mixed from the input byte, key and seed.
     */
    public byte[] mixBytes(byte[] data, int key) {
        byte[] in = data == null ? new byte[0] : data;
        int folded = key ^ seed;
        int bitCount = Integer.bitCount(folded);
        int state = 832211840;
        int extra = bitCount ^ 0x319a8b80;
        byte[] out = new byte[Math.min(in.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte b = in[i];
            for (int rounds = 2; rounds > 0; rounds--) {
                // The byte is sign-extended before Integer.reverse, so b = -1 becomes int -1 and
                // reverses to -1. state ^ state adds zero.
                folded = (state ^ state) + (Integer.reverse(b) ^ extra);
                extra ^= ((seed | state) ^ state & 0x241) + (state >>> (state & 31));
            }
            state += Integer.rotateRight(extra, seed & 31) - (state - state);
            int t = folded ^ extra - seed;
            extra -= (Integer.bitCount(seed) ^ t) - (t + state);
            folded = t ^ (extra ^ t) - (state + state);
            // The narrowing cast keeps only the low eight bits: 0x1ff becomes (byte) -1.
            out[i] = (byte) (Integer.rotateLeft(state, 3) ^ folded ^ extra);
        }
        return out;
    }

    /**
     * Per-element scramble of up to 32 ints into a new array.
     */
    public int[] mixDigits(int[] values) {
        int folded = seed;
        int reverse = Integer.reverse(folded);
        int state = 832211870;
        int extra = reverse ^ 0x319a8b9e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = folded - (extra >>> (seed & 31));
            extra += state ^ v;
            Integer.rotateLeft(t, v & 31);
            for (int j = 0; j < 4; j++) {
                t ^= (extra + t) * 143 + (state << (t & 31));
            }
            int either = t | t;
            // either equals t, and 0x98 has its two lowest bits clear, so the case is just t & 3.
            int branch = (t & 0x98 ^ either) & 3;
            switch (branch) {
                case 0:
                    extra ^= (t & 0x1eb ^ either) - (t ^ extra);
                    break;
                case 1:
                    t = Integer.rotateLeft(extra, seed & 31) - v * state;
                    break;
                case 2:
                    state ^= t - v;
                    break;
                case 3:
                    // extra -= 2 * extra negates extra.
                    extra -= extra + extra;
                    break;
                default:
                    t = extra - seed ^ (v + extra) * 603;
                    break;
            }
            folded = t - extra * t;
            out[i] = Integer.rotateLeft(state, 29) - extra ^ folded;
        }
        return out;
    }

    /**
     * Running wrapping sums of packed words for up to 32 elements. out[i] covers the first i + 1.
     */
    public long[] prefixMix(int[] values) {
        int folded = seed;
        int reverse = Integer.reverse(folded);
        int state = 832211661;
        int extra = reverse ^ 0x319a8acd;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int j = 1; j > 0; j--) {
                extra = extra + (extra & 0x101 ^ (extra | folded) ^ extra * state) - Integer.rotateRight(folded, folded & 31);
            }
            int[] shifts = {(extra + folded) * 553, (state + extra) * 363};
            // Both passes assign folded from state and extra alone, so the value kept is the one
            // using shifts[1].
            for (int j = 0; j < 2; j++) {
                folded = state >>> (extra & 31) ^ state >>> (shifts[j] & 31);
            }
            folded -= (v + folded) * 159;
            extra ^= (folded + extra) * 835;
            // state becomes 2 * state + extra.
            state += state + extra;
            sum += (long) (Integer.rotateLeft(state, 11) + extra ^ folded) << 32 ^ state & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Scrambles up to 32 ints and returns them sorted ascending, or descending when reverse is
     * true.
     */
    public int[] sortSelect(int[] values, boolean reverse) {
        int folded = seed;
        int bitCount = Integer.bitCount(folded);
        int state = 832211867;
        int extra = bitCount ^ 0x319a8b9b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int[] slots = new int[4];
            int v = values[i];
            int t = extra + Integer.rotateLeft(folded, state & 31);
            int u = t + (t ^ folded);
            folded ^= Integer.highestOneBit(seed) ^ u;
            state += u + u;
            slots[0] = v + state;
            slots[1] = folded * u;
            slots[2] = (state | state) ^ state & 0x13b;
            slots[3] = u ^ u;
            // Folds the four slots into u; slots[3] = u ^ u is 0.
            for (int j = 0; j < slots.length; j++) {
                u += Integer.reverseBytes(state) ^ folded ^ state - slots[j];
            }
            extra = u + Integer.rotateRight(state, u & 31);
            out[i] = Integer.rotateLeft(state, 24) ^ folded ^ extra;
        }
        // selection sort, descending when reverse is set
        for (int j = 0; j < n; j++) {
            // Selection sort. Each pass swaps the smallest remaining value (the largest when
            // reverse) into position j. The strict comparison picks the first of equal candidates,
            // but the swap can still reorder equal values.
            int pick = j;
            for (int k = j + 1; k < n; k++) {
                if (reverse ? out[k] > out[pick] : out[k] < out[pick]) {
                    pick = k;
                }
            }
            int temp = out[j];
            out[j] = out[pick];
            out[pick] = temp;
        }
        return out;
    }

    /**
     * Folds the first min(32, length) longs, from index n - 1 down to 0, into one packed long.
     */
    public long foldLongArray(long[] values) {
        int folded = seed;
        int reverse = Integer.reverse(folded);
        int state = 832211694;
        int extra = reverse ^ 0x319a8aee;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int lo = (int) (v ^ v >>> 32);
            int t = folded ^ ((folded | state) ^ folded & 0x39f) - (Integer.lowestOneBit(seed) ^ state);
            // t is squared each round, so after four rounds it holds t^16 modulo 2^32. Each round
            // first adds extra to itself together with state and a bit-mixed t.
            for (int rounds = 4; rounds > 0; rounds--) {
                extra += extra + state + (Integer.highestOneBit(t) ^ t);
                t *= t;
            }
            state = seed * t ^ extra - lo;
            folded = t - (((state | t) ^ state & 0x26f) - (extra >> (extra & 31)));
            int u = extra ^ (state + extra) * 195 - ((extra | state) ^ extra & 0x115);
            int branch = (folded ^ lo) & 3;
            switch (branch) {
                case 0:
                    u ^= (Integer.lowestOneBit(folded) ^ u) + ((state | u) ^ state & 0x1aa);
                    break;
                case 1:
                    u -= u * state;
                    break;
                case 2:
                    // folded - folded is zero, so case 2 sets u = state * folded.
                    u = folded - folded;
                    u ^= state * folded;
                    break;
                case 3:
                    folded ^= folded * state ^ ((u | u) ^ u & 0x379);
                    break;
                default:
                    u -= (lo | folded) ^ folded & 0x1a4;
                    break;
            }
            extra = (u | folded) ^ folded & 0x213;
        }
        return (long) (Integer.rotateLeft(state, 12) + extra ^ folded) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string (null as "") plus a hex suffix
     * from 0..31. The suffix comes from state that evolves with seed and position, and keys keep
     * first-seen order.
     */
    public Map<String, Integer> countTokens(String[] strings) {
        int folded = seed;
        int reverseBytes = Integer.reverseBytes(folded);
        int state = 832211851;
        int extra = reverseBytes ^ 0x319a8b8b;
        final int n = strings == null ? 0 : Math.min(strings.length, 32);
        final Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            final String s = strings[i];
            if (s != null) {
                s.hashCode();
            }
            int t = extra ^ folded + extra;
            // Two passes. t ^ t is zero, so the first branch subtracts state + folded from folded,
            // which sets folded to -state.
            for (int k = 2; k > 0; k--) {
                int sum = state + folded;
                if (sum * 879 != folded) {
                    folded -= sum ^ (t ^ t);
                } else {
                    folded += state + state;
                }
            }
            // Four passes with t fixed. Each either XORs state with a right-shifted copy of itself
            // or subtracts folded * t.
            for (int k = 0; k < 4; k++) {
                if (((folded | t) ^ folded & 0x323) > 2) {
                    state ^= state >>> (state & 31);
                } else {
                    state -= folded * t;
                }
            }
            int u = state ^ (t ^ folded) + ((seed | folded) ^ folded & 0x253);
            state = u + (Integer.reverseBytes(u) ^ folded);
            extra = (t ^ state * state - (folded - t)) - (state >>> (state & 31));
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(state, 18) ^ folded ^ extra) & 31);
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Groups up to 32 ints into buckets keyed 0 to 3, and TreeMap iterates the keys in ascending
     * order. Stored values are v ^ state using that element's state, and no list is empty.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] values) {
        int folded = seed;
        int state = Integer.reverse(folded) ^ 0x319a8b84;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        final Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Unsigned shift of a constant by the value's low five bits.
            int shifted = 832211844 >>> (v & 31);
            int t = state ^ shifted - (folded - 832211844);
            if (832211844 * v == folded) {
                int u = t + ((Integer.lowestOneBit(folded) ^ t) + (t >> 4));
                t = u - (u * 832211844 - shifted);
            } else {
                folded -= t;
            }
            folded -= (0x319a8b84 | folded) ^ 0x304;
            // t + (folded - t) is folded, so state becomes 2 * folded.
            int w = t + (folded - t);
            state = w + w;
            // Clearing the sign bit before % 4 keeps the key in 0..3.
            final int b = ((Integer.rotateLeft(832211844, 25) - state ^ folded) & 0x7fffffff) % 4;
            List<Integer> bucket = buckets.get(b);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(b, bucket);
            }
            bucket.add(v ^ state);
        }
        return buckets;
    }

    /**
     * In-order chunking of the first 64 characters into a list of non-empty pieces. c reaches
     * state through the rotation distance c & 31.
     */
    public List<String> splitByMask(String s) {
        String value = s == null ? "" : s;
        int folded = seed;
        Integer.bitCount(folded);
        int max = Math.min(value.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        int state = 832211956;
        for (int i = 0; i < max; i++) {
            char c = value.charAt(i);
            int shifted = folded << (seed & 31);
            int test = shifted ^ ((seed | shifted) ^ shifted & 0x3a0);
            int u = Integer.rotateLeft(test, c & 31) + (state + seed);
            for (int k = 0; k < 4; k++) {
            }
            state = u * test;
            folded = u - test * 847;
            current.append(c);
            // A piece ends when the low three bits of folded ^ (rotateLeft(state, 29) + test) are
            // zero.
            if (((folded ^ Integer.rotateLeft(state, 29) + test) & 7) == 0) {
                out.add(current.toString());
                current.setLength(0);
            }
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out;
    }

    /**
     * Produces min(64, max(0, n)) packed longs; a negative n gives an empty list.
     */
    public List<Long> longSequenceC(int n) {
        int mixed = seed ^ n;
        int bitCount = Integer.bitCount(mixed);
        int state = 832211528;
        int extra = bitCount ^ 0x319a8a48;
        final List<Long> out = new ArrayList<Long>();
        final int length = Math.min(64, Math.max(0, n));
        for (int i = 0; i < length; i++) {
            int j = length - 1 - i;
            int t = state + ((extra << (state & 31)) + (mixed + j) * 667);
            // Neither seed nor mixed changes in the loop, so every iteration takes the same case.
            // Only the default case updates extra.
            int b = (Integer.reverse(seed) ^ mixed) & 3;
            switch (b) {
                case 0:
                    t = t & 0x1f3 ^ (t | mixed) ^ extra - extra;
                    break;
                case 1:
                    t += (extra + extra) * 231 ^ t - mixed;
                    break;
                case 2:
                    t += Integer.rotateRight(mixed, t & 31);
                    break;
                default:
                    extra = t - mixed - (t + j) * 729;
                    break;
            }
            int u = t ^ (extra - j ^ (Integer.reverse(extra) ^ mixed));
            state = u - ((mixed >> (seed & 31)) - (seed ^ extra));
            out.add((long) (Integer.rotateLeft(state, 27) - extra ^ mixed) << 32 ^ state & 0xffffffffL);
        }
        return out;
    }

    /**
     * Produces min(64, max(0, n)) packed longs.
     */
    public List<Long> longSequenceD(int n) {
        int mixed = seed ^ n;
        int reverseBytes = Integer.reverseBytes(mixed);
        int state = 832211625;
        int extra = reverseBytes ^ 0x319a8aa9;
        final List<Long> out = new ArrayList<Long>();
        final int length = Math.min(64, Math.max(0, n));
        for (int i = 0; i < length; i++) {
            int t = extra ^ extra >>> (mixed & 31);
            int k = 4;
            do {
                // mixed stays constant for the whole call, because state - state adds zero below.
                // The ternary's condition is therefore the same every time, and four passes
                // subtract from state.
                state -= (mixed + mixed) * 967 >= 12 ? (mixed | i) ^ mixed & 0x1bd
                        : Integer.rotateLeft(mixed, state & 31) - ((t | mixed) ^ t & 0x226);
            } while (--k > 0);
            mixed += state - state;
            extra = (t ^ t) + ((state | mixed) ^ state & 0xb);
            out.add((long) (Integer.rotateLeft(state, 5) ^ mixed ^ extra) << 32 ^ state & 0xffffffffL);
        }
        return out;
    }

    /**
     * Scrambles up to 32 ints and returns them sorted ascending, or descending when reverse is
     * true.
     */
    public int[] sortDirected(int[] values, boolean reverse) {
        int folded = seed;
        int state = Integer.bitCount(folded) ^ 0x319a8b71;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Addition binds before >>>, so the whole sum is shifted right unsigned by v & 31. A
            // shift of 31 leaves only the sum's top bit, 0 or 1.
            folded = (state >> (seed & 31)) + (Integer.reverseBytes(folded) ^ 0x319a8b71) >>> (v & 31);
            int t;
            if ((folded ^ 0x319a8b71) == 832211825) {
                folded -= state + 832211825;
                t = state ^ ((seed | 0x319a8b71) ^ 0x370);
            } else {
                t = state - (Integer.highestOneBit(folded) ^ state);
            }
            state = t + (((folded | t) ^ folded & 0x288) - (v + 832211825) * 467);
            for (int j = 0; j < 2; j++) {
                // For j = 0 this is folded itself, and for j = 1 it is folded >> 1.
                int shifted = folded >> (j & 31);
                if (shifted != 8) {
                    state ^= seed * folded + (folded - folded);
                } else {
                    folded -= shifted;
                }
            }
            out[i] = Integer.rotateLeft(832211825, 5) + state ^ folded;
        }
        // selection sort, descending when reverse is set
        for (int j = 0; j < n; j++) {
            // The same selection sort as in sortSelect.
            int pick = j;
            for (int k = j + 1; k < n; k++) {
                if (reverse ? out[k] > out[pick] : out[k] < out[pick]) {
                    pick = k;
                }
            }
            int temp = out[j];
            out[j] = out[pick];
            out[pick] = temp;
        }
        return out;
    }

    /**
     * Mixes two ints. a and b enter only as a ^ b, so swapping them gives the same result.
     */
    public int mixTwo(int a, int b) {
        int folded = a ^ b ^ seed;
        int mask = Integer.reverse(folded) ^ 0x319a8aa7;
        int base = 832211623 + Integer.rotateLeft(folded, seed & 31);
        int result = base - mask;
        int probe = base ^ mask >> (base & 31);
        for (int k = 3; k > 0; k--) {
            // probe and mask do not change in this loop, so all three passes take the same branch.
            // result ^= result ^ result XORs in zero and leaves result unchanged; otherwise three
            // masked subtractions apply.
            if (probe >>> (mask & 31) == mask) {
                result ^= result ^ result;
            } else {
                result -= ((result | mask) ^ result & 0xa8) - ((probe | mask) ^ probe & 0x7e);
            }
        }
        // By precedence this returns result ^ (rotateLeft(probe, 29) + mask).
        return result ^ Integer.rotateLeft(probe, 29) + mask;
    }
}
