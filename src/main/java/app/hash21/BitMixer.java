/*
 * Deterministically scrambles ints, longs, doubles, bytes, strings, string maps and int grids into
 * derived values. Each public method runs its own small integer state machine, usually named acc,
 * st and mix, starting from the seed field. Methods keep all working state in locals and never
 * write an instance field, so calls are independent and can come in any order. Most methods cap
 * their input (32 array elements, 64 characters or count, a 16 by 16 grid) and treat null as
 * empty. Many return values pack two 32-bit words into a long, with st in the low word.
 */
package app.hash21;

import app.hash.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Seeded bitwise mixing routines over ints, longs, doubles, bytes and strings. */
public final class BitMixer {
    /**
     * Every method mixes this value into its starting state and many reread it inside their loops,
     * so changing it changes all results and it should not change while a call runs.
     */
    public int seed = 66001;
    public final long key;

    public BitMixer() {
        key = 529657443L;
    }

    /**
     * Scales at most the first 32 values by state-chosen factors; a null array gives an empty
     * result, and the state carries from each element to the next.
     */
    public double[] mixDoubles(double[] values) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int st = 529657940;
        int mix = swapped ^ 0x1f91f054;
        int idx = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (; idx < n; idx++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, so the sign,
            // exponent and high mantissa bits of the value do not feed the state here.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            // The product wraps on overflow, so this branch is not a plain size comparison of st,
            // mix and acc.
            if (st * mix >= acc) {
                int s = seed;
                int t = mix - (st >> (s & 0x1f) ^ (acc + st) * 683);
                mix = t ^ (s + t) * 455;
            } else {
                // Since & binds tighter than ^, this XORs (seed | mix), mix and the masked bits
                // mix & 0x1f5 into acc.
                acc ^= (seed | mix) ^ mix & 0x1f5;
            }
            st = st - (bits + acc) * 683 ^ ((acc | mix) ^ acc & 0x111 ^ (Integer.reverse(acc) ^ acc));
            mix -= (mix + acc) * 557;
            // The factor is ((x & 0x7f) + 1.0) / (|mix| + 1.0): a numerator of 1 to 128 over a
            // divisor of at least 1, widened to double before Math.abs so Integer.MIN_VALUE gives
            // 2147483649. The multiply runs first, so a very large finite value can become
            // infinite; NaN, infinities and zeros keep their kind.
            out[idx] = values[idx] * (((Integer.rotateLeft(st, 24) - mix ^ acc) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Returns min(64, max(0, count)) longs, so a zero or negative count gives an empty list.
     * Because count also seeds mix, the list for one count need not be a prefix of the list for a
     * larger count.
     */
    public List<Long> longSequence(int count) {
        int mix = seed ^ count;
        int bits = Integer.bitCount(mix);
        int st = 529658337;
        int acc = bits ^ 0x1f91f1e1;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            // t is fixed for this element before the rounds change st.
            int t = acc ^ (st ^ mix);
            int rounds = 2;
            do {
                // (st + st) * 495 wraps, so the test follows the wrapped product rather than the
                // sign of st.
                if ((st + st) * 495 < 20) {
                    // The rotation distance is idx & 0x1f, so rotations repeat every 32 elements.
                    st += Integer.rotateLeft(mix, idx & 0x1f);
                } else {
                    st -= (Integer.lowestOneBit(t) ^ t) + (mix + st) * 171;
                }
            } while (--rounds > 0);
            acc = (Integer.bitCount(t) ^ mix) - (mix >> (mix & 0x1f));
            st += (st >>> (st & 0x1f)) - (acc + st) * 133;
            // (long) x << 32 places x in the high word, and because & binds tighter than ^, st &
            // 0xffffffffL fills the low word without sign extension; for x = 1 and st = -1 the
            // element is 0x00000001FFFFFFFFL.
            out.add(Long.valueOf((long) (Integer.rotateLeft(st, 15) + acc ^ mix) << 32 ^ st & 0xffffffffL));
        }
        return out;
    }

    /**
     * Sends up to 32 values into buckets 0 to 13 chosen by the evolving state, returning a TreeMap
     * so buckets iterate in ascending order.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] values) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int st = 529658209;
        int mix = swapped ^ 0x1f91f161;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t;
            // st + st equals st only when st is zero, so the first branch runs for every nonzero
            // st.
            if (st + st != st) {
                int u = (Integer.lowestOneBit(seed) ^ st) - (seed ^ st);
                t = u + (acc - v ^ (acc ^ u));
            } else {
                t = (st ^ acc) - (mix - v);
            }
            // Since & binds tighter than ^, w is (acc | st) XOR the bits acc & 0x133.
            int w = (acc | st) ^ acc & 0x133;
            int s = seed;
            int p = t + ((t >> (v & 0x1f)) + (t ^ acc));
            // Precedence makes this (st ^ (w ^ (st + s) * 65)) - s, then XOR with acc + p.
            st = (st ^ (w ^ (st + s) * 65)) - s ^ acc + p;
            int q = (acc + (Integer.bitCount(v) ^ p) + p) * 521 + st * st;
            acc = q + ((q + v) * 921 ^ (Integer.lowestOneBit(st) ^ p));
            mix = p ^ (Integer.rotateLeft(acc, p & 0x1f) ^ acc + st);
            // Clearing the sign bit before % 14 keeps the key in 0 to 13; for example -1 masks to
            // 2147483647, and 2147483647 % 14 is 1.
            int bucket = ((Integer.rotateLeft(st, 19) + mix ^ acc) & 0x7fffffff) % 14;
            // A bucket's list is created on its first value, so no bucket maps to an empty list,
            // and each list keeps input order.
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // The stored entry is v ^ mix with this step's mix, not v itself.
            list.add(Integer.valueOf(v ^ mix));
        }
        return out;
    }

    /**
     * Hashes at most the top-left 16 by 16 cells row by row, skipping null rows; a null or empty
     * grid returns the packed starting state.
     */
    public long hashMatrix(int[][] grid) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int st = 529658274;
        int mix = bits ^ 0x1f91f1a2;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = grid[r][c];
                    // Precedence groups this as (acc - seed * mix) - ((st + v) * 131 ^
                    // (bitCount(v) ^ st)).
                    int t = acc - seed * mix - ((st + v) * 131 ^ (Integer.bitCount(v) ^ st));
                    int rot = Integer.rotateLeft(st, t & 0x1f);
                    int s = seed;
                    int u = t - (rot ^ (t + s) * 481) ^ mix + v;
                    int w = st | v;
                    // sel takes the low two bits of (st & 0x9a) ^ w and chooses one of four
                    // updates to st, u or mix.
                    int sel = (st & 0x9a ^ w) & 3;
                    if (sel != 0) {
                        if (sel != 1) {
                            if (sel != 2) {
                                st += mix ^ u;
                            } else {
                                u += Integer.reverse(v) ^ u ^ (Integer.bitCount(v) ^ u);
                            }
                        } else {
                            mix ^= (s + mix) * 451 - (st & 0x1fd ^ w);
                        }
                    } else {
                        // (u | u) ^ u & 0x2c2 equals u with the bits of 0x2c2 cleared.
                        mix = (mix >> (mix & 0x1f)) + ((u | u) ^ u & 0x2c2);
                    }
                    acc = u + ((u << (v & 0x1f)) - Integer.rotateLeft(mix, u & 0x1f));
                    for (int k = 0; k < 2; k++) {
                        // (mix | mix) ^ mix & 0x2a3 is mix with the bits of 0x2a3 cleared; each of
                        // the two passes compares that with acc.
                        if (((mix | mix) ^ mix & 0x2a3) != acc) {
                            mix -= ((acc | acc) ^ acc & 0x2b4) + acc * acc;
                        } else {
                            st -= st * acc;
                        }
                    }
                }
            }
        }
        // High word is (rotateLeft(st, 8) + mix) ^ acc and low word is st.
        return (long) (Integer.rotateLeft(st, 8) + mix ^ acc) << 32 ^ st & 0xffffffffL;
    }

    /**
     * Hashes up to 16 by 16 cells in row order with its own round structure; null rows are skipped
     * and a null grid gives the packed starting state.
     */
    public long mixMatrix(int[][] grid) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int st = 529658174;
        int mix = bits ^ 0x1f91f13e;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = grid[r][c];
                    int t = acc + (Integer.rotateLeft(mix, st & 0x1f) - (acc + acc) * 751);
                    st += Integer.rotateRight(mix, mix & 0x1f);
                    // * binds tighter than ^, so u is t ^ (mix * t).
                    int u = t ^ mix * t;
                    // u ^ (bitCount(v) ^ u) reduces to bitCount(v), so acc restarts here from the
                    // number of set bits in v, 0 to 32.
                    acc = u ^ (Integer.bitCount(v) ^ u);
                    for (int k = 0; k < 2; k++) {
                        if (acc >>> (acc & 0x1f) != mix) {
                            acc ^= (acc | mix) ^ acc & 0x155 ^ ((st | acc) ^ st & 0x37b);
                        } else {
                            // st ^ st is zero, so st becomes highestOneBit(seed) ^ mix.
                            st = (Integer.highestOneBit(seed) ^ mix) - (st ^ st);
                        }
                    }
                    int rounds = 3;
                    do {
                        // v steers these three rounds through st | v and through the shift
                        // distance v & 0x1f.
                        mix += ((st | v) ^ st & 0x7d) + (acc << (v & 0x1f));
                        st -= acc + mix ^ st + mix;
                    } while (--rounds > 0);
                    mix -= (seed + st) * 193 - Integer.rotateLeft(acc, acc & 0x1f);
                }
            }
        }
        // High word is rotateLeft(st, 15) ^ acc ^ mix and low word is st.
        return (long) (Integer.rotateLeft(st, 15) ^ acc ^ mix) << 32 ^ st & 0xffffffffL;
    }

    /**
     * Combines a, b and seed in four fixed rounds; a and b are symmetric in a ^ b ^ seed but a
     * also enters alone, so swapping them can change the result.
     */
    public int combineInts(int a, int b) {
        int acc = b ^ a ^ seed;
        int bits = Integer.bitCount(acc);
        int st = 529657707;
        int mix = bits ^ 0x1f91ef6b;
        // Additions and subtractions bind before ^, so t is acc ^ (acc + mix) ^ (529657707 -
        // seed).
        int t = acc ^ acc + mix ^ 529657707 - seed;
        int u = mix - Integer.rotateRight(529657707, a & 0x1f) + 622420230
                ^ (Integer.reverseBytes(529657707) ^ t) - t * 529657707;
        int rounds = 4;
        // rounds counts 4, 3, 2, 1 through the updates and the method returns when it reaches 0,
        // after exactly four updates.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                return Integer.rotateLeft(st, 18) - u ^ t;
            }
            // (st | st) ^ st & 0x3c7 is st with the bits of 0x3c7 cleared.
            st += t + a + ((st | st) ^ st & 0x3c7);
            u ^= seed * u;
            rounds = next;
        }
    }

    /**
     * Produces a running total over up to 32 ints: each step packs the state into a long and
     * subtracts it, so out[i] is the total after i + 1 elements and overflow wraps.
     */
    public long[] cumulativeLongs(int[] values) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int st = 529657474;
        int mix = swapped ^ 0x1f91ee82;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        long total = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t = Integer.rotateLeft(acc, acc & 0x1f) + (mix - v);
            st += Integer.highestOneBit(st) ^ t;
            // Precedence makes this (t | t) ^ (t & 0x123) ^ t, which reduces to t & 0x123.
            mix = (t | t) ^ t & 0x123 ^ t;
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // acc - acc is zero, so each round tests 0 >= mix: a positive mix becomes zero,
                // while a zero or negative mix stays and acc loses st ^ st, which is zero, so mix
                // leaves the loop non-positive.
                if (acc - acc >= mix) {
                    acc -= st ^ st;
                } else {
                    mix = acc ^ acc;
                }
                rounds = next;
            }
            // The three parts give shift distances, via their low five bits, for the next updates
            // of mix.
            int[] parts = {Integer.reverse(st) ^ acc, Integer.rotateRight(acc, mix & 0x1f), mix >> (acc & 0x1f)};
            for (int k = 0; k < 3; k++) {
                mix += (acc + acc) * 525 + (mix >> (parts[k] & 0x1f));
            }
            total -= (long) (Integer.rotateLeft(st, 18) ^ acc ^ mix) << 32 ^ st & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive chunks whose concatenation is that prefix; a
     * chunk closes after a character whenever bit 1 of the state value is clear.
     */
    public List<String> splitChunks(String text) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int st = 529658102;
        int mix = bits ^ 0x1f91f0f6;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(idx);
            int t = st ^ Integer.rotateLeft(mix, st & 0x1f);
            // acc doubles and gains t plus mix * acc, all wrapping.
            acc += t + acc + mix * acc;
            int u = acc | ch;
            // (mix | mix) ^ mix & 0x49 is mix with the bits of 0x49 cleared.
            st = t - ((acc & 0x156 ^ u) - ((mix | mix) ^ mix & 0x49));
            for (int k = 0; k < 4; k++) {
                if (mix + st <= st) {
                    st += mix + acc ^ (acc & 0xe2 ^ u);
                } else {
                    mix -= (acc + acc) * 925 + (acc + mix) * 469;
                }
            }
            mix += mix ^ mix;
            chunk.append(ch);
            // Checking the character after it is appended means every chunk holds at least one
            // character.
            if (((Integer.rotateLeft(st, 19) - mix ^ acc) & 2) == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        // The trailing chunk is added only when non-empty, so no empty strings appear and a null
        // or empty text gives an empty list.
        if (chunk.length() > 0) {
            out.add(chunk.toString());
        }
        return out;
    }

    /**
     * Maps up to 32 bytes one to one into a new array; seedMod only alters the starting mix, and a
     * null array gives an empty result.
     */
    public byte[] transformBytes(byte[] data, int seedMod) {
        int mix = seedMod ^ seed;
        int swapped = Integer.reverseBytes(mix);
        int st = 529657703;
        int acc = swapped ^ 0x1f91ef67;
        int idx = 0;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] out = new byte[n];
        for (; idx < n; idx++) {
            // b enters the state only as a rotation distance, b & 0x1f, and only in the seed ^ acc
            // branch below.
            byte b = data[idx];
            int t = mix + (Integer.reverseBytes(seed) ^ mix) + seed * acc;
            acc += (t << (acc & 0x1f)) - (t + st) * 601;
            int rounds = 3;
            do {
                // acc ^ acc is zero, so each round tests st <= 0.
                if ((acc ^ acc) >= st) {
                    st -= (seed + t) * 357;
                } else {
                    // rounds is 3, 2 or 1 here, so acc becomes st shifted right by that many bits.
                    acc = st >> (rounds & 0x1f);
                }
            } while (--rounds > 0);
            // seed ^ acc differs from acc whenever seed is nonzero.
            if ((seed ^ acc) != acc) {
                mix = t + (Integer.rotateLeft(st, b & 0x1f) - Integer.rotateRight(t, t & 0x1f));
                acc -= st * st;
            } else {
                mix = acc * st;
            }
            // The cast keeps the low eight bits of the mixed int.
            out[idx] = (byte) (Integer.rotateLeft(st, 5) - acc ^ mix);
        }
        return out;
    }

    /**
     * Hashes up to 16 by 16 grid cells row by row, choosing one of four updates per cell, then
     * three fixed rounds; null rows are skipped.
     */
    public long hashGrid(int[][] grid) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int st = 529658201;
        int mix = swapped ^ 0x1f91f159;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = grid[r][c];
                    int rounds = 3;
                    // * binds tighter than &, so sel is the low two bits of acc * mix.
                    int sel = acc * mix & 3;
                    if (sel != 0) {
                        if (sel != 1) {
                            if (sel != 2) {
                                st ^= mix ^ acc;
                            } else {
                                // acc - acc is zero, so this XORs acc ^ v into mix.
                                mix ^= (acc ^ v) + (acc - acc);
                            }
                        } else {
                            int s = seed;
                            acc = (acc ^ s) - s * mix;
                        }
                    } else {
                        // In wrapping arithmetic this sets mix to mix + st - seed.
                        mix -= mix - st - (mix - seed);
                    }
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        mix -= Integer.rotateLeft(st, acc & 0x1f) + Integer.rotateLeft(st, mix & 0x1f);
                        acc ^= (seed ^ st) - (acc << (mix & 0x1f));
                        rounds = next;
                    }
                    int t = seed + acc;
                    int shift = v & 0x1f;
                    // Both shifts use v & 0x1f, so outside the sel 2 branch v affects the hash
                    // only as this shift distance.
                    int u = t + (acc >>> shift);
                    int w = u >>> shift ^ u;
                    // w & 0x16d ^ (w | w) is w with the bits of 0x16d cleared.
                    int q = w & 0x16d ^ (w | w);
                    acc = q + ((Integer.reverse(q) ^ mix) - q * q);
                }
            }
        }
        // High word is (rotateLeft(st, 16) + mix) ^ acc and low word is st.
        return (long) (Integer.rotateLeft(st, 16) + mix ^ acc) << 32 ^ st & 0xffffffffL;
    }

    /**
     * Builds a running sum over up to 32 ints; out[i] is the wrapping long total of the packed
     * values for elements 0 to i.
     */
    public long[] prefixLongs(int[] values) {
        int swapped = Integer.reverseBytes(seed);
        int st = 529658273;
        int mix = swapped ^ 0x1f91f1a1;
        int idx = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        long total = 0L;
        for (; idx < n; idx++) {
            int v = values[idx];
            // acc restarts at seed for each element, so only st and mix carry from one element to
            // the next.
            int acc = seed;
            int t = mix + acc;
            st ^= (mix >> (st & 0x1f)) + ((st | t) ^ st & 0x1fb);
            int u = Integer.rotateRight(t, acc & 0x1f) - (t - mix) ^ t;
            int rounds = 4;
            do {
                // Precedence gives (mix | u) ^ (mix & 0x255), compared with u in each of four
                // rounds.
                if (((mix | u) ^ mix & 0x255) <= u) {
                    u = st * st;
                } else {
                    st = seed ^ mix;
                }
            } while (--rounds > 0);
            // v enters through the rotation distance v & 0x1f and through the product v * u.
            mix = mix + (mix >>> (u & 0x1f) ^ Integer.rotateRight(st, v & 0x1f)) + ((u >> (st & 0x1f)) + v * u);
            total += (long) (Integer.rotateLeft(st, 28) - mix ^ u) << 32 ^ st & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Maps up to 32 ints one to one into a new array; st, acc and the per-element t carry the
     * state between elements.
     */
    public int[] mapInts(int[] values) {
        int acc = seed;
        int st = Integer.reverse(acc) ^ 0x1f91ee8a;
        int idx = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (; idx < n; idx++) {
            int v = values[idx];
            st += (acc | acc) ^ acc & 0x126;
            // + binds before ^, so t is acc ^ (seed + st + (0x1f91ee8a | st)).
            int t = acc ^ seed + st + (0x1f91ee8a | st);
            int rounds = 3;
            int s;
            do {
                s = seed;
                // rounds runs 3, 2, 1 and the product t * s wraps, so the test is on the wrapped
                // value.
                if (t * s >= rounds) {
                    // t - t - t * s reduces to -(t * s).
                    t = t - t - t * s;
                } else {
                    // This replaces st with a constant shifted by the low five bits of seed.
                    st = 529657482 >> (s & 0x1f);
                }
            } while (--rounds > 0);
            acc = t + (t + t ^ s * t);
            // Precedence makes this (rotateLeft(529657482, 13) + st) ^ acc.
            out[idx] = Integer.rotateLeft(529657482, 13) + st ^ acc;
        }
        return out;
    }

    /**
     * Copies each entry under a new key of prefix, original key and a hex suffix from the state,
     * in the input map's iteration order; a null map gives an empty map and a null prefix becomes
     * empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int acc = seed;
        int st = Integer.reverse(acc) ^ 0x1f91eea6;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into the text null, so null keys get a suffix like
            // any other.
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            // Only the key's hashCode feeds the state; the value is copied without being mixed.
            int t = acc + (Integer.reverseBytes(hash) ^ acc);
            int u = t - (st - t + (Integer.reverseBytes(hash) ^ 0x1f91eea6));
            // This st update reads no entry data, so st depends only on how many entries came
            // before.
            for (int k = 0; k < 2; k++) {
                int w = st - st * 529657510;
                st = w + Integer.rotateRight(w, k & 0x1f);
            }
            int p = u + (Integer.reverse(u) ^ st);
            int s = seed;
            int q = p - (((p | s) ^ p & 0x22a) - Integer.rotateLeft(529657510, s & 0x1f));
            acc = q - ((q + q) * 129 ^ Integer.rotateLeft(529657510, 6));
            // If two entries yield the same new key, the later value replaces the earlier one and
            // keeps the earlier position, as LinkedHashMap does on re-insertion.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(529657510, 27) + st ^ acc),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Returns one character per input character, up to 64, each drawn from the state; a null text
     * gives an empty string.
     */
    public String scrambleChars(String text) {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int st = 529657550;
        int mix = rev ^ 0x1f91eece;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(idx);
            int t = (st << (st & 0x1f)) + (st + mix) * 745 - (mix >>> (mix & 0x1f));
            // t ^ t is zero, so st becomes mix ^ acc.
            st = (t ^ t) + (mix ^ acc);
            // acc is XORed with the same bitCount(seed) every step, so it alternates between two
            // values.
            acc ^= Integer.bitCount(seed);
            // The product wraps, so the branch depends on the wrapped (mix + acc) * 33.
            if ((mix + acc) * 33 >= 18) {
                int u = mix + (mix << (st & 0x1f));
                // The character enters the state only here, so it influences the output only when
                // this branch runs.
                mix = u + (ch + u);
            } else {
                acc += mix - mix;
            }
            // (x & 0x3f) + 32 lies in 32 to 95, from space to underscore; for example x & 0x3f =
            // 33 gives the character A.
            out.append((char) (((Integer.rotateLeft(st, 25) - mix ^ acc) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Produces a running total over up to 32 ints that subtracts each packed value, so out[i] is
     * minus the wrapping sum of elements 0 to i.
     */
    public long[] accumulateLongs(int[] values) {
        int acc = seed;
        Integer.reverse(acc);
        int idx = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        int st = 529658071;
        long total = 0L;
        for (; idx < n; idx++) {
            int v = values[idx];
            int rot = Integer.rotateLeft(acc, seed & 0x1f);
            // st + rot equals st only when rot is zero, so the first branch runs for every nonzero
            // rot.
            if (st + rot != st) {
                acc -= Integer.highestOneBit(st) ^ st ^ (seed + st) * 405;
            } else {
                st = (acc >>> (seed & 0x1f)) + acc;
            }
            // + binds before ^, so the subtrahend is rotateRight(rot, rot & 0x1f) ^ (seed + st).
            int t = rot - (Integer.rotateRight(rot, rot & 0x1f) ^ seed + st);
            st = (st ^ Integer.bitCount(st)) + (acc + t) * 651;
            // v enters here with its bit order reversed.
            int u = t - (Integer.reverse(v) ^ st);
            total -= (long) (Integer.rotateLeft(st, 4) - u ^ acc) << 32 ^ st & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Maps up to 32 ints one to one, choosing per element between three updates from the rotated
     * state's low two bits.
     */
    public int[] transformInts(int[] values) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int st = 529657732;
        int mix = bits ^ 0x1f91ef84;
        int idx = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (; idx < n; idx++) {
            int v = values[idx];
            st -= acc << (st & 0x1f);
            // Both v and st feed mix before the branch is chosen.
            mix ^= (mix ^ st) + (v + st);
            // sel is 0 to 3; values 2 and 3 both take the mix = st - seed - st * st path.
            int sel = Integer.rotateRight(st, seed & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    mix = st - seed - st * st;
                } else {
                    st ^= (acc ^ acc) + (acc ^ st);
                }
            } else {
                // Only this branch uses the rotated mix to change acc.
                acc += (st + acc) * 597 + Integer.rotateRight(mix, seed & 0x1f);
            }
            acc += seed + st;
            out[idx] = Integer.rotateLeft(st, 14) - mix ^ acc;
        }
        return out;
    }

    /**
     * Returns min(64, max(0, count)) longs; mix stays seed ^ count for the whole call, so each
     * element depends only on idx, seed and count.
     */
    public List<Long> hashLongList(int count) {
        int mix = seed ^ count;
        Integer.bitCount(mix);
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            // Precedence gives (mix + mix) ^ (mix * idx - ((seed | 0x1f91f23c) ^ 0x14)).
            int t = mix + mix ^ mix * idx - ((seed | 0x1f91f23c) ^ 0x14);
            int acc = t ^ ((t | t) ^ t & 0xf4);
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int rot = Integer.rotateLeft(mix, idx & 0x1f);
                // The new acc does not read the old acc, so after all three rounds acc holds what
                // a single round computes.
                acc = rot ^ (Integer.reverse(seed) ^ 0x1f91f23c) + (mix + rot) * 55;
                rounds = next;
            }
            // The low word is the constant 529658428 masked to 32 bits for every element; only the
            // high word changes.
            out.add(Long.valueOf((long) (mix ^ Integer.rotateLeft(529658428, 9) - acc) << 32 ^ 529658428 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Mixes one int with seed through three derived parts and four fixed rounds.
     */
    public int mixTriple(int x) {
        int[] parts = new int[3];
        int mix = seed ^ x;
        int t = Integer.reverse(mix) ^ 0x1f91ef25;
        int s = seed;
        int st = 529657637 + (t * t ^ ((0x1f91ef25 | s) ^ 0x301));
        // & binds tighter than ^, so this is (mix | s) ^ (mix & 0x369).
        parts[0] = (mix | s) ^ mix & 0x369;
        parts[1] = t - s;
        parts[2] = Integer.lowestOneBit(x) ^ t;
        for (int k = 0; k < 3; k++) {
            // mix ^ y ^ mix is y, so after the loop mix is highestOneBit(parts[2]), which is zero
            // or a single set bit.
            mix ^= Integer.highestOneBit(parts[k]) ^ mix;
        }
        int acc = t ^ ((seed | mix) ^ mix & 0x3bd);
        int rounds = 4;
        do {
            // Each of four rounds folds acc, seed and x into u, then rebuilds acc from u, mix and
            // st.
            int u = acc + (seed + acc + (acc ^ x));
            acc = u - (mix + st + (Integer.reverse(u) ^ st));
        } while (--rounds > 0);
        // (st | acc) ^ st & 0x340 is (st | acc) ^ (st & 0x340); the rotated difference is then
        // XORed with mix and acc.
        return Integer.rotateLeft(st - ((st | acc) ^ st & 0x340), 25) ^ mix ^ acc;
    }

    /**
     * Scales up to 32 doubles like the other scaling methods, with its own state updates; a null
     * array gives an empty result.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int st = 529657635;
        int mix = bits ^ 0x1f91ef23;
        int idx = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (; idx < n; idx++) {
            int b = (int) Double.doubleToLongBits(values[idx]);
            // acc - st == 0 holds exactly when acc equals st, and only then does the low word b of
            // the double enter t.
            int t = (acc - st == 0 ? acc ^ ((acc | b) ^ acc & 0x118) + (mix ^ b) : acc + Integer.rotateLeft(acc, seed & 0x1f))
                    - (mix ^ st);
            int u = t ^ (Integer.lowestOneBit(t) ^ mix);
            // b is subtracted here, so every element's bits reach st.
            st += u - b - (seed + mix) * 457;
            acc = u ^ Integer.highestOneBit(u);
            // The divisor is |mix| + 1.0 computed in double, so it is at least 1.
            out[idx] = values[idx] * (((Integer.rotateLeft(st, 24) + mix ^ acc) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive chunks, returned as an array, closing a chunk
     * whenever the low three bits of the state value are zero.
     */
    public String[] splitChunksArray(String text) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int st = 529658177;
        int mix = swapped ^ 0x1f91f141;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(idx);
            int t = acc + ((acc + acc) * 573 ^ seed + mix);
            // Both passes XOR the same value, so st leaves this loop as it entered.
            for (int k = 0; k < 2; k++) {
                st ^= Integer.highestOneBit(seed) ^ mix;
            }
            acc = t - ((seed | st) ^ st & 0x1b9 ^ (st ^ ch)) ^ ch ^ Integer.rotateLeft(mix, st & 0x1f);
            int u = mix + (Integer.reverseBytes(acc) ^ mix);
            int s = seed;
            // The sum st + s wraps before the comparison with u.
            if (st + s <= u) {
                mix = u + (acc - ch);
                acc += mix + mix;
            } else {
                mix = (acc ^ s) - (acc ^ st);
            }
            chunk.append(ch);
            // With a mask of 7 a chunk closes when three bits are zero, whereas the list version
            // tests only bit 1.
            if (((Integer.rotateLeft(st, 2) + mix ^ acc) & 7) == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            out.add(chunk.toString());
        }
        // A null or empty text yields an empty array, and no chunk is empty.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Copies each entry under prefix, original key and a hex suffix, keeping input order; a null
     * map gives an empty map and a null prefix becomes empty.
     */
    public Map<String, String> prefixValueKeys(Map<String, String> input, String prefix) {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int st = 529657803;
        int mix = rev ^ 0x1f91efcb;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int[] parts = new int[3];
            // The state here reads neither key nor value, so each suffix depends only on the
            // entry's position and on seed.
            int t = st - acc - (st + acc);
            acc ^= t * mix;
            int s = seed;
            int u = Integer.rotateRight(acc, s & 0x1f) ^ (t ^ s) ^ t;
            int s2 = seed;
            mix += acc >> (acc & 0x1f) ^ (u ^ s2);
            parts[0] = Integer.bitCount(s2) ^ acc;
            parts[1] = Integer.rotateLeft(u, mix & 0x1f);
            parts[2] = acc ^ mix;
            for (int k = 0; k < 3; k++) {
                int part = parts[k];
            }
            st = acc + acc;
            // Equal new keys are merged, with the later value kept at the earlier position.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(st, 26) - mix ^ acc), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Derives one int per input element, up to 32, then sorts the derived values by insertion
     * sort, ascending unless desc is true.
     */
    public int[] sortInts(int[] values, boolean desc) {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int st = 529657783;
        int mix = rev ^ 0x1f91efb7;
        int idx = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        int pos;
        while (true) {
            // pos is reset to 1 on each pass, so it holds 1 when the loop exits and the sort
            // begins at the second element.
            pos = 1;
            if (idx >= n) {
                break;
            }
            int v = values[idx];
            int s = seed;
            int t = mix + (Integer.reverse(s) ^ mix ^ ((mix | s) ^ mix & 0x18d));
            int s2 = seed;
            int u = acc - (acc >>> (s2 & 0x1f));
            mix = t ^ (u ^ t ^ (u ^ s2));
            acc = u + (st & 0xdc ^ (st | s2));
            // mix ^ mix is zero, so st restarts at zero for each element before the branch.
            st = mix ^ mix;
            // + binds before &, so sel is (v + mix) & 3.
            int sel = v + mix & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        mix += acc - s2;
                    } else {
                        st ^= (st | acc) ^ st & 0xac;
                    }
                } else {
                    mix ^= s2 * mix + (st ^ acc);
                }
            } else {
                mix = acc * st;
            }
            int rounds = 4;
            do {
                // rounds is 1 to 4 and never zero, so st + rounds never equals st and each round
                // XORs in rotateRight(mix, seed & 0x1f).
                st ^= st + rounds != st ? Integer.rotateRight(mix, seed & 0x1f) : st * st ^ mix * mix;
            } while (--rounds > 0);
            out[idx] = Integer.rotateLeft(st, 24) + mix ^ acc;
            idx++;
        }
        // insertion sort, descending when desc is set
        for (; pos < n; pos++) {
            // Elements larger than cur (smaller when desc) shift right; for out = [5, 2, 9]
            // ascending, pos 1 moves 5 right to give [2, 5, 9] and pos 2 moves nothing.
            int cur = out[pos];
            int j;
            // The strict comparison leaves equal values in their order, and n of 0 or 1 skips the
            // sort.
            for (j = pos - 1; j >= 0 && (desc ? out[j] < cur : out[j] > cur); j--) {
                out[j + 1] = out[j];
            }
            j++;
            out[j] = cur;
        }
        return out;
    }

    /**
     * Scales up to 32 doubles like the other scaling methods, with mix rebuilt each step from the
     * double's low word.
     */
    public double[] scaleDoublesB(double[] values) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int st = 529657863;
        int mix = swapped ^ 0x1f91f007;
        int idx = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (; idx < n; idx++) {
            int b = (int) Double.doubleToLongBits(values[idx]);
            // st alternates direction here, becoming mix minus its previous value.
            st = mix - st;
            int t = mix - ((mix | acc) ^ mix & 0x1d4);
            int u;
            // st ^ st is zero and zero is below 15, so u always takes the first form.
            if ((st ^ st) < 15) {
                u = (t ^ (acc + acc) * 149) + (st + st);
            } else {
                u = t * t;
            }
            // b, the low 32 bits of the double, enters the state only through mix here.
            mix = u + (b + u - Integer.rotateRight(acc, u & 0x1f));
            out[idx] = values[idx] * (((Integer.rotateLeft(st, 30) - mix ^ acc) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Scales up to 32 doubles like the other scaling methods, choosing one of four updates per
     * element from the low two bits of a state value.
     */
    public double[] scaleDoublesC(double[] values) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int st = 529658362;
        int mix = bits ^ 0x1f91f1fa;
        int idx = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (; idx < n; idx++) {
            int b = (int) Double.doubleToLongBits(values[idx]);
            Integer.rotateLeft(st, mix & 0x1f);
            int t = acc >> (st & 0x1f);
            int s = seed;
            // Precedence gives ((t | s) ^ (t & 0xc7)) & 3, so sel is 0 to 3.
            int sel = ((t | s) ^ t & 0xc7) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            acc += st - acc;
                        } else {
                            st ^= st + st + (t - st);
                        }
                    } else {
                        st += (s | acc) ^ acc & 0x1ce ^ t - t;
                    }
                } else {
                    t ^= Integer.rotateRight(t, s & 0x1f) ^ (t + b) * 927;
                }
            } else {
                int u = Integer.reverse(t) ^ st;
                t = t - seed + u;
            }
            int w = t + ((acc | b) ^ acc & 0x3df);
            mix = w + (Integer.reverseBytes(acc) ^ w);
            // b and seed both feed st through wrapping multiplies.
            st = (st + b) * 783 + seed * st;
            // The divisor |mix| + 1.0 is at least 1.
            out[idx] = values[idx] * (((Integer.rotateLeft(st, 3) ^ acc ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Counts up to 32 tokens under labels of the trimmed token plus one hex suffix from the state,
     * so equal tokens can be counted under different labels.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int st = 529658170;
        int mix = rev ^ 0x1f91f13a;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String token = tokens[idx];
            int hash;
            // A null token contributes hash 0 and an empty text part of the label.
            if (token == null) {
                hash = 0;
            } else {
                hash = token.hashCode();
            }
            int t = acc + ((st ^ Integer.rotateLeft(acc, seed & 0x1f)) >> (mix & 0x1f));
            int u = t * mix;
            acc = Integer.highestOneBit(t) ^ mix;
            // The product u * acc wraps, so the branch follows the wrapped value.
            if (u * acc <= acc) {
                st = u ^ mix + mix + u * hash;
                acc ^= acc ^ acc ^ st + acc;
            } else {
                st = u - (Integer.rotateRight(acc, seed & 0x1f) - ((acc | acc) ^ acc & 0xdc));
            }
            mix ^= seed * acc + Integer.rotateLeft(mix, hash & 0x1f);
            String again = tokens[idx];
            // The suffix is Integer.toHexString of a 0 to 31 value, one or two digits; for " ab "
            // and a masked value of 26 the label is ab1a.
            String label = (again == null ? "" : again.trim()) + Integer.toHexString((Integer.rotateLeft(st, 24) ^ acc ^ mix) & 0x1f);
            // The LinkedHashMap keeps labels in first-seen order, and a repeated label increments
            // its count.
            Integer previous = out.get(label);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            out.put(label, count);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose derived state equals target, or -1; the
     * search never stops early, so all elements advance the state.
     */
    public int indexOfHash(int[] values, int target) {
        // target also seeds mix, so the derived values depend on the target being sought.
        int mix = seed ^ target;
        int bits = Integer.bitCount(mix);
        int st = 529658375;
        int acc = bits ^ 0x1f91f207;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t = st + ((st + mix) * 361 + (acc + st) * 853);
            st = t - (Integer.bitCount(t) ^ mix);
            int p = v * mix;
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix = mix - (Integer.reverse(p) ^ mix ^ st + p) - (Integer.rotateRight(p, seed & 0x1f) - (seed + st) * 527);
                rounds = next;
            }
            int steps = 2;
            do {
                // steps is 2 then 1, and mix + p wraps before the comparison.
                if (mix + p > steps) {
                    mix ^= (Integer.reverse(mix) ^ p) - (st + p);
                } else {
                    p += st * st + st * mix;
                }
            } while (--steps > 0);
            acc = p - (mix - st);
            // Precedence gives (rotateLeft(st, 26) - acc) ^ mix, compared with target.
            if ((Integer.rotateLeft(st, 26) - acc ^ mix) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Spreads up to 64 steps over five buckets; the counts depend on how many characters there are
     * and on seed.
     */
    public int[] histogramFive(String text) {
        int acc = seed;
        int st = Integer.bitCount(acc) ^ 0x1f91f007;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] out = new int[5];
        for (int idx = 0; idx < n; idx++) {
            text.charAt(n - 1 - idx);
            int t = acc + Integer.rotateLeft(st, acc & 0x1f);
            int rounds = 4;
            do {
                // The comparison picks, in each of four rounds, between two wrapping updates that
                // subtract from st.
                st -= Integer.rotateRight(t, st & 0x1f) == 529657863 ? t - 529657863 - (t + 529657863)
                        : (st ^ st) + (t + st);
            } while (--rounds > 0);
            int u = t - (st + 529657863 + (st ^ t));
            int w = u ^ (st << (seed & 0x1f)) + (Integer.reverseBytes(u) ^ st);
            Integer.rotateLeft(st, seed & 0x1f);
            for (int k = 0; k < 3; k++) {
                // Each of the three passes multiplies w and st by the same constant before XOR.
                w ^= w * 529657863 - 529657863 * st;
            }
            acc = w - Integer.rotateLeft(529657863, seed & 0x1f);
            // Clearing the sign bit keeps the index in 0 to 4, and each step adds 1 to 4, so the
            // five counts sum to between n and 4n.
            out[((Integer.rotateLeft(529657863, 24) ^ acc ^ st) & 0x7fffffff) % 5] += (st & 3) + 1;
        }
        return out;
    }

    /**
     * Hashes up to 16 by 16 cells, reading each row from its last capped column back to the first
     * and skipping null rows.
     */
    public long hashMatrixReverse(int[][] grid) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int st = 529657594;
        int mix = swapped ^ 0x1f91eefa;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // cols - 1 - c runs from cols - 1 down to 0 within the first 16 columns.
                    int v = grid[r][cols - 1 - c];
                    int shift = mix & 0x1f;
                    int t = st - (Integer.rotateLeft(st, shift) ^ (Integer.bitCount(acc) ^ st));
                    // sq is the wrapping square of t and feeds both u and st.
                    int sq = t * t;
                    int u = acc - (mix ^ sq);
                    // st is rebuilt from sq and the number of set bits in v, dropping its earlier
                    // value.
                    st = sq ^ Integer.bitCount(v);
                    int rounds = 1;
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        if (u - mix < st) {
                            st ^= (st & 0x8d ^ (st | u)) - (u + u);
                        } else {
                            st = Integer.rotateLeft(st, shift) + (mix ^ st);
                        }
                        rounds = next;
                    }
                    acc = u + Integer.rotateLeft(st, seed & 0x1f);
                    int sel = Integer.rotateLeft(st, shift) & 3;
                    int delta;
                    if (sel != 0) {
                        int left;
                        int right;
                        if (sel != 1) {
                            if (sel == 2) {
                                st = st + acc + (acc + mix);
                                // Branches 2 and 3 jump straight to the next cell without applying
                                // delta to acc.
                                continue;
                            }
                            if (sel == 3) {
                                mix -= v * st;
                                continue;
                            }
                            left = st * st;
                            right = Integer.rotateRight(st, st & 0x1f);
                        } else {
                            left = mix ^ st;
                            right = v ^ st;
                        }
                        delta = left ^ right;
                    } else {
                        int s = seed;
                        // Precedence gives (s * st) ^ (mix << (s & 0x1f)).
                        delta = s * st ^ mix << (s & 0x1f);
                    }
                    acc ^= delta;
                }
            }
        }
        // High word is (rotateLeft(st, 11) - mix) ^ acc and low word is st.
        return (long) (Integer.rotateLeft(st, 11) - mix ^ acc) << 32 ^ st & 0xffffffffL;
    }

    /**
     * Mixes x through a fresh HashMixer7 instance and then through two rounds of its own state.
     */
    public int mixSeeded(int x) {
        int mixed = new HashMixer7().mix(x);
        // From here the mixed value, not x, enters the state.
        int mix = seed ^ mixed;
        int rev = Integer.reverse(mix);
        int st = 529658417;
        int acc = (mixed + 529658417) * 645 ^ (rev ^ 0x1f91f231) + mix;
        int rounds = 2;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // Each of the two rounds either replaces acc with a shift of mix or XORs mix + acc
            // into st.
            if ((Integer.highestOneBit(acc) ^ mix) <= acc) {
                acc = mix >> (st & 0x1f);
            } else {
                st ^= mix + acc;
            }
            rounds = next;
        }
        int t = acc ^ acc >>> (seed & 0x1f);
        // + binds before ^, so this is mix ^ (rotateLeft(...) + t).
        return mix ^ Integer.rotateLeft(st + (mix >>> (mix & 0x1f)), 29) + t;
    }

    /**
     * Maps up to 32 bytes one to one, choosing per byte between three updates from the low two
     * bits of st * b.
     */
    public byte[] scrambleBytes(byte[] data, int seedMod) {
        int rev = Integer.reverse(seedMod ^ seed);
        int st = 529658110;
        int mix = rev ^ 0x1f91f0fe;
        int idx = 0;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] out = new byte[n];
        for (; idx < n; idx++) {
            byte b = data[idx];
            // A negative byte is sign-extended in int arithmetic, so st | b sets all high bits of
            // st.
            int t = (seed + mix) * 539 - ((st | b) ^ st & 0x326);
            int u = t - (t + st - (st + b));
            int shift = b & 0x1f;
            st += Integer.rotateLeft(mix, shift);
            // * binds tighter than &, so sel is (st * b) & 3.
            int sel = st * b & 3;
            int delta;
            if (sel != 0) {
                if (sel != 1) {
                    u -= Integer.rotateRight(st, seed & 0x1f);
                } else {
                    int s = seed;
                    delta = s + mix ^ (st ^ s);
                    st += delta;
                }
            } else {
                delta = Integer.reverse(mix) ^ u;
                st += delta;
            }
            int w = u ^ Integer.rotateLeft(st, st & 0x1f);
            // st >>> shift equals st only when shift is zero or st is zero, which selects the
            // first branch.
            if (st >>> shift == st) {
                st = st * b ^ (seed ^ st);
                mix ^= st + w + (Integer.bitCount(w) ^ st);
            } else {
                w -= Integer.rotateRight(w, w & 0x1f) ^ (Integer.bitCount(mix) ^ mix);
            }
            // The cast keeps the low eight bits.
            out[idx] = (byte) (Integer.rotateLeft(st, 11) ^ w ^ mix);
        }
        return out;
    }

    /**
     * Mixes one int with seed in a single pass and a two-way branch.
     */
    public int mixSingle(int x) {
        int mix = seed ^ x;
        int t = Integer.reverse(mix) ^ 0x1f91ef34;
        // Precedence gives (seed | mix) ^ (mix & 0xef); the constant is then subtracted and the
        // whole taken from mix.
        int u = mix - (((seed | mix) ^ mix & 0xef) - 1886003856);
        int w = t ^ Integer.rotateLeft(529657652, x & 0x1f);
        int shift = u & 0x1f;
        int acc = w - (w >> shift);
        int res;
        // acc + 529657652 <= 529657652 holds when acc <= 0 and also when acc exceeds 1617825995,
        // because the sum then wraps negative.
        if (acc + 529657652 <= 529657652) {
            res = u * x;
            acc += (acc >> (res & 0x1f)) + ((0x1f91ef34 | res) ^ 4);
        } else {
            res = u + (529657652 - seed + Integer.rotateLeft(529657652, shift));
        }
        // Precedence gives (rotateLeft(529657652, 27) - acc) ^ res.
        return Integer.rotateLeft(529657652, 27) - acc ^ res;
    }

    /**
     * Hashes up to the first 64 characters with salt and seed, returning one int; a null text
     * hashes like an empty one.
     */
    public int hashString(String text, int salt) {
        int mix = salt ^ seed;
        int rev = Integer.reverse(mix);
        int st = 529658196;
        int acc = rev ^ 0x1f91f154;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(idx);
            // Adding seed + acc four times is the same as adding 4 * (seed + acc) in wrapping
            // arithmetic.
            for (int k = 0; k < 4; k++) {
                st += seed + acc;
            }
            // sel takes the low two bits of bitCount(mix) ^ acc; values 2 and 3 share the rotate
            // branch.
            int sel = (Integer.bitCount(mix) ^ acc) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    mix ^= st - st ^ Integer.rotateRight(mix, st & 0x1f);
                } else {
                    st += mix + acc;
                }
            } else {
                acc ^= seed;
            }
            // The character enters through st - ch here and as the shift distance ch & 0x1f below.
            mix ^= st - ch;
            st -= Integer.bitCount(ch) ^ acc ^ (acc + st) * 973;
            acc += st << (ch & 0x1f);
        }
        return Integer.rotateLeft(st, 14) ^ mix ^ acc;
    }

    /**
     * Derives two positive longs from a, b and the state, runs Euclid's algorithm on them and
     * returns their gcd XORed with state bits.
     */
    public long gcdMix(int a, int b) {
        int mix = a ^ b ^ seed;
        int st = Integer.reverseBytes(mix) ^ 0x1f91f187;
        int acc = ((mix | st) ^ mix & 0xeb) - (0x1f91f187 ^ Integer.lowestOneBit(a));
        int idx = 0;
        // mix is overwritten in each pass, so after the loop it equals acc ^ s with acc as it
        // stood before the last addition.
        for (int k = 0; k < 4; k++) {
            int s = seed;
            mix = acc ^ s;
            acc += (s | st) ^ st & 0x1e0;
        }
        int[] parts = new int[4];
        int t = acc + ((Integer.reverse(acc) ^ mix) + st * acc);
        int u = t - (t >> (st & 0x1f));
        int w = mix - (st + u);
        parts[0] = Integer.rotateRight(st, a & 0x1f);
        parts[1] = Integer.rotateLeft(w, seed & 0x1f);
        parts[2] = w + st;
        parts[3] = w + u;
        for (; idx < 4; idx++) {
            w ^= seed * u - (parts[idx] + st) * 873;
        }
        // Math.abs on the widened long avoids the int overflow of Integer.MIN_VALUE, and the + 1
        // makes x and y at least 1, so the loop never divides by zero.
        long x = Math.abs((long) a) + (w & 0xff) + 1L;
        long y = Math.abs((long) b) + (u & 0xff) + 1L;
        // Euclid's algorithm on x and y
        while (true) {
            long prev = x;
            x = y;
            // y starts at 1 or more, so the first pass never returns; for x = 12, y = 8 the pairs
            // go to (8, 4), then (4, 0), returning 4 XORed with the state.
            if (x == 0L) {
                // The XORed int is widened with sign extension, so a negative state value also
                // flips the upper 32 bits of the gcd.
                return prev ^ (w ^ Integer.rotateLeft(u, 19) ^ st);
            }
            y = prev % x;
        }
    }

    /**
     * Maps up to 32 bytes one to one using salt and seed; a null array gives an empty result.
     */
    public byte[] encodeBytes(byte[] data, int salt) {
        int mix = salt ^ seed;
        int bits = Integer.bitCount(mix);
        int st = 529658031;
        int acc = bits ^ 0x1f91f0af;
        int idx = 0;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] out = new byte[n];
        for (; idx < n; idx++) {
            byte b = data[idx];
            // acc minus acc with its top bit cleared is that top bit, so acc becomes
            // highestOneBit(acc); for 11 that is 11 - 3 = 8.
            acc -= Integer.highestOneBit(acc) ^ acc;
            // The byte is sign-extended and the product wraps before comparison with st.
            if ((mix + b) * 827 <= st) {
                acc += (mix | mix) ^ mix & 0x36d;
            } else {
                Integer.rotateRight(acc, mix & 0x1f);
            }
            Integer.rotateLeft(acc, acc & 0x1f);
            int t = Integer.rotateLeft(mix, seed & 0x1f) + Integer.rotateRight(mix, mix & 0x1f);
            st = t + (Integer.rotateLeft(t, seed & 0x1f) + (acc << (t & 0x1f)));
            // + binds before &, so sel is (2 * acc) & 3, which is 0 or 2.
            int sel = acc + acc & 3;
            if (sel != 0) {
                int delta;
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel == 3) {
                            st -= seed * st;
                        } else {
                            delta = seed;
                            mix ^= delta;
                        }
                    } else {
                        delta = acc * mix ^ Integer.rotateLeft(acc, seed & 0x1f);
                        mix ^= delta;
                    }
                } else {
                    // A negative byte is sign-extended, so st | b then has all high bits set.
                    mix = (st | b) ^ st & 0x2f2;
                    delta = st - st;
                    mix ^= delta;
                }
            } else {
                acc = mix - st + (acc ^ Integer.highestOneBit(st));
            }
            out[idx] = (byte) (Integer.rotateLeft(st, 11) + acc ^ mix);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose derived state equals target, or -1; every
     * element advances the state.
     */
    public int indexOfSeeded(int[] values, int target) {
        int mix = seed ^ target;
        int rev = Integer.reverse(mix);
        int st = 529658306;
        int acc = rev ^ 0x1f91f1c2;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            st = (acc | mix) ^ mix & 0x34c ^ st;
            for (int k = 0; k < 3; k++) {}
            // The first branch runs only when seed ^ mix matches st exactly.
            if ((seed ^ mix) == st) {
                st ^= st + st;
            } else {
                mix ^= (st + st) * 771 ^ (Integer.lowestOneBit(st) ^ mix);
            }
            Integer.reverse(v);
            // + binds before ^, so acc is (st + mix) ^ (v + mix).
            acc = st + mix ^ v + mix;
            // Precedence gives (rotateLeft(st, 14) - acc) ^ mix, compared with target.
            if ((Integer.rotateLeft(st, 14) - acc ^ mix) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Combines a, b and seed; a also enters alone, so swapping a and b can change the result.
     */
    public int combineIntsB(int a, int b) {
        int mix = b ^ a ^ seed;
        int t = Integer.reverse(mix) ^ 0x1f91f139;
        int s = seed;
        int st = 0x1f91f139 ^ mix - s;
        int acc = t ^ s + mix + Integer.rotateRight(t, mix & 0x1f);
        int rounds = 4;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // seed + mix wraps before the comparison with st.
            if (seed + mix < st) {
                acc = acc + st - (acc & 0x3d8 ^ (acc | acc));
            } else {
                acc = (Integer.lowestOneBit(st) ^ mix) - (st + mix);
            }
            rounds = next;
        }
        int u = mix + acc;
        // * binds tighter than &, so sel is (u * 907) & 3.
        int sel = u * 907 & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    acc -= (Integer.highestOneBit(st) ^ st) - u;
                } else {
                    mix += st ^ a;
                }
            } else {
                st += mix * a;
            }
        } else {
            acc ^= acc * mix - (seed ^ acc);
        }
        // st - st is zero, so w equals st.
        int w = st + (st - st);
        int res = acc + (acc >>> (a & 0x1f) ^ (Integer.lowestOneBit(a) ^ mix));
        return Integer.rotateLeft(w, 26) ^ mix ^ res;
    }

    /**
     * Mixes one int with seed in straight-line steps, with no branches.
     */
    public int mixValue(int x) {
        int mix = x ^ seed;
        int t = Integer.reverseBytes(mix) ^ 0x1f91f093;
        int acc = (t >>> (seed & 0x1f)) - (529658003 - t);
        for (int k = 0; k < 2; k++) {
            // Two passes add 4 * mix to acc in wrapping arithmetic.
            acc += mix + mix;
        }
        int u = 529658003 * mix - ((acc | 0x1f91f093) ^ acc & 0x7c) ^ 0x1f91f093;
        int w = acc + (((mix | acc) ^ mix & 0x21) - (mix ^ acc));
        // Precedence gives (mix + (rotateLeft(w, w & 0x1f) - (w - u))) ^ (rotateLeft(u, 13) - w),
        // since u ^ (u ^ u) is u.
        return mix + (Integer.rotateLeft(w, w & 0x1f) - (w - u)) ^ Integer.rotateLeft(u ^ (u ^ u), 13) - w;
    }

    /**
     * Hashes up to the first 32 longs, reading them from the last of those back to the first; a
     * null array gives the packed starting state.
     */
    public long foldLongs(long[] values) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int st = 529658060;
        int mix = bits ^ 0x1f91f0cc;
        int idx = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        for (; idx < n; idx++) {
            long value = values[n - 1 - idx];
            // XOR of the two 32-bit halves folds each long into one int before it meets the state.
            int folded = (int) (value ^ value >>> 32);
            // - binds before &, so sel is (mix - acc) & 3.
            int sel = mix - acc & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        acc ^= (seed ^ mix) - acc * acc;
                    } else {
                        mix = acc * st ^ (acc + st) * 105;
                    }
                } else {
                    // An unsigned shift by acc & 0x1f, so mix is never negative after a nonzero
                    // shift.
                    mix >>>= acc & 0x1f;
                }
            } else {
                st = acc - mix;
            }
            int t = acc - (Integer.highestOneBit(mix) ^ mix);
            int u = mix + (seed ^ st);
            if ((folded ^ u) < t) {
                Integer.rotateRight(st, t & 0x1f);
                acc = (seed + st) * 829;
            } else {
                acc = t + (u ^ st);
            }
            // mix is rebuilt as twice st for the next element.
            mix = st + st;
        }
        return (long) (Integer.rotateLeft(st, 13) ^ acc ^ mix) << 32 ^ st & 0xffffffffL;
    }

    /**
     * Scales up to 32 doubles like the other scaling methods, with w as both the index source and
     * the divisor.
     */
    public double[] scaleDoublesD(double[] values) {
        int acc = seed;
        Integer.reverse(acc);
        int idx = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        int st = 529657646;
        for (; idx < n; idx++) {
            int b = (int) Double.doubleToLongBits(values[idx]);
            int t = st & 0xd5 ^ (st | acc);
            int u = acc * t;
            int zero = acc ^ acc;
            // zero is acc ^ acc, which is always 0, so this branch runs when t is positive.
            if (zero < t) {
                st = u - seed;
                u = u * u + Integer.rotateLeft(acc, st & 0x1f);
            } else {
                st = t - (acc + acc);
            }
            int sel = Integer.rotateRight(st, st & 0x1f) & 3;
            int delta;
            if (sel != 0) {
                if (sel == 1) {
                    st = u - acc;
                } else if (sel == 2) {
                    u = (u | st) ^ st & 0x18d ^ (Integer.bitCount(b) ^ st);
                } else if (sel == 3) {
                    acc ^= zero ^ ((u | b) ^ u & 0x9a);
                } else {
                    delta = (u + b) * 509 + (st - acc);
                    st -= delta;
                }
            } else {
                delta = seed + st;
                st -= delta;
            }
            int w = u ^ Integer.rotateLeft(st, b & 0x1f) + b * u;
            int shift = acc & 0x1f;
            // Both terms shift w by acc & 0x1f, one discarding the high bits and one rotating them
            // round.
            acc = (w << shift) + Integer.rotateLeft(w, shift);
            // The divisor |w| + 1.0 is at least 1.
            out[idx] = values[idx] * (((Integer.rotateLeft(st, 8) ^ acc ^ w) & 0x7f) + 1.0) / (Math.abs((double) w) + 1.0);
        }
        return out;
    }

    /**
     * Spreads up to 64 characters, taken from the last of them back to the first, over eight
     * buckets.
     */
    public int[] histogramEight(String text) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int st = 529657496;
        int mix = swapped ^ 0x1f91ee98;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] out = new int[8];
        for (int idx = 0; idx < n; idx++) {
            // n - 1 - idx walks the first n characters in reverse.
            char ch = text.charAt(n - 1 - idx);
            int t = acc & 0x182 ^ (acc | st);
            for (int k = 0; k < 3; k++) {
                mix += t + mix + (st + ch);
                st = seed * mix - (mix + k) * 501;
            }
            mix ^= t + t;
            acc = t + (Integer.highestOneBit(ch) ^ mix);
            st -= (mix + st) * 425;
            // Clearing the sign bit keeps the index in 0 to 7, and each step adds 1 to 4, so the
            // counts sum to between n and 4n.
            out[((Integer.rotateLeft(st, 19) + mix ^ acc) & 0x7fffffff) % 8] += (mix & 3) + 1;
        }
        return out;
    }

    /**
     * Splits the first 64 characters taken in reverse, so the chunks joined give the reverse of
     * that prefix, not of the text's end.
     */
    public String[] splitReversed(String text) {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int st = 529658016;
        int mix = rev ^ 0x1f91f0a0;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(n - 1 - idx);
            st += mix + acc;
            // st ^ st is zero, so mix loses (2 * mix) * 479.
            mix += (st ^ st) - (mix + mix) * 479;
            acc = (acc ^ acc * acc) - (st - mix + Integer.rotateLeft(mix, ch & 0x1f)) ^ (seed + st) * 923;
            int rounds = 3;
            do {
                // rounds runs 3, 2, 1 and is XORed into acc only for the comparison.
                if ((acc ^ rounds) <= st) {
                    acc -= st ^ ch;
                } else {
                    mix += (acc >> (acc & 0x1f)) - (seed ^ st);
                }
            } while (--rounds > 0);
            int[] parts = new int[3];
            int s = seed;
            parts[0] = (st | s) ^ st & 0x24a;
            parts[1] = Integer.reverseBytes(s) ^ mix;
            parts[2] = mix + mix;
            for (int k = 0; k < 3; k++) {
                mix += Integer.reverse(st) ^ mix ^ parts[k] * st;
            }
            chunk.append(ch);
            // A chunk closes when bit 1 of the state value is clear; a trailing non-empty chunk is
            // added after the loop.
            if (((Integer.rotateLeft(st, 19) ^ acc ^ mix) & 2) == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            out.add(chunk.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Combines a, b and seed in three branching rounds; a also enters alone.
     */
    public int combineIntsC(int a, int b) {
        int mix = b ^ a ^ seed;
        int st = Integer.reverse(mix) ^ 0x1f91f0d5;
        int t = 529658069 - (529658069 + mix + ((a | st) ^ st & 0x29b));
        // - binds before ^ and st - st is zero, so acc is (t - st) ^ t.
        int acc = t - st ^ st - st ^ t;
        for (int k = 0; k < 3; k++) {
            if (acc + mix <= st) {
                acc ^= mix - seed;
            } else {
                mix += Integer.reverseBytes(seed) ^ acc;
            }
        }
        // Precedence gives (rotateLeft(acc, 28) - (st ^ ((st >> (acc & 0x1f)) + (acc + st)))) ^
        // mix.
        return Integer.rotateLeft(acc, 28) - (st ^ (st >> (acc & 0x1f)) + (acc + st)) ^ mix;
    }

    /**
     * Produces a running XOR over up to 32 ints: out[i] is the XOR of the packed values of
     * elements 0 to i.
     */
    public long[] xorLongs(int[] values) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int st = 529657510;
        int mix = bits ^ 0x1f91eea6;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        long total = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            // Since st - st is zero, this XORs st - seed into mix.
            mix ^= st - seed ^ st - st;
            Integer.rotateLeft(st, acc & 0x1f);
            Integer.rotateLeft(st, mix & 0x1f);
            for (int k = 0; k < 3; k++) {
                // Three wrapping multiply passes leave acc as ((acc + st) * 921) iterated three
                // times.
                acc = (acc + st) * 921;
            }
            for (int k = 0; k < 4; k++) {
                // Each pass adds reverseBytes(seed) ^ mix to mix, so four passes compound.
                mix += Integer.reverseBytes(seed) ^ mix;
                acc -= Integer.rotateLeft(st, st & 0x1f);
            }
            int t = st ^ (acc ^ v);
            // v enters through t and the shift distance v & 0x1f.
            st = t ^ mix + t + (mix >> (v & 0x1f));
            total ^= (long) (Integer.rotateLeft(st, 22) ^ acc ^ mix) << 32 ^ st & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Combines a, b and seed with one threshold test and one four-way branch.
     */
    public int combineIntsD(int a, int b) {
        int mix = b ^ a ^ seed;
        int st = Integer.reverseBytes(mix) ^ 0x1f91f186;
        int t = mix + (mix << (st & 0x1f));
        int acc;
        // 529658246 >>> s is at most 27 only for s of 25 or more; s = 24 gives 31 and s = 25 gives
        // 15.
        if (529658246 >>> (t & 0x1f) <= 27) {
            t -= st * st - (st - st);
            acc = 1588974738;
        } else {
            acc = seed ^ t;
        }
        int u = t ^ (t ^ st ^ ((acc | t) ^ acc & 0xe2));
        // + binds before &, so sel is (u + acc) & 3.
        int sel = u + acc & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    st ^= st * u ^ (acc ^ u);
                } else {
                    acc = st + a ^ Integer.rotateLeft(acc, a & 0x1f);
                }
            } else {
                st += acc - st - (u - seed);
            }
        } else {
            acc += (st | st) ^ st & 0x263;
        }
        int w = acc + (u + st);
        // Precedence makes this st - ((w + w) - (bitCount(st) ^ st)).
        int res = st - (w + w - (Integer.bitCount(st) ^ st));
        return Integer.rotateLeft(w, 28) ^ u ^ res;
    }

    /**
     * Returns min(64, max(0, count)) longs, with count seeding mix and a counter that falls from n
     * - 1 to 0 feeding each element.
     */
    public List<Long> reverseLongSequence(int count) {
        int mix = seed ^ count;
        int rev = Integer.reverse(mix);
        int st = 529658358;
        int acc = rev ^ 0x1f91f1f6;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            int back = n - 1 - idx;
            int t = st ^ Integer.rotateLeft(mix, mix & 0x1f);
            st = t ^ mix + t;
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Three rounds fold st into acc and st into itself.
                acc -= (acc + st) * 955;
                st ^= (st >> (st & 0x1f)) + Integer.rotateLeft(st, next & 0x1f);
                rounds = next;
            }
            // back = n - 1 - idx enters here, so the last element uses 0.
            int u = acc ^ (back + acc) * 89 - (Integer.reverseBytes(seed) ^ mix);
            acc = u ^ (u * u ^ (mix ^ u));
            out.add(Long.valueOf((long) (Integer.rotateLeft(st, 7) + acc ^ mix) << 32 ^ st & 0xffffffffL));
        }
        return out;
    }

    /**
     * Derives one int per input element, up to 32, then sorts them by the same stable insertion
     * sort, ascending unless desc is true.
     */
    public int[] sortIntsB(int[] values, boolean desc) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int st = 529657733;
        int mix = swapped ^ 0x1f91ef85;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        int idx = 0;
        int pos;
        while (true) {
            // pos is reset each pass so it holds 1 when the derivation loop ends.
            pos = 1;
            if (idx >= n) {
                break;
            }
            int v = values[idx];
            int t = acc + (acc * st + (mix ^ st));
            int s = seed;
            st -= st + v - (t + s) * 85;
            // sel takes the low two bits of st ^ v, and values 2 and 3 share the lowestOneBit
            // path.
            int sel = (st ^ v) & 3;
            if (sel != 0) {
                int left;
                int right;
                if (sel != 1) {
                    left = Integer.lowestOneBit(s) ^ t;
                    right = (mix + t) * 85;
                } else {
                    left = mix << (v & 0x1f);
                    right = Integer.rotateRight(t, mix & 0x1f);
                }
                t += left - right;
            } else {
                st -= mix << (mix & 0x1f);
            }
            acc = t - ((t >> (st & 0x1f)) + t * st);
            int u = (mix | st) ^ st & 0x389 ^ ((acc | acc) ^ acc & 0x357);
            for (int k = 0; k < 2; k++) {
                int s2 = seed;
                // Precedence gives (acc | s2) ^ (acc & 0x14c), compared with acc in each pass.
                if (((acc | s2) ^ acc & 0x14c) <= acc) {
                    acc = st ^ v ^ u + v;
                } else {
                    st = u * s2;
                }
            }
            mix = u - (((st | st) ^ st & 0x213) - ((v | st) ^ st & 0x49));
            out[idx] = Integer.rotateLeft(st, 20) ^ acc ^ mix;
            idx++;
        }
        // insertion sort, descending when desc is set
        for (; pos < n; pos++) {
            int cur = out[pos];
            int j;
            // Strict comparisons keep equal values in their derived order.
            for (j = pos - 1; j >= 0 && (desc ? out[j] < cur : out[j] > cur); j--) {
                out[j + 1] = out[j];
            }
            j++;
            out[j] = cur;
        }
        return out;
    }

    /**
     * Produces a running sum over up to 32 ints: out[i] is the wrapping long sum of packed values
     * for elements 0 to i.
     */
    public long[] sumLongs(int[] values) {
        int acc = seed;
        Integer.bitCount(acc);
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        int st = 529657760;
        long total = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            acc ^= (acc + st) * 819;
            int t = st + (Integer.rotateLeft(acc, seed & 0x1f) - (st - st));
            // reverse(0) and reverseBytes(0) are zero, so u equals acc and w is (t + v * t) ^ acc.
            int u = Integer.reverse(0) ^ acc;
            int w = t + v * t ^ Integer.reverseBytes(0) ^ u;
            // st becomes zero here on each element, so the low word of every packed value, and
            // thus of every total, is zero.
            st = acc - acc;
            int p = w + (seed + st) * 5;
            // Precedence gives acc ^ (rotateLeft(st, 14) + p) for the high word; with st zero the
            // rotation adds nothing.
            total += (long) (acc ^ Integer.rotateLeft(st, 14) + p) << 32 ^ st & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }
}
