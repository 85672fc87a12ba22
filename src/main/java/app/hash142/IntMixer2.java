/*
 * Deterministic bit-mixing routines that turn ints, longs, bytes, strings and int grids into
 * hashes, running totals, generated sequences, encoded bytes or text, string splits, counts and
 * buckets. Each method seeds local registers from the state field, usually combined with an
 * argument, then runs them through shifts, rotations, multiplications and data-dependent branches.
 * Loops carry the registers forward, so a result also depends on earlier elements. No method
 * writes a field, so calls need no order and results depend only on arguments and state. Null
 * arrays and strings act as empty, and inputs are capped at 32 elements, 64 characters or 16 by 16
 * cells.
 */
package app.hash142;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import hashing20.ValueMixer;

public final class IntMixer2 {
    /**
     * Public and mutable, so changing it between calls changes every method's output; each method
     * reads it on entry and several read it again inside their loops.
     */
    public int state = 744123;
    /**
     * Set once by the constructor to a fixed value; generateValues declares a parameter with the
     * same name, which hides this field inside that method.
     */
    public final long seed;

    public IntMixer2() {
        seed = 15475556L;
    }

    /**
     * Returns one cumulative value per input element: out[i] holds the running total after
     * subtracting the packed words of elements 0 through i, with long arithmetic wrapping on
     * overflow.
     */
    public long[] subtractChain(int[] values) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int x = 15475614;
        int y = reverseBytes ^ 0xec239e;
        // Only the first 32 elements are used; a null or empty array yields an empty result.
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long total = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int t = y ^ mix;
            // u is always zero because x - x and t ^ t both cancel, so v equals y and the next
            // line sets x to y + (y - state).
            int u = x - x - (t ^ t);
            int v = u + (y + u);
            x = v + (v - state);
            int w = y ^ Integer.reverse(state);
            if (x - w <= x) {
                // value & 0x1f keeps the shift distance in 0..31; for value 37, x is shifted right
                // by 5.
                y = x >>> (value & 0x1f) ^ w >> (x & 0x1f) ^ w;
                mix = y - value;
            } else {
                y = w ^ state + w;
            }
            // The high 32 bits come from the rotated x mixed with mix and y, the low 32 bits from
            // x masked to an unsigned value; with x = -1 the mask gives 0xFFFFFFFF in the low half
            // instead of sign-extending ones over the high half.
            total -= (long) (Integer.rotateLeft(x, 5) ^ mix ^ y) << 32 ^ x & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces wherever a mixed test fires after a
     * character; joining the returned pieces in order gives back those characters, and no piece is
     * empty. Null or empty input returns an empty array.
     */
    public String[] splitChunks(String input) {
        String text = input == null ? "" : input;
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int x = 15475666;
        int y = bitCount ^ 0xec23d2;
        // Characters beyond the 64th are not read and do not appear in any piece.
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = text.charAt(idx);
            int t = y + ((Integer.highestOneBit(c) ^ x) - (y - y));
            Integer.rotateRight(mix, t & 0x1f);
            Integer.reverse(mix);
            for (int k = 0; k < 4; k++) {
                mix -= Integer.lowestOneBit(state) ^ mix ^ t >> (mix & 0x1f);
            }
            int u = t + ((x | mix) ^ x & 0xc);
            y = u - (Integer.bitCount(x) ^ u);
            int v = x + (x + mix);
            x = v + ((state + v) * 387 ^ (Integer.reverseBytes(mix) ^ mix));
            cur = cur.append(c);
            // Bits 1 and 2 of the mixed value decide the cut: when both are clear, the current
            // piece, which already ends with c, is emitted and a fresh builder starts.
            if (((Integer.rotateLeft(x, 4) + y ^ mix) & 6) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Characters after the last cut form the final piece; the length check keeps an empty
        // trailing piece out of the result.
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Produces min(64, max(0, count)) packed longs, so a zero or negative count gives an empty
     * list; count also enters the starting y through state ^ count.
     */
    public List<Long> generateLongs(int count) {
        int y = state ^ count;
        int bitCount = Integer.bitCount(y);
        int x = 15475985;
        int z = bitCount ^ 0xec2511;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            // back counts down from limit - 1 to 0 and sets the rotation of y, so the same
            // position is rotated differently for different counts.
            int back = limit - 1 - idx;
            int t = z + ((y | x) ^ y & 0x2a0);
            int u = x + Integer.rotateRight(y, back & 0x1f);
            // t - t is zero, so this tests u != 0; only a zero u takes the else branch.
            if (t - t != u) {
                u ^= Integer.rotateLeft(u, y & 0x1f) + (y - u);
                y -= back + t ^ (state + y) * 663;
            } else {
                y ^= ((u | t) ^ u & 0x32d) + (Integer.lowestOneBit(y) ^ u);
            }
            x = u + (t * u - (Integer.highestOneBit(u) ^ t));
            z = t - (t + y - Integer.rotateRight(y, y & 0x1f));
            out.add(Long.valueOf((long) (Integer.rotateLeft(x, 20) - z ^ y) << 32 ^ x & 0xffffffffL));
        }
        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells into one packed long; each row uses its own length,
     * so ragged rows work and null rows are skipped. A null grid returns the pack of the seeded
     * registers.
     */
    public long hashGrid(int[][] grid) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int x = 15475687;
        int y = reverseBytes ^ 0xec23e7;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Cells are read from the last capped column backwards; a 20-cell row starts
                    // at index 15, so cells 16 to 19 are never read.
                    int value = grid[r][cols - 1 - c];
                    int shift = y & 0x1f;
                    int t = mix - ((mix | y) ^ mix & 0x232 ^ Integer.rotateLeft(x, shift));
                    int rounds = 3;
                    // The do-while runs exactly three times, each pass either replacing t from a
                    // shifted x or folding masked bits of x and y back into x.
                    do {
                        if (x + state < t) {
                            t = (x >> (state & 0x1f)) - (y ^ y);
                        } else {
                            x ^= (x | y) ^ x & 0x236;
                        }
                    } while (--rounds > 0);
                    Integer.rotateRight(t, value & 0x1f);
                    Integer.rotateRight(x, shift);
                    y = (x | x) ^ x & 0x245;
                    int u = t ^ Integer.rotateLeft(x, y & 0x1f) + state * x;
                    for (int k = 0; k < 4; k++) {
                        if ((Integer.reverseBytes(y) ^ y) == x) {
                            u += (x + x) * 111;
                        } else {
                            y = (y ^ k) + (x - k);
                        }
                    }
                    // mix carries this cell's result into the next cell, and x and y persist too,
                    // so both cell order and row order affect the hash.
                    mix = u + (Integer.rotateRight(x, y & 0x1f) + (u >>> (state & 0x1f)));
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 12) - y ^ mix) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Maps up to 32 bytes to the same number of output bytes, each the low eight bits of a mix of
     * the running registers; key is XORed with state first, so the same key under a different
     * state gives different bytes.
     */
    public byte[] transformBytes(byte[] data, int key) {
        int y = key ^ state;
        int reverseBytes = Integer.reverseBytes(y);
        int x = 15476505;
        int z = reverseBytes ^ 0xec2719;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            // The byte is signed, so inputs 0x80 to 0xFF take part as negative ints; for b = -1
            // the later product (y + b) * 659 uses y - 1.
            byte b = data[idx];
            int rounds = 3;
            do {
                if ((x + x) * 573 == x) {
                    x -= y - y + (z >>> (y & 0x1f));
                } else {
                    z -= Integer.lowestOneBit(rounds) ^ z;
                }
            } while (--rounds > 0);
            for (int k = 0; k < 4; k++) {
                if (z - x < y) {
                    z = Integer.lowestOneBit(b) ^ x;
                } else {
                    x -= Integer.highestOneBit(state) ^ x;
                }
            }
            int t = z - ((state + x) * 317 + (z + y) * 883);
            int u = t ^ (t ^ x);
            x ^= (y + b) * 659;
            z = (u - (((b | y) ^ y & 0x316) + (x - x)) + y) * 27;
            // The cast keeps only the low eight bits of the final int.
            out[idx] = (byte) (Integer.rotateLeft(x, 27) + z ^ y);
        }
        return out;
    }

    /**
     * Recomputes a mixed word per element and returns the index of the last element whose word
     * equals target, or -1 when none does or the array is null or empty; at most 32 elements are
     * scanned.
     */
    public int indexOfMatch(int[] data, int target) {
        int y = state ^ target;
        int reverse = Integer.reverse(y);
        int x = 15475624;
        int z = reverse ^ 0xec23a8;
        int count = data == null ? 0 : Math.min(data.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = data[idx];
            int t = z - (y + x) * 221;
            int shift = x & 0x1f;
            // Two bits of y, picked by x's low five bits, choose the update: 0 folds value into x,
            // 1 mixes y and state into t, 2 adds a t and value term into x, 3 rotates y by t.
            int branch = y >> shift & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            y += y - x + ((y | y) ^ y & 0x289);
                        } else {
                            y = (y ^ y) + Integer.rotateLeft(y, t & 0x1f);
                        }
                    } else {
                        x += t >> shift ^ y + value;
                    }
                } else {
                    t ^= y + y + (state + y);
                }
            } else {
                x -= t * value - (x >> (value & 0x1f));
            }
            int u;
            if (Integer.rotateRight(y, value & 0x1f) == t) {
                int v = ((y | value) ^ y & 0x2ba) + (Integer.reverse(t) ^ y);
                u = v + ((v ^ y) - (x - y));
            } else {
                u = t - ((y | x) ^ y & 0x13c);
            }
            x ^= Integer.lowestOneBit(u) ^ x;
            z = (u ^ value) + u;
            // The loop does not break on a hit, so a later match replaces an earlier one in found.
            if ((Integer.rotateLeft(x, 13) + z ^ y) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Returns an int hash over min(length, 64) steps, starting from key ^ state; null text counts
     * as empty, so the result is the final combine of the seeded registers.
     */
    public int hashText(String input, int key) {
        String text = input == null ? "" : input;
        int y = key ^ state;
        int bitCount = Integer.bitCount(y);
        int x = 15476553;
        int z = bitCount ^ 0xec2749;
        int limit = Math.min(text.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            text.charAt(idx);
            int t = Integer.rotateRight(z, state & 0x1f) ^ z - state;
            // Three rounds feed z back into itself through its byte reversal, y, and y shifted
            // left by t's low five bits.
            for (int k = 0; k < 3; k++) {
                z += (Integer.reverseBytes(z) ^ y) + (y << (t & 0x1f));
            }
            x = t ^ (y + t) * 21;
            y = (state ^ x) + x * z;
        }
        return Integer.rotateLeft(x, 26) ^ y ^ z;
    }

    /**
     * Walks up to 16 rows of up to 16 cells right to left, skipping null rows, and carries only x
     * and mix between cells, folding the constant 15476502 in where other grid hashes use a third
     * register.
     */
    public long hashMatrix(int[][] grid) {
        int mix = state;
        int x = Integer.reverse(mix) ^ 0xec2716;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = grid[r][cols - 1 - c];
                    int t = x ^ Integer.rotateRight(mix, value & 0x1f) + (x >> 22);
                    for (int k = 0; k < 3; k++) {
                        int u = t ^ (t + value) * 689;
                        t = u ^ (15476502 + u) * 511;
                    }
                    int v = mix - (((t | state) ^ t & 0x264) + (15476502 + state));
                    x = t ^ (t ^ v) - (v ^ v);
                    mix = v ^ Integer.rotateRight(v, state & 0x1f) + (x + v);
                }
            }
        }
        // The high half is the rotated constant minus x, XORed with mix; the low half is the
        // constant itself masked to 32 bits.
        return (long) (Integer.rotateLeft(15476502, 14) - x ^ mix) << 32 ^ 15476502 & 0xffffffffL;
    }

    /**
     * Returns running sums: out[i] is the total of the packed words for elements 0 through i, with
     * long addition wrapping on overflow.
     */
    public long[] addChain(int[] values) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int x = 15476118;
        int y = reverseBytes ^ 0xec2596;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long total = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int shift = x & 0x1f;
            // Two bits of mix, rotated by x's low five bits, pick the update: 0 adjusts y with
            // value, 1 adjusts y with the bit count of value, 2 and 3 both fold value into x.
            int branch = Integer.rotateLeft(mix, shift) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    x ^= x - value;
                } else {
                    y ^= (Integer.bitCount(value) ^ x) - (y >> shift);
                }
            } else {
                y -= mix ^ y ^ (x + value) * 937;
            }
            int t = mix + (mix * mix + (mix - value));
            mix = t + (y ^ t) - (y - x);
            total += (long) (Integer.rotateLeft(x, 21) - y ^ mix) << 32 ^ x & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Mixes one int with state through fixed constants and two short loops; the result depends
     * only on value and state.
     */
    public int mixInt(int value) {
        int y = value ^ state;
        int z = Integer.reverse(y) ^ 0xec264b;
        int p = y ^ 15476299 - y + (z + y) * 835;
        int q = 15476299 + (z + 15476299 ^ z - state);
        int r = (p | q) ^ p & 0x2e7 ^ q - q;
        // Each of the four rounds adds state ^ r to r, and p ends the loop as q ^ 3 from the final
        // k.
        for (int k = 0; k < 4; k++) {
            r += state ^ r;
            p = q ^ k;
        }
        Integer.reverse(state);
        // p then absorbs r * q - r * r twice, so the returned value depends on both r and q
        // through p.
        for (int k = 0; k < 2; k++) {
            p ^= r * q - r * r;
        }
        return p ^ Integer.rotateLeft(q, 17) ^ r;
    }

    /**
     * Passes value through a new ValueMixer first and mixes that result with state; the mapped
     * value is also added into p directly.
     */
    public int mixMapped(int value) {
        int mapped = new ValueMixer().mix(value);
        int y = state ^ mapped;
        int bitCount = Integer.bitCount(y);
        int x = 15475898;
        int z = (bitCount ^ 0xec24ba) + Integer.rotateRight(y, y & 0x1f);
        for (int k = 0; k < 4; k++) {
            // Each of four rounds either sets y to 2y + state, when the masked x/z value is below
            // y, or subtracts a multiple of z + k from x.
            if (((x | z) ^ x & 0x299) < y) {
                y += state + y;
            } else {
                int t = z + k;
                x -= t + t * 395;
            }
        }
        int p = x + (mapped + x);
        int q = z + (Integer.reverseBytes(y) ^ y);
        Integer.rotateLeft(q, state & 0x1f);
        for (int k = 0; k < 4; k++) {
            y ^= ((q | q) ^ q & 0x1e9) - ((y | p) ^ y & 0x3a0);
        }
        return Integer.rotateLeft(p, 12) ^ y ^ q;
    }

    /**
     * Hashes up to 32 longs, reading them from the last to the first, into one packed long; each
     * long is first folded to 32 bits.
     */
    public long hashLongs(long[] values) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int x = 15475597;
        int y = bitCount ^ 0xec238d;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long value = values[count - 1 - idx];
            // Folding XORs the high half into the low half; for 0x0000000100000002L the folded
            // value is 3.
            int folded = (int) (value ^ value >>> 32);
            x ^= y << (y & 0x1f);
            int rounds = 4;
            // Four rounds (4 down to 1): when y - x is at least 2, mix is added to x; otherwise y
            // is reduced by its rotation by the round number.
            do {
                if (y - x >= 2) {
                    x += mix;
                } else {
                    y -= Integer.rotateRight(y, rounds & 0x1f);
                }
            } while (--rounds > 0);
            mix += state + mix - (x - y);
            int t = y - ((y ^ y) - (y + x) * 175);
            y = t + ((Integer.bitCount(x) ^ t) + (state + mix) * 269);
            for (int k = 0; k < 3; k++) {
                // y + x == y holds only when x is zero, and only on that path does folded enter
                // mix.
                if (y + x == y) {
                    mix -= Integer.rotateRight(y, state & 0x1f) + (mix + folded);
                } else {
                    x -= (Integer.lowestOneBit(mix) ^ x) - (y ^ x);
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 16) - y ^ mix) << 32 ^ x & 0xffffffffL;
    }

    /**
     * value's low five bits also set the shift and rotation of the constant 15476366, so values
     * differing by 32 start from the same shift.
     */
    public int mixShifted(int value) {
        int y = state ^ value;
        int bitCount = Integer.bitCount(y);
        int x = 15476366;
        int shift = value & 0x1f;
        int z = (bitCount ^ 0xec268e) + (15476366 << shift ^ 15476366 - y);
        int p = y - z;
        int q = Integer.rotateRight(15476366, shift) ^ z;
        for (int k = 0; k < 3; k++) {
            // Three rounds: when the masked p value is 25 or below, x is updated from its bit
            // reversal and q; otherwise state ^ p is added to p.
            if (((p | state) ^ p & 0x16a) <= 25) {
                x += (Integer.reverse(x) ^ x) - (q >> (x & 0x1f));
            } else {
                p += state ^ p;
            }
        }
        // Addition binds tighter than XOR, so this returns p ^ (rotated x + q).
        return p ^ Integer.rotateLeft(x, 26) + q;
    }

    /**
     * first and second meet through XOR, and first alone also enters x through its lowest set bit,
     * so swapping the arguments can change the result.
     */
    public int mixPair(int first, int second) {
        int y = second ^ first ^ state;
        int z = Integer.reverseBytes(y) ^ 0xec257b;
        int x = 15476091 - (z - z - (Integer.lowestOneBit(first) ^ y));
        for (int k = 0; k < 3; k++) {
            // Each of three rounds picks, by whether z - k exceeds k, between rotating x by its
            // own low bits combined with y and z, or rotating y by z.
            x ^= z - k > k ? Integer.rotateRight(x, x & 0x1f) ^ ((y | z) ^ y & 0x2b)
                    : Integer.rotateLeft(y, z & 0x1f);
        }
        int t = z + x;
        int u = y - ((x + state) * 503 + t) ^ t;
        // Two bits of z rotated by state choose one final adjustment: 0 and 3 XOR a derived v into
        // z, 1 subtracts a z term from x, 2 adds a rotated x term into z.
        int branch = Integer.rotateLeft(z, state & 0x1f) & 3;
        int v;
        if (branch != 0) {
            if (branch == 1) {
                x -= Integer.rotateLeft(z, state & 0x1f) + (state + z) * 617;
            } else if (branch == 2) {
                z += Integer.rotateRight(x, u & 0x1f) ^ z + u;
            } else if (branch != 3) {
                z -= Integer.rotateRight(x, u & 0x1f) ^ x >> (x & 0x1f);
            } else {
                v = x + u;
                z ^= v;
            }
        } else {
            v = (u + z) * 571;
            z ^= v;
        }
        return Integer.rotateLeft(x, 14) + z ^ u;
    }

    /**
     * Returns min(64, max(0, n)) packed longs; n sets both the length and, through state ^ n, the
     * starting y.
     */
    public List<Long> sequenceOf(int n) {
        int y = state ^ n;
        int reverse = Integer.reverse(y);
        int x = 15475714;
        int z = reverse ^ 0xec2402;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int idx = 0; idx < count; idx++) {
            int t = x - ((z >> (x & 0x1f)) + (z + idx) * 415);
            y += y + t + (z >> (y & 0x1f));
            z = ((t | y) ^ t & 0x31e) - (Integer.reverse(y) ^ y);
            for (int k = 0; k < 3; k++) {
                // Three rounds grow either y from the bit count of z or t from the bit count of k,
                // depending on the signed comparison of y ^ t with t.
                if ((y ^ t) >= t) {
                    y += Integer.bitCount(z) ^ t;
                } else {
                    t += Integer.bitCount(k) ^ t;
                }
            }
            // x is twice y, so its low bit, which becomes the low bit of the packed long, is
            // always zero.
            x = y + y;
            out.add(Long.valueOf((long) (Integer.rotateLeft(x, 4) + z ^ y) << 32 ^ x & 0xffffffffL));
        }
        return out;
    }

    /**
     * Spreads up to 64 characters over 10 buckets; each character adds a weight of 1 to 4 to one
     * bucket, so for n characters read the bucket total lies between n and 4n.
     */
    public int[] histogram(String input) {
        String text = input == null ? "" : input;
        int mix = state;
        int reverse = Integer.reverse(mix);
        int x = 15476473;
        int y = reverse ^ 0xec26f9;
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[10];
        for (int idx = 0; idx < limit; idx++) {
            char c = text.charAt(idx);
            y -= Integer.highestOneBit(x) ^ mix;
            int rounds = 2;
            do {
                y -= (mix | y) ^ mix & 0x1a7 ^ mix - y;
                mix ^= y * state - mix * y;
            } while (--rounds > 0);
            mix ^= y - y + (x - y);
            if ((mix ^ y) > 17) {
                y += state + x;
                mix += (y | mix) ^ y & 0xaf;
            } else {
                x += Integer.rotateRight(x, c & 0x1f) + (x - x);
            }
            x ^= y - c + (Integer.bitCount(c) ^ y);
            // Clearing the sign bit before % 10 keeps the index in 0..9; a mixed value of -7
            // becomes 2147483641, which lands in bucket 1. The weight (y & 3) + 1 is 1 to 4.
            buckets[((Integer.rotateLeft(x, 2) ^ mix ^ y) & 0x7fffffff) % 10] += (y & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns min(length, 64) characters, each in the printable range 32 to 95, with mix, x and y
     * carried between positions.
     */
    public String encodeText(String input) {
        String text = input == null ? "" : input;
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int x = 15476117;
        int y = bitCount ^ 0xec2595;
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            text.charAt(limit - 1 - idx);
            int t = x - (state * mix + (Integer.bitCount(y) ^ x));
            mix -= Integer.rotateRight(t, mix & 0x1f);
            for (int k = 0; k < 2; k++) {
                t -= Integer.rotateRight(t, state & 0x1f);
            }
            x = Integer.bitCount(state) ^ mix;
            // Masking to six bits and adding 32 maps 0..63 onto space through underscore; a masked
            // 33 becomes 'A'.
            sb.append((char) (((Integer.rotateLeft(x, 19) + y ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Same contract as the other forward splitters: the pieces, in order, rebuild the first 64
     * characters, none is empty, and null or empty input gives an empty array.
     */
    public String[] splitTokens(String input) {
        String text = input == null ? "" : input;
        int mix = state;
        int reverse = Integer.reverse(mix);
        int x = 15476339;
        int y = reverse ^ 0xec2673;
        int limit = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = text.charAt(idx);
            int t = x - Integer.rotateLeft(mix, y & 0x1f);
            mix ^= (y | t) ^ y & 0x172 ^ (y ^ c);
            int zero = mix ^ mix;
            int u = y ^ y * c + zero;
            int v = t ^ (Integer.bitCount(c) ^ t) - (mix + c) * 959;
            int w = v - (mix >>> (state & 0x1f) ^ mix);
            x = w ^ zero - Integer.rotateLeft(w, state & 0x1f);
            y = (u & 0x103 ^ (u | x)) + (x + c);
            cur = cur.append(c);
            // A cut happens after c whenever bit 1 of the mixed value is clear.
            if ((2 & (Integer.rotateLeft(x, 2) + y ^ mix)) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            tokens.add(cur.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Maps up to 32 bytes to as many bytes under key ^ state, each the low eight bits of the final
     * mix, with a two-bit branch followed by a fixed three-round pass per byte.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int y = key ^ state;
        int reverseBytes = Integer.reverseBytes(y);
        int x = 15476079;
        int z = reverseBytes ^ 0xec256f;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte b = data[idx];
            z += Integer.rotateRight(y, y & 0x1f) - (x & 0x2a7 ^ (x | y));
            x = (z | z) ^ z & 0x3d9;
            y += x * b;
            int t = Integer.reverseBytes(x) ^ x;
            int rounds = 3;
            // branch 0 rotates z into x, 1 adjusts y, 2 and 3 both fold the byte into z.
            int branch = t & 3;
            if (branch != 0) {
                if (branch != 1) {
                    z ^= (b ^ z) + (y + x) * 141;
                } else {
                    y ^= z + y - (b + y);
                }
            } else {
                x ^= Integer.rotateRight(z, b & 0x1f);
            }
            // rounds counts 3, 2, 1 and is compared with y rotated by state, so the passes can
            // take different paths as y changes.
            do {
                if (Integer.rotateRight(y, state & 0x1f) >= rounds) {
                    x = x + state ^ z - z;
                } else {
                    x ^= (z | rounds) ^ z & 0x341;
                }
            } while (--rounds > 0);
            out[idx] = (byte) (Integer.rotateLeft(x, 29) - z ^ y);
        }
        return out;
    }

    /**
     * out[i] is the XOR of the packed words of elements 0 through i, so out[i] ^ out[i - 1] gives
     * back element i's word.
     */
    public long[] xorChain(int[] values) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int x = 15476004;
        int y = bitCount ^ 0xec2524;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long total = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            x = Integer.rotateRight(mix, state & 0x1f) + (x - state);
            int t = mix ^ x >>> (mix & 0x1f);
            for (int k = 0; k < 3; k++) {
                int u = y + (t + state) * 211;
                y = u ^ (Integer.highestOneBit(state) ^ t) - state * u;
            }
            mix = x * y;
            int rounds = 2;
            do {
                if (Integer.rotateLeft(x, mix & 0x1f) >= y) {
                    x += y << (y & 0x1f) ^ Integer.rotateRight(mix, x & 0x1f);
                } else {
                    y ^= mix + x;
                }
            } while (--rounds > 0);
            // The low half is written first here, but XOR does not depend on order, so the layout
            // matches the other packs: low 32 bits from x, high 32 bits from the rotated mix.
            total ^= x & 0xffffffffL ^ (long) (Integer.rotateLeft(x, 14) + y ^ mix) << 32;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Multiplies heavily within each step; the running total is decreased by each packed word, so
     * out[i] is the negated, wrapping sum of the words of elements 0 through i.
     */
    public long[] multiplyChain(int[] values) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int x = 15476129;
        int y = reverseBytes ^ 0xec25a1;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long total = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            y += mix << (value & 0x1f);
            // Three rounds recompute mix from y + value and grow y by y * mix, with int overflow
            // wrapping.
            for (int k = 0; k < 3; k++) {
                mix = (y + value) * 259;
                y += y * mix;
            }
            for (int k = 0; k < 2; k++) {
                x = (x + y) * 487;
            }
            x += (value | mix) ^ mix & 0x358;
            mix += y >>> (mix & 0x1f);
            total -= (long) (Integer.rotateLeft(x, 29) + y ^ mix) << 32 ^ x & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Mixes up to 32 ints into as many outputs, then sorts those mixed values ascending, or
     * descending when the flag is true, so positions in the result need not match input positions.
     */
    public int[] mixAndSort(int[] values, boolean descending) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int x = 15475704;
        int y = reverse ^ 0xec23f8;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // Runs once with remaining 0; mix - mix is zero, so the x update is chosen only when
            // mix is negative, and the shift by remaining leaves mix unshifted.
            for (int rounds = 1; rounds > 0; rounds--) {
                int remaining = rounds - 1;
                if (mix - mix > mix) {
                    x += y ^ value;
                } else {
                    y += mix << (remaining & 0x1f) ^ (y + mix) * 245;
                }
            }
            int t = y - (y - state ^ y >>> (state & 0x1f));
            int u = mix + (x + value + (mix - x));
            y = t ^ (t ^ u) - Integer.rotateLeft(x, t & 0x1f);
            for (int k = 0; k < 2; k++) {
                if ((Integer.bitCount(u) ^ x) == 9) {
                    u += (x ^ x) - Integer.rotateRight(u, u & 0x1f);
                } else {
                    u = x - k;
                }
            }
            mix = u + (x + u - (x >> (value & 0x1f)));
            out[idx] = Integer.rotateLeft(x, 14) + y ^ mix;
        }
        // selection sort, largest first when descending
        for (int pos = 0; pos < count; pos++) {
            // Ascending [5, -1, 3] becomes [-1, 5, 3] after pos 0 and [-1, 3, 5] after pos 1; the
            // strict comparison keeps the first of equal values as best, and a swap with itself is
            // harmless.
            int best = pos;
            for (int other = pos + 1; other < count; other++) {
                if (descending ? out[other] > out[best] : out[other] < out[best]) {
                    best = other;
                }
            }
            int swap = out[pos];
            out[pos] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Running XOR like xorChain, but the low half of each word comes from t rather than x.
     */
    public long[] xorChainBranched(int[] values) {
        int mix = state;
        int x = 0xec262d ^ Integer.reverseBytes(mix);
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long total = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int t = (mix ^ value) - (mix ^ x);
            int u = x - (Integer.rotateRight(t, t & 0x1f) ^ (mix + t) * 911) - (t - t + ((mix | mix) ^ mix & 0x1ae));
            // Four rounds (4 down to 1) each fold t into u and then advance t by its rotation by
            // the round number.
            int rounds = 4;
            do {
                u ^= Integer.rotateRight(t, u & 0x1f) - (t - state);
                int rotated = Integer.rotateLeft(t, rounds & 0x1f);
                t += rotated - (t & 0x13f ^ (t | state));
            } while (--rounds > 0);
            // branch 0 subtracts from mix, 1 and 3 subtract a derived d from u, and 2 clears mix
            // to zero.
            int branch = (Integer.lowestOneBit(state) ^ u) & 3;
            if (branch != 0) {
                int d;
                if (branch != 1) {
                    if (branch == 2) {
                        mix ^= mix;
                    } else if (branch != 3) {
                        t -= (mix | t) ^ mix & 0x1eb;
                    } else {
                        d = mix - value - (state + mix);
                        u -= d;
                    }
                } else {
                    d = (Integer.bitCount(t) ^ u) + (mix - state);
                    u -= d;
                }
            } else {
                mix -= t ^ mix;
            }
            x = u ^ (Integer.reverse(state) ^ mix) + (u ^ mix);
            total ^= t & 0xffffffffL ^ (long) (Integer.rotateLeft(t, 30) - x ^ mix) << 32;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Same splitting contract as splitChunks; here the cut test looks at bit 2 of the mixed value.
     */
    public String[] splitSegments(String input) {
        String text = input == null ? "" : input;
        int bitCount = Integer.bitCount(state);
        int x = 15476545;
        int y = bitCount ^ 0xec2741;
        int limit = Math.min(text.length(), 64);
        List<String> segments = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = text.charAt(idx);
            x -= (x | c) ^ x & 0x1e5;
            Integer.highestOneBit(y);
            int shift = c & 0x1f;
            int t = (y << shift) - Integer.rotateLeft(x, y & 0x1f);
            int u = y + y * c;
            // Runs once; x takes masked t and state bits plus a multiple of state + u and a
            // rotation of t.
            for (int round = 0; round < 1; round++) {
                x = x + ((t | state) ^ t & 0x15e ^ t >>> shift) + ((state + u) * 565 + Integer.rotateLeft(t, t & 0x1f));
            }
            y = u ^ ((state | u) ^ u & 0x168);
            cur = cur.append(c);
            if (((Integer.rotateLeft(x, 16) - y ^ t) & 4) == 0) {
                segments.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            segments.add(cur.toString());
        }
        return segments.toArray(new String[segments.size()]);
    }

    /**
     * Derives y, q and s from both arguments and state, then returns the greatest common divisor
     * of two adjusted magnitudes XORed with a sign-extended int mix.
     */
    public long gcdMix(int first, int second) {
        int y = first ^ second ^ state;
        int bitCount = Integer.bitCount(y);
        int x = 15476462;
        int z = bitCount ^ 0xec26ee;
        // Branch 0 resets x, 1 and 2 rewrite y, and 3 leaves both as they were.
        int branch = ((z | state) ^ z & 0x1ad) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch == 2) {
                    y -= (state ^ y) + Integer.rotateRight(z, 14);
                }
            } else {
                y += 15476462 * y - (z ^ Integer.reverseBytes(15476462));
            }
        } else {
            x = 15476462 - ((Integer.reverse(z) ^ y) + (15476462 - state));
        }
        int rotated = Integer.rotateLeft(y, x & 0x1f);
        for (int k = 0; k < 3; k++) {
            int t = y | y;
            if ((y & 0x24c ^ t) <= rotated) {
                rotated = x ^ y;
            } else {
                y += ((rotated | k) ^ rotated & 0x182) - (t ^ y & 0x95);
            }
        }
        int p = rotated + (y - x);
        int q = x + (x - y + ((p | p) ^ p & 0x38c));
        int r = p ^ p * first;
        int s = r ^ (Integer.lowestOneBit(state) ^ q) - (Integer.highestOneBit(r) ^ y);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648, and
        // adding 1 plus 0 to 255 makes both operands at least 1, so the gcd is never taken of
        // zero.
        long left = Math.abs((long) first) + (y & 0xff) + 1L;
        long right = Math.abs((long) second) + (q & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            // With left 12 and right 8: previous 12, left 8, right 4; previous 8, left 4, right 0;
            // previous 4, left 0, so 4 is returned mixed. right shrinks every pass, so the loop
            // ends.
            long previous = left;
            left = right;
            if (left == 0L) {
                // The int expression is sign-extended to long, so a negative mix sets all high 32
                // bits of the result.
                return previous ^ (y ^ Integer.rotateLeft(q, 3) ^ s);
            }
            right = previous % left;
        }
    }

    /**
     * Reads the first 64 characters from last to first, so pieces hold characters in reverse order
     * and joining them gives that prefix reversed.
     */
    public String[] splitParts(String input) {
        String text = input == null ? "" : input;
        int mix = state;
        int reverse = Integer.reverse(mix);
        int x = 15476463;
        int y = reverse ^ 0xec26ef;
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = text.charAt(limit - 1 - idx);
            x = (x + state) * 539;
            // Branch 0 resets mix from x, branch 3 mixes mix with a rotation of itself, and
            // branches 1 and 2 leave mix alone.
            int branch = Integer.rotateRight(x, c & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1 && branch != 2) {
                    int rotated = Integer.rotateRight(mix, mix & 0x1f);
                    mix += (y + state) * 261 ^ rotated;
                }
            } else {
                mix = (state + x) * 853;
            }
            int t = mix << (mix & 0x1f);
            int u = t ^ t >>> (t & 0x1f);
            y = u - ((x ^ u) - (x << (x & 0x1f)));
            cur = cur.append(c);
            if (((Integer.rotateLeft(x, 9) - y ^ mix) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Same contract as indexOfMatch: returns the index of the last element whose mixed word equals
     * target, or -1 when none does or the array is null or empty.
     */
    public int findMatch(int[] data, int target) {
        int y = state ^ target;
        int bitCount = Integer.bitCount(y);
        int x = 15476025;
        int z = bitCount ^ 0xec2539;
        int count = data == null ? 0 : Math.min(data.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = data[idx];
            for (int round = 0; round < 2; round++) {
                y ^= z - z;
                z -= state + x - Integer.rotateLeft(y, x & 0x1f);
            }
            int t = y * z;
            int u = x - t + y;
            int v = u ^ (y >> (u & 0x1f)) + (y >>> (z & 0x1f));
            x = v - (Integer.reverse(v) ^ y);
            y += t + (x ^ z);
            if ((Integer.rotateLeft(x, 28) - z ^ y) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Encodes up to 64 characters from last to first into printable characters 32 to 95, one per
     * input character, with mix and x carried between characters.
     */
    public String reverseEncode(String input) {
        String text = input == null ? "" : input;
        int mix = state;
        Integer.reverse(mix);
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        int x = 15475865;
        for (int idx = 0; idx < limit; idx++) {
            char c = text.charAt(limit - 1 - idx);
            int t = (mix | c) ^ mix & 0x26b;
            // Four rounds with remaining 3 down to 0 either shift mix right, unsigned, by t's low
            // five bits or step it by a multiple of mix + t.
            for (int rounds = 4; rounds > 0; rounds--) {
                int remaining = rounds - 1;
                if (t + remaining > x) {
                    mix >>>= t & 0x1f;
                } else {
                    mix -= (x ^ x) - (mix + t) * 755;
                }
            }
            int u = x - (((t | x) ^ t & 0x36d) - (x - x));
            Integer.rotateLeft(t, c & 0x1f);
            for (int k = 0; k < 4; k++) {
                u += Integer.rotateRight(u, u & 0x1f);
            }
            x = u + ((Integer.lowestOneBit(mix) ^ u) - (t - mix));
            mix -= (t << (x & 0x1f)) + Integer.rotateRight(mix, mix & 0x1f);
            sb.append((char) (((Integer.rotateLeft(x, 15) ^ mix ^ t) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes up to 64 characters in order, starting from key ^ state; each character enters
     * through the shift in branches 2 and 3 and through the rounds below.
     */
    public int hashChars(String input, int key) {
        String text = input == null ? "" : input;
        int y = key ^ state;
        int reverse = Integer.reverse(y);
        int x = 15476548;
        int z = reverse ^ 0xec2744;
        int limit = Math.min(text.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            char c = text.charAt(idx);
            int t = y - (x ^ Integer.highestOneBit(z));
            x = (t ^ z) + (Integer.rotateRight(t, t & 0x1f) ^ (state + z) * 345);
            // Branch 0 sets t to t * (1 - state), 1 adds a bit-count and shifted-x term to z, 2
            // and 3 add a term with x shifted by c's low five bits.
            int branch = (Integer.highestOneBit(x) ^ x) & 3;
            if (branch != 0) {
                z += branch != 1 ? t - state + (x >> (c & 0x1f)) : Integer.bitCount(t) ^ t ^ x << (x & 0x1f);
            } else {
                t -= state * t;
            }
            int rounds = 4;
            // Four rounds (4 down to 1) cross-multiply x and z, with c and the round number mixed
            // in.
            do {
                z ^= x * z + (z + c) * 379;
                x -= t + rounds + x * z;
            } while (--rounds > 0);
            y = t - ((z | z) ^ z & 0x191);
        }
        return Integer.rotateLeft(x, 4) - z ^ y;
    }

    /**
     * The parameter seed, not the field of that name, sets the list length min(64, max(0, seed))
     * and the starting y.
     */
    public List<Long> generateValues(int seed) {
        int y = state ^ seed;
        int reverseBytes = Integer.reverseBytes(y);
        int x = 15476233;
        int z = reverseBytes ^ 0xec2609;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, seed));
        for (int idx = 0; idx < count; idx++) {
            int t = z + y * z ^ (state ^ y ^ x + state);
            int u;
            // Integer.reverseBytes moves the index into the top byte; idx 1 becomes 0x01000000,
            // which is 16777216.
            if ((Integer.reverseBytes(idx) ^ y) >= t) {
                x -= t >> (idx & 0x1f);
                u = t - idx;
            } else {
                u = t ^ y ^ y * idx;
            }
            y -= u;
            z = t + (t * t ^ x + idx);
            // Two masked bits of x pick one of four updates: 0 changes z, 1 and 2 change x, 3
            // changes y.
            int branch = ((x | state) ^ x & 0x18d) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            y ^= Integer.rotateRight(y, state & 0x1f) ^ Integer.rotateRight(x, idx & 0x1f);
                        } else {
                            y -= y ^ z;
                        }
                    } else {
                        x = (x | z) ^ z & 0x398 ^ (state ^ z);
                    }
                } else {
                    x -= (z + y) * 909;
                }
            } else {
                z ^= (z | idx) ^ z & 0x397;
            }
            out.add(Long.valueOf((long) (Integer.rotateLeft(x, 15) - z ^ y) << 32 ^ x & 0xffffffffL));
        }
        return out;
    }

    /**
     * Another grid hash over at most 16 by 16 cells, each row read right to left with null rows
     * skipped; value steers the branch through its bit count and feeds x in the first branch.
     */
    public long hashRows(int[][] grid) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int x = 15476457;
        int y = reverseBytes ^ 0xec26e9;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = grid[r][cols - 1 - c];
                    int t = (y >> (x & 0x1f)) - (y + x) * 265;
                    if ((Integer.bitCount(value) ^ t) < t) {
                        int u = t * y;
                        x = u ^ Integer.rotateLeft(u, value & 0x1f) - value * t;
                    } else {
                        y ^= x ^ x;
                    }
                    int v = t + ((x | x) ^ x & 0x35d);
                    mix = v - (Integer.rotateLeft(y, x & 0x1f) + (v - state));
                    int rounds = 3;
                    // Three rounds with rounds 3, 2, 1; x becomes x * rounds + x * x each time,
                    // wrapping on overflow.
                    do {
                        y += state * y - (mix - x);
                        x = x * rounds + x * x;
                    } while (--rounds > 0);
                    y = y + mix + (mix + x);
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 29) + y ^ mix) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Returns one mixed int per input, up to 32; registers carry over, so each output depends on
     * all earlier elements.
     */
    public int[] mixInts(int[] values) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int x = 15476062;
        int y = reverseBytes ^ 0xec255e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int rotated = Integer.rotateLeft(x, value & 0x1f);
            int combined = y | rotated;
            mix += mix ^ state ^ (y & 0x33 ^ combined);
            // The longer path runs only when y ^ mix equals value exactly.
            if ((y ^ mix) == value) {
                rotated = (rotated + state) * 771 + (rotated & 0x3b4 ^ combined);
                mix += state + rotated;
            } else {
                y -= rotated + mix + (mix ^ rotated);
            }
            int t = rotated + (Integer.bitCount(rotated) ^ rotated);
            x = t - (t - mix - Integer.rotateLeft(y, t & 0x1f));
            // y * value & 3 picks the tail update: 3 rewrites x, 2 XORs a mix into y, 1 adds state
            // ^ y to y, 0 XORs into x.
            int branch = y * value & 3;
            if (branch != 0) {
                if (branch != 1) {
                    int d;
                    if (branch != 2) {
                        if (branch == 3) {
                            x = (x + value) * 93 + (x & 0xf9 ^ (value | x));
                        } else {
                            d = value ^ x;
                            y ^= d;
                        }
                    } else {
                        d = mix + x ^ x >> (state & 0x1f);
                        y ^= d;
                    }
                } else {
                    y += state ^ y;
                }
            } else {
                x ^= (Integer.reverse(y) ^ mix) - y * x;
            }
            out[idx] = Integer.rotateLeft(x, 3) - y ^ mix;
        }
        return out;
    }

    /**
     * Counts labels built from up to 32 keys; each label is the trimmed key, or empty for a null
     * key, followed by a hex suffix from 0 to 1f, and the LinkedHashMap keeps labels in first-seen
     * order.
     */
    public Map<String, Integer> countKeys(String[] keys) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int x = 15476315;
        int y = bitCount ^ 0xec265b;
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String key = keys[idx];
            if (key != null) {
                key.hashCode();
            }
            int occurrences = 1;
            for (int round = 0; round < 1; round++) {
                y = Integer.rotateLeft(y, x & 0x1f);
                mix += (state + x) * 985;
            }
            int t = x - mix;
            y = (y ^ (state + x) * 101 + t) - (t - ((mix | mix) ^ mix & 0x22));
            mix += (y + y) * 445;
            x *= y;
            int rounds = 2;
            do {
                if ((mix ^ mix) == y) {
                    y ^= mix * x ^ (Integer.lowestOneBit(x) ^ x);
                } else {
                    mix -= y >>> (mix & 0x1f);
                }
            } while (--rounds > 0);
            String raw = keys[idx];
            // The suffix is a five-bit value printed in lowercase hex, one or two digits; key ' ab
            // ' with suffix 26 gives the label 'ab1a'.
            String label = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(x, 1) ^ mix ^ y) & 0x1f);
            Integer previous = map.get(label);
            // A repeated label increments its stored count; a new label starts at 1.
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            map.put(label, occurrences);
        }
        return map;
    }

    /**
     * Reverse-reading splitter like splitParts: pieces hold characters from the end of the
     * 64-character prefix backwards, and a cut falls where bits 1 and 2 of the mixed value are
     * clear.
     */
    public String[] splitReversed(String input) {
        String text = input == null ? "" : input;
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int x = 15476517;
        int y = bitCount ^ 0xec2725;
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = text.charAt(limit - 1 - idx);
            int t = x ^ (x ^ mix) - Integer.rotateRight(mix, c & 0x1f);
            int u = t ^ (t * t ^ t - c);
            for (int rounds = 4; rounds > 0; rounds--) {
                int remaining = rounds - 1;
                if (u + mix < remaining) {
                    u ^= Integer.rotateLeft(u, y & 0x1f);
                } else {
                    mix -= mix + y - ((u | mix) ^ u & 0x347);
                }
            }
            x = u - (state + y) * 885;
            cur = cur.append(c);
            if (((Integer.rotateLeft(x, 14) + y ^ mix) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Groups transformed values into buckets 0 to 2 in a TreeMap, so keys iterate in ascending
     * order and only buckets that received a value are present. Input is read from last to first,
     * so each list is in reverse input order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int x = 15476364;
        int y = bitCount ^ 0xec268c;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[count - 1 - idx];
            y = (y + Integer.rotateRight(mix, y & 0x1f) + x) * 861 - Integer.rotateRight(mix, x & 0x1f);
            if ((Integer.bitCount(y) ^ y) >= mix) {
                int t = Integer.reverseBytes(y) ^ y;
                mix -= t - mix * state;
                x = x * mix + ((mix | state) ^ mix & 0x169);
            } else {
                y = (y ^ value) - (mix << (mix & 0x1f));
            }
            int u = x + ((Integer.lowestOneBit(y) ^ y) - (mix + x) * 205);
            mix = Integer.rotateLeft(u, state & 0x1f) + (y ^ u);
            x = u - (((mix | value) ^ mix & 0x247) - (u + u));
            // Clearing the sign bit keeps the remainder in 0..2.
            int bucket = ((Integer.rotateLeft(x, 6) ^ mix ^ y) & 0x7fffffff) % 3;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            // The stored number is value ^ y, using y as updated for this element, not the raw
            // value.
            list.add(Integer.valueOf(value ^ y));
        }
        return groups;
    }

    /**
     * Forward splitter returning a List rather than an array; cuts fall after characters where bit
     * 1 of the mixed value is clear, and the pieces concatenate back to the first 64 characters.
     */
    public List<String> splitList(String input) {
        String text = input == null ? "" : input;
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int x = 15475991;
        int y = bitCount ^ 0xec2517;
        int limit = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = text.charAt(idx);
            int t = mix ^ (state ^ x);
            y ^= x * c + (x << (t & 0x1f));
            x -= t * t ^ t;
            int u = t + (y ^ c);
            int v = u ^ (u ^ u);
            // Branch 0 grows v with c, 1 XORs y with its byte reversal, 2 and 3 subtract a v-based
            // term from y.
            int branch = (x + y) * 957 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    y -= v - y ^ (v ^ x);
                } else {
                    y ^= Integer.reverseBytes(y);
                }
            } else {
                v += (v + c) * 915;
            }
            mix = v + (Integer.reverseBytes(v) ^ y);
            cur = cur.append(c);
            if (((Integer.rotateLeft(x, 28) ^ mix ^ y) & 2) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            list.add(cur.toString());
        }
        return list;
    }

    /**
     * Forward splitter returning a List; a cut needs the low three bits of the mixed value to be
     * clear, and the pieces concatenate back to the first 64 characters.
     */
    public List<String> splitPieces(String input) {
        String text = input == null ? "" : input;
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int x = 15475798;
        int y = bitCount ^ 0xec2456;
        int limit = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = text.charAt(idx);
            mix = (y ^ y) + (mix + x);
            int shift = c & 0x1f;
            for (int k = 0; k < 4; k++) {
                int t = mix + x;
                mix -= t ^ t * 901;
            }
            if ((x + mix) * 841 == 19) {
                y = mix - y - y * x;
                mix += x ^ mix ^ (Integer.reverse(c) ^ mix);
            } else {
                x -= mix >> shift;
            }
            x += (y ^ x) - (x + c) * 439;
            y -= Integer.rotateRight(mix, shift) - (y ^ mix);
            cur = cur.append(c);
            if (((Integer.rotateLeft(x, 15) - y ^ mix) & 7) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            list.add(cur.toString());
        }
        return list;
    }

    /**
     * Hashes up to 32 longs in input order into one packed long, each first folded to 32 bits by
     * XORing its high half into its low half.
     */
    public long foldLongs(long[] values) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int x = 15476045;
        int y = reverse ^ 0xec254d;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long value = values[idx];
            int folded = (int) (value ^ value >>> 32);
            // lowestOneBit(folded) ^ y differs from y exactly when folded is nonzero, so a zero
            // element takes the else path.
            if ((Integer.lowestOneBit(folded) ^ y) != y) {
                int shift = x & 0x1f;
                mix ^= mix >>> shift;
                y += Integer.rotateRight(mix, shift);
            } else {
                x = (y >> (folded & 0x1f)) + ((state | y) ^ y & 0x2b6);
            }
            int t = x + Integer.rotateRight(y, y & 0x1f);
            // Branch 0 adjusts y, 1 adjusts t, 2 and 3 fold the folded value into mix.
            int branch = mix * y & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix ^= (mix + folded) * 123;
                } else {
                    t += ((t | t) ^ t & 0x1ce) - (t + y) * 237;
                }
            } else {
                y -= (Integer.bitCount(folded) ^ y) - Integer.rotateRight(mix, t & 0x1f);
            }
            int u = Integer.reverseBytes(mix) ^ mix;
            mix -= u ^ (mix ^ state);
            x = t - (mix ^ folded ^ Integer.rotateLeft(mix, state & 0x1f));
            y = y ^ (mix + mix) * 937 - (mix - x) ^ (Integer.reverse(state) ^ mix) + (folded + x);
        }
        return (long) (Integer.rotateLeft(x, 17) - y ^ mix) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Mixes one int with state through one keyed round and two z/t rounds; the result depends only
     * on value and state.
     */
    public int scramble(int value) {
        int y = value ^ state;
        int reverseBytes = Integer.reverseBytes(y);
        int x = 15475776;
        int z = reverseBytes ^ 0xec2440;
        // Runs once with remaining 0, so x is rotated by zero places in the y update.
        for (int rounds = 1; rounds > 0; rounds--) {
            int remaining = rounds - 1;
            x = (x ^ z) - (Integer.reverse(z) ^ z);
            y = (y + state) * 937 - Integer.rotateLeft(x, remaining & 0x1f);
        }
        int t = y * z;
        for (int k = 0; k < 2; k++) {
            z -= state + y + ((z | y) ^ z & 0x165);
            t ^= z << (y & 0x1f);
        }
        int u = z + (z ^ t);
        int v = (u + state) * 729 ^ ((u | u) ^ u & 0xfa);
        // Addition and subtraction bind tighter than XOR, so this returns y ^ (rotated t - v).
        return y ^ Integer.rotateLeft(t, 6) - v;
    }

    /**
     * Hashes up to 64 characters from last to first, starting from key ^ state.
     */
    public int hashReversed(String input, int key) {
        String text = input == null ? "" : input;
        int y = key ^ state;
        int reverse = Integer.reverse(y);
        int x = 15476104;
        int z = reverse ^ 0xec2588;
        int limit = Math.min(text.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            char c = text.charAt(limit - 1 - idx);
            x -= z - c + z * c;
            int t = y ^ ((y | y) ^ y & 0x8c) + (y >>> (z & 0x1f));
            y = t - (t + x);
            z = (x + y) * 441 ^ c * x;
            // Runs once with remaining 0, so y * remaining is 0 and the first branch is taken only
            // when z is negative.
            for (int rounds = 1; rounds > 0; rounds--) {
                int remaining = rounds - 1;
                if (y * remaining > z) {
                    y += x * y - (z + y);
                } else {
                    z -= (y + z) * 449 ^ x + remaining;
                }
            }
            // Branch 0 multiplies y into z, 1 subtracts x ^ state from z, 2 and 3 reset x from z.
            int branch = (x + state) * 643 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    x = (state + z) * 389 - (y - y);
                } else {
                    z -= x ^ state;
                }
            } else {
                z ^= y * z;
            }
        }
        return Integer.rotateLeft(x, 16) - z ^ y;
    }
}
