/*
 * Provides deterministic mixing routines over ints, pairs of ints, strings, byte arrays, doubles,
 * longs, int matrices, string arrays and string maps. Each routine keeps only local state, seeds
 * it from the public seed field and sometimes also from a key, count, target or the inputs, then
 * walks a capped prefix of the input. The caps are 64 characters or sequence items, 32 array
 * elements, and at most 16 rows of 16 columns. Inputs are only read: results go into newly built
 * arrays, lists, maps or strings, and null inputs are treated as empty. No routine writes a field,
 * so calls need no order, and changing seed changes every later result. delegatedHash also depends
 * on IntMixer.
 */
package app.hash63;

import app.hash11.IntMixer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing routines for ints, strings, bytes, doubles and collections,
 * all derived from {@link #seed}.
 */
public final class HashMixer7 {
    /**
     * Every method reads this field afresh on each call, and none of them assigns it, so two calls
     * with the same arguments agree as long as no caller has changed it in between.
     */
    public int seed = 401104;
    /**
     * Assigned once in the constructor and final afterwards; none of the mixing methods read or
     * change it.
     */
    public final long baseKey;

    /**
     * Only baseKey is set here; seed keeps its field initializer, so each new instance starts from
     * the same seed until a caller overwrites it.
     */
    public HashMixer7() {
        baseKey = 685060258L;
    }

    /**
     * Mixes the pair with seed into acc, high and folded. It then runs a remainder loop on two
     * small positive values derived from a, b and those mixes, and returns the resulting divisor
     * XORed with a final mix.
     */
    public long pairHash(int a, int b) {
        int mixed = a ^ b ^ seed;
        int acc = Integer.reverse(mixed) ^ 0x28d532ed;
        // Because + binds tighter than &, sel is the low two bits of acc + mixed; of the four
        // cases only sel == 2 changes acc.
        int sel = acc + mixed & 3;
        if (sel != 0) {
            if (sel == 2) {
                acc -= (685060845 + acc) * 807;
            }
        } else {
            Integer.rotateRight(685060845, a & 0x1f);
        }
        int high = mixed ^ Integer.highestOneBit(seed);
        int diff = acc - high + (acc - a);
        for (int j = 0; j < 2; j++) {
            acc ^= diff - high;
        }
        int folded = diff - (acc ^ a);
        // Both operands are at least 1: Math.abs on the long widening cannot overflow even for
        // Integer.MIN_VALUE (it gives 2147483648), and a masked byte plus 1 adds 1 to 256. This
        // guarantees the remainder loop starts with a nonzero divisor.
        long r = Math.abs((long) a) + (folded & 0xff) + 1L;
        long t = Math.abs((long) b) + (high & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = r;
            r = t;
            if (r == 0L) {
                // The int mix is sign-extended to long before the XOR, so a negative mix sets all
                // upper 32 bits of the result while the divisor only fills low bits.
                return prev ^ (Integer.rotateLeft(high, 23) ^ folded ^ acc);
            }
            t = prev % r;
        }
    }

    /**
     * Builds a five-bucket histogram from the first 64 characters of text. Each character runs a
     * four-round update of c and state and then adds a weight of 1 to 4 to one bucket. Null or
     * empty text gives five zeros.
     */
    public int[] bucketCounts(String text) {
        int state = seed;
        int c = 0x28d531ab ^ Integer.bitCount(state);
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] out = new int[5];
        for (int i = 0; i < limit; i++) {
            // Characters are read from index limit - 1 down to 0, so the first 64 characters are
            // consumed in reverse order; the same characters in a different order generally land
            // in different buckets.
            char ch = text.charAt(limit - 1 - i);
            int rot = Integer.rotateLeft(c, state & 0x1f);
            // In Java & binds tighter than ^, so this is (c | ch) ^ (c & 0x1bf); the same shape
            // recurs throughout the class.
            int next = c + ((c | ch) ^ c & 0x1bf);
            int sub;
            if (Integer.rotateRight(rot, rot & 0x1f) < rot) {
                next += rot - seed + (next - state);
                sub = rot * rot;
            } else {
                sub = (state + state) * 585 ^ state * rot;
            }
            c = next - sub;
            int d = rot ^ ((c | ch) ^ c & 0x223) - seed * state;
            // Four rounds with remaining = 3, 2, 1, 0. Each round recomputes c from d and the
            // character and advances state using the round number, so the last round's c is what
            // reaches the bucket choice.
            for (int remaining = 3; remaining >= 0; remaining--) {
                c = (d | ch) ^ d & 0x31b ^ (Integer.bitCount(d) ^ state);
                state += d + remaining ^ Integer.rotateLeft(d, seed & 0x1f);
            }
            // Masking with 0x7fffffff clears the sign bit so % 5 gives 0 to 4, and (c & 3) + 1
            // adds 1 to 4. For "abc" the five counts therefore always total between 3 and 12.
            out[((Integer.rotateLeft(d, 7) + c ^ state) & 0x7fffffff) % 5] += (c & 3) + 1;
        }
        return out;
    }

    /**
     * Maps the first 64 characters of s to an equally long string of printable characters, with
     * each output character depending on every earlier input character through c, state and acc.
     * Null gives an empty string.
     */
    public String scrambleString(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int c = 685060566;
        int acc = reversed ^ 0x28d531d6;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            int shift = acc & 0x1f;
            c += state >>> shift;
            int d = (c | c) ^ c & 0x2c1;
            for (int remaining = 2; remaining >= 0; remaining--) {
                // The signed comparison against the round counter, 2, 1 then 0, decides per round
                // whether c is rebuilt from d or reduced by a rotation of itself; the shift chosen
                // before the loop stays fixed for all three rounds.
                if ((Integer.reverseBytes(acc) ^ c) >= remaining) {
                    c = d << shift ^ (seed + d) * 605;
                } else {
                    c -= Integer.rotateLeft(c, d & 0x1f);
                }
            }
            int e = d + (d + d + (acc - ch));
            state = e ^ e + seed + ((seed | c) ^ c & 0x199);
            // Keeping 6 bits and adding 32 puts each output character in the ASCII range from
            // space (32) to underscore (95).
            sb.append((char) (((Integer.rotateLeft(c, 13) ^ state ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Produces one byte per input byte for the first 32 bytes, with key XORed into seed as the
     * starting state so different keys give different streams. Null data gives an empty array.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int state = key ^ seed;
        int reversed = Integer.reverseBytes(state);
        int c = 685060900;
        int acc = reversed ^ 0x28d53324;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = data[i];
            // Adding state - c to c leaves c equal to state, so each step's c is the state carried
            // out of the previous byte.
            c += state - c;
            int rot = Integer.rotateRight(state, b & 0x1f);
            acc ^= rot + c * seed;
            // Low two bits of c ^ b choose the step. For sel 1, state ^= state ^ c leaves state
            // equal to c. For sel 2 or 3, state is XORed with state * b, which changes nothing
            // when b is 0. For sel 0, only acc changes.
            int sel = (c ^ b) & 3;
            if (sel != 0) {
                state ^= sel != 1 ? state * b : state ^ c;
            } else {
                acc ^= acc + seed;
            }
            state = (state ^ (Integer.bitCount(seed) ^ acc) + (b + state)) + (seed + c) * 427;
            for (int j = 0; j < 2; j++) {
                state ^= (acc ^ c) + (acc + state) * 5;
            }
            // The cast keeps only the low 8 bits of the int mix.
            out[i] = (byte) (Integer.rotateLeft(c, 1) ^ state ^ acc);
        }
        return out;
    }

    /**
     * Fills out with one generated value per position of the first 32 elements and then orders
     * those values in place with a selection sort. The result is ascending, or descending when the
     * flag is set. Null gives an empty array.
     */
    public int[] selectionSortInts(int[] arr, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int c = 685060690;
        int acc = bits ^ 0x28d53252;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[limit];
        // The generation loop runs fully before sorting starts, because each value depends on
        // state, acc and c carried from earlier positions.
        for (int i = 0; i < limit; i++) {
            int x = arr[i];
            int d = state + ((acc | acc) ^ acc & 0x332);
            int e = c + (c * acc - (acc - acc));
            if (((d | e) ^ d & 0x39e) < d) {
                int f = Integer.reverse(d) ^ d;
                int shift = acc & 0x1f;
                state = d >> shift ^ f;
                acc = e - acc ^ Integer.rotateLeft(state, shift);
            } else {
                state = d - (acc ^ e);
            }
            c = e * state;
            out[i] = Integer.rotateLeft(c, 25) + acc ^ state;
        }
        // Each pass finds the smallest remaining value (the largest when descending) from pos
        // onward and swaps it into pos. That is at most 32 passes, and the swap is harmless when
        // best == pos.
        for (int pos = 0; pos < limit; pos++) {
            int best = pos;
            for (int j = pos + 1; j < limit; j++) {
                // The strict comparison keeps the earliest of equal values as best, but the swap
                // can still move other equal values past each other, so the order among equal
                // values is not preserved.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[pos];
            out[pos] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Generates one value per position of the first 32 elements and sorts them with an insertion
     * sort, ascending unless descending is set. Null gives an empty array.
     */
    public int[] insertionSortInts(int[] arr, boolean descending) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int c = 685061168;
        int acc = reversed ^ 0x28d53430;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int d = state ^ (arr[i] ^ acc);
            int e = c ^ seed * c;
            int f = e ^ Integer.rotateLeft(e, acc & 0x1f);
            c = f ^ Integer.rotateRight(f, seed & 0x1f);
            state = d ^ (c ^ d) - (d ^ d);
            for (int remaining = 2; remaining >= 0; remaining--) {
                acc = Integer.highestOneBit(remaining) ^ c;
            }
            out[i] = Integer.rotateLeft(c, 8) ^ state ^ acc;
        }
        // Standard insertion sort. Each key moves left past strictly larger values, or strictly
        // smaller ones when descending, so equal values keep their relative order. Example: [3, 1,
        // 2] ascending becomes [1, 3, 2] after i = 1 and [1, 2, 3] after i = 2.
        for (int i = 1; i < limit; i++) {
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

    /**
     * Scrambles one int. It seeds state from the bit-reversed x ^ seed, derives c, d and e using
     * shifts by x's low five bits, runs three rounds that feed e into d and d into c, and combines
     * the three.
     */
    public int mixInt(int x) {
        int mixed = seed ^ x;
        int state = Integer.reverse(mixed) ^ 0x28d53430;
        int c = mixed + (Integer.bitCount(state) ^ state);
        int d = (state << (x & 0x1f) ^ 0x28d53430 ^ Integer.reverse(seed)) - (Integer.lowestOneBit(seed) ^ state);
        int e = state ^ (c >> (state & 0x1f) ^ (Integer.highestOneBit(d) ^ d));
        // Round i subtracts e shifted left by i (0, 1, 2) from d, and c absorbs d before that
        // change, so c always lags d by one round.
        for (int i = 0; i < 3; i++) {
            c += ((d | c) ^ d & 0x13a) + (e ^ e);
            d -= e << (i & 0x1f);
        }
        return Integer.rotateLeft(d, 31) ^ c ^ (e & 0x140 ^ (e | e));
    }

    /**
     * Returns running 64-bit totals: out[i] is the sum of the per-element mixes for elements 0
     * through i, for the first 32 elements. Null gives an empty array.
     */
    public long[] cumulativeHashes(int[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int c = 685061189;
        int acc = bits ^ 0x28d53445;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[limit];
        // h is never reset, so each entry includes every earlier one; long addition wraps silently
        // on overflow.
        long h = 0L;
        for (int i = 0; i < limit; i++) {
            int x = arr[i];
            c += (Integer.highestOneBit(acc) ^ state) + (seed + state);
            int sel = Integer.rotateRight(c, c & 0x1f) & 3;
            if (sel != 0) {
                if (sel == 1) {
                    c ^= (state + state) * 393;
                } else if (sel != 2) {
                    if (sel != 3) {
                        c += acc + x ^ (Integer.bitCount(x) ^ state);
                    } else {
                        state += (c ^ state) + Integer.rotateLeft(acc, seed & 0x1f);
                    }
                } else {
                    int d = state - seed;
                    state -= d;
                }
            } else {
                int d = seed ^ acc ^ ((c | acc) ^ c & 0x3ce);
                state -= d;
            }
            int e = state - (((c | seed) ^ c & 0x172) - c * state);
            if (e << (c & 0x1f) >= e) {
                acc -= e - seed;
                c ^= x;
            } else {
                e -= acc << (seed & 0x1f);
            }
            state = e + ((x | c) ^ c & 0x37);
            // The shift applies before ^, so the mix fills the upper 32 bits (its sign-extension
            // bits are shifted out) and c masked to unsigned fills the lower 32 bits; that packed
            // value is then added to h.
            h += (long) (Integer.rotateLeft(c, 15) + acc ^ state) << 32 ^ c & 0xffffffffL;
            out[i] = h;
        }
        return out;
    }

    /**
     * Encodes the first 64 characters of s into an equally long string of characters from space to
     * underscore, chaining c, acc and state from one character to the next. Null gives an empty
     * string.
     */
    public String encodeString(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int c = 685060987;
        int acc = reversed ^ 0x28d5337b;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            Integer.bitCount(acc);
            Integer.reverseBytes(seed);
            for (int round = 0; round < 4; round++) {
                acc = c >>> (seed & 0x1f);
            }
            int d = acc ^ acc >> (state & 0x1f);
            int e = state + (d + d) * 327;
            // Four rounds fold the character into d through c ^ ch while c repeatedly loses its
            // own left-shifted copy. This makes d depend on ch together with the c value that came
            // from earlier characters.
            for (int round = 0; round < 4; round++) {
                int f = c ^ ch;
                d ^= f ^ (e + seed) * 817;
                c -= c << (seed & 0x1f);
            }
            acc = d ^ Integer.highestOneBit(d);
            c -= acc ^ seed;
            state = seed + acc;
            // Same 6-bit-plus-32 mapping as the other string encoders, so every output character
            // is in the range 32 to 95.
            sb.append((char) (((Integer.rotateLeft(c, 22) + acc ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Produces one character in the range 32 to 95 per input character, for the first 64, with two
     * mixing rounds per character that update c and state. Null gives an empty string.
     */
    public String mixString(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int c = 685060303;
        int acc = bits ^ 0x28d530cf;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            int m = acc + c - (Integer.lowestOneBit(seed) ^ c);
            // m is computed once per character and reused in both rounds; state rotates by m's low
            // five bits and adds the rotation to itself each time.
            for (int j = 0; j < 2; j++) {
                c -= Integer.lowestOneBit(seed) ^ m ^ (c + c) * 771;
                state += Integer.rotateRight(state, m & 0x1f);
            }
            // The character enters only here, multiplied by c, so each output depends on ch
            // through acc, and through c on the next line.
            acc = (m ^ ch * c + (state + seed)) + state + (Integer.bitCount(seed) ^ c);
            c ^= seed * acc;
            sb.append((char) (((Integer.rotateLeft(c, 25) + acc ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Maps each of the first 32 ints to a new int, threading acc through the elements so each
     * output depends on every earlier nonzero input. Null gives an empty array.
     */
    public int[] transformInts(int[] arr) {
        int reversed = Integer.reverseBytes(seed);
        int c = 685060913;
        int acc = reversed ^ 0x28d53331;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int x = arr[i];
            // acc - acc is zero, so this tests x != 0; a zero element leaves acc as it was.
            if (acc - acc != x) {
                int d = (x | acc) ^ acc & 0x23a;
                acc += d << (seed & 0x1f) ^ acc + d;
            } else {
                Integer.rotateRight(acc, x & 0x1f);
            }
            int e = Integer.bitCount(acc) ^ acc;
            // c ^ c is zero, so c becomes four times itself at each element and depends only on
            // the element's position, not on the input values.
            c += c + c ^ (c ^ c);
            out[i] = e ^ Integer.rotateLeft(c, 11) + acc;
        }
        return out;
    }

    /**
     * Derives one value per position of the first 32 elements, with the element value steering the
     * branches, and then insertion-sorts them ascending, or descending when the flag is set. Null
     * gives an empty array.
     */
    public int[] sortIntsOrdered(int[] arr, boolean descending) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int c = 685060421;
        int acc = reversed ^ 0x28d53145;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int x = arr[i];
            int d;
            // The product can overflow and wrap, so whether this branch runs is a signed
            // comparison on the wrapped value, not a size test on x.
            if ((acc + x) * 627 <= c) {
                int sum = state + seed;
                d = (Integer.lowestOneBit(sum) ^ acc) + (sum + c) * 623;
            } else {
                d = (acc >> (state & 0x1f)) - ((c | state) ^ c & 0x15) + state;
            }
            c = c ^ acc ^ c;
            int e = d - (Integer.rotateRight(c, acc & 0x1f) - (c ^ d));
            // Subtraction binds tighter than &, so sel is the low two bits of e - x; each case
            // changes a different one of e, c or acc before the shared tail.
            int sel = e - x & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        int lhs;
                        int rhs;
                        if (sel != 3) {
                            lhs = seed + c;
                            rhs = (e + e) * 319;
                        } else {
                            lhs = (acc + acc) * 595;
                            rhs = (seed | acc) ^ acc & 0x9a;
                        }
                        e += lhs ^ rhs;
                    } else {
                        c += acc * c + Integer.rotateRight(c, c & 0x1f);
                    }
                } else {
                    acc = acc * seed ^ ((seed | c) ^ c & 0x131);
                }
            } else {
                e ^= (x + e) * 103 + ((e | acc) ^ e & 0x4a);
            }
            int f = acc - ((c | c) ^ c & 0x187 ^ Integer.rotateRight(e, seed & 0x1f));
            acc = f + (e - seed);
            state = acc - seed;
            out[i] = Integer.rotateLeft(c, 11) + acc ^ state;
        }
        // Stable insertion sort on the derived values. Each key shifts left past strictly larger
        // values, or strictly smaller ones when descending.
        for (int i = 1; i < limit; i++) {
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

    /**
     * Splits the first 64 characters of text into consecutive non-empty pieces whose concatenation
     * equals those characters. A piece ends after any character where the mixed state has bits 1
     * and 2 both clear. Null or empty text gives an empty array.
     */
    public String[] splitTokens(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int c = 685060784;
        int acc = bits ^ 0x28d532b0;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            c -= (state | c) ^ state & 0x57;
            int d = acc + (acc + c - acc * c);
            // Only the lowest set bit of the character goes into sel, so characters with the same
            // lowest set bit follow the same branch here.
            int sel = (Integer.lowestOneBit(ch) ^ d) & 3;
            int rounds = 2;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        int g;
                        if (sel != 3) {
                            c = (seed + d) * 191;
                            g = state - ch;
                        } else {
                            g = state & 0x17 ^ (seed | state);
                        }
                        c ^= g;
                    } else {
                        d ^= (d + ch) * 663;
                    }
                }
            } else {
                c += state + c ^ Integer.rotateRight(state, seed & 0x1f);
            }
            int e;
            // rounds starts at 2 and the test predecrements, so the body runs exactly twice; e is
            // the same d + ch on both passes.
            do {
                e = d + ch;
                c ^= d - rounds - (d + d) * 111;
            } while (--rounds > 0);
            state = e + ((c | seed) ^ c & 0x93 ^ ((c | seed) ^ c & 0x3e0)) ^ d - d;
            acc = d - (seed + c) * 127;
            cur.append(ch);
            // Masking with 6 tests bits 1 and 2 only. Both being zero ends the current piece right
            // after ch, which is already appended.
            if (((Integer.rotateLeft(c, 3) - acc ^ state) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Any trailing characters after the last cut become the final piece; because this only
        // runs when cur is non-empty, no empty piece is ever added.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Generates min(n, 64) packed 64-bit values, with n also XORed into the starting state. Zero
     * or negative n gives an empty list, and the same n and seed always give the same list.
     */
    public List<Long> hashSequence(int n) {
        int state = seed ^ n;
        int reversed = Integer.reverse(state);
        int c = 685060583;
        int acc = reversed ^ 0x28d531e7;
        List<Long> out = new ArrayList<>();
        // Math.max clamps negative n to 0 and Math.min caps the length at 64; for example n = 100
        // yields 64 values and n = -3 yields none.
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int m = state ^ c;
            int sel = m & 3;
            if (sel != 0) {
                if (sel != 1) {
                    c += (Integer.reverseBytes(state) ^ state) - Integer.rotateLeft(state, acc & 0x1f);
                } else {
                    c ^= m;
                }
            } else {
                acc ^= state + c + m;
            }
            int d = state + (state + c + (seed + acc));
            for (int j = 0; j < 3; j++) {
                // Three rounds either fold the index i into d or shrink acc, depending on whether
                // acc rotated by its own low five bits is below 12 as a signed int.
                if (Integer.rotateRight(acc, acc & 0x1f) < 12) {
                    d ^= (c | i) ^ c & 0x3d0;
                } else {
                    acc -= Integer.reverseBytes(seed) ^ acc;
                }
            }
            acc ^= acc * acc;
            state = d - (acc + d) * 621;
            c -= acc ^ c;
            // The high 32 bits hold the final mix and the low 32 bits hold c as an unsigned value,
            // the same packing as the other long outputs.
            out.add(Long.valueOf((long) (Integer.rotateLeft(c, 31) + acc ^ state) << 32 ^ c & 0xffffffffL));
        }
        return out;
    }

    /**
     * Counts keys built from the first 32 words. Each key is the trimmed word (empty for null)
     * followed by a hex suffix of 1 or 2 digits taken from a 5-bit value of the running mix. Keys
     * keep first-seen order.
     */
    public Map<String, Integer> countOccurrences(String[] words) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int c = 685060989;
        int acc = bits ^ 0x28d5337d;
        int limit = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String w = words[i];
            if (w != null) {
                w.hashCode();
            }
            state = (state + c) * 53 + (acc + c);
            acc -= state + c;
            for (int j = 0; j < 4; j++) {
                if ((c ^ j) < c) {
                    state -= Integer.rotateRight(c, state & 0x1f) - Integer.rotateRight(state, c & 0x1f);
                } else {
                    acc ^= Integer.rotateRight(acc, j & 0x1f);
                }
            }
            int d = state ^ (c + state) * 331 + (c >>> (c & 0x1f));
            c = c ^ Integer.highestOneBit(d) ^ ((c | d) ^ c & 0x214);
            acc ^= (c | d) ^ c & 0x2ce;
            state = d - Integer.rotateRight(c, d & 0x1f);
            String w2 = words[i];
            // The suffix depends on the running state at position i and not on the word's
            // characters, so the same word at two positions can produce two different keys, such
            // as "a3" and "a1f".
            String key = (w2 == null ? "" : w2.trim()) + Integer.toHexString((Integer.rotateLeft(c, 8) ^ state ^ acc) & 0x1f);
            Integer prev = counts.get(key);
            // A key seen for the first time gets 1; each later hit increments it. The
            // LinkedHashMap keeps the position of the key's first insertion.
            counts.put(key, prev == null ? 1 : (prev + 1));
        }
        return counts;
    }

    /**
     * Produces one output byte per input byte for the first 32 bytes, starting from key ^ seed.
     * Null data gives an empty array.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int state = key ^ seed;
        int reversed = Integer.reverseBytes(state);
        int c = 685061076;
        int acc = reversed ^ 0x28d533d4;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = data[i];
            int d = c ^ acc + c;
            // d - (d - seed) equals seed under wrapping arithmetic, so e is acc + seed.
            int e = acc + (d - (d - seed));
            int f = d - e - (d + state) + (state + e);
            state -= Integer.rotateLeft(e, state & 0x1f);
            c = f - (state + e + (f + f) * 895);
            acc = e ^ (e >>> (c & 0x1f)) - Integer.rotateLeft(c, b & 0x1f);
            // The cast keeps the low 8 bits of the combined c, acc and state.
            out[i] = (byte) (Integer.rotateLeft(c, 11) - acc ^ state);
        }
        return out;
    }

    /**
     * Scrambles one int by mixing x ^ seed through bit reversal, bit counting and rotations by its
     * own low five bits, then combines the partial values v, z and u into one int.
     */
    public int mixIntValue(int x) {
        int mixed = x ^ seed;
        int r = Integer.reverse(mixed) ^ 0x28d530f3;
        int y = r + (Integer.bitCount(r) ^ mixed);
        int shift = mixed & 0x1f;
        // Both rotations use shift, the low five bits of mixed, so the rotation amount depends on
        // the input.
        int z = 0x28d530f3 ^ Integer.rotateRight(mixed, shift) - Integer.rotateLeft(685060339, shift);
        int w = mixed + (y >> shift);
        int v = w - (w ^ w ^ w - w);
        int u = y - (seed + y) * 979;
        return v ^ Integer.rotateLeft(z - Integer.rotateRight(v, z & 0x1f), 2) + u;
    }

    /**
     * Splits the first 64 characters of text into non-empty pieces taken in reverse order. For
     * "abc" the characters are visited as 'c', 'b', 'a', so each piece reads backwards and the
     * pieces joined equal the reversed prefix. Null or empty text gives an empty array.
     */
    public String[] splitWords(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int c = 685060369;
        int acc = reversed ^ 0x28d53111;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // The index counts down from limit - 1, so the scan starts at the last kept character.
            char ch = text.charAt(limit - 1 - i);
            int mix = state + ((seed ^ c) - (Integer.bitCount(state) ^ c));
            int d = acc + (((mix | acc) ^ mix & 0x3ba) + (c + mix));
            c = (mix | mix) ^ mix & 0x158;
            int e = c + mix;
            if (e == mix) {
                mix += e * 789;
                d += Integer.rotateLeft(c, mix & 0x1f);
            } else {
                c = mix - seed;
            }
            state = mix + (Integer.reverse(c) ^ d);
            acc = d + (c >> (state & 0x1f));
            cur.append(ch);
            // A piece ends when bit 1 of the mix is clear, a test that passes roughly half the
            // time, so pieces tend to be short.
            if (((Integer.rotateLeft(c, 17) ^ state ^ acc) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Produces one byte per input byte for the first 32 bytes, starting from key ^ seed. Two
     * conditional rounds and a four-round rotation feed c, acc and state. Null data gives an empty
     * array.
     */
    public byte[] mixBytesAlt(byte[] data, int key) {
        int state = key ^ seed;
        int bits = Integer.bitCount(state);
        int c = 685061041;
        int acc = bits ^ 0x28d533b1;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = data[i];
            state -= (Integer.bitCount(c) ^ acc) - ((state | c) ^ state & 0x42);
            for (int j = 0; j < 2; j++) {
                // The round index j (0 or 1) is ORed into acc before the signed comparison with c;
                // the first branch is where the input byte b enters c.
                if (((acc | j) ^ acc & 0xb1) > c) {
                    c = c - b - (c & 0x362 ^ (seed | c));
                } else {
                    acc -= c ^ j ^ Integer.rotateRight(c, seed & 0x1f);
                }
            }
            c = Integer.rotateLeft(acc, seed & 0x1f) - (acc - state);
            Integer.highestOneBit(acc);
            Integer.rotateRight(c, b & 0x1f);
            for (int j = 0; j < 4; j++) {
                acc = Integer.rotateRight(c, acc & 0x1f);
            }
            out[i] = (byte) (Integer.rotateLeft(c, 29) + acc ^ state);
        }
        return out;
    }

    /**
     * Hashes the first 16 rows and the first 16 columns of each row in row-major order into one
     * packed long. Null rows are skipped and do not advance the state, and null or empty input
     * returns a mix of the starting values.
     */
    public long hashMatrix(int[][] rows) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int c = 685060615;
        int acc = reversed ^ 0x28d53207;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < rowCount; i++) {
            int[] row = rows[i];
            if (row != null) {
                // Each row is capped separately, so ragged rows are fine; a row of 20 contributes
                // only its first 16 values.
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int x = rows[i][j];
                    c += Integer.rotateRight(c, state & 0x1f);
                    int d = state - (c - state);
                    for (int k = 0; k < 2; k++) {
                        int e = d + (acc ^ d);
                        d = e + (Integer.highestOneBit(acc) ^ e);
                    }
                    int[] parts = new int[3];
                    state = d ^ ((d | c) ^ d & 0x7f);
                    parts[0] = x + c;
                    parts[1] = (state | acc) ^ state & 0x152;
                    parts[2] = seed * c;
                    for (int k = 0; k < 3; k++) {
                        acc = acc & 0x44 ^ (parts[k] | acc);
                    }
                }
            }
        }
        // High 32 bits from the final mix, low 32 bits from c as an unsigned value.
        return (long) (Integer.rotateLeft(c, 7) + acc ^ state) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Hashes the first 32 longs into one packed long. Each value is folded to 32 bits and threaded
     * through c, state and acc. Null gives the packed starting values.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int c = 685060285;
        int acc = bits ^ 0x28d530bd;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = values[i];
            // XORing the upper half into the lower half and casting keeps information from both
            // halves, the same folding Long.hashCode uses.
            int folded = (int) (v ^ v >>> 32);
            int d = c + ((seed | state) ^ state & 0x132);
            for (int j = 0; j < 4; j++) {
                d = seed ^ acc;
            }
            c = d + ((state + folded) * 315 ^ (Integer.bitCount(d) ^ acc));
            state = state - ((seed | state) ^ state & 0x18d ^ c * c) + ((acc + folded) * 149 - (acc >> (folded & 0x1f)));
            acc -= acc + c - (folded + c) * 789;
        }
        // The final mix goes into the upper 32 bits and c into the lower 32 bits.
        return (long) (Integer.rotateLeft(c, 3) ^ state ^ acc) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters of text, in forward order, into non-empty consecutive pieces
     * whose concatenation equals those characters. Null or empty text gives an empty array.
     */
    public String[] splitSegments(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int c = 685060665;
        int acc = reversed ^ 0x28d53239;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int rot = Integer.rotateLeft(acc, acc & 0x1f) - (c >> (c & 0x1f));
            int d = rot - (rot - rot + (seed + rot));
            state = state - acc + (acc << (ch & 0x1f));
            // The unsigned shift moves two state bits, chosen by d's low five bits, into the
            // lowest positions; they pick which of acc or d is updated.
            int sel = state >>> (d & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        acc ^= d * d ^ state - state;
                    } else {
                        d ^= state + ch;
                    }
                } else {
                    acc = d * state + acc * acc;
                }
            } else {
                acc = acc - d ^ ((state | ch) ^ state & 0x1be);
            }
            c = d + state ^ d * acc;
            cur.append(ch);
            // Masking with 5 tests bits 0 and 2; the piece ends after ch only when both are clear.
            if (((Integer.rotateLeft(c, 23) + acc ^ state) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Combines two ints with seed into one int. One of three updates to d or e is chosen by the
     * low two bits of seed * e.
     */
    public int combine(int a, int b) {
        int mixed = b ^ a ^ seed;
        int r = Integer.reverseBytes(mixed) ^ 0x28d532e9;
        int c = mixed ^ 685060841 + r;
        int d = r >> (a & 0x1f);
        int e = r ^ Integer.lowestOneBit(a);
        // The product wraps, and * binds tighter than &, so sel is the low two bits of the wrapped
        // product; sel 2 and 3 share the d update.
        int sel = seed * e & 3;
        if (sel != 0) {
            if (sel != 1) {
                d -= a * d - (d + e) * 987;
            } else {
                e -= c + c;
            }
        } else {
            d = c ^ a;
        }
        return Integer.rotateLeft(d, 4) ^ c ^ e;
    }

    /**
     * Scrambles one int from x ^ seed and its byte-reversed form, using two rounds that either
     * rebuild c or shift acc right by seed's low five bits.
     */
    public int mixSingle(int x) {
        int state = x ^ seed;
        int reversed = Integer.reverseBytes(state);
        int c = 685060531;
        int acc = reversed ^ 0x28d531b3;
        for (int k = 0; k < 2; k++) {
            // The wrapped product state * acc is compared with state as signed values, so the
            // branch taken depends on overflow as well as on sign.
            if (state * acc >= state) {
                c = c + c ^ acc - c;
            } else {
                acc >>= seed & 0x1f;
            }
        }
        int d = (acc + acc >>> (c & 0x1f) ^ c + seed) - (seed ^ state);
        return state ^ (state ^ d ^ d * c) ^ Integer.rotateLeft(c, 7) - d;
    }

    /**
     * Scales each of the first 32 doubles by a factor drawn from the running mix and returns the
     * results in a new array. Null gives an empty array.
     */
    public double[] scaleDoubles(double[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int c = 685060627;
        int acc = reversed ^ 0x28d53213;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            // Only the low 32 bits of the IEEE bit pattern enter the mix; 1.0 and 2.0 both have
            // zero low bits, so they feed the mixer the same value.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            acc ^= acc + c;
            int d = c - (state - c - (Integer.highestOneBit(state) ^ c));
            c = d ^ (acc >>> (d & 0x1f)) + (d + state) * 985;
            int sel = state - state & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            state ^= c ^ acc;
                        } else {
                            c ^= state - bits + (bits ^ c);
                        }
                    } else {
                        state = state & 0x128 ^ (bits | state);
                        state += (c | c) ^ c & 0x31a;
                    }
                } else {
                    state += state ^ c;
                }
            } else {
                acc ^= state + state - ((bits | state) ^ state & 0x6c);
            }
            // The multiplier is 1 to 128 and the divisor is at least 1. Converting acc to double
            // before Math.abs keeps Integer.MIN_VALUE positive. Example: arr[i] = 2.0 with mask
            // value 3 and acc = -1 gives 2.0 * 4 / 2 = 4.0. NaN stays NaN and zero stays zero.
            out[i] = arr[i] * (((Integer.rotateLeft(c, 5) ^ state ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to a new int, with the element value choosing a branch,
     * driving a four-round loop and entering acc. Null gives an empty array.
     */
    public int[] mapInts(int[] arr) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int c = 685061248;
        int acc = reversed ^ 0x28d53480;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int x = arr[i];
            int d;
            // Shift counts use only x's low five bits, so when x is a multiple of 32 (0, 32, -64)
            // the shift is zero, acc is unchanged and the second branch runs.
            if (acc << (x & 0x1f) != acc) {
                int e = c - (acc - c + (state - c));
                d = e - (Integer.rotateRight(acc, seed & 0x1f) ^ e >> (seed & 0x1f));
            } else {
                d = c ^ ((c | state) ^ c & 0xc4) - (acc - c);
            }
            c = d - (seed + acc ^ d + state);
            state -= Integer.highestOneBit(acc) ^ state ^ (seed ^ acc);
            int f = acc + (Integer.reverse(c) ^ c ^ acc - c);
            for (int j = 0; j < 4; j++) {
                // Each of the four rounds either resets f to state ^ x or multiplies it by state,
                // so after the loop f holds whichever assignment ran last.
                if (((f | state) ^ f & 0x1be) != state) {
                    f = state ^ x;
                } else {
                    f = f * state ^ ((c | c) ^ c & 0x3e2);
                }
            }
            acc = f ^ x * state;
            out[i] = Integer.rotateLeft(c, 3) + acc ^ state;
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to a new int, picking one of four updates to e or f from the
     * low two bits of e + f. Null gives an empty array.
     */
    public int[] mixIntArray(int[] data) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int c = 685060710;
        int acc = bits ^ 0x28d53266;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int x = data[i];
            int d = c + c * state;
            int e = state ^ ((acc | x) ^ acc & 0x328) - d * state;
            int f = (d + e) * 293;
            // Addition binds tighter than &, so sel is the low two bits of the wrapped sum e + f.
            int sel = e + f & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel == 2) {
                        e ^= (e | f) ^ e & 7;
                    } else {
                        f ^= (f * f) ^ ((acc + x) * 895);
                    }
                } else {
                    f ^= (acc >> (acc & 0x1f)) ^ (acc - x);
                }
            } else {
                f -= Integer.rotateLeft(f, seed & 0x1f) + ((f | acc) ^ f & 0x2d3);
            }
            int g = e + x;
            c = ((f | e) ^ e & 0x247) - g;
            state = e + (Integer.rotateLeft(acc, x & 0x1f) ^ g * 207);
            out[i] = Integer.rotateLeft(c, 16) ^ state ^ acc;
        }
        return out;
    }

    /**
     * Hashes x by first passing it through IntMixer.finishHash from another package, XORing seed
     * in and running two short rounds; the result depends on that helper as well as on seed.
     */
    public int delegatedHash(int x) {
        // A new IntMixer is created on every call.
        int mixed = new IntMixer().finishHash(x) ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0x28d533ed;
        int c = mixed - (mixed - mixed);
        int d = bits ^ (Integer.lowestOneBit(bits) ^ bits ^ 685061101 - c);
        for (int i = 0; i < 3; i++) {
            c ^= d >> (d & 0x1f);
        }
        for (int i = 0; i < 3; i++) {
            d ^= d - seed;
            c ^= c * i + (Integer.reverse(i) ^ 0x28d533ed);
        }
        return c ^ Integer.rotateLeft(685061101 - (d ^ 0x28d533ed), 21) ^ d;
    }

    /**
     * Returns running 64-bit totals over the first 32 positions, so each out[i] includes out[i -
     * 1]. Null gives an empty array.
     */
    public long[] longSums(int[] arr) {
        int bits = Integer.bitCount(seed);
        int c = 685061140;
        int acc = bits ^ 0x28d53414;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[limit];
        // sum carries across positions and wraps silently on long overflow.
        long sum = 0L;
        for (int i = 0; i < limit; i++) {
            int x = arr[i];
            int d = (Integer.lowestOneBit(c) ^ c) + ((acc | acc) ^ acc & 0x20f);
            c ^= (acc + acc) * 157;
            for (int j = 0; j < 2; j++) {
                c -= acc - acc;
                d = ((acc | c) ^ acc & 0x27a) - (acc - seed);
            }
            // The packed step value has the mix in the upper word and c unsigned in the lower word
            // before it is added to sum.
            sum += (long) (d ^ Integer.rotateLeft(c, 18) + acc) << 32 ^ c & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Builds a six-bucket histogram from the first 64 characters, read last to first. Each
     * character adds a weight of 1 to 4 to one bucket, so "ab" gives counts totalling between 2
     * and 8. Null or empty text gives all zeros.
     */
    public int[] histogramString(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int c = 685060521;
        int acc = reversed ^ 0x28d531a9;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int buckets = 6;
        int[] out = new int[buckets];
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            for (int j = 0; j < 3; j++) {
                c = Integer.rotateLeft(c, seed & 0x1f) + Integer.rotateRight(acc, state & 0x1f);
                state -= (Integer.reverseBytes(acc) ^ state) + seed * state;
            }
            int d = c + (acc - acc) + (state + ch) * 409;
            int rot = Integer.rotateRight(d, d & 0x1f);
            state = d >>> (ch & 0x1f);
            acc = rot + (state - rot ^ ((seed | state) ^ state & 0x152));
            c = d + ((acc | d) ^ acc & 0x243);
            // Clearing the sign bit makes the index 0 to 5; the weight comes from acc's low two
            // bits.
            out[((Integer.rotateLeft(c, 9) + acc ^ state) & 0x7fffffff) % buckets] += (acc & 3) + 1;
        }
        return out;
    }

    /**
     * Derives one value per position of the first 32 elements and orders them with an insertion
     * sort, not a merge, ascending unless descending is set. Null gives an empty array.
     */
    public int[] mergeSortInts(int[] arr, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int c = 685061236;
        int acc = bits ^ 0x28d53474;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int x = arr[i];
            int d = acc + ((seed | acc) ^ acc & 0x2a9);
            acc = d + ((Integer.highestOneBit(state) ^ d) - c * d);
            int sel = (Integer.bitCount(c) ^ state) & 3;
            if (sel != 0) {
                if (sel == 1) {
                    acc ^= (state + acc) * 549;
                } else if (sel != 2) {
                    acc = c + c - (c >> (seed & 0x1f));
                } else {
                    state -= (c ^ state) - (x + state);
                }
            } else {
                state -= c;
                state -= acc - seed;
            }
            c = acc ^ acc;
            state ^= Integer.rotateRight(state, acc & 0x1f);
            out[i] = Integer.rotateLeft(c, 22) + acc ^ state;
        }
        // Stable insertion sort: values move left only past strictly larger ones, or strictly
        // smaller ones when descending.
        for (int i = 1; i < limit; i++) {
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

    /**
     * Counts keys built from the first 32 words. Unlike countOccurrences, the word's
     * String.hashCode goes into the mix, so the hex suffix depends on the word as well as on its
     * position. Keys keep first-seen order.
     */
    public Map<String, Integer> countStrings(String[] words) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int c = 685060419;
        int acc = reversed ^ 0x28d53143;
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String w = words[i];
            // A null word contributes hash 0 here and an empty prefix to its key.
            int hash = (w == null) ? 0 : w.hashCode();
            int d = state + (Integer.bitCount(state) ^ state);
            c ^= acc - c;
            int e = acc - d - (acc ^ Integer.lowestOneBit(hash));
            for (int j = 0; j < 3; j++) {
                e = e ^ e ^ e - seed;
                c -= e ^ d;
            }
            acc = e + (e ^ seed);
            state = d - (Integer.bitCount(c) ^ acc);
            // Signed comparison of acc and c decides whether acc or c changes last; both paths
            // feed the suffix.
            if (acc >= c) {
                acc = acc - seed ^ acc + state;
            } else {
                c -= acc >>> (state & 0x1f);
            }
            String word = words[i];
            // The suffix is 1 or 2 hex digits for a value from 0 to 31, appended straight after
            // the trimmed word.
            String key = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(c, 13) - acc ^ state) & 0x1f);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : (prev + 1));
        }
        return counts;
    }

    /**
     * Scales each of the first 32 doubles by a 1-to-128 factor over |acc| + 1, like scaleDoubles
     * but with its own update chain. Null gives an empty array.
     */
    public double[] scaleDoublesAlt(double[] arr) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int c = 685060826;
        int acc = reversed ^ 0x28d532da;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            state ^= Integer.reverse(acc) ^ acc ^ (state + acc) * 981;
            int d = c - (Integer.bitCount(bits) ^ state);
            for (int j = 0; j < 4; j++) {
                state += Integer.highestOneBit(state) ^ state;
                acc ^= state << (state & 0x1f) ^ (Integer.reverse(state) ^ state);
            }
            acc -= (state ^ acc) - (state + acc);
            c = d + Integer.rotateLeft(acc, d & 0x1f);
            // The divisor is at least 1 and the cast to double happens before abs, so the division
            // never divides by zero.
            out[i] = arr[i] * (((Integer.rotateLeft(c, 19) - acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Derives one value per position of the first 32 elements and insertion-sorts them, ascending
     * unless descending is set. Null gives an empty array.
     */
    public int[] sortIntsAlt(int[] arr, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int c = 685060455;
        int acc = bits ^ 0x28d53167;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int x = arr[i];
            Integer.rotateRight(acc, seed & 0x1f);
            Integer.lowestOneBit(c);
            for (int j = 0; j < 4; j++) {
                int d = (seed + state) * 345;
                c = Integer.rotateRight(acc, c & 0x1f) ^ d;
            }
            acc -= state - state + ((state | state) ^ state & 0x5a);
            state = Integer.highestOneBit(state + ((state | c) ^ state & 0x34f)) ^ c ^ (Integer.highestOneBit(seed) ^ c);
            out[i] = Integer.rotateLeft(c, 27) - acc ^ state;
        }
        // Stable insertion sort with strict comparisons, so equal values keep their generated
        // order.
        for (int i = 1; i < limit; i++) {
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

    /**
     * Hashes the first 32 longs into one packed long. Each value is folded to 32 bits and drives
     * state and acc through rotations and multiplications by fixed constants. Null gives the
     * packed starting values.
     */
    public long hashLongsAlt(long[] values) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x28d532cd;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = values[i];
            // XORing the two halves folds each long to 32 bits, so 1L and 1L << 32 fold to the
            // same value.
            int folded = (int) (v ^ v >>> 32);
            int d = acc - ((Integer.reverse(folded) ^ acc) + (acc + state) * 491);
            int rot = Integer.rotateRight(state - Integer.rotateRight(state, state & 0x1f), folded & 0x1f);
            state = rot - ((d + 685060813) * 975 ^ (folded ^ rot));
            acc = ((state ^ 0x28d532cd) - Integer.rotateLeft(685060813, 13)) * 685060813 + (state + 685060813) * 443;
        }
        return (long) (Integer.rotateLeft(685060813, 5) + acc ^ state) << 32 ^ 685060813 & 0xffffffffL;
    }

    /**
     * Hashes up to 16 rows of up to 16 values into one packed long, skipping null rows. Each value
     * either resets state or rotates it out of c, depending on a signed comparison.
     */
    public long hashMatrixAlt(int[][] rows) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int c = 685061249;
        int acc = bits ^ 0x28d53481;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < rowCount; i++) {
            int[] row = rows[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int x = rows[i][j];
                    // The product can wrap, so the branch depends on the wrapped signed value of
                    // (state + x) * 885.
                    if ((state + x) * 885 >= c) {
                        state = (acc | c) ^ acc & 0x12e;
                    } else {
                        c -= Integer.rotateLeft(c, x & 0x1f);
                    }
                    int d = x * state;
                    state = state >> (seed & 0x1f) ^ d + seed;
                    acc = (d >>> (seed & 0x1f)) + (d - d) + d;
                }
            }
        }
        return (long) (Integer.rotateLeft(c, 17) ^ state ^ acc) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Copies each entry of map into a new LinkedHashMap in the source's iteration order. Each key
     * becomes prefix + key + a hex suffix taken from the running mix, and each value becomes its
     * String.valueOf form. A null map gives an empty map; a null prefix counts as empty.
     */
    public Map<String, String> prefixMap(Map<String, String> map, String prefix) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x28d531fe;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> en : map.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode below is never called on
            // null.
            String key = String.valueOf(en.getKey());
            int hash = key.hashCode();
            // Flipping the sign bit on every entry makes state alternate between two values that
            // differ only in the sign bit; acc carries the rest of the chain.
            state ^= 0x80000000;
            acc = acc & 0x369 ^ (seed | acc);
            for (int remaining = 1; remaining >= 0; remaining--) {
                int rot;
                int offset;
                if ((state + remaining) * 385 < remaining) {
                    rot = Integer.rotateLeft(acc, seed & 0x1f);
                    offset = (685060606 + hash) * 687;
                } else {
                    rot = Integer.rotateLeft(state, remaining & 0x1f);
                    offset = Integer.rotateRight(685060606, acc & 0x1f);
                }
                acc -= rot - offset;
            }
            // If two entries produce the same new key, put keeps the first entry's position but
            // overwrites its value with the later one.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(685060606, 25) ^ state ^ acc), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Walks the first 32 elements and, after each, compares a mix of the running state with
     * target. It returns the last index where they were equal, or -1. Elements feed the mix; they
     * are not compared with target directly.
     */
    public int findIndex(int[] arr, int target) {
        int state = seed ^ target;
        int reversed = Integer.reverse(state);
        int c = 685060725;
        int acc = reversed ^ 0x28d53275;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < limit; i++) {
            int m = arr[i];
            for (int j = 0; j < 3; j++) {
                if (c * acc < c) {
                    acc += Integer.rotateLeft(acc, state & 0x1f) + (seed + state) * 253;
                } else {
                    acc ^= state - c + (acc + acc);
                }
            }
            int d = state ^ c - m;
            state = d - ((acc >>> (c & 0x1f)) - (d + m));
            c = acc * acc;
            acc -= Integer.rotateLeft(c, c & 0x1f) + Integer.rotateLeft(acc, m & 0x1f);
            int sel = (seed + c) * 809 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            c = c * state ^ acc - m;
                        } else {
                            acc = (Integer.reverse(acc) ^ acc) + (c >>> (acc & 0x1f));
                        }
                    } else {
                        state += (state + c) * 61 - (m + acc);
                    }
                } else {
                    state ^= acc - acc + (c - state);
                }
            } else {
                acc -= acc * c + (c + state) * 33;
            }
            int eval = Integer.rotateLeft(c, 1) - acc ^ state;
            // The loop never breaks, so a later match replaces an earlier one and all elements are
            // always processed.
            if (eval == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Counts keys built from the first 32 words, mixing each word's hashCode into c and acc. Each
     * key is the trimmed word (empty for null) plus a 1-to-2-digit hex suffix. Keys keep
     * first-seen order.
     */
    public Map<String, Integer> countStringsAlt(String[] words) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int c = 685061197;
        int acc = bits ^ 0x28d5344d;
        int limit = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String w = words[i];
            int hash = (w == null) ? 0 : w.hashCode();
            c = (c + state) * 247 ^ acc + c;
            acc = c - hash - (acc & 0xb4 ^ (hash | acc)) - (state ^ c);
            Integer.reverse(acc);
            Integer.rotateRight(acc, state & 0x1f);
            for (int j = 0; j < 2; j++) {
                state += seed ^ acc ^ (c + c) * 401;
            }
            String w2 = words[i];
            // The suffix value lies between 0 and 31, so keys for "x" end in one of "x0" to "x1f".
            String key = (w2 == null ? "" : w2.trim()) + Integer.toHexString((Integer.rotateLeft(c, 29) - acc ^ state) & 0x1f);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : (prev + 1));
        }
        return counts;
    }

    /**
     * Copies map entries in iteration order into a new LinkedHashMap. Each key becomes prefix +
     * key + a hex suffix from a mix that uses the key's hashCode, and each value becomes
     * String.valueOf of the original. A null map gives an empty map and a null prefix counts as
     * empty.
     */
    public Map<String, String> prefixMapAlt(Map<String, String> map, String prefix) {
        int reversed = Integer.reverse(seed);
        int c = 685061134;
        int acc = reversed ^ 0x28d5340e;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        // An explicit iterator over entrySet gives the same order as a for-each; nothing is
        // removed from the source map.
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            int[] idx = new int[2];
            Map.Entry<String, String> e = iterator.next();
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            int mix = (acc ^ c) + Integer.rotateLeft(acc, seed & 0x1f);
            int swapped = acc ^ (Integer.reverseBytes(c) ^ acc) + (c ^ c);
            c ^= c + seed ^ (mix + seed) * 407;
            int g = hash * mix - (swapped + c);
            acc = g - (c << (g & 0x1f));
            idx[0] = Integer.rotateLeft(acc, seed & 0x1f);
            idx[1] = acc << (mix & 0x1f);
            for (int i = 0; i < 2; i++) {
                int iidx = idx[i];
                mix = acc + iidx - mix * iidx;
            }
            // The full int is written in hex, so the suffix is 1 to 8 digits; keys that collide
            // keep the first position and the last value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(c, 11) + acc ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Combines two ints with seed into one int. Both inputs enter the starting state, a is added
     * again in each of the two rounds that rebuild c, and a's lowest set bit enters m.
     */
    public int mixTwo(int a, int b) {
        int state = b ^ a ^ seed;
        int reversed = Integer.reverse(state);
        int c = 685060363;
        int acc = reversed ^ 0x28d5310b;
        int d = state + (685060363 + state) * 217;
        for (int i = 0; i < 2; i++) {
            int e = d + a;
            c = e + (e + e + (acc >> (d & 0x1f)));
        }
        int m = acc ^ d + acc + (Integer.lowestOneBit(a) ^ c);
        return c - d ^ Integer.rotateLeft(c, 12) - m;
    }

    /**
     * Generates min(n, 64) packed 64-bit values with n XORed into the starting state. Zero or
     * negative n gives an empty list.
     */
    public List<Long> hashSequenceAlt(int n) {
        int state = seed ^ n;
        int reversed = Integer.reverseBytes(state);
        int c = 685060399;
        int acc = reversed ^ 0x28d5312f;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            // limit - 1 - i counts down to zero, so the first element gets the largest offset
            // added to state.
            int d = limit - 1 - i + state;
            int e = acc + (state * acc + d);
            int f = c ^ (Integer.reverse(c) ^ state);
            acc = e - (state - e) - ((f | seed) ^ f & 0x3bc);
            int g = f + (state ^ state);
            if (acc != 14) {
                c = g - (state ^ g);
            } else {
                c = g ^ ((acc | g) ^ acc & 0x235 ^ state - acc);
            }
            if (d > state) {
                state = state + (acc - c) ^ c << (seed & 0x1f);
            } else {
                acc += c * acc;
            }
            // Upper 32 bits hold the mix, lower 32 bits hold c unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(c, 29) - acc ^ state) << 32 ^ c & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns running 64-bit sums over the first 32 ints, each element entering c through x ^
     * state. Null gives an empty array.
     */
    public long[] cumulativeHashesAlt(int[] arr) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int c = 685060895;
        int acc = reversed ^ 0x28d5331f;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[limit];
        long sum = 0L;
        for (int i = 0; i < limit; i++) {
            int x = arr[i];
            for (int j = 0; j < 3; j++) {
                // seed ^ state equals state only when seed is 0, so with a nonzero seed every
                // round takes the branch that changes c.
                if ((seed ^ state) == state) {
                    acc += acc ^ c;
                } else {
                    c ^= Integer.rotateLeft(state, c & 0x1f) - seed * c;
                }
            }
            Integer.lowestOneBit(seed);
            for (int j = 0; j < 3; j++) {
                state ^= acc ^ acc;
            }
            c += x ^ state;
            acc -= (Integer.bitCount(seed) ^ state) - acc * acc;
            state += state ^ c;
            // The packed step has the mix in the upper word and c in the lower word; sum wraps on
            // overflow.
            sum += (long) (Integer.rotateLeft(c, 18) - acc ^ state) << 32 ^ c & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Derives one value per position of the first 32 elements, with x's low five bits choosing a
     * rotation of acc, and insertion-sorts them ascending unless descending is set. Null gives an
     * empty array.
     */
    public int[] sortIntsThird(int[] arr, boolean descending) {
        int reversed = Integer.reverse(seed);
        int c = 685060628;
        int acc = reversed ^ 0x28d53214;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int x = arr[i];
            int d = c + c ^ (acc ^ c) + ((acc | seed) ^ acc & 0x362) - seed;
            int doubled = acc + acc;
            int e = (d + acc) * 789 + doubled;
            // This test depends only on acc and seed, and both are the same at every position, so
            // every element takes the same branch.
            if (((acc | seed) ^ acc & 0x388) >= 12) {
                int f = d ^ seed + acc;
                d = f ^ (Integer.reverse(acc) ^ f);
            } else {
                e ^= doubled * 493;
            }
            int g = e - (Integer.rotateRight(acc, x & 0x1f) + ((e | d) ^ e & 0x36));
            c = d - (Integer.highestOneBit(seed) ^ d);
            out[i] = Integer.rotateLeft(c, 2) ^ g ^ acc;
        }
        for (int i = 1; i < limit; i++) {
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

    /**
     * Like findIndex, this mixes each element into the running state and returns the last index
     * whose mix equals target, or -1 when none does or the array is null or empty.
     */
    public int findIndexAlt(int[] arr, int target) {
        int state = seed ^ target;
        int reversed = Integer.reverse(state);
        int c = 685061028;
        int acc = reversed ^ 0x28d533a4;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < limit; i++) {
            int m = arr[i];
            int d = acc + (acc + state ^ state >>> (acc & 0x1f));
            c -= (seed | c) ^ c & 0x144;
            if (Integer.rotateRight(c, 0) >= d) {
                d = d & 0x95 ^ (d | d);
            } else {
                state = seed * c + (c - state);
            }
            acc = d + (((seed | state) ^ state & 0x283) - (d - m));
            for (int j = 0; j < 2; j++) {
                acc = (acc ^ acc) - (acc ^ Integer.highestOneBit(state));
                c -= state + c;
            }
            int eval = Integer.rotateLeft(c, 30) - acc ^ state;
            // No early exit, so with several matches the highest index wins.
            if (eval == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Mixes the pair with seed through four rounds, then returns the result of a remainder loop on
     * two positive values built from a, b and the mixes, XORed with a final mix.
     */
    public long pairHashAlt(int a, int b) {
        int mixed = a ^ b ^ seed;
        int bits = Integer.bitCount(mixed);
        int c = 685060900;
        int state = bits ^ 0x28d53324;
        int rounds = 4;
        // The do-while runs with rounds equal to 4, 3, 2 and 1, so the body runs four times.
        do {
            int d;
            if (c - rounds == state) {
                c = Integer.rotateRight(mixed, a & 0x1f);
                d = state >>> (seed & 0x1f);
            } else {
                d = (state + state) * 193 ^ c + state;
            }
            c ^= d;
        } while (--rounds > 0);
        int e = mixed + (Integer.lowestOneBit(seed) ^ mixed);
        int shift = state & 0x1f;
        int f = c + (Integer.rotateRight(state, shift) ^ c * a);
        int g = f + (f >>> shift ^ f - e);
        // Both operands are at least 1 because of the widened Math.abs plus a byte plus 1, so the
        // first divisor is never zero.
        long r = Math.abs((long) a) + (e & 0xff) + 1L;
        long t = Math.abs((long) b) + (g & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = r;
            r = t;
            if (r == 0L) {
                return prev ^ (e ^ Integer.rotateLeft(g, 6) + state);
            }
            t = prev % r;
        }
    }

    /**
     * Mixes one int with seed. c ^ c cancels, so t is the lowest set bit of seed (0 when seed is
     * 0), and x enters the result only through (x + t) * 645.
     */
    public int mixOne(int x) {
        int state = seed ^ x;
        int reversed = Integer.reverseBytes(state);
        int c = reversed ^ 0x28d53280;
        int m = state ^ reversed;
        for (int i = 0; i < 3; i++) {
            c = (m | 0x28d53280) ^ m & 0x170;
        }
        // Because c ^ c is zero, the three-round loop above has no effect on t.
        int t = Integer.lowestOneBit(seed) ^ c ^ c;
        return (x + t) * 645 ^ t + t ^ Integer.rotateLeft(685060736, 25) - t;
    }

    /**
     * Counts keys built from the first 32 words. Each word's hashCode goes into e and state, and
     * each key is the trimmed word (empty for null) plus a hex suffix from 0 to 1f. Keys keep
     * first-seen order.
     */
    public Map<String, Integer> countStringsThird(String[] words) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int c = 685060619;
        int acc = reversed ^ 0x28d5320b;
        int limit = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String w = words[i];
            int hash = (w == null) ? 0 : w.hashCode();
            Integer.rotateLeft(c, acc & 0x1f);
            Integer.reverse(state);
            for (int j = 0; j < 4; j++) {
                c ^= seed + state - state * acc;
            }
            int d = state + (c + acc ^ (c ^ acc));
            int e = d - (c * d ^ ((c | hash) ^ c & 0x14b));
            c = c & 0x322 ^ (seed | c);
            for (int remaining = 2; remaining >= 0; remaining--) {
                // The threshold depends only on acc and seed, and neither changes inside this
                // loop, so all three rounds take the same branch.
                if (acc - seed >= 21) {
                    c -= e >> (e & 0x1f);
                } else {
                    e ^= (acc + remaining) * 65 + ((seed | c) ^ c & 0x1f3);
                }
            }
            int f = e ^ c - acc;
            state = f + (hash + f ^ c - f);
            String w2 = words[i];
            String key = (w2 == null ? "" : w2.trim()) + Integer.toHexString((Integer.rotateLeft(c, 8) + acc ^ state) & 0x1f);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : (prev + 1));
        }
        return counts;
    }

    /**
     * Splits the first 64 characters of text, in forward order, into consecutive non-empty pieces,
     * cutting after a character when bits 0 and 2 of the mix are both clear. Null or empty text
     * gives an empty array.
     */
    public String[] splitChunks(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int c = 685060993;
        int acc = bits ^ 0x28d53381;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            // The product wraps and * binds tighter than &, so sel is the low two bits of state *
            // seed; when seed is even, sel is always even.
            int sel = state * seed & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        state += (c + state) * 927 - (Integer.lowestOneBit(acc) ^ state);
                    } else {
                        state -= ((acc | c) ^ acc & 0x203) - (state ^ ch);
                    }
                } else {
                    c = state - seed + (acc ^ acc);
                }
            } else {
                c = Integer.rotateRight(acc, seed & 0x1f);
            }
            int d = state ^ (state ^ ch);
            acc ^= d - acc;
            state = d ^ c - d - (c + acc) * 203;
            cur.append(ch);
            // Mask 5 tests bits 0 and 2 only; leftover characters after the last cut form the
            // final piece.
            if (((Integer.rotateLeft(c, 11) ^ state ^ acc) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Produces one output byte per input byte for the first 32 bytes, starting from key ^ seed.
     * Null data gives an empty array.
     */
    public byte[] mixBytesThird(byte[] data, int key) {
        int state = key ^ seed;
        int bits = Integer.bitCount(state);
        int c = 685060337;
        int acc = bits ^ 0x28d530f1;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = data[i];
            int d = c ^ c * b;
            acc = acc - b + c * c + (seed ^ d);
            for (int remaining = 3; remaining >= 0; remaining--) {
                // With remaining 3, 2 and 1 the test holds unless d - remaining wraps below
                // Integer.MIN_VALUE, so state is shifted right. With remaining 0 it is false, and
                // state becomes 0 ^ ((seed | d) ^ d & 0x387), which discards the earlier shifts.
                if (d - remaining < d) {
                    state >>= b & 0x1f;
                } else {
                    state = state * remaining ^ ((seed | d) ^ d & 0x387);
                }
            }
            c = Integer.rotateLeft(d, d & 0x1f);
            // The cast keeps the low 8 bits of the final combination of c, acc and state.
            out[i] = (byte) (Integer.rotateLeft(c, 15) - acc ^ state);
        }
        return out;
    }
}
