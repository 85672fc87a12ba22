/*
 * Deterministic mixing routines turn strings, int, long, byte and double arrays, int seeds and a
 * jagged int matrix into scrambled strings, chunk lists, bucket maps, histograms, sorted arrays
 * and packed 64-bit hashes. Each method starts from the state field and its own constants. Most
 * methods then carry int registers (usually j, acc and carry) from one element to the next, so an
 * element's result can depend on those before it. No method writes state, so while state is
 * unchanged, calls can come in any order and repeat with identical results. Only mixValue calls
 * another class, IntMixer.
 */
package app.hash68;

import app.hash79.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines driven by a fixed internal state.
 * Every input is capped (32 array elements, 64 characters, 16x16 matrix cells).
 */
public final class Hasher {
    public final long key;
    /**
     * Read by every method and never written after construction. Reassigning this public field
     * changes every result. It seeds the starting registers, supplies shift and rotate distances
     * through state & 0x1f, and enters many mixing steps.
     */
    public int state;

    /**
     * Both fields get fixed values, so two new instances give identical output for identical
     * input.
     */
    public Hasher() {
        this.key = 679930405L;
        this.state = 972748;
    }

    /**
     * Produces one output character per input character, covering at most the first 64, so a
     * 100-character input yields 64 characters. Null or empty input yields an empty string. Each
     * output character is taken after the registers absorb the current character, so changing one
     * input character can alter every later output character.
     */
    public String scrambleText(String input) {
        int j = this.state;
        int reversed = Integer.reverseBytes(j);
        int acc = 679930585;
        int carry = reversed ^ 0x2886ead9;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = carry ^ (Integer.bitCount(this.state) ^ j);
            int r = acc & 0x1f;
            Integer.rotateLeft(t, r);
            for (int loop = 0; loop < 2; loop++) {
                int st = this.state;
                t = t ^ st ^ t - st;
            }
            // Java precedence applies throughout: & binds tighter than ^, which binds tighter than
            // |, and + and - bind tighter than shifts. This line therefore reads ((t | c) ^ (t &
            // 0x278)) & 3, a selector in 0..3.
            int sel = ((t | c) ^ t & 0x278) & 3;
            switch (sel) {
                case 0: j ^= Integer.rotateLeft(j, r); break;
                case 1: t *= j; break;
                case 2: acc += t ^ acc ^ (j + t) * 671; break;
                case 3: t = Integer.rotateLeft(t, t & 0x1f); break;
                default: acc += (Integer.bitCount(j) ^ t) - (t + acc); break;
            }
            int scaled = t * this.state;
            int shifted = c + acc;
            // The three updates depend on order: j is rebuilt with the new carry, and acc is then
            // reduced using that same new carry.
            carry = scaled - shifted - (shifted * 991 ^ (Integer.reverseBytes(j) ^ acc));
            j = (j + acc) * 625 ^ carry * j;
            acc -= (this.state | carry) ^ carry & 0x2a1;
            // map into the printable range 32..95
            char out = (char) (((Integer.rotateLeft(acc, 29) + carry ^ j) & 0x3f) + 32);
            // If the masked value is 0 the appended character is a space (32); if it is 63 the
            // character is '_' (95).
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Walks the first 32 values backwards and files each one under a bucket key from 0 to 14. The
     * stored number is the value xored with that step's carry, not the value itself. Null or empty
     * input returns an empty map.
     */
    public Map<Integer, List<Integer>> bucketIntsLinked(int[] values) {
        int j = this.state;
        int reversed = Integer.reverse(j);
        int acc = 679930548;
        int carry = reversed ^ 0x2886eab4;
        int k = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < k; i++) {
            // k - 1 - i reverses the capped prefix: for 40 values, indexes 31 down to 0 are read
            // and the rest are ignored.
            int v = values[(k - 1 - i)];
            int b = acc ^ (acc - acc ^ (Integer.lowestOneBit(acc) ^ j));
            int st = this.state;
            int s = ((b | st) ^ b & 0xb1) & 3;
            switch (s) {
                case 0: j = b - j; break;
                case 1: b -= b << (st & 0x1f) ^ (j + carry) * 555; break;
                case 2: b ^= j; b -= j >> (carry & 0x1f); break;
                default: carry += b * j; break;
            }
            j = b - j + Integer.rotateLeft(b, st & 0x1f);
            int w = carry ^ (Integer.lowestOneBit(b) ^ j);
            acc = b + ((w + j) * 753 - (j >> (this.state & 0x1f)));
            carry = w - (w + v) * 655;
            // Clearing the sign bit before % keeps the key non-negative. A mixed value of -1 masks
            // to 2147483647, and 2147483647 % 15 = 7.
            int bucket = ((Integer.rotateLeft(acc, 4) - carry ^ j) & 0x7FFFFFFF) % 15;
            // Lists are created on the first hit for a key, so the map holds only keys that
            // received a value, in order of first use.
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(v ^ carry);
        }
        return map;
    }

    /**
     * Folds each of the first 32 longs into the registers and packs two ints into one long at the
     * end. Null or empty input returns a value that depends only on state.
     */
    public long hashLongs(long[] values) {
        int j = this.state;
        int bits = Integer.bitCount(j);
        int acc = 679930853;
        int carry = bits ^ 0x2886ebe5;
        int i = values == null ? 0 : Math.min(values.length, 32);
        for (int k = 0; k < i; k++) {
            long vv = values[k];
            // Folds 64 bits to 32 by xoring the halves: 0x0000000100000002 becomes 1 ^ 2 = 3.
            // Longs whose halves xor to the same int enter this step identically.
            int t = (int) (vv ^ vv >>> 32);
            acc -= (carry | t) ^ carry & 0x276;
            carry += t + acc;
            int q = j - (this.state ^ acc);
            int rounds = 3;
            while (rounds-- > 0) {
                // The test runs in wrapping int arithmetic, so it is not the same as acc <= 0 when
                // acc + q overflows.
                if (acc + q <= q) {
                    carry -= q ^ carry;
                } else {
                    acc += q >> (q & 0x1f) ^ Integer.rotateRight(carry, this.state & 0x1f);
                }
            }
            j = q ^ (carry + carry ^ Integer.rotateLeft(acc, this.state & 0x1f));
        }
        // The upper half comes from the mixed registers and the lower half from acc. Masking with
        // 0xFFFFFFFFL stops sign extension; otherwise acc = -1 would widen to all ones and flip
        // every upper bit.
        return (((long) (Integer.rotateLeft(acc, 10) ^ j ^ carry)) << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /**
     * Reads the first 32 values in order and files value ^ carry under keys 0 to 15. The TreeMap
     * returns keys in ascending order, whatever order the buckets were first filled in.
     */
    public Map<Integer, List<Integer>> bucketIntsSorted(int[] values) {
        int j = this.state;
        int reversed = Integer.reverse(j);
        int acc = 679931293;
        int carry = reversed ^ 0x2886ed9d;
        int k = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < k; i++) {
            int v = values[i];
            int st = this.state;
            carry = (carry + carry) * 421 ^ (acc + st) * 589;
            int t = carry - v ^ (acc + ((j ^ carry) + Integer.rotateLeft(carry, st & 0x1f))) * j;
            j = t ^ t;
            acc = (carry ^ j) + ((carry | v) ^ carry & 0x69);
            // A mixed value of -1 masks to 2147483647, and 2147483647 % 16 = 15, the largest key.
            int bucket = ((Integer.rotateLeft(acc, 3) ^ j ^ carry) & 0x7FFFFFFF) % 16;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(v ^ carry);
        }
        return map;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces in their original order, so joining the
     * list restores that prefix. A piece ends after a character whenever bit 0 of the mixed
     * registers is zero, and any tail is appended at the end. The list therefore never holds an
     * empty string, and it is empty only for null or empty input.
     */
    public List<String> splitChunks(String input) {
        int j = this.state;
        int reversed = Integer.reverseBytes(j);
        int acc = 679930465;
        int carry = reversed ^ 0x2886ea61;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            j ^= acc - c;
            int t = acc + (Integer.rotateLeft(acc, c & 0x1f) - acc * j);
            int u = t - ((carry | t) ^ carry & 0x2cb ^ j >> (this.state & 0x1f));
            int rounds = 2;
            // The do-while body runs exactly twice. Each pass subtracts from j either a two-way
            // shift mix or j * u.
            do {
                int dec;
                if (((this.state | j) ^ j & 0x25e) >= carry) {
                    int shift = carry & 0x1f;
                    dec = j >> shift ^ j << shift;
                } else {
                    dec = j * u;
                }
                j -= dec;
            } while (--rounds > 0);
            acc = u ^ (Integer.lowestOneBit(c) ^ j ^ (Integer.reverseBytes(u) ^ j));
            int sum = j + acc;
            int m = carry ^ sum;
            if ((m ^ acc) <= j) {
                carry = m + (sum * 23 ^ (this.state + m) * 559);
                j -= carry + acc - (carry + carry);
            } else {
                carry = m - (m - acc ^ (Integer.reverse(this.state) ^ m));
            }
            cur.append(c);
            // Only bit 0 decides a cut; the other bits of the mixed value do not affect where
            // pieces end.
            boolean parity = ((Integer.rotateLeft(acc, 30) ^ j ^ carry) & 1) == 0;
            if (parity) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the characters that followed the last cut; without this the end of the text would
        // be dropped.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Emits as many values as seed, clamped to 0..64: a negative seed gives an empty list, seed 10
     * gives 10 longs and seed 100 gives 64. The seed also enters the starting j, so seeds differ
     * in content as well as count.
     */
    public List<Long> generateLongList(int seed) {
        int j = this.state ^ seed;
        int reversed = Integer.reverse(j);
        int acc = 679930956;
        int carry = reversed ^ 0x2886ec4c;
        List<Long> out = new ArrayList<>();
        int i = Math.min(64, Math.max(0, seed));
        for (int k = 0; k < i; k++) {
            int t = carry - (j ^ acc);
            int x = acc - (acc - t);
            // The selector is in 0..3; values 2 and 3 both take the default branch.
            int sel = ((j + x) * 177) & 3;
            switch (sel) {
                case 0: acc = x * k; break;
                case 1: acc = x - (t - this.state ^ (x ^ this.state)); break;
                default: acc = x + (Integer.rotateRight(j, t & 0x1f) - (t + k) * 741); break;
            }
            // The shift is arithmetic, so for non-negative acc the shifted value never exceeds
            // acc. This branch is taken only for negative acc with a non-zero distance: acc = -8
            // with distance 1 gives -4 > -8.
            if ((acc >> (j & 0x1f)) > acc) {
                t -= (t ^ this.state) + (Integer.reverse(this.state) ^ j);
            } else {
                int p = ((this.state | t) ^ t & 0x190) + ((acc | t) ^ acc & 0x2d4);
                j -= p;
            }
            int next = t + (j + t);
            j = (j + acc) * 803;
            carry = next + ((acc >>> (this.state & 0x1f)) + (acc - acc));
            // Packs the same way as the hash methods: mixed bits on top, acc masked to 32 bits
            // below.
            long val = ((long) (Integer.rotateLeft(acc, 6) - carry ^ j) << 32) ^ (acc & 0xFFFFFFFFL);
            out.add(val);
        }
        return out;
    }

    /**
     * Returns one running total per element of the first 32 values: out[i] is the long sum of the
     * per-element hashes for indexes 0 to i. Null or empty input gives an empty array.
     */
    public long[] cumulativeHashes(int[] values) {
        int j = this.state;
        int reversed = Integer.reverseBytes(j);
        int acc = 679930896;
        int carry = reversed ^ 0x2886ec10;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long running = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int st = this.state;
            int t = carry ^ (j ^ v) - (j + st);
            int u = t ^ 0 - st * t;
            int sel = (u - v) & 3;
            switch (sel) {
                case 0: j += ((acc | j) ^ acc & 0x318) + (j >> (acc & 0x1f)); break;
                case 1: u = (u + j) * 75 ^ acc >> (v & 0x1f); break;
                case 2: u -= ((v | j) ^ j & 0x381) + Integer.rotateLeft(acc, j & 0x1f); break;
                default: acc += Integer.rotateRight(u, v & 0x1f) + (acc - this.state); break;
            }
            carry = u ^ u << (u & 0x1f);
            int w = acc + (acc - acc) - (carry + j) * 225;
            acc = w - (carry * j - (j ^ w));
            long hash = ((long) (Integer.rotateLeft(acc, 23) ^ j ^ carry) << 32) ^ (acc & 0xFFFFFFFFL);
            // Long addition wraps silently on overflow, so later entries need not be larger than
            // earlier ones.
            running += hash;
            out[i] = running;
        }
        return out;
    }

    /**
     * Consumes the first 64 characters from last to first, so output character 0 comes from input
     * character 63, or from the last character of a shorter string. It produces one character per
     * input character, in the same 32..95 range as scrambleText.
     */
    public String scrambleReverse(String input) {
        int j = this.state;
        int acc = 0x2886ed70 ^ Integer.reverseBytes(j);
        String s = input == null ? "" : input;
        int i = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < i; k++) {
            char c = s.charAt(i - 1 - k);
            int x = j * j + (acc + c) * 463;
            int b = x ^ (Integer.highestOneBit(x) ^ x) - (x >>> (x & 0x1f));
            int t = acc + b + (j - acc);
            int rounds = 4;
            // With the pre-decrement the body runs four times, with rounds = 4, 3, 2, 1, so each
            // pass subtracts a different amount.
            do {
                int rl = Integer.rotateRight(t, j & 0x1f);
                j = (t ^ rl) - (rl - rounds);
            } while (--rounds > 0);
            acc = (t + b) * 679;
            // Xoring with highestOneBit clears j's top set bit, which is the sign bit for negative
            // j, so cmp2 is never negative. For example, j = 12 gives 8 ^ 12 = 4.
            int cmp2 = Integer.highestOneBit(j) ^ j;
            if (cmp2 < acc) {
                acc += acc * acc;
                j ^= b ^ c;
            } else {
                int st = this.state;
                j += acc - st + (acc - st);
            }
            // map into the printable range 32..95
            sb.append((char) (((Integer.rotateLeft(b, 28) - acc ^ j) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Splits the first 64 characters, read backwards, into tokens, so joining the tokens gives
     * that prefix reversed: "abc" comes back as some cut of "cba", such as ["c", "ba"]. A cut
     * follows a character when the two low bits of the mixed value are both zero.
     */
    public String[] splitTokens(String text) {
        int j = this.state;
        int bits = Integer.bitCount(j);
        int acc = 679930799;
        int carry = bits ^ 0x2886ebaf;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = carry >> (j & 0x1f) ^ Integer.rotateLeft(acc, carry & 0x1f);
            int u = j ^ t ^ j * c;
            int st = this.state;
            carry = t + (acc + st + ((st | u) ^ u & 0x332));
            j = u + (Integer.reverseBytes(u) ^ carry ^ u);
            int rounds = 1;
            // The post-decrement test makes this loop run exactly once.
            while (rounds-- > 0) {
                j = j - acc ^ j * c;
                acc -= (acc | acc) ^ acc & 0x394;
            }
            acc ^= (j >>> (j & 0x1f)) - acc * acc;
            cur.append(c);
            boolean parity = ((Integer.rotateLeft(acc, 25) ^ j ^ carry) & 3) == 0;
            if (parity) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        // The list is copied into a String array sized to its contents; null or empty input gives
        // a zero-length array.
        return out.toArray(new String[0]);
    }

    /**
     * Splits the first 64 characters backwards in the same way, cutting when bits 1 and 2 of the
     * mixed value are both zero. Bit 0 is ignored by the & 6 mask.
     */
    public String[] splitByMask(String text) {
        int j = this.state;
        int reversed = Integer.reverse(j);
        int acc = 679930759;
        int carry = reversed ^ 0x2886eb87;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = carry ^ (carry ^ carry) + (j << (j & 0x1f));
            int w = (acc + c) * 637;
            int st = this.state;
            // The conditional picks between two carry updates, depending on whether j * state
            // equals 16 in wrapping arithmetic.
            carry = t + (j * st != 16 ? (st | w) ^ w & 0x1bd ^ (w ^ c) : w - t) - (j - w);
            int rounds = 4;
            int current;
            // Four passes. After the loop, current holds state, and the acc update below uses it.
            do {
                current = this.state;
                if (((carry | current) ^ carry & 0x34b) >= 26) {
                    carry = (carry & 0x1a9 ^ (carry | w)) - ((w | c) ^ w & 0x30c);
                } else {
                    j = (carry | current) ^ carry & 0x2f7;
                }
            } while (--rounds > 0);
            int d = w - (w + carry);
            acc = d - (Integer.reverse(current) ^ d);
            cur.append(c);
            boolean parity = ((Integer.rotateLeft(acc, 12) ^ j ^ carry) & 6) == 0;
            if (parity) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Hashes a single int with no cap. The input first goes through a new IntMixer, and the result
     * depends on v only through that mixed value.
     */
    public int mixValue(int v) {
        int mixed = new IntMixer().mixInt(v);
        int x = this.state ^ mixed;
        int r = Integer.reverseBytes(x) ^ 0x2886ecdc;
        int acc = 679931100 + (r + 679931100) * 737;
        int z = x ^ ((r | acc) ^ r & 0x138);
        int res;
        if (Integer.rotateRight(z, acc & 0x1f) < mixed) {
            res = r ^ (z ^ mixed ^ acc - acc);
            acc = acc - mixed ^ z << (this.state & 0x1f);
        } else {
            res = r ^ (r ^ acc) - (r + mixed);
        }
        // Holds two values derived from ro; the loop folds them into acc one after the other.
        int[] parts = new int[2];
        int sh = res & 0x1f;
        int ro = acc >>> sh ^ Integer.rotateLeft(acc, sh);
        parts[0] = mixed + ro;
        parts[1] = (this.state + ro) * 327;
        for (int i = 0; i < 2; i++) {
            acc -= ro - parts[i] - ((res | ro) ^ res & 0x38b);
        }
        // Precedence gives (rotateLeft(acc, 23) + res) ^ ro.
        return Integer.rotateLeft(acc, 23) + res ^ ro;
    }

    /**
     * Mixes each of the first 32 values into an int, then sorts the mixed ints, not the inputs,
     * largest first when descending is true. After sorting, an output's position no longer
     * identifies the input that produced it.
     */
    public int[] mixAndSortInts(int[] values, boolean descending) {
        int j = this.state;
        int reversed = Integer.reverse(j);
        int acc = 679930885;
        int carry = reversed ^ 0x2886ec05;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            j = j + (j - acc) ^ (carry + v) * 821;
            for (int loop = 0; loop < 3; loop++) {
                j ^= (j | j) ^ j & 0x9e;
            }
            int t = acc - ((carry << (acc & 0x1f)) + ((acc | acc) ^ acc & 0x9c));
            carry = j << (v & 0x1f) ^ j - j;
            acc = t + j * j;
            out[i] = Integer.rotateLeft(acc, 28) ^ j ^ carry;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // Each pass finds the extreme of out[i..n-1]. The comparison is strict, so among equal
            // values the earliest index wins. Thirty-two elements take at most 32 * 31 / 2 = 496
            // comparisons.
            int best = i;
            for (int m = i + 1; m < n; m++) {
                boolean cond;
                if (descending) cond = out[m] > out[best];
                else cond = out[m] < out[best];
                if (cond) best = m;
            }
            int tmp = out[i];
            out[i] = out[best];
            // When best equals i, the swap leaves the array unchanged.
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Spreads the first 64 characters over six counters. Each character adds 1 to 4 (carry & 3,
     * plus 1), so n characters give a total between n and 4n; for example, 10 characters total 10
     * to 40. Null or empty input gives six zeros.
     */
    public int[] countCharBuckets(String text) {
        int j = this.state;
        int bits = Integer.bitCount(j);
        int acc = 679931081;
        int carry = bits ^ 0x2886ecc9;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = acc ^ acc * j - Integer.rotateLeft(carry, c & 0x1f);
            int loops = 2;
            while (loops-- > 0) {
                j = Integer.rotateRight(carry, j & 0x1f);
                t -= (this.state | j) ^ j & 0xbd;
            }
            int sel = ((t + carry) * 125) & 3;
            switch (sel) {
                case 0: Integer.lowestOneBit(c); break;
                case 1: carry = t - j ^ carry; break;
                case 2:
                case 3: break;
                default: Integer.rotateRight(t, this.state & 0x1f); break;
            }
            int w = t + (carry + carry) * 325;
            j = ((w | w) ^ w & 0x292) - (c ^ carry);
            acc = w ^ j - w;
            // A mixed value of -1 masks to 2147483647, and 2147483647 % 6 = 1.
            int bucket = ((Integer.rotateLeft(acc, 2) + carry ^ j) & 0x7FFFFFFF) % 6;
            int contrib = (carry & 3) + 1;
            buckets[bucket] += contrib;
        }
        return buckets;
    }

    /**
     * Maps each of the first 32 values to one int at the same index. Later outputs also depend on
     * earlier values, through acc, carry and j.
     */
    public int[] transformInts(int[] values) {
        int j = this.state;
        int bits = Integer.bitCount(j);
        int acc = 679931245;
        int carry = bits ^ 0x2886ed6d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int k = 0; k < n; k++) {
            int v = values[k];
            int st = this.state;
            acc += (carry << (st & 0x1f)) - (j - st);
            // Four rounds per value: each merges v into j, then feeds acc and the new j into
            // carry.
            for (int loop = 0; loop < 4; loop++) {
                j = j & 0x3e3 ^ (j | v);
                carry -= (acc + j) * 719 + (Integer.reverseBytes(acc) ^ acc);
            }
            int t = carry + v + (acc ^ carry);
            carry += t << (t & 0x1f);
            // The selector is in 0..3; values 2 and 3 both take the default branch.
            int sel = (acc + t) & 3;
            switch (sel) {
                case 0: acc ^= (carry + acc) * 249; break;
                case 1: acc ^= t - t; break;
                default: t ^= (t ^ t) + (v + carry); break;
            }
            j = carry - t ^ (this.state ^ carry);
            out[k] = Integer.rotateLeft(acc, 28) - carry ^ j;
        }
        return out;
    }

    /**
     * Produces one byte for each of the first 32 input bytes, with the caller's key mixed into the
     * starting j. The cast to byte keeps only the low eight bits of the mixed int.
     */
    public byte[] transformBytes(byte[] in, int key) {
        int j = key ^ this.state;
        int bits = Integer.bitCount(j);
        int acc = 679930695;
        int carry = bits ^ 0x2886eb47;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            int st = this.state;
            j = acc * st + (carry + j);
            Integer.reverse(st);
            for (int loop = 0; loop < 4; loop++) {
                // Unsigned shift by acc's own low five bits, four times. For example, acc = 65
                // shifts by 1 to 32, and 32 has low bits 0, so it stays 32.
                acc >>>= acc & 0x1f;
            }
            carry = j * b;
            out[i] = (byte) (Integer.rotateLeft(acc, 19) + carry ^ j);
        }
        return out;
    }

    /**
     * Same mix-then-sort shape as mixAndSortInts, with its own register updates; valuesDesc puts
     * the largest mixed value first.
     */
    public int[] sortIntsWithOrder(int[] values, boolean valuesDesc) {
        int reversed = Integer.reverse(this.state);
        int acc = 679931388;
        int carry = reversed ^ 0x2886edfc;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int d = acc - this.state;
            int t = acc + ((Integer.reverse(carry) ^ acc) - (v ^ d));
            int r = d + (t >>> (carry & 0x1f));
            acc = t - (carry + t) * 801;
            int loops = 3;
            while (loops-- > 0) {
                // Rotation leaves acc unchanged when the distance is 0 or when its bit pattern is
                // rotation-invariant, such as 0 or -1; in every other case the first branch runs.
                if (Integer.rotateLeft(acc, this.state & 0x1f) != acc) {
                    carry = carry & 0x3d ^ (carry | r) ^ ((acc | carry) ^ acc & 0x3c);
                } else {
                    carry += Integer.rotateRight(r, acc & 0x1f) ^ acc - carry;
                }
            }
            carry ^= (carry + carry) * 241;
            out[i] = Integer.rotateLeft(acc, 22) - carry ^ r;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // The same strict-comparison selection sort as in mixAndSortInts, so ties keep the
            // earliest index as best.
            int best = i;
            for (int m = i + 1; m < n; m++) {
                boolean cond;
                if (valuesDesc) cond = out[m] > out[best];
                else cond = out[m] < out[best];
                if (cond) best = m;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Folds the first 32 longs, last to first, into a packed long. Null or empty input returns the
     * packed starting registers.
     */
    public long foldLongs(long[] values) {
        int j = this.state;
        int bits = Integer.bitCount(j);
        int acc = 679930454;
        int carry = bits ^ 0x2886ea56;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long lv = values[n - 1 - i];
            int loops = 2;
            do {
                if (((acc | j) ^ acc & 0x2ce) == j) {
                    acc = this.state * carry;
                } else {
                    carry += this.state * acc + (carry + acc) * 907;
                }
            } while (--loops > 0);
            // Each long enters as the xor of its two halves plus carry.
            j ^= (int) (lv ^ lv >>> 32) + carry;
            int t = Integer.rotateLeft(j, acc & 0x1f) ^ acc * j;
            acc = j ^ j;
            int add = t + (this.state * j ^ (Integer.bitCount(acc) ^ acc));
            carry = add - (Integer.lowestOneBit(acc) ^ add ^ j >> (this.state & 0x1f));
        }
        return (((long) (Integer.rotateLeft(acc, 2) ^ j ^ carry)) << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /**
     * Hashes a single int with no cap; v enters both the starting j and t.
     */
    public int foldInt(int v) {
        int j = this.state ^ v;
        int i = 0x2886ed4f ^ Integer.reverseBytes(j);
        int acc = (j >> (this.state & 0x1f)) - (Integer.reverseBytes(i) ^ j);
        int t = i + (v + i - (j ^ j));
        int sum = t + (acc + t);
        for (int k = 0; k < 4; k++) {
            sum -= acc ^ j;
            // Shift distances are 0, 1, 2 and 3 on successive passes, because k & 0x1f equals k
            // here.
            acc ^= sum >> (k & 0x1f);
        }
        int shift = sum & 0x1f;
        for (int k = 0; k < 4; k++) {
            j ^= acc >>> shift;
        }
        return Integer.rotateLeft(acc, 17) ^ j ^ sum;
    }

    /**
     * Returns an array as long as the first 32 elements of in. Each element steps j down by a
     * fixed amount with wrapping subtraction.
     */
    public int[] mixIntArray(int[] in) {
        int j = this.state;
        int acc = Integer.bitCount(j) ^ 0x2886ebdc;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int t = acc - (Integer.rotateLeft(679930844, in[i] & 0x1f) - (679930844 + j) * 345);
            j -= 2086820592;
            Integer.rotateRight(t, 28);
            for (int loop = 0; loop < 2; loop++) {
                t = j * j - j * 679930844;
            }
            acc = t - (Integer.reverse(j) ^ 0x2886ebdc);
            out[i] = Integer.rotateLeft(679930844, 10) - acc ^ j;
        }
        return out;
    }

    /**
     * Emits as many values as seed, clamped to 0..64, with the seed also mixed into the starting
     * j; a negative seed gives an empty list.
     */
    public List<Long> expandLongs(int seed) {
        int j = this.state ^ seed;
        int reversed = Integer.reverse(j);
        int acc = 679931161;
        int carry = reversed ^ 0x2886ed19;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < n; i++) {
            for (int loop = 0; loop < 2; loop++) {
                carry ^= j;
            }
            int shift = acc & 0x1f;
            int doubled = j + j;
            carry = carry >> shift ^ doubled ^ Integer.rotateRight(j, shift);
            int loops = 2;
            do {
                // Two passes. Each pass either folds carry into acc or resets acc from the doubled
                // j, depending on whether state ^ carry is below acc.
                if ((this.state ^ carry) < acc) {
                    acc ^= (acc | carry) ^ acc & 0x38e;
                } else {
                    acc = doubled * 219;
                }
            } while (--loops > 0);
            j ^= (carry + j) * 629 - ((j | j) ^ j & 0xfc);
            long val = ((long) (Integer.rotateLeft(acc, 2) + carry ^ j) << 32) ^ (acc & 0xFFFFFFFFL);
            out.add(val);
        }
        return out;
    }

    /**
     * Produces one byte for each of the first 32 input bytes, starting j from key ^ state. Only
     * the low eight bits of each mixed int are kept.
     */
    public byte[] mixBytes(byte[] in, int key) {
        int j = key ^ this.state;
        int reversed = Integer.reverseBytes(j);
        int acc = 679931383;
        int carry = reversed ^ 0x2886edf7;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = in[i];
            int r = j & 0x1f;
            int t = acc ^ (carry << r ^ (acc ^ v));
            int loops = 3;
            do {
                // j * t >= j is evaluated in wrapping arithmetic, so it does not reduce to a sign
                // test on t.
                if (j * t >= j) {
                    carry ^= Integer.highestOneBit(t) ^ j ^ (t ^ carry);
                } else {
                    t ^= carry + loops - (this.state + t) * 117;
                }
            } while (--loops > 0);
            int sub;
            if (Integer.rotateLeft(carry, r) > 11) {
                j -= (t + v) * 897;
                sub = this.state + j;
            } else {
                sub = (j >> r) - (carry - j);
            }
            int d = t - sub;
            acc = d - (((d | j) ^ d & 0x378) - ((d | carry) ^ d & 0x3b7));
            carry = (carry ^ v) + (j ^ j);
            out[i] = (byte) (Integer.rotateLeft(acc, 28) ^ j ^ carry);
        }
        return out;
    }

    /**
     * Hashes at most 16 rows of at most 16 cells each from a possibly jagged matrix; null rows are
     * skipped. Rows and cells beyond 16 do not affect the result.
     */
    public long hashMatrix(int[][] m) {
        int j = this.state;
        int reversed = Integer.reverse(j);
        int acc = 679930418;
        int carry = reversed ^ 0x2886ea32;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Reads the capped row right to left, from its sixteenth cell, or its last if
                    // shorter, down to the first.
                    int v = m[r][cols - 1 - c];
                    int x = (carry + acc) * 221;
                    if (x >>> (v & 0x1f) != acc) {
                        int st = this.state;
                        acc = acc ^ (carry >>> (st & 0x1f) ^ carry >> (st & 0x1f)) ^ (carry >>> (st & 0x1f) ^ (carry + x) * 803);
                    } else {
                        x = Integer.rotateLeft(carry, carry & 0x1f);
                    }
                    int y = acc + Integer.rotateLeft(acc, carry & 0x1f);
                    int loops = 4;
                    do {
                        // Since y ^ y is 0, the test is 0 >= carry: a carry that is not positive
                        // adds an unsigned shift of carry, and otherwise the other expression is
                        // added.
                        y += (y ^ y) >= carry ? carry >>> (this.state & 0x1f) : Integer.lowestOneBit(carry) ^ y ^ y - x;
                    } while (--loops > 0);
                    int w = (Integer.lowestOneBit(carry) ^ x) - Integer.rotateRight(x, x & 0x1f) ^ x;
                    int shift = w & 0x1f;
                    j = w + (Integer.rotateRight(w, shift) - (w >>> shift));
                    acc = y - (Integer.reverse(j) ^ y);
                }
            }
        }
        return ((long) (Integer.rotateLeft(acc, 11) - carry ^ j) << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed string plus one hex suffix from 0
     * to 1f. A null element counts as an empty string with hash 0. The suffix comes from the
     * running registers, so repeats of one string may land under different keys, but the counts
     * always total the number of strings processed.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int j = this.state;
        int reversed = Integer.reverse(j);
        int acc = 679930609;
        int carry = reversed ^ 0x2886eaf1;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();
            acc += Integer.lowestOneBit(acc) ^ carry ^ ((this.state | carry) ^ carry & 0x10b);
            for (int loop = 0; loop < 2; loop++) {
                carry -= (carry | carry) ^ carry & 0x4c ^ (this.state ^ acc);
            }
            int u = j + (((carry | h) ^ carry & 0x2eb) - (carry + acc) * 453);
            int p = carry - (u + u - (h + carry));
            j = u - (Integer.highestOneBit(p) ^ u);
            carry = p ^ ((this.state | p) ^ p & 0x142) + (Integer.highestOneBit(acc) ^ j);
            // The key " hi " with suffix value 26 becomes "hi1a", and with value 3 it becomes
            // "hi3"; Integer.toHexString writes lowercase digits without padding.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 26) ^ j ^ carry) & 0x1f);
            Integer prev = m.get(key);
            // Putting an existing key into an insertion-ordered LinkedHashMap updates its count
            // but keeps its first position.
            int count = (prev == null ? 0 : prev) + 1;
            m.put(key, count);
        }
        return m;
    }

    /**
     * Files value ^ carry for each of the first 32 values under keys 0 to 6, in order of first
     * use.
     */
    public Map<Integer, List<Integer>> bucketMixed(int[] values) {
        int j = this.state;
        int reversed = Integer.reverse(j);
        int acc = 679930778;
        int carry = reversed ^ 0x2886eb9a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // A new four-element array per value. Each slot is derived from base in a different
            // way before the loop folds it into j.
            int[] mixParts = new int[4];
            int v = values[i];
            int tmp = carry >>> (this.state & 0x1f);
            int base = acc + (tmp + j - j * acc);
            int spread = tmp ^ j * v + (Integer.highestOneBit(tmp) ^ j);
            mixParts[0] = (base + spread) * 767;
            mixParts[1] = base << (this.state & 0x1f);
            mixParts[2] = base * v;
            mixParts[3] = Integer.reverseBytes(base) ^ j;
            for (int k = 0; k < 4; k++) {
                j = base * spread ^ (mixParts[k] + base) * 165;
            }
            carry = spread ^ (spread ^ v);
            acc = this.state ^ carry;
            for (int k = 0; k < 4; k++) {
                j = (acc + j) * 761 - (j >> (carry & 0x1f));
                acc += acc - k;
            }
            // A mixed value of -1 masks to 2147483647, and 2147483647 % 7 = 1.
            int bucket = ((Integer.rotateLeft(acc, 5) - carry ^ j) & 0x7FFFFFFF) % 7;
            List<Integer> list = m.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                m.put(bucket, list);
            }
            list.add(v ^ carry);
        }
        return m;
    }

    /**
     * Splits the first 64 characters backwards, cutting when bit 2 of the mixed value is zero.
     */
    public String[] splitSegments(String str) {
        int j = this.state;
        int reversed = Integer.reverse(j);
        int acc = 679930762;
        int carry = reversed ^ 0x2886eb8a;
        String s = str == null ? "" : str;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = j ^ Integer.rotateRight(carry, c & 0x1f);
            for (int loop = 0; loop < 4; loop++) {
                if ((Integer.reverseBytes(this.state) ^ acc) == acc) {
                    Integer.rotateRight(acc, t & 0x1f);
                } else {
                    acc -= Integer.rotateRight(acc, this.state & 0x1f);
                }
            }
            int u = acc * acc - (t - t ^ (Integer.reverse(acc) ^ t));
            carry = u ^ u + t;
            // The product wraps, so whether it exceeds the char code cannot be read from the signs
            // of acc and carry.
            if ((acc + carry) * 801 > c) {
                t = (carry + c) * 977 + (acc - carry);
                carry ^= acc * carry;
            } else {
                acc += acc - t;
            }
            j = Integer.rotateRight(carry, t & 0x1f);
            cur.append(c);
            boolean parity = ((Integer.rotateLeft(acc, 1) + carry ^ j) & 4) == 0;
            if (parity) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Multiplies each of the first 32 doubles by a factor from 1 to 128 and divides by |carry| +
     * 1. Only the low 32 bits of each value's raw bit pattern feed the mix. For example, 2.0 with
     * scale 5 and carry -3 gives 2.0 * 5 / 4 = 2.5.
     */
    public double[] scaleDoubles(double[] vals) {
        int j = this.state;
        int reversed = Integer.reverseBytes(j);
        int acc = 679930823;
        int carry = reversed ^ 0x2886ebc7;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int low = (int) Double.doubleToLongBits(vals[i]);
            Integer.rotateRight(acc, carry & 0x1f);
            for (int loop = 0; loop < 3; loop++) {
                carry += Integer.rotateRight(j, carry & 0x1f);
            }
            int q = j + carry + j * low;
            int w = q - ((carry + q) * 125 - Integer.rotateRight(j, q & 0x1f));
            carry -= (Integer.reverseBytes(j) ^ j) + (j + j) * 771;
            acc = w ^ (low ^ w);
            // Masking with 0x7f gives 0..127, and adding 1.0 gives 1..128, so the factor is never
            // zero.
            double scale = ((Integer.rotateLeft(acc, 28) + carry ^ j) & 0x7f) + 1.0;
            // Widening to double before abs avoids Math.abs(Integer.MIN_VALUE) staying negative,
            // so the divisor is at least 1. NaN and infinite inputs pass through the arithmetic
            // unchanged in kind.
            out[i] = vals[i] * scale / (Math.abs((double) carry) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 characters in their original order, cutting when the three low bits of
     * the mixed value are zero, so joining the pieces restores the prefix.
     */
    public String[] splitWords(String s) {
        int j = this.state;
        int bits = Integer.bitCount(j);
        int acc = 679930852;
        int carry = bits ^ 0x2886ebe4;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            j += Integer.reverse(this.state) ^ j;
            int x = carry - (acc ^ ch);
            int loops = 4;
            while (loops-- > 0) {
                x = x & 0xc0 ^ (this.state | x) ^ j + acc;
                // The post-decrement runs before the body, so bitCount sees loops as 3, 2, 1 and
                // 0.
                j ^= Integer.bitCount(loops);
            }
            acc -= acc + ch;
            carry = x + ((Integer.lowestOneBit(this.state) ^ acc) - (acc >> (j & 0x1f)));
            cur.append(ch);
            boolean parity = ((Integer.rotateLeft(acc, 2) ^ j ^ carry) & 7) == 0;
            if (parity) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Emits as many values as seed, clamped to 0..64, starting j from seed ^ state.
     */
    public List<Long> expandSeries(int seed) {
        int j = this.state ^ seed;
        int reversed = Integer.reverseBytes(j);
        int acc = 679931208;
        int carry = reversed ^ 0x2886ed48;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < n; i++) {
            acc += Integer.reverse(j) ^ j;
            for (int p = 0; p < 4; p++) {
                // With p = 0 the test j >= j holds, so the first pass always updates carry.
                if ((j ^ p) >= j) {
                    carry += acc + carry ^ (carry + carry) * 3;
                } else {
                    int st = this.state;
                    acc -= (j + st) * 711 - (st + acc) * 781;
                }
            }
            int t = carry - ((Integer.highestOneBit(j) ^ carry) - ((carry | carry) ^ carry & 0xb));
            int loops = 4;
            while (loops-- > 0) {
                // loops takes the values 3, 2, 1 and 0 inside the body, so the threshold shrinks
                // with each pass.
                if ((j ^ acc) > loops) {
                    t = (t + j) * 237 - (acc + j) * 729;
                } else {
                    t += j - t;
                }
            }
            carry = (Integer.bitCount(t) ^ acc) + (this.state ^ acc);
            long val = ((long) (Integer.rotateLeft(acc, 26) ^ j ^ carry)) << 32;
            val ^= (acc & 0xFFFFFFFFL);
            out.add(val);
        }
        return out;
    }

    /**
     * Thirteen counters. As in countCharBuckets, each character adds 1 to 4, so n characters total
     * between n and 4n.
     */
    public int[] histogram13(String text) {
        int j = this.state;
        int reversed = Integer.reverse(j);
        int acc = 679931308;
        int carry = reversed ^ 0x2886edac;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        int[] k = new int[13];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = j - (acc + j ^ (carry ^ j));
            int st = this.state;
            j = t + (((carry | carry) ^ carry & 0x2a7) + (t ^ st));
            acc = ((acc - (carry + st) * 961 | t) ^ t & 0x10a ^ t) - (j - carry);
            carry += st * acc - (carry - carry) ^ c;
            // A mixed value of -1 masks to 2147483647, and 2147483647 % 13 = 10.
            k[((Integer.rotateLeft(acc, 27) + carry ^ j) & 0x7FFFFFFF) % 13] += (carry & 3) + 1;
        }
        return k;
    }

    /**
     * Folds the first 32 longs in order into a packed long, each long entering through the xor of
     * its halves.
     */
    public long hashLongArray(long[] vals) {
        int j = this.state;
        int reversed = Integer.reverse(j);
        int acc = 679930964;
        int carry = reversed ^ 0x2886ec54;
        int i = vals == null ? 0 : Math.min(vals.length, 32);
        for (int k = 0; k < i; k++) {
            long vv = vals[k];
            int t = j * acc;
            int u = j ^ (j - (int) (vv ^ vv >>> 32) ^ (this.state ^ acc));
            j = u ^ (u >>> (acc & 0x1f)) + (u + t) * 99;
            carry = t + (t ^ t ^ j + j);
            int r = 2;
            do {
                // The do-while runs with r = 2 and then r = 1, so the rotated acc is compared with
                // two thresholds.
                if (Integer.rotateLeft(acc, j & 0x1f) <= r) {
                    acc += j - acc;
                } else {
                    j += this.state + acc;
                }
            } while (--r > 0);
        }
        return ((long) (Integer.rotateLeft(acc, 12) ^ j ^ carry) << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /**
     * Splits the first 64 characters backwards, cutting when the three low bits of the mixed value
     * are zero.
     */
    public String[] splitByBits(String s) {
        int j = this.state;
        int reversed = Integer.reverse(j);
        int acc = 679930528;
        int carry = reversed ^ 0x2886eaa0;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            int t = acc >>> (this.state & 0x1f);
            int shift = carry & 0x1f;
            j ^= t ^ Integer.rotateRight(acc, shift);
            int rounds = 4;
            do {
                int left;
                int right;
                if (((this.state | j) ^ j & 0x1c) > j) {
                    left = j - acc;
                    right = Integer.rotateRight(j, shift);
                } else {
                    left = j ^ carry;
                    right = j - carry;
                }
                j = left - right;
            } while (--rounds > 0);
            acc += acc + carry ^ j * c;
            // The product is compared with the char code in wrapping arithmetic.
            if (j * carry != c) {
                Integer.rotateRight(acc, shift);
                j = carry + carry - (carry + acc);
            } else {
                acc = carry >> (acc & 0x1f) ^ acc;
            }
            carry = this.state ^ acc;
            cur.append(c);
            int cmp = Integer.rotateLeft(acc, 22) - carry;
            boolean parity = ((cmp ^ j) & 7) == 0;
            if (parity) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Derives two positive longs from a, b and mixed offsets, takes their greatest common divisor,
     * and xors it with further mix.
     */
    public long gcdMix(int a, int b) {
        int x = (a ^ b) ^ this.state;
        int r = Integer.reverse(x) ^ 0x2886eb04;
        int acc = 679930628 - (((0x2886eb04 | r) ^ 0x204) - ((x | x) ^ x & 0x1f6));
        for (int i = 0; i < 2; i++) {
            r = (r + r) * 875 + (this.state + acc) * 79;
        }
        int t = x + (Integer.reverse(this.state) ^ acc ^ (acc ^ r));
        int mix = r ^ (t + t ^ (acc + t) * 323);
        int w = t + ((t | mix) ^ t & 0x260) - (mix ^ a);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // an offset of 0..255 and then 1 makes each operand at least 1, so the loop never divides
        // by zero.
        long p = Math.abs((long) a) + (w & 0xff) + 1L;
        long q = Math.abs((long) b) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (q != 0) {
            // For p = 12 and q = 8 the loop steps to (8, 4), then (4, 0), and returns 4.
            long rem = p % q;
            p = q;
            q = rem;
        }
        // Precedence gives p ^ (w ^ (rotateLeft(acc, 25) + mix)). The int is sign-extended to long
        // first, so a negative right side flips the upper 32 bits of p.
        return p ^ (w ^ Integer.rotateLeft(acc, 25) + mix);
    }

    /**
     * Same gcd-and-mix shape as gcdMix, but q gets a fixed offset: q is |b| + 218.
     */
    public long gcdMixFixed(int a, int b) {
        int x = (a ^ b) ^ this.state;
        int r = Integer.reverseBytes(x) ^ 0x2886ebd9;
        for (int i = 0; i < 2; i++) {
            if ((this.state + r) * 225 == 679930841) {
                x += r - r;
            } else {
                x ^= r - r + 679930841 * r;
            }
        }
        int t = x - (Integer.rotateRight(679930841, this.state & 0x1f) - this.state * r);
        r -= 20;
        int u = r & 0x1cc ^ (r | r) ^ (t + t) * 937;
        int mix = u ^ t * u + (t - t);
        long p = Math.abs((long) a) + (t & 0xff) + 1L;
        // For example, b = 0 gives q = 218, and b = -5 gives 223.
        long q = Math.abs((long) b) + 217 + 1L;
        // Euclid's algorithm on the two derived values
        while (q != 0) {
            long rem = p % q;
            p = q;
            q = rem;
        }
        return p ^ (t ^ Integer.rotateLeft(679930841, 2) + mix);
    }

    /**
     * Same shape as scaleDoubles, with its own register updates: a factor of 1..128 divided by
     * |carry| + 1.
     */
    public double[] scaleDoublesAlt(double[] vals) {
        int j = this.state;
        int reversed = Integer.reverse(j);
        int acc = 679931322;
        int carry = reversed ^ 0x2886edba;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int low = (int) Double.doubleToLongBits(vals[i]);
            // Wrapping subtraction still leaves carry equal to acc here.
            carry -= carry - acc;
            acc += Integer.highestOneBit(j) ^ j;
            j ^= j + low - (carry + carry);
            for (int k = 0; k < 4; k++) {
                j = acc << (low & 0x1f);
                acc -= carry + k;
            }
            double scale = ((Integer.rotateLeft(acc, 13) + carry ^ j) & 0x7f) + 1.0;
            out[i] = vals[i] * scale / (Math.abs((double) carry) + 1.0);
        }
        return out;
    }

    /**
     * Counts trimmed strings plus a hex suffix from 0 to 1f, like countStrings, but derives the
     * suffix from different register updates.
     */
    public Map<String, Integer> countTrimmedStrings(String[] arr) {
        int j = this.state;
        int reversed = Integer.reverse(j);
        int acc = 679930517;
        int carry = reversed ^ 0x2886ea95;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();
            int t = j + ((acc + carry) * 739 ^ carry >> (this.state & 0x1f));
            int u = acc + (Integer.highestOneBit(t) ^ acc) - (carry + carry);
            int st = this.state;
            j = t ^ carry + t - ((carry | st) ^ carry & 0x2bc);
            // Compared in wrapping arithmetic, so overflow in j - h can flip the branch.
            if (j - h <= carry) {
                int w = u - (u * carry - (j ^ u));
                u = w ^ (Integer.bitCount(h) ^ w ^ Integer.rotateLeft(w, h & 0x1f));
            } else {
                j ^= st * carry;
            }
            acc = u + ((h + u) * 645 ^ ((j | j) ^ j & 0x313));
            String r = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 22) + carry ^ j) & 0x1f);
            Integer prev = m.get(r);
            int c = prev == null ? 0 : prev.intValue();
            m.put(r, c + 1);
        }
        return m;
    }

    /**
     * Hashes the first 64 characters, last to first, starting j from seed ^ state; with seed 0 the
     * start equals state. Null or empty text returns a value from the starting registers alone.
     */
    public int hashStringSeeded(String text, int seed) {
        int j = seed ^ this.state;
        int reversed = Integer.reverseBytes(j);
        int acc = 679930892;
        int carry = reversed ^ 0x2886ec0c;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int x = carry ^ (Integer.lowestOneBit(this.state) ^ acc) + (carry - carry);
            if ((x ^ c) < 28) {
                j += Integer.rotateRight(acc, c & 0x1f) ^ x - j;
                acc ^= Integer.lowestOneBit(j) ^ j;
            } else {
                // Unsigned shift by j's low five bits; a distance of 0 leaves acc unchanged.
                acc >>>= j & 0x1f;
            }
            j += (c + j) * 57 ^ x + c;
            carry = x + ((this.state + x) * 967 ^ (x + j) * 667);
        }
        // Precedence gives (rotateLeft(acc, 13) - carry) ^ j.
        return Integer.rotateLeft(acc, 13) - carry ^ j;
    }
}
