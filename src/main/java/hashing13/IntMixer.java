/*
 * Turns strings, int, long, byte and double arrays, an int matrix and single ints into scrambled
 * strings, bucket counts, token lists, grouped maps, sorted arrays, index lookups, packed long
 * hashes and scaled doubles by running a small set of ints through rounds of shifts, rotations,
 * XORs and wrapping arithmetic. Each routine reads the public seed, keeps all other working state
 * in locals and writes nothing back to the instance, so calls may come in any order, and the same
 * seed and arguments give the same result; mixDerived alone also depends on what HashMixer10
 * returns. Null strings or arrays act as empty. Strings are cut to their first 64 chars,
 * one-dimensional arrays to their first 32 elements and the matrix to 16 by 16, which bounds the
 * work per call. Several routines pack two 32-bit words into one long, with the first word in the
 * high half and the second, masked, in the low half.
 */
package hashing13;

import app.hash18.HashMixer10;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class IntMixer {
    /**
     * Every method reads this and none writes it, so code outside the class that changes it
     * changes every later result of this instance. With the initial value 442432 (0x6C040) the low
     * five bits are zero, so each shift or rotation by seed & 0x1f moves by 0 until the seed is
     * changed.
     */
    public int seed = 442432;
    public final long salt;

    public IntMixer() {
        salt = 35185549L;
    }

    // Maps each of the first 64 chars to a printable char in the range 32..95.
    public String mixString(String s) {
        // state, acc and mix carry over from one char to the next, so each output char depends on
        // the seed and on every earlier input char.
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 35186080;
        int mix = bits ^ 0x218e5a0;
        if (s == null) {
            s = "";
        }
        // The output length is min(length, 64); a 100-char input gives exactly 64 chars.
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            state -= (mix ^ state) - (acc - c);
            int x = acc - ((mix + state) * 545 - Integer.rotateRight(mix, mix & 0x1f));
            acc = x + (c + x) * 153;
            int rounds = 3;
            // The body runs three times with rounds 3, 2, 1, whose bit counts are 2, 1, 1. A
            // negative mix makes the XOR negative, which passes the < 15 test and takes the
            // rotation branch.
            do {
                if ((Integer.bitCount(rounds) ^ mix) < 15) {
                    mix ^= Integer.rotateRight(state, mix & 0x1f);
                } else {
                    int seedValue = this.seed;
                    state ^= mix * seedValue + (seedValue ^ mix);
                }
            } while (--rounds > 0);
            // Masking with 0x3f keeps six bits (0 to 63), and adding 32 shifts them to 32..95, so
            // a masked 0 gives a space and a masked 63 gives an underscore.
            sb.append((char) (((Integer.rotateLeft(acc, 29) ^ state ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // Generate a sequence of at most 64 longs from the state
    public List<Long> longSequence(int count) {
        // Because count is mixed into the starting state and into the per-step shift, a shorter
        // request is not guaranteed to be a prefix of a longer one.
        int t = this.seed ^ count;
        int bits = Integer.bitCount(t);
        int u = 35186113;
        int r = bits ^ 0x218e5c1;
        List<Long> out = new ArrayList<>();
        // A negative count gives an empty list and counts above 64 are capped, so count = 100
        // yields 64 values.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int[] rots = new int[2];
            // Binary minus binds tighter than &, so this is (n - 1 - i) & 0x1f. With n = 64 the
            // first element uses 63 & 31 = 31 and the last uses 0.
            int shift = n - 1 - i & 0x1f;
            rots[0] = Integer.rotateRight(u, shift);
            rots[1] = Integer.rotateLeft(t, this.seed & 0x1f);
            // Both rotation amounts are taken before t changes, and u stays fixed in this loop, so
            // the two subtractions use shifts settled at the start of the step.
            for (int k = 0; k < 2; k++) {
                t -= u >>> (rots[k] & 0x1f);
            }
            int w = u ^ (t ^ r);
            int z = t - w * w;
            u = w + (Integer.rotateRight(w, shift) - (this.seed + w));
            t = z - (r * z + (Integer.reverse(u) ^ u));
            // The int before the shift is sign-extended to long but then moved into the high 32
            // bits. The low word is u masked with 0xffffffffL, so u's sign cannot spill into the
            // high half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(u, 16) + r ^ t) << 32 ^ u & 0xffffffffL));
        }
        return out;
    }

    // Compute counts into 13 buckets from chars (read back to front)
    public int[] bucketCounts13(String s) {
        int rev = Integer.reverse(this.seed);
        int acc = 35186464;
        int mix = rev ^ 0x218e720;
        if (s == null) {
            s = "";
        }
        // Chars are read from index n - 1 down to 0, so for a 100-char string indices 63 down to 0
        // are used, not the last 64 chars.
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[13];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int rot = Integer.rotateRight(acc, acc & 0x1f);
            int x = acc ^ Integer.rotateLeft(rot, this.seed & 0x1f) - ((acc | rot) ^ acc & 0x2fe);
            int state = this.seed;
            // x ^ (x ^ state) reduces to state, so acc restarts from the seed here at each step;
            // the previous acc still reaches this step through rot.
            acc = x ^ (x ^ state);
            // sel is in 0..3 and picks which of acc or rot is updated before the bucket is chosen.
            int sel = ((acc | state) ^ acc & 0x34) & 3;
            if (sel != 0) {
                if (sel == 1) {
                    acc += (rot >> (state & 0x1f)) - ch * mix;
                } else if (sel != 2) {
                    acc = (acc + mix) * 131;
                } else {
                    rot ^= acc >>> (mix & 0x1f);
                }
            } else {
                rot ^= Integer.rotateLeft(mix, acc & 0x1f);
            }
            // Runs twice, and each pass subtracts acc XORed with its own bit count.
            for (int k = 0; k < 2; k++) {
                acc -= Integer.bitCount(acc) ^ acc;
            }
            // mix changes only here, by an unsigned shift of its own low five bits. Read as
            // unsigned it therefore never grows, and it stays the same whenever those five bits
            // are zero.
            mix >>>= mix & 0x1f;
            // Clearing the sign bit before % 13 keeps the index in 0..12. Each char adds 1 to 4,
            // so the counts sum to between n and 4n.
            buckets[((Integer.rotateLeft(acc, 26) ^ rot ^ mix) & 0x7fffffff) % 13] += (mix & 3) + 1;
        }
        return buckets;
    }

    // Tokenize string by condition; returns array of tokens
    public String[] tokenize(String s) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int acc = 35185847;
        int mix = rev ^ 0x218e4b7;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // acc - acc is always zero, so x depends only on state and mix.
            int x = (state & 0x262 ^ (state | mix)) + (acc - acc);
            // Reversing the bytes of a char moves its low byte to the top of the int and its high
            // byte into bits 16 to 23; for example, 'A' (0x41) becomes 0x41000000.
            int y = Integer.reverseBytes(ch) ^ acc;
            int shift = mix & 0x1f;
            acc ^= y + Integer.rotateLeft(x, shift);
            int z = x ^ (acc + ch ^ (acc ^ ch));
            // sel is in 0..3. A 0 adds the shifted mix to acc, 1 and 2 change mix in two different
            // ways, and 3 changes z.
            int sel = ((mix | acc) ^ mix & 0xde) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            acc += z + mix;
                        } else {
                            int seedValue = this.seed;
                            z += (acc << (seedValue & 0x1f)) - seedValue * acc;
                        }
                    } else {
                        mix += acc >> (acc & 0x1f);
                    }
                } else {
                    mix += (z | mix) ^ z & 0x1d1 ^ (this.seed + acc) * 691;
                }
            } else {
                acc += mix >>> shift;
            }
            // state is rebuilt from z and mix at every step, so its old value reaches later steps
            // only through x and z.
            state = z ^ Integer.rotateRight(mix, ch & 0x1f);
            // Each char is appended before the split test, so no token is empty, and the tokens
            // joined in order equal the first n chars.
            cur = cur.append(ch);
            // Subtraction binds before ^ and ^ before &, so a token ends when bits 1 and 2 of
            // (rotateLeft(acc, 25) - mix) ^ state are both zero.
            if (((Integer.rotateLeft(acc, 25) - mix ^ state) & 6) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Chars left after the last split form the final token; a null or empty input returns an
        // empty array.
        if (cur.length() > 0) {
            tokens.add(cur.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    // Group into six buckets using mixing and value-based branching
    public Map<Integer, List<Integer>> groupBy6(int[] arr) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 35186321;
        int mix = bits ^ 0x218e691;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            // Elements after the 32nd are ignored, and the loop reads arr[n - 1] first, so index
            // 31 is handled before index 0.
            n = Math.min(arr.length, 32);
        }
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int val = arr[n - 1 - i];
            int x = mix + ((acc | state) ^ acc & 0x11a ^ (mix + val) * 429);
            int y = acc + ((x | acc) ^ x & 0x2bb);
            int z = y >> (state & 0x1f);
            mix = x ^ z;
            // Unless mix is 1, 2 or 3, highestOneBit(mix) has its low two bits clear, so sel is
            // then just state & 3.
            int sel = (Integer.highestOneBit(mix) ^ state) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            int shift = val & 0x1f;
                            mix = Integer.rotateRight(y, shift) ^ y >> shift;
                        } else {
                            int seedValue = this.seed;
                            state -= mix - seedValue - (seedValue + mix);
                        }
                    } else {
                        state = state + val ^ z;
                    }
                } else {
                    y += (mix | state) ^ mix & 0x3e2;
                }
            } else {
                y -= mix ^ mix ^ (y + val) * 247;
            }
            int w;
            // mix * state wraps on overflow, so the test compares the wrapped product with mix,
            // not the true product.
            if (mix * state <= mix) {
                mix -= y ^ state;
                w = y + state;
            } else {
                w = (mix | val) ^ mix & 0x181;
            }
            acc = y - w;
            // Keys are 0..5. The LinkedHashMap keeps keys in the order in which each first
            // receives a value, and a bucket that gets nothing is absent from the map.
            int hash = ((Integer.rotateLeft(acc, 23) ^ state ^ mix) & 0x7fffffff) % 6;
            List<Integer> bucket = map.get(hash);
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(hash, bucket);
            }
            // The stored value is the element XORed with the current mix, not the element itself.
            // Equal input elements give separate entries.
            bucket.add(Integer.valueOf(val ^ mix));
        }
        return map;
    }

    // Derive an int from a string (read back to front) and a seed
    public int mixStringWithSeed(String str, int initSeed) {
        // An initSeed of 0 starts from the instance seed itself; any other initSeed flips the
        // matching seed bits.
        int q = initSeed ^ seed;
        int r = Integer.bitCount(q) ^ 0x218e5d6;
        if (str == null) {
            str = "";
        }
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            // The two XORs with 0x218e5d6 cancel, so m is r plus (lowest set bit of r XOR highest
            // set bit of seed).
            int m = r + (Integer.lowestOneBit(r) ^ 0x218e5d6 ^ (Integer.highestOneBit(seed) ^ 0x218e5d6));
            // Multiplication binds before ^, so this is q ^ (35186134 * c).
            int x = q ^ 35186134 * c;
            int y = x & 0x97 ^ (x | c);
            // highestOneBit(0) is 0 and 0x218e5d6 equals 35186134, so the comparison is false and
            // q takes y ^ (seed * m ^ y * y), plus the masked term on the next line.
            q = ((Integer.highestOneBit(0) ^ 0x218e5d6) != 35186134 ? y - 35186134 * m : y ^ (seed * m ^ y * y))
                    + ((c | m) ^ m & 0x14b);
            r = m - (((m | m) ^ m & 0x123) - Integer.rotateLeft(35186134, 22));
        }
        return Integer.rotateLeft(35186134, 21) ^ q ^ r;
    }

    // Mix ints into a new array and selection-sort it; descending if flag true, else ascending.
    public int[] sortInts(int[] arr, boolean descending) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int acc = 35186157;
        int mix = rev ^ 0x218e5ed;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        // The output holds mixed values of the same length n, not the inputs, so its entries need
        // not equal any element of arr.
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int[] offs = new int[2];
            int v = arr[i];
            int w = acc ^ (mix ^ state);
            // state, mix and acc carry over between elements, and v enters through offs[1], so
            // out[i] depends on every element up to i.
            state = (state ^ Integer.rotateRight(w, mix & 0x1f) - (w ^ state)) - (w + w);
            offs[0] = mix - state;
            offs[1] = state - v;
            for (int k = 0; k < 2; k++) {
                int o = offs[k];
                mix -= ((w | o) ^ w & 0x2b0) - (o ^ w);
            }
            mix += Integer.reverseBytes(mix) ^ state;
            acc = w - (mix * mix + (state + mix) * 619);
            out[i] = Integer.rotateLeft(acc, 10) - mix ^ state;
        }
        // Selection sort: each position p receives the extreme of the rest by one swap. With at
        // most 32 elements this takes at most 496 comparisons, and a swap where j stayed p leaves
        // the array unchanged.
        for (int p = 0; p < n; p++) {
            int j = p;
            for (int m = p + 1; m < n; m++) {
                // The comparisons are strict, so among equal values the first found is kept; since
                // equal ints cannot be told apart, ties do not change the result.
                if (descending ? out[m] > out[j] : out[m] < out[j]) {
                    j = m;
                }
            }
            int tmp = out[p];
            out[p] = out[j];
            out[j] = tmp;
        }
        return out;
    }

    // Another bucket count variant (5 buckets)
    public int[] bucketCounts5(String s) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int acc = 35186130;
        int mix = rev ^ 0x218e5d2;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            state += Integer.rotateLeft(state, mix & 0x1f);
            int t = mix - mix * state;
            int[] rots = new int[3];
            // acc is rotated right by its own low five bits, and the three rotation entries are
            // taken from this new acc.
            acc = Integer.rotateRight(acc, acc & 0x1f);
            int shift = acc & 0x1f;
            // rots[0] and rots[2] hold the same value, and the subtracted term depends only on t
            // and r, so the same amount is taken from state twice in the loop.
            rots[0] = Integer.rotateRight(acc, shift);
            rots[1] = acc << (this.seed & 0x1f);
            rots[2] = Integer.rotateRight(acc, shift);
            for (int k = 0; k < 3; k++) {
                int r = rots[k];
                state -= (t << (r & 0x1f)) + ((r | t) ^ t & 0x371);
            }
            mix = t ^ Integer.rotateLeft(state, state & 0x1f);
            // The masked value % 5 gives an index in 0..4, and each char adds 1 to 4 to that
            // bucket.
            buckets[((Integer.rotateLeft(acc, 15) - mix ^ state) & 0x7fffffff) % 5] += (mix & 3) + 1;
        }
        return buckets;
    }

    // Scale doubles using integer mixing
    public double[] scaleDoubles(double[] arr) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 35186224;
        int mix = bits ^ 0x218e630;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        double[] res = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, so 1.0 and 2.0,
            // whose low 32 bits are both zero, give the same h.
            int h = (int) Double.doubleToLongBits(arr[i]);
            int x = mix - ((mix | mix) ^ mix & 0x5f);
            // x - x is zero, so state is unchanged here.
            state += x - x;
            int y = x & 0x2b9 ^ (x | state);
            int z = y ^ (Integer.lowestOneBit(acc) ^ y);
            // sel in 0..3 picks the update, and h, the only link to the element's bits, is used
            // only when sel is 0.
            int sel = (Integer.lowestOneBit(z) ^ state) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        z = acc >> (this.seed & 0x1f);
                    } else {
                        z = (state | acc) ^ state & 0x36e;
                    }
                } else {
                    acc -= state >>> (state & 0x1f);
                }
            } else {
                state = Integer.bitCount(h) ^ acc;
            }
            mix = z - ((acc >> (this.seed & 0x1f)) + (state + z) * 821);
            // The multiplier lies in 1..128, and the divisor |mix| + 1 is at least 1. Taking the
            // absolute value as a double keeps Integer.MIN_VALUE positive, so the largest divisor
            // is 2147483649. Both are positive, so each result keeps its input's sign, zero stays
            // zero, and NaN and infinities pass through as NaN and infinities.
            res[i] = arr[i] * (((Integer.rotateLeft(acc, 15) - mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return res;
    }

    // Mix an int derived by HashMixer10 with the seed
    public int mixDerived(int value) {
        // A new HashMixer10 is created on every call, and the result depends on what its mixInt
        // returns for value.
        int base = new HashMixer10().mixInt(value);
        // The seed enters after HashMixer10 has run: here through x and again in the middle update
        // of y.
        int x = seed ^ base;
        int y = Integer.reverse(x) ^ 0x218e4a2;
        int sel = ((x | x) ^ x & 0x2f1) & 3;
        if (sel != 0) {
            if (sel != 1) {
                y -= x * y + (seed + 35185826) * 997;
            } else {
                y -= 35185826;
            }
        } else {
            x -= (Integer.reverseBytes(base) ^ y) - Integer.rotateLeft(y, x & 0x1f);
        }
        int u = (35185826 + y) * 537;
        int w = ((x | y) ^ x & 0x27f) - Integer.rotateLeft(y, y & 0x1f) ^ x;
        // Addition binds before ^, so the result is w ^ (rotateLeft(u, 8) + ((u | w) ^ (u &
        // 0x3b6))).
        return w ^ Integer.rotateLeft(u, 8) + ((u | w) ^ u & 0x3b6);
    }

    // Hash up to 16x16 entries of a jagged int matrix into a long
    public long hashMatrix(int[][] rows) {
        int state = this.seed;
        int rb = Integer.reverseBytes(state);
        int acc = 35185670;
        int mix = rb ^ 0x218e406;
        // Rows after the 16th are ignored, and a null matrix hashes as if it had no entries.
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            // A null row is skipped without touching the state, so a null row and an empty row
            // hash the same, and columns after the 16th are ignored.
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = rows[r][c];
                    int x = acc ^ (state ^ v) - (mix << (acc & 0x1f));
                    int y = mix - ((mix ^ mix) - mix * v);
                    acc = x ^ (x + state) * 643;
                    state ^= y + v;
                    mix = y - ((state | v) ^ state & 0x4c);
                    // The loop runs exactly once, with k = 0.
                    for (int k = 0; k >= 0; k--) {
                        // With k = 0 the test asks whether bit 31 - (seed & 31) of state is clear;
                        // with a shift of 0 it is just state >= 0.
                        if (state << (this.seed & 0x1f) >= k) {
                            state -= mix - v ^ (Integer.lowestOneBit(state) ^ acc);
                        } else {
                            // lowestOneBit(0) is 0, so this adds acc to itself, doubling it modulo
                            // 2^32.
                            acc += Integer.lowestOneBit(k) ^ acc;
                        }
                    }
                }
            }
        }
        // The high word is (rotateLeft(acc, 29) + mix) ^ state and the low word is acc.
        return (long) (Integer.rotateLeft(acc, 29) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    // Scramble an int through parity and bit operations
    public int scrambleInt(int q) {
        int r = q ^ this.seed;
        int s = Integer.reverse(r) ^ 0x218e61e;
        // & binds before ^, so the added value is (r | 0x218e61e) ^ (r & 0x34e) ^ rotateLeft(s, r
        // & 31).
        int x = r + ((r | 0x218e61e) ^ r & 0x34e ^ Integer.rotateLeft(s, r & 0x1f));
        int sel = Integer.rotateLeft(s, s & 0x1f) & 3;
        if (sel != 0 && sel != 1) {
            Integer.reverse(x);
        }
        int t = Integer.highestOneBit(x) ^ 0x218e61e;
        int z = x - (t * x + (35186206 - t));
        // Subtraction and addition bind before ^, and >>> before ^, so the result is (z -
        // (lowestOneBit(35186206) ^ z ^ (t >>> (t & 31)))) ^ (rotateLeft(35186206, 2) + t).
        return z - (Integer.lowestOneBit(35186206) ^ z ^ t >>> (t & 0x1f)) ^ Integer.rotateLeft(35186206, 2) + t;
    }

    // Hash a string (read back to front) with another seed
    public int hashStringSeeded(String str, int initSeed) {
        int a = initSeed ^ this.seed;
        int reversed = Integer.reverseBytes(a);
        int b = 35186072;
        int c = reversed ^ 0x218e598;
        if (str == null) str = "";
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            // tmp - tmp cancels, so each of the three passes sets a to tmp plus tmp rotated right
            // by b & 31.
            for (int k = 0; k < 3; k++) {
                int tmp = (a + c) * 21;
                a = tmp - (tmp - tmp - Integer.rotateRight(tmp, b & 0x1f));
            }
            a += (b << (c & 0x1f)) + (c ^ ch);
            b -= c + a ^ b + b;
            int tt;
            int rounds = 3;
            // Runs three times. a shifts each pass and tt is recomputed from the latest a and b,
            // so c below uses the tt of the last pass.
            do {
                tt = a + ch - (b - a);
                a -= b << (this.seed & 0x1f);
            } while (--rounds > 0);
            // (tt | tt) ^ (tt & 0x3b1) is tt with the bits of 0x3b1 cleared, and that is XORed
            // with tt shifted right by its own low five bits.
            c = tt >> (tt & 0x1f) ^ ((tt | tt) ^ tt & 0x3b1);
        }
        return Integer.rotateLeft(b, 9) ^ a ^ c;
    }

    // Group into 8 buckets
    public Map<Integer, List<Integer>> groupBy8(int[] arr) {
        int rev = Integer.reverse(this.seed);
        int s = 35186467;
        int t = rev ^ 0x218e723;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // a depends only on t and the seed. The element first enters in the four passes below
            // and then in the index.
            int a = (t + this.seed) * 355 - t * this.seed;
            s = (s ^ s + s ^ t + this.seed) - (a << (this.seed & 0x1f));
            t = (a + a) * 965;
            // Four passes alternate updates of a and s; there v sets only the rotation distance,
            // so only its low five bits matter inside this loop.
            for (int k = 0; k < 4; k++) {
                a ^= (a + a) * 947 - Integer.rotateLeft(s, v & 0x1f);
                s = s + a ^ (t + k) * 307;
            }
            // The sign bit is cleared before % 8, so idx is in 0..7; v enters in full through the
            // OR with t and its byte-reversed form.
            int idx = ((((t | v) ^ t & 0x2df) + (a ^ Integer.reverseBytes(v)) ^ Integer.rotateLeft(s, 9) - t)
                    & 0x7fffffff) % 8;
            List<Integer> bucket = map.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(idx, bucket);
            }
            // The stored value is v ^ t, with t as set at the start of this element's step.
            bucket.add(Integer.valueOf(v ^ t));
        }
        return map;
    }

    // Group into 13 buckets, reading the array back to front
    public Map<Integer, List<Integer>> groupBy13(int[] arr) {
        int state = this.seed;
        Integer.reverse(state);
        int n;
        if (arr == null) n = 0;
        else n = Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        int q = 35185839;
        for (int i = 0; i < n; i++) {
            // Reading arr[n - 1 - i] handles the last of the first 32 elements first.
            int x = arr[n - 1 - i];
            // k is built from q as left by the previous element, so each element's key depends on
            // all elements handled before it.
            int k = this.seed * q + (Integer.lowestOneBit(q) ^ q);
            int s = state + ((state + q) * 257 - ((q | x) ^ q & 0xa6));
            int d = q - (Integer.reverseBytes(k) ^ q ^ s >> (this.seed & 0x1f));
            q = d + (Integer.bitCount(s) ^ d);
            state = s - (this.seed + q) * 171;
            int sel = ((state | state) ^ state & 0x1e5) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    k += k - q;
                } else {
                    state += k * state - (k + state);
                }
            } else {
                q += Integer.highestOneBit(k) ^ q;
            }
            // Three passes with j = 2, 1, 0, each mixing state with k and q and then adding j.
            for (int j = 2; j >= 0; j--) {
                state = state - (state * k + ((state | q) ^ state & 0x380)) + j;
            }
            // The index is in 0..12 because the sign bit is cleared before the remainder.
            int bkt = ((Integer.rotateLeft(q, 23) ^ state ^ k) & 0x7fffffff) % 13;
            List<Integer> bucket = map.get(bkt);
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(bkt, bucket);
            }
            // The stored value is the element XORed with k, which may have been changed by the sel
            // branch above.
            bucket.add(Integer.valueOf(x ^ k));
        }
        return map;
    }

    // Transform doubles into resulting doubles via int derivations
    public double[] transformDoubles(double[] arr) {
        int state = this.seed;
        int t = 0x218e677 ^ Integer.bitCount(state);
        int n;
        if (arr == null) n = 0;
        else n = Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int b = (int) Double.doubleToLongBits(arr[i]);
            // state ^ state is zero, so h is t - seed.
            int h = (state ^ state) + (t - this.seed);
            // t ^ (h ^ t) reduces to h, so y starts equal to h.
            int y = t ^ (h ^ t);
            // The element's low bits decide, through y ^ b, whether y is rebuilt or state grows.
            if ((y ^ b) <= state) {
                y = (h + state) * 331 + (state << (b & 0x1f));
            } else {
                state += (h + state) * 11;
            }
            // (h + h) * 729 wraps, so which formula q takes depends on the wrapped product
            // compared with state.
            int q = (h + h) * 729 < state ? h + (y * state - (y - this.seed)) : h ^ h * y + (y ^ y);
            t = y - Integer.rotateLeft(y, this.seed & 0x1f);
            // Same scaling rule as scaleDoubles: a multiplier in 1..128 over a divisor |t| + 1 of
            // at least 1, so signs, zeros, NaN and infinities are kept.
            out[i] = arr[i] * (((Integer.rotateLeft(q, 11) - t ^ state) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    // Xor-accumulate longs into an array while mixing
    public long[] cumulativeLongs(int[] arr) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int u = 35186082;
        int t = rev ^ 0x218e5a2;
        int n;
        if (arr == null) n = 0;
        else n = Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int w = u + (state ^ t);
            int rounds = 4;
            // Four rounds with rounds 4 down to 1. Each round either adds to t or subtracts from
            // state, chosen by comparing the seed's highest set bit XOR t with state.
            do {
                if ((Integer.highestOneBit(this.seed) ^ t) > state) {
                    t = t + state + (w << (state & 0x1f));
                } else {
                    state -= t - this.seed;
                }
            } while (--rounds > 0);
            // state ^ state is zero, so u becomes state - w.
            u = (state ^ state) - (w - state);
            // The element enters the state only here, as reverseBytes(v) ^ state ^ (state - v),
            // since subtraction binds before ^.
            t ^= Integer.reverseBytes(v) ^ state ^ state - v;
            // Each step's packed long is XORed into acc, so out[0] is the first packed value and
            // out[i] ^ out[i - 1] gives back step i's packed value.
            acc ^= (long) (Integer.rotateLeft(u, 30) ^ state ^ t) << 32 ^ u & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    // Mix ints into an array using rotations of the running state
    public int[] mixIntsRotating(int[] arr) {
        int state = this.seed;
        Integer.bitCount(state);
        int n;
        if (arr == null) n = 0;
        else n = Math.min(arr.length, 32);
        int[] out = new int[n];
        int acc = 35186466;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Only the element's low five bits set this rotation; its full value enters through
            // the comparison below.
            int rot = Integer.rotateRight(state, v & 0x1f);
            // + binds before ^=, so state becomes state ^ (rot + state).
            state ^= rot + state;
            int shift = state & 0x1f;
            int x = acc ^ state >> shift;
            int y;
            // & binds before ^, so the left side is (seed | x) ^ (x & 0xaa), compared as a signed
            // int with the element.
            if (((this.seed | x) ^ x & 0xaa) <= v) {
                y = x + ((state << (x & 0x1f)) - ((rot | state) ^ rot & 0x17)) ^ (state + state) * 499;
            } else {
                y = Integer.rotateRight(x, shift);
            }
            int z = Integer.rotateRight(rot, shift) ^ rot;
            acc = y + ((Integer.lowestOneBit(z) ^ y) - (y >> (y & 0x1f)));
            int rounds = 2;
            // Two rounds with rounds = 2 then 1; acc is remixed each time and state loses z ^
            // rounds.
            do {
                acc -= z ^ acc ^ ((state | acc) ^ state & 0x1a1);
                state -= z ^ rounds;
            } while (--rounds > 0);
            out[i] = z ^ (Integer.rotateLeft(acc, 20) ^ state);
        }
        return out;
    }

    // Sum-accumulate longs into an array while mixing
    public long[] cumulativeLongsAlt(int[] arr) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int u = 35185913;
        int t = rev ^ 0x218e4f9;
        int n;
        if (arr == null) n = 0;
        else n = Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // + binds before ^, so w is u ^ (state + t).
            int w = u ^ state + t;
            t += this.seed * t;
            state ^= w + t;
            u = w + (t ^ w);
            // Runs once.
            for (int k = 0; k < 1; k++) {
                if ((u ^ state) < t) {
                    // state ^ state is zero, so t gains only state rotated by the element's low
                    // five bits.
                    t += Integer.rotateLeft(state, v & 0x1f) ^ (state ^ state);
                } else {
                    u = Integer.rotateLeft(t, t & 0x1f) + (state + state) * 989;
                }
            }
            // Each packed value is added to acc with wrapping on long overflow, so out[i] - out[i
            // - 1] gives back step i's packed value modulo 2^64.
            acc += (long) (Integer.rotateLeft(u, 30) + t ^ state) << 32 ^ u & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    // Mix ints into array through simple scaled mixing
    public int[] mixIntArray(int[] arr) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int q = 35186021;
        int t = bits ^ 0x218e565;
        int n;
        if (arr == null) n = 0;
        else n = Math.min(arr.length, 32);
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int w = state + (t >> (t & 0x1f));
            // Arithmetic binds before ^, so t becomes ((t + val) * 493) ^ (w - seed).
            t = (t + val) * 493 ^ w - this.seed;
            Integer.rotateRight(t, val & 0x1f);
            // Four passes, each adding q ^ t to q while t stays fixed.
            for (int j = 0; j < 4; j++) {
                q += q ^ t;
            }
            state = Integer.rotateRight(w, t & 0x1f) + (t >> (q & 0x1f));
            // + binds before ^, so the output is (rotateLeft(q, 14) + t) ^ state.
            res[i] = Integer.rotateLeft(q, 14) + t ^ state;
        }
        return res;
    }

    // Mix up to 32 bytes with a seed
    public byte[] mixBytes(byte[] arr, int initSeed) {
        int p = initSeed ^ this.seed;
        int bits = Integer.bitCount(p);
        int q = 35185598;
        int t = bits ^ 0x218e3be;
        int n;
        if (arr == null) n = 0;
        else n = Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = arr[i];
            // Java bytes are signed, but b & 0x1f keeps only the low five bits, so (byte) 0x80,
            // which is -128, gives 0.
            int shift = b & 0x1f;
            int r;
            // The rotated p is compared as a signed int, so any negative rotation takes the second
            // branch.
            if (Integer.rotateRight(p, shift) > 11) {
                r = (t - (Integer.reverseBytes(q) ^ t) | p) ^ p & 0x190;
            } else {
                r = Integer.rotateRight(p, shift) + (q ^ p);
            }
            int u = Integer.rotateRight(p, shift);
            int rounds = 4;
            // Four rounds with rounds = 4, 3, 2, 1; the round number also sets how far r is
            // rotated. b is sign-extended here, so (byte) 0xFF takes part as -1.
            do {
                p -= r - b;
                r -= (u + r) * 239 + Integer.rotateLeft(r, rounds & 0x1f);
            } while (--rounds > 0);
            q = r + (u * this.seed + (p + u) * 255);
            t = u ^ this.seed ^ u;
            p = (q | b) ^ q & 0x1d9;
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(q, 17) - t ^ p);
        }
        return out;
    }

    // Hash longs (read back to front) into a single long via mixing and folding
    public long hashLongs(long[] arr) {
        int s = this.seed;
        int r = Integer.reverseBytes(s);
        int u = 35185764;
        int t = r ^ 0x218e464;
        int n;
        if (arr == null) n = 0;
        else n = Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long lv = arr[n - 1 - i];
            // XORing the high half into the low half lets both halves affect the hash;
            // 0x0000000100000002L folds to 1 ^ 2 = 3.
            int v = (int) (lv ^ lv >>> 32);
            // Three passes, each subtracting t rotated by u & 31 from t.
            for (int j = 0; j < 3; j++) {
                t -= Integer.rotateLeft(t, u & 0x1f);
            }
            // t * u wraps, so the wrapped product is compared with the folded element.
            if (t * u <= v) {
                u = Integer.highestOneBit(u) ^ t;
            } else {
                t ^= (this.seed + u) * 675 ^ ((t | u) ^ t & 0x29b);
            }
            s = (u + t) * 181;
            u = (u >>> (u & 0x1f)) - (t ^ s);
            t = t - ((t | s) ^ t & 0xe9 ^ u << (s & 0x1f)) - (s << (v & 0x1f));
        }
        // The high word is (rotateLeft(u, 5) + t) ^ s and the low word is u.
        return (long) (Integer.rotateLeft(u, 5) + t ^ s) << 32 ^ u & 0xffffffffL;
    }

    // Tokenize the string read back to front and return a list
    public List<String> tokenizeToList(String s) {
        int t = this.seed;
        int rb = Integer.reverseBytes(t);
        int r = 35185566;
        int u = rb ^ 0x218e39e;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> outs = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reading back to front means each token holds chars in reverse input order: "ab" is
            // read as 'b' then 'a', so the tokens joined equal the first n chars reversed.
            char ch = s.charAt(n - 1 - i);
            r = r + (t + t - (t ^ r)) ^ u >>> (this.seed & 0x1f);
            // r ^ r is zero, so t is just rotated right by seed & 31.
            t = Integer.rotateRight(t, this.seed & 0x1f) ^ (r ^ r);
            int k = 4;
            do {
                if (t * t != u) {
                    u -= r << (ch & 0x1f);
                } else {
                    u ^= (Integer.reverse(r) ^ r) + (t ^ k);
                }
            } while (--k > 0);
            u -= u + r;
            sb = sb.append(ch);
            // A token ends when bit 1 of (rotateLeft(r, 2) + u) ^ t is zero. Every char is
            // appended first, so no token is empty.
            if ((2 & (Integer.rotateLeft(r, 2) + u ^ t)) == 0) {
                outs.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Leftover chars form the last token; a null or empty string gives an empty list.
        if (sb.length() > 0) outs.add(sb.toString());
        return outs;
    }

    // GCD-like routine adapted to int mixing, returning long
    public long gcdMix(int a, int b) {
        int s = a ^ b ^ this.seed;
        int bits = Integer.bitCount(s);
        int r = 35186083;
        int t = bits ^ 0x218e5a3;
        int q = s + (Integer.lowestOneBit(a) ^ 0x218e5a3);
        // Three passes with i = 0, 1, 2; at i = 0 the test is 0 > r.
        for (int i = 0; i < 3; i++) {
            if (t * i > r) {
                r -= this.seed + q + (q ^ a);
            } else {
                t -= q ^ q ^ r >>> (t & 0x1f);
            }
        }
        int k = q - t;
        int v = q ^ (k >>> (q & 0x1f) ^ q - k);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding (v & 0xff) + 1 makes both operands at least 1.
        long u1 = Math.abs((long) a) + (v & 0xff) + 1L;
        long u2 = Math.abs((long) b) + (k & 0xff) + 1L;
        // Euclid's remainder loop. With u1 = 12 and u2 = 8 the remainders are 4 then 0, so prev is
        // 4 when u1 reaches 0. Remainders strictly fall, so the loop always ends.
        while (true) {
            long prev = u1;
            u1 = u2;
            if (u1 == 0L) {
                // + binds before ^, so the int is v ^ (rotateLeft(k, 1) + t). It is sign-extended
                // before the XOR with the long gcd, so a negative value sets all 32 high bits.
                return prev ^ (v ^ Integer.rotateLeft(k, 1) + t);
            }
            u2 = prev % u1;
        }
    }

    // Scale doubles using inner mixing
    public double[] scaleDoublesWith(double[] arr) {
        int q = this.seed;
        int rev = Integer.reverse(q);
        int u = 35185934;
        int r = rev ^ 0x218e50e;
        int n;
        if (arr == null) n = 0;
        else n = Math.min(arr.length, 32);
        double[] res = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the element's bit pattern are used, as in scaleDoubles.
            int v = (int) Double.doubleToLongBits(arr[i]);
            int w = u ^ v;
            int shift = r & 0x1f;
            int t = w - (Integer.rotateLeft(r, shift) + (w >> shift));
            // Two passes with j = 1 then 0.
            for (int j = 1; j >= 0; j--) {
                if (((t | q) ^ t & 0x20b) < r) {
                    q -= r >>> (this.seed & 0x1f);
                } else {
                    // r ^ r is zero, so this is t ^= t + j.
                    t ^= r ^ r ^ t + j;
                }
            }
            q += v * r;
            u = Integer.bitCount(q) ^ r;
            int k = 3;
            // Three rounds; q is changed each round, by one of two formulas chosen by whether u -
            // seed equals q.
            do {
                if (u - this.seed == q) {
                    q ^= q * r;
                } else {
                    q -= (u + u) * 903 ^ u - k;
                }
            } while (--k > 0);
            // Divisor |r| + 1, taken as a double, and a multiplier in 1..128 keep each result's
            // sign, as in scaleDoubles.
            res[i] = arr[i] * (((Integer.rotateLeft(u, 1) - r ^ q) & 0x7f) + 1.0) / (Math.abs((double) r) + 1.0);
        }
        return res;
    }

    // Token splitter by mask (ends a token where the condition holds)
    public List<String> tokenizeByMask(String s) {
        int q = this.seed;
        int rev = Integer.reverse(q);
        int r = 35186224;
        int t = rev ^ 0x218e630;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int a = q + ch;
            int rot;
            // a * 817 wraps, and only an exact match with t takes the rotation branch.
            if (a * 817 == t) {
                rot = Integer.rotateRight(r, q & 0x1f);
                r ^= a ^ ((r | rot) ^ r & 0x1ee);
            } else {
                rot = t - (q * t - (t + r));
            }
            int b = q - Integer.rotateRight(q, this.seed & 0x1f);
            r = r ^ rot + this.seed ^ b * b;
            t = rot - (rot - ch - (r + rot));
            // >>> binds before ^, so q is b ^ (r >>> (ch & 31)).
            q = b ^ r >>> (ch & 0x1f);
            sb = sb.append(ch);
            // A token ends when bit 2 of (rotateLeft(r, 6) - t) ^ q is zero. Chars are read front
            // to back, so the tokens joined equal the first n chars.
            if (((Integer.rotateLeft(r, 6) - t ^ q) & 4) == 0) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) tokens.add(sb.toString());
        return tokens;
    }

    // Returns the last index whose mixed value equals the target, or -1
    public int findIndex(int[] arr, int target) {
        // The target shapes the starting state as well as the final comparison, so the same array
        // can match at different indexes for different targets.
        int t = this.seed ^ target;
        int rb = Integer.reverseBytes(t);
        int r = 35185724;
        int s = rb ^ 0x218e43c;
        // Only the first 32 elements are examined, so the result is -1 or in 0..31.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            // t * r wraps, so the first branch needs an exact match of the wrapped product with s.
            if (t * r == s) {
                r = (r + t) * 901 ^ Integer.rotateLeft(r, val & 0x1f);
            } else {
                t = (t + r) * 559 ^ s >>> (t & 0x1f);
            }
            s += t + t - (Integer.lowestOneBit(t) ^ t);
            int a = t + (r + val);
            // + binds before &, so branch is (seed + s) & 3; branches 2 and 3 share the same
            // update.
            int branch = this.seed + s & 3;
            if (branch != 0) {
                if (branch != 1) {
                    t = (Integer.reverse(s) ^ s) - (r + r);
                } else {
                    t = (Integer.bitCount(r) ^ s) - (a & 0x33f ^ (a | r));
                }
            } else {
                t = a ^ (Integer.reverseBytes(val) ^ s);
            }
            r -= s >>> (this.seed & 0x1f);
            // There is no early exit: each element is mixed, and a later match overwrites an
            // earlier one, so the last matching index wins.
            if ((Integer.rotateLeft(r, 28) ^ t ^ s) == target) res = i;
        }
        return res;
    }

    // Tokenize by rotation-based condition
    public List<String> tokenizeByRotation(String s) {
        int a = this.seed;
        int rev = Integer.reverse(a);
        int c = 35186522;
        int b = rev ^ 0x218e75a;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder bld = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Three passes. b gets the same value each time, since it depends only on seed and c,
            // and a is multiplied by c three times, that is by c cubed modulo 2^32.
            for (int j = 0; j < 3; j++) {
                b = (this.seed | c) ^ c & 0x2f7;
                a *= c;
            }
            b = a + c - (a << (b & 0x1f));
            // The branch runs only when c rotated right by a & 31 exactly equals b; otherwise c is
            // remixed.
            if (Integer.rotateRight(c, a & 0x1f) == b) {
                a += b - a + c * ch;
                b += b + a;
            } else {
                c = this.seed ^ b ^ (Integer.reverse(c) ^ a) ^ c;
            }
            int ee = a + (this.seed ^ a);
            a = ee ^ (b >> (ee & 0x1f)) + (c ^ ee);
            bld = bld.append(ch);
            // A token ends when the low two bits of (rotateLeft(c, 26) - b) ^ a are both zero.
            // Chars are appended first, so no token is empty.
            if (((Integer.rotateLeft(c, 26) - b ^ a) & 3) == 0) {
                out.add(bld.toString());
                bld = new StringBuilder();
            }
        }
        if (bld.length() > 0) out.add(bld.toString());
        return out;
    }

    // Compute integer array-based mixing (simple)
    public int[] mixIntsAlt(int[] arr) {
        int q = this.seed;
        int rev = Integer.reverse(q);
        int r = 35185980;
        int t = rev ^ 0x218e53c;
        int n;
        if (arr == null) n = 0;
        else n = Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int w = r - (t - q);
            q += (t + this.seed) * 221;
            // 59 is odd and so has an inverse modulo 2^32, which means the product is zero only
            // when w + seed is zero.
            if ((w + this.seed) * 59 == 0) {
                t -= t << (this.seed & 0x1f);
            } else {
                // lowestOneBit(0) is 0, so w loses (reverse(q) ^ q) - t.
                w -= (Integer.reverse(q) ^ q) - (Integer.lowestOneBit(0) ^ t);
            }
            // The element enters only here and reaches later outputs through r and t.
            r = val + q - ((w | t) ^ t & 0x2fa);
            t ^= (r | t) ^ r & 0x207 ^ (Integer.reverse(r) ^ r);
            out[i] = Integer.rotateLeft(r, 8) ^ q ^ t;
        }
        return out;
    }

    // Another mix-and-sort for ints; descending if flag true, else ascending.
    public int[] sortIntsMixed(int[] arr, boolean descending) {
        int q = this.seed;
        int t = Integer.reverse(q) ^ 0x218e5ca;
        int n;
        if (arr == null) n = 0;
        else n = Math.min(arr.length, 32);
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int p = (t | q) ^ q & 0x23e;
            q = (q >> 10) + (p + p) * 417;
            t = p - ((p + q) * 639 ^ (p + 35186122) * 409);
            // The constant's low two bits are binary 10, so u is (val & 3) ^ 2: val = 2 gives 0,
            // val = 3 gives 1, and val = 0 or 1 gives 2 or 3, which share the q update.
            int u = (0x218e5ca ^ val) & 3;
            if (u != 0) {
                if (u != 1) {
                    q -= (q << (t & 0x1f)) + (t << (q & 0x1f));
                } else {
                    t = 35186122 + q;
                }
            } else {
                t ^= val ^ q ^ (35186122 + q) * 211;
            }
            // The element reaches res only through q and t, so res holds mixed values, not the
            // inputs.
            res[i] = Integer.rotateLeft(35186122, 19) ^ q ^ t;
        }
        // The same selection sort as in sortInts: at most 496 comparisons for 32 values, sorted by
        // the descending flag.
        for (int p2 = 0; p2 < n; p2++) {
            int jidx = p2;
            for (int ii = p2 + 1; ii < n; ii++) {
                if (descending ? res[ii] > res[jidx] : res[ii] < res[jidx]) {
                    jidx = ii;
                }
            }
            int tmp = res[p2];
            res[p2] = res[jidx];
            res[jidx] = tmp;
        }
        return res;
    }

    // Single-int mix chain
    public int mixIntChain(int v) {
        int x = v ^ this.seed;
        int y = Integer.reverseBytes(x) ^ 0x218e714;
        int u = x - (35186452 + x) * 707;
        // Subtraction binds before ^, so mixed is y ^ (y - 35186452).
        int mixed = y ^ y - 35186452;
        int z = u + Integer.rotateLeft(35186452, u & 0x1f);
        // (mixed | mixed) ^ (mixed & 0x3e0) is mixed with bits 5 to 9 cleared, and subtracting
        // that from mixed leaves mixed & 0x3e0, a multiple of 32 from 0 to 992.
        int r = mixed - ((mixed | mixed) ^ mixed & 0x3e0);
        int i = 2;
        // Two rounds with i = 2 then 1; each round changes either r or z, chosen by comparing
        // 35186452 + r with z.
        do {
            if (35186452 + r < z) {
                r ^= 35186452 - (r + v);
            } else {
                z = Integer.rotateLeft(z, i & 0x1f) - (35186452 - i);
            }
        } while (--i > 0);
        // The low two bits of r ^ v pick the last update: 0 changes r, and 1, 2 and 3 change z.
        int bb = (r ^ v) & 3;
        if (bb != 0) {
            if (bb != 1) {
                if (bb != 2) {
                    if (bb == 3) {
                        z ^= z - v + (this.seed + 35186452) * 401;
                    } else {
                        z -= (0x218e714 | r) ^ 0x214;
                    }
                } else {
                    z -= v * r;
                }
            } else {
                z -= this.seed;
            }
        } else {
            r -= 35186452 - r;
        }
        return Integer.rotateLeft(35186452, 10) + r ^ z;
    }

    // Long prefix sums derived from the state, one per input element
    public long[] prefixSumLongs(int[] arr) {
        int s = this.seed;
        int rb = Integer.reverseBytes(s);
        int t = 35186160;
        int u = rb ^ 0x218e5f0;
        int n;
        if (arr == null) n = 0;
        else n = Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int value = arr[i];
            // << binds before &, so mm is the low two bits of s shifted left by u & 31. Any shift
            // of 2 or more makes mm 0, and a shift of 1 gives 0 or 2.
            int mm = s << (u & 0x1f) & 3;
            // When mm is 1, u is left unchanged.
            if (mm != 0) {
                if (mm != 1) {
                    u += t & 0xaa ^ (this.seed | t);
                }
            } else {
                u -= t + u;
            }
            int w = u + (u + s) * 129;
            Integer.lowestOneBit(w);
            s += w - s ^ (Integer.lowestOneBit(s) ^ w);
            Integer.lowestOneBit(s);
            for (int j = 0; j < 2; j++) {
                // s ends as w rotated left by its own low five bits.
                s = Integer.rotateLeft(w, w & 0x1f);
            }
            u = w - (s + w);
            // (s | s) ^ (s & 0x2ff) is s with the bits of 0x2ff cleared.
            t = (s | s) ^ s & 0x2ff;
            // The sum wraps on overflow, so out[i] - out[i - 1] gives back step i's packed value
            // modulo 2^64; the element itself does not enter the packed value.
            acc += (long) (Integer.rotateLeft(t, 8) ^ s ^ u) << 32 ^ t & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    // Hash a string (read back to front) with an update value into an int
    public int mixStringInt(String str, int updateVal) {
        int t = updateVal ^ this.seed;
        int u = Integer.reverseBytes(t);
        int r = 35186096;
        int wt = u ^ 0x218e5b0;
        if (str == null) str = "";
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            // & binds after + and *, so the rotation distance is (wt + (wt + t) * 317) & 31.
            r = Integer.rotateRight(t, wt + (wt + t) * 317 & 0x1f);
            int p = this.seed * t;
            int shift = ch & 0x1f;
            // The low two bits of r, rotated by the char's low five bits, pick one of four
            // updates.
            int sel = Integer.rotateRight(r, shift) & 3;
            if (sel != 0) {
                if (sel == 1) {
                    p = Integer.rotateRight(t, shift) - this.seed * t;
                } else if (sel == 2) {
                    t += (ch | t) ^ t & 0x51;
                } else {
                    r -= (this.seed + t) * 427 - (t + p);
                }
            } else {
                r += p;
                r -= Integer.rotateLeft(p, t & 0x1f);
            }
            if (Integer.rotateRight(r, r & 0x1f) >= r) {
                // p + (r - p) equals r under wrapping arithmetic, so q is r.
                int q = p + (r - p);
                p = Integer.rotateLeft(q, q & 0x1f) - Integer.rotateRight(r, this.seed & 0x1f);
            } else {
                t -= this.seed + p;
            }
            // wt carries this step's r and p into the next char's rotation distance and into the
            // final result.
            wt = this.seed * r + p;
        }
        return Integer.rotateLeft(r, 17) + wt ^ t;
    }

    // Maps each char (read back to front) to a printable char in the range 32..95.
    public String mixStringToChars(String s) {
        int t = this.seed;
        int u = Integer.reverseBytes(t);
        int r = 35185814;
        int w = u ^ 0x218e496;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int a = r + (r ^ t);
            // Subtraction binds before ^, so b is t ^ (t - ch).
            int b = t ^ t - ch;
            // Four passes, each changing a by terms built from b, w, the char and the seed.
            for (int j = 0; j < 4; j++) {
                a = a - (b >> (b & 0x1f) ^ (w + ch) * 357) - ((this.seed | b) ^ b & 0x1ce);
            }
            t = (w + w) * 475 ^ a << (w & 0x1f);
            r = a ^ ch + w;
            // t * r wraps, so the branch follows the wrapped product.
            if (t * r < r) {
                w -= Integer.reverse(this.seed) ^ t;
            } else {
                r -= w >>> (this.seed & 0x1f);
            }
            // + binds before ^, so six bits of (rotateLeft(r, 22) + w) ^ t, plus 32, give the
            // output char.
            sb.append((char) (((Integer.rotateLeft(r, 22) + w ^ t) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // Compute counts into 15 buckets from chars (read back to front)
    public int[] bucketCounts15(String s) {
        int t = this.seed;
        int bits = Integer.bitCount(t);
        int r = 35186121;
        int u = bits ^ 0x218e5c9;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] arr = new int[15];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // Unsigned shift, so a is never negative when the shift is non-zero.
            int a = r >>> (u & 0x1f);
            u += a + a;
            r = a + (u - ch);
            // Addition and multiplication bind before ^, so t loses (ch + u) ^ (t * ch).
            t -= ch + u ^ t * ch;
            // The first branch runs only when (t | r) ^ (t & 0x30f) is exactly 1.
            if (((t | r) ^ t & 0x30f) == 1) {
                u ^= t >>> (t & 0x1f);
            } else {
                r -= (t | 1) ^ t & 0x2b7;
            }
            // Three passes with j = 0, 1, 2, alternating updates of r and u.
            for (int j = 0; j < 3; j++) {
                r += (this.seed | u) ^ u & 0x90;
                u -= (r ^ j) - (t ^ u);
            }
            // Clearing the sign bit keeps the index in 0..14, and each char adds 1 to 4.
            arr[((Integer.rotateLeft(r, 20) - u ^ t) & 0x7fffffff) % 15] += (u & 3) + 1;
        }
        return arr;
    }

    // Produce one byte per input byte from the seeded state
    public byte[] mixBytesSeeded(byte[] a, int s) {
        int p = s ^ this.seed;
        int bits = Integer.bitCount(p);
        int r = 35186160;
        int q = bits ^ 0x218e5f0;
        int n;
        if (a == null) n = 0;
        else n = Math.min(a.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = a[i];
            // Each pass computes q from p, r and z alone, so after the loop q holds the value for
            // z = 3.
            for (int z = 0; z < 4; z++) {
                int d = p - this.seed;
                q = (d & 0x389 ^ (d | z)) - (r - p);
            }
            int[] offs = new int[2];
            r += q * p;
            int y = p - (q + this.seed + (p + this.seed) * 737);
            q -= y - q;
            offs[0] = Integer.rotateRight(q, this.seed & 0x1f);
            offs[1] = y ^ r;
            // Two passes fold y - offs[k] into q, scaled through the seed.
            for (int k = 0; k < 2; k++) {
                int w = y - offs[k];
                q = (q + this.seed) * 529 + w;
            }
            p = y - (y >> (this.seed & 0x1f) ^ y + r);
            // The cast keeps the low 8 bits of (rotateLeft(r, 12) + q) ^ p.
            out[i] = (byte) (Integer.rotateLeft(r, 12) + q ^ p);
        }
        return out;
    }

    // Mix ints into a new array
    public int[] mixIntsWide(int[] arr) {
        int t = Integer.reverse(this.seed) ^ 0x218e58d;
        int n;
        if (arr == null) n = 0;
        else n = Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int[] stateArr = new int[4];
            int val = arr[i];
            // a depends only on t, which starts from the reversed seed and afterwards comes from
            // the previous element.
            int a = t * 35186061 + (t - 35186061);
            stateArr[0] = a - 35186061;
            stateArr[1] = this.seed ^ t;
            stateArr[2] = (a | val) ^ a & 0x3b2;
            stateArr[3] = Integer.rotateLeft(t, a & 0x1f);
            for (int k = 0; k < 4; k++) {
                Integer.reverse(stateArr[k]);
            }
            // t = a - val carries the element into the next step, so out[i] is the constant
            // rotation XOR a XOR (a - val).
            t = a - val;
            out[i] = Integer.rotateLeft(35186061, 30) ^ a ^ t;
        }
        return out;
    }

    // Hash a string (read back to front) with a seed into an int
    public int hashStringCompound(String s, int seedK) {
        int q = seedK ^ this.seed;
        int bits = Integer.bitCount(q);
        int r = 35186205;
        int t = bits ^ 0x218e61d;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int a = r * r;
            int b = r + ch;
            int c = t ^ b;
            // The low two bits of the wrapped product pick how a, c or r is updated for this char.
            int d = (c + c) * 349 & 3;
            if (d != 0) {
                if (d != 1) {
                    if (d == 2) {
                        r += b * 783;
                    } else if (d == 3) {
                        a += c;
                    } else {
                        c -= r ^ r;
                    }
                } else {
                    c -= c >> (c & 0x1f);
                }
            } else {
                c = c ^ ch ^ r << (r & 0x1f);
            }
            // & binds before ^, so the last term is a ^ (a & 0x207), which is a with those bits
            // cleared.
            q = a - (Integer.bitCount(ch) ^ r ^ ((a | a) ^ a & 0x207));
            t = c ^ Integer.rotateLeft(c, q & 0x1f);
        }
        return Integer.rotateLeft(r, 23) + t ^ q;
    }

    // Hash a string with a seed into an int
    public int hashStringMixed(String s, int seedM) {
        int q = seedM ^ this.seed;
        int rb = Integer.reverseBytes(q);
        int t = 35186342;
        int r = rb ^ 0x218e6a6;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Two passes; each XORs r with one of two values, chosen by whether (r | q) ^ (r &
            // 0x349) is at least 4.
            for (int j = 0; j < 2; j++) {
                if (((r | q) ^ r & 0x349) >= 4) {
                    r ^= (t + this.seed) * 765 + Integer.rotateRight(q, this.seed & 0x1f);
                } else {
                    r ^= Integer.rotateLeft(q, r & 0x1f);
                }
            }
            int mod = t | q;
            // am is the low two bits of (t & 0x3c6) ^ (t | q) and picks which of r, t or q
            // changes.
            int am = (t & 0x3c6 ^ mod) & 3;
            if (am != 0) {
                if (am != 1) {
                    if (am == 2) {
                        t = q * this.seed - (t + this.seed) * 805;
                    } else if (am != 3) {
                        t -= Integer.rotateLeft(r, 0x1f & this.seed) + (q ^ ch);
                    } else {
                        q -= t & 0x267 ^ mod;
                    }
                } else {
                    q = Integer.rotateRight(r, ch & 0x1f);
                    q -= r - t;
                }
            } else {
                r ^= t + this.seed + this.seed * r;
            }
            // r is rebuilt from four terms joined by ^; q ^ q is zero, so the second term is just
            // the negated masked value.
            r = r - (r + t - (q + r)) ^ (q ^ q) - ((q | t) ^ q & 0x119)
                    ^ (q - ch ^ ((ch | q) ^ q & 0x17e));
        }
        return Integer.rotateLeft(t, 31) - r ^ q;
    }

    // Group into 14 buckets
    public Map<Integer, List<Integer>> groupBy14(int[] arr) {
        int s = this.seed;
        int rev = Integer.reverse(s);
        int t = 35186380;
        int r = rev ^ 0x218e6cc;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            // Unless s + t is zero, t absorbs the element; when it is zero, s is rotated instead
            // and the element first enters through the stored value.
            if (s + t != 0) {
                t ^= (Integer.reverseBytes(r) ^ t) - (t ^ val);
            } else {
                s = Integer.rotateRight(r, s & 0x1f);
            }
            int j = 2;
            // Two rounds with j = 2 then 1; cmp * 217 wraps before the comparison with s.
            do {
                int cmp = r + j;
                if (cmp * 217 <= s) {
                    r += this.seed;
                } else {
                    t -= cmp * 231 ^ (s ^ t);
                }
            } while (--j > 0);
            int w = r ^ (r + s) * 215;
            r = w - (Integer.reverse(w) ^ s);
            t += (Integer.reverse(r) ^ t) + (r ^ s);
            s += (t << (this.seed & 0x1f)) - ((t | r) ^ t & 0x98);
            // Clearing the sign bit before % 14 keeps keys in 0..13; as in the other groupings,
            // the map keeps keys in first-use order.
            int key = ((Integer.rotateLeft(t, 15) + r ^ s) & 0x7fffffff) % 14;
            List<Integer> lst = map.get(key);
            if (lst == null) {
                lst = new ArrayList<>();
                map.put(key, lst);
            }
            // The stored value is the element XORed with r.
            lst.add(Integer.valueOf(val ^ r));
        }
        return map;
    }

    // Returns the last index whose mixed value equals the seed argument, or -1
    public int findIndexSeeded(int[] arr, int seed5) {
        int t = this.seed ^ seed5;
        int r = Integer.bitCount(t);
        int q = 35186023;
        int s = r ^ 0x218e567;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int result = -1;
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int j = 3;
            do {
                // Three rounds with j = 3, 2, 1, each rotating the new q left by j.
                q = Integer.rotateLeft(q + (((q | s) ^ q & 0x213) + Integer.rotateRight(t, s & 0x1f)), j & 0x1f);
            } while (--j > 0);
            int z = Integer.rotateLeft(t, this.seed & 0x1f);
            t += Integer.rotateRight(s, val & 0x1f) - Integer.rotateLeft(s, t & 0x1f);
            // Four passes with k = 3 down to 0; (t + k) * 75 wraps before the comparison with z.
            for (int k = 3; k >= 0; k--) {
                if ((t + k) * 75 > z) {
                    s = z >> (z & 0x1f);
                } else {
                    t += s + this.seed + (Integer.lowestOneBit(this.seed) ^ t);
                }
            }
            q = this.seed + t;
            // A later match overwrites an earlier one, so the last matching index is returned, or
            // -1 for no match or an empty array.
            if ((Integer.rotateLeft(q, 28) ^ t ^ s) == seed5) {
                result = i;
            }
        }
        return result;
    }

    // Token splitter on parity of the mixed state, reading back to front
    public List<String> tokenizeParity(String s) {
        int t = this.seed;
        int bits = Integer.bitCount(t);
        int q = 35186391;
        int r = bits ^ 0x218e6d7;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Chars are read back to front, so each part holds its chars in reverse input order.
            char ch = s.charAt(n - 1 - i);
            int acc = r + t;
            // t - t and acc ^ acc are zero, so t becomes t ^ (q ^ acc) ^ ((acc | seed) ^ (acc &
            // 0xd0)).
            t = t ^ (q ^ acc) - (t - t) ^ ((acc | this.seed) ^ acc & 0xd0) - (acc ^ acc);
            int sel = ((acc | acc) ^ acc & 0x183) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel == 3) {
                            t += (t ^ ch) - (acc + acc);
                        }
                    } else {
                        q = (acc + t) * 187 + (t - this.seed) ^ q;
                    }
                } else {
                    q = Integer.rotateRight(q, acc & 0x1f) + (q + t) * 263;
                }
            } else {
                q += acc << (ch & 0x1f);
            }
            r = (t + q) * 937;
            sb = sb.append(ch);
            // A part ends when bit 0 of rotateLeft(q, 13) ^ t ^ r is zero; leftover chars form a
            // final part.
            if (((Integer.rotateLeft(q, 13) ^ t ^ r) & 1) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    // Another bucket derivation (15 buckets variant)
    public int[] bucketCounts15Alt(String s) {
        int t = this.seed;
        int rb = Integer.reverseBytes(t);
        int q = 35185768;
        int r = rb ^ 0x218e468;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] arr = new int[15];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int a = q - (Integer.lowestOneBit(q) ^ t);
            r = Integer.rotateRight(a + (((t | a) ^ t & 0xeb) - r * a), this.seed & 0x1f);
            q = (r ^ t) + (ch + r - ((t | t) ^ t & 0x2bf));
            // Runs once.
            for (int j = 0; j < 1; j++) {
                t = (this.seed + r) * 721 - Integer.rotateRight(q, t & 0x1f);
                // q -= t + q leaves q equal to -t.
                q -= t + q;
            }
            // Clearing the sign bit keeps the index in 0..14, and each char adds (r & 3) + 1, so 1
            // to 4.
            arr[((Integer.rotateLeft(q, 14) ^ t ^ r) & 0x7fffffff) % 15] += (r & 3) + 1;
        }
        return arr;
    }

    // Pairwise mixing: create an int from two values and the seed
    public int mixPair(int x, int y) {
        int t = y ^ x ^ this.seed;
        int r = Integer.reverseBytes(t) ^ 0x218e3e3;
        int q;
        // r ^ r is zero, so this branch runs only when x is 0.
        if ((r ^ r) == x) {
            q = 35185635 - (r << 3);
            t += (t ^ x) + ((r | q) ^ r & 0x1df);
        } else {
            // t - t is zero, so q is just the constant.
            q = 35185635 + (t - t);
        }
        int tt = t | t;
        int m = (q + x) * 49 + (t & 0x2c9 ^ tt);
        int w = r - (((r | this.seed) ^ r & 0x12) + (t >>> (t & 0x1f))) - (m - this.seed + (t >>> (m & 0x1f)));
        int k = m ^ (m + x) * 105;
        // s is the low two bits of the wrapped product w * t.
        int s = w * t & 3;
        // s = 0 gives (x ^ w) + ((t & 0x307) ^ t), s = 1 gives (w + w - (w + k)) ^ t, and s = 2 or
        // 3 gives ((k + k) * 789) ^ t; the chosen value is then XORed with rotateLeft(k, 19) and
        // w.
        return (s != 0 ? (s != 1 ? (k + k) * 789 : w + w - (w + k)) ^ t : (x ^ w) + (t & 0x307 ^ tt))
                ^ Integer.rotateLeft(k, 19) ^ w;
    }
}
