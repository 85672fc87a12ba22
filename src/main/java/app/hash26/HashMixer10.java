/*
 * Derives repeatable integer, long, string, array and map results by mixing each caller's input
 * with the public seed field, using fixed constants, bit and byte reversals, rotations, shifts and
 * wrapping arithmetic. Each method builds its running values from seed, its arguments and
 * constants, keeps them in locals and never writes seed, so calls share no state and may run in
 * any order; the same seed and input always give the same output. Text is capped at 64 characters,
 * arrays at 32 elements, matrices at 16 by 16 and counts at 0 to 64, and null text, arrays, maps
 * and items are treated as empty. The gcd methods add Euclid's algorithm, the sort methods order
 * derived values, and one method first passes its input through HashMixer4.mixSingle.
 */
package app.hash26;

import app.hash117.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer mixing routines that derive hash tags, buckets, groupings and orderings
 * from the instance seed.
 */
public final class HashMixer10 {
    /**
     * Public and mutable: every method reads it at call time, so assigning a new value changes all
     * later results; no method in the class assigns it.
     */
    public int seed = 637855;
    public final long salt;

    public HashMixer10() {
        salt = 603202957L;
    }

    /**
     * Returns a new insertion-ordered map whose keys are prefix, the key's text and a hex suffix,
     * and whose values are the original values as text. The suffix depends on every key visited
     * before, because state, mix and mult carry across entries, so the same key can get another
     * suffix at another position or under another iteration order. Keys and values pass through
     * String.valueOf, so a null key or value becomes the text "null"; if two entries produce the
     * same output key, the later put replaces the earlier value.
     */
    public Map<String, String> hashKeys(Map<String, String> values, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 603203436;
        int mult = reversed ^ 0x23f4276c;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields an empty map rather than an exception, and a null prefix is treated as
        // the empty string.
        if (values == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<?, ?> entry : values.entrySet()) {
            int[] parts = new int[4];
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            int t = state ^ (state + mix) * 443 + (mix ^ mult);
            parts[0] = mix + h;
            parts[1] = mix >>> (h & 0x1f);
            parts[2] = (t | mix) ^ t & 0x370;
            parts[3] = (h + mult) * 167;
            // Each pass subtracts the lowest set bit of one part (0 for a zero part) XORed with t
            // and with mult shifted left by the low five bits of seed, since << binds tighter than
            // ^; the key hash reaches mix through parts 0, 1 and 3.
            for (int s = 0; s < 4; s++) {
                mix -= Integer.lowestOneBit(parts[s]) ^ t ^ mult << (this.seed & 0x1f);
            }
            int u = mult + Integer.rotateLeft(t, mult & 0x1f);
            mult = this.seed + mix ^ t - (u ^ ((mix | u) ^ mix & 0x160));
            state = Integer.lowestOneBit(mult) ^ mult;
            // toHexString prints the int as unsigned lowercase hex without leading zeros, so the
            // suffix is 1 to 8 characters long; rotateLeft(mix, 9) - mult is computed before the
            // XOR with state, because additive operators bind tighter than ^.
            String suffix = Integer.toHexString(Integer.rotateLeft(mix, 9) - mult ^ state);
            out.put(prefix + key + suffix, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Combines a, b and seed into one int and depends on nothing else. a enters both through x and
     * directly, in acc and in the final a * d, while b enters only through x, so swapping a and b
     * can change the result even though x itself is symmetric.
     */
    public int mixInts(int a, int b) {
        int x = b ^ a ^ this.seed;
        int reversed = Integer.reverseBytes(x);
        int mix = 603203270;
        int mult = reversed ^ 0x23f426c6;
        int acc = x + (0x23f426c6 ^ a) ^ Integer.rotateLeft(603203270, 6);
        int rounds = 2;
        for (int i = 0; i < 2; i++) {
            // & binds tighter than ^, so (mult | mult) ^ mult & 0x105 is mult with bits 0x105
            // cleared; the comparison is signed, so a mult with its top bit set takes the else
            // branch.
            if (((mult | mult) ^ mult & 0x105) > 22) {
                // mix minus (2 * mix) * 163 makes mix equal -325 * mix under wrapping arithmetic,
                // since the second term is 0.
                mix -= (mix + mix) * 163 + (mix - mix);
            } else {
                mult ^= (Integer.reverse(mult) ^ mix) + ((mix | acc) ^ mix & 0x2d9);
            }
        }
        // Runs exactly twice, with rounds 2 and then 1; reverseBytes moves those counts into the
        // top byte, so 2 becomes 0x02000000.
        do {
            acc += mult ^ mult;
            mult += Integer.reverseBytes(rounds) ^ mix ^ Integer.rotateRight(mult, mult & 0x1f);
        } while (--rounds > 0);
        int d = acc - (((this.seed | mult) ^ mult & 0x13b) + Integer.rotateLeft(mult, acc & 0x1f));
        int e = mult ^ (d >>> (mix & 0x1f)) + (Integer.reverseBytes(mult) ^ mix);
        // The rotation applies to mix + (2 * mix * 751 + a * d); the + e happens before the final
        // XOR with d.
        return Integer.rotateLeft(mix + ((mix + mix) * 751 + a * d), 10) + e ^ d;
    }

    /**
     * Maps one int to another for the current seed. In each of the four passes a signed test of x
     * shifted right by its own low five bits decides the step: the first branch sets mult outright
     * to reverseBytes(603203513), because mult ^= K ^ mult cancels mult, and the second folds mult
     * into x.
     */
    public int scrambleInt(int v) {
        int x = this.seed ^ v;
        int mult = Integer.bitCount(x) ^ 0x23f427b9;
        for (int i = 0; i < 4; i++) {
            if (x >>> (x & 0x1f) >= mult) {
                mult ^= Integer.reverseBytes(603203513) ^ mult;
            } else {
                x ^= (mult + 603203513) * 923;
            }
        }
        // From here x carries the loop's outcome, and v enters again only in the final (v | u)
        // term.
        int mix = Integer.rotateRight(603203513, 25) - (this.seed + x);
        int t = x + (0x23f427a8 ^ x);
        int u = (t + t) * 905 + Integer.rotateRight(mix, mix & 0x1f) + (t >>> (this.seed & 0x1f));
        return Integer.rotateLeft(u, 1) + (mix - ((v | u) ^ u & 0x15)) ^ t;
    }

    /**
     * Counts the first 64 characters of text into seven buckets, reading them from the last of
     * those characters back to the first. Each character adds (mult & 3) + 1, between 1 and 4, to
     * one bucket, so the bucket total lies between n and 4n; a three-character text totals 3 to
     * 12. Null text counts as empty and gives seven zeros. state, mix and mult carry from
     * character to character, so a character's bucket depends on every character processed before
     * it.
     */
    public int[] bucketize(String text) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 603203019;
        int mult = reversed ^ 0x23f425cb;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[7];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int t = state + (state - c + (state >> (this.seed & 0x1f)));
            int u = mix - (Integer.rotateRight(t, mult & 0x1f) - (Integer.reverseBytes(mult) ^ mix));
            int w = mult ^ ((u | u) ^ u & 0xf6) + (mult ^ u);
            int doubled = w + w;
            // w + w equals w only when w is 0 under 32-bit wrapping, so the else branch runs just
            // for a zero w.
            if (doubled != w) {
                int z = t ^ (t ^ this.seed) + (this.seed + u);
                state = Integer.rotateLeft(u, c & 0x1f) + (z & 0x389 ^ (c | z));
            } else {
                state = this.seed + t - ((c | u) ^ u & 0x236) + t;
            }
            mix = u + (doubled - (state ^ u));
            int shift = state & 0x1f;
            mult = Integer.rotateRight(w, shift) ^ (Integer.lowestOneBit(state) ^ state);
            // branch is the low two bits of (mult | state) ^ (mult & 0x1bf): 0 grows mult, 1
            // subtracts from state, and 2 or 3 rebuild state from mix and mult.
            int branch = ((mult | state) ^ mult & 0x1bf) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state = Integer.rotateRight(mix, shift) ^ (mult + mix) * 387 ^ state;
                } else {
                    state -= Integer.highestOneBit(this.seed) ^ mix;
                }
            } else {
                mult += Integer.rotateLeft(mult, mult & 0x1f) + (Integer.highestOneBit(mult) ^ mult);
            }
            // Masking with 0x7fffffff clears the sign bit before % 7, so the index stays in 0 to 6
            // even when the mixed value is negative; % on a negative int would give a negative
            // index.
            buckets[((Integer.rotateLeft(mix, 9) + mult ^ state) & 0x7fffffff) % 7] += (mult & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns one long per input element, up to 32, where out[i] is the running sum of a packed
     * per-element value, so out[i] - out[i - 1] recovers element i's packed value and the sum
     * wraps on long overflow. values[i] supplies only the shift amount in the first step of each
     * iteration; the rest runs on state, mix and mult carried from earlier elements. Null input
     * yields an empty array.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 603203334;
        int mult = reversed ^ 0x23f42706;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int t = mult ^ (state << (values[i] & 0x1f)) + Integer.rotateLeft(state, mult & 0x1f);
            // Three passes alternate between state -= t ^ state and recomputing t from mix, seed
            // and the new state, with lowestOneBit(s) giving 0, 1 and 2.
            for (int s = 0; s < 3; s++) {
                state -= t ^ state;
                t = (Integer.lowestOneBit(s) ^ mix) - (this.seed + state);
            }
            mult = t + mix * mix;
            int shift = mult & 0x1f;
            int u = mix - ((state >> shift) - (mix ^ state));
            int rounds = 3;
            do {
                // state - seed <= state holds when subtracting seed does not raise the signed
                // value; with a positive seed it fails only when the subtraction wraps past
                // Integer.MIN_VALUE.
                if (state - this.seed <= state) {
                    u = u ^ Integer.reverse(this.seed) ^ Integer.rotateLeft(mult, shift);
                } else {
                    state += (Integer.highestOneBit(mult) ^ mult) - (u + u) * 29;
                }
            } while (--rounds > 0);
            mix = u + (Integer.bitCount(u) ^ u);
            // Packs two ints into one long: the mixed int, cast and shifted left 32, forms the
            // high half (its sign extension is shifted out), and mix & 0xffffffffL forms the low
            // half as unsigned. Shift and & both bind tighter than ^, so no further parentheses
            // are needed.
            acc += (long) (Integer.rotateLeft(mix, 14) - mult ^ state) << 32 ^ mix & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Derives one int per input element, up to 32, then returns those derived values sorted; it
     * does not return the input reordered. Each derived value depends on the input at its position
     * and on all earlier ones through state, mix and mult. The flag chooses descending order,
     * otherwise ascending, and null input yields an empty array.
     */
    public int[] sortIntsBySelection(int[] values, boolean descending) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 603203774;
        int mult = bits ^ 0x23f428be;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            int v = values[i];
            parts[0] = (state + v) * 31;
            parts[1] = this.seed * mult;
            parts[2] = mix * v;
            for (int s = 0; s < 3; s++) {
                mix ^= (Integer.lowestOneBit(state) ^ mix) + Integer.rotateRight(mult, parts[s] & 0x1f);
            }
            int t = mix - (mix >>> (v & 0x1f) ^ Integer.rotateLeft(mult, this.seed & 0x1f)) - (Integer.lowestOneBit(mult) ^ state);
            state ^= state - t;
            int shift = t & 0x1f;
            // An arithmetic right shift keeps mult's sign, so a negative mult stays negative
            // however far it is shifted.
            mult >>= shift;
            mix = (state >>> shift ^ state + v) - (mult - v);
            out[i] = Integer.rotateLeft(mix, 3) + mult ^ state;
        }
        // Selection sort: each pass picks the smallest, or in descending mode the largest,
        // remaining value by strict comparison, so the first of several equal values is kept; when
        // best equals i the swap leaves the array unchanged. Thirty-two elements take 496
        // comparisons.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? (out[j] > out[best]) : (out[j] < out[best]);
                if (better) {
                    best = j;
                }
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /**
     * Maps one int to another. In each of the two passes the first branch runs only while t + rot
     * is below 2, a signed test that any negative sum passes; otherwise rot is rebuilt from seed
     * and mix. Then the low two bits of mix - t pick one of three final updates.
     */
    public int scrambleBits(int v) {
        int reversed = Integer.reverse(this.seed ^ v);
        int mix = 603203811;
        int mult = reversed ^ 0x23f428e3;
        int t = mult ^ (Integer.reverseBytes(this.seed) ^ 0x23f428e3) - (mult - v);
        int rot = Integer.rotateRight(603203811, 3);
        for (int i = 0; i < 2; i++) {
            if (t + rot < 2) {
                mix ^= rot >>> (t & 0x1f);
            } else {
                rot = mix - mix - (Integer.reverseBytes(this.seed) ^ mix);
            }
        }
        // Subtraction binds tighter than &, so this is 3 & (mix - t).
        int branch = 3 & mix - t;
        if (branch != 0) {
            if (branch != 1) {
                mix ^= t;
            } else {
                rot += v;
            }
        } else {
            mix -= (this.seed + t) * 715;
        }
        // rot ^ rot cancels, so u equals t.
        int u = rot ^ rot ^ t;
        return rot + (u - u) ^ Integer.rotateLeft(mix
                + ((rot + rot) * 557 + (Integer.lowestOneBit(mix) ^ mix)), 13) + u;
    }

    /**
     * Splits the first 64 characters of text into consecutive pieces, reading from the last of
     * those characters to the first, so each piece holds its characters reversed and joining the
     * pieces gives the reverse of that prefix. A piece closes after any character for which bit 2
     * of the mixed value is clear, and leftover characters form a final piece, so no character is
     * dropped. Null or empty text yields an empty array; for "abc" the characters are appended as
     * c, b, a, giving for example ["cb", "a"] or ["cba"] depending on seed.
     */
    public String[] splitChunks(String text) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 603203924;
        int mult = reversed ^ 0x23f42954;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int c = text.charAt(n - 1 - i);
            // Both passes compute the same value, so mix ends as seed | state with those of
            // state's bits that fall in 0x2a9 cleared.
            for (int s = 0; s < 2; s++) {
                mix = (this.seed | state) ^ state & 0x2a9;
            }
            mult += (state ^ mix) + ((state | mult) ^ state & 0x37f);
            mix = mix + (Integer.rotateRight(mix, c & 0x1f) - (this.seed ^ mix)) ^ Integer.rotateRight(state, mult & 0x1f);
            // t equals mult, since state cancels under wrapping arithmetic, and t ^ (t ^ mix)
            // equals mix, so state takes the new mix value.
            int t = state + (mult - state);
            state = t ^ (t ^ mix);
            buf.append((char) c);
            if (((Integer.rotateLeft(mix, 1) + mult ^ state) & 4) == 0) {
                chunks.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            chunks.add(buf.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Passes a through HashMixer4.mixSingle and mixes that result, not a itself, with seed; a new
     * HashMixer4 is created on each call. Each of the four passes rebuilds x from the constant
     * rotated right by the previous x's low five bits, plus mult with bits 0x5f cleared.
     */
    public int mixWithHelper(int a) {
        int mid = new HashMixer4().mixSingle(a);
        int x = this.seed ^ mid;
        int mult = Integer.bitCount(x) ^ 0x23f427a9;
        Integer.bitCount(mult);
        for (int i = 0; i < 4; i++) {
            x = Integer.rotateRight(603203497, x & 0x1f) + ((mult | mult) ^ mult & 0x5f);
        }
        int mix = 603203497 + Integer.rotateRight(mult, mult & 0x1f);
        int t = x - (this.seed + mix);
        for (int i = 0; i < 3; i++) {
            // mix * mix wraps, so the comparison with mix can change between passes as the else
            // branch updates mix.
            if (mix * mix <= mix) {
                mult += Integer.rotateLeft(t, this.seed & 0x1f);
            } else {
                mix += Integer.highestOneBit(this.seed) ^ t ^ mix + this.seed;
            }
        }
        // sh is a shift amount from 0 to 31, taken from t, mult and the helper's value.
        int sh = (t ^ ((mult | mid) ^ mult & 0x186)) & 0x1f;
        int u = mult ^ Integer.rotateLeft(mix, sh) - (mid ^ mult);
        // Additive operators bind tighter than << and ^, so this is (mix << sh) ^ (rotateLeft(mix,
        // 5) - u).
        return mix << sh ^ Integer.rotateLeft(mix, 5) - u;
    }

    /**
     * Folds up to 32 longs into one long, visiting them from index n - 1 back to 0, so with more
     * than 32 values it starts at the 32nd. Each value is reduced to an int by XORing its high
     * half into its low half: for v = 0x0000000100000002, v >>> 32 is 1 and the low 32 bits of v ^
     * 1 are 3. Null or empty input returns a value built only from seed and the starting
     * constants.
     */
    public long foldLongs(long[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 603203206;
        int mult = reversed ^ 0x23f42686;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            Integer.reverse(this.seed);
            for (int s = 0; s < 3; s++) {
                state ^= mult - mult;
            }
            int t = mult ^ mult + mult;
            int u;
            // t is mult ^ (2 * mult), and under wrapping t * t equals t only for t of 0 or 1,
            // which happens when mult is 0 or -1; only then does the else branch run.
            if (t * t != t) {
                state -= Integer.reverse(state) ^ mix ^ ((t | t) ^ t & 0xe0);
                u = t + state * mix;
            } else {
                u = Integer.rotateLeft(mix, t & 0x1f);
            }
            int w = mix ^ Integer.rotateRight(state, mix & 0x1f);
            mult = u ^ (w >> (state & 0x1f)) + (w ^ u);
            mix = w ^ (this.seed + w + folded) * 707;
        }
        // The high 32 bits come from the mixed int and the low 32 from mix read as unsigned, since
        // << and & bind tighter than ^.
        return (long) (Integer.rotateLeft(mix, 25) + mult ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Folds up to 16 rows of up to 16 ints into one long, skipping null rows; each row's first 16
     * entries are read from the last to the first. Rows may differ in length, and an empty or
     * all-null input returns a value built only from seed and the constants.
     */
    public long foldMatrix(int[][] rows) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 603203390;
        int mult = bits ^ 0x23f4273e;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = rows[r];
            if (row == null) {
                continue;
            }
            int m = Math.min(row.length, 16);
            for (int i = 0; i < m; i++) {
                int c = rows[r][m - 1 - i];
                // Three passes of state = 2 * state - mix; with state 5 and mix 1 this gives 9,
                // then 17, then 33.
                for (int s = 0; s < 3; s++) {
                    state += state - mix;
                }
                int t = mult ^ (mult ^ mult);
                int u = t - (Integer.rotateRight(state, t & 0x1f) - (Integer.bitCount(mix) ^ mix));
                // << binds before the XORs, and lowestOneBit keeps only the lowest set bit of mix
                // + c + u (0 when that sum is 0), so the entry c reaches mix only through that one
                // bit.
                mix = Integer.lowestOneBit(mix + (c + u)) ^ state ^ u << (state & 0x1f);
                mult = u + (this.seed ^ u ^ (state + mix) * 969);
            }
        }
        return (long) (Integer.rotateLeft(mix, 12) - mult ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Builds the same kind of map as the other key-hashing methods: prefix, key text and hex
     * suffix, values as text, insertion order, with a later duplicate output key overwriting an
     * earlier one. The suffix chain carries state, mix and mult from entry to entry.
     */
    public Map<String, String> reverseHashKeys(Map<String, String> values, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 603203193;
        int mult = reversed ^ 0x23f42679;
        Map<String, String> out = new LinkedHashMap<>();
        if (values == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<?, ?> entry : values.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            // mix - mix is 0, so t is mix + seed * mix, that is (seed + 1) * mix under wrapping.
            int t = mix + (this.seed * mix - (mix - mix));
            mult -= mult + state ^ state >> (t & 0x1f);
            int rounds = 2;
            // Runs twice, with rounds 2 and then 1; the second pass sees whatever state or mult
            // the first pass set.
            do {
                if (this.seed * t < mult) {
                    state = Integer.highestOneBit(h) ^ mult;
                } else {
                    mult = (mult >>> (mult & 0x1f)) - (t + rounds);
                }
            } while (--rounds > 0);
            mix = state - t ^ mult - state;
            for (int s = 0; s < 1; s++) {
                mult -= Integer.rotateLeft(state, h & 0x1f);
                state = Integer.lowestOneBit(mult) ^ mix;
            }
            // state ^ state ^ mult is mult, so state takes mult's value; the suffix and the next
            // entry both start from it.
            state ^= state ^ mult;
            String suffix = Integer.toHexString(Integer.rotateLeft(mix, 30) - mult ^ state);
            out.put(prefix + key + suffix, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 ints into one long like the row fold above, but reads each
     * row front to back and carries different updates; null rows are skipped and empty input
     * returns a value built from seed and constants alone.
     */
    public long mixMatrix(int[][] rows) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 603203366;
        int mult = reversed ^ 0x23f42726;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = rows[r];
            if (row == null) {
                continue;
            }
            int m = Math.min(row.length, 16);
            for (int i = 0; i < m; i++) {
                int c = rows[r][i];
                // & binds before ^, so the inner term is (state | c) ^ (state & 0x8f), and mix - c
                // is XORed with it before being added to mix.
                int t = mix + (mix - c ^ ((state | c) ^ state & 0x8f));
                // the body sees the already decremented counter
                int rounds = 1;
                while (rounds-- > 0) {
                    t += Integer.rotateLeft(state, t & 0x1f);
                    // With rounds = 1 the body runs once and sees 0, so lowestOneBit(rounds) is 0;
                    // t - t ^ x parses as (t - t) ^ x, so this XORs in state.
                    mult ^= t - t ^ (Integer.lowestOneBit(rounds) ^ state);
                }
                state = Integer.lowestOneBit(c) ^ mult;
                int u = (mult | mult) ^ mult & 0xc8;
                mix = u - (Integer.rotateRight(mult, c & 0x1f) + (Integer.bitCount(state) ^ u));
            }
        }
        return (long) (Integer.rotateLeft(mix, 25) ^ state ^ mult) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Mixes a, b and seed into y and z, takes the gcd of |a| + (y & 0xff) + 1 and |b| + (z & 0xff)
     * + 1, and XORs it with a mixed int. Both operands are at least 1, so the Euclid loop ends and
     * the gcd is at least 1; casting to long before Math.abs turns Integer.MIN_VALUE into
     * 2147483648 instead of leaving it negative.
     */
    public long gcdMix(int a, int b) {
        int x = a ^ b ^ this.seed;
        int reversed = Integer.reverse(x);
        int mix = 603203872;
        int mult = reversed ^ 0x23f42920;
        int rot = Integer.rotateLeft(mult, this.seed & 0x1f);
        int amt = a & 0x1f;
        int t = mult + (rot + Integer.rotateRight(x, amt));
        // & 3 keeps two bits of the rotated t, so one of cases 0 to 3 runs; case 0 sets t to seed,
        // because t ^ seed ^ t cancels t.
        switch (Integer.rotateRight(t, t & 0x1f) & 3) {
            case 0: t ^= this.seed ^ t;
                break;
            case 1: x -= t + a;
                break;
            case 2: t ^= (603203872 + t) * 921;
                break;
            case 3: x += Integer.rotateRight(x, amt) ^ this.seed + x;
                break;
            default: mix = 0x23f42920 ^ t;
                break;
        }
        int y = (x ^ (mix ^ mix) + Integer.rotateRight(x, amt) ^ Integer.rotateRight(mix, this.seed & 0x1f))
                - ((mix >>> (mix & 0x1f)) + t * a);
        for (int i = 0; i < 3; i++) {
            // (mix + mix) * 413 wraps and matches i only for particular mix values; otherwise each
            // pass reduces y by (y ^ i) plus t shifted by y's low five bits.
            if ((mix + mix) * 413 == i) {
                t ^= t + mix;
            } else {
                y -= (y ^ i) + (t >> (y & 0x1f));
            }
        }
        int z = (y | a) ^ y & 0x26f;
        long u = Math.abs((long) a) + (y & 0xff) + 1L;
        long v = Math.abs((long) b) + (z & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        long rem;
        // For u = 12 and v = 8 the remainders are 4 and then 0, leaving u = 4; if u starts below
        // v, the first pass just swaps them.
        while (v != 0) {
            rem = u % v;
            u = v;
            v = rem;
        }
        // + binds before ^, so the right side is y ^ (rotateLeft(z, 25) + t); that int is
        // sign-extended to long, so a negative value flips all 32 high bits of the gcd.
        return u ^ (y ^ Integer.rotateLeft(z, 25) + t);
    }

    /**
     * Returns the first 32 values each multiplied by (k + 1) / (|mult| + 1), where k is a 7-bit
     * mixed value from 0 to 127 and mult is the running int. The factor is positive and at most
     * 128, so signs, zeros, infinities and NaN keep their kind. The mixing steps do not read the
     * input values, so each factor depends only on seed and the element's position.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 603203056;
        int mult = reversed ^ 0x23f425f0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);
            // The low two bits of mix ^ mult choose one of three updates: 0 changes mix from seed
            // and mult, 1 folds state into mix, and 2 or 3 XOR mix's bit count into state.
            int branch = (mix ^ mult) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state ^= Integer.bitCount(mix);
                } else {
                    mix ^= Integer.reverseBytes(state) ^ state ^ (state + state) * 903;
                }
            } else {
                mix -= (this.seed + mult) * 573;
            }
            state ^= state >> (mix & 0x1f);
            mix = mult - this.seed;
            int t = mult + (mix - mix + Integer.rotateRight(state, state & 0x1f));
            mult = t + (t - this.seed);
            // Casting mult to double before Math.abs keeps Integer.MIN_VALUE positive as
            // 2147483648.0; with k = 7 and mult = 3 the factor is 8 / 4 = 2.
            out[i] = values[i] * (((Integer.rotateLeft(mix, 21) + mult ^ state) & 0x7f) + 1.0) / (Math.abs((double) mult) + 1.0);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters of text front to back with minSeed and seed; later characters
     * do not affect the result, and null hashes like the empty string.
     */
    public int hashStringSeeded(String text, int minSeed) {
        int x = minSeed ^ this.seed;
        int reversed = Integer.reverseBytes(x);
        int mix = 603202995;
        int mult = reversed ^ 0x23f425b3;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            for (int s = 0; s < 3; s++) {
                int shift = mult & 0x1f;
                // An arithmetic right shift by 1 to 31 changes every value except 0 and -1, so the
                // test holds when shift is 0 or x is 0 or -1.
                if (x >> shift == x) {
                    mult ^= x * mix + (mult + mix) * 803;
                } else {
                    mix = Integer.rotateLeft(mult, shift);
                }
            }
            int t = mix ^ ((mix | mult) ^ mix & 0x32f) - (mult + c);
            mult = (mult ^ (Integer.bitCount(this.seed) ^ mult)) - (x + t) * 941;
            int u = t + (Integer.rotateLeft(x, t & 0x1f) + Integer.rotateRight(mult, c & 0x1f));
            // (u | u) ^ u & 0x5f is u with bits 0x5f cleared, and XORing that with u leaves u &
            // 0x5f, so mix drops to at most 95; for u = 0x1234 it becomes 0x14.
            mix = u ^ ((u | u) ^ u & 0x5f);
        }
        return Integer.rotateLeft(mix, 3) + mult ^ x;
    }

    /**
     * Splits the first 64 characters of text into pieces read from the last of them to the first,
     * so each piece is reversed; a piece closes when the low three bits of the mixed value are all
     * zero, and leftovers form a final piece. Null or empty text yields an empty array.
     */
    public String[] splitByMask(String text) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 603203437;
        int mult = reversed ^ 0x23f4276d;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> groups = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int t = state ^ mult;
            // the body sees the already decremented counter
            int rounds = 1;
            while (rounds-- > 0) {
                // rounds is 0 inside the single pass, so the test reduces to mult >= 0 (signed).
                if (mult >>> (rounds & 0x1f) >= rounds) {
                    mix = ((mult | c) ^ mult & 0x1b1) - (mult ^ t);
                } else {
                    mix ^= (t | mult) ^ t & 0xec;
                }
            }
            int u = mix + ((t >>> (this.seed & 0x1f)) + mix * t);
            // Parses as (t & 0x1b4) ^ (t | mult).
            state = t & 0x1b4 ^ (t | mult);
            mix = u ^ state ^ state + state;
            mult -= mix >> (mix & 0x1f);
            buf.append(c);
            if (((Integer.rotateLeft(mix, 12) - mult ^ state) & 7) == 0) {
                groups.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            groups.add(buf.toString());
        }
        return groups.toArray(new String[groups.size()]);
    }

    /**
     * Builds prefix, key text and hex suffix for each entry into a new insertion-ordered map with
     * values as text; a later duplicate output key overwrites an earlier one. state, mix and mult
     * carry across entries, so suffixes depend on the entries before.
     */
    public Map<String, String> scrambleHashKeys(Map<String, String> values, String prefix) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 603203354;
        int mult = bits ^ 0x23f4271a;
        Map<String, String> out = new LinkedHashMap<>();
        if (values == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<?, ?> entry : values.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            // reverse(mult) ^ mult gives the same value for mult and its bit reversal; for mult =
            // 1 it is 0x80000001.
            int t = Integer.reverse(mult) ^ mult;
            mult = Integer.rotateLeft(mix, mult & 0x1f) ^ t;
            int shift = mix & 0x1f;
            Integer.rotateRight(mult, shift);
            for (int s = 0; s < 3; s++) {
                state -= Integer.rotateRight(state, shift) + (state + mult);
            }
            // Subtraction binds before ^, so this is state ^ (mix - mix), which is state.
            int u = state ^ mix - mix;
            mix -= Integer.rotateLeft(mix, h & 0x1f) + u * u;
            int w = mix - u ^ mix * u;
            state = w - (w * mix - (mult - w));
            for (int s = 0; s < 3; s++) {
                // state + seed <= state holds when adding seed does not raise the signed value;
                // with a positive seed that means the sum wrapped.
                if (state + this.seed <= state) {
                    mult -= Integer.rotateLeft(mix, this.seed & 0x1f);
                } else {
                    mix = state * mult - (state + state);
                }
            }
            String suffix = Integer.toHexString(Integer.rotateLeft(mix, 1) ^ state ^ mult);
            out.put(prefix + key + suffix, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Mixes a, b and seed, then takes the gcd of |a| + (t & 0xff) + 1 and |b| + (u & 0xff) + 1;
     * both are at least 1, so the loop ends with a gcd of at least 1, which is XORed with t ^
     * rotateLeft(u, 3) ^ w sign-extended to long.
     */
    public long gcdPair(int a, int b) {
        int x = a ^ b ^ this.seed;
        int mult = Integer.bitCount(x) ^ 0x23f42948;
        int rounds = 4;
        // Runs four times, with rounds 4, 3, 2 and 1 as the right-shift amount for x.
        do {
            if (x >> (rounds & 0x1f) <= mult) {
                x += mult >> (this.seed & 0x1f) ^ (Integer.reverseBytes(a) ^ mult);
            } else {
                x = 603203912 + mult;
            }
        } while (--rounds > 0);
        int branch = (Integer.bitCount(mult) ^ mult) & 3;
        if (branch != 0) {
            if (branch == 2) {
                Integer.reverseBytes(a);
            }
        } else {
            x -= mult - mult;
        }
        int t = x + ((603203912 >>> (a & 0x1f)) - (Integer.reverse(this.seed) ^ x));
        int u = 603203912 - (t ^ 0x23f42948);
        int w = t - a;
        long p = Math.abs((long) a) + (t & 0xff) + 1L;
        long q = Math.abs((long) b) + (u & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        long rem;
        while (q != 0) {
            rem = p % q;
            p = q;
            q = rem;
        }
        return p ^ (t ^ Integer.rotateLeft(u, 3) ^ w);
    }

    /**
     * Puts up to 32 inputs into groups keyed 0 to 10 in a LinkedHashMap, so keys appear in the
     * order first used and only keys that receive a value exist. Each list holds v ^ mult, the
     * input XORed with the running mult at that step, not the input itself. state is never
     * reassigned here and stays equal to seed. Null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByEleven(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 603203568;
        int mult = reversed ^ 0x23f427f0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            mult -= state - v;
            int t = mix - mult * mult;
            int u = t - t * v;
            // the body sees the already decremented counter
            int rounds = 2;
            // Two passes, with rounds 1 and then 0 as the rotation amount for u.
            while (rounds-- > 0) {
                if (Integer.rotateRight(u, rounds & 0x1f) <= mult) {
                    u += state * u ^ (mult ^ u);
                } else {
                    u = (Integer.reverse(state) ^ state) - Integer.rotateLeft(u, this.seed & 0x1f);
                }
            }
            mix = u ^ (Integer.lowestOneBit(state) ^ u) + Integer.rotateRight(mult, v & 0x1f);
            // Masking the sign bit before % 11 keeps the key in 0 to 10.
            int key = ((Integer.rotateLeft(mix, 24) - mult ^ state) & 0x7fffffff) % 11;
            List<Integer> list = groups.get(key);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(key, list);
            }
            list.add(Integer.valueOf(v ^ mult));
        }
        return groups;
    }

    /**
     * Hashes the first 64 characters of text front to back with value and seed; later characters
     * are ignored and null hashes like the empty string.
     */
    public int hashStringSalted(String text, int value) {
        int x = value ^ this.seed;
        int reversed = Integer.reverseBytes(x);
        int mix = 603203457;
        int mult = reversed ^ 0x23f42781;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            // mult is rebuilt from mix, the character, x and its own shifted value, and the whole
            // sum is multiplied by 93.
            mult = ((mix + c) * 415 - (mult >> (mix & 0x1f)) - (mix + x) * 879 + mix) * 93;
            for (int s = 0; s < 2; s++) {
                if (Integer.rotateRight(mix, x & 0x1f) < mix) {
                    mult += mix >> (c & 0x1f);
                } else {
                    mult -= mult - this.seed - (Integer.lowestOneBit(this.seed) ^ mix);
                }
            }
            // (mix | mix) ^ mix & 0x372 is mix with bits 0x372 cleared, and x is XORed with that.
            x ^= (mix | mix) ^ mix & 0x372;
            mix ^= c + x - (Integer.highestOneBit(x) ^ mult);
        }
        return Integer.rotateLeft(mix, 12) + mult ^ x;
    }

    /**
     * Builds prefix, key text and hex suffix per entry into a new insertion-ordered map, values as
     * text, with a later duplicate output key replacing an earlier one. The key's hash enters only
     * in the last steps, through highestOneBit(h) and the rotation by h's low five bits.
     */
    public Map<String, String> rotateHashKeys(Map<String, String> values, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 603203045;
        int mult = reversed ^ 0x23f425e5;
        Map<String, String> out = new LinkedHashMap<>();
        if (values == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<?, ?> entry : values.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            int t = mult ^ mult * state;
            int[] parts = new int[2];
            parts[0] = (mix + this.seed) * 183;
            parts[1] = Integer.reverse(this.seed) ^ state;
            for (int s = 0; s < 2; s++) {
                // t -= parts[s] + t - (mix - state) sets t to mix - state - parts[s], so after
                // both passes t equals mix - state - parts[1].
                t -= parts[s] + t - (mix - state);
            }
            int u = mix + (state - t);
            int w = u + (Integer.rotateRight(u, this.seed & 0x1f) + ((this.seed | state) ^ state & 0x220));
            // the body sees the already decremented counter
            int rounds = 4;
            // Four passes, with rounds 3, 2, 1 and 0 fed into (state | rounds) ^ (state & 0x79).
            while (rounds-- > 0) {
                w = w + (w ^ t ^ Integer.rotateRight(w, this.seed & 0x1f)) + ((state | rounds) ^ state & 0x79);
            }
            int top = Integer.highestOneBit(h) ^ state;
            mult = t - (Integer.rotateLeft(w, h & 0x1f) ^ top);
            mix = w + ((mult | mult) ^ mult & 0x31e);
            String suffix = Integer.toHexString(Integer.rotateLeft(mix, 20) + mult ^ state);
            out.put(prefix + key + suffix, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Maps one int to another for the current seed through a fixed chain of shifts, rotations and
     * bit counts.
     */
    public int foldInt(int v) {
        int x = this.seed ^ v;
        int mult = Integer.reverseBytes(x) ^ 0x23f42815;
        // the body sees the already decremented counter
        int rounds = 2;
        // Two passes with rounds 1 and then 0; with k = seed | 0x23f42815, mult ends as ((m ^ k)
        // >> 1) ^ k, where m is its starting value.
        while (rounds-- > 0) {
            mult = (mult ^ (this.seed | 0x23f42815)) >> (rounds & 0x1f);
        }
        int rot = Integer.rotateRight(mult, x & 0x1f);
        int t = Integer.bitCount(v) ^ x ^ rot;
        int u = x - ((t >>> (t & 0x1f)) - t * x);
        int w = u + Integer.rotateRight(u, u & 0x1f);
        // Subtraction binds before ^, so the last term is mult ^ (mult - t).
        return Integer.rotateLeft(t, 5) ^ w ^ (mult ^ mult - t);
    }

    /**
     * Produces up to 32 bytes, one per input byte; key and seed set the starting x, and x, mix and
     * mult carry forward, so each output byte depends on all earlier input bytes. A byte is
     * sign-extended in u ^ b, so 0x80 enters as 0xffffff80. Null input yields an empty array.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int x = key ^ this.seed;
        int reversed = Integer.reverseBytes(x);
        int mix = 603203120;
        int mult = reversed ^ 0x23f42630;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int t = mix - (((mult | x) ^ mult & 0x140) - (mix - x));
            if ((mult ^ t) >= t) {
                int d = mult ^ mult - mult - ((t | t) ^ t & 0xd3);
                mult = t - d ^ d - this.seed;
            } else {
                t -= (t + x) * 807;
            }
            for (int s = 0; s < 2; s++) {
                if ((Integer.reverse(s) ^ mult) <= mult) {
                    t -= x - x + (this.seed ^ t);
                } else {
                    x -= (x >>> (mult & 0x1f)) + (x << (s & 0x1f));
                }
            }
            int u = t ^ this.seed * mult;
            mix = (x + u) * 843 - (u ^ b) - (x ^ mult);
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(mix, 20) ^ x ^ mult);
        }
        return out;
    }

    /**
     * Splits the first 64 characters of text into pieces read from the last of them to the first,
     * closing a piece when the low two bits of the mixed value are zero and keeping leftovers as a
     * final piece. Returns the ArrayList it built, which the caller may modify; null or empty text
     * yields an empty list.
     */
    public List<String> splitChunksToList(String text) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 603203089;
        int mult = bits ^ 0x23f42611;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            // mult ^ mult is 0, so t equals mix.
            int t = mix + (mult ^ mult);
            // the body sees the already decremented counter
            int rounds = 3;
            // Three passes, with rounds 2, 1 and 0 added to mult in the comparison.
            while (rounds-- > 0) {
                if (mult + rounds > state) {
                    state += mult + t;
                } else {
                    state = Integer.rotateLeft(state, this.seed & 0x1f);
                }
            }
            state ^= Integer.rotateLeft(t, t & 0x1f);
            mix = t + (this.seed ^ state);
            mult ^= Integer.bitCount(mix) ^ mult ^ this.seed + state;
            buf.append(c);
            if (((Integer.rotateLeft(mix, 3) + mult ^ state) & 3) == 0) {
                chunks.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            chunks.add(buf.toString());
        }
        return chunks;
    }

    /**
     * Takes the gcd of |a| + (x & 0xff) + 1 and |b| + 37, so the second operand ignores the
     * mixing; both are at least 1, so the loop ends. The branch below sets w and z, and only their
     * XOR d reaches the result.
     */
    public long gcdFold(int a, int b) {
        int x = a ^ b ^ this.seed;
        int mult = Integer.bitCount(x) ^ 0x23f42624 ^ (x + 603203108) * 103;
        int t = mult ^ mult << (this.seed & 0x1f);
        int u = t ^ Integer.rotateLeft(603203108, this.seed & 0x1f) + (x + t);
        int w;
        int z;
        // A signed test on the wrapped difference x - 603203108; in the first branch z is w ^ w,
        // which is 0, so d equals w.
        if (x - 603203108 <= 24) {
            w = u ^ 603203108 - x + (Integer.highestOneBit(u) ^ x);
            z = w ^ w;
        } else {
            w = u & 0x17f ^ (u | u);
            z = x - this.seed;
        }
        int d = w ^ z;
        long p = Math.abs((long) a) + (x & 0xff) + 1L;
        long q = Math.abs((long) b) + 36 + 1L;
        // Euclid's algorithm on the two derived values
        long rem;
        while (q != 0) {
            rem = p % q;
            p = q;
            q = rem;
        }
        return p ^ (x ^ Integer.rotateLeft(603203108, 29) ^ d);
    }

    /**
     * Builds prefix, key text and hex suffix per entry into a new insertion-ordered map, values as
     * text; a later duplicate output key replaces an earlier one.
     */
    public Map<String, String> foldHashKeys(Map<String, String> values, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 603203068;
        int mult = reversed ^ 0x23f425fc;
        Map<String, String> out = new LinkedHashMap<>();
        if (values == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<?, ?> entry : values.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            // the body sees the already decremented counter
            int rounds = 4;
            // Four passes with rounds 3, 2, 1 and 0 set mix to (mult + mix) * 47 and then mult to
            // mix ^ rounds, so after the last pass mult equals mix.
            while (rounds-- > 0) {
                mix = (mult + mix) * 47;
                mult = mix ^ rounds;
            }
            mult = (mult ^ mix * mult - (this.seed + mix)) + (state - mix);
            mix ^= (Integer.bitCount(h) ^ mult) - (Integer.bitCount(this.seed) ^ state);
            String suffix = Integer.toHexString(Integer.rotateLeft(mix, 6) - mult ^ state);
            out.put(prefix + key + suffix, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Counts items by a tag made of the trimmed item text and one or two lowercase hex digits for
     * a 5-bit value from 0 to 1f; the map keeps first-seen order and counts start at 1. The suffix
     * depends on running state, so equal items at different positions can get different tags, and
     * different items can share one: "a" with suffix "1f" and "a1" with suffix "f" both give
     * "a1f". Null items use hash 0 and empty text; a null array gives an empty map.
     */
    public Map<String, Integer> countRotatedTags(String[] items) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 603203028;
        int mult = reversed ^ 0x23f425d4;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String item = items[i];
            // A null item contributes hash 0; state shifted left by seed's low five bits is XORed
            // in after the sum.
            mix ^= (item == null ? 0 : item.hashCode()) + mix ^ state << (this.seed & 0x1f);
            state ^= state - mix;
            mult -= state + mult + Integer.rotateRight(mix, state & 0x1f);
            Integer.rotateRight(state, mult & 0x1f);
            for (int s = 0; s < 2; s++) {
                mult += (Integer.reverse(mult) ^ state) + (Integer.bitCount(state) ^ state);
            }
            String tag = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 26) ^ state ^ mult) & 0x1f);
            Integer count = counts.get(tag);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            counts.put(tag, next);
        }
        return counts;
    }

    /**
     * Returns min(64, max(0, count)) longs, so a negative count gives an empty list, while x still
     * starts from the unclamped count ^ seed. r runs from n - 1 down to 0 and feeds the mixing,
     * but values are appended in the order they are produced.
     */
    public List<Long> reverseLongSeries(int count) {
        int x = this.seed ^ count;
        int reversed = Integer.reverseBytes(x);
        int mix = 603203248;
        int mult = reversed ^ 0x23f426b0;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int r = n - 1 - i;
            int t = x - ((mix | mix) ^ mix & 0x39);
            // The low two bits of (mix | mult) ^ (mix & 0x1a) choose whether mix grows by mult, t
            // takes the reversed r, or mix is updated from mult or seed.
            int branch = ((mix | mult) ^ mix & 0x1a) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mult -= ((t | t) ^ t & 0x180) - Integer.rotateRight(mult, r & 0x1f);
                        } else {
                            mix += this.seed + mix - (mix + t) * 487;
                        }
                    } else {
                        mix ^= (mix + mult) * 799;
                    }
                } else {
                    t ^= Integer.reverse(r);
                }
            } else {
                mix += mult;
            }
            int u = mult + (((this.seed | mult) ^ mult & 0x8d) > mult ? t + mult ^ (mix ^ r) : t ^ Integer.reverse(mix) ^ mult * mix);
            x = this.seed * u + (u - r);
            mult = (u - (x >> (mix & 0x1f) ^ ((x | mix) ^ x & 0x2b1))) * mix ^ Integer.rotateRight(x, r & 0x1f);
            // The high 32 bits come from the mixed int and the low 32 from mix read as unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(mix, 1) - mult ^ x) << 32 ^ mix & 0xffffffffL));
        }
        return out;
    }

    /**
     * Derives one int per input element, up to 32, and returns those derived values sorted, not
     * the input reordered; descending when the flag is set, otherwise ascending. Null input yields
     * an empty array.
     */
    public int[] sortIntsByInsertion(int[] values, boolean descending) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 603203118;
        int mult = bits ^ 0x23f4262e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int branch = mix - v & 3;
            if (branch != 2) {
                if (branch == 3) {
                    state = this.seed * mult;
                }
            } else {
                Integer.rotateRight(state, mult & 0x1f);
            }
            for (int s = 0; s < 2; s++) {
                state -= Integer.rotateLeft(mult, v & 0x1f) + (state - state);
            }
            // Parses as (seed | mult) ^ (mult & 0x29f).
            mix = (this.seed | mult) ^ mult & 0x29f;
            out[i] = Integer.rotateLeft(mix, 13) ^ state ^ mult;
        }
        // Insertion sort: each value moves left past strictly larger neighbours (strictly smaller
        // when descending), so equal values keep their order; ascending [5, 2, 9] becomes [2, 5,
        // 9] after one shift.
        for (int i = 1; i < n; i++) {
            int v = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < v : out[j] > v); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = v;
        }
        return out;
    }

    /**
     * Derives d and e from a, b and seed, takes the gcd of |a| + (d & 0xff) + 1 and |b| + (e &
     * 0xff) + 1, both at least 1, and XORs it with d ^ (rotateLeft(e, 16) - y) sign-extended to
     * long.
     */
    public long gcdShift(int a, int b) {
        int x = a ^ b ^ this.seed;
        int mult = Integer.bitCount(x) ^ 0x23f42708;
        int t = x + (mult + mult) * 761;
        int u = 603203336 + (Integer.rotateRight(mult, t & 0x1f) + (t << (mult & 0x1f)));
        int w = u - ((this.seed + u) * 853 ^ (t ^ mult));
        int y = mult - ((mult << (w & 0x1f)) + (mult + w));
        int d = t - (t ^ y);
        int e = w + ((d + y) * 237 + (d - a));
        for (int i = 0; i < 2; i++) {
            // Two passes fold y's rotation by seed's low five bits and seed ^ d into y.
            y ^= Integer.rotateRight(y, this.seed & 0x1f) ^ (this.seed ^ d);
        }
        long p = Math.abs((long) a) + (d & 0xff) + 1L;
        long q = Math.abs((long) b) + (e & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        long rem;
        while (q != 0) {
            rem = p % q;
            p = q;
            q = rem;
        }
        return p ^ (d ^ Integer.rotateLeft(e, 16) - y);
    }

    /**
     * Returns min(64, max(0, count)) longs, so a negative count gives an empty list while x still
     * starts from count ^ seed; the loop index shifts mix right on each step.
     */
    public List<Long> longSeries(int count) {
        int x = this.seed ^ count;
        int reversed = Integer.reverseBytes(x);
        int mix = 603203579;
        int mult = reversed ^ 0x23f427fb;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            for (int s = 0; s < 1; s++) {
                int t = mix + (mix >> (i & 0x1f));
                mix = t - ((t | x) ^ t & 0x3c);
            }
            x -= mix - this.seed ^ mix - this.seed;
            int u = mix ^ x ^ (Integer.lowestOneBit(mult) ^ x);
            mix = u & 0x397 ^ (this.seed | u);
            // The high 32 bits come from the mixed int and the low 32 from mix read as unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(mix, 18) + mult ^ x) << 32 ^ mix & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns the first 32 values scaled by (k + 1) / (|mult| + 1), k from 0 to 127, a positive
     * factor of at most 128. Unlike the other scaling method, the low 32 bits of each value's IEEE
     * 754 bit pattern feed the mixing through the shift and mix update, so a factor depends on the
     * value and on all earlier ones. Null input yields an empty array.
     */
    public double[] scaleDoublesByBits(double[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 603203302;
        int mult = reversed ^ 0x23f426e6;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            for (int s = 0; s < 3; s++) {
                // The first branch runs only when mult ^ mix is exactly 23.
                if ((mult ^ mix) == 23) {
                    mix ^= Integer.rotateRight(mult, this.seed & 0x1f) ^ ((mult | state) ^ mult & 0x302);
                } else {
                    mult -= state - s ^ (this.seed + mult) * 651;
                }
            }
            int t = mult + Integer.rotateRight(state, this.seed & 0x1f);
            int shift = bits & 0x1f;
            state += (state >>> shift) - (state << (state & 0x1f));
            mult = Integer.rotateLeft(state, state & 0x1f) - (state >> shift) ^ (mix >>> (mix & 0x1f)) + t * mix;
            mix += mix + mix - bits * mult;
            out[i] = values[i] * (((Integer.rotateLeft(mix, 23) - mult ^ state) & 0x7f) + 1.0) / (Math.abs((double) mult) + 1.0);
        }
        return out;
    }

    /**
     * Counts items by trimmed text plus one or two hex digits for a 5-bit value, keeping
     * first-seen order with counts from 1. Equal items can get different tags at different
     * positions, and different items can share one. Null items use hash 0 and empty text; a null
     * array gives an empty map.
     */
    public Map<String, Integer> countShiftedTags(String[] items) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 603203772;
        int mult = bits ^ 0x23f428bc;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String item = items[i];
            int h = item == null ? 0 : item.hashCode();
            int rounds = 3;
            // Runs three times, with rounds 3, 2 and 1 folded into the else update.
            do {
                if (mix - state > state) {
                    state += (state + state) * 749;
                } else {
                    state -= ((mult | rounds) ^ mult & 0x298) - (state - mix);
                }
            } while (--rounds > 0);
            if (mult - mix < mix) {
                mult ^= (mix ^ Integer.rotateRight(state, mult & 0x1f)) - this.seed;
            }
            mix = (mult | h) ^ mult & 0x20f;
            mult = (mult ^ state - h + this.seed * mix) + (h + state) * 489;
            String tag = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 9) + mult ^ state) & 0x1f);
            Integer count = counts.get(tag);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            counts.put(tag, next);
        }
        return counts;
    }

    /**
     * Derives one int per input element, up to 32, and returns those values sorted by selection
     * sort, descending when the flag is set; the input is not reordered. Null input yields an
     * empty array.
     */
    public int[] sortIntsBySelectionRotated(int[] values, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 603203037;
        int mult = reversed ^ 0x23f425dd;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int s = 0; s < 2; s++) {
                // mix ^ mix is 0, so this tests whether state is 0.
                if ((mix ^ mix) == state) {
                    state += mult + v - (mult ^ state);
                } else {
                    mix += mult + mix;
                }
            }
            int t = mix + (mix - state + Integer.rotateLeft(state, state & 0x1f));
            int shift = v & 0x1f;
            state = Integer.rotateLeft(state ^ Integer.rotateLeft(mult, shift) - (t << shift), mult & 0x1f) ^ mult - mult;
            mix = t - ((mult | this.seed) ^ mult & 0x108);
            // Shift binds before &, so branch is the low two bits of mix >>> shift, choosing among
            // four updates.
            int branch = mix >>> shift & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mult -= mix - v;
                    } else {
                        state ^= state - mult ^ mult - mix;
                    }
                } else {
                    mix += (mult | this.seed) ^ mult & 0x358;
                }
            } else {
                mix ^= (mult >>> shift) - ((v | state) ^ state & 0x35f);
            }
            out[i] = Integer.rotateLeft(mix, 15) ^ state ^ mult;
        }
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? (out[j] > out[best]) : (out[j] < out[best]);
                if (better) {
                    best = j;
                }
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /**
     * Counts items by trimmed text plus one or two hex digits for a 5-bit value, in first-seen
     * order with counts from 1. Equal items can get different tags at different positions, and
     * different items can share one. Null items use hash 0 and empty text; a null array gives an
     * empty map.
     */
    public Map<String, Integer> countBranchedTags(String[] items) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 603203355;
        int mult = bits ^ 0x23f4271b;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String item = items[i];
            int h = item == null ? 0 : item.hashCode();
            // (mult | mult) ^ mult & 0x3d1 is mult with bits 0x3d1 cleared.
            int t = mult - (((mult | mult) ^ mult & 0x3d1) - mult * mult);
            int u = mix - (Integer.highestOneBit(state) ^ state);
            // Parses as (t - seed) & 3: 0 changes u, 1 subtracts from state, 2 adds to state, and
            // 3 rebuilds state, where the item hash enters as a shift amount.
            int branch = t - this.seed & 3;
            int next = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        state += Integer.reverse(u) ^ t;
                    } else {
                        state = (u | u) ^ u & 0x307;
                        state -= u >> (h & 0x1f);
                    }
                } else {
                    state -= (t | state) ^ t & 0x2ce;
                }
            } else {
                u += (t + u) * 933 ^ t * t;
            }
            mix = u + state * u;
            mult = t + (this.seed + mix ^ (state + mix) * 789);
            String tag = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 21) + mult ^ state) & 0x1f);
            Integer count = counts.get(tag);
            if (count != null) {
                next = 1 + count.intValue();
            }
            counts.put(tag, next);
        }
        return counts;
    }

    /**
     * Builds prefix, key text and hex suffix per entry into a new insertion-ordered map, values as
     * text, with a later duplicate output key replacing an earlier one. The key's text enters only
     * through the output key; the suffix comes from state, mix and mult carried across entries.
     */
    public Map<String, String> shiftHashKeys(Map<String, String> values, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 603203567;
        int mult = reversed ^ 0x23f427ef;
        Map<String, String> out = new LinkedHashMap<>();
        if (values == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<?, ?> entry : values.entrySet()) {
            String key = String.valueOf(entry.getKey());
            state -= Integer.rotateLeft(mult, this.seed & 0x1f);
            int shift = mix & 0x1f;
            mult ^= (mix >>> shift) - Integer.rotateRight(mult, shift);
            for (int s = 0; s < 2; s++) {
                // mult * mult wraps, so the comparison with state is signed and can go either way.
                if (mult * mult < state) {
                    mix = (mult << (this.seed & 0x1f)) - (mix ^ Integer.lowestOneBit(mult));
                } else {
                    mult ^= mix ^ mix;
                }
            }
            int t = mix & 0x38d ^ (mix | mix) ^ (Integer.bitCount(mult) ^ mult);
            mix = t - ((t ^ mult) + (t - t));
            String suffix = Integer.toHexString(Integer.rotateLeft(mix, 19) + mult ^ state);
            out.put(prefix + key + suffix, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Returns one mixed int per input element, up to 32, in input order, each depending on earlier
     * elements through the carried state, mix and mult. The element's value enters through the
     * shift in the final else of the branch chain. Null input yields an empty array.
     */
    public int[] mixIntArray(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 603202971;
        int mult = reversed ^ 0x23f4259b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int s = 0; s < 3; s++) {
                state -= Integer.rotateRight(mult, this.seed & 0x1f) - (this.seed ^ mult);
                mult ^= (mix | mult) ^ mix & 0x5a ^ (Integer.reverse(state) ^ state);
            }
            int t = mult ^ Integer.rotateLeft(mult, mult & 0x1f);
            // Parses as (t - seed) & 3, giving a branch from 0 to 3.
            int branch = t - this.seed & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        t -= mix - state + (state ^ mix);
                    } else if (branch != 3) {
                        state ^= mix ^ t;
                    } else {
                        mix ^= mix << (v & 0x1f);
                    }
                } else {
                    mix ^= (t ^ this.seed) - ((state | this.seed) ^ state & 0x249);
                }
            } else {
                t *= state;
            }
            mult = (t ^ state + state) - Integer.rotateRight(state, this.seed & 0x1f);
            mix ^= (mix | mult) ^ mix & 0x44 ^ (this.seed ^ mult);
            out[i] = Integer.rotateLeft(mix, 14) ^ state ^ mult;
        }
        return out;
    }

    /**
     * Puts up to 32 inputs into groups keyed 0 to 2 in a TreeMap, so keys iterate in ascending
     * order and only keys that receive a value exist. Each list holds v ^ mult, the input XORed
     * with the running mult, not the input itself. Null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByThree(int[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 603202981;
        int mult = bits ^ 0x23f425a5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int shift = mix & 0x1f;
            int t = mult * state ^ Integer.rotateLeft(state, shift);
            for (int s = 0; s < 2; s++) {
                t += Integer.rotateLeft(mix, shift);
            }
            state += mix - state ^ state * state;
            int u = t ^ (mix + t) * 985 + (t - this.seed);
            mult = mix * state - (u & 0x339 ^ (u | u));
            mix = Integer.reverse(state) ^ mult;
            // Masking the sign bit before % 3 keeps the key in 0 to 2.
            int key = ((Integer.rotateLeft(mix, 7) ^ state ^ mult) & 0x7fffffff) % 3;
            List<Integer> list = groups.get(key);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(key, list);
            }
            list.add(Integer.valueOf(v ^ mult));
        }
        return groups;
    }

    /**
     * Counts items by trimmed text plus one or two hex digits for a 5-bit value, in first-seen
     * order with counts from 1. Here the suffix is built with t rather than a state variable, and
     * equal items at different positions can still get different tags. Null items use hash 0 and
     * empty text; a null array gives an empty map.
     */
    public Map<String, Integer> countFoldedTags(String[] items) {
        int reversed = Integer.reverse(this.seed);
        int mix = 603203755;
        int mult = reversed ^ 0x23f428ab;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String item = items[i];
            int h = item == null ? 0 : item.hashCode();
            int next = 1;
            // bitCount(1) is 1, so t is mix ^ 1.
            int t = Integer.bitCount(1) ^ mix;
            int u = mix + (mult ^ mult);
            int w = mult - (t + mult ^ mult * t);
            // the body sees the already decremented counter
            int rounds = 2;
            // Two passes, with rounds 1 and then 0 XORed into t in the subtracted term.
            while (rounds-- > 0) {
                u = (u ^ (u >>> (w & 0x1f) ^ Integer.rotateRight(w, this.seed & 0x1f))) - ((t ^ rounds) + (t + w) * 147);
            }
            int d = t - u;
            mult = d - (d >> (u & 0x1f));
            mix = u ^ u + mult - (h ^ u);
            String tag = (item == null ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 16) - mult ^ t) & 0x1f);
            Integer count = counts.get(tag);
            if (count != null) {
                next = 1 + count.intValue();
            }
            counts.put(tag, next);
        }
        return counts;
    }

    /**
     * Folds up to 32 longs into one long, visiting them from index n - 1 back to 0, each first
     * reduced to the XOR of its two 32-bit halves; folded enters both as a shift amount and in the
     * u sum. Null or empty input returns a value built from seed and constants alone.
     */
    public long foldLongsByBits(long[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 603203128;
        int mult = reversed ^ 0x23f42638;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            int t = mult + (state + state + (mult + state));
            if (((state | t) ^ state & 0x256) < state) {
                mix = t * t - (state << (this.seed & 0x1f));
                t ^= (this.seed + mix) * 905;
            } else {
                state ^= Integer.bitCount(this.seed) ^ mix;
            }
            int u = t + (this.seed ^ mix ^ (mix + folded) * 157);
            state -= (Integer.lowestOneBit(state) ^ u) - (state ^ u);
            mult = u - (state >> (folded & 0x1f) ^ state >>> (u & 0x1f));
        }
        // The high 32 bits come from the mixed int and the low 32 from mix read as unsigned.
        return (long) (Integer.rotateLeft(mix, 27) + mult ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Derives t and u from a, b and seed, takes the gcd of |a| + (t & 0xff) + 1 and |b| + (u &
     * 0xff) + 1, both at least 1, and XORs it with t ^ rotateLeft(u, 5) ^ w sign-extended to long.
     */
    public long gcdRounds(int a, int b) {
        int reversed = Integer.reverse(a ^ b ^ this.seed);
        int mix = 603203434;
        int mult = ((reversed ^ 0x23f4276a) + this.seed) * 413;
        for (int i = 0; i < 4; i++) {
            // Parses as (mix * mix) ^ (mix + mix), both wrapping; each of the four passes also
            // XORs the new mix and the pass index into mult.
            mix += mix * mix ^ mix + mix;
            mult ^= mix ^ i;
        }
        int t = mix >>> (mult & 0x1f);
        int u = mix + ((t << (a & 0x1f)) + (this.seed ^ t));
        int w = Integer.highestOneBit(u) ^ u ^ (t + t) * 621;
        long p = Math.abs((long) a) + (t & 0xff) + 1L;
        long q = Math.abs((long) b) + (u & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        long rem;
        while (q != 0) {
            rem = p % q;
            p = q;
            q = rem;
        }
        return p ^ (t ^ Integer.rotateLeft(u, 5) ^ w);
    }

    /**
     * Counts the first 64 characters of text into twelve buckets, reading from the last of them to
     * the first; each character adds 1 to 4 to one bucket, so the total lies between n and 4n.
     * Null text gives twelve zeros.
     */
    public int[] bucketizeIntoTwelve(String text) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 603203485;
        int mult = reversed ^ 0x23f4279d;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[12];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            Integer.rotateRight(mix, c & 0x1f);
            for (int s = 0; s < 3; s++) {
                // Three passes each add mult shifted left by its own low five bits to state.
                state += mult << (mult & 0x1f);
            }
            mix = (mix + state) * 437 + (mix + mult);
            int t = state ^ state >> (mult & 0x1f);
            for (int s = 0; s < 2; s++) {
                mult = (mult ^ this.seed) - (mix >> (this.seed & 0x1f)) - (t - t);
            }
            state = (t ^ Integer.rotateRight(t, mult & 0x1f)) - (c + mult) * 865 + (mix - mult);
            // Masking the sign bit before % 12 keeps the index in 0 to 11.
            buckets[((Integer.rotateLeft(mix, 16) - mult ^ state) & 0x7fffffff) % 12] += (mult & 3) + 1;
        }
        return buckets;
    }

    /**
     * Maps one int to another; v enters through x, through t and u, and again in the final (v | w)
     * term.
     */
    public int mixInt(int v) {
        int x = this.seed ^ v;
        int mult = Integer.bitCount(x) ^ 0x23f426f3;
        int t = x ^ mult * v;
        int u = mult ^ v ^ (603203315 + t) * 585;
        int w = u - this.seed;
        for (int i = 0; i < 2; i++) {
            w -= u * t + (u ^ t);
            t ^= u * w;
        }
        // & binds before ^, and * before both, so the rotated value is (v | w) ^ (w & 0x18f) ^ (u
        // * seed); + w is then applied before the final XOR with t.
        return Integer.rotateLeft((v | w) ^ w & 0x18f ^ u * this.seed, 15) + w ^ t;
    }

    /**
     * Builds prefix, key text and hex suffix per entry into a new insertion-ordered map, values as
     * text; a later duplicate output key replaces an earlier one.
     */
    public Map<String, String> mixHashKeys(Map<String, String> values, String prefix) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 603203080;
        int mult = bits ^ 0x23f42608;
        Map<String, String> out = new LinkedHashMap<>();
        if (values == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<?, ?> entry : values.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            int rounds = 2;
            do {
                // Runs twice, with rounds 2 and then 1; mult * seed wraps, so the test against 12
                // is on a signed product.
                if (mult * this.seed < 12) {
                    state = Integer.rotateRight(mix, this.seed & 0x1f) - state * this.seed;
                } else {
                    mult += Integer.rotateLeft(state, rounds & 0x1f);
                }
            } while (--rounds > 0);
            // mix - (mix - h) equals h under wrapping, so t is the key's hash.
            int t = mix - (mix - h);
            mix = t ^ (Integer.reverseBytes(state) ^ t) - (this.seed ^ t);
            for (int s = 0; s < 2; s++) {
                mult -= state * h + (state ^ mult);
                mix += (mult + mult) * 475 ^ (Integer.reverseBytes(this.seed) ^ state);
            }
            mult = (mix | mix) ^ mix & 0x15f;
            String suffix = Integer.toHexString(Integer.rotateLeft(mix, 23) - mult ^ state);
            out.put(prefix + key + suffix, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Hashes the first 64 characters of text front to back with value and seed; later characters
     * are ignored and null hashes like the empty string.
     */
    public int hashStringRotated(String text, int value) {
        int x = value ^ this.seed;
        int reversed = Integer.reverseBytes(x);
        int mix = 603203771;
        int mult = reversed ^ 0x23f428bb;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int t = x - c;
            for (int s = 0; s < 3; s++) {
                // mix += mult - mix sets mix to mult, so each pass copies mult into mix and then
                // rebuilds mult from it.
                mix += mult - mix;
                mult = Integer.highestOneBit(mix) ^ mix ^ Integer.rotateLeft(mix, mix & 0x1f);
            }
            x = t - (Integer.rotateRight(mix, c & 0x1f) - (t ^ mult));
            int shift = x & 0x1f;
            int u = mult - ((x >> shift) + (Integer.reverse(mult) ^ x)) + mix;
            mult = u ^ (Integer.rotateLeft(u, shift) ^ u + u);
        }
        return Integer.rotateLeft(mix, 26) + mult ^ x;
    }

    /**
     * Counts items by trimmed text plus one or two hex digits for a 5-bit value, in first-seen
     * order with counts from 1. The suffix comes from mix, mult and state, which advance once per
     * item, so equal items at different positions can get different tags. Null items use empty
     * text; a null array gives an empty map.
     */
    public Map<String, Integer> countMixedTags(String[] items) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 603203417;
        int mult = reversed ^ 0x23f42759;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String item = items[i];
            if (item != null) {
                item.hashCode();
            }
            int t = mult ^ mult - mix ^ state;
            int u = mix + (Integer.bitCount(state) ^ mix);
            mult = t - (u * state ^ this.seed + t);
            mix = u ^ (Integer.lowestOneBit(u) ^ state);
            // the body sees the already decremented counter
            int rounds = 3;
            // Three passes, with rounds 2, 1 and 0 compared with the rotated mult and used as the
            // rotation amount for state.
            while (rounds-- > 0) {
                if (Integer.rotateLeft(mult, mix & 0x1f) <= rounds) {
                    mult -= ((mult | mix) ^ mult & 0x20b) - mult * mix;
                } else {
                    mix ^= Integer.rotateRight(state, rounds & 0x1f) + (state >>> (mult & 0x1f));
                }
            }
            String tag = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 4) + mult ^ state) & 0x1f);
            Integer count = counts.get(tag);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            counts.put(tag, next);
        }
        return counts;
    }

    /**
     * Folds up to 32 longs into one long, visiting them from index n - 1 back to 0, each reduced
     * to the XOR of its two 32-bit halves. Null or empty input returns a value built from seed and
     * constants alone.
     */
    public long foldLongsByRotation(long[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 603203563;
        int mult = reversed ^ 0x23f427eb;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            int t = state ^ mult * mult - ((state | mix) ^ state & 0x38a);
            // the body sees the already decremented counter
            int rounds = 1;
            while (rounds-- > 0) {
                if (mix + mult != t) {
                    mult ^= ((mult | folded) ^ mult & 0x359) + mult * mix;
                } else {
                    t -= Integer.rotateRight(mult, t & 0x1f) + (Integer.bitCount(rounds) ^ mult);
                }
            }
            int[] parts = {Integer.lowestOneBit(t) ^ mult, mix - t, t + t, (mix + mult) * 403};
            // Each pass sets mix anew from t, so mix ends as t rotated left by the low five bits
            // of parts[3].
            for (int s = 0; s < 4; s++) {
                mix = Integer.rotateLeft(t, parts[s] & 0x1f);
            }
            int u = t ^ this.seed * t + (Integer.reverse(t) ^ mult);
            state = u - ((Integer.reverse(mix) ^ u) - (Integer.bitCount(this.seed) ^ u));
        }
        return (long) (Integer.rotateLeft(mix, 8) + mult ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Returns the index of the last element among the first 32 whose derived value equals target,
     * or -1 if none matches or values is null or empty. The derived value at each index depends on
     * target, seed and all earlier elements, so this does not search values for target directly.
     */
    public int findMatchIndex(int[] values, int target) {
        int x = this.seed ^ target;
        Integer.bitCount(x);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        int mix = 603203815;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int shift = x & 0x1f;
            int t = (x >>> shift) - (x << shift);
            int tShift = t & 0x1f;
            x -= Integer.rotateLeft(t, tShift) - (mix - v);
            for (int s = 0; s < 4; s++) {
                int u = x + t;
                // u * 519 wraps, so the first branch runs unless that product happens to equal t.
                if (u * 519 != t) {
                    x = u * 291;
                } else {
                    mix += x + x;
                }
            }
            int w = mix ^ (t + mix ^ mix - v);
            Integer.rotateRight(x, w & 0x1f);
            Integer.reverseBytes(x);
            for (int s = 0; s < 3; s++) {
                w = Integer.rotateLeft(t, tShift);
            }
            mix = w - ((x ^ w) - (v + w));
            // No break follows a match, so a later matching index overwrites an earlier one.
            if ((Integer.rotateLeft(mix, 12) - t ^ x) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Maps one int to another through a fixed chain without loops; 603203664 >> (x & 0x1f) is
     * shifted before the XOR with the constant.
     */
    public int shuffleInt(int v) {
        int x = v ^ this.seed;
        int mult = Integer.reverseBytes(x) ^ 0x23f42850;
        int t = 0x23f42850 ^ 603203664 >> (x & 0x1f);
        int u = x ^ Integer.rotateRight(mult, mult & 0x1f) + ((x | x) ^ x & 0xce);
        int w = mult - (t + u + (mult >> (u & 0x1f))) - (Integer.bitCount(u) ^ t);
        return u ^ Integer.rotateLeft(t ^ Integer.lowestOneBit(u), 29) ^ w;
    }

    /**
     * Counts items by trimmed text plus one or two hex digits for a 5-bit value, in first-seen
     * order with counts from 1. Equal items can get different tags at different positions, and
     * different items can share one. Null items use hash 0 and empty text; a null array gives an
     * empty map.
     */
    public Map<String, Integer> countReversedTags(String[] items) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 603203030;
        int mult = reversed ^ 0x23f425d6;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String item = items[i];
            int h = item == null ? 0 : item.hashCode();
            int t = state ^ (mult ^ h) - (state >>> (mult & 0x1f));
            for (int s = 0; s < 2; s++) {
                // mix ^ mix is 0, so this tests whether mix is non-negative.
                if ((mix ^ mix) <= mix) {
                    mult -= mix ^ h ^ Integer.rotateLeft(mix, mix & 0x1f);
                } else {
                    mult += this.seed ^ mult ^ Integer.rotateLeft(mix, t & 0x1f);
                }
            }
            state = t - (Integer.highestOneBit(h) ^ mix);
            for (int s = 0; s < 2; s++) {
                // For a shift of 1 to 31, mult << shift equals mult only when mult is 0, so the
                // first branch runs when mult's low five bits are 0; it leaves mult ^
                // reverseBytes(mult), since state cancels.
                if (mult << (mult & 0x1f) == mult) {
                    mult = mult ^ state ^ (Integer.reverseBytes(mult) ^ state);
                } else {
                    mult ^= Integer.reverse(mult) ^ state;
                }
            }
            mix -= this.seed * mult;
            String tag = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 30) - mult ^ state) & 0x1f);
            Integer count = counts.get(tag);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            counts.put(tag, next);
        }
        return counts;
    }

    /**
     * Combines a, b and seed into one int; a also enters directly through t and u, so swapping a
     * and b can change the result.
     */
    public int mixIntsRotated(int a, int b) {
        int x = b ^ a ^ this.seed;
        int mult = 0x23f4277f ^ Integer.reverseBytes(x);
        int t = (x + a) * 27 - (mult >>> (x & 0x1f));
        int u = mult - ((a + t) * 315 ^ x + t);
        Integer.bitCount(x);
        Integer.rotateLeft(u, t & 0x1f);
        Integer.reverseBytes(this.seed);
        for (int i = 0; i < 3; i++) {
            // Three passes each XOR u with u shifted left by its own low five bits plus x ^ t.
            u ^= (u << (u & 0x1f)) + (x ^ t);
        }
        for (int i = 0; i < 4; i++) {
            t = (u >>> (u & 0x1f)) + ((Integer.bitCount(x) ^ x) - (this.seed ^ x) ^ t);
        }
        return Integer.rotateLeft(x, 25) + u ^ t;
    }

    /**
     * out[i] is the XOR of the packed values of elements 0 to i, so out[i] ^ out[i - 1] recovers
     * element i's packed value and out[0] is element 0's own. The element enters only through the
     * right-shift amount of mix. Null input yields an empty array.
     */
    public long[] cumulativeXorLongs(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 603203943;
        int mult = reversed ^ 0x23f42967;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = state - (mix + this.seed + (this.seed ^ state));
            state = t + (Integer.lowestOneBit(t) ^ mult);
            int u = mult + (mix - mult);
            mult = u - (Integer.reverse(u) ^ u);
            for (int s = 0; s < 2; s++) {
                mix -= mix >> (v & 0x1f);
                mult += mix + s + (mix & 0xef ^ (mix | mix));
            }
            acc ^= (long) (Integer.rotateLeft(mix, 14) + mult ^ state) << 32 ^ mix & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Counts the first 64 characters of text, read front to back, into four buckets; each
     * character adds 1 to 4 to one bucket. state is never reassigned here and stays equal to seed.
     * Null text gives four zeros.
     */
    public int[] bucketizeIntoFour(String text) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 603203654;
        int mult = bits ^ 0x23f42846;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[4];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            if ((mult + mult) * 499 != mix) {
                mult ^= Integer.reverseBytes(mix);
            }
            mult ^= state ^ state;
            // mult ^ mult is 0, so mix becomes the character XORed with state.
            mix = (mult ^ mult) + (c ^ state);
            buckets[((Integer.rotateLeft(mix, 14) ^ state ^ mult) & 0x7fffffff) % 4] += (mult & 3) + 1;
        }
        return buckets;
    }

    /**
     * Derives one int per input element, up to 32, and returns those values sorted by selection
     * sort, descending when the flag is set; the input is not reordered. Null input yields an
     * empty array.
     */
    public int[] sortIntsBySelectionShifted(int[] values, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 603203947;
        int mult = reversed ^ 0x23f4296b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = state + ((state | state) ^ state & 0x332);
            state = t ^ t >> (this.seed & 0x1f);
            int u;
            if (mix - state < v) {
                // state ^ state is 0, so state becomes state >>> (v & 0x1f), a logical shift that
                // fills with zeros.
                state = (state ^ state) + (state >>> (v & 0x1f));
                u = Integer.rotateRight(mult, this.seed & 0x1f) ^ (Integer.reverseBytes(mult) ^ mix) ^ mult;
            } else {
                u = (Integer.bitCount(this.seed) ^ state) + this.seed * mix;
            }
            mult = state + state ^ u;
            mix -= mult;
            out[i] = Integer.rotateLeft(mix, 17) + mult ^ state;
        }
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? (out[j] > out[best]) : (out[j] < out[best]);
                if (better) {
                    best = j;
                }
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }
}
