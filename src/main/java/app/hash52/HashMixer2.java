/*
 * Provides a set of independent, deterministic integer-mixing routines that all start from the
 * public seed field. Each routine copies seed into local registers and walks a capped slice of its
 * input: 32 array elements, 64 characters, 16x16 grid cells, or 64 list steps. The registers carry
 * over from one element to the next, so each output depends on every element before it. The
 * results come out as arrays, packed longs, maps with suffixed keys, bucketed groups, sorted
 * arrays or text segments. Besides seed, no instance state is read or written, so the methods can
 * be called in any order; mixIntChained also calls mixInt on a fresh HashMixer14.
 */
package app.hash52;

import app.hash25.HashMixer14;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Each method keeps its working state in locals, so the only thing calls share is the current
 * value of seed.
 */
public final class HashMixer2 {
    // Key mixed into every routine below.
    public int seed = 723655;

    /**
     * Final and set only by the constructor, so it cannot change for the life of an instance.
     */
    public final long salt;

    public HashMixer2() {
        salt = 436404512L;
    }

    /**
     * Scales each of the first 32 inputs by a factor taken from the running state; a null or empty
     * array yields an empty array, and because acc, hash and mix carry across iterations, out[i]
     * depends on all values[0..i].
     */
    public double[] mixDoubles(double[] values) {
        int acc = this.seed;
        int bitCount = Integer.bitCount(acc);
        int hash = 436405466;
        int mix = bitCount ^ 0x1a0304da;
        final int count = values == null ? 0 : Math.min(values.length, 32);
        final double[] out = new double[count];

        for (int i = 0; i < count; i++) {
            // Only the low 32 bits of the IEEE bit pattern feed the state, so the sign, the
            // exponent and the high mantissa bits are dropped; 1.0 and 2.0 both contribute 0 here.
            final int bits = (int) Double.doubleToLongBits(values[i]);
            int temp = acc ^ (mix ^ hash ^ Integer.rotateLeft(hash, hash & 0x1f));

            int rounds = 2;
            // The pre-decrement makes the body run exactly twice, first with rounds 2 and then
            // with rounds 1.
            do {
                hash += Integer.rotateLeft(hash, bits & 0x1f) - (mix - temp);
                temp -= (hash | rounds) ^ hash & 0x300;
            } while (--rounds > 0);

            int step = hash + ((temp + hash) * 737 - (mix + bits));
            acc = temp + ((Integer.reverseBytes(step) ^ step) - step * temp);

            // The low two bits of the product choose one of the four numbered cases.
            final int mode = (acc + bits) * 809 & 3;
            switch (mode) {
                case 0:
                    mix += acc ^ acc;
                    break;
                case 1:
                    acc -= mix - step + ((acc | acc) ^ acc & 0x332);
                    break;
                case 2:
                    mix -= mix >> (this.seed & 0x1f);
                    break;
                case 3:
                    mix -= step ^ step;
                    break;
                default:
                    step ^= (bits | mix) ^ mix & 0x259;
                    break;
            }

            hash = step - (mix + step - (acc >> (mix & 0x1f)));
            // The multiplier is a 7-bit value plus one, so 1 to 128, and the divisor is at least
            // 1; for example, input 2.0 with masked bits 5 and mix -3 gives 2.0 * 6 / 4 = 3.0. The
            // int is widened to double before Math.abs, so Integer.MIN_VALUE yields 2147483648.0
            // and not a negative divisor.
            out[i] = values[i] * (((Integer.rotateLeft(hash, 27) + mix ^ acc) & 0x7f) + 1.0)
                / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 positions whose derived word equals target, or -1
     * if none matches or values is null; the loop never exits early, so a later match replaces an
     * earlier one.
     */
    public int findMatchIndex(int[] values, int target) {
        int hash = this.seed ^ target;
        int bitCount = Integer.bitCount(hash);
        int state = 436404819;
        int mix = bitCount ^ 0x1a030253;

        final int count = values == null ? 0 : Math.min(values.length, 32);
        int foundIdx = -1;
        for (int i = 0; i < count; i++) {
            final int candidate = values[i];
            // A new four-element array is built per position, and its entries are multiplied into
            // hash in index order, so hash leaves the loop as its old value times all four
            // factors, modulo 2^32.
            final int[] factors = new int[4];
            final int shift = mix & 0x1f;
            int first = state - (Integer.rotateRight(state, shift) - ((hash | state) ^ hash & 0x7c));
            int second = first - ((first ^ hash) + Integer.rotateRight(mix, shift));
            factors[0] = mix - mix;
            factors[1] = second << shift;
            factors[2] = Integer.highestOneBit(this.seed) ^ hash;
            factors[3] = Integer.highestOneBit(mix) ^ mix;
            for (int k = 0; k < 4; k++) {
                hash *= factors[k];
            }
            int third = second ^ Integer.rotateRight(second, this.seed & 0x1f) - ((mix | hash) ^ mix & 0xb9);
            state = third - (hash * third + Integer.rotateRight(third, third & 0x1f));

            // Addition binds tighter than XOR, so the test is ((rotateLeft(state, 22) + mix) ^
            // hash) == target.
            if ((Integer.rotateLeft(state, 22) + mix ^ hash) == target) {
                foundIdx = i;
            }
        }
        return foundIdx;
    }

    /**
     * Visits at most the top-left 16x16 cells, row by row; null or empty rows are skipped without
     * advancing any register, and the row index never enters the mix, so {A, null, B} hashes the
     * same as {A, B}.
     */
    public long hashMatrix(int[][] grid) {
        int acc = this.seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int topHash = 436404962;
        int left = reverseBytes ^ 0x1a0302e2;

        final int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            final int[] row = grid[r];
            if (row == null) {
                continue;
            }
            final int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Equivalent to row[c]; c stays below both row.length and 16.
                final int cell = grid[r][c];
                acc -= Integer.rotateLeft(acc, this.seed & 0x1f);
                topHash = (left | this.seed) ^ left & 0x306;

                // The case depends only on topHash, which was just recomputed from left and seed,
                // so the cell value affects only cases 0 and 3.
                final int mode = (topHash + topHash) * 117 & 3;
                switch (mode) {
                    case 0:
                        acc = (topHash << (left & 0x1f)) - (left >>> (cell & 0x1f));
                        break;
                    case 1:
                        left ^= left ^ acc ^ ((topHash | topHash) ^ topHash & 8);
                        break;
                    case 2:
                        left -= topHash * this.seed - (acc >>> (this.seed & 0x1f));
                        break;
                    default:
                        left ^= Integer.rotateRight(left, cell & 0x1f);
                        break;
                }
            }
        }
        // hi is an int widened with sign extension, but the shift by 32 discards the extended
        // half, so the high word of the result is exactly hi's 32 bits.
        final long hi = Integer.rotateLeft(topHash, 18) ^ acc ^ left;
        // Masking topHash stops it from sign-extending into the high word; hi = -1 and topHash = 5
        // give 0xFFFFFFFF00000005.
        return (hi << 32) ^ (topHash & 0xFFFFFFFFL);
    }

    /**
     * Hashes at most the first 64 characters under a per-call key XORed with seed; a null text is
     * treated as the empty string, which skips the loop and hashes only the initial registers.
     */
    public int hashStringWithSeed(String text, int key) {
        int h = key ^ this.seed;
        int bitCount = Integer.bitCount(h);
        int result = 436404976;
        int left = bitCount ^ 0x1a0302f0;

        final String s = text == null ? "" : text;
        final int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // Visits the kept characters from last to first: "abc" is fed as c, b, a, and a
            // 70-character string feeds characters 63 down to 0, ignoring 64 to 69.
            final char c = s.charAt(n - 1 - i);
            // Subtraction binds tighter than XOR, so this is ((h + seed) * 227) ^ (left - c).
            int first = (h + this.seed) * 227 ^ left - c;
            int mod = Integer.rotateLeft(first, this.seed & 0x1f) ^ (first ^ h) ^ first;
            left ^= (left | c) ^ left & 0x172;

            // The case depends on the character's top set bit and on left, which was updated just
            // above from the same character.
            final int mode = (Integer.highestOneBit(c) ^ left) & 3;
            switch (mode) {
                case 0:
                    h = this.seed ^ mod;
                    break;
                case 1:
                    left *= left;
                    break;
                default:
                    left ^= Integer.lowestOneBit(h);
                    break;
            }
            result = mod + ((h ^ left) + (left - c));
        }
        // Evaluated as (rotateLeft(result, 23) + left) ^ h.
        return Integer.rotateLeft(result, 23) + left ^ h;
    }

    /**
     * Counts the first 32 tokens under composed keys: the trimmed token followed by a hex suffix
     * from 0 to 1f. The LinkedHashMap keeps keys in the order each first appears.
     */
    public Map<String, Integer> countTokens(String[] input) {
        int acc = this.seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 436405156;
        int mix = reverseBytes ^ 0x1a0303a4;

        final int inputLen = input == null ? 0 : Math.min(input.length, 32);
        final Map<String, Integer> stats = new LinkedHashMap<>();
        for (int i = 0; i < inputLen; i++) {
            final String token = input[i];
            // A null token contributes hash 0 and empty text, so it is counted under a key made of
            // the suffix alone.
            final int tokenHash = token == null ? 0 : token.hashCode();

            state += acc ^ mix;
            // Integer.lowestOneBit(1) is 1, so this compares (1 ^ state) with mix as signed ints.
            if ((Integer.lowestOneBit(1) ^ state) >= mix) {
                state ^= mix * acc;
            } else {
                acc += acc ^ mix ^ (Integer.highestOneBit(mix) ^ state);
            }
            mix += acc * tokenHash ^ (Integer.reverse(mix) ^ state);
            acc += (state >>> (acc & 0x1f)) - (state >> (tokenHash & 0x1f));

            // Runs with round 1 and then round 0; in the else branch the second pass subtracts
            // state * 0 and leaves acc unchanged.
            for (int round = 1; round >= 0; round--) {
                if ((this.seed ^ state) == mix) {
                    mix += (state + acc) * 521;
                } else {
                    acc -= state * round;
                }
            }

            // The suffix is one or two hex digits, so " ab " with value 26 becomes "ab1a". Keys
            // can merge across tokens: "a" with 0x13 and "a1" with 3 both give "a13". Equal tokens
            // may also split because the suffix follows the running state.
            final String key = (token == null ? "" : token.trim())
                + Integer.toHexString((Integer.rotateLeft(state, 12) - mix ^ acc) & 0x1f);
            Integer prev = stats.get(key);
            // The first occurrence stores 1 and each repeat of the same composed key adds 1.
            stats.put(key, prev == null ? 1 : prev + 1);
        }
        return stats;
    }

    /**
     * Returns one long per position (up to 32), each the XOR of the packed words for positions 0
     * through pos, so out[p] ^ out[p - 1] recovers the word added at p.
     */
    public long[] prefixHashes(int[] values) {
        int acc = this.seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int hash = 436405345;
        int state = reverseBytes ^ 0x1a030461;

        final int length = values == null ? 0 : Math.min(values.length, 32);
        final long[] out = new long[length];
        long chain = 0L;
        for (int pos = 0; pos < length; pos++) {
            final int current = values[pos];
            // The product wraps on overflow, so the branch compares the wrapped int with acc, not
            // the true product.
            if ((acc + hash) * 789 < acc) {
                hash ^= state - this.seed - (state >> (hash & 0x1f));
                state ^= hash + state;
            } else {
                acc += hash * hash - ((state | state) ^ state & 0x4e);
            }

            // hash - (hash - current + 0) leaves hash equal to current, so each position restarts
            // hash from its own input value.
            hash -= hash - current + (acc - acc);

            // Two passes, with round 2 and then round 1; the test asks whether XORing state with
            // hash's lowest set bit changes it, which is false only when hash is 0.
            for (int round = 2; round > 0; round--) {
                if ((Integer.lowestOneBit(hash) ^ state) != state) {
                    hash = hash & 0x2e2 ^ (this.seed | hash);
                } else {
                    state *= state;
                }
            }

            acc = acc ^ (Integer.highestOneBit(state) ^ acc) + (acc ^ hash) ^ (hash ^ hash);
            // Shift binds tighter than AND and AND tighter than XOR, so the packed word puts the
            // rotated mix in the high 32 bits and hash's unsigned bits in the low 32 bits before
            // it is folded into chain.
            chain ^= (long) (Integer.rotateLeft(hash, 4) ^ acc ^ state) << 32 ^ hash & 0xffffffffL;
            out[pos] = chain;
        }
        return out;
    }

    /**
     * Uses the same key scheme as countTokens: trimmed key plus a hex suffix from 0 to 1f. Null
     * keys count under the suffix alone, and repeats of a composed key increment its count in
     * first-seen order.
     */
    public Map<String, Integer> countKeys(String[] input) {
        int acc = this.seed;
        int bitCount = Integer.bitCount(acc);
        int mix = 436405124;
        int hash = bitCount ^ 0x1a030384;

        final int inputLen = input == null ? 0 : Math.min(input.length, 32);
        final Map<String, Integer> stats = new LinkedHashMap<>();
        for (int i = 0; i < inputLen; i++) {
            final String key = input[i];
            final int keyHash = key == null ? 0 : key.hashCode();

            int step = 2;
            do {
                // The do-while body runs twice, with step 2 and then 1, and each pass picks its
                // branch from a rotation of hash by acc's low five bits.
                if (Integer.rotateLeft(hash, acc & 0x1f) > step) {
                    mix += mix + hash;
                } else {
                    mix -= (mix ^ hash) - (acc << (hash & 0x1f));
                }
            } while (--step > 0);

            hash -= acc + keyHash;
            int mixed = keyHash ^ mix;
            int masked = acc ^ mixed;
            int combined = masked - hash * masked;
            Integer.lowestOneBit(combined);
            for (int k = 0; k < 4; k++) {
                hash += (this.seed | hash) ^ hash & 0x92;
            }
            acc = combined - (mixed + (this.seed + hash));

            // The masked suffix ranges from "0" to "1f", so different trimmed keys can produce the
            // same composed key and share one count.
            final String joined = (key == null ? "" : key.trim())
                + Integer.toHexString((Integer.rotateLeft(mix, 20) - hash ^ acc) & 0x1f);
            Integer prev = stats.get(joined);
            stats.put(joined, prev == null ? 1 : prev + 1);
        }
        return stats;
    }

    /**
     * Cuts the first 64 characters, read from last to first, into segments, so concatenating the
     * result gives those characters reversed. For "abcd" with one cut after the second character
     * read, the result is ["dc", "ba"]. Null or empty text yields a zero-length array.
     */
    public String[] splitOnMarks(String text) {
        int acc = this.seed;
        int reverse = Integer.reverse(acc);
        int hash = 436404823;
        int value = reverse ^ 0x1a030257;

        final String s = text == null ? "" : text;
        final int n = Math.min(s.length(), 64);
        final List<String> parts = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Reading from n - 1 down to 0 reverses the text inside each segment and also reverses
            // the order of the segments.
            final char c = s.charAt(n - 1 - i);
            if (acc + acc < 26) {
                hash = hash - acc + acc * hash;
                acc ^= Integer.rotateRight(value, value & 0x1f) - Integer.rotateLeft(value, acc & 0x1f);
            } else {
                value ^= (hash >> (hash & 0x1f)) + (value ^ value);
            }
            hash ^= value + acc;

            // Three passes, with round 2, 1 and 0, each testing the values left by the previous
            // pass.
            for (int round = 2; round >= 0; round--) {
                if (((value | hash) ^ value & 0x28c) < 10) {
                    value = Integer.rotateRight(acc, value & 0x1f) ^ Integer.rotateRight(acc, acc & 0x1f);
                } else {
                    acc += (hash | round) ^ hash & 0x92 ^ value - value;
                }
            }

            int shifted = value - Integer.rotateRight(acc, hash & 0x1f);
            value = shifted - (shifted + shifted);
            buffer.append(c);

            // A segment closes right after a character is appended, so no empty segment can come
            // from this test.
            if (((Integer.rotateLeft(hash, 26) ^ acc ^ value) & 3) == 0) {
                parts.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }

        // Keeps any characters after the last cut; without this the tail of the text would be
        // lost.
        if (buffer.length() > 0) {
            parts.add(buffer.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Same contract as mixDoubles, with different registers: up to 32 outputs, each input times a
     * factor from 1 to 128 divided by |state| + 1.
     */
    public double[] mixDoubleValues(double[] values) {
        int acc = this.seed;
        int bitCount = Integer.bitCount(acc);
        int stir = 436405331;
        int state = bitCount ^ 0x1a030453;

        final int length = values == null ? 0 : Math.min(values.length, 32);
        final double[] out = new double[length];
        for (int i = 0; i < length; i++) {
            final int bits = (int) Double.doubleToLongBits(values[i]);
            Integer.rotateRight(state, stir & 0x1f);
            // acc and stir do not change inside the loop, so state grows by the same term four
            // times; by precedence the term is (acc + stir) ^ (acc * acc).
            for (int k = 0; k < 4; k++) {
                state += acc + stir ^ acc * acc;
            }

            int step = state ^ ((acc | state) ^ acc & 0x16c);
            // By precedence the test is ((stir | stir) ^ (stir & 0x3ab)) != 2; the else branch
            // replaces stir outright with acc ^ bits.
            if (((stir | stir) ^ stir & 0x3ab) != 2) {
                acc -= bits ^ acc;
                step += (acc + acc) * 887 ^ Integer.rotateRight(step, step & 0x1f);
            } else {
                stir = acc ^ bits;
            }

            int doubled = step + (step - stir);
            int folded = doubled - Integer.rotateLeft(doubled, doubled & 0x1f);
            stir -= folded + acc;
            state = (acc ^ stir) - (folded - acc);
            // The state is widened before Math.abs, so the divisor is at least 1 even when state
            // is Integer.MIN_VALUE.
            out[i] = values[i] * (((Integer.rotateLeft(stir, 20) + state ^ acc) & 0x7f) + 1.0)
                / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * The parameter seed shadows the field, which is reached through this.seed; the two are XORed
     * into the starting state, and the output holds one byte per input byte, up to 32.
     */
    public byte[] mixBytes(byte[] bytes, int seed) {
        int state = seed ^ this.seed;
        int reverse = Integer.reverse(state);
        int local = 436404816;
        int mix = reverse ^ 0x1a030250;

        final int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        final byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            final byte b = bytes[i];
            int first = mix + ((state | local) ^ state & 0x1cf ^ (Integer.bitCount(mix) ^ state));
            final int roll = first - ((local >> (this.seed & 0x1f)) - (Integer.highestOneBit(this.seed) ^ state));

            // Three passes; each pass tests the state and local values left by the pass before, so
            // a reassignment in one pass can switch the branch taken by the next.
            for (int k = 0; k < 3; k++) {
                if (((this.seed | state) ^ state & 0x2ea) >= local) {
                    state = local + local;
                } else {
                    local = local - roll ^ state + state;
                }
            }

            // Java sign-extends the byte, so input 0xFF enters as -1 and adds 1 to state here, not
            // subtract 255.
            state += roll - b;
            mix = roll - (this.seed + roll);

            int rounds = 2;
            do {
                // Runs twice, with rounds 2 and then 1; the test uses the state just updated from
                // the input byte.
                if (state + rounds < 3) {
                    local ^= (mix | mix) ^ mix & 0x149;
                } else {
                    mix = Integer.reverse(mix) ^ state;
                }
            } while (--rounds > 0);

            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(local, 10) + mix ^ state);
        }
        return out;
    }

    /**
     * Maps one int to another under seed with no loop over input, so equal arguments give equal
     * results for a fixed seed.
     */
    public int mixInt(int x) {
        final int[] terms = new int[2];
        int keyed = this.seed ^ x;
        int reverseBytes = Integer.reverseBytes(keyed);
        int acc = 436405469;
        int mix = reverseBytes ^ 0x1a0304dd;
        // Equivalent to 2 * keyed + mix under wrapping arithmetic, since -(mix - keyed - 2 * mix)
        // = keyed + mix.
        int base = keyed - (mix - keyed - (mix + mix));
        terms[0] = base * x;
        terms[1] = base ^ base;
        for (int k = 0; k < 2; k++) {
            acc -= ((base | acc) ^ base & 0x59) - (terms[k] + acc);
        }
        int pivot = acc ^ mix - acc + (mix << (this.seed & 0x1f));
        // Two rounds in which mix is recomputed from base and pivot, and base then absorbs mix *
        // pivot, so the second round sees the updated base.
        for (int round = 2; round > 0; round--) {
            mix = base * x + (base + pivot);
            base += mix * pivot;
        }
        // pivot - pivot cancels, so sum is pivot + x + base.
        int sum = pivot + (pivot - pivot + (x + base));
        int folded = Integer.rotateLeft(mix, mix & 0x1f) - (sum << (this.seed & 0x1f)) ^ mix;
        return folded ^ (base ^ Integer.rotateLeft(sum - (folded * sum + Integer.rotateLeft(folded, folded & 0x1f)), 7));
    }

    /**
     * Copies the map in its iteration order into a new LinkedHashMap whose keys get prefix,
     * original key and a hex tag. A null map gives an empty map and a null prefix is treated as
     * empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> values, String prefix) {
        int acc = this.seed;
        Integer.bitCount(acc);
        final Map<String, String> out = new LinkedHashMap<>();
        if (values == null) {
            return out;
        }
        prefix = prefix == null ? "" : prefix;
        int state = 436404826;
        for (Map.Entry<String, String> e : values.entrySet()) {
            // String.valueOf turns a null key into "null", which is then hashed and used like any
            // other key; values are converted the same way.
            final String key = String.valueOf(e.getKey());
            final int h = key.hashCode();
            int offset = acc - this.seed;
            int step = state * offset - (state << (state & 0x1f));

            // Addition binds tighter than AND, so the case is (step + acc) & 3.
            switch (step + acc & 3) {
                case 0:
                    acc ^= Integer.bitCount(h) ^ offset;
                    break;
                case 1:
                    offset = step + step ^ (step ^ acc);
                    break;
                case 2:
                    offset += ((offset | acc) ^ offset & 0x285) - (Integer.reverseBytes(acc) ^ step);
                    break;
                default:
                    acc -= ((offset | acc) ^ offset & 0x362) - Integer.rotateRight(offset, step & 0x1f);
                    break;
            }

            acc += ((step | step) ^ step & 0x2e3) - (step << (step & 0x1f));
            state = (Integer.rotateLeft(acc, this.seed & 0x1f) ^ (this.seed + offset) * 409) + step;

            // The tag is unmasked, so it has one to eight hex digits; prefix "p", key "k" and tag
            // "1f" give "pk1f". If two entries compose the same key, the later put replaces the
            // earlier value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(state, 6) - offset ^ acc),
                String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns up to 32 running XORs of packed words, so as in prefixHashes the word added at
     * position i is out[i] ^ out[i - 1].
     */
    public long[] hashLongs(int[] values) {
        int acc = this.seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int hash = 436404555;
        int mix = reverseBytes ^ 0x1a03014b;

        final int n = values == null ? 0 : Math.min(values.length, 32);
        final long[] out = new long[n];
        long chain = 0L;
        for (int i = 0; i < n; i++) {
            final int v = values[i];
            // By precedence this is mix ^ (hash << (mix & 0x1f)), computed once per position
            // before the rounds.
            final int step = mix ^ hash << (mix & 0x1f);
            // Four rounds with step fixed; each round uses acc from the round before and folds it
            // into hash.
            for (int k = 0; k < 4; k++) {
                acc = acc - step + Integer.rotateRight(step, hash & 0x1f);
                hash ^= step ^ acc;
            }
            hash ^= (acc ^ this.seed) + (hash - v);
            mix = step ^ step - this.seed;

            // The high word is (rotateLeft(hash, 31) - mix) ^ acc and the low word is hash's
            // unsigned bits.
            chain ^= (long) (Integer.rotateLeft(hash, 31) - mix ^ acc) << 32 ^ hash & 0xffffffffL;
            out[i] = chain;
        }
        return out;
    }

    /**
     * Mixes up to 32 bytes under key XOR seed and returns one byte per input byte; a null array
     * yields an empty one.
     */
    public byte[] mixBytesWithKey(byte[] bytes, int key) {
        int base = key ^ this.seed;
        int reverse = Integer.reverse(base);
        int marker = 436404999;
        int mix = reverse ^ 0x1a030307;

        final int size = bytes == null ? 0 : Math.min(bytes.length, 32);
        final byte[] out = new byte[size];

        for (int i = 0; i < size; i++) {
            final byte value = bytes[i];
            int masked = (marker | mix) ^ mix & 0x62;
            marker = masked + (Integer.bitCount(mix) ^ base ^ base - masked);

            // Two passes with r = 1 and then r = 0; the else branch resets marker from seed and
            // base and discards its earlier value.
            for (int r = 1; r >= 0; r--) {
                if (mix - r >= r) {
                    marker -= (base | base) ^ base & 0xfa ^ mix * base;
                } else {
                    marker = (this.seed | base) ^ base & 0xa9;
                }
            }

            base ^= mix - this.seed + (marker + mix);
            // Only the low 8 bits of (rotateLeft(marker, 13) + mix) ^ base survive the cast.
            out[i] = (byte) (Integer.rotateLeft(marker, 13) + mix ^ base);
        }
        return out;
    }

    /**
     * Puts a transformed value for each of the first 32 inputs into one of six buckets, keyed 0 to
     * 5, creating each list on first use; the LinkedHashMap orders buckets by first appearance.
     */
    public Map<Integer, List<Integer>> groupByBucket6(int[] values) {
        int acc = this.seed;
        int bitCount = Integer.bitCount(acc);
        int front = 436404872;
        int stack = bitCount ^ 0x1a030288;

        final int n = values == null ? 0 : Math.min(values.length, 32);
        final Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            final int v = values[i];
            final int shift = stack & 0x1f;
            int spread = front ^ Integer.rotateLeft(front, shift) + (front >> (front & 0x1f));
            final int low = v & 0x1f;
            int next = stack + (spread << shift ^ Integer.rotateRight(spread, low))
                ^ (acc + acc ^ spread >> (acc & 0x1f));
            if (next - spread == spread) {
                front = spread ^ Integer.rotateRight(acc, low) - (this.seed + acc);
            } else {
                front = ((next | next) ^ next & 0x2b4) + (Integer.lowestOneBit(acc) ^ acc);
            }
            stack = next ^ Integer.lowestOneBit(next);

            // Clearing the sign bit keeps the remainder non-negative: a mixed word of -7 becomes
            // 2147483641, and 2147483641 % 6 = 1.
            final int bucket = ((Integer.rotateLeft(front, 25) + stack ^ acc) & 0x7fffffff) % 6;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            // The stored value is v ^ stack, not v itself.
            list.add(Integer.valueOf(v ^ stack));
        }
        return groups;
    }

    /**
     * Fills a buffer of min(length, 32) words from the running registers, then orders it ascending
     * or, when desc is set, descending.
     */
    public int[] selectionSortInts(int[] values, boolean desc) {
        int acc = this.seed;
        int bitCount = Integer.bitCount(acc);
        int temp = 436404693;
        int base = bitCount ^ 0x1a0301d5;

        final int n = values == null ? 0 : Math.min(values.length, 32);
        final int[] buffer = new int[n];
        for (int i = 0; i < n; i++) {
            final int v = values[i];
            // Two passes; temp ^ temp is zero, so base is unchanged here, and each pass lowers acc
            // by an amount that includes k.
            for (int k = 0; k < 2; k++) {
                base ^= temp ^ temp;
                acc -= ((this.seed | acc) ^ acc & 0x347) + (temp ^ k);
            }
            int mid = temp - ((Integer.reverseBytes(base) ^ base) + (acc - this.seed));
            temp = mid + ((mid | base) ^ mid & 0xe);
            final int shift = acc & 0x1f;
            int next;
            if (Integer.rotateRight(acc, shift) >= 1) {
                temp -= Integer.rotateLeft(base, temp & 0x1f);
                next = (Integer.reverse(base) ^ base) + (temp >> shift);
            } else {
                next = acc ^ temp;
            }
            acc = next - (((base | next) ^ base & 0x143) + (base + temp) * 73);
            buffer[i] = Integer.rotateLeft(temp, 26) + base ^ acc;
        }

        // Selection sort: each pass finds the smallest (or largest) element from i onward and
        // swaps it into i. For [3, 1, 2] ascending, pass 0 swaps 3 and 1, giving [1, 3, 2], and
        // pass 1 swaps 3 and 2, giving [1, 2, 3].
        for (int i = 0; i < n; i++) {
            int target = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparisons keep the first of equal values as target, so equal values are
                // not swapped with each other in the inner scan.
                final boolean cond = desc ? (buffer[j] > buffer[target]) : (buffer[j] < buffer[target]);
                if (cond) {
                    target = j;
                }
            }
            // When target equals i the swap writes the element back in place.
            final int hold = buffer[i];
            buffer[i] = buffer[target];
            buffer[target] = hold;
        }
        return buffer;
    }

    /**
     * Folds up to 32 longs into one packed long, reading the kept prefix from its last element to
     * its first.
     */
    public long hashLongArray(long[] values) {
        int acc = this.seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int left = 436405469;
        int right = reverseBytes ^ 0x1a0304dd;

        final int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            final long lv = values[(n - 1) - i];
            // XORs the two halves, so 0x0000000100000002L folds to 1 ^ 2 = 3, and a long whose
            // halves match folds to 0.
            final int folded = (int) (lv ^ (lv >>> 32));
            // Two rounds that update right from itself, left and acc; the input does not enter
            // until the acc update after them.
            for (int round = 2; round > 0; round--) {
                int rotated = right + Integer.rotateLeft(right, left & 0x1f);
                right = rotated - (((left | acc) ^ left & 0x9e) + Integer.rotateLeft(rotated, this.seed & 0x1f));
            }
            int carry = Integer.rotateLeft(acc, acc & 0x1f) + ((left | acc) ^ left & 0x103);
            left ^= (Integer.reverseBytes(acc) ^ acc) + (carry >> (carry & 0x1f));
            acc += folded + carry;
            right = carry - (left + carry - (left - left));
        }
        // Evaluated as (rotateLeft(left, 19) + right) ^ acc, then packed above left's unsigned low
        // word.
        final long hi = Integer.rotateLeft(left, 19) + right ^ acc;
        return (hi << 32) ^ (left & 0xFFFFFFFFL);
    }

    /**
     * Derives up to 32 words from the inputs and the running registers, then sorts them with
     * insertion sort, ascending or descending.
     */
    public int[] insertionSortInts(int[] values, boolean desc) {
        int acc = this.seed;
        int reverse = Integer.reverse(acc);
        int hash = 436405166;
        int mix = reverse ^ 0x1a0303ae;

        final int n = values == null ? 0 : Math.min(values.length, 32);
        final int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            final int v = values[i];
            int step = mix + (Integer.rotateRight(acc, this.seed & 0x1f) ^ (Integer.reverse(hash) ^ mix));
            Integer.rotateLeft(hash, step & 0x1f);
            for (int k = 0; k < 4; k++) {
                step += (hash | step) ^ hash & 0x3cf;
            }
            int next = hash ^ step >>> (this.seed & 0x1f);
            // The input enters only through the shift amount v & 0x1f, so inputs with the same low
            // five bits shift step the same way.
            mix = step ^ step >>> (v & 0x1f);
            hash = next + (acc * next - mix * acc);
            out[i] = Integer.rotateLeft(hash, 11) - mix ^ acc;
        }

        // Insertion sort: each key moves left past every strictly larger element (strictly smaller
        // when desc). For [3, 1, 2] ascending, 1 moves to the front, then 2 passes 3, giving [1,
        // 2, 3]. Equal elements keep their order.
        for (int i = 1; i < n; i++) {
            final int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                final boolean cond = desc ? (out[j] < key) : (out[j] > key);
                if (!cond) {
                    break;
                }
                out[j + 1] = out[j];
                j--;
            }
            // j + 1 is the first slot whose left neighbour does not need to move, or 0 if the key
            // travelled to the front.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Counts the first 32 keys by trimmed text plus a hex suffix from 0 to 1f, in first-seen
     * order; null keys count under the suffix alone.
     */
    public Map<String, Integer> countTrimmedKeys(String[] input) {
        int bitCount = Integer.bitCount(this.seed);
        int state = 436404911;
        int mix = bitCount ^ 0x1a0302af;

        final int n = input == null ? 0 : Math.min(input.length, 32);
        final Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            final String key = input[i];
            final int keyHash = key == null ? 0 : key.hashCode();

            int low = Integer.lowestOneBit(mix) ^ mix;
            int step = low + low * low;
            int seeded = mix ^ keyHash + mix;
            mix = seeded - ((state | seeded) ^ state & 0x2a);

            // step -= step - k sets step to k, so after the loop step is 2; each mix update uses
            // step before that pass resets it.
            for (int k = 0; k < 3; k++) {
                mix -= step + state;
                step -= step - k;
            }

            int rounds = 2;
            do {
                if (state + step <= state) {
                    mix ^= Integer.bitCount(mix) ^ mix;
                } else {
                    mix = step >> (state & 0x1f);
                }
            } while (--rounds > 0);

            state -= state + mix + (state - this.seed);

            // By precedence the suffix is (step ^ (rotateLeft(state, 1) + mix)) & 0x1f.
            final String joined = (key == null ? "" : key.trim())
                + Integer.toHexString((step ^ Integer.rotateLeft(state, 1) + mix) & 0x1f);
            Integer prev = counts.get(joined);
            counts.put(joined, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Scales up to 32 values as mixDoubles does, with the multiplier taken from hash, sum and mix
     * and the divisor |mix| + 1.
     */
    public double[] scaleDoubles(double[] values) {
        int reverseBytes = Integer.reverseBytes(this.seed);
        int hash = 436405370;
        int mix = reverseBytes ^ 0x1a03047a;

        final int n = values == null ? 0 : Math.min(values.length, 32);
        final double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            final int bits = (int) Double.doubleToLongBits(values[i]);
            final int sum = hash + mix;
            final int diff = mix - Integer.rotateLeft(hash, sum & 0x1f);
            // The multiplications wrap, so hash is the product modulo 2^32; an input's bits do not
            // enter hash at this step.
            hash = (hash + sum) * 75 - (this.seed + diff) * 939;
            mix = diff - ((sum | diff) ^ sum & 0x13) ^ sum * sum;
            Integer.rotateLeft(mix, bits & 0x1f);
            // Three rounds, each subtracting mix ^ hash from mix with hash fixed.
            for (int k = 0; k < 3; k++) {
                mix -= mix ^ hash;
            }
            out[i] = values[i] * (((Integer.rotateLeft(hash, 10) ^ sum ^ mix) & 0x7f) + 1.0)
                / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Builds a LinkedHashMap in the input's iteration order, keyed by prefix, original key and an
     * unmasked hex tag; a null map gives an empty map and a null prefix becomes empty.
     */
    public Map<String, String> transformMapKeys(Map<String, String> values, String prefix) {
        int acc = this.seed;
        int reverse = Integer.reverse(acc);
        int hash = 436404860;
        int mix = reverse ^ 0x1a03027c;

        final Map<String, String> out = new LinkedHashMap<>();
        if (values == null) {
            return out;
        }
        prefix = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : values.entrySet()) {
            final String key = String.valueOf(e.getKey());

            // The case comes from the key's hash times the running hash, so the same key can take
            // different cases at different positions.
            final int mode = key.hashCode() * hash & 3;
            switch (mode) {
                case 0:
                    break;
                case 1:
                    acc = Integer.reverseBytes(mix) ^ hash;
                    break;
                case 2:
                    Integer.reverseBytes(mix);
                    break;
                default:
                    hash = hash + this.seed + (mix >>> (this.seed & 0x1f));
                    break;
            }

            int last;
            int round = 4;
            // Runs four times with round 4 down to 1; last keeps only the value from the final
            // pass, where round is 1.
            do {
                acc ^= (hash | this.seed) ^ hash & 0x338;
                last = (hash | round) ^ hash & 0x336;
            } while (--round > 0);

            acc = (acc ^ Integer.rotateLeft(last, this.seed & 0x1f) - (hash + acc) ^ last
                ^ Integer.rotateLeft(hash, this.seed & 0x1f))
                + ((last | last) ^ last & 0xc3);
            mix = this.seed ^ last ^ last * this.seed ^ last;

            // Two entries that compose the same key collapse into one, and the later value wins.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(hash, 13) + mix ^ acc),
                String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same output contract as transformMapKeys, but the tag comes from cursor, mix and acc, each
     * updated from the key's hash.
     */
    public Map<String, String> transformMapKeysAlt(Map<String, String> values, String prefix) {
        int acc = this.seed;
        int bitCount = Integer.bitCount(acc);
        int cursor = 436405499;
        int mix = bitCount ^ 0x1a0304fb;

        final Map<String, String> out = new LinkedHashMap<>();
        if (values == null) {
            return out;
        }
        prefix = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : values.entrySet()) {
            final String key = String.valueOf(e.getKey());
            final int h = key.hashCode();

            final int mixed = acc * cursor + ((acc | mix) ^ mix & 0x2e5);

            // Two rounds; mixed is fixed for the entry, while mix and cursor change in each round.
            int round = 2;
            do {
                mix += cursor - h ^ (cursor ^ mixed);
                cursor ^= this.seed + mixed;
            } while (--round > 0);

            acc = cursor - mixed ^ Integer.rotateRight(mix, mixed & 0x1f);

            for (int k = 0; k < 3; k++) {
                int step = mix - ((cursor >> (cursor & 0x1f)) - (cursor + mix));
                mix = step ^ ((this.seed | step) ^ step & 0x130) - (step + cursor) * 481;
            }

            // x ^ y ^ x is y, so mix becomes Integer.highestOneBit(h): 0 when h is 0, and
            // Integer.MIN_VALUE for a negative h.
            mix ^= Integer.highestOneBit(h) ^ mix;
            cursor += mix - h;

            // By precedence the tag is (rotateLeft(cursor, 11) - mix) ^ acc, printed unsigned in
            // hex.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(cursor, 11) - mix ^ acc),
                String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, in their original order, into segments, so concatenating the
     * result gives that prefix back; null or empty text yields a zero-length array.
     */
    public String[] splitAtBoundary(String text) {
        int acc = this.seed;
        int reverse = Integer.reverse(acc);
        int hash = 436404969;
        int mix = reverse ^ 0x1a0302e9;

        final String s = text == null ? "" : text;
        final int n = Math.min(s.length(), 64);
        final List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            final char c = s.charAt(i);
            // hash - (hash - c) equals c under wrapping arithmetic.
            int back = hash - (hash - c);
            // Route 1 replaces mix with a value taken from c, and routes 2 and 3 fold bitCount
            // into mix; route 0 leaves mix as it is.
            final int route = (Integer.reverse(mix) ^ acc) & 3;
            if (route == 1) {
                mix = (back | back) ^ back & 0x331;
            } else if (route != 0) {
                mix ^= Integer.bitCount(mix) ^ acc;
            }

            int step = (mix + acc) * 787 + (mix & 0x327 ^ (this.seed | mix));
            mix = step << (acc & 0x1f);
            if (acc * acc != acc) {
                acc += (step | step) ^ step & 0x35f ^ (step + mix) * 983;
                step -= ((acc | mix) ^ acc & 0x21) + (acc - step);
            } else {
                int bits = Integer.bitCount(step) ^ step;
                acc = acc >>> (this.seed & 0x1f) ^ bits;
            }

            hash = step - (this.seed * acc - (step ^ c));
            buf.append(c);
            // A cut happens after a character when bit 1 of the final mix is clear, and only after
            // an append, so no segment is empty.
            if (((Integer.rotateLeft(hash, 23) + mix ^ acc) & 2) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Hashes at most the first 64 characters, front to back, starting from the caller's state XOR
     * seed; null input hashes like the empty string.
     */
    public int hashStringChained(String input, int state) {
        int reg = state ^ this.seed;
        int reverseBytes = Integer.reverseBytes(reg);
        int view = 436405039;
        int mix = reverseBytes ^ 0x1a03032f;

        final String s = input == null ? "" : input;
        final int len = Math.min(s.length(), 64);

        for (int i = 0; i < len; i++) {
            // The char widens to its unsigned code before the multiply, which can wrap.
            int scaled = s.charAt(i) * view;
            int next = view + (scaled + (reg ^ this.seed));
            final int branch = (mix ^ mix) & 3;
            switch (branch) {
                case 0:
                    reg += reg >> (this.seed & 0x1f);
                    break;
                case 1:
                    reg ^= this.seed * mix;
                    break;
                default:
                    next ^= reg * next + reg * reg;
                    break;
            }
            view = next - Integer.rotateLeft(next, reg & 0x1f);
            mix -= mix - this.seed - (reg ^ reg);
        }
        // Evaluated as (rotateLeft(view, 10) - mix) ^ reg.
        return Integer.rotateLeft(view, 10) - mix ^ reg;
    }

    /**
     * Produces one mixed int per input, up to 32, with x and acc carried from each position to the
     * next.
     */
    public int[] mixInts(int[] values) {
        int acc = this.seed;
        Integer.bitCount(acc);

        final int n = values == null ? 0 : Math.min(values.length, 32);
        final int[] out = new int[n];
        int x = 436405015;
        for (int i = 0; i < n; i++) {
            final int v = values[i];
            // Equivalent to acc = acc * (1 - seed) under wrapping arithmetic.
            acc -= this.seed * acc;
            int t = (x >>> (v & 0x1f)) - (x ^ acc);
            int rev = Integer.reverse(acc) ^ t;
            int carry = rev ^ rev * rev;
            // Four rounds that fold carry and acc into t, with both held fixed while t changes.
            for (int round = 4; round > 0; round--) {
                int mixed = t ^ (Integer.rotateRight(carry, acc & 0x1f) ^ acc + this.seed);
                t = mixed + (mixed ^ this.seed);
            }
            x = t - (v * carry - Integer.rotateRight(t, this.seed & 0x1f));
            int tail = carry + (x - this.seed ^ acc >>> (carry & 0x1f));
            // Evaluated as acc ^ (rotateLeft(x, 25) - tail).
            out[i] = acc ^ Integer.rotateLeft(x, 25) - tail;
        }
        return out;
    }

    /**
     * Re-keys the map in its iteration order like prefixMapKeys, with state starting from reversed
     * seed bytes and acc advancing twice per entry; null map and null prefix are handled the same
     * way.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> values, String prefix) {
        int acc = this.seed;
        int state = Integer.reverseBytes(acc) ^ 0x1a030288;

        final Map<String, String> out = new LinkedHashMap<>();
        if (values == null) {
            return out;
        }
        prefix = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : values.entrySet()) {
            final String key = String.valueOf(e.getKey());

            int step = state + ((state + state) * 545 + (state + acc));
            // Two rounds: acc is remixed with seed each time, and step drops by the same amount
            // twice.
            for (int round = 2; round > 0; round--) {
                acc = (acc ^ 0x1a030288) + acc * this.seed;
                step -= this.seed + 436404872;
            }

            state = step + acc * acc ^ (acc + acc) * 189;
            acc += (acc >>> 8) - (436404872 << (state & 0x1f));
            // The key tag is unmasked hex, so it has one to eight digits; equal composed keys keep
            // the later value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(436404872, 19) + state ^ acc),
                String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * The parameter shadows the field, so this.seed is needed to reach the field; first and second
     * are computed the same way, so they start equal.
     */
    public int scrambleInt(int seed) {
        int keyed = this.seed ^ seed;
        int first = Integer.reverse(keyed) ^ 0x1a03022a;
        int second = Integer.reverse(keyed) ^ 0x1a03022a;
        int mixed = first ^ (second * 436404778 ^ (first + first) * 581);
        int result;
        // The test reads only the field seed, so for a given seed every call takes the same
        // branch.
        if ((Integer.reverseBytes(this.seed) ^ 0x1a03022a) < 436404778) {
            mixed -= second ^ second;
            result = second * mixed - (436404778 >>> (second & 0x1f));
        } else {
            result = mixed ^ second;
        }
        int tail = mixed - ((mixed >>> (second & 0x1f)) + mixed * seed);
        // The case is ((result + second) * 285) & 3.
        final int mode = (result + second) * 285 & 3;
        switch (mode) {
            case 0:
                second ^= second + tail ^ tail - second;
                break;
            case 1:
                second += second - seed + Integer.rotateLeft(second, this.seed & 0x1f);
                break;
            default:
                result ^= tail * result;
                break;
        }
        return Integer.rotateLeft(result, 27) - tail ^ second;
    }

    /**
     * Produces up to 32 ints, with acc, hash and mix carried across positions.
     */
    public int[] mixIntArray(int[] values) {
        int acc = this.seed;
        int reverse = Integer.reverse(acc);
        int hash = 436404545;
        int mix = reverse ^ 0x1a030141;

        final int n = values == null ? 0 : Math.min(values.length, 32);
        final int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            final int v = values[i];
            int first = mix ^ (Integer.bitCount(acc) ^ acc);
            int second = first + (first * v - ((acc | first) ^ acc & 0x135));
            mix = second + (((this.seed | second) ^ second & 0x249) + Integer.rotateRight(second, acc & 0x1f));
            final int shift = v & 0x1f;
            // mix does not change inside the loop, so acc drops by the same term three times.
            for (int k = 0; k < 3; k++) {
                acc -= (mix + mix) * 667 + Integer.rotateLeft(mix, mix & 0x1f);
            }

            // Compares an arithmetic right shift of acc with acc itself, both signed.
            if (acc >> (hash & 0x1f) < acc) {
                int diff = hash - (this.seed + acc);
                hash = diff - (diff << shift);
            } else {
                mix -= v + acc;
            }

            out[i] = Integer.rotateLeft(hash, 19) ^ acc ^ mix;
        }
        return out;
    }

    /**
     * Produces up to 32 ints; the input enters mix before the case is chosen, and it also sets the
     * shift used later.
     */
    public int[] mixIntArrayAlt(int[] values) {
        int acc = this.seed;
        int bitCount = Integer.bitCount(acc);
        int hash = 436404717;
        int mix = bitCount ^ 0x1a0301ed;

        final int n = values == null ? 0 : Math.min(values.length, 32);
        final int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            final int v = values[i];
            mix -= (hash + v) * 563;
            final int sum = acc + mix;
            int step = hash ^ sum * 895;

            // The case comes from the low two bits of acc ^ v.
            final int mode = (acc ^ v) & 3;
            switch (mode) {
                case 0:
                    mix -= sum * 657;
                    break;
                case 1:
                    mix ^= (step >>> (acc & 0x1f)) + (step ^ mix);
                    break;
                case 2:
                    step -= mix - step;
                    break;
                default:
                    acc -= ((step | step) ^ step & 0x6c) + (step + acc);
                    break;
            }

            // Unsigned shift, so a negative mix shifts in zeros; v's low five bits set the
            // distance.
            final int shifted = mix >>> (v & 0x1f);
            hash = (step ^ shifted - (step + this.seed) * 439) - ((acc | this.seed) ^ acc & 0x1a5);
            out[i] = Integer.rotateLeft(hash, 19) - mix ^ acc;
        }
        return out;
    }

    /**
     * Derives up to 32 words from the inputs, with tweak carried between positions and base fixed,
     * then selection-sorts them like selectionSortInts.
     */
    public int[] selectionSortIntsAlt(int[] values, boolean desc) {
        int bitCount = Integer.bitCount(this.seed);
        int tweak = 436405495;
        int base = bitCount ^ 0x1a0304f7;

        final int n = values == null ? 0 : Math.min(values.length, 32);
        final int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            final int v = values[i];
            int doubled = base + base;
            int shifted = base >>> (tweak & 0x1f);
            // A single round, since round starts at 1.
            for (int round = 1; round > 0; round--) {
                shifted += base - v + (doubled + doubled) * 913;
                doubled += shifted ^ shifted ^ (Integer.bitCount(shifted) ^ base);
            }
            tweak = shifted ^ (Integer.reverseBytes(doubled) ^ doubled);
            out[i] = Integer.rotateLeft(tweak, 22) - base ^ doubled;
        }

        // Same selection sort as selectionSortInts; ties keep the first candidate found.
        for (int i = 0; i < n; i++) {
            int target = i;
            for (int j = i + 1; j < n; j++) {
                final boolean cond = desc ? (out[j] > out[target]) : (out[j] < out[target]);
                if (cond) {
                    target = j;
                }
            }
            final int hold = out[i];
            out[i] = out[target];
            out[target] = hold;
        }
        return out;
    }

    /**
     * Returns min(64, max(0, width)) packed longs, so a negative width gives an empty list and 100
     * gives 64. Each long stands alone; unlike prefixHashes there is no chaining.
     */
    public List<Long> listHashes(int width) {
        int ctrl = this.seed ^ width;
        int reverseBytes = Integer.reverseBytes(ctrl);
        int base = 436405224;
        int drift = reverseBytes ^ 0x1a0303e8;

        final List<Long> list = new ArrayList<>();
        final int steps = Math.min(64, Math.max(0, width));
        for (int i = 0; i < steps; i++) {
            int v = base + (base - base + this.seed * ctrl);
            int step = ctrl ^ Integer.rotateRight(drift, ctrl & 0x1f) - ((ctrl | ctrl) ^ ctrl & 0x3b);
            drift -= step ^ drift;
            // The rotation uses the loop index, so the same step can take different branches at
            // different positions.
            if (Integer.rotateRight(step, i & 0x1f) != 24) {
                drift = drift ^ step >> (this.seed & 0x1f) ^ v ^ v * v;
            } else {
                v ^= Integer.reverse(this.seed) ^ drift;
            }
            ctrl = step + ((Integer.reverseBytes(i) ^ v) - (drift + v) * 401);
            base = v + (ctrl - drift ^ Integer.rotateRight(drift, v & 0x1f));
            // The high word is (rotateLeft(base, 22) + drift) ^ ctrl and the low word is base's
            // unsigned bits.
            list.add(Long.valueOf((long) (Integer.rotateLeft(base, 22) + drift ^ ctrl) << 32 ^ base & 0xffffffffL));
        }
        return list;
    }

    /**
     * Derives two positive longs from p0, p1 and the mixed registers and returns their greatest
     * common divisor XORed with a mixed int.
     */
    public long mixLongPair(int p0, int p1) {
        int keyed = p0 ^ p1 ^ this.seed;
        int state = Integer.reverse(keyed) ^ 0x1a030411;
        // The added term depends only on seed, so state grows by three copies of it.
        for (int k = 0; k < 3; k++) {
            state += 872810530 + Integer.rotateLeft(436405265, this.seed & 0x1f);
        }
        int hi = 436405265 + (state - 436405265 + Integer.rotateRight(keyed, p0 & 0x1f));
        int lo = keyed - (state + p0) * 71;

        // The case comes from reversed seed bits XOR state.
        final int mode = (Integer.reverse(this.seed) ^ state) & 3;
        switch (mode) {
            case 0:
                hi ^= lo * lo + (hi ^ hi);
                break;
            case 1:
                lo += state + state + (state - hi);
                break;
            case 2:
                lo -= (hi | state) ^ hi & 0x144 ^ hi - lo;
                break;
            default:
                lo += Integer.lowestOneBit(hi) ^ state;
                break;
        }

        final int mixed = hi + (state - this.seed + (lo ^ p0));
        // Each operand is at least 1 and at most 2147483648 + 256, so the long sums cannot
        // overflow and the Euclid loop never divides by zero.
        long x = Math.abs((long) p0) + (lo & 0xff) + 1L;
        long y = Math.abs((long) p1) + (mixed & 0xff) + 1L;
        // Euclid's algorithm over the two derived values
        while (true) {
            // Trace with x = 12 and y = 18: the pairs go (18, 12), then (12, 6), then (6, 0), and
            // the next pass sees x = 0 and returns using prev = 6.
            final long prev = x;
            x = y;
            if (x == 0L) {
                // The int expression is sign-extended before the XOR, so a negative tail flips the
                // high 32 bits of the gcd.
                return prev ^ (lo ^ Integer.rotateLeft(mixed, 13) - state);
            }
            y = prev % x;
        }
    }

    public List<Long> listHashesAlt(int width) {
        int ctrl = this.seed ^ width;
        int bitCount = Integer.bitCount(ctrl);
        int base = 436404699;
        int drift = bitCount ^ 0x1a0301db;

        final List<Long> list = new ArrayList<>();
        final int steps = Math.min(64, Math.max(0, width));
        for (int i = 0; i < steps; i++) {
            base -= this.seed + base ^ (base ^ this.seed);
            if (base + drift != 5) {
                Integer.rotateRight(drift, i & 0x1f);
                ctrl = (base + i) * 459;
            } else {
                drift ^= (ctrl + drift) * 949;
            }
            if (Integer.rotateLeft(drift, ctrl & 0x1f) < drift) {
                ctrl = (base ^ i) - (this.seed + base);
            } else {
                base += ctrl * ctrl ^ drift;
            }
            final int shift = i & 0x1f;
            int step = ctrl ^ Integer.rotateLeft(drift, shift) + Integer.rotateLeft(ctrl, shift);
            int next = step + (this.seed * base - (drift << (step & 0x1f)));
            ctrl = next ^ (Integer.bitCount(base) ^ base) + next * base;
            list.add(Long.valueOf((long) (Integer.rotateLeft(base, 31) - drift ^ ctrl) << 32 ^ base & 0xffffffffL));
        }
        return list;
    }

    /**
     * Like mixLongPair, returns the gcd of two derived positive longs XORed with a mix of value,
     * anchor and mix.
     */
    public long pairGcdHash(int p0, int p1) {
        int keyed = p0 ^ p1 ^ this.seed;
        Integer.bitCount(keyed);
        int acc = this.seed;
        int mix = (keyed | acc) ^ keyed & 0x3c6;
        final int shift = p0 & 0x1f;
        int anchor = 436404741;
        // Compares a left shift of mix by p0's low five bits with p0 as signed ints.
        if (mix << shift <= p0) {
            keyed = keyed ^ (mix ^ mix) - (mix + 436404741) ^ acc * 436404741;
        } else {
            anchor = 436404741 - (((mix | p0) ^ mix & 0x30c) + Integer.rotateLeft(keyed, mix & 0x1f));
        }
        final int doubled = anchor | anchor;
        int value = keyed + ((anchor & 0x8e ^ doubled) + (anchor << (mix & 0x1f)));

        // When shift is 2 or more, the shifted value's low two bits are zero, so case 0 is taken.
        final int mode = value << shift & 3;
        switch (mode) {
            case 0:
                anchor += (value | p0) ^ value & 0x323;
                break;
            case 1:
                value ^= value - mix;
                break;
            case 2:
                value += doubled ^ anchor & 0x2a3 ^ mix >>> (this.seed & 0x1f);
                break;
            default:
                mix ^= mix * value ^ (Integer.reverseBytes(this.seed) ^ value);
                break;
        }

        // Adding 1 to 256 to each absolute value keeps both operands positive, so the loop ends
        // with their gcd.
        long x = Math.abs((long) p0) + (value & 0xff) + 1L;
        long y = Math.abs((long) p1) + (anchor & 0xff) + 1L;
        // Euclid's algorithm over the two derived values
        while (true) {
            final long prev = x;
            x = y;
            if (x == 0L) {
                // By precedence the mask is value ^ (rotateLeft(anchor, 31) - mix), sign-extended
                // to long.
                return prev ^ (value ^ Integer.rotateLeft(anchor, 31) - mix);
            }
            y = prev % x;
        }
    }

    /**
     * Returns the gcd of two derived positive longs XORed with a mix of value, step and tail.
     */
    public long pairGcdMix(int p0, int p1) {
        int keyed = p0 ^ p1 ^ this.seed;
        int reverse = Integer.reverse(keyed);
        int state = 436405490;
        int mix = reverse ^ 0x1a0304f2;
        int value = keyed - (1664 - mix * p0);
        // A single round, since round starts at 1.
        for (int round = 1; round > 0; round--) {
            mix ^= (state >> (state & 0x1f)) + value * mix;
            state ^= state + value + this.seed * state;
        }
        // x ^ x is zero, so cleared starts at 0 and spread rotates state by 0.
        int cleared = mix ^ mix;
        int spread = Integer.rotateLeft(state, cleared & 0x1f) - (state + state) * 713;
        int step = spread - (value - spread);
        // Two rounds, each multiplying value by (step + 1) modulo 2^32 and adding a multiple of
        // step to cleared.
        for (int k = 0; k < 2; k++) {
            value += step * value;
            cleared += (step + step) * 471;
        }
        int tail = cleared ^ (Integer.reverse(p0) ^ cleared) - (cleared + step) * 537;

        // Each operand is at least 1, so the loop terminates with the gcd in prev.
        long x = Math.abs((long) p0) + (value & 0xff) + 1L;
        long y = Math.abs((long) p1) + (step & 0xff) + 1L;
        // Euclid's algorithm over the two derived values
        while (true) {
            final long prev = x;
            x = y;
            if (x == 0L) {
                // The XORed term is value ^ (rotateLeft(step, 17) + tail).
                return prev ^ (value ^ Integer.rotateLeft(step, 17) + tail);
            }
            y = prev % x;
        }
    }

    /**
     * Buckets up to 32 transformed values into keys 0 to 8; the TreeMap returns buckets in
     * ascending key order, not in order of appearance.
     */
    public Map<Integer, List<Integer>> groupByModulo9(int[] values) {
        int acc = this.seed;
        int reverse = Integer.reverse(acc);
        int hash = 436404590;
        int mix = reverse ^ 0x1a03016e;

        final int n = values == null ? 0 : Math.min(values.length, 32);
        final Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            final int v = values[i];

            // Four rounds where k sets both the rotation and the threshold; a round that does not
            // take the first branch rebuilds mix from hash, k and acc squared.
            for (int k = 0; k < 4; k++) {
                if (Integer.rotateLeft(mix, k & 0x1f) <= k) {
                    acc -= mix - v;
                } else {
                    mix = hash ^ k ^ acc * acc;
                }
            }

            hash += (hash ^ mix) + (Integer.reverse(this.seed) ^ hash);
            int rotated = mix - mix ^ Integer.rotateLeft(acc, acc & 0x1f);
            mix = rotated - (rotated + hash ^ rotated >>> (rotated & 0x1f));
            acc -= this.seed + hash;

            // Clearing the sign bit before the remainder keeps the key between 0 and 8.
            final int key = ((Integer.rotateLeft(hash, 4) - mix ^ acc) & 0x7fffffff) % 9;
            List<Integer> bucket = groups.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(key, bucket);
            }
            // The stored value is v ^ mix, using mix after this position's update.
            bucket.add(Integer.valueOf(v ^ mix));
        }
        return groups;
    }

    /**
     * Everything derives from v1 ^ v2 ^ seed, so swapping the arguments gives the same result, and
     * (a, a) hashes like (0, 0).
     */
    public int combineInts(int v1, int v2) {
        int x = v1 ^ v2 ^ this.seed;
        int y = 0x1a030279 ^ Integer.bitCount(x);
        int ones = Integer.bitCount(x);
        int z = ones ^ x + y - (y + ones) * 283;
        int w = x + (Integer.reverseBytes(x) ^ z ^ z >>> (y & 0x1f));
        int spread = w - ((Integer.reverse(w) ^ w) - (this.seed + z) * 465);
        int roll = y + y;
        // Three rounds; spread is fixed, and z drops by the same amount in each round before roll
        // absorbs it.
        for (int k = 0; k < 3; k++) {
            z -= spread + this.seed;
            roll = Integer.rotateLeft(roll, this.seed & 0x1f) ^ z + spread;
        }
        return spread ^ Integer.rotateLeft(z, 4) - roll;
    }

    /**
     * Runs value through a freshly created HashMixer14's mixInt, then keys the result with seed
     * and remixes it; no HashMixer14 instance is kept between calls.
     */
    public int mixIntChained(int value) {
        int mixed = new HashMixer14().mixInt(value);
        int keyed = this.seed ^ mixed;
        int rev = Integer.reverse(keyed) ^ 0x1a030344;
        int base = 436405060 + (rev + this.seed);
        int step = keyed - (Integer.bitCount(this.seed) ^ keyed);

        // The case is the low two bits of (rev | mixed) ^ (rev & 0x13c).
        final int mode = ((rev | mixed) ^ rev & 0x13c) & 3;
        switch (mode) {
            case 0:
                base -= base - step;
                break;
            case 1:
                base -= (step << (step & 0x1f)) + (rev ^ step);
                break;
            case 2:
                step += Integer.rotateLeft(step, rev & 0x1f);
                break;
            case 3:
                step -= (base + rev) * 405 ^ step * base;
                break;
            default:
                step -= (step ^ step) + mixed * base;
                break;
        }
        // + binds tighter than ^, so two sums are formed and then XORed with step and with
        // rotateLeft(base, 9) - rev.
        return (Integer.bitCount(step) ^ base) + (Integer.lowestOneBit(step) ^ base) ^ step
            ^ Integer.rotateLeft(base, 9) - rev;
    }

    /**
     * Unlike combineInts, v1 also enters on its own through pivot, shifted and the final term, so
     * swapping the arguments can change the result.
     */
    public int combineIntsAlt(int v1, int v2) {
        final int[] terms = new int[3];
        int keyed = v2 ^ v1 ^ this.seed;
        int reverse = Integer.reverse(keyed);
        int acc = 436405457;
        int mix = reverse ^ 0x1a0304d1;
        int base = mix ^ (Integer.reverseBytes(keyed) ^ mix);
        terms[0] = (base | 0x1a0304d1) ^ base & 0x25e;
        terms[1] = this.seed * base;
        terms[2] = Integer.rotateLeft(keyed, 17);
        // Each term sets a rotation distance for base, and the subtracted multiple of base is the
        // same in every pass.
        for (int k = 0; k < 3; k++) {
            acc -= Integer.rotateRight(base, terms[k] & 0x1f) - (base + base) * 837;
        }
        int spread = base - (((base | base) ^ base & 0x139) + (this.seed ^ keyed));
        int pivot = acc - v1 ^ (keyed + spread) * 375;
        int shifted = keyed + Integer.rotateRight(keyed, v1 & 0x1f);
        // Evaluated as (pivot - seed + (pivot - shifted)) ^ (rotateLeft(pivot, 6) - (…)), with
        // both sides wrapping.
        return pivot - this.seed + (pivot - shifted)
            ^ Integer.rotateLeft(pivot, 6) - ((spread ^ (keyed + v1) * 561 + (spread ^ spread)) + (pivot - this.seed));
    }

    /**
     * Mixes up to 32 bytes under key XOR seed; one byte is produced per input byte and a null
     * array yields an empty one.
     */
    public byte[] mixBytesAlt(byte[] bytes, int key) {
        int state = key ^ this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int local = 436405271;
        int mix = reverseBytes ^ 0x1a030417;

        final int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        final byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            final byte b = bytes[i];
            // b is sign-extended, so bytes 0x80 to 0xFF enter as -128 to -1; local - local is
            // zero.
            int first = local ^ local * b - (local - local);
            int second = first + (((first | b) ^ first & 0x18e) - (mix ^ first));
            state += (mix + b) * 413 - (mix ^ state);
            local = second - ((Integer.lowestOneBit(b) ^ mix) + Integer.rotateRight(second, second & 0x1f));
            // Four rounds; each tests the wrapped product (state + mix) * 645 against mix, so the
            // branch can change as local or mix changes.
            for (int round = 4; round > 0; round--) {
                if ((state + mix) * 645 > mix) {
                    local += local ^ b;
                } else {
                    mix -= state * local - (mix - this.seed);
                }
            }
            mix -= mix ^ state;
            // Only the low 8 bits of (rotateLeft(local, 23) - mix) ^ state are kept.
            out[i] = (byte) (Integer.rotateLeft(local, 23) - mix ^ state);
        }
        return out;
    }

    /**
     * Scales up to 32 values as mixDoubles does, with the multiplier from hash, acc and mix and
     * the divisor |mix| + 1.
     */
    public double[] mixDoublesAlt(double[] values) {
        int acc = this.seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int hash = 436404575;
        int mix = reverseBytes ^ 0x1a03015f;

        final int count = values == null ? 0 : Math.min(values.length, 32);
        final double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            final int bits = (int) Double.doubleToLongBits(values[i]);
            // Equivalent to acc = acc * (1 - seed) under wrapping arithmetic.
            acc -= acc * this.seed;
            int step;
            // acc + mix equals mix exactly when acc is 0, so the first branch runs whenever acc is
            // non-zero.
            if (acc + mix != mix) {
                step = mix ^ (mix + bits) * 829;
                acc ^= (hash | this.seed) ^ hash & 0x332 ^ (step + this.seed) * 609;
            } else {
                step = mix ^ mix << (bits & 0x1f);
            }
            int scaled = hash + hash * acc;

            // Subtraction binds tighter than AND, so the case is (acc - scaled) & 3.
            final int mode = acc - scaled & 3;
            switch (mode) {
                case 0:
                    acc *= acc;
                    break;
                case 1:
                    step ^= (acc + scaled) * 461 - acc * this.seed;
                    break;
                default:
                    step += (scaled | scaled) ^ scaled & 0x3c2;
                    break;
            }

            hash = scaled ^ (Integer.lowestOneBit(this.seed) ^ step ^ step + acc);
            mix = step ^ bits + hash - (Integer.lowestOneBit(step) ^ hash);
            // The int mix is widened before Math.abs, so the divisor is at least 1 for every mix.
            out[i] = values[i] * (((Integer.rotateLeft(hash, 13) ^ acc ^ mix) & 0x7f) + 1.0)
                / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Buckets up to 32 transformed values into keys 0 to 6, reading the kept prefix from its last
     * element to its first; the LinkedHashMap orders buckets by first appearance in that reversed
     * walk.
     */
    public Map<Integer, List<Integer>> groupByModulo7(int[] values) {
        int acc = this.seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int hash = 436405479;
        int mix = reverseBytes ^ 0x1a0304e7;

        final int n = values == null ? 0 : Math.min(values.length, 32);
        final Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            final int[] terms = new int[3];
            // n - 1 - i walks from the last kept element down to index 0.
            final int v = values[n - 1 - i];
            acc -= (acc << (v & 0x1f)) - (acc - this.seed);
            terms[0] = (acc + acc) * 381;
            terms[1] = Integer.reverseBytes(hash) ^ hash;
            terms[2] = (mix + acc) * 243;
            // mix ^= t ^ mix sets mix to t, so after the loop mix equals terms[2], computed from
            // the mix before the loop.
            for (int k = 0; k < 3; k++) {
                mix ^= terms[k] ^ mix;
            }
            int step = hash + ((this.seed ^ hash) - acc * v);
            final int shift = acc & 0x1f;
            hash = step + (Integer.rotateLeft(step, shift) ^ Integer.rotateLeft(step, step & 0x1f));

            final int mode = mix - this.seed & 3;
            switch (mode) {
                case 0:
                    hash += acc - acc;
                    break;
                case 1:
                    acc ^= (mix | v) ^ mix & 0x13c;
                    break;
                case 2:
                    acc -= acc >> shift;
                    break;
                default:
                    hash ^= Integer.reverse(acc);
                    break;
            }

            // Masking off the sign bit keeps the key between 0 and 6.
            final int key = ((Integer.rotateLeft(hash, 25) - mix ^ acc) & 0x7fffffff) % 7;
            List<Integer> bucket = groups.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(key, bucket);
            }
            // Stores v ^ mix, so the original value can be recovered only with this position's
            // mix.
            bucket.add(Integer.valueOf(v ^ mix));
        }
        return groups;
    }
}
