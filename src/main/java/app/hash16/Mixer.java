/*
 * Computes deterministic transforms of ints, longs, bytes, strings, matrices and string maps, each
 * derived from its input and the public state field. Every method starts from fresh local
 * accumulators seeded from state and fixed literals, reads at most a capped number of elements,
 * and never assigns state, so calls do not depend on one another and may run in any order. Each
 * result is a function of the arguments and of the value state holds at the time of the call.
 * Sequence methods fold each element into rolling accumulators, then emit a per-element value,
 * pick a bucket or split point, or pack two 32-bit words into one long. mixWithHelper first routes
 * its input through HashMixer2.
 */
package app.hash16;

import app.hash47.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer and string hashing utilities.
 *
 * Every method mixes its arguments with {@link #state}; for the same state the
 * same input yields the same output. Inputs are capped in size (arrays to 32
 * elements, matrices to 16x16, strings to 64 characters).
 */
public final class Mixer {
    /**
     * Read by every method but assigned by none of them. Because it is public, other code can
     * reassign it between calls, and results computed before and after the change will differ in
     * derivation.
     */
    public int state = 35862;
    /**
     * Set once by the constructor and final afterwards. Inside prefixKeys, the parameter named
     * salt hides this field.
     */
    public final long salt;

    /**
     * Leaves state at its field initializer, so every new instance starts from the same state and
     * produces the same results until state is reassigned.
     */
    public Mixer() {
        this.salt = 99858120L;
    }

    /* ---------------- primitive mixers ---------------- */

    public int mixValue(int x) {
        // Xoring with state first means the same x is derived differently under different states.
        // The byte-reversed key seeds h.
        int key = x ^ state;
        int swapped = Integer.reverseBytes(key);
        int acc = 99858630;
        int h = swapped ^ 0x5f3b8c6;
        // Java binds & tighter than ^, and ^ tighter than |, so this reads h - ((state | h) ^ (h &
        // 0x22c)). The same precedence applies to every similar mask expression in this class.
        int t = h - ((state | h) ^ h & 0x22c);
        int m = t ^ t >> 6;
        int round = 3;
        // Runs exactly three rounds: the do-while body executes before the first test, and --round
        // reaches 0 after the third pass.
        do {
            m *= key;
            acc = m * key - (acc + acc) * 959;
        } while (--round > 0);
        // Parsed as key ^ (rotateLeft(...) - m). The shift distance is the low five bits of state;
        // for the initial state 35862 that is 35862 & 31 = 22.
        return key ^ Integer.rotateLeft(acc + (key >> (state & 0x1f)), 16) - m;
    }

    public int[] mapInts(int[] src) {
        int mix = state;
        int acc = Integer.reverseBytes(mix) ^ 0x5f3b9e8;
        int idx = 0;
        int n;
        // A null array is treated as empty. Longer arrays are cut to their first 32 elements, so a
        // 40-element input yields 32 outputs and elements 32 to 39 are ignored.
        if (src == null) {
            n = 0;
        } else {
            n = Math.min(src.length, 32);
        }
        int[] out = new int[n];
        for (; idx < n; idx++) {
            int v = src[idx];
            // Parsed as acc ^ ((99858920 + v) - (acc - mix)), because additive operators bind
            // tighter than ^. The mix from the previous element enters here, chaining each output
            // to the earlier ones.
            int t = acc ^ 99858920 + v - (acc - mix);
            mix = (state ^ t) - -2056183232;
            // Four rounds: round takes the values 4, 3, 2, 1, next is one less, and the loop exits
            // once round reaches 0.
            int round = 4;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                // The comparison uses the wrapped 32-bit product, so the branch taken depends on
                // overflow, not on the mathematical product.
                if (t * mix <= t) {
                    mix *= 99858920;
                } else {
                    t = ((t | next) ^ t & 0x7c) - (t + t);
                }
                round = next;
            }
            acc = t - (99858920 - v);
            // Both mix and acc carry over to the next element, so reordering the input can change
            // every later output, not only the swapped positions.
            out[idx] = Integer.rotateLeft(99858920, 7) ^ mix ^ acc;
        }
        return out;
    }

    public int[] transformInts(int[] src) {
        int mix = state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 99858553;
        int h = swapped ^ 0x5f3b879;
        int n;
        if (src == null) {
            n = 0;
        } else {
            n = Math.min(src.length, 32);
        }
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = src[idx];
            int t = mix - (Integer.lowestOneBit(v) ^ mix);
            int u = h + (Integer.lowestOneBit(t) ^ acc ^ (h ^ h));
            // The state value and the running acc, mix and h from earlier elements all feed this
            // element's result.
            Integer.reverseBytes(state);
            Integer.rotateRight(acc, t & 0x1f);
            Integer.reverse(t);
            // Within this loop, acc and u stay fixed, so t grows by the same amount, bitCount(acc)
            // ^ u, four times.
            for (int k = 0; k < 4; k++) {
                t += Integer.bitCount(acc) ^ u;
            }
            h = u + ((u + t) * 319 - (Integer.reverseBytes(v) ^ t));
            // h, mix and acc carry over to the next element, so each output depends on every
            // earlier input element as well as its own.
            mix = t + ((t << (acc & 0x1f)) + (state + h));
            acc -= Integer.reverseBytes(v) ^ h ^ mix - h;
            // Parsed as (rotateLeft(acc, 23) + h) ^ mix.
            out[idx] = Integer.rotateLeft(acc, 23) + h ^ mix;
        }
        return out;
    }

    public byte[] transformBytes(byte[] src, int seed) {
        // The seed gives separate output streams under one state. key is then replaced from acc on
        // every element, so the seed acts only through the starting values.
        int key = seed ^ state;
        int swapped = Integer.reverseBytes(key);
        int acc = 99858979;
        int h = swapped ^ 0x5f3ba23;
        int n;
        if (src == null) {
            n = 0;
        } else {
            n = Math.min(src.length, 32);
        }
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte v = src[idx];
            // Both shift distances are taken before h is changed in the loop below, and only their
            // low five bits are used.
            int[] shifts = new int[2];
            h *= key;
            acc += key * state - Integer.rotateLeft(h, h & 0x1f);
            int base = state;
            key = acc - base;
            shifts[0] = h >> (acc & 0x1f);
            shifts[1] = Integer.highestOneBit(base) ^ h;
            for (int k = 0; k < 2; k++) {
                h -= h >> (shifts[k] & 0x1f);
            }
            int round = 4;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                // Parsed as acc -= (test ? acc - v : (state + h) ^ ((key | next) ^ (key &
                // 0x252))). next is 3, 2, 1, 0 across the four rounds.
                acc -= Integer.rotateRight(h, h & 0x1f) == 23 ? acc - v : state + h ^ ((key | next) ^ key & 0x252);
                round = next;
            }
            // The cast keeps only the low 8 bits of the int, so 0x1234 becomes 0x34. The
            // expression inside reads (rotateLeft(acc, 22) + h) ^ key.
            out[idx] = (byte) (Integer.rotateLeft(acc, 22) + h ^ key);
        }
        return out;
    }

    /* ---------------- collection helpers ---------------- */

    public List<Long> buildSequence(int seed) {
        int rev = Integer.reverse(state ^ seed);
        int acc = 99858620;
        int mix = rev ^ 0x5f3b8bc;
        List<Long> out = new ArrayList<>();
        // The list length is the seed clamped to 0..64: a seed of -5 gives an empty list, 10 gives
        // 10 entries, and 100 gives 64.
        int n = Math.min(64, Math.max(0, seed));
        for (int idx = 0; idx < n; idx++) {
            // Parsed as (acc | mix) ^ (acc & 0x3d).
            int lo = (acc | mix) ^ acc & 0x3d;
            int hi = acc + (lo - idx - (acc + acc) * 279);
            // lo and hi do not change inside this loop, so after it mix holds (lo | hi) ^ (lo &
            // 0x1cc).
            for (int k = 0; k < 4; k++) {
                mix = (lo | hi) ^ lo & 0x1cc;
            }
            int round = 3;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                int base = state;
                // This is a signed comparison on a wrapped sum, so the branch chosen per round
                // depends on int overflow.
                if (hi + base <= mix) {
                    lo += lo ^ idx;
                } else {
                    hi ^= (hi ^ mix) + (base + hi);
                }
                round = next;
            }
            int base = state;
            acc = hi + (mix + base) * 997;
            mix = (mix - (mix - mix)) * base ^ ((acc | base) ^ acc & 0x12e);
            // Packs two words into one long. The high 32 bits come from lo ^ (rotateLeft(acc, 15)
            // - mix), and the low 32 bits come from acc. The 0xffffffffL mask stops sign
            // extension: acc = -1 contributes 0x00000000FFFFFFFF rather than all ones, which would
            // invert the high word.
            out.add((long) (lo ^ Integer.rotateLeft(acc, 15) - mix) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /** Splits the string into chunks at positions chosen by the running mix. */
    public List<String> chunkString(String s) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int acc = 99859036;
        int t = bits ^ 0x5f3ba5c;
        // A null string is treated as empty, and an empty string yields an empty list.
        if (s == null) {
            s = "";
        }
        // Only the first 64 characters are read; the remainder of a longer string does not appear
        // in any chunk.
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            int[] parts = new int[2];
            char c = s.charAt(idx);
            int k = t - ((acc | acc) ^ acc & 0x105 ^ t >>> (acc & 0x1f));
            parts[0] = mix * c;
            parts[1] = (mix | c) ^ mix & 0xd8;
            // acc is overwritten on each pass rather than accumulated, so after the loop it holds
            // the value computed with parts[1].
            for (int p = 0; p < 2; p++) {
                acc = Integer.rotateLeft(k, mix & 0x1f) + (k - parts[p]);
            }
            int shift = mix & 0x1f;
            t = k - Integer.rotateRight(k, shift) >>> (state & 0x1f);
            mix ^= Integer.rotateLeft(mix, shift);
            // The character is appended before the split test. As a result every chunk is
            // non-empty, and the chunks joined in order reproduce the first n characters.
            cur.append(c);
            // Ends the current chunk after this character when the low three bits of the mixed
            // word are all zero.
            if (((Integer.rotateLeft(acc, 24) - t ^ mix) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The trailing chunk is flushed only if it holds characters, so no empty string is ever
        // added.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /** Splits the string into segments at positions chosen by the running mix. */
    public List<String> segmentString(String s) {
        int mix = state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 99858768;
        int h = swapped ^ 0x5f3b950;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(idx);
            int t = h + (acc - mix);
            int round = 3;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                // Parsed as t += (cond ? (acc + c) ^ (acc * t) : ...). The condition shifts t by
                // next, which is 2, 1 and 0 across the three rounds.
                t += t >> (next & 0x1f) >= 9 ? acc + c ^ acc * t
                        : ((state | acc) ^ acc & 0x3bf) - Integer.rotateRight(acc, t & 0x1f);
                round = next;
            }
            // The array is built once, before the loop below changes t, so parts[3] uses the t
            // produced by the rounds above.
            int[] parts = {acc - state, mix * acc, acc ^ c, acc + t};
            for (int p = 0; p < 4; p++) {
                t = t + mix ^ parts[p] + mix;
            }
            h = t + (t - c - (acc ^ acc));
            // The shift distance comes from the character itself, namely the low five bits of c;
            // for 'A' (65) that is 1.
            acc += h << (c & 0x1f);
            cur.append(c);
            // Mask 5 covers bits 0 and 2, so the segment ends only when both bits are zero.
            if (((Integer.rotateLeft(acc, 31) + h ^ mix) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /** Mixes the values, then insertion-sorts them; descending when the flag is set. */
    public int[] sortInts(int[] values, boolean descending) {
        int mix = state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 99858601;
        int h = swapped ^ 0x5f3b8a9;
        int n;
        // A null array yields an empty result; otherwise at most 32 elements are mixed.
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int base = state;
            int t = acc + base;
            acc = t ^ t - base;
            h = h + ((h | h) ^ h & 0x1aa) - v;
            Integer.reverse(mix);
            for (int k = 0; k < 4; k++) {
                h ^= state * h - (h - h);
            }
            // out holds mixed values rather than the inputs, so the sort below orders these
            // derived values and the returned array does not contain the original elements.
            out[idx] = Integer.rotateLeft(acc, 5) - h ^ mix;
        }
        // insertion sort
        for (int idx = 1; idx < n; idx++) {
            // Insertion sort: key is lifted out, each larger predecessor (or smaller one, when
            // descending) slides one slot right, and key drops into the gap.
            int key = out[idx];
            int j;
            // Strict comparisons leave equal values in their original relative order. Example,
            // ascending on [3,1,2]: at idx 1 the 3 shifts right, giving [1,3,2]; at idx 2 the 3
            // shifts again, giving [1,2,3].
            for (j = idx - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            // The scan stops one slot before the insertion point, either at -1 or at the first
            // element that needs no shift, so j++ lands on the gap.
            j++;
            out[j] = key;
        }
        return out;
    }

    /** Produces one mixed value per input element and insertion-sorts them; descending when the flag is set. */
    public int[] sortedCopy(int[] src, boolean descending) {
        int rev = Integer.reverse(state);
        int acc = 99858256;
        int h = rev ^ 0x5f3b750;
        int idx = 0;
        int n;
        if (src == null) {
            n = 0;
        } else {
            n = Math.min(src.length, 32);
        }
        int[] out = new int[n];
        for (; idx < n; idx++) {
            int v = src[idx];
            // t depends only on acc, which carries over from the previous element, so the first
            // element starts from the literal seed.
            int t = acc << (acc & 0x1f);
            int round = 4;
            // Four rounds, with round equal to 4, 3, 2 and 1 inside the body; round enters acc
            // through (t | round).
            do {
                h ^= state + t;
                acc = (acc & 0x74 ^ (acc | acc)) - ((t | round) ^ t & 0x1e5);
            } while (--round > 0);
            acc += ((h | t) ^ h & 0x362) - (h >>> (h & 0x1f));
            out[idx] = t ^ Integer.rotateLeft(acc, 18) - h;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j;
            // The ordering rule matches sortInts. The cost is quadratic: a 32-element array in
            // reverse order needs 32*31/2 = 496 shifts.
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            j++;
            out[j] = key;
        }
        return out;
    }

    public String scrambleString(String s) {
        int mix = state;
        int acc = Integer.bitCount(mix) ^ 0x5f3b7fb;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            // Reads the first n characters from last to first. For a 100-character input,
            // characters 63 down to 0 are used.
            char c = s.charAt(n - 1 - idx);
            acc ^= acc * 99858427 + c;
            if (mix - mix == 0) {
                mix += (acc + acc) * 645 + Integer.rotateLeft(99858427, acc & 0x1f);
            } else {
                acc -= (acc + acc) * 565 ^ (99858427 + acc) * 977;
            }
            int t = mix + (acc ^ acc);
            int u = t ^ (t << 27) + Integer.rotateLeft(99858427, t & 0x1f);
            // parts holds {acc ^ 0x5f3b7fb, 0, the same value again}, and the loop below folds
            // each slot into acc in turn.
            int[] parts = new int[3];
            int first = parts[0] = acc ^ 0x5f3b7fb;
            parts[1] = 0;
            parts[2] = first;
            for (int k = 0; k < 3; k++) {
                acc += parts[k] ^ acc ^ (0x5f3b7fb ^ u);
            }
            mix = u ^ Integer.rotateLeft(u, acc & 0x1f) + (acc + u);
            // printable character in the range 32..95
            sb.append((char) (((Integer.rotateLeft(99858427, 19) ^ mix ^ acc) & 0x3f) + 32));
        }
        // The result has exactly one character per character read, so its length is min(length,
        // 64), and a null input gives an empty string.
        return sb.toString();
    }

    public int hashText(String s, int seed) {
        // The seed and state are combined into key. Each character then updates key and h in turn,
        // and acc is recomputed from them.
        int key = seed ^ state;
        int swapped = Integer.reverseBytes(key);
        int acc = 99859044;
        int h = swapped ^ 0x5f3ba64;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            // Characters are read from the end of the first 64 toward the start, as in
            // scrambleString.
            char c = s.charAt(n - 1 - idx);
            h ^= (Integer.reverse(key) ^ h) + (h << (c & 0x1f));
            // Parsed as (acc * c) & 3, so lane is 0 to 3, and each value selects one update of key
            // or h.
            int lane = acc * c & 3;
            if (lane != 0) {
                if (lane != 1) {
                    if (lane != 2) {
                        key ^= key - c;
                    } else {
                        key += Integer.reverseBytes(state) ^ h;
                    }
                } else {
                    h = h + key + acc * acc;
                }
            } else {
                h -= Integer.bitCount(key) ^ key;
            }
            // Since h - h is zero, acc becomes the negation of ((key - h) ^ (h << (state & 31))).
            acc = h - h - (key - h ^ h << (state & 0x1f));
            for (int k = 0; k < 2; k++) {
                key -= h * h;
                h += state + h - (h + h) * 705;
            }
            key ^= Integer.highestOneBit(key) ^ acc;
        }
        // Parsed as (rotateLeft(acc, 28) + h) ^ key. A null or empty string returns this on the
        // seed-derived starting values.
        return Integer.rotateLeft(acc, 28) + h ^ key;
    }

    public int scoreText(String s, int seed) {
        int key = seed ^ state;
        int bits = Integer.bitCount(key);
        int acc = 99859036;
        int h = bits ^ 0x5f3ba5c;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(n - 1 - idx);
            // Parsed as acc ^ state ^ ((h + key) * 93). acc is the w from the previous character,
            // which chains the characters together.
            int t = acc ^ state ^ (h + key) * 93;
            int u = t ^ ((h | 1) ^ h & 0x3c4 ^ key * t);
            h += (u | c) ^ u & 0x1cf ^ (Integer.lowestOneBit(key) ^ h);
            int base = state;
            int w = ((u ^ (key >> (c & 0x1f)) + (key + base) * 553) + base) * 291;
            // Since w ^ w is zero, acc takes w directly.
            acc = w - (w ^ w);
            Integer.reverse(base);
            for (int k = 0; k < 2; k++) {
                // Each pass adds state ^ key to key, so key doubles in part and drifts by state on
                // every character.
                key += state ^ key;
            }
        }
        return Integer.rotateLeft(acc, 6) - h ^ key;
    }

    public long digestMatrix(int[][] m) {
        int mix = state;
        int rev = Integer.reverse(mix);
        int acc = 99858762;
        int h = rev ^ 0x5f3b94a;
        // Reads at most 16 rows and at most 16 columns per row. Null rows are skipped without
        // touching the accumulators, and rows may differ in length.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int col = 0; col < cols; col++) {
                    int v = m[r][col];
                    // lane is computed from state and mix only. The element v enters through the
                    // lane 2 arm and through the final acc update of this iteration.
                    int lane = (Integer.highestOneBit(state) ^ mix) & 3;
                    // Because round starts at 1, the loop below runs once per element, with next
                    // equal to 0.
                    int round = 1;
                    if (lane != 0) {
                        int delta;
                        int left;
                        int right;
                        if (lane != 1) {
                            if (lane != 2) {
                                delta = (mix + mix) * 907 ^ (Integer.reverse(mix) ^ acc);
                            } else {
                                left = (acc + v) * 171;
                                right = acc >> (v & 0x1f);
                                delta = left - right;
                            }
                        } else {
                            left = acc >>> (h & 0x1f);
                            right = (h + acc) * 859;
                            delta = left - right;
                        }
                        h += delta;
                    } else {
                        acc -= acc + mix;
                    }
                    int rot = Integer.rotateRight(mix, h & 0x1f);
                    while (true) {
                        int next = round - 1;
                        if (round <= 0) {
                            break;
                        }
                        if (((rot | acc) ^ rot & 0x117) != h) {
                            acc ^= h - h;
                        } else {
                            h = Integer.rotateRight(h, next & 0x1f);
                        }
                        round = next;
                    }
                    mix = rot ^ rot + h + (rot ^ h);
                    acc ^= (v ^ acc) - ((h | h) ^ h & 0x38e);
                }
            }
        }
        // Uses the same two-word packing as buildSequence. A null or empty matrix returns the
        // packing of the starting values.
        return (long) (Integer.rotateLeft(acc, 11) - h ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /** Running checksums: each entry is the previous one minus the element's mixed value. */
    public long[] prefixChecksums(int[] ints) {
        int mix = state;
        int rev = Integer.reverse(mix);
        int acc = 99858495;
        int h = rev ^ 0x5f3b83f;
        int idx = 0;
        int n;
        if (ints == null) {
            n = 0;
        } else {
            n = Math.min(ints.length, 32);
        }
        long[] out = new long[n];
        // running starts at 0 and wraps on overflow. So out[0] is the negated packed value of the
        // first element, and out[i-1] - out[i] is the packed value of element i.
        long running = 0L;
        for (; idx < n; idx++) {
            int v = ints[idx];
            h = (h ^ (h + v) * 747) - (((acc | mix) ^ acc & 0x39b) + (mix + mix));
            int t = mix - acc - ((mix | h) ^ h & 0x278);
            int u = (acc ^ acc) - Integer.rotateLeft(acc, t & 0x1f) ^ acc;
            acc = Integer.rotateRight(t, v & 0x1f) ^ u;
            // Compares h rotated by acc's low five bits with acc itself, which selects one of two
            // ways to rebuild mix for the next element.
            if (Integer.rotateLeft(h, acc & 0x1f) <= acc) {
                int w = t - (acc - t);
                int base = state;
                mix = w ^ acc - base - ((base | w) ^ w & 0x310);
            } else {
                mix = t + ((Integer.bitCount(v) ^ h) - (acc ^ h));
            }
            // The cast happens before the shift so the high word is kept. A 32-bit int shifted by
            // 32 would be left unchanged, since Java masks int shift distances to five bits.
            running -= (long) (Integer.rotateLeft(acc, 21) + h ^ mix) << 32 ^ acc & 0xffffffffL;
            out[idx] = running;
        }
        return out;
    }

    /** Running checksums: each entry is the previous one xored with the element's mixed value. */
    public long[] prefixXorChecksums(int[] ints) {
        int mix = state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 99858215;
        int h = swapped ^ 0x5f3b727;
        int idx = 0;
        int n;
        if (ints == null) {
            n = 0;
        } else {
            n = Math.min(ints.length, 32);
        }
        long[] out = new long[n];
        // Because xor is its own inverse, out[i] ^ out[i-1] recovers element i's packed value, and
        // out[0] is the first element's packed value itself.
        long running = 0L;
        for (; idx < n; idx++) {
            int v = ints[idx];
            int t = (h | acc) ^ acc & 0x322;
            int u;
            // Parsed as ((t | v) ^ (t & 0x3d9)) <= t, a signed comparison that decides how u and t
            // are formed for this element.
            if (((t | v) ^ t & 0x3d9) <= t) {
                u = acc + t * t;
                t += Integer.highestOneBit(state) ^ mix;
            } else {
                u = acc - ((Integer.highestOneBit(t) ^ t) + (state + t) * 351);
            }
            int w = t + u;
            int base = state;
            acc = u + (w + (t - base));
            h = t - ((t | v) ^ t & 0x1a3);
            mix = (mix + base) * 859 ^ v * acc;
            running ^= (long) (Integer.rotateLeft(acc, 7) + h ^ mix) << 32 ^ acc & 0xffffffffL;
            out[idx] = running;
        }
        return out;
    }

    /* ---------------- additional primitives ---------------- */

    public long combineHash(int a, int b) {
        // a and b are merged symmetrically here, but later lines read a and b separately, so the
        // order of the arguments affects the derivation.
        int key = a ^ b ^ state;
        int rev = Integer.reverse(key);
        int acc = 99858840;
        int h = rev ^ 0x5f3b998;
        int merged = h | h;
        // lane is 0 to 3. Lanes 2 and 3 share the same acc update, lane 1 changes h, and lane 0
        // changes key.
        int lane = (h & 0xd9 ^ merged) & 3;
        if (lane != 0) {
            if (lane != 1) {
                acc = 0x5f3b998 ^ Integer.rotateRight(key, h & 0x1f) + key * h;
            } else {
                h = h & 0x32e ^ merged ^ (state ^ h);
            }
        } else {
            key = h - key ^ (Integer.bitCount(h) ^ h);
        }
        int t = ((acc ^ (Integer.highestOneBit(a) ^ h) + ((key | a) ^ key & 0x2bc) | h) ^ h & 0x3de ^ (h ^ key))
                - ((h | a) ^ h & 0x261);
        int u = h ^ (Integer.rotateLeft(t, state & 0x1f) ^ Integer.rotateLeft(h, a & 0x1f));
        // Widening to long before Math.abs keeps a = Integer.MIN_VALUE positive, giving
        // 2147483648. Adding 1 to 256 keeps both operands at least 1, so the loop never starts
        // from zero.
        long x = Math.abs((long) a) + (key & 0xff) + 1L;
        long y = Math.abs((long) b) + (t & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // prev is the greatest common divisor here. The int expression on the right is
                // sign-extended to long, so a negative value flips all 32 high bits of the result.
                return prev ^ (key ^ Integer.rotateLeft(t, 25) + u);
            }
            y = prev % x;
        }
    }

    /* ---------------- ordered scans & indexing ---------------- */

    /**
     * Returns the last index i whose running mixed value equals {@code probe},
     * or -1 when there is none. Always scans the full (capped) array.
     */
    public int findIndex(int[] values, int probe) {
        int key = state ^ probe;
        int bits = Integer.bitCount(key);
        int acc = 99858444;
        int h = bits ^ 0x5f3b80c;
        // A null or empty array returns -1 without scanning.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int best = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t = h - ((key >> (h & 0x1f)) + ((h | h) ^ h & 0x2f));
            h = t ^ ((t + v) * 585 ^ t - key);
            int base = state;
            acc -= acc - base ^ key - base;
            // key and state do not change during the scan, so lane is the same for every element,
            // and all elements take the same arm.
            int lane = Integer.rotateRight(key, base & 0x1f) & 3;
            if (lane != 0) {
                int delta;
                if (lane != 1) {
                    if (lane == 2) {
                        acc ^= acc ^ h;
                    } else if (lane == 3) {
                        acc -= h + acc - (acc - acc);
                    } else {
                        delta = key << (h & 0x1f);
                        h -= delta;
                    }
                } else {
                    delta = key - key ^ Integer.rotateRight(h, h & 0x1f);
                    h -= delta;
                }
            } else {
                h ^= v ^ key;
            }
            // The probe seeds key and is also the comparison target, so it affects both sides of
            // the test.
            if ((Integer.rotateLeft(acc, 3) ^ key ^ h) == probe) {
                best = idx;
            }
        }
        return best;
    }

    /**
     * Copies the map, prefixing each key with {@code salt} and appending a hex
     * hash to it; values are kept as strings.
     */
    public Map<String, String> prefixKeys(Map<String, String> src, String salt) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int acc = 99858772;
        int h = bits ^ 0x5f3b954;
        // LinkedHashMap keeps the output in the source map's iteration order. A null map returns a
        // new empty map.
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) {
            return out;
        }
        // The prefix is the parameter, which hides the salt field; null is treated as an empty
        // prefix.
        if (salt == null) {
            salt = "";
        }
        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf turns a null key into the four characters "null" instead of failing,
            // and values are converted the same way.
            String k = String.valueOf(e.getKey());
            int code = k.hashCode();
            // acc, mix and h carry over across entries, so the suffix for a key depends on its
            // position in the iteration, not only on the key.
            int t = acc ^ (state + acc) * 97 + (mix - h);
            int shift = code & 0x1f;
            int u = t - (t << shift);
            int round = 3;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                // Holds unless mix - next wraps below Integer.MIN_VALUE, which requires mix to lie
                // within next of the minimum.
                if (mix - next <= mix) {
                    mix += (u ^ mix) + (h << shift);
                } else {
                    u -= Integer.rotateLeft(mix, state & 0x1f);
                }
                round = next;
            }
            if (code + u != h) {
                int rot = Integer.rotateLeft(mix, state & 0x1f);
                h = rot + Integer.rotateLeft(rot, rot & 0x1f);
            } else {
                u ^= h - state;
            }
            acc = u + Integer.rotateLeft(mix, u & 0x1f);
            // Integer.toHexString prints the unsigned value without leading zeros, 1 to 8
            // characters. If two entries build the same key, put keeps the first position and
            // stores the later value.
            out.put(salt + k + Integer.toHexString(Integer.rotateLeft(acc, 1) - h ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Returns counts per bucket (mod 10) for the characters of the string. */
    public int[] countBuckets10(String csv) {
        int mix = state;
        Integer.reverseBytes(mix);
        if (csv == null) {
            csv = "";
        }
        int n = Math.min(csv.length(), 64);
        int[] cnt = new int[10];
        int acc = 99858233;
        for (int idx = 0; idx < n; idx++) {
            char c = csv.charAt(idx);
            acc = acc + state ^ mix - c;
            int round = 4;
            int t;
            // Four rounds. t keeps the value from the last round for the line after the loop.
            do {
                t = acc ^ mix;
                mix ^= t >>> (state & 0x1f);
            } while (--round > 0);
            int u = t - ((t + c) * 355 ^ (Integer.reverseBytes(acc) ^ t));
            mix -= (u + c) * 147;
            for (int pass = 0; pass < 2; pass++) {
                acc -= Integer.rotateLeft(mix, c & 0x1f) + (u >> (u & 0x1f));
                mix ^= mix << (state & 0x1f) ^ acc + mix;
            }
            int w = mix >>> (c & 0x1f);
            // Clearing the sign bit before % 10 keeps the index in 0..9: a mixed value of -1
            // becomes 2147483647, which gives index 7. Each character adds a weight of 1 to 4, so
            // a 10-character string leaves a total between 10 and 40.
            cnt[((Integer.rotateLeft(acc, 31) ^ mix ^ w) & 0x7fffffff) % 10] += (w & 3) + 1;
        }
        return cnt;
    }

    /** Walks the string backwards and splits it into pieces at mix-chosen positions. */
    public String[] splitToArray(String csv) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int acc = 99858914;
        int h = bits ^ 0x5f3b9e2;
        if (csv == null) {
            csv = "";
        }
        int n = Math.min(csv.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            // Walks backward, so pieces come out in reverse order with their characters reversed.
            // Joined, they spell the first n characters backward; for example, "abc" can give
            // ["cb", "a"].
            char c = csv.charAt(n - 1 - idx);
            Integer.rotateLeft(mix, acc & 0x1f);
            int sq = h * h;
            for (int k = 0; k < 4; k++) {
                // h is fixed during these four passes, and each pass folds (acc + h) * 13 into
                // acc.
                acc ^= (acc + h) * 13;
            }
            int lane = h >> (acc & 0x1f) & 3;
            if (lane != 0) {
                if (lane != 1) {
                    if (lane != 2) {
                        acc += Integer.reverseBytes(mix) ^ mix;
                    } else {
                        h += acc + h;
                    }
                } else {
                    mix ^= (h ^ c) - (state + acc) * 697;
                }
            } else {
                acc ^= sq - mix * h;
            }
            int base = state;
            h ^= ((h | base) ^ h & 0xf9) + (h + h) * 991;
            int shift = h & 0x1f;
            acc = (acc - (h - base - (h << shift)) << shift) + (mix - base);
            cur.append(c);
            // Ends the current piece whenever bit 0 of the mixed word is zero.
            if (((Integer.rotateLeft(acc, 1) ^ mix ^ h) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        // Passing an array of exactly the list's size makes toArray fill and return that array. An
        // empty input gives an empty array.
        return out.toArray(new String[out.size()]);
    }

    /** Walks the string forwards and splits it into pieces at mix-chosen positions. */
    public String[] splitForwardToArray(String s) {
        int mix = state;
        int rev = Integer.reverse(mix);
        int acc = 99858987;
        int h = rev ^ 0x5f3ba2b;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(idx);
            int base = state;
            int t = (acc ^ (h + mix ^ h << (acc & 0x1f))) + (base * h ^ (h ^ base));
            mix -= (Integer.highestOneBit(c) ^ h) + (t ^ c);
            int shift = t & 0x1f;
            h += Integer.rotateRight(t, shift);
            acc = t + (mix >> shift);
            // Parsed as ((mix + mix) * 833) & 3, so lane is 0 to 3.
            int lane = (mix + mix) * 833 & 3;
            int delta;
            if (lane != 0) {
                if (lane == 1) {
                    h ^= mix;
                } else if (lane == 2) {
                    acc = acc ^ h ^ (h + acc) * 703;
                } else {
                    delta = acc ^ c;
                    acc += delta;
                }
            } else {
                delta = h * mix ^ h >> (c & 0x1f);
                acc += delta;
            }
            cur.append(c);
            // Ends the current piece whenever bit 1 of the mixed word is zero.
            if (((Integer.rotateLeft(acc, 22) ^ mix ^ h) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    public String scrambleText(String s) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int acc = 99858754;
        int h = bits ^ 0x5f3b942;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(idx);
            int t = acc + (mix ^ acc);
            for (int k = 0; k < 3; k++) {
                // h is never reassigned in this method, so this test gives the same answer for
                // every character and every round.
                if (h >> (state & 0x1f) <= 22) {
                    mix += Integer.rotateLeft(h, mix & 0x1f) - Integer.rotateLeft(mix, state & 0x1f);
                } else {
                    mix -= mix + k;
                }
            }
            // Parsed as (t & 0x14c) ^ (t | h) ^ ((c | h) ^ (h & 0x2db)); this is where the
            // character enters the mix.
            acc = t & 0x14c ^ (t | h) ^ ((c | h) ^ h & 0x2db);
            mix -= Integer.rotateRight(mix, h & 0x1f);
            // printable character in the range 32..95
            sb.append((char) (((Integer.rotateLeft(acc, 17) ^ mix ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public int scrambleInt(int value) {
        int key = state ^ value;
        int swapped = Integer.reverseBytes(key);
        int acc = 99858289;
        int h = swapped ^ 0x5f3b771;
        int base = state;
        int t = (h + base) * 211 - key * key;
        // Parsed as (h + value) & 3, so lane is 0 to 3 and selects how acc, t or h is altered
        // before the final rounds.
        int lane = h + value & 3;
        if (lane != 0) {
            int delta;
            if (lane != 1) {
                if (lane != 2) {
                    if (lane != 3) {
                        t -= value + t;
                    } else {
                        delta = Integer.reverseBytes(t) ^ t ^ (Integer.reverseBytes(h) ^ t);
                        acc = 99858289 - delta;
                    }
                } else {
                    delta = ((t | 0x5f3b771) ^ t & 0x3c7) + Integer.rotateRight(h, base & 0x1f);
                    acc = 99858289 - delta;
                }
            } else {
                delta = (0x5f3b771 | base) ^ 0x50;
                acc = 99858289 - delta;
            }
        } else {
            h *= 99858289;
        }
        // From here on the result depends on u, h and t. u is fixed, so every pass of the loop
        // below applies the same xor to h and the same assignment to t.
        int u = acc + state * h;
        for (int k = 0; k < 4; k++) {
            h ^= (u | u) ^ u & 0x4b;
            t = u >> (u & 0x1f);
        }
        return Integer.rotateLeft(u, 3) + h ^ t + (t ^ u);
    }

    public long hashLongs(long[] nums) {
        int mix = state;
        int acc = Integer.reverse(mix) ^ 0x5f3b8f8;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long v = nums[idx];
            // Folds the high half onto the low half. For example, v = 0x0000000100000002L gives
            // folded = 3.
            int folded = (int) (v ^ v >>> 32);
            int t = mix ^ (mix ^ acc);
            int round = 4;
            // Four rounds. Each round adds (acc + state) * 533 to t and then resets acc to t ^
            // state.
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                int base = state;
                t += (acc + base) * 533;
                acc = t ^ base;
                round = next;
            }
            mix = t - (t * 99858680 + (0x5f3b8f8 ^ acc)) ^ state + 99858680 - (folded + 99858680) * 379;
        }
        // The high word mixes mix and acc. The low word is the literal masked to 32 bits, so only
        // the high 32 bits vary with input and state.
        return (long) (Integer.rotateLeft(99858680, 3) ^ mix ^ acc) << 32 ^ 99858680 & 0xffffffffL;
    }

    public long mixLongs(long[] nums) {
        int mix = state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 99858865;
        int h = swapped ^ 0x5f3b9b1;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long v = nums[idx];
            int folded = (int) (v ^ v >>> 32);
            int base = state;
            // lane is 0 to 3, from h and state, and picks which of acc or h changes for this
            // element.
            int lane = (h ^ base) & 3;
            int delta;
            if (lane != 0) {
                if (lane != 1) {
                    if (lane != 2) {
                        h >>= folded & 0x1f;
                    } else {
                        acc = Integer.rotateRight(acc, acc & 0x1f) + ((base | h) ^ h & 0x1fe);
                    }
                } else {
                    delta = acc + mix;
                    h -= delta;
                }
            } else {
                delta = h * h + (mix - mix);
                h -= delta;
            }
            int t = acc - ((h ^ mix) + Integer.rotateRight(acc, acc & 0x1f));
            int u = (t * mix == mix ? t - h : t * t) ^ t;
            acc = u - (u << (state & 0x1f));
            // mix is not reassigned in this loop, so h becomes state - folded.
            h = mix - mix + (mix - folded);
        }
        return (long) (Integer.rotateLeft(acc, 21) ^ mix ^ h) << 32 ^ acc & 0xffffffffL;
    }

    /** Folds the values from last to first. */
    public long foldLongs(long[] nums) {
        int mix = state;
        int rev = Integer.reverse(mix);
        int acc = 99859008;
        int h = rev ^ 0x5f3ba40;
        int n;
        if (nums == null) {
            n = 0;
        } else {
            n = Math.min(nums.length, 32);
        }
        for (int idx = 0; idx < n; idx++) {
            // Reads the first n values from last to first.
            long v = nums[n - 1 - idx];
            int folded = (int) (v ^ v >>> 32);
            acc ^= (h ^ folded) - (mix - acc);
            int lane = (acc ^ acc) & 3;
            if (lane != 0) {
                if (lane != 1) {
                    if (lane != 2) {
                        if (lane != 3) {
                            mix += Integer.rotateLeft(acc, acc & 0x1f);
                        } else {
                            int shift = acc & 0x1f;
                            h += mix << shift ^ Integer.rotateLeft(acc, shift);
                        }
                    } else {
                        acc = h >> (h & 0x1f);
                    }
                } else {
                    h ^= (state ^ acc) + (Integer.lowestOneBit(folded) ^ mix);
                }
            } else {
                acc ^= Integer.rotateRight(mix, folded & 0x1f) + (mix ^ mix);
            }
            // Parsed as h - ((h << (acc & 31)) - (mix ^ acc)).
            int t = h - ((h << (acc & 0x1f)) - (mix ^ acc));
            int u = t - acc;
            for (int k = 0; k < 2; k++) {
                // Compares against the loop counter k, which is 0 and then 1, so each of the two
                // passes checks a different value.
                if ((Integer.highestOneBit(state) ^ acc) == k) {
                    u += u << (t & 0x1f) ^ (acc + acc) * 859;
                } else {
                    u -= (Integer.lowestOneBit(u) ^ acc) + (u + t);
                }
            }
            mix = u ^ (u >> (state & 0x1f) ^ u + t);
            h = Integer.reverseBytes(t) ^ mix ^ (Integer.reverseBytes(folded) ^ mix);
        }
        // Packs (rotateLeft(acc, 23) + h) ^ mix into the high word and acc into the low word.
        return (long) (Integer.rotateLeft(acc, 23) + h ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /** Bucket histogram using 13 buckets, walking the string backwards. */
    public int[] countBuckets13(String csv) {
        int mix = state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 99858741;
        int h = swapped ^ 0x5f3b935;
        if (csv == null) {
            csv = "";
        }
        int n = Math.min(csv.length(), 64);
        int[] cnt = new int[13];
        for (int idx = 0; idx < n; idx++) {
            char c = csv.charAt(n - 1 - idx);
            // Parsed as (h >>> (h & 31)) & 3, so lane is 0 to 3.
            int lane = h >>> (h & 0x1f) & 3;
            int delta;
            if (lane != 0) {
                if (lane == 1) {
                    mix ^= Integer.bitCount(mix) ^ h;
                } else if (lane != 2) {
                    h -= mix - state;
                } else {
                    delta = acc - acc + (Integer.lowestOneBit(mix) ^ acc);
                    acc -= delta;
                }
            } else {
                delta = Integer.rotateRight(h, mix & 0x1f);
                acc -= delta;
            }
            int t = (state + h) * 197 + (mix + mix);
            // The shift distance comes from the low five bits of a product of t and acc. The
            // character enters through its byte-reversed value.
            acc = (h << ((t * t ^ (t + acc) * 165 ^ acc) & 0x1f)) - (Integer.reverseBytes(c) ^ t);
            int base = state;
            int u;
            if (acc - base <= t) {
                h -= t >>> (c & 0x1f) ^ h + acc;
                u = acc * t ^ ((c | t) ^ t & 0x1c5);
            } else {
                u = Integer.rotateLeft(acc, base & 0x1f) + (acc + h) * 261;
            }
            mix = u ^ t;
            // Taking the value modulo 13 after clearing the sign bit gives 0..12, and the weight
            // (h & 3) + 1 is 1 to 4 per character.
            cnt[((Integer.rotateLeft(acc, 1) - h ^ mix) & 0x7fffffff) % 13] += (h & 3) + 1;
        }
        return cnt;
    }

    /** Rolling fingerprint of a matrix walked row by row. */
    public long checksumMatrix(int[][] m) {
        int mix = state;
        int acc = Integer.reverseBytes(mix) ^ 0x5f3b90d;
        // Follows the same limits as digestMatrix: at most 16 rows of at most 16 columns, with
        // null rows skipped.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int col = 0; col < cols; col++) {
                    int v = m[r][col];
                    int base = state;
                    int t = (acc + acc) * 117 + base;
                    int u = 0 - (acc - base);
                    // t does not change inside this loop, so u ends as 99858701 * t.
                    for (int k = 0; k < 2; k++) {
                        u = 99858701 * t;
                    }
                    // Parsed as u ^ (-924807134 + (Integer.reverse(v) ^ 0x5f3b90d)).
                    acc = u ^ -924807134 + (Integer.reverse(v) ^ 0x5f3b90d);
                    mix = t ^ acc * v - Integer.rotateLeft(t, v & 0x1f);
                    for (int k = 0; k < 3; k++) {
                        int cur = state;
                        // cur is reread from state on every pass. When acc ^ state equals 22, acc
                        // is replaced by a rotation of the literal by k.
                        if ((acc ^ cur) != 22) {
                            acc ^= Integer.rotateRight(mix, cur & 0x1f);
                        } else {
                            acc = Integer.rotateLeft(99858701, k & 0x1f);
                        }
                    }
                }
            }
        }
        // The high word is (rotateLeft(99858701, 12) + acc) ^ mix. The low word is the literal
        // masked to 32 bits.
        return (long) (Integer.rotateLeft(99858701, 12) + acc ^ mix) << 32 ^ 99858701 & 0xffffffffL;
    }

    /** Like prefixKeys, with a different mixing chain before hex-encoding. */
    public Map<String, String> prefixKeysAlt(Map<String, String> src, String tag) {
        int mix = state;
        int rev = Integer.reverse(mix);
        int acc = 99858383;
        int h = rev ^ 0x5f3b7cf;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) {
            return out;
        }
        if (tag == null) {
            tag = "";
        }
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kc = k.hashCode();
            // The key's hashCode enters through (h | kc) here and through the multiplication by kc
            // on the next line.
            int t = h + (state * mix + ((h | kc) ^ h & 0x1e1)) + (Integer.lowestOneBit(mix) ^ acc ^ (mix + mix) * 73);
            int shift = acc & 0x1f;
            mix ^= Integer.rotateLeft(mix, state & 0x1f) - ((t ^ mix) + (t << shift)) * kc;
            h = Integer.rotateLeft(mix, state & 0x1f);
            int merged = h | acc;
            // Parsed as ((h & 0x263) ^ (h | acc)) & 3, so route is 0 to 3.
            int route = (h & 0x263 ^ merged) & 3;
            if (route != 0) {
                if (route != 1) {
                    if (route != 2) {
                        if (route != 3) {
                            mix -= Integer.rotateLeft(h, shift);
                        } else {
                            h ^= Integer.rotateLeft(h, state & 0x1f) - (merged ^ h & 0x2cb);
                        }
                    } else {
                        h += Integer.highestOneBit(kc) ^ h;
                    }
                } else {
                    mix += mix ^ acc ^ mix >> (mix & 0x1f);
                }
            } else {
                acc += (h >> (state & 0x1f)) - (mix ^ mix);
            }
            // tag is prepended, then the key, then the unsigned hex of (rotateLeft(acc, 7) + h) ^
            // mix.
            out.put(tag + k + Integer.toHexString(Integer.rotateLeft(acc, 7) + h ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Like prefixKeys, but the appended hash does not depend on the key's hashCode. */
    public Map<String, String> prefixKeysMixed(Map<String, String> src, String prefix) {
        int mix = state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 99858467;
        int h = swapped ^ 0x5f3b823;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            // Both parts are taken before h changes in the loop below.
            int[] parts = {(h | mix) ^ h & 0x43, Integer.lowestOneBit(acc) ^ acc};
            for (int p = 0; p < 2; p++) {
                h += (Integer.reverseBytes(state) ^ acc) + Integer.rotateLeft(mix, parts[p] & 0x1f);
            }
            int t = h - (mix - acc);
            // mix changes only when bits 0 and 1 of t >> (mix & 31) are both zero.
            if ((t >> (mix & 0x1f) & 3) == 0) {
                mix -= (state | mix) ^ mix & 0x2ad;
            }
            h = t ^ mix + t;
            int u = h ^ mix;
            acc = (h + h) * 633 ^ u + u;
            // The key text is copied into the output key, but the suffix comes only from the
            // running accumulators. Maps with the same size and state therefore give the same
            // sequence of suffixes.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 29) + h ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Like prefixKeys, with the key's hashCode fed through a bit-count mix. */
    public Map<String, String> prefixKeysHashed(Map<String, String> src, String prefix) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int acc = 99858157;
        int h = bits ^ 0x5f3b6ed;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int code = k.hashCode();
            int t = ((h | h) ^ h & 0x9e) + (acc >> (mix & 0x1f));
            int u;
            // This is a signed comparison on a wrapped difference, and it selects how u and t are
            // formed.
            if (t - mix < 19) {
                u = ((mix | code) ^ mix & 0x1f1) - Integer.rotateRight(h, state & 0x1f);
            } else {
                int base = state;
                t = t & 0xe0 ^ (t | base);
                u = base ^ mix;
            }
            int w = t - u;
            // On this line only the number of set bits in the key's hashCode reaches mix; the full
            // code also enters through u in the first branch.
            mix += (Integer.bitCount(code) ^ h) - ((w | mix) ^ w & 0xe0);
            acc = w - (mix + h) * 179;
            h = (h ^ mix) + ((acc | acc) ^ acc & 0x65);
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 15) - h ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Rolling fingerprint of a matrix, walking each row from its end. */
    public long foldMatrix(int[][] m) {
        int mix = state;
        int acc = Integer.bitCount(mix) ^ 0x5f3b796;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int col = 0; col < cols; col++) {
                    // Reads each row's first cols entries from right to left. For a 20-element
                    // row, indices 15 down to 0 are used.
                    int v = m[r][cols - 1 - col];
                    int t = acc + (state + 99858326) * 475;
                    acc = t ^ (mix << (mix & 0x1f)) + (mix + t);
                    mix -= (acc << (v & 0x1f)) + (acc + 99858326) * 431;
                    if ((Integer.reverse(0) ^ acc) <= acc) {
                        acc ^= (acc >>> (mix & 0x1f)) - (99858326 - acc);
                    } else {
                        mix = Integer.rotateRight(99858326, acc & 0x1f) - Integer.rotateLeft(99858326, mix & 0x1f);
                    }
                }
            }
        }
        // The high word is (rotateLeft(99858326, 4) - acc) ^ mix. The low word is the literal
        // masked to 32 bits.
        return (long) (Integer.rotateLeft(99858326, 4) - acc ^ mix) << 32 ^ 99858326 & 0xffffffffL;
    }

    /** Mixes a pair of ints into a single hash. */
    public long pairHash(int a, int b) {
        int key = a ^ b ^ state;
        int swapped = Integer.reverseBytes(key);
        int acc = 99858438;
        int mix = swapped ^ 0x5f3b806;
        int shift = key & 0x1f;
        Integer.rotateLeft(99858438, shift);
        int step = 0;
        // mix and key are fixed here, so acc drops by mix * key three times.
        for (int round = 0; round < 3; round++) {
            acc -= mix * key;
        }
        int t = mix ^ (mix + a) * 315 + (Integer.bitCount(acc) ^ acc);
        int spread = t + (t << shift);
        int fold = key ^ key;
        // step takes the values 0 and 1. On step 0, fold becomes acc + spread; on step 1, acc is
        // subtracted once more.
        for (; step < 2; step++) {
            acc = (fold ^ a) - (fold >> (a & 0x1f));
            fold = acc + spread - acc * step;
        }
        // As in combineHash, both operands are at least 1 and are computed in long, so Euclid's
        // loop below terminates.
        long x = Math.abs((long) a) + (fold & 0xff) + 1L;
        long y = Math.abs((long) b) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (fold ^ Integer.rotateLeft(acc, 13) ^ spread);
            }
            y = prev % x;
        }
    }

    /**
     * Hash of two scalars. Kept in long so callers can combine beyond 32 bits.
     */
    public long combineHashC(int a, int b) {
        int key = a ^ b ^ state;
        int h = Integer.reverseBytes(key) ^ 0x5f3ba07;
        int t = (99858951 >> (key & 0x1f)) - (h + a) * 469;
        int marker;
        // state ^ t equals t only when state is 0, so any nonzero state takes the rotation branch.
        if ((state ^ t) != t) {
            marker = Integer.rotateLeft(99858951, h - (h << (t & 0x1f) ^ (h ^ h)) & 0x1f);
        } else {
            marker = h + ((Integer.lowestOneBit(a) ^ t) - (state + h));
        }
        int x = t ^ marker * a;
        int y = marker - Integer.rotateRight(99858951, x & 0x1f);
        long p = Math.abs((long) a) + (x & 0xff) + 1L;
        // q depends on b alone, as |b| + 8.
        long q = Math.abs((long) b) + 7 + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                // prev is the greatest common divisor of p and q, and it is xored with the
                // sign-extended int mix.
                return prev ^ (x ^ Integer.rotateLeft(99858951, 30) - y);
            }
            q = prev % p;
        }
    }

    /** Mixes the seed after a first pass through {@link HashMixer2#mixValue}. */
    public int mixWithHelper(int seed) {
        // A new HashMixer2 is created on every call. Its mixValue result replaces the raw seed,
        // and that result is xored with state to form key.
        int first = new HashMixer2().mixValue(seed);
        int key = state ^ first;
        int rev = Integer.reverse(key);
        int acc = 99858541;
        int t = key * (rev ^ 0x5f3b86d);
        int u = t - -439689623;
        int top = Integer.highestOneBit(99858541) ^ 0x5f3b86d;
        int m = top + (t - -539548164 ^ Integer.rotateRight(top, state & 0x1f));
        int h = u + (Integer.highestOneBit(first) ^ u ^ (0x5f3b86d ^ m));
        int idx = 0;
        // m is fixed here, so h drops by 99858541 + m four times in total.
        for (int k = 0; k < 4; k++) {
            h -= 99858541 + m;
        }
        for (; idx < 4; idx++) {
            int base = state;
            // This is a signed comparison of acc - state against h on wrapped values, repeated for
            // four passes as acc or h changes.
            if (acc - base < h) {
                acc -= h * acc ^ m << (m & 0x1f);
            } else {
                h = Integer.highestOneBit(base) ^ m ^ h;
            }
        }
        return Integer.rotateLeft(acc, 20) ^ h ^ m;
    }

    /** Bucket histogram using 15 buckets, walking the string backwards. */
    public int[] countBuckets15(String str) {
        int mix = state;
        int rev = Integer.reverse(mix);
        int acc = 99858558;
        int h = rev ^ 0x5f3b87e;
        if (str == null) {
            str = "";
        }
        int n = Math.min(str.length(), 64);
        int[] out = new int[15];
        for (int idx = 0; idx < n; idx++) {
            char c = str.charAt(n - 1 - idx);
            int t = mix ^ h ^ acc;
            int rot = Integer.rotateLeft(t, h & 0x1f);
            acc = t + (((h | c) ^ h & 0x3c1) + (rot ^ rot));
            int base = state;
            // Parsed as (rot - base) & 3, so lane is 0 to 3.
            int lane = rot - base & 3;
            if (lane != 0) {
                if (lane != 1) {
                    if (lane != 2) {
                        h = h ^ Integer.lowestOneBit(rot) ^ ((rot | base) ^ rot & 0x27e);
                    } else {
                        acc = acc - h ^ rot << (rot & 0x1f);
                    }
                } else {
                    h ^= h + h ^ acc - acc;
                }
            } else {
                acc += (rot >> (c & 0x1f)) - ((h | acc) ^ h & 0x1fa);
            }
            int u = rot - ((rot | acc) ^ rot & 0xe4);
            mix = u + ((acc | u) ^ acc & 0xa6 ^ Integer.rotateLeft(h, acc & 0x1f));
            // Taking the value modulo 15 after clearing the sign bit gives 0..14, and each
            // character adds a weight of 1 to 4.
            out[((Integer.rotateLeft(acc, 19) ^ mix ^ h) & 0x7fffffff) % 15] += (h & 3) + 1;
        }
        return out;
    }

    /** Groups mixed values by bucket (mod 6), walking the array backwards. */
    public Map<Integer, List<Integer>> groupByModulo6(int[] src) {
        int mix = state;
        int rev = Integer.reverse(mix);
        int acc = 99858712;
        int h = rev ^ 0x5f3b918;
        int idx = 0;
        int n;
        if (src == null) {
            n = 0;
        } else {
            n = Math.min(src.length, 32);
        }
        // Map keys appear in the order buckets are first hit, and only for buckets that receive an
        // element. A null or empty array gives an empty map.
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (; idx < n; idx++) {
            // Reads the first n elements from last to first.
            int v = src[n - 1 - idx];
            int base = state;
            int t = h + base;
            int lane = acc + base & 3;
            // Nested ternary: lane 0 gives t - state * t, lane 1 gives t ^ (t * v ^ (t ^ acc)),
            // and lanes 2 and 3 give t + (highestOneBit(t) ^ t). The chosen value is then xored
            // with acc + acc.
            h = (lane != 0 ? lane != 1 ? t + (Integer.highestOneBit(t) ^ t) : t ^ (t * v ^ (t ^ acc)) : t - base * t)
                    ^ acc + acc;
            int round = 2;
            int shift;
            do {
                shift = v & 0x1f;
                mix = mix >> (h & 0x1f) ^ h >> shift;
                h += ((acc | round) ^ acc & 0x1ed) - Integer.rotateLeft(h, round & 0x1f);
            } while (--round > 0);
            int u = acc + (h << (h & 0x1f)) ^ Integer.rotateLeft(h, shift);
            acc = u - (u + u ^ (mix ^ h));
            // Clearing the sign bit before % 6 keeps the bucket in 0..5.
            int bucket = ((Integer.rotateLeft(acc, 18) - h ^ mix) & 0x7fffffff) % 6;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            // Stores v ^ h, the input mixed with the updated h, not v itself. Each list follows
            // the backward walk, so within a bucket the last input element comes first.
            list.add(v ^ h);
        }
        return groups;
    }

    /** Groups mixed values by bucket (mod 9), walking the array backwards. */
    public Map<Integer, List<Integer>> groupByModulo9(int[] src) {
        int mix = state;
        int rev = Integer.reverse(mix);
        int acc = 99859111;
        int h = rev ^ 0x5f3baa7;
        int n;
        if (src == null) {
            n = 0;
        } else {
            n = Math.min(src.length, 32);
        }
        Map<Integer, List<Integer>> byBuck = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = src[n - 1 - idx];
            // A wrapped product is compared with acc, which selects how mix is rebuilt for this
            // element.
            if ((mix + h) * 541 != acc) {
                int d = mix - (acc + acc) * 379;
                mix = d - ((Integer.lowestOneBit(d) ^ h) - ((state | d) ^ d & 0xbb));
            } else {
                mix += acc & 0x3a0 ^ (acc | v);
            }
            int t = h + (((mix | h) ^ mix & 0x11) + (h + mix) * 505);
            int shifted = mix >>> (state & 0x1f);
            for (int k = 0; k < 4; k++) {
                // Each pass rebuilds mix from t and shifted, both fixed during the loop.
                if ((state ^ mix) == t) {
                    mix = t + v - ((shifted | t) ^ shifted & 0x1c0);
                } else {
                    mix = (shifted ^ shifted) + (mix & 0x14e ^ (mix | t));
                }
            }
            int u = t + v + (Integer.bitCount(shifted) ^ mix);
            int base = state;
            h = t - (t - v - (mix >> (base & 0x1f)));
            acc = ((u | u) ^ u & 0x392) - (h - base);
            // Taking the value modulo 9 after clearing the sign bit gives 0..8.
            int bucket = ((Integer.rotateLeft(acc, 1) + h ^ mix) & 0x7fffffff) % 9;
            List<Integer> lst = byBuck.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                byBuck.put(bucket, lst);
            }
            // As in groupByModulo6, the stored value is v ^ h, and lists hold elements in backward
            // input order.
            lst.add(v ^ h);
        }
        return byBuck;
    }
}
