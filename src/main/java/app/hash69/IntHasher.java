/*
 * Scrambles strings, int and long arrays, byte arrays, int grids and string maps into
 * deterministic derived values: packed 64-bit checksums, running sums, bucket groupings, split
 * pieces, printable codes, sorted hashes and index lookups. Most routines seed local registers
 * named mix, acc and carry from the state field and fixed constants, step them once per input
 * element with wrapping int arithmetic, and read each output from a rotate, add and xor of those
 * registers. Input is capped per call (64 chars, 32 array elements, 16 by 16 grid cells, 64
 * generated values), map entries excepted, and null strings, arrays, grids and maps count as
 * empty. The routines do not call one another; results depend on the arguments and the current
 * state value (and, for mixSeed, on HashMixer), so changing state between calls changes what each
 * routine computes.
 */
package app.hash69;

import app.hash124.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines over bounded inputs.
 * Every routine copies {@link #state} into local registers and never writes it back.
 */
public final class IntHasher {

    /**
     * Seed read by each routine, usually copied into mix at entry and also reused as an operand
     * inside the loops; none of the methods here assign it, so a caller may change it between
     * calls to get a different but still repeatable family of outputs.
     */
    public int state = 78275;
    public final long key;

    /**
     * Sets only key; state keeps its field initializer, so two fresh instances start from the same
     * state value.
     */
    public IntHasher() {
        key = 429649148L;
    }

    /**
     * Splits the first 64 characters of s, read back to front, into consecutive pieces;
     * concatenating the returned list gives that prefix reversed, so "abc" always concatenates to
     * "cba". A cut happens after a character whenever bits 0 and 2 of the step value are both
     * zero, so pieces are never empty, and null or empty input yields an empty list.
     */
    public List<String> chunkString(String s) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int acc = 429649812;
        int carry = reversed ^ 0x199bef94;
        if (s == null) {
            s = "";
        }
        // Only the first 64 characters take part; for a 100-char string n is 64 and the first
        // character read is s.charAt(63), so everything past index 63 is dropped.
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(n - 1 - idx);
            for (int round = 0; round < 2; round++) {
                // Two rounds per character; carry changes only when acc - mix equals the round
                // number 0 or 1, otherwise acc is updated from carry, mix and its own distance
                // from state.
                if (acc - mix == round) {
                    carry -= Integer.reverseBytes(mix) ^ acc;
                } else {
                    acc -= (carry ^ mix) - (acc - state);
                }
            }
            // The low five bits of the character give a rotate distance 0..31, e.g. 'a' (97) gives
            // 1, and the same distance is reused when building u below.
            int shift = c & 0x1f;
            Integer.rotateRight(carry, shift);
            Integer.rotateLeft(carry, state & 0x1f);
            for (int round = 0; round < 3; round++) {
                mix ^= state * carry - (Integer.reverseBytes(acc) ^ acc);
            }
            int t = acc + ((acc << (mix & 0x1f)) - (carry ^ acc));
            int u = t ^ Integer.rotateRight(carry, shift) + (t + mix);
            acc = u ^ (carry ^ u);
            cur.append(c);
            // Parses as ((rotl(acc,29) + carry) ^ mix) & 5, since the addition binds tighter than
            // the xor; bits 0 and 2 decide the cut.
            if (((Integer.rotateLeft(acc, 29) + carry ^ mix) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing piece that did not end on a cut; the length check keeps an empty
        // string out of the list when the last character closed a piece or the input was empty.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Hashes up to the first 16 rows and the first 16 cells of each row in row-major order into
     * one 64-bit value; null rows are skipped and rows may differ in length, each clamped on its
     * own. A null or empty grid skips the loop and returns the packing of the seed registers
     * alone.
     */
    public long hashGrid(int[][] grid) {
        int mix = state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 429649492;
        int carry = swapped ^ 0x199bee54;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int col = 0; col < cols; col++) {
                    // Fresh four-slot scratch array per cell; its slots are folded into t through
                    // their highest set bits.
                    int[] parts = new int[4];
                    int v = grid[r][col];
                    int t = (state + mix) * 483;
                    acc ^= mix + mix;
                    int u = ((t | mix) ^ t & 0x15d) + (mix ^ Integer.lowestOneBit(acc));
                    int shift = u & 0x1f;
                    parts[0] = acc >> shift;
                    parts[1] = acc * acc;
                    parts[2] = Integer.rotateRight(t, shift);
                    // The cell value v enters the chain only through parts[3], carry and the acc =
                    // v * w branch.
                    parts[3] = (acc + v) * 355;
                    for (int k = 0; k < 4; k++) {
                        t = (t ^ Integer.highestOneBit(parts[k])) - (u ^ u);
                    }
                    carry = (t + v) * 375 + t;
                    int w = state * u - (acc << (acc & 0x1f)) ^ u;
                    // Branch on whether (carry + w) * 299, with int wrap-around, is at least
                    // carry; the first path reseeds both mix and acc, the second changes only mix.
                    if ((carry + w) * 299 >= carry) {
                        mix = w - Integer.rotateLeft(carry, carry & 0x1f);
                        acc = v * w;
                    } else {
                        mix = acc + acc ^ w;
                    }
                }
            }
        }
        // Packs two 32-bit words: the high word is (rotl(acc,9) - carry) ^ mix and the low word is
        // acc; masking acc with 0xffffffffL stops sign extension, which for a negative acc would
        // otherwise flip all 32 high bits.
        return (long) (Integer.rotateLeft(acc, 9) - carry ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns a scaled copy of the first 32 values: each output is the input times a factor 1..128
     * divided by |carry| + 1, both taken from the running registers. Because the factor is
     * positive and the divisor at least 1, each output keeps the input's sign, zero stays zero,
     * NaN stays NaN, and magnitudes never exceed 128 times the input.
     */
    public double[] scaleDoubles(double[] data) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int acc = 429649578;
        int carry = reversed ^ 0x199beeaa;
        int n = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            // Keeps only the low 32 bits of the IEEE bit pattern, so 1.0 and 2.0, whose low words
            // are both zero, give the same bits here.
            int bits = (int) Double.doubleToLongBits(data[idx]);
            acc ^= Integer.rotateRight(acc, state & 0x1f) + (state + mix) * 215;
            int t;
            // Compares the wrapping sum carry + bits with acc; only the first path feeds t back
            // into acc, while the second reduces to t = Integer.bitCount(bits), a value 0..32.
            if (carry + bits >= acc) {
                t = carry - ((bits | carry) ^ carry & 0x1b7);
                acc += t;
            } else {
                t = carry ^ (Integer.bitCount(bits) ^ carry);
            }
            mix += Integer.highestOneBit(mix) ^ mix;
            carry = t - (Integer.reverseBytes(t) ^ mix);
            // The factor is ((rotl(acc,31) + carry) ^ mix) & 0x7f plus 1, so 1..128; carry is cast
            // to double before Math.abs, which keeps Integer.MIN_VALUE from staying negative as
            // int abs would, so the divisor is always at least 1.
            out[idx] = data[idx] * (((Integer.rotateLeft(acc, 31) + carry ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) carry) + 1.0);
        }
        return out;
    }

    /**
     * Produces a running total of per-element 64-bit hashes for the first 32 values: out[i] is the
     * wrapping long sum of the step values for elements 0..i, so out[0] is the first step value
     * and out[i] - out[i-1] recovers step i. Null or empty input returns an empty array.
     */
    public long[] cumulativeHashes(int[] values) {
        int mix = state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 429649844;
        int carry = swapped ^ 0x199befb4;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            // Reversing v's bits moves its low bits into the high half before they are mixed into
            // t.
            int t = acc ^ (Integer.reverse(v) ^ acc) + ((mix | mix) ^ mix & 0x1a4);
            int u = t + ((state + t) * 73 ^ t * v);
            acc = u + (u + u) * 87;
            int w;
            // The branch fires when carry squared (with wrap-around) differs from v; that path
            // sets carry to (carry - carry) ^ (carry + carry), which is 2 * carry, so after 32
            // such doublings in a row carry is zero.
            if (carry * carry != v) {
                w = mix - acc * acc;
                carry = carry - carry ^ carry + carry;
            } else {
                w = mix - ((acc + acc) * 427 ^ acc >>> (acc & 0x1f));
            }
            int z = w - acc * carry;
            mix = z + ((acc | z) ^ acc & 0x373);
            // Step value packs (rotl(acc,24) + carry) ^ mix as the high word over acc, masked
            // against sign extension, as the low word; adding it into sum wraps on long overflow.
            sum += (long) (Integer.rotateLeft(acc, 24) + carry ^ mix) << 32 ^ acc & 0xffffffffL;
            out[idx] = sum;
        }
        return out;
    }

    /**
     * Returns the largest index among the first 32 values whose step hash equals target, or -1
     * when none does or the array is null or empty. target is also xored into the seed, so the
     * whole chain, not just the final comparison, depends on it; the scan always runs to the end
     * rather than stopping at the first hit.
     */
    public int lastIndexOfHash(int[] values, int target) {
        int mix = state ^ target;
        int swapped = Integer.reverseBytes(mix);
        int acc = 429649818;
        int carry = swapped ^ 0x199bef9a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t = acc - (acc ^ v);
            int u = mix - (t - t + ((carry | t) ^ carry & 0x278));
            int w = carry - v;
            acc = t + state ^ w;
            mix = u - (Integer.rotateLeft(u, acc & 0x1f) + Integer.rotateLeft(carry, carry & 0x1f));
            // Runs exactly once: rounds is 1 when tested, then 0.
            for (int rounds = 1; rounds-- > 0; ) {
                acc -= acc + carry ^ ((acc | carry) ^ acc & 0x3cd);
                mix ^= acc + mix;
            }
            for (int k = 0; k < 4; k++) {
                mix ^= Integer.reverse(acc) ^ acc;
            }
            carry = w - (mix >> (state & 0x1f));
            // Compares the full 32-bit step value with target; a later equal step overwrites
            // found, which is what makes the result the last match.
            if ((Integer.rotateLeft(acc, 12) ^ mix ^ carry) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Last-match scan like lastIndexOfHash with its own register schedule: the seed takes the bit
     * count of state ^ target, and the match value is rotl(acc,16) ^ mix ^ carry. Returns -1 for
     * no match or null or empty input.
     */
    public int lastIndexOfKey(int[] values, int target) {
        int mix = state ^ target;
        int bits = Integer.bitCount(mix);
        int acc = 429649819;
        int carry = bits ^ 0x199bef9b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            mix ^= Integer.rotateLeft(acc, carry & 0x1f) + Integer.rotateRight(carry, mix & 0x1f);
            acc += carry ^ carry;
            // Parses as (carry - (acc ^ mix)) ^ (acc >>> (v & 0x1f)); the shift distance comes
            // from v's low five bits, so v enters the chain here and in the branch test below.
            int t = carry - (acc ^ mix) ^ acc >>> (v & 0x1f);
            int u;
            // Reads as (v | t) ^ (t & 0x261); when that is at most t the first path also moves acc
            // by acc - state.
            if (((v | t) ^ t & 0x261) <= t) {
                u = t + ((t ^ acc) + (t + mix) * 735);
                acc += acc - state;
            } else {
                u = t + ((mix + acc) * 33 - (t ^ t));
            }
            carry = u ^ u + mix - Integer.rotateRight(u, mix & 0x1f);
            if ((Integer.rotateLeft(acc, 16) ^ mix ^ carry) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Derives an int from value by first passing it through HashMixer.mix and then mixing that
     * output with state; a new HashMixer is created on each call.
     */
    public int mixSeed(int value) {
        int mixed = new HashMixer().mix(value);
        int seed = state ^ mixed;
        int reversed = Integer.reverse(seed);
        int acc = 429649697;
        int carry = reversed ^ 0x199bef21;
        // seed ^ seed cancels, so t starts as seed ^ rotl(constant, seed & 0x1f).
        int t = seed ^ (seed ^ seed ^ Integer.rotateLeft(429649697, seed & 0x1f));
        // Wrapping product test; the first path rebuilds acc from carry and t, the other leaves
        // acc at its seed and shifts t by the constant minus state.
        if (429649697 * t != 26) {
            acc = (carry | t) ^ carry & 0x21b ^ Integer.rotateRight(carry, carry & 0x1f);
        } else {
            t += 429649697 - state;
        }
        int rotated = Integer.rotateRight(acc, carry & 0x1f);
        int current = state;
        int u = carry + (rotated + carry * current) ^ acc + acc;
        Integer.lowestOneBit(current);
        Integer.highestOneBit(mixed);
        // Four rounds feed u and acc into t; u and acc stay fixed here, so only t evolves.
        for (int k = 0; k < 4; k++) {
            t += ((u | t) ^ u & 0x126) + (acc + t) * 601;
        }
        // Reads as (mixed + u) ^ ((t | u) ^ (u & 0x254)) ^ (rotl(acc,6) - u), since + and - bind
        // tighter than ^ and & binds tighter than ^; the HashMixer output appears both in the seed
        // and directly in the result.
        return mixed + u ^ ((t | u) ^ u & 0x254) ^ Integer.rotateLeft(acc, 6) - u;
    }

    /**
     * Maps the first 32 bytes to new bytes under a salt: salt ^ state seeds mix, each input byte
     * changes t and carry, and each output byte is the low eight bits of rotl(acc,27) ^ mix ^
     * carry. Equal salt and state give equal output for equal input; null or empty data gives an
     * empty array.
     */
    public byte[] keyBytes(byte[] data, int salt) {
        int mix = salt ^ state;
        int bits = Integer.bitCount(mix);
        int acc = 429649816;
        int carry = bits ^ 0x199bef98;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte b = data[idx];
            // The current byte is not used yet; acc here depends only on registers carried from
            // earlier steps, and b first enters through t below.
            acc ^= Integer.rotateRight(acc, mix & 0x1f);
            int doubled = acc + acc;
            mix = mix + (doubled + doubled * 301) - ((Integer.lowestOneBit(carry) ^ acc) + (acc + carry) * 769);
            // b is a signed byte, so it is sign-extended before the or: byte 0x80 becomes
            // 0xFFFFFF80, setting the upper 24 bits of b | acc.
            int t = carry - ((b | acc) ^ acc & 0x141);
            int shift = mix & 0x1f;
            carry = (t ^ ((t | t) ^ t & 0x155 ^ mix >> shift))
                    - ((Integer.highestOneBit(mix) ^ mix) - Integer.rotateLeft(acc, shift));
            // The cast keeps only the low eight bits of the mixed word.
            out[idx] = (byte) (Integer.rotateLeft(acc, 27) ^ mix ^ carry);
        }
        return out;
    }

    /**
     * Turns the first 64 characters into a string of the same length made of codes in 32..95
     * (space through underscore), one code per input character, in input order.
     */
    public String scrambleString(String s) {
        int mix = state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 429649606;
        int carry = swapped ^ 0x199beec6;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            // Four-slot scratch array per character; each slot is bit-reversed, xored with carry
            // and folded into acc.
            int[] parts = new int[4];
            char c = s.charAt(idx);
            int t = mix - ((mix | c) ^ mix & 0x8e ^ (acc ^ carry));
            mix = t ^ t * c;
            parts[0] = acc - carry;
            parts[1] = Integer.rotateLeft(carry, c & 0x1f);
            parts[2] = carry ^ c;
            parts[3] = acc << (mix & 0x1f);
            for (int k = 0; k < 4; k++) {
                acc ^= Integer.reverse(parts[k]) ^ carry;
            }
            acc -= carry + c;
            int u = carry ^ (Integer.reverse(state) ^ carry) + (state + carry);
            carry = (c + u) * 677 + u * acc;
            int rounds = 3;
            // Runs three times; state's low five bits give a fixed arithmetic shift, and the first
            // path mixes mix squared into carry whenever mix shifted that far is not 6.
            do {
                int current = state;
                if (mix >> (current & 0x1f) != 6) {
                    carry ^= mix * mix - (carry + acc);
                } else {
                    mix -= carry - current ^ (Integer.lowestOneBit(acc) ^ carry);
                }
            } while (--rounds > 0);
            // Masks to six bits (0..63) and adds 32; e.g. a masked 33 gives 65, which is 'A'.
            sb.append((char) (((Integer.rotateLeft(acc, 5) - carry ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Counts labels built from the first 32 tokens: each label is the trimmed token (empty for
     * null) plus a hex suffix 0 to 1f taken from the running registers. Because the suffix depends
     * on position in the chain, equal tokens can land under different labels; the map keeps labels
     * in first-seen order with counts of at least 1.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int acc = 429649925;
        int carry = bits ^ 0x199bf005;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String s = tokens[idx];
            // h hashes the untrimmed token, so " a" and "a" feed different values into the chain
            // even though their labels share the same trimmed text.
            int h = s == null ? 0 : s.hashCode();
            int t = carry + (Integer.reverse(acc) ^ carry ^ ((carry | mix) ^ carry & 0x100));
            // Three rounds; the test compares mix shifted left by its own low five bits with acc,
            // and only one of t or acc changes per round.
            for (int k = 0; k < 3; k++) {
                if (mix << (mix & 0x1f) > acc) {
                    t += mix * mix;
                } else {
                    acc ^= t + t;
                }
            }
            carry = t ^ (mix ^ t) + (Integer.bitCount(mix) ^ mix);
            acc += h + mix ^ (mix ^ mix);
            int current = state;
            // Minus binds tighter than &, so this is (acc - state) & 3, one of 0..3; 0 and 2
            // subtract a step from acc, 1 mixes into mix and 3 adds a rotation of carry to acc.
            int branch = acc - current & 3;
            int count = 1;
            if (branch != 0) {
                if (branch == 1) {
                    mix ^= ((current | mix) ^ mix & 0x70) - (carry >>> (mix & 0x1f));
                } else if (branch != 2) {
                    if (branch != 3) {
                        mix += mix * carry;
                    } else {
                        acc += Integer.rotateLeft(carry, acc & 0x1f) ^ (Integer.highestOneBit(state) ^ mix);
                    }
                } else {
                    int step = (current ^ carry) - ((acc | carry) ^ acc & 0x27b);
                    acc -= step;
                }
            } else {
                int step = (mix + carry) * 69 ^ carry - carry;
                acc -= step;
            }
            String raw = tokens[idx];
            // The suffix is ((rotl(acc,21) - carry) ^ mix) & 0x1f, so 0..31, printed as "0".."f"
            // or "10".."1f"; token "x" with suffix 26 gives label "x1a".
            String label = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 21) - carry ^ mix) & 0x1f);
            // A label seen before gets its stored count plus one; otherwise count stays 1.
            Integer prev = counts.get(label);
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            counts.put(label, count);
        }
        return counts;
    }

    /**
     * Splits the first 64 characters of s, read back to front, into non-empty pieces whose
     * concatenation is that prefix reversed; a cut follows a character when bit 2 of the step
     * value is zero. Null or empty input yields an empty list.
     */
    public List<String> splitWords(String s) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int acc = 429649344;
        int carry = reversed ^ 0x199bedc0;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(n - 1 - idx);
            int t = acc - ((carry + mix) * 763 + (Integer.lowestOneBit(state) ^ acc));
            acc = t - (Integer.bitCount(c) ^ t ^ (Integer.reverseBytes(mix) ^ t)) ^ mix >> (mix & 0x1f);
            mix ^= Integer.bitCount(acc) ^ acc ^ mix - mix;
            // Runs exactly once; inside the body rounds is already 0 because of the
            // post-decrement.
            for (int rounds = 1; rounds-- > 0; ) {
                if (mix - carry == 25) {
                    acc -= (Integer.bitCount(state) ^ acc) - (mix ^ c);
                } else {
                    mix ^= Integer.lowestOneBit(mix) ^ carry ^ acc + rounds;
                }
            }
            // Four rounds grow mix by (acc + carry) * 13 and multiply carry by the new mix each
            // time.
            for (int k = 0; k < 4; k++) {
                mix += (acc + carry) * 13;
                carry *= mix;
            }
            carry -= (acc | mix) ^ acc & 0x322;
            cur.append(c);
            // Precedence gives ((rotl(acc,29) - carry) ^ mix) & 4.
            if (((Integer.rotateLeft(acc, 29) - carry ^ mix) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Hashes the first 32 longs into one 64-bit value: each long is folded to an int, one of four
     * paths is chosen from (carry - state) & 3, and the result packs rotl(acc,19) ^ mix ^ carry
     * above acc. Null or empty input returns the packing of the seed registers.
     */
    public long foldLongs(long[] values) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int acc = 429649219;
        int carry = bits ^ 0x199bed43;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long l = values[idx];
            // Folds the halves by xor: 0x0000000100000002 gives 1 ^ 2 = 3, so that value and 3L
            // fold to the same int.
            int folded = (int) (l ^ l >>> 32);
            int current = state;
            // (carry - state) & 3; 0 subtracts from acc, 2 xors state * mix into acc, 3 rebuilds
            // acc from a shift of mix.
            int branch = carry - current & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix += acc - current - (carry << (carry & 0x1f));
                        } else {
                            acc = (mix << (current & 0x1f)) + (mix - current) ^ acc;
                        }
                    } else {
                        acc ^= current * mix;
                    }
                } else {
                    Integer.rotateRight(mix, folded & 0x1f);
                }
            } else {
                acc -= carry ^ acc ^ acc * acc;
            }
            int t = mix + ((acc ^ acc) - (acc >>> (folded & 0x1f)));
            // The folded value re-enters through its bit reversal, so its low bits land in carry's
            // high half.
            carry = (Integer.lowestOneBit(t) ^ t) + (Integer.reverse(folded) ^ t);
            mix = acc + acc - (t + carry) * 739;
        }
        // High word rotl(acc,19) ^ mix ^ carry over acc masked as the low word, as in the other
        // packed results.
        return (long) (Integer.rotateLeft(acc, 19) ^ mix ^ carry) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps the first 32 bytes to new bytes under a salt, running four multiply rounds per byte
     * before the byte itself is mixed in; null or empty data gives an empty array.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int mix = salt ^ state;
        Integer.bitCount(mix);
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        int acc = 429650081;
        for (int idx = 0; idx < n; idx++) {
            byte b = data[idx];
            Integer.lowestOneBit(mix);
            // Parses as mix = (mix * acc) ^ (acc * k); in round 0 the xor term is 0, so only mix *
            // acc remains.
            for (int k = 0; k < 4; k++) {
                acc ^= (acc ^ acc) + state * acc;
                mix = mix * acc ^ acc * k;
            }
            int t = acc + ((acc | mix) ^ acc & 0x1c1);
            // The byte's low five bits pick the shift; a negative byte such as -1 still gives 31
            // because & on the sign-extended int keeps only those bits.
            int shift = b & 0x1f;
            int u = t ^ mix ^ mix << shift;
            int w;
            // When a rotation of mix equals u, w comes from t and u is stirred further; otherwise
            // w mixes a rotation of mix with u + b.
            if (Integer.rotateLeft(mix, t & 0x1f) == u) {
                w = t - (Integer.bitCount(mix) ^ t);
                u += Integer.rotateRight(u, mix & 0x1f) + (u + mix) * 859;
            } else {
                w = Integer.rotateLeft(mix, shift) + (u + b) * 347;
            }
            // b enters acc again here through (b + mix) * 541, sign-extended as above.
            acc = w - ((mix + w) * 313 - (b + mix) * 541);
            out[idx] = (byte) (Integer.rotateLeft(acc, 31) ^ mix ^ u);
        }
        return out;
    }

    /**
     * Hashes each of the first 32 values and returns those hash values sorted, ascending or, when
     * descending is true, descending; the output holds hashes, not the inputs, and does not record
     * which input produced which entry. Null or empty input returns an empty array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int mix = state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 429649405;
        int carry = swapped ^ 0x199bedfd;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            // Runs exactly once; it replaces acc with a mix of v and the registers and derives
            // carry as a rotation of that acc.
            for (int rounds = 1; rounds-- > 0; ) {
                acc = mix ^ v ^ (carry & 0x2c2 ^ (acc | carry));
                carry = Integer.rotateRight(acc, state & 0x1f);
            }
            carry += Integer.rotateRight(mix, state & 0x1f) + Integer.rotateRight(acc, acc & 0x1f);
            mix = mix >>> (v & 0x1f) ^ (acc + state) * 19;
            // acc restarts at zero (carry - carry) before the four-round loop below.
            acc = carry - carry;
            int rounds = 4;
            do {
                if (((mix | carry) ^ mix & 0x2f1) != carry) {
                    acc -= Integer.bitCount(state) ^ acc;
                } else {
                    mix -= acc >>> (rounds & 0x1f);
                }
            } while (--rounds > 0);
            // Each stored hash is rotl(acc,4) ^ mix ^ carry for that element.
            out[idx] = Integer.rotateLeft(acc, 4) ^ mix ^ carry;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparison keeps best at the earliest of equal values; with n at most 32
                // the nested loops make at most 496 comparisons.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // When best equals i the swap leaves the array unchanged.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Generates min(64, max(0, count)) 64-bit values, one per step, with the full count also xored
     * into the seed: count -5 gives an empty list, and counts 64 and 100 both give 64 values but
     * start from different seeds.
     */
    public List<Long> generateSequence(int count) {
        int mix = state ^ count;
        int reversed = Integer.reverse(mix);
        int acc = 429649390;
        int carry = reversed ^ 0x199bedee;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            // Counts down from n - 1 to 0 and feeds into u and mix, so each step sees how many
            // values remain.
            int remaining = n - 1 - idx;
            int current = state;
            carry -= mix + current + (carry + current) * 671;
            int t = acc + (mix - mix - (current + acc));
            int u = mix ^ (Integer.reverseBytes(carry) ^ t) + (t + remaining);
            int w = t ^ u * t;
            mix = u - ((remaining | carry) ^ carry & 0x363);
            // (w + carry) & 3: 0 and 1 each rebuild acc from w, while 2 and 3 share one path that
            // subtracts a rotation of w.
            int branch = w + carry & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc = (state ^ carry) - Integer.rotateLeft(w, mix & 0x1f);
                } else {
                    // Squares w; z is mix - mix, i.e. 0, so acc becomes w squared.
                    w *= w;
                    int z = mix - mix;
                    acc = w + z;
                }
            } else {
                int z = ((mix | mix) ^ mix & 0x3d1) + (mix + carry) * 477;
                acc = w + z;
            }
            // Packs (rotl(acc,30) - carry) ^ mix above acc, which is masked to keep its sign from
            // spreading into the high word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 30) - carry ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Distributes the first 32 values, taken last to first, into 12 buckets keyed 0..11; each list
     * stores v ^ carry rather than v, in the order visited. The TreeMap keeps bucket keys
     * ascending and holds only buckets that received a value; null or empty input gives an empty
     * map.
     */
    public Map<Integer, List<Integer>> groupByBucket12(int[] values) {
        int mix = state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 429649584;
        int carry = swapped ^ 0x199beeb0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            int[] parts = new int[2];
            // Reverse traversal: for values {1, 2, 3} the first v processed is 3.
            int v = values[n - 1 - idx];
            int shift = v & 0x1f;
            int current = state;
            acc ^= (acc >> shift) - (carry + current);
            mix ^= mix >>> (current & 0x1f);
            int t = carry ^ mix ^ (carry ^ acc);
            parts[0] = Integer.rotateRight(mix, mix & 0x1f);
            parts[1] = t * v;
            for (int k = 0; k < 2; k++) {
                mix ^= Integer.rotateRight(t, parts[k] & 0x1f);
            }
            carry = t + ((t << shift) + (acc - state));
            // Clearing the sign bit before % keeps the bucket in 0..11, since Java's remainder of
            // a negative int is negative; e.g. a masked 25 lands in bucket 1.
            int bucket = ((Integer.rotateLeft(acc, 22) + carry ^ mix) & 0x7fffffff) % 12;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            // The stored value is v ^ carry with the carry of this step, so v can be recovered
            // only with that carry.
            list.add(Integer.valueOf(v ^ carry));
        }
        return groups;
    }

    /**
     * Combines two ints with state into one: left ^ right ^ state seeds mix, and the low five bits
     * of left alone set the shift, so swapping the arguments keeps mix but can change the shift
     * and thus the result. Three rounds then adjust acc or rotated before the final rotate.
     */
    public int combineInts(int left, int right) {
        int mix = right ^ left ^ state;
        int carry = Integer.bitCount(mix) ^ 0x199beeb4;
        int shift = left & 0x1f;
        // Parses as (mix << shift) ^ (constant - (mix >>> shift)); with shift 0 both shifts leave
        // mix as is.
        int acc = mix << shift ^ 429649588 - (mix >>> shift);
        int rotated = Integer.rotateRight(acc, state & 0x1f);
        int rounds = 3;
        // Three rounds; the test compares highestOneBit(carry) ^ rotated with 29 as signed ints,
        // and each round changes acc or rotated but not both.
        do {
            if ((Integer.highestOneBit(carry) ^ rotated) > 29) {
                acc += (carry + carry) * 233;
            } else {
                rotated -= rotated + acc - Integer.rotateRight(rotated, rounds & 0x1f);
            }
        } while (--rounds > 0);
        // Parses as (rotl(acc + rotated * carry, 16) - carry) ^ rotated.
        return Integer.rotateLeft(acc + rotated * carry, 16) - carry ^ rotated;
    }

    /**
     * Checksums up to 16 rows and 16 cells of each row into a packed 64-bit value, visiting rows
     * top to bottom but each row's clamped cells right to left; null rows are skipped and a null
     * or empty grid returns the packing of the seed registers.
     */
    public long checksumGrid(int[][] grid) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int acc = 429649586;
        int carry = bits ^ 0x199beeb2;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int col = 0; col < cols; col++) {
                    // Index cols - 1 - col walks right to left within the first 16 cells: for a
                    // 20-cell row the first cell read is index 15, and cells 16..19 are never
                    // read.
                    int v = grid[r][cols - 1 - col];
                    int t = mix - ((carry << (carry & 0x1f)) + (acc - mix));
                    // Sets carry to 2 * carry - acc.
                    carry -= acc - carry;
                    for (int k = 0; k < 4; k++) {
                        if (t - t < 2) {
                            int diff = acc - v;
                            acc -= diff - diff;
                        } else {
                            acc = (Integer.highestOneBit(t) ^ t) + (acc - state);
                        }
                    }
                    // Parses as (carry - state) ^ (carry - v), so the cell value reaches mix
                    // through u.
                    int u = carry - state ^ carry - v;
                    mix = u + u * u;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 7) + carry ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Same hash-then-sort shape as sortInts with its own per-element schedule: each of the first
     * 32 values becomes rotl(acc,22) ^ mix ^ carry, and the hashes, not the inputs, come back in
     * ascending or descending order.
     */
    public int[] sortValues(int[] arr, boolean descending) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int acc = 429649426;
        int carry = reversed ^ 0x199bee12;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            // Precedence: (carry << (mix & 0x1f)) ^ (mix - v).
            carry = carry << (mix & 0x1f) ^ mix - v;
            acc -= Integer.reverse(v) ^ carry;
            // Four rounds; the test compares the wrapping product carry * acc with acc.
            for (int rounds = 4; rounds-- > 0; ) {
                if (carry * acc >= acc) {
                    acc ^= (Integer.bitCount(v) ^ mix) + (Integer.lowestOneBit(v) ^ acc);
                } else {
                    acc += acc * mix + (acc - acc);
                }
            }
            // mix -= v * mix gives mix * (1 - v); with v = 1 mix becomes 0 for the next element.
            mix -= v * mix;
            out[idx] = Integer.rotateLeft(acc, 22) ^ mix ^ carry;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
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
     * Derives an int key from seed and state without any data loop; seed enters through mix and
     * again as the unsigned shift that forms t.
     */
    public int deriveKey(int seed) {
        int mix = state ^ seed;
        int carry = Integer.reverse(mix) ^ 0x199bf00b;
        int acc = carry - (Integer.bitCount(carry) ^ carry);
        // Two rounds add the same constant to acc twice.
        for (int k = 0; k < 2; k++) {
            acc += 108772994;
            mix ^= 0x199bf00b;
        }
        int rounds = 3;
        int current;
        // Three rounds each rebuild mix from a rotation of a constant by mix's low five bits plus
        // a shift of that constant, so only those five bits of the previous mix carry into the
        // next round.
        do {
            int rotated = Integer.rotateRight(429649931, mix & 0x1f);
            current = state;
            mix = rotated + (429649931 << (rotated & 0x1f) ^ rotated + current);
        } while (--rounds > 0);
        // seed's low five bits pick the unsigned shift here.
        int t = mix - (mix >>> (seed & 0x1f));
        int u = Integer.highestOneBit(current) ^ t ^ acc + (0x199bf00b | acc);
        // Parses as t ^ (rotl(constant,13) + u).
        return t ^ Integer.rotateLeft(429649931, 13) + u;
    }

    /**
     * Running totals of per-element 64-bit checksums for the first 32 values, like
     * cumulativeHashes but with its own schedule: (t ^ u) & 3 picks one of three updates, and each
     * step packs rotl(acc,15) ^ mix ^ carry over acc.
     */
    public long[] cumulativeChecksums(int[] values) {
        int mix = state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 429649909;
        int carry = swapped ^ 0x199beff5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t = carry - (carry ^ mix ^ ((acc | carry) ^ acc & 0x34f));
            int u = acc ^ mix * acc;
            // 0 subtracts t * u from mix, 1 rebuilds mix from rotations that use v's low bits, 2
            // and 3 share the u update.
            int branch = (t ^ u) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    u ^= u + mix + ((t | u) ^ t & 0xcf);
                } else {
                    int rotated = Integer.rotateLeft(t, u & 0x1f);
                    mix = Integer.rotateRight(mix, v & 0x1f) ^ rotated;
                }
            } else {
                mix -= t * u;
            }
            mix ^= state ^ u;
            carry = t - ((mix >> (t & 0x1f)) - (t + t) * 933);
            // v enters acc through its byte-swapped form and through u * v.
            acc = u + (Integer.reverseBytes(v) ^ u ^ u * v);
            // The long addition wraps on overflow, so each out entry is the sum modulo 2^64.
            sum += (long) (Integer.rotateLeft(acc, 15) ^ mix ^ carry) << 32 ^ acc & 0xffffffffL;
            out[idx] = sum;
        }
        return out;
    }

    /**
     * Produces a string of the same length as the first 64 characters of s, each code in 32..95,
     * built from four register rounds per position and a two-round inner loop.
     */
    public String encodeText(String s) {
        int mix = state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 429649944;
        int carry = swapped ^ 0x199bf018;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            s.charAt(idx);
            int rounds = 4;
            // Four rounds; acc drops by state + carry and mix by acc - carry each round.
            do {
                acc -= state + carry;
                mix -= acc - carry;
            } while (--rounds > 0);
            int t = carry ^ (carry ^ acc ^ (mix ^ acc));
            int u = acc ^ Integer.reverseBytes(t);
            int shift = mix & 0x1f;
            acc = u ^ mix >> shift;
            int w = t + (state ^ mix);
            // Runs twice, with inner 1 then 0 in the body; the second path sets w to a rotation of
            // mix and uses mix ^ inner as the step.
            for (int inner = 2; inner-- > 0; ) {
                int step;
                if ((Integer.lowestOneBit(state) ^ w) < mix) {
                    step = Integer.rotateLeft(w, acc & 0x1f) - (mix << (state & 0x1f));
                } else {
                    w = Integer.rotateLeft(mix, shift);
                    step = mix ^ inner;
                }
                w -= step;
            }
            carry = w + ((mix + w) * 589 - ((state | acc) ^ acc & 0x11d));
            // Six low bits plus 32, the same 32..95 range as scrambleString.
            sb.append((char) (((Integer.rotateLeft(acc, 4) ^ mix ^ carry) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Distributes the first 32 values, in input order, into three buckets 0..2 kept in ascending
     * key order by the TreeMap; each list stores v ^ carry for the carry of that step, and empty
     * buckets are absent.
     */
    public Map<Integer, List<Integer>> groupByBucket3(int[] values) {
        int mix = state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 429650020;
        int carry = swapped ^ 0x199bf064;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t = mix + (Integer.rotateRight(mix, state & 0x1f) + Integer.rotateRight(carry, state & 0x1f));
            acc ^= carry * carry;
            // Two rounds: t grows by state * carry and acc is replaced by (acc + t) * 685 each
            // time.
            for (int k = 0; k < 2; k++) {
                t += state * carry;
                acc = (acc + t) * 685;
            }
            mix = t + (acc >>> (acc & 0x1f));
            carry = (carry & 0x28c ^ (carry | mix)) + carry * acc;
            // Sign bit cleared before % 3, so the key is 0, 1 or 2.
            int bucket = ((Integer.rotateLeft(acc, 25) + carry ^ mix) & 0x7fffffff) % 3;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ carry));
        }
        return groups;
    }

    /**
     * Builds a code string of length min(len, 64) with each code in 32..95, one register step per
     * position.
     */
    public String encodeChars(String s) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int acc = 429649255;
        int carry = reversed ^ 0x199bed67;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            s.charAt(n - 1 - idx);
            int t = acc ^ (carry ^ carry);
            // Two rounds; carry takes state ^ mix whenever a self-rotation of carry is at least
            // mix, otherwise t grows by carry ^ k.
            for (int k = 0; k < 2; k++) {
                if (Integer.rotateLeft(carry, carry & 0x1f) >= mix) {
                    carry ^= state ^ mix;
                } else {
                    t -= (t ^ t) - (carry ^ k);
                }
            }
            carry += (state | t) ^ t & 0x3b4;
            mix ^= Integer.rotateRight(t, t & 0x1f);
            acc = t + mix + (t >>> (state & 0x1f));
            sb.append((char) (((Integer.rotateLeft(acc, 28) - carry ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Splits the first 64 characters of s, read back to front, into non-empty pieces returned as
     * an array whose concatenation is that prefix reversed; a cut follows a character when bits 1
     * and 2 of the step value are both zero (mask 6).
     */
    public String[] splitTokens(String s) {
        int mix = state;
        Integer.bitCount(mix);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int acc = 429649575;
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(n - 1 - idx);
            // (acc * mix) & 3: 0 changes nothing, 1 subtracts the character from mix, and 2 or 3
            // subtract state from acc.
            int branch = acc * mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc = acc - state - (mix - mix);
                } else {
                    mix -= c;
                }
            }
            Integer.rotateRight(mix, state & 0x1f);
            mix ^= Integer.highestOneBit(state) ^ mix;
            int t = acc >>> (mix & 0x1f) ^ ((acc | acc) ^ acc & 0x6b);
            Integer.rotateRight(t, c & 0x1f);
            Integer.lowestOneBit(state);
            for (int k = 0; k < 2; k++) {
                mix ^= Integer.rotateRight(acc, t & 0x1f);
            }
            cur.append(c);
            if (((Integer.rotateLeft(acc, 15) + t ^ mix) & 6) == 0) {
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
     * Maps each of the first 32 values to one output int in the same position, with three inner
     * rounds and a four-way branch per element; null or empty input gives an empty array.
     */
    public int[] transformInts(int[] values) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int acc = 429649555;
        int carry = bits ^ 0x199bee93;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t = mix - (Integer.bitCount(acc) ^ carry);
            int shift = carry & 0x1f;
            int u = t ^ carry << shift;
            // Three rounds with rounds 2, 1, 0 in the body; while carry >>> shift stays at most
            // acc, u takes rotations that use u's and v's low bits, otherwise acc grows by (carry
            // + rounds) * 553.
            for (int rounds = 3; rounds-- > 0; ) {
                if (carry >>> shift <= acc) {
                    u += Integer.rotateRight(acc, u & 0x1f) ^ Integer.rotateLeft(u, v & 0x1f);
                } else {
                    acc += (carry + rounds) * 553;
                }
            }
            // (highestOneBit(acc) ^ u) & 3: 0 subtracts a rotation from acc, 1 adds state + acc, 2
            // rebuilds acc, and 3 xors v | carry and carry & 0x1c5 into carry.
            int branch = (Integer.highestOneBit(acc) ^ u) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        int left;
                        int right;
                        if (branch != 3) {
                            left = u ^ acc;
                            right = carry + acc;
                        } else {
                            left = v | carry;
                            right = carry & 0x1c5;
                        }
                        carry ^= left ^ right;
                    } else {
                        acc = ((acc | u) ^ acc & 0x1a8) - (acc >> shift);
                    }
                } else {
                    acc += state + acc ^ (u ^ u);
                }
            } else {
                acc -= Integer.rotateRight(acc, state & 0x1f) ^ state + u;
            }
            // w = u - acc + state * u, then acc shifts u left by w's low five bits and adds w.
            int w = u - acc + state * u;
            acc = w + (u << (w & 0x1f));
            mix = Integer.reverse(u) ^ carry ^ acc - acc;
            // Parses as (rotl(acc,7) + carry) ^ mix.
            out[idx] = Integer.rotateLeft(acc, 7) + carry ^ mix;
        }
        return out;
    }

    /**
     * Copies every entry of input, with no count limit, into a new insertion-ordered map whose
     * keys are prefix + key + a hex hash suffix and whose values are String.valueOf of the
     * originals. A null map gives an empty map, a null prefix counts as empty, and null keys or
     * values become "null".
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> input, String prefix) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int acc = 429650143;
        int carry = bits ^ 0x199bf0df;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // Entries are visited in input's iteration order, which also drives the register
            // chain, so the same pairs in a differently ordered map can get different suffixes.
            String name = String.valueOf(entry.getKey());
            int h = name.hashCode();
            int t = acc + ((mix | mix) ^ mix & 0x322 ^ state + acc);
            int u = carry + (t - t ^ Integer.rotateRight(t, mix & 0x1f));
            int w = t - (u >>> 1);
            int z = u - (mix * mix ^ u - h);
            for (int rounds = 3; rounds-- > 0; ) {
                if ((Integer.lowestOneBit(state) ^ w) > z) {
                    w <<= z & 0x1f;
                } else {
                    w -= Integer.bitCount(z) ^ w;
                }
            }
            acc = w ^ (w + h) * 65 - (z >> (h & 0x1f));
            mix += Integer.rotateRight(z, acc & 0x1f);
            carry = z ^ acc + mix - (h + acc) * 957;
            // The suffix is the full 32-bit value in unsigned hex, 1 to 8 digits with no leading
            // zeros: 26 gives "1a" and -1 gives "ffffffff", so prefix "p_" and key "id" with 26
            // give "p_id1a". If two entries produce the same key, the later put replaces the
            // earlier value.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 26) + carry ^ mix),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Distributes the first 32 values, last to first, into 14 buckets 0..13 and stores v ^ acc;
     * unlike the TreeMap groupings, the LinkedHashMap keeps buckets in the order each first
     * received a value.
     */
    public Map<Integer, List<Integer>> groupByBucket14(int[] values) {
        int mix = state;
        int acc = 0x199bef20 ^ Integer.bitCount(mix);
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = values[n - 1 - idx];
            acc += (mix | v) ^ mix & 0x4a;
            int current = state;
            int t = acc - current - ((current | acc) ^ acc & 0x2c8);
            // Runs exactly once.
            for (int rounds = 1; rounds-- > 0; ) {
                int u = acc - (mix >>> (t & 0x1f) ^ acc * mix);
                acc = (u + u) * 379 - (Integer.reverseBytes(u) ^ mix);
            }
            for (int k = 0; k < 2; k++) {
                mix -= state ^ t;
            }
            // Clears the sign bit before % 14 so keys stay in 0..13; here t - mix is rotated
            // rather than acc.
            int bucket = ((Integer.rotateLeft(t - mix, 14) + acc ^ mix) & 0x7fffffff) % 14;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ acc));
        }
        return groups;
    }

    /**
     * Counts labels built from the first 32 tokens, each the trimmed token (empty for null) plus a
     * hex suffix 0..1f, in first-seen order; the suffix comes from a different schedule than
     * countTokens, so the same tokens can produce different labels in the two methods.
     */
    public Map<String, Integer> countHashedKeys(String[] tokens) {
        int mix = state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 429649642;
        int carry = swapped ^ 0x199beeea;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String s = tokens[idx];
            int h = s == null ? 0 : s.hashCode();
            int t = mix ^ acc * carry - (carry + h) * 621;
            // (state ^ acc) & 3: 1 and 3 reassign carry, 0 and 2 leave it as it was.
            int branch = (state ^ acc) & 3;
            int rounds = 2;
            int count = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        carry = t - h;
                    }
                } else {
                    carry = (carry ^ acc) + (carry - t);
                }
            } else {
                Integer.highestOneBit(t);
            }
            acc = (t + h) * 995 ^ carry + h;
            int doubled;
            // Runs twice, rounds 2 then 1; doubled keeps the value from the second pass for use
            // after the loop.
            do {
                doubled = acc + acc;
                carry -= doubled != rounds ? (carry + t) * 947 : t + rounds;
            } while (--rounds > 0);
            mix = t - (h + carry);
            // acc ^ acc cancels, so carry drops by doubled * 235.
            carry -= acc ^ acc ^ doubled * 235;
            String raw = tokens[idx];
            String label = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 1) - carry ^ mix) & 0x1f);
            Integer prev = counts.get(label);
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            counts.put(label, count);
        }
        return counts;
    }

    /**
     * Maps each of the first 32 positions to one output int through two branches that compare
     * values derived from mix, u and state; null or empty input gives an empty array.
     */
    public int[] mapInts(int[] values) {
        int mix = state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 429649647;
        int carry = swapped ^ 0x199beeef;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t = acc - ((acc | acc) ^ acc & 0x7f ^ (carry + carry) * 515);
            int u = carry - (Integer.rotateLeft(mix, state & 0x1f) - (state + carry));
            int doubled = mix + mix;
            // Wrapping test of doubled * 771 against mix; the first path rebuilds t from a
            // self-rotation of mix, the second shrinks u by an arithmetic shift of itself.
            if (doubled * 771 != mix) {
                t = Integer.rotateRight(mix, mix & 0x1f) - (u ^ mix);
            } else {
                u -= u >> (t & 0x1f);
            }
            // Reduces to t ^ (u - t), since mix - mix is 0.
            acc = t ^ u - t + (mix - mix);
            // (state | mix) ^ (mix & 0x282) compared with u; the first path also adds reverse(mix)
            // ^ mix to mix, the second only resets carry.
            if (((state | mix) ^ mix & 0x282) != u) {
                carry = (mix + acc) * 945 + (acc - acc);
                mix += Integer.reverse(mix) ^ mix;
            } else {
                carry = u - doubled * 281;
            }
            out[idx] = Integer.rotateLeft(acc, 24) - carry ^ mix;
        }
        return out;
    }

    /**
     * Maps each of the first 32 values to one output int; a three-slot scratch array, a branch on
     * whether t * v equals v, and a final (rotl(acc,5) - carry) ^ mix produce each entry.
     */
    public int[] deriveInts(int[] values) {
        int mix = state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 429649543;
        int carry = swapped ^ 0x199bee87;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int[] parts = new int[3];
            int t = acc - ((mix | mix) ^ mix & 0x11b);
            int u = mix + (state + t) * 897;
            parts[0] = t + t;
            parts[1] = Integer.reverse(t) ^ t;
            parts[2] = carry * t;
            // Each pass sets t to parts[k] (t ^ parts[k] ^ t), so after the loop t equals
            // parts[2], the carry * t product computed from the t before the loop.
            for (int k = 0; k < 3; k++) {
                t ^= parts[k] ^ t;
            }
            // mix becomes u * (1 + v); v = -1 makes it 0.
            mix = u + u * v;
            int w;
            // Wrapping test t * v != v; with v = 0 both sides are 0, so zero entries take the
            // second path.
            if (t * v != v) {
                w = carry - (mix << (carry & 0x1f));
                mix ^= Integer.highestOneBit(mix) ^ t;
            } else {
                w = carry ^ (t ^ v ^ (t ^ carry));
            }
            carry = (Integer.highestOneBit(w) ^ w) - Integer.rotateRight(w, w & 0x1f);
            acc = t - (carry - v + (carry << (mix & 0x1f)));
            out[idx] = Integer.rotateLeft(acc, 5) - carry ^ mix;
        }
        return out;
    }

    /**
     * Distributes the first 32 values, in input order, into 11 buckets 0..10 kept in first-seen
     * order by the LinkedHashMap; each list stores v ^ carry for that step.
     */
    public Map<Integer, List<Integer>> groupByBucket11(int[] values) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int acc = 429649796;
        int carry = bits ^ 0x199bef84;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int current = state;
            int t = acc + (carry ^ current);
            // A rotation of t by state's low five bits, & 3: 0 clears carry (t - t), 1 replaces t
            // by (carry + carry) * 241, 2 and 3 xor a product into mix.
            int branch = Integer.rotateLeft(t, current & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix ^= (t + carry) * 795 ^ ((state | mix) ^ mix & 0x249);
                } else {
                    t = (carry + carry) * 241;
                }
            } else {
                carry = t - t;
            }
            // Runs twice with rounds 1 then 0 in the body; the carry *= state path runs when the
            // wrapping t * t is below rounds, e.g. t = 0 in the first pass.
            for (int rounds = 2; rounds-- > 0; ) {
                if (t * t >= rounds) {
                    mix += Integer.highestOneBit(carry) ^ mix ^ carry - t;
                } else {
                    carry *= state;
                }
            }
            int u = t + (mix << (carry & 0x1f));
            acc = u + ((state ^ mix) - u * u);
            // Sign bit cleared before % 11, giving keys 0..10.
            int bucket = ((Integer.rotateLeft(acc, 10) - carry ^ mix) & 0x7fffffff) % 11;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ carry));
        }
        return groups;
    }

    /**
     * Splits the first 64 characters of s, in forward order, into non-empty pieces returned as an
     * array whose concatenation is that prefix; a cut follows a character when bits 0 and 1 of the
     * step value are both zero.
     */
    public String[] splitByHash(String s) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int acc = 429649989;
        int carry = bits ^ 0x199bf045;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(idx);
            // The character multiplies carry here, so each char changes carry before the branch.
            carry = (Integer.reverseBytes(mix) ^ carry) - carry * c;
            int t = acc - (((acc | c) ^ acc & 0x327) - (mix ^ acc));
            // Wrapping state * mix compared with carry: the first path sets acc from mix alone,
            // the second from t, carry and mix.
            if (state * mix <= carry) {
                acc = (mix + mix) * 655;
            } else {
                acc = t ^ (carry + mix) * 753;
            }
            mix -= Integer.bitCount(c) ^ carry ^ carry * acc;
            cur.append(c);
            if (((Integer.rotateLeft(acc, 8) + carry ^ mix) & 3) == 0) {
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
     * Copies all entries of input into an insertion-ordered map keyed prefix + key + unsigned hex
     * of the step value, with String.valueOf values; null map, prefix, keys and values are handled
     * as in prefixKeysHashed, and a repeated output key keeps the later value.
     */
    public Map<String, String> prefixKeysMixed(Map<String, String> input, String prefix) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int acc = 429649225;
        int carry = bits ^ 0x199bed49;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int h = name.hashCode();
            int t = mix + (acc - mix) ^ carry >> (carry & 0x1f);
            // Three rounds subtract the same (t + carry) * 493 from acc, i.e. three times that
            // product.
            for (int k = 0; k < 3; k++) {
                acc -= (t + carry) * 493;
            }
            mix = t + ((h | t) ^ t & 0x1f5);
            carry ^= Integer.rotateLeft(carry, acc & 0x1f);
            // Three rounds; while reverse(acc) ^ carry exceeds carry, carry becomes mix shifted
            // right unsigned by carry's low five bits, otherwise mix is rebuilt from a rotation of
            // acc.
            for (int rounds = 3; rounds-- > 0; ) {
                if ((Integer.reverse(acc) ^ carry) > carry) {
                    carry = mix >>> (carry & 0x1f);
                } else {
                    mix += Integer.rotateLeft(acc, state & 0x1f) - (mix - acc);
                }
            }
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 8) - carry ^ mix),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 values whose step value (rotl(acc,11) + carry) ^
     * mix equals target, or -1; target seeds mix too, and the scan always covers all n elements.
     */
    public int findMatchIndex(int[] values, int target) {
        int mix = state ^ target;
        int bits = Integer.bitCount(mix);
        int acc = 429649966;
        int carry = bits ^ 0x199bf02e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t;
            // Branch on mix - carry versus acc; both paths build t from carry, the first using a
            // rotation of acc by v's low bits.
            if (mix - carry != acc) {
                t = carry - (Integer.rotateLeft(acc, v & 0x1f) + (Integer.highestOneBit(state) ^ acc));
            } else {
                t = carry + (Integer.rotateRight(mix, acc & 0x1f) + ((acc | mix) ^ acc & 0x259));
            }
            // rotr(acc, state & 0x1f) & 3: 0 subtracts from mix, 1 xors a rotation of t into acc,
            // 2 and 3 xor into mix using v's byte-swapped form.
            int branch = Integer.rotateRight(acc, state & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix ^= ((t | mix) ^ mix & 0x2bc) + (Integer.reverseBytes(v) ^ mix);
                } else {
                    acc ^= Integer.rotateRight(t, acc & 0x1f);
                }
            } else {
                mix -= t + v + state * acc;
            }
            int u = mix >> (v & 0x1f) ^ Integer.rotateLeft(acc, acc & 0x1f);
            mix = mix - state * u + (u + acc);
            acc ^= (acc >> (u & 0x1f)) + (Integer.bitCount(mix) ^ mix);
            // carry is recomputed from state and mix alone for each element.
            carry = (state + mix) * 159;
            if ((Integer.rotateLeft(acc, 11) + carry ^ mix) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Copies all entries into an insertion-ordered map keyed prefix + key + unsigned hex of
     * (rotl(acc,24) + carry) ^ mix; nulls and repeated output keys are handled as in the other
     * prefixKeys methods.
     */
    public Map<String, String> prefixKeysChecked(Map<String, String> input, String prefix) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int acc = 429649983;
        int carry = bits ^ 0x199bf03f;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int h = name.hashCode();
            // Runs exactly once; carry is rebuilt from mix and acc unless acc - state is 25.
            for (int rounds = 1; rounds-- > 0; ) {
                int current = state;
                if (acc - current != 25) {
                    carry = ((mix | acc) ^ mix & 6) - Integer.rotateRight(mix, acc & 0x1f);
                } else {
                    carry = current * acc;
                }
            }
            int t = acc + ((carry ^ h) + (carry << (mix & 0x1f)));
            acc = t ^ (mix >> (t & 0x1f)) - (Integer.bitCount(state) ^ carry);
            // mix adds a rotation of itself by the key hash's low five bits; a zero mix stays
            // zero.
            mix += Integer.rotateLeft(mix, h & 0x1f);
            for (int k = 0; k < 4; k++) {
                // acc + mix == acc holds exactly when mix is 0, since int addition is exact modulo
                // 2^32, so that path runs only for a zero mix.
                if (acc + mix == acc) {
                    carry += carry - mix;
                } else {
                    carry ^= (carry | acc) ^ carry & 0x255;
                }
            }
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 24) + carry ^ mix),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Mixes one int with state into another int; a three-round multiply loop spreads value ^
     * state, then two rounds tie carry and u together before the final rotate.
     */
    public int mixValue(int value) {
        int mix = state ^ value;
        Integer.reverse(mix);
        int rounds = 3;
        int current;
        int carry;
        // Three rounds with rounds 3, 2, 1: mix becomes (((m + 3) * 137 + 2) * 137 + 1) * 137 for
        // m = state ^ value, so value equal to state gives 7751734; carry ends as the constant ^
        // state.
        do {
            current = state;
            carry = 0x199bef2f ^ current;
            mix = (mix + rounds) * 137;
        } while (--rounds > 0);
        int t = (value + mix) * 713;
        int u = mix - ((t + mix) * 565 + current * mix);
        // Two rounds; each xors a byte-swap of u into carry and then lowers u by (carry + t) * 363
        // less carry's arithmetic self-shift.
        for (int k = 0; k < 2; k++) {
            carry ^= Integer.reverseBytes(u) ^ u ^ (state ^ t);
            u -= (carry + t) * 363 - (carry >> (carry & 0x1f));
        }
        int w = carry - (state * t - (Integer.bitCount(u) ^ t));
        // Parses as (rotl(t,26) - w) ^ u.
        return Integer.rotateLeft(t, 26) - w ^ u;
    }

    /**
     * Builds a 10-bin histogram over the first 64 characters of s, read back to front: each
     * character adds 1 to 4 to one bin, so the bins total between n and 4n, and null or empty
     * input returns ten zeros.
     */
    public int[] histogramHash(String s) {
        int mix = state;
        int acc = Integer.reverse(mix) ^ 0x199beffa;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] hist = new int[10];
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(n - 1 - idx);
            int t = acc ^ acc << 26;
            // Three rounds leave mix = lowestOneBit(c) ^ (t0 + 2 * state) and t = t0 + 3 * state,
            // where t0 is t before the loop.
            for (int k = 0; k < 3; k++) {
                mix = Integer.lowestOneBit(c) ^ t;
                t += state;
            }
            // Shift binds looser than minus, so the inner part is (t - (...)) << (mix & 0x1f),
            // subtracted from mix >> 26.
            int u = (mix >> 26) - (t - ((mix + t) * 715 ^ (Integer.highestOneBit(c) ^ 0x199beffa)) << (mix & 0x1f));
            acc = (Integer.rotateLeft(mix, c & 0x1f) ^ ((c | 0x199beffa) ^ 0x358)) + u;
            // Sign bit cleared before % 10 for bins 0..9; the increment (acc & 3) + 1 is 1..4.
            hist[((Integer.rotateLeft(429649914, 17) + acc ^ mix) & 0x7fffffff) % 10] += (acc & 3) + 1;
        }
        return hist;
    }

    /**
     * Returns the last index among the first 32 whose step value (rotl(t,6) - acc) ^ mix equals
     * target, or -1 when none does or the array is null or empty; target is also xored into the
     * seed.
     */
    public int findLastMatch(int[] values, int target) {
        int mix = state ^ target;
        int acc = 0x199bf072 ^ Integer.bitCount(mix);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            // acc takes the byte-swapped state by xor each step, then adds state * t twice in the
            // loop below.
            acc ^= Integer.reverseBytes(state);
            int t = (acc | mix) ^ acc & 0x1d9;
            for (int k = 0; k < 2; k++) {
                acc += state * t;
            }
            if ((Integer.rotateLeft(t, 6) - acc ^ mix) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Maps the first 32 bytes to new bytes under a salt; each step folds a three-slot array built
     * from acc, carry and mix into acc, then mixes the byte into carry, and outputs the low eight
     * bits of (rotl(acc,21) - carry) ^ mix.
     */
    public byte[] transformBytes(byte[] data, int salt) {
        int mix = salt ^ state;
        int reversed = Integer.reverse(mix);
        int acc = 429649526;
        int carry = reversed ^ 0x199bee76;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte b = data[idx];
            // The slots use the registers from before this step; mix >> (mix & 0x1f) is an
            // arithmetic shift, so a negative mix keeps its sign bits.
            int[] parts = {acc ^ carry, mix >> (mix & 0x1f), acc << (acc & 0x1f)};
            for (int k = 0; k < 3; k++) {
                acc ^= (parts[k] + acc) * 497;
            }
            mix ^= mix >>> (carry & 0x1f);
            // b is sign-extended into b + acc, so byte 0x80 adds -128.
            carry = Integer.rotateLeft(carry, mix & 0x1f) + (b + acc) + (mix - acc ^ state * mix);
            out[idx] = (byte) (Integer.rotateLeft(acc, 21) - carry ^ mix);
        }
        return out;
    }
}
