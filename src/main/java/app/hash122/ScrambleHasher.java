/*
 * Turns strings, int and long arrays, int matrices, string maps and plain ints into deterministic
 * hash values, printable strings, chunk lists and bucket maps. Each method mixes the public seed
 * field with its input and a method-specific constant, runs every input element through rotations,
 * bit and byte reversals, wrapping multiplications and XORs held in local int registers, and
 * derives its result from those registers. No method writes an instance field, so calls can come
 * in any order and a result changes only when seed or the input changes. Inputs are capped at 64
 * characters, 32 array elements, a 16 by 16 matrix corner or a count clamped to 0..64, and null
 * inputs act as empty.
 */
package app.hash122;

import hashing16.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines over strings, arrays and maps, all keyed by {@link #seed}.
 */
public final class ScrambleHasher {
    /**
     * Public and mutable: every method reads it at call time, so assigning a new value changes
     * every later result; it starts at 582582.
     */
    public int seed = 582582;
    /**
     * Final and set once by the constructor; no method assigns it.
     */
    public final long key;

    public ScrambleHasher() {
        key = 248309580L;
    }

    /**
     * Folds up to 32 longs into a packed long, reading them from index pl - 1 down to 0. A null or
     * empty array skips the loop, so the result then depends only on seed.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int digest = 248310449;
        int acc = reversed ^ 0xecceab1;
        // Caps the work at 32 elements; a null array counts as length 0 instead of throwing.
        int pl = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < pl; i++) {
            // Reads backwards: with 3 elements, i = 0, 1, 2 reads values[2], values[1], values[0].
            // In an array longer than 32, only indices 0..31 take part.
            long v = values[pl - 1 - i];
            // Folds 64 bits to 32 by XORing the two halves: v = 0x0000000100000002 gives v >>> 32
            // = 1, and the low word of v ^ 1 is hl = 3.
            int hl = (int) (v ^ v >>> 32);
            int scaled = (seed + acc) * 325;
            // The rotate distance is masked to 0..31, and ^ binds looser than +, so the rotated
            // acc is XORed with scaled only after both sides are formed.
            int rotated = Integer.rotateLeft(acc, (digest ^ (acc + state) * 521) & 31) ^ scaled;
            digest = rotated ^ Integer.rotateLeft(rotated, rotated & 31) + (acc & 0x2e6 ^ (acc | rotated));
            for (int r = 0; r < 4; r++) {
                Integer.rotateRight(state, state & 31);
            }
            // acc takes in the bit-reversed element on every step, so reordering the array changes
            // the result.
            acc = Integer.reverse(hl) ^ digest;
        }
        // The high 32 bits come from rotated digest, acc and state and the low 32 bits from
        // digest. The 0xffffffffL mask keeps a negative digest from sign-extending over the high
        // half: digest = -1 adds exactly 0x00000000ffffffff.
        return ((long) (Integer.rotateLeft(digest, 7) + acc ^ state) << 32) ^ (digest & 0xffffffffL);
    }

    /**
     * Hashes the first 64 characters of input in order, with value XORed into seed as the starting
     * digest. A null input hashes like an empty string, and the result then depends only on value
     * and seed through the final line.
     */
    public int hashStringSeeded(String input, int value) {
        int digest = value ^ seed;
        // bitCount yields 0..32, so only the low six bits of acc's start vary with value and seed.
        int acc = Integer.bitCount(digest) ^ 0xecce95d;
        String txt = input == null ? "" : input;
        int lim = Math.min(txt.length(), 64);
        for (int i = 0; i < lim; i++) {
            char ch = txt.charAt(i);
            int n4 = digest ^ digest * acc;
            int n5 = n4 - (2002432666 + (n4 - n4));
            // lowestOneBit keeps only the lowest set bit of the character: 'a' (0x61) gives 1 and
            // 'b' (0x62) gives 2.
            int folded = n5 + (Integer.lowestOneBit(ch) ^ acc ^ (Integer.reverseBytes(acc) ^ n5));
            acc += Integer.rotateRight(acc, folded & 31);
            digest = folded ^ (acc ^ 0xecce95d);
            // Four inner rounds, each reassigning digest from the latest acc, so only the last
            // rotation carries into the next character.
            for (int k = 0; k < 4; k++) {
                acc -= (Integer.bitCount(seed) ^ acc) + (Integer.lowestOneBit(acc) ^ 0xecce95d);
                digest = Integer.rotateLeft(acc, seed & 31);
            }
        }
        // Folds a fixed rotated constant with digest and acc into the int result.
        return Integer.rotateLeft(248310109, 22) ^ digest ^ acc;
    }

    /**
     * Runs input through scrambleInt of a new HashMixer6 first, then through a fixed series of
     * seeded mixing steps. The result depends on input, seed and what that helper returns.
     */
    public int scrambleInt(int input) {
        int base = new HashMixer6().scrambleInt(input);
        int digest = seed ^ base;
        int work = 0xecce8a1 ^ Integer.reverse(digest);
        int carry = seed * digest;
        int acc = Integer.rotateRight(digest, work & 31) + (work + carry) ^ work;
        int rounds = 4;
        int shifted;
        // The do-while runs its body exactly four times: rounds takes the values 4, 3, 2 and 1,
        // and the loop stops when the decrement reaches 0.
        do {
            shifted = (acc << (base & 31)) - (acc + base) * 349;
            carry -= (acc | acc) ^ acc & 0x13;
        } while (--rounds > 0);
        // Precedence gives reverseBytes(shifted) ^ carry ^ (carry * carry), which is then
        // subtracted from carry.
        int mix = carry - (Integer.reverseBytes(shifted) ^ carry ^ carry * carry);
        int next;
        // The unsigned shift leaves acc unchanged only when mix & 31 is 0 (for example mix = 64)
        // or acc is 0. In those cases the else branch runs; otherwise acc is remixed before next
        // is formed.
        if (acc >>> (mix & 31) != acc) {
            acc ^= mix - base + ((acc | seed) ^ acc & 0x2a7);
            next = mix - seed - (shifted << (seed & 31));
        } else {
            next = (mix ^ base) + (seed + acc) * 247;
        }
        int diff = shifted - next;
        // Rotating left by 31 is the same as rotating right by 1.
        return Integer.rotateLeft((Integer.lowestOneBit(base) ^ diff) + (mix + base) * 315, 31) ^ diff ^ acc;
    }

    /**
     * Cuts the first 64 characters of input into consecutive non-empty chunks, walking from the
     * last character toward the first, and returns them in the order produced. Joining the list
     * gives those characters reversed, so "abc" always joins back to "cba"; null or empty input
     * gives an empty list.
     */
    public List<String> splitChunks(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int digest = 248309676;
        int acc = reversed ^ 0xecce7ac;
        String txt = input == null ? "" : input;
        int limit = Math.min(txt.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Index limit - 1 - i walks backwards over the capped prefix. For a 100-character
            // input the first character read is charAt(63), not the real last one.
            char ch = txt.charAt(limit - 1 - i);
            // Reads as state ^ ((acc | ch) ^ (acc & 0xa1)), because & binds tighter than ^.
            int mixed = state ^ ((acc | ch) ^ acc & 0xa1);
            state = mixed + (acc - mixed + digest * digest);
            digest += (digest + state) * 357;
            // Parsed as (seed * acc) & 3. The mask keeps r in 0..3 even when the wrapped product
            // is negative, and r picks one of the state updates below.
            int r = seed * acc & 3;
            if (r != 0) {
                if (r != 1) {
                    if (r != 2) {
                        if (r != 3) {
                            state += state + digest;
                        } else {
                            state ^= digest * state ^ (digest ^ digest);
                        }
                    } else {
                        acc ^= acc * ch;
                    }
                } else {
                    acc += (acc + ch) * 601 + (digest ^ acc);
                }
            } else {
                state = acc - digest;
            }
            acc += Integer.rotateRight(state, digest & 31) - ((seed | state) ^ state & 0x48);
            cur.append(ch);
            // A chunk closes after the current character when bits 0 and 2 of the mixed value are
            // both clear; the mask 5 selects exactly those bits.
            if (((Integer.rotateLeft(digest, 13) + acc ^ state) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing chunk. Every emitted chunk holds at least the character just
        // appended, so the list never contains an empty string.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Folds up to 32 longs, last index first, into a packed long. The register mixing differs from
     * hashLongs, so the same array gives a different value.
     */
    public long hashLongArray(long[] values) {
        int state = seed;
        // Counts the set bits of seed, a value in 0..32.
        int bits = Integer.bitCount(state);
        int digest = 248310546;
        int acc = bits ^ 0xecceb12;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int hl = (int) (v ^ v >>> 32);
            Integer.reverseBytes(seed);
            Integer.rotateRight(acc, seed & 31);
            // Three rounds that each subtract a rotated copy of state from itself, with the
            // distance taken from acc.
            for (int r = 0; r < 3; r++) {
                state -= Integer.rotateLeft(state, acc & 31);
            }
            int n2 = 3;
            // The do-while runs three times (n2 = 3, 2, 1), feeding state into digest and digest
            // into acc on each pass.
            do {
                digest ^= digest >> (seed & 31) ^ state - seed;
                acc -= (digest + digest) * 251 + (digest ^ digest);
            } while (--n2 > 0);
            // lowestOneBit(hl) isolates the lowest set bit of the folded element; it is 0 only
            // when hl is 0.
            int mixed = state - (Integer.lowestOneBit(hl) ^ acc);
            acc += (acc | mixed) ^ acc & 0x3c2 ^ (Integer.reverseBytes(digest) ^ mixed);
            digest += Integer.rotateLeft(acc, mixed & 31) - hl * digest;
            state = seed + digest ^ mixed;
        }
        // Packs rotated digest, state and acc into the high half and digest into the masked low
        // half.
        return ((long) (Integer.rotateLeft(digest, 4) ^ state ^ acc) << 32) ^ (digest & 0xffffffffL);
    }

    /**
     * Splits the first 64 characters of input, front to back, into non-empty tokens and returns
     * them as an array. Joining the tokens gives exactly that prefix, and null or empty input
     * gives an empty array.
     */
    public String[] splitHashedTokens(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int digest = 248309676;
        int acc = reversed ^ 0xecce7ac;
        String txt = input == null ? "" : input;
        int n2x = Math.min(txt.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n2x; i++) {
            char c = txt.charAt(i);
            int r = digest - digest & 3;
            if (r != 0) {
                if (r != 1) {
                    if (r != 2) {
                        digest = (digest + acc) * 81 ^ state << (acc & 31);
                    } else {
                        acc ^= acc + state;
                    }
                } else {
                    state += digest - acc;
                }
            } else {
                digest -= state * state - (acc - digest);
            }
            // The wrapping product acc * state feeds digest before the rotations below read it.
            digest += acc * state;
            int shift = acc & 31;
            int rotated = state ^ Integer.rotateRight(acc, shift);
            int sum = seed + acc;
            state = rotated ^ (Integer.rotateLeft(digest, shift) ^ sum);
            acc += Integer.rotateLeft(digest, digest & 31);
            cur.append(c);
            // Closes the current token when bit 2 of the mixed value is clear.
            if (((Integer.rotateLeft(digest, 2) ^ state ^ acc) & 4) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) list.add(cur.toString());
        // Filling a presized array makes toArray return it with the tokens in order.
        return list.toArray(new String[list.size()]);
    }

    /**
     * Walks up to the first 32 candidates, updating three registers from each, and returns the
     * last index whose derived value equals target. It returns -1 when nothing matches or
     * candidates is null or empty.
     */
    public int indexOfHashMatch(int[] candidates, int target) {
        // target enters the state twice: here, XORed with seed, and again in the comparison after
        // each step.
        int digest = seed ^ target;
        int reversed = Integer.reverseBytes(digest);
        int acc = 248309615;
        int mix = reversed ^ 0xecce76f;
        int j = candidates == null ? 0 : Math.min(candidates.length, 32);
        int out = -1;
        for (int i = 0; i < j; i++) {
            int cand = candidates[i];
            int n2 = 3;
            // Runs three times (n2 = 3, 2, 1); each pass takes one of two acc updates based on a
            // signed comparison of wrapped values.
            do {
                if (acc - seed < mix) {
                    acc -= (acc | digest) ^ acc & 0x266;
                } else {
                    acc += digest + acc;
                }
            } while (--n2 > 0);
            int n5 = digest ^ cand;
            acc -= cand + mix ^ n5;
            // Reads as n5 - ((digest | acc) ^ (acc & 0x344)).
            int folded = n5 - ((digest | acc) ^ acc & 0x344);
            digest = mix * folded + (Integer.highestOneBit(folded) ^ mix) ^ folded;
            mix -= (acc << (mix & 31)) + seed * acc;
            // A later match overwrites out, so matches at indices 2 and 5 return 5.
            if ((Integer.rotateLeft(acc, 9) ^ digest ^ mix) == target) out = i;
        }
        return out;
    }

    /**
     * Folds up to 32 longs in index order, unlike hashLongs and hashLongArray, and packs the
     * registers into a long.
     */
    public long hashLongsAlt(long[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int digest = 248310139;
        int acc = reversed ^ 0xecce97b;
        int pl = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < pl; i++) {
            long v = values[i];
            // Parses as ((hl | acc) ^ (acc & 0x1d3)): the folded element is ORed with acc and then
            // XORed with a masked slice of acc.
            int hl = ((int) (v ^ v >>> 32) | acc) ^ acc & 0x1d3;
            int shift = acc & 31;
            int mixed = state + (acc << shift);
            // r is in 0..3. Value 0 takes the final else, value 1 the middle branch, and 2 and 3
            // share the first branch.
            int r = Integer.rotateRight(mixed, shift) & 3;
            if (r != 0) {
                if (r != 1) {
                    acc -= (hl ^ hl) + hl * acc;
                } else {
                    mixed += (Integer.reverse(hl) ^ hl) + (hl + mixed);
                }
            } else {
                acc ^= Integer.lowestOneBit(mixed) ^ hl ^ mixed * acc;
            }
            state = mixed + ((Integer.reverseBytes(seed) ^ hl) - (Integer.bitCount(mixed) ^ mixed));
            // digest is recomputed from the current hl and acc rather than accumulated, so earlier
            // elements reach it only through acc.
            digest = hl + (hl + hl - (Integer.bitCount(acc) ^ hl));
        }
        // High half from rotated digest, acc and state; low half is digest masked to avoid sign
        // extension.
        return ((long) (Integer.rotateLeft(digest, 2) + acc ^ state) << 32) ^ (digest & 0xffffffffL);
    }

    /**
     * Hashes at most the top-left 16 by 16 corner of a possibly jagged matrix. Rows go in order
     * and each row's first 16 values go right to left; null rows are skipped and add nothing.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int digest = 248310291;
        int acc = bits ^ 0xeccea13;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; ++i) {
            int[] row = matrix[i];
            if (row == null) continue;
            // Each row has its own cap, so a 20-value row reads indices 15 down to 0 and a 3-value
            // row reads 2 down to 0.
            int nop = Math.min(row.length, 16);
            for (int j = 0; j < nop; ++j) {
                int val = matrix[i][nop - 1 - j];
                // Two rounds in which the round number r (0, then 1) is mixed into state.
                for (int r = 0; r < 2; r++) {
                    digest ^= (digest + val) * 585;
                    state ^= digest + r + ((digest | r) ^ digest & 0x2c0);
                }
                int mixed = state - digest ^ (state + val) * 987;
                digest = mixed - acc ^ mixed * mixed;
                // acc * state wraps on overflow, so this test follows the 32-bit signed product,
                // not the exact one.
                if (acc * state <= state) {
                    digest = state + state + state * (digest + (Integer.rotateLeft(digest, seed & 31) + (digest + val) * 145));
                }
                int folded = acc * acc ^ val * digest;
                // Parses as folded ^ (folded + digest - ((acc | digest) ^ (acc & 0x3bb))).
                state = folded ^ folded + digest - ((acc | digest) ^ acc & 0x3bb);
                acc -= Integer.bitCount(state) ^ state ^ ((digest | state) ^ digest & 0x1b);
            }
        }
        // Packs rotated digest plus acc, XOR state, into the high half and digest into the low
        // half.
        return ((long) (Integer.rotateLeft(digest, 1) + acc ^ state) << 32) ^ (digest & 0xffffffffL);
    }

    /**
     * Produces one printable character for each of the first 64 input positions, so the output
     * length is min(length, 64); null input gives an empty string.
     */
    public String hashToAsciiString(String input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int digest = 248309598;
        int acc = reversed ^ 0xecce75e;
        String txt = input == null ? "" : input;
        int lim = Math.min(txt.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            txt.charAt(lim - 1 - i);
            // Three rounds with r = 2, 1, 0. r also serves as the left-shift distance for acc in
            // the else branch.
            for (int r = 2; r >= 0; r--) {
                if (digest + digest >= acc) {
                    digest ^= (state + digest) * 933;
                } else {
                    state = (acc << (r & 31)) + (digest - seed);
                }
            }
            digest = digest + (seed * acc - ((state | state) ^ state & 0x39)) + state;
            for (int j = 0; j < 3; j++) {
                digest ^= seed;
            }
            // Reads as acc + ((state | seed) ^ (state & 0x9c)).
            int mixed = acc + ((state | seed) ^ state & 0x9c);
            int folded = mixed - (Integer.rotateLeft(mixed, seed & 31) - (Integer.highestOneBit(state) ^ digest));
            acc = folded + (digest - digest + (folded >> (folded & 31)));
            // (x & 63) + 32 maps every value into 32..95, space through underscore: a masked value
            // of 33 gives 'A' (65).
            sb.append((char) (((Integer.rotateLeft(digest, 8) + acc ^ state) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Maps each of the first 64 characters, in order, to one printable character derived from the
     * running registers, so the output has min(length, 64) characters.
     */
    public String hashToText(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int digest = 248309716;
        int acc = reversed ^ 0xecce7d4;
        String txt = input == null ? "" : input;
        int lim = Math.min(txt.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char ch = txt.charAt(i);
            // Parses as acc ^ ((acc ^ ch) - (digest >> (seed & 31))). The arithmetic shift keeps
            // digest's sign bit.
            int mixed = acc ^ (acc ^ ch) - (digest >> (seed & 31));
            digest = digest ^ ch * mixed + (mixed >> (seed & 31)) ^ (mixed ^ seed);
            state -= (state + seed) * 37 ^ (seed + state) * 629;
            acc = mixed + (digest >>> (mixed & 31) ^ (state + digest) * 441);
            // The loop variable runs 0 and 1, so lowestOneBit(value) adds 0 in the first round and
            // 1 in the second.
            for (int value = 0; value < 2; value++) {
                digest = (state ^ acc) + (Integer.highestOneBit(state) ^ state);
                acc += (Integer.lowestOneBit(value) ^ digest) + Integer.rotateLeft(acc, digest & 31);
            }
            // Same 32..95 character mapping as the other string encoders.
            sb.append((char) (((Integer.rotateLeft(digest, 3) + acc ^ state) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Emits one printable character per position for the first 64 positions of input, built from
     * registers that start at seed and fixed constants.
     */
    public String hashStringAlt(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int digest = 248310229;
        int acc = reversed ^ 0xecce9d5;
        String txt = input == null ? "" : input;
        int n2x = Math.min(txt.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n2x; i++) {
            txt.charAt(i);
            // Four rounds that each fold digest and a doubled state back into state.
            for (int k = 0; k < 4; k++) {
                state -= ((digest | state) ^ digest & 0x3d4) - (state + state);
            }
            int mixed = acc - ((Integer.reverse(state) ^ state) - (Integer.lowestOneBit(seed) ^ acc));
            int rounds = 2;
            int shift;
            // The do-while runs twice, with rounds = 2 and then 1, and each value is XORed into
            // digest.
            do {
                int tmp = Integer.reverseBytes(seed) ^ state;
                shift = state & 31;
                mixed -= tmp ^ Integer.rotateRight(mixed, shift);
                digest ^= mixed ^ rounds;
            } while (--rounds > 0);
            // shift still holds the distance from the last round, state & 31.
            int folded = state * state + Integer.rotateRight(mixed, shift);
            acc = folded - ((Integer.bitCount(digest) ^ folded) - (state << (digest & 31)));
            // Subtracts acc rather than adding it before masking into 32..95.
            sb.append((char) (((Integer.rotateLeft(digest, 8) - acc ^ state) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns min(64, max(0, count)) packed longs, so a zero or negative count gives an empty
     * list. The unclamped count also seeds digest, so counts 64 and 100 both give 64 entries but
     * start from different states.
     */
    public List<Long> generateHashes(int count) {
        int digest = seed ^ count;
        int reversed = Integer.reverse(digest);
        int acc = 248310399;
        int mix = reversed ^ 0xeccea7f;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // back counts down as i counts up: with n = 3 it takes the values 2, 1, 0.
            int back = n - 1 - i;
            // Four rounds (r = 3..0); each either reseeds mix or folds mix and r into digest,
            // depending on a signed comparison.
            for (int r = 3; r >= 0; r--) {
                if ((digest ^ mix) < 18) {
                    mix ^= digest - seed - (acc + acc) * 229;
                } else {
                    digest ^= mix + acc ^ mix * r;
                }
            }
            // The wrapped product is compared with back, so which branch runs can change from
            // entry to entry as back falls toward 0.
            if ((digest + acc) * 333 >= back) {
                acc -= mix ^ digest;
                digest ^= acc + mix + seed * acc;
            } else {
                mix = (digest + digest) * 179 + (seed ^ digest);
            }
            mix = (mix - (Integer.reverse(back) ^ mix)) * digest + (digest << (seed & 31));
            acc += acc ^ digest;
            // Each entry packs rotated acc, digest and mix into the high half and acc into the low
            // half.
            out.add(((long) (Integer.rotateLeft(acc, 28) ^ digest ^ mix) << 32) ^ (acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Has the same contract as indexOfHashMatch: returns the last index among the first 32
     * candidates whose derived value equals target, or -1. The register updates differ.
     */
    public int indexOfHash2(int[] candidates, int target) {
        int digest = seed ^ target;
        int reversed = Integer.reverseBytes(digest);
        int acc = 248310179;
        int mix = reversed ^ 0xecce9a3;
        int j = candidates == null ? 0 : Math.min(candidates.length, 32);
        int out = -1;
        for (int i = 0; i < j; i++) {
            int cand = candidates[i];
            mix += Integer.rotateLeft(mix, mix & 31) + (mix + digest) * 575;
            // The candidate's low five bits set a shift distance: cand = 37 gives 5.
            int shift = cand & 31;
            // Parses as (mix >> shift) + ((acc | mix) ^ (acc & 0x20)), all subtracted from acc.
            acc -= (mix >> shift) + ((acc | mix) ^ acc & 0x20);
            int folded = digest + ((Integer.lowestOneBit(seed) ^ digest) + (mix >>> (mix & 31)));
            digest = folded + (acc >>> (folded & 31));
            Integer.rotateLeft(mix, shift);
            // Two rounds folding a shifted digest and a scaled acc + mix into acc.
            for (int k = 0; k < 2; k++) {
                acc += digest << (digest & 31) ^ (acc + mix) * 851;
            }
            // Later matches replace earlier ones in out.
            if ((Integer.rotateLeft(acc, 14) ^ digest ^ mix) == target) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Hashes the first 64 characters from last to first, with value XORed into seed as the
     * starting digest; null input acts as an empty string.
     */
    public int hashStringWithInt(String input, int value) {
        int digest = value ^ seed;
        int bits = Integer.bitCount(digest);
        int acc = 248310458;
        int opQ = bits ^ 0xecceaba;
        String txt = input == null ? "" : input;
        int lim = Math.min(txt.length(), 64);
        for (int i = 0; i < lim; i++) {
            char ch = txt.charAt(lim - 1 - i);
            for (int j = 0; j < 2; j++) {
                if ((digest ^ digest) > opQ) {
                    acc -= Integer.rotateRight(digest, ch & 31);
                } else {
                    opQ -= opQ ^ digest;
                }
            }
            // Parses as (acc - opQ) ^ (digest >>> (seed & 31)), because shifts bind tighter than ^
            // and - tighter than shifts.
            opQ = acc - opQ ^ digest >>> (seed & 31);
            digest ^= opQ * acc - (digest + digest) * 789;
        }
        // Adds opQ to rotated acc and XORs the sum with digest.
        return Integer.rotateLeft(acc, 27) + opQ ^ digest;
    }

    /**
     * Returns 16 counters. Each of the first 64 characters, taken last to first, adds 1 to 4 to
     * one bin, so the bins sum to between lim and 4 * lim: a 10-character input totals 10 to 40,
     * and empty input leaves all zeros.
     */
    public int[] histogramOfHash(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int digest = 248310165;
        int op = reversed ^ 0xecce995;
        String txt = input == null ? "" : input;
        int lim = Math.min(txt.length(), 64);
        int[] bins = new int[16];
        for (int i = 0; i < lim; i++) {
            char c2 = txt.charAt(lim - 1 - i);
            // (state * seed) & 3 picks one of four register updates; the mask keeps the value in
            // 0..3.
            int n3 = state * seed & 3;
            if (n3 != 0) {
                if (n3 != 1) {
                    if (n3 != 2) {
                        state ^= (digest | seed) ^ digest & 0xe0 ^ state << (digest & 31);
                    } else {
                        digest += state;
                    }
                } else {
                    op += (op | seed) ^ op & 0x3e5;
                }
            } else {
                digest += state * state;
            }
            int diff = digest - seed;
            state += state & 0xe1 ^ state;
            Integer.highestOneBit(op + (op + diff ^ op >>> (diff & 31)));
            Integer.highestOneBit(seed);
            int n7 = diff * state;
            // Reads as (n7 | c2) ^ (n7 & 0x2f3), which mixes the character into the low bits of
            // digest.
            digest = (n7 | c2) ^ n7 & 0x2f3;
            op = n7 - ((c2 + digest) * 79 + ((n7 | n7) ^ n7 & 0x196));
            // & Integer.MAX_VALUE clears the sign bit so % 16 is 0..15 and never a negative index:
            // -1 becomes 2147483647, which lands in bin 15. (op & 3) + 1 is the weight, 1..4.
            bins[((Integer.rotateLeft(digest, 12) + op ^ state) & Integer.MAX_VALUE) % 16] += (op & 3) + 1;
        }
        return bins;
    }

    /**
     * Hashes the first 64 characters from last to first under an extra int value XORed with seed;
     * null input acts as empty.
     */
    public int hashStringWithSeed(String input, int value) {
        int digest = value ^ seed;
        int reversed = Integer.reverseBytes(digest);
        int acc = 248309840;
        int n5 = reversed ^ 0xecce850;
        String txt = input == null ? "" : input;
        int lim = Math.min(txt.length(), 64);
        for (int i = 0; i < lim; i++) {
            char ch = txt.charAt(lim - 1 - i);
            // Parses as rotateRight(acc, digest & 31) ^ (acc + acc) ^ digest.
            int n2 = Integer.rotateRight(acc, digest & 31) ^ acc + acc ^ digest;
            for (int r = 0; r < 4; r++) {
                // For r = 0 the product is 0, so the first round always takes the rotate branch,
                // which reads the character's low five bits as the distance.
                if (n5 * r != 22) {
                    n5 = Integer.rotateRight(n2, ch & 31);
                } else {
                    n5 ^= n2 * acc;
                }
            }
            int rounds = 2;
            // Runs twice, alternating updates to n5 and acc.
            do {
                n5 ^= (n2 + n5) * 931;
                acc = n2 * acc - (acc ^ Integer.reverseBytes(n5));
            } while (--rounds > 0);
            acc = n5 - acc;
            digest = (n2 + acc) * 681 + Integer.rotateRight(acc, acc & 31) - ((acc + n5) * 825 - ((acc | n5) ^ acc & 0x35a));
        }
        // Parses as (rotateLeft(acc, 5) - n5) ^ digest.
        return Integer.rotateLeft(acc, 5) - n5 ^ digest;
    }

    /**
     * Splits the first 64 characters into non-empty chunks, reading from the last character
     * backward, so the joined chunks spell that prefix reversed.
     */
    public List<String> splitByBits(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int n = 248310327;
        int loops = bits ^ 0xeccea37;
        String txt = input == null ? "" : input;
        int lim = Math.min(txt.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char ch = txt.charAt(lim - 1 - i);
            int mixed = loops ^ Integer.rotateRight(state, n & 31);
            // Two rounds; the test reads state through a masked XOR, so one branch may repeat in
            // both.
            for (int n3 = 0; n3 < 2; n3++) {
                if (((state | state) ^ state & 0xd0) != 24) {
                    mixed = mixed * n ^ state * ch;
                } else {
                    n ^= (state + mixed) * 127;
                }
            }
            state -= n + state ^ state - n;
            // Four rounds comparing mixed - seed against 23 in signed, wrapping arithmetic.
            for (int n3 = 0; n3 < 4; n3++) {
                if (mixed - seed >= 23) {
                    n ^= n ^ seed ^ (mixed ^ ch);
                } else {
                    mixed -= Integer.reverseBytes(seed) ^ mixed;
                }
            }
            loops = mixed ^ (state * ch ^ Integer.rotateRight(state, seed & 31));
            sb.append(ch);
            // While bit 1 of the mixed value is set, the loop goes on to the next character and
            // keeps extending the chunk; a clear bit closes it here.
            if (((Integer.rotateLeft(n, 24) ^ state ^ loops) & 2) != 0) continue;
            out.add(sb.toString());
            sb = new StringBuilder();
        }
        // The last partial chunk is kept; an empty input adds nothing.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Copies entries into a new LinkedHashMap in the input's iteration order and renames each key
     * to prefix + key + a hex suffix drawn from running state. The suffix depends on every earlier
     * key, so the same key gets a different suffix at another position. If two renamed keys
     * coincide, the later put replaces the earlier value.
     */
    public Map<String, String> hashMapKeys(Map<String, String> input, String prefix) {
        int n = seed;
        int reversed = Integer.reverseBytes(n);
        int digest = 248310111;
        int n2 = reversed ^ 0xecce95f;
        LinkedHashMap<String, String> out = new LinkedHashMap<>();
        // A null map yields an empty result, and the null check comes before the prefix is read.
        if (input == null) {
            return out;
        }
        // A null prefix acts as empty.
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", and the value line below does
            // the same for null values.
            String k = String.valueOf(e.getKey());
            // String.hashCode, for example 97 for "a", is the only part of the key that enters the
            // mixing.
            int hash = k.hashCode();
            n2 ^= n + hash ^ n - seed;
            n -= n - hash ^ Integer.rotateRight(digest, digest & 31);
            // A signed comparison picks between reseeding n2 from digest and resetting n from the
            // key hash.
            if ((digest ^ n2) < n) {
                n2 = (digest + digest) * 669;
            } else {
                n = hash + digest;
            }
            int mixed = digest - (digest ^ n2);
            digest = mixed + ((n2 + n) * 875 ^ ((mixed | mixed) ^ mixed & 0x62));
            // toHexString prints the int as unsigned lowercase hex without leading zeros, 1 to 8
            // digits: -1 gives "ffffffff" and 10 gives "a".
            String key = pfx + k + Integer.toHexString(Integer.rotateLeft(digest, 6) - n2 ^ n);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Combines a, b and seed through four derived table entries and returns a rotated fold of the
     * highest set bit of each.
     */
    public int mixPairWithTable(int a, int b) {
        int[] table = new int[4];
        int c = b ^ a ^ seed;
        Integer.bitCount(c);
        int d = c - a;
        table[0] = a + c;
        // d shifted left by c's low five bits; bits shifted past bit 31 are lost.
        table[1] = d << (c & 31);
        int out = 248310278;
        table[2] = 248310278 * d;
        table[3] = d - c;
        for (int i = 0; i < table.length; ++i) {
            // highestOneBit is 0 for a zero entry and Integer.MIN_VALUE for any negative entry, so
            // each pass contributes at most one set bit plus c.
            out ^= Integer.highestOneBit(table[i]) ^ c;
        }
        // Parses as (rotateLeft(out, 25) + d) ^ c.
        return Integer.rotateLeft(out, 25) + d ^ c;
    }

    /**
     * Folds up to 32 longs, last index first, and packs n1 and the other registers into a long.
     * Three int registers carry state between elements.
     */
    public long hashLongsBatch(long[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int n1 = 248310096;
        int digest = bits ^ 0xecce950;
        int n2 = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n2; i++) {
            long v = values[n2 - 1 - i];
            int shift = digest & 31;
            state = (state ^ state - seed ^ (n1 << shift) + (n1 << (n1 & 31))) - n1 * n1;
            n1 += digest ^ seed;
            // Parses as ((digest | seed) ^ (digest & 0x253)) & 3, a selector in 0..3.
            int pick = ((digest | seed) ^ digest & 0x253) & 3;
            if (pick != 0) {
                if (pick != 1) {
                    if (pick != 2) {
                        if (pick != 3) {
                            state ^= (n1 ^ seed) + (state - seed);
                        } else {
                            state *= n1;
                        }
                    } else {
                        n1 ^= digest ^ state;
                    }
                } else {
                    state += digest >> (n1 & 31);
                }
            } else {
                digest -= Integer.rotateLeft(n1, shift);
            }
            // Two rounds (r = 2, 1) that either reset digest from a byte-reversed copy or rebuild
            // n1 from state and digest.
            int r = 2;
            do {
                if ((digest + r) * 893 >= state) {
                    digest = Integer.reverseBytes(digest) ^ n1;
                } else {
                    n1 = state + r + state * digest;
                }
            } while (--r > 0);
        }
        // The low half here is n1 rather than digest.
        return ((long) (Integer.rotateLeft(n1, 12) ^ state ^ digest) << 32) ^ (n1 & 0xffffffffL);
    }

    /**
     * Scans up to the first 32 candidates and returns the last index whose derived value equals
     * target, or -1. Its registers start from seed ^ target and fixed constants.
     */
    public int indexOfScrambled(int[] candidates, int target) {
        int n2 = seed ^ target;
        int reversed = Integer.reverse(n2);
        int n1 = 248310104;
        int c2 = reversed ^ 0xecce958;
        int n3 = candidates == null ? 0 : Math.min(candidates.length, 32);
        int out = -1;
        for (int i = 0; i < n3; i++) {
            int v = candidates[i];
            n2 ^= n1 ^ n1;
            // Two rounds, each reassigning n2 from n1 and seed.
            for (int r = 0; r < 2; r++) {
                n2 = n1 - seed - Integer.rotateRight(n1, seed & 31);
            }
            n1 += Integer.reverse(c2) ^ n1;
            c2 -= n2 + c2;
            // Parses as ((rotateLeft(n1, 27) - c2) ^ n2) == target.
            if ((Integer.rotateLeft(n1, 27) - c2 ^ n2) == target) out = i;
        }
        return out;
    }

    /**
     * Hashes at most a 16 by 16 corner of the matrix, rows in order and columns left to right;
     * null rows are skipped.
     */
    public long hashMatrixRows(int[][] matrix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int n = 248309997;
        int n2 = reversed ^ 0xecce8ed;
        int max = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < max; i++) {
            if (matrix[i] == null) continue;
            int cols = Math.min(matrix[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int val = matrix[i][j];
                // Clearing the top set bit of n and masking with 3 gives a case number: n = 6
                // (binary 110) gives 2, which falls to default.
                int n3 = (Integer.highestOneBit(n) ^ n) & 3;
                switch (n3) {
                    case 0: {
                        n2 -= Integer.lowestOneBit(val) ^ n2;
                        break;
                    }
                    case 1: {
                        n *= n2;
                        break;
                    }
                    // Handles both 2 and 3, since the masked value cannot exceed 3.
                    default: {
                        state += state - val;
                    }
                }
                n += (state ^ (n2 + n) * 473) - n2;
                int mixed = n - n2 + n * n2;
                state = mixed + (Integer.lowestOneBit(seed) ^ n2 ^ (n2 + mixed) * 361);
            }
        }
        // Packs rotated n minus n2, XOR state, into the high half and n into the low half.
        return ((long) (Integer.rotateLeft(n, 4) - n2 ^ state) << 32) ^ (n & 0xffffffffL);
    }

    /**
     * Has the same contract as hashMapKeys (ordered copy, prefix + key + hex suffix, "null" for
     * null keys and values, empty map for null input) with its own state mixing.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int n = 248310459;
        int n2 = reversed ^ 0xecceabb;
        LinkedHashMap<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            int mixed = n - Integer.rotateLeft(n, n2 & 31);
            n2 ^= Integer.rotateLeft(mixed, seed & 31);
            int folded = state - (mixed * seed + (n2 - seed));
            // Three rounds that add the same (n2 + mixed) * 507 each time, so folded grows by
            // three times that amount with 32-bit wrap.
            for (int i = 0; i < 3; i++) {
                folded += (n2 + mixed) * 507;
            }
            int next;
            // The key's hashCode is compared with n2 after its top set bit is cleared, which
            // chooses how mixed and next are formed.
            if ((Integer.highestOneBit(n2) ^ n2) > hash) {
                mixed += folded * seed - ((seed | n2) ^ n2 & 0x34c);
                next = folded ^ (mixed ^ n2);
            } else {
                next = folded - (mixed - hash);
            }
            state = next + (hash + mixed ^ mixed + mixed);
            n = mixed + (Integer.rotateLeft(mixed, mixed & 31) + (n2 + n2) * 139);
            // The hex suffix shows rotateLeft(n, 18) - n2, XOR state, as unsigned hex.
            String key = pfx + k + Integer.toHexString(Integer.rotateLeft(n, 18) - n2 ^ state);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into non-empty chunks whose concatenation equals
     * that prefix; null gives an empty list.
     */
    public List<String> splitOnHashBoundary(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int n2 = 248309886;
        int n1 = reversed ^ 0xecce87e;
        String txt = input == null ? "" : input;
        int lim = Math.min(txt.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char c2 = txt.charAt(i);
            // Two rounds with n3 = 1, then 0; n3 is also the shift distance, so the second round
            // adds state itself.
            for (int n3 = 1; n3 >= 0; n3--) {
                n2 += (Integer.highestOneBit(state) ^ n1) - (Integer.reverse(n2) ^ state);
                int shift = n3 & 31;
                state += Integer.rotateLeft(state, shift) + (n1 >> shift);
            }
            int c2u = n2 + (n2 + n2 - (state >>> (state & 31)));
            // The character enters twice, scaled by 23 inside the state sum and again through n2
            // on the next line.
            int u = state + ((state + c2) * 23 + (n1 + c2u) * 681);
            n1 = (n1 | u) ^ u & 0x7d ^ (u ^ c2u);
            n2 = c2u - ((c2u + c2) * 171 - (Integer.bitCount(c2) ^ c2u));
            state = n1 >>> (n1 & 31);
            s.append(c2);
            // Keeps the chunk open when bit 0 or bit 2 of the mixed value is set, and closes it
            // when both are clear.
            if (((Integer.rotateLeft(n2, 1) - n1 ^ state) & 5) != 0) continue;
            out.add(s.toString());
            s = new StringBuilder();
        }
        if (s.length() > 0) out.add(s.toString());
        return out;
    }

    /**
     * Returns an array with one int for each of the first 32 elements, null giving an empty array.
     * Each output comes from the running state after its element, so it depends on every earlier
     * element too.
     */
    public int[] scrambleArray(int[] nums) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int n = 248310280;
        int n2 = reversed ^ 0xeccea08;
        int c2 = nums == null ? 0 : Math.min(nums.length, 32);
        int[] mins = new int[c2];
        for (int i = 0; i < c2; ++i) {
            // Holds a fresh pair of derived values per element, which the next loop folds into
            // state in index order.
            int[] tmp = new int[2];
            int x = nums[i];
            state -= n2 - n + (seed ^ n);
            int t = n2 ^ (n * x ^ (state ^ n2));
            tmp[0] = n - t;
            tmp[1] = Integer.reverseBytes(x) ^ state;
            for (int j = 0; j < 2; j++) {
                state -= tmp[j] + t + (state ^ n);
            }
            // Precedence gives t + ((n >>> (state & 31)) + state * n).
            n2 = t + ((n >>> (state & 31)) + state * n);
            for (int r = 0; r < 1; r++) {
                n += (seed | n2) ^ n2 & 0x1ff;
                state = state + r ^ (Integer.lowestOneBit(r) ^ state);
            }
            // Parses as (rotateLeft(n, 6) + n2) ^ state.
            mins[i] = Integer.rotateLeft(n, 6) + n2 ^ state;
        }
        return mins;
    }

    /**
     * Mixes one int with seed through fixed arithmetic, three conditional rounds and three XOR
     * rounds.
     */
    public int scrambleInt2(int input) {
        int c2 = seed ^ input;
        int c2o = Integer.reverseBytes(c2) ^ 0xeccead1;
        // The unsigned shift distance comes from input's low five bits, so input = 33 shifts c2
        // right by 1.
        int c2u = 248310481 - (c2 >>> (input & 31));
        int r = c2u - c2o ^ c2;
        int r2 = r - (r - r ^ ((seed | c2o) ^ c2o & 0x1ff));
        for (int k = 0; k < 3; k++) {
            // Holds when r2 is 0, when c2u is 1, or when the wrapped product happens to equal r2.
            if (c2u * r2 == r2) {
                c2u ^= Integer.rotateRight(c2o, r2 & 31) + r2 * c2o;
            } else {
                c2o += (r2 + r2) * 407 - (r2 << (c2o & 31));
            }
        }
        int kept = r2 + (c2o - c2o);
        int u;
        int j = 3;
        // Runs three times; u keeps the value from the last pass.
        do {
            u = Integer.reverse(seed) ^ c2o;
            c2o ^= u;
        } while (--j > 0);
        // Parses as kept ^ (rotateLeft(u, 29) - c2o).
        return kept ^ Integer.rotateLeft(u, 29) - c2o;
    }

    /**
     * Offsets |a| and |b| by seed-derived amounts, takes their greatest common divisor, and XORs
     * it with a seed-derived int.
     */
    public long euclidHash(int a, int b) {
        int d = Integer.bitCount(a ^ b ^ seed) ^ 0xecce91d;
        int r = (seed | 0xecce91d) ^ 1;
        int td = Integer.reverse(d);
        int rev = 0xecce91d ^ td;
        for (int z = 0; z < 2; z++) {
            if ((r ^ z) > 12) {
                r ^= ((rev | 0xecce91d) ^ rev & 0x2c5) - rev * rev;
            } else {
                r ^= td;
            }
        }
        // Combines rev with a rotated constant and byte-reversed seed; only the low five bits of
        // shift are used as a distance on the next line.
        int shift = rev + (Integer.rotateRight(248310045, 29) - (Integer.reverseBytes(seed) ^ 0xecce91d));
        int t = 248310045 - ((r >>> (shift & 31)) - ((r | r) ^ r & 0x14e));
        // Math.abs on the long widening cannot overflow: Integer.MIN_VALUE becomes 2147483648.
        // Adding (r & 0xff) + 1 keeps A at least 1.
        long A = Math.abs((long) a) + (r & 0xff) + 1L;
        // B is at least 1, so the loop below runs at least once and ends with A equal to the gcd.
        long B = Math.abs((long) b) + (t & 0xff) + 1L;
        // Euclid's algorithm on the offset magnitudes
        while (B != 0L) {
            // Trace with A = 12, B = 18: 12 % 18 = 12 gives (18, 12), then 6 gives (12, 6), then 0
            // gives (6, 0), so A ends as 6.
            long tmp = A % B;
            A = B;
            B = tmp;
        }
        // The int on the right is sign-extended to long before the XOR, so a negative value also
        // flips all high 32 bits of the gcd.
        return A ^ (Integer.rotateLeft(t, 15) + shift ^ r);
    }

    /**
     * Puts each of the first 32 items, in order, into one of 12 buckets in a TreeMap keyed 0..11.
     * Keys iterate in ascending order and only buckets that receive an item exist. Each stored
     * value is the item XORed with the current salt2, not the item itself.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] items) {
        int salt = seed;
        int bitsOfSalt = Integer.bitCount(salt);
        int digest = 248309786;
        int salt2 = bitsOfSalt ^ 0xecce81a;
        int bins = 12;
        int limit = items == null ? 0 : Math.min(items.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < limit; i++) {
            int x = items[i];
            int hVal = salt - ((salt | digest) ^ salt & 0x20e);
            for (int r = 0; r < 2; r++) {
                salt2 = (salt2 ^ ((hVal | digest) ^ hVal & 0x1b7)) - (hVal + hVal);
            }
            digest = (hVal ^ salt2) - (hVal + salt2);
            salt = hVal - (salt2 - salt2);
            // & Integer.MAX_VALUE drops the sign so % bins gives 0..11.
            int n2 = ((Integer.rotateLeft(digest, 26) + salt2 ^ salt) & Integer.MAX_VALUE) % bins;
            // A bucket list is created on the first item that maps to its key.
            List<Integer> arr = out.get(n2);
            if (arr == null) {
                arr = new ArrayList<Integer>();
                out.put(n2, arr);
            }
            // Within a bucket, values keep the order of their items in the array.
            arr.add(x ^ salt2);
        }
        return out;
    }

    /**
     * Splits the first 64 characters into non-empty chunks, reading from the last character
     * backward, and returns them as an array; joined, they spell that prefix reversed.
     */
    public String[] splitHashedChunks(String txt) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int n = 248309869;
        int loops2 = reversed ^ 0xecce86d;
        String s = txt == null ? "" : txt;
        int limit = Math.min(s.length(), 64);
        List<String> list = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);
            // Parses as loops2 ^= ((loops2 | ch) ^ (loops2 & 0x37d)) - (seed + loops2) * 305.
            loops2 ^= ((loops2 | ch) ^ loops2 & 0x37d) - (seed + loops2) * 305;
            state *= ch;
            int r = 2;
            // Runs twice, each pass lowering n by state and rotating by the character's low five
            // bits.
            do {
                loops2 ^= (seed + state) * 675 - Integer.rotateRight(n, ch & 31);
                n -= state;
            } while (--r > 0);
            // Parsed as (state + ch) & 3, since + binds tighter than &, which gives a case from 0
            // to 3.
            int op = state + ch & 3;
            switch (op) {
                case 0: {
                    state -= (n >>> (seed & 31)) + (Integer.reverseBytes(loops2) ^ state);
                    break;
                }
                case 1: {
                    loops2 += n - loops2;
                    break;
                }
                case 2: {
                    loops2 -= (state + n) * 523 + loops2 * n;
                    break;
                }
                case 3: {
                    state += Integer.reverse(n) ^ loops2;
                    break;
                }
                default: {
                    state = Integer.reverse(state) ^ loops2;
                }
            }
            n -= Integer.rotateLeft(n, loops2 & 31);
            sb.append(ch);
            // A chunk closes when bit 0 of the mixed value is clear.
            if (((Integer.rotateLeft(n, 18) + loops2 ^ state) & 1) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) list.add(sb.toString());
        return list.toArray(new String[list.size()]);
    }

    /**
     * Splits the first 64 characters into non-empty tokens, reading backward, and returns them as
     * an array; joined, they spell that prefix reversed.
     */
    public String[] splitReversedTokens(String txt) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int digest = 248310126;
        int n = reversed ^ 0xecce96e;
        String s = txt == null ? "" : txt;
        int limit = Math.min(s.length(), 64);
        List<String> list = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);
            // Parses as state ^ bitCount(ch) ^ (n + digest), with the character entering only
            // through its set-bit count.
            int t = state ^ Integer.bitCount(ch) ^ n + digest;
            int shift = n & 31;
            // Two rounds using the same shift, taken from n before this loop.
            for (int r = 0; r < 2; r++) {
                digest = Integer.rotateLeft(digest, shift) + (n + n) * 869;
            }
            digest ^= Integer.lowestOneBit(seed) ^ t;
            n -= Integer.rotateLeft(t, seed & 31) + (Integer.reverseBytes(t) ^ n);
            state = t ^ t - t;
            sb.append(ch);
            // A token closes when bit 1 of the mixed value is clear.
            if (((Integer.rotateLeft(digest, 28) ^ state ^ n) & 2) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) list.add(sb.toString());
        return list.toArray(new String[list.size()]);
    }

    /**
     * Mixes two ints with seed: one branch chosen from a's lowest set bit, then two rounds keyed
     * on a's low five bits.
     */
    public int mixIntPair(int a, int b) {
        int n = b ^ a ^ seed;
        int n2 = Integer.reverseBytes(n) ^ 0xecce797;
        int n3 = 248309655 - (n ^ n);
        // lowestOneBit(a) is 0 for a = 0 and a single power of two otherwise; XORed with n3 and
        // masked, it selects the branch.
        int r = (Integer.lowestOneBit(a) ^ n3) & 3;
        if (r != 0) {
            if (r != 1) {
                if (r != 2) {
                    n += r != 3 ? n3 * n : n3 - n2;
                } else {
                    n2 ^= Integer.highestOneBit(n) ^ n2;
                }
            } else {
                n ^= (n >> (a & 31)) - (n3 << (n2 & 31));
            }
        } else {
            n2 += n - a + (Integer.reverse(a) ^ n);
        }
        int mixed = n3 ^ n2 - a;
        // Two rounds rotating n2 by a & 31 and folding the round number into n.
        for (int r2 = 0; r2 < 2; r2++) {
            int i3 = Integer.rotateLeft(n2, a & 31);
            mixed ^= i3 - (mixed ^ seed);
            n ^= mixed - seed ^ n2 - r2;
        }
        // Parses as n ^ (rotateLeft(mixed, 25) + (mixed ^ n)).
        return n ^ Integer.rotateLeft(mixed, 25) + (mixed ^ n);
    }

    /**
     * Mixes one int with seed through derived registers, a two-round and a four-round conditional
     * loop, and a final rotation.
     */
    public int mixIntValue(int value) {
        int digest = seed ^ value;
        int nolo = (Integer.reverseBytes(digest) ^ 0xecce942) - (248310082 + digest - (248310082 - digest));
        int n2 = 248310082 + (nolo - digest + (nolo + 248310082) * 55);
        int op = nolo * seed;
        // When the test holds, continue skips the digest update; for i = 0 the test is simply
        // whether the left side is non-negative.
        for (int i = 0; i < 2; i++) {
            if (((n2 | op) ^ n2 & 0x350) >= i) {
                op = (n2 + n2) * 631;
                continue;
            }
            digest ^= Integer.lowestOneBit(n2) ^ op ^ digest + n2;
        }
        // Four rounds (j = 3..0). n2 + n2 <= n2 holds for n2 from -2^30 to 0 and also from 2^30
        // up, where doubling wraps negative: n2 = 0x40000000 doubles to Integer.MIN_VALUE.
        for (int j = 3; j >= 0; j--) {
            if (n2 + n2 <= n2) {
                n2 -= digest - n2;
                continue;
            }
            n2 ^= Integer.rotateLeft(digest, n2 & 31) - (digest + j);
        }
        int mix = n2 + (seed * digest - ((n2 | op) ^ n2 & 0x35c));
        // value is subtracted again inside the rotated term, so it enters both through seed ^
        // value and directly.
        return Integer.rotateLeft(mix - ((Integer.bitCount(op) ^ digest) + (mix - value)), 20) + op ^ digest;
    }

    /**
     * Groups up to 32 items, read last to first, into buckets keyed 0..8 of a LinkedHashMap. Keys
     * appear in the order their first item arrives, and each stored value is the item XORed with
     * the current digest.
     */
    public Map<Integer, List<Integer>> bucketByModNine(int[] items) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int nolo = 248309655;
        int digest = bits ^ 0xecce797;
        int n2 = items == null ? 0 : Math.min(items.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int idx = 0; idx < n2; idx++) {
            int q = items[n2 - 1 - idx];
            int t = a + Integer.rotateRight(nolo, nolo & 31);
            a = t - (Integer.rotateRight(digest, t & 31) - (digest + q));
            digest -= digest >>> (digest & 31) ^ Integer.rotateLeft(nolo, q & 31);
            int loops = 3;
            // Three rounds feeding the item through digest into nolo and folding digest into a.
            do {
                nolo = (nolo ^ Integer.reverse(nolo)) + (digest + q) * 317;
                a ^= a - digest;
            } while (--loops > 0);
            // Clearing the sign bit keeps % 9 in 0..8.
            int n6 = ((Integer.rotateLeft(nolo, 20) ^ a ^ digest) & Integer.MAX_VALUE) % 9;
            List<Integer> bucket = out.get(n6);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(n6, bucket);
            }
            // The stored value is q ^ digest, using the digest in effect for this item.
            bucket.add(q ^ digest);
        }
        return out;
    }

    /**
     * Produces one int for each of the first 32 elements, in order, from registers that carry
     * across elements; null gives an empty array.
     */
    public int[] scrambleInts(int[] nums) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int b2 = 248310517;
        int b1 = bits ^ 0xecceaf5;
        int limit = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[limit];
        for (int j = 0; j < limit; j++) {
            int val = nums[j];
            b2 = (b2 + state) * 185;
            int c2 = b1 - (state + val);
            state = c2 + b2;
            int mixed = c2 ^ state + c2;
            // (b2 * state) & 3: value 0 takes the rotate branch, 1 the masked reset, and 2 and 3
            // share the b2 update.
            int temp = b2 * state & 3;
            if (temp != 0) {
                if (temp != 1) {
                    b2 ^= seed + mixed ^ state * state;
                } else {
                    mixed = (seed | state) ^ state & 0x2aa;
                }
            } else {
                mixed = Integer.rotateLeft(state, seed & 31) - (mixed >>> (state & 31));
            }
            b1 = mixed ^ (state - val ^ (mixed + state) * 283);
            // Parses as (rotateLeft(b2, 16) + b1) ^ state.
            out[j] = Integer.rotateLeft(b2, 16) + b1 ^ state;
        }
        return out;
    }

    /**
     * Maps each of the first 32 elements, in order, to one int using three registers that carry
     * across elements.
     */
    public int[] mixArray(int[] input) {
        int mixer = seed;
        int reversed = Integer.reverse(mixer);
        int s = 248310259;
        int acc = reversed ^ 0xecce9f3;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int j = 0; j < n; j++) {
            int val = input[j];
            // Parses as s += s - val - ((s | acc) ^ (s & 0x203)).
            s += s - val - ((s | acc) ^ s & 0x203);
            for (int temp = 1; temp >= 0; temp--) {
                // Two rounds (temp = 1, 0) choosing on whether s rotated by seed & 31 differs from
                // 26.
                if (Integer.rotateRight(s, seed & 31) != 26) {
                    mixer ^= mixer >>> (mixer & 31);
                } else {
                    acc ^= Integer.rotateRight(mixer, temp & 31) + (Integer.bitCount(temp) ^ s);
                }
            }
            int mixed = mixer ^ ((mixer + mixer) * 449 ^ (s ^ acc));
            mixer = mixed + ((s ^ mixed) - (Integer.bitCount(val) ^ mixed));
            // Selector in 0..3 from ((s | acc) ^ (s & 0x79)) & 3: 0 alters s, 1 folds val into
            // mixer, 2 scales mixer and 3 XORs a bit count.
            int op = ((s | acc) ^ s & 0x79) & 3;
            if (op != 0) {
                if (op != 1) {
                    if (op == 2) {
                        mixer -= (mixer + s) * 405 + (mixer >> (seed & 31));
                    } else if (op != 3) {
                        s += mixer - mixer;
                    } else {
                        mixer ^= Integer.bitCount(acc) ^ s;
                    }
                } else {
                    mixer ^= (val | acc) ^ acc & 0x56;
                }
            } else {
                s ^= acc - seed;
            }
            acc = acc - (Integer.rotateRight(s, s & 31) ^ mixer - acc) ^ s << (mixer & 31);
            // Parses as (rotateLeft(s, 21) + acc) ^ mixer.
            out[j] = Integer.rotateLeft(s, 21) + acc ^ mixer;
        }
        return out;
    }

    /**
     * Mixes one int with seed. value first enters only through the set-bit count of seed ^ value,
     * and then directly in the branch and the final expression.
     */
    public int hashIntValue(int value) {
        // bitCount gives 0..32, so distinct values with the same popcount of seed ^ value start
        // with the same registers.
        int bits = Integer.bitCount(seed ^ value);
        int loops2 = (bits ^ 0xecce911) - bits;
        int i2 = (248310033 + loops2) * 505;
        int n2 = loops2 - (Integer.rotateLeft(i2, i2 & 31) + Integer.rotateRight(i2, seed & 31));
        int n3 = (seed + n2) * 789;
        int i3 = n2 & 31;
        n3 += n2 >> i3;
        // Two rounds; the first branch needs a rotated n3 to equal n2 exactly, and the other adds
        // a masked i2 with j.
        for (int j = 0; j < 2; j++) {
            if (Integer.rotateRight(n3, i2 & 31) == n2) {
                i2 -= i2 * value + (i2 ^ i2);
            } else {
                n3 += (i2 | j) ^ i2 & 0x9b;
            }
        }
        // Parses as (rotateLeft(i2 - ((value + n3) ^ (i2 >>> i3)), 3) - n2) ^ n3.
        return Integer.rotateLeft(i2 - (value + n3 ^ i2 >>> i3), 3) - n2 ^ n3;
    }

    /**
     * Has the same contract as hashMapKeys: an ordered copy with keys renamed to prefix + key +
     * hex suffix, "null" for null keys or values, and an empty map for null input.
     */
    public Map<String, String> hashMapKeysAlt(Map<String, String> input, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int n2 = 248309629;
        int n = bits ^ 0xecce77d;
        LinkedHashMap<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            // The arithmetic shift keeps n's sign, so a negative n never exceeds 15 here and takes
            // the else branch.
            if (n >> (state & 31) > 15) {
                state += (seed ^ state) + (n2 ^ state);
            } else {
                n = seed * n2;
            }
            int n3 = state + (n - seed);
            n2 += (n3 | hash) ^ n3 & 0x16d;
            // State is rebuilt from n3 and this key's hashCode, so each key's suffix depends on it
            // and on the registers left by earlier keys.
            state = (n3 + hash) * 373;
            n = (Integer.lowestOneBit(hash) ^ n2) - (state ^ n2);
            String key = pfx + k + Integer.toHexString(Integer.rotateLeft(n2, 11) - n ^ state);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes the first 64 characters from last to first with value XORed into seed; null input
     * acts as empty.
     */
    public int hashStringSum(String input, int value) {
        int c = value ^ seed;
        int nLocal = Integer.reverseBytes(c) ^ 0xecce9a2;
        String txt = input == null ? "" : input;
        int lim = Math.min(txt.length(), 64);
        for (int i = 0; i < lim; i++) {
            // Reading runs backwards, so charAt(0) is the last character folded in.
            char ch = txt.charAt(lim - 1 - i);
            Integer.lowestOneBit(ch);
            c ^= c + 248310178;
            Integer.lowestOneBit(ch);
            Integer.bitCount(ch);
            int mixed = ch * c ^ c + c;
            int j = 2;
            // Runs twice, reshaping mixed and rotating c.
            do {
                mixed = (mixed & 0x22 ^ (mixed | mixed)) - (c ^ 0xecce9a2);
                c -= Integer.rotateLeft(c, 2);
            } while (--j > 0);
            // nLocal is reassigned, not accumulated, on each character.
            nLocal = mixed + (mixed >> (mixed & 31));
        }
        // Parses as (rotateLeft(248310178, 13) + nLocal) ^ c.
        return Integer.rotateLeft(248310178, 13) + nLocal ^ c;
    }

    /**
     * Maps each of the first 64 characters, in order, to one printable character, so the output
     * length is min(length, 64).
     */
    public String hashStringToAscii(String input) {
        int bits = Integer.bitCount(seed);
        int n2 = 248310165;
        int op = bits ^ 0xecce995;
        String txt = input == null ? "" : input;
        int lim = Math.min(txt.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char ch = txt.charAt(i);
            // Parses as n2 ^ ((n2 * n2) ^ (op * ch)), with the character scaled by op.
            int mixed = n2 ^ (n2 * n2 ^ op * ch);
            int n3 = op ^ n2 ^ (mixed ^ op);
            n2 = mixed ^ (op + mixed) * 505;
            int step = op - (n3 - (n3 >>> (n2 & 31)));
            int next;
            // The wrapped product (n2 + ch) * 421 is compared with n3 to choose how next is built
            // and whether n2 absorbs it.
            if ((n2 + ch) * 421 >= n3) {
                next = step - (Integer.lowestOneBit(ch) ^ step);
                n2 ^= next << (ch & 31);
            } else {
                next = step - (n3 + n2) * 483;
            }
            op = next + (((n3 | n2) ^ n3 & 0x330) + ((n2 | n2) ^ n2 & 0xc3));
            // The mixed value is masked to 0..63 and shifted into the 32..95 character range.
            sb.append((char) (((Integer.rotateLeft(n2, 19) - op ^ n3 - (op - seed - (seed + n2))) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns min(64, max(0, length)) packed longs; the unclamped length also seeds n1, so 64 and
     * 100 both give 64 entries but start from different states.
     */
    public List<Long> sequenceHashes(int length) {
        int n1 = seed ^ length;
        int reversed = Integer.reverseBytes(n1);
        int nolo = 248310551;
        int n2 = reversed ^ 0xecceb17;
        ArrayList<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, length));
        for (int i = 0; i < n; i++) {
            // Three rounds (j2 = 2, 1, 0) comparing n2 shifted by seed & 31 with the round number.
            for (int j2 = 2; j2 >= 0; j2--) {
                if (n2 << (seed & 31) >= j2) {
                    nolo += Integer.rotateLeft(n1, n1 & 31);
                } else {
                    n2 += Integer.bitCount(n2) ^ nolo;
                }
            }
            // Parses as (n2 & 0x2ef) ^ n2 ^ (nolo ^ i), mixing the entry index into the state.
            int folded = n2 & 0x2ef ^ (n2 | n2) ^ (nolo ^ i);
            n1 ^= (Integer.reverse(nolo) ^ n1) - seed * nolo;
            nolo ^= Integer.rotateRight(nolo, nolo & 31) + n1 * i;
            n2 = folded ^ nolo << (folded & 31);
            // Packs rotated nolo, n1 and n2 into the high half and nolo into the low half.
            out.add(((long) (Integer.rotateLeft(nolo, 12) ^ n1 ^ n2) << 32) ^ (nolo & 0xffffffffL));
        }
        return out;
    }

    /**
     * Has the same contract as hashMapKeys (ordered copy, hex-suffixed keys, "null" for null keys
     * or values, empty map for null input). Unlike the other map methods, the key's contents do
     * not enter the suffix state.
     */
    public Map<String, String> prefixHashKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int n = 248310406;
        int n2 = reversed ^ 0xeccea86;
        LinkedHashMap<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            n2 -= Integer.rotateRight(n, n & 31);
            n ^= (seed + n) * 81;
            // Three rounds; whenever the rotated n exceeds the round index, continue skips the n2
            // update for that round.
            for (int i = 0; i < 3; i++) {
                if (Integer.rotateLeft(n, seed & 31) > i) {
                    n ^= (seed + state) * 445;
                    continue;
                }
                int shift = n & 31;
                n2 -= (n2 >> shift) + Integer.rotateLeft(n2, shift);
            }
            state -= Integer.rotateRight(n, state & 31) - state * n;
            // The suffix shows rotateLeft(n, 14) ^ state ^ n2 as unsigned hex.
            String key = pfx + k + Integer.toHexString(Integer.rotateLeft(n, 14) ^ state ^ n2);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into non-empty tokens and returns them as an array
     * whose concatenation is that prefix.
     */
    public String[] splitTokens(String input) {
        int digest = seed;
        int bits = Integer.bitCount(digest);
        int mixer = 248309838;
        int s = bits ^ 0xecce84e;
        String txt = input == null ? "" : input;
        int n = Math.min(txt.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = txt.charAt(i);
            mixer ^= (Integer.reverseBytes(s) ^ mixer) - s * mixer;
            // Parses as s ^= (digest | ch) ^ (digest & 0x8d), which folds the character into s.
            s ^= (digest | ch) ^ digest & 0x8d;
            // Selector in 0..3: 0 changes digest, 1 lowers s by mixer and the character, 2 raises
            // s, and 3 XORs a doubled digest into mixer.
            int temp = Integer.rotateLeft(mixer, s & 31) & 3;
            if (temp != 0) {
                if (temp != 1) {
                    if (temp != 2) {
                        mixer ^= digest + digest;
                    } else {
                        s += mixer + s + (mixer ^ digest);
                    }
                } else {
                    s -= mixer + ch;
                }
            } else {
                digest -= digest + ch - (mixer << (seed & 31));
            }
            // The unsigned shift makes the left side non-negative, and the test asks whether at
            // most the low three bits remain.
            if (s >>> (digest & 31) <= 6) {
                s ^= (mixer + ch) * 513 + s * s;
            } else {
                mixer -= s - seed;
            }
            digest -= ((s | digest) ^ s & 0x12a) - Integer.rotateLeft(mixer, seed & 31);
            sb.append(ch);
            // The token stays open while bit 1 or bit 2 of the mixed value is set and closes when
            // both are clear.
            if (((Integer.rotateLeft(mixer, 30) - s ^ digest) & 6) != 0) continue;
            tokens.add(sb.toString());
            sb = new StringBuilder();
        }
        if (sb.length() > 0) tokens.add(sb.toString());
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Splits the first 64 characters, in order, into non-empty chunks whose concatenation is that
     * prefix, closing a chunk whenever bit 0 of the mixed value is clear.
     */
    public List<String> splitByParity(String input) {
        int v = seed;
        int reversed = Integer.reverseBytes(v);
        int t = 248309823;
        int c = reversed ^ 0xecce83f;
        String in = input == null ? "" : input;
        int len = Math.min(in.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = in.charAt(i);
            // The characters do not take part in the mixing; only the bit test below, computed
            // from seed-driven registers, decides the cuts.
            t ^= Integer.rotateLeft(c, seed & 31);
            int n = 3;
            do {
                // Arithmetic right shift by seed & 31: with the default seed 582582 that is 22,
                // leaving only the top ten bits of the value, sign-extended.
                c = (c ^ (v ^ c) - Integer.rotateLeft(v, v & 31)) >> (seed & 31);
            } while (--n > 0);
            // Parses as v -= (t + t) * 151 - v * v.
            v -= (t + t) * 151 - v * v;
            c += v * v - ((t | v) ^ t & 0x1b7);
            sb.append(ch);
            if (((Integer.rotateLeft(t, 4) + c ^ v) & 1) != 0) continue;
            out.add(sb.toString());
            sb = new StringBuilder();
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Emits one printable character for each of the first 64 input positions, so the output length
     * equals min(length, 64).
     */
    public String hashStringToText(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int n3 = 248310151;
        int n4 = reversed ^ 0xecce987;
        String txt = input == null ? "" : input;
        int lim = Math.min(txt.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            txt.charAt(lim - 1 - i);
            state ^= (Integer.bitCount(seed) ^ n4) + Integer.rotateRight(n4, state & 31);
            // Two rounds; when state + j exceeds n4 the n4 update runs and continue skips the
            // state update.
            for (int j = 0; j < 2; j++) {
                if (state + j > n4) {
                    n4 ^= state * n3 ^ (Integer.reverseBytes(seed) ^ n3);
                    continue;
                }
                state = state - n4 + n3 * j;
            }
            n3 = n3 + ((n3 | n3) ^ n3 & 0x34e) + (state * n4 - (state + n4) * 141);
            // Parses as ((rotateLeft(n3, 21) - n4) ^ state) & 63, then shifts into 32..95.
            sb.append((char) (((Integer.rotateLeft(n3, 21) - n4 ^ state) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Produces one long for each of the first 32 ints. Each slot holds a running total from which
     * every step's packed value is subtracted, so out[i] depends on all elements up to i.
     */
    public long[] hashIntsToLongs(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int digest = 248309745;
        int acc = reversed ^ 0xecce7f1;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long total = 0L;
        for (int i = 0; i < count; i++) {
            // The wrapped product (values[i] + acc) * 69 must equal 6 exactly to take the first
            // branch; otherwise acc is remixed.
            if ((values[i] + acc) * 69 == 6) {
                digest += seed * state;
                state -= state;
            } else {
                acc = acc * digest ^ Integer.rotateLeft(state, digest & 31);
            }
            // Parses as (acc - digest) & 3: 0 remixes digest, 1 XORs a rotation into state, and 2
            // and 3 OR acc into state and XOR its masked bits.
            int pick = acc - digest & 3;
            if (pick != 0) {
                int step;
                if (pick != 1) {
                    state |= acc;
                    step = acc & 0x103;
                } else {
                    step = Integer.rotateLeft(acc, state & 31);
                }
                state ^= step;
            } else {
                digest = digest * seed ^ (acc ^ digest);
            }
            int diff = digest - (digest + state);
            state += state >>> (seed & 31);
            int mixed = (diff ^ acc) - Integer.rotateRight(acc, seed & 31);
            acc ^= Integer.rotateLeft(acc, mixed & 31);
            digest = mixed ^ state - seed - (seed ^ mixed);
            // The long total wraps on overflow; packed terms of 5 and 7 would give out = {-5,
            // -12}.
            total -= ((long) (Integer.rotateLeft(digest, 30) ^ state ^ acc) << 32) ^ (digest & 0xffffffffL);
            out[i] = total;
        }
        return out;
    }

    /**
     * Mixes two ints with seed in a fixed expression with no loops; first's low five bits set one
     * shift distance.
     */
    public int mixPair(int first, int second) {
        int digest = second ^ first ^ seed;
        int acc = 0xeccea35 ^ Integer.bitCount(digest);
        int shift = first & 31;
        // Parses as (acc >>> shift) - (digest + digest) * 499.
        int step = (acc >>> shift) - (digest + digest) * 499;
        int mixed = step + ((digest << (seed & 31)) - (step + digest));
        int spread = (Integer.bitCount(digest) ^ digest) - (acc << (digest & 31));
        int folded = mixed - (Integer.bitCount(mixed) ^ mixed);
        // Parses as (rotateLeft(folded + ((folded << shift) - (seed + spread) * 309), 3) + spread)
        // ^ digest.
        return Integer.rotateLeft(folded + ((folded << shift) - (seed + spread) * 309), 3) + spread ^ digest;
    }

    /**
     * Mixes one int with seed: one branch chosen by a masked sum, then two conditional rounds and
     * a final rotation.
     */
    public int hashIntBits(int value) {
        int digest = seed ^ value;
        int bits = Integer.bitCount(digest);
        int acc = 248310543;
        int mix = bits ^ 0xecceb0f;
        int sum = mix + 248310543;
        // pick in 0..3: 0 rebuilds acc, 1 adds a byte-reversed digest to mix, 2 replaces mix with
        // a rotation by value & 31, and 3 adds a scaled sum.
        int pick = sum & 3;
        if (pick != 0) {
            if (pick != 1) {
                if (pick == 2) {
                    mix = Integer.rotateLeft(digest, value & 31);
                } else {
                    mix += (digest + value) * 397;
                }
            } else {
                mix += Integer.reverseBytes(digest) ^ digest;
            }
        } else {
            acc = 248310543 + sum * 865;
        }
        int spread = (Integer.bitCount(acc) ^ digest) + acc * digest;
        int folded = (mix | spread) ^ spread & 0x1f0 ^ (seed + digest) * 765;
        // Two rounds; the spread update runs unless digest ^ seed equals folded exactly.
        for (int r = 0; r < 2; r++) {
            if ((digest ^ seed) != folded) {
                spread ^= Integer.highestOneBit(digest) ^ folded ^ digest + spread;
            } else {
                folded = (folded + digest) * 185 - seed * digest;
            }
        }
        int mixed = spread ^ (folded + digest) * 137 - (value + digest) * 521;
        int tail = digest - ((mixed >>> (mixed & 31)) + ((folded | digest) ^ folded & 0x34a));
        // Parses as (rotateLeft(mixed, 28) + ((tail ^ tail) + (folded + mixed) * 27)) ^ tail.
        return Integer.rotateLeft(mixed, 28) + ((tail ^ tail) + (folded + mixed) * 27) ^ tail;
    }

    /**
     * Has the same contract as generateHashes: min(64, max(0, count)) packed longs, with the
     * unclamped count seeding digest. The register mixing differs.
     */
    public List<Long> generateHashesAlt(int count) {
        int digest = seed ^ count;
        int reversed = Integer.reverse(digest);
        int acc = 248309748;
        int mix = reversed ^ 0xecce7f4;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int step;
            // The test holds exactly when mix is negative and seed & 31 is non-zero; with the
            // default seed, whose & 31 is 22, the branch follows the sign of mix.
            if (mix >>> (seed & 31) > mix) {
                mix += (seed | mix) ^ mix & 0x209 ^ mix - digest;
                step = (acc + acc) * 525;
            } else {
                step = acc >> (seed & 31);
            }
            int diff = mix - step;
            // Zero for the first entry, since i = 0.
            int scaled = acc * i;
            digest -= (diff ^ acc) + scaled;
            acc -= (digest + acc) * 869 ^ scaled;
            // The selector mixes lowestOneBit(i), which is 0 for i = 0 and a power of two
            // otherwise, with acc and keeps the low two bits.
            int pick = (Integer.lowestOneBit(i) ^ acc) & 3;
            if (pick != 0) {
                if (pick != 1) {
                    diff ^= diff + digest - (Integer.bitCount(acc) ^ digest);
                } else {
                    digest *= diff;
                }
            } else {
                diff -= Integer.rotateLeft(diff, i & 31) ^ (Integer.lowestOneBit(diff) ^ digest);
            }
            mix = diff ^ digest + digest;
            // Packs (rotateLeft(acc, 5) - mix) ^ digest into the high half and acc into the low
            // half.
            out.add(((long) (Integer.rotateLeft(acc, 5) - mix ^ digest) << 32) ^ (acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Mixes one int with seed using a two-entry table built from seed ^ value and its bit
     * reversal, three conditional rounds and a final fold.
     */
    public int hashIntReversed(int value) {
        int[] table = new int[2];
        int digest = seed ^ value;
        int reversed = Integer.reverse(digest);
        int acc = reversed ^ 0xecce74f;
        // Reads as (digest | acc) ^ (digest & 0x153).
        table[0] = (digest | acc) ^ digest & 0x153;
        table[1] = reversed;
        for (int i = 0; i < 2; i++) {
            acc = (Integer.reverseBytes(table[i]) ^ 0xecce74f) - (table[i] + 248309583) * 381;
        }
        int rounds = 3;
        // Three rounds with rounds = 3, 2, 1, which set the shift on the constant to 3, 2, then 1
        // bits in the else branch.
        do {
            if ((digest ^ acc) == 25) {
                acc = acc << (seed & 31) ^ digest * value;
            } else {
                digest += acc * digest + (248309583 << (rounds & 31));
            }
        } while (--rounds > 0);
        int scaled = 248309583 + (acc + acc) * 131;
        int mixed = acc - (digest - (248309583 >> (acc & 31)) + seed) * 31;
        // Parses as rotateLeft(scaled, 30) ^ ((mixed + scaled) * 703 - ((seed | mixed) ^ (mixed &
        // 0x1dd))) ^ mixed.
        return Integer.rotateLeft(scaled, 30) ^ (mixed + scaled) * 703 - ((seed | mixed) ^ mixed & 0x1dd) ^ mixed;
    }

    /**
     * Scans up to the first 32 candidates and returns the last index whose derived value equals
     * target, or -1 when none does or candidates is null or empty.
     */
    public int indexOfMixedMatch(int[] candidates, int target) {
        int digest = seed ^ target;
        int bits = Integer.bitCount(digest);
        int acc = 248310115;
        int mix = bits ^ 0xecce963;
        int j = candidates == null ? 0 : Math.min(candidates.length, 32);
        int out = -1;
        for (int i = 0; i < j; i++) {
            int cand = candidates[i];
            int step = acc - Integer.rotateLeft(mix, acc & 31);
            mix ^= digest * seed;
            // The special branch needs digest - seed to equal mix exactly; otherwise digest takes
            // in a scaled step.
            if (digest - seed == mix) {
                step = (mix + digest) * 37 + (mix + mix);
                mix -= Integer.rotateLeft(mix, seed & 31) ^ (Integer.highestOneBit(mix) ^ mix);
            } else {
                digest ^= (seed + step) * 739 + (mix >>> (step & 31));
            }
            int folded = step - (Integer.bitCount(step) ^ step);
            acc = folded - (seed * mix ^ Integer.rotateLeft(folded, folded & 31));
            digest = ((mix | digest) ^ mix & 0x2a9) - (digest - digest);
            int rounds = 3;
            // Three rounds folding masked mix, digest and mix back into acc.
            do {
                acc = acc ^ ((mix | acc) ^ mix & 0x119) ^ digest - mix;
            } while (--rounds > 0);
            // Parses as ((rotateLeft(acc, 23) + mix) ^ digest) == target; a later match replaces
            // an earlier one.
            if ((Integer.rotateLeft(acc, 23) + mix ^ digest) == target) out = i;
        }
        return out;
    }

}
