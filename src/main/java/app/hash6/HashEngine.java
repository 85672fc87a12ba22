/*
 * Turns ints, strings, int and long arrays, int matrices, doubles and string maps into hash
 * values, re-encoded text, string pieces, hashed and sorted arrays, and keyed counts, using one
 * public seed. No method writes a field, and none calls another method of this class. Each method
 * builds its working state (h, t, state, mix, acc) in locals, so with the same seed and input, two
 * calls give the same output. The exceptions are mixWithMixer, which also depends on Scrambler,
 * and the map methods, which also depend on the map's iteration order. Inputs are bounded before
 * mixing: strings to their first 64 chars, flat arrays and item lists to 32 entries, matrices to
 * 16 rows of 16 columns, and generated lists to 64 values. A null input is treated as empty.
 */
package app.hash6;

import app.hash124.Scrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Deterministic, seed-driven mixing functions over strings, numbers, arrays and maps. */
public final class HashEngine {

    /**
     * Every method reads this field and none writes it, so assigning a new value changes the
     * output of every later call, including ones already made with the same input.
     */
    public int seed = 689556;
    public final long stamp;

    public HashEngine() {
        stamp = 407473201L;
    }

    /**
     * Hashes one int. x is XORed with seed, byte-reversed and masked, then run through two
     * conditional rounds, and finally folded with rotations into the result. Arithmetic wraps
     * modulo 2^32 throughout.
     */
    public int mixInt(int x) {
        int h = seed ^ x;
        int reversed = Integer.reverseBytes(h);
        int t = 407473759;
        int mask = reversed ^ 0x18498e5f;
        // mask - mask is zero whatever mask holds, so acc starts at 0.
        int acc = mask - mask;
        int rounds = 2;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // With a positive seed and no wrap in t - seed, this test holds. Under the default
            // seed 689556 both rounds take it: the first sets acc = 689556 * 843 = 581295708, and
            // t keeps its starting value.
            if (t - seed < t) {
                acc = (acc + seed) * 843 + h * acc;
            } else {
                t ^= seed * h;
            }
            rounds = next;
        }
        int mixed = h - (acc + t) * 465;
        Integer.rotateLeft(t, seed & 0x1f);
        // Four identical subtractions, so mixed drops by 4 * (seed ^ t) modulo 2^32.
        for (int i = 0; i < 4; i += 1) {
            mixed -= seed ^ t;
        }
        int folded = mixed - Integer.rotateRight(acc, x & 0x1f);
        int tail = (acc + folded) * 153 ^ (t + seed) * 721;
        // + binds tighter than ^, so the result is (rotateLeft(t, 28) + tail) ^ (folded + (seed ^
        // tail)).
        return Integer.rotateLeft(t, 28) + tail ^ folded + (seed ^ tail);
    }

    /**
     * Hashes the first 64 chars of s under an extra seedRound; a null s hashes like the empty
     * string. Each char is XORed into acc, then three inner rounds run, and mix carries the
     * outcome into the next char.
     */
    public int hashStringSeeded(String s, int seedRound) {
        int acc = seedRound ^ seed;
        int mix = Integer.reverseBytes(acc) ^ 0x18498eae;
        s = (s == null) ? "" : s;
        int len = Math.min(s.length(), 64);
        int i = 0;
        while (true) {
            // Declared inside the outer loop, so each character gets exactly three inner rounds.
            int rounds = 3;
            if (i >= len) {
                // For an empty string this runs on the first pass, so the result then depends only
                // on seedRound and seed.
                return Integer.rotateLeft(407473838, 3) ^ acc ^ mix;
            }
            acc ^= s.charAt(i);
            int t = mix ^ (mix ^ acc) + (407473838 - mix);
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (t * seed != 407473838) {
                    // acc is replaced outright, not updated, so the earlier acc survives only
                    // through t, which was built from it on the line above.
                    acc = t * 407473838;
                } else {
                    t -= t - seed;
                }
                rounds = next;
            }
            Integer.bitCount(t);
            mix = acc - 407473838;
            i++;
        }
    }

    /**
     * Hashes an int matrix cell by cell in reading order, over at most 16 rows and 16 columns per
     * row. A null matrix hashes like an empty one, and null rows are skipped. h, t and state chain
     * from cell to cell, so a cell's value influences the mixing of every later cell. The result
     * puts one 32-bit mix in the high half and h in the low half.
     */
    public long hashMatrixChain(int[][] rows) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 407473611;
        int t = bits ^ 0x18498dcb;
        // Rows past the 16th and columns past the 16th never reach the hash, so matrices that
        // differ only there hash alike.
        int rlen = (rows == null) ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rlen; r += 1) {
            int[] row = rows[r];
            if (row != null) {
                int clen = Math.min(row.length, 16);
                for (int c = 0; c < clen; c += 1) {
                    int v = rows[r][c];
                    h = h - (seed + t) * 313 - (Integer.rotateRight(state, v & 0x1f) ^ state - seed);
                    t = t & 0x8e ^ (t | v);
                    int shift = state & 0x1f;
                    int carry;
                    // Either folds the cell into h and sets carry to t shifted left, or sets carry
                    // to zero (t ^ t).
                    if (Integer.rotateRight(h, shift) < state) {
                        h += Integer.reverseBytes(v) ^ state;
                        carry = t << shift;
                    } else {
                        carry = t ^ t;
                    }
                    int base = state ^ carry;
                    int rounds = 3;
                    do {
                        // h ^ h is zero, so head is t - (base + v) * 551.
                        int head = t - ((base + v) * 551 ^ (h ^ h));
                        t = head - (base - seed);
                    } while (--rounds > 0);
                    int product = h * seed;
                    state = product ^ t * seed + (product - seed);
                }
            }
        }
        // << and & bind tighter than ^, so the high 32 bits are (rotateLeft(h, 4) - t) ^ state and
        // the low 32 bits are h read as unsigned. For example, a high part of 1 with h = -1 gives
        // 0x1FFFFFFFF.
        return (long) (Integer.rotateLeft(h, 4) - t ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Returns a new array of at most 32 values. Each value is multiplied by a hash factor in
     * 1..128 and divided by |h| + 1. The hash chain sees only the low 32 bits of each value's IEEE
     * bit pattern.
     */
    public double[] scaleDoublesByHash(double[] values) {
        int state = seed;
        int h = Integer.reverseBytes(state) ^ 0x18498d34;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i += 1) {
            // The int cast keeps only the low 32 bits. For example, 1.0 and 2.0 both have zero low
            // bits, so they steer the chain identically.
            int bits = (int) Double.doubleToLongBits(values[i]);
            for (int r = 0; r < 4; r += 1) {
                if (h - seed != state) {
                    // (h | h) ^ h & 0x10d equals h with the bits of 0x10d cleared, and that is
                    // what state drops by.
                    state -= (h | h) ^ h & 0x10d;
                } else {
                    h -= (seed + 407473460) * 949 - 407473460 * h;
                }
            }
            int shifted = h + Integer.rotateRight(407473460, bits & 0x1f);
            int next = state - (shifted - state ^ (Integer.reverse(bits) ^ state));
            h = shifted + 407473460 + (bits ^ 0x18498d34);
            state = next ^ next - 407473460;
            // The factor lies in 1..128 and the divisor is at least 1, so there is no division by
            // zero. Casting h to double before abs keeps Integer.MIN_VALUE positive. NaN and
            // infinite inputs stay NaN and infinite.
            out[i] = values[i] * (((Integer.rotateLeft(407473460, 22) + h ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Cuts the first 64 chars into consecutive non-empty pieces. Each char is appended to the
     * current piece, and the piece is closed when bit 1 of a per-char mix is clear. Joining the
     * list gives back the truncated input, and a null or empty input yields an empty list.
     */
    public List<String> splitOnHash(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 407474012;
        int t = reversed ^ 0x18498f5c;
        s = (s == null) ? "" : s;
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i += 1) {
            char ch = s.charAt(i);
            int base = t + (h ^ state);
            int mix = base + ((state + base) * 209 + (Integer.highestOneBit(h) ^ state));
            state ^= Integer.rotateRight(state, state & 0x1f) - seed * state;
            int rounds = 3;
            // - binds tighter than &, so this is (state - mix) & 3, a value in 0..3 that picks
            // which of h, state or mix absorbs the char.
            int branch = state - mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix ^= h * mix;
                        } else {
                            mix = Integer.rotateRight(h, state & 0x1f);
                        }
                    } else {
                        state ^= (Integer.lowestOneBit(mix) ^ mix) + ((mix | ch) ^ mix & 0x239);
                    }
                } else {
                    h += (state + mix) * 547;
                }
            } else {
                h -= mix ^ ch;
            }
            do {
                if ((Integer.bitCount(seed) ^ mix) < rounds) {
                    // This parses as (h - h) ^ (state + ch), which is state + ch, so h is XORed
                    // with state + ch.
                    h ^= h - h ^ state + ch;
                } else {
                    state -= (mix | rounds) ^ mix & 0x2c4;
                }
            } while (--rounds > 0);
            int product = seed * state - Integer.rotateRight(h, h & 0x1f);
            t = product - product + (h + state);
            cur.append(ch);
            // A zero bit closes the piece after the current char, so a piece can be a single char.
            if (((Integer.rotateLeft(h, 31) - t ^ state) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing piece. Because a piece is added only when non-empty, the list never
        // holds an empty string.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Splits the first 64 chars into pieces read from the last of them back to the first, so each
     * piece holds its chars reversed. For "abc", joining the pieces gives "cba". A piece is closed
     * when the low three bits of the per-char mix are all zero.
     */
    public List<String> chunkByHash(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 407473822;
        int t = reversed ^ 0x18498e9e;
        s = (s == null) ? "" : s;
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i += 1) {
            // The walk starts at index len - 1, so a 100-char input starts at index 63, not 99.
            char ch = s.charAt(len - 1 - i);
            int base = t + (state ^ ch);
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state ^= h + ch;
                h += (state + next) * 249 + (base + state) * 315;
                rounds = next;
            }
            int mix = base ^ seed * base + (base + ch) * 27;
            for (int r = 0; r < 3; r += 1) {
                if (h * mix > state) {
                    h = seed + mix;
                } else {
                    h += Integer.reverseBytes(r) ^ state ^ state - mix;
                }
            }
            // (mix & 0x272) ^ mix is mix with the bits of 0x272 cleared.
            t = mix & 0x272 ^ (mix | mix);
            cur.append(ch);
            if (((Integer.rotateLeft(h, 14) - t ^ state) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Gives one long per input int, up to 32. out[i] is the running sum of the packed values for
     * positions 0..i, wrapping on long overflow.
     */
    public long[] foldInts(int[] data) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 407473877;
        int t = reversed ^ 0x18498ed5;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i += 1) {
            int v = data[i];
            int mix = state * seed - ((h | t) ^ h & 0x85) ^ h;
            Integer.reverseBytes(seed);
            Integer.highestOneBit(mix);
            state = Integer.lowestOneBit(t) ^ mix;
            for (int k = 0; k < 3; k += 1) {
                // t - t is zero, so each round XORs t with the negation of (t & 0x16f) ^ (t |
                // mix).
                t ^= t - t - (t & 0x16f ^ (t | mix));
            }
            // This is the only place where the input value v enters the chain.
            h = mix - (Integer.bitCount(v) ^ state ^ v * t);
            // The packing matches hashMatrixChain: the high half is (rotateLeft(h, 14) - t) ^
            // state and the low half is h unsigned. The sum is then added, not XORed, into acc.
            acc += (long) (Integer.rotateLeft(h, 14) - t ^ state) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Maps each of the first 64 chars to one output char in the range 32..95 (space to
     * underscore), so the output is as long as the truncated input. An input char reaches the
     * state only through Integer.highestOneBit. For example, 'a' (0x61) and 'z' (0x7A) share 0x40
     * and so steer the chain alike.
     */
    public String encodeText(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 407473346;
        int t = reversed ^ 0x18498cc2;
        s = (s == null) ? "" : s;
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i += 1) {
            char ch = s.charAt(i);
            int mix = state ^ seed * h + (t + t) * 677;
            if (t + mix != 0) {
                // When t + mix is non-zero, t becomes zero (h ^ h).
                t = h ^ h;
            } else {
                mix += Integer.reverseBytes(t) ^ mix;
            }
            int[] steps = new int[2];
            steps[0] = h ^ seed;
            steps[1] = Integer.reverse(seed) ^ h;
            for (int k = 0; k < 2; k += 1) {
                // Each step multiplies h by 1 + steps[k], modulo 2^32.
                h += steps[k] * h;
            }
            // mix ^ mix is zero, so t drops by Integer.reverseBytes(t) ^ mix.
            t -= Integer.reverseBytes(t) ^ mix ^ (mix ^ mix);
            state = mix + (t - h + (Integer.highestOneBit(ch) ^ h));
            char out = (char) (((Integer.rotateLeft(h, 28) + t ^ state) & 0x3f) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Copies the map into a new LinkedHashMap in the input's iteration order. Each key is
     * rewritten as namespace + key + hex suffix, and each value is turned to text. The key's text
     * never enters the hash, so a suffix depends only on seed and on how many entries came before
     * it.
     */
    public Map<String, String> hashMapEntries(Map<String, String> map, String namespace) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 407473353;
        int t = reversed ^ 0x18498cc9;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields an empty map, while a null namespace is treated as the empty string.
        if (map == null) return out;
        String ns = (namespace == null) ? "" : namespace;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text "null".
            String k = String.valueOf(e.getKey());
            int mix = h + (t - state);
            int rounds = 3;
            do {
                int step = (mix | state) ^ state & 0x2dc;
                mix = step - state * step;
            } while (--rounds > 0);
            int base = state ^ (t ^ t);
            t -= Integer.reverse(base) ^ t;
            state = base + (t - seed);
            h = mix ^ t - state + (mix >> (seed & 0x1f));
            // toHexString gives 1 to 8 lowercase digits with no padding, so suffix lengths vary.
            String suffix = Integer.toHexString(Integer.rotateLeft(h, 16) ^ state ^ t);
            // If two entries produce the same rewritten key, the later one overwrites the earlier.
            // A null value is stored as the text "null".
            out.put(ns + k + suffix, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes each of up to 32 inputs and then selection-sorts the hashes. The returned array holds
     * hash values, not the inputs, ascending unless descending is true.
     */
    public int[] sortIntsByFlag(int[] data, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 407474065;
        int t = bits ^ 0x18498f91;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i += 1) {
            int v = data[i];
            int[] steps = new int[2];
            t = t - t * seed ^ (seed ^ h);
            steps[0] = (t + state) * 451;
            // steps[1] is always 0, so the second round adds Integer.reverseBytes(0) ^ state,
            // which is state.
            steps[1] = state - state;
            for (int k = 0; k < 2; k += 1) {
                t += Integer.reverseBytes(steps[k]) ^ state;
            }
            // v enters only here, through its bit count and through the shift of state by its low
            // 5 bits.
            int mix = (Integer.bitCount(v) ^ h) + (state >>> (v & 0x1f));
            // h -= h + mix leaves h equal to -mix.
            h -= h + mix;
            state = (mix | mix) ^ mix & 0x1ee ^ h + h;
            out[i] = Integer.rotateLeft(h, 1) - t ^ state;
        }
        for (int i = 0; i < n; i += 1) {
            int idx = i;
            for (int p = i + 1; p < n; p += 1) {
                // Selection sort: position i receives the smallest (or largest) remaining value.
                // For [3, 1, 2] ascending, i=0 swaps in 1 to give [1, 3, 2], then i=1 swaps in 2
                // to give [1, 2, 3]. With at most 32 entries, the quadratic cost stays small.
                if (descending ? (out[p] > out[idx]) : (out[p] < out[idx])) idx = p;
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * A branch-light int hash with no loops. x is XORed with seed, and one conditional update
     * picks which of acc or mix absorbs more of h.
     */
    public int mixIntSimple(int x) {
        int h = seed ^ x;
        int t = Integer.reverse(h) ^ 0x18498fb1;
        int base = 407474097 + (Integer.highestOneBit(h) ^ h);
        int mix = base ^ Integer.rotateRight(h, t & 0x1f) - (h >>> (base & 0x1f));
        int acc = t ^ t << (mix & 0x1f);
        // The product wraps, so the test fails for h in {-1, 0, 1} and also for values such as h =
        // 65536, whose square 2^32 wraps to 0.
        if (h * h > 1) {
            acc ^= Integer.rotateRight(acc, h & 0x1f) + x * mix;
        } else {
            mix -= h - mix ^ (Integer.highestOneBit(acc) ^ acc);
        }
        // Parses as (rotateLeft(mix, 22) + acc) ^ h.
        return Integer.rotateLeft(mix, 22) + acc ^ h;
    }

    /**
     * Hashes one int through a shift of t by x's low 5 bits and two rounds of acc mixing.
     */
    public int mixIntTwo(int x) {
        int h = seed ^ x;
        int t = Integer.reverse(h) ^ 0x18498eab;
        Integer.rotateLeft(h, 11);
        int shifted = t << (x & 0x1f);
        int acc = 407473835 + (Integer.rotateRight(t, shifted & 0x1f) + (Integer.highestOneBit(t) ^ t));
        Integer.reverseBytes(shifted);
        for (int r = 0; r < 2; r += 1) {
            // & binds tighter than ^, so each round XORs acc with ((t | acc) ^ (t & 0x33f)) + (t +
            // acc).
            acc ^= ((t | acc) ^ t & 0x33f) + (t + acc);
        }
        return shifted ^ Integer.rotateLeft(acc, 14) ^ t;
    }

    /**
     * Hashes up to 16 by 16 cells, reading each row from its last kept column back to the first.
     * Null rows are skipped. The result uses the same high and low half packing as
     * hashMatrixChain.
     */
    public long hashMatrixRows(int[][] rows) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 407473445;
        int t = bits ^ 0x18498d25;
        int n = (rows == null) ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < n; r += 1) {
            int[] row = rows[r];
            if (row == null) continue;
            int cn = Math.min(row.length, 16);
            for (int c = 0; c < cn; c += 1) {
                // cn - 1 - c walks from the 16th column (or the row's end, if shorter) down to
                // column 0.
                int v = row[cn - 1 - c];
                Integer.highestOneBit(state);
                Integer.bitCount(v);
                for (int k = 0; k < 4; k += 1) {
                    t -= Integer.reverse(state) ^ h;
                }
                // Under the default seed 689556, seed & 0x1f is 20, so t is XORed with itself
                // shifted left by 20.
                t ^= t << (seed & 0x1f);
                h = Integer.rotateLeft(h, seed & 0x1f) ^ (state + h) * 275;
                int shift = t & 0x1f;
                int mix = Integer.rotateLeft(t, shift) + (t - (state + (t - h - (v + t))));
                // mix ^ mix is zero, so this tests whether h is non-zero. For any non-zero h,
                // state becomes h rotated; for h == 0, state becomes mix.
                if ((mix ^ mix) != h) {
                    state = Integer.rotateLeft(h, shift);
                } else {
                    state = mix - (h - h);
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 4) ^ state ^ t) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Returns min(64, max(0, limit)) packed longs. A negative limit gives an empty list and
     * anything above 64 gives 64. limit also enters acc through seed ^ limit, so the values depend
     * on limit and not only on their position.
     */
    public List<Long> generateHashes(int limit) {
        int acc = seed ^ limit;
        int bits = Integer.bitCount(acc);
        int h = 407473853;
        int t = bits ^ 0x18498ebd;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < n; i += 1) {
            int mix = h - Integer.rotateLeft(t, h & 0x1f);
            acc *= t;
            for (int r = 0; r < 4; r += 1) {
                // The first round leaves mix equal to its own highest set bit (mix - (mix without
                // its top bit)), and later rounds keep it there. For example, 11 becomes 8, and
                // any negative mix becomes Integer.MIN_VALUE.
                mix -= Integer.highestOneBit(mix) ^ mix;
            }
            h = mix - (t ^ i);
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int step = h ^ (Integer.reverseBytes(seed) ^ acc);
                // >> is an arithmetic shift, and the expression parses as step ^ (acc >> (step &
                // 0x1f)).
                h = step ^ acc >> (step & 0x1f);
                rounds = next;
            }
            long val = (long) (Integer.rotateLeft(h, 11) ^ acc ^ t) << 32 ^ h & 0xffffffffL;
            out.add(val);
        }
        return out;
    }

    /**
     * Returns min(64, max(0, count)) packed longs. back counts down from n - 1 to 0 and feeds each
     * step, so the same position gets different values for different counts.
     */
    public List<Long> generateLongs(int count) {
        int acc = seed ^ count;
        int bits = Integer.bitCount(acc);
        int h = 407473790;
        int t = bits ^ 0x18498e7e;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i += 1) {
            int back = n - 1 - i;
            Integer.rotateLeft(h, back & 0x1f);
            for (int r = 0; r < 3; r += 1) {
                h += t >> (h & 0x1f) ^ Integer.rotateRight(acc, acc & 0x1f);
            }
            int mix = h ^ h * back;
            int product = acc * t;
            // The low two bits of acc * t choose which of t or mix is updated for this element.
            int branch = product & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix -= branch != 3 ? Integer.rotateRight(mix, seed & 0x1f) + (t + mix) * 595 : t - t;
                    } else {
                        t -= (acc + back) * 35 + product;
                    }
                } else {
                    t ^= seed + acc ^ t + back;
                }
            } else {
                t -= Integer.reverse(seed) ^ t ^ Integer.rotateLeft(mix, seed & 0x1f);
            }
            // Integer.lowestOneBit(back) is 0 for the last element, where back is 0.
            h = mix ^ (acc >> (acc & 0x1f)) - (Integer.lowestOneBit(back) ^ t);
            acc = h - t ^ back * t;
            int step = t - (h - seed);
            // This equals 1771 * step modulo 2^32, since step + 2 * step * 885 = step * (1 +
            // 1770).
            t = step + (step + step) * 885;
            long val = (long) (Integer.rotateLeft(h, 1) ^ acc ^ t) << 32 ^ h & 0xffffffffL;
            out.add(val);
        }
        return out;
    }

    /**
     * Hashes one int with two conditional rounds that either negate h or remix acc. The result is
     * produced when the round counter runs out.
     */
    public int mixIntRounds(int x) {
        int h = seed ^ x;
        int t = 0x18498c42 ^ Integer.bitCount(h);
        int base = t + Integer.rotateRight(t, seed & 0x1f);
        int mix = (((seed | h) ^ h & 0x354) + Integer.rotateRight(base, x & 0x1f)) * h;
        int acc = Integer.reverseBytes(mix) ^ mix;
        int rounds = 2;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                return Integer.rotateLeft(acc, 14) + mix ^ h;
            }
            if (Integer.rotateLeft(h, seed & 0x1f) <= mix) {
                // h -= h + h leaves h equal to -h.
                h -= h + h;
            } else {
                // acc & 0x214 ^ acc is acc with the bits of 0x214 cleared, which is then XORed
                // with Integer.reverse(seed) ^ h.
                acc = acc & 0x214 ^ (acc | acc) ^ (Integer.reverse(seed) ^ h);
            }
            rounds = next;
        }
    }

    /**
     * Combines two ints into one. They first meet symmetrically in b ^ a ^ seed, but a is also
     * used on its own in several later steps, so swapping a and b changes the result.
     */
    public int combinePair(int a, int b) {
        int h = b ^ a ^ seed;
        int bits = Integer.bitCount(h);
        int t = 407473911;
        int mix = bits ^ 0x18498ef7;
        // h - (h + a) is -a, so h reaches acc only through mix, which is built from h's bit count.
        // This line is effectively (-a) ^ (Integer.bitCount(mix) ^ mix) ^ (407473911 + a).
        int acc = h - (h + a) ^ (Integer.bitCount(mix) ^ mix) ^ 407473911 + a;
        // + binds tighter than &, giving (407473911 + acc) & 3.
        int branch = 407473911 + acc & 3;
        int step;
        if (branch != 0) {
            if (branch == 1) {
                t = 407473911 + (Integer.reverse(a) ^ acc ^ Integer.rotateLeft(407473911, 23));
            } else if (branch == 2) {
                t = 407473911 - (acc - 407473911);
            } else {
                step = (seed + mix) * 965;
                acc += step;
            }
        } else {
            step = bits - (mix >>> (acc & 0x1f));
            acc += step;
        }
        if (Integer.rotateLeft(t, seed & 0x1f) == mix) {
            mix ^= (t + mix) * 399;
            acc ^= t - seed ^ mix >> (mix & 0x1f);
        } else {
            t += a + mix;
        }
        int tail = mix - (mix << (mix & 0x1f));
        // Parses as (rotateLeft((mix << (t & 0x1f)) ^ t, 21) + tail) ^ acc.
        return Integer.rotateLeft(mix << (t & 0x1f) ^ t, 21) + tail ^ acc;
    }

    /**
     * x reaches the result only through Scrambler.scrambleInt, so inputs it maps to the same value
     * hash alike. A new Scrambler is built on every call.
     */
    public int mixWithMixer(int x) {
        // Each of the four steps contributes 407473210 shifted by that step's low 5 bits, so only
        // the low 5 bits of each step reach acc.
        int[] steps = new int[4];
        int scrambled = new Scrambler().scrambleInt(x);
        int h = seed ^ scrambled;
        int bits = Integer.bitCount(h);
        int t = 407473210;
        int acc = bits ^ 0x18498c3a;
        steps[0] = acc - h;
        steps[1] = (h | scrambled) ^ h & 0x39c;
        // base is also kept in steps[2], so the same value feeds both the shift loop and mix
        // below.
        int base = steps[2] = 407473210 + h;
        steps[3] = 407473210 << (acc & 0x1f);
        for (int i = 0; i < 4; i += 1) {
            acc ^= 407473210 << (steps[i] & 0x1f);
        }
        int mix = acc + base * 477;
        if ((Integer.reverseBytes(407473210) ^ h) == scrambled) {
            mix = (mix >> (mix & 0x1f)) + (h ^ mix);
            t = 0x18498c3a ^ (seed ^ 0x18498c3a ^ (407473210 + seed) * 263);
        } else {
            h -= mix + 407473210 - mix * h;
        }
        int folded = mix - ((Integer.highestOneBit(h) ^ h) + ((h | scrambled) ^ h & 0x1e5));
        int low = Integer.lowestOneBit(h) ^ folded;
        int tail = scrambled * t ^ ((seed | low) ^ low & 0x2d6) ^ folded;
        return low ^ Integer.rotateLeft(t, 15) + tail;
    }

    /**
     * Cuts the first 64 chars, in order, into non-empty pieces. A piece is closed when the low two
     * bits of the per-char mix are zero, and joining the list gives the truncated input back.
     */
    public List<String> splitIntoChunks(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 407473942;
        int t = reversed ^ 0x18498f16;
        s = (s == null) ? "" : s;
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i += 1) {
            int[] steps = new int[3];
            char ch = s.charAt(i);
            // When t & 0x1f equals h & 0x1f, the two rotations are equal and t is unchanged.
            t ^= Integer.rotateLeft(t, t & 0x1f) - Integer.rotateLeft(t, h & 0x1f);
            int base = t ^ ch;
            h = base + ((seed ^ base) + t * base);
            steps[0] = (t + t) * 9;
            steps[1] = Integer.reverseBytes(ch) ^ h;
            steps[2] = (h + h) * 907;
            for (int k = 0; k < 3; k += 1) {
                int step = steps[k];
                h -= t * step + Integer.rotateRight(t, step & 0x1f);
            }
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int mix = state + (Integer.reverseBytes(h) ^ t);
                state = mix - (((h | seed) ^ h & 0xe9) - (t - seed));
                rounds = next;
            }
            cur.append(ch);
            // A cut needs both low bits clear, so on average it is less frequent than the one-bit
            // test in splitOnHash and more frequent than the three-bit test in chunkByHash.
            if (((Integer.rotateLeft(h, 17) - t ^ state) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Scales up to 32 values by factors in 1..128 divided by |t| + 1. The factor sequence is built
     * from seed and position alone, never from the values, so two arrays of equal length get the
     * same factors.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 407473450;
        int t = reversed ^ 0x18498d2a;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i += 1) {
            Double.doubleToLongBits(values[i]);
            int k = 4;
            do {
                // k runs 4, 3, 2, 1, so h is tested at four arithmetic shifts against 8.
                if (h >> (k & 0x1f) <= 8) {
                    int sum = state + t;
                    t += sum + sum * 589;
                } else {
                    t -= (Integer.bitCount(t) ^ t) + Integer.rotateRight(h, t & 0x1f);
                }
            } while (--k > 0);
            int rotated = Integer.rotateRight(t, t & 0x1f);
            int mix = h ^ Integer.reverseBytes(t) ^ rotated;
            int shift = mix & 0x1f;
            t -= (t << shift) - ((mix | t) ^ mix & 0x2c6);
            if (((mix | state) ^ mix & 0x335) < state) {
                state = Integer.rotateRight(t, shift);
            } else {
                mix -= (seed | state) ^ state & 0x33d;
            }
            h = mix + (Integer.bitCount(mix) ^ mix);
            state -= (state ^ state) + h * t;
            // The divisor is at least 1. Casting t to double before abs keeps Integer.MIN_VALUE
            // positive.
            out[i] = values[i] * (((Integer.rotateLeft(h, 12) - t ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * Re-encodes the first 64 chars, read last to first, into chars in the range 32..95. The
     * output is therefore as long as the truncated input, and its first char comes from the last
     * input char.
     */
    public String mixText(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 407473644;
        int t = reversed ^ 0x18498dec;
        s = (s == null) ? "" : s;
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i += 1) {
            char ch = s.charAt(len - 1 - i);
            for (int k = 0; k < 2; k += 1) {
                if (state - h > 31) {
                    t -= Integer.rotateLeft(h, t & 0x1f);
                } else {
                    t ^= state;
                }
            }
            int base = t ^ state;
            t = base + (((state | state) ^ state & 0x26d) - Integer.rotateRight(base, seed & 0x1f));
            // Only the low 5 bits of ch reach h here, as the rotation amount.
            h = Integer.rotateLeft(state, ch & 0x1f);
            // A square's low two bits are 0 for even state and 1 for odd state; for example, state
            // 3 gives 9 & 3 = 1.
            int branch = state * state & 3;
            int step;
            if (branch != 0) {
                if (branch == 1) {
                    state ^= h - state ^ Integer.rotateLeft(t, state & 0x1f);
                } else if (branch == 2) {
                    t ^= (state + state) * 131;
                } else if (branch != 3) {
                    h += seed ^ t;
                } else {
                    step = ((state | h) ^ state & 0x62) - seed * t;
                    t += step;
                }
            } else {
                step = ch ^ h;
                t += step;
            }
            char ret = (char) (((Integer.rotateLeft(h, 2) ^ state ^ t) & 0x3f) + 32);
            sb.append(ret);
        }
        return sb.toString();
    }

    /**
     * Runs Euclid's algorithm on |a| and |b|, each raised by a seed-derived offset in 1..256, then
     * XORs the gcd with a mix. For example, with offsets 4 and 6, a=12 and b=18 become 16 and 24,
     * and the loop yields 8.
     */
    public long gcdHash(int a, int b) {
        int h = Integer.bitCount(a ^ b ^ seed) ^ 0x18498d1b;
        // Under the default seed the shift is 20, so r starts at 407473435 >> 20 = 388.
        int r = 407473435 >> (seed & 0x1f);
        int s = 407473435 - ((407473435 >>> (r & 0x1f)) + (407473435 - r));
        int rounds = 4;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if (((h | seed) ^ h & 0x375) != next) {
                h -= h ^ r;
            } else {
                r ^= Integer.rotateRight(h, seed & 0x1f) - ((seed | s) ^ s & 0x378);
            }
            rounds = next;
        }
        int mix = r ^ seed + r;
        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of
        // leaving it negative. The + 1 keeps both operands at least 1.
        long na = Math.abs((long) a) + (mix & 0xff) + 1L;
        long nb = Math.abs((long) b) + (s & 0xff) + 1L;
        // nb starts at 1 or more, so the loop runs at least once and ends with na holding the gcd.
        // Tracing 16 and 24: (24, 16), (16, 8), (8, 0) gives 8.
        while (nb != 0L) {
            long t = na % nb;
            na = nb;
            nb = t;
        }
        // The int expression is sign-extended when XORed with the long, so a negative mix sets all
        // upper 32 bits of the result.
        return na ^ (mix ^ Integer.rotateLeft(s, 4) - h);
    }

    /**
     * Hashes up to 32 longs from the last kept entry back to the first. The result uses the same
     * high and low half packing as the matrix hashes.
     */
    public long hashLongs(long[] data) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 407473930;
        int t = reversed ^ 0x18498f0a;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i += 1) {
            long v = data[n - 1 - i];
            h ^= Integer.rotateLeft(h, seed & 0x1f) - (t - t);
            // Each long is folded to an int as low half XOR high half, and only that word's lowest
            // set bit enters the test. For example, v = 12 gives 4, so values sharing a folded
            // lowest bit steer this branch alike.
            if ((Integer.lowestOneBit((int) (v ^ v >>> 32)) ^ t) > t) {
                t = (t | state) ^ state & 0x1cf ^ t - seed;
                state = state * h + (h >>> (seed & 0x1f));
            } else {
                h ^= Integer.reverse(t) ^ state;
            }
            int mix = t & 0xc4 ^ (t | state);
            // (mix + h) & 3 chooses which of mix or state is updated for this element.
            int branch = mix + h & 3;
            int rotated;
            if (branch != 0) {
                if (branch == 1) {
                    mix = Integer.rotateRight(h, state & 0x1f);
                } else if (branch == 2) {
                    mix *= h;
                } else if (branch != 3) {
                    state += Integer.rotateRight(h, mix & 0x1f) ^ (Integer.reverseBytes(state) ^ mix);
                } else {
                    rotated = Integer.rotateRight(h, seed & 0x1f);
                    state -= rotated;
                }
            } else {
                state = (state + state) * 357;
                rotated = (h | h) ^ h & 0x38f;
                state -= rotated;
            }
            t = mix + (state ^ h);
            state = h * t;
        }
        return (long) (Integer.rotateLeft(h, 10) ^ state ^ t) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Like hashMapEntries, but the key's hashCode feeds the chain, so the suffix depends on the
     * key text as well as on its position. Keys are rebuilt as ns + key + hex suffix, and later
     * collisions overwrite earlier ones.
     */
    public Map<String, String> hashMapKeys(Map<String, String> map, String ns) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 407474162;
        int t = bits ^ 0x18498ff2;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        ns = (ns == null) ? "" : ns;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            // A null key has already become the text "null" here, so its hashCode is that
            // string's.
            int kc = k.hashCode();
            int mix = t + (Integer.lowestOneBit(seed) ^ state);
            int base = state + (seed + h) - (Integer.rotateLeft(h, kc & 0x1f) - Integer.rotateRight(mix, mix & 0x1f));
            t = mix - ((h >> (seed & 0x1f)) - ((h | base) ^ h & 0x289));
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (((h | seed) ^ h & 0x284) <= t) {
                    t += base * kc;
                } else {
                    // h ^= seed ^ h leaves h equal to seed.
                    h ^= seed ^ h;
                }
                rounds = next;
            }
            state = Integer.rotateRight(t, t & 0x1f) - (base + base);
            String suffix = Integer.toHexString(Integer.rotateLeft(h, 27) - t ^ state);
            out.put(ns + k + suffix, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns the index of the last position, among the first 32, whose computed value equals
     * target. It returns -1 when none matches or data is null. Later matches overwrite best, so
     * the highest matching index wins.
     */
    public int findLastIndex(int[] data, int target) {
        int h = seed ^ target;
        int bits = Integer.bitCount(h);
        int t = 407473587;
        int mix = bits ^ 0x18498db3;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int best = -1;
        for (int i = 0; i < n; i += 1) {
            int v = data[i];
            for (int r = 0; r < 4; r += 1) {
                if (t * h < 30) {
                    // The element v enters the chain only in this branch, through mix.
                    mix = ((t | v) ^ t & 0xf5) + Integer.rotateLeft(mix, v & 0x1f);
                } else {
                    t -= (t + h) * 347;
                }
            }
            int branch = (h + t) * 429 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix -= t << (seed & 0x1f);
                    } else {
                        h -= h ^ mix;
                    }
                } else {
                    h = h * seed - (h >>> (seed & 0x1f));
                }
            } else {
                mix ^= ((seed | h) ^ h & 0xb6) - Integer.rotateRight(h, t & 0x1f);
            }
            int step = t * seed - (h >> (mix & 0x1f));
            // h ^ (h ^ (h & 0x1bc)) is h & 0x1bc, so after this line h keeps only the bits of
            // 0x1bc.
            h ^= (h | h) ^ h & 0x1bc;
            mix = step + (step - t) + seed * h;
            t -= (t + mix) * 215;
            if ((Integer.rotateLeft(t, 5) + mix ^ h) == target) best = i;
        }
        return best;
    }

    /**
     * Gives one long per input int, up to 32, with out[i] equal to acc after subtracting every
     * packed value for positions 0..i. Each input enters only through its low 5 bits as a shift
     * amount, so 1 and 33 at the same position produce the same output.
     */
    public long[] hashIntsToLongs(int[] data) {
        Integer.bitCount(seed);
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        int h = 407473890;
        long acc = 0L;
        for (int i = 0; i < n; i += 1) {
            int shift = data[i] & 0x1f;
            int mix = seed >> shift;
            // (seed | seed) ^ seed & 0x299 is seed with the bits of 0x299 cleared.
            int t = h - ((h + h) * 993 - ((seed | seed) ^ seed & 0x299));
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                t ^= Integer.rotateLeft(t, shift);
                mix ^= mix & 0x1b9 ^ (mix | t);
                rounds = next;
            }
            int step = (seed + t) * 325 ^ Integer.rotateLeft(t, t & 0x1f)
                    ^ mix - (((t | t) ^ t & 0x3b7) - ((seed | mix) ^ seed & 0x374));
            h = t + (seed ^ t);
            for (int r = 0; r < 2; r += 1) {
                step = h - step;
            }
            // The packed value (high half from seed, h and step; low half h unsigned) is
            // subtracted from acc with long wrap.
            acc -= (long) (seed ^ Integer.rotateLeft(h, 28) + step) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Hashes up to 32 inputs and selection-sorts the hashes, ascending unless reverse is true. The
     * returned array holds hash values, not the inputs.
     */
    public int[] sortInts(int[] values, boolean reverse) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 407473573;
        int t = bits ^ 0x18498da5;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i += 1) {
            int v = values[i];
            int mix = t ^ (Integer.reverseBytes(v) ^ t ^ (Integer.reverseBytes(state) ^ t));
            int step;
            if ((state + seed) * 419 == 19) {
                step = state - Integer.rotateRight(h ^ h + mix, mix & 0x1f);
            } else {
                step = h - seed - ((mix | seed) ^ mix & 0xb7);
            }
            h = Integer.rotateLeft(step, seed & 0x1f);
            state = step + (((mix | step) ^ mix & 0x243) + ((step | step) ^ step & 0x317));
            t = mix ^ ((state | v) ^ state & 0xbb);
            // Shifting by seed & 0x1f clears the low two bits whenever the shift is 2 or more.
            // Under the default seed (shift 20) this gives 0, and the branch-0 update runs.
            int branch = state << (seed & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    t -= (t << (seed & 0x1f)) - (state - h);
                } else {
                    state += t;
                }
            } else {
                t ^= (v | h) ^ h & 0x15d ^ h + h;
            }
            out[i] = Integer.rotateLeft(h, 27) + t ^ state;
        }
        for (int i = 0; i < len; i += 1) {
            int idx = i;
            for (int j = i + 1; j < len; j += 1) {
                if (reverse) {
                    if (out[j] > out[idx]) idx = j;
                } else {
                    if (out[j] < out[idx]) idx = j;
                }
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * Counts up to 32 items by a derived key: each item is trimmed and a hex token from 0 to 1f is
     * appended. The token comes from a chain fed by each item's hashCode. A null item counts under
     * "" plus its token. Different items can share a key; for example, "a1" with token 0 and "a"
     * with token 10 both give "a10".
     */
    public Map<String, Integer> countHashedStrings(String[] items) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 407473687;
        int t = bits ^ 0x18498e17;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i += 1) {
            String s = items[i];
            int base = (s == null) ? 0 : s.hashCode();
            state ^= t;
            t = (t + base) * 835 ^ seed * h;
            Integer.highestOneBit(h);
            for (int r = 0; r < 2; r += 1) {
                t ^= ((h | state) ^ h & 0x243) - (h - t);
            }
            h = (h + h) * 37;
            // The rotation equals h when the rotate amount is 0, or when h is 0 or -1.
            if (Integer.rotateLeft(h, h & 0x1f) != h) {
                t = h + h;
                state -= h - t - (Integer.reverse(t) ^ t);
            } else {
                h = h & 0x161 ^ (h | state) ^ state - h;
            }
            // trimmed item followed by a hashed hex suffix
            String pre = (s == null) ? "" : s.trim();
            // Masking with 0x1f keeps the token in 0..31, so the suffix is one or two hex digits.
            int tok = (Integer.rotateLeft(h, 30) + t ^ state) & 0x1f;
            String key = pre + Integer.toHexString(tok);
            Integer prev = out.get(key);
            // A key seen before gets its count raised by one, otherwise it starts at 1. The
            // LinkedHashMap keeps keys in first-seen order.
            out.put(key, (prev == null) ? 1 : (prev + 1));
        }
        return out;
    }

    /**
     * Hashes the first 64 chars of s in order under an extra seedVal; null hashes like the empty
     * string. Each char enters h through both an arithmetic term and its highest set bit, and t
     * then carries h into the next char.
     */
    public int hashWithSeed(String s, int seedVal) {
        int h = seedVal ^ seed;
        int reversed = Integer.reverse(h);
        int t = 407473483;
        int mix = reversed ^ 0x18498d4b;
        s = (s == null) ? "" : s;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i += 1) {
            char ch = s.charAt(i);
            int base = h ^ h * seed;
            int step = t ^ ((seed | t) ^ t & 0x25d);
            Integer.highestOneBit(mix);
            for (int r = 0; r < 3; r += 1) {
                // Each round replaces step with mix minus step rotated right by seed & 0x1f,
                // because step + (mix - step - rot) cancels step.
                step += mix - step - Integer.rotateRight(step, seed & 0x1f);
            }
            h = (base ^ (seed ^ step) - (mix + ch) * 929) - (Integer.highestOneBit(ch) ^ step);
            t = step + (ch + h) * 339;
        }
        return Integer.rotateLeft(t, 2) - mix ^ h;
    }

    /**
     * Splits the first 64 chars, read last to first, into non-empty pieces, so each piece holds
     * reversed chars. A piece closes when bit 2 of the mix is clear.
     */
    public List<String> splitByHash(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 407473615;
        int t = bits ^ 0x18498dcf;
        s = (s == null) ? "" : s;
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i += 1) {
            char ch = s.charAt(len - 1 - i);
            int base = h + (((h | h) ^ h & 0x151) + (t >> (state & 0x1f)));
            state -= (t + ch) * 267;
            int mix = base + base * state;
            int rounds = 2;
            do {
                if (t - t != 7) {
                    state = state & 0x297 ^ (state | t) ^ state + state;
                } else {
                    t = Integer.rotateRight(t, rounds & 0x1f) ^ state >> (t & 0x1f);
                }
            } while (--rounds > 0);
            h = mix ^ (Integer.reverse(mix) ^ state ^ state + ch);
            int branch = ((h | ch) ^ h & 0x12) & 3;
            int step;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        h = seed * t;
                    } else {
                        state += t + state;
                    }
                } else {
                    state |= h;
                    step = h & 0xdb;
                    state ^= step;
                }
            } else {
                step = t - seed ^ state + h;
                state ^= step;
            }
            cur.append(ch);
            if (((Integer.rotateLeft(h, 21) ^ state ^ t) & 4) == 0) {
                out.add(cur.toString());
                // toString has already produced its own String, so clearing and reusing the
                // builder leaves the stored piece intact.
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Re-encodes the first 64 chars of key, read last to first, into chars in the range 32..95,
     * one output char per input char.
     */
    public String hashToText(String key) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 407473499;
        int t = reversed ^ 0x18498d5b;
        key = (key == null) ? "" : key;
        int len = Math.min(key.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i += 1) {
            char ch = key.charAt(len - 1 - i);
            state -= (h >> (t & 0x1f)) + (ch ^ state);
            t = (t + h) * 243 + h + Integer.rotateRight(h, seed & 0x1f);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // An arithmetic shift leaves h unchanged when the shift amount is 0, or when h is
                // 0 or -1.
                if (h >> (state & 0x1f) != h) {
                    t += Integer.reverse(state) ^ t;
                } else {
                    state = Integer.rotateRight(h, next & 0x1f) - (t - next);
                }
                rounds = next;
            }
            h += seed ^ state;
            if (state * state != t) {
                int step = t - (h * state - (state + h));
                t = step + step ^ Integer.rotateLeft(state, h & 0x1f);
            } else {
                h -= h - h;
            }
            char ret = (char) (((Integer.rotateLeft(h, 12) + t ^ state) & 0x3f) + 32);
            sb.append(ret);
        }
        return sb.toString();
    }

    /**
     * Same pattern as gcdHash: the gcd of |x| and |y| raised by offsets taken from the low bytes
     * of va and b, then XORed with a mix.
     */
    public long gcdMixLong(int x, int y) {
        int m = x ^ y ^ seed;
        Integer.bitCount(m);
        int rotated = Integer.rotateRight(m, seed & 0x1f);
        int a = m - (rotated ^ 0x18498fb2);
        int b = 407474098 + ((0x18498fb2 | a) ^ 0x132);
        if (rotated >> (b & 0x1f) >= rotated) {
            rotated = Integer.rotateRight(a, a & 0x1f);
        } else {
            a += a << (seed & 0x1f);
        }
        int sum = rotated + seed;
        int va;
        if (sum << (a & 0x1f) == b) {
            int diff = a - (a + a);
            va = diff + (b + diff);
        } else {
            va = a - (Integer.highestOneBit(seed) ^ b);
        }
        int p = sum + Integer.rotateLeft(b, va & 0x1f);
        // Offsets lie in 1..256 and the widening to long keeps both operands positive, so the
        // Euclid loop below always terminates with na at least 1.
        long na = Math.abs((long) x) + (va & 0xff) + 1L;
        long nb = Math.abs((long) y) + (b & 0xff) + 1L;
        while (nb != 0L) {
            long t = na % nb;
            na = nb;
            nb = t;
        }
        return na ^ (va ^ Integer.rotateLeft(b, 8) - p);
    }

    /**
     * Counts up to 32 items under trimmed text plus a hex token from 0 to 1f. Here an item's
     * hashCode steers only the branch at the comparison below, so items with very different hashes
     * may still share a token.
     */
    public Map<String, Integer> countTrimmedStrings(String[] items) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 407473856;
        int t = bits ^ 0x18498ec0;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i += 1) {
            String s = items[i];
            int base = (s == null) ? 0 : s.hashCode();
            int shift = t & 0x1f;
            int mix = h ^ state << shift ^ state >> (state & 0x1f);
            int step = (t ^ Integer.reverse(state)) + Integer.rotateLeft(state, shift);
            int delta;
            // base (the item's hashCode, or 0 for null) decides only which formula sets delta.
            if (((mix | seed) ^ mix & 0x125) < base) {
                state += step >>> (step & 0x1f);
                delta = state + state;
            } else {
                delta = (mix + state) * 623 ^ state * step;
            }
            state ^= delta;
            t = step ^ mix >>> (seed & 0x1f);
            h = mix - (mix ^ t);
            String trim = (s == null) ? "" : s.trim();
            int tok = (Integer.rotateLeft(h, 9) + t ^ state) & 0x1f;
            String key = trim + Integer.toHexString(tok);
            Integer prev = out.get(key);
            out.put(key, (prev == null) ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Counts up to 32 items under trimmed text plus a hex token from 0 to 1f. Each item's hashCode
     * is multiplied by h inside base, so it feeds every later value in the chain.
     */
    public Map<String, Integer> countHashedKeys(String[] items) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 407474109;
        int t = reversed ^ 0x18498fbd;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i += 1) {
            String s = items[i];
            int base = h + (state - h + ((s == null) ? 0 : s.hashCode()) * h);
            state ^= t >> (t & 0x1f);
            int mix = t - Integer.rotateLeft(base, base & 0x1f);
            int step = mix + ((Integer.lowestOneBit(state) ^ mix) + ((state | mix) ^ state & 0x14f));
            t = step ^ step + step + (step + state);
            h = base + (base ^ t) ^ (Integer.reverse(t) ^ t);
            String trim = (s == null) ? "" : s.trim();
            int tok = (Integer.rotateLeft(h, 28) - t ^ state) & 0x1f;
            String key = trim + Integer.toHexString(tok);
            Integer prev = out.get(key);
            out.put(key, (prev == null) ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Hashes up to 32 inputs and selection-sorts the hashes. Unlike the other sorts it keeps no
     * state variable: h is rebuilt each step from seed, v and t, so only t links one element to
     * the next.
     */
    public int[] sortIntsAlt(int[] values, boolean reverse) {
        int reversed = Integer.reverse(seed);
        int h = 407474111;
        int t = reversed ^ 0x18498fbf;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i += 1) {
            int v = values[i];
            int mix = h + ((h + t) * 61 ^ Integer.rotateRight(seed, v & 0x1f)) + seed * seed;
            for (int k = 0; k < 3; k += 1) {
                t -= Integer.reverseBytes(mix) ^ seed ^ ((mix | t) ^ mix & 0x376);
            }
            // v enters h here, and through h it reaches t and the stored value.
            h = Integer.rotateRight(seed, seed & 0x1f) - (v + t);
            t = t ^ ((t | t) ^ t & 0x2e7) ^ (seed + h) * 599;
            out[i] = Integer.rotateLeft(h, 19) + t ^ seed;
        }
        for (int i = 0; i < len; i += 1) {
            int idx = i;
            for (int p = i + 1; p < len; p += 1) {
                if (reverse ? (out[p] > out[idx]) : (out[p] < out[idx])) idx = p;
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * Re-encodes the first 64 chars, in order, into chars in the range 32..95. Each char enters
     * both the branch rounds and mix, and state links each char to the next.
     */
    public String obfuscateTextChars(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 407473901;
        int t = reversed ^ 0x18498eed;
        s = (s == null) ? "" : s;
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i += 1) {
            char ch = s.charAt(i);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The unsigned shift keeps this test on the magnitude of h's top bits, not on its
                // sign.
                if (h >>> (state & 0x1f) < 2) {
                    t += seed * h - (h - ch);
                } else {
                    state -= h >>> (next & 0x1f) ^ Integer.rotateRight(t, t & 0x1f);
                }
                rounds = next;
            }
            int mix = state ^ (state + ch) * 353;
            t = (ch + mix) * 7;
            for (int k = 0; k < 4; k += 1) {
                h -= Integer.lowestOneBit(seed) ^ mix;
                t ^= (seed | h) ^ h & 0x2d9;
            }
            state = mix ^ (Integer.rotateRight(t, mix & 0x1f) ^ h + h);
            h -= Integer.rotateRight(state, t & 0x1f);
            sb.append((char) (((Integer.rotateLeft(h, 30) + t ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes up to 16 by 16 cells in reading order, skipping null rows. Each cell is subtracted
     * into h, and t or state is then remixed depending on a comparison of state - h with h.
     */
    public long hashMatrixFold(int[][] rows) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 407473973;
        int t = reversed ^ 0x18498f35;
        int rlen = (rows == null) ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rlen; r += 1) {
            int[] row = rows[r];
            if (row != null) {
                int clen = Math.min(row.length, 16);
                for (int c = 0; c < clen; c += 1) {
                    int v = rows[r][c];
                    // Parses as h -= state - t + t * h + v, all with int wrap.
                    h -= state - t + t * h + v;
                    int mix = t + (Integer.highestOneBit(state) ^ t);
                    t = mix ^ Integer.rotateLeft(mix, state & 0x1f);
                    if (state - h < h) {
                        t = ((state | state) ^ state & 0x276) - (t + seed) * 349;
                    } else {
                        state ^= (state >>> (seed & 0x1f)) + t * state;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 19) + t ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Gives one long per input int, up to 32, with out[i] equal to acc after subtracting the
     * packed values for positions 0..i.
     */
    public long[] chainIntsToLongs(int[] data) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 407474122;
        int t = reversed ^ 0x18498fca;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i += 1) {
            int v = data[i];
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((state & 0x31e ^ (state | seed)) == next) {
                    h += h + t;
                } else {
                    state += (state | seed) ^ state & 0x22d;
                }
                rounds = next;
            }
            int mix = state + (t >>> (seed & 0x1f));
            h -= seed * h;
            Integer.reverseBytes(v);
            Integer.lowestOneBit(v);
            for (int k = 0; k < 4; k += 1) {
                // Four rounds lower h by 4 * t * t modulo 2^32, since t does not change inside the
                // loop.
                h -= t * t;
            }
            // This is where v enters the chain, through state.
            state = mix - (v + mix) * 931;
            acc -= (long) (Integer.rotateLeft(h, 26) ^ state ^ t) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Gives one long per input int, up to 32, with out[i] equal to the XOR of the packed values
     * for positions 0..i. So XORing out[i - 1] into out[i] gives back that step's packed value.
     */
    public long[] xorFoldInts(int[] data) {
        int bits = Integer.bitCount(seed);
        int h = 407473670;
        int t = bits ^ 0x18498e06;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i += 1) {
            int v = data[i];
            for (int k = 0; k < 2; k += 1) {
                // Parses as (h << (t & 0x1f)) ^ (t + h).
                h = h << (t & 0x1f) ^ t + h;
            }
            t += Integer.rotateRight(h, v & 0x1f);
            int mix = ((v | h) ^ h & 0xd8) - (h & 0x18d ^ (h | h));
            h = Integer.rotateLeft(t, seed & 0x1f);
            acc ^= (long) (mix ^ Integer.rotateLeft(h, 20) - t) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Same Euclid pattern as gcdHash, with offsets from the low bytes of va and a, then XORed with
     * a mix of va, a and p.
     */
    public long gcdPairHash(int x, int y) {
        int m = x ^ y ^ seed;
        int reversed = Integer.reverseBytes(m);
        int a = 407473214;
        int b = reversed ^ 0x18498c3e;
        if (Integer.rotateLeft(407473214, m & 0x1f) < 10) {
            // b ^ b ^ b ^ (407473214 * m) is b ^ (407473214 * m), so XORing it into b sets b to
            // 407473214 * m.
            b ^= b ^ b ^ 407473214 * m;
            a = (407473214 + m) * 827 ^ m - b;
        } else {
            m = 407473214 * b;
        }
        int va = m - ((b | b) ^ b & 0x203);
        int vb = b + (a * x + (Integer.reverse(b) ^ a));
        // (highestOneBit(x) ^ a) & 3 chooses which of a, va or vb is remixed before the gcd.
        int branch = (Integer.highestOneBit(x) ^ a) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        va ^= va * va;
                    } else {
                        vb += Integer.rotateLeft(a, x & 0x1f);
                    }
                } else {
                    a -= a * vb - (va ^ vb);
                }
            } else {
                va = (vb >> (va & 0x1f)) - (a ^ x);
            }
        } else {
            a += (va + x) * 575 ^ (va + a) * 13;
        }
        int p = vb ^ va;
        long na = Math.abs((long) x) + (va & 0xff) + 1L;
        long nb = Math.abs((long) y) + (a & 0xff) + 1L;
        while (nb != 0L) {
            long t = na % nb;
            na = nb;
            nb = t;
        }
        return na ^ (va ^ Integer.rotateLeft(a, 2) + p);
    }

    /**
     * Returns the highest index, among the first 32, whose computed value equals target, or -1
     * when none matches. v enters only through h, after the rounds and the steps.
     */
    public int findLastMatch(int[] data, int target) {
        int h = seed ^ target;
        int reversed = Integer.reverse(h);
        int t = 407473518;
        int mix = reversed ^ 0x18498d6e;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int best = -1;
        for (int i = 0; i < n; i += 1) {
            int v = data[i];
            int base = h ^ seed;
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (mix * t >= 10) {
                    mix -= Integer.lowestOneBit(t) ^ t ^ (Integer.reverseBytes(t) ^ t);
                } else {
                    base -= (base >>> (base & 0x1f)) + ((mix | t) ^ mix & 0x3d3);
                }
                rounds = next;
            }
            int[] steps = {base ^ mix, (t | mix) ^ t & 0x1e2};
            for (int k = 0; k < 2; k += 1) {
                t += base - steps[k] - (seed + base);
            }
            h = base * t ^ t * mix ^ t - v;
            // The match test uses the h just computed from v, and the t and mix carried over from
            // earlier positions.
            if ((Integer.rotateLeft(t, 31) - mix ^ h) == target) best = i;
        }
        return best;
    }

    /**
     * Hashes the first 64 chars of s, last to first, under an extra seedVal; null hashes like the
     * empty string. So "ab" and "ba" hash as each other's reverse would under hashWithSeed's
     * forward walk, but the two methods' formulas differ.
     */
    public int hashReversedWithSeed(String s, int seedVal) {
        int h = seedVal ^ seed;
        int reversed = Integer.reverse(h);
        int t = 407473714;
        int mix = reversed ^ 0x18498e32;
        s = (s == null) ? "" : s;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i += 1) {
            char ch = s.charAt(len - 1 - i);
            int[] steps = {(h + t) * 257, h * mix, h << (h & 0x1f)};
            for (int k = 0; k < 3; k += 1) {
                mix -= h - steps[k];
            }
            int base = mix + ((seed + t) * 711 + ((t | h) ^ t & 0xbb));
            h += base * t;
            // Only the low 5 bits of ch act here as the rotate amount. In the other branch the
            // whole char is multiplied into h.
            if (Integer.rotateLeft(h, ch & 0x1f) <= t) {
                t ^= Integer.lowestOneBit(base) ^ h;
                base += ((t | t) ^ t & 0x31b) - (base << (h & 0x1f));
            } else {
                h += ch * t;
            }
            t -= Integer.rotateRight(base, base & 0x1f);
            int step = base - (t * seed + ((base | base) ^ base & 0x3f));
            mix = step - (Integer.rotateRight(step, seed & 0x1f) ^ (t ^ seed));
        }
        return Integer.rotateLeft(t, 26) + mix ^ h;
    }
}
