/*
 * Computes deterministic hashes, bucket counts, string splits, byte and int transforms, and sorted
 * derived values from arguments combined with the public seed field. Each method starts its
 * running registers (usually h, k and state or x) from seed, sometimes mixed with an argument, and
 * from a method-specific constant. It then steps those registers once per input element and folds
 * the final registers into its result. The methods share no mutable state besides seed, so they
 * can be called in any order without affecting one another. Null arrays, maps and strings are
 * handled as empty inputs rather than raising exceptions.
 */
package app.hash19;

import app.hash45.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines driven by a fixed seed.
 * Inputs are capped (32 array entries, 16x16 matrix cells, 64 characters or list items).
 */
public final class HashMixer3 {
    /**
     * Every method reads this field each time it needs it rather than caching it, so assigning a
     * new seed changes all later results. Two instances with equal seeds return equal results for
     * equal arguments.
     */
    public int seed = 368732;
    public final long salt = 326421557L;

    /**
     * Returns an int mix of a, b and seed with no loops over input data. The cost is constant
     * regardless of the argument values.
     */
    public int mixPair(int a, int b) {
        // Reversing the bits of a ^ b ^ seed makes x symmetric in a and b. The order of the two
        // arguments matters only later, through the a * w term.
        int x = Integer.reverse(b ^ a ^ this.seed) ^ 0x1374ce93;
        int s = this.seed;
        int y = (0xbe9c26fa | s) ^ 0xf2;
        Integer.lowestOneBit(s);
        // y is not modified inside this loop, so every round adds the same product. Overall, x
        // grows by 4 * (y - 1097062662) * 471 with int wraparound.
        for (int round = 0; round < 4; round++) {
            x += (y - 1097062662) * 471;
        }
        int z = ((y | 0xbe9c26fa) ^ y & 0x13d) + (0xbe9c26fa ^ Integer.reverseBytes(this.seed));
        // The repeated z operands cancel under XOR, so w equals z ^ a ^ seed.
        int w = z ^ (z ^ a ^ (this.seed ^ z));
        int v = x + (a * w ^ Integer.rotateRight(y, x & 0x1f));
        // Subtraction binds tighter than XOR, so this is (rotateLeft(w, 3) - v) ^ y.
        return Integer.rotateLeft(w, 3) - v ^ y;
    }

    /**
     * Builds a new LinkedHashMap that keeps the input's iteration order. Each key becomes prefix +
     * key text + a hex suffix from the running registers, and each value becomes the value's text.
     * The input map is only read.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h = 326421688;
        int k = bitCount ^ 0x1374ccb8;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns the empty result before the prefix is examined, so a null prefix has
        // no effect in that case.
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // h and state carry over from the previous entry, so an entry's suffix depends on its
            // position in the iteration order.
            int t = state - k * h;
            int u = t - ((t | t) ^ t & 0x217 ^ h + k);
            for (int round = 2; round > 0; round--) {
                if (u >>> (round & 0x1f) != h) {
                    h = Integer.rotateRight(h, this.seed & 0x1f);
                } else {
                    h ^= (k | k) ^ k & 0x3c5 ^ ((h | u) ^ h & 0x33e);
                }
            }
            int current = this.seed;
            h = h + (Integer.rotateRight(k, current & 0x1f) ^ k * current) + (u ^ k);
            state = u - ((h + u) * 291 ^ u >>> (this.seed & 0x1f));
            // Integer.toHexString prints the int as unsigned with no leading zeros, giving 1 to 8
            // lowercase hex digits. If two entries build the same final key, the later put
            // replaces the earlier value, and the map ends up smaller than the input.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 5) - k ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Folds at most 16 rows of at most 16 cells each into one long. Null rows are skipped, and
     * each row is bounded by its own length, so ragged matrices are accepted.
     */
    public long hashMatrix(int[][] v) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h = 326422326;
        int k = bitCount ^ 0x1374cf36;
        // A null or empty matrix runs no iterations, so the result comes from the seeded starting
        // registers alone.
        int rows = v == null ? 0 : Math.min(v.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = v[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                // cells of each row are visited from last to first
                for (int c = 0; c < cols; c++) {
                    int x = v[r][cols - 1 - c];
                    // The addition binds before the &, so sel is the low two bits of h + k. For
                    // example, h + k ending in binary 10 gives sel 2, which takes the branch that
                    // subtracts a mix of state, k and x from h.
                    int sel = h + k & 3;
                    if (sel != 0) {
                        if (sel != 1) {
                            if (sel != 2) {
                                if (sel == 3) {
                                    k -= k - this.seed;
                                }
                            } else {
                                h -= (state | h) ^ h & 0x134 ^ ((k | x) ^ k & 0x3dd);
                            }
                        } else {
                            h ^= state ^ Integer.reverse(this.seed);
                        }
                    } else {
                        k += (state + h) * 465 ^ state + state;
                    }
                    int t = Integer.bitCount(x) ^ k;
                    int current = this.seed;
                    state = t + (h - current);
                    int shift = x & 0x1f;
                    // Both shifts of h use the cell's own low five bits, so the cell value also
                    // decides how far h is shifted in this step.
                    k = (k ^ h << shift) + ((h >> shift) - Integer.rotateRight(h, current & 0x1f));
                    h ^= x ^ k ^ this.seed + state;
                }
            }
        }
        // The high 32 bits hold (rotateLeft(h, 6) - k) ^ state, and the low 32 bits hold h read as
        // unsigned through the mask. The shift by 32 pushes out the sign extension of the high
        // word, so the halves do not overlap.
        return (long) (Integer.rotateLeft(h, 6) - k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Returns the index of the last checked element whose check value equals target. It returns -1
     * when nothing matches or when v is null or empty.
     */
    public int lastIndexOfMatch(int[] v, int target) {
        int x = this.seed ^ target;
        int reverse = Integer.reverse(x);
        int h = 326421708;
        int k = reverse ^ 0x1374cccc;
        int count = v == null ? 0 : Math.min(v.length, 32);
        int result = -1;
        // result is overwritten on every match, so a later matching index replaces an earlier one.
        // The registers carry from one iteration to the next, so the check at index i depends on
        // all earlier iterations.
        for (int i = 0; i < count; i++) {
            int m = v[i];
            int t = x + (x >>> (h & 0x1f));
            int sel = (h ^ k) & 3;
            int delta;
            if (sel != 0) {
                if (sel == 1) {
                    int product = m * h;
                    h += product - product;
                } else {
                    delta = k + k ^ (Integer.highestOneBit(h) ^ h);
                    k -= delta;
                }
            } else {
                delta = k - t;
                k -= delta;
            }
            int current = this.seed;
            h = h - current - h * current;
            k -= h + k + (t - k);
            x = (t ^ (h - t ^ (t ^ h))) - (h ^ h);
            // Precedence groups this as ((rotateLeft(h, 17) - k) ^ x) == target.
            if ((Integer.rotateLeft(h, 17) - k ^ x) == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Returns min(64, max(0, n)) packed longs. For example, n = -3 gives an empty list and n = 100
     * gives 64 values. Those 64 values differ from the ones for n = 64, because x starts from seed
     * ^ n with the unclamped n.
     */
    public List<Long> generateLongs(int n) {
        int x = this.seed ^ n;
        int reverseBytes = Integer.reverseBytes(x);
        int h = 326421895;
        int k = reverseBytes ^ 0x1374cd87;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            // back counts down from limit - 1 to 0. The list length therefore changes the values
            // of all its elements, not only how many there are.
            int back = limit - 1 - i;
            // h - (h - x) evaluates to x under int wraparound, so t is the x left by the previous
            // element.
            int t = h - (h - x);
            // Shift distances are taken modulo 32, so with a limit of up to 64 a back of 40 shifts
            // by 8.
            int shifted = t << (back & 0x1f);
            h = t - (((shifted | shifted) ^ shifted & 0xb4) - (Integer.highestOneBit(k) ^ t));
            int current = this.seed;
            x = shifted ^ k + current;
            int sel = k + k & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            h = k << (h & 0x1f);
                        } else {
                            k = h * current;
                        }
                    } else {
                        k = (h | x) ^ h & 0x16b;
                    }
                } else {
                    k -= Integer.highestOneBit(h) ^ x ^ (h ^ x);
                }
            } else {
                x += (h + back) * 871 ^ (x ^ back);
            }
            k ^= back + x;
            // Each long has (rotateLeft(h, 11) ^ x ^ k) in the high word and h, masked to
            // unsigned, in the low word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 11) ^ x ^ k) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /**
     * Derives two positive operands from x, y and the mix registers, runs Euclid's algorithm on
     * them, and returns their greatest common divisor XORed with a mix of a, sum and b.
     */
    public long euclidHash(int x, int y) {
        int a = x ^ y ^ seed;
        int reverseBytes = Integer.reverseBytes(a);
        int h = 326421954;
        int b = (reverseBytes ^ 0x1374cdc2) + (0x1374cdc2 ^ x);
        int shift = a & 0x1f;
        // Only sel values 0 and 1 have their own branches; values 2 and 3 share the b update.
        int sel = Integer.rotateRight(326421954, shift) & 3;
        if (sel != 0) {
            if (sel != 1) {
                b += b * x + Integer.rotateRight(a, shift);
            } else {
                h = a + x - (b + b);
            }
        } else {
            b = a - seed;
        }
        // Subtraction binds before &, so amount is (h - (reverse(seed) ^ b)) & 0x1f, a shift in
        // 0..31.
        int amount = h - (Integer.reverse(seed) ^ b) & 0x1f;
        int sum = b << amount ^ a << amount ^ (b ^ x);
        // Math.abs runs after widening to long, so x = Integer.MIN_VALUE becomes 2147483648
        // instead of staying negative. Adding a masked byte plus 1 keeps both operands between 1
        // and 2147483904, so the remainder below never divides by zero and cannot overflow.
        long p = Math.abs((long) x) + (a & 0xff) + 1L;
        long q = Math.abs((long) y) + (sum & 0xff) + 1L;
        // Euclid's algorithm on the two derived operands
        while (true) {
            // Trace for p = 6, q = 4: prev 6, p 4, q 2; then prev 4, p 2, q 0; then prev 2, p 0.
            // So 2 is the divisor returned, before the XOR.
            long prev = p;
            p = q;
            if (p == 0L) {
                // The int operand of the XOR is sign-extended to long, so a negative mix value
                // sets all of the upper 32 bits of the result.
                return prev ^ (a ^ Integer.rotateLeft(sum, 4) ^ b);
            }
            q = prev % p;
        }
    }

    /**
     * Emits exactly one character per input character for up to 64 characters. The output length
     * therefore equals min(s.length(), 64), and a null or empty string gives an empty result.
     */
    public String scrambleString(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 326422014;
        int k = reverseBytes ^ 0x1374cdfe;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            // t and u come from the k and state left by the previous character, so each output
            // character depends on every earlier character as well as on ch.
            int t = k + (k >> (h & 0x1f));
            int u = state + (state - t);
            h += Integer.rotateRight(u, ch & 0x1f) - t * t;
            state = u - ch ^ (u ^ t);
            // This is a signed comparison after wraparound. For example, t = 100 and ch = 'A' (65)
            // gives 35 <= 65, so the first branch runs and rewrites t before t feeds k.
            if (t - ch <= ch) {
                int current = this.seed;
                t = state * current;
                h += Integer.bitCount(current) ^ t;
            } else {
                state -= state >>> (state & 0x1f);
            }
            // k is refreshed before the output step, so the emitted character mixes this step's h,
            // state and k. A masked value of 0 emits a space, and 33 emits 'A'.
            k = t ^ (h ^ t ^ (Integer.reverse(t) ^ h));
            // printable characters in the range 32..95
            builder.append((char) (((Integer.rotateLeft(h, 28) ^ state ^ k) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns a new array of min(b.length, 32) bytes derived from b, t and seed. The input array
     * is only read, and a null b gives an empty array.
     */
    public byte[] transformBytes(byte[] b, int t) {
        int x = t ^ seed;
        int y = 0x1374cd6f ^ Integer.reverse(x);
        int length;
        if (b == null) {
            length = 0;
        } else {
            length = Math.min(b.length, 32);
        }
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            byte value = b[i];
            int shift = x & 0x1f;
            // Precedence makes c equal to (y >>> shift) ^ (y + y), with shift taken from x's low
            // five bits.
            int c = y >>> shift ^ y + y;
            y = c * c + Integer.rotateLeft(c, shift);
            for (int j = 0; j < 4; j++) {
                if ((y + j) * 15 != 4) {
                    // Both x and y carry into the next byte, so each output byte depends on the
                    // current input byte and on every earlier one.
                    x ^= c + value + Integer.rotateRight(y, x & 0x1f);
                } else {
                    x -= x >>> (j & 0x1f);
                }
            }
            x -= (Integer.reverseBytes(y) ^ y) - value * x;
            // The additions inside run before the final ^ x. Only the low 8 bits of that int
            // survive the byte cast.
            out[i] = (byte) (Integer.rotateLeft(c - (Integer.reverse(seed) ^ c ^ Integer.rotateLeft(c, y & 0x1f)), 9)
                    + y ^ x);
        }
        return out;
    }

    /**
     * Produces an int from n and seed through two rounds on m and h, followed by a choice among
     * three updates keyed on two bits.
     */
    public int mixValue(int n) {
        int x = seed ^ n;
        int bitCount = Integer.bitCount(x);
        int h = 326421737;
        int k = bitCount ^ 0x1374cce9;
        int m = k + ((326421737 >> (x & 0x1f)) - (Integer.bitCount(k) ^ 0x1374cce9));
        int y = x + m;
        for (int i = 0; i < 2; i++) {
            m -= Integer.reverseBytes(n) ^ m;
            h = (h ^ m) + ((m | h) ^ m & 0x3db);
        }
        // m ^ m is zero, and & binds before ^, so z is (h | m) ^ (m & 0xb1).
        int z = (m ^ m) + ((h | m) ^ m & 0xb1);
        // sel is the low two bits of y ^ n. A value of 2 rewrites y, while 0, 1 and 3 each adjust
        // z in a different way.
        int sel = (y ^ n) & 3;
        if (sel != 0) {
            int delta;
            if (sel != 1) {
                if (sel == 2) {
                    y -= n * y;
                } else if (sel != 3) {
                    y = y + z + (n + z) * 169;
                } else {
                    delta = ((m | y) ^ m & 0x24c) - (seed + y) * 589;
                    z -= delta;
                }
            } else {
                delta = Integer.rotateLeft(z, n & 0x1f) + ((seed | z) ^ z & 0x108);
                z -= delta;
            }
        } else {
            z ^= (Integer.highestOneBit(n) ^ m) + (Integer.reverseBytes(n) ^ z);
        }
        int w = m ^ z ^ z;
        int r = y ^ w * m;
        // Subtraction binds before XOR, so this is (rotateLeft(w, 10) - m) ^ r.
        return Integer.rotateLeft(w, 10) - m ^ r;
    }

    /**
     * Returns one int for each of up to 32 inputs at the same index. h, k and state chain between
     * elements, so out[i] depends on v[0..i].
     */
    public int[] mapInts(int[] v) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h = 326421884;
        int k = bitCount ^ 0x1374cd7c;
        int length;
        if (v == null) {
            length = 0;
        } else {
            length = Math.min(v.length, 32);
        }
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            // The first rotation distance comes from k alone and the second from k and x. They are
            // applied to h in that order.
            int[] shifts = new int[2];
            int x = v[i];
            shifts[0] = (k + k) * 947;
            shifts[1] = (k | x) ^ k & 0x273;
            for (int j = 0; j < 2; j++) {
                h -= Integer.rotateLeft(h, shifts[j] & 0x1f) + (h + h) * 981;
            }
            int t = h ^ k + x;
            // The XOR cancels the old state, so state becomes seed ^ (state + x); the previous
            // state survives only through the sum.
            state ^= this.seed ^ state ^ state + x;
            k ^= (Integer.bitCount(t) ^ k) - (t - k);
            for (int j = 0; j < 3; j++) {
                // Both sides are signed and the product wraps, so any of the three rounds may take
                // either branch. A branch that changes k or state can flip the test for the next
                // round.
                if ((state + t) * 11 > k) {
                    k = (k ^ Integer.reverseBytes(this.seed)) + (t ^ x);
                } else {
                    state = (state >> (k & 0x1f)) + this.seed * t;
                }
            }
            int u = (t + state) * 345;
            h = u - (Integer.bitCount(u) ^ state ^ ((u | k) ^ u & 0x2be));
            // Subtraction binds before XOR, giving (rotateLeft(h, 2) - k) ^ state.
            out[i] = Integer.rotateLeft(h, 2) - k ^ state;
        }
        return out;
    }

    /**
     * Folds at most 16 by 16 cells into a packed long. Each row is read from its last cell to its
     * first, and null rows are skipped.
     */
    public long digestMatrix(int[][] m) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 326422353;
        int k = reverseBytes ^ 0x1374cf51;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int x = m[r][cols - 1 - c];
                    // These four rounds read only h, state and k. They run the same way for any
                    // cell value; the cell value x is read later, in the sel 1 branch.
                    for (int j = 0; j < 4; j++) {
                        h += state >> (state & 0x1f) ^ (Integer.reverseBytes(k) ^ h);
                        state -= (h + state) * 631;
                    }
                    state ^= Integer.rotateRight(state, this.seed & 0x1f) ^ Integer.rotateLeft(h, this.seed & 0x1f);
                    int current = this.seed;
                    h = h + (state ^ current) + state;
                    k += h + h + state * current;
                    int t = k + h;
                    // sel is (k + h) & 3. A value of 0 XORs h, 1 folds x into k, and 2 or 3 add a
                    // rotation-based delta to state.
                    int sel = t & 3;
                    if (sel != 0) {
                        if (sel != 1) {
                            int delta;
                            if (sel != 2) {
                                if (sel != 3) {
                                    h -= (state + current) * 289 ^ (current + state) * 375;
                                    continue;
                                }
                                delta = Integer.rotateRight(state, current & 0x1f) + (state - this.seed);
                            } else {
                                delta = Integer.rotateRight(k, current & 0x1f) - (state >>> (h & 0x1f));
                            }
                            state += delta;
                        } else {
                            k -= (x ^ state) + (current + state) * 553;
                        }
                    } else {
                        h ^= t * 147;
                    }
                }
            }
        }
        // The high word is (rotateLeft(h, 13) - k) ^ state, and the low word is h as unsigned.
        return (long) (Integer.rotateLeft(h, 13) - k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * x = q ^ p ^ seed is symmetric in p and q, but the later terms use p alone. As a result,
     * combine(p, q) and combine(q, p) generally differ.
     */
    public int combine(int p, int q) {
        int x = q ^ p ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int h = 326422407;
        int k = ((0x1374cf87 | x) ^ 0x182) - ((reverseBytes ^ 0x1374cf87) + seed) * 211;
        // This is a signed test of k against a XOR-adjusted copy of itself. One side rewrites x
        // and k and leaves h at its constant; the other side replaces h and leaves x and k as
        // computed.
        if ((0x1374cf87 ^ k) < k) {
            x -= (k | 0x1374cf87) ^ k & 0x14a ^ (Integer.bitCount(p) ^ x);
            k -= Integer.rotateRight(k, seed & 0x1f);
        } else {
            h = 326422407 - ((k + p) * 429 ^ 326422407 * p);
        }
        int y = (x + p) * 383 ^ (x ^ p) ^ k;
        // The inner product and the subtraction run before the rotation. The outer - y also binds
        // before ^ x.
        return Integer.rotateLeft(h - (p + y) * 785, 23) - y ^ x;
    }

    /**
     * Reads the first 64 characters from last to first into 14 buckets. Each character adds a
     * weight of 1 to 4, so the bucket total lies between limit and 4 * limit.
     */
    public int[] bucketCounts14(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h = 326422470;
        int k = reverse ^ 0x1374cfc6;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        int[] buckets = new int[14];
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);
            int t = state + (h + k);
            int u = k - (k + k) * 881;
            k = u + (this.seed + u) * 873;
            int w = h + (h - ch ^ (k ^ ch));
            // Each round shifts k by t's low five bits and then folds k back into t. Over the
            // three rounds, w, which carries ch, spreads into both t and k.
            for (int round = 0; round < 3; round++) {
                k = (k << (t & 0x1f)) + t * k;
                t ^= w ^ k;
            }
            if (t >> (t & 0x1f) >= ch) {
                h = w ^ ((w | ch) ^ w & 0x11);
                t = (t + k) * 739 ^ ((k | ch) ^ k & 0x224);
            } else {
                h = w - ((this.seed | t) ^ t & 0xcf);
            }
            state = t + (h >> (ch & 0x1f));
            // Clearing the sign bit keeps the index in 0..13. For example, a mixed value of -1
            // becomes 2147483647, which falls in bucket 1. The weight (k & 3) + 1 adds 4 when k
            // ends in binary 11.
            buckets[((Integer.rotateLeft(h, 7) - k ^ state) & 0x7fffffff) % 14] += (k & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns an int from x, y and seed through a three-round update of h and a final rotation
     * mix.
     */
    public int mixPairAlt(int x, int y) {
        int a = y ^ x ^ seed;
        int reverse = Integer.reverse(a);
        int h = 326422054;
        int k = (reverse ^ 0x1374ce26) + (Integer.reverse(x) ^ a) + (a + x);
        for (int i = 0; i < 3; i++) {
            h += (h + h) * 335 ^ h - x;
            // a -= a - i sets a to i, so a is 2 when the loop ends. h advances from its constant
            // and x only.
            a -= a - i;
        }
        int m = k - (a >>> (h & 0x1f) ^ Integer.rotateLeft(k, a & 0x1f));
        // Subtraction binds before XOR, so this is (rotateLeft(h, 4) - m) ^ a.
        return Integer.rotateLeft(h, 4) - m ^ a;
    }

    /**
     * Returns running totals over up to 32 ints. acc subtracts each element's packed 64-bit value,
     * so sums[i] is the negated sum of the values for elements 0..i, with long wraparound.
     */
    public long[] prefixSums(int[] v) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h = 326421961;
        int k = reverse ^ 0x1374cdc9;
        int length;
        if (v == null) {
            length = 0;
        } else {
            length = Math.min(v.length, 32);
        }
        long[] sums = new long[length];
        long acc = 0L;
        for (int i = 0; i < length; i++) {
            int x = v[i];
            int t = state + x ^ h;
            int u = (k + t) * 685;
            int w = t ^ ((this.seed | k) ^ k & 0x163) ^ (u << 1) + (k - u);
            state = u - (u + w - (x + k));
            h = w + Integer.rotateLeft(w, state & 0x1f);
            // The packed value has rotateLeft(h, 14) ^ state ^ k in the high word and h as
            // unsigned in the low word, and it is subtracted from acc.
            acc -= (long) (Integer.rotateLeft(h, 14) ^ state ^ k) << 32 ^ h & 0xffffffffL;
            sums[i] = acc;
        }
        return sums;
    }

    /**
     * Like euclidHash, this returns the gcd of two derived positive operands XORed with a mix
     * value. Here the operands come from n, m and seed.
     */
    public long modularHash(int n, int m) {
        int a = n ^ m ^ seed;
        int e = Integer.bitCount(a) ^ 0x1374cd7c;
        Integer.rotateRight(326421884, a & 0x1f);
        for (int i = 0; i < 2; i++) {
            a -= (e + e) * 327 ^ (Integer.bitCount(seed) ^ a);
        }
        int shift = e & 0x1f;
        int r = 326421884 - Integer.rotateLeft(a, shift);
        int turned = Integer.rotateLeft(e, r & 0x1f);
        int y = r - (Integer.rotateLeft(a ^ ((e | n) ^ e & 0x3d3) + e * a, shift) ^ turned);
        int rotated = Integer.rotateLeft(e, seed & 0x1f);
        int z = y ^ (seed + y) * 381;
        // Both operands lie between 1 and 2147483904, so the long remainder loop cannot divide by
        // zero or overflow.
        long p = Math.abs((long) n) + (rotated & 0xff) + 1L;
        long q = Math.abs((long) m) + (z & 0xff) + 1L;
        // Euclid's algorithm on the two derived operands
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                // The int mix is sign-extended before the XOR with the long divisor, so a negative
                // mix fills the upper 32 bits.
                return prev ^ (rotated ^ Integer.rotateLeft(z, 4) ^ e);
            }
            q = prev % p;
        }
    }

    /**
     * Counts derived keys over up to 32 strings. Each key is the trimmed string, or an empty
     * string for null, followed by a hex value from 0 to 1f. Each map value is how many positions
     * produced that exact key, in the order keys first appeared.
     */
    public Map<String, Integer> countOccurrences(String[] v) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h = 326422323;
        int k = reverse ^ 0x1374cf33;
        int count = v == null ? 0 : Math.min(v.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int j = 0; j < count; j++) {
            String s = v[j];
            int hash = s == null ? 0 : s.hashCode();
            int shift = state & 0x1f;
            int sel = Integer.rotateLeft(k, shift) & 3;
            int total = 1;
            int delta;
            if (sel != 0) {
                if (sel == 1) {
                    h -= state >> shift;
                } else if (sel != 2) {
                    if (sel != 3) {
                        state -= state - this.seed;
                    } else {
                        k += state + k - (state ^ k);
                    }
                } else {
                    delta = h - h;
                    h += delta;
                }
            } else {
                h = (state | hash) ^ state & 0x1a6;
                delta = Integer.rotateLeft(state, k & 0x1f);
                h += delta;
            }
            h -= h >> (k & 0x1f);
            state += h - state - (k - state);
            k = k & 0xb1 ^ (k | state);
            String raw = v[j];
            // The mixed value is masked to 0..31, so toHexString appends one or two characters.
            // For example, 26 gives "1a", which turns " ab " into "ab1a". state carries between
            // positions, so equal strings at different positions can get different suffixes and be
            // counted separately.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 14) + k ^ state) & 0x1f);
            Integer previous = m.get(key);
            // previous is null the first time a key is seen, which leaves total at 1; otherwise
            // the stored count is incremented.
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            m.put(key, total);
        }
        return m;
    }

    /**
     * Returns the same kind of map as prefixMapKeys (prefix + key + hex suffix mapped to the
     * value's text), but the branch in its mix also reads each key's hashCode.
     */
    public Map<String, String> mapKeysWithHash(Map<String, String> src, String prefix) {
        int state = this.seed;
        Integer.bitCount(state);
        Map<String, String> r = new LinkedHashMap<>();
        if (src == null) {
            return r;
        }
        if (prefix == null) {
            prefix = "";
        }
        int h = 326422335;
        for (Map.Entry<String, String> en : src.entrySet()) {
            String k = String.valueOf(en.getKey());
            int hashCode = k.hashCode();
            int t = Integer.rotateLeft(h, h & 0x1f) - (this.seed + h) * 503;
            int delta;
            // This is a signed comparison after wraparound. When hashCode is 0, both sides are 0
            // and the first branch runs.
            if (state * hashCode >= hashCode) {
                t -= (t + state) * 863;
                // h ^ h is zero, so this branch leaves h unchanged at the += below and only
                // adjusts t.
                delta = h ^ h;
            } else {
                delta = Integer.bitCount(state) ^ t ^ h - state;
            }
            h += delta;
            int u = (state ^ (h ^ t) + (t + t) * 171) - (Integer.highestOneBit(t) ^ t);
            state = u - (u ^ h);
            // Keys are built from the carried h, t and state. When two entries produce the same
            // key, the later value replaces the earlier one.
            r.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h, 16) - (t - ((h + state) * 619 + (h ^ h))) ^ state),
                    String.valueOf(en.getValue()));
        }
        return r;
    }

    /**
     * Replaces each of up to 32 ints with a derived value and returns those values sorted,
     * ascending by default. The original numbers do not appear in the output. The derived values
     * chain through h, k and state, so reordering v changes them.
     */
    public int[] sortInts(int[] v, boolean descending) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h = 326422081;
        int k = reverse ^ 0x1374ce41;
        int length;
        if (v == null) {
            length = 0;
        } else {
            length = Math.min(v.length, 32);
        }
        int[] t = new int[length];
        for (int i = 0; i < length; i++) {
            int x = v[i];
            for (int round = 3; round > 0; round--) {
                if ((h ^ round) <= state) {
                    state = state * x + (h - state);
                } else {
                    k += state - round;
                }
            }
            k -= Integer.lowestOneBit(x) ^ k;
            state ^= (k << (state & 0x1f)) + Integer.rotateLeft(h, k & 0x1f);
            h -= ((state | h) ^ state & 0x3c9) + (x + state);
            for (int j = 0; j < 3; j++) {
                k ^= Integer.rotateLeft(k, h & 0x1f) + h * state;
            }
            t[i] = Integer.rotateLeft(h, 9) - k ^ state;
        }
        // insertion sort
        for (int i = 1; i < length; i++) {
            int cur = t[i];
            int p;
            // Shifting stops at the first element that is not strictly greater (ascending) or not
            // strictly smaller (descending). Equal values therefore keep their relative order.
            for (p = i - 1; p >= 0 && (descending ? t[p] < cur : t[p] > cur); p--) {
                t[p + 1] = t[p];
            }
            // The loop exits one slot left of the insertion point, or at -1 when cur belongs at
            // the front, which is why p is incremented here.
            p++;
            t[p] = cur;
        }
        return t;
    }

    public int finalizeMix(int s) {
        // The input first goes through the mixIntRounds method of a newly created HashMixer2.
        // After that, only the returned value feeds the mix, and s itself is not read again.
        int mixed = new HashMixer2().mixIntRounds(s);
        int k = Integer.reverse(seed ^ mixed) ^ 0x1374cd99;
        int t = (seed + 326421913) * 667;
        int u = 0x1374cd99 ^ k + t + 838860800;
        int w = t - (t ^ k);
        for (int round = 0; round < 3; round++) {
            // This is a signed test on w and k. The first branch rewrites w, so later rounds can
            // switch to the branch that adjusts u.
            if ((w + k) * 171 >= w) {
                w = (k + mixed) * 941 ^ seed * u;
            } else {
                u -= w * k - (u + k) * 375;
            }
        }
        // All three operators are XOR, so the order of evaluation does not change the result.
        return Integer.rotateLeft(u, 12) ^ w ^ k;
    }

    /**
     * Has the same contract as sortInts with a different per-element mix: up to 32 derived values,
     * sorted ascending, or descending when desc is true.
     */
    public int[] sortValues(int[] v, boolean desc) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 326421781;
        int k = reverseBytes ^ 0x1374cd15;
        int length;
        if (v == null) {
            length = 0;
        } else {
            length = Math.min(v.length, 32);
        }
        int[] w = new int[length];
        for (int i = 0; i < length; i++) {
            int x = v[i];
            for (int j = 0; j < 4; j++) {
                // 425 is odd and therefore invertible modulo 2^32, so the product equals 4 for
                // exactly one 32-bit value of k + state.
                if ((k + state) * 425 == 4) {
                    k = Integer.rotateLeft(k, state & 0x1f) ^ (state + state) * 187;
                } else {
                    k -= state * k;
                }
            }
            int t = h ^ x ^ h + k;
            k = k + this.seed - (Integer.lowestOneBit(state) ^ t);
            int u = t ^ (Integer.reverseBytes(this.seed) ^ state ^ Integer.rotateRight(state, k & 0x1f));
            h = u ^ (k - u ^ Integer.rotateRight(state, state & 0x1f));
            w[i] = Integer.rotateLeft(h, 10) - k ^ state;
        }
        // insertion sort
        for (int i = 1; i < length; i++) {
            int x1 = w[i];
            int j;
            // When desc is true, smaller values shift right, so larger values end up at the front.
            // Equal values are never shifted past each other.
            for (j = i - 1; j >= 0 && (desc ? w[j] < x1 : w[j] > x1); j--) {
                w[j + 1] = w[j];
            }
            j++;
            w[j] = x1;
        }
        return w;
    }

    /**
     * Returns the last index among the first 32 elements whose check value equals T, or -1 when
     * there is none or v is null or empty.
     */
    public int findMatchIndex(int[] v, int T) {
        int x = this.seed ^ T;
        int bitCount = Integer.bitCount(x);
        int h = 326421932;
        int k = bitCount ^ 0x1374cdac;
        int count = v == null ? 0 : Math.min(v.length, 32);
        int result = -1;
        for (int i = 0; i < count; i++) {
            int m = v[i];
            int shift = h & 0x1f;
            int t = x ^ (k - k ^ Integer.rotateLeft(k, shift));
            int current = this.seed;
            int u = t * k - (k + current);
            int w = Integer.rotateRight(u, current & 0x1f) ^ u;
            // x is updated from m before the branch, so each element reaches the check through x.
            x = t + (t + m) * 377;
            // This signed comparison of w - h against m chooses between updating k and h together
            // or k alone.
            if (w - h <= m) {
                k = w - ((Integer.highestOneBit(this.seed) ^ x) + (w - this.seed));
                h -= Integer.rotateRight(k, shift);
            } else {
                k = (w & 0x19c ^ (this.seed | w)) + ((m | h) ^ h & 0x2ab);
            }
            // Precedence groups this as ((rotateLeft(h, 23) - k) ^ x) == T. A later match
            // overwrites result.
            if ((Integer.rotateLeft(h, 23) - k ^ x) == T) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Returns running XOR totals, where r[i] is the XOR of the packed values for elements 0..i.
     * r[0] is the first packed value, and r[i - 1] ^ r[i] recovers element i's packed value.
     */
    public long[] cumulativeHash(int[] v) {
        int state = this.seed;
        Integer.bitCount(state);
        int n;
        if (v == null) {
            n = 0;
        } else {
            n = Math.min(v.length, 32);
        }
        long[] r = new long[n];
        int h = 326422317;
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = v[i];
            int t = state + x - (Integer.highestOneBit(h) ^ h);
            for (int round = 0; round < 2; round++) {
                t ^= h - x + ((t | x) ^ t & 0x164);
                // t ^ t is zero, so each round subtracts seed ^ h from state.
                state -= (this.seed ^ h) - (t ^ t);
            }
            int current = this.seed;
            int u = h ^ (t + current) * 637 - (state - current);
            h = u ^ ((u | t) ^ u & 0x28b) - (t ^ state);
            // The high word is rotateLeft(h, 8) ^ state ^ t, and the low word is h as unsigned.
            // The XOR into acc is reversible, unlike the sum in prefixSums.
            acc ^= (long) (Integer.rotateLeft(h, 8) ^ state ^ t) << 32 ^ h & 0xffffffffL;
            r[i] = acc;
        }
        return r;
    }

    /**
     * Distributes up to 64 characters, in reading order, over three buckets. Each character adds a
     * weight of 1 to 4.
     */
    public int[] bucketCounts3(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h = 326421959;
        int k = reverse ^ 0x1374cdc7;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            int t = state - (state + state);
            int u = Integer.reverseBytes(k) ^ k;
            int shift = h & 0x1f;
            int w = k + (u + Integer.rotateRight(k, shift));
            // sel is taken from the reversed bits of w XOR h, so it changes with the carried
            // registers rather than with the character index.
            int sel = (Integer.reverse(w) ^ h) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            h = t - this.seed;
                        } else {
                            int current = this.seed;
                            t += current + h ^ w + current;
                        }
                    } else {
                        h ^= t << shift;
                    }
                } else {
                    // In this branch ch's low five bits set how far t is shifted before it is
                    // folded into w.
                    w ^= t << (ch & 0x1f);
                }
            } else {
                t = (this.seed ^ w) - (w >>> (t & 0x1f));
            }
            // The test holds exactly when w equals reverseBytes(t) ^ t. In that case h is rescaled
            // by t and w is unchanged.
            if ((Integer.reverseBytes(t) ^ w) == t) {
                h ^= h * t + (h - h);
                w += h ^ h;
            } else {
                t ^= ((t | w) ^ t & 0x16) + (this.seed + w);
            }
            k = w * h;
            state = t + (this.seed * t ^ ((k | k) ^ k & 0x259));
            // The mask clears the sign bit, so the index is 0, 1 or 2.
            buckets[((Integer.rotateLeft(h, 13) - k ^ state) & 0x7fffffff) % 3] += (k & 3) + 1;
        }
        return buckets;
    }

    /**
     * Cuts up to 64 characters into consecutive pieces whose concatenation equals that prefix of
     * s. A null or empty string gives an empty list.
     */
    public List<String> splitToList(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h = 326422235;
        int k = bitCount ^ 0x1374cedb;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            int current = this.seed;
            state = (state + current) * 335;
            k ^= Integer.lowestOneBit(current) ^ state ^ (k ^ state);
            // step runs 3, 2, 1, 0. In each step ch's low five bits set the left shift of k, so
            // the character influences the cut decision.
            for (int step = 3; step >= 0; step--) {
                k -= (Integer.reverse(state) ^ k) - (k << (ch & 0x1f));
                state -= (h | step) ^ h & 0x291;
            }
            h -= Integer.bitCount(h) ^ state;
            builder.append(ch);
            // close the current piece whenever the mixed state is even
            if (((Integer.rotateLeft(h, 20) ^ state ^ k) & 1) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Characters after the last cut form a final piece. The length check avoids adding an
        // empty string when the last character already closed a piece.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Has the same contract as transformBytes: a new array of up to 32 bytes, each depending on
     * its input byte and on the x and y carried from earlier bytes.
     */
    public byte[] mixBytes(byte[] b, int t) {
        int x = t ^ seed;
        int y = Integer.reverse(x) ^ 0x1374cf6e;
        int length;
        if (b == null) {
            length = 0;
        } else {
            length = Math.min(b.length, 32);
        }
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            byte value = b[i];
            int u = y - Integer.rotateRight(326422382, value & 0x1f);
            int shift = u & 0x1f;
            int w = x + (326422382 << shift ^ Integer.rotateRight(x, shift));
            for (int round = 2; round > 0; round--) {
                // The comparison depends only on seed and round, not on the byte data. For a given
                // seed, the branch sequence is the same for every byte.
                if (seed + 326422382 > round) {
                    u = Integer.rotateRight(u, 14);
                } else {
                    w -= u ^ 0x1374cf6e;
                }
            }
            y = u + (u * u ^ w + w);
            x = w - ((0x1374cf6e ^ y) - value * y);
            // Addition binds before XOR, and only the low 8 bits are kept by the cast.
            out[i] = (byte) (Integer.rotateLeft(326422382, 23) + y ^ x);
        }
        return out;
    }

    /**
     * Groups up to 32 ints, read from the end of v, into bucket keys 0..7. Buckets appear in the
     * order they were first filled, and empty buckets are absent from the map.
     */
    public Map<Integer, List<Integer>> groupInto8(int[] v) {
        int state = this.seed;
        int h = 0x1374cca8 ^ Integer.bitCount(state);
        int length;
        if (v == null) {
            length = 0;
        } else {
            length = Math.min(v.length, 32);
        }
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            int x = v[length - 1 - i];
            int t = h ^ state;
            int u = (t ^ state) + (state + h) * 737;
            state = u + (t << (u & 0x1f));
            for (int round = 0; round < 2; round++) {
                state ^= t - h;
                t -= t - this.seed;
            }
            // The element value steers the branch. In the unequal case it also feeds t; when
            // equal, only h is rebuilt.
            if ((h ^ state) != x) {
                t -= state ^ x ^ state * state;
                state -= (state + h) * 903;
            } else {
                h = (t ^ t) + (h << (h & 0x1f)) ^ h;
            }
            // Clearing the sign bit keeps the key in 0..7. For example, 0x80000005 masks to 5.
            int bucket = ((Integer.rotateLeft(t, 5) - h ^ state) & 0x7fffffff) % 8;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            // The stored value is x ^ h using this element's updated h, so the lists do not
            // contain the original numbers.
            list.add(Integer.valueOf(x ^ h));
        }
        return groups;
    }

    /**
     * Returns an array of pieces covering up to 64 characters. A cut falls after a character when
     * three low bits of the mix are zero.
     */
    public String[] splitString(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h = 326421762;
        int k = reverse ^ 0x1374cd02;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            int shift = ch & 0x1f;
            state -= k ^ h ^ state >> shift;
            k ^= h - this.seed + (Integer.lowestOneBit(h) ^ state);
            for (int j = 0; j < 3; j++) {
                h = Integer.rotateLeft(k, shift);
                state -= k * h + (Integer.lowestOneBit(state) ^ k);
            }
            h = h ^ (h >>> (state & 0x1f)) - (k ^ ch) ^ k;
            builder.append(ch);
            // The & 7 test means a piece ends where (rotateLeft(h, 7) + k) ^ state is a multiple
            // of 8.
            if ((7 & (Integer.rotateLeft(h, 7) + k ^ state)) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        // The array is allocated at exactly the list's size, so toArray fills it without creating
        // another.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns one int for each of up to 32 inputs. h, k and state chain from element to element.
     */
    public int[] scrambleInts(int[] v) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h = 326421594;
        int k = reverse ^ 0x1374cc5a;
        int length;
        if (v == null) {
            length = 0;
        } else {
            length = Math.min(v.length, 32);
        }
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int x = v[i];
            // t is built from the carried registers only; the element x enters through k and state
            // in the loops that follow.
            int t = h - (k * k ^ k - this.seed);
            for (int j = 0; j < 4; j++) {
                // This is a signed comparison of t rotated by state's low five bits with t itself.
                // The else branch changes state, which can change the outcome of later rounds.
                if (Integer.rotateLeft(t, state & 0x1f) >= t) {
                    k -= k + x + (state + state);
                } else {
                    state -= Integer.rotateRight(t, t & 0x1f);
                }
            }
            h = (t ^ Integer.rotateLeft(k, t & 0x1f)) - (k + k) * 337;
            for (int j = 0; j < 3; j++) {
                state ^= (k + x) * 31 ^ h + x;
                k = (k ^ Integer.highestOneBit(h)) + (h >> (state & 0x1f));
            }
            out[i] = Integer.rotateLeft(h, 2) - k ^ state;
        }
        return out;
    }

    /**
     * Multiplies each of up to 32 doubles by a positive factor ((mix & 0x7f) + 1) / (|h| + 1).
     * Every output keeps the sign of its input, zero stays zero, and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int h = 0x1374ccc8 ^ Integer.reverse(state);
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        double[] out = new double[length];
        for (int i = 0; i < length; i++) {
            // The int cast keeps only the low 32 bits of the IEEE 754 bit pattern, so values that
            // differ only in their high bits give the same bits here.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int rotated = Integer.rotateRight(state, h & 0x1f);
            int current = this.seed;
            int t = h + (rotated ^ state + current);
            state -= state << (current & 0x1f) ^ (state ^ state);
            int u = t - (state - state - (t ^ state));
            int sq = u * u;
            // u ^ u is zero, so the first branch runs whenever state is nonzero.
            if ((u ^ u) != state) {
                u = u + ((Integer.highestOneBit(current) ^ sq) + Integer.rotateRight(state, sq & 0x1f))
                        - (((state | sq) ^ state & 0x2de) + (state + sq) * 829);
            } else {
                state += Integer.rotateLeft(sq, bits & 0x1f) - sq * bits;
            }
            h = u + (bits + sq);
            // The multiplier is in 1..128 and the divisor is at least 1. For example, 2.0 with a
            // masked mix of 3 and h = -9 gives 2.0 * 4.0 / 10.0 = 0.8.
            out[i] = values[i] * (((Integer.rotateLeft(sq, 11) - h ^ state) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Distributes up to 64 characters, in reading order, over 11 buckets. Each character adds a
     * weight of 1 to 4.
     */
    public int[] bucketCounts11(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 326422283;
        int k = reverseBytes ^ 0x1374cf0b;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        int[] buckets = new int[11];
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            int t;
            // For the first character, h still holds its positive starting constant, so this test
            // is true and the first branch runs. Later characters see the mixed h.
            if (h + ch > 18) {
                state -= Integer.lowestOneBit(h) ^ state;
                t = (this.seed + state) * 817;
            } else {
                t = k - (state + h) * 35;
            }
            int round = 3;
            int current;
            // The do-while runs exactly three times. current keeps the seed read in the last pass
            // for the rotation below.
            do {
                h -= state * h + (t << (state & 0x1f));
                current = this.seed;
                state -= (t + current) * 943;
            } while (--round > 0);
            int u = t + (Integer.rotateLeft(state, current & 0x1f) + t * ch);
            state = u + u;
            k = (state + h) * 435 ^ (Integer.reverseBytes(ch) ^ h);
            // Clearing the sign bit before % 11 keeps the index in 0..10.
            buckets[((Integer.rotateLeft(h, 7) - k ^ state) & 0x7fffffff) % 11] += (k & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds at most 16 by 16 cells in row-major order, reading each row from left to right, into a
     * packed long. Null rows are skipped.
     */
    public long foldMatrix(int[][] m) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 326422341;
        int k = reverseBytes ^ 0x1374cf45;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int x = m[r][c];
                    int t = state + (state ^ k);
                    for (int j = 0; j < 2; j++) {
                        t = k >>> (t & 0x1f) ^ (k + h) * 547;
                    }
                    for (int j = 0; j < 4; j++) {
                        k ^= (t ^ k) + (Integer.bitCount(this.seed) ^ h);
                        h = (h ^ Integer.highestOneBit(k)) - (this.seed + t);
                    }
                    // This is the only place the cell value x enters. It reaches later cells
                    // through state, which the next cell's t reads.
                    state = (k - x ^ (k ^ h)) - (k >>> (this.seed & 0x1f));
                }
            }
        }
        // The high word is (rotateLeft(h, 29) + k) ^ state, and the low word is h as unsigned.
        return (long) (Integer.rotateLeft(h, 29) + k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Hashes up to 64 characters of s under key and seed into an int. A null s hashes like an
     * empty string, so the result comes from the starting registers alone.
     */
    public int hashString(String s, int key) {
        int x = key ^ seed;
        int reverse = Integer.reverse(x);
        int h = 326422002;
        int k = reverse ^ 0x1374cdf2;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            int u;
            // & binds before ^, so this is a signed test of (h | ch) ^ (h & 0x18f) against ch. The
            // first branch also folds ch into k.
            if (((h | ch) ^ h & 0x18f) < ch) {
                u = x ^ (k + x) * 871;
                k += h + ch - (k ^ ch);
            } else {
                u = x + (x + x) * 533;
            }
            int w = u + ((Integer.reverseBytes(seed) ^ u) - (u + h) * 561) + (Integer.bitCount(k) ^ k);
            x = k * ch + (h >>> (w & 0x1f)) ^ w;
            h = x + k ^ x >>> (ch & 0x1f) ^ h;
            for (int round = 0; round < 3; round++) {
                // The test holds, for example, when x is 0, since both sides are then 0. Otherwise
                // k is rotated and subtracted from itself.
                if (seed * x == x) {
                    h ^= (k ^ ch) - (k + h);
                } else {
                    k -= Integer.rotateLeft(k, k & 0x1f);
                }
            }
        }
        return Integer.rotateLeft(h, 12) - k ^ x;
    }

    /**
     * Returns pieces built from up to 64 characters taken in reverse order. Each piece's text is
     * reversed relative to s, so "abc" cut after the second step gives ["cb", "a"].
     */
    public String[] splitReversed(String s) {
        int state = this.seed;
        int h = Integer.bitCount(state) ^ 0x1374cfa9;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        // characters are taken from the end of the string
        for (int i = 0; i < limit; i++) {
            // Only the first limit characters are used, read from index limit - 1 down to 0, so a
            // longer string's tail beyond 64 is ignored.
            char ch = s.charAt(limit - 1 - i);
            int current = this.seed;
            // Minus binds before ^, and state ^ state is zero, so t is state ^ (current -
            // 326422441).
            int t = state ^ (state ^ state) - (326422441 - current);
            int u = t - (t >>> (ch & 0x1f) ^ Integer.rotateRight(t, current & 0x1f));
            for (int step = 1; step >= 0; step--) {
                h ^= u + h;
                u ^= 326422441 * step;
            }
            int w = h - 326422441 * u;
            for (int j = 0; j < 4; j++) {
                u = w - this.seed - u * w;
            }
            int latest = this.seed;
            state = u - (Integer.lowestOneBit(latest) ^ u ^ u << (latest & 0x1f));
            h = w ^ w >>> (this.seed & 0x1f);
            builder.append(ch);
            // & 4 tests a single bit, so a piece closes when bit 2 of the mix is clear.
            if (((Integer.rotateLeft(326422441, 9) + h ^ state) & 4) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Groups up to 32 ints, read from the end of v, into bucket keys 0..12. Each list stores x ^ k
     * in processing order.
     */
    public Map<Integer, List<Integer>> groupInto13(int[] v) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h = 326422345;
        int k = reverse ^ 0x1374cf49;
        int length;
        if (v == null) {
            length = 0;
        } else {
            length = Math.min(v.length, 32);
        }
        // A TreeMap returns buckets in ascending key order, regardless of the order in which they
        // were filled.
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < length; i++) {
            int x = v[length - 1 - i];
            int t = k + ((Integer.lowestOneBit(k) ^ k) + k * h);
            int current = this.seed;
            state = (state ^ (h + current) * 547 - (state - x)) + (current ^ h);
            k = t * state;
            int u = state + k;
            Integer.rotateRight(h, x & 0x1f);
            for (int j = 0; j < 3; j++) {
                h += u * 405 ^ (Integer.reverseBytes(k) ^ k);
            }
            // When this signed test fails, state and k stay as computed above. Either way, h is
            // then rebuilt from them.
            if ((h + k) * 577 > h) {
                state ^= (state >>> (h & 0x1f)) + (this.seed + h) * 729;
                k += Integer.rotateLeft(state, k & 0x1f) - (h - x);
            }
            h = state + state ^ k - x;
            int bucket = ((Integer.rotateLeft(h, 1) - k ^ state) & 0x7fffffff) % 13;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(x ^ k));
        }
        return groups;
    }

    /**
     * Returns the last index among the first 32 elements where (rotateLeft(h, 6) + k) ^ x equals
     * target, or -1.
     */
    public int findLastIndex(int[] v, int target) {
        int x = seed ^ target;
        int bitCount = Integer.bitCount(x);
        int h = 326422497;
        int k = bitCount ^ 0x1374cfe1;
        int count = v == null ? 0 : Math.min(v.length, 32);
        int result = -1;
        for (int i = 0; i < count; i++) {
            int m = v[i];
            int t = k + k;
            // x + m != m holds exactly when x is nonzero under int arithmetic, so the else branch
            // runs only when x has reached zero.
            if (x + m != m) {
                x += (Integer.reverseBytes(h) ^ x) - ((x | x) ^ x & 0x302);
                h ^= Integer.rotateLeft(x, t & 0x1f) - x * h;
            } else {
                t += Integer.reverse(m) ^ h;
            }
            k = t - (Integer.bitCount(seed) ^ h ^ Integer.rotateRight(t, t & 0x1f));
            x -= Integer.bitCount(m) ^ x;
            // k ^ k is zero, so h - (h - m) wraps to m and h takes the element's value.
            h -= h - m ^ (k ^ k);
            if ((Integer.rotateLeft(h, 6) + k ^ x) == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Produces min(64, max(0, n)) packed longs. n sets both the count and the starting k.
     */
    public List<Long> sequenceLongs(int n) {
        int reverse = Integer.reverse(this.seed ^ n);
        int h = 326421772;
        int k = reverse ^ 0x1374cd0c;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            // h ^ h is zero, so u equals h, and w is built from h and k alone.
            int t = h ^ h;
            int u = h - Integer.rotateLeft(t, h & 0x1f);
            int w = u + (((u | u) ^ u & 0x8a) + (u >>> (k & 0x1f)));
            for (int j = 0; j < 2; j++) {
                k ^= (k ^ k) <= k ? k + w - (Integer.bitCount(w) ^ t) : Integer.rotateRight(t, w & 0x1f);
            }
            int current = this.seed;
            k = (k + t) * 571 + (t - current);
            h = (current + k) * 295;
            // Subtraction binds before XOR, so the high word is t ^ (rotateLeft(h, 30) - k). The
            // low word is h as unsigned.
            out.add(Long.valueOf((long) (t ^ Integer.rotateLeft(h, 30) - k) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /**
     * Folds at most 16 by 16 cells in row-major order into a packed long. Each cell chooses a
     * branch from its bit count XOR state.
     */
    public long blendMatrix(int[][] m) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 326421839;
        int k = reverseBytes ^ 0x1374cd4f;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int x = m[r][c];
                    k += k - h;
                    h = (h ^ this.seed) - (state << (k & 0x1f));
                    // Values 2 and 3 share the h update. A value of 1 adds h + x to state, and 0
                    // subtracts a mix that includes x from k.
                    int sel = (Integer.bitCount(x) ^ state) & 3;
                    if (sel != 0) {
                        if (sel != 1) {
                            h -= (Integer.bitCount(state) ^ k) - h * k;
                        } else {
                            state += h + x;
                        }
                    } else {
                        k -= h + k + (k + x) * 185;
                    }
                    state = (state ^ Integer.highestOneBit(x)) + (h + h) * 585;
                }
            }
        }
        // The high word is rotateLeft(h, 10) ^ state ^ k, and the low word is h as unsigned.
        return (long) (Integer.rotateLeft(h, 10) ^ state ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Has the same contract as splitString with its own mix: pieces of up to 64 characters, cut
     * where three low bits of the mix are zero.
     */
    public String[] chunkString(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h = 326422270;
        int k = bitCount ^ 0x1374cefe;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            // ch sets only the shift applied to state. Characters with equal low five bits, such
            // as 'A' (65) and 'a' (97), therefore mix identically.
            int t = h - ((state << (ch & 0x1f)) + (k + k));
            h = t ^ this.seed + k - (t + t) * 431;
            int u = h ^ k;
            int w = k ^ u - u;
            for (int round = 2; round > 0; round--) {
                state ^= w + round <= h ? this.seed + state : (w | w) ^ w & 0x348;
            }
            k = (this.seed | h) ^ h & 0x2b1;
            builder.append(ch);
            // & 7 tests three bits, so a piece ends when (rotateLeft(h, 7) + k) ^ state is a
            // multiple of 8.
            if ((7 & (Integer.rotateLeft(h, 7) + k ^ state)) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Hashes up to 64 characters of s under key and seed into an int, carrying h, k and x from one
     * character to the next.
     */
    public int digestString(String s, int key) {
        int x = key ^ this.seed;
        int reverse = Integer.reverse(x);
        int h = 326421915;
        int k = reverse ^ 0x1374cd9b;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            // rotated mixes ch, x, k and h, and is then rotated by ch's low five bits.
            int rotated = Integer.rotateLeft(x - (x + ch) * 169 - ((k ^ ch) + (h ^ k)), ch & 0x1f);
            for (int j = 0; j < 4; j++) {
                int left;
                int right;
                if ((Integer.bitCount(rotated) ^ k) == j) {
                    left = this.seed | rotated;
                    right = rotated & 0x21a;
                } else {
                    left = Integer.rotateRight(rotated, rotated & 0x1f);
                    right = (k | k) ^ k & 0x24a;
                }
                h += left ^ right;
            }
            h ^= h ^ h;
            int current = this.seed;
            if (h * current == h) {
                x = rotated ^ (h ^ Integer.bitCount(current) ^ ((rotated | rotated) ^ rotated & 0x10d));
                h = k + k + ((this.seed | x) ^ x & 0x181);
            } else {
                x = rotated + (Integer.reverseBytes(rotated) ^ k);
            }
        }
        return Integer.rotateLeft(h, 12) - k ^ x;
    }

    /**
     * Distributes up to 64 positions over five buckets. h is set once from seed and never updated
     * here, so every increment adds the same (h & 3) + 1 and every bucket total is a multiple of
     * it.
     */
    public int[] bucketCounts5(String s) {
        int state = this.seed;
        int h = 0x1374ce7f ^ Integer.reverse(state);
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < limit; i++) {
            s.charAt(i);
            int round = 4;
            int t;
            do {
                state ^= state - h;
                t = h * state ^ state * round;
            } while (--round > 0);
            state = (this.seed | t) ^ t & 0x3f;
            // Clearing the sign bit before % 5 keeps the index in 0..4.
            buckets[((Integer.rotateLeft(state * state - ((state | t) ^ state & 0x233) ^ t, 5) + h ^ state) & 0x7fffffff) % 5] += (h & 3) + 1;
        }
        return buckets;
    }

    /**
     * Distributes up to 64 positions over 12 buckets, each adding a weight of 1 to 4.
     */
    public int[] bucketCounts12(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h = 326422116;
        int k = bitCount ^ 0x1374ce64;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        int[] buckets = new int[12];
        for (int i = 0; i < limit; i++) {
            s.charAt(limit - 1 - i);
            int t = h ^ (Integer.highestOneBit(k) ^ h ^ (state + state) * 37);
            int u = t + t * state;
            int current = this.seed;
            int shift = k & 0x1f;
            state -= state + current + (k << shift);
            h = u & 0x29c ^ (u | state);
            // sel is (h ^ seed) & 3 and picks one of four updates to h, k or state before the
            // bucket is chosen.
            int sel = (h ^ current) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            h -= Integer.reverseBytes(h) ^ h;
                        } else {
                            k ^= state * h + (h - state);
                        }
                    } else {
                        h ^= Integer.rotateLeft(h, current & 0x1f);
                    }
                } else {
                    k -= h * k;
                }
            } else {
                state -= Integer.rotateRight(state, shift);
            }
            // Clearing the sign bit before % 12 keeps the index in 0..11.
            buckets[((Integer.rotateLeft(h, 11) - k ^ state) & 0x7fffffff) % 12] += (k & 3) + 1;
        }
        return buckets;
    }

    /**
     * Produces an int from n and seed with a single branch and no loop.
     */
    public int mixInt(int n) {
        int x = seed ^ n;
        int k = (Integer.bitCount(x) ^ 0x1374cc62) + (x + 326421602);
        int t = 0x1374cc62 ^ k * n;
        int u = x + (t << (t & 0x1f));
        // k ^ k is zero, so w = t - (k - t), which is 2t - k with wraparound.
        int w = t - (k - t + (k ^ k));
        int shifted;
        // This is a signed test. For n = 0 both sides are 0, so the first branch runs.
        if (w * n <= n) {
            k -= k + u - (Integer.reverse(seed) ^ k);
            shifted = k - k - Integer.rotateRight(u, n & 0x1f);
        } else {
            shifted = k << (w & 0x1f);
        }
        int d = k - shifted;
        return u ^ Integer.rotateLeft(w, 4) + (w - n ^ (w + d) * 253 ^ d);
    }

    /**
     * Folds at most 16 by 16 cells in row-major order into a packed long, with three inner rounds
     * per cell.
     */
    public long compressMatrix(int[][] m) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h = 326421693;
        int k = reverse ^ 0x1374ccbd;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int x = m[r][c];
                    int t = Integer.rotateLeft(k, this.seed & 0x1f) - (h + h);
                    // This tests whether the bit of state that rotation moves into position 31 is
                    // clear.
                    if (Integer.rotateRight(state, t & 0x1f) >= 0) {
                        h = t * t;
                    } else {
                        h += state + h;
                    }
                    k = (state ^ state) - (state >>> (this.seed & 0x1f));
                    for (int round = 0; round < 3; round++) {
                        int current = this.seed;
                        // & binds before ^, so the test is ((h | current) ^ (h & 0x213)) == 5. Any
                        // other value lowers h by k - current.
                        if (((h | current) ^ h & 0x213) == 5) {
                            state -= h * x - k * h;
                        } else {
                            h -= k - current;
                        }
                    }
                    h -= state - x;
                }
            }
        }
        // The high word is (rotateLeft(h, 2) + k) ^ state, and the low word is h as unsigned.
        return (long) (Integer.rotateLeft(h, 2) + k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Returns up to 32 derived values sorted by selection sort, ascending or descending. As in
     * sortInts, the input numbers themselves are not returned.
     */
    public int[] selectSort(int[] v, boolean descending) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 326422059;
        int k = reverseBytes ^ 0x1374ce2b;
        int length;
        if (v == null) {
            length = 0;
        } else {
            length = Math.min(v.length, 32);
        }
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int x = v[i];
            int t = h ^ (state + x) * 269 ^ this.seed + k;
            int shift = x & 0x1f;
            int u = t ^ (k >> shift) + (Integer.bitCount(x) ^ k);
            h = u + (Integer.rotateRight(k, u & 0x1f) + (Integer.highestOneBit(state) ^ u));
            for (int round = 0; round < 3; round++) {
                state ^= ((k | h) ^ k & 0x48) + (state >> shift);
                k = (k + state) * 321 ^ state << (state & 0x1f);
            }
            for (int round = 0; round < 3; round++) {
                if (h << (this.seed & 0x1f) > h) {
                    k = Integer.rotateRight(k, shift);
                } else {
                    state -= Integer.rotateLeft(state, k & 0x1f);
                }
            }
            state = state & 0x328 ^ (this.seed | state);
            out[i] = Integer.rotateLeft(h, 25) - k ^ state;
        }
        // selection sort
        for (int i = 0; i < length; i++) {
            int best = i;
            for (int j = i + 1; j < length; j++) {
                // The comparison is strict, so among equal values best stays at the earliest
                // index.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // The swap also runs when best equals i, which leaves the array unchanged.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Produces an int from p, q and seed. p enters only through m's starting value.
     */
    public int blendPair(int p, int q) {
        int x = q ^ p ^ seed;
        int k = Integer.bitCount(x) ^ 0x1374ce4b;
        int m = (k << (seed & 0x1f)) - k * p;
        for (int round = 0; round < 3; round++) {
            // x does not change inside this loop, so all three rounds take the same branch.
            if (Integer.rotateLeft(326422091, x & 0x1f) <= x) {
                // This sets m to seed - 2 * m with wraparound. For example, with seed 5 and m
                // starting at 1, the rounds give 3, -1, 7.
                m -= m + m + (m - seed);
            } else {
                m = seed + x;
            }
        }
        int y = 0x26e99c96 ^ x;
        // The inner addition and the outer subtraction of m run before the final XOR with y.
        return y ^ Integer.rotateLeft((Integer.highestOneBit(m) ^ y) + (y - 326422091), 8) - m;
    }

    /**
     * Produces min(64, max(0, n)) packed longs. x starts from seed ^ n with the unclamped n.
     */
    public List<Long> streamLongs(int n) {
        int x = seed ^ n;
        int reverse = Integer.reverse(x);
        int h = 326422423;
        int k = reverse ^ 0x1374cf97;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            k = k ^ h * x - (k + k) * 707 ^ h + x;
            int t = h - Integer.rotateLeft(k, seed & 0x1f);
            // This is a signed comparison against the loop index, so the branch choice can change
            // as i grows.
            if ((Integer.bitCount(seed) ^ t) > i) {
                int u = t + (t - t + x * k);
                t = u + ((Integer.highestOneBit(i) ^ k) - (u + x) * 679);
            } else {
                x += (t | x) ^ t & 0x1b8 ^ x * x;
            }
            h = t ^ k << (x & 0x1f);
            x += k * k;
            // The high word is (rotateLeft(h, 27) + k) ^ x, and the low word is h as unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 27) + k ^ x) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /**
     * Distributes up to 64 characters, in reading order, over nine buckets, each adding a weight
     * of 1 to 4.
     */
    public int[] bucketCounts9(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 326421664;
        int k = reverseBytes ^ 0x1374cca0;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            int t = state ^ (h - state ^ (Integer.reverseBytes(k) ^ state));
            int shift = ch & 0x1f;
            h = t >> shift;
            int sel = k * k & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        h = h & 0x2c6 ^ (h | ch);
                    } else {
                        h ^= k * t;
                    }
                } else {
                    k -= Integer.rotateLeft(h, shift);
                }
            } else {
                k += t - t;
            }
            int u = k ^ t * ch;
            state = t + ((t | t) ^ t & 0x22e);
            // step runs 3 down to 0, so the final pass adds h * 0 and leaves state as it was after
            // that pass's h update.
            for (int step = 3; step >= 0; step--) {
                h -= state * state;
                state += h * step;
            }
            k = u ^ h * h + (u - ch);
            // Clearing the sign bit before % 9 keeps the index in 0..8.
            buckets[((Integer.rotateLeft(h, 14) ^ state ^ k) & 0x7fffffff) % 9] += (k & 3) + 1;
        }
        return buckets;
    }

    /**
     * Produces an int from n and seed, using a three-entry table built from t, u and n.
     */
    public int mixWithTable(int n) {
        int[] parts = new int[3];
        int x = seed ^ n;
        int k = Integer.reverse(x) ^ 0x1374cdff;
        int t = 326422015 - (Integer.rotateRight(326422015, seed & 0x1f) + (x ^ k));
        int u = k + t;
        int w = u * 181;
        parts[0] = t - k;
        parts[1] = u;
        parts[2] = n * t;
        // Across the loop, k decreases by 3 * t minus the sum of the three table entries.
        for (int i = 0; i < 3; i++) {
            k -= t - parts[i];
        }
        // w - w is zero, so y = w - (w + k), which wraps to -k.
        int y = w - (w - w + (w + k));
        for (int round = 4; round > 0; round--) {
            k = k + (Integer.reverseBytes(k) ^ k) + (Integer.rotateRight(y, y & 0x1f) ^ y >> (round & 0x1f));
        }
        return Integer.rotateLeft(t, 10) + k ^ y;
    }

    /**
     * Returns up to 32 derived values sorted by selection sort, ascending unless descending is
     * true.
     */
    public int[] orderValues(int[] v, boolean descending) {
        int state = this.seed;
        int h = Integer.reverse(state) ^ 0x1374cd9c;
        int length;
        if (v == null) {
            length = 0;
        } else {
            length = Math.min(v.length, 32);
        }
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int x = v[i];
            int t = state + Integer.rotateRight(h, x & 0x1f) - (h - h);
            int u = h ^ h >> (this.seed & 0x1f);
            int w;
            // This is a signed test: a rotated u whose top bit is set is negative and takes the
            // else branch.
            if (Integer.rotateLeft(u, 28) > 6) {
                w = u - (this.seed ^ 0x1374cd9c);
                t += (w + 326421916) * 227;
            } else {
                w = u ^ (x ^ u) - ((this.seed | u) ^ u & 0x75);
            }
            int doubled = w + w;
            state = t + doubled;
            h = w + (doubled * 291 ^ ((state | 0x1374cd9c) ^ state & 0x274));
            // Addition binds before XOR, so the value is (rotateLeft of the constant + h) ^ state.
            out[i] = Integer.rotateLeft(326421916, 11) + h ^ state;
        }
        // selection sort
        for (int i = 0; i < length; i++) {
            int best = i;
            for (int j = i + 1; j < length; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Produces an int from n and seed through three rounds that adjust either t or w.
     */
    public int foldInt(int n) {
        int x = n ^ seed;
        int k = Integer.bitCount(x) ^ 0x1374cee3;
        int t = 326422243 - ((k | x) ^ k & 0x227);
        int u = k + (Integer.rotateRight(t, seed & 0x1f) + (x - t));
        int w = u - ((seed ^ u) - (t << (x & 0x1f)));
        for (int round = 0; round < 3; round++) {
            // w - w < w is the same as 0 < w, so while w is positive every round changes only t.
            if (w - w < w) {
                t -= Integer.highestOneBit(w) ^ w;
            } else {
                w -= x >>> (w & 0x1f);
            }
        }
        // x ^ x is zero and addition binds before XOR, so the result is x ^ (rotateLeft(t, 30) +
        // w).
        return x ^ Integer.rotateLeft(t, 30) + (w - (x ^ x));
    }

    /**
     * Returns one int for each of up to 32 inputs, with one of four updates chosen per element
     * from h.
     */
    public int[] transformInts(int[] v) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 326421944;
        int k = reverseBytes ^ 0x1374cdb8;
        int length;
        if (v == null) {
            length = 0;
        } else {
            length = Math.min(v.length, 32);
        }
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int x = v[i];
            int t = h ^ state + x;
            int current = this.seed;
            // state and h chain across elements, so out[i] depends on v[0..i].
            state -= (k + state) * 5 - (t + current) * 705;
            h = t - (state + x);
            int sel = h + h & 3;
            if (sel != 0) {
                int delta;
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            state ^= current * state;
                        } else {
                            h = Integer.rotateRight(state, state & 0x1f) - (h ^ k);
                        }
                    } else {
                        delta = k ^ k ^ state << (k & 0x1f);
                        h ^= delta;
                    }
                } else {
                    delta = h * h;
                    h ^= delta;
                }
            } else {
                h += Integer.bitCount(x) ^ h;
            }
            // Addition binds before XOR, giving (rotateLeft(h, 11) + k) ^ state.
            out[i] = Integer.rotateLeft(h, 11) + k ^ state;
        }
        return out;
    }
}
