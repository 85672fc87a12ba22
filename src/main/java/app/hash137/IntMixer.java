/*
 * Mixes ints, bytes, strings, doubles, grids and maps into hash-like outputs: single and pair
 * mixers, array and byte scramblers, string splitters, bucket counters, key renamers and long
 * generators. Besides its arguments, each method reads only the public seed field (mixWithHelper
 * also calls IntScrambler), and none writes seed, so calls need no particular order and do not
 * affect each other. Inputs are capped at 32 array or byte elements, 64 chars, 16 by 16 grid cells
 * or 64 stream entries, and null inputs act as empty. Inputs are only read; results go into newly
 * allocated arrays, lists or maps. Within a call, running values such as h, k, acc and state carry
 * from one element to the next, so an element's output can depend on every element before it.
 */
package app.hash137;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import scrambling.IntScrambler;

public final class IntMixer {

    /** Seed mixed into every hash. */
    public int seed = 244398;

    /**
     * Final and assigned only in the constructor; the local variable named salt inside
     * mixIntPairAlt is a separate variable that shadows this field.
     */
    public final long salt;

    /**
     * Sets salt only; seed keeps its field initializer value until a caller assigns it.
     */
    public IntMixer() {
        salt = 361606399L;
    }

    /**
     * Mixes up to the first 32 bytes with the given key.
     *
     * @param data raw bytes
     * @param key key to mix
     * @return mixed byte array
     */
    public byte[] scrambleBytesKeyed(byte[] data, int key) {
        // The running value starts from key XOR seed, so the same bytes give different output
        // under a different key or seed; h and k start from fixed constants mixed with the
        // popcount of that start value.
        int acc = key ^ this.seed;
        int bitCount = Integer.bitCount(acc);
        int h = 361606506;
        int k = bitCount ^ 0x158dad6a;
        int len;
        // A null array acts as empty and yields a zero-length result; longer arrays are truncated,
        // so 40 input bytes give 32 output bytes.
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // b is sign-extended in int arithmetic, so byte 0xF0 takes part as -16, not 240.
            byte b = data[i];
            int state = this.seed;
            int x = k ^ (h ^ state);
            // Java binds & tighter than ^, and ^ tighter than |, so a term written (p | q) ^ p & C
            // means (p | q) ^ (p & C); this pattern recurs throughout the class.
            int y = acc - ((h | h) ^ h & 0x19d ^ ((h | acc) ^ h & 0x345));
            int z;
            // The input byte takes part here only as a comparison operand, choosing which of the
            // two formulas produces z.
            if (x + state != b) {
                int t = (h ^ x) - (y + y) * 507;
                z = (Integer.reverse(state) ^ x) + (x - t) ^ t;
            } else {
                z = y ^ Integer.rotateLeft(h, state & 0x1f) - (h - h);
            }
            k = (x | h) ^ h & 0x137;
            acc = (z ^ (x + x) * 797) + (h + k);
            // The low two bits (0 to 3) of popcount(acc) XOR k select one of four updates to h,
            // acc or k.
            int branch = (Integer.bitCount(acc) ^ k) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        h ^= h ^ k;
                    } else {
                        acc += ((b | k) ^ k & 0x35f) - (this.seed + k) * 887;
                    }
                } else {
                    k -= h * h;
                }
            } else {
                acc -= Integer.rotateRight(k, k & 0x1f) ^ h * h;
            }
            // The (byte) cast keeps only the low 8 bits of the mixed int; h, k and acc carry into
            // the next iteration, so later output bytes can depend on earlier input bytes.
            out[i] = (byte) (Integer.rotateLeft(h, 26) ^ acc ^ k);
        }
        return out;
    }

    /**
     * Splits up to the first 64 chars into chunks at hash-chosen boundaries.
     *
     * @param s input string
     * @return array of chunks
     */
    public String[] splitByHashBoundary(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h = 361606603;
        int k = reverse ^ 0x158dadcb;
        // A null string acts as empty and yields an empty array rather than null.
        if (s == null) s = "";
        // Only the first 64 chars are split; characters past index 63 do not appear in any chunk.
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int x = state ^ ((k + state) * 803 ^ (k ^ k));
            int y = k ^ (this.seed + h) * 209;
            int z;
            // The product can overflow, and the comparison uses the wrapped int value, so the
            // branch choice follows two's-complement arithmetic.
            if ((h + x) * 511 >= x) {
                x = (h + h) * 701 - (x ^ y);
                z = (y ^ y) - Integer.rotateLeft(y, x & 0x1f);
            } else {
                z = x >> (c & 0x1f);
            }
            k = y ^ z ^ Integer.highestOneBit(x);
            // The low two bits of h * k select which of h, x or k receives an extra update before
            // state is recomputed.
            int branch = h * k & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        k -= Integer.rotateLeft(k, h & 0x1f) - ((h | x) ^ h & 0x9a);
                    } else {
                        h -= (x + c) * 455;
                    }
                } else {
                    x += Integer.bitCount(x) ^ h;
                }
            } else {
                x = (x ^ h) + Integer.rotateLeft(x, k & 0x1f);
            }
            // The current char feeds the next iteration through state, so the boundary positions
            // depend on every earlier char.
            state = x ^ x * c;
            // Each char is appended before the boundary test, so a boundary closes the chunk after
            // the current char, and no chunk can be empty.
            sb.append(c);
            // A boundary falls where both low bits of the mixed value are zero; concatenating the
            // returned chunks in order reproduces the first min(length, 64) chars.
            if (((Integer.rotateLeft(h, 14) ^ state ^ k) & 3) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk; the length check keeps an empty string out when the
        // last char closed a chunk or the input was empty.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns the last index among the first 32 ints whose mixed value equals the key.
     *
     * @param arr array of ints
     * @param key key to search for
     * @return index of the last match or -1
     */
    public int indexOfMatch(int[] arr, int key) {
        // The key both seeds the running value and is the target each element's mixed result is
        // compared against.
        int acc = seed ^ key;
        int bitCount = Integer.bitCount(acc);
        int h = 361607162;
        int k = bitCount ^ 0x158daffa;
        // A null array gives len 0, so the loop is skipped and -1 is returned.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int idx = 0; idx < len; idx++) {
            int val = arr[idx];
            int rounds = 3;
            // Additive operators bind tighter than &, so this reads (k + k) & 3.
            int branch = k + k & 3;
            int rotateRight;
            if (branch != 0) {
                if (branch == 1) {
                    acc += Integer.rotateRight(acc, acc & 0x1f) + (k + h) * 735;
                } else {
                    rotateRight = Integer.rotateRight(k, seed & 0x1f);
                    h -= rotateRight;
                }
            } else {
                rotateRight = ((acc | h) ^ acc & 0x3b9) + (acc + acc);
                h -= rotateRight;
            }
            // The do-while runs with rounds 3, 2 and 1, three passes, and the rotation distance in
            // the test follows rounds.
            do {
                if (Integer.rotateLeft(acc, rounds & 0x1f) == rounds) {
                    k ^= (k + k) * 43 ^ ((seed | k) ^ k & 0x176);
                } else {
                    h *= k;
                }
            } while (--rounds > 0);
            Integer.bitCount(k);
            // acc is rebuilt from h and the current element, so each value enters the chain here
            // and affects every later comparison.
            acc = h - val;
            // A match does not end the scan; found is overwritten, so matches at indexes 2 and 7
            // return 7.
            if ((Integer.rotateLeft(h, 23) + k ^ acc) == key) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Counts up to the first 64 chars into 16 hashed buckets.
     *
     * @param s input string
     * @return 16-bucket distribution
     */
    public int[] countBuckets16(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 361606925;
        int k = reverse ^ 0x158daf0d;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        // Buckets start at zero; a null or empty string returns all 16 zeros.
        int[] buckets = new int[16];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // Four dependent updates of h by the carried state before x and y are derived.
            for (int j = 0; j < 4; j++) {
                h -= h + state;
            }
            int x = state ^ Integer.bitCount(this.seed);
            int y = h - x;
            k = k - (h * h - ((k | h) ^ k & 0x179)) ^ y + y;
            // The current char enters only through the rotation distance ch & 0x1f, so chars that
            // agree in their low five bits are treated the same at this step.
            state = x - ((Integer.reverseBytes(k) ^ h) - Integer.rotateRight(k, ch & 0x1f));
            // Masking with 0x7fffffff clears the sign bit, so % 16 yields 0 to 15 instead of a
            // negative index; each char adds (k & 3) + 1, from 1 to 4, e.g. 3 when k & 3 is 2, so
            // the total over n chars is between n and 4n.
            buckets[((Integer.rotateLeft(h, 11) + k ^ state) & 0x7fffffff) % 16] += (k & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes up to the first 32 ints into a new array.
     *
     * @param arr ints to mix
     * @return mixed ints
     */
    public int[] mixIntArray(int[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 361606885;
        int k = reverseBytes ^ 0x158daee5;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        // The output length is min(length, 32); a null array gives an empty array.
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = arr[i];
            Integer.reverse(state);
            // Four right rotations by s equal one rotation by 4s mod 32; for s = 14 that is a
            // rotation by 24.
            for (int j = 0; j < 4; j++) {
                h = Integer.rotateRight(h, this.seed & 0x1f);
            }
            h = k >> (h & 0x1f);
            int y = state - (h - h);
            // >> is arithmetic, so the sign of y is kept while it is reduced by a shift of itself.
            state = y - (y >> (y & 0x1f));
            // Additive operators bind tighter than ^, so this is (rotateLeft(h, 3) + k) ^ state.
            out[i] = Integer.rotateLeft(h, 3) + k ^ state;
        }
        return out;
    }

    /**
     * Mixes two ints into a single int.
     *
     * @param a first int
     * @param b second int
     * @return mixed int
     */
    public int mixIntPair(int a, int b) {
        // a and b are combined by XOR with seed first, so swapping a and b gives the same base.
        int base = a ^ b ^ seed;
        int h = Integer.bitCount(base) ^ 0x158daf27;
        int k = base ^ (0x158daf27 ^ base);
        // rounds starts at 1, and the loop breaks once rounds is no longer positive, so the body
        // runs exactly once.
        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            h ^= (h + 361606951) * 619;
            // >>> on the positive constant shifts in zeros, giving a value reduced by 0 to 31 bits
            // depending on h.
            k += 361606951 >>> (h & 0x1f);
            rounds = next;
        }
        int x = 0x158daf27 ^ (h ^ k);
        int y = (h + x) * 647 ^ h * x;
        return k ^ (Integer.highestOneBit(seed) ^ y) - y * x ^ Integer.rotateLeft(x, 2) - y;
    }

    /**
     * Returns the last index among the first 32 ints whose mixed value equals val.
     *
     * @param arr array to scan
     * @param val value to find
     * @return index of the last match or -1
     */
    public int findMatchIndex(int[] arr, int val) {
        // val seeds the running value and is also the target compared against each mixed element.
        int acc = seed ^ val;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 361606418;
        int k = reverseBytes ^ 0x158dad12;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int i = -1;
        for (int idx = 0; idx < len; idx++) {
            int x = arr[idx];
            // temp is rebuilt for each element and holds three terms derived from h, k and z; they
            // are folded into k in index order, each step seeing the k left by the previous one.
            int[] temp = new int[3];
            k ^= k ^ acc;
            int y = acc + (acc + k);
            h += ((k | y) ^ k & 0x274) - (seed ^ y);
            int z = k - y;
            temp[0] = (h | k) ^ h & 0x34b;
            temp[1] = h - h;
            temp[2] = z * h;
            for (int j = 0; j < 3; j++) {
                k += (z ^ k) - (temp[j] + z) * 31;
            }
            // acc links this element to the next; its start value depends on val, and each element
            // then enters the comparison below through acc.
            acc = z - (h + k) * 997;
            // found is overwritten on each match, so the last matching index wins, and -1 means no
            // match or an empty or null array.
            if ((Integer.rotateLeft(h, 5) - k ^ acc) == val) {
                i = idx;
            }
        }
        return i;
    }

    /**
     * Mixes a single int.
     *
     * @param val value to mix
     * @return mixed int
     */
    public int mixValue(int val) {
        // Starts from seed XOR val; the byte-reversed copy seeds k from a constant.
        int acc = seed ^ val;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 361606529;
        int k = reverseBytes ^ 0x158dad81;
        int x = acc - ((k + 361606529) * 423 ^ Integer.rotateRight(361606529, acc & 0x1f));
        int y = (k | x) ^ x & 0x260 ^ k * k;
        // rounds starts at 1, so the loop body runs exactly once.
        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            h ^= (h + y) * 655;
            x += y ^ x;
            rounds = next;
        }
        // The same five-bit amount drives both the signed shift in the comparison and the rotation
        // of v later.
        int shift = val & 0x1f;
        int z;
        // >> is arithmetic, so for val = -1 the shift is 31 and y >> 31 is 0 or -1, both at least
        // -1, so the first branch is taken.
        if (y >> shift >= val) {
            x = (y + h) * 937;
            z = h ^ y;
        } else {
            z = Integer.bitCount(seed) ^ y;
        }
        int t = x ^ z;
        int u = y - (h ^ Integer.reverse(seed));
        int v = (val | u) ^ u & 0x1af;
        int w = t + Integer.rotateLeft(v, shift);
        // rotateLeft(v, 31) equals a right rotation by one; the result combines v, w and u by XOR.
        return Integer.rotateLeft(v, 31) ^ w ^ u;
    }

    /**
     * Mixes a single int through a small table of derived values.
     */
    public int mixWord(int x) {
        // parts holds four values derived from x, h and k that feed the h update in the loop
        // below.
        int[] parts = new int[4];
        int key = seed ^ x;
        int h = Integer.reverseBytes(key) ^ 0x158dafe9;
        int k = key ^ (h >> 9 ^ 361607145 * h);
        parts[0] = k + x;
        // The low five bits of x set the shift amount, used both here and in h2 below.
        int shift = x & 0x1f;
        parts[1] = 361607145 >>> shift;
        parts[2] = (h | k) ^ h & 0x2e6;
        parts[3] = (k | x) ^ k & 0x23e;
        for (int j = 0; j < 4; j++) {
            h = 361607145 - seed ^ parts[j] * k;
        }
        int combo = k << (seed & 0x1f) ^ k;
        int h2 = h + ((361607145 << shift) - (h - x)) + (combo - combo);
        int k2 = (Integer.bitCount(combo) ^ combo) - 361607145 * combo ^ 0x158dafe9;
        // The loop body runs for rounds 2 and 1, with next equal to 1 and then 0; lowestOneBit(1)
        // is 1 and lowestOneBit(0) is 0, and the method returns once rounds reaches 0.
        int rounds = 2;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                return combo ^ Integer.rotateLeft(k2, 6) + h2;
            }
            // The comparison is signed, so any negative value of lowestOneBit(next) ^ h2 is below
            // 3 and updates k2.
            if ((Integer.lowestOneBit(next) ^ h2) < 3) {
                k2 ^= Integer.rotateLeft(k2, k2 & 0x1f) - k2 * combo;
            } else {
                h2 = Integer.rotateRight(combo, seed & 0x1f);
            }
            rounds = next;
        }
    }

    /**
     * Counts up to the first 64 chars into 12 hashed buckets.
     *
     * @param s input string
     * @return counts array of length 12
     */
    public int[] countBuckets12(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 361606520;
        int k = bitCount ^ 0x158dad78;
        // A null string acts as empty and returns twelve zeros.
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] out = new int[12];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int x = state + ((h ^ state) - this.seed * state);
            int y = k - ((x + x) * 651 - (Integer.bitCount(ch) ^ h));
            // Three passes, each testing the bits of x together with the pass index j to choose
            // between adding a rotation of y to h and moving x to y.
            for (int j = 0; j < 3; j++) {
                if (((x | j) ^ x & 0xea) < 17) {
                    h += Integer.rotateRight(y, y & 0x1f);
                } else {
                    x -= x - y;
                }
            }
            // Shifts and rotations mask their distances to five bits, so h & 0x1f and this.seed &
            // 0x1f cover every distance from 0 to 31.
            state = x ^ (y << (h & 0x1f)) - Integer.rotateRight(h, this.seed & 0x1f);
            int z = y + (ch ^ h);
            k = z + (z + z);
            // The masked value modulo 12 is 0 to 11; each char adds 1 to 4 depending on the low
            // two bits of k.
            out[((Integer.rotateLeft(h, 13) - k ^ state) & 0x7fffffff) % 12] += (k & 3) + 1;
        }
        return out;
    }

    /**
     * Counts up to the first 64 chars into 11 hashed buckets.
     *
     * @param s input string
     * @return counts array of length 11
     */
    public int[] countBuckets11(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 361607068;
        int k = bitCount ^ 0x158daf9c;
        // A null string acts as empty, so all 11 buckets stay zero.
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] out = new int[11];
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            int x = h + Integer.rotateRight(h, h & 0x1f);
            int rounds = 2;
            // The loop runs with rounds 2 and 1; each pass subtracts a rotation of k from x.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int y = state ^ x;
                state = y - y;
                x -= Integer.rotateRight(k, k & 0x1f);
                rounds = next;
            }
            k -= Integer.rotateLeft(x, this.seed & 0x1f) ^ state * k;
            h = x + ((state | k) ^ state & 0xb);
            state ^= Integer.rotateLeft(h, h & 0x1f);
            // Clearing the sign bit before % 11 keeps the index in 0 to 10; each char adds (k & 3)
            // + 1.
            out[((Integer.rotateLeft(h, 10) ^ state ^ k) & 0x7fffffff) % 11] += (k & 3) + 1;
        }
        return out;
    }

    /**
     * Reversed iteration over up to the last 64 chars, split at hash-chosen boundaries.
     *
     * @param s original string
     * @return array of chunks of the reversed string
     */
    public String[] splitReversedByHash(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 361607121;
        int k = reverseBytes ^ 0x158dafd1;
        if (s == null) s = "";
        // len is capped at 64 and counted from the start of the string.
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Reads indexes len - 1 down to 0, so for a 70-char string index 63 is read first and
            // index 0 last, and indexes 64 to 69 are not read; the chunks therefore come from the
            // first 64 chars in reverse order.
            char ch = s.charAt(len - 1 - i);
            int x = h ^ this.seed * state;
            int y = state + ((k ^ ch) - Integer.rotateLeft(k, ch & 0x1f));
            // Three passes, each setting x from y and k.
            for (int j = 0; j < 3; j++) {
                x = y ^ k;
            }
            int seedValue = this.seed;
            state = y + (x + seedValue ^ x + ch);
            int z;
            int t;
            // The signed comparison checks whether shifting k left by the low five bits of seed
            // produces a smaller value; the two branches derive z and t differently.
            if (k << (seedValue & 0x1f) < k) {
                state ^= (Integer.bitCount(state) ^ x) + ((k | state) ^ k & 0x3c5);
                z = state ^ x;
                t = k + state;
            } else {
                z = (seedValue + k) * 567;
                t = k >>> (k & 0x1f);
            }
            k = z - t;
            h = x - ch - this.seed * k;
            sb.append(ch);
            // & 4 tests only bit 2, so a boundary falls after the current char when that single
            // bit of the mixed value is clear.
            if (((Integer.rotateLeft(h, 15) + k ^ state) & 4) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds the last partial chunk only when it holds chars, so an empty string yields an empty
        // array.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Mixes an int after scrambling it with {@link IntScrambler}.
     */
    public int mixWithHelper(int val) {
        // A new IntScrambler is created on each call and its scrambleInt result, XORed with seed,
        // replaces val for all later steps.
        int acc = new IntScrambler().scrambleInt(val) ^ seed;
        int h = Integer.reverseBytes(acc) ^ 0x158dafd7;
        int k = 361607127 - (acc >> (seed & 0x1f) ^ Integer.rotateLeft(361607127, 23));
        int x = acc ^ Integer.rotateLeft(h, seed & 0x1f) + (seed + acc);
        // Each of the three passes compares x - seed with h (signed) and subtracts one of two
        // terms from k.
        for (int j = 0; j < 3; j++) {
            k -= x - seed >= h ? x + h : (h | k) ^ h & 0x136;
        }
        // Precedence gives (x - seed * x) ^ (rotateLeft(k, 31) + h).
        return x - seed * x ^ Integer.rotateLeft(k, 31) + h;
    }

    /**
     * Groups up to the first 32 mixed ints into 6 hashed buckets.
     */
    public Map<Integer, List<Integer>> groupBuckets6(int[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 361606459;
        int k = reverse ^ 0x158dad3b;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        // A TreeMap keeps bucket keys in ascending order, so iteration runs from the lowest bucket
        // to the highest, and empty buckets have no key.
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int val = arr[i];
            // h is updated once per element before x is derived, so its value depends on how many
            // elements came before.
            h ^= h - this.seed;
            int x = state - (Integer.reverseBytes(h) ^ state ^ (this.seed + state) * 49);
            int rounds = 4;
            // The do-while runs with rounds 4, 3, 2 and 1; the shift in the else branch uses
            // rounds.
            do {
                if ((h ^ k) != k) {
                    k -= (k >>> (this.seed & 0x1f)) + (k + k);
                } else {
                    x = k - this.seed - (h << (rounds & 0x1f));
                }
            } while (--rounds > 0);
            state = x + ((k | x) ^ k & 0x4f);
            // Clearing the sign bit keeps the bucket in 0 to 5.
            int bucket = ((Integer.rotateLeft(h, 14) ^ state ^ k) & 0x7fffffff) % 6;
            // Lists are created only when a bucket first receives a value, so each present key
            // maps to a non-empty list.
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            // Stores val ^ k, not the original value; values in each list keep input order, so a
            // one-element array yields one key holding one entry.
            group.add(val ^ k);
        }
        return groups;
    }

    /**
     * Alternate fold of two ints.
     */
    public int mixPairAlt(int a, int b) {
        // a and b are combined by XOR first, so swapping them does not change x.
        int x = b ^ a ^ seed;
        int reverse = Integer.reverse(x);
        int k = 361606409;
        int h = reverse ^ 0x158dad09;
        int rounds = 3;
        // Three passes; each compares x plus a constant with h (signed) and either rebuilds h from
        // x or mixes it in place.
        do {
            if (x + 361606409 >= h) {
                h = (x << 9) + (Integer.bitCount(h) ^ 0x158dad09);
            } else {
                h ^= (h + 361606409) * 253;
            }
        } while (--rounds > 0);
        // Four passes; each subtracts 2k from h and then grows k by a logical right shift of
        // itself.
        for (int i = 0; i < 4; i++) {
            h -= k + k;
            k += k >>> (seed & 0x1f);
        }
        int sum = Integer.bitCount(x) ^ k;
        int z = k + (h - k + (h + k) * 901);
        // Additive operators bind tighter than ^, so this is rotateLeft(z, 18) ^ sum ^ (h - (sum -
        // a - z * sum)).
        return Integer.rotateLeft(z, 18) ^ sum ^ h - (sum - a - z * sum);
    }

    /**
     * Hashes up to a 16x16 grid, reading each row backwards, into a long.
     */
    public long hashMatrixLong(int[][] grid) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int m = 361607337;
        int h = bitCount ^ 0x158db0a9;
        // At most 16 rows are read; a null grid gives n = 0 and returns the packing of the start
        // values.
        int n = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = grid[i];
            // Null rows are skipped without changing any running value; rows longer than 16 are
            // cut to their first 16 cells.
            if (row != null) {
                int m2 = Math.min(row.length, 16);
                for (int l = 0; l < m2; l++) {
                    // Each row is read from its last kept cell backwards; for a row of 20 ints, m2
                    // is 16 and the cells read are 15 down to 0.
                    h = (h ^ ((state | state) ^ state & 0x346)) + (grid[i][m2 - 1 - l] + state);
                    // Three passes comparing m shifted by the seed's low five bits with state
                    // (signed); the else branch resets h from m shifted by j.
                    for (int j = 0; j < 3; j++) {
                        if (m >> (this.seed & 0x1f) < state) {
                            state -= state * state;
                        } else {
                            h = m >>> (j & 0x1f);
                        }
                    }
                    m += Integer.rotateLeft(m, state & 0x1f) ^ m * h;
                }
            }
        }
        // The int (rotateLeft(m, 7) + h) ^ state is widened to long and shifted into the high 32
        // bits; m & 0xffffffffL is zero-extended into the low 32 bits, so the two halves do not
        // overlap.
        return (long) (Integer.rotateLeft(m, 7) + h ^ state) << 32 ^ m & 0xffffffffL;
    }

    /**
     * Mixes a single int with a data-dependent branch.
     */
    public int scatterInt(int val) {
        int acc = seed ^ val;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 361607349;
        int k = reverseBytes ^ 0x158db0b5;
        // Two passes with j = 0 and 1; reverseBytes(0) is 0 and reverseBytes(1) is 0x01000000.
        for (int j = 0; j < 2; j++) {
            k -= (acc | h) ^ acc & 0x73;
            h += Integer.reverseBytes(j) ^ h;
        }
        int x = h + k;
        int y = h + ((x | val) ^ x & 0x1cd);
        int z = k + (y << (y & 0x1f));
        int t = y - (Integer.rotateLeft(y, seed & 0x1f) + ((x | z) ^ x & 0xc0));
        // Precedence gives (z - t) & 3, a case number from 0 to 3.
        int branch = z - t & 3;
        if (branch != 0) {
            if (branch != 1) {
                // Case 3 subtracts (z | t) ^ (z & 0x2bf) from z; case 2 subtracts seed + t.
                z -= branch != 2 ? (z | t) ^ z & 0x2bf : seed + t;
            } else {
                t = t + x ^ z >> (val & 0x1f);
            }
        } else {
            x ^= x - val;
        }
        // Multiplication binds tighter than +, so the first term is (seed * x + (t + z)), then
        // XORed with x, the rotated t and z.
        return seed * x + (t + z) ^ x ^ Integer.rotateLeft(t, 2) ^ z;
    }

    /**
     * Copies the map, renaming each key to prefix + key + hex hash.
     */
    public Map<String, String> renameKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 361607185;
        int k = bitCount ^ 0x158db011;
        // LinkedHashMap keeps entries in the order the input map's iteration delivers them.
        Map<String, String> result = new LinkedHashMap<>();
        // A null map returns a new empty map, not null; a null prefix is treated as "".
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", so it is hashed and renamed as that
            // four-letter string.
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            // state, h and k carry over from earlier entries, so the same key receives a different
            // suffix when other entries precede it in a different order.
            int x = state - (h >> (k & 0x1f) ^ (Integer.bitCount(k) ^ k));
            k -= this.seed + h - Integer.rotateLeft(h, hashCode & 0x1f);
            // Three passes; each compares a rotation of h with the pass index j and XORs one of
            // two x-derived terms into h.
            for (int j = 0; j < 3; j++) {
                h ^= Integer.rotateLeft(h, k & 0x1f) < j ? x ^ hashCode : (x | j) ^ x & 0x2a9 ^ x + j;
            }
            int y = h ^ ((hashCode | k) ^ k & 0x5a);
            // The low two bits of (k | y) ^ (k & 0x343) select one of three y updates, with case 0
            // resetting k instead.
            int branch = ((k | y) ^ k & 0x343) & 3;
            if (branch != 0) {
                y += branch != 1 ? k + y + ((y | x) ^ y & 0xb9) : Integer.rotateRight(k, k & 0x1f) - (y - k);
            } else {
                k = x ^ x;
            }
            h = y - y + (x + x);
            state = x + (this.seed + h) * 411;
            // toHexString writes the int as unsigned lowercase hex without leading zeros, 1 to 8
            // digits; if two entries yield the same new key, put keeps the later value, so the
            // result can hold fewer entries than the input.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(h, 2) + k ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Folds a single int.
     */
    public int foldInt(int val) {
        // Starts from seed XOR val; h comes from the byte-reversed start value and k from the
        // start value plus fixed constants.
        int acc = seed ^ val;
        int h = Integer.reverseBytes(acc) ^ 0x158dafbd;
        int k = acc + ((Integer.highestOneBit(361607101) ^ 0x158dafbd) + (0x158dafbd ^ acc));
        int rounds = 3;
        // Three passes with no branch; h is reduced by terms mixing val, and k grows by an
        // arithmetic right shift of itself.
        do {
            h -= (h | val) ^ h & 0x38f;
            k += k >> (seed & 0x1f);
        } while (--rounds > 0);
        int x = val ^ 0x158dafbd ^ k - k ^ k;
        int y = x + (x + h) * 489;
        // Four passes, each XORing the same rotated constant into y.
        for (int j = 0; j < 4; j++) {
            y ^= Integer.rotateLeft(361607101, h & 0x1f) ^ h - h;
        }
        // Precedence gives y ^ (361607101 + h - (seed ^ y)) ^ (rotateLeft(361607101, 12) + h).
        return y ^ 361607101 + h - (seed ^ y) ^ Integer.rotateLeft(361607101, 12) + h;
    }

    /**
     * Produces up to 64 mixed longs, counting positions down.
     */
    public List<Long> longStreamReversed(int n) {
        int acc = seed ^ n;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 361606942;
        int k = reverseBytes ^ 0x158daf1e;
        List<Long> out = new ArrayList<>();
        // The count is clamped to 0 to 64: n = -5 gives an empty list and n = 100 gives 64
        // entries, although acc still starts from the full n, so the entries for n = 100 and n =
        // 64 differ.
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // Positions run downwards; with count 3 the positions are 2, 1 and 0.
            int pos = count - 1 - i;
            int x = acc + (Integer.reverse(pos) ^ h ^ ((h | k) ^ h & 0x1c5));
            int y = h - (k + pos) * 853;
            acc = x - (seed + k);
            k ^= Integer.rotateLeft(acc, acc & 0x1f);
            // The low two bits of k + y select one of four updates to y, acc or k.
            int branch = k + y & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        y -= Integer.reverseBytes(pos) ^ acc;
                    } else {
                        acc -= (Integer.highestOneBit(pos) ^ k) + (pos + k);
                    }
                } else {
                    k = Integer.rotateRight(k, y & 0x1f) ^ (acc ^ y);
                }
            } else {
                y += y + pos + (y - pos);
            }
            // The product can overflow, and the signed comparison decides which of two formulas
            // resets h.
            if ((k + 1) * 903 < 7) {
                h = (seed | acc) ^ acc & 0x252;
            } else {
                h = y - (y << (y & 0x1f));
            }
            // The high 32 bits come from (rotateLeft(h, 21) + k) ^ acc, and the low 32 bits are h
            // zero-extended by the mask.
            out.add((long) (Integer.rotateLeft(h, 21) + k ^ acc) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Counts up to the first 64 chars into 12 hashed buckets (alternate mixing).
     */
    public int[] countBuckets12Alt(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 361607039;
        int k = reverse ^ 0x158daf7f;
        // A null string acts as empty, so all twelve buckets stay zero.
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] out = new int[12];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Four passes; each compares h * state with the pass index j and updates h or k.
            for (int j = 0; j < 4; j++) {
                if (h * state == j) {
                    h -= h + k;
                } else {
                    k -= ((k | j) ^ k & 0x1ca) - (Integer.reverse(h) ^ k);
                }
            }
            // The char enters through its low five bits, used as both a logical shift and a
            // rotation of state.
            int shift = ch & 0x1f;
            int x = state >>> shift;
            h = h - (x - (h + h) * 821) ^ (Integer.lowestOneBit(state) ^ state);
            int y = k + (Integer.rotateLeft(state, shift) ^ x);
            int seedValue = this.seed;
            k = y >> (seedValue & 0x1f);
            state += seedValue * state;
            int rounds = 3;
            // The loop runs with rounds 3, 2 and 1; each pass grows k and reduces state by a
            // logical shift of itself.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                k += (k ^ h) + (k + k) * 267;
                state -= state >>> (state & 0x1f);
                rounds = next;
            }
            // The masked value % 12 gives a bucket from 0 to 11, and each char adds 1 to 4.
            out[((Integer.rotateLeft(h, 14) + k ^ state) & 0x7fffffff) % 12] += (k & 3) + 1;
        }
        return out;
    }

    /**
     * Produces up to 64 mixed longs.
     */
    public List<Long> longStream(int n) {
        int acc = this.seed ^ n;
        int reverse = Integer.reverse(acc);
        int h = 361606852;
        int k = reverse ^ 0x158daec4;
        List<Long> out = new ArrayList<>();
        // Same clamp as longStreamReversed: between 0 and 64 entries, and n also seeds acc.
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // state is reset to seed for each position, so only acc, h and k carry between
            // entries.
            int state = this.seed;
            int x = (k + i) * 589 - (acc ^ state);
            acc += h & 0xdf ^ (state | h);
            h = acc * acc - Integer.rotateLeft(x, i & 0x1f);
            k = x ^ (x ^ i);
            // Four passes applying the same update to k with seed.
            for (int j = 0; j < 4; j++) {
                k -= k - this.seed;
            }
            // Packs (rotateLeft(h, 8) ^ acc ^ k) into the high 32 bits and h zero-extended into
            // the low 32 bits.
            out.add((long) (Integer.rotateLeft(h, 8) ^ acc ^ k) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Checksum over up to a 16x16 grid.
     */
    public long checksumMatrix(int[][] grid) {
        int acc = seed;
        int h = Integer.bitCount(acc) ^ 0x158dada5;
        // At most 16 rows and 16 cells per row are read; null rows are skipped.
        int n = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = grid[i];
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int j = 0; j < m; j++) {
                    // Cells are read left to right, unlike hashMatrixLong, which reads each row
                    // backwards.
                    int val = grid[i][j];
                    int k = h ^ Integer.rotateRight(361606565, h & 0x1f);
                    int rounds = 2;
                    // Two passes with rounds 2 and 1; the test compares (2 * acc) * 723 with the
                    // round number.
                    do {
                        if ((acc + acc) * 723 == rounds) {
                            acc = (361606565 + val) * 429 - (acc & 0x1d6 ^ (this.seed | acc));
                        } else {
                            k ^= 0x158dad25;
                        }
                    } while (--rounds > 0);
                    acc -= k ^ acc;
                    // h takes acc minus the cell value, so the current cell reaches the next
                    // cell's k through h.
                    h = acc - val;
                }
            }
        }
        // The int (rotateLeft(361606565, 19) - h) ^ acc fills the high 32 bits and is XORed with
        // the masked constant in the low 32 bits.
        return (long) (Integer.rotateLeft(361606565, 19) - h ^ acc) << 32 ^ 361606565 & 0xffffffffL;
    }

    /**
     * Counts up to the last 64 chars, read backwards, into 9 hashed buckets.
     */
    public int[] countBuckets9(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 361607009;
        int k = reverseBytes ^ 0x158daf61;
        // A null string acts as empty and returns nine zeros.
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] out = new int[9];
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            // Two passes; each sets k from h and seed and adds a rotation of k to h.
            for (int j = 0; j < 2; j++) {
                int seedValue = this.seed;
                k = h - seedValue;
                h += Integer.rotateLeft(k, seedValue & 0x1f) ^ k - j;
            }
            h = k >> (h & 0x1f);
            int seedValue = this.seed;
            k = h + seedValue - (h << (seedValue & 0x1f));
            state = state - (state >> (seedValue & 0x1f)) ^ (k ^ k);
            // Clearing the sign bit keeps the bucket in 0 to 8; each char adds (k & 3) + 1.
            out[((Integer.rotateLeft(h, 24) ^ state ^ k) & 0x7fffffff) % 9] += (k & 3) + 1;
        }
        return out;
    }

    /**
     * Groups up to the first 32 mixed ints into 13 hashed buckets.
     */
    public Map<Integer, List<Integer>> groupBuckets13(int[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 361607329;
        int k = reverse ^ 0x158db0a1;
        // A null array gives len 0 and an empty TreeMap.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int val = arr[i];
            int x = h ^ this.seed * k;
            int y = k ^ x * val + Integer.rotateLeft(state, val & 0x1f);
            // rounds starts at 1, so the loop body runs once, with next equal to 0.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Signed comparison of (y | next) ^ (y & 0x7c) against 27 picks one of two ways to
                // rebuild x.
                if (((y | next) ^ y & 0x7c) > 27) {
                    x = this.seed * state;
                } else {
                    x = (y + next) * 241 ^ state << (this.seed & 0x1f);
                }
                rounds = next;
            }
            int z = y ^ y - val + (y >>> (x & 0x1f));
            state += (z | state) ^ z & 0x120;
            h = x + this.seed * state;
            int t = z + h * z;
            k = t - (t + h) * 959;
            // Clearing the sign bit keeps the bucket in 0 to 12, and TreeMap orders keys
            // ascending.
            int bucket = ((Integer.rotateLeft(h, 16) ^ state ^ k) & 0x7fffffff) % 13;
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            // Stores val ^ k; each list keeps the input order of the values that landed in it.
            group.add(val ^ k);
        }
        return groups;
    }

    /**
     * Hashes up to the last 64 chars, read backwards, with a custom seed.
     */
    public int hashStringSeeded(String s, int seed) {
        // The parameter named seed shadows the field, so seed here is the argument and this.seed
        // is the field; the two are XORed.
        int acc = seed ^ this.seed;
        int bitCount = Integer.bitCount(acc);
        int h = 361607150;
        int k = bitCount ^ 0x158dafee;
        if (s == null) s = "";
        // A null string acts as empty and returns the mix of the start values alone.
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            // Reads indexes len - 1 down to 0, so the first min(length, 64) chars are hashed in
            // reverse order.
            char ch = s.charAt(len - 1 - i);
            h = h * ch ^ h;
            k += k * acc ^ k + acc;
            acc += Integer.rotateLeft(acc, ch & 0x1f) ^ ch + acc;
            int rounds = 2;
            // Two passes with rounds 2 and 1; the shift of x uses the round number.
            do {
                int x = (k + acc) * 867;
                k = x + (((acc | x) ^ acc & 0x3dc) + (x << (rounds & 0x1f)));
            } while (--rounds > 0);
        }
        // Precedence gives (rotateLeft(h, 3) + k) ^ acc.
        return Integer.rotateLeft(h, 3) + k ^ acc;
    }

    /**
     * Copies the map, renaming each key to prefix + key + hex hash (alternate mixing).
     */
    public Map<String, String> renameKeysAlt(Map<String, String> map, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 361606448;
        int k = reverse ^ 0x158dad30;
        // A null map returns a new empty map; a null prefix becomes "".
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf maps a null key to "null", and a null value is stored as "null" as
            // well.
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            // The equality holds when the signed shift leaves state unchanged, for example when
            // state & 0x1f is 0, or when state is 0 or -1; only then do state and k take
            // key-dependent updates, otherwise only h is mixed.
            if (state >> (state & 0x1f) == state) {
                state -= Integer.rotateRight(h, this.seed & 0x1f) ^ state << (k & 0x1f);
                k ^= h * hashCode - ((k | hashCode) ^ k & 0x3b);
            } else {
                h -= k * h;
            }
            // Three passes adding the same sum of seed, state and k to h.
            for (int j = 0; j < 3; j++) {
                h += this.seed + state + (state + k);
            }
            int x = hashCode + k;
            state = state + ((this.seed ^ state) + x) + (k + h) * 495;
            // The suffix is unsigned lowercase hex; keys that collide keep the later value.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(h, 7) ^ state ^ x), String.valueOf(entry.getValue()));
            // k takes this entry's hashCode + k, so the next entry's suffix depends on this key.
            k = x;
        }
        return result;
    }

    /**
     * Splits up to the last 64 chars, read backwards, at hash-chosen boundaries.
     */
    public String[] splitByHash(String s) {
        int reverse = Integer.reverse(seed);
        int h = 361606860;
        int k = reverse ^ 0x158daecc;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Reads the first min(length, 64) chars from the last one back to index 0.
            char ch = s.charAt(len - 1 - i);
            int x = ((k | k) ^ k & 0x12f) - (k ^ Integer.reverseBytes(h));
            int y = (seed + h) * 947 - (x + h);
            int z = x - (Integer.reverse(y) ^ x);
            Integer.reverseBytes(h);
            // Three multiplications by z, so h becomes h * z * z * z with int overflow.
            for (int j = 0; j < 3; j++) {
                h *= z;
            }
            int t = y - y * y;
            int u = z ^ t - t;
            k = t ^ h ^ ((u | ch) ^ u & 0x29d);
            sb.append(ch);
            // A boundary falls after the current char when the low three bits of the mixed value
            // are all zero.
            if (((Integer.rotateLeft(h, 8) ^ u ^ k) & 7) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // The trailing chunk is added only when it is non-empty, so no returned chunk is empty.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Mixes up to the first 32 bytes with the given key (alternate mixing).
     */
    public byte[] scrambleBytesAlt(byte[] data, int key) {
        // Start value is key XOR seed; k starts from its popcount mixed with a constant.
        int acc = key ^ seed;
        int bitCount = Integer.bitCount(acc);
        int h = 361606741;
        int k = bitCount ^ 0x158dae55;
        int len;
        // A null array gives an empty result; at most 32 bytes are mixed.
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            // b is sign-extended, so b & 0x1f maps byte 0xF0 (-16) to a rotation of 16.
            int x = h ^ (h >>> (h & 0x1f)) - Integer.rotateLeft(k, b & 0x1f);
            int y = acc ^ ((seed | x) ^ x & 0xac);
            int rounds = 3;
            // The loop runs with next equal to 2, 1 and 0; next is folded into y on each pass.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                k -= (k + x) * 481;
                y ^= y + next ^ Integer.rotateLeft(y, seed & 0x1f);
                rounds = next;
            }
            h = x ^ (k * x ^ (Integer.reverse(y) ^ y));
            // The input byte is added into k here, so it reaches every later output byte through
            // k.
            k ^= b + k ^ seed + y;
            acc = y + ((y | y) ^ y & 0x133);
            // Three passes; acc takes j into its update, so the passes are not interchangeable.
            for (int j = 0; j < 3; j++) {
                h = k - k;
                acc = acc ^ k ^ (acc + j) * 67;
            }
            // The cast keeps the low 8 bits of rotateLeft(h, 2) ^ acc ^ k.
            out[i] = (byte) (Integer.rotateLeft(h, 2) ^ acc ^ k);
        }
        return out;
    }

    /**
     * Mixes up to the first 32 ints into a new array (alternate mixing).
     */
    public int[] mixIntArrayAlt(int[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 361606844;
        int k = reverse ^ 0x158daebc;
        int len;
        // A null array gives an empty result; longer arrays are cut to 32.
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int val = arr[i];
            // The low two bits of (k + state) * 103 select one of four updates to state or k.
            int branch = (k + state) * 103 & 3;
            if (branch != 0) {
                int step;
                if (branch != 1) {
                    if (branch == 2) {
                        state ^= this.seed + k;
                    } else {
                        step = (k | k) ^ k & 0x2fe;
                        k += step;
                    }
                } else {
                    step = k + k;
                    k += step;
                }
            } else {
                state -= (k | h) ^ k & 0x1a6;
            }
            int x = k - (k - state ^ (h ^ h)) ^ h - state + (Integer.reverseBytes(this.seed) ^ h);
            // The current value enters h here; h carries it into every later output.
            h += val + h + (state >> (x & 0x1f));
            // >>> shifts in zeros, so state is non-negative whenever the shift amount is above
            // zero.
            state = h >>> (this.seed & 0x1f);
            k = x + (Integer.reverseBytes(x) ^ state ^ ((x | state) ^ x & 0x340));
            // Precedence gives (rotateLeft(h, 21) + k) ^ state.
            out[i] = Integer.rotateLeft(h, 21) + k ^ state;
        }
        return out;
    }

    /**
     * Mixes two ints into a long, finishing with Euclid's algorithm on derived values.
     */
    public long mixLongPair(int a, int b) {
        int acc = a ^ b ^ this.seed;
        int bitCount = Integer.bitCount(acc);
        int h = 361606484;
        int k = bitCount ^ 0x158dad54;
        // A signed comparison on a alone picks whether acc or h receives the extra mixing.
        if (-454197528 > a) {
            int x = (Integer.highestOneBit(this.seed) ^ 0x158dad54) - acc * a;
            acc = (k | 0x158dad54) ^ k & 0x192 ^ Integer.rotateLeft(361606484, this.seed & 0x1f) ^ x;
        } else {
            h = 0x158dad54 ^ Integer.rotateLeft(acc, acc & 0x1f) + (Integer.lowestOneBit(a) ^ k);
        }
        int x = acc + this.seed + (Integer.lowestOneBit(a) ^ k);
        int rounds = 2;
        // Two passes with rounds 2 and 1; the test compares a logical shift of k with the round
        // number.
        do {
            if (k >>> (k & 0x1f) < rounds) {
                x += x ^ x ^ (x + a) * 395;
            } else {
                x = (x | h) ^ h & 0x2a5;
            }
        } while (--rounds > 0);
        int y = x + ((h + k) * 171 ^ (x + k) * 685);
        int state = this.seed;
        int z = h + ((y << (state & 0x1f)) - (state + y));
        // Widening to long before Math.abs keeps a = Integer.MIN_VALUE at 2147483648 instead of
        // overflowing; adding the low byte of y plus 1 makes ta at least 1.
        long ta = Math.abs((long) a) + (y & 0xff) + 1L;
        long tb = Math.abs((long) b) + (z & 0xff) + 1L;
        // Euclid's algorithm on ta and tb, which are both at least 1: for ta = 12 and tb = 18, the
        // pairs go (18, 12), (12, 6), (6, 0), so t = 6, their gcd.
        while (true) {
            long t = ta;
            ta = tb;
            if (ta == 0L) {
                // The int y ^ (rotateLeft(z, 15) + k) is sign-extended to long before the XOR with
                // the gcd, so a negative mix sets all 32 high bits.
                return t ^ (y ^ Integer.rotateLeft(z, 15) + k);
            }
            tb = t % ta;
        }
    }

    /**
     * Scales up to the first 32 doubles by hash-derived factors.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        Integer.reverse(state);
        int len;
        // A null array gives an empty result; at most 32 doubles are scaled.
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        double[] out = new double[len];
        int h = 361607061;
        for (int i = 0; i < len; i++) {
            // The cast keeps the low 32 bits of the IEEE bit pattern; doubleToLongBits gives every
            // NaN the same pattern.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int x = h * h - (this.seed ^ h);
            int rounds = 4;
            // Four passes, each shifting by amounts masked to five bits.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                x = (x * h ^ state << (h & 0x1f)) >> (this.seed & 0x1f);
                rounds = next;
            }
            h += h + x;
            int seedValue = this.seed;
            int y = x + ((h ^ seedValue) - (x - state));
            // The bits of the current double are added into state, so each value affects the
            // factors of all later values.
            state += bits * h;
            int z = (state | seedValue) ^ state & 0x26f ^ y;
            // The multiplier ((...) & 0x7f) + 1.0 lies in 1 to 128 and the divisor |z| + 1.0 is at
            // least 1, so each output is the input times a finite positive ratio; NaN stays NaN,
            // zeros keep their sign and infinities stay infinite.
            out[i] = values[i] * (((Integer.rotateLeft(h, 25) + z ^ state) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
        }
        return out;
    }

    /**
     * Alternate mixing of two ints.
     */
    public int mixIntPairAlt(int a, int b) {
        // Only the popcount of a ^ b ^ seed is used, so inputs with equal popcount of that XOR
        // give the same result.
        int bitCount = Integer.bitCount(a ^ b ^ seed);
        int h = 361607300;
        // This local salt shadows the final field of the same name.
        int salt = bitCount ^ 0x158db084;
        // Four passes, each subtracting (h | salt) ^ (h & 0x372) from h.
        for (int i = 0; i < 4; i++) {
            h -= (h | salt) ^ h & 0x372;
        }
        int t1 = h ^ Integer.reverse(h);
        int t2 = salt + t1;
        int shift = t1 & 0x1f;
        int res = (t2 << shift) + (t2 ^ t1) - Integer.rotateLeft(t1, shift);
        // The inner rotation distance uses the low five bits of salt, and the outer rotation is by
        // 27.
        return salt ^ (Integer.rotateLeft(t1 - Integer.rotateLeft(t1, salt & 0x1f), 27) ^ res);
    }

    /**
     * Mixes up to the first 32 bytes with the given key using two taps per byte.
     */
    public byte[] scrambleBytesPaired(byte[] data, int key) {
        int acc = key ^ seed;
        int h = 0x158dad6c ^ Integer.bitCount(acc);
        int len;
        // A null array gives an empty result; at most 32 bytes are mixed.
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // taps holds two shift sources, one from seed and acc and one from x plus the byte,
            // used in that order to update h.
            int[] taps = new int[2];
            byte b = data[i];
            int x = h ^ acc;
            taps[0] = seed ^ acc;
            taps[1] = x + b;
            // Two passes; each adds seed, x and acc logically shifted by the low five bits of the
            // tap.
            for (int j = 0; j < 2; j++) {
                h += seed + x + (acc >>> (taps[j] & 0x1f));
            }
            // The test compares reverseBytes(h) ^ acc with acc, which holds only when
            // reverseBytes(h) is 0, that is, when h is 0; otherwise h and x take byte-dependent
            // updates.
            if ((Integer.reverseBytes(h) ^ acc) != acc) {
                h = h - b - (h + h);
                x ^= (Integer.bitCount(seed) ^ acc) - (h >> (x & 0x1f));
            } else {
                acc ^= h * acc + (h ^ x);
            }
            int y = b + x + (seed + acc) * 471 ^ x;
            h ^= (h | acc) ^ h & 0x13b;
            // The cast keeps the low 8 bits of rotateLeft(y, 17) ^ acc ^ h.
            out[i] = (byte) (Integer.rotateLeft(y, 17) ^ acc ^ h);
        }
        return out;
    }

    /**
     * Mixes up to the first 32 ints with a value-dependent branch.
     */
    public int[] mixIntArrayConditional(int[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 361607224;
        int k = bitCount ^ 0x158db038;
        int len;
        // A null array gives an empty result; at most 32 ints are mixed.
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int val = arr[i];
            int x = k + (this.seed + k - (k + state));
            int y = state | x;
            // A signed comparison with the current value decides whether h and state are updated
            // or x is rotated.
            if ((state & 0x391 ^ y) <= val) {
                h -= x - state;
                state -= state & 0x371 ^ y;
            } else {
                x ^= Integer.rotateRight(state, x & 0x1f);
            }
            int z = h + x;
            int t = Integer.reverseBytes(x) ^ state ^ z;
            // Squaring can overflow; the wrapped product becomes the new h.
            h = t * t;
            k = t ^ t >>> (h & 0x1f);
            // Precedence gives (rotateLeft(h, 12) - k) ^ state.
            out[i] = Integer.rotateLeft(h, 12) - k ^ state;
        }
        return out;
    }

    /**
     * Mixes up to the first 32 ints, then insertion-sorts them
     * (descending when the flag is set, ascending otherwise).
     */
    public int[] mixAndSort(int[] arr, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 361606979;
        int k = bitCount ^ 0x158daf43;
        int len;
        // A null array gives an empty result; at most 32 ints are mixed before sorting.
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int val = arr[i];
            state = ((h | h) ^ h & 0x4a) + Integer.rotateLeft(k, state & 0x1f);
            int x = k + (k + h) * 983;
            k = x + (state * x + (h + h));
            for (int j = 0; j < 2; j++) {
                // Two passes; the current value enters state through h - val, and h is then
                // reduced by a logical shift.
                state += this.seed + h + (h - val);
                h ^= h >>> (state & 0x1f);
            }
            h += Integer.reverse(val) ^ k;
            out[i] = Integer.rotateLeft(h, 2) - k ^ state;
        }
        // Insertion sort over the mixed values: ascending [3, 1, 2] becomes [1, 3, 2] after index
        // 1 and [1, 2, 3] after index 2.
        for (int i = 1; i < len; i++) {
            int current = out[i];
            int j;
            // Strict comparisons stop at equal elements, so equal values keep their relative
            // order; with the flag set, smaller values shift right and the result is descending.
            for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            // j ends one slot before the insertion point, so the increment gives the slot where
            // current belongs.
            j++;
            out[j] = current;
        }
        return out;
    }

    /**
     * Mixes up to the first 32 bytes with the given key using rotations.
     */
    public byte[] scrambleBytesRotating(byte[] data, int key) {
        int acc = key ^ seed;
        int reverse = Integer.reverse(acc);
        int h = 361607383;
        int k = reverse ^ 0x158db0d7;
        int len;
        // A null array gives an empty result; at most 32 bytes are mixed.
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            int x = (Integer.reverseBytes(k) ^ acc) - (acc ^ Integer.bitCount(acc));
            int y = k + (x - h + Integer.rotateRight(h, k & 0x1f));
            k = y >>> (h & 0x1f) ^ y;
            acc = (x + x) * 749;
            // The product can overflow, and the signed comparison picks between updating acc from
            // k and z or reducing h.
            if ((acc + h) * 769 < acc) {
                int z = acc + (k + acc + ((k | h) ^ k & 0xdd));
                acc = z + Integer.rotateLeft(k, z & 0x1f);
            } else {
                h -= acc - h;
            }
            int branch = (h + acc) * 123 & 3;
            if (branch != 0) {
                // Case 1 uses (acc ^ h) - (k << ...); cases 2 and 3 use the sum of the two
                // rotations; either result is XORed with the old acc.
                acc = (branch != 1 ? Integer.rotateLeft(acc, k & 0x1f) + Integer.rotateRight(h, h & 0x1f)
                        : (acc ^ h) - (k << (h & 0x1f))) ^ acc;
            } else {
                k += acc >> (h & 0x1f);
            }
            // The cast keeps the low 8 bits of rotateLeft(h, 28) ^ acc ^ k.
            out[i] = (byte) (Integer.rotateLeft(h, 28) ^ acc ^ k);
        }
        return out;
    }

    /**
     * Mixes a single int with a comparison branch.
     */
    public int twistInt(int val) {
        int acc = val ^ seed;
        int h = Integer.reverseBytes(acc) ^ 0x158daedb;
        // >> on the positive constant shifts in zeros, reducing it by 0 to 31 bits.
        int k = acc + (361606875 >> (acc & 0x1f));
        int x = 0x158daedb ^ k;
        int y = k - (x + k) * 799;
        int z;
        // Signed comparison of (seed | x) ^ (x & 0x387) with y; the first branch also replaces h
        // with a rotation of x.
        if (((seed | x) ^ x & 0x387) > y) {
            h = Integer.rotateLeft(x, y & 0x1f);
            z = (y | y) ^ y & 0x314;
        } else {
            z = y ^ h;
        }
        int t = x + z;
        int rounds = 2;
        // Two passes; each multiplies y by h.
        do {
            y = y * h - (y ^ y);
            t = t & 0x23c ^ (t | t);
        } while (--rounds > 0);
        // Precedence gives y ^ (rotateLeft(t, 8) + h).
        return y ^ Integer.rotateLeft(t, 8) + h;
    }

    /**
     * Mixes up to the first 32 bytes with the given key, feeding each byte into the state.
     */
    public byte[] scrambleBytesFeedback(byte[] data, int key) {
        int acc = key ^ seed;
        int reverse = Integer.reverse(acc);
        int h = 361606549;
        int k = reverse ^ 0x158dad95;
        int len;
        // A null array gives an empty result; at most 32 bytes are mixed.
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // Each sign-extended byte is subtracted into acc, so it affects this and every later
            // output byte.
            acc = acc - (data[i] ^ h) - ((k | k) ^ k & 0x19c);
            int rounds = 2;
            // The loop runs with next equal to 1 and 0; the else branch folds next into k.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((Integer.lowestOneBit(h) ^ acc) > k) {
                    acc ^= ((acc | k) ^ acc & 0x217) + (seed ^ h);
                } else {
                    k += k ^ next;
                }
                rounds = next;
            }
            // The sum can overflow, and the signed comparison against 28 picks between rotating h
            // and adding h to acc.
            if (seed + k > 28) {
                int x = k - (Integer.reverse(h) ^ acc ^ ((seed | h) ^ h & 0x280));
                int shift = h & 0x1f;
                h ^= Integer.rotateRight(x, shift) - Integer.rotateLeft(x, shift);
            } else {
                acc += h;
            }
            // k is rebuilt from h alone on each byte.
            k = (h + h) * 373;
            // The cast keeps the low 8 bits of rotateLeft(h, 5) ^ acc ^ k.
            out[i] = (byte) (Integer.rotateLeft(h, 5) ^ acc ^ k);
        }
        return out;
    }

    /**
     * Splits up to the first 64 chars at hash-chosen boundaries into a list.
     */
    public List<String> splitToList(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 361606992;
        int k = bitCount ^ 0x158daf50;
        // A null string acts as empty and yields an empty list.
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int rounds = 4;
            // Four passes with rounds 4 down to 1; the test compares h * k with rounds.
            do {
                if (h * k < rounds) {
                    k -= (h + state) * 151 - (k << (h & 0x1f));
                } else {
                    h += (Integer.highestOneBit(h) ^ k) - (this.seed + k) * 167;
                }
            } while (--rounds > 0);
            if (state >>> (state & 0x1f) == state) {
                k ^= h + h;
            } else {
                h += ((k | k) ^ k & 0x31c) + k;
            }
            int seedValue = this.seed;
            h -= k * seedValue;
            int x = k ^ state - h;
            // Additive operators bind tighter than >>>, so this is (state + (x + ch)) >>> (seed &
            // 0x1f).
            state = state + (x + ch) >>> (seedValue & 0x1f);
            k = x + (((seedValue | x) ^ x & 0x388) - (x + x));
            sb.append(ch);
            // A boundary falls after the current char when the low three bits of the mixed value
            // are zero.
            if (((Integer.rotateLeft(h, 27) ^ state ^ k) & 7) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        // Returns the working ArrayList itself, so callers can modify it; it holds no empty
        // chunks.
        return parts;
    }

    /**
     * Mixes two ints into a long, finishing with Euclid's algorithm on derived values.
     */
    public long pairHash(int a, int b) {
        int acc = a ^ b ^ seed;
        // The rotation distance depends on acc, so h varies with both the popcount and the low
        // bits of acc.
        int h = (Integer.bitCount(acc) ^ 0x158daedf) + Integer.rotateRight(361606879, acc & 0x1f);
        Integer.highestOneBit(361606879);
        int k = h - (Integer.lowestOneBit(a) ^ h);
        int x = acc ^ k ^ acc * acc;
        int rotateLeft = Integer.rotateLeft(acc, k & 0x1f);
        int shift = a & 0x1f;
        int y = x ^ rotateLeft + (x << shift);
        int rounds = 3;
        // Three passes; each XORs rotations of k and y into acc, then grows y by k and acc.
        do {
            acc ^= Integer.rotateRight(k, shift) + Integer.rotateRight(y, y & 0x1f);
            y += k + acc - (Integer.lowestOneBit(k) ^ k);
        } while (--rounds > 0);
        // Long arithmetic keeps Math.abs correct for Integer.MIN_VALUE, and the +1 makes both
        // operands at least 1, so the loop below ends.
        long aa = Math.abs((long) a) + (acc & 0xff) + 1L;
        long bb = Math.abs((long) b) + (y & 0xff) + 1L;
        // Euclid's algorithm: for aa = 9 and bb = 6 the pairs go (6, 3), (3, 0), and tmp ends as
        // 3, the gcd.
        while (true) {
            long tmp = aa;
            aa = bb;
            if (aa == 0L) {
                // The int acc ^ (rotateLeft(y, 28) - k) is sign-extended to long and XORed with
                // the gcd.
                return tmp ^ (acc ^ Integer.rotateLeft(y, 28) - k);
            }
            bb = tmp % aa;
        }
    }

    /**
     * Mixes up to the first 32 ints, then insertion-sorts them
     * (descending when the flag is set, ascending otherwise).
     */
    public int[] mixAndSortAlt(int[] arr, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 361607190;
        int k = bitCount ^ 0x158db016;
        int len;
        // A null array gives an empty result; at most 32 ints are mixed before sorting.
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int val = arr[i];
            int x = (k ^ Integer.highestOneBit(state)) + (h - state);
            h += ((x | h) ^ x & 0x9b) - Integer.rotateLeft(h, x & 0x1f);
            k = x ^ Integer.bitCount(this.seed) ^ ((h | val) ^ h & 0x169);
            state ^= h - val + (k + state);
            // Three passes; each updates k from state and then h from k.
            for (int j = 0; j < 3; j++) {
                k += (state >> (k & 0x1f)) - (this.seed ^ state);
                h ^= (k | h) ^ k & 0x3da ^ h + k;
            }
            out[i] = Integer.rotateLeft(h, 29) + k ^ state;
        }
        // Same stable insertion sort as mixAndSort, in the direction set by the flag.
        for (int i = 1; i < len; i++) {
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
     * Returns the last index among the first 32 ints whose mixed value equals the key.
     */
    public int indexOfRotatedMatch(int[] arr, int key) {
        // key seeds acc and is also the target for each element's mixed value.
        int acc = seed ^ key;
        int bitCount = Integer.bitCount(acc);
        int h = 361606817;
        int k = bitCount ^ 0x158daea1;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int idx = 0; idx < len; idx++) {
            int val = arr[idx];
            int x = acc ^ (Integer.bitCount(acc) ^ h);
            k ^= Integer.rotateLeft(k, k & 0x1f);
            // The current value enters the chain through acc, which later values depend on.
            acc = x + (h - val);
            Integer.rotateRight(k, h & 0x1f);
            // Two passes, each XORing k - seed into h.
            for (int j = 0; j < 2; j++) {
                h ^= k - seed;
            }
            h = Integer.rotateRight(acc, h & 0x1f);
            // The low two bits of k rotated by the seed's low five bits select one of three
            // updates; cases 2 and 3 share one.
            int branch = Integer.rotateRight(k, seed & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    k ^= Integer.rotateRight(k, acc & 0x1f) + Integer.rotateLeft(h, k & 0x1f);
                } else {
                    acc = seed ^ k;
                }
            } else {
                k += (acc | acc) ^ acc & 0x3dd;
            }
            // found is overwritten on each match, so the last matching index is returned, or -1
            // when none matches.
            if ((Integer.rotateLeft(h, 16) ^ acc ^ k) == key) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Mixes up to the first 32 ints with a four-way branch.
     */
    public int[] mixIntArraySwitch(int[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 361607335;
        int k = reverse ^ 0x158db0a7;
        int len;
        // A null array gives an empty result; at most 32 ints are mixed.
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int val = arr[i];
            // The current value enters state through (k | val) ^ (k & 0x324) before x is derived.
            state += (state >> (state & 0x1f)) + ((k | val) ^ k & 0x324);
            int x = h ^ state - state + state * h;
            k = k + ((x + k) * 539 - (state + k) * 647) ^ Integer.rotateLeft(x, this.seed & 0x1f);
            // The low two bits of (x | val) ^ (x & 0x39d) select how y, and in two cases x, are
            // built.
            int branch = ((x | val) ^ x & 0x39d) & 3;
            int y;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        x -= this.seed;
                        y = val ^ k;
                    } else {
                        x = Integer.reverse(this.seed) ^ k;
                        y = k << (this.seed & 0x1f);
                    }
                } else {
                    y = Integer.lowestOneBit(val) ^ state ^ state * state;
                }
            } else {
                y = (x + k) * 227;
            }
            h = x ^ y;
            // Precedence gives (rotateLeft(h, 25) - k) ^ state.
            out[i] = Integer.rotateLeft(h, 25) - k ^ state;
        }
        return out;
    }

    /**
     * Splits up to the last 64 chars, read backwards, into tokens at hash-chosen boundaries.
     */
    public String[] splitReversedTokens(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 361606505;
        int k = reverseBytes ^ 0x158dad69;
        // A null string acts as empty and yields an empty array.
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads the first min(length, 64) chars from index n - 1 back to 0, so the tokens hold
            // them in reverse order.
            char ch = s.charAt(n - 1 - i);
            int x = k + ((state ^ k) + (h - k));
            int rounds = 4;
            // Four passes with rounds 4 down to 1; each adds the char to h, shifts h and updates
            // x.
            do {
                h = h + ch ^ h << (x & 0x1f);
                x -= h - x;
            } while (--rounds > 0);
            h ^= h + state ^ (this.seed + state) * 911;
            int y = state - (Integer.highestOneBit(h) ^ state ^ h + x);
            int seedValue = this.seed;
            state = y - ((y | seedValue) ^ y & 0x2c2);
            k = x ^ (seedValue + h) * 853;
            sb.append(ch);
            // A token ends after the current char when the low three bits of the mixed value are
            // zero.
            if (((Integer.rotateLeft(h, 9) ^ state ^ k) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // The trailing token is kept only when non-empty, so joining the tokens gives the reversed
        // prefix exactly.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }
}
