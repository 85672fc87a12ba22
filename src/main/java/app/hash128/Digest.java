/*
 * Provides deterministic mixing routines that turn strings, int, long and double arrays, byte
 * arrays, grids and maps into scrambled text, split pieces, hash values, keyed counts, buckets,
 * match indices and sorted derived values. Each method starts from the public seed plus its own
 * starting constants. It runs a loop of wrapping int arithmetic over a capped number of inputs: 64
 * characters, 32 elements, 16 by 16 cells or 64 generated items. Its output comes from the final
 * state words. Working state lives only in local variables and no method assigns a field, so a
 * result depends on the arguments and the current seed (and, for mixWithMixer, on what HashMixer10
 * returns), never on earlier calls. Null arrays, strings and maps are treated as empty rather than
 * rejected.
 */
package app.hash128;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash63.HashMixer10;

/**
 * Deterministic scrambling, hashing and bucketing helpers keyed by {@link #seed}.
 */
public final class Digest {

    /**
     * Public and mutable; every method reads it at call time, often as a shift or rotate distance
     * through seed & 31, so assigning a new value changes all later outputs of every method.
     */
    public int seed = 0x3BDE7;
    public final long salt;

    /**
     * Only assigns salt; seed keeps its initializer value until a caller assigns it.
     */
    public Digest() {
        salt = 301851675L;
    }

    /**
     * Cuts the first up to 64 characters of text into consecutive pieces, closing a piece after a
     * character whenever bit 2 of the mixed score is clear; joining the pieces gives back that
     * prefix in order, and a null text gives an empty array.
     */
    public String[] splitChunks(String text) {
        int a = seed;
        int step = 301851741;
        int b = 0x11FDE45D ^ Integer.reverseBytes(seed);
        String value = text != null ? text : "";
        int required = Math.min(value.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        int cursor = 0;
        while (cursor < required) {
            char current = value.charAt(cursor);
            // Java precedence makes (a | step) ^ a & 0x1B0 mean (a | step) ^ (a & 0x1B0), and step
            // & 31 keeps the unsigned shift distance in 0..31; all sums wrap on int overflow.
            step += b - ((a | step) ^ a & 0x1B0) - current - (step >>> (step & 31));
            b = (seed | step) ^ step & 0x57;
            // Three self-rotations fold a into b; a is never reassigned in this method, so it
            // stays equal to seed for the whole text.
            for (int index = 0; index < 3; index++) {
                b ^= Integer.rotateLeft(b, a & 31) ^ a * b;
            }
            chunk.append(current);

            // The & 0x04 keeps only bit 2, so score is 0 or 4; 0 ends the current piece right
            // after the character just appended.
            int score = ((Integer.rotateLeft(step, 14) - b) ^ a) & 0x04;
            if (score == 0) {
                chunks.add(chunk.toString());
                chunk = new StringBuilder();
            }
            cursor += 1;
        }
        // Emits the tail that did not end on a boundary; when the last character closed a piece
        // the builder is empty and nothing is added, so no piece is an empty string.
        if (chunk.length() > 0) {
            chunks.add(chunk.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Folds up to the first 32 longs into one long, visiting them from the last of that range back
     * to the first, so element order feeds into the mixing; null or empty input skips the loop and
     * returns the packing of the starting state.
     */
    public long foldLongs(long[] values) {
        int a = seed;
        int step = 301852403;
        int b = 0x11FDE6F3 ^ Integer.bitCount(seed);
        int required = values == null ? 0 : Math.min(values.length, 32);
        int index = 0;
        while (index < required) {
            // required - 1 - index walks backward, e.g. with 5 values it reads positions 4, 3, 2,
            // 1, 0.
            long current = values[required - 1 - index];
            // Precedence gives (a & 5) ^ (a | a), and a | a is a itself.
            int mask = a - seed - (a & 5 ^ (a | a));
            // current ^ current >>> 32 folds the high half of the long onto the low half before
            // the int cast keeps the low 32 bits, so both halves of each long reach step.
            step = b * mask ^ (step + (int) (current ^ current >>> 32)) * 123;
            if (Integer.rotateRight(mask, b & 31) != b) {
                b ^= ((b | step) ^ b & 0x2BE) - (b - step);
                step -= Integer.bitCount(step) ^ mask ^ ((seed | b) ^ b & 0x77);
            } else {
                mask -= (seed + step) * 0x303;
            }
            // XOR of mask with itself twice leaves mask, so a simply takes mask's value for the
            // next element.
            a = mask ^ mask ^ mask;
            index += 1;
        }
        // Packs two ints: the high 32 bits hold (rotateLeft(step, 29) - b) ^ a, the low 32 bits
        // hold step; masking with 0xFFFFFFFFL stops step's sign bit from spreading into the high
        // half.
        return ((long) (Integer.rotateLeft(step, 29) - b ^ a) << 32) ^ (step & 0xFFFFFFFFL);
    }

    /**
     * Produces one long per input int, up to 32. Each entry is a running difference: entry i is
     * the previous entry minus the packed state after element i, so every entry depends on all
     * earlier elements, and a null array gives an empty result.
     */
    public long[] expandInts(int[] values) {
        int a = seed;
        int step = 301851815;
        int b = 0x11FDE4A7 ^ Integer.reverseBytes(seed);
        int required = values == null ? 0 : Math.min(values.length, 32);
        long[] output = new long[required];
        int index = 0;
        long mixed = 0;
        while (index < required) {
            int chosen = values[index];
            a += step * step;
            // The element's low five bits pick the rotate and shift distance, e.g. 37 & 31 = 5.
            int shift = chosen & 31;
            int score = Integer.rotateLeft(step, step & 31) ^ Integer.rotateRight(a, shift);
            int alt = b + (Integer.lowestOneBit(b) ^ b ^ (seed + a) * 145);
            // Signed comparison, so the arm depends on whether rotating alt by shift moves it up
            // or down the signed range.
            if (Integer.rotateLeft(alt, shift) >= alt) {
                alt = alt + (a - seed + ((a | score) ^ a & 0x381)) + (score - chosen);
            } else {
                score = Integer.rotateRight(alt, score & 31) ^ ((a | a) ^ a & 0x136);
            }
            // The two low bits of seed ^ alt choose the update; value 2 matches no arm and leaves
            // a, alt and score as they are.
            int operation = (seed ^ alt) & 3;
            if (operation == 0) {
                a ^= (score << (score & 31)) - ((alt | a) ^ alt & 0x234);
            } else if (operation == 1) {
                a ^= Integer.rotateLeft(a, alt & 31) + (score + a) * 553;
            } else if (operation == 3) {
                alt -= alt - score + (Integer.bitCount(alt) ^ alt);
            }
            step = a - seed;
            b = alt - ((alt << shift) + Integer.rotateRight(a, alt & 31));
            // Subtracting instead of adding makes the output a running difference; the long
            // subtraction wraps silently.
            mixed -= ((long) (Integer.rotateLeft(step, 17) + b ^ a) << 32) ^ (step & 0xFFFFFFFFL);
            output[index] = mixed;
            index += 1;
        }
        return output;
    }

    /**
     * Like expandInts, but the running value is combined by XOR, so entry i is the XOR of the
     * packed states for elements 0 through i; the output length is min(length, 32), and zero for
     * null.
     */
    public long[] accumulateInts(int[] values) {
        int a = seed;
        int step = 301852119;
        int b = 0x11FDE5D7 ^ Integer.reverse(seed);
        int required = values == null ? 0 : Math.min(values.length, 32);
        long[] output = new long[required];
        long mixed = 0;
        int index = 0;
        while (index < required) {
            int chosen = values[index];
            // Precedence makes this step ^ (a << (a & 31)).
            int shifted = step ^ a << (a & 31);
            int combined = shifted + (((shifted | a) ^ shifted & 0x344) - (Integer.reverse(b) ^ shifted));
            step = combined - ((Integer.bitCount(combined) ^ combined) + a * a);
            Integer.reverse(step);
            for (int round = 0; round < 3; round++) {
                // Because a | a is a, each round computes (a & 0x259) ^ a ^ rotateLeft(a, seed &
                // 31), which is a with the 0x259 bits cleared, XORed with its rotation by seed's
                // low five bits.
                a = a & 0x259 ^ (a | a) ^ Integer.rotateLeft(a, seed & 31);
            }
            // The input element enters the state only here, through b, and then reaches a through
            // a ^= b.
            b = (a ^ chosen) + a * a;
            a ^= b;
            mixed ^= ((long) (Integer.rotateLeft(step, 4) - b ^ a) << 32) ^ (step & 0xFFFFFFFFL);
            output[index] = mixed;
            index += 1;
        }
        return output;
    }

    /**
     * Maps the first up to 64 characters, read from last to first, to an equally long string whose
     * characters all lie between space (0x20) and underscore (0x5F); output position 0 comes from
     * the character at index required - 1.
     */
    public String scrambleText(String text) {
        int a = seed;
        int step = 301851733;
        int b = 0x11FDE455 ^ Integer.reverse(seed);
        String value = text != null ? text : "";
        int required = Math.min(value.length(), 64);
        StringBuilder transformed = new StringBuilder();
        int cursor = 0;
        while (cursor < required) {
            char current = value.charAt(required - 1 - cursor);
            int pivot = step + Integer.rotateRight(b, a & 31);
            // Only the single case pivot == a + 1 folds the character into b here; every other
            // pivot rotates into a by a's own low five bits.
            if (pivot - a == 1) {
                b ^= b + a + (pivot + current);
            } else {
                a = Integer.rotateLeft(pivot, a & 31);
            }
            int mix = (pivot + b) * 47 ^ a * current;
            step = mix + ((seed + a) * 893 ^ mix * current);
            b -= (b | a) ^ b & 0xE3;
            a += current + b;
            // Six low bits give 0..63 and adding 0x20 moves that onto printable ASCII, e.g. 0x3F +
            // 0x20 = 0x5F.
            transformed.append((char) (((Integer.rotateLeft(step, 2) - b ^ a) & 0x3F) + 0x20));
            cursor += 1;
        }
        return transformed.toString();
    }

    /**
     * Counts up to the first 32 strings under derived keys. Each key is the trimmed string (empty
     * for null) followed by one or two lowercase hex digits taken from the state, so one string
     * can land under different keys depending on its position and the elements before it. The
     * LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int a = seed;
        int step = 301852204;
        int b = 0x11FDE62C ^ Integer.bitCount(seed);
        int required = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        int index = 0;
        while (index < required) {
            String chosen = values[index];
            // A null element contributes hash code 0 and an empty base; only selector 1 reads
            // code, so for other selectors the string's content affects only the key text.
            int code = chosen == null ? 0 : chosen.hashCode();
            int round = 0;
            while (round < 3) {
                step += (a + step) * 871 + (Integer.reverse(step) ^ a);
                round += 1;
            }
            // step | step is step, so this is (step & 0x46) ^ step, which clears the 0x46 bits of
            // step.
            step = step & 0x46 ^ (step | step);
            // Selector 0 or 1 adds to a; values 2 and 3 instead add b ^ a to step.
            int selector = Integer.rotateLeft(a, step & 31) & 3;
            int delta;
            if (selector == 0) {
                delta = a * a;
                a += delta;
            } else if (selector == 1) {
                delta = (code | step) ^ step & 0x243;
                a += delta;
            } else {
                step += b ^ a;
            }
            a += a + b;
            b += (step | step) ^ step & 0x3A9;
            // The suffix is the low five bits printed by toHexString as 0..f or 10..1f with no
            // separator, so e.g. string "a1" with suffix f and string "a" with suffix 1f both give
            // key "a1f" and share one count; trimming also merges " x" with "x".
            String key = (chosen == null ? "" : chosen.trim()) + Integer.toHexString((Integer.rotateLeft(step, 26) + b ^ a) & 0x1F);
            Integer existing = counts.get(key);
            // The first sight of a key stores 1; each repeat adds one.
            int updated = existing == null ? 1 : existing + 1;
            counts.put(key, updated);
            index += 1;
        }
        return counts;
    }

    /**
     * Produces one long per input int, up to 32, with the packed states XOR-accumulated into a
     * running value like accumulateInts, but with its own rotate-based updates.
     */
    public long[] rollingLongs(int[] values) {
        int a = seed;
        int step = 301852181;
        int b = 0x11FDE615 ^ Integer.reverseBytes(seed);
        int required = values == null ? 0 : Math.min(values.length, 32);
        long[] output = new long[required];
        int index = 0;
        long mixed = 0;
        while (index < required) {
            int chosen = values[index];
            int round = 3;
            while (round > 0) {
                round -= 1;
                // round counts 2, 1, 0 and is decremented before use as the rotate distance, so
                // the last pass rotates by 0.
                a = Integer.rotateRight(a - (Integer.rotateRight(step, seed & 31) + (Integer.lowestOneBit(b) ^ b)), round & 31);
            }
            int score = a ^ a * a - (Integer.reverseBytes(step) ^ step);
            // score * step wraps on overflow, so the signed comparison with 9 depends on the
            // wrapped product, not the true one.
            if (score * step < 9) {
                int multiplier = b * step;
                b = multiplier ^ (step + multiplier) * 0x3B3 + (score + multiplier) * 0x251;
            } else {
                // >>> shifts in zeros; when chosen & 31 is 0 the shift is a no-op and step
                // doubles.
                step += step >>> (chosen & 31);
            }
            step -= Integer.rotateRight(step, b & 31) + ((chosen | score) ^ score & 0x310);
            a = Integer.rotateLeft(score, seed & 31) + (score >>> (step & 31));
            b ^= a >>> (a & 31);
            // High half (rotateLeft(step, 28) ^ a ^ b), low half step unsigned, XOR-folded into
            // the running value.
            mixed ^= ((long) (Integer.rotateLeft(step, 28) ^ a ^ b) << 32) ^ (step & 0xFFFFFFFFL);
            output[index] = mixed;
            index += 1;
        }
        return output;
    }

    /**
     * Splits the first up to 64 characters of text front to back, closing a token whenever the two
     * low bits of the state are zero; joining the tokens gives that prefix back, and no token is
     * empty.
     */
    public List<String> splitTokens(String text) {
        int a = seed;
        int step = 301851935;
        int b = 0x11FDE51F ^ Integer.reverseBytes(seed);
        String value = text != null ? text : "";
        int required = Math.min(value.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder token = new StringBuilder();
        int cursor = 0;
        while (cursor < required) {
            char current = value.charAt(cursor);
            // A fresh four-term array per character; terms[1] is always 0 because delta ^ delta is
            // zero.
            int[] terms = new int[4];
            int base = step - Integer.rotateLeft(b, b & 31);
            int delta = b ^ (Integer.lowestOneBit(base) ^ base);
            terms[0] = delta * seed;
            terms[1] = delta ^ delta;
            terms[2] = (seed + base) * 609;
            terms[3] = Integer.highestOneBit(a) ^ delta;
            // Each round assigns delta afresh rather than accumulating, and a and base stay fixed
            // inside the loop, so the value left in delta is the one computed from terms[3].
            for (int round = 0; round < 4; round++) {
                delta = terms[round] * base + ((seed | a) ^ a & 0x245);
            }
            // Signed comparison: any negative base ^ a takes the first arm.
            if ((base ^ a) < 20) {
                step = base + (a >> (a & 31));
                a ^= a - seed - step * step;
            } else {
                step = base - (base ^ delta);
            }
            int mix = Integer.rotateLeft(a, delta & 31) + (a + step) * 517;
            // mix - mix is zero, so this XORs a with mix arithmetically shifted right by a & 31.
            a ^= (mix >> (a & 31)) - (mix - mix);
            b = mix - a * a;
            token.append(current);
            int branch = (Integer.rotateLeft(step, 16) ^ a ^ b) & 0x03;
            if (branch == 0) {
                tokens.add(token.toString());
                token = new StringBuilder();
            }
            cursor += 1;
        }
        if (token.length() > 0) {
            tokens.add(token.toString());
        }
        return tokens;
    }

    /**
     * Same keyed counting as countStrings, with other state updates and no step variable; the
     * string's hash code reaches the key suffix only through delta in the round loop.
     */
    public Map<String, Integer> countTokens(String[] values) {
        int a = seed;
        int b = 0x11FDE67D ^ Integer.reverseBytes(seed);
        int required = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        int index = 0;
        while (index < required) {
            String chosen = values[index];
            int code = chosen == null ? 0 : chosen.hashCode();
            // b ^ b is 0, so cleared is 0 and the subtraction below leaves a unchanged.
            int cleared = b ^ b;
            a -= cleared << (seed & 31);
            int delta = cleared - ((seed | a) ^ a & 0x2EC);
            int round = 0;
            while (round < 3) {
                // a - a is zero, so the first arm runs exactly while delta is non-negative, and
                // each pass can change delta's sign for the next round.
                if (a - a <= delta) {
                    delta -= Integer.bitCount(delta) ^ delta ^ ((a | code) ^ a & 0x33A);
                } else {
                    b += b + round + (delta >> (delta & 31));
                }
                round += 1;
            }
            int mixer = Integer.highestOneBit(seed) ^ delta;
            b = Integer.highestOneBit(b) ^ a ^ mixer;
            // Keys are built as in countStrings, so a trimmed string plus a one- or two-digit
            // suffix can coincide with another string's key and share its count.
            String key = (chosen == null ? "" : chosen.trim()) + Integer.toHexString((Integer.rotateLeft(delta, 20) ^ a ^ b) & 0x1F);
            Integer existing = counts.get(key);
            int updated = existing == null ? 1 : existing + 1;
            counts.put(key, updated);
            index += 1;
        }
        return counts;
    }

    /**
     * Folds up to 16 rows by 16 columns of a grid into one long, skipping null rows and reading
     * each row's kept cells from right to left; ragged rows work because each row uses its own
     * length.
     */
    public long foldMatrix(int[][] matrix) {
        int a = seed;
        int step = 301852355;
        int b = 0x11FDE6C3 ^ Integer.bitCount(seed);
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        int row = 0;
        while (row < rows) {
            int[] chosenRow = matrix[row];
            if (chosenRow != null) {
                int cols = Math.min(chosenRow.length, 16);
                int col = 0;
                while (col < cols) {
                    // cols - 1 - col walks the kept columns backward, e.g. a 20-wide row visits 15
                    // down to 0, so columns 16 to 19 are never read.
                    int cell = matrix[row][cols - 1 - col];
                    int position = b + (a >> (step & 31));
                    // a ^ (a ^ cell) cancels to cell.
                    int delta = a ^ (a ^ cell);
                    // The product is masked to two bits, giving four values that map one-to-one to
                    // the four arms below.
                    int alt = (position + delta) * 845 & 3;
                    if (alt == 0) {
                        b = position ^ (delta >> (cell & 31)) + (position - step);
                    } else if (alt == 1) {
                        b = position + seed ^ step + step;
                    } else if (alt == 2) {
                        b = position + (delta + delta);
                    } else {
                        b = Integer.reverseBytes(cell) ^ delta;
                    }
                    a = delta ^ b;
                    int round = 4;
                    while (round > 0) {
                        if (step - a == round) {
                            step += a;
                        } else {
                            // b ^ b is zero, so a drops by b >>> (step & 31).
                            a -= (b ^ b) + (b >>> (step & 31));
                        }
                        round -= 1;
                    }
                    step ^= b - seed;
                    col += 1;
                }
            }
            row += 1;
        }
        // Packs (rotateLeft(step, 21) - b) ^ a above step's unsigned low 32 bits; with no rows
        // this returns the packing of the starting values.
        return ((long) (Integer.rotateLeft(step, 21) - b ^ a) << 32) ^ (step & 0xFFFFFFFFL);
    }

    /**
     * Forward counterpart of scrambleText: same output length and the same 32..95 character range,
     * but reads text first to last and mixes each character into b and the three terms.
     */
    public String encodeText(String text) {
        int a = seed;
        int step = 301852657;
        int b = 0x11FDE7F1 ^ Integer.reverseBytes(seed);
        String value = text != null ? text : "";
        int required = Math.min(value.length(), 64);
        StringBuilder encoded = new StringBuilder();
        int cursor = 0;
        while (cursor < required) {
            int[] terms = new int[3];
            char current = value.charAt(cursor);
            b = b + (Integer.rotateLeft(step, seed & 31) - b * current) + Integer.rotateLeft(a, current & 31);
            int reduced = step - (step >> (seed & 31));
            // first keeps terms[0] so the branch after the round loop can be chosen from it.
            int first = terms[0] = reduced - current;
            terms[1] = Integer.rotateRight(a, reduced & 31);
            int mask = b + current;
            terms[2] = mask * 889;
            for (int round = 0; round < 3; round++) {
                // Each term only supplies a shift distance through & 31; reduced and b stay fixed
                // during the loop, so only the shift amount differs between rounds.
                a ^= (reduced << (terms[round] & 31)) + b * b;
            }
            int branch = first & 3;
            if (branch == 0) {
                a ^= (a + b) * 819 ^ ((b | current) ^ b & 0x131);
            } else if (branch == 1) {
                b += (Integer.highestOneBit(seed) ^ reduced) - seed * b;
            } else if (branch == 2) {
                a = a + current ^ mask * 937;
            } else {
                a += b * b + reduced * b;
            }
            step = reduced + ((Integer.bitCount(seed) ^ b) - ((current | b) ^ b & 0x26B));
            // Low six bits plus 32 keep every output char printable, space through underscore.
            encoded.append((char) (((Integer.rotateLeft(step, 30) - b ^ a) & 0x3F) + 32));
            cursor += 1;
        }
        return encoded.toString();
    }

    /**
     * Returns the last index among the first 32 elements whose mixed state equals target, or -1 if
     * none does; elements are never compared with target directly, and target also seeds a, so one
     * array can match at unrelated positions for different targets.
     */
    public int indexOfValue(int[] values, int target) {
        int a = seed ^ target;
        int step = 301852456;
        int b = 0x11FDE728 ^ Integer.bitCount(a);
        int required = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        int index = 0;
        while (index < required) {
            int chosen = values[index];
            int base = b - ((seed | a) ^ a & 0x2E0);
            int mixer = Integer.rotateRight(base, chosen & 31);
            int delta = a ^ chosen;
            int diff = base - (mixer ^ delta);
            a = delta + (seed + step);
            int next;
            // bitCount is 0..32, so XOR with diff changes only diff's six low bits; the signed
            // comparison still decides the arm.
            if ((Integer.bitCount(step) ^ diff) <= diff) {
                next = diff - (Integer.rotateRight(diff, diff & 31) ^ (Integer.reverseBytes(seed) ^ diff));
                a -= Integer.lowestOneBit(seed) ^ next;
            } else {
                next = diff + (a + chosen);
            }
            int total = next + ((next + a) * 741 + (a >>> (a & 31)));
            int round = 3;
            while (round > 0) {
                a -= (total | step) ^ total & 0x220;
                step -= total - round ^ total + step;
                round -= 1;
            }
            b = total - (chosen + total ^ (Integer.reverse(step) ^ step));
            // A later match overwrites result and the loop never stops early, so the highest
            // matching index wins.
            if ((Integer.rotateLeft(step, 20) - b ^ a) == target) {
                result = index;
            }
            index += 1;
        }
        return result;
    }

    /**
     * Mixes two ints with seed into a long, combining wrapping int arithmetic with the greatest
     * common divisor of the two operands after small offsets.
     */
    public long mixPair(int left, int right) {
        int pair = left ^ right ^ seed;
        int score = Integer.bitCount(pair) ^ 0x11FDE642;
        int a = seed;
        // (score * a) & 3: values 0 and 1 have their own arms, 2 and 3 share the last.
        int branch = score * a & 3;
        int scrambled;
        if (branch == 0) {
            scrambled = 301852226 - pair;
        } else if (branch == 1) {
            scrambled = 301852226 * pair;
        } else {
            // Precedence gives 0x11FDE642 ^ (pair + a).
            scrambled = 0x11FDE642 ^ pair + a;
        }
        int[] terms = {(pair | a) ^ pair & 0x2B6, Integer.reverseBytes(a) ^ pair};
        for (int round = 0; round < 2; round++) {
            score ^= (terms[round] ^ pair) - (Integer.reverseBytes(seed) ^ scrambled);
        }
        // Algebraically folded = seed - (seed ^ pair), evaluated with wrapping.
        int folded = pair - (pair - seed + (seed ^ pair));
        int shifted = scrambled - (scrambled >> (score & 31));
        int mixed = folded + (folded + shifted ^ (folded + left) * 33);

        // Euclid's algorithm on the offset operands
        long x = Math.abs((long) left) + (mixed & 0xFF) + 1L;
        // Casting to long before Math.abs makes even Integer.MIN_VALUE positive (2147483648), and
        // the masked offset (0..255) plus 1 keeps both operands at least 1, so the loop never
        // divides by zero.
        long y = Math.abs((long) right) + (shifted & 0xFF) + 1L;
        // Remainder loop: e.g. x = 12, y = 8 gives (8, 4), then (4, 0), leaving x = 4, the
        // greatest common divisor.
        while (y != 0L) {
            long rem = x % y;
            x = y;
            y = rem;
        }
        // The int expression mixed ^ (rotateLeft(shifted, 13) + score) is widened with sign
        // extension before the XOR, so a negative value flips all upper 32 bits of the divisor.
        return x ^ (mixed ^ Integer.rotateLeft(shifted, 13) + score);
    }

    /**
     * Hashes up to the first 64 characters front to back into an int, with input XORed into seed
     * to form the starting a, so the same text gives different hashes for different inputs.
     */
    public int hashTextWith(String text, int input) {
        int a = input ^ seed;
        int step = 301852442;
        int b = 0x11FDE71A ^ Integer.reverseBytes(a);
        String value = text != null ? text : "";
        int required = Math.min(value.length(), 64);
        int cursor = 0;
        while (cursor < required) {
            char current = value.charAt(cursor);
            // Precedence: (a & 0x123) ^ (a | seed) ^ (step + current).
            int mask = a & 0x123 ^ (a | seed) ^ step + current;
            // Shift binds looser than + and tighter than ^, so this is (b << (mask & 31)) ^ (seed
            // + mask).
            step = b << (mask & 31) ^ seed + mask;
            int rotated = Integer.rotateRight(mask, step & 31);
            int score = mask ^ Integer.lowestOneBit(b) ^ rotated;
            Integer.rotateRight(score, score & 31);
            for (int round = 0; round < 3; round++) {
                // step - step is 0, so each round computes b = b - (b + score) = -score; after the
                // loop b equals -score.
                b -= step - step + (b + score);
            }
            // a is rebuilt from seed and step for every character, so its earlier value reaches
            // later characters only through step and b.
            a = seed ^ step;
            // & 0x03 yields 0..3, each matched by one numbered arm.
            int branch = Integer.rotateLeft(step, b & 31) & 0x03;
            if (branch == 0) {
                a *= step;
            } else if (branch == 1) {
                step ^= Integer.rotateLeft(a, current & 31);
            } else if (branch == 2) {
                b = step - b - (step << (seed & 31));
            } else if (branch == 3) {
                step += a + current;
            } else {
                step ^= step ^ b;
            }
            // b -= b - current - b * b leaves b = current + b * b, wrapping.
            b -= b - current - b * b;
            cursor += 1;
        }
        return Integer.rotateLeft(step, 29) - b ^ a;
    }

    /**
     * Spreads the first up to 64 characters, read last to first, over 7 weighted counters. Each
     * character adds 1 to 4 to one bucket, so the sum of all buckets lies between the character
     * count and four times it.
     */
    public int[] bucketText(String text) {
        int a = seed;
        int step = 301852585;
        int b = 0x11FDE7A9 ^ Integer.bitCount(seed);
        String value = text != null ? text : "";
        int required = Math.min(value.length(), 64);
        int[] buckets = new int[7];
        int j = 0;
        while (j < required) {
            char tag = value.charAt(required - 1 - j);
            int round = 0;
            while (round < 3) {
                a *= b;
                b += (seed | step) ^ step & 0x3D8 ^ (Integer.reverse(step) ^ a);
                round += 1;
            }
            int[] terms = new int[4];
            int mixer = step - ((a >>> (a & 31)) - (seed + a) * 0x321);
            int mask = mixer + ((b ^ mixer) + (mixer - a));
            terms[0] = mask * a;
            terms[1] = Integer.reverseBytes(tag) ^ b;
            terms[2] = b + tag;
            terms[3] = Integer.reverse(a) ^ a;
            for (int index = 0; index < 4; index++) {
                a ^= (terms[index] + mask) * 57;
            }
            a -= b - seed;
            int diff = mask - ((tag ^ a) + (a << (a & 31)));
            step = diff - diff * b;
            // Masking with Integer.MAX_VALUE clears the sign bit so % 7 gives 0..6; (b & 3) + 1 is
            // the weight, e.g. b ending in binary 10 adds 3.
            buckets[((Integer.rotateLeft(step, 3) + b ^ a) & Integer.MAX_VALUE) % 7] += (b & 3) + 1;
            j += 1;
        }
        return buckets;
    }

    /**
     * Mixes two ints with seed into a long like mixPair, but with its own four-way branch and with
     * offsets taken from d and mixed before the divisor loop.
     */
    public long combineInts(int left, int right) {
        int a = seed;
        int b = left ^ right ^ a;
        int c = 0x11FDE6AA ^ Integer.reverseBytes(b);
        int base = 301852330;
        int d = b + (301852330 + c) * 887;
        // (301852330 * left) & 3 yields 0..3, one value per numbered arm.
        int branch = 301852330 * left & 3;
        if (branch == 0) {
            c += 301852330 + d - (c + left) * 383;
        } else if (branch == 1) {
            c += c * c + d * left;
        } else if (branch == 2) {
            base = c * d;
        } else if (branch == 3) {
            // d ^ reverseBytes(d) ^ d leaves reverseBytes(d), so d becomes its byte-reversed form.
            d ^= Integer.reverseBytes(d) ^ d;
        } else {
            base = 301852330 + (0x11FDE6AA ^ left);
        }
        int mixed = (a ^ d) + (base & 0x192 ^ (base | c));
        int shift = d & 31;
        int upper = c >>> shift;
        int folded = upper + ((upper | mixed) ^ upper & 0x326 ^ mixed >>> (left & 31));
        int total = folded + ((folded >>> shift) + ((mixed | left) ^ mixed & 0x275));

        // Euclid's algorithm on the offset operands
        long x = Math.abs((long) left) + (d & 0xFF) + 1L;
        // As in mixPair, the long cast before abs and the +1 keep both operands positive, so the
        // remainder loop ends with x holding their greatest common divisor.
        long y = Math.abs((long) right) + (mixed & 0xFF) + 1L;
        while (y != 0L) {
            long rem = x % y;
            x = y;
            y = rem;
        }
        // The int on the right is sign-extended to long before the XOR, so its sign decides
        // whether the upper 32 bits of the divisor flip.
        return x ^ (d ^ Integer.rotateLeft(mixed, 22) + total);
    }

    /**
     * Creates a new HashMixer10 on each call and mixes its spreadBits result with seed through one
     * signed branch and a final rotation; input reaches the result only through spread.
     */
    public int mixWithMixer(int input) {
        int spread = new HashMixer10().spreadBits(input);
        int a = seed ^ spread;
        int b = 0x11FDE7A4 ^ Integer.reverse(a);
        int c = 301852580 - b;
        int d;
        // Signed comparison of c shifted left by a's low five bits against c itself.
        if (c << (a & 31) >= c) {
            c += c - seed;
            d = seed ^ b;
        } else {
            d = a << (spread & 31);
        }
        int diff = a - d;
        int offset = b + (seed ^ c);
        // diff | diff is diff, so the rotated value is diff with the 0x3C2 bits cleared, XORed
        // with c; precedence then adds offset before the final XOR with diff.
        return Integer.rotateLeft((diff | diff) ^ diff & 0x3C2 ^ c, 10) + offset ^ diff;
    }

    /**
     * Same contract as indexOfValue: the highest index among the first 32 whose mixed state equals
     * target, or -1, with target also seeding a.
     */
    public int searchIndex(int[] values, int target) {
        int a = seed ^ target;
        int step = 301852388;
        int b = 0x11FDE6E4 ^ Integer.reverse(a);
        int required = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        int index = 0;
        while (index < required) {
            int value = values[index];
            int mixer = step + (Integer.highestOneBit(value) ^ b);
            b += (value + b) * 311 ^ (a + mixer) * 735;
            int round = 0;
            while (round < 2) {
                mixer = (mixer & 0x276 ^ (mixer | seed)) + (seed + b);
                a -= mixer ^ b;
                round += 1;
            }
            int check = a ^ ((b | a) ^ b & 0x177) - Integer.rotateLeft(b, a & 31);
            // An exact equality decides the arm, so nearly every element takes the else arm unless
            // the bit pattern lines up.
            if ((Integer.bitCount(b) ^ check) == mixer) {
                b += (check ^ b) - ((b | b) ^ b & 0x2F8);
                a = check + (check - seed + (mixer + b) * 525);
            } else {
                a = check - mixer;
            }
            step = (mixer ^ a) - (a - seed);
            if ((Integer.rotateLeft(step, 5) ^ a ^ b) == target) {
                result = index;
            }
            index += 1;
        }
        return result;
    }

    /**
     * Scales each of the first 32 doubles by the positive factor (k + 1) / (|b| + 1) with k in
     * 0..127; the factor is always positive, so signs, zeros, infinities and NaN carry through.
     */
    public double[] weightDoubles(double[] values) {
        int a = seed;
        int step = 301852615;
        int b = 0x11FDE7C7 ^ Integer.bitCount(seed);
        int required = values == null ? 0 : Math.min(values.length, 32);
        double[] output = new double[required];
        int index = 0;
        while (index < required) {
            double chosen = values[index];
            // The long-to-int cast keeps the low 32 bits of the IEEE 754 bit pattern, so doubles
            // that differ only in high bits give the same bits, e.g. 1.0 and 2.0 both give 0.
            int bits = (int) (Double.doubleToLongBits(chosen));
            Integer.rotateLeft(step, step & 31);
            int round = 0;
            while (round < 2) {
                step ^= (a | a) ^ a & 0x1A2;
                round += 1;
            }
            int mask = a - ((a | b) ^ a & 0x248);
            b ^= bits + step;
            a = mask ^ (step * b ^ ((b | mask) ^ b & 0x17D));
            round = 0;
            while (round < 3) {
                int diff = b - a;
                // diff - diff is 0, so this is diff ^ (highestOneBit(seed) ^ step); each round
                // recomputes from b - a.
                a = diff ^ (diff - diff ^ (Integer.highestOneBit(seed) ^ step));
                round += 1;
            }
            // Converting b to double before Math.abs avoids int abs on Integer.MIN_VALUE, and
            // adding 1.0 keeps the divisor at least 1.
            output[index] = chosen * (((Integer.rotateLeft(step, 25) ^ a ^ b) & 0x7F) + 1.0) / (Math.abs((double) b) + 1.0);
            index += 1;
        }
        return output;
    }

    /**
     * Same contract as indexOfValue with its own mixing: highest matching index among the first
     * 32, or -1.
     */
    public int indexOfMatch(int[] values, int target) {
        int a = seed ^ target;
        int step = 301852239;
        int b = 0x11FDE64F ^ Integer.bitCount(a);
        int required = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        int index = 0;
        while (index < required) {
            int value = values[index];
            int round = 0;
            while (round < 4) {
                // step * step wraps, so the product can be negative or small; the first arm shifts
                // step left by a's low bits, the other pulls b down.
                if (step * step <= round) {
                    step ^= step << (a & 31);
                } else {
                    b -= (a + b) * 965;
                }
                round += 1;
            }
            int check = step * seed - (a - b);
            step -= (b + value) * 487 - ((check | seed) ^ check & 0x253);
            a = check + (check ^ seed) - (step - value);
            if ((Integer.rotateLeft(step, 25) ^ a ^ b) == target) {
                result = index;
            }
            index += 1;
        }
        return result;
    }

    /**
     * Splits the first up to 64 characters after reversing them: characters are read from index
     * required - 1 down to 0 and appended in that order, so joining the parts gives the reversed
     * prefix, e.g. "abc" joins to "cba".
     */
    public String[] splitParts(String text) {
        int a = seed;
        int step = 301852409;
        int b = 0x11FDE6F9 ^ Integer.reverse(seed);
        String value = text != null ? text : "";
        int required = Math.min(value.length(), 64);
        List<String> output = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        int index = 0;
        while (index < required) {
            char tag = value.charAt(required - 1 - index);
            // round starts at 1, so this body runs exactly once per character.
            int round = 1;
            while (round > 0) {
                b = b + ((b ^ a) + (step + seed) * 561) + (Integer.bitCount(seed) ^ step);
                round -= 1;
            }
            int square = a * a;
            // Precedence: square ^ (square - a).
            step = square ^ square - a;
            a ^= Integer.lowestOneBit(tag) ^ step;
            current.append(tag);
            // A part closes when the two low bits of (rotateLeft(step, 3) + b) ^ a are zero.
            if ((3 & (Integer.rotateLeft(step, 3) + b ^ a)) == 0) {
                output.add(current.toString());
                current = new StringBuilder();
            }
            index += 1;
        }
        if (current.length() > 0) {
            output.add(current.toString());
        }
        return output.toArray(new String[output.size()]);
    }

    /**
     * Same scaling rule as weightDoubles: each of the first 32 doubles times (k + 1) / (|b| + 1)
     * with k in 0..127, keeping sign, zeros, infinities and NaN.
     */
    public double[] scaleDoubles(double[] values) {
        int a = seed;
        int step = 301851894;
        int b = 0x11FDE4F6 ^ Integer.reverseBytes(seed);
        int required = values == null ? 0 : Math.min(values.length, 32);
        double[] output = new double[required];
        int index = 0;
        while (index < required) {
            double chosen = values[index];
            // Only the low 32 bits of the double's bit pattern reach the state.
            int bits = (int) (Double.doubleToLongBits(chosen));
            step = Integer.rotateLeft(a, (step ^ Integer.highestOneBit(seed)) & 31) + (b ^ bits) - (b + b) * 0x263;
            // b | b is b, so branch is the two low bits of b with the 0x3C1 bits cleared, taken
            // from b alone before any update this element.
            int branch = ((b | b) ^ b & 0x3C1) & 0x03;
            if (branch == 0) {
                step ^= bits * step + (step + b) * 0xB3;
            } else if (branch == 1) {
                a += (b + step) * 0x235 ^ (Integer.highestOneBit(seed) ^ b);
            } else if (branch == 2) {
                step ^= a + step + (a - seed);
            } else {
                b -= (step | step) ^ step & 0x234;
            }
            b -= b * step;
            // The divisor is at least 1 and the multiplier 1 to 128, so the quotient is a bounded
            // positive rescaling of chosen.
            output[index] = chosen * (((Integer.rotateLeft(step, 10) - b ^ a) & 0x7F) + 1.0) / (Math.abs((double) b) + 1.0);
            index += 1;
        }
        return output;
    }

    /**
     * Produces one long per input int, up to 32, as a running sum: each entry is the previous one
     * plus the packed state for that element.
     */
    public long[] mixLongs(int[] values) {
        int a = seed;
        int step = 301852618;
        int b = 0x11FDE7CA ^ Integer.bitCount(seed);
        int required = values == null ? 0 : Math.min(values.length, 32);
        long[] output = new long[required];
        int index = 0;
        long mixed = 0;
        while (index < required) {
            int chosen = values[index];
            // Precedence: (b - seed) ^ (a << (a & 31)).
            int mask = b - seed ^ a << (a & 31);
            int round = 0;
            while (round < 4) {
                int bits = mask & 0x3DB ^ (mask | chosen);
                mask = bits - (bits >>> (seed & 31));
                round += 1;
            }
            // Additive operators bind tighter than ^, so this is (mask - (mask >> (chosen & 31)) +
            // a) ^ (step + step - step * step).
            int limit = mask - (mask >> (chosen & 31)) + a ^ step + step - step * step;
            int shift = limit & 31;
            // Signed comparison of step >> shift with the raw element.
            if (step >> shift <= chosen) {
                step += step + a;
                b = limit ^ limit << shift;
            } else {
                b = step * a + Integer.rotateRight(step, seed & 31);
            }
            mixed += ((long) (Integer.rotateLeft(step, 17) ^ a ^ b) << 32) ^ (step & 0xFFFFFFFFL);
            output[index] = mixed;
            index += 1;
        }
        return output;
    }

    /**
     * Hashes one int with seed into an int through four fixed rounds and a three-term fold; the
     * work is the same for every input.
     */
    public int digestInt(int input) {
        int key = input ^ seed;
        int a = Integer.reverseBytes(key) ^ 0x11FDE5C6;
        // key ^ key is 0, so b starts equal to key.
        int b = key - (key ^ key);
        int round = 0;
        while (round < 4) {
            // Both products wrap; the second is the same every round, so only b's changes vary the
            // subtracted amount.
            a -= (b + 301852102) * 499 + (seed + 301852102) * 795;
            b ^= Integer.bitCount(a) ^ 0x11FDE5C6;
            round += 1;
        }
        int[] terms = new int[3];
        int mix = (seed + a) * 357 - (a >>> (b & 31));
        int spread = b - (Integer.lowestOneBit(a) ^ a);
        terms[0] = mix * spread;
        int shift = spread & 31;
        terms[1] = Integer.rotateRight(mix, shift);
        terms[2] = mix * a;
        for (int index = 0; index < 3; index++) {
            a ^= a + mix - (terms[index] ^ mix);
        }
        // >>> and * bind tighter than ^, so this XORs four values: spread >>> shift, (spread + a)
        // * 69, the rotation, and a.
        return spread >>> shift ^ (spread + a) * 69 ^ Integer.rotateLeft(mix + mix * a, 21) ^ a;
    }

    /**
     * Splits the first up to 64 characters front to back, closing a segment when bit 2 of the
     * state is clear; joining the segments gives that prefix back.
     */
    public List<String> splitSegments(String text) {
        int a = seed;
        int step = 301852444;
        int b = 0x11FDE71C ^ Integer.reverseBytes(a);
        String value = text != null ? text : "";
        int required = Math.min(value.length(), 64);
        List<String> segments = new ArrayList<>();
        StringBuilder segment = new StringBuilder();
        int index = 0;
        while (index < required) {
            char tag = value.charAt(index);
            int round = 2;
            while (round > 0) {
                // Precedence: (b | a) ^ (b & 0x271), compared signed with a.
                if (((b | a) ^ b & 0x271) > a) {
                    b ^= b * a;
                } else {
                    a = b + step + step * b;
                }
                round -= 1;
            }
            // doubled comes from the step before this update, so b and a use the old step and step
            // ends as three times its old value, wrapping.
            int doubled = step + step;
            b ^= doubled;
            a = step * b;
            step += doubled;
            segment.append(tag);
            if (((Integer.rotateLeft(step, 24) + b ^ a) & 0x04) == 0) {
                segments.add(segment.toString());
                segment = new StringBuilder();
            }
            index += 1;
        }
        if (segment.length() > 0) {
            segments.add(segment.toString());
        }
        return segments;
    }

    /**
     * Third variant of the keyed counting with the same key format; a is never reassigned here, so
     * it stays equal to seed throughout.
     */
    public Map<String, Integer> tallyStrings(String[] values) {
        int a = seed;
        int step = 301852057;
        int b = 0x11FDE599 ^ Integer.bitCount(seed);
        int required = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> tally = new LinkedHashMap<>();
        int index = 0;
        while (index < required) {
            String chosen = values[index];
            int code = chosen == null ? 0 : chosen.hashCode();
            // The terms are fixed before the round loop, so changing b inside the loop does not
            // change them.
            int[] terms = {b - a, a - step, a * code, (b | a) ^ b & 0x9E};
            int round = 0;
            while (round < 4) {
                b ^= terms[round] + a;
                round += 1;
            }
            b += (Integer.bitCount(code) ^ a) + (step + a) * 111;
            step = (code + a) * 361;
            // 0x1F & keeps the suffix at 0..31, printed as one or two hex digits like the other
            // counters.
            String key = (chosen == null ? "" : chosen.trim()) + Integer.toHexString(0x1F & (Integer.rotateLeft(step, 31) - b ^ a));
            Integer existing = tally.get(key);
            int updated = existing == null ? 1 : existing + 1;
            tally.put(key, updated);
            index += 1;
        }
        return tally;
    }

    /**
     * Groups up to 32 ints into at most 15 buckets keyed 0..14 in a TreeMap, which iterates keys
     * in ascending order. Each list keeps input order but holds value ^ b with that element's
     * updated b, not the original values.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int a = seed;
        int step = 301852404;
        int b = 0x11FDE6F4 ^ Integer.reverseBytes(a);
        int required = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        int index = 0;
        while (index < required) {
            int value = values[index];
            int round = 2;
            while (round > 0) {
                if (b + seed <= a) {
                    step = Integer.rotateRight(b, a & 31);
                } else {
                    b += step - seed - Integer.rotateRight(step, seed & 31);
                }
                round -= 1;
            }
            int mask = b ^ ((step + a) * 0x3F ^ b + b);
            int shift = step & 31;
            int spread = a - ((mask << (value & 31)) - Integer.rotateLeft(mask, shift));
            int squared = spread + spread * spread;
            b = mask ^ Integer.rotateLeft(squared, shift) - (mask + mask);
            a = squared + value ^ step >> (squared & 31);
            // Clearing the sign bit keeps % 15 in 0..14.
            int bucket = ((Integer.rotateLeft(step, 14) ^ a ^ b) & Integer.MAX_VALUE) % 15;
            List<Integer> bucketValues = buckets.get(bucket);
            // A list is created the first time a bucket key appears; buckets that receive nothing
            // are absent from the map rather than present and empty.
            if (bucketValues == null) {
                bucketValues = new ArrayList<>();
                buckets.put(bucket, bucketValues);
            }
            bucketValues.add(value ^ b);
            index += 1;
        }
        return buckets;
    }

    /**
     * Produces one long per input int, up to 32, as a running sum of packed states, with the
     * element's low bits choosing the update.
     */
    public long[] accumulateSums(int[] values) {
        int a = seed;
        int step = 301852139;
        int b = 0x11FDE5EB ^ Integer.bitCount(seed);
        int required = values == null ? 0 : Math.min(values.length, 32);
        long[] output = new long[required];
        int index = 0;
        long mixed = 0;
        while (index < required) {
            int value = values[index];
            int masked = step & 0x18B ^ (step | b);
            step = masked ^ Integer.rotateLeft(masked, a & 31);
            // Precedence: (b - value) & 3 picks one of four arms.
            int branch = b - value & 3;
            if (branch == 0) {
                step += Integer.reverseBytes(value) ^ step ^ (a + a) * 373;
            } else if (branch == 1) {
                b = (b ^ value) - (step >>> (value & 31));
            } else if (branch == 2) {
                a += step * step;
            } else {
                step ^= b + b;
            }
            int mix = a + (step + a ^ ((a | step) ^ a & 0x33A));
            // step - step is 0, so b is XORed with the negated rotation of step by value's low
            // five bits.
            b ^= step - step - Integer.rotateLeft(step, value & 31);
            a = mix + (b - seed ^ ((mix | seed) ^ mix & 0x66));
            mixed += ((long) (Integer.rotateLeft(step, 23) - b ^ a) << 32) ^ (step & 0xFFFFFFFFL);
            output[index] = mixed;
            index += 1;
        }
        return output;
    }

    /**
     * Mixes one int with seed into an int through one conditional add, a signed branch and a final
     * rotation.
     */
    public int mixInt(int input) {
        int a = seed ^ input;
        int step = 301851883;
        int b = 0x11FDE4EB ^ Integer.reverseBytes(a);
        // round starts at 1, so the loop body runs exactly once.
        int round = 1;
        while (round > 0) {
            // If seed * b (wrapping) is at most a, adds (b | input) ^ (b & 0x199); otherwise adds
            // step >> (b & 31).
            step += seed * b <= a ? (b | input) ^ b & 0x199 : step >> (b & 31);
            round -= 1;
        }
        int base = a - (b >>> (b & 31) ^ (Integer.bitCount(b) ^ step));
        int multiplier;
        if ((Integer.reverseBytes(step) ^ step) <= step) {
            step -= Integer.rotateRight(step, seed & 31) ^ ((seed | b) ^ b & 0x2E2);
            multiplier = base + (input ^ base);
        } else {
            // base ^ (input ^ base) cancels to input, so in this arm multiplier equals input.
            multiplier = base ^ (input ^ base);
        }
        int shifted = b + (multiplier << (step & 31));
        return Integer.rotateLeft(step + ((shifted + shifted) * 563 + step * step), 15) ^ multiplier ^ shifted;
    }

    /**
     * Derives one int per input, up to 32, from the running state, then sorts the derived values
     * with insertion sort. The returned array holds those derived values, not the inputs, in
     * signed ascending order, or descending when descending is true.
     */
    public int[] insertionSortSigned(int[] values, boolean descending) {
        int a = seed;
        int step = 301852253;
        int b = 0x11FDE65D ^ Integer.reverseBytes(a);
        int required = values == null ? 0 : Math.min(values.length, 32);
        int[] sorted = new int[required];
        int index = 0;
        while (index < required) {
            int value = values[index];
            int base = a + (Integer.reverseBytes(value) ^ step ^ a >> (a & 31));
            int width = base + (Integer.rotateRight(base, value & 31) + step * b);
            for (int round = 0; round < 2; round++) {
                step ^= (Integer.reverseBytes(seed) ^ width) - (Integer.lowestOneBit(step) ^ step);
            }
            b += (b | value) ^ b & 0x3CA;
            int doubled = b + b;
            a = doubled + (doubled ^ step);
            sorted[index] = Integer.rotateLeft(step, 28) ^ a ^ b;
            index += 1;
        }
        index = 1;
        while (index < required) {
            int key = sorted[index];
            int position = index - 1;
            // Strict comparisons stop at equal keys, so equal values are not moved past each
            // other; descending flips only the comparison.
            while (position >= 0 && (descending ? sorted[position] < key : sorted[position] > key)) {
                sorted[position + 1] = sorted[position];
                position -= 1;
            }
            // position + 1 is the slot after the last element left in place, e.g. inserting 3 into
            // [1, 4, 5] shifts 5 and 4 right and writes 3 at index 1.
            sorted[position + 1] = key;
            index += 1;
        }
        return sorted;
    }

    /**
     * Derives one int per input, up to 32, with its own mixing, then orders the derived values
     * with selection sort; the inputs themselves are not returned.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int a = seed;
        int step = 301851744;
        int b = 0x11FDE460 ^ Integer.bitCount(a);
        int required = values == null ? 0 : Math.min(values.length, 32);
        int[] arr = new int[required];
        int idx = 0;
        while (idx < required) {
            int value = values[idx];
            int round = 0;
            while (round < 3) {
                if ((Integer.bitCount(b) ^ b) != step) {
                    a ^= (a + a) * 709 ^ ((step | value) ^ step & 0x145);
                } else {
                    step ^= Integer.rotateLeft(a, b & 31);
                }
                round += 1;
            }
            // step ^ step is 0, so product is b * value, wrapping.
            int product = b * value + (step ^ step);
            int score = ((step | value) ^ step & 0x3B) & 3;
            if (score == 0) {
                step = Integer.rotateRight(product, step & 31) - (step + product);
            } else if (score == 1) {
                step ^= Integer.rotateLeft(step, b & 31);
            } else if (score == 2) {
                b += seed * product - (product ^ Integer.lowestOneBit(step));
            } else {
                Integer.lowestOneBit(step);
            }
            int reversed = Integer.reverse(step) ^ b;
            step = (value + b) * 307;
            // reversed ^ (b ^ reversed) cancels to b, so a takes b's value.
            a = reversed ^ (b ^ reversed);
            arr[idx] = Integer.rotateLeft(step, 29) + b ^ a;
            idx += 1;
        }

        // selection sort; descending picks the largest remaining value first
        idx = 0;
        while (idx < required) {
            int chosen = idx;
            // The strict comparison keeps the earliest of equal candidates; the scans make
            // n(n-1)/2 comparisons in all, 496 for 32 values.
            for (int p = idx + 1; p < required; p++) {
                if (descending ? arr[p] > arr[chosen] : arr[p] < arr[chosen]) {
                    chosen = p;
                }
            }
            // When chosen equals idx the swap writes the same value back.
            int swap = arr[idx];
            arr[idx] = arr[chosen];
            arr[chosen] = swap;
            idx += 1;
        }
        return arr;
    }

    /**
     * Produces min(64, max(0, count)) longs from count and seed alone; a negative count gives an
     * empty list and counts above 64 give 64. count also seeds a, so changing count changes every
     * element, not only the length.
     */
    public List<Long> generateLongs(int count) {
        int a = seed ^ count;
        int step = 301852282;
        int b = 0x11FDE67A ^ Integer.bitCount(a);
        List<Long> output = new ArrayList<>();
        int required = Math.min(64, Math.max(0, count));
        int index = 0;
        while (index < required) {
            // position runs from required - 1 down to 0, e.g. count 3 gives 2, 1, 0.
            int position = required - 1 - index;
            int mix = b + Integer.rotateRight(b, step & 31);
            for (int round = 0; round < 4; round++) {
                step += step * a ^ a + position;
                // a | a is a, so a is XORed with 2a minus (a with the 0x57 bits cleared).
                a ^= a + a - ((a | a) ^ a & 0x57);
            }
            int pass = 1;
            // pass starts at 1 and is decremented before the test, so the body runs once with pass
            // = 0, and highestOneBit(0) is 0.
            while (pass > 0) {
                pass -= 1;
                if (mix + pass <= 27) {
                    mix = a + position ^ (a ^ step);
                } else {
                    step ^= Integer.highestOneBit(pass) ^ mix;
                }
            }
            int shift = position & 31;
            step -= (a >> shift) + ((position | a) ^ a & 0x1BB);
            b = mix ^ (a ^ Integer.reverseBytes(seed)) + (mix << shift);
            int offset = step - seed;
            // The shift distance comes from offset's own low five bits.
            a = offset + (offset << (offset & 31));
            output.add(((long) (Integer.rotateLeft(step, 31) - b ^ a) << 32) ^ (step & 0xFFFFFFFFL));
            index += 1;
        }
        return output;
    }

    /**
     * Produces min(64, max(0, count)) longs with the same clamping as generateLongs; count seeds
     * a, and the loop index also enters the state.
     */
    public List<Long> deriveLongs(int count) {
        int a = seed ^ count;
        int step = 301851816;
        int b = 0x11FDE4A8 ^ Integer.bitCount(a);
        List<Long> output = new ArrayList<>();
        int required = Math.min(64, Math.max(0, count));
        int index = 0;
        while (index < required) {
            int base = b ^ (step + step) * 667;
            // seed & 31 is fixed for the call, so step loses the same shifted share of itself on
            // each element.
            step -= step >>> (seed & 31);
            int mix;
            if (step - step != 3) {
                mix = base ^ Integer.bitCount(seed);
                // a drops by the element index, so each position pulls the state differently.
                a -= index;
            } else {
                mix = base + (Integer.rotateRight(a, base & 31) + (Integer.lowestOneBit(seed) ^ a));
            }
            // (reverseBytes(mix) ^ mix) & 3 gives 0..3, each with its own numbered arm.
            int branch = (Integer.reverseBytes(mix) ^ mix) & 3;
            if (branch == 0) {
                a += (a >> (seed & 31)) + (step + mix);
            } else if (branch == 1) {
                step = (seed | a) ^ a & 0x268;
            } else if (branch == 2) {
                a = (seed + step) * 487;
            } else if (branch == 3) {
                mix = mix * a - ((seed | a) ^ a & 0x289);
            } else {
                a ^= seed * mix + (Integer.reverseBytes(index) ^ a);
            }
            b = mix ^ seed * a;
            a -= (step + step) * 43;
            output.add(((long) (Integer.rotateLeft(step, 7) - b ^ a) << 32) ^ (step & 0xFFFFFFFFL));
            index += 1;
        }
        return output;
    }

    /**
     * Forward counterpart of bucketText: the first up to 64 characters, read first to last, each
     * add 1 to 4 to one of 7 counters.
     */
    public int[] bucketChars(String text) {
        int a = seed;
        int step = 301852663;
        int b = 0x11FDE7F7 ^ Integer.reverseBytes(seed);
        String value = text != null ? text : "";
        int required = Math.min(value.length(), 64);
        int[] buckets = new int[7];
        int cursor = 0;
        while (cursor < required) {
            int product = a * value.charAt(cursor);
            for (int round = 0; round < 3; round++) {
                // product ^ product is 0, so the test is whether step is zero or negative; step
                // does not change inside this loop, so all three rounds take the same arm.
                if ((product ^ product) >= step) {
                    b ^= (product | step) ^ product & 0x1FB;
                } else {
                    product -= (b >> (b & 31)) - (Integer.bitCount(step) ^ b);
                }
            }
            a = product - (Integer.lowestOneBit(product) ^ product ^ b - product);
            step = step * a ^ b * a;
            b = Integer.rotateLeft(a, a & 31) - step * a;
            // Same bucket choice and weight rule as bucketText: sign bit cleared, % 7, weight (b &
            // 3) + 1.
            buckets[((Integer.rotateLeft(step, 3) + b ^ a) & Integer.MAX_VALUE) % 7] += (b & 3) + 1;
            cursor += 1;
        }
        return buckets;
    }

    /**
     * Maps up to the first 32 bytes to as many output bytes under key and seed; each output byte
     * is the low 8 bits of a mixed int, and the state carries over, so each input byte also shapes
     * the bytes after it.
     */
    public byte[] transformBytes(byte[] data, int key) {
        int a = key ^ seed;
        int step = 301852492;
        int b = 0x11FDE74C ^ Integer.reverse(a);
        int required = data == null ? 0 : Math.min(data.length, 32);
        byte[] output = new byte[required];
        int index = 0;
        while (index < required) {
            // byte is signed, so 0x80..0xFF arrive as -128..-1 and sign-extend in int arithmetic;
            // current & 31 still gives 0..31.
            byte current = data[index];
            int shift = step & 31;
            int mix;
            // With shift above 0 the unsigned shift yields a non-negative value; with shift 0 a
            // negative step stays negative and fails the comparison.
            if (step >>> shift >= 19) {
                int spread = (step + seed) * 983 ^ (step ^ a);
                mix = spread ^ (a >>> (current & 31)) - (Integer.highestOneBit(a) ^ spread);
            } else {
                mix = Integer.rotateRight(step, shift) + (b << (b & 31));
            }
            int[] terms = new int[4];
            int rotated = mix + Integer.rotateLeft(mix, a & 31);
            // b ^ b is 0, so only rotated - current changes a.
            a ^= rotated - current ^ (b ^ b);
            int total = rotated + (b + rotated);
            terms[0] = a - total;
            terms[1] = (seed + a) * 787;
            terms[2] = (a | a) ^ a & 0x1F6;
            // terms[3] is always 0 and terms[2] is a with the 0x1F6 bits cleared.
            terms[3] = a ^ a;
            for (int round = 0; round < 4; round++) {
                // b += b - term doubles b and subtracts the term each round, wrapping.
                b += b - terms[round];
            }
            // total ^ (b ^ total) cancels to b, so step takes b's value.
            step = total ^ (b ^ total);
            // The byte cast keeps the low 8 bits of (rotateLeft(step, 7) - b) ^ a.
            output[index] = (byte) (Integer.rotateLeft(step, 7) - b ^ a);
            index += 1;
        }
        return output;
    }

    /**
     * Hashes up to the first 64 characters read from last to first into an int, with input XORed
     * into seed to form the starting a.
     */
    public int hashTextBackward(String text, int input) {
        int a = input ^ seed;
        int step = 301852545;
        int b = 0x11FDE781 ^ Integer.bitCount(a);
        String value = text != null ? text : "";
        int required = Math.min(value.length(), 64);
        int cursor = 0;
        while (cursor < required) {
            char current = value.charAt(required - 1 - cursor);
            int rotated = Integer.rotateRight(b, current & 31);
            int mix = rotated ^ (rotated + rotated) * 337 + Integer.rotateLeft(a, rotated & 31);
            step = mix - ((b << (b & 31)) + (Integer.reverseBytes(b) ^ mix));
            // a is shifted left by seed's low five bits on every character, the same amount
            // throughout the call, so when that amount is non-zero its low bits fill with zeros.
            a <<= seed & 31;
            // The unsigned shift by a's own low bits is compared signed with the char value, which
            // is 0..65535.
            if (a >>> (a & 31) > current) {
                int sum = b + (seed + step);
                b = sum - Integer.rotateRight(step, sum & 31);
            } else {
                step = a >>> (seed & 31);
            }
            b ^= (Integer.highestOneBit(a) ^ b) + ((step | b) ^ step & 0x359);
            cursor += 1;
        }
        return Integer.rotateLeft(step, 17) - b ^ a;
    }

    /**
     * Same contract as indexOfValue with its own mixing: highest matching index among the first
     * 32, or -1.
     */
    public int findIndex(int[] values, int target) {
        int a = seed ^ target;
        int step = 301852401;
        int b = 0x11FDE6F1 ^ Integer.reverse(a);
        int required = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        int index = 0;
        while (index < required) {
            int value = values[index];
            int mask = b - (step & 0x1C5 ^ (step | step));
            step = (mask >>> (value & 31)) - (a + mask) * 319;
            Integer.rotateRight(mask, a & 31);
            // a - a is zero, so sum is step + value.
            int sum = step + value + (a - a);
            // Precedence: (a | sum) ^ (a & 0x28).
            a ^= (a | sum) ^ a & 0x28;
            b = a + value - (sum ^ Integer.bitCount(value));
            if ((Integer.rotateLeft(step, 14) - b ^ a) == target) {
                result = index;
            }
            index += 1;
        }
        return result;
    }

    /**
     * Derives values with its own mixing, then insertion-sorts them exactly as insertionSortSigned
     * does, returning derived values rather than inputs.
     */
    public int[] sortMixed(int[] values, boolean descending) {
        int a = seed;
        int step = 301852661;
        int b = 0x11FDE7F5 ^ Integer.reverse(a);
        int required = values == null ? 0 : Math.min(values.length, 32);
        int[] sorted = new int[required];
        int index = 0;
        while (index < required) {
            int value = values[index];
            int base = a - (a ^ b ^ (step ^ value));
            int mix = base + (base - value);
            step -= mix;
            int spread = mix ^ mix >> (b & 31);
            // Precedence: (b | value) ^ (b & 0x129), compared signed with value.
            if (((b | value) ^ b & 0x129) >= value) {
                a = spread - (Integer.reverse(seed) ^ spread);
                step *= seed;
            } else {
                a = spread ^ spread >>> (seed & 31);
            }
            sorted[index] = Integer.rotateLeft(step, 22) - b ^ a;
            index += 1;
        }
        index = 1;
        while (index < required) {
            int key = sorted[index];
            int position = index - 1;
            while (position >= 0 && (descending ? sorted[position] < key : sorted[position] > key)) {
                sorted[position + 1] = sorted[position];
                position -= 1;
            }
            sorted[position + 1] = key;
            index += 1;
        }
        return sorted;
    }

    /**
     * Folds a grid with the same limits as foldMatrix: up to 16 rows and 16 columns, null rows
     * skipped, cells read right to left.
     */
    public long foldGrid(int[][] grid) {
        int a = seed;
        int step = 301851975;
        int b = 0x11FDE547 ^ Integer.reverseBytes(a);
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        int row = 0;
        while (row < rows) {
            int[] chosenRow = grid[row];
            if (chosenRow != null) {
                int cols = Math.min(chosenRow.length, 16);
                int col = 0;
                while (col < cols) {
                    int cell = grid[row][cols - 1 - col];
                    step ^= b + b;
                    // b - b is 0, so base = b + (reverseBytes(cell) ^ step).
                    int base = b - (b - b - (Integer.reverseBytes(cell) ^ step));
                    int mix = base + (cell + base) * 665;
                    for (int round = 0; round < 3; round++) {
                        // a is never reassigned here and stays equal to seed, so a ^ seed is 0 and
                        // the subtracted amount is the same constant for every round and cell.
                        int folded = mix - ((a ^ seed) - ((seed | a) ^ a & 0x33A));
                        mix = (Integer.reverse(folded) ^ folded) - (folded + step) * 573;
                    }
                    b = mix + (step - seed);
                    col += 1;
                }
            }
            row += 1;
        }
        return ((long) (Integer.rotateLeft(step, 8) - b ^ a) << 32) ^ (step & 0xFFFFFFFFL);
    }

    /**
     * Copies every entry into a new LinkedHashMap in the source map's iteration order, with no 32
     * limit. Each key becomes prefix + key text + a hex suffix, and keys and values pass through
     * String.valueOf, so a null key or value becomes "null". State carries over between entries,
     * so a suffix depends on the entries before it. If two generated keys are equal, the later
     * value replaces the earlier one.
     */
    public Map<String, String> prefixKeys(Map<String, String> entries, String prefix) {
        int a = seed;
        int step = 301852574;
        int b = 0x11FDE79E ^ Integer.reverse(a);
        Map<String, String> result = new LinkedHashMap<>();
        // A null map returns the new empty map before the prefix is examined, so a null prefix
        // with a null map is never touched.
        if (entries == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            String name = String.valueOf(entry.getKey());
            // Keys with the same text share code; it only sets a rotation distance below.
            int code = name.hashCode();
            int[] terms = new int[3];
            int base = a - (step + step) * 287;
            int mix = b + Integer.rotateLeft(step, base & 31);
            terms[0] = mix + step;
            terms[1] = base * base;
            terms[2] = Integer.rotateLeft(base, seed & 31);
            for (int round = 0; round < 3; round++) {
                step += terms[round] + base + (base + step) * 443;
            }
            a = base + ((Integer.bitCount(seed) ^ base) + Integer.rotateRight(base, code & 31));
            for (int round = 0; round < 4; round++) {
                a = a - (step >> (mix & 31)) + (step + mix) * 539;
            }
            b = a - step - (a + a) * 119;
            // toHexString prints the whole int unsigned, so the suffix has 1 to 8 digits, e.g. 255
            // gives ff and -1 gives ffffffff.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(step, 10) ^ a ^ b), String.valueOf(entry.getValue()));
        }
        return result;
    }
}
