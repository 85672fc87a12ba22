/*
 * Provides seeded bit-mixing routines that turn arrays, strings, maps, matrices and scalars into
 * digests, derived sequences, bucket counts, tagged keys or split pieces. Each method copies the
 * public seed field into local state, acc and key words, then runs per-element rounds of
 * additions, shifts, rotations, multiplications and XORs. Those words carry from one element to
 * the next, so later results can depend on earlier elements. No method here writes a field, so
 * calls need no particular order; seed is the only shared input, and reassigning it changes later
 * results. Inputs are capped at 32 array elements, 64 characters, 16 by 16 matrix cells or 64
 * generated values, and null input is handled like empty input.
 */
package app.hash99;

import app.hash129.HashMixer10;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic bit-mixing routines keyed by {@link #seed}.
 */
public final class HashMixer6 {
    /**
     * Every method reads this value as part of its starting state. It is public and not final, so
     * assigning a new seed changes the output of any later call.
     */
    public int seed = 643319;
    /**
     * The int salt parameter of foldString shadows this field inside that method.
     */
    public final long salt = 652798136L;

    /**
     * Folds up to the first 32 longs into one digest. With null or empty input the loop is skipped
     * and the starting words are packed directly.
     */
    public long mixLongs(long[] values) {
        int state = seed;
        int acc = 652798687;
        int key = Integer.reverse(state) ^ 0x26e8eadf;

        // Elements past index 31 are ignored, and a null array is handled like an empty one.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // The unsigned shift binds before the XOR. For v = 0x0000000100000002L, v >>> 32 is 1,
            // the XOR gives 0x0000000100000003L, and the int cast keeps 3.
            long v = values[i];
            // fold the long into 32 bits
            int folded = (int) (v ^ v >>> 32);

            int t = state ^ (state ^ acc ^ state - acc) ^ key - folded;
            // Only when t - key equals 27 exactly does key stay as it is and acc get the other
            // update. Every other difference changes both acc and key.
            if (t - key != 27) {
                acc ^= Integer.rotateRight(acc, acc & 0x1f) ^ acc - t;
                key -= ((key | t) ^ key & 0x302) + (key - acc);
            } else {
                acc += ((t | acc) ^ t & 0x12e) + (Integer.bitCount(t) ^ t);
            }
            // folded & 0x1f keeps the arithmetic shift of key in 0..31, the same range Java itself
            // uses for int shifts.
            int d = t + (key >> (folded & 0x1f) ^ (Integer.highestOneBit(seed) ^ acc));
            // d appears on both sides of the XOR and cancels, so state leaves each round equal to
            // the new acc.
            state = d ^ (acc ^ d);
        }
        // Shift binds before XOR and the mask binds before XOR, so the mixed word fills the high
        // 32 bits and acc fills the low 32 bits zero-extended. For acc = -1 the low half is
        // 0xFFFFFFFF and no sign bits leak into the high half.
        return (long) (Integer.rotateLeft(acc, 17) + key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns a new LinkedHashMap whose keys are the prefix, the original key text and a hex tag
     * from the running mix, with the values unchanged as text. Entries keep the input map's
     * iteration order, and the input map is only read.
     */
    public Map<String, String> hashMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int acc = 652798806;
        int key = Integer.reverse(state) ^ 0x26e8eb56;

        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map yields an empty result, and a null prefix is treated as no prefix.
        if (input == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", so a null key still gets an
            // entry.
            String name = String.valueOf(e.getKey());

            int shift = acc & 0x1f;
            int h = state ^ Integer.rotateLeft(acc, shift);
            // The loop runs twice. Only h changes inside it, so the second pass shifts and offsets
            // the result of the first.
            for (int j = 0; j < 2; j++) {
                h = (h >>> (seed & 0x1f)) + ((seed | key) ^ key & 0x3bf);
            }
            key ^= Integer.rotateRight(acc, h & 0x1f) - ((h | acc) ^ h & 0x10f);
            int h2 = h + ((Integer.reverse(h) ^ key) + (key ^ key));
            acc ^= (h2 << shift) + (Integer.reverseBytes(h2) ^ acc);
            state = h2 ^ (Integer.rotateRight(acc, acc & 0x1f) ^ (Integer.reverseBytes(acc) ^ key));

            // state does not change inside this loop, but r does, so different passes can take
            // different branches. With state = 3, r = 3 and r = 2 give differences 0 and 1, which
            // take the acc branch. r = 1 and r = 0 give 2 and 3, which take the key branch.
            for (int r = 3; r >= 0; r--) {
                if (state - r < 2) {
                    acc = (acc ^ key) + (Integer.bitCount(acc) ^ state);
                } else {
                    key += key - state ^ (Integer.reverse(acc) ^ acc);
                }
            }

            // toHexString writes the tag unsigned, lowercase and without leading zeros: 255 gives
            // "ff" and -1 gives "ffffffff". If two entries build the same key, put replaces the
            // earlier value, so the map can end up smaller than the input.
            String nk = prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 29) - key ^ state);
            // A null value is stored as the text "null".
            String ns = String.valueOf(e.getValue());

            out.put(nk, ns);
        }
        return out;
    }

    /**
     * Scans up to 32 values and returns the index of the last element whose mixed word equals
     * target. It returns -1 when none matches or the input is null or empty. target is also folded
     * into the starting state, so the same array mixes differently for each target.
     */
    public int findIndexOf(int[] values, int target) {
        int state = seed ^ target;
        int acc = 652798357;
        int key = Integer.reverse(state) ^ 0x26e8e995;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int bestIndex = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];

            // t is taken from key and state before they are updated, and it stays fixed through
            // the two inner passes.
            int t = key + (Integer.bitCount(seed) ^ state);
            for (int j = 0; j < 2; j++) {
                // state can change in the first pass, so the second pass may take the other
                // branch.
                if (state - acc != t) {
                    state += (Integer.reverseBytes(acc) ^ state) + ((t | state) ^ t & 0xb);
                } else {
                    acc += state >>> (t & 0x1f);
                }
            }
            int bits = acc ^ Integer.bitCount(acc);
            state = bits + (state ^ seed);
            acc = (state | t) ^ state & 0x207 ^ t << (state & 0x1f);
            key = t - (t + state) * 453;

            // Subtraction binds before the mask. With key = 10 and v = 3, 7 & 3 gives mode 3,
            // which takes the acc branch. Mode 1 takes the state branch and mode 0 XORs acc into
            // key.
            int mode = key - v & 3;
            if (mode != 0) {
                if (mode != 1) {
                    acc += key ^ key ^ (seed + state) * 921;
                } else {
                    state += state - state;
                }
            } else {
                key ^= acc;
            }

            // bestIndex is overwritten on each match rather than kept at the first one. If indices
            // 2 and 5 both match, the method returns 5.
            if ((Integer.rotateLeft(acc, 13) ^ state ^ key) == target) bestIndex = i;
        }
        return bestIndex;
    }

    /**
     * Works like findIndexOf with a different round: it returns the last matching index among the
     * first 32 values, or -1.
     */
    public int findIndexWith(int[] values, int target) {
        int state = seed ^ target;
        int acc = 652798879;
        int key = Integer.bitCount(state) ^ 0x26e8eb9f;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int winner = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];

            // t depends only on acc and seed, and u only on state, key and seed. The element v
            // enters through the shift of key and the final state update.
            int t = acc - ((acc ^ seed) - (acc - seed));
            int u = state - (key + seed) * 805;
            acc = t ^ (seed + t) * 381;
            key += (key >>> (v & 0x1f)) - (u ^ acc);
            for (int j = 0; j < 3; j++) {
                acc -= (seed + u) * 373 ^ key - seed;
            }
            // state for the next element becomes u XORed with this element's value.
            state = u ^ v;

            // Later matches replace earlier ones, so the last matching index is returned.
            if ((Integer.rotateLeft(acc, 19) ^ state ^ key) == target) winner = i;
        }
        return winner;
    }

    /**
     * Produces a list of packed longs whose length is n clamped to 0..64.
     */
    public List<Long> generateLongs(int n) {
        // The starting state uses the raw n, not the clamped limit. n = 100 and n = 64 both
        // produce 64 values, but from different starting states.
        int state = seed ^ n;
        int key = 0x26e8e9c6 ^ Integer.bitCount(state);

        List<Long> out = new ArrayList<Long>();
        // A negative n gives an empty list and n = 100 gives 64 entries.
        int limit = Math.min(64, Math.max(0, n));

        for (int i = 0; i < limit; i++) {
            int mixA = state ^ seed * key;
            // r takes the values 1 and 0. mixA shrinks only when rotating key by mixA's low five
            // bits yields exactly that r.
            for (int r = 1; r >= 0; r--) {
                if (Integer.rotateLeft(key, mixA & 0x1f) == r) {
                    mixA -= mixA >>> (i & 0x1f);
                } else {
                    Integer.reverse(r);
                }
            }

            int rot = Integer.rotateRight(key, key & 0x1f);
            int rounds = 3;
            int y;
            // The body runs three times, as rounds goes 3, 2, 1. y keeps the value from the last
            // pass and feeds key below.
            do {
                y = Integer.rotateLeft(mixA, i & 0x1f) + mixA * i;
                mixA = (seed ^ rot) + (y + seed) * 93;
            } while (--rounds > 0);

            key = (y + i) * 931 + y;
            state = mixA + (Integer.reverseBytes(key) ^ rot);

            // Packs the same way as mixLongs: the mixed word goes in the high half and rot,
            // zero-extended, in the low half.
            long packed = (long) (Integer.rotateLeft(rot, 3) + key ^ state) << 32 ^ rot & 0xffffffffL;
            out.add(Long.valueOf(packed));
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters, read from last to first, to one output character. The
     * result has the same length as that prefix, and a null input gives an empty string.
     */
    public String scrambleString(String in) {
        int state = seed;
        int acc = 652798807;
        int key = Integer.bitCount(state) ^ 0x26e8eb57;

        String s = (in == null) ? "" : in;
        int n = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Index n - 1 - i walks the prefix backwards, so "abc" is processed as c, b, a.
            char c = s.charAt((n - 1) - i);

            int t = acc - ((state | seed) ^ state & 0x2fa ^ (acc + key) * 61);
            state ^= t + key;
            // c is widened to its UTF-16 code unit in the int arithmetic.
            key += (state + t) * 471 + (c + state);
            acc = t - (seed + t);
            // state, key and seed do not change inside this loop, so acc receives the same
            // increment twice.
            for (int j = 0; j < 2; j++) {
                acc += state + state ^ Integer.rotateRight(key, seed & 0x1f);
            }

            // printable range 32..95
            sb.append((char) (((Integer.rotateLeft(acc, 28) ^ state ^ key) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Spreads the first 64 characters over eight counters and returns them. A null or empty string
     * returns eight zeros.
     */
    public int[] hashBuckets(String in) {
        int state = seed;
        int acc = 652798559;
        int key = Integer.bitCount(state) ^ 0x26e8ea5f;

        String s = (in == null) ? "" : in;
        int n = Math.min(s.length(), 64);

        final int buckets = 8;
        int[] mix = new int[buckets];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            int t = key - (seed + state);
            // The mask leaves mode in 0..3. Mode 0 mixes the character into acc, mode 1 squares
            // into acc and modes 2 and 3 fold the character's bit count into state.
            int mode = (Integer.bitCount(state) ^ t) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    state += Integer.bitCount(c) ^ state ^ t + t;
                } else {
                    acc = (acc ^ Integer.reverseBytes(state)) + acc * acc;
                }
            } else {
                acc ^= ((c | state) ^ state & 0x1aa) + Integer.rotateLeft(t, acc & 0x1f);
            }
            int u = acc + t;
            acc += u + (state & 0x164 ^ (state | seed));
            // state is rebuilt as acc shifted by the seed's low five bits, which drops acc's high
            // bits for nonzero shifts.
            state = acc << (seed & 0x1f);
            key = t + seed * state;

            // Clearing the sign bit keeps the index non-negative before % 8. A mixed word of -5
            // becomes 2147483643, which lands in bucket 3. Each character adds a weight of 1 to 4,
            // so the counters sum to between n and 4n.
            mix[((Integer.rotateLeft(acc, 20) - key ^ state) & 0x7fffffff) % buckets] += (key & 3) + 1;
        }

        return mix;
    }

    /**
     * Cuts the first 64 characters, in order, into consecutive pieces. A piece ends after any
     * character where bit 0 of the final mix is zero. Joining the pieces gives back that prefix.
     */
    public String[] splitByParity(String in) {
        int state = seed;
        int key = Integer.bitCount(state) ^ 0x26e8ec7b;

        String s = (in == null) ? "" : in;
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // The low five bits of the character serve as a shift and rotation amount in 0..31.
            int s5 = (c & 0x1f);

            key = (key ^ ((state | 0x26e8ec7b) ^ state & 0x15c)) - (652799099 >>> s5);
            state ^= key + 652799099 - Integer.rotateLeft(state, s5);
            for (int r = 1; r >= 0; r--) {
                // The product equals key whenever the multiplication wraps back to key. For
                // example key = 0 takes the first branch.
                if (key * 652799099 == key) {
                    state -= ((key | state) ^ key & 8) + (state + c) * 921;
                } else {
                    state ^= 652799099 >> (r & 0x1f) ^ (seed + 652799099) * 695;
                }
            }

            cur.append(c);

            // The character has already been appended, so every closed piece holds at least one
            // character.
            if (((Integer.rotateLeft(652799099, 14) - key ^ state) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The unclosed remainder becomes the last piece. Empty input gives a zero-length array and
        // no piece is ever empty.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Splits the first 64 characters in order like splitByParity, but a piece ends when bit 1 of
     * the mix is zero.
     */
    public String[] splitAlternating(String in) {
        int state = seed;
        int acc = 652798199;
        int key = Integer.bitCount(state) ^ 0x26e8e8f7;

        String s = (in == null) ? "" : in;
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            // Mode 1 resets key from acc and the character, mode 2 or 3 subtracts from acc, and
            // mode 0 sets state to zero before the update below.
            int mode = (Integer.lowestOneBit(key) ^ acc) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    acc -= key + key + (key << (state & 0x1f));
                } else {
                    key = acc ^ c;
                }
            } else {
                state = key - key;
            }
            state += key + c;
            key += (state | key) ^ state & 0x26f;
            acc ^= Integer.reverse(seed) ^ state;

            cur.append(c);
            // The test masks bit 1, so it looks at a different bit of the mix than splitByParity
            // does.
            if (((Integer.rotateLeft(acc, 30) + key ^ state) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Digests up to 16 rows by 16 columns, row by row and left to right, into one packed long.
     * Null rows are skipped and rows may have different lengths.
     */
    public long digestMatrix(int[][] matrix) {
        int state = seed;
        int acc = 652798265;
        int key = Integer.bitCount(state) ^ 0x26e8e939;

        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // matrix[r][c] is the same element as row[c]. c stays below that row's own capped
                // length.
                int v = matrix[r][c];

                int t = state + ((Integer.reverse(state) ^ state) + (key - v));
                int k = 3;
                // The loop runs with k = 3, 2, 1, so t ends as acc + 1 after the final acc update.
                do {
                    acc += (t + key) * 151;
                    t = acc + k;
                } while (--k > 0);

                // parts collects three words from this cell. The loop below folds each of them
                // into acc together with the updated state and key.
                int[] parts = new int[3];
                key -= Integer.rotateRight(t, key & 0x1f);
                int or = acc | key;
                state = (t ^ (acc & 0x10f ^ or)) + ((seed + acc) * 855 - (key << (v & 0x1f)));
                parts[0] = or ^ key & 0x3b5;
                parts[1] = key + state;
                parts[2] = Integer.highestOneBit(v) ^ key;
                for (int j = 0; j < 3; j++) {
                    acc ^= ((parts[j] | state) ^ state & 0x36e) + key * state;
                }
            }
        }
        // The rotated mix goes in the high half and acc, zero-extended, in the low half.
        return (long) (Integer.rotateLeft(acc, 14) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Reads the first 64 characters from last to first and cuts them into pieces when bit 1 of the
     * mix is zero. Joining the pieces gives that prefix reversed.
     */
    public String[] splitOnRuns(String in) {
        int state = seed;
        int acc = 652798907;
        int key = Integer.reverse(state) ^ 0x26e8ebbb;

        String s = (in == null) ? "" : in;
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt((n - 1) - i);

            key ^= (seed + state) * 587 - (state >>> (acc & 0x1f));
            // The pass with r = 1 either mixes the character into key or multiplies key by 1. The
            // pass with r = 0 either mixes again or multiplies key by 0, which sets key to zero.
            for (int r = 1; r >= 0; r--) {
                if (((acc | state) ^ acc & 0x29d) < r) {
                    key ^= state - key + acc * c;
                } else {
                    key *= r;
                }
            }
            state = state - seed ^ key >>> (c & 0x1f);
            // Subtraction binds before the XOR, so acc is XORed with the shifted state minus the
            // scaled sum.
            int t = acc ^ (state >>> (state & 0x1f)) - (acc + key) * 453;
            int u = t + (t << (t & 0x1f));
            acc = u + u * c;

            cur.append(c);

            if (((Integer.rotateLeft(acc, 6) ^ state ^ key) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Checksums up to 16 by 16 cells like digestMatrix, but walks each row from right to left.
     */
    public long checksumMatrix(int[][] matrix) {
        int state = seed;
        int acc = 652798817;
        int key = Integer.reverse(state) ^ 0x26e8eb61;

        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // cols - 1 - c reverses the column order within the capped width. A row of length
                // 20 is read at indices 15 down to 0, and indices 16 to 19 are ignored.
                int t = state - matrix[r][cols - 1 - c] + (acc ^ state);
                int shift = state & 0x1f;
                key = t + ((state >>> shift) - (t >> shift));
                acc += acc * key;

                key -= Integer.rotateLeft(acc, seed & 0x1f) ^ Integer.rotateLeft(acc, seed & 0x1f);
                state = state + key + (state + acc) * 525;

                int u = state ^ (Integer.highestOneBit(state) ^ key ^ (state + key) * 233);
                // acc is rebuilt from key and seed unless acc ^ seed is exactly 1. In that case u
                // absorbs key's bit count instead.
                if ((acc ^ seed) != 1) {
                    acc = ((key | seed) ^ key & 0x333) + ((acc | key) ^ key & 0x398);
                } else {
                    u += Integer.bitCount(key) ^ key;
                }
                state = u + (key >>> (seed & 0x1f));
            }
        }
        // The rotated mix goes in the high half and acc, zero-extended, in the low half.
        return (long) (Integer.rotateLeft(acc, 31) + key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces a list of packed longs whose length is n clamped to 0..64. state is seeded with the
     * raw n.
     */
    public List<Long> expandSequence(int n) {
        int state = seed ^ n;
        int acc = 652799090;
        int key = Integer.reverse(state) ^ 0x26e8ec72;

        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, n));

        for (int i = 0; i < limit; i++) {
            acc += state * i + (acc << (acc & 0x1f));
            Integer.highestOneBit(key);
            Integer.bitCount(acc);
            // key is not changed inside this loop, so state loses the same amount four times.
            for (int j = 0; j < 4; j++) {
                state -= (key | key) ^ key & 0x1b4;
            }
            state = state + ((acc >>> (i & 0x1f)) - (acc + acc)) - acc * acc;

            // Each entry packs the mixed word above acc's low 32 bits.
            long packed = (long) (Integer.rotateLeft(acc, 2) + key ^ state) << 32 ^ acc & 0xffffffffL;
            out.add(Long.valueOf(packed));
        }
        return out;
    }

    /**
     * Mixes one int with the seed through a single round that chooses one of four updates.
     */
    public int mixInt(int x) {
        int state = seed ^ x;
        int key = Integer.reverse(state) ^ 0x26e8ec0c;
        int shift = x & 0x1f;

        // The arithmetic shift binds before the XOR, and the mask keeps the rotation in 0..31.
        int t = Integer.rotateLeft(state, (key ^ state >> shift) & 0x1f);
        int u = Integer.rotateLeft(t, state & 0x1f) ^ t - 652798988 + (652798988 >>> (t & 0x1f));

        // & binds before ^, and the final & 3 leaves mode in 0..3.
        int mode = ((u | state) ^ u & 0xe6) & 3;
        if (mode == 0) {
            u ^= t + state + Integer.rotateRight(state, seed & 0x1f);
        } else if (mode == 1) {
            t -= t - u;
        } else if (mode == 2) {
            state -= ((t | x) ^ t & 0xec) + x * u;
        } else if (mode == 3) {
            state += t + u - Integer.rotateRight(u, shift);
        } else {
            u ^= seed * u;
        }

        // Returns the rotated u minus t, XORed with state.
        return Integer.rotateLeft(u, 23) - t ^ state;
    }

    /**
     * The seed parameter shadows the field, so the field is reached as this.seed. Both are XORed
     * into state, and the first 64 characters are read from last to first.
     */
    public int hashStringWithSeed(String s, int seed) {
        int state = seed ^ this.seed;
        int acc = 652798797;
        int key = Integer.reverseBytes(state) ^ 0x26e8eb4d;

        String text = (s == null) ? "" : s;
        int n = Math.min(text.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);

            int r = 3;
            // The body runs for r = 3, 2, 1. The character and r both enter acc on each pass.
            do {
                int u = acc ^ (key + c ^ ((acc | acc) ^ acc & 0xf7));
                acc = u + (key + r ^ key - u);
            } while (--r > 0);

            int t = acc - (key + key);
            int shift = state & 0x1f;
            key -= (t >> (t & 0x1f)) - (state >> shift);

            // mode is the low two bits of state rotated by its own low five bits. Mode 1 changes
            // key, modes 2 and 3 change t, and mode 0 changes key another way.
            int mode = 3 & Integer.rotateRight(state, shift);
            if (mode != 0) {
                if (mode != 1) {
                    t -= Integer.rotateRight(t, this.seed & 0x1f) ^ this.seed + state;
                } else {
                    key ^= this.seed ^ t;
                }
            } else {
                key ^= (this.seed | key) ^ key & 0x1d0 ^ ((t | this.seed) ^ t & 0x22);
            }
            // acc for the next character combines t with the current code unit.
            acc = t + (c ^ t);
        }

        return Integer.rotateLeft(acc, 12) ^ state ^ key;
    }

    /**
     * Mixes a, b and seed, then combines the greatest common divisor of two offset magnitudes with
     * the mix.
     */
    public long euclidMix(int a, int b) {
        int state = a ^ b ^ seed;
        int rev = Integer.reverseBytes(state);
        int acc = 652798594;
        int key = rev ^ 0x26e8ea82;
        int t = state + (rev ^ (state ^ key));

        for (int j = 0; j < 3; j++) {
            int shift = acc & 0x1f;
            acc += Integer.rotateLeft(key, shift) - Integer.rotateRight(acc, shift);
            t ^= (Integer.bitCount(j) ^ key) + Integer.rotateLeft(t, acc & 0x1f);
        }

        int[] parts = new int[2];
        int u = acc + (acc - t);
        parts[0] = Integer.rotateRight(u, a & 0x1f);
        parts[1] = Integer.reverse(a) ^ u;
        for (int j = 0; j < 2; j++) {
            t += Integer.lowestOneBit(key) ^ t ^ (Integer.bitCount(parts[j]) ^ key);
        }
        int w = u + u ^ u;

        // The cast to long comes before Math.abs, so a = Integer.MIN_VALUE gives 2147483648
        // instead of a negative value. Adding at least 1 makes both operands positive, so the loop
        // ends with a divisor of at least 1.
        long eu = Math.abs((long) a) + (t & 0xff) + 1L;
        long tmp = Math.abs((long) b) + (w & 0xff) + 1L;
        // greatest common divisor
        while (tmp != 0L) {
            // If the two sums were 12 and 18, the remainders run 12, 6, 0 and eu ends as 6.
            final long r = eu % tmp;
            eu = tmp;
            tmp = r;
        }

        // The int on the right is sign-extended before the XOR with the long. A negative mix flips
        // all 32 high bits of the result.
        return eu ^ (t ^ Integer.rotateLeft(w, 18) ^ key);
    }

    /**
     * Mixes one int with the seed through three rounds and returns one int.
     */
    public int mixScalar(int x) {
        int state = seed ^ x;
        int key = Integer.bitCount(state) ^ 0x2aa28115;

        // Addition binds before XOR, so state is XORed with the whole sum.
        int t = state ^ 1196578816 + (seed + state) * 903;
        int u = key - (t >> (t & 0x1f));
        for (int j = 0; j < 3; j++) {
            // t is not changed inside the loop, so all three passes take the same branch, chosen
            // by a signed comparison.
            if ((t ^ 0x26e8ea4b) > t) {
                u ^= 652798539 * t - (u >> (seed & 0x1f));
            } else {
                u += 652798539 >>> (u & 0x1f) ^ (Integer.highestOneBit(t) ^ t);
            }
        }

        int v = 652798539 - ((x ^ t) + (u + t));
        int w = u - (t ^ v ^ seed + u);

        // Returns the rotated v plus w, XORed with t.
        return Integer.rotateLeft(v, 2) + w ^ t;
    }

    /**
     * Spreads up to 64 characters over six counters in the same way as hashBuckets. A null string
     * returns six zeros.
     */
    public int[] bucketCounts(String s) {
        int state = seed;
        int acc = 652798832;
        int key = Integer.bitCount(state) ^ 0x26e8eb70;

        final int buckets = 6;

        int n = (s == null) ? 0 : Math.min(s.length(), 64);
        int[] cnt = new int[buckets];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            int t = key << (acc & 0x1f);
            Integer.rotateRight(t, state & 0x1f);
            for (int j = 0; j < 2; j++) {
                state = (seed ^ state) - (state ^ Integer.lowestOneBit(t));
            }
            int u = t - ((acc | acc) ^ acc & 0x31a ^ Integer.rotateRight(t, state & 0x1f));
            key = u & 0x1a9 ^ (u | acc) ^ state - c;
            acc = acc - key * c ^ Integer.reverseBytes(c) ^ ((state | state) ^ state & 0x213);

            // Clearing the sign bit keeps the index in 0..5. Each character adds a weight of 1 to
            // 4.
            int idx = ((Integer.rotateLeft(acc, 13) ^ state ^ key) & 0x7fffffff) % buckets;
            cnt[idx] += (key & 3) + 1;
        }
        return cnt;
    }

    /**
     * Mixes two ints with the seed and returns one int. x and y enter symmetrically only through
     * the starting state.
     */
    public int combineInts(int x, int y) {
        int state = y ^ x ^ seed;
        int key = 0x26e8ea1a ^ Integer.reverseBytes(state);

        int t = state - (key & 0x23e ^ (key | seed));
        int u = t ^ x;
        int v = -900017139 + (t >> (seed & 0x1f) ^ ((0xca5ad40d | t) ^ 9));
        int w = Integer.rotateRight(v, x & 0x1f) - (v >>> (seed & 0x1f));

        // On the first pass u is t ^ x. After that u becomes seed ^ w, and the second pass uses
        // that value.
        for (int j = 0; j < 2; j++) {
            t += Integer.reverseBytes(u) ^ t;
            u = seed ^ w;
        }

        return Integer.rotateLeft(w, 27) + u ^ t;
    }

    /**
     * Mixes one int with the seed and returns one int.
     */
    public int mixSingle(int x) {
        int state = seed ^ x;
        int key = Integer.bitCount(state) ^ 0xc18d3f34;

        int t = state + (Integer.lowestOneBit(seed) ^ 0x26e8ea24);
        int u = t - (((t | key) ^ t & 0x2eb) + (t ^ x));
        int v = (x | u) ^ u & 0x201 ^ u;
        Integer.reverse(652798500);
        // key - key * C equals key * (1 - C) in wrapping 32-bit arithmetic, so key is scaled by
        // that factor twice.
        for (int j = 0; j < 2; j++) {
            key -= key * 652798500;
        }

        // Subtraction binds before XOR, so v is XORed with the rotated constant minus key.
        return v ^ Integer.rotateLeft(652798500, 3) - key;
    }

    /**
     * The int salt parameter shadows the long salt field and is XORed with seed into the starting
     * state. Up to 64 characters are read in order.
     */
    public int foldString(String s, int salt) {
        int state = salt ^ seed;
        int acc = 652798620;
        int key = Integer.reverse(state) ^ 0x26e8ea9c;

        String text = (s == null) ? "" : s;
        int n = Math.min(text.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);

            key -= (key | key) ^ key & 0x7d;
            int t = acc + ((c | key) ^ key & 0x33b ^ (Integer.reverse(seed) ^ key));
            // state is overwritten from key alone on each pass, so its final value depends only on
            // the last key.
            state = key >> (key & 0x1f);
            key += (seed | key) ^ key & 0x1d0;
            acc = t + ((key + seed) * 491 - (Integer.lowestOneBit(seed) ^ key));
        }

        return Integer.rotateLeft(acc, 17) ^ state ^ key;
    }

    /**
     * Reads the first 64 characters from last to first and ends a piece when bits 1 and 2 of the
     * mix are both zero.
     */
    public String[] splitOnMask(String s) {
        int state = seed;
        int acc = 652798673;
        int key = Integer.bitCount(state) ^ 0x26e8ead1;

        String text = (s == null) ? "" : s;
        int n = Math.min(text.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = text.charAt((n - 1) - i);

            for (int j = 0; j < 3; j++) {
                // The XOR with the shifted key binds last, after the additions and subtraction.
                acc = acc + ((Integer.lowestOneBit(key) ^ key) - ((acc | acc) ^ acc & 0x1c9)) ^ key >>> (seed & 0x1f);
            }
            int t = (acc + ((acc | key) ^ acc & 0x3df)) * state;
            state -= key * state;
            acc = t - (key * key - (t ^ key)) ^ (state ^ key);

            cur.append(c);
            if (((Integer.rotateLeft(acc, 17) + key ^ state) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());

        return out.toArray(new String[0]);
    }

    /**
     * A new HashMixer10 is created on each call, and its mixValue result replaces x for the rest
     * of the mixing.
     */
    public int mixWithHelper(int x) {
        int value = new HashMixer10().mixValue(x);
        int state = seed ^ value;
        int key = Integer.reverseBytes(state) ^ 0x26e8e9b3;

        int t = 652798387 + ((Integer.reverseBytes(value) ^ key) - (key - key));
        int u = key + ((key + state) * 889 ^ t - state);
        for (int j = 0; j < 4; j++) {
            state += Integer.highestOneBit(seed) ^ state;
            u -= state ^ t;
        }

        int v = Integer.bitCount(value) ^ state;
        int w = u - (v + (u - seed));
        int z = state ^ t * seed - (seed ^ w);
        int res;
        // & binds before ^ and the comparison is signed, so any negative mix also takes the first
        // branch.
        if (((t | z) ^ t & 9) <= 28) {
            res = w + (t ^ z);
            z += value ^ t ^ z + t;
        } else {
            res = value + z - (w ^ t);
        }

        return Integer.rotateLeft(t, 5) - res ^ z;
    }

    /**
     * Maps up to the first 32 ints to an array of the same length. Each output depends on the
     * state carried over from earlier elements.
     */
    public int[] mapInts(int[] arr) {
        int state = seed;
        int acc = 652798443;
        int key = Integer.bitCount(state) ^ 0x26e8e9eb;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = arr[i];

            int t = state + (state >> (seed & 0x1f));
            // mode is (acc - seed) & 3. Only mode 1 reads the element x.
            int mode = acc - seed & 3;
            if (mode == 0) {
                t += (Integer.bitCount(t) ^ t) + ((acc | key) ^ acc & 0x3ab);
            } else if (mode == 1) {
                key = t >> (acc & 0x1f) ^ t >> (x & 0x1f);
            } else if (mode == 2) {
                t += (key | t) ^ key & 0x1c9;
            } else {
                // This branch is reached with mode equal to 3, so the second operand of the
                // conditional is used.
                acc -= mode != 3 ? Integer.reverse(acc) ^ key : (x ^ acc) - seed * key;
            }

            int[] parts = new int[3];
            state = (t ^ ((t | key) ^ t & 0xa1 ^ (acc ^ t))) + (Integer.lowestOneBit(acc) ^ acc);
            parts[0] = state * state;
            parts[1] = key - key;
            parts[2] = Integer.reverseBytes(key) ^ acc;
            // Each pass recomputes key from parts[j] without its previous value, so the key left
            // after the loop comes from parts[2].
            for (int j = 0; j < 3; j++) {
                key = (parts[j] ^ state) + ((seed | acc) ^ acc & 0x5e);
            }

            out[i] = Integer.rotateLeft(acc, 21) + key ^ state;
        }

        return out;
    }

    /**
     * Counts trimmed strings tagged with a suffix from the mix, keeping first-seen order. A null
     * element counts as the empty string.
     */
    public Map<String, Integer> countTrimmed(String[] arr) {
        int state = seed;
        int key = Integer.reverse(state) ^ 0x26e8ea9b;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            if (s != null) {
                s.hashCode();
            }

            // t is built from state alone, and key and state are then updated from t. The mix here
            // does not read the element's text.
            int t = state + (state - 652798619 + ((state | state) ^ state & 0xf5));
            for (int j = 0; j < 4; j++) {
                if (Integer.rotateLeft(t, seed & 0x1f) != j) {
                    key ^= t * t;
                } else {
                    key -= key - j;
                }
            }
            state = t + (t ^ 0x26e8ea9b ^ ((key | 0x26e8ea9b) ^ key & 0x20));
            key = key + (state << 27 ^ (Integer.highestOneBit(key) ^ state))
                    - (Integer.lowestOneBit(state) ^ state ^ state >> (seed & 0x1f));

            // The suffix is the mix's low five bits in hex, "0" to "1f". For example "  a " with
            // tag 0x1a becomes "a1a". Equal trimmed strings with different tags are counted
            // separately.
            String name = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(652798619, 20) + key ^ state) & 0x1f);
            // A name seen before has its count increased by one, and a new name starts at 1.
            Integer prev = counts.get(name);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            counts.put(name, count);
        }

        return counts;
    }

    /**
     * Maps up to 32 ints to an array of the same length, carrying state, acc and key between
     * elements.
     */
    public int[] transformInts(int[] arr) {
        int state = seed;
        int acc = 652798802;
        int key = Integer.bitCount(state) ^ 0x26e8eb52;

        int length = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] result = new int[length];

        for (int i = 0; i < length; i++) {
            int element = arr[i];

            int temp = state ^ (Integer.rotateLeft(state, key & 0x1f) ^ acc * key);
            for (int j = 0; j < 2; j++) {
                // temp drops by the same amount unless (acc + j) * 265 equals temp, in which case
                // key is rebuilt instead.
                if ((acc + j) * 265 != temp) {
                    temp -= (seed | key) ^ key & 0x236;
                } else {
                    key = (temp ^ acc) + (key & 0x326 ^ (key | j));
                }
            }
            acc ^= (Integer.reverseBytes(element) ^ acc) + (Integer.highestOneBit(temp) ^ key);

            // The byte-reversed element XOR temp picks one of four updates in 0..3.
            int mode = (Integer.reverseBytes(element) ^ temp) & 3;
            if (mode == 0) {
                temp += key + acc - (Integer.reverseBytes(key) ^ key);
            } else if (mode == 1) {
                key += Integer.lowestOneBit(seed) ^ temp;
            } else if (mode == 2) {
                temp += temp + element + (key + key) * 185;
            } else if (mode == 3) {
                temp ^= Integer.rotateRight(temp, element & 0x1f) + key * temp;
            } else {
                key -= key - acc;
            }

            // + binds before the shifts and the shifts bind before ^. The result is ((temp + X)
            // >>> element bits) ^ (key >> acc bits).
            state = temp + (((key | temp) ^ key & 0x239) - (key + acc) * 5) >>> (element & 0x1f) ^ key >> (acc & 0x1f);
            result[i] = Integer.rotateLeft(acc, 2) + key ^ state;
        }

        return result;
    }

    /**
     * Folds up to 32 longs into one packed digest, using the same high-low fold as mixLongs.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int acc = 652799089;
        int key = Integer.reverse(state) ^ 0x26e8ec71;

        int count = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long value = values[i];
            int folded = (int) (value ^ value >>> 32);

            int t = state - ((key ^ seed) - (key + key));
            state = t & 0x23d ^ (seed | t);
            int u;
            // (key ^ acc) == key holds exactly when acc is 0.
            if ((key ^ acc) == key) {
                state = key - state + ((acc | key) ^ acc & 0x1aa);
                u = acc + key * key;
            } else {
                u = acc ^ (Integer.lowestOneBit(key) ^ key);
            }
            acc = u & 0x13c ^ (seed | u);
            int v = key - (Integer.rotateLeft(key, folded & 0x1f) + seed * state);
            key = v - ((Integer.reverseBytes(acc) ^ state) + (acc + v) * 11);
        }
        // The rotated mix goes in the high half and acc, zero-extended, in the low half.
        return (long) (Integer.rotateLeft(acc, 9) + key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters in order and ends a piece when bits 1 and 2 of the mix are
     * both zero.
     */
    public String[] splitWords(String input) {
        int state = seed;
        int acc = 652798534;
        int key = Integer.reverseBytes(state) ^ 0x26e8ea46;

        String text = (input == null) ? "" : input;
        int length = Math.min(text.length(), 64);

        List<String> result = new ArrayList<String>();
        StringBuilder buffer = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);

            for (int j = 0; j < 4; j++) {
                key -= acc >>> (seed & 0x1f);
                state -= key - state;
            }
            // key - (key - ch) equals ch, so key becomes the character's code unit.
            key -= key - ch;
            int t = acc - (acc + state);
            acc = t - (t ^ seed);

            buffer.append(ch);
            if (((Integer.rotateLeft(acc, 17) - key ^ state) & 6) == 0) {
                result.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) result.add(buffer.toString());

        return result.toArray(new String[0]);
    }

    /**
     * The seed parameter shadows the field. Both are XORed into the starting state, and up to 32
     * bytes are mapped to one byte each.
     */
    public byte[] transformBytes(byte[] arr, int seed) {
        int state = seed ^ this.seed;
        int acc = 652798309;
        int key = Integer.reverse(state) ^ 0x26e8e965;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // b is sign-extended when used as an int, so (byte) 0x80 enters the mix as -128.
            byte b = arr[i];

            for (int j = 0; j < 2; j++) {
                // Each pass sets state to 2 * state - acc.
                state -= acc - state;
            }
            int t = state + (state - state);
            acc ^= ((key | b) ^ key & 0x63) + b * t;
            key = (key ^ this.seed) + (key >>> (key & 0x1f));
            state = t + this.seed;

            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 20) + key ^ state);
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by factors taken from the mix and returns a new array.
     */
    public double[] scaleDoubles(double[] arr) {
        int state = seed;
        int acc = 652798954;
        int key = Integer.reverse(state) ^ 0x26e8ebea;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The int cast keeps the low 32 bits of the IEEE bit pattern. For 1.0 or 2.0 those
            // bits are zero, so raw is 0.
            int raw = (int) Double.doubleToLongBits(arr[i]);

            int t;
            // With raw = 0 the byte-reversed value is 0, the test holds, and this branch runs.
            if ((Integer.reverseBytes(raw) ^ acc) == acc) {
                t = (key | key) ^ key & 0x33c;
                state -= state * raw;
            } else {
                t = acc + (key >>> (raw & 0x1f));
            }
            int u = t - (((state | raw) ^ state & 0x246) + ((t | t) ^ t & 0x166));
            int v = u + (u - state);
            key += v + state + Integer.rotateLeft(key, seed & 0x1f);
            state -= Integer.rotateLeft(v, raw & 0x1f) ^ key * key;
            acc = v ^ Integer.reverse(seed);

            // The multiplier is 1 to 128 and the divisor is |key| + 1, at least 1. For arr[i] =
            // 2.0, a masked mix of 3 and key = -7, the result is 2 * 4 / 8 = 1.0. NaN stays NaN,
            // and infinities keep their sign.
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 29) + key ^ state) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }

        return out;
    }

    /**
     * Reads the first 64 characters from last to first and ends a piece when the low three bits of
     * the mix are zero.
     */
    public String[] splitChunks(String input) {
        int state = seed;
        int acc = 652799106;
        int key = Integer.reverse(state) ^ 0x26e8ec82;

        String text = (input == null) ? "" : input;
        int length = Math.min(text.length(), 64);

        List<String> result = new ArrayList<String>();
        StringBuilder buffer = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char ch = text.charAt((length - 1) - i);

            int t = state ^ (seed + state) * 667;
            int u = key * acc;
            acc ^= t ^ u;
            Integer.reverseBytes(acc);
            for (int j = 0; j < 4; j++) {
                acc -= (seed + t) * 171 ^ acc + acc;
            }
            state = t ^ seed * u - ((u | t) ^ u & 0x133);
            key = u ^ (u ^ state) + (u - u);

            buffer.append(ch);
            if (((Integer.rotateLeft(acc, 20) + key ^ state) & 7) == 0) {
                result.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) result.add(buffer.toString());
        return result.toArray(new String[0]);
    }

    /**
     * Counts trimmed strings tagged with a suffix from the mix, using each string's hashCode. A
     * null element gives hash 0 and the empty name.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int state = seed;
        int acc = 652798733;
        int key = Integer.reverseBytes(state) ^ 0x26e8eb0d;

        int length = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> result = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < length; i++) {
            String s = arr[i];
            int hash = (s == null) ? 0 : s.hashCode();

            int t = key + (Integer.rotateLeft(key, acc & 0x1f) ^ (Integer.reverse(hash) ^ key));
            // The low two bits of t * acc choose one of four updates to acc.
            int mode = t * acc & 3;
            if (mode == 0) {
                acc -= seed;
            } else if (mode == 1) {
                acc += seed ^ state;
            } else if (mode == 2) {
                acc -= (t >>> (t & 0x1f)) + (state + hash);
            } else {
                acc ^= t + hash;
            }

            int shift = hash & 0x1f;
            int u = t + (Integer.rotateRight(state, shift) - acc * hash);
            int v = u ^ (Integer.rotateLeft(u, shift) ^ state >>> (acc & 0x1f));
            state += Integer.bitCount(acc) ^ v ^ (v + hash) * 163;
            key = v + ((hash ^ v) - (v >>> shift));

            // The tag is the low five bits in hex, "0" to "1f". Identical strings can get
            // different tags at different positions.
            String name = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 18) - key ^ state) & 0x1f);
            Integer prev = result.get(name);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            result.put(name, count);
        }
        return result;
    }

    /**
     * Digests up to 16 rows by 16 cells, reading each row right to left and skipping null rows.
     */
    public long digestRows(int[][] rows) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x26e8ec02;

        int height = (rows == null) ? 0 : Math.min(rows.length, 16);
        for (int y = 0; y < height; y++) {
            int[] row = rows[y];
            if (row == null) continue;

            int width = Math.min(row.length, 16);
            for (int x = 0; x < width; x++) {
                // width - 1 - x reverses the cell order within the capped width.
                int cell = rows[y][width - 1 - x];

                int t = state - (state - 652798978);
                for (int j = 0; j < 2; j++) {
                    acc = 652798978 - t;
                    t -= acc + seed - (652798978 << (seed & 0x1f));
                }

                int u = t ^ ((acc | t) ^ acc & 0x3d9);
                acc += u >>> 2;
                // The comparison is signed. Only the first branch moves acc again after setting
                // state.
                if (u - seed < acc) {
                    state = u ^ (cell + acc) * 419;
                    acc ^= 652798978 >>> (seed & 0x1f);
                } else {
                    state = u - ((cell + acc) * 99 ^ seed * u);
                }
            }
        }
        // The low half of the result is the constant masked to 32 bits, so only the high half
        // varies with the input.
        return (long) (Integer.rotateLeft(652798978, 19) - acc ^ state) << 32 ^ 652798978 & 0xffffffffL;
    }

    /**
     * Counts trimmed strings with a mix-derived suffix, keeping first-seen order. The string's
     * hashCode feeds key and acc.
     */
    public Map<String, Integer> tallyStrings(String[] arr) {
        int state = seed;
        int acc = 652798948;
        int key = Integer.reverse(state) ^ 0x26e8ebe4;

        int length = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> result = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < length; i++) {
            String s = arr[i];
            int hash = (s == null) ? 0 : s.hashCode();

            int t = key - state;
            key = t - key ^ (Integer.lowestOneBit(t) ^ acc);
            for (int j = 0; j < 3; j++) {
                // The test compares key with a mix of itself and seed. Only when they are equal
                // does the hash enter key.
                if (((seed | key) ^ key & 0x36) == key) {
                    key ^= t * hash - (t + t);
                } else {
                    t ^= acc ^ acc;
                }
            }
            state = t + (seed + t) * 75;
            acc -= ((acc | state) ^ acc & 0x3a) + (state - hash);

            // The suffix is one or two lowercase hex digits from the mix's low five bits.
            String name = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 20) + key ^ state) & 0x1f);
            Integer prev = result.get(name);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            result.put(name, count);
        }

        return result;
    }

    /**
     * The seed parameter is used only for the starting key. Up to 32 bytes each become one output
     * byte.
     */
    public byte[] mixBytes(byte[] arr, int seed) {
        int key = Integer.bitCount(seed ^ this.seed) ^ 0x26e8ec69;
        int acc = 652799081;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = arr[i];

            int t = (key | b) ^ key & 0x3b6;
            // mode depends only on acc, so the first byte always takes the branch fixed by acc's
            // starting value.
            int mode = (acc + acc) * 671 & 3;
            if (mode == 0) {
                key -= t + key + (acc + key) * 607;
            } else if (mode == 1) {
                key += acc + this.seed + Integer.rotateRight(key, key & 0x1f);
            } else if (mode == 2) {
                key -= Integer.rotateLeft(key, key & 0x1f) + (Integer.lowestOneBit(b) ^ t);
            } else if (mode == 3) {
                key ^= acc + this.seed ^ t << (key & 0x1f);
            } else {
                t += Integer.rotateLeft(key, this.seed & 0x1f);
            }

            int u = (key + t) * 755;
            int v = u ^ (u - this.seed ^ u + u);
            acc = v - (t - b ^ key * v);

            // The cast keeps the low 8 bits of the final mix.
            out[i] = (byte) (Integer.rotateLeft(acc, 24) - key ^ t);
        }
        return out;
    }

    /**
     * Produces a list of packed longs whose length is n clamped to 0..64. pivot counts down from
     * limit - 1 to 0.
     */
    public List<Long> generateSeries(int n) {
        int state = seed ^ n;
        int acc = 652798258;
        int key = Integer.bitCount(state) ^ 0x26e8e932;

        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, n));

        for (int i = 0; i < limit; i++) {
            int pivot = limit - 1 - i;
            int shift = pivot & 0x1f;

            acc += Integer.rotateRight(acc, shift);
            // pivot * acc masked to 0..3 chooses one of four updates. Mode 2 replaces state with
            // acc shifted by pivot.
            int mode = pivot * acc & 3;
            if (mode == 0) {
                state = state - key - (acc + key) * 687;
            } else if (mode == 1) {
                state = state & 0x184 ^ (state | key);
                state += key >>> shift;
            } else if (mode == 2) {
                state = acc >> shift;
            } else if (mode == 3) {
                acc ^= acc - seed - (Integer.highestOneBit(key) ^ key);
            } else {
                state += (acc | state) ^ acc & 0x18c;
            }

            state = state * acc ^ (Integer.lowestOneBit(seed) ^ key);
            key = key + (acc - acc) - (Integer.highestOneBit(state) ^ state);

            // The mixed word goes in the high half and acc, zero-extended, in the low half.
            long packed = (long) (Integer.rotateLeft(acc, 5) - key ^ state) << 32 ^ acc & 0xffffffffL;
            out.add(Long.valueOf(packed));
        }
        return out;
    }

    /**
     * The seed parameter is XORed with the field into the starting state. Up to 32 bytes are
     * mapped to one byte each.
     */
    public byte[] scrambleBytes(byte[] arr, int seed) {
        int state = seed ^ this.seed;
        int acc = 652799011;
        int key = Integer.reverse(state) ^ 0x26e8ec23;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = arr[i];

            // The loop runs once, with r = 0. state * 0 is 0, so state is remixed when acc is
            // non-negative and acc is multiplied by key otherwise.
            for (int r = 0; r >= 0; r--) {
                if (state * r <= acc) {
                    state = state ^ this.seed ^ (state + state) * 403;
                } else {
                    acc *= key;
                }
            }

            int t = state + (state - key + (state ^ state));
            acc -= t + acc;

            // The low two bits of t ^ b choose one of four updates. Mode 1 folds the sign-extended
            // byte into t.
            int mode = (t ^ b) & 3;
            if (mode == 0) {
                key -= Integer.rotateRight(t, t & 0x1f);
            } else if (mode == 1) {
                t ^= b * t - (t + t) * 191;
            } else if (mode == 2) {
                t ^= acc + key;
            } else if (mode == 3) {
                t += key ^ acc;
            } else {
                acc = b * key;
            }

            int u = key - ((acc + key) * 783 + (t ^ acc));
            state = t - (Integer.highestOneBit(acc) ^ acc ^ ((acc | t) ^ acc & 0xf1));
            key = u + (((this.seed | u) ^ u & 0x284) - (state >> (state & 0x1f)));

            // The cast keeps the low 8 bits of the combined words.
            out[i] = (byte) (Integer.rotateLeft(acc, 24) ^ state ^ key);
        }

        return out;
    }
}
