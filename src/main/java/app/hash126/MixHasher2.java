/*
 * Provides a set of independent scrambling routines that turn ints, strings, byte, int, long and
 * double arrays and int grids into mixed ints, longs, arrays, string chunks, histograms, bucket
 * maps and frequency maps. Each method copies the state field and fixed seeds into locals, runs
 * rounds of xor, add, multiply, rotate and shift over at most 32 elements, 64 characters or a 16
 * by 16 grid, and folds the locals into its result. No method assigns a field, so calls may come
 * in any order. Apart from chainedMix, which also runs HashMixer2.mixInt, each result depends only
 * on the arguments and the current state. A null input behaves like an empty one.
 */
package app.hash126;

import app.hash38.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixHasher2 {

    /**
     * Seed that the methods mix into their results and never assign. It is public and mutable, so
     * code outside that changes it changes every later output, and two instances with equal state
     * give equal results for equal arguments in every method except chainedMix.
     */
    public int state = 975834;
    public final long tag;

    public MixHasher2() {
        this.tag = 93228687L;
    }

    /**
     * Returns the last index i, within the first 32 elements, at which the running x, y and z,
     * after absorbing arr[i], satisfy rotateLeft(y, 26) ^ x ^ z == val. It returns -1 for a null
     * or empty array or when no step matches. Since x starts from state ^ val and the chain
     * carries over between steps, the test at index i depends on val and on every element from 0
     * to i.
     */
    public int lastIndexOfMix(int[] arr, int val) {
        int x = state ^ val;
        int reverse = Integer.reverse(x);
        int y = 93229505;
        int z = reverse ^ 0x58e91c1;
        // Caps the scan, so a 40-element array is read only at indices 0 to 31 and the result is
        // never above 31.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int num = arr[i];
            int t;
            // The comparison is signed, so any negative z ^ y also takes this branch, where x
            // absorbs z * num; the other branch leaves x for the shift step below.
            if ((z ^ y) < 28) {
                t = y ^ y - z + (state + z) * 643;
                x += z * num;
            } else {
                t = ((z | x) ^ z & 0x10f) + (state + x);
            }
            // Only the low five bits of the element choose the distance, so for num = 37 the shift
            // is 37 & 31 = 5, used for both the arithmetic shift of x and the rotation of t.
            int shift = num & 0x1f;
            y = t + (x >> shift ^ Integer.rotateRight(t, shift));
            x -= (state + x) * 597 - (x << (y & 0x1f));
            // Because z ^ (y ^ z) equals y, this step leaves z equal to the new y.
            z ^= y ^ z;
            if ((Integer.rotateLeft(y, 26) ^ x ^ z) == val) {
                // The index is overwritten on every match rather than returned early, which is
                // what makes a later match win over an earlier one.
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Sorts up to 32 values into buckets keyed 0 to 13, reading the capped prefix from its last
     * element back to its first. Each stored entry is val ^ k, where k has just been rebuilt from
     * val's bit count, so the lists hold mixed numbers rather than the inputs. The LinkedHashMap
     * keeps buckets in the order their first member arrived and each list keeps arrival order. A
     * null or empty array gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketizeByMod14(int[] values) {
        int mix = this.state;
        int k = 0x58e9135 ^ Integer.bitCount(mix);
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            // Reverse walk: with len = 3 the reads are values[2], values[1], values[0]; with 40
            // values capped to 32 they run from index 31 down to 0.
            int val = values[len - 1 - i];
            int base = this.state;
            // mix carries over from element to element, so an entry's bucket depends on every
            // value read before it.
            mix += Integer.rotateLeft(mix, base & 0x1f) ^ ((k | base) ^ k & 0x3d9);
            int low = Integer.lowestOneBit(k) ^ mix;
            int h = low + (low - k + (mix - this.state));
            k = Integer.bitCount(val) ^ h;
            Integer.bitCount(this.state);
            for (int j = 0; j < 2; j++) {
                h ^= (Integer.highestOneBit(h) ^ k) + (h ^ mix);
            }
            // Clearing the sign bit keeps the remainder in 0 to 13; without the mask a negative
            // operand would give a negative key, for example -5 % 14 is -5.
            int bucket = ((Integer.rotateLeft(h, 8) ^ mix ^ k) & 0x7fffffff) % 14;
            // Lists are created only when a bucket first receives a value, so the map never holds
            // an empty list.
            List<Integer> bucketList = buckets.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                buckets.put(bucket, bucketList);
            }
            bucketList.add(Integer.valueOf(val ^ k));
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters, read in reverse, into consecutive non-empty pieces, so the
     * pieces joined in order give that reversed prefix; for "abc" they join to "cba". A cut is
     * made after a character whenever bits 0 and 2 of (rotateLeft(x, 6) + y) ^ mix are both clear.
     * A null or empty string gives an empty array.
     */
    public String[] splitChunks(String s) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int x = 93229593;
        int y = bitCount ^ 0x58e9219;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = (x + y) * 335;
            x = t - (y ^ y ^ ((this.state | t) ^ t & 0x3a9));
            // The current character enters the chain only here, through (mix + c) * 39, so x and y
            // depend on every character read so far.
            y = (y ^ mix) - ((mix + c) * 39 + (Integer.bitCount(mix) ^ mix));
            for (int k = 0; k < 3; k++) {
                int base = this.state;
                y = y - base - (y & 0x271 ^ (base | y));
            }
            // The character is appended before the cut test, which guarantees each emitted piece
            // holds at least one character.
            cur.append(c);
            if (((Integer.rotateLeft(x, 6) + y ^ mix) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the characters after the last cut; without it they would be dropped from the
        // result.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns one mixed int per element of the capped prefix, the output having the same length as
     * that prefix. x, y and mix carry across elements, so each output depends on every earlier
     * input as well as its own. Each step picks a mode from the low two bits of y * state, and the
     * final value for index i is rotateLeft(x, 6) - y ^ mix.
     */
    public int[] mixArray(int[] arr) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int x = 93229071;
        int y = reverse ^ 0x58e900f;
        int lim;
        if (arr == null) {
            lim = 0;
        } else {
            lim = Math.min(arr.length, 32);
        }
        int[] res = new int[lim];
        for (int i = 0; i < lim; i++) {
            int val = arr[i];
            y ^= (Integer.reverse(this.state) ^ y) - (y + val) * 559;
            int t = (x + val) * 825 + Integer.rotateLeft(mix, x & 0x1f);
            int h = mix + mix ^ mix * t;
            x = (this.state | y) ^ y & 0x22a ^ (Integer.reverseBytes(y) ^ y) ^ t;
            int base = this.state;
            // Mode takes values 0 to 3: 0 feeds h into y, 1 rebuilds x from y and val, and both 2
            // and 3 fall into the branch that multiplies into h.
            int mode = y * base & 3;
            int rounds = 1;
            if (mode != 0) {
                if (mode != 1) {
                    h ^= (base + h) * 901;
                } else {
                    x = ((x | y) ^ y & 0x13e) + (y - val);
                }
            } else {
                y += (Integer.reverse(h) ^ y) + (h + x);
            }
            // With rounds = 1 the post-decrement test passes once (1 > 0) and then fails (0 > 0),
            // so the body runs exactly once.
            while (rounds-- > 0) {
                h ^= x >>> (x & 0x1f);
                y = y + x ^ ((x | y) ^ x & 0x390);
            }
            // The next element starts from this mix, which is how outputs are chained.
            mix = h - ((Integer.reverseBytes(h) ^ x) - this.state * x);
            res[i] = Integer.rotateLeft(x, 6) - y ^ mix;
        }
        return res;
    }

    /**
     * Mixes one int with state: x = input ^ state seeds z through its bit reversal, two rounds
     * update y and z in turn, and the result combines them. Since the shift distances come from
     * the low five bits of z and t, flipping a single input bit can change which rotations are
     * applied.
     */
    public int mixInt(int input) {
        int x = input ^ state;
        int reverse = Integer.reverse(x);
        int y = 93229495;
        int z = reverse ^ 0x58e91b7;
        int rounds = 2;
        // The loop runs for rounds = 2 and 1 and stops at 0, giving exactly two rounds.
        while (rounds-- > 0) {
            y += ((state | z) ^ z & 0x24e) + (Integer.reverseBytes(x) ^ x);
            z -= Integer.rotateRight(y, z & 0x1f) + (Integer.lowestOneBit(y) ^ x);
        }
        int t = x + (Integer.reverseBytes(y) ^ z);
        int u = z - z ^ Integer.rotateRight(y, z & 0x1f);
        // Java precedence makes this (u << (t & 31)) ^ (rotateLeft(...) - u); the shift is applied
        // before the xor.
        return u << (t & 0x1f) ^ Integer.rotateLeft(y + (t ^ t), 10) - u;
    }

    /**
     * Folds the first 64 characters, last to first, into an int seeded by key ^ state. For each
     * character hash is self-mixed twice, z absorbs the character and y, and y is rebuilt from z
     * and hash. An empty or null string skips the loop, so the result then depends only on key and
     * state.
     */
    public int hashString(String s, int key) {
        int hash = key ^ state;
        int bitCount = Integer.bitCount(hash);
        int y = 93228781;
        int z = bitCount ^ 0x58e8eed;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            // Reading from len - 1 down to 0 means the final character of the capped prefix is
            // absorbed first.
            char c = s.charAt(len - 1 - i);
            for (int j = 0; j < 2; j++) {
                hash ^= Integer.lowestOneBit(hash) ^ y ^ Integer.rotateRight(hash, z & 0x1f);
            }
            int t = y + ((state + z) * 631 - ((y | z) ^ y & 0x13f));
            z ^= c ^ t;
            int rounds = 4;
            while (rounds-- > 0) {
                // Neither hash nor state changes inside this loop, so the four passes add the same
                // product and z grows by 4 * (state + hash) * 891, modulo 2^32.
                z += (state + hash) * 891;
            }
            y = (t ^ (hash ^ t) ^ z) - (state + z);
        }
        return Integer.rotateLeft(y, 22) - z ^ hash;
    }

    /**
     * Splits the first 64 characters, in their original order, into non-empty pieces that
     * concatenate back to that prefix. A cut follows a character when bits 0 and 2 of
     * (rotateLeft(x, 5) + y) ^ mix are both clear. A null or empty string gives an empty array.
     */
    public String[] splitTokens(String s) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int x = 93229509;
        int y = reverseBytes ^ 0x58e91c5;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int rounds = 1;
            while (rounds-- > 0) {
                x += (x + c) * 759 - (Integer.reverseBytes(this.state) ^ mix);
                // rounds has already been post-decremented to 0 when this runs, so the term is (y
                // + 0) * 205.
                y = x + mix - (y + rounds) * 205;
            }
            mix += Integer.rotateRight(x, x & 0x1f) ^ (y + x) * 579;
            int base = this.state;
            int t = x - ((mix ^ y) - y * base);
            y = t >>> (mix & 0x1f);
            x = t - base;
            // Only an exact value of x ^ state picks the first branch; every other value takes the
            // else branch, which rebuilds y from x.
            if ((x ^ base) == 23) {
                mix ^= (y + y) * 455 - ((x | x) ^ x & 0x104);
                x -= Integer.rotateRight(mix, mix & 0x1f);
            } else {
                y = x + x ^ (mix ^ mix);
            }
            cur.append(c);
            // The test keeps bits 0 and 2, so on average about one character in four closes a
            // piece, depending on the mixed values.
            if ((5 & (Integer.rotateLeft(x, 5) + y ^ mix)) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns one scrambled byte per input byte, for at most 32 bytes, seeded by extra ^ state; x,
     * y and z carry across bytes. Each output byte is the low eight bits of rotateLeft(y, 21) ^ x
     * ^ z. A null or empty array gives an empty array.
     */
    public byte[] scrambleBytes(byte[] bytes, int extra) {
        int x = extra ^ state;
        int bitCount = Integer.bitCount(x);
        int y = 93229043;
        int z = bitCount ^ 0x58e8ff3;
        int cnt;
        if (bytes == null) {
            cnt = 0;
        } else {
            cnt = Math.min(bytes.length, 32);
        }
        byte[] rs = new byte[cnt];
        for (int i = 0; i < cnt; i++) {
            // b is a signed byte and widens with sign extension, so a byte such as (byte) 0x80
            // enters as -128 and its highestOneBit is Integer.MIN_VALUE.
            byte b = bytes[i];
            int t = (y + y) * 847 - (z ^ Integer.rotateLeft(z, z & 0x1f) ^ Integer.reverseBytes(y));
            int rounds = 3;
            while (rounds-- > 0) {
                // t does not change inside this loop, so all three rounds take the same branch;
                // the signed product state * t may overflow and wrap before the comparison.
                if (state * t <= 16) {
                    x ^= (Integer.highestOneBit(b) ^ t) + (Integer.bitCount(t) ^ x);
                } else {
                    y -= Integer.rotateRight(y, t & 0x1f);
                }
            }
            // z is rebuilt from y for every byte rather than accumulated.
            z = state * y;
            for (int j = 0; j < 2; j++) {
                int shift = x & 0x1f;
                // The arithmetic shift of z is compared with j, which is 0 and then 1, so the
                // second round needs a larger value to take the first branch.
                if (z >> shift > j) {
                    y = y - state - Integer.rotateLeft(y, shift);
                } else {
                    x ^= Integer.lowestOneBit(x);
                }
            }
            // Bits shifted past bit 31 are lost, so this step discards the high bits of x by a
            // distance set by state's low five bits.
            x <<= state & 0x1f;
            // The cast keeps only the low eight bits of the int.
            rs[i] = (byte) (Integer.rotateLeft(y, 21) ^ x ^ z);
        }
        return rs;
    }

    /**
     * Scales each of up to 32 doubles by a positive factor (k + 1) / (|y| + 1) with k in 0 to 127,
     * so every result keeps its input's sign, zero stays zero, NaN stays NaN and infinities stay
     * infinite. The mixing that picks k and y reads the bit pattern of each value and carries
     * across elements.
     */
    public double[] scaleDoubles(double[] arr) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int x = 93228783;
        int y = bitCount ^ 0x58e8eef;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        double[] res = new double[len];
        for (int i = 0; i < len; i++) {
            // The cast keeps the low 32 bits of the IEEE bit pattern, so for 1.0, whose pattern is
            // 0x3FF0000000000000, bits is 0; values differing only in their upper word feed the
            // same bits.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int t = x ^ (x ^ y);
            int u = y + ((t ^ bits) + (t >>> (bits & 0x1f)));
            mix += bits * u;
            y = u ^ t + mix;
            int rounds = 2;
            // The do-while body runs with rounds 2 and then 1, twice in total.
            do {
                if (t - rounds <= t) {
                    mix -= Integer.rotateRight(t, this.state & 0x1f);
                } else {
                    mix += (t ^ mix) + (t << (this.state & 0x1f));
                }
            } while (--rounds > 0);
            x = mix ^ y;
            // The multiplier ranges from 1 to 128 and the divisor is at least 1.0.
            res[i] = arr[i] * (((Integer.rotateLeft(x, 7) - y ^ mix) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return res;
    }

    /**
     * Scrambles up to 32 bytes with salt ^ state as the seed, chaining x, y and w across bytes and
     * emitting the low eight bits of rotateLeft(y, 31) - w ^ x. The output has the capped length,
     * and a null array gives an empty array.
     */
    public byte[] foldBytes(byte[] data, int salt) {
        int x = salt ^ state;
        int bitCount = Integer.bitCount(x);
        int y = 93229573;
        int w = bitCount ^ 0x58e9205;
        int len;
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            // b widens with sign extension, so a byte of -1 subtracts as -1, not 255.
            y = (y ^ (x >>> (y & 0x1f) ^ Integer.rotateRight(x, w & 0x1f)) ^ (x ^ w)) - (w - b);
            for (int j = 0; j < 3; j++) {
                // By precedence this is (w + (y + b)) ^ (x - j), so each of the three passes mixes
                // in a different j.
                w = w + (y + b) ^ x - j;
            }
            // x is updated only after the inner passes, so those passes all see the previous x.
            x += b * w;
            out[i] = (byte) (Integer.rotateLeft(y, 31) - w ^ x);
        }
        return out;
    }

    /**
     * First maps each of up to 32 elements to a mixed int, chaining x and y across elements, then
     * selection-sorts the mapped values. The result is therefore a sorted arrangement of the mixed
     * values, not of the inputs. For mapped values [3, 1, 2] the ascending sort swaps 1 to the
     * front and then 2 into position 1, giving [1, 2, 3].
     */
    public int[] sortInts(int[] arr, boolean flag) {
        int reverse = Integer.reverse(state);
        int x = 93229498;
        int y = reverse ^ 0x58e91ba;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            // rotateLeft and shift stay the same through the three rounds, so y is xored with the
            // same rotation three times, which leaves y ^ R for that rotation R.
            int rotateLeft = Integer.rotateLeft(x, x & 0x1f);
            int rounds = 3;
            int shift;
            do {
                shift = val & 0x1f;
                y ^= Integer.rotateRight(rotateLeft, shift);
                x ^= Integer.reverseBytes(x);
            } while (--rounds > 0);
            int t = rotateLeft + (val ^ x) + (Integer.rotateRight(y, y & 0x1f) + Integer.rotateLeft(x, shift));
            res[i] = Integer.rotateLeft(x, 2) - y ^ t;
        }
        // selection sort, descending when flag is set
        for (int p = 0; p < n; p++) {
            // Each pass keeps the index of the extreme value in p to n - 1; the comparison is
            // strict, so among equal values the earliest stays selected.
            int sel = p;
            for (int q = p + 1; q < n; q++) {
                if (flag ? res[q] > res[sel] : res[q] < res[sel]) {
                    sel = q;
                }
            }
            // When sel equals p the swap writes the value back to itself.
            int temp = res[p];
            res[p] = res[sel];
            res[sel] = temp;
        }
        return res;
    }

    /**
     * Scales each of up to 32 doubles by (k + 1) / (|y| + 1) with k in 0 to 127, keeping sign,
     * zero, NaN and infinities as in scaleDoubles. mix never changes in this method, so the
     * divisor y = (state + state) * 381 is the same for every element, and only the multiplier
     * varies with each value's bits and the carried x.
     */
    public double[] mixDoubles(double[] arr) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int x = 93229601;
        int y = reverse ^ 0x58e9221;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        double[] res = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int base = this.state;
            int t = (((y | base) ^ y & 0x22f) + (x ^ mix) ^ bits) + ((y >>> (base & 0x1f)) + (mix << (bits & 0x1f)));
            int z = t - ((Integer.reverse(bits) ^ t) + mix * bits);
            int rounds = 1;
            // rounds starts at 1, so this block runs once per element.
            while (rounds-- > 0) {
                int u = z - (z * bits - (y >>> (this.state & 0x1f)));
                z = u - (u << (y & 0x1f));
            }
            int base2 = this.state;
            y = (mix + base2) * 381;
            x = z ^ Integer.rotateLeft(y, base2 & 0x1f);
            res[i] = arr[i] * (((Integer.rotateLeft(x, 5) + y ^ mix) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return res;
    }

    /**
     * Produces a running total: acc starts at 0 and each element subtracts a packed long whose
     * upper word is rotateLeft(x, 10) - y ^ mix and whose lower word is x. out[i] holds the value
     * after i + 1 elements, so for three elements out is -p0, -p0 - p1 and -p0 - p1 - p2, with
     * long arithmetic wrapping on overflow.
     */
    public long[] accumulateLongs(int[] arr) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int x = 93229357;
        int y = reverseBytes ^ 0x58e912d;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int base = this.state;
            int t = x + (mix + base);
            y -= (base + mix) * 923 + (mix + t) * 49;
            int u;
            // The signed comparison is against the element itself, so the input value decides
            // which branch updates u and mix.
            if ((Integer.reverseBytes(y) ^ t) > v) {
                u = (y | mix) ^ y & 0x2c2;
                mix ^= this.state ^ y;
            } else {
                u = t + t * t;
            }
            int rounds = 2;
            while (rounds-- > 0) {
                int inner = this.state;
                int w = mix + (inner * mix ^ u + inner);
                mix = w + u ^ w + y;
            }
            int base2 = this.state;
            int w = u - ((y | base2) ^ y & 0x297);
            x = w + (base2 + mix ^ (w ^ mix));
            // Subtraction binds tighter than xor, so y - y is 0 and this adds v ^ x to mix.
            mix += v ^ x ^ y - y;
            // Precedence gives ((long) high << 32) ^ (x & 0xffffffffL); masking stops a negative x
            // from sign-extending into the upper word.
            acc -= (long) (Integer.rotateLeft(x, 10) - y ^ mix) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Walks up to 16 rows, reading each row's first 16 entries from right to left, and folds every
     * value into mix, x and y; rows may differ in length. The result packs rotateLeft(x, 19) ^ mix
     * ^ y into the upper word and x into the lower word. A null or empty grid returns the packed
     * seeds.
     */
    public long hashMatrix(int[][] mat) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int x = 93228798;
        int y = reverseBytes ^ 0x58e8efe;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            // Null rows are skipped without touching the mixing state.
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // For a row of 20 entries cols is 16, so indices 15 down to 0 are read and 16
                    // to 19 are ignored.
                    int val = mat[r][cols - 1 - c];
                    int t = y ^ x + y;
                    y = t + (mix >> (t & 0x1f));
                    x ^= (Integer.reverseBytes(x) ^ mix) + (this.state + mix) * 537;
                    mix += y + x + val;
                    for (int w = 0; w < 4; w++) {
                        mix ^= this.state + x ^ x * x;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 19) ^ mix ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Sorts up to 32 values into keys 0, 1 and 2, storing v ^ y for each. The TreeMap returns keys
     * in ascending order whatever order they first appeared in, and each list keeps arrival order.
     * x and y carry across elements, so placement depends on earlier values.
     */
    public Map<Integer, List<Integer>> bucketizeSorted(int[] arr) {
        int reverseBytes = Integer.reverseBytes(state);
        int x = 93229189;
        int y = reverseBytes ^ 0x58e9085;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int rounds = 3;
            int shift;
            int t;
            do {
                shift = v & 0x1f;
                int rotateRight = Integer.rotateRight(x, shift);
                t = rotateRight + (rotateRight >> (rotateRight & 0x1f));
            } while (--rounds > 0);
            x += state * x;
            int u = t + ((Integer.bitCount(v) ^ x) - x * y);
            y -= state + x - Integer.rotateRight(y, shift);
            int f = (x | v) ^ x & 0x5d ^ u;
            // The low two bits after shifting pick the branch: 0 and 2 adjust f, while 1 and 3
            // adjust x, which feeds the next element.
            int mode = f >> (x & 0x1f) & 3;
            if (mode != 0) {
                if (mode == 1) {
                    x -= Integer.rotateRight(x, y & 0x1f) ^ y - x;
                } else if (mode != 2) {
                    x += y + x;
                } else {
                    int left = y >> (state & 0x1f);
                    int right = f ^ y;
                    f += left ^ right;
                }
            } else {
                int left = (f + y) * 401;
                int right = f ^ x;
                f += left ^ right;
            }
            // Precedence makes this f ^ (rotateLeft(x, 6) + y); the sign bit is then cleared so %
            // 3 yields 0 to 2.
            int bucket = ((f ^ Integer.rotateLeft(x, 6) + y) & 0x7fffffff) % 3;
            List<Integer> list = m.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                m.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ y));
        }
        return m;
    }

    /**
     * Runs Euclid's algorithm on two operands offset from |first| and |second| by 1 to 256, chosen
     * by the low byte of mixed values, and xors the result with a sign-extended mixed int. The
     * returned long is therefore the divisor combined with that mask, not the divisor alone.
     */
    public long gcdLong(int first, int second) {
        int x = first ^ second ^ state;
        int y = 0x58e90f0 ^ Integer.reverse(x);
        int t = y * x;
        int z = (t - (t - y) ^ Integer.highestOneBit(y)) - Integer.rotateLeft(y, state & 0x1f);
        for (int j = 0; j < 2; j++) {
            if ((x + j) * 341 >= x) {
                y -= x ^ y;
            } else {
                x -= y + x - ((z | j) ^ z & 0x1c6);
            }
        }
        int mode = y >> (x & 0x1f) & 3;
        if (mode != 0) {
            if (mode != 1) {
                y -= (x + y) * 357;
            } else {
                x -= Integer.rotateRight(z, y & 0x1f) + (Integer.lowestOneBit(y) ^ z);
            }
        } else {
            z += state * z;
        }
        // Widening before Math.abs keeps Integer.MIN_VALUE positive at 2147483648, and adding 1
        // ensures lx is at least 1.
        long lx = Math.abs((long) first) + (x & 0xff) + 1L;
        long ly = Math.abs((long) second) + (z & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            // Trace for lx = 12, ly = 8: prev 12, lx 8, ly 4; prev 8, lx 4, ly 0; prev 4, lx 0, so
            // 4 is combined with the mask and returned.
            long prev = lx;
            lx = ly;
            if (lx == 0L) {
                // The int on the right is x ^ (rotateLeft(z, 13) + y), widened with sign extension
                // before the xor with prev.
                return prev ^ (x ^ Integer.rotateLeft(z, 13) + y);
            }
            ly = prev % lx;
        }
    }

    /**
     * Mixes one seed with state. A mode from (93229133 + x) & 3, where addition binds before the
     * mask, selects one of four adjustments to x or y, then two rounds update z and v and the
     * result is v ^ (rotateLeft(u, 15) - z).
     */
    public int mixSeed(int seed) {
        int x = this.state ^ seed;
        int reverse = Integer.reverse(x);
        int y = 93229133;
        int z = reverse ^ 0x58e904d;
        int mode = 93229133 + x & 3;
        int iter = 2;
        if (mode != 0) {
            if (mode != 1) {
                if (mode != 2) {
                    y = (93229133 + z) * 131 - (z - z);
                } else {
                    x -= Integer.rotateLeft(x, seed & 0x1f);
                }
            } else {
                x ^= (0x58e904d | seed) ^ 9;
            }
        } else {
            y = 93229133 + ((Integer.bitCount(z) ^ 0x58e904d) - (Integer.reverse(x) ^ 0x58e904d));
        }
        int t = x ^ (y & 0x369 ^ (y | seed));
        int mix = this.state;
        int u = t - mix + (seed ^ z);
        int v = z - z - (mix + z) ^ t;
        while (iter-- > 0) {
            int base = this.state;
            z ^= (u | base) ^ u & 0x30a;
            // The v ^ v terms cancel, so v becomes bitCount(state) ^ ((z | state) ^ z & 0x2cb),
            // independent of its previous value.
            v ^= Integer.bitCount(base) ^ v ^ ((z | base) ^ z & 0x2cb);
        }
        return v ^ Integer.rotateLeft(u, 15) - z;
    }

    /**
     * Folds the first 64 characters, last to first, into an int seeded by seed ^ state, updating
     * x, a and b per character and returning rotateLeft(b, 23) ^ x ^ a.
     */
    public int hashStringSeeded(String str, int seed) {
        int x = seed ^ state;
        int bitCount = Integer.bitCount(x);
        int b = 93229356;
        int a = bitCount ^ 0x58e912c;
        if (str == null) {
            str = "";
        }
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);
            // (b | b) is b, and b ^ (b & mask) clears the mask bits in b, so x loses b with those
            // bits cleared.
            x -= (b | b) ^ b & 0x1b9;
            int loop = 1;
            while (loop-- > 0) {
                // The signed test sends negative values into the first branch as well.
                if ((Integer.lowestOneBit(a) ^ x) < 3) {
                    a += Integer.bitCount(a) ^ x;
                } else {
                    a -= b * x;
                }
            }
            b = (b ^ ((a | c) ^ a & 0x2ff ^ (x + a) * 395)) - (((c | x) ^ x & 0x2f4) - (a ^ x));
        }
        return Integer.rotateLeft(b, 23) ^ x ^ a;
    }

    /**
     * Builds a list of length n clamped to 0 through 64, so n = -5 gives an empty list, n = 100
     * gives 64 entries and n = 3 gives three. Each entry packs rotateLeft(y, 16) - z ^ x into the
     * upper word and y into the lower word, with x, y and z carried between entries.
     */
    public List<Long> generateLongSeq(int n) {
        int x = state ^ n;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 93229025;
        int z = reverseBytes ^ 0x58e8fe1;
        List<Long> list = new ArrayList<>();
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            // j counts down, so for n = 3 the values fed into x are reverseBytes of 2, 1 and 0 in
            // that order.
            int j = len - 1 - i;
            int t = y - (state ^ z);
            for (int loop = 0; loop < 4; loop++) {
                if ((Integer.reverse(state) ^ t) <= z) {
                    z -= t - t;
                } else {
                    z += t + z - Integer.rotateRight(z, loop & 0x1f);
                }
            }
            x += Integer.reverseBytes(j) ^ t;
            int u = t ^ (t + z) * 847;
            Integer.rotateLeft(u, x & 0x1f);
            for (int loop = 0; loop < 2; loop++) {
                x += state + u;
            }
            int v = Integer.bitCount(state) ^ x;
            y = v ^ (Integer.highestOneBit(v) ^ x) + z * x;
            list.add(Long.valueOf((long) (Integer.rotateLeft(y, 16) - z ^ x) << 32 ^ y & 0xffffffffL));
        }
        return list;
    }

    /**
     * Combines two ints with state: four rounds pull first into e and let e drive a, then the
     * result is (rotateLeft(e, 23) + d) ^ (w - w * d). Swapping first and second changes only the
     * terms that read first on its own, so the result generally differs.
     */
    public int combineInts(int first, int second) {
        int a = second ^ first ^ this.state;
        int b = Integer.reverseBytes(a) ^ 0x58e911b;
        int c = Integer.lowestOneBit(first) ^ b;
        int mix = this.state;
        int t = 93229339 + (c ^ (0x58e911b ^ mix));
        int d = (b + mix) * 233 + (Integer.bitCount(a) ^ a);
        int e = (t << (a & 0x1f)) + (t + this.state);
        for (int i = 0; i < 4; i++) {
            e -= (e + first) * 505;
            a ^= (e + a) * 889 + (Integer.reverse(d) ^ e);
        }
        int w = a + (this.state * e + (Integer.bitCount(a) ^ d));
        return Integer.rotateLeft(e, 23) + d ^ w - w * d;
    }

    /**
     * Counts up to 32 items by key, where a key is the trimmed item (or "" for null) followed by a
     * hex suffix of 0 to 1f. The suffix comes from a chain fed by each untrimmed string's
     * hashCode, so " x" and "x" can get different suffixes and count separately. For "x" with
     * suffix value 26 the key is "x1a".
     */
    public Map<String, Integer> countTrimmed(String[] items) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int s = 93229109;
        int y = bitCount ^ 0x58e9035;
        int m = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < m; i++) {
            String raw = items[i];
            int l;
            if (raw == null) {
                l = 0;
            } else {
                l = raw.hashCode();
            }
            int x = y ^ this.state * mix - (Integer.reverseBytes(l) ^ mix);
            int z;
            if (Integer.rotateLeft(s, x & 0x1f) < x) {
                mix += ((x | l) ^ x & 0x21d) + Integer.rotateLeft(s, this.state & 0x1f);
                z = x + Integer.rotateRight(s, l & 0x1f);
            } else {
                z = Integer.rotateLeft(s, mix & 0x1f);
            }
            s -= (z | s) ^ z & 0x27c;
            mix += (z + mix) * 485 - (l + s) * 991;
            y = (z + s) * 541 ^ this.state + s;
            String item = items[i];
            String key = (item == null ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(s, 12) ^ mix ^ y) & 0x1f);
            Integer prev = freq.get(key);
            int cVal = 1;
            if (prev != null) {
                cVal = 1 + prev.intValue();
            }
            // The first sighting stores 1 and later sightings store the previous count plus one;
            // the LinkedHashMap keeps keys in first-seen order.
            freq.put(key, cVal);
        }
        return freq;
    }

    /**
     * Maps each of up to 32 elements to a mixed int, with x, y and mix chained across elements,
     * then selection-sorts those mapped values. The output holds mixed values in sorted order, not
     * the inputs.
     */
    public int[] sortIntsCopy(int[] arr, boolean desc) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int x = 93228737;
        int y = reverseBytes ^ 0x58e8ec1;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int t = y ^ mix * val - (mix ^ x) ^ mix + val;
            mix -= x - val;
            x -= mix << (t & 0x1f) ^ (x ^ x);
            y = t * this.state + (Integer.highestOneBit(val) ^ x);
            for (int k = 0; k < 4; k++) {
                y -= Integer.bitCount(mix) ^ mix;
                x = (y ^ mix) + (y + mix) * 329;
            }
            res[i] = Integer.rotateLeft(x, 12) + y ^ mix;
        }
        // selection sort, descending when desc is set
        for (int p = 0; p < n; p++) {
            // The strict comparison keeps the earliest of equal values selected, and n at most 32
            // bounds the quadratic pass.
            int sel = p;
            for (int q = p + 1; q < n; q++) {
                if (desc ? res[q] > res[sel] : res[q] < res[sel]) {
                    sel = q;
                }
            }
            int temp = res[p];
            res[p] = res[sel];
            res[sel] = temp;
        }
        return res;
    }

    /**
     * Folds the first 64 characters, in order, into an int seeded by key ^ state. For each
     * character, the low two bits of k ^ c choose an update: 0 sets k to w, 1 rotates w, 2 mixes
     * the character into k, and 3 adjusts x. Then k and y are rebuilt from w and x.
     */
    public int hashChars(String s, int key) {
        int k = key ^ this.state;
        int bitCount = Integer.bitCount(k);
        int y = 93229411;
        int x = bitCount ^ 0x58e9163;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int t = y ^ k * y;
            int base = this.state;
            int w = t - (t + base ^ ((k | base) ^ k & 0x149));
            int z = (k ^ c) & 3;
            if (z != 0) {
                if (z != 1) {
                    if (z != 2) {
                        if (z != 3) {
                            x += w * x - (k << (x & 0x1f));
                        } else {
                            x -= (base | x) ^ x & 0x3e3 ^ k << (w & 0x1f);
                        }
                    } else {
                        k ^= (k + c) * 733;
                    }
                } else {
                    w -= Integer.rotateLeft(w, k & 0x1f);
                }
            } else {
                // k + (w - k) equals w, so this branch sets k to w.
                k += w - k;
            }
            // Precedence gives ((k + (w + x) * 367) >>> (x & 31)) ^ (reverse(c) ^ x); the unsigned
            // shift fills the top bits with zeros.
            k = k + (w + x) * 367 >>> (x & 0x1f) ^ (Integer.reverse(c) ^ x);
            y = w ^ x - k - (w << (k & 0x1f));
        }
        return Integer.rotateLeft(y, 29) - x ^ k;
    }

    /**
     * Mixes one seed with state in three rounds. z starts from constants alone, so it is the same
     * on every call. y stays fixed through the loop, so x is xored three times with the same value
     * and ends as x ^ (rotateRight(y, y & 31) ^ y * y), while z absorbs y + 3, y + 2 and y + 1.
     */
    public int scrambleInt(int seed) {
        int x = state ^ seed;
        Integer.reverseBytes(x);
        int z = (0x58e9001 ^ Integer.highestOneBit(93229057)) - 46614528;
        int y = ((seed | x) ^ x & 0xe3) - state * x - (Integer.highestOneBit(z) ^ x);
        int i = 3;
        do {
            x ^= Integer.rotateRight(y, y & 0x1f) ^ y * y;
            z ^= y + i;
        } while (--i > 0);
        return Integer.rotateLeft(y, 10) ^ x ^ z;
    }

    /**
     * Counts the first 64 characters, last to first, into five bins, adding a weight of 1 to 4 per
     * character, so the bins of a string of n characters sum to between n and 4n. mix gains state
     * on every character, reaching (k + 1) * state, modulo 2^32, after k characters.
     */
    public int[] histogram5(String s) {
        int mix = this.state;
        int z = Integer.reverse(mix) ^ 0x58e8edb;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] hist = new int[5];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int y = z + ((0x58e8edb | mix) ^ 0x240);
            int rounds = 4;
            while (rounds-- > 0) {
                y = (y - (Integer.rotateLeft(y, c & 0x1f) + Integer.rotateLeft(93228763, mix & 0x1f)) + 93228763)
                        * 329;
            }
            z = y + (y + y);
            mix += this.state;
            // Masking the sign bit keeps the index in 0 to 4, and (z & 3) + 1 gives the weight.
            hist[((Integer.rotateLeft(93228763, 12) - z ^ mix) & 0x7fffffff) % 5] += (z & 3) + 1;
        }
        return hist;
    }

    /**
     * Sorts up to 32 values, read last to first, into keys 0 to 2, storing v ^ y. The
     * LinkedHashMap keeps keys in first-seen order, and x, y and mix carry across elements.
     */
    public Map<Integer, List<Integer>> bucketizeMod3(int[] arr) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int x = 93228770;
        int y = bitCount ^ 0x58e8ee2;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            int c = x + (mix * x + (x + x));
            y = Integer.rotateLeft(y, mix & 0x1f);
            int z = c - (y + c - (c >> (this.state & 0x1f)));
            mix = mix ^ Integer.highestOneBit(z) ^ (y ^ z);
            int k = 1;
            while (k-- > 0) {
                if ((z ^ z) <= 11) {
                    z += (mix + mix) * 523 ^ (Integer.highestOneBit(y) ^ z);
                } else {
                    z = mix * k ^ (Integer.bitCount(y) ^ mix);
                }
            }
            x = z + ((mix | z) ^ mix & 0x272);
            // Precedence makes the operand (rotateLeft(x, 1) - y) ^ mix; clearing the sign bit
            // keeps the key non-negative.
            int mod = ((Integer.rotateLeft(x, 1) - y ^ mix) & 0x7fffffff) % 3;
            List<Integer> list = map.get(mod);
            if (list == null) {
                list = new ArrayList<>();
                map.put(mod, list);
            }
            list.add(Integer.valueOf(v ^ y));
        }
        return map;
    }

    /**
     * Counts the first 64 characters, last to first, into ten bins, adding 1 to 4 per character.
     * mix is replaced by state ^ a on every character instead of accumulating, so the carried
     * state lives in x and y.
     */
    public int[] histogram10(String s) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int x = 93229440;
        int y = reverse ^ 0x58e9180;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] b = new int[10];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int base = this.state;
            int a = y + (base + mix ^ y >> (base & 0x1f));
            int m = (a + mix) * 933 - Integer.rotateLeft(x, x & 0x1f);
            x = Integer.rotateLeft(mix, mix & 0x1f) + mix * c ^ m;
            mix = this.state ^ a;
            y = a ^ ((c + x) * 5 ^ (x ^ x));
            // The bin index comes from rotateLeft(x, 4) ^ mix ^ y with the sign bit cleared, and
            // the weight comes from y's low two bits.
            b[((Integer.rotateLeft(x, 4) ^ mix ^ y) & 0x7fffffff) % 10] += (y & 3) + 1;
        }
        return b;
    }

    /**
     * Scales each of up to 32 doubles by (k + 1) / (|kk| + 1) with k in 0 to 127, keeping sign,
     * zero, NaN and infinities. A mode from the low two bits of highestOneBit(x) ^ mix picks how
     * zz or mix changes: 0 adds zz ^ val, 1 resets mix from zz, 2 and 3 subtract a step.
     */
    public double[] transformDoubles(double[] arr) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int zz = 93229294;
        int kk = bitCount ^ 0x58e90ee;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        double[] res = new double[len];
        for (int i = 0; i < len; i++) {
            int val = (int) Double.doubleToLongBits(arr[i]);
            int x = kk - (kk ^ zz);
            int mode = (Integer.highestOneBit(x) ^ mix) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    int step;
                    if (mode != 2) {
                        if (mode != 3) {
                            zz ^= this.state * x;
                        } else {
                            step = ((mix | mix) ^ mix & 0xe1) + (zz - this.state);
                            zz -= step;
                        }
                    } else {
                        step = Integer.lowestOneBit(mix) ^ x;
                        zz -= step;
                    }
                } else {
                    mix = this.state * zz;
                }
            } else {
                zz += zz ^ val;
            }
            kk = x + (mix >>> (x & 0x1f));
            // The low 32 bits of the double's pattern enter mix here, bit-reversed, so later
            // elements depend on earlier values.
            mix -= Integer.reverse(val) ^ mix;
            res[i] = arr[i] * (((Integer.rotateLeft(zz, 4) - kk ^ mix) & 0x7f) + 1.0) / (Math.abs((double) kk) + 1.0);
        }
        return res;
    }

    /**
     * Builds a list of length n clamped to 0 through 64. t and x stay fixed during the inner loop,
     * so z grows by four copies of the same term, modulo 2^32. Each entry packs rotateLeft(y, 20)
     * - z ^ x into the upper word and y into the lower word.
     */
    public List<Long> generateLongList(int n) {
        int x = state ^ n;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 93229555;
        int z = reverseBytes ^ 0x58e91f3;
        List<Long> list = new ArrayList<>();
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            int t = y - (z - x);
            Integer.rotateLeft(t, z & 0x1f);
            for (int loop = 0; loop < 4; loop++) {
                z += (t + x) * 161 ^ (Integer.reverse(state) ^ t);
            }
            y = t - ((z + z) * 313 - (z + x) * 695) - ((x | x) ^ x & 0xc5 ^ ((z | i) ^ z & 0x257));
            list.add(Long.valueOf((long) (Integer.rotateLeft(y, 20) - z ^ x) << 32 ^ y & 0xffffffffL));
        }
        return list;
    }

    /**
     * Feeds input through a newly built HashMixer2's mixInt, then mixes that result with this
     * object's state. The first stage runs on a separate instance, not this one. The return
     * expands to mixed ^ y ^ (v - y) ^ v ^ rotateLeft(y, 10) ^ w, so the first-stage value is
     * xored straight into the output.
     */
    public int chainedMix(int input) {
        int mixed = new HashMixer2().mixInt(input);
        int x = state ^ mixed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 93228705;
        int z = reverseBytes ^ 0x58e8ea1;
        int t = x - (z - state);
        for (int j = 0; j < 2; j++) {
            if (Integer.rotateRight(t, y & 0x1f) != y) {
                y += (Integer.reverse(z) ^ y) + (t >> (z & 0x1f));
            } else {
                y = t - j;
            }
        }
        int u = z - ((state | t) ^ t & 0x2f8 ^ y * z);
        int v;
        // The signed comparison lets any negative bitCount(y) ^ y take the first branch.
        if ((Integer.bitCount(y) ^ y) < 24) {
            y ^= (Integer.highestOneBit(y) ^ u) + (u ^ u);
            v = t + (Integer.bitCount(t) ^ y);
        } else {
            v = t - (t + u);
        }
        int w = u ^ (y << (v & 0x1f)) + (u - state);
        return mixed ^ y ^ v - y ^ v ^ Integer.rotateLeft(y, 10) ^ w;
    }

    /**
     * Counts up to 32 items under keys formed from the trimmed item (or "" for null) plus a 0 to
     * 1f hex suffix. Here the suffix comes from a chain driven by each untrimmed string's hashCode
     * and its low five bits. Keys keep first-seen order, and repeats add one to the stored count.
     */
    public Map<String, Integer> countTrimmedByHash(String[] items) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int x = 93229001;
        int y = reverseBytes ^ 0x58e8fc9;
        int m = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < m; i++) {
            String item = items[i];
            int hash;
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            int t = x ^ Integer.rotateRight(mix, y & 0x1f) - (mix << (mix & 0x1f));
            int u = t - (this.state + t) * 231;
            // The low five bits of the string's hash set both the rotation of u and the shifts
            // applied later in this step.
            int shift = hash & 0x1f;
            int v = mix ^ Integer.rotateRight(u, shift);
            for (int j = 0; j < 3; j++) {
                if (u + v != u) {
                    y += (v ^ v) - (Integer.reverse(hash) ^ v);
                } else {
                    v ^= (v + y) * 575;
                }
            }
            y ^= this.state * u + (v >> shift);
            if (u + u != u) {
                mix = v + (u - u);
                y += (mix << shift) + (mix + u);
            } else {
                mix = v ^ Integer.rotateLeft(v, v & 0x1f);
            }
            x = u + ((Integer.highestOneBit(u) ^ y) - Integer.rotateLeft(mix, this.state & 0x1f));
            String raw = items[i];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(x, 24) + y ^ mix) & 0x1f);
            Integer prev = freq.get(key);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            freq.put(key, count);
        }
        return freq;
    }

    /**
     * Scrambles up to 32 bytes with seed ^ state, carrying x, y and z across bytes, and emits the
     * low eight bits of rotateLeft(y, 4) - z ^ x. The byte reaches the mix through reverse(b),
     * and, in one mode, the rotation distance from its low five bits.
     */
    public byte[] shuffleBytes(byte[] data, int seed) {
        int x = seed ^ this.state;
        int reverse = Integer.reverse(x);
        int y = 93229412;
        int z = reverse ^ 0x58e9164;
        int len;
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            int base = this.state;
            z += (z + base) * 349 - (Integer.reverse(base) ^ x);
            x ^= ((x | y) ^ x & 0x1d7) + Integer.rotateRight(x, y & 0x1f);
            int t = y + z * x;
            int rounds = 2;
            // This loop runs twice, with rounds 2 and then 1.
            do {
                if ((t ^ rounds) == t) {
                    t = t * this.state ^ x + x;
                } else {
                    z -= x * x;
                }
            } while (--rounds > 0);
            int mode = z - z & 3;
            if (mode != 0) {
                if (mode != 1) {
                    t += t - this.state;
                } else {
                    z -= Integer.rotateLeft(t, b & 0x1f);
                }
            } else {
                int base2 = this.state;
                x += Integer.reverse(base2) ^ z ^ t * base2;
            }
            int u = (t + z) * 275;
            int v = t - (Integer.reverse(b) ^ z ^ u);
            y = (Integer.highestOneBit(this.state) ^ z) - (v + v);
            out[i] = (byte) (Integer.rotateLeft(y, 4) - z ^ x);
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long, packing rotateLeft(x, 18) - y ^ mix into the upper word
     * and x into the lower word. Each long is first reduced to an int by xoring its two halves, so
     * 0x100000002L folds to 1 ^ 2 = 3. A null or empty array returns the packed seeds.
     */
    public long hashLongs(long[] values) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int x = 93229026;
        int y = bitCount ^ 0x58e8fe2;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long value = values[i];
            int folded = (int) (value ^ value >>> 32);
            int t = x * x ^ (this.state ^ mix);
            int rotateLeft = Integer.rotateLeft(y, folded & 0x1f);
            int u = (y ^ Integer.lowestOneBit(this.state) ^ rotateLeft)
                    - (Integer.rotateLeft(mix, this.state & 0x1f) + (mix + folded) * 381);
            // The low two bits of t * u choose whether t, mix or u is adjusted before y and x are
            // rebuilt.
            int mode = t * u & 3;
            int rounds = 2;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            u ^= Integer.bitCount(folded) ^ u;
                        } else {
                            t -= this.state + t;
                        }
                    } else {
                        mix -= this.state * u;
                    }
                } else {
                    t += folded * t;
                }
            } else {
                t ^= (mix + t) * 911;
            }
            int v = t ^ Integer.highestOneBit(t);
            int base = this.state;
            y = u ^ v - (mix + base);
            x = Integer.rotateRight(mix, base & 0x1f);
            // rounds stays 2 for every element, so x receives two updates per element; the signed
            // comparison of mix * y with mix may see a wrapped product.
            while (rounds-- > 0) {
                if (mix * y > mix) {
                    x -= mix + mix;
                } else {
                    x += x * y;
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 18) - y ^ mix) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Blends two ints with state: after seeding t and u, four rounds either pull first into t or
     * rotate t into u, depending on an unsigned shift of a constant compared with t. The result is
     * v ^ (rotateLeft(93228890, 11) + w).
     */
    public int blendInts(int first, int second) {
        int x = second ^ first ^ this.state;
        int y = Integer.bitCount(x) ^ 0x58e8f5a;
        int mix = this.state;
        int t = y - (x ^ y ^ ((y | mix) ^ y & 0x1da));
        int u = ((t | 0x58e8f5a) ^ t & 0x38c) - (mix + t) * 699;
        int rounds = 4;
        do {
            if (93228890 >>> (u & 0x1f) > t) {
                t += t + first ^ (Integer.reverseBytes(t) ^ u);
            } else {
                u -= Integer.rotateLeft(t, rounds & 0x1f);
            }
        } while (--rounds > 0);
        int v = Integer.rotateLeft(t, t & 0x1f) ^ u;
        int w = 93228890 - this.state - 93228890 * v ^ t;
        return v ^ Integer.rotateLeft(93228890, 11) + w;
    }

    /**
     * Folds the first 64 characters, in order, into an int seeded by seed ^ state. Each character
     * resets y to x ^ c and advances z, so at the end y reflects the last character, while x and z
     * carry the earlier ones. A null or empty string returns a value from the seeds alone.
     */
    public int foldString(String s, int seed) {
        int x = seed ^ state;
        int bitCount = Integer.bitCount(x);
        int y = 93229196;
        int z = bitCount ^ 0x58e908c;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            y = x ^ s.charAt(i);
            z = (z + state) * 341;
            int rounds = 2;
            do {
                // The signed test sends negative y ^ x to the else branch, which rebuilds x from
                // z, y and rounds.
                if ((y ^ x) > 30) {
                    x -= (x | x) ^ x & 0x28f;
                } else {
                    x = ((state | z) ^ z & 0x1a4) + (y - rounds);
                }
            } while (--rounds > 0);
            Integer.rotateLeft(y, state & 0x1f);
            int rotateRight = Integer.rotateRight(y, y & 0x1f);
            x = rotateRight + (rotateRight - z);
        }
        return Integer.rotateLeft(y, 28) - z ^ x;
    }

    /**
     * Merges two ints with state through four rounds that update x and y from t, then derives u,
     * v, w and q, shifting by first's low five bits. The result is q ^ (rotateLeft(y, 10) - v).
     */
    public int mergeInts(int first, int second) {
        int x = second ^ first ^ this.state;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 93229361;
        int z = reverseBytes ^ 0x58e9131;
        int t = z + (93229361 + z) * 993;
        int rounds = 4;
        do {
            x += (Integer.highestOneBit(this.state) ^ y) - (Integer.reverse(this.state) ^ t);
            y += Integer.reverseBytes(x) ^ y ^ t << (x & 0x1f);
        } while (--rounds > 0);
        int u = x ^ ((t | x) ^ t & 0x346);
        int v = t + Integer.rotateRight(u, t & 0x1f);
        int w = u - ((y | first) ^ y & 0x38a);
        int q = v << (first & 0x1f) ^ w << (w & 0x1f);
        for (int j = 0; j < 2; j++) {
            int base = this.state;
            int p = v * base;
            v = p - ((base + q) * 193 ^ p >>> (base & 0x1f));
        }
        return q ^ Integer.rotateLeft(y, 10) - v;
    }

    /**
     * Folds two ints with state. Four rounds either mix u into y or subtract a rotation of t from
     * u, depending on a signed comparison that may overflow. The result combines w, t and u with
     * two products involving state.
     */
    public int foldInts(int first, int second) {
        int x = second ^ first ^ this.state;
        Integer.reverse(x);
        int y = 93229123;
        int t = x ^ ((0x58e9043 | first) ^ 0x41) + (93229123 - x);
        int u = (t | t) ^ t & 0x132;
        int rounds = 4;
        do {
            if ((y + t) * 579 <= u) {
                y ^= this.state ^ u;
            } else {
                u -= Integer.rotateRight(t, this.state & 0x1f) ^ ((u | t) ^ u & 0x326);
            }
        } while (--rounds > 0);
        int v = first * u - (u + t) * 887;
        int w = v ^ (Integer.highestOneBit(u) ^ v);
        int mix = this.state;
        return Integer.rotateLeft(w, 11) ^ t ^ u + ((mix + w) * 699 ^ (u + mix) * 873);
    }

    /**
     * Splits the first 64 characters, read in reverse, into non-empty pieces that join to the
     * reversed prefix and returns them as a list. A cut follows a character whenever bit 1 of
     * rotateLeft(x, 7) ^ mix ^ t is clear, and the remaining characters form a final piece.
     */
    public List<String> splitToList(String s) {
        int mix = this.state;
        Integer.reverse(mix);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int x = 93228989;
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            if (this.state * x == c) {
                Integer.reverseBytes(mix);
            }
            int rotateLeft = Integer.rotateLeft(mix, c & 0x1f);
            int rounds = 4;
            while (rounds-- > 0) {
                if (((mix | x) ^ mix & 0x314) != mix) {
                    x ^= mix >>> (mix & 0x1f) ^ this.state + x;
                } else {
                    mix -= (Integer.highestOneBit(this.state) ^ x) - (rotateLeft + x) * 271;
                }
            }
            // x is rebuilt from the rotation and the character, so the cut test depends on the
            // current character and the carried mix.
            x = rotateLeft - c;
            int t = (x + x) * 365 - (rotateLeft ^ Integer.reverse(this.state));
            mix = mix + Integer.rotateLeft(x, t & 0x1f) ^ t;
            cur.append(c);
            if (((Integer.rotateLeft(x, 7) ^ mix ^ t) & 2) == 0) {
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
     * Twists two ints with state. A comparison between a masked form of x and first picks how t is
     * built, then t, first and the seeds give the result, which is rotated left by 27 and xored
     * with x and y.
     */
    public int twistInts(int first, int second) {
        int x = second ^ first ^ state;
        int y = Integer.reverseBytes(x) ^ 0x58e8ec0;
        int t;
        if (((0x58e8ec0 | x) ^ 0x240) <= first) {
            int u = 0x58e8ec0 ^ x + y;
            t = u - ((u + u) * 981 + (Integer.bitCount(y) ^ y));
        } else {
            t = y - state;
        }
        int v = t ^ (Integer.lowestOneBit(first) ^ t) + (y + x);
        int w = v + (v * v + (state + x) * 167);
        return Integer.rotateLeft((Integer.reverseBytes(first) ^ x) - ((x | y) ^ x & 0x10a) ^ w, 27) ^ x ^ y;
    }

    /**
     * Counts up to 32 items under keys of the trimmed item (or "" for null) plus a 0 to 1f hex
     * suffix. mix, x and y carry across items, and each string's hashCode enters through the
     * shifts by its low five bits. Keys keep first-seen order.
     */
    public Map<String, Integer> countTrimmedRotated(String[] items) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int x = 93229557;
        int y = reverse ^ 0x58e91f5;
        int m = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < m; i++) {
            String item = items[i];
            int hash = item == null ? 0 : item.hashCode();
            int sq = mix * mix;
            mix = Integer.rotateRight(y, mix & 0x1f) ^ sq;
            for (int j = 0; j < 3; j++) {
                // x and y are fixed apart from x itself, so the three passes compound the same
                // multiplier on x + y.
                x ^= (x + y) * 355;
            }
            int shift = mix & 0x1f;
            Integer.rotateRight(mix, shift);
            int hashShift = hash & 0x1f;
            int t = x << hashShift;
            y = t - mix * t;
            x -= Integer.rotateRight(mix, shift) - (x >>> hashShift);
            String raw = items[i];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(x, 15) - y ^ mix) & 0x1f);
            Integer prev = freq.get(key);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            freq.put(key, count);
        }
        return freq;
    }

    /**
     * Like accumulateLongs, but adds each packed long, whose upper word is rotateLeft(x, 16) - y ^
     * mix and whose lower word is x. out[i] is the wrapping sum of the first i + 1 packed values,
     * and a null array gives an empty result.
     */
    public long[] accumulateLongSums(int[] arr) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int x = 93228905;
        int y = reverseBytes ^ 0x58e8f69;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int t = x ^ (y << (v & 0x1f)) - (mix - this.state);
            for (int j = 0; j < 2; j++) {
                if ((Integer.reverse(j) ^ y) >= t) {
                    t ^= Integer.rotateLeft(t, y & 0x1f) - (mix - mix);
                } else {
                    y += this.state * y;
                }
            }
            mix = mix ^ t * y ^ (Integer.reverseBytes(v) ^ y) - (t + y) * 863;
            int u = t ^ (this.state + mix) * 569;
            int w = u + (Integer.rotateRight(u, mix & 0x1f) ^ (y + mix) * 19);
            // y + y < y holds when doubling overflows or y is negative, which selects the rebuild
            // from q.
            if (y + y < y) {
                int q = w ^ y * y;
                x = q + (mix - q);
            } else {
                x = w ^ w >>> (w & 0x1f);
            }
            acc += (long) (Integer.rotateLeft(x, 16) - y ^ mix) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Walks up to 16 rows and each row's first 16 entries from right to left, skipping null rows,
     * and packs rotateLeft(x, 30) ^ mix ^ y with x into a long. y never changes in this method, so
     * after the first cell mix is always (state | y) ^ y & 0x386, and only x carries the values
     * forward.
     */
    public long hashGrid(int[][] mat) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int x = 93228998;
        int y = reverse ^ 0x58e8fc6;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int val = mat[r][cols - 1 - c];
                    int rotated;
                    // The comparison is signed and the product may wrap, so which form of rotated
                    // is used cannot be read off mix's size.
                    if ((mix + mix) * 713 < mix) {
                        rotated = Integer.rotateRight(x ^ x * mix, this.state & 0x1f);
                    } else {
                        rotated = x + (y - val);
                    }
                    int t = mix * rotated ^ Integer.rotateLeft(mix, rotated & 0x1f) ^ rotated;
                    int base = this.state;
                    x = t + (y ^ y);
                    mix = (base | y) ^ y & 0x386;
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 30) ^ mix ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Mixes seed with state through its bit count only, so seeds with the same value of
     * bitCount(seed ^ state) give the same result. The four passes xor y with the same constant,
     * returning y to its start, while z keeps the value computed on the last pass. Three more
     * rounds mix x and y with z.
     */
    public int spinInt(int seed) {
        int bitCount = Integer.bitCount(seed ^ this.state);
        int x = 93229294;
        int y = bitCount ^ 0x58e90ee;
        int mix = this.state;
        int z = y - mix + Integer.rotateLeft(y, mix & 0x1f);
        for (int j = 0; j < 4; j++) {
            z = (Integer.reverse(this.state) ^ y) - (93229294 - y);
            y ^= y - y + 1845326564;
        }
        int rounds = 3;
        do {
            x ^= y * z;
            y ^= (z | x) ^ z & 0x2e8;
        } while (--rounds > 0);
        return y - ((y | y) ^ y & 0x1f1) + (z - x) ^ (Integer.rotateLeft(x, 5) ^ z);
    }

    /**
     * Maps each of up to 32 elements to a mixed int, chaining x, y and mix across elements, then
     * selection-sorts those values, descending when desc is true. The output holds mixed values in
     * sorted order, not the inputs.
     */
    public int[] sortMixed(int[] arr, boolean desc) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int x = 93229660;
        int y = reverse ^ 0x58e925c;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int t = mix - y * y;
            x -= t - this.state ^ (x + val) * 543;
            int u = t + Integer.rotateLeft(x, y & 0x1f);
            int v = (y ^ this.state) + (Integer.lowestOneBit(val) ^ u);
            int w = u ^ v >> (this.state & 0x1f);
            y = v + ((x ^ 1) + v * x);
            for (int j = 0; j < 4; j++) {
                int shift = j & 0x1f;
                if (y << shift != 25) {
                    w ^= Integer.rotateLeft(y, w & 0x1f);
                } else {
                    w -= x * y - Integer.rotateRight(w, shift);
                }
            }
            mix = y - this.state - Integer.rotateLeft(y, val & 0x1f);
            res[i] = Integer.rotateLeft(x, 15) - y ^ mix;
        }
        // selection sort, descending when desc is set
        for (int p = 0; p < n; p++) {
            // Strict comparisons keep the first of equal values at each position.
            int sel = p;
            for (int q = p + 1; q < n; q++) {
                if (desc ? res[q] > res[sel] : res[q] < res[sel]) {
                    sel = q;
                }
            }
            int temp = res[p];
            res[p] = res[sel];
            res[sel] = temp;
        }
        return res;
    }

    /**
     * Like accumulateLongs, but xors the packed longs together, so out[i] is the xor of the first
     * i + 1 packed values and out[0] is the first packed value. t is fixed through the three inner
     * passes, so x ends as (t + t) * 929 + t * t.
     */
    public long[] accumulateLongXors(int[] arr) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int x = 93229331;
        int y = reverseBytes ^ 0x58e9113;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int rounds = 1;
            while (rounds-- > 0) {
                // rounds has already dropped to 0 when this test runs, so the rotation distance is
                // 0 and mix is compared unrotated.
                if (Integer.rotateRight(mix, rounds & 0x1f) < x) {
                    x -= ((x | y) ^ x & 0x3bc) + ((y | y) ^ y & 0x2b5);
                } else {
                    mix ^= x << (x & 0x1f);
                }
            }
            int t = y + ((y | y) ^ y & 0x73);
            Integer.rotateRight(x, x & 0x1f);
            for (int j = 0; j < 3; j++) {
                x = (t + t) * 929 + t * t;
            }
            mix ^= t + x ^ x * mix;
            y = (t | mix) ^ mix & 0x225;
            acc ^= (long) (Integer.rotateLeft(x, 14) + y ^ mix) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Combines two ints with state through the bit count of first ^ second ^ state and that value
     * itself, then runs three rounds over z driven by v. Swapping first and second gives the same
     * result, because both enter only through their xor.
     */
    public int pairMix(int first, int second) {
        int t = first ^ second ^ state;
        int y = Integer.bitCount(t) ^ 0x58e91cc;
        int u = y + (t ^ y);
        int z = Integer.bitCount(state) ^ 0x58e91cc;
        int v = u ^ (93229516 + u) * 783;
        for (int j = 0; j < 3; j++) {
            z = (z ^ (93229516 >>> (v & 0x1f)) + (v + z)) - (v - v);
        }
        return z ^ Integer.rotateLeft(93229516, 13) - v;
    }

    /**
     * Builds a list of length n clamped to 0 through 64. Each entry packs rotateLeft(z, 10) + y ^
     * x into the upper word and z into the lower word. The loop index i enters through w * i, so
     * equal carried states at different positions still diverge.
     */
    public List<Long> generateLongSeries(int n) {
        int x = state ^ n;
        int reverseBytes = Integer.reverseBytes(x);
        int z = 93229081;
        int y = reverseBytes ^ 0x58e9019;
        List<Long> list = new ArrayList<>();
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            int m = (y + x) * 169 ^ ((x | x) ^ x & 0x14f);
            int u = z + m;
            int w = x ^ u * 553 + (x + z);
            // The low two bits of m * z pick the branch: 0 xors u into w, 1 rebuilds w from m and
            // z, and 2 and 3 both add m ^ z to m.
            int mode = m * z & 3;
            if (mode != 0) {
                if (mode != 1) {
                    m += m ^ z;
                } else {
                    w = Integer.rotateRight(m, z & 0x1f) - (z >> (w & 0x1f));
                }
            } else {
                w ^= u;
            }
            z += w * i + (Integer.bitCount(w) ^ m);
            y = m ^ Integer.rotateLeft(m, w & 0x1f) - m * w;
            x = w ^ ((state | z) ^ z & 0x1d) - w * w;
            list.add(Long.valueOf((long) (Integer.rotateLeft(z, 10) + y ^ x) << 32 ^ z & 0xffffffffL));
        }
        return list;
    }

    /**
     * Folds the first 64 characters, in order, into an int seeded by v ^ state, updating k, f and
     * sk per character. The result is (rotateLeft(sk, 24) + f) ^ k.
     */
    public int hashStringFolded(String str, int v) {
        int k = v ^ state;
        int bitCount = Integer.bitCount(k);
        int sk = 93228855;
        int f = bitCount ^ 0x58e8f37;
        if (str == null) {
            str = "";
        }
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            k -= (state ^ f) - Integer.rotateRight(k, k & 0x1f) - c;
            int a = f ^ k >> (state & 0x1f);
            int b = a ^ ((k | a) ^ k & 0x222);
            f = b + (Integer.rotateLeft(b, k & 0x1f) ^ (b ^ sk));
            for (int q = 0; q < 4; q++) {
                sk = Integer.reverseBytes(sk) ^ k;
                // k ^ (k ^ sk) equals sk, so each pass leaves k equal to the sk just computed, and
                // the next pass reverses its bytes again.
                k ^= k ^ sk;
            }
        }
        return Integer.rotateLeft(sk, 24) + f ^ k;
    }
}
