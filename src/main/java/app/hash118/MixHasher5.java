/*
 * Derives hashes, packed longs, rewritten map keys, string chunks, bucket groupings, string counts
 * and remapped or reordered int arrays from its arguments, and never writes to those arguments.
 * Each method stands alone. It loads the shared state field and fixed constants into local int
 * registers (usually x, y and z), updates them once per input element, carries them on to the next
 * element, and folds them into each result. No method assigns state and nothing persists between
 * calls, so apart from mixIntWithHasher, which also goes through HashMixer14, results depend only
 * on the arguments and state. Arrays are capped at 32 elements, strings at 64 characters, matrices
 * at 16 by 16 and generated sequences at 64 entries, while maps are read in full; null arrays,
 * maps and strings count as empty.
 */
package app.hash118;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.hash22.HashMixer14;

/**
 * Deterministic mixing routines over ints, longs, strings, arrays and maps,
 * all seeded by {@link #state}.
 */
public final class MixHasher5 {
    /**
     * Public and mutable: every method reads it at call time, several of them more than once per
     * call. Writing it between calls changes all later results, and writing it from another thread
     * during a call can mix old and new values within one result.
     */
    public int state = 450620;
    public final long salt;

    /**
     * Leaves state at its declared initial value; only salt is assigned here.
     */
    public MixHasher5() {
        salt = 711815556L;
    }

    /**
     * Rewrites each key as prefix + key + a hex suffix computed from the running registers and the
     * key's hashCode, and keeps each value as its String.valueOf text. The registers carry over
     * from entry to entry, so a key's suffix depends on every key before it in the input's
     * iteration order. The same entries iterated in a different order give different keys.
     */
    public Map<String, String> mixMapKeys(Map<String, String> input, String prefix) {
        int h = state;
        int z = 711816435;
        int c = 0x2A6D74F3 ^ Integer.reverseBytes(h);
        // LinkedHashMap keeps output entries in input iteration order; if two rewritten keys
        // coincide, the later value replaces the earlier one but the entry keeps its first
        // position.
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map yields an empty, modifiable map rather than null; an empty map gives the
        // same.
        if (input == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", so a null key and a literal
            // "null" key get the same kh and the same visible prefix text.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();

            int t1 = (h ^ (c ^ c)) - Integer.rotateRight(z, z & 31);
            // Binary minus binds tighter than ^, so this is t1 ^ ((z ^ kh) - (reverseBytes(c) ^
            // t1)).
            int t2 = t1 ^ (z ^ kh) - (Integer.reverseBytes(c) ^ t1);
            int t3 = t2 - ((z ^ 1) - c * t2);
            // z is the register that takes in the key hash, and it carries into the next entry's
            // t1 and t2.
            z = Integer.reverseBytes(kh) ^ t3;
            h = t3 - (t3 + c);

            // Parsed as (rotateLeft(z, 10) - c) ^ h. toHexString prints the unsigned value without
            // leading zeros, so the suffix is 1 to 8 lowercase hex digits, e.g. 26 gives "1a" and
            // -1 gives "ffffffff".
            String newKey = p + k + Integer.toHexString(Integer.rotateLeft(z, 10) - c ^ h);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces one output byte per input byte for at most the first 32 bytes; longer arrays are
     * truncated and null gives an empty array. rounds only seeds x together with state; it does
     * not set how many passes are made.
     */
    public byte[] mixBytes(byte[] data, int rounds) {
        int x = rounds ^ this.state;
        int y = 0x2A6D734D ^ Integer.bitCount(x);
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] outb = new byte[len];
        for (int i = 0; i < len; i++) {
            // Java bytes are signed, so b is in -128..127; only its low five bits matter where it
            // becomes a rotation distance.
            int b = data[i];
            int z = y ^ x;
            // Fixed two-pass update of y. z was taken from y ^ x just before, so it reflects the
            // registers before this element's changes.
            for (int k = 0; k < 2; k++) {
                y -= y ^ x ^ (x + z) * 317;
            }
            x ^= (z | z) ^ z & 0x2CA;
            // Four comparison rounds for k = 3..0. The multiplication wraps on overflow, so the
            // branch taken depends on wrapped 32-bit values, not on true magnitudes.
            for (int k = 3; k >= 0; k--) {
                if ((y + k) * 989 < x) {
                    z += Integer.reverse(this.state) ^ y;
                } else {
                    z -= z + x;
                }
            }
            // Rotation distances are effectively mod 32, and the & 31 masks keep that explicit.
            // The same z is rotated by an amount from y and by one from the data byte.
            int r = Integer.rotateRight(z, y & 31) ^ Integer.rotateLeft(z, b & 31);
            y = r - r - ((b | r) ^ r & 0x3CC);
            // The cast keeps only the low 8 bits of the mixed int. x and y carry forward, so each
            // output byte depends on all earlier input bytes.
            outb[i] = (byte) (Integer.rotateLeft(r, 5) ^ x ^ y);
        }
        return outb;
    }

    /**
     * Folds up to 32 longs into one long. A null or empty array skips the loop and returns the
     * packing of the initial seeded registers.
     */
    public long foldLongs(long[] input) {
        int x = this.state;
        int y = Integer.bitCount(x) ^ 0x2A6D71A1;
        int z = 711815585;
        int len = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < len; i++) {
            long v = input[i];
            // XORs the high and low halves of v together so all 64 bits reach the 32-bit t, e.g. v
            // = 0x100000001L gives t = 0.
            int t = (int) (v ^ (v >>> 32));

            int w;
            // (y + y) * 827 wraps, so which branch runs depends on the wrapped product; only the
            // first branch changes x before the shared update below.
            if ((y + y) * 827 <= y) {
                w = y - (y >>> (t & 31));
                x = ((z | w) ^ z & 0x27C) - (z - w);
            } else {
                w = y - (z - z);
            }

            y = w + this.state ^ (Integer.reverse(x) ^ z);
            x = (x ^ Integer.rotateRight(z, t & 31)) + (this.state + z) * 759;

            // Two fixed passes. Each either rescrambles x with state or folds y into z, depending
            // on a signed comparison of x ^ k with 13.
            for (int k = 0; k < 2; k++) {
                if ((x ^ k) > 13) {
                    x ^= (this.state + x) * 203;
                } else {
                    z += z - y - ((z | z) ^ z & 0x117);
                }
            }
        }
        // The high 32 bits come from (rotateLeft(z, 11) + y) ^ x and the low 32 bits from z.
        // Masking with 0xFFFFFFFFL stops a negative z from sign-extending into, and flipping, the
        // high half.
        return ((long) (Integer.rotateLeft(z, 11) + y ^ x) << 32) ^ (z & 0xFFFFFFFFL);
    }

    /**
     * Combines a and b with state into one int. x is symmetric in a and b, but a is also used
     * alone for the shift distance and in mix and the final combine, so swapping the arguments
     * changes the result.
     */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ this.state;
        int y = 0x2A6D753A ^ Integer.bitCount(x);
        int z = a & 31;
        // An int shift uses only the low five bits of its distance, so z = a & 31 covers shifts 0
        // to 31; when a is a multiple of 32, z is 0 and y - (y << 0) sets y to 0.
        y -= (y << z);
        int mix = x * x + (x + a) * 891 - (this.state + x);
        Integer.rotateRight(mix, z);
        for (int k = 0; k < 4; k++) {
            y ^= x + x;
        }
        // + binds tighter than ^, so this is rotateLeft(mix, 19) ^ (x + (a ^ y ^ ((y + x) * 325)))
        // ^ y.
        return Integer.rotateLeft(mix, 19) ^ x + (a ^ y ^ (y + x) * 325) ^ y;
    }

    /**
     * Spreads the first 64 characters over 12 counters, adding a weight of 1 to 4 per character,
     * so the counters sum to between the character count and four times it. A null or empty string
     * gives twelve zeros.
     */
    public int[] bucketCharCounts(String s) {
        int h = this.state;
        int z = 711816298;
        int c = 0x2A6D746A ^ Integer.reverseBytes(h);
        String t = s == null ? "" : s;
        int len = Math.min(t.length(), 64);
        int[] buckets = new int[12];
        for (int i = 0; i < len; i++) {
            char ch = t.charAt(i);
            for (int k = 0; k < 2; k++) {
                // Compares h shifted by state & 31 with c, then updates either c or h; the second
                // pass sees whatever the first pass left.
                if ((h << (this.state & 31)) == c) {
                    c += (z + c) * 719 - (c + c) * 745;
                } else {
                    h += Integer.reverse(h) ^ z;
                }
            }
            // From here c depends only on h's bit count and z, and it sets both the bucket mix and
            // the weight (c & 3) + 1.
            c = Integer.bitCount(h) ^ z;
            int mix = (h + ch) * 689;
            mix = mix ^ mix + ch;
            for (int k = 1; k > 0; k--) {
                h = h ^ h - this.state - mix * this.state ^ (mix >>> (mix & 31)) + (this.state ^ mix);
            }
            h += Integer.reverse(this.state) ^ c;
            z = c - ch;
            // Clearing the sign bit makes the value non-negative, so bucket % 12 is 0..11. A
            // negative value would give a negative index and throw ArrayIndexOutOfBoundsException.
            int bucket = (Integer.rotateLeft(z, 15) ^ h ^ c) & Integer.MAX_VALUE;
            // Example: c & 3 = 2 adds 3 to the chosen counter.
            buckets[bucket % 12] += (c & 3) + 1;
        }
        return buckets;
    }

    /**
     * Hashes the first 64 characters in order with the seed and state. A null string is read as
     * empty, so null and "" hash alike for the same seed.
     */
    public int hashString(String s, int seed) {
        int x = seed ^ this.state;
        int z = 711815963;
        int y = Integer.reverseBytes(x) ^ 0x2A6D731B;
        String t = s == null ? "" : s;
        int len = Math.min(t.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = t.charAt(i);
            // Each character enters y here, before the conditional update of x.
            y -= x ^ ch;
            for (int k = 1; k > 0; k--) {
                // Parsed as (reverseBytes(x) ^ y) >= z, a signed comparison.
                if ((Integer.reverseBytes(x) ^ y) >= z) {
                    x += (y ^ x) + (z + x);
                } else {
                    x ^= z ^ y;
                }
            }
            int d = x - x;
            int e = ch + d;
            // d = x - x is 0, so x becomes -(208 * ch); for 'A' (65) that is -13520. x entering
            // the next character comes from this character, while y and z carry the history.
            x = d - (e + e * 207);
            z += y + x;
        }
        // Parsed as (rotateLeft(z, 6) - y) ^ x.
        return Integer.rotateLeft(z, 6) - y ^ x;
    }

    /**
     * Returns tag + key + hex suffix for each entry in iteration order, in a LinkedHashMap. h
     * stays equal to state for the whole call, and the key hash reaches the suffix through c and,
     * on the first branch, through the rotation of w.
     */
    public Map<String, String> tagMapKeys(Map<String, String> input, String tag) {
        int h = this.state;
        int z = 711815624;
        int c = Integer.bitCount(h) ^ 0x2A6D71C8;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        String t = tag == null ? "" : tag;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int r = c ^ h ^ z;
            int q = r + h;
            int w = r + h * r;
            // Compares w rotated by h & 31 with q. Because h does not change here, the rotation
            // distance is the same for every entry.
            if (Integer.rotateRight(w, h & 31) != q) {
                int rotated = Integer.rotateLeft(w, kh & 31);
                z = w - (q ^ Integer.bitCount(h) ^ rotated);
            } else {
                z = w - (((h | w) ^ h & 0x2D0) + (q + q));
            }
            // highestOneBit keeps only the top set bit of the key hash: kh = 0x00012345 gives
            // 0x00010000, a hash of 0 gives 0, and any negative hash gives 0x80000000.
            c = Integer.highestOneBit(kh) ^ h;
            // Parsed as (rotateLeft(z, 19) + c) ^ h, printed as unsigned hex.
            String newKey = t + k + Integer.toHexString(Integer.rotateLeft(z, 19) + c ^ h);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes one int with state in three stages: a four-round do-while on z, three conditional
     * rounds on y, and a final combine.
     */
    public int mixInt(int value) {
        int x = this.state ^ value;
        int y = 711815743;
        // The >> is arithmetic, so a negative left side stays negative after the shift by state &
        // 31.
        int z = x + ((Integer.reverse(x) ^ 0x2A6D723F) >> (this.state & 31))
                + (Integer.rotateRight(711815743, 31) - 711815743 * value);
        int n = 4;
        int w;
        // The do-while runs for n = 4, 3, 2, 1 and stops when --n reaches 0. Its body always runs,
        // which makes w definitely assigned for the later steps; w ends with the last round's
        // value.
        do {
            w = Integer.reverseBytes(value) ^ z;
            z ^= (w + 711815743) * 337 - (w + n) * 519;
        } while (--n > 0);
        for (int i = 3; i > 0; --i) {
            // Three rounds. The equality test uses z shifted by state & 31, and both branches feed
            // w into y.
            if ((z << (this.state & 31)) == y) {
                y ^= z * z + (w << (this.state & 31));
            } else {
                y = y + w ^ (Integer.reverseBytes(this.state) ^ y);
            }
        }
        int mixer = this.state * w + (y ^ w) ^ w;
        // Parsed as (rotateLeft((rotateRight(y, value & 31) - state * y) ^ y, 2) + mixer) ^ (z -
        // ((w + y) * 765 - (w + z))).
        return Integer.rotateLeft(Integer.rotateRight(y, value & 31) - this.state * y ^ y, 2) + mixer
                ^ z - ((w + y) * 765 - (w + z));
    }

    /**
     * Walks up to 32 elements, deriving a value from each element and the running registers.
     * Returns the last index whose derived value equals target, or -1 when none does or the array
     * is null or empty. The comparison uses the derived value, so arr[i] == target does not by
     * itself make a match.
     */
    public int indexOfMatch(int[] arr, int target) {
        int x = this.state ^ target;
        int z = 711816365;
        int y = Integer.reverseBytes(x) ^ 0x2A6D74AD;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int best = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int xw = x - (z ^ this.state);
            // The product wraps, so this is not a plain sign test on v; v = 0 takes the else
            // branch, since 0 > 0 is false.
            if (z * v > v) {
                z ^= (v + z) * 407;
                y += z + z;
            } else {
                y ^= y * y + (xw ^ z);
            }
            z ^= Integer.rotateRight(y, this.state & 31);
            x = xw ^ Integer.rotateLeft(xw, this.state & 31);
            // best is overwritten on each later hit, which is why the last matching index is
            // returned.
            if ((Integer.rotateLeft(z, 7) ^ x ^ y) == target) {
                best = i;
            }
        }
        return best;
    }

    /**
     * Maps each of the first 32 inputs to a derived int, then insertion-sorts the derived values.
     * The returned array holds those derived values, not the inputs, and has the capped length.
     */
    public int[] sortIntArray(int[] arr, boolean asc) {
        int x = this.state;
        int y = 0x2A6D744A ^ Integer.bitCount(x);
        int z = 711816266;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int w;
            // y * y wraps, so the branch depends on the overflowed square.
            if (y * y <= y) {
                w = z - (x - y + ((y | z) ^ y & 0x2B5));
                y -= w + w - Integer.rotateLeft(y, w & 31);
            } else {
                w = (this.state ^ y) - (z + z) * 561;
            }
            // Parsed as w ^ (lowestOneBit(w) ^ y ^ (y + y)).
            int r = w ^ (Integer.lowestOneBit(w) ^ y ^ y + y);
            for (int k = 0; k < 3; k++) {
                if (y - r > y) {
                    y = y & 0x161 ^ (y | y);
                } else {
                    r -= r + r;
                }
            }
            // v enters only here, through (v | r) ^ (r & 0x124).
            z = r + (((v | r) ^ r & 0x124) - (Integer.reverseBytes(x) ^ x));
            x = (y >>> (z & 31)) - (x & 0x360 ^ (x | y));
            out[i] = Integer.rotateLeft(z, 1) + y ^ x;
        }
        // Insertion sort: each key is lifted out, earlier entries shift right while shouldMove
        // holds, and key drops into the gap at j + 1. j reaching -1 puts key at the front.
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                // asc only flips the comparison. Both forms are strict, so an equal value stops
                // the shift.
                boolean shouldMove = asc ? out[j] < key : out[j] > key;
                if (!shouldMove) {
                    break;
                }
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * One output byte per input byte for at most 32 bytes, as in mixBytes, with rounds used only
     * to seed x. y is never reassigned after its seed here.
     */
    public byte[] scrambleBytes(byte[] data, int rounds) {
        int x = rounds ^ this.state;
        int y = Integer.bitCount(x) ^ 0x2A6D752B;
        int z = 711816491;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] outb = new byte[len];
        for (int i = 0; i < len; i++) {
            int b = data[i];
            // Parsed as (x ^ highestOneBit(state) ^ (y - b)) + ((b ^ y) + rotateLeft(y, state &
            // 31)). The input byte enters through x only.
            x = (x ^ Integer.highestOneBit(this.state) ^ y - b)
                    + ((b ^ y) + Integer.rotateLeft(y, this.state & 31));
            z -= (z | z) ^ z & 0x2D0;
            for (int k = 1; k >= 0; k--) {
                int a, bb;
                // Parsed as (x << k) < x. For k = 0 this is x < x, which is false, so that pass
                // takes the else branch. For k = 1 it compares the wrapped 2x with x.
                if (x << (k & 31) < x) {
                    a = Integer.rotateLeft(x, y & 31);
                    bb = Integer.lowestOneBit(y) ^ y;
                } else {
                    a = (x | z) ^ (x & 0x68);
                    bb = (z | y) ^ (z & 0x29A);
                }
                z = z - (a - bb);
            }
            // k is 0 and then 1, so x ^ k flips the low bit only on the second pass.
            for (int k = 0; k < 2; k++) {
                z = z + (y * z);
                x = x - this.state + (x ^ k);
            }
            // (rotateLeft(z, 22) + y) ^ x, then the cast keeps the low 8 bits.
            outb[i] = (byte) (Integer.rotateLeft(z, 22) + y ^ x);
        }
        return outb;
    }

    /**
     * a and b enter only through a ^ b ^ state, so the result is symmetric and depends only on a ^
     * b, e.g. combineInts(5, 3), combineInts(3, 5) and combineInts(6, 0) are equal.
     */
    public int combineInts(int a, int b) {
        int x = a ^ b ^ this.state;
        int y = Integer.reverseBytes(x) ^ 0x2A6D73BF;
        int mix = Integer.rotateRight(711816127, 31) - (y ^ Integer.reverseBytes(y));
        int acc = (mix | mix) ^ (mix & 0x25);
        int n = x - (x + acc) * 47;
        for (int i = 0; i < 4; i++) {
            acc = acc - (n + this.state);
            // >> is arithmetic and uses state & 31; when that is 0, each pass doubles mix modulo
            // 2^32.
            mix = mix + (mix >> (this.state & 31));
        }
        // Parsed as n ^ (rotateLeft(mix, 1) + acc).
        return n ^ Integer.rotateLeft(mix, 1) + acc;
    }

    /**
     * Derives t2, t3 and y from the inputs and state. Builds two positive longs from |u|, |v| and
     * the low bytes of t2 and t3, and returns their greatest common divisor XORed with a mix of
     * the registers.
     */
    public long euclidMix(int u, int v) {
        int x = u ^ v ^ this.state;
        int y = 0x2A6D7204 ^ Integer.bitCount(x);
        int t1 = 711815684 - (x + 711815684);
        int t2 = x + y;
        int t3 = t1 + Integer.rotateLeft(t1, y & 31);
        t3 = t3 ^ (t2 - this.state + ((this.state | t2) ^ (t2 & 0x1CD)));
        Integer.rotateLeft(t2, u & 31);
        for (int k = 0; k < 3; k++) {
            t3 = t3 ^ ((this.state | t2) ^ (t2 & 0xF5));
        }
        for (int k = 2; k > 0; k--) {
            if ((y - k) < k) {
                t2 = t2 ^ ((y | y) ^ (y & 0x36B));
            } else {
                y = y ^ (this.state + y + (t3 - y));
            }
        }
        // The cast to long before Math.abs stops Integer.MIN_VALUE from overflowing: |(long)
        // -2147483648| is 2147483648. Adding 1 plus a low byte keeps a and b between 1 and
        // 2147483904, so the loop never divides by zero.
        long a = Math.abs((long) u) + (t2 & 0xFFL) + 1L;
        long b = Math.abs((long) v) + (t3 & 0xFFL) + 1L;
        // Euclid's algorithm leaves the gcd in a. Example a = 12, b = 18: the pairs go (18, 12),
        // (12, 6), (6, 0), giving 6.
        while (b != 0L) {
            long tmp = a;
            a = b;
            b = tmp % b;
        }
        // The int expression is sign-extended to long before the XOR, so a negative value sets all
        // 32 high bits of the result.
        return a ^ (t2 ^ (Integer.rotateLeft(t3, 16) - y));
    }

    /**
     * Uses the same gcd scheme as euclidMix, with a switch that perturbs x or t1 before the
     * operands are built.
     */
    public long euclidMixTwo(int p, int q) {
        int x = p ^ q ^ this.state;
        int y = Integer.reverseBytes(x) ^ 0x2A6D73B2;
        int t1 = (711816114 + x) * 583;
        int t2 = y - (x >> (this.state & 31));
        t2 = t2 + (x + x) * 535;
        // Parsed as (t1 - x) & 3, so z is 0..3 and picks one of the numbered cases.
        int z = t1 - x & 3;
        switch (z) {
            case 0:
                x = x + (t1 - this.state ^ (x + this.state) * 941);
                break;
            case 1:
                x = x ^ (this.state | x) ^ (x & 0x155);
                break;
            case 2:
                t1 = t1 - this.state;
                t1 = t1 + (x - t2);
                break;
            case 3:
                x = x - (t1 << (this.state & 31));
                break;
            default:
                t1 = t1 + (x + p) * 363;
                break;
        }
        // As in euclidMix, both operands are at least 1, so the remainder loop ends with their
        // gcd.
        long a = Math.abs((long) p) + (x & 0xFFL) + 1L;
        long b = Math.abs((long) q) + (t1 & 0xFFL) + 1L;
        while (b != 0L) {
            long tmp = a;
            a = b;
            b = tmp % b;
        }
        // Parsed as a ^ (x ^ (rotateLeft(t1, 10) + t2)), with the int part sign-extended.
        return a ^ (x ^ (Integer.rotateLeft(t1, 10) + t2));
    }

    /**
     * Hashes the first 64 characters from last to first, so "abcdef" is read f, e, d, c, b, a.
     * Characters past the 64th are ignored, and null is read as empty.
     */
    public int hashStringReverse(String s, int seed) {
        int x = seed ^ this.state;
        int z = 711816005;
        int y = Integer.reverseBytes(x) ^ 0x2A6D7345;
        String t = s == null ? "" : s;
        int len = Math.min(t.length(), 64);
        for (int i = 0; i < len; i++) {
            // Each character is XORed into x before four rounds mix it with y, z and state.
            x ^= t.charAt(len - 1 - i);
            for (int k = 4; k > 0; k--) {
                // Parsed as x ^ ((y - z) - (x + state) * 125).
                int temp = x ^ y - z - (x + this.state) * 125;
                x = temp + (this.state + temp);
            }
            for (int k = 0; k < 4; k++) {
                // The comparison is signed, so a negative rotation passes for every k, including
                // 0.
                if (Integer.rotateLeft(x, x & 31) < k) {
                    z ^= this.state + x ^ z >> (z & 31);
                } else {
                    y -= y >>> (this.state & 31);
                }
            }
            z ^= x + z;
            y += y - y;
            x ^= (z | z) ^ z & 0x7A;
        }
        // rotateLeft(z, 27) ^ x ^ y.
        return Integer.rotateLeft(z, 27) ^ x ^ y;
    }

    /**
     * Rewrites keys as sfx + key + hex, so every new key starts with the given text. Registers
     * carry across entries in iteration order, and the output is a LinkedHashMap in that order.
     */
    public Map<String, String> tagMapKeysTwo(Map<String, String> input, String suffix) {
        int x = this.state;
        int y = Integer.reverse(x) ^ 0x2A6D7407;
        int z = 711816199;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        String sfx = suffix == null ? "" : suffix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // Parsed as x -= (y * x) ^ (y + y).
            x -= y * x ^ y + y;
            int tx = y ^ (x << (z & 31)) - (Integer.highestOneBit(z) ^ y);
            // kh enters z three ways: added, as the shift distance for x, and as a multiplier of
            // x.
            z = z + (tx + kh - (x << (kh & 31))) + x * kh;
            Integer.rotateRight(x, tx & 31);
            Integer.bitCount(tx);
            for (int i = 0; i < 4; i++) {
                tx = tx + (tx >> (this.state & 31));
            }
            int w = kh + x;
            y = tx - w * 175;
            switch (z - z & 3) {
                case 0:
                    x = x + w * 207;
                    break;
                case 1:
                    z = z ^ (this.state ^ z);
                    break;
                default:
                    z = z ^ (y + y ^ this.state * z);
                    break;
            }
            // (rotateLeft(z, 12) + y) ^ x, printed as unsigned hex.
            String newKey = sfx + k + Integer.toHexString(Integer.rotateLeft(z, 12) + y ^ x);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Prefix + key + hex rewrite. At the end of each entry z equals the bit count of the key hash
     * (0 to 32), e.g. kh = 7 gives z = 3. The suffix also depends on x and y, which carry across
     * entries.
     */
    public Map<String, String> tagMapKeysThree(Map<String, String> input, String prefix) {
        int x = this.state;
        int y = Integer.bitCount(x) ^ 0x2A6D73BC;
        int z = 711816124;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            for (int i = 0; i < 3; i++) {
                int r = i & 31;
                int d;
                // Three passes i = 0..2: x rotated right by i is compared with i (signed),
                // deciding whether y is reset from x or only XORed with d.
                if (Integer.rotateRight(x, r) < i) {
                    y = x << (z & 31);
                    d = Integer.bitCount(this.state) ^ z;
                } else {
                    d = Integer.rotateRight(z, r) - (y ^ z);
                }
                y ^= d;
            }
            x = x + Integer.rotateLeft(x, this.state & 31);
            int tx = y - (z + x) * 979;
            Integer.rotateLeft(z, this.state & 31);
            for (int i = 0; i < 4; i++) {
                int d = tx - z;
                x = x + (d - d);
            }
            int w = z ^ Integer.rotateLeft(tx, z & 31);
            y = tx + Integer.rotateLeft(w, w & 31);
            z = w ^ (Integer.bitCount(kh) ^ w);
            // (rotateLeft(z, 18) - y) ^ x, printed as unsigned hex.
            String newKey = p + k + Integer.toHexString(Integer.rotateLeft(z, 18) - y ^ x);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Passes value through HashMixer14.mixIntValue first, then mixes that result with state. A new
     * HashMixer14 is created on every call.
     */
    public int mixIntWithHasher(int value) {
        int hashed = new HashMixer14().mixIntValue(value);
        int x = this.state ^ hashed;
        int y = Integer.reverse(Integer.reverse(x) ^ 0x2A6D7309) ^ x;
        int c = 0x2A6D7309 ^ Integer.rotateRight(711815945, 9);
        // + binds tighter than &, so the selector is (y + state) & 3, one of 0..3.
        switch (y + this.state & 3) {
            case 0:
                x = x - (x << (x & 31));
                break;
            case 1:
                x = x ^ (y ^ y);
                break;
            case 2:
                x = x + (hashed ^ y);
                break;
            case 3:
                x = x + (x - c);
                break;
            default:
                y = y + x;
                break;
        }
        int w = c - (y - this.state);
        // Parsed as ((highestOneBit(y) ^ x) + ((x & 0x34A) ^ (x | x))) ^ (rotateLeft(w, 16) + y).
        return (Integer.highestOneBit(y) ^ x) + (x & 0x34A ^ (x | x)) ^ Integer.rotateLeft(w, 16) + y;
    }

    /**
     * Same contract as indexOfMatch with a different derivation: returns the last index whose
     * derived value equals target, or -1.
     */
    public int lastIndexOfMatch(int[] arr, int target) {
        int x = this.state ^ target;
        int z = 711816227;
        int y = Integer.reverseBytes(x) ^ 0x2A6D7423;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int hit = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int t1 = z + (Integer.rotateRight(z, this.state & 31) - (x ^ z));
            x = x - (y ^ y);
            // >> by v & 31 is arithmetic, so a negative t1 keeps its sign in y.
            y = t1 >> (v & 31);
            z = t1 - (this.state + y);
            for (int k = 1; k >= 0; k--) {
                // An unsigned shift by a nonzero amount leaves a non-negative value, so for k = 0
                // the test holds only when y & 31 is 0 and z is negative.
                if (z >>> (y & 31) < k) {
                    z = z - (this.state + z);
                } else {
                    y = y - ((z * k) + (x ^ x));
                }
            }
            // Parsed as (rotateLeft(z, 16) - y) ^ x.
            if ((Integer.rotateLeft(z, 16) - y ^ x) == target) {
                hit = i;
            }
        }
        return hit;
    }

    /**
     * Emits one long per input element (up to 32). Each packed value is XORed into a running
     * accumulator, so out[i] is the XOR of packed values 0..i and out[0] is the first one alone.
     */
    public long[] foldIntsToLongs(int[] arr) {
        int x = this.state;
        int y = Integer.bitCount(x) ^ 0x2A6D73F9;
        int z = 711816185;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int t = x - (Integer.rotateLeft(y, y & 31) + (this.state + x) * 223);
            y = y ^ (y * y);
            for (int k = 0; k < 3; k++) {
                z += y ^ t ^ z - y;
                y = Integer.rotateLeft(t, k & 31);
            }
            int d = t + t;
            // v enters only through lowestOneBit(v): v = 12 gives 4 and v = 0 gives 0, so inputs
            // sharing their lowest set bit feed the same amount at a given position.
            z ^= (Integer.lowestOneBit(v) ^ y) + d;
            x = (d ^ y * y) + (y - this.state);
            // The high half holds rotateLeft(z, 31) ^ x ^ y and the low half holds z unsigned,
            // then the result is folded into acc.
            acc = acc ^ (((long) (Integer.rotateLeft(z, 31) ^ x ^ y) << 32) ^ (z & 0xFFFFFFFFL));
            out[i] = acc;
        }
        return out;
    }

    /**
     * Derives one int per input (up to 32) and then selection-sorts the derived values; the inputs
     * themselves are not returned.
     */
    public int[] selectSortInts(int[] input, boolean asc) {
        int x = this.state;
        int y = Integer.reverse(x) ^ 0x2A6D7199;
        int z = 711815577;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] outv = new int[len];
        for (int i = 0; i < len; i++) {
            int v = input[i];
            // Parsed as y ^ ((x >> (z & 31)) + (x + x) * 829).
            int t = y ^ (x >> (z & 31)) + (x + x) * 829;
            for (int k = 3; k >= 0; k--) {
                // Parsed as (t | v) ^ (t & 0x1CF) ^ ((z | z) ^ (z & 0xF2)).
                x = (t | v) ^ t & 0x1CF ^ ((z | z) ^ z & 0xF2);
                z -= (x ^ k) - (z ^ t);
            }
            int sh = v & 31;
            x += (t >> sh) - (t - x);
            // The selector is ((t + z) * 899) & 3; the default case takes 2 and 3.
            switch ((t + z) * 899 & 3) {
                case 0:
                    z -= (z >>> sh) - z * z;
                    break;
                case 1:
                    z = x >>> (t & 31);
                    break;
                default:
                    x = x ^ x;
                    break;
            }
            y = t - (Integer.lowestOneBit(z) ^ z);
            outv[i] = Integer.rotateLeft(z, 13) + y ^ x;
        }
        // Selection sort: for each i, the best of positions i..len-1 is found with a strict
        // comparison, so ties keep the earliest index, and it is swapped into i. When i is already
        // best, the swap leaves the array unchanged.
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                boolean better = asc ? outv[j] > outv[best] : outv[j] < outv[best];
                if (better) {
                    best = j;
                }
            }
            int tmp = outv[i];
            outv[i] = outv[best];
            outv[best] = tmp;
        }
        return outv;
    }

    /**
     * Scales up to 32 doubles, one output per input. Each factor is (1..128) / (|y| + 1), which is
     * positive, so a value's sign is kept, 0.0 stays 0.0 and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] input) {
        int x = this.state;
        int z = 711815728;
        int y = Integer.reverseBytes(x) ^ 0x2A6D7230;
        int len = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The int cast keeps only the low 32 bits of the IEEE bit pattern.
            int bits = (int) Double.doubleToLongBits(input[i]);
            int t = Integer.rotateRight(y, bits & 31) ^ (Integer.reverseBytes(x) ^ x);
            for (int k = 3; k > 0; k--) {
                z = z - ((t << (this.state & 31)) - (t ^ x)) ^ (this.state + x) * 265;
            }
            x ^= x - bits ^ Integer.rotateLeft(x, z & 31);
            int w = t - (z ^ z) ^ ((bits | x) ^ x & 0x2B0);
            y = ((w | x) ^ w & 0x14) - (Integer.reverseBytes(w) ^ x);
            // The & 127 keeps the multiplier in 1..128. The divisor is at least 1, and Math.abs on
            // a double cannot overflow the way Math.abs(Integer.MIN_VALUE) does.
            out[i] = input[i] * (((Integer.rotateLeft(z, 14) - y ^ x) & 127) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters from last to first with seed and state, using a four-way
     * switch to update y; null hashes as the empty string.
     */
    public int hashStringMix(String s, int seed) {
        int x = seed ^ this.state;
        int acc = 711815999;
        int y = Integer.reverseBytes(x) ^ 0x2A6D733F;
        String t = s == null ? "" : s;
        int len = Math.min(t.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = t.charAt(len - 1 - i);
            int tx = x - acc;
            int d = acc - (Integer.bitCount(y) ^ acc ^ (y ^ ch));
            // d is rotated by state & 31 and tx by its own low five bits before both are XORed
            // into acc.
            acc = d ^ (Integer.rotateLeft(d, this.state & 31)
                        ^ Integer.rotateLeft(tx, tx & 31));
            // (tx + acc) & 3 picks one of four updates; the default takes 3 and sets y without
            // reading its old value.
            switch ((tx + acc) & 3) {
                case 0:
                    y = y ^ ((y + acc) * 197);
                    break;
                case 1:
                    y = y ^ (tx * acc - (acc ^ tx));
                    break;
                case 2:
                    y = y ^ (acc + ch);
                    break;
                default:
                    y = (acc + acc) * 305;
                    break;
            }
            x = tx + (acc - ch);
        }
        // rotateLeft(acc, 30) ^ x ^ y.
        return Integer.rotateLeft(acc, 30) ^ x ^ y;
    }

    /**
     * Emits n = min(64, max(0, seed)) longs: a seed of 0 or less gives an empty list and a seed
     * above 64 gives 64. The seed also XORs into x, so it affects the values as well as the count.
     */
    public List<Long> sequenceLongs(int seed) {
        int x = this.state ^ seed;
        int z = 711816386;
        int y = Integer.reverseBytes(x) ^ 0x2A6D74C2;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < n; i++) {
            int t1 = x - x * y;
            z ^= (y + t1) * 643;
            int t2 = y + y * y;
            // Parsed as t2 - ((z * t1) ^ ((state | t2) ^ (t2 & 0x24F))).
            y = t2 - (z * t1 ^ ((this.state | t2) ^ t2 & 0x24F));
            x = t1 ^ (y + y) * 821;
            Integer.rotateRight(z, y & 31);
            for (int k = 0; k < 4; k++) {
                y ^= (z | y) ^ z & 0x78;
            }
            int mix = Integer.rotateLeft(z, 11) ^ x ^ y;
            // mix fills the high 32 bits and z, masked to avoid sign extension, the low 32 bits;
            // e.g. mix = 1 and z = -1 give 0x00000001FFFFFFFFL.
            out.add(((long) mix << 32) ^ (z & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Assigns each of up to 32 inputs, read from last to first, to one of 11 buckets and stores v
     * ^ y rather than v. The TreeMap returns buckets in ascending key order and holds only keys
     * that received a value.
     */
    public Map<Integer, List<Integer>> bucketByMod11(int[] input) {
        int x = this.state;
        int y = Integer.reverse(x) ^ 0x2A6D721C;
        int z = 711815708;
        int len = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            int v = input[len - 1 - i];
            for (int k = 3; k > 0; k--) {
                x -= Integer.rotateRight(x, v & 31) + Integer.rotateRight(z, z & 31);
                z = this.state + x;
            }
            for (int k = 4; k > 0; k--) {
                z += y >> (x & 31) != x ? (y | y) ^ y & 0x1EF : Integer.rotateLeft(x, z & 31);
            }
            x += x ^ z;
            int w = y & 0x1E4 ^ (y | x) ^ Integer.rotateRight(x, this.state & 31);
            z -= (w | x) ^ w & 0x226 ^ ((this.state | w) ^ w & 0x32);
            y = w ^ w * x;
            // The sign-bit mask keeps bucket non-negative, so % 11 lands in 0..10.
            int bucket = (Integer.rotateLeft(z, 26) - y ^ x) & Integer.MAX_VALUE;
            bucket = bucket % 11;
            // Each list is created on first use, so no key maps to an empty list.
            List<Integer> bucketList = buckets.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                buckets.put(bucket, bucketList);
            }
            // Lists fill in processing order, which is the reverse of input order.
            bucketList.add(v ^ y);
        }
        return buckets;
    }

    /**
     * Same pattern as selectSortInts with a different per-element derivation: derived ints, then
     * selection-sorted with strict comparisons.
     */
    public int[] selectionSortInts(int[] input, boolean asc) {
        int x = this.state;
        int y = Integer.reverse(x) ^ 0x2A6D73FA;
        int z = 711816186;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] outv = new int[len];
        for (int i = 0; i < len; i++) {
            int v = input[i];
            // x + (x << s) is a wrapped multiply by 1 + 2^s with s = z & 31, e.g. s = 0 doubles x.
            x += x << (z & 31);
            for (int k = 2; k > 0; k--) {
                if (y * y > x) {
                    y -= (x | y) ^ x & 0x32D ^ z * y;
                } else {
                    y = y - this.state + (x - this.state);
                }
            }
            // Parsed as y + (lowestOneBit(v) ^ x ^ (x - z)).
            int w = y + (Integer.lowestOneBit(v) ^ x ^ x - z);
            y = w - (w * w + this.state * w);
            for (int k = 2; k > 0; k--) {
                z += x - z ^ ((z | v) ^ z & 0x25B);
                x = Integer.rotateLeft(z, this.state & 31);
            }
            // (rotateLeft(z, 9) - y) ^ x.
            outv[i] = Integer.rotateLeft(z, 9) - y ^ x;
        }
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                boolean better = asc ? outv[j] > outv[best] : outv[j] < outv[best];
                if (better) {
                    best = j;
                }
            }
            int tmp = outv[i];
            outv[i] = outv[best];
            outv[best] = tmp;
        }
        return outv;
    }

    /**
     * Emits min(64, max(0, seed)) longs like sequenceLongs, with idx counting down from n - 1 to 0
     * and mixed into d.
     */
    public List<Long> sequenceLongsAlt(int seed) {
        int x = this.state ^ seed;
        int z = 711815591;
        int y = Integer.reverse(x) ^ 0x2A6D71A7;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < n; i++) {
            int idx = n - 1 - i;
            int d;
            if (((x | x) ^ (x & 0xD)) != 25) {
                x -= Integer.rotateLeft(y, x & 31);
                d = (idx ^ z) + y * x;
            } else {
                d = z - y;
            }
            int w = y - d;
            int u = z + (z ^ w);
            z = u + ((Integer.highestOneBit(w) ^ u) - ((w | w) ^ w & 0x109));
            int r = w + (z + w) * 207;
            y = r + Integer.rotateLeft(r, this.state & 31);
            x ^= (y + y) * 983;
            int mix = Integer.rotateLeft(z, 18) + y ^ x;
            // Same packing as the other sequences: mix high, z unsigned low.
            out.add(((long) mix << 32) ^ (z & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Counts strings under keys made of the trimmed string plus a hex tag 0..1f, with null counted
     * as "" plus its tag. Equal strings can get different tags because the registers depend on
     * earlier elements. Different origins can produce the same key, e.g. "a" + "1f" and "a1" + "f"
     * both give "a1f", and then they share one count.
     */
    public Map<String, Integer> countStringsWithHex(String[] arr) {
        int x = this.state;
        int y = Integer.reverse(x) ^ 0x2A6D73FF;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            // sh is the hash of the untrimmed string, so " a" and "a" feed different values even
            // though both trim to "a".
            int sh = s == null ? 0 : s.hashCode();
            x = x + (y ^ sh);
            int r = sh & 31;
            int tx = (y ^ x) - Integer.rotateRight(y, r);
            int q = x & 31;
            // Parsed as (tx << q) & 3. When q is 2 or more the low two bits are 0, so case 0 runs.
            switch (tx << q & 3) {
                case 0:
                    x = x ^ (y + tx - (x >>> q));
                    break;
                case 1:
                    y = y ^ (y * x);
                    break;
                case 2:
                    y = y ^ (this.state + y);
                    break;
                default:
                    tx = tx + Integer.rotateLeft(x, r);
                    break;
            }
            int tmix = tx + (this.state + x);
            String key = (arr[i] == null ? "" : arr[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(tmix, 17) - y ^ x) & 31);
            Integer cur = out.get(key);
            // Adds one to an existing count or starts at 1; LinkedHashMap keeps keys in first-seen
            // order.
            out.put(key, (cur == null ? 0 : cur) + 1);
        }
        return out;
    }

    /**
     * Uses the same key and counting scheme as countStringsWithHex, but the registers never read
     * the string, so the tag at each position depends only on state and the position.
     */
    public Map<String, Integer> countStringsAlt(String[] arr) {
        int x = this.state;
        int y = Integer.reverseBytes(x) ^ 0x2A6D71A1;
        int z = 711815585;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            if (s != null) {
                s.hashCode();
            }
            // Three rounds: x is rescrambled unless state + x equals z, in which case y is updated
            // instead.
            for (int k = 3; k > 0; k--) {
                if (this.state + x != z) {
                    x ^= x >>> (x & 31) ^ z * x;
                } else {
                    y = Integer.reverseBytes(y) ^ z;
                }
            }
            y += Integer.rotateLeft(z, y & 31) + ((y | z) ^ y & 0x30B);
            int w = z - (y + x) * 667;
            z = w - (x * w + this.state * x);
            String key = (arr[i] == null ? "" : arr[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(z, 1) ^ x ^ y) & 31);
            Integer cur = out.get(key);
            out.put(key, (cur == null ? 0 : cur) + 1);
        }
        return out;
    }

    /**
     * Byte mixer with the same contract: at most 32 output bytes, each the low 8 bits of the final
     * mix, with rounds used only as a seed.
     */
    public byte[] mixBytesAlt(byte[] data, int rounds) {
        int x = rounds ^ this.state;
        int y = Integer.reverseBytes(x) ^ 0x2A6D7438;
        int z = 711816248;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] outb = new byte[len];
        for (int i = 0; i < len; i++) {
            int b = data[i];
            // Parsed as z ^ (lowestOneBit(b) ^ z ^ (z - y)). lowestOneBit works on the
            // sign-extended byte, e.g. b = -128 gives 128.
            int t = z ^ (Integer.lowestOneBit(b) ^ z ^ z - y);
            int w = x - (Integer.rotateRight(y, this.state & 31) + (y ^ t));
            for (int k = 2; k > 0; k--) {
                w += Integer.bitCount(w) ^ y;
                t = w >> (y & 31);
            }
            x = w - w * this.state;
            z = t - (this.state + x + ((y | y) ^ y & 0x165));
            for (int k = 0; k < 3; k++) {
                // state * z wraps, so this compares the overflowed product with 10.
                if (this.state * z >= 10) {
                    x += (x + z) * 701;
                } else {
                    y -= y + k + (z - k);
                }
            }
            y += (z + x) * 501;
            // (rotateLeft(z, 23) + y) ^ x, then the cast keeps the low 8 bits.
            outb[i] = (byte) (Integer.rotateLeft(z, 23) + y ^ x);
        }
        return outb;
    }

    /**
     * Folds at most a 16 by 16 corner of a possibly jagged matrix into one long. Null rows are
     * skipped, rows shorter than 16 use their own length, and each row is read right to left.
     */
    public long foldMatrix(int[][] matrix) {
        int x = this.state;
        int z = 711815909;
        int y = Integer.reverseBytes(x) ^ 0x2A6D72E5;
        int min = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < min; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int rowLen = Math.min(row.length, 16);
            for (int c = 0; c < rowLen; c++) {
                int[] parts = new int[3];
                // Reads from the end of the capped row: for a row of length 20, rowLen is 16 and c
                // = 0 reads index 15, so indexes 16 to 19 are not read.
                int v = matrix[r][rowLen - 1 - c];
                // Parsed as (x | z) ^ (z & 0xA3) ^ ((z + v) * 297).
                int t = (x | z) ^ z & 0xA3 ^ (z + v) * 297;
                z -= Integer.rotateRight(t, v & 31) - (t >> (z & 31));
                x = t ^ ((z | v) ^ z & 0x23);
                y ^= Integer.lowestOneBit(this.state) ^ x;
                // parts holds three per-cell values whose low five bits become rotation distances
                // for z in the loop below.
                parts[0] = v ^ y;
                parts[1] = (y | z) ^ y & 0x148;
                parts[2] = y + y;
                for (int k = 0; k < 3; k++) {
                    y -= Integer.rotateRight(z, parts[k] & 31) - (y >> (this.state & 31));
                }
            }
        }
        // (rotateLeft(z, 12) - y) ^ x fills the high half and z unsigned the low half.
        return ((long) (Integer.rotateLeft(z, 12) - y ^ x) << 32) ^ (z & 0xFFFFFFFFL);
    }

    /**
     * Splits the first 64 characters, read from last to first, into chunks. A chunk closes after
     * any character whose mixed bit is 0, and a trailing non-empty chunk is kept. Joining the
     * chunks gives the capped string reversed, e.g. "abc" may come back as ["cb", "a"]. Null or
     * empty input gives an empty list.
     */
    public List<String> splitString(String s) {
        int x = this.state;
        int z = 711815593;
        int y = Integer.reverse(x) ^ 0x2A6D71A9;
        String t = s == null ? "" : s;
        int len = Math.min(t.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = t.charAt(len - 1 - i);
            int w = z + (Integer.lowestOneBit(z) ^ y);
            x = x * y ^ ((w | y) ^ w & 0x2EB);
            int u = w + (Integer.reverseBytes(y) ^ x);
            y = (y & 0x2C8 ^ (y | x)) + (x - u);
            z = u ^ (y ^ u);
            for (int k = 2; k > 0; k--) {
                if (((z | z) ^ z & 0x25B) >= x) {
                    z ^= x - x;
                } else {
                    x -= z ^ z;
                }
            }
            // The character is appended before the split test, so every chunk is non-empty.
            cur = cur.append(ch);
            // Only bit 0 of rotateLeft(z, 7) ^ x ^ y decides the split.
            int b = (Integer.rotateLeft(z, 7) ^ x ^ y) & 1;
            if (b == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Short int mixer: one pre-mix t, three y rounds, then a final combine.
     */
    public int mixIntSimple(int value) {
        int x = this.state ^ value;
        int y = 0x2A6D7318 ^ Integer.reverseBytes(x);
        int t = (x >>> (x & 31)) - ((y | x) ^ (y & 0x319));
        for (int k = 3; k > 0; k--) {
            // Each round rotates t by y & 31 and XORs in (x + value) * 973, which wraps.
            y = (y ^ (Integer.rotateRight(t, y & 31) ^ (x + value) * 973)) + (x - x);
        }
        // Parsed as rotateLeft(t + state + x, 9) ^ x ^ (y - ((x * state) ^ ((t + state) * 435))).
        return Integer.rotateLeft(t + (this.state + x), 9) ^ x ^ y - (x * this.state
                    ^ (t + this.state) * 435);
    }

    /**
     * Emits min(64, max(0, seed)) longs. The index i enters through reverse(i) and the selector z
     * * i & 3, so at i = 0 the selector is 0 and case 0 runs.
     */
    public List<Long> sequenceLongsThird(int seed) {
        int x = this.state ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x2A6D746A;
        int z = 711816298;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < n; i++) {
            y ^= (Integer.bitCount(this.state) ^ x) + (Integer.lowestOneBit(x) ^ x);
            int t1 = z - (x + y ^ z + z);
            int t2 = x - (Integer.reverse(i) ^ x);
            Integer.reverseBytes(y);
            for (int k = 0; k < 3; k++) {
                t2 ^= Integer.rotateRight(t1, y & 31);
            }
            z = t1 ^ t2 + y;
            int selector = z * i & 3;
            switch (selector) {
                case 0:
                    x = t2 + (y + y);
                    break;
                case 1:
                    x = t2 ^ (y * t2 - (z + t2));
                    break;
                case 2:
                    x = t2 ^ (z + i);
                    break;
                default:
                    x = t2 - (z - z - ((t2 | y) ^ t2 & 0x126));
                    break;
            }
            // rotateLeft(z, 12) ^ x ^ y, packed with z below.
            int mix = Integer.rotateLeft(z, 12) ^ x ^ y;
            out.add(((long) mix << 32) ^ (z & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Uses the same chunking as splitString, reading the capped string backwards, but splits on
     * bit 2 of a different mix and returns an array.
     */
    public String[] splitStringArray(String s) {
        int x = this.state;
        Integer.reverseBytes(x);
        String t = s == null ? "" : s;
        int len = Math.min(t.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        int z = 711815621;
        for (int i = 0; i < len; i++) {
            char ch = t.charAt(len - 1 - i);
            int y = (z ^ x) + ((z | ch) ^ (z & 0x223));
            for (int k = 3; k > 0; k--) {
                int w = (z | this.state) ^ z & 0x33C;
                y = w - this.state + w;
            }
            // The selector is (bitCount(x) ^ x) & 3, one of 0..3.
            switch ((Integer.bitCount(x) ^ x) & 3) {
                case 0:
                    x += (this.state | y) ^ y & 0x352;
                    break;
                case 1:
                    z ^= Integer.bitCount(x) ^ z;
                    break;
                case 2:
                    z >>>= this.state & 31;
                    break;
                case 3:
                    y = y * y + (y << (ch & 31));
                    break;
                default:
                    y *= x;
                    break;
            }
            z += y ^ Integer.bitCount(this.state) ^ z + ch;
            // x and z both take in ch here and carry into the next character's selector.
            x -= Integer.rotateRight(x, ch & 31) + Integer.rotateRight(z, z & 31);
            int w = (x + ch) * 967 - Integer.rotateLeft(x, this.state & 31);
            cur = cur.append(ch);
            // & 4 isolates bit 2, so b is 0 or 4, and 0 closes the chunk.
            int b = (Integer.rotateLeft(z, 22) + w ^ x) & 4;
            if (b == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        String[] out = new String[parts.size()];
        // toArray fills the pre-sized array, so its length equals the chunk count; empty input
        // gives a zero-length array.
        return parts.toArray(out);
    }

    /**
     * Eight-way version of bucketByMod11: reverse input order, values stored as v ^ y, TreeMap
     * keys in ascending order.
     */
    public Map<Integer, List<Integer>> bucketByMod8(int[] input) {
        int x = this.state;
        int y = Integer.bitCount(x) ^ 0x2A6D7292;
        int z = 711815826;
        int len = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            int v = input[len - 1 - i];
            // (y + x) & 3 picks one of the four numbered cases.
            switch ((y + x) & 3) {
                case 0:
                    z ^= y - x ^ z >> (z & 31);
                    break;
                case 1:
                    y -= (this.state | y) ^ y & 0x3E2;
                    break;
                case 2:
                    y = x - y;
                    break;
                case 3:
                    z ^= y >> (y & 31);
                    break;
                default:
                    x ^= (y >>> (z & 31)) - (z + x) * 877;
                    break;
            }
            for (int k = 3; k > 0; k--) {
                // Parsed as ((y | state) ^ (y & 0xA4)) < y, a signed comparison.
                if (((y | this.state) ^ (y & 0xA4)) < y) {
                    y ^= (y + v) * 951 + (x - z);
                } else {
                    z -= (x | k) ^ x & 0x1F;
                }
            }
            int w = z - x * z;
            z = Integer.rotateLeft(y, this.state & 31) - (w + w) - this.state;
            int bucket = (Integer.rotateLeft(z, 21) + y ^ x) & Integer.MAX_VALUE;
            // Masked to non-negative first, so the bucket is 0..7.
            bucket = bucket % 8;
            List<Integer> bucketList = buckets.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                buckets.put(bucket, bucketList);
            }
            bucketList.add(v ^ y);
        }
        return buckets;
    }

    /**
     * Emits min(64, max(0, seed)) longs. idx runs from n - 1 down to 0 and is used as a shift
     * distance for y and subtracted into y.
     */
    public List<Long> sequenceLongsFourth(int seed) {
        int x = this.state ^ seed;
        int y = Integer.bitCount(x) ^ 0x2A6D754C;
        int z = 711816524;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < n; i++) {
            int idx = n - 1 - i;
            // Parsed as x - ((x << (x & 31)) ^ ((x | z) ^ (x & 0x323))).
            int t = x - (x << (x & 31) ^ ((x | z) ^ (x & 0x323)));
            for (int k = 0; k < 2; k++) {
                if ((this.state ^ t) != y) {
                    z = z + (Integer.bitCount(y) ^ t);
                } else {
                    t = t ^ ((t + y) * 287);
                }
            }
            // Parsed as z ^ ((t << (t & 31)) ^ (y >> (state & 31))).
            z = z ^ (t << (t & 31) ^ y >> (this.state & 31));
            x = t + (y * z - (y << (idx & 31)));
            for (int k = 0; k < 3; k++) {
                z = z + ((Integer.reverse(this.state) ^ y) - (x + y));
            }
            y = y ^ (this.state + y - (idx + z));
            int mix = Integer.rotateLeft(z, 16) + y ^ x;
            out.add((((long) mix << 32) ^ (z & 0xFFFFFFFFL)));
        }
        return out;
    }

    /**
     * Splits the first 64 characters in their original order and closes a chunk whenever the low
     * three bits of the mix are all 0. Joining the chunks rebuilds the capped string.
     */
    public List<String> splitChunks(String s) {
        int x = this.state;
        int y = Integer.bitCount(x) ^ 0x2A6D74FC;
        String t = s == null ? "" : s;
        int len = Math.min(t.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        int z = 711816444;
        for (int i = 0; i < len; i++) {
            char ch = t.charAt(i);
            int w = x - (Integer.bitCount(this.state) ^ x ^ y << (y & 31));
            // (bitCount(z) ^ z) & 3 picks one of four cases; only case 2 reads ch here.
            switch ((Integer.bitCount(z) ^ z) & 3) {
                case 0:
                    w ^= (y + w) * 855 - (z << (z & 31));
                    break;
                case 1:
                    z ^= Integer.reverse(z) ^ y;
                    break;
                case 2:
                    y -= Integer.rotateLeft(w, ch & 31) - (w - z);
                    break;
                case 3:
                    w = (this.state + z) * 657;
                    break;
                default:
                    z -= z - ch;
                    break;
            }
            y ^= z ^ y;
            for (int k = 0; k < 2; k++) {
                if (Integer.rotateLeft(z, k & 31) != w) {
                    y = (y | w) ^ w & 0x1EB;
                } else {
                    z += y * k ^ (w + z) * 633;
                }
            }
            // Parsed as w ^ (z >>> (ch & 31)), so the character's low five bits set the shift.
            x = w ^ z >>> (ch & 31);
            z ^= y - this.state + (z + x) * 679;
            cur = cur.append(ch);
            int mix = Integer.rotateLeft(z, 23) + y ^ x;
            // mix & 7 is 0 for multiples of 8, e.g. 16 or -8, and those close the chunk.
            int b = mix & 7;
            if (b == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Derive-then-selection-sort routine with the same tie and swap behavior as selectSortInts.
     */
    public int[] sortIntsAlt(int[] input, boolean asc) {
        int x = this.state;
        int z = 711815657;
        int y = 0x2A6D71E9 ^ Integer.reverseBytes(x);
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] outv = new int[len];
        for (int i = 0; i < len; i++) {
            int v = input[i];
            int w = x + (x * y - ((z | y) ^ z & 0x200));
            x = w - (this.state + w);
            int t = z - z * z;
            // (t * v) & 3 picks the case; v = 0 gives 0 and so case 0.
            switch (t * v & 3) {
                case 0:
                    t += Integer.rotateRight(y, x & 31);
                    break;
                case 1:
                    y = (y ^ t) + (x + x);
                    break;
                default:
                    x ^= y - x;
                    break;
            }
            // Parsed as ((t + (highestOneBit(x) ^ t ^ rotateLeft(y, v & 31))) | x) ^ (x & 0x14F) ^
            // (v ^ x).
            z = (t + (Integer.highestOneBit(x) ^ t ^ Integer.rotateLeft(y, v & 31)) | x) ^ x & 0x14F ^ (v ^ x);
            outv[i] = Integer.rotateLeft(z, 24) - y ^ x;
        }
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                boolean better = asc ? outv[j] > outv[best] : outv[j] < outv[best];
                if (better) {
                    best = j;
                }
            }
            int tmp = outv[i];
            outv[i] = outv[best];
            outv[best] = tmp;
        }
        return outv;
    }

    /**
     * Byte mixer with at most 32 output bytes, where rounds only seeds x; the input byte enters
     * through y near the end of each step.
     */
    public byte[] scrambleBytesAlt(byte[] data, int rounds) {
        int x = rounds ^ this.state;
        int y = Integer.reverseBytes(x) ^ 0x2A6D74FC;
        int z = 711816444;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] outb = new byte[len];
        for (int i = 0; i < len; i++) {
            int b = data[i];
            int u = y + x;
            // u * 743 + u * 147 equals u * 890 in wrapped int arithmetic.
            int w = u * 743 + u * 147;
            int q = z - (Integer.bitCount(z) ^ x ^ (this.state + z) * 449);
            for (int k = 2; k > 0; k--) {
                int r = q - (w + this.state + (w - this.state));
                q = r - ((Integer.bitCount(r) ^ r) + (x + x) * 99);
            }
            for (int k = 3; k > 0; k--) {
                q ^= (w | w) ^ w & 0x308 ^ w << (x & 31);
                x -= Integer.rotateRight(w, w & 31);
            }
            z = q + (Integer.lowestOneBit(this.state) ^ w);
            // Parsed as (x | b) ^ (x & 0x55) ^ (z >>> (z & 31)) ^ w.
            y = (x | b) ^ x & 0x55 ^ z >>> (z & 31) ^ w;
            x = (x ^ z) + ((this.state | y) ^ y & 0x257);
            outb[i] = (byte) (Integer.rotateLeft(z, 10) - y ^ x);
        }
        return outb;
    }

    /**
     * Twelve-way bucketing with the same reverse order and v ^ y storage, but in a LinkedHashMap,
     * so buckets appear in the order first assigned rather than sorted.
     */
    public Map<Integer, List<Integer>> bucketByMod12(int[] input) {
        int x = this.state;
        int z = 711815672;
        int y = Integer.reverse(x) ^ 0x2A6D71F8;
        int len = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            int v = input[len - 1 - i];
            // The four deltas are fixed from the registers before the loop starts, so z's updates
            // inside the loop do not change them.
            int[] deltas = {Integer.lowestOneBit(z) ^ y, x + y, Integer.reverseBytes(y) ^ z, (z + x) * 817};
            for (int k = 0; k < 4; k++) {
                z += (deltas[k] ^ y) + (z - x);
            }
            int w = y - (y << (y & 31) ^ y << (x & 31));
            x = x + ((z | w) ^ z & 0x1C6) + (w * z ^ (Integer.highestOneBit(this.state) ^ w));
            int d = x - v;
            for (int k = 3; k >= 0; k--) {
                // d - (d + v) is -v, so each pass adds (-v) >>> k to z for k = 3, 2, 1, 0; v = -8
                // adds 1, 2, 4 and 8.
                d -= d + v;
                z += d >>> (k & 31);
            }
            y = (z | v) ^ z & 0x2DA;
            // Masked and then reduced mod 12, so h is 0..11.
            int h = ((Integer.rotateLeft(z, 6) - y) ^ x) & Integer.MAX_VALUE;
            h = h % 12;
            List<Integer> temp = buckets.get(h);
            if (temp == null) {
                temp = new ArrayList<Integer>();
                buckets.put(h, temp);
            }
            temp.add(v ^ y);
        }
        return buckets;
    }

    /**
     * a and b enter only through x = a ^ b ^ state, so the result is symmetric and depends on a ^
     * b: mixPairInt(1, 2), mixPairInt(2, 1) and mixPairInt(3, 0) are equal.
     */
    public int mixPairInt(int a, int b) {
        int x = a ^ b ^ this.state;
        int y = Integer.reverseBytes(x) ^ 0x2A6D7201;
        int z = 711815681;
        for (int k = 1; k >= 0; k--) {
            if ((y + k) != k) {
                z ^= Integer.highestOneBit(x) ^ z;
            } else {
                z -= y - x;
            }
        }
        int w = x ^ (z ^ x);
        int u = y + (w - this.state);
        int d = (u ^ u) - (w + w);
        Integer.reverse(this.state);
        for (int i = 0; i < 3; i++) {
            // Three passes in wrapped arithmetic; u * u wraps on overflow.
            w -= (d ^ w) + u * u;
        }
        // w ^ rotateLeft(d, 15) ^ u.
        return w ^ Integer.rotateLeft(d, 15) ^ u;
    }

    /**
     * String counter with the same key format. The string hash feeds t1 to t3, so the tag depends
     * on content, on earlier elements through z and on position through x.
     */
    public Map<String, Integer> countStringsThird(String[] arr) {
        int x = this.state;
        int y = Integer.reverse(x) ^ 0x2A6D7402;
        int z = 711816194;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            int sh = s == null ? 0 : s.hashCode();
            Integer.rotateRight(z, sh & 31);
            for (int k = 0; k < 3; k++) {
                // x += highestOneBit(x) ^ x: for x = 6 (0b110), highestOneBit is 4 and 4 ^ 6 is 2,
                // so x becomes 8.
                x += Integer.highestOneBit(x) ^ x;
            }
            int t1 = z ^ (Integer.lowestOneBit(y) ^ z) - (z + sh);
            int t2 = t1 - (t1 + y - (y + sh));
            int t3 = t2 - (sh ^ t2 ^ y * this.state);
            z = t3 + ((t3 | this.state) ^ t3 & 0x1ED ^ (this.state ^ x));
            String key = (arr[i] == null ? "" : arr[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(z, 23) + y ^ x) & 31);
            Integer cur = out.get(key);
            out.put(key, (cur == null ? 0 : cur) + 1);
        }
        return out;
    }

    /**
     * Emits min(64, max(0, seed)) longs; idx counts down from n - 1 and is XORed into x.
     */
    public List<Long> sequenceLongsFifth(int seed) {
        int x = this.state ^ seed;
        int y = Integer.bitCount(x) ^ 0x2A6D73F2;
        int z = 711816178;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < n; i++) {
            int idx = n - 1 - i;
            // Parsed as ((state | y) ^ (y & 0x398)) + ((z & 0x296) ^ (z | y)).
            z = ((this.state | y) ^ y & 0x398) + (z & 0x296 ^ (z | y));
            y += Integer.rotateLeft(x, x & 31) + (this.state + z);
            for (int k = 0; k < 2; k++) {
                y ^= z - z;
                // z ^= y * y, with the square wrapping.
                z ^= y * y;
            }
            x ^= idx ^ y ^ (Integer.reverse(y) ^ y);
            int mix = Integer.rotateLeft(z, 12) ^ x ^ y;
            out.add(((long) mix << 32) ^ (z & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Maps up to 32 ints to derived ints one to one, in input order, with the registers carried
     * across elements.
     */
    public int[] mixIntArray(int[] input) {
        int x = this.state;
        int y = Integer.reverse(x) ^ 0x2A6D7568;
        int z = 711816552;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] outv = new int[len];
        for (int i = 0; i < len; i++) {
            int v = input[i];
            int n = 2;
            int sh;
            // Two rounds (n = 2, 1). sh keeps v & 31 after the loop for the rotation below.
            do {
                sh = v & 31;
                // Parsed as (z + x) ^ (y >>> sh).
                z = z + x ^ y >>> sh;
                int d = (x + x) * 149;
                x = Integer.reverse(x) ^ z ^ d;
            } while (--n > 0);
            z ^= y - v;
            int w = y + (((z | x) ^ z & 0x4F) - (Integer.lowestOneBit(this.state) ^ y));
            y = w + (x - v ^ (w + z) * 139);
            // x * x wraps, so the square compared with z may be negative.
            if (x * x <= z) {
                x += ((y | x) ^ y & 0x328) + (z >>> (this.state & 31));
                y -= Integer.lowestOneBit(y) ^ y;
            } else {
                z ^= (v + z) * 905;
            }
            int u = x + Integer.rotateLeft(y, sh);
            x = u ^ (this.state + u) * 181 + (z << (y & 31));
            outv[i] = Integer.rotateLeft(z, 14) + y ^ x;
        }
        return outv;
    }

    /**
     * One-to-one int mapper. Each input is first multiplied by z with wrapping, so an input of 0
     * enters as 0.
     */
    public int[] mixIntArrayAlt(int[] input) {
        int x = this.state;
        int z = 711815896;
        int y = 0x2A6D72D8 ^ Integer.reverseBytes(x);
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] outv = new int[len];
        for (int i = 0; i < len; i++) {
            int v = input[i] * z;
            // Parsed as (y & 0xE0) ^ (state | y) ^ v.
            int h = y & 0xE0 ^ (this.state | y) ^ v;
            for (int k = 2; k > 0; k--) {
                if (z * x < h) {
                    h += Integer.highestOneBit(this.state) ^ x;
                } else {
                    z += x - h ^ (Integer.reverseBytes(h) ^ h);
                }
            }
            y = h - (h >>> (x & 31));
            int d = z ^ z;
            for (int k = 0; k < 2; k++) {
                x = ((z | y) ^ z & 0x109) - (Integer.reverseBytes(this.state) ^ y);
            }
            // (x & 0x131) ^ x clears bits 0, 4, 5 and 8 of x.
            x = x & 0x131 ^ (x | x);
            z += d;
            // (rotateLeft(z, 20) - y) ^ x.
            outv[i] = Integer.rotateLeft(z, 20) - y ^ x;
        }
        return outv;
    }

    /**
     * Ten-way bucketing over up to 32 inputs read from last to first. Only x carries between
     * elements while y is recomputed each time. Values are stored as v ^ x in a LinkedHashMap in
     * first-use order.
     */
    public Map<Integer, List<Integer>> bucketByMod10(int[] input) {
        int x = Integer.reverse(this.state) ^ 0x2A6D72B5;
        int len = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            int v = input[len - 1 - i];
            int sq = x * x;
            int y = (711815861 >> (this.state & 31)) + sq;
            x += (this.state | 0x2A6D72B5) ^ 0x2A4 ^ sq;
            // Parsed as (y - v) & 3; the default case takes 2 and 3.
            switch (y - v & 3) {
                case 0:
                    x += 711815861 + x ^ 711815861 - y;
                    break;
                case 1:
                    x = (x >>> (y & 31)) - (x + 711815861) * 757;
                    break;
                default:
                    y += Integer.reverse(y) ^ x;
                    break;
            }
            // Masking before % 10 keeps h in 0..9.
            int h = (((y | 0x2A6D72B5) ^ y & 0x1F5 ^ y ^ Integer.rotateLeft(711815861, 7) ^ x)
                    & Integer.MAX_VALUE) % 10;
            List<Integer> temp = buckets.get(h);
            if (temp == null) {
                temp = new ArrayList<Integer>();
                buckets.put(h, temp);
            }
            temp.add(v ^ x);
        }
        return buckets;
    }

    /**
     * Combines u and v with state. v enters only through t = v ^ u ^ state, while u is also used
     * alone, so swapping the arguments changes the result.
     */
    public int mixTwoInts(int u, int v) {
        int[] parts = new int[4];
        parts[0] = 0;
        int t = v ^ u ^ this.state;
        int x = 711816090;
        int sh = t & 31;
        // Parsed as reverseBytes(t) ^ 0x2A6D739A ^ ((t << sh) - (711816090 - u)) ^ 0x54DAE734,
        // with sh = t & 31.
        int y = Integer.reverseBytes(t) ^ 0x2A6D739A ^ (t << sh) - (711816090 - u) ^ 0x54DAE734;
        parts[1] = (y | y) ^ y & 0x2CF;
        parts[2] = Integer.highestOneBit(t) ^ y;
        parts[3] = 711816090 << sh;
        for (int k = 0; k < 4; k++) {
            x -= x - parts[k];
        }
        int z = y + (u * t ^ ((t | y) ^ t & 0x213));
        int r = t + ((z + z) * 769 + (Integer.highestOneBit(t) ^ t));
        // Parsed as (rotateLeft(((t + z) * 71) ^ (x * x), 19) + z) ^ r.
        return Integer.rotateLeft((t + z) * 71 ^ x * x, 19) + z ^ r;
    }

    /**
     * Mixes one int: four conditional rounds on z, four on r, then a combine of w, y and r.
     */
    public int mixOne(int value) {
        int x = value ^ this.state;
        int y = Integer.bitCount(x) ^ 0x2A6D7248;
        int z = (0x2A6D7248 ^ x) - (x ^ x);
        // sq and y do not change in the second loop, so all four of its passes take the same
        // branch.
        int sq = y * y;
        int w = 711815752 - sq;
        for (int k = 4; k > 0; k--) {
            if (((y | y) ^ y & 0x3C0) >= z) {
                z ^= w >>> (y & 31);
            } else {
                z -= w ^ z;
            }
        }
        int r = z + z;
        for (int k = 0; k < 4; k++) {
            if (sq < y) {
                r ^= r + this.state + (this.state ^ w);
            } else {
                r = Integer.rotateLeft(y, k & 31);
            }
        }
        // (rotateLeft(w, 29) + y) ^ r.
        return Integer.rotateLeft(w, 29) + y ^ r;
    }

    /**
     * Matrix fold with the same limits as foldMatrix: at most 16 rows and 16 columns, null rows
     * skipped, each row read right to left.
     */
    public long foldMatrixAlt(int[][] matrix) {
        int x = this.state;
        int z = 711816533;
        int y = Integer.reverse(x) ^ 0x2A6D7555;
        int min = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < min; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int rowLen = Math.min(row.length, 16);
            for (int c = 0; c < rowLen; c++) {
                int v = matrix[r][rowLen - 1 - c];
                int t1 = Integer.highestOneBit(z) ^ y;
                int t2 = x * this.state ^ t1;
                // When z & 31 is 0 the shift returns z and z becomes 0; otherwise a non-negative
                // shifted value is subtracted.
                z -= z >>> (z & 31);
                int t3 = t2 - (v ^ t2);
                x = t3 + (z ^ t3);
                Integer.rotateRight(y, z & 31);
                for (int k = 0; k < 4; k++) {
                    // Four wrapped multiply-XOR rounds with state.
                    z ^= (this.state + z) * 849;
                }
            }
        }
        // (rotateLeft(z, 15) - y) ^ x fills the high half and z unsigned the low half.
        return ((long) (Integer.rotateLeft(z, 15) - y ^ x) << 32) ^ (z & 0xFFFFFFFFL);
    }

    /**
     * One-to-one int mapper where only x carries between elements; each element enters through
     * case 0 and through v * 711815892 in z.
     */
    public int[] mapIntArray(int[] arr) {
        int x = this.state;
        Integer.reverseBytes(x);
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int rv = Integer.rotateRight(711815892, this.state & 31);
            // The selector is bits 0 and 1 of (x | 0x2A6D72D4) ^ (x & 0x1A9); the default case
            // takes 2 and 3.
            switch (((x | 0x2A6D72D4) ^ x & 0x1A9) & 3) {
                case 0:
                    x += (0x2A6D72D4 | v) ^ 0x254;
                    break;
                case 1:
                    x ^= rv ^ 0x2A6D72D4;
                    break;
                default:
                    x ^= rv - 711815892;
                    break;
            }
            Integer.rotateLeft(711815892, v & 31);
            for (int k = 0; k < 3; k++) {
                // x ^= 711815892 * x three times, with wrapping.
                x ^= 711815892 * x;
            }
            int z = (Integer.lowestOneBit(x) ^ 0x2A6D72D4) - v * 711815892;
            out[i] = Integer.rotateLeft(711815892, 20) ^ x ^ z;
        }
        return out;
    }

    /**
     * Same running-XOR output as foldIntsToLongs: out[i] accumulates every packed value up to i.
     */
    public long[] foldIntsToLongsAlt(int[] input) {
        int x = this.state;
        int y = 0x2A6D74A9 ^ Integer.bitCount(x);
        int z = 711816361;
        int len = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = input[i];
            x = (x ^ (Integer.highestOneBit(y) ^ y ^ x - y)) - z;
            z = z - (z - z) ^ ((y | x) ^ y & 0xA5);
            y -= z ^ y;
            for (int k = 0; k < 3; k++) {
                if (y - z >= k) {
                    // v & 31 is the left-shift distance for x, and v is read nowhere else.
                    y += x << (v & 31);
                } else {
                    y -= x - z;
                }
            }
            // (rotateLeft(z, 26) - y) ^ x fills the high half and z unsigned the low half, then
            // the result is folded into acc.
            acc = acc ^ (((long) (Integer.rotateLeft(z, 26) - y ^ x) << 32) ^ (z & 0xFFFFFFFFL));
            out[i] = acc;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters from last to first with seed and state; null hashes as the
     * empty string.
     */
    public int hashStringAlt(String s, int seed) {
        int x = seed ^ state;
        int z = 711816276;
        int y = Integer.reverse(x) ^ 0x2A6D7454;
        String t = s == null ? "" : s;
        int len = Math.min(t.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = t.charAt(len - 1 - i);
            int r = y + (y - this.state + (z << (ch & 31)));
            // r - x == r holds exactly when x is 0, in wrapped arithmetic as well.
            if (r - x == r) {
                y = r - (r * r ^ (x + r) * 539);
                z ^= z << (this.state & 31);
            } else {
                y = r & 0x242 ^ (r | x);
            }
            // ch * y wraps; a character with value 0 leaves x unchanged.
            x ^= ch * y;
            z = ((y | this.state) ^ y & 0x156) - ((z | y) ^ y & 0x286) - (x ^ this.state);
        }
        // (rotateLeft(z, 22) + y) ^ x.
        return Integer.rotateLeft(z, 22) + y ^ x;
    }

    /**
     * Returns the last index (at most 31) whose derived value equals target, or -1. x and y carry
     * across elements while z is recomputed from x on each step.
     */
    public int indexOfMatchAlt(int[] arr, int target) {
        int x = this.state ^ target;
        int y = Integer.reverseBytes(x) ^ 0x2A6D7237;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int best = -1;
        for (int i = 0; i < len; i++) {
            int[] parts = new int[2];
            int v = arr[i];
            int z = x - 1423631470;
            // Parsed as y ^ ((0x2A6D7237 ^ v) + rotateLeft(y, v & 31)).
            y = y ^ (0x2A6D7237 ^ v) + Integer.rotateLeft(y, v & 31);
            parts[0] = 0x2A6D7237 ^ y;
            parts[1] = Integer.highestOneBit(711815735) ^ z;
            for (int k = 0; k < 2; k++) {
                y = z - parts[k];
            }
            int t1 = z ^ (Integer.reverseBytes(z) ^ y);
            int r = this.state * t1;
            x = t1 ^ (Integer.highestOneBit(v) ^ t1 ^ r);
            // (rotateLeft(711815735, 5) + y) ^ x is compared with target.
            if ((Integer.rotateLeft(711815735, 5) + y ^ x) == target) {
                best = i;
            }
        }
        return best;
    }
}
