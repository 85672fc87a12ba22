/*
 * Turns ints, longs, doubles, bytes, strings, int matrices and string maps into derived hashes,
 * scaled values, sorted arrays, buckets, histograms and relabeled keys. Each method starts from
 * the seed field and its own constants, then walks a capped part of its input: 32 array elements,
 * 16 by 16 matrix cells or 64 characters. While walking, it updates a few local int registers
 * (usually s, h and g) and builds its output from them. No state is kept between calls apart from
 * seed, so the methods can be called in any order. A null reference input is treated as empty.
 */
package app.hash69;

import app.hash45.ChecksumMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer7 {

    /**
     * Read by every method, often several times per step rather than only at the start. Because
     * the field is public and not final, reassigning it changes the output of every later call.
     */
    public int seed = 26763;
    /**
     * Fixed to a constant at construction, so every instance holds the same value.
     */
    public final long key;

    /**
     * Leaves seed at its field initializer, so new instances give identical results until seed is
     * reassigned.
     */
    public HashMixer7() {
        this.key = 796561365L;
    }

    /**
     * Combines two ints through a fixed chain of intermediates, with no branches or loops. a and b
     * first meet symmetrically in s = a ^ b ^ seed, but a is used again on its own when r is
     * computed, so mixInts(a, b) and mixInts(b, a) generally differ.
     */
    public int mixInts(int a, int b) {
        int s = b ^ a ^ seed;
        int t = Integer.bitCount(s) ^ 0x2f7a922e;
        // Java precedence makes this t + ((t + constant) ^ ((seed + s) * 541)): addition and
        // multiplication bind tighter than XOR.
        int u = t + (t + 796561966 ^ (seed + s) * 541);
        int v = u - (Integer.reverse(u) ^ 0x2f7a922e);
        int w = s - (seed ^ 0x2f7a922e);
        int r = v - (a * w + (Integer.reverse(796561966) ^ v));
        // Parsed as (rotateLeft(constant, 16) + r) ^ w; all int arithmetic here wraps silently on
        // overflow.
        return Integer.rotateLeft(796561966, 16) + r ^ w;
    }

    /**
     * Scales each of up to 32 doubles by a positive factor taken from a register chain, returning
     * an array of length min(in.length, 32). A null input gives an empty array. Because the factor
     * is positive, signs are kept, zero stays zero and NaN stays NaN.
     */
    public double[] transformDoubles(double[] in) {
        int s = seed;
        int h = 796562267;
        int g = Integer.reverse(s) ^ 0x2f7a935b;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast to int drops the high word of the IEEE bit pattern, so the sign, the
            // exponent and the upper mantissa bits never reach the registers; they affect only the
            // multiplication at the end.
            int bits = (int) Double.doubleToLongBits(in[i]);
            h = h ^ Integer.highestOneBit(seed) ^ s * bits;
            g ^= Integer.rotateRight(h, s & 0x1f) ^ (Integer.reverseBytes(seed) ^ g);
            // gShift is captured before the branch below can reassign g, so the sel 1 update
            // rotates by the old g's low five bits.
            int gShift = g & 0x1f;
            int bShift = bits & 0x1f;
            int t = s + ((h >> gShift) - Integer.rotateLeft(s, bShift));
            s = t - (t >> bShift);
            // sel is the two low bits of a rotation of g, so it is 0..3. For example, if the
            // rotated g ends in binary 10, sel is 2 and g -= h + g reduces g to -h.
            int sel = Integer.rotateLeft(g, seed & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel == 3) {
                            g = ((s | bits) ^ s & 0x3e3) + (s - h);
                        } else {
                            g -= (s >>> (h & 0x1f)) - (seed ^ h);
                        }
                    } else {
                        g -= h + g;
                    }
                } else {
                    g -= (g + g) * 143 + Integer.rotateLeft(g, gShift);
                }
            } else {
                s += h + s ^ (g ^ g);
            }
            // The difference is wrapped int arithmetic, so when g and bits lie far apart the
            // subtraction can overflow and flip which branch runs.
            if (g - bits >= 15) {
                int u = g + Integer.rotateRight(s, bShift);
                g = u + ((seed | u) ^ u & 0x5f);
            } else {
                s += s + seed + (g - seed);
            }
            // The factor is (k + 1) / (|g| + 1), where k = ((rotateLeft(h, 31) - g) ^ s) & 0x7f
            // lies in 0..127. Casting to double before Math.abs keeps g = Integer.MIN_VALUE
            // positive, and the + 1 keeps the divisor at least 1. Example: k = 127 and g = -1 give
            // in[i] * 128 / 2, which is 64 * in[i].
            out[i] = in[i] * (((Integer.rotateLeft(h, 31) - g ^ s) & 0x7f) + 1.0) / (Math.abs((double) g) + 1.0);
        }
        return out;
    }

    /**
     * Reduces up to 32 longs to one long by folding each to an int and stirring it through s, h
     * and an inner three-round loop. Element order matters because each step reads the state left
     * by the previous one. A null or empty array skips the loop, so the result then depends on
     * seed alone.
     */
    public long foldLongs(long[] in) {
        int s = seed;
        int h = Integer.bitCount(s) ^ 0x2f7a9143;
        int n = in == null ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < n; i++) {
            long v = in[i];
            // XORs the high word into the low word, the same fold Long.hashCode uses, so both
            // halves of v reach the state. For example, 0x0000000100000001 folds to 0.
            int folded = (int) (v ^ v >>> 32);
            int t = s ^ (s ^ 0x2f7a9143) + (Integer.lowestOneBit(folded) ^ 0x2f7a9143);
            int u = h ^ ((seed | 0x2f7a9143) ^ 1 ^ t - 796561731);
            h = u ^ (u + t) * 969;
            for (int r = 0; r < 3; r++) {
                int shift = h & 0x1f;
                int m = t ^ Integer.rotateLeft(796561731, shift);
                // shift comes from h, which the inner loop never changes, so all three rounds
                // shift by the same amount while m changes each round.
                t = (m + m) * 453 - (m << shift);
            }
            s = t + (t >>> (folded & 0x1f) ^ h - folded);
        }
        // The high 32 bits carry ((rotateLeft(constant, 25) - h) ^ s). Because & binds before ^,
        // the low 32 bits come from the masked constant alone.
        return (long) (Integer.rotateLeft(796561731, 25) - h ^ s) << 32 ^ 796561731 & 0xffffffffL;
    }

    /**
     * Emits one character per character of the capped text. It reads the first min(length, 64)
     * characters from the last of them back to the first. Each output char is ((rotateLeft(h, 15)
     * ^ s ^ g) & 0x3f) + 32, a code in 32..95, which is space through underscore in ASCII. A null
     * input is read as empty and yields an empty string.
     */
    public String scrambleString(String in) {
        int s = seed;
        int h = 796561655;
        int g = Integer.reverse(s) ^ 0x2f7a90f7;
        String txt = in == null ? "" : in;
        int max = Math.min(txt.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < max; i++) {
            // Walks the capped prefix backwards. For a 100-character input max is 64, so i = 0
            // reads index 63, i = 63 reads index 0, and characters past index 63 never matter.
            char c = txt.charAt(max - 1 - i);
            s -= h - g;
            int t;
            // The char is widened to int before reverseBytes, so its low byte lands in bits
            // 24..31. This test is the only place c enters the state.
            if ((Integer.reverseBytes(c) ^ h) >= c) {
                s += h << (h & 0x1f);
                t = g ^ ((h + s) * 723 ^ s - seed);
            } else {
                t = g - (s * s - (h + s) * 301);
            }
            // Parsed as (s * seed) & 3. Value 1 leaves s unchanged, 2 subtracts a shifted copy of
            // s, 3 adds h, and 0 stirs t instead of s.
            int sel = s * seed & 3;
            if (sel != 0) {
                if (sel != 2) {
                    if (sel == 3) {
                        s += h;
                    }
                } else {
                    s -= s << (seed & 0x1f);
                }
            } else {
                int rotated = Integer.rotateLeft(t, s & 0x1f);
                t += h ^ Integer.reverse(h) ^ rotated;
            }
            g = t - Integer.rotateRight(t, t & 0x1f);
            h = Integer.rotateLeft(g, s & 0x1f) ^ g + s;
            sb.append((char) (((Integer.rotateLeft(h, 15) ^ s ^ g) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Derives one int per input element (up to 32) and returns the derived values sorted,
     * ascending unless desc is true. The input values steer the registers but are not copied to
     * the output. A null input gives an empty array.
     */
    public int[] sortInts(int[] in, boolean desc) {
        int s = seed;
        int h = 796561468;
        int g = Integer.reverse(s) ^ 0x2f7a903c;
        int[] out = new int[in == null ? 0 : Math.min(in.length, 32)];
        for (int i = 0; i < out.length; i++) {
            // Only v & 0x1f is ever read, as a shift or rotation distance. Inputs that agree in
            // their low five bits, such as 1 and 33, therefore produce identical derived values.
            int v = in[i];
            // Parsed as (g - s) & 3. Values 2 and 3 share the first branch, 1 shifts s by v, and 0
            // changes only h.
            int sel = g - s & 3;
            if (sel != 0) {
                if (sel != 1) {
                    s ^= Integer.rotateLeft(h, g & 0x1f) - (g - seed);
                } else {
                    s = (s << (v & 0x1f)) + Integer.rotateRight(g, g & 0x1f);
                }
            } else {
                h -= g * g;
            }
            // (s & 0x55) ^ (s | s) equals s with the bits of 0x55 cleared; the rotated g is then
            // subtracted.
            s = (s & 0x55 ^ (s | s)) - Integer.rotateRight(g, h & 0x1f);
            int t = h - (Integer.rotateRight(g, v & 0x1f) ^ seed * h);
            int shift = s & 0x1f;
            g = t * t + Integer.rotateLeft(s, shift);
            int z = g ^ g;
            h = z - (Integer.rotateRight(s, shift) - g * z);
            out[i] = Integer.rotateLeft(h, 20) ^ s ^ g;
        }
        // selection sort
        for (int i = 0; i < out.length; i++) {
            // Each pass finds the extreme value in out[i..end] and swaps it into position i; the
            // strict comparison keeps the earliest of several equal candidates. Ascending example
            // on [3, 1, 2]: pass 0 picks index 1 and gives [1, 3, 2], pass 1 picks index 2 and
            // gives [1, 2, 3], and pass 2 swaps index 2 with itself.
            int best = i;
            for (int j = i + 1; j < out.length; j++) {
                boolean better = desc ? out[j] > out[best] : out[j] < out[best];
                if (better) best = j;
            }
            // When best equals i the three assignments leave the element in place.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Mixes two ints through a four-way branch on sel and a two-way branch on a shifted
     * comparison, then folds u, v, w and a into the result. As in mixInts, a appears again on its
     * own after the symmetric start, so argument order matters.
     */
    public int mixPair(int a, int b) {
        int s = b ^ a ^ seed;
        int t = Integer.bitCount(s) ^ 0x2f7a930c;
        int u = s + 471414640;
        int v = 796562188 - (u + seed);
        int w = t + ((Integer.reverse(seed) ^ v) + (u + u) * 237);
        // Parsed as (((u | a) ^ (u & 0x27)) & 3), giving 0..3.
        int sel = ((u | a) ^ u & 0x27) & 3;
        if (sel != 0) {
            if (sel == 1) {
                v ^= (w << (w & 0x1f)) + (v ^ v);
            } else if (sel == 2) {
                // u += v - u sets u to v under wrapping arithmetic.
                u += v - u;
            } else {
                w ^= Integer.rotateLeft(u, w & 0x1f);
            }
        } else {
            w ^= (u ^ a) + (Integer.reverseBytes(seed) ^ u);
        }
        // When a & 0x1f is 0 the two sides are equal and the else branch runs. Otherwise u >>> k
        // is non-negative and at most u whenever u is non-negative, so this branch runs only when
        // u is negative.
        if (u >>> (a & 0x1f) > u) {
            int z = v + (v - v);
            v = z - (u << (z & 0x1f));
        } else {
            u ^= Integer.bitCount(a) ^ u ^ ((w | u) ^ w & 0x2e3);
        }
        // Precedence groups this as ((a ^ u) + u * v) ^ w ^ ((v + v) * 853) ^ (u ^ rotateLeft(v,
        // 11)).
        return (a ^ u) + u * v ^ w ^ (v + v) * 853 ^ (u ^ Integer.rotateLeft(v, 11));
    }

    /**
     * Hashes up to 16 rows of up to 16 ints into a long. Null rows are skipped, rows may have
     * different lengths, and each row is read from its last capped column back to the first. State
     * flows from row to row, so moving a value to another row changes the result. The high word
     * holds rotateLeft(h, 24) ^ s ^ g and the low word holds h.
     */
    public long hashMatrix(int[][] m) {
        int s = seed;
        int h = 796562058;
        int g = Integer.reverseBytes(s) ^ 0x2f7a928a;
        int rr = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rr; r++) {
            if (m[r] != null) {
                int cc = Math.min(m[r].length, 16);
                for (int c = 0; c < cc; c++) {
                    // For a row of 20 ints, cc is 16, so indices 15 down to 0 are read and
                    // elements 16..19 are ignored.
                    int v = m[r][cc - 1 - c];
                    // h is overwritten from g and v in every cell, so its earlier value survives
                    // only through what was already folded into g and s.
                    h = g + v;
                    g = Integer.rotateLeft(g, h & 0x1f) - (Integer.highestOneBit(h) ^ s);
                    // Multiplication binds before &, so sel is ((g + seed) * 325) & 3.
                    int sel = (g + seed) * 325 & 3;
                    if (sel != 0) {
                        if (sel != 1) {
                            if (sel != 2) {
                                s -= g ^ s;
                            } else {
                                g ^= Integer.rotateLeft(g, g & 0x1f) ^ (h ^ h);
                            }
                        } else {
                            s ^= g;
                        }
                    } else {
                        h -= Integer.rotateLeft(s, seed & 0x1f);
                    }
                    // Parsed as ((g | v) ^ (g & 0x379)) > h, a signed comparison.
                    if (((g | v) ^ g & 0x379) > h) {
                        g = s ^ Integer.lowestOneBit(s) ^ g + v;
                    } else {
                        h += (h >> (seed & 0x1f)) - (s ^ h);
                    }
                    s = h - g;
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 24) ^ s ^ g) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Produces a running accumulator, one entry per element up to 32. Each out[i] equals out[i -
     * 1] minus a packed long built from the registers at step i, with the accumulator starting at
     * 0.
     */
    public long[] hashToLongs(int[] in) {
        int s = seed;
        int h = 796562023;
        int g = Integer.bitCount(s) ^ 0x2f7a9267;
        long[] out = new long[in == null ? 0 : Math.min(in.length, 32)];
        long acc = 0L;
        for (int i = 0; i < out.length; i++) {
            int v = in[i];
            // Three rounds per element. h is updated before g in each round, so g reads the new h.
            for (int k = 0; k < 3; k++) {
                h -= (h ^ seed) - (seed ^ s);
                g -= s * g + (h >> (g & 0x1f));
            }
            int t = h ^ seed;
            s = Integer.rotateRight(h, seed & 0x1f) ^ t * seed ^ t;
            g -= h << (g & 0x1f);
            // The subtracted value has ((rotateLeft(h, 20) - g) ^ s) in its high word and h in its
            // low word; long subtraction wraps on overflow.
            acc -= (long) (Integer.rotateLeft(h, 20) - g ^ s) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Sorts up to 32 ints into at most six buckets keyed 0..5. Each entry stores the value XORed
     * with the register g at that step, not the value itself. The TreeMap returns keys in
     * ascending order, a bucket appears only once something lands in it, and each list keeps input
     * order. A null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketize(int[] data) {
        int s = seed;
        int h = 796561702;
        int g = Integer.reverseBytes(s) ^ 0x2f7a9126;
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = data[i];
            s += h;
            // Parsed as lowestOneBit(g) ^ h ^ ((s | v) ^ (s & 0x355)); this is where v enters the
            // state.
            g = Integer.lowestOneBit(g) ^ h ^ ((s | v) ^ s & 0x355);
            int t = (s << (seed & 0x1f)) + (g + s);
            if (Integer.rotateRight(g, s & 0x1f) != s) {
                h = t ^ g + g;
                g -= Integer.rotateLeft(h, seed & 0x1f);
            } else {
                h = t + ((Integer.highestOneBit(t) ^ s) + ((seed | g) ^ g & 0x2f0));
            }
            // The do-while runs three passes with k = 3, 2 and 1, and k also serves as the
            // threshold of the comparison.
            int k = 3;
            do {
                if (((s | g) ^ s & 0x18d) > k) {
                    int shift = g & 0x1f;
                    g ^= Integer.rotateLeft(s, shift) ^ h >> shift;
                } else {
                    s = g - h + Integer.rotateRight(h, g & 0x1f);
                }
            } while (--k > 0);
            // Clearing bit 31 makes the remainder non-negative, so bucket is 0..5. For example, a
            // masked value of 20 gives 20 % 6 = 2.
            int bucket = ((Integer.rotateLeft(h, 2) - g ^ s) & 0x7fffffff) % 6;
            List<Integer> l = out.get(bucket);
            // Creates a bucket's list on its first use; later values for that bucket are appended
            // to the same list.
            if (l == null) {
                l = new ArrayList<>();
                out.put(bucket, l);
            }
            l.add(v ^ g);
        }
        return out;
    }

    /**
     * Turns up to 32 bytes into as many output bytes. decay is XORed into the seed, so different
     * decay values give different outputs for the same input. Each output byte is the low eight
     * bits of rotateLeft(h, 7) ^ s ^ g, and a null input gives an empty array.
     */
    public byte[] scrambleBytes(byte[] in, int decay) {
        int s = decay ^ seed;
        int h = 796561763;
        int g = Integer.reverseBytes(s) ^ 0x2f7a9163;
        byte[] out = new byte[in == null ? 0 : Math.min(in.length, 32)];
        for (int i = 0; i < out.length; i++) {
            // b is a signed byte, so 0x80..0xFF enter the arithmetic as -128..-1, and lowestOneBit
            // sees the sign-extended int.
            byte b = in[i];
            s = (s + g) * 693 + (h + b) * 705;
            // Parsed as (g ^ ((highestOneBit(seed) ^ h) + g * g) ^ (lowestOneBit(b) ^ s)) - (b +
            // s) * 225 - s * h.
            int t = (g ^ (Integer.highestOneBit(seed) ^ h) + g * g ^ (Integer.lowestOneBit(b) ^ s)) - (b + s) * 225
                    - s * h;
            h ^= s >> (seed & 0x1f);
            for (int k = 0; k < 3; k++) {
                h -= (Integer.lowestOneBit(h) ^ h) - (seed ^ h);
            }
            g = t ^ h + h - (Integer.lowestOneBit(s) ^ t);
            // The narrowing cast keeps only bits 0..7; an int ending in 0x1F3, for example,
            // becomes (byte) 0xF3, which is -13.
            out[i] = (byte) (Integer.rotateLeft(h, 7) ^ s ^ g);
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 ints into a long. Null rows are skipped and each row is read
     * from its last capped column backwards. The high word holds ((rotateLeft(h, 18) + g) ^ s) and
     * the low word holds h.
     */
    public long checksumMatrix(int[][] rows) {
        int s = seed;
        int h = 796562323;
        int g = Integer.bitCount(s) ^ 0x2f7a9393;
        int chosen = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < chosen; r++) {
            if (rows[r] != null) {
                int cnt = Math.min(rows[r].length, 16);
                for (int c = 0; c < cnt; c++) {
                    int val = rows[r][cnt - 1 - c];
                    // The product (g + s) * 805 is formed first and then XORed with s ^ h.
                    int t = (g + s) * 805 ^ (s ^ h);
                    int mask = h | val;
                    s += (t >> (s & 0x1f)) + (h & 0x219 ^ mask);
                    int u = t + (t - t);
                    // The product may wrap, so the test is on wrapped values. The true branch
                    // rewrites s and the false branch rewrites h.
                    if ((u + s) * 605 <= u) {
                        s = (s ^ (s ^ val)) + (h & 0xf7 ^ mask);
                    } else {
                        h ^= u ^ s;
                    }
                    // g is rebuilt from the cell value and s, so its earlier value lives on only
                    // through t and s.
                    g = Integer.highestOneBit(val) ^ s;
                    h += s ^ s;
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 18) + g ^ s) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Mixes two ints with a three-pass loop that either moves h toward zero or stirs g, then
     * derives t, u and v and combines them with rotations.
     */
    public int mixRound(int a, int b) {
        int s = b ^ a ^ seed;
        int h = 796562094;
        int g = Integer.reverseBytes(s) ^ 0x2f7a92ae;
        int k = 3;
        do {
            if ((Integer.reverseBytes(s) ^ s) < h) {
                // With k = seed & 0x1f, h - (h >> k) moves h toward zero: for k = 2, 16 becomes 12
                // and -16 becomes -12, while k = 0 makes h zero.
                h -= h >> (seed & 0x1f);
            } else {
                g ^= (s >>> (k & 0x1f)) - (s ^ h);
            }
        } while (--k > 0);
        int t = s ^ s + s + (g << (s & 0x1f));
        int u = t + (g * a - (h - t));
        int v = g ^ h + g + (a ^ u);
        // Parsed as u ^ (rotateLeft(h - (rotateLeft(u, u & 0x1f) - rotateRight(u, v & 0x1f)), 11)
        // - v).
        return u ^ Integer.rotateLeft(h - (Integer.rotateLeft(u, u & 0x1f) - Integer.rotateRight(u, v & 0x1f)),
                11) - v;
    }

    /**
     * Builds a running sum of packed longs, one per element up to 32, so out[i] is the wrapped sum
     * of the packed values of steps 0..i. h and g carry all state from one element to the next.
     */
    public long[] hashIntsToLongs(int[] nums) {
        int h = 796561428;
        int g = Integer.bitCount(seed) ^ 0x2f7a9014;
        long[] out = new long[nums == null ? 0 : Math.min(nums.length, 32)];
        long running = 0L;
        for (int i = 0; i < out.length; i++) {
            int base = nums[i];
            for (int p = 0; p < 2; p++) {
                if (((g | h) ^ g & 0x48) >= p) {
                    Integer.reverse(base);
                }
            }
            // g ^ (g ^ base) cancels g, leaving t equal to base, so each element enters the state
            // directly here.
            int t = g ^ (g ^ base);
            int u = Integer.lowestOneBit(base) ^ t;
            h += (u + u) * 957 - (seed + t);
            g = t - (Integer.rotateLeft(u, base & 0x1f) ^ (Integer.lowestOneBit(u) ^ t));
            // The three identical subtractions lower h by 3 * seed * u in wrapping arithmetic,
            // since seed and u do not change inside the loop.
            for (int q = 0; q < 3; q++) {
                h -= seed * u;
            }
            // Each step adds ((rotateLeft(h, 16) + g) ^ u) in the high word, XORed with h in the
            // low word.
            running += (long) (Integer.rotateLeft(h, 16) + g ^ u) << 32 ^ h & 0xffffffffL;
            out[i] = running;
        }
        return out;
    }

    /**
     * Copies a string map into a new LinkedHashMap in source iteration order. Each new key is
     * prefix + original key + a hex tag taken from the register state, and each value is
     * String.valueOf of the old value, so null keys and values become the text "null". A null
     * prefix counts as empty and a null map gives an empty result. The registers never read the
     * key, so the tag depends only on the entry's position in iteration order.
     */
    public Map<String, String> prefixKeys(Map<String, String> src, String prefix) {
        int s = seed;
        int h = 796561853;
        int g = Integer.reverse(s) ^ 0x2f7a91bd;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            // Parsed as g ^ ((g + g) - (h + s)).
            int t = g ^ g + g - (h + s);
            g = t ^ t * s + ((seed | s) ^ s & 0x72);
            h ^= (s + g) * 681 ^ (Integer.reverse(s) ^ g);
            // Each of the four rounds chooses between a masked merge and a multiply-add of s,
            // based on the current h and s.
            for (int r = 0; r < 4; r++) {
                if (h - s <= s) {
                    s = s & 0x15a ^ (s | h);
                } else {
                    s += h * s + Integer.rotateLeft(h, h & 0x1f);
                }
            }
            // Integer.toHexString prints the int as unsigned lowercase hex without leading zeros,
            // so 255 gives "ff" and -1 gives "ffffffff". With prefix "p", key "a" and tag 255 the
            // new key is "paff". If two entries produce the same new key, put keeps the later
            // value.
            out.put(pfx + k + Integer.toHexString(Integer.rotateLeft(h, 23) - g ^ s), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Emits min(64, max(0, n)) packed longs from registers started at seed ^ n, so n both sets the
     * length and changes every value. n <= 0 gives an empty list and n = 100 gives 64 entries.
     */
    public List<Long> generateSequence(int n) {
        int t = seed ^ n;
        int h = 796561399;
        int g = Integer.reverse(t) ^ 0x2f7a8ff7;
        List<Long> out = new ArrayList<>();
        int upTo = Math.min(64, Math.max(0, n));
        for (int i = 0; i < upTo; i++) {
            // Parsed as ((g + h + t * h) | h) ^ (h & 0x1c7) ^ (lowestOneBit(seed) ^ h).
            g = (g + h + t * h | h) ^ h & 0x1c7 ^ (Integer.lowestOneBit(seed) ^ h);
            // The rotation distance i & 0x1f wraps, so index 32 would rotate like index 0.
            g -= Integer.rotateRight(g, i & 0x1f) - (Integer.highestOneBit(seed) ^ g);
            t ^= seed * h;
            h -= g + t + (t + t) * 775;
            // The high word is rotateLeft(h, 20) ^ t ^ g and the low word is h.
            out.add((long) (Integer.rotateLeft(h, 20) ^ t ^ g) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read last to first, into consecutive chunks. After each
     * character is appended, the chunk closes when the low three bits of ((rotateLeft(h, 25) - g)
     * ^ s) are zero. Joining the returned chunks gives back the reversed prefix exactly, and a
     * null or empty input gives an empty array.
     */
    public String[] splitChunks(String in) {
        int s = seed;
        int h = 796561442;
        int g = Integer.bitCount(s) ^ 0x2f7a9022;
        String t = in == null ? "" : in;
        int max = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < max; i++) {
            // ch is only appended and never mixed, so chunk boundaries depend on the character's
            // position and not on its value.
            char ch = t.charAt(max - 1 - i);
            s -= g - seed + (g + s);
            g ^= Integer.rotateLeft(s, g & 0x1f);
            for (int r = 0; r < 3; r++) {
                g += g >>> (h & 0x1f) ^ g >> (g & 0x1f);
                s -= Integer.bitCount(r) ^ s;
            }
            // A fresh four-slot table per character, filled from the current s, h and g and then
            // folded into h.
            int[] m = new int[4];
            h -= s >>> (g & 0x1f);
            m[0] = (s | s) ^ s & 0x19f;
            m[1] = Integer.reverseBytes(s) ^ h;
            m[2] = (seed + h) * 247;
            m[3] = g + g;
            for (int r = 0; r < 4; r++) {
                // Parsed as h += (g ^ g) + ((m[r] | g) ^ (g & 0x346)); the first term is zero, so
                // only the masked merge of m[r] is added.
                h += (g ^ g) + ((m[r] | g) ^ g & 0x346);
            }
            b.append(ch);
            if (((Integer.rotateLeft(h, 25) - g ^ s) & 7) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        // Flushes the last partial chunk, which would otherwise lose the characters after the
        // final boundary.
        if (b.length() > 0) out.add(b.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Emits one printable character per character of the first 64, read last to first. Each code
     * is (((rotateLeft(h, 15) - g) ^ s) & 0x3f) + 32, in 32..95. The character enters only through
     * highestOneBit and lowestOneBit, so only its top and bottom set bits affect the state.
     */
    public String digestString(String in) {
        int s = seed;
        int h = 796561813;
        int g = Integer.reverse(s) ^ 0x2f7a9195;
        String t = in == null ? "" : in;
        int max = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = t.charAt(max - 1 - i);
            g -= s * h;
            int u = h + (g ^ seed);
            h = u + g ^ (s ^ u) ^ ((g | s) ^ g & 0x1cb) + (Integer.reverse(seed) ^ s);
            // sel is ((h + seed) * 555) & 3. Value 0 stirs s, 1 adds (g + h) - (h ^ g) to g, and 2
            // and 3 add (highestOneBit(c) ^ h) - (s + g) to g.
            int sel = (h + seed) * 555 & 3;
            if (sel != 0) {
                int x;
                int y;
                if (sel != 1) {
                    x = Integer.highestOneBit(c) ^ h;
                    y = s + g;
                } else {
                    x = g + h;
                    y = h ^ g;
                }
                g += x - y;
            } else {
                s ^= (seed + h) * 81;
            }
            // A rotation is zero only when g itself is zero, so the else branch runs only for g ==
            // 0.
            if (Integer.rotateRight(g, g & 0x1f) != 0) {
                // g ^ g cancels, so g becomes lowestOneBit(c): 1 for 'A' (65) and 2 for 'B' (66).
                g ^= Integer.lowestOneBit(c) ^ g;
            } else {
                h = (s + s) * 137 + (h ^ Integer.highestOneBit(s));
            }
            sb.append((char) (((Integer.rotateLeft(h, 15) - g ^ s) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes the first 64 characters, read last to first, with salt XORed into seed, and returns
     * ((rotateLeft(h, 13) - g) ^ t). A null or empty string skips the loop, so the result then
     * comes from the starting h, g and t alone.
     */
    public int foldString(String in, int salt) {
        int t = salt ^ seed;
        int h = 796562154;
        int g = Integer.bitCount(t) ^ 0x2f7a92ea;
        String txt = in == null ? "" : in;
        int max = Math.min(txt.length(), 64);
        for (int i = 0; i < max; i++) {
            char c = txt.charAt(max - 1 - i);
            int u = seed ^ t;
            // The two h terms cancel, leaving reverse(g) ^ u.
            int w = Integer.reverse(g) ^ h ^ u ^ h;
            g = (t + w) * 109;
            // sel is (g * seed) & 3. Value 0 updates w, 1 XORs c into g, 2 adds c into g, and 3
            // recomputes t.
            int sel = g * seed & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            g -= w + w;
                        } else {
                            t = (g + w) * 157;
                        }
                    } else {
                        g += (t << (seed & 0x1f)) - (w - c);
                    }
                } else {
                    g = g ^ c ^ (g + w) * 777;
                }
            } else {
                w += ((g | seed) ^ g & 0x106) - (w << (seed & 0x1f));
            }
            int z = t + Integer.rotateRight(t, seed & 0x1f);
            t = z ^ (Integer.bitCount(w) ^ z) + (z ^ g);
            h = w + ((t | g) ^ t & 0xee ^ w - w);
            for (int r = 0; r < 3; r++) {
                // The loop changes only t, so all three rounds take the same branch: t is either
                // rotated and merged three times or set to seed * g.
                if ((Integer.highestOneBit(h) ^ g) > 20) {
                    t = Integer.rotateLeft(t, g & 0x1f) ^ ((h | c) ^ h & 0xbc);
                } else {
                    t = seed * g + (h ^ h);
                }
            }
        }
        return Integer.rotateLeft(h, 13) - g ^ t;
    }

    /**
     * Derives up to 32 ints from the input and seed, then sorts them in place by insertion sort,
     * ascending unless desc is true. A null input gives an empty array.
     */
    public int[] sortIntsInsertion(int[] in, boolean desc) {
        int s = seed;
        int h = 796561594;
        int g = Integer.reverse(s) ^ 0x2f7a90ba;
        int[] out = new int[in == null ? 0 : Math.min(in.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = in[i];
            int sShift = s & 0x1f;
            h -= (s >> sShift) + (s + h) * 587;
            int hShift = h & 0x1f;
            int t = g + ((g >> hShift) - s * s);
            int u = Integer.lowestOneBit(h) ^ t;
            int sel = u & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        t -= Integer.rotateRight(t, sShift) + (t ^ h);
                    } else {
                        t = Integer.rotateLeft(s, hShift);
                    }
                } else {
                    h ^= Integer.lowestOneBit(h) ^ t;
                }
            } else {
                h ^= t - t;
            }
            int k = 3;
            do {
                if ((Integer.bitCount(t) ^ s) < t) {
                    s ^= s >>> (seed & 0x1f);
                } else {
                    h += Integer.highestOneBit(seed) ^ s;
                }
            } while (--k > 0);
            // v enters only here, through reverseBytes and a masked merge. lowestOneBit reduces
            // that sum to a single set bit, or zero, before s is XORed in.
            g = (Integer.lowestOneBit((Integer.reverseBytes(v) ^ s) + ((s | v) ^ s & 0x1b9)) ^ s) - (h - h);
            out[i] = Integer.rotateLeft(h, 5) + g ^ s;
        }
        // insertion sort
        for (int i = 1; i < out.length; i++) {
            // Holds out[i] while larger entries (ascending) or smaller entries (descending) to its
            // left move one slot right. Ascending example on [3, 1, 2]: i = 1 moves 3 right and
            // places 1, giving [1, 3, 2]; i = 2 moves 3 right and stops at 1, giving [1, 2, 3].
            // The strict test keeps equal values in their relative order.
            int v = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean shouldMove = desc ? out[j] < v : out[j] > v;
                if (shouldMove) {
                    out[j + 1] = out[j];
                    j--;
                } else {
                    break;
                }
            }
            // j + 1 is the gap; if the scan ran past the front, j is -1 and v goes to index 0.
            out[j + 1] = v;
        }
        return out;

    }

    /**
     * Hashes the first 64 characters, read last to first, with seedExtra XORed into seed, and
     * returns (rotateLeft(constant, 5) - h) ^ s.
     */
    public int hashChars(String in, int seedExtra) {
        int s = seedExtra ^ seed;
        int h = Integer.bitCount(s) ^ 0x2f7a9020;
        String t = in == null ? "" : in;
        int max = Math.min(t.length(), 64);
        for (int i = 0; i < max; i++) {
            char c = t.charAt(max - 1 - i);
            // c & 0x1f sets the rotation, so characters whose codes agree mod 32, such as 'A' (65)
            // and 'a' (97), rotate h by the same amount; the full code still enters s below.
            h ^= Integer.rotateLeft(h, c & 0x1f);
            int u = s - (Integer.bitCount(seed) ^ 0x2f7a9020);
            int k = 3;
            do {
                u -= Integer.bitCount(seed) ^ h;
                // h -= h * K sets h to h * (1 - K) in wrapping arithmetic. The do-while runs it
                // three times per character, with k = 3, 2 and 1.
                h -= h * 796561440;
            } while (--k > 0);
            s = u ^ (c ^ h);
        }
        return Integer.rotateLeft(796561440, 5) - h ^ s;
    }

    /**
     * Maps up to 32 bytes to as many output bytes, with seedExtra XORed into seed. Each byte
     * steers a rotation and a multiply, four inner rounds stir g, and the output byte is the low
     * eight bits of (rotateLeft(h, 17) + g) ^ s.
     */
    public byte[] transformBytesSeeded(byte[] in, int seedExtra) {
        int s = seedExtra ^ seed;
        int h = 796561676;
        int g = Integer.bitCount(s) ^ 0x2f7a910c;
        byte[] out = new byte[in == null ? 0 : Math.min(in.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte b = in[i];
            // Parsed as rotateRight(h, b & 0x1f) + ((s & 0x113) ^ (seed | s)) - (g ^ g); the last
            // term is zero.
            int u = Integer.rotateRight(h, b & 0x1f) + (s & 0x113 ^ (seed | s)) - (g ^ g);
            h += (Integer.bitCount(g) ^ u) + (b + g) * 145;
            for (int k = 0; k < 4; k++) {
                // Parsed as g ^ ((seed ^ h) + (u << (u & 0x1f))). u and h stay fixed across the
                // four rounds, while g feeds back into itself.
                int w = g ^ (seed ^ h) + (u << (u & 0x1f));
                g = w + (u * w + (h >> (w & 0x1f)));
            }
            s = (Integer.lowestOneBit(g) ^ h) + (g >> (h & 0x1f)) ^ u;
            out[i] = (byte) (Integer.rotateLeft(h, 17) + g ^ s);
        }
        return out;
    }

    /**
     * Scans up to 32 elements and returns the last index whose register value ((rotateLeft(h, 21)
     * - g) ^ s) equals target. It returns -1 when nothing matches or the input is null or empty.
     * target also seeds s, so the same array can report different indices for different targets,
     * and a match does not stop the scan.
     */
    public int findIndex(int[] in, int target) {
        int s = seed ^ target;
        int h = 796561876;
        int g = Integer.bitCount(s) ^ 0x2f7a91d4;
        int max = in == null ? 0 : Math.min(in.length, 32);
        int found = -1;
        for (int i = 0; i < max; i++) {
            int v = in[i];
            int u = s ^ ((g + s) * 659 ^ g + h);
            // A signed comparison of a possibly wrapped product against the element decides
            // whether u and g are updated or h is.
            if ((g + g) * 249 > v) {
                u -= (v + h) * 427;
                g = h - seed - ((g | h) ^ h & 0x2ef);
            } else {
                h = u + h - (h + h) * 807;
            }
            // Rebuilt for each element: parts[0] is g - g, which is zero, and parts[1] is a masked
            // merge of seed and g.
            int[] parts = new int[2];
            g += Integer.rotateRight(g, h & 0x1f);
            int w = u - Integer.rotateRight(u, u & 0x1f);
            parts[0] = g - g;
            parts[1] = (seed | g) ^ g & 0x37d;
            for (int k = 0; k < 2; k++) {
                // Parsed as w ^= (parts[k] + w) ^ (seed + w).
                w ^= parts[k] + w ^ seed + w;
            }
            h += (w ^ h) + (h - seed);
            s = w ^ (Integer.reverse(g) ^ w ^ (g + h) * 161);
            // Later matches overwrite found, so matches at indices 2 and 5 yield 5.
            if ((Integer.rotateLeft(h, 21) - g ^ s) == target) found = i;
        }
        return found;
    }


    /**
     * Mixes two ints through a four-way branch and returns rotateLeft(u * h ^ h, 8) ^ t ^ u. h
     * keeps its starting constant when sel is 0 or 2.
     */
    public int combine(int x, int y) {
        int s = y ^ x ^ seed;
        int h = 796561531;
        int g = Integer.bitCount(s) ^ 0x2f7a907b;
        int t = s + ((g + seed) * 473 + s * 796561531);
        int u = g - (796561531 + t);
        // Parsed as ((u | seed) ^ (u & 0x3ab)) & 3.
        int sel = ((u | seed) ^ u & 0x3ab) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        h = t ^ t;
                    } else {
                        h = (0x2f7a907b | u) ^ 0x4a;
                    }
                } else {
                    t ^= (796561531 >> (u & 0x1f)) - ((x | 0x2f7a907b) ^ 0x73);
                }
            } else {
                h = 796561531 - ((u ^ seed) + (Integer.bitCount(u) ^ 0x2f7a907b));
            }
        } else {
            // t -= t + u sets t to -u.
            t -= t + u;
        }
        // u * h ^ h is (u * h) ^ h, and rotating by 8 moves its top byte to the bottom.
        return Integer.rotateLeft(u * h ^ h, 8) ^ t ^ u;
    }

    /**
     * Folds up to 16 inner arrays, each read in natural order up to 16 ints, into a long. Null
     * inner arrays are skipped. The high word holds ((rotateLeft(h, 20) + g) ^ s) and the low word
     * holds h.
     */
    public long hashPairs(int[][] pairs) {
        int s = seed;
        int h = 796561781;
        int g = Integer.bitCount(s) ^ 0x2f7a9175;
        int n = pairs == null ? 0 : Math.min(pairs.length, 16);
        for (int i = 0; i < n; i++) {
            if (pairs[i] == null) continue;
            int m = Math.min(pairs[i].length, 16);
            for (int nested = 0; nested < m; nested++) {
                int v = pairs[i][nested];
                // Parsed as h ^ ((g >>> (seed & 0x1f)) ^ (s ^ s)), which reduces to h ^ (g >>>
                // (seed & 0x1f)).
                int t = h ^ (g >>> (seed & 0x1f) ^ (s ^ s));
                // t - t is zero, so this branch runs for non-negative v and the else branch for
                // negative v.
                if (t - t <= v) {
                    // Parsed as s += (s + t) ^ (g - s).
                    s += s + t ^ g - s;
                    g = g ^ v ^ s * t;
                } else {
                    t += (s + g) * 495;
                }
                int u = (s ^ g - v) - g * g;
                s = u ^ (u >>> (g & 0x1f) ^ t - t);
                h = t - (Integer.highestOneBit(s) ^ g);
            }
        }
        return (long) (Integer.rotateLeft(h, 20) + g ^ s) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Counts up to 64 characters into 14 bins. Each character adds a weight of (g & 3) + 1, from 1
     * to 4, to a bin chosen by the register state, so the bins sum to between the character count
     * and four times it. A null or empty input returns 14 zeros.
     */
    public int[] histogram(String in) {
        int s = seed;
        int h = 796562095;
        int g = Integer.reverseBytes(s) ^ 0x2f7a92af;
        String txt = in == null ? "" : in;
        int max = Math.min(txt.length(), 64);
        int[] bins = new int[14];
        for (int i = 0; i < max; i++) {
            char c = txt.charAt(max - 1 - i);
            // Parsed as (s - c) - ((g & 0x23f) ^ (g | h)); this is where the character enters.
            int t = s - c - (g & 0x23f ^ (g | h));
            h = h - (((t | t) ^ t & 0x315) - Integer.rotateRight(h, h & 0x1f))
                    + Integer.rotateLeft(t, c & 0x1f);
            int u;
            // t * h may wrap, so the branch follows the wrapped product; both branches set u.
            if (t * h < 13) {
                int rotated = Integer.rotateLeft(t, s & 0x1f);
                int shift = h & 0x1f;
                u = rotated ^ Integer.rotateRight(h, shift) ^ t;
                s -= Integer.rotateRight(s, shift);
            } else {
                u = (Integer.bitCount(seed) ^ t) - (h >>> (s & 0x1f)) + t;
            }
            for (int j = 0; j < 3; j++) {
                s += (u + seed) * 77 + seed * s;
                u ^= u << (j & 0x1f);
            }
            g = u + ((Integer.bitCount(seed) ^ h) + (h + u));
            // Masking bit 31 keeps the index in 0..13. A masked value of 30, for example, gives 30
            // % 14 = 2, and g & 3 equal to 3 then adds 4 to bins[2].
            bins[((Integer.rotateLeft(h, 18) + g ^ s) & 0x7fffffff) % 14] += (g & 3) + 1;
        }
        return bins;
    }

    /**
     * Passes raw through mixBranching of a new ChecksumMixer, then mixes the result with seed in a
     * two-way branch and a single loop pass before combining h, s, u and the mixed value. The
     * mixed value also sets how far u is shifted in the return expression.
     */
    public int derive(int raw) {
        int mixed = new ChecksumMixer().mixBranching(raw);
        int s = seed ^ mixed;
        int h = 796561571;
        int g = Integer.reverseBytes(s) ^ 0x2f7a90a3;
        // Depending on this signed comparison, either h or s is rewritten.
        if ((0x2f7a90a3 ^ mixed) < g) {
            h = 0x2f7a90a3 ^ g + mixed ^ ((s | mixed) ^ s & 0x121) - s * g;
        } else {
            s ^= s - mixed - 796561571 * mixed;
        }
        int t = g ^ seed + g;
        // single pass; the counter is 0 inside the body
        for (int r = 1; --r >= 0; ) {
            // r is 0 inside the single pass, so this tests whether s equals h.
            if (s - h == r) {
                h = (h >> (t & 0x1f)) - seed * t;
            } else {
                t -= h << (s & 0x1f) ^ (Integer.lowestOneBit(h) ^ t);
            }
        }
        int u = t + (t + s + (seed ^ s));
        // Parsed as rotateLeft(h, 12) ^ (s - ((u << (mixed & 0x1f)) + (mixed + u))) ^ u.
        return Integer.rotateLeft(h, 12) ^ s - ((u << (mixed & 0x1f)) + (mixed + u)) ^ u;
    }

    /**
     * Produces one int per element up to 32 from a chain over h and s. h carries state from one
     * element to the next, and each out[i] is (rotateLeft(constant, 15) - h) ^ s.
     */
    public int[] transformInts(int[] in) {
        int s = seed;
        int h = Integer.reverseBytes(s) ^ 0x2f7a93a1;
        int[] out = new int[in == null ? 0 : Math.min(in.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = in[i];
            // s is rebuilt from h alone at the start of each element, so the previous element's s
            // does not carry over.
            s = Integer.highestOneBit(h) ^ h ^ seed * h;
            if ((Integer.reverseBytes(seed) ^ h) > 1) {
                s = (s + s) * 867;
            } else {
                h ^= s ^ h ^ (seed + h) * 691;
            }
            int rotated = Integer.rotateRight(h, 1);
            // Parsed as rotated - ((rotated << 1) + (s + rotated)).
            int t = rotated - ((rotated << 1) + (s + rotated));
            h = t + ((0x2f7a93a1 | t) ^ 0x301);
            out[i] = Integer.rotateLeft(796562337, 15) - h ^ s;
        }
        return out;
    }

    /**
     * Counts up to 32 strings under tags made of the trimmed string plus a hex suffix "0".."1f"
     * from the register state. The LinkedHashMap lists tags in first-seen order, with each tag's
     * number of occurrences as its value. A null element is tagged as the empty string and enters
     * the mix with hash 0, and a null array gives an empty map.
     */
    public Map<String, Integer> countOccurrences(String[] strs) {
        int s = seed;
        int h = 796562142;
        int g = Integer.reverse(s) ^ 0x2f7a92de;
        int m = strs == null ? 0 : Math.min(strs.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < m; i++) {
            // The untrimmed hashCode drives the mix while the tag uses the trimmed text, so " x"
            // and "x" share a prefix but mix differently.
            int v = (strs[i] == null) ? 0 : strs[i].hashCode();
            int t = h + ((Integer.highestOneBit(g) ^ s) + h * g);
            h = t + ((t | v) ^ t & 0x6d);
            int u = s + (Integer.highestOneBit(h) ^ s);
            // Parsed as (g >> (u & 0x1f)) & 3; value 0 changes g and the other values change h.
            int sel = g >> (u & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        h = h & 0xae ^ (h | u);
                    } else {
                        h -= (g + h) * 37;
                    }
                } else {
                    h ^= ((u | u) ^ u & 0x20) - (Integer.lowestOneBit(u) ^ h);
                }
            } else {
                g ^= (g + g) * 399;
            }
            s = u + ((v + u) * 347 ^ (Integer.reverseBytes(u) ^ g));
            // The & 0x1f limits the suffix to 0..31, so " ab " with a suffix value of 26 becomes
            // the tag "ab1a".
            String tag = ((strs[i] == null) ? "" : strs[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 13) ^ s ^ g) & 0x1f);
            Integer prev = map.get(tag);
            // The first sighting stores 1 and later ones add 1; putting an existing key keeps its
            // original position in the LinkedHashMap.
            map.put(tag, (prev == null) ? 1 : (prev + 1));
        }
        return map;
    }

    /**
     * Mixes one int with seed through a three-round loop on h and a four-pass loop on s, then
     * returns rotateLeft(w, 22) ^ s ^ u.
     */
    public int mixSingle(int x) {
        int s = seed ^ x;
        int h = 796561649;
        int g = Integer.reverse(s) ^ 0x2f7a90f1;
        Integer.reverseBytes(seed);
        for (int i = 0; i < 3; i++) {
            // Parsed as (seed ^ s) - (h + s); s does not change during these rounds.
            h ^= (seed ^ s) - (h + s);
        }
        Integer.lowestOneBit(x);
        Integer.rotateLeft(h, h & 0x1f);
        int z = s - s;
        int u = g + (s << (z & 0x1f));
        int w = z + (z ^ z);
        int k = 4;
        do {
            // Runs four passes, with k = 4, 3, 2 and 1. Parsed as s = ((s ^ ((s ^ u) + (u ^ u))) +
            // u) ^ (u * u).
            s = (s ^ (s ^ u) + (u ^ u)) + u ^ u * u;
        } while (--k > 0);
        return Integer.rotateLeft(w, 22) ^ s ^ u;
    }

    /**
     * Derives up to 32 ints, one per element, and returns them sorted by the same selection-sort
     * passes as sortInts, ascending unless desc is true.
     */
    public int[] selectSort(int[] in, boolean desc) {
        int s = seed;
        int h = 796561908;
        int g = Integer.reverse(s) ^ 0x2f7a91f4;
        int[] out = new int[in == null ? 0 : Math.min(in.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int up = in[i];
            int t = ((Integer.reverseBytes(g) ^ s ^ h + up) + h) * 69;
            s -= (seed + h) * 845;
            t = h - h;
            s ^= h - seed;
            // t is zero here and h ^ h is zero, so h becomes -((up | 0) ^ 0), which is -up; for up
            // = 5, h is -5.
            h = (h ^ h) - ((up | t) ^ t & 0x1e9);
            // Parsed as rotateLeft(h, t & 0x1f) ^ (s << (s & 0x1f)).
            g = Integer.rotateLeft(h, t & 0x1f) ^ s << (s & 0x1f);
            out[i] = Integer.rotateLeft(h, 15) ^ s ^ g;
        }
        // selection sort
        for (int i = 0; i < out.length; i++) {
            int best = i;
            for (int j = i + 1; j < out.length; j++) {
                boolean better = desc ? out[j] > out[best] : out[j] < out[best];
                if (better) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by (k + 1) / (|g| + 1), with k = ((rotateLeft(h, 26) - g) ^ s) &
     * 0x7f in 0..127. The low 32 bits of each double's bit pattern steer h, s and g.
     */
    public double[] weighDoubles(double[] in) {
        int s = seed;
        int h = 796561934;
        int g = Integer.bitCount(s) ^ 0x2f7a920e;
        double[] out = new double[in == null ? 0 : Math.min(in.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int lo = (int) Double.doubleToLongBits(in[i]);
            int t;
            // This signed comparison decides whether h absorbs lo and t is built from s and g, or
            // t comes from s and g alone.
            if ((Integer.bitCount(s) ^ h) > h) {
                h -= g + lo ^ ((s | seed) ^ s & 0x1bf);
                t = s + (s + g - (seed + g));
            } else {
                t = s - g * s;
            }
            // h ^ h is zero, so u equals h, and w XORs in u shifted right by u's own low five
            // bits.
            int u = h - (h ^ h);
            int w = u ^ u >> (u & 0x1f);
            s = t ^ Integer.lowestOneBit(g);
            h = w + Integer.rotateLeft(s, g & 0x1f);
            int k = 3;
            // Three passes, with k = 3, 2 and 1; highestOneBit(k) is 2 for k = 3 and 2, and 1 for
            // k = 1.
            do {
                s ^= g * lo;
                g -= (Integer.highestOneBit(k) ^ g) - Integer.rotateLeft(h, k & 0x1f);
            } while (--k > 0);
            // The cast to double before Math.abs keeps the divisor positive even for g =
            // Integer.MIN_VALUE.
            out[i] = in[i] * (((Integer.rotateLeft(h, 26) - g ^ s) & 0x7f) + 1.0) / (Math.abs((double) g) + 1.0);
        }
        return out;

    }

    /**
     * Scales up to 32 doubles by (k + 1) / (|g| + 1), with k = (rotateLeft(h, 11) ^ s ^ g) & 0x7f.
     * A four-way branch is keyed on g shifted by the element's low five bits.
     */
    public double[] weighDoublesMix(double[] in) {
        int s = seed;
        int h = 796561789;
        int g = Integer.reverse(s) ^ 0x2f7a917d;
        double[] out = new double[in == null ? 0 : Math.min(in.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int lo = (int) Double.doubleToLongBits(in[i]);
            int t = h ^ s * s;
            int shift = lo & 0x1f;
            // Parsed as (g >>> shift) & 3.
            int sel = g >>> shift & 3;
            if (sel != 0) {
                if (sel == 1) {
                    int tShift = t & 0x1f;
                    s += Integer.rotateLeft(s, tShift) - Integer.rotateLeft(t, tShift);
                } else {
                    // Covers sel 2, which adds (g + lo) * 157, and sel 3, which adds g >> shift.
                    t += sel != 2 ? g >> shift : (g + lo) * 157;
                }
            } else {
                t += s >>> (g & 0x1f);
            }
            int u = s + (Integer.lowestOneBit(t) ^ t);
            h = t + (u + g ^ (g ^ g));
            int w = u + (Integer.bitCount(seed) ^ g);
            for (int j = 0; j < 2; j++) {
                // The product may wrap; in each of the two rounds, either w absorbs a masked merge
                // or h is reset from w.
                if ((h + g) * 761 < h) {
                    w ^= ((seed | h) ^ h & 0x1a1) - (g - lo);
                } else {
                    h = (w + w) * 355;
                }
            }
            s = w ^ Integer.rotateRight(w, h & 0x1f);
            out[i] = in[i] * (((Integer.rotateLeft(h, 11) ^ s ^ g) & 0x7f) + 1.0) / (Math.abs((double) g) + 1.0);
        }
        return out;
    }


    /**
     * Maps each of up to 32 ints to a derived int, with out[i] = (rotateLeft(h, 16) - g) ^ s. The
     * element steers one comparison and a left shift of g.
     */
    public int[] mixArray(int[] in) {
        int s = seed;
        int h = 796561483;
        int g = Integer.bitCount(s) ^ 0x2f7a904b;
        int[] out = new int[in == null ? 0 : Math.min(in.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = in[i];
            if (s * g <= v) {
                s = Integer.rotateRight(g, seed & 0x1f);
            } else {
                g += (s + h) * 205 + ((seed | s) ^ s & 0x2d7);
            }
            s += Integer.rotateLeft(g, seed & 0x1f) ^ (seed ^ g);
            // single pass; the counter is 0 inside the body
            for (int r = 1; --r >= 0; ) {
                // r is 0 in the single pass, so this tests whether g <= 0.
                if (g - r <= r) {
                    h ^= Integer.rotateLeft(s, seed & 0x1f) - s * g;
                } else {
                    s += (h << (g & 0x1f)) - (h >> (r & 0x1f));
                }
            }
            // Parsed as g ^= (g << (v & 0x1f)) ^ (reverseBytes(s) ^ s).
            g ^= g << (v & 0x1f) ^ (Integer.reverseBytes(s) ^ s);
            h -= seed ^ h;
            out[i] = Integer.rotateLeft(h, 16) - g ^ s;
        }
        return out;

    }

    /**
     * Fills six bins over up to 64 characters read last to first. Each character adds 1..4 to the
     * bin picked by ((rotateLeft(h, 4) + g) ^ s) with bit 31 cleared, mod 6. A null or empty input
     * returns six zeros.
     */
    public int[] charHistogram(String in) {
        int s = seed;
        int h = 796561802;
        int g = Integer.bitCount(s) ^ 0x2f7a918a;
        String t = in == null ? "" : in;
        int max = Math.min(t.length(), 64);
        int[] bins = new int[6];
        for (int i = 0; i < max; i++) {
            char c = t.charAt(max - 1 - i);
            int u = h + (s - s);
            s -= (seed + g) * 817 - Integer.rotateLeft(g, s & 0x1f);
            // Parsed as ((s | seed) ^ (s & 0x79)) >= g.
            if (((s | seed) ^ s & 0x79) >= g) {
                g ^= (seed ^ u) + (s - g);
            } else {
                u += s ^ g;
            }
            h = (u ^ Integer.lowestOneBit(c)) + (seed ^ g);
            // In each of the four rounds, either g grows by g * c, bringing the character's full
            // code into g, or h is stirred.
            for (int j = 0; j < 4; j++) {
                if (((g | g) ^ g & 0x2ab) >= s) {
                    g += g * c;
                } else {
                    h ^= (seed + h) * 261;
                }
            }
            // Masking bit 31 keeps the index in 0..5; for example, a masked value of 17 gives 17 %
            // 6 = 5.
            bins[((Integer.rotateLeft(h, 4) + g ^ s) & 0x7fffffff) % 6] += (g & 3) + 1;
        }
        return bins;
    }

    /**
     * Returns the last index up to 31 whose (rotateLeft(h, 16) ^ s ^ g) equals target, or -1 when
     * none does. target also seeds s, so it shapes the whole register chain.
     */
    public int findMatch(int[] in, int target) {
        int s = seed ^ target;
        int h = 796561789;
        int g = Integer.bitCount(s) ^ 0x2f7a917d;
        int max = in == null ? 0 : Math.min(in.length, 32);
        int found = -1;
        for (int i = 0; i < max; i++) {
            // parts holds g doubled, u shifted by the element and u rotated by seed, and each of
            // them feeds u in the three rounds below.
            int[] parts = new int[3];
            int v = in[i];
            int u = s ^ ((g | g) ^ g & 0x1e9);
            parts[0] = g + g;
            parts[1] = u >> (v & 0x1f);
            parts[2] = Integer.rotateRight(u, seed & 0x1f);
            for (int j = 0; j < 3; j++) {
                u += (Integer.reverse(g) ^ h) + parts[j] * g;
            }
            int w = u ^ h * u;
            int m = w + ((w + h) * 147 - (g - seed));
            h -= seed + h + m * h;
            s = m ^ (m - v ^ g * h);
            g ^= ((s | g) ^ s & 0x20b) + ((s | s) ^ s & 0x6a);
            if ((Integer.rotateLeft(h, 16) ^ s ^ g) == target) found = i;
        }
        return found;
    }

    /**
     * Derives two positive longs from m and n plus low bytes of mixed state, finds their greatest
     * common divisor by Euclid's algorithm, and XORs that divisor with a mix of s, g and r.
     */
    public long euclidMix(int m, int n) {
        int s = m ^ n ^ seed;
        int t = Integer.reverseBytes(s) ^ 0x2f7a92d3;
        // two passes with the counter at 1, then 0
        for (int i = 2; --i >= 0; ) {
            // t + constant is compared with the counter, 1 and then 0. Each pass either adjusts t
            // or folds t into s.
            if (t + 796562131 == i) {
                t ^= (t | s) ^ t & 0x10 ^ 796562131 >>> (seed & 0x1f);
            } else {
                s ^= t + s;
            }
        }
        int r = t - 1085187607;
        int w = 796562131 + (r + r ^ 796562131 >> (seed & 0x1f));
        int g = w + (Integer.rotateRight(r, w & 0x1f) + (w ^ w));
        // Widening to long before Math.abs keeps abs(Integer.MIN_VALUE) positive at 2147483648,
        // and adding the low byte of s plus 1 keeps M at least 1.
        long M = Math.abs((long) m) + (s & 0xff) + 1L;
        // N is likewise at least 1, so the loop runs at least once and the modulus never has a
        // zero divisor.
        long N = Math.abs((long) n) + (g & 0xff) + 1L;
        // Euclid's algorithm
        while (N != 0) {
            // Each step replaces (M, N) with (N, M mod N). For M = 12 and N = 8 this gives (8, 4)
            // and then (4, 0), leaving 4 in M.
            long rem = M % N;
            M = N;
            N = rem;
        }
        // The int expression is sign-extended to long before the XOR, so a negative mix flips all
        // 32 high bits of the divisor.
        return M ^ (s ^ Integer.rotateLeft(g, 1) ^ r);

    }

    /**
     * Groups up to 32 ints under keys 0..2 in a LinkedHashMap ordered by first use, storing each
     * value XORed with g. The key is the masked register value mod 3, computed from the state
     * rather than taken from the input value. A null input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByMod(int[] in) {
        int s = seed;
        int h = 796561623;
        int g = Integer.reverse(s) ^ 0x2f7a90d7;
        int max = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < max; i++) {
            int v = in[i];
            // Two passes, with k = 2 and then 1; the counter is the threshold for the wrapped
            // product s * g.
            int k = 2;
            do {
                if (s * g >= k) {
                    s = (g ^ v) + (g ^ g);
                } else {
                    h += g - h ^ s + g;
                }
            } while (--k > 0);
            int u = h + (s ^ s);
            for (int j = 0; j < 3; j++) {
                if ((Integer.highestOneBit(j) ^ u) < s) {
                    s += (g >>> (v & 0x1f)) - ((g | u) ^ g & 0x171);
                } else {
                    u += (g + j) * 923 - (s >> (g & 0x1f));
                }
            }
            g ^= (u + g) * 199 ^ (Integer.reverse(s) ^ s);
            h = g >> (s & 0x1f);
            // Clearing bit 31 keeps the key in 0..2; a masked value of 8, for example, gives 8 % 3
            // = 2.
            int ch = ((Integer.rotateLeft(h, 29) ^ s ^ g) & 0x7fffffff) % 3;
            List<Integer> arr = out.get(ch);
            if (arr == null) {
                arr = new ArrayList<Integer>();
                out.put(ch, arr);
            }
            arr.add(v ^ g);
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long, visiting the first max elements from last to first. Each
     * long enters as v ^ (v >>> 32). The high word holds rotateLeft(h, 14) ^ s ^ g and the low
     * word holds h.
     */
    public long foldLongArray(long[] in) {
        int s = seed;
        int h = 796561807;
        int g = Integer.reverseBytes(s) ^ 0x2f7a918f;
        int max = in == null ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < max; i++) {
            // For 40 elements, max is 32 and indices 31 down to 0 are read.
            long v = in[max - 1 - i];
            // s ^= bitCount(h) ^ s cancels s, leaving bitCount(h), a value in 0..32.
            s ^= Integer.bitCount(h) ^ s;
            g -= s << (h & 0x1f);
            h = h - ((g | (int) (v ^ v >>> 32)) ^ g & 0x3d9)
                    + (Integer.rotateRight(g, seed & 0x1f) ^ Integer.rotateLeft(s, seed & 0x1f));
            int a = 4;
            do {
                // The test runs on wrapped values. Across the four passes, a takes the values 4 to
                // 1 and also sets the shift of h.
                if (g - h >= g) {
                    s ^= Integer.lowestOneBit(h) ^ h ^ (Integer.reverseBytes(s) ^ h);
                } else {
                    s += (Integer.bitCount(seed) ^ s) + (h >> (a & 0x1f));
                }
            } while (--a > 0);
        }
        return (long) (Integer.rotateLeft(h, 14) ^ s ^ g) << 32 ^ h & 0xffffffffL;

    }

    /**
     * Fills 13 bins over up to 64 positions. Each position adds (g & 3) + 1 to the bin picked by
     * ((rotateLeft(h, 27) + g) ^ s) with bit 31 cleared, mod 13. A null or empty input returns 13
     * zeros.
     */
    public int[] countShortChars(String in) {
        int s = seed;
        int h = 796562069;
        int g = Integer.bitCount(s) ^ 0x2f7a9295;
        String t = in == null ? "" : in;
        int max = Math.min(t.length(), 64);
        int[] bins = new int[13];

        for (int i = 0; i < max; i++) {
            t.charAt(i);
            h += g - seed;
            s -= s + s ^ Integer.rotateLeft(h, g & 0x1f);
            int k = 4;
            do {
                // s ^ s and h ^ h are zero, so each of the four passes subtracts h * g from s and
                // leaves g as it was.
                s -= h * g + (s ^ s);
                g += h ^ h;
            } while (--k > 0);
            g -= s >> (g & 0x1f);
            bins[((Integer.rotateLeft(h, 27) + g ^ s) & 0x7fffffff) % 13] += (g & 3) + 1;
        }
        return bins;
    }

    /**
     * Builds a new LinkedHashMap in source order whose keys are salt + original key + hex tag, and
     * whose values are String.valueOf of the old ones. Each key's String.hashCode feeds the mix,
     * so the tag depends on the key text and on every earlier entry. A null map gives an empty
     * result and a null salt counts as empty.
     */
    public Map<String, String> hashKeys(Map<String, String> src, String salt) {
        int s = seed;
        int h = 796561414;
        int g = Integer.bitCount(s) ^ 0x2f7a9006;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        String pep = salt == null ? "" : salt;

        for (Map.Entry<String, String> entry : src.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int th = k.hashCode();
            int t = s + Integer.rotateRight(h, s & 0x1f);
            int u = h + (t + th - (h - h));
            g = g - (u - th - g * th) - t;
            int mask = u | t;
            int w;
            // Parsed as ((u & 0x24b) ^ mask) != g.
            if ((u & 0x24b ^ mask) != g) {
                w = t ^ (mask ^ t & 0x364 ^ t >> (t & 0x1f));
                g += (w | u) ^ w & 0x5f;
            } else {
                w = g >> (seed & 0x1f);
            }
            int p = w * th;
            h = u ^ p - (w - seed);
            // sel 0 rewrites both w and s, 1 derives s by shift and multiply, and 2 and 3 derive s
            // from a shifted g and rotated h.
            int sel = (w ^ g) & 3;
            if (sel != 0) {
                if (sel == 1) {
                    s = w - (w >>> (w & 0x1f) ^ (seed + g) * 721);
                } else {
                    s = w ^ (g << (th & 0x1f) ^ Integer.rotateLeft(h, g & 0x1f));
                }
            } else {
                w = Integer.lowestOneBit(w) ^ g;
                s = w ^ (Integer.lowestOneBit(th) ^ h);
            }
            // On a collision between generated keys, put keeps the later value in the earlier
            // key's slot.
            out.put(pep + k + Integer.toHexString(Integer.rotateLeft(h, 26) + g ^ s), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read last to first, into pieces, closing a piece when bits 1
     * and 2 of ((rotateLeft(h, 31) - g) ^ s) are both clear. Joining the pieces restores the
     * reversed prefix, and a null or empty input gives an empty array.
     */
    public String[] splitWords(String in) {
        int s = seed;
        int h = 796561630;
        int g = Integer.reverseBytes(s) ^ 0x2f7a90de;
        String t = in == null ? "" : in;
        int max = Math.min(t.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = t.charAt(max - 1 - i);
            s += (h >>> (seed & 0x1f)) + ((h | s) ^ s & 0x320);
            int u = (g ^ g + g) + (s ^ seed);
            h = Integer.rotateLeft(s, u & 0x1f);
            int sel = (Integer.highestOneBit(u) ^ u) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    s ^= h * c ^ (s + c) * 133;
                } else {
                    u ^= h * seed - (seed ^ s);
                }
            } else {
                h += s + s;
            }
            g = u ^ seed * h;
            b.append(c);
            // Bit 0 is ignored: a value of 9 (binary 1001) closes the piece, while 2 (binary 10)
            // does not.
            if (((Integer.rotateLeft(h, 31) - g ^ s) & 6) == 0) {
                words.add(b.toString());
                b = new StringBuilder();
            }
        }
        // Flushes the last partial piece so that no trailing characters are lost.
        if (b.length() > 0) {
            words.add(b.toString());
        }
        return words.toArray(new String[words.size()]);
    }

    /**
     * Folds up to 32 longs, in order, into a long; each enters as v ^ (v >>> 32). The high word
     * holds ((rotateLeft(h, 31) - g) ^ s) and the low word holds h.
     */
    public long digestLongs(long[] in) {
        int s = seed;
        int h = 796562113;
        int g = Integer.reverseBytes(s) ^ 0x2f7a92c1;
        int max = in == null ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < max; i++) {
            long v = in[i];
            int folded = (int) (v ^ v >>> 32);
            int t = h - s + (h >> (0x1f & seed));
            int u = Integer.highestOneBit(folded) ^ t;
            int shift = g & 0x1f;
            // The else branch runs only when u, shifted left by g's low five bits, equals the
            // folded value exactly.
            if (u << shift != folded) {
                s = u ^ Integer.rotateLeft(t, shift);
                g -= seed + t;
            } else {
                s = u & 0x18 ^ (u | t);
            }
            // Parsed as t ^ ((bitCount(s) ^ s) + (reverseBytes(t) ^ t)).
            h = t ^ (Integer.bitCount(s) ^ s) + (Integer.reverseBytes(t) ^ t);
        }
        return (long) (Integer.rotateLeft(h, 31) - g ^ s) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Maps up to 32 bytes with salt XORed into seed. Each byte feeds u and h, four inner passes
     * stir s and h together, and the output byte is the low eight bits of rotateLeft(u, 11) ^ s ^
     * h.
     */
    public byte[] mixBytes(byte[] in, int salt) {
        int s = salt ^ seed;
        int h = 0x2f7a921c ^ Integer.bitCount(s);
        byte[] out = new byte[in == null ? 0 : Math.min(in.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte b = in[i];
            // b & 0x1f reads the low five bits of the sign-extended byte, which match those of the
            // unsigned byte.
            int u = Integer.rotateRight(s, b & 0x1f) - (s ^ b);
            s -= Integer.reverse(h ^ u ^ Integer.rotateLeft(s, s & 0x1f)) ^ u ^ ((u | b) ^ u & 0xcd);
            // h is reset from the byte for each element, so its previous value reaches later bytes
            // only through s.
            h = (b + u) * 659;
            // four passes with the counter at 3, 2, 1, 0
            for (int j = 4; --j >= 0; ) {
                s ^= seed * h;
                // j counts down from 3 to 0 inside the body and enters h directly.
                h ^= ((s | h) ^ s & 0x6d) + (h ^ j);
            }
            out[i] = (byte) (Integer.rotateLeft(u, 11) ^ s ^ h);
        }

        return out;
    }

    /**
     * Hashes the first 64 characters, read last to first, with salt XORed into seed, and returns
     * (rotateLeft(h, 21) - g) ^ s.
     */
    public int hashStringLength(String in, int salt) {
        int s = salt ^ seed;
        int h = 796562251;
        int g = Integer.reverseBytes(s) ^ 0x2f7a934b;
        String t = in == null ? "" : in;
        int max = Math.min(t.length(), 64);
        for (int i = 0; i < max; i++) {
            char c = t.charAt(max - 1 - i);
            // (g | g) is g, so this is g ^= (g + s) ^ (g ^ (g & 0x1f8)).
            g ^= g + s ^ ((g | g) ^ g & 0x1f8);
            // The character affects g only when h + s, in wrapped arithmetic, is below 11.
            if (h + s < 11) {
                int shift = c & 0x1f;
                g += Integer.rotateRight(g, shift) + Integer.rotateRight(g, s & 0x1f);
                Integer.rotateRight(g, shift);
            }
            Integer.rotateRight(s, s & 0x1f);
            h = seed + s;
        }
        return Integer.rotateLeft(h, 21) - g ^ s;
    }

    /**
     * Builds a new LinkedHashMap in source order with keys salt + key + hex of (rotateLeft(h, 12)
     * ^ s ^ g) and values from String.valueOf. The key's hashCode enters h only when sel is 0 or
     * 1. A null map gives an empty result.
     */
    public Map<String, String> hashMapKeys(Map<String, String> src, String salt) {
        int s = seed;
        int h = 796561892;
        int g = Integer.bitCount(s) ^ 0x2f7a91e4;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        String pre = salt == null ? "" : salt;

        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            int t = (h ^ (g + seed ^ (g ^ seed))) - (Integer.reverseBytes(seed) ^ g);
            int sel = (s ^ g) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    h = t ^ (Integer.highestOneBit(seed) ^ s);
                } else {
                    h = t - (hash ^ s);
                }
            } else {
                h = hash + s;
            }
            // Neither s nor g reads the key, and g does not change in the loop, so the s sequence,
            // and with it sel, is the same for any keys.
            int u = s - s * s;
            s = u - ((seed | g) ^ g & 0x2f7 ^ Integer.rotateLeft(u, u & 0x1f));
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(h, 12) ^ s ^ g), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Emits min(64, max(0, n)) packed longs from registers started at seed ^ n. Each step uses the
     * index i in rotations and comparisons, and a four-entry table is folded into h before packing
     * ((rotateLeft(h, 7) + g) ^ s) into the high word and h into the low word.
     */
    public List<Long> generateHashes(int n) {
        int s = seed ^ n;
        int h = 796561641;
        int g = Integer.bitCount(s) ^ 0x2f7a90e9;
        List<Long> out = new ArrayList<>();
        int total = Math.min(64, Math.max(0, n));
        for (int i = 0; i < total; i++) {
            int u = s - (g ^ h);
            h = Integer.rotateRight(h, i & 0x1f);
            int w = u - ((u | i) ^ u & 0x11f);
            // This signed comparison of reverse(i) ^ g against i decides whether h is reset from
            // g.
            if ((Integer.reverse(i) ^ g) < i) {
                h = g - i;
                s = w + (Integer.reverseBytes(i) ^ w);
            } else {
                s = w - (Integer.reverse(g) ^ g);
            }
            // mats is filled from s, h and g before the loop, so the loop's changes to h do not
            // alter the table it reads.
            int[] mats = {Integer.bitCount(s) ^ s, h >> (g & 0x1f), (g | h) ^ g & 0x176,
                    Integer.rotateRight(g, h & 0x1f)};
            for (int m = 0; m < 4; m++) {
                h ^= (h >> (s & 0x1f)) + (mats[m] ^ h);
            }
            out.add((long) (Integer.rotateLeft(h, 7) + g ^ s) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Emits one character per character of the first 64, read last to first, with codes
     * ((rotateLeft(h, 5) + g) ^ s) & 0x3f plus 32, in 32..95. The character enters through a
     * rotation distance and a multiply.
     */
    public String encodeString(String in) {
        int s = seed;
        int h = 796561885;
        int g = Integer.bitCount(s) ^ 0x2f7a91dd;
        String t = in == null ? "" : in;
        int max = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = t.charAt(max - 1 - i);
            // Parsed as ((seed | g) ^ (g & 0x57)) < s.
            if (((seed | g) ^ g & 0x57) < s) {
                int m = s ^ ((s | g) ^ s & 0x29e);
                s = m ^ Integer.rotateLeft(g, g & 0x1f) - (h & 0x3d ^ (h | m));
            } else {
                s += Integer.rotateRight(h, c & 0x1f) ^ ((g | g) ^ g & 0x30e);
            }
            int t1 = Integer.bitCount(g) ^ g ^ (c + g) * 553;
            int t2 = t1 ^ (g + s ^ (t1 ^ g));
            // (g ^ g) is zero, so t3 is t2 shifted left by its own low five bits.
            int t3 = g ^ g ^ t2 << (t2 & 0x1f);
            h = t2 + ((s + t2) * 985 ^ (seed ^ s));
            g = t3 - (t3 << (h & 0x1f) ^ s << (t3 & 0x1f));
            sb.append((char) (((Integer.rotateLeft(h, 5) + g ^ s) & 0x3f) + 32));
        }
        return sb.toString();

    }

    /**
     * Returns the last index up to 31 whose ((rotateLeft(h, 3) - g) ^ s) equals target, or -1.
     * target also seeds s, and a match does not stop the scan.
     */
    public int searchIndex(int[] in, int target) {
        int s = seed ^ target;
        int h = 796561426;
        int g = Integer.bitCount(s) ^ 0x2f7a9012;
        int max = in == null ? 0 : Math.min(in.length, 32);
        int found = -1;
        for (int i = 0; i < max; i++) {
            int v = in[i];
            int k = 4;
            // Four passes, with k from 4 down to 1; the body does not read k.
            do {
                s ^= h - seed - (h - g);
                h -= s << (seed & 0x1f);
            } while (--k > 0);
            int u = (v ^ s) - Integer.rotateLeft(s, g & 0x1f);
            s -= Integer.lowestOneBit(u) ^ s;
            g = h + h + u;
            if ((Integer.rotateLeft(h, 3) - g ^ s) == target) found = i;
        }
        return found;

    }
}
