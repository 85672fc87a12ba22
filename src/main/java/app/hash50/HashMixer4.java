/*
 * Deterministic mixing routines that turn strings, int, long, double and byte arrays, int matrices
 * and string maps into ints, longs, derived arrays, string pieces, counts or renamed keys. Each
 * method seeds its own local working variables (acc, slot, h, mix) from the instance field state,
 * an optional seed or init argument, and fixed constants. It then folds the elements through
 * shifts, rotations, masks and wrapping multiplications. No method writes either field, so calls
 * do not affect each other and the same input gives the same output while state is unchanged.
 * Inputs are capped at 32 array elements, 64 characters or 16 by 16 matrix cells, and a null
 * string, array or map is treated as empty.
 */
package app.hash50;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import hashing13.HashMixer5;

/**
 * Deterministic integer mixing routines over strings, arrays and maps.
 * Inputs are capped in length and every routine tolerates null input.
 */
public final class HashMixer4 {
    public final long key = 141851692L;
    /**
     * Starting value for every routine's working variables; each method reads it and none assigns
     * it. Because the field is public and mutable, an outside write changes the result of every
     * later call.
     */
    public int state = 14492;

    /**
     * Counts tokens built from each trimmed string plus a hex suffix taken from the running mix.
     * Equal strings can therefore land on different tokens, and different strings can share one
     * only if their trimmed text and suffix both match. The LinkedHashMap keeps tokens in
     * first-seen order. At most the first 32 elements are read; a null element hashes to 0 and
     * trims to "", so its token is the suffix alone.
     */
    public Map<String, Integer> countTrimmedKeys(String[] values) {
        int acc = state;
        Integer.reverse(acc);
        // A null array gives n = 0, so the loop is skipped and an empty map is returned.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        int slot = 141851764;
        for (int idx = 0; idx < n; idx++) {
            String value = values[idx];
            int hash;
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            int mix = acc + acc;
            // Masking with 0x1f keeps each shift distance in 0..31, the same range Java itself
            // uses for int shifts.
            slot -= (slot >> (mix & 0x1f)) - (slot >> (state & 0x1f));
            int round = 0;
            int count;
            while (true) {
                count = 1;
                if (round >= 2) {
                    break;
                }
                int left;
                int right;
                if ((acc ^ acc) == 1) {
                    left = mix * slot;
                    right = state ^ acc;
                } else {
                    left = state * mix;
                    right = acc >> (slot & 0x1f);
                }
                mix -= left - right;
                round++;
            }
            // The element's hash enters the running state here, so every later suffix depends on
            // all earlier elements as well as this one.
            acc = (acc ^ hash) + (mix - hash);
            int rounds = 4;
            // Runs four rounds (rounds 4, 3, 2, 1) and stops when rounds reaches 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                slot = mix - slot;
                mix += slot + mix;
                rounds = next;
            }
            String raw = values[idx];
            // The suffix is the low 5 bits of the mix as hex, so it is "0" to "1f". For example
            // raw " ab " with a suffix value of 0x1a gives the token "ab1a".
            String token = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(slot, 13) ^ acc ^ mix) & 0x1f);
            Integer current = out.get(token);
            if (current != null) {
                // A repeated token adds one to its stored count instead of starting again at 1.
                count = 1 + current.intValue();
            }
            out.put(token, count);
        }
        return out;
    }

    /**
     * Groups up to 32 values into buckets 0..7 keyed by a mix of the running state. Values are
     * read from the end of the array toward the start, and each stored entry is the value xored
     * with h. Because h is not reassigned inside the loop, every stored entry is its input xored
     * with the same per-call constant, and pick takes the same branch on every pass. The TreeMap
     * returns bucket keys in ascending order; buckets that receive nothing are absent.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int slot = 141852541;
        int h = reverse ^ 0x8747f7d;
        int idx = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (; idx < n; idx++) {
            // Reverse traversal: with n = 3 the loop reads values[2], values[1], values[0].
            int value = values[n - 1 - idx];
            int shift = h & 0x1f;
            int pick = Integer.rotateRight(h, shift) & 3;
            if (pick != 0) {
                if (pick != 1) {
                    if (pick != 2) {
                        acc -= h << shift ^ ((state | h) ^ h & 0x187);
                    } else {
                        slot ^= (Integer.reverse(slot) ^ h) - ((h | value) ^ h & 0x26c);
                    }
                } else {
                    slot = (slot & 0x388 ^ (slot | acc)) + (acc - state);
                }
            } else {
                acc += Integer.bitCount(state) ^ acc;
            }
            int mixed = slot + (((h | value) ^ h & 0xdc) + state * h);
            // The shift and rotate amounts come from the running values, so each step's distance
            // depends on earlier data, always masked to 0..31.
            acc += mixed >> (mixed & 0x1f) ^ Integer.rotateLeft(mixed, acc & 0x1f);
            slot = mixed + ((Integer.lowestOneBit(value) ^ acc) + ((acc | h) ^ acc & 0x22b));
            // Clearing the sign bit before % 8 keeps the bucket in 0..7: a mixed value of -1
            // becomes 2147483647, which gives bucket 7.
            int bucket = ((Integer.rotateLeft(slot, 3) ^ acc ^ h) & 0x7fffffff) % 8;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                // A bucket list is created only when its first value arrives, so each list in the
                // map holds at least one entry.
                out.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ h));
        }
        return out;
    }

    /**
     * Builds a 6-bin weighted histogram over the first 64 characters. Each character adds between
     * 1 and 4 to one bin, so the bins sum to between n and 4n. A null or empty string returns six
     * zeros.
     */
    public int[] histogram6(String s) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int slot = 141851846;
        int h = reverseBytes ^ 0x8747cc6;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] out = new int[6];
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(idx);
            int mix = h - (state + h) * 31;
            // The branch depends on whether the character times the current mix equals acc; either
            // way acc or slot absorbs the character's effect before the three rounds below.
            if (mix * ch != acc) {
                mix ^= Integer.rotateRight(mix, mix & 0x1f);
                acc ^= (slot | slot) ^ slot & 0x59 ^ ((mix | slot) ^ mix & 0x3a6);
            } else {
                slot ^= Integer.rotateLeft(slot, slot & 0x1f) + (mix << (ch & 0x1f));
            }
            int rounds = 3;
            // Three rounds (3, 2, 1) that feed acc and mix into slot before the bin is chosen.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int step = slot - (acc - mix);
                slot = step + (((mix | step) ^ mix & 0x319) + (step + acc));
                rounds = next;
            }
            int base = state;
            int t = mix ^ (acc ^ base) - (slot ^ slot);
            acc += base + acc ^ (slot + t) * 555;
            // h is rebuilt from t on every character, so the weight (h & 3) + 1 on the next line
            // changes from one character to the next.
            h = t - (Integer.highestOneBit(t) ^ slot);
            slot += slot + acc - acc * h;
            // The sign bit is cleared before % 6, so the index is always 0..5; the added weight is
            // 1 to 4.
            out[((Integer.rotateLeft(slot, 16) - h ^ acc) & 0x7fffffff) % 6] += (h & 3) + 1;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty pieces. A cut follows a character
     * whenever bits 1 and 2 of the mix are both zero. Joining the pieces gives back that prefix,
     * and empty or null input yields an empty array.
     */
    public String[] splitChunks(String s) {
        int acc = state;
        Integer.bitCount(acc);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int slot = 141852082;
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(idx);
            // The character enters mix through slot + ch, and slot then absorbs mix, so the cut
            // test depends on every earlier character.
            int mix = Integer.rotateLeft(slot, state & 0x1f) ^ (slot + ch) * 31;
            slot = slot - (mix + slot ^ acc + ch) - (mix + ch) * 643;
            for (int j = 0; j < 4; j++) {
                acc = Integer.reverse(acc) ^ mix;
            }
            cur = cur.append(ch);
            // Testing & 6 looks at bits 1 and 2 only; a cut happens when both are 0.
            if (((Integer.rotateLeft(slot, 31) ^ acc ^ mix) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Characters after the last cut form a final piece; the check keeps an empty piece out
        // when the last character itself triggered a cut.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Hashes up to a 16 by 16 corner of the matrix into a long, reading each row from its last
     * used column back to its first. Null rows are skipped, and each row uses its own length, so
     * ragged matrices are accepted. A null or empty matrix returns a value built from the initial
     * slot, h and acc alone.
     */
    public long hashMatrix(int[][] m) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int slot = 141852331;
        int h = bitCount ^ 0x8747eab;
        int nr = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < nr; i++) {
            int[] row = m[i];
            if (row != null) {
                int nc = Math.min(row.length, 16);
                for (int j = 0; j < nc; j++) {
                    // nc - 1 - j walks the row backward, so with nc = 3 the cells are read in
                    // column order 2, 1, 0.
                    int v = m[i][nc - 1 - j];
                    h = Integer.rotateLeft(slot, h & 0x1f);
                    int base = state;
                    acc = (h << (base & 0x1f)) + (h + base);
                    // A single round: rounds starts at 1 and the loop breaks once it reaches 0.
                    int rounds = 1;
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        h = acc ^ acc;
                        slot += acc * h ^ (Integer.reverse(state) ^ slot);
                        rounds = next;
                    }
                    // Only this line mixes the cell value into slot; acc and h are rebuilt from
                    // slot each cell, so slot carries the running hash.
                    slot = slot + (state ^ h) + (v ^ acc);
                }
            }
        }
        // The shift binds tighter than ^, and & tighter than ^, so the high 32 bits are the
        // rotated mix and the low 32 bits are slot read as unsigned.
        return (long) (Integer.rotateLeft(slot, 29) + h ^ acc) << 32 ^ slot & 0xffffffffL;
    }

    /**
     * Folds the string's first 64 characters, taken from the last toward the first, into one int
     * seeded by init xored with state. For each character one of four updates is chosen by the low
     * two bits of w, and four rounds then mix u into v and slot. A null string folds like an empty
     * one and returns a value built from init and state only.
     */
    public int foldStringMix(String s, int init) {
        int h = init ^ state;
        int bitCount = Integer.bitCount(h);
        int slot = 141851861;
        int mix = bitCount ^ 0x8747cd5;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(n - 1 - idx);
            int t = mix - (state * h - (Integer.reverseBytes(slot) ^ h));
            int u = t ^ (t + slot) * 749;
            int v = h + (u + h + (slot - slot));
            int w = u ^ slot;
            // w & 3 is 0..3, so exactly one of the four updates below runs for each character.
            int pick = w & 3;
            if (pick != 0) {
                if (pick != 1) {
                    if (pick != 2) {
                        u -= slot - ch;
                    } else {
                        v -= v - ch + v * slot;
                    }
                } else {
                    u += slot >> (ch & 0x1f) ^ w;
                }
            } else {
                slot += u + u;
            }
            int rounds = 4;
            // Four rounds (4, 3, 2, 1) feed u into v and slot before mix and h are rebuilt.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                v ^= Integer.rotateLeft(u, state & 0x1f) + (slot + v);
                slot += state + u;
                rounds = next;
            }
            mix = u ^ slot - slot + (slot + u) * 419;
            h = v + ((v + v) * 493 - (Integer.bitCount(mix) ^ mix));
        }
        // Subtraction binds tighter than ^, so the result is (rotated slot minus mix) xored with
        // h.
        return Integer.rotateLeft(slot, 16) - mix ^ h;
    }

    /**
     * Mixes one int with state through a fixed sequence of steps and no loop, so a given seed
     * always maps to the same result.
     */
    public int mixValue(int seed) {
        int h = state ^ seed;
        int mix = (Integer.reverseBytes(h) ^ 0x8747e6e) - 1306495164;
        // >> binds tighter than ^, so this is h xored with mix shifted right by the low 5 bits of
        // h.
        int t = h ^ mix >> (h & 0x1f);
        // + binds tighter than &, so pick is the low two bits of seed + t; picks 2 and 3 share the
        // first branch.
        int pick = seed + t & 3;
        if (pick != 0) {
            if (pick != 1) {
                mix = (mix >>> 14) - state * t;
            } else {
                mix ^= t * mix + (mix ^ t);
            }
        } else {
            t += mix * 141852270;
        }
        int u = t >> (state & 0x1f) ^ mix;
        // Subtraction binds tighter than ^, so the constant's rotation minus u is xored into t.
        return t ^ Integer.rotateLeft(141852270, 19) - u;
    }

    /**
     * Produces one printable character per input character for the first 64 characters, walking
     * the input from last to first. Each output character is a 6-bit mix plus 32, so it falls in '
     * ' (32) to '_' (95), and the output length equals the number of characters read.
     */
    public String mixString(String s) {
        int bitCount = Integer.bitCount(state);
        int slot = 141852046;
        int h = bitCount ^ 0x8747d8e;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            Integer.rotateRight(slot, slot & 0x1f);
            int mix = slot + (h + ch ^ h * slot);
            for (int j = 0; j < 2; j++) {
                // Two rounds square and shift h; j starts at 0, so the first rotation of mix is by
                // 0 and leaves it unchanged.
                h -= h * h - (mix << (state & 0x1f));
                mix = Integer.rotateRight(mix, j & 0x1f);
            }
            int t = h * mix + (h + mix) * 461;
            slot = ch + t - (mix + t);
            Integer.rotateLeft(h, slot & 0x1f);
            for (int j = 0; j < 2; j++) {
                h ^= (state | h) ^ h & 0x125;
            }
            // A masked value of 0 gives ' ' and 63 gives '_'.
            out.append((char) (((Integer.rotateLeft(slot, 9) ^ t ^ h) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Scales each of the first 32 doubles by a positive factor taken from the running mix. The
     * factor is a multiplier of 1 to 128 divided by |h| + 1, so signs are kept, zero stays zero,
     * and NaN and infinities pass through unchanged. The returned array has one entry per value
     * read.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int slot = 141852390;
        int h = reverseBytes ^ 0x8747ee6;
        int i = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (; i < n; i++) {
            // Only the low 32 bits of the double's bit pattern enter the mix.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = slot + (slot + h - (Integer.reverseBytes(acc) ^ slot));
            int mix = t ^ ((acc | t) ^ acc & 0x203);
            slot = mix ^ (state ^ h ^ h - mix);
            // mode is the low two bits of slot * bits; each value picks one of four updates to
            // slot, acc or h.
            int mode = slot * bits & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        slot -= (h + acc) * 227;
                    } else {
                        acc -= slot - h;
                    }
                } else {
                    slot += h - bits;
                }
            } else {
                h ^= (Integer.bitCount(bits) ^ slot) + (slot - slot);
            }
            acc += acc * slot ^ (h ^ acc);
            h ^= Integer.reverseBytes(slot) ^ acc ^ (h + h) * 595;
            if ((acc ^ acc) < 0) {
                acc += acc;
            } else {
                slot ^= slot + slot + (state + h) * 601;
            }
            // h is converted to double before Math.abs, so Integer.MIN_VALUE gives 2147483648.0
            // and the divisor stays at least 1.0.
            out[i] = values[i] * (((Integer.rotateLeft(slot, 20) + h ^ acc) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Generates seed values, clamped to 0..64, so a negative seed gives an empty list and seed 100
     * gives 64 longs. The whole sequence follows from state and seed; each long packs a mixed high
     * half with slot as the low half.
     */
    public List<Long> generateLongs(int seed) {
        int reverse = Integer.reverse(state ^ seed);
        int slot = 141852062;
        int h = reverse ^ 0x8747d9e;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < n; i++) {
            // idx counts down from n - 1 to 0 and is used only in the pick == 0 branch.
            int idx = n - 1 - i;
            int k = (slot + slot) * 173;
            // Four rounds rotate slot by amounts drawn from k and h, so k and slot depend on each
            // other before the branch is chosen.
            for (int j = 0; j < 4; j++) {
                k += Integer.rotateLeft(slot, h & 0x1f) ^ (Integer.lowestOneBit(k) ^ slot);
                slot ^= Integer.rotateLeft(slot, k & 0x1f);
            }
            int br = slot * k & 3;
            if (br != 0) {
                if (br != 1) {
                    if (br != 2) {
                        slot ^= slot ^ k;
                    } else {
                        h += k + slot;
                    }
                } else {
                    h = Integer.bitCount(h) ^ k;
                }
            } else {
                slot = idx + k;
            }
            // The shift binds tighter than ^ and & tighter than ^, so the low 32 bits of each long
            // are slot as unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(slot, 25) ^ k ^ h) << 32 ^ slot & 0xffffffffL));
        }
        return out;
    }

    /**
     * Emits a list whose length is seed clamped to 0..64, feeding the reversed countdown index
     * into slot on each step. Each long's low 32 bits are slot and its high 32 bits are the
     * rotated slot plus mix, xored with h.
     */
    public List<Long> generateSequence(int seed) {
        int h = state ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int slot = 141852404;
        int mix = reverseBytes ^ 0x8747ef4;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < n; i++) {
            h += h - h;
            // Integer.reverse moves the index's low bits to the top, so small countdown values
            // change the high bits of slot.
            slot += Integer.reverse(n - 1 - i) ^ h;
            for (int j = 0; j < 2; j++) {
                // Two rounds fold slot into h with an unsigned shift whose distance comes from h
                // itself.
                h ^= slot >>> (h & 0x1f);
            }
            mix ^= slot - slot;
            out.add(Long.valueOf((long) (Integer.rotateLeft(slot, 28) + mix ^ h) << 32 ^ slot & 0xffffffffL));
        }
        return out;
    }

    /**
     * Generates seed values, clamped to 0..64, mixing the loop index into mix on each step and
     * packing slot into the low half of each long.
     */
    public List<Long> generateLongSeries(int seed) {
        int h = state ^ seed;
        int reverse = Integer.reverse(h);
        int slot = 141851817;
        int mix = reverse ^ 0x8747ca9;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < n; i++) {
            mix ^= h ^ i;
            // Two rounds: h changes unless its unsigned shift equals mix, in which case slot
            // changes instead.
            for (int j = 0; j < 2; j++) {
                if (h >>> (mix & 0x1f) != mix) {
                    h += mix - state ^ ((mix | mix) ^ mix & 0x2ef);
                } else {
                    slot += (state | slot) ^ slot & 0x23;
                }
            }
            int rounds = 4;
            int shift;
            // Runs exactly four times; the shift left from the last round is reused when slot is
            // rebuilt below.
            do {
                h ^= slot - slot ^ h >>> (state & 0x1f);
                shift = h & 0x1f;
                mix ^= Integer.rotateRight(h, shift);
            } while (--rounds > 0);
            int t = slot ^ h + i;
            slot = t + ((t >>> shift) - Integer.rotateLeft(mix, state & 0x1f));
            out.add(Long.valueOf((long) (Integer.rotateLeft(slot, 13) - mix ^ h) << 32 ^ slot & 0xffffffffL));
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty pieces, cutting after a character
     * when bit 2 of the mix is zero. Joining the pieces gives back the prefix, and empty or null
     * input yields an empty list.
     */
    public List<String> splitOnMask(String s) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int slot = 141852553;
        int h = reverseBytes ^ 0x8747f89;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            h ^= Integer.rotateLeft(h, h & 0x1f);
            int rounds = 2;
            // Two rounds (rounds 2 then 1); the branch compares slot - h with the current round
            // number, so the two rounds can take different branches.
            do {
                if (slot - h < rounds) {
                    slot ^= (acc | ch) ^ acc & 0x28d;
                } else {
                    slot += ((slot | slot) ^ slot & 0x32c) + (acc + slot);
                }
            } while (--rounds > 0);
            slot = slot + (acc * h ^ ((h | acc) ^ h & 0x2f4)) ^ (Integer.lowestOneBit(state) ^ h) - (h >> (h & 0x1f));
            cur = cur.append(ch);
            // & 4 tests bit 2 alone; a cut follows the character when that bit is 0.
            if (((Integer.rotateLeft(slot, 12) - h ^ acc) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Returns a running total: each step subtracts a packed 64-bit mix from run and stores the new
     * total. If the packed values were 5 and 3, the output would be {-5, -8}. Long arithmetic
     * wraps on overflow, and at most 32 values are read.
     */
    public long[] cumulativeLongs(int[] values) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int slot = 141852595;
        int h = reverse ^ 0x8747fb3;
        int i = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        long run = 0L;
        for (; i < n; i++) {
            int v = values[i];
            int base = state;
            // The shift distances come from state and acc, both masked to 0..31.
            int mix = h + (slot >>> (base & 0x1f)) ^ (slot >> 1) + (slot >> (acc & 0x1f));
            slot ^= Integer.reverseBytes(base) ^ mix ^ ((state | slot) ^ slot & 0x136);
            acc = (acc >> (mix & 0x1f) ^ slot) - ((slot | v) ^ slot & 0x366);
            int t = mix - (((acc | mix) ^ acc & 0x172) - (v ^ slot));
            int shift = slot & 0x1f;
            // pick is 0..3, and picks 2 and 3 share the first branch, so h is rebuilt one of three
            // ways.
            int pick = Integer.rotateRight(t, shift) & 3;
            if (pick != 0) {
                if (pick != 1) {
                    h = t - (Integer.reverseBytes(t) ^ t);
                } else {
                    h = t >>> (t & 0x1f) ^ t << shift;
                }
            } else {
                h = slot - t;
            }
            // The packed value has the rotated slot plus h, xored with acc, in the high half and
            // slot as unsigned in the low half.
            run -= (long) (Integer.rotateLeft(slot, 18) + h ^ acc) << 32 ^ slot & 0xffffffffL;
            out[i] = run;
        }
        return out;
    }

    /**
     * Folds the first 64 characters, from last to first, into one int seeded by init xored with
     * state. The character enters through its bit reversal, which places its 16 bits in the top
     * half of the int.
     */
    public int foldString(String s, int init) {
        int h = init ^ state;
        int bitCount = Integer.bitCount(h);
        int slot = 141852095;
        int mix = bitCount ^ 0x8747dbf;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // & binds looser than -, so pick is the low two bits of h - mix; when pick is 3 none
            // of the updates below run.
            int pick = 3 & h - mix;
            if (pick != 0) {
                if (pick != 1) {
                    if (pick == 2) {
                        h += slot * h;
                    }
                } else {
                    mix ^= mix - h;
                }
            } else {
                mix += h + h;
            }
            int t = h ^ (h + mix) * 647;
            // slot is replaced on each character rather than accumulated, so its history is
            // carried only through t, h and mix.
            slot = Integer.reverse(ch) ^ t;
            h = t + mix ^ Integer.rotateLeft(slot, mix & 0x1f);
        }
        return Integer.rotateLeft(slot, 3) - mix ^ h;
    }

    /**
     * Runs one mixing step per character, up to 64, seeded by init xored with reversed state.
     */
    public int foldStringWithSeed(String s, int init) {
        int h = init ^ state;
        int reverse = Integer.reverse(h);
        int slot = 141852153;
        int mix = reverse ^ 0x8747df9;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int i = 0;
        while (i < n) {
            s.charAt(i);
            // The product wraps on overflow, so the test can flip as h and mix grow.
            if ((h + mix) * 763 < mix) {
                int base = state;
                mix ^= slot * base + (base + slot);
            }
            int rotated = Integer.rotateRight(slot, state & 0x1f);
            int t = mix + mix + (state ^ mix);
            h = t ^ rotated * t;
            int u = rotated + (Integer.highestOneBit(rotated) ^ h);
            i++;
            // The two u terms cancel in the xor, so slot takes the value of h.
            slot = u ^ (u ^ h);
        }
        // Addition binds tighter than ^, so the result is (rotated slot plus mix) xored with h.
        return Integer.rotateLeft(slot, 8) + mix ^ h;
    }

    /**
     * Passes the seed through a fresh HashMixer5 instance's mixInt, then mixes that result with
     * state in three rounds and a final combination.
     */
    public int mixWithHelper(int seed) {
        int helper = new HashMixer5().mixInt(seed);
        int h = state ^ helper;
        int reverse = Integer.reverse(h);
        int slot = 141852316;
        int mix = reverse ^ 0x8747e9c;
        for (int i = 0; i < 3; i++) {
            // slot is reassigned from mix ^ h on every pass, so after the loop it holds the value
            // from the third round.
            slot = mix ^ h;
            mix ^= (h << (state & 0x1f)) - (h ^ i);
        }
        int shift = slot & 0x1f;
        int t = (mix + (h - slot - (slot ^ slot)) + slot) * 801 - (h >>> shift);
        int u = h - (Integer.rotateLeft(slot, shift) ^ Integer.rotateRight(t, helper & 0x1f));
        // The helper value enters the result twice, through h and directly through its bit
        // reversal.
        return Integer.rotateLeft(Integer.reverse(helper) ^ t ^ u + u ^ slot, 13) ^ u ^ t;
    }

    /**
     * Mixes one int with state in a single expression. The bits of mix above position state & 0x1f
     * choose how t is combined.
     */
    public int mixIntTransform(int seed) {
        int h = state ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int slot = 141852417 + reverseBytes;
        int mix = (reverseBytes ^ 0x8747f01) + (seed * h ^ Integer.rotateRight(h, h & 0x1f));
        int t = (Integer.lowestOneBit(h) ^ mix) + (h + slot) * 467 ^ h;
        int u = t - slot ^ slot;
        int base = state;
        int pick = mix >> (base & 0x1f) & 3;
        // pick 0 subtracts a masked term from t, pick 1 adds an unsigned shift of mix plus (mix +
        // u), and picks 2 and 3 add t shifted left; the chosen value is then xored with rotated u
        // and mix.
        return (pick != 0 ? t + (pick != 1 ? t << (mix & 0x1f) : (mix >>> (t & 0x1f)) + (mix + u))
                : t - (u - base - ((mix | u) ^ mix & 0x70))) ^ Integer.rotateLeft(u, 2) ^ mix;
    }

    /**
     * Copies the map into a new LinkedHashMap in the source map's iteration order. Each key
     * becomes prefix, the key text and a hex suffix. Keys and values go through String.valueOf, so
     * a null key or value becomes the text "null". A null map returns an empty map and a null
     * prefix is treated as empty.
     */
    public Map<String, String> mixWithAccumulator(Map<String, String> map, String prefix) {
        int reverseBytes = Integer.reverseBytes(state);
        int slot = 141851798;
        int h = reverseBytes ^ 0x8747c96;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int shift = h & 0x1f;
            Integer.rotateRight(slot, shift);
            // slot - slot is 0, so mix is h shifted right without sign by the low 5 bits of state.
            int mix = h >>> (state & 0x1f) ^ slot - slot;
            int t;
            if (Integer.rotateRight(slot, shift) == mix) {
                mix += h ^ mix;
                t = (mix | mix) ^ mix & 0x267 ^ Integer.rotateRight(mix, slot & 0x1f);
            } else {
                t = h - slot - (h ^ h);
            }
            // slot is the only value carried from entry to entry here; it is built from h, slot
            // and mix, not from the key text.
            slot ^= t;
            // toHexString prints the suffix as unsigned hex without leading zeros, so -1 becomes
            // "ffffffff". If two renamed keys are equal, the later put replaces the earlier value.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(slot, 3) + h ^ mix), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters, in input order, to one printable character in ' ' to
     * '_' (32 to 95), so the output has one character per character read.
     */
    public String scrambleString(String s) {
        int acc = state;
        int slot = Integer.reverseBytes(acc) ^ 0x8747ca9;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int rounds = 3;
            // Three rounds (3, 2, 1) that add acc times the character into slot and rebuild acc.
            do {
                slot += acc * ch;
                acc -= acc + rounds ^ (Integer.bitCount(state) ^ 0x8747ca9);
            } while (--rounds > 0);
            int mix = slot ^ (Integer.reverse(ch) ^ acc);
            int t = mix + ((mix ^ mix) + Integer.rotateRight(mix, 9));
            slot = t - ((ch + t) * 131 ^ ((t | acc) ^ t & 0x235));
            // The output character depends on slot and acc only; the rotated constant is the same
            // for every character.
            out.append((char) (((Integer.rotateLeft(141851817, 14) - slot ^ acc) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Maps the first 64 characters, from last to first, to printable characters in ' ' to '_'.
     * Only the low 5 bits of each input character are used, so 'A' (0x41) and 'a' (0x61) both
     * contribute 1.
     */
    public String mixStringChars(String s) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int slot = 141852571;
        int h = reverseBytes ^ 0x8747f9b;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // m serves as both a rotation distance and a shift distance, so it changes the mix
            // only through those amounts.
            int m = s.charAt(n - 1 - i) & 0x1f;
            int t = Integer.rotateLeft(acc, m) ^ acc + slot;
            h -= h >>> m ^ ((state | slot) ^ slot & 0x276);
            acc = t ^ h * h;
            // The low two bits of h ^ acc choose which of acc, h or slot is stirred before the
            // character is emitted.
            int pick = (h ^ acc) & 3;
            if (pick != 0) {
                if (pick != 1) {
                    if (pick != 2) {
                        acc += Integer.rotateRight(acc, h & 0x1f);
                    } else {
                        h = Integer.rotateRight(h, slot & 0x1f);
                    }
                } else {
                    slot = h ^ h;
                }
            } else {
                slot ^= acc - acc + ((acc | acc) ^ acc & 0x3da);
            }
            out.append((char) (((Integer.rotateLeft(slot, 17) ^ acc ^ h) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Builds a 9-bin weighted histogram over the first 64 characters in order. Each character adds
     * 1 to 4 to one bin, so the bins sum to between n and 4n.
     */
    public int[] histogram9(String s) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int slot = 141851969;
        int h = reverse ^ 0x8747d41;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] out = new int[9];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // The low two bits of the scaled sum choose how km is built; modes 2 and 3 share the
            // rotation branch.
            int mod = (acc + ch) * 679 & 3;
            int km;
            if (mod != 0) {
                if (mod != 1) {
                    km = Integer.rotateLeft(slot, ch & 0x1f);
                } else {
                    int sum = acc + h;
                    km = sum ^ sum * 479 ^ slot;
                }
            } else {
                km = acc - h + slot;
            }
            int t = km - (state + h ^ (h + ch) * 57);
            h += h + t ^ Integer.rotateRight(t, h & 0x1f);
            int u = t - (t + h) * 415;
            slot = Integer.highestOneBit(ch) ^ u ^ u;
            acc = Integer.rotateLeft(slot, state & 0x1f) + Integer.rotateRight(h, state & 0x1f);
            // Clearing the sign bit before % 9 keeps the index in 0..8.
            out[((Integer.rotateLeft(slot, 6) - h ^ acc) & 0x7fffffff) % 9] += (h & 3) + 1;
        }
        return out;
    }

    /**
     * Returns the index of the last of the first 32 values whose derived mix equals target, or -1
     * if none does. The loop never stops early, so a later match replaces an earlier one. Each
     * value enters only through its lowest set bit.
     */
    public int findMatchIndex(int[] values, int target) {
        int h = state ^ target;
        int bitCount = Integer.bitCount(h);
        int slot = 141852635;
        int mix = bitCount ^ 0x8747fdb;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int base = slot - h + (state ^ mix);
            int t = slot ^ Integer.lowestOneBit(value);
            slot = t + (t - mix);
            int rounds = 3;
            // Three rounds rebuild mix from base and state and shift it into slot.
            do {
                int st = state;
                mix = base + st - (slot ^ slot);
                slot -= mix << (st & 0x1f);
            } while (--rounds > 0);
            h = base - ((slot >>> (base & 0x1f)) - (slot >> (slot & 0x1f)));
            // The comparison is made against target itself, which also seeded h, so target affects
            // both sides of the test.
            if ((Integer.rotateLeft(slot, 23) - mix ^ h) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Maps each of the first 64 characters, in input order, to one printable character in ' ' to
     * '_'. h is rebuilt from the character or from mix in one round, then shifted left by the
     * character's low 5 bits.
     */
    public String encodeString(String s) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int slot = 141851982;
        int h = reverseBytes ^ 0x8747d4e;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int mix = acc ^ (slot >>> (acc & 0x1f) ^ h - h);
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int left;
                int right;
                // The branch depends on bitCount(state) ^ mix compared with next, which is 0 in
                // this single round.
                if ((Integer.bitCount(state) ^ mix) <= next) {
                    left = (slot | ch) ^ slot & 0x3f;
                    right = (slot + ch) * 555;
                } else {
                    left = state ^ mix;
                    right = mix - mix;
                }
                h = left + right;
                rounds = next;
            }
            int base = state;
            int t = mix ^ h - base;
            acc = t ^ (t + t) * 141 - (base + slot);
            slot = Integer.bitCount(slot) ^ acc ^ h * acc;
            // The shift discards h's top bits, so characters with large low 5 bits leave few of
            // h's bits for the next step.
            h <<= ch & 0x1f;
            out.append((char) (((Integer.rotateLeft(slot, 29) - h ^ acc) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Folds the first 64 characters, from last to first, into one int seeded by init xored with
     * state. Byte-reversing the character moves its low byte into the top byte before it is mixed
     * into h.
     */
    public int foldStringReversed(String s, int init) {
        int h = init ^ state;
        int reverseBytes = Integer.reverseBytes(h);
        int slot = 141852192;
        int mix = reverseBytes ^ 0x8747e20;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            h += (Integer.reverseBytes(ch) ^ slot) - ((state | mix) ^ mix & 0x1bb);
            int t = mix - (Integer.bitCount(mix) ^ slot);
            // + binds tighter than >>> and >>> tighter than ^, so mix is t xored with (t shifted
            // right unsigned by (h & 0x1f) plus ch times t).
            mix = t ^ (t >>> (h & 0x1f)) + ch * t;
            slot -= Integer.reverseBytes(mix) ^ slot;
            int rounds = 2;
            // Two rounds that rotate mix by its own low 5 bits and pull h into slot.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix = Integer.rotateLeft(mix, mix & 0x1f) - (Integer.bitCount(state) ^ slot);
                slot -= h + slot + (slot >> (state & 0x1f));
                rounds = next;
            }
        }
        return Integer.rotateLeft(slot, 11) + mix ^ h;
    }

    /**
     * Folds the first 64 characters, from last to first, into one int. A four-way branch on (slot
     * + ch) & 3 chooses a final update for each character.
     */
    public int foldStringBranches(String s, int init) {
        int h = init ^ state;
        int reverseBytes = Integer.reverseBytes(h);
        int slot = 141852037;
        int mix = reverseBytes ^ 0x8747d85;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int shift = h & 0x1f;
            // Both rotations use the same shift, so mix loses twice its rotated value.
            mix -= Integer.rotateLeft(mix, shift) + Integer.rotateLeft(mix, shift);
            int t = h - (mix - mix - (h + slot) * 857);
            h = t + ((t >> (mix & 0x1f)) + (mix ^ slot));
            Integer.rotateRight(slot, ch & 0x1f);
            // Two rounds that feed h and slot into mix through a multiply by 887.
            for (int j = 0; j < 2; j++) {
                mix += h + slot ^ (h + mix) * 887;
            }
            // + binds tighter than &, so pick is the low two bits of slot + ch.
            int pick = slot + ch & 3;
            if (pick != 0) {
                if (pick != 1) {
                    if (pick != 2) {
                        if (pick != 3) {
                            h += mix * h ^ (mix + slot) * 335;
                        } else {
                            int base = state;
                            mix = (base + slot) * 675 ^ slot - base;
                        }
                    } else {
                        mix ^= (Integer.reverseBytes(mix) ^ mix) - slot * mix;
                    }
                } else {
                    mix = slot ^ ch;
                }
            } else {
                slot -= Integer.rotateRight(slot, mix & 0x1f) + (Integer.reverse(h) ^ h);
            }
        }
        return Integer.rotateLeft(slot, 23) - mix ^ h;
    }

    /**
     * Turns up to 32 values into derived ints and returns them sorted. Ascending order is used
     * when descending is false.
     */
    public int[] mixAndSort(int[] values, boolean descending) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int slot = 141851811;
        int h = reverseBytes ^ 0x8747ca3;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // Each output entry depends on its input and on acc, which carries over from all
            // earlier entries, so reordering the input changes the output set.
            int t = slot + (values[i] + acc) * 643;
            int base = state;
            int mix = ((h | base) ^ h & 0x331) + (t + t) * 323;
            acc += Integer.rotateRight(acc, base & 0x1f) ^ (h + mix) * 713;
            slot = (mix ^ mix) - (h ^ Integer.highestOneBit(state));
            h = Integer.rotateLeft(acc, slot & 0x1f);
            int rounds = 3;
            // Three rounds that rebuild acc from the reversed h.
            do {
                int u = acc ^ Integer.reverse(h);
                acc = u - (slot + slot + ((h | u) ^ h & 0x270));
            } while (--rounds > 0);
            for (int j = 0; j < 4; j++) {
                h -= slot;
            }
            out[i] = Integer.rotateLeft(slot, 29) - h ^ acc;
        }
        // insertion sort, descending or ascending
        for (int i = 1; i < n; i++) {
            int current = out[i];
            int pos;
            // Strict comparisons stop at equal values, so equal entries keep their relative order;
            // with n at most 32 the quadratic cost is small.
            for (pos = i - 1; pos >= 0 && (descending ? out[pos] < current : out[pos] > current); pos--) {
                out[pos + 1] = out[pos];
            }
            // pos stops one before the insertion point, so it is advanced before the held value is
            // written back.
            pos++;
            out[pos] = current;
        }
        return out;
    }

    /**
     * Copies the map into a new LinkedHashMap in the source order, renaming each key as prefix,
     * key text and a hex suffix. Values pass through String.valueOf. A null map returns an empty
     * map and a null prefix is treated as empty.
     */
    public Map<String, String> prefixKeysRounds(Map<String, String> map, String prefix) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int slot = 141852504;
        int h = reverseBytes ^ 0x8747f58;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int mix = slot + (slot - acc);
            int rounds = 4;
            do {
                // This is true when mix is non-negative, unless the sum overflows; with mix at
                // Integer.MAX_VALUE and rounds at 1 the sum wraps negative and the else branch
                // runs.
                if (mix + rounds >= rounds) {
                    h = (h + mix) * 471;
                } else {
                    mix ^= Integer.rotateLeft(h, mix & 0x1f) - Integer.rotateRight(mix, h & 0x1f);
                }
            } while (--rounds > 0);
            acc += state * mix;
            slot = (mix | acc) ^ acc & 0x38 ^ mix * mix;
            // Equal renamed keys collapse to one entry holding the later value.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(slot, 16) ^ acc ^ h), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Returns one mixed byte for each of the first 32 input bytes, seeded by seed xored with
     * state. Each output byte is the low 8 bits of the final combination.
     */
    public byte[] mixBytes(byte[] bytes, int seed) {
        int h = seed ^ state;
        int reverse = Integer.reverse(h);
        int slot = 141852125;
        int mix = reverse ^ 0x8747ddd;
        int i = 0;
        int n;
        if (bytes == null) {
            n = 0;
        } else {
            n = Math.min(bytes.length, 32);
        }
        byte[] out = new byte[n];
        for (; i < n; i++) {
            byte b = bytes[i];
            int base = state;
            int t = slot - (mix - base ^ (slot ^ base));
            mix ^= t - base;
            int rounds = 1;
            // A single round (rounds 1 then 0); next is 0 inside it, so highestOneBit(next) is 0
            // and the test compares t with itself.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((Integer.highestOneBit(next) ^ t) > t) {
                    int st = state;
                    h += t - st + (Integer.reverseBytes(st) ^ t);
                } else {
                    h = t - mix - (mix + mix) * 553;
                }
                rounds = next;
            }
            int st = state;
            h = h ^ t * st + mix * h ^ (st ^ mix);
            // Each byte decides whether mix and slot take the longer update, through the rotation
            // of t by its low 5 bits.
            if (Integer.rotateRight(t, b & 0x1f) < mix) {
                mix -= (Integer.reverse(b) ^ mix) - (h << (t & 0x1f));
                slot = t ^ ((mix | t) ^ mix & 0x1dc);
            } else {
                slot = t + (mix ^ t);
            }
            // The byte cast keeps only the low 8 bits of the combined int.
            out[i] = (byte) (Integer.rotateLeft(slot, 16) ^ h ^ mix);
        }
        return out;
    }

    /**
     * Returns one mixed byte for each of the first 32 input bytes. h carries state from byte to
     * byte, so each output depends on all earlier inputs.
     */
    public byte[] mixBytesShift(byte[] bytes, int seed) {
        int h = seed ^ state;
        int mix = 0x8747c99 ^ Integer.reverse(h);
        int n;
        if (bytes == null) {
            n = 0;
        } else {
            n = Math.min(bytes.length, 32);
        }
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = bytes[i];
            // b is a signed byte (-128..127) and is subtracted as such, so bytes at 0x80 and above
            // lower h.
            int t = h - b - (mix + mix) * 371 ^ (Integer.reverse(h) ^ h);
            Integer.highestOneBit(b);
            // Two rounds that fold t into itself with a shift by its own low 5 bits.
            for (int j = 0; j < 2; j++) {
                t -= t + mix ^ t << (t & 0x1f);
            }
            int u = h - t * h;
            // Shift distances are taken from the byte's low 5 bits, the range Java uses for int
            // shifts.
            h = u + (t << (b & 0x1f) ^ u - b);
            out[i] = (byte) (Integer.rotateLeft(t, 4) + mix ^ h);
        }
        return out;
    }

    /**
     * Counts tokens made of each trimmed string and a hex suffix of the running mix, in first-seen
     * order, over at most 32 elements. A null element hashes to 0 and trims to "". The suffix is 0
     * to 1f, and equal strings may receive different suffixes.
     */
    public Map<String, Integer> countTrimmedTokens(String[] values) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int slot = 141851829;
        int h = bitCount ^ 0x8747cb5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String value = values[i];
            int hash = value == null ? 0 : value.hashCode();
            // & binds tighter than ^, and ^ tighter than |, so the test looks at slot with masked
            // bits flipped; the result decides whether slot or acc is reset.
            if (((slot | slot) ^ slot & 0x2b0) >= 0) {
                slot ^= slot ^ h;
            } else {
                int base = state;
                acc = (acc + base) * 221 + (h + base) * 903;
            }
            slot -= acc + acc;
            // The string's hash enters h here and reaches the suffix through h and acc.
            h += hash + slot;
            acc ^= state + h;
            String raw = values[i];
            String trimmed = raw == null ? "" : raw.trim();
            int count = 1;
            String token = trimmed + Integer.toHexString((Integer.rotateLeft(slot, 1) - h ^ acc) & 0x1f);
            Integer current = out.get(token);
            if (current != null) {
                count = 1 + current.intValue();
            }
            // A token already present gets its stored count plus one.
            out.put(token, count);
        }
        return out;
    }

    /**
     * Maps up to 32 ints to derived ints, one per input, with acc, slot and h carried from element
     * to element.
     */
    public int[] mixInts(int[] values) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int slot = 141852473;
        int h = bitCount ^ 0x8747f39;
        int i = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (; i < n; i++) {
            int value = values[i];
            int mix = acc - (slot * acc + (slot >> (h & 0x1f)));
            int t = slot - (h * slot ^ (slot ^ value));
            int rounds = 3;
            // Three rounds (3, 2, 1); each compares h with its lowest set bit cleared against the
            // round number to choose how h changes.
            do {
                if ((Integer.lowestOneBit(h) ^ h) != rounds) {
                    h += h >>> (t & 0x1f);
                } else {
                    h = (mix >> (t & 0x1f)) - (mix ^ rounds);
                }
            } while (--rounds > 0);
            int u = t ^ h + h + (mix >> (mix & 0x1f));
            slot = u ^ (Integer.highestOneBit(value) ^ h) - u * h;
            // Either slot is reset from h and mix, or mix absorbs the value, before acc is
            // rebuilt.
            if (slot - h < mix) {
                slot = (h | mix) ^ h & 0xc6;
            } else {
                mix ^= (value + mix) * 153 ^ h + slot;
            }
            acc = ((slot | mix) ^ slot & 0x26f) - (mix + slot);
            out[i] = Integer.rotateLeft(slot, 6) ^ acc ^ h;
        }
        return out;
    }

    /**
     * Copies the map into a new LinkedHashMap in the source order, renaming each key as prefix,
     * key text and a hex suffix. Here the suffix depends on the key text's hashCode as well as the
     * running state. A null map returns an empty map.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> map, String prefix) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int slot = 141851792;
        int h = reverseBytes ^ 0x8747c90;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            // name comes from String.valueOf, so it is never null and hashCode can be called on
            // it.
            int hashCode = name.hashCode();
            int base = state;
            slot = (slot | (acc ^ slot) + (slot - h)) ^ slot & 0xc4 ^ ((acc | base) ^ acc & 0x124) - (acc - hashCode);
            int mix = acc + ((acc + base) * 209 - (acc + acc) * 541);
            // << binds tighter than ^, so acc is mix xored with slot shifted left by the low 5
            // bits of state.
            acc = mix ^ slot << (base & 0x1f);
            h = slot - hashCode + (slot + slot - ((slot | mix) ^ slot & 0x8b));
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(slot, 24) + h ^ acc), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Computes the greatest common divisor of two operands derived from left and right, then xors
     * it with a mix of both inputs and state. Each operand is its argument's absolute value plus a
     * mixed byte plus 1, so both are at least 1 and the loop ends with a positive divisor.
     */
    public long gcdMix(int left, int right) {
        int h = left ^ right ^ state;
        int reverse = Integer.reverse(h);
        int slot = 141852482;
        int mix = reverse ^ 0x8747f42;
        int shift = mix & 0x1f;
        // Rotating a fixed constant by a shift taken from mix selects one of four setups for slot
        // or mix.
        int pick = Integer.rotateLeft(141852482, shift) & 3;
        int t;
        if (pick != 0) {
            if (pick == 1) {
                slot = (Integer.highestOneBit(left) ^ 0x8747f42) - ((0x8747f42 | mix) ^ 0x142);
            } else if (pick != 2) {
                mix += 141852482 * h - ((h | left) ^ h & 0x1eb);
            } else {
                t = (mix | mix) ^ mix & 0x2f7;
                slot ^= t;
            }
        } else {
            slot = h + h;
            t = mix >> shift;
            slot ^= t;
        }
        // Four rounds fold mix and a masked h into slot.
        for (int j = 0; j < 4; j++) {
            slot = slot + mix ^ ((h | h) ^ h & 0x371);
        }
        int fold = slot + (Integer.highestOneBit(h + (Integer.rotateLeft(mix, state & 0x1f) + (mix >>> (mix & 0x1f)))) ^ mix);
        int diff = mix - (mix ^ fold);
        int masked = (state | diff) ^ diff & 0xb7;
        // The widening to long comes before Math.abs, so left = Integer.MIN_VALUE gives 2147483648
        // instead of overflowing.
        long x = Math.abs((long) left) + (masked & 0xff) + 1L;
        long y = Math.abs((long) right) + (fold & 0xff) + 1L;
        // Euclid's algorithm on the adjusted operands
        while (true) {
            long prev = x;
            x = y;
            // With operands 12 and 18 the pairs go (18, 12), (12, 6), (6, 0), and the loop returns
            // 6 xored with the mix.
            if (x == 0L) {
                // The int mix is sign-extended to long before the xor, so a negative mix flips the
                // gcd's upper 32 bits.
                return prev ^ (masked ^ Integer.rotateLeft(fold, 3) + diff);
            }
            y = prev % x;
        }
    }

    /**
     * Returns the gcd of two adjusted operands xored with a mix of h, fold and masked. Both
     * operands are at least 1, so Euclid's loop always ends.
     */
    public long gcdMixArray(int left, int right) {
        int h = left ^ right ^ state;
        int mix = Integer.reverse(h) ^ 0x8747db4;
        int rounds = 3;
        // Three rounds (3, 2, 1) that rebuild mix from its highest set bit and state.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            int t = mix - (Integer.highestOneBit(mix) ^ 0x8747db4);
            mix = t ^ state + t;
            rounds = next;
        }
        int[] parts = new int[2];
        int masked = (h | left) ^ h & 0x36f;
        int slot = 141852084 + (h - h - (h >>> (left & 0x1f)));
        parts[0] = Integer.lowestOneBit(state) ^ slot;
        parts[1] = masked ^ h;
        // Both parts are folded into slot through a mask of h, then slot feeds fold.
        for (int j = 0; j < 2; j++) {
            slot -= (parts[j] | h) ^ h & 0x346;
        }
        int fold = slot + ((h ^ left) - (slot ^ left));
        // The widening to long before Math.abs lets Integer.MIN_VALUE map to 2147483648; the low
        // byte of h plus 1 is added.
        long x = Math.abs((long) left) + (h & 0xff) + 1L;
        long y = Math.abs((long) right) + (fold & 0xff) + 1L;
        // Euclid's algorithm on the adjusted operands
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (h ^ Integer.rotateLeft(fold, 4) ^ masked);
            }
            y = prev % x;
        }
    }

    /**
     * Copies the map into a new LinkedHashMap in the source order, renaming each key as prefix,
     * key text and a hex suffix. The suffix depends on the key's hashCode and on the state carried
     * from earlier entries.
     */
    public Map<String, String> prefixKeysBranches(Map<String, String> map, String prefix) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int slot = 141852664;
        int h = reverseBytes ^ 0x8747ff8;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            h = (h ^ ((acc | hashCode) ^ acc & 0x1eb)) - Integer.rotateLeft(slot, acc & 0x1f);
            int mix = acc - (acc - hashCode + (Integer.reverseBytes(acc) ^ acc));
            int base = state;
            acc = mix - ((h | mix) ^ h & 0x16e ^ (mix + base) * 481);
            slot ^= h + hashCode + (h - acc);
            // The key's hash picks both the shift and, through bits of slot, which of the updates
            // below runs; pick is always 0..3.
            int pick = slot >> (hashCode & 0x1f) & 3;
            if (pick != 0) {
                if (pick != 1) {
                    if (pick != 2) {
                        if (pick != 3) {
                            slot -= acc;
                        } else {
                            h += h >>> (slot & 0x1f);
                        }
                    } else {
                        acc -= (Integer.bitCount(slot) ^ h) - (slot << (acc & 0x1f));
                    }
                } else {
                    slot += (acc >>> (base & 0x1f)) - ((h | acc) ^ h & 0x89);
                }
            } else {
                acc = h * slot;
            }
            // toHexString prints the suffix as unsigned hex, one to eight digits.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(slot, 28) + h ^ acc), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 32 longs, read from last to first, into one long whose low 32 bits are slot and
     * whose high 32 bits are a mix of slot, h and acc. A null or empty array returns a value built
     * from the initial state only.
     */
    public long foldLongs(long[] values) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int slot = 141852182;
        int h = reverse ^ 0x8747e16;
        int i = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        for (; i < n; i++) {
            long value = values[n - 1 - i];
            // Folding xors the upper half into the lower one: 0x0000000500000003L becomes 5 ^ 3 =
            // 6.
            int folded = (int) (value ^ value >>> 32);
            if ((Integer.highestOneBit(h) ^ slot) != 1) {
                h ^= slot << (state & 0x1f);
            } else {
                slot -= (Integer.bitCount(acc) ^ h) - Integer.rotateRight(slot, slot & 0x1f);
            }
            Integer.reverse(h);
            int mix = acc ^ folded;
            acc = (acc | mix) ^ mix & 0x1f3 ^ acc - acc;
            h = mix - (acc + folded);
            // & binds tighter than ^, and ^ tighter than |, so the test checks whether a masked
            // mix of h and acc is zero before choosing to scale slot or grow acc.
            if (((h | acc) ^ h & 0x222) == 0) {
                slot -= folded * slot;
            } else {
                acc += (slot >> (0x1f & state)) + (h << (slot & 0x1f));
            }
        }
        return (long) (Integer.rotateLeft(slot, 31) - h ^ acc) << 32 ^ slot & 0xffffffffL;
    }

    /**
     * Maps up to 32 ints to derived ints, one per input. Each element's low 5 bits set how far acc
     * is shifted before it is added into h.
     */
    public int[] mixIntsRotate(int[] values) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int slot = 141852195;
        int h = reverse ^ 0x8747e23;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = values[i];
            h += acc >> (value & 0x1f);
            int t = slot - (slot + slot) * 459;
            slot = t + (t ^ h);
            // Two rounds: acc shrinks by slot times acc when slot * h is at least acc; otherwise
            // slot rotates by its own low 5 bits.
            for (int j = 0; j < 2; j++) {
                if (slot * h >= acc) {
                    acc -= slot * acc;
                } else {
                    slot = Integer.rotateRight(slot, slot & 0x1f);
                }
            }
            // The value is compared with h - slot to decide whether h is rebuilt or the value is
            // mixed into slot.
            if (h - slot > value) {
                int u = h & 0x163 ^ (h | slot) ^ h + h;
                h = u + (acc - u + (u ^ u));
            } else {
                slot += value ^ slot;
            }
            out[i] = Integer.rotateLeft(slot, 31) ^ acc ^ h;
        }
        return out;
    }

    /**
     * Returns the gcd of two adjusted operands xored with a mix of u, fold and w. Each operand is
     * its absolute value plus a mixed byte plus 1, computed in long.
     */
    public long gcdMixRounds(int left, int right) {
        int h = left ^ right ^ state;
        int mix = (Integer.bitCount(h) ^ 0x8747d23) + ((0x8747d23 | left) ^ 141851939 * left);
        int rounds = 2;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            Integer.rotateRight(mix, h & 0x1f);
            Integer.reverse(state);
            rounds = next;
        }
        // t, u and w chain from h, left and mix, and u and fold supply the bytes added to the
        // operands.
        int t = (h + left) * 321 ^ ((mix | left) ^ mix & 0x3a4);
        int u = h ^ ((mix + t) * 613 ^ (mix ^ t));
        int w = mix ^ (t ^ u);
        int fold = u - state - (u - w);
        long x = Math.abs((long) left) + (u & 0xff) + 1L;
        long y = Math.abs((long) right) + (fold & 0xff) + 1L;
        // Euclid's algorithm on the adjusted operands
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (u ^ Integer.rotateLeft(fold, 27) ^ w);
            }
            y = prev % x;
        }
    }

    /**
     * Mixes one int with state and returns it with no loop; the sign of u << 19 compared with u
     * chooses how result is built.
     */
    public int mixValueBits(int seed) {
        int h = state ^ seed;
        int mix = Integer.reverse(h) ^ 0x8747cb3;
        int t = h ^ (state ^ mix);
        int u = t + (Integer.highestOneBit(mix) ^ t ^ t * seed);
        int bits = mix ^ Integer.bitCount(u);
        int result;
        // Shifting left by 19 drops u's top 19 bits, so the comparison depends on the bits that
        // remain and wraps into the sign bit.
        if (u << 19 >= u) {
            int v = 141851827 + (state * bits + (bits >> 19));
            int w = u + v;
            result = v + (w * 643 + w);
        } else {
            result = 141851827 + Integer.rotateRight(u, bits & 0x1f);
        }
        // Operator precedence gives (seed + bits) ^ (the u term) ^ (rotated result minus bits).
        return seed + bits ^ (u ^ (bits + u) * 303) ^ Integer.rotateLeft(result, 28) - bits;
    }

    /**
     * Returns the index of the last of the first 32 values whose derived mix equals target, or -1.
     * The loop keeps going after a match, so a later match replaces an earlier one.
     */
    public int findMatchIndexRounds(int[] values, int target) {
        int h = state ^ target;
        int mix = Integer.reverseBytes(h) ^ 0x8747d18;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int t = h - (((h | h) ^ h & 0xdb) - Integer.rotateLeft(h, 24));
            int u = t + (Integer.reverse(mix) ^ t ^ mix - t);
            int v = mix ^ (u ^ 0x8747d18 ^ mix * 141851928);
            int w;
            // The value's low 5 bits set the rotation, and this decides whether v gets the
            // constant offsets or w takes the value's lowest set bit.
            if (Integer.rotateRight(u, value & 0x1f) < v) {
                v = v + Integer.rotateRight(141851928, 24) + 141851928;
                w = (state | 0x8747d18) ^ 0x118;
            } else {
                w = Integer.lowestOneBit(value) ^ v ^ ((u | u) ^ u & 0x67);
            }
            mix = v + w;
            int rounds = 4;
            // Four rounds (4, 3, 2, 1) that shift u by its own bits and stir mix with the round
            // number.
            do {
                u -= u << (u & 0x1f);
                mix ^= ((mix | rounds) ^ mix & 0xba) + (state + 141851928) * 987;
            } while (--rounds > 0);
            h = u + (mix >> (u & 0x1f));
            if ((Integer.rotateLeft(141851928, 30) + mix ^ h) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Maps up to 32 ints to derived ints, one per input; the value reaches h only in the branch
     * where the rotated constant is at most acc.
     */
    public int[] mixIntsConstant(int[] values) {
        int acc = state;
        int h = Integer.bitCount(acc) ^ 0x8747e64;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = values[i];
            // acc is set to h + h twice; the second pass sets the same value.
            for (int j = 0; j < 2; j++) {
                acc = h + h;
            }
            if (Integer.rotateRight(141852260, acc & 0x1f) <= acc) {
                h = (acc ^ Integer.bitCount(141852260)) - (141852260 + value) * 627;
            }
            Integer.rotateRight(h, value & 0x1f);
            acc = 141852260 * h;
            // The rotated constant is the same for every element, so only acc and h vary the
            // output.
            out[i] = Integer.rotateLeft(141852260, 20) ^ acc ^ h;
        }
        return out;
    }

    /**
     * Returns one mixed byte for each of the first 32 input bytes. The low two bits of slot, with
     * its lowest set bit cleared, choose which of h, slot or mix is updated first.
     */
    public byte[] mixBytesBranches(byte[] bytes, int seed) {
        int h = seed ^ state;
        int bitCount = Integer.bitCount(h);
        int slot = 141852015;
        int mix = bitCount ^ 0x8747d6f;
        int n;
        if (bytes == null) {
            n = 0;
        } else {
            n = Math.min(bytes.length, 32);
        }
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = bytes[i];
            int pick = (Integer.lowestOneBit(slot) ^ slot) & 3;
            if (pick != 0) {
                if (pick != 1) {
                    mix = (mix | h) ^ h & 0x29e ^ slot >>> (mix & 0x1f);
                } else {
                    slot += (Integer.highestOneBit(b) ^ mix) + (h << (slot & 0x1f));
                }
            } else {
                h += ((mix | b) ^ mix & 0x224) - h * mix;
            }
            slot -= (Integer.reverseBytes(state) ^ h) - (mix + mix);
            int t = mix + (mix << (b & 0x1f));
            // Four rounds each add the same term, because neither state nor t changes inside the
            // loop.
            for (int j = 0; j < 4; j++) {
                h += Integer.reverseBytes(state) ^ t;
            }
            h = (h + slot) * 253 ^ slot + slot;
            mix = t - (slot - b ^ ((h | slot) ^ h & 0x3a9));
            // The byte cast keeps the low 8 bits of (rotated slot plus mix) xored with h.
            out[i] = (byte) (Integer.rotateLeft(slot, 2) + mix ^ h);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, taken from last to first, into non-empty pieces. Because
     * characters are appended in that order, each piece is reversed text: "abc" with no cut yields
     * ["cba"]. Empty or null input gives an empty list.
     */
    public List<String> splitReversed(String s) {
        int slot = Integer.reverseBytes(state) ^ 0x8747efe;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            Integer.lowestOneBit(ch);
            int mix = (141852414 + ch) * 479;
            slot ^= mix;
            int rounds = 4;
            // Four rounds; each either grows mix by slot or folds state, mix and slot into slot,
            // depending on a masked comparison with slot.
            do {
                int base = state;
                if (((slot | base) ^ slot & 0x15b) >= slot) {
                    mix += slot;
                } else {
                    slot += base ^ mix ^ 141852414 + slot;
                }
            } while (--rounds > 0);
            cur = cur.append(ch);
            // & 6 tests bits 1 and 2 of the combined value; a cut follows the character when both
            // are 0.
            if (((Integer.rotateLeft(141852414, 17) - slot ^ mix) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Maps up to 32 ints to derived ints, one per input. The low two bits of (h + slot) * 309
     * choose how mix, h or slot is adjusted for each element.
     */
    public int[] mixIntsRounds(int[] values) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int slot = 141852066;
        int h = reverseBytes ^ 0x8747da2;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int t = slot ^ Integer.bitCount(acc);
            int base = state;
            int mix = acc + (t ^ acc + base);
            slot = mix + mix;
            int pick = (h + slot) * 309 & 3;
            if (pick != 0) {
                if (pick != 1) {
                    mix += (Integer.reverse(mix) ^ mix) + (slot ^ value);
                } else {
                    h = (slot | value) ^ slot & 0x156;
                }
            } else {
                slot -= Integer.highestOneBit(base) ^ slot;
            }
            int u = mix ^ (Integer.reverse(h) ^ mix);
            acc = u ^ h + u;
            h -= h * slot - (Integer.reverse(acc) ^ h);
            // Four rounds; acc is rebuilt from the value in the first branch and from itself and
            // state in the second.
            for (int j = 0; j < 4; j++) {
                if (((slot | h) ^ slot & 0x106) != slot) {
                    acc = acc & 0x23 ^ (state | acc) ^ (slot + value) * 289;
                } else {
                    acc -= (state + acc) * 769;
                }
            }
            out[i] = Integer.rotateLeft(slot, 7) ^ acc ^ h;
        }
        return out;
    }

    /**
     * Returns one mixed byte for each of the first 32 input bytes, seeded by seed xored with
     * state. Each output byte is the low 8 bits of the rotated slot xored with h and mix.
     */
    public byte[] mixBytesFold(byte[] bytes, int seed) {
        int h = seed ^ state;
        int bitCount = Integer.bitCount(h);
        int slot = 141852019;
        int mix = bitCount ^ 0x8747d73;
        int n;
        if (bytes == null) {
            n = 0;
        } else {
            n = Math.min(bytes.length, 32);
        }
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = bytes[i];
            int t = mix ^ (mix ^ mix) + (Integer.reverse(state) ^ slot);
            Integer.rotateLeft(slot, b & 0x1f);
            Integer.reverseBytes(b);
            for (int j = 0; j < 4; j++) {
                t ^= slot - slot;
            }
            // The byte is sign-extended to int and byte-reversed, which moves its low byte to the
            // top byte of the int before it reaches mix.
            mix = t ^ (Integer.reverseBytes(b) ^ t ^ (h ^ t));
            int u = slot - (Integer.bitCount(mix) ^ mix ^ mix - mix);
            if (((mix | mix) ^ mix & 0xb) < u) {
                int v = h - (u << (state & 0x1f));
                h = v - ((mix | b) ^ mix & 0x346 ^ (u ^ v));
            } else {
                u ^= u ^ h;
            }
            slot = u - (state ^ u);
            // h takes the difference between mix and the signed byte, carrying each byte into the
            // next step.
            h -= mix - b;
            out[i] = (byte) (Integer.rotateLeft(slot, 23) ^ h ^ mix);
        }
        return out;
    }

    /**
     * Walks up to a 16 by 16 corner of the matrix row by row, skipping null rows, and folds each
     * cell into acc and slot. The returned long has acc and slot, mixed with a rotated constant,
     * in its high 32 bits, and its low 32 bits come from the fixed constant.
     */
    public long hashMatrixRounds(int[][] m) {
        int acc = state;
        int slot = Integer.reverse(acc) ^ 0x8747f67;
        int nr = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < nr; i++) {
            int[] row = m[i];
            if (row != null) {
                int nc = Math.min(row.length, 16);
                for (int j = 0; j < nc; j++) {
                    int v = m[i][j];
                    int rounds = 2;
                    // Two rounds (2, 1): a masked comparison either resets acc to slot plus the
                    // cell or rotates slot.
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        int base = state;
                        if (((acc | base) ^ acc & 0x321) >= acc) {
                            acc = slot + v;
                        } else {
                            slot = Integer.rotateRight(slot, base & 0x1f) ^ (0x8747f67 ^ slot);
                        }
                        rounds = next;
                    }
                    int t = acc * state;
                    acc = t - ((0x8747f67 | t) ^ 0x40 ^ Integer.rotateLeft(141852519, 7));
                }
            }
        }
        // Precedence applies << first, then &, then ^, so the low 32 bits are the constant read as
        // unsigned and only the high half varies with the matrix.
        return (long) (Integer.rotateLeft(141852519, 17) ^ acc ^ slot) << 32 ^ 141852519 & 0xffffffffL;
    }

}
