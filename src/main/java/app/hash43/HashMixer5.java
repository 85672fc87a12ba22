/*
 * Turns strings, int and long arrays, grids, string maps and plain ints into derived values that
 * depend only on the input and the seed field. The outputs are printable strings, int and long
 * words, sorted or bucketed arrays, counted maps and re-keyed maps. Each method builds its own
 * local int state from seed, sometimes mixed with a key or argument, and feeds the input through
 * it one element at a time using wrapping int arithmetic. It reads the output off that state after
 * each step or at the end. Methods share nothing but seed, so calls may come in any order, but
 * every result depends on the value seed holds during the call. Text and array inputs are cut to a
 * fixed prefix (64 characters, 32 elements, 16 by 16 cells), null is read as empty, and map inputs
 * are walked in full.
 */
package app.hash43;

import app.mixing.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer5 {
    public final long salt = 37697946L;
    /**
     * Every method starts its state from this value. Because it is public and not final, the same
     * input gives the same result only while it stays unchanged, including for the length of a
     * call.
     */
    public int seed = 822255;

    /**
     * Produces one printable character per input character, for at most 64 characters. The text is
     * read from its last character to its first, so the first output character comes from the last
     * input character. Null input gives an empty string.
     */
    public String digestText(String input) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x23f39ee;
        final String source = input == null ? "" : input;
        final int size = Math.min(source.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < size; i++) {
            // size - 1 - i walks backwards: with "abc", i = 0, 1, 2 reads 'c', 'b', 'a'.
            char ch = source.charAt(size - 1 - i);
            int c = b - (a ^ ch);
            // Subtraction binds before the mask, so branch is the low two bits of (c minus the
            // constant). Values 2 and 3 both go to the default case.
            int branch = c - 37698030 & 3;
            switch (branch) {
                case 0:
                    c -= Integer.bitCount(seed) ^ c;
                    break;
                case 1:
                    a -= Integer.reverse(a) ^ 0x23f39ee;
                    break;
                default:
                    // The shift count is masked to its low five bits, so it is always 0 to 31,
                    // matching how Java itself masks int shift counts.
                    a = c >>> (a & 0x1f);
                    break;
            }
            int d = a + (c - c);
            int e = d + (c + seed ^ d);
            int f = ch | 0x23f39ee;
            b = c ^ (f ^ 0x68);
            a = (e ^ (f ^ 0x146) + (b ^ e)) - (Integer.bitCount(seed) ^ b);
            // Masking to six bits and adding 32 keeps every output character in the range 32 to
            // 95, space through underscore. Low bits 000001 give 33, which is '!'.
            out.append((char) (((Integer.rotateLeft(37698030, 14) ^ a ^ b) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Mixes two ints with seed, then runs Euclid's algorithm on two positive longs built from |x|
     * and |y|. It returns that result XORed with a word taken from the mixing.
     */
    public long mixPair(int x, int y) {
        int mixed = x ^ y ^ seed;
        int b = Integer.reverse(mixed) ^ 0x23f3b26 ^ mixed - seed;
        int c = mixed - (mixed - x - (0x23f3b26 ^ b));
        int d = 0x23f3b26 ^ b * b;
        int rounds = 4;
        // The do-while body runs exactly four times (rounds 4, 3, 2, 1), and c accumulates sub -
        // add on each pass with wrapping overflow.
        do {
            int sub;
            int add;
            // & binds tighter than ^, and ^ binds tighter than |, so this reads ((d | b) ^ (d &
            // 0xa)) != c. The similar masked terms below parse the same way.
            if (((d | b) ^ d & 0xa) != c) {
                sub = b + b;
                add = c * d;
            } else {
                sub = c ^ c;
                add = Integer.lowestOneBit(seed) ^ b;
            }
            c -= sub - add;
        } while (--rounds > 0);
        int e = (b | c) ^ c & 0x127;
        if (((seed | c) ^ c & 0x1ce) <= 12) {
            e += c & 0x12b ^ (c | c);
        }
        int f = (e ^ x) + (e + e) * 609;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding a
        // byte of 0..255 plus 1 makes m and n at least 1, so the first modulo never has a zero
        // divisor. Example: x = 12 and y = 8, with both low bytes 0, give m = 13 and n = 9.
        long m = Math.abs((long) x) + (f & 0xff) + 1L;
        long n = Math.abs((long) y) + (d & 0xff) + 1L;
        // Euclid's algorithm: prev ends up as the gcd of both values
        while (true) {
            long prev = m;
            m = n;
            if (m == 0L) {
                // With m = 13 and n = 9 the pairs go 13,9 then 9,4 then 4,1 then 1,0, so prev is 1
                // when m reaches zero. + binds before ^, so the return value is prev ^ (f ^
                // (rotateLeft(d, 21) + e)).
                return prev ^ (f ^ Integer.rotateLeft(d, 21) + e);
            }
            n = prev % m;
        }
    }

    /**
     * Fills an array with one derived value per input element (first 32 only), then sorts it. The
     * result holds the derived values in order, not the inputs.
     */
    public int[] sortIntsOrdered(int data[], boolean descending) {
        int a = seed;
        int b = 37698527;
        int c = Integer.bitCount(a) ^ 0x23f3bdf;
        // A null data array gives a zero-length result, so the loop never dereferences it.
        final int[] numbers = new int[data == null ? 0 : Math.min(data.length, 32)];
        for (int j = 0; j < numbers.length; j++) {
            int[] pair = new int[2];
            int k = data[j];
            int l = a ^ Integer.rotateRight(c, b & 0x1f);
            b -= l * k + ((b | b) ^ b & 0x102);
            int m = c + (c * k ^ Integer.rotateLeft(b, c & 0x1f));
            c = m + (m << (seed & 0x1f));
            // pair feeds the bit counts of two intermediate words back into b through the inner
            // loop below.
            pair[0] = (c + l) * 155;
            pair[1] = Integer.rotateRight(l, c & 0x1f);
            for (int o = 0; o < 2; o++) {
                b += Integer.bitCount(pair[o]) ^ l ^ ((b | l) ^ b & 0x1df);
            }
            // This is an arithmetic shift by the low five bits of k, so a negative l stays
            // negative.
            a = l >> (k & 0x1f);
            numbers[j] = Integer.rotateLeft(b, 12) - c ^ a;
        }
        // insertion sort; descending puts larger values first
        for (int z = 1; z < numbers.length; z++) {
            int temp = numbers[z];
            int y = z - 1;
            // The comparison is strict, so the scan stops at equal values and equal numbers keep
            // their relative order. Ascending order shifts larger entries right; descending order
            // shifts smaller ones right.
            while (y >= 0 && (descending ? numbers[y] < temp : numbers[y] > temp)) {
                numbers[y + 1] = numbers[y];
                y--;
            }
            // The scan stops one slot left of the gap, and y++ points back at the gap. Sorting [5,
            // 3] ascending: temp = 3, 5 moves to slot 1, y falls to -1, becomes 0, and 3 lands in
            // slot 0.
            y++;
            numbers[y] = temp;
        }
        return numbers;
    }

    /**
     * Splits the first 64 characters into consecutive chunks whose concatenation equals that
     * prefix. A cut happens after a character whenever bits 1 and 2 of the mixed word are both
     * zero.
     */
    public List<String> splitChunks(String input) {
        int a = seed;
        int b = 37697972;
        int c = Integer.bitCount(a) ^ 0x23f39b4;
        final String text = input == null ? "" : input;
        final List<String> strings = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0, n = Math.min(text.length(), 64); i < n; i++) {
            char ch = text.charAt(i);
            int t = c + a;
            b += t * 449;
            int u = t * 727;
            c = u - Integer.rotateRight(u, ch & 0x1f);
            for (int j = 0; j < 4; j++) {
                int v = b ^ Integer.rotateRight(c, c & 0x1f) + (a - b);
                b = v - (c + v + Integer.rotateLeft(v, j & 0x1f));
            }
            a -= b >> (a & 0x1f);
            int shift = a & 0x1f;
            if (Integer.rotateRight(b, shift) >= b) {
                c = (c ^ c * a) - (Integer.rotateRight(a, shift) ^ ((seed | a) ^ a & 0x77));
            } else {
                // b ^ a ^ b cancels b, so this branch sets b to a.
                b ^= a ^ b;
            }
            current.append(ch);
            // Every cut comes right after an append, so no chunk is ever empty.
            if (((Integer.rotateLeft(b, 7) ^ a ^ c) & 6) == 0) {
                strings.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Keeps the tail that no cut closed. Empty or null input leaves the list empty.
        if (current.length() > 0) {
            strings.add(current.toString());
        }
        return strings;
    }

    /**
     * Mixes one int with seed into another int through a branch choice, a product and a final
     * rotate.
     */
    public int scramble(int x) {
        int a = seed ^ x;
        int bits = Integer.bitCount(a);
        int b = bits ^ 0x23f3a56;
        // a is seed ^ x, so a ^ x equals seed and the branch depends only on seed's low two bits.
        // With seed 822255, which leaves remainder 3 when divided by 4, the default case runs.
        int branch = (a ^ x) & 3;
        switch (branch) {
            case 0:
                b -= seed + 37698134 + bits;
                break;
            case 1:
                // XORing with b and then with b again cancels, leaving b as the bit reversal of x.
                b ^= Integer.reverse(x) ^ b;
                break;
            case 2:
                a ^= seed + b;
                break;
            default:
                b = a ^ Integer.lowestOneBit(37698134);
                break;
        }
        int c = a ^ b * a;
        int d = 0x23f3a56 ^ (b ^ seed) ^ (b ^ c) + Integer.rotateRight(c, seed & 0x1f);
        // seed * b == b holds, for example, when b is 0, or for any b when seed is 1. Otherwise
        // the else branch adjusts d.
        if (seed * b == b) {
            int t = c - ((c | d) ^ c & 0xae ^ (Integer.highestOneBit(c) ^ b));
            c = t + (d >> (b & 0x1f) ^ (Integer.bitCount(t) ^ d));
        } else {
            d -= (b | b) ^ b & 0x373;
        }
        int e = (c + c) * 975 - (Integer.lowestOneBit(x) ^ b);
        // Subtraction binds before ^, so the result is (rotateLeft(d, 26) - e) ^ c.
        return Integer.rotateLeft(d, 26) - e ^ c;
    }

    /**
     * Another encoder that gives one character per input character, reading at most 64 characters
     * from last to first. Its state update differs from those of digestText and hashText.
     */
    public String encodeText(String input) {
        int a = seed;
        int b = 37698795;
        int c = Integer.bitCount(a) ^ 0x23f3ceb;
        final String text = input == null ? "" : input;
        final StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0, total = Math.min(text.length(), 64); i < total; i++) {
            char ch = text.charAt(total - 1 - i);
            // The product can wrap negative, and the comparison uses the wrapped int.
            if ((b + b) * 737 > c) {
                int t = c ^ (a ^ a) + Integer.rotateRight(b, b & 0x1f);
                c = t ^ ((seed | t) ^ t & 0x314) + (t - t);
            } else
                b += (a | ch) ^ a & 0x66;
            // The braceless for covers only the if/else that follows, so that choice is applied
            // twice before u is computed.
            for (int j = 0; j < 2; j++)
                if (((b | a) ^ b & 0x91) < b)
                    c += b - ch;
                else
                    b ^= Integer.bitCount(a) ^ c;
            int u = b - (ch + b ^ ((seed | b) ^ b & 0x300));
            a += u + c + (u ^ Integer.lowestOneBit(a));
            b = (seed + a) * 853 ^ a + a;
            // Same printable mapping as digestText: the low six bits plus 32.
            stringBuilder.append((char) (((Integer.rotateLeft(b, 13) ^ a ^ c) & 0x3f) + 32));
        }
        return stringBuilder.toString();
    }

    /**
     * Groups derived values into at most seven buckets keyed 0 to 6. The TreeMap returns keys in
     * ascending order, and only codes that actually occur get an entry.
     */
    public Map<Integer, List<Integer>> bucketByMod7(int data[]) {
        int a = seed;
        int b = 37698453;
        int c = Integer.bitCount(a) ^ 0x23f3b95;
        final int count = data == null ? 0 : Math.min(data.length, 32);
        final Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            int n = data[i];
            int t = a ^ (Integer.bitCount(c) ^ b ^ a << (a & 0x1f));
            for (int j = 0; j < 3; j++) {
                t ^= t * c;
            }
            a = t - (seed ^ c);
            // reverseBytes moves n's lowest byte to the top, so small inputs still reach the high
            // bits of u.
            int u = b - (Integer.reverseBytes(n) ^ c);
            b = u ^ (c + u) * 191;
            // The shift binds before & 3, so branch is the low two bits of b shifted left by a's
            // low five bits. Any shift of 2 or more makes it 0.
            int branch = b << (a & 0x1f) & 3;
            switch (branch) {
                case 0:
                    b -= Integer.lowestOneBit(b) ^ b;
                    break;
                case 1:
                    c ^= c >> (n & 0x1f) ^ b + b;
                    break;
                case 2:
                    c = ((seed | a) ^ a & 0x389) - Integer.rotateLeft(c, b & 0x1f);
                    break;
                case 3:
                    b += b - a + (Integer.lowestOneBit(b) ^ a);
                    break;
                default:
                    b -= (a | c) ^ a & 0x3d5 ^ ((a | b) ^ a & 0x1f3);
                    break;
            }
            // Clearing the sign bit first keeps the remainder in 0..6. Without it, -1 % 7 would be
            // -1; with it, 0x7fffffff % 7 is 1.
            int code = ((Integer.rotateLeft(b, 17) ^ a ^ c) & 0x7fffffff) % 7;
            // A list is created the first time a code appears, so every list in the map is
            // non-empty.
            List<Integer> list = buckets.get(code);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(code, list);
            }
            // Stores n XORed with the current c rather than n itself.
            list.add(n ^ c);
        }
        return buckets;
    }

    /**
     * Returns min(max(n, 0), 64) longs: zero or negative n gives an empty list, and anything over
     * 64 gives 64. n both sets this length and is mixed into the starting state.
     */
    public List<Long> longSequence(int n) {
        int a = seed ^ n;
        int b = 37698799;
        int c = Integer.bitCount(a) ^ 0x23f3cef;
        final List<Long> sequence = new ArrayList<>();
        int size = Math.min(64, Math.max(0, n));
        for (int i = 0; i < size; i++) {
            // j counts down from size - 1 to 0 and enters d through the masked OR.
            int j = size - 1 - i;
            int d = b ^ (b >> (b & 0x1f) ^ ((a | j) ^ a & 0xe3));
            int branch = Integer.rotateRight(a, c & 0x1f) & 3;
            switch (branch) {
                case 0:
                    a += Integer.lowestOneBit(a) ^ c ^ d - seed;
                    break;
                case 1:
                    c = (Integer.reverse(d) ^ d) + (c ^ j);
                    break;
                case 2:
                    c -= (c >>> (a & 0x1f)) + (c - seed);
                    break;
                case 3:
                    c -= d;
                    break;
                default:
                    a ^= (d + c) * 553;
                    break;
            }
            int k = c & 0x1f;
            int e = a - ((a << k) - Integer.rotateLeft(a, k));
            int f = d + (Integer.rotateLeft(c, e & 0x1f) - d * d);
            a = e + seed * f;
            b = c >>> (f & 0x1f);
            // Shift binds before ^, and & binds before ^, so this is ((long) X << 32) ^ (b &
            // 0xffffffffL). The high half is X and the low half is b. The mask stops a negative b
            // from sign-extending: b = -1 contributes 0x00000000FFFFFFFF, not all ones.
            sequence.add((long) (Integer.rotateLeft(b, 8) - c ^ a) << 32 ^ b & 0xffffffffL);
        }
        return sequence;
    }

    /**
     * Combines two ints with seed into one int through a single data-dependent branch, then a
     * chain of adds, XORs and a rotate.
     */
    public int combineInts(int a, int b) {
        int mixed = b ^ a ^ seed;
        int c = 37698266;
        int d = Integer.reverseBytes(mixed) ^ 0x23f3ada;
        int e = mixed ^ (seed + mixed) * 171;
        if (((e | e) ^ e & 0x20e) > e) {
            e -= (e + 37698266) * 647;
        } else {
            c = 37698266 - (Integer.rotateRight(37698266, 26) - (d + 37698266) * 549);
        }
        // Subtraction binds before ^, so c - c is 0 and f takes c's value.
        int f = c ^ c - c;
        int g = f + (f + d + ((a | e) ^ e & 0x228));
        int h = d - (Integer.highestOneBit(g) ^ d);
        return Integer.rotateLeft(g, 2) + (h - ((e | h) ^ e & 0x35e)) ^ e;
    }

    /**
     * Mixes one int with seed. x enters through q, through the product d * x, and through the
     * lowest set bit of x.
     */
    public int mixInt(int x) {
        int q = this.seed ^ x;
        int c = 0x23f3bb4 ^ Integer.reverse(q);
        int d = (this.seed | c) ^ c & 0xc6 ^ c << (this.seed & 0x1f);
        Integer.highestOneBit(q);
        for (int i = 0; i < 4; i++) {
            c = ((c | q) ^ q & 0x48) + (q ^ q);
        }
        int e = q ^ (Integer.rotateRight(d, c & 0x1f) ^ q + x);
        int f = d + (d * x ^ ((d | x) ^ d & 0x1be));
        int g = c ^ c + f;
        int k = 2;
        // Runs twice, with k = 2 and then k = 1. Both have one set bit, so bitCount(k) is 1 on
        // each pass.
        do {
            g = g - ((g >>> (this.seed & 0x1f)) - (Integer.lowestOneBit(x) ^ g)) - (Integer.bitCount(k) ^ f);
        } while (--k > 0);
        return Integer.rotateLeft(f, 9) - g ^ e;
    }

    /**
     * Same shape as sortIntsOrdered: build one value per position (first 32), then insertion-sort
     * them. Only the mixing differs.
     */
    public int[] sortIntsMixed(int input[], boolean descending) {
        int a = seed;
        int b = 37698785;
        int c = Integer.reverse(a) ^ 0x23f3ce1;
        final int[] numbers = new int[input == null ? 0 : Math.min(input.length, 32)];
        for (int j = 0; j < numbers.length; j++) {
            int n = input[j];
            a -= a << (b & 0x1f) ^ ((seed | b) ^ b & 0x73);
            for (int i = 0; i < 3; i++) {
                a = ((a | c) ^ c & 0x285) + Integer.rotateRight(b, b & 0x1f);
                b ^= (c + a) * 503;
            }
            int t = c ^ ((b | b) ^ b & 0x254);
            for (int p = 0; p < 2; p++) {
                b ^= seed * a;
            }
            c = t - (b + t) * 221;
            numbers[j] = Integer.rotateLeft(b, 19) ^ a ^ c;
        }
        // Same stable insertion sort as above, with the direction chosen by descending.
        for (int y = 1; y < numbers.length; y++) {
            int temp = numbers[y];
            int x = y - 1;
            while (x >= 0 && (descending ? numbers[x] < temp : numbers[x] > temp)) {
                numbers[x + 1] = numbers[x];
                x--;
            }
            x++;
            numbers[x] = temp;
        }
        return numbers;
    }

    /**
     * Emits one printable character per character of the prefix, read last to first, for at most
     * 64 characters.
     */
    public String hashText(String input) {
        int a = seed;
        int b = 37698103;
        int c = Integer.reverseBytes(a) ^ 0x23f3a37;
        final String text = input == null ? "" : input;
        final int size = Math.min(text.length(), 64);
        final StringBuilder out = new StringBuilder();
        for (int i = 0; i < size; i++) {
            int j = size - 1 - i;
            char ch = text.charAt(j);
            // b - (b + ch) reduces to -ch under wrapping arithmetic, so d carries only the
            // character.
            int d = b - (b + ch);
            for (int p = 0; p < 4; p++) {
                c -= d >> (c & 0x1f) ^ (Integer.reverseBytes(c) ^ c);
            }
            int e = d ^ Integer.rotateLeft(d, seed & 0x1f) - (c + ch) * 49;
            int k = 2;
            // Two passes (k = 2, then 1). Each pass either reshapes e or folds e into c, depending
            // on a rotated copy of a.
            do {
                int shift = a & 0x1f;
                if (Integer.rotateRight(a, shift) > e) {
                    e = (e >> shift) - (e ^ c);
                } else {
                    c -= e + k - (Integer.reverse(k) ^ e);
                }
            } while (--k > 0);
            b = e >> (ch & 0x1f);
            // + binds before ^, giving (rotateLeft(b, 20) + c) ^ a, which then goes through the
            // six-bit printable mapping.
            out.append((char) (((Integer.rotateLeft(b, 20) + c ^ a) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Mixes one int with seed through a two-slot array and four feedback rounds.
     */
    public int mixValue(int value) {
        int[] numbers = new int[2];
        int accA = seed ^ value;
        int accB = 0x23f3b1a ^ Integer.reverseBytes(accA);
        numbers[0] = accA * accA;
        // Any int XORed with itself is 0, so numbers[1] is 0 and the second pass subtracts accB
        // alone.
        numbers[1] = accA ^ accA;
        for (int j = 0; j < numbers.length; j++) {
            accA -= accB - numbers[j];
        }
        int accC = accB ^ accA;
        for (int i = 0; i < 4; i++) {
            // accC is not reassigned in this loop, so accA ends as accC rotated by its own low
            // five bits, while accB is folded four times.
            accB ^= (accB + accC) * 645 - Integer.rotateLeft(accC, value & 0x1f);
            accA = Integer.rotateLeft(accC, accC & 0x1f);
        }
        // Precedence gives rotateLeft(accC, 3) ^ (accA - accA * accA) ^ accB.
        return Integer.rotateLeft(accC, 3) ^ accA - accA * accA ^ accB;
    }

    /**
     * Returns the last index below min(length, 32) at which the state word equals target, or -1 if
     * none does. A null array gives -1.
     */
    public int indexOfValue(int[] values, int target) {
        int a = seed ^ target;
        int b = 37698741;
        int c = Integer.reverseBytes(a) ^ 0x23f3cb5;
        final int limit = values == null ? 0 : Math.min(values.length, 32);
        // A later match overwrites an earlier one, so with matches at 2 and 5 the result is 5.
        int current = -1;
        for (int i = 0; i < limit; i++) {
            final int value = values[i];
            // Three passes with j = 3, 2, 1. j itself does not appear in the body.
            for (int j = 3; j > 0; j--) {
                c += a >>> (b & 0x1f);
                b += a ^ c ^ (b ^ a);
            }
            b -= a >>> (b & 0x1f) ^ ((b | a) ^ b & 0x3a7);
            a ^= (seed + b) * 521;
            int d = Integer.rotateRight(b, c & 0x1f) - (c - b);
            int e;
            if (((a | d) ^ a & 0x21c) <= d) {
                e = (a + b) * 537 ^ d;
            } else {
                e = ((seed | b) ^ b & 0x320) - (b >>> (d & 0x1f));
            }
            c = e - (a ^ e);
            if ((Integer.rotateLeft(b, 18) ^ a ^ c) == target)
                current = i;
        }
        return current;
    }

    /**
     * Folds n and the text prefix, read last to first for at most 64 characters, into one int. An
     * empty text returns a value from the starting state alone.
     */
    public int foldText(String input, int n) {
        int a = n ^ this.seed;
        int b = 37698062;
        int c = Integer.reverseBytes(a) ^ 0x23f3a0e;
        final String text = input == null ? "" : input;
        final int j = Math.min(text.length(), 64);
        for (int i = 0; i < j; i++) {
            char ch = text.charAt(j - 1 - i);
            int k = 4;
            // The do-while runs four times, for k = 4 down to 1.
            do {
                int t = a - ((c + b) * 489 ^ c >>> (this.seed & 0x1f));
                a = t ^ (t ^ b);
            } while (--k > 0);
            int d = Integer.bitCount(ch) ^ a;
            for (int r = 0; r < 3; r++) {
                d -= (Integer.bitCount(ch) ^ a) - b * b;
                b = (b + b) * 75 - (b + a);
            }
            int e = d + (b + a ^ d - d);
            b += ch + b;
            c = Integer.rotateLeft(e, this.seed & 0x1f);
            a ^= b - a - this.seed * c;
        }
        return Integer.rotateLeft(b, 17) ^ a ^ c;
    }

    /**
     * Spreads the first 64 characters over 10 counters. Each character adds a weight of 1 to 4 to
     * one counter, so the totals sum to between the character count and four times it. A null or
     * empty string gives ten zeros.
     */
    public int[] histogramOf(String input) {
        int a = this.seed;
        int b = 37698723;
        int c = Integer.reverse(a) ^ 0x23f3ca3;
        final String text = input == null ? "" : input;
        final int j = Math.min(text.length(), 64);
        final int buckets = 10;
        final int[] hits = new int[buckets];
        for (int i = 0; i < j; i++) {
            char ch = text.charAt(i);
            // b is reset from seed and a only when this comparison holds; otherwise it keeps its
            // previous value.
            if ((b ^ this.seed) < c) {
                b = (Integer.bitCount(this.seed) ^ a) + (a + this.seed);
            }
            int d = b * ch;
            int e = (b << (c & 0x1f)) + (b - c);
            c = (this.seed + d ^ Integer.rotateLeft(e, e & 0x1f)) + e;
            a = d + ch * c;
            // The sign bit is cleared before % 10, so the index is 0..9. The weight (c & 3) + 1 is
            // 1 when c's low bits are 00 and 4 when they are 11.
            hits[((Integer.rotateLeft(b, 31) - c ^ a) & 0x7fffffff) % buckets] += (c & 3) + 1;
        }
        return hits;
    }

    /**
     * Returns running totals: slot j holds the wrapping long sum of the derived words for elements
     * 0 through j, with at most 32 slots.
     */
    public long[] prefixSums(int data[]) {
        int a = seed;
        int b = 37698270;
        int c = Integer.reverseBytes(a) ^ 0x23f3ade;
        final long[] numbers = new long[data == null ? 0 : Math.min(data.length, 32)];
        long p = 0L;
        for (int j = 0; j < numbers.length; j++) {
            int k = data[j];
            int d = b ^ (b << (a & 0x1f) ^ ((a | c) ^ a & 0x272));
            a += (a + c) * 631;
            int e = c >>> (a & 0x1f);
            switch (e & 3) {
                case 0:
                    d -= c - a;
                    break;
                case 1:
                    a ^= d >>> (seed & 0x1f);
                    break;
                case 2:
                    a += seed ^ d;
                    break;
                case 3:
                    a ^= e + (Integer.lowestOneBit(a) ^ c);
                    break;
                default:
                    d = d & 0x294 ^ (d | a);
                    break;
            }
            for (int t = 0; t < 3; t++) {
                // Each element enters the state here, as a shift count taken from its low five
                // bits.
                a = (a ^ (a << (k & 0x1f) ^ d + c)) + Integer.rotateRight(d, d & 0x1f);
            }
            b = d ^ a - seed + ((a | c) ^ a & 0x1c);
            // The packed long puts X in the high half and b in the low half. Adding it to p wraps
            // on overflow instead of failing.
            p += (long) (Integer.rotateLeft(b, 17) - c ^ a) << 32 ^ b & 0xffffffffL;
            // Stores the sum so far, so numbers[0] is the first word alone and each later slot
            // adds one more.
            numbers[j] = p;
        }
        return numbers;
    }

    /**
     * Same Euclid pattern as mixPair, with a different mixing step: a seed-dependent switch and a
     * four-round fold on f.
     */
    public long mixPairWide(int x, int y) {
        int a = x ^ y ^ seed;
        int b = 37698174;
        int c = Integer.bitCount(a) ^ 0x23f3a7e;
        // Only the low two bits of a, flipped by the low two bits of the constant, pick the case.
        switch ((0x23f3a7e ^ a) & 3) {
            case 0:
                a += Integer.rotateLeft(c, seed & 0x1f);
                break;
            case 1:
                b = 37698174 + (Integer.rotateRight(c, 30) - Integer.rotateLeft(37698174, 30));
                break;
            case 2:
                // c - (a + c) wraps to -a, so this case sets c to the negation of a.
                c -= a + c;
                break;
            default:
                // c ^ a ^ c cancels, so this case sets c to a.
                c ^= a ^ c;
                break;
        }
        int d = (b + a) * 129;
        int e = a - (Integer.rotateRight(d, d & 0x1f) + ((c | c) ^ c & 0x83));
        int f = (Integer.highestOneBit(seed) ^ e) - (e + d) * 169;
        int g = c - c * c;
        int shift = g & 0x1f;
        for (int i = 0; i < 4; i++) {
            // shift is fixed before the loop and d does not change inside it, so each of the four
            // passes subtracts the same d >> shift.
            f += ((f | f) ^ f & 0x34) - (d >> shift);
        }
        // Same guard as in mixPair: both operands are at least 1 before Euclid's algorithm starts.
        long m = Math.abs((long) x) + (f & 0xff) + 1L;
        long n = Math.abs((long) y) + (d & 0xff) + 1L;
        // Euclid's algorithm: prev ends up as the gcd of both values
        while (true) {
            long prev = m;
            m = n;
            if (m == 0L) {
                return prev ^ (Integer.rotateLeft(d, 10) - g ^ f);
            }
            n = prev % m;
        }
    }

    /**
     * Copies every entry into a new insertion-ordered map. Each new key is prefix + original key +
     * a lowercase hex suffix from the state. A null map gives an empty map, and a null prefix adds
     * nothing.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int a = seed;
        int b = 37697957;
        int c = Integer.reverseBytes(a) ^ 0x23f39a5;
        final Map<String, String> map = new LinkedHashMap<>();
        if (input == null) {
            return map;
        }
        final String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into "null", so it hashes and prints as that word.
            // Values get the same treatment below.
            String k = String.valueOf(entry.getKey());
            int h = k.hashCode();
            int d = a ^ (b ^ Integer.highestOneBit(b));
            // The key's hashCode enters the state here, so each suffix depends on the key text and
            // on the entries handled before it.
            b = h + d;
            a = c + c - (d & 0xde ^ (d | c));
            int i = 4;
            do {
                int t = b - (Integer.bitCount(c) ^ b);
                b = t ^ (c + i) * 61 + (seed ^ t);
            } while (--i > 0);
            // If two entries produce the same new key, the later put replaces the earlier value,
            // so the result can be smaller than the input. Integer.toHexString prints the word as
            // unsigned with no leading zeros: -1 becomes "ffffffff" and 26 becomes "1a".
            map.put(pre + k + Integer.toHexString(Integer.rotateLeft(b, 26) + c ^ a), String.valueOf(entry.getValue()));
        }
        return map;
    }

    /**
     * The parameter named seed hides the field, so the field is read as this.seed and mixed starts
     * as the XOR of the two. The loop runs once per position in the first 64 characters.
     */
    public int hashStringWithSeed(String input, int seed) {
        int mixed = seed ^ this.seed;
        int b = 37698595;
        int c = Integer.reverse(mixed) ^ 0x23f3c23;
        final String text = input == null ? "" : input;
        final int size = Math.min(text.length(), 64);
        for (int i = 0; i < size; i++) {
            text.charAt(size - 1 - i);
            int d = c + (this.seed ^ b);
            int e = d + (Integer.rotateRight(d, d & 0x1f) + (mixed ^ b));
            int f = b + (Integer.lowestOneBit(b) ^ mixed ^ (b ^ e));
            c = e - ((mixed | this.seed) ^ mixed & 0x393 ^ (f ^ f));
            b = f + (mixed * mixed ^ (f + this.seed) * 965);
            Integer.highestOneBit(this.seed);
            for (int j = 0; j < 2; j++) {
                b = c - this.seed ^ (c ^ mixed);
            }
        }
        // Subtraction binds before ^, giving (rotateLeft(b, 6) - c) ^ mixed.
        return Integer.rotateLeft(b, 6) - c ^ mixed;
    }

    /**
     * Produces one derived int per element of the first 32, in input order and unsorted.
     */
    public int[] scrambleInts(int data[]) {
        int a = seed;
        int b = 37698080;
        int c = Integer.bitCount(a) ^ 0x23f3a20;
        final int[] numbers = new int[data == null ? 0 : Math.min(data.length, 32)];
        for (int j = 0; j < numbers.length; j++) {
            int k = data[j];
            int d = a + ((seed + c) * 745 - (a >>> (c & 0x1f)));
            a = d + (d ^ b);
            int r = 4;
            do {
                // Four passes. Each pass either folds b into c or resets a from a rotation of b,
                // depending on c shifted by seed's low bits.
                if (c << (seed & 0x1f) < b) {
                    c ^= (seed | b) ^ b & 0x3d4;
                } else {
                    a = Integer.rotateRight(b, a & 0x1f);
                }
            } while (--r > 0);
            c -= c * b ^ (c + c) * 429;
            // b ^ k differs from b exactly when k is nonzero. Zero elements take the else branch
            // and change b; all other elements change c.
            if ((b ^ k) != b) {
                int e = c ^ Integer.rotateRight(b, c & 0x1f);
                c = e + ((a + e) * 931 + k * e);
            } else {
                b = (b >>> (seed & 0x1f)) + (b ^ Integer.highestOneBit(a));
            }
            numbers[j] = Integer.rotateLeft(b, 31) + c ^ a;
        }
        return numbers;
    }

    /**
     * Another per-element encoder over the first 32 ints. The element k enters four times in the
     * inner loop, and again in a, c and the first switch case.
     */
    public int[] encodeInts(int data[]) {
        int a = seed;
        int b = 37698675;
        int c = Integer.bitCount(a) ^ 0x23f3c73;
        final int[] numbers = new int[data == null ? 0 : Math.min(data.length, 32)];
        for (int j = 0; j < numbers.length; j++) {
            int k = data[j];
            for (int r = 0; r < 4; r++) {
                b += c * k + ((b | k) ^ b & 0x114);
                a += ((b | b) ^ b & 0x294) - a * c;
            }
            a ^= Integer.bitCount(k) ^ c;
            c = c + (a + k) * 623 + (Integer.highestOneBit(b) ^ b);
            // Cases 2 and 3 both fall to the default.
            switch ((b ^ a) & 3) {
                case 0:
                    c -= (seed + c) * 663 - ((k | a) ^ a & 0x358);
                    break;
                case 1:
                    a -= (Integer.reverse(b) ^ a) - Integer.rotateLeft(c, a & 0x1f);
                    break;
                default:
                    a ^= b + c;
                    break;
            }
            b = (c | a) ^ c & 0x276;
            numbers[j] = Integer.rotateLeft(b, 23) - c ^ a;
        }
        return numbers;
    }

    /**
     * Encodes up to 32 bytes, with key mixed into the starting state. Each output byte is the low
     * eight bits of a final word.
     */
    public byte[] encodeBytes(byte data[], int key) {
        int a = key ^ seed;
        int b = 37698001;
        int c = Integer.bitCount(a) ^ 0x23f39d1;
        final byte[] bytes = new byte[data == null ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < bytes.length; i++) {
            // Bytes are signed, so the bytes 0x80 to 0xFF arrive as -128 to -1 in the arithmetic
            // below.
            byte value = data[i];
            int d = c ^ ((c | value) ^ c & 0x3dd);
            int e = d ^ d * d + ((seed | d) ^ d & 0x19f);
            a = a + ((c >>> (seed & 0x1f)) + (c ^ seed)) + e;
            // The product value * e can wrap, and the test uses the wrapped int.
            if (value * e < b) {
                e -= (b + a) * 111;
                a = b - a;
            } else {
                b -= Integer.rotateLeft(a, e & 0x1f) ^ a - a;
            }
            int f = e + (Integer.rotateLeft(e, a & 0x1f) - b * b);
            // The inner shift count is masked after the whole expression: ((((f & 0x32e) ^ f) - f
            // * b) & 0x1f).
            c = (Integer.reverse(seed) ^ b) - (b >> ((f & 0x32e ^ f) - f * b & 0x1f));
            // The cast keeps only the low eight bits, so a word ending in 0x80 becomes -128.
            bytes[i] = (byte) (Integer.rotateLeft(b, 29) - c ^ a);
        }
        return bytes;
    }

    /**
     * Same build-then-sort shape as the other sort methods, with a seed-rotated switch choosing
     * how c moves.
     */
    public int[] sortIntsRotated(int data[], boolean descending) {
        int a = seed;
        int b = 37698774;
        int c = Integer.reverse(a) ^ 0x23f3cd6;
        final int[] numbers = new int[data == null ? 0 : Math.min(data.length, 32)];
        for (int j = 0; j < numbers.length; j++) {
            int k = data[j];
            int d = b - (c >> (k & 0x1f));
            int e = a + (a - k + (d << (d & 0x1f)));
            switch (Integer.rotateRight(e, seed & 0x1f) & 3) {
                case 0:
                    c += d;
                    break;
                case 1:
                    c += c - k;
                    break;
                case 2:
                    c ^= d * seed - (e + seed) * 65;
                    break;
                default:
                    d -= e - e;
                    break;
            }
            // c * c binds first, so b = d ^ (c * c).
            b = d ^ c * c;
            a = (b | k) ^ b & 0x33e;
            numbers[j] = Integer.rotateLeft(b, 20) ^ a ^ c;
        }
        for (int y = 1; y < numbers.length; y++) {
            int temp = numbers[y];
            int x = y - 1;
            while (x >= 0 && (descending ? numbers[x] < temp : numbers[x] > temp)) {
                numbers[x + 1] = numbers[x];
                x--;
            }
            x++;
            numbers[x] = temp;
        }
        return numbers;
    }

    /**
     * Scales each of the first 32 values by a factor from 1 to 128 and divides by |c| + 1, which
     * is at least 1. Each result keeps the sign of its input and is at most 128 times its size.
     * Zero stays zero, NaN stays NaN, and infinities stay infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int a = seed;
        int b = 37698463;
        int c = Integer.reverseBytes(a) ^ 0x23f3b9f;
        final double[] scaled = new double[values == null ? 0 : Math.min(values.length, 32)];
        for (int j = 0; j < scaled.length; j++) {
            // Casting the 64-bit pattern to int keeps only its low 32 bits, so for 1.0
            // (0x3FF0000000000000) bits is 0.
            int bits = (int) Double.doubleToLongBits(values[j]);
            int d = c ^ b - b;
            for (int r = 0; r < 4; r++) {
                Integer.reverseBytes(b);
                a = (b | d) ^ b & 0x34;
            }
            int e = b ^ (b ^ bits);
            a += a * e;
            c = d - (a - a);
            b = e ^ (c >>> (seed & 0x1f)) - (e >> (bits & 0x1f));
            // & 0x7f gives 0..127, and adding 1.0 makes the factor 1..128.
            scaled[j] = values[j] * (((Integer.rotateLeft(b, 25) - c ^ a) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return scaled;
    }

    /**
     * Like longSequence, returns min(max(n, 0), 64) longs. Here the low half of every element
     * comes from the same masked constant, and only the high half follows the state.
     */
    public List<Long> longSequenceAlt(int n) {
        int a = seed ^ n;
        int c = Integer.bitCount(a) ^ 0x23f3afc;
        final List<Long> sequence = new ArrayList<>();
        int size = Math.min(64, Math.max(0, n));
        for (int i = 0; i < size; i++) {
            int d = a - ((size - 1 - i | c) ^ c & 0x3e0) + (0x59f2810 ^ (c ^ c));
            int k = 3;
            do {
                // Three passes (k = 3, 2, 1), each changing either c or d.
                if ((0x23f3afc ^ c) > d) {
                    c = Integer.reverseBytes(c) ^ d ^ ((seed | d) ^ d & 0x29b);
                } else {
                    d -= 37698300 - d - (d + c);
                }
            } while (--k > 0);
            a = d + (37698300 - c - (d >> (c & 0x1f)));
            // Precedence puts (rotateLeft(...) - c) ^ a in the high 32 bits and XORs in the masked
            // constant as the low 32 bits.
            sequence.add((long) (Integer.rotateLeft(37698300, 7) - c ^ a) << 32 ^ 37698300 & 0xffffffffL);
        }
        return sequence;
    }

    /**
     * One derived int per element of the first 32. The element's low five bits set the shift
     * counts in the updates below.
     */
    public int[] diffuseInts(int data[]) {
        int a = seed;
        int b = 37698155;
        int c = Integer.reverse(a) ^ 0x23f3a6b;
        final int[] numbers = new int[data == null ? 0 : Math.min(data.length, 32)];
        for (int j = 0; j < numbers.length; j++) {
            int k = data[j];
            b = b + (b ^ a ^ (a + b) * 891) - (c - a ^ (seed ^ a));
            int d = a + ((c | b) ^ c & 0x39b);
            int e = c ^ Integer.rotateLeft(d, seed & 0x1f);
            int shift = k & 0x1f;
            // Computes (e << shift) + (d + b) * 15, then XORs it into b.
            b ^= (e << shift) + (d + b) * 15;
            a = d - (Integer.rotateLeft(d, shift) ^ b << (b & 0x1f));
            c = e - b * e;
            numbers[j] = Integer.rotateLeft(b, 10) ^ a ^ c;
        }
        return numbers;
    }

    /**
     * Like bucketByMod7, but with 16 codes (0 to 15) and a LinkedHashMap, so keys come back in the
     * order each code first appeared rather than sorted.
     */
    public Map<Integer, List<Integer>> bucketByMod16(int data[]) {
        int a = seed;
        int b = 37698397;
        int c = Integer.bitCount(a) ^ 0x23f3b5d;
        final int count = data == null ? 0 : Math.min(data.length, 32);
        final Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int n = data[i];
            int d = (c ^ Integer.highestOneBit(seed)) - (b - b);
            int e = b + n;
            int f = a ^ b + a - e;
            switch ((b ^ f) & 3) {
                case 0:
                    d -= e;
                    break;
                case 1:
                    f -= d - b;
                    break;
                default:
                    d ^= f + n - b * n;
                    break;
            }
            int g;
            // When the test holds, b is folded with seed and d before g is formed; otherwise g is
            // b shifted by its own low bits.
            if (((d | seed) ^ d & 0xe0) < b) {
                b ^= Integer.reverse(seed) ^ d;
                g = d * n ^ ((seed | b) ^ b & 0x2cc);
            } else {
                g = b << (b & 0x1f);
            }
            c = d + g;
            a = f ^ ((f | n) ^ f & 0x201) - (b ^ f);
            b += c >>> (seed & 0x1f);
            // The sign bit is cleared before % 16, so the code is 0..15, the same as taking the
            // low four bits.
            int code = ((Integer.rotateLeft(b, 29) ^ a ^ c) & 0x7fffffff) % 16;
            List<Integer> list = buckets.get(code);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(code, list);
            }
            // Stores n ^ c, so the stored numbers are not the inputs.
            list.add(n ^ c);
        }
        return buckets;
    }

    /**
     * Starts from the value IntMixer returns for x, XORed with seed, then mixes it through a
     * three-pass loop and one branch.
     */
    public int mixChained(int x) {
        int a = new IntMixer().mix(x) ^ seed;
        int b = 37698003;
        int c = (Integer.bitCount(a) ^ 0x23f39d3) + Integer.rotateRight(37698003, 19);
        int d = a + ((c | a) ^ c & 0x245 ^ 0x8925ccde);
        int k = 3;
        do {
            // c + b <= c holds when b is zero or negative and the sum does not wrap. It also holds
            // when a positive b makes the sum wrap past Integer.MAX_VALUE.
            if (c + b <= c) {
                b ^= Integer.rotateLeft(b, c & 0x1f) ^ b - seed;
            } else {
                b -= Integer.bitCount(seed) ^ d ^ (Integer.lowestOneBit(seed) ^ b);
            }
        } while (--k > 0);
        int e = c + (((d | d) ^ d & 0x2a) - (b + d));
        if (b >> (b & 0x1f) >= d) {
            b -= (d | b) ^ d & 0x278;
            d += (seed | b) ^ b & 0x97 ^ Integer.rotateLeft(d, b & 0x1f);
        } else {
            e = (e | b) ^ b & 0x28f ^ seed * d;
        }
        // + binds before ^, giving d ^ (rotateLeft(b, 3) + e).
        return d ^ Integer.rotateLeft(b, 3) + e;
    }

    /**
     * Same re-keying contract as prefixMapKeys. The key's hash enters the state only on the branch
     * where the rotated check is below 16; otherwise b moves by a rotation of c.
     */
    public Map<String, String> prefixMapKeysShifted(Map<String, String> input, String prefix) {
        int a = seed;
        int b = 37698144;
        int c = Integer.reverseBytes(a) ^ 0x23f3a60;
        final Map<String, String> map = new LinkedHashMap<>();
        if (input == null) {
            return map;
        }
        final String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int h = k.hashCode();
            int d = a - (a << (a & 0x1f));
            c ^= ((seed | d) ^ d & 0x36f) - c * b;
            if ((Integer.highestOneBit(b) ^ c) < 16) {
                int e = (seed + d) * 127;
                b = (h + e) * 43 + (e + d) * 837;
            } else {
                b += Integer.rotateLeft(c, b & 0x1f) - (b << (seed & 0x1f));
            }
            // d ^ (bitCount(c) ^ d) cancels d, so a becomes the bit count of c.
            a = d ^ (Integer.bitCount(c) ^ d);
            map.put(pre + k + Integer.toHexString(Integer.rotateLeft(b, 23) + c ^ a), String.valueOf(entry.getValue()));
        }
        return map;
    }

    /**
     * Folds key and the text prefix, read last to first for at most 64 characters, into one int.
     */
    public int foldTextAlt(String input, int key) {
        int a = key ^ seed;
        int b = 37698261;
        int c = Integer.bitCount(a) ^ 0x23f3ad5;
        final String text = input == null ? "" : input;
        final int size = Math.min(text.length(), 64);
        for (int i = 0; i < size; i++) {
            char ch = text.charAt(size - 1 - i);
            int d = c - (c ^ c);
            for (int r = 0; r < 4; r++) {
                d ^= (b + b) * 483 + (d + a) * 907;
                a -= seed * a + Integer.rotateRight(a, b & 0x1f);
            }
            int e;
            // b < 1 selects the zero-or-negative branch, whose e does not use b.
            if (b < 1) {
                e = d ^ Integer.highestOneBit(seed);
            } else {
                e = Integer.rotateLeft(d, a & 0x1f) - (d + b) * 833;
            }
            c = e - ((ch + a) * 955 + (e ^ a));
            b ^= (b ^ c) - (c ^ c);
            int f = a - ((a | seed) ^ a & 0x1f0);
            a = f - (((c | c) ^ c & 0xa1) - (Integer.reverseBytes(seed) ^ f));
        }
        return Integer.rotateLeft(b, 31) ^ a ^ c;
    }

    /**
     * Counts into 16 totals. Each of the first 64 characters, read last to first, adds 1 to 4 to
     * one total. An empty string gives sixteen zeros.
     */
    public int[] countNibbles(String text) {
        int a = seed;
        int b = 37698358;
        int c = Integer.reverse(a) ^ 0x23f3b36;
        final String input = text == null ? "" : text;
        final int size = Math.min(input.length(), 64);
        final int nibbles = 16;
        final int[] totals = new int[nibbles];
        for (int i = 0; i < size; i++) {
            char ch = input.charAt(size - 1 - i);
            // j runs 3, 2, 1, 0. lowestOneBit(j) gives 1, 2, 1 and then 0 for j = 0.
            for (int j = 3; j >= 0; j--) {
                if (c + j > 11) {
                    b += (a | a) ^ a & 0x1da;
                } else {
                    c += Integer.lowestOneBit(j) ^ a;
                }
            }
            int d = c - ((b >> (c & 0x1f)) - (a ^ c));
            a ^= b - ch;
            b -= (a | d) ^ a & 0x331 ^ (b ^ b);
            c = d & 0xf2 ^ (d | b);
            // The index is the sign-cleared word mod 16 (0..15), and the weight is (c & 3) + 1.
            totals[((Integer.rotateLeft(b, 18) ^ a ^ c) & 0x7fffffff) % nibbles] += (c & 3) + 1;
        }
        return totals;
    }

    /**
     * Splits the first 64 characters into tokens the way splitChunks does. It cuts when bits 0 and
     * 2 of the word are both zero, and it returns an array.
     */
    public String[] splitTokens(String text) {
        int a = seed;
        int b = 37698338;
        int c = Integer.reverseBytes(a) ^ 0x23f3b22;
        final String seq = text == null ? "" : text;
        final int limit = Math.min(seq.length(), 64);
        final List<String> tokens = new ArrayList<>();
        StringBuilder curr = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char k = seq.charAt(i);
            int x = (c ^ Integer.rotateLeft(a, b & 0x1f) - Integer.rotateLeft(b, c & 0x1f))
                    - (Integer.rotateLeft(a, k & 0x1f) + (b + b) * 649);
            Integer.rotateLeft(x, x & 0x1f);
            // The braceless for repeats only the next statement, three times.
            for (int j = 0; j < 3; j++)
                a ^= ((a | x) ^ a & 0x2c5) - (x ^ b);
            c = a + b + b * b;
            b -= a - k;
            curr.append(k);
            if (((Integer.rotateLeft(b, 1) ^ a ^ c) & 5) == 0) {
                tokens.add(curr.toString());
                curr = new StringBuilder();
            }
        }
        if (curr.length() > 0)
            tokens.add(curr.toString());
        // The list is copied into an array of exactly its size.
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Counts the first 32 strings, keyed by the trimmed string followed by a hex suffix from 0 to
     * 1f taken from the state. As the state moves, one string can be counted under several keys.
     */
    public Map<String, Integer> countTokens(String[] data) {
        int a = this.seed;
        int b = 37698881;
        int c = Integer.reverse(a) ^ 0x23f3d41;
        final Map<String, Integer> counts = new LinkedHashMap<>();
        final int j = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < j; i++) {
            // A null entry hashes as 0 and is counted under "" plus its suffix.
            int k = data[i] == null ? 0 : data[i].hashCode();
            int d = b + (Integer.rotateRight(a, b & 0x1f) ^ c - b);
            switch ((Integer.highestOneBit(this.seed) ^ a) & 3) {
                case 0:
                    d ^= ((this.seed | c) ^ c & 0x390) + Integer.rotateLeft(a, k & 0x1f);
                    break;
                case 1:
                    d += (this.seed + a) * 841;
                    break;
                default:
                    c -= a + c - Integer.rotateRight(d, a & 0x1f);
                    break;
            }
            int e = d - ((d ^ k) - (a - c)) ^ k + c;
            b = e ^ (Integer.reverseBytes(a) ^ e);
            c += b + c - (this.seed + c);
            for (int x = 0; x < 2; x++)
                a += c * b;
            String token = data[i] == null ? "" : data[i].trim();
            // & 0x1f limits the suffix to one or two hex digits: 5 prints "5" and 31 prints "1f".
            String outKey = token + Integer.toHexString((Integer.rotateLeft(b, 20) - c ^ a) & 0x1f);
            Integer existing = counts.get(outKey);
            // The first sighting stores 1, and each repeat of the same key adds 1. The
            // LinkedHashMap keeps keys in first-seen order.
            int next = (existing == null ? 0 : existing) + 1;
            counts.put(outKey, next);
        }
        return counts;
    }

    /**
     * The salt parameter hides the field of the same name, so salt here is the argument. It is
     * mixed with seed to start a.
     */
    public byte[] scrambleBytes(byte data[], int salt) {
        int a = salt ^ seed;
        int b = 37698517;
        int c = Integer.bitCount(a) ^ 0x23f3bd5;
        final byte[] bytes = new byte[data == null ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < bytes.length; i++) {
            byte value = data[i];
            int d = c + ((c + b) * 529 + (b - c));
            int rot = Integer.rotateLeft(d, a & 0x1f);
            c = d - (rot + d);
            // k runs 1 then 0, giving two passes that fold rot into a and c.
            for (int k = 1; k >= 0; k--) {
                a += seed + rot - (rot << (a & 0x1f));
                c ^= ((rot | k) ^ rot & 0x233) - ((rot | a) ^ rot & 0xc6);
            }
            // c ^ c is 0, so b takes rot.
            b = rot ^ (c ^ c);
            bytes[i] = (byte) (Integer.rotateLeft(b, 11) ^ a ^ c);
        }
        return bytes;
    }

    /**
     * Buckets the first 32 ints, read from last to first, into codes 0..2. A LinkedHashMap keeps
     * codes in first-seen order, and each list holds its c ^ n values in processing order.
     */
    public Map<Integer, List<Integer>> bucketByMod3(int data[]) {
        int a = this.seed;
        int b = 37698804;
        int c = Integer.bitCount(a) ^ 0x23f3cf4;
        final int count = data == null ? 0 : Math.min(data.length, 32);
        final Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int n = data[count - 1 - i];
            int d = a ^ (b ^ n ^ c - n);
            b -= d & 0xb3 ^ (d | n) ^ (c ^ d);
            for (int j = 3; j > 0; j--) {
            }
            c = (b << (this.seed & 0x1f)) - Integer.rotateRight(c, this.seed & 0x1f);
            int r = 4;
            int e;
            // Four passes (r = 4 down to 1). e keeps the value from the last pass, and it is
            // always assigned before use because a do-while runs at least once.
            do {
                e = c >> (c & 0x1f);
                c = (e + r) * 739 - (this.seed + b);
            } while (--r > 0);
            int f = c ^ n;
            a = e - f;
            int code = ((Integer.rotateLeft(b, 27) - c ^ a) & 0x7fffffff) % 3;
            List<Integer> list = buckets.get(code);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(code, list);
            }
            list.add(f);
        }
        return buckets;
    }

    /**
     * Re-keys entries like prefixMapKeys: each new key is prefix + key + hex suffix, and each
     * value is its String.valueOf form. The key hash reaches the state only as a shift count.
     */
    public Map<String, String> prefixMapValuesHashed(Map<String, String> input, String prefix) {
        int a = this.seed;
        int b = 37698866;
        int c = Integer.reverseBytes(a) ^ 0x23f3d32;
        final Map<String, String> map = new LinkedHashMap<>();
        if (input == null) {
            return map;
        }
        final String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int h = k.hashCode();
            a += (a | b) ^ a & 0x141 ^ b >> (h & 0x1f);
            Integer.reverseBytes(h);
            int shift = b & 0x1f;
            for (int j = 0; j < 2; j++) {
                // shift is fixed before the loop, so c is XORed with its own shifted self twice.
                c ^= c << shift;
            }
            b = b ^ a + a ^ (Integer.reverse(c) ^ c);
            for (int j = 3; j > 0; j--) {
                int z = c - (b - this.seed);
                c = z + (a - z);
            }
            map.put(pre + k + Integer.toHexString(Integer.rotateLeft(b, 5) + c ^ a), String.valueOf(entry.getValue()));
        }
        return map;
    }

    /**
     * Same Euclid-then-XOR shape as mixPair, built from |a| and |b| plus the low bytes of f and g.
     */
    public long mixLongs(int a, int b) {
        int mixed = a ^ b ^ seed;
        int c = Integer.bitCount(mixed) ^ 0x23f3c97;
        int d = c + (Integer.rotateLeft(mixed, c & 0x1f) + (mixed >> 23));
        int e = mixed ^ (0x23f3c97 ^ mixed) + (37698711 + mixed);
        Integer.rotateRight(d, a & 0x1f);
        Integer.rotateRight(d, d & 0x1f);
        for (int i = 0; i < 4; i++) {
            d += Integer.rotateLeft(37698711, 0x1f & seed) ^ (seed ^ d);
        }
        int f = e - ((0x23f3c97 | seed) ^ 0x13);
        int g = Integer.reverseBytes(d) ^ f;
        // Both operands are at least 1, so the first modulo has a nonzero divisor.
        long m = Math.abs((long) a) + (f & 0xff) + 1L;
        long n = Math.abs((long) b) + (g & 0xff) + 1L;
        // Euclid's algorithm: prev ends up as the gcd of both values
        while (true) {
            long prev = m;
            m = n;
            if (m == 0L) {
                // + binds before ^, giving prev ^ (f ^ (rotateLeft(g, 31) + d)).
                return prev ^ (f ^ Integer.rotateLeft(g, 31) + d);
            }
            n = prev % m;
        }
    }

    /**
     * Splits like splitChunks, cutting after a character when bits 1 and 2 of (rotateLeft(b, 30) +
     * c) ^ a are both zero.
     */
    public List<String> splitChunksAlt(String input) {
        int a = seed;
        int b = 37698429;
        int c = Integer.reverse(a) ^ 0x23f3b7d;
        final String text = input == null ? "" : input;
        final int size = Math.min(text.length(), 64);
        final List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < size; i++) {
            char ch = text.charAt(i);
            a = (a & 0x378 ^ (a | a)) - (b >> (b & 0x1f));
            int d = c - ((a >> (ch & 0x1f)) + ((seed | c) ^ c & 0x249));
            int k = 2;
            // Two passes (k = 2, 1), each either growing d or folding into b.
            do {
                if ((Integer.reverse(seed) ^ d) > a) {
                    d += ((seed | d) ^ d & 0x249) + (d + a);
                } else {
                    b ^= (a + k) * 807 - ((d | d) ^ d & 0x79);
                }
            } while (--k > 0);
            int shift = a & 0x1f;
            c = d ^ b >> shift;
            // Four passes, t = 3 down to 0. shift is fixed from a before the loop.
            for (int t = 3; t >= 0; t--) {
                if (c + b >= 27) {
                    c -= c >>> shift;
                } else {
                    c ^= (a + t) * 505 + c * c;
                }
            }
            current.append(ch);
            if (((Integer.rotateLeft(b, 30) + c ^ a) & 6) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0)
            chunks.add(current.toString());
        return chunks;
    }

    /**
     * Hashes up to 16 rows by 16 columns into one long. Null rows are skipped, and short rows
     * contribute only the cells they have, so ragged grids are accepted.
     */
    public long hashMatrix(int[][] grid) {
        int a = seed;
        int b = 37698493;
        int c = Integer.reverse(a) ^ 0x23f3bbd;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            if (grid[i] == null) {
                continue;
            }
            // Each row has its own length cap, so a row of length 3 contributes 3 cells.
            int cols = Math.min(grid[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];
                int d = c ^ (b ^ c);
                int k = v & 0x1f;
                Integer.rotateLeft(d, k);
                a = b >>> k ^ (d ^ d);
                c = d - (d << (seed & 0x1f));
                // Cases 2 and 3 share the default, which moves b; cases 0 and 1 move a.
                switch ((a ^ v) & 3) {
                    case 0:
                        a += ((a | seed) ^ a & 0x359) + (a - b);
                        break;
                    case 1:
                        a -= (a + a) * 459 - (Integer.lowestOneBit(v) ^ a);
                        break;
                    default:
                        b += Integer.rotateRight(c, a & 0x1f) - (Integer.reverseBytes(seed) ^ a);
                        break;
                }
            }
        }
        // Same packing as longSequence: the high half is (rotateLeft(b, 18) + c) ^ a and the low
        // half is b without sign extension. A null or empty grid returns the packing of the
        // starting state.
        return (long) (Integer.rotateLeft(b, 18) + c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Re-keys entries like prefixMapKeys. b and a carry over between entries, while c and d start
     * fresh each time from b, a and the key hash.
     */
    public Map<String, String> prefixMapKeysTwo(Map<String, String> input, String prefix) {
        int a = seed;
        Integer.bitCount(a);
        final Map<String, String> map = new LinkedHashMap<>();
        if (input == null) {
            return map;
        }
        final String pre = prefix == null ? "" : prefix;
        int b = 37698901;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int h = k.hashCode();
            int c = b >>> (a & 0x1f) ^ (Integer.lowestOneBit(h) ^ a);
            int d = a + (b + c);
            for (int j = 0; j < 2; j++) {
                d -= (c | h) ^ c & 0xe4;
                c -= (b + b) * 449 - seed * d;
            }
            int j = 4;
            do {
                // Four passes (j = 4 down to 1). The else branch runs only when (d + b) * 441
                // equals c exactly.
                if ((d + b) * 441 != c) {
                    c = Integer.bitCount(c) ^ b;
                } else {
                    b -= Integer.rotateRight(b, b & 0x1f) - (Integer.highestOneBit(j) ^ b);
                }
            } while (--j > 0);
            int e = b ^ c - h;
            a = d + (c >> (seed & 0x1f));
            b = e - (e ^ c ^ ((a | e) ^ a & 0x1e));
            map.put(pre + k + Integer.toHexString(Integer.rotateLeft(b, 21) - c ^ a), String.valueOf(entry.getValue()));
        }
        return map;
    }

    /**
     * Folds the first 32 longs, read from last to first, into one long packed the same way as
     * hashMatrix.
     */
    public long hashLongArray(long[] data) {
        int a = seed;
        int b = 37698313;
        int c = Integer.reverseBytes(a) ^ 0x23f3b09;
        final int count = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < count; i++) {
            long value = data[count - 1 - i];
            // Folds the high and low halves together the way Long.hashCode does: for
            // 0x0000000100000002 the int is 3.
            int hash = (int) (value ^ value >>> 32);
            int d = a - (Integer.reverse(hash) ^ a);
            for (int j = 3; j > 0; j--) {
                d -= c * b ^ (Integer.reverseBytes(d) ^ c);
            }
            for (int j = 3; j > 0; j--) {
                // The comparison is false only when seed's low five bits are 0 or c is 0 or -1; in
                // every other case b ^= b - c runs.
                if (c >> (seed & 0x1f) != c) {
                    b ^= b - c;
                } else {
                    b -= Integer.reverse(b) ^ b;
                }
            }
            int e = d + (d + hash - (b - c));
            int f = b ^ c - seed + (e & 0x126 ^ (seed | e));
            a = (Integer.lowestOneBit(c) ^ c) - ((hash | f) ^ f & 0x1f3);
            b = f + ((Integer.highestOneBit(c) ^ c) - ((f | f) ^ f & 0x36a));
        }
        return (long) (Integer.rotateLeft(b, 21) - c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * The Euclid pattern again, with p and g supplying the low bytes.
     */
    public long mixPairWideAlt(int x, int y) {
        int a = x ^ y ^ seed;
        int b = 37698729;
        int c = Integer.reverse(a) ^ 0x23f3ca9;
        int q = 37698729 + c;
        int p = a - q ^ (q ^ c - x);
        int f = (c << (p & 0x1f)) - (p - c);
        // The branch either rebuilds f from x or resets b. Both results feed the four-round fold
        // of p below.
        if (p + seed <= x) {
            int t = p - f - Integer.rotateRight(37698729, x & 0x1f) ^ f;
            f = (0x23f3ca9 ^ t) + (t + x);
        } else {
            b = 37698729 + ((seed | f) ^ f & 0xd3);
        }
        for (int i = 0; i < 4; i++) {
            p ^= (b + b) * 235 + (b ^ b);
        }
        int g = b + ((Integer.reverse(x) ^ p) + ((p | f) ^ p & 0x392));
        long m = Math.abs((long) x) + (p & 0xff) + 1L;
        long n = Math.abs((long) y) + (g & 0xff) + 1L;
        // Euclid's algorithm: prev ends up as the gcd of both values
        while (true) {
            long prev = m;
            m = n;
            if (m == 0L) {
                return prev ^ (p ^ Integer.rotateLeft(g, 12) ^ f);
            }
            n = prev % m;
        }
    }

    /**
     * Counts tokens like countTokens, keyed by the trimmed text plus a hex suffix from 0 to 1f.
     */
    public Map<String, Integer> countTokensSalted(String[] data) {
        int a = seed;
        int b = 37698792;
        int c = Integer.reverseBytes(a) ^ 0x23f3ce8;
        int j = data == null ? 0 : Math.min(data.length, 32);
        final Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < j; i++) {
            int k = (data[i] == null ? 0 : data[i].hashCode());
            int d = seed ^ b;
            int shift = k & 0x1f;
            c ^= (d - (b >>> shift) ^ c) + (a - k);
            int rot = Integer.rotateLeft(a, shift);
            a ^= c - a - (k ^ a);
            int e = rot + ((rot + rot) * 963 ^ c << shift);
            // e - (e + 1) is -1 under wrapping arithmetic, whatever e is.
            b = e - (e + 1);
            for (int t = 4; t > 0; t--) {
                c = seed + a;
                b ^= Integer.lowestOneBit(a);
            }
            int key = (Integer.rotateLeft(b, 18) + c ^ a) & 0x1f;
            String token = (data[i] == null ? "" : data[i].trim()) + Integer.toHexString(key);
            Integer existing = counts.get(token);
            counts.put(token, (existing == null ? 0 : existing) + 1);
        }
        return counts;
    }

    /**
     * Same counting contract as countTokens, with a different state walk.
     */
    public Map<String, Integer> countTokensFolded(String[] data) {
        int a = seed;
        int b = 37698221;
        int c = Integer.reverse(a) ^ 0x23f3aad;
        final Map<String, Integer> counts = new LinkedHashMap<>();
        final int j = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < j; i++) {
            int k = data[i] == null ? 0 : data[i].hashCode();
            int d = a * c;
            int e = b - ((Integer.bitCount(seed) ^ c) - ((b | c) ^ b & 0x1b0));
            a = Integer.rotateLeft(e, e & 0x1f) - (e >> (d & 0x1f));
            int f = (a + c - (a - seed) + seed) * 573 - (c ^ k);
            b = k + c + (f & 0x229 ^ (f | f));
            c += c * c - ((c | c) ^ c & 0x1de);
            // Four passes, each folding c into a and subtracting a's square from b.
            for (int t = 4; t > 0; t--) {
                a ^= c;
                b -= a * a;
            }
            int key = (Integer.rotateLeft(b, 29) ^ a ^ c) & 0x1f;
            String token = (data[i] == null ? "" : data[i].trim()) + Integer.toHexString(key);
            Integer existing = counts.get(token);
            counts.put(token, (existing == null ? 0 : existing) + 1);
        }
        return counts;
    }

    /**
     * Build-then-sort again. The first branch runs only when d ^ a is exactly 22.
     */
    public int[] sortIntsSalted(int data[], boolean descending) {
        int a = seed;
        int b = 37698864;
        int c = Integer.reverse(a) ^ 0x23f3d30;
        final int[] numbers = new int[data == null ? 0 : Math.min(data.length, 32)];
        for (int j = 0; j < numbers.length; j++) {
            int k = data[j];
            int d = c ^ ((b | k) ^ b & 0x62);
            int e;
            if ((d ^ a) == 22) {
                a += Integer.rotateLeft(d, b & 0x1f);
                e = d + ((Integer.lowestOneBit(seed) ^ a) - (Integer.bitCount(k) ^ a));
            } else {
                e = d ^ ((k + a) * 337 ^ d - d);
            }
            b += b * seed - (b + b) * 189;
            c = e + ((seed + e) * 541 ^ (a + a) * 429);
            numbers[j] = Integer.rotateLeft(b, 8) - c ^ a;
        }
        for (int y = 1; y < numbers.length; y++) {
            int temp = numbers[y];
            int x = y - 1;
            while (x >= 0 && (descending ? numbers[x] < temp : numbers[x] > temp)) {
                numbers[x + 1] = numbers[x];
                x--;
            }
            x++;
            numbers[x] = temp;
        }
        return numbers;
    }

    /**
     * Forward-order text encoder that gives one printable character per input character, for at
     * most 64 characters.
     */
    public String mixText(String input) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x23f3c43;
        final String text = input == null ? "" : input;
        final int size = Math.min(text.length(), 64);
        final StringBuilder out = new StringBuilder();
        for (int i = 0; i < size; i++) {
            char ch = text.charAt(i);
            for (int j = 0; j < 4; j++) {
                b = a >>> (seed & 0x1f);
            }
            // The character's low five bits shift a constant, so characters that agree in those
            // bits shift it by the same amount.
            b -= (a + seed) * 397 - (37698627 << (ch & 0x1f));
            int d = a * b ^ (37698627 + seed) * 621;
            a = d ^ ((d | 0x23f3c43) ^ d & 3) - (seed ^ d);
            out.append((char) (((Integer.rotateLeft(37698627, 4) + b ^ a) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Last-to-first encoder with a two-pass inner loop, giving one printable character per input
     * character.
     */
    public String digestTextAlt(String input) {
        int a = seed;
        int b = 37698670;
        int c = Integer.reverseBytes(a) ^ 0x23f3c6e;
        final String text = input == null ? "" : input;
        final int size = Math.min(text.length(), 64);
        final StringBuilder out = new StringBuilder();
        for (int i = 0; i < size; i++) {
            char ch = text.charAt(size - 1 - i);
            // j runs 1 then 0, so the test compares against 1 and then against 0.
            for (int j = 1; j >= 0; j--) {
                if ((Integer.bitCount(seed) ^ b) >= j) {
                    c ^= a >> (a & 0x1f);
                } else {
                    b -= (c + c) * 897 - a * a;
                }
            }
            if (a - seed < 17) {
                Integer.rotateLeft(a, c & 0x1f);
            } else {
                a ^= b - c;
            }
            // This is c += (a + seed) ^ (a - a), so c grows by a + seed.
            c += a + seed ^ a - a;
            b = Integer.rotateRight(c, seed & 0x1f);
            // The character enters the state only here.
            a -= ch + c;
            out.append((char) (((Integer.rotateLeft(b, 1) + c ^ a) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Counting again; the key suffix comes from (rotateLeft(b, 7) - c) ^ a, masked to five bits.
     */
    public Map<String, Integer> countTokensMixed(String[] data) {
        int a = seed;
        int b = 37698111;
        int c = Integer.reverse(a) ^ 0x23f3a3f;
        final Map<String, Integer> counts = new LinkedHashMap<>();
        int j = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < j; i++) {
            int k = data[i] == null ? 0 : data[i].hashCode();
            // Shifts bind below +, so d = ((a << s) + (c + c)) >> (seed & 0x1f).
            int d = (a << (k & 0x1f)) + (c + c) >> (seed & 0x1f);
            if (a + b > k) {
                b ^= Integer.bitCount(b) ^ a;
                d ^= (b | d) ^ b & 0x3a2;
            } else {
                b ^= b * b;
            }
            for (int t = 0; t < 2; t++) {
                b += (seed | d) ^ d & 0x2bc;
                a = Integer.rotateLeft(a, d & 0x1f) ^ (Integer.reverse(b) ^ d);
            }
            a ^= (seed + a) * 119 + (b ^ a);
            c = d - ((b ^ b) + (a ^ a));
            int key = (Integer.rotateLeft(b, 7) - c ^ a) & 0x1f;
            String token = (data[i] == null ? "" : data[i].trim()) + Integer.toHexString(key);
            Integer existing = counts.get(token);
            counts.put(token, (existing == null ? 0 : existing) + 1);
        }
        return counts;
    }

    /**
     * Hashes up to 16 by 16 cells into a packed long, skipping null rows like hashMatrix.
     */
    public long hashMatrixWide(int[][] grid) {
        int a = seed;
        int b = 37698309;
        int c = Integer.reverseBytes(a) ^ 0x23f3b05;
        final int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            if (grid[i] == null) {
                continue;
            }
            final int cols = Math.min(grid[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int k = grid[i][j];
                b = c * seed;
                int d;
                // The product (b + seed) * 879 is masked to two bits after multiplying. Cases 2
                // and 3 share the default.
                switch ((b + seed) * 879 & 3) {
                    case 0:
                        d = a - (Integer.highestOneBit(seed) ^ c);
                        break;
                    case 1:
                        d = a ^ ((c | a) ^ c & 0x147 ^ a >>> (k & 0x1f));
                        break;
                    default:
                        d = a + (a << (seed & 0x1f));
                        break;
                }
                // The cell value enters through the product d * k and through the highest set bit
                // of k.
                int e = d * k;
                c ^= (Integer.highestOneBit(k) ^ c) + e;
                a = d + (c - d + e);
                for (int n = 0; n < 4; n++) {
                    Integer.lowestOneBit(seed);
                    b = (c + c) * 943;
                }
            }
        }
        // The high half is (rotateLeft(b, 29) - c) ^ a and the low half is b. A null or empty grid
        // leaves the starting state in both.
        return (long) (Integer.rotateLeft(b, 29) - c ^ a) << 32 ^ b & 0xffffffffL;
    }
}
