/*
 * Turns ints, int, long, byte and double arrays, strings, string arrays, int matrices and string
 * maps into derived values by running a few 32-bit int registers over each input. Each method
 * seeds its registers from the public state field and its own constants, plus any seed, key,
 * target or operands it is given. It then walks the input one element at a time, updating the
 * registers and deriving each output word from them. No method writes state or salt, so for a
 * given state a result depends only on the arguments, and for computeChecksum also on
 * HashMixer8.mixIntValue. The arithmetic relies on Java's wrapping int overflow and on the
 * precedence of & over ^ over |.
 */
package app.hash69;

import app.hash118.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing routines over ints, arrays, strings and maps.
 * Inputs are truncated to fixed lengths (32 elements, 16x16 matrices or 64 chars).
 */
public final class HashMixer2 {
    /**
     * Public and mutable: every method reads it as its starting seed, so assigning it between
     * calls changes all later outputs; no method in this class assigns it.
     */
    public int state = 213290;
    /**
     * Set once by the constructor to the same value for every instance.
     */
    public final long salt;

    public HashMixer2() {
        salt = 675912327L;
    }

    /**
     * Scales each retained value by a factor in which the multiplier is 1..128 and the divisor is
     * |t2| + 1, which is at least 1. The sign of each output therefore matches its input, zero
     * stays zero, and NaN or infinite inputs come out as NaN or infinity.
     */
    public double[] mixDoubles(double[] values) {
        int cur = this.state;
        int bits = Integer.bitCount(cur);
        int t1 = 675912439;
        int t2 = bits ^ 0x28499af7;
        // A null array gives an empty result, and longer arrays are cut to 32 elements, so the
        // output length is min(length, 32).
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);
            for (int j = 3; j >= 0; j--) {
                // t1 + t1 wraps on overflow, so this is a signed comparison of the wrapped sum
                // against cur, not of twice t1.
                if (t1 + t1 >= cur) {
                    cur = this.state * t2;
                } else {
                    cur ^= (cur + j) * 995 - (t1 ^ t1);
                }
            }
            int k = t2 ^ t1 * cur ^ (Integer.bitCount(t1) ^ cur);
            t1 ^= t1 >> (cur & 0x1f);
            t2 = k - (k >>> (k & 0x1f));
            // & 0x7f keeps seven bits, so the multiplier is 1.0 to 128.0. Math.abs on the double
            // avoids the int overflow that Math.abs(Integer.MIN_VALUE) would give.
            out[i] = values[i] * (((Integer.rotateLeft(t1, 2) + t2 ^ cur) & 0x7f) + 1.0) / (Math.abs((double) t2) + 1.0);
        }
        return out;
    }

    /**
     * Emits a running sum: acc starts at 0, each element adds one 64-bit word to it, and out[i]
     * holds the total so far. That total depends on values[0..i] and on the registers carried
     * between iterations.
     */
    public long[] hashIntsToLongs(int[] values) {
        int cur = this.state;
        int bits = Integer.bitCount(cur);
        int t1 = 675913175;
        int t2 = bits ^ 0x28499dd7;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // & binds tighter than ^, which binds tighter than |, so this subtracts (t1 | v) ^ (t1
            // & 0x321).
            cur -= (t1 | v) ^ t1 & 0x321;
            if (Integer.rotateRight(cur, cur & 0x1f) >= t1) {
                t1 ^= cur ^ t2;
                cur -= cur >>> (v & 0x1f);
            } else {
                t2 = (t2 + v) * 75 - (this.state + t1);
            }
            // The low two bits of the product choose the action. A value of 0 leaves cur alone, 1
            // adds a rotation of cur, and 2 or 3 add (t2 + t2) * 111.
            int t3 = (t1 + cur) * 297 & 3;
            if (t3 != 0) {
                cur += t3 != 1 ? (t2 + t2) * 111 : Integer.rotateLeft(cur, t1 & 0x1f);
            }
            int shifted = t1 >> (v & 0x1f);
            t2 = shifted - (((v | cur) ^ cur & 0x3cf) + (Integer.bitCount(cur) ^ shifted));
            // Because << and & bind tighter than ^, the word is (mixed << 32) ^ (t1 &
            // 0xffffffffL). The mask keeps t1 unsigned in the low half, so t1 = -1 gives low bits
            // 0xffffffff without sign-extending into the high half. The addition into acc wraps
            // silently.
            acc += (long) (Integer.rotateLeft(t1, 31) ^ cur ^ t2) << 32 ^ t1 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Produces one byte per retained input byte from seed, state and each byte in turn. The
     * registers carry across positions, so changing an earlier byte changes later output bytes
     * too.
     */
    public byte[] scrambleBytes(byte[] values, int seed) {
        int t1 = seed ^ this.state;
        int bits = Integer.bitCount(t1);
        int t2 = 675912332;
        int t3 = bits ^ 0x28499a8c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = values[i];
            // t1 ^ t1 is zero, so base starts at 0 and m starts equal to t2.
            int base = t1 ^ t1;
            int m = t2 ^ base;
            // s is the low two bits of state ^ t1. Case 0 adjusts m, case 1 sets t1 to
            // highestOneBit(m) ^ (t1 - v) because the two t1 terms cancel, case 2 sets t3 to base
            // - t3, which is -t3 while base is 0, and case 3 xors m into t1.
            int s = (this.state ^ t1) & 3;
            if (s != 0) {
                if (s != 1) {
                    int d;
                    if (s != 2) {
                        if (s == 3) {
                            t1 ^= m;
                        } else {
                            base = Integer.highestOneBit(t1) ^ t1;
                            d = t3 + v;
                            t3 += base - d;
                        }
                    } else {
                        d = t3 + t3;
                        t3 += base - d;
                    }
                } else {
                    t1 ^= Integer.highestOneBit(m) ^ t1 ^ t1 - v;
                }
            } else {
                m -= ((m | t1) ^ m & 0x3c2) - (m ^ t1);
            }
            // Integer.reverse mirrors bit order, so this term mixes high bits of t3 into low
            // positions and the reverse.
            int k = m ^ (Integer.reverse(t3) ^ t3);
            t3 += this.state ^ t3;
            t2 = k + (t1 >>> (v & 0x1f) ^ t3 + v);
            for (int j = 0; j < 2; j++) {
                // t3 | t3 is t3, so the test compares (t3 & 0xa5) ^ t3, which is t3 with bits 0,
                // 2, 5 and 7 cleared, against the loop index j.
                int or = t3 | t3;
                if ((t3 & 0xa5 ^ or) != j) {
                    t1 -= t1 * t3;
                } else {
                    t2 -= or ^ t3 & 0x2f7 ^ (t2 + t2) * 991;
                }
            }
            // The cast keeps only the low eight bits of the mixed word.
            out[i] = (byte) (Integer.rotateLeft(t2, 17) ^ t1 ^ t3);
        }
        return out;
    }

    /**
     * Runs input through HashMixer8.mixIntValue first, so any change in that mixer changes every
     * checksum produced here.
     */
    public int computeChecksum(int input) {
        int[] parts = new int[2];
        int mixed = new HashMixer8().mixIntValue(input);
        int t1 = this.state ^ mixed;
        int reversed = Integer.reverse(t1);
        int t2 = 675912793;
        int t3 = reversed ^ 0x28499c59;
        parts[0] = reversed;
        // Low five bits, 0..31, which is reused as a rotation count below.
        int shift = mixed & 0x1f;
        int rotated = Integer.rotateLeft(t1, shift);
        parts[1] = t3 + t3;
        for (int i = 0; i < parts.length; i++) {
            // t2 ^ parts[i] ^ t2 cancels to parts[i], so each pass simply assigns, and after the
            // loop t2 equals parts[1], that is t3 + t3.
            t2 ^= parts[i] ^ t2;
        }
        int s = rotated + (Integer.reverse(t3) ^ rotated);
        int result = Integer.rotateLeft(s, this.state & 0x1f) + Integer.rotateLeft(t3, shift) ^ t2;
        // result and s do not change inside this loop, so the test gives the same answer on all
        // four passes. Either t3 drops by (result + mixed) * 687 four times, or the last pass (j =
        // 0) leaves t3 equal to result.
        for (int j = 3; j >= 0; j--) {
            if (((result | s) ^ result & 0x80) < result) {
                t3 -= (result + mixed) * 687;
            } else {
                t3 = result + j;
            }
        }
        return Integer.rotateLeft(result, 5) ^ s ^ t3;
    }

    /**
     * a enters twice, once through b ^ a and again through Integer.reverse(a), while b enters only
     * through the xor, so the two arguments are not interchangeable in the formula.
     */
    public int combineInts(int a, int b) {
        int reversed = Integer.reverse(b ^ a ^ this.state);
        int t1 = 675913322;
        int t2 = reversed ^ 0x28499e6a;
        int t3 = Integer.rotateLeft(675913322, t2 & 0x1f) - (Integer.reverse(a) ^ t2);
        for (int i = 0; i < 3; i++) {
            // t3 is fixed during these three passes, while t1 and t2 change, so the branch taken
            // can differ from pass to pass.
            if (Integer.rotateRight(t2, t3 & 0x1f) < t3) {
                t2 = t3 - t1;
            } else {
                t1 += (Integer.reverseBytes(t2) ^ t2) - t3 * t1;
            }
        }
        // s depends on state and on t3 but not on the loop's final t1 or t2.
        int s = this.state * t3;
        int m = (s + s) * 345 ^ Integer.rotateRight(t3, s & 0x1f);
        return Integer.rotateLeft(s, 12) ^ t3 ^ m;
    }

    /**
     * Derives one int per retained input from the registers, then sorts those derived ints, so the
     * result holds mixed values in sorted order rather than the inputs.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int cur = this.state;
        int swapped = Integer.reverseBytes(cur);
        int t1 = 675912697;
        int t2 = swapped ^ 0x28499bf9;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int j = 4; j > 0; j--) {
                // v & 0x1f limits the shift to 0..31, the range Java uses for int shifts anyway.
                t1 ^= t2 << (v & 0x1f);
                cur -= (Integer.lowestOneBit(j) ^ t2) + t1 * j;
            }
            // Under wrapping arithmetic t1 + (cur + cur - (t1 + cur)) equals cur, so this line
            // sets t1 to cur.
            t1 += cur + cur - (t1 + cur);
            int sel = (t2 + cur) * 537 & 3;
            int rotated;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        t1 = Integer.rotateLeft(cur, this.state & 0x1f);
                    } else {
                        t2 ^= cur << (this.state & 0x1f);
                    }
                } else {
                    // t2 ^= t2 zeroes t2, so this case leaves t2 as -rotated.
                    t2 ^= t2;
                    rotated = Integer.rotateLeft(t1, cur & 0x1f);
                    t2 -= rotated;
                }
            } else {
                rotated = t1 + v ^ ((cur | v) ^ cur & 0x290);
                t2 -= rotated;
            }
            t2 = (t2 + ((this.state ^ t1) + Integer.rotateRight(cur, t2 & 0x1f)) ^ v) + this.state * t1;
            out[i] = Integer.rotateLeft(t1, 8) - t2 ^ cur;
        }
        // insertion sort
        for (int i = 1; i < out.length; i++) {
            // Insertion sort: each key shifts earlier larger values one slot right, or earlier
            // smaller values when descending, until its place is found. The strict comparison
            // keeps equal values in their derived order, and n is at most 32, so the quadratic
            // cost stays small.
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean cond = descending ? (out[j] < key) : (out[j] > key);
                if (!cond) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Builds a new LinkedHashMap in input iteration order, keyed by prefix + key + a lowercase hex
     * tag from the registers. The tag for each entry depends on all earlier entries, so reordering
     * the input changes the keys.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int cur = this.state;
        int reversed = Integer.reverse(cur);
        int t1 = 675913185;
        int t2 = reversed ^ 0x28499de1;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map, and a null prefix acts as the empty prefix.
        if (input == null) return out;
        String p = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key or value into the text "null" rather than throwing.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int m = cur ^ ((this.state | t1) ^ t1 & 0x41);
            int d;
            // t2 + t1 equals t2 under wrapping arithmetic exactly when t1 is 0, so this tests t1
            // != 0.
            if (t2 + t1 != t2) {
                m += Integer.reverse(kh) ^ t2;
                d = t2 + kh;
            } else {
                d = m >> (t2 & 0x1f);
            }
            cur = m ^ d;
            t1 -= (cur | t1) ^ cur & 0x25b;
            t2 -= kh * t2;
            // If two entries produce the same full key, the later put replaces the earlier value,
            // so the output can have fewer entries than the input.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(t1, 21) ^ cur ^ t2), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps each retained int to one int. cur carries from one element to the next, so an output
     * depends on every earlier input as well as its own.
     */
    public int[] foldInts(int[] values) {
        int cur = this.state;
        int t1 = 0x28499a95 ^ Integer.reverseBytes(cur);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int[] steps = new int[4];
            int v = values[i];
            int x = cur ^ v;
            // Parsed as t1 + x + ((state | x) ^ (x & 4)).
            int mix = t1 + x + ((this.state | x) ^ x & 4);
            steps[0] = mix >> (cur & 0x1f);
            steps[1] = cur * v;
            steps[2] = (cur + v) * 641;
            steps[3] = (mix + cur) * 821;
            // Each term z + mix is fixed before this loop and xor is order-independent, so cur
            // ends as cur ^ (steps[0]+mix) ^ (steps[1]+mix) ^ (steps[2]+mix) ^ (steps[3]+mix).
            for (int z : steps) cur ^= z + mix;

            t1 = cur + v - Integer.rotateLeft(mix, this.state & 0x1f);
            int k = x + (cur + t1 + (this.state + t1) * 735);
            cur -= Integer.rotateLeft(cur, v & 0x1f) + (k - this.state);
            out[i] = Integer.rotateLeft(k, 15) ^ cur ^ t1;
        }
        return out;
    }

    /**
     * Visits at most 16 rows and at most 16 cells per row, then packs the final t1, t2 and cur
     * into one long. A null or empty matrix returns the packed starting registers.
     */
    public long accumulateLongs(int[][] matrix) {
        int cur = this.state;
        int swapped = Integer.reverseBytes(cur);
        int t1 = 675912995;
        int t2 = swapped ^ 0x28499d23;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            // Null rows are skipped without error, and rows may differ in length, each capped at
            // 16 on its own.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Reads each row right to left: for cols = 3, c = 0, 1, 2 read columns 2, 1, 0.
                int v = matrix[r][cols - 1 - c];
                int x = cur ^ this.state;
                // t1 restarts from cur for every cell, so only cur and t2 carry values between
                // cells.
                t1 = (cur + cur) * 789;
                for (int j = 4; j > 0; j--) {
                    if ((x + cur) * 333 != cur) {
                        t1 += x ^ t1;
                    } else {
                        cur = cur - t1 - (cur & 0x131 ^ (cur | j));
                    }
                }
                t2 = (t1 << (cur & 0x1f) ^ x >>> (t1 & 0x1f)) + x;
            }
        }
        // High half is (rotateLeft(t1, 27) - t2) ^ cur, and the low half is t1 taken unsigned.
        return (long) (Integer.rotateLeft(t1, 27) - t2 ^ cur) << 32 ^ t1 & 0xffffffffL;
    }

    /**
     * Like hashIntsToLongs, each slot holds the wrapping sum of the words produced so far.
     */
    public long[] accumulateIntsToLongs(int[] values) {
        int cur = this.state;
        int swapped = Integer.reverseBytes(cur);
        int t1 = 675912892;
        int t2 = swapped ^ 0x28499cbc;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            t1 ^= this.state * t2;
            // The low two bits of lowestOneBit(t1) ^ t2 pick the case. sel 1 sets cur to t1
            // squared, sel 2 adds to cur, sel 3 subtracts t2 - v from t1, and sel 0 rotates t1 by
            // v.
            int sel = (Integer.lowestOneBit(t1) ^ t2) & 3;
            int d;
            if (sel != 0) {
                if (sel == 1) {
                    cur = t1 * t1;
                } else if (sel == 2) {
                    cur += (t2 ^ t1) + t2 * t1;
                } else if (sel != 3) {
                    t1 = (cur + v) * 329 + (cur - v);
                } else {
                    d = t2 - v;
                    t1 -= d;
                }
            } else {
                t1 = Integer.rotateRight(t1, v & 0x1f);
                // lowestOneBit(0) is 0, so a zero input subtracts just cur here.
                d = Integer.lowestOneBit(v) ^ cur;
                t1 -= d;
            }
            cur = (cur ^ (cur >>> (t2 & 0x1f) ^ (Integer.reverse(t2) ^ t2))) + t2;
            acc += (long) (Integer.rotateLeft(t1, 5) + t2 ^ cur) << 32 ^ t1 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Reads the first min(length, 64) characters from last to first and adds a weight of 1..4 to
     * one of eight buckets for each one. The bucket total is therefore between n and 4n, and null
     * or empty text gives eight zeros.
     */
    public int[] bucketCharsInto8(String text) {
        int cur = this.state;
        int swapped = Integer.reverseBytes(cur);
        int t1 = 675912341;
        int t2 = swapped ^ 0x28499a95;
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        int[] out = new int[8];
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);
            if (Integer.rotateLeft(cur, t2 & 0x1f) != t1) {
                // cur | cur is cur, so t2 becomes cur with the bits of 0x223 cleared.
                t2 = (cur | cur) ^ cur & 0x223;
                t1 += cur + t2 + (Integer.lowestOneBit(this.state) ^ cur);
            } else {
                cur += Integer.rotateRight(cur, this.state & 0x1f);
            }
            for (int j = 3; j > 0; j--) {
                if (((cur | t1) ^ cur & 0x26e) != j) {
                    cur += t2 - cur ^ ((t1 | t1) ^ t1 & 0x56);
                } else {
                    cur ^= t1 - cur - (cur + t1);
                }
            }
            t1 = (t2 | ch) ^ t2 & 0xe1;
            t2 = cur - ch - (t1 + cur ^ this.state + cur);
            // Clearing the sign bit keeps the remainder in 0..7; a negative dividend would give a
            // negative index and throw.
            int idx = ((Integer.rotateLeft(t1, 8) ^ cur ^ t2) & 0x7fffffff) % out.length;
            // t2 & 3 is 0..3, so each character adds 1 to 4.
            out[idx] += (t2 & 3) + 1;
        }
        return out;
    }

    /**
     * Runs Euclid's algorithm on |a| and |b| each raised by an offset of 1..256 from the
     * registers, then xors the gcd with register bits. The result is therefore not gcd(a, b).
     */
    public long gcdLong(int a, int b) {
        int mixed = a ^ b ^ this.state;
        int t1 = Integer.reverseBytes(mixed) ^ 0x28499e56;
        int t2 = t1 + (Integer.highestOneBit(675913302) ^ t1);
        int cur = this.state;
        int t3 = mixed ^ (mixed + a ^ t2 - 675913302) ^ (t2 << (a & 0x1f)) - (t2 + cur);
        int t4 = 0x28499e56 ^ (t2 + t3) * 83;
        int t5 = t3 ^ t3 << (cur & 0x1f);
        Integer.reverse(a);
        Integer.reverseBytes(this.state);
        for (int i = 0; i < 4; i++) {
            t5 = (t5 + t4) * 231 ^ (Integer.lowestOneBit(t2) ^ t4);
        }
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding at
        // least 1 makes x and y positive, so the loop never divides by zero on its first step.
        long x = Math.abs((long) a) + (t5 & 0xff) + 1L;
        long y = Math.abs((long) b) + (t4 & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            // Trace for x = 12, y = 8: the pairs go to (8, 4), then (4, 0), and the next pass
            // returns with prev = 4.
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int mix is sign-extended to long before the xor, so a negative mix also
                // flips the upper 32 bits of the gcd.
                return prev ^ (t5 ^ Integer.rotateLeft(t4, 27) ^ t2);
            }
            y = prev % x;
        }
    }

    /**
     * Same shape as prefixMapKeys: entries are copied in input order under prefix + key + hex tag,
     * values go through String.valueOf, and colliding keys keep the last value.
     */
    public Map<String, String> digestMapKeys(Map<String, String> input, String prefix) {
        int cur = this.state;
        int reversed = Integer.reverse(cur);
        int t1 = 675912808;
        int t2 = reversed ^ 0x28499c68;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String p = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int shift = kh & 0x1f;
            int mix = cur ^ Integer.rotateLeft(cur, shift);
            Integer.rotateRight(mix, this.state & 0x1f);
            Integer.highestOneBit(this.state);
            // mix is fixed inside this loop, so xoring the same value three times nets out to a
            // single xor.
            for (int j = 0; j < 3; j++) {
                t1 ^= (mix + mix) * 655;
            }
            for (int j = 2; j >= 0; j--) {
                // t1 - j wraps, so for t1 near Integer.MIN_VALUE the comparison does not follow
                // plain arithmetic.
                if (t1 - j > t2) {
                    mix += Integer.reverse(t1) ^ t1;
                } else {
                    t2 = ((t1 | j) ^ t1 & 0x131) - (t2 + t1);
                }
            }
            // mix - (state + mix) is -state under wrapping arithmetic, so cur leaves each entry as
            // -state while t1 and t2 keep the key's influence.
            cur = mix - (this.state + mix);
            int d = t2 - ((cur >>> shift) + Integer.rotateRight(t1, cur & 0x1f));
            t2 = (Integer.highestOneBit(this.state) ^ cur) - (d + kh);
            // Integer.toHexString prints the tag unsigned in lowercase, 1 to 8 characters long.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(t1, 30) ^ cur ^ t2), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive pieces, cutting after a character when the
     * test below holds. No piece is empty, and joining the pieces gives back the truncated text;
     * null or empty text yields an empty list.
     */
    public List<String> splitIntoChunks(String text) {
        int cur = this.state;
        int reversed = Integer.reverse(cur);
        int t1 = 675912673;
        int t2 = reversed ^ 0x28499be1;
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            t2 += (Integer.highestOneBit(t1) ^ t1) - (cur << (t2 & 0x1f));
            int changed = t1 ^ Integer.rotateRight(cur, cur & 0x1f);

            for (int j = 0; j < 2; j++) {
                if (changed >>> (this.state & 0x1f) <= t2) {
                    cur -= ((cur | changed) ^ cur & 0x345) + Integer.rotateRight(t2, ch & 0x1f);
                } else {
                    changed ^= t2 - cur;
                }
            }

            // Parsed as cur ^ ((state | cur) ^ (cur & 0x14b)).
            cur ^= (this.state | cur) ^ cur & 0x14b;
            t1 = changed - ch;

            sb.append(ch);
            // a chunk ends where the mixed state has bits 1 and 2 clear
            if (((Integer.rotateLeft(t1, 2) + t2 ^ cur) & 6) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Flushes the trailing piece, which exists when the last character did not end a chunk.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Copies entries in input order under prefix + key + hex tag; a later entry with the same full
     * key overwrites the earlier one.
     */
    public Map<String, String> tagMapKeys(Map<String, String> input, String prefix) {
        int cur = this.state;
        int bits = Integer.bitCount(cur);
        int t1 = 675912612;
        int t2 = bits ^ 0x28499ba4;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String p = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();

            // The body runs once with j = 0, so t1 * j contributes 0 in the second branch.
            for (int j = 0; j < 1; j++) {
                // Signed comparison: any negative state ^ t1 also takes the first branch.
                if ((this.state ^ t1) < 5) {
                    cur -= t2 - kh - (Integer.reverse(t2) ^ t1);
                } else {
                    cur ^= t1 * j ^ ((cur | t2) ^ cur & 0x32);
                }
            }

            int shift = kh & 0x1f;
            t1 = (t2 << shift) - (t1 - (cur ^ kh) >> (t2 & 0x1f));
            int d;
            // t2 ^ t2 is 0, so this tests t1 > 0.
            if ((t2 ^ t2) < t1) {
                d = cur - (t2 >>> shift);
                t2 ^= kh * t2;
            } else {
                d = (t2 << (this.state & 0x1f)) - cur * t2;
            }
            // t2 ^ t2 is 0, so mix equals d.
            int mix = d ^ (t2 ^ t2);
            cur = mix - Integer.rotateRight(mix, this.state & 0x1f);
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(t1, 9) - t2 ^ cur), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Derives one int per retained input, then orders those derived ints with a selection sort.
     */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int cur = this.state;
        int swapped = Integer.reverseBytes(cur);
        int t1 = 675912664;
        int t2 = swapped ^ 0x28499bd8;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];

            for (int k = 3; k >= 0; k--) {
                cur ^= (cur + t2) * 961 + Integer.rotateLeft(t2, v & 0x1f);
                t2 = (t2 | cur) ^ cur & 0x4d ^ (t1 ^ k);
            }

            for (int k = 0; k < 4; k++) {
                // Signed comparison of the xor against cur, re-evaluated each pass as cur and t1
                // change.
                if ((t1 ^ cur) > cur) {
                    cur += (t2 + v) * 841;
                } else {
                    t1 -= cur + t1 + Integer.rotateLeft(t2, t1 & 0x1f);
                }
            }

            int keyA = cur ^ (t2 + t1) * 365 - Integer.rotateRight(t2, this.state & 0x1f);
            int shift = v & 0x1f;
            int folded = (t2 >> shift) + (keyA + keyA) * 381;
            t2 ^= (t2 << shift) + (Integer.reverse(t1) ^ t2);
            cur = folded - (t1 ^ folded);
            out[i] = Integer.rotateLeft(t1, 23) + t2 ^ cur;
        }

        // selection sort
        for (int i = 0; i < out.length; i++) {
            // Each pass moves the smallest remaining value to slot i, or the largest when
            // descending. The swap is a no-op when best stays i, and reordering equal ints has no
            // visible effect.
            int best = i;
            for (int j = i + 1; j < out.length; j++) {
                if (descending) {
                    if (out[j] > out[best]) best = j;
                } else {
                    if (out[j] < out[best]) best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Copies entries in input order under prefix + key + hex tag, with the same null handling and
     * last-write-wins behaviour as the other map methods.
     */
    public Map<String, String> mixMapKeys(Map<String, String> input, String prefix) {
        int cur = this.state;
        int reversed = Integer.reverse(cur);
        int t1 = 675912814;
        int t2 = reversed ^ 0x28499c6e;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String p = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();

            Integer.bitCount(cur);

            for (int j = 0; j < 4; j++) {
                // t1 and state are fixed during this loop, so cur is repeatedly reduced by two
                // fixed-distance rotations of itself.
                cur -= Integer.rotateRight(cur, this.state & 0x1f) + Integer.rotateRight(cur, t1 & 0x1f);
            }

            // + binds tighter than &, so this is (state + t2) & 3, and only the value 1 changes
            // cur here.
            int first = this.state + t2 & 3;
            if (first != 0) {
                if (first != 1) {
                    Integer.rotateLeft(t2, cur & 0x1f);
                } else {
                    cur = cur * cur ^ Integer.rotateLeft(t1, kh & 0x1f);
                }
            }

            t2 = Integer.rotateRight(cur, t1 & 0x1f);

            int mm = (cur + t2) * 561 + (cur + cur) * 847;
            // Parsed as mm + (((t2 | cur) ^ (t2 & 0x184)) - mm * cur).
            t1 = mm + (((t2 | cur) ^ t2 & 0x184) - mm * cur);

            out.put(p + k + Integer.toHexString(Integer.rotateLeft(t1, 18) + t2 ^ cur), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first and adds a weight of 1..4 to one of
     * thirteen buckets for each one; the totals therefore sum to between n and 4n.
     */
    public int[] bucketCharsInto13(String text) {
        int cur = this.state;
        int swapped = Integer.reverseBytes(cur);
        int t1 = 675912677;
        int t2 = swapped ^ 0x28499be5;
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        int[] out = new int[13];

        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);
            cur ^= t2 >>> (this.state & 0x1f);

            for (int j = 4; j > 0; j--) {
                t2 ^= t1 >> (this.state & 0x1f);
                // Parsed as (cur - j) ^ rotateRight(cur, state & 0x1f).
                cur = cur - j ^ Integer.rotateRight(cur, this.state & 0x1f);
            }

            int m = t2 ^ (Integer.rotateLeft(t2, t2 & 0x1f) ^ (t1 + t2) * 867);
            t2 = m + (ch + m);
            // Since - binds tighter than ^, this is t1 ^ ((cur - cur) - (cur + t2) * 75), that is
            // t1 ^ -((cur + t2) * 75).
            int d = t1 ^ cur - cur - (cur + t2) * 75;

            for (int j = 0; j < 2; j++) {
                d ^= this.state + d;
                // cur is overwritten on both passes, so it ends as d ^ 1 with d from the second
                // pass.
                cur = d ^ j;
            }

            t1 = d - (t2 >> (this.state & 0x1f));
            // The sign bit is cleared before the remainder, so idx stays in 0..12.
            int idx = ((Integer.rotateLeft(t1, 30) - t2 ^ cur) & 0x7fffffff) % out.length;
            out[idx] += (t2 & 3) + 1;
        }
        return out;
    }

    /**
     * Produces one byte per retained input byte, seeded from seed ^ state; the registers carry
     * across positions.
     */
    public byte[] xorBytes(byte[] values, int seed) {
        int t1 = seed ^ this.state;
        int bits = Integer.bitCount(t1);
        int t2 = 675912967;
        int t3 = bits ^ 0x28499d07;
        int n = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte v = values[i];
            int m = t1 + ((t2 ^ this.state) - ((t1 | this.state) ^ t1 & 0x1f4));
            Integer.rotateRight(t2, this.state & 0x1f);
            int d = t2 ^ t3;

            for (int j = 0; j < 4; j++) {
                // Each pass assigns the same value, so after the loop m equals d, that is t2 ^ t3.
                m = d;
            }

            Integer.lowestOneBit(v);
            t2 = m * t3 ^ this.state * m;
            t1 = m + (m ^ v);
            t3 += t1 >> (t1 & 0x1f);

            // The low two bits select the case. 0 subtracts a rotation of t3, 1 xors t1 with t1 -
            // t2, 2 subtracts v ^ t1 from t2, and 3 subtracts highestOneBit(t2) ^ t3 from t3.
            int k = (Integer.lowestOneBit(t2) ^ t3) & 3;
            int r;
            if (k != 0) {
                if (k == 1) {
                    t1 ^= t1 - t2;
                } else if (k == 2) {
                    t2 -= v ^ t1 ^ (t2 ^ t2);
                } else if (k != 3) {
                    t2 = (t3 ^ t3) + (t2 + t1) * 141;
                } else {
                    r = Integer.highestOneBit(t2) ^ t3;
                    t3 -= r;
                }
            } else {
                r = Integer.rotateLeft(t3, v & 0x1f);
                t3 -= r;
            }

            // The cast keeps the low eight bits of (rotateLeft(t2, 22) + t3) ^ t1.
            out[i] = (byte) (Integer.rotateLeft(t2, 22) + t3 ^ t1);
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters to one character in ' ' (32) to '_' (95): & 0x3f gives
     * 0..63 and 32 is added. The output is as long as the truncated input.
     */
    public String transformString(String text) {
        int cur = this.state;
        int reversed = Integer.reverse(cur);
        int t1 = 675913210;
        int t2 = reversed ^ 0x28499dfa;
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            int m = t1 - ((cur | ch) ^ cur & 0x272 ^ ((t2 | t1) ^ t2 & 0x1f3));
            t1 = m - ((Integer.reverseBytes(this.state) ^ m) + (cur + cur) * 967);

            for (int j = 1; j > 0; j--) {
                if (((t1 | this.state) ^ t1 & 0x2d8) == t2) {
                    cur += t2 - this.state - this.state * t2;
                } else {
                    // t1 ^= t1 sets t1 to 0.
                    t1 ^= t1;
                }
            }

            // Parsed as t2 ^ (t2 + ch + (cur + t1) * 541).
            int d = t2 ^ t2 + ch + (cur + t1) * 541;
            t2 = d + ((Integer.highestOneBit(t1) ^ cur) + ((d | t1) ^ d & 0x2c2));
            // cur - (cur - ch) is ch, so cur becomes the current character's code.
            cur -= cur - ch;

            sb.append((char) (((Integer.rotateLeft(t1, 31) + t2 ^ cur) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scans up to 32 elements and records each index where the derived word equals target. The
     * scan does not stop early, so the last match wins.
     */
    public int findIndexOfMix(int[] values, int target) {
        int t1 = this.state ^ target;
        int reversed = Integer.reverse(t1);
        int t2 = 675913038;
        int t3 = reversed ^ 0x28499d4e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int foundIdx = -1;
        for (int i = 0; i < n; i++) {
            // The array element enters the registers only through this comparison.
            if ((t1 ^ t2) < values[i]) {
                t2 -= (t1 + t1) * 377;
                t1 -= t1 * t1 ^ (Integer.reverseBytes(this.state) ^ t3);
            } else {
                t3 -= this.state ^ t2;
            }

            // The t1 terms cancel, so m equals t3.
            int m = t1 ^ (t1 ^ t3);
            t2 -= Integer.rotateLeft(t2, this.state & 0x1f);
            // Since - binds tighter than ^, the xored term is (t2 - t2) - (state + m) * 933, that
            // is -((state + m) * 933).
            t3 ^= t2 - t2 - (this.state + m) * 933;
            t1 = (m ^ Integer.rotateRight(t2, m & 0x1f))
                    + (Integer.rotateLeft(t2, this.state & 0x1f) ^ t3 >>> (this.state & 0x1f));

            if ((Integer.rotateLeft(t2, 31) - t3 ^ t1) == target) foundIdx = i;
        }
        return foundIdx; // -1 if not found
    }

    /**
     * Produces one byte per retained input byte, seeded from key ^ state; each byte's output also
     * depends on all earlier bytes through the registers.
     */
    public byte[] encodeBytes(byte[] values, int key) {
        int t1 = key ^ this.state;
        int bits = Integer.bitCount(t1);
        int t2 = 675913205;
        int t3 = bits ^ 0x28499df5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte v = values[i];
            int mix = t1 ^ (t2 + t2) * 377;
            int m = mix + ((t2 ^ mix) - (t3 - (t3 + v) ^ mix));
            // v is a byte and is sign-extended, so the byte 0x80 enters as 0xffffff80; the
            // expression is (t2 | v) ^ (t2 & 3).
            t3 = (t2 | v) ^ t2 & 3;

            // m - m is 0, so this tests m > 0.
            if (m - m < m) {
                t3 -= v ^ t2;
                m ^= t2;
            } else {
                t2 -= this.state * t2;
            }

            t1 = (m ^ t3) + Integer.rotateRight(t2, m & 0x1f);

            out[i] = (byte) (Integer.rotateLeft(t2, 10) - t3 ^ t1);
        }
        return out;
    }

    /**
     * Adds a weight of 1..4 per character position to one of three buckets, covering the first 64
     * positions; the counts sum to between n and 4n.
     */
    public int[] bucketCountsInto3(String text) {
        int cur = this.state;
        int swapped = Integer.reverseBytes(cur);
        int t1 = 675912739;
        int t2 = swapped ^ 0x28499c23;
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        int[] out = new int[3];

        for (int i = 0; i < n; i++) {
            t.charAt(i);

            // t2 | t2 is t2 and cur - cur is 0, so cur drops by t2 with bits 0, 2 and 9 cleared.
            cur -= (t2 | t2) ^ t2 & 0x205 ^ cur - cur;
            t1 = t1 - (t2 - t1 - (cur - t1)) - (this.state + t2 - Integer.rotateRight(t2, cur & 0x1f));

            for (int j = 0; j < 2; j++) {
                // t2 - (t2 - t1) is t1, so each pass sets t2 to t1.
                t2 -= t2 - t1;
                cur ^= (this.state + t2) * 961;
            }

            t2 += Integer.rotateLeft(cur, cur & 0x1f);

            // The sign bit is cleared, so idx is 0, 1 or 2.
            int idx = ((Integer.rotateLeft(t1, 11) + t2 ^ cur) & 0x7fffffff) % out.length;
            out[idx] += (t2 & 3) + 1;
        }
        return out;
    }

    /**
     * Scales each retained value by a factor from 1..128 over |t2| + 1, where the low 32 bits of
     * each input's IEEE 754 bit pattern feed the registers.
     */
    public double[] mixDoubleArray(double[] values) {
        int cur = this.state;
        int bits = Integer.bitCount(cur);
        int t1 = 675913062;
        int t2 = bits ^ 0x28499d66;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int[] parts = new int[2];
            // The (int) cast keeps the low 32 bits of the bit pattern; for 1.0, which is
            // 0x3ff0000000000000, that part is 0.
            int m = t2 + (cur - (int) Double.doubleToLongBits(values[i]));
            int shifted = t1 << (t1 & 0x1f);
            parts[0] = (this.state + shifted) * 393;
            parts[1] = shifted - m;
            for (int j = 0; j < 2; j++) {
                int part = parts[j];
            }

            t1 = m << (shifted & 0x1f);
            // Parsed as m ^ (t1 - m).
            t2 = m ^ t1 - m;
            cur = t2 - this.state ^ (t2 + t2) * 745;

            for (int j = 0; j < 2; j++) {
                int rotated = Integer.rotateRight(t1, this.state & 0x1f);
                t1 = rotated ^ (cur ^ this.state);
                cur -= Integer.highestOneBit(this.state) ^ cur ^ t1 + t1;
            }

            // Dividing by at least 1.0 and multiplying by a positive factor keeps the input's
            // sign; zero stays zero.
            out[i] = values[i] * (((Integer.rotateLeft(t1, 27) - t2 ^ cur) & 0x7f) + 1.0) / (Math.abs((double) t2) + 1.0);
        }
        return out;
    }

    /**
     * Mixes one int with state through four fixed rounds; the same input and state always give the
     * same result.
     */
    public int mixInt(int input) {
        int swapped = Integer.reverseBytes(this.state ^ input);
        int t1 = 675912913;
        int t2 = swapped ^ 0x28499cd1;

        int guard;
        int i = 4;
        // Runs four times with i = 4, 3, 2, 1. guard is taken before each subtraction, so it ends
        // as input ^ t1 as of before the last one.
        do {
            guard = t1 ^ input;
            t1 -= Integer.rotateRight(t2, i & 0x1f);
        } while (--i > 0);

        // The t2 terms cancel, so s is Integer.reverseBytes(t1).
        int s = t2 ^ (Integer.reverseBytes(t1) ^ t2);
        int d = s - (t1 + input + (s >> (t1 & 0x1f)));
        int shift = d & 0x1f;
        int safe = guard << shift;
        // Signed, wrapping comparison: guard * safe can overflow, so the branch does not follow
        // plain arithmetic.
        if (guard * safe < d) {
            guard = guard - (input * safe - Integer.rotateLeft(d, shift)) + ((this.state | d) ^ d & 0x3b8 ^ safe << (safe & 0x1f));
        } else {
            safe = Integer.lowestOneBit(guard) ^ safe ^ input * d;
        }

        return Integer.rotateLeft(safe, 18) - d ^ guard;
    }

    /**
     * Like the running-sum methods, except acc is combined by xor, so out[i] is the xor of all
     * words produced so far.
     */
    public long[] foldLongs(int[] values) {
        int cur = this.state;
        int bits = Integer.bitCount(cur);
        int t1 = 675913303;
        int t2 = bits ^ 0x28499e57;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            Integer.highestOneBit(t1);
            // t1 is rebuilt from t2 and state at the start of each element rather than carried
            // forward.
            t1 = t2 ^ this.state;

            int m;
            if (t1 >>> (this.state & 0x1f) < t2) {
                m = cur ^ (this.state + t2) * 471;
            } else {
                m = Integer.rotateRight(cur, t1 & 0x1f);
            }
            // t2 - t2 is 0, so t2 is xored with m << (m & 0x1f).
            t2 ^= t2 - t2 + (m << (m & 0x1f));

            int shift = v & 0x1f;
            cur = Integer.rotateLeft(t2, shift);
            // Parsed as (t2 << shift) & 3. Shifting by 2 or more clears bits 0 and 1, so low is 0
            // whenever v & 0x1f >= 2, and a shift of 1 allows only 0 or 2.
            int low = t2 << shift & 3;
            if (low != 0) {
                if (low != 1) {
                    if (low != 2) {
                        if (low != 3) {
                            cur -= t1 * cur ^ (Integer.lowestOneBit(cur) ^ cur);
                        } else {
                            cur += Integer.rotateLeft(cur, shift) + (t1 >>> (this.state & 0x1f));
                        }
                    } else {
                        t1 = cur - v ^ t1;
                    }
                } else {
                    t2 ^= Integer.rotateRight(cur, shift) + (v + cur);
                }
            } else {
                cur -= v * t2;
            }

            // The same packing as elsewhere: the mixed word fills the high half, and t1 unsigned
            // fills the low half.
            acc ^= (long) (Integer.rotateLeft(t1, 26) ^ cur ^ t2) << 32 ^ t1 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Each slot is the xor of all per-element words so far, with registers seeded from the
     * reversed bytes of state.
     */
    public long[] foldLongsAlt(int[] values) {
        int cur = this.state;
        int swapped = Integer.reverseBytes(cur);
        int t1 = 675912575;
        int t2 = swapped ^ 0x28499b7f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t4 = t2 + ((t1 + t2) * 627 - (t2 ^ this.state));
            int t5 = t4 ^ cur * t4;

            int t6;
            // Signed shift, so a negative t5 stays negative and fails the > 7 test.
            if (t5 >> (t5 & 0x1f) > 7) {
                t6 = (v + cur) * 525;
                cur -= (t1 | t1) ^ t1 & 0x292 ^ (this.state + cur) * 491;
            } else {
                // cur ^ cur is 0, so on this path t6 and sq are both 0.
                t6 = cur ^ cur;
            }

            int sq = t6 * t6 ^ t6;
            // Rotating by its own low five bits leaves t1 unchanged when those bits are 0.
            t1 = Integer.rotateLeft(t1, t1 & 0x1f);
            t2 = sq ^ (Integer.highestOneBit(this.state) ^ sq ^ Integer.rotateLeft(t1, cur & 0x1f));

            acc ^= (long) (Integer.rotateLeft(t1, 18) + t2 ^ cur) << 32 ^ t1 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Counts up to 32 strings under derived keys: the trimmed string, with null as empty, followed
     * by a hex suffix. The counts sum to the number of strings read, but equal strings at
     * different positions can be counted under different keys.
     */
    public Map<String, Integer> countStrings(String[] strings) {
        int cur = this.state;
        int bits = Integer.bitCount(cur);
        int t1 = 675913034;
        int t2 = bits ^ 0x28499d4a;
        int n = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = strings[i];
            // The hash uses the untrimmed string, so " a" and "a" feed different values into the
            // registers while sharing the base "a".
            int h = (s == null) ? 0 : s.hashCode();

            cur ^= t2 >>> (this.state & 0x1f);

            // Parsed as (cur + t1) & 3.
            int mode = cur + t1 & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            t1 = t2 ^ h;
                        } else {
                            t2 -= cur ^ this.state;
                        }
                    } else {
                        cur ^= Integer.reverseBytes(h) ^ t1 ^ ((t2 | t2) ^ t2 & 0x32c);
                    }
                } else {
                    t1 ^= h * cur + (t1 ^ t1);
                }
            } else {
                t2 ^= (h | t1) ^ t1 & 0xe;
            }

            int step1 = t1 + ((t2 | this.state) ^ t2 & 0x26d);
            t1 = step1 ^ (this.state ^ t2 ^ step1 - t2);

            for (int j = 0; j < 2; j++) {
                if ((Integer.reverseBytes(cur) ^ t1) <= t2) {
                    cur ^= cur - t1 + (t1 ^ t2);
                } else {
                    t2 = t2 & 0x38c ^ (t2 | cur);
                }
            }

            String base = strings[i] == null ? "" : strings[i].trim();
            // & 0x1f limits the suffix to 0..31, printed as one or two lowercase hex digits, for
            // example 26 as "1a".
            String key = base + Integer.toHexString((Integer.rotateLeft(t1, 22) + t2 ^ cur) & 0x1f);

            Integer prev = m.get(key);
            // The first sighting stores 1 and each repeat adds 1.
            m.put(key, (prev == null) ? 1 : prev + 1);
        }
        return m;
    }

    /**
     * Running wrapping sum of one 64-bit word per retained input.
     */
    public long[] chainIntsToLongs(int[] values) {
        int cur = this.state;
        int swapped = Integer.reverseBytes(cur);
        int t1 = 675912411;
        int t2 = swapped ^ 0x28499adb;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int shift = t2 & 0x1f;
            // Parsed as (cur >>> shift) - (t1 - ((t2 + v) ^ ((t2 + t1) * 703)) + t2).
            int m = (cur >>> shift) - (t1 - (t2 + v ^ (t2 + t1) * 703) + t2);
            int d = ((m | t2) ^ m & 0x2ac) + (cur + (m >> (cur & 0x1f)) >>> (v & 0x1f));
            t1 = m + (v * d + (d << shift));
            // t2 is not assigned inside this loop, so cur takes the same value after every
            // element.
            cur = (t2 + t2) * 907;
            acc += (long) (Integer.rotateLeft(t1, 18) ^ cur ^ t2) << 32 ^ t1 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Running difference: acc starts at 0 and each element's word is subtracted, so out[0] is the
     * negated first word, and later slots keep subtracting with wraparound.
     */
    public long[] subtractIntsToLongs(int[] values) {
        int cur = this.state;
        int swapped = Integer.reverseBytes(cur);
        int t1 = 675912427;
        int t2 = swapped ^ 0x28499aeb;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            t1 = t1 - ((t2 >> (this.state & 0x1f)) + (Integer.bitCount(v) ^ cur))
                    ^ (Integer.rotateRight(cur, this.state & 0x1f) ^ cur - t2);
            for (int j = 0; j < 2; j++) {
                // cur and v do not change during this loop, so t2 gets the same value on both
                // passes while t1 is updated twice.
                t2 = cur ^ v ^ Integer.rotateRight(cur, v & 0x1f);
                t1 = Integer.rotateLeft(t2, this.state & 0x1f) - (t1 + cur) * 279;
            }
            int m = t2 ^ t1;
            // The low two bits of t2 ^ t1 pick the case. 0 xors t1 with twice itself, 1 multiplies
            // t1 + t2 by 109 and xors in m, and 2 or 3 subtract a rotation of t2 from cur.
            int sel = m & 3;
            if (sel != 0) {
                if (sel != 1) {
                    cur -= Integer.rotateRight(t2, cur & 0x1f);
                } else {
                    t1 = (t1 + t2) * 109;
                    t1 ^= m;
                }
            } else {
                m = t1 + t1;
                t1 ^= m;
            }
            cur ^= Integer.rotateLeft(cur, v & 0x1f);
            acc -= (long) (Integer.rotateLeft(t1, 22) + t2 ^ cur) << 32 ^ t1 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Scans up to 32 elements and keeps the last index where the derived word equals target.
     */
    public int findIndexRotated(int[] values, int target) {
        int t1 = this.state ^ target;
        int reversed = Integer.reverse(t1);
        int t2 = 675912564;
        int t3 = reversed ^ 0x28499b74;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int foundIdx = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int m = t3 - Integer.rotateRight(t3, t1 & 0x1f);
            int shift = v & 0x1f;
            t3 = m + ((m >> shift) + (t2 >>> shift));
            for (int j = 1; j >= 0; j--) {
                // t2 - t1 wraps, so this is not equivalent to t1 < 0.
                if (t2 - t1 > t2) {
                    // The t3 terms cancel, leaving t3 with its highest set bit cleared; for
                    // example t3 = 12 gives 4.
                    t2 = t3 ^ t3 ^ (Integer.highestOneBit(t3) ^ t3);
                } else {
                    t1 = (t1 ^ Integer.bitCount(t2)) - (t2 - j);
                }
            }
            Integer.rotateRight(t3, t2 & 0x1f);
            int[] parts = new int[4];
            int d = (this.state + t1) * 207 - (Integer.reverse(v) ^ t3);
            t2 = d + (((this.state | t3) ^ t3 & 0x107) - v * d);
            parts[0] = t1 << shift;
            parts[1] = t2 - t1;
            parts[2] = Integer.reverse(t3) ^ t2;
            parts[3] = (t1 | t1) ^ t1 & 0x25e;
            // t1 is overwritten each pass, so it ends as t2 rotated by the low bits of parts[3],
            // which is t1 with the bits of 0x25e cleared.
            for (int j = 0; j < 4; j++) {
                t1 = Integer.rotateLeft(t2, parts[j] & 0x1f);
            }
            if ((Integer.rotateLeft(t2, 1) - t3 ^ t1) == target) foundIdx = i;
        }
        return foundIdx; // -1 if not found
    }

    /**
     * Counts trimmed strings under keys suffixed with a 0..31 hex tag; the counts sum to the
     * number of strings read.
     */
    public Map<String, Integer> countTrimmedStrings(String[] strings) {
        int cur = this.state;
        int t1 = 0x28499cc5 ^ Integer.reverse(cur);
        int n = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = strings[i];
            int h = (s == null) ? 0 : s.hashCode();

            // cur - cur is 0, so x restarts at 0 for every string.
            int x = cur - cur;
            int d = cur - ((this.state + cur) * 481 ^ (x ^ cur));
            Integer.rotateLeft(x, x & 0x1f);
            Integer.rotateLeft(x, d & 0x1f);
            for (int j = 0; j < 3; j++) {
                // Starting from x = 0, each of the three passes adds the masked t1 | d term plus
                // t1 * x.
                x += ((t1 | d) ^ t1 & 0x112) + t1 * x;
            }
            // Simplifies to -d - (highestOneBit(t1) ^ x).
            cur = d - (d + d + (Integer.highestOneBit(t1) ^ x));

            String base = strings[i] == null ? "" : strings[i].trim();
            // The string's hash h enters only here, through the suffix.
            String key = base
                    + Integer.toHexString((Integer.rotateLeft(x + (cur + h + (h ^ cur)), 2) + t1 ^ cur) & 0x1f);

            Integer prev = m.get(key);
            m.put(key, (prev == null) ? 1 : prev + 1);
        }
        return m;
    }

    /**
     * Scales each retained value by 1..128 over |t2| + 1, with the low 32 bits of each input's bit
     * pattern feeding the registers.
     */
    public double[] scaleDoubles(double[] values) {
        int cur = this.state;
        int bits = Integer.bitCount(cur);
        int t1 = 675912608;
        int t2 = bits ^ 0x28499ba0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int low = (int) Double.doubleToLongBits(values[i]);
            t1 -= t1 >> (t2 & 0x1f);
            int m = cur ^ ((t1 + cur) * 81 ^ (Integer.bitCount(cur) ^ cur));
            for (int j = 0; j < 2; j++) {
                // The subtraction is applied twice, with t1 changing in between.
                m -= m ^ low;
                t1 -= this.state * t2 ^ t2 * t2;
            }
            int shifted = m >> (low & 0x1f);
            t2 ^= shifted - shifted;
            // Parsed as m ^ (t2 << (t2 & 0x1f)).
            cur = m ^ t2 << (t2 & 0x1f);
            out[i] = values[i] * (((Integer.rotateLeft(t1, 25) ^ cur ^ t2) & 0x7f) + 1.0) / (Math.abs((double) t2) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters to one character in 32..95, so the output length equals
     * the truncated input length.
     */
    public String encodeString(String text) {
        int cur = this.state;
        int swapped = Integer.reverseBytes(cur);
        int t1 = 675913151;
        int t2 = swapped ^ 0x28499dbf;
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            int m = cur + ((cur | ch) ^ cur & 0x245 ^ (cur + t1) * 339);
            int shift = t2 & 0x1f;
            for (int j = 0; j < 4; j++) {
                // When t2's low five bits are zero the rotation is the identity, so the first pass
                // sets m to 0 and it stays 0.
                m -= Integer.rotateLeft(m, shift);
            }
            cur = m + (t1 + ch) ^ (t2 ^ ch);
            // Since ^ binds looser than -, the last term is (cur - cur) ^ (t2 * t2), that is t2 *
            // t2.
            t1 = (t2 ^ t1) + (t1 >> (ch & 0x1f)) - (cur - cur ^ t2 * t2);
            sb.append((char) (((Integer.rotateLeft(t1, 1) ^ cur ^ t2) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Reads the first 64 characters from last to first and cuts the reversed text into non-empty
     * pieces; joining the pieces gives that text reversed.
     */
    public String[] splitReversedIntoChunks(String text) {
        int cur = this.state;
        int bits = Integer.bitCount(cur);
        int t1 = 675912340;
        int t2 = bits ^ 0x28499a94;
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);
            int m = t2 ^ Integer.rotateLeft(t1, t2 & 0x1f);
            // The low two bits of the product pick how cur or t1 is updated.
            int sel = (m + t1) * 353 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        cur += m * t1;
                    } else {
                        cur = m - t1 - (cur - this.state);
                    }
                } else {
                    cur ^= ((t1 | m) ^ t1 & 0x9c) - (Integer.highestOneBit(t1) ^ m);
                }
            } else {
                t1 ^= (this.state + t1) * 573;
            }
            t1 += (cur + ch) * 527;
            int d = cur - (Integer.rotateRight(cur, ch & 0x1f) ^ (this.state ^ cur));
            t2 = m ^ m * t1;
            cur = d + t2 - (t2 ^ t1);

            sb.append(ch);
            // a chunk ends where the mixed state has bits 0 and 2 clear
            if (((Integer.rotateLeft(t1, 12) - t2 ^ cur) & 5) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        // Converts the list to an array sized to match.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes up to 64 characters into one int, seeded from seed ^ state; for null or empty text the
     * loop is skipped and the result depends only on seed and state.
     */
    public int hashString(String text, int seed) {
        int t1 = seed ^ this.state;
        int bits = Integer.bitCount(t1);
        int t2 = 675912571;
        int t3 = bits ^ 0x28499b7b;
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            t3 -= t3 ^ t1;
            for (int j = 0; j < 4; j++) {
                // t1 | t1 is t1, so the test asks whether t1 has any bit of 0x13f set: if so t1
                // changes, otherwise t2 does.
                if (((t1 | t1) ^ t1 & 0x13f) != t1) {
                    t1 -= (Integer.bitCount(this.state) ^ t1) - Integer.rotateRight(t2, ch & 0x1f);
                } else {
                    // j is 0..3, so j & 0x1f is just j.
                    t2 ^= (t2 >>> (j & 0x1f)) + (t1 ^ t3);
                }
            }
            t1 = t1 - ((t1 >>> (t1 & 0x1f)) - (t1 - t2))
                    + ((Integer.reverse(t2) ^ t2) + (t2 ^ Integer.highestOneBit(ch)));
            t2 = t1 * t3 ^ ((ch | t3) ^ t3 & 0x3a7);
        }
        return Integer.rotateLeft(t2, 28) ^ t1 ^ t3;
    }

    /**
     * Maps each of the first 64 characters to one character in 32..95.
     */
    public String scrambleString(String text) {
        int cur = this.state;
        int t1 = 0x28499e49 ^ Integer.bitCount(cur);
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            cur -= Integer.highestOneBit(this.state) ^ cur;
            int m = (t1 & 0xf7 ^ (t1 | ch)) + (cur + cur);
            int rotated = Integer.rotateRight(cur, this.state & 0x1f);
            // ch is promoted to int, so Integer.reverseBytes moves its low byte into the top byte.
            int d = m ^ (Integer.reverseBytes(ch) ^ m) - (cur >> (m & 0x1f));
            int k;
            if (Integer.rotateLeft(d, ch & 0x1f) == cur) {
                rotated -= rotated + ch + (d ^ this.state);
                k = d + ((rotated << (rotated & 0x1f)) + this.state * d);
            } else {
                k = d - Integer.rotateRight(cur, d & 0x1f);
            }
            // parts[3] is k - k, which is 0, so the last pass rotates k by 0; parts[2] is (ch | k)
            // ^ (k & 0x41).
            int[] parts = {this.state ^ cur, rotated + k, (ch | k) ^ k & 0x41, k - k};
            for (int j = 0; j < 4; j++) {
                cur ^= Integer.rotateRight(k, parts[j] & 0x1f) - (k + k) * 399;
            }
            // rotated | rotated is rotated, so the middle term is rotated with the bits of 0x3d9
            // cleared.
            t1 = (rotated + rotated) * 551 - ((rotated | rotated) ^ rotated & 0x3d9) ^ rotated;
            sb.append((char) (((Integer.rotateLeft(k, 5) ^ cur ^ t1) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Maps each of the first 64 characters to one character in 32..95, threading cur, t1 and t2
     * across positions.
     */
    public String mangleString(String text) {
        int cur = this.state;
        int swapped = Integer.reverseBytes(cur);
        int t1 = 675913320;
        int t2 = swapped ^ 0x28499e68;
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            for (int j = 0; j < 4; j++) {
                // t1 is fixed during this loop, so t2 grows by four times (rotateRight(t1, state &
                // 0x1f) ^ (t1 + t1)), with wraparound.
                t2 += Integer.rotateRight(t1, this.state & 0x1f) ^ t1 + t1;
            }
            int m = ((t2 | t1) ^ t2 & 0x12e) - (t1 ^ Integer.bitCount(t2));
            int d = cur - (Integer.reverseBytes(t2) ^ m ^ ((this.state | cur) ^ cur & 0x35d));
            t1 = m - (m * t2 ^ d + ch);
            // t2 ^ t2 is 0, so cur becomes d + (t2 >> (ch & 0x1f)).
            cur = d + ((t2 >> (ch & 0x1f)) + (t2 ^ t2));
            sb.append((char) (((Integer.rotateLeft(t1, 12) - t2 ^ cur) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Keeps the last index among the first min(length, 32) positions where the derived word equals
     * target.
     */
    public int findIndexSimple(int[] values, int target) {
        int t1 = this.state ^ target;
        Integer.reverse(t1);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int t2 = 675913187;
        int foundIdx = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            // sq uses t2 from before this element's update.
            int sq = t2 * t2;
            int doubled = sq + sq;
            int m = t2 + t1 * t1;
            t1 += (m + t1) * 143;
            if (t1 - t1 <= 18) {
                t2 = Integer.rotateRight(t1, this.state & 0x1f);
            } else {
                t2 = m ^ Integer.rotateRight(t1, this.state & 0x1f) - (t1 - this.state);
            }
            if ((doubled ^ (Integer.rotateLeft(t2, 14) ^ t1)) == target) foundIdx = i;
        }
        return foundIdx; // -1 if not found
    }

    /**
     * Walks up to 32 longs from last to first and packs the final registers into one long.
     */
    public long hashLongs(long[] values) {
        int cur = this.state;
        int reversed = Integer.reverse(cur);
        int t1 = 675913298;
        int t2 = reversed ^ 0x28499e52;
        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long l = values[n - 1 - i];
            // The same folding as Long.hashCode: the upper 32 bits are xored into the lower 32.
            int folded = (int) (l ^ l >>> 32);
            t2 += (cur + t2) * 119 + (t2 >>> (this.state & 0x1f));
            int sel = (Integer.reverse(folded) ^ t2) & 3;
            if (sel != 0) {
                int d;
                if (sel != 1) {
                    if (sel != 2) {
                        d = this.state ^ cur;
                    } else {
                        cur = t2 >> (folded & 0x1f);
                        d = t2 + t1;
                    }
                } else {
                    d = Integer.rotateLeft(t1, folded & 0x1f) + Integer.rotateLeft(cur, cur & 0x1f);
                }
                cur ^= d;
            } else {
                t1 ^= t2 + t2;
            }
            // Both lines cancel algebraically: k equals state, and cur ends each pass equal to
            // folded.
            int k = cur - (cur - this.state);
            cur = k ^ (folded ^ k);
        }
        // The high half is (rotateLeft(t1, 23) + t2) ^ cur, and the low half is t1 unsigned.
        return (long) (Integer.rotateLeft(t1, 23) + t2 ^ cur) << 32 ^ t1 & 0xffffffffL;
    }

    /**
     * Tallies trimmed strings under keys with a 0..31 hex suffix; the totals sum to the number of
     * strings read.
     */
    public Map<String, Integer> tallyStrings(String[] strings) {
        int cur = this.state;
        int bits = Integer.bitCount(cur);
        int t1 = 675912775;
        int t2 = bits ^ 0x28499c47;
        int n = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = strings[i];
            int h = (s == null) ? 0 : s.hashCode();
            // Parsed as cur ^ (cur + cur).
            int x = cur ^ cur + cur;
            Integer.reverse(h);
            int shift = x & 0x1f;
            for (int j = 0; j < 3; j++) {
                // Each pass assigns the same value, so t1 ends as state ^ x.
                t1 = this.state ^ x;
            }
            int sel = (Integer.bitCount(t1) ^ t2) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    t1 -= Integer.rotateLeft(t2, t2 & 0x1f) + (x << shift);
                } else {
                    t1 = (t1 << (this.state & 0x1f)) - (this.state + x);
                }
            } else {
                t2 += x * t2 - this.state * x;
            }
            t1 ^= this.state;
            // x - rotateRight(x, r) is 0 when r is 0.
            cur = x - Integer.rotateRight(x, t2 & 0x1f);

            String base = strings[i] == null ? "" : strings[i].trim();
            String key = base + Integer.toHexString((Integer.rotateLeft(t1, 26) ^ cur ^ t2) & 0x1f);

            Integer prev = m.get(key);
            m.put(key, (prev == null) ? 1 : prev + 1);
        }
        return m;
    }

    /**
     * Produces min(max(n, 0), 64) longs, so a negative n gives an empty list; v counts down from
     * max - 1 to 0.
     */
    public List<Long> generateLongList(int n) {
        int t1 = this.state ^ n;
        int reversed = Integer.reverse(t1);
        int t2 = 675913141;
        int t3 = reversed ^ 0x28499db5;

        List<Long> out = new ArrayList<>();
        int max = Math.min(64, Math.max(0, n));

        for (int i = 0; i < max; i++) {
            int v = max - 1 - i;

            int m = t3 - ((t3 + t3) * 781 ^ t3 - t2) - t2 * t2;
            int d = t2 - (Integer.bitCount(t2) ^ t2 ^ t1 - this.state);
            if ((Integer.bitCount(m) ^ t1) == v) {
                d = t1 + v;
            } else {
                t1 = (v + m) * 643 + (m + d) * 501;
            }
            t3 = (t1 ^ d) + Integer.rotateRight(t1, d & 0x1f);
            t2 = d - (t3 + t3);

            // The high half is rotateLeft(t2, 7) ^ t1 ^ t3, and the low half is t2 unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(t2, 7) ^ t1 ^ t3) << 32 ^ t2 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Combines a, b and state through a few fixed steps into one int.
     */
    public int combineIntsAlt(int a, int b) {
        int x = b ^ a ^ this.state;
        int t1 = Integer.reverseBytes(x) ^ 0x28499c79;
        int t2 = t1 ^ Integer.bitCount(t1);
        int t3 = (t2 >> (t2 & 0x1f)) - (0x28499c79 ^ t2);
        int t4 = t2 + x + (t2 - t3);
        // t3 + a equals a under wrapping arithmetic exactly when t3 is 0, so this tests t3 != 0.
        if (t3 + a != a) {
            t4 += (x + x) * 441;
            t3 = x ^ Integer.lowestOneBit(this.state);
        } else {
            x += Integer.reverse(a) ^ t4;
        }
        // x - (a + x) is -a, so d is -a on both paths.
        int d = x - (a + x);
        return Integer.rotateLeft(t3, 18) ^ d ^ t4;
    }

    /**
     * Walks at most 16 rows by 16 columns, each row left to right, skipping null rows, and packs
     * the final registers into one long.
     */
    public long checksumNested(int[][] matrix) {
        int cur = this.state;
        int reversed = Integer.reverse(cur);
        int t1 = 675912491;
        int t2 = reversed ^ 0x28499b2b;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // A fresh parts array is built for each cell from m and v.
                int[] parts = new int[4];
                int v = matrix[r][c];
                int shift = t1 & 0x1f;
                int m = (cur - (cur - this.state ^ (cur ^ t1)) >>> shift) + (t2 - this.state);
                parts[0] = (m + v) * 621;
                parts[1] = m * v;
                parts[2] = Integer.rotateLeft(m, shift);
                parts[3] = (t2 + m) * 503;
                for (int j = 0; j < 4; j++) {
                    // Parsed as t1 -= (t2 >> (m & 0x1f)) ^ (bitCount(parts[j]) ^ t2).
                    t1 -= t2 >> (m & 0x1f) ^ (Integer.bitCount(parts[j]) ^ t2);
                }
                int s = m & 0x1f;
                t1 = t1 ^ m * t1 + v * t2 ^ (m >>> (t2 & 0x1f)) + Integer.rotateLeft(m, s);
                cur = Integer.rotateLeft(m, s) ^ t1 >> s;
            }
        }
        return (long) (Integer.rotateLeft(t1, 28) + t2 ^ cur) << 32 ^ t1 & 0xffffffffL;
    }

    /**
     * Copies entries in input order under prefix + key + hex tag; a later colliding key replaces
     * the earlier value.
     */
    public Map<String, String> tagMapEntries(Map<String, String> input, String prefix) {
        int bits = Integer.bitCount(this.state);
        int t1 = 675913125;
        int t2 = bits ^ 0x28499da5;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String p = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();

            Integer.highestOneBit(t2);
            int shift = kh & 0x1f;
            for (int j = 0; j < 4; j++) {
                // t1 feeds its own update through t1 * t2, while t2 is fixed across the four
                // passes.
                t1 ^= t2 >>> (t2 & 0x1f) ^ t1 * t2;
            }
            int sum = t1 + t2;
            // The sum terms cancel, so mix is Integer.reverseBytes(state) for every entry.
            int mix = sum ^ (Integer.reverseBytes(this.state) ^ sum);
            t2 = Integer.rotateRight(t2, shift) + (Integer.reverse(mix) ^ mix);

            out.put(p + k + Integer.toHexString(Integer.rotateLeft(t1, 22) - t2 ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scans up to 32 elements and keeps the last index where the derived word equals target.
     */
    public int findIndexMixed(int[] values, int target) {
        int t1 = this.state ^ target;
        int swapped = Integer.reverseBytes(t1);
        int t2 = 675913293;
        int t3 = swapped ^ 0x28499e4d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int foundIdx = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int a0 = (t2 + v) * 247;
            // t1 | t1 is t1, so t3 drops by t1 with the bits of 0xab cleared.
            t3 -= (t1 | t1) ^ t1 & 0xab;
            t2 = a0 - (t3 + a0) * 673;
            t1 = (t1 ^ this.state * t1) - (Integer.lowestOneBit(t2) ^ t3 ^ t3 * t3);
            // t3 * v wraps, so the comparison does not follow plain arithmetic for large values.
            if (t3 * v >= t3) {
                int b0 = t3 + (Integer.highestOneBit(v) ^ t2);
                t3 = b0 + (this.state + b0 ^ Integer.rotateLeft(t1, t1 & 0x1f));
            } else {
                t1 ^= t3 >>> (t3 & 0x1f);
            }
            // parts[2] is t1 - t1, which is 0, so the last pass adds t2 alone.
            int[] parts = {v ^ t3, (t2 + t1) * 847, t1 - t1};
            for (int j = 0; j < 3; j++) {
                t1 += parts[j] ^ t2;
            }

            if ((Integer.rotateLeft(t2, 2) + t3 ^ t1) == target) foundIdx = i;
        }
        return foundIdx; // -1 if not found
    }
}
