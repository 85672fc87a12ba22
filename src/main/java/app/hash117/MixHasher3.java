/*
 * Turns strings, ints, longs, doubles, byte arrays and int matrices into scrambled outputs, each
 * keyed by the mutable state field. Each method copies state into local registers (mostly s, x and
 * y) and walks a bounded prefix of its input, updating those registers once per element. It then
 * emits one value per element or folds everything into a single result. None of the methods writes
 * state, so they can be called in any order, and a null input is treated as empty.
 */
package app.hash117;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash125.IntScrambler;

/**
 * Bounded mixing functions over strings, numbers and arrays, keyed by {@link #state}.
 * Inputs are capped at 64 characters, 32 elements or 16x16 matrix cells.
 */
public final class MixHasher3 {
    /**
     * Set once in the constructor. The mixing methods take their key from state, not from this
     * field.
     */
    public final long seedConstant;
    /**
     * The key that every method mixes in. It is read fresh, often on every loop pass, and never
     * cached or written here. Reassigning it between calls changes every output. Reassigning it
     * from another thread during a call would change results partway through a sequence.
     */
    public int state;

    /**
     * Every instance starts with the same key. Fresh instances therefore agree on every method
     * whose result depends only on its arguments and state, until a caller reassigns state.
     */
    public MixHasher3() {
        this.seedConstant = 852447501L;
        this.state = 842337;
    }

    /**
     * Produces one output character per input character, for at most the first 64 characters. Null
     * or empty input gives an empty string. The registers carry over between characters, so each
     * output depends on every earlier character as well as the current one.
     */
    public String encodeChars(String input) {
        int s = this.state;
        int reverseBytes = Integer.reverseBytes(s);
        int x = 852447990;
        int y = reverseBytes ^ 0x32cf52f6;

        String data = input == null ? "" : input;
        int limit = Math.min(data.length(), 64);

        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            final char ch = data.charAt(i);
            int current = this.state;
            int t = y ^ (y + current) * 367;
            // Tests whether shifting t left by the low five bits of state changes it. A shift of
            // zero (state a multiple of 32) or t equal to 0 never changes it, so that case always
            // takes the else path.
            if (t << (current & 0x1f) != t) {
                x = x - ((t ^ t) - (s + s)) - (s << (current & 0x1f));
            } else {
                t ^= (Integer.highestOneBit(t) ^ s) + (t >> (x & 0x1f));
            }
            int u = t ^ ((t | x) ^ t & 0x236);
            x -= u - u;
            // The input character enters the registers only here. Through y it then affects every
            // later output character.
            y = u ^ (x - ch ^ u >>> (s & 0x1f));
            s -= s >>> (x & 0x1f);
            // Six masked bits plus 32 keep every output in 32..95. Example: masked bits 0 give a
            // space (32), and masked bits 63 give an underscore (95).
            out.append((char) (((Integer.rotateLeft(x, 4) ^ s ^ y) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Returns one long per index, with len clamped to 0..64: a negative len gives an empty list
     * and a large one only 64 entries. len is also XORed into the starting s, so the value at a
     * given index depends on the requested length, not only on its position.
     */
    public List<Long> longSequence(int len) {
        int s = this.state ^ len;
        int reverseBytes = Integer.reverseBytes(s);
        int x = 852448372;
        int y = reverseBytes ^ 0x32cf5474;

        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, len));
        for (int i = 0; i < limit; i++) {
            // x, unsigned-shifted right by its own low five bits, is compared with the number of
            // elements still to come after this one. The branch taken can therefore change as the
            // loop nears its end.
            if (x >>> (x & 0x1f) <= limit - 1 - i) {
                s += (y ^ s) - (x + y);
                x -= (s + s) * 279;
            } else {
                y = y * x - (x << (s & 0x1f));
            }
            s ^= x * s;
            int t = y ^ y - s - Integer.rotateLeft(s, y & 0x1f);
            // Four rounds. Each either shifts x left by s's low five bits or rotates and adds. The
            // choice depends on whether x with its lowest set bit cleared is at most the round
            // number.
            for (int k = 0; k < 4; k++) {
                if ((Integer.lowestOneBit(x) ^ x) <= k) {
                    x <<= s & 0x1f;
                } else {
                    x = Integer.rotateLeft(x, t & 0x1f) + Integer.rotateRight(t, x & 0x1f);
                }
            }
            y = t ^ (Integer.reverseBytes(x) ^ x);
            // The mixed word fills the high 32 bits and x fills the low 32 bits. The mask stops
            // sign extension. For x = -1, x alone would widen to all ones and flip the whole high
            // word, while x & 0xffffffffL gives 0x00000000ffffffff.
            out.add(Long.valueOf((long) (Integer.rotateLeft(x, 27) ^ s ^ y) << 32 ^ x & 0xffffffffL));
        }

        return out;
    }

    /**
     * Mixes a, b and state into the registers e and h. It returns the greatest common divisor of
     * two offset magnitudes, XORed with a fold of those registers.
     */
    public long gcdMix(int a, int b) {
        int e = a ^ b ^ this.state;
        int f = Integer.reverse(e) ^ 0x32cf5114;
        int g = 0x32cf5114 ^ (e + e) * 83;
        int h = g ^ Integer.rotateRight(f, f & 0x1f) + (e + g) * 541;

        // The do-while body runs exactly twice, as rounds goes 2, then 1, then 0.
        int rounds = 2;
        do {
            f -= (e + a) * 437;
            e -= Integer.rotateRight(e, f & 0x1f);
        } while (--rounds > 0);

        int t = h >>> (h & 0x1f);

        // Widening to long before Math.abs matters. For a = Integer.MIN_VALUE an int abs would
        // stay negative, while the long form gives 2147483648. Adding a key byte in 0..255 plus 1
        // makes both operands at least 1, so Euclid's loop ends with a positive divisor.
        long ax = Math.abs((long) a) + (e & 0xff) + 1L;
        long bx = Math.abs((long) b) + (h & 0xff) + 1L;
        // Euclid's algorithm on the two offset magnitudes
        while (bx != 0L) {
            // Worked example with key bytes of zero: a = 12 and b = 18 become 13 and 19. The pairs
            // then go (13,19), (19,13), (13,6), (6,1), (1,0), ending at 1. When ax < bx, the first
            // pass only swaps the two.
            long tmp = ax;
            ax = bx;
            bx = tmp % ax;
        }

        // The int expression widens to long with sign extension before the XOR, so a negative fold
        // sets all of the divisor's high 32 bits.
        return ax ^ (e ^ Integer.rotateLeft(h, 20) ^ t);
    }

    /**
     * Maps each of up to 32 input ints to one output int, with the array sized to that prefix;
     * null gives an empty array. The input value is used only as the shift amount in the inner
     * loop, via its low five bits. Inputs that differ only above bit 4 can therefore produce the
     * same output, given the same earlier elements.
     */
    public int[] dalbeTiaInts(int[] input) {
        int s = this.state;
        int bitCount = Integer.bitCount(s);
        int x = 852448417;
        int y = bitCount ^ 0x32cf54a1;

        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = input[i];
            int t = y - ((y + x) * 407 ^ ((s | s) ^ s & 0x284));
            s -= s ^ s ^ (this.state ^ x);
            y = t - (Integer.reverseBytes(s) ^ x);

            int k = 2;
            // k-- > 0 with k starting at 2 runs the body for k = 1, then k = 0. The comparison and
            // the else update use those post-decrement values.
            while (k-- > 0) {
                if ((y + s) * 661 <= k) {
                    x -= (s + s) * 239 ^ s >> (value & 0x1f);
                } else {
                    x += s * k;
                }
            }

            out[i] = Integer.rotateLeft(x, 12) ^ s ^ y;
        }

        return out;
    }

    /**
     * Derives one mixed int per input, for up to 32 inputs, and returns those derived values
     * sorted, not the input values themselves. descending selects the order. Null input gives an
     * empty array.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int s = this.state;
        Integer.bitCount(s);
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[count];
        int x = 852448109;
        for (int i = 0; i < count; i++) {
            int value = input[i];
            // An arithmetic shift, so a negative s stays negative. Until value is added to s after
            // the switch, only its low five bits matter.
            int t = s >> (value & 0x1f);
            int rounds = 3;
            switch (s - s & 3) {
            case 0:
                x ^= s ^ t;
                break;
            case 1: {
                int current = this.state;
                s -= s - current ^ x * current;
                break;
            }
            case 2:
                t ^= this.state ^ x;
                break;
            case 3:
                t ^= (x | t) ^ x & 0x208 ^ x + t;
                break;
            default:
                s += (s + x) * 531 + (x >>> (x & 0x1f));
                break;
            }
            int last;
            // Three passes, with rounds 3, 2, 1. last keeps the state value read on the final pass
            // so that the code after the loop can use it.
            do {
                s = x - s;
                last = this.state;
                x -= t << (last & 0x1f);
            } while (--rounds > 0);
            s += value + t - ((t | x) ^ t & 0x197);
            int u = x + (last + x);
            x = u ^ s - t + (Integer.bitCount(u) ^ t);
            // + binds tighter than ^, so this is (rotateLeft(x, 27) + t) ^ s.
            out[i] = Integer.rotateLeft(x, 27) + t ^ s;
        }

        // insertion sort: descending when the flag is set, ascending otherwise
        for (int n = 1; n < count; n++) {
            // p is lifted out, and predecessors that compare past it shift one slot right. Strict
            // comparisons leave equal values in their original relative order. Ascending example
            // on [3, 1, 2]: n = 1 moves 3 right and places 1, giving [1, 3, 2]; n = 2 moves 3
            // right and stops at 1, giving [1, 2, 3].
            final int p = out[n];
            int q = n - 1;
            while (q >= 0 && (descending ? out[q] < p : out[q] > p)) {
                out[q + 1] = out[q];
                q--;
            }
            out[q + 1] = p;
        }

        return out;
    }

    /**
     * Drops each of up to 64 characters into one of ten buckets. Each character adds a weight of 1
     * to 4 rather than 1, so the totals sum to between limit and 4 * limit. Null or empty input
     * returns ten zeros.
     */
    public int[] histogramMod10(String input) {
        int s = this.state;
        int reverse = Integer.reverse(s);
        int x = 852448284;
        int y = reverse ^ 0x32cf541c;

        String data = input == null ? "" : input;
        int limit = Math.min(data.length(), 64);
        int[] res = new int[10];

        for (int i = 0; i < limit; i++) {
            char ch = data.charAt(i);
            int current = this.state;
            int t = y - (s - current);
            int u = s - ((Integer.reverse(current) ^ t) - (t ^ x));
            // lowestOneBit(x) ^ u equals x exactly when u is x with its lowest set bit cleared.
            // When x is 0, this means u is 0.
            if ((Integer.lowestOneBit(x) ^ u) == x) {
                x ^= ch + x ^ (x ^ u);
                u = u >> (t & 0x1f) ^ (this.state + t) * 121;
            } else {
                x -= Integer.reverseBytes(x) ^ x;
            }
            y = t + (t - t ^ (t + t) * 551);
            s = u - (x * x ^ y * y) ^ (Integer.highestOneBit(this.state) ^ y);
            // Clearing the sign bit keeps the index in 0..9, because Java's % gives a negative
            // remainder for a negative left operand. Example: -7 % 10 is -7, but -7 & 0x7fffffff
            // is 2147483641, which gives bucket 1. The weight (y & 3) + 1 runs from 1 to 4.
            res[((Integer.rotateLeft(x, 11) ^ s ^ y) & 0x7fffffff) % 10] += (y & 3) + 1;
        }

        return res;
    }

    /**
     * Derives one mixed int per position for up to 32 positions and returns the last position
     * whose derived value equals target, or -1 if none does. The test compares the derived value,
     * not input[i]. target is also folded into the starting s, so the derived sequence itself
     * depends on what is searched for.
     */
    public int findIndexOfMatch(int[] input, int target) {
        int s = this.state ^ target;
        int reverse = Integer.reverse(s);
        int x = 852447654;
        int y = reverse ^ 0x32cf51a6;

        int count = input == null ? 0 : Math.min(input.length, 32);

        int found = -1;
        for (int i = 0; i < count; i++) {
            final int value = input[i];
            // Two fixed rounds advance s and x before this element's value is consulted.
            for (int k = 0; k < 2; k++) {
                s += s * x;
                x -= y - x;
            }
            s ^= Integer.bitCount(x) ^ x;
            // sel chooses one of four updates from y shifted left by x's low five bits. Any shift
            // of 2 or more clears the two low bits and forces sel to 0.
            int sel = y << (x & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    s ^= sel != 2 ? y * y : Integer.rotateLeft(x, s & 0x1f);
                } else {
                    s -= ((y | y) ^ y & 0xaa) - (s >>> (value & 0x1f));
                }
            } else {
                y = Integer.rotateLeft(y, this.state & 0x1f);
            }
            int t = x - (x >>> (y & 0x1f) ^ x + s);
            x = t ^ s + t;
            // There is no break, so later matches overwrite found and the last matching index
            // wins. The loop always visits every capped element.
            if ((Integer.rotateLeft(x, 2) + y ^ s) == target) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Folds up to 32 longs into one long. Null or empty input returns a value built only from the
     * initial registers, which depend on state alone.
     */
    public long hashLongs(long[] input) {
        int s = this.state;
        int reverse = Integer.reverse(s);
        int x = 852447779;
        int y = reverse ^ 0x32cf5223;

        int count = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < count; i++) {
            final long value = input[i];
            // Each long contributes through this shift amount: its two halves are XORed and the
            // low five bits kept, giving 0..31. Example: 0x0000000100000003 folds to 1 ^ 3 = 2.
            int shift = (int) (value ^ value >>> 32) & 0x1f;
            s += x << shift;
            int t = x + (Integer.rotateLeft(y, shift) + Integer.rotateLeft(x, shift));
            int u = y ^ (t + y) * 611;
            for (int k = 0; k < 2; k++) {
                int rotated = Integer.rotateRight(u, this.state & 0x1f);
                s = rotated + rotated ^ (t + rotated) * 67;
            }
            x = t ^ (Integer.bitCount(u) ^ s);
            y = u - (this.state + u) * 347;
        }

        // Packed the same way as the list generators: the mixed word goes in the high half and x,
        // unsigned, in the low half.
        return (long) (Integer.rotateLeft(x, 1) + y ^ s) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Sorts up to 32 ints into buckets keyed 0..9. The TreeMap iterates keys in ascending order,
     * and only keys that received a value appear. Each list keeps input order and stores value ^
     * y, using y after this element's update, so the stored numbers are masked inputs, not the
     * inputs themselves.
     */
    public Map<Integer, List<Integer>> groupByBucket10(int[] input) {
        int s = this.state;
        int reverseBytes = Integer.reverseBytes(s);
        int x = 852448224;
        int y = reverseBytes ^ 0x32cf53e0;

        int count = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < count; i++) {
            final int value = input[i];
            // y - y is zero, so the first branch runs exactly for positive values; zero and
            // negative values take the else path.
            if (y - y < value) {
                x += (x | value) ^ x & 0x100;
                y -= ((s | value) ^ s & 5) + (x + value);
            } else {
                s += y;
            }
            int t = s ^ (Integer.highestOneBit(value) ^ x ^ Integer.rotateRight(s, y & 0x1f));
            int shift = x & 0x1f;
            // sel comes from t rotated right by x's low five bits. It picks one of three updates,
            // and values 2 and 3 share the first one.
            int sel = Integer.rotateRight(t, shift) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    x -= y >> shift;
                } else {
                    x = x & 0x33d ^ (x | t) ^ ((y | value) ^ y & 0xc);
                }
            } else {
                t ^= y ^ value;
            }
            int u = y - t * y;
            s = (t | u) ^ u & 0xd2;
            y = (u + x) * 625 - (s >> (u & 0x1f));

            // The sign bit is cleared before % 10, so the key always lands in 0..9.
            int key = ((Integer.rotateLeft(x, 5) - y ^ s) & 0x7fffffff) % 10;

            // Creates a bucket's list the first time its key appears; later values with the same
            // key append to it.
            List<Integer> list = map.get(Integer.valueOf(key));
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(key, list);
            }
            list.add(Integer.valueOf(value ^ y));
        }

        return map;
    }

    /**
     * Mixes a single int with state into one int. n enters both the starting s and the later w.
     */
    public int mixInt(int n) {
        int s = this.state ^ n;
        int y = Integer.reverseBytes(s) ^ 0x32cf51d7;
        // Three passes. The first path, s -= s + s, leaves -s (for example 5 becomes -5); the
        // other XORs in a rotation of y.
        int rounds = 3;
        do {
            if ((0x32cf51d7 ^ s) <= s) {
                s -= s + s;
            } else {
                s ^= Integer.rotateRight(y, y & 0x1f);
            }
        } while (--rounds > 0);
        int t = 852447703 + y * y;
        int u = s ^ t + y - Integer.rotateLeft(t, y & 0x1f);
        int v = t ^ (this.state + u) * 821;
        int w = u + (u - n);
        return Integer.rotateLeft(v, 21) ^ w ^ y - (y - w);
    }

    /**
     * Folds an int matrix into one long, reading at most 16 rows and at most 16 columns per row in
     * row-major order. Null rows are skipped. Rows may differ in length, since each row's own
     * length bounds its columns.
     */
    public long hashMatrix(int[][] input) {
        int s = this.state;
        int bitCount = Integer.bitCount(s);
        int x = 852448189;
        int y = bitCount ^ 0x32cf53bd;

        int rows = input == null ? 0 : Math.min(input.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = input[i];
            if (row != null) {
                final int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // & binds tighter than ^, so this is (cell | x) ^ (x & 0x229).
                    int t = (input[i][j] | x) ^ x & 0x229;
                    if (x - s <= s) {
                        x = Integer.rotateLeft(t, this.state & 0x1f);
                        s -= (Integer.lowestOneBit(s) ^ x) + (Integer.bitCount(this.state) ^ t);
                    } else {
                        s = x >>> (this.state & 0x1f);
                    }
                    y = x - t + (this.state ^ x);
                    x += (Integer.highestOneBit(y) ^ x) - (y - x);
                }
            }
        }

        // Mixed word in the high half and x, unsigned, in the low half. The mask blocks sign
        // extension of x.
        return (long) (Integer.rotateLeft(x, 7) - y ^ s) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Gives one output int per input, for up to 32 elements. x, y and s carry across elements, so
     * each output depends on all earlier inputs as well as its own.
     */
    public int[] transformInts(int[] input) {
        int s = this.state;
        int reverse = Integer.reverse(s);
        int x = 852448472;
        int y = reverse ^ 0x32cf54d8;

        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            final int value = input[i];
            int t = x ^ (y + value) * 587;
            int round = 3;
            // Three passes, with round 3, 2, 1. The round number enters both the equality test and
            // the else update.
            do {
                if (((y | round) ^ y & 0x10c) == t) {
                    t -= t * t;
                } else {
                    y -= (s + y) * 695 ^ y + round;
                }
            } while (--round > 0);
            int u = t - (((y | s) ^ y & 0x138) - (y ^ t));
            for (int k = 0; k < 2; k++) {
                // Two passes. Each either folds value into u or folds u into s, depending on a
                // signed comparison of s ^ y with y.
                if ((s ^ y) >= y) {
                    u ^= (y + value) * 789;
                } else {
                    s ^= u - y - (s + k) * 407;
                }
            }
            x = u ^ (u + u) * 529;
            // Rotating left by 31 is the same as rotating right by 1.
            res[i] = Integer.rotateLeft(x, 31) - y ^ s;
        }

        return res;
    }

    /**
     * Cuts the first 64 characters into consecutive chunks whose concatenation is exactly that
     * prefix. No chunk is empty, and null or empty input yields an empty array.
     */
    public String[] splitChunks(String input) {
        int s = this.state;
        int bitCount = Integer.bitCount(s);
        int x = 852448432;
        int y = bitCount ^ 0x32cf54b0;

        String data = input == null ? "" : input;
        int limit = Math.min(data.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            int[] parts = new int[3];
            final char ch = data.charAt(i);
            int t = s ^ ch ^ ((y | ch) ^ y & 0x33e);
            y ^= ((y | y) ^ y & 0x217) - y * ch;
            int u = x + ((Integer.bitCount(x) ^ t) - (x ^ x));
            parts[0] = this.state * y;
            parts[1] = u >> (u & 0x1f);
            parts[2] = Integer.highestOneBit(y) ^ t;
            for (int j = 0; j < 3; j++) {
                t = (parts[j] | y) ^ y & 0x185;
            }
            s = t - Integer.rotateRight(t, t & 0x1f);
            if (Integer.rotateRight(y, s & 0x1f) == s) {
                x = u ^ (u + ch) * 943;
            } else {
                x = u + (Integer.bitCount(this.state) ^ u);
            }

            buf.append(ch);
            // A cut happens when the low three bits of the mixed value are zero. The character is
            // appended before the test, so it always ends the chunk that its own cut closes.
            if (((Integer.rotateLeft(x, 30) - y ^ s) & 7) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        // Flushes the trailing partial chunk. The length check keeps an empty string out of the
        // list when the last character already caused a cut.
        if (buf.length() > 0)
            out.add(buf.toString());
        // Sizing the array to out.size() lets toArray fill it directly.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Gives one output per input, for up to 32 ints. The input value contributes only through its
     * bit count. Given the same earlier elements, two values with the same number of set bits
     * produce the same output.
     */
    public int[] scrambleInts(int[] input) {
        int s = this.state;
        int reverseBytes = Integer.reverseBytes(s);
        int x = 852448462;
        int y = reverseBytes ^ 0x32cf54ce;

        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] res = new int[count];
        for (int i = 0; i < count; i++) {
            int[] parts = new int[2];
            final int value = input[i];
            int t = Integer.bitCount(s) ^ s;
            int shift = x & 0x1f;
            int u = y ^ (t ^ s >> shift);
            s -= Integer.bitCount(value) ^ u ^ Integer.rotateRight(s, shift);
            parts[0] = (u + s) * 775;
            parts[1] = s + s;
            for (int j = 0; j < 2; j++) {
                int part = parts[j];
                x ^= s * part - Integer.rotateRight(x, part & 0x1f);
            }
            // (x | x) is x, and & binds before ^, so this is x ^ (x & 0x1cf). That clears, in x,
            // the bits of 0x1cf that were set.
            x = (x | x) ^ x & 0x1cf;
            for (int k = 0; k < 2; k++) {
                x ^= (this.state + x) * 293 + Integer.rotateLeft(s, s & 0x1f);
            }
            Integer.bitCount(this.state);
            y = x ^ x;
            res[i] = Integer.rotateLeft(x, 3) + y ^ s;
        }

        return res;
    }

    /**
     * Mixes two ints with state into one int. e starts symmetric in a and b, but a alone feeds the
     * loop's replacement value, the switch selector and case 3, so swapping the arguments can
     * change the result.
     */
    public int combinePair(int a, int b) {
        int e = b ^ a ^ this.state;
        int f = Integer.reverse(e) ^ 0x32cf5139;
        int round = 3;
        do {
            // Three passes, with round 3, 2, 1. A product below the round number replaces f with a
            // value built from a; otherwise e is folded with f.
            if ((e + 852447545) * 49 < round) {
                f = 852447545 + a ^ 0x659ea272;
            } else {
                e ^= (e | f) ^ e & 0x8b;
            }
        } while (--round > 0);

        int rotated = Integer.rotateRight(f, this.state & 0x1f);
        int g = e ^ ((e | rotated) ^ e & 0x218);
        int current = this.state;
        int h = g ^ (g - current ^ rotated - current);
        int m = 852447545 + (rotated ^ rotated);

        // + binds tighter than &, so the selector is (rotated + a) & 3, which picks one of the
        // four numbered cases.
        switch (rotated + a & 3) {
        case 0:
            h += h;
            break;
        case 1:
            m ^= Integer.rotateRight(h, current & 0x1f) + (rotated - this.state);
            break;
        case 2:
            m -= (rotated ^ m) + (rotated >> (current & 0x1f));
            break;
        case 3:
            rotated += Integer.rotateLeft(h, a & 0x1f) + (a ^ rotated);
            break;
        default:
            h += ((rotated | rotated) ^ rotated & 0x177) + h * m;
            break;
        }

        return Integer.rotateLeft(m, 27) ^ h ^ rotated;
    }

    /**
     * Hashes up to the first 64 characters with a caller seed XORed into the starting s. Null or
     * empty input returns a value from the seeded registers alone.
     */
    public int hashStringSeed(String input, int seed) {
        int s = seed ^ this.state;
        int reverse = Integer.reverse(s);
        int x = 852448241;
        int y = reverse ^ 0x32cf53f1;

        String data = input == null ? "" : input;
        int limit = Math.min(data.length(), 64);

        for (int i = 0; i < limit; i++) {
            final char ch = data.charAt(i);
            // Four passes with x unchanged, each subtracting 2x, so y drops by 8x per character,
            // wrapping on overflow.
            for (int k = 0; k < 4; k++) {
                y -= x + x;
            }
            int t = s - (Integer.rotateLeft(s, ch & 0x1f) - (x + x));
            int u = y ^ (Integer.reverseBytes(this.state) ^ x);
            // Four rounds that rotate-add u by x's changing low five bits and feed u back into x.
            // Adding k makes rounds with equal u still differ.
            for (int k = 0; k < 4; k++) {
                u += Integer.rotateLeft(u, x & 0x1f);
                x ^= u + k;
            }
            int v = Integer.bitCount(u) ^ x;
            int w = ch + u;
            x += v + w * 617;
            int current = this.state;
            s = t - (Integer.rotateRight(u, current & 0x1f) ^ x << (current & 0x1f));
            y = w * 945;
        }

        // + binds before ^, so this is (rotateLeft(x, 4) + y) ^ s.
        return Integer.rotateLeft(x, 4) + y ^ s;
    }

    /**
     * Multiplies each of up to 32 doubles by a positive factor. Signs are kept, zeros stay zero
     * (including negative zero), NaN stays NaN and infinities stay infinite. Null gives an empty
     * array.
     */
    public double[] scaleDoubles(double[] input) {
        int reverse = Integer.reverse(this.state);
        int x = 852447586;
        int y = reverse ^ 0x32cf5162;

        int count = input == null ? 0 : Math.min(input.length, 32);
        double[] res = new double[count];
        for (int i = 0; i < count; i++) {
            int[] parts = new int[3];
            // Only the low 32 bits of the IEEE bit pattern enter the mix. The cast drops the high
            // word, which holds the sign and exponent.
            int bits = (int) Double.doubleToLongBits(input[i]);
            int t = x - y ^ (Integer.highestOneBit(x) ^ x);
            int u = y ^ y - t;
            y = u ^ (x ^ u);
            parts[0] = (y | t) ^ y & 0xa0;
            parts[1] = bits * t;
            parts[2] = this.state * y;
            for (int k = 0; k < 3; k++) {
                t += parts[k] ^ t ^ t + y;
            }
            int v = x & 0x285 ^ (x | t);
            int round = 2;
            int rotated;
            // rotated is reassigned on each of the two passes, and only the last value is used
            // below.
            do {
                rotated = Integer.rotateLeft(v, y & 0x1f);
                v -= (v + v) * 923;
            } while (--round > 0);
            x = v << (v & 0x1f);
            // The numerator factor is seven masked bits plus one, so 1..128. The divisor is |y| +
            // 1, at least 1, and is computed in double so that y = Integer.MIN_VALUE gives
            // 2147483649 without int overflow. Example: masked bits 3 and y = 1 scale the input by
            // 4 / 2 = 2.
            res[i] = input[i] * (((Integer.rotateLeft(x, 7) + y ^ rotated) & 0x7f) + 1.0)
                    / (Math.abs((double) y) + 1.0);
        }

        return res;
    }

    /**
     * Reads the first 64 characters from last to first and cuts them into chunks. Each chunk and
     * the chunk order are both reversed relative to the input, so joining the list gives the
     * prefix reversed. A cut follows a character when bit 1 of the mixed value is clear. No chunk
     * is empty.
     */
    public List<String> splitWordList(String input) {
        int s = this.state;
        int bitCount = Integer.bitCount(s);
        int x = 852448333;
        int y = bitCount ^ 0x32cf544d;

        String data = input == null ? "" : input;
        int n = Math.min(data.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Index n - 1 - i walks the capped prefix backwards. A 70-character input therefore
            // starts at index 63, not 69.
            final char ch = data.charAt(n - 1 - i);
            Integer.bitCount(s);
            Integer.rotateLeft(y, ch & 0x1f);
            for (int j = 0; j < 3; j++) {
                x -= Integer.rotateRight(s, x & 0x1f);
            }
            y = y + (s << (x & 0x1f)) + (Integer.lowestOneBit(ch) ^ s);
            x ^= x + ch ^ (y ^ x);
            // sel keeps two bits. 0 updates s, 1 adds the doubled-x term to y, and 2 or 3 add the
            // shift term to y.
            int sel = ((y | y) ^ y & 0x302) & 3;
            if (sel != 0) {
                y += sel != 1 ? s << (y & 0x1f) ^ s >> (s & 0x1f) : (x + x) * 265 - ((this.state | s) ^ s & 0x37e);
            } else {
                s -= (s | y) ^ s & 0x172;
            }

            buf.append(ch);
            if (((Integer.rotateLeft(x, 4) + y ^ s) & 2) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0)
            out.add(buf.toString());
        return out;
    }

    /**
     * Returns the GCD of two offset magnitudes XORed with a fold of mixed registers, as gcdMix
     * does, but with its own register schedule.
     */
    public long pairHash(int a, int b) {
        int e = a ^ b ^ this.state;
        int f = (Integer.bitCount(e) ^ 0x32cf52c7) - ((0x32cf52c7 | a) ^ 0xc2);
        int g = 852447943 + (e ^ 0x32cf52c7);
        // f += g - f sets f to g on every round. After the loop f equals g, and e has gained 4 *
        // state * g, wrapping on overflow.
        for (int k = 0; k < 4; k++) {
            f += g - f;
            e += this.state * f;
        }
        int h = g ^ e * f;
        int m = h - (e ^ h);
        // - binds tighter than &, so this is (e - f) & 3.
        int sel = e - f & 3;
        if (sel != 0) {
            f -= sel != 1 ? (this.state + m) * 979 : this.state + e - Integer.rotateLeft(e, m & 0x1f);
        } else {
            e -= (f + m) * 133 ^ this.state + e;
        }

        // The long cast keeps abs(Integer.MIN_VALUE) positive. Adding a key byte plus 1 makes both
        // operands at least 1, so the Euclid loop ends with a positive result.
        long xa = Math.abs((long) a) + (e & 0xff) + 1L;
        long xb = Math.abs((long) b) + (m & 0xff) + 1L;
        // Euclid's algorithm on the two offset magnitudes
        while (xb != 0L) {
            long t = xa;
            xa = xb;
            xb = t % xa;
        }

        return xa ^ (e ^ Integer.rotateLeft(m, 17) ^ f);
    }

    /**
     * Passes x through a new IntScrambler's mixInt, then mixes that result with state through a
     * fixed setup, a selected case and four closing rounds.
     */
    public int mixSeeded(int x) {
        int m = new IntScrambler().mixInt(x);
        int e = this.state ^ m;
        int f = 0x32cf51c5 ^ Integer.bitCount(e);
        int shift = e & 0x1f;
        int g = Integer.rotateLeft(f, shift) + 26638990;
        int h = f + f * f;
        int current = this.state;
        // & binds before ^ in the last term, which reads (m | e) ^ (e & 0x375).
        int a = (h ^ m) - (g ^ current) + ((h >>> shift) + ((m | e) ^ e & 0x375));
        int b = e - (e + current);

        switch ((h ^ h) & 3) {
        case 0:
            a -= a ^ b;
            break;
        case 1:
            h -= Integer.rotateRight(b, current & 0x1f) + (this.state + b) * 655;
            break;
        case 2:
            b += ((b | a) ^ b & 0x32d) + (h >> (current & 0x1f));
            break;
        case 3:
            a = Integer.rotateLeft(h, b & 0x1f);
            break;
        default:
            a ^= current * h;
            break;
        }

        // Four rounds. Each feeds a and b into h, then h back into a; b stays fixed after the
        // switch.
        for (int i = 0; i < 4; i++) {
            h ^= ((a | b) ^ a & 0x288) + (a - b);
            a ^= this.state * h + (a ^ h);
        }

        return Integer.rotateLeft(a, 30) ^ b ^ h;
    }

    /**
     * Seeded hash over up to the first 64 characters. Each character enters through its bit count,
     * through the x + ch subtraction, through shift amounts and through the test that picks how x
     * is rebuilt.
     */
    public int hashStringInt(String input, int seed) {
        int s = seed ^ this.state;
        int bitCount = Integer.bitCount(s);
        int x = 852448267;
        int y = bitCount ^ 0x32cf540b;

        String data = input == null ? "" : input;
        int limit = Math.min(data.length(), 64);

        for (int i = 0; i < limit; i++) {
            final char ch = data.charAt(i);
            int t = s ^ (Integer.bitCount(ch) ^ s) - (x + ch);
            // Four rounds. The character's low five bits set an unsigned shift of t into x, and t
            // is re-mixed from state's high bit and its own low bit.
            for (int k = 0; k < 4; k++) {
                x ^= t >>> (ch & 0x1f);
                t ^= (Integer.highestOneBit(this.state) ^ t) + (Integer.lowestOneBit(t) ^ x);
            }
            s = t + (y >>> (x & 0x1f));
            int u = x - ((x | ch) ^ x & 0x34);
            // (y | y) ^ (y & 0x7c) is y with the bits of 0x7c cleared. Characters above that
            // signed value take the first rebuild of x.
            if (((y | y) ^ y & 0x7c) < ch) {
                x = (s ^ y) - (s >> (s & 0x1f));
            } else {
                x = u ^ u >> (y & 0x1f);
            }
        }

        return Integer.rotateLeft(x, 16) - y ^ s;
    }

    /**
     * Gives one output byte per input byte, for up to 32 bytes, with salt XORed into the starting
     * s. Null gives an empty array.
     */
    public byte[] scrambleBytes(byte[] bytes, int salt) {
        int s = salt ^ this.state;
        int bitCount = Integer.bitCount(s);
        int x = 852447957;
        int y = bitCount ^ 0x32cf52d5;

        int count = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] res = new byte[count];

        for (int i = 0; i < count; i++) {
            final byte value = bytes[i];
            // A signed comparison with the byte, which ranges from -128 to 127.
            if (s >> (x & 0x1f) > value) {
                x -= Integer.bitCount(this.state) ^ y;
                y = y + y + (this.state ^ x);
            } else {
                x = x & 0x6c ^ (this.state | x);
            }
            Integer.rotateLeft(y, s & 0x1f);
            // The byte is sign-extended before reversing. So -1 becomes 0xffffffff, which stays
            // all ones, while 0x7f reverses to 0x7f000000.
            int t = Integer.reverseBytes(value) ^ x;
            int u = t + Integer.rotateRight(t, x & 0x1f);
            y = u - (Integer.bitCount(x) ^ u);
            // Only the low eight bits of the mixed int survive the cast.
            res[i] = (byte) (Integer.rotateLeft(x, 25) + y ^ s);
        }

        return res;
    }

    /**
     * Produces one character in 32..95 per input character, for up to 64 characters. The character
     * appears only in the selector, so it steers which register changes but is never added into
     * one.
     */
    public String encodePrintable(String input) {
        int s = this.state;
        int bitCount = Integer.bitCount(s);
        int x = 852447627;
        int y = bitCount ^ 0x32cf518b;

        String data = input == null ? "" : input;
        int limit = Math.min(data.length(), 64);

        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            final char ch = data.charAt(i);
            int t = x - (((this.state | s) ^ s & 0xdd) - (y ^ Integer.bitCount(y)));
            y = t << (t & 0x1f);
            int u = t + Integer.rotateRight(y, y & 0x1f);
            x = u + ((s ^ y) - (Integer.highestOneBit(this.state) ^ u));
            // * binds before &, so this is (ch * y) & 3. Example: ch = 'A' (65) and y = 3 give 195
            // & 3 = 3, taking the rotate-left subtraction.
            int sel = ch * y & 3;
            if (sel != 0) {
                if (sel != 1) {
                    y -= Integer.rotateLeft(x, x & 0x1f);
                } else {
                    y ^= s >>> (x & 0x1f);
                }
            } else {
                s += y * s;
            }
            out.append((char) (((Integer.rotateLeft(x, 2) + y ^ s) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Folds up to 16 by 16 cells into one long. Rows are walked in order, each row's capped
     * columns from last to first, and the registers advance once per cell. Null rows are skipped.
     */
    public long hashMatrixShape(int[][] input) {
        int s = this.state;
        int bitCount = Integer.bitCount(s);
        int x = 852447737;
        int y = bitCount ^ 0x32cf51f9;

        int rows = input == null ? 0 : Math.min(input.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = input[i];
            if (row != null) {
                final int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int value = input[i][cols - 1 - j];
                    int t = y ^ (Integer.highestOneBit(s) ^ y);
                    int u = t + ((Integer.reverse(s) ^ t) - (Integer.reverse(this.state) ^ t));
                    int v = s - u;
                    if (u >>> (u & 0x1f) >= u) {
                        s = v - this.state;
                    } else {
                        v ^= u >>> (v & 0x1f);
                    }
                    // Four passes, with round 4 down to 1.
                    int round = 4;
                    do {
                        int sum = v + u;
                        // A sum of exactly 31 takes the first update. Otherwise s is recomputed
                        // from v, the round number and u rotated by state.
                        if (sum == 31) {
                            u -= sum * 595 - (s + u) * 961;
                        } else {
                            s = v + round ^ Integer.rotateLeft(u, this.state & 0x1f);
                        }
                    } while (--round > 0);
                    x = (v + s) * 121;
                    y = u + (this.state + s ^ (Integer.highestOneBit(s) ^ s));
                }
            }
        }

        // Mixed word in the high half and x, unsigned, in the low half.
        return (long) (Integer.rotateLeft(x, 4) ^ s ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Mixes first, second and state, then returns the GCD of two offset magnitudes XORed with a
     * fold of v, t and w.
     */
    public long gcdHash(int first, int second) {
        int s = first ^ second ^ this.state;
        int reverseBytes = Integer.reverseBytes(s);
        int x = 852447609;
        int y = reverseBytes ^ 0x32cf5179;
        // An unsigned shift of a positive constant is never negative, so any negative y takes the
        // first branch.
        if (852447609 >>> (y & 0x1f) > y) {
            Integer.rotateRight(s, first & 0x1f);
            x = this.state * s;
        } else {
            y -= s + 852447609;
        }
        for (int k = 0; k < 2; k++) {
            // (s + s) * 463 is compared with k = 0, then with k = 1.
            if ((s + s) * 463 > k) {
                y ^= x * x;
            } else {
                y = (y + s) * 81 ^ this.state * y;
            }
        }
        int t = x + (y + s) * 27;
        int u = y + ((this.state | t) ^ t & 0x184 ^ t + t);
        int v = (s ^ first) + (u + first) * 395;
        int w = u + (u * v ^ (v ^ first));

        // The long cast and the added key byte plus 1 keep both operands positive, so Euclid's
        // loop terminates with a positive result.
        long ax = Math.abs((long) first) + (v & 0xff) + 1L;
        long bx = Math.abs((long) second) + (t & 0xff) + 1L;
        // Euclid's algorithm on the two offset magnitudes
        while (bx != 0L) {
            long tmp = ax;
            ax = bx;
            bx = tmp % ax;
        }

        // + binds before ^, so this is v ^ (rotateLeft(t, 4) + w). That int widens with sign
        // extension before the XOR with the divisor.
        return ax ^ (v ^ Integer.rotateLeft(t, 4) + w);
    }

    /**
     * Derives one mixed int per position for up to 32 positions and returns the last index whose
     * derived value equals target, or -1. target is folded into the starting s, so the derived
     * sequence depends on it.
     */
    public int lastMatchIndex(int[] input, int target) {
        int s = this.state ^ target;
        int bitCount = Integer.bitCount(s);
        int x = 852447555;
        int y = bitCount ^ 0x32cf5143;

        int count = input == null ? 0 : Math.min(input.length, 32);

        int found = -1;
        for (int i = 0; i < count; i++) {
            final int value = input[i];
            // y - y is zero, so t starts as a copy of s.
            int t = s + (y - y);
            int current = this.state;
            int u = x + current;
            // Only when (y * value) & 3 is zero does value feed into y directly. Otherwise value
            // affects this element only through that test.
            if ((y * value & 3) == 0) {
                y = u - value;
            }
            x = (t | current) ^ t & 0x3e5;
            int shift = x & 0x1f;
            s = t - Integer.rotateLeft(t, shift);
            y += s - y + (y << shift);
            // No break, so a later match replaces an earlier one.
            if ((Integer.rotateLeft(x, 23) ^ s ^ y) == target) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Counts up to 64 characters into six buckets with weights of 1 to 4. Null or empty input
     * returns six zeros.
     */
    public int[] histogramMod6(String input) {
        int s = this.state;
        int reverseBytes = Integer.reverseBytes(s);
        int x = 852448363;
        int y = reverseBytes ^ 0x32cf546b;

        String data = input == null ? "" : input;
        int limit = Math.min(data.length(), 64);
        int[] res = new int[6];

        for (int i = 0; i < limit; i++) {
            char ch = data.charAt(i);
            // Three rounds fold the character into s and feed s back into x.
            for (int k = 0; k < 3; k++) {
                s += x ^ ch;
                x -= (s >>> (s & 0x1f)) - (s - y);
            }
            y -= (ch | y) ^ y & 0xc9;
            s = s + (s * s ^ s * x) - ((this.state | x) ^ x & 0x200 ^ (Integer.lowestOneBit(y) ^ y));
            // The sign bit is cleared before % 6, so the index is always in 0..5.
            res[((Integer.rotateLeft(x, 25) + y ^ s) & 0x7fffffff) % 6] += (y & 3) + 1;
        }

        return res;
    }

    /**
     * Returns one long per index, with len clamped to 0..64. len seeds s, so the values depend on
     * the requested length as well as the index.
     */
    public List<Long> seededLongs(int len) {
        int s = this.state ^ len;
        int reverseBytes = Integer.reverseBytes(s);
        int x = 852447694;
        int y = reverseBytes ^ 0x32cf51ce;

        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, len));
        for (int i = 0; i < limit; i++) {
            int shift = x & 0x1f;
            // A signed comparison of s, rotated by x's low five bits, with x.
            if (Integer.rotateLeft(s, shift) < x) {
                y = (y + x) * 111 ^ s - i;
                x ^= s >> shift ^ (this.state + x) * 443;
            } else {
                x -= Integer.lowestOneBit(x) ^ x;
            }
            int k = 2;
            while (k-- > 0) {
                // Two passes, with k = 1 then 0. The first path needs x + k to equal exactly 17.
                if (x + k == 17) {
                    s -= (y | i) ^ y & 0x1f7;
                } else {
                    s ^= Integer.reverseBytes(this.state) ^ x;
                }
            }
            // i enters three times here, once bit-reversed, so equal register values at different
            // positions still lead to different results.
            s = s + ((this.state + y) * 115 + (s - i)) + (y + y) + (Integer.reverse(i) ^ y);
            // Mixed word in the high half and x, unsigned, in the low half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(x, 7) + y ^ s) << 32 ^ x & 0xffffffffL));
        }

        return out;
    }

    /**
     * Gives one output byte per input byte, for up to 32 bytes, with salt XORed into the starting
     * s.
     */
    public byte[] encodeBytes(byte[] bytes, int salt) {
        int s = salt ^ this.state;
        int reverse = Integer.reverse(s);
        int x = 852447901;
        int y = reverse ^ 0x32cf529d;

        int count = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] res = new byte[count];
        for (int i = 0; i < count; i++) {
            final byte value = bytes[i];
            // Four rounds. Each sets y to 2y + state - (state + s) * 745, wrapping on overflow.
            for (int k = 0; k < 4; k++) {
                int current = this.state;
                y += y + current - (current + s) * 745;
            }
            s += ((x | y) ^ x & 0xd4) + y * s;
            y += value ^ y ^ (x ^ x);
            x = Integer.rotateLeft(y, s & 0x1f) - (x & 0x2b6 ^ (x | y));
            int round = 4;
            // round-- > 0 starting at 4 runs the body for round 3, 2, 1, 0, and those values set
            // the unsigned shift of x.
            while (round-- > 0) {
                s = (y ^ y) - (x - x);
                y = (y & 0xc ^ (y | x)) + (x >>> (round & 0x1f));
            }
            // Only the low eight bits survive the cast.
            res[i] = (byte) (Integer.rotateLeft(x, 21) - y ^ s);
        }

        return res;
    }

    /**
     * Returns one long per index, with len clamped to 0..64 and len folded into the starting s.
     */
    public List<Long> mixedLongs(int len) {
        int s = this.state ^ len;
        int bitCount = Integer.bitCount(s);
        int x = 852447813;
        int y = bitCount ^ 0x32cf5245;

        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, len));
        for (int i = 0; i < limit; i++) {
            // s is replaced, not updated, by y rotated right by the low five bits of the previous
            // s.
            s = Integer.rotateRight(y, s & 0x1f);
            x ^= s + i - (s ^ x);
            int t = y - (y + y - ((s | s) ^ s & 0x2ac));
            switch (t - t & 3) {
            case 0:
                t = (t + s) * 943 - (s >>> (x & 0x1f));
                break;
            case 1:
                x = (t + s) * 405 + x * this.state;
                break;
            case 2:
                s -= x - t - ((this.state | s) ^ s & 0x396);
                break;
            default:
                t ^= (this.state | x) ^ x & 0x29a;
                break;
            }
            int u = t + Integer.rotateRight(x, this.state & 0x1f);
            y = u + (this.state + u ^ (s + i) * 681);
            // Mixed word in the high half and x, unsigned, in the low half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(x, 24) + y ^ s) << 32 ^ x & 0xffffffffL));
        }

        return out;
    }

    /**
     * Seeded hash over up to the first 64 characters, with seed XORed into the starting s.
     */
    public int hashStringSeedAlt(String input, int seed) {
        int s = seed ^ this.state;
        int reverse = Integer.reverse(s);
        int x = 852447674;
        int y = reverse ^ 0x32cf51ba;

        String data = input == null ? "" : input;
        int n = Math.min(data.length(), 64);

        for (int i = 0; i < n; i++) {
            final char ch = data.charAt(i);
            for (int k = 0; k < 4; k++) {
                int shift = y & 0x1f;
                // An arithmetic shift, so a negative x stays negative for any shift and takes the
                // else path.
                if (x >> shift > 7) {
                    x += Integer.rotateRight(x, shift) + (this.state ^ s);
                } else {
                    x -= x << shift ^ (Integer.lowestOneBit(this.state) ^ x);
                }
            }
            int current = this.state;
            s ^= y - current;
            // The character enters only here, multiplied into x.
            int t = x * ch + (y + y);
            int u = y + (current + t) * 103;
            y = u + (((s | s) ^ s & 0x222) + (t << (u & 0x1f)));
            x = t + (s + s);
        }

        return Integer.rotateLeft(x, 25) ^ s ^ y;
    }

    /**
     * Folds up to 32 longs into one long. Null or empty input returns a value from the initial
     * registers alone.
     */
    public long hashLongsAlt(long[] input) {
        int s = this.state;
        int reverse = Integer.reverse(s);
        int x = 852447693;
        int y = reverse ^ 0x32cf51cd;

        int h = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < h; i++) {
            final long value = input[i];
            // XORs the long's two halves and keeps all 32 bits. Example: 0x0000000100000003 folds
            // to 2.
            int folded = (int) (value ^ value >>> 32);
            int t = s - (this.state ^ y);
            Integer.lowestOneBit(t);
            Integer.rotateLeft(t, folded & 0x1f);
            for (int k = 0; k < 4; k++) {
                t ^= t - t - (y + x);
            }
            for (int k = 0; k < 2; k++) {
                int current = this.state;
                x = (x ^ ((t | current) ^ t & 0x115)) + (y - current + (y >>> (t & 0x1f)));
            }
            x -= (y | folded) ^ y & 0x13b;
            y -= (t | x) ^ t & 0xb2;
            // * and - bind before ^, so this is t ^ ((folded * x) ^ (x - state)).
            s = t ^ (folded * x ^ x - this.state);
        }

        // Mixed word in the high half and x, unsigned, in the low half.
        return (long) (Integer.rotateLeft(x, 8) - y ^ s) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Buckets up to 32 ints into keys 0..7, reading the capped prefix from its last element to its
     * first. Each bucket list therefore holds its values in reverse input order, stored as value ^
     * y.
     */
    public Map<Integer, List<Integer>> groupByBucket8(int[] input) {
        int s = this.state;
        int bitCount = Integer.bitCount(s);
        int x = 852447626;
        int y = bitCount ^ 0x32cf518a;

        int count = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < count; i++) {
            final int value = input[count - 1 - i];
            int k = 1;
            // k-- > 0 starting at 1 runs the body once, with k = 0.
            while (k-- > 0) {
                int current = this.state;
                s = (s + current) * 713 ^ ((current | x) ^ x & 0x3d6);
                x -= y >> (s & 0x1f) ^ y >> (k & 0x1f);
            }
            y ^= (this.state + s) * 271 - (x + s) * 207;
            for (int j = 0; j < 2; j++) {
                x += x - value - (s + x);
                s += x + x;
            }
            int t = y - this.state;
            s = s ^ Integer.reverseBytes(value) ^ t;
            x ^= Integer.rotateLeft(s, this.state & 0x1f);

            // The sign bit is cleared, then % 8 gives 0..7.
            int key = ((Integer.rotateLeft(x, 21) + y ^ s) & 0x7fffffff) % 8;

            // Creates a bucket's list on first use; later values with the same key append to it.
            List<Integer> list = map.get(Integer.valueOf(key));
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(key, list);
            }
            list.add(Integer.valueOf(value ^ y));
        }

        return map;
    }

    /**
     * Mixes a single int with state into one int. x enters the starting s, t and the final
     * subtraction.
     */
    public int mixIntAlt(int x) {
        int s = this.state ^ x;
        int reverseBytes = Integer.reverseBytes(s);
        int h = 852448238;
        int y = reverseBytes ^ 0x32cf53ee;
        int t = s ^ s * x;

        int round = 3;
        // Three passes, with round 2, 1, 0 after the post-decrement.
        while (round-- > 0) {
            int shift = y & 0x1f;
            if (Integer.rotateLeft(y, shift) >= t) {
                h ^= t << shift;
            } else {
                h += h ^ round;
            }
        }

        int u = h - (y >>> (h & 0x1f));
        int v = t >>> (u & 0x1f);
        int step = 2;
        // Two passes, with step 2 then 1, so lowestOneBit(step) is 2, then 1.
        do {
            if ((Integer.lowestOneBit(step) ^ y) <= u) {
                u += (y + v) * 297 - (u - u);
            } else {
                u -= (u + y) * 791 - (y + step) * 571;
            }
        } while (--step > 0);

        // - binds before ^, so this is (rotateLeft(u, 16) - y) ^ (v - (y - x)).
        return Integer.rotateLeft(u, 16) - y ^ v - (y - x);
    }

    /**
     * Counts up to 64 characters into five buckets with weights of 1 to 4, reading the capped
     * prefix backwards. Null or empty input returns five zeros.
     */
    public int[] histogramMod5(String input) {
        int s = this.state;
        int reverseBytes = Integer.reverseBytes(s);
        int x = 852448148;
        int y = reverseBytes ^ 0x32cf5394;

        String data = input == null ? "" : input;
        int l0 = Math.min(data.length(), 64);
        int[] res = new int[5];
        for (int i = 0; i < l0; i++) {
            // Walks from the last capped character to the first. Order matters because the
            // registers carry over between characters.
            char c = data.charAt(l0 - i - 1);
            int shift = x & 0x1f;
            int t = s ^ (s >>> shift) - x * c;
            // - binds before &, so (y - x) & 3 picks one of four updates.
            switch (y - x & 3) {
            case 0:
                y ^= x - c;
                break;
            case 1:
                y += t >> (c & 0x1f);
                break;
            case 2:
                t -= y ^ y ^ this.state + x;
                break;
            case 3:
                x += y >> (y & 0x1f);
                break;
            default:
                x -= t * t - (t >> shift);
                break;
            }
            int u = t - ((y ^ c) - (t - y));
            s = u + (x ^ u ^ u * u);
            y += (c | s) ^ s & 0x2bc;
            x ^= x * y + (this.state ^ y);

            // The sign bit is cleared before % 5, so the index is always in 0..4.
            res[((Integer.rotateLeft(x, 18) ^ s ^ y) & 0x7fffffff) % 5] += (y & 3) + 1;
        }

        return res;
    }

    /**
     * Counts up to 64 characters into fourteen buckets with weights of 1 to 4, reading the capped
     * prefix backwards.
     */
    public int[] histogramMod14(String input) {
        int s = this.state;
        int reverseBytes = Integer.reverseBytes(s);
        int x = 852448060;
        int y = reverseBytes ^ 0x32cf533c;

        String data = input == null ? "" : input;
        int limit = Math.min(data.length(), 64);
        int[] res = new int[14];

        for (int i = 0; i < limit; i++) {
            char c = data.charAt(limit - 1 - i);
            int t = x >> (y & 0x1f);
            int u = t + (s - s + (t + s));
            int k = 2;
            while (k-- > 0) {
                int current = this.state;
                // A signed comparison, so every negative y - state falls below 20.
                if (y - current < 20) {
                    u ^= y - current;
                } else {
                    u -= ((y | k) ^ y & 0x21b) - current * y;
                }
            }
            x = u - ((u | c) ^ u & 0x2f3 ^ ((u | y) ^ u & 0xca));
            s -= Integer.bitCount(y) ^ y;
            // The first path multiplies y by the character. Otherwise x is rotated by s's low five
            // bits.
            if ((Integer.bitCount(x) ^ x) == s) {
                y = (y + s * s) * c;
            } else {
                x = y - y + Integer.rotateLeft(x, s & 0x1f);
            }
            // The sign bit is cleared before % 14, so the index is always in 0..13.
            res[((Integer.rotateLeft(x, 11) + y ^ s) & 0x7fffffff) % 14] += (y & 3) + 1;
        }

        return res;
    }

    /**
     * Folds up to 16 by 16 cells into one long. Each row is read from its last capped column to
     * its first, and null rows are skipped.
     */
    public long foldMatrix(int[][] input) {
        int s = this.state;
        int reverse = Integer.reverse(s);
        int x = 852448109;
        int y = reverse ^ 0x32cf536d;

        int rows = input == null ? 0 : Math.min(input.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = input[i];
            if (row != null) {
                final int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int value = input[i][cols - 1 - j];
                    int t = y ^ (s ^ x) - (y + value) * 263;
                    y = t + (Integer.rotateLeft(x, this.state & 0x1f) + (t >> (x & 0x1f)));
                    int u = x - (Integer.rotateRight(y, value & 0x1f) + (x + x) * 853);
                    int v = s - (s + s);
                    int current = this.state;
                    x = u * current - (y - current);
                    // sel comes from x rotated right by v's low five bits and picks one of four
                    // updates of s.
                    int sel = Integer.rotateRight(x, v & 0x1f) & 3;
                    if (sel == 0) {
                        s = v - ((value + x) * 545 ^ (Integer.reverseBytes(y) ^ x));
                    } else if (sel == 1) {
                        s = v - (v - v);
                    } else if (sel == 2) {
                        s = Integer.reverse(x) ^ y;
                    } else {
                        s = v ^ ((value | v) ^ v & 0x3a7) - (y ^ v);
                    }
                }
            }
        }

        // Mixed word in the high half and x, unsigned, in the low half.
        return (long) (Integer.rotateLeft(x, 22) - y ^ s) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Masks up to 32 bytes with salt and state. s carries across bytes, so each output depends on
     * all earlier bytes.
     */
    public byte[] maskBytes(byte[] bytes, int salt) {
        int s = Integer.reverseBytes(salt ^ this.state) ^ 0x32cf518d;

        int count = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] res = new byte[count];
        for (int i = 0; i < count; i++) {
            final byte value = bytes[i];
            int round = 2;
            int t;
            // Two passes set t to 852447627, then 852447628, so every byte uses 852447628.
            do {
                t = 852447629 - round;
            } while (--round > 0);
            int u = s - ((this.state + s) * 143 - Integer.rotateRight(t, 13));
            int v;
            if ((u ^ t) == 15) {
                v = u + 852447629 * t - (this.state + t);
            } else {
                // The input byte enters s only through this branch.
                v = u - (((0x32cf518d | t) ^ 0x89) - (value + t));
            }
            s = v - ((Integer.reverseBytes(v) ^ v) + t * 852447629);
            // Only the low eight bits of the mixed int survive the cast.
            res[i] = (byte) (Integer.rotateLeft(852447629, 24) + s ^ t);
        }

        return res;
    }

    /**
     * Produces one int per element for up to 32 elements, from registers that advance once per
     * element.
     */
    public int[] keystreamFor(int[] input) {
        int s = this.state;
        int reverse = Integer.reverse(s);
        int x = 852447775;
        int y = reverse ^ 0x32cf521f;

        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] res = new int[count];
        for (int i = 0; i < count; i++) {
            int value = input[i];
            int k = 1;
            while (k-- > 0) {
                // k-- > 0 starting at 1 runs the body once.
                if (y - x == s) {
                    s ^= s << (s & 0x1f);
                } else {
                    s += (x | s) ^ x & 0x1c7 ^ (s + x) * 227;
                }
            }
            int rotated = Integer.rotateLeft(s, y & 0x1f);
            int current = this.state;
            x += rotated + (s + current) * 533;
            int t = y - (s ^ s);
            int rotatedState = Integer.rotateLeft(s, current & 0x1f);
            current = this.state;
            y = t ^ rotatedState + (t ^ current);
            int u = Integer.reverseBytes(current) ^ s;
            current = this.state;
            int v = s + (u - (y + current) * 807);
            s = v - ((v + x) * 675 ^ (current + y) * 893);
            // - binds before ^, so this is (rotateLeft(x, 26) - y) ^ s.
            res[i] = Integer.rotateLeft(x, 26) - y ^ s;
        }

        return res;
    }

    /**
     * Gives one output per input for up to 32 ints. The registers carry across elements, so each
     * output depends on all earlier inputs.
     */
    public int[] blendInts(int[] input) {
        int s = this.state;
        int bitCount = Integer.bitCount(s);
        int x = 852448001;
        int y = bitCount ^ 0x32cf5301;

        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] res = new int[count];
        for (int i = 0; i < count; i++) {
            final int value = input[i];
            // The selector is (y << (s & 31)) & 3. Any shift of 2 or more forces case 0, and cases
            // 1 and 3 change nothing for this element.
            switch (y << (s & 0x1f) & 3) {
            case 0:
                s += x - s + (x + y) * 491;
                break;
            case 2:
                y -= x * s;
                break;
            case 1:
            case 3:
                break;
            default:
                s ^= this.state + y - (Integer.highestOneBit(x) ^ y);
                break;
            }
            int current = this.state;
            int t = y * current ^ s * current;
            int u = y + (t - s - (current + s));
            // value's low five bits set the two shifts of s below. The full value enters through
            // the subtraction and the OR mix.
            int shift = value & 0x1f;
            int v = u ^ (u ^ t) + (s >> shift);
            s -= v - value + (s >>> shift);
            int w = v + ((t | value) ^ t & 0x343);
            x = (w + s) * 915 ^ t;
            y = (w ^ s) + (x ^ x);
            res[i] = Integer.rotateLeft(x, 3) + y ^ s;
        }

        return res;
    }

    /**
     * Mixes two ints with state into one int. first also drives the multiply in the loop and the
     * switch selector, so swapping the arguments can change the result.
     */
    public int combineInts(int first, int second) {
        int e = second ^ first ^ this.state;
        int f = Integer.bitCount(e) ^ 0x32cf52b6;
        int g = 852447926 + (e + f);
        int h = f - f * f;
        for (int k = 0; k < 3; k++) {
            int current = this.state;
            // Three rounds. The first path runs unless (e + state) * 937 equals g exactly.
            if ((e + current) * 937 != g) {
                h -= e * first ^ g + e;
            } else {
                e -= e - k + (current + h) * 413;
            }
        }
        int product = h * g;
        int m = (e ^ product - ((e | e) ^ e & 0x17e)) * g + (g ^ g);

        // lowestOneBit(first) ^ g, masked to two bits, picks one of the four numbered cases.
        switch ((Integer.lowestOneBit(first) ^ g) & 3) {
        case 0:
            m += m * m ^ (Integer.bitCount(h) ^ m);
            break;
        case 1:
            m += product + (Integer.reverse(h) ^ m);
            break;
        case 2:
            m ^= Integer.rotateRight(g, g & 0x1f) - (this.state + h);
            break;
        case 3:
            h ^= g + h - ((m | g) ^ m & 0x343);
            break;
        default:
            g += (m | h) ^ m & 0xa9;
            break;
        }

        int r = m - ((g + g) * 327 + (h - h));
        return Integer.rotateLeft(g, 21) + h ^ r;
    }

    /**
     * Buckets up to 32 ints into keys 0..12, reading the capped prefix backwards, so each bucket
     * list is in reverse input order. Each list stores value ^ y.
     */
    public Map<Integer, List<Integer>> groupByBucket13(int[] input) {
        int s = this.state;
        int reverse = Integer.reverse(s);
        int x = 852447835;
        int y = reverse ^ 0x32cf525b;

        int count = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < count; i++) {
            final int value = input[count - 1 - i];
            int t = s - ((x ^ s) - (y + value) * 889);
            for (int k = 0; k < 2; k++) {
                t -= y - y ^ y << (y & 0x1f);
            }
            int round = 2;
            // Two passes, with round 2 then 1.
            do {
                y += (t + value) * 99 ^ ((t | y) ^ t & 0xd9);
                t += Integer.rotateLeft(y, y & 0x1f) + (x + x);
            } while (--round > 0);
            Integer.reverse(t);
            int u = this.state + y;
            x -= Integer.highestOneBit(value) ^ u;
            s = u * x;

            // The sign bit is cleared before % 13, so the key is always in 0..12.
            int key = ((Integer.rotateLeft(x, 18) ^ s ^ y) & 0x7fffffff) % 13;

            // Creates a bucket's list on first use; later values with the same key append to it.
            List<Integer> list = map.get(Integer.valueOf(key));
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(key, list);
            }
            list.add(Integer.valueOf(value ^ y));
        }

        return map;
    }

    /**
     * Produces one character in 32..95 per input character, for up to 64 characters. The registers
     * carry across characters.
     */
    public String encodeSymbols(String input) {
        int s = this.state;
        int reverseBytes = Integer.reverseBytes(s);
        int x = 852447518;
        int y = reverseBytes ^ 0x32cf511e;

        String data = input == null ? "" : input;
        int limit = Math.min(data.length(), 64);

        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            int[] parts = new int[2];
            final char ch = data.charAt(i);
            int current = this.state;
            s -= (x >> (s & 0x1f)) + ((s | current) ^ s & 0x2a0);
            int t = y + Integer.rotateLeft(x, current & 0x1f);
            x -= x * s + s * t;
            y = t ^ s - t + (Integer.lowestOneBit(ch) ^ t);
            parts[0] = Integer.rotateRight(x, this.state & 0x1f);
            // reverse(ch) moves the character's 16 bits into the high half. Here and through
            // lowestOneBit above, the character reaches y and s.
            parts[1] = Integer.reverse(ch) ^ y;
            for (int k = 0; k < 2; k++) {
                s += (parts[k] | s) ^ s & 0xea;
            }
            out.append((char) (((Integer.rotateLeft(x, 9) - y ^ s) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Mixes two ints with state into one int. first enters e and the starting u.
     */
    public int mergeInts(int first, int second) {
        int e = second ^ first ^ this.state;
        int reverse = Integer.reverse(e);
        int x = 852448214;
        int y = reverse ^ 0x32cf53d6;
        int t = y - ((e ^ 0x32cf53d6) + ((y | 0x32cf53d6) ^ y & 0x346));
        int u = e - (first + e ^ Integer.rotateRight(e, this.state & 0x1f));

        // round-- > 0 starting at 1 runs the body once.
        int round = 1;
        while (round-- > 0) {
            t ^= 852448214 - t + ((u | t) ^ u & 0x35b);
            u = t + 852448214 + ((u | t) ^ u & 0x2f4);
        }

        int w = (Integer.reverse(852448214) ^ t ^ t) + u * 852448214;
        // Four rounds. w stays fixed while x and u change.
        for (int k = 0; k < 4; k++) {
            x -= (x | u) ^ x & 0xa3;
            u -= u * w ^ ((w | u) ^ w & 0x119);
        }

        return u ^ Integer.rotateLeft(x, 3) + w;
    }

    /**
     * Gives one output byte per input byte, for up to 32 bytes, with salt XORed into the starting
     * s.
     */
    public byte[] mixBytes(byte[] bytes, int salt) {
        int s = salt ^ this.state;
        int reverse = Integer.reverse(s);
        int x = 852448008;
        int y = reverse ^ 0x32cf5308;

        int count = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] res = new byte[count];
        for (int i = 0; i < count; i++) {
            final byte value = bytes[i];
            int t = y + (s + s);
            // s * s wraps on overflow, so a large s can give a negative square and take this path
            // as well as a small s.
            if (s * s < 13) {
                y = t ^ Integer.reverseBytes(value);
                s = (y << (value & 0x1f)) - Integer.rotateRight(x, s & 0x1f);
            } else {
                y = t + (x << (value & 0x1f) ^ ((s | s) ^ s & 0x1ce));
            }
            int current = this.state;
            x += s * current;
            int u = y + y ^ x + current;
            // * binds before &, so this is ((state + u) * 603) & 3.
            int sel = (current + u) * 603 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    y -= x * y ^ (x + y) * 323;
                } else {
                    x += (y | y) ^ y & 0x324;
                }
            } else {
                y += (u >> (y & 0x1f)) + ((u | u) ^ u & 0x1da);
            }
            s = u - (Integer.rotateRight(x, y & 0x1f) ^ (y + y) * 611);
            // Only the low eight bits survive the cast.
            res[i] = (byte) (Integer.rotateLeft(x, 5) ^ s ^ y);
        }

        return res;
    }

    /**
     * Seeded hash over up to the first 64 characters, with seed XORed into the starting s.
     */
    public int hashStringKeyed(String input, int seed) {
        int s = seed ^ this.state;
        int reverseBytes = Integer.reverseBytes(s);
        int x = 852448437;
        int y = reverseBytes ^ 0x32cf54b5;

        String data = input == null ? "" : input;
        int limit = Math.min(data.length(), 64);

        for (int i = 0; i < limit; i++) {
            final char ch = data.charAt(i);
            int current = this.state;
            // y + state >= x picks between shifting y by the character's low five bits and
            // rotating y by its own low five bits.
            int t = y + current >= x ? y - current - (y << (ch & 0x1f)) : Integer.rotateRight(y, y & 0x1f);
            int shift = x & 0x1f;
            int u = Integer.rotateRight(t, shift) - (s >>> (s & 0x1f));
            y = u - ((u >> (ch & 0x1f)) - (s >>> shift));
            int v = x - (this.state * x + (y - x));
            x = v - (s - v);
        }

        return Integer.rotateLeft(x, 8) - y ^ s;
    }

    /**
     * Reads the first 64 characters from last to first and cuts them into chunks. Joining the
     * chunks gives the prefix reversed. A cut follows a character when the low three bits of the
     * mixed value are zero, and no chunk is empty.
     */
    public String[] splitChunksReversed(String input) {
        int s = this.state;
        int reverse = Integer.reverse(s);
        int x = 852448000;
        int y = reverse ^ 0x32cf5300;

        String data = input == null ? "" : input;
        int limit = Math.min(data.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            final char ch = data.charAt(limit - 1 - i);
            int t = x ^ Integer.rotateLeft(s, ch & 0x1f);
            int round = 2;
            do {
                // Two passes, with round 2 then 1, each making a signed comparison of y - t with
                // t.
                if (y - t >= t) {
                    int current = this.state;
                    s = ((y | current) ^ y & 0x9c) - current * t;
                } else {
                    s += ((y | round) ^ y & 0x2e) - (t - y);
                }
            } while (--round > 0);
            x = t * y;
            s = s - Integer.rotateRight(s, y & 0x1f) ^ (x ^ x);

            buf.append(ch);
            if (((Integer.rotateLeft(x, 22) + y ^ s) & 7) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        // Keeps the trailing partial chunk, and never adds an empty string.
        if (buf.length() > 0)
            out.add(buf.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Produces one character in 32..95 per input character, for up to 64 characters. Null or empty
     * input gives an empty string.
     */
    public String encodeText(String input) {
        int s = this.state;
        int reverse = Integer.reverse(s);
        int x = 852448108;
        int y = reverse ^ 0x32cf536c;

        String data = input == null ? "" : input;
        int limit = Math.min(data.length(), 64);

        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            final char ch = data.charAt(i);
            int rotated;
            int t;
            // The first path builds t from bit-reversed s. The second subtracts the character from
            // x.
            if ((s ^ x) >= y) {
                y ^= s << (y & 0x1f);
                rotated = Integer.rotateLeft(x, y & 0x1f);
                t = Integer.reverse(s) ^ x;
            } else {
                rotated = y * y;
                t = x - ch;
            }
            int u = x ^ rotated + t;
            int v = y - (s ^ u);
            s -= (v ^ u) - (s + u) * 369;
            x = u ^ ch + u - Integer.rotateRight(u, u & 0x1f);
            int current = this.state;
            y = v + (Integer.rotateRight(v, current & 0x1f) ^ x + current);
            // Six masked bits plus 32 keep every output character in 32..95.
            out.append((char) (((Integer.rotateLeft(x, 30) - y ^ s) & 0x3f) + 32));
        }

        return out.toString();
    }
}
