/*
 * Turns strings, int, long, byte and double arrays, int matrices, string maps and int pairs into
 * hashes, slot histograms, bucket groupings, sorted mixed arrays, string pieces and scaled values,
 * each seeded from the seed field plus per-method constants. Each routine bounds its input first,
 * walks it once while a few int registers (usually h, x, y, state) carry over from element to
 * element, and derives each output from those registers, so an element's result depends on the
 * elements before it. The pair routines that return long end the same way: they run Euclid's
 * algorithm on |a| and |b|, each offset by a derived byte plus 1, and XOR the gcd with a final
 * mix. No method writes either field, so calls can come in any order, and the same input gives the
 * same output until a caller reassigns seed.
 */
package app.hash104;

import hashing16.Scrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Collection of integer mixing routines driven by a fixed seed. Inputs are
 * capped (strings to 64 characters, arrays to 32 elements, matrices to 16x16).
 */
public final class HashMixer7 {
    /**
     * Starting value folded into each routine's registers; it is public and mutable, so
     * reassigning it changes the results of later calls.
     */
    public int seed;
    public final long salt;

    /**
     * Sets both fields to fixed constants, so two instances built here give identical outputs
     * until seed is reassigned.
     */
    public HashMixer7() {
        this.seed = 365912;
        this.salt = 755256306L;
    }

    /**
     * Builds a 12-slot histogram: at each of the first min(64, length) positions, one slot chosen
     * from the running registers gains a weight of 1 to 4, so the counts sum to between n and 4n.
     * A null string is handled as empty and returns twelve zeros.
     */
    public int[] bucketCounts12(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 755256430;
        int h = bitCount ^ 0x2d044c6e;
        if (s == null)
            s = "";
        // Caps the walk at 64 positions; longer strings are processed only up to that prefix.
        int n = Math.min(s.length(), 64);
        int[] counts = new int[12];
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            int rounds = 2;
            while (rounds-- > 0) {
                h = this.seed * state - Integer.rotateRight(x, state & 0x1f);
            }
            // Parses as ((state | h) ^ (state & 0xed)) < h, because & binds tighter than ^ in
            // Java; the same (p | q) ^ p & mask pattern recurs throughout the class.
            if (((state | h) ^ state & 0xed) < h) {
                h ^= state - this.seed - (state - state);
            } else {
                state += h * state - ((h | x) ^ h & 0x31d);
            }
            int t = h - (Integer.rotateRight(x, state & 0x1f) - x * h);
            h = t ^ (t >> (t & 0x1f) ^ (this.seed + state) * 959);
            x -= h - h;
            // Masking with 0x7fffffff clears the sign bit before %, so idx always lies in 0..11;
            // e.g. a mixed value of -5 becomes 2147483643, and 2147483643 % 12 = 3.
            int idx = ((Integer.rotateLeft(x, 21) ^ state ^ h) & 0x7fffffff) % 12;
            // (h & 3) + 1 gives a weight from 1 to 4; e.g. h ending in binary 10 adds 3.
            counts[idx] += (h & 3) + 1;
        }
        return counts;
    }

    /**
     * Returns the index of the last position among the first 32 whose derived value equals val, or
     * -1 when none match or arr is null. The loop does not stop at a hit, so a later match
     * overwrites an earlier one; the test compares val with a value mixed from the register chain
     * and arr[i].
     */
    public int indexOfValue(int[] arr, int val) {
        // h is seeded from val as well as seed, so one array can give different hits for different
        // targets.
        int h = Integer.reverseBytes(this.seed ^ val) ^ 0x2d044cae;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int foundIdx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int mask = this.seed ^ h;
            h -= Integer.bitCount(v) ^ mask;
            // The >> 14 applies to the whole difference mask - (...), since subtraction binds
            // tighter than shifts.
            int t = (mask - ((mask | v) ^ mask & 0x33b) >> 14) + (46097 - Integer.rotateRight(h, v & 0x1f));
            if ((Integer.rotateRight(h, h & 0x1f) - (t ^ h) ^ t ^ Integer.rotateLeft(755256494, 16) - h) == val)
                foundIdx = i;
        }
        return foundIdx;
    }

    /**
     * Produces min(64, max(0, count)) longs, so a zero or negative count yields an empty list and
     * anything above 64 yields 64 values; count also seeds h, so lists for different counts differ
     * from the first element on.
     */
    public List<Long> mixLongs(int count) {
        int h = this.seed ^ count;
        int reverseBytes = Integer.reverseBytes(h);
        int x = 755256421;
        int y = reverseBytes ^ 0x2d044c65;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int t = h + (this.seed + y) * 79;
            // Parses as y -= ((limit - 1 - i) ^ x); limit - 1 - i counts down from limit - 1 to 0
            // over the loop.
            y -= limit - 1 - i ^ x;
            h = t ^ (x ^ y) - (Integer.highestOneBit(x) ^ t);
            Integer.highestOneBit(h);
            Integer.lowestOneBit(x);
            for (int j = 0; j < 3; j++) {
                x = y - h ^ (y + h) * 171;
            }
            // Packs two ints into one long: the first expression fills the high 32 bits and x &
            // 0xffffffffL the low 32. The mask stops a negative x from sign-extending over the
            // high word; e.g. x = -1 contributes 0x00000000FFFFFFFF.
            out.add(Long.valueOf((long) (Integer.rotateLeft(x, 6) - y ^ h) << 32 ^ x & 0xffffffffL));
        }
        return out;
    }

    /**
     * Mixes a pair into a long: four conditional rounds update x or y, z and w are derived, then
     * the gcd of two values built from |a| and |b| is XORed with a final int mix.
     */
    public long gcdMix(int a, int b) {
        int h = a ^ b ^ this.seed;
        int x = Integer.bitCount(h) ^ 0x2d044caa;
        int y = h - ((755256490 >>> (this.seed & 0x1f)) + x * 755256490);
        int rounds = 4;
        do {
            if (x + 755256490 <= y) {
                y ^= 755256490 - y - y * a;
            } else {
                x += x - x - (0x2d044caa ^ x);
            }
        } while (--rounds > 0);
        int z = 755256490 + (y * x - Integer.rotateLeft(x, y & 0x1f)) - Integer.rotateRight(x, a & 0x1f);
        int w = x - (Integer.lowestOneBit(y) ^ x);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding the low byte of y plus 1 makes A at least 1, so the loop below never starts from
        // a zero operand.
        long A = Math.abs((long) a) + (y & 0xff) + 1L;
        long B = Math.abs((long) b) + (z & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (B != 0L) {
            long prev = A;
            A = B;
            // Each pass replaces (A, B) with (B, A mod B) until B is 0, leaving the gcd in A; e.g.
            // (15, 21) -> (21, 15) -> (15, 6) -> (6, 3) -> (3, 0) gives 3. Both values stay
            // positive, so % never sees a negative divisor.
            B = prev % B;
        }
        // The int expression is sign-extended to long before the XOR, so when it is negative all
        // upper 32 bits of A are flipped.
        return A ^ (y ^ Integer.rotateLeft(z, 25) ^ w);
    }

    /**
     * Seven-slot variant that walks the capped prefix from its last position to its first; null
     * becomes empty and yields seven zeros, and each step adds 1 to 4 to one slot in 0..6.
     */
    public int[] bucketCounts7(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 755257167;
        int h = reverseBytes ^ 0x2d044f4f;
        if (s == null)
            s = "";
        int n = Math.min(s.length(), 64);
        int[] counts = new int[7];
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            int t = x * this.seed + (h - h);
            int rounds = 4;
            // Inside the body rounds takes 4, 3, 2 then 1, so state is shifted left by those
            // amounts in turn.
            do {
                state -= (h + t) * 837;
                t -= state << (rounds & 0x1f) ^ (Integer.lowestOneBit(t) ^ state);
            } while (--rounds > 0);
            x = t - ((this.seed + h) * 599 + (h + t));
            state -= (state + state) * 837;
            // Parses as ((rotateLeft(x, 7) - h) ^ state), masked to non-negative before the
            // modulus, giving 0..6.
            int idx = ((Integer.rotateLeft(x, 7) - h ^ state) & 0x7fffffff) % 7;
            counts[idx] += (h & 3) + 1;
        }
        return counts;
    }

    /**
     * Returns a new array of min(32, length) bytes, empty for null data; each output byte is the
     * low 8 bits of an int mix of the registers, and mask enters through the starting h and y.
     */
    public byte[] mixBytes(byte[] data, int mask) {
        int h = mask ^ this.seed;
        int reverse = Integer.reverse(h);
        int x = 755257100;
        int y = reverse ^ 0x2d044f0c;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // shifted is taken before this element's rounds, so it carries the previous element's
            // y into this one.
            int shifted = x << (y & 0x1f);
            int state = this.seed;
            int t = x + (((x | x) ^ x & 0x32f) + ((x | state) ^ x & 0x3d9));
            x = t + (t - t - Integer.rotateLeft(h, state & 0x1f));
            int rounds = 3;
            // The post-decrement test runs the body three times, with rounds at 2, 1 and 0 on
            // entry.
            while (rounds-- > 0) {
                int current = this.seed;
                int u = (h + current) * 37;
                x = (u >>> (current & 0x1f)) + (u + current);
            }
            for (int k = 0; k < 4; k++) {
                int u = x ^ shifted * x;
                x = u - (((shifted | u) ^ shifted & 0x1ec) - (h - k));
            }
            int v = shifted ^ Integer.rotateLeft(x, shifted & 0x1f);
            y = v + (v - v + Integer.rotateLeft(h, this.seed & 0x1f));
            // The (byte) cast keeps only the low 8 bits; e.g. an int of 0x1234 becomes 0x34.
            out[i] = (byte) (Integer.rotateLeft(x, 12) + y ^ h);
        }
        return out;
    }

    /**
     * Nine-slot variant reading the capped prefix backwards; each character enters the mix through
     * ch, and each step adds 1 to 4 to one slot in 0..8.
     */
    public int[] bucketCounts9(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int x = 755256841;
        int h = reverse ^ 0x2d044e09;
        if (s == null)
            s = "";
        int n = Math.min(s.length(), 64);
        int[] counts = new int[9];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int rounds = 4;
            while (rounds-- > 0) {
                // Each of the four rounds either multiplies state into itself or folds state's
                // byte-reversed value and square into x, depending on how h compares with the
                // current x.
                if ((Integer.bitCount(this.seed) ^ h) < x) {
                    state -= this.seed * state;
                } else {
                    x = x ^ Integer.reverseBytes(state) ^ state * state;
                }
            }
            int t = state - ((h | ch) ^ h & 0x125);
            for (int j = 0; j < 3; j++) {
                // Parses as (x | ch) ^ (x & 0xf4); the char widens to its UTF-16 code unit value.
                int u = (x | ch) ^ x & 0xf4;
                t = u + (this.seed + x + Integer.rotateLeft(u, h & 0x1f));
            }
            int v = t - x * x;
            x ^= v * x;
            state = v ^ x * v - ((h | x) ^ h & 0x1c1);
            h -= h ^ h ^ ((h | h) ^ h & 0x27a);
            int idx = ((Integer.rotateLeft(x, 9) - h ^ state) & 0x7fffffff) % 9;
            counts[idx] += (h & 3) + 1;
        }
        return counts;
    }

    /**
     * Long hash of an int pair: a branch on y updates x or y, a selector picks how mixed is
     * formed, then the gcd step runs on |a| and |b| offset by the low bytes of folded and w.
     */
    public long pairRemainderHash(int a, int b) {
        int h = Integer.reverseBytes(a ^ b ^ this.seed) ^ 0x2d044da1;
        int x = 755256737 - h;
        int y = (0x2d044da1 ^ a) - (h + a);
        int state = this.seed;
        // The multiply can wrap around, so the <= test can go either way whatever the sign of y.
        if ((y + state) * 73 <= y) {
            y += x << (a & 0x1f);
        } else {
            x ^= (y | state) ^ y & 0x13c;
        }
        int z = x + (y + a - (y + x) * 479);
        int w = 755256737 - ((y + 755256737) * 827 ^ z - a);
        int selector = z - z & 3;
        int mixed;
        if (selector != 0) {
            int delta;
            if (selector != 1) {
                y -= z;
                delta = state * w;
            } else {
                delta = y * y - (w - z);
            }
            mixed = y + delta;
        } else {
            mixed = y - (state ^ y);
        }
        int folded = z + (z ^ w);
        // A and B both start at 1 or more, so the Euclid loop always ends with A at least 1.
        long A = Math.abs((long) a) + (folded & 0xff) + 1L;
        long B = Math.abs((long) b) + (w & 0xff) + 1L;
        while (B != 0L) {
            long prev = A;
            A = B;
            B = prev % B;
        }
        // rotateLeft by 31 is the same as rotateRight by 1.
        return A ^ (Integer.rotateLeft(w, 31) + mixed ^ folded);
    }

    /**
     * Thirteen-slot variant over the reversed capped prefix; each character is XORed with x and
     * added to state, so it shifts the index of every later position.
     */
    public int[] bucketCounts13(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int x = 755257119;
        int h = reverse ^ 0x2d044f1f;
        if (s == null)
            s = "";
        int n = Math.min(s.length(), 64);
        int[] counts = new int[13];
        for (int i = 0; i < n; i++) {
            int c = s.charAt(n - 1 - i) ^ x;
            state += c;
            // Parses as ((h | state) ^ (h & 0x216)) >= h.
            if (((h | state) ^ h & 0x216) >= h) {
                state ^= Integer.rotateLeft(x + Integer.rotateRight(h, state & 0x1f), this.seed & 0x1f);
            } else {
                h -= state * h + c;
            }
            x = (this.seed | state) ^ state & 0x161 ^ state >> (h & 0x1f);
            // Masked and reduced mod 13, so idx is in 0..12.
            int idx = ((Integer.rotateLeft(x, 24) ^ state ^ h) & 0x7fffffff) % 13;
            counts[idx] += (h & 3) + 1;
        }
        return counts;
    }

    /**
     * Branch-free pair mix before the gcd step; the result is gcd(|a| + (v & 0xff) + 1, |b| + (u &
     * 0xff) + 1) XOR a final int mix sign-extended to long.
     */
    public long pairModHash(int a, int b) {
        int h = a ^ b ^ this.seed;
        int x = 0x2d044dae ^ Integer.reverseBytes(h);
        int y = Integer.rotateLeft(h, h & 0x1f) ^ (Integer.reverseBytes(a) ^ x);
        int z = h ^ Integer.rotateRight(h, this.seed & 0x1f) + (Integer.reverse(x) ^ x);
        int w = x - (z ^ a ^ (z + z) * 731);
        int t = z + (y + y + (Integer.bitCount(y) ^ w));
        int u = y - ((t >>> (t & 0x1f)) - Integer.rotateRight(y, this.seed & 0x1f));
        int v = u + w ^ ((w | a) ^ w & 0x1b7);
        // E.g. a = 10 with v & 0xff = 5 starts A at 16.
        long A = Math.abs((long) a) + (v & 0xff) + 1L;
        long B = Math.abs((long) b) + (u & 0xff) + 1L;
        while (B != 0L) {
            long prev = A;
            A = B;
            B = prev % B;
        }
        return A ^ (v ^ Integer.rotateLeft(u, 2) - w);
    }

    /**
     * Int mix of a pair; a and b enter together through h = a ^ b ^ seed, but a also appears on
     * its own, so swapping a and b can change the result.
     */
    public int mixPair(int a, int b) {
        int h = b ^ a ^ this.seed;
        int x = Integer.reverse(h) ^ 0x2d044fc7;
        int y = Integer.bitCount(755257287 + ((x << 7) - (h - x))) ^ h;
        int z = y - (h - a - (y - x));
        int w = h + (((h | x) ^ h & 0x334) + Integer.rotateRight(z, a & 0x1f));
        if ((Integer.reverseBytes(a) ^ w) > z) {
            x = z + z ^ w + w - (z >>> (w & 0x1f));
        } else {
            z ^= (z | x) ^ z & 0x1db;
        }
        // Parses as (rotateLeft(w * w ^ (z ^ z) ^ z, 19) + x) ^ w.
        return Integer.rotateLeft(w * w ^ (z ^ z) ^ z, 19) + x ^ w;
    }

    /**
     * Maps each of the first 64 characters to one output character, so the result length is
     * min(64, length) and null gives the empty string.
     */
    public String scrambleString(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 755256442;
        int h = bitCount ^ 0x2d044c7a;
        if (s == null)
            s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            x -= s.charAt(i) + state;
            h -= state - this.seed - x * x;
            int t = 3;
            do {
                int shift = state & 0x1f;
                // Each of three rounds subtracts either x shifted right or twice state from x,
                // chosen by whether rotating x right equals h.
                x -= Integer.rotateRight(x, shift) == h ? x >> shift : state + state - (h ^ h);
            } while (--t > 0);
            state ^= h >>> (h & 0x1f);
            // Six masked bits plus 32 give a code from 32 to 95, so each output char is printable
            // ASCII from space to underscore; e.g. 0 maps to ' ' and 63 to '_'.
            sb.append((char) (((Integer.rotateLeft(x, 30) - h ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Cuts the capped prefix into pieces while walking from its last character to its first, so
     * pieces hold characters in reversed order and joining them gives the reverse of the first
     * min(64, length) characters; e.g. "abc" can split as ["cb", "a"]. Null or empty input gives
     * an empty array.
     */
    public String[] splitByMask(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 755256450;
        int h = reverseBytes ^ 0x2d044c82;
        if (s == null)
            s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            for (int j = 0; j < 4; j++) {
                int t = x ^ (x ^ ch);
                x = t - (this.seed ^ t);
            }
            x ^= state ^ h;
            state = state + ((state << (state & 0x1f)) - Integer.rotateRight(h, x & 0x1f)) ^ this.seed + h;
            sb.append(ch);
            // A cut follows the current character whenever bit 2 of the mix is clear; since the
            // character is appended first, no piece is ever empty.
            if (((Integer.rotateLeft(x, 5) + h ^ state) & 4) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps a trailing piece that did not end on a cut.
        if (sb.length() > 0)
            parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Maps each of the first 32 values to a mixed int, then sorts the mixed values, not the
     * inputs, ascending or descending per the flag; null gives an empty array.
     */
    public int[] sortMixed(int[] arr, boolean descending) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int x = 755257050;
        int h = reverse ^ 0x2d044eda;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int delta;
            if ((Integer.reverseBytes(this.seed) ^ h) > 31) {
                state = state ^ Integer.reverse(v) ^ x + state;
                delta = v ^ h;
            } else {
                delta = state - x;
            }
            h += delta;
            int k = 3;
            while (k-- > 0) {
                int left;
                int right;
                if (state + state == 29) {
                    left = (state + h) * 457;
                    right = x >> (state & 0x1f);
                } else {
                    left = state * state;
                    right = h ^ state;
                }
                h -= left - right;
            }
            int t = (x | x) ^ x & 0x1f;
            int u = x + (Integer.highestOneBit(t) ^ x);
            state = t >>> (u & 0x1f);
            x = u - Integer.rotateLeft(state, state & 0x1f);
            out[i] = Integer.rotateLeft(x, 31) ^ state ^ h;
        }
        // Insertion sort: each out[j] moves left past larger predecessors, or smaller ones when
        // descending; the strict comparisons leave equal values where they are.
        int j = 1;
        while (j < n) {
            int key = out[j];
            int p = j - 1;
            while (p >= 0 && (
                    descending ? (out[p] < key) : (out[p] > key))) {
                out[p + 1] = out[p];
                p--;
            }
            out[p + 1] = key;
            j++;
        }
        return out;
    }

    /**
     * Same contract as sortMixed, but the mixing chain differs and the sort is a selection sort;
     * null gives an empty array.
     */
    public int[] selectionSortMixed(int[] arr, boolean descending) {
        int state = this.seed;
        int h = Integer.reverseBytes(state) ^ 0x2d044c0e;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int sq = h * h;
            int t = state + Integer.rotateRight(755256334, this.seed & 0x1f);
            // Parses as ((sq | sq) ^ (sq & 0x7e)) & 3, choosing an arm of the ternary below.
            int selector = ((sq | sq) ^ sq & 0x7e) & 3;
            // Nested ternary: selector 0 takes the last arm, 1 the middle arm, and 2 or 3 the v *
            // t arm, the only place the element enters.
            int u = sq + (selector != 0 ? selector != 1 ? v * t : (sq + 755256334) * 561
                    : (Integer.reverse(t) ^ 0x2d044c0e) + (755256334 + sq) * 43);
            state = t + (755256334 >> (this.seed & 0x1f) ^ t + u);
            h = u - 1661489348;
            for (int k = 0; k < 2; k++) {
                if (755256334 - k <= state) {
                    h = Integer.rotateRight(state, h & 0x1f) - (h ^ Integer.reverseBytes(755256334));
                } else {
                    state = h - this.seed ^ Integer.rotateRight(h, 14);
                }
            }
            out[i] = Integer.rotateLeft(755256334, 2) - h ^ state;
        }
        // Selection sort: for each slot i, finds the extreme of out[i..n-1] and swaps it into
        // place; when best == i the swap leaves the array as it was.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? (out[j] > out[best]) : (out[j] < out[best]))
                    best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Byte-array mix keyed by key; returns min(32, length) bytes, empty for null data, each the
     * low 8 bits of a per-element mix of h, x and y.
     */
    public byte[] mixBytesWithKey(byte[] data, int key) {
        int h = key ^ this.seed;
        int reverseBytes = Integer.reverseBytes(h);
        int x = 755256931;
        int y = reverseBytes ^ 0x2d044e63;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int t = h + (this.seed * x - Integer.rotateRight(y, h & 0x1f));
            int state = this.seed;
            h = t + ((y | state) ^ y & 0x2ee);
            x += y + state;
            y ^= (h + h) * 91 ^ y >> (state & 0x1f);
            // Parses as (x * y) & 3, so the low two bits of the product select one of cases 0 to
            // 3.
            switch (x * y & 3) {
                case 0:
                    h = x - x ^ (state + y) * 685;
                    break;
                case 1:
                    x += h ^ x;
                    break;
                case 2:
                    x ^= (x + y) * 749;
                    break;
                case 3:
                    h += ((state | x) ^ x & 0x9f) - (x ^ y);
                    break;
                default:
                    x = Integer.rotateRight(h, h & 0x1f);
                    break;
            }
            int z = 4;
            // Four rounds: while doubling x stays below y, y is remixed; otherwise x absorbs its
            // double.
            do {
                int doubled = x + x;
                if (doubled < y) {
                    y ^= (y + y) * 979;
                } else {
                    x ^= doubled;
                }
            } while (--z > 0);
            out[i] = (byte) (Integer.rotateLeft(x, 13) - y ^ h);
        }
        return out;
    }

    /**
     * Splits the first 32 values into buckets 0..2 and stores v ^ h for each element rather than
     * the element. The LinkedHashMap keeps buckets in the order they first appear, and each list
     * keeps input order; null input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket3(int[] arr) {
        int state = this.seed;
        int h = 0x2d044f1c ^ Integer.reverse(state);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int rotated = Integer.rotateRight(state, this.seed & 0x1f);
            int current = this.seed;
            int t;
            if (((state | current) ^ state & 0x1cb) != h) {
                h -= (rotated ^ v) - (rotated + rotated);
                t = state ^ rotated * state - (rotated + state);
            } else {
                t = state + (((state | h) ^ state & 0x134) + (state + rotated) * 949);
            }
            int selector = (t + rotated) * 349 & 3;
            int delta;
            // Selector 0 adds h * h to rotated and selector 1 adds t + seed; selectors 2 and 3
            // leave rotated as it was.
            if (selector != 0) {
                if (selector == 1) {
                    delta = t + current;
                    rotated += delta;
                }
            } else {
                delta = h * h;
                rotated += delta;
            }
            int rotatedH = Integer.rotateLeft(h, current & 0x1f);
            int latest = this.seed;
            int u = rotatedH ^ h * latest;
            state = u ^ (latest ^ u);
            int bucket = ((Integer.rotateLeft(rotated, 22) + h ^ state) & 0x7fffffff) % 3;
            // Creates a bucket's list on first use, so only buckets that receive an element appear
            // as keys.
            List<Integer> list = map.get(Integer.valueOf(bucket));
            if (list == null) {
                list = new ArrayList<>();
                map.put(Integer.valueOf(bucket), list);
            }
            list.add(Integer.valueOf(v ^ h));
        }
        return map;
    }

    /**
     * Copies each entry into a new LinkedHashMap under the key prefix + original key + a hex tag
     * mixed from the key's hashCode and the running registers, converting values with
     * String.valueOf. Output order follows the input map's iteration order; a null map gives an
     * empty map and a null prefix is treated as empty.
     */
    public Map<String, String> remapEntries(Map<String, String> entries, String prefix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 755256881;
        int h = reverseBytes ^ 0x2d044e31;
        Map<String, String> out = new LinkedHashMap<>();
        if (entries == null)
            return out;
        if (prefix == null)
            prefix = "";
        for (Map.Entry<String, String> e : entries.entrySet()) {
            // String.valueOf turns a null key into the text "null", so such a key is hashed and
            // prefixed like that string.
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            int current = this.seed;
            int t = h - (((h | current) ^ h & 0x12e) + Integer.rotateLeft(state, current & 0x1f));
            int u = state ^ t + t + t * state;
            int w = (t | u) ^ u & 0xa4;
            Integer.reverse(x);
            for (int j = 0; j < 4; j++)
                x -= (w + u) * 883;
            h = w ^ ((x | hk) ^ x & 0x3a9) - ((u | hk) ^ u & 0x79);
            // Parses as (u >>> (seed & 0x1f)) & 3; values 2 and 3 both take the default arm.
            switch (u >>> (this.seed & 0x1f) & 3) {
                case 0:
                    state = u - h * h;
                    break;
                case 1:
                    state = u - ((h ^ h) - (hk + h));
                    break;
                default:
                    state = (x + h) * 457;
                    break;
            }
            // Integer.toHexString prints the int as unsigned lowercase hex without leading zeros;
            // e.g. -1 gives "ffffffff" and 255 gives "ff".
            String newKey = prefix + k + Integer.toHexString(Integer.rotateLeft(x, 6) ^ state ^ h);
            // If two entries yield the same new key, put keeps the later value at the earlier
            // entry's position.
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to a mixed int in the same position; h, x and state carry
     * between elements, so each output depends on every earlier input.
     */
    public int[] mixArray(int[] arr) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int x = 755256777;
        int h = reverse ^ 0x2d044dc9;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int[] keys = new int[3];
            int v = arr[i];
            // Parses as rotateLeft(state, x & 0x1f) + ((h ^ (x + v)) ^ x).
            h = Integer.rotateLeft(state, x & 0x1f) + (h ^ x + v ^ x);
            int t = x - ((h | state) ^ h & 0xbe ^ Integer.rotateLeft(state, state & 0x1f));
            keys[0] = this.seed ^ h;
            keys[1] = Integer.reverse(v) ^ state;
            keys[2] = h ^ t;
            // Folds keys[0], keys[1] and keys[2] into h in that order; each step also adds the
            // current h into its own update.
            for (int j = 0; j < 3; j++) {
                h ^= keys[j] + h + (state - this.seed);
            }
            state -= Integer.lowestOneBit(this.seed) ^ h ^ state * t;
            if ((state ^ state) == h) {
                int current = this.seed;
                h += state + current + (h << (v & 0x1f));
                state = h * t + current * h;
            } else {
                t += state - state - ((state | state) ^ state & 7);
            }
            x = t + ((h + t) * 37 - (h - v));
            out[i] = Integer.rotateLeft(x, 9) - h ^ state;
        }
        return out;
    }

    /**
     * Long pair mix: a branch comparing a masked x with a chooses how t is formed, four rounds
     * update z or h, then the gcd step runs on |a| and |b| offset by the low bytes of h and y.
     */
    public long pairMixLong(int a, int b) {
        int h = a ^ b ^ this.seed;
        int x = Integer.reverse(h) ^ 0x2d044e9c;
        int state = this.seed;
        int y = 755256988 + (x + state) * 159;
        int t;
        if (((state | x) ^ x & 0x4a) > a) {
            h = Integer.rotateLeft(h, a & 0x1f) - (h ^ a);
            t = y * a;
        } else {
            t = (x + a) * 41 + (x >> (a & 0x1f));
        }
        int z = x - t;
        int k = 4;
        // k takes 3, 2, 1 and 0 inside the body, so the else arm shifts y left by those amounts.
        while (k-- > 0) {
            int current = this.seed;
            if (h >>> (current & 0x1f) < h) {
                z -= z + current - Integer.rotateRight(z, current & 0x1f);
            } else {
                h ^= y << (k & 0x1f);
            }
        }
        int p = this.seed * y;
        int w = p ^ h - p;
        long A = Math.abs((long) a) + (h & 0xff) + 1L;
        long B = Math.abs((long) b) + (y & 0xff) + 1L;
        while (B != 0L) {
            long prev = A;
            A = B;
            B = prev % B;
        }
        // Parses as A ^ (h ^ (rotateLeft(y, 8) + w)), with the int sign-extended first.
        return A ^ (h ^ Integer.rotateLeft(y, 8) + w);
    }

    /**
     * Int hash of the first 64 characters read front to back; seedMix is XORed with seed, so
     * different seedMix values start from different h and y. Null hashes as the empty string,
     * whose result rests on the starting registers alone.
     */
    public int hashStringWithSeed(String s, int seedMix) {
        int h = seedMix ^ this.seed;
        int reverse = Integer.reverse(h);
        int x = 755257287;
        int y = reverse ^ 0x2d044fc7;
        if (s == null)
            s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            if (((h + Integer.rotateLeft(h, ch & 0x1f)) * x & 3) == 0) {
                Integer.reverse(x);
            }
            // Each character enters through y * ch and the (ch | y) term below, so both its value
            // and its position affect h.
            int t = (x + y) * 685 - y * ch;
            h = (t ^ Integer.bitCount(t)) + ((ch | y) ^ y & 0x20f);
            x += Integer.lowestOneBit(this.seed) ^ y;
        }
        return Integer.rotateLeft(x, 12) + y ^ h;
    }

    /**
     * Folds up to 32 longs into one long, reading from the last element to the first; null or
     * empty input returns the packed starting registers.
     */
    public long foldLongs(long[] arr) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 755256642;
        int h = bitCount ^ 0x2d044d42;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            // Reduces the long to 32 bits by XORing its halves; e.g. 0x0000000100000002 gives 1 ^
            // 2 = 3.
            int folded = (int) (v ^ v >>> 32);
            int t = (Integer.reverse(x) ^ state) - (state + folded) * 585;
            h += h + folded ^ ((x | h) ^ x & 0x16d);
            for (int j = 0; j < 2; j++) {
                x = (x ^ t) + (Integer.highestOneBit(h) ^ t);
            }
            state = t + ((Integer.highestOneBit(x) ^ t) - (h ^ x));
            // Picks a case from the low two bits of (x | x) ^ (x & 0x271).
            switch (((x | x) ^ x & 0x271) & 3) {
                case 0:
                    x ^= Integer.reverse(this.seed) ^ x;
                    break;
                case 1:
                    h += (h + state) * 365 ^ h >>> (folded & 0x1f);
                    break;
                case 2:
                    state += (x | h) ^ x & 0x22 ^ Integer.rotateLeft(state, h & 0x1f);
                    break;
                case 3:
                    state = (h >>> (this.seed & 0x1f)) ^ state;
                    break;
                default:
                    state = (state - h) ^ state;
                    break;
            }
            x -= (state ^ state) - (folded ^ state);
        }
        // High word from the final mix, low word from x, as in the other packing routines.
        return (long) (Integer.rotateLeft(x, 12) + h ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Thirteen-bucket grouping in a TreeMap, so keys iterate in ascending order within 0..12;
     * lists hold v ^ h in input order.
     */
    public Map<Integer, List<Integer>> groupByBucket13(int[] arr) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int x = 755256876;
        int h = reverse ^ 0x2d044e2c;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int current = this.seed;
            int t = (h + current) * 831;
            // Selectors 0 and 1 leave t and x alone; 2 remixes x and 3 remixes t.
            int selector = (state ^ current) & 3;
            if (selector != 0 && selector != 1) {
                if (selector != 2) {
                    if (selector != 3) {
                        t += (t ^ t) - (t ^ x);
                    } else {
                        t = t ^ x ^ x + x;
                    }
                } else {
                    x = state * state ^ x;
                }
            }
            state = x + x;
            int u;
            // Without wrap-around this holds exactly when t <= 0; with it, e.g. x =
            // Integer.MAX_VALUE and t = 1 wraps to Integer.MIN_VALUE and also takes this arm.
            if (x + t <= x) {
                u = t ^ t + v - (t >> (v & 0x1f));
            } else {
                u = t + ((current | state) ^ state & 0x136 ^ (t ^ x));
            }
            h = u ^ (state >> (state & 0x1f)) - u * x;
            int bucket = ((Integer.rotateLeft(x, 10) - h ^ state) & 0x7fffffff) % 13;
            List<Integer> list = map.get(Integer.valueOf(bucket));
            if (list == null) {
                list = new ArrayList<>();
                map.put(Integer.valueOf(bucket), list);
            }
            list.add(Integer.valueOf(v ^ h));
        }
        return map;
    }

    /**
     * Int mix of one value: four rounds update z, a switch on the low two bits of a constant plus
     * z adjusts y or z, and the result XORs rotations and shifts of the registers.
     */
    public int mixInt(int v) {
        int h = this.seed ^ v;
        int x = h - Integer.reverseBytes(h);
        int y = x * v + 1510512910;
        int state = this.seed;
        int z = x ^ (755256455 << (state & 0x1f)) + (state + x) * 23;
        for (int k = 0; k < 4; k++) {
            if (y * 755256455 == 755256455) {
                z += (y ^ z) + (Integer.lowestOneBit(this.seed) ^ z);
            } else {
                z ^= z * k;
            }
        }
        // Parses as (constant + z) & 3; values 2 and 3 share the default arm.
        switch (755256455 + z & 3) {
            case 0:
                y += 755256455 * z;
                break;
            case 1:
                z ^= (z + v) * 775 + ((0x2d044c87 | v) ^ 0x84);
                break;
            default:
                z += 755256455 >> (v & 0x1f) ^ (Integer.highestOneBit(755256455) ^ 0x2d044c87);
                break;
        }
        int w = y - (z + z) * 211;
        int shifted = z << 7;
        return Integer.rotateRight(755256455, v & 0x1f) ^ shifted ^ w ^ (z ^ Integer.rotateLeft(755256455, 5));
    }

    /**
     * Returns the last index among the first 32 whose derived value equals val, or -1; x and h
     * carry across elements, so whether position i matches depends on every earlier element.
     */
    public int indexOfMatch(int[] arr, int val) {
        int h = this.seed ^ val;
        Integer.reverseBytes(h);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int x = 755256885;
        int foundIdx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int[] steps = new int[4];
            int zero = x - x;
            int t = (x | h) ^ x & 0x1a7 ^ x ^ zero;
            h = h + h - (h + x) * 845;
            int u = t + ((Integer.reverseBytes(this.seed) ^ t) + (h + t) * 105) + (Integer.highestOneBit(h) ^ x);
            int w = u ^ Integer.rotateLeft(u, u & 0x1f);
            int y = w - (zero ^ h >>> (w & 0x1f));
            steps[0] = Integer.bitCount(y) ^ x;
            steps[1] = (x + y) * 39;
            steps[2] = y * h;
            steps[3] = x - h;
            // Subtracts the four precomputed steps from x in order; the steps were fixed before
            // the loop, so changes to x here do not feed back into them.
            for (int j = 0; j < 4; j++) {
                x -= steps[j] ^ y;
            }
            if ((y ^ (Integer.rotateLeft(x, 17) ^ h)) == val)
                foundIdx = i;
        }
        return foundIdx;
    }

    /**
     * Maps each of the first 32 ints to a mixed int; state, x and h chain from element to element.
     */
    public int[] mixInts(int[] arr) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int x = 755256556;
        int h = reverse ^ 0x2d044cec;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = state - (state * v + state * h);
            state = t ^ (v + x) * 339 + (x + t);
            x -= h * state;
            Integer.reverseBytes(state);
            // Four rounds, each replacing state with state squared minus x squared, wrapping on
            // overflow.
            for (int j = 0; j < 4; j++) {
                state = state * state - x * x;
            }
            // Parses as (rotateLeft(x, 21) + h) ^ state.
            out[i] = Integer.rotateLeft(x, 21) + h ^ state;
        }
        return out;
    }

    /**
     * Eight-bucket grouping that reads from the last element to the first, so each list holds its
     * values in reverse input order; the TreeMap sorts keys within 0..7.
     */
    public Map<Integer, List<Integer>> groupByBucket8(int[] arr) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int x = 755257074;
        int h = reverse ^ 0x2d044ef2;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            int t = Integer.rotateRight(x, h & 0x1f) - x * h;
            Integer.rotateRight(h, state & 0x1f);
            for (int j = 0; j < 4; j++) {
                state += Integer.rotateRight(t, state & 0x1f);
            }
            int u = Integer.highestOneBit(v) ^ h;
            int current = this.seed;
            h += u - ((h | current) ^ h & 0x27b);
            state -= state ^ state;
            x = t - current * state;
            int bucket = ((Integer.rotateLeft(x, 2) + h ^ state) & 0x7fffffff) % 8;
            List<Integer> list = map.get(Integer.valueOf(bucket));
            if (list == null) {
                list = new ArrayList<>();
                map.put(Integer.valueOf(bucket), list);
            }
            list.add(Integer.valueOf(v ^ h));
        }
        return map;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1/(|h|+1) up to 128/(|h|+1) taken from
     * the registers; the factor is positive, so signs are kept, zeros stay zero and NaN or
     * infinite inputs stay NaN or infinite.
     */
    public double[] scaleDoubles(double[] vals) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 755256557;
        int h = reverseBytes ^ 0x2d044ced;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE-754 bit pattern, so doubles that
            // differ only in the high word feed the same bits.
            int bits = (int) Double.doubleToLongBits(vals[i]);
            int t = Integer.rotateLeft(h, h & 0x1f) == bits ? (x << (state & 0x1f)) - ((x | x) ^ x & 0x379)
                    : state ^ x << (state & 0x1f);
            h -= (h + bits) * 105 - ((bits | x) ^ x & 0x106);
            int u = t - this.seed * x;
            x -= h >>> (x & 0x1f);
            state = u - x * x;
            // Evaluated as (vals[i] * m) / d with m in 1..128 and d = |h| + 1; casting h to double
            // before Math.abs avoids the int overflow of abs(Integer.MIN_VALUE). E.g. 2.0 with m =
            // 5 and h = -9 gives 2.0 * 5 / 10 = 1.0.
            out[i] = vals[i] * (((Integer.rotateLeft(x, 26) - h ^ state) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Three rounds fold y squared into x, then v enters t through a shift amount and an XOR before
     * the final rotate.
     */
    public int mixSingle(int v) {
        int h = this.seed ^ v;
        int reverseBytes = Integer.reverseBytes(h);
        int x = 755256807;
        int y = reverseBytes ^ 0x2d044de7;
        for (int k = 0; k < 3; k++) {
            x = x - (x + h) + y * y;
        }
        int t = x ^ (y >> (v & 0x1f)) - (v ^ y);
        int u = (h ^ this.seed) - (y ^ t);
        return Integer.rotateLeft(t, 9) - y ^ u;
    }

    /**
     * Pair-to-long hash following the gcd-then-XOR pattern, with y, z and w derived from a, h and
     * rotations of y.
     */
    public long hashPairWithMod(int a, int b) {
        int h = a ^ b ^ this.seed;
        int x = Integer.reverseBytes(h) ^ 0x2d044e79;
        switch ((Integer.bitCount(755256953) ^ 0x2d044e79) & 3) {
            case 0:
                x += x << 25 ^ (Integer.bitCount(this.seed) ^ x);
                break;
            case 1:
                x -= h + a;
                break;
            default:
                h ^= 272198370 + (Integer.bitCount(h) ^ 0x2d044e79);
                break;
        }
        int y = x - (Integer.rotateRight(h, 25) ^ (h + a) * 45) - (755256953 - a);
        int z = h + (y - a ^ ((y | a) ^ y & 0x316));
        int shift = z & 0x1f;
        // Parses as (constant >>> shift) ^ rotateRight(y, shift); one shift amount, taken from z,
        // drives both.
        int w = 755256953 >>> shift ^ Integer.rotateRight(y, shift);
        long A = Math.abs((long) a) + (z & 0xff) + 1L;
        long B = Math.abs((long) b) + (w & 0xff) + 1L;
        while (B != 0L) {
            long prev = A;
            A = B;
            B = prev % B;
        }
        return A ^ (z ^ Integer.rotateLeft(w, 19) ^ y);
    }

    /**
     * Pair-to-long hash: y comes from one of two formulas chosen by comparing a constant-XORed a
     * with a, two rounds adjust w or z, then the gcd step runs.
     */
    public long hashPairWithRem(int a, int b) {
        int h = a ^ b ^ this.seed;
        int x = Integer.reverse(h) ^ 0x2d044d7c;
        // When the test holds this adds (bitCount(x) ^ h) ^ (x + a), otherwise h - x.
        int y = h + ((0x2d044d7c ^ a) >= a ? Integer.bitCount(x) ^ h ^ x + a : h - x);
        Integer.lowestOneBit(this.seed);
        int state = this.seed;
        int z = y ^ (x - state ^ (y ^ a));
        int w = state + x;
        for (int k = 0; k < 2; k++) {
            if ((z ^ x) >= 3) {
                w += (w >>> (z & 0x1f)) - ((z | z) ^ z & 0xab);
            } else {
                z ^= (z + z) * 139 - (x ^ x);
            }
        }
        long A = Math.abs((long) a) + (z & 0xff) + 1L;
        long B = Math.abs((long) b) + (w & 0xff) + 1L;
        while (B != 0L) {
            long prev = A;
            A = B;
            B = prev % B;
        }
        return A ^ (z ^ Integer.rotateLeft(w, 22) + x);
    }

    /**
     * Eight-bucket grouping in forward order; v sets the rotation amount and the product p, and
     * the branch on p >= h decides whether x and h or state take the update.
     */
    public Map<Integer, List<Integer>> groupByBucket8Alt(int[] arr) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 755256741;
        int h = reverseBytes ^ 0x2d044da5;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            state = state + (this.seed + state + (Integer.reverseBytes(h) ^ x)) ^ (x + x) * 733;
            // Only the low five bits of v set the rotation; e.g. v = 33 rotates by 1.
            int rotated = Integer.rotateRight(state, v & 0x1f);
            int p = state * v;
            int t = rotated + (h * h ^ p);
            x = t ^ (t ^ t) - (h + v);
            if (p >= h) {
                x ^= h - this.seed ^ (x ^ h);
                h += (x | x) ^ x & 0x3b9;
            } else {
                state += ((state | h) ^ state & 0x288) - (state - x);
            }
            int bucket = ((Integer.rotateLeft(x, 6) - h ^ state) & 0x7fffffff) % 8;
            List<Integer> list = map.get(Integer.valueOf(bucket));
            if (list == null) {
                list = new ArrayList<>();
                map.put(Integer.valueOf(bucket), list);
            }
            list.add(Integer.valueOf(v ^ h));
        }
        return map;
    }

    /**
     * Returns running sums: p[i] holds the sum of the packed longs for elements 0..i, with long
     * overflow wrapping; null gives an empty array.
     */
    public long[] prefixSums(int[] arr) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 755256509;
        int h = bitCount ^ 0x2d044cbd;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] p = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            // Each element enters the chain only here, added to h and multiplied by 193.
            int t = state + ((h + arr[i]) * 193 - (this.seed + state) * 197);
            h = (t ^ x) - (t & 0x1cd ^ (t | x));
            x -= ((h | h) ^ h & 0x247) - h * x;
            int z = 3;
            do {
                state = h ^ h;
                x ^= (this.seed + h) * 153;
            } while (--z > 0);
            acc += (long) (Integer.rotateLeft(x, 11) + h ^ state) << 32 ^ x & 0xffffffffL;
            p[i] = acc;
        }
        return p;
    }

    /**
     * Maps each of the first 32 ints to a mixed int; h, x and state feed forward, and an inner
     * four-round loop adjusts state or h depending on h + state.
     */
    public int[] mixArrayFeedback(int[] arr) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 755257221;
        int h = reverseBytes ^ 0x2d044f85;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            state -= (state + state) * 747;
            int t = x - state * h;
            x = t + ((Integer.highestOneBit(v) ^ t) + (state + h) * 141);
            h += (h << (x & 0x1f)) - x * v;
            if ((x ^ v) <= state) {
                h = h * x ^ h >> (this.seed & 0x1f);
                state ^= state >>> (h & 0x1f);
            } else {
                x += state >>> (v & 0x1f) ^ (Integer.reverseBytes(this.seed) ^ h);
            }
            int z = 4;
            // z takes 3, 2, 1 and 0 inside the body; it is compared with h + state and added into
            // x in the else arm.
            while (z-- > 0) {
                if (h + state <= z) {
                    state += h >> (this.seed & 0x1f);
                } else {
                    h ^= (x + z) * 897;
                }
            }
            out[i] = Integer.rotateLeft(x, 15) + h ^ state;
        }
        return out;
    }

    /**
     * Same output contract as scaleDoubles: factor between 1/(|h|+1) and 128/(|h|+1), sign kept
     * and zeros unchanged.
     */
    public double[] scaleDoubles2(double[] vals) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 755256952;
        int h = reverseBytes ^ 0x2d044e78;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(vals[i]);
            int t = state - (x ^ h) + ((this.seed | h) ^ h & 0x9e);
            int u = t + ((t ^ h) - x * h);
            int z = 3;
            while (z-- > 0) {
                if ((this.seed ^ x) == u) {
                    h += x + h;
                } else {
                    x -= (x + x) * 945;
                }
            }
            // The input's bits enter only as this rotation amount, so just their low five bits
            // affect state.
            state = Integer.rotateRight(u, bits & 0x1f);
            h = h + x ^ x + x ^ x;
            out[i] = vals[i] * (((Integer.rotateLeft(x, 16) ^ state ^ h) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Pair-to-long hash: a branch tests whether y squared equals a, then u, w and v are mixed, and
     * the gcd step runs on |a| and |b| offset by the low bytes of h and w.
     */
    public long pairGcdHash(int a, int b) {
        int h = a ^ b ^ this.seed;
        int reverse = Integer.reverse(h);
        int x = 755256976;
        int y = reverse ^ 0x2d044e90;
        if (y * y == a) {
            int current = this.seed;
            int t = 755256976 - (755256976 - current - y * current);
            x = t + t ^ y - current;
        } else {
            y = (y ^ Integer.bitCount(h)) - (h + h);
        }
        int z = Integer.reverse(y) ^ h;
        int state = this.seed;
        int u = x + (z + (x + state)) + ((y | a) ^ y & 0x33b);
        int w = u ^ (y - state ^ u >>> (y & 0x1f));
        int v = y + h;
        long A = Math.abs((long) a) + (h & 0xff) + 1L;
        long B = Math.abs((long) b) + (w & 0xff) + 1L;
        while (B != 0L) {
            long prev = A;
            A = B;
            B = prev % B;
        }
        return A ^ (h ^ Integer.rotateLeft(w, 22) ^ v);
    }

    /**
     * Folds up to 16 rows and up to 16 columns per row into one long; rows may differ in length,
     * null rows are skipped, and each row is read from its last kept column back to its first.
     */
    public long foldMatrix(int[][] m) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 755256351;
        int h = bitCount ^ 0x2d044c1f;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // cols - 1 - j walks columns cols - 1 down to 0; e.g. a 20-wide row reads
                    // columns 15 through 0.
                    int v = m[i][cols - 1 - j];
                    int current = this.seed;
                    x = x + current + ((current | h) ^ h & 0x201);
                    int t = h - (Integer.rotateRight(x, h & 0x1f) - (h ^ x));
                    h = v * t + t;
                    int k = 3;
                    do {
                        // k takes 3, 2 and 1, so the branch runs three times per cell.
                        if ((h ^ state) != k) {
                            x += h >>> (h & 0x1f);
                        } else {
                            state -= Integer.reverse(k) ^ state ^ ((x | state) ^ x & 0x182);
                        }
                    } while (--k > 0);
                    state ^= (Integer.reverseBytes(h) ^ state) - (state + x) * 407;
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 16) ^ state ^ h) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs front to back into one long; each value is reduced to the XOR of its
     * halves, and x is rebuilt each step by one of two formulas.
     */
    public long foldLongArray(long[] arr) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int x = 755256465;
        int h = reverse ^ 0x2d044c91;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int folded = (int) (v ^ v >>> 32);
            int t = x ^ state + folded - ((folded | x) ^ x & 0x28f);
            h -= (h + state) * 257 + (state ^ t);
            int z = 4;
            while (z-- > 0) {
                // z takes 3, 2, 1 and 0 in the body, so four rounds run, each XORing z into the
                // update.
                h = h - (this.seed + h) * 973 ^ (state ^ z);
            }
            int u = t ^ Integer.rotateRight(h, t & 0x1f) - (Integer.reverseBytes(t) ^ h);
            int p = state * h;
            int current = this.seed;
            int w = u ^ p - (h + current);
            if ((Integer.lowestOneBit(current) ^ h) >= h) {
                x = (w & 0x179 ^ (w | h)) + Integer.rotateLeft(state, h & 0x1f);
            } else {
                x = w ^ p;
            }
        }
        return (long) (Integer.rotateLeft(x, 18) - h ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Produces min(64, max(0, count)) packed longs like mixLongs but through a different chain in
     * which the index i enters directly.
     */
    public List<Long> mixLongList(int count) {
        int h = this.seed ^ count;
        int bitCount = Integer.bitCount(h);
        int x = 755256991;
        int y = bitCount ^ 0x2d044e9f;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int t = (x + h) * 835;
            int u = t - (Integer.rotateLeft(t, this.seed & 0x1f) ^ t + i);
            int w = u + (u ^ y);
            y ^= w ^ Integer.highestOneBit(y) ^ h >>> (w & 0x1f);
            int zero = h ^ h;
            int z;
            // Compares i * 503 with y; when they differ, y is reset to h - i and z is built from h
            // * i.
            if ((zero + i) * 503 != y) {
                y = h - i;
                z = h * i - Integer.rotateRight(y, h & 0x1f);
            } else {
                z = (h | i) ^ h & 0x329;
            }
            x = zero ^ z;
            out.add(Long.valueOf((long) (Integer.rotateLeft(x, 2) - y ^ h) << 32 ^ x & 0xffffffffL));
        }
        return out;
    }

    /**
     * Int pair mix: four rounds add a self-rotation of x and fold in z, then t and u bring a, h
     * and seed back in.
     */
    public int mixPairRotated(int a, int b) {
        int h = b ^ a ^ this.seed;
        int reverse = Integer.reverse(h);
        int x = 755256840;
        int y = reverse ^ 0x2d044e08 ^ (0x2d044e08 ^ h);
        int z = y + (y + a);
        int i = 4;
        do {
            // Each round rotates x right by its own low five bits before adding, so the rotation
            // amount changes from round to round.
            x = x + Integer.rotateRight(x, x & 0x1f) ^ ((z | z) ^ z & 0xbe);
        } while (--i > 0);
        int t = h + ((a ^ x) - (h >> (this.seed & 0x1f)));
        int u = t + (((t | x) ^ t & 0x9e) - (Integer.bitCount(t) ^ t));
        return Integer.rotateLeft(x, 10) ^ u ^ z;
    }

    /**
     * Same splitting contract as splitByMask, but the capped prefix is read front to back, so
     * joining the pieces gives back the first min(64, length) characters in order; null or empty
     * input gives an empty array.
     */
    public String[] splitByMaskAlt(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int x = 755257209;
        int h = reverse ^ 0x2d044f79;
        if (s == null)
            s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            state += this.seed ^ x;
            int j = 2;
            while (j-- > 0)
                x += h + h >= h ? ((this.seed | x) ^ x & 0x173) + (x + h) * 929 : this.seed ^ state;
            x = (x ^ ((h | ch) ^ h & 0x35e) - (x + h) * 747) + state * state;
            sb.append(ch);
            if (((Integer.rotateLeft(x, 17) + h ^ state) & 4) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0)
            parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Byte-array mix keyed by key; each input byte enters through h * b and the step table, and
     * output length is min(32, length), empty for null data.
     */
    public byte[] mixBytesFolded(byte[] data, int key) {
        int h = key ^ this.seed;
        int reverseBytes = Integer.reverseBytes(h);
        int x = 755256603;
        int y = reverseBytes ^ 0x2d044d1b;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int[] steps = new int[4];
            byte b = data[i];
            // b is a signed byte widened to int, so 0xFF enters as -1.
            int t = h - h * b;
            steps[0] = (x | b) ^ x & 0x37d;
            steps[1] = y ^ b;
            steps[2] = y ^ x;
            steps[3] = Integer.bitCount(x) ^ y;
            // Applies the four steps in order; each adds the current x, which stays fixed until
            // after the loop.
            for (int j = 0; j < 4; j++) {
                int step = steps[j];
                y = y - step ^ step + x;
            }
            h = t - (Integer.lowestOneBit(b) ^ t);
            x = (h >>> (this.seed & 0x1f)) - (h - h);
            out[i] = (byte) (Integer.rotateLeft(x, 15) + y ^ h);
        }
        return out;
    }

    /**
     * Mixes each of the first 32 ints, then selection-sorts the mixed values per the flag; null
     * gives an empty array.
     */
    public int[] selectionSortRotated(int[] arr, boolean descending) {
        int state = this.seed;
        Integer.bitCount(state);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        int x = 755257262;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            Integer.rotateRight(x, this.seed & 0x1f);
            for (int j = 0; j < 4; j++) {}
            // The element enters once, bit-reversed and XORed with state.
            int t = Integer.reverse(v) ^ state;
            state += ((state | x) ^ state & 0x233) + Integer.rotateLeft(state, this.seed & 0x1f);
            for (int j = 0; j < 3; j++) {
                t -= x & 0x26a ^ (x | state);
                x = Integer.rotateLeft(state, state & 0x1f) + (state >> (j & 0x1f));
            }
            int u = t ^ Integer.rotateRight(x, state & 0x1f) + (state - x);
            out[i] = state ^ Integer.rotateLeft(x, 20) + u;
        }
        // Selection sort over the mixed values, as in selectionSortMixed.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int k = i + 1; k < n; k++) {
                if (descending ? (out[k] > out[best]) : (out[k] < out[best]))
                    best = k;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Int mix of one value with three rounds that update x or z depending on whether y shifted
     * right by z's low bits is at most z.
     */
    public int mixIntRounds(int v) {
        int h = this.seed ^ v;
        int x = 755256558 * h + ((Integer.reverse(h) ^ 0x2d044cee | h) ^ h & 0x278);
        int y = Integer.rotateRight(h, h & 0x1f) + (h + v) * 837;
        int z = h + (y - v);
        int j = 3;
        while (j-- > 0) {
            if (y >> (z & 0x1f) <= z) {
                x ^= x - v;
            } else {
                int current = this.seed;
                z += ((y | current) ^ y & 0x1d2) + Integer.rotateRight(y, current & 0x1f);
            }
        }
        return Integer.rotateLeft(x, 6) - y ^ z;
    }

    /**
     * Int pair mix: t bit-reverses a sum built from a, h and x, u combines t with a rotation of z,
     * and four rounds update h or z by comparing z ^ seed with 30.
     */
    public int mixPairReversed(int a, int b) {
        int h = b ^ a ^ this.seed;
        int x = Integer.bitCount(h) ^ 0x2d044c39;
        int y = 0x2d044c39 ^ h * a;
        int z = y - (Integer.reverseBytes(h) ^ y ^ x + y);
        int t = Integer.reverse(x + ((a + h) * 31 ^ Integer.rotateLeft(h, x & 0x1f))) ^ h;
        int u = t + (Integer.rotateRight(z, z & 0x1f) - t * z);
        int j = 4;
        while (j-- > 0) {
            int state = this.seed;
            if ((z ^ state) != 30) {
                h = u ^ u;
            } else {
                z = (state ^ z) - (z & 0x3ce ^ (z | u));
            }
        }
        return h ^ Integer.rotateLeft(z, 22) - u;
    }

    /**
     * Counts up to 32 strings under derived keys: each key is the trimmed string followed by a hex
     * tag, and a repeated key raises its count by one. Null entries count under the empty string
     * plus their tag; the LinkedHashMap keeps keys in first-appearance order.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 755257133;
        int h = reverseBytes ^ 0x2d044f2d;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // Null strings feed 0 in place of a hash code.
            int sh = (s == null) ? 0 : s.hashCode();
            int j = 2;
            while (j-- > 0) {
                state -= ((this.seed | h) ^ h & 0x247) - (Integer.reverseBytes(h) ^ h);
                h ^= h << (x & 0x1f);
            }
            int t = h + (state - this.seed);
            int u = t + (state - x + ((x | t) ^ x & 0x27b));
            int count = 1;
            if ((Integer.reverse(1) ^ u) < 1) {
                x += state - sh;
            } else {
                state ^= ((state | state) ^ state & 0x2e1) - (u ^ u);
            }
            int w = u + (Integer.rotateRight(x, x & 0x1f) - (Integer.bitCount(this.seed) ^ u));
            h = w + (w + x);
            x ^= state - this.seed + (state ^ x);
            String base = (arr[i] == null) ? "" : arr[i].trim();
            // The mask keeps five bits, so the tag is one or two hex digits, "0" through "1f".
            String key = base + Integer.toHexString((Integer.rotateLeft(x, 6) + h ^ state) & 0x1f);
            Integer prev = counts.get(key);
            // A key seen before gets its old count plus one; a new key keeps count 1.
            if (prev != null)
                count = 1 + prev.intValue();
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Running sums of packed longs, as in prefixSums, through a different chain; p[i] holds the
     * total for elements 0..i.
     */
    public long[] prefixSums2(int[] arr) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int x = 755256742;
        int h = reverse ^ 0x2d044da6;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] p = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int j = 0; j < 3; j++) {
                state -= state - this.seed;
            }
            int t = x ^ Integer.bitCount(this.seed) ^ (h + state) * 531;
            int u = t + (h * t - (t + state));
            int current = this.seed;
            state ^= h * current;
            h ^= current + h ^ Integer.rotateRight(state, h & 0x1f);
            x = u ^ (state << (h & 0x1f)) - state * h;
            acc += (long) (Integer.rotateLeft(x, 31) ^ state ^ h) << 32 ^ x & 0xffffffffL;
            p[i] = acc;
        }
        return p;
    }

    /**
     * Running XOR of packed longs: p[i] is the XOR of the packed values for elements 0..i, so p[i]
     * ^ p[i - 1] recovers element i's own packed value.
     */
    public long[] prefixXor(int[] arr) {
        int reverse = Integer.reverse(this.seed);
        int x = 755256453;
        int h = reverse ^ 0x2d044c85;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] p = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = Integer.reverseBytes(h) ^ x;
            // (t ^ v) & 3 is 0..3; case 1 rewrites t itself, so the XOR into x and the packed high
            // word see the new t.
            switch ((t ^ v) & 3) {
                case 0:
                    h -= (v + t) * 195;
                    break;
                case 1:
                    t = t & 0x223 ^ (v | t);
                    break;
                case 2:
                    x ^= h >> (h & 0x1f);
                    break;
                case 3:
                    x += ((v | h) ^ h & 0x1f2) - (t >> (h & 0x1f));
                    break;
                default:
                    h -= t;
                    break;
            }
            x ^= this.seed ^ t;
            for (int j = 0; j < 4; j++) {
                h -= h - h;
            }
            acc ^= (long) (Integer.rotateLeft(x, 19) - h ^ t) << 32 ^ x & 0xffffffffL;
            p[i] = acc;
        }
        return p;
    }

    /**
     * Int pair mix: two rounds, with shift amounts 1 then 0, either add h - a to x or fold y >>>
     * shift into it.
     */
    public int mixPairShifted(int a, int b) {
        int h = b ^ a ^ this.seed;
        int x = Integer.reverse(h) ^ 0x2d044f30;
        int y = 755257136 + h * x;
        int i = 2;
        while (i-- > 0) {
            int shift = i & 0x1f;
            if (Integer.rotateLeft(y, shift) >= h) {
                x += h - a;
            } else {
                x ^= y >>> shift;
            }
        }
        int t = x - (h << (h & 0x1f));
        int u = t - Integer.rotateRight(y, t & 0x1f);
        int w = u + u * u;
        return Integer.rotateLeft(y + (y + w), 30) - w ^ h;
    }

    /**
     * Passes v through the mixIntAlt method of a Scrambler built on each call, then mixes that
     * result with seed.
     */
    public int mixIntScrambled(int v) {
        Scrambler s = new Scrambler();
        int tmp = s.mixIntAlt(v);
        int h = this.seed ^ tmp;
        int x = Integer.reverse(h) ^ 0x2d044dc2;
        int state = this.seed;
        int y = 755256770 + ((0x2d044dc2 | tmp) ^ 0x80) ^ (x ^ state);
        int z = x ^ y - x + (x >>> (y & 0x1f));
        int w = y - (state + h) * 469;
        int u = h - (Integer.bitCount(h) ^ z);
        // Parses as (z + u) & 3; values 2 and 3 share the default arm.
        switch (z + u & 3) {
            case 0:
                w ^= (Integer.reverse(this.seed) ^ u) - tmp * z;
                break;
            case 1:
                u -= Integer.rotateLeft(u, this.seed & 0x1f);
                break;
            default:
                z -= Integer.bitCount(z) ^ z;
                break;
        }
        return Integer.rotateLeft(w, 1) - z ^ u;
    }

    /**
     * Fourteen-slot variant over the reversed capped prefix; each character enters x through ch +
     * h, and each step adds 1 to 4 to a slot in 0..13.
     */
    public int[] bucketCounts14(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 755256567;
        int h = bitCount ^ 0x2d044cf7;
        if (s == null)
            s = "";
        int n = Math.min(s.length(), 64);
        int[] counts = new int[14];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            h = (x + state) * 711 + (x - h);
            for (int j = 0; j < 4; j++) {
                // seed * h may wrap; the product is compared with the round number j.
                if (this.seed * h <= j) {
                    h = Integer.highestOneBit(state) ^ x;
                } else {
                    h ^= (h + state) * 45;
                }
            }
            int t = x ^ state - h;
            int shift = h & 0x1f;
            int u = state - (Integer.rotateRight(state, shift) - ((h | t) ^ h & 0x208));
            x = t ^ (u >> shift) + (ch + h);
            state = u - (Integer.lowestOneBit(x) ^ u);
            Integer.rotateRight(x, shift);
            for (int j = 0; j < 2; j++) {
                x -= (x | h) ^ x & 0x142;
            }
            int idx = ((Integer.rotateLeft(x, 2) + h ^ state) & 0x7fffffff) % 14;
            counts[idx] += (h & 3) + 1;
        }
        return counts;
    }

    /**
     * Mixes the first 32 ints, then selection-sorts the mixed values per the flag; null gives an
     * empty array.
     */
    public int[] selectionSortShifted(int[] arr, boolean descending) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 755257243;
        int h = reverseBytes ^ 0x2d044f9b;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = 3;
            while (t-- > 0) {
                state -= (h + x) * 535;
                h -= h ^ x;
            }
            int shift = h & 0x1f;
            // When the rotated x is at least 27, the element v enters h and state; otherwise x
            // only XORs in its own rotation.
            if (Integer.rotateLeft(x, shift) >= 27) {
                int shiftX = x & 0x1f;
                h = (h + v) * 69 - Integer.rotateLeft(x, shiftX);
                state += state * h + Integer.rotateLeft(h, shiftX);
            } else {
                x ^= Integer.rotateLeft(x, shift);
            }
            h ^= x ^ state ^ state << (x & 0x1f);
            int u = state ^ Integer.rotateLeft(state, this.seed & 0x1f) - (Integer.highestOneBit(h) ^ h);
            state = u ^ (u - x ^ Integer.rotateRight(h, h & 0x1f));
            out[i] = Integer.rotateLeft(x, 21) - h ^ state;
        }
        for (int k = 0; k < n; k++) {
            int best = k;
            for (int j = k + 1; j < n; j++) {
                if (descending ? (out[j] > out[best]) : (out[j] < out[best]))
                    best = j;
            }
            int tmp = out[k];
            out[k] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Third scaling variant with factors from 1/(|h|+1) to 128/(|h|+1); the low 32 bits of each
     * input are XORed into state first, so each factor depends on all earlier inputs.
     */
    public double[] scaleDoubles3(double[] vals) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int x = 755256429;
        int h = reverse ^ 0x2d044c6d;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(vals[i]);
            state ^= bits;
            int t = h - (this.seed ^ x) ^ (state ^ x);
            // Branches on bit-reversed input bits XOR x versus t, remixing x or t.
            if ((Integer.reverse(bits) ^ x) < t) {
                int u = x ^ ((t | t) ^ t & 0x18e);
                x = u ^ (t ^ u) + (this.seed + u);
            } else {
                t = state * state ^ this.seed + x;
            }
            int w = state + x;
            h = w * 259 - (Integer.reverseBytes(t) ^ x);
            x += ((h | x) ^ h & 0x2eb) + w;
            out[i] = vals[i] * (((Integer.rotateLeft(x, 17) ^ state ^ h) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }
}
